/*
 * Provides a family of deterministic scramblers, digests, splitters, counters and int mixers over
 * strings, int and long arrays, int matrices and plain ints, all driven by the public seed field.
 * Each method keeps its own local registers, starts them from fixed constants and from seed, and
 * writes no field of this class, so calls may come in any order. Input is capped before mixing: 64
 * characters, 32 array elements, 16 by 16 matrix cells or 64 generated elements. A null input is
 * treated as empty. Changing seed changes the output of every later call.
 */
package app.hash22;

import app.hash18.MixHasher3;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher7 {
    /**
     * Read by every method as the base of its mixing. It is public and not final, so a caller who
     * changes it between two calls gets different results for the same input.
     */
    public int seed = 590055;
    /**
     * Fixed at construction. hashText and hashSeeded take a parameter with the same name, and that
     * parameter hides this field inside them.
     */
    public final long salt;

    public MixHasher7() {
        salt = 478320321L;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and emits one character per
     * input character, so a null input gives an empty string. Each output character is a masked
     * value from 0 to 63 plus 32, which lies in the range 32 to 95. A masked value of 0 gives a
     * space and 63 gives '_'.
     */
    public String encodeText(String text) {
        int state = seed;
        int h = Integer.bitCount(state);
        int x = 478321207;
        int y = h ^ 0x1c829a37;
        String v = (text == null) ? "" : text;
        int L = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = v.charAt(L - 1 - i);
            for (int r = 0; r < 2; r++) {
                // Java binds minus tighter than XOR, so this subtracts ((y - x) ^ (reverse(y) ^
                // state)) from x. Adding parentheses that change this grouping would change every
                // output.
                x -= y - x ^ (Integer.reverse(y) ^ state);
            }
            // The character enters only through t, and the next line makes t the new state, which
            // carries the character into the x updates of the following round.
            int t = (x + x) * 613 + (c + x);
            x += (y ^ y) + (Integer.reverseBytes(y) ^ y);
            state = t ^ t - t;
            y += (x | x) ^ x & 0x2ae;
            out.append((char) (((Integer.rotateLeft(x, 17) - y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes a, b and seed into one int in a fixed number of steps, with no dependence on any input
     * size. a and b first meet through XOR, but a is also used on its own later, so swapping the
     * two arguments is not required to give the same result.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        Integer.reverse(x);
        int y = Integer.lowestOneBit(x) ^ x ^ x - a;
        int z = 478320667;

        // Runs exactly once, with i equal to 1.
        for (int i = 1; i > 0; i--) {
            if (x * (i - 1) < i - 1) {
                x += (z | y) ^ z & 0x10b ^ y >> (z & 0x1f);
            } else {
                z -= (Integer.reverse(x) ^ x) - (z + x) * 177;
            }
        }
        // Shift amounts are masked to the range 0 to 31 with & 0x1f. Java applies the same mask to
        // an int shift count anyway, so the mask only makes the range visible.
        int w = (y + a) * 737 - (y << (x & 0x1f));
        int v = z + (x ^ Integer.highestOneBit(a) ^ (Integer.bitCount(seed) ^ w));
        int u = w + (Integer.rotateRight(v, v & 0x1f) - (seed + w) * 59);
        // This groups as ((rotateRight(u, a & 0x1f) + (highestOneBit(seed) ^ u)) ^ rotateLeft(v,
        // 12)) ^ u. Addition binds tighter than XOR, and XOR chains from left to right.
        return Integer.rotateRight(u, a & 0x1f) + (Integer.highestOneBit(seed) ^ u) ^ Integer.rotateLeft(v, 12) ^ u;
    }

    /**
     * Folds at most the top-left 16 by 16 cells, row by row, into one long. A null matrix returns
     * the digest of the starting registers. A null row is skipped without touching state. Rows
     * longer than 16 are cut, so jagged arrays are accepted.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int q = 478320508;
        int h = bitCount ^ 0x1c82977c;
        int R = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < R; r++) {
            if (m[r] == null) continue;
            int C = Math.min(m[r].length, 16);
            for (int c = 0; c < C; c++) {
                int val = m[r][c];
                int t = state + val;
                // When the signed sum t reaches q, t becomes the new q. Otherwise state absorbs q
                // - h. Because state + val wraps on overflow, a large positive pair can end up in
                // the else branch.
                if (t >= q) {
                    h += Integer.highestOneBit(state) ^ t;
                    q = t;
                } else {
                    state ^= q - h;
                }
                // A new three-element array is built for each cell, and its entries are folded
                // into h in index order, so reordering them changes the digest.
                int[] adds = new int[3];
                int u = state ^ q - h;
                q *= u;
                state = u + ((h ^ h) + (h - h));
                h = (Integer.reverse(q) ^ q) + (h ^ Integer.lowestOneBit(h));
                adds[0] = h - q;
                adds[1] = val + h;
                adds[2] = (q + q) * 769;
                for (int k = 0; k < 3; k++) {
                    int add = adds[k];
                    // Groups as (h * add) ^ (state + add).
                    h = h * add ^ state + add;
                }
            }
        }
        // Packs two ints into the long: the high 32 bits come from the rotate-and-XOR expression
        // and the low 32 bits from q. Here << and & both bind tighter than ^, and the 0xffffffffL
        // mask zero-extends q, so the two halves never overlap. For q = -1 the low half is
        // 0xffffffff and the high half is left as it is.
        return (long) (Integer.rotateLeft(q, 11) ^ state ^ h) << 32 ^ q & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and any count
     * above 64 gives 64 elements. count is also XORed into the starting register seedExp, so the
     * list for count 4 is not required to begin with the list for count 3.
     */
    public List<Long> expandSeeds(int count) {
        int seedExp = seed ^ count;
        int reverse = Integer.reverse(seedExp);
        int seedLo = 478320736;
        int seedHi = reverse ^ 0x1c829860;
        List<Long> seeds = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int bx = seedHi ^ (Integer.highestOneBit(seedExp) ^ seedLo);
            int br = seedExp + (Integer.reverse(seed) ^ seedLo);
            // The shift follows the element index modulo 32, so elements 0 and 32 use the same
            // shift amount.
            int shift = i & 0x1f;
            int diffB = br - Integer.rotateRight(seedLo, shift);
            int seedMix = bx - (bx + seedLo + (seedExp - seed)) + Integer.rotateLeft(diffB, diffB & 0x1f);
            // Both branches rebuild seedHi from this round's seedMix and diffB. The comparison
            // only decides how they are combined.
            if (Integer.rotateRight(seedLo, seed & 0x1f) != seedMix) {
                seedHi = seedMix ^ ((diffB | seedMix) ^ diffB & 0x263);
            } else {
                seedHi = seedMix - (seedLo ^ seedLo ^ (diffB + seedMix) * 889);
            }
            // This is a signed comparison, and diffB shifted left can change sign, which then
            // decides how seedExp is rebuilt.
            if (diffB << shift < seedHi) {
                seedExp = (seedHi ^ seedLo) - (Integer.reverse(diffB) ^ seedHi);
                seedLo -= (seedLo ^ seedLo) + ((seedLo | seedExp) ^ seedLo & 0x203);
            } else {
                seedExp = diffB + (seedLo - i + (Integer.lowestOneBit(seedLo) ^ seedLo));
            }
            // seedLo fills the low 32 bits. It only changes inside the first branch above, so
            // consecutive elements can share the same low word.
            seeds.add(Long.valueOf((long) (Integer.rotateLeft(seedLo, 27) + seedHi ^ seedExp) << 32 ^ seedLo & 0xffffffffL));
        }
        return seeds;
    }

/**
 * Returns one long per element, for up to 32 elements. out[i] is the wrapping sum of the packed
 * values for elements 0 through i, so out[0] is the first packed value itself, and a null input
 * gives an empty array. Each packed value depends on every earlier element through x, y and state.
 */
public long[] cumulativeHashes(int[] arr) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int x = 478321269;
    int y = reverse ^ 0x1c829a75;
    int count = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int i = 0; i < count; i++) {
        int val = arr[i];
        int xShift = x & 0x1f;
        y += (y >> xShift) + x * x;
        int yShift = y & 0x1f;
        state = Integer.rotateLeft(state + ((x ^ seed) + seed * x), yShift) + (Integer.reverse(seed) ^ y);
        x += state << xShift ^ x + x;
        // The two low bits choose the update, and arrow cases do not fall through. Case 0 computes
        // x - (val + x), which leaves x equal to -val. Case 1 folds x into y. Values 2 and 3 both
        // go to default.
        switch (Integer.rotateLeft(x, yShift) & 3) {
            case 0 -> x -= val + x;
            case 1 -> y ^= x + y;
            default -> state += ((x | seed) ^ x & 0x346) + (seed + x);
        }
        // The long sum wraps on overflow and is never reduced, so values in out can be negative.
        acc += (long) (Integer.rotateLeft(x, 10) + y ^ state) << 32 ^ x & 0xffffffffL;
        out[i] = acc;
    }
    return out;
}

    /**
     * Splits the first up to 64 characters, taken from last to first, into pieces. Each character
     * is appended before the cut test, so no piece is empty, and joining the pieces gives those
     * characters reversed. For "abc" the pieces always join to "cba", wherever the cuts fall. A
     * null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int d = 478321065;
        int b = reverse ^ 0x1c8299a9;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            a += (b + b) * 869;
            // Compares the wrapped sum d + d with 24. The branch taken decides whether d is
            // rebuilt or the character is folded into a.
            if (d + d != 24) {
                int t = d ^ (Integer.bitCount(a) ^ d) - Integer.rotateLeft(b, a & 0x1f);
                d = t ^ a - seed - (Integer.reverse(t) ^ t);
            } else {
                a += (d + ch) * 775;
            }
            d += Integer.bitCount(seed) ^ b;
            int u = b + ((Integer.lowestOneBit(a) ^ a) + (a + d));
            b = u - (u >>> (ch & 0x1f) ^ u * u);
            acc = acc.append(ch);
            // Closes the current piece when the low bit of the mixed value is 0. The builder is
            // replaced with a new one, so the string already added is not affected.
            if (((Integer.rotateLeft(d, 27) + b ^ a) & 1) == 0) {
                out.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        // Adds the characters left after the last cut. This is skipped when the final character
        // itself closed a piece.
        if (acc.length() > 0) out.add(acc.toString());
        return out;
    }

    /**
     * Has the same shape as encodeText: one output character per input character, read from the
     * end, with at most 64 characters, each in the range 32 to 95, but computed from its own set
     * of registers.
     */
    public String scrambleText(String text) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int z = 478321035;
        int y = bitCount ^ 0x1c82998b;
        String s = (text == null) ? "" : text;
        int count = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            x -= (seed | y) ^ y & 0x3bc ^ (x ^ y);
            // XORing the character into x after the seed-based subtraction carries it into z and y
            // on the next lines, and from there into every later output character.
            x ^= s.charAt(count - 1 - i);
            Integer.lowestOneBit(z);
            // Each of the four steps adds x arithmetically shifted right by y & 0x1f. When that
            // amount is 0, each step doubles x, so x ends up multiplied by 16, with wrapping.
            for (int k = 0; k < 4; k++) {
                x += x >> (y & 0x1f);
            }
            z -= x - y ^ (z ^ seed);
            y -= ((z | x) ^ z & 0x152) + (seed + x) * 883;
            out.append((char) (((Integer.rotateLeft(z, 29) ^ x ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 32 longs into one long, from the last of them back to the first. Long.hashCode
     * XORs the upper and lower halves of each long, so 0 and 0x0000000100000001L feed the same int
     * into the mix.
     */
    public long digestLongs(long[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h = 478320410;
        int v = reverseBytes ^ 0x1c82971a;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long val = arr[limit - 1 - i];
            int hv = Long.hashCode(val);
            int t = state + v - (state + hv);
            // Each round doubles h and adds hv, and v then reads the new h. Over four rounds the
            // order of these two updates matters.
            for (int j = 0; j < 4; j++) {
                h += h + hv;
                v ^= t * v + (h - seed);
            }
            // The two low bits of the rotated v choose the branch, and values 2 and 3 share
            // default.
            int sel = Integer.rotateRight(v, h & 0x1f) & 3;
            switch (sel) {
                case 0 -> h -= v >> (t & 0x1f) ^ ((h | hv) ^ h & 0x5a);
                case 1 -> t += Integer.reverse(seed) ^ t;
                default -> h += t - t;
            }
            h ^= t ^ hv;
            state = t - ((seed | v) ^ v & 0x236);
        }
        // The high word comes from h, state and v. The low word is h, zero-extended.
        return (long) (Integer.rotateLeft(h, 30) ^ state ^ v) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Digests up to 16 by 16 cells. Each row is read from its last included cell back to its
     * first. A null grid and null rows are skipped.
     */
    public long digestGrid(int[][] grid) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int u = 478320708;
        int t = reverseBytes ^ 0x1c829844;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int val = grid[r][cols - 1 - c];
                // s is overwritten from u and the current cell, so earlier cells reach s only
                // through u and t.
                s = u * val;
                // The two low bits of u ^ seed choose one of four updates, three of them to u and
                // one to s.
                switch ((u ^ seed) & 3) {
                    case 0 -> u -= u * u + (seed + s);
                    case 1 -> u = t + s + Integer.rotateRight(u, u & 0x1f);
                    case 2 -> u -= (u + s) * 13 + ((t | t) ^ t & 0x1a0);
                    default -> s ^= (u + val) * 581 + (u << (u & 0x1f));
                }
                t = t - ((Integer.reverse(t) ^ t) + (s + u)) - (val ^ s);
                // Two rounds, with k equal to 2 and then 1, so k - 1 takes the values 1 and then
                // 0.
                for (int k = 2; k > 0; k--) {
                    s ^= (s + u) * 965 ^ seed + s;
                    t += ((u | (k - 1)) ^ u & 0x3b8) + u * u;
                }
            }
        }
        return (long) (Integer.rotateLeft(u, 2) ^ s ^ t) << 32 ^ u & 0xffffffffL;
    }

    /**
     * Cuts the text the same way as splitChunks but tests bit 2 (value 4) of the mixed value and
     * returns an array. Pieces are never empty, and joined they give the first up to 64 characters
     * in reverse. A null or empty input gives a zero-length array.
     */
    public String[] splitWords(String input) {
        int m = seed;
        int reverse = Integer.reverse(m);
        int q = 478320934;
        int n = reverse ^ 0x1c829926;
        String s = (input == null) ? "" : input;
        int L = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < L; i++) {
            char c = s.charAt(L - 1 - i);
            for (int k = 0; k < 4; k++) {
                q ^= Integer.reverse(m) ^ q ^ n - c;
                m += Integer.rotateRight(n, m & 0x1f);
            }
            // The new n is a product with the old n, so once n reaches 0 it stays 0 for the
            // remaining characters.
            n = n - n + ((q | q) ^ q & 0x97 ^ (Integer.highestOneBit(c) ^ q)) * n;
            // m restarts from n and the current character, replacing the value built up in the
            // inner loop.
            m = n ^ c;
            cur = cur.append(c);
            if (((Integer.rotateLeft(q, 26) - n ^ m) & 4) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Places each of the first up to 32 values into one of seven buckets keyed 0 to 6, storing x ^
     * f rather than the value itself. The TreeMap keeps its keys in ascending order and only holds
     * buckets that received something. A null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int e = seed;
        int reverseBytes = Integer.reverseBytes(e);
        int g = 478320520;
        int f = reverseBytes ^ 0x1c829788;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = data[i];
            // By precedence this is ((f | e) ^ (f & 0x395)) & 3.
            switch (((f | e) ^ f & 0x395) & 3) {
                case 0 -> g = Integer.rotateLeft(g, x & 0x1f);
                case 1 -> f ^= (Integer.reverse(seed) ^ g) - (g + g) * 711;
                case 2 -> f = g - g - (Integer.bitCount(x) ^ g);
                default -> e ^= Integer.rotateLeft(f, f & 0x1f);
            }
            int sq = e * e;
            int diff = sq - x;
            e = Integer.rotateLeft(sq, sq & 0x1f) + diff;
            int t = Integer.bitCount(g) ^ g;
            g = g >>> (seed & 0x1f) ^ t;
            for (int k = 2; k > 0; k--) {
                f = (Integer.reverseBytes(e) ^ g) + (g ^ g);
            }
            f += (e + x) * 359 + (e ^ e);
            // Clearing the sign bit before % 7 keeps the key in the range 0 to 6. Without it a
            // negative value would give a negative remainder; for example, -3 % 7 is -3.
            int bucket = ((Integer.rotateLeft(g, 27) + f ^ e) & 0x7fffffff) % 7;
            // The get-then-put step keeps a single list per bucket, and values are appended in
            // input order.
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(x ^ f));
        }
        return buckets;
    }

    /**
     * Like expandSeeds, returns min(64, max(0, count)) longs, with count XORed into the starting
     * register S0.
     */
    public List<Long> expandSequence(int count) {
        int S0 = seed ^ count;
        int reverseBytes = Integer.reverseBytes(S0);
        int Sl = 478320608;
        int Sh = reverseBytes ^ 0x1c8297e0;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, count));
        for (int i = 0; i < rounds; i++) {
            int tri = Sl + Integer.rotateLeft(S0, S0 & 0x1f);
            int shift = i & 0x1f;
            S0 ^= S0 - Sh - (tri >>> shift);
            int aa = Sh ^ (Sh + Sh ^ (tri ^ seed));
            switch ((aa ^ seed) & 3) {
                case 0 -> aa -= tri ^ i;
                case 1 -> S0 += aa ^ seed;
                default -> aa ^= tri + tri ^ ((aa | i) ^ aa & 0x139);
            }
            // With wrapping arithmetic this is not the same as testing S0 >= 0. For aa = 0 and S0
            // = Integer.MIN_VALUE, 0 - S0 wraps back to MIN_VALUE, the test holds, and S0 is
            // multiplied by aa.
            if (aa - S0 <= aa) {
                S0 *= aa;
                Sh = aa + (seed + tri);
            } else {
                Sh = aa ^ (S0 >>> shift ^ (Integer.highestOneBit(aa) ^ S0));
            }
            Sl = tri + (((tri | tri) ^ tri & 0x3cd) - (Integer.reverse(tri) ^ Sh));
            // The high word is built from Sl, Sh and S0. The low word is Sl, zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(Sl, 20) + Sh ^ S0) << 32 ^ Sl & 0xffffffffL));
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells and reads each row from its last included cell back to its
     * first. Null rows are skipped.
     */
    public long checksumGrid(int[][] rows) {
        int f = seed;
        int reverseBytes = Integer.reverseBytes(f);
        int g = 478320864;
        int e = reverseBytes ^ 0x1c8298e0;
        int R = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < R; i++) {
            if (rows[i] == null) continue;
            int C = Math.min(rows[i].length, 16);
            for (int j = 0; j < C; j++) {
                int val = rows[i][C - 1 - j];
                // lowestOneBit keeps only the lowest set bit: for f = 12 it gives 4, and for 0 it
                // gives 0.
                int lb = Integer.lowestOneBit(f) ^ g;
                f ^= ((f | val) ^ f & 0x12f) - (Integer.reverseBytes(f) ^ lb);
                e = lb + ((f >> (lb & 0x1f)) + (f >>> (f & 0x1f)));
                // The low bits of e, rotated by its own low five bits, choose the update. Case 1
                // is the only path that changes g, so g changes only on cells that land there.
                int sel = Integer.rotateLeft(e, e & 0x1f) & 3;
                switch (sel) {
                    case 0 -> e += Integer.rotateRight(f, seed & 0x1f) ^ (g ^ seed);
                    case 1 -> g = f - e;
                    case 2 -> e = seed ^ g;
                    default -> e += (val | f) ^ f & 0x13b;
                }
            }
        }
        return (long) (Integer.rotateLeft(g, 16) + e ^ f) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Hashes the first up to 64 characters, in reading order, to an int. The registers start from
     * salt ^ seed, so the same text gives different hashes under different salts. Null and empty
     * input both return the value built from the starting registers alone.
     */
    public int hashText(String input, int salt) {
        int a = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int d = 478320982;
        int b = reverseBytes ^ 0x1c829956;
        String s = (input == null) ? "" : input;
        int L = Math.min(s.length(), 64);
        for (int i = 0; i < L; i++) {
            char ch = s.charAt(i);
            int p = d + b;
            int q = a - p * 307;
            int r = b + (p * 669 ^ ((d | ch) ^ d & 0x140));
            // Case 0 shifts d arithmetically right by its own low bits, which keeps the sign, so a
            // negative d moves toward -1.
            switch (Integer.rotateLeft(d, ch & 0x1f) & 3) {
                case 0 -> d >>= d & 0x1f;
                case 1 -> d = (q + ch) * 371 - (q + q) * 963;
                case 2 -> r -= Integer.bitCount(q) ^ d;
                default -> d = Integer.rotateLeft(d, seed & 0x1f);
            }
            int t = r - (Integer.lowestOneBit(q) ^ d ^ (Integer.highestOneBit(d) ^ r));
            // q * ch wraps before the signed comparison with t.
            if (q * ch > t) {
                b = t ^ q - q;
                // b has already been taken from the old q. The squared mix only reaches a on the
                // update below.
                q ^= q * q;
            } else {
                b = t - ch;
            }
            a = q + (((b | seed) ^ b & 0x359) - (seed + b) * 131);
            d ^= a - ch - (Integer.reverse(d) ^ a);
        }
        return Integer.rotateLeft(d, 4) ^ a ^ b;
    }

    /**
     * Digests up to 32 longs, from the last of them back to the first, each reduced to an int by
     * Long.hashCode.
     */
    public long digestWide(long[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int s = 478321200;
        int t = reverse ^ 0x1c829a30;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long val = arr[n - 1 - i];
            int hv = Long.hashCode(val);
            int p = s - (s - state);
            int q = p ^ (t >> (p & 0x1f)) + (seed ^ p);
            int w = t + (t + q) * 295;
            if (((q | hv) ^ q & 0x179) < w) {
                state ^= q ^ Integer.reverseBytes(hv);
            } else {
                w = w + q + (Integer.lowestOneBit(hv) ^ w);
            }
            // The four entries are folded into state in index order. Each round replaces state
            // with a value built from one entry, w and the previous state.
            int[] muxes = new int[4];
            s = state - state;
            muxes[0] = hv ^ state;
            muxes[1] = seed ^ s;
            muxes[2] = s * state;
            muxes[3] = Integer.rotateRight(state, w & 0x1f);
            for (int k = 0; k < 4; k++) {
                state = (Integer.highestOneBit(muxes[k]) ^ w) - (state + seed) * 475;
            }
            t = w - (state + state - (state + s) * 31);
        }
        return (long) (Integer.rotateLeft(s, 8) - t ^ state) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Digests up to 16 by 16 cells row by row, reading each row from its first cell onward. Null
     * rows are skipped.
     */
    public long digestRows(int[][] mat) {
        int h = seed;
        int bitCount = Integer.bitCount(h);
        int x = 478320890;
        int i = bitCount ^ 0x1c8298fa;
        int R = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < R; r++) {
            if (mat[r] == null) continue;
            int C = Math.min(mat[r].length, 16);
            for (int c = 0; c < C; c++) {
                int val = mat[r][c];
                // An unsigned shift of i by its own low five bits. When those bits are 0, k equals
                // i.
                int k = i >>> (i & 0x1f);
                for (int z = 2; z > 0; z--) {
                    // This groups as h ^= (condition ? A : B), and the comparison is signed.
                    h ^= (Integer.highestOneBit(k) ^ h) < h ? (h + val) * 189 : h * k - Integer.rotateRight(h, k & 0x1f);
                }
                x = k - (k ^ h);
                i -= (Integer.lowestOneBit(i) ^ x) + (x ^ h);
            }
        }
        return (long) (Integer.rotateLeft(x, 28) + i ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into one int. e and f are each updated twice, and g stays fixed at the
     * square of the first f.
     */
    public int mixPair(int a, int b) {
        int d = b ^ a ^ seed;
        int e = 478320446 + ((a + 478320446) * 803 ^ Integer.reverse(d));
        int f = d - ((e | e) ^ e & 0x236);
        int g = f * f;
        for (int i = 2; i > 0; i--) {
            e -= ((seed | g) ^ g & 0x1a4) + (Integer.highestOneBit(f) ^ e);
            f -= f ^ g;
        }
        // rotateLeft(..., 26) - g is computed first and then XORed with f.
        return f ^ Integer.rotateLeft((seed | e) ^ e & 0x3ae ^ (Integer.reverse(e) ^ e) ^ e, 26) - g;
    }

/**
 * parts is filled once, before the loop, so parts[2] uses the value of y from before the fold. The
 * entries then reach y in index order.
 */
public int mixRotated(int a, int b) {
    int[] parts = new int[3];
    int x = b ^ a ^ seed;
    int y = Integer.reverse(x) ^ 0x1c8297b4;
    int u = 478320564 + (Integer.rotateRight(y, 20) ^ (seed ^ x));
    int v = x ^ ((x | u) ^ x & 0xc) - Integer.rotateRight(y, x & 0x1f);
    int w = (v >> (u & 0x1f)) + v ^ seed + v;
    parts[0] = y ^ a;
    parts[1] = w - w;
    parts[2] = y + w;
    for (int k = 0; k < 3; k++) {
        y ^= (parts[k] ^ y) + (Integer.reverseBytes(seed) ^ v);
    }
    // This groups as ((seed + v) ^ (y - a)) ^ (v ^ rotateLeft(w, 30)).
    return seed + v ^ y - a ^ (v ^ Integer.rotateLeft(w, 30));
}

/**
 * Mixes one int with seed in a fixed number of steps. val enters twice: through m = seed ^ val and
 * through its byte-reversed form in the result.
 */
public int scrambleInt(int val) {
    int m = seed ^ val;
    int t = Integer.reverseBytes(m) ^ 0x1c829740;
    int u = 478320448 - (m >>> (val & 0x1f) ^ (m + m) * 963);
    int w = u ^ ((u | u) ^ u & 0xe0);
    int k;
    if ((u >> (m & 0x1f)) + w < t) {
        k = (seed | w) ^ w & 0x43;
    } else {
        k = seed + w - (w + t);
    }
    // reverseBytes swaps the byte order; for example, 0x01020304 becomes 0x04030201.
    return Integer.rotateLeft(Integer.reverseBytes(val) ^ k ^ k * t, 26) - t ^ k;
}

    /**
     * Cuts the first up to 64 characters, read from the end, into non-empty pieces, closing one
     * whenever the two low bits of gate are 0. A null string gives a length of 0, so the loop
     * never calls charAt on it.
     */
    public List<String> splitTokens(String s) {
        int p = seed;
        Integer.reverse(p);
        List<String> out = new ArrayList<>();
        int len = Math.min((s == null) ? 0 : s.length(), 64);
        StringBuilder tok = new StringBuilder();
        int r = 478320696;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int shift = ch & 0x1f;
            int q = Integer.rotateRight(p, shift);
            r -= q - r + (q >> shift);
            for (int k = 0; k < 3; k++) {
                // This is a signed comparison with 30, so any negative rotation takes the first
                // branch.
                if (Integer.rotateRight(q, q & 0x1f) <= 30) {
                    q -= p - r;
                } else {
                    q = q ^ p ^ p * r;
                }
            }
            switch ((q ^ r) & 3) {
                case 0 -> q += (r | q) ^ r & 0x310 ^ p * r;
                case 1 -> p -= r - q;
                default -> p ^= p ^ p ^ r - p;
            }
            int h = r ^ p ^ Integer.rotateLeft(p, p & 0x1f) ^ q;
            tok = tok.append(ch);
            int gate = Integer.rotateLeft(r, 6) - h ^ p;
            if ((gate & 3) == 0) {
                out.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0)
            out.add(tok.toString());
        return out;
    }

    /**
     * Counts the first up to 64 characters, in reading order, into 16 bins. Each character adds 1
     * to 4 to exactly one bin, so the bin total lies between n and 4n; for 10 characters it is
     * between 10 and 40. A null or empty string gives 16 zeros.
     */
    public int[] histogramText(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 478321145;
        int b = reverse ^ 0x1c8299f9;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int d = b - (a >>> (b & 0x1f));
            c -= (a + ch) * 665 ^ (c + a) * 59;
            for (int k = 4; k > 0; k--) {
                a = a - (((c | ch) ^ c & 0x31f) - (c - ch)) - ((seed | c) ^ c & 0x2e9 ^ ((c | d) ^ c & 0x95));
            }
            b = (d + c) * 473 ^ a + a;
            // Clearing the sign bit keeps the index in the range 0 to 15. The weight (b & 3) + 1
            // is between 1 and 4.
            hist[((Integer.rotateLeft(c, 16) - b ^ a) & 0x7fffffff) % 16] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns one long per element, for up to 32 elements. As in cumulativeHashes, out[i] is the
     * wrapping sum of the packed values for elements 0 through i.
     */
    public long[] prefixHashes(int[] arr) {
        int q = seed;
        int reverseBytes = Integer.reverseBytes(q);
        int t = 478320719;
        int r = reverseBytes ^ 0x1c82984f;
        int N = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[N];
        long acc = 0L;
        for (int i = 0; i < N; i++) {
            int val = arr[i];
            int u = t - ((seed + r) * 83 ^ Integer.rotateRight(q, q & 0x1f));
            // The two low bits of a wrapped product depend only on the two low bits of q and val;
            // for q = 3 and val = 3 the product is 9, and 9 & 3 is 1.
            switch (q * val & 3) {
                case 0 -> u += q >> (val & 0x1f) ^ (Integer.highestOneBit(u) ^ q);
                case 1 -> r = Integer.rotateLeft(u, val & 0x1f);
                case 2 -> q = (q + r) * 843;
                default -> r += (u + val) * 495 + ((val | u) ^ u & 0x94);
            }
            int w = r + q;
            t = u - (w - (seed + q)) - w;
            r = t * q ^ Integer.rotateLeft(t, q & 0x1f);
            acc += (long) (Integer.rotateLeft(t, 17) + r ^ q) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 keys and returns the last index whose mixed value equals target, or -1 if
     * none does. The test compares derived state, not keys[i] itself, and each key feeds that
     * state, so a match at i also depends on every key before it.
     */
    public int findIndex(int[] keys, int target) {
        int u = seed ^ target;
        int reverse = Integer.reverse(u);
        int w = 478320538;
        int z = reverse ^ 0x1c82979a;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int[] muxes = new int[4];
            int k = keys[i];
            muxes[0] = Integer.rotateRight(u, k & 0x1f);
            muxes[1] = (seed + z) * 133;
            muxes[2] = (u + w) * 593;
            muxes[3] = w * u;
            for (int m = 0; m < 4; m++) {
                z ^= muxes[m] + z;
            }
            int r = 3;
            int combined;
            // Runs exactly three times: --r takes r from 3 down through 2 and 1 to 0, and the loop
            // stops at 0. combined keeps the value from the last pass for the update of w below.
            do {
                z = z + w ^ u * w;
                int t = Integer.reverseBytes(seed) ^ z;
                combined = w | z;
                u = t + (w & 0x254 ^ combined);
            } while (--r > 0);
            int v = (u ^ z * k) - (Integer.rotateRight(w, w & 0x1f) + (seed ^ z));
            w ^= v - k ^ (w & 0x132 ^ combined);
            u = v + (w ^ w);
            // The loop has no break, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(w, 15) + z ^ u) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Returns min(64, max(0, count)) longs. rev counts down from steps - 1 to 0, so for count 3
     * the rounds see rev equal to 2, 1 and then 0.
     */
    public List<Long> expandCounter(int count) {
        int a = seed ^ count;
        int bitCount = Integer.bitCount(a);
        int c = 478320673;
        int b = bitCount ^ 0x1c829821;
        List<Long> res = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int rev = steps - 1 - i;
            int t = a + rev ^ seed * b;
            Integer.reverseBytes(rev);
            for (int k = 0; k < 2; k++) {
                b ^= Integer.reverse(c) ^ t;
            }
            c -= t ^ t;
            a = (t ^ (c ^ t)) - (Integer.rotateRight(c, seed & 0x1f) + Integer.rotateLeft(c, b & 0x1f));
            res.add(Long.valueOf((long) (Integer.rotateLeft(c, 13) + b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return res;
    }

    /**
     * Mixes one int with seed through a single four-way choice and no loops.
     */
    public int mixSingle(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a);
        int c = 478320913;
        int shift = x & 0x1f;
        int d = (b ^ 0x1c829911) + (478320913 - a ^ Integer.rotateRight(a, shift));
        int t = a ^ d * 478320913 + (478320913 + x);
        // The arrow cases do not fall through. Case 0 rebuilds t, case 1 shifts d right by the low
        // five bits of x, case 2 changes c, and case 3 adjusts t.
        switch ((t ^ x) & 3) {
            case 0 -> t = d + d - (Integer.bitCount(x) ^ 0x1c829911);
            case 1 -> d >>= shift;
            case 2 -> c = 478320913 + Integer.rotateRight(d, d & 0x1f);
            default -> t += ((0x1c829911 | x) ^ 0x101) - (t + x) * 5;
        }
        int u = t + (x ^ d);
        // This groups as (rotateLeft(c, 13) + d) ^ u.
        return Integer.rotateLeft(c, 13) + d ^ u;
    }

/**
 * Returns a new array of min(length, 32) bytes, one per input byte, in order. A null input gives
 * an empty array, and data itself is only read.
 */
public byte[] scrambleBytes(byte[] data, int key) {
    int h = key ^ seed;
    int reverse = Integer.reverse(h);
    int j = 478320999;
    int i = reverse ^ 0x1c829967;
    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] res = new byte[n];
    for (int k = 0; k < n; k++) {
        // b is a signed byte, so in t - b a byte of 0xFF counts as -1, not 255.
        byte b = data[k];
        int t = h + ((i ^ i) + Integer.rotateLeft(i, seed & 0x1f));
        for (int r = 0; r < 4; r++) {
            if (j + j != i) {
                j ^= t - b - (Integer.reverse(i) ^ t);
            } else {
                t ^= j << (j & 0x1f);
            }
        }
        h = Integer.rotateLeft(j, t & 0x1f) ^ i * j;
        j += j * h;
        // The byte cast keeps only the low 8 bits; an int of 0x1234 is stored as 0x34.
        res[k] = (byte) (Integer.rotateLeft(j, 29) + i ^ h);
    }
    return res;
}

    /**
     * Derives one int per input element, for up to 32 elements, then insertion-sorts those derived
     * values. The returned array holds the derived values, not the inputs. A null input gives an
     * empty array.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int p = seed;
        int q = Integer.bitCount(p) ^ 0x1c829784;
        int C = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[C];
        for (int i = 0; i < C; i++) {
            int x = arr[i];
            q ^= ((p | x) ^ p & 0x72) - q * p;
            int t;
            if ((q ^ 0x1c829784) != q) {
                p += q + q - (Integer.reverse(seed) ^ 0x1c829784);
                t = seed + q ^ 478320516 + x;
            } else {
                t = p * 478320516;
            }
            int d = p - t;
            p = (478320516 << (d - (d - 478320516) & 0x1f)) + (478320516 - x);
            out[i] = Integer.rotateLeft(478320516, 17) ^ p ^ q;
        }
        // With at most 32 entries, the insertion sort makes at most 32 * 31 / 2 = 496 comparisons.
        for (int i = 1; i < C; i++) {
            int key = out[i], j = i - 1;
            // With asc true, larger entries shift right past key, so the array ends smallest
            // first; with asc false it ends largest first. The comparison is strict, so equal
            // values keep their relative order.
            while (j >= 0 && (asc ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index among up to 32 keys whose mixed value equals target, or -1 if none
     * does. Every key updates v and w whether or not it matches.
     */
    public int findMatch(int[] keys, int target) {
        int u = seed ^ target;
        int bitCount = Integer.bitCount(u);
        int w = 478320344;
        int v = bitCount ^ 0x1c8296d8;
        int found = -1;
        int L = (keys == null) ? 0 : Math.min(keys.length, 32);
        for (int i = 0; i < L; i++) {
            int k = keys[i];
            int t = v + (((w | v) ^ w & 0x226) + (w + seed));
            v = t + (t * u ^ u << (u & 0x1f));
            w ^= (v + k) * 485 - (w << (seed & 0x1f));
            // Case 0 needs a block because it declares the local d. With wrapping, d * 525 - d
            // equals d * 524.
            switch ((v ^ k) & 3) {
                case 0 -> {
                    int d = u + u;
                    v = d * 525 - d;
                }
                case 1 -> w += Integer.rotateRight(w, v & 0x1f);
                case 2 -> w += w - k;
                default -> u += ((u | u) ^ u & 0x1e2) - (w + w) * 715;
            }
            if ((Integer.rotateLeft(w, 5) ^ u ^ v) == target)
                found = i;
        }
        return found;
    }

    /**
     * Emits one character per input character, in reading order, for up to 64 characters, each in
     * the range 32 to 95.
     */
    public String scrambleString(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 478321058;
        int b = reverse ^ 0x1c8299a2;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int d = b ^ Integer.rotateRight(a, b & 0x1f) ^ (c >>> (ch & 0x1f)) + (Integer.reverse(c) ^ a);
            c = c ^ (d + d) * 107 + (Integer.lowestOneBit(c) ^ d) ^ (Integer.lowestOneBit(a) ^ d) + (a + d);
            Integer.rotateLeft(a, c & 0x1f);
            Integer.lowestOneBit(c);
            for (int k = 0; k < 4; k++) {
                c ^= (seed + d) * 915;
            }
            // Three rounds update a, each reading the current a, c and d.
            for (int k = 0; k < 3; k++) {
                a = a + ((a | seed) ^ a & 0x9a) - (d + c - (seed + d) * 927);
            }
            b = d + ((d >> (a & 0x1f)) + (seed ^ d));
            out.append((char) (((Integer.rotateLeft(c, 20) + b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns the last index among up to 32 keys whose mixed value equals target, or -1 if none
     * does.
     */
    public int indexOfMatch(int[] keys, int target) {
        int u = seed ^ target;
        int bitCount = Integer.bitCount(u);
        int w = 478321094;
        int v = bitCount ^ 0x1c8299c6;
        int L = (keys == null) ? 0 : Math.min(keys.length, 32);
        int idx = -1;
        for (int i = 0; i < L; i++) {
            int k = keys[i];
            int t = u ^ (w ^ w) ^ Integer.rotateLeft(w, seed & 0x1f);
            w += t - t;
            int combined = w | w;
            switch ((w & 0x18d ^ combined) & 3) {
                case 0 -> w ^= t + t ^ w << (seed & 0x1f);
                case 1 -> v -= (v + t) * 301;
                default -> w += combined ^ w & 0x2cf;
            }
            u = t + (t - w - (t >> (t & 0x1f)));
            for (int r = 0; r < 3; r++) {
                v ^= Integer.lowestOneBit(seed) ^ u;
            }
            // The loop has no break, so the last matching index wins.
            if ((Integer.rotateLeft(w, 23) + v ^ u) == target)
                idx = i;
        }
        return idx;
    }

    /**
     * Builds two positive longs from |a|, |b| and a low byte of derived values, takes their
     * greatest common divisor, and XORs in a mixed int. Both operands are at least 1, so the loop
     * ends and the gcd is at least 1.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x1c82977f;
        int z = x - (Integer.highestOneBit(x) ^ x);
        Integer.lowestOneBit(z);
        for (int k = 0; k < 2; k++) {
            y -= seed ^ z;
        }
        int w = 478320511 - Integer.rotateLeft(z, seed & 0x1f);
        int t;
        switch (z * seed & 3) {
            case 0 -> t = (y ^ seed) - (Integer.reverseBytes(w) ^ z);
            case 1 -> t = y * z;
            default -> t = y ^ (w + w) * 301 + (w ^ a);
        }
        int v = w + (w - z);
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // The result can reach 2147483648, and adding at most 255 + 1 still fits in a long.
        long u = Math.abs((long) a) + (z & 0xff) + 1L;
        long r = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            // For u = 13 and r = 19 the pairs run (19, 13), (13, 6), (6, 1), (1, 0), leaving u =
            // 1.
            long tmp = u % r;
            u = r;
            r = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // upper 32 bits of the gcd.
        return u ^ (z ^ Integer.rotateLeft(v, 17) + t);
    }

    /**
     * Runs four rounds. Each round uses a signed comparison of reverseBytes(e) ^ e with e to
     * choose a value t, which is then XORed into e.
     */
    public int mixRounds(int v) {
        int a = seed ^ v;
        int b = Integer.reverse(a) ^ 0x1c8297c2;
        int c = a + (Integer.bitCount(v) ^ b ^ b >>> (a & 0x1f));
        int d = c + (seed + c) * 829;
        int e = (d + 478320578) * 925 ^ 0x1c8297c2;
        for (int i = 4; i > 0; i--) {
            int t;
            if ((Integer.reverseBytes(e) ^ e) >= e) {
                e += b;
                t = d - seed;
            } else {
                t = d * b;
            }
            e ^= t;
        }
        // This groups as rotateLeft(e, 16) ^ d ^ (d - b).
        return Integer.rotateLeft(e, 16) ^ d ^ d - b;
    }

    /**
     * Mixes one int with seed in two fixed loops, first building w and then r and q.
     */
    public int mixCounter(int v) {
        int p = seed ^ v;
        int q = Integer.reverse(p) ^ 0x1c829a65;
        int t = p ^ (q ^ seed);
        int u = (478321253 + seed) * 431;
        int w = t - (t + v);
        for (int i = 3; i > 0; i--) {
            int s = w - ((seed | u) ^ u & 0x311);
            w = s + Integer.rotateRight(s, q & 0x1f);
        }
        int shift = u & 0x1f;
        int r = w + (Integer.rotateRight(q, shift) - (u - v));
        for (int i = 4; i > 0; i--) {
            // u and shift do not change inside this loop, so q gains u >> shift four times in
            // total.
            q += u >> shift;
            r -= r + u;
        }
        return r ^ u ^ Integer.rotateLeft(u, 22) + q;
    }

    /**
     * Mixes a, b and seed through two short branch rounds and a final signed test against a.
     */
    public int mixPairAlt(int a, int b) {
        int s = b ^ a ^ seed;
        int bitCount = Integer.bitCount(s);
        int q = 478320708;
        int p = bitCount ^ 0x1c829844;
        for (int i = 2; i > 0; i--) {
            if ((q ^ q) < p) {
                s += (seed ^ s) - (q + q);
            } else {
                q ^= s * p - (s ^ q);
            }
        }
        // A signed comparison of reverseBytes(p) ^ q with a decides whether q is rebuilt from seed
        // * p.
        if ((Integer.reverseBytes(p) ^ q) < a) {
            int t = seed * p;
            q = t - ((t | t) ^ t & 0x221);
        } else {
            s -= p ^ p;
        }
        int r = p + (q - s);
        int z = q - (Integer.reverseBytes(a) ^ r);
        int y = z + (z - seed);
        return (seed ^ y) - (y ^ y) ^ Integer.rotateLeft(y + y + (r + r) ^ y, 13) - r;
    }

    /**
     * Hashes the first up to 64 characters, in reading order, to an int, with the registers
     * starting from salt ^ seed.
     */
    public int hashSeeded(String s, int salt) {
        int h = salt ^ seed;
        int reverse = Integer.reverse(h);
        int b = 478320458;
        int a = reverse ^ 0x1c82974a;
        String T = (s == null) ? "" : s;
        int L = Math.min(T.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = T.charAt(i);
            int shift = c & 0x1f;
            int t = b ^ Integer.rotateRight(a, shift);
            a = Integer.rotateRight(a, a & 0x1f) - ((t | t) ^ t & 0x1cb);
            int tShift = t & 0x1f;
            // The rotated low bits of t choose the update, and only case 1 folds the character and
            // h into a.
            switch (Integer.rotateLeft(t, tShift) & 3) {
                case 0 -> t = Integer.rotateRight(t, seed & 0x1f) + (a >>> tShift);
                case 1 -> a = Integer.rotateRight(a, shift) ^ (c + h) * 955;
                default -> t -= t * a - ((seed | h) ^ h & 0x343);
            }
            int u = (Integer.bitCount(a) ^ h) - h * t;
            h = t + u ^ u;
            b = t - a * t;
        }
        return Integer.rotateLeft(b, 7) + a ^ h;
    }

    /**
     * Uses the same gcd scheme as gcdHash, but the low bytes added to |a| and |b| come from x and
     * z. Both operands stay at least 1.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1c8299f6;
        int z = 478321142 - ((478321142 >> (x & 0x1f)) - y * y);
        for (int n = 4; n > 0; n--) {
            if (((x | y) ^ x & 0x5f) < x) {
                y = Integer.rotateLeft(y, seed & 0x1f);
            } else {
                z ^= Integer.rotateRight(z, y & 0x1f) + x * (n - 1);
            }
        }
        int[] parts = new int[4];
        int t = z * z - (x + z) * 491;
        parts[0] = Integer.rotateLeft(x, t & 0x1f);
        parts[1] = x ^ a;
        parts[2] = Integer.highestOneBit(x) ^ z;
        parts[3] = seed ^ t;
        for (int k = 0; k < 4; k++) {
            x = (Integer.reverseBytes(t) ^ z) + (t - parts[k]);
        }
        int w = t + (t + t + (seed + t));
        // As in gcdHash, widening before Math.abs keeps MIN_VALUE positive, and each operand is at
        // least 1.
        long u = Math.abs((long) a) + (x & 0xff) + 1L;
        long r = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (r != 0L) {
            long tmp = u % r;
            u = r;
            r = tmp;
        }
        return u ^ (x ^ Integer.rotateLeft(z, 31) - w);
    }

    /**
     * Cuts the first up to 64 characters, read from the end, into non-empty pieces, closing one
     * whenever the two low bits of splitHint are 0.
     */
    public List<String> splitRuns(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int x = 478320878;
        int y = bitCount ^ 0x1c8298ee;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            for (int k = 2; k > 0; k--) {
                // Two rounds, with k equal to 2 and then 1. The signed comparison with a decides
                // whether y is reset to 0 or reduced.
                if (((x | k) ^ x & 0x171) <= a) {
                    y = x ^ x;
                } else {
                    y -= ((x | y) ^ x & 0x1dd) + ((y | y) ^ y & 0xfe);
                }
            }
            int d = a - (a - x);
            int e = x ^ (d >>> (d & 0x1f)) - (x + ch);
            x = e ^ (y + e) * 395;
            a = d + (d - ch);
            y -= Integer.rotateRight(x, y & 0x1f) - y * ch;
            run = run.append(ch);
            int splitHint = Integer.rotateLeft(x, 30) + y ^ a;
            if ((splitHint & 3) == 0) {
                out.add(run.toString());
                run = new StringBuilder();
            }
        }
        if (run.length() > 0)
            out.add(run.toString());
        return out;
    }

    /**
     * Mixes a, b and seed into one int, with a branch on v - seed followed by three fixed rounds.
     */
    public int mixSecond(int a, int b) {
        int s = b ^ a ^ seed;
        int p = Integer.reverse(s) ^ 0x1c829870;
        int t = s ^ 478320752 + s;
        int q = 0x1c829870 ^ (p >> (t & 0x1f)) - (p << (a & 0x1f));
        int v = p + (Integer.lowestOneBit(a) ^ t);
        // v - seed wraps before the signed comparison with q.
        if (v - seed < q) {
            int shift = v & 0x1f;
            q = Integer.rotateRight(q + (v + t ^ Integer.rotateRight(v, shift)), shift);
        } else {
            v -= q - seed ^ q - q;
        }
        for (int i = 3; i > 0; i--) {
            v ^= (q + q) * 371 ^ ((t | q) ^ t & 0x73);
            q += (seed + q) * 251;
        }
        return Integer.rotateLeft(q, 3) - v ^ t;
    }

    /**
     * Digests up to 16 by 16 cells row by row, reading each row from its first cell onward. Null
     * rows are skipped.
     */
    public long digestSquares(int[][] mat) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 478321295;
        int b = reverseBytes ^ 0x1c829a8f;
        int R = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < R; i++) {
            if (mat[i] == null) continue;
            int C = Math.min(mat[i].length, 16);
            for (int j = 0; j < C; j++) {
                int val = mat[i][j];
                Integer.reverse(val);
                for (int k = 0; k < 4; k++) {
                    a -= a + a ^ (c ^ c);
                }
                c -= c + b;
                int shift = a & 0x1f;
                // For a negative b the unsigned shift gives a non-negative value, or b itself when
                // shift is 0, so the test fails. The first branch runs only when b > 0 and shift >
                // 0; for example, b = 1 and shift = 1 gives 0 < 1.
                if (b >>> shift < b) {
                    c = (Integer.lowestOneBit(b) ^ c) + (c >> (val & 0x1f));
                } else {
                    Integer.rotateLeft(b, shift);
                }
                // This sets b to 2b + val, with wrapping.
                b += val + b;
                int d = c - c;
                a = d + ((b << (c & 0x1f)) + (b >> (d & 0x1f)));
            }
        }
        return (long) (Integer.rotateLeft(c, 3) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

/**
 * Cuts the first up to 64 characters, in reading order, into non-empty pieces. Joining the pieces
 * gives back those characters unchanged. A null or empty input gives an empty list.
 */
public List<String> splitSegments(String s) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int z = 478320653;
    int y = reverse ^ 0x1c82980d;
    String u = (s == null) ? "" : s;
    int n = Math.min(u.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
        char ch = u.charAt(i);
        int t = z + ((x | x) ^ x & 0x200) ^ y ^ seed + y;
        z = t ^ (y ^ t) + y * y;
        int shift = y & 0x1f;
        switch (Integer.rotateLeft(x, shift) & 3) {
            case 0 -> x += x - ch;
            case 1 -> y += Integer.rotateLeft(z, shift) ^ (y ^ x);
            default -> x -= x * z;
        }
        buf = buf.append(ch);
        // The two low bits of the mixed value decide the cut, and a cut happens when both are 0.
        int cut = (Integer.rotateLeft(z, 14) - y ^ x) & 0x3;
        if (cut == 0) {
            pieces.add(buf.toString());
            buf = new StringBuilder();
        }
    }
    if (buf.length() > 0)
        pieces.add(buf.toString());
    return pieces;
}

    /**
     * Mixes input, sign and seed. The four entries of arr are folded into offset in index order
     * before the final result is formed.
     */
    public int mixArray(int input, int sign) {
        int[] arr = new int[4];
        int x = input ^ sign ^ seed;
        int y = Integer.reverse(x) ^ 0x1c829794;
        int offset = y - (Integer.rotateLeft(y, 20) ^ y << (x & 0x1f));
        arr[0] = x * offset;
        arr[1] = 478320532 * x;
        arr[2] = offset + 478320532;
        arr[3] = Integer.rotateRight(x, offset & 0x1f);
        for (int i = 0; i < 4; i++) {
            int part = arr[i];
            offset ^= (0x1c829794 ^ part) + Integer.rotateRight(478320532, part & 0x1f);
        }
        int res = x ^ Integer.rotateRight(offset, 20) + Integer.rotateRight(478320532, seed & 0x1f);
        return res ^ Integer.rotateLeft(478320532 - (res + 478320532), 16) + (offset ^ ((res | 0x1c829794) ^ res & 0x23));
    }

    /**
     * Emits one character per input character, read from the end, for up to 64 characters, each in
     * the range 32 to 95.
     */
    public String scrambleAlt(String s) {
        int bitCount = Integer.bitCount(seed);
        int p = 478320897;
        int q = bitCount ^ 0x1c829901;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = Integer.highestOneBit(q) ^ q;
            int e = p - (((q | d) ^ q & 0x35f) + (Integer.highestOneBit(seed) ^ p));
            switch ((Integer.reverse(d) ^ q) & 3) {
                case 0 -> e -= q * q;
                case 1 -> d -= ch ^ q ^ seed + e;
                default -> q = (Integer.bitCount(ch) ^ q) - (q ^ q);
            }
            // This groups as e + ((q | e) ^ (q & 7)).
            p = e + ((q | e) ^ q & 7);
            int msg = (Integer.rotateLeft(p, 13) + q ^ d) & 0x3F;
            out.append((char) (msg + 32));
        }
        return out.toString();
    }

/**
 * Digests up to 32 longs, from the last of them back to the first, each reduced to an int by
 * Long.hashCode.
 */
public long digestState(long[] arr) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int x = 478321088;
    int b = bitCount ^ 0x1c8299c0;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
        long v = arr[n - 1 - i];
        int lo = Long.hashCode(v);
        int t = x ^ (a - x ^ Integer.rotateLeft(x, b & 0x1f));
        switch (t * b & 3) {
            case 0 -> t ^= a * lo ^ (a + t) * 129;
            case 1 -> a -= t * t;
            case 2 -> a = b - t;
            default -> b += b ^ lo ^ a >>> (t & 0x1f);
        }
        for (int k = 2; k > 0; k--) {
            // (a + t) * 793 wraps before it is compared with k, which takes the values 2 and then
            // 1.
            if ((a + t) * 793 != k) {
                b = seed + a - (t - lo) ^ b;
            } else {
                b += (a | a) ^ a & 0x289;
            }
        }
        int u = Integer.bitCount(t) ^ b;
        int shift = lo & 0x1f;
        a = u ^ b >>> shift;
        x = Integer.rotateLeft(a, t & 0x1f) ^ b - b ^ t;
        int w = (b ^ Integer.highestOneBit(x)) - (a << shift);
        b = (a << (w & 0x1f)) + (w - seed);
    }
    return (long) (Integer.rotateLeft(x, 16) ^ a ^ b) << 32 ^ x & 0xffffffffL;
}

    /**
     * Digests up to 16 by 16 cells row by row, reading each row from its first cell onward. Null
     * rows are skipped.
     */
    public long digestCells(int[][] mat) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int c = 478321013;
        int b = reverse ^ 0x1c829975;
        int R = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < R; i++) {
            if (mat[i] == null) continue;
            int C = Math.min(mat[i].length, 16);
            for (int j = 0; j < C; j++) {
                int v = mat[i][j];
                int t = c + (Integer.rotateLeft(c, b & 0x1f) + (c ^ b));
                a -= ((t | b) ^ t & 0x254) + (v + t) * 923;
                int u;
                // t + t wraps, so a large positive t can double into a negative value and take the
                // first branch.
                if (t + t <= 10) {
                    u = t + (b - b);
                    a += Integer.rotateRight(a, u & 0x1f);
                } else {
                    u = t + (((seed | t) ^ t & 0x4b) - Integer.rotateLeft(a, a & 0x1f));
                }
                int w = u - (b >>> (a & 0x1f));
                c = w - (w + w) * 865;
            }
        }
        return (long) (Integer.rotateLeft(c, 9) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns one long per element, for up to 32 elements. out[i] is the XOR of the packed values
     * for elements 0 through i, so out[i] ^ out[i - 1] recovers the packed value for element i.
     */
    public long[] runningHashes(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 478320717;
        int b = bitCount ^ 0x1c82984d;
        int M = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[M];
        long acc = 0L;
        for (int i = 0; i < M; i++) {
            int v = arr[i];
            int t = c - (b - seed);
            switch ((Integer.highestOneBit(a) ^ b) & 3) {
                case 0 -> {
                    t = Integer.rotateLeft(t, t & 0x1f);
                    t += Integer.reverseBytes(seed) ^ a;
                }
                case 1 -> t += Integer.bitCount(v) ^ t;
                default -> a -= (b | a) ^ b & 0x229;
            }
            c = t ^ (Integer.reverseBytes(a) ^ b);
            // This groups as reverse(v) ^ c ^ (b << (a & 0x1f)).
            a ^= Integer.reverse(v) ^ c ^ b << (a & 0x1f);
            b -= b << (a & 0x1f);
            for (int k = 4; k > 0; k--) {
                a += (c | a) ^ c & 0x20a;
                c += b + b ^ Integer.rotateLeft(b, seed & 0x1f);
            }
            acc ^= (long) (Integer.rotateLeft(c, 27) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one long per element, for up to 32 elements, with each out[i] being the XOR of the
     * packed values up to and including element i.
     */
    public long[] chainedHashes(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 478321291;
        int b = bitCount ^ 0x1c829a8b;
        int M = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[M];
        long acc = 0L;
        for (int i = 0; i < M; i++) {
            int v = arr[i];
            a -= (Integer.reverse(c) ^ a) + (b >>> (seed & 0x1f));
            int t = c - (a + v) * 781;
            // The equality test uses the wrapped difference b - t.
            if (b - t == a) {
                b = Integer.rotateRight(a, b * a & 0x1f);
            } else {
                t -= (a | b) ^ a & 0x199;
            }
            c = t + (a - v);
            for (int k = 2; k > 0; k--) {
                if ((c + a) * 489 >= b) {
                    b ^= c * a - (a ^ c);
                } else {
                    c -= (seed | c) ^ c & 0x20b;
                }
            }
            b -= (c + a) * 469;
            acc ^= (long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

/**
 * Hashes the first up to 64 characters, read from last to first, to an int, with the registers
 * starting from key ^ seed.
 */
public int hashCharsMixed(String s, int key){
    int mask=key^seed; int bitCount=Integer.bitCount(mask); int m=478320502; int c=bitCount^0x1c829776; String t=(s==null)?"":s; int n=Math.min(t.length(),64);
    for(int i=0;i<n;i++){
    char ch=t.charAt(n-1-i);
    int d=m+(c+m-(Integer.highestOneBit(seed)^c));
    mask^=((c|ch)^c&0x51)+Integer.rotateLeft(d,mask&0x1f);
    int e;
    if((c^d)!=ch){
    d-=Integer.reverse(mask)^d^c*d;
    e=c^(c^mask);
    } else {
    e=c+((c>>>(seed&0x1f))+(mask+mask));
    }
    int shift=ch&0x1f;
    int f=e^((e|e)^e&0x102)+Integer.rotateLeft(d,shift);
    m=d+Integer.rotateRight(mask,shift);
    // Runs exactly once, with k equal to 1.
    for(int k=1;k>0;k--){
    if((mask^m)<=m){
    f+=Integer.rotateRight(f,shift);
    } else {
    mask=(f>>(seed&0x1f))-seed*m;
    }
    }
    c=f-(((f|f)^f&0xab)+(m+mask)*221);
}
return Integer.rotateLeft(m,7)^mask^c;
}
/**
 * Counts the first up to 64 characters, in reading order, into three bins. Each character adds 1
 * to 4 to one bin, so the total lies between n and 4n. A null input gives three zeros.
 */
public int[] bucketCounts(String s){
int P=seed; int reverse=Integer.reverse(P); int S=478320428; int Q=reverse^0x1c82972c; String t=(s==null)?"":s; int n=Math.min(t.length(),64); int[] bins=new int[3];
for(int i=0;i<n;i++){
char ch=t.charAt(i);
for(int k=0;k<2;k++){
int d=P-((Q|ch)^Q&0x124);
P=d^(d>>>(seed&0x1f)^Integer.rotateLeft(d,Q&0x1f));
}
// h is rebuilt for each character, and its three entries give S's shift amounts in order.
int[]h=new int[3];
S=Integer.rotateRight(P,S&0x1f)-(seed+P);
int e=Integer.highestOneBit(S)^P;
int f=P-(e+((Q|seed)^Q&0x15f));
h[0]=(Q|seed)^Q&0x79;
h[1]=Integer.reverse(seed)^f;
h[2]=Q-Q;
for(int k=0;k<3;k++){
// An arithmetic shift. When the amount is 0, S doubles.
S+=S>>(h[k]&0x1f);
}
Q+=(f^ch)+(ch^S);
P=f+((f|Q)^f&0x319^(Integer.reverse(seed)^f));
// Clearing the sign bit keeps the index in the range 0 to 2.
bins[((Integer.rotateLeft(S,31)-Q^P)&0x7fffffff)%3]+=(Q&3)+1;
}
return bins;
}

/**
 * Fills five bins with one weighted increment per round, running one round for each of the first
 * up to 64 characters. Each increment is 1 to 4, so the total lies between n and 4n.
 */
public int[] bucketCountsFive(String s) {
int a = seed;
int bitCount = Integer.bitCount(a);
int c = 478320862;
int b = bitCount ^ 0x1c8298de;
// Replacing null with "" keeps the later length() and charAt calls from throwing.
s = (s == null) ? "" : s;
int n = Math.min(s.length(), 64);
int[] bins = new int[5];
for (int i = 0; i < n; i++) {
s.charAt(n - 1 - i);
int[] parts = new int[3];
b += c ^ seed;
c -= Integer.rotateRight(b, seed & 0x1f);
parts[0] = b - c;
parts[1] = (seed + b) * 329;
parts[2] = c - c;
for (int k = 0; k < 3; k++) {
c ^= (parts[k] ^ c) + (a + b);
}
// Runs exactly once, with xx equal to 1.
for (int xx = 1; xx > 0; xx--) {
c = b - a;
a ^= Integer.rotateLeft(c, seed & 0x1f) + (seed + a) * 827;
}
int d = a - ((b << (b & 0x1f)) - ((seed | b) ^ b & 0x2e));
int e = b + b;
a = d - (e * 403 ^ e * 157);
// Clearing the sign bit keeps the index in the range 0 to 4.
bins[((Integer.rotateLeft(c, 23) + b ^ a) & 0x7fffffff) % 5] += (b & 3) + 1;
}
return bins;
}
/**
 * Starts from the int returned by hashIntSlot(val) on a new MixHasher3, created on every call,
 * then mixes that value with seed.
 */
public int mixDerived(int val){
int g=new MixHasher3().hashIntSlot(val);
int e=seed^g;
int f=Integer.bitCount(e)^0x1c82987a;
int L;
if((f+e)*381 > f){
int d=e-g;
L=d+(-424076764+(d+e));
}
else {L=f-((e>>>(g&0x1f))-Integer.rotateLeft(478320762,e&0x1f));}
int R=478320762+(e>>>(e&0x1f)^(478320762+L)*263);
int mm=R<<(g&0x1f)^R;
for(int t=0;t<2;t++){
// This groups as e -= ((mm + t == L) ? rotateRight(L, e & 0x1f) : L + mm), with t equal to 0 and
// then 1.
e-=mm+t==L?Integer.rotateRight(L,e&0x1f):L+mm;
}
int mm2=mm^((mm|L)^mm&0x227);
return Integer.rotateLeft(mm2-((e>>>(e&0x1f))-(mm2-L)),5)+L^e;
}
/**
 * Mixes one int with seed through a three-way choice and three fixed rounds.
 */
public int mixSeedRounds(int val){
int a=seed^val; int b=Integer.reverse(a)^0x1c829758; int c=seed^b; int d=b-b; int e=a^(c^d);
// The selector is ((0x1c829758 | e) ^ 0x218) & 3. Values 2 and 3 share the default case.
switch(((0x1c829758|e)^0x218)&3){
case 0 -> b+=d;
case 1 -> b=e^e^e<<24;
default -> e-=(b+478320472)*271;
}
// f runs 3, 2, 1, so each round sets b to 2b - f. Starting from b = 5, b becomes 7, then 12, then
// 23.
for(int f=3;f>0;f--){
e^=e*b^((0x1c829758|val)^0x240);
b+=b-f;
}
int g=478320472+seed*e;
int h=e-(g+g);
// This groups as (rotateLeft(g, 9) - ((g ^ h) + (b >> (val & 0x1f)))) ^ h.
return Integer.rotateLeft(g,9)-((g^h)+(b>>(val&0x1f)))^h;
}
}
