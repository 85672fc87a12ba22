/*
 * Holds a set of mixing routines over ints, longs, doubles, byte arrays, strings, string maps and
 * int arrays. Each routine seeds a few int registers from the seed field, and sometimes from a key
 * or its arguments. It then steps those registers once per input element and builds its result
 * from the register values, either after the loop or per element. No routine calls another routine
 * of this class or writes any field, so calls can be made in any order and the only shared state
 * is seed. Inputs are capped at 32 elements, 64 characters or 16 by 16 entries, and a null input
 * is treated as empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mixing.IntScrambler;

/**
 * Deterministic mixing routines; every result depends only on the inputs and {@link #seed}.
 */
public final class HashMixer8 {

    public final long salt;
    /**
     * Read directly by every method, often several times in one call, so changing it changes every
     * later result; no method here assigns it.
     */
    public int seed = 648755;

    public HashMixer8() {
        salt = 251472531L;
    }

    /**
     * Folds each 64-bit value to 32 bits and stirs it into three registers, visiting the first 32
     * elements from last to first. A null or empty array leaves the registers at their start
     * values, so the result then depends only on seed. The return packs two words into one long:
     * the high word is the final combined mix and the low word is h3 read as unsigned. For
     * example, a high word of 1 and an h3 of -1 give 0x00000001FFFFFFFF.
     */
    public long mixLongs(long[] in) {
        int h1 = seed;
        int h2 = 0xefd2d5a ^ Integer.bitCount(h1);
        int h3 = 251473242;

        if (in != null) {
            // For a 40-element array n is 32 and the loop reads indices 31 down to 0, so elements
            // past the 32nd never take part.
            for (int i = 0, n = Math.min(in.length, 32); i < n; i++) {
                long v = in[n - 1 - i];
                // XORs the two halves: 0x0000000500000003 folds to 3 ^ 5 = 6, and a value with its
                // halves swapped folds to the same int.
                int folded = (int) (v ^ (v >>> 32));

                int tmp = h1 + seed ^ h3 - folded;
                int t = h2 - tmp + tmp;

                int j = 3;
                do {
                    h3 += seed + t == t ? Integer.reverse(folded) ^ h3 : t ^ h3;
                } while (--j > 0);

                h3 += (h2 | h3) ^ h2 & 0x32c;
                h2 += (h2 + h3) * 493 + (h2 ^ h2);

                Integer.rotateRight(h2, h2 & 31);

                for (int k = 0; k < 4; k++) {
                    h2 = h2 & 0x327 ^ (seed | h2);
                }

                h1 = (h3 >>> (h3 & 31)) - h2 * h2 + t;
            }
        }

        // Shift binds tighter than &, and & tighter than ^, so this is (high << 32) ^ (h3 &
        // 0xffffffffL). The mask stops a negative h3 from sign-extending over the high word.
        return (long) (Integer.rotateLeft(h3, 17) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Copies every entry into a new insertion-ordered map, renaming each key to prefix + key + hex
     * suffix and storing each value in its string form. The registers advance once per entry, so
     * the suffix also depends on the entry's position in the input's iteration order. A null map
     * gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2cf5;
        int h3 = 251473141;

        Map<String, String> out = new LinkedHashMap<String, String>();

        if (input == null) return out;

        String p = prefix != null ? prefix : "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", and the value conversion below does the
            // same for null values.
            String key = String.valueOf(entry.getKey());

            for (int i = 0; i < 3; i++) {
                h2 = h1 - h2 - (h2 ^ h3);
            }

            h3 -= h3 - h2;
            h1 = h1 + h3 + (h2 - h3);
            h2 -= (seed | h2) ^ h2 & 0x20;

            // toHexString reads the int as unsigned and drops leading zeros, so the suffix is 1 to
            // 8 lowercase hex digits; -1 gives ffffffff and 0 gives 0.
            String hex = Integer.toHexString(Integer.rotateLeft(h3, 28) ^ h1 ^ h2);
            // If two renamed keys coincide, put keeps the later value and the result holds fewer
            // entries than the input.
            out.put(p + key + hex, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, with the key XORed
     * into the starting state. A null array gives a zero-length array. Each output byte depends on
     * its own input byte and, through the carried registers, on every earlier byte, so equal bytes
     * at different positions can map to different outputs.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int h1 = key ^ seed;
        int h2 = 0xefd2c5e ^ Integer.bitCount(h1);
        int h3 = 251472990;

        // A 40-byte input yields 32 output bytes; the last 8 input bytes are ignored.
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is sign-extended when widened to int, so byte 0xFF enters reverseBytes as -1, not
            // 255.
            byte b = in[i];

            h2 = h2 - h2 + (Integer.reverseBytes(b) ^ h1);

            int j = 2;
            while (j-- > 0) {
                // The inner loop runs twice and takes the rotate branch only while seed ^ h1 is at
                // most 11. Because that branch changes h1, the two passes can take different
                // branches.
                if ((seed ^ h1) <= 11)
                    h1 ^= Integer.rotateRight(h2, h2 & 31);
                else
                    h3 -= h2 * h1;
            }

            int t = h1 + (h2 - h1 + (h2 - h3));
            int u = t - t * h3;

            h3 ^= (h2 << (h3 & 31)) + (u >>> (seed & 31));

            h1 = u ^ (Integer.lowestOneBit(b) ^ h3) - (Integer.highestOneBit(h2) ^ h3);

            int k = 2;
            while (k-- > 0) {
                // Compares h2 ^ seed with the countdown k, which is 1 on the first pass and 0 on
                // the second.
                if ((h2 ^ seed) == k)
                    h3 -= (h3 >>> (b & 31)) + seed * h3;
                else
                    h1 ^= h2 - seed;
            }

            // The cast keeps only the low 8 bits; + and - bind tighter than ^, so the value is
            // (rotateLeft(h3, 8) - h2) ^ h1.
            out[i] = (byte) (Integer.rotateLeft(h3, 8) - h2 ^ h1);
        }

        return out;
    }

    /**
     * Mixes a single int without looping over data. The input enters only through h = i ^ seed,
     * but seed also appears on its own in several later terms, so the result is not a function of
     * i ^ seed alone.
     */
    public int mixInt(int i) {
        int h = i ^ seed;
        int v = Integer.reverseBytes(h) ^ 0xefd2cad;
        Integer.reverse(v);

        // Four rounds of v = v + (v + 251473069) * 823; overflow wraps modulo 2^32 as Java int
        // arithmetic defines.
        for (int k = 0; k < 4; k++)
            v += (v + 251473069) * 823;

        int w = 0xefd2cad ^ (h ^ 0xefd2cad) + (h + h);
        int out = h + (h * seed + (v ^ seed)) + (Integer.reverseBytes(seed) ^ w ^ ((v | v) ^ v & 0x2c5));
        int x = v - ((v >>> (v & 31)) - (Integer.highestOneBit(seed) ^ w));

        // By Java precedence this is (out - ((out - w) ^ (reverse(seed) ^ x))) ^ (rotateLeft(w, 1)
        // + x).
        return out - (out - w ^ (Integer.reverse(seed) ^ x)) ^ Integer.rotateLeft(w, 1) + x;
    }

    /**
     * Like mixLongs, but visits the first 32 values in forward order. For each value it picks one
     * of four register updates from the low two bits of h3 - seed, so the path through the switch
     * depends on the state built so far. Packing is the same: final mix in the high word and h3
     * unsigned in the low word.
     */
    public long foldLongs(long[] in) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2b9b;
        int h3 = 251472795;

        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[i];
            int folded = (int) (v ^ (v >>> 32));

            // The mask limits the selector to 0..3; values 0 to 2 have their own cases and 3 falls
            // to default.
            switch ((h3 - seed) & 3) {
                case 0:
                    Integer.rotateLeft(h1, h3 & 31);
                    break;
                case 1:
                    h1 += (h2 ^ h3) + (h3 ^ h3);
                    break;
                case 2:
                    h2 -= h3 + seed;
                    break;
                default:
                    h1 ^= Integer.rotateRight(h3, h2 & 31) - ((h2 | h2) ^ h2 & 0x289);
            }

            h3 = Integer.rotateRight(h2, h1 & 31);
            int t0 = h2 - (h2 + h3) * 799;

            int t = t0 ^ (h3 + t0) * 375;
            int k = 1;

            while (k-- > 0) {
                if ((t ^ t) <= h3)
                    h3 += t ^ h1;
                else
                    t ^= t >> (h3 & 31) ^ h3 * h1;
            }

            h2 = t + (Integer.rotateRight(h3, folded & 31) ^ t - t);
        }

        return (long) (Integer.rotateLeft(h3, 22) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive chunks. A chunk
     * closes whenever the low two bits of a mixed value are both zero. Characters are appended in
     * reading order, so joining the returned chunks gives the first 64 characters reversed: "abc"
     * gives chunks that concatenate to "cba".
     */
    public String[] splitWordsHashed(String input) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xefd2dad;
        int h3 = 251473325;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // With a 70-character input n is 64, so this reads indices 63 down to 0 and the last
            // six characters are ignored.
            char c = s.charAt(n - 1 - i);

            int t = Integer.reverseBytes(h2) ^ h1 ^ h1 * h1;
            int u = h3 - (h3 + h1);
            h3 = u - ((h1 << (u & 31)) + (u + t) * 765);
            h2 = h1 - t;

            int k = 3;
            while (k-- > 0) {
                if (Integer.rotateLeft(h1, k & 31) <= k)
                    h2 += h1 ^ h1;
                else
                    h1 = (h2 + k) * 491;
            }

            h1 ^= Integer.rotateLeft(h3, seed & 31) ^ (h1 ^ h2);
            cur.append(c);

            // The character just appended stays in the chunk being closed, so no returned chunk is
            // empty.
            if (((Integer.rotateLeft(h3, 11) + h2 ^ h1) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk. A null or empty input never enters the loop and
        // yields a zero-length array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks at most 16 rows and, in each row, at most its first 16 entries, from last to first.
     * Null rows are skipped and leave the state as if they were absent. The result uses the same
     * high and low word packing as mixLongs.
     */
    public long hashIntMatrix(int[][] in) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xefd2d97;
        int h3 = 251473303;

        int r = in == null ? 0 : Math.min(in.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = in[i];
            if (row == null) continue;

            // For a 20 by 3 matrix this processes rows 0 to 15, each from column 2 down to 0.
            int m = Math.min(row.length, 16);

            for (int j = 0; j < m; j++) {
                int v = in[i][m - 1 - j];

                int x = 4;
                do {
                    h3 -= (h1 | seed) ^ h1 & 0x221;
                    h2 = seed + h1;
                } while (--x > 0);

                h1 += Integer.rotateLeft(h1, h1 & 31) - (h3 ^ h2);
                int t = (h3 + h1) * 733;
                h3 = t + (seed ^ t);
            }
        }

        return (long) (Integer.rotateLeft(h3, 5) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read in reverse, as splitWordsHashed does. Here each
     * character's code is mixed into the state, and a chunk closes when bits 1 and 2 of the mixed
     * value are both clear.
     */
    public String[] splitChunksHashed(String input) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2d57;
        int h3 = 251473239;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int v = c;

            h2 = (h2 ^ v) + (Integer.highestOneBit(h1) ^ h1);
            h3 ^= seed ^ h3 ^ Integer.rotateLeft(h3, v & 31);

            int t = h1 ^ h3;
            // Selector values 0 and 1 have their own cases; 2 and 3 both fall to default.
            switch (t & 3) {
                case 0:
                    h3 = h3 >> (h1 & 31) ^ h1 * h2;
                    break;
                case 1:
                    h1 += h3 - v - t;
                    break;
                default:
                    h1 ^= (h2 | h2) ^ h2 & 0x297;
            }

            h1 ^= (seed | h1) ^ h1 & 0x323 ^ (h2 + h3) * 233;
            cur.append(c);

            if (((Integer.rotateLeft(h3, 29) ^ h1 ^ h2) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reverse-order variant of mixLongs. Each folded value is added into h3, and two words derived
     * from it in a fresh two-slot array then drive two more updates of h1.
     */
    public long hashLongsWide(long[] in) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2c50;
        int h3 = 251472976;

        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            int[] arr = new int[2];
            long v = in[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));

            h3 += (h2 + (folded + h3)) * h3;
            int t = (h3 ^ h3) + (h3 + h1) * 763 ^ Integer.rotateLeft(h1, h3 & 31);

            h2 = t ^ Integer.rotateRight(t, seed & 31);
            h1 ^= (h2 >> (seed & 31)) + Integer.rotateLeft(h3, h2 & 31);

            arr[0] = (h2 | h3) ^ h2 & 0x260;
            arr[1] = seed ^ h1;

            // rotateRight uses only the low five bits of its distance, so each slot contributes a
            // rotation of 0 to 31.
            for (int k = 0; k < arr.length; k++)
                h1 ^= (h2 + h2) * 817 ^ Integer.rotateRight(h1, arr[k] & 31);
        }

        return (long) (Integer.rotateLeft(h3, 16) ^ h1 ^ h2) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Computes the greatest common divisor of two positive longs, built from |a| and |b| each
     * raised by one byte of mixed state plus one, and XORs it with a mixed int. Both operands are
     * at least 1, so Euclid's loop ends and the divisor is at least 1.
     */
    public long gcdHash(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = 0xefd2bd9 ^ Integer.bitCount(h1);
        int h3 = 251472857;

        int t0 = h2 + ((Integer.highestOneBit(seed) ^ h2) + (Integer.highestOneBit(h2) ^ h2));
        int rot = Integer.rotateLeft(251472857, 25);
        int u = Integer.bitCount(t0) ^ 0xefd2bd9 ^ rot;

        int p = 2;
        while (p-- > 0) {
            u += (u + h1) * 995;
            h3 -= (seed + u) * 181 + (h1 ^ h3);
        }

        int w = u + (u >> (seed & 31));

        switch ((h1 + w) & 3) {
            case 0:
                w = h1 << (h1 & 31);
                break;
            case 1:
                w ^= h3 << (h3 & 31);
                break;
            case 2:
                w -= Integer.rotateLeft(h3, a & 31) ^ w * a;
                break;
            case 3:
                h1 += h3 ^ w;
                break;
            default:
                h3 ^= w - seed + (seed + w) * 883;
        }

        int z = h3 + a + (h1 + a);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: |(long) -2147483648|
        // is 2147483648. Adding (z & 0xff) + 1 puts x between |a| + 1 and |a| + 256.
        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        long y = Math.abs((long) b) + (h3 & 0xff) + 1L;

        // Euclid's algorithm
        while (y != 0) {
            long t = x;
            x = y;
            // Trace with x = 12 and y = 18: (x, y) becomes (18, 12), then (12, 6), then (6, 0),
            // leaving x = 6.
            y = t % y;
        }

        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all upper 32 bits of the divisor.
        return x ^ (Integer.rotateLeft(h3, 7) + w ^ z);
    }

    /**
     * Spreads the first 64 characters over 11 buckets, adding a weight of 1 to 4 to one bucket per
     * character. The totals therefore sum to between n and 4n, for example 2 to 8 for a
     * two-character string. A null or empty input returns eleven zeros.
     */
    public int[] charBucketCounts(String input) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2c9e;
        int h3 = 251473054;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            h3 ^= h1 - seed;
            h1 ^= (c + h3) * 901 ^ Integer.rotateLeft(h1, h2 & 31);

            int r = 2;
            while (r-- > 0) {
                if (10 == Integer.rotateRight(h1, r & 31))
                    h2 ^= Integer.rotateRight(h3, h1 & 31);
                else
                    h3 += h2 + h3 - (h2 - h1);
            }

            h2 = h1 * h3 ^ Integer.highestOneBit(h1);
            Integer.rotateLeft(h3, h3 & 31);
            Integer.rotateRight(h3, h1 & 31);

            for (int k = 0; k < 4; k++)
                h3 += Integer.bitCount(h3) ^ h1;

            // Clearing the sign bit keeps the remainder non-negative, so the index is 0..10; a
            // mixed value of -1 becomes 2147483647, which is bucket 1. (h2 & 3) + 1 gives the
            // weight 1..4.
            buckets[((Integer.rotateLeft(h3, 22) - h2 ^ h1) & 0x7fffffff) % 11] += (h2 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Follows the same renaming, null-handling and collision rules as prefixHashKeys. Here each
     * key's hashCode feeds the registers, so the suffix depends on the key text and on every
     * earlier entry.
     */
    public Map<String, String> prefixHashKeysLinked(Map<String, String> in, String prefix) {
        int h1 = seed;
        int h2 = 0xefd2dc8 ^ Integer.reverseBytes(h1);
        int h3 = 251473352;

        Map<String, String> out = new LinkedHashMap<String, String>();

        if (in == null) return out;

        String p = prefix != null ? prefix : "";

        for (Map.Entry<String, String> entry : in.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int v = key.hashCode();

            int t = h3 + (h1 - h3 + (Integer.reverse(h2) ^ h2));
            int u = t * v + (t >> (t & 31));
            int r = h2 & 31;

            // u >>> r is zero when u has no set bit at position r or above, for example u = 5 with
            // r = 3; that case adds h1 * h1 instead.
            int w = (u >>> r != 0)
                    ? u + (Integer.rotateLeft(h2, r) + (h2 >> (seed & 31)))
                    : u + h1 * h1;

            int x = w ^ seed;
            h2 = x + ((Integer.reverseBytes(seed) ^ w) + (Integer.highestOneBit(x) ^ x));

            h3 = h1 >>> (seed & 31) ^ w;

            switch ((Integer.lowestOneBit(h2) ^ h1) & 3) {
                case 0:
                    h1 = seed * h2;
                    break;
                case 1:
                    h3 *= seed;
                    break;
                case 2:
                    h3 ^= ((h1 | h3) ^ h1 & 0x92) + (v ^ h3);
                    break;
                default:
                    h2 = (h2 + h1) * 185;
            }

            // The suffix is ((rotateLeft(h3, 23) - h2) ^ h1) in unsigned hex.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h3, 23) - h2 ^ h1), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Runs four rounds that update x and h3 from h2, which is not reassigned after its first
     * value. On the last round n is 1, so h3 leaves the loop as h2 - 1. h1 is then derived from h2
     * and that h3.
     */
    public int mixIntTwo(int a) {
        int x = seed ^ a;
        Integer.bitCount(x);
        int h2 = Integer.lowestOneBit(x) ^ x;
        int h3 = 251473129;

        int n = 4;
        do {
            x ^= (h3 + h2) * 619 + (h3 ^ Integer.bitCount(a));
            h3 = h2 - n;
        } while (--n > 0);

        int h1 = h2 - ((h2 + h2) * 101 + seed * h3);

        return Integer.rotateLeft(h3, 1) - h1 ^ x - (x - h3);
    }

    /**
     * Keyed byte scrambler with the same length and null rules as scrambleBytes. For each byte it
     * fills a fresh two-slot array from h3 and h2, XORs both slots into h1, then picks one of two
     * h2 updates.
     */
    public byte[] scrambleBytesKeyed(byte[] in, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0xefd2dc6;
        int h3 = 251473350;

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            int[] vals = new int[2];
            h1 ^= h2 * h1 - h1 * h1;
            h2 = h2 + (((h1 | h2) ^ h1 & 0x18f) + (h2 + h3) * 163) ^ Integer.reverse(h1);

            vals[0] = h3 * h2;
            vals[1] = Integer.lowestOneBit(h3) ^ h2;

            for (int j = 0; j < vals.length; j++)
                h1 ^= -692274060 - (h2 - vals[j]);

            int r = 1;
            while (r-- > 0) {
                if (Integer.rotateLeft(h1, r & 31) <= h1)
                    h2 = (h1 + b) * 33;
                else
                    h2 ^= (h3 + h1) * 405;
            }

            out[i] = (byte) (Integer.rotateLeft(h3, 30) + h2 ^ h1);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters in order into an int. seed is used only in key ^ seed, so key
     * 1 with seed 0 hashes exactly like key 0 with seed 1.
     */
    public int hashString(String input, int key) {
        int h1 = key ^ seed;
        int h2 = 0xefd2e60 ^ Integer.bitCount(h1);
        int h3 = 251473504;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v = c;

            h2 = h2 + h2 - h3;
            h3 = h3 + (h3 + h2) * 325 ^ Integer.reverse(h1);

            // Each slot subtracts (slot + h1) * 173 from h3. h1 does not change inside this loop,
            // so the four subtractions commute and their order does not affect h3.
            int[] arr = new int[4];
            arr[0] = h2 ^ h1;
            arr[1] = h1 - v;
            arr[2] = h2 ^ Integer.bitCount(h3);
            arr[3] = Integer.reverseBytes(v) ^ h2;

            for (int j = 0; j < arr.length; j++)
                h3 = h3 - (arr[j] + h1) * 173;
        }

        return h2 + Integer.rotateLeft(h3, 15) ^ h1;
    }

    /**
     * Keyed byte scrambler with the same length and null rules as scrambleBytes. For each byte it
     * derives t and u from the registers and adjusts u by one of four cases chosen by (h1 - seed)
     * & 3. It then computes w on one of two paths before refreshing h3 and h2.
     */
    public byte[] scrambleBytesChained(byte[] in, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xefd2c6b;
        int h3 = 251473003;

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            int d = h2 + h2;
            int t = h3 + (h3 * h2 + d);

            int u = h2 - (d ^ h1 * seed);

            switch ((h1 - seed) & 3) {
                case 0:
                    u -= h1 * h1 + (t ^ t);
                    break;
                case 1:
                    u = t - h1 + (Integer.highestOneBit(seed) ^ t);
                    break;
                case 2:
                    u ^= Integer.rotateLeft(u, b & 31);
                    break;
                case 3:
                    u ^= (Integer.highestOneBit(seed) ^ h1) + (h1 + h1);
                    break;
                default:
                    h1 += Integer.bitCount(seed) ^ h1 ^ t << (seed & 31);
            }

            int w;
            // True when rotating h1 right by seed & 31 leaves it unchanged, for example h1 of 0 or
            // -1, or any h1 when seed & 31 is 0.
            if (Integer.rotateRight(h1, seed & 31) == h1) {
                // h1 ^ h1 cancels, so this sets h1 to u.
                h1 ^= h1 ^ u;
                w = u ^ Integer.bitCount(b) ^ h1 - b;
            } else {
                w = u + (Integer.reverse(seed) ^ u);
            }

            h3 = t ^ (t - seed ^ t >>> (seed & 31));
            h2 = w ^ (h1 << (h3 & 31)) + h1 * h1;

            out[i] = (byte) (Integer.rotateLeft(h3, 30) - h2 ^ h1);
        }

        return out;
    }

    /**
     * Visits the first 32 ints from last to first and assigns each to one of 12 buckets from the
     * mixed state. Each value is stored XORed with the current h2, not as given. The TreeMap
     * orders buckets ascending, each list keeps visiting order, and buckets that receive nothing
     * are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xefd2c4c;
        int h3 = 251472972;

        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = in[n - 1 - i];

            if ((h1 + h2) * 359 <= h3)
                h1 += (seed + h3) * 793;
            else
                h2 ^= (h3 | h1) ^ h3 & 0x192;

            int t = h2 - (h1 ^ h1);
            h2 = t ^ ((t + t) * 365 ^ (h1 + t) * 601);

            int u = h3 - (h3 - h2 + (Integer.reverse(h1) ^ h2));

            int w = u ^ (u + h2) * 795 - (seed + h1);
            h3 = w & 0x6c ^ (w | h1);

            // Clearing the sign bit keeps % 12 in 0..11; a mixed value of -1 becomes 2147483647,
            // which is bucket 7.
            int bucket = ((Integer.rotateLeft(h3, 4) ^ h1 ^ h2) & 0x7fffffff) % 12;

            // A bucket's list is created on its first value and reused for later ones.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }

            list.add(v ^ h2);
        }

        return out;
    }

    /**
     * Keyed byte transform that uses only two registers; t is recomputed from h1 for each byte and
     * feeds the output. Length and null rules match scrambleBytes.
     */
    public byte[] obfuscateBytes(byte[] in, int key) {
        int h1 = key ^ seed;
        int h2 = 0xefd2bd4 ^ Integer.reverse(h1);

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            h1 = ((h1 | h2) ^ h2 & 0x3dd) + (h2 + h1) * 307;
            int t = (h1 + h1) * 587;
            h2 = h2 - ((h2 + seed) * 531 ^ t >>> (seed & 31)) + (h1 * seed - (seed + t) * 943);

            Integer.rotateRight(h2, t & 31);

            int k = 2;
            while (k-- > 0)
                h2 += t - h2 + (Integer.reverse(h2) ^ t);

            out[i] = (byte) (Integer.rotateLeft(t, 4) - h2 ^ h1);
        }

        return out;
    }

    /**
     * Forward-order variant of groupByBucket in which each value also feeds the state through
     * rotations and bit reversal. The LinkedHashMap lists buckets in the order each first got a
     * value: buckets 5, 2, 5 give keys 5 then 2.
     */
    public Map<Integer, List<Integer>> groupByBucketLinked(int[] in) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2bff;
        int h3 = 251472895;

        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int r = 1;
            while (r-- > 0) {
                h1 += h2 * h1;
                h2 ^= h1 * h2;
            }

            int t = h3 - (Integer.rotateLeft(h2, h1 & 31) ^ Integer.rotateRight(h3, v & 31));
            int u = h1 + h2;

            // * binds before &, and 117 leaves remainder 1 when divided by 4, so the low two bits
            // of u * 117 equal those of u.
            switch (u * 117 & 3) {
                case 0:
                    h2 += ((seed | h2) ^ h2 & 0x282) - ((t | h1) ^ t & 0x259);
                    break;
                case 1:
                    h1 += h2 - t - u * 839;
                    break;
                case 2:
                    h2 ^= Integer.rotateRight(h2, seed & 31);
                    break;
                default:
                    h1 ^= h1 + v - (h1 - seed);
            }

            int w = t + (Integer.reverse(v) ^ t ^ h1 >>> (h1 & 31));
            h3 = w ^ Integer.rotateLeft(h1, w & 31) + ((seed | w) ^ w & 0xe8);

            int bucket = ((Integer.rotateLeft(h3, 30) - h2 ^ h1) & 0x7fffffff) % 12;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }

            list.add(v ^ h2);
        }

        return out;
    }

    /**
     * Produces one int per element for the first 32 elements, using state carried across elements.
     * Each output therefore depends on its position and on earlier values, not only on its own
     * value.
     */
    public int[] mixIntArray(int[] in) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xefd2e11;
        int h3 = 251473425;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] arr = new int[3];
            int v = in[i];

            int t = h1 ^ h1 - h1;
            h3 += h2 + seed + (h3 - h3);

            arr[0] = t >> (seed & 31);
            arr[1] = h3 * v;
            arr[2] = h3 + h3;

            for (int i2 = 0; i2 < arr.length; i2++)
                t = (arr[i2] + h3) * 303;

            int u = t >>> (t & 31);

            h2 = u - v * u;

            h1 = t + (seed + h2);

            out[i] = Integer.rotateLeft(h3, 15) ^ h1 ^ h2;
        }

        return out;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the chunks returns those
     * characters unchanged. A chunk closes when bit 2 of the mixed value is clear.
     */
    public String[] splitSegmentsHashed(String input) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2b6c;
        int h3 = 251472748;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v = c;

            int[] arr = new int[2];
            arr[0] = Integer.highestOneBit(h3) ^ h2;
            arr[1] = (h1 + h1) * 385;

            for (int j = 0; j < arr.length; j++)
                h1 ^= (h2 << (seed & 31)) - ((arr[j] | h3) ^ h3 & 0xe8);

            int z = 2;
            while (z-- > 0) {
                h2 = h2 * h3 + (h1 ^ h3);
                h1 += h2 + h3;
            }

            // Shifts bind looser than + and -, so the whole sum h3 + (...) is shifted right by v &
            // 31; ^ joins the two shifted terms last.
            h2 = h2 >> (h2 & 31) ^ h3 + (h2 - h1 + (seed + h3)) >> (v & 31);
            h3 = Integer.rotateLeft(h1, h1 & 31) - (h2 + h1) * 745;

            cur.append(c);

            if (((Integer.rotateLeft(h3, 30) ^ h1 ^ h2) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Has the same contract as charBucketCounts but with nine buckets: each of the first 64
     * characters adds 1 to 4 to one bucket indexed 0..8.
     */
    public int[] charBucketCountsWide(String input) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2e53;
        int h3 = 251473491;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[9];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v = c;

            h1 += ((h3 | v) ^ h3 & 0x8e) + (h3 >>> (h3 & 31));
            h2 = (h2 ^ (h1 + h2) * 457) + (Integer.lowestOneBit(v) ^ h1) ^ (h3 >> (h1 & 31)) + (h3 - h1);
            h3 ^= Integer.reverse(h2) ^ h1;

            int r = 3;
            while (r-- > 0) {
                h3 += (h2 >> (v & 31)) - (h1 - h3);
                h1 -= (h3 >>> (h2 & 31)) + (Integer.bitCount(seed) ^ h3);
            }

            int t = h3 + h2;
            if (t <= 22)
                h1 += t * 977;
            else
                h3 += Integer.rotateRight(h1, 0);

            // A mixed value of -1 masks to 2147483647, and 2147483647 % 9 is 1, so it lands in
            // bucket 1.
            buckets[((Integer.rotateLeft(h3, 7) - h2 ^ h1) & 0x7fffffff) % 9] += (h2 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Works like gcdHash: |a| + (r & 0xff) + 1 and |b| + (w & 0xff) + 1 go through Euclid's loop,
     * and the divisor is XORed with a sign-extended mixed int. a also enters alone through shifts
     * and subtractions, so swapping the arguments can change the result even though h1 starts from
     * a ^ b.
     */
    public long pairHash(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = 0xefd2d3e ^ Integer.reverseBytes(h1);
        int h3 = 251473214;

        switch ((h2 ^ h2) & 3) {
            case 0:
                h2 -= h1 * h2 ^ h3 * h1;
                break;
            case 1:
                h3 -= ((h1 | 0xefd2d3e) ^ 0x3e) + (h2 >>> (a & 31));
                break;
            default:
                break;
        }

        int x = 3;
        int t;
        do {
            t = ((h2 | x) ^ h2 & 0x220) - h2 * h3;
        } while (--x > 0);

        int p = Integer.rotateLeft(h2, t & 31) - (h3 - a);
        int q = t - (Integer.reverse(h2) ^ h2);
        int r = q - (((h2 | h2) ^ h2 & 0x32f) + Integer.rotateRight(h2, q & 31));

        int m = seed * r;
        // p & 31 keeps the shift and rotation distance in 0..31.
        int sh = p & 31;
        int u = m - (r << sh);
        int w = p + (Integer.rotateLeft(u, sh) ^ seed * r);

        long ax = Math.abs((long) a) + (r & 0xff) + 1L;
        long bx = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm
        while (bx != 0) {
            long tmp = ax;
            ax = bx;
            bx = tmp % bx;
        }

        return ax ^ (r ^ Integer.rotateLeft(w, 31) + u);
    }

    /**
     * Reverse-order variant of mixLongs. Each step runs four shift-and-rotate rounds into h1,
     * picks one of four updates by (h1 ^ h2) & 3, and subtracts the folded value into h3. Packing
     * matches mixLongs with (rotateLeft(h3, 9) - h2) ^ h1 as the high word.
     */
    public long hashLongsChained(long[] in) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2b48;
        int h3 = 251472712;

        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));

            int t = h2 ^ h2 * h1;
            h2 = t ^ (Integer.highestOneBit(h3) ^ t);
            Integer.highestOneBit(h3);
            Integer.lowestOneBit(folded);

            for (int k = 0; k < 4; k++)
                h1 ^= (h2 << (h1 & 31)) - Integer.rotateRight(h3, seed & 31);

            switch ((h1 ^ h2) & 3) {
                case 0:
                    h2 ^= h2 - h3;
                    break;
                case 1:
                    h3 ^= h3 * h1 - (h1 >> (seed & 31));
                    break;
                case 2:
                    h1 -= (h2 << (h3 & 31)) - Integer.rotateLeft(h2, seed & 31);
                    break;
                default:
                    h2 ^= h1 * h1 - (h3 ^ h2);
            }

            h3 = h3 - (h1 - seed - (h3 + h1) * 315) + (h2 - folded - (h1 << (h2 & 31)));
        }

        return (long) (Integer.rotateLeft(h3, 9) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Mixes two ints without loops. h1 starts from a ^ b ^ seed, but a appears alone in two switch
     * cases, so the arguments are not interchangeable.
     */
    public int mixPair(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = 0xefd2d33 ^ Integer.bitCount(h1);
        int h3 = 251473203;

        int x = h1 ^ h3 - h1;
        int rot = Integer.rotateRight(h2, 19);
        int y = 0xefd2d33 ^ Integer.reverseBytes(seed) ^ rot;

        switch (((h2 | y) ^ h2 & 0x19e) & 3) {
            case 0:
                y ^= Integer.bitCount(x) ^ y;
                break;
            case 1:
                h2 = h2 & 0x16c ^ (h2 | h2);
                break;
            case 2:
                h2 ^= (Integer.highestOneBit(a) ^ y) + (h2 - a);
                break;
            default:
                h2 = h2 + a ^ y >> (a & 31);
        }

        return Integer.rotateLeft(y, 6) + h2 ^ x;
    }

    /**
     * Mixes a single int without loops. h3 is a rotated by 3 plus a constant and a; x and y are
     * derived from it, and (d + y) & 3 picks which of d, x or y to adjust before the three are
     * combined.
     */
    public int mixSingle(int a) {
        int h1 = seed ^ a;
        int h2 = 0xefd2bc3 ^ Integer.reverseBytes(h1);
        int h3 = Integer.rotateLeft(h1, 3) + (251472835 + a);

        int d = h3 + h3;
        int x = h2 + (Integer.rotateRight(h2, h3 & 31) + (h3 ^ a)) - h3 * a;
        int y = h3 ^ x >> (a & 31);

        switch (3 & d + y) {
            case 0:
                x -= (x | y) ^ x & 0x1ef;
                break;
            case 1:
                d -= Integer.bitCount(a) ^ y ^ d << (y & 31);
                break;
            case 2:
                d -= a ^ x ^ x >> (y & 31);
                break;
            default:
                y = Integer.rotateRight(x, x & 31);
        }

        return Integer.rotateLeft(d, 21) - x ^ y;
    }

    /**
     * The test y - seed < 30 picks between two updates of x and y, with int overflow wrapping. The
     * loop then adds x and multiplies out by 905 whenever rotating x by x & 31 changes it. For x =
     * 64 the distance is 0, so the else branch runs.
     */
    public int mixPairTwo(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = 0xefd2caa ^ Integer.reverse(h1);
        int h3 = (0xefd2caa | h1) ^ h1 & 0x26c;
        int x = h2 - (Integer.bitCount(h1) ^ h1);

        int y = Integer.highestOneBit(a) ^ h3 ^ h1;
        int out = h3 - (y ^ h3) + (x >>> (seed & 31));
        if (y - seed < 30) {
            int t = x - ((Integer.highestOneBit(seed) ^ y) + ((x | x) ^ x & 0x1d8));
            x = t - (t << (y & 31) ^ out << (seed & 31));
        } else {
            y += x + out;
        }

        for (int i = 0; i < 3; i++) {
            if (Integer.rotateRight(x, x & 31) != x)
                out = (out + x) * 905;
            else
                y ^= Integer.reverseBytes(out) ^ y;
        }

        // Evaluated as y ^ (rotateLeft(out, 29) - x).
        return y ^ Integer.rotateLeft(out, 29) - x;
    }

    /**
     * Generates min(64, max(0, n)) longs, and a negative n gives an empty list. h1 is seeded with
     * n before clamping, so n = 100 yields 64 entries that start from a different state than n =
     * 64.
     */
    public List<Long> longHashList(int n) {
        int h1 = seed ^ n;
        int h2 = 0xefd2c42 ^ Integer.bitCount(h1);
        List<Long> out = new ArrayList<Long>();

        n = Math.min(64, Math.max(0, n));

        for (int i = 0; i < n; i++) {
            // x counts down from n - 1 to 0 and feeds the per-entry mix.
            int x = n - 1 - i;

            int z = 1;
            while (z-- > 0) {
                if (h2 - z < h2)
                    h1 -= Integer.rotateRight(h1, h1 & 31) - (h1 + x) * 429;
                else
                    h2 += seed * h1 + (Integer.highestOneBit(z) ^ h1);
            }

            int t = h2 - seed + (h2 + h2) * 543;
            int u = Integer.bitCount(x) ^ h1 ^ h1 >> (h1 & 31) ^ t;
            h2 += u ^ h1 ^ Integer.rotateLeft(u, h2 & 31);

            // Each entry has the mixed word in its high half and u, read as unsigned, in its low
            // half.
            out.add((long) (Integer.rotateLeft(u, 11) + h2 ^ h1) << 32 ^ u & 0xffffffffL);
        }

        return out;
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex tag from
     * 0 to 1f. A null element is counted under the tag alone. The map lists keys in order of first
     * appearance, and equal trimmed strings share an entry only when their tags match.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xefd2e6c;
        int h3 = 251473516;

        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = in[i];
            if (s != null) {
                s.hashCode();
            }

            for (int x = 0; x < 4; x++) {
                if ((h3 ^ h3) < h2)
                    h1 ^= (h3 >> (h3 & 31)) - (h2 - h1);
                else
                    h1 = h1 & 0x1c9 ^ (h1 | x);
            }

            h3 -= (h2 >> (h3 & 31)) - (h1 >>> (h2 & 31));

            int sh = h1 & 31;
            int pH3 = h2 + ((h1 >>> sh) - ((h2 | h1) ^ h2 & 0x3c7));

            int ry = 3;
            do {
                if (h3 + h1 < pH3)
                    pH3 += Integer.rotateRight(h1, sh) - (pH3 + h3);
                else
                    h3 = (h3 | h1) ^ h1 & 0x2ae ^ (Integer.highestOneBit(seed) ^ pH3);
            } while (--ry > 0);

            h2 = pH3 + (Integer.rotateRight(h1, sh) + (h3 + pH3));
            h1 = (seed | h2) ^ h2 & 0x138;

            // Masking with 31 gives tags 0 to f or 10 to 1f; "  a " trims to "a" before its tag is
            // appended.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h3, 14) + h2 ^ h1) & 31);

            Integer prev = out.get(key);
            // prev is null on first sight, so counts start at 1 and rise by one per repeat.
            out.put(key, prev == null ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Third renaming variant, with the same null, prefix, ordering and collision rules. Here the
     * key's hashCode also sets the rotation distance sh = v & 31 used to refresh h1.
     */
    public Map<String, String> prefixHashKeysAlt(Map<String, String> source, String prefix) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2de8;
        int h3 = 251473384;

        Map<String, String> out = new LinkedHashMap<String, String>();

        if (source == null) return out;

        String p = prefix != null ? prefix : "";

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int v = key.hashCode();

            // h3 * h1 equals h3 for example when h1 is 1 or h3 is 0; in that case only h3 moves.
            if (h3 * h1 != h3) {
                h2 ^= Integer.rotateLeft(h2, seed & 31) ^ (h3 + seed) * 625;
                h1 += seed + h1 + Integer.rotateRight(h2, h2 & 31);
            } else
                h3 += h1 - h2;

            h2 ^= h2 * v + (h3 - h2);

            int t = h1 + (seed + h3) * 165;

            int r = 1;
            while (r-- > 0) {
                h2 ^= h3 ^ t ^ (Integer.lowestOneBit(h3) ^ h2);
                t += (h3 << (h3 & 31)) - Integer.rotateRight(t, h2 & 31);
            }

            int u = t + (seed + t) * 797;
            int sh = v & 31;
            h1 = u - (Integer.rotateLeft(u, sh) - Integer.rotateRight(h3, sh));

            out.put(p + key + Integer.toHexString(Integer.rotateLeft(h3, 29) + h2 ^ h1), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Mixes two ints without loops. h3 is reshaped twice with a as a shift distance, t combines h3
     * and h2, and one of two formulas for out is chosen.
     */
    public int mixPairThree(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = 0xefd2bd6 ^ Integer.reverse(h1);
        int h3 = 251472854;

        h3 = h3 + (seed + h2 - Integer.rotateRight(h2, h1 & 31));
        h3 = h3 ^ h1 + h3 - (h3 << (a & 31));

        int t = h3 + (h3 + h2) * 49;

        int out;
        // reverse(h2) ^ t differs from t unless reverse(h2) is 0, which happens only when h2 is 0;
        // the else formula runs just for h2 == 0.
        if ((Integer.reverse(h2) ^ t) != t) {
            int u = h2 - (t ^ h2);
            out = u ^ (u << (t & 31)) - (a + h1) * 27;
        } else
            out = h2 - h1 * t;

        return out ^ (h1 ^ Integer.rotateLeft(t, 22));
    }

    /**
     * Forward-order variant of mixLongs. Four words derived from the registers act as rotation
     * distances, and only their low five bits matter, for the four h2 updates that follow each
     * value.
     */
    public long hashLongsArray(long[] in) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xefd2c97;
        int h3 = 251473047;

        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[i];
            int folded = (int) (v ^ (v >>> 32));

            int j = 1;
            while (j-- > 0) {
                h1 = h2 + folded + Integer.rotateRight(h3, seed & 31);
                h3 ^= (h1 + h1) * 63;
            }

            int[] arr = new int[4];
            int t = h1 ^ (Integer.reverseBytes(h2) ^ h2);
            h1 = t ^ ((folded + h3) * 107 ^ t * h2);

            h3 += ((h1 | h3) ^ h1 & 0x126) - (h1 >>> (h1 & 31));

            arr[0] = h3 << (h2 & 31);
            arr[1] = Integer.rotateRight(h3, seed & 31);
            arr[2] = h2 - h3;
            arr[3] = h1 * h3;

            for (int k = 0; k < 4; k++) {
                h2 += ((h1 | h3) ^ h1 & 0xb7) - Integer.rotateRight(h1, arr[k] & 31);
            }
        }

        return (long) (Integer.rotateLeft(h3, 29) - h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in forward order and closes a chunk when bit 1 of the mixed
     * value is clear, so joining the chunks returns the input prefix unchanged.
     */
    public String[] splitChunksAlt(String input) {
        int h1 = seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xefd2d62;
        int h3 = 251473250;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v = c;

            int p = h1 + ((h3 << (seed & 31)) + (Integer.highestOneBit(h3) ^ h1));

            // The product wraps as int arithmetic; one way to hit 26 is p = 2 with a carriage
            // return, code 13.
            if (p * v == 26) {
                int q = h3 + v;
                p = (p ^ h2) + q * 97;
                h2 += q ^ p - v;
            } else {
                h3 -= (seed | h3) ^ h3 & 0x33f;
            }

            int w = p ^ ((h3 | v) ^ h3 & 0x2eb);
            h1 = w + ((h3 + v) * 993 + (Integer.reverse(w) ^ w));

            for (int j = 0; j < 4; j++) {
                h3 += (h3 + h1) * 883;
            }

            h3 += h2 + h2;

            cur.append(c);

            if (((Integer.rotateLeft(h3, 29) - h2 ^ h1) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Uses the same counting scheme as countStrings, but each string's hashCode, or 0 for null,
     * feeds the state. The tag therefore depends on the string and on all earlier elements.
     */
    public Map<String, Integer> countTrimmedStrings(String[] in) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xefd2aaf;
        int h3 = 251472559;

        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = in[i];
            int v = s == null ? 0 : s.hashCode();

            int t;
            switch ((h1 - seed) & 3) {
                case 0:
                    t = h3 ^ seed;
                    break;
                case 1:
                    t = h3 + ((h3 + h1) * 73 - (seed + h3));
                    break;
                default:
                    t = h3 ^ Integer.rotateRight(h2, v & 31);
            }

            h2 -= t;

            if (t * h2 <= h2) {
                int u = h1 + (h2 ^ h2);
                h1 = u + (h2 * v - (u ^ h2));
            }

            h1 -= (h2 + h1) * 159;
            h3 = h1 ^ v;

            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h3, 2) ^ h1 ^ h2) & 31);

            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : (prev + 1));
        }

        return out;
    }

    /**
     * Mixes a single int. The loop rebuilds h1 from h3 and the countdown k; on the final pass k is
     * 0, so h1 leaves as (h3 & ~0x1a3) + h3.
     */
    public int mixIntThree(int a) {
        int h1 = a ^ seed;
        int h2 = 0xefd2d33 ^ Integer.reverse(h1);
        int h3 = 0xefd2d33 ^ Integer.rotateRight(h1, seed & 31);

        int k = 2;
        while (k-- > 0) {
            Integer.rotateLeft(h2, h2 & 31);
            h1 = ((h3 | k) ^ h3 & 0x1a3) + (h3 - k);
        }

        // The final expression joins h1, h3 and h2 through rotations, a multiply and XOR.
        return h1 ^ (Integer.lowestOneBit(h1) ^ h3) + Integer.rotateRight(h1, h2 & 31)
                ^ Integer.rotateLeft(h3, 25) - (h2 + (h3 + h3) * 365);
    }

    /**
     * Passes the input through a fresh IntScrambler's scrambleInt first, then mixes that result
     * with seed in three rounds of h2 updates. The scrambled value enters both h1 and the final
     * word z.
     */
    public int mixWithMixer(int a) {
        int inner = new IntScrambler().scrambleInt(a);

        int h1 = seed ^ inner;
        int h2 = Integer.bitCount(h1) ^ 0xefd2bb7;

        int n = 3;
        while (n-- > 0) {
            // Inside the loop the countdown n is 2, 1 and then 0, so lowestOneBit(n) is 2, 1 and 0
            // across the three rounds.
            h2 -= 251472823 >> (seed & 31) >= h2 ? (seed + h2) * 841 : (Integer.lowestOneBit(n) ^ h2) - (h2 + h1) * 805;
        }

        int t = h1 - (Integer.reverseBytes(h2) ^ h1);
        int u = (t << (seed & 31)) - (h2 + 251472823);
        int w = t - (Integer.bitCount(u) ^ 0xefd2bb7);
        int z = u - inner ^ 0xefd2bb7;

        return Integer.rotateLeft(z, 22) ^ w ^ u + ((z ^ w) - (w >> (w & 31)));
    }

    /**
     * Emits one printable character per input character for the first 64 characters, read from
     * last to first. Output length is min(length, 64), and a null or empty input gives an empty
     * string.
     */
    public String hashToPrintable(String input) {
        int h1 = seed;
        int h2 = Integer.bitCount(h1) ^ 0xefd2bc9;
        int h3 = 251472841;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int v = c;

            int sh = v & 31;
            int t = h3 ^ (h2 << sh ^ Integer.rotateLeft(h1, sh));
            // Holds when subtracting seed does not wrap, for example t = 10 and seed = 3 give 7 <
            // 10; then h2 takes h1's value and h1 becomes 0.
            if (t - seed < t) {
                h2 += h1 - h2;
                h1 -= h1;
            }

            h3 = h2 ^ h1 ^ ((h1 | h1) ^ h1 & 0x2b8);

            int k = 3;
            while (k-- > 0) {
                h3 = h3 + ((h3 >>> (h1 & 31)) + (h1 - h1)) - ((h2 | h2) ^ h2 & 0x11a ^ h1 - h2);
            }

            h1 -= (v + h1) * 889 ^ (Integer.reverse(h3) ^ h1);

            // maps the mixed bits onto printable characters 32..95
            sb.append((char) (((Integer.rotateLeft(h3, 9) ^ h1 ^ h2) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Multiplies each of the first 32 doubles by a factor in 1..128 and divides by |h2| + 1 from
     * the mixed state. The sign of each value is kept, zeros stay zero, and NaN and infinities
     * pass through by IEEE rules.
     */
    public double[] scaleDoubles(double[] in) {
        int h1 = seed;
        int h2 = 0xefd2a9c ^ Integer.reverseBytes(h1);

        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = in[i];

            long bits = Double.doubleToLongBits(v);
            // The cast keeps the low 32 bits of the bit pattern; for 1.0 and 2.0 those bits are
            // both 0.
            int folded = (int) bits;

            int x = seed ^ h2 ^ h2 + folded;
            int y = h1 + (folded ^ x ^ (h1 ^ folded));

            if (Integer.rotateLeft(h2, 1) <= y) {
                y ^= (x ^ h2) - Integer.rotateLeft(x, seed & 31);
            } else {
                x = Integer.rotateRight(x, 1);
            }

            int r = 3;
            while (r-- > 0) {
                if (y + x > 1)
                    h2 += (seed + y) * 893;
                else
                    h2 -= Integer.lowestOneBit(x) ^ y;
            }

            h1 = y + (h2 + h2);

            int z = Integer.rotateLeft(h2, h2 & 31) ^ x;

            h2 *= h1;

            // For v = 2.0, a masked value of 3 and h2 = -7, the factor is 4 and the divisor 8,
            // giving 1.0. Casting h2 to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = v * (((Integer.rotateLeft(z, 5) - h2 ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so joining the chunks gives them reversed,
     * and closes a chunk when bits 1 and 2 of the mixed value are clear.
     */
    public String[] splitWordsReversed(String input) {
        int h2 = Integer.reverse(seed) ^ 0xefd2cb7;
        int h3 = 251473079;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int v = c;

            int t = Integer.reverseBytes(v) ^ h2;
            int x = t ^ ((t | v) ^ t & 0x18d) + (h2 << (seed & 31));

            int k = 4;
            do {
                // seed + x wraps on overflow, so a large positive sum can turn negative and take
                // the h3 branch.
                if (seed + x > 18)
                    h2 += h2 - h2;
                else
                    h3 += (h3 + k) * 595;
            } while (--k > 0);

            h2 ^= Integer.rotateRight(h2, h2 & 31);

            cur.append(c);

            if (((Integer.rotateLeft(h3, 3) ^ x ^ h2) & 6) == 0) {
                out.add(cur.toString());
                // toString has already returned a new String, so clearing the builder leaves the
                // stored chunk intact.
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Reverse-order variant of mixLongs with three inner rounds per value that update t and u
     * together; packing is (rotateLeft(h3, 4) + h2) ^ h1 over h3.
     */
    public long hashLongsSimple(long[] in) {
        int h1 = seed;
        int h2 = Integer.reverse(h1) ^ 0xefd2bfb;
        int h3 = 251472891;

        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));

            int t = h3 + (h2 ^ Integer.reverseBytes(folded) ^ h1 + h1);

            int u = (Integer.reverse(seed) ^ t) - (h1 >> (seed & 31));

            int j = 3;
            while (j-- > 0) {
                t ^= t - seed - Integer.rotateRight(h1, u & 31);
                u += u * t;
            }

            h2 = u - (seed + u) * 453;
            h3 = t ^ h2 + t;
        }

        return (long) (Integer.rotateLeft(h3, 4) + h2 ^ h1) << 32 ^ h3 & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters in order, starting from key ^ seed. Each character supplies
     * rot = v & 31 as a shift amount and is multiplied into h3; 'A' (65) gives rot 1.
     */
    public int hashStringSeeded(String input, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0xefd2bcd;
        int h3 = 251472845;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v = c;

            int rot = v & 31;

            int t = h2 ^ (h2 << rot) + (h1 >> (h3 & 31));
            h3 += (seed + h3) * 805 + v * t;
            h1 ^= t << (h1 & 31);
            h2 = (t - ((t + h3) * 407 ^ Integer.rotateLeft(h1, h1 & 31)) << rot) - Integer.rotateLeft(h3, h3 & 31)
                    + (Integer.bitCount(h1) ^ h3);
        }

        return Integer.rotateLeft(h3, 15) ^ h1 ^ h2;
    }

    /**
     * Steps three registers once per position of the first 64 characters, read from last to first.
     * A null or empty input returns the mix of the starting state alone.
     */
    public int hashStringMixed(String input, int key) {
        int h1 = key ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0xefd2b7a;
        int h3 = 251472762;

        String s = input != null ? input : "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            Integer.reverse(seed);

            int t1 = h2 - h2 + (h2 << (h2 & 31));
            h2 += Integer.reverseBytes(h3) ^ h3;
            h1 = t1 ^ (Integer.reverse(h2) ^ h2 ^ t1 >> (t1 & 31));

            int k = 1;
            while (k-- > 0) {
                if (h2 * k != 13)
                    h3 = Integer.rotateRight(h1, h2 & 31) ^ h1 * h1;
                else
                    h1 += (h2 + h2) * 77;
            }
        }

        // Evaluated as (rotateLeft(h3, 29) + h2) ^ h1.
        return Integer.rotateLeft(h3, 29) + h2 ^ h1;
    }
}
