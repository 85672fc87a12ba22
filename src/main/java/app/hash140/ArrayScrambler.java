/*
 * A collection of independent, deterministic integer-mixing routines over ints, longs, bytes,
 * doubles, strings, string arrays and maps. Each method seeds local state, acc and mix words from
 * the seed field and fixed constants. It then walks a capped prefix of its input: 32 elements, 64
 * characters, or 16 by 16 for a matrix. Each step runs shifts, rotations, overflowing
 * multiplications and branch choices, and writes a derived value per element or folds everything
 * into one result. No method assigns any field, so calls may come in any order. Apart from the
 * IntMixer3 call in hashInt, each result depends only on the arguments and the current seed. Null
 * arrays, strings and maps are treated as empty.
 */
package app.hash140;

import app.hash143.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ArrayScrambler
{
    public final long baseKey = 375286756L;
    /**
     * Public and mutable, and read by every method, so changing it changes every result.
     */
    public int seed = 440327;

/**
 * Output length is min(input length, 32). Each output byte depends on the bytes before it, because
 * acc and state carry over from one iteration to the next.
 */
public byte[] scrambleBytes(byte[] input, int key)
{
    int state = (key ^ seed);
    Integer.reverse(state);

    // A null input gives an empty array, and a 40-byte input gives a 32-byte output.
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    int acc = 375287056;

    for (int i = 0; i < n; i++)
    {
        // The byte is sign-extended, so bytes -128..-1 enter the arithmetic as negative ints.
        int b = input[i];
        // For a negative b, highestOneBit returns Integer.MIN_VALUE, because the sign bit is the
        // highest set bit.
        acc = (Integer.highestOneBit(b) ^ acc) - acc * b;
        int doubled = state + state;

        for (int k = 3; k > 0; k--)
        {
            Integer.bitCount(state);
            Integer.rotateLeft(doubled, b & 31);
            // The last pass runs with k = 1 and bitCount(0) is 0, so state leaves the loop equal
            // to acc. The earlier passes, with bitCount(2) and bitCount(1), are both overwritten.
            state = Integer.bitCount(k - 1) ^ acc;
        }

        int[] mix = new int[4];
        int z = acc ^ doubled;
        mix[0] = state - acc;
        mix[1] = state ^ acc;
        mix[2] = Integer.lowestOneBit(z) ^ acc;
        // The & binds tighter than ^, so this is (seed | acc) ^ (acc & 0x5b).
        mix[3] = (seed | acc) ^ acc & 0x5b;

        for (int k = 0; k < 4; k++)
            z ^= (mix[k] + z) * 39 + (z >>> (seed & 31));

        // The cast keeps only the low 8 bits of the mixed int.
        out[i] = (byte)(z ^ (Integer.rotateLeft(acc, 17) ^ state));
    }

    return out;
}

/**
 * Returns the last index whose derived value final1 equals target, not an index where arr[i]
 * itself equals target. The value at each index depends on every earlier element through state,
 * acc and mix.
 */
public int findLastMatchIndex(int[] arr, int target)
{
    int state = (seed ^ target);
    int mix = Integer.reverse(state) ^ 0x165e6f7b;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = 375287675;
    // Stays -1 for null or empty input, or when no derived value matches.
    int last = -1;

    for (int i = 0; i < n; i++)
    {
        int v = arr[i];

        Integer.rotateLeft(state, mix & 31);
        Integer.lowestOneBit(acc);

        for (int k = 0; k < 3; k++)
            state ^= seed * acc + ((mix | mix) ^ mix & 0x21f);

        // Addition binds tighter than ^, so this is (state + v) ^ acc.
        acc = state + v ^ acc;
        mix = acc + acc + Integer.rotateLeft(state, acc & 31);
        for (int k = 0; k < 3; k++)
        {
            acc -= Integer.rotateLeft(acc, v & 31);
            state ^= (acc + k) * 371 + (mix << (mix & 31));
        }

        int final1 = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        // Later matches overwrite earlier ones, so the highest matching index among the first 32
        // is returned.
        if (final1 == target) last = i;
    }

    return last;
}

/**
 * Builds one derived int per input element, up to 32 of them, and then orders those derived values
 * with a selection sort. The returned array is new, and arr is never written.
 */
public int[] selectionSortInts(int[] arr, boolean descending)
{
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x165e6e92;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = 375287442;
    int[] out = new int[n];

    for (int i = 0; i < n; i++)
    {
        int v = arr[i];

        // This is acc - ((acc | v) ^ (acc & 0x173)), because & binds before ^.
        int t = acc - ((acc | v) ^ acc & 0x173);

        for (int k = 0; k < 2; k++)
        {
            t -= (mix ^ t) - (Integer.reverse(v) ^ t);
            mix += Integer.rotateLeft(state, state & 31) + (t + t);
        }

        // Signed comparison, so any rotation that lands with the sign bit set skips this branch.
        if (Integer.rotateLeft(state, state & 31) >= 22)
        {
            mix = Integer.lowestOneBit(v) ^ state;
            state -= (seed + mix) * 907;
        }

        int u = mix - Integer.rotateRight(state, v & 31);
        acc = seed ^ state;
        int w = state + acc;
        mix = u - (w * 477 - w);

        // Parsed as (rotateLeft(acc, 30) + mix) ^ state.
        out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
    }

    // Selection sort: each pass finds the extreme of out[i..n-1] and swaps it into position i.
    // With n at most 32 this is at most 496 comparisons.
    for (int i = 0; i < n; i++)
    {
        int min = i;
        for (int j = i + 1; j < n; j++)
        {
            // The strict comparison keeps the first of equal extremes. Descending selects the
            // maximum and ascending the minimum.
            if (descending ? (out[j] > out[min]) : (out[j] < out[min]))
                min = j;
        }
        // The swap also runs when min == i, which leaves the array unchanged.
        int tmp = out[i];
        out[i] = out[min];
        out[min] = tmp;
    }

    return out;
}

/**
 * Assigns each element to one of four buckets by a derived value and stores v ^ t rather than v.
 * Buckets that receive nothing are absent from the map, so null or empty input gives an empty map.
 */
public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr)
{
    int state = seed;
    Integer.bitCount(state);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    // LinkedHashMap keeps buckets in the order each was first hit while the input is scanned.
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    int acc = 375287115;

    for (int i = 0; i < n; i++)
    {
        int v = arr[i];

        int t = Integer.rotateLeft(acc, state & 31) - (Integer.bitCount(seed) ^ acc) + (acc - state);
        for (int k = 0; k < 1; k++)
        {
            // Arithmetic shift, so a negative state fills from the left with ones.
            t = state >> (seed & 31);
            acc ^= acc ^ state;
        }

        int u = state ^ (acc ^ seed);
        state = u + ((t + t) * 239 + Integer.rotateLeft(u, seed & 31));
        // The 0x7fffffff mask clears the sign bit before % 4. Without it a negative value would
        // give a negative remainder, for example -5 % 4 = -1. With it the bucket is always 0..3.
        int bucket = ((Integer.rotateLeft(acc, 19) + t ^ state) & 0x7fffffff) % 4;

        // A list is created only on the first hit of a bucket, and later elements append to it in
        // input order.
        List<Integer> list = map.get(bucket);
        if (list == null)
        {
            list = new ArrayList<>();
            map.put(bucket, list);
        }

        list.add(v ^ t);
    }

    return map;
}

/**
 * Passes x through a fresh IntMixer3's mixInt, then folds the result with seed over two fixed
 * rounds into one int.
 */
public int hashInt(int x)
{
    x = new IntMixer3().mixInt(x);
    int state = seed ^ x;

    int h = Integer.bitCount(state) ^ 0x165e6ebc ^ Integer.rotateLeft(state, 28);

    for (int i = 0; i < 2; i++)
    {
        // Two rounds: state and h each change by a value fixed by x and seed.
        state -= (Integer.lowestOneBit(x) ^ state);
        h -= (Integer.highestOneBit(seed) ^ 0x165e6ebc);
    }

    // Parsed as (x * state) ^ state ^ rotateLeft((h + x) * 761, 8) ^ h, with all products wrapping
    // on overflow.
    return x * state ^ state ^ Integer.rotateLeft((h + x) * 761, 8) ^ h;
}

/**
 * Maps each of the first 32 elements to a new int. state and acc carry from element to element, so
 * out[i] depends on arr[0..i].
 */
public int[] transformInts(int[] arr)
{
    int state = seed;
    Integer.reverseBytes(state);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = 375287210;
    int[] out = new int[n];

    for (int i = 0; i < n; i++)
    {
        int v = arr[i];

        // The & binds first: state ^ ((state | v) ^ (state & 0x320)).
        int t = state ^ ((state | v) ^ state & 0x320);
        int tmp = ((state | state) ^ state & 0x397) - (Integer.lowestOneBit(acc) ^ acc);
        // The shift distance is seed & 31, and the subtracted term includes v, so each element
        // moves acc.
        acc -= ((acc | v) ^ acc & 0x3e2) + (t << (seed & 31));

        for (int k = 0; k < 4; k++)
        {
            tmp ^= acc;
            // (t ^ t) is zero, so each round adds (tmp | t) ^ (tmp & 0xcc) to t.
            t += (tmp | t) ^ tmp & 0xcc ^ (t ^ t);
        }

        state = t + (Integer.rotateLeft(t, v & 31) ^ (acc + tmp) * 629);
        // Parsed as (rotateLeft(acc, 24) - tmp) ^ state.
        out[i] = Integer.rotateLeft(acc, 24) - tmp ^ state;
    }

    return out;
}

/**
 * Mixes one int with seed through two data-dependent branch choices and returns a single int.
 */
public int mixBits(int x)
{
    int state = seed ^ x;
    // Keeps its starting value unless the first branch of the second if replaces it.
    int n = 375287675;

    int t = Integer.reverseBytes(state) ^ 0x165e6f7b;
    int u = Integer.highestOneBit(state) ^ 0x165e6f7b ^ (Integer.bitCount(375287675) ^ t);
    int v;

    // The product may overflow, so the branch taken follows the wrapped signed value.
    if ((t + seed) * 31 > 375287675)
    {
        u += (u | x) ^ u & 0x2bd;
        v = (seed + u) * 283 + (t + 375287675) * 333;
    }
    else
    {
        t = Integer.rotateRight(t, u & 31);
        v = (seed + u) * 147;
    }

    int w = t ^ v;
    // Signed doubling: the test holds for w in [-2^30, 0] and for w in [2^30, 2^31 - 1]. For
    // example w = 5 gives 10 > 5, so the test fails, while w = 0x40000000 wraps to
    // Integer.MIN_VALUE and passes.
    if (w + w <= w)
    {
        n = Integer.rotateRight(375287675, seed & 31) + (Integer.bitCount(seed) ^ w);
    }
    else
    {
        w = u * u ^ (seed ^ u);
    }

    // Parsed as ((w | u) ^ (u & 0x268)) - (x ^ n).
    int delta = ((w | u) ^ u & 0x268) - (x ^ n);
    int product = seed * u ^ u;

    // Subtraction binds before ^: product ^ (rotateLeft(...) - delta).
    return product ^ Integer.rotateLeft((Integer.reverseBytes(delta) ^ product) - seed * delta, 22) - delta;
}

/**
 * Splits the first 64 characters into pieces at points chosen by the mixing state, not by
 * whitespace or any delimiter. Every character lands in exactly one piece.
 */
public String[] splitTokens(String s)
{
    int state = seed;
    int acc = 375286786;
    int mix = Integer.reverse(state) ^ 0x165e6c02;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    // characters are read from the end of the string
    for (int i = 0; i < n; i++)
    {
        // n - 1 - i walks s[0..n-1] backwards, so each piece holds its characters in reverse. For
        // "abc" the characters are read c, b, a.
        char c = s.charAt(n - 1 - i);

        int t = mix - (state - c + (Integer.reverseBytes(seed) ^ acc));
        int u = acc ^ acc - acc;
        mix = t + (u ^ state);
        int shift = u & 31;
        // Arithmetic shift by mix & 31 plus a rotation by shift, so both distances follow the
        // running values.
        state ^= (state >> (mix & 31)) + Integer.rotateLeft(state, shift);

        // The test depends on signed overflow of state * u, so the branch changes with the wrapped
        // product.
        if (state * u < state)
        {
            mix ^= (u + c) * 817 ^ (mix + c) * 379;
            state ^= Integer.rotateRight(u, shift) - (Integer.bitCount(u) ^ state);
        }
        else
        {
            u += Integer.lowestOneBit(c) ^ state;
        }

        acc = u ^ u - mix;
        cur.append(c);

        // A piece ends after the current character when bits 1 and 2 of the derived value are both
        // zero. The character is appended first, so no piece is empty.
        if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 6) == 0)
        {
            out.add(cur.toString());
            cur.setLength(0);
        }
    }

    // Any unfinished piece is kept, so the pieces together hold all n characters, and empty input
    // gives an empty array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
}

/**
 * Folds up to the first 32 longs, read from last to first, into one long.
 */
public long hashLongs(long[] arr)
{
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x165e6e96;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int acc = 375287446;

    for (int i = 0; i < n; i++)
    {
        long a = arr[n - 1 - i];
        // XORs the high and low halves of the long into one int, so both halves affect the result.
        int x = (int)(a ^ (a >>> 32));

        int t = mix << (acc & 31);
        mix ^= t ^ acc;

        // The & 3 restricts mode to 0..3, and the & 0x254 is applied to mix before the ^.
        int mode = ((mix | mix) ^ mix & 0x254) & 3;

        if (mode == 0)
        {
            t ^= (t ^ x) + ((x | mix) ^ mix & 0xeb);
        }
        else if (mode == 1)
        {
            t ^= Integer.reverse(mix);
        }
        else if (mode == 2)
        {
            t += (acc << (x & 31)) - Integer.rotateLeft(t, seed & 31);
        }
        else if (mode == 3)
        {
            t -= (mix ^ acc) + (mix ^ t);
        }
        else
        {
            mix = acc + t ^ (acc + acc) * 179;
        }

        state = t - ((acc + t) * 253 ^ (acc & 0x2fa ^ (acc | t)));
        acc = Integer.rotateRight(state, state & 31) ^ mix + mix;
    }

    long out = ((long)(Integer.rotateLeft(acc, 1) - mix ^ state)) << 32;
    // The mask stops sign extension, so a negative acc changes only the low half. For example acc
    // = -1 contributes 0x00000000FFFFFFFF.
    out ^= acc & 0xFFFFFFFFL;
    return out;
}

/**
 * Fills an array of length min(len, 32) from the evolving state, then orders it with the same
 * selection-sort pass used by selectionSortInts.
 */
public int[] insertionSortInts(int[] arr, boolean descending)
{
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x165e6dda;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++)
    {
        int v = arr[i];

        // Two rounds, each with a signed shift of state and an overflowing multiply by 293.
        for (int k = 0; k < 2; k++)
            acc = (acc - (state >> (acc & 31) ^ acc + state) + seed) * 293 - 375286936;

        int r = acc + (Integer.highestOneBit(acc) ^ state);
        state += state * r + Integer.rotateRight(375287258, 26);
        acc = r - (Integer.highestOneBit(r) ^ 0x165e6dda);

        // Parsed as (rotateLeft(constant, 9) + acc) ^ state.
        out[i] = Integer.rotateLeft(375287258, 9) + acc ^ state;
    }

    // Each pass swaps the smallest remaining value into position i, or the largest when
    // descending. Equal values do not keep their relative order.
    for (int i = 0; i < n; i++)
    {
        int min = i;
        for (int j = i + 1; j < n; j++)
        {
            if (descending ? (out[j] > out[min]) : (out[j] < out[min]))
                min = j;
        }
        int tmp = out[i];
        out[i] = out[min];
        out[min] = tmp;
    }

    return out;
}

/**
 * Folds at most 16 rows by 16 columns into one long, so rows may be ragged and longer rows are
 * truncated.
 */
public long hashMatrix(int[][] m)
{
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x165e6ca2;

    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    int acc = 375286946;

    for (int r = 0; r < rows; r++)
    {
        int[] row = m[r];
        // Null rows are skipped and leave state, mix and acc untouched.
        if (row == null) continue;

        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++)
        {
            int v = m[r][c];

            int t = acc * v;
            mix += state * state ^ t;

            for (int k = 0; k < 4; k++)
            {
                state += t - (Integer.reverse(v) ^ state);
                mix -= mix - state - (acc - acc);
            }

            state += Integer.reverse(v) ^ acc;
            acc ^= acc;

            // The branch for each cell is chosen by the low two bits of acc ^ v, and sel values 2
            // and 3 both take the last branch.
            int sel = (acc ^ v) & 3;

            if (sel == 0)
            {
                mix = (mix | state) ^ state & 0x344;
            }
            else if (sel == 1)
            {
                acc += v * state;
            }
            else
            {
                state = (Integer.bitCount(v) ^ mix) - Integer.rotateLeft(mix, acc & 31);
            }
        }
    }

    // Same packing as hashLongs: the high half comes from the derived int and the low half is acc
    // without sign extension.
    long out = ((long)(Integer.rotateLeft(acc, 21) + mix ^ state)) << 32;
    out ^= acc & 0xFFFFFFFFL;
    return out;
}

/**
 * Counts tokens under keys made of the trimmed token plus a hex suffix from the running state. The
 * same token can therefore be counted under different keys at different positions.
 */
public Map<String, Integer> countTokenFrequencies(String[] tokens)
{
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x165e6f54;
    int acc = 375287636;

    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++)
    {
        String t = tokens[i];
        int h = (t == null ? 0 : t.hashCode());

        int u = acc - (mix << (acc & 31));
        mix -= (seed ^ state) + (state ^ state);

        for (int k = 0; k < 2; k++)
        {
            // Two rounds. Each either resets state from mix and the token hash or moves it down by
            // u - seed, depending on a signed comparison.
            if ((mix ^ u) > u)
            {
                state = mix + h;
            }
            else
            {
                state -= u - seed;
            }
        }

        // Addition binds before ^, so this is u ^ (((seed | u) ^ (u & 0x2ea)) + ((mix | u) ^ (mix
        // & 0x261))).
        int w = u ^ ((seed | u) ^ u & 0x2ea) + ((mix | u) ^ mix & 0x261);
        acc = (state ^ mix ^ (state + mix) * 917) + (((w | mix) ^ w & 0x366) + (w - mix));

        int hh = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        String base = (t == null ? "" : t.trim());

        // hh & 31 lies in 0..31, so the suffix is "0" to "1f". For example 26 gives "1a".
        String key = base + Integer.toHexString((hh & 31));
        Integer prev = map.get(key);
        // The first occurrence of a key stores 1 and later ones increment. Map order follows first
        // appearance.
        map.put(key, prev == null ? 1 : prev + 1);
    }

    return map;
}

/**
 * Produces one output character per input character, up to 64. Each character depends on all
 * earlier ones through state and acc.
 */
public String scrambleString(String s)
{
    int state = seed;
    int acc = 375287193;

    int mix = Integer.bitCount(state) ^ 0x165e6d99;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++)
    {
        char c = s.charAt(i);

        // Parsed as state - ((acc << (state & 31)) ^ (acc >>> (mix & 31))).
        int x = state - (acc << (state & 31) ^ acc >>> (mix & 31));
        int y = acc * x + (x ^ Integer.bitCount(x));
        acc = (acc | y) ^ acc & 0x34c ^ acc;

        // Signed comparison of ((seed | y) ^ (y & 0x36e)) against y selects whether acc absorbs c
        // or y is reduced.
        if (((seed | y) ^ y & 0x36e) < y)
        {
            acc = acc + y * c ^ c * mix;
        }
        else
        {
            y -= ((mix | y) ^ mix & 0xe4) + (Integer.reverse(acc) ^ y);
        }

        state = Integer.reverseBytes(y) ^ acc ^ y;

        int val = Integer.rotateLeft(acc, 17) - mix ^ state;

        // val & 63 is 0..63, so output characters are 32..95. For example 33 gives 'A'.
        char ch = (char)(' ' + (val & 63));
        out.append(ch);
    }

    return out.toString();
}
/**
 * Walks up to the first 32 elements from last to first, sorts each into one of six buckets, and
 * stores v ^ acc rather than v.
 */
public Map<Integer, List<Integer>> groupIntsIntoSixBuckets(int[] arr)
{
    int state = seed;
    int acc = 0x165e6c63 ^ Integer.bitCount(state);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++)
    {
        int[] mix = new int[4];
        int v = arr[n - 1 - i];

        acc -= seed;
        int rot = Integer.rotateRight(state, acc & 31);
        // The squared term and the multiply by 257 both wrap on overflow.
        state -= (rot + seed) * 257 ^ state * state;
        int t = rot ^ (Integer.highestOneBit(seed) ^ acc) - rot * state;

        mix[0] = state * acc;
        mix[1] = t ^ v;
        mix[2] = acc << (v & 31);
        mix[3] = Integer.lowestOneBit(acc) ^ acc;

        for (int k = 0; k < 4; k++)
            t = Integer.reverse(mix[k]) ^ acc ^ Integer.rotateRight(acc, seed & 31);

        for (int k = 1; k >= 0; k--)
            acc = ((state | t) ^ state & 0x80) - ((t | k) ^ t & 0x124);

        // Clearing the sign bit keeps % 6 in 0..5. For example a masked value of 13 gives bucket
        // 1.
        int bucket = ((Integer.rotateLeft(t, 13) - acc ^ state) & 0x7fffffff) % 6;

        List<Integer> bucketList = map.get(bucket);
        if (bucketList == null)
        {
            bucketList = new ArrayList<>();
            map.put(bucket, bucketList);
        }

        bucketList.add(v ^ acc);
    }

    return map;
}

/**
 * Splits the first 64 characters, in order, into pieces at points picked by the mixing state, and
 * returns a List rather than an array.
 */
public List<String> splitChunks(String s)
{
    int state = seed;
    int acc = 375287425;
    int mix = Integer.reverse(state) ^ 0x165e6e81;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++)
    {
        char ch = s.charAt(i);

        int t = state ^ Integer.bitCount(seed);
        acc = (Integer.bitCount(t) ^ mix) - (acc + ((mix + mix) * 733 ^ (mix ^ ch)) - ch);
        mix -= mix >>> (mix & 31) ^ seed * acc;
        state = t ^ (Integer.lowestOneBit(mix) ^ acc);

        // Multiplication binds before &, so mode is (state * mix) & 3, in 0..3.
        int mode = state * mix & 3;

        if (mode == 0)
        {
            mix -= Integer.rotateLeft(acc, acc & 31);
        }
        else if (mode == 1)
        {
            mix ^= acc - state + (state >> (ch & 31));
        }
        else if (mode == 2)
        {
            state ^= mix + seed - (seed ^ mix);
        }
        else
        {
            state = mix ^ ch;
        }

        int shift = mix & 31;
        // Four rounds of acc * state plus mix rotated by shift, with shift fixed before the loop.
        for (int k = 0; k < 4; k++)
            acc = acc * state + Integer.rotateRight(mix, shift);

        cur.append(ch);

        // A piece ends after the current character when bit 1 of the derived value is zero. Other
        // bits do not matter here.
        if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 2) == 0)
        {
            out.add(cur.toString());
            cur.setLength(0);
        }
    }

    // Any remaining characters form the last piece, and empty input gives an empty list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
}

/**
 * Generates min(64, max(0, count)) longs, each with a derived int in the high half and acc in the
 * low half. count is also mixed into the starting state.
 */
public List<Long> generateLongSequence(int count)
{
    int state = (seed ^ count);
    int mix = Integer.reverse(state) ^ 0x165e6c6f;

    int acc = 375286895;
    List<Long> list = new ArrayList<>();

    // A negative count yields an empty list, and a count of 100 yields 64 values.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++)
    {
        for (int k = 0; k < 3; k++)
        {
            mix ^= state * state + (state + acc);
            acc ^= seed * state - Integer.rotateRight(acc, acc & 31);
        }

        int v1 = mix - (seed * acc ^ ((state | seed) ^ state & 0x229));
        int v2;
        // The branch depends on whether lowestOneBit(i) ^ state equals v1. Only the first branch
        // rotates state.
        if ((Integer.lowestOneBit(i) ^ state) != v1)
        {
            v2 = v1 + acc - (acc ^ state);
            state = Integer.rotateRight(state, i & 31);
        }
        else
        {
            v2 = acc - (Integer.rotateLeft(v1, i & 31) ^ ((state | v1) ^ state & 0x35a));
        }

        acc = v2 >>> (i & 31) ^ (state ^ v1) ^ v2;
        // When i is 0 the product vanishes and v3 equals state.
        int v3 = state - v1 * i;
        mix = v1 ^ (seed * acc ^ (Integer.highestOneBit(i) ^ acc));
        state = v3 + (seed ^ mix ^ (mix + v3) * 59);
        int finalv1 = Integer.rotateLeft(acc, 17) ^ state ^ mix;
        // The mask keeps acc in the low 32 bits without sign-extending into finalv1.
        long finalv2 = (((long)finalv1)  << 32) ^ ((long)acc & 0xFFFFFFFFL);
        list.add(finalv2);
    }

    return list;
}

/**
 * Derives two positive moduli from a, b and mixed words, takes their greatest common divisor with
 * Euclid's loop, and XORs it with mixed ints.
 */
public long mixPairGcd(int a, int b)
{
    int state = a ^ b ^ seed;

    int t = Integer.bitCount(state) ^ 0x165e6f96;
    int u = 0x165e6f96 ^ (state * state ^ (t ^ a));
    int w = state + (state - u);
    // Parsed as ((t + u) * 641) & 3, so mode is 0..3. Modes 1 to 3 adjust t, and mode 0 adjusts w.
    int mode = (t + u) * 641 & 3;

    if (mode != 0)
    {
        int delta;
        if (mode == 1) delta = t * u ^ ((seed | u) ^ u & 0xc3);
        else if (mode == 2) delta = ((t | a) ^ t & 0x103) ^ Integer.rotateLeft(w, a & 31);
        else delta = w + u - w * w;
        t -= delta;
    }
    else
    {
        w ^= (t ^ w) + w * u;
    }

    int x = u + ((Integer.bitCount(t) ^ t) - (u + a) * 349);
    // Parsed as w ^ ((t >> (w & 31)) + (w + a)).
    int y = w ^ (t >> (w & 31)) + (w + a);
    int z = t + (Integer.reverseBytes(seed) ^ y);

    // Widening to long before Math.abs gives abs((long) Integer.MIN_VALUE) = 2147483648 instead of
    // a negative int. Adding 0..255 and then 1 keeps modA at least 1.
    long modA = Math.abs((long)a);
    modA += (y & 255L);
    modA++;

    // modB is likewise at least 1, so the loop always runs at least once. For example modA 12 and
    // modB 18 step through (18,12), (12,6) and (6,0), leaving 6.
    long modB = Math.abs((long)b);
    modB += (x & 255L);
    modB++;

    // Euclid's algorithm: modA ends up as the gcd
    while (modB != 0)
    {
        long r = modA % modB;
        modA = modB;
        modB = r;
    }

    // The int expression y ^ (rotateLeft(x, 15) - z) is sign-extended to long, so a negative value
    // flips all upper 32 bits of the gcd.
    return modA ^ (y ^ Integer.rotateLeft(x, 15) - z);
}

/**
 * Produces min(len, 32) bytes. The low two bits of seed ^ (state + b) choose how each byte's mixed
 * value is formed.
 */
public byte[] scrambleBytesAlt(byte[] input, int key)
{
    int state = (key ^ seed);
    Integer.reverse(state);

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    int acc = 375287108;

    for (int i = 0; i < n; i++)
    {
        byte b = input[i];
        Integer.reverse(state);
        int mixed = state + b;
        // Arithmetic shift, so a negative acc stays negative.
        acc ^= acc >> (state & 31);
        int t = seed ^ mixed;
        int mode = t & 3;

        // (state - state) is zero, so mode 0 adds mixed to state. Modes 1 to 3 instead rebuild
        // mixed, with modes 2 and 3 sharing the last branch.
        if (mode == 0)
            state += (state - state) + mixed;
        else if (mode == 1)
            mixed = ((mixed & 0x20E) ^ (mixed | mixed)) + (b * acc);
        else
            mixed = ((acc & 0xC3) ^ (acc | acc));

        // Parsed as (rotateLeft(acc, 19) - mixed) ^ state, and the cast keeps the low byte.
        out[i] = (byte)(Integer.rotateLeft(acc, 19) - mixed ^ state);
    }

    return out;
}

/**
 * Returns the last index among the first 32 whose derived out equals value, or -1. out depends on
 * v only through the branch chosen at 754 and the terms that follow it.
 */
public int findLastIndexOfValue(int[] arr, int value)
{
    int state = (seed ^ value);
    int acc = Integer.reverse(state) ^ 0x165e6ec5;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int last = -1;

    for (int i = 0; i < n; i++)
    {
        int v = arr[i];

        int mix = acc ^ (375287493 >> (state & 31) ^ (acc ^ state));

        // True when the signed sum drops below state: for a negative mix unless the sum wraps, and
        // for a positive mix only when it wraps.
        if (state + mix < state)
        {
            // Parsed with (mix >> (v & 31)) ^ (mix - v) as the last added term.
            state = state - (0x165e6ec5 ^ state) + (mix >> (v & 31) ^ mix - v);
        }
        else
        {
            mix = (v ^ 0x165e6ec5) - (mix + 375287493);
        }

        acc = mix - (375287493 >>> (seed & 31)) - (state >>> (seed & 31));

        int out = Integer.rotateLeft(375287493, 17) ^ state ^ acc;
        if (out == value) last = i;
    }

    return last;
}

/**
 * Multiplies each of the first 32 values by a factor in 1..128 and divides by 1 + |acc|. NaN stays
 * NaN, a signed zero stays zero, and infinities stay infinite.
 */
public double[] scaleDoubles(double[] arr)
{
    int state = seed;
    int acc = 0x165e6bf5 ^ Integer.bitCount(state);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++)
    {
        double x = arr[i];
        // Only the low 32 bits of the IEEE bits are kept. For 1.0 they are zero, so shift at 786
        // is 0.
        int bits = (int)Double.doubleToLongBits(x);

        int t = seed + acc;
        int shift = bits & 31;
        int u = t - (state << shift);

        int k = 3;
        int r;
        do
        {
            acc -= (u << shift) - (acc + state);
            r = u & 31;
            state ^= (acc ^ acc) - Integer.rotateRight(acc, r);
        }
        while (--k > 0);

        int p = acc - Integer.rotateRight(acc, r);
        int q = p * u ^ u;
        acc = p ^ (q ^ p) + ((seed | q) ^ q & 0x31e);
        state = q + q;

        int z = Integer.rotateLeft(q, 26) + acc ^ state;
        // z & 0x7F is 0..127, so dz is 1..128.
        double dz = (double)(z & 0x7F) + 1.0;
        // The divisor is at least 1, because Math.abs of a double made from an int is
        // non-negative. For example x = 2.0, dz = 4 and acc = 1 give 4.0.
        double result = (x * dz) / (1.0 + Math.abs((double)acc));
        out[i] = result;
    }

    return out;
}

/**
 * Same scaling scheme as scaleDoubles: each value is multiplied by 1..128 and divided by 1 +
 * |mix|, with the mixing driven by the value's low bit word.
 */
public double[] normalizeDoubles(double[] vals)
{
    int state = seed;
    int acc = 375286818;
    int mix = Integer.reverseBytes(state) ^ 0x165e6c22;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] res = new double[n];

    for (int i = 0; i < n; i++)
    {
        double d = vals[i];
        int bits = (int)Double.doubleToLongBits(d);

        // Masking with 3 picks one of four update rules from state and the value's low bits.
        int mode = (state ^ bits) & 3;

        if (mode == 0)
        {
            mix ^= mix * state + (state + mix) * 429;
        }
        else if (mode == 1)
        {
            acc -= acc * mix ^ (Integer.highestOneBit(mix) ^ mix);
        }
        else if (mode == 2)
        {
            mix -= (seed + acc) * 767;
        }
        else if (mode == 3)
        {
            mix -= (seed + state) * 287 - (mix >> (state & 31));
        }
        else
        {
            state ^= acc;
        }

        int p = state * mix + acc * mix;
        mix -= p * mix - (p ^ seed);
        state -= mix >>> (bits & 31);

        int t = Integer.rotateRight(mix, (mix & 31));
        // Parsed as (t | seed) ^ (t & 0x3b3).
        int t2 = ((t | seed) ^ t & 0x3b3);

        // When t2 differs from the low bits of the value, mix and acc both change. Otherwise only
        // acc is rebuilt from a rotation of t.
        if (t2 != bits)
        {
            mix -= state - bits;
            acc = t ^ state * mix - (bits + t);
        }
        else
        {
            acc = Integer.rotateLeft(t, (t & 31)) ^ mix - seed;
        }

        int z = Integer.rotateLeft(acc, 25) ^ state ^ mix;
        double zd = (double)(z & 0x7F) + 1.0;

        double outv = (d * zd) / (1.0 + Math.abs((double)mix));
        res[i] = outv;
    }

    return res;
}

/**
 * Copies every entry of src, in src's iteration order, into a new LinkedHashMap under prefix + key
 * + a hex suffix from the running state. Values are converted with String.valueOf.
 */
public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix)
{
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x165e6e35;
    int acc = 375287349;

    Map<String, String> out = new LinkedHashMap<>();
    // A null src gives an empty map, and a null prefix becomes "".
    if (src == null) return out;

    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : src.entrySet())
    {
        // String.valueOf turns a null key into "null", so k.hashCode() never sees null.
        String k = String.valueOf(e.getKey());
        int h = k.hashCode();

        // Parsed as state ^ ((mix ^ acc) + (state - mix)).
        int n = state ^ (mix ^ acc) + (state - mix);
        int shift = acc & 31;
        int mode = Integer.rotateRight(n, shift) & 3;

        if (mode == 0)
            n ^= (acc | h) ^ acc & 0x21e;
        else if (mode == 1)
            acc ^= seed * acc - (n + n) * 387;
        else if (mode == 2)
            n ^= acc >> shift;
        else
            acc = n >> (h & 31);

        int[] parts = new int[4];
        state = n ^ (mix ^ seed ^ mix - seed);
        mix = state << (acc & 31);
        parts[0] = (state | mix) ^ state & 0x35d;
        parts[1] = mix + state;
        parts[2] = Integer.rotateLeft(mix, state & 31);
        parts[3] = state ^ mix;
        for (int j = 0; j < 4; j++)
        {
            int part = parts[j];
        }

        int v = h * mix - ((seed | mix) ^ mix & 0x2bb);
        acc = (Integer.bitCount(v) ^ v) + v;

        // toHexString prints the int as unsigned, 1 to 8 digits. If two entries yield the same
        // key2, the later value replaces the earlier one.
        String key2 = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 14) - mix ^ state);
        out.put(key2, String.valueOf(e.getValue()));
    }

    return out;
}

/**
 * Spreads the first 64 characters over 16 counters, each character adding 1..4 to one counter. The
 * counters therefore sum to between n and 4n.
 */
public int[] charHistogram(String s)
{
    int state = seed;
    int acc = 375286945;
    int mix = Integer.reverse(state) ^ 0x165e6ca1;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] cnt = new int[16];

    for (int i = 0; i < n; i++)
    {
        char ch = s.charAt(i);

        acc += (Integer.highestOneBit(seed) ^ acc) + (mix + state);
        // Parsed as state ^ (state - ch).
        int t = state ^ state - ch;
        mix = t - seed;

        // Parsed as (acc - ch) & 3, giving one of four update rules.
        int mode = acc - ch & 3;

        if (mode == 0)
            t -= acc ^ t ^ ch * mix;
        else if (mode == 1)
            t ^= (seed ^ t) - Integer.rotateLeft(acc, ch & 31);
        else if (mode == 2)
            mix ^= (acc + mix) * 41;
        else if (mode == 3)
            mix ^= Integer.highestOneBit(t) ^ mix;
        else
            t ^= (seed + mix) * 641 ^ acc + t;

        int u = t - ((seed | acc) ^ acc & 0x1f7);
        int w = mix | acc;
        state = u ^ (w ^ acc & 0xcd ^ (mix & 0x36e ^ w));

        for (int k = 0; k < 4; k++)
            mix += (state >> (acc & 31)) - (seed ^ state);

        // Masking the sign bit keeps the index in 0..15.
        int idx = ((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7FFFFFFF) % 16;
        int add = (mix & 3) + 1;

        cnt[idx] = cnt[idx] + add;
    }

    return cnt;
}

/**
 * Produces min(len, 32) encoded bytes, keyed by salt ^ seed. Each byte depends on the earlier
 * bytes through state.
 */
public byte[] encodeBytes(byte[] input, int salt)
{
    int state = salt ^ seed;
    int mix = Integer.bitCount(state) ^ 0x165e6bef;
    int acc = 375286767;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++)
    {
        byte b = input[i];

        int x = state << (mix & 31);

        for (int k = 0; k < 2; k++)
        {
            // Two rounds. Each overflowing update of state feeds the acc update in the same round.
            state = (state + seed) * 315 + (x - seed);
            acc ^= (x + acc) * 23 + (state ^ state);
        }

        int y = state ^ (Integer.highestOneBit(acc) ^ state);
        // b is sign-extended, so negative bytes lower state.
        state = y + (b + y);

        // Subtraction binds before ^: x ^ ((acc * seed) - (state * seed)) ^ (highestOneBit(seed) ^
        // state).
        mix = x ^ acc * seed - state * seed ^ (Integer.highestOneBit(seed) ^ state);

        out[i] = (byte)(Integer.rotateLeft(acc, 25) - mix ^ state);
    }

    return out;
}

/**
 * Splits the first 64 characters, in forward order, into pieces whose ends follow bit 1 of a
 * derived value. Each character goes into exactly one piece.
 */
public String[] tokenizeWords(String s)
{
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x165e6bed;
    int acc = 375286765;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++)
    {
        char ch = s.charAt(i);

        for (int k = 0; k < 1; k++)
        {
            // Signed test: it holds when state is non-negative and the sum does not wrap, or when
            // a negative state makes the sum wrap.
            if (mix + state >= mix)
            {
                acc ^= Integer.rotateRight(acc, acc & 31);
            }
            else
            {
                state = state + k - seed * acc;
            }
        }

        int shift = acc & 31;
        state -= (mix - (state << shift) ^ Integer.reverse(seed)) - ((state | state) ^ state & 0x73);
        // Parsed as highestOneBit(seed) ^ acc ^ (acc >>> shift).
        mix = Integer.highestOneBit(seed) ^ acc ^ acc >>> shift;

        cur.append(ch);

        if (((Integer.rotateLeft(acc, 8) - mix ^ state) & 2) == 0)
        {
            out.add(cur.toString());
            cur.setLength(0);
        }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
}

/**
 * Combines a, b and seed into one int over two fixed rounds.
 */
public int mixTwoInts(int a, int b)
{
    int state = b ^ a ^ seed;
    int mix = Integer.reverse(state) ^ 0x165e6cc3;

    int acc = 375286979;

    int t = mix + (mix - a);
    // Parsed as (t << (seed & 31)) ^ (constant >> (t & 31)) ^ t.
    int u = t << (seed & 31) ^ 375286979 >> (t & 31) ^ t;

    for (int i = 0; i < 2; i++)
    {
        state -= Integer.rotateLeft(u, acc & 31);
        acc -= (state + u) * 849;
    }

    // Parsed as (state + ((seed | u) ^ (u & 0x82))) ^ (rotateLeft(acc, 12) - u).
    int out = state + ((seed | u) ^ u & 0x82) ^ Integer.rotateLeft(acc, 12) - u;

    return out;
}

/**
 * Scales each of the first 32 values by 1..128 over 1 + |mix|, with mix evolving across elements.
 */
public double[] scaleDoublesWithOffset(double[] arr)
{
    int state = seed;
    int mix = Integer.reverseBytes(state) ^ 0x165e6dee;
    int acc = 375287278;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++)
    {
        int bits = (int)Double.doubleToLongBits(arr[i]);

        int k = 2;
        int shift;
        // Runs twice, with k going 2 then 1. The shift is the same in both passes, because bits
        // does not change.
        do
        {
            shift = bits & 31;
            state ^= Integer.rotateLeft(acc, shift);
            acc += Integer.rotateRight(acc, acc & 31);
        }
        while (--k > 0);

        Integer.rotateRight(acc, shift);

        for (int j = 0; j < 4; j++)
            state = ((acc | mix) ^ acc & 0x1a0);

        // Addition binds before ^: state ^ ((state >> s) + (state >> s)), with s = seed & 31.
        int t = state ^ (state >> (seed & 31)) + (state >> (seed & 31));
        mix = mix - (mix << (t & 31)) - ((acc | seed) ^ acc & 0x253);
        state = t + (t ^ seed);
        acc += seed + state ^ (acc ^ seed);

        int z = Integer.rotateLeft(acc, 29) - mix ^ state;
        int zz = z & 0x7F;

        // zz + 1.0 is 1..128, and the divisor is at least 1, so the result keeps the sign of
        // arr[i] or is zero.
        out[i] = arr[i] * (zz + 1.0) / (1.0 + Math.abs((double)mix));
    }

    return out;
}

/**
 * Folds up to the first 32 longs, read from last to first, into one long. The high half is a
 * derived int and the low half is acc.
 */
public long hashLongsAlt(long[] vals)
{
    int acc = 375287503;
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x165e6ecf;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);

    for (int i = 0; i < n; i++)
    {
        long v = vals[n - 1 - i];
        int h = (int)(v ^ (v >>> 32));

        for (int k = 0; k < 4; k++)
        {
            // Signed comparison of the wrapped difference acc - state against 30 picks one of two
            // mix updates on each of the four rounds.
            if (acc - state >= 30)
                mix = (acc >>> (mix & 31)) - (mix ^ Integer.lowestOneBit(state));
            else
                mix ^= Integer.rotateLeft(state, acc & 31);
        }

        acc -= acc * acc + Integer.rotateRight(acc, seed & 31);

        int t = state - (Integer.lowestOneBit(h) ^ state ^ mix * state);
        // t + t * h wraps on overflow. An h of 0 leaves state equal to t.
        state = t + t * h;

        int u = mix - state + (mix ^ h);
        mix = state ^ u ^ u;
    }

    long out = ((long)(Integer.rotateLeft(acc, 2) - mix ^ state)) << 32;
    out ^= acc & 0xFFFFFFFFL;
    return out;
}

/**
 * Produces min(len, 32) bytes keyed by salt ^ seed. Each output byte depends on its input byte b
 * through mix, acc and x.
 */
public byte[] encodeBytesAlt(byte[] in, int salt)
{
    int state = salt ^ seed;

    int mix = Integer.reverse(state) ^ 0x165e6f47;
    int acc = 375287623;

    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++)
    {
        byte b = in[i];

        // Parsed as state - (((state | acc) ^ (state & 0x1e)) + (acc - mix)).
        int x = state - (((state | acc) ^ state & 0x1e) + (acc - mix));
        int mode = mix - acc & 3;

        if (mode == 0) x ^= acc + acc ^ mix * mix;
        else if (mode == 1) Integer.reverse(mix);
        else mix -= acc * b;

        Integer.rotateLeft(mix, b & 31);

        mix = x - seed;

        // acc restarts from mix and b on every byte, so the previous acc only reaches this byte
        // through x and mix.
        acc = (mix + b) * 317;

        for (int k = 0; k < 2; k++)
        {
            acc += (acc ^ b) - (seed + mix) * 107;
            x += acc + x ^ (acc ^ acc);
        }

        state = (x >>> (mix & 31)) - (x + mix);

        // Parsed as (rotateLeft(acc, 23) + mix) ^ state, truncated to the low byte.
        out[i] = (byte)(Integer.rotateLeft(acc, 23) + mix ^ state);
    }

    return out;
}

/**
 * Counts trimmed strings under keys with a one- or two-digit hex suffix from the running state,
 * keeping first-seen order. Null elements count as "" with hash 0.
 */
public Map<String, Integer> countOccurrences(String[] arr)
{
    int acc = 375287176;
    int state = seed;
    int aux = Integer.bitCount(state) ^ 0x165e6d88;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++)
    {
        String s = arr[i];
        int h = (s == null ? 0 : s.hashCode());

        // Parsed as (aux * acc) & 3. Modes 2 and 3 share the last branch.
        int mode = aux * acc & 3;

        if (mode == 0)
            acc = (state + h) * 537 + (aux + aux) * 271;
        else if (mode == 1)
            acc ^= ((state | state) ^ state & 0x232) + (state + acc) * 187;
        else
            state -= aux + state;

        int[] mix = new int[4];
        mix[0] = Integer.bitCount(aux) ^ aux;
        mix[1] = state - acc;
        mix[2] = (aux + h) * 375;
        mix[3] = Integer.lowestOneBit(h) ^ state;

        // Parsed as aux -= reverseBytes(seed) ^ state ^ (aux - mix[k]).
        for (int k = 0; k < 4; k++)
            aux -= Integer.reverseBytes(seed) ^ state ^ aux - mix[k];

        int t = state ^ aux + aux + (aux ^ state);
        aux = aux - aux + ((acc ^ t * aux) >> (seed & 31));
        state = t + ((t | seed) ^ t & 0xb2);
        acc = state * h;

        // The & 31 keeps the suffix between "0" and "1f".
        String key = (s == null ? "" : s.trim()) +
                Integer.toHexString((Integer.rotateLeft(acc, 18) - aux ^ state) & 31);

        Integer prev = out.get(key);
        out.put(key, prev == null ? 1 : (prev + 1));
    }

    return out;
}

/**
 * Builds up to 32 derived ints and orders them with an insertion sort. The strict comparison means
 * equal values are never shifted past each other.
 */
public int[] stableSortInts(int[] arr, boolean descending)
{
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x165e6c3a;
    int acc = 375286842;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++)
    {
        int value = arr[i];
        int v = mix * state - (acc + acc);

        for (int k = 0; k < 3; k++)
            state ^= state * state + Integer.rotateLeft(v, state & 31);

        acc = (Integer.lowestOneBit(v) ^ mix) + (state + mix) * 39 + v;

        for (int k = 1; k >= 0; k--)
        {
            // The product (seed + mix) * 429 wraps, so whether it is at most k depends on its
            // signed wrapped value.
            if ((seed + mix) * 429 <= k)
                mix ^= (Integer.bitCount(acc) ^ state) - ((acc | mix) ^ acc & 0x18b);
            else
                state += acc >> (mix & 31);
        }

        mix += state - mix;

        out[i] = Integer.rotateLeft(acc, 5) ^ state ^ mix;
    }

    // Each value is shifted left past larger ones, or smaller ones when descending. For example,
    // ascending [3,1,2] becomes [1,3,2] and then [1,2,3].
    for (int i = 1; i < n; i++)
    {
        int key = out[i];
        int j = i - 1;
        while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key)))
        {
            out[j + 1] = out[j];
            j--;
        }
        out[j + 1] = key;
    }

    return out;
}

/**
 * Copies each entry into a new LinkedHashMap under prefix + String.valueOf(key) + a hex suffix
 * from the running state. Values pass through String.valueOf.
 */
public Map<String, String> prefixMapEntries(Map<String, String> src, String prefix)
{
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x165e6f26;
    int acc = 375287590;

    Map<String, String> out = new LinkedHashMap<>();
    // A null src gives an empty map, and a null prefix becomes "".
    if (src == null) return out;

    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : src.entrySet())
    {
        String k = String.valueOf(e.getKey());
        int h = k.hashCode();

        for (int i = 0; i < 1; i++)
        {
            acc = seed + mix;
            mix ^= state ^ i;
        }

        // All products wrap, and h ties the new state to the current key.
        state = state + (acc * state - (acc + h)) - mix * acc;
        acc += (acc >>> (h & 31)) + (Integer.highestOneBit(h) ^ state);
        mix += (state + h) * 471 - (h + acc);

        // If two entries produce the same key, the later value replaces the earlier one.
        out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - mix ^ state), String.valueOf(e.getValue()));
    }

    return out;
}

/**
 * Emits one character in 32..95 per input character, up to 64. Each output character depends on
 * earlier ones through state and mix.
 */
public String scrambleChars(String s)
{
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x165e6e7d;
    int acc = 375287421;

    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++)
    {
        char c = s.charAt(i);

        int shift = c & 31;
        // Subtraction binds before ^ and >> before ^. The rotate distance is mix & 31, taken
        // before mix is updated.
        mix ^= Integer.rotateRight((acc + mix) * 447 ^ state >> shift, mix & 31) ^ state - c;
        int product = seed * state;

        // Signed comparison of ((state | 1) ^ (state & 0x1a0)) against state picks between an
        // additive update and a rotation of state.
        if (((state | 1) ^ state & 0x1a0) > state)
        {
            state += ((state | mix) ^ state & 0x3d8) + (state ^ product);
        }
        else
        {
            state = Integer.rotateLeft(state, state & 31);
        }

        acc = product ^ Integer.rotateRight(product, shift);

        // Masking with 0x3f and adding 32 maps the low six bits into 32..95. For example 33
        // becomes 'A'.
        sb.append((char)(((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x3f) + 32));
    }

    return sb.toString();
}

}
