/*
 * Turns ints, longs, byte arrays, strings, string arrays and string maps into derived values using
 * a few int state registers (mostly a, b and c). Each method starts that state from the public
 * seed, constants of its own and sometimes its arguments, then rewrites the state once per element
 * or round with wrapping int arithmetic. The methods share no state other than seed, and none
 * writes into its input; each builds and returns a new result. Array and string methods read at
 * most 32 elements, 64 characters or a 16 by 16 matrix, and treat null as length zero. Results are
 * packed longs, bins, tokens, chunks, indexes or sorted derived ints.
 */
package app.hash21;

import app.hash51.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer10 {
    /**
     * Every method folds seed into its starting state, and most also use it inside the loop. Two
     * instances with different seeds can therefore give different results for the same input.
     * Because the field is public and mutable, changing it between calls changes all later
     * results.
     */
    public int seed = 989378;
    public final long key = 267325154L;

    /**
     * Returns a new array with one derived byte per input byte, for at most the first 32 bytes;
     * null gives an empty array. The state a, b, c starts from salt, seed and a constant and
     * carries over from byte to byte, so each output byte depends on every earlier byte as well as
     * its own.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x0FEF0F65;
        int c = 267325285;
        // The length is capped. A 40-byte input gives 32 output bytes and a 5-byte input gives 5.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // The four values are built from the current state, then folded into a one after
            // another. So a changes four times before the data byte itself is added.
            int[] tmp = new int[]{b + c, seed + a, (a | b) ^ (a & 0x288), b + b};
            for (int t : tmp) {
                a = a ^ (a * c + (b - t));
            }
            a = a ^ (c + v);
            c = c - ((c + a) * 407);
            c = c + ((c + b) * 423 ^ (b * b));
            // The low five bits of the byte set the shift for c, a value from 0 to 31. The byte -1
            // widens to all one bits, so it gives 31.
            int rot = (v & 31);
            c = c ^ (c >> rot) ^ (a >> (b & 31));
            // The narrowing cast keeps only the low eight bits of the combined int.
            out[i] = (byte)(Integer.rotateLeft(c, 24) ^ a ^ b);
        }
        return out;
    }

    /**
     * Returns len derived bytes, where len is the input length capped at 32, and null gives an
     * empty array. The state starts from extra XOR seed and from constants, and each position
     * updates a, b and c in a fixed order before emitting a byte.
     */
    public byte[] mixBytes(byte[] data, int extra) {
        int a = extra ^ seed;
        int b = 267325640;
        int c = Integer.bitCount(a) ^ 0x0FEF10C8;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte item = data[i];
            a ^= (c >> (c & 31)) ^ ((seed | b) ^ (b & 47));
            // s is the low five bits of a, so it is 0 to 31. It is used just below as an unsigned
            // shift distance for b.
            int s = a & 31;
            int val = c - ((c * a) - (b >>> s));
            b = b + (Integer.rotateLeft(val, (b & 31)) + ((val | a) ^ (val & 654)));
            int tmp = (b - b);
            if (tmp > 0) {
                b = (b >>> s) - a;
            }
            c = (b * a) ^ Integer.rotateRight(b, (seed & 31));
            // Emits (rotated b) ^ a ^ c. The cast keeps only the low byte.
            res[i] = (byte)(Integer.rotateLeft(b, 25) ^ a ^ c);
        }
        return res;
    }

    /**
     * Returns up to 32 derived bytes, with null giving an empty array. The state starts from
     * seedLocal XOR seed, the bit-reversed value of that and a constant, and is rewritten once per
     * position.
     */
    public byte[] diffuseBytes(byte[] data, int seedLocal) {
        int a = seedLocal ^ seed;
        int b = Integer.reverse(a) ^ 0x0FEF11EC;
        int c = 267325932;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte z = data[i];
            // Four rounds that depend on whether the masked a equals b. If it does, c is
            // multiplied in with b; if not, b is byte-swapped and c is folded into it.
            for (int t = 4; t > 0; t--) {
                if (((seed | a) ^ (a & 256)) == b) {
                    c = c ^ (b * c);
                } else {
                    b = Integer.reverseBytes(b) ^ c;
                }
            }
            int d = a + ((a | a) ^ (a & 155));
            int e = (b ^ Integer.highestOneBit(b)) ^ Integer.rotateRight(b, (seed & 31));
            int f = e ^ Integer.bitCount(d);
            a = f ^ Integer.rotateRight(d, (d & 31));
            c = e - (Integer.rotateRight(a, (a & 31)) - (seed + b));
            // Subtraction binds tighter than XOR, so this is ((rotated c) - b) ^ a before the cast
            // keeps the low byte.
            res[i] = (byte)((Integer.rotateLeft(c, 9) - b) ^ a);
        }
        return res;
    }

    /**
     * Spreads up to 64 characters over five bins and returns their weights. Each character adds 1
     * to 4 to one bin, so for a 10-character text the five bins sum to between 10 and 40. Null or
     * empty text gives five zeros.
     */
    public int[] charBucketCounts(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0FEF1196;
        int c = 267325846;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // The character enters a through a * ch. It enters b and c again below, so the bin
            // picked for a character depends on all the characters before it.
            a = a - ((b - a) ^ (a * ch)) - (seed ^ c);
            for (int t = 0; t < 3; t++) {
                if (b - a != c) {
                    c -= (b ^ b) - c * c;
                } else {
                    a ^= (b | c) ^ (b & 877) ^ (a >> (a & 31));
                }
            }
            int d = b + ch;
            c -= c ^ ch ^ d;
            b ^= d + ((a | seed) ^ (a & 770));
            if ((a ^ a) == b) {
                int e = a + ((a | a) ^ (a & 63));
                a = (Integer.reverseBytes(seed) ^ e) - (e ^ Integer.highestOneBit(c));
            } else {
                c = c - (ch ^ c);
            }
            // The mask clears the sign bit, so hash % 5 is 0 to 4. Without it, a negative hash
            // would give a negative index and an ArrayIndexOutOfBoundsException.
            int hash = ((Integer.rotateLeft(c, 26) + b) ^ a) & Integer.MAX_VALUE;
            // The weight (b & 3) + 1 ranges from 1 to 4. For example, b ending in binary 10 adds
            // 3.
            out[hash % 5] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Returns one printable character per input character, for at most 64. It reads the kept
     * prefix backwards: for a 70-character text, index 63 is read first, then down to 0, and
     * characters 64 to 69 are never read.
     */
    public String scrambleString(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0FEF10A0;
        int c = 267325600;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            a = a - ((a + c) * 529);
            c = c - (c << (b & 31));
            a = a ^ ((a - ch) ^ (a ^ ch));
            int d = b - b;
            if (d > 22) {
                c = a ^ ch;
                a ^= a * c - d;
            } else {
                b ^= Integer.rotateLeft(a, (b & 31));
            }
            // code is 0 to 63, so the appended character lies between 32 and 95. Code 0 gives a
            // space and code 63 gives an underscore.
            int code = ((Integer.rotateLeft(c, 8) + b) ^ a) & 63;
            sb.append((char)(32 + code));
        }
        return sb.toString();
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, XORed with a mix of ints
     * derived from both arguments and seed. m combines x, y and seed and drives a and b. The low
     * bytes of m and b offset the two GCD operands.
     */
    public long gcdHash(int x, int y) {
        int m = x ^ y ^ seed;
        int a = Integer.reverseBytes(m) ^ 0x0FEF11B4;
        a = a - (m >>> 20);
        for (int i = 0; i < 4; i++) {
            // Each round picks one of two updates. It compares a shifted left by the low five bits
            // of seed against m, both as signed ints, so overflow can flip the outcome.
            a = a ^ (a << (seed & 31) > m ? Integer.rotateLeft(267325876, (a & 31)) : 267325876 * a);
        }
        int b = 267325876;
        b = b - ((a - a) ^ (m >>> (seed & 31)));
        b = b ^ (m + b ^ (b >>> (a & 31)));
        // Widening to long before Math.abs means x = Integer.MIN_VALUE gives 2147483648 instead of
        // staying negative. Adding a low byte (0 to 255) plus one keeps u and v at least 1, so the
        // first modulo never divides by zero.
        long u = Math.abs((long)x) + (long)(m & 0xFF) + 1L;
        long v = Math.abs((long)y) + (long)(b & 0xFF) + 1L;
        // This is Euclid's algorithm. With u = 12 and v = 18, the pair steps to (18, 12), then
        // (12, 6), then (6, 0), which leaves u = 6.
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // Minus binds tighter than XOR, so the int is m ^ (rotated b - a). Casting it to long
        // sign-extends it, so a negative value also flips the upper 32 bits of the GCD.
        return u ^ (long)(m ^ Integer.rotateLeft(b, 11) - a);
    }

    /**
     * Folds up to 32 longs into one long, starting from the last kept element and moving back to
     * the first. Null or empty input returns the packed initial state.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0FEF10C6;
        int c = 267325638;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            // Reads in reverse. For a 40-element array, index 31 is read first and index 0 last.
            long val = arr[len - 1 - i];
            // Reduces the long to an int by XORing its halves. For example, 0x0000000100000002
            // becomes 3.
            int mix = (int)(val ^ (val >>> 32));
            for (int t = 0; t < 2; t++) {
                if ((a * c) <= c) {
                    a = a + (b + a + (Integer.lowestOneBit(b) ^ c));
                } else {
                    c = c - (a + b);
                }
            }
            if ((Integer.bitCount(mix) ^ a) <= a) {
                b += c - seed;
                a ^= (c | b) ^ (c & 59) ^ (b ^ a);
            } else {
                c = c * c ^ (b - mix);
            }
            int d = b + (mix + b - (b - a));
            c = c ^ (c ^ Integer.lowestOneBit(a));
            b = d ^ ((d + c) * 519);
        }
        // The high 32 bits come from ((rotated c) + b) ^ a, since plus binds tighter than XOR, and
        // the low 32 bits come from c. Masking c with 0xFFFFFFFFL stops its sign extension from
        // overwriting the shifted high word.
        return ((long)(Integer.rotateLeft(c, 23) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Maps one int to another through a fixed number of rounds, with x entering through a at the
     * start and again through g. The result depends only on x and seed.
     */
    public int mixInt(int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x0FEF0EEE;
        int c = b >> (seed & 31);
        int d = 0x0FEF0EEE ^ Integer.bitCount(267325166) ^ c;
        int e = d - (d + x + (a + b));
        for (int i = 0; i < 4; i++) {
            // The test uses the signed product after overflow. Because e changes every round, the
            // branch taken can differ from one round to the next.
            if ((e + e) * 395 <= i) {
                e *= a;
            } else {
                e += a * b - (b - e);
            }
        }
        int f = a - (((e | e) ^ (e & 284)) + Integer.rotateRight(e, (a & 31)));
        int g = b - (b - x);
        int h = g - (seed * f - (g << (g & 31)));
        Integer.bitCount(e);
        for (int i = 0; i < 3; i++) {
            e ^= seed * h ^ (f + seed);
        }
        // Subtraction binds tighter than XOR, so this returns ((rotated e) - h) ^ f.
        return Integer.rotateLeft(e, 24) - h ^ f;
    }

    /**
     * Derives one int per input element (only the first 32 are kept) and returns those derived
     * values sorted. The input values themselves do not appear in the output. Because state
     * carries from element to element, reordering the input can change the derived values, not
     * just their order.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0FEF1243;
        int c = 267326019;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int sh = v & 31;
            int d = c - (Integer.bitCount(seed) ^ c);
            int e = b - ((a >>> sh) ^ (b * b)) + ((d << sh) ^ (a * d));
            c = d ^ ((d + v) * 483);
            // mod is 0 to 3. Values 2 and 3 both fall through to the last branch.
            int mod = seed * c & 3;
            if (mod == 0) {
                e = Integer.highestOneBit(a) ^ c;
            } else if (mod == 1) {
                a = a - ((e + c) * 799 + (c + a) * 25);
            } else {
                e = e + (((c | v) ^ (c & 493)) + (e + a));
            }
            b = e - c - (a - v);
            out[i] = Integer.rotateLeft(c, 12) - b ^ a;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass moves the smallest remaining value, or the largest when descending, from
            // out[i..len-1] to position i. With strict comparisons, the earliest of several equal
            // values is chosen. Since len is at most 32, the quadratic cost stays small.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0 to 8, reading from the last kept element back to the
     * first. Each list stores val ^ b rather than val, where b is the state after that element.
     * The LinkedHashMap keeps keys in order of first use, and buckets that get no values are
     * absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0FEF0F71;
        int c = 267325297;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int val = arr[len - 1 - i];
            for (int t = 0; t < 3; t++) {
                if ((a >>> (c & 31)) > c) {
                    c = c - (c ^ a);
                } else {
                    b = b - ((c - a) ^ (seed * a));
                }
            }
            int d = c + (c + val - ((a | b) ^ (a & 571)));
            if ((a + val) * 637 <= 20) {
                c = d - (b + a);
                b = (b ^ seed) - ((a | a) ^ (a & 769));
            } else {
                c = d + (a - seed);
            }
            int e = b ^ ((a + a) ^ (Integer.reverse(a) ^ a));
            a = a + Integer.rotateRight(e, (c & 31));
            int f = ((e | a) ^ (e & 645)) + (e >>> (e & 31));
            b = (f >> (seed & 31)) - (f + a);
            int hashVal = ((Integer.rotateLeft(c, 30) - b) ^ a) & Integer.MAX_VALUE;
            // hashVal is non-negative after the mask, so key is 0 to 8. For example, hashVal 20
            // gives key 2.
            int key = hashVal % 9;
            List<Integer> list = map.get(key);
            // A list is created only when its key is first used, so every key present maps to a
            // non-empty list.
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(val ^ b);
        }
        return map;
    }

    /**
     * Eleven bins filled from up to 64 characters, with the kept prefix read backwards. Each
     * character adds a weight of 1 to 4 to the bin chosen by hash % 11, so the bins sum to between
     * len and 4 * len.
     */
    public int[] charHistogram(String text) {
        int a = seed;
        Integer.bitCount(a);
        int len = text == null ? 0 : Math.min(text.length(), 64);
        int[] out = new int[11];
        int c = 267326058;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int d = (a | ch) ^ (a & 705);
            c = c ^ (a ^ seed);
            int b;
            // The comparison is signed, and ch widens to a value from 0 to 65535. So whenever the
            // left side is negative, the first branch runs.
            if ((Integer.highestOneBit(seed) ^ c) < ch) {
                c = c + c;
                b = d + d * d;
            } else {
                b = d ^ Integer.rotateRight(a, (seed & 31));
            }
            int tmp = a & 31;
            // mod takes two bits of a, at a position set by a's own low five bits, giving 0 to 3.
            // Values 2 and 3 share the last branch.
            int mod = (a >> tmp) & 3;
            if (mod == 0) {
                b = b + (Integer.rotateLeft(b, (ch & 31)) + b * a);
            } else if (mod == 1) {
                b = b - ((a ^ a) + (a << (seed & 31)));
            } else {
                c = c + (((seed | a) ^ (a & 665)) - (b >>> tmp));
            }
            a = a + (((b | c) ^ (b & 996)) + (a + a) * 145);
            int hash = ((Integer.rotateLeft(c, 6) + b) ^ a) & Integer.MAX_VALUE;
            out[hash % 11] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes at most the top-left 16 by 16 block of a possibly jagged matrix, row by row. A null
     * row is skipped without touching the state, a row shorter than 16 contributes only its own
     * entries, and rows or columns past 16 are ignored.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0FEF1167;
        int c = 267325799;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int k = 0; k < cols; k++) {
                int val = m[r][k];
                a = ((b | val) ^ (b & 376)) - (c + b);
                int d = b + ((a | b) ^ (a & 749));
                int mod = (c - c) & 3;
                if (mod == 0) {
                    c = c + (Integer.rotateRight(a, (d & 31)) ^ (a >> (seed & 31)));
                } else if (mod == 1) {
                    d = d - (d >> (a & 31));
                } else if (mod == 2) {
                    a = a * seed;
                } else {
                    d = d - ((d + d) * 437 + (c >>> (c & 31)));
                }
                b = d - ((val | a) ^ (a & 534) ^ (a * val));
            }
        }
        // Packs ((rotated c) + b) ^ a into the high word and c, masked so its sign does not
        // spread, into the low word.
        return ((long)(Integer.rotateLeft(c, 9) + b ^ a) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Nine bins, with one step for each of up to 64 positions. Each step adds 1 to 4 to the bin
     * picked by the running state, so for 10 positions the bins sum to between 10 and 40.
     */
    public int[] wordHistogram(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0FEF0FA1;
        int c = 267325345;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        int[] out = new int[9];
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int r = Integer.rotateLeft(c, (seed & 31));
            int d = r ^ ((c + r) * 361);
            b = (Integer.reverseBytes(b) ^ d) - (b >> (c & 31));
            for (int t = 0; t < 2; t++) {
                int tmp = c - (d ^ c);
                c = tmp - (tmp >>> (d & 31));
            }
            // The mask makes mixed non-negative, so mixed % 9 is a valid index from 0 to 8.
            int mixed = (d ^ (Integer.rotateLeft(c, 17) + b)) & Integer.MAX_VALUE;
            out[mixed % 9] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Returns one character in the range 32 to 95 for each of the first 64 characters, read
     * forward. Each character enters the state through its byte-swapped code and through c.
     */
    public String scrambleText(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0FEF1019;
        int c = 267325465;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // reverseBytes moves the char's two bytes into the top of the int. For example, 'A'
            // (0x41) becomes 0x41000000 before the XOR with a.
            int d = Integer.reverseBytes((int)ch) ^ a;
            b = (b >> (seed & 31)) + d;
            if (b + seed == 23) {
                int f = c - ((a + a) ^ (c >> (ch & 31)));
                c = f + ((f - b) ^ ((seed + b) * 609));
            } else {
                c = a ^ seed ^ (b ^ seed);
            }
            int e = (b ^ b) - (c + ch) * 551;
            a = e - (Integer.lowestOneBit(ch) ^ c ^ (e << (seed & 31)));
            int code = ((Integer.rotateLeft(c, 10) + b) ^ a) & 63;
            sb.append((char)(32 + code));
        }
        return sb.toString();
    }

    /**
     * Produces min(64, max(0, count)) longs: count 100 gives 64 entries and count -3 gives an
     * empty list. count is also XORed into the starting value of a.
     */
    public List<Long> generateHashes(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x0FEF0F93;
        int c = 267325331;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int p = b + (Integer.highestOneBit(c) ^ a);
            // The four values fold into a one after another. The index i enters only through the
            // first of them.
            int[] tmp = new int[]{(c + i) * 451, seed ^ a, c + p, p ^ p};
            for (int t : tmp) {
                a += (t + c) * 397 + p * p;
            }
            b = (p & 93) ^ (p | a);
            c ^= (b + c) * 255 + Integer.rotateLeft(b, (seed & 31));
            a += c - a;
            // The high word is ((rotated c) + b) ^ a, shifted up. The next line adds c, masked so
            // its sign bits do not reach the high word.
            long h = ((long)(Integer.rotateLeft(c, 15) + b ^ a)) << 32;
            h = h ^ ((long)c & 0xFFFFFFFFL);
            list.add(h);
        }
        return list;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 if none
     * matches. The comparison uses a value computed from arr[i] and the running state, not arr[i]
     * itself. Because target also seeds a, the derived values depend on what is being searched
     * for. The loop never breaks, so a later match overwrites an earlier one.
     */
    public int findIndexOf(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x0FEF11EC;
        int c = 267325932;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = b ^ (b + a);
            c = ((c ^ (c * v - (c ^ seed))) | t) ^ (t & 264);
            // mod is 0 to 3, and each value picks its own formula for d.
            int mod = (t + a) & 3;
            int d;
            if (mod == 0) {
                d = t + (c + a + (v + t));
            } else if (mod == 1) {
                d = t ^ ((a | seed) ^ (a & 223));
            } else if (mod == 2) {
                d = t ^ ((a | seed) ^ (a & 395));
            } else {
                d = t - ((seed + t) * 503 + (a - v));
            }
            b = d ^ (Integer.rotateRight(a, (a & 31)) - (a + c)) ^ (seed * a ^ (c ^ a));
            for (int k = 0; k < 2; k++) {
                b = b - ((seed | a) ^ (a & 130) ^ Integer.rotateLeft(c, (b & 31)));
            }
            if ((Integer.rotateLeft(c, 24) - b ^ a) == target) res = i;
        }
        return res;
    }

    /**
     * Counts tokens built from each of the first 32 strings. A token is the trimmed string, with
     * null treated as empty, followed by a hex suffix from 0 to 1f taken from the state. Equal
     * strings at different positions can get different suffixes and so be counted separately. The
     * LinkedHashMap keeps tokens in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0FEF11D2;
        int c = 267325906;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // h uses String.hashCode, and a null entry contributes 0.
            int h = s == null ? 0 : s.hashCode();
            b = b - ((c * a) + (c - seed));
            a += (b >> (a & 31)) + Integer.rotateLeft(a, (h & 31));
            for (int u = 1; u > 0; u--) {
                b = b - (((c | b) ^ (c & 90)) + (a - seed));
                c = c - (Integer.bitCount(b) ^ b ^ (b ^ a));
            }
            int d = c ^ ((h + c) * 473 - (Integer.reverse(seed) ^ a));
            c = d ^ ((d + d) * 143);
            // The suffix is one or two lowercase hex digits. For example, 9 gives "9" and 26 gives
            // "1a".
            String token = ((arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(((Integer.rotateLeft(c, 9) - b) ^ a) & 31));
            Integer prev = map.get(token);
            // A token not yet in the map starts from 0, so its first sighting stores 1.
            int nv = (prev == null ? 0 : prev) + 1;
            map.put(token, nv);
        }
        return map;
    }

    /**
     * Copies in into a new LinkedHashMap, in in's iteration order. Each key is rewritten as prefix
     * + key + a hex tag from the state, and each value is passed through String.valueOf. A null
     * map gives an empty map, and a null prefix acts as an empty string. The state carries from
     * entry to entry, so the tags depend on iteration order.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0FEF1138;
        int c = 267325752;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is called on a
            // non-null string.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = a + c - Integer.rotateLeft(c, (b & 31));
            int g = b - (c - d);
            int mod = Integer.rotateRight(c, (a & 31)) & 3;
            if (mod == 0) {
                g = g + Integer.rotateRight(g, (h & 31));
            } else if (mod == 1) {
                g = g - ((c + d) * 357);
            } else if (mod == 2) {
                g = g ^ (g * h + (c + g));
            } else if (mod == 3) {
                g = g ^ (((g | h) ^ (g & 970)) - (Integer.lowestOneBit(g) ^ g));
            } else {
                c = c + ((g + c) * 961 - (d + g) * 337);
            }
            b = (g | c) ^ (c & 478) ^ ((d + c) * 91);
            int val = (h | d) ^ (d & 951) ^ (c >>> (c & 31)) ^ d;
            // If two rewritten keys come out equal, put keeps the later value, and the key stays
            // at the position where it was first inserted.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 14) ^ val ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where a value derived from arr[i] and the state
     * equals target, or -1. target seeds a, and a match found later replaces an earlier one.
     */
    public int searchSlot(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x0FEF0F24;
        int c = 267325220;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            b = b + ((c | v) ^ (c & 394));
            for (int k = 0; k < 3; k++) {
                if ((c ^ a) > a) {
                    b = b - ((a + a) ^ (seed * b));
                } else {
                    b = b - (((c + k) * 449) ^ ((c + b) * 953));
                }
            }
            int d = Integer.rotateRight(a, (b & 31)) + ((c | c) ^ (c & 15));
            // v enters through its byte-reversed form, XORed with c.
            int t2 = ((d + d) * 243) ^ (Integer.reverseBytes(v) ^ c);
            int sh = t2 & 31;
            c = c - Integer.rotateRight(t2, sh);
            a = t2 + Integer.rotateLeft(t2, sh);
            if ((Integer.rotateLeft(c, 11) + b ^ a) == target) res = i;
        }
        return res;
    }

    /**
     * Runs x through IntMixer.hashInt first, on a new IntMixer for every call. It then mixes that
     * result with seed through two rounds and one four-way branch.
     */
    public int mixHash(int x) {
        IntMixer mixer = new IntMixer();
        int h = mixer.hashInt(x);
        int a = seed ^ h;
        int b = Integer.reverseBytes(a) ^ 0x0FEF0FAF;
        int c = 267325359;
        for (int i = 0; i < 2; i++) {
            if ((c + c) * 289 == c) {
                b = b + ((a | b) ^ (a & 183));
            } else {
                c = c + (c - b - (seed ^ b));
            }
        }
        int d = a + (Integer.bitCount(c) ^ c);
        int e = (b ^ ((a | b) ^ (a & 64))) + (c + d);
        // mod is the low two bits of c squared, so it is 0 to 3, and each value picks its own
        // update.
        int mod = (c * c) & 3;
        if (mod == 0) {
            c = c - (Integer.highestOneBit(h) ^ c);
        } else if (mod == 1) {
            e = (d >>> (c & 31)) ^ (c - d);
        } else if (mod == 2) {
            d = d ^ ((Integer.highestOneBit(c) ^ d) - (Integer.lowestOneBit(c) ^ e));
        } else {
            c = c + (h ^ d ^ d * c);
        }
        // Plus binds tighter than XOR, so this returns ((rotated c) + e) ^ d.
        return Integer.rotateLeft(c, 30) + e ^ d;
    }

    /**
     * Uses the same GCD-then-mix layout as gcdHash with a different state. Here the low bytes of b
     * and c offset the operands derived from x and y.
     */
    public long gcdHashSigned(int x, int y) {
        int m = x ^ y ^ seed;
        int a = Integer.reverseBytes(m) ^ 0x0FEF1154;
        int b = 267325780;
        // Four rounds in which b and a are rewritten from each other.
        for (int i = 4; i > 0; i--) {
            b = b ^ (a + seed);
            a = b - seed;
        }
        int c = a ^ m;
        c = c + (Integer.rotateLeft(a, (m & 31)) - (Integer.bitCount(c) ^ m));
        b = m + Integer.rotateLeft(a, (m & 31));
        int mod = c - seed & 3;
        if (mod == 0) {
            b = (Integer.reverse(x) ^ a) + (a - c);
        } else if (mod == 1) {
            c = c ^ Integer.reverse(seed) ^ (a + b);
        } else if (mod == 2) {
            c = c + ((b | a) ^ (b & 668));
        } else {
            c = c - (c - c);
        }
        long u = Math.abs((long)x) + (long)(b & 0xFF) + 1L;
        long v = Math.abs((long)y) + (long)(c & 0xFF) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The XOR of three ints is sign-extended to long before it is XORed with the GCD.
        return u ^ (long)(b ^ Integer.rotateLeft(c, 11) ^ a);
    }

    /**
     * Uses the same count clamp as generateHashes, with count also XORed into a. q counts down
     * from len - 1 to 0; with count 3, q takes 2, then 1, then 0.
     */
    public List<Long> generateMixes(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x0FEF0EED;
        int c = 267325165;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int q = len - 1 - i;
            int d = (c ^ Integer.lowestOneBit(seed)) - (a - a);
            int e = d - (d - a);
            for (int t = 0; t < 4; t++) {
                e = e + (b - e - (b + q));
                a = e - b + (e >> (e & 31));
            }
            c = e ^ (e * a - Integer.rotateLeft(b, (a & 31)));
            // High word ((rotated c) - b) ^ a, low word c masked to 32 bits.
            list.add(((long)(Integer.rotateLeft(c, 10) - b ^ a) << 32) ^ ((long)c & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Reads the first 64 characters backwards and cuts them into chunks. Each character is
     * appended, and the chunk is closed when bits 0 and 2 of a state value are both zero. Joining
     * the chunks gives the kept prefix reversed. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0FEF10CF;
        int c = 267325647;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int d = b + c * seed - (a * seed + (seed ^ c));
            c = c + (d ^ Integer.reverse(d));
            b = Integer.rotateLeft(a, (seed & 31)) ^ ((c + seed) * 901);
            int mod = (Integer.lowestOneBit(ch) ^ c) & 3;
            if (mod == 0) {
                c = c - ((a - a) ^ ((c + b) * 729));
            } else if (mod == 1) {
                b = (b << (b & 31)) + (b ^ Integer.highestOneBit(c));
            } else {
                c = (b >>> (a & 31)) + (c + a) * 61;
            }
            sb.append(ch);
            // Mask 5 tests bits 0 and 2. The chunk ends only when both bits are clear.
            if (((Integer.rotateLeft(c, 19) - b ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the final chunk if it was never closed. This way no character is dropped and no
        // empty chunk is added.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Derives one int per input element (first 32) and returns those values sorted with insertion
     * sort. Larger values, or smaller ones when descending, shift right until key fits. Strict
     * comparisons keep equal values in their derived order.
     */
    public int[] insertionSort(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0FEF123A;
        int c = 267326010;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = c - Integer.rotateRight(c, (v & 31));
            if ((d ^ v) >= d) {
                a = Integer.bitCount(b) ^ b;
                b = b + (b + b - (Integer.reverse(d) ^ a));
            } else {
                d = d ^ ((a - v) ^ (b + a));
            }
            b = b + d * d;
            int e = d - (b + a) * 361;
            int f = Integer.highestOneBit(e) ^ a;
            c = Integer.rotateRight(e, (a & 31)) + f;
            Integer.highestOneBit(seed);
            for (int t = 0; t < 4; t++) {
                a = a + Integer.rotateRight(c, (a & 31));
            }
            out[i] = Integer.rotateLeft(c, 14) - b ^ a;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // When key belongs at the front, j stops at -1, so the write below goes to out[0].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns a running XOR. out[i] is the XOR of the per-element longs for elements 0 to i, so
     * out[0] is the first element's long. A zero-length or null input gives an empty array.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0FEF0FD1;
        int c = 267325393;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = b - ((Integer.reverse(c) ^ b) - (Integer.bitCount(c) ^ a));
            int e = c + (c + d);
            for (int t = 0; t < 3; t++) {
                if (Integer.rotateRight(a, (a & 31)) < d) {
                    d = d - (Integer.rotateLeft(a, (v & 31)) ^ (Integer.highestOneBit(seed) ^ d));
                } else {
                    a = a + (a * e - (a << (d & 31)));
                }
            }
            c = e ^ ((e + d) * 699 - (d + v) * 371);
            int f = c + c;
            b = (v * a - (f + c) * 775) ^ f;
            int[] tmp = new int[]{f * 9, b + seed, c - seed, c ^ c};
            // The four values in tmp fold into c one after another.
            for (int t : tmp) {
                c = c ^ (b * b - (t ^ b));
            }
            // The per-element long has c in its low word and ((rotated c) + b) ^ a in its high
            // word.
            acc = acc ^ ((c & 0xFFFFFFFFL) ^ ((long)(Integer.rotateLeft(c, 28) + b ^ a) << 32));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns running differences. acc starts at 0 and each element subtracts its packed long,
     * wrapping silently on overflow, and out[i] holds acc after element i.
     */
    public long[] accumulateLongs(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0FEF1076;
        int c = 267325558;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            b = b - (Integer.highestOneBit(seed) ^ b) + (c + a) * 167;
            int tt = b & 31;
            // mod is the low two bits of a after rotating it by b's low five bits, so it is 0 to
            // 3.
            int mod = Integer.rotateRight(a, tt) & 3;
            if (mod == 0) {
                b = b + ((a | b) ^ (a & 744));
            } else if (mod == 1) {
                c = c - (c - c - (c * a));
            } else if (mod == 2) {
                a = a + (c - b + ((c | a) ^ (c & 618)));
            } else if (mod == 3) {
                b = Integer.rotateLeft(c, tt);
            } else {
                c = c ^ (((c | c) ^ (c & 591)) + (a - seed));
            }
            for (int t = 0; t < 2; t++) {
                a = a - (b * b + b * c);
                b = b ^ (b ^ a);
            }
            a = a - Integer.rotateRight(b, (seed & 31));
            acc = acc - (((long)(Integer.rotateLeft(c, 9) + b ^ a) << 32) ^ ((long)c & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where the value derived from the state and arr[i]
     * equals target, or -1. target seeds a.
     */
    public int matchIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x0FEF0EFD;
        int c = 267325181;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = b - b + ((seed + a) * 849);
            for (int t = 0; t < 3; t++) {
                if (c - seed >= d) {
                    d = d + ((d + c) * 333);
                } else {
                    a = Integer.rotateRight(a, (t & 31)) + (seed + d);
                }
            }
            int e = d + (v + a + (d - c));
            b = e ^ ((c * e) ^ (a + e));
            // Two values derived from the current state fold into a one after the other.
            int[] tmp = new int[]{b + a, c * a};
            for (int t : tmp) {
                a = a - ((t ^ a) + (b + b));
            }
            if ((Integer.rotateLeft(c, 9) ^ a ^ b) == target) res = i;
        }
        return res;
    }

    /**
     * Maps one int to another in a fixed number of steps. x enters through a, again through b + x
     * inside d, and a third time through h.
     */
    public int mixValue(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x0FEF1167;
        int c = 267325799;
        // This is an unsigned shift by seed's low five bits. For any seed that is a multiple of
        // 32, the distance is 0 and the value stays unshifted.
        int d = (a ^ (b + x)) >>> (seed & 31);
        for (int i = 0; i < 3; i++) {
            b = b + (Integer.highestOneBit(c) ^ d);
            c = (c + seed) ^ (d + seed);
        }
        int e = d + ((d | b) ^ (d & 337) ^ (b + c));
        int f = b + ((c + e) * 765 + ((e | b) ^ (e & 242)));
        int g = e - ((f >>> (f & 31)) + Integer.rotateRight(e, (seed & 31)));
        int h = x + f;
        // h * 803 + h equals h * 804, wrapping on overflow. The result is the XOR of the rotated
        // c, g plus that product, and f.
        return Integer.rotateLeft(c, 7) ^ (g + (h * 803 + h)) ^ f;
    }

    /**
     * Returns one int per kept position (first 32), built from the running state a, b, c, which
     * carries from position to position.
     */
    public int[] transformInts(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0FEF0FD1;
        int c = 267325393;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int q = arr[i];
            int d = b - (Integer.rotateLeft(a, (a & 31)) ^ ((b | b) ^ (b & 148)));
            c = c ^ (c - c - (Integer.bitCount(d) ^ d));
            for (int t = 0; t < 2; t++) {
                if ((c + d) * 957 >= c) {
                    a = a + (((a | d) ^ (a & 412)) - Integer.rotateRight(a, (d & 31)));
                } else {
                    d = d - ((c - d) ^ (a * a));
                }
            }
            b = d + c;
            out[i] = Integer.rotateLeft(c, 26) ^ a ^ b;
        }
        return out;
    }

    /**
     * Uses the same count clamp, with q counting down to 0. The branch depends on the sign of e =
     * a + 1 after overflow: a = Integer.MAX_VALUE wraps e to Integer.MIN_VALUE and takes the else
     * branch.
     */
    public List<Long> generateSequence(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x0FEF0F2B;
        int c = 267325227;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int q = len - 1 - i;
            int tmp = seed;
            int d = b - (a + tmp - (a ^ c));
            int e = a + 1;
            if (e >= 1) {
                c = a + q;
            } else {
                a = a + e;
            }
            b = d - ((c & 139) ^ (c | a));
            c = b + tmp;
            list.add(((long)(Integer.rotateLeft(c, 6) + b ^ a) << 32) ^ ((long)c & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Reads the first 64 characters backwards, appends each to the current chunk, and closes the
     * chunk when bit 1 of a state value is clear. A leftover chunk is added at the end. Null or
     * empty text gives an empty list.
     */
    public List<String> splitByMask(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0FEF1108;
        int c = 267325704;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int sh = c & 31;
            int tmp = b >>> sh;
            // mod depends on both c and ch and is 0 to 3. Values 2 and 3 share the last branch.
            int mod = (c ^ ch) & 3;
            if (mod == 0) {
                c = c ^ Integer.rotateRight(c, (ch & 31));
            } else if (mod == 1) {
                c = c ^ (c >>> sh);
            } else {
                tmp = tmp ^ Integer.rotateRight(b, sh);
            }
            int d = tmp + (Integer.lowestOneBit(tmp) ^ c);
            for (int t = 0; t < 4; t++) {
                if ((c + t) * 317 < c) {
                    b = b ^ ((c >> (d & 31)) ^ ((a + c) * 745));
                } else {
                    d = d + (Integer.lowestOneBit(b) ^ d ^ ((c | t) ^ (c & 89)));
                }
            }
            sb.append(ch);
            // Mask 2 tests only bit 1, so the chunk ends when that bit is zero.
            if (((Integer.rotateLeft(c, 16) + b ^ d) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Derives one int per input element (first 32) and sorts the derived values with the same
     * insertion sort as insertionSort. The input values themselves are not returned.
     */
    public int[] sortArray(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0FEF103F;
        int c = 267325503;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d;
            // The shift can wrap a into the negative range, and the comparison is signed.
            if (a << (a & 31) >= a) {
                d = b ^ (Integer.rotateRight(a, (c & 31)) ^ (seed * a));
                c = c - (c - a);
            } else {
                d = b ^ (c + b);
            }
            int e = d ^ (d + c);
            for (int t = 0; t < 2; t++) {
                if (e >>> (e & 31) > c) {
                    a = (e + e) * 321;
                } else {
                    e = e + (Integer.reverse(t) ^ e);
                }
            }
            int f = e + (c + a);
            a = a - (v + a);
            int g = f | c;
            b = f - (((f & 932) ^ g) + (g ^ (c & 48)));
            out[i] = Integer.rotateLeft(c, 8) ^ a ^ b;
        }
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading from the last kept element back to the first.
     * Each long is reduced to an int by XORing its two halves.
     */
    public long hashLongArray(long[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0FEF11C5;
        int c = 267325893;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long valLong = arr[len - 1 - i];
            int v = (int)(valLong ^ (valLong >>> 32));
            int d = a + ((c + b) ^ (seed ^ c));
            int e = b ^ (b ^ v ^ (Integer.bitCount(d) ^ d));
            a = d ^ (Integer.reverseBytes(v) ^ e ^ (c - d));
            b = e + (Integer.rotateLeft(e, (v & 31)) + Integer.rotateLeft(e, (seed & 31)));
            if ((b + c) * 473 <= c) {
                int f = a - (b + seed + (a ^ b));
                a = f ^ (((seed | f) ^ (f & 661)) + (c - v));
            } else {
                c = c ^ ((v + a) * 703);
            }
            c = c + (((a + b) * 279) ^ Integer.rotateRight(b, (b & 31)));
        }
        // Packs ((rotated c) - b) ^ a into the high word and the masked c into the low word.
        return ((long)(Integer.rotateLeft(c, 21) - b ^ a) << 32) ^ ((long)c & 0xFFFFFFFFL);
    }

    /**
     * Returns the last position among the first 32 where the derived value equals target, or -1.
     * target seeds a, and the loop runs to the end without breaking.
     */
    public int findMatch(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x0FEF0FAA;
        int c = 267325354;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            for (int t = 0; t < 4; t++) {
                int rev = Integer.reverse(a) ^ a;
                if (rev >= c) {
                    c = (a - c) ^ (a - seed);
                } else {
                    a = c - c - (a + c);
                }
            }
            int d = b - ((c + seed) * 963 - seed * b);
            int e = c ^ Integer.rotateLeft(c, (c & 31));
            c = e + (e ^ d);
            b = d + (Integer.reverseBytes(d) ^ c);
            if ((Integer.rotateLeft(c, 6) + b ^ a) == target) res = i;
        }
        return res;
    }

    /**
     * Returns one derived int per kept element (first 32). The state carries over, so out[i]
     * depends on the elements before i too.
     */
    public int[] scrambleInts(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x0FEF1123;
        int c = 267325731;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = b ^ (Integer.rotateRight(c, a & 31) ^ (c - v));
            // The comparison is signed and made after (c + d) * 845 may have overflowed.
            if ((c + d) * 845 > v) {
                int e = d >>> 3;
                a = a ^ (e - e);
            } else {
                d = a << 3;
            }
            b = d ^ (Integer.lowestOneBit(seed) ^ 0x0FEF1123);
            a = a - ((b + c) * 285);
            out[i] = Integer.rotateLeft(c, 21) - b ^ a;
        }
        return out;
    }

    /**
     * Maps one int in a fixed sequence of steps. The branch uses (c - seed) & 3 while c still
     * holds its constant, so it depends only on seed, and every call on the same instance takes
     * the same branch.
     */
    public int mixSingle(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x0FEF111F;
        int c = 267325727;
        int mod = (c - seed) & 3;
        if (mod == 0) {
            c = (0x0FEF111F | b) ^ 0x107;
        } else if (mod == 1) {
            b = b - (a ^ b);
        } else {
            c = 0x0FEF111F ^ (b << (b & 31));
        }
        int d = a - x + (seed ^ b);
        int e = c + (Integer.rotateRight(b, (x & 31)) - (Integer.bitCount(seed) ^ c));
        int f = d - (seed + b) * 279;
        int val = f + (Integer.reverseBytes(e) ^ f);
        return (e + val) * 659 ^ val ^ (Integer.rotateLeft(e, 7) + b);
    }

    /**
     * Combines two ints with seed. mod XORs a constant with seed, so the branch depends only on
     * seed. x enters through a and again through d, and in the mod 2 branch.
     */
    public int combineInts(int x, int y) {
        int a = Integer.reverseBytes(y ^ x ^ seed) ^ 0x0FEF1142;
        int b = 267325762;
        int d = (Integer.reverse(267325762) ^ 0x0FEF1142) - (a ^ x);
        int e = d + (Integer.rotateRight(a, (seed & 31)) + d * 267325762);
        Integer.highestOneBit(267325762);
        Integer.rotateRight(a, (a & 31));
        int f = 267325762 + a;
        // Four rounds, each adding a term built from e and a to e, with wrapping.
        for (int i = 0; i < 4; i++) {
            e = e + ((Integer.highestOneBit(267325762) ^ e) - (a + e) * 177);
        }
        int mod = (0x0FEF1142 ^ seed) & 3;
        if (mod == 0) {
            b = 267325762 - (Integer.rotateLeft(a, (e & 31)) + f);
        } else if (mod == 1) {
            b = 267325762 + ((e | 0x0FEF1142) ^ (e & 763));
        } else if (mod == 2) {
            b = (Integer.reverse(seed) ^ e) + ((x | 0x0FEF1142) ^ 0x140);
        } else {
            e = e + ((e >> (e & 31)) ^ (seed * a));
        }
        return Integer.rotateLeft(b, 23) ^ e ^ a;
    }

    /**
     * Builds tokens in the same way as countOccurrences, but with a different state update. A
     * token is the trimmed string, or empty for null, plus a hex suffix from 0 to 1f, and the map
     * counts each distinct token in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0FEF0F09;
        int c = 267325193;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int d = b ^ (c - b + (b >> (seed & 31)));
            for (int t = 4; t > 0; t--) {
                int e = d ^ ((d | d) ^ (d & 454));
                d = e + (c * c - ((c | e) ^ (c & 120)));
            }
            b = Integer.rotateLeft(a, (d & 31)) ^ (a + h);
            int f = a - h;
            c = (f + h) ^ (f >> (a & 31));
            String token = ((arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString(((Integer.rotateLeft(c, 9) - b) ^ a) & 31));
            Integer prev = map.get(token);
            int nv = (prev == null ? 0 : prev) + 1;
            map.put(token, nv);
        }
        return map;
    }

    /**
     * Uses the same count clamp, from 0 to 64 entries. count seeds a through XOR.
     */
    public List<Long> generateSeries(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x0FEF105C;
        int c = 267325532;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            for (int k = 0; k < 3; k++) {
                b = Integer.reverse(seed) ^ a ^ (seed ^ c);
            }
            c = c + (Integer.rotateLeft(a, (a & 31)) ^ (b - b));
            Integer.bitCount(c);
            a = Integer.reverseBytes(seed) ^ c;
            long h = ((long)(Integer.rotateLeft(c, 8) ^ a ^ b) << 32) ^ ((long)c & 0xFFFFFFFFL);
            list.add(h);
        }
        return list;
    }

    /**
     * Combines x and y with seed. a starts from their XOR, the loop adds a constant four times
     * with wrapping, and x enters again in e through x * d.
     */
    public int mixPairInt(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverse(a) ^ 0x0FEF125A;
        for (int i = 0; i < 4; i++) {
            a = a + 1448467364;
        }
        int c = b + ((seed | b) ^ (b & 708) ^ ((b + a) * 55));
        int d = 0x0FEF125A ^ (Integer.reverseBytes(267326042) ^ c);
        int e = c + x * d - ((Integer.bitCount(1) ^ a) + (d >>> 1));
        return Integer.rotateLeft(d, 8) - e ^ a;
    }

    /**
     * Sixteen bins filled from up to 64 characters, read forward. The hash is masked to be
     * non-negative and reduced mod 16 before indexing, and each character adds 1 to 4.
     */
    public int[] hashToBuckets16(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0FEF1024;
        int c = 267325476;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        int[] out = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // t runs 1 then 0. For t = 0 the test is 0 > 0, which is false, so the second round
            // always takes the else branch.
            for (int t = 1; t >= 0; t--) {
                if (c * t > t) {
                    a = a - ((c | ch) ^ (c & 662));
                } else {
                    b = a + a - Integer.rotateLeft(c, (seed & 31));
                }
            }
            c = (c - ((c | c) ^ (c & 995))) ^ (b + ch);
            b = b + ((ch + c) ^ (b ^ b));
            int hash = (((Integer.rotateLeft(c, 19) + b) ^ a) & Integer.MAX_VALUE) % 16;
            out[hash] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forward, into chunks, closing a chunk when bit 2 of a
     * state value is clear. Joining the chunks gives back the kept prefix. Null or empty text
     * gives an empty list.
     */
    public List<String> splitWords(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0FEF12AD;
        int c = 267326125;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int t = 2; t >= 0; t--) {
                c = c ^ (b - seed + (c - seed));
                b = b - Integer.rotateLeft(b, (t & 31));
            }
            a = a ^ b;
            c = ((c + ch) * 349) ^ (b + ch);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 14) - b ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds keys in the same way as prefixEntries, with a different state update. Each output key
     * is prefix + String.valueOf(key) + a hex tag, each value is String.valueOf of the input
     * value, and a null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0FEF0F08;
        int c = 267325192;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int t = 2; t > 0; t--) {
                c = (a >>> ((c - ((b ^ b) - (a + a) * 679)) & 31)) + a * a;
            }
            // mod is 0 to 3 after the mask.
            int mod = (a + h) * 441 & 3;
            if (mod == 0) {
                b = seed * a;
                b = b - (c - h);
            } else if (mod == 1) {
                c = c - (a - b - (b + c));
            } else if (mod == 2) {
                c = c + ((a ^ a) - (h ^ a));
            } else if (mod == 3) {
                a = a - (c << (b & 31));
            } else {
                b = b - (a + b);
            }
            b = b + ((Integer.lowestOneBit(a) ^ a) + ((a | b) ^ (a & 713)));
            int sh = a >>> (c & 31);
            c = sh - (a - b + (sh + a) * 551);
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 29) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Has the same limits as hashMatrix: at most 16 rows and 16 columns, null rows skipped, and
     * jagged rows allowed. Each row is read from its last kept column back to the first.
     */
    public long hashMatrixRows(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0FEF0F53;
        int c = 267325267;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int k = 0; k < cols; k++) {
                int val = m[r][cols - 1 - k];
                for (int t = 0; t < 3; t++) {
                    if ((Integer.highestOneBit(b) ^ b) < c) {
                        c = c - (a + a);
                    } else {
                        b = b + ((seed ^ c) + (a - t));
                    }
                }
                // mod comes from b and c and is 0 to 3, and each value picks its own update.
                int mod = ((b | c) ^ (b & 808)) & 3;
                if (mod == 0) {
                    b = b + ((c + a) * 309 - Integer.rotateRight(b, (val & 31)));
                } else if (mod == 1) {
                    b = (b + seed) * 57 - (a ^ a);
                } else if (mod == 2) {
                    int tmp = Integer.bitCount(a) ^ c;
                    b = (b ^ seed) + tmp;
                } else {
                    c = c - ((a + c) * 343 + (val + a));
                }
                a = a - (a * b + (b - seed));
                int d = b ^ (((b | seed) ^ (b & 325)) - (Integer.reverseBytes(a) ^ b));
                b = d + ((a + seed) ^ (c + seed)) + (seed + a) * 79;
            }
        }
        // High word ((rotated c) + b) ^ a, low word c masked to 32 bits.
        return ((long)(Integer.rotateLeft(c, 22) + b ^ a) << 32) ^ ((long)c & 0xFFFFFFFFL);
    }

    /**
     * Reads the first 64 characters backwards and cuts them into chunks wherever bit 1 of a state
     * value is clear. It returns the chunks as an array.
     */
    public String[] splitTokens(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x0FEF0F30;
        int c = 267325232;
        int len = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int mod = b * c & 3;
            if (mod == 0) {
                b = b ^ ((b + ch) * 615);
            } else if (mod == 1) {
                Integer.rotateRight(a, (c & 31));
            }
            int tt = ((b | ch) ^ (b & 664)) - Integer.rotateRight(a, (b & 31));
            b = tt - ch - (seed ^ tt);
            for (int t = 0; t < 2; t++) {
                if (b - a >= t) {
                    tt = tt + (((b | tt) ^ (b & 441)) - (tt - b));
                } else {
                    b = tt - a + (tt ^ t);
                }
            }
            c = tt ^ (a * a) ^ Integer.rotateLeft(b, (b & 31));
            sb.append(ch);
            if (((Integer.rotateLeft(c, 31) + b ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Copies the list into a String[] sized exactly to the chunk count. Null or empty text
        // gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs one update round for each of at most 32 kept elements and returns the packed final
     * state.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0FEF11A4;
        int c = 267325860;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long valLong = arr[len - 1 - i];
            for (int t = 1; t > 0; t--) {
                b = seed * a;
            }
            c = (seed | b) ^ (b & 772);
            int d = Integer.highestOneBit(c) ^ b;
            a = d + ((b | c) ^ (b & 180) ^ ((c + seed) * 927));
            if ((c + a) * 493 >= c) {
                int e = a ^ (seed + c);
                a = e + (c * c + ((b | e) ^ (b & 230)));
            } else {
                c = c - (c ^ a);
            }
        }
        // The high word is the XOR of the rotated c, a and b; the low word is c, masked so its
        // sign does not spread.
        return ((long)(Integer.rotateLeft(c, 18) ^ a ^ b) << 32) ^ ((long)c & 0xFFFFFFFFL);
    }

    /**
     * Returns the last position among the first 32 where the derived value equals target, or -1.
     * target seeds a, and a later match replaces an earlier one.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x0FEF0F41;
        int c = 267325249;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t2 = c + seed;
            b = b - (Integer.rotateRight(b, (b & 31)) + (Integer.highestOneBit(seed) ^ b));
            int r = Integer.rotateLeft(t2, (seed & 31));
            int d = r + (b ^ r);
            for (int t = 0; t < 2; t++) {
                b = b + ((t2 | b) ^ (t2 & 981));
            }
            c = (b | b) ^ (b & 839);
            if ((d ^ (Integer.rotateLeft(c, 5) + b)) == target) res = i;
        }
        return res;
    }

    /**
     * Returns running differences. acc starts at 0, each kept element subtracts its packed long
     * with wrapping, and out[i] is acc after element i.
     */
    public long[] accumulateInts(int[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0FEF1227;
        int c = 267325991;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = b - (Integer.bitCount(a) ^ b ^ (b * v));
            // The comparison is signed and made after c + d may have overflowed.
            if (c + d >= v) {
                int e = d - (a - c - ((seed | a) ^ (a & 719)));
                b = e + (((e + a) * 577) ^ (a * a));
            } else {
                b = d - (Integer.bitCount(a) ^ d ^ (Integer.lowestOneBit(v) ^ d));
            }
            int f = (a + b) * 119;
            a = a - (Integer.rotateLeft(b, (v & 31)) ^ f);
            c = c - ((b >> (c & 31)) - (Integer.reverse(c) ^ c));
            acc = acc - (((long)(Integer.rotateLeft(c, 4) + b ^ a) << 32) ^ ((long)c & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns an index among the first 32 where the value derived from arr[i] and the state equals
     * target, or -1. res is overwritten on every match, so the last matching index is the one
     * returned.
     */
    public int findFirstMatch(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.bitCount(a) ^ 0x0FEF0FBA;
        int c = 267325370;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int d = b - (c << (b & 31));
            int e = a + c * a + v;
            b = d + (e * e + d * v);
            // mod is 0 to 3, from b and v, and it picks the formula for f.
            int mod = ((b | v) ^ (b & 212)) & 3;
            int f;
            if (mod == 0) {
                f = Integer.rotateLeft(e, (v & 31)) - 3;
            } else if (mod == 1) {
                f = e - (b - seed + (seed ^ e));
            } else if (mod == 2) {
                f = e ^ (-1994702492 - (seed + e) * 29);
            } else {
                f = e - (b * e + ((e | b) ^ (e & 444)));
            }
            a = f ^ ((0x0FEF0FBA | b) ^ 0x100 ^ ((b + f) * 737));
            if ((Integer.rotateLeft(c, 11) ^ a ^ b) == target) res = i;
        }
        return res;
    }

    /**
     * Returns the GCD of |x| and |y|, offset by the low bytes of e and c, XORed with the
     * sign-extended e ^ (rotated c) ^ f.
     */
    public long gcdMixTwo(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x0FEF0FF2;
        int c = 267325426;
        int d = (a ^ b) - (Integer.reverseBytes(267325426) ^ 0x0FEF0FF2);
        int e = d + (267325426 - b + (d + b) * 907);
        int f = b - (seed * b + (e + e));
        for (int t = 2; t > 0; t--) {
            // The test depends only on seed, so both rounds take the same branch.
            if (Integer.rotateLeft(267325426, (seed & 31)) >= 26) {
                e = e - 267325426 * e;
            } else {
                e = e + (e >>> 18);
            }
        }
        for (int i2 = 0; i2 < 3; i2++) {
            // e does not change in this loop, so all three rounds take the same branch.
            if (e + c == 10) {
                c <<= seed & 31;
            } else {
                c = c - (e + e) * 835;
            }
        }
        long u = Math.abs((long)x) + (long)(e & 0xFF) + 1L;
        long v = Math.abs((long)y) + (long)(c & 0xFF) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (long)(e ^ Integer.rotateLeft(c, 25) ^ f);
    }

    /**
     * Returns the GCD of |x| and |y|, offset by the low bytes of m and b, XORed with the
     * sign-extended m ^ (rotated b) ^ e.
     */
    public long gcdMixThree(int x, int y) {
        int m = x ^ y ^ seed;
        int a = Integer.bitCount(m) ^ 0x0FEF1020;
        int b = 267325472 - ((m * x) ^ (m - x));
        // a - (a + seed) equals -seed after wrapping, so mod below depends only on seed.
        int d = a - (a + seed);
        int mod = (Integer.highestOneBit(seed) ^ d) & 3;
        if (mod == 0) {
            m = m ^ (b ^ m);
        } else if (mod == 1) {
            d = d ^ (seed ^ b);
        } else {
            d = d - seed * m;
        }
        int e = (d + x) ^ (m - d);
        // t runs 4, 3, 2, 1, so b is multiplied by 4, then 3, then 2, then 1 across the rounds.
        for (int t = 4; t > 0; t--) {
            m = m ^ (seed + m);
            b = (b * t) ^ (m - m);
        }
        long u = Math.abs((long)x) + (long)(m & 0xFF) + 1L;
        long v = Math.abs((long)y) + (long)(b & 0xFF) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (long)(m ^ Integer.rotateLeft(b, 14) ^ e);
    }

    /**
     * Counts tokens in first-seen order. Each token is a trimmed string, with null treated as
     * empty, followed by a hex suffix from 0 to 1f taken from ((rotated c) + b) ^ a. Only the
     * first 32 strings are read.
     */
    public Map<String, Integer> countPrefixed(String[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x0FEF0F86;
        int c = 267325318;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            for (int tt = 1; tt >= 0; tt--) {
                if ((b + tt) * 907 > a) {
                    c = c ^ ((seed + b) * 683 - (b + h));
                } else {
                    b = b - (seed + b - Integer.rotateRight(b, (c & 31)));
                }
            }
            c = (b + h + (b - a)) ^ (Integer.highestOneBit(b) ^ b);
            // The comparison is signed, so a negative left side passes whenever a is non-negative.
            if ((Integer.reverse(c) ^ b) < a) {
                c = c - (c ^ a);
                a = a + (Integer.bitCount(h) ^ c);
            } else {
                b = b + (((a | h) ^ (a & 634)) + Integer.rotateLeft(c, (h & 31)));
            }
            b = b - ((a + h) * 639 - (Integer.reverseBytes(h) ^ c)) + (h ^ a);
            String raw = arr[i] == null ? "" : arr[i].trim();
            String token = raw + Integer.toHexString(((Integer.rotateLeft(c, 1) + b) ^ a) & 31);
            Integer prev = map.get(token);
            // A new token starts from 0 and is stored as 1, and each repeat adds one.
            int nv = (prev == null ? 0 : prev) + 1;
            map.put(token, nv);
        }
        return map;
    }
}
