/*
 * Turns strings, int and long arrays, int grids and single ints into deterministic mixes: byte
 * arrays, split pieces, hash ints and longs, bucket counts, keyed counts and sorted int arrays.
 * Each public method starts its local state from the seed field, often XORed with an argument, and
 * stirs it with shifts, rotations, bit reversals and multiplications. No method keeps state
 * between calls, so they can be called in any order. Inputs are capped per method (32 bytes, 32
 * elements, 64 characters, or 16 rows by 16 columns), a null array or string counts as empty, and
 * assigning seed changes every later result.
 */
package app.hash84;

import app.hash118.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bit-level mixing and byte-array transformations.
 */
public final class BitMixer {
    public final long baseKey;
    /**
     * Public and mutable, and read afresh on each call, so changing it between calls changes all
     * later outputs; methods with a parameter named seed shadow it and reach the field through
     * this.seed.
     */
    public int seed = 865389;

    public BitMixer() {
        baseKey = 647347074L;
    }

    /**
     * Emits one byte per leading input byte. State a, b and s carries from byte to byte, so each
     * output byte depends on salt, seed and every earlier input byte, not only on data[i].
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int s = salt ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BEC0;
        int b = 647347904;

        // Length is min(32, data.length), or 0 for null, so the loop never indexes data when it is
        // null and never reads past index 31.
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // The byte is sign-extended, so 0xFF enters the mix as -1 rather than 255.
            int v = data[i];

            // Three rounds stir a and b before the current byte is mixed in; these rounds do not
            // read v.
            for (int k = 0; k < 3; k++) {
                b += a - s ^ (b ^ s);
                a = ((a | b) ^ b & 0x19F) + (s << (b & 31));
            }

            int t1 = a + (a - v);
            int t2 = b ^ s * s - (b - s);
            // Java binds << before &, so this is (t1 << (s & 31)) & 3, a value in 0..3. When the
            // shift distance is 2 or more, both low bits are zero and case 0 is taken.
            switch (t1 << (s & 31) & 3) {
                case 0:
                    t2 = (t1 + t1) * 137;
                    break;
                case 1:
                    s = (Integer.reverse(t1) ^ t1) - (Integer.reverse(t1) ^ t1);
                    break;
                case 2:
                    t2 -= Integer.highestOneBit(v) ^ t2;
                    break;
                case 3:
                    s = t1 << (t2 & 31);
                    break;
                default:
                    t1 ^= t1 * t2 + s * t2;
                    break;
            }

            // Both b and a are rebuilt from this byte's temporaries, so the next byte starts from
            // state shaped by the current one.
            b = (t2 ^ ((seed | s) ^ s & 0x1B2 ^ ((t2 | s) ^ t2 & 0x120))) - (s + s);
            a = (t1 ^ t1) - (t1 ^ v);

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 25) + a ^ s);
        }

        return out;
    }

    /**
     * Cuts the first min(64, length) characters into consecutive pieces whose concatenation equals
     * that prefix; null or empty text gives an empty list. After each character is appended, bit 1
     * of a mix of b, s and a decides whether the current piece ends there.
     */
    public List<String> splitChunks(String text) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BCF3;
        int b = 647347443;

        int i, count = Math.min(64, text == null ? 0 : text.length());

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (i = 0; i < count; i++) {
            char ch = text.charAt(i);

            // Four rounds; s <<= s & 31 shifts s by its own low five bits, so a round where those
            // bits are zero leaves s unchanged.
            for (int k = 0; k < 4; k++) {
                b += (b | a) ^ b & 0x41 ^ a << (a & 31);
                s <<= s & 31;
            }
            a ^= seed * b;
            s -= ((b | b) ^ b & 0x2D6) - (a + ch);
            b = ((b + (((a | b) ^ a & 0x305) + (s + ch) * 801) ^ (Integer.reverseBytes(s) ^ a)) + s) * 361;

            int t = b - a;
            switch (t & 3) {
                case 0:
                    b ^= b * ch ^ ((s | s) ^ s & 0x19D);
                    break;
                case 1:
                    b ^= s * ch + ((a | s) ^ a & 0x55);
                    break;
                default:
                    a = t;
                    break;
            }

            sb.append(ch);
            // Bit 1 clear closes the piece. For text "abc", a close after 'a' only would give
            // ["a", "bc"].
            if (((Integer.rotateLeft(b, 15) ^ s ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes characters after the last close point; without it they would be dropped from the
        // result.
        if (sb.length() > 0) out.add(sb.toString());

        return out;
    }

    /**
     * Straight-line mix of one int with seed, with no loops or branches, so each call does the
     * same fixed amount of work.
     */
    public int mixInt(int x) {
        int y = (x ^ seed);
        int p = (Integer.reverseBytes(y) ^ 0x2695BCF7) - (1294694894 + (x ^ 0x2695BCF7));
        int s = seed;
        int q = ((p | s) ^ p & 0x37A) - (p - s);
        int r = 647347447 + ((q | 0x2695BCF7) ^ q & 0x293 ^ 647347447 + s);
        int t = y ^ (r + y) * 761;

        // Java binds +, - and * before ^, so t - seed and (q + r) * 947 are formed first and the
        // terms are then XORed left to right.
        return (Integer.highestOneBit(s) ^ t ^ t - seed ^ t) + (q + r) * 947 ^ Integer.rotateLeft(r, 5) ^ q;
    }

    /**
     * Same piece-splitting contract as splitChunks, with a different state update and bit 0 of the
     * mix as the close test.
     */
    public List<String> splitBlocks(String text) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x2695BE9F;
        int b = 647347871;
        int i, count = Math.min(64, text == null ? 0 : text.length());

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (i = 0; i < count; i++) {
            char ch = text.charAt(i);

            a += a + s;

            // t mixes the previous b with the character, and the two rounds rotate it by ch & 31,
            // so the character also chooses the rotation distance.
            int t = b * seed + s * ch;
            for (int j = 0; j < 2; j++) {
                int u = t - Integer.rotateRight(t, ch & 31);
                t = u + ((u >>> (seed & 31)) + a * s);
            }

            b = t + ((a ^ ch) - (t - a));

            sb.append(ch);
            // Bit 0 of the rotated mix being clear ends the current block after ch.
            if (((Integer.rotateLeft(b, 3) ^ s ^ a) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());

        return out;
    }

    /**
     * Reads the first min(64, length) characters from last to first, so the returned pieces
     * together spell that prefix reversed. For "abc" the pieces concatenate to "cba". The result
     * is an array, not a list.
     */
    public String[] splitReversed(String text) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BDDB;
        int b = 647347675;
        int i, count = Math.min(64, text == null ? 0 : text.length());

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (i = 0; i < count; i++) {
            // Indexing uses count, not text.length(): for a 100-character text this reads indexes
            // 63 down to 0, never the last 36 characters.
            char ch = text.charAt(count - 1 - i);

            a -= s + a - ((s | b) ^ s & 0x25D);
            int t = b ^ ((a | a) ^ a & 0x1C3);
            int u = s - ((seed | a) ^ a & 0x37C);
            int r = u & 31;
            b = Integer.rotateLeft(t, r) - Integer.rotateRight(t, r);
            int w;
            // Signed comparison of the rotated a against the character code, which lies in
            // 0..65535.
            if (Integer.rotateRight(a, b & 31) > ch) {
                u += Integer.rotateRight(b, seed & 31);
                // w is zero on this branch, so s below becomes just u.
                w = a - a;
            } else {
                w = Integer.rotateRight(u, a & 31) ^ (u ^ b);
            }
            s = u - w;

            sb.append(ch);
            // Bit 2 of the mix decides the close, unlike the bit 0 or bit 1 tests in the other
            // splitters.
            if (((Integer.rotateLeft(b, 31) ^ s ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans up to 32 values, computing from running state a code for each position, and returns
     * the last index whose code equals target, or -1 when nothing matches or values is null or
     * empty. A match concerns the derived code, not values[i] == target, and the code at i depends
     * on target and on all values up to i.
     */
    public int findLastMatch(int[] values, int target) {
        int x = seed ^ target;
        int a = Integer.reverseBytes(x) ^ 0x2695BEF4;
        int b = 647347956;
        int i, count = Math.min(32, values == null ? 0 : values.length);
        int out = -1;

        for (i = 0; i < count; i++) {
            int v = values[i];

            // Three rounds; each XORs a with b + v when a + b <= x (signed compare), otherwise
            // with a term built from seed and x.
            for (int k = 0; k < 3; k++)
                a ^= a + b <= x ? b + v : (seed | x) ^ x & 0x38B;

            int r = Integer.rotateLeft(a, b & 31);
            a = (r >> (a & 31)) + Integer.rotateLeft(a, x & 31);

            int k = 4;
            // The do-while runs four times, with k = 4, 3, 2, 1.
            do {
                if (((r | a) ^ r & 0x398) != x) x += (a + a) * 899;
                else a = a + seed ^ Integer.rotateRight(a, k & 31);
            } while (--k > 0);

            x ^= Integer.highestOneBit(a) ^ a;
            b = r + (seed ^ r);

            // A later match overwrites out, so the last matching index wins.
            if ((Integer.rotateLeft(b, 7) + a ^ x) == target) out = i;
        }

        return out;
    }

    /**
     * Same splitting contract as splitChunks but returns an array, and a piece closes only when
     * the three low bits of the mix are all zero.
     */
    public String[] splitRuns(String text) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x2695BD25;
        int b = 647347493;
        int i, count = Math.min(64, text == null ? 0 : text.length());

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (i = 0; i < count; i++) {
            char ch = text.charAt(i);

            int r = Integer.rotateLeft(b, b & 31);
            int sh = ch & 31;
            a -= r ^ Integer.rotateRight(b, sh);

            int t = b + ((seed | s) ^ s & 0x1FD ^ (Integer.reverse(ch) ^ s));
            // The first branch runs only when rotating t by s & 31 gives back s exactly; otherwise
            // s is replaced by the character's bit count XOR a.
            if (Integer.rotateLeft(t, s & 31) == s) t = t + (((t | s) ^ t & 0x1D8) + (t - ch)) ^ s >> sh;
            else s = Integer.bitCount(ch) ^ a;

            b = t + (seed + t - (t + a));

            int j = 2;
            // Runs twice, with j = 2 and then 1.
            do {
                if ((seed ^ s) != a) s -= (b | b) ^ b & 0x1BF;
                else a += (a + s) * 679;
            } while (--j > 0);

            sb.append(ch);
            // Masking with 7 needs three zero bits at once, a stricter test than the single-bit
            // checks in the other splitters.
            if (((Integer.rotateLeft(b, 26) ^ s ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());

        return out.toArray(new String[out.size()]);
    }

    /**
     * Like findLastMatch: returns the last index among the first 32 whose derived code equals
     * target, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int a = Integer.reverse(x) ^ 0x2695BE3A;
        int b = 647347770;
        int i, count = Math.min(32, values == null ? 0 : values.length);
        int out = -1;

        for (i = 0; i < count; i++) {
            int v = values[i];

            // a - b != a holds exactly when b is nonzero.
            if (a - b != a) {
                b ^= a >> (b & 31);
                x = Integer.rotateRight(b, x & 31);
            } else {
                a ^= b * b;
            }

            int p = a - (a - x);
            int sh = p & 31;
            int q = x + (Integer.rotateRight(p, sh) ^ b << sh);
            b ^= (q | v) ^ q & 0x30D;
            a = p - (Integer.rotateRight(p, sh) + (b + q) * 679);
            x = q ^ (b << (v & 31)) - (Integer.lowestOneBit(v) ^ q);

            // Later matches replace earlier ones, so the highest matching index is returned.
            if ((Integer.rotateLeft(b, 19) ^ x ^ a) == target) out = i;
        }

        return out;
    }

    /**
     * Mixes two ints with seed. p and q start symmetrically through q ^ p, but p also enters
     * alone, so mixPair(p, q) and mixPair(q, p) can differ.
     */
    public int mixPair(int p, int q) {
        int s = q ^ p ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BECF;
        int b = 647347919 - ((s ^ p) - Integer.rotateLeft(647347919, p & 31));
        int c = a + (b * b ^ b - a);
        int d = (s + (b + seed) * 753 + p) * 687;
        int e = d - (Integer.rotateRight(d, seed & 31) ^ b + c);
        int f;
        // Branch on a signed compare of e, rotated by its own low five bits, against p.
        if (Integer.rotateRight(e, e & 31) < p) {
            f = e + (b >> (b & 31));
            b -= c - b ^ Integer.rotateRight(c, c & 31);
        } else {
            f = e - (c + c);
        }

        int i = 4;
        // Four rounds; each either grows c from seed or leaves f as it is, depending on the signed
        // test f * b >= b.
        do {
            if (f * b >= b) c += (seed | c) ^ c & 0x110;
            else f -= c - c;
        } while (--i > 0);
        return Integer.rotateLeft(b, 24) ^ f ^ c;
    }

    /**
     * The parameter named seed shadows the field. It is passed through a newly created
     * HashMixer11's shiftValue, and the result is then combined with this.seed.
     */
    public int transformValue(int seed) {
        HashMixer11 mixer = new HashMixer11();
        int s = mixer.shiftValue(seed);
        int x = this.seed ^ s;
        int a = Integer.reverseBytes(x) ^ 0x2695BCC6;
        int b = 647347398;

        // a is not changed inside this loop, so each of the four rounds shifts b right by the same
        // distance a & 31 to form the next x.
        for (int i = 0, count = 4; i < count; i++) {
            b -= Integer.lowestOneBit(x) ^ a;

            x = b >>> (a & 0x1f);
        }

        int c = a ^ b * a;

        int d = b ^ (b + b) * 511 + (Integer.reverse(s) ^ c);

        int e = c ^ ((d | x) ^ d & 0x2A3) - (d + x) * 167;

        int f;
        // Unsigned shift of x compared as signed with s; this picks how f is derived and whether e
        // is folded with f.
        if (x >>> (e & 0x1f) <= s) {
            f = d + Integer.rotateLeft(d, x & 31);
            e ^= f;
        } else {
            f = d + (s * d ^ x - x);
        }

        int g = f - e;
        return g ^ (x - ((this.seed | g) ^ g & 0x146 ^ g - g) ^ Integer.rotateLeft(f, 1));
    }

    /**
     * Returns one long per value for up to 32 values; out[i] is the running total h after
     * values[0..i], so a change at index i changes that slot and every later one.
     */
    public long[] runningHashes(int[] values) {
        int s = seed;
        Integer.bitCount(s);
        int b = 647347590, i, count = Math.min(32, values == null ? 0 : values.length);
        long[] out = new long[count];
        long h = 0;

        for (i = 0; i < count; i++) {
            int v = values[i];

            int t = (seed + b) * 135;
            int k = 4;
            do {
                // Four rounds with k = 4..1; a signed test on t * seed picks between growing s
                // from b and v and rebuilding b from s and t.
                if (t * seed > k) s += b * v + (b - seed);
                else b = s - s - s * t;
            } while (--k > 0);

            int u = s - v + (s + b);
            s = ((u | v) ^ u & 0x18) + u;

            if ((b + seed) * 123 >= t) {
                int w = (b << (t & 31)) - (b + b) * 435;
                b = w + (w ^ t ^ Integer.rotateLeft(t, seed & 31));
            } else {
                t += (b + b) * 889;
            }

            int w = b ^ b ^ t + v;
            // The int mix is shifted into bits 32..63 and XORed with b masked to 32 unsigned bits.
            // The mask keeps a negative b from sign-extending over the high half; the whole packed
            // value is then subtracted from h.
            h -= (long) (s ^ Integer.rotateLeft(b, 21) - w) << 32 ^ b & 0xffffffffL;

            out[i] = h;
        }

        return out;
    }

    /**
     * Returns eight counters. Each of the first 64 characters adds (a & 3) + 1, a weight from 1 to
     * 4, to one bucket, so for n characters the counters sum to between n and 4n. Null or empty
     * text gives all zeros.
     */
    public int[] charBuckets(String text) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BC31;
        int b = 647347249;
        int i, count = Math.min(64, text == null ? 0 : text.length());
        int[] out = new int[8];

        for (i = 0; i < count; i++) {
            int ch = text.charAt(i);

            a += Integer.rotateLeft(s, ch & 31) ^ (s + b) * 335;

            int t = s ^ s << (seed & 31);
            b += t + t + (t - a);

            int u = (Integer.lowestOneBit(t) ^ a) - (b >>> (b & 31));

            for (int k = 0; k < 3; k++)
                if ((Integer.reverse(b) ^ a) != 27) b += (seed | a) ^ a & 0x73;
                else b ^= u * k;

            for (int k = 2; k >= 0; k--)
                b = (a + u) * 633 - (Integer.highestOneBit(ch) ^ u) - ((seed | u) ^ u & 0x33A ^ (Integer.reverseBytes(k) ^ u));

            s = u - u;

            // & Integer.MAX_VALUE clears the sign bit, so % 8 yields 0..7; a negative mix would
            // otherwise give a negative index and throw.
            out[((Integer.rotateLeft(b, 17) + a ^ s) & Integer.MAX_VALUE) % 8] += (a & 3) + 1;
        }

        return out;
    }

    /**
     * Counts keys made of each string's trimmed text plus a hex suffix from the running state,
     * over the first 32 entries; null entries use empty text. LinkedHashMap keeps first-seen key
     * order. The suffix comes from state that changes per position, so equal strings can land
     * under different keys.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BF08;
        int b = 647347976;

        int i, count = Math.min(32, arr == null ? 0 : arr.length);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (i = 0; i < count; i++) {
            String p = arr[i];
            if (p != null) {
                p.hashCode();
            }

            int t = a - (s << (seed & 31));
            int u = (t >>> (t & 31)) - (b & 0x3E4 ^ (b | s));
            a = t - (t + s - ((s | u) ^ s & 0x18C));

            for (int k = 0; k < 3; k++) {
                s = (s + seed) * 683 + (s - a);
                a ^= a + u;
            }

            b = seed + a + (a - s) ^ u;

            // The suffix is the mix masked to 0..31 in lowercase hex without padding: 26 gives
            // "1a", so " ab " becomes "ab1a" and 5 becomes "5".
            String key = (p == null ? "" : p.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 16) ^ s ^ a) & 31);
            // Increments the existing count or starts it at 1, so duplicates of the same key add
            // up.
            Integer old = out.get(key);
            out.put(key, (old != null ? old + 1 : 1));
        }

        return out;
    }

    /**
     * Folds at most 16 rows by 16 columns into s and a and packs them into a long. The high half
     * comes from a and s; the low half is taken from a constant, so only the high 32 bits vary
     * with the grid.
     */
    public long hashGrid(int[][] grid) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BCFC;

        int i, j, rows = Math.min(16, grid == null ? 0 : grid.length);

        for (i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row is skipped rather than throwing, and the rows after it are still read;
            // rows longer than 16 are cut to 16 cells.
            if (row == null) continue;
            int cols = Math.min(16, row.length);

            for (j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = a >>> (v & 0x1f);

                for (int k = 0; k < 4; k++)
                    if (((0x2695BCFC | s) ^ 0x7C) >= 647347452) s += Integer.lowestOneBit(seed) ^ 0x2695BCFC;
                    else t -= s >>> (seed & 31);

                int u = s ^ -1073741824 - (Integer.lowestOneBit(v) ^ s);
                a = t - ((u | t) ^ u & 3);

                int w = u ^ Integer.rotateLeft(647347452, a & 31);
                s = w - ((w >>> 28) - (w ^ w));

                Integer.rotateLeft(a, s & 31);

                // Four rounds of multiply-and-subtract on s before the next cell.
                for (int k = 0; k < 4; k++) s += s * 647347452 - 1490753552;
            }
        }

        // Bits 32..63 hold the int mix; the masked constant fills bits 0..31.
        return (long) (Integer.rotateLeft(647347452, 4) + a ^ s) << 32 ^ 647347452 & 0xffffffffL;
    }

    /**
     * Fills a new array of n = min(32, length) values produced by the running mix, then sorts them
     * by selection sort, ascending or descending per desc. The caller's array is not modified, and
     * null gives an empty array.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x2695BD3D;
        int b = 647347517;
        int i, n = Math.min(32, arr == null ? 0 : arr.length);
        int[] out = new int[n];

        for (i = 0; i < n; i++) {
            int v = arr[i];

            int t = a ^ (a ^ s);
            int u = s + s + (s ^ s);
            b += (Integer.bitCount(t) ^ t) - Integer.rotateLeft(b, b & 31);

            a = t - (b << (seed & 31));
            s = u - (seed ^ u);
            Integer.lowestOneBit(a);

            for (int j = 0, g = 4; j < g; j++) a -= (b ^ b) + ((a | s) ^ a & 0x31C);

            out[i] = Integer.rotateLeft(b, 1) ^ s ^ a;
        }

        // Each pass finds the extreme of out[i..n-1] and swaps it into slot i, swapping with
        // itself when best == i. Ascending [3, 1, 2]: pass 0 picks 1, giving [1, 3, 2]; pass 1
        // picks 2, giving [1, 2, 3].
        for (i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * The parameter named seed shadows the field and is XORed with this.seed for the start value,
     * so both must match to reproduce a hash.
     */
    public int hashText(String text, int seed) {
        int s = seed ^ this.seed;
        int a = Integer.reverse(s) ^ 0x2695BCF8;
        int b = 647347448;
        int i, n = Math.min(64, text == null ? 0 : text.length());

        for (i = 0; i < n; i++) {
            int ch = text.charAt(i);

            int[] neg = new int[]{a + b, (b + s) * 155};
            for (int k = 0; k < 2; k++) {
                b ^= b - neg[k];
            }

            // Two rounds; a signed test on b + b against s picks between reducing b and scaling s.
            for (int k = 0; k < 2; k++)
                if (b + b >= s) b -= this.seed * s + ((b | ch) ^ b & 0x8F);
                else s = (s + s) * 679;

            Integer.highestOneBit(b);
            Integer.reverseBytes(b);
            Integer.rotateRight(b, b & 31);

            s = (b | a) ^ b & 0x99;
        }

        // Null or empty text skips the loop and hashes only the start state.
        return Integer.rotateLeft(b, 3) ^ s ^ a;
    }

    /**
     * Same shape as selectionSortInts: fills a new array of up to 32 mixed values, then orders
     * them by insertion sort, ascending or descending per desc.
     */
    public int[] insertionSortInts(int[] arr, boolean desc) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BD09;
        int b = 647347465;
        int i, n = Math.min(32, arr == null ? 0 : arr.length);
        int[] out = new int[n];

        for (i = 0; i < n; i++) {
            int v = arr[i];

            int t = a + ((Integer.lowestOneBit(s) ^ s) + (Integer.lowestOneBit(b) ^ s));
            for (int k = 0; k < 3; k++) {
                b += b - s ^ (t ^ t);
                s = (t | b) ^ t & 0xA7;
            }

            Integer.rotateRight(s, v & 31);

            for (int j = 0, g = 4; j < g; j++) s -= (b | t) ^ b & 0x1D8;

            int u = b ^ (Integer.lowestOneBit(t) ^ t);
            b = u + (u - v - u * s);
            s += b - s ^ ((s | t) ^ s & 0x74);
            a = t - (b - t ^ (seed + s) * 37);

            out[i] = Integer.rotateLeft(b, 18) - a ^ s;
        }

        // Shifts elements that are larger (or, when desc, smaller) one step right until key's slot
        // is found; the strict test leaves equal values in order. Ascending [5, 2, 4]: key 2 moves
        // 5, giving [2, 5, 4]; key 4 moves 5, giving [2, 4, 5].
        for (i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs; count also seeds the state, so different
     * counts give different sequences, not prefixes of one another.
     */
    public List<Long> buildLongList(int count) {
        int x = seed ^ count;
        int a = Integer.reverse(x) ^ 0x2695BD73;
        int b = 647347571;

        List<Long> out = new ArrayList<Long>();
        // A negative count clamps to zero and returns an empty list; counts above 64 yield 64
        // entries.
        for (int i = 0, n = Math.min(64, Math.max(0, count)); i < n; i++) {
            // r counts down from n - 1 to 0 and feeds into u.
            int r = n - 1 - i;
            Integer.highestOneBit(b);

            for (int k = 0; k < 3; k++) a ^= x * a;

            x = (b + a) * 895 ^ b + seed;
            int t = (a + x) * 545;
            int u = t ^ (r ^ t);
            b = u + (x - x - Integer.rotateRight(a, u & 31));

            // The high half is the int mix and the low half is b treated as unsigned 32 bits.
            out.add((long) (Integer.rotateLeft(b, 29) - a ^ x) << 32 ^ b & 0xffffffffL);
        }

        return out;
    }

    /**
     * Like buildLongList, but the loop index i is mixed into t, u and w, so each position enters
     * the output directly.
     */
    public List<Long> generateSeries(int count) {
        int a = Integer.reverseBytes(seed ^ count) ^ 0x2695BE08;
        int b = 647347720;

        List<Long> out = new ArrayList<Long>();
        for (int i = 0, n = Math.min(64, Math.max(0, count)); i < n; i++) {

            int t = b << (b & 31) ^ a + i;
            int u = t ^ (a - i ^ (Integer.lowestOneBit(i) ^ t));
            int w = u - (u ^ i);
            int z = w ^ (a << (w & 31)) + ((b | w) ^ b & 0x397);

            int j = 3;
            do {
                b += (Integer.highestOneBit(z) ^ z) + a * a;
                z -= Integer.bitCount(a) ^ b;
            } while (--j > 0);

            // Packs z, rotated b and a into bits 32..63 and b as unsigned into bits 0..31.
            out.add((long) (z ^ Integer.rotateLeft(b, 15) + a) << 32 ^ b & 0xffffffffL);
        }

        return out;
    }

    /**
     * Same splitting contract as splitChunks, closing a piece when bit 2 of the mix is clear.
     */
    public List<String> splitByHash(String text) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x2695BD5C;
        int b = 647347548;
        int i, n = Math.min(64, text == null ? 0 : text.length());

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (i = 0; i < n; i++) {
            char ch = text.charAt(i);

            // When the low five bits of s are zero the shift distance is 0, so s is XORed with
            // itself and becomes 0.
            s ^= s >>> (s & 31);

            // Three rounds with k = 0..2; at k = 0, s * k is 0, so the test reduces to 0 < a.
            for (int k = 0; k < 3; k++)
                if (s * k < a) s += seed * b - (s + s);
                else b = ((a | b) ^ a & 0x7F) - (b + seed) * 469;

            int t = a ^ (a + b) * 637;
            b = s - b;
            a = t - (s ^ t) + seed;

            sb.append(ch);
            if (((Integer.rotateLeft(b, 16) + a ^ s) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts trimmed-text keys with a state-derived hex suffix, like countKeys, but feeds
     * String.hashCode of each item into the state; a null item hashes as 0 and uses empty text.
     */
    public Map<String, Integer> countStringHashes(String[] items) {
        int s = seed;
        int a = 0x2695BE13 ^ Integer.bitCount(s);

        int i, n = Math.min(32, items == null ? 0 : items.length);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();

            int b = Integer.rotateLeft(a, seed & 0x1f) - (Integer.highestOneBit(s) ^ s);
            a ^= Integer.bitCount(s) ^ b;

            for (int k = 0; k < 4; k++) {
                b = b - (a ^ h) + s - (Integer.highestOneBit(k) ^ a);
            }

            int u = b - (b ^ s ^ Integer.rotateLeft(a, s & 31));

            // Suffix is 0..31 in lowercase hex, so a key ends in one or two hex digits.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(u, 29) ^ s ^ a) & 31);
            Integer old = out.get(key);
            out.put(key, (old != null ? (old + 1) : 1));
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed sequence of rounds; like mixInt it has no
     * data-dependent loop length.
     */
    public int digestInt(int n) {
        int a = (n ^ seed);
        int b = Integer.reverse(a) ^ 0x2695BBDC;
        int c = 647347164 + (seed ^ a);
        int d = a + (Integer.rotateRight(c, c & 31) ^ (b ^ b));

        int k = 4;
        // Four rounds with k = 4..1; each halves nothing but folds d and b into each other.
        do {
            d -= b + d;
            b = (b ^ Integer.reverseBytes(c)) + (d + d);
        } while (--k > 0);

        int e = b - (Integer.highestOneBit(n) ^ d) - ((n + c) * 509 ^ c - d);
        Integer.rotateRight(d, d & 31);

        // Subtracts c * c four times, that is e minus 4 * c * c with int wraparound.
        for (int i = 0; i < 4; i++) e -= c * c;
        return Integer.rotateLeft(c, 20) - e ^ d;
    }

    /**
     * Returns one character per input position for the first 64 positions. Each is 32 plus a 6-bit
     * value, so it lies between ' ' (32) and '_' (95).
     */
    public String hashToChars(String text) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x2695BD86;
        int b = 647347590;
        int i, n = Math.min(64, text == null ? 0 : text.length());

        StringBuilder sb = new StringBuilder();
        for (i = 0; i < n; i++) {
            text.charAt(i);

            b ^= a + a;

            int t = s + ((a >> (seed & 31)) + ((seed | a) ^ a & 0x2C4));
            int u = t ^ (b ^ t);

            int j = 3;
            do {
                u -= b;
                a += u;
            } while (--j > 0);

            s = u ^ Integer.rotateLeft(u, seed & 31) - Integer.rotateRight(a, u & 31);

            // & 63 keeps six bits (0..63) and + 32 moves them into the printable ASCII range.
            sb.append((char) (((Integer.rotateLeft(b, 22) - a ^ s) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 prices whose derived code equals target, or -1
     * when none does.
     */
    public int locateMixed(int[] pricing, int target) {
        int x = seed ^ target;
        int a = Integer.bitCount(x) ^ 0x2695BC9C;
        int b = 647347356;
        int n = Math.min(32, pricing == null ? 0 : pricing.length), i, out = -1;

        for (i = 0; i < n; i++) {
            int price = pricing[i];

            // Low two bits of x ^ seed pick one of four updates; the masked value is in 0..3.
            switch ((x ^ seed) & 3) {
                case 0:
                    a = b | x;
                    a ^= b & 0x354;
                    break;
                case 1:
                    x = b * b - (x - seed);
                    break;
                case 2:
                    a ^= b & 0x1A1 ^ (b | x);
                    break;
                case 3:
                    a = (Integer.highestOneBit(x) ^ a) - a * seed;
                    break;
                default:
                    x += (x + b) * 821 - (x >>> (b & 31));
                    break;
            }

            int t = (x + x) * 829;
            b = a + t ^ a + price;
            // x is rebuilt from t, price and b, so later positions depend on earlier prices.
            x = t - ((Integer.lowestOneBit(price) ^ b) - a * t);

            // A later equal code replaces out, so the highest such index is returned.
            if ((Integer.rotateLeft(b, 28) ^ x ^ a) == target) out = i;
        }

        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; order matters because each element updates state
     * that the next element reads.
     */
    public long foldLongs(long[] inputs) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BC1E;
        int b = 647347230;
        int i, n = Math.min(32, inputs == null ? 0 : inputs.length);

        for (i = 0; i < n; i++) {
            long v = inputs[i];
            // XORs the high and low halves into an int: v = 0x0000000100000002 gives f = 3.
            int f = (int) (v ^ (v >>> 32));

            int t = s ^ (s >>> (s & 31)) + Integer.rotateLeft(a, a & 31);
            int sh = b & 31;
            int u = t ^ Integer.rotateLeft(t, sh);
            s = u + b + u;

            int j = 2;
            do {
                a = a + ((b >>> sh) + (b ^ b)) - (Integer.bitCount(j) ^ s ^ b * b);
            } while (--j > 0);

            b += (a + seed) * 185;

            // f is compared with b - seed, and the result picks which of a or b is rebuilt.
            if (b - seed != f) {
                int w = a + ((Integer.reverseBytes(a) ^ a) - (b + a) * 733);
                a = w - (w + b);
            } else {
                b -= (b << (s & 31)) + (seed + a) * 279;
            }
        }
        // High half from the int mix of b, a and s; low half is b as unsigned 32 bits.
        return (long) (Integer.rotateLeft(b, 17) - a ^ s) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 values whose derived code equals target, or -1.
     */
    public int locateMatch(int[] values, int target) {
        int x = seed ^ target;
        int a = Integer.reverseBytes(x) ^ 0x2695BD67;
        int b = 647347559;
        int n = Math.min(32, values == null ? 0 : values.length), i, out = -1;

        for (i = 0; i < n; i++) {
            int v = values[i];

            int t = b ^ (x >>> (x & 31) ^ Integer.rotateRight(a, seed & 31));
            int u;
            // Compares a mask-mixed t with t itself; the result chooses how u is formed from x and
            // seed.
            if (((t | a) ^ t & 0x34D) == t) {
                int w = x ^ Integer.reverseBytes(seed);
                u = w + ((w >> (seed & 31)) - (seed ^ a));
            } else {
                u = x - (((seed | a) ^ a & 0x1A7) + t * x);
            }

            a -= Integer.bitCount(seed) ^ u;

            if (u <= t) {
                t = (t + v) * 869;
            } else {
                int w = (seed + a) * 923;
                a = a ^ Integer.reverseBytes(a) ^ w;
            }

            x = u + Integer.rotateRight(u, v & 31);
            b = t ^ v + t - Integer.rotateRight(t, a & 31);

            // The rotated b, x and a must equal target exactly for index i to count.
            if ((Integer.rotateLeft(b, 8) ^ x ^ a) == target) out = i;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to the same number of outputs; state a, b, c carries across positions, so
     * out[i] depends on inputs[0..i].
     */
    public int[] mixIntArray(int[] inputs) {
        int c = seed;
        int a = Integer.reverse(c) ^ 0x2695BC96;
        int b = 647347350;
        int i, n = Math.min(32, inputs == null ? 0 : inputs.length);
        int[] out = new int[n];

        for (i = 0; i < n; i++) {
            int v = inputs[i];

            // Signed compare of b's XOR with a's bit count against b picks between updating c and
            // b or only a.
            if ((Integer.bitCount(a) ^ b) > b) {
                c += (Integer.reverseBytes(a) ^ b) - (b << (c & 31));
                b = a ^ c;
            } else {
                a ^= (b + c) * 219 ^ (seed ^ a);
            }

            int t = a ^ (b + a) * 579 ^ b;
            int u = t - (c - seed);
            a = u ^ Integer.reverse(seed) ^ u + u;
            b ^= c + a - ((a | b) ^ a & 0x322);
            c ^= b + a;

            out[i] = Integer.rotateLeft(b, 8) - a ^ c;
        }
        return out;
    }

    /**
     * Returns running XOR totals: out[i] is the XOR of the packed longs for positions 0..i, so
     * out[0] equals the first packed value.
     */
    public long[] mixLongArray(int[] inputs) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BDA1;
        int b = 647347617;
        int i, n = Math.min(32, inputs == null ? 0 : inputs.length);
        long[] out = new long[n];
        long h = 0;

        for (i = 0; i < n; i++) {
            int v = inputs[i];

            int t = a | v;
            int u = b + (a & 0x24D ^ t);
            if ((t ^ a & 0x1B9) >= u) {
                s ^= Integer.reverse(a) ^ u;
                a ^= u - u + (a + s) * 349;
            } else {
                a -= s + v + ((seed | a) ^ a & 0x58);
            }

            int w = seed ^ a;
            s += (s | s) ^ s & 0xA9;
            b = w ^ s - v;

            for (int k = 0; k < 3; k++)
                if (a * b == b) a ^= s ^ a;
                else b = (b + a) * 961;

            // Packs the int mix into bits 32..63 and b as unsigned into bits 0..31 before XORing
            // into h.
            h ^= (long) (Integer.rotateLeft(b, 31) + a ^ s) << 32 ^ b & 0xffffffffL;
            out[i] = h;
        }

        return out;
    }

    /**
     * Mixes one int with seed; the do-while runs twice and the following loop four times, so the
     * work per call is fixed.
     */
    public int hashInt(int v) {
        int x = seed ^ v;
        int b = Integer.reverseBytes(x) ^ 0x2695BEEB;

        int k = 2;
        do {
            // The first branch runs only when (x + b) * 377 wraps to exactly 18.
            if ((x + b) * 377 == 18) b ^= 647347947 * v + ((b | 0x2695BEEB) ^ b & 0x8E);
            else b -= b * k;
        } while (--k > 0);

        int c = b + b * x;
        int sh = c & 31;
        int d = x + (x >> sh);
        // Each of four rounds tests c shifted by c & 31 against i (signed) to choose between
        // folding c into d and adding seed * c.
        for (int i = 0; i < 4; i++)
            if (c << sh > i) d ^= (d ^ c) + (c - d);
            else d += seed * c;

        int e = (d ^ 0x2695BEEB) - (d - v);
        return d ^ Integer.rotateLeft(e, 27) - ((e | e) ^ e & 0x59);
    }

    /**
     * Returns one printable character, between ' ' and '_', per input character for the first 64;
     * the character steers rotations via ch & 31.
     */
    public String encodeChars(String text) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x2695BCC7;
        int b = 647347399;
        int i, n = Math.min(64, text == null ? 0 : text.length());

        StringBuilder sb = new StringBuilder();
        for (i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int t = b - (a * a ^ (b ^ b));
            int u;
            // The branch depends only on whether s ^ a equals 20.
            if ((s ^ a) != 20) {
                u = t - Integer.rotateRight(s, t & 31);
                a -= s ^ s;
            } else {
                int sh = ch & 31;
                u = t ^ Integer.rotateLeft(a, sh) + Integer.rotateLeft(a, sh);
            }

            int w = u ^ (Integer.rotateLeft(s, seed & 31) ^ (s + seed) * 141);
            for (int k = 0; k < 2; k++) {
                s += Integer.rotateRight(w, a & 31);
                a -= s + k - (Integer.reverseBytes(seed) ^ w);
            }

            b = a - seed - Integer.rotateRight(a, s & 31);
            s = (Integer.reverseBytes(s) ^ b) + (a >> (ch & 31));

            // Six bits of the mix plus 32 give a code from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(b, 19) ^ s ^ a) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 values whose derived code equals target, or -1.
     */
    public int searchMatch(int[] values, int target) {
        int x = seed ^ target;
        int a = Integer.bitCount(x) ^ 0x2695BE5E;
        int b = 647347806;
        int n = Math.min(32, values == null ? 0 : values.length), i, out = -1;

        for (i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = values[i];

            int t = a ^ Integer.highestOneBit(seed);
            int sh = v & 31;
            int u = t - (x >> sh);
            b -= Integer.rotateRight(x, b & 31) + b * b;

            // The three parts give the rotation distances (parts[k] & 31) for the three x updates
            // below.
            parts[0] = Integer.rotateRight(u, sh);
            parts[1] = b * v;
            parts[2] = Integer.lowestOneBit(v) ^ b;
            for (int k = 0; k < 3; k++) x += (Integer.reverseBytes(u) ^ u) + Integer.rotateRight(x, parts[k] & 31);

            a = u + (b + b + (x + x) * 231);

            if ((Integer.rotateLeft(b, 12) ^ x ^ a) == target) out = i;
        }

        return out;
    }

    /**
     * out[i] is h after subtracting the packed longs for positions 0..i, so each slot is a running
     * difference of all earlier positions.
     */
    public long[] cumulativeHashes(int[] values) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BDB3;
        int b = 647347635;
        int i, n = Math.min(32, values == null ? 0 : values.length);
        long[] out = new long[n];
        long h = 0;

        for (i = 0; i < n; i++) {
            int v = values[i];

            for (int k = 0; k < 3; k++)
                a = (Integer.reverse(a - (Integer.rotateRight(a, v & 31) - (a << (a & 31)))) ^ b) - (s - seed);

            int t = s - (s + s);
            int u = a + t;
            b = t + t;
            a = u - (u * t - (t ^ u));
            s = t ^ seed * t;

            // High half from the int mix, low half from b as unsigned 32 bits.
            h -= (long) (Integer.rotateLeft(b, 3) - a ^ s) << 32 ^ b & 0xffffffffL;
            out[i] = h;
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints; s, a and b carry across positions, so each output depends
     * on all earlier inputs.
     */
    public int[] mixInts(int[] values) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x2695BD64;
        int b = 647347556;
        int i, n = Math.min(32, values == null ? 0 : values.length);
        int[] out = new int[n];

        for (i = 0; i < n; i++) {
            int v = values[i];

            s = b + v + (a - s);
            int t = b - (Integer.rotateRight(a, seed & 31) ^ a - a);
            b = a ^ v ^ Integer.rotateRight(t, v & 31) ^ t;
            a ^= (a >> (b & 31)) + (Integer.highestOneBit(a) ^ s);

            // Two rounds with k = 2 and 1.
            int k = 2;
            do {
                b += Integer.rotateLeft(b, seed & 31);
                s -= Integer.rotateRight(a, s & 31);
            } while (--k > 0);

            out[i] = Integer.rotateLeft(b, 3) ^ s ^ a;
        }
        return out;
    }

    /**
     * The parameter named seed shadows the field and is XORed with this.seed. Characters are read
     * front to back for up to 64, and each one sets a rotation distance through ch & 31.
     */
    public int hashWithSeed(String text, int seed) {
        int x = seed ^ this.seed;
        int a = Integer.bitCount(x) ^ 0x2695BE6F;
        int b = 647347823;
        int i, n = Math.min(64, text == null ? 0 : text.length());

        for (i = 0; i < n; i++) {
            char ch = text.charAt(i);

            int t = x ^ Integer.rotateRight(x, b & 31) - Integer.rotateRight(a, a & 31);
            int u = b - ((t | a) ^ t & 0x34E);
            int w = u ^ (a + u) * 949;
            int z = t * t;
            a += w ^ a;
            x = z ^ (Integer.rotateLeft(a, z & 31) ^ (Integer.highestOneBit(this.seed) ^ w));
            b = w + (Integer.rotateLeft(w, ch & 31) + (a ^ x));
        }

        return Integer.rotateLeft(b, 10) ^ x ^ a;
    }

    /**
     * Produces min(64, max(0, count)) packed longs, with the index i mixed into a.
     */
    public List<Long> expandLongs(int count) {
        int x = seed ^ count;
        int a = Integer.reverse(x) ^ 0x2695BC80;
        int b = 647347328;

        List<Long> out = new ArrayList<>();
        for (int i = 0, n = Math.min(64, Math.max(0, count)); i < n; i++) {

            for (int k = 0; k < 4; k++) {
                // a - b > a is a signed test that depends on b and on wraparound, so both branches
                // can occur.
                if (a - b > a) a += Integer.reverse(a) ^ x;
                else a -= a + a;
            }

            a = a - (a * i - (a + seed)) - (seed + b) * 885;

            Integer.rotateLeft(x, i & 31);

            b -= a << (a & 31);
            x = a ^ a;

            out.add((long) (Integer.rotateLeft(b, 24) + a ^ x) << 32 ^ b & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs whose high half mixes x and a; the low half comes from
     * a constant, so only bits 32..63 change between entries.
     */
    public List<Long> spreadLongs(int count) {
        int x = seed ^ count;
        int a = Integer.bitCount(x) ^ 0x2695BCFF;

        List<Long> out = new ArrayList<>();
        for (int i = 0, n = Math.min(64, Math.max(0, count)); i < n; i++) {

            int t = x & 0x345 ^ (x | i);

            for (int k = 0; k < 4; k++) t -= a ^ t;

            int u = t - ((647347455 + a) * 815 ^ ((seed | 0x2695BCFF) ^ 0x69));

            int j = 2;
            do {
                // Two rounds with j = 2 and 1; a is either increased by u or multiplied by it.
                if ((a ^ seed) < j) a += u;
                else a = a * u ^ ((u | j) ^ u & 0x59);
            } while (--j > 0);

            int sh = u & 31;
            a += (647347455 >> sh) - Integer.rotateRight(a, seed & 31);
            x = Integer.rotateLeft(647347455, sh) ^ a << (i & 31) ^ ((a | i) ^ a & 0x3AC) - (a ^ 0x2695BCFF);

            out.add((long) (Integer.rotateLeft(647347455, 14) ^ x ^ a) << 32 ^ 647347455 & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Mixes one int with seed; a switch on two state bits picks one of three adjustments before a
     * short fixed tail.
     */
    public int digestShift(int v) {
        int x = seed ^ v;
        int a = Integer.reverse(x) ^ 0x2695BF2D;
        int b = 647348013;
        // Java binds << before &, so this is (a << (v & 31)) & 3; any shift of 2 or more makes it
        // 0.
        switch (a << (v & 31) & 3) {
            case 0:
                b = 647348013 + ((647348013 + a) * 893 - ((seed | x) ^ x & 0x100));
                break;
            case 1:
                a -= (seed + a) * 137 - (647348013 + x);
                break;
            default:
                a ^= (x | a) ^ x & 0x1AE;
                break;
        }

        int c = x - (a * v - (Integer.highestOneBit(v) ^ x));
        int d = c - v;

        for (int i = 0; i < 2; i++) c += c * c + (b + d);

        return c ^ Integer.rotateLeft(c - seed, 22) + d;
    }

    /**
     * Fills a new array of up to 32 mixed values from input and seed, then orders them with the
     * same selection sort as selectionSortInts.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BE06;
        int b = 647347718;
        int i, n = Math.min(32, arr == null ? 0 : arr.length);
        int[] out = new int[n];

        for (i = 0; i < n; i++) {
            int v = arr[i];

            int sh = s & 31;
            int t;
            if (Integer.rotateRight(b, sh) < v) {
                a += Integer.rotateLeft(b, sh) ^ (s ^ v);
                t = s + (seed + s) * 567;
            } else {
                t = s - Integer.rotateRight(b, sh);
            }

            a ^= (b | seed) ^ b & 0x3D7;
            b ^= Integer.reverse(seed) ^ t ^ a << (seed & 31);

            int vShift = v & 31;
            s = t - ((a + b) * 207 + (a >> vShift));

            // Low two bits of seed ^ b choose one of four updates to s, b or a.
            switch ((seed ^ b) & 3) {
                case 0:
                    s -= b - v;
                    break;
                case 1:
                    s ^= ((b | a) ^ b & 0x3DF) + Integer.rotateRight(a, vShift);
                    break;
                case 2:
                    b += Integer.reverse(a) ^ b ^ (seed + b) * 989;
                    break;
                default:
                    a += s - s;
                    break;
            }

            out[i] = Integer.rotateLeft(b, 16) ^ s ^ a;
        }

        // Selection sort by desc; ties keep their earlier position as best, since only strictly
        // greater or smaller values replace it.
        for (i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * Folds at most 16 by 16 cells into s, a and b, skipping null rows, and packs the result into
     * a long.
     */
    public long foldGrid(int[][] grid) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x2695BEE8;
        int b = 647347944;
        int i, j, rows = Math.min(16, grid == null ? 0 : grid.length);

        for (i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(16, row.length);
            for (j = 0; j < cols; j++) {
                int v = grid[i][j];

                int t = a + (s * v - a * a);

                // Java binds - before &, so this reads (b - b) & 3.
                switch (b - b & 3) {
                    case 0:
                        b = (b + s) * 833 + (s ^ v);
                        break;
                    case 1:
                        t -= Integer.lowestOneBit(t) ^ t ^ seed + t;
                        break;
                    case 2:
                        b -= Integer.reverseBytes(seed) ^ t;
                        break;
                    case 3:
                        b -= s + t - (s + s);
                        break;
                    default:
                        b += (t | t) ^ t & 4;
                        break;
                }

                int sh = s & 31;
                int u = b + (s >>> sh ^ ((seed | b) ^ b & 0x16F));
                Integer.rotateRight(u, sh);
                Integer.highestOneBit(t);
                // Four rounds, each rotating u left by its own low five bits.
                for (int k = 0; k < 4; k++) u = Integer.rotateLeft(u, u & 31);

                s += Integer.reverse(v) ^ u;
                a = s * v;
                b = u - (u >> (a & 31) ^ a << (seed & 31));
            }
        }

        // High half from the int mix, low half from b as unsigned 32 bits.
        return (long) (Integer.rotateLeft(b, 29) ^ s ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0..8 keyed by the state mix. Each bucket list stores v ^
     * a rather than the original value, buckets appear in first-used order, and empty buckets have
     * no entry.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x2695BC8B;
        int b = 647347339;

        int i, n = Math.min(32, values == null ? 0 : values.length);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (i = 0; i < n; i++) {
            int v = values[i];

            b = (s ^ a) + (((b | v) ^ b & 0xFC) - (s - b));
            s ^= Integer.reverse(a) ^ s ^ Integer.rotateRight(b, s & 31);
            a = Integer.rotateLeft(a, seed & 31) + (b - s);

            for (int k = 3; k >= 0; k--) {
                if (a >>> (b & 31) > k) s += b ^ b ^ b << (seed & 31);
                else s -= (b | a) ^ b & 0x117;
            }

            // Clearing the sign bit before % 9 keeps the key in 0..8.
            int bucket = ((Integer.rotateLeft(b, 3) - a ^ s) & Integer.MAX_VALUE) % 9;

            List<Integer> bucketList = out.get(bucket);
            // Creates the list on first use of a bucket so later values append to it.
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ a);
        }
        return out;
    }

    /**
     * Counts trimmed text plus a state-derived hex suffix, like countKeys, mixing each item's
     * String.hashCode into s; null items count under empty text.
     */
    public Map<String, Integer> countWithSalt(String[] items) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BE34;
        int b = 647347764;
        int i, n = Math.min(32, items == null ? 0 : items.length);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (i = 0; i < n; i++) {
            String p = items[i];
            int h = p == null ? 0 : p.hashCode();

            // b * s != s fails when s is zero or b is 1 modulo the int range, and then only b is
            // adjusted.
            if (b * s != s) {
                s ^= b + h;
                a ^= s ^ s;
            } else {
                b -= seed;
            }

            a += seed * b;

            for (int k = 0; k < 2; k++) {
                int t = a - ((a << (b & 31)) + (a + h));
                a = t - (((b | t) ^ b & 0x163) + Integer.rotateRight(s, t & 31));
            }

            s -= (b | a) ^ b & 0x3B;
            b += (b >>> (a & 31)) - ((seed | s) ^ s & 0xF4);

            String key = (p == null ? "" : p.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 10) ^ s ^ a) & 31);
            Integer old = out.get(key);
            out.put(key, (old != null ? (old + 1) : 1));
        }

        return out;
    }

    /**
     * Same keyed-count contract as countWithSalt with a different state update; the suffix uses
     * bits of rotated b plus a, XORed with s.
     */
    public Map<String, Integer> countWithMix(String[] items) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BDA3;
        int b = 647347619;
        int i, n = Math.min(32, items == null ? 0 : items.length);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (i = 0; i < n; i++) {
            String p = items[i];
            int h = p == null ? 0 : p.hashCode();

            if ((Integer.bitCount(b) ^ b) != 0) s = b + b ^ (h + b) * 575;
            else b ^= Integer.rotateRight(b, b & 31) - b * b;

            int t = a + (b + b) * 843;
            b -= Integer.reverse(seed) ^ b;

            int u = s - ((s + t) * 495 - (s >>> (seed & 31)));
            a = t - (u + seed) * 943;
            s = u - (a ^ b ^ (seed + b) * 841);

            String key = (p == null ? "" : p.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 15) + a ^ s) & 31);
            Integer old = out.get(key);
            out.put(key, (old != null ? old + 1 : 1));
        }

        return out;
    }

    /**
     * Folds the first min(32, length) longs, read from the last of them back to the first, into a
     * packed long.
     */
    public long foldLongArray(long[] arr) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x2695BEB7;
        int b = 647347895;
        int i, n = Math.min(32, arr == null ? 0 : arr.length);

        for (i = 0; i < n; i++) {
            // For arr of length 40 this reads indexes 31 down to 0 and never the last 8.
            long v = arr[n - 1 - i];
            int f = (int) (v ^ (v >>> 32));

            b -= a + s;

            int k = 4;
            // Four rounds with k = 4..1; a is replaced by s shifted right unless a - seed equals
            // b.
            do {
                if (a - seed != b) a = s >>> (a & 31);
                else b ^= (b + a) * 253;
            } while (--k > 0);

            int t = s + f;
            Integer.rotateLeft(s, a - ((s | seed) ^ s & 0x282 ^ seed * s) & 31);

            switch (s - s & 3) {
                case 0:
                    s ^= Integer.bitCount(f);
                    s += Integer.reverse(seed) ^ t;
                    break;
                case 1:
                    b += f + t;
                    break;
                case 2:
                    s += ((seed | s) ^ s & 0x159) - (s << (f & 31));
                    break;
                case 3:
                    s = (Integer.highestOneBit(f) ^ t) - (b << (b & 31));
                    break;
                default:
                    t += Integer.rotateLeft(s, b & 31) + Integer.rotateLeft(b, f & 31);
                    break;
            }

            a = t;
        }

        return (long) (Integer.rotateLeft(b, 10) - a ^ s) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into the values u, r and f, then runs Euclid on two positive values
     * built from |a|, |b| and the low bytes of u and r, and returns their gcd XORed with a final
     * mix.
     */
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int c = 647347844;
        int d = Integer.reverseBytes(x) ^ 0x2695BE84;

        int k = 3;
        do {
            d ^= Integer.rotateLeft(x, seed & 31);
            x += Integer.rotateLeft(x, k & 31);
        } while (--k > 0);

        int e = x - (Integer.rotateLeft(d, 4) ^ Integer.rotateRight(647347844, d & 31));

        for (int i = 0; i < 2; i++) {
            c = (c + a) * 987 - (d + a);
            e -= c;
        }

        int f = d + (Integer.lowestOneBit(e) ^ e ^ e * e);
        int g = e ^ Integer.rotateRight(e, a & 31) + (e ^ f);
        int r = c - ((c ^ c) - (f ^ g));
        int u = g ^ a;

        // Math.abs on the long widening never overflows, and (u & 0xff) + 1 lies in 1..256, so
        // seedA and seedB are always at least 1 and the loop ends.
        long seedA = Math.abs((long) a) + (u & 0xff) + 1L;
        long seedB = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with seedA = 12, seedB = 8: 12 % 8 = 4, then 8 % 4 = 0, and the next pass sees
            // seedA == 0 and returns t = 4 mixed with u, r and f.
            long t = seedA;
            seedA = seedB;
            if (seedA == 0) {
                return t ^ (u ^ Integer.rotateLeft(r, 2) - f);
            } else seedB = (t % seedA);
        }
    }

    /**
     * Returns one character from ' ' to '_' for each of the first 64 positions, walking them from
     * last to first.
     */
    public String mixString(String input) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BBE5;
        int b = 647347173;
        int i, n = Math.min(64, input == null ? 0 : input.length());

        StringBuilder sb = new StringBuilder();
        for (i = 0; i < n; i++) {
            input.charAt(n - 1 - i);

            int r = Integer.rotateLeft(a, b & 31);
            b -= (s + b) * 993;

            int k = 4;
            do {
                // Four rounds; the test passes when reversing s XORed with r gives r back, that is
                // when Integer.reverse(s) is 0, which happens only for s == 0.
                if ((Integer.reverse(s) ^ r) == r) s ^= Integer.lowestOneBit(seed) ^ s;
                else b = (b + s) * 283;
            } while (--k > 0);

            for (int j = 0; j < 2; j++) b += Integer.rotateRight(s, seed & 31) + (b >>> (r & 31));

            s ^= r * b;
            a = r * s;

            // Six bits of the mix plus 32 give the character code.
            sb.append((char) (((Integer.rotateLeft(b, 13) ^ s ^ a) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds at most 16 by 16 cells into s, a and b, skipping null rows, and packs b, s and a into
     * a long.
     */
    public long gridChecksum(int[][] grid) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x2695BBBC;
        int b = 647347132;
        int rows = Math.min(16, grid == null ? 0 : grid.length);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(16, row.length);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                s = s + Integer.rotateRight(b, s & 31) ^ (Integer.reverse(a) ^ a);
                // b takes in the cell value through b * v, so each cell changes all later state.
                b -= b * v + (s + b);
                int t = a - (seed ^ s);

                for (int k = 0; k < 3; k++) {
                    b ^= b >> (v & 31);
                    s += (seed + t) * 485;
                }

                a = t ^ t >> (s & 31);
            }
        }

        // High half from the int mix, low half from b as unsigned 32 bits.
        return (long) (Integer.rotateLeft(b, 7) ^ s ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * The parameter named seed shadows the field and is XORed with this.seed. The loop walks the
     * first 64 positions from last to first.
     */
    public int hashStringSeed(String text, int seed) {
        int x = seed ^ this.seed;
        int a = Integer.bitCount(x) ^ 0x2695BCBB;
        int b = 647347387;
        int i, n = Math.min(64, text == null ? 0 : text.length());

        for (i = 0; i < n; i++) {
            text.charAt(n - 1 - i);

            int t = a + b;

            int j = 2;
            do {
                if ((t + x) * 311 != x) b += (x | b) ^ x & 0x2A4;
                else t ^= x * b;
            } while (--j > 0);

            // This loop runs once; a signed test on t * x against b chooses between growing b and
            // adjusting x.
            for (int k = 0; k < 1; k++)
                if (t * x > b) {
                    b += Integer.rotateRight(t, b & 31);
                } else {
                    int u = Integer.bitCount(b) ^ b;
                    x = (x ^ Integer.bitCount(t)) + u;
                }

            x = b * t + (b >> (t & 31));
            int w = Integer.reverse(this.seed) ^ x;
            a = t ^ Integer.bitCount(t) ^ w;
            b -= a ^ b;
        }

        // Java binds - before ^, so the rotated b minus a is XORed with x.
        return Integer.rotateLeft(b, 27) - a ^ x;
    }

}
