/*
 * Deterministic integer mixing routines that turn ints, strings, byte, int, long and double arrays
 * and small int grids into scrambled ints, longs, lists, maps or sorted arrays. Each method starts
 * from the mutable seed field plus fixed constants. It then runs a loop of rotations, XORs, shifts
 * and wrapping multiplications whose state carries from one element to the next, and derives its
 * output from that state. Inputs are capped at 64 characters, 32 array elements, 16 by 16 grid
 * cells, or counts clamped to 0..64, and null inputs are treated as empty. No method writes to a
 * field, so calls can be made in any order; only hashViaHelper reaches outside the class, through
 * HashMixer2.
 */
package app.hash146;

import app.hash48.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final, so no subclass can override the mixing methods; an instance holds only the two fields
 * below.
 */
public final class HashMixer3 {
    /**
     * Set once by the constructor and final thereafter.
     */
    public final long salt;
    /**
     * Public and mutable; the methods read it into their starting state and use seed & 31 as a
     * shift or rotation distance, so changing it between calls can change results, and for shifts
     * only its low five bits matter.
     */
    public int seed = 233553;

    public HashMixer3() {
        salt = 54689198L;
    }

    /**
     * a and b enter symmetrically through b ^ a ^ seed, but a is used again later on its own, so
     * swapping the arguments generally changes the result.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ seed;
        int reversed = Integer.reverse(t);
        int u = 54689724;
        int x = reversed ^ 0x3427FBC;
        // The branch compares t, masked with the fixed constant, against a threshold; in the first
        // branch y ^ t + y parses as y ^ (t + y), because + binds tighter than ^.
        if ((0x3427FBC ^ t) >= 54689724) {
            int y = x ^ (seed ^ x);
            x = y ^ t + y;
        } else {
            // The multiplication overflows and wraps silently, as all int arithmetic in this class
            // does.
            t ^= 54689724 * t;
        }
        // The constant is arithmetically shifted by 0..31 taken from seed, so seed's low bits
        // scale this term before it is multiplied by a.
        int y = (t - ((54689724 >> (seed & 31)) - (t + x))) * a;
        Integer.rotateLeft(54689724, y & 31);
        // Four rounds of byte reversal, each folding in x; u starts from a fixed constant, so it
        // depends on the inputs only through x.
        for (int i = 0; i < 4; i++)
            u = Integer.reverseBytes(u) ^ x;
        int z = y + Integer.rotateRight(x, seed & 31);
        // Precedence makes this rotateLeft(u, 9) ^ z ^ (x + a).
        return Integer.rotateLeft(u, 9) ^ z ^ x + a;
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list and any count
     * above 64 gives 64 elements, while the raw count still feeds the starting value of a.
     */
    public List<Long> expandLongs(int count) {
        int a = seed ^ count;
        int bits = Integer.bitCount(a);
        int b = 54689391;
        int c = bits ^ 0x3427E6F;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            c += Integer.rotateLeft(b, seed & 31) ^ (a + seed) * 797;
            a = Integer.reverseBytes(a) ^ b;
            int m = c + c;
            // The branch is picked from the low two bits of m, so the update applied can change
            // from one element to the next.
            switch (m & 3) {
                case 0: {
                    int q = c & 31;
                    // q is read from c before b changes, so both rotations use the same distance.
                    b ^= Integer.rotateRight(b, q) + Integer.rotateRight(a, q);
                    break;
                }
                case 1:
                    c ^= Integer.rotateRight(c, i & 31) + a * c;
                    break;
                case 2:
                    c -= a + b;
                    break;
                default:
                    b += m * 105;
                    break;
            }
            int t = b + (seed + a);
            // When a & 31 is 0 the unsigned shift moves nothing and b becomes t - t, which is 0.
            b = t - (t >>> (a & 31));
            // Precedence gives ((long) (rotateLeft(b, 30) + c ^ a) << 32) ^ (b & 0xFFFFFFFFL): the
            // high 32 bits hold the mixed value and the low 32 bits hold b unsigned; masking b
            // stops its sign from filling the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 30) + c ^ a) << 32 ^ b & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces one character per input character, up to 64, reading the text from its last
     * character backwards, so the first output character comes from the last input character.
     */
    public String scrambleString(String text) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 54689562;
        int d = b ^ 0x3427F1A;
        // Null is treated as the empty string, which yields an empty result.
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            d += c * d - (d - a);
            c ^= Integer.rotateLeft(c, a & 31);
            // Each pass sets c from a and ch alone, so only the last pass's value of c is kept,
            // while d accumulates a - seed four times.
            for (int j = 0; j < 4; j++) {
                c = a + ch;
                d += a - seed;
            }
            // The character is folded into a here, so every later output character depends on all
            // characters read before it.
            a = a ^ ((a << (c & 31)) - (ch + d) * 229);
            // Masking with 63 and adding 32 keeps every output character in 32..95, the printable
            // range from space to underscore.
            sb.append((char) (((Integer.rotateLeft(c, 4) ^ a ^ d) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Single-value mixer; shift comes from value & 31, so, for example, value 37 shifts and
     * rotates by 5.
     */
    public int foldInt(int value) {
        int[] parts = new int[2];
        int a = seed ^ value;
        int b = 0x3428079 ^ Integer.reverseBytes(a);
        int c = seed;
        int d = a ^ ((a | c) ^ (a & 0x319));
        // Integer.lowestOneBit(value) is 0 for value 0 and otherwise the lowest set bit, e.g. 12
        // gives 4; d + b ^ (...) parses as (d + b) ^ (...).
        int e = d - (d + b ^ (Integer.lowestOneBit(value) ^ d));
        int f = e + ((c | e) ^ (c & 0x145));
        int shift = value & 31;
        // parts holds f shifted unsigned and f rotated by the same distance; the loop below
        // subtracts each, XORed with c, from c in order.
        parts[0] = f >>> shift;
        parts[1] = Integer.rotateLeft(f, shift);
        for (int i = 0; i < parts.length; i++)
            c -= (parts[i] ^ c);
        // Precedence: rotateLeft((c ^ f) - rotateLeft(b, shift), 20) ^ f ^ b.
        return Integer.rotateLeft((c ^ f) - Integer.rotateLeft(b, shift), 20) ^ f ^ b;
    }

    /**
     * Generates up to 32 mixed ints, one per input element, and returns them sorted; null input
     * gives an empty array and the input array is only read.
     */
    public int[] mixSorted(int[] input, boolean descending) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 54689561;
        int b = bits ^ 0x3427F19;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // Precedence: b -= (input[i] + c) ^ (lowestOneBit(b) ^ c).
            b -= input[i] + c ^ (Integer.lowestOneBit(b) ^ c);
            int d = a ^ (b + c) * 187;
            int shift = d & 31;
            Integer.rotateRight(c, shift);
            for (int j = 0; j < 2; j++) {
                c = c ^ Integer.reverseBytes(c) ^ c * b;
            }
            a = d - ((Integer.reverse(b) ^ c) - Integer.rotateRight(d, shift));
            // The element value reaches the output only through its earlier effect on b, which
            // then drives c and a.
            out[i] = Integer.rotateLeft(c, 24) ^ a ^ b;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            // Shifts larger elements (smaller ones when descending) one slot right and drops key
            // into the gap; strict comparisons keep equal values in their original order, e.g.
            // ascending [5, 2, 5] becomes [2, 5, 5] without swapping the two 5s.
            int key = out[i];
            int j = i - 1;
            // The ternary chooses the comparison on every step; j may reach -1, so key can land at
            // index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters, read from the end, over three buckets and returns weighted
     * counts; each character adds c & 3 plus 1, that is 1 to 4, so the total lies between len and
     * 4 * len, e.g. "ab" totals 2 to 8.
     */
    public int[] bucketCounts(String values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 54689353;
        int c = bits ^ 0x3427E49;
        String s = values == null ? "" : values;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int d = c + ((b + ch) * 19 + seed * c);
            int e = b - ((b | ch) ^ b & 0x318 ^ b * ch);
            a += a - a;
            for (int j = 0; j < 3; j++) {
                // a does not change inside this loop, so all three passes take the same branch.
                if ((a + a) * 191 > 8) {
                    d ^= Integer.bitCount(seed) ^ e;
                } else {
                    e += d + e + (e >> (seed & 31));
                }
            }
            c = d ^ (Integer.highestOneBit(e) ^ a);
            b = e + ((ch ^ e) - Integer.rotateRight(a, c & 31));
            int mixed = Integer.rotateLeft(b, 12) ^ a ^ c;
            // Clearing the sign bit keeps the remainder in 0..2; a negative value would otherwise
            // give a negative index and an ArrayIndexOutOfBoundsException.
            int index = (mixed & 0x7FFFFFFF) % buckets.length;
            buckets[index] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array of min(length, 32) bytes; null data gives an empty array, and data is
     * then never indexed.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int a = key ^ seed;
        int reversed = Integer.reverse(a);
        int c = 54689631;
        int b = reversed ^ 0x3427F5F;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // v is a signed byte, so values 128..255 arrive as -128..-1 and sign-extend in the int
            // arithmetic below.
            byte v = data[i];
            if ((c + a) * 53 > a) {
                b ^= seed + b ^ ((a | v) ^ a & 0x1BD);
                a ^= c - a;
            } else {
                // v & 31 works for negative v too, since the mask keeps only the low five bits,
                // e.g. -1 gives 31.
                a = Integer.rotateRight(c, v & 31);
            }
            int d = c - (a - v);
            b = Integer.rotateRight(b, a & 31);
            c = d ^ (v + b) * 821;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 3) - b ^ a);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string plus a hex suffix from the
     * running state. The state carries across elements, so equal strings at different positions
     * can land under different keys. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 54689362;
        int c = reversed ^ 0x3427E52;
        int len = (input == null ? 0 : Math.min(input.length, 32));
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            // The hash is of the untrimmed string, so " a" and "a" share a key prefix but may get
            // different suffixes; null hashes as 0.
            int h = s == null ? 0 : s.hashCode();
            int[] parts = new int[4];
            int d = b + (a + c);
            parts[0] = Integer.rotateLeft(c, seed & 31);
            parts[1] = (a | a) ^ (a & 0x3A0);
            parts[2] = d - c;
            parts[3] = (c | a) ^ (c & 0x3C5);
            for (int j = 0; j < parts.length; j++) {
                c += (parts[j] | a) ^ (a & 0x131);
            }
            int e = a + (Integer.lowestOneBit(seed) ^ a);
            // Precedence: b = ((d + h) * 327) ^ (c + e).
            b = (d + h) * 327 ^ c + e;
            // e << (seed & 31) shifts by seed's low five bits, so bits of e can be pushed out
            // entirely.
            a = (c + h) * 969 + (e << (seed & 31));
            for (int k = 3; k >= 0; k--) {
                a += (a | h) ^ (a & 0x248);
                b -= b - k;
            }
            c -= Integer.reverseBytes(seed) ^ b;
            // The & 31 limits the suffix to 0..31, and toHexString adds no padding, so keys end in
            // one of "0".."f" or "10".."1f".
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 20) - c ^ a) & 31);
            Integer cur = freq.get(key);
            // A new key starts at 1; an existing one is incremented.
            freq.put(key, (cur == null ? 1 : cur + 1));
        }
        return freq;
    }

    /**
     * Returns min(64, max(0, count)) longs; r counts down from size - 1 to 0, so count 3 gives r =
     * 2, 1, 0.
     */
    public List<Long> mixLongs(int count) {
        int a = seed ^ count;
        int bits = Integer.bitCount(a);
        int b = 54689281;
        int c = bits ^ 0x3427E01;
        List<Long> res = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int r = size - 1 - i;
            int d = c + r;
            // c - c ^ d parses as (c - c) ^ d, which is d, so e starts as a ^ d.
            int e = a ^ (c - c ^ d);
            for (int k = 0; k < 2; k++) {
                // & binds tighter than ^, so this is ((b | e) ^ (b & 0x3B2)) - (e + r) * 579,
                // XORed into b.
                b ^= ((b | e) ^ b & 0x3B2) - (e + r) * 579;
                e ^= c + e;
            }
            b ^= b + c;
            // type takes 0..3, and values 2 and 3 both fall to the final branch.
            int type = (r ^ c) & 3;
            if (type == 0) b += e * b - d * 571;
            else if (type == 1) c += e ^ b ^ b + c;
            else b = b + b - (Integer.reverseBytes(b) ^ e);
            a = e ^ (c + c) * 887;
            // Same packing as expandLongs: the mixed value in the high half, b unsigned in the low
            // half.
            res.add(Long.valueOf((long) (Integer.rotateLeft(b, 9) + c ^ a) << 32 ^ b & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces; joining the returned list
     * gives back exactly those characters, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 54689737;
        int c = swapped ^ 0x3427FC9;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int[] parts = new int[2];
            // Precedence: c ^= ((b + a) * 395) ^ (a - a).
            c ^= (b + a) * 395 ^ a - a;
            int shift = c & 31;
            b -= Integer.rotateRight(c, shift);
            a += (a ^ c) + (a + a) * 819;
            parts[0] = (c + b) * 827;
            parts[1] = (b + b) * 105;
            for (int j = 0; j < parts.length; j++)
                b = (a >>> shift) + parts[j] * c;
            cur.append(ch);
            // A piece ends after the current character whenever bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(b, 20) - c ^ a) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no boundary closed; without it the tail characters would
        // be dropped.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Same contract as splitChunks: consecutive pieces of the first 64 characters in order, whose
     * concatenation equals those characters.
     */
    public List<String> splitStrings(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3427F2A;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                a -= b ^ 0x3427F2A;
            }
            Integer.reverse(54689578);
            Integer.rotateRight(a, seed & 31);
            b = Integer.rotateRight(54689578, 10);
            a = b - b;
            sb.append(ch);
            int code = Integer.rotateLeft(54689578, 10) ^ a ^ b;
            // A piece closes whenever the low three bits of code are all zero.
            if ((code & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the unfinished last piece so no character is lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals token; later
     * matches overwrite earlier ones, and -1 comes back when nothing matches or arr is null or
     * empty.
     */
    public int findIndex(int[] arr, int token) {
        int t = seed ^ token;
        int s = 0x34280B1 ^ Integer.bitCount(t);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int shift = t & 31;
            // Precedence: s ^ ((s >> shift) - s * val).
            int d = s ^ (s >> shift) - s * val;
            int e = (Integer.bitCount(seed) ^ d) + seed * t;
            // The case comes from the low two bits of e * val, so a zero element always selects
            // case 0.
            switch (e * val & 3) {
                case 0:
                    d += e - val;
                    break;
                case 1:
                    e -= t + d;
                    break;
                case 2:
                    // t ^ t ^ val is val, so t becomes the current element and drives the later
                    // shift distances.
                    t ^= t ^ val;
                    break;
                default:
                    d >>>= shift;
                    break;
            }
            s = d - (val ^ e);
            // Precedence: (rotateLeft(e, 1) - s) ^ t.
            if ((Integer.rotateLeft(e, 1) - s ^ t) == token) idx = i;
        }
        return idx;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from a and b, then mixes the gcd with
     * the state d, e and f.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x3427EA7 ^ Integer.bitCount(x);
        int c = y + a;
        int d = x - c * 343;
        int e = (y >> 7) + c * 737;
        int f = y + (d ^ y);
        Integer.rotateLeft(d, a & 31);
        for (int i = 0; i < 3; i++) {
            e += (Integer.reverse(seed) ^ e) + f * f;
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than
        // leaving it negative; adding the low byte of d plus 1 keeps p at least 1.
        long p = Math.abs((long) a) + (d & 0xFF) + 1L;
        // q is at least 1, so the loop's first remainder step always runs and never divides by
        // zero.
        long q = Math.abs((long) b) + (e & 0xFF) + 1L;
        // Euclid loop: for p = 12 and q = 8 the pair becomes (8, 4), then (4, 0), and the method
        // returns with p = 4, the gcd.
        while (true) {
            // The int mix is sign-extended to long before the XOR, so a negative mix flips all of
            // the high 32 bits of p.
            if (q == 0) return (p ^ (d ^ Integer.rotateLeft(e, 19) + f));
            long r = p % q;
            p = q;
            q = r;
        }
    }

    /**
     * Returns min(64, max(0, count)) longs, each packing c with a mixed value.
     */
    public List<Long> mixSeries(int count) {
        int a = seed ^ count;
        int reversed = Integer.reverse(a);
        int c = 54690018;
        int b = reversed ^ 0x34280E2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            c -= a - a;
            int d = b + Integer.rotateRight(b, b & 31);
            int v = 3;
            // Runs exactly three times, with v = 3, 2 and 1; highestOneBit(v) is 2, 2 and 1.
            do {
                if ((Integer.highestOneBit(v) ^ c) <= a) c += a;
                else a += d >>> (c & 31);
            } while (--v > 0);
            b = d - Integer.rotateRight(d, d & 31);
            // High half is the mixed value, low half is c unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 3) + b ^ a) << 32 ^ c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Splits up to 64 characters into tokens while reading from the last character back, so each
     * token holds its characters reversed and the first token comes from the end of the text; a
     * single token from "abc" would be "cba".
     */
    public String[] tokenize(String input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 54689799;
        int c = reversed ^ 0x3428007;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            b += a * b;
            int k = 4;
            // k-- > 0 starting at 4 runs the body four times.
            while (k-- > 0) {
                c = Integer.rotateLeft(b, seed & 31) ^ Integer.rotateLeft(b, b & 31);
                b += (a ^ b) - Integer.rotateRight(c, c & 31);
            }
            int u = a + (a - c);
            c += u + c;
            a = u ^ (b + u ^ b >> (seed & 31));
            cur.append(ch);
            // A token closes whenever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(b, 17) + c ^ a) & 2) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        // Null or empty input gives a zero-length array.
        return toks.toArray(new String[toks.size()]);
    }

    /**
     * Hashes at most 16 rows and the first 16 columns of each; null rows are skipped, rows may
     * differ in length, and a null or empty grid returns the packing of the starting state.
     */
    public long hashMatrix(int[][] grid) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 54690093;
        int c = bits ^ 0x342812D;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = grid[r][col];
                int d = a - (c - a);
                int spin = 1;
                // spin starts at 1, so the body runs once per cell.
                while (spin-- > 0) {
                    int e = b - (b + d + (Integer.highestOneBit(b) ^ c));
                    b = e ^ (Integer.bitCount(seed) ^ e) - Integer.rotateLeft(d, e & 31);
                }
                // (d | d) ^ d & 0x288 is d ^ (d & 0x288), which is d with the bits of 0x288
                // cleared.
                b = (d | d) ^ d & 0x288;
                // The cell value enters only here, bit-reversed.
                a = (d & 0x245 ^ (d | b)) + (Integer.reverse(cell) ^ b);
            }
        }
        // Packs the mixed value into the high half and b unsigned into the low half.
        return (long) (Integer.rotateLeft(b, 8) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each of up to 32 values by a factor of 1 to 128 divided by |c| + 1; the divisor
     * is at least 1 and the factor is positive, so signs are kept, magnitude grows at most
     * 128-fold, and NaN or infinite values stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] vals) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 54689886;
        int c = bits ^ 0x342805E;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(vals[i]);
            b = Integer.rotateLeft(c, b & 31) + (c + a);
            c = b + b;
            for (int k = 0; k < 2; k++) {
                // c << (a & 31) reads a before this line updates it.
                a += Integer.rotateLeft(a, c & 31) - (c << (a & 31));
            }
            // Converting c to double before Math.abs keeps Integer.MIN_VALUE positive; int
            // Math.abs would return it still negative.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 16) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int; the result at position i also depends on every
     * earlier element through a, b and c.
     */
    public int[] remixInts(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 54689215;
        int c = bits ^ 0x3427DBF;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = c - (seed + c) * 487;
            // Three rounds alternating updates of a and d, each reading the other's fresh value.
            for (int s = 0; s < 3; s++) {
                a ^= (Integer.reverseBytes(d) ^ b) - (a + d);
                d -= (a + b) * 745 + (seed ^ b);
            }
            int e = (d + a) * 701 ^ b * seed;
            // v enters twice, through (b + v) and (v + e), with different multipliers.
            int f = e - ((b + v) * 301 + (v + e) * 37);
            b -= b ^ f;
            // b >> (seed & 31) is an arithmetic shift, so a negative b keeps the term negative.
            c = f - (b >> (seed & 31));
            res[i] = Integer.rotateLeft(b, 20) ^ a ^ c;
        }
        return res;
    }

    /**
     * Splits up to 64 characters, read from the end, into pieces, each holding its characters in
     * reverse order.
     */
    public List<String> splitByMask(String input) {
        int x = seed;
        int k = 0x3428073 ^ Integer.bitCount(x);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
            }
            int a = (k | x) ^ (k & 0x347);
            int shift = a & 31;
            // The unsigned shift fills with zeros, so the XOR changes only the bits that a keeps
            // after shifting.
            x ^= a >>> shift;
            int d = a - ((x ^ seed) + (k >>> shift));
            k = Integer.rotateLeft(d, seed & 31) - Integer.rotateLeft(d, k & 31);
            int v = Integer.rotateLeft(d, 8) ^ x ^ k;
            b.append(ch);
            // A piece closes when bits 0 and 2 of v are both clear.
            if ((v & 5) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Adds the last, unclosed piece.
        if (b.length() > 0) res.add(b.toString());
        return res;
    }

    /**
     * Scales each of up to 32 values by a positive factor of 1..128 over |y| + 1, so signs are
     * kept.
     */
    public double[] mixDoubles(double[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 54689619;
        int y = reversed ^ 0x3427F53;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            // Casting the bit pattern to int keeps only the low 32 bits of the double; for 1.0
            // those bits are all zero, so dlo is 0.
            int dlo = (int) Double.doubleToLongBits(arr[i]);
            Integer.rotateLeft(x, seed & 31);
            int r = Integer.rotateRight(z, z & 31);
            for (int k = 0; k < 3; k++) {
                // Three multiply-add rounds; overflow wraps.
                y = (y + r) * 965;
            }
            z += (r | z) ^ (r & 0x31C);
            x = r + (z * dlo - ((y | z) ^ (y & 0x35D)));
            y -= x + y - (seed + y);
            int k = 4;
            // The do-while runs four times, with k from 4 down to 1.
            do {
                z -= Integer.rotateRight(y, dlo & 31) + (seed + z);
                y = y * y + (z - y);
            } while (--k > 0);
            // Same factor scheme as scaleDoubles, with y as the divisor.
            res[i] = arr[i] * (((Integer.rotateLeft(z, 26) + y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Hashes at most 32 longs, taken from the last of those back to the first; with more than 32
     * elements, index 31 is processed first and the rest are ignored.
     */
    public long hashLongs(long[] arr) {
        int m = seed;
        int swapped = Integer.reverseBytes(m);
        int p = 54689497;
        int n = swapped ^ 0x3427ED9;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[len - 1 - i];
            // XORs the upper and lower 32 bits together, the same fold Long.hashCode uses.
            int hi = (int) (v ^ (v >>> 32));
            int d = n - (p - hi);
            // The case is chosen from m alone, not from the current element.
            switch (((m + m) * 391) & 3) {
                case 0:
                    m = ((d | d) ^ (d & 0x12)) - (m - m);
                    break;
                case 1:
                    p ^= Integer.rotateRight(p, p & 31);
                    break;
                case 2:
                    m -= hi + m ^ p * p;
                    break;
                default:
                    d = Integer.lowestOneBit(hi) ^ p;
                    break;
            }
            p -= Integer.rotateLeft(d, seed & 31) - Integer.rotateRight(p, p & 31);
            n = (d ^ p + seed - (Integer.reverseBytes(seed) ^ d)) - (m >> (p & 31));
            for (int k = 0; k < 3; k++) {
                // Three rounds, each XORing p with m and with lowestOneBit(seed) ^ m.
                p = p ^ m ^ (Integer.lowestOneBit(seed) ^ m);
            }
        }
        // Packs (rotateLeft(p, 9) - n) ^ m into the high half and p unsigned into the low half.
        return (long) (Integer.rotateLeft(p, 9) - n ^ m) << 32 ^ p & 0xFFFFFFFFL;
    }

    /**
     * Same traversal rules as hashMatrix: up to 16 rows and 16 columns, with null rows skipped.
     */
    public long digestMatrix(int[][] grid) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 54689824;
        int b = reversed ^ 0x3428020;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                int cell = grid[r][col];
                int d = c - a;
                // Precedence: d ^ (b >>> (d & 31)).
                int e = d ^ b >>> (d & 31);
                for (int i = 0; i < 2; i++) {
                    // Compares an arithmetic shift of b with 30; a negative b stays negative after
                    // the shift, so it takes the first branch.
                    if ((b >> (c & 31)) <= 30) {
                        // cell & 31 picks the shift for b, so cell values that differ by a
                        // multiple of 32 act alike here.
                        c -= (c >> (seed & 31)) - (b << (cell & 31));
                    } else {
                        e += (e | b) ^ (e & 0x1AD) ^ ((b | i) ^ (b & 0x269));
                    }
                }
                a = e + (Integer.reverse(seed) ^ c);
                Integer.rotateLeft(c, b & 31);
                Integer.rotateLeft(c, a & 31);
                for (int j = 0; j < 3; j++) {
                    a ^= (a + c) * 93 + (seed + b);
                }
            }
        }
        // Packs the mixed value into the high half and c unsigned into the low half.
        return (long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Produces min(length, 32) bytes; null data gives an empty array.
     */
    public byte[] encodeBytes(byte[] data, int mixKey) {
        int a = mixKey ^ seed;
        int b = Integer.reverse(a) ^ 0x3427FC8;
        byte[] out = new byte[(data == null ? 0 : Math.min(data.length, 32))];
        for (int idx = 0; idx < out.length; idx++) {
            byte v = data[idx];
            int c = a + (Integer.reverseBytes(b) ^ a);
            b ^= (c + seed) * 545;
            // Precedence: ((c ^ (c ^ c ^ (b - b))) + seed) ^ (b - 54689736).
            int d = (c ^ (c ^ c ^ b - b)) + seed ^ b - 54689736;
            Integer.rotateRight(54689736, b & 31);
            for (int k = 0; k < 3; k++) {
                // Three rounds of b ^= b - d, with d held fixed.
                b ^= b - d;
            }
            // + binds before ^, so the last term is highestOneBit(seed) ^ 0x3427FC8 ^ (54689736 +
            // b).
            a = d - (Integer.highestOneBit(seed) ^ 0x3427FC8 ^ 54689736 + b);
            // The cast keeps the low 8 bits of the mix.
            out[idx] = (byte) (Integer.rotateLeft(54689736, 21) + b ^ a);
        }
        return out;
    }

    /**
     * Single-int mixer; primary, secondary and tertiary are derived from the input and then folded
     * together over three rounds.
     */
    public int mixInt(int input) {
        int a = input ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3427F30;
        int c = 54689584 - (Integer.reverse(b) ^ b);
        int primary = a + ((b + b) ^ b);
        int secondary = b ^ (Integer.rotateRight(b, c & 31) ^ (c ^ b));
        int tertiary = c + (Integer.lowestOneBit(seed) ^ c);
        int combined = secondary ^ (primary ^ tertiary);
        int i = 0;
        while (i < 3) {
            // >> binds before ==, so the test is (primary >> (primary & 31)) == i, comparing with
            // the round number.
            if (primary >> (primary & 31) == i) combined = tertiary - primary;
            else
                combined ^= ((primary + primary) * 969 ^ ((primary | combined) ^ (primary & 0x1B0)));
            i++;
        }
        // Precedence: primary ^ (rotateLeft(tertiary, 31) - (combined + (tertiary ^ combined) -
        // (primary - primary))).
        return primary ^ Integer.rotateLeft(tertiary, 31)
                - (combined + (tertiary ^ combined) - (primary - primary));
    }

    /**
     * Maps up to 32 ints; the case taken for each element depends on state left by earlier
     * elements.
     */
    public int[] transformArray(int[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int c = 54689823;
        int b = reversed ^ 0x342801F;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int j = 3;
            // Selects from the low two bits of b * c; case 2 leaves the state as it is.
            switch (b * c & 3) {
                case 0:
                    b = a | c;
                    b ^= a & 0x3D2;
                    break;
                case 1:
                    a ^= Integer.highestOneBit(b) ^ b;
                    break;
                case 2:
                    break;
                default:
                    b ^= (seed | b) ^ (b & 0x1BB);
                    break;
            }
            b ^= a + val;
            // Arithmetic shift by val & 31, so a negative a gives a negative c.
            c = a >> (val & 31);
            // Runs three times, with j = 3, 2 and 1; c - j == j tests whether c equals 2 * j.
            do {
                if (c - j == j) c -= b * a;
                else a = Integer.bitCount(b) ^ b;
            } while (--j > 0);
            // Precedence: (rotateLeft(c, 4) - b) ^ a.
            result[i] = Integer.rotateLeft(c, 4) - b ^ a;
        }
        return result;
    }

    /**
     * Single-int mixer; input & 31 picks the unsigned shift used for d.
     */
    public int mixScalar(int input) {
        int[] parts = new int[2];
        int a = seed ^ input;
        int b = Integer.bitCount(a) ^ 0x3427E60;
        int c = 54689376 + (Integer.lowestOneBit(seed) ^ a);
        int d = b - (b >>> (input & 31));
        int e = c + (((d | a) ^ (d & 0x53)) + (Integer.reverse(c) ^ d));
        int f = a ^ input ^ d;
        int mix = e * seed + ((seed | e) ^ (e & 0x219));
        parts[0] = (input + e) * 41;
        parts[1] = (e | mix) ^ (e & 0x130);
        for (int k = 0; k < parts.length; k++) {
            // Each part is bit-reversed and XORed with f before being added to mix.
            mix += Integer.reverse(parts[k]) ^ f;
        }
        // Precedence: (rotateLeft(e, 19) - f) ^ mix.
        return Integer.rotateLeft(e, 19) - f ^ mix;
    }

    /**
     * Returns the last index among the first 32 at which the running mix equals target, or -1 when
     * none does or values is null or empty.
     */
    public int findLastMatch(int[] values, int target) {
        int a = seed ^ target;
        int swapped = Integer.reverseBytes(a);
        int b = 54690169;
        int c = swapped ^ 0x3428179;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            for (int k = 0; k < 4; k++) {
                // Four rounds alternating updates of a and c.
                a ^= (Integer.bitCount(seed) ^ a) + (b ^ c);
                c ^= (b | c) ^ (b & 0x3C0);
            }
            a -= (seed | a) ^ (a & 0x37E);
            for (int k = 0; k < 2; k++) {
                b = (b ^ Integer.bitCount(c)) + (c + c);
                a += (Integer.lowestOneBit(b) ^ a) - (b >>> (b & 31));
            }
            int d = b + (c + b + (b ^ a));
            b = d - (((a | a) ^ (a & 0x1B6)) - (d ^ d));
            // Precedence: (rotateLeft(b, 18) - c) ^ a; a later match replaces an earlier one.
            if ((Integer.rotateLeft(b, 18) - c ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps up to 32 ints; v only decides which branch updates the state, and each output comes
     * from the state after that choice.
     */
    public int[] mapInts(int[] values) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 54689311;
        int c = swapped ^ 0x3427E1F;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Precedence: a ^ (c >> (a & 31)).
            int d = a ^ c >> (a & 31);
            c = Integer.rotateLeft(d, d & 31) ^ d + b;
            for (int j = 0; j < 2; j++) {
                int e = b - ((c ^ seed) + (b ^ d));
                b = e + (seed * c ^ (e + d) * 225);
            }
            // d + d can overflow and wrap negative, so the comparison uses the wrapped 32-bit
            // value.
            if (d + d >= v) {
                int f = d ^ b;
                d = f + Integer.rotateLeft(f, b & 31);
            } else {
                b = b + c - (d << (seed & 31));
            }
            b += ((c | c) ^ (c & 0x262)) + Integer.rotateRight(c, d & 31);
            a = Integer.bitCount(d) ^ b ^ b >> (b & 31);
            // Precedence: (rotateLeft(b, 8) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 8) - c ^ a;
        }
        return out;
    }

    /**
     * Builds the same kind of count map as countHashedStrings: the trimmed string plus a 0..1f hex
     * suffix as key, in first-seen order, with the hash taken from the untrimmed string.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 54689464;
        int c = swapped ^ 0x3427EB8;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            int h = s == null ? 0 : s.hashCode();
            int d = a + ((Integer.reverseBytes(seed) ^ b) + Integer.rotateRight(c, c & 31));
            // Precedence: (d ^ (c << (d & 31))) + (b - seed - (h + c) * 109).
            a = (d ^ c << (d & 31)) + (b - seed - (h + c) * 109);
            // The two b terms cancel, leaving a ^ highestOneBit(c).
            b = b ^ a ^ (Integer.highestOneBit(c) ^ b);
            for (int k = 3; k >= 0; k--) {
                // Four rounds, k = 3 down to 0; each re-tests c + k == a against the latest
                // values.
                if (c + k == a) {
                    a ^= ((b | c) ^ (b & 0x2E5)) - (a - c);
                } else {
                    c += Integer.rotateLeft(b, b & 31);
                }
            }
            // & 31 keeps the suffix to at most two hex digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 23) ^ a ^ c) & 31);
            Integer cur = map.get(key);
            map.put(key, (cur == null ? 1 : cur + 1));
        }
        return map;
    }

    /**
     * Traverses like hashMatrix, but walks each row from its last kept column back to the first;
     * cols is capped first, so a 20-column row is read from index 15 down to 0.
     */
    public long foldMatrix(int[][] grid) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 54689254;
        int c = swapped ^ 0x3427DE6;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                // columns are read from the end of the row
                int cell = grid[r][cols - 1 - col];
                // Precedence: (b - a) ^ ((b | a) ^ (b & 0x23F)).
                a = b - a ^ ((b | a) ^ (b & 0x23F));
                b = b - (((seed | b) ^ (b & 0xFD)) + (b >> (b & 31)))
                        ^ Integer.rotateRight(c, a & 31) + (seed + c) * 229;
                for (int k = 0; k < 3; k++) {
                    // Three rounds; a + b < c is re-tested after each update, so the branch can
                    // change mid-loop.
                    if (a + b < c) {
                        a += c * cell - Integer.rotateRight(c, cell & 31);
                    } else {
                        b -= a - c;
                    }
                }
            }
        }
        // Packs (rotateLeft(b, 18) - c) ^ a into the high half and b unsigned into the low half.
        return (long) (Integer.rotateLeft(b, 18) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Uses the same reversed column walk and 16 by 16 cap as foldMatrix.
     */
    public long scrambleMatrix(int[][] grid) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 54690013;
        int c = swapped ^ 0x34280DD;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] line = grid[r];
            if (line == null) continue;
            int cols = Math.min(line.length, 16);
            for (int col = 0; col < cols; col++) {
                // columns are read from the end of the row
                int cell = grid[r][cols - 1 - col];
                int d = (b + seed) * 549;
                int e;
                // The branch compares d ^ c with c, which depends on the signs and bits of both.
                if ((d ^ c) >= c) {
                    e = Integer.rotateLeft(b, seed & 31) ^ (Integer.highestOneBit(d) ^ b);
                    b ^= (e + c) * 943;
                } else {
                    e = d - Integer.rotateRight(d, c & 31);
                }
                // Each shift amount is stored before the loop, computed from e as it was before
                // the shifts.
                int[] shifts = {e << (seed & 31), e << (cell & 31), b + e};
                for (int k = 0; k < shifts.length; k++) {
                    // Each left shift uses only the low five bits of the stored amount, and
                    // repeated shifts can push every bit out, leaving e at 0.
                    e <<= shifts[k] & 31;
                }
                int f = e + e;
                b += Integer.reverseBytes(b) ^ b ^ f;
                // a is rebuilt for each cell from that cell and e.
                a = ((cell | e) ^ (e & 0x357)) + f + e;
            }
        }
        // Packs rotateLeft(b, 2) ^ a ^ c into the high half and b unsigned into the low half.
        return (long) (Integer.rotateLeft(b, 2) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Puts each of up to 32 values, XORed with the running c, into one of three groups keyed 0, 1
     * or 2. The TreeMap returns keys in ascending order, and only groups that received a value
     * appear. Each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 54690017;
        int c = reversed ^ 0x34280E1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            a ^= c - b + (a + b);
            int d = b + seed * c;
            // Precedence: d ^ ((d + d) * 429 - d * d).
            b = d ^ (d + d) * 429 - d * d;
            int e = Integer.reverseBytes(c) ^ b;
            c = e + (a - seed);
            b ^= (seed ^ b) + Integer.rotateLeft(a, b & 31);
            // b ^ b is 0, and - binds before ^, so this is c ^ (a - seed).
            c = c ^ (b ^ b) ^ a - seed;
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is 0..2.
            int group = ((Integer.rotateLeft(b, 28) + c ^ a) & Integer.MAX_VALUE) % 3;
            List<Integer> bucket = map.get(group);
            // Creates a group's list on first use; the assignment inside put leaves bucket
            // pointing at the stored list.
            if (bucket == null) map.put(group, bucket = new ArrayList<>());
            // Stores v ^ c, not v itself.
            bucket.add(Integer.valueOf(v ^ c));
        }
        return map;
    }

    /**
     * Two-int mixer; a is used again apart from x, so swapping the arguments generally changes the
     * result.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3427FAF;
        // Precedence: (x - a) ^ 0x3427FAF.
        int z = x - a ^ 0x3427FAF;
        // Unsigned shift by z's own low five bits.
        int w = z >>> (z & 31);
        int v;
        // bitCount(y) is 0..32, so XORing it with a negative z keeps the sign bit set; any
        // negative z therefore takes the first branch.
        if ((Integer.bitCount(y) ^ z) < 5) {
            v = Integer.rotateLeft(w, a & 31) ^ seed + z;
        } else {
            v = w - (Integer.highestOneBit(z) ^ y);
        }
        // Precedence: rotateLeft(z + ((y - a) ^ (v * y)), 22) - y, then XOR v.
        return Integer.rotateLeft(z + (y - a ^ v * y), 22) - y ^ v;
    }

    /**
     * Eleven-bucket counterpart of bucketCounts: one step per character up to 64, each adding 1 to
     * 4 to one bucket.
     */
    public int[] bucketCounts11(String values) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 54689899;
        int c = swapped ^ 0x342806B;
        String s = values == null ? "" : values;
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            int d = b + (b << (seed & 31) ^ b * a);
            a -= d * c;
            for (int j = 0; j < 2; j++) {
                // Precedence: (c >>> (c & 31)) < j.
                if (c >>> (c & 31) < j) a += a >> (d & 31);
                else d -= a << (seed & 31);
            }
            b = d ^ (c ^ c) - (a + a) * 663;
            c += a - c - ((a | b) ^ (a & 0xCF));
            // Clearing the sign bit keeps the index in 0..10.
            int index = ((Integer.rotateLeft(b, 13) - c ^ a) & 0x7FFFFFFF) % buckets.length;
            buckets[index] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(length, 32) bytes mixed with token and seed; null values give an empty array.
     */
    public byte[] mixBytesKeyed(byte[] values, int token) {
        int a = token ^ seed;
        int bits = Integer.bitCount(a);
        int b = 54689791;
        int c = bits ^ 0x3427FFF;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            for (int k = 0; k < 3; k++) {
                // Three rounds; the test c * b != a is re-evaluated as a and b change.
                if (c * b != a) {
                    a += (a ^ v) - (seed + c) * 93;
                } else {
                    b ^= b + a;
                }
            }
            // (b | b) ^ (b & 0x2A5) is b with the bits of 0x2A5 cleared; the first branch runs
            // only when that equals 8.
            if (((b | b) ^ (b & 0x2A5)) == 8) {
                c ^= seed + b + ((a | a) ^ (a & 0x2F9));
            } else {
                a -= b ^ b;
            }
            int d = c ^ (a + c) * 495;
            int e = a - ((Integer.highestOneBit(b) ^ b) + Integer.rotateRight(a, seed & 31));
            // & binds before ^: (d & 0x172) ^ d ^ ((d + v) * 655).
            c = d & 0x172 ^ (d | d) ^ (d + v) * 655;
            b += seed * c + (c - v);
            a = e + (Integer.rotateRight(e, b & 31) + (v + b) * 569);
            // Keeps the low 8 bits of (rotateLeft(b, 4) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 4) + c ^ a);
        }
        return out;
    }

    /**
     * Passes value through mixSingle on a new HashMixer2 instance, built on every call, and then
     * mixes that result with seed.
     */
    public int hashViaHelper(int value) {
        int mixed = new HashMixer2().mixSingle(value);
        int a = seed ^ mixed;
        int swapped = Integer.reverseBytes(a);
        int b = 54689232;
        int c = swapped ^ 0x3427DD0;
        // The case comes from bits 16 and 17 of a, which rotating left by 16 moves to the bottom.
        switch (Integer.rotateLeft(a, 16) & 3) {
            case 0:
                a = ((a & 0x175) ^ (a | a)) - Integer.rotateRight(c, seed & 31);
                break;
            case 1:
                c ^= c >>> (mixed & 31);
                break;
            case 2:
                a ^= (Integer.reverse(a) ^ c) - (54689232 << (mixed & 31));
                break;
            default:
                b = 54689232 + (c + mixed);
                break;
        }
        int d = c ^ (c + a) * 309 + (b - seed);
        for (int i = 0; i < 4; i++) {
            // Four rounds; the test re-reads b, so the branch can switch between rounds.
            if ((Integer.reverse(b) ^ b) < 17) {
                b ^= (d + mixed) * 697;
            } else {
                b -= seed * a;
            }
        }
        // square wraps on overflow.
        int square = b * b;
        int e = d + square;
        int f = a - b * a + (square - (seed + e));
        // Combines rotated b with f and e by XOR.
        return Integer.rotateLeft(b, 18) ^ f ^ e;
    }

    /**
     * Single-int finalizer; x enters through a and again directly in b and in two of the cases.
     */
    public int finalizeInt(int x) {
        int a = seed ^ x;
        int reversed = Integer.reverse(a);
        int c = 54690118;
        int b = (reversed ^ 0x3428146) - (Integer.rotateRight(54690118, a & 31) - (0x3428146 ^ x));
        int d = a - (Integer.reverseBytes(54690118) ^ b);
        // Case chosen from the low two bits of b * d.
        switch (b * d & 3) {
            case 0:
                d -= (d | b) ^ (d & 0x309);
                break;
            case 1:
                c = 54690118 - ((x | 0x3428146) ^ 0x142);
                break;
            case 2:
                d = b * x;
                break;
            default:
                c = 54690118 + ((b >> 6) - Integer.rotateLeft(54690118, b & 31));
                break;
        }
        // Precedence: d - ((b * b) ^ rotateLeft(c, seed & 31)).
        int e = d - (b * b ^ Integer.rotateLeft(c, seed & 31));
        // Precedence: ((b >>> (c & 31)) + (c << (seed & 31))) ^ e.
        int f = (b >>> (c & 31)) + (c << (seed & 31)) ^ e;
        for (int i = 0; i < 4; i++) {
            c += b + b;
            b -= ((b | b) ^ (b & 0x68)) - (Integer.reverseBytes(c) ^ f);
        }
        // Precedence: f ^ (rotateLeft(c, 6) + b).
        return f ^ Integer.rotateLeft(c, 6) + b;
    }

    /**
     * Scales up to 32 values by a positive factor of 1..128 over |c| + 1; lo is the low 32 bits of
     * each value's bit pattern.
     */
    public double[] weightDoubles(double[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 54689631;
        int c = bits ^ 0x3427F5F;
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            c ^= a - c;
            int d = b + ((Integer.reverseBytes(lo) ^ a) - ((b | b) ^ (b & 0x191)));
            int e = a ^ (a + lo) * 665;
            b = (d + seed) * 535;
            a = e ^ (c >> (lo & 31) ^ (Integer.highestOneBit(lo) ^ e));
            int k = 3;
            // Three rounds, with k = 3, 2 and 1.
            do {
                // Precedence: (a - b) ^ (c - lo).
                b = a - b ^ c - lo;
                c -= (a | c) ^ (a & 0x31B);
            } while (--k > 0);
            out[i] = values[i] * (((Integer.rotateLeft(b, 4) + c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by a positive factor of 1..128 over |c| + 1, as
     * weightDoubles does, so signs are kept.
     */
    public double[] normalizeDoubles(double[] values) {
        int a = seed;
        Integer.bitCount(a);
        double[] out = new double[values == null ? 0 : Math.min(values.length, 32)];
        int b = 54689678;
        for (int i = 0; i < out.length; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            int[] parts = new int[3];
            // c is recomputed from b for each element.
            int c = Integer.reverse(b) ^ b;
            parts[0] = (seed | c) ^ (c & 0x206);
            int shift = a & 31;
            parts[1] = Integer.rotateRight(a, shift);
            parts[2] = seed * b;
            for (int k = 0; k < parts.length; k++) {
                // b + a - (b - parts[k]) is a + parts[k], so each round subtracts that from c.
                c -= b + a - (b - parts[k]);
            }
            // lo enters here, tying later elements' factors to the bits of earlier values.
            b = b - (lo + a) + Integer.rotateRight(c, shift);
            a += a * b;
            out[i] = values[i] * (((Integer.rotateLeft(b, 28) ^ a ^ c) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Returns an int mixed from token and seed, with one mixing round per character up to 64.
     */
    public int hashStringSeeded(String text, int token) {
        int a = token ^ seed;
        int reversed = Integer.reverse(a);
        int b = 54689410;
        int c = reversed ^ 0x3427E82;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int i = 0;
        while (i < len) {
            s.charAt(i);
            int j = 1; // very small fixed loop
            // Starting from j = 1, the body runs once and sees j = 0.
            while (j-- > 0) {
                a = a + b + Integer.rotateLeft(c, b & 31);
                c -= (seed ^ a) - (a - j);
            }
            int d = a - ((seed | a) ^ (a & 0x20));
            a = d + ((b + d) * 41 ^ Integer.rotateRight(b, c & 31));
            // c ^= b ^ c ^ (b - a) leaves c as b ^ (b - a).
            c ^= b ^ c ^ b - a;
            b ^= ((a | b) ^ (a & 0x236)) - c * a;
            i++;
        }
        // Combines rotated b with a and c by XOR.
        return Integer.rotateLeft(b, 1) ^ a ^ c;
    }

    /**
     * Builds up to 32 mixed ints from values, then sorts them by selection sort, ascending or
     * descending; null input gives an empty array.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int a = seed;
        int b = 0x3427FEE ^ Integer.reverseBytes(a);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            b ^= Integer.rotateRight(b, a & 31);
            int c = b >>> (seed & 31);
            // b * b can overflow and wrap negative, so the comparison uses the wrapped 32-bit
            // value.
            if (b * b >= v) {
                int d = (seed + c) * 621;
                b = d - ((Integer.bitCount(d) ^ a) + (d + d) * 555);
            } else {
                a -= Integer.highestOneBit(seed) ^ b;
            }
            int rotated = Integer.rotateLeft(a, c & 31);
            int e = c + (Integer.rotateLeft(a, b & 31) ^ rotated);
            a = Integer.lowestOneBit(seed) ^ e ^ (e + seed) * 957;
            arr[i] = Integer.rotateLeft(e, 7) ^ a ^ b;
        }
        // Each pass finds the extreme of the unsorted tail and swaps it into place; for [3, 1, 2]
        // ascending, pass 0 gives [1, 3, 2] and pass 1 gives [1, 2, 3].
        for (int i = 0; i < arr.length; i++) {
            int best = i;
            for (int j = i + 1; j < arr.length; j++) {
                // Strict comparison keeps the first of several equal extremes.
                boolean cond = descending ? arr[j] > arr[best] : arr[j] < arr[best];
                if (cond) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }

    /**
     * Builds the same count map as countHashedStrings: the trimmed token plus a 0..1f hex suffix
     * as key, in first-seen order.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int a = seed;
        int swapped = Integer.reverseBytes(a);
        int b = 54690076;
        int c = swapped ^ 0x342811C;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = tokens[i];
            int h = s == null ? 0 : s.hashCode();
            int d = c ^ Integer.rotateLeft(b, b & 31);
            int e;
            // The case is taken from the low two bits of (d | seed) ^ (d & 0x313).
            switch (((d | seed) ^ (d & 0x313)) & 3) {
                case 0:
                    e = b - (((d | seed) ^ (d & 0x1CD)) - (d >>> (seed & 31)));
                    break;
                case 1:
                    e = b - (a * b + (a + a) * 203);
                    break;
                case 2:
                    e = b + ((a | h) ^ (a & 0x272));
                    break;
                // This case also rewrites b before computing e.
                default:
                    b = a - seed;
                    e = b + (a ^ d);
                    break;
            }
            int f = e - h;
            // An extra remix runs only when e - h equals a.
            if (f == a) {
                int g = d - e + Integer.rotateLeft(a, e & 31);
                a = g - ((d | g) ^ (d & 0x2F2) ^ f);
            }
            c = d ^ (d + d) * 115;
            b = (c ^ a) - (c + a) * 321;
            // The & 31 keeps the suffix to at most two hex digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 31) ^ a ^ c) & 31);
            Integer cur = out.get(key);
            out.put(key, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * Same Euclid scheme as mixGcd, with different offsets added to p and q and a different final
     * mix.
     */
    public long gcdSeeded(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int y = 54689403;
        int z = bits ^ 0x3427E7B;
        int w = z - (x * a - (z + a));
        // The test compares after wraparound, not simply whether seed is non-negative; x =
        // Integer.MIN_VALUE with seed = 1 wraps x - seed to Integer.MAX_VALUE, which is greater
        // than x.
        if ((x - seed) <= x) {
            w += 54689403;
            y = 54689403 >> (x & 31);
        } else {
            // Precedence: x += w ^ w ^ (w >> (w & 31)).
            x += w ^ w ^ w >> (w & 31);
        }
        int d = w - (Integer.lowestOneBit(a) ^ w);
        int e = d + (d * y ^ Integer.rotateLeft(d, d & 31));
        // Widening before Math.abs and adding 1 keep p positive for every int a.
        long p = Math.abs((long) a) + (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (y & 0xFF) + 1L;
        while (true) {
            // Returns once q reaches 0, with p holding the gcd, XORed with the sign-extended int
            // mix.
            if (q == 0) return (p ^ (x ^ Integer.rotateLeft(y, 19) ^ e));
            long r = p % q;
            p = q;
            q = r;
        }
    }

    /**
     * Returns min(length, 32) bytes mixed with key and seed; null data gives an empty array.
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int a = key ^ seed;
        int reversed = Integer.reverse(a);
        int c = 54689513;
        int b = reversed ^ 0x3427EE9;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = data[i];
            int d = c - ((a | v) ^ (a & 0x1EA));
            for (int k = 0; k < 4; k++) {
                // Four rounds; d + a < b is re-evaluated as d and b change.
                if (d + a < b) {
                    b -= Integer.rotateRight(d, seed & 31) + Integer.rotateRight(d, v & 31);
                } else {
                    d += b ^ k;
                }
            }
            c = d ^ Integer.rotateRight(d, seed & 31) + Integer.rotateLeft(d, v & 31);
            // Precedence: a ^ (a + a).
            int e = a ^ a + a;
            a = e ^ (Integer.highestOneBit(seed) ^ e);
            // Keeps the low 8 bits of (rotateLeft(c, 21) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 21) + b ^ a);
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, last first, one output character per input character.
     */
    public String encodeString(String text) {
        int a = seed;
        int b = 0x3427DD8 ^ Integer.bitCount(a);
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int square = b * b;
            // highestOneBit(ch) keeps only the top set bit of the character, e.g. 'A' (65) gives
            // 64.
            int c = b ^ Integer.highestOneBit(ch);
            for (int k = 0; k < 4; k++) {
                c = a - a;
            }
            int d = square ^ (square ^ square);
            a ^= Integer.reverse(c) ^ d;
            b = c ^ Integer.rotateLeft(a, c & 31);
            // The case is picked from the low two bits of a ^ ch.
            switch ((a ^ ch) & 3) {
                case 0:
                    b -= b ^ b;
                    break;
                case 1:
                    a ^= Integer.rotateRight(a, ch & 31) ^ d - b;
                    break;
                case 2:
                    a ^= (d + b) * 581;
                    break;
                default:
                    a = b ^ d;
                    break;
            }
            // Masking with 0x3F and adding 0x20 keeps each output character between space and
            // underscore.
            sb.append((char) (((Integer.rotateLeft(d, 16) - b ^ a) & 0x3F) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Single-int finalizer; the switch picks one of four updates from the low two bits of
     * reverseBytes(seed) ^ a.
     */
    public int mixFinal(int input) {
        int a = seed ^ input;
        int bits = Integer.bitCount(a);
        int c = 54690082;
        int b = bits ^ 0x3428122;
        switch ((Integer.reverseBytes(seed) ^ a) & 3) {
            case 0:
                a = (b | input) ^ (b & 0x284);
                break;
            case 1:
                b ^= Integer.rotateRight(b, 2);
                break;
            case 2:
                c = Integer.rotateLeft(54690082, input & 31);
                break;
            case 3:
                c = 54690082 + (Integer.rotateLeft(a, 2) ^ (Integer.bitCount(a) ^ b));
                break;
            default:
                a -= Integer.bitCount(a) ^ b;
                break;
        }
        int[] tmp = new int[4];
        // Precedence: a ^ (rotateLeft(b, input & 31) ^ (a - a)).
        int d = a ^ (Integer.rotateLeft(b, input & 31) ^ a - a);
        int e = b ^ d - seed;
        int f = d ^ seed * e;
        int g = f + c - Integer.rotateRight(e, f & 31);
        tmp[0] = input * g;
        tmp[1] = (g + c) * 153;
        tmp[2] = c >> (g & 31);
        tmp[3] = Integer.rotateRight(g, seed & 31);
        // Four rounds, each folding in the bit count of one tmp entry.
        for (int k = 0; k < tmp.length; k++) {
            e ^= (e >> (e & 31)) + (Integer.bitCount(tmp[k]) ^ c);
        }
        // Precedence: (rotateLeft(c, 20) + e) ^ g.
        return Integer.rotateLeft(c, 20) + e ^ g;
    }
}
