/*
 * Deterministic mixers that turn ints, longs, doubles, strings, int matrices and string maps into
 * hash-like numbers, re-encoded strings, token splits, bucket counts and re-keyed maps. Each
 * method copies the public seed field into local variables, runs its own mixing recurrence over
 * the input, and writes nothing back to any field. Calls can therefore come in any order, and the
 * same seed and input give the same output. Null arrays, strings and maps are handled as empty.
 * Inputs are capped at a 16x16 block of cells, 32 array elements or 64 characters, and anything
 * past the cap is ignored.
 */
package app.hash63;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Digest
{
    /**
     * Public and mutable, so callers can change it between calls. Each method reads it at its
     * start, and many read it again inside their loops, so a new value affects every later call.
     */
    public int seed = 64777;
    public final long base;

    public Digest()
    {
        base = 201141372L;
    }

    /** Matrix digest. */
    public long matrixDigest(int[][] matrix)
    {
        // Reads at most the top-left 16x16 block, row by row. A null row is skipped without
        // touching the state, so it counts the same as a row that is not there.
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x0BFD2CB4;
        int salt = 201141428;
        // A null matrix gives rows = 0, so the result is built only from the seed-derived starting
        // values.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++)
        {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++)
            {
                int cell = row[c];
                int mixed = acc ^ ((salt | salt) ^ salt & 0x1BC ^ acc >>> (acc & 31));
                acc = mixed - (mixed ^ state);
                salt += Integer.rotateRight(state, acc & 31);
                // Two rounds of the state update per cell. The shift is seed & 31, so the default
                // seed 64777 (64768 + 9) shifts acc left by 9.
                for (int t = 0; t < 2; t++)
                {
                    state = state - ((state + state) * 813 + (acc << (seed & 31)));
                }
            }
        }
        long hi = (long) (Integer.rotateLeft(salt, 1) ^ state ^ acc) << 32;
        // The mask keeps a negative salt from sign-extending into the high half. For example, salt
        // = -1 fills the low 32 bits with 0xFFFFFFFF and leaves the mixed high word as it is.
        return hi ^ (salt & 0xFFFFFFFFL);
    }

    /** Cumulative mix of ints into longs. */
    public long[] mixLongs(int[] values)
    {
        // Three ints of state (s, s1, s2) carry across elements, so each output can depend on
        // every earlier input as well as on the current one.
        int s = seed;
        int s1 = Integer.reverse(s) ^ 0x0BFD2D7A;
        int s2 = 201141626;
        // At most 32 elements are read. A null or empty array gives a zero-length result.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++)
        {
            int v = values[i];

            s2 += (Integer.lowestOneBit(s1) ^ s) + (s ^ s);
            int rot = s2 & 31;
            int d = s1 - Integer.rotateLeft(s1, rot);
            int z = d + s2;
            s = (z * 413) - (s2 ^ v);
            s1 = d ^ ((z * 313) ^ (Integer.lowestOneBit(s2) ^ s2));

            // mode is masked to 0..3, so exactly one of the four extra updates runs for each
            // element.
            int mode = (Integer.reverse(s1) ^ s1) & 3;
            switch (mode)
            {
                case 0:
                    s = Integer.rotateRight(s2, seed & 31) ^ v + s ^ s;
                    break;
                case 1:
                    s1 += s1 - s + (s1 + s1) * 807;
                    break;
                case 2:
                    s2 += (s1 | s2) ^ (s1 & 0x128) ^ (Integer.reverse(s2) ^ s);
                    break;
                case 3:
                    s1 = (s | s1) ^ (s & 0x275);
                    break;
            }

            // part puts s2 unsigned in the low 32 bits and a rotated mix of the state in the high
            // 32 bits.
            long part = (s2 & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(s2, 17) ^ s ^ s1) << 32);
            // acc is a running XOR, so out[i] equals part 0 ^ ... ^ part i. XOR-ing neighbours,
            // out[i] ^ out[i-1], recovers the single part for element i.
            acc = acc ^ part;
            out[i] = acc;
        }
        return out;
    }

    /** Simple histogram. */
    public int[] histogram(String text)
    {
        // A null string is handled like an empty one, which returns 14 zero bins.
        String safe = text == null ? "" : text;
        int s = seed;
        int seed2 = Integer.bitCount(s) ^ 0x0BFD2FEB;
        int seed3 = 201142251;
        // Only the first 64 characters are counted. The state advances once per character, so the
        // bin picked for position i depends on the positions before it.
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < limit; i++)
        {
            char c = safe.charAt(i);
            int shift = s & 31;
            int x = seed3 + (seed3 << shift) - (s * seed2 ^ (seed2 ^ seed2));
            s = Integer.rotateLeft(seed2, shift) ^ (s >>> (x & 31));
            s = (s & 0x287) ^ (s | s);
            seed2 = (x & 0x131) ^ x;
            seed3 = x + (seed2 * x ^ seed2 - s);
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder below is never
            // negative. For example, idx 31 lands in slot 31 % 14 = 3.
            int idx = (Integer.rotateLeft(seed3, 9) - seed2 ^ s) & 0x7FFFFFFF;
            int slot = idx % bins.length;
            // Each counted character adds 1 to 4 to one bin, so for n characters the bins sum to
            // between n and 4n.
            bins[slot] += 1 + (seed2 & 3);
        }
        return bins;
    }

    /** Split text into chunks. */
    public List<String> splitChunks(String text)
    {
        String safe = text == null ? "" : text;
        int s = seed;
        int seed2 = 0x0BFD2D38 ^ Integer.reverse(s);
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Each character is appended before the cut test, so no chunk is empty. The chunks joined
        // in order give back the first min(length, 64) characters.
        for (int i = 0; i < limit; i++)
        {
            char c = safe.charAt(i);
            // seed3 mixes in the current character, so chunk boundaries depend on the text as well
            // as on seed.
            int seed3 = Integer.rotateLeft(seed2, c & 31) + (seed2 + c);
            // Three passes with t = 2, 1, 0. Each pass either lowers s or rotates seed3 right by t
            // bits, and the comparison with s is signed.
            for (int t = 2; t >= 0; t--)
            {
                if ((Integer.bitCount(seed3) ^ seed3) >= s)
                {
                    s -= seed2 - c;
                }
                else
                {
                    seed3 = Integer.rotateRight(seed3, t & 31);
                }
            }
            int shift = seed2 & 31;
            int mixed = (seed2 ^ seed3) + (seed3 >>> shift) - (seed2 - seed2);
            Integer.rotateRight(s, mixed & 31);
            for (int j = 0; j < 4; j++)
            {
                s = s - Integer.rotateLeft(mixed, shift);
            }
            int tail = mixed + seed2 - Integer.rotateRight(mixed, s & 31);
            seed2 = seed2 + (s ^ seed2);
            sb.append(c);

            int flag = Integer.rotateLeft(tail, 1) ^ s ^ seed2;
            // The chunk is closed after the current character when the low bit of flag is 0.
            if ((flag & 1) == 0)
            {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last partial chunk. If the final character caused a cut, sb is already empty
        // and nothing more is added.
        if (sb.length() > 0)
        {
            out.add(sb.toString());
        }
        return out;
    }

    /** Result ints from input ints. */
    public int[] mixInts(int[] values)
    {
        // The state carries across elements, and v enters through the OR at the update of s, so
        // each output can depend on all earlier inputs.
        int s = seed;
        int s1 = Integer.bitCount(s) ^ 0x0BFD2E3F;
        int s2 = 201141823;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = values[i];
            int y = s ^ (Integer.reverse(s2) ^ s1) ^ s2 - s2 - (Integer.lowestOneBit(s1) ^ s2);
            s = y ^ ((v | y) ^ (y & 0x2A9));
            s1 = s1 ^ ((s2 + s) * 797);
            s2 = s2 + (s2 ^ s) + Integer.rotateRight(s1, s & 31);
            // Two extra rounds fold seed back into s2 after the value has been absorbed.
            for (int k = 0; k < 2; k++)
            {
                s2 = s2 + (seed ^ s2) ^ (((s1 | s) ^ (s1 & 0x278)) - (s1 >>> (s1 & 31)));
            }
            // The expression parses as (rotateLeft(s2, 31) + s1) ^ s, because + binds tighter than
            // ^.
            out[i] = Integer.rotateLeft(s2, 31) + s1 ^ s;
        }
        return out;
    }

    /** Scramble a string. */
    public String scrambleString(String text)
    {
        String safe = text == null ? "" : text;
        int s = seed;
        int s1 = Integer.reverseBytes(s) ^ 0x0BFD2E32;
        int s2 = 201141810;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        // Reads the capped prefix from its end, so "abc" is consumed as c, b, a. The first output
        // character comes from the last input character read.
        for (int i = 0; i < len; i++)
        {
            char c = safe.charAt(len - 1 - i);
            int x = s & 0x322 ^ (c | s);
            int r = Integer.reverse(x) ^ x;
            s = x ^ r + (s1 >>> (seed & 31)) ^ (s2 << (s1 & 31)) + (s1 ^ s2);
            // mode is 0..3, and values 2 and 3 both take the default branch.
            int mode = ((s + s1) * 251) & 3;
            switch (mode)
            {
                case 0:
                    s2 = (s2 + s) * 393 ^ s2 << (seed & 31);
                    break;
                case 1:
                    s2 += s1 - s ^ (s2 ^ s);
                    break;
                default:
                    s = s - seed * s2;
                    break;
            }
            int value = Integer.rotateLeft(s2, 23) ^ s ^ s1;
            // value & 63 is 0..63, so each output character is in 32..95, from space to
            // underscore. A low six-bit value of 1 gives '!'. The output has exactly one character
            // per character read.
            int ch = (value & 63) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /** Split reversed text into tokens. */
    public String[] splitStrings(String text)
    {
        String safe = text == null ? "" : text;
        int s = seed;
        int s1 = Integer.reverse(s) ^ 0x0BFD2CCE;
        int s2 = 201141454;
        int len = Math.min(safe.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            // Text is walked back to front over the first 64 characters. Joining the tokens gives
            // that prefix reversed: "abc" yields tokens that join to "cba".
            char c = safe.charAt(len - 1 - i);
            int t = s + (s2 + seed - (s - seed)) + (seed + s2 ^ (s2 + s2) * 319);
            for (int k = 0; k < 1; k++)
            {
                s1 = ((t ^ k) == t) ? (s2 ^ k) : (s1 - (t >>> (s2 & 31)));
            }
            s = t ^ (t + s1) * 91 - Integer.rotateLeft(t, s2 & 31);
            s2 = s1 + s;
            sb.append(c);
            int flag = Integer.rotateLeft(s2, 25) ^ s ^ s1;
            // Cuts after the current character when the low three bits of flag are all zero.
            if ((flag & 7) == 0)
            {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
        {
            tokens.add(sb.toString());
        }
        // Returns an empty array, not null, for null or empty text.
        return tokens.toArray(new String[tokens.size()]);
    }

    /** Map new key => input value. */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix)
    {
        int s = seed;
        int s1 = Integer.bitCount(s) ^ 0x0BFD2E0C;
        int s2 = 201141772;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as empty.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet())
        {
            // String.valueOf turns a null key or value into the text "null", which is then hashed
            // and written like any other string.
            String key = String.valueOf(entry.getKey());
            // Only the key's hashCode enters the mix. The state carries from entry to entry, so a
            // key's tag can depend on where it falls in the input map's iteration order.
            int h = key.hashCode();
            int prod = s * s1;
            int t = s2 - prod * prod;
            s1 = Integer.rotateRight(prod, h & 31) + prod;
            s = (seed | s1) ^ s1 & 31;
            for (int k = 0; k < 2; k++)
            {
                if (((s1 | s) ^ s1 & 0x3D6) <= s)
                {
                    t -= (s | h) ^ s & 0xDF;
                }
                else
                {
                    s ^= (s + s1) * 39 - Integer.rotateLeft(t, t & 31);
                }
            }
            // mode is the low two bits of s1 * t; values 2 and 3 share the default branch.
            int m = s1 * t;
            int mode = m & 3;
            switch (mode)
            {
                case 0:
                    t -= t - t;
                    break;
                case 1:
                    t += s + s;
                    break;
                default:
                    s = (t + s1) * 657 ^ m;
                    break;
            }
            s2 = t ^ Integer.rotateLeft(s1, seed & 31) - (t >> (s & 31));
            int tag = Integer.rotateLeft(s2, 28) - s1 ^ s;
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // so -1 gives "ffffffff" and 10 gives "a".
            String newKey = p + key + Integer.toHexString(tag);
            // LinkedHashMap keeps insertion order. If two entries produce the same new key, the
            // later value replaces the earlier one and the map has fewer entries than the input.
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Digest over a 2D matrix. */
    public long matrixChecksum(int[][] matrix)
    {
        int seed2 = seed;
        int acc = 0x0BFD2DB2 ^ Integer.bitCount(seed2);
        int salt = 201141682;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rowCount; r++)
        {
            int[] row = matrix[r];
            if (row == null) continue;
            int colCount = Math.min(row.length, 16);
            for (int c = 0; c < colCount; c++)
            {
                // Within each row, columns are read right to left over the first 16 positions, so
                // index 15 (or the last index) comes first. Null rows are skipped.
                int v = row[(colCount - 1 - c)];
                int mix = Integer.rotateRight(acc, seed2 & 31);
                // Signed comparison of the rotated accumulator with the cell picks which update
                // runs.
                if (mix < v)
                {
                    seed2 += (seed2 | seed2) ^ (seed2 & 0x19E);
                    acc = (acc ^ Integer.lowestOneBit(salt)) + (acc - acc);
                }
                else
                {
                    seed2 = seed2 ^ (0x0BFD2DB2 ^ seed2);
                }
                int sum = salt + seed2;
                acc = (acc - sum * 395 >> 18 ^ (0x0BFD2DB2 ^ seed2)) - (v + seed2 ^ sum * 783);
            }
        }
        long hi = (long) (Integer.rotateLeft(salt, 9) ^ seed2 ^ acc) << 32;
        // The low half is salt masked to unsigned, so it never sign-extends over the mixed high
        // word.
        return hi ^ (salt & 0xFFFFFFFFL);
    }

    /**
     * Maps one int to another under seed. value enters at the start, as the five-bit amount z, in
     * case 2 of the switch and in the final products.
     */
    public int mixInt(int value)
    {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x0BFD2FEF;
        // z is value's low five bits (0..31) and serves as both a rotation and a shift distance.
        int z = value & 31;
        int u;
        // Compares a rotated constant with its unrotated self as signed ints, so which branch runs
        // depends only on z.
        if (Integer.rotateLeft(201142255, z) >= 201142255)
        {
            u = x + y ^ Integer.rotateLeft(x, 15);
            y += y + y ^ y >> (seed & 31);
        }
        else
        {
            u = 201142255 - (-1745387520 + (y ^ y));
        }
        int v = y - (y << z ^ (x + x) * 773);
        int w = x + (x + u) * 889;
        // code is the low two bits of a rotation, 0..3, and 3 takes the default branch.
        int code = Integer.rotateLeft(w, v & 31) & 3;
        switch (code)
        {
            case 0:
                u += v << (seed & 31) ^ (v + u) * 267;
                break;
            case 1:
                w = seed + v;
                break;
            case 2:
                v -= (w ^ value) - (u + value);
                break;
            default:
                u -= u + u;
                break;
        }
        int t = u - (w * value - v * v) + (value + w) * 175;
        int combined = Integer.rotateLeft(seed * t ^ t * w, 29);
        return combined ^ w ^ v;
    }

    /**
     * Each match overwrites idx, so the result is the highest index whose mix equals target. It is
     * -1 when nothing matches or values is null or empty.
     */
    public int indexOfMatch(int[] values, int target)
    {
        // target is folded into the starting state, so which position matches depends on target as
        // well as on the array.
        int seedLocal = seed ^ target;
        int x = Integer.reverse(seedLocal) ^ 0x0bfd2e5f;
        int y = 201141855;
        // Elements past index 31 are never tested.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++)
        {
            int cur = values[i];
            int m = seedLocal + (y * x ^ Integer.rotateRight(y, cur & 31));
            int t = m + ((y | m) ^ (y & 0xA6));
            seedLocal = t + ((Integer.lowestOneBit(cur) ^ t) + (Integer.lowestOneBit(cur) ^ t));
            Integer.rotateLeft(y, y & 31);
            for (int k = 0; k < 2; k++)
            {
                x += (x ^ seedLocal) - (x >>> (seed & 31));
            }
            x = x - (y * y);
            int score = (((x | seedLocal) ^ (x & 0x28C)) & 0x3);
            // score is masked to 0..3, and the default branch handles 3.
            switch (score)
            {
                case 0:
                    y = (x + x) * 739 + (x + seedLocal) * 251;
                    break;
                case 1:
                    y = y ^ (Integer.highestOneBit(cur) ^ x);
                    break;
                case 2:
                    seedLocal = seedLocal - (Integer.bitCount(seedLocal) ^ y);
                    break;
                default:
                    y = y - (seed ^ y);
                    break;
            }
            int mix = Integer.rotateLeft(y, 23) ^ seedLocal ^ x;
            if (mix == target)
            {
                idx = i;
            }
        }
        return idx;
    }

    public double[] mixDoubles(double[] values)
    {
        int s = seed;
        int s1 = Integer.bitCount(s) ^ 0x0BFD2CB4;
        int s2 = 201141428;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++)
        {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Only their low five
            // bits are used later, as a shift.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = s2 - (s2 + s2) * 5;
            int q = s1 + s * s1;
            Integer.rotateLeft(p, q & 31);
            for (int k = 0; k < 2; k++)
            {
                q = s - s;
            }
            int shift = bits & 31;
            s1 = q - (p - p - (p >>> shift));
            s2 = (seed | s) ^ s & 0x357 ^ s1 << shift;
            // The masked value is 0..127, so factor1 is between 1 and 128.
            double factor1 = 1.0D + ((Integer.rotateLeft(s2, 25) ^ s ^ s1) & 127);
            // The divisor is at least 1. Converting s1 to double before Math.abs avoids the int
            // overflow of Math.abs(Integer.MIN_VALUE). NaN stays NaN, and infinities and signed
            // zeros keep their sign because both factors are positive. Example: 2.0 with factor 3
            // and s1 = -5 gives 2 * 3 / 6 = 1.0.
            out[i] = values[i] * factor1 / (1.0D + Math.abs((double) s1));
        }
        return out;
    }

    public String[] splitTokens(String text)
    {
        String safe = text == null ? "" : text;
        int s = seed;
        int s1 = Integer.bitCount(s) ^ 0x0BFD2FBB;
        int s2 = 201142203;
        // Characters are read front to back, up to 64.
        int len = Math.min(safe.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char c = safe.charAt(i);
            int r = s2 + Integer.rotateRight(s1, s1 & 31);
            Integer.bitCount(seed);
            // Four rounds add a shifted copy of r into s1. Because r does not change inside the
            // loop, each round adds the same amount.
            for (int k = 0; k < 4; k++)
            {
                s1 += r << (r & 31) ^ (s ^ s);
            }
            s1 += (s1 >>> (r & 31)) - (Integer.bitCount(s1) ^ r);
            s ^= (seed | s) ^ s & 31;
            int q = Integer.reverse(r) ^ s;
            s2 = r - (q + s1 * seed) + (s1 >> (seed & 31) ^ s1 - s1);
            sb.append(c);
            int flag = (Integer.rotateLeft(s2, 20) - s1) ^ s;
            // flag & 6 tests bits 1 and 2 only. A cut happens when both are zero, whatever bit 0
            // is.
            if ((flag & 6) == 0)
            {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
        {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Folds up to 32 longs into one 64-bit digest by carrying three ints of state across elements.
     */
    public long digestLongs(long[] values)
    {
        int s = seed;
        int s1 = Integer.bitCount(s) ^ 0x0BFD2C9B;
        int s2 = 201141403;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = values[i];
            // Folds the 64-bit value to 32 bits by XOR-ing its halves; for example,
            // 0x0000000100000002L gives 1 ^ 2 = 3.
            int bits = (int) (v ^ (v >>> 32));
            int t = s2 + (((s1 | seed) ^ (s1 & 0x1C1)) - (s2 + seed) * 437);
            int u = s1 ^ s;
            // Dispatches on the low two bits of s1 ^ s, and case 3 takes the default branch.
            switch (u & 3)
            {
                case 0:
                    s -= (t + t) * 333 + Integer.rotateRight(s1, seed & 31);
                    break;
                case 1:
                    s = u;
                    break;
                case 2:
                    s ^= t + bits;
                    break;
                default:
                    t -= t - seed;
                    break;
            }
            int w = (t ^ t) - ((s1 | s) ^ (s & 0x7D));
            for (int k = 3; k >= 0; k--)
            {
                t += s + t;
                s -= s >>> (k & 31);
            }
            s1 = w - (seed + w) * 439;
            // Arithmetic right shift by the folded value's low five bits keeps t's sign in s2.
            s2 = t >> (bits & 31);
        }
        long hi = (long) (Integer.rotateLeft(s2, 10) + s1 ^ s) << 32;
        // The high half mixes s2, s1 and s. The low half is s2 masked to unsigned so it does not
        // sign-extend.
        return hi ^ (s2 & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints through a gcd of seed-adjusted magnitudes, then XORs in a mix of the
     * intermediate values.
     */
    public long gcdHash(int a, int b)
    {
        int x = a ^ b ^ seed;
        int y = 0x0BFD2DAC ^ Integer.bitCount(x);
        int z = 201141676 - ((0x0BFD2DAC | x) ^ 384) - (y * seed - (Integer.bitCount(seed) ^ y));
        int m = y + Integer.rotateRight((z - z == 7) ? x + (((x | a) ^ (x & 833)) - (Integer.bitCount(x) ^ x)) : (x - (Integer.lowestOneBit(1) ^ z)), y & 31);
        int w = (z + a) * 427;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing. Adding a byte
        // of w plus 1 makes A at least 1. B is built the same way from z, so the loop never
        // divides by zero.
        long A = Math.abs((long) a) + ((long) (w & 255)) + 1;
        long B = Math.abs((long) b) + ((long) (z & 255)) + 1;
        long v = A;
        // Euclid's algorithm: when B reaches 0, v holds gcd(A, B). For A = 12 and B = 8 the pairs
        // run (12,8), (8,4), (4,0), leaving v = 4.
        while (B != 0)
        {
            long temp = v;
            v = B;
            B = temp % B;
        }
        int mix = w ^ Integer.rotateLeft(z, 8) ^ m;
        // mix is an int and is sign-extended when combined with the long, so a negative mix flips
        // all 32 high bits of the gcd.
        return v ^ mix;
    }

    /**
     * Like indexOfMatch, each match overwrites idx, so the highest matching index is returned, or
     * -1 when none matches.
     */
    public int lastIndexOfMatch(int[] values, int target)
    {
        int x = seed ^ target;
        Integer.reverse(x);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int z = 201141756;
        int idx = -1;
        for (int i = 0; i < len; i++)
        {
            int val = values[i];
            int m = x * x + Integer.rotateRight(x, seed & 31);
            for (int k = 0; k < 3; k++)
            {
                z -= m * x;
            }
            int sum = x + z;
            int p = sum * 853;
            int y = z + (sum * 171 - (x - seed));
            // y ^ p differs from y exactly when p is non-zero, so the else branch runs only when
            // sum * 853 wraps to 0.
            if ((y ^ p) != y)
            {
                int temp = y + (x ^ val);
                y = temp + (Integer.highestOneBit(val) ^ temp);
            }
            else
            {
                x = (Integer.lowestOneBit(val) ^ p) - (Integer.reverse(p) ^ y);
            }
            z = y - (val ^ x ^ Integer.rotateRight(p, val & 31));
            int mix = Integer.rotateLeft(z, 15) ^ x ^ p;
            if (mix == target)
            {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * First derives one int per input, then sorts the derived values, not the inputs, ascending
     * or, with desc set, descending.
     */
    public int[] sortInts(int[] values, boolean desc)
    {
        int x = 0x0BFD2F4E ^ Integer.bitCount(seed);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = values[i];
            int p = (x + v) * 189;
            int q = p ^ Integer.rotateLeft(p, x & 31);
            // Only the first element sees the seed-derived x. x is reset to a fixed value after
            // each element, so later outputs depend only on their own input and seed.
            if ((x ^ v) >= v)
            {
                q += x & 0x1E8 ^ (x | x);
            }
            else
            {
                Integer.rotateRight(201142094, seed & 31);
            }
            int y = q + ((seed + q) * 333 ^ 201142094 - q);
            out[i] = Integer.rotateLeft(201142094, 10) - 70575052 ^ y;
            x = -70575052;
        }
        // Selection sort moves the smallest (or largest) remaining value into position i on each
        // pass. With at most 32 elements, the quadratic cost is at most 496 comparisons.
        for (int i = 0; i < n; i++)
        {
            int best = i;
            for (int j = i + 1; j < n; j++)
            {
                // The comparison is strict, so among equal extremes the first one found stays as
                // best. The sort is not stable, but equal ints are indistinguishable anyway.
                boolean better = desc ? out[j] > out[best] : out[j] < out[best];
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    public List<Long> hashSequence(int len)
    {
        // The unclamped len seeds x, so len 64 and len 100 both give 64 values but start from
        // different states.
        int x = seed ^ len;
        int y = 0xBFD2F4C ^ Integer.reverse(x);
        List<Long> hashes = new ArrayList<>();
        // The count is clamped to 0..64, so a negative len gives an empty list.
        int n = Math.min(64, Math.max(0, len));
        for (int i = 0; i < n; i++)
        {
            // idx counts down from n-1 to 0 and is mixed into x on each step.
            int idx = n - 1 - i;
            x = x ^ ((idx | y) ^ (y & 9));
            int s = seed + x;
            if (Integer.rotateLeft(x, x & 31) > y)
            {
                s = s - (x * x);
            }
            else
            {
                y = y - (((seed | y) ^ (y & 0x1FE)));
            }
            y = y + ((x + s) * 475);
            int low = s;
            s = Integer.rotateLeft(s, 25);

            int tag = y + s ^ x;
            long v = (long) tag;
            // The high half is tag, sign-extended before the shift moves it up. The low half is s
            // before its 25-bit rotation, masked so it does not sign-extend.
            long value = (v << 32) ^ (low & 0xFFFFFFFFL);
            hashes.add(value);
        }
        return hashes;
    }

    public int[] charBuckets(String text)
    {
        String safe = text == null ? "" : text;
        int s = seed;
        int s1 = Integer.reverseBytes(s) ^ 0x0BFD2CD6;
        int len = Math.min(safe.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < len; i++)
        {
            char c = safe.charAt(i);
            int shift = c & 31;
            // The case depends only on the character's low five bits, used as a shift into a fixed
            // constant.
            switch ((201141462 >>> shift) & 3)
            {
                case 0:
                    s1 = s1 ^ (0x0BFD2CD6 ^ s);
                    break;
                case 1:
                    s = s - ((s1 ^ 0x0BFD2CD6) + 413757940);
                    break;
                case 2:
                    s = s + ((s1 << 22) - (s1 - 201141462));
                    break;
                default:
                    s = s - ((s1 + c) * 949 - (s1 - seed));
                    break;
            }
            int m = (s + seed) * 419;
            s1 = s1 ^ (m * s1 ^ (0x0BFD2CD6 ^ c));
            s = (m ^ Integer.bitCount(c)) + Integer.rotateRight(s1, shift);
            // Clearing the sign bit keeps idx % 11 in 0..10.
            int idx = (Integer.rotateLeft(201141462, 9) ^ s ^ s1) & 0x7FFFFFFF;
            int slot = idx % bins.length;
            // Each character adds 1 to 4, taken from s1's low two bits.
            bins[slot] += 1 + (s1 & 3);
        }
        return bins;
    }

    public List<String> splitWords(String text)
    {
        String safe = text == null ? "" : text;
        int s = seed;
        int s1 = 0x0BFD2EC3 ^ Integer.reverseBytes(s);
        int s2 = 201141955;
        int len = Math.min(safe.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            char c = safe.charAt(i);
            s2 = s2 + (Integer.reverseBytes(s2) ^ s);
            Integer.reverseBytes(c);
            for (int k = 0; k < 2; k++)
            {
                s1 -= s1 ^ s2;
            }
            int t = s + (seed + s1);
            // The product can wrap around, and the signed comparison with t picks which update
            // runs.
            if ((s1 + c) * 841 < t)
            {
                s = t - (s2 - s2 + Integer.rotateRight(s1, t & 31));
                s2 ^= (s1 | s2) ^ s1 & 0x229;
            }
            else
            {
                s = t ^ Integer.bitCount(t);
            }
            s1 += Integer.rotateRight(s1, s1 & 31);
            sb.append(c);
            // flag is 0 or 4, so the word ends after this character when bit 2 of the mix is
            // clear. Joining the words gives back the capped prefix.
            int flag = (Integer.rotateLeft(s2, 3) ^ s ^ s1) & 4;
            if (flag == 0)
            {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0)
        {
            words.add(sb.toString());
        }
        return words;
    }

    /**
     * Uses the same folding idea as digestLongs but with its own update rules. For arrays longer
     * than 32, only the first 32 elements count, read from index n-1 down to 0.
     */
    public long digestLongsReverse(long[] values)
    {
        int s = seed;
        int s1 = 0x0BFD2C8F ^ Integer.reverseBytes(s);
        int s2 = 201141391;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++)
        {
            long v = values[n - 1 - i];
            // Folds the long to 32 bits by XOR-ing its high and low words.
            int bits = (int) (v ^ (v >>> 32));
            s1 = s1 - ((seed + s1) * 827 + s1 * bits);
            s2 = s2 - s ^ (s2 + bits);
            // The low two bits of s2 * s1 pick the update, and 3 takes the default branch.
            int mode = (s2 * s1) & 3;
            switch (mode)
            {
                case 0:
                    s1 = s1 - (s + s2);
                    break;
                case 1:
                    s2 = s2 - ((s1 ^ s2) + (bits + s2));
                    break;
                case 2:
                    s -= Integer.rotateLeft(s2, s & 31) ^ (s1 ^ s2);
                    break;
                default:
                    s = (s + s1) * 175 + (s1 >> (s1 & 31));
                    break;
            }
            int t = s ^ s1;
            s += t - t;
        }
        long hi = (long) (Integer.rotateLeft(s2, 23) + s1 ^ s) << 32;
        // The high half combines rotated s2 with s1 and s, and the low half is s2 as unsigned.
        return hi ^ (s2 & 0xFFFFFFFFL);
    }

    /**
     * Appends a hex tag to prefix + key, like hashKeys. Here the key's hashCode only steers which
     * of three updates runs, and the state carries across entries in iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix)
    {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x0BFD2FEC;
        int z = 201142252;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before any state is used. A null prefix becomes empty.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            z = z + ((Integer.lowestOneBit(x) ^ z) + (Integer.lowestOneBit(seed) ^ x));
            y = y ^ z;
            int t = x ^ (z + y);
            x = t + (((t | z) ^ (t & 19)) - (y ^ z));
            z = z ^ ((((y | z) ^ (y & 906)) ^ (x - seed)));
            // Cases 2 and 3 both take the default branch.
            switch (((h | z) ^ (z & 218)) & 3)
            {
                case 0:
                    y = (Integer.bitCount(x) ^ z);
                    break;
                case 1:
                    x = x ^ (Integer.rotateRight(x, seed & 31) + (Integer.lowestOneBit(seed) ^ y));
                    break;
                default:
                    z = (x - seed) - (Integer.bitCount(y) ^ y);
                    break;
            }
            int tag = Integer.rotateLeft(z, 5) - y ^ x;
            String newKey = p + key + Integer.toHexString(tag);
            // Equal new keys collapse in the LinkedHashMap, with the later value kept.
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public long[] mixIntsCumulative(int[] values)
    {
        int x = seed;
        int y = 0x0BFD2F17 ^ Integer.reverseBytes(x);
        int z = 201142039;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++)
        {
            int val = values[i];
            // Four rounds: when y + z equals the round number, z is scrambled with the value;
            // otherwise y is rotate-added to itself.
            for (int k = 0; k < 4; k++)
            {
                if ((y + z) == k)
                {
                    int shift = val & 31;
                    z = z ^ ((y >>> shift) + Integer.rotateLeft(z, shift));
                }
                else
                {
                    y = y + Integer.rotateRight(y, z & 31);
                }
            }
            int m = z ^ z * val + (z << (val & 31));
            y = Integer.rotateLeft(m, y & 31) + (y + m) * 371;
            int t = x + Integer.rotateLeft(y, seed & 31);
            // Four rounds either subtract seed * y from t or rotate y using t's low five bits,
            // chosen by a signed comparison.
            for (int k = 0; k < 4; k++)
            {
                if ((Integer.reverseBytes(seed) ^ y) < t)
                {
                    t -= seed * y;
                }
                else
                {
                    int shift = t & 31;
                    y = Integer.rotateLeft(y, shift) + (t >> shift);
                }
            }
            z = m ^ ((val + t) * 343 ^ (t + m) * 603);
            x = (t & 0x282) ^ (t | t);
            // acc is a wrapping running sum, not an XOR, so out[i] - out[i-1] (mod 2^64) recovers
            // element i's part. By precedence the part is (high word << 32) ^ (z & 0xFFFFFFFFL).
            acc += (long) (Integer.rotateLeft(z, 1) - y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public Map<String, String> prefixKeysChecksum(Map<String, String> input, String prefix)
    {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x0BFD2CB3;
        int z = 201141427;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        // Each entry's tag comes from state carried over from earlier entries, plus the key's
        // hashCode, which enters z and the three-round loop.
        for (Map.Entry<String, String> entry : input.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int m = (y + seed) * 665 ^ (x + y) * 395;
            int q = z * m ^ (x + x) * 785;
            x -= Integer.highestOneBit(q) ^ x ^ q - x;
            y = m ^ x - x;
            int shift = x & 31;
            z = q + (((q | h) ^ (q & 0x254)) + (q >> shift));
            Integer.rotateRight(z, y & 31);
            Integer.rotateRight(y, shift);
            for (int k = 0; k < 4; k++)
            {
                // Parses as z ^= (z - z) ^ (z + z), that is z ^= 2 * z, repeated four times.
                z ^= z - z ^ z + z;
            }
            // Three rounds with k = 3, 2, 1. k scales how much x is taken from y.
            for (int k = 3; k > 0; k--)
            {
                z -= x * h ^ x >>> (h & 31);
                y ^= (Integer.reverseBytes(seed) ^ y) - x * k;
            }

            int tag = Integer.rotateLeft(z, 18) ^ x ^ y;
            String newKey = p + key + Integer.toHexString(tag);
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int[] wordBuckets(String text)
    {
        String safe = text == null ? "" : text;
        int s = seed;
        Integer.reverse(s);
        int len = Math.min(safe.length(), 64);
        int[] bins = new int[9];
        int s2 = 201141781;
        for (int i = 0; i < len; i++)
        {
            // Reads the first 64 characters back to front into 9 bins.
            char c = safe.charAt(len - 1 - i);
            s += seed + s2;
            int rr = Integer.rotateRight(s2, c & 31);
            int t = rr - (rr * seed + ((s2 | s2) ^ s2 & 0xA1));

            // The shift count is s's own low five bits, and & 3 keeps the case in 0..3.
            switch (s << (s & 31) & 3)
            {
                case 0:
                    s2 ^= ((seed | t) ^ t & 0x245) - Integer.rotateLeft(t, s2 & 31);
                    break;
                case 1:
                    s -= (Integer.highestOneBit(t) ^ s2) + (t - t);
                    break;
                case 2:
                    s2 += t + s2;
                    break;
                default:
                    t ^= ((s | s) ^ s & 0x57) + (Integer.highestOneBit(s2) ^ t);
                    break;
            }

            int x = (Integer.rotateLeft(s2, 21) + t) ^ s;
            int idx = x & 0x7FFFFFFF;
            // Clearing the sign bit keeps the bin index in 0..8. Each character adds 1 to 4.
            bins[idx % bins.length] += 1 + (t & 3);
        }
        return bins;
    }

    /**
     * a and b first enter symmetrically through a ^ b ^ seed, but a is used alone later, so
     * swapping the arguments can change the result.
     */
    public int combinePair(int a, int b)
    {
        int x = b ^ a ^ seed;
        int s = Integer.reverseBytes(x) ^ 0x0BFD2CDD;
        int z = 201141469;
        // Three rounds feed a into z and z into x before the mode is chosen.
        for (int k = 0; k < 3; k++)
        {
            z = z + (((z | a) ^ (z & 0x225)) - (z + s) * 587);
            x = x - ((x ^ z) - (x + x) * 303);
        }
        int y = s ^ (x ^ x);
        int mode = Integer.rotateRight(x, z & 31) & 3;
        switch (mode)
        {
            case 0:
                z = (z + z + z);
                break;
            case 1:
                y = (y ^ Integer.lowestOneBit(z)) - Integer.rotateLeft(z, x & 31);
                break;
            case 2:
                y = y + ((z ^ a) - (z + y) * 501);
                break;
            default:
                z = z - ((z >>> (y & 31)) - (x + y));
                break;
        }

        int t = Integer.rotateRight(y, y & 31);
        int u = z - (t ^ z + seed);
        int v = y + ((x ^ seed) - (u - a));
        int w = u + ((v ^ a) - a * v);
        int m = (Integer.reverse(seed) ^ w) - (v ^ Integer.reverseBytes(x));
        return x ^ Integer.rotateLeft(w, 14) - m;
    }

    /**
     * Passes value through the mix method of a new Mixer, then applies seed-dependent rounds to
     * that result.
     */
    public int remixInt(int value)
    {
        int x = new Mixer().mix(value) ^ seed;
        int y = 201141448;
        int z = Integer.reverseBytes(x) ^ 0x0BFD2CC8;
        int w = 201141448 - z ^ (Integer.bitCount(z) ^ x);
        int shift = w & 31;
        Integer.reverse(201141448);
        for (int k = 0; k < 3; k++)
        {
            x -= w - 201141448 - Integer.rotateRight(x, shift);
        }
        int u = x ^ 0x0BFD2C80;
        int p = u + ((u | w) ^ u & 0x347);
        int q = (w ^ seed) + 993562800;
        // Rounds run for k = 2, 1, 0. The first branch runs unless the wrapped product p * y
        // equals k exactly.
        for (int k = 2; k >= 0; k--)
        {
            if (p * y != k)
            {
                p += Integer.rotateLeft(q, y & 31);
            }
            else
            {
                y += Integer.rotateLeft(p, seed & 31);
            }
        }
        return p ^ Integer.rotateLeft(y, 21) ^ q;
    }

    public int[] tripleBuckets(String text)
    {
        String safe = text == null ? "" : text;
        int s = seed;
        int s1 = Integer.reverseBytes(s) ^ 0x0BFD2F8A;
        int s2 = 201142154;
        int len = Math.min(safe.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < len; i++)
        {
            // Reads the capped prefix from its end and adds 1 to 4 to one of three bins per
            // character.
            char c = safe.charAt(len - 1 - i);
            int t = s2 ^ s1 >>> (s2 & 31);
            int prod = s1 * c;
            int u = s1 + (prod ^ prod);
            int w;
            // Arithmetic shift of s by the character's low five bits, compared as signed ints with
            // the character code.
            if (s >> (c & 31) > c)
            {
                s = s * c + (u >> (t & 31));
                w = u + (t + u);
            }
            else
            {
                w = u - (u >>> (seed & 31));
            }
            s2 = t ^ (c + t) * 743;
            s1 = w - ((s | s2) ^ s & 0x200 ^ (Integer.highestOneBit(s2) ^ s));
            s -= s2 ^ s1;
            int idx = (Integer.rotateLeft(s2, 17) ^ s ^ s1) & 0x7FFFFFFF;
            // idx % 3 gives bins 0..2, so the three counts sum to between len and 4 * len.
            bins[idx % bins.length] += 1 + (s1 & 3);
        }
        return bins;
    }

    public int[] transformInts(int[] values)
    {
        int s = seed;
        int x = Integer.reverse(s) ^ 0x0BFD3052;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = values[i];
            int t = s + Integer.rotateLeft(x, 18);
            // There is no default branch: when the two low bits are 3, t passes through unchanged.
            switch ((Integer.highestOneBit(201142354) ^ t) & 3)
            {
                case 0:
                    t = -1758275004;
                    break;
                case 1:
                    t -= Integer.highestOneBit(v) ^ t;
                    break;
                case 2:
                    t -= Integer.rotateRight(t, t & 31);
                    break;
            }
            x = 0x0BFD3052 ^ t;
            int w = 201142354 + v;
            s = w - (((w | w) ^ w & 0x132) - Integer.rotateRight(x, v & 31));
            // Parses as (rotateLeft(constant, 1) + x) ^ s, because + binds tighter than ^.
            out[i] = Integer.rotateLeft(201142354, 1) + x ^ s;
        }
        return out;
    }

    public int mixPair(int a, int b)
    {
        int y = Integer.bitCount(b ^ a ^ seed) ^ 0x0BFD301B;
        int z = 201142299;
        int w = 201142299 << (seed & 31) ^ (Integer.highestOneBit(y) ^ 0x0BFD301B ^ (y ^ y));
        int q = w ^ 201142299 - w + y * y;
        int p = y + ((201142299 << (a & 31)) + (y >>> 27));
        // q is shifted left by its own low five bits. The branch runs when the result is positive
        // and is skipped for zero or negative results.
        if (q << (q & 31) >= 1)
        {
            z = 201142299 + (a + q ^ (Integer.reverseBytes(seed) ^ q));
        }
        else
        {
            p += (seed + 201142299) * 315 + Integer.rotateRight(p, p & 31);
        }
        return Integer.rotateLeft(z, 17) ^ q ^ p;
    }

    public String encodeString(String text)
    {
        String safe = text == null ? "" : text;
        int s = seed;
        int s1 = Integer.reverseBytes(s) ^ 0x0BFD2DDF;
        int s2 = 201141727;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++)
        {
            // Reads the first 64 characters back to front and emits one character per input
            // character.
            char c = safe.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++)
            {
                s1 -= s2 ^ s2;
                s2 = s1 << (s1 & 31);
            }
            // Two shift amounts, of which only the low five bits are used, each XOR a shifted s1
            // into s.
            int[] shifts = new int[2];
            int t = Integer.lowestOneBit(seed) ^ s;
            s2 += Integer.rotateLeft(s, c & 31) - (t << (t & 31));
            s1 = t + s2 * s;
            shifts[0] = Integer.reverseBytes(s) ^ s2;
            shifts[1] = (s2 | s2) ^ s2 & 0x5C;
            for (int j = 0; j < 2; j++)
            {
                s ^= s1 >>> (shifts[j] & 31);
            }
            int value = Integer.rotateLeft(s2, 28) + s1 ^ s;
            // value & 63 plus 32 keeps each output character in 32..95.
            sb.append((char) ((value & 63) + 32));
        }
        return sb.toString();
    }

    public List<Long> longSequence(int count)
    {
        int x = seed ^ count;
        int y = Integer.bitCount(x) ^ 0x0BFD2CCF;
        int z = 201141455;
        List<Long> values = new ArrayList<>();
        // The count is clamped to 0..64, while the unclamped count seeds x.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++)
        {
            // idx runs from n-1 down to 0 and enters y and the rotation test.
            int idx = n - 1 - i;
            int t = z + (y + x) * 659 + (y - seed);
            y = (y ^ Integer.reverseBytes(idx)) + x * idx;
            z = t ^ Integer.bitCount(seed);
            if (Integer.rotateLeft(x, idx & 31) > x)
            {
                z -= Integer.rotateLeft(x, seed & 31);
                x ^= (x + z) * 197 - (seed ^ z);
            }
            else
            {
                x -= (y + x) * 953;
            }
            // The high half is the rotated mix, sign-extended then shifted up. The low half is z
            // masked to unsigned.
            long value = (long) (Integer.rotateLeft(z, 31) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
            values.add(value);
        }
        return values;
    }

    public int finalizeInt(int value)
    {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x0BFD2DF6;
        int z = 201141750;
        int acc = x - (y - value);
        int q = y ^ ((y + acc ^ ((y * y))));
        int sum = acc ^ q * value;
        sum = sum - (seed * q - (Integer.lowestOneBit(value) ^ sum));
        // Case 3 takes the default branch along with case 2.
        switch ((Integer.lowestOneBit(q) ^ 0x0BFD2DF6) & 3)
        {
            case 0:
                q = q - Integer.rotateRight(sum, q & 31);
                break;
            case 1:
                z = 0x0BFD2DF6 ^ ((q | value) ^ (q & 0x24)) - (seed + sum);
                break;
            default:
                q = q * sum ^ Integer.rotateRight(sum, sum & 31);
                break;
        }

        int k = 3;
        // Three rounds, k = 3, 2, 1. A signed comparison of bitCount(q) ^ sum with 27 picks
        // whether z or q is updated.
        while (k > 0)
        {
            if ((Integer.bitCount(q) ^ sum) <= 27)
            {
                z = z ^ q * z - (q + value) * 535;
            }
            else
            {
                q = q + (Integer.rotateRight(sum, z & 31) + ((sum | k) ^ (sum & 443)));
            }
            k--;
        }

        int hi = Integer.rotateLeft(z, 11) - q;
        // Combines the rotated z minus q with sum.
        return hi ^ sum;
    }

    /**
     * Maps one int to another under seed through one branch, three XOR rounds on x and a final
     * rotate.
     */
    public int foldInt(int value)
    {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x0BFD2DD7;
        int t = 0x0BFD2DD7 ^ y - value + (Integer.reverseBytes(value) ^ x);
        int w = t - t;
        if (y >> (w & 31) == x)
        {
            w += (x + y) * 9 + y * w;
        }
        else
        {
            y ^= (seed | w) ^ w & 0x13A ^ (y + x) * 571;
        }
        Integer.reverseBytes(x);
        for (int k = 0; k < 3; k++)
        {
            x ^= (w | w) ^ w & 0x39B;
        }
        // The inner rotation uses x's low five bits, and the outer rotation is a fixed 11.
        return Integer.rotateLeft(w + Integer.rotateLeft(y, x & 31), 11) ^ x ^ y;
    }
}
