/*
 * Groups independent mixing routines. They turn strings, int, long, byte and double arrays, int
 * matrices and string maps into hashes, bucket counts, scrambled bytes or text, chunk lists,
 * sorted derived ints or key-suffixed maps. Each method starts local registers from seed, its
 * arguments and fixed constants. Methods that take a collection read only a capped prefix of it
 * (64 chars, 32 elements, or 16 rows of 16), carrying register state from each element to the
 * next. No method assigns seed or salt, so calls share no changing state and may run in any order.
 * mixWithHelper is the only method that delegates, to HashMixer3.
 */
package app.hash86;

import app.hash119.HashMixer3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer7 {
    /**
     * Every method reads seed and none assigns it, so reassigning this public field changes the
     * results of all later calls. With the default value, seed & 31 is 29, which fixes every shift
     * or rotate amount written as seed & 31.
     */
    public int seed = 778525;
    /**
     * Fixed in the constructor; the parameter of the same name in mixStringSeeded hides this
     * field.
     */
    public final long salt;

    public HashMixer7() {
        salt = 742306639L;
    }

    /**
     * Spreads the first 64 chars over 12 buckets, reading them from the last char of that prefix
     * back to the first. Each char adds a weight of 1 to 4 to one bucket chosen from the running
     * state. Null or empty input gives twelve zeros, and for n chars read the bucket total lies
     * between n and 4n.
     */
    public int[] bucketCounts(String input) {
        int a = seed;
        int b = 742307017;
        int c = Integer.bitCount(a) ^ 0x2c3eb4c9;
        String s = input != null ? input : "";
        // Only the first 64 chars are read; the tail of a longer string never reaches the loop.
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix in reverse: for "abc", i = 0 reads 'c' and i = 2 reads 'a'.
            char ch = s.charAt(n - 1 - i);
            for (int k = 0; k < 3; k++) {
                a -= c + a;
            }
            int mixBranch = c - a;
            // Only the low two bits choose, so values 2 and 3 both take the default branch.
            switch (mixBranch & 3) {
                case 0:
                    c ^= seed * b;
                    break;
                case 1:
                    c -= ch ^ c;
                    break;
                default:
                    b -= c;
                    break;
            }
            // & binds looser than -, so the rotate amount is (c - (a ^ c)) & 31, always within
            // 0..31.
            int tmp = b - Integer.rotateRight(a, c - (a ^ c) & 31);
            c = Integer.rotateRight(tmp, tmp & 31);
            // The unsigned shift uses the char's low five bits: 'A' (65) shifts by 1, while a
            // space (32) shifts by 0.
            b = c >>> (ch & 31);
            // Clearing the sign bit keeps v non-negative, so v % 12 is a valid index 0..11; a
            // negative v would give a negative remainder.
            int v = (Integer.rotateLeft(b, 26) ^ a ^ c) & Integer.MAX_VALUE;
            // The weight is c's low two bits plus one, in 1..4.
            out[v % 12] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars, read in reverse, into an int keyed by seedValue ^ seed. a, b and
     * c carry from char to char, and the result folds all three. With null or empty input no round
     * runs, so the result comes from the initial a and c and the constant b.
     */
    public int mixString(String input, int seedValue) {
        int a = seedValue ^ seed;
        int b = 742307590;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb706;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = c + a;
            // tmp stays fixed for this char; the three rounds below reuse it and change only a or
            // b.
            int tmp = (a + x) * 577 + c;
            b = x + (a - seed);
            int k = 3;
            do {
                // Compares highestOneBit(tmp) ^ a with 18. When that fails, a is reduced by (tmp |
                // b) ^ (tmp & 0x393), because & binds tighter than ^.
                if ((Integer.highestOneBit(tmp) ^ a) == 18) {
                    b >>>= a & 31;
                } else {
                    a -= (tmp | b) ^ tmp & 0x393;
                }
            } while (--k > 0);
            // The shift binds tighter than ^, so this reads tmp - (bitCount(tmp) ^ a ^ (a << (tmp
            // & 31))).
            int y = tmp - (Integer.bitCount(tmp) ^ a ^ a << (tmp & 31));
            // Rotating a by the char's low five bits and keeping two bits picks one of four
            // updates, so the char selects the branch as well as feeding into it.
            switch (Integer.rotateRight(a, ch & 31) & 3) {
                case 0:
                    b = Integer.lowestOneBit(seed) ^ y ^ b;
                    break;
                case 1:
                    b -= Integer.lowestOneBit(ch) ^ a;
                    break;
                case 2:
                    b ^= ch * y - ((b | a) ^ b & 0x126);
                    break;
                default:
                    a = ((b | y) ^ b & 0x21A) + (ch + y) * 223;
                    break;
            }
            c = (y + b) * 577 ^ (a ^ a) ^ y;
        }
        return Integer.rotateLeft(b, 10) ^ a ^ c;
    }

    /**
     * Mixes x, y and seed into a long that joins a gcd of two positive longs with an int hash. t0
     * is the same if x and y are swapped, but the branch and rotate below use x alone, so the
     * order of the arguments can change the result.
     */
    public long mixPairToLong(int x, int y) {
        int t0 = x ^ y ^ seed;
        int t = Integer.reverse(t0) ^ 0x2c3eb6bd;
        int u = 0x2c3eb6bd ^ (t + t) * 617;
        int key = t0 + (u + t0 + t * t);
        int rotated = Integer.rotateRight(key, seed & 31);
        int shamt = u & 31;
        int t2 = t - (rotated ^ Integer.rotateRight(u, shamt));
        int mixed;
        // Takes the first branch when t2 ^ x is at least x, compared as signed ints.
        if ((t2 ^ x) >= x) {
            mixed = (key ^ ((key | key) ^ key & 0x37b)) - (u >>> shamt);
        } else {
            mixed = key + Integer.rotateLeft(t2, x & 31);
        }
        int value = u - seed * mixed;
        // Both operands are at least 1. Math.abs on the widened long cannot overflow, even for
        // Integer.MIN_VALUE (it gives 2147483648), and each operand adds a low byte plus one, so
        // the first % never divides by zero.
        long mix2 = Math.abs((long) x) + (mixed & 0xFF) + 1L;
        long mix3 = Math.abs((long) y) + (value & 0xFF) + 1L;
        // Euclid's algorithm leaves the gcd in mix2. Example: (6, 10) steps to (10, 6), then (6,
        // 4), (4, 2), (2, 0), ending with mix2 = 2.
        while (mix3 != 0) {
            long tmp = mix2 % mix3;
            mix2 = mix3;
            mix3 = tmp;
        }
        // - binds tighter than ^, giving mixed ^ (rotateLeft(value, 18) - t2). That int is
        // sign-extended before the xor, so a negative value flips all 32 upper bits of the gcd.
        return mix2 ^ (mixed ^ Integer.rotateLeft(value, 18) - t2);
    }

    /**
     * Scrambles up to the first 32 bytes into an array of equal length, empty for null. Each
     * output byte depends on its own input byte and, through a, on every byte before it, but never
     * on later bytes.
     */
    public byte[] scrambleBytes(byte[] input, int seedValue) {
        int a = seedValue ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb41e;
        int b2 = 742306846;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are sign-extended, so 0xFF arrives as -1, not 255.
            int v = input[i];
            int shamt = b2 & 31;
            int weaved = a ^ (a << shamt) - (b2 ^ b2);
            // Depending on c - seed, either c moves, driven by b2 and weaved, or b2 moves, driven
            // by c.
            if (c - seed > 27) {
                int x = c + ((b2 >>> shamt) + (weaved + weaved));
                c = x - ((weaved + x) * 757 ^ x - x);
            } else {
                b2 ^= (c >>> (weaved & 31)) + (c << (seed & 31));
            }
            c ^= (weaved | seed) ^ weaved & 0xD3;
            int z = weaved + (v + weaved);
            // Feeding the input byte into a is what ties each later output to the earlier inputs.
            a = z - Integer.rotateLeft(z, seed & 31);
            // The cast keeps the low 8 bits of (rotateLeft(b2, 27) - c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b2, 27) - c ^ a);
        }
        return out;
    }

    /**
     * Copies data into a new insertion-ordered map, renaming each key to prefix + key + hex suffix
     * and turning each value into a string. Null data gives an empty map, and a null prefix counts
     * as empty. b2 and c carry from entry to entry, so the same key gets a different suffix at
     * another position. If two composed keys collide, the later put replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2c3eb4f0;
        int b2 = 742307056;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (data == null) {
            return out;
        }
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            // String.valueOf turns a null key, or on the put below a null value, into "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int shamt = a & 31;
            int d = c - (a >>> shamt ^ seed * b2);
            int rounds = 2;
            // The post-decrement runs two rounds, with rounds equal to 1 and then 0 inside the
            // body.
            while (rounds-- > 0) {
                int step;
                if (a - b2 >= b2) {
                    step = seed * b2 ^ d >>> (seed & 31);
                } else {
                    step = Integer.rotateRight(a, rounds & 31) + (seed ^ d);
                }
                d += step;
            }
            // Reads (d & 0x176) ^ (h | d); this is where the key's hashCode enters the mix.
            int t = d & 0x176 ^ (h | d);
            if ((a ^ b2) != t) {
                b2 = seed;
            }
            b2 += a;
            c = t - ((b2 << shamt) + Integer.rotateRight(b2, b2 & 31));
            int v = Integer.rotateLeft(b2, 28) + c ^ a;
            // toHexString prints the value as unsigned with no leading zeros, so -1 gives
            // "ffffffff" and 255 gives "ff": the suffix is 1 to 8 chars long.
            out.put(p + key + Integer.toHexString(v), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. After each char is appended, a three-bit
     * digest of the state closes the current piece when it is zero. Joining the list gives back
     * the capped prefix, no piece is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int a = seed;
        int n = Integer.reverse(a) ^ 0x2c3eb422;
        int m = 742306850;
        String s = input != null ? input : "";
        int size = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < size; i++) {
            char ch = s.charAt(i);
            a += m + a;
            n += (n | m) ^ n & 0x12F;
            int r = m + Integer.rotateRight(n, ch & 31);
            int u = r + ((n ^ n) + (r + n) * 575);
            int rounds = 1;
            // A single round, with rounds equal to 0 inside the body.
            while (rounds-- > 0) {
                if (Integer.rotateRight(n, rounds & 31) <= u) {
                    u += u * u;
                } else {
                    n = (n & 0x1A7 ^ (n | a)) + u * u;
                }
            }

            m = u + ((u | a) ^ u & 0x15A);
            sb.append(ch);

            // A piece ends after any char where the low three bits of the digest are all zero.
            int digest = (Integer.rotateLeft(m, 30) ^ a ^ n) & 0x7;
            if (digest == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps a trailing piece that was not closed by a zero digest.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Builds a running total. Each of up to 32 values is mixed into a 64-bit term, and out[i]
     * holds the sum of terms 0..i, wrapping on overflow. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        Integer.bitCount(a);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int c = 742306752;
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int x = values[i];
            int shifted = a >>> (a & 31);
            int u = c ^ Integer.rotateLeft(shifted, c & 31);
            int w = shifted + ((shifted | u) ^ shifted & 0xA4 ^ (Integer.bitCount(u) ^ a));
            int z = x | w;
            // c carries this element's mix into the branch choice below and into the next element.
            c = u - ((w & 0x2F5 ^ z) + Integer.rotateRight(a, u & 31)) - (a - a);

            int bh = Integer.rotateRight(c, seed & 31) & 3;
            switch (bh) {
                case 0:
                    w += (z ^ w & 0x232) - w * w;
                    break;
                case 1:
                    a -= ((c | w) ^ c & 0x39A) - c * a;
                    break;
                case 2:
                    c ^= (a | a) ^ a & 0x355;
                    break;
                case 3:
                    a = Integer.bitCount(seed) ^ w;
                    break;
                default:
                    c ^= c * w;
                    break;
            }

            // By precedence this is ((long)((rotateLeft(c, 21) - w) ^ a) << 32) ^ (c &
            // 0xFFFFFFFFL). c is widened with its sign and then masked, so it touches only the low
            // 32 bits.
            acc += (long) (Integer.rotateLeft(c, 21) - w ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last index first, into a long. Its low 32 bits are b2 and its high 32
     * bits mix b2, c and a. Null or empty input returns the value built from the initial state.
     */
    public long foldLongs(long[] input) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb60d;
        int b2 = 742307341;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            // Only the first n elements are read, in reverse: for a 40-element array, index 31
            // comes first and indexes 32..39 are never read.
            long v = input[n - 1 - i];
            // v ^ v >>> 32 folds the high half into the low half before the int cast, so both
            // halves of each long reach a.
            a = b2 - a - (Integer.reverse(a) ^ c) ^ a ^ (int) (v ^ v >>> 32);
            int d = a * b2 ^ b2;
            int k = 4;
            // Four rounds (k from 4 down to 1) that update d and then c; the arithmetic >> keeps
            // c's sign.
            do {
                d -= (Integer.lowestOneBit(d) ^ d) - (c >>> (seed & 31));
                c = (c >> (c & 31)) - Integer.rotateRight(d, a & 31);
            } while (--k > 0);
            b2 = d - c * seed;
            c -= ((seed | b2) ^ b2 & 0x25E) + c * b2;
        }
        int rot = Integer.rotateLeft(b2, 20);
        // The 0xFFFFFFFFL mask keeps a negative b2 from sign-extending over the high word.
        return ((long) (rot + c ^ a) << 32) ^ ((long) b2 & 0xFFFFFFFFL);
    }

    /**
     * Maps the first 64 chars, read last to first, to a string of the same length whose chars lie
     * in codes 32..95, space through underscore. The input char enters only through the shift in
     * the first branch.
     */
    public String scrambleText(String input) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb407;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int v = c + Integer.rotateRight(a, c & 31);
            int w = a + (Integer.reverse(v) ^ v);
            c = v - (Integer.highestOneBit(seed) ^ 0x2c3eb407);
            // (c + c) * 831 wraps in int arithmetic, so the branch follows the wrapped product
            // rather than c's sign alone.
            if ((c + c) * 831 < c) {
                c -= Integer.rotateLeft(w, 7) + (w ^ w);
                a = w ^ w >> (ch & 31);
            } else {
                a = w + (w + 742306823);
            }
            // Six bits plus 32 give a printable char; for example, a masked value of 33 gives 'A'
            // (65).
            sb.append((char) (((Integer.rotateLeft(742306823, 11) - c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes one int with seed. The loop runs once with k equal to 0 inside, so the else branch
     * mixes Integer.reverseBytes(0), which is 0.
     */
    public int mixInt(int n0) {
        int a = seed ^ n0;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb51f;
        int b2 = a & 0x2B9 ^ (a | n0);
        int d = 742307103 + (b2 >> (b2 & 31));
        for (int k = 1; k-- > 0; ) {
            if (c - seed >= 24) {
                c += d + c - (Integer.reverseBytes(d) ^ d);
            } else {
                b2 -= (Integer.reverseBytes(k) ^ b2) - ((b2 | c) ^ b2 & 0x3DC);
            }
        }
        int g = d ^ (Integer.rotateLeft(b2, seed & 31) ^ c << (seed & 31));
        int e = c - (b2 * n0 - (Integer.bitCount(b2) ^ b2));
        int f = b2 - (n0 ^ b2 ^ (Integer.highestOneBit(n0) ^ g));
        // Reads (rotateLeft(g, 7) + e) ^ f.
        return Integer.rotateLeft(g, 7) + e ^ f;
    }

    /**
     * Like bucketCounts, but reads the first 64 chars forward into five buckets. Each char adds
     * 1..4 to the bucket chosen by distCombined % 5, so the total lies between n and 4n.
     */
    public int[] fiveBucketCounts(String input) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2c3eb4ce;
        int c2 = 742307022;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int k = 2;
            // Two rounds; each rebuilds c2 from seed and the updated a.
            while (k-- > 0) {
                a += c2 & 0x360 ^ (c2 | c);
                c2 = Integer.reverseBytes(seed) ^ a;
            }
            int t = a + c2;
            int d;
            // A signed comparison of a + c2, which may wrap, against c picks how d takes in the
            // char.
            if (t >= c) {
                d = (a << (a & 31)) - c2 * ch;
                c2 -= ((d | d) ^ d & 0x1A2) - (seed + a);
            } else {
                d = c * ch ^ t;
            }
            c = d + (a >> (ch & 31));
            a += c + c;
            c2 += (c2 + a) * 501;
            // Masking with 0x7FFFFFFF keeps the value non-negative, so % 5 gives an index 0..4.
            int distCombined = (Integer.rotateLeft(c2, 20) - c ^ a) & 0x7FFFFFFF;
            out[distCombined % 5] += (c & 3) + 1;
        }
        return out;
    }

    /**
     * Same chunking rules as splitChunks, returned as an array: a piece ends when bit 2 of the
     * combined state is zero after a char is appended.
     */
    public String[] splitByMask(String input) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2c3eb575;
        int c2 = 742307189;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            c += Integer.highestOneBit(c2) ^ c;
            int shamt = ch & 31;
            int t = (c >> shamt) + a * c2;
            int k = 2;
            do {
                // Two rounds, with k equal to 2 and then 1; k enters through c2 * k.
                c = c + ((c + c2) * 433 - Integer.rotateLeft(c2, shamt)) + (t >> (c2 & 31) ^ c2 * k);
            } while (--k > 0);
            int g;
            // Compares the wrapped product c2 * seed with 22 to choose how g is formed.
            if (c2 * seed != 22) {
                c2 += c2 * c2;
                g = (seed | t) ^ t & 0xC4;
            } else {
                g = (Integer.highestOneBit(ch) ^ c) - (Integer.lowestOneBit(ch) ^ t) ^ t;
            }
            a = g + c;
            sb.append(ch);
            int combined = Integer.rotateLeft(c2, 16) + c ^ a;
            if ((combined & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives up to 32 ints from the input and the running state, then insertion-sorts those
     * derived values, not the input values, in the direction given by ascending.
     */
    public int[] sortInts(int[] input, boolean ascending) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb61a;
        int b2 = 742307354;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // A signed comparison of the input value against bitCount(b2) ^ c picks which way a is
            // rebuilt.
            if ((Integer.bitCount(b2) ^ c) <= v) {
                c ^= c ^ seed;
                a = seed ^ c ^ Integer.rotateLeft(c, c & 31);
            } else {
                a = a + c - (a & 0x250 ^ (v | a));
            }
            int t = seed ^ a;
            int rounds = 1;
            while (rounds-- > 0) {
                c -= c;
                t ^= seed * c - t * a;
            }
            int mix = ((t | t) ^ t & 0x29) - (t ^ t);
            b2 = (seed ^ mix) + mix;
            // Each derived value also depends on earlier elements through a, b2 and c.
            out[i] = Integer.rotateLeft(b2, 24) ^ a ^ c;
        }
        // The strict > or < never moves equal values past each other. Example, ascending [5, 2,
        // 9]: key 2 shifts 5 right, giving [2, 5, 9], and key 9 stays. Descending gives [9, 5, 2].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? (out[j] > key) : (out[j] < key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, each row left to right, into a long with c in the low
     * 32 bits. Null rows are skipped, and ragged rows each use their own length. Null or empty
     * input returns the value built from the initial state.
     */
    public long foldMatrix(int[][] rows) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x2c3eb4e0;
        int b2 = 742307040;
        int m = (rows != null) ? Math.min(rows.length, 16) : 0;
        for (int i = 0; i < m; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            // Each row is capped on its own at min(length, 16).
            int rlen = Math.min(row.length, 16);
            for (int j = 0; j < rlen; j++) {
                int v = rows[i][j];
                a ^= b2 ^ a;
                int k = 1;
                while (k-- > 0) {
                    a = a - (c * v + (b2 ^ seed)) ^ b2 ^ b2 >> (seed & 31);
                }
                b2 = c - c;
                c = c ^ Integer.rotateLeft(a, v & 31) ^ (b2 - b2);
            }
        }
        int rot = Integer.rotateLeft(b2, 17);
        // The high word xors rotated b2, a and c; the mask keeps c's sign out of the high word.
        return ((long) (rot ^ a ^ c) << 32) ^ ((long) c & 0xFFFFFFFFL);
    }

    /**
     * Scrambles up to 32 bytes into an array of equal length under key ^ seed. a and c carry
     * between bytes, so earlier bytes can change later outputs, but later bytes never change
     * earlier ones.
     */
    public byte[] scrambleBytesWithKey(byte[] input, int key) {
        int a = key ^ seed;
        int c = 0x2c3eb57e ^ Integer.bitCount(a);
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int mix = Integer.rotateLeft(c, c & 31) ^ seed;
            // Parses as c -= (mix - c) ^ (mix >>> (a & 31)).
            c -= mix - c ^ mix >>> (a & 31);
            int w = mix - a * v;
            // Reads (c - seed) & 3; values 2 and 3 share the default branch.
            int mixBranch = c - seed & 3;
            switch (mixBranch) {
                case 0:
                    c -= w - c + (w + a) * 195;
                    break;
                case 1:
                    a ^= ((w | c) ^ w & 0x9B) + ((v | w) ^ w & 0x28D);
                    break;
                default:
                    c ^= c + a;
                    break;
            }
            int pack = Integer.rotateLeft(w, 19);
            out[i] = (byte) (pack ^ a ^ c);
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the input and the running state, then orders them by selection
     * sort. Each pass finds the smallest remaining value (the largest when ascending is false) and
     * swaps it into place.
     */
    public int[] selectionSortInts(int[] input, boolean ascending) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2c3eb69e;
        int b2 = 742307486;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int x = b2 - c;
            for (int k = 0; k < 3; k++) {
                // With the default seed the shift is 29, so this xors b2 with its top three bits,
                // sign-extended.
                b2 ^= b2 >> (seed & 31);
                a ^= b2 - a;
            }
            c = x + ((seed ^ x) - ((x | x) ^ x & 0x1A7)) ^ v;
            a += b2 << (b2 & 31) ^ (Integer.highestOneBit(c) ^ b2);
            out[i] = Integer.rotateLeft(b2, 9) + c ^ a;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (ascending) {
                    if (out[j] < out[best]) best = j;
                } else {
                    if (out[j] > out[best]) best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1/(|c|+1) up to 128/(|c|+1), chosen from
     * the running state. The factor is positive, so signs are kept, zero stays zero, infinities
     * stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2c3eb48d;
        int b2 = 742306957;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // doubleToLongBits maps every NaN to one pattern, so all NaN inputs affect the state
            // the same way.
            long bits = Double.doubleToLongBits(input[i]);
            int x = c + c * b2 ^ (int) (bits ^ bits >>> 32);
            a -= (Integer.highestOneBit(a) ^ x) + (Integer.highestOneBit(a) ^ b2);
            c = x * a;
            int t = b2 - (b2 - a);
            // The first branch runs only when a is zero, since a - a is zero.
            if (a - a == a) {
                b2 = t ^ c * c + (c - a);
                c -= Integer.rotateLeft(a, b2 & 31);
            } else {
                b2 = t + seed ^ (a ^ a);
            }
            // Example: a masked value of 3 with c = -4 gives input * 4.0 / 5.0, so 10.0 becomes
            // 8.0.
            out[i] = input[i] * (((Integer.rotateLeft(b2, 27) + c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows, each read from its capped end back to its start, into a long. a and c
     * build up over every cell, while b2 is rebuilt from each cell's v and c, so its final value
     * comes from the last cell read.
     */
    public long mixMatrix(int[][] rows) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2c3eb3e8;
        int b2 = 742306792;
        int m = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int rlen = Math.min(row.length, 16);
            for (int j = 0; j < rlen; j++) {
                // rlen - 1 - j walks each row right to left within its first 16 elements.
                int v = rows[i][rlen - 1 - j];
                int t = c + v;
                int g = t >>> (t & 31);
                Integer.rotateRight(g, seed & 31);
                int k = 0;
                while (k < 3) {
                    // c does not change in this loop, so a grows three times by c with bits 0x3C4
                    // cleared; (c | c) is c, and & binds tighter than ^.
                    a += (c | c) ^ c & 0x3C4;
                    k++;
                }
                a = a ^ v ^ (c * c);
                // The shift takes v's low five bits, so v = 32 shifts by 0.
                c ^= a << (v & 31);
                int s1 = Integer.reverseBytes(c) ^ c;
                b2 = Integer.bitCount(v) ^ g ^ s1;
            }
        }
        int rot = Integer.rotateLeft(b2, 4);
        return ((long) (rot ^ a ^ c) << 32) ^ ((long) b2 & 0xFFFFFFFFL);
    }

    /**
     * Same map rules as prefixMapKeys, with a different suffix mix driven by the key's hashCode
     * and by a and c carried from earlier entries.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> data, String prefix) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb401;
        int m = 742306817;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h0 = key.hashCode();
            int h = m - h0;
            a += (c >> (h0 & 31)) + h;
            // (c + m) & 3 is 0..3, matching the four numbered cases.
            int mixBranch = (c + m) & 3;
            switch (mixBranch) {
                case 3: {
                    c += c * a;
                    break;
                }
                case 1: {
                    c += (Integer.rotateRight(m, c & 31));
                    break;
                }
                case 2: {
                    a ^= (h0 + a) * 407;
                    break;
                }
                case 0: {
                    c -= h;
                    break;
                }
                default: {
                    int w = m;
                    c = a * w - (seed + w);
                    break;
                }
            }
            // At t = 0, dummyScramble is 0 and equals t, so the else branch runs. At t = 1 it
            // equals m, which is not 1, so the if branch runs. Each entry gets one pass of each,
            // in that order.
            for (int t = 0; t < 2; t++) {
                int dummyScramble = m * t;
                if (dummyScramble != t) {
                    a ^= Integer.rotateLeft(a, c & 31) - (m + a) * 227;
                } else {
                    c -= (a | a) ^ a & 0x242;
                }
            }
            Integer.rotateRight(c, a & 31);
            // Resetting c to a + m means this entry's earlier changes to c reach the suffix only
            // through a.
            c = a + m;
            // Reads (rotateLeft(m, 19) - c) ^ a, printed below as unsigned hex.
            int outVal = Integer.rotateLeft(m, 19) - c ^ a;
            out.put(p + key + Integer.toHexString(outVal), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index whose derived outMix equals target, or -1 when none does or data is
     * null or empty. The match is against a value mixed from the element and the running state,
     * not against data[i] itself.
     */
    public int indexOfMatch(int[] data, int target) {
        int a = seed ^ target;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb438;
        int b2 = 742306872;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            // d comes out as -v with int wraparound: v = 5 gives d = -5 and shamt = 27.
            int d = c - (c + v);
            int shamt = d & 31;
            a ^= Integer.rotateLeft(b2, shamt) + v * d;
            // An arithmetic shift, then two bits choose the branch; values 2 and 3 take the
            // default.
            int bh = (a >> shamt) & 3;
            int x;
            switch (bh) {
                case 0:
                    x = seed * a;
                    break;
                case 1:
                    x = (seed | a) ^ a & 0x9E;
                    break;
                default:
                    x = (Integer.reverseBytes(b2) ^ d) + (b2 ^ b2);
                    break;
            }
            c = d - x;
            b2 += a ^ b2;
            int outMix = Integer.rotateLeft(b2, 27) + c ^ a;
            // There is no early exit, so a later match overwrites idx and all n elements are read.
            if (outMix == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes one int with seed in straight-line code. w enters through a, through bitCount(w) in
     * the first branch, and again in the final expression.
     */
    public int mixWord(int w) {
        int a = seed ^ w;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb3ba;
        int b2 = 742306746;
        int d = a ^ Integer.rotateLeft(b2, 26) + Integer.rotateRight(b2, a & 31);
        int e;
        if (Integer.rotateRight(b2, seed & 31) != 2) {
            e = (seed + c) * 825;
            c -= Integer.bitCount(w) ^ d ^ (seed + c) * 89;
        } else {
            e = 0x2c3eb3ba ^ (Integer.lowestOneBit(c) ^ d);
        }
        int f = c - ((seed | e) ^ e & 0x201 ^ d - seed);
        int g = d ^ e + f;
        // + and - bind tighter than ^, so the outer form is (rotateLeft(..., 19) + (f - ...)) ^ g.
        return Integer.rotateLeft(e + Integer.rotateLeft(e, g & 31), 19) + (f - ((w | g) ^ g & 0x2EB ^ e - e)) ^ g;
    }

    /**
     * Like mixPairToLong: a hash of x, y and seed joined with the gcd of two positive longs built
     * from |x| and |y|. x also enters alone through j, so swapping the arguments can change the
     * result.
     */
    public long mixPairWide(int x, int y) {
        int c = Integer.bitCount(x ^ y ^ seed) ^ 0x2c3eb3c1;
        // zero is 0, so b3 starts at exactly 742306753.
        int zero = c - c;
        int b3 = 742306753 - (zero & 0x2C3 ^ (zero | zero));
        int j = c + (c ^ x);
        int incAndMix = b3 + ((b3 | j) ^ b3 & 0x107);
        b3 = j + j;
        int weave;
        // Two bits of incAndMix ^ j choose among three forms of weave; 2 and 3 share the default.
        switch ((incAndMix ^ j) & 3) {
            case 0:
                weave = (b3 | x) ^ b3 & 0x1C4 ^ j;
                break;
            case 1:
                weave = (j >>> (incAndMix & 31)) + j;
                break;
            default:
                weave = (b3 << (seed & 31)) - (j & 0x2AF ^ (j | b3));
                break;
        }
        int rolled;
        // The product wraps in int arithmetic, so this is not a plain sign test on incAndMix +
        // weave.
        if ((incAndMix + weave) * 277 > incAndMix) {
            rolled = seed * weave - (weave - b3) ^ weave;
            b3 -= b3 * b3;
        } else {
            rolled = incAndMix - b3 + weave;
        }
        // Both operands are at least 1, so the gcd loop never divides by zero and stops once n
        // reaches 0.
        long m = Math.abs((long) x) + (b3 & 0xFF) + 1L;
        long n = Math.abs((long) y) + (incAndMix & 0xFF) + 1L;
        while (n != 0) {
            long t = m % n;
            m = n;
            n = t;
        }
        int rot = Integer.rotateLeft(incAndMix, 17);
        // The int xor is sign-extended before it is combined with the long gcd m.
        return m ^ (rolled ^ (rot ^ b3));
    }

    /**
     * Derives up to 32 ints with seed-based rotations, then orders them by the same selection sort
     * as selectionSortInts.
     */
    public int[] sortIntsByFlag(int[] input, boolean ascending) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb58a;
        int b2 = 742307210;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            b2 -= (a ^ b2) + Integer.rotateRight(a, seed & 31);
            int g = a - Integer.rotateRight(b2, seed & 31);
            // - binds tighter than ^, so a = g ^ (rotateLeft(b2, ...) - rotateRight(g, v & 31)).
            a = g ^ Integer.rotateLeft(b2, seed & 31) - Integer.rotateRight(g, v & 31);
            c ^= v + c - b2 * a;
            // A signed comparison of b2 - c against a chooses between updating b2 and c or only a.
            if (b2 - c >= a) {
                b2 -= b2 ^ c;
                c ^= (a + c) * 5 - Integer.rotateLeft(b2, seed & 31);
            } else {
                a = c ^ c ^ Integer.rotateRight(c, c & 31);
            }
            out[i] = Integer.rotateLeft(b2, 3) ^ a ^ c;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (ascending) {
                    if (out[j] < out[best]) best = j;
                } else {
                    if (out[j] > out[best]) best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes total with seed into an int. c does not change after it is first set, and it feeds
     * both d and the rotate amount shamt.
     */
    public int mixFinal(int total) {
        int a = seed ^ total;
        int c = Integer.reverse(a) ^ 0x2c3eb3a7;
        int b2 = 742306727;
        Integer.rotateRight(b2, total & 31);
        int k = 0;
        while (k < 2) {
            a -= (c - c);
            k++;
        }
        int d = a - (742306727 + c) * 395;
        // Reads (c - 352913679) & 31.
        int shamt = c - 352913679 & 31;
        int rotated = Integer.rotateLeft(d, shamt);
        int t = Integer.rotateLeft(d, shamt) ^ rotated;
        int tot = total + 742306727 + (t >>> (t & 31));
        int x = 4;
        // Four rounds; u is recomputed from seed and the current b2 each time, so b2 chains
        // through all four.
        while (x-- > 0) {
            int u = Integer.reverse(seed) ^ b2;
            b2 = seed * u - (t + t) + u;
        }
        // Reads t ^ (rotateLeft(b2, 31) + tot).
        return t ^ Integer.rotateLeft(b2, 31) + tot;
    }

    /**
     * Hashes base with seed. mode picks one of four changes to d or a, then four rounds compare b2
     * >> i with 19 to choose how a or b2 changes.
     */
    public int mixRound(int base) {
        int a = seed ^ base;
        int c = Integer.reverse(a) ^ 0x2c3eb591;
        int b2 = 742307217;
        int d = c + (((c | 0x2c3eb591) ^ c & 0x31F) - ((0x2c3eb591 | a) ^ 0x100));
        // Reads ((a + seed) * 155) & 3, giving 0..3 for the four cases.
        int mode = (a + seed) * 155 & 3;
        switch (mode) {
            case 0:
                d -= seed ^ a;
                break;
            case 1:
                d += base;
                break;
            case 2:
                a = a * seed + ((d | a) ^ d & 0x168);
                break;
            default:
                a += (742307217 << (a & 31)) - (Integer.highestOneBit(seed) ^ a);
                break;
        }
        int i = 0;
        while (i < 4) {
            if (b2 >> (i & 31) > 19) {
                a = d - seed ^ (b2 + base) * 509;
            } else {
                b2 ^= b2 ^ i;
            }
            i++;
        }
        int e = b2 - (d + d) * 755;
        // Xoring e with its own 16-bit rotation mixes both halves of e into each half of the
        // result.
        return seed ^ e ^ a ^ Integer.rotateLeft(e, 16) ^ d;
    }

    /**
     * Hashes the first 64 chars, read forward, keyed by the salt argument ^ seed. Null or empty
     * input returns a value from the initial a, c and b2.
     */
    public int mixStringSeeded(String input, int salt) {
        int a = salt ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb6f5;
        int b2 = 742307573;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int x = b2 ^ Integer.rotateRight(b2, ch & 31) - (c + a);
            Integer.rotateRight(a, x & 31);
            for (int k = 0; k < 4; k++) {
                // seed and c stay fixed here, so x grows by four times (seed + c) * 635, with
                // wraparound.
                x += (seed + c) * 635;
            }
            c ^= x >> (c & 31);
            b2 = x + (c ^ a);
            int j = 3;
            // Three rounds with j equal to 2, 1 and 0; at j = 0 the test 0 <= c holds exactly when
            // c is non-negative.
            while (j-- > 0) {
                if (c * j <= c) {
                    a += (Integer.highestOneBit(ch) ^ b2);
                } else {
                    c += (b2 - b2) - (a >>> (seed & 31));
                }
            }
        }
        return Integer.rotateLeft(b2, 13) - c ^ a;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list. Each long's
     * low 32 bits equal d, and its high 32 bits are rotateLeft(d, 19) ^ a ^ c.
     */
    public List<Long> generateLongs(int count) {
        // count also keys the state, so the list for one count need not be a prefix of the list
        // for a larger count.
        int a = seed ^ count;
        int c = Integer.bitCount(a) ^ 0x2c3eb717;
        int d = 742307607;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            d += d * a;
            // Compares the wrapped product seed * a with d; when the test holds, d is rebuilt from
            // u, which includes i.
            if (seed * a <= d) {
                int u = d + i + ((a + c) * 179);
                d = Integer.rotateLeft(u, u & 31) ^ u;
            }
            int t = (c + d) * 919 ^ d - seed;
            c += c + i;
            int low = Integer.lowestOneBit(t) ^ d;
            int shift = c & 31;
            int l = low + (d >> shift);
            a = l ^ (l + c) * 729 + Integer.rotateLeft(l, shift);
            long hi = ((long) (Integer.rotateLeft(d, 19) ^ a ^ c) << 32);
            long lo = hi ^ ((long) d & 0xFFFFFFFFL);
            out.add(lo);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to derived ints, carrying a and t between elements; c is built fresh for
     * each element from v's lowest set bit and a.
     */
    public int[] transformInts(int[] data) {
        int a = seed;
        Integer.bitCount(a);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        int t = 742307475;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // lowestOneBit keeps only v's lowest set bit: v = 12 gives 4, and v = 0 gives 0.
            int c = Integer.lowestOneBit(v) ^ a;
            int r = Integer.rotateLeft(c, a & 31) - (t + t);
            t += t - r ^ r - seed;
            // Two bits of (seed + c) * 291 choose the branch. 2 and 3 share the default, the only
            // branch where v enters beyond its lowest set bit.
            int j = ((seed + c) * 291) & 3;
            switch (j) {
                case 0:
                    t += Integer.bitCount(t) ^ c;
                    break;
                case 1:
                    t ^= (r + r) * 621;
                    break;
                default:
                    r += v * c;
                    break;
            }
            a = r ^ (t + c) * 617 + (c << (c & 31));
            out[i] = Integer.rotateLeft(t, 27) - c ^ a;
        }
        return out;
    }

    /**
     * Derives up to 32 ints from the input and the running state, then insertion-sorts them in the
     * direction given by ascending.
     */
    public int[] insertionSortInts(int[] input, boolean ascending) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2c3eb422;
        int b2 = 742306850;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int d = c + ((c | a) ^ c & 0x153);
            // A signed comparison of a ^ d against a decides whether a or b2 takes in v.
            if ((a ^ d) > a) {
                int t = a - ((d | v) ^ d & 0x115);
                a = t - (((v | t) ^ t & 0x2EE) - (t >> (t & 31)));
            } else {
                b2 += b2 + d + (v + b2) * 919;
            }
            c = d - ((b2 | b2) ^ b2 & 0x2B6 ^ b2 * d);
            // Two rounds subtract (c | a) ^ (c & 0xAE), recomputed from the updated c each time.
            int k = 2;
            while (k-- > 0) c -= (c | a) ^ c & 0xAE;
            b2 -= b2 * c;
            a ^= c - c;
            out[i] = Integer.rotateLeft(b2, 8) + c ^ a;
        }
        // insertion sort by boolean
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison keeps equal values in order. Example, descending [1, 3, 2]:
            // key 3 moves ahead of 1, giving [3, 1, 2], then key 2 shifts 1 right to give [3, 2,
            // 1].
            while (j >= 0 && (ascending ? (out[j] > key) : (out[j] < key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Passes w through scrambleInt on a new HashMixer3 made for each call, then mixes the result
     * with seed over four rounds. That helper result is the only way w reaches the output.
     */
    public int mixWithHelper(int w) {
        int a = new HashMixer3().scrambleInt(w);
        int c = seed ^ a;
        int b2 = 742306824;
        int d = Integer.reverse(c) ^ 0x2c3eb408;
        int rounds = 4;
        do {
            if ((c ^ d) < 6) {
                b2 -= (d >>> (b2 & 31)) + (b2 - a);
            } else {
                c = d + rounds;
            }
        } while (--rounds > 0);
        int e = Integer.rotateLeft(d, b2 & 31) - ((b2 | c) ^ c & 0xD1);
        // The mixed value is rotated left by 6 before c and d are xored in.
        return Integer.rotateLeft(e + (Integer.reverseBytes(e) ^ e ^ (seed + e) * 425) - ((c | c) ^ c & 0x1CD), 6)
                ^ c ^ d;
    }

    /**
     * Same chunking rules as splitChunks, returned as an array: a piece ends after any char where
     * bit 1 of seal is zero.
     */
    public String[] splitTokens(String input) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x2c3eb3a0;
        int b2 = 742306720;
        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Integer.reverse(ch) moves the char's 16 bits into the top half of the int before
            // they enter s1.
            int s1 = c ^ (Integer.reverse(ch) ^ b2) + (b2 + c) * 353 ^ (b2 * ch ^ ((b2 | b2) ^ b2 & 0x18F));
            b2 ^= b2 * a;
            // Two bits of a - b2 choose how c is rebuilt; 2 and 3 share the default.
            int bh = (a - b2) & 3;
            switch (bh) {
                case 0:
                    c = a >>> (a & 31);
                    break;
                case 1:
                    c = s1 ^ ((a | s1) ^ a & 0x1F);
                    break;
                default:
                    c = s1 - b2 - (a ^ ch);
                    break;
            }
            // The wrapped product seed * b2, compared with a, picks which of two updates a gets.
            if (seed * b2 != a) {
                a -= (b2 + a) * 851 - (a - a);
                c -= (a | a) ^ a & 0x299;
            } else {
                a += b2 + b2 ^ c - ch;
            }
            sb.append(ch);
            int seal = (Integer.rotateLeft(b2, 4) ^ a ^ c) & 2;
            if (seal == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes q with seed. Four rounds compare reverse(c) ^ a with the round counter j, from 4 down
     * to 1, to decide whether a or c changes.
     */
    public int mixCompact(int q) {
        int a = seed ^ q;
        int c = Integer.reverseBytes(a) ^ 0x2c3eb416;
        int b2 = 742306838;
        int j = 4;
        do {
            int s1 = Integer.reverse(c);
            if ((s1 ^ a) == j) a ^= seed ^ 0x2c3eb416;
            else c ^= seed ^ c;
        } while (--j > 0);
        int d = a - (a >>> (a & 31));
        // - binds tighter than ^, so this reads (c ^ ((a << 22) - (c ^ 0x2c3eb416))) - ((d * q) ^
        // (0x2c3eb416 ^ q)).
        int p = (c ^ (a << 22) - (c ^ 0x2c3eb416)) - (d * q ^ (0x2c3eb416 ^ q));
        int t = 3;
        // d is fixed across the three rounds, so the same branch runs each time. It either xors p
        // with d >> (q & 31) three times, which nets to once, or subtracts the same amount from b2
        // three times.
        while (t-- > 0) {
            if (((d | d) ^ d & 0x2F) < d) {
                p ^= d >> (q & 31);
            } else {
                b2 -= (seed | p) ^ p & 0x294;
            }
        }
        return Integer.rotateLeft(b2, 11) + p ^ d;
    }

    /**
     * Same map rules as prefixMapKeys, but the suffix is computed without reading the key or the
     * value, so it depends only on seed and the entry's position in iteration order.
     */
    public Map<String, String> prefixMapKeysWithSalt(Map<String, String> data, String prefix) {
        int a = seed;
        int b2 = Integer.bitCount(a) ^ 0x2c3eb557;
        LinkedHashMap<String, String> out = new LinkedHashMap<>();
        if (data == null) return out;
        String p = prefix != null ? prefix : "";
        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = 3;
            // Three passes with k equal to 2, 1 and 0, each overwriting b2, so b2 leaves as
            // Integer.reverse(0) ^ a, which is a.
            while (k-- > 0) {
                b2 = Integer.reverse(k) ^ a;
            }
            int h = b2 + 742307159;
            int mix2 = h * 511 - (b2 ^ 0x2c3eb557);
            int off = a - mix2;
            b2 = b2 & 0x2C8 ^ (b2 | seed);
            // a carries into the next entry, which is how an entry's position reaches its suffix.
            a = off * seed;
            int val = Integer.rotateLeft(742307159, 23) ^ a ^ b2;
            out.put(p + key + Integer.toHexString(val), String.valueOf(e.getValue()));
        }
        return out;
    }
}
