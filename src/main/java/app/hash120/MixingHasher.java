/*
 * Provides deterministic bit-mixing routines that all read the instance's mutable `seed`: integer,
 * string, array, matrix and map hashes, printable encodings, hash-driven string splitting,
 * histogram and bucket counts, byte scrambling and seeded long sequences. Each method starts from
 * its own integer constants mixed with `seed`, and with a salt, key or base when one is given. It
 * then walks its input in a fixed order and updates a few local 32-bit words per element using
 * wrapping arithmetic, shifts, rotations and bit counts. No method writes a field, so a result
 * depends only on the arguments and the current `seed`. Null string, array and map inputs are
 * treated as empty, and most inputs are capped at 64 characters, 32 elements or 16x16 cells.
 */
package app.hash120;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

public final class MixingHasher
{
    /**
     * Every method reads this at call time, so changing it between calls changes every later
     * result; where `seed & 31` is used as a shift or rotation amount, only its low five bits
     * matter (150382 & 31 is 14).
     */
    public int seed = 150382;
    public final long marker;

    public MixingHasher()
    {
        marker = 669_297_537L;
    }

    // 동일 입력 → 항상 동일 출력 (문자열 해시)
    public int mixStringHash(String s, int salt)
    {
        // `h` is not reassigned in this method, so it works as a fixed per-call key; salt and seed
        // combine by XOR, so salt 0 leaves `h` equal to `seed`.
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_298_507;
        int bm = reverseBytes ^ 0x27E4_AF4B;
        // A null string hashes exactly like the empty string.
        if (s == null)
            s = "";

        // Only the first 64 characters are read, so strings that differ only after index 63 hash
        // the same.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++)
        {
            // Characters are taken from index len - 1 down to 0, so the last character of the
            // capped prefix is mixed in first.
            char ch = s.charAt(len - 1 - i);

            // `Integer.bitCount(h)` is the same for every character, so the per-character
            // variation in `m` comes from `ch` and the previous `m`.
            int t = m + (m + ch + (Integer.bitCount(h) ^ m));
            m = t - ((Integer.reverse(ch) ^ t) - (Integer.bitCount(h) ^ h));
            int u = bm ^ h - h;
            bm = u + (h - u + Integer.rotateLeft(u, seed & 31));

            // Each pass recomputes `bm` from `m`, `ch` and `k` alone, so the value carried into
            // the next character is the k = 2 result.
            for (int k = 0; k < 3; k++)
            {
                int v = m + ch;
                bm = v - (((m | k) ^ m & 0x123) + (v ^ k));
            }
        }
        // `+` binds tighter than `^`, so the result is (rotl(m, 18) + bm) ^ h; for an empty string
        // it depends only on the starting constants, `salt` and `seed`.
        return Integer.rotateLeft(m, 18) + bm ^ h;
    }

    /**
     * Folds up to the first 32 longs into one 64-bit hash, turning each long into an int by XORing
     * its halves, threading `h`, `m` and `bm` from one element to the next, and packing two words
     * at the end.
     */
    public long hashLongs(long[] arr)
    {
        int h = seed;
        int reverse = Integer.reverse(h);
        int m = 669_297_988;
        int bm = reverse ^ 0x27E4_AD44;
        // A null array is treated as having length 0, so the result then depends only on `seed`.
        int len = (arr == null ? 0 : Math.min(arr.length, 32));

        for (int i = 0; i < len; i++)
        {
            long v = arr[i];
            // Folds the 64-bit value into 32 bits; for example v = 0x1_0000_0001 gives v >>> 32 =
            // 1, v ^ 1 = 0x1_0000_0000, and the int cast leaves 0.
            int q = (int) (v ^ v >>> 32);
            int t = m ^ (Integer.bitCount(m) ^ bm);
            // Equivalent to h = h * (t + 1) under wrapping int arithmetic.
            h += h * t;

            for (int k = 0; k < 3; k++)
            {
                // `t * t` wraps, so this is a signed comparison of the overflowed product, and the
                // branch taken can change on each of the three passes.
                if (t * t < h)
                    t ^= h - h ^ bm - h;
                else
                    h += Integer.bitCount(h) ^ bm;
            }

            m = t ^ (bm - q ^ ((t | h) ^ t & 0xCA));
        }
        // Shift binds tighter than `^` and `&` binds tighter than `^`, so the high 32 bits hold
        // (rotl(m, 16) - bm) ^ h and the low 32 bits hold `m` zero-extended; the left shift drops
        // the sign extension from the long cast.
        return (long) (Integer.rotateLeft(m, 16) - bm ^ h) << 32 ^ m & 0xFFFF_FFFFL;
    }

    // 문자열 부호화(bit-twiddle)
    public String encodeToPrintable(String s)
    {
        // `h` stays equal to `seed` for the whole call; only `m` and `bm` carry state between
        // characters.
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 669_298_433;
        int bm = bitCount ^ 0x27E4_AF01;
        if (s == null)
            s = "";

        // One output character is produced per input character, so the result length is
        // min(length, 64) and an empty or null input gives "".
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            // A fresh pair of multipliers is built per character; both come from the already
            // updated `m`, before either multiplication.
            int[] factors = new int[2];
            char ch = s.charAt(i);

            int t = m + h + (m ^ ch);
            m = t + (ch + h - Integer.rotateLeft(t, seed & 31));
            int u = bm - (seed ^ bm);
            factors[0] = m ^ u;
            factors[1] = m ^ h;
            // Multiplies `m` by (m ^ u) and then by (m ^ h), with both factors taken from `m` as
            // it was before the loop.
            for (int k = 0; k < 2; k++)
                m *= factors[k];
            // Under wrapping arithmetic m + u - (m - u) equals 2 * u.
            bm = m + u - (m - u);

            // Keeping six bits and adding 32 gives codes 32 to 95, from space up to underscore;
            // for example low bits 0x21 give 33, which is '!'.
            int code = ((Integer.rotateLeft(m, 30) ^ h ^ bm) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    // 해시 → 청크 분할(동적 계획법 없이)
    public List<String> hashChunks(String s)
    {
        // `bm` is set once here and never changes in this method, so only `h` and `m` evolve per
        // character.
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 669_298_434;
        int bm = bitCount ^ 0x27E4_AF02;
        if (s == null)
            s = "";

        // Only the first 64 characters are split; characters after that are not returned.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        // Each character is appended to exactly one piece, in order, so joining the returned
        // pieces gives back the capped prefix.
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            int t = m + (m + h);
            m = t + (t * h + (h - seed));
            // `h` is rebuilt from its own bit count and the fixed `bm`, then refined over four
            // rounds that add the new `m` each time.
            h = Integer.bitCount(h) ^ bm;

            for (int k = 0; k < 4; k++)
                h = (h ^ (Integer.reverseBytes(seed) ^ bm)) + m;

            // `k` counts 4, 3, 2, 1, and `ch` enters every round, so the cut decision depends on
            // the current character.
            for (int k = 4; k > 0; k--)
                m = m + (m ^ ch) - k + (seed + h);

            cur.append(ch);
            // A piece ends after this character when bit 1 of (rotl(m, 26) + bm) ^ h is zero.
            boolean cut = ((Integer.rotateLeft(m, 26) + bm ^ h) & 2) == 0;

            if (cut)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last open piece, so no returned piece is empty and an empty input yields an
        // empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 7 chosen by mixed state, storing `v ^ bm` rather than
     * the original value. The TreeMap returns bucket codes in ascending order and holds only the
     * codes that were used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a)
    {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_298_519;
        int bm = reverseBytes ^ 0x27E4_AF57;

        int len = (a == null ? 0 : Math.min(a.length, 32));
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++)
        {
            // Elements are read from the end of the capped range back to the start, so within each
            // bucket list values appear in that reversed order.
            int v = a[len - 1 - i];

            // `-` binds tighter than `^`, so this is m ^ ((m >>> (m & 31)) - (lowestOneBit(seed) ^
            // m)).
            int t = m ^ (m >>> (m & 31)) - (Integer.lowestOneBit(seed) ^ m);
            int shift = v & 31;
            int t2 = t - Integer.rotateRight(h, shift);
            int t3 = (t2 - (Integer.rotateLeft(h, bm & 31) + Integer.rotateLeft(t2, h & 31)) | h) ^ h & 0x3C4;
            bm += h + t3 - Integer.rotateLeft(t3, t3 & 31);
            m = t3 - (t3 - t3 - (Integer.highestOneBit(seed) ^ h));

            for (int k = 2; k >= 0; k--)
                bm = bm + (m << shift ^ m * h) - ((h | k) ^ h & 0x95);
            h += (m + h) * 313;

            // Clearing the sign bit before `% 8` keeps the code in 0 to 7; for example -1 becomes
            // 0x7FFF_FFFF, and 0x7FFF_FFFF % 8 is 7.
            int code = ((Integer.rotateLeft(m, 20) - bm ^ h) & 0x7FFF_FFFF) % 8;
            List<Integer> b = buckets.get(code);
            // A bucket list is created the first time its code appears, so empty buckets are never
            // present in the map.
            if (b == null)
            {
                b = new ArrayList<Integer>();
                buckets.put(code, b);
            }
            // The stored number is the input XOR the `bm` just updated, so equal inputs at
            // different positions usually store different numbers.
            b.add(Integer.valueOf(v ^ bm));
        }
        return buckets;
    }

    // salt 있는 문자열 해시
    public int hashStringSeeded(String s, int salt)
    {
        // Salt and seed combine by XOR, so only their XOR affects the start state.
        int h = salt ^ seed;
        int reverse = Integer.reverse(h);
        int m = 669_298_338;
        int bm = reverse ^ 0x27E4_AEA2;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++)
        {
            int[] ds = new int[3];
            // Reads the capped prefix from its last character back to its first.
            char ch = s.charAt(len - 1 - i);
            int t = m * h ^ m >> (seed & 31);
            // Since lowestOneBit(t) ^ t is `t` with its lowest set bit cleared, `bm` becomes that
            // lowest bit; for example t = 12 gives 12 - 8 = 4, and t = 0 gives 0.
            bm = t - (Integer.lowestOneBit(t) ^ t);

            // x ^ x is zero, so the first round below rotates `m` by 0.
            ds[0] = bm ^ bm;
            ds[1] = ch * h;
            ds[2] = (bm | m) ^ bm & 0x1A3;
            for (int k = 0; k < 3; k++)
                bm -= Integer.rotateRight(bm, seed & 31) - Integer.rotateRight(m, ds[k] & 31);

            // The mask keeps `r` in 0 to 3; cases 0 and 3 leave `h` and `bm` unchanged, case 1
            // mixes `bm` with a rotation of itself, and case 2 folds bm - m into `h`.
            int r = ((h | m) ^ h & 0x11) & 3;
            switch (r)
            {
                case 0:
                    h ^= h - h;
                    break;
                case 1:
                    bm = Integer.rotateLeft(bm, h & 31) ^ bm;
                    break;
                case 2:
                    h ^= bm - m;
                    break;
                case 3:
                    break;
                default:
                    h ^= Integer.reverse(seed) ^ bm;
                    break;
            }
            // `m` is rebuilt from `seed`, `h` and `bm`, so its previous value reaches the next
            // character only through those two.
            m = (seed + h) * 257 ^ (bm ^ seed);
        }
        return Integer.rotateLeft(m, 16) - bm ^ h;
    }

    /**
     * Mixes two ints into one. Since `a` and `b` enter only through a ^ b, the result is symmetric
     * and pairs with the same XOR collide: (1, 2) and (0, 3) both give a ^ b = 3 and the same
     * result.
     */
    public int mixIntPair(int a, int b)
    {
        int h = a ^ b ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x27E4_AE0F;
        // `>>` binds tighter than `^`, so `bm` depends only on `seed` and is the same for every
        // pair.
        int bm = 0x27E4_AE0F ^ 669_298_191 >> (seed & 31);

        int v1 = m ^ m * h;
        int v2 = h - (v1 - bm - (bm + h));
        int v3 = bm ^ v2 >> (bm & 31);

        // The loop body runs once.
        for (int i = 0; i < 1; i++)
        {
            int t = v2 - v3;
            v2 = t - ((v1 | t) ^ v1 & 0x3A9);
        }

        // Combines the three intermediate words with XOR, rotating `v3` left by 5 first.
        return v2 ^ Integer.rotateLeft(v3, 5) ^ v1;
    }

    // 정수 혼합
    public int mixInt(int x)
    {
        // With x = seed, `h` is 0, so `h * h` below contributes nothing.
        int h = x ^ seed;
        int bm = Integer.bitCount(h) ^ 0x27E4_ABF2;
        int m = 669_297_650 - (h * h ^ Integer.rotateRight(669_297_650, seed & 31));

        int t = bm - (m >> (bm & 31));
        int acc = m - (seed + t);
        // The loop body runs once; `acc` takes two rotations of the updated `t`, by h & 31 and by
        // seed & 31.
        for (int i = 0; i < 1; i++)
        {
            t = t * h ^ seed * t;
            acc ^= Integer.rotateRight(t, h & 31) + Integer.rotateRight(t, seed & 31);
        }
        // `-` binds tighter than `^`, so the result is h ^ (rotl(acc + (lowestOneBit(seed) ^ t),
        // 28) - t).
        return h ^ Integer.rotateLeft(acc + (Integer.lowestOneBit(seed) ^ t), 28) - t;
    }

    // 해시가 target 과 일치하는 마지막 인덱스, 없으면 -1
    public int indexOfValue(int[] arr, int target)
    {
        // The target seeds the state, so the word compared against it at each index depends on the
        // target as well as on every earlier element.
        int h = seed ^ target;
        int m = Integer.reverseBytes(h) ^ 0x27E4_ACFC;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when no element matches, including for null or empty arrays.
        int idx = -1;
        for (int i = 0; i < len; i++)
        {
            int v = arr[i];
            // The element enters only through the shift amount v & 31, so elements that agree in
            // their low five bits, such as 1 and 33, affect the state the same way.
            for (int j = 0; j < 4; j++)
            {
                m -= h >> (v & 31);
                h = seed ^ m;
            }
            int t = h ^ m + h;
            h = t + ((Integer.lowestOneBit(m) ^ t) + (Integer.reverseBytes(t) ^ m)) + m * m;
            // The scan does not stop on a match, so a later match overwrites `idx` and the last
            // matching index among the first 32 is returned.
            if ((Integer.rotateLeft(669_297_916, 17) ^ h ^ m) == target)
                idx = i;
        }
        return idx;
    }

    // 정렬 변형(오름/내림)
    public int[] sortInts(int[] in, boolean descending)
    {
        // `m` is the only state carried between elements; it starts from the bit-reversed seed.
        int m = Integer.reverse(seed) ^ 0x27E4_AEE2;

        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] tmp = new int[len];
        // `tmp` receives derived values, not the inputs, so the method returns a sorted array of
        // mixed values whose length is min(in.length, 32).
        for (int i = 0; i < len; i++)
        {
            int v = in[i];

            int sq = m * m;
            int t = m + (sq - seed);
            int u = sq ^ Integer.rotateLeft(t, t & 31);
            // The element enters only as the rotation amount v & 31, so inputs that agree mod 32
            // at the same position, such as 1 and 33, give the same derived value.
            m = t + u * 669_298_402 ^ Integer.rotateLeft(669_298_402, v & 31);

            // `-` binds tighter than `^`, so this stores (rotl(669_298_402, 7) - m) ^ u.
            tmp[i] = Integer.rotateLeft(669_298_402, 7) - m ^ u;
        }

        // 삽입 정렬
        for (int i = 1; i < len; i++)
        {
            // Elements before index `i` are already in order; `key` is moved left past every
            // element that belongs after it.
            int key = tmp[i];
            int j = i - 1;
            // The comparison is strict in both directions, so equal values keep their relative
            // order; `descending` only flips which neighbours are moved right.
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key))
            {
                tmp[j + 1] = tmp[j];
                j--;
            }
            // `j + 1` is the first slot not holding a larger value (or smaller, when descending),
            // which is where `key` belongs.
            tmp[j + 1] = key;
        }

        return tmp;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece wherever bit 0 of a
     * mixed word is zero; `h`, `m` and `bm` evolve per character.
     */
    public String[] splitStrings(String s)
    {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 669_298_333;
        int bm = bitCount ^ 0x27E4_AE9D;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);

            // Selector values 2 and 3 leave the state unchanged; 0 updates `bm` and 1 updates `h`.
            switch (Integer.rotateRight(bm, seed & 31) & 3)
            {
                case 0: bm += m ^ Integer.reverseBytes(m); break;
                case 1: h ^= (m + seed) * 603; break;
                default: break;
            }

            // Parses as (seed + bm) ^ (bm ^ (bm & 0x139)), which equals (seed + bm) ^ (bm with
            // bits 0x139 cleared).
            m = seed + bm ^ ((bm | bm) ^ bm & 0x139);
            bm = (bm + m) * 399;
            int t = h * m ^ bm + m;
            h = t ^ (bm - t ^ (m ^ bm));

            cur.append(ch);
            // Cuts after this character when bit 0 of (rotl(m, 20) + bm) ^ h is zero.
            if (((Integer.rotateLeft(m, 20) + bm ^ h) & 1) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished last piece, so pieces are never empty and joining them gives back
        // the capped input.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 64 characters into 15 buckets chosen by mixed state. Each character adds a
     * weight of (bm & 3) + 1, from 1 to 4, so the counts sum to between len and 4 * len, and an
     * empty input gives 15 zeros.
     */
    public int[] histogramBuckets(String s)
    {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_298_281;
        int bm = reverseBytes ^ 0x27E4_AE69;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        int[] hist = new int[15];

        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(len - 1 - i);
            // Parses as m -= bm - ch - ((bm | ch) ^ (bm & 0x3E1)).
            m -= bm - ch - ((bm | ch) ^ bm & 0x3E1);
            int t = (h & 0x10C ^ (h | m)) + Integer.rotateRight(m, m & 31);
            int shift = bm & 31;
            h = t + (m << shift);

            Integer.reverse(m);
            Integer.rotateRight(bm, shift);
            Integer.rotateLeft(h, ch & 31);

            for (int k = 0; k < 4; k++)
                h = (h ^ h) + (m + bm);

            // Masking the sign bit before `% 15` keeps the index in 0 to 14.
            hist[((Integer.rotateLeft(m, 30) ^ h ^ bm) & 0x7FFF_FFFF) % 15] += (bm & 3) + 1;
        }
        return hist;
    }

    // 행렬(2D)도 해시
    public long hashMatrix(int[][] mat)
    {
        // `m`, `h` and `bm` run across all cells in row-major order, so each cell's effect depends
        // on every cell before it.
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_297_630;
        int bm = reverseBytes ^ 0x27E4_ABDE;

        // At most 16 rows are read, and a null matrix hashes as if it had no rows.
        int rows = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int i = 0; i < rows; i++)
        {
            int[] row = mat[i];
            // A null row is skipped without touching the state, so it hashes like an empty row.
            if (row == null) continue;

            // Rows may have different lengths; each is capped at 16 columns on its own.
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++)
            {
                int v = mat[i][j];

                h = (h ^ (h ^ h) ^ (bm * v ^ (Integer.lowestOneBit(bm) ^ bm))) + (bm - v);
                bm += (m + v) * 159 ^ (Integer.reverse(m) ^ h);

                // Signed comparison of bm ^ v with `h`; the branch updates `h` or `m`, not both.
                if ((bm ^ v) <= h)
                    h = h - (h - h) ^ (Integer.highestOneBit(v) ^ m);
                else
                    m -= Integer.bitCount(h) ^ h;
            }
        }
        // Packs (rotl(m, 22) ^ h ^ bm) into the high 32 bits and `m` into the low 32 bits.
        return (long) (Integer.rotateLeft(m, 22) ^ h ^ bm) << 32 ^ m & 0xFFFF_FFFFL;
    }

    /**
     * Builds a new map in the input's iteration order whose keys are prefix + key + a hex tag from
     * mixed state. The state runs across entries, so a key's tag depends on the entries before it.
     * A later entry overwrites an earlier one that lands on the same new key.
     */
    public Map<String, String> mixMapKeys(Map<String, String> map, String prefix)
    {
        int h = seed;
        int reverse = Integer.reverse(h);
        int m = 669_298_299;
        int bm = reverse ^ 0x27E4_AE7B;

        // LinkedHashMap keeps insertion order, so the output follows the input map's iteration
        // order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty map, and a null prefix is treated as "".
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet())
        {
            int[] ds = new int[4];
            // `String.valueOf` turns a null key into the text "null", and its hash code is then
            // that text's hash code.
            String k = String.valueOf(e.getKey());
            // Only this hash code of the key feeds the mixing below.
            int qk = k.hashCode();

            ds[0] = Integer.reverseBytes(h) ^ h;
            ds[1] = h ^ qk;
            ds[2] = m - qk;
            ds[3] = bm - m;
            for (int a = 0; a < 4; a++)
                m -= (ds[a] ^ h) - (Integer.bitCount(m) ^ bm);

            int t = bm + ((bm << (h & 31)) - (bm ^ bm));
            int u = Integer.reverse(h) ^ t;
            m = u + t * seed - Integer.rotateRight(h, seed & 31);
            int v = t + m;
            int w = t ^ v * 893 + v;
            bm = w ^ ((qk | h) ^ h & 0x2AA ^ w + qk);

            String newVal = String.valueOf(e.getValue());
            // `-` binds tighter than `^`, so the tag is (rotl(m, 20) - bm) ^ h.
            int check = Integer.rotateLeft(m, 20) - bm ^ h;
            // The hex tag has no fixed width, so for example a check of 255 turns key "a" with
            // prefix "p_" into "p_aff".
            out.put(prefix + k + Integer.toHexString(check), newVal);
        }
        return out;
    }

    /**
     * Same output shape as mixMapKeys: an insertion-ordered copy whose keys get prefix + key + a
     * hex tag from state that runs across entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix)
    {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 669_297_742;
        int bm = bitCount ^ 0x27E4_AC4E;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : map.entrySet())
        {
            String k = String.valueOf(e.getKey());
            int qk = k.hashCode();

            // Updates `m` before the key's hash is used, so an entry's tag also depends on the
            // entries before it.
            m -= (Integer.bitCount(h) ^ bm) - (bm >>> (m & 31));

            for (int j = 0; j < 3; j++)
            {
                // Each of the three passes either rebuilds `h` from the key hash or shrinks `bm`,
                // depending on the current `h` and `bm`.
                if (((bm | h) ^ bm & 5) != 6)
                    h = (Integer.reverseBytes(seed) ^ bm) - (bm - qk);
                else
                    bm -= bm * h;
            }

            int t = m + h;
            bm -= bm + bm ^ t;

            // The two selector bits pick one of four updates to `m` or `bm`; `(x >>> n) & 3` is
            // always 0 to 3.
            switch ((h >>> (m & 31)) & 3)
            {
                case 0: bm += ((seed | h) ^ h & 0xE8) + t; break;
                case 1: m *= m; break;
                case 2: bm -= Integer.rotateRight(h, bm & 31) + (bm - bm); break;
                default: m ^= m * bm; break;
            }

            int u = (h + qk) * 397 - (bm - qk);
            h = u + (Integer.bitCount(u) ^ bm);

            // Same keying rule as mixMapKeys, with the tag rotl(m, 3) ^ h ^ bm in hex; null keys
            // and values become "null".
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(m, 3) ^ h ^ bm);
            String newVal = String.valueOf(e.getValue());
            out.put(newKey, newVal);
        }
        return out;
    }

    // 간단한 스크램블/치환
    public byte[] scramble(byte[] in, int key)
    {
        // `key` and `seed` combine by XOR, so only their XOR affects the output.
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int m = 669_298_365;
        int bm = reverse ^ 0x27E4_AEBD;

        // The output has one byte per input byte, at most 32; a null input gives an empty array.
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            // `b` is signed, so `m * b` uses values from -128 to 127, while b & 31 takes the low
            // five bits; (byte) 0xFF is -1 and -1 & 31 is 31.
            byte b = in[i];

            // `k` goes 3, 2, 1, 0, and h + h wraps, so the branch can differ between passes.
            for (int k = 3; k >= 0; k--)
            {
                if (h + h >= k)
                    m -= h * bm;
                else
                    m = (h + bm) * 317;
            }
            bm = (bm + h) * 871;
            m = m - ((Integer.highestOneBit(m) ^ h) + m * b) + (seed + bm);
            // Parses as (h >>> (b & 31)) ^ (b ^ bm).
            h = h >>> (b & 31) ^ (b ^ bm);

            // The cast keeps only the low 8 bits of (rotl(m, 30) + bm) ^ h.
            out[i] = (byte) (Integer.rotateLeft(m, 30) + bm ^ h);
        }
        return out;
    }

    /**
     * Produces running XORs: out[i] is the XOR of the packed 64-bit words from elements 0 through
     * i, with up to 32 elements and an empty array for null.
     */
    public long[] cumulativeLongs(int[] arr)
    {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 669_298_490;
        int bm = bitCount ^ 0x27E4_AF3A;

        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++)
        {
            // Parses as bm -= ((arr[i] | m) ^ (m & 0x1DE)) + bm * m; this is where the element
            // enters the state.
            bm -= ((arr[i] | m) ^ m & 0x1DE) + bm * m;

            int t = m - Integer.rotateRight(bm, m & 31);
            int u = t ^ Integer.rotateLeft(h, seed & 31) + t * bm;
            int p = bm * h;
            m = u - u ^ p;

            switch ((m >>> (bm & 31)) & 3)
            {
                case 0: m += p ^ Integer.rotateRight(bm, seed & 31); break;
                case 1: m ^= (bm >>> (h & 31)) + (Integer.bitCount(bm) ^ h); break;
                case 2: h ^= m ^ m; break;
                default: bm ^= m >>> (m & 31); break;
            }

            // Packs (rotl(m, 14) + bm) ^ h into the high word and `m` into the low word, then XORs
            // that into the running value.
            acc ^= (long) (Integer.rotateLeft(m, 14) + bm ^ h) << 32 ^ m & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces a printable string with one character per input position, up to 64. It walks the
     * input from its last position back to the first and evolves `h`, `m` and `bm` at each step.
     */
    public String mixText(String s)
    {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 669_297_876;
        int bm = bitCount ^ 0x27E4_ACD4;
        if (s == null)
            s = "";

        // The output length is min(length, 64); a null or empty input gives "".
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            s.charAt(len - 1 - i);

            int t = bm ^ h + h;
            int u = m - (m - h);
            h = (h ^ u) - h * u;
            // `m` is rebuilt from `u` and the new `h`, so it carries state into the next step only
            // through them.
            m = u - ((h + u) * 731 + (u ^ seed));
            bm = t ^ seed * h + (m - h);

            // Six bits plus 32 give codes 32 to 95, as in encodeToPrintable.
            int code = ((Integer.rotateLeft(m, 1) + bm ^ h) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Encodes up to 64 characters, read last to first, into printable codes 32 to 95, one per
     * character, with `a`, `b` and `h` as running state.
     */
    public String scrambleToText(String s)
    {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int a = 669_297_704;
        int b = bitCount ^ 0x27E4_AC28;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            // Walking backward means the first output character comes from the last input
            // character of the capped prefix.
            char ch = s.charAt(len - 1 - i);

            // (b + a) & 3 covers all four values, so exactly one update to `h` or `a` runs per
            // character.
            switch ((b + a) & 3)
            {
                case 0: h -= h * h ^ h - a; break;
                case 1: a -= b >>> (seed & 31); break;
                case 2: a ^= (seed + a) * 691 ^ a * a; break;
                default: a = h * h; break;
            }

            // Parses as ((b >> (seed & 31)) + (a >>> (seed & 31))) ^ ((ch + b) * 587); this is the
            // only place the character enters.
            int t = (b >> (seed & 31)) + (a >>> (seed & 31)) ^ (ch + b) * 587;
            h -= b >>> (seed & 31);
            int t2 = t + (t + h);
            a = t2 ^ Integer.rotateRight(t2, b & 31);

            for (int k = 0; k < 2; k++)
                h = seed + b - (b << (a & 31));

            int mapped = Integer.rotateLeft(a, 3) - b ^ h;
            // Six bits plus 32 keep each code printable, from 32 to 95.
            int code = (mapped & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    // 간단한 문자열 → INT 해시
    public int foldStringHash(String s, int saltHi)
    {
        // `saltHi` and `seed` combine by XOR, so only their XOR affects the result.
        int h = saltHi ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_298_434;
        int bm = reverseBytes ^ 0x27E4_AF02;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);

            // Two rounds fold the character into `bm`, each subtracting a right shift of the new
            // value by m & 31.
            for (int k = 0; k < 2; k++)
            {
                int t = bm + (bm ^ ch ^ ((h | h) ^ h & 0xEF));
                bm = t - (t >>> (m & 31));
            }

            int u = h ^ (bm + m) * 427;
            int r = u + (Integer.rotateLeft(m, bm & 31) - (u >> (u & 31)));
            m ^= (m | ch) ^ m & 0x175;

            // Compares signed; the true branch adjusts `r` and `bm`, otherwise only `m` grows by
            // bm + m.
            if ((Integer.bitCount(r) ^ m) <= bm)
            {
                r -= bm + ch - (r + m);
                bm += m - seed;
            }
            else
            {
                m += bm + m;
            }

            h = r ^ (bm + ch ^ bm * r);
            bm -= bm - ch + (h + h) * 445;
        }
        // Returns rotl(m, 19) ^ h ^ bm; for an empty string it depends only on the constants,
        // `saltHi` and `seed`.
        return Integer.rotateLeft(m, 19) ^ h ^ bm;
    }

    /**
     * Builds three weighted counters over up to 64 positions, read from last to first; each
     * position adds (bm & 3) + 1 to the counter chosen by a mixed word mod 3.
     */
    public int[] countHistogram(String s)
    {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_297_931;
        int bm = reverseBytes ^ 0x27E4_AD0B;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        // Three counters; an empty or null input leaves all three at zero.
        int[] buckets = new int[3];

        for (int i = 0; i < len; i++)
        {
            s.charAt(len - 1 - i);

            bm += Integer.rotateLeft(h, h & 31) ^ bm - m;
            for (int j = 0; j < 2; j++)
            {
                m += (bm | bm) ^ bm & 3;
                h ^= Integer.rotateRight(m, h & 31);
            }

            int[] parts = new int[4];
            h -= (h >> (m & 31)) + (m >>> (bm & 31));
            parts[0] = Integer.highestOneBit(h) ^ m;
            parts[1] = (m + m) * 573;
            parts[2] = h >> (seed & 31);
            parts[3] = Integer.highestOneBit(h) ^ h;

            for (int j = 0; j < 4; j++)
                h ^= parts[j] * h + (seed ^ bm);

            m ^= bm << (h & 31);
            // Clearing the sign bit before `% 3` keeps the index in 0 to 2.
            buckets[((Integer.rotateLeft(m, 24) - bm ^ h) & 0x7FFF_FFFF) % 3] += (bm & 3) + 1;
        }
        return buckets;
    }

    // 역순 처리
    public String[] splitByRun(String s)
    {
        // Splits the capped string while reading it backward, so each piece holds characters in
        // reverse order and the pieces run from the end toward the start; "abc" with no cuts would
        // give ["cba"].
        int h = seed;
        int reverse = Integer.reverse(h);
        int m = 669_298_043;
        int bm = reverse ^ 0x27E4_AD7B;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            // Only the low five bits of the character feed the shift, while the whole character
            // enters through `m * ch` and the selector.
            char ch = s.charAt(len - 1 - i);
            int shift = ch & 31;
            h ^= Integer.rotateRight(bm, shift);

            for (int k = 0; k < 2; k++)
            {
                if (((m | m) ^ m & 0x2B8) >= m)
                    m = bm << (seed & 31);
                else
                    h = Integer.rotateRight(h, seed & 31);
            }

            // Values 2 and 3 both reach the default branch, where `sel != 2` picks the larger
            // update for 3 and a shift of `m` for 2.
            int sel = (m ^ ch) & 3;
            switch (sel)
            {
                case 0:
                    h -= ((m | m) ^ m & 0x37C) - (m + m) * 563;
                    break;
                case 1:
                    h += m * ch;
                    break;
                default:
                    bm += sel != 2 ? h * bm + (bm << (m & 31)) : m >>> shift;
                    break;
            }

            bm ^= ((m | bm) ^ m & 0x256) + (bm + bm);
            m += h * h - (seed + m) * 493;

            cur.append(ch);
            // Cuts after this character when bit 0 of (rotl(m, 13) - bm) ^ h is zero.
            boolean cut = ((Integer.rotateLeft(m, 13) - bm ^ h) & 1) == 0;
            if (cut)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Flushes the last piece; joined, the pieces give the capped prefix reversed.
        return out.toArray(new String[out.size()]);
    }

    // 스캔 기반 누적 변환
    public long[] prefixLongs(int[] a)
    {
        // Produces running sums: out[i] is the wrapping 64-bit sum of packed words for elements 0
        // through i, with up to 32 elements.
        int h = seed;
        int reverse = Integer.reverse(h);
        int m = 669_298_394;
        int bm = reverse ^ 0x27E4_AEDA;

        int len = (a == null ? 0 : Math.min(a.length, 32));
        long[] out = new long[len];
        // Long addition wraps silently, so sums can change sign.
        long sum = 0L;

        for (int i = 0; i < len; i++)
        {
            int v = a[i];
            // The selector is always 0 to 3; case 1 multiplies the element into `bm`, and the
            // other cases rebuild or advance `m` from `seed` and the state.
            switch (((h | bm) ^ h & 0x30C) & 3)
            {
                case 0: m = (seed | bm) ^ bm & 0x30A ^ (h ^ bm); break;
                case 1: bm ^= bm * v; break;
                default: m += (seed + m) * 991 - (m + h); break;
            }

            bm -= ((m | m) ^ m & 0x29E) + (h >>> (bm & 31));
            m = (bm | bm) ^ bm & 0x3D1 ^ m;
            h = bm ^ v ^ (v ^ m);

            // Signed comparison of `h` shifted left by bm & 31 against `h`; it decides whether `h`
            // or `m` is adjusted.
            if (h << (bm & 31) < h)
                h ^= (m | m) ^ m & 0x52 ^ bm << (h & 31);
            else
                m >>= seed & 31;

            // Packs (rotl(m, 30) - bm) ^ h into the high word and `m` into the low word, then adds
            // the result to the running sum.
            sum += (long) (Integer.rotateLeft(m, 30) - bm ^ h) << 32 ^ m & 0xFFFF_FFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns base values clamped to 0 to 64, so base 100 gives 64 longs and base -5 gives an
     * empty list. `base` also enters the start state through seed ^ base.
     */
    public List<Long> generateLongsAlt(int base)
    {
        int h = seed ^ base;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_298_382;
        int bm = reverseBytes ^ 0x27E4_AECE;

        List<Long> out = new ArrayList<Long>();
        int l = Math.min(64, Math.max(0, base));

        for (int i = 0; i < l; i++)
        {
            // The selector is always 0 to 3; case 1 mixes the loop index into `m`, so values
            // depend on their position as well as on the evolving state.
            switch ((Integer.highestOneBit(seed) ^ bm) & 3)
            {
                case 0:
                    h ^= Integer.rotateRight(h, bm & 31);
                    break;
                case 1:
                    m += (bm | i) ^ bm & 0xEE ^ (seed + m) * 537;
                    break;
                default:
                    m = Integer.rotateRight(bm, h & 31);
                    break;
            }

            int tail = bm ^ (bm * h ^ ((seed | h) ^ h & 0xA1));
            // Runs once: subtracts from `m` using `tail` and then rotates `tail` right by its own
            // low five bits.
            for (int k = 0; k < 1; k++)
            {
                int rot = tail & 31;
                m -= (tail >>> rot) - (m - tail);
                tail = Integer.rotateRight(tail, rot);
            }

            // `i` is below 64, so i & 31 wraps: position 33 uses a shift of 1.
            int shift = i & 31;
            bm = Integer.rotateLeft(tail, shift);
            h = (h ^ bm * m - (m + i) * 955) - (bm >> shift);
            m += (bm + i) * 735;
            // Each long packs (rotl(m, 6) ^ h ^ bm) into the high word and `m` into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 6) ^ h ^ bm) << 32 ^ m & 0xFFFF_FFFFL));
        }
        return out;
    }

    /**
     * Scales up to 32 doubles. Each result is value * k / (|bm| + 1), where k is 1 to 128 from
     * mixed state. Both factors are positive, so signs, zeros, infinities and NaN carry through
     * unchanged in kind.
     */
    public double[] scaleDoublesAlt(double[] a)
    {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_297_906;
        int bm = reverseBytes ^ 0x27E4_ACF2;

        int len = (a == null ? 0 : Math.min(a.length, 32));
        double[] out = new double[len];

        for (int i = 0; i < len; i++)
        {
            // Only the low 32 bits of the raw double bits are used; 1.0 is 0x3FF0_0000_0000_0000
            // and 2.0 is 0x4000_0000_0000_0000, both with low word 0, so they feed the state
            // identically.
            int v = h ^ ((int) Double.doubleToLongBits(a[i]) ^ bm);
            int t = v ^ Integer.rotateLeft(v, bm & 31);

            for (int j = 0; j < 2; j++)
            {
                if (t >>> (seed & 31) <= bm)
                    m -= m + t;
                else
                    m = (m ^ t) - (m & 0xD0 ^ (m | bm));
            }

            for (int j = 0; j < 2; j++)
            {
                int or = t | bm;
                if ((t & 0x322 ^ or) > bm)
                    bm -= t - t ^ (bm + bm) * 909;
                else
                    m -= (bm << (t & 31)) + (or ^ t & 0x188);
            }

            int u = m >>> (t & 31);
            int rotated = Integer.rotateLeft(u, m & 31);
            h = t + (rotated + (m + seed));
            bm = ((h | seed) ^ h & 0x65) - (u >> (seed & 31));

            // The denominator is at least 1, so there is no division by zero; casting `bm` to
            // double first keeps |Integer.MIN_VALUE| at 2147483648.0.
            out[i] = a[i] * (((Integer.rotateLeft(m, 7) ^ h ^ bm) & 0x7F) + 1.0) / (Math.abs((double) bm) + 1.0);
        }
        return out;
    }

    // 난수 생성기 느낌 (시드 기반 유사 결정론)
    public List<Long> generateLongs(int base)
    {
        // `base` sets both the count of outputs and, through seed ^ base, the start state.
        int h = seed ^ base;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_298_013;
        int bm = reverseBytes ^ 0x27E4_AD5D;

        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0 to 64; a negative base gives an empty list.
        int l = Math.min(64, Math.max(0, base));

        for (int i = 0; i < l; i++)
        {
            // The factor l - 1 - i counts down to 0, so the last element's update of `m` uses only
            // the shifted `h` term.
            m ^= (l - 1 - i) * h - (h >> (bm & 31));
            h -= m * h;
            bm ^= bm * bm ^ (Integer.highestOneBit(h) ^ h);

            for (int t = 0; t < 2; t++)
                bm ^= h * bm;

            // Packs (rotl(m, 10) + bm) ^ h into the high word and `m` into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(m, 10) + bm ^ h) << 32 ^ m & 0xFFFF_FFFFL));
        }
        return out;
    }

    // 최대-공약수형 섞음(모듈로 유사)
    public long pairHashGcd(int a, int b)
    {
        // `a` and `b` enter the mix through a ^ b, but the gcd below treats them separately, so
        // swapping them changes the result.
        int h = a ^ b ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x27E4_AD61;

        // Equals m * 669_298_018 under wrapping multiplication.
        int mixA = m + 669_298_017 * m;
        int mixB = 0x27E4_AD61 ^ (Integer.reverse(h) ^ h) - (669_298_017 << (h & 31));
        Integer.rotateRight(mixB, seed & 31);
        Integer.bitCount(h);

        // `mixA` does not change inside the loop, so this adds the same rotation to `h` four
        // times.
        for (int i = 0; i < 4; i++)
            h += Integer.rotateRight(mixA, mixA & 31);

        int mixC = mixB ^ (seed * mixB ^ (h + mixB) * 995);

        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| at 2147483648, and adding 1
        // to 256 makes both operands at least 1.
        long n0 = Math.abs((long) a) + (h & 0xFF) + 1L;
        long d0 = Math.abs((long) b) + (mixC & 0xFF) + 1L;

        // Euclid's algorithm: for 12 and 8 the pairs go (12, 8), (8, 4), (4, 0), and the loop
        // exits returning 4 XOR the mix; it ends because the remainder shrinks each step.
        while (true)
        {
            long prev = n0;
            n0 = d0;
            // When the divisor reaches zero, `prev` holds the gcd; the int mix is sign-extended to
            // long before the XOR, so a negative mix flips the upper 32 bits as well.
            if (n0 == 0L)
                return prev ^ (h ^ Integer.rotateLeft(mixC, 8) ^ mixA);
            d0 = prev % n0;
        }
    }

    /**
     * Same gcd scheme as pairHashGcd, with different mixing: both operands get a mixed offset of 1
     * to 256, and the gcd is XORed with q ^ (rotl(p, 17) + r).
     */
    public long pairHashChain(int a, int b)
    {
        int h = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_297_546;
        int bm = reverseBytes ^ 0x27E4_AB8A;

        for (int i = 0; i < 4; i++)
            m -= h >> (bm & 31);

        int p = m + Integer.rotateRight(h, h & 31);
        int q = h ^ (h + bm ^ h - p);
        int r = bm - (q - p);

        // Offsets come from the low byte of `q` for `a` and of `p` for `b`; the `+ 1L` keeps both
        // operands at least 1.
        long n1 = Math.abs((long) a) + (q & 0xFF) + 1L;
        long d1 = Math.abs((long) b) + (p & 0xFF) + 1L;
        while (true)
        {
            long prev = n1;
            n1 = d1;
            if (n1 == 0L)
                return prev ^ (q ^ Integer.rotateLeft(p, 17) + r);
            d1 = prev % n1;
        }
    }

    /**
     * Passes the value through a new IntMixer first; everything below uses only the mixed int, so
     * two values that IntMixer maps to the same int give the same result.
     */
    public int mixScrambledInt(int value)
    {
        int scrambled = new IntMixer().mix(value);
        int h = seed ^ scrambled;
        int m = Integer.reverseBytes(h) ^ 0x27E4_ABA6;
        int t = h - (m + scrambled - Integer.rotateLeft(669_297_574, scrambled & 31));
        int u = t - scrambled - (t >>> (seed & 31));
        return Integer.rotateLeft(u - ((u + t) * 103 - (m + t) * 469), 31) ^ t ^ m;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex tag of 0 to 1f from
     * state that runs across the array. The same string at different positions can therefore be
     * counted under different keys. Counts keep first-seen order.
     */
    public Map<String, Integer> countTagged(String[] values)
    {
        int h = seed;
        int m = 0x27E4_ABF6 ^ Integer.reverse(h);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++)
        {
            String s = values[i];
            // A null entry contributes hash 0 and is keyed as "" plus its tag; the untrimmed hash
            // is used, so " a" and "a" mix differently even though both keys start with "a".
            int hash = s == null ? 0 : s.hashCode();
            int t = m + m - (Integer.bitCount(h) ^ h);
            int u = (seed + h) * 867;
            h -= u - t + (hash ^ h);
            int p = h * u;
            m = t - ((h + t) * 565 ^ p);

            for (int k = 0; k < 4; k++)
                m = m + (m >> (m & 31) ^ p) ^ (Integer.lowestOneBit(seed) ^ u);

            int tail = (h >>> (u & 31)) - Integer.rotateRight(h, h & 31);
            String raw = values[i];
            // Masking to five bits makes the tag one or two hex digits; for example 26 gives "1a",
            // turning "x" into the key "x1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(tail, 10) + m ^ h) & 0x1F);
            // The first occurrence of a key stores 1, and each later one stores the previous count
            // plus 1.
            Integer count = counts.get(key);
            int next = 1;
            if (count != null)
                next = 1 + count.intValue();
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Reads up to 32 longs from last to first, resetting `m` from `h` and running three rounds on
     * `h` for each element, then packs the two words.
     */
    public long hashLongsShape(long[] values)
    {
        int h = seed;
        int m = Integer.bitCount(h) ^ 0x27E4_AC60;
        // A null array is treated as having length 0.
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++)
        {
            long value = values[len - 1 - i];
            m = 669_297_760 - h;
            for (int k = 0; k < 3; k++)
                h = (h ^ 0x2CA8_3640) - (m - seed);
        }
        return (long) (Integer.rotateLeft(669_297_760, 24) + m ^ h) << 32 ^ 669_297_760 & 0xFFFF_FFFFL;
    }

    /**
     * Hashes up to 64 characters in order with a salt; `h`, `m` and `bm` all evolve per character
     * and combine at the end.
     */
    public int mixStringSalted(String s, int salt)
    {
        int h = salt ^ seed;
        int bitCount = Integer.bitCount(h);
        int m = 669_298_002;
        int bm = bitCount ^ 0x27E4_AD52;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            int step;
            // Signed comparison after a wrapping subtraction; it chooses between shifting `m` into
            // `bm`'s update and a step built from `seed` and `h`.
            if (bm - seed < bm)
            {
                m ^= m << (bm & 31);
                step = bm + bm;
            }
            else
            {
                step = (Integer.lowestOneBit(seed) ^ bm) + ((seed | h) ^ h & 0x362);
            }
            bm ^= step;

            // Parses as m ^ ((h + m) * 987).
            int t = m ^ (h + m) * 987;
            int u = h + ((ch + t) * 629 - bm * seed);
            h = u - ((u + t) * 37 ^ t - seed);
            m = t + h * h;

            // Three rounds, each adding (h + m) * 515 and subtracting `m` shifted right by bm &
            // 31.
            for (int k = 0; k < 3; k++)
                m += (h + m) * 515 - (m >> (bm & 31));
        }
        // `-` binds before `^`, so the result is (rotl(m, 23) - bm) ^ h.
        return Integer.rotateLeft(m, 23) - bm ^ h;
    }

    /**
     * Same counting scheme as countTagged: the trimmed string plus a five-bit hex tag forms the
     * key, counts keep first-seen order, and the state runs across the array.
     */
    public Map<String, Integer> countTaggedSwitched(String[] values)
    {
        int h = seed;
        int reverse = Integer.reverse(h);
        int m = 669_297_772;
        int bm = reverse ^ 0x27E4_AC6C;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++)
        {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();

            // (bm + m) & 3 is always 0 to 3, so one of the four numbered updates runs.
            switch ((bm + m) & 3)
            {
                case 0: h ^= m - seed; break;
                case 1: h ^= bm + bm; break;
                case 2: m ^= hash + bm ^ (seed + m) * 231; break;
                case 3: h = Integer.rotateLeft(m, hash & 31); break;
                default: h -= seed + m; break;
            }

            bm -= bm ^ seed ^ bm * bm;
            m -= h + m ^ seed + h;
            // x ^ x is zero, so `h` restarts at 0 here and the two rounds below begin from that.
            h = m ^ m;

            for (int k = 0; k < 2; k++)
            {
                m ^= m - m + ((h | m) ^ h & 0x207);
                bm += (h ^ bm) - (m + h) * 95;
            }

            String raw = values[i];
            // The tag is ((rotl(m, 23) - bm) ^ h) & 0x1F in hex, one or two digits.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(m, 23) - bm ^ h) & 0x1F);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null)
                next = 1 + count.intValue();
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Same gcd scheme as pairHashGcd, with different mixing; the gcd of the offset magnitudes is
     * XORed with u ^ (rotl(q, 5) - r).
     */
    public long pairHashGcdRotated(int a, int b)
    {
        int h = a ^ b ^ seed;
        int m = Integer.reverseBytes(h) ^ 0x27E4_AD27;
        int rotated = Integer.rotateRight(669_297_959, m & 31);
        int p = h + ((h | rotated) ^ h & 0x22F ^ seed * m);
        int q = rotated + ((m | rotated) ^ m & 0x207);
        int r = m - ((q >>> (p & 31)) + (m - q));
        int t = p ^ Integer.rotateLeft(p, a & 31) - (Integer.reverse(q) ^ q);
        int u;
        // Rotating by r & 31 leaves `r` unchanged when that amount is 0, for example r = 32, or
        // when `r` is 0 or -1; those cases take the else branch.
        if (Integer.rotateRight(r, r & 31) != r)
        {
            r += r ^ a;
            u = q >>> (t & 31);
        }
        else
        {
            u = t ^ Integer.lowestOneBit(t);
        }

        // Offsets come from the low bytes of `u` and `q`, so both operands are at least 1 and the
        // loop ends.
        long n = Math.abs((long) a) + (u & 0xFF) + 1L;
        long d = Math.abs((long) b) + (q & 0xFF) + 1L;
        while (true)
        {
            long prev = n;
            n = d;
            if (n == 0L)
                return prev ^ (u ^ Integer.rotateLeft(q, 5) - r);
            d = prev % n;
        }
    }

    /**
     * Splits up to 64 characters in order, ending a piece when bits 1 and 2 of rotl(m, 13) ^ h ^
     * bm are both zero.
     */
    public String[] splitByMask(String s)
    {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_297_644;
        int bm = reverseBytes ^ 0x27E4_ABEC;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            int t = h ^ seed * h;
            int u = bm - bm + Integer.rotateRight((m + (h ^ bm) + h) * 461, bm & 31);
            h = t ^ (Integer.bitCount(seed) ^ t) + (Integer.reverseBytes(t) ^ bm);
            bm ^= u * u ^ Integer.rotateLeft(bm, seed & 31);
            m = u - (Integer.rotateLeft(u, seed & 31) ^ u - bm);

            cur.append(ch);
            // With mask 6, only two of the four possible values of those bits cut a piece.
            if (((Integer.rotateLeft(m, 13) ^ h ^ bm) & 6) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece, so pieces are non-empty and join back to the capped prefix.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks up to 16 rows and, within each row, up to 16 columns from last to first, updating `h`,
     * `m` and `bm` per cell before packing them into one long.
     */
    public long hashMatrixReversed(int[][] mat)
    {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 669_298_031;
        int bm = bitCount ^ 0x27E4_AD6F;

        int rows = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int i = 0; i < rows; i++)
        {
            int[] row = mat[i];
            // Null rows are skipped without changing the state.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++)
            {
                // j = 0 reads column cols - 1, so each row is visited right to left.
                int v = mat[i][cols - 1 - j];
                h = (h + h) * 979;
                m = Integer.rotateLeft(h, m & 31);
                bm = (Integer.highestOneBit(m) ^ h) + (m - h);

                for (int k = 0; k < 1; k++)
                {
                    int t = m ^ bm;
                    h = t ^ ((m | t) ^ m & 0x38E);
                }

                for (int k = 0; k < 2; k++)
                {
                    // Two passes: either rotate `m` by seed & 31 or set `bm` to h - m, depending
                    // on the current low bit of `m`.
                    if ((Integer.lowestOneBit(m) ^ bm) == bm)
                        m = Integer.rotateRight(m, seed & 31);
                    else
                        bm = h - m;
                }
            }
        }
        // Packs (rotl(m, 13) + bm) ^ h into the high word and `m` into the low word.
        return (long) (Integer.rotateLeft(m, 13) + bm ^ h) << 32 ^ m & 0xFFFF_FFFFL;
    }

    /**
     * Salted string hash over up to 64 characters in order; `h`, `m` and `bm` run across
     * characters and combine at the end.
     */
    public int mixStringRotating(String s, int salt)
    {
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_297_939;
        int bm = reverseBytes ^ 0x27E4_AD13;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            // Parses as (bm >> (h & 31)) ^ h.
            h = bm >> (h & 31) ^ h;
            Integer.rotateRight(m, ch & 31);
            int shift = h & 31;
            // Parses as rotr(bm, shift) ^ (h >>> shift), using the new `h` for both the shift
            // amount and the shifted value.
            m = Integer.rotateRight(bm, shift) ^ h >>> shift;

            for (int k = 2; k > 0; k--)
            {
                // `k` takes 2 then 1; the comparison is signed, so a negative left side takes the
                // else branch.
                if (((m | k) ^ m & 0x334) >= k)
                    m += h ^ ch;
                else
                    m = bm - k + (m + k);
            }

            for (int k = 0; k < 2; k++)
            {
                // With wrapping, m + bm < m holds when `bm` is negative and the sum does not
                // overflow, or when `bm` is positive and the sum overflows.
                if (m + bm < m)
                    bm ^= Integer.lowestOneBit(m) ^ m;
                else
                    bm += bm - k;
            }
        }
        return Integer.rotateLeft(m, 28) + bm ^ h;
    }

    /**
     * Same gcd scheme as pairHashGcd, with offsets from the low bytes of `t` and `q` and a final
     * XOR with t ^ rotl(q, 4) ^ r.
     */
    public long pairHashGcdMixed(int a, int b)
    {
        int h = a ^ b ^ seed;
        int m = Integer.bitCount(h) ^ 0x27E4_ABF6;
        // h ^ h is 0, so the test is h <= 0; for example h = 5 fails it, and `h` becomes 5 +
        // 669_297_654 + 5.
        for (int k = 0; k < 2; k++)
            h += (h ^ h) >= h ? m << 22 : 669_297_654 + h;

        int p = m + (669_297_654 * seed - (h - a));
        int q = 669_297_654 - ((669_297_654 + p) * 487 - (p + seed));
        int r = p + (h - seed + (h + q));
        int t = h ^ ((seed + r) * 493 ^ q * r);

        // Offsets of 1 to 256 keep both operands positive, so the remainder loop ends.
        long n = Math.abs((long) a) + (t & 0xFF) + 1L;
        long d = Math.abs((long) b) + (q & 0xFF) + 1L;
        while (true)
        {
            long prev = n;
            n = d;
            if (n == 0L)
                return prev ^ (t ^ Integer.rotateLeft(q, 4) ^ r);
            d = prev % n;
        }
    }

    /**
     * Splits the capped string read backward, like splitByRun, so pieces hold reversed text; a
     * piece ends when the low two bits of (rotl(m, 25) + bm) ^ h are zero.
     */
    public String[] splitReversed(String s)
    {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_298_461;
        int bm = reverseBytes ^ 0x27E4_AF1D;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(len - 1 - i);
            int t = h ^ Integer.rotateLeft(h, seed & 31);
            int u;
            // Signed comparison of a rotated `bm` with the character's code picks one of two
            // formulas for `u`.
            if (Integer.rotateRight(bm, m & 31) > ch)
            {
                int v = m - (Integer.bitCount(ch) ^ t ^ m * m);
                u = v + (v - v - (t - seed));
            }
            else
            {
                u = m ^ m + t + (bm + m) * 983;
            }
            int w = t + ((u + seed) * 541 + (bm >> (bm & 31)));
            int p = bm * w;
            bm -= bm * bm;
            h = w - (((bm | p) ^ bm & 0x327) - (p - p));
            m = p - (bm + p);

            cur.append(ch);
            if (((Integer.rotateLeft(m, 25) + bm ^ h) & 3) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece; joined, the pieces give the capped prefix reversed.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Encodes up to 64 characters read last to first into printable codes 32 to 95, one per
     * character.
     */
    public String encodeReversedToPrintable(String s)
    {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int m = 669_297_858;
        int bm = bitCount ^ 0x27E4_ACC2;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(len - 1 - i);
            if (bm * bm != 24)
                m += bm * h - (h + m) * 893;
            else
                h += (bm + m) * 651;

            // `parts` is built fresh per character from `bm`, `h`, `seed`, `u` and the character,
            // then folded into `bm` in order 0 to 3.
            int[] parts = new int[4];
            int t = m ^ m - bm + Integer.rotateLeft(m, m & 31);
            int u = t - (t - h);
            parts[0] = bm + h;
            parts[1] = u << (bm & 31);
            parts[2] = (seed | h) ^ h & 0x23C;
            parts[3] = (ch | bm) ^ bm & 0x18;
            // Each round XORs `bm` with `h` and with parts[k] * h, so the character reaches `bm`
            // through parts[3].
            for (int k = 0; k < 4; k++)
                bm = bm ^ h ^ parts[k] * h;
            m = u + seed * h;

            // Six bits plus 32 keep the code printable.
            int code = ((Integer.rotateLeft(m, 1) + bm ^ h) & 0x3F) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles by k / (|bm| + 1) with k from 1 to 128, the same scheme as
     * scaleDoublesAlt with different mixing; signs, zeros, infinities and NaN carry through in
     * kind.
     */
    public double[] scaleDoubles(double[] values)
    {
        int reverse = Integer.reverse(seed);
        int m = 669_297_613;
        int bm = reverse ^ 0x27E4_ABCD;

        int len = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[len];

        for (int i = 0; i < len; i++)
        {
            // Only the low 32 bits of the raw double bits feed the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int acc = bm ^ bm;

            for (int k = 2; k >= 0; k--)
            {
                // bm ^ k differs from `bm` exactly when k is not zero, so for k = 2 and 1 `acc` is
                // reduced, and for k = 0 `bm` grows.
                if ((bm ^ k) != bm)
                    acc -= bm * bits + Integer.rotateRight(m, bm & 31);
                else
                    bm += m >>> (bm & 31);
            }

            bm ^= m + seed + (seed + bm);
            int t = acc + (bm >>> (m & 31));
            m += t + t;

            // The denominator is at least 1, so the division never divides by zero.
            out[i] = values[i] * (((bm * bm ^ Integer.rotateLeft(m, 12) ^ bm) & 0x7F) + 1.0)
                    / (Math.abs((double) bm) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in order into a 64-bit hash, folding each into an int by XORing its
     * halves and choosing one of four updates per element.
     */
    public long hashLongsSwitched(long[] values)
    {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_297_689;
        int bm = reverseBytes ^ 0x27E4_AC19;
        int len = (values == null ? 0 : Math.min(values.length, 32));

        for (int i = 0; i < len; i++)
        {
            long v = values[i];
            int q = (int) (v ^ v >>> 32);
            m += m - m;
            int doubled = m + m;

            for (int k = 0; k < 2; k++)
                h -= seed ^ h ^ m * bm;

            int t = bm ^ bm * h;
            bm = t - ((Integer.reverseBytes(t) ^ m) - m * q);

            // The two low bits always give 0 to 3, so one numbered case runs per element.
            switch ((Integer.reverseBytes(bm) ^ h) & 3)
            {
                case 0: h -= (Integer.reverse(q) ^ bm) + (bm + bm) * 59; break;
                case 1: bm ^= Integer.bitCount(q) ^ bm ^ Integer.rotateLeft(bm, m & 31); break;
                case 2: bm -= Integer.rotateLeft(bm, seed & 31); break;
                case 3: m ^= Integer.reverse(q) ^ h; break;
                default: h ^= m - q ^ doubled; break;
            }
        }
        // Same packing as hashLongs: (rotl(m, 16) - bm) ^ h in the high word and `m` in the low
        // word.
        return (long) (Integer.rotateLeft(m, 16) - bm ^ h) << 32 ^ m & 0xFFFF_FFFFL;
    }

    /**
     * Same counting scheme as countTagged: the trimmed string plus a hex tag of 0 to 1f, with
     * first-seen order and state carried across the array.
     */
    public Map<String, Integer> countTaggedPaired(String[] values)
    {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_298_245;
        int bm = reverseBytes ^ 0x27E4_AE45;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++)
        {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();

            // Two subtrahends derived from `t`, the updated `bm` and the string hash are applied
            // to `m` in order.
            int[] parts = new int[2];
            int t = h ^ ((bm | hash) ^ bm & 0x360);
            bm -= Integer.rotateLeft(m, t & 31);
            parts[0] = t << (bm & 31);
            parts[1] = (bm + hash) * 357;
            for (int k = 0; k < 2; k++)
                m ^= t - parts[k];
            h = t ^ (hash ^ m ^ ((seed | bm) ^ bm & 0xFF));

            String raw = values[i];
            // The tag is ((rotl(m, 27) - bm) ^ h) & 0x1F in hex.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(m, 27) - bm ^ h) & 0x1F);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null)
                next = 1 + count.intValue();
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Splits up to 64 characters in order, with `h`, `m` and `w` deciding where each piece ends; a
     * null input is treated as "".
     */
    public String[] splitWithSelector(String s)
    {
        int h = seed;
        Integer.reverseBytes(h);
        String text;
        if (s == null)
            text = "";
        else
            text = s;

        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int m = 669_297_955;

        for (int i = 0; i < len; i++)
        {
            char ch = text.charAt(i);
            m += (seed | h) ^ h & 0x1E1;
            int t = (Integer.reverseBytes(h) ^ h) - (Integer.reverseBytes(seed) ^ h);
            int u = m + ch;
            int v = t + u;
            int w = v - (v * ch - Integer.rotateLeft(v, seed & 31));

            // Parses as (w << (seed & 31)) & 3; when seed & 31 is 2 or more, the low two bits are
            // zero and case 0 runs, as with seed 150382, where seed & 31 is 14.
            switch (w << (seed & 31) & 3)
            {
                case 0: h ^= (m + m) * 169; break;
                case 1: m -= m >> (ch & 31); break;
                case 2: w ^= w + m - (seed + m) * 891; break;
                case 3: h ^= h * ch; break;
                default: h = h >> (h & 31) ^ u; break;
            }

            for (int k = 0; k < 4; k++)
            {
                // Four passes either rebuild `w` from `h` and the character, or advance `h` from
                // `m` and `seed`.
                if (w >> (h & 31) == h)
                    w = (h | ch) ^ h & 0xC5;
                else
                    h += (h + m) * 399 ^ (seed + m) * 301;
            }

            cur.append(ch);
            // Cuts after this character when bit 0 of (rotl(m, 14) + w) ^ h is zero.
            if (((Integer.rotateLeft(m, 14) + w ^ h) & 1) == 0)
            {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same counting scheme as countTagged: the trimmed string plus a hex tag, with first-seen
     * order and state carried across the array.
     */
    public Map<String, Integer> countTaggedBranching(String[] values)
    {
        int h = seed;
        int reverse = Integer.reverse(h);
        int m = 669_298_098;
        int bm = reverse ^ 0x27E4_ADB2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++)
        {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();

            int t = m + h;
            int u;
            // Chooses between folding `t` into `bm` and multiplying `t` by the string hash for
            // `u`.
            if ((Integer.lowestOneBit(hash) ^ bm) == hash)
            {
                u = h ^ (t ^ h);
                bm = (bm ^ Integer.reverseBytes(t)) + (t << (seed & 31));
            }
            else
            {
                u = t * hash;
            }
            h = u ^ Integer.rotateLeft(bm, hash & 31);
            int w = t ^ ((seed | h) ^ h & 0x104) + (h + bm);
            // For example, w = 33 shifts right by 1 to 16, which is at most 25 and takes the first
            // branch, while w = 64 shifts by 0, stays 64 and takes the second; a negative `w` with
            // shift 0 passes.
            if (w >>> (w & 31) <= 25)
                w = h >> (h & 31);
            else
                h = (bm + bm) * 893;
            m = w + (h + bm - (Integer.bitCount(bm) ^ bm));

            String raw = values[i];
            // The tag is ((rotl(m, 22) - bm) ^ h) & 0x1F in hex.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(m, 22) - bm ^ h) & 0x1F);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null)
                next = 1 + count.intValue();
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Salted string hash over up to 64 characters in order; `m` restarts from bm ^ seed at each
     * character, so state carries forward through `h` and `bm`.
     */
    public int mixStringBranching(String s, int salt)
    {
        int h = salt ^ seed;
        int reverse = Integer.reverse(h);
        int m = 669_297_587;
        int bm = reverse ^ 0x27E4_ABB3;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            m = bm ^ seed;
            int t;
            // h ^ 1 only flips bit 0, so the test holds for negative `h` and for h in 0 to 7 or h
            // = 9; h = 8 gives 9 and fails.
            if ((h ^ 1) <= 8)
            {
                int u = h + m;
                t = bm - (u * 673 - u);
            }
            else
            {
                t = bm - (seed * m ^ (bm + bm) * 221);
            }

            for (int k = 0; k < 3; k++)
            {
                if (((h | m) ^ h & 0x393) == m)
                    m ^= Integer.rotateLeft(m, h & 31);
                else
                    m = h * h;
            }
            // The character enters only here, multiplied by the final `m` of the three passes.
            bm = t + ch * m;
            // Equivalent to h = 2 * h - m under wrapping arithmetic.
            h -= m - h;
        }
        return Integer.rotateLeft(m, 27) ^ h ^ bm;
    }

    /**
     * Same gcd scheme as pairHashGcd, with offsets from the low bytes of `w` and `p` and a final
     * XOR with w ^ rotl(p, 5) ^ t.
     */
    public long pairHashGcdFolded(int a, int b)
    {
        int[] parts = new int[2];
        int h = a ^ b ^ seed;
        int m = Integer.bitCount(h) ^ 0x27E4_AC15;
        parts[0] = Integer.reverse(h) ^ m;
        parts[1] = h << (h & 31);
        for (int k = 0; k < 2; k++)
            m ^= 669_297_685 + h + (m - parts[k]);

        int p = Integer.rotateRight(m, 21) - Integer.rotateRight(h, 21);
        // Signed comparison of a wrapped product; below 22 it rotates `m`, otherwise q = h + h *
        // p.
        int q = (p + m) * 103 < 22 ? Integer.rotateRight(m, m & 31) : h + h * p;
        int r = m - (p ^ m);
        int t = r ^ p * seed;
        int u = q >> (p & 31);
        int w = u ^ u * seed + (Integer.reverse(seed) ^ p);

        // Both operands are at least 1, so the remainder loop ends.
        long n = Math.abs((long) a) + (w & 0xFF) + 1L;
        long d = Math.abs((long) b) + (p & 0xFF) + 1L;
        while (true)
        {
            long prev = n;
            n = d;
            if (n == 0L)
                return prev ^ (w ^ Integer.rotateLeft(p, 5) ^ t);
            d = prev % n;
        }
    }

    /**
     * Produces running differences: out[i] is the negated wrapping sum of the packed words for
     * elements 0 through i, up to 32 elements.
     */
    public long[] cumulativeDifferenceLongs(int[] values)
    {
        int h = seed;
        int reverse = Integer.reverse(h);
        int m = 669_297_564;
        int bm = reverse ^ 0x27E4_AB9C;

        int len = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++)
        {
            int v = values[i];
            for (int k = 0; k < 3; k++)
            {
                int t = bm + ((h >>> (m & 31)) - (seed ^ m));
                bm = t + (t + h ^ (h ^ h));
            }

            // Two terms, one from `m` and `bm` and one from `m` and the element, are folded into
            // `h` in order.
            int[] parts = {Integer.lowestOneBit(m) ^ bm, m ^ v};
            for (int k = 0; k < 2; k++)
                h -= (m + parts[k]) * 497 ^ h - bm;

            h ^= v;
            // The element enters `m` as m + (m - v) before the rotation by seed & 31.
            m = Integer.rotateLeft(m + (m - v), seed & 31);
            // Subtracts a packed word with (rotl(m, 29) - bm) ^ h in the high half and `m` in the
            // low half.
            acc -= (long) (Integer.rotateLeft(m, 29) - bm ^ h) << 32 ^ m & 0xFFFF_FFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with a key into a new array of the same capped length, carrying `h`
     * and `bm` from byte to byte.
     */
    public byte[] scrambleBytesFolded(byte[] in, int key)
    {
        int h = key ^ seed;
        int bm = 0x27E4_AE5E ^ Integer.reverse(h);

        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++)
        {
            byte b = in[i];
            int shift = h & 31;
            int t = h - bm ^ Integer.rotateLeft(bm, shift);
            // (h + h) * 309 is even, so `sel` is 0 or 2; for example h = 1 gives 618 & 3 = 2 and h
            // = 2 gives 1236 & 3 = 0.
            int sel = (h + h) * 309 & 3;
            if (sel != 0)
            {
                t -= sel != 1 ? (Integer.highestOneBit(h) ^ bm) + bm * bm
                        : bm >> (t & 31) ^ (Integer.lowestOneBit(h) ^ bm);
            }
            else
            {
                bm += (t >>> (t & 31)) + (bm >>> shift);
            }

            // The byte enters here, signed, through bm - b.
            int u = (h ^ (Integer.highestOneBit(h) ^ bm)) - (bm - b - (t << (t & 31)));
            h = u ^ (u << (u & 31)) + (seed + bm) * 951;

            for (int k = 0; k < 4; k++)
            {
                // Signed comparison of a wrapping product against `h` picks, on each of four
                // passes, whether `bm` or `h` changes.
                if (h * t < h)
                    bm -= h >>> (h & 31);
                else
                    h = Integer.highestOneBit(h) ^ bm ^ t << (h & 31);
            }

            // The cast keeps the low 8 bits of (rotl(t, 17) + bm) ^ h.
            out[i] = (byte) (Integer.rotateLeft(t, 17) + bm ^ h);
        }
        return out;
    }

    /**
     * Salted string hash over up to 64 characters in order, with `h`, `m` and `bm` carried across
     * characters and combined at the end.
     */
    public int mixStringLooped(String s, int salt)
    {
        int h = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 669_297_698;
        int bm = reverseBytes ^ 0x27E4_AC22;
        if (s == null)
            s = "";

        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++)
        {
            char ch = s.charAt(i);
            h -= (seed + h) * 89 + (bm ^ m);

            for (int k = 0; k < 4; k++)
            {
                bm -= bm - bm;
                m = bm ^ h;
            }

            // Four rounds subtract (h | ch) ^ (h & 0x1B) from `bm` and grow `m` by a rotation of
            // itself, so the character enters through `bm`.
            for (int k = 0; k < 4; k++)
            {
                bm -= (h | ch) ^ h & 0x1B;
                m += Integer.rotateLeft(m, h & 31) ^ m - h;
            }

            bm += Integer.rotateRight(bm, h & 31);
            m = (m & 0x158 ^ (m | h)) + (h - bm);
        }
        // Parses as (rotl(m, 14) - bm) ^ h.
        return Integer.rotateLeft(m, 14) - bm ^ h;
    }
}
