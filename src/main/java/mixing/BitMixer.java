package mixing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import scrambling.IntScrambler;

/**
 * Key/value hashing plus byte scrambling and string chunking.
 */
public final class BitMixer {
    public final long salt = 738887811L;
    /**
     * Every method reads this field and none here writes it, so each output depends only on the
     * arguments and acc. Methods copy acc into a local but also reread the field inside their
     * loops, so a change made during a call mixes old and new values.
     */
    public int acc = 569654;

    public String encodeText(String in) {
        int a = acc;
        int b = 738888560;
        int c = Integer.bitCount(a) ^ 0x2c0a8b70;
        if (in == null) {
            in = "";
        }
        // Only the first 64 characters are encoded. The output has at most 64 characters, and
        // inputs sharing a 64-character prefix encode the same.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int shift = ch & 0x1f;
            a = (c >>> (a - (c ^ ch) & 0x1f)) + Integer.rotateLeft(b, shift);
            c -= (b ^ ch) + Integer.rotateRight(c, shift);
            Integer.highestOneBit(acc);
            Integer.bitCount(a);
            Integer.rotateRight(a, acc & 0x1f);
            int j = 0;
            while (j < 2) {
                // Runs twice. Each pass multiplies c by 1 + 2^s modulo 2^32, where s = acc & 0x1f;
                // for the initial acc of 569654, s is 22.
                c += c << (acc & 0x1f);
                j++;
            }
            b = (a ^ a) + (a - ch);
            int out = (Integer.rotateLeft(b, 24) ^ a ^ c) & 0x3f;
            // out is 0..63, so output characters fall in 32..95: 0 becomes a space and 63 becomes
            // '_'.
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    public int[] mixInts(int[] in) {
        int a = acc;
        int b = 738887849;
        int c = Integer.bitCount(a) ^ 0x2c0a88a9;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        // Null gives an empty array. Otherwise there is one output per input value, capped at 32.
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = in[i];
            int t = (c ^ a) + (b - acc);
            int k = 3;
            int sum;
            // The body runs three times: k goes 3, 2, 1, and the loop exits when --k reaches 0.
            do {
                sum = t + v;
                // Java parses this as (b | t) ^ (b & 0xdf), because & binds tighter than ^, which
                // binds tighter than |. Every "x ^ y & mask" term in this class groups the same
                // way, and regrouping any of them changes the results.
                int d = b + (sum - ((b | t) ^ b & 0xdf));
                b = d + (Integer.bitCount(acc) ^ d ^ Integer.rotateRight(t, acc & 0x1f));
            } while (--k > 0);
            // Evaluated as b ^ ((a * v) - rotateRight(t, v & 0x1f)), since * and - bind tighter
            // than ^.
            int m = b ^ a * v - Integer.rotateRight(t, v & 0x1f);
            // >> is an arithmetic shift, so a negative t stays negative and can never equal 2.
            // Negative t therefore always takes the else branch.
            if ((t >> (a & 31)) == 2) {
                a >>= t & 0x1f;
                b = m ^ t >> (a & 0x1f);
            } else {
                b = (Integer.reverse(v) ^ t) + (m + t);
            }
            c = (t & 0x228 ^ (t | a)) + sum * 985;
            // Evaluated as (rotateLeft(b, 14) - c) ^ a.
            out[i] = (Integer.rotateLeft(b, 14) - c ^ a);
            i++;
        }
        return out;
    }

    public byte[] scrambleBytes(byte[] buf, int seed) {
        // The same seed with a different acc gives a different output stream.
        int x = seed ^ acc;
        int s = Integer.reverseBytes(x);
        int c = 738887923;
        int s2 = s ^ 0x2c0a88f3;
        // Null gives an empty array. At most 32 bytes are processed, so out.length is
        // min(buf.length, 32).
        int n = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // buf[i] is sign-extended, so bytes 0x80..0xFF enter the mix as -128..-1.
            int b = buf[i];
            int d = c - (x - s2 + (c + x) * 285);
            int t = s2 + ((Integer.bitCount(s2) ^ x) + Integer.rotateLeft(s2, acc & 0x1f));
            t ^= ((d ^ acc) > d ? (d + t) * 751 : acc ^ x);
            s2 = t - ((t - b) ^ (x * t));
            x -= (x ^ d) + (s2 + d);
            int j = 4;
            while (j > 0) {
                if ((x ^ j) >= d) {
                    d ^= (x | s2) ^ x & 0x96;
                } else {
                    d = (Integer.bitCount(j) ^ s2) - (d ^ d);
                }
                j--;
            }
            c = (d + s2) * 623;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 17) - s2 ^ x);
        }
        return out;
    }

    public String[] splitChunks(String s) {
        int a = acc;
        int b = 738888194;
        int c = Integer.reverse(a) ^ 0x2c0a8a02;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Walks the first n characters backwards. For a 70-character input, index 63 is read
            // first and index 0 last, and indexes 64..69 are never read.
            char ch = s.charAt(n - 1 - i);
            int t = c + ((a + c) * 175 + (c - c));
            int v;
            if (a + t > ch) {
                t ^= (a + a) * 423 ^ t >> (acc & 0x1f);
                v = b + t * b;
            } else {
                v = b - Integer.rotateLeft(a, t & 0x1f);
            }
            int j = 0;
            while (j < 4) {
                t -= t * v - (t >>> (v & 0x1f));
                j++;
            }
            a += v + ch ^ Integer.rotateRight(v, t & 0x1f);
            b = v + (v ^ a);
            c = t ^ t - b;
            // Appending before the split test means no part is ever empty. Because characters are
            // taken from the end, joining the parts gives the first n characters reversed: "abc"
            // yields pieces of "cba".
            cur.append((char) ch);
            // A split follows this character when bit 0 of the mixed value is clear.
            int m = ((Integer.rotateLeft(b, 24) - c) ^ a) & 1;
            if (m == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Characters after the last split form a final part. Empty or null input returns an empty
        // array, never an array holding one empty string.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long[] cumulativeLongs(int[] values) {
        int a = acc;
        int b = 738888267;
        int c = Integer.bitCount(a) ^ 0x2c0a8a4b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b ^ ((b | b) ^ b & 0x232);
            int k = t + c * t;
            int s = Integer.reverseBytes(a) ^ a;
            c = s ^ (Integer.lowestOneBit(k) ^ s);
            int m = a >> (k & 31);
            int d;
            if ((m >>> (c & 31)) <= v) {
                m = (m & 0x26e ^ (v | m)) - (a & 0x2f9 ^ (a | c));
                a = c | c;
                d = c & 0x389;
            } else {
                d = Integer.rotateLeft(m, v & 0x1f) - (acc + c);
            }
            a ^= d;
            b = m - ((m + m) * 767 ^ (m ^ c));
            // The cast to long must come before << 32, because an int shifted by 32 is shifted by
            // 0 and would fold both halves together. b & 0xFFFFFFFFL stops b's sign bit from
            // filling the upper half, so the upper 32 bits come from the rotated expression and
            // the lower 32 bits are exactly b. With sum ^=, out[i] is the XOR of every packed word
            // from 0 to i, and out[0] is the first word alone.
            sum ^= (((long) (Integer.rotateLeft(b, 14) + c ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    public String[] splitByMask(String s) {
        int a = acc;
        int b = 738887909;
        int c = Integer.reverseBytes(a) ^ 0x2c0a88e5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c + (a * acc - a * b);
            int v = ((t ^ ((t + acc) * 403 > t ? acc + t + ((t | ch) ^ t & 0x1fe)
                    : Integer.rotateRight(a, t & 0x1f) - (b - acc))) + a) * 615;
            a = v * a + (Integer.reverse(a) ^ v);
            c = v + Integer.rotateRight(v, acc & 0x1f);
            b = a * ch ^ c + ch;
            for (int j = 0; j < 3; j++) {
                b ^= ((c | a) ^ c & 0xd9) - (a ^ a);
                a -= b ^ j;
            }
            // Appended before the test, so parts are never empty and joining them rebuilds the
            // first n characters in order.
            cur.append((char) ch);
            // A split follows when bit 2 of the mixed value is clear.
            int m = ((Integer.rotateLeft(b, 29) ^ a) ^ (c)) & 4;
            if (m == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long hashMatrix(int[][] grid) {
        int a = acc;
        int b = 738887938;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8902;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without touching state. The column count is taken per row, so
            // jagged grids work.
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int i = 0; i < cols; i++) {
                // Reads each row from its last kept column back to column 0. Only the first 16
                // rows and 16 columns count.
                int v = grid[r][cols - 1 - i];
                int rot = Integer.rotateLeft(c, c & 0x1f);
                int t = c - (rot - (b - acc));
                b ^= (t | acc) ^ t & 0x27f;
                c = t ^ Integer.rotateRight(b, b & 0x1f) + t * b;
                if ((Integer.highestOneBit(c) ^ a) < 0) {
                    a = b * c ^ (v + c) * 615;
                } else {
                    c = c << (a & 0x1f) ^ ((a | b) ^ a & 0x381);
                }
            }
        }
        // The upper 32 bits come from the rotated expression and the lower 32 bits are b unsigned.
        // The long cast before << 32 keeps the halves apart.
        return (((long) (Integer.rotateLeft(b, 20) + c ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
    }

    public String encodeReverse(String s) {
        int a = acc;
        int b = 738888258;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8a42;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Encodes from the last kept character to the first, so the output is in reverse input
            // order.
            char ch = s.charAt(n - 1 - i);
            int shift = ch & 31;
            int t = Integer.rotateLeft(c, shift) ^ b - ch;
            int u = b - (Integer.reverseBytes(t) ^ t ^ ((t | b) ^ t & 0x76));
            c = t - (u + t) * 507;
            if ((Integer.reverseBytes(acc) ^ c) >= a) {
                b = u ^ ch * u + (Integer.reverseBytes(u) ^ u);
            } else {
                b = (c ^ u) - Integer.rotateRight(u, a & 0x1f);
            }
            a -= c >> shift;
            int j = 0;
            while (j < 3) {
                a ^= acc;
                j++;
            }
            // out is 0..63, so each output character is in 32..95.
            int out = ((Integer.rotateLeft(b, 2) + c ^ a) & 63);
            sb.append((char) (out + 32));
        }
        return sb.toString();
    }

    public byte[] scrambleBytesKeyed(byte[] buf, int seed) {
        int x = seed ^ acc;
        int s2 = 0x2c0a8c32 ^ Integer.reverseBytes(x);
        int n = (buf == null) ? 0 : Math.min(buf.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // This is the only place the input byte is read, and Integer.highestOneBit collapses
            // it. Any negative byte gives Integer.MIN_VALUE, 0 gives 0, and 1..127 give a power of
            // two from 1 to 64. So bytes with the same highest set bit, such as 4 through 7 or any
            // two negative bytes, produce identical output at that position.
            int b = Integer.highestOneBit(buf[i]) ^ x;
            int t = s2 & 0x1ee ^ (s2 | b) ^ b * x;
            int m = t ^ (acc + t) * 711;
            int j = 4;
            while (j > 0) {
                // Parsed as ((j - 1) ^ m) == 8.
                if ((j - 1 ^ m) == 8) {
                    b ^= (b | b) ^ b & 0x1dd;
                } else {
                    b += acc * b + (Integer.reverse(m) ^ m);
                }
                j--;
            }
            j = 0;
            while (j < 2) {
                b -= m * m ^ (Integer.reverse(x) ^ x);
                j++;
            }
            s2 = m - (Integer.lowestOneBit(m) ^ x ^ (x + b) * 179);
            x = (x + x) * 749 + ((x | b) ^ x & 0x93);
            out[i] = (byte) (Integer.rotateLeft(b, 31) - s2 ^ x);
        }
        return out;
    }

    public String[] splitWords(String s) {
        int a = acc;
        int b = 738888526;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8b4e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b - Integer.rotateRight(a, b & 0x1f);
            int u = a ^ (Integer.highestOneBit(ch) ^ t);
            for (int j = 4; j > 0; j--) {
                c ^= ((acc | u) ^ u & 0x170) < t ? (t | c) ^ t & 0x360 : Integer.reverseBytes(j);
            }
            int d = u - (c ^ c ^ (Integer.reverseBytes(ch) ^ t));
            int e;
            if ((d ^ d) > d) {
                d = d + d + ((t | ch) ^ t & 0x39c);
                e = t - acc;
            } else {
                e = c - t;
            }
            c += e;
            b = t + ((c >>> (t & 0x1f)) + t * acc);
            a = d - (c >>> (acc & 0x1f));
            cur.append((char) ch);
            // A split follows when bit 1 is clear.
            int turn = (Integer.rotateLeft(b, 21) + c ^ a) & 2;
            if (turn == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long[] diffLongs(int[] values) {
        int a = acc;
        int b = 738888047;
        int c = Integer.bitCount(a) ^ 0x2c0a896f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = a ^ ((b | a) ^ b & 8) - (c - c);
            b += b << (acc & 0x1f);
            a = c - b + (k + (k + k) ^ Integer.lowestOneBit(b)) * acc + (c - 1);
            int j = 4;
            while (j > 0) {
                if (a >>> (c & 0x1f) != c) {
                    b ^= (b + acc) * 527 - acc * b;
                } else {
                    a ^= c + c ^ ((acc | b) ^ b & 0x1f);
                }
                j--;
            }
            // With sum -=, out[i] is minus the wrapping total of packed words 0..i, taken modulo
            // 2^64.
            sum -= (((long) (Integer.rotateLeft(b, 24) - c ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = acc;
        int b = 738888692;
        int c = Integer.reverse(a) ^ 0x2c0a8bf4;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // LinkedHashMap returns buckets in the order each was first hit.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int j = 3;
            while (j > 0) {
                int t = c - a - (b ^ Integer.bitCount(v));
                b = t ^ t ^ ((a | c) ^ a & 0x9c) ^ t;
                j--;
            }
            b = b + ((Integer.lowestOneBit(a) ^ c) + b * v) - (c ^ c);
            a ^= c - a ^ (b + c) * 879;
            int h = (Integer.rotateLeft(b, 30) ^ a ^ c) & Integer.MAX_VALUE;
            // h has its sign bit cleared, so the remainder is 0..8 and at most nine keys appear.
            // Without the mask, a negative h would give a negative key.
            int bucket = h % 9;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            // Stores v ^ c using this element's c, so the list holds masked values, not the
            // inputs.
            group.add(v ^ c);
        }
        return groups;
    }

    public int[] histogramMod4(String s) {
        int a = acc;
        int b = 738888735;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8c1f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = b + (a + a) * 291;
            int shift = a & 0x1f;
            int u = c + (t >> shift ^ c + ch);
            int branch = (Integer.lowestOneBit(acc) ^ t) & 3;
            if (branch == 0) {
                u -= Integer.rotateLeft(a, acc & 0x1f) - Integer.rotateRight(u, ch & 0x1f);
            } else if (branch == 1) {
                t += (u >>> shift) + ((a | a) ^ a & 0x251);
            } else if (branch == 2) {
                a ^= t - acc;
            } else if (branch == 3) {
                t -= u * ch + ((ch | a) ^ a & 0x3b8);
            } else {
                a += a - t;
            }
            int d;
            if (((a | t) ^ a & 0x7f) <= u) {
                d = t ^ (t + a) * 773;
                u ^= Integer.highestOneBit(acc) ^ u;
            } else {
                d = t ^ ((acc | a) ^ a & 0x383) - (t >>> (a & 0x1f));
            }
            int shift2 = u & 0x1f;
            b = d - (d - a - (d << shift2));
            c = u << shift2;
            // Masking with Integer.MAX_VALUE keeps the index at 0..3; a negative left operand of %
            // would give a negative index and throw. Each character adds (c & 3) + 1, which is 1
            // to 4, so the totals are weights, not character counts. For n characters the four
            // totals sum to between n and 4n.
            buckets[((Integer.rotateLeft(b, 6) ^ a ^ c) & Integer.MAX_VALUE) % 4] += (c & 3) + 1;
        }
        return buckets;
    }

    public List<String> splitSegments(String s) {
        int a = acc;
        int b = 738888106;
        int c = Integer.bitCount(a) ^ 0x2c0a89aa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = Integer.rotateLeft(b, ch & 0x1f) ^ (b >> (a & 31));
            a = Integer.rotateRight(a, acc & 0x1f) ^ (Integer.reverse(t) ^ t);
            int k = c + a * c;
            b = t + (k ^ t);
            c = k - (b * a + ((b | k) ^ b & 0x314));
            Integer.rotateRight(c, a & 0x1f);
            Integer.reverse(c);
            int j = 0;
            while (j < 4) {
                c ^= Integer.bitCount(b) ^ b;
                j++;
            }
            cur.append((char) ch);
            // & 5 tests bits 0 and 2; a split needs both to be clear.
            int turn = ((Integer.rotateLeft(b, 29) - c ^ a) & 5);
            if (turn == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // splitSegments returns the list itself rather than an array. Empty or null input gives an
        // empty list.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    public Map<String, Integer> countTokens(String[] tokens) {
        int a = acc;
        Integer.bitCount(a);
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int b = 738888640;
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token hashes as 0 instead of throwing.
            int hc = (tok == null) ? 0 : tok.hashCode();
            int k = b - acc;
            int shift = hc & 0x1f;
            Integer.rotateRight(k, shift);
            Integer.lowestOneBit(acc);
            int j = 4;
            while (j > 0) {
                a = b - a + (k >>> (acc & 0x1f));
                j--;
            }
            b -= Integer.bitCount(k) ^ a;
            int t = k ^ k - a;
            // Parsed as (b >>> shift) & 3, so branch is 0..3 and the final else handles 3.
            int branch = b >>> shift & 3;
            if (branch == 0) {
                b ^= a + b;
            } else if (branch == 1) {
                a ^= (a | b) ^ a & 0x28b;
            } else if (branch == 2) {
                a += b + a - (Integer.lowestOneBit(t) ^ t);
            } else {
                b ^= a * b ^ (t ^ t);
            }
            // The key is the trimmed token followed by the low 5 bits of a mixed value in hex, one
            // or two characters ("0" to "1f"). A null token contributes an empty string. Different
            // tokens can share a key: "a" with suffix "11" and "a1" with suffix "1" both give
            // "a11", and their counts merge.
            String key = ((tokens[i] == null ? "" : tokens[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 18) - t ^ a) & 0x1f));
            // The first sighting stores 1 and later ones add 1. LinkedHashMap keeps keys in
            // first-seen order.
            Integer old = counts.get(key);
            int add = 1;
            if (old != null) {
                add = 1 + old.intValue();
            }
            counts.put(key, add);
        }
        return counts;
    }

    public int mixPair(int x, int y) {
        int v = y ^ x ^ acc;
        int rev = Integer.reverse(v);
        int b = 738888553;
        int c = rev ^ 0x2c0a8b69;
        for (int j = 0; j < 2; j++) {
            if (b * v != 16) {
                v ^= b + x;
            } else {
                b ^= c >>> (c & 0x1f);
            }
        }
        int rot = Integer.rotateRight(c, c & 0x1f);
        int twice = v + v;
        int t = rot + twice;
        int u = b ^ twice;
        // Parsed as (acc * v) & 3, so branch is 0..3.
        int branch = acc * v & 3;
        if (branch == 0) {
            u += (Integer.reverseBytes(u) ^ t) - (u + u) * 743;
        } else if (branch == 1) {
            t -= t + x ^ v * t;
        } else if (branch == 2) {
            u = u ^ v ^ Integer.rotateLeft(v, u & 0x1f);
        } else {
            u -= u - u;
        }
        return x ^ u ^ (v ^ Integer.rotateRight(t, u & 0x1f) - (v + x) * 715) ^ Integer.rotateLeft(u, 4) - t;
    }

    public long gcdMix(int x, int y) {
        int[] offs = new int[4];
        int mixed = x ^ y ^ acc;
        int tmpA = Integer.bitCount(mixed) ^ 0x2c0a8c04;
        offs[0] = 738888708 * x;
        offs[1] = tmpA + x;
        int base = 738888708 + mixed;
        offs[2] = base;
        offs[3] = base * 323;
        int i = 0;
        while (i < 4) {
            tmpA -= mixed >>> (offs[i] & 0x1f);
            i++;
        }
        int high = tmpA >>> 4;
        int t = mixed + (tmpA - tmpA - (tmpA >> (high & 0x1f)));
        if (((tmpA | high) ^ tmpA & 0x39) > high) {
            int u = Integer.rotateRight(t, tmpA & 0x1f) ^ (acc ^ t);
            tmpA = u + (t * x ^ Integer.rotateLeft(u, u & 0x1f));
        } else {
            t += high >> (acc & 0x1f) ^ t - acc;
        }
        int m = t + (t + tmpA) * 535;
        // Widening to long before Math.abs matters. For x = Integer.MIN_VALUE the int abs stays
        // negative, while the long abs is 2147483648. Adding the low byte of m plus 1 keeps g at 1
        // or more.
        long g = Math.abs((long) x) + (m & 0xff) + 1L;
        // s is also at least 1, so the first remainder never divides by zero.
        long s = Math.abs((long) y) + (high & 0xff) + 1L;
        // Euclid's algorithm: once s reaches 0, g holds the gcd of the two starting values, always
        // at least 1. Starting from 13 and 10, the pairs run (13,10), (10,3), (3,1), (1,0) and
        // give 1.
        while (s != 0) {
            long r = g % s;
            g = s;
            s = r;
        }
        return g ^ (m ^ Integer.rotateLeft(high, 22) - tmpA);
    }

    public int mixSingle(int x) {
        int v = acc ^ x;
        int rev = Integer.reverse(v);
        int b = 738888180;
        int c = rev ^ 0x2c0a89f4;
        int branch = (Integer.lowestOneBit(c) ^ v) & 3;
        if (branch == 0) {
            b = 0x2c0a89f4 ^ (acc * v ^ ((c | v) ^ c & 0x2b6));
        } else if (branch == 1) {
            b = 0x2c0a89f4 ^ ((acc ^ c) + (Integer.highestOneBit(c) ^ c));
        } else {
            c ^= (acc + 738888180) * 603 + (c ^ c);
        }
        int t = x + v ^ c + v;
        int u = t ^ v;
        int w = Integer.rotateLeft(t, acc & 0x1f) ^ u;
        return v + ((acc ^ b) + (v - w)) ^ Integer.rotateLeft(b, 16) + w;
    }

    public List<String> splitPieces(String s) {
        int a = acc;
        int b = 738888197;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8a05;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a + (Integer.lowestOneBit(c) ^ a ^ (b + ch) * 819);
            a = t ^ t - c;
            int u = b + (Integer.bitCount(a) ^ a ^ b - c);
            int shift = a & 0x1f;
            c ^= (c ^ ch) - Integer.rotateLeft(a, shift);
            b = u + ((a + acc) * 715 - (c + c) * 103);
            // Parsed as (a + acc) & 3.
            int branch = a + acc & 3;
            if (branch == 0) {
                b ^= (acc | c) ^ c & 0x5c;
            } else if (branch == 1) {
                a ^= (acc + c) * 167;
            } else if (branch == 2) {
                b >>= shift;
            } else if (branch == 3) {
                c += Integer.reverseBytes(c) ^ a;
            } else {
                c ^= b >> shift ^ b + ch;
            }
            cur.append((char) ch);
            // A split needs the low three bits all clear.
            int turn = (Integer.rotateLeft(b, 13) - c ^ a) & 7;
            if (turn == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int a = acc;
        int b = 738888393;
        int c = Integer.bitCount(a) ^ 0x2c0a8ac9;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets in ascending key order, 0 to 14.
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int[] offs = new int[3];
            int v = values[i];
            b += a ^ c;
            c ^= (Integer.reverse(b) ^ b) + (b ^ b);
            a += c - c;
            offs[0] = acc + a;
            offs[1] = Integer.lowestOneBit(a) ^ c;
            offs[2] = Integer.lowestOneBit(v) ^ c;
            for (int j = 0; j < 3; j++) {
                c = (c ^ b) + (a >> (offs[j] & 0x1f));
            }
            if (Integer.rotateLeft(c, acc & 0x1f) >= c) {
                c += (b + c) * 287;
            } else {
                b *= a;
            }
            int bucket = ((Integer.rotateLeft(b, 29) - c ^ a) & Integer.MAX_VALUE) % 15;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            // Stores v ^ c with the c computed for this element. Only XORing that same c again
            // would restore v.
            group.add(v ^ c);
        }
        return groups;
    }

    public String[] splitGroups(String s) {
        int a = acc;
        int b = 738888539;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8b5b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c - (acc ^ a);
            for (int j = 1; j > 0; j--) {
                b ^= (b ^ ch) - a * t;
                t -= Integer.bitCount(a) ^ t ^ (acc ^ t);
            }
            int u = t ^ ((t | b) ^ t & 0x3ae);
            c = u + ((u ^ acc) + (acc + u) * 281);
            cur.append((char) ch);
            // A split needs the low two bits both clear.
            int turn = (Integer.rotateLeft(b, 16) ^ a ^ c) & 3;
            if (turn == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public double[] scaleDoubles(double[] vals) {
        int a = acc;
        int b = 738888661;
        int c = Integer.bitCount(a) ^ 0x2c0a8bd5;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] outs = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            c += c;
            for (int j = 0; j < 2; j++) {
                c -= b ^ c;
            }
            b += b - c;
            a = a ^ Integer.rotateLeft(c, c & 0x1f) + (a + a) * 643 ^ b << (b & 0x1f);
            // The multiplier is 1 to 128 and the divisor |c| + 1 is at least 1, so there is no
            // division by zero. Casting c to double before Math.abs keeps Integer.MIN_VALUE
            // positive as 2147483648.0. For example, 3.0 with multiplier 2 and c = 5 gives 3.0 * 2
            // / 6 = 1.0. NaN and infinite inputs stay NaN or infinite under IEEE 754 arithmetic.
            outs[i] = vals[i] * (((Integer.rotateLeft(b, 1) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return outs;
    }

    public int mixWord(int x) {
        int v = acc ^ x;
        int c = Integer.bitCount(v) ^ 0x2c0a89e3;
        int j = 4;
        do {
            if ((v + j) * 479 == v) {
                c -= c << (x & 0x1f) ^ 0x2c0a8881;
            } else {
                v ^= 738888163 * v ^ acc + v;
            }
        } while (--j > 0);
        int t = c - (c * acc - ((c | 0x2c0a89e3) ^ c & 0xeb));
        int u = t ^ (v ^ t) - (738888163 + x);
        int w = v + (v - v ^ u - v);
        int z = u + ((w | acc) ^ w & 0x31);
        return Integer.rotateLeft(x + z - (z + w), 11) - z ^ w;
    }

    public int[] sortInts(int[] in, boolean desc) {
        int a = acc;
        int b = 738888524;
        int c = Integer.reverse(a) ^ 0x2c0a8b4c;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] w = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int branch = ((a | v) ^ a & 0x96) & 3;
            if (branch == 0) {
                b += c ^ b;
            } else if (branch == 1) {
                b = Integer.bitCount(v) ^ c;
            } else if (branch == 2) {
                a ^= ((c | a) ^ c & 0xcf) + (a ^ v);
            } else {
                c = a - a;
            }
            if (b * v == c) {
                int t = b - (acc * b + b * a);
                b = t - Integer.rotateRight(t, t & 0x1f);
            } else {
                c += acc + c;
            }
            a = Integer.highestOneBit(a + b * a) ^ b;
            c ^= (c + a) * 37;
            b += Integer.rotateLeft(b, v & 0x1f);
            w[i] = Integer.rotateLeft(b, 24) - c ^ a;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Selection sort, O(n^2), but n is at most 32. It sorts the mixed values in w, not the
            // inputs. When k == i, swapping w[i] with itself changes nothing.
            int k = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the earliest of equal values as k.
                if (desc ? w[j] > w[k] : w[j] < w[k]) {
                    k = j;
                }
            }
            int t = w[i];
            w[i] = w[k];
            w[k] = t;
        }
        return w;
    }

    public int[] transformInts(int[] nums) {
        int a = acc;
        Integer.reverse(a);
        // Null gives an empty array; at most 32 values are transformed.
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        int b = 738888438;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            Integer.rotateLeft(a, b & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            int t = ((a | b) ^ a & 0x3bd) + (a ^ a);
            b = b ^ (t << (acc & 0x1f)) + (b ^ a) ^ (a + t) * 709;
            out[i] = t ^ (Integer.rotateLeft(b, 28) ^ a);
        }
        return out;
    }

    public int hashStringSeeded(String s, int seed) {
        int ss = seed ^ acc;
        int c = Integer.reverse(ss) ^ 0x2c0a8b95;
        // A null string hashes the same as the empty string.
        if (s == null) {
            s = "";
        }
        // Characters from index 64 on do not affect the hash.
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            int m = ss + ((Integer.reverseBytes(ch) ^ ss) - (ss ^ 0x2c0a8b95));
            int k = Integer.rotateRight(m, 21);
            int shift = ch & 31;
            int g = c + (k + (738888597 << shift));
            int j = 1;
            while (j > 0) {
                if ((Integer.highestOneBit(acc) ^ g) != m) {
                    g = g + acc ^ 0x6bbf24b9;
                } else {
                    m -= Integer.rotateLeft(738888597, 21) - (m - m);
                }
                j--;
            }
            int branch = g & 3;
            if (branch == 0) {
                ss = (g | 0x2c0a8b95) ^ g & 0x4a;
            } else if (branch == 1) {
                ss = 0 - ((g | 0x2c0a8b95) ^ g & 0x76);
            } else if (branch == 2) {
                ss = 0;
            } else if (branch == 3) {
                ss = 738887957 - Integer.rotateRight(738888597, shift);
            } else {
                Integer.rotateRight(g, acc & 0x1f);
                ss = 0;
            }
            c = ss * ss + (Integer.highestOneBit(acc) ^ 0x2c0a8b95);
            i++;
        }
        return Integer.rotateLeft(738888597, 5) + c ^ ss;
    }

    public long foldLongs(long[] in) {
        int a = acc;
        int b = 738888454;
        int c = Integer.bitCount(a) ^ 0x2c0a8b06;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int i = 0;
        while (i < n) {
            // Reads from the last kept element to the first. Only the first 32 elements count.
            long v = in[n - 1 - i];
            // Folds 64 bits to 32 by XORing the halves; 0x0000000100000002L gives 3.
            int vh = (int) (v ^ (v >>> 32));
            int k = c ^ b - vh + c * a;
            int t = a ^ a;
            Integer.lowestOneBit(vh);
            int j = 0;
            while (j < 2) {
                a ^= Integer.reverse(a) ^ t;
                j++;
            }
            b = t ^ acc * t + (a + k) * 403;
            j = 0;
            while (j < 3) {
                k ^= b - vh ^ k - vh;
                a += b << (j & 0x1f);
                j++;
            }
            c = k >> (b & 0x1f);
            i++;
        }
        return (((long) (Integer.rotateLeft(b, 9) + (c) ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
    }

    public Map<Integer, List<Integer>> bucketIndexMap(int[] in) {
        int a = acc;
        int b = 738887929;
        int c = Integer.bitCount(a) ^ 0x2c0a88f9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            b += c * a - b * v;
            c ^= a * v + (c ^ b);
            int j = 4;
            while (j > 0) {
                int d = c - c;
                b ^= d & 0x34d ^ (d | j);
                j--;
            }
            int t = (b + c) * 317 + (acc + c);
            a = t + ((b + t) * 857 + ((b | c) ^ b & 0x2c8));
            int h = (Integer.rotateLeft(b, 22) ^ a ^ c) & Integer.MAX_VALUE;
            // Remainder of a non-negative h, so keys are 0..10, in first-hit order.
            int bucket = h % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(v ^ c);
        }
        return buckets;
    }

    public String[] splitByParity(String s) {
        int a = acc;
        int b = 738888119;
        int c = Integer.reverseBytes(a) ^ 0x2c0a89b7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = c - (Integer.reverseBytes(c) ^ a ^ (Integer.bitCount(acc) ^ b)) - ((a | ch) ^ a & 0x40);
            int u = t - (t + t) * 47;
            if ((u + u) * 691 > b) {
                u += a << (b & 0x1f);
                b = b & 0x2ac ^ (acc | b) ^ (Integer.reverseBytes(u) ^ a);
            } else {
                b = b & 0xa ^ (b | ch);
            }
            c = Integer.rotateRight(u, b & 0x1f);
            int m = (a ^ ch) & 3;
            if (m == 0) {
                c -= a + c ^ (acc ^ c);
            } else if (m == 1) {
                a ^= Integer.rotateLeft(b, acc & 0x1f) + Integer.rotateLeft(c, c & 0x1f);
            } else {
                c -= c * a - Integer.rotateLeft(b, ch & 0x1f);
            }
            cur.append((char) ch);
            // A split follows when bit 1 is clear. Characters are read from the end, so joined
            // parts give the kept prefix reversed.
            int turn = ((Integer.rotateLeft(b, 16) + c ^ a) & 2);
            if (turn == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int[] histogramNine(String s) {
        int a = acc;
        int b = 738888154;
        int c = Integer.reverse(a) ^ 0x2c0a89da;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a - (Integer.bitCount(b) ^ b);
            Integer.rotateLeft(b, ch & 0x1f);
            int j = 0;
            while (j < 4) {
                t -= acc + c + t * t;
                j++;
            }
            a = t + t * c;
            c ^= (ch + c) * 753;
            for (j = 0; j < 2; j++) {
                if (b * c >= 13) {
                    c = acc + b - (c ^ a);
                } else {
                    b -= (b + b) * 45;
                }
            }
            b += (a >> (a & 0x1f)) + (a - b);
            int out = ((Integer.rotateLeft(b, 22) ^ a) ^ c) & Integer.MAX_VALUE;
            // out is non-negative before %, so it lands in 0..8 and indexes the nine buckets.
            out %= 9;
            buckets[out] += ((c & 3) + 1);
        }
        return buckets;
    }

    public int[] histogramTwelve(String s) {
        int a = acc;
        int b = 738888282;
        int c = Integer.bitCount(a) ^ 0x2c0a8a5a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b - (b * c - Integer.rotateRight(b, c & 0x1f));
            int branch = (Integer.reverseBytes(a) ^ t) & 3;
            if (branch == 0) {
                a += Integer.rotateRight(t, t & 0x1f) ^ (t ^ t);
            } else if (branch == 1) {
                a = a * ch + (c + t) * 963;
            } else if (branch == 2) {
                a += t - a + (Integer.reverseBytes(t) ^ t);
            } else if (branch == 3) {
                t ^= a >> (acc & 0x1f);
            } else {
                t += a - t ^ (t ^ c);
            }
            a = (a + t) * 171;
            int u = ch * a;
            c += u ^ t * acc;
            int d = t + acc - a * a;
            b = (d + d) * 651;
            int j = 2;
            while (j > 0) {
                if (b - b < b) {
                    c -= a;
                } else {
                    a -= Integer.rotateRight(b, acc & 0x1f);
                }
                j--;
            }
            // The index is 0..11. Characters are read from the end, though the totals do not
            // record order.
            int out = ((Integer.rotateLeft(b, 13) ^ a ^ c) & Integer.MAX_VALUE) % 12;
            buckets[out] += ((c & 3) + 1);
        }
        return buckets;
    }

    public int mixTwo(int x, int y) {
        int z = x ^ y ^ acc;
        int c = Integer.bitCount(z) ^ 0x2c0a8bce;
        int b = 738888654 + (z - acc + (c >>> (acc & 0x1f)));
        int t = z ^ (Integer.reverse(acc) ^ b);
        return t ^ Integer.rotateLeft(b + (t >>> (t & 0x1f)), 31) ^ (c ^ (c + b) * 453);
    }

    public long hashMatrixSeeded(int[][] vals) {
        int a = acc;
        int b = 738888232;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8a28;
        int rows = (vals == null) ? 0 : Math.min(vals.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = vals[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int cidx = 0; cidx < cols; cidx++) {
                // Like hashMatrix, each row is read from its last kept column backwards, capped at
                // 16 by 16.
                int v = vals[r][cols - 1 - cidx];
                c -= b * b - a * v;
                int j = 2;
                while (j > 0) {
                    int probe = (b | j - 1) ^ b & 0x152;
                    if (probe != c) {
                        b += c ^ a;
                    } else {
                        c ^= Integer.rotateLeft(a, acc & 0x1f);
                    }
                    j--;
                }
                a ^= b - c;
                for (j = 0; j < 4; j++) {
                    b = (b + v) * 967 ^ c + b;
                    a -= c + c + (a + j);
                }
                b = Integer.rotateRight(b, b & 0x1f);
            }
        }
        return (((long) (Integer.rotateLeft(b, 25) - c ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
    }

    public int hashStringMix(String s, int seed) {
        int ss = seed ^ acc;
        int c = Integer.reverseBytes(ss) ^ 0x2c0a88f8;
        if (s == null) {
            s = "";
        }
        // Only the first 64 characters count, and they are consumed from the last one backwards.
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(n - 1 - i);
            int x = ss - ((acc | 0x2c0a88f8) ^ 8);
            c = (c + ch) * 637;
            int n2 = Integer.rotateRight(738887928, x & 0x1f) & 3;
            if (n2 == 0) {
                x -= x - 738887928 + ((acc | c) ^ c & 0x94);
            } else if (n2 == 1) {
                x -= 738887928 - acc;
            } else if (n2 == 2) {
                c = 738887928 + x;
            } else if (n2 == 3) {
                x -= ((c | 0x2c0a88f8) ^ c & 0x346) - (acc + 738887928) * 331;
            } else {
                x += (x + c) * 693 + (acc + 738887928);
            }
            int u = x + (Integer.rotateLeft(c, acc & 0x1f) ^ (Integer.lowestOneBit(ch) ^ x));
            ss = u + (((ch | u) ^ u & 0x116) + (738887928 + c));
            i++;
        }
        return Integer.rotateLeft(738887928, 7) - c ^ ss;
    }

    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = acc;
        int b = 738888665;
        int c = Integer.bitCount(a) ^ 0x2c0a8bd9;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map. The input map is only read, never modified.
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Each tag depends on state left by earlier entries. The same key gets a different tag if
        // the input map iterates in another order.
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so entries with nulls
            // are kept, not dropped.
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            int h = k.hashCode();
            c = a - c;
            b -= (a << (a & 0x1f)) - (h + b) * 133;
            a = a & 0x1cc ^ (a | c);
            if (((a | c) ^ a & 0x1cc) < b) {
                b ^= b + a;
            } else {
                a += (Integer.reverse(1) ^ a) + Integer.rotateLeft(a, acc & 0x1f);
            }
            int i = 0;
            while (i < 3) {
                c ^= a - a;
                a ^= Integer.reverse(i) ^ c;
                i++;
            }
            int tag = Integer.rotateLeft(b, 11) + c ^ a;
            // toHexString prints the tag unsigned, 1 to 8 hex digits. If two entries build the
            // same string, the later value replaces the earlier one and the key keeps its first
            // position.
            out.put(prefix + k + Integer.toHexString(tag), v);
        }
        return out;
    }

    public long[] cumulativeLongsAlt(int[] values) {
        int a = acc;
        int b = 738888070;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8986;
        int o = (values == null) ? 0 : Math.min(values.length, 32);
        long[] outs = new long[o];
        long sum = 0L;
        for (int t = 0; t < o; t++) {
            int v = values[t];
            a ^= (c ^ b) + (c + b) * 809;
            int u = Integer.reverse(v) ^ a ^ a + v + (a >>> (b & 0x1f));
            b = u ^ (c >>> (acc & 0x1f)) + a * acc;
            // Parsed as (v * b) & 3.
            int it = v * b & 3;
            if (it == 0) {
                c += a ^ a;
            } else if (it == 1) {
                b = c - c - (a - b);
            } else if (it == 2) {
                c -= b * b;
            } else {
                a -= (a >> (a & 0x1f)) + (acc + a);
            }
            // out[i] is the wrapping sum of packed words 0..i, modulo 2^64.
            sum += (((long) (Integer.rotateLeft(b, 13) ^ a ^ c)) << 32) ^ (b & 0xFFFFFFFFL);
            outs[t] = sum;
        }
        return outs;
    }

    public int combine(int x, int y) {
        int v = y ^ x ^ acc;
        int c = Integer.reverseBytes(v) ^ 0x2c0a88e8;
        int t = v - acc;
        // Runs twice, for k = 1 then k = 0, so c >>> k shifts by 1 and then by 0.
        for (int k = 1; k >= 0; k--) {
            int u = t ^ (Integer.reverseBytes(c) ^ 0x2c0a88e8) - (Integer.bitCount(acc) ^ c);
            t = u ^ (c >>> (k & 0x1f) ^ (acc + u) * 247);
        }
        int prod = acc * t;
        int w = 0x2c0a88e8 ^ Integer.reverseBytes(738887912) ^ prod;
        for (int j = 0; j < 3; j++) {
            if (w + j == j) {
                t -= Integer.rotateLeft(w, acc & 0x1f) ^ (w + w) * 585;
            } else {
                t ^= ((t | j) ^ t & 0x112) + (w ^ t);
            }
        }
        int m = (c >>> (x & 0x1f)) + (c ^ acc);
        return t ^ ((t | t) ^ t & 0x2b5) + (x ^ t) ^ Integer.rotateLeft(m, 3) + (m + x + (acc + m) * 115);
    }

    public List<Long> longList(int n) {
        // n also seeds the state, so the first values of longList(3) need not match those of
        // longList(4).
        int xx = acc ^ n;
        int out = 0x2c0a8b43 ^ Integer.reverseBytes(xx);
        List<Long> list = new ArrayList<Long>();
        // n is clamped to 0..64: negative n gives an empty list, and n above 64 gives 64 values.
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            int[] offs = new int[4];
            // idx counts down from cnt - 1 to 0 as i counts up.
            int idx = cnt - 1 - i;
            int m = out & 0x20c ^ (out | out);
            int p = m * xx;
            out = m + ((p ^ idx) + (Integer.lowestOneBit(p) ^ p));
            int k = xx ^ out - out;
            offs[0] = p * k;
            offs[1] = out - k;
            offs[2] = out ^ p;
            offs[3] = Integer.highestOneBit(p) ^ out;
            for (int j = 0; j < 4; j++) {
                out -= offs[j] * p;
            }
            int r = 0;
            while (r < 2) {
                p = Integer.rotateLeft(out, k + idx & 31);
                r++;
            }
            int dbl = k + k;
            xx = k - (dbl * 179 - dbl);
            // Lower 32 bits are p unsigned; upper 32 bits come from the rotated expression.
            long v = (p & 0xFFFFFFFFL) ^ (((long) (Integer.rotateLeft(p, 19) + out ^ xx)) << 32);
            list.add(Long.valueOf(v));
        }
        return list;
    }

    public int[] transformIntsAlt(int[] in) {
        int a = acc;
        int b = 738888650;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8bca;
        // Output length is min(in.length, 32), or 0 for null.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int t = a ^ c * v;
            int j = 4;
            while (j > 0) {
                c = c + b + (acc ^ c);
                t += c ^ b ^ (Integer.reverse(c) ^ t);
                j--;
            }
            a = t - (t + c);
            int branch = Integer.rotateLeft(c, acc & 0x1f) & 3;
            if (branch == 0) {
                a -= v + b;
            } else if (branch == 1) {
                a += a - c;
            } else if (branch == 2) {
                a ^= (b + a) * 111 - ((acc | b) ^ b & 0x282);
            } else {
                b ^= (b >> (acc & 0x1f)) + ((b | b) ^ b & 0x2ab);
            }
            c += a - b - (c + a) * 421;
            out[i] = Integer.rotateLeft(b, 20) + c ^ a;
        }
        return out;
    }

    public int[] sortIntsAlt(int[] in, boolean desc) {
        int a = acc;
        int b = 738887984;
        int c = Integer.bitCount(a) ^ 0x2c0a8930;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] w = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            a ^= ((b | v) ^ b & 0x1af) + (c + a);
            for (int j = 0; j < 3; j++) {
                int t = a + ((a | b) ^ a & 0x189);
                a = (t & 0x3aa ^ (t | acc)) - (Integer.lowestOneBit(acc) ^ c);
            }
            c = a + a;
            b = (b + c) * 775;
            int branch = Integer.rotateRight(b, v & 0x1f) & 3;
            if (branch == 0) {
                c ^= (acc | a) ^ a & 0x3ad;
            } else if (branch == 1) {
                c = (b + a) * 817;
            } else {
                b = b & 0x59 ^ (b | c) ^ (a ^ a);
            }
            w[i] = Integer.rotateLeft(b, 28) ^ a ^ c;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortInts, over the mixed values, with n capped at 32.
            int k = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? w[j] > w[k] : w[j] < w[k]) {
                    k = j;
                }
            }
            int t = w[i];
            w[i] = w[k];
            w[k] = t;
        }
        return w;
    }

    public long gcdMixAlt(int x, int y) {
        int v = x ^ y ^ acc;
        int b = 738887833;
        int c = Integer.bitCount(v) ^ 0x2c0a8899 ^ (738887833 + v) * 963;
        for (int j = 0; j < 4; j++) {
            if (b >> (v & 0x1f) >= j) {
                b *= v;
            } else {
                v -= Integer.highestOneBit(v) ^ c;
            }
        }
        int t = c - ((v ^ c) - v * b);
        int u = t ^ b * b + v * t;
        int w = u - (u + x);
        for (int j = 0; j < 2; j++) {
            v = w - w;
            w ^= v >>> (v & 0x1f);
        }
        int d = v - (acc ^ b);
        // As in gcdMix, widening before Math.abs keeps Integer.MIN_VALUE positive, and the + 1
        // keeps both starting values at 1 or more, so the loop below ends with g >= 1.
        long g = Math.abs((long) x) + (d & 0xff) + 1L;
        long s = Math.abs((long) y) + (b & 0xff) + 1L;
        while (s != 0) {
            long r = g % s;
            g = s;
            s = r;
        }
        return g ^ (d ^ Integer.rotateLeft(b, 21) + w);
    }

    public int[] histogramTwelveAlt(String s) {
        int a = acc;
        int b = 738888639;
        int c = Integer.reverse(a) ^ 0x2c0a8bbf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a ^= (c ^ ch) + (b >> (acc & 0x1f));
            if ((Integer.bitCount(ch) ^ c) > c) {
                a = (a + b) * 599 + ((a | acc) ^ a & 0x3e);
                b = a - acc - (c - ch);
            } else {
                b += (ch + b) * 955 ^ (Integer.reverseBytes(a) ^ b);
            }
            int t = c - (b + a) * 73;
            if (t >>> (acc & 0x1f) >= b) {
                a += (t >> (t & 0x1f)) - (t >>> (b & 0x1f));
            } else {
                t ^= b;
            }
            c = t + (b + b - (acc + t) * 73);
            // The index is 0..11, and each character adds 1 to 4.
            buckets[((Integer.rotateLeft(b, 1) ^ a ^ c) & Integer.MAX_VALUE) % 12] += (c & 3) + 1;
        }
        return buckets;
    }

    public int[] histogramSixteen(String s) {
        int a = acc;
        int b = 738888261;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8a45;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            // Parsed as (a & 0x100) ^ (ch | a).
            int t = a & 0x100 ^ (s.charAt(n - 1 - i) | a);
            if (b - b > t) {
                t ^= (c + b) * 277;
            } else {
                b += Integer.rotateRight(t, t & 0x1f);
            }
            int u = c + ((c | b) ^ c & 0x2f7);
            c = (t ^ u) + (u ^ Integer.highestOneBit(t)) - ((t >> (b & 0x1f)) + (t ^ b));
            a = t + (t - b);
            Integer.rotateRight(c, a & 0x1f);
            for (int j = 0; j < 4; j++) {
                a = c - a;
            }
            // The index is 0..15, and each character adds 1 to 4.
            buckets[((Integer.rotateLeft(b, 30) + c ^ a) & Integer.MAX_VALUE) % 16] += (c & 3) + 1;
        }
        return buckets;
    }

    public int runMixerDemo(int x) {
        // A new IntScrambler is built on every call, and its result m is what gets mixed with acc.
        int m = new IntScrambler().scramble(x);
        int v = acc ^ m;
        int b = v ^ (v >> ((0x2c0a89a4 ^ Integer.reverseBytes(v)) & 0x1f) ^ 0x58151348);
        int c = b ^ b ^ b + acc;
        int t = b * c ^ b + m;
        int d = t + (t >> (acc & 0x1f));
        // Parsed as (b + acc) & 3, so branch is 0..3.
        int branch = b + acc & 3;
        if (branch == 0) {
            d ^= (d + c) * 301 - (acc + b) * 609;
        } else if (branch == 1) {
            int low = Integer.lowestOneBit(m) ^ c;
            b -= Integer.rotateLeft(d, m & 0x1f) ^ low;
        } else if (branch == 2) {
            d += (d + c) * 991 + (b + d) * 975;
        } else if (branch == 3) {
            d ^= (d | b) ^ d & 0x1e5;
        } else {
            c ^= m ^ b;
        }
        // Runs once, with k = 0.
        for (int k = 0; k >= 0; k--) {
            if (((b | k) ^ b & 0x327) == k) {
                c += Integer.rotateLeft(d, acc & 0x1f);
            } else {
                int shift = k & 0x1f;
                c -= Integer.rotateRight(b, shift) + Integer.rotateRight(c, shift);
            }
        }
        return Integer.rotateLeft(d, 18) + c ^ b;
    }

    public String encodeAscii(String s) {
        int a = acc;
        Integer.reverseBytes(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int b = 738888741;
        for (int i = 0; i < n; i++) {
            int rot = Integer.rotateRight(b, s.charAt(i) & 0x1f);
            int t = rot ^ (b ^ acc);
            int u = a + b * t;
            int k = t ^ ((acc | b) ^ b & 0xa);
            int j = 3;
            // The do-while runs three times, for j = 3, 2, 1.
            do {
                b = b - k - (Integer.bitCount(k) ^ k);
                k ^= Integer.rotateRight(b, k & 0x1f);
            } while (--j > 0);
            a = u + ((b | b) ^ b & 0x225 ^ Integer.rotateLeft(u, b & 0x1f));
            int low = (k ^ (Integer.rotateLeft(b, 6) ^ a)) & 0x3f;
            // low is 0..63, so output characters are in 32..95, one per input character up to 64.
            sb.append((char) (32 + low));
        }
        return sb.toString();
    }

    public long hashMatrixAlt(int[][] vals) {
        int a = acc;
        int b = 738888106;
        int c = Integer.reverse(a) ^ 0x2c0a89aa;
        int m = (vals == null) ? 0 : Math.min(vals.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = vals[i];
            if (row == null) {
                continue;
            }
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                // Rows are visited in order, columns in reverse, and both are capped at 16.
                int v = vals[i][n - 1 - j];
                int shift = b & 31;
                a += Integer.rotateLeft(c, shift);
                int t = c ^ (c >>> shift) + Integer.rotateLeft(c, a & 31);
                c = t ^ t >> (t & 0x1f);
                int k = 4;
                while (k > 0) {
                    if (c >>> (c & 0x1f) != c) {
                        a ^= acc + a + a * a;
                    } else {
                        a += (a ^ c);
                    }
                    k--;
                }
                b = (Integer.lowestOneBit(c) ^ a) - ((Integer.highestOneBit(v) ^ c));
                k = 2;
                while (k > 0) {
                    if ((b >>> (a & 0x1f)) == k) {
                        b ^= (c + v) * 399;
                    } else {
                        a -= (Integer.bitCount(a) ^ b) + (a - a);
                    }
                    k--;
                }
            }
        }
        return (((long) (Integer.rotateLeft(b, 9) - c ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
    }

    public Map<String, Integer> countTokensHex(String[] tokens) {
        int a = acc;
        Integer.reverseBytes(a);
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int b = 738888721;
        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int hc = (tok == null) ? 0 : tok.hashCode();
            int k = a * b;
            int j = 3;
            while (j > 0) {
                if (Integer.rotateLeft(k, b & 0x1f) < b) {
                    b -= Integer.lowestOneBit(hc) ^ k ^ k * a;
                } else {
                    a += a * a;
                }
                j--;
            }
            a ^= Integer.rotateLeft(a, acc & 0x1f);
            // Same key shape as countTokens: trimmed token plus one or two hex digits from a 5-bit
            // value, so distinct tokens can merge under one key.
            String key = ((tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 10) ^ a
                    ^ k - (((b | a) ^ b & 0x155) - (b ^ a))) & 0x1f));
            Integer old = counts.get(key);
            int add = 1;
            if (old != null) {
                add = 1 + old.intValue();
            }
            counts.put(key, add);
        }
        return counts;
    }

    public double[] scaleDoublesAlt(double[] vals) {
        int a = acc;
        int b = 738887857;
        int c = Integer.reverse(a) ^ 0x2c0a88b1;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] outs = new double[n];
        for (int t = 0; t < n; t++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mix, so values differing
            // only in their upper bits share a tag.
            int tag = (int) Double.doubleToLongBits(vals[t]);
            c += (a | a) ^ a & 0xa9;
            int u = b + c;
            int branch = ((c | acc) ^ c & 0x12) & 3;
            if (branch == 0) {
                a += Integer.lowestOneBit(tag) ^ u;
            } else if (branch == 1) {
                u -= (u << (a & 0x1f)) + (u + u) * 877;
            } else {
                a += Integer.reverse(acc) ^ u ^ acc + c;
            }
            b = u - (Integer.highestOneBit(tag) ^ u);
            // Same bounds as scaleDoubles: multiplier 1 to 128, divisor at least 1.
            outs[t] = vals[t] * (((Integer.rotateLeft(b, 29) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return outs;
    }

    public String[] splitTokens(String s) {
        int a = acc;
        Integer.reverse(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int b = 738888685;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a ^ a ^ a + b;
            // Parsed as (a + ch) & 3.
            int branch = a + ch & 3;
            if (branch == 0) {
                b -= (a | ch) ^ a & 0x32d;
            } else if (branch == 1) {
                b -= a << (t & 0x1f);
            } else if (branch == 2) {
                t -= Integer.rotateLeft(t, a & 0x1f) ^ (Integer.highestOneBit(ch) ^ t);
            } else if (branch == 3) {
                a = t * b;
            } else {
                a -= t - b + a * ch;
            }
            Integer.rotateLeft(b, t & 0x1f);
            for (int j = 0; j < 3; j++) {
                b ^= t ^ b ^ (Integer.reverseBytes(acc) ^ b);
            }
            b -= (a + acc) * 657 - (t - b);
            a = t + ch + (b ^ ch);
            cur.append((char) ch);
            // A split follows when bit 0 is clear.
            int turn = (Integer.rotateLeft(b, 12) ^ a ^ t) & 1;
            if (turn == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int a = acc;
        int b = 738888740;
        int c = Integer.reverseBytes(a) ^ 0x2c0a8c24;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Values are read from last to first, so bucket order and list order follow the
            // reversed input.
            int v = values[n - 1 - i];
            b += (a | acc) ^ a & 0x156;
            c ^= Integer.rotateRight(a, acc & 0x1f) ^ a >>> (v & 0x1f);
            a ^= c << (b & 0x1f);
            if (c + acc != a) {
                c ^= Integer.lowestOneBit(acc) ^ b;
                b = a - b;
            } else {
                a += Integer.rotateLeft(c, acc & 0x1f) - c * c;
            }
            // The sign bit is cleared before %, so keys are 0..12.
            int bucket = ((Integer.rotateLeft(b, 19) - c ^ a) & Integer.MAX_VALUE) % 13;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            group.add(v ^ c);
        }
        return groups;
    }

    public Map<Integer, List<Integer>> groupSortedAlt(int[] values) {
        int a = acc;
        int b = Integer.bitCount(a) ^ 0x2c0a8b2f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a ^ a - v;
            // Parsed as (738888495 + b) & 3.
            int branch = 738888495 + b & 3;
            if (branch == 0) {
                t -= acc ^ b;
            } else if (branch == 1) {
                b -= Integer.rotateLeft(b, acc & 0x1f);
            } else if (branch == 2) {
                b = b - t ^ ((t | v) ^ t & 0x1a0);
            } else {
                t ^= t * t;
            }
            b ^= t ^ acc;
            int u = t - ((b | t) ^ b & 0xc6);
            a = u ^ acc + u;
            // The sign bit is cleared before %, so keys are 0..13; the TreeMap lists them in
            // ascending order.
            int bucket = ((Integer.rotateLeft(738888495, 2) - b ^ a) & Integer.MAX_VALUE) % 14;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(bucket, group);
            }
            group.add(v ^ b);
        }
        return groups;
    }

    public int indexOfMix(int[] hay, int needle) {
        int a = acc ^ needle;
        int b = 738887946;
        int c = Integer.reverse(a) ^ 0x2c0a890a;
        int n = (hay == null) ? 0 : Math.min(hay.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = hay[i];
            a -= a ^ acc;
            if (b - b < 19) {
                a += ((a | a) ^ a & 0x15a) + a * c;
                c += c * b;
            } else {
                b -= Integer.highestOneBit(acc) ^ c ^ Integer.rotateRight(c, acc & 0x1f);
            }
            int k = c ^ ((b | c) ^ b & 0x170) - a * v;
            int j = 2;
            while (j > 0) {
                int t = k + b;
                if (t * 493 > k) {
                    k ^= t ^ Integer.rotateLeft(k, k & 0x1f);
                } else {
                    b ^= Integer.rotateLeft(a, k & 0x1f) + (k >> (a & 0x1f));
                }
                j--;
            }
            b = Integer.reverseBytes(v) ^ a ^ (k ^ (k ^ b) ^ b);
            c = a + a;
            // This compares the mixed value with needle, not hay[i]. The loop does not stop on a
            // match, so the last matching index is returned, or -1 if none matches or hay is null
            // or empty.
            if ((Integer.rotateLeft(b, 26) + c ^ a) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    public long foldLongsAlt(long[] in) {
        int a = acc;
        int b = 738888546;
        int c = Integer.reverse(a) ^ 0x2c0a8b62;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            // The same 64-to-32 fold as foldLongs, also reading from the last element.
            int vh = (int) (v ^ (v >>> 32));
            int t = b + ((a | vh) ^ a & 0x1d4);
            c += (a + vh) * 415;
            b = t + (((t | t) ^ t & 0x380) - (c + t) * 49);
            int u = a - (a * acc ^ b + vh) - (b + b);
            int branch = (u ^ vh) & 3;
            if (branch == 0) {
                b = (u + u) * 539 ^ b;
            } else if (branch == 1) {
                c += u + c - (b >> (acc & 0x1f));
            }
            a = (b ^ acc) + vh * b;
        }
        return (((long) (Integer.rotateLeft(b, 11) + c ^ a)) << 32) ^ (b & 0xFFFFFFFFL);
    }

    public double[] scaleDoublesThird(double[] vals) {
        int a = acc;
        Integer.bitCount(a);
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] outs = new double[n];
        int b = 738887973;
        for (int i = 0; i < n; i++) {
            int tag = (int) Double.doubleToLongBits(vals[i]);
            int t = (acc ^ b) - Integer.rotateLeft(a, tag & 0x1f);
            for (int j = 1; j > 0; j--) {
                a += (a >> (a & 0x1f)) + (b + tag) * 59;
                t ^= Integer.reverse(acc) ^ b ^ acc + t;
            }
            int[] tmp = new int[2];
            int u = a + ((Integer.reverseBytes(b) ^ t) + (a + t));
            b -= tag ^ u;
            a = b >> (u & 0x1f) ^ ((t | b) ^ t & 0x2be);
            tmp[0] = b ^ a;
            tmp[1] = Integer.rotateRight(a, a & 0x1f);
            for (int j = 0; j < 2; j++) {
                a += a - b ^ tmp[j] + t;
            }
            // The multiplier is 1 to 128 and the divisor is |t| + 1, never zero.
            outs[i] = vals[i] * (((Integer.rotateLeft(b, 17) - t ^ a) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return outs;
    }
}
