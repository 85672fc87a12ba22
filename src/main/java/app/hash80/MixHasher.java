/*
 * Computes deterministic, seed-dependent mixes of integers, integer grids, strings, bytes, doubles
 * and string maps. Depending on the method, the result is a hash, a derived array, a printable
 * string, a chunk list, bucket counts or a rekeyed map. Every method copies the public seed into
 * local registers along with its own constant, loops over a capped prefix of the input, and folds
 * the registers into the result. No register outlives a call, so the methods can run in any order,
 * and only the seed field is shared between them. A null array, string or map is treated as empty.
 */
package app.hash80;

import app.hash24.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic hash mixer built from rotations, XORs and multiplications.
 */
public final class MixHasher
{

    /**
     * Every method reads this public, non-final field at call time, so changing it changes all
     * later outputs. hashWithSeed and hashStringSeed take a parameter with the same name and reach
     * this field only through this.seed.
     */
    public int seed = 717749;
    public final long offset;

    /**
     * Only offset is assigned here; seed keeps its field initializer.
     */
    public MixHasher()
    {
        offset = 144282011L;
    }

    /** Folds up to a 16x16 grid into a 64-bit digest. */
    public long foldMatrix(int[][] grid)
    {
        // The registers start from the seed and fixed constants, so a null or empty grid returns a
        // value that depends only on the seed.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 144282863;
        int k = reversed ^ 0x89994EF;
        // At most 16 rows are read, and at most 16 cells from each row. Each row's own length is
        // checked, so ragged rows work.
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++)
        {
            // A null row leaves the registers untouched, so it hashes the same as an empty row.
            if (grid[i] == null) continue;
            int m = Math.min(grid[i].length, 16);
            for (int j = 0; j < m; j++)
            {
                int cell = grid[i][j];
                int rotated = Integer.rotateRight(state, h & 31);
                int shift = cell & 31;
                int t = rotated + Integer.rotateRight(h, shift);
                // Additive operators bind tighter than ^, and t - t is 0, so k becomes t + h -
                // cell. For example, t = 10, h = 7 and cell = 3 give k = 14.
                k = t + (h - cell ^ t - t);
                int mixed = state ^ h * h;
                for (int r = 0; r < 4; r++)
                {
                    // & binds before ^, and h | h is h, so this compares h with bits 0x1B cleared
                    // against 27. Every negative h passes, and so does h = 4, whose cleared value
                    // is still 4.
                    if (((h | h) ^ h & 0x1B) <= 27)
                        k = mixed & 0x20B ^ (mixed | k);
                    else
                        h ^= seed + mixed ^ h * h;
                }
                // Masking with 3 leaves 0 to 3, so one numbered case runs for each cell. The cell
                // chooses the case through the shift by its low five bits.
                switch (k << shift & 3)
                {
                case 0 -> h = h - h + Integer.rotateLeft(h, mixed & 31);
                case 1 -> h = (mixed + mixed) * 871 ^ Integer.rotateRight(h, k & 31);
                case 2 -> h -= seed;
                case 3 -> k = (Integer.highestOneBit(seed) ^ mixed) - (mixed - mixed);
                default -> h = seed * k + ((h | mixed) ^ h & 0xAD) ^ h;
                }
                // mixed cancels, so state becomes -k (wrapping) and carries this cell's k into the
                // next cell's rotation.
                state = mixed - (k + mixed);
            }
        }
        // The high word comes from the combined registers and the low word is h zero-extended. The
        // mask matters: a plain cast of h = -1 would set all 64 bits and overwrite the high word
        // through the XOR.
        return ((long) (Integer.rotateLeft(h, 31) - k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /** Transforms up to 32 integers. */
    public int[] transformInts(int[] input)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 144282592;
        int k = reversed ^ 0x89993E0;
        // Only the first 32 values are read, and the output has that length.
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = input[i];
            // Each pass sets k to 0, so k is 0 when t is computed below.
            for (int j = 0; j < 4; j++)
            {
                Integer.highestOneBit(k);
                k = state - state;
            }
            h += Integer.rotateRight(h, h & 31);
            // With k at 0 this reduces to h*907 + v - h*v, so the element enters both on its own
            // and multiplied by h. All arithmetic wraps on overflow.
            int t = k + ((h + k) * 907 - (k - v)) - h * v;
            state -= state ^ t;
            // The masked difference is 0 to 3. Value 3 has no case, so state and h stay as they
            // are.
            switch (h - state & 3)
            {
            case 0 -> state -= t - t + (t & 0x8A ^ (t | v));
            case 1 -> h = t * state ^ h + h ^ h;
            case 2 -> state += Integer.rotateRight(t, t & 31) + (state >>> (h & 31));
            }
            // Only v's low five bits set the shift, so v = 33 shifts by 1, the same as v = 1.
            k = state << (v & 31);
            // The registers carry into the next element, so out[i] depends on inputs 0 to i and on
            // none after i.
            out[i] = Integer.rotateLeft(h, 3) ^ state ^ k;
        }
        return out;
    }

    /** Accumulates running 64-bit values for up to 32 integers. */
    public long[] accumulateLongs(int[] input)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 144282016;
        int k = reversed ^ 0x89991A0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long last = 0L;
        for (int i = 0; i < n; i++)
        {
            int v = input[i];
            int t = k - (((seed | h) ^ h & 0x2B5) - h * state);
            h ^= (t + v) * 127;
            Integer.rotateLeft(t, t & 31);
            // Every pass stores the same value, so state ends as h ^ t.
            for (int j = 0; j < 4; j++)
                state = h ^ t;
            for (int j = 0; j < 3; j++)
                h ^= t - h < h ? state & 0x275 ^ (state | state) ^ state >>> (v & 31) : h - seed - (state + h);
            int u = t + (state ^ v);
            int rotated = Integer.rotateLeft(h, v & 31);
            int base = seed;
            state += rotated - (h - base);
            // u cancels, so k becomes (h >>> (h & 31)) - seed.
            k = u - (base + u - (h >>> (h & 31)));
            // last is a running sum of each element's 64-bit word, with h zero-extended in the low
            // half. For words 5 and 7 the outputs are 5 and then 12. Long overflow wraps.
            last += ((long) (Integer.rotateLeft(h, 17) ^ state ^ k) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = last;
        }
        return out;
    }

    /** Mixes up to 32 integers and sorts the results. */
    public int[] sortMixed(int[] values, boolean descending)
    {
        int state = seed;
        // k is seeded from the number of one bits in the seed, not from the seed itself.
        int bits = Integer.bitCount(state);
        int h = 144282254;
        int k = bits ^ 0x899928E;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = values[i];
            int t = (h + k) * 89;
            h = (t ^ (state + v) * 89 + k * t) + state;
            for (int j = 2; j-- > 0; )
            {
                // The loop runs with j = 1 and then j = 0. The else branch, k -= k - j, sets k to
                // exactly j.
                if (h * k > j)
                    k += state >> (h & 31);
                else
                    k -= k - j;
            }
            state ^= (v | h) ^ h & 0x1DD ^ h + k;
            out[i] = Integer.rotateLeft(h, 13) + k ^ state;
        }
        // This is a selection sort: each pass swaps the smallest of out[i..n-1] (the largest when
        // descending) into position i. For [3, 1, 2] ascending, the passes give [1, 3, 2] and then
        // [1, 2, 3]. After sorting, positions no longer match input positions.
        for (int i = 0; i < n; i++)
        {
            int p = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? out[j] > out[p] : out[j] < out[p])
                    p = j;
            int s = out[i]; out[i] = out[p]; out[p] = s;
        }
        return out;
    }

    /** Mixes a single integer. */
    public int mixInt(int x)
    {
        // Everything below uses only o, so the result is a function of seed ^ x.
        int o = this.seed ^ x;
        int k = Integer.reverseBytes(o);
        // Both passes set k to o - o, which is 0, so the rotation below returns o unchanged.
        for (int i = 2; i-- > 0; )
        {
            k = o - o;
        }
        int c = (o + 144282491) * 247 + Integer.rotateRight(o, k & 31);
        // c ^ c is 0, so the middle term is a fixed constant rotated by 1, and the result is o ^
        // that constant ^ c.
        return o ^ Integer.rotateLeft(144282491 - (c ^ c), 1) ^ c;
    }

    /** Counts up to 64 characters into six buckets. */
    public int[] bucketCounts(final String input)
    {
        int bits = Integer.bitCount(seed);
        int h = 144282685;
        int k = bits ^ 0x899943D;
        // Up to 64 characters are counted; a null or empty string returns six zeros.
        int n = input == null ? 0 : Math.min(input.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++)
        {
            char ch = input.charAt(i);
            // h - h is 0, so k keeps its seed-derived start value for the whole loop.
            for (int j = 0; j < 3; j++) k -= h - h;
            int t = h ^ (h << (ch & 31)) + h * h;
            // This simplifies to h = -k - 2t, with wrapping.
            h = t - (t + k + (t + t));
            // Clearing the sign bit keeps the index in 0..5, because % on a negative int gives a
            // negative result. Each character adds (k & 3) + 1, which is 1 to 4. Since k is fixed,
            // the buckets always sum to n times that weight.
            buckets[((Integer.rotateLeft(h, 30) + k ^ h + k - (ch + k)) & 0x7FFFFFFF) % 6] += (k & 3) + 1;
        }
        return buckets;
    }

    /** Spins a single integer through conditional rounds. */
    public int spinInt(final int x)
    {
        int k = this.seed ^ x;
        int o = Integer.reverseBytes(k);
        int c = 144282452;
        int q = o ^ 0x8999354;
        int r = k - (((q | k) ^ q & 0x35F) + (Integer.reverse(q) ^ q));
        // There are four rounds, with i = 3, 2, 1, 0. Each round compares q rotated by i with c,
        // then either adds masked bits of q and r to c or XORs q's bit count into it.
        for (int i = 4; i-- > 0; )
        {
            if (Integer.rotateLeft(q, i & 31) > c)
                c += (q | r) ^ q & 0x210;
            else
                c ^= Integer.bitCount(q);
        }
        // On the first path r and q change; on the second, only c changes.
        if ((Integer.bitCount(x) ^ r) < x)
        {
            r ^= Integer.rotateLeft(q, x & 31);
            q += (c >> (q & 31)) - (r + c) * 937;
        }
        else
        {
            c -= Integer.rotateLeft(q, c & 31);
        }
        int t = c ^ q * q;
        // r >> (x & 31) is an arithmetic shift, so a negative r fills with ones. Rotating t by 16
        // swaps its halves.
        return r >> (x & 31) ^ (Integer.reverse(x) ^ q) ^ q ^ (r ^ Integer.rotateLeft(t, 16));
    }

    /** Mixes up to 32 integers. */
    public int[] mixArray(int[] input)
    {
        int p = seed;
        int reversed = Integer.reverse(p);
        int q = 144282840;
        int m = reversed ^ 0x89994D8;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = input[i];
            int base = seed;
            m = (m + (m ^ base) ^ (q << (p & 31) ^ (p ^ base))) + (p + base) * 291;
            // The masked selector is 0 to 3, so one numbered case runs per element.
            switch (((m | p) ^ m & 0x11) & 3)
            {
            case 0 -> m ^= m + base ^ base * p;
            // This is the only place the element v enters the registers. & binds before ^, giving
            // (q & 0x1CA) ^ (v | q).
            case 1 -> q = q & 0x1CA ^ (v | q);
            case 2 -> p = (p + m) * 807 ^ (Integer.reverseBytes(base) ^ p);
            case 3 -> q ^= base * m;
            default -> p -= q - q + (m >>> (q & 31));
            }
            out[i] = Integer.rotateLeft(q, 10) ^ p ^ m;
        }
        return out;
    }

    /** Splits up to 64 characters into chunks at hash-chosen positions. */
    public List<String> splitChunks(String text)
    {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 144282542;
        int k = reversed ^ 0x89993AE;
        // Characters past the first 64 never appear in any chunk.
        int n = text == null ? 0 : Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            char ch = text.charAt(i);
            int base = this.seed;
            // ch never enters state, h or k. For a given seed, the cut positions are therefore the
            // same for every string, and the characters are only appended.
            int t = state ^ (Integer.highestOneBit(base) ^ k ^ ((k | base) ^ k & 0x88));
            state = ((t ^ Integer.rotateRight(t, this.seed & 31)) + this.seed) * 145;
            k -= Integer.rotateLeft(h, k & 31) - (Integer.reverseBytes(k) ^ h);
            for (int j = 3; j-- > 0; )
            {
                k ^= state;
                // Each of the three passes sets h to 2h - seed.
                h += h - this.seed;
            }
            cur = cur.append(ch);
            // A chunk ends after this character when bit 1 of (rotateLeft(h, 15) + k) ^ state is
            // clear.
            if (((Integer.rotateLeft(h, 15) + k ^ state) & 2) == 0)
            {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The leftover is added only when it is non-empty, so no chunk is empty and joining the
        // chunks gives back the first n characters.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /** Encodes up to 64 characters, read from the end, as printable characters. */
    public String encodeReversed(String text)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 144282373;
        int k = reversed ^ 0x8999305;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            // Only the first n characters are read, from index n - 1 down to 0. For a 70-character
            // string, index 63 comes first and indices 64 to 69 are never read.
            char ch = text.charAt(n - 1 - i);
            h -= state * ch;
            k ^= Integer.rotateRight(state, seed & 31) + Integer.rotateRight(k, h & 31);
            switch (state >>> (ch & 31) & 3)
            {
            case 0 -> h ^= (h | k) ^ h & 0x82;
            case 1 -> h -= (this.seed ^ h) - (k + k);
            // state - state is 0, so this case resets k.
            case 2 -> k = state - state;
            case 3 -> h ^= (state + k) * 167 - state * state;
            default -> k ^= (k + h) * 399;
            }
            // state advances using only the seed, so its sequence is the same for every input of
            // the same length.
            state = (state + seed) * 205;
            // Keeping six bits and adding 32 maps every output into 32..95: low bits 0 give a
            // space, and 63 give an underscore.
            sb.append((char) (((Integer.rotateLeft(h, 26) ^ state ^ k) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Encodes up to 64 characters as printable characters. */
    public String encodeForward(String text)
    {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 144282129;
        int k = bits ^ 0x8999211;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            char ch = text.charAt(i);
            int base = this.seed;
            int t = (h >> (base & 31)) - (h ^ state);
            int u;
            // This path runs only when state, shifted right arithmetically by its own low five
            // bits, equals the character code.
            if (state >> (state & 31) == ch)
            {
                u = k - (k * state - (state + ch) * 881);
                state += state << (t & 31);
            }
            else
            {
                u = k + (t ^ base);
            }
            // By precedence, k = u ^ ((base + state) * 159 + ((state | t) ^ (t & 0x267))).
            k = u ^ (base + state) * 159 + ((state | t) ^ t & 0x267);
            int w = k + ch;
            h = k * ch - w * 385;
            // ch enters h and state, so each character affects all later output characters.
            state = w * 203 - (ch + h) * 997;
            sb.append((char) (((Integer.rotateLeft(h, 24) - k ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /** Splits up to 64 characters, read from the end, into chunks. */
    public List<String> splitReversed(String text)
    {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 144282928;
        int k = reversed ^ 0x8999530;
        int n = text == null ? 0 : Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            // Characters are appended last to first, so each chunk holds its text reversed: for
            // "abc" the order is c, b, a.
            char ch = text.charAt(n - 1 - i);
            k ^= k + h - (h ^ state);
            int t = h - ((k | ch) ^ k & 0x293);
            // k - k is 0, so the selector is 0 and case 0 is the branch that runs.
            switch (k - k & 3)
            {
            case 0 -> k -= (t | ch) ^ t & 0x4E ^ k + state;
            case 1 -> k = Integer.rotateLeft(state, this.seed & 31);
            case 2 -> k -= Integer.reverse(this.seed) ^ k;
            case 3 -> state -= Integer.rotateRight(t, state & 31);
            default -> t = (t + state) * 201;
            }
            h = t + (k * t - Integer.rotateLeft(state, state & 31));
            cur = cur.append(ch);
            // A chunk closes only when the low three bits are all zero, so cuts are sparser than
            // with the one-bit tests used elsewhere.
            if (((Integer.rotateLeft(h, 16) + k ^ state) & 7) == 0)
            {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /** Finalizes a single integer. */
    public int finalizeInt(int input)
    {
        // v = input ^ seed drives every register; input is not read again.
        int v = input ^ seed;
        int reversed = Integer.reverse(v);
        int h = 144282198;
        int k = reversed ^ 0x8999256;
        int t = k - Integer.rotateLeft(144282198, k & 31);
        int m = t - (Integer.rotateLeft(144282198, t & 31) - (v - t));
        for (int i = 2; i-- > 0; )
        {
            // m -= m * v multiplies m by (1 - v), with wrapping.
            m -= m * v;
            h -= (seed + m) * 839 ^ (Integer.highestOneBit(v) ^ h);
        }
        // The two v terms cancel, leaving u = seed - (m >> (v & 31)).
        int u = v - ((m >> (v & 31)) + (v - seed));
        int shift = m & 31;
        int w = u + (((u | h) ^ u & 0x18) - Integer.rotateRight(u, shift));
        int z = m ^ Integer.rotateRight(h, shift);
        return w ^ Integer.rotateLeft(h, 31) ^ z;
    }

    /** Combines two integers. */
    public int combineInts(int first, int second)
    {
        // XOR is commutative, so swapping the arguments leaves c unchanged. However, first is read
        // again in o, so argument order still matters.
        int c = second ^ first ^ seed;
        int g = Integer.reverseBytes(c) ^ 0x89994E7;
        int r = c + (Integer.reverseBytes(c) ^ c);
        int o = 144282855 + (g + 144282855 - ((first | r) ^ r & 0x2B1));
        int e = (o + r) * 89 ^ (g ^ Integer.reverse(o));
        int h = e << (o & 31);
        int f;
        // The wrapped sum seed + e is compared with 22. The else path uses only h's highest set
        // bit and r.
        if (seed + e >= 22)
        {
            int t = e ^ r * e;
            f = t + (t + r) * 791;
        }
        else
        {
            f = Integer.highestOneBit(h) ^ r;
        }
        // Integer.highestOneBit(0) is 0, so a zero f or h contributes nothing through those terms.
        return f ^ (r - (h + r + (Integer.highestOneBit(f) ^ h)) ^ Integer.rotateLeft(h, 30));
    }

    /** Splits up to 64 characters, read from the end, into tokens. */
    public List<String> splitTokens(String input)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 144282369;
        int k = reversed ^ 0x8999301;
        int pn = input == null ? 0 : Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pn; i++)
        {
            // As in the other reversed splitters, the first pn characters are read from index pn -
            // 1 down.
            char c = input.charAt(pn - 1 - i);
            int base = seed;
            int t = h + (h ^ base);
            state -= Integer.rotateLeft(t, base & 31) - (Integer.reverse(c) ^ t);
            Integer.bitCount(c);
            Integer.rotateRight(state, c & 31);
            // XORing the same product three times has the same effect as XORing it once.
            for (int j = 0; j < 3; j++)
                k ^= state * state;
            h = t + ((state + c) * 437 - (k + state) * 365);
            sb = sb.append(c);
            // A token closes when the low two bits are zero, and its characters come out reversed.
            if (((Integer.rotateLeft(h, 5) - k ^ state) & 3) == 0)
            {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    /** Digests up to a 16x16 grid, reading each row from its end. */
    public long digestMatrix(int[][] grid)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 144282027;
        int k = bits ^ 0x89991AB;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++)
        {
            if (grid[i] == null) continue;
            int m = Math.min(grid[i].length, 16);
            for (int j = 0; j < m; j++)
            {
                // m - 1 - j walks from the last kept cell back to index 0. For a 20-cell row,
                // cells 15 down to 0 are read and cells 16 to 19 are ignored.
                int z = grid[i][m - 1 - j];
                // By precedence, h = (h - z - seed * state) ^ h.
                h = h - z - seed * state ^ h;
                state -= h * z;
                k -= h << (h & 31);
                // There are four rounds, with t = 4, 3, 2, 1; k >> t is arithmetic.
                for (int t = 4; t > 0; t--)
                {
                    if ((Integer.highestOneBit(k) ^ state) != t)
                        state -= Integer.rotateLeft(h, z & 31);
                    else
                        state += k >> (t & 31);
                }
            }
        }
        return ((long) (Integer.rotateLeft(h, 17) + k ^ state) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /** Hashes up to 64 characters into printable characters. */
    public String hashString(String s)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 144282754;
        int k = bits ^ 0x8999482;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            char ch = s.charAt(i);
            // shift is captured before k changes and reused below, so both uses see the same
            // amount.
            int shift = k & 31;
            h -= (k >> shift) + (state << (ch & 31));
            int t = state ^ (h ^ k);
            // - binds before ^, so u = t ^ ((reverseBytes(h) ^ h) - (h ^ t)).
            int u = t ^ (Integer.reverseBytes(h) ^ h) - (h ^ t);
            // Every pass assigns the same value, so h ends as seed + k.
            for (int j = 0; j < 3; j++)
                h = seed + k;
            k += Integer.rotateRight(h, h & 31) - Integer.rotateRight(k, shift);
            state = u + (seed + u) + (k + k) * 819;
            out.append((char) (((Integer.rotateLeft(h, 20) + k ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /** Groups up to 32 mixed values into 16 hash buckets. */
    public Map<Integer, List<Integer>> bucketByHash(int[] input)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 144282939;
        int k = reversed ^ 0x899953B;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // TreeMap keeps the bucket keys ascending, and only buckets that received a value appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++)
        {
            int v = input[i];
            int[] steps = {(k | k) ^ k & 0x1B6, Integer.bitCount(h) ^ k};
            for (int j = 0; j < 2; j++)
                state -= steps[j] * state;
            k -= state * k - (state + state) * 593;
            state -= Integer.rotateLeft(state, this.seed & 31);
            h += Integer.highestOneBit(k) ^ h;
            // Clearing the sign bit keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(h, 19) ^ state ^ k) & 0x7FFFFFFF) % 16;
            // The stored value is v ^ k, not the input, and values keep input order within a
            // bucket. Equal inputs can land in different buckets because the registers move on
            // every element.
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /** Splits up to 64 characters into parts at hash-chosen positions. */
    public String[] splitByMask(String input)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 144282156;
        int k = bits ^ 0x899922C;
        int n = input == null ? 0 : Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            char c = input.charAt(i);
            // state never changes in this method, so shift is the same for every character.
            int shift = state & 31;
            int t = Integer.rotateRight(h, shift) ^ ((h | h) ^ h & 0x317);
            k ^= (k + t) * 919;
            int u = t + (Integer.rotateRight(t, t & 31) ^ Integer.rotateRight(state, shift));
            // Only selectors 0 and 1 have cases; for 2 and 3, k stays as it is.
            switch (u >> (this.seed & 31) & 3)
            {
            case 0 -> k += (k >>> (c & 31)) - (k ^ k);
            case 1 -> k -= (u + c) * 47;
            }
            for (int j = 3; j-- > 0; )
            {
                // Each pass sets h to seed * k.
                h = this.seed * k;
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 24) - k ^ state) & 3) == 0)
            {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // A null input gives a zero-length array.
        return parts.toArray(new String[0]);
    }

    /** Hashes up to 64 characters with an extra seed. */
    public int hashWithSeed(String s, int seed)
    {
        int v = seed ^ this.seed;
        int bits = Integer.bitCount(v);
        int h = 144282077;
        int k = bits ^ 0x89991DD;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++)
        {
            char p = s.charAt(i);
            // With a seed whose low five bits are 0, h >>> 0 is h, so this step zeroes h.
            h -= h >>> (this.seed & 31);
            int t = v ^ k + h - (v >>> (k & 31));
            v = t - (Integer.reverse(k) ^ t);
            // A square is 0 or 1 modulo 4, and the wrapped product keeps that. Even k therefore
            // selects case 0 and odd k selects case 1.
            switch (k * k & 3)
            {
            case 0 -> v = h ^ h;
            case 1 -> v = h - h;
            case 2 -> k = ((k | this.seed) ^ k & 0x3E1) + (k + this.seed) * 273;
            case 3 -> v -= k - p;
            default -> h -= this.seed + h ^ k * this.seed;
            }
        }
        return Integer.rotateLeft(h, 4) - k ^ v;
    }

    /** Mixes up to 64 characters, read from the end, into printable characters. */
    public String mixText(String s)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 144282457;
        int k = reversed ^ 0x8999359;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            char c = s.charAt(n - 1 - i);
            h -= ((state | c) ^ state & 0x1D1) - (h - state);
            int base = seed;
            // base is the seed, so state drops by h + seed - (seed ^ h).
            state -= h + base - (base ^ h);
            int t = k + (c + h ^ (Integer.reverse(h) ^ h));
            // There are two rounds, with r = 2 and then r = 1: state is doubled in the first and
            // unchanged in the second.
            for (int r = 2; r > 0; r--)
            {
                t -= Integer.rotateRight(state, h & 31) - (h - state);
                state *= r;
            }
            int u = t + (state + t);
            // u rotates by its own low five bits, so the rotation amount varies with the data.
            k = Integer.rotateLeft(u, u & 31);
            out.append((char) (((Integer.rotateLeft(h, 8) + k ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /** Splits up to 64 characters into parts using an adaptive mask. */
    public String[] splitAdaptive(String input)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 144282737;
        int k = reversed ^ 0x8999471;
        int n = input == null ? 0 : Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            char c = input.charAt(i);
            for (int j = 0; j < 4; j++)
            {
                // When h + j is at most state, h is reset to state with bits 0x3DF cleared,
                // because k ^ k is 0. Otherwise seed + k is subtracted.
                if (h + j <= state) h = (k ^ k) + ((state | state) ^ state & 0x3DF);
                else h -= this.seed + k;
            }
            int base = this.seed;
            int t = state - ((state | base) ^ state & 0x57);
            // Selector values 2 and 3 both take the default branch.
            int u = switch (h - base & 3)
                {
                case 0 -> Integer.rotateLeft(t, t & 31) ^ (this.seed + h) * 649;
                case 1 -> Integer.rotateLeft(t, h & 31);
                default -> t - (Integer.rotateLeft(k, base & 31) ^ (Integer.reverseBytes(this.seed) ^ t));
                };
            // By precedence, k ^= (h - c) + ((seed | u) ^ (u & 0x18C)).
            k ^= h - c + ((this.seed | u) ^ u & 0x18C);
            state = ((u | h) ^ h & 0x32) + h * k;
            cur = cur.append(c);
            // Cut after this character when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(h, 9) + k ^ state) & 2) == 0)
            {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /** Counts up to 64 characters into three bins. */
    public int[] histogramText(String input)
    {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 144282263;
        int k = bits ^ 0x8999297;
        int n = input == null ? 0 : Math.min(input.length(), 64);
        int[] bins = new int[3];
        for (int i = 0; i < n; i++)
        {
            char c = input.charAt(i);
            int t = state ^ (state >>> (state & 31)) - (state ^ h);
            h ^= t * h + Integer.rotateLeft(k, k & 31);
            int u = h * k;
            int w = t ^ (t + c) * 187 + u;
            // (h ^ w) equals w exactly when h is 0, so this path runs only for a zero h.
            if ((h ^ w) == w)
            {
                k -= u;
                state = w ^ ((c | w) ^ w & 0x15F) - (seed ^ w);
            }
            else
            {
                state = seed + h - (k - w);
            }
            // With the sign bit cleared, the bin is 0, 1 or 2; each character adds 1 to 4.
            bins[((Integer.rotateLeft(h, 26) ^ state ^ k) & 0x7FFFFFFF) % 3] += (k & 3) + 1;
        }
        return bins;
    }

    /** Mixes up to 64 characters, read from the end, into printable characters. */
    public String mixStringReverse(String input)
    {
        int state = seed;
        int h = 0x8999573 ^ Integer.reverseBytes(state);
        int n = input == null ? 0 : Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++)
        {
            char c = input.charAt(n - 1 - i);
            int base = seed;
            state ^= state * base;
            int t = h + c;
            // Case 0 leaves both registers as they are.
            switch (state - base & 3)
            {
            case 0 -> { }
            case 1 -> h -= t + t;
            case 2 -> state -= h + h + (Integer.reverseBytes(h) ^ t);
            case 3 -> h -= ((state | t) ^ state & 0x1BF) - (c ^ state);
            default -> state += (t | base) ^ t & 0x25C;
            }
            // state - state is 0, so the rotated term is h * h.
            out.append((char) (((Integer.rotateLeft(h * h + (state - state), 19) - h ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /** Copies a map, appending a seeded hex token to each prefixed key. */
    public Map<String, String> prefixKeys(Map<String, String> in, String keyPrefix)
    {
        int state = seed;
        int h = 0x8999223 ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map, and a null prefix is read as the empty string.
        if (in == null) return out;
        if (keyPrefix == null) keyPrefix = "";
        // Entries are visited in the input map's iteration order, and the LinkedHashMap keeps that
        // order.
        for (Map.Entry<String, String> e : in.entrySet())
        {
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int p = seed ^ h;
            int q = Integer.rotateLeft(state, h & 31);
            int t = state + (state + q) * 253;
            // state and h carry from entry to entry, so a key's token depends on its position and
            // on the keys before it.
            state = t - (p >> (t & 31));
            for (int j = 0; j < 4; j++)
            {
                // q - p == p holds only when q equals 2p after wrapping.
                if (q - p == p)
                    state = (q + q) * 15 - (p ^ hash);
                else
                    state ^= state + state - ((p | p) ^ p & 0x3D7);
            }
            h = q ^ p - hash;
            // The token is unsigned hex of one to eight digits, with no leading zeros. If two
            // entries produce the same new key, the later put replaces the earlier one: key "a"
            // with token "1b" and key "a1" with token "b" both give "a1b".
            out.put(keyPrefix + k + Integer.toHexString(Integer.rotateLeft(p, 25) ^ state ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Copies a map, appending a seeded hex token to each prefixed key. */
    public Map<String, String> rekeyMap(Map<String, String> in, String keyPrefix)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 144282438;
        int k = reversed ^ 0x8999346;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (keyPrefix == null) keyPrefix = "";
        for (Map.Entry<String, String> ent : in.entrySet())
        {
            String c = String.valueOf(ent.getKey());
            int hash = c.hashCode();
            // k, state and h persist across entries, so tokens are order-dependent, as in
            // prefixKeys.
            k -= Integer.rotateRight(h, this.seed & 31);
            for (int j = 4; j-- > 0; )
            {
                k += (Integer.bitCount(k) ^ state) + (Integer.reverse(this.seed) ^ k);
                state += k ^ j;
            }
            // If state's low five bits are 0, the first pass sets h to h ^ h, which is 0, and h
            // stays 0.
            for (int j = 0; j < 3; j++)
                h ^= Integer.rotateLeft(h, state & 31);
            int t = state - ((Integer.highestOneBit(k) ^ k) + (k - state)) - (k ^ hash);
            // The key's hashCode enters t directly and enters state byte-reversed.
            state = t + (Integer.reverseBytes(hash) ^ t);
            out.put(keyPrefix + c + Integer.toHexString(Integer.rotateLeft(h, 31) ^ state ^ k), String.valueOf(ent.getValue()));
        }
        return out;
    }

    /** Mixes up to 32 integers and sorts the results. */
    public int[] sortMixedInts(int[] values, boolean descending)
    {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 144282108;
        int k = reversed ^ 0x89991FC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++)
        {
            int v = values[i];
            int t = state ^ h - state + (this.seed + h) * 579;
            int shift = v & 31;
            int m = t - (k >>> shift);
            // Multiplication binds before &. Selectors 0 to 2 have cases, and 3 takes the default
            // block, which changes only m.
            switch ((k + m) * 915 & 3)
            {
            case 0 -> k -= Integer.rotateRight(h, h & 31);
            case 1 -> k = (k >> (m & 31)) + k * h;
            case 2 -> h = (m | v) ^ m & 0x36B;
            default -> {
                int sum = h + k;
                m += sum ^ sum * 251;
            }
            }
            state = Integer.rotateRight(m, shift);
            // state becomes h - state when h shifted by k's low bits equals state; otherwise k
            // absorbs state.
            if (h << (k & 31) == state)
                state = h - state;
            else
                k += (state + k) * 851;
            out[i] = Integer.rotateLeft(h, 24) + k ^ state;
        }
        // This is the same selection sort as in sortMixed.
        for (int i = 0; i < n; i++)
        {
            int p = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? out[j] > out[p] : out[j] < out[p])
                    p = j;
            int s = out[i]; out[i] = out[p]; out[p] = s;
        }
        return out;
    }

    /** Digests up to a 16x16 grid into a 64-bit value. */
    public long digestGrid(int[][] grid)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 144282805;
        int k = reversed ^ 0x89994B5;
        int a = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < a; i++)
        {
            if (grid[i] == null) continue;
            int j = Math.min(grid[i].length, 16);
            for (int c = 0; c < j; c++)
            {
                int v = grid[i][c];
                int m = h ^ v;
                int t = k + ((m + k) * 481 - (k - h));
                // Each pass sets t from h, m and q alone, so t leaves the loop holding the q = 1
                // result.
                for (int q = 0; q < 2; q++)
                {
                    int u = Integer.highestOneBit(m) ^ h;
                    t = u - (((h | q) ^ h & 0x195) - u * u);
                }
                switch ((m ^ v) & 3)
                {
                case 0 -> h -= Integer.rotateRight(t, h & 31);
                case 1 -> m ^= v * m;
                case 2 -> m += h + h;
                default -> t += t ^ m;
                }
                // m cancels, so state becomes t.
                state = m ^ t ^ m;
                // lowestOneBit isolates t's lowest set bit, and gives 0 when t is 0.
                k = t - (Integer.lowestOneBit(t) ^ h);
            }
        }
        return ((long) (Integer.rotateLeft(h, 17) ^ state ^ k) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /** Combines two integers. */
    public int combinePair(int first, int second)
    {
        int c = second ^ first ^ this.seed;
        Integer.reverse(c);
        int base = this.seed;
        int h = 144282247;
        // k and q depend only on the seed.
        int k = 0x8999287 ^ base;
        int q = 288564494 - k;
        int shift = first & 31;
        // After a left shift by 2 or more the low two bits are 0, so case 0 runs unless first's
        // low five bits are 0 or 1.
        switch (q << shift & 3)
        {
        case 0 -> c = q - first;
        case 1 -> h = 144282247 * first - (432846741 - k) * 419;
        case 2 -> c ^= q ^ first;
        // c - c is 0, so this case leaves c as it is.
        case 3 -> c += c - c;
        default -> q -= (c >> 7) + (q + base);
        }
        int d = c * base ^ (h + first) * 455;
        int e = d + ((Integer.reverse(base) ^ q) - ((c | d) ^ c & 0x2D5));
        int f = e - (c >> (e & 31));
        // There are two rounds, with s = 1 and then s = 0.
        for (int s = 2; s-- > 0; )
        {
            if ((f ^ s) < f)
                f ^= ((f | q) ^ f & 0x18A) - (c << shift);
            else
                q ^= (f + q) * 435 ^ f - s;
        }
        return Integer.rotateLeft(f, 25) ^ c ^ q;
    }

    /** Scrambles up to 32 bytes with a key. */
    public byte[] scrambleBytes(byte[] bytes, int key)
    {
        int v = key ^ seed;
        int reversed = Integer.reverse(v);
        int h = 144282118;
        int k = reversed ^ 0x8999206;
        // At most 32 bytes are processed, and the output has that length.
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++)
        {
            byte b = bytes[i];
            int t = v ^ Integer.rotateLeft(h, seed & 31) + (k ^ k);
            int u = k + (((k | t) ^ k & 0x333) - (h + k) * 573);
            int w = (u + t) * 69 - (t >>> (h & 31));
            // w | w is w, so folded equals w.
            int folded = w | w;
            v = t ^ (w & 0x131 ^ folded) + (seed ^ w);
            k = u - (v + w);
            if ((Integer.reverse(w) ^ k) > w)
                h = folded ^ w & 0x5F ^ b + v ^ w;
            else
                h = w + (v + v) * 595;
            // The cast keeps the low 8 bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(h, 19) ^ v ^ k);
        }
        return out;
    }

    /** Mixes two integers and their greatest common divisor. */
    public long gcdMix(int first, int second)
    {
        int v = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(v);
        int h = 144282215;
        int k = reversed ^ 0x8999267;
        // Cases 0 and 1 are named; selectors 2 and 3 share the default.
        switch (v + k & 3)
        {
        case 0 -> k ^= (seed ^ v) + (k - 144282215);
        case 1 -> h = 432846645 - (144282215 - v);
        default -> v = Integer.rotateLeft(k, 7) ^ ((seed | k) ^ k & 0x16E);
        }
        int t = v - (v * h + h * h);
        int u = t - (Integer.rotateLeft(t, t & 31) ^ (seed ^ k));
        for (int j = 2; j > 0; j--)
        {
            h -= Integer.bitCount(k) ^ h;
            k += k - j;
        }
        int w = (k ^ (Integer.lowestOneBit(h) ^ u)) + (seed + u);
        int z = w + ((u | first) ^ u & 0x240 ^ (w + h) * 455);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // (u & 0xFF) + 1 makes x and y at least 1, so Euclid ends with a divisor of at least 1.
        long x = Math.abs((long) first) + (u & 0xFF) + 1L;
        long y = Math.abs((long) second) + (h & 0xFF) + 1L;
        // Euclid's algorithm
        while (y != 0L)
        {
            // Starting from x = 13 and y = 19, the remainders are 13, 6, 1 and 0, leaving x = 1.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int part is sign-extended to long before the XOR, so a negative value flips the high
        // 32 bits of the divisor.
        return x ^ (u ^ Integer.rotateLeft(h, 22) ^ z);
    }

    /** Returns the last index whose mixed value equals the needle, or -1. */
    public int indexOfMixed(int[] values, int needle)
    {
        int v = seed ^ needle;
        int reversed = Integer.reverse(v);
        int h = 144282301;
        int k = reversed ^ 0x89992BD;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // idx stays -1 when nothing matches, including for a null or empty array.
        int idx = -1;
        for (int i = 0; i < n; i++)
        {
            int value = values[i];
            int t = seed * v;
            int shift = value & 31;
            int m = k + (t - Integer.rotateLeft(h, shift));
            h = v - m + (h + h);
            v += m * v;
            for (int j = 0; j < 4; j++)
            {
                h ^= Integer.rotateRight(v, shift) ^ ((m | m) ^ m & 0x217);
                m ^= seed + m;
            }
            k = Integer.rotateRight(v, seed & 31) - (m & 0x203 ^ (value | m));
            // Each match overwrites idx, so the last matching index among the first 32 wins. The
            // match is tested on the mixed value, not on the element.
            if ((Integer.rotateLeft(h, 10) + k ^ v) == needle) idx = i;
        }
        return idx;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoubles(double[] input)
    {
        int state = seed;
        int h = Integer.reverseBytes(state) ^ 0x8999369;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++)
        {
            // The cast keeps the low 32 bits of the IEEE 754 pattern; for 1.0 (0x3FF0000000000000)
            // those bits are 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = h ^ (144282473 + state) * 723;
            int u = state ^ (Integer.reverseBytes(t) ^ 0x8999369) + (state >> (state & 31));
            // Since 144282473 is positive, 144282473 + t < t holds only when the sum overflows,
            // that is, for t above Integer.MAX_VALUE - 144282473.
            state = u + (144282473 + t < t ? Integer.rotateLeft(144282473, 9)
                    : (t ^ u) + (Integer.reverseBytes(bits) ^ 0x8999369));
            h = (0x8999369 ^ bits) + (state - seed);
            // The factor is 1 to 128 and the divisor is at least 1. The divisor is computed in
            // double, so h = Integer.MIN_VALUE gives 2147483648. An input of 0 stays 0, and NaN or
            // infinity stay NaN or infinite.
            out[i] = input[i] * (((Integer.rotateLeft(144282473, 15) + h ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /** Mixes a single integer after scrambling it with {@link Hasher}. */
    public int mixViaSeed(int x)
    {
        // A new Hasher is created on every call.
        int v = new Hasher().scramble(x) ^ seed;
        int reversed = Integer.reverseBytes(v);
        int h = 144282875;
        int k = reversed ^ 0x89994FB;
        // The product wraps; the else path sets v to -k.
        if ((144282875 + k) * 903 <= v)
            k ^= Integer.reverseBytes(seed) ^ v;
        else
            v -= v + k;
        int t = v ^ k + v + (k ^ k);
        int shifted = 144282875 >> (seed & 31);
        // zero is always 0, so it drops out of m and h.
        int zero = t - t;
        int m = k ^ shifted - zero;
        for (int j = 0; j < 2; j++)
            h = (t << (m & 31)) + (m - h) + zero;
        int u = m + (h + m) * 673;
        int w = u - (seed ^ u);
        return t ^ Integer.rotateLeft(h, 26) ^ w;
    }

    /** Copies a map, appending a seeded hex token to each prefixed key. */
    public Map<String, String> rekeySeeded(Map<String, String> in, String keyPrefix)
    {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (keyPrefix == null) keyPrefix = "";
        int h = 144282427;
        for (Map.Entry<String, String> e : in.entrySet())
        {
            String s = String.valueOf(e.getKey());
            int hash = s.hashCode();
            // state changes at the end of each entry, so shift differs from entry to entry.
            int shift = state & 31;
            int t = ((h | h) ^ h & 0xDA) - Integer.rotateLeft(h, shift);
            h += Integer.rotateRight(h, shift) + ((h | state) ^ h & 0x254);
            for (int i = 0; i < 3; i++)
            {
                int rotated = Integer.rotateLeft(state, this.seed & 31);
                int base = this.seed;
                t += rotated ^ (h + base) * 401;
                state ^= t * base - (h - base);
            }
            int base = this.seed;
            int u = t ^ (h + base) * 97 + (t >>> (base & 31));
            // state comes from the key's hashCode and h, and carries to the next entry.
            state = hash * h - u * h;
            // By precedence, the token is state ^ (rotateLeft(h, 6) - u).
            out.put(keyPrefix + s + Integer.toHexString(state ^ Integer.rotateLeft(h, 6) - u), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits up to 64 characters, read from the end, into parts. */
    public String[] splitReversedChunks(String input)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 144282462;
        int k = reversed ^ 0x899935E;
        int n = input == null ? 0 : Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++)
        {
            // The first n characters are read from index n - 1 down, so each part is reversed
            // text.
            char ch = input.charAt(n - 1 - j);
            int t = (k ^ k >>> (k & 31)) - state * h;
            int shift = ch & 31;
            state -= Integer.rotateLeft(h, shift) + (state + state) * 389;
            h = (t + seed) * 279;
            k = Integer.rotateLeft(state, shift);
            switch (k >>> shift & 3)
            {
            // state - state is 0, so this case leaves k unchanged.
            case 0 -> k -= state - state;
            case 1 -> state += (state + state) * 125;
            case 2 -> state ^= (state | ch) ^ state & 0x162;
            case 3 -> k -= Integer.rotateRight(k, h & 31) - k * k;
            default -> k ^= Integer.rotateRight(state, shift) - Integer.rotateLeft(state, k & 31);
            }
            cur = cur.append(ch);
            if (((Integer.rotateLeft(h, 9) + k ^ state) & 2) == 0)
            {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /** Hashes up to 64 characters with an extra seed. */
    public int hashStringSeed(String input, int seed)
    {
        int v = seed ^ this.seed;
        int reversed = Integer.reverseBytes(v);
        int h = 144282660;
        int k = reversed ^ 0x8999424;
        int n = input == null ? 0 : Math.min(input.length(), 64);
        for (int i = 0; i < n; i++)
        {
            char d = input.charAt(i);
            // k is overwritten from v for each character.
            k = Integer.rotateRight(v, v & 31);
            h ^= k ^ v;
            for (int j = 0; j < 4; j++)
            {
                // The wrapped square v * v is compared with v; the else path adds h ^ h, which is
                // 0.
                if (v * v < v)
                    h = Integer.rotateLeft(h, this.seed & 31) - h * h;
                else
                    k += h ^ h;
            }
            v = (v >> (d & 31)) + (v ^ Integer.reverseBytes(h));
            for (int j = 0; j < 4; j++)
            {
                h -= (this.seed ^ h) - ((h | h) ^ h & 0xFB);
                // Each of the four passes overwrites v from k and the updated h.
                v = Integer.rotateLeft(k, k & 31) - (h + h) * 647;
            }
        }
        return Integer.rotateLeft(h, 20) ^ v ^ k;
    }

}
