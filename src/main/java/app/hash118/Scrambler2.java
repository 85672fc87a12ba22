/*
 * Turns strings, int, long, byte and double arrays, maps and plain ints into deterministic
 * scrambled results. Each method seeds a few local int registers from the public `state` field,
 * and some also from a caller key or bias. It then walks the input element by element, updating
 * the registers with wrapping arithmetic, shifts, rotations and bit reversals, and derives each
 * output from the current registers. Every method reads `state` and none writes it, so equal
 * inputs give equal results as long as callers leave `state` alone. Most methods cap strings at 64
 * characters and arrays at 32 elements, and treat null strings, arrays and maps as empty. Only
 * mixIntD reaches outside the class, by first passing its argument through HashMixer3.
 */
package app.hash118;

import app.hash69.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods keep their working registers in locals, so one call's progress never carries into the
 * next call; only the two fields are shared between calls.
 */
public final class Scrambler2
{
    /**
     * Starting register for every method, set to 666679 by the constructor; it is public and
     * mutable, so any caller that assigns it changes every later result of this instance.
     */
    public int state;
    public final long salt;

    /**
     * Fixed field values make every instance produce identical results for identical inputs.
     */
    public Scrambler2()
    {
        state = 666679;
        salt = 251119330L;
    }

    /**
     * Emits one character per position for at most 64 positions, so output length equals the
     * capped input length and a null input yields an empty string.
     */
    public String mixChars(String s)
    {
        int h = state;
        // Seeds x from the byte-reversed state, so the first round already differs from h in every
        // byte.
        int x = Integer.reverseBytes(h) ^ 0x0EF7C8D4;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            t.charAt(n - 1 - i);

            // Unary operators bind first, then the multiplication, so this is x ^ h ^ ((2h) *
            // 245), all wrapping in 32 bits.
            x = x ^ h ^ (h + h) * 245;

            int r;
            // The do-while body runs four times (round goes 4, 3, 2, 1); r keeps the value from
            // the last pass and feeds the update of h and the output below.
            int round = 4;
            do
            {
                r = (x + x) * 263;
                // Shift distances are masked to 0..31, matching what Java does for int shifts
                // anyway; with the constructor state, state & 31 is 23.
                x += (x >> (r & 31)) - (h >> (state & 31));
            }
            while (--round > 0);

            // lowestOneBit(h) is 0 when h is 0, so then h simply drops by r.
            h -= Integer.lowestOneBit(h) ^ r;

            // one printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(r, 20) + x ^ h) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Like mixChars, builds a string of printable characters one per position (capped at 64), but
     * drives three registers h, x and p where p is fed back through a wrapping multiply each
     * round.
     */
    public String foldChars(String s)
    {
        int h = state;
        int x = Integer.bitCount(h) ^ 0x0EF7C736;
        int p = 251119414;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            t.charAt(n - 1 - i);

            // Subtraction binds tighter than XOR: y = h ^ ((h - p) - (highestOneBit(state) ^ p)).
            int y = h ^ h - p - (Integer.highestOneBit(state) ^ p);
            int seed = state;
            // & binds before ^, so the last term is (x & 0x41) ^ (x | y); with the constructor
            // state, seed is 666679 on every round.
            x = y + seed + (x & 0x41 ^ (x | y));
            // p accumulates x through a wrapping multiply by 417, so it carries history from all
            // earlier positions into the next round.
            p = (p + x) * 417 - (x - seed);

            // The XORed terms inside the loop do not involve x, so an odd number of passes leaves
            // x XORed once with them; an even count would cancel them.
            for (int j = 0; j < 3; j++)
            {
                x = x ^ (state ^ p) - ((p | y) ^ p & 0x356) ^ (p + p) * 825;
            }

            // Parses as y ^ ((state | x) ^ (x & 0x39)); h is replaced, not accumulated, so its
            // previous value only survives through y.
            h = y ^ ((state | x) ^ x & 0x39);

            // Masking with 0x3F yields 0..63 and adding 32 maps it to code points 32..95; addition
            // binds before XOR, so the value is (rotateLeft(p, 21) - x) ^ h.
            sb.append((char) (((Integer.rotateLeft(p, 21) - x ^ h) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters into pieces, reading them from the last to the first;
     * concatenating the pieces gives that prefix reversed, and a null or empty input yields an
     * empty array.
     */
    public String[] splitMixed(String s)
    {
        int h = state;
        int x = Integer.reverseBytes(h) ^ 0x0EF7CAA7;
        int k = 251120295;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            // Reads back to front: with n = 3 and input "abc", i = 0 takes 'c', then 'b', then
            // 'a'.
            char c = t.charAt(n - 1 - i);

            // Each pass assigns the same value, so after the loop k equals 2 * h with wrapping.
            for (int j = 0; j < 2; j++)
            {
                k = h + h;
            }

            // The char is widened to int before reverseBytes, which moves its low byte into the
            // top byte of the result.
            x = x - ((state + h) * 647 ^ k * h) + (Integer.rotateLeft(h, h & 31) + (Integer.reverseBytes(c) ^ k));
            // Parses as h -= ((h | x) ^ (h & 0x21E)).
            h -= (h | x) ^ h & 0x21E;

            // The character is appended before the split test, so each closed piece ends with the
            // character that closed it and no piece is ever empty.
            cur.append(c);

            // close the current piece when the selected bit is clear
            if (((Integer.rotateLeft(k, 7) - x ^ h) & 4) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the open piece; when the last character closed a piece, cur is empty here and
        // nothing extra is added.
        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the reversed first 64 characters into pieces like splitMixed, closing a piece
     * whenever bit 0 of a mixed value is clear.
     */
    public String[] splitHashed(String s)
    {
        int k = state;
        int m = Integer.bitCount(k) ^ 0x0EF7C8F7;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        int h = 251119863;

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(n - 1 - i);

            // m ^ m is 0 and lowestOneBit(m) ^ m clears the lowest set bit of m, so y is
            // lowestOneBit(m); for m = 12 (binary 1100) that is 12 - 8 = 4, and for m = 0 it is 0.
            int y = m - (m ^ m ^ (Integer.lowestOneBit(m) ^ m));
            // The product wraps before the signed comparison, so the branch is not monotonic in k
            // + y.
            if ((k + y) * 973 > h)
            {
                // h - (h - c) reduces to c: with h = 100 and c = 65 it gives 100 - 35 = 65.
                h = h - (h - c);
            }
            else
            {
                k = y - state;
            }

            // Parses as y + (((k | c) ^ (k & 0x315)) ^ ((h | h) ^ (h & 0x250))), which folds the
            // current character into m.
            m = y + ((k | c) ^ k & 0x315 ^ ((h | h) ^ h & 0x250));

            int d = h + ((m + k) * 531);
            // With the constructor state the rotation is by 23, which is coprime to 32, so only d
            // = 0 or d = -1 equal their own rotation and take the else branch.
            if (Integer.rotateRight(d, state & 31) != d)
            {
                m = d * k;
            }
            else
            {
                k -= (k + k) * 265;
            }

            // Parses as d - (((m | k) ^ (m & 0x62)) - ((m + d) * 73)).
            h = d - (((m | k) ^ (m & 0x62)) - ((m + d) * 73));

            cur.append(c);

            int e = (Integer.rotateLeft(h, 19) ^ k) ^ m;

            // A clear bit 0 closes the current piece; the character is already in it.
            if ((e & 0x1) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with state and returns the scrambled int; the same v and state always give the
     * same result.
     */
    public int mixIntA(int v)
    {
        // XORing with state first makes the result depend on both the argument and the instance
        // seed.
        int x = state ^ v;
        int y = Integer.reverse(x) ^ 0x0EF7C7BF;
        Integer.reverse(x);

        for (int i = 0; i < 4; i++)
        {
            int c = 251119551 * x;
            y -= c ^ c;
        }

        // Addition and subtraction bind before XOR, so the rotated sum is XORed with x and with y
        // + ((x ^ y) - (y >>> (x & 31))); the inner sum is C ^ (rotateLeft(y, 31) - rotateLeft(x,
        // v & 31)) ^ (y - x) plus (y - v).
        return Integer.rotateLeft((0x0EF7C7BF ^ Integer.rotateLeft(y, 31) - Integer.rotateLeft(x, v & 31) ^ y - x)
                + (y - v), 12) ^ x ^ y + ((x ^ y) - (y >>> (x & 31)));
    }

    /**
     * Splits the reversed first 64 characters into pieces, closing one whenever two selected bits
     * of a mixed value are both clear.
     */
    public String[] splitParity(String s)
    {
        int h = state;
        int m = 0x0EF7C88D ^ Integer.reverse(h);
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(n - 1 - i);

            // Multiplication binds before XOR: y = reverseBytes(m) ^ h ^ (state * h).
            int y = Integer.reverseBytes(m) ^ h ^ state * h;
            // m does not change inside the loop, so the branch test shifts y by the same amount (m
            // & 31) on all four passes.
            for (int j = 0; j < 4; j++)
            {
                if (y >>> (m & 31) != 7)
                {
                    y ^= (Integer.reverse(m) ^ y) + (h ^ m);
                }
                else
                {
                    y += (m + y) * 691;
                }
            }

            // y ^ y is 0, so d = y + (m with its highest set bit cleared); for m = 11 (binary
            // 1011) that term is 3.
            int d = y + ((Integer.highestOneBit(m) ^ m) + (y ^ y));
            int seed = state;
            // Both products are equal, so h is XORed with 2 * d * seed, wrapping.
            h ^= d * seed + seed * d;

            cur.append(c);

            // The mask 5 tests bits 0 and 2 of (rotateLeft(d, 5) + m) ^ h; a piece closes only
            // when both are clear.
            if ((5 & (Integer.rotateLeft(d, 5) + m ^ h)) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns scrambled values, not the inputs, sorted ascending or descending; the output length
     * is the input length capped at 32, and a null array gives an empty one.
     */
    public int[] sortMixedInts(int[] arr, boolean descending)
    {
        int k = 251119816;
        int m = Integer.reverse(state) ^ 0x0EF7C8C8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int v = arr[i];

            // Parses as (state * m) ^ (k + v), so the element enters the chain once here.
            int y = state * m ^ k + v;
            // The ternary picks per pass: when ((m | j) ^ (m & 0x2F8)) is below j, y is XORed with
            // lowestOneBit(state) ^ m, otherwise with k rotated by state & 31 (the m - m term adds
            // 0).
            for (int j = 2; j >= 0; j--)
            {
                y ^= ((m | j) ^ m & 0x2F8) < j ? Integer.lowestOneBit(state) ^ m
                        : Integer.rotateLeft(k, state & 31) + (m - m);
            }

            int[] parts = new int[3];
            // m and k are updated before parts is filled, so parts sees the post-update values.
            m -= (m | y) ^ m & 0xB2;
            k -= k ^ m;
            parts[0] = y ^ m;
            // An arithmetic shift keeps the sign of k, and only the low five bits of v choose the
            // distance.
            parts[1] = k >> (v & 31);
            parts[2] = (v + y) * 971;
            // Folds the three parts into m in order 0, 1, 2; the mask 0x35A applies only to m, as
            // in ((parts[j] | m) ^ (m & 0x35A)).
            for (int j = 0; j < 3; j++)
            {
                m += (parts[j] | m) ^ m & 0x35A;
            }

            // Parses as (rotateLeft(k, 3) - m) ^ y; m and k carry over to the next element, so
            // each value depends on all earlier elements.
            out[i] = Integer.rotateLeft(k, 3) - m ^ y;
        }

        // selection sort
        for (int i = 0; i < n; i++)
        {
            int best = i;
            for (int j = i + 1; j < n; j++)
            {
                // The strict comparison keeps the first of equal values as best; for at most 32
                // entries the quadratic scan is small.
                if (descending ? out[j] > out[best] : out[j] < out[best])
                {
                    best = j;
                }
            }

            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Like the split methods, splits the reversed first 64 characters into non-empty pieces, but
     * returns a mutable ArrayList instead of an array.
     */
    public List<String> mixToList(String s)
    {
        int h = state;
        int k = Integer.bitCount(h) ^ 0x0EF7C7D8;
        int m = 251119576;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(n - 1 - i);

            // An arithmetic shift of m by state & 31 (23 with the constructor state) plus a
            // wrapping product mixes h and m.
            int y = (m >> (state & 31)) + (h + m) * 237;
            // Parses as y - (((m | c) ^ (m & 0x32)) - (m + y)), bringing the character into d.
            int d = y - (((m | c) ^ m & 0x32) - (m + y));
            m = (Integer.highestOneBit(d) ^ m) + (Integer.bitCount(c) ^ d) ^ m;
            Integer.bitCount(k);
            for (int j = 0; j < 2; j++)
            {
                m = k ^ k;
            }
            // After the loop m is k ^ k, which is 0, so h here equals d.
            h = (m ^ m) + d;

            cur.append(c);

            // Because m is 0 at this point, the test reads bit 1 of (-k) ^ h, and k keeps its
            // starting value for the whole call.
            if (((Integer.rotateLeft(m, 7) - k ^ h) & 2) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes; bias is XORed with state so that
     * different biases start from different registers.
     */
    public byte[] mixBytesA(byte[] data, int bias)
    {
        int s = bias ^ state;
        int x = 251120142;
        int k = Integer.reverseBytes(s) ^ 0x0EF7CA0E;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            byte v = data[i];

            // Parses as x ^ (s * s); m is recomputed each round from the carried x and s.
            int m = x ^ s * s;
            s -= state + k;

            // The loop body runs once with j = 0, so the else branch subtracts s ^ 0, that is s,
            // from k.
            for (int j = 0; j < 1; j++)
            {
                // The wrapping product is compared for exact equality, so the else branch runs
                // only when it happens to equal k.
                if ((state + m) * 383 != k)
                {
                    s -= (Integer.highestOneBit(s) ^ m) + (k + m) * 593;
                }
                else
                {
                    k -= s ^ j;
                }
            }

            // The shift distance is m & 31, and the left shift drops bits, so large shifts zero
            // most of s.
            x = m + (k - m - (s << (m & 31)));
            // Parses as (rotateLeft(x, 4) - k) ^ s; the byte cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(x, 4) - k ^ s);
        }

        return out;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last element whose derived
     * value equals item, or -1 when none match or the array is null or empty.
     */
    public int findMixedIndex(int[] arr, int item)
    {
        // item enters the seed, so the derived values themselves depend on what is searched for.
        int b = state ^ item;
        int x = 251119504;
        int k = Integer.reverseBytes(b) ^ 0x0EF7C790;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++)
        {
            int v = arr[i];

            // (b | b) ^ (b & 0x30) is b with bits 4 and 5 cleared: for b = 0x3F it is 0x0F.
            k = Integer.rotateRight(k - (k ^ b ^ ((b | b) ^ b & 0x30)), v & 31) + (Integer.reverse(b) ^ x)
                    + (state + b) * 173;
            // b becomes 2b - v, wrapping, so later rounds depend on all earlier elements.
            b += b - v;
            x ^= b + b - Integer.rotateLeft(x, b & 31);

            // Only the low two bits of the wrapping product pick a case; values 2 and 3 both go to
            // default.
            switch (b * x & 3)
            {
                case 0:
                    k = (v + b) * 283;
                    break;
                case 1:
                    // x ^ (x ^ k) is k, so this is k -= bitCount(v) ^ k.
                    k -= Integer.bitCount(v) ^ x ^ (x ^ k);
                    break;
                default:
                    // The last arm needs no break; x becomes 2x + b.
                    x += x + b;
            }

            // the last matching position wins
            if ((Integer.rotateLeft(x, 14) - k ^ b) == item) idx = i;
        }

        return idx;
    }

    /**
     * Mixes one int with state through two fixed-count loops and returns a single int.
     */
    public int mixIntB(int v)
    {
        int x = state ^ v;
        int y = Integer.reverse(x) ^ 0x0EF7C81E;
        // Parses as x + (C + v + ((y | x) ^ (y & 0x229))).
        int c = x + (251119646 + v + ((y | x) ^ y & 0x229));
        // Parses as C - (((C | y) ^ 0xC) - y * y), with y squared in wrapping arithmetic.
        int d = 251119646 - (((0x0EF7C81E | y) ^ 0xC) - y * y);
        Integer.rotateLeft(y, state & 31);

        // d is fixed during this loop, so y drops by the same (state + d) * 501 four times, i.e.
        // by four times that product, wrapping.
        for (int i = 0; i < 4; i++)
        {
            y -= (state + d) * 501;
        }

        // Counts i down from 3 to 0; each pass changes either d or c, and the signed test sees the
        // latest values.
        for (int i = 3; i >= 0; i--)
        {
            // Parses as d ^= ((d + d) * 21) ^ (c - state).
            if ((d ^ i) <= c) d ^= (d + d) * 21 ^ c - state;
            else c += d - i;
        }

        // Parses as rotateLeft(d - ((lowestOneBit(y) ^ y) + (bitCount(v) ^ y)), 6) - y, then XOR
        // c.
        return Integer.rotateLeft(d - ((Integer.lowestOneBit(y) ^ y) + (Integer.bitCount(v) ^ y)), 6) - y ^ c;
    }

    /**
     * Groups scrambled values v ^ m into buckets 0..13; the LinkedHashMap keeps buckets in the
     * order they are first used, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketMixedInts(int[] arr)
    {
        int h = state;
        int k = 251119754;
        int m = Integer.reverse(h) ^ 0x0EF7C88A;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int idx = 0; idx < n; idx++)
        {
            int v = arr[idx];
            // Parses as h += ((m | k) ^ (m & 0x142)) ^ (bitCount(h) ^ m).
            h += (m | k) ^ m & 0x142 ^ (Integer.bitCount(h) ^ m);
            // Parses as m ^ ((k * m) + (h - v)), the only point where the element enters y.
            int y = m ^ k * m + (h - v);

            // The left side is y with bits 0x348 cleared, compared signed against k.
            if (((y | y) ^ y & 0x348) >= k)
            {
                y ^= h * y;
                k = Integer.rotateLeft(k, state & 31) ^ ((h | y) ^ h & 0x15C);
            }
            else
            {
                h = ((state | y) ^ y & 0x273) + (h + v) * 593;
            }

            int shift = h & 31;
            // Parses as (y >> shift) ^ ((k ^ h) + (h << shift)), both shifts using h & 31.
            m = y >> shift ^ (k ^ h) + (h << shift);

            // Masking with 0x7FFFFFFF clears the sign so % 14 gives 0..13; for a mixed value of -1
            // the masked value is 2147483647, giving bucket 1.
            int bucket = ((Integer.rotateLeft(k, 10) ^ h ^ m) & 0x7FFFFFFF) % 14;

            List<Integer> list = map.get(bucket);
            if (list == null)
            {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }

            // m is the register after this element, so decoding a stored value back to v needs the
            // same m sequence.
            int outVal = v ^ m;
            list.add(outVal);
        }

        return map;
    }

    /**
     * Scales each value (at most 32) by a factor chosen from low bits of the mixed registers; null
     * or empty input gives an empty array.
     */
    public double[] scaleDoublesA(double[] values)
    {
        int h = state;
        int k = 251120139;
        int m = Integer.reverse(h) ^ 0x0EF7CA0B;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++)
        {
            // Only the low 32 bits of the IEEE bit pattern reach the mixer, because the long is
            // cast to int.
            int v = (int) Double.doubleToLongBits(values[i]);

            Integer.rotateRight(k, h & 31);
            h += Integer.bitCount(v) ^ m;
            int y = h + m - (Integer.lowestOneBit(state) ^ m);

            // Signed comparison of y ^ m with h picks whether h is rebuilt from d or m is remixed.
            if ((y ^ m) > h)
            {
                int d = (h >>> (y & 31)) - (v + y) * 165;
                // highestOneBit(d) ^ m flips the top set bit of d into m before subtracting.
                h = d - (Integer.highestOneBit(d) ^ m);
            }
            else
            {
                m ^= Integer.rotateLeft(y, state & 31) ^ (h + h) * 731;
            }

            // The output divides by |m| + 1, taken on the double so that Integer.MIN_VALUE does
            // not stay negative; a zero input stays zero, and NaN or infinity pass through the
            // product.
            k = (y ^ Integer.rotateLeft(h, y & 31) + (y >> (h & 31))) - m * h;

            // scale by a factor in 1..128, damped by the running state
            out[i] = values[i] * (((Integer.rotateLeft(k, 3) ^ h ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Returns running sums of per-element 64-bit words: out[i] is the wrapping long sum of the
     * words for elements 0..i.
     */
    public long[] cumulativeLongsA(int[] arr)
    {
        int h = state;
        int k = 251120310;
        int m = Integer.reverseBytes(h) ^ 0x0EF7CAB6;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++)
        {
            int[] parts = new int[3];
            int v = arr[i];

            // Parses as (m + (((state | k) ^ (k & 0x167)) - rotateRight(h, h & 31))) ^ (h - v).
            int y = m + (((state | k) ^ k & 0x167) - Integer.rotateRight(h, h & 31)) ^ h - v;
            parts[0] = (y + v) * 473;
            parts[1] = k ^ h;
            parts[2] = h + k;
            // Each pass overwrites y, so it leaves y = h - parts[2] = h - (h + k), which is -k.
            for (int j = 0; j < 3; j++)
            {
                y = h - parts[j];
            }

            m = y - Integer.rotateLeft(k, state & 31);

            // m - k <= m holds when k is non-negative and the subtraction does not wrap; with m =
            // 0 and k = -5 it is 5 <= 0, false.
            if (m - k <= m)
            {
                k -= Integer.rotateRight(m, v & 31) ^ (Integer.lowestOneBit(state) ^ k);
            }
            else
            {
                k = h << (k & 31);
            }

            // The int expression forms the high word and k & 0xFFFFFFFFL supplies k as an unsigned
            // low word; k = -1 gives low word 0xFFFFFFFF, and the long sum carries between words.
            acc += (long) (Integer.rotateLeft(k, 31) - m ^ h) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Builds a new LinkedHashMap, in the input's iteration order, whose keys are prefix +
     * String.valueOf(key) + a hex suffix and whose values are String.valueOf(value); every entry
     * is processed, with no 32-entry cap.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String pfx)
    {
        int h = state;
        int k = 251120221;
        int x = Integer.bitCount(h) ^ 0x0EF7CA5D;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, while a null prefix is treated as the empty string.
        if (m == null)
        {
            return out;
        }

        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : m.entrySet())
        {
            // String.valueOf turns a null key into "null", so its hash comes from that text.
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();

            // Parses as x ^ (((k + hc) * 359) ^ (state * h)).
            int y = x ^ ((k + hc) * 359 ^ state * h);
            // Runs with j = 1 then j = 0; in the else branch h becomes 2h + j.
            for (int j = 1; j >= 0; j--)
            {
                if (y << (k & 31) == k)
                {
                    // Parses as h -= (y + h) ^ (state + k).
                    h -= y + h ^ state + k;
                }
                else
                {
                    h += h + j;
                }
            }

            int d = k - (y + hc);
            // The y terms cancel in the XOR, so x = y - (d ^ reverseBytes(hc)).
            x = y - (y ^ d ^ (Integer.reverseBytes(hc) ^ y));
            int r = d - ((hc + x) * 445 ^ ((h | x) ^ h & 0x2AF));

            int t;

            // The signed test can flip when r + x wraps past Integer.MAX_VALUE.
            if (r + x <= 28)
            {
                // XORing x into itself cancels, so x becomes highestOneBit(h); for h = 0x50 that
                // is 0x40.
                x ^= Integer.highestOneBit(h) ^ x;
                t = state ^ r;
            }
            else
            {
                t = Integer.reverse(x) ^ x;
            }

            k = r - t;

            // toHexString writes the int as unsigned lowercase hex without leading zeros, 1 to 8
            // characters; two entries mapping to the same new key keep the later value at the
            // earlier position.
            String newK = p + key + Integer.toHexString(Integer.rotateLeft(k, 28) + x ^ h);

            out.put(newK, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int with state through two four-pass loops and returns a single int.
     */
    public int mixIntC(int v)
    {
        int b = state ^ v;
        int x = 251120236;
        int h = Integer.reverse(b) ^ 0x0EF7CA6C;

        for (int i = 0; i < 4; i++)
        {
            // x ^= reverse(x) gives a bit pattern that is its own reversal, and h folds it in on
            // every pass.
            x ^= Integer.reverse(x);
            h ^= (h ^ b) + (x + h);
        }

        int seed = state;
        int d = (b + h) * 283;
        // Parses as d - ((seed + d) ^ (d * b)).
        int r = d - (seed + d ^ d * b);

        for (int i = 0; i < 4; i++)
        {
            // Each pass uses the previous b, and r >> (v & 31) is an arithmetic shift that keeps
            // the sign of r.
            b = ((b + state) * 889 ^ (r >> (v & 31))) - Integer.rotateRight(h, state & 31);
        }

        return Integer.rotateLeft(r, 13) ^ b ^ h;
    }

    /**
     * Scales each value (at most 32) like scaleDoublesA, but divides by |k| + 1 and selects among
     * three formulas using the low bits of d + v.
     */
    public double[] scaleDoublesB(double[] values)
    {
        int h = state;
        int k = Integer.reverse(h) ^ 0x0EF7CA73;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++)
        {
            int v = (int) Double.doubleToLongBits(values[i]);

            // Parses as h - (((k | h) ^ (k & 0x12F)) ^ (state ^ C)).
            int d = h - ((k | h) ^ k & 0x12F ^ (state ^ 0x0EF7CA73));
            // rot comes only from a constant, so it is the same on every round.
            int rot = Integer.rotateRight(251120243, 19);
            int seed = state;
            int y = k + (rot + (k - seed));

            // Addition binds before &, so sel = (d + v) & 3; 0 takes the outer else, 1 the inner
            // else, 2 and 3 the inner if.
            int sel = d + v & 3;
            int r;
            if (sel != 0)
            {
                if (sel != 1)
                {
                    r = d ^ ((y | 0x0EF7CA73) ^ y & 0x3D0);
                }
                else
                {
                    r = d - (v ^ d ^ ((0x0EF7CA73 | seed) ^ 3));
                }
            }
            else
            {
                r = d + 251120243 * y;
            }

            // Parses as r - ((r >>> (y & 31)) ^ (r - seed)).
            int e = r - (r >>> (y & 31) ^ r - seed);
            // Parses as e ^ (y - e).
            int f = e ^ y - e;

            k = (y + 251120243) * 31;
            h = f + (251120243 + f);

            // Divides by |k| + 1 taken on the double, so a k of Integer.MIN_VALUE still gives a
            // positive divisor.
            out[i] = values[i] * (((Integer.rotateLeft(251120243, 7) - k ^ h) & 0x7F) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Scrambles up to 32 values and returns them sorted ascending or descending with insertion
     * sort; a null array gives an empty one.
     */
    public int[] insertionSortInts(int[] arr, boolean descending)
    {
        int h = state;
        int k = 251120248;
        int m = Integer.reverseBytes(h) ^ 0x0EF7CA78;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] a = new int[n];

        for (int i = 0; i < n; i++)
        {
            int v = arr[i];
            // Parses as k ^ (rotateLeft(h, h & 31) + (m ^ k)) ^ (((h | m) ^ (h & 0x11F)) ^
            // (highestOneBit(v) ^ m)).
            int y = k ^ Integer.rotateLeft(h, h & 31) + (m ^ k)
                    ^ ((h | m) ^ h & 0x11F ^ (Integer.highestOneBit(v) ^ m));

            int r;
            // (y ^ h) >= y compares signed, so sign flips caused by h decide the branch.
            if ((y ^ h) >= y)
            {
                m = Integer.rotateLeft(m, state & 31) ^ ((m | v) ^ m & 0x1F4);
                r = y + ((h | v) ^ h & 0x281);
            }
            else
            {
                // Parses as y ^ (m - state).
                r = y ^ m - state;
            }

            m += h * v;
            // Only v & 31 sets the shift, so bits of r moved past bit 31 are lost.
            h ^= r << (v & 31);
            // Parses as r + ((v + r) ^ (state * m)).
            k = r + (v + r ^ state * m);
            // Parses as (rotateLeft(k, 1) - m) ^ h.
            a[i] = Integer.rotateLeft(k, 1) - m ^ h;
        }

        // insertion sort
        for (int i = 1; i < n; i++)
        {
            // Standard insertion: entries greater than key (or smaller when descending) shift one
            // slot right, and key lands in the gap at j + 1, which is i when nothing shifts.
            int key = a[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal entries keep their relative
            // order.
            while (j >= 0 && (descending ? a[j] < key : a[j] > key))
            {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }

        return a;
    }

    /**
     * Scrambles up to 32 values and returns them sorted ascending or descending with selection
     * sort.
     */
    public int[] selectionSortInts(int[] arr, boolean descending)
    {
        int h = state;
        int k = Integer.reverseBytes(h) ^ 0x0EF7C916;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        int x = 251119894;

        for (int i = 0; i < n; i++)
        {
            int v = arr[i];

            // Parses as k += (reverse(v) ^ k) - (x * h); the element enters only through its
            // reversed bits.
            k += (Integer.reverse(v) ^ k) - x * h;

            // k - k is 0, so y starts equal to x.
            int y = x - (k - k);

            switch (h * h & 3)
            {
                case 0:
                    y = state ^ h;
                    break;
                case 1:
                    // Parses as y += (v | h) ^ (h & 0x370).
                    y += (v | h) ^ h & 0x370;
                    break;
                case 2:
                    y = y * k + (v + y) * 575;
                    break;
                default:
                    k -= h >>> (y & 31);
            }

            // The arithmetic shift of h by k & 31 keeps the sign of h.
            int d = y - (h >> (k & 31));

            // d ^ d is 0, so x becomes d.
            x = d ^ (d ^ d);
            // Parses as (rotateLeft(x, 30) - k) ^ h.
            out[i] = Integer.rotateLeft(x, 30) - k ^ h;
        }

        // selection sort
        for (int i = 0; i < n; i++)
        {
            int idx = i;
            for (int j = i + 1; j < n; j++)
            {
                // The strict comparison keeps the earlier index among equal values.
                if (descending ? out[j] > out[idx] : out[j] < out[idx])
                {
                    idx = j;
                }
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }

        return out;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces and returns them as a mutable
     * ArrayList, closing a piece when three low bits are clear.
     */
    public List<String> mixToListB(String s)
    {
        int h = state;
        int k = 0x0EF7C918 ^ Integer.bitCount(h);

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(n - 1 - i);

            // Parses as h = ((h + h) * 303) + (k * c), so each character is folded in with a
            // wrapping multiply.
            h = (h + h) * 303 + k * c;

            // The right rotation of k uses c & 31, so the character also sets a rotation distance.
            int y = Integer.rotateLeft(h, h & 31) - (h ^ k ^ Integer.rotateRight(k, c & 31));

            for (int j = 0; j < 2; j++)
            {
                // Two passes, each using the h left by the previous one; highestOneBit(y) ^ y is y
                // with its top set bit cleared.
                h += (Integer.reverse(h) ^ h) + (Integer.highestOneBit(y) ^ y);
            }

            cur.append(c);

            // The mask 7 tests bits 0 to 2 of rotateLeft(y, 7) ^ h ^ k; a piece closes only when
            // all three are clear.
            if ((7 & (Integer.rotateLeft(y, 7) ^ h ^ k)) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces, closing a piece when bit 2 of
     * a mixed value is clear.
     */
    public String[] splitAlternating(String s)
    {
        int h = state;
        int k = Integer.bitCount(h) ^ 0x0EF7CA89;
        int x = 251120265;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(n - 1 - i);

            for (int j = 0; j < 4; j++)
            {
                // Four passes, each rotating the updated x; the subtraction wraps.
                x -= Integer.rotateLeft(x, state & 31) + (x - state);
            }

            int y = x - (h >>> (state & 31));
            // d = y - (y + h), which is -h: with y = 10 and h = 3 it is -3.
            int d = y - (y + h);
            // Parses as x = d - ((k + d) * 309).
            x = d - (k + d) * 309;
            // Parses as k ^= (k + c) * 563, the only step that brings the character into the
            // registers.
            k ^= (k + c) * 563;

            // Runs with j = 1 then j = 0; for j = 0 the test is 0 <= x, so it depends only on the
            // sign of x.
            for (int j = 1; j >= 0; j--)
            {
                if (k * j <= x)
                {
                    h ^= x + k;
                }
                else
                {
                    // Parses as h += (h >> (x & 31)) + rotateRight(x, state & 31).
                    h += (h >> (x & 31)) + Integer.rotateRight(x, state & 31);
                }
            }

            cur.append(c);

            if (((Integer.rotateLeft(x, 29) ^ h ^ k) & 4) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Scrambles up to 32 values, then sorts them with selection sort in the chosen direction.
     */
    public int[] sortMixedIntsB(int[] arr, boolean descending)
    {
        int h = state;
        int x = Integer.bitCount(h) ^ 0x0EF7C833;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++)
        {
            int v = arr[idx];

            // Parses as (x ^ reverseBytes(h)) - ((state | h) ^ (h & 0x1A1)).
            int y = (x ^ Integer.reverseBytes(h)) - ((state | h) ^ h & 0x1A1);
            for (int i = 0; i < 3; i++)
            {
                if (251119667 * h <= y)
                {
                    // Parses as y -= reverseBytes(y) ^ h ^ (state + h).
                    y -= Integer.reverseBytes(y) ^ h ^ state + h;
                }
                else
                {
                    y += i;
                }
            }

            Integer.lowestOneBit(v);
            Integer.lowestOneBit(v);
            // x is reset from the element by a wrapping multiply.
            x = 251119667 * v;

            // Counts i down from 3 to 0; x grows by lowestOneBit(v) ^ C on every pass, and h drops
            // by x * i, so the last pass (i = 0) leaves h unchanged.
            for (int i = 3; i >= 0; i--)
            {
                x += Integer.lowestOneBit(v) ^ 0x0EF7C833;
                h -= x * i;
            }

            // The rotated constant is the same on every element, so the value depends on x and on
            // h carried from earlier elements.
            out[idx] = Integer.rotateLeft(251119667, 29) - x ^ h;
        }

        // selection sort
        for (int i = 0; i < n; i++)
        {
            int best = i;
            for (int j = i + 1; j < n; j++)
            {
                if (descending ? out[j] > out[best] : out[j] < out[best])
                {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }

        return out;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, seeding s from bias ^ state.
     */
    public byte[] mixBytesB(byte[] data, int bias)
    {
        int s = bias ^ state;
        int x = 251120281;
        int k = Integer.bitCount(s) ^ 0x0EF7CA99;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            byte v = data[i];
            int seed = state;

            // Parses as s ^= (k * seed) - (x ^ s).
            s ^= k * seed - (x ^ s);
            // The two copies of k cancel, so y = s ^ (x >>> (k & 31)).
            int y = k ^ (k ^ s ^ x >>> (k & 31));
            // The two copies of x cancel, so d = v ^ (x << (s & 31)); the byte v is sign-extended,
            // so 0x80 enters as 0xFFFFFF80.
            int d = x ^ (x ^ v ^ x << (s & 31));

            // Parses as ((seed | d) ^ (d & 0x80)) > 18, a signed comparison.
            if (((seed | d) ^ d & 0x80) > 18)
            {
                d += s - s;
            }
            else
            {
                y += (s + d) * 719 ^ y - s;
            }

            // Parses as k = y - (y ^ v).
            k = y - (y ^ v);

            // s - s is 0, so this branch runs only when s is 0.
            if (s - s == s)
            {
                k += Integer.bitCount(k) ^ s;
                x = d + (v + s) * 127;
            }
            else
            {
                // Parses as x = d - ((s >> (d & 31)) ^ ((s + s) * 135)).
                x = d - (s >> (d & 31) ^ (s + s) * 135);
            }

            // Parses as (rotateLeft(x, 3) - k) ^ s; the cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(x, 3) - k ^ s);
        }

        return out;
    }

    /**
     * Returns one long built from the registers after a pass over up to 32 positions; with null or
     * empty input the loop is skipped and the result comes from the starting registers.
     */
    public long foldLongs(long[] values)
    {
        int h = state;
        int k = 251119954;
        int m = Integer.reverse(h) ^ 0x0EF7C952;

        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++)
        {
            long v = values[n - 1 - i];
            // k is recomputed from m and h on each pass, and m stays fixed, so only the last
            // pass's k reaches the result.
            k = (m + h) * 545;
            // The shift distance comes from k itself, and the shifted value is compared signed
            // with m.
            if (k << (k & 31) <= m)
            {
                k -= (h << (m & 31)) + Integer.rotateLeft(k, h & 31);
            }
            else
            {
                // h += m - h sets h to m.
                h += m - h;
            }
        }

        // The high word is (rotateLeft(k, 4) + m) ^ h and the low word is k as unsigned, because &
        // binds before ^ and the shifted value has zero low bits.
        return (long) (Integer.rotateLeft(k, 4) + m ^ h) << 32 ^ k & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters into pieces in forward order, unlike most split methods here,
     * so concatenating them gives back the capped prefix.
     */
    public String[] splitByBits(String s)
    {
        int k = 251119889;
        int m = Integer.reverse(state) ^ 0x0EF7C911;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(i);

            int y = k + m;
            int d = y * 871;
            // Parses as k -= (y * 463) - ((m + m) * 891).
            k -= y * 463 - (m + m) * 891;
            // Parses as m - (highestOneBit(m) ^ k).
            int e = m - (Integer.highestOneBit(m) ^ k);

            // The low two bits of k rotated by state & 31 pick one of three updates; 2 and 3 share
            // the inner if.
            int sel = Integer.rotateRight(k, state & 31) & 3;
            if (sel != 0)
            {
                if (sel != 1)
                {
                    // Parses as e ^= (k - d) - ((d | e) ^ (d & 0xF9)).
                    e ^= k - d - ((d | e) ^ d & 0xF9);
                }
                else
                {
                    int shift = e & 31;
                    // The shift and rotation both use e & 31, taken before k changes.
                    k ^= (k >> shift) + Integer.rotateLeft(k, shift);
                }
            }
            else
            {
                e = k * k;
            }

            // The character sets only the rotation distance of k here.
            int r = d - Integer.rotateRight(k, c & 31);
            // Parses as m = e ^ ((r | e) ^ (r & 0x92)).
            m = e ^ ((r | e) ^ r & 0x92);

            cur.append(c);

            // Parses as ((rotateLeft(k, 29) + m) ^ r) & 1; a clear bit 0 closes the piece.
            if (((Integer.rotateLeft(k, 29) + m ^ r) & 1) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each value (at most 32) by a factor from mixed registers divided by |m| + 1, where
     * the registers advance once per position.
     */
    public double[] scaleDoublesC(double[] values)
    {
        int h = state;
        int k = 251120228;
        int m = Integer.bitCount(h) ^ 0x0EF7CA64;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++)
        {
            Double.doubleToLongBits(values[i]);

            for (int j = 0; j < 4; j++)
            {
                // Four passes alternate h and k: h -= k ^ h, then k += (h ^ k) ^ (k + j) using the
                // new h.
                h -= k ^ h;
                k += h ^ k ^ k + j;
            }

            Integer.reverse(k);

            for (int j = 0; j < 4; j++)
            {
                // Four passes of m ^= ((h + m) * 861) + (state * h), each seeing the previous m.
                m ^= (h + m) * 861 + state * h;
            }

            int seed = state;
            // Parses as m ^= (m | seed) ^ (m & 0x1FC).
            m ^= (m | seed) ^ m & 0x1FC;

            int shift = k & 31;
            // Parses as h + ((m - h) ^ (h << shift)) + (rotateLeft(m, seed & 31) ^ (k >> shift)).
            int y = h + (m - h ^ h << shift) + (Integer.rotateLeft(m, seed & 31) ^ k >> shift);

            k = (k + state) * 809 + (y + k);
            // Parses as h = y - ((m + y) * 187).
            h = y - (m + y) * 187;

            // The factor is 1..128 from seven low bits, and the divisor |m| + 1 is at least 1,
            // computed on the double.
            out[i] = values[i] * (((Integer.rotateLeft(k, 12) ^ h ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to a scrambled int, carrying h, k and m across elements so each
     * output depends on all earlier inputs.
     */
    public int[] mixInts(int[] arr)
    {
        int h = state;
        int k = 251120149;
        int m = Integer.reverse(h) ^ 0x0EF7CA15;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int value = arr[i];
            // Parses as m ^= (k + k) + ((m + value) * 119).
            m ^= k + k + (m + value) * 119;
            // Parses as h -= (h * h) + ((k | h) ^ (k & 0x1F6)).
            h -= h * h + ((k | h) ^ k & 0x1F6);
            k = Integer.rotateLeft(k, h & 31) ^ Integer.rotateLeft(m, state & 31);

            for (int j = 0; j < 2; j++)
            {
                // Both passes re-evaluate the test with the m or k changed by the previous pass.
                if ((m + h) * 957 > k)
                {
                    // The right rotation uses the current m & 31, so m partly sets its own
                    // rotation distance.
                    m -= (Integer.reverseBytes(value) ^ m) + Integer.rotateRight(m, m & 31);
                }
                else
                {
                    int shift = k & 31;
                    k ^= (k << shift) + Integer.rotateRight(k, shift);
                }
            }

            // Parses as (rotateLeft(k, 17) - m) ^ h.
            out[i] = Integer.rotateLeft(k, 17) - m ^ h;
        }

        return out;
    }

    /**
     * Like cumulativeLongsA, but combines per-element 64-bit words by XOR, so out[i] is the XOR of
     * words 0..i with no carries between the halves.
     */
    public long[] cumulativeLongsB(int[] arr)
    {
        int h = state;
        int k = 251119498;
        int m = Integer.bitCount(h) ^ 0x0EF7C78A;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++)
        {
            int v = arr[i];

            // Parses as m ^ (((state + h) * 737) - (m + k)).
            int y = m ^ (state + h) * 737 - (m + k);
            int d = y - (Integer.reverse(k) ^ y);

            // 813 is odd, so the wrapping multiply is one-to-one and exactly one value of d + h
            // out of 2^32 gives 15 and takes this branch.
            if ((d + h) * 813 == 15)
            {
                k -= d + d - (d >> (state & 31));
                d += k + k;
            }
            else
            {
                // (h | h) ^ (h & 0x95) is h with bits 0x95 cleared, and XOR with h leaves h &
                // 0x95, so h -= reverseBytes(state) ^ (h & 0x95).
                h -= Integer.reverseBytes(state) ^ h ^ ((h | h) ^ h & 0x95);
            }

            int shift = d & 31;
            // Parses as k ^= rotateLeft(k, shift) ^ ((k + h) * 837).
            k ^= Integer.rotateLeft(k, shift) ^ (k + h) * 837;

            for (int j = 0; j < 2; j++)
            {
                // The left shift of d by h & 31 may drop bits or flip the sign, so the test is not
                // a plain sign check.
                if (d << (h & 31) > d)
                {
                    // k ^ k is 0, so h -= state ^ k.
                    h -= (k ^ k) + (state ^ k);
                }
                else
                {
                    // Parses as h ^= rotateRight(d, shift) ^ (h - d).
                    h ^= Integer.rotateRight(d, shift) ^ h - d;
                }
            }

            // Parses as m = d ^ (k + k).
            m = d ^ k + k;

            acc ^= (long) (Integer.rotateLeft(k, 26) + m ^ h) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Counts occurrences of derived keys: each of up to 32 items becomes its trimmed text plus a
     * hex suffix, and the map records how many items produced each key in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items)
    {
        int h = state;
        int k = 251119547;
        int m = Integer.reverseBytes(h) ^ 0x0EF7C7BB;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++)
        {
            String s = items[i];
            // A null item hashes as 0 and contributes "" as its base text.
            int v = 0;
            if (s != null)
            {
                v = s.hashCode();
            }

            int y;

            // The wrapping product is compared signed with m, so the branch depends on overflow,
            // not only on the sign of m.
            if ((m + m) * 633 >= m)
            {
                h ^= k >> (h & 31);
                // Parses as (k >> (v & 31)) ^ ((h + k) * 577).
                y = k >> (v & 31) ^ (h + k) * 577;
            }
            else
            {
                // Parses as m - ((h - v) ^ rotateLeft(m, m & 31)).
                y = m - (h - v ^ Integer.rotateLeft(m, m & 31));
            }

            for (int j = 0; j < 4; j++)
            {
                // Each of the four passes rotates y by the h from the previous pass, so only the
                // last result survives.
                h = Integer.rotateLeft(y, h & 31) + ((k | y) ^ k & 0x166);
            }

            int d = k << (v & 31);
            m = d ^ Integer.rotateRight(d, d & 31);
            // k rotates by its own low five bits, so for k & 31 equal to 0 it is unchanged.
            k = Integer.rotateLeft(k, k & 31);

            // The suffix is masked to 0..31, one or two hex digits; the hash uses the untrimmed
            // text, and different items can still meet, e.g. "a" with suffix "1f" and "a1" with
            // suffix "f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 22) ^ h ^ m) & 0x1F);

            Integer cur = map.get(key);
            // A new key starts at 1; repeats add 1.
            map.put(key, (cur == null ? 0 : cur) + 1);
        }

        return map;
    }

    /**
     * Groups scrambled values into buckets 0..12 in a TreeMap, so iteration runs in ascending
     * bucket order.
     */
    public Map<Integer, List<Integer>> bucketMixedIntsB(int[] arr)
    {
        int h = state;
        int k = 251120028;
        int m = Integer.bitCount(h) ^ 0x0EF7C99C;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++)
        {
            int v = arr[i];

            int seed = state;
            // Parses as k - ((h | seed) ^ (h & 0x120)).
            int y = k - ((h | seed) ^ h & 0x120);
            // The left shift distance is m & 31, and the product wraps.
            int d = (y << (m & 31)) + (h + m) * 887;
            // Parses as m -= rotateRight(m, y & 31) ^ ((seed + m) * 59).
            m -= Integer.rotateRight(m, y & 31) ^ (seed + m) * 59;
            int e = d + v;
            // Parses as d - ((m >>> (state & 31)) ^ (e >> (e & 31))).
            h = d - (m >>> (state & 31) ^ e >> (e & 31));
            k = e + (((e | h) ^ e & 0x56) - (e - state));

            // Clearing the sign bit keeps % 13 in 0..12.
            int bucket = ((Integer.rotateLeft(k, 26) - m ^ h) & 0x7FFFFFFF) % 13;

            List<Integer> lst = map.get(bucket);
            if (lst == null)
            {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }

            int val = v ^ m;
            lst.add(val);
        }

        return map;
    }

    /**
     * Produces a list of min(64, max(0, count)) longs, each packing two mixed 32-bit words; a zero
     * or negative count gives an empty list.
     */
    public List<Long> longSequenceA(int count)
    {
        int x = state ^ count;
        int k = 251120232;
        int y = Integer.reverse(x) ^ 0x0EF7CA68;
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++)
        {
            // r counts down from n - 1 to 0 and is mixed into f and k.
            int r = n - 1 - i;
            int seed = state;

            for (int j = 0; j < 2; j++)
            {
                x += (k + seed) * 831 + (x >>> (k & 31));
                // x ^ x is 0, so y += y >> (y & 31).
                y += y >> (y & 31) ^ (x ^ x);
            }

            int d = y + (k + seed);
            int e = x - d;
            int f;
            // Parses as ((x | seed) ^ (x & 0x15E)) <= e, a signed comparison.
            if (((x | seed) ^ x & 0x15E) <= e)
            {
                // Parses as g = (e ^ r) ^ (e + r).
                int g = e ^ r ^ e + r;
                // Parses as f = g ^ (((x | r) ^ (x & 0x239)) - (g - x)).
                f = g ^ ((x | r) ^ x & 0x239) - (g - x);
            }
            else
            {
                f = d + seed + Integer.rotateLeft(x, x & 31);
            }

            y = f + ((f >>> (f & 31)) - (Integer.reverse(x) ^ f));
            // Parses as k = (e ^ ((lowestOneBit(state) ^ y) + (r + e))) - (state + x).
            k = (e ^ (Integer.lowestOneBit(state) ^ y) + (r + e)) - (state + x);

            // High word is rotateLeft(k, 22) ^ x ^ y and low word is k as unsigned.
            list.add((long) (Integer.rotateLeft(k, 22) ^ x ^ y) << 32 ^ k & 0xFFFFFFFFL);
        }

        return list;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, seeding s from bias ^ state.
     */
    public byte[] mixBytesC(byte[] data, int bias)
    {
        int s = bias ^ state;
        int x = 251120062;
        int k = Integer.reverse(s) ^ 0x0EF7C9BE;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            byte v = data[i];

            // Parses as x ^= (bitCount(state) ^ x) + (k >>> (k & 31)).
            x ^= (Integer.bitCount(state) ^ x) + (k >>> (k & 31));
            Integer.lowestOneBit(v);

            for (int j = 0; j < 4; j++)
            {
                // s and k are fixed in the loop, so x drops four times by the same (s + k) * 201 +
                // 2k.
                x -= (s + k) * 201 + (k + k);
            }

            // The byte v is sign-extended before the XOR with x.
            int y = s + (x ^ v);
            // Parses as d = (y | x) ^ (y & 0xD5).
            int d = (y | x) ^ y & 0xD5;
            int shift = x & 31;
            k = d ^ d << shift;
            // y + (y << shift) is y times (1 + 2^shift), wrapping: with shift 3 it is 9y.
            s = y + (y << shift);

            // The cast keeps the low 8 bits of rotateLeft(x, 18) ^ s ^ k.
            out[i] = (byte) (Integer.rotateLeft(x, 18) ^ s ^ k);
        }

        return out;
    }

    /**
     * Groups scrambled values into buckets 0..13, reading the array from its last element, in a
     * TreeMap with ascending keys.
     */
    public Map<Integer, List<Integer>> bucketMixedIntsC(int[] arr)
    {
        int h = state;
        int k = 251119555;
        int m = Integer.reverseBytes(h) ^ 0x0EF7C7C3;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++)
        {
            int v = arr[n - 1 - i];

            m ^= state + h;

            // Runs with j = 1 then j = 0, where bitCount(j) equals j.
            for (int j = 1; j >= 0; j--)
            {
                if ((Integer.bitCount(j) ^ k) > h)
                {
                    // k - k is 0, so this is m += ((h | v) ^ (h & 0x2A3)).
                    m += (h | v) ^ h & 0x2A3 ^ k - k;
                }
                else
                {
                    m = (m + k) * 211;
                }
            }

            // Parses as h ^ ((k | h) ^ (k & 0xDF)) ^ rotateLeft(k, state & 31).
            h = h ^ ((k | h) ^ k & 0xDF) ^ Integer.rotateLeft(k, state & 31);
            k += (state + k) * 971;

            int bucket = ((Integer.rotateLeft(k, 14) ^ h ^ m) & 0x7FFFFFFF) % 14;

            List<Integer> lst = map.get(bucket);
            if (lst == null)
            {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }

            // v is XORed with the m left after this element.
            lst.add(v ^ m);
        }

        return map;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty pieces and returns them as a
     * mutable ArrayList.
     */
    public List<String> mixToListC(String s)
    {
        int h = state;
        int k = 251119795;
        int m = Integer.reverseBytes(h) ^ 0x0EF7C8B3;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(i);

            // Parses as m + (k ^ c ^ ((k | h) ^ (k & 0x95))).
            int y = m + (k ^ c ^ ((k | h) ^ k & 0x95));
            for (int j = 0; j < 2; j++)
            {
                // Neither k nor state changes in this loop, so both passes take the same branch.
                if ((state + k) * 353 < k)
                {
                    y ^= h + y;
                }
                else
                {
                    // With h fixed, two passes lower y by twice (h + h) * 697.
                    y -= (h + h) * 697;
                }
            }

            // Parses as k = (h - k) ^ (y * y).
            k = h - k ^ y * y;
            // Parses as y - (((y | c) ^ (y & 0xF6)) ^ (lowestOneBit(y) ^ h)).
            m = y - ((y | c) ^ y & 0xF6 ^ (Integer.lowestOneBit(y) ^ h));

            for (int j = 0; j < 4; j++)
            {
                m ^= Integer.reverseBytes(state) ^ k;
            }

            cur.append(c);

            // A clear bit 1 of (rotateLeft(k, 23) + m) ^ h closes the piece.
            if (((Integer.rotateLeft(k, 23) + m ^ h) & 2) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty pieces, closing a piece when
     * three low bits of a mixed value are clear.
     */
    public String[] splitSegmentsA(String s)
    {
        int h = state;
        int k = Integer.reverse(h) ^ 0x0EF7C870;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(i);

            // y is 2k + h, wrapping.
            int y = k + (k + h);
            // y ^ (h ^ y) is h, so k = h - (h - c), which is c.
            k = (y ^ (h ^ y)) - (h - c);

            for (int j = 0; j < 2; j++)
            {
                if ((k + j) * 379 > h)
                {
                    // XORing k into itself cancels, so k becomes the reversed constant.
                    k ^= Integer.reverse(251119728) ^ k;
                }
                else
                {
                    // h -= h - k sets h to k.
                    h -= h - k;
                }
            }

            for (int j = 0; j < 1; j++)
            {
                int d = h + h;
                // d is 2h, wrapping, compared signed with 30.
                if (d <= 30)
                {
                    // Parses as (C - h) ^ ((C + h) * 563).
                    k = 251119728 - h ^ (251119728 + h) * 563;
                }
                else
                {
                    h -= d ^ (Integer.reverseBytes(j) ^ 0x0EF7C870);
                }
            }

            cur.append(c);

            // The mask 7 tests bits 0 to 2 of (rotateLeft(C, 14) - k) ^ h.
            if (((Integer.rotateLeft(251119728, 14) - k ^ h) & 7) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads up to 64 characters over five bins, adding a weight of 1 to 4 per character, so the
     * bin totals sum to between n and 4n.
     */
    public int[] histogramCharsA(String s)
    {
        int h = state;
        int k = 0x0EF7C962 ^ Integer.reverseBytes(h);

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[5];

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(i);

            Integer.rotateLeft(h, h & 31);
            int seed = state;
            // Parses as y = (h + seed) - (seed * h), wrapping.
            int y = h + seed - seed * h;

            for (int j = 0; j < 4; j++)
            {
                // Signed comparison of bitCount(state) ^ k with h; k changes only in the else
                // branch.
                if ((Integer.bitCount(state) ^ k) < h)
                {
                    y = h ^ k;
                }
                else
                {
                    // y ^ y is 0, so this sets k to 0.
                    k = y ^ y;
                }
            }

            // Adds the character code and y into k.
            k += c + y;
            // Clearing the sign bit keeps % 5 in 0..4, and (k & 3) + 1 gives the weight 1..4.
            counts[((Integer.rotateLeft(y, 5) - k ^ h) & 0x7FFFFFFF) % 5] += (k & 3) + 1;
        }

        return counts;
    }

    /**
     * Groups scrambled values into buckets 0..14, reading the array from its last element, with
     * buckets in first-used order.
     */
    public Map<Integer, List<Integer>> bucketMixedIntsD(int[] arr)
    {
        int h = state;
        int k = 251119563;
        int m = Integer.reverse(h) ^ 0x0EF7C7CB;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++)
        {
            int v = arr[n - 1 - i];

            // Parses as h += rotateRight(m, state & 31) - (reverseBytes(m) ^ k).
            h += Integer.rotateRight(m, state & 31) - (Integer.reverseBytes(m) ^ k);
            // (h | h) ^ (h & 0x245) is h with bits 0x245 cleared, so y = k + ((h ^ v) - that
            // value).
            int y = k + ((h ^ v) - ((h | h) ^ h & 0x245));
            // Parses as m -= (bitCount(y) ^ y) + (y - state).
            m -= (Integer.bitCount(y) ^ y) + (y - state);

            for (int j = 0; j < 2; j++)
            {
                // h - h is 0, so d = m + (y >> (y & 31)).
                int d = m - (h - h - (y >> (y & 31)));
                // Parses as m = d + ((y * d) ^ (d - y)).
                m = d + (y * d ^ d - y);
            }

            // Parses as k = y + (lowestOneBit(v) ^ y).
            k = y + (Integer.lowestOneBit(v) ^ y);

            // Clearing the sign bit keeps % 15 in 0..14.
            int bucket = ((Integer.rotateLeft(k, 27) - m ^ h) & 0x7FFFFFFF) % 15;

            List<Integer> lst = map.get(bucket);
            if (lst == null)
            {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }

            lst.add(v ^ m);
        }

        return map;
    }

    /**
     * Scales each value (at most 32) by a factor from mixed registers divided by |m| + 1, mixing
     * in the low 32 bits of each value.
     */
    public double[] scaleDoublesD(double[] values)
    {
        int h = state;
        int k = 251120199;
        int m = Integer.reverseBytes(h) ^ 0x0EF7CA47;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++)
        {
            int v = (int) Double.doubleToLongBits(values[i]);

            // k ^ k is 0, so h -= k ^ v.
            h -= (k ^ v) + (k ^ k);

            int y;
            // h - m <= h holds when m is non-negative and the subtraction does not wrap.
            if (h - m <= h)
            {
                int d = k - (h + h) * 455;
                // Parses as d + (((h | d) ^ (h & 0x25A)) ^ ((h + v) * 285)).
                y = d + ((h | d) ^ h & 0x25A ^ (h + v) * 285);
            }
            else
            {
                y = k * m ^ (Integer.reverseBytes(h) ^ k);
            }

            // Parses as y ^ (rotateLeft(m, state & 31) + (lowestOneBit(y) ^ y)).
            int e = y ^ Integer.rotateLeft(m, state & 31) + (Integer.lowestOneBit(y) ^ y);
            // An unsigned shift of e by v & 31 is subtracted from m.
            m -= e >>> (v & 31);

            int seed = state;
            int f = e ^ ((e + m) * 705 ^ (h ^ seed));
            // Parses as k = f ^ (rotateLeft(h, seed & 31) + (f - v)).
            k = f ^ Integer.rotateLeft(h, seed & 31) + (f - v);

            // Factor 1..128 from seven low bits; the divisor |m| + 1 is taken on the double.
            out[i] = values[i] * (((Integer.rotateLeft(k, 20) + m ^ h) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Spreads up to 64 characters over eight bins with weights 1 to 4, chosen from mixed
     * registers.
     */
    public int[] histogramCharsB(String s)
    {
        int h = state;
        int k = 251120203;
        int m = Integer.reverse(h) ^ 0x0EF7CA4B;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] counts = new int[8];

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(i);

            // Parses as k + ((m * k) ^ (m * h)).
            int y = k + (m * k ^ m * h);

            if (h - y >= m)
            {
                // An arithmetic shift by c & 31 keeps the sign of m.
                m >>= c & 31;
                h += (y + h) * 663 ^ (Integer.reverseBytes(h) ^ h);
            }
            else
            {
                // Parses as y += (m >> (c & 31)) ^ ((y | m) ^ (y & 0x36C)).
                y += m >> (c & 31) ^ ((y | m) ^ y & 0x36C);
            }

            // Runs once with j = 0; reverse(0) is 0, so the test is y == 0.
            for (int j = 0; j < 1; j++)
            {
                if ((Integer.reverse(j) ^ y) == j)
                {
                    y ^= (state + h) * 535;
                }
                else
                {
                    // (h | h) ^ (h & 0x11) is h with bits 0 and 4 cleared.
                    m = (h | h) ^ h & 0x11;
                }
            }

            m += h - y;
            // Parses as k = (y * state) + (m * y).
            k = y * state + m * y;

            // Bin index 0..7 from the unsigned mixed value, weight (m & 3) + 1.
            counts[((Integer.rotateLeft(k, 22) ^ h ^ m) & 0x7FFFFFFF) % 8] += (m & 3) + 1;
        }

        return counts;
    }

    /**
     * Groups scrambled values into at most three buckets 0..2, reading the array from its last
     * element, in a TreeMap.
     */
    public Map<Integer, List<Integer>> bucketMixedIntsE(int[] arr)
    {
        int h = state;
        int k = 251120149;
        int m = Integer.reverseBytes(h) ^ 0x0EF7CA15;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++)
        {
            int v = arr[n - 1 - i];

            // Parses as y = m + (k ^ m).
            int y = m + (k ^ m);
            Integer.reverseBytes(v);

            for (int j = 0; j < 4; j++)
            {
                // h is fixed in this loop, so k grows by four times (h + h) * 347.
                k += (h + h) * 347;
            }

            k = Integer.rotateRight(y, state & 31) - (h + k);
            // Parses as h = (reverse(v) ^ k) - ((y + v) * 539).
            h = (Integer.reverse(v) ^ k) - (y + v) * 539;

            if ((Integer.highestOneBit(state) ^ h) <= y)
            {
                // y ^ y is 0, so m = y - ((h + y) * 439).
                m = y + ((y ^ y) - (h + y) * 439);
                h -= k - v;
            }
            else
            {
                // y - (y - state) is state.
                m = y - (y - state);
            }

            // Clearing the sign bit keeps % 3 in 0..2.
            int bucket = ((Integer.rotateLeft(k, 4) - m ^ h) & 0x7FFFFFFF) % 3;

            List<Integer> lst = map.get(bucket);
            if (lst == null)
            {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }

            lst.add(v ^ m);
        }

        return map;
    }

    /**
     * Splits the first 64 characters in forward order into non-empty pieces, closing a piece when
     * bit 1 of a mixed value is clear.
     */
    public String[] splitSegmentsB(String s)
    {
        int h = state;
        int k = 251120275;
        int m = Integer.bitCount(h) ^ 0x0EF7CA93;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(i);

            // Parses as m ^ ((k | h) ^ (k & 0x1C8)).
            int y = m ^ ((k | h) ^ k & 0x1C8);

            for (int j = 0; j < 4; j++)
            {
                // y * k equals y when y is 0 or k is 1, among other wrapped cases; otherwise y is
                // folded with its own unsigned shift.
                if (y * k != y)
                {
                    y ^= y >>> (state & 31);
                }
                else
                {
                    k ^= k << (state & 31);
                }
            }

            m = y + state;
            // m - m is 0, so k += h - m.
            k += h - m - (m - m);

            cur.append(c);

            // Parses as ((rotateLeft(k, 28) + m) ^ h) & 2.
            if (((Integer.rotateLeft(k, 28) + m ^ h) & 2) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of up to 32 ints to a scrambled int, with a four-way choice of update set by two
     * bits of reverseBytes(seed) ^ h.
     */
    public int[] mixIntsB(int[] arr)
    {
        int h = state;
        int k = 251120212;
        int m = Integer.reverse(h) ^ 0x0EF7CA54;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++)
        {
            int v = arr[i];

            int y = h - (k - m);
            int shift = m & 31;
            Integer.rotateRight(m, shift);
            // Parses as k = (m >>> shift) ^ (bitCount(m) ^ m), where shift = m & 31.
            k = m >>> shift ^ (Integer.bitCount(m) ^ m);

            int seed = state;
            // Parses as h = y + ((m * seed) - ((m | v) ^ (m & 0x15F))).
            h = y + (m * seed - ((m | v) ^ m & 0x15F));

            int sel = (Integer.reverseBytes(seed) ^ h) & 3;
            if (sel != 0)
            {
                if (sel != 1)
                {
                    // Here sel is 2 or 3: sel 3 subtracts m * h, sel 2 subtracts rotateLeft(h,
                    // state & 31) ^ (m ^ h).
                    m -= sel != 2 ? m * h : Integer.rotateLeft(h, state & 31) ^ (m ^ h);
                }
                else
                {
                    // Reached for sel 1; parses as h += ((k + h) * 981) - (m * m).
                    h += (k + h) * 981 - m * m;
                }
            }
            else
            {
                // Reached for sel 0; parses as k = (k ^ h) + (reverse(v) ^ h).
                k = (k ^ h) + (Integer.reverse(v) ^ h);
            }

            for (int j = 0; j < 2; j++)
            {
                // Parses as m -= (h * k) ^ (h >>> (m & 31)), with the second pass using the new m
                // for the shift.
                m -= h * k ^ h >>> (m & 31);
            }

            out[i] = Integer.rotateLeft(k, 13) ^ h ^ m;
        }

        return out;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with key ^ state as seed; an empty
     * or null string returns a value computed from the starting registers alone.
     */
    public int hashStringA(String s, int key)
    {
        int x = key ^ state;
        int k = 251119911;
        int m = Integer.reverse(x) ^ 0x0EF7C927;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(n - 1 - i);

            // Parses as y = m + (x * m).
            int y = m + x * m;
            // k is shifted right by its own low five bits, arithmetic.
            int d = x + (k >> (k & 31));

            for (int j = 0; j < 2; j++)
            {
                // With the constructor state, lowestOneBit(state) is 1, so the test compares y ^ 1
                // with k.
                if ((Integer.lowestOneBit(state) ^ y) > k)
                {
                    // Parses as d = (d ^ lowestOneBit(c)) + (y + k).
                    d = (d ^ Integer.lowestOneBit(c)) + (y + k);
                }
                else
                {
                    y += Integer.lowestOneBit(y) ^ k;
                }
            }

            // sel 0 takes the outer else, 1 the inner else, 2 and 3 the inner if.
            int sel = Integer.rotateLeft(y, c & 31) & 3;
            if (sel != 0)
            {
                if (sel != 1)
                {
                    k += d - y;
                }
                else
                {
                    // Parses as y ^= (state ^ d) + rotateLeft(y, d & 31).
                    y ^= (state ^ d) + Integer.rotateLeft(y, d & 31);
                }
            }
            else
            {
                // Parses as y -= rotateRight(y, state & 31) ^ (d ^ y).
                y -= Integer.rotateRight(y, state & 31) ^ (d ^ y);
            }

            // Parses as x = state + d - ((d & 0x297) ^ (d | y)).
            x = state + d - (d & 0x297 ^ (d | y));
            m = y ^ k;
            k -= x - x ^ (m ^ k);
        }

        // Parses as (rotateLeft(k, 26) + m) ^ x.
        return Integer.rotateLeft(k, 26) + m ^ x;
    }

    /**
     * Hashes the first 64 characters from last to first with key ^ state as seed, returning one
     * int.
     */
    public int hashStringB(String s, int key)
    {
        int x = key ^ state;
        int k = 251119751;
        int m = Integer.bitCount(x) ^ 0x0EF7C887;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(n - 1 - i);

            int y;
            // Parses as ((m | c) ^ (m & 0x29D)) != 9.
            if (((m | c) ^ m & 0x29D) != 9)
            {
                // The widened char's bytes are reversed, so its low byte lands in the top byte of
                // the int.
                y = m ^ Integer.reverseBytes(c);
                k = Integer.bitCount(y) ^ y;
            }
            else
            {
                // m + (k - c - (k + m)) is -c, wrapping.
                y = m + (k - c - (k + m));
            }

            for (int j = 0; j < 3; j++)
            {
                // Parses as d = x + ((k + k) ^ (state + k)).
                int d = x + (k + k ^ state + k);
                // Parses as x = (d - y) ^ (d + j).
                x = d - y ^ d + j;
            }

            // Parses as k = ((k | y) ^ (y & 0x357)) - (x >>> (x & 31)).
            k = ((k | y) ^ y & 0x357) - (x >>> (x & 31));
            // k - k is 0, so x ^= 2x.
            x ^= x + x + (k - k);

            int e = y ^ c * k;
            // e - (e + k) is -k, so m becomes the negated k.
            m = e - (e + k);
        }

        return Integer.rotateLeft(k, 4) + m ^ x;
    }

    /**
     * Groups scrambled values into buckets 0..4, reading the array from its last element, with
     * buckets in first-used order.
     */
    public Map<Integer, List<Integer>> bucketMixedIntsF(int[] arr)
    {
        int h = state;
        int k = 251119947;
        int m = Integer.reverseBytes(h) ^ 0x0EF7C94B;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++)
        {
            int v = arr[n - 1 - i];

            // Parses as h -= (m ^ h) + (lowestOneBit(state) ^ k).
            h -= (m ^ h) + (Integer.lowestOneBit(state) ^ k);
            int y = k + (state + h);
            // Parses as m = (y * v) + (h >> (y & 31)).
            m = y * v + (h >> (y & 31));
            // Parses as k = y ^ (m - v).
            k = y ^ m - v;

            // Three passes, each subtracting h * v from m and then adding (m - k) +
            // (lowestOneBit(k) ^ m) to h with the new m.
            for (int j = 0; j < 3; j++)
            {
                m -= h * v;
                h += m - k + (Integer.lowestOneBit(k) ^ m);
            }

            for (int j = 0; j < 4; j++)
            {
                // m - h > m holds when h is negative and the subtraction does not wrap.
                if (m - h > m)
                {
                    k += Integer.bitCount(k) ^ k ^ ((m | h) ^ m & 0x13);
                }
                else
                {
                    k ^= k - m;
                }
            }

            // Clearing the sign bit keeps % 5 in 0..4.
            int bucket = ((Integer.rotateLeft(k, 9) - m ^ h) & 0x7FFFFFFF) % 5;

            List<Integer> lst = map.get(bucket);
            if (lst == null)
            {
                lst = new ArrayList<Integer>();
                map.put(bucket, lst);
            }

            lst.add(v ^ m);
        }

        return map;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces, closing a piece when bits 1
     * and 2 of a mixed value are both clear.
     */
    public String[] splitSegmentsC(String s)
    {
        int h = state;
        int k = 251120072;
        int m = Integer.bitCount(h) ^ 0x0EF7C9C8;

        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++)
        {
            char c = t.charAt(n - 1 - i);

            h ^= state ^ k;

            for (int j = 0; j < 3; j++)
            {
                // m is fixed here, so h grows by 2m on each of three passes while k updates from
                // its previous value.
                h += m + m;
                k = (k + m) * 795 - (k - state);
            }

            int seed = state;
            int y = k - (h >>> (seed & 31));
            // Parses as (y - (m + m + (y - h))) ^ (((seed + h) * 99) ^ (h * c)), the only step
            // that uses the character.
            k = y - (m + m + (y - h)) ^ ((seed + h) * 99 ^ h * c);

            for (int j = 3; j >= 0; j--)
            {
                // m + h < h holds when m is negative and the sum does not wrap.
                if (m + h < h)
                {
                    // h -= m - h sets h to 2h - m.
                    h -= m - h;
                }
                else
                {
                    k -= (m ^ k) + (h ^ j);
                }
            }

            // Parses as m += bitCount(k) ^ m.
            m += Integer.bitCount(k) ^ m;

            cur.append(c);

            if (((Integer.rotateLeft(k, 23) - m ^ h) & 6) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
        {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Replaces v with the result of mixInt on a fresh HashMixer3 and then mixes that value with
     * state into one int.
     */
    public int mixIntD(int v)
    {
        int w = new HashMixer3().mixInt(v);
        int x = state ^ w;
        int y = Integer.reverse(x) ^ 0x0EF7CA79;
        // d comes only from state and a constant, not from the argument.
        int d = (state | 0x0EF7CA79) ^ 0x258;
        int shift = w & 31;
        // Parses as e = C - (d - (y >>> shift)), with shift = w & 31.
        int e = 251120249 - (d - (y >>> shift));

        for (int j = 0; j < 2; j++)
        {
            // Parses as (x - ((x << (x & 31)) ^ ((e + x) * 789))) ^ rotateRight(e, state & 31).
            x = x - (x << (x & 31) ^ (e + x) * 789) ^ Integer.rotateRight(e, state & 31);
        }

        // Parses as f = x - (w ^ e ^ (bitCount(x) ^ y)).
        int f = x - (w ^ e ^ (Integer.bitCount(x) ^ y));
        int g = e + (Integer.rotateLeft(f, shift) - (f + y));

        // lowestOneBit(f) ^ f clears the lowest set bit of f, and the result is XORed with
        // rotateLeft(g, 28) + y.
        return Integer.lowestOneBit(f) ^ f ^ Integer.rotateLeft(g, 28) + y;
    }

    /**
     * Scales each value (at most 32) by a factor from r, k and m divided by |m| + 1, mixing in the
     * low 32 bits of each value.
     */
    public double[] scaleDoublesE(double[] values)
    {
        int k = 251119959;
        int m = Integer.reverseBytes(state) ^ 0x0EF7C957;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++)
        {
            int v = (int) Double.doubleToLongBits(values[i]);

            // y is k with its highest set bit cleared.
            int y = Integer.highestOneBit(k) ^ k;
            // m loses a copy of itself shifted left by k & 31, wrapping.
            m -= m << (k & 31);
            int d = y >> (y & 31);
            k = d ^ ((d | y) ^ d & 0x22E ^ Integer.rotateLeft(y, state & 31));

            // The y terms reduce to y & 0x227, so r = v ^ k ^ (y & 0x227).
            int r = v ^ k ^ ((y | y) ^ y & 0x227) ^ y;

            // Parses as ((r + m) * 733) & 3, picking among four updates.
            int sel = (r + m) * 733 & 3;
            if (sel != 0)
            {
                if (sel != 1)
                {
                    if (sel != 2)
                    {
                        if (sel != 3)
                        {
                            r ^= (k + k) * 289 - (Integer.lowestOneBit(state) ^ r);
                        }
                        else
                        {
                            // Reached for sel 3; parses as k += (r | m) ^ (r & 0x1AA).
                            k += (r | m) ^ r & 0x1AA;
                        }
                    }
                    else
                    {
                        // Reached for sel 2.
                        k += (k + m) * 987;
                    }
                }
                else
                {
                    // Reached for sel 1; parses as r ^= (reverse(state) ^ m) + (r + r).
                    r ^= (Integer.reverse(state) ^ m) + (r + r);
                }
            }
            else
            {
                // Reached for sel 0; r becomes 2r - (reverse(k) ^ m).
                r = r + r - (Integer.reverse(k) ^ m);
            }

            // Factor 1..128 from seven low bits of r ^ rotateLeft(k, 14) ^ m, divided by |m| + 1
            // on the double.
            out[i] = values[i] * (((r ^ Integer.rotateLeft(k, 14) ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Mixes one int with state and returns a single int.
     */
    public int mixIntE(int v)
    {
        int x = state ^ v;
        int y = Integer.bitCount(x) ^ 0x0EF7C88D;
        int shift = v & 31;
        // Parses as C ^ (rotateRight(C2, shift) + (y ^ x)), with shift = v & 31.
        int d = 0x0EF7C88D ^ Integer.rotateRight(251119757, shift) + (y ^ x);

        // Since x is state ^ v, state ^ x equals v, so the test is v >= x.
        if ((state ^ x) >= x)
        {
            int e = y ^ (d >>> (x & 31)) + y * d;
            // e - ((e - x) + (e ^ d)) reduces to x - (e ^ d).
            y = e - (e - x + (e ^ d));
        }
        else
        {
            // Parses as d = ((d | y) ^ (d & 0x3C6)) - (d << shift).
            d = ((d | y) ^ d & 0x3C6) - (d << shift);
        }

        for (int j = 0; j < 2; j++)
        {
            // For j = 0 the test is false; for j = 1 it holds unless x is Integer.MAX_VALUE, where
            // x + 1 wraps.
            if (x + j > x)
            {
                x ^= (x >> shift) + (x + d);
            }
            else
            {
                x += (state + d) * 123;
            }
        }

        // Parses as f = d ^ (d >> shift).
        int f = d ^ d >> shift;
        // Parses as rotateLeft(f - ((f >> (f & 31)) - (x >> shift)) - (state ^ x), 21) - y, then
        // XOR x.
        return Integer.rotateLeft(f - ((f >> (f & 31)) - (x >> shift)) - (state ^ x), 21) - y ^ x;
    }

    /**
     * Mixes one int with state and returns a single int.
     */
    public int mixIntF(int v)
    {
        int x = state ^ v;
        int y = Integer.reverse(x) ^ 0x0EF7C8A7;
        // Parses as y - ((x >> (v & 31)) + ((C + y) * 725)).
        int d = y - ((x >> (v & 31)) + (251119783 + y) * 725);
        int e = d >>> (x & 31);
        // Parses as f = (e - v) ^ d.
        int f = e - v ^ d;

        for (int j = 0; j < 4; j++)
        {
            // f is fixed here, so e drops by four times rotateRight(f, state & 31).
            e -= Integer.rotateRight(f, state & 31);
        }

        int g = (f + f) * 427;
        // Parses as (e - ((f + g) ^ rotateLeft(f, f & 31))) ^ (rotateLeft(g, 17) + f).
        return e - (f + g ^ Integer.rotateLeft(f, f & 31)) ^ Integer.rotateLeft(g, 17) + f;
    }

    /**
     * Scales each value (at most 32) by a factor from mixed registers divided by |m| + 1, mixing
     * in the low 32 bits of each value.
     */
    public double[] scaleDoublesF(double[] values)
    {
        int h = state;
        int k = 251119675;
        int m = Integer.reverse(h) ^ 0x0EF7C83B;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++)
        {
            int v = (int) Double.doubleToLongBits(values[i]);

            for (int j = 0; j < 4; j++)
            {
                // The rotation equals h when k & 31 is 0 or h is a pattern that repeats under that
                // rotation, such as 0 or -1.
                if (Integer.rotateRight(h, k & 31) == h)
                {
                    m += state;
                }
                else
                {
                    // m - m is 0, so k += h ^ k.
                    k += (h ^ k) - (m - m);
                }
            }

            // k minus k with bits 0x280 cleared leaves k & 0x280.
            int y = k - ((k | k) ^ k & 0x280);

            for (int j = 0; j < 3; j++)
            {
                // The unsigned shift of y is compared signed with h.
                if (y >>> (m & 31) >= h)
                {
                    h += Integer.lowestOneBit(state) ^ m;
                }
                else
                {
                    y -= Integer.reverse(h) ^ m;
                }
            }

            // Parses as h -= (lowestOneBit(v) ^ y) + (reverseBytes(state) ^ m).
            h -= (Integer.lowestOneBit(v) ^ y) + (Integer.reverseBytes(state) ^ m);
            // k = y - (m - h).
            k = y - (m - h);

            // Factor 1..128 from rotateLeft(k, 21) ^ h ^ m, divided by |m| + 1 on the double.
            out[i] = values[i] * (((Integer.rotateLeft(k, 21) ^ h ^ m) & 0x7F) + 1.0) / (Math.abs((double) m) + 1.0);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, each packing two mixed 32-bit words; a zero or
     * negative count gives an empty list.
     */
    public List<Long> longSequenceB(int count)
    {
        int x = state ^ count;
        Integer.reverseBytes(x);
        List<Long> list = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        int k = 251120085;

        for (int i = 0; i < n; i++)
        {
            // Parses as y = k + (k * k).
            int y = k + k * k;
            int round = 3;
            int rot;
            int twice;
            // x is fixed in this loop, so rot and twice are the same on each of the three passes,
            // while y changes through p.
            do
            {
                rot = Integer.rotateRight(x, x & 31);
                int p = state * y;
                twice = rot + rot;
                // Parses as y ^= p - (twice * 559), with p recomputed from the current y.
                y ^= p - twice * 559;
            }
            while (--round > 0);

            // Parses as y + ((reverseBytes(i) ^ rot) + (x + rot)), bringing in the position i.
            int d = y + ((Integer.reverseBytes(i) ^ rot) + (x + rot));
            x = x * rot + twice * 89;
            int e = rot | x;
            // The two e terms cancel, so k = d + ((rot & 0x2C1) ^ (rot & 0x255)).
            k = d + (e ^ rot & 0x2C1 ^ (rot & 0x255 ^ e));
            // Parses as f = (rot * x) - (k >> (i & 31)).
            int f = rot * x - (k >> (i & 31));

            // Runs once with j = 0, so the else branch adds rotateLeft(x, 0) - (reverse(0) ^ f),
            // which is x - f.
            for (int j = 0; j < 1; j++)
            {
                int seed = state;
                // Parses as ((f | seed) ^ (f & 0x287)) <= 17.
                if (((f | seed) ^ f & 0x287) <= 17)
                {
                    f ^= Integer.bitCount(seed) ^ x ^ k - f;
                }
                else
                {
                    k += Integer.rotateLeft(x, j & 31) - (Integer.reverse(j) ^ f);
                }
            }

            // High word is (rotateLeft(k, 10) + f) ^ x and low word is k as unsigned.
            list.add((long) (Integer.rotateLeft(k, 10) + f ^ x) << 32 ^ k & 0xFFFFFFFFL);
        }

        return list;
    }

    /**
     * Combines two ints and state into one int; x is symmetric in the two arguments, but e, f and
     * the result use first on its own, so swapping arguments generally changes the result.
     */
    public int digestPair(int first, int second)
    {
        int x = second ^ first ^ state;
        int y = Integer.bitCount(x) ^ 0x0EF7C9E6;
        int seed = state;
        int d = (x + seed) * 569 + 251120102 * y;
        // Parses as y - ((x + d) * 737) + (((seed + x) * 235) + (x ^ first)).
        int e = y - (x + d) * 737 + ((seed + x) * 235 + (x ^ first));
        // d - d is 0, so f = (x - first) ^ d.
        int f = d - d ^ x - first ^ d;

        for (int j = 0; j < 4; j++)
        {
            // When state * x > x (wrapping), x drops by rotateLeft(e, e & 31) - (x ^ e); otherwise
            // it drops by e with bits 0x226 cleared.
            x -= state * x > x ? Integer.rotateLeft(e, e & 31) - (x ^ e) : (e | e) ^ e & 0x226;
        }

        // Parses as (rotateLeft(f, 23) - (e - ((e ^ first) - (first ^ f)))) ^ x.
        return Integer.rotateLeft(f, 23) - (e - ((e ^ first) - (first ^ f))) ^ x;
    }
}
