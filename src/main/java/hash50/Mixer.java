/*
 * Derives repeatable hash-style values from strings, int and long arrays, int matrices, byte
 * arrays, string arrays and string maps, all keyed by the salt field. Each method builds fresh
 * local state from salt and fixed constants and walks a bounded prefix of its input: 64
 * characters, 32 elements, or 16 rows by 16 columns. Most methods carry that state from one
 * element to the next, so later outputs depend on earlier input. The state is finally turned into
 * bucket counts, split points, tagged map keys, packed longs, printable characters or sorted
 * arrays. No method assigns salt, so the same salt and input give the same result on every call.
 */
package hash50;

import app.hash56.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hash-style mixing over strings, arrays and collections, keyed by {@link #salt}:
 * bucketing, chunking, pair combining, tagging, counting and sorting.
 */
public final class Mixer {

    /**
     * Seed read by every method, usually several times per element. It is public and not final, so
     * callers can re-key an instance, and any change alters the results of later calls.
     */
    public int salt = 748771;
    /**
     * Assigned once by the constructor and fixed after that.
     */
    public final long tag;

    public Mixer() {
        this.tag = 115269863L;
    }

    /**
     * Counts the characters of s into 9 buckets. The first 64 characters are visited from last to
     * first, and each adds a weight from 1 to 4 to one bucket. For a string of length L up to 64
     * the bucket totals therefore sum to between L and 4L, and null or empty input yields nine
     * zeros.
     */
    public int[] bucketizeString(String s) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 115269940;
        int c = bits ^ 0x06DEE134;
        if (s == null) s = "";
        // Capping at 64 bounds the work per call; characters at index 64 and beyond never affect
        // the result.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the prefix backwards: for "abc", i = 0, 1, 2 read 'c', 'b', 'a'.
            char ch = s.charAt(n - 1 - i);
            int cnt = 4;
            while (cnt-- > 0) {
                if ((Integer.bitCount(salt) ^ x) < 24) {
                    h += Integer.rotateRight(c, ch & 0x1F);
                } else {
                    h -= (Integer.bitCount(x) ^ c);
                }
            }
            Integer.bitCount(c);
            for (int j = 0; j < 3; j++) {
                h += ((salt + x) * 53) + (Integer.bitCount(h) ^ c);
            }
            x = c * x - (h ^ ch);
            c = x << (x & 0x1F) ^ (Integer.highestOneBit(h) ^ h) ^ salt + x;
            // Masking with 0x7FFFFFFF clears the sign bit, so % 9 can't go negative: a mix value
            // of -1 becomes 2147483647, which leaves remainder 1. The weight (c & 3) + 1 lies in
            // 1..4; c = 6 gives 3.
            buckets[((Integer.rotateLeft(x, 31) - c ^ h) & 0x7FFFFFFF) % 9] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, read backwards, into consecutive pieces. Each visited
     * character is appended to the current piece before a 2-bit test on the updated state decides
     * whether to close it. No piece is therefore empty, and joining the pieces in order gives the
     * prefix reversed. Null or empty input yields an empty array.
     */
    public String[] splitByHashBoundary(String s) {
        int h = salt;
        int rev = Integer.reverseBytes(h);
        int x = 115270654;
        int c = rev ^ 0x06DEE3FE;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Additive operators bind tighter than ^, so this evaluates as (c - c) ^ (h - x),
            // which equals h - x.
            int y = c - c ^ h - x;
            int z;
            if (Integer.rotateLeft(y, h & 0x1F) < 8) {
                x += h + x;
                z = h ^ salt * y + (Integer.highestOneBit(x) ^ y);
            } else {
                z = h - ((y >> (y & 0x1F)) + (y - h));
            }
            c = y ^ ((x + z) * 191 ^ x + ch);
            int t = (Integer.reverseBytes(z) ^ c) & 3;
            // Only the low two bits select, so exactly one of the four updates runs per character,
            // and the default covers value 3.
            switch (t) {
                case 0:
                    x ^= salt * c;
                    break;
                case 1:
                    c ^= ((c | z) ^ c & 0x74) + (x ^ ch);
                    break;
                case 2:
                    x ^= z ^ x;
                    break;
                default:
                    x ^= c + z ^ ((x | x) ^ x & 0x202);
                    break;
            }
            h = z + c - Integer.rotateRight(z, z & 0x1F);
            x = x - (x - ch) + (h * ch - salt * h);
            cur.append(ch);
            // A piece closes when the low two bits of the test value are both zero; the character
            // just appended stays in the closed piece.
            if (((Integer.rotateLeft(x, 17) - c ^ h) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Emits the tail that never reached a boundary; the length check keeps an empty trailing
        // piece out of the result.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines a, b and salt into one int. Both inputs first enter through b ^ a ^ salt, but a
     * also supplies the rotation amount p from its low five bits and the subtraction in the loop,
     * so swapping a and b can change the result.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ salt;
        int z = Integer.reverseBytes(x) ^ 0x06DEE18D;
        int w = 115270029 + Integer.rotateLeft(x, salt & 0x1F);
        int y = salt ^ w;
        int p = a & 0x1F;
        int k = z + (y - Integer.rotateRight(z, p));
        int cnt = 3;
        // Three passes. The first branch leaves k untouched, so once it is chosen the remaining
        // passes choose it again; only the else branch can change the outcome of the test.
        while (cnt-- > 0) {
            if (Integer.rotateRight(k, k & 0x1F) > 14) {
                w = x >> (w & 0x1F) ^ x - a;
            } else {
                k ^= (salt | k) ^ k & 0x3CB;
            }
        }
        int h = salt;
        int q = w * h + (k ^ k);
        int v = Integer.rotateRight(w, h & 0x1F) - (Integer.highestOneBit(q) ^ x) ^ q;
        // Rotating v by a's low five bits and keeping two bits picks one of four final adjustments
        // before the fold on the return line.
        switch (Integer.rotateRight(v, p) & 3) {
            case 0: w = x ^ Integer.reverseBytes(w); break;
            case 1: x ^= (x ^ v); break;
            case 2: x += (salt | x) ^ (x & 0x226); break;
            default: w ^= v >>> (salt & 0x1F); break;
        }
        return v ^ (x ^ Integer.rotateLeft(w, 1));
    }

    /**
     * Folds up to 32 longs into one long. Each value is cut to 32 bits by xoring its halves: for v
     * = 0x100000002L, v >>> 32 is 1, v ^ 1 is 0x100000003L, and the int cast keeps 3. A null or
     * empty array returns the value built from the seed state alone.
     */
    public long hashLongArray(long[] vals) {
        int s = salt;
        int bits = Integer.bitCount(s);
        int x = 115270566;
        int h = bits ^ 0x06DEE3A6;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // s - s is zero, so t always equals s here.
            int t = s + (s - s);
            x = (x | t) ^ t & 0x3D2;
            s = t - ((salt ^ x) - ((int) (v ^ v >>> 32) + t) * 401);
            int u = h ^ (x ^ h);
            int c = 1;
            // The body runs once, with c already decremented to 0, so the test compares against 0.
            while (c-- > 0) {
                if (((x | u) ^ x & 0xB6) != c) u = (x + s) * 525;
                else x ^= s >>> (x & 0x1F);
            }
            h = x - salt;
        }
        long lo = Integer.rotateLeft(x, 9) + h ^ s;
        // The high 32 bits carry lo's low word and the low 32 bits carry x. Masking x with
        // 0xFFFFFFFFL stops sign extension: without it, x = -1 would widen to all 64 bits set and
        // wipe out the high half.
        return (lo << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Mixes a and b with salt into one int; a's low five bits also pick the shift and rotation
     * amounts, so the result is not symmetric in its arguments.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ salt;
        int z = Integer.reverse(x) ^ 0x6DEE10C;
        int y = x + (115269900 + z);
        int w = (y & 0x000001F5 ^ (y | 1)) + 57634950;
        int c = 1;
        // The body runs once with c already 0, so rotating the constant by c & 0x1F leaves it
        // unchanged; only the arithmetic shift of z by a's low bits varies.
        while (c-- > 0) {
            z = (z >> (a & 0x1F)) + Integer.rotateRight(115269900, c & 0x1F);
        }
        // Since ^ binds looser than -, this is 0x06DEE10C ^ (z - w - rotateRight(...)) ^ z.
        int v = 0x06DEE10C ^ z - w - Integer.rotateRight(115269900, a & 0x1F) ^ z;
        int k = z + Integer.rotateLeft(z, z & 0x1F);
        // Evaluates as (rotateLeft(v, 24) - k) ^ w.
        return Integer.rotateLeft(v, 24) - k ^ w;
    }

    /**
     * Counts the first 32 strings under tagged keys. Each key is the element's trimmed text
     * followed by a hex tag from 0 to 1f taken from the evolving state. The map records how many
     * elements produced each key, in first-seen order. Because the tag depends on the position in
     * the walk, equal strings can land under different keys. A null element contributes "" plus a
     * tag, and a null array gives an empty map.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int s = salt;
        int rev = Integer.reverse(s);
        int h = 115270544;
        int x = rev ^ 0x06DEE390;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = arr[i];
            // The state mixes the hashCode of the untrimmed string, while the key uses the trimmed
            // text, so " a" and "a" share key text but feed different values into the state.
            int kh = k == null ? 0 : k.hashCode();
            x += ((s | x) ^ s & 0x56) + (h + h);
            switch ((x * s) & 3) {
                case 0: x = s + h + ((h | s) ^ h & 0x2BB); break;
                case 1: h ^= s + kh; break;
                case 2: s ^= h >> (salt & 0x1F); break;
                default: s = (s + x) * 601 - Integer.rotateLeft(x, x & 0x1F);
            }
            int z = (salt + h) * 263;
            s = Integer.rotateLeft(s, kh & 0x1F) ^ z;
            h -= Integer.rotateLeft(s, salt & 0x1F) + (x ^ h);
            // & 0x1F keeps the tag in 0..31, written without padding: 26 becomes "1a" and 5
            // becomes "5".
            String kk = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 31) ^ s ^ x) & 0x1F);
            Integer cur = m.get(kk);
            // A missing key counts from 0, so the first occurrence stores 1 and each repeat adds
            // 1.
            m.put(kk, (cur == null ? 0 : cur) + 1);
        }
        return m;
    }

    /**
     * Splits the first 64 characters, read backwards, into a list of chunks. A chunk closes when
     * bits 1 and 2 of the test value are both clear; bit 0 is ignored. Joining the chunks gives
     * the prefix reversed, and null or empty input gives an empty list.
     */
    public List<String> chunkByHash(String s) {
        int h = salt;
        int rev = Integer.reverse(h);
        int x = 115270548;
        int c = rev ^ 0x06DEE394;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Java already uses only the low five bits of an int shift count, so the explicit mask
            // matches what the shift would do anyway.
            x -= x << (h & 0x1F);
            int m = h * salt;
            int b = Integer.rotateRight(c - ((m | m) ^ m & 0x30D), ch & 0x1F);
            h = m ^ (x << (m & 0x1F)) + m;
            int w = (Integer.highestOneBit(salt) ^ x) + (b + salt);
            c = h * x ^ w - ch ^ w;
            cur.append(ch);
            // Mask 6 tests bits 1 and 2: a test value of 9 (binary 1001) closes the chunk, while 2
            // (binary 10) does not.
            if ((6 & (Integer.rotateLeft(x, 6) - c ^ h)) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 64 characters, from last to first, to one output character between 32
     * and 95 (space through underscore). The output length equals min(length, 64), and the output
     * runs in reverse input order. The visited character enters the state only in the second
     * switch branch.
     */
    public String scrambleString(String s) {
        int h = salt;
        int c = 0x06DEE49F ^ Integer.reverseBytes(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char x = s.charAt(n - 1 - i);
            // c ^ c is zero, so u restarts at 0 for every character.
            int u = c ^ c;
            int cnt = 2;
            while (cnt-- > 0) {
                if ((Integer.reverseBytes(c) ^ c) > cnt) {
                    c ^= Integer.reverseBytes(salt) ^ c;
                } else {
                    c += Integer.rotateLeft(h, salt & 0x1F) + ((h | c) ^ h & 0x3C7);
                }
            }
            u ^= c * u;
            c ^= c >> (u & 0x1F);
            switch ((Integer.lowestOneBit(c) ^ c) & 3) {
                case 0: u -= (c | h) ^ c & 0x11 ^ (c ^ c); break;
                case 1: c += (x + c) * 127; break;
                default: h += u >> (c & 0x1F);
            }
            // 63 & keeps six bits, so adding 32 gives a code from 32 to 95: a masked value of 10
            // becomes 42, which is '*'.
            sb.append((char) (32 + (63 & (Integer.rotateLeft(u, 18) - c ^ h))));
        }
        return sb.toString();
    }

    /**
     * Encodes the first 64 characters in forward order, one output character per input character,
     * each in the range 32..95.
     */
    public String hashText(String s) {
        int h = salt;
        int rev = Integer.reverse(h);
        int x = 115270838;
        int y = rev ^ 0x06DEE4B6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if (h * x > 15) {
                int t = y - (Integer.rotateLeft(h, x & 0x1F) + (Integer.highestOneBit(ch) ^ h));
                y = t - ((x & 0x33 ^ (x | h)) + ((t | h) ^ t & 0x3D3));
            } else {
                h ^= (salt + h) * 765;
            }
            Integer.lowestOneBit(h);
            Integer.rotateRight(h, h & 0x1F);
            int c = 2;
            // Two passes, with c equal to 1 and then 0 inside the body.
            while (c-- > 0) {
                if (y >> (c & 0x1F) <= y) {
                    h += Integer.lowestOneBit(h) ^ y;
                } else {
                    y += Integer.highestOneBit(salt) ^ h;
                }
            }
            x = y - h + ((y | y) ^ y & 0x297);
            // Same six-bit mapping as scrambleString, so every output character is printable ASCII
            // from space to underscore.
            sb.append((char) (32 + (63 & (Integer.rotateLeft(x, 6) + y ^ h))));
        }
        return sb.toString();
    }

    /**
     * Hashes up to 16 rows by 16 columns of m in row-major order into one packed long. Rows that
     * are null are skipped without touching the state, so a null row affects the result exactly
     * like an empty row. A null matrix returns the value derived from the seed alone.
     */
    public long hashMatrix(int[][] m) {
        int h = salt;
        int rev = Integer.reverseBytes(h);
        int x = 115270144;
        int y = rev ^ 0x06DEE200;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                h = x ^ Integer.reverseBytes(y);
                int u = y ^ y >> (h & 0x1F);
                x = Integer.reverse(u) ^ u;
                int k = 2;
                // Two passes, with k equal to 1 then 0. Each pass re-tests with the updated x.
                while (k-- > 0) {
                    if (Integer.rotateRight(x, u & 0x1F) <= x) {
                        x -= u + v - (h - x);
                    } else {
                        u ^= u - x;
                    }
                }
                // The element's low five bits become the rotation amount used for z and in case 0.
                int sh = v & 0x1F;
                int z = u ^ (h * x ^ Integer.rotateLeft(u, sh));
                int w = z ^ h;
                // w & 3 yields 0 to 3; values 2 and 3 share the default update.
                switch (w & 3) {
                    case 0: h -= Integer.rotateRight(z, sh) - ((salt | x) ^ x & 0x333); break;
                    case 1: x += h - z ^ (h + z) * 677; break;
                    default: x += ((salt | x) ^ x & 0x2A9) + w;
                }
                y = z ^ (v + x) * 189 + (Integer.highestOneBit(z) ^ x);
            }
        }
        long lo = Integer.rotateLeft(x, 28) ^ h ^ y;
        // The high word comes from the rotated mix of x, h and y, and the low word is x without
        // sign extension.
        return (lo << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 strings under keys made of trimmed text plus a 0..1f hex tag, kept in
     * first-seen order. Null entries count as "" plus a tag. Each element's hashCode changes the
     * state only after its tag inputs s and h are updated, and it reaches the tag through x.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int s = salt;
        int rev = Integer.reverse(s);
        int h = 115270508;
        int x = rev ^ 0x06DEE36C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = arr[i];
            int kh = k == null ? 0 : k.hashCode();
            s -= Integer.rotateLeft(h, x & 0x1F) - (h + x);
            int y = h - ((x | x) ^ x & 0x3D9);
            int c = 2;
            // Runs exactly twice: the body runs, --c gives 1, the body runs again, and --c gives
            // 0, which ends the loop.
            do {
                x -= x + y - ((x | y) ^ x & 0x27);
                // s ^ s is zero, so s is xored with the rotated y alone.
                s ^= (s ^ s) + Integer.rotateRight(y, s & 0x1F);
            } while (--c > 0);
            h = y - (((x | s) ^ x & 0x2A8) + (y - s));
            x -= (kh + h) * 693;
            String kk = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 17) + x ^ s) & 0x1F);
            Integer cur = m.get(kk);
            m.put(kk, (cur == null ? 0 : cur) + 1);
        }
        return m;
    }

    /**
     * Hashes up to 16 by 16 elements of m, row by row, skipping null rows, into one packed long.
     * Each element first perturbs s, and s then steers the inner branch choices and the next
     * element's x.
     */
    public long hashNestedInts(int[][] m) {
        int s = salt;
        int rev = Integer.reverse(s);
        int x = 115270340;
        int y = rev ^ 0x06DEE2C4;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];
                s ^= Integer.rotateRight(y, x & 0x1F) - (v + y) * 579;
                int h = (salt ^ x) + x;
                int z = y + (y ^ h);
                int k = 3;
                // Three passes. The test is re-evaluated each time because either branch changes z
                // or s.
                do {
                    if (Integer.rotateLeft(z, s & 0x1F) < s) {
                        z -= (Integer.reverse(s) ^ z) + ((salt | h) ^ h & 0x1E3);
                    } else {
                        s -= h * s;
                    }
                } while (--k > 0);
                y = z ^ ((h + z) * 331 ^ ((z | h) ^ z & 0x43));
                // Sets x for the next element from the popcount of s, y and salt's lowest set bit.
                x = (Integer.bitCount(s) ^ y) + (h ^ Integer.lowestOneBit(salt));
            }
        }
        long lo = Integer.rotateLeft(x, 18) + y ^ s;
        return (lo << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Counts characters into 3 buckets with weights from 1 to 4, visiting the first 64 characters
     * from last to first. Totals sum to between L and 4L for length L, and null gives {0, 0, 0}.
     */
    public int[] bucketCountsThree(String s) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 115270710;
        int c = bits ^ 0x06DEE436;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = x - (x + c) * 783;
            Integer.rotateLeft(t, salt & 0x1F);
            Integer.rotateRight(h, h & 0x1F);
            Integer.lowestOneBit(c);
            for (int j = 0; j < 4; j++) {
                t ^= c + h;
            }
            int u = t ^ c >> (t & 0x1F);
            int z = u ^ (salt ^ c) - ((u | u) ^ u & 0x2E) ^ (h ^ h);
            // Two passes. h * j is 0 on the first pass, so only the second pass mixes h into c
            // through that term.
            for (int j = 0; j < 2; j++) {
                if (h - h >= z) {
                    z -= (Integer.bitCount(h) ^ c) + (Integer.bitCount(ch) ^ c);
                } else {
                    c -= (h + z) * 861 ^ h * j;
                }
            }
            x = z ^ (h << (ch & 0x1F)) + Integer.rotateLeft(c, z & 0x1F);
            // Masked values map to buckets 0..2: a masked value of 10 gives 10 % 3 = 1.
            buckets[((Integer.rotateLeft(x, 9) ^ h ^ c) & 0x7FFFFFFF) % 3] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 16 rows of m into a packed long, reading each row's first 16 columns from right
     * to left and skipping null rows.
     */
    public long hashReversedMatrix(int[][] m) {
        int s = salt;
        int bits = Integer.bitCount(s);
        int x = 115270536;
        int y = bits ^ 0x06DEE388;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // c - 1 - j reverses the column order. A row of length 20 gives c = 16, so indices
                // 15 down to 0 are read and columns 16 to 19 never count.
                int v = m[i][c - 1 - j];
                int h = y + (s ^ x);
                x = x - (s * salt + s * salt) - (s ^ salt);
                s = Integer.reverseBytes(salt) ^ x;
                for (int k = 0; k < 2; k++) {
                    h ^= s;
                    s -= (x >> (k & 0x1F)) - (h >> (x & 0x1F));
                }
                int t = ((s | v) ^ (s & 0x00000303));
                // Compares the mixed value with the element to choose how y and s move on to the
                // next element.
                if (t >= v) {
                    y = (h & 0x000001F6 ^ (h | s)) - Integer.rotateLeft(x, salt & 0x1F);
                    s += x - salt ^ y - s;
                } else {
                    y = h + (Integer.bitCount(x) ^ h ^ (h ^ h));
                }
            }
        }
        long lo = Integer.rotateLeft(x, 17) ^ s ^ y;
        return (lo << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes; the state evolves along the
     * array. The seed is xored with salt, so one seed gives different output under different
     * salts. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] b, int seed) {
        int s = seed ^ salt;
        int rev = Integer.reverse(s);
        int x = 115270736;
        int y = rev ^ 0x06DEE450;
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte widens with sign, so 0xFF is read as -1, not 255.
            int v = b[i];
            // s - s is zero, so this xors s with x + v.
            s ^= s - s + (x + v);
            int c = x ^ (v ^ s);
            for (int k = 0; k < 4; k++) {
                s = (s ^ Integer.rotateLeft(y, s & 0x1F)) - (Integer.reverse(c) ^ y);
            }
            int m = 4;
            while (m-- > 0) {
                if ((Integer.lowestOneBit(c) ^ y) == 17) {
                    c ^= (salt | c) ^ c & 0x208 ^ c * salt;
                } else {
                    s ^= s + y;
                }
            }
            x = c + (s - s);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 11) ^ s ^ y);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces. A piece closes when the low
     * three bits of the test value are all zero. Joining the pieces gives the reversed prefix, and
     * null or empty input gives an empty array.
     */
    public String[] splitByHashMask(String s) {
        int h = salt;
        int x = Integer.reverse(h) ^ 0x06DEE25C;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int y = x ^ ((salt | 0x06DEE25C) ^ 0x208) - (h + ch);
            int c = 3;
            // Three passes of the do-while: the body runs, then --c gives 2, 1 and finally 0,
            // which ends the loop.
            do {
                y += 115270236 - y;
                h ^= Integer.rotateLeft(y, salt & 0x1F) + (h << (y & 0x1F));
            } while (--c > 0);
            h -= (y * ch) - (h ^ ch);
            x = y + (115270236 * y - (salt ^ h));
            cur.append(ch);
            // & 7 tests three bits, so a test value of 8 closes the piece and 9 does not.
            if (((Integer.rotateLeft(115270236, 4) + x ^ h) & 7) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans the first 32 entries and returns the last index whose running mix equals v, or -1 if
     * none matches. There is no early exit, so a later match overwrites an earlier one. A null
     * array gives -1.
     */
    public int indexOfMixed(int[] arr, int v) {
        int x = salt ^ v;
        Integer.bitCount(x);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int z = arr[i];
            int sq = x * x;
            int w = sq - x * sq;
            // w - w is zero, so x grows by the bit-reversed element xored with w.
            x += w - w + (Integer.reverse(z) ^ w);
            int y = w >>> (x & 0x1F);
            if ((Integer.rotateLeft(y, 18) + ((x | y) ^ (x & 0x00000113)) ^ x) == v) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Passes v through mixSingle of a HashMixer built fresh on every call, then mixes that result
     * with salt through a fixed chain of operations.
     */
    public int mixViaHelper(int v) {
        int x = new HashMixer().mixSingle(v);
        int y = salt ^ x;
        int z = (0x06DEE399 ^ Integer.bitCount(y)) + salt ^ 3;
        int w = Integer.reverseBytes(y) ^ z ^ 0xB3B4B171;
        int k = z + (z + x) * 839;
        int p = w ^ ((w | w) ^ w & 0x286 ^ (salt ^ k));
        int q = k ^ (y ^ k);
        int c = 1;
        // The body runs once, with c already 0.
        while (c-- > 0) {
            if ((Integer.highestOneBit(c) ^ q) > 12) {
                q -= (y ^ x) + (q + q);
            } else {
                p += p - q;
            }
        }
        return Integer.rotateLeft(p, 8) + q ^ y;
    }

    /**
     * Produces min(64, max(0, count)) longs: count -5 gives an empty list and count 100 gives 64.
     * count is also xored into the seed, so a run for 3 values is seeded differently from a run
     * for 4 rather than being its prefix.
     */
    public List<Long> generateHashSeq(int count) {
        int s = salt ^ count;
        int rev = Integer.reverseBytes(s);
        int x = 115270499;
        int y = rev ^ 0x06DEE363;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // z counts down from n - 1 to 0 and is compared with the shifted s in the branch
            // below.
            int z = n - 1 - i;
            int t = y - (Integer.rotateRight(s, x & 0x1F) + (y + s));
            x = x + x ^ salt + s;
            int c = 3;
            while (c-- > 0) {
                x ^= t + x;
                t += x * s ^ x * t;
            }
            int u = t - (Integer.reverseBytes(salt) ^ t);
            int w;
            if (s << (u & 0x1F) != z) {
                u += (x | u) ^ x & 0x280;
                w = s << (u & 0x1F) ^ Integer.rotateLeft(u, salt & 0x1F);
            } else {
                w = u + s + ((u | x) ^ u & 0x34B);
            }
            y = u - w;
            int k = s - (y - y);
            s = k - (x * k ^ salt + x);
            // The high 32 bits come from the rotated x, y and s, and the low 32 bits are x, masked
            // so that sign extension can't spill into the high half.
            out.add(Long.valueOf((((long) (Integer.rotateLeft(x, 30) - y ^ s)) << 32) ^ (x & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 elements of m, skipping null rows, into one packed long. Each element
     * enters the state through s, and s then picks one of four updates and feeds the next x.
     */
    public long hashNestedSeed(int[][] m) {
        int s = salt;
        int rev = Integer.reverse(s);
        int x = 115270366;
        int y = rev ^ 0x06DEE2DE;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // The matrix element enters the state only in this assignment.
                s = (s ^ (x + x) * 11 - (s << (x & 0x1F))) + ((m[i][j] | x) ^ x & 0x5D ^ (y + y) * 545);
                int h = x ^ Integer.rotateLeft(x, salt & 0x1F);
                // h shifted by s's low five bits, then reduced to two bits, picks among four
                // updates to s or y.
                switch ((h << (s & 0x1F)) & 3) {
                    case 0: s += y - salt ^ s - y; break;
                    case 1: y = y & 0x3E1 ^ (salt | y) ^ y - salt; break;
                    case 2: y ^= (salt + s) * 941 ^ y - salt; break;
                    default: y += (salt | y) ^ (y & 0x00000200);
                }
                int sq = s * s;
                x = h ^ sq;
                int k = 2;
                while (k-- > 0) {
                    if ((Integer.lowestOneBit(salt) ^ y) < y) {
                        x += Integer.rotateLeft(y, s & 0x1F) + sq;
                    } else {
                        x ^= y * k - (y << (k & 0x1F));
                    }
                }
            }
        }
        long lo = Integer.rotateLeft(x, 19) + y ^ s;
        return (lo << 32) ^ (x & 0xFFFFFFFFL);
    }

    /**
     * Encodes the first 64 characters in forward order into printable characters from 32 to 95. A
     * character enters only through its bit count: 'a' (0x61) and 'b' (0x62) both have three set
     * bits, so they give the same output at the same position.
     */
    public String encodeAsciiChars(String s) {
        int h = salt;
        int rev = Integer.reverse(h);
        int x = 115270426;
        int y = rev ^ 0x06DEE31A;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Integer.bitCount of the char yields 0 to 16, which is xored into the per-character
            // value.
            int v = h + (Integer.bitCount(s.charAt(i)) ^ h ^ ((y | x) ^ y & 0x37E));
            y += y * y;
            int w = x | v;
            if ((x & 0x25E ^ w) != y) {
                x ^= y + y ^ v * v;
                y += Integer.rotateLeft(v, salt & 0x1F);
            } else {
                v = (v & 0x319 ^ w) + ((v | y) ^ v & 0x1B2);
            }
            h = v - (v - salt) - (y << (x & 0x1F));
            x -= x ^ y ^ (Integer.lowestOneBit(y) ^ y);
            // Six low bits plus 32 give the output code, as in the other encoders.
            sb.append((char) (32 + (63 & (Integer.rotateLeft(x, 23) ^ h ^ y))));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces that close when bit 2 of the
     * test value is clear. At each step x is derived from h alone, and the character enters only
     * through case 0.
     */
    public String[] splitOnHashFlag(String s) {
        int h = salt;
        Integer.reverseBytes(h);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = (((h | h) ^ h & 0x20C) + h) * 579;
            int z = x << (x & 0x1F);
            switch ((x * x) & 3) {
                // The char widens to int, so reverseBytes moves its low byte to the top: 'A'
                // (0x41) becomes 0x41000000.
                case 0: h += Integer.reverseBytes(ch) ^ z; break;
                case 1: z += Integer.reverseBytes(z) ^ x ^ h - salt; break;
                case 2: h -= (x + salt) * 957 + Integer.rotateRight(x, salt & 0x1F); break;
                default: h ^= z * h;
            }
            cur.append(ch);
            // & 4 looks at bit 2 only: test values 3 and 8 close a piece, while 4 and 5 do not.
            if (((Integer.rotateLeft(z, 3) + x ^ h) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one byte per input byte for the first 32 bytes; the state starts from seed xored with
     * salt and carries across bytes. Null gives an empty array.
     */
    public byte[] mixByteArray(byte[] b, int seed) {
        int s = seed ^ salt;
        int x = 0x06DEE2D8 ^ Integer.reverse(s);
        int n = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = b[i];
            int sh = s & 0x1F;
            int y = s >> sh ^ s + s;
            int c = y ^ Integer.rotateRight(x, y & 0x1F);
            switch ((Integer.bitCount(v) ^ c) & 3) {
                case 0: c += x << sh ^ (x + x) * 809; break;
                case 1: s *= c; break;
                case 2: c -= Integer.rotateRight(c, sh); break;
                default: c += c - salt;
            }
            // Four shift sources. Each pass of the loop below subtracts s arithmetically shifted
            // by the low five bits of one entry.
            int[] t = new int[4];
            int w = Integer.bitCount(x) ^ c ^ c;
            t[0] = s >>> (s & 0x1F);
            t[1] = Integer.reverse(w) ^ w;
            t[2] = (x + v) * 535;
            t[3] = s + w;
            for (int j = 0; j < 4; j++) {
                s -= s >> (t[j] & 0x1F);
            }
            x -= s << (x & 0x1F);
            // The byte is sign-extended before the count, so -1 (0xFF) counts 32 set bits and 1
            // counts one.
            s ^= Integer.bitCount(v);
            // The cast keeps the low 8 bits of the mixed value.
            out[i] = (byte) (Integer.rotateLeft(w, 25) - x ^ s);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs whose low 32 bits are y; count also perturbs
     * the seed through salt ^ count.
     */
    public List<Long> generateLongs(int count) {
        int s = salt ^ count;
        int bits = Integer.bitCount(s);
        int y = 115270442;
        int x = bits ^ 0x06DEE32A;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            s += x;
            int c = 3;
            // Three passes. Each pass re-tests (s - x) <= s, which can change after x is replaced.
            do {
                if ((s - x) <= s) {
                    x = Integer.rotateRight(s, y & 0x1F);
                } else {
                    y = Integer.highestOneBit(y) ^ s;
                }
            } while (--c > 0);
            Integer.bitCount(x);
            int z = Integer.rotateRight(s, y & 0x1F);
            x = z ^ (y ^ z);
            // The high word comes from rotateLeft(y, 10) ^ s ^ x, and the low word is y, masked to
            // stop sign extension.
            out.add(Long.valueOf((((long) (Integer.rotateLeft(y, 10) ^ s ^ x)) << 32) ^ (y & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long whose low 32 bits are h. Each value is cut to an int by
     * xoring its halves before being mixed.
     */
    public long hashLongsFold(long[] vals) {
        int s = salt;
        int bits = Integer.bitCount(s);
        int h = 115270125;
        int x = bits ^ 0x06DEE1ED;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int i = 0; i < n; i++) {
            long v = vals[i];
            // For 0xFFFFFFFF00000000L, v >>> 32 is 0xFFFFFFFFL, the xor sets all 64 bits, and the
            // int cast yields -1.
            int folded = (int) (v ^ (v >>> 32));
            int y = h ^ salt;
            int c = 4;
            int z;
            // Four passes, with c going 4, 3, 2, 1 inside the body.
            do {
                z = (x + y) * 495;
                x -= (y | z) ^ y & 0x3D6 ^ (x ^ c);
            } while (--c > 0);
            int w = z + (x - folded) - (x - y);
            int r = Integer.reverseBytes(w) ^ w;
            x ^= r - w * salt;
            s = y + (Integer.reverseBytes(salt) ^ y ^ x * y);
            if (w * salt <= w) {
                s -= (x ^ w) + Integer.rotateLeft(x, salt & 0x1F);
                h = w * s;
            } else {
                h = (w + s) * 531;
            }
        }
        long lo = Integer.rotateLeft(h, 25) ^ s ^ x;
        // Puts the rotated h, s and x in the high word and h in the low word.
        return (lo << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 strings under keys made of trimmed text plus a 0..1f hex tag, kept in
     * first-seen order, with null entries treated as "". The tag draws on s and x, which carry
     * over from the previous element and this element's hashCode.
     */
    public Map<String, Integer> countHashedKeys(String[] arr) {
        int s = salt;
        int x = Integer.bitCount(s) ^ 0x06DEE436;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String k = arr[i];
            int kh = k == null ? 0 : k.hashCode();
            int y = s ^ (Integer.reverseBytes(salt) ^ s) + (0x06DEE436 | x);
            int z = x & 0x3A9 ^ (x | x);
            int h = y ^ ((y | y) ^ y & 0x21A) + (115270710 - z);
            int w;
            // Chooses between two ways to build w from z, h and the key's hashCode. The comparison
            // uses int arithmetic, so it follows wraparound.
            if (h - kh < h) {
                h += Integer.rotateRight(z, salt & 0x1F);
                w = z + (((z | kh) ^ z & 0x87) + Integer.rotateRight(h, h & 0x1F));
            } else {
                w = z - Integer.rotateLeft(h, 22);
            }
            s = h ^ w - salt;
            x = w ^ kh + w - Integer.rotateLeft(w, 22);
            String kk = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(115270710, 27) ^ s ^ x) & 0x1F);
            Integer cur = m.get(kk);
            m.put(kk, (cur == null ? 0 : cur) + 1);
        }
        return m;
    }

    /**
     * Splits the first 64 characters, read backwards, into pieces that close when bit 2 of the
     * test value is clear. Null or empty input gives an empty array.
     */
    public String[] splitByHashBits(String s) {
        int h = salt;
        int rev = Integer.reverse(h);
        int x = 115269992;
        int y = rev ^ 0x06DEE168;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // x shifted by its own low five bits, then reduced to two bits, picks one of four
            // updates.
            switch ((x << (x & 0x1F)) & 3) {
                case 0: y ^= Integer.lowestOneBit(y); break;
                case 1: h = h & 0x00000096 ^ (salt | h); break;
                case 2: h += y << (salt & 0x1F) ^ (y + y) * 787; break;
                default: x ^= h + h ^ (x + x) * 119;
            }
            x -= Integer.bitCount(h) ^ y;
            int c = 3;
            // Three passes. Each pass re-tests y, which only the else branch changes.
            while (c-- > 0) {
                if ((Integer.highestOneBit(y) ^ y) != 30) h += (h | y) ^ (h & 0x0000004A);
                else y = Integer.rotateRight(x, salt & 0x1F);
            }
            int z = x - ch;
            y = z - (h - h + ((salt | z) ^ z & 0x3AD));
            cur.append(ch);
            // & 4 isolates bit 2 of the combined value.
            if (((Integer.rotateLeft(x, 20) ^ h ^ y) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps the first 32 values to mixed ints and sorts those mixed values, so the returned array
     * holds hashes, not the inputs. Positions can't be traced back to input order. A null array
     * gives an empty array.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int x = Integer.reverse(salt) ^ 0x06DEE186;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int c = (115270022 << (salt & 0x1F)) - Integer.rotateLeft(115270022, v & 0x1F);
            for (int cnt = 4; cnt > 0; cnt--) {
                x ^= (c << (c & 0x1F)) + c * x;
                c ^= cnt + 115270021 ^ (salt ^ c);
            }
            int[] m = new int[] { x ^ x, (0x06DEE186 | x) ^ 0x00000086, (x | c) ^ (x & 0x000001C9) };
            for (int k = 0; k < 3; k++) {
                x += c - m[k];
            }
            // x ^ v ^ x equals v, so this sets x to the element's raw value, and the next element
            // starts from it.
            x ^= v ^ x;
            out[i] = Integer.rotateLeft(115270022, 28) ^ c ^ x;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // The strict comparison stops at equal values, so equal keys keep their relative
            // order. Ascending over [3, 1, 2]: key 1 shifts 3 right to give [1, 3, 2], then key 2
            // shifts 3 right to give [1, 2, 3].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines v, seed and salt into one int through a fixed sequence of xors, multiplications and
     * rotations.
     */
    public int mixIntWithSeed(int v, int seed) {
        int s = seed ^ v ^ salt;
        Integer.bitCount(s);
        int x = 0x06DEE259 ^ 115270233 + v;
        int k = 0;
        // Two passes, each folding s with a masked mix of s and v.
        for (int j = 0; j < 2; j++) {
            s ^= s - s ^ ((s | v) ^ (s & 0x00000398));
            x ^= x ^ x;
        }
        for (; k < 2; k++) {}
        int h = salt;
        // h is salt here, so salt enters both the product and the sum.
        int z = s + ((h + s) * 211 ^ x * h);
        return Integer.lowestOneBit(x) ^ z ^ (z ^ Integer.rotateLeft(x, 17));
    }

    /**
     * Builds a new map whose keys are prefix + key text + an unpadded hex mixed int, with values
     * converted by String.valueOf. A null src gives an empty map, and a null prefix counts as "".
     * The state carries across entries in src's iteration order, so reordering src changes the
     * tags. If two entries yield the same new key, the later value replaces the earlier one while
     * the key keeps its first position.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> src, String prefix) {
        int s = salt;
        int bits = Integer.bitCount(s);
        int h = 115270288;
        int x = bits ^ 0x06DEE290;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing, so k.hashCode()
            // always has an object to work on.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // The rotated h, reduced to two bits, picks which of s, x or h moves first for this
            // entry.
            switch (Integer.rotateRight(h, s & 0x1F) & 3) {
                case 0: {
                    int t = Integer.bitCount(salt) ^ s;
                    s = (s ^ Integer.highestOneBit(s)) + t;
                    break;
                }
                case 1: x = s ^ kh; break;
                case 2: h ^= (salt + h) * 359 + s * x; break;
                default: h ^= x * h + Integer.rotateLeft(h, h & 0x1F);
            }
            int z = h ^ x - salt - Integer.rotateLeft(h, kh & 0x1F);
            s -= ((s | s) ^ (s & 0x000000DE)) - Integer.rotateLeft(s, salt & 0x1F);
            Integer.rotateRight(z, z & 0x1F);
            for (int j = 0; j < 3; j++) {
                s = Integer.bitCount(s) ^ x ^ x + z;
            }
            x = x & 0x00000371 ^ (x | z) ^ (Integer.reverseBytes(salt) ^ x);
            h = (z ^ ((salt | x) ^ (x & 0x000003AA))) - (x + s) * 633;
            // toHexString writes 1 to 8 digits with no leading zeros, and negatives use all 8: -1
            // becomes "ffffffff". A null value is stored as "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 13) + x ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a and b with salt into one int. a enters a second time through z, but z is then
     * reassigned inside the loop.
     */
    public int mixTwoInts(int a, int b) {
        int h = b ^ a ^ salt;
        int x = Integer.reverse(h) ^ 0x06DEE43C;
        int y = h + (115270716 << (h & 0x1F));
        int z = (a ^ y) + y * y;
        // Two passes. k depends only on salt, so it is the same on both.
        for (int i = 0; i < 2; i++) {
            int k = 230541432 - salt;
            z = Integer.highestOneBit(x) ^ x ^ k;
            int w = x + z;
            x = w + w * 303;
        }
        int v = z ^ (Integer.reverseBytes(z) ^ z);
        // + binds tighter than ^, so the result is v ^ (rotateLeft(...) + x).
        return v ^ Integer.rotateLeft(x * v ^ 0x0DBDC878, 21) + x;
    }

    /**
     * Returns the last index among the first 32 whose running mix equals v, or -1. Every entry is
     * visited even after a match, and a null array gives -1.
     */
    public int findMixedIndex(int[] arr, int v) {
        int rev = Integer.reverseBytes(salt ^ v);
        int s = 115270842;
        int x = rev ^ 0x06DEE4BA;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int y = arr[i];
            int z = (s | salt) ^ s & 0x148 ^ s - x;
            s -= salt + x;
            x ^= x >> (y & 0x1F);
            int w;
            // x * x uses int arithmetic and can wrap: 65536 * 65536 is 2^32, which wraps to 0.
            if (x * x > z) {
                w = (s | x) ^ s & 0x1A4 ^ z;
            } else {
                w = z - (s * z + (Integer.reverseBytes(z) ^ z));
            }
            if ((w + ((Integer.highestOneBit(x) ^ w) + ((w | w) ^ w & 0x43)) ^ Integer.rotateLeft(s, 11) - x) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Folds one int with salt into another int through a fixed chain of operations; there is no
     * loop over input.
     */
    public int foldScalar(int v) {
        int s = v ^ salt;
        int x = Integer.reverseBytes(s) ^ 0x06DEE317;
        int y = 115270423 - (salt * s + s * s);
        int z = x + (Integer.highestOneBit(s) ^ s);
        int w = y * z;
        int c = 2;
        // Two passes. t - t is zero, so w simply becomes t.
        while (c-- > 0) {
            int t = w ^ z * s;
            w = t + (t - t);
        }
        int r;
        // >>> binds tighter than &, so this is (w >>> (w & 0x1F)) & 3, where values 2 and 3 share
        // the default.
        switch (w >>> (w & 0x1F) & 3) {
            case 0: r = w + (z ^ w); break;
            case 1: r = w + (salt + s) * 7; break;
            default: r = w - (w - w + z * s);
        }
        int k = Integer.highestOneBit(salt) ^ r;
        return s ^ Integer.rotateLeft(r, 1) - k;
    }

    /**
     * Maps the first 32 values to mixed ints whose state carries across elements, then sorts the
     * mixed values. The returned array holds hashes, not inputs.
     */
    public int[] sortHashedInts(int[] arr, boolean descending) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 115270177;
        int y = bits ^ 0x06DEE221;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = y & 0x1F;
            Integer.lowestOneBit(y);
            for (int j = 0; j < 3; j++) {
                h = (h ^ Integer.reverseBytes(salt)) + Integer.rotateLeft(y, sh);
            }
            int z = x ^ ((y | y) ^ y & 0x33B);
            y -= Integer.highestOneBit(h) ^ z;
            int w = z ^ (h + v) * 985;
            x = w ^ (w ^ h);
            // The first branch runs only when the element equals salt's top bit xored with h.
            if ((Integer.highestOneBit(salt) ^ h) == v) {
                h = (h ^ Integer.rotateLeft(y, salt & 0x1F)) + y * y;
            } else {
                x -= Integer.rotateLeft(h, salt & 0x1F) ^ (y ^ h);
            }
            out[i] = Integer.rotateLeft(x, 8) ^ h ^ y;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Same stable insertion sort. Descending over [1, 3, 2]: key 3 moves ahead of 1 to
            // give [3, 1, 2], then key 2 passes 1 to give [3, 2, 1].
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps the first 32 values to mixed ints and sorts them. Each element is read only through its
     * low five bits as a rotation amount, so 5 and 37 (32 + 5) in the same position produce the
     * same hash.
     */
    public int[] sortRotatedInts(int[] arr, boolean descending) {
        int h = salt;
        int rev = Integer.reverseBytes(h);
        int x = 115270024;
        int y = rev ^ 0x06DEE188;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            x ^= Integer.rotateLeft(h, arr[i] & 0x1F);
            int z = y + (x << (salt & 0x1F));
            y = (z & 0x25 ^ (z | z)) - (h + x) ^ x - h - h * h;
            for (int j = 0; j < 2; j++) {
                // Two passes; each arithmetic shift of y uses y's own low five bits.
                y = (x + y) * 481 - (y >> (y & 0x1F));
            }
            out[i] = Integer.rotateLeft(x, 6) + y ^ h;
        }
        // insertion sort, descending when the flag is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Same stable insertion sort on the mixed values.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs from a seed that includes count. The loop index
     * i feeds into y at each step.
     */
    public List<Long> generateMixedLongs(int count) {
        int s = salt ^ count;
        int bits = Integer.bitCount(s);
        int x = 115270642;
        int y = bits ^ 0x06DEE3F2;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = s - salt;
            int u = t ^ (Integer.reverse(y) ^ t);
            int w = (u + x) * 247 ^ (u ^ u);
            s = u - (u + u) * 509;
            int c = 3;
            while (c-- > 0) {
                // Three passes. Each re-tests x + x against 4 after x may have changed.
                if (x + x != 4) {
                    x = (x + w) * 35;
                } else {
                    s -= x + s;
                }
            }
            // Subtracting x - i ties y to the position in the sequence.
            y = w - (Integer.rotateRight(s, s & 0x1F) + (x - i));
            out.add(Long.valueOf((((long) (Integer.rotateLeft(x, 8) - y ^ s)) << 32) ^ (x & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * Builds a new map keyed by prefix + key text + unpadded hex of a mixed int, with values via
     * String.valueOf. A null src gives an empty map, and a null prefix counts as "". The state
     * carries across entries in iteration order, and a later entry with the same new key replaces
     * the earlier value.
     */
    public Map<String, String> tagKeysWithHash(Map<String, String> src, String prefix) {
        int s = salt;
        Integer.bitCount(s);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        int h = 115270349;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int x = s - kh;
            // Both products use int arithmetic and may wrap, so the branch follows the wrapped
            // value.
            if (x * s < s) {
                int t = s + (x * x + (s + s));
                s = t + (Integer.reverseBytes(t) ^ t ^ salt + t);
            } else {
                h += Integer.reverseBytes(kh) ^ s ^ Integer.rotateLeft(x, salt & 0x1F);
            }
            h -= x * x;
            int z = s - Integer.rotateRight(x, salt & 0x1F);
            s = z ^ Integer.rotateRight(z, h & 0x1F) + ((kh | z) ^ z & 0xE4);
            // The hex tag comes from h rotated by 22 plus x, xored with s.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 22) + x ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters in forward order into printable characters from 32 to 95,
     * one per input character.
     */
    public String encodeForward(String s) {
        int h = salt;
        int rev = Integer.reverseBytes(h);
        int x = 115270749;
        int y = rev ^ 0x06DEE45D;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            y ^= x * salt - (x & 0x18F ^ (x | salt));
            x = y >> (salt & 0x1F) ^ ch * y;
            // Three passes, each changing h only, so x and y are fixed across them.
            for (int j = 0; j < 3; j++) {
                if ((x ^ salt) <= h) {
                    h ^= (x | y) ^ x & 0xC4;
                } else {
                    h += Integer.rotateRight(x, salt & 0x1F);
                }
            }
            sb.append((char) (32 + (63 & (Integer.rotateLeft(x, 17) ^ h ^ y))));
        }
        return sb.toString();
    }

    /**
     * Mixes v with salt into one int. Four derived words are folded into z in index order, and a
     * final comparison picks how r and s are formed.
     */
    public int mixScalar(int v) {
        int[] y = new int[4];
        int s = salt ^ v;
        int x = 0x06DEE1D4 ^ Integer.reverse(s);
        int d = s + s;
        int h = salt;
        int w = x + (x - h ^ d);
        int z = (w << (s & 0x1F)) - Integer.rotateLeft(s, h & 0x1F);
        int q = w ^ (Integer.bitCount(z) ^ s) + (s ^ v);
        y[0] = q ^ z;
        y[1] = Integer.reverse(z) ^ s;
        y[2] = q + s;
        y[3] = Integer.reverse(z) ^ z;
        // Each pass rotates s by z's current low five bits, so the order of the four words
        // matters.
        for (int i = 0; i < y.length; i++) {
            z ^= (Integer.reverseBytes(y[i]) ^ s) - Integer.rotateLeft(s, z & 0x1F);
        }
        int r;
        // Compares the rotated q with the raw input v to choose between the two forms of r.
        if (Integer.rotateLeft(q, z & 0x1F) < v) {
            r = q - Integer.rotateLeft(q, v & 0x1F);
            s -= r + s + d * 253;
        } else {
            r = q + ((z | q) ^ (z & 0x0000001C));
        }
        return Integer.rotateLeft(z, 12) ^ s ^ r;
    }

    /**
     * Splits the first 64 characters into chunks in forward order, unlike the other splitters, so
     * joining the chunks reproduces the prefix unchanged. A chunk closes when bit 2 of the test
     * value is clear, and null or empty input gives an empty list.
     */
    public List<String> chunkStringList(String s) {
        int h = salt;
        int bits = Integer.bitCount(h);
        int x = 115270760;
        int y = bits ^ 0x06DEE468;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = h - (y - ch);
            Integer.rotateLeft(t, t & 0x1F);
            Integer.reverseBytes(salt);
            for (int j = 0; j < 4; j++) {
                // Four passes that shift y and x by salt- and x-derived amounts. Java uses only
                // five bits of each int shift count.
                y = y >> (x & 0x1F) ^ x >>> (salt & 0x1F);
            }
            h = t - x * ch;
            int z = Integer.reverse(y) ^ h;
            x = z - (z + y);
            y -= Integer.rotateRight(y, salt & 0x1F) + Integer.rotateLeft(x, x & 0x1F);
            cur.append(ch);
            // & 4 isolates bit 2; the character just appended stays in the closed chunk.
            if (((Integer.rotateLeft(x, 25) + y ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns running sums of packed per-element longs for the first 32 ints, so out[i] is the sum
     * for elements 0 through i. A long that passes its maximum wraps around as Java's long
     * arithmetic does.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int s = salt;
        int bits = Integer.bitCount(s);
        int x = 115270165;
        int y = bits ^ 0x06DEE215;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            switch ((x << (s & 0x1F)) & 3) {
                case 0: y ^= y * v - (y ^ x); break;
                case 1: y ^= s ^ s; break;
                case 2: y ^= (salt | s) ^ s & 0x233; break;
                default: x = (s | y) ^ s & 0x78;
            }
            int sh = v & 0x1F;
            int z = (s + v) * 927 - (s << sh);
            int w = z + ((Integer.highestOneBit(x) ^ x) + (z >>> sh));
            s = (w + y) * 651 ^ w ^ ((x | y) ^ x & 0x20D);
            // The packed value has the rotated x, y and s in its high word and x in its low word,
            // and it is added to the sum.
            acc += (((long) (Integer.rotateLeft(x, 20) - y ^ s)) << 32) ^ (x & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running xors of packed per-element longs for the first 32 ints. Xoring out[i] with
     * out[i - 1] recovers step i's packed value, and out[0] is step 0's value itself.
     */
    public long[] cumulativeHashes(int[] arr) {
        int s = salt;
        int rev = Integer.reverse(s);
        int h = 115269872;
        int x = rev ^ 0x06DEE0F0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int z = s + (arr[i] + h + Integer.rotateRight(x, x & 0x1F));
            int c = 3;
            // Three passes. h doubles and subtracts x on each, so it drifts even when z settles.
            while (c-- > 0) {
                z ^= x + z + (z - z);
                h += h - x;
            }
            x = x - Integer.rotateRight(x, salt & 0x1F) - ((salt | z) ^ (z & 0x000002D1));
            int sh = z & 0x1F;
            s = z - (Integer.rotateRight(x, sh) - Integer.rotateRight(z, sh));
            acc ^= (((long) (Integer.rotateLeft(h, 18) + x ^ s)) << 32) ^ (h & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups the first 32 elements, visited from last to first, into buckets 0..13 keyed by
     * Integer. Each list stores the element xored with the current x, not the raw value. Buckets
     * appear in the map in the order they are first used, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHashBucket(int[] arr) {
        int s = salt;
        int rev = Integer.reverseBytes(s);
        int h = 115270067;
        int x = rev ^ 0x06DEE1B3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // x * salt & 3 lies in 0..3, and cases 0 to 3 cover those values.
            switch (x * salt & 3) {
                case 0: x = (x ^ s) + (s + s); break;
                case 1: x ^= x + x - (x + s) * 815; break;
                case 2: h += h - salt + Integer.rotateLeft(s, salt & 0x1F); break;
                case 3: h += h + s - (h ^ x); break;
                default: s += s + h + (salt + x); break;
            }
            int z = s - (Integer.lowestOneBit(s) ^ x);
            h -= Integer.reverseBytes(h) ^ x;
            s = z ^ (Integer.rotateLeft(x, x & 0x1F) ^ (Integer.reverseBytes(z) ^ h));
            int c = 1;
            while (c-- > 0) {
                int sh = s & 0x1F;
                if (s >>> sh > 6) h -= salt * x;
                else x ^= (x >> sh) - (h + c) * 627;
            }
            x -= Integer.rotateLeft(x, h & 0x1F);
            // The mask drops the sign bit before % 14, so indices stay in 0..13: a masked value of
            // 30 gives bucket 2.
            int b = ((Integer.rotateLeft(h, 26) + x ^ s) & 0x7FFFFFFF) % 14;
            List<Integer> seq = m.get(b);
            // Creates and registers the bucket's list on first use, so later elements append to
            // the same list.
            if (seq == null) { seq = new ArrayList<Integer>(); m.put(b, seq); }
            // The stored value is v ^ x, using the x from this step; xoring with the same x would
            // give v back.
            seq.add(v ^ x);
        }
        return m;
    }

    /**
     * Produces one mixed int per element for the first 32 ints. h takes in each element, so each
     * output depends on all earlier elements. A null array gives an empty array.
     */
    public int[] mixIntArray(int[] arr) {
        int s = salt;
        int rev = Integer.reverseBytes(s);
        int h = 115270098;
        int x = rev ^ 0x06DEE1D2;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int cnt = 3;
            // Three passes with cnt equal to 3, 2 and 1. The first branch runs only when h + s
            // equals the current count.
            do {
                if (h + s == cnt) {
                    s -= h - s;
                } else {
                    h -= (x << (salt & 0x1F)) - ((x | h) ^ (x & 0x0000037A));
                }
            } while (--cnt > 0);
            int z = h + (x << (salt & 0x1F) ^ Integer.rotateRight(h, s & 0x1F));
            int w = s + z ^ (Integer.reverseBytes(z) ^ s);
            h = z - ((v | z) ^ z & 0x1B2);
            x = w + (w + h) * 673;
            // Each output combines the rotated h with s and x after this element has been mixed
            // in.
            out[i] = Integer.rotateLeft(h, 28) ^ s ^ x;
        }
        return out;
    }
}
