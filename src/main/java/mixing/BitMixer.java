package mixing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;
import hashing.HashMixer;
import app.hash85.DigestMixer;
import app.hash93.TextHasher;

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

    /**
     * This field is public and mutable. Every method reads it at call time, so changing it changes
     * all later outputs of this instance.
     */
    public int seed = 631629;
    public final long baseKey;
    public final long key;

    public BitMixer() {
        baseKey = 780695315L;
        key = 670093501L;
    }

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
            cur.append(ch);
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
            cur.append(ch);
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
            cur.append(ch);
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
            cur.append(ch);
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
            cur.append(ch);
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
            cur.append(ch);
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
            cur.append(ch);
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
            cur.append(ch);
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

    public long hashLongs(long[] values) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x2E887AC3;
        // At most 32 elements take part. A null array counts as empty and returns the hash of seed
        // alone.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Values are visited from last to first, so reordering the elements changes the hash.
            long v = values[n - 1 - i];
            // A long is folded to an int by XORing its halves. For 0x0000000100000002 that is 1 ^
            // 2 = 3, so longs that differ only by swapping halves fold alike.
            int laneV = (int)(v ^ (v >>> 32));

            int t = h ^ 0x2E887AC3;
            int u = t ^ (t ^ laneV) - t * h;
            h = (u << (seed & 0x1F)) + h * laneV;
            if (((laneV | 0x2E887AC3) ^ 0x241) != 14) {
                mix = u + (780696259 - h);
                h += Integer.rotateRight(h, seed & 0x1F);
            } else {
                mix = u - (Integer.reverseBytes(seed) ^ h);
            }
        }
        // The shift and XOR bind looser than the mask, so the mask applies only to the constant.
        // The high 32 bits carry the folded value. The low 32 bits always equal 780696259, because
        // the shifted high word has zeros below bit 32 and a positive int passes the mask
        // unchanged.
        return (long) (Integer.rotateLeft(780696259, 25) ^ mix ^ h) << 32 ^ 780696259 & 0xFFFFFFFFL;
    }

    public int[] histogram5(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695776;
        int h2 = reverseBytes ^ 0x2E8878E0;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[5];

        for (int i = 0; i < m; i++) {
            s.charAt(i);
            int t = h1 ^ (h1 ^ seed) - mix * h2;
            h1 = t * t - (mix - t);

            int u;
            if (((h1 | seed) ^ h1 & 0x3DC) != mix) {
                u = h2 ^ (h1 ^ h1);
                h1 -= Integer.reverse(h1) ^ u;
            } else {
                u = h2 + ((h1 | mix) ^ h1 & 0x5F);
            }

            h2 = u + (mix ^ Integer.lowestOneBit(mix) ^ mix + h1);
            mix = Integer.lowestOneBit(h2) ^ h1;

            // Clearing the sign bit keeps the remainder non-negative, so the index is always 0 to
            // 4.
            int idx = (Integer.rotateLeft(h1, 17) + h2 ^ mix) & 0x7FFFFFFF;
            // Each character adds 1 to 4, so the five counts sum to between m and 4m.
            out[idx % 5] += (h2 & 3) + 1;
        }
        return out;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695412;
        int h2 = bitCount ^ 0x2E887774;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String str = arr[i];
            // A null element counts as hash 0 here and as an empty string in the key.
            int ch = (str == null) ? 0 : str.hashCode();

            int[] parts = new int[4];
            int t = Integer.highestOneBit((h2 + seed) * 139) ^ mix ^ (mix ^ mix);
            parts[0] = (mix | t) ^ mix & 0x219;
            parts[1] = h1 ^ t;
            parts[2] = h1 - h1;
            parts[3] = t + h1;
            for (int j = 0; j < 4; j++) {
                t ^= t + h1 - parts[j] * h1;
            }
            int u = h1 ^ t + mix + (mix - mix);
            h2 = t + (u >> (ch & 31));
            h1 = (u ^ h2) + (ch + mix) * 7;

            String otherStr = arr[i];
            // The suffix is the low five bits in hex, "0" to "1f", so one trimmed string can land
            // under up to 32 keys. The LinkedHashMap keeps keys in first-seen order.
            String key = (otherStr == null ? "" : otherStr.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 29) + h2 ^ mix) & 31);
            Integer count = counts.get(key);
            int total = 1;
            // A missing key starts at 1, and an existing one goes up by one.
            if (count != null) total = 1 + count.intValue();
            counts.put(key, total);
        }
        return counts;
    }

    public long mixLongs(long[] input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695872;
        int h2 = bitCount ^ 0x2E887940;
        int m = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < m; i++) {
            long v = input[i];
            int laneV = (int)(v ^ (v >>> 32));

            int t = h2 ^ h2 * mix + h1 * h1;

            switch (t + h1 & 3) {
                case 0: t += t - t; break;
                case 1: t ^= Integer.rotateLeft(mix, laneV & 31); break;
                case 2: mix += t * t ^ t - laneV; break;
                case 3: h1 += Integer.rotateRight(h1, t & 31); break;
                default: mix = Integer.rotateRight(t, laneV & 31);
            }

            for (int k = 0; k < 4; k++) {
                h1 += (seed | mix) ^ mix & 0x1A4 ^ (mix ^ laneV);
                mix ^= t >> (mix & 31);
            }

            h2 = ((seed | h1) ^ h1 & 0x24E) + ((mix | seed) ^ mix & 0x242);
            h1 = (h2 << (laneV & 31)) - (mix ^ h2);
        }

        // This packs two ints into one long. The folded value fills the high word. Masking h1 with
        // 0xFFFFFFFFL fills the low word without sign extension, so a negative h1 cannot flip the
        // high bits.
        return (long) (Integer.rotateLeft(h1, 11) ^ mix ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    public String mixString(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695452;
        int h2 = bitCount ^ 0x2E88779C;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = h2 + ((Integer.bitCount(mix) ^ h1) - ((seed | h1) ^ h1 & 0xD8));
            h2 = t + ((t | t) ^ t & 0x3BD ^ Integer.rotateRight(h1, mix & 31));

            if ((h1 + mix) * 679 <= h2) {
                Integer.bitCount(h2);
                mix = h1 * h1 ^ (h2 + h2) * 127;
            } else {
                h2 += Integer.highestOneBit(h1) ^ h2;
            }

            int pos = 3;
            while (pos-- > 0) {
                if (Integer.rotateLeft(h2, mix & 31) == mix) {
                    h1 -= mix - seed ^ ((h1 | ch) ^ h1 & 0x3DF);
                } else {
                    h2 = (seed + mix) * 785;
                }
            }

            h1 -= mix + ch + (Integer.reverse(ch) ^ h2);

            // The six low bits plus 32 give a code from 32 to 95. Every output char is printable
            // ASCII, and there is one output char per input char read.
            sb.append((char) (((Integer.rotateLeft(h1, 27) - h2 ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public Map<Integer, List<Integer>> bucketByRemainder(int[] input) {
        int mix = seed;
        int h = Integer.reverseBytes(mix) ^ 0x2E887948;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        // The TreeMap returns buckets in ascending key order, and only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < m; i++) {
            // The input is walked from last to first, so each bucket's list holds values in
            // reverse input order.
            int v = input[m - 1 - i];
            mix -= (h + v) * 975 ^ (Integer.reverse(h) ^ mix);
            int[] parts = {h << (seed & 31), h - h};
            for (int k = 0; k < 2; k++) {
                h ^= parts[k] + h;
            }
            h = h ^ 780695880 >> (mix & 31) ^ mix - 780695880 - (mix + v);

            // The sign is cleared before the remainder, so the bucket is 0 to 7.
            int bucket = ((Integer.rotateLeft(780695880, 5) + h ^ mix) & 0x7FFFFFFF) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) map.put(bucket, list = new ArrayList<>());
            // The list stores v ^ h, not v. Because h changes per element, equal inputs can store
            // different values.
            list.add(Integer.valueOf(v ^ h));
        }
        return map;
    }

    public int[] charHistogram(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780696218;
        int h2 = bitCount ^ 0x2E887A9A;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[14];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            h2 ^= (mix >>> (h1 & 31)) - (mix - mix);
            int t = (h1 | h2) ^ h2 & 0x19;
            int u = t - seed;
            int w = Integer.bitCount(t) ^ h2 ^ u;
            h1 = w + Integer.rotateLeft(w, h2 & 31);

            switch (mix * mix & 3) {
                case 0: mix ^= (mix ^ h2) ^ (mix + h2); break;
                case 1: mix ^= (mix - ch) ^ (mix - h2); break;
                case 2: h2 -= Integer.rotateLeft(mix, ch & 31); break;
                default: mix ^= ch + h2;
            }

            int[] parts = {mix ^ mix, h1 ^ h2};
            for (int k = 0; k < 2; k++) {
                mix = (parts[k] + h1) * 541;
            }

            int idx = (Integer.rotateLeft(h1, 9) + h2 ^ mix) & 0x7FFFFFFF;
            // The index is non-negative after the sign mask, so it spans 0 to 13. Each step adds 1
            // to 4.
            out[idx % 14] += (h2 & 3) + 1;
        }
        return out;
    }

    public int lastHitIndex(int[] arr, int target) {
        int h1 = seed ^ target;
        int reverse = Integer.reverse(h1);
        int h2 = 780695493;
        int h3 = reverse ^ 0x2E8877C5;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);

        // The result stays -1 when nothing matches or the input is null or empty. Only the first
        // 32 elements are checked.
        int ans = -1;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            int t = h3 - (((h2 | v) ^ h2 & 0x27A) + Integer.rotateRight(h1, h1 & 31)) - (Integer.bitCount(h1) ^ h1);
            if (((t | seed) ^ t & 0x309) < t) {
                h2 = (h2 ^ (h2 + h2) * 401) - Integer.rotateLeft(h1, seed & 31);
            } else {
                t += seed + h2 ^ t * t;
            }

            h1 += v;
            int u = (t + t) * 267;
            h2 -= u ^ (h1 + seed) * 975;
            h3 = t ^ (h2 ^ t) + (seed ^ h2);
            int got = Integer.rotateLeft(h2, 9) - h3 ^ h1;

            // A later match overwrites an earlier one, so the last matching index wins.
            if (got == target) ans = i;
        }
        return ans;
    }

    public int lastMatchIndex(int[] input, int target) {
        int reverse = Integer.reverse(seed ^ target);
        int h1 = 780695799;
        int h2 = reverse ^ 0x2E8878F7;
        int m = (input == null) ? 0 : Math.min(input.length, 32);

        int ans = -1;
        for (int i = 0; i < m; i++) {
            int v = input[i];
            int t = (h2 + h2) * 581;
            for (int k = 0; k < 2; k++) t = (h2 + seed) * 649 - (Integer.reverseBytes(seed) ^ h2);
            h1 += Integer.reverse(h2) ^ t ^ t + t;
            int u = (t << (v & 31)) + (v + t) * 767;
            h2 = u - (seed + h1 ^ t - u) - (Integer.rotateRight(t, h1 & 31) - (h1 >>> (seed & 31)));
            int got = Integer.rotateLeft(h1, 23) - h2 ^ t;
            // The last matching index among the first 32 is kept.
            if (got == target) ans = i;
        }
        return ans;
    }

    public int lastIndexWith(int[] input, int key) {
        int h1 = seed ^ key;
        int bitCount = Integer.bitCount(h1);
        int h2 = 780696014;
        int h3 = bitCount ^ 0x2E8879CE;

        int m = (input == null) ? 0 : Math.min(input.length, 32);
        int ans = -1;

        for (int i = 0; i < m; i++) {
            int v = input[i];

            if ((h2 ^ h3) > 9) {
                h2 += Integer.reverse(h2) ^ h1;
            } else {
                h1 ^= seed ^ h1 ^ h2 + h1;
            }
            h1 -= h2 ^ h2 ^ Integer.rotateLeft(h1, h3 & 31);
            int shift = v & 31;
            int t = h2 - (h3 & 0x1A3 ^ (h3 | h1) ^ Integer.rotateLeft(h2, shift));
            h3 = (t + t) * 605 + (h1 << shift);
            int u = t - (h1 * t - Integer.rotateLeft(h3, shift));

            switch ((u ^ u) & 3) {
                case 0: u += (seed + h1) * 385; break;
                case 1: u -= h3 - h3; break;
                case 2: u ^= h1 - u - ((h3 | u) ^ h3 & 0x291); break;
                case 3: h1 = h3 >> (h1 & 31); break;
                default: u += (h3 | u) ^ h3 & 0xE6 ^ u - u;
            }
            h2 = u - (v + u) * 721;

            if ((Integer.rotateLeft(h2, 21) ^ h1 ^ h3) == key) {
                // A later hit replaces an earlier one. -1 means no hit.
                ans = i;
            }
        }
        return ans;
    }

    public int mixInt(int x) {
        Integer.reverse(seed ^ x);
        int h1 = 0x2E8877E7 ^ x;
        for (int i = 0; i < 4; i++) {}
        int h2 = (h1 >> (seed & 31)) - (780695527 << (seed & 31));
        return Integer.rotateLeft(h2 * h2 - Integer.rotateLeft(h1, x & 31), 1) + h1 ^ h2;
    }

    public List<String> splitOnMask(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h1 = 780695876;
        int h2 = reverse ^ 0x2E887944;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            // Chars are read back to front, so the pieces come out reversed.
            char ch = s.charAt(m - 1 - i);
            int t = mix & 0x1CC ^ (seed | mix);
            int u = t ^ h2 * h2 + (h1 >> (t & 31));
            h2 -= u >> (h2 & 31) ^ ((u | ch) ^ u & 0x386);

            int once = 1;
            while (once-- > 0) {
                if (Integer.rotateRight(h1, h1 & 31) == h2) {
                    u ^= Integer.rotateLeft(h1, ch & 31);
                } else {
                    h1 ^= (Integer.reverse(seed) ^ h2) + ((h1 | u) ^ h1 & 0x14);
                }
            }

            int time = 4;
            do {
                int w = h1 ^ (Integer.reverse(u) ^ h1);
                h1 = w - (u - w - (u >> (h2 & 31)));
            } while (--time > 0);

            mix = u ^ h2 - seed + (h2 - ch);

            cur.append(ch);
            // A piece closes when the low three bits are all clear.
            if (((Integer.rotateLeft(h1, 23) + h2 ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Leftover chars become a final piece. Empty input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public List<Long> generateLongs(int n) {
        int h1 = seed ^ n;
        int bitCount = Integer.bitCount(h1);
        int h2 = 780696162;
        int h3 = bitCount ^ 0x2E887A62;

        List<Long> longs = new ArrayList<>();
        // The count is clamped to 0 to 64, so zero or negative n gives an empty list.
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            // j counts down from m - 1 to 0 and sets the rotation used for h3.
            int j = m - 1 - i;

            int t = (h1 << (h1 & 31)) + (h1 + h3);
            int u = (t + h3) * 911 ^ h3;
            h2 = seed ^ u ^ h2;

            int rounds = 4;
            do {
                if (seed * t <= 19) {
                    u += t ^ t;
                } else {
                    h2 += u * t;
                }
            } while (--rounds > 0);

            h1 = (h2 + t) * 911 ^ t;
            h3 = Integer.rotateLeft(u, j & 31);

            // Each element puts the fold in its high word and h2's bits, zero-extended by the
            // mask, in its low word.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(h2, 5) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return longs;
    }

    public int[] letterHistogram(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695728;
        int h2 = reverseBytes ^ 0x2E8878B0;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[7];

        for (int i = 0; i < m; i++) {
            int[] limbs = new int[2];
            char ch = s.charAt(i);

            int t = h1 << (ch & 31);
            int u = mix + (((mix | ch) ^ mix & 0x36C) + ((mix | mix) ^ mix & 0x240)) + ((seed + h2) * 113 ^ t * h2);
            limbs[0] = h2 - u;
            limbs[1] = u - h2;

            for (int k = 0; k < 2; k++) {
                int w = Integer.reverseBytes(seed) ^ h2;
                u = u + limbs[k] ^ w;
            }

            h1 = t + ((Integer.lowestOneBit(u) ^ u) - (ch + u));
            mix = (u + h2) * 949;

            int idx = (Integer.rotateLeft(h1, 22) - h2 ^ mix) & 0x7FFFFFFF;
            // The sign mask makes the remainder 0 to 6. Each character adds 1 to 4 to one slot.
            out[idx % 7] += (h2 & 3) + 1;
        }
        return out;
    }

    public Map<String, String> hashMapKeysPrefixed(Map<String, String> map, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695631;
        int h2 = reverseBytes ^ 0x2E88784F;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields a new empty map. A null prefix is treated as empty.
        if (map == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int key = k.hashCode();

            int t = (h2 ^ mix) + (h1 >>> (mix & 31)) ^ h1;
            int u = mix * key - (t >>> (key & 31));
            h1 = t + (mix - seed + ((mix | key) ^ mix & 0x10B));

            int selectBit = (h1 ^ key) & 3;
            switch (selectBit) {
                case 0: h1 -= ((u | mix) ^ u & 0x249) - (mix + h1); break;
                case 1: u ^= (mix + h1) * 117; break;
                case 2: h1 = Integer.highestOneBit(key) ^ u; break;
                case 3: u += (u ^ h1) + (seed + mix); break;
                default: h1 = (h1 & 0x14E ^ (h1 | mix)) + (mix - seed);
            }

            mix ^= Integer.rotateLeft(u, h1 & 31) + (Integer.reverse(u) ^ mix);

            h2 = u + (h1 + mix + (Integer.lowestOneBit(u) ^ h1));

            // The new key is the prefix, the key and an unsigned hex suffix of 1 to 8 digits. If
            // two entries produce the same key, the later value wins. Order follows the source
            // map's iteration.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(h1, 2) ^ mix ^ h2), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int mix = seed;
        int h = 0x2E887999 ^ Integer.reverse(mix);
        int k;
        Map<String, String> out = new LinkedHashMap<>();

        if (map == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            k = key.hashCode();

            int rotated = Integer.rotateLeft(mix, mix & 31);

            switch ((Integer.reverse(mix) ^ h) & 3) {
                case 0: mix -= mix >> (seed & 31); break;
                case 1: h *= k; break;
                case 2: rotated = rotated + mix ^ mix >>> (seed & 31); break;
                default: mix += Integer.rotateLeft(rotated, seed & 31);
            }

            mix = mix + (h + h ^ ((rotated | h) ^ rotated & 0x2AC)) - (h << (h & 31));

            int finalV = Integer.rotateLeft(rotated + mix ^ (Integer.bitCount(h) ^ h) ^ rotated, 14) ^ mix ^ h;

            // A null value is stored as the string "null". toHexString prints negative values as 8
            // unsigned hex digits.
            out.put((pref + key) + Integer.toHexString(finalV), String.valueOf(e.getValue()));
        }
        return out;
    }

    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695884;
        int h2 = reverseBytes ^ 0x2E88794C;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int t = (h2 + mix) * 241 ^ mix - k;

            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(seed) ^ h1) <= h1) {
                    h1 = t >> (k & 31);
                } else {
                    int shift = j & 31;
                    t += Integer.rotateRight(mix, shift) ^ mix >>> shift;
                }
            }

            mix ^= Integer.rotateRight(t, t & 31);
            int u = t ^ ((t + h1) * 567 ^ ((h1 | mix) ^ h1 & 0x1E));

            switch ((mix + k) * 549 & 3) {
                case 0: h1 ^= u - mix ^ u >> (u & 31); break;
                case 1: mix += h1 >> (k & 31) ^ Integer.rotateRight(u, u & 31); break;
                default: mix = u >>> (k & 31);
            }

            h1 ^= (h1 | h1) ^ h1 & 0x1CB;
            h2 = (u + h1) * 475;

            // The suffix has no leading zeros. Key collisions keep the later entry's value.
            out.put((pref + key) + Integer.toHexString(Integer.rotateLeft(h1, 13) - h2 ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public long combineGcd(int x, int y) {
        int h1 = x ^ y ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x2E887797;
        int d = h2 - (h1 + x - (780695447 + h2) * 529);
        int t = h1 ^ d - seed - (d >> 23);
        int k = 0x2E887797 ^ (t + d) * 837;

        if (((t | t) ^ t & 0x2D5) <= k) {
            d ^= (k ^ d) - (k - k);
        } else {
            t ^= (k | k) ^ k & 0x2FB;
        }

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the added 1 to 256 keeps
        // both operands non-zero.
        long a = Math.abs((long) x) + (t & 255) + 1L;
        long b = Math.abs((long) y) + (k & 255) + 1L;

        // This is Euclid's loop: the value held when the divisor hits 0 is the gcd of the two
        // adjusted operands. The mask is XORed onto that gcd.
        while (true) {
            long g = a;
            a = b;
            if (a == 0L) {
                return g ^ (t ^ Integer.rotateLeft(k, 5) - d);
            }
            b = g % a;
        }
    }

    public int mixWithHelper(int a) {
        // A new HashMixer is made on every call. The result depends on its scrambleInt as well as
        // on seed.
        int h1 = new HashMixer().scrambleInt(a) ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 780695759;
        int k = reverseBytes ^ 0x2E8878CF;
        int h1x = k ^ (k + h1) * 967;

        int rounds = 2;
        while (rounds-- > 0) {
            h2 += h2 * h2;
            h1x -= Integer.reverseBytes(h1) ^ h1 ^ Integer.rotateLeft(h1x, h1x & 31);
        }
        int u = (h1 ^ h1x) - (h2 - seed);

        return h1 ^ (h1x ^ u) ^ Integer.rotateLeft(u, 15) ^ h1x;
    }

    public double[] transformDoublesAlt(double[] input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695935;
        int h2 = bitCount ^ 0x2E88797F;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            h2 -= Integer.rotateLeft(mix, seed & 31) + (Integer.reverseBytes(mix) ^ h1);
            mix -= (seed | mix) ^ mix & 0x1A2 ^ h2 + seed;

            int once = 1;
            while (once-- > 0) {
                if ((h2 + mix) * 333 >= h2) {
                    h1 ^= (mix + mix) * 645;
                } else {
                    mix -= h1 << (h2 & 31);
                }
            }
            h1 = (seed + mix) * 163;
            // The multiplier is 1 to 128 and the divisor is at least 1, so there is no division by
            // zero. Casting h2 to double before Math.abs keeps Integer.MIN_VALUE positive. NaN and
            // infinities pass through, zero keeps its sign, and very large inputs can overflow to
            // infinity.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 16) - h2 ^ mix) & 127) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public int[] histogram14Alt(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695646;
        int h2 = bitCount ^ 0x2E88785E;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[14];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            h1 += mix ^ h2;
            mix += h1 - seed - (h1 + seed);

            int t = (h1 << (h1 & 31)) + Integer.rotateRight(h2 ^ ((h2 | h1) ^ h2 & 0x106), seed & 31);
            h2 = (t | mix) ^ t & 0x2C7 ^ Integer.rotateLeft(h1, ch & 31) ^ t;

            int timeLeft = 2;
            while (timeLeft-- > 0) {
                if (h1 + seed >= timeLeft) {
                    h2 += h1 << (seed & 31);
                } else {
                    h1 -= (h2 ^ h1) - ((mix | h2) ^ mix & 0x2EA);
                }
            }

            int idx = Integer.rotateLeft(h1, 5) ^ mix ^ h2;
            // The sign is cleared before the remainder, so the slot is 0 to 13.
            out[(idx & 0x7FFFFFFF) % 14] += (h2 & 3) + 1;
        }
        return out;
    }

    public String mixStringAlt(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h1 = 780696279;
        int h2 = reverse ^ 0x2E887AD7;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int t = h2 ^ mix * ch + ((h1 | mix) ^ mix & 0x15D);
            int u = seed * mix ^ (Integer.lowestOneBit(ch) ^ t);
            h2 = t - u * mix;
            h1 = u - (mix ^ h2 ^ (mix ^ mix));

            for (int k = 0; k < 3; k++) {
                mix += (seed ^ mix) - (Integer.bitCount(h1) ^ mix);
            }
            mix = mix * h2 ^ (Integer.lowestOneBit(mix) ^ h2);

            // Codes fall in 32 to 95. Input is read back to front, but the output is built front
            // to back.
            sb.append((char) (((Integer.rotateLeft(h1, 28) + h2 ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public String[] splitWordsAlt(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695660;
        int h2 = reverseBytes ^ 0x2E88786C;

        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            // The string is read from its last kept char to its first.
            char ch = s.charAt(m - 1 - i);
            int t = mix - (Integer.reverseBytes(h2) ^ h1);
            int shift = ((h1 | ch) ^ h1 & 0x1B3) + (h1 + h1) * 997;
            int w = shift - (shift >> (ch & 31));

            int time = 4;
            do {
                if (Integer.rotateRight(t, seed & 31) >= 28) {
                    h2 += (w + w) * 875;
                } else {
                    w -= ((h2 | time) ^ h2 & 0x1A4) - (t - time);
                }
            } while (--time > 0);

            int sel = ((t | ch) ^ t & 0x3B) & 3;
            if (sel == 0) {
                h2 = Integer.rotateLeft(h2, t & 31) ^ h2;
            } else if (sel == 1) {
                h2 -= h2 + t + (t - ch);
            }

            mix = h2 * ch;
            h1 = w - Integer.rotateLeft(mix, seed & 31);
            cur.append(ch);

            // A cut happens whenever bit 2 of the mixed value is clear.
            if ((4 & (Integer.rotateLeft(h1, 21) + h2 ^ mix)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Only a non-empty tail is added, so the array never holds an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public int[] histogram9(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780696178;
        int h2 = bitCount ^ 0x2E887A72;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[9];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int t = mix ^ h1;
            h1 >>>= ch & 31;

            h2 = h2 ^ Integer.rotateLeft(h1, h2 & 31) - Integer.rotateLeft(h1, h1 & 31) ^ t + t;

            for (int qq = 0; qq < 3; qq++) {
                h1 ^= Integer.lowestOneBit(h1) ^ h2;
            }

            mix = t ^ h2 - t + h1 * h1;

            int idx = (Integer.rotateLeft(h1, 16) - h2 ^ mix) & 0x7FFFFFFF;
            // The index lies in 0 to 8. The total of all slots is between m and 4m.
            out[idx % 9] += (h2 & 3) + 1;
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByHash(int[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780696275;
        int h2 = reverseBytes ^ 0x2E887AD3;
        int m = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            int v = input[i];

            switch ((Integer.reverse(h1) ^ h1) & 3) {
                case 0: mix += ((seed | h2) ^ h2 & 0xD3) - Integer.rotateRight(h1, h2 & 31); break;
                case 1: mix ^= mix + mix; break;
                default: h1 = (mix | h2) ^ mix & 0x1E2;
            }

            int shift = v & 31;
            int t = (h2 << shift == 30
                    ? h1 - (h2 + h1) * 183 - (Integer.rotateRight(h2, shift) ^ mix + h2)
                    : h1 ^ (Integer.rotateRight(h1, h2 & 31) ^ (Integer.highestOneBit(v) ^ mix))) ^ (h2 ^ mix) - (mix - h2);

            int u = h2 + mix;
            h1 = t - ((t + v) * 559 ^ u);
            mix = u - (mix + h1) * 91;

            int sel = (Integer.rotateLeft(h1, 22) + h2 ^ mix) & 0x7FFFFFFF;
            // sel is non-negative, so the bucket is 0 to 6.
            int bucket = sel % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                map.put(bucket, list = new ArrayList<>());
            }
            // Stored values are v ^ h2, in input order within each bucket.
            list.add(Integer.valueOf(v ^ h2));
        }
        return map;
    }

    public int findLastIndex(int[] values, int target) {
        int h2 = seed ^ target;
        int reverse = Integer.reverse(h2);
        int h1 = 780695683;
        int h3 = reverse ^ 0x2E887883;
        int m = (values == null) ? 0 : Math.min(values.length, 32);

        int ans = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int rounds = 2;
            while (rounds-- > 0) {
                h1 = h1 + (h1 - h2) ^ (seed ^ h3 ^ h2 * seed);
            }
            int t = h2 - (h2 - h3 ^ h2 >>> (v & 31));
            h1 = h1 - (h1 + h1) * 573 + (t * seed - (v ^ t));
            h2 = t - ((t ^ seed) - (h1 ^ h3));
            // The last index whose derived value equals target wins. Otherwise the result is -1.
            if ((Integer.rotateLeft(h1, 15) ^ h2 ^ h3) == target) ans = i;
        }
        return ans;
    }

    public double[] transformDoubles(double[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695738;
        int h2 = reverseBytes ^ 0x2E8878BA;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mixing.
            int bits = (int) Double.doubleToLongBits(input[i]);
            mix = mix + (mix + mix) ^ ((seed + h1) * 573 ^ h2 - seed);
            int t = h2 - (h2 * bits - Integer.rotateLeft(mix, h2 & 31));
            if (h1 + h1 == 2) {
                h1 -= (t + mix) * 265 - Integer.rotateLeft(h1, t & 31);
            } else {
                t -= mix - h1;
            }
            h2 = t + (seed * t ^ h1 >>> (mix & 31));
            if (mix + h1 == mix) {
                mix -= bits ^ mix;
                h1 += (mix | h2) ^ mix & 0x397 ^ (h1 + h1) * 151;
            } else {
                h1 = h1 ^ h2 ^ (Integer.lowestOneBit(bits) ^ h2);
            }
            // The scale factor is between 1 and 128, divided by |h2| + 1 with h2 widened first. A
            // zero input stays zero.
            out[i] = input[i] * (((Integer.rotateLeft(h1, 27) - h2 ^ mix) & 127) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public int[] sortIntsInsertion(int[] input, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h1 = 780696041;
        int h2 = reverse ^ 0x2E8879E9;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            switch ((Integer.lowestOneBit(h2) ^ mix) & 3) {
                case 0: h1 -= mix - seed; break;
                case 1: mix -= Integer.highestOneBit(v) ^ mix; break;
                default: h2 ^= h1 + h2;
            }
            mix ^= mix ^ h2;
            h2 += h2 * h2;
            h1 = h2 + v + (h1 + v) * 497;
            Integer.bitCount(v);
            for (int k = 0; k < 2; k++) {
                h1 -= (h1 + h2) * 809 ^ Integer.rotateLeft(h2, mix & 31);
            }
            // The output is these mixed values in sorted order, not the input values.
            tmp[i] = Integer.rotateLeft(h1, 25) - h2 ^ mix;
        }

        // This is an insertion sort. The strict comparison stops shifting at an equal value, so
        // equal values keep their relative order. With descending set, larger values move to the
        // front.
        for (int i = 1; i < n; i++) {
            int cur = tmp[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? tmp[j] < cur : tmp[j] > cur); j--) {
                tmp[j + 1] = tmp[j];
            }
            tmp[j + 1] = cur;
        }
        return tmp;
    }

    public long hashMatrixReversed(int[][] mat) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695708;
        int h2 = bitCount ^ 0x2E88789C;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row's first 16 cells are walked from right to left.
                int v = mat[r][cols - 1 - c];
                int rotated = Integer.rotateRight(mix, v & 31);
                int shift = h2 & 31;
                int t = h1 ^ rotated + (h1 >>> shift);
                int u = mix + ((h2 ^ mix) - (mix + h2));
                int w = t & 0x2B1 ^ (t | u);
                mix = u ^ seed ^ w + 1;
                h1 = w + (v + h2);

                switch (mix - mix & 3) {
                    case 0: h1 = h2 << (h1 & 31) ^ (h1 + mix) * 117; break;
                    case 1: h2 = h1 >> shift ^ ((mix | h1) ^ mix & 0x48); break;
                    case 2: h2 = h2 & 0x202 ^ (h2 | h2) ^ h2 * mix; break;
                    case 3: mix += seed * h2; break;
                    default: h2 += Integer.bitCount(mix) ^ h2;
                }
            }
        }

        // The high word holds the fold of h1, h2 and mix, and the low word holds h1's bits
        // zero-extended by the mask.
        return (long) (Integer.rotateLeft(h1, 6) - h2 ^ mix) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    public int[] histogram12(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695866;
        int h2 = bitCount ^ 0x2E88793A;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        int[] out = new int[12];

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int shift = ch & 31;
            Integer.bitCount(h2);
            for (int k = 0; k < 3; k++) {
                h2 += (h2 + seed) * 305 - (seed + h1) * 857;
            }
            for (int k = 0; k < 2; k++) {
                h2 = mix ^ mix;
                mix ^= h2 >>> (h1 & 31) ^ (mix ^ h2);
            }
            int rotated = Integer.rotateRight(h2, h2 & 31);
            h1 = ((Integer.highestOneBit(mix) ^ rotated ^ rotated) + ch) * 937;
            mix = (seed + h1) * 605 + (h1 >>> shift);

            int idx = (Integer.rotateLeft(h1, 31) ^ mix ^ h2) & 0x7FFFFFFF;
            // The slot is 0 to 11, and each character adds 1 to 4.
            out[idx % 12] += (h2 & 3) + 1;
        }
        return out;
    }

    public Map<String, String> hashMapKeysByBitCount(Map<String, String> map, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int h1 = 780695742;
        int h2 = bitCount ^ 0x2E8878BE;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pref = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            mix = (h1 + mix) * 871 + (mix & 0x94 ^ (mix | mix));
            h1 = (h1 - h2 * h1) * seed + ((mix | mix) ^ mix & 0x333);

            int rounds = 3;
            do {
                if (((mix | h1) ^ mix & 0x3CD) <= h1) {
                    h1 += seed ^ h2;
                } else {
                    h1 ^= Integer.highestOneBit(h1) ^ mix;
                }
            } while (--rounds > 0);

            h2 = Integer.rotateLeft(h1, h1 & 31) ^ (Integer.highestOneBit(h1) ^ h1) ^ h2;
            for (int j = 0; j < 2; j++) {
                h2 = (h2 ^ h2) - h2 * k;
                mix -= h2 + h2;
            }

            // Entries are processed in the source map's iteration order, and that order carries
            // into the output.
            out.put(pref + key + Integer.toHexString(Integer.rotateLeft(h1, 8) ^ mix ^ h2), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int foldInt(int x) {
        int h1 = seed ^ x;
        int h2 = Integer.reverse(h1) ^ 0x2E887A43;
        int t = h1 - (seed ^ h1);
        int w = 780696131 - (t - t);
        int u = t ^ t + t;
        int shift = u & 31;

        switch (Integer.rotateRight(w, shift) & 3) {
            case 0: w = w & 0x298 ^ (w | u) ^ (Integer.highestOneBit(h2) ^ w); break;
            case 1: w ^= u + h2; break;
            case 2: h2 += seed * w; break;
            case 3: w -= u * w - ((u | x) ^ u & 0xB2); break;
            default: h2 -= h2 >> shift;
        }

        int k = u ^ (u + seed) * 603;
        int acc = w + (x + k + (seed ^ h2));
        int rounds = 4;
        while (rounds-- > 0) {
            if (Integer.rotateRight(acc, h2 & 31) > rounds) {
                acc -= h2 + k;
            } else {
                acc = (seed + acc) * 687 - (acc & 0x25E ^ (acc | k));
            }
        }
        return Integer.rotateLeft(acc, 6) + h2 ^ k;
    }

    public long gcdFold(int x, int y) {
        int h = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int h1 = 780695833;
        int t = (reverseBytes ^ 0x2E887919) + ((h + x) * 647 + (h + h) * 893);
        int u = h ^ (Integer.reverseBytes(t) ^ t);

        int rounds = 3;
        while (rounds-- > 0) {
            h1 ^= seed * u ^ ((u | h1) ^ u & 0x347);
            u = u & 0xA5 ^ (u | rounds) ^ (u + rounds) * 245;
        }

        int w = t - (h1 - u);
        int passes = 2;
        do {
            if ((seed ^ h1) == 24) {
                w += (h1 + x) * 667 ^ w - h1;
            } else {
                u ^= Integer.reverseBytes(h1) ^ h1;
            }
        } while (--passes > 0);

        // Euclid's algorithm on the two adjusted operands
        long a = Math.abs((long) x) + (u & 255) + 1L;
        // Both operands lie between 1 and their absolute value plus 256, so the first modulus has
        // a non-zero divisor.
        long b = Math.abs((long) y) + (h1 & 255) + 1L;
        // The loop ends when the divisor reaches 0. The returned value is the gcd XORed with the
        // fold of u, h1 and w.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(h1, 21) + w);
            }
            b = prev % a;
        }
    }

    public int hashString(String s, int key) {
        // The key and seed are merged, so both change the result.
        int h1 = key ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 780695749;
        int h3 = reverse ^ 0x2E8878C5;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = h2 ^ (h1 + h2) * 143;
            int rounds = 4;
            while (rounds-- > 0) {
                h1 -= h1 * ch;
                t ^= h3 + seed - (seed + t) * 941;
            }
            int u = t ^ h1 - h1 + (t << (31 & seed));
            Integer.rotateLeft(u, u & 31);
            for (int k = 0; k < 2; k++) {
                h1 ^= (u + h3) * 575 ^ (Integer.reverseBytes(h1) ^ u);
            }
            h2 = u - (h3 - h3) ^ Integer.lowestOneBit(h3) ^ (Integer.highestOneBit(h3) ^ h1);
        }
        return Integer.rotateLeft(h2, 31) ^ h1 ^ h3;
    }

    public List<Long> generateLongSeries(int n) {
        int h1 = seed ^ n;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 780696255;
        int h3 = reverseBytes ^ 0x2E887ABF;

        List<Long> longs = new ArrayList<>();
        // The result holds between 0 and 64 elements, and negative n yields none.
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            int t = h1 + (h2 + h3 - (seed ^ h2));
            Integer.reverse(t);
            for (int k = 0; k < 2; k++) {
                h3 += (h2 | h2) ^ h2 & 0x2AC;
            }
            int u = h3 ^ h3 << (t & 31);
            h3 = u + ((h2 + u) * 799 ^ Integer.rotateRight(u, seed & 31));
            h2 ^= Integer.lowestOneBit(seed);

            int rounds = 2;
            while (rounds-- > 0) {
                if ((seed + t) * 241 > h3) {
                    t ^= h2 * t;
                } else {
                    t -= (t + h2) * 845 ^ t - t;
                }
            }
            h1 = t ^ h2 + h2;
            // The high word is the fold of h2, h3 and h1, and the low word is h2's bits without
            // sign extension.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(h2, 25) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return longs;
    }

    public long gcdBlend(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.bitCount(h) ^ 0x2E8877EA;
        int w = 780695530 + (k + 780695530) * 939;

        int rounds = 3;
        while (rounds-- > 0) {
            h = (w + k) * 737 ^ Integer.rotateRight(w, k & 31);
            k -= k + k - (seed ^ h);
        }
        int t = k ^ k + k;
        int u = t + (t << (h & 31));

        // Euclid's algorithm on the two adjusted operands
        long a = Math.abs((long) x) + (h & 255) + 1L;
        // Both operands are at least 1, and the long widening keeps Integer.MIN_VALUE from staying
        // negative.
        long b = Math.abs((long) y) + (w & 255) + 1L;
        // The loop ends when the divisor reaches 0. The gcd is XORed with a mask built from h, w
        // and u.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(w, 20) ^ u);
            }
            b = prev % a;
        }
    }

    public Map<String, Integer> countStringsAlt(String[] arr) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int h1 = 780696236;
        int h2 = reverse ^ 0x2E887AAC;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < m; i++) {
            String str = arr[i];
            if (str != null) {
                str.hashCode();
            }
            int t = h1 ^ (Integer.bitCount(mix) ^ h2);
            Integer.rotateLeft(h2, seed & 31);
            for (int k = 0; k < 3; k++) {
                h2 -= (t + h2) * 693;
            }
            h2 += (t ^ mix) - (t + mix);
            int u = t + ((h2 ^ mix) + seed * t);
            int shift = mix & 31;
            int rotated = Integer.rotateRight(h2, shift);
            h1 = u - (Integer.rotateLeft(mix, shift) ^ rotated) + (mix + h2) * 879;

            String otherStr = arr[i];
            // Null becomes an empty string before trimming. The hex suffix is "0" to "1f".
            String key = (otherStr == null ? "" : otherStr.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 24) ^ mix ^ h2) & 31);
            Integer count = counts.get(key);
            int total = 1;
            if (count != null) total = 1 + count.intValue();
            counts.put(key, total);
        }
        return counts;
    }

    public long gcdScramble(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x2E8879D1;

        int rounds = 2;
        while (rounds-- > 0) {
            h ^= (h + 780696017) * 851 > h ? 780696017 * x : (k + k) * 981 + (k - rounds);
        }

        int t = h ^ ((0x2E8879D1 | h) ^ 0x11) - (780696017 - h);
        int u = k - (t - t + k * 780696017) ^ ((seed | t) ^ t & 0x317) - Integer.rotateRight(780696017, x & 31);
        int w = t ^ ((u | u) ^ u & 0x263) + (780696017 + x) * 901;

        // Euclid's algorithm on the two adjusted operands
        long a = Math.abs((long) x) + (w & 255) + 1L;
        // The second operand always adds a fixed 210 to |y|, so it is never below 210. The first
        // still varies through w.
        long b = Math.abs((long) y) + 209 + 1L;
        // Since b starts at 210 or more, the first modulus is defined. The gcd comes back XORed
        // with a mask.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (w ^ Integer.rotateLeft(780696017, 8) - u);
            }
            b = prev % a;
        }
    }

    public int reduceInt(int x) {
        int h1 = seed ^ x;
        int k = Integer.reverse(h1) ^ 0x2E887ACD;
        int t = k + (k + 780696269 - (k - x)) - (780696269 * h1 + 780696269 * seed);

        switch ((h1 + h1) * 165 & 3) {
            case 0: h1 -= 780696269 * t; break;
            case 1: t = h1 ^ 0x2E887ACD; break;
            case 2: h1 -= t >>> (seed & 31) ^ (0x2E887ACD ^ t); break;
            case 3: t = t + seed ^ t * h1; break;
            default: h1 = h1 - seed ^ seed * t;
        }
        return Integer.rotateLeft(1622673449, 19) - t ^ h1;
    }

    public int hashStringRotating(String s, int key) {
        // key and seed together set the starting state.
        int h1 = key ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 780696202;
        int h3 = bitCount ^ 0x2E887A8A;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            h1 -= (h1 << (seed & 31)) ^ ch;
            h3 = h1 + h1;
            int t = h2 - (h1 - h1);
            h2 = t - (t - h3);
            for (int k = 0; k < 4; k++) {
                h2 = Integer.rotateRight(h2, h1 & 31);
            }
        }
        return Integer.rotateLeft(h2, 1) - h3 ^ h1;
    }

    public long hashLongsReversed(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780696190;
        int h2 = reverseBytes ^ 0x2E887A7E;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // The array is walked from its last element to its first.
            long v = values[n - 1 - i];
            // Each long becomes one int from the XOR of its two halves, for example
            // 0x0000000500000003 gives 6.
            int laneV = (int)(v ^ (v >>> 32));

            switch ((h2 + h2) * 941 & 3) {
                case 0: h2 -= (Integer.reverseBytes(laneV) ^ h1) - Integer.rotateRight(mix, h2 & 31); break;
                case 1: h2 ^= laneV; break;
                case 2: h2 = (h2 + seed) * 727; break;
                default: mix -= h1 * laneV - ((mix | h1) ^ mix & 0x276);
            }

            int t = h2 - (h1 + laneV) * 603;
            int u = t + (t >>> (seed & 31));
            int w = h1 ^ mix;
            h2 = u ^ u - mix - ((mix | mix) ^ mix & 0x34A);
            int d = mix - ((w ^ h2) - Integer.rotateRight(mix, mix & 31));
            mix = d ^ seed * d + (Integer.reverseBytes(h2) ^ w);
            h1 = w ^ mix >>> (laneV & 31);
        }
        // The high word holds the fold and the low word holds h1 zero-extended, as in the other
        // long-returning hashes.
        return (long) (Integer.rotateLeft(h1, 25) + h2 ^ mix) << 32 ^ h1 & 0xFFFFFFFFL;
    }

    public List<Long> generateLongsReversed(int n) {
        int h1 = seed ^ n;
        int h2 = Integer.reverseBytes(h1) ^ 0x2E8879EB;

        List<Long> longs = new ArrayList<>();
        // The count is clamped to 0 to 64.
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            int j = m - 1 - i;

            int once = 1;
            while (once-- > 0) {
                h2 += Integer.rotateLeft(h2, h2 & 31);
                h1 = (h1 ^ h2) + Integer.rotateRight(h1, seed & 31);
            }

            int t = h2 + (h1 >> (h1 & 31));
            int u = (seed ^ 0x2E8879EB) - h1 * h1;
            int w = Integer.reverse(j) ^ t;
            int p = t - (w + t * seed);
            int q = u - (Integer.rotateLeft(p, seed & 31) + (u + p));
            h1 = (q & 0x3B ^ q ^ 0x43CF5800) + q;
            h2 = p + ((h1 | p) ^ h1 & 0x159);

            // The mask applies only to the constant, so every element has 780696043 in its low 32
            // bits. Only the high word varies, through h1 and h2.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(780696043, 13) ^ h1 ^ h2) << 32 ^ 780696043 & 0xFFFFFFFFL));
        }
        return longs;
    }

    public String scrambleString(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h1 = 780695473;
        int h2 = reverseBytes ^ 0x2E8877B1;
        if (s == null) s = "";
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = Integer.rotateLeft(mix, mix & 31) ^ (h2 ^ h2);
            int u = t + ((h2 ^ t) + (Integer.reverse(h1) ^ h1));

            switch (Integer.rotateRight(u, h2 & 31) & 3) {
                case 0: h1 ^= (seed | h2) ^ h2 & 0x373 ^ (h2 + ch) * 107; break;
                case 1: u ^= h2 >>> (h1 & 31) ^ u - h1; break;
                default: h2 += (h1 | ch) ^ h1 & 0x68;
            }

            int sq = h1 * h1;
            int w = h2 ^ sq;
            mix = u ^ (ch + u ^ w - w);

            int rounds = 4;
            do {
                if (((seed | mix) ^ mix & 0x321) <= w) {
                    w ^= (h1 + h1) * 617 - (w ^ w);
                } else {
                    w = mix >> (rounds & 31);
                }
            } while (--rounds > 0);

            h2 = w - sq;
            // The output char is always in 32 to 95, one per input char, up to 64.
            sb.append((char) (((Integer.rotateLeft(h1, 13) ^ mix ^ h2) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public int twistInt(int x) {
        int h1 = seed ^ x;
        int bitCount = Integer.bitCount(h1);
        int h2 = 780696145;
        int h3 = bitCount ^ 0x2E887A51;

        switch (Integer.rotateRight(h3, x & 31) & 3) {
            case 0: h2 = 780696145 - (((0x2E887A51 | x) ^ 0x51) - Integer.rotateRight(780696145, seed & 31)); break;
            case 1: h3 *= h3; break;
            default: h1 ^= Integer.lowestOneBit(x) ^ 0x2E887A51 ^ ((h3 | h3) ^ h3 & 0xCA);
        }

        int t = h1 ^ h1 + h2 - (h3 << (h2 & 31));
        int u = h3 - x ^ t + h2 ^ h3;
        int w = seed ^ h2 ^ h2;
        for (int k = 0; k < 2; k++) {
            w = seed + w - (w ^ w);
        }
        return t ^ Integer.rotateLeft(w, 21) + u;
    }

    public List<Long> generateLongChain(int n) {
        int h1 = seed ^ n;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 780695508;
        int h3 = reverseBytes ^ 0x2E8877D4;

        List<Long> longs = new ArrayList<>();
        // The length is min(64, max(0, n)).
        int m = Math.min(64, Math.max(0, n));

        for (int i = 0; i < m; i++) {
            int t = h1 + ((h1 ^ h2) + (h2 ^ Integer.reverse(h1)));
            if (h3 * h3 >= h3) {
                h3 = t - h3;
            } else {
                t -= t * h3;
            }
            h2 = h3 + seed;
            h1 = t + (Integer.reverse(seed) ^ h2 ^ t >>> (h2 & 31));
            // The high word is the fold of h2, h3 and h1, and the low word is h2 zero-extended.
            longs.add(Long.valueOf((long) (Integer.rotateLeft(h2, 7) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL));
        }
        return longs;
    }

    /**
     * Counts derived keys for at most the first 32 parts. A null array gives an empty map.
     */
    public Map<String, Integer> countHashes(String[] parts) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 670094196;
        int c = reverse ^ 0x27f0d374;
        // Only the first 32 parts are read. A null array gives limit 0 and an empty map.
        int limit = (parts == null) ? 0 : Math.min(parts.length, 32);
        // LinkedHashMap keeps keys in first-seen order. A repeated key only raises its count.
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String p = parts[i];
            // A null part hashes to 0 and becomes "" below, so nulls are counted rather than
            // skipped.
            int hp = (p == null) ? 0 : p.hashCode();
            int t = c - a;
            int u = b + t;
            int v = u + (u ^ a) - (Integer.rotateRight(a, this.seed & 0x1f) + t);
            // Java precedence applies throughout this class: + and - bind tighter than ^, and &
            // binds tighter than ^ and |. So this is v ^ (v + hp), and the a update below is a ^
            // (hp | b) ^ (b & 0x291).
            b = v ^ v + hp;
            c ^= Integer.rotateRight(a, c & 0x1f) + (a + c);
            a ^= (hp | b) ^ b & 0x291;
            String clean = (p == null) ? "" : p.trim();
            // The key is the trimmed part followed by the hex of a 5-bit value, "0" through "1f".
            // Different parts can therefore share a key: "a" with suffix "1f" and "a1" with suffix
            // "f" both give "a1f" and are counted together.
            String h = clean + Integer.toHexString((Integer.rotateLeft(b, 19) + c ^ a) & 0x1f);
            counts.put(h, counts.getOrDefault(h, 0) + 1);
        }
        return counts;
    }

    public List<String> splitByHash(String full) {
        int reverse = Integer.reverse(seed);
        int a = 670093853;
        int b = reverse ^ 0x27f0d21d;
        if (full == null) full = "";
        // The first 64 characters are processed. A null string behaves like "".
        int len = Math.min(full.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = full.charAt(i);
            int[] regs = {a << (a & 0x1f), Integer.reverse(seed) ^ b};
            for (int r = 0; r < 2; r++) {
                int reg = regs[r];
            }
            a = ((b | a) ^ b & 0x2bc) + (a >>> (seed & 0x1f));
            int k = (b + b) * 323;
            int sel = Integer.rotateLeft(k, ch & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    a ^= (a + b) * 845 - (k - ch);
                }
            } else {
                Integer.reverseBytes(k);
            }
            int shifted = a << (a & 0x1f);
            // Each character is appended before the split test, so every piece is non-empty and
            // the pieces joined give back the first 64 characters in order.
            cur.append(ch);
            if (((Integer.rotateLeft(a, 24) - b ^ shifted) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters after the last split. A null or empty input yields an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public long[] chainHashes(int[] data) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int h = 670094068;
        int s = bitCount ^ 0x27f0d2f4;
        int size;
        if (data == null) {
            size = 0;
        } else {
            size = Math.min(data.length, 32);
        }

        long[] out = new long[size];
        long acc = 0L;
        for (int i = 0; i < size; i++) {
            int v = data[i];
            for (int round = 0; round < 4; round++) {
                h = h + ((h | v) ^ h & 0x221) - Integer.rotateLeft(a, round & 0x1f);
            }
            int t = a + (s - a + ((s | v) ^ s & 0xc));
            if (((this.seed | s) ^ s & 6) == v) {
                int u = h - (Integer.lowestOneBit(h) ^ s);
                h = u ^ (u + s) * 941;
            } else {
                t = h - t;
            }
            a = t - (h - v - (h + s));
            h ^= this.seed ^ h;
            // << binds tighter than ^, and & tighter than ^, so this is (hi << 32) ^ (h &
            // 0xffffffffL). The mask stops sign extension: h=-1 contributes 0x00000000FFFFFFFFL
            // rather than -1L, which would flip every high bit. acc += wraps on overflow. Each
            // out[i] is a running value, so it depends on every earlier element.
            acc += (long) (Integer.rotateLeft(h, 28) ^ a ^ s) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long euclidMix(int p, int q) {
        int m = p ^ q ^ seed;
        int s = 0x27f0d42d ^ Integer.bitCount(m);
        int h = m - ((m | s) ^ m & 0xe4);
        int t = 1340188762 + s;

        for (int i = 2; i > 0; i--) {
            s -= (seed + h) * 789;
            t = (s + h) * 287;
        }

        int u = s ^ (t ^ t ^ t - t);
        int w = t - (h - p - ((u | h) ^ u & 0x23d));
        // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead
        // of staying negative. Both operands are at least 1: p=-12 with (h & 0xff)=3 gives 16. So
        // b starts non-zero, the modulo below never divides by zero, and the gcd is at least 1.
        long a = Math.abs((long) p) + (h & 0xff) + 1L;
        long b = Math.abs((long) q) + (w & 0xff) + 1L;

        // Euclid's algorithm: a ends as gcd(a, b)
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }

        return a ^ (h ^ Integer.rotateLeft(w, 17) - u);
    }

    public long[] runningHashes(int[] arr) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 670094166;
        int c = reverse ^ 0x27f0d356;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            b ^= c - b;
            for (int t = 4; t > 0; t--) {
                if (Integer.rotateRight(b, a & 0x1f) > b) {
                    b = (Integer.highestOneBit(c) ^ c) - (Integer.bitCount(this.seed) ^ a);
                } else {
                    b ^= (this.seed + a) * 457;
                }
            }
            a -= a ^ a;
            int u = c ^ (Integer.bitCount(c) ^ b);
            c = (u + u) * 77 - (b + b);
            // This accumulates with ^ rather than +, so res[i] is the XOR of the per-element words
            // for elements 0..i.
            acc ^= (long) (Integer.rotateLeft(b, 29) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * The hashes are computed in input order, because each step feeds the next, and only then
     * sorted. Sorting the input first would give different hashes.
     */
    public int[] sortHashes(int[] input, boolean descending) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int a = 670094493;
        int b = reverseBytes ^ 0x27f0d49d;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = input[i];
            for (int r = 4; r > 0; r--) {
                b -= a * a + (a - this.seed);
            }

            int[] regs = new int[3];
            a = (a + x) * 249;
            int p = (a << (this.seed & 0x1f)) + a * b;
            b ^= Integer.lowestOneBit(b) ^ b;
            regs[0] = Integer.highestOneBit(b) ^ p;
            int base = this.seed;
            regs[1] = (a + base) * 891;
            regs[2] = base ^ p;
            for (int k = 0; k < 3; k++) {
                a += Integer.rotateLeft(a, regs[k] & 0x1f);
            }
            out[i] = p ^ Integer.rotateLeft(a, 11) - b;
        }

        // insertion sort
        for (int i = 1; i < len; i++) {
            int t = out[i], j = i - 1;
            // The strict comparison leaves equal hashes in arrival order. With at most 32 entries
            // the quadratic cost stays small.
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    public long[] chainLongHashes(int[] vals) {
        int z = this.seed;
        int h = Integer.reverse(z) ^ 0x27f0d11c;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int[] regs = new int[4];
            int v = vals[i];
            int t = (Integer.bitCount(v) ^ z) - (z ^ 0x27f0d11c);
            z = t - (Integer.reverse(t) ^ 0x27f0d11c);
            int m = (h + 670093596) * 33;
            regs[0] = Integer.reverse(670093596) ^ m;
            regs[1] = m - m;
            regs[2] = 670093596 >>> (v & 0x1f);
            regs[3] = m ^ m;
            for (int k = 0; k < 4; k++)
                z ^= regs[k] * 670093596 ^ 0x474ebb10;
            h = m ^ z >> (m & 0x1f);
            acc ^= 670093596 & 0xffffffffL ^ (long) (Integer.rotateLeft(670093596, 12) - h ^ z) << 32;
            out[i] = acc;
        }
        return out;
    }

    public long gcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int tmp = (Integer.reverseBytes(h) ^ 0x27f0d427)
                - ((seed ^ h) + ((h | h) ^ h & 0x1e9));
        int k = 3;

        do {
            tmp -= Integer.rotateLeft(h, 7) ^ h * 670094375;
            h -= (seed + h) * 19;
        } while (--k > 0);

        int mix = 0x27f0d427 ^ h + a - ((h | a) ^ h & 0x3bf);
        int fold = tmp + (mix + mix - ((mix | tmp) ^ mix & 0x243));
        // As in euclidMix, each operand is |value| + (0..255) + 1 computed in long, so q starts at
        // 1 or more and the loop ends with p >= 1.
        long p = Math.abs((long) a) + (h & 0xff) + 1L;
        long q = Math.abs((long) b) + (mix & 0xff) + 1L;

        // Euclid's algorithm: p ends as gcd(p, q)
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }

        return p ^ (h ^ Integer.rotateLeft(mix, 31) ^ fold);
    }

    public List<String> splitByHashBits(String input) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int h = 670094020;
        int c = reverse ^ 0x27f0d2c4;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int t = h ^ (h >>> (ch & 0x1f) ^ (a ^ ch));
            Integer.lowestOneBit(c);
            Integer.bitCount(a);
            Integer.lowestOneBit(c);
            for (int k = 0; k < 4; k++)
                t -= Integer.reverse(this.seed) ^ a;
            for (int k = 2; k > 0; k--)
                t = t + ((Integer.bitCount(this.seed) ^ c) - (t + ch) * 503) - c * c;
            int base = this.seed;
            a += t + base;
            h = t ^ (base ^ t);
            buf.append(ch);

            if (((Integer.rotateLeft(h, 30) ^ a ^ c) & 3) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the final partial piece. Null or empty input gives an empty list.
        if (buf.length() > 0) result.add(buf.toString());
        return result;
    }

    public String scrambleReverse(String txt) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int h = 670094334;
        int b = reverse ^ 0x27f0d3fe;
        if (txt == null) txt = "";
        int len = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Like tallyChars, this reads the first 64 characters from last to first. Output
            // position 0 comes from input position len-1.
            char c = txt.charAt(len - 1 - i);
            int[] ops = {b * a, a >>> (h & 0x1f), b ^ b, (this.seed + h) * 171};

            for (int k = 0; k < 4; k++)
                h -= (ops[k] + h) * 631;

            b = a - h;
            int t = Integer.rotateLeft(a, c & 0x1f) ^ (c + b) * 143;
            a = ((this.seed | t) ^ t & 0x40) - Integer.rotateRight(h, t & 0x1f);
            out.append((char) (((Integer.rotateLeft(h, 31) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long hashMatrixRows(int[][] mat) {
        int a = this.seed, h = 670093657, b = Integer.bitCount(a) ^ 0x27f0d159, limit = (mat == null)
                ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < limit; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                // Unlike hashMatrix, rows here are read left to right, so reversing a row changes
                // the result.
                b = mat[r][c] + a;
                Integer.rotateLeft(a, b & 0x1f);
                for (int i = 0; i < 4; i++)
                    b += (a | b) ^ a & 0x1c8;
                a -= a - b ^ h - a;
                h = Integer.rotateRight(a, h & 0x1f);
                for (int i = 0; i < 4; i++)
                    a = a ^ (Integer.rotateLeft(h, h & 0x1f) ^ a >> (a & 0x1f))
                            ^ (b + b ^ (Integer.reverse(this.seed) ^ b));
            }
        }
        return (long) (Integer.rotateLeft(h, 27) ^ a ^ b) << 32 ^ h & 0xffffffffL;
    }

    public List<String> splitByMixing(String str) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int h = 670094234;
        int b = bitCount ^ 0x27f0d39a;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters from last to first. Each piece therefore holds
            // characters in reverse order, and the pieces together spell the reversed prefix.
            char ch = str.charAt(len - 1 - i);
            int k = 3;
            do {
                if (b * k >= b) {
                    a -= a + h;
                } else {
                    h ^= (b ^ k) + Integer.rotateLeft(a, h & 0x1f);
                }
            } while (--k > 0);

            int base = this.seed;
            b ^= (b ^ base) + a * a;
            int t = h + (a - base);
            h = t - (b - b + (Integer.bitCount(t) ^ b));
            a += a * ch - (Integer.bitCount(b) ^ h);
            for (int r = 0; r < 3; r++) {
                int u = a - h * b;
                a = u - (b - r ^ u - this.seed);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h, 23) ^ a ^ b) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    public int firstMatchIndex(int[] list, int target) {
        int reverse = Integer.reverse(this.seed ^ target);
        int m = 670094481;
        int h = reverse ^ 0x27f0d491;
        int len = (list == null) ? 0 : Math.min(list.length, 32);
        // Despite the method name, loc is overwritten on every match, so this returns the last
        // matching index among the first 32, or -1.
        int loc = -1;

        for (int i = 0; i < len; i++) {
            int v = list[i];
            m = m & 0x1e ^ (m | m);
            int base = this.seed;
            int t = m - base;
            int u = h - t * base;
            int w = t + (((t | t) ^ t & 0x2a6) - Integer.rotateRight(t, base & 0x1f));
            h = u - (w * m + (Integer.reverse(u) ^ w));
            if ((Integer.rotateLeft(m, 4) - h ^ w) == target)
                loc = i;
        }
        return loc;
    }

    public long[] rollingHashes(int[] seq) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 670094313;
        int b = reverseBytes ^ 0x27f0d3e9;
        int size;
        if (seq == null) {
            size = 0;
        } else {
            size = Math.min(seq.length, 32);
        }
        long[] dest = new long[size];
        long acc = 0L;

        for (int i = 0; i < size; i++) {
            int v = seq[i];
            int t = a - b - h * v;
            int u = t ^ ((b | b) ^ b & 0x139) + Integer.rotateLeft(b, t & 0x1f);
            int base = this.seed;
            int w = b - (u + base) * 331;
            a = u ^ w - v;
            b = w - (Integer.rotateLeft(a, base & 0x1f) + Integer.rotateRight(w, w & 0x1f));
            for (int k = 0; k < 3; k++)
                h -= b + h;
            acc ^= (long) (Integer.rotateLeft(h, 24) ^ a ^ b) << 32 ^ h & 0xffffffffL;
            dest[i] = acc;
        }
        return dest;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int z = this.seed;
        Integer.bitCount(z);
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        // TreeMap returns tags in ascending order, whatever order they first appear in.
        Map<Integer, List<Integer>> bins = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Elements are read from the last of the first n back to the first, so each bucket
            // lists values in reverse input order. Stored values are val ^ b, not val.
            int val = data[n - 1 - i];
            int b = 2010281043 - z + (-1614592572 - z);
            int sel = (b + val) * 147 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    b ^= 670093681 + val - (670093681 + b) * 133;
                } else {
                    b = 670093681 << (this.seed & 0x1f);
                }
            } else {
                z ^= z - this.seed ^ (z + 670093681) * 477;
            }
            // The sign bit is cleared before % because Java's % keeps the sign of the dividend,
            // and a negative value would give tags -3..-1. Tags are always 0..3.
            int tag = ((Integer.rotateLeft(670093681, 5) + b ^ z) & 0x7fffffff) % 4;
            bins.computeIfAbsent(tag, x -> new ArrayList<>()).add(val ^ b);
        }
        return bins;
    }

    public double[] weightDoubles(double[] vals) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 670093991;
        int b = reverseBytes ^ 0x27f0d2a7;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(vals[i]);
            b -= (this.seed | a) ^ a & 0x159;
            int t = (h ^ (Integer.reverse(b) ^ h)) - ((this.seed | b) ^ b & 0x1aa);
            int u = a + t;
            a ^= u ^ u;
            for (int r = 2; r > 0; r--) {
                int w = t + (a + a + Integer.rotateLeft(b, t & 0x1f));
                t = w - (a << (w & 0x1f));
            }
            h = t + Integer.rotateRight(b, this.seed & 0x1f);
            for (int k = 0; k < 4; k++)
                a ^= a;
            // Same bounds as scaleDoubles: a factor of 1..128 over a divisor of at least 1.
            out[i] = vals[i] * (((Integer.rotateLeft(h, 17) + b ^ a) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    public int[] tallyChars(String text) {
        int reverse = Integer.reverse(seed);
        int h = 670094336;
        int b = reverse ^ 0x27f0d400;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] tally = new int[3];

        for (int i = 0; i < len; i++) {
            // len comes from the front of the text, so this walks the first 64 characters
            // backwards, not the last 64.
            char ch = text.charAt(len - 1 - i);
            int rot = Integer.rotateRight(h, seed & 0x1f);
            h ^= h >>> (h & 0x1f);
            if (Integer.rotateLeft(b, rot & 0x1f) <= 10) {
                b ^= b ^ ch ^ seed * h;
                h += Integer.highestOneBit(ch) ^ rot;
            } else {
                b -= (rot + h) * 959;
            }
            // After the sign bit is cleared the index is 0..2. Each character adds 1..4, so with
            // at most 64 characters no slot exceeds 256.
            tally[((Integer.rotateLeft(h, 21) + b ^ rot) & 0x7fffffff) % 3] += (b & 3) + 1;
        }
        return tally;
    }

    public int hashInt(int in) {
        int h = seed ^ in;
        Integer.bitCount(h);
        int b = 670093525 + Integer.rotateLeft(h, 21);
        int t = (in | b) ^ b & 0x1c2;
        int u = t ^ t + h;
        int k = 4;
        do {
            if (b >> (b & 0x1f) != b) {
                b += u << (h & 0x1f) ^ b * b;
            } else {
                u -= u * k ^ (seed + b) * 621;
            }
        } while (--k > 0);
        for (int r = 0; r < 2; r++) {
            if ((h + r) * 229 <= r) {
                h += Integer.rotateLeft(h, b & 0x1f) + (Integer.reverseBytes(seed) ^ b);
            } else {
                u -= b - seed - (Integer.lowestOneBit(r) ^ b);
            }
        }
        return h ^ Integer.rotateLeft(b, 9) + u;
    }

    public int scrambleInt(int in) {
        int h = this.seed ^ in;
        int s = Integer.bitCount(h) ^ 0x27f0d1cc;
        for (int r = 1; r > 0; r--) {
            int base = this.seed;
            s = ((h | h) ^ h & 0x31d) - (s + (670093772 >> (base & 0x1f)) + base) * 39;
        }
        int x = in ^ 0x27f0d1cc;
        int t = h ^ (Integer.bitCount(h) ^ s);
        int u = s ^ (Integer.bitCount(t) ^ t);
        int v = u - (Integer.bitCount(u) ^ t);
        int w = t ^ (Integer.reverse(this.seed) ^ x);
        int y;
        if (x * x != 9) {
            y = x ^ x + w;
            w ^= Integer.rotateRight(w, y & 0x1f) - (y << (this.seed & 0x1f));
        } else {
            y = x - (this.seed + w - ((v | v) ^ v & 0x26f));
        }
        return Integer.rotateLeft(y, 4) + v ^ w;
    }

    public int[] selectionSortHashes(int[] input, boolean descending) {
        int a = this.seed;
        int h = 0x27f0d406 ^ Integer.reverse(a);
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int t = (Integer.reverseBytes(input[i]) ^ a) + (h - h);
            int k = 3;
            do {
                if (a * k <= t) {
                    a -= (h + h) * 925 + (Integer.reverseBytes(this.seed) ^ t);
                } else {
                    t += Integer.rotateRight(t, a & 0x1f) + (t + k);
                }
            } while (--k > 0);
            int u = a ^ (t ^ t);
            int v = t ^ (Integer.reverseBytes(u) ^ t);
            int base = this.seed;
            int w;
            int rot;
            if (((u | base) ^ u & 0xd9) <= v) {
                h ^= v ^ h;
                w = (base | v) ^ v & 0xa8;
                rot = Integer.rotateRight(v, u & 0x1f);
            } else {
                w = (v + v) * 197;
                rot = v * h;
            }
            h += w ^ rot;
            int y = u ^ h << (v & 0x1f);
            a = y + (Integer.lowestOneBit(h) ^ y);
            out[i] = Integer.rotateLeft(v, 29) - h ^ a;
        }

        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Each pass puts the smallest remaining value at i, or the largest when
                // descending. When best == i the swap below leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    public String[] splitByRotation(String str) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 670094254;
        int b = reverseBytes ^ 0x27f0d3ae;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            h += b * b + (Integer.reverseBytes(ch) ^ b);
            int t = b - ch;
            a ^= h >>> (a & 0x1f) ^ ((this.seed | h) ^ h & 0x308);
            for (int r = 0; r < 3; r++)
                h += h + t - (h >>> (this.seed & 0x1f));
            b = t + (((t | ch) ^ t & 0xb7) - (h - this.seed));
            cur.append(ch);
            if (((Integer.rotateLeft(h, 25) + b ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        // Same contract as splitByParity: a zero-length array for empty input, otherwise non-empty
        // pieces that rejoin to the first 64 characters.
        return out.toArray(new String[out.size()]);
    }

    public int combineInts(int x, int y) {
        int h = y ^ x ^ seed;
        int s = Integer.reverse(h) ^ 0x27f0d244;
        int t = s ^ (s ^ h) + Integer.rotateRight(h, h & 0x1f);
        int u = 670093892 + t - Integer.rotateLeft(t, 4);
        int w = ((x ^ u) + (seed ^ h)) * u + Integer.rotateRight(h, u & 0x1f);
        for (int k = 4; k > 0; k--)
            h = w ^ w ^ (u ^ u);
        return h ^ Integer.rotateLeft(u, 31) + ((w | h) ^ h & 0xbc ^ (h ^ u));
    }

    public Map<String, String> prefixValues(Map<String, String> dict, String tag) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 670094225;
        int y = reverseBytes ^ 0x27f0d391;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, and a null tag is treated as "".
        if (dict == null) return out;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> entry : dict.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = Integer.highestOneBit(x) ^ y;
            int shift = hash & 0x1f;
            int u = t + (x << shift);
            int v = y + (y ^ x);
            if ((seed ^ u) <= v) {
                int sum = u + v;
                u = u - (sum - sum) - (v ^ Integer.highestOneBit(x));
            } else {
                x = (x >>> (x & 0x1f)) - (u >>> shift);
            }
            int w = hash + x;
            y = w - (x * u + ((x | w) ^ x & 0x11a));
            String hex = Integer.toHexString(
                    Integer.rotateLeft(x, 18) ^ u ^ y);
            // A composed key that repeats replaces the earlier value, and the first insertion
            // position is kept.
            out.put(tag + name + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public long foldMatrix(int[][] data) {
        // At most 16 rows of at most 16 columns are read, matching the 32-element cap applied to
        // flat arrays.
        int x = this.seed, h = 670094098, y = Integer.bitCount(x) ^ 0x27f0d312, r = (data == null)
                ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);

            for (int j = 0; j < c; j++) {
                // Reads the first 16 elements of each row in reverse, as hashMatrix does. Null
                // rows leave the state untouched.
                int v = data[i][c - 1 - j];
                int[] ops = {(this.seed | y) ^ y & 0xf5, (y + h) * 571, h - y, (x + h) * 423};

                for (int k = 0; k < 4; k++)
                    h += (Integer.reverse(this.seed) ^ x) - (ops[k] ^ x);

                for (int t = 1; t > 0; t--) {
                    int inner = x ^ ((h | v) ^ h & 0x164);
                    x = inner + (y ^ h ^ inner >>> (inner & 0x1f));
                }

                int base = this.seed;
                int u = h - ((h >> (base & 0x1f)) + ((h | v) ^ h & 0x26a));
                y = v * u;
                int p = (u + x) * 319 - Integer.rotateRight(u, base & 0x1f);
                x -= p ^ p ^ this.seed + p;
                h = p ^ p * x + (Integer.highestOneBit(p) ^ y);
            }
        }

        return (long) (Integer.rotateLeft(h, 13) ^ x ^ y) << 32 ^ h & 0xffffffffL;
    }

    public long foldLongArray(long[] arr) {
        int z = this.seed, x = 670094432, t = Integer.reverseBytes(z) ^ 0x27f0d460, y =
                (arr == null ? 0 : Math.min(arr.length, 32));

        for (int i = 0; i < y; i++) {
            long v = arr[i];
            // Folds high and low halves together. Unlike foldLongs, this walks the array forward.
            int w = (int) (v ^ v >>> 32);
            int[] p = {z + z, z - this.seed, Integer.rotateRight(x, t & 0x1f), t ^ z};

            for (int k = 0; k < 4; k++)
                t ^= (p[k] + t) * 261 + (t + z) * 657;

            int sel = (z ^ z) & 3;
            if (sel != 0 && sel != 1 && sel != 2)
                x += t >>> (w & 0x1f);
            int d = t + t;
            z = d ^ ((x | d) ^ d & 0x22f);
            x = t - t;
            t += t ^ x;
        }

        return (long) (Integer.rotateLeft(x, 19) - t ^ z) << 32 ^ x & 0xffffffffL;
    }

    public long foldLongStream(long[] arr) {
        int p = this.seed;
        int q = 670093520;
        int s = Integer.bitCount(p) ^ 0x27f0d0d0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }

        for (int i = 0; i < len; i++) {
            // Walks the first 32 elements from last to first, so reordering the input changes the
            // result.
            long v = arr[len - 1 - i];
            int m = (int) (v ^ v >>> 32);
            int t = s - (Integer.rotateRight(s, m & 0x1f) - (q - m));

            if (((t | q) ^ t & 0x47) != 1) {
                t = p * m + ((q | m) ^ q & 0x126);
            } else {
                q += (p + t) * 89 + (t ^ 1);
            }

            int base = this.seed;
            p += p * base;
            s = t - (q ^ p ^ ((p | base) ^ p & 0x2fe));
            q -= s - m + (p >> (base & 0x1f));
        }

        return (long) (Integer.rotateLeft(q, 14) ^ p ^ s) << 32 ^ q & 0xffffffffL;
    }

    /**
     * The parameter shadows the field. this.seed is the mixer state and seed is the caller's
     * count. N clamps the count to 0..64, so seed=-5 gives an empty list and seed=100 gives 64
     * entries.
     */
    public List<Long> expandLongs(int seed) {
        int h = this.seed ^ seed;
        int b = 670094436;
        int z = Integer.bitCount(h) ^ 0x27f0d464;
        List<Long> out = new ArrayList<>();
        // Math.max rejects negative counts before Math.min caps the count at 64.
        int N = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < N; i++) {
            // rev counts down from N-1 to 0, so the first entry added is mixed with the largest
            // rev.
            int rev = N - 1 - i;
            int t = b + ((b + b) * 765 ^ b - rev);
            int u = t + (h * t + Integer.rotateRight(h, 0));
            int sel = (Integer.highestOneBit(this.seed) ^ z) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h -= this.seed + u;
                } else {
                    u = (u + h) * 835;
                }
            } else {
                z ^= u + u;
            }
            int shift = rev & 0x1f;
            int v = h ^ (h << shift) + ((z | h) ^ z & 0x2a4);
            int mask = z | rev;
            int w = v - (z & 0x381 ^ mask ^ z - v);
            b = u + ((this.seed + w) * 165 + (u + w) * 661);
            int y = w - ((rev + b) * 529 - Integer.rotateRight(w, shift));
            h = y - (this.seed * y - (z & 0x1f3 ^ mask));
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 8) + z ^ h) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    public long[] rollingLongs(int[] nums) {
        int a = this.seed, h = 670093675, z = Integer.reverseBytes(a) ^ 0x27f0d16b;
        int len;
        if (nums == null) {
            len = 0;
        } else {
            len = Math.min(nums.length, 32);
        }
        long[] res = new long[len];
        long c = 0L;

        for (int i = 0; i < len; i++) {
            int v = nums[i];
            if (a - v <= a) {
                a = a - (z ^ h) - (h >>> (this.seed & 0x1f));
            } else {
                z ^= Integer.rotateLeft(a, z & 0x1f) - Integer.rotateRight(z, this.seed & 0x1f);
            }
            int[] ops = {
                    Integer.rotateLeft(a, a & 0x1f),
                    h >>> (z & 0x1f),
                    a << (v & 0x1f)
            };
            for (int t = 0; t < 3; t++)
                z ^= (ops[t] ^ h) - (a - a);
            int base = this.seed;
            z += (h + base) * 401;
            a += v + h;
            h ^= h + z ^ ((base | z) ^ z & 0x10);
            // c is a running sum that wraps silently on overflow. res[i] depends on every element
            // up to i.
            c += (long) (Integer.rotateLeft(h, 27) - z ^ a) << 32 ^ h & 0xffffffffL;
            res[i] = c;
        }
        return res;
    }

    public String scrambleText(String inp) {
        int a = this.seed, h = 670094084, y = Integer.reverse(a) ^ 0x27f0d304;
        if (inp == null) inp = "";
        int len = Math.min(inp.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = inp.charAt(i);
            int t = h + ((a | h) ^ a & 0x2a7);
            Integer.rotateRight(y, ch & 0x1f);
            for (int k = 0; k < 4; k++)
                y += Integer.reverseBytes(this.seed) ^ t;
            h = t ^ y - y - (y >>> (a & 0x1f));
            y += y >> (y & 0x1f) ^ a - h;
            // Output chars are 32..95, one per input char, in input order.
            out.append((char) (((Integer.rotateLeft(h, 7) - y ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    public byte[] mixBytes(byte[] buf, int offset) {
        // offset only seeds the state and is never used as an index into buf. The output has the
        // same length as the processed input, at most 32 bytes.
        int a = offset ^ seed;
        int h = 670094425;
        int c = Integer.reverse(a) ^ 0x27f0d459;

        int len;
        if (buf == null) {
            len = 0;
        } else {
            len = Math.min(buf.length, 32);
        }
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // b2 is a signed byte, so values 0x80..0xFF enter the sums as -128..-1.
            byte b2 = buf[i];
            int d = ((c | a) ^ c & 0x300) + (h ^ Integer.reverse(h));
            for (int k = 0; k < 3; k++)
                c += (a >> (c & 0x1f)) + (a + a);

            switch (Integer.rotateRight(d, seed & 0x1f) & 3) {
                case 0 -> a += (Integer.lowestOneBit(d) ^ a) - (b2 + c);
                case 1 -> c -= c - d + ((a | d) ^ a & 0x131);
                case 2 -> d = d << (c & 0x1f) ^ c - c;
                case 3 -> d -= c >>> (a & 0x1f) ^ d - d;
                default -> d += d * a - seed * c;
            }

            a += (Integer.reverse(seed) ^ d) - Integer.rotateLeft(c, a & 0x1f);
            int e = d - (d - seed - Integer.rotateLeft(d, d & 0x1f));
            int shift = a & 0x1f;
            h = e ^ (e >> shift) + (e << shift);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 17) ^ a ^ c);
        }

        return out;
    }

    public long euclidMixPair(int x, int z) {
        int y = x ^ z ^ this.seed;
        int v = 670094039;
        int u = Integer.bitCount(y) ^ 0x27f0d2d7;
        int w = this.seed;
        int t = u + (u - w);
        int sel = t - t & 3;
        if (sel != 0) {
            if (sel == 1) {
                v = 670094039 - ((670094039 >>> (y & 0x1f)) - y * 670094039);
            } else if (sel == 2) {
                v = 0x27f0d2d7 ^ ((w | 0x27f0d2d7) ^ 0x2c1) + (y << (x & 0x1f));
            } else if (sel == 3) {
                y += y - w;
            } else {
                y ^= w + t;
            }
        } else {
            y ^= Integer.rotateRight(670094039, w & 0x1f) ^ Integer.rotateRight(t, 23);
        }

        int m = (y ^ x) - (Integer.reverseBytes(this.seed) ^ v);
        int n = v ^ (Integer.highestOneBit(t) ^ v);
        int r = m - ((n + t) * 387 + (m ^ n)) + (n ^ x);

        // Widening to long before Math.abs keeps both operands positive even for
        // Integer.MIN_VALUE, so the modulo below never sees a zero divisor.
        long a = Math.abs((long) x) + (r & 0xff) + 1L,
                b = Math.abs((long) z) + (n & 0xff) + 1L;

        // Euclid's algorithm: a ends as gcd(a, b)
        while (b != 0) {
            long rem = a % b;
            a = b;
            b = rem;
        }

        return a ^ (r ^ Integer.rotateLeft(n, 4) - t);
    }

    public int mixViaHasher(int seed) {
        // A new DigestMixer is built on every call. The parameter seed goes only to that mixer,
        // while this.seed is read directly below.
        int a = new DigestMixer().mixInt(seed);
        int b = this.seed ^ a;
        int c = Integer.reverse(b) ^ 0x27f0d0d7;
        int d = 670093527 + (((c | c) ^ c & 0x255) + (c - c));
        Integer.reverseBytes(b);
        int e = (d + d) * 993 + (b >>> (a & 0x1f));
        Integer.rotateRight(e, b & 0x1f);

        for (int i = 0; i < 4; i++)
            d = b - this.seed;

        return Integer.rotateLeft(d, 24) - e ^ b;
    }

    public Map<String, String> prefixEntries(Map<String, String> raw, String tag) {
        int u = this.seed;
        int h = 670093691;
        int v = Integer.reverse(u) ^ 0x27f0d17b;
        Map<String, String> o = new LinkedHashMap<>();
        if (raw == null) return o;
        if (tag == null) tag = "";

        for (Map.Entry<String, String> row : raw.entrySet()) {
            String name = String.valueOf(row.getKey());
            int hash = name.hashCode();

            u += (v + v) * 977;
            int base = this.seed;
            int t = v - ((base | u) ^ u & 0x346 ^ (u + base) * 537);

            for (int i = 0; i < 2; i++)
                h = u - t;

            v = t ^ (Integer.reverseBytes(hash) ^ h) + (t + u);

            switch (((v | base) ^ v & 0x289) & 3) {
                case 0 -> v -= (h | v) ^ h & 0xb ^ ((u | h) ^ u & 0x2b9);
                case 1 -> v = (v + h) * 383;
                case 2 -> u ^= u + v;
                case 3 -> v = (Integer.lowestOneBit(base) ^ v) + (v << (this.seed & 0x1f));
                default -> v -= (v + u) * 415 - Integer.rotateRight(v, base & 0x1f);
            }

            // Output order follows raw's iteration order, so for a HashMap input the hex suffixes
            // can differ between maps holding the same entries.
            o.put(tag + name + Integer.toHexString(Integer.rotateLeft(h, 30) + v ^ u),
                    String.valueOf(row.getValue()));
        }
        return o;
    }

    public int findMixedIndex(int[] list, int q) {
        int h = seed ^ q;
        int g = 670093595;
        int s = Integer.reverse(h) ^ 0x27f0d11b;
        int len = (list == null) ? 0 : Math.min(list.length, 32);
        // idx keeps the last match, not the first, and is -1 when none match.
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = list[i];
            int t = g + Integer.rotateRight(s, v & 0x1f);
            int u = h ^ (t + h) * 713 + (h - v);
            g = t - (v + t);

            for (int k = 0; k < 2; k++) {
                Integer.highestOneBit(s);
                s = g - k ^ u + g;
            }

            h = u ^ (seed + g) * 337;

            if ((Integer.rotateLeft(g, 20) + s ^ h) == q)
                idx = i;
        }

        return idx;
    }

    public int lastMatchIndex_X(int[] nums, int goal) {
        int z = seed ^ goal;
        int b = 670093802;
        int a = Integer.reverse(z) ^ 0x27f0d1ea;
        int len = (nums == null) ? 0 : Math.min(nums.length, 32);
        // res keeps the last matching index, or -1.
        int res = -1;

        for (int i = 0; i < len; i++) {
            int val = nums[i];

            for (int r = 2; r >= 0; r--) {
                if (b >>> (a & 0x1f) > r) {
                    a += (seed | z) ^ z & 0x2b0;
                } else {
                    z = Integer.bitCount(r) ^ b;
                }
            }

            Integer.rotateRight(b, seed & 0x1f);
            b -= z + val;
            a = Integer.rotateLeft(z, seed & 0x1f);

            int k = 3;
            do {
                if ((z ^ z) != z) {
                    a ^= b << (val & 0x1f);
                } else {
                    z += seed * a;
                }
            } while (--k > 0);

            if ((Integer.rotateLeft(b, 7) - a ^ z) == goal)
                res = i;
        }

        return res;
    }

    public List<String> splitChunksReversed(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e49539;
        int cursor = 400856377;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // This is also a backwards walk, so joining the segments in order yields the reversed,
            // truncated input.
            char ch = clean.charAt((length - 1) - idx);
            cursor ^= state >> (cursor & 0x1f);
            int spread = state ^ (cursor + ch) * 111 - (Integer.reverseBytes(ch) ^ acc);
            int either = cursor | acc;
            state = Integer.rotateRight(acc, spread - (cursor & 0x140 ^ either) & 0x1f);
            switch ((cursor + cursor) * 787 & 3) {
                case 0:
                    cursor -= state >> (cursor & 0x1f);
                    break;
                case 1:
                    cursor ^= ((this.seed | state) ^ state & 0x24) - ((acc | acc) ^ acc & 0x1a4);
                    break;
                case 2:
                    state += this.seed ^ state ^ (Integer.reverse(ch) ^ acc);
                    break;
                case 3:
                    acc ^= (either ^ acc & 0x29e) + (Integer.lowestOneBit(cursor) ^ acc);
                    break;
                default:
                    cursor = this.seed + state + cursor * acc;
                    break;
            }
            current.append(ch);
            // A cut happens only when bits 0 and 2 are both zero.
            if (((Integer.rotateLeft(cursor, 27) - acc ^ state) & 5) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            segments.add(current.toString());
        }
        return segments;
    }

    public int[] sortIntsMixed(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x17e495d7;
        int cursor = 400856535;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        int idx = 0;
        while (idx < result.length) {
            int value = values[idx];
            Integer.rotateLeft(state, acc & 0x1f);
            for (int tempA = 0; tempA < 3; tempA++) {
                state ^= state - state;
            }
            int sum;
            if ((state ^ value) >= cursor) {
                cursor = Integer.reverseBytes(cursor) ^ state ^ acc - cursor;
                sum = Integer.rotateRight(acc, this.seed & 0x1f) - acc * state;
            } else {
                sum = (this.seed | cursor) ^ cursor & 0xd3;
            }
            int total = cursor + sum;
            acc = acc * total ^ state >>> (state & 0x1f) ^ ((value | state) ^ state & 0x22d ^ (state ^ state));
            cursor = total * total ^ (Integer.reverse(state) ^ state);
            result[idx] = Integer.rotateLeft(cursor, 6) ^ state ^ acc;
            idx++;
        }
        // The mixed values are sorted in place after the mixing loop, using the same selection
        // sort as sortInts.
        for (int i = 0; i < result.length; i++) {
            int pick = i;
            for (int j = i + 1; j < result.length; j++) {
                boolean better = descending
                        ? result[j] > result[pick]
                        : result[j] < result[pick];
                if (better) {
                    pick = j;
                }
            }
            int tmp = result[i];
            result[i] = result[pick];
            result[pick] = tmp;
        }
        return result;
    }

    /** Groups the mixed values into nine buckets keyed by a derived index. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x17e495bf;
        int cursor = 400856511;
        int count = input == null ? 0 : Math.min(input.length, 32);
        // A TreeMap makes the keys iterate in ascending order. Only buckets that received at least
        // one value appear, so an empty or null input gives an empty map.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int source = input[idx];
            int local = cursor - (cursor + state);
            int tempA = 1;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                state = (state ^ Integer.reverseBytes(source)) + state * source;
                local = (acc + state) * 259;
                tempA = tempA2;
            }
            cursor = local ^ acc >>> (local & 0x1f);
            state += acc ^ state ^ Integer.rotateLeft(state, source & 0x1f);
            // Clearing the sign bit before % keeps the bucket in 0..8. A raw -7 % 9 would be -7,
            // while (-7 & 0x7fffffff) % 9 is 4.
            int bucket = ((Integer.rotateLeft(cursor, 5) - acc ^ state) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is source ^ acc, not source itself, and acc changes per element.
            // Equal inputs at different positions therefore usually store different values.
            list.add(source ^ acc);
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> bucketIntsLinked(int[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e49633;
        int cursor = 400856627;
        int count = input == null ? 0 : Math.min(input.length, 32);
        // A LinkedHashMap keeps buckets in the order they first receive a value, not in key order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            // Elements are visited from last to first within the first 32. The state reaching each
            // element therefore depends on the elements after it in the array.
            int source = input[(count - 1) - idx];
            int local = cursor + Integer.rotateRight(cursor, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += state >>> (state & 0x1f);
            }
            int inner = acc - this.seed ^ local + acc;
            cursor = inner * state;
            acc = inner - (inner ^ state);
            // As above, the sign bit is cleared so the key stays in 0..4. For example, -1 becomes
            // 2147483647, which is bucket 2.
            int bucket = ((Integer.rotateLeft(cursor, 19) - acc ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(source ^ acc);
        }
        return buckets;
    }

    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        int hash = Integer.reverseBytes(this.seed) ^ 0x17e496f4;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) {
            return out;
        }
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // hash carries over between entries, so each suffix depends on the keys iterated
            // earlier as well as this one.
            int keyHash = key.hashCode();
            int local = hash * keyHash;
            int cursor = Integer.rotateLeft(local, local & 0x1f) - (Integer.bitCount(this.seed) ^ hash);
            int feed = keyHash + cursor;
            switch (feed & 3) {
                case 0:
                    hash -= (local | hash) ^ local & 0x1fe;
                    break;
                case 1:
                    hash += feed * 275 - (this.seed ^ hash);
                    break;
                case 2:
                    local = local & 0x2cd ^ (local | local);
                    break;
                case 3:
                    local += (cursor + hash) * 281;
                    break;
                default:
                    cursor ^= Integer.rotateLeft(local, hash & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ hash);
                    break;
            }
            // The output has the same shape as prefixKeys, with prefix + key + a 1 to 8 digit hex
            // suffix. Colliding keys keep the last value.
            String mixedKey = tag + key + Integer.toHexString(Integer.rotateLeft(local, 20) + hash ^ cursor);
            out.put(mixedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int[] histogram8(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e496d3;
        int cursor = 400856787;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int[] buckets = new int[8];
        for (int idx = 0; idx < length; idx++) {
            char ch = clean.charAt(idx);
            int local = acc + (state - this.seed);
            cursor += cursor * state + (state - this.seed);
            if (local - state <= cursor) {
                state = state - ((local + cursor) * 471 ^ local << (state & 0x1f)) - (local + local + local * ch);
            } else {
                state += Integer.highestOneBit(this.seed) ^ state;
            }
            acc = cursor >>> (cursor & 0x1f);
            // For a modulus of 8, the masked remainder equals the low three bits; for example, -3
            // lands in bucket 5. The weights are 1 to 4, as in the other histograms.
            buckets[((Integer.rotateLeft(cursor, 20) ^ state ^ acc) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return buckets;
    }

    public long[] accumulateLongs(int[] input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e49758;
        int cursor = 400856920;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int source = input[idx];
            int local = acc ^ (Integer.lowestOneBit(this.seed) ^ acc) + (state + acc) * 621;
            cursor += (local + source) * 419 - (local + state);
            for (int tempA = 4; tempA > 0; tempA--) {
                if (local - state != tempA) {
                    state ^= state - source - Integer.rotateLeft(cursor, cursor & 0x1f);
                } else {
                    local ^= cursor ^ local;
                }
            }
            state ^= cursor - cursor - (Integer.reverse(cursor) ^ cursor);
            acc = local ^ Integer.reverseBytes(local);
            // This uses the same packing, with cursor as the low word. Because running only
            // decreases, sums[idx] is minus the total of the packed words so far, wrapping
            // silently on long overflow.
            running -= (long) (Integer.rotateLeft(cursor, 12) + acc ^ state) << 32 ^ cursor & 0xffffffffL;
            sums[idx] = running;
        }
        return sums;
    }

    public int mixValue(int value) {
        int acc = this.seed ^ value;
        int cursor = Integer.bitCount(acc) ^ 0x17e497f1;
        int local = 400857073;
        for (int round = 0; round < 3; round++) {
            acc += Integer.rotateRight(acc, 17);
        }
        int feed = acc - this.seed * cursor;
        if (400857073 + feed <= 1) {
            feed += (feed | cursor) ^ feed & 0x31;
        } else {
            local = 400857073 - (cursor + feed);
        }
        int spread = cursor + Integer.rotateRight(feed, value & 0x1f);
        int mixed = local - ((feed | spread) ^ feed & 0x16d);
        return value * mixed ^ feed ^ Integer.rotateLeft(mixed, 9) ^ spread;
    }

    /** Maps each input character to a printable character in the range 32..95. */
    public String encodeChars(String input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e494c8;
        int cursor = 400856264;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        StringBuilder encoded = new StringBuilder();
        int idx = 0;
        while (idx < length) {
            char ch = clean.charAt(idx);
            int base = cursor + ((state >> (this.seed & 0x1f)) - ((cursor | this.seed) ^ cursor & 0xc2));
            int spread = ((base ^ base) + acc) * 181 + (this.seed ^ state);
            cursor = spread ^ (ch ^ acc) - (state + spread) * 647;
            int tempA = 1;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                state -= acc ^ this.seed ^ (cursor + acc) * 273;
                cursor += ((acc | this.seed) ^ acc & 0x3a4) + ((this.seed | acc) ^ acc & 0x15c);
                tempA = tempA2;
            }
            // The low six bits (0..63) are shifted into 32..95. For example, a masked value of 42
            // yields 74, which is 'J'. The output has exactly one character per input character,
            // up to 64.
            encoded.append((char) (((Integer.rotateLeft(cursor, 2) - acc ^ state) & 0x3f) + 32));
            idx++;
        }
        return encoded.toString();
    }

    public long[] chainLongs(int[] input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e4985a;
        int cursor = 400857178;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int source = input[idx];
            int tempA = 3;
            do {
                int step = state ^ acc - cursor;
                state = step ^ (acc & 0x2ad ^ (acc | cursor)) + (step ^ acc);
            } while (--tempA > 0);
            int[] taps = new int[3];
            int local = state ^ (acc + acc) * 367;
            taps[0] = Integer.reverseBytes(acc) ^ acc;
            taps[1] = local - this.seed;
            taps[2] = local & 0x314 ^ (local | source);
            for (int tap = 0; tap < 3; tap++) {
                acc ^= (taps[tap] | acc) ^ acc & 0x169 ^ Integer.rotateLeft(cursor, local & 0x1f);
            }
            cursor += source * cursor;
            int seal = local + Integer.rotateRight(acc, cursor & 0x1f);
            state = seal ^ (cursor + cursor) * 309 - (acc - seal);
            // The low word is cursor and the high word is the rotated expression. sums[idx] is the
            // running XOR of these words, so each entry depends on every earlier input.
            running ^= (long) (Integer.rotateLeft(cursor, 25) ^ state ^ acc) << 32 ^ cursor & 0xffffffffL;
            sums[idx] = running;
        }
        return sums;
    }

    public long[] runningLongs(int[] input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e49675;
        int cursor = 400856693;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int source = input[idx];
            int local = acc ^ state - cursor;
            int offset = local - this.seed;
            int shift = source & 0x1f;
            acc = local - (cursor - (offset ^ Integer.rotateLeft(cursor, shift)) + source);
            cursor = state - acc;
            if (cursor >> (this.seed & 0x1f) != state) {
                acc ^= state + acc ^ acc >>> (cursor & 0x1f);
                cursor -= Integer.rotateRight(state, shift) ^ acc + source;
            }
            state = (acc + source) * 945 + (Integer.bitCount(source) ^ acc);
            for (int round = 3; round >= 0; round--) {
                cursor ^= Integer.bitCount(state) ^ acc;
                acc += state ^ round;
            }
            // The low word is cursor. running is reduced by each word, so sums[idx] holds the
            // negated, wrapping total of words 0 through idx.
            running -= (long) (Integer.rotateLeft(cursor, 28) ^ state ^ acc) << 32 ^ cursor & 0xffffffffL;
            sums[idx] = running;
        }
        return sums;
    }

    public int combineTwo(int a, int b) {
        int mixed = (a ^ b) ^ this.seed;
        int acc = Integer.reverse(mixed) ^ 0x17e494e5;
        int cursor = 400856293;
        int local = acc - ((mixed >>> (a & 0x1f)) + (mixed << (acc & 0x1f)));
        int spread = mixed + (Integer.reverseBytes(local) ^ mixed);
        int total = (Integer.lowestOneBit(spread) ^ spread) - spread * 400856293
                - (((local | 0x17e494e5) ^ local & 0x21a) + a * local);
        // Three passes run; tempA2 takes 2, 1, 0 before the return.
        int tempA = 3;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                return Integer.rotateLeft(cursor, 7) - local ^ total;
            }
            if ((total ^ cursor) > local) {
                total += cursor + local;
            } else {
                cursor -= ((cursor | tempA2) ^ cursor & 0x105) + (Integer.bitCount(local) ^ total);
            }
            tempA = tempA2;
        }
    }

    public int hashWithSeed(String input, int salt) {
        int acc = salt ^ this.seed;
        int cursor = Integer.reverseBytes(acc) ^ 0x17e4980b;
        int masked = 400857099;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int it = 0;
        while (it < length) {
            char ch = clean.charAt((length - 1) - it);
            masked = acc & 0x142 ^ (acc | acc);
            int local = (cursor << (masked & 0x1f)) - (ch + masked);
            if ((Integer.reverse(cursor) ^ masked) != local) {
                cursor = (cursor + local) * 375;
                acc = cursor * cursor;
            } else {
                acc = (Integer.reverse(local) ^ masked) + cursor * cursor ^ local;
            }
            cursor -= (cursor | acc) ^ cursor & 0x112 ^ (acc ^ masked);
            it++;
        }
        return Integer.rotateLeft(masked, 29) ^ acc ^ cursor;
    }

    /** Mixes up to 32 values, then insertion-sorts them (largest first when {@code descending}). */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e49584;
        int cursor = 400856452;
        int[] result = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int value = input[i];
            switch (cursor - this.seed & 3) {
                case 0:
                    acc ^= (acc + acc) * 417;
                    break;
                case 1:
                    acc += cursor >>> (cursor & 0x1f);
                    break;
                case 2:
                    cursor = state >> (cursor & 0x1f) ^ (Integer.reverse(state) ^ cursor);
                    break;
                default:
                    acc ^= Integer.bitCount(value) ^ state ^ cursor * cursor;
                    break;
            }
            acc ^= state >>> (this.seed & 0x1f);
            if (Integer.rotateRight(cursor, this.seed & 0x1f) < 15) {
                Integer.rotateRight(cursor ^ ((state | cursor) ^ state & 0x30) + cursor * state, acc & 0x1f);
            } else {
                state ^= (Integer.reverseBytes(cursor) ^ cursor) - (cursor ^ acc);
            }
            cursor = acc ^ state;
            result[i] = Integer.rotateLeft(cursor, 14) + acc ^ state;
        }
        for (int i = 1; i < result.length; i++) {
            int value = result[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so equal values are not shifted and keep their
                // relative order.
                boolean shouldShift = descending
                        ? result[j] < value
                        : result[j] > value;
                if (!shouldShift) {
                    break;
                }
                result[j + 1] = result[j];
                j--;
            }
            // j ends one slot before the insertion point. It becomes -1 when value belongs at the
            // front.
            result[j + 1] = value;
        }
        return result;
    }

    /** Counts trimmed strings, each suffixed with a derived hex digit pair. */
    public Map<String, Integer> countOccurrences(String[] input) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x17e4983d;
        int cursor = 400857149;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = input[idx];
            // A null element hashes as 0 and contributes an empty base key, so it is counted under
            // "" plus its suffix.
            int hash = item == null ? 0 : item.hashCode();
            if (Integer.rotateRight(acc, this.seed & 0x1f) >= acc) {
                state = Integer.lowestOneBit(this.seed) ^ cursor ^ (acc ^ this.seed);
            } else {
                cursor ^= state - cursor - ((acc | cursor) ^ acc & 0x20d);
            }
            int value = state * hash - (cursor - this.seed);
            int tempA = 2;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                if (cursor << (cursor & 0x1f) < 24) {
                    cursor += Integer.reverseBytes(cursor) ^ acc;
                } else {
                    cursor ^= acc - this.seed - ((acc | value) ^ acc & 0x21);
                }
                tempA = tempA2;
            }
            state = value ^ cursor >>> (cursor & 0x1f);
            cursor ^= Integer.reverse(acc);
            acc = (cursor >>> (cursor & 0x1f)) + acc * cursor - ((cursor >> (hash & 0x1f)) - (hash + state));
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(cursor, 10) - acc ^ state) & 0x1f);
            Integer previous = counts.get(key);
            // The first sighting stores 1. Counts can never exceed 32 because the input is capped.
            counts.put(key, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    public List<Long> longSequence(int start) {
        int acc = this.seed ^ start;
        int cursor = Integer.reverseBytes(acc) ^ 0x17e495f8;
        int mixed = 400856568;
        List<Long> values = new ArrayList<>();
        // A negative start gives an empty list and anything above 64 gives 64 entries; for
        // example, start = 100 yields 64. start also seeds acc.
        int limit = Math.min(64, Math.max(0, start));
        int tempA = 0;
        while (tempA < limit) {
            mixed ^= (acc >> (tempA & 0x1f)) + ((cursor | mixed) ^ cursor & 0xa1);
            int local = acc + ((cursor | cursor) ^ cursor & 0x6c);
            int tempB = 4;
            do {
                if (mixed - this.seed >= tempB) {
                    local -= cursor;
                } else {
                    mixed -= Integer.rotateRight(cursor, this.seed & 0x1f);
                }
            } while (--tempB > 0);
            acc = local ^ (cursor ^ cursor);
            // The high word comes from the rotated expression and the low word from mixed, masked
            // to avoid sign extension.
            values.add((long) (Integer.rotateLeft(mixed, 17) + cursor ^ acc) << 32 ^ mixed & 0xffffffffL);
            tempA++;
        }
        return values;
    }

    public long[] cumulativeSums(int[] input) {
        int acc = Integer.bitCount(this.seed) ^ 0x17e494da;
        int cursor = 400856282;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] sums = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int source = input[idx];
            int local = acc + source;
            int shift = source & 0x1f;
            cursor -= Integer.rotateLeft(acc, shift) + (cursor << shift);
            int either = local | local;
            switch ((local & 0x2ff ^ either) & 3) {
                case 0:
                    acc += (Integer.lowestOneBit(this.seed) ^ local) + (local ^ local);
                    break;
                case 1:
                    acc ^= (either ^ local & 0x128) - (local - this.seed);
                    break;
                case 2: {
                    int bits = acc & 0x1f;
                    acc += Integer.rotateLeft(cursor, bits) ^ acc >>> bits;
                    break;
                }
                default:
                    local ^= acc - source;
                    break;
            }
            int[] taps = new int[4];
            int tail = local - (Integer.bitCount(source) ^ acc);
            taps[0] = source ^ tail;
            taps[1] = Integer.reverse(this.seed) ^ acc;
            taps[2] = (this.seed + cursor) * 321;
            taps[3] = cursor + acc;
            for (int tap = 0; tap < 4; tap++) {
                cursor += Integer.rotateRight(cursor, taps[tap] & 0x1f);
            }
            // The high word mixes in tail rather than state, and the low word is cursor. As in the
            // other subtracting variants, each entry is the negated running total.
            running -= (long) (Integer.rotateLeft(cursor, 13) + acc ^ tail) << 32 ^ cursor & 0xffffffffL;
            sums[idx] = running;
        }
        return sums;
    }

    public long digestMatrix(int[][] input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e497c7;
        int cursor = 400857031;
        // At most 16 rows are visited, and null rows still count toward that cap. Each row is
        // capped at 16 columns independently, so ragged rows are accepted.
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] item = input[idx];
            if (item != null) {
                // Columns are capped per row, so rows of different lengths are accepted.
                int columns = Math.min(item.length, 16);
                for (int j = 0; j < columns; j++) {
                    int value = input[idx][(columns - 1) - j];
                    cursor -= acc & 0x3cf ^ (acc | acc);
                    acc = cursor << (cursor & 0x1f);
                    int tempC = 3;
                    do {
                        if ((Integer.reverseBytes(cursor) ^ state) > cursor) {
                            state += (state ^ acc) + ((this.seed | acc) ^ acc & 8);
                        } else {
                            state ^= (cursor + cursor) * 709;
                        }
                    } while (--tempC > 0);
                    state = cursor << (this.seed & 0x1f);
                }
            }
        }
        // The result uses the same packing as the long arrays, with cursor as the low word. An
        // empty or null matrix returns the packed starting state.
        return (long) (Integer.rotateLeft(cursor, 26) + acc ^ state) << 32 ^ cursor & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int indexOfMatch(int[] input, int target) {
        // target is also mixed into the starting state, so the same array can match at different
        // indices for different targets.
        int acc = this.seed ^ target;
        int carry = Integer.bitCount(acc) ^ 0x17e494bc;
        int cursor = 400856252;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int bestIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int local = input[idx];
            // Four passes run, with tempA2 taking 3, 2, 1, 0 in the shift and comparison.
            int tempA = 4;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                if (acc << (tempA2 & 0x1f) < tempA2) {
                    acc = (acc + cursor) * 41;
                } else {
                    carry ^= (cursor ^ this.seed) + Integer.rotateLeft(carry, this.seed & 0x1f);
                }
                tempA = tempA2;
            }
            cursor += carry * local - (acc + this.seed) * 473;
            acc = acc - ((Integer.highestOneBit(this.seed) ^ acc) - (cursor ^ acc))
                    + ((cursor >>> (local & 0x1f)) + Integer.rotateRight(carry, carry & 0x1f));
            // There is no early exit, so a later match overwrites an earlier one. -1 remains when
            // nothing matches or the input is empty or null.
            if ((Integer.rotateLeft(cursor, 15) ^ acc ^ carry) == target) {
                bestIndex = idx;
            }
        }
        return bestIndex;
    }

    public int hashText(String input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.bitCount(acc) ^ 0x17e497f1;
        int cursor = 400857073;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int idx = 0;
        while (idx < length) {
            char ch = clean.charAt((length - 1) - idx);
            cursor -= (carry + acc ^ acc - this.seed) + ch;
            acc -= carry >>> (this.seed & 0x1f) ^ Integer.rotateLeft(cursor, cursor & 0x1f);
            carry += this.seed;
            for (int round = 0; round < 2; round++) {
                cursor ^= (acc + acc) * 817 != carry ? this.seed : acc ^ acc;
            }
            idx++;
        }
        return Integer.rotateLeft(cursor, 25) + carry ^ acc;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int findIndex(int[] input, int target) {
        int acc = this.seed ^ target;
        int carry = Integer.reverse(acc) ^ 0x17e49772;
        int cursor = 400856946;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int bestIndex = -1;
        for (int idx = 0; idx < count; idx++) {
            int local = input[idx];
            cursor += cursor + carry;
            int next = acc - (carry + local) * 767 + this.seed * carry;
            acc = next + (((next | local) ^ next & 0x109) + (Integer.highestOneBit(next) ^ next));
            // The mask yields 0..3; both 2 and 3 fall into the default branch.
            switch ((cursor + carry) * 273 & 3) {
                case 0:
                    carry -= this.seed * carry;
                    break;
                case 1:
                    cursor = carry ^ local;
                    break;
                default:
                    cursor ^= Integer.reverseBytes(local) ^ cursor;
                    break;
            }
            // As in indexOfMatch, the last matching index wins, and each value depends on every
            // element before it.
            if ((Integer.rotateLeft(cursor, 18) + carry ^ acc) == target) {
                bestIndex = idx;
            }
        }
        return bestIndex;
    }

    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e495b6;
        int cursor = 400856502;
        Map<String, String> values = new LinkedHashMap<>();
        if (input == null) {
            return values;
        }
        String left = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // acc, state and cursor persist across entries, so the output depends on the input's
            // iteration order.
            int local = key.hashCode();
            int tempA = 3;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                int spread = Integer.rotateRight(cursor, cursor & 0x1f) - (acc << (local & 0x1f));
                acc = Integer.bitCount(tempA2) ^ state ^ (spread ^ Integer.highestOneBit(this.seed));
                tempA = tempA2;
            }
            int shift = acc & 0x1f;
            Integer.rotateLeft(state, shift);
            int offset = acc - local;
            cursor = cursor & 0x3d9 ^ (cursor | this.seed) ^ this.seed + acc
                    ^ Integer.rotateLeft(offset, offset & 0x1f) - (offset >>> shift);
            if ((Integer.reverse(offset) ^ acc) == 3) {
                state = cursor ^ cursor;
                cursor = (acc + acc) * 457;
            } else {
                int scaled = (this.seed + offset) * 85;
                state = offset + (Integer.lowestOneBit(local) ^ acc ^ scaled);
            }
            // As in prefixKeys, there is no separator between the parts, and a later entry that
            // builds the same key replaces the earlier one.
            String rekeyed = left + key + Integer.toHexString(Integer.rotateLeft(cursor, 29) + acc ^ state);
            values.put(rekeyed, String.valueOf(entry.getValue()));
        }
        return values;
    }

    public int[] histogram3(String input) {
        int acc = Integer.reverseBytes(this.seed) ^ 0x17e495d4;
        int cursor = 400856532;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        int[] buckets = new int[3];
        for (int idx = 0; idx < length; idx++) {
            char ch = clean.charAt(idx);
            int local = cursor * ch;
            Integer.highestOneBit(this.seed);
            for (int round = 0; round < 4; round++) {
                local ^= local + local;
            }
            int mask = (acc | local) ^ acc & 0x27a;
            acc -= Integer.reverse(this.seed) ^ local;
            int spread = local + (local >> (mask & 0x1f) ^ (mask ^ mask));
            cursor = spread ^ (spread ^ this.seed ^ mask * mask);
            if (mask + acc >= 31) {
                int doubled = mask ^ Integer.rotateRight(acc, this.seed & 0x1f);
                mask = (ch ^ acc) - (doubled + doubled);
            } else {
                cursor ^= Integer.lowestOneBit(acc) ^ acc;
            }
            // The bucket is in 0..2. The weight per character is 1 to 4, so an empty or null
            // string returns {0, 0, 0}.
            buckets[((Integer.rotateLeft(cursor, 15) - acc ^ mask) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return buckets;
    }

    /** Mixes up to 32 values, then insertion-sorts them (largest first when {@code descending}). */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x17e49793;
        int cursor = 400856979;
        int[] result = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < result.length; i++) {
            int value = values[i];
            int round = 4;
            do {
                if ((acc ^ round) == state) {
                    acc -= Integer.reverseBytes(value) ^ cursor;
                } else {
                    cursor ^= acc + cursor ^ acc - state;
                }
            } while (--round > 0);
            int mixed = cursor & 0xc5 ^ (cursor | value) ^ Integer.rotateRight(state, this.seed & 0x1f);
            int either = state | state;
            state -= (state & 0xd5 ^ either) - (either ^ state & 0x31f);
            cursor = mixed ^ (state >> (mixed & 0x1f)) + (state >>> (this.seed & 0x1f));
            for (int step = 0; step < 3; step++) {
                acc += cursor + step != acc ? (state >>> (this.seed & 0x1f)) - (acc + value) : acc >>> (acc & 0x1f);
            }
            result[i] = Integer.rotateLeft(cursor, 30) ^ state ^ acc;
        }
        for (int i = 1; i < result.length; i++) {
            int value = result[i];
            int j = i - 1;
            while (j >= 0) {
                // The comparison is strict, so duplicates keep their order. Descending shifts
                // smaller values right.
                boolean shouldShift = descending
                        ? result[j] < value
                        : result[j] > value;
                if (!shouldShift) {
                    break;
                }
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = value;
        }
        return result;
    }

    public List<Long> mixedLongSequence(int count) {
        int acc = Integer.bitCount(this.seed ^ count) ^ 0x17e4952b;
        int cursor = 400856363;
        List<Long> values = new ArrayList<>();
        // The count is clamped to 0..64, and the same count also seeds acc.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            Integer.reverseBytes(acc);
            int squared = cursor * cursor;
            int local = (Integer.bitCount(acc) ^ cursor) - (acc + cursor) ^ squared + (this.seed + squared ^ (squared ^ acc));
            cursor += (acc >>> (cursor & 0x1f)) - cursor * local;
            int tempA = 1;
            while (true) {
                int tempA2 = tempA - 1;
                if (tempA <= 0) {
                    break;
                }
                if ((Integer.reverse(this.seed) ^ acc) == acc) {
                    acc -= (this.seed + acc) * 135;
                } else {
                    local = cursor + cursor;
                }
                tempA = tempA2;
            }
            // Subtraction binds before ^, so the high word is local ^ (rotated cursor - acc). The
            // low word is cursor, masked.
            values.add((long) (local ^ Integer.rotateLeft(cursor, 26) - acc) << 32 ^ cursor & 0xffffffffL);
        }
        return values;
    }

    public int blendInts(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int acc = Integer.bitCount(mixed) ^ 0x17e4976f;
        int local;
        if (acc + acc != a) {
            mixed ^= acc - acc;
            local = ((acc | a) ^ acc & 0x3b3) + Integer.rotateRight(acc, this.seed & 0x1f);
        } else {
            local = (0x17e4976f ^ mixed) + acc;
        }
        int scaled = 400856943 * local + 801713629;
        int shifted = local + (scaled << (this.seed & 0x1f));
        return Integer.rotateLeft(scaled, 27) ^ mixed ^ shifted + (scaled - a - (shifted - scaled));
    }

    public int hashChars(String input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.reverse(acc) ^ 0x17e4978f;
        int cursor = 400856975;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = clean.charAt(idx);
            cursor = (cursor - acc + ch) * 619;
            int spread = carry + ((cursor ^ acc) + (carry + cursor));
            int round = 3;
            int key;
            do {
                key = this.seed;
                if ((spread ^ key) <= acc) {
                    acc = acc + cursor - (cursor - cursor);
                } else {
                    acc ^= (cursor + cursor) * 681 ^ (spread + key) * 25;
                }
            } while (--round > 0);
            carry = key + spread ^ spread;
            acc ^= carry ^ ch;
        }
        return Integer.rotateLeft(cursor, 3) ^ acc ^ carry;
    }

    public int mixBits(int value) {
        int acc = this.seed ^ value;
        int cursor = Integer.reverse(acc) ^ 0x17e495b6;
        cursor = cursor ^ cursor * value;
        acc = acc + (acc >> (this.seed & 0x1f) ^ 0x5f);
        int span = 400856502 + (((acc | cursor) ^ acc & 0x24f) + (cursor - cursor));

        int tempA = 2;
        while (true) {
            int tempA2 = tempA - 1;
            if (tempA <= 0) {
                break;
            }
            if (cursor >> (acc & 0x1f) == span) {
                cursor -= Integer.rotateLeft(span, span & 0x1f) - (cursor + acc);
            } else {
                acc -= this.seed + cursor;
            }
            tempA = tempA2;
        }

        int tempB = 3;
        while (true) {
            int tempB2 = tempB - 1;
            if (tempB <= 0) {
                break;
            }
            acc ^= Integer.bitCount(cursor) ^ span ^ span - acc;
            cursor ^= Integer.rotateLeft(span, span & 0x1f);
            tempB = tempB2;
        }

        int scrambled = span << (value & 0x1f) ^ span;
        int mixer = (Integer.highestOneBit(cursor) ^ cursor) + (cursor ^ Integer.bitCount(scrambled));
        return Integer.rotateLeft(scrambled, 27) + mixer ^ acc;
    }

    public long digestGrid(int[][] input) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x17e495e5;
        int cursor = 400856549;
        // Rows are visited in order with the same 16 by 16 cap. Null rows are skipped but still
        // use up a slot.
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] row = input[idx];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int j = 0; j < columns; j++) {
                    int value = input[idx][j];
                    int local = state - ((this.seed | cursor) ^ cursor & 0xcb);
                    int tempA = 1;
                    while (true) {
                        int tempA2 = tempA - 1;
                        if (tempA <= 0) {
                            break;
                        }
                        if (local + acc == cursor) {
                            cursor += Integer.rotateRight(local, local & 0x1f);
                        } else {
                            local -= cursor * local;
                        }
                        tempA = tempA2;
                    }
                    acc = acc >>> (cursor & 0x1f) ^ ((local | value) ^ local & 0x300);
                    int spread = local - (cursor * value + ((this.seed | local) ^ local & 0x167))
                            + (Integer.rotateLeft(cursor, acc & 0x1f) + (cursor ^ acc));
                    state = (this.seed + acc) * 195 - (acc << (spread & 0x1f));
                    if ((cursor + cursor) * 879 <= 22) {
                        cursor = cursor - Integer.rotateRight(acc, state & 0x1f) - (value + acc) * 453;
                    } else {
                        state += value + acc;
                    }
                }
            }
        }
        // The low word is cursor and the high word is the rotated expression.
        return (long) (Integer.rotateLeft(cursor, 4) + acc ^ state) << 32 ^ cursor & 0xffffffffL;
    }

    public int foldChars(String input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.reverseBytes(acc) ^ 0x17e4953f;
        int cursor = 400856383;
        String clean = input == null ? "" : input;
        int length = Math.min(clean.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = clean.charAt(idx);
            acc += (this.seed ^ carry) + (acc ^ acc);
            int round = 3;
            do {
                acc ^= carry * cursor + (cursor + acc) * 435;
                cursor = Integer.rotateRight(acc, carry & 0x1f);
            } while (--round > 0);
            int local = carry + ((ch ^ acc) - (carry ^ carry));
            cursor += local * cursor;
            carry = local ^ Integer.highestOneBit(this.seed) ^ acc * acc;
        }
        return Integer.rotateLeft(cursor, 18) - carry ^ acc;
    }

    public List<Long> reversedLongSequence(int count) {
        int acc = this.seed ^ count;
        int carry = Integer.bitCount(acc) ^ 0x17e494dc;
        int cursor = 400856284;
        List<Long> values = new ArrayList<>();
        // A negative count gives an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // remaining counts down to 0; for example, count = 3 gives 2, 1, 0.
            int remaining = limit - 1 - idx;
            int local = cursor - (acc ^ acc);
            acc ^= carry - remaining;
            int spread = ((carry | local) ^ carry & 0xcf) - (carry >> (acc & 0x1f));
            carry = spread * remaining ^ ((acc | remaining) ^ acc & 0x18b) ^ spread;
            cursor = ((carry | acc) ^ carry & 0x2c7) - (local - remaining);
            int round = 3;
            do {
                carry -= (acc ^ round) < cursor ? (carry + acc) * 165 - this.seed * carry : cursor ^ acc;
            } while (--round > 0);
            // The low word is cursor, and the high word is the rotated expression.
            values.add((long) (Integer.rotateLeft(cursor, 14) + carry ^ acc) << 32 ^ cursor & 0xffffffffL);
        }
        return values;
    }

    public byte[] blendBytes(byte[] input, int salt) {
        int acc = salt ^ this.seed;
        int carry = Integer.reverseBytes(acc) ^ 0x17e49503;
        int cursor = 400856323;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] copy = new byte[length];
        for (int i = 0; i < length; i++) {
            byte ch = input[i];
            int local = (acc ^ cursor) - (cursor + carry) * 893;
            Integer.rotateRight(carry, local & 0x1f);
            for (int round = 0; round < 3; round++) {
                cursor -= (this.seed | carry) ^ carry & 0x188;
            }
            // Masking a negative byte still gives 0..31; for example, -16 & 0x1f is 16.
            int rotated = Integer.rotateRight(carry, ch & 0x1f);
            acc = local + (rotated + (cursor + this.seed) * 183);
            int sum = carry + (cursor + this.seed);
            carry = (sum + sum) * 133 - sum * this.seed;
            // Only the low 8 bits of the mixed value survive the cast.
            copy[i] = (byte) (Integer.rotateLeft(cursor, 6) + carry ^ acc);
        }
        return copy;
    }

    public String digestToText(String s) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 952151354;
        int mix = bitCount ^ 0x38c0ad3a;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            // Only the low five bits of each character reach the mix, so characters that agree in
            // those bits act alike. For example, 'A' (65) and 'a' (97) both give 1. One output
            // character is produced per input character, up to 64.
            int shift = s.charAt(maxLen - 1 - i) & 0x1f;
            int t = mix ^ Integer.rotateRight(mix, shift) + (state - mix);
            int u = key + t;
            state += Integer.rotateRight(u, u & 0x1f);
            int v = t ^ t - u;
            for (int k = 0; k < 4; k++) {
                if ((Integer.highestOneBit(state) ^ v) <= u) {
                    u -= Integer.rotateLeft(v, state & 0x1f);
                } else {
                    u ^= this.seed ^ v;
                }
            }
            if (u + state != v) {
                Integer.bitCount(v);
                mix = Integer.rotateRight(state, u & 0x1f);
            } else {
                mix = v ^ this.seed + v + (state >> (v & 0x1f));
            }
            key = u + (((u | u) ^ u & 0x29f) - (state >> shift));
            // printable characters from ' ' to '_'
            out.append((char) (((Integer.rotateLeft(state, 3) + mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    public int hashStringWithSeed(String s, int seed) {
        int mix = seed ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 952151100;
        int acc = bitCount ^ 0x38c0ac3c;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char ch = s.charAt(i);
            int t = acc + ((mix ^ acc) - state * acc);
            int k = 0;
            while (k < 4) {
                state += Integer.rotateRight(state, mix & 0x1f) + (this.seed + state) + ch;
                k++;
            }
            acc = t - ((mix + (((mix | mix) ^ mix & 0x183) - (Integer.reverse(mix) ^ t))) * state + ((t | state) ^ t & 0x12d));
            k = 1;
            while (k > 0) { k--; }
            mix = (state + state) * 369;
        }
        return Integer.rotateLeft(state, 25) - acc ^ mix;
    }

    public int mixStringReversed(String s, int x) {
        int mix = x ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 952152021;
        int acc = reverseBytes ^ 0x38c0afd5;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            // The prefix is consumed backwards, so "ab" and "ba" mix differently and characters
            // past 64 are ignored.
            char c = s.charAt(maxLen - 1 - i);
            int t = state + (state >>> (mix & 0x1f));
            mix = (mix ^ Integer.rotateLeft(t, acc & 0x1f)) + (Integer.highestOneBit(t) ^ acc);
            int u = t - (mix - c);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                u ^= (seed + u) * 517;
            }
            state = u - (Integer.reverseBytes(c) ^ acc);
        }
        return Integer.rotateLeft(state, 16) - acc ^ mix;
    }

    public int hashStringChars(String s, int pepper) {
        int mix = pepper ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int state = 952151659;
        int acc = bitCount ^ 0x38c0ae6b;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        for (int i = 0; i < maxLen; i++) {
            char c = s.charAt(i);
            state = state + (acc ^ acc) - (acc - acc) + ((acc + this.seed) * 489 - (acc ^ mix));
            acc += (c + acc) * 469 - (mix - this.seed);
            int shift = acc & 0x1f;
            mix -= state ^ mix ^ state >>> shift;
            int x = 3;
            while (x-- > 0) {
                if (Integer.rotateLeft(state, shift) == 17) {
                    state += mix;
                } else {
                    state += state - this.seed + acc * x;
                }
            }
        }
        return Integer.rotateLeft(state, 5) ^ mix ^ acc;
    }

    public byte[] transformBytes(byte[] in, int k) {
        int mix = k ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 952151248;
        int acc = reverseBytes ^ 0x38c0acd0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int t = mix ^ (mix << (mix & 0x1f)) + (state - seed);
            mix = t + (state - t);
            // b is sign-extended before the addition, but & 3 keeps only the low two bits, so the
            // case is 0..3 for any byte. Case 1 leaves state and mix as they are.
            switch (b + state & 3) {
                case 0: state -= Integer.lowestOneBit(acc) ^ mix; break;
                case 1: break;
                case 2: mix -= mix >> (acc & 0x1f); break;
                default: state += Integer.rotateLeft(state, mix & 0x1f) - acc * state;
            }
            acc = Integer.lowestOneBit(mix) ^ mix;
            // The cast keeps only the low 8 bits of the mixed word. The output has one byte per
            // input byte, up to 32.
            out[i] = (byte) (Integer.rotateLeft(state, 12) + acc ^ mix);
        }
        return out;
    }

    public Map<Integer, List<Integer>> groupByBucketSorted(int[] arr) {
        int key = this.seed;
        int bitCount = Integer.bitCount(key);
        int state = 952151151;
        int mix = bitCount ^ 0x38c0ac6f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The TreeMap returns buckets in ascending key order. Only buckets that received a value
        // appear, and each list keeps input order. The stored values are x ^ mix, not the raw
        // inputs.
        TreeMap<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int j = 0; j < 4; j++) {
                state += mix * x - (state + mix);
                key ^= Integer.rotateLeft(state, mix & 0x1f);
            }
            int shift = mix & 0x1f;
            state = state * key ^ Integer.rotateRight(mix, shift);
            int t = key - (mix - state);
            int u = t - (t - x) - (state + state + ((state | mix) ^ state & 0x3bc));
            key = u + Integer.rotateRight(u, shift);
            // Clearing the sign bit keeps the remainder in 0..3. Without it, a negative value
            // would give a negative bucket key.
            int bucket = ((Integer.rotateLeft(state, 27) ^ key ^ mix) & 2147483647) % 4;
            map.computeIfAbsent(bucket, xx -> new ArrayList<>()).add(x ^ mix);
        }
        return map;
    }

    public Map<Integer, List<Integer>> groupByBucketLinked(int[] arr) {
        int key = this.seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 952151789;
        int mix = reverseBytes ^ 0x38c0aeed;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // The LinkedHashMap keeps buckets in the order each first received a value. Null or empty
        // input gives an empty map.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            mix -= (mix + x) * 87 - this.seed * mix;
            if ((key + key) * 799 == state) {
                key ^= (key | key) ^ key & 0x3e2;
                mix += state << (state & 0x1f);
            } else {
                state += Integer.bitCount(mix) ^ state;
            }
            int t = (state + x) * 903 + (state ^ Integer.highestOneBit(mix));
            int u = key - (Integer.highestOneBit(x) ^ key);
            state = t << (mix & 0x1f) ^ t;
            key = u - (state - u ^ mix - x);
            // Clearing the sign bit keeps the bucket in 0..13 whatever the sign of the mixed
            // value.
            int bucket = ((Integer.rotateLeft(state, 24) - mix ^ key) & 2147483647) % 14;
            map.computeIfAbsent(bucket, xx -> new ArrayList<>()).add(x ^ mix);
        }
        return map;
    }

    public byte[] mixBytesReversed(byte[] in, int k) {
        int mix = k ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 952151621;
        int acc = reverse ^ 0x38c0ae45;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            state -= Integer.rotateRight(mix, mix & 0x1f);
            acc = (acc ^ Integer.reverseBytes(acc) ^ mix * state) - Integer.rotateRight(state, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix = Integer.highestOneBit(state) ^ state;
            }
            int t = mix - (Integer.bitCount(acc) ^ state);
            int shift = v & 0x1f;
            // v is a signed byte, so negative bytes compare below any non-negative t >>> shift.
            if (t >>> shift > v) {
                state = acc >>> (t & 0x1f) ^ (Integer.reverseBytes(state) ^ acc) ^ state;
                mix = acc * state + Integer.rotateRight(acc, shift);
            } else {
                mix = t - (t + state);
            }
            // Only the low 8 bits survive the cast. Null or empty input gives an empty array.
            out[i] = (byte) (Integer.rotateLeft(state, 28) ^ mix ^ acc);
        }
        return out;
    }

    public long combineLongs(int a, int b) {
        int x = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 952151395;
        int j = bitCount ^ 0x38c0ad63 ^ ((seed | x) ^ x & 0x25);
        int rounds = 4;
        do {
            if (y >> (j & 0x1f) > rounds) {
                y ^= Integer.rotateRight(x, x & 0x1f) - (Integer.lowestOneBit(a) ^ y);
            } else {
                y += (j | rounds) ^ j & 0x105;
            }
        } while (--rounds > 0);
        int t;
        if (seed * x != x) {
            t = j ^ ((j | x) ^ j & 0x227);
        } else {
            t = j ^ ((y | x) ^ y & 0x309);
        }
        int u = t - ((x >> (x & 0x1f)) + ((t | a) ^ t & 0x155));
        int v = x - ((y | a) ^ y & 0x295);
        // Math.abs is applied to the long, so a = Integer.MIN_VALUE gives 2147483648 rather than a
        // negative number. The added (v & 255) + 1 makes both operands at least 1, so the loop
        // never divides by zero and ends with a gcd of at least 1. Example: a = 12, b = 18 with v
        // & 255 = 0 and y & 255 = 0 gives ma = 13, mb = 19, gcd 1.
        long ma = (Math.abs((long)a) + (v & 255) + 1);
        long mb = (Math.abs((long)b) + (y & 255) + 1);
        // Euclid's algorithm
        while (mb != 0) { long tr = ma % mb; ma = mb; mb = tr; }
        // The int expression is sign-extended when xored with the long gcd, so a negative value
        // sets all of the upper 32 bits.
        return ma ^ (v ^ Integer.rotateLeft(y, 7) - u);
    }

    public int mixWithWhitener(int x) {
        // A new HashMixer is created on every call. The result depends on its mixSingle output as
        // well as on seed.
        app.hash12.HashMixer mixer = new app.hash12.HashMixer();
        int m = mixer.mixSingle(x), y = seed ^ m, h = Integer.bitCount(y) ^ 0x38c0af41;
        int a = 0;
        while (a < 3) {
            int rotated = Integer.rotateRight(h, y & 0x1f);
            h = (h ^ Integer.bitCount(y)) + rotated;
            a++;
        }
        a = (0x38c0af41 ^ (Integer.highestOneBit(952151873) ^ h ^ (0x38c0af41 ^ y)))
                - ((Integer.reverseBytes(m) ^ y) - (y >>> (y & 0x1f)));
        int b = 0;
        while (b < 2) {
            h ^= Integer.rotateRight(a, h & 0x1f) == 6 ? (h + a) * 95 + ((h | h) ^ h & 0x19a)
                    : (h + a) * 791 ^ (Integer.highestOneBit(a) ^ h);
            b++;
        }
        int shift = a & 0x1f;
        return Integer.rotateLeft(a, 20) + (h - (m * h ^ h << shift) - (y >>> shift) - ((a | y) ^ a & 0xd6)) ^ y;
    }

    public int[] bucketCharCounts(String s) {
        int x = this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 952151260;
        int w = reverseBytes ^ 0x38c0acdc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] b = new int[14];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            z += w;
            int h = x + (x + x);
            int rounds = 4;
            while (rounds-- > 0) {
                if (z * rounds == rounds) {
                    z ^= (Integer.bitCount(h) ^ w) - (z + z);
                } else {
                    z *= h;
                }
            }
            w -= (Integer.reverse(z) ^ z) + (w - h);
            x = h ^ w + seed ^ (seed + w) * 941;
            // Clearing the sign bit keeps the index in 0..13. Each character adds 1 to 4, so the
            // bins total between n and 4n.
            b[((Integer.rotateLeft(z, 8) + w ^ x) & 0x7fffffff) % 14] += (w & 3) + 1;
        }
        return b;
    }

    public List<Long> generateLongList(int count) {
        int z = seed ^ count;
        int reverse = Integer.reverse(z);
        int w = 952151071;
        int y = reverse ^ 0x38c0ac1f;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, while z was seeded with the unclamped count. Counts above 64
        // therefore all give 64 values, and those values differ for each count.
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            int k = 4;
            do {
                w -= y * k > z ? Integer.rotateRight(y, seed & 0x1f) + (y >>> (z & 0x1f)) : z + z;
            } while (--k > 0);
            int rotated = Integer.rotateRight(y, y & 0x1f);
            y = rotated + (rotated * z + (z - rotated));
            int t = (w ^ ((w | i) ^ w & 0x3c9)) - (z ^ i ^ z - z);
            w = t - (t ^ t);
            // The low 32 bits are w, masked so a negative w does not fill the high half.
            out.add((long) (Integer.rotateLeft(w, 9) + y ^ z) << 32 ^ w & 0xffffffffL);
            i++;
        }
        return out;
    }

    public int hashStringAlt(int a, int b) {
        int k = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int s = 952151337;
        int h = reverseBytes ^ 0x38c0ad29;
        int q = (k | 0x38c0ad29) ^ 9;
        for (int i = 0; i < 2; i++) {
            int u = q - (q + q - ((q | a) ^ q & 0x368));
            q = u + (u - seed);
        }
        int t = h * 952151337;
        int g = h - (t ^ t);
        if (952151337 + a > q) {
            int base = 0x38c0ad29 ^ 1859670 + (Integer.lowestOneBit(q) ^ 0x38c0ad29);
            s = q + base ^ base;
        } else {
            q = 952151337 << (a & 0x1f);
        }
        return Integer.rotateLeft(s + (Integer.rotateLeft(s, q & 0x1f) ^ (Integer.reverseBytes(g) ^ s)), 30) + g
                ^ q;
    }

    public int hashStringMixAlt(String s, int x) {
        int k = x ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 952151786;
        int g = bitCount ^ 0x38c0aeea;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = k ^ (k + c) * 429;
            h = t * t ^ h + (h << (h & 0x1f));
            k = t - (g - h);
            int q = 3;
            do {
                if (Integer.rotateLeft(k, q & 0x1f) <= h) {
                    g ^= (g + c) * 125;
                } else {
                    g -= (h ^ g) + (Integer.bitCount(g) ^ h);
                }
            } while (--q > 0);
            g = Integer.lowestOneBit(g) ^ g ^ g;
            for (int j = 0; j < 2; j++) g -= k * h;
        }
        return Integer.rotateLeft(h, 2) + g ^ k;
    }

    public int[] groupByModThirteen(String s) {
        int x = this.seed;
        int reverse = Integer.reverse(x);
        int m = 952151262;
        int h = reverse ^ 0x38c0acde;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] b = new int[7];
        for (int i = 0; i < n; i++) {
            // The first 64 characters are read in reverse, and each one adds to one of seven bins.
            char c = s.charAt(n - 1 - i);
            int t = h - (x - this.seed ^ h - c);
            int y = m ^ (Integer.highestOneBit(c) ^ x ^ m * c);
            int u = t - this.seed;
            int shift = c & 0x1f;
            h = t + (u + Integer.rotateLeft(x, shift));
            x = x * x ^ h >>> shift;
            for (int j = 0; j < 4; j++) {
                if (h * j != h) {
                    x ^= (x + h) * 205;
                } else {
                    h ^= (h | y) ^ h & 0x1ac;
                }
            }
            int k = h + seed & 3;
            if (k == 0) x -= Integer.reverseBytes(x) ^ x ^ (Integer.highestOneBit(x) ^ h);
            else if (k == 1) x += seed ^ y;
            else if (k == 2) h *= x;
            else x = (seed + y) * 229;
            m = y + ((h >> (h & 0x1f)) - (x - this.seed));
            // The index falls in 0..6, matching the seven bins. Each character adds 1 to 4 to one
            // bin.
            b[((Integer.rotateLeft(m, 8) - h ^ x) & 0x7fffffff) % 7] += (h & 3) + 1;
        }
        return b;
    }

    public Map<Integer, List<Integer>> groupByModThirteenMap(int[] arr) {
        int z = seed, u = 952151809, x = Integer.reverseBytes(z) ^ 0x38c0af01;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from last to first. Elements beyond 32 are ignored.
            int a = arr[n - 1 - i];
            z += (u << (u & 0x1f)) + ((this.seed | z) ^ z & 0x22f);
            for (int c = 0; c < 4; c++) {
                u ^= (Integer.reverseBytes(u) ^ z) >= x ? (u | a) ^ u & 0x16e : z + x;
            }
            int t = x + (u >>> (u & 0x1f) ^ (x + a) * 741);
            int y = t + (t - a);
            x = y ^ (y + seed) * 13;
            u ^= x - seed;
            // Clearing the sign bit keeps the bucket in 0..12. Lists hold a ^ x in the order
            // elements were visited, last to first.
            int bucket = ((Integer.rotateLeft(u, 30) + x ^ z) & 2147483647) % 13;
            map.computeIfAbsent(bucket, xx -> new ArrayList<>()).add(a ^ x);
        }
        return map;
    }

    public Map<String, Integer> countStringsHex(String[] arr) {
        int x = seed;
        int reverseBytes = Integer.reverseBytes(x);
        int z = 952151388;
        int y = reverseBytes ^ 0x38c0ad5c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            int v = s0 == null ? 0 : s0.hashCode();
            int u = y ^ ((x + x) * 811 ^ this.seed * y);
            if ((Integer.reverse(x) ^ u) >= 7) {
                int p = z ^ (u ^ x) - (u + x) * 231;
                z = p ^ (Integer.reverseBytes(x) ^ p);
            } else {
                z -= z - x - (u + x);
            }
            int t = v * x;
            y = t * t - (t + t) * 285;
            String s1 = arr[i];
            // Same key rule as countStrings: trimmed text plus one or two hex digits with no
            // separator, so distinct inputs can merge into one count.
            String key = ((s1 == null ? "" : s1.trim())) + Integer.toHexString((Integer.rotateLeft(z, 22) + y ^ x) & 0x1f);
            freq.merge(key, 1, Integer::sum);
        }
        return freq;
    }

    public int mixIntAlt(int x) {
        int k = seed ^ x;
        int reverse = Integer.reverse(k);
        int y = 952151665;
        int z = reverse ^ 0x38c0ae71;
        if (z * k >= 30) {
            y = 952151665 - (Integer.rotateLeft(z, 17) - (952151665 + z) * 211);
        } else {
            z -= Integer.rotateRight(k, k & 0x1f);
        }
        int b = z + (z * seed - Integer.rotateRight(k, seed & 0x1f));
        int m = k - (b ^ seed);
        int t = y + b - (b + x) * 231;
        switch (m - b & 3) {
            case 0: m ^= (m + t) * 303 + m * b; break;
            case 1: b -= seed * b; break;
            case 2: b += Integer.rotateLeft(m, m & 0x1f) + Integer.rotateLeft(t, b & 0x1f); break;
            default: b += x * b;
        }
        return Integer.rotateLeft(t, 4) - (b + (t * seed + ((seed | t) ^ t & 0x3c9))) ^ m;
    }

    public String encodeString(String s) {
        int reverse = Integer.reverse(seed);
        int h = 952151878;
        int x = reverse ^ 0x38c0af46;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Output is built from the last capped character to the first, one output character
            // per input character.
            char c = s.charAt(n - 1 - i);
            int rotated = Integer.rotateRight(h, seed & 0x1f);
            x = (Integer.reverse(x) ^ rotated) - (Integer.lowestOneBit(c) ^ rotated);
            switch (h >>> (h & 0x1f) & 3) {
                case 0: h -= (rotated << (c & 0x1f)) - (x - c); break;
                case 1: h ^= Integer.reverse(seed) ^ x; break;
                default: h -= Integer.lowestOneBit(c) ^ h;
            }
            // printable characters from ' ' to '_'
            out.append((char) (32 + ((Integer.rotateLeft(h, 9) - x ^ rotated) & 63)));
        }
        return out.toString();
    }

    public double[] scaleDoublesMix(double[] in) {
        int f = seed, a = 952151928, z = Integer.reverse(f) ^ 0x38c0af78;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int t = z + (((int) Double.doubleToLongBits(in[i]) + a) * 689 ^ (a ^ f));
            a -= f - a;
            int u = t ^ f - f;
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(f) ^ a) > 14) {
                    f = a << (seed & 0x1f);
                } else {
                    u = (a >> (u & 0x1f)) + (a - f);
                }
            }
            for (int j = 0; j < 2; j++) f += f - a;
            z = u - (f ^ a ^ ((seed | f) ^ f & 0x60));
            // Same scaling as scaleDoubles: the factor is in 1..128 and the divisor is at least 1.
            // Very large inputs can overflow to infinity before the division.
            out[i] = in[i] * (((Integer.rotateLeft(a, 15) - z ^ f) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    public double[] scaleDoublesXor(double[] in) {
        int h = seed;
        int g = 952151868;
        int p = Integer.reverse(h) ^ 0x38c0af3c;
        int m = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int low32 = (int) Double.doubleToLongBits(in[i]);
            int rounds = 4;
            do {
                int shift = h & 0x1f;
                if (g >>> shift >= g) {
                    h = Integer.rotateLeft(p, shift) + (h + seed);
                } else {
                    g -= g + p + ((g | h) ^ g & 0x3a);
                }
            } while (--rounds > 0);
            int t = p + (p ^ seed) + (seed ^ g ^ (Integer.lowestOneBit(g) ^ g));
            if ((Integer.lowestOneBit(t) ^ g) == g) {
                h += h - seed ^ (h ^ g);
                g += Integer.rotateRight(g, low32 & 0x1f);
            } else {
                h += h ^ h;
            }
            p = g >>> (t & 0x1f) ^ h * g;
            // The factor is in 1..128 and the divisor is at least 1, because Math.abs works on the
            // widened double.
            out[i] = in[i] * (((Integer.rotateLeft(g, 6) ^ h ^ p) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    public int mixCounter(int e) {
        int d = seed ^ e;
        int r = Integer.bitCount(d) ^ 0x38c0af98;
        int s = r ^ ((seed | r) ^ r & 0x307 ^ (d + r) * 629);
        int k = 0;
        while (k < 4) {
            if ((d ^ k) > k) {
                s -= d * e;
            } else {
                s += (seed ^ d) + ((s | d) ^ s & 0x186);
            }
            k++;
        }
        int q = d + (s >> (d & 0x1f));
        int t = s ^ ((s | s) ^ s & 0x1bd);
        int j = 4;
        while (j > 0) { t = (t ^ seed + 952151960 - (952151960 + q) * 369) - 1550920256; j--; }
        int u = t ^ (Integer.reverse(t) ^ 0x38c0af98);
        return Integer.rotateLeft(952151960, 5) ^ q + (u - e) ^ u;
    }

    public String encodeStringMix(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int z = 952151390;
        int y = reverse ^ 0x38c0ad5e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            z ^= ((x | z) ^ x & 0x391) + Integer.rotateRight(y, y & 0x1f);
            Integer.highestOneBit(seed);
            int ih = 0;
            while (ih < 2) { z ^= seed * x; ih++; }
            x ^= y * x;
            int b = y + x;
            int j = 2;
            while (j-- > 0) {
                if (b >> (j & 0x1f) < 29) {
                    b += b - b;
                } else {
                    b = x - x;
                }
            }
            y = (b ^ b) - ((b | z) ^ z & 0x31f);
            // printable characters from ' ' to '_'
            out.append((char) (32 + ((Integer.rotateLeft(z, 25) + y ^ x) & 63)));
        }
        return out.toString();
    }

    public int[] histogramStringAlt(String s) {
        int y = seed;
        int reverseBytes = Integer.reverseBytes(y);
        int h = 952151844;
        int t = reverseBytes ^ 0x38c0af24;
        if (s == null) {
            s = "";
        }
        int maxLen = Math.min(s.length(), 64);
        int[] b = new int[14];
        for (int i = 0; i < maxLen; i++) {
            // Only the low five bits of each character set the rotations below, for example 'A'
            // and 'a' both give 1.
            char c = s.charAt(maxLen - 1 - i);
            int k = c & 31;
            int p = t + Integer.rotateLeft(t, k);
            int q = h ^ Integer.rotateLeft(h, p & 0x1f);
            int rounds = 2;
            do {
                y ^= p - q;
                q -= y;
            } while (--rounds > 0);
            int w;
            if ((p + q) * 759 > q) {
                w = q << (seed & 0x1f);
                p -= c * p ^ y + c;
            } else {
                w = q - (y - seed);
            }
            y += p * w ^ Integer.rotateRight(p, k);
            t = p ^ (Integer.reverse(y) ^ y);
            h = w - t;
            // The index is kept in 0..13, and each character adds 1 to 4, so the bins total
            // between maxLen and 4 * maxLen.
            b[((Integer.rotateLeft(h, 15) ^ y ^ t) & 0x7fffffff) % 14] += (t & 3) + 1;
        }
        return b;
    }

    public byte[] transformBytesAlt(byte[] in, int k2) {
        int f = k2 ^ seed, r = Integer.reverse(f) ^ 0x38c0adb7, a2 = 952151479;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            r = f ^ r ^ r;
            Integer.reverse(v);
            int k3 = v & 0x1f;
            f = (r << k3) + ((seed | r) ^ r & 0x77);
            switch (Integer.rotateLeft(r, f & 0x1f) & 3) {
                case 0: r += (f | a2) ^ f & 0x31e ^ r - f; break;
                case 1: r += r * f + (f << k3); break;
                default: f += v + f;
            }
            a2 = r - r;
            out[i] = (byte) (Integer.rotateLeft(a2, 19) + r ^ f);
        }
        return out;
    }

   public long[] cumulativeHashes(int[] arr) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int hash = 178387476;
      int mirror = reversed ^ 0xAA1FA14;
      // A null array is treated as empty, and only the first 32 elements are used.
      int maxLen = arr == null ? 0 : Math.min(arr.length, 32);

      long[] out = new long[maxLen];
      long cumulative = 0L;
      for (int i = 0; i < maxLen; i++) {
         int query = arr[i];
         int current = this.seed;
         mirror -= mirror * current ^ mirror + current;
         int step = hash + ((mirror ^ hash) + (current + state));
         // * and + bind tighter than ^ and |, and & binds tighter than ^. The last term is
         // therefore (mirror | state) ^ (mirror & 0x13).
         hash = step ^ ((state + step) * 983 ^ ((mirror | state) ^ mirror & 0x13));
         state += state + state;
         for (int round = 0; round < 2; round++) {
            mirror = this.seed + hash;
         }
         // The test holds exactly when mirror is 0.
         if ((mirror ^ hash) == hash) {
            state = Integer.rotateRight(state, this.seed & 31) ^ this.seed * hash;
         } else {
            mirror += (this.seed + hash) * 955;
         }
         // Shift and mask bind tighter than ^, so the mixed int fills the upper 32 bits and hash,
         // zero-extended, fills the lower 32. With hash=-1 the low word is 0xFFFFFFFF and is not
         // sign-extended. cumulative wraps on long overflow, and out[i] is the running sum of the
         // first i+1 packed values.
         cumulative += (long) (Integer.rotateLeft(hash, 16) - mirror ^ state) << 32 ^ hash & 0xFFFFFFFFL;
         out[i] = cumulative;
      }
      return out;
   }

   public long[] accumulateHashes(int[] arr) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int hash = 178387040;
      int mirror = bitCount ^ 0xAA1F860;
      int maxLen = arr == null ? 0 : Math.min(arr.length, 32);

      long[] out = new long[maxLen];
      long cumulative = 0L;
      for (int i = 0; i < maxLen; i++) {
         int query = arr[i];
         int rounds = 4;
         // A do-while on --rounds runs the body 4 times, with rounds equal to 4, 3, 2 and 1 in the
         // subtraction.
         do {
            state = state - (Integer.lowestOneBit(hash) ^ state) - (hash >> (mirror & 31) ^ mirror - rounds);
         } while (--rounds > 0);
         int step = hash + (hash + hash) * 67;
         state = state + ((state | query) ^ state & 0x2F1) - (step >> (query & 31));
         for (int round = 0; round < 3; round++) {
            step ^= state >>> (state & 31);
            mirror -= state ^ state;
         }
         hash = step - (((this.seed | mirror) ^ mirror & 0x34D) - (mirror ^ state));
         // This uses the same packing as cumulativeHashes with a rotation of 30. Each entry is the
         // wrapping sum of every packed value up to and including i.
         cumulative += (long) (Integer.rotateLeft(hash, 30) - mirror ^ state) << 32 ^ hash & 0xFFFFFFFFL;
         out[i] = cumulative;
      }
      return out;
   }

   public List<Long> generateSequence(int n) {
      int key = seed ^ n;
      int mirror = Integer.reverseBytes(key) ^ 0xAA1F900;
      List<Long> out = new ArrayList<>();
      int limit = Math.min(64, Math.max(0, n));
      for (int i = 0; i < limit; i++) {
         // limit - 1 - i counts down, so the constant is shifted by a different amount at each
         // position. With limit=3 the shifts are 2, 1 and 0.
         int mix = mirror ^ 178387200 << (limit - 1 - i & 31) ^ (seed ^ key);
         int step = key - 178387200 ^ mix * mix ^ mix;
         key = (step | step) ^ step & 0x185;
         int folded = step ^ (key ^ 0xAA1F900);
         mirror = folded - (key + folded);
         // The low word is always the constant 178387200, and only the upper 32 bits carry the
         // mixed value.
         out.add((long) (Integer.rotateLeft(178387200, 17) + mirror ^ key) << 32 ^ 178387200 & 0xFFFFFFFFL);
      }
      return out;
   }

   /**
    * The result is a string with one printable char per input char, capped at 64. A null input is
    * treated as empty.
    */
   public String hashToInt(String input) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int hash = 178386967;
      int mirror = reversed ^ 0xAA1F817;

      String safe = input == null ? "" : input;
      int n = Math.min(safe.length(), 64);
      StringBuilder out = new StringBuilder();

      for (int i = 0; i < n; i++) {
         char c = safe.charAt(i);
         int mix = mirror ^ Integer.rotateRight(hash, c & 31) ^ (state ^ c) + state * hash;
         int acc = state - (hash >> (this.seed & 31));

         int rounds = 1;
         // The post-decrement leaves rounds at 0 inside the single pass, so the test is
         // effectively mix - hash >= 0 with wrapping subtraction.
         while (rounds-- > 0) {
            if (mix - hash >= rounds) {
               hash ^= (hash + c) * 981;
            } else {
               acc ^= (mix << (mix & 31)) - (hash + rounds) * 451;
            }
         }

         int inner = 2;
         do {
            hash -= hash - this.seed - mix * hash;
            mix = acc >> (hash & 31);
         } while (--inner > 0);

         int shift = mix & 31;
         state = mix + hash + (hash >> shift);
         mirror = mix + ((state >>> shift) - (Integer.lowestOneBit(hash) ^ state));
         // Each output char is (x & 0x3F) + 32, so it lies in 32..95, from ' ' to '_'. The output
         // length is min(input length, 64).
         out.append((char) (((Integer.rotateLeft(hash, 6) + mirror ^ state) & 0x3F) + 32));
      }

      return out.toString();
   }

   public int mixValue5(int value) {
      int mixed = value ^ this.seed;
      int reversed = Integer.reverse(mixed);
      int hash = 178386926;
      int mirror = reversed ^ 0xAA1F7EE;
      int acc = mirror + (mixed + mirror) * 947;
      int state = this.seed;
      int shifted;
      if (178386926 - state > mixed) {
         shifted = mixed + (mixed << (state & 31));
         hash = shifted << (shifted & 31);
      } else {
         shifted = mixed ^ 178386926 + mixed - ((acc | 0xAA1F7EE) ^ acc & 0x1CD);
      }
      int step = acc + (acc ^ hash);
      int folded = shifted ^ step * step + (step << (step & 31));
      int combined = folded + (state * hash + step * folded);
      int tail = step + (hash * combined + (combined + combined) * 131);
      return combined ^ Integer.rotateLeft(hash, 25) + tail;
   }

   public int scrambleBits3(int value) {
      int k = this.seed ^ value;
      int t = Integer.reverseBytes(k) ^ 0xAA1F977;
      int r = (k & 0x52 ^ (k | t)) - (t + value) * 847;
      int t2 = t ^ ((r | t) ^ r & 0xF6) - ((t | 0xAA1F977) ^ t & 0x350);
      int state = this.seed;
      int hash;
      // The first branch runs only when value equals (178387319 + seed) * 281 in wrapping int
      // arithmetic.
      if ((178387319 + state) * 281 == value) {
         hash = Integer.lowestOneBit(178387319) ^ t2;
         t2 -= value + r ^ ((hash | hash) ^ hash & 0x239);
      } else {
         hash = 178387319 + (((t2 | 0xAA1F977) ^ t2 & 0x2E) - (state ^ t2));
      }
      int cleared = t2 ^ t2;
      int current = this.seed;
      int folded = cleared + (r ^ current);
      return folded ^ Integer.rotateLeft(hash ^ current ^ folded - hash ^ hash, 18) ^ t2;
   }

   public String[] splitString(String src) {
      int state = this.seed;
      int reversed = Integer.reverse(state);
      int hash = 178387670;
      int mirror = reversed ^ 0xAA1FAD6;

      String s = (src == null) ? "" : src;
      int n = Math.min(s.length(), 64);
      List<String> out = new ArrayList<>();
      StringBuilder cur = new StringBuilder();

      for (int i = 0; i < n; i++) {
         // This walks the text from its last char to its first, so joining the pieces gives the
         // first 64 chars reversed.
         char ch = s.charAt(n - 1 - i);

         int mix = hash ^ state * hash - (mirror - ch);
         int shift = ch & 31;
         int acc = mirror + (Integer.rotateRight(state, shift) - Integer.rotateRight(state, shift));

         int rounds = 3;
         do {
            if (state + state > 23) {
               acc += mix >> (this.seed & 31) ^ (Integer.reverse(acc) ^ acc);
            } else {
               state ^= ((acc | rounds) ^ acc & 0x38D) + Integer.rotateRight(mix, this.seed & 31);
            }
         } while (--rounds > 0);

         hash = mix - ((acc >>> shift) - (Integer.reverse(ch) ^ mix));
         mirror = acc - (acc * acc + ((acc | acc) ^ acc & 0x256));

         cur.append(ch);
         // A piece closes when bit 2 of the mixed value is clear. Each piece holds at least one
         // char, so no empty strings are returned.
         if (((Integer.rotateLeft(hash, 30) - mirror ^ state) & 4) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      // The trailing piece that never met the split condition is kept. An empty or null input
      // gives an empty array.
      if (cur.length() > 0) out.add(cur.toString());
      return out.toArray(new String[out.size()]);
   }

   public String hashStringWithSuffix(String input) {
      int state = this.seed;
      int swapped = Integer.reverseBytes(state);
      int hash = 178387799;
      int mirror = swapped ^ 0xAA1FB57;

      String safe = (input == null) ? "" : input;
      int n = Math.min(safe.length(), 64);
      StringBuilder sb = new StringBuilder();

      for (int idx = 0; idx < n; idx++) {
         char c = safe.charAt(idx);

         hash += mirror + c ^ state >>> (state & 31);

         int branch = hash >>> (c & 31) & 3;
         if (branch == 0) {
            hash = mirror ^ hash ^ hash + c ^ hash;
         } else if (branch == 1) {
            mirror -= (state + mirror) * 489 + Integer.rotateRight(state, hash & 31);
         }

         Integer.bitCount(mirror);
         state = hash ^ c ^ (mirror ^ hash);

         // The char lies in ' '..'_' (32..95), one per input char up to 64.
         sb.append((char) (((Integer.rotateLeft(hash, 4) ^ state ^ mirror) & 0x3F) + 32));
      }

      return sb.toString();
   }

   public int tweakInt(int x) {
      TextHasher hasher = new TextHasher();
      int k = hasher.mixBits(x);

      int mixed = this.seed ^ k;
      int r = Integer.reverseBytes(mixed) ^ 0xAA1FAAD;
      int base = 0xAA1FAAD ^ 178387629 - k;
      int high = Integer.highestOneBit(r) ^ mixed;

      int h;
      if ((Integer.lowestOneBit(base) ^ mixed) <= mixed) {
         int current = this.seed;
         int diff = mixed - current;
         h = diff ^ (current + diff) * 293 - Integer.rotateLeft(base, base & 31);
      } else {
         h = mixed - (mixed - base);
      }

      return Integer.rotateLeft(base - ((this.seed | high) ^ high & 0x343), 22) ^ h + ((k | h) ^ h & 0x3C ^ (high ^ h)) ^ high;
   }

   public byte[] xorBytes(byte[] bytes, int xorSeed) {
      int key = xorSeed ^ seed;
      int hash = 178387054;
      int mirror = Integer.bitCount(key) ^ 0xAA1F86E;

      int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
      byte[] out = new byte[len];

      for (int i = 0; i < len; i++) {
         byte v = bytes[i];

         for (int round = 0; round < 3; round++) {
            int step = key - (seed + mirror ^ (key ^ hash));
            key = step + (((hash | mirror) ^ hash & 0x30A) - (step - hash));
         }

         int mixed = key ^ v;
         mirror ^= (key + v) * 899;
         hash = mixed + (mixed >> (v & 31));

         // The cast keeps the low 8 bits of the mixed int, and key carries over to the next byte,
         // so each output byte depends on every earlier byte.
         out[i] = (byte) (Integer.rotateLeft(hash, 6) + mirror ^ key);
      }

      return out;
   }

   public byte[] shuffleBytes(byte[] bytes, int xorSeed) {
      int key = xorSeed ^ seed;
      int hash = 178387291;
      int mirror = Integer.reverseBytes(key) ^ 0xAA1F95B;

      int len = (bytes == null) ? 0 : Math.min(bytes.length, 32);
      byte[] out = new byte[len];

      for (int i = 0; i < len; i++) {
         byte v = bytes[i];

         int mix = key ^ ((mirror | v) ^ mirror & 0x244) - (Integer.reverseBytes(hash) ^ key);
         int folded = mix - (Integer.reverse(mix) ^ mix ^ hash * v);
         int acc = mirror ^ hash * mirror - (folded ^ hash);
         int step = folded + hash;

         int rounds = 4;
         // Inside the body rounds takes 3, 2, 1 and 0, which sets the right rotation of step in
         // the test.
         while (rounds-- > 0) {
            if (Integer.rotateRight(step, rounds & 31) >= hash) {
               step ^= ((hash | v) ^ hash & 0x2DE) - Integer.rotateLeft(step, acc & 31);
            } else {
               acc += acc * rounds ^ step + acc;
            }
         }

         hash -= acc + acc + (Integer.lowestOneBit(v) ^ step);
         key = step ^ hash + 1 + (acc >>> (hash & 31));
         mirror = acc + (hash - seed);

         // The cast keeps the low 8 bits, and the state from this byte seeds the next one.
         out[i] = (byte) (Integer.rotateLeft(hash, 4) ^ key ^ mirror);
      }

      return out;
   }

   public String hashString(String input) {
      int state = this.seed;
      int hash = 178386944;
      int mirror = Integer.reverse(state) ^ 0xAA1F800;

      String safe = input == null ? "" : input;
      int len = Math.min(safe.length(), 64);
      StringBuilder out = new StringBuilder();

      for (int idx = 0; idx < len; idx++) {
         char query = safe.charAt(len - 1 - idx);

         int rounds = 3;
         do {
            if (((state | state) ^ state & 0x380) != state) {
               hash ^= this.seed * mirror;
            } else {
               hash += state << (this.seed & 31);
            }
         } while (--rounds > 0);

         int salt = this.seed;
         state -= (query + state) * 225 ^ (mirror ^ salt);

         int combined = (hash ^ hash - hash)
                 - (mirror - salt ^ mirror + salt)
                 - ((state ^ salt) - (Integer.highestOneBit(state) ^ mirror));

         int shift = mirror & 31;
         Integer.rotateRight(combined, shift);
         Integer.reverseBytes(mirror);
         for (int j = 0; j < 4; j++) {
            state = Integer.rotateRight(combined, shift);
         }

         hash = combined + (combined ^ combined ^ Integer.rotateLeft(state, combined & 31));

         // The output is in ' '..'_', with the last char of the input processed first.
         out.append((char) (((Integer.rotateLeft(hash, 17) - mirror ^ state) & 0x3F) + 32));
      }

      return out.toString();
   }

   public int findLastMatch(int[] arr, int target) {
      int key = this.seed ^ target;
      int br = Integer.reverse(key);
      int hash = 178387318;
      int mirror = br ^ 0xAA1F976;
      int len = arr == null ? 0 : Math.min(arr.length, 32);
      int found = -1;
      for (int idx = 0; idx < len; idx++) {
         int value = arr[idx];
         int rotated = Integer.rotateLeft(mirror, hash & 31);
         int mixed = Integer.rotateRight(hash, mirror & 31) ^ rotated;
         int step = mixed - ((this.seed ^ key) - (hash + mixed));
         Integer.rotateRight(hash, value & 31);
         for (int round = 0; round < 3; round++) {
            key ^= ((step | step) ^ step & 0x214) - ((this.seed | key) ^ key & 0x2D3);
         }
         if (step >> (step & 31) <= 0) {
            step -= step;
         } else {
            hash ^= (hash + key) * 615;
         }

         int folded = step + hash;
         mirror = folded ^ (Integer.reverseBytes(folded) ^ folded);
         key = (key + hash) * 291;
         // This compares the derived value with target, not arr[idx]. A later match overwrites
         // found, so the last matching index wins, and -1 means no match or an empty array.
         if ((Integer.rotateLeft(hash, 16) - mirror ^ key) == target) {
            found = idx;
         }
      }
      return found;
   }

   public int combineWithSeed(int left, int right) {
      int mixed = right ^ left ^ this.seed;
      Integer.reverse(mixed);
      int swapped = Integer.reverseBytes(left) ^ mixed;
      int state = this.seed;

      int b = 178387703;
      int acc = mixed ^ swapped + (178387703 + state);
      int r = 178387703 * state - Integer.rotateRight(178387703, state & 31);

      int rounds = 1;
      while (rounds-- > 0) {
         acc -= acc * b ^ (Integer.reverseBytes(left) ^ r);
         b -= (acc | acc) ^ acc & 0x1F1;
      }

      int folded = r - (Integer.lowestOneBit(left) ^ acc ^ acc >> (acc & 31));

      if ((Integer.highestOneBit(left) ^ folded) >= b) {
         int shifted = folded >>> (folded & 31);
         b = shifted - (acc >>> (shifted & 31));
      } else {
         acc -= (left | b) ^ b & 0x35F;
      }

      int tail = acc - (((acc | acc) ^ acc & 0x362) - (this.seed ^ acc));
      return Integer.rotateLeft(b, 11) + folded ^ tail;
   }

   public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
      int state = this.seed;
      int h5s = 178387618;
      int r1 = Integer.reverse(state) ^ 0xAA1FAA2;

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);
      // TreeMap iterates bucket keys in ascending order, whatever order they were first hit in.
      Map<Integer, List<Integer>> out = new TreeMap<>();

      for (int outer2 = 0; outer2 < len; outer2++) {
         // This walks arr from the end, so each bucket list holds values in reverse input order.
         int v = arr[len - 1 - outer2];

         r1 = r1 + state - Integer.rotateLeft(r1, v & 31);
         state = (state + r1) * 893;

         int j = 4;
         do {
            if ((state + h5s) * 301 >= state) {
               r1 = r1 - state + (state << (h5s & 31));
            } else {
               state += Integer.rotateRight(state, r1 & 31);
            }
         } while (--j > 0);

         h5s -= state + state;

         // Bucket keys are 0..3 because the sign bit is cleared before the remainder.
         int bucket = ((Integer.rotateLeft(h5s, 2) ^ state ^ r1) & Integer.MAX_VALUE) % 4;

         List<Integer> list = out.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            out.put(bucket, list);
         }
         // This stores v XORed with r1 as r1 stands after this element's mixing.
         list.add(v ^ r1);
      }

      return out;
   }

   public String[] splitStringBySeed(String src) {
      int state = this.seed;
      int hash = 178387883;
      int mirror = Integer.bitCount(state) ^ 0xAA1FBAB;

      String s = (src == null) ? "" : src;
      int n = Math.min(s.length(), 64);

      List<String> out = new ArrayList<>();
      StringBuilder cur = new StringBuilder();

      for (int idx = 0; idx < n; idx++) {
         char q = s.charAt(idx);

         int left = mirror - (hash >>> (state & 31));
         state += (hash + hash) * 323;
         int mixed = left - ((hash >>> (left & 31)) - hash * left);
         hash ^= state + mixed;

         int j = 3;
         do {
            if (hash >>> (state & 31) > hash) {
               hash += (hash | hash) ^ hash & 0x339 ^ mixed * mixed;
            } else {
               state -= hash;
            }
         } while (--j > 0);

         mirror = state - this.seed - (mixed ^ Integer.highestOneBit(q));

         cur.append(q);
         // Mask 5 tests bits 0 and 2, so a piece closes only when both are clear. Joining the
         // pieces gives the first 64 chars in their original order.
         if (((Integer.rotateLeft(hash, 11) ^ state ^ mirror) & 5) == 0) {
            out.add(cur.toString());
            cur = new StringBuilder();
         }
      }

      if (cur.length() > 0) out.add(cur.toString());
      return out.toArray(new String[out.size()]);
   }

   public Map<Integer, List<Integer>> bucketByMod(int[] arr) {
      int cur = this.seed;
      int h3 = 178386975;
      int h1 = Integer.bitCount(cur) ^ 0xAA1F81F;

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);

      Map<Integer, List<Integer>> out = new TreeMap<>();

      for (int outer = 0; outer < len; outer++) {
         int v = arr[outer];

         int current = this.seed;
         int mixed = h1 + (cur + current) * 783 - ((h3 | h3) ^ h3 & 0x83);
         cur = (cur | mixed) ^ mixed & 0xBE;

         if (mixed + cur != 3) {
            int reduced = h3 - (h3 - h3 + h3 * h3);
            h3 = reduced ^ (cur ^ v) + (cur - reduced);
         } else {
            cur *= cur;
         }

         int step = h3 - (((current | h3) ^ h3 & 0xED) + Integer.rotateLeft(mixed, v & 31));
         int high = Integer.highestOneBit(this.seed) ^ step;
         h1 = (cur >>> 1) - high;
         h3 = high ^ (high ^ h1);

         // Bucket keys are 0..4, and the sign mask keeps them non-negative.
         int bucket = ((Integer.rotateLeft(h3, 25) ^ cur ^ h1) & Integer.MAX_VALUE) % 5;

         List<Integer> list = out.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            out.put(bucket, list);
         }

         list.add(v ^ h1);
      }

      return out;
   }

   public int[] sortIntsShuffled(int[] arr, boolean descending) {
      int cur = this.seed;
      int h3 = 178387265;
      int h1 = Integer.reverse(cur) ^ 0xAA1F941;

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);

      int[] out = new int[len];

      for (int outer = 0; outer < len; outer++) {
         int v = arr[outer];

         for (int j = 0; j < 3; j++) {
            h3 -= (h3 | cur) ^ h3 & 0x270;
         }

         int mixed = h3 ^ (h3 + h3) * 331 - (this.seed ^ cur);
         cur += Integer.lowestOneBit(cur) ^ mixed ^ h1 << (mixed & 31);
         h3 = mixed - ((Integer.lowestOneBit(mixed) ^ mixed) + (this.seed ^ cur));

         out[outer] = Integer.rotateLeft(h3, 3) - h1 ^ cur;
      }

      // Selection sort
      for (int i = 0; i < len; i++) {
         int targetIdx = i;
         for (int j2 = i + 1; j2 < len; j2++) {
            // Flipping descending reverses the order, and equal values keep the earlier-found
            // position as target.
            if (descending ? (out[j2] > out[targetIdx]) : (out[j2] < out[targetIdx])) {
               targetIdx = j2;
            }
         }
         int tmp = out[i];
         out[i] = out[targetIdx];
         out[targetIdx] = tmp;
      }

      return out;
   }

   public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
      int cur = this.seed;
      Integer.reverseBytes(cur);

      int len = (arr == null) ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> out = new TreeMap<>();
      int h3 = 178387586;

      for (int outer = 0; outer < len; outer++) {
         // Values are read last to first, so list order is the reverse of arr.
         int v = arr[len - 1 - outer];

         int step = h3 ^ ((cur | h3) ^ cur & 0x149);
         int mixed = Integer.rotateLeft(step, step & 31) + (cur + step) ^ ((step | cur) ^ step & 0x27B);
         h3 = step - ((cur ^ mixed) + (Integer.reverse(v) ^ mixed));
         if (cur - cur != 22) {
            h3 = h3 + (((h3 | mixed) ^ h3 & 0x304) - (Integer.reverseBytes(h3) ^ h3)) - (this.seed * cur + (mixed - cur));
         } else {
            cur -= mixed;
         }

         int rounds = 3;
         while (rounds-- > 0) {
            cur -= (Integer.bitCount(h3) ^ mixed) + (Integer.reverse(this.seed) ^ h3);
            h3 -= Integer.rotateRight(cur, cur & 31);
         }

         cur += h3 << (this.seed & 31) ^ mixed - cur;

         // Bucket keys are 0..7, and the sign mask prevents negative keys.
         int idx = ((Integer.rotateLeft(h3, 7) + mixed ^ cur) & Integer.MAX_VALUE) % 8;

         List<Integer> list = out.get(idx);
         if (list == null) {
            list = new ArrayList<Integer>();
            out.put(idx, list);
         }

         list.add(v ^ mixed);
      }

      return out;
   }

   /**
    * Returns five counters filled from the running mix, with one increment per char of salt up to
    * 64.
    */
   public int[] countBuckets(String salt) {
      int cur = this.seed;
      int h3 = 178387100;
      int h1 = Integer.reverse(cur) ^ 0xAA1F89C;

      String s = (salt == null) ? "" : salt;
      int len = Math.min(s.length(), 64);

      int[] out = new int[5];
      for (int i = 0; i < len; i++) {
         s.charAt(len - 1 - i);

         int outer = 4;
         while (outer-- > 0) {
            h1 = (h1 ^ (h3 >>> (h1 & 31)) + h3 * h3) - (h3 - this.seed);
         }

         int mixed = h3 ^ cur >>> (this.seed & 31);

         int j2 = 2;
         do {
            if (((mixed | j2) ^ mixed & 0xA1) == h1) {
               h1 ^= mixed + h1;
            } else {
               cur += h1 - cur - (Integer.reverseBytes(this.seed) ^ h1);
            }
         } while (--j2 > 0);

         h3 = mixed + (((this.seed | mixed) ^ mixed & 0x39) - (cur + mixed) * 987);
         cur -= h1 * cur;

         // The sign mask keeps the index in 0..4.
         int idx = ((Integer.rotateLeft(h3, 5) - h1 ^ cur) & 0x7FFFFFFF) % 5;
         // Each step adds 1..4 to one of five slots, so the slot total lies between len and 4 *
         // len. A null or empty salt leaves every slot at zero.
         out[idx] += (h1 & 3) + 1;
      }

      return out;
   }

   public Map<String, Integer> tallyStrings(String[] arr) {
      int cur = this.seed;
      int h3 = 178387647;
      int h1 = Integer.reverse(cur) ^ 0xAA1FABF;

      int n = (arr == null) ? 0 : Math.min(arr.length, 32);

      Map<String, Integer> out = new LinkedHashMap<>();

      for (int i = 0; i < n; i++) {
         String q = arr[i];
         int h = (q == null) ? 0 : q.hashCode();

         h1 ^= h1 << (h3 & 31) ^ (cur + h1) * 711;

         int l1 = (h1 ^ h) & 3;
         int count = 1;
         if (l1 == 0) {
            int delta = cur - h + h1 * h;
            cur += delta;
         } else if (l1 == 1) {
            h1 += h3 - this.seed;
         } else if (l1 == 2) {
            cur = (h3 | h) ^ h3 & 0x123;
            int delta = (h3 | h3) ^ h3 & 0x316;
            cur += delta;
         } else {
            h1 -= l1 != 3 ? h1 >> (h & 31) ^ h1 * h : (cur ^ h) - ((h3 | h3) ^ h3 & 0xA9);
         }

         int[] parts = {h1 * h1, Integer.highestOneBit(h3) ^ h3, (h3 + h) * 197};
         for (int j = 0; j < 3; j++) {
            h1 ^= (parts[j] + cur) * 281 - (cur - h1);
         }

         int shift = h & 31;
         int step = cur - ((h3 << shift) - (h1 >> shift));
         h3 ^= h3 >> (h1 & 31);
         cur = step - ((h3 | h3) ^ h3 & 0x18F);

         // The key is the trimmed string plus a hex digit pair from 0 to 1f, and a null string
         // contributes only the suffix. Entries with equal keys share a count.
         String name = (q == null ? "" : q.trim()) + Integer.toHexString((Integer.rotateLeft(h3, 25) ^ cur ^ h1) & 31);
         Integer c = out.get(name);
         if (c != null) {
            count = 1 + c;
         }
         out.put(name, count);
      }

      return out;
   }
}
