/*
 * Deterministic bit-mixing routines that turn ints, strings, arrays and string maps into hashes,
 * tagged maps, bucket maps, chunk lists and transformed arrays. Each method sets up its own local
 * registers (mostly a, b and c) from the seed field, its arguments and fixed constants. It then
 * feeds the input through them one element at a time and builds each output from a final rotate,
 * add or xor of those registers. Nothing carries between calls except seed, which no method
 * writes. Null inputs act as empty; arrays are read up to 32 elements, strings up to 64 characters
 * and matrices up to 16 by 16. mixWithHelper additionally depends on ArrayMixer.
 */
package app.hash37;

import app.hash144.ArrayMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {
    /**
     * Every method reads this as a starting or mixing value. Because the field is public and
     * writable, changing it between calls changes later results.
     */
    public int seed = 48591;

    public final long salt;

    public HashMixer9() {
        salt = 162085313L;
    }

    /**
     * Folds at most the first 16 cells of each of the first 16 rows, row by row, into three int
     * registers. Null rows are skipped without touching the registers, so a null row and an empty
     * row hash the same.
     */
    public long hashMatrix(int[][] m) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x9a939d5;
        int c = 162085333;
        // A null matrix gives rR = 0, so the result comes from the seed-derived starting registers
        // alone.
        int rR = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rR; i++) {
            int[] r = m[i];
            if (r != null) {
                // Each row is clamped separately, so ragged rows work: row 0 may contribute 16
                // cells while row 1 contributes 3.
                int cR = Math.min(r.length, 16);
                for (int j = 0; j < cR; j++) {
                    int v = m[i][j];
                    int t = b + Integer.rotateRight(c, b & 0x1f);
                    b = a * c - (t + t) * 677;
                    // Runs three times, with k going 2, 1, 0.
                    for (int k = 3; k-- > 0;) {
                        int d = b + (b + c);
                        b = d ^ (a + d) * 273 - (a - c);
                    }
                    int e = c - (Integer.reverseBytes(this.seed) ^ a ^ (this.seed + b) * 793);
                    // Shift binds before &, so the selector is (b << (v & 31)) & 3. When v's low
                    // five bits are 2 or more, the two low bits become zero and case 0 runs; for v
                    // = 0 the selector is just b & 3.
                    switch (b << (v & 0x1f) & 3) {
                    case 0:
                        c = e + ((a >> (b & 0x1f)) - (e - a));
                        break;
                    case 1:
                        c = e - ((a ^ b) - (a - e));
                        break;
                    case 2:
                        c = e + (a ^ b ^ b >>> (a & 0x1f));
                        break;
                    default:
                        c = e >>> (b & 0x1f);
                        break;
                    }
                    // The inner term simplifies to b with the 0x2c bits cleared, since b | b is b
                    // and b ^ (b & m) clears m's bits.
                    a ^= b >>> (b & 0x1f) ^ ((b | b) ^ b & 0x2c);
                }
            }
        }
        // Precedence gives (((rotateLeft(c, 20) - b) ^ a) << 32) ^ (c & 0xffffffffL). Masking c
        // stops its sign extension from overwriting the high half.
        return (long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into consecutive chunks, cutting after a character when bits
     * 0 and 2 of a mixed value are both clear. Each character is appended before the test, so
     * chunks are never empty and concatenate back to the clamped prefix. Null or empty input
     * returns an empty list.
     */
    public List<String> splitChunks(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x9a93a75;
        int c = 162085493;
        String s = (input == null) ? "" : input;
        int h = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < h; i++) {
            char ch = s.charAt(i);
            int d = c + (a - b);
            int base = this.seed;
            b = b - base + (d + ch) * 827;
            a = b + b - (d + b) * 431 * base;
            int v = ch & 0x1f;
            // The rotation is the character's low five bits; for 'A' (65) that is 1, so the
            // selector is bits 1 and 2 of d.
            int sel = Integer.rotateRight(d, v) & 3;
            if (sel == 0) {
                a = Integer.rotateLeft(d, this.seed & 0x1f) - (Integer.bitCount(d) ^ d) ^ a;
            } else if (sel == 1) {
                a = b * ch;
            } else if (sel == 2) {
                a -= d * ch;
            } else {
                d = Integer.rotateLeft(a, v);
            }
            c = d - (b + a - b * a);
            cur.append(ch);
            // Mask 5 tests only bits 0 and 2: a mixed value of 10 (binary 1010) cuts, while 4 does
            // not.
            if (((Integer.rotateLeft(c, 21) - b ^ a) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the characters that follow the last cut.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Starts from p ^ q ^ seed, runs three fixed rounds, then applies one of three branch updates.
     * The default branch subtracts p, so swapping the arguments does not necessarily give the same
     * result even though the start value is symmetric.
     */
    public int mixPair(int p, int q) {
        int a = q ^ p ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x9a93b14;
        // By distribution this is 162085652 * (a + 1), with int wraparound.
        int c = 162085652 + 162085652 * a;
        for (int i = 0; i < 3; i++) {
            a += (a | b) ^ a & 0x66;
            b -= b + a;
        }
        int d = b - ((c ^ a) - a * c);
        int e = a ^ (d ^ a);
        // + binds before &, so the selector is the low two bits of the sum; values 2 and 3 both
        // take the default branch.
        int sel = e + d & 3;
        switch (sel) {
            case 0:
                c ^= Integer.rotateLeft(d, c & 0x1f);
                break;
            case 1:
                d -= Integer.reverseBytes(this.seed) ^ e;
                break;
            default:
                e += e - p - Integer.rotateLeft(d, c & 0x1f);
                break;
        }
        return Integer.rotateLeft(c, 21) ^ e ^ d;
    }

    /**
     * Copies each entry under prefix + key + hex tag into a LinkedHashMap, keeping input order.
     * Keys and values go through String.valueOf, so null becomes "null". Registers carry from
     * entry to entry, so a tag depends on every earlier entry. If two new keys coincide, the later
     * put replaces the earlier value.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x9a93a87;
        int c = 162085511;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null)
            return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            // The key's String.hashCode feeds a shift amount, a multiplier and the final
            // subtraction, so the tag depends on the key text as well as its position.
            int kh = k.hashCode();
            // Simplifies to b + 2 * c (wrapping), since b - b is zero.
            int d = b - (b - b - (c + c));
            switch (Integer.rotateLeft(d, d & 0x1f) & 3) {
                case 0:
                    a = this.seed * c;
                    break;
                case 2:
                    a = (a + a) * 871 - (c >>> (kh & 0x1f));
                    break;
                case 3:
                    a ^= d & 0x6f ^ (d | d);
                    break;
                default:
                    break;
            }
            b = a - c ^ Integer.rotateRight(a, c & 0x1f);
            c = (c ^ Integer.reverse(c)) - b * kh;
            // c * c is computed in 32 bits and can wrap negative, so this comparison does not
            // follow the true square.
            if (c * c <= kh) {
                c ^= a;
                a -= Integer.rotateRight(a, a & 0x1f) + (a + kh) * 27;
            } else {
                b = b << (a & 0x1f) ^ c + c;
            }
            a -= kh ^ b ^ (a + b) * 359;
            // toHexString prints the unsigned value in lowercase without leading zeros, so the tag
            // is 1 to 8 characters, joined to the key with no separator.
            String tag = Integer.toHexString(Integer.rotateLeft(c, 4) ^ a ^ b);
            out.put(p + k + tag, v);
        }
        return out;
    }

    /**
     * Produces the same prefix + key + tag map shape in input order. The key and value text never
     * enter the mix, so under a given seed the n-th entry iterated always receives the same tag.
     */
    public Map<String, String> prefixHashedKeysRotated(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x9a93b13;
        int c = 162085651;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null)
            return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            int m = a ^ (Integer.highestOneBit(a) ^ c);
            int d = b ^ (b << (m & 0x1f)) - (b >> (this.seed & 0x1f));
            int t = 4;
            // Runs four times; each pass either reshapes m or advances c, and later passes see
            // those updates.
            do {
                if (Integer.rotateRight(d, m & 0x1f) > m) {
                    m = m & 0x30b ^ (m | d) ^ (Integer.reverseBytes(c) ^ d);
                } else {
                    c += (this.seed + c) * 641 - m * c;
                }
            } while (--t > 0);
            Integer.rotateRight(m, d & 0x1f);
            // Four rounds in which m and d stay fixed and only c changes.
            for (int n = 0; n < 4; n++)
                c -= m ^ c ^ (Integer.bitCount(d) ^ d);
            c += (Integer.reverseBytes(d) ^ d) + (c + m);
            // a and b are rewritten here and carry into the next entry's m and d.
            a = m + ((d | m) ^ m & 0x63);
            b = Integer.rotateRight(c, a & 0x1f);
            String tag = Integer.toHexString(Integer.rotateLeft(c, 23) - b ^ a);
            out.put(p + k + tag, v);
        }
        return out;
    }

    /**
     * Derives one int per element from the element and the running registers, and records the
     * index when that int equals key. Later matches overwrite earlier ones, so the last matching
     * index is returned. The result is -1 for no match or for a null or empty array.
     */
    public int lastIndexOfMatch(int[] arr, int key) {
        // key is folded into the start state, so the same array yields different derived values
        // for different keys.
        int a = this.seed ^ key;
        int b = Integer.reverse(a) ^ 0x9a93cbc;
        int c = 162086076;
        int fI = -1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int d = (a ^ arr[i] * a - b * b) + (c + c) * 387;
            c = c * d ^ c + b;
            a = d - (c * d - (d + b));
            for (int k = 0; k < 4; k++)
                b += (Integer.bitCount(c) ^ c) - (a >> (a & 0x1f));
            int t = 2;
            // Runs twice; it compares c with itself rotated by seed's low five bits.
            do {
                if (Integer.rotateRight(c, this.seed & 0x1f) >= c)
                    c -= (c ^ a) + (this.seed + c);
                else
                    b += c ^ c;
            } while (--t > 0);
            // Precedence compares ((rotateLeft(c, 21) - b) ^ a) with key.
            if ((Integer.rotateLeft(c, 21) - b ^ a) == key)
                fI = i;
        }
        return fI;
    }

    /**
     * Pure function of x and seed. Four rounds evolve b, then s, d, e and f combine into the
     * result.
     */
    public int scrambleInt(int x) {
        int a = x ^ this.seed;
        int c = Integer.bitCount(a) ^ 0x9a93bc2;
        int b = 162085826 - ((this.seed | a) ^ a & 0x6d);
        // Runs four times (k goes 3 down to 0); a and c stay fixed, so only b evolves.
        for (int k = 4; k-- > 0;) {
            int q = (this.seed + b) * 147 + ((b | a) ^ a & 4);
            b = q - (c + q) * 73;
        }
        int s = c + (c + c);
        int d = a ^ (s + s) * 209 + (a - this.seed);
        int e = b + ((s >>> (b & 0x1f)) - (s + b));
        int f = s + ((e ^ e) - Integer.rotateRight(d, s & 0x1f));
        return this.seed ^ f ^ Integer.rotateLeft(e, 26) - f;
    }

    /**
     * Reads the clamped range from its last element backwards and files each element into bucket 0
     * to 9. The list stores x ^ c, not x. The LinkedHashMap keeps buckets in first-use order, and
     * unused buckets are absent.
     */
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] arr) {
        int a = this.seed;
        int c = Integer.reverse(a) ^ 0x9a93cd5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // For a 40-element array, the first element read is index 31.
            int x = arr[n - 1 - i];
            int d = a - ((Integer.highestOneBit(this.seed) ^ a) - (a + x) * 31);
            a = d + ((d >>> (c & 0x1f)) + (162086101 + x) * 491);
            int e = 4;
            do {
                a -= 0x9a93cd5 ^ x;
                int z = a & 0x1f;
                c ^= (a >> z) - (a << z);
            } while (--e > 0);
            c = (c + this.seed) * 117 + c * 162086101;
            // Clearing the sign bit keeps the remainder in 0..9. For example, a mixed value of -7
            // becomes 2147483641, which lands in bucket 1.
            int h = ((Integer.rotateLeft(162086101, 31) ^ a ^ c) & Integer.MAX_VALUE) % 10;
            List<Integer> b = out.get(h);
            if (b == null) {
                b = new ArrayList<>();
                out.put(h, b);
            }
            b.add(x ^ c);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read from last to first, so chunks hold characters in
     * reversed order and concatenate to the reverse of that prefix. A cut follows any character
     * whose mixed value has both low bits zero.
     */
    public List<String> splitChunksReversed(String input) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x9a93a77;
        int c = 162085495;
        String s = (input == null) ? "" : input;
        int h = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < h; i++) {
            // Only the clamped prefix is reversed: in a 70-character string, reading starts at
            // index 63, not 69.
            char x = s.charAt(h - 1 - i);
            int d = c - (c >>> (x & 0x1f) ^ a + c);
            int e = b - (this.seed ^ b);
            // The sum wraps, so this is not the same as d > 0. With e = Integer.MAX_VALUE and d =
            // 1, the sum becomes Integer.MIN_VALUE and the else branch runs.
            if (e + d > e) {
                b = ((d | e) ^ d & 0x20a | d) ^ d & 0x241;
            } else {
                int r = Integer.rotateLeft(a, a & 0x1f);
                b = Integer.rotateRight(a, e & 0x1f) ^ r;
            }
            int f = d - this.seed;
            a = f + (b ^ f);
            c = ((a | a) ^ a & 0x149) + (d ^ Integer.reverseBytes(a));
            // Four rounds. highestOneBit keeps the character's top set bit, so 'a' (97) gives 64.
            for (int k = 0; k < 4; k++) {
                a += Integer.highestOneBit(x) ^ c;
                c ^= ((a | c) ^ a & 0x142) - (c + b) * 569;
            }
            cur.append(x);
            if (((Integer.rotateLeft(c, 22) + b ^ a) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Returns one mixed int for each of the first 32 elements. Registers carry forward, so each
     * output depends on its element and all earlier ones.
     */
    public int[] transformInts(int[] arr) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x9a93b8d;
        int c = 162085773;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int d = arr[i];
            int base = this.seed;
            int e = c ^ b - base;
            a = (a ^ c - b) - (b >> (base & 0x1f) ^ (b ^ 1));
            b = (b ^ (e ^ e) ^ Integer.bitCount(a)) - (Integer.reverse(a) ^ e);
            int f = e - (Integer.lowestOneBit(e) ^ a ^ a >> (this.seed & 0x1f));
            // The selector is the low two bits of a * d, so any d divisible by 4, including 0,
            // forces case 0.
            switch ((a * d & 3)) {
                case 0:
                    f ^= (f ^ f) + (f + f) * 531;
                    break;
                case 1:
                    b ^= Integer.reverseBytes(a);
                    break;
                case 2:
                    f -= (f >>> (a & 0x1f)) + (a + a) * 647;
                    break;
                default:
                    f ^= (f + b) * 933;
                    break;
            }
            // The element's low five bits set the rotation, so d = 33 rotates by 1.
            c = f + Integer.rotateLeft(f, d & 0x1f);
            out[i] = Integer.rotateLeft(c, 22) - b ^ a;
        }
        return out;
    }

    /**
     * Produces running sums: out[i] is the wrapping long sum of the first i + 1 per-element
     * values. Each value packs rotateLeft(c, 4) ^ a ^ b in its high half and c in its low half.
     */
    public long[] cumulativeLongs(int[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x9a93c04;
        int c = 162085892;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            a = Integer.rotateLeft(a, c & 0x1f);
            int d = a - x;
            // Four rounds, each subtracting b + x, so the element enters b directly.
            for (int k = 0; k < 4; k++)
                b = b - (b + x) - ((a | k) ^ a & 0x3d5);
            // Three passes. When the product test holds, d is replaced before step is added.
            for (int e = 3; e-- > 0;) {
                int step;
                if ((b + d) * 423 < b) {
                    d = (a + b) * 419;
                    step = Integer.lowestOneBit(b) ^ a;
                } else {
                    step = Integer.highestOneBit(a) ^ d;
                }
                d += step;
            }
            // The low (seed & 31) bits of c are zero after this shift.
            c = d << (this.seed & 0x1f);
            // The long addition wraps silently on overflow.
            acc += (long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Buckets elements read backwards into keys 0..7 of a TreeMap, so iteration follows ascending
     * bucket number. Each list stores x ^ b in processing order.
     */
    public Map<Integer, List<Integer>> bucketIntsMod8(int[] arr) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x9a93bc4;
        int c = 162085828;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            c -= b + a ^ (a + a) * 99;
            int d = c + c + (Integer.reverse(c) ^ c);
            b = d + ((d | c) ^ d & 0x150);
            a -= Integer.reverseBytes(this.seed) ^ b;
            int e = 2;
            // Runs twice; c is shifted by the element's low five bits.
            do {
                b = b & 0x1fa ^ (b | x) ^ c << (x & 0x1f);
                c = b - c;
            } while (--e > 0);
            int h = Integer.rotateLeft(c, 7) ^ a ^ b;
            // Because 8 is a power of two, this equals h & 7; for example, a mixed value of 13
            // lands in bucket 5.
            h = (h & Integer.MAX_VALUE) % 8;
            List<Integer> lst = out.get(h);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(h, lst);
            }
            lst.add(x ^ b);
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32 bytes. key is folded into the start state, so
     * different keys give different streams.
     */
    public byte[] transformBytes(byte[] arr, int key) {
        int a = key ^ this.seed;
        int c = Integer.reverse(a) ^ 0x9a939e5;
        int b = 162085349;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = arr[i];
            b = b - Integer.rotateLeft(a, b & 0x1f) ^ c << (this.seed & 0x1f);
            int d = c + ((b | c) ^ b & 0x252);
            // The byte is sign-extended before Integer.reverse: x = -1 reverses 0xffffffff to
            // itself, while x = 1 becomes 0x80000000.
            a -= (Integer.reverse(x) ^ d) - (b - b);
            for (int k = 0; k < 4; k++) {
                b -= b + b - (a + b);
                d -= Integer.lowestOneBit(b) ^ a;
            }
            int t = 3;
            do {
                // Runs for t = 3, 2, 1. Because a + t wraps, the test is not simply a > 0.
                if (a + t > t) {
                    d -= Integer.rotateLeft(b, this.seed & 0x1f);
                } else {
                    a += a - b - (this.seed ^ a);
                }
            } while (--t > 0);
            c = d ^ b - x;
            int y = Integer.rotateLeft(b, 7) - c ^ a;
            // The cast keeps only y's low eight bits.
            out[i] = (byte)y;
        }
        return out;
    }

    /**
     * Each of the first 64 characters, taken last to first, adds a weight of (b & 3) + 1, which is
     * 1 to 4, to one of three buckets. A five-character string therefore yields counts summing to
     * between 5 and 20; null input gives {0, 0, 0}.
     */
    public int[] countBuckets3(String s) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x9a93af6;
        int c = 162085622;
        String input = (s == null) ? "" : s;
        int h = Math.min(input.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < h; i++) {
            char ch = input.charAt(h - 1 - i);
            int k = 3;
            do {
                b = ((a | b) ^ a & 0x2c) - (b & 0x3ae ^ (b | b));
                a ^= ((c | a) ^ c & 0x1a4) + Integer.rotateRight(b, k & 0x1f);
            } while (--k > 0);
            int d = a + (b + a);
            b += c * ch;
            // The left side is b with the 0x237 bits cleared.
            if (((b | b) ^ b & 0x237) != d) {
                a = d - (Integer.rotateLeft(d, b & 0x1f) - (d - d));
                // (b - b) ^ (c - c) is zero, so this branch resets b to 0.
                b = b - b ^ c - c;
            } else {
                a = this.seed + b ^ ch + b;
            }
            // a - a is zero, so c becomes b * a.
            c = a - a ^ b * a;
            int bucket = Integer.rotateLeft(c, 27) + b ^ a;
            bucket = (bucket & Integer.MAX_VALUE) % 3;
            counts[bucket] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps the first 64 characters, read last to first, to an equally long string of characters
     * from 32 to 95 (space through underscore). Each output character depends on its input
     * character and all those read before it.
     */
    public String hashString(String text) {
        int a = this.seed;
        int c = Integer.reverse(a) ^ 0x9a93cec;
        int b = 162086124;
        String s = (text == null) ? "" : text;
        int h = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < h; i++) {
            a ^= s.charAt(h - 1 - i);
            // b * c wraps, so the branch taken depends on the 32-bit product.
            if (b * c < a) {
                b ^= a ^ b;
                c -= (c >> (a & 0x1f)) + (a - c);
            } else {
                b = c >>> (b & 0x1f);
            }
            int d = a + ((Integer.bitCount(c) ^ b) + Integer.rotateLeft(a, this.seed & 0x1f));
            a = d ^ (Integer.reverseBytes(b) ^ b ^ (d ^ d));
            for (int k = 0; k < 3; k++) {
                a ^= b - b;
                b += Integer.bitCount(this.seed) ^ a;
            }
            c = Integer.rotateLeft(c, this.seed & 0x1f) - (c ^ Integer.reverse(a));
            sb.append((char)(((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one byte per input byte, up to 32 bytes, starting from key ^ seed. Each input byte
     * enters only as a shift amount, so bytes equal in their low five bits, such as 1 and 33,
     * produce the same output and state.
     */
    public byte[] transformBytesAlt(byte[] arr, int key) {
        int a = key ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x9a93bc8;
        int c = 162085832;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = arr[i];
            int d = a - ((a + b) * 931 - (Integer.bitCount(this.seed) ^ c));
            // Two passes, with t = 0 and then t = 1 as the threshold.
            for (int t = 0; t < 2; t++) {
                if ((Integer.bitCount(d) ^ c) >= t) {
                    c ^= Integer.rotateRight(d, b & 0x1f);
                } else {
                    b = b - t - (Integer.highestOneBit(this.seed) ^ c);
                }
            }
            a = (d ^ (this.seed ^ d) - (d + b)) - (b << (x & 0x1f));
            out[i] = (byte)(Integer.rotateLeft(c, 1) - b ^ a);
        }
        return out;
    }

    /**
     * Produces k = min(64, max(0, n)) longs; zero or negative n returns an empty list. n also
     * enters the start state and the rotation amounts.
     */
    public List<Long> sequenceLongs(int n) {
        int a = this.seed ^ n;
        int b = Integer.bitCount(a) ^ 0x9a93c6c;
        int c = 162085996;
        List<Long> list = new ArrayList<>();
        int k = Math.min(64, Math.max(0, n));
        for (int i = 0; i < k; i++) {
            int d = c + Integer.rotateLeft(b, k - 1 - i & 0x1f);
            // b - b is zero, so the first branch runs whenever b is nonzero.
            if (b - b != b) {
                int base = this.seed;
                a -= b + base;
                b = d * base;
            } else {
                a -= Integer.rotateRight(b, this.seed & 0x1f) + (this.seed + d) * 797;
            }
            Integer.rotateRight(d, this.seed & 0x1f);
            int e = this.seed * b;
            b = (b | a) ^ a & 0x22;
            c = e ^ (a >>> (b & 0x1f)) + (Integer.highestOneBit(e) ^ e);
            // Packs ((rotateLeft(c, 5) - b) ^ a) into the high half and c into the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(c, 5) - b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return list;
    }

    /**
     * Folds up to 32 longs into a 64-bit hash. Each long first collapses to 32 bits by xoring its
     * halves, so (1L << 32) | 1 folds to 0.
     */
    public long hashLongs(long[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x9a93b8b;
        int c = 162085771;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long x = arr[i];
            int y = (int)(x ^ x >>> 32);
            b ^= c;
            int t = 2;
            do {
                c = c - a - c * y;
                a ^= ((c | a) ^ c & 0x355) - Integer.rotateLeft(a, a & 0x1f);
            } while (--t > 0);
            int d = a - a ^ a + b + (a ^ b);
            a -= (d ^ y) + (d - a);
            int base = this.seed;
            c = d - (b + base - (base ^ d));
        }
        return (long) (Integer.rotateLeft(c, 2) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Builds a tagged-key map in input order. b never changes and the key and value text never
     * reach a or c, so each tag follows only seed and the entry's position.
     */
    public Map<String, String> prefixHashedKeysB(Map<String, String> input, String prefix) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x9a939ea;
        int c = 162085354;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null)
            return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            // Rebuilt per entry from the current b and c, so these subtraction terms track c.
            int[] keys = { this.seed ^ b, b >>> (b & 0x1f), Integer.rotateLeft(c, c & 0x1f) };
            for (int i = 0; i < 3; i++)
                a -= c - b + keys[i] * b;
            int d = c + ((b | a) ^ b & 0x307);
            a -= b * b;
            int t = 4;
            // Four passes. a ^ a is zero, so the first branch sets d to 0.
            do {
                if (d - t < b) {
                    d = a ^ a;
                } else {
                    a ^= b ^ d;
                }
            } while (--t > 0);
            c = d ^ (a ^ d) + (Integer.reverseBytes(d) ^ b);
            String tag = Integer.toHexString(Integer.rotateLeft(c, 2) + b ^ a);
            out.put(p + k + tag, v);
        }
        return out;
    }

    /**
     * Builds a tagged-key map in input order; here the tag uses the key through String.hashCode.
     * c, and a in one branch, carry between entries.
     */
    public Map<String, String> prefixHashedKeysC(Map<String, String> input, String prefix) {
        int a = this.seed;
        int c = 0x9a93d73 ^ Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null)
            return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            int s = k.hashCode();
            int shift = s & 0x1f;
            int base = this.seed;
            int d = s + c + (a + base ^ a * c);
            int f = d + (c + d - a * d);
            // True exactly when seed is nonzero.
            if ((c ^ base) != c) {
                int g = c ^ (f + a) * 163;
                c = g - (Integer.rotateRight(g, base & 0x1f) - (g ^ f));
            } else {
                int r = c & 0x1f;
                a = Integer.rotateRight(f, r) ^ f << r;
            }
            Integer.rotateRight(c, a & 0x1f);
            Integer.rotateLeft(c, c & 0x1f);
            Integer.rotateRight(f, shift);
            // c is fixed inside the loop, so it subtracts 4 * (seed + c) * 281 in wrapping
            // arithmetic.
            for (int r = 0; r < 4; r++)
                f -= (this.seed + c) * 281;
            String tag = Integer.toHexString(Integer.rotateLeft(f, 19) + c ^ a);
            out.put(p + k + tag, v);
        }
        return out;
    }

    /**
     * Pure function of x, y and seed. Because x also enters alone through Integer.reverse, the
     * result is not symmetric in x and y.
     */
    public int mixIntPair(int x, int y) {
        int b = y ^ x ^ this.seed;
        int c = 162086278;
        int a = Integer.bitCount(b) ^ 0x9a93d86;
        // + binds before ^, so a is xored with the whole sum.
        int q = a ^ 162086278 + b + ((a | 0x9a93d86) ^ a & 0x38a);
        int d = q + (q - this.seed ^ Integer.rotateRight(162086278, q & 0x1f));
        // 324172556 is twice 162086278.
        int f = d + 162086278
                ^ ((Integer.rotateLeft(d, b & 0x1f) ^ d * d) - ((Integer.reverse(x) ^ 0x9a93d86) - 324172556) ^ this.seed);
        // The loop body runs exactly once.
        for (int t = 1; t-- > 0;) {
            if (f - f != 31) {
                f ^= (d | d) ^ d & 0x177;
            } else {
                c += Integer.reverse(d) ^ c;
            }
        }
        return f ^ Integer.rotateLeft(c, 9) ^ d;
    }

    /**
     * Mixes each of the first 32 elements into a new int, carrying state forward, then
     * selection-sorts those mixed values, not the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x9a93c01;
        int c = 162085889;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] t = new int[3];
            int d = arr[i];
            int e = ((b | a) ^ a & 0x2c5) + (Integer.lowestOneBit(d) ^ a);
            int f = a ^ (Integer.reverseBytes(e) ^ e);
            b = e + Integer.rotateLeft(c, f & 0x1f);
            t[0] = b - this.seed;
            t[1] = (f + f) * 865;
            t[2] = c ^ d;
            for (int j = 0; j < 3; j++)
                c -= f - c ^ ((t[j] | f) ^ f & 0x391);
            a = c ^ d;
            out[i] = Integer.rotateLeft(c, 1) ^ a ^ b;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // With n at most 32, the scans make at most 496 comparisons in total.
            int n2 = i + 1, q = i;
            while (n2 < n) {
                if (descending ? (out[n2] > out[q]) : (out[n2] < out[q]))
                    q = n2;
                n2++;
            }
            // When q equals i, the swap leaves the array unchanged.
            int u2 = out[i];
            out[i] = out[q];
            out[q] = u2;
        }
        return out;
    }

    /**
     * Passes seedIn through a new ArrayMixer's mixInt, then mixes that result with seed in a fixed
     * sequence.
     */
    public int mixWithHelper(int seedIn) {
        ArrayMixer m = new ArrayMixer();
        int t = m.mixInt(seedIn);
        int a = this.seed ^ t;
        int b = Integer.reverse(a) ^ 0x9a93c2e;
        int c = 162085934 - (b - t);
        int d = a + (a ^ c);
        int e;
        // d - d is zero, so the first branch runs when d is zero or positive.
        if (d - d <= d) {
            e = (c + d) * 515 - (c - t);
            d += ((d | d) ^ d & 0x296) - (d - t);
        } else {
            e = b + (Integer.rotateLeft(d, c & 0x1f) ^ this.seed * c);
        }
        int g = (d >>> (d & 0x1f)) - c * d ^ c;
        int h = (d ^ (d + d) * 589) + (g - e);
        int k = (g << (h + (e + h) * 321 & 0x1f)) + (e + e) * 225;
        return Integer.rotateLeft(g, 23) + e ^ k;
    }

    public int mixPairAlt(int x, int y) {
        int b = y ^ x ^ this.seed;
        int c = Integer.reverseBytes(b) ^ 0x9a93b40;
        int a = 162085696;
        int d = b ^ (this.seed ^ c) + 162085696;
        // Two rounds; x enters here, so swapping the arguments can change the result.
        for (int i = 0; i < 2; i++) {
            a ^= (a | a) ^ a & 0xc3 ^ c + x;
            c -= (c >>> (a & 0x1f)) - a * d;
        }
        int e = a + ((x | a) ^ a & 0x216) - Integer.rotateLeft(d, d & 0x1f)
                + ((d + c) * 165 ^ (d & 0x218 ^ (this.seed | d)));
        return (Integer.reverseBytes(c) ^ c) + this.seed * e ^ Integer.rotateLeft(e, 29) + c;
    }

    /**
     * Records index i whenever the derived int equals key. Later matches overwrite earlier ones,
     * so the last match is returned, or -1.
     */
    public int indexOfHashMatch(int[] arr, int key) {
        int a = this.seed ^ key;
        int b = Integer.reverse(a) ^ 0x9a93d44;
        int c = 162086212;
        int fI = -1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int k = 2; k-- > 0;) {
                a -= (c | b) ^ b & 0x31a;
                c = a + b;
            }
            int d = b + a * c;
            int t = 2;
            // Runs twice; x enters d through Integer.reverse.
            do {
                d -= Integer.reverse(x) ^ c;
                a = (a ^ c) + (d + a);
            } while (--t > 0);
            b = d + Integer.rotateRight(c, d & 0x1f);
            c ^= (c + a) * 265 + (a - x);
            if ((Integer.rotateLeft(c, 17) ^ a ^ b) == key)
                fI = i;
        }
        return fI;
    }

    /**
     * Emits up to 32 bytes from key ^ seed. The register updates never read the input byte, so the
     * input only fixes the output length.
     */
    public byte[] transformBytesB(byte[] arr, int key) {
        int a = key ^ this.seed;
        int c = Integer.reverseBytes(a) ^ 0x9a93c81;
        int b = 162086017;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = arr[i];
            b -= Integer.rotateLeft(a, a & 0x1f);
            int d = a ^ Integer.rotateLeft(b, this.seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                d += (Integer.reverseBytes(this.seed) ^ c) + (b - this.seed);
                c -= d;
            }
            a = d - (c ^ b ^ b * b);
            out[i] = (byte)(Integer.rotateLeft(b, 28) - c ^ a);
        }
        return out;
    }

    /**
     * Takes the gcd of |x| and |y|, each computed as a long and increased by a mixed offset of 1
     * to 256, then xors the gcd with a mixed int. Math.abs on the long avoids int overflow:
     * Integer.MIN_VALUE becomes 2147483648.
     */
    public long gcdMix(int x, int y) {
        int b = x ^ y ^ this.seed;
        int c = Integer.reverseBytes(b) ^ 0x9a93b4d;
        for (int k = 0; k < 2; k++) {
            // Two rounds; b ^ b is zero.
            b = (Integer.reverse(b) ^ c) + (b ^ b);
        }
        int a = c - ((c + x) * 447 ^ (Integer.reverse(162085709) ^ 0x9a93b4d));
        int d = a - (b + a ^ a);
        int e = 0x9a93b4d ^ 162085709 - d - (Integer.reverse(b) ^ b);
        int f = e + (Integer.rotateRight(d, b & 0x1f) + (Integer.reverseBytes(this.seed) ^ e))
                + (Integer.highestOneBit(b) ^ b);
        long ua = Math.abs((long) x) + (b & 0xff) + 1L;
        long ub = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid's algorithm
        while (ub != 0L) {
            // Both operands start at 1 or more, so the loop ends. For 12 and 18 the pairs go (18,
            // 12), (12, 6), (6, 0), returning 6.
            long q = ua % ub;
            ua = ub;
            ub = q;
        }
        // The int is sign-extended before the xor, so a negative mix also flips the gcd's upper 32
        // bits.
        return ua ^ (b ^ Integer.rotateLeft(f, 11) ^ d);
    }

    /**
     * Buckets the first 32 elements, in order, into keys 0..13 of a TreeMap, storing x ^ c.
     */
    public Map<Integer, List<Integer>> bucketIntsMod14(int[] arr) {
        int c = Integer.bitCount(this.seed) ^ 0x9a93d47;
        int b = 162086215;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int j = 3;
            int k;
            // Runs three times. highestOneBit(c) ^ c clears c's top set bit, so 11 (binary 1011)
            // becomes 3.
            do {
                k = Integer.highestOneBit(c) ^ c;
                c += Integer.rotateLeft(b, this.seed & 0x1f) ^ k + b;
            } while (--j > 0);
            int a = this.seed;
            int d = k * x ^ ((b | a) ^ b & 0x132);
            b -= b + c;
            c += ((b | x) ^ b & 0x90) + (b >>> (a & 0x1f));
            // 14 is not a power of two, so the sign bit is masked before the remainder to keep
            // keys in 0..13.
            int h = ((Integer.rotateLeft(b, 9) + c ^ d) & Integer.MAX_VALUE) % 14;
            List<Integer> lst = out.get(h);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(h, lst);
            }
            lst.add(x ^ c);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in order, cutting when the mixed value's low three bits are
     * zero. The chunks are non-empty and concatenate back to that prefix.
     */
    public List<String> splitByMask(String input) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x9a93cf4;
        int c = 162086132;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.bitCount(ch);
            for (int k = 0; k < 4; k++)
                b -= Integer.lowestOneBit(a) ^ a;
            c += a * c;
            int d = a + (a + a);
            for (int m = 0; m < 2; m++) {
                // The character enters the registers only when the wrapping b * b equals d;
                // otherwise the cut points depend on seed and position alone.
                if (b * b == d) {
                    d += d + ch;
                } else {
                    b -= (d | b) ^ d & 0x342 ^ (this.seed + b) * 477;
                }
            }
            a = d + (Integer.lowestOneBit(d) ^ c ^ (this.seed ^ d));
            cur.append(ch);
            if (((Integer.rotateLeft(c, 13) ^ a ^ b) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Produces k = min(64, max(0, n)) longs. The low 32 bits of each value are the constant
     * 162085753, and a is reset from seed each iteration, so the high half varies through b.
     */
    public List<Long> sequenceLongsAlt(int n) {
        int a = this.seed ^ n;
        int b = Integer.reverse(a) ^ 0x9a93b79;
        List<Long> list = new ArrayList<>();
        int k = Math.min(64, Math.max(0, n));
        for (int i = 0; i < k; i++) {
            int r = k - 1 - i;
            int d = a + (0x9a93b79 ^ b);
            for (int t = 3; t-- > 0;) {
                if (162085753 * t > b) {
                    b += (this.seed + 162085753) * 743;
                } else {
                    d -= (0x9a93b79 ^ t) + ((0x9a93b79 | t) ^ 0x338);
                }
            }
            int sel = 3 & Integer.rotateLeft(b, d & 0x1f);
            if (sel == 0) {
                // r counts down from k - 1 to 0.
                b += r;
                b ^= d ^ 0x9a93b79;
            } else if (sel != 1) {
                b ^= (b | b) ^ b & 0x371;
            }
            // (b - b) times anything is zero, so b is xored with 162085753 shifted left by b's low
            // five bits.
            b ^= (b - b) * 162085753 + (162085753 << (b & 0x1f));
            a = Integer.rotateRight(162085753, this.seed & 0x1f);
            list.add(Long.valueOf((long) (Integer.rotateLeft(162085753, 11) + b ^ a) << 32 ^ 162085753 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scales each of the first 32 doubles by num / den, where num is 1 to 128 and den = |c| + 1 is
     * at least 1. The registers never read the input, so the factors depend only on seed and
     * index; NaN stays NaN.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = this.seed;
        int c = Integer.reverse(a) ^ 0x9a93afa;
        int b = 162085626;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double x = arr[i];
            Double.doubleToLongBits(x);
            for (int k = 0; k < 2; k++)
                a += (this.seed + c) * 185;
            a += b - b;
            int d = a + a - (b ^ Integer.bitCount(b));
            int e = c - (Integer.rotateRight(d, d & 0x1f) - ((c | a) ^ c & 0x36e));
            b = d - this.seed ^ d;
            c = e + (e ^ e);
            double num = ((Integer.rotateLeft(b, 24) ^ a ^ c) & 0x7f) + 1.0D;
            // Converting to double before abs avoids int overflow; c = Integer.MIN_VALUE gives
            // 2147483649.0.
            double den = Math.abs((double) c) + 1.0D;
            out[i] = x * num / den;
        }
        return out;
    }

    /**
     * Each of the first 64 characters, read in order, adds a weight of 1 to 4 to one of nine
     * buckets.
     */
    public int[] countBuckets9(String s) {
        int a = this.seed;
        int b = Integer.reverse(a) ^ 0x9a93a78;
        int c = 162085496;
        String input = (s == null) ? "" : s;
        int h = Math.min(input.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < h; i++) {
            char ch = input.charAt(i);
            int d = Integer.rotateLeft(b, a & 0x1f) ^ a * ch;
            int base = this.seed;
            b = d + (d - base - d * a) ^ ((a + a) * 681 ^ ((a | c) ^ a & 0x147));
            switch ((b - base & 3)) {
                case 0:
                    a ^= Integer.highestOneBit(ch);
                    break;
                case 1:
                    a += a - c;
                    break;
                case 2:
                    b -= Integer.reverse(base) ^ a;
                    break;
                default:
                    c ^= (ch + b) * 701;
                    break;
            }
            // lowestOneBit(k) is 0, 1, 2, 1 for k = 0..3.
            for (int k = 0; k < 4; k++) {
                if ((Integer.lowestOneBit(k) ^ c) <= a)
                    b = a - c ^ c << (c & 0x1f);
                else
                    c = (c + c) * 471;
            }
            int bucket = (Integer.rotateLeft(c, 30) - b ^ a) & Integer.MAX_VALUE;
            // The earlier mask keeps bucket non-negative, so the remainder is 0..8.
            bucket %= 9;
            int len = (b & 3) + 1;
            counts[bucket] += len;
        }
        return counts;
    }

    /**
     * Branches three ways on rotated bits of c, then takes the gcd of |x| and |y| plus offsets of
     * 1 to 256. The gcd is xored with a sign-extended mixed int.
     */
    public long gcdMixAlt(int x, int y) {
        int b = x ^ y ^ this.seed;
        int c = (Integer.reverseBytes(b) ^ 0x9a93aae) - (162085550 + x) * 523;
        int shift = x & 0x1f;
        // Selector values 2 and 3 share the last branch.
        int d = Integer.rotateLeft(c, shift) & 3;
        if (d == 0) {
            b += Integer.bitCount(162085550) ^ 0x9a93aae;
        } else if (d == 1) {
            c -= 324171100 + (0x9a93aae ^ x);
        } else {
            b += this.seed + b - 162085550 * c;
        }
        int e;
        // The subtraction wraps, so this is not a plain comparison of c with b + 162085550.
        if (c - 162085550 > b) {
            Integer.rotateLeft(c, shift);
            e = b ^ this.seed;
        } else {
            e = 162085550 - c * c;
        }
        int f = e * x;
        int g = f ^ (Integer.bitCount(f) ^ e) - c * c;
        int h = g ^ Integer.reverseBytes(g) ^ (g ^ e);
        int k = e - ((c | h) ^ c & 0x189);
        long ua = Math.abs((long) x) + (h & 0xff) + 1L;
        long ub = Math.abs((long) y) + (k & 0xff) + 1L;
        // Euclid's algorithm
        while (ub != 0L) {
            long q = ua % ub;
            ua = ub;
            ub = q;
        }
        return ua ^ (Integer.rotateLeft(k, 18) ^ h ^ c);
    }
}
