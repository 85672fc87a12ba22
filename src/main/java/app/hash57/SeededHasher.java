/*
 * Deterministic integer mixing driven by a public, mutable seed. Each method copies seed and a few
 * literal constants into local state. Most methods then walk a capped slice of their input (64
 * chars, 32 array elements, 64 generated items or 16 by 16 matrix cells) and fold each element
 * into that state with 32-bit wrapping arithmetic, shifts and rotations. The final state becomes a
 * packed long, an int, per-element outputs, bucket counts, the cut points of a string split, or
 * hex suffixes for map keys. No method writes seed or any other field, so a result depends only on
 * seed and the arguments, and calls may come in any order. Null strings, arrays and maps are
 * treated as empty, and only mixViaMixer calls another class of the program, HashMixer5.
 */
package app.hash57;

import app.hash29.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SeededHasher {

    public final long salt;

    /**
     * Public and mutable, and read by every method, often again inside loops. Changing it between
     * calls changes all later outputs, while an equal seed and equal arguments always give equal
     * results.
     */
    public int seed = 0x0003a890;

    /**
     * Only salt is set here; seed keeps its field initializer, so every new instance starts from
     * the same seed.
     */
    public SeededHasher() {
        salt = 882072493L;
    }

    /** Folds up to 16x16 matrix entries into a 64-bit value. */
    public long hashMatrix(int[][] m) {
        // The start state comes from seed and its byte-reversed form. A null matrix skips both
        // loops and hashes only these starting values, so its result still depends on seed.
        int st = seed;
        int rev = Integer.reverseBytes(st);
        int x = 882073447;
        int y = rev ^ 0x34935f67;

        // Only the first 16 rows are read, and only the first 16 entries of each row, so a 20 by
        // 20 matrix contributes 256 cells and the rest is ignored. Null rows are skipped, so
        // jagged or partly null arrays are accepted.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int z = x ^ x;
                int w = (x + y) * 545 ^ Integer.rotateRight(y, y & 0x1f);
                y -= y;
                x = z + v - (w & 0x3bc ^ (w | z));
                st = (z | y) ^ z & 0xc0 ^ ((y | y) ^ y & 0x11a) ^ z;
                for (int k = 0; k < 3; k++) {
                    if (y + y >= y) {
                        x -= (x >>> (v & 0x1f)) - (Integer.bitCount(y) ^ y);
                    } else {
                        st += y * x;
                    }
                }
            }
        }

        // The high 32 bits are rotateLeft(x, 5) ^ st ^ y and the low 32 bits are x. The mask
        // matters because & binds tighter than ^: for x = -1 the masked value is 0xffffffffL and
        // leaves the high half alone, while a sign-extended -1 would flip all 64 bits.
        return (long) (Integer.rotateLeft(x, 5) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /** Splits the reversed string into chunks at hash-chosen boundaries. */
    public String[] splitChunks(String text) {
        int st = seed;
        // y is seeded with Integer.reverse (bit order) where hashMatrix uses reverseBytes, so the
        // two start from different states under the same seed.
        int rev = Integer.reverse(st);
        int x = 882073031;
        int y = rev ^ 0x34935dc7;

        String t = text == null ? "" : text;
        // Only the first 64 chars count, and the loop reads them last to first. For "abcd" the
        // chars arrive as d, c, b, a; for a 100-char string the order is chars 63 down to 0, not
        // the final 64.
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            st -= Integer.rotateRight(y, x & 0x1f);
            int sh = ch & 0x1f;

            // >>> binds tighter than &, so the selector is bits sh and sh+1 of x, a value from 0
            // to 3. Cases 2 and 3 both go to default.
            switch (x >>> sh & 3) {
                case 0:
                    st += (st | x) ^ st & 0x31b;
                    break;
                case 1:
                    x -= (x >> sh) - Integer.rotateLeft(y, y & 0x1f);
                    break;
                default:
                    x = x - ch ^ (Integer.reverseBytes(st) ^ st);
                    break;
            }

            int z = y + st * st;
            x += (z ^ st) + (z ^ ch);
            y = (z - (z ^ x)) * st;

            // Each char is appended before the cut test, so every chunk holds at least one char.
            // Joining all chunks in order gives exactly the reversed prefix, "dcba" for "abcd".
            buf.append(ch);
            // A cut happens only when bits 1 and 2 of the mixed value are both zero; mask 6 tests
            // just those two bits.
            if (((Integer.rotateLeft(x, 16) ^ st ^ y) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Keeps the tail that no cut closed; without this step the last chars would be lost. A
        // null or empty input never enters the loop and yields an empty array.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[0]);
    }

    /** Seeded hash of the reversed string. */
    public int hashStringSeeded(String s, int extra) {
        // extra is xored into the seed before anything else, so the same string with two different
        // extra values starts from different states.
        int y = extra ^ seed;
        int rev = Integer.reverseBytes(y);
        int x = 882072853;
        int z = rev ^ 0x34935d15;

        String t = s == null ? "" : s;
        // Like splitChunks, this reads the first 64 chars last to first, so chars past index 63
        // have no effect.
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int w = y + (seed + x);
            for (int k = 0; k < 3; k++) {
                // With s = seed & 0x1f between 1 and 31, w >>> s is non-negative, and the test
                // passes only when w, read unsigned, is below (k + 1) << s. With s = 0, a negative
                // w also passes.
                if (w >>> (seed & 0x1f) <= k) {
                    z -= x * w;
                } else {
                    w = (Integer.reverse(z) ^ x) - (x + k);
                }
            }
            int st = seed;
            // x -= x - st leaves x equal to st, which is seed here, so x restarts from seed for
            // each char before it feeds y and z.
            x -= x - st;
            y = w ^ (z + st) * 645 + (st + x);
            z -= ch * x + (z << (x & 0x1f));
        }
        // This parses as (rotateLeft(x, 9) + z) ^ y, since + binds tighter than ^.
        return Integer.rotateLeft(x, 9) + z ^ y;
    }

    /** Integer bit mixer. */
    public int mixInt(int x) {
        // There is no loop. a, b and c are three views of h = seed ^ x, one switch case adjusts
        // one of them, and the return folds all three together.
        int h = seed ^ x;
        int a = (Integer.reverseBytes(h) ^ 0x34935d3c) + (h + x);
        int b = 882072892 + (seed + h);
        int c = h + ((h ^ x) + Integer.rotateLeft(h, h & 0x1f));
        int st = seed;
        // This parses as ((c | st) ^ (c & 0xda)) & 3, giving 0 to 3. Cases 0 to 2 are listed and 3
        // goes to default.
        switch (((c | st) ^ c & 0xda) & 3) {
            case 0:
                a ^= (st | b) ^ b & 0x360;
                break;
            case 1:
                c ^= (a ^ st) - (st + a) * 333;
                break;
            case 2:
                a ^= (Integer.highestOneBit(c) ^ c) + (c << (x & 0x1f));
                break;
            default:
                b += st * c;
                break;
        }
        // This parses as (a - x) ^ c ^ (rotateLeft(b, 15) - a).
        return a - x ^ c ^ Integer.rotateLeft(b, 15) - a;
    }

    /** Returns the last index whose transformed signature equals the key, or -1. */
    public int findIndexMixed(int[] arr, int key) {
        // key is mixed into y before the scan, so each signature depends on the key and on every
        // element before the current one. The same value at a different position gets a different
        // signature.
        int y = seed ^ key;
        int rev = Integer.reverseBytes(y);
        int x = 882073277;
        int z = rev ^ 0x34935ebd;

        // Only the first 32 elements are examined; null or empty input gives n = 0 and the method
        // returns -1.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            y ^= x + z;
            Integer.bitCount(z);
            Integer.reverse(z);
            for (int k = 0; k < 4; k++) {
                z -= Integer.lowestOneBit(x) ^ y;
            }
            int w = z + y * x;
            x -= Integer.reverse(seed) ^ x;
            z = w ^ v * w;
            int r = 3;
            // The body runs three times, with r equal to 3, 2 and 1.
            do {
                if ((Integer.bitCount(seed) ^ y) > x) {
                    z ^= (Integer.reverse(z) ^ y) - (Integer.reverseBytes(x) ^ x);
                } else {
                    y ^= (x + r) * 275 ^ (seed + x) * 755;
                }
            } while (--r > 0);

            // A later match overwrites idx, so the last matching index wins: matches at 2 and 7
            // return 7. The loop never stops early, since a later position may still match.
            if ((Integer.rotateLeft(x, 30) - z ^ y) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /** Transforms up to 32 ints into a mixed array. */
    public int[] transformInts(int[] in) {
        int st = seed;
        Integer.bitCount(st);
        // The output length is min(in.length, 32). Null gives an empty array, and elements past
        // index 31 are dropped rather than copied.
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] res = new int[len];
        int x = 882072702;

        // x and st carry from one element to the next, so res[i] depends on in[0] through in[i],
        // and in[0] feeds every output.
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int w = x + v;
            st -= (v | w) ^ w & 0x287;
            for (int k = 0; k < 3; k++) {
                x ^= st;
                w += ((x | st) ^ x & 0x214) - (st - st);
            }
            int cur = seed;
            x = x + (st + cur) ^ cur * w;
            // while (r-- > 0) with r = 1 runs the body once, and r is already 0 inside it, which
            // is the value the else branch xors in.
            int r = 1;
            while (r-- > 0) {
                if ((x + x) * 539 >= st) {
                    x += seed * x;
                } else {
                    w ^= x ^ r;
                }
            }
            // This parses as (rotateLeft(x, 14) - w) ^ st; st carries into the next element.
            res[i] = Integer.rotateLeft(x, 14) - w ^ st;
        }
        return res;
    }

    /** Splits a string into tokens at hash-chosen boundaries. */
    public List<String> splitTokens(String s) {
        int st = seed;
        // Unlike the reversed splitters, this one seeds y from the bit count of seed and reads the
        // string front to back.
        int bits = Integer.bitCount(st);
        int x = 882072932;
        int y = bits ^ 0x34935d64;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // y ^= y ^ st sets y to st, so y restarts from the running st on each char.
            y ^= y ^ st;
            int j = 4;
            // The do-while runs four times with j equal to 4, 3, 2 and 1, and each pass feeds j
            // into st.
            do {
                x ^= seed ^ y;
                st = st & 0x273 ^ (st | j) ^ y + j;
            } while (--j > 0);
            x += Integer.rotateLeft(st, y & 0x1f);
            st = y * y;
            for (int k = 0; k < 2; k++) {
                y ^= Integer.highestOneBit(y) ^ st;
            }
            cur.append(ch);
            // A cut follows the current char when bit 2 of the mix is clear. Tokens keep their
            // chars in input order, so joining the list rebuilds the first 64 chars.
            if (((Integer.rotateLeft(x, 5) + y ^ st) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Produces up to 64 longs derived from the count. */
    public List<Long> generateLongs(int n) {
        int y = seed ^ n;
        int rev = Integer.reverseBytes(y);
        int x = 882073100;
        int z = rev ^ 0x34935e0c;
        List<Long> out = new ArrayList<>();
        // count clamps n into 0..64, so a negative n gives an empty list and n = 100 gives 64
        // values. y starts from seed ^ n, so n = 64 and n = 100 give the same length but different
        // values.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // idx runs down from count - 1 to 0; for n = 3 the loop sees 2, 1, 0.
            int idx = count - 1 - i;
            int w = Integer.rotateRight(y, seed & 0x1f) ^ (y >> (idx & 0x1f)) + (x & 0x36c ^ (x | z));
            if (w - y < idx) {
                w = (w ^ y - seed + y * z) - (z + y) * 97;
            } else {
                z -= y ^ y;
            }
            int u = w - ((z + w) * 571 - (z >>> (w & 0x1f)));
            for (int r = 0; r < 2; r++) {
                y += z + z ^ (Integer.bitCount(y) ^ u);
            }
            int st = seed;
            x = u ^ (Integer.rotateRight(u, st & 0x1f) ^ ((u | st) ^ u & 0x166));
            y += ((x | z) ^ x & 0x1be) + (x - z);
            // The high half is (rotateLeft(x, 27) + z) ^ y and the low half is x, masked so that
            // x's sign does not reach the high bits.
            out.add((long) (Integer.rotateLeft(x, 27) + z ^ y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /** Buckets counts for a string into 6 buckets by a tiny hash. */
    public int[] bucketCounts6(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 882073074;
        int y = bits ^ 0x34935df2;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        // There are six counters, all zero for null or empty input; the loop reads up to 64 chars
        // front to back.
        int[] out = new int[6];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int cur = seed;
            int w = x ^ (x ^ cur) + (y + x);
            int u;
            if ((Integer.lowestOneBit(cur) ^ st) <= 9) {
                w -= (Integer.reverseBytes(y) ^ st) + (w >> (st & 0x1f));
                u = w - ch - (Integer.reverseBytes(w) ^ st);
            } else {
                y = st + w;
                u = w >>> (seed & 0x1f);
            }
            y += u;
            x = w - (st + st + st * y);
            st += ch + y ^ (Integer.reverseBytes(seed) ^ x);
            // st - x & 3 parses as (st - x) & 3. Cases 0 and 1 are explicit, and values 2 and 3
            // share default.
            switch (st - x & 3) {
                case 0:
                    st -= y >>> (st & 0x1f);
                    break;
                case 1:
                    x -= x - seed ^ (Integer.bitCount(y) ^ x);
                    break;
                default:
                    y -= y - st ^ y * st;
                    break;
            }
            // Clearing the sign bit before % 6 keeps the index in 0..5; without it Java's % could
            // return a value as low as -5. Each char adds (y & 3) + 1, from 1 to 4, so the bucket
            // total lies between n and 4n, e.g. 3 to 12 for "abc".
            out[((Integer.rotateLeft(x, 11) ^ st ^ y) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return out;
    }

    /** Splits a string into words at hash-chosen boundaries. */
    public String[] splitWords(String s) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882073327;
        int y = rev ^ 0x34935eef;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int r = 3;
            // The body runs for r = 2, 1 and 0, so lowestOneBit(r) supplies 2, 1 and 0 in turn.
            while (r-- > 0) {
                int w = y - (y ^ c);
                y = w + (Integer.lowestOneBit(r) ^ w);
            }
            x ^= (y + st) * 379;
            // Three values derived from c, y, st and seed are each folded into x by the loop
            // below.
            int[] parts = {(st + c) * 661, y ^ y, seed ^ st};
            for (int k = 0; k < 3; k++) {
                x += (parts[k] | x) ^ x & 0x35e;
            }
            st = (st + x) * 549 - (st ^ Integer.reverse(seed));
            y += y - seed - (y + x) * 273;
            buf.append(c);
            // Only bit 0 of the mix decides the cut. Chars stay in input order, so joining the
            // words rebuilds the first 64 chars.
            if (((Integer.rotateLeft(x, 21) + y ^ st) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // Null or empty input gives an empty array, never an array holding an empty string.
        return out.toArray(new String[0]);
    }

    /** Mixes up to 32 ints, then selection-sorts the result. */
    public int[] sortInts(int[] values, boolean descending) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882072621;
        int y = rev ^ 0x34935c2d;

        // The output length is min(values.length, 32). The first loop replaces each value by a
        // mix, so the returned array holds sorted mixed values, not the inputs.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int[] pre = new int[3];
            int v = values[i];
            // w depends only on x and y as left by the previous element, and is shared by all
            // three passes below.
            int w = y ^ (y + x) * 601;
            pre[0] = x ^ v;
            pre[1] = seed + x;
            pre[2] = st >>> (x & 0x1f);
            for (int k = 0; k < 3; k++) {
                int p = pre[k];
                st = p * w + (x + p);
            }
            st += (w + st) * 865;
            y = w - ((Integer.lowestOneBit(v) ^ x) - (st << (v & 0x1f))) - Integer.rotateRight(st, st & 0x1f);
            x ^= (y | x) ^ y & 0x14f;
            out[i] = Integer.rotateLeft(x, 21) - y ^ st;
        }

        // Selection sort: each pass finds the smallest remaining value (the largest when
        // descending) by signed int comparison and swaps it into position i. Ascending [5, 1, 3]
        // becomes [1, 5, 3] after pass 0 and [1, 3, 5] after pass 1.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparisons keep the earliest of equal values as best. When best stays i,
                // the swap exchanges the slot with itself and changes nothing.
                boolean take = descending ? out[j] > out[best] : out[j] < out[best];
                if (take) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Scrambles up to 32 bytes based on the seed and a key. */
    public byte[] scrambleBytes(byte[] data, int key) {
        // key enters only here, through key ^ seed; the rest of the loop reads seed directly.
        int rev = Integer.reverse(key ^ seed);
        int x = 882072504;
        int y = rev ^ 0x34935bb8;

        // The output has min(data.length, 32) bytes, and input past 32 bytes is dropped.
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is sign-extended to int, so the byte 0xff enters as -1, not 255.
            int w = b + x - ((y ^ b | y) ^ y & 0x216);
            int u = y + (x ^ Integer.bitCount(seed) ^ y * x);
            x = seed + w;
            y = u - (w + w) * 497;
            Integer.rotateLeft(w, y & 0x1f);
            for (int k = 0; k < 4; k++) {
                y -= (y + x) * 297 + (Integer.reverseBytes(w) ^ y);
            }
            // This parses as w ^ (rotateLeft(x, 19) + y), and the cast keeps only the low 8 bits.
            out[i] = (byte) (w ^ Integer.rotateLeft(x, 19) + y);
        }
        return out;
    }

    /** Combines two ints into one. */
    public int combineInts(int a, int b) {
        // a and b enter h symmetrically, but w below also uses a alone, so swapping the arguments
        // changes w and need not give the same result.
        int h = b ^ a ^ seed;
        int bits = Integer.bitCount(h);
        int x = 882072822;
        // >>> 22 keeps only the top 10 bits, so y starts in 0..1023.
        int y = (bits ^ 0x34935cf6) >>> 22;
        int w = h - ((a + x) * 639 ^ x * a);
        int r = 2;
        // The body runs twice, with r equal to 1 and then 0.
        while (r-- > 0) {
            x += x >> (x & 0x1f) ^ y * y;
            y -= Integer.rotateLeft(w, x & 0x1f) - (x + r);
        }
        int u = w - (y + w) * 157;
        int sh = x & 0x1f;
        int v = u - x ^ Integer.rotateLeft(u, sh) ^ u;
        // This parses as (v + ((x >>> sh) ^ rotateRight(v, v & 0x1f))) ^ rotateLeft(x, 13) ^ y.
        return v + (x >>> sh ^ Integer.rotateRight(v, v & 0x1f)) ^ Integer.rotateLeft(x, 13) ^ y;
    }

    /** Buckets counts for a string into 8 buckets by a tiny hash. */
    public int[] bucketCounts8(String s) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882072772;
        int y = rev ^ 0x34935cc4;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[8];

        for (int i = 0; i < n; i++) {
            // parts is rebuilt for each char from the current x and y, and the loop subtracts each
            // slot from x in order.
            int[] parts = new int[3];
            char ch = t.charAt(i);
            int rot = Integer.rotateLeft(st, st & 0x1f);
            // The shift uses only the low five bits of the char, so 'a' (97) and 'A' (65) both
            // shift by 1.
            int w = rot - (rot << (ch & 0x1f));
            parts[0] = x + x;
            parts[1] = Integer.reverse(x) ^ y;
            parts[2] = w ^ y;
            for (int k = 0; k < 3; k++) {
                x = x - parts[k] - ((x | y) ^ y & 0x3ad);
            }
            Integer.rotateRight(w, w & 0x1f);
            int cur = seed;
            y = (w * cur | w) ^ w & 0x150;
            if (y * x < x) {
                st = w + ((cur | w) ^ w & 0x293);
                y += Integer.rotateRight(st, st & 0x1f) ^ ((y | st) ^ y & 0x18b);
            } else {
                st = w + Integer.rotateLeft(y, y & 0x1f);
            }
            // The sign-cleared mix mod 8 is its low three bits, giving 0..7; each char adds 1 to
            // 4.
            out[((Integer.rotateLeft(x, 11) ^ st ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return out;
    }

    /** Groups mixed integers into 6 buckets keyed by a hash. */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int st = seed;
        int rev = Integer.reverseBytes(st);
        int x = 882072535;
        int y = rev ^ 0x34935bd7;

        // Up to 32 elements are read; null or empty input returns an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps bucket keys ascending, so iteration visits buckets from 0 up to 5, and
        // only buckets that received an element appear.
        Map<Integer, List<Integer>> grouped = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int w = x - y;
            int u = w ^ st;
            for (int k = 0; k < 3; k++) {
                y = seed + st ^ u;
            }
            x = (w + (Integer.highestOneBit(st) ^ y) + st) * 717;
            int q = st ^ st + v;
            st = q - (Integer.highestOneBit(seed) ^ q ^ y + x);
            // The selector parses as (st - x) & 3. Cases 0 and 1 are explicit, and 2 and 3 share
            // default.
            switch (st - x & 3) {
                case 0:
                    st = seed + y + Integer.rotateLeft(x, y & 0x1f);
                    break;
                case 1:
                    y ^= ((st | x) ^ st & 0x362) + y * y;
                    break;
                default:
                    y -= (Integer.reverseBytes(x) ^ x) - (y ^ v);
                    break;
            }
            // The sign bit is cleared before % 6, so the key lies in 0..5.
            int bucket = ((Integer.rotateLeft(x, 9) - y ^ st) & 0x7fffffff) % 6;
            // The list is created the first time a bucket is used; later elements in the same
            // bucket append to it and keep input order.
            List<Integer> grp = grouped.get(bucket);
            if (grp == null) {
                grp = new ArrayList<>();
                grouped.put(bucket, grp);
            }
            // The stored value is v ^ y, masked by the current y, not the input as given.
            grp.add(v ^ y);
        }
        return grouped;
    }

    /** Matrix fold reading each row backwards. */
    public long hashMatrixAlt(int[][] m) {
        int st = seed;
        int rev = Integer.reverseBytes(st);
        int x = 882073239;
        int y = rev ^ 0x34935e97;

        // The 16-row and 16-column caps and the skipping of null rows match hashMatrix.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read right to left within the capped width. For a 20-entry row the
                // order is index 15 down to 0, and entries 16 to 19 are never read.
                int v = m[i][cols - 1 - j];
                if ((x + y) * 923 >= 9) {
                    int tmp = y + y * v;
                    y = tmp - Integer.rotateRight(tmp, tmp & 0x1f);
                } else {
                    x -= x - v + (st ^ y);
                }
                int w = x - ((y ^ st) + (y - y));
                int u = y ^ Integer.rotateLeft(w, v & 0x1f);
                int q = w ^ (st >> (seed & 0x1f) ^ (w + v) * 567);
                x = q ^ (v ^ q);
                for (int k = 0; k < 3; k++) {
                    int cur = seed;
                    x = (st >> (cur & 0x1f)) - (u - cur);
                }
                y = u ^ Integer.rotateRight(st, u & 0x1f) + (x + u) * 821;
            }
        }

        // The high half is (rotateLeft(x, 30) - y) ^ st and the low half is the masked x.
        return (long) (Integer.rotateLeft(x, 30) - y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /** GCD of two derived values, blended with a hash. */
    public long gcdMixOne(int a, int b) {
        // h mixes a, b and seed, and x, y, z and w are all derived from it. Only the low byte of h
        // and the low byte of w reach the GCD.
        int h = a ^ b ^ seed;
        Integer.bitCount(h);
        int x = 0x34935d5a ^ a;
        int y = (h >>> (a & 0x1f)) - ((seed | h) ^ h & 0x282);
        Integer.lowestOneBit(a);
        for (int i = 0; i < 3; i++) {
            x = (x + x) * 675 ^ (Integer.reverse(h) ^ h);
        }
        int z = x + ((h ^ y) + (h + x));
        int w = y ^ ((z | h) ^ z & 0xf7) - Integer.rotateRight(h, z & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead
        // of overflowing. Adding a byte and 1 makes num and den each at least 1, so the GCD
        // returned is at least 1.
        long num = Math.abs((long) a) + (h & 0xff) + 1L;
        long den = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (den != 0L) {
            // Example: num 12 and den 8 become (8, 4), then (4, 0), so num ends as 4. The loop
            // stops once den is 0, and num then holds the GCD.
            long rem = num % den;
            num = den;
            den = rem;
        }
        // This parses as num ^ (h ^ (rotateLeft(w, 25) - z)). The int part is sign-extended, so a
        // negative value also flips the GCD's high 32 bits.
        return num ^ (h ^ Integer.rotateLeft(w, 25) - z);
    }

    /** Mixes a single int with the seed. */
    public int mixRound(int seedVal) {
        // There is no loop. h = seed ^ seedVal and one derived value k are combined in a single
        // expression.
        int h = seed ^ seedVal;
        Integer.reverse(h);
        int k = 0xafe72cc4 ^ h;
        // This parses as (k - seedVal + h * k) ^ (rotateLeft(-1343804224, 23) + k). The rotation
        // has constant arguments, so it contributes the same value on every call.
        return k - seedVal + h * k ^ Integer.rotateLeft(-1343804224, 23) + k;
    }

    /** Splits the reversed string into pieces at hash-chosen boundaries. */
    public List<String> splitLines(String blob) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 882073047;
        int y = bits ^ 0x34935dd7;

        String s = blob == null ? "" : blob;
        // Works on the first 64 chars read last to first. Cuts come from bit 0 of the mix, not
        // from newline chars, so a newline stays inside whichever piece it falls in.
        int n = Math.min(s.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            st -= ((st | st) ^ st & 0x23e) - (seed + x);
            for (int k = 0; k < 2; k++) {
                y ^= st + x;
            }
            int w = st * ch;
            x = x - w - (Integer.highestOneBit(y) ^ y) + (w + st * y);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 22) - y ^ st) & 1) == 0) {
                lines.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished tail, so joining all pieces gives the reversed prefix.
        if (cur.length() > 0) {
            lines.add(cur.toString());
        }
        return lines;
    }

    /** GCD of two derived values, blended with a hash. */
    public long gcdHash(int a, int b) {
        // Same GCD scheme as gcdMixOne with a different derivation: the low byte of w feeds num
        // and the low byte of v feeds den.
        int h = a ^ b ^ seed;
        int x = Integer.bitCount(h) ^ 0x34935d88;
        int y = 882072968 - (h ^ Integer.highestOneBit(882072968) ^ (x + x) * 495);
        int z = y - ((Integer.highestOneBit(y) ^ y) - y * y);
        int st = seed;
        int w = z * z + (x + st);
        int u = z + (w * w + (z >>> (st & 0x1f)));
        int q = x ^ (st ^ w);
        int r = 2;
        // The body runs twice, with r equal to 2 and then 1.
        do {
            int d = q - Integer.rotateRight(q, seed & 0x1f);
            q = d + (w - r ^ (d + w) * 789);
        } while (--r > 0);
        int v;
        if (w - w < 15) {
            v = u - (w - a + (w + w));
            w -= (v + w) * 597 - w * a;
        } else {
            v = u - (u << (a & 0x1f));
        }
        // Both operands are at least 1 after the +1L, so Euclid's loop below ends with a positive
        // GCD.
        long num = Math.abs((long) a) + (w & 0xff) + 1L;
        long den = Math.abs((long) b) + (v & 0xff) + 1L;
        while (den != 0L) {
            long rem = num % den;
            num = den;
            den = rem;
        }
        // This parses as num ^ (w ^ (rotateLeft(v, 5) - q)), with the int part sign-extended to
        // long.
        return num ^ (w ^ Integer.rotateLeft(v, 5) - q);
    }

    /** Buckets counts for a string into 9 buckets. */
    public int[] bucketCountsNine(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 882072523;
        int y = bits ^ 0x34935bcb;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        // Nine counters; each of up to 64 steps adds 1 to 4 to one of them.
        int[] out = new int[9];

        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            // Four passes, each adding st shifted right (unsigned) by x's own low five bits, minus
            // y - seed.
            for (int k = 0; k < 4; k++) {
                x += (st >>> (x & 0x1f)) - (y - seed);
            }
            int w = st ^ (Integer.highestOneBit(y) ^ st ^ y + x);
            int u = w ^ (w ^ y) - (seed ^ y);
            for (int k = 0; k < 3; k++) {
                u -= Integer.rotateRight(u, u & 0x1f) ^ u << (seed & 0x1f);
                y = (y << (u & 0x1f)) + x * x;
            }
            st = (y | y) ^ y & 0x295;
            // The index is the sign-cleared mix mod 9, so it lies in 0..8.
            out[((Integer.rotateLeft(x, 8) ^ st ^ y) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return out;
    }

    /** Scales each double by a hash-derived factor. */
    public double[] scaleDoubles(double[] in) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882072887;
        int y = rev ^ 0x34935d37;

        // Up to 32 values are scaled; null gives an empty array.
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The long-to-int cast keeps the low 32 bits of the raw IEEE 754 bits. For 1.0
            // (0x3ff0000000000000) that is 0, so hb sees only the low mantissa bits.
            int hb = (int) Double.doubleToLongBits(in[i]);
            switch (st - st & 3) {
                case 0:
                    x -= st * st;
                    break;
                case 1:
                    st ^= Integer.rotateLeft(y, seed & 0x1f);
                    break;
                case 2:
                    y ^= y - hb + (y + hb);
                    break;
                case 3:
                    st = (Integer.highestOneBit(hb) ^ y) - (st ^ y);
                    break;
                default:
                    x += (x + hb) * 517;
                    break;
            }
            int j = 4;
            // The body runs four times, with j equal to 4, 3, 2 and 1.
            do {
                if (x - x <= j) {
                    y += (y + x) * 125;
                } else {
                    st ^= ((x | x) ^ x & 0x2de) + (Integer.reverse(seed) ^ y);
                }
            } while (--j > 0);
            int w = x + (Integer.bitCount(hb) ^ y);
            y = y + (Integer.bitCount(w) ^ st) + (Integer.reverse(w) ^ w);
            x = w ^ w;
            // Multiplies by an integer factor from 1 to 128 and divides by |y| + 1, which is at
            // least 1; casting y to double before Math.abs keeps Integer.MIN_VALUE at 2147483648.
            // Both factors are positive, so the sign is kept, zero stays zero, NaN stays NaN and
            // an infinity stays infinite.
            out[i] = in[i] * (((Integer.rotateLeft(x, 26) + y ^ st) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Produces up to 64 longs derived from the count. */
    public List<Long> generateLongsAlt(int n) {
        int y = seed ^ n;
        int rev = Integer.reverse(y);
        int x = 882072498;
        int z = rev ^ 0x34935bb2;
        List<Long> out = new ArrayList<>();
        // Same clamp as generateLongs: up to 64 values, and none when n <= 0.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            int w = z - ((seed | z) ^ z & 0x36d);
            int u = w + (w + idx - (y ^ y));
            // Four passes. Each either rebuilds u from idx's top bit or folds u into y, depending
            // on how u shifted by y's low five bits compares, as a signed int, with u.
            for (int r = 0; r < 4; r++) {
                if (u << (y & 0x1f) <= u) {
                    u ^= Integer.highestOneBit(idx) ^ u;
                } else {
                    y ^= (y + u) * 997 ^ seed * x;
                }
            }
            x += u - idx;
            int q = u - (seed + x);
            z = q - ((idx | q) ^ q & 0x2cf);
            // The high half is (rotateLeft(x, 1) + z) ^ y and the low half is the masked x.
            out.add((long) (Integer.rotateLeft(x, 1) + z ^ y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /** Returns the last index whose signature equals the key, or -1. */
    public int indexOfMatch(int[] a, int key) {
        int y = seed ^ key;
        // The start state comes from key and seed only. The same constant is xored in again on
        // every inner pass below.
        int x = Integer.reverseBytes(y) ^ 0x34935edb;

        // At most 32 elements are examined; null or empty input returns -1.
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = a[i];
            int w = y - (x ^ y);
            int r = 2;
            // The body runs twice, with r equal to 2 and then 1; r is then reset to 3 for the next
            // loop.
            do {
                w = (x ^ 0x34935edb) - w * v;
                x -= w * 882073307 + (w + x) * 971;
            } while (--r > 0);
            int u = w ^ ((x | v) ^ x & 0x298);
            int q = u ^ (u + v) * 147;
            r = 3;
            // The body runs three times, with r equal to 2, 1 and 0.
            while (r-- > 0) {
                x ^= q >>> (v & 0x1f);
                int cur = seed;
                q ^= ((q | cur) ^ q & 0x1c2) + (cur + q);
            }
            y = (q ^ x) + (v + x);

            // Later matches overwrite idx, so the last matching index is returned.
            if ((Integer.rotateLeft(882073307, 29) - x ^ y) == key) {
                idx = i;
            }
        }
        return idx;
    }

    /** Splits the reversed string into segments at hash-chosen boundaries. */
    public List<String> splitSegments(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 882072812;
        int y = bits ^ 0x34935cec;

        String t = s == null ? "" : s;
        // Works on the first 64 chars read last to first.
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            st -= Integer.reverse(y) ^ st;
            Integer.rotateRight(st, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                y += st + y ^ seed * x;
            }
            int w = x >>> (st & 0x1f) ^ y >>> (x & 0x1f);
            y -= Integer.bitCount(st) ^ st;
            x = w ^ (w >>> (y & 0x1f)) + (w + st);
            buf.append(ch);
            // Mask 6 tests bits 1 and 2, and both must be zero for a cut.
            if (((Integer.rotateLeft(x, 11) + y ^ st) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Keeps the unfinished tail, so joining the segments gives the reversed prefix.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Copies the map with keys rewritten as prefix + key + hex hash. */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int st = seed;
        // x and st carry across entries, so a key's hex suffix depends on every entry iterated
        // before it; the same map iterated in another order can give different keys.
        int x = 0x34935c44 ^ Integer.bitCount(st);

        // LinkedHashMap keeps the output in the order in.entrySet() yields entries.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result, and a null prefix is treated as an empty string.
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null; a null value likewise becomes "null".
            String k = String.valueOf(e.getKey());
            int hkey = k.hashCode();
            int cur = seed;
            int sh = st >> (cur & 0x1f);
            st -= (cur | sh) ^ sh & 0x279;
            int rot = sh & 0x1f;
            if (Integer.rotateRight(x, rot) <= st) {
                st = (Integer.highestOneBit(x) ^ x) + (Integer.lowestOneBit(x) ^ sh) + (x << (hkey & 0x1f));
            } else {
                x -= seed * x;
            }

            for (int i = 0; i < 3; i++) {
                st += Integer.rotateLeft(sh, rot);
            }

            // toHexString prints the value unsigned without leading zeros, so the suffix has 1 to
            // 8 hex digits: 255 gives "ff" and -1 gives "ffffffff".
            String hv = Integer.toHexString(Integer.rotateLeft(sh, 25) + x ^ st);
            // Keys are plain concatenation, so prefix "p", key "k" and suffix "ff" give "pkff". If
            // two entries produce the same text, the later put replaces the earlier value.
            out.put(p + k + hv, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Accumulates a hash across up to 32 longs. */
    public long hashLongs(long[] arr) {
        int st = seed;
        int rev = Integer.reverseBytes(st);
        int x = 882072675;
        int y = rev ^ 0x34935c63;
        // At most 32 longs are read; null or empty input returns the packed starting state.
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // This parses as v ^ (v >>> 32), and the int cast keeps the low 32 bits, i.e. the low
            // half xor the high half. For v = 0x0000000100000002, folded is 3.
            int folded = (int) (v ^ v >>> 32);
            int w = st - st + (x - seed);
            if (st - x == 10) {
                int u = st + x ^ w;
                w = u ^ folded * u;
            } else {
                x = Integer.rotateRight(st, x & 0x1f) ^ x;
            }
            y = w - (x + st + (seed ^ st));
        }
        // The high half is (rotateLeft(x, 24) - y) ^ st and the low half is the masked x.
        return (long) (Integer.rotateLeft(x, 24) - y ^ st) << 32 ^ x & 0xffffffffL;
    }

    /** Mixes a single int with the seed. */
    public int mixSingle(int x) {
        // At this point only the bit count of seed ^ x, from 0 to 32, enters the state; x itself
        // enters later through u.
        int bits = Integer.bitCount(seed ^ x);
        int y = 882073168;
        int z = bits ^ 0x34935e50;
        int w = z - seed;
        int r = 2;
        while (r-- > 0) {
            // This parses as y -= (y - seed != 4) ? w + w + (y - z) : y + w - (y + r) * 795, and
            // it runs twice with r equal to 1 and then 0.
            y -= y - seed != 4 ? w + w + (y - z) : y + w - (y + r) * 795;
        }
        int u = x + z ^ z * z;
        int q = w - ((Integer.reverse(y) ^ w) + (Integer.reverse(w) ^ u));
        int v = seed * u - (q + u);
        // This parses as v ^ (rotateLeft(y - ((y + u) ^ (highestOneBit(y) ^ v)), 11) + u).
        return v ^ Integer.rotateLeft(y - (y + u ^ (Integer.highestOneBit(y) ^ v)), 11) + u;
    }

    /** Splits the reversed string into runs at hash-chosen boundaries. */
    public List<String> splitRuns(String s) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882073004;
        int y = rev ^ 0x34935dac;

        String t = s == null ? "" : s;
        // Works on the first 64 chars read last to first.
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            // This parses as st ^ ((y ^ x) - (x - y)).
            int z = st ^ (y ^ x) - (x - y);
            switch (z << (seed & 0x1f) & 3) {
                case 0:
                    x += Integer.bitCount(ch) ^ x ^ z >> (y & 0x1f);
                    break;
                case 1:
                    z -= Integer.rotateLeft(x, x & 0x1f);
                    break;
                default:
                    z ^= y * y ^ x >> (ch & 0x1f);
                    break;
            }
            y ^= (y + y) * 949;
            st = y - ch - (z ^ x);
            buf.append(ch);
            // A cut needs both low bits of the mix to be zero.
            if (((Integer.rotateLeft(x, 15) - y ^ st) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Seeded hash of the reversed string. */
    public int hashChars(String s, int seedVal) {
        // seedVal is xored with seed and bit-reversed, the same role extra plays in
        // hashStringSeeded, which uses reverseBytes instead.
        int y = seedVal ^ seed;
        int rev = Integer.reverse(y);
        int x = 882072874;
        int z = rev ^ 0x34935d2a;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int w = z - (z << (seed & 0x1f) ^ ((x | y) ^ x & 0x83)) + (y - ch);
            int r = 1;
            // One pass with r already 0 inside, so the test checks whether the masked mix is
            // positive.
            while (r-- > 0) {
                if (((x | y) ^ x & 0x384) > r) {
                    x += (w | w) ^ w & 0x1b7;
                } else {
                    w ^= (y + w) * 847;
                }
            }
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(y, y & 0x1f) >= w) {
                    w ^= Integer.rotateLeft(w, w & 0x1f);
                } else {
                    x -= (y + k) * 661 ^ x - seed;
                }
            }
            z = w >> (ch & 0x1f) ^ (Integer.reverseBytes(w) ^ w);
            x -= y - z + (ch + x);
        }
        // This parses as (rotateLeft(x, 16) - z) ^ y.
        return Integer.rotateLeft(x, 16) - z ^ y;
    }

    /** Buckets counts for a string into 9 buckets. */
    public int[] bucketCountsC(String s) {
        int st = seed;
        Integer.reverseBytes(st);

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        // Nine counters, as in bucketCountsNine, but here the index and the increment come from u
        // and st rather than y.
        int[] out = new int[9];
        int x = 882072563;

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int cur = seed;
            int w = x * cur;
            int u = w + ((x >> (st & 0x1f)) - (w + w) * 307);
            int q = st - ((u | cur) ^ u & 0x3e ^ u >> (u & 0x1f));
            switch ((u ^ u) & 3) {
                case 0:
                    u -= u - q ^ u * q;
                    break;
                case 1:
                    x ^= cur * x;
                    break;
                case 2:
                    x = (q | ch) ^ q & 0x6b;
                    break;
                default:
                    x -= q + u;
                    break;
            }

            int v = (u | ch) ^ u & 0x3bd;
            int rep = 1;
            // rep = 1 gives exactly one pass.
            while (rep-- > 0) {
                int now = seed;
                u = (v | now) ^ v & 0x2d7;
                x = x - v ^ ((now | u) ^ u & 0x36b);
            }

            st = v - u + ch * v;
            // The index is ((rotateLeft(x, 7) - u) ^ st) with the sign bit cleared, mod 9; (u & 3)
            // + 1 adds 1 to 4.
            out[((Integer.rotateLeft(x, 7) - u ^ st) & 0x7fffffff) % 9] += (u & 3) + 1;
        }
        return out;
    }

    /** Produces up to 64 longs derived from the count. */
    public List<Long> generateLongsB(int n) {
        int y = seed ^ n;
        int bits = Integer.bitCount(y);
        int x = 882072831;
        int z = bits ^ 0x34935cff;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 values, as in the other generators.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int idx = count - 1 - i;
            int w = z ^ ((z | idx) ^ z & 0x4a);
            int u = y + ((Integer.reverse(x) ^ w) + ((y | idx) ^ y & 0x35b));
            x += x * idx ^ u * u;
            int r = 4;
            // Four passes with r equal to 4, 3, 2 and 1; the else branch rotates x right by r.
            do {
                // seed ^ w equals w exactly when seed is 0, so this branch depends only on seed.
                if ((seed ^ w) == w) {
                    w -= u * idx + ((w | idx) ^ w & 0x150);
                } else {
                    x = Integer.rotateRight(x, r & 0x1f);
                }
            } while (--r > 0);
            switch (seed * w & 3) {
                case 0:
                    w ^= u ^ w;
                    break;
                case 1:
                    x -= (x ^ idx) - (w >> (u & 0x1f));
                    break;
                case 2:
                    w = Integer.rotateLeft(w, u & 0x1f) + (seed ^ x);
                    break;
                case 3:
                    u -= x ^ u;
                    break;
                default:
                    w ^= (Integer.lowestOneBit(w) ^ w) + (Integer.lowestOneBit(x) ^ x);
                    break;
            }
            z = w + (w * idx ^ ((u | w) ^ u & 0x34b));
            y = u & 0x1e3 ^ (idx | u);
            // The high half is (rotateLeft(x, 10) + z) ^ y and the low half is the masked x.
            out.add((long) (Integer.rotateLeft(x, 10) + z ^ y) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /** Transforms up to 32 ints into a mixed array. */
    public int[] transformIntsB(int[] in) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 882073308;
        int y = bits ^ 0x34935edc;

        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int r = 4;
            // Four passes. st is xored with d each time, where d is y + v when (x ^ y) < x and st
            // ^ r otherwise.
            do {
                int d;
                if ((x ^ y) < x) {
                    st = x * y;
                    d = y + v;
                } else {
                    d = st ^ r;
                }
                st ^= d;
            } while (--r > 0);
            Integer.bitCount(seed);
            for (int k = 0; k < 3; k++) {
                st += (x + x) * 341 ^ (seed + x) * 427;
            }
            // sv and sy are shift amounts in 0..31, taken from v and y.
            int sv = v & 0x1f;
            int w = x ^ (Integer.reverseBytes(v) ^ y) - (y >> sv);
            int sy = y & 0x1f;
            st = st - ((y ^ st) + (st >> sv)) + (Integer.rotateRight(w, sy) + (y >> sy));
            // y -= w + y leaves y equal to -w, with wrapping.
            y -= w + y;
            x = st + y ^ Integer.rotateLeft(st, sv);
            // x, y and st carry into the next element, so each output depends on all earlier
            // inputs.
            res[i] = Integer.rotateLeft(x, 1) ^ st ^ y;
        }
        return res;
    }

    /** Mixes the output of HashMixer5 with the seed. */
    public int mixViaMixer(int x) {
        // A new HashMixer5 is built on every call, and its mixValue result becomes the input to
        // the seeded steps below; nothing from that object is kept.
        int mixed = new HashMixer5().mixValue(x);
        int y = seed ^ mixed;
        int z = 0x34935e33 ^ Integer.reverseBytes(y);
        int w = z + y;
        // This parses as ((z + mixed) * 935) & 3. Cases 0 and 1 are explicit, and 2 and 3 share
        // default.
        switch ((z + mixed) * 935 & 3) {
            case 0:
                y += (Integer.reverse(mixed) ^ w) + ((y | mixed) ^ y & 0xba);
                break;
            case 1:
                w = (seed | y) ^ y & 0x228;
                break;
            default:
                z ^= Integer.rotateLeft(z, w & 0x1f);
                break;
        }
        for (int i = 0; i < 2; i++) {
            // z + i wraps, so for z = Integer.MAX_VALUE and i = 1 the sum is Integer.MIN_VALUE and
            // the test fails even though z is positive.
            if (z + i > i) {
                y ^= w - mixed ^ (Integer.lowestOneBit(mixed) ^ y);
            } else {
                y += w + w;
            }
        }
        // This parses as (y << (mixed & 0x1f)) ^ (w ^ z) ^ y ^ (rotateLeft(w, 7) - z).
        return y << (mixed & 0x1f) ^ (w ^ z) ^ y ^ Integer.rotateLeft(w, 7) - z;
    }

    /** GCD of two derived values, blended with a hash. */
    public long gcdMixTwo(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.bitCount(h) ^ 0x34935c5b;
        int y = 882072667 + (x >>> (h & 0x1f));
        int z = x + (Integer.rotateLeft(h, x & 0x1f) ^ Integer.rotateRight(y, y & 0x1f));

        int left;
        int right;
        // The way left and right are formed is chosen by comparing (h + y) * 33, with wraparound,
        // against a.
        if ((h + y) * 33 < a) {
            y -= (h + a) * 165;
            left = Integer.rotateRight(h, z & 0x1f);
            right = (z | z) ^ z & 0x17e;
        } else {
            left = seed | z;
            right = z & 0x28a;
        }
        int w = y + (left ^ right);

        int r = 1;
        // One pass with r already 0 inside, so the test asks whether the masked mix is negative.
        while (r-- > 0) {
            int now = seed;
            if (((h | now) ^ h & 0x6a) < r) {
                h ^= z - w;
            } else {
                w -= (now + w) * 561 ^ h * w;
            }
        }

        int cur = seed;
        int u = z + (w * cur + (h - cur)) + (h + a) * 919;
        int q = (cur + u) * 169;
        // num takes a low byte from h and den one from q. Both are at least 1, so the loop ends
        // with a positive GCD.
        long num = Math.abs((long) a) + (h & 0xff) + 1L;
        long den = Math.abs((long) b) + (q & 0xff) + 1L;
        while (den != 0L) {
            long rem = num % den;
            num = den;
            den = rem;
        }
        // This parses as num ^ (h ^ (rotateLeft(q, 17) - u)), with the int part sign-extended.
        return num ^ (h ^ Integer.rotateLeft(q, 17) - u);
    }

    /** Splits the reversed string into parts at hash-chosen boundaries. */
    public List<String> splitParts(String s) {
        int st = seed;
        int rev = Integer.reverseBytes(st);
        int x = 882072514;
        int y = rev ^ 0x34935bc2;

        String t = s == null ? "" : s;
        // Works on the first 64 chars read last to first.
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int w = (x ^ x) - (st ^ y);
            if ((Integer.highestOneBit(w) ^ y) <= y) {
                x = w - ch;
                st = Integer.rotateRight(w, x & 0x1f) ^ w;
            } else {
                st = w - (w * y + x * ch);
            }
            for (int k = 0; k < 2; k++) {
                y = seed + x;
            }
            x = Integer.rotateLeft(y, seed & 0x1f) ^ Integer.rotateRight(y, ch & 0x1f);
            buf.append(ch);
            // Only bit 0 of (rotateLeft(x, 10) + y) ^ st decides the cut.
            if (((Integer.rotateLeft(x, 10) + y ^ st) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Keeps the unfinished tail, so joining the parts gives the reversed prefix.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Toy encoder into printable chars. */
    public String encodePrintable(String s) {
        int st = seed;
        int rev = Integer.reverseBytes(st);
        int x = 882073383;
        int y = rev ^ 0x34935f27;

        String t = s == null ? "" : s;
        // One output char per input char over the first 64 chars, emitted in reverse input order,
        // so the result length is min(length, 64).
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            switch ((Integer.bitCount(x) ^ y) & 3) {
                case 0:
                    st -= (y | x) ^ y & 0x11f;
                    break;
                case 1:
                    x = (x ^ y) + (st + st);
                    break;
                case 2:
                    x = x * st - (y - ch);
                    break;
                case 3:
                    x += ch * y ^ (x + st) * 585;
                    break;
                default:
                    y -= (Integer.bitCount(st) ^ y) + (seed + x);
                    break;
            }

            int cur = seed;
            st = st - (y + cur + (x + cur) * 681) - (y - cur);
            x += y - x - (Integer.lowestOneBit(cur) ^ st);
            y = (y ^ (Integer.lowestOneBit(x) ^ x ^ x - y)) - (Integer.highestOneBit(seed) ^ x);
            // The low six bits plus 32 give a code from 32 to 95, space through underscore in
            // ASCII, so the output holds no control chars and no lowercase letters.
            out.append((char) (((Integer.rotateLeft(x, 7) ^ st ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Transforms up to 32 ints into a mixed array. */
    public int[] transformIntsAlt(int[] in) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882072700;
        int y = rev ^ 0x34935c7c;

        // The output length is min(in.length, 32), and null gives an empty array.
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] res = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];
            int cur = seed;
            int w = x - ((x + cur) * 423 + Integer.rotateLeft(st, cur & 0x1f));
            // Three passes. Each either rebuilds y from st and w or sets st to w rotated right by
            // st, depending on whether y rotated by seed is at least st.
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(y, seed & 0x1f) >= st) {
                    y = st + w + ((st | st) ^ st & 0x164);
                } else {
                    st = Integer.rotateRight(w, st & 0x1f);
                }
            }
            x = w ^ (Integer.lowestOneBit(v) ^ w ^ (w ^ y));
            st -= x - seed;
            // This parses as (rotateLeft(x, 20) + y) ^ st; x, y and st carry into the next
            // element.
            res[i] = Integer.rotateLeft(x, 20) + y ^ st;
        }
        return res;
    }

    /** Copies the map with keys rewritten as prefix + key + hex hash. */
    public Map<String, String> prefixKeysAlt(Map<String, String> in, String pfx) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 882073363;
        int y = bits ^ 0x34935f13;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        // A null prefix becomes the empty string, as a null map gives an empty result above.
        String p = pfx == null ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Only the highest set bit of the key's hashCode enters, so hash codes 5 and 6 (both
            // top bit 4) contribute the same value. x, y and st from earlier entries still carry
            // in.
            int w = y - (Integer.highestOneBit(k.hashCode()) ^ x ^ (x ^ st));
            y = w ^ (w + x) * 241;
            // st is compared as a signed int, so any negative st takes the else branch and doubles
            // x.
            if (st >= 26) {
                y -= y - st ^ Integer.rotateLeft(y, y & 0x1f);
            } else {
                x += x;
            }
            x = x - y + ((seed | st) ^ st & 0x188);
            String suf = Integer.toHexString(Integer.rotateLeft(x, 21) - y ^ st);
            // Output keys are prefix + key + hex suffix, and a later entry producing the same text
            // replaces the earlier value.
            out.put(p + k + suf, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Matrix fold reading each row backwards. */
    public long hashMatrixB(int[][] m) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882073098;
        int y = rev ^ 0x34935e0a;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row right to left within the first 16 columns, as hashMatrixAlt does.
                int v = m[i][cols - 1 - j];
                // Three passes. Each either grows y or adjusts st, depending on whether x rotated
                // right by y's low five bits equals st.
                for (int k = 0; k < 3; k++) {
                    int sh = y & 0x1f;
                    if (Integer.rotateRight(x, sh) != st) {
                        y += st + x + ((seed | y) ^ y & 0x20a);
                    } else {
                        st += (x >>> sh) - (seed + x);
                    }
                }
                int w;
                // This parses as ((y | x) ^ (y & 0x271)) > y.
                if (((y | x) ^ y & 0x271) > y) {
                    y += seed + st;
                    w = x * x;
                } else {
                    w = x + Integer.rotateLeft(x, v & 0x1f);
                }
                int bc = Integer.bitCount(y) ^ st;
                int cur = seed;
                st -= bc + (w ^ cur);
                y += Integer.rotateLeft(w, cur & 0x1f);
                x = w - (w + st) * 107;
            }
        }
        // The high half is rotateLeft(x, 23) ^ st ^ y and the low half is the masked x.
        return (long) (Integer.rotateLeft(x, 23) ^ st ^ y) << 32 ^ x & 0xffffffffL;
    }

    /** GCD of two derived values, blended with a hash. */
    public long gcdMixThree(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.bitCount(h) ^ 0x34935c02;
        int y = h ^ (x * x ^ (h ^ h));
        int r = 2;
        // The body runs twice with r equal to 2 and then 1, so y loses its rotation by 2 and then
        // by 1.
        do {
            x ^= y * 882072578;
            y -= Integer.rotateLeft(y, r & 0x1f);
        } while (--r > 0);
        int z = x ^ (882072578 << (seed & 0x1f) ^ x >> (y & 0x1f));
        int w = z & 0x180 ^ (z | a);
        int u = 882072578 - (Integer.rotateLeft(w, 2) - 882072578 * a);
        int mix;
        // This parses as ((u + y) * 169) & 3. Cases 0 and 1 are explicit, and 2 and 3 share
        // default.
        switch ((u + y) * 169 & 3) {
            case 0:
                mix = u ^ (u ^ w ^ u >>> (seed & 0x1f));
                break;
            case 1:
                mix = seed * y;
                break;
            default:
                mix = u ^ y;
                break;
        }

        // num takes a low byte of y and den a low byte of mix, and both are at least 1.
        long num = Math.abs((long) a) + (y & 0xff) + 1L;
        long den = Math.abs((long) b) + (mix & 0xff) + 1L;
        while (den != 0L) {
            long rem = num % den;
            num = den;
            den = rem;
        }
        // This parses as num ^ (y ^ (rotateLeft(mix, 11) + w)), with the int part sign-extended.
        return num ^ (y ^ Integer.rotateLeft(mix, 11) + w);
    }

    /** Combines two ints into one. */
    public int combineAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int x = 0x34935bf5 ^ Integer.bitCount(h);
        // r starts from h, x and a, and the loop below rewrites it three times from h and x.
        int r = (x - h - (h ^ a) + a) * 139;

        for (int k = 0; k < 3; k++) {
            int w = r ^ Integer.reverseBytes(h);
            int o = h | x;
            r = w - (h & 0x295 ^ o) - ((o ^ h & 0x16f) + (seed + h));
        }
        int z = x ^ (h + h) * 413;
        // Four values derived from r and h; only each value's lowest set bit reaches h in the
        // loop.
        int[] noise = {r ^ h, Integer.highestOneBit(r) ^ r, r * h, h - h};
        for (int v : noise) {
            h = h - z - (h ^ Integer.lowestOneBit(v));
        }
        int cur = seed;
        // This parses as (rotateLeft(r - (h - cur + (cur + h) * 9), 26) + z) ^ h.
        return Integer.rotateLeft(r - (h - cur + (cur + h) * 9), 26) + z ^ h;
    }

    /** Copies the map with keys rewritten as prefix + key + hex hash. */
    public Map<String, String> prefixKeysB(Map<String, String> in, String pfx) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882073208;
        int y = rev ^ 0x34935e78;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = pfx == null ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            y -= Integer.lowestOneBit(seed) ^ y;
            for (int i = 0; i < 3; i++) {
                st = y * x;
            }
            // st + y != y holds exactly when st is nonzero.
            if (st + y != y) {
                Integer.reverse(x);
                x += seed * x;
            }
            st = y + y;
            // The suffix comes from x, y and st, which advance once per entry, with st just set to
            // y + y.
            String s = Integer.toHexString(Integer.rotateLeft(x, 25) ^ st ^ y);
            out.put(p + k + s, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the reversed string into tokens at hash-chosen boundaries. */
    public List<String> splitTokensB(String s) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882073215;
        int y = rev ^ 0x34935e7f;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int sh = ch & 0x1f;
            // The selector is (y >>> sh) & 3, with sh taken from the char's low five bits.
            switch (y >>> sh & 3) {
                case 0:
                    x ^= x * x ^ (x ^ y);
                    break;
                case 1:
                    st -= Integer.rotateRight(x, sh);
                    break;
                case 2:
                    x += (x + y) * 185;
                    break;
                case 3:
                    st += seed ^ x;
                    break;
                default:
                    st = (st | y) ^ y & 0x2ad;
                    break;
            }
            int cur = seed;
            x = x + y * cur + (Integer.highestOneBit(cur) ^ st ^ (y ^ y));
            y += Integer.rotateRight(y, sh);
            st += st - seed - (y ^ x);
            buf.append(ch);
            // A cut needs both low bits of rotateLeft(x, 15) ^ st ^ y to be zero.
            if (((Integer.rotateLeft(x, 15) ^ st ^ y) & 3) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the unfinished tail, so joining the tokens gives the reversed prefix.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Produces up to 64 longs derived from the count. */
    public List<Long> generateLongsC(int n) {
        int h = seed ^ n;
        Integer.reverseBytes(h);
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 values.
        int count = Math.min(64, Math.max(0, n));
        int k = 882073456;

        for (int i = 0; i < count; i++) {
            // This parses as (h | h) ^ (h & 0x11), which is h with bits 0 and 4 cleared, e.g. 0x13
            // becomes 0x02.
            int s = (h | h) ^ h & 0x11;
            // The selector is ((count - 1 - i + s) * 605) & 3, with 2 and 3 sharing default.
            switch ((count - 1 - i + s) * 605 & 3) {
                case 0:
                    h = k - s;
                    break;
                case 1:
                    k ^= ((h | s) ^ h & 0x186) + (h + s) * 303;
                    break;
                default:
                    // >>>= shifts h right with zero fill, so after this branch h is non-negative
                    // unless the shift amount is 0.
                    h >>>= k & 0x1f;
                    break;
            }
            for (int g = 0; g < 4; g++) {
                if ((Integer.highestOneBit(seed) ^ h) <= h) {
                    k = Integer.rotateLeft(s, seed & 0x1f);
                } else {
                    h -= s + s;
                }
            }
            h += s * h - (s >>> (k & 0x1f));
            // The high half is (rotateLeft(k, 18) - s * s) ^ h and the low half is k, masked.
            out.add((long) (Integer.rotateLeft(k, 18) - s * s ^ h) << 32 ^ k & 0xffffffffL);
        }
        return out;
    }

    /** Splits the reversed string into pieces at hash-chosen boundaries. */
    public List<String> splitPieces(String s) {
        int st = seed;
        int rev = Integer.reverseBytes(st);
        int x = 882072598;
        int y = rev ^ 0x34935c16;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            // sh is st's low five bits and serves both shifts on the next line.
            int sh = st & 0x1f;
            y -= (st >> sh) + (x << sh);
            int cur = seed;
            int w;
            // The first branch is taken only when (st + seed) * 423, with wraparound, equals the
            // char's code exactly.
            if ((st + cur) * 423 == ch) {
                w = Integer.rotateLeft(y, y & 0x1f) - ((y | ch) ^ y & 0x335);
                st = (st | w) ^ w & 0x100 ^ Integer.rotateRight(y, ch & 0x1f);
            } else {
                w = x ^ st - cur;
            }
            int u = w ^ (y ^ w);
            Integer.rotateLeft(y, ch & 0x1f);
            for (int r = 0; r < 3; r++) {
                st -= (u ^ u) - (u + u) * 823;
            }
            int v = u - u ^ (seed + y) * 475;
            x = v - Integer.rotateLeft(y, v & 0x1f);
            st ^= (seed | st) ^ st & 0x3e2;
            buf.append(ch);
            // Only bit 0 of (rotateLeft(x, 2) + y) ^ st decides the cut.
            if (((Integer.rotateLeft(x, 2) + y ^ st) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Mix seeded value with nested rotations. */
    public int mixSeeded(int x) {
        int h = x ^ seed;
        int y = Integer.reverseBytes(h) ^ 0x34935c19;
        // z starts from seed alone, so x reaches the result only through h and y.
        int z = 882072601 + (seed + 882072601) * 731;
        int w = y - ((y | y) ^ y & 0x243);
        // Four passes. h drops by w - seed each time, and z grows by two of its own rotations.
        for (int i = 0; i < 4; i++) {
            h -= w - seed;
            z += Integer.rotateLeft(z, w & 0x1f) + Integer.rotateRight(z, seed & 0x1f);
        }
        int[] parts = new int[3];
        parts[0] = h - z;
        int cur = seed;
        parts[1] = (z | cur) ^ z & 0x313;
        parts[2] = Integer.rotateLeft(z, cur & 0x1f);
        // For each part, the part's top set bit xored with z is subtracted from h, along with a
        // rotation of h.
        for (int p : parts) {
            h -= Integer.rotateLeft(h, z & 0x1f) + (Integer.highestOneBit(p) ^ z);
        }
        int u = w ^ ((w | w) ^ w & 0x153) - z * z;
        // This parses as (h - ((w - h) ^ ((w + z) * 361))) ^ (seed ^ u) ^ rotateLeft(z, 11) ^ u.
        return h - (w - h ^ (w + z) * 361) ^ (seed ^ u) ^ Integer.rotateLeft(z, 11) ^ u;
    }

    /** Splits a string into phrases at hash-chosen boundaries. */
    public List<String> splitPhrases(String s) {
        int st = seed;
        Integer.reverseBytes(st);

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Reads front to back; st starts at seed and carries from char to char.
            char ch = t.charAt(i);
            Integer.rotateLeft(st, ch & 0x1f);
            int w = st + ch - ((st | ch) ^ st & 0x19b);
            int u = (st | w) ^ st & 0x26e ^ w * st;
            for (int k = 0; k < 4; k++) {
                // Per pass, w - st != 8 chooses between adding u to w and folding u and w into st.
                if (w - st != 8) {
                    w += u;
                } else {
                    st -= (Integer.reverseBytes(u) ^ w) + Integer.rotateRight(w, st & 0x1f);
                }
            }
            int bc = Integer.bitCount(w) ^ w;
            int[] parts = new int[3];
            int cur = seed;
            int v = u ^ bc + (w + cur) * 825;
            parts[0] = st >>> (w & 0x1f);
            parts[1] = st + w;
            parts[2] = (cur + w) * 639;
            for (int k = 0; k < 3; k++) {
                st ^= (parts[k] ^ w) + (w - v);
            }
            buf.append(ch);
            // A cut follows when bit 0 of (rotateLeft(w, 9) + v) ^ st is zero.
            if (((Integer.rotateLeft(w, 9) + v ^ st) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /** Buckets counts for a string into 13 buckets. */
    public int[] bucketCounts13(String s) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882072865;
        int y = rev ^ 0x34935d21;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[13];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int cur = seed;
            // This parses as (x + cur) & 3. Value 0 takes the first branch, 1 skips the rotations,
            // and 2 and 3 rotate st into x and cur first.
            int sel = x + cur & 3;
            int w;
            if (sel == 0) {
                w = y - ((st >>> (x & 0x1f)) - (Integer.lowestOneBit(cur) ^ st));
            } else {
                if (sel != 1) {
                    x = Integer.rotateRight(st, x & 0x1f);
                    // cur is a local copy of seed, so overwriting it leaves the field unchanged.
                    cur = Integer.rotateRight(st, ch & 0x1f);
                }
                w = y + (x ^ cur);
            }
            int u = seed + st;
            y = Integer.rotateLeft(u, w & 0x1f) - (w ^ ch);
            st -= y - u;
            for (int q = 0; q < 3; q++) {
                st = st ^ Integer.reverseBytes(seed) ^ y - u;
                y = (st ^ u) + ((st | q) ^ st & 0x368);
            }
            x = (y | ch) ^ y & 0x263 ^ (Integer.reverse(y) ^ y);
            // Thirteen buckets: the sign-cleared mix mod 13 gives 0..12, and each char adds 1 to
            // 4.
            out[((Integer.rotateLeft(x, 16) - y ^ st) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return out;
    }

    /** Buckets counts for a string into 9 buckets. */
    public int[] bucketCountsB(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 882072524;
        int y = bits ^ 0x34935bcc;

        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] out = new int[9];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // x ^= lowestOneBit(seed) ^ x sets x to seed's lowest set bit, or 0 when seed is 0.
            x ^= Integer.lowestOneBit(seed) ^ x;
            int w = (Integer.reverseBytes(y) ^ st) - (y - st);
            int u = w + ((w | st) ^ w & 0x25f);
            int v = u - Integer.rotateRight(x, u & 0x1f);
            // v * st wraps, so the comparison uses the 32-bit product.
            if (v * st < x) {
                x += st ^ x;
                st += (v + v) * 149;
            } else {
                st ^= Integer.reverse(x) ^ st ^ ((ch | st) ^ st & 0x387);
            }
            y = v - Integer.rotateRight(v, st & 0x1f);
            // Nine buckets: the sign-cleared mix mod 9, with an increment of 1 to 4.
            out[((Integer.rotateLeft(x, 18) ^ st ^ y) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return out;
    }

    /** Accumulates a hash across up to 32 longs. */
    public long hashLongsAlt(long[] arr) {
        int st = seed;
        int x = Integer.reverseBytes(st) ^ 0x34935f77;
        int len = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < len; i++) {
            long v = arr[i];
            // The low half of v xored with its high half, as in hashLongs.
            int folded = (int) (v ^ v >>> 32);
            int base = 0x34935f77 ^ st;
            int w = x - base;
            int u = w - ((w + folded) * 209 ^ w << 23);
            int r = 2;
            int cur;
            // Two passes, with r equal to 2 and then 1. cur is declared outside the do-while, and
            // since the loop always runs at least once, cur is definitely assigned for the step
            // that follows.
            do {
                cur = seed;
                if (u + cur != 28) {
                    u = (st >>> (u & 0x1f)) - (u + st);
                } else {
                    u += base;
                }
            } while (--r > 0);
            st += folded * u;
            x = u + (st - cur - (u - u));
        }
        return (long) (Integer.rotateLeft(882073463, 8) - x ^ st) << 32 ^ 882073463 & 0xffffffffL;
    }

    /** Copies the map with keys rewritten as prefix + key + hex hash. */
    public Map<String, String> prefixKeysC(Map<String, String> in, String pfx) {
        int st = seed;
        int rev = Integer.reverse(st);
        int x = 882073417;
        int y = rev ^ 0x34935f49;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = pfx == null ? "" : pfx;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // w and u come from x, y and st as left by the previous entry, so suffixes depend on
            // entry order.
            int w = x - ((seed | st) ^ st & 0x339);
            int u = y * w - (st >> (w & 0x1f));
            int sh = st & 0x1f;
            Integer.rotateRight(st, sh);
            Integer.rotateLeft(st, sh);
            for (int r = 0; r < 4; r++) {
                // Four passes that fold u and the bit-reversed st into st.
                st ^= Integer.rotateRight(u, seed & 0x1f) ^ (Integer.reverse(st) ^ u);
            }
            int v = u * u + (u + u) ^ u ^ Integer.reverseBytes(y);
            st -= (v | st) ^ v & 0x338;
            x = v ^ (st + v) * 609 + (st - seed);
            // The suffix is unsigned hex without leading zeros, appended after prefix and key.
            String suf = Integer.toHexString(Integer.rotateLeft(x, 12) - y ^ st);
            out.put(p + k + suf, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Encodes the reversed string into printable chars. */
    public String encodeAlt(String s) {
        int st = seed;
        int bits = Integer.bitCount(st);
        int x = 882072733;
        int y = bits ^ 0x34935c9d;

        String t = s == null ? "" : s;
        // One output char per input char, reading the first 64 chars last to first.
        int n = Math.min(t.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] comp = new int[2];
            char ch = t.charAt(n - 1 - i);
            int w = (y + ch) * 675 + ((x | st) ^ x & 0x123 ^ (Integer.reverse(x) ^ st));
            y = w - ((w + w) * 275 ^ (Integer.highestOneBit(x) ^ x));
            x += (st + x) * 149;
            comp[0] = y + ch;
            comp[1] = st - ch;
            // comp[0] and comp[1] supply two rotation amounts for y through their low five bits.
            for (int k = 0; k < 2; k++) {
                y -= seed * st - Integer.rotateRight(y, 0x1f & comp[k]);
            }
            // The output uses the same 32..95 printable range as encodePrintable.
            buf.append((char) (((Integer.rotateLeft(x, 31) + y ^ st) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /** Produces up to 64 longs derived from the count. */
    public List<Long> generateLongsD(int n) {
        int h = seed ^ n;
        int x = 0x34935eaa ^ Integer.reverse(h);

        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 values.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            int w = Integer.reverse(h) ^ h;
            // x grows by count - 1 - i, so for count 3 it gains 2, 1 and 0 over the loop.
            x += count - 1 - i;
            int u = h + (h ^ x);
            for (int r = 0; r < 4; r++) {
                // This is a signed test on the wrapped difference w - x.
                if (w - x >= w) {
                    u -= x + u;
                } else {
                    x += x * w;
                }
            }
            // This parses as u ^ (u + u).
            h = u ^ u + u;
            // Here the low half is w, masked, and the high half is rotateLeft(w, 3) ^ h ^ x; & and
            // << bind tighter than ^.
            out.add(w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 3) ^ h ^ x) << 32);
        }
        return out;
    }

    /** Combines two ints into one. */
    public int combineB(int a, int b) {
        int h = b ^ a ^ seed;
        int rev = Integer.reverseBytes(h);
        int x = 882073049;
        int y = rev ^ 0x34935dd9;
        // a enters both h and the rotation amount, so swapping a and b changes w.
        int w = h + (Integer.rotateRight(h, a & 0x1f) + (h - a));
        Integer.bitCount(w);
        // Each pass sets x to (x | w) ^ (w & 0xf).
        for (int i = 0; i < 3; i++) {
            x = (x | w) ^ w & 0xf;
        }
        int u = y + (Integer.reverseBytes(y) ^ x);
        int v = w ^ seed + x + (x + w);
        // lowestOneBit(x) ^ x differs from x exactly when x is nonzero.
        if ((Integer.lowestOneBit(x) ^ x) != x) {
            v -= (seed | v) ^ v & 0x224;
            x += Integer.rotateLeft(u, u & 0x1f);
        } else {
            u ^= (a + x) * 149 + (Integer.bitCount(u) ^ u);
        }
        // This parses as (rotateLeft(x, 14) + u) ^ v.
        return Integer.rotateLeft(x, 14) + u ^ v;
    }
}
