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

import app.hash52.IntScrambler;
import scrambling.BitScrambler;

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
    public final long key = 236791884L;
    public final long baseKey = 41561637L;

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

    /**
     * Splits the first 64 characters into chunks. A chunk closes after a character whenever bit 2
     * of the mix is zero. Joining the chunks gives back the capped prefix, and no chunk is empty.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792764;
        int acc = reversed ^ 0xe1d2bbc;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            int next = state ^ (state + acc) * 831;
            acc += vec * acc + Integer.rotateRight(vec, seed & 0x1f);
            int current = seed;
            state = next + ((next | acc) ^ next & 0xe1 ^ next * current);
            switch (((state | current) ^ state & 0x29f) & 3) {
                case 0:
                    acc = vec + ch;
                    break;
                case 1:
                    vec = vec & 0x9d ^ (vec | acc) ^ (Integer.reverse(state) ^ state);
                    break;
                case 2:
                    state -= (acc + vec) * 849 - (state + ch);
                    break;
                case 3:
                    acc += vec - vec + (state << (state & 0x1f));
                    break;
                default:
                    state -= vec - vec - (current + acc) * 95;
            }
            if (state - state != vec) {
                vec = Integer.rotateRight(state, ch & 0x1f) - ((acc | state) ^ acc & 0x179);
                state -= Integer.rotateRight(vec, vec & 0x1f) ^ (seed + vec) * 155;
            } else {
                acc = (vec ^ vec) - (acc + state) * 263;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(vec, 18) - acc ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Empty or null text gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Characters are read last to first over the first 64 only, so text that differs only after
     * position 64 hashes the same.
     */
    public int hashText(String text, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int vec = 236792756;
        int mix = bits ^ 0xe1d2bb4;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(span - 1 - i);
            // With the default seed 500023, seed & 0x1f is 23. Masking with 0x1f keeps every shift
            // and rotate distance in 0..31.
            mix ^= mix >> (seed & 0x1f);
            acc ^= (acc ^ ch) + (acc + mix);
            int test = vec - ((Integer.lowestOneBit(ch) ^ acc) + (Integer.bitCount(acc) ^ acc));
            for (int j = 0; j < 2; j++) {
                if (((test | j) ^ test & 0xbe) <= mix) {
                    test = (seed + mix) * 665;
                } else {
                    mix ^= mix - j + (seed + mix) * 377;
                }
            }
            int current = seed;
            vec = test + (acc + current - Integer.rotateRight(mix, current & 0x1f)) - acc + (ch + acc);
        }
        return Integer.rotateLeft(vec, 1) ^ acc ^ mix;
    }

    /**
     * Keys are the trimmed item plus a hex suffix of 0 to 1f. Here the suffix comes only from seed
     * and the item's position, never from the item text, so equal items at different positions can
     * land under different keys.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int idx = 236792686;
        int acc = reversed ^ 0xe1d2b6e;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            if (item != null) {
                item.hashCode();
            }
            int product = acc * idx;
            acc = product - (product + product + Integer.rotateRight(product, idx & 0x1f));
            // The do/while body runs three times, for loop = 3, 2 and 1.
            int loop = 3;
            do {
                if (state + acc == idx) {
                    idx += state * acc;
                } else {
                    idx -= acc >>> (idx & 0x1f);
                }
            } while (--loop > 0);
            state -= Integer.rotateRight(acc, seed & 0x1f) + (acc ^ idx);
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(idx, 30) + acc ^ state) & 0x1f);
            tally.merge(key, 1, Integer::sum);
        }
        return tally;
    }

    /**
     * The bucket sequence comes only from seed and position, never from the values. Each value is
     * stored XORed with fold rather than as given. Buckets appear in first-use order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int vector = 236792120;
        int fold = bits ^ 0xe1d2938;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int val = values[i];
            for (int t = 0; t < 4; t++) {
                fold = state >> (vector & 0x1f);
                vector ^= (seed + state) * 439;
            }
            int current = seed;
            int mixed = vector + ((vector | state) ^ vector & 0x24f);
            vector = mixed - (Integer.lowestOneBit(current) ^ mixed);
            fold = Integer.rotateRight(vector, fold - fold * current & 0x1f);
            // Clearing the sign bit keeps the operand non-negative, because Java's % takes the
            // sign of the dividend. This limits buckets to 0..11.
            int bucket = ((Integer.rotateLeft(vector, 13) + fold ^ state) & 0x7fffffff) % 12;
            // The list holds val ^ fold, so callers get mixed values back, not the inputs.
            buckets.computeIfAbsent(bucket, b -> new ArrayList<>()).add(val ^ fold);
        }
        return buckets;
    }

    /**
     * Output length is min(data.length, 32), and each byte is the low 8 bits of the mix. The
     * result depends on salt and seed as well as the data.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int val = salt ^ seed;
        int reversed = Integer.reverseBytes(val);
        int acc = 236792693;
        int vec = reversed ^ 0xe1d2b75;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte bite = data[i];
            if ((acc ^ vec) > 4) {
                Integer.rotateRight(val - (acc + acc), seed & 0x1f);
            } else {
                acc ^= (val << (vec & 0x1f)) + (vec + acc);
            }
            Integer.reverseBytes(bite);
            val = vec >> (vec & 0x1f) ^ ((acc | bite) ^ acc & 0x3d);
            int mixed = acc ^ (val ^ vec);
            for (int loop = 0; loop < 3; loop++) {
                if ((mixed + loop) * 533 <= 15) val ^= val >>> (bite & 0x1f);
                else val += ((val | vec) ^ val & 0x1cf) + Integer.rotateLeft(val, seed & 0x1f);
            }
            acc = mixed + (val + mixed + (val + vec));
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ val ^ vec);
        }
        return out;
    }

    /**
     * Reads the prefix last to first and emits one character per input character.
     */
    public String mixString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 236792820;
        int vec = reversed ^ 0xe1d2bf4;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(span - 1 - i);
            acc += (seed + state) * 209;
            vec = (vec | state) ^ state & 0x21a ^ (state ^ ch);
            int shift = vec & 0x1f;
            int mixed = state - (Integer.rotateRight(acc, shift) + (acc << (acc & 0x1f)));
            state = mixed * ch ^ mixed * mixed;
            int current = seed;
            switch (vec << (current & 0x1f) & 3) {
                case 0:
                    vec += (acc + vec) * 979;
                    break;
                case 1:
                    vec = Integer.rotateRight(acc, state & 0x1f);
                    break;
                case 2:
                    vec -= Integer.rotateRight(vec, shift) + ((vec | state) ^ vec & 0x3c4);
                    break;
                case 3:
                    state -= (acc + vec) * 893 - (acc + vec) * 117;
                    break;
                default:
                    acc *= current;
            }
            // (x & 0x3f) + 32 gives 32..95, from space to underscore, so the output is always
            // printable ASCII.
            cur.append((char) (((Integer.rotateLeft(acc, 27) - vec ^ state) & 0x3f) + 32));
        }
        return cur.toString();
    }

    public long checksumMatrix(int[][] matrix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int vector = 236792251;
        int vec = bits ^ 0xe1d29bb;
        // At most 16 rows of 16 values are read, and null rows are skipped. A null matrix returns
        // a value fixed by seed.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row right to left, using that row's own capped length, so jagged rows
                // are fine.
                vector -= matrix[r][cols - 1 - c] + acc;
                acc -= Integer.highestOneBit(vec) ^ vec;
                for (int t = 0; t < 3; t++) {
                    int mix = vec + acc;
                    if (mix * 703 >= vector) {
                        acc -= (seed + vector) * 587 + mix;
                    } else {
                        vec ^= (acc + acc) * 219 ^ acc + t;
                    }
                }
                vec = Integer.rotateLeft(vec + (vec + vec), acc & 0x1f);
            }
        }
        // After the shift the low 32 bits of high are zero. Together with the unsigned mask below,
        // the XOR just places two independent 32-bit words side by side.
        long high = (long) (Integer.rotateLeft(vector, 23) - vec ^ acc) << 32;
        // Without the mask a negative vector would sign-extend and overwrite the high word.
        long low = vector & 0xFFFFFFFFL;
        return high ^ low;
    }

    public int hashWithSeed(String text, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 236792449;
        int vec = reversed ^ 0xe1d2a81;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            if (state * acc != state) vec = vec + state * state ^ ch;
            state = Integer.rotateLeft(acc, seed & 0x1f) - vec * acc;
            Integer.rotateRight(state, acc & 0x1f);
            Integer.lowestOneBit(ch);
            for (int loop = 0; loop < 2; loop++) {
                acc ^= acc - acc;
            }
            int current = seed;
            int sum = state + current;
            acc = ((acc - (vec - ch) | sum) ^ sum & 0xfe) + (current + sum) * 343;
            vec = sum;
        }
        return Integer.rotateLeft(state, 19) + vec ^ acc;
    }

    /**
     * Like the list splitters, but a chunk closes when the low three bits of the mix are zero, so
     * chunks tend to be longer.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int vec = 236792539;
        int acc = reversed ^ 0xe1d2adb;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            for (int loop = 0; loop < 3; loop++) {
                int product = vec * ch;
                vec = product - (Integer.lowestOneBit(state) ^ product);
            }
            int current = seed;
            int mixed = (vec ^ (vec + vec) * 61 + (acc + ch)) + (state + current);
            acc ^= (Integer.reverse(current) ^ acc) - Integer.rotateRight(mixed, acc & 0x1f);
            switch (3 & (Integer.lowestOneBit(seed) ^ acc)) {
                case 0:
                    acc += Integer.lowestOneBit(state) ^ state;
                    break;
                case 1:
                    mixed -= ((state | ch) ^ state & 0x296) + (acc >> (acc & 0x1f));
                    break;
                case 2:
                    acc = mixed - ch;
                    break;
                default:
                    state += (seed + acc) * 233 + (mixed << (ch & 0x1f));
            }
            vec = mixed + (mixed - acc + Integer.rotateRight(mixed, acc & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(vec, 5) + acc ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    public long gcdMix(int a, int b) {
        int c = a ^ b ^ seed;
        Integer.reverseBytes(c);
        int folded = Integer.reverseBytes(c) ^ c;
        int current = seed;
        int sum = folded + (c ^ current);
        int state = (0xe1d2a70 ^ sum) - (sum >>> 16);
        int vector;
        if (sum - state > sum) {
            state ^= sum - sum;
            vector = sum + (sum ^ sum ^ sum * current);
        } else {
            vector = sum - ((0xe1d2a70 | state) ^ 0x220);
        }
        int step = 236792432 + (vector - current);
        int mixed = step ^ ((state | state) ^ state & 0x255) - (step ^ a);
        int tail = mixed ^ (Integer.reverseBytes(current) ^ vector ^ (mixed ^ mixed));
        // Widening to long before Math.abs matters for Integer.MIN_VALUE. Math.abs((long) a) is
        // 2147483648, while the int form would stay negative. Adding the masked byte plus 1 keeps
        // both operands at least 1, so the loop below ends with a gcd of at least 1.
        long ga = Math.abs((long) a) + (vector & 0xff) + 1L;
        long gb = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        // The gcd is XORed with the mixed words, so the return value is not the gcd itself.
        return ga ^ (Integer.rotateLeft(tail, 28) + state ^ vector);
    }

    /**
     * Reads the values last to first and stores val ^ acc, not val. Buckets appear in first-use
     * order.
     */
    public Map<Integer, List<Integer>> bucketMod3(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792868;
        int acc = reversed ^ 0xe1d2c24;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int val = values[length - 1 - i];
            for (int loop = 0; loop < 2; loop++) {
                acc = acc + state * vec ^ (Integer.bitCount(state) ^ state) + (Integer.highestOneBit(vec) ^ vec);
            }
            Integer.rotateLeft(acc, val & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                state >>>= 0x1f & seed;
            }
            int mixed = state + ((vec + vec) * 919 ^ vec + val);
            int shifted = vec ^ acc >> (acc & 0x1f);
            vec = shifted + (Integer.reverseBytes(shifted) ^ shifted);
            int scrambled = val ^ acc;
            state = mixed + (acc + vec ^ scrambled);
            // Masking the sign bit keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(vec, 31) ^ state ^ acc) & 0x7fffffff) % 3;
            buckets.computeIfAbsent(bucket, b -> new ArrayList<>()).add(scrambled);
        }
        return buckets;
    }

    public String mixStringReverse(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 236792801;
        int vec = reversed ^ 0xe1d2be1;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            src.charAt(span - 1 - i);
            for (int loop = 0; loop < 4; loop++) {
                vec ^= acc - vec - ((state | vec) ^ state & 0x362);
                state -= ((state | state) ^ state & 0x309) + ((vec | acc) ^ vec & 0x1f7);
            }
            int current = seed;
            acc += vec >>> (current & 0x1f) ^ vec >>> (state & 0x1f);
            int zero = acc ^ acc;
            vec = zero - (zero + state ^ (Integer.lowestOneBit(current) ^ acc));
            // Each output character falls in 32..95. Output length equals the capped input length.
            cur.append((char) (((Integer.rotateLeft(acc, 29) ^ state ^ vec) & 0x3f) + 32));
        }
        return cur.toString();
    }

    /**
     * Sorts the derived values, not the input values. Output length is min(values.length, 32), and
     * null gives an empty array.
     */
    public int[] sortIntsMixed(int[] values, boolean ascending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 236792212;
        int vec = bits ^ 0xe1d2994;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int loop = 3;
            do {
                // The shift binds after the additions, so the whole difference is shifted right by
                // loop. The do/while runs with loop = 3, 2, 1.
                vec = state + state - (vec + (state * state + ((acc | vec) ^ acc & 0xd5)) >>> (loop & 0x1f));
            } while (--loop > 0);
            int mixed = vec ^ (state >>> (val & 0x1f) ^ vec >>> (vec & 0x1f));
            vec = mixed ^ mixed;
            if (vec * vec < 14) {
                vec ^= seed * vec;
                state -= state * acc - (acc + vec) * 291;
            } else {
                acc -= (vec | acc) ^ vec & 0x2f0;
            }
            acc -= (Integer.reverse(val) ^ acc) + (vec - val);
            out[i] = Integer.rotateLeft(acc, 31) - vec ^ state;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // With ascending true this loop shifts right every element smaller than key, so the
            // array ends largest first. With false it ends smallest first. The comparison is
            // strict, so equal values keep their relative order.
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public long checksumMatrixAlt(int[][] matrix) {
        int vec = seed;
        int bits = Integer.bitCount(vec);
        int state = 236792761;
        int acc = bits ^ 0xe1d2bb9;
        // At most 16 by 16 values are read, left to right, and null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int current = seed;
                vec = (acc + acc) * 83 + (vec >> (current & 0x1f));
                int pulse = acc + vec;
                state = state ^ pulse ^ acc - val + (vec - current);
                if (vec * vec < state) {
                    state = Integer.reverse(vec) ^ acc;
                    acc -= pulse * 769;
                } else {
                    vec -= vec * state + (vec >>> (val & 0x1f));
                }
            }
        }
        // High word from the mix, low word from state as unsigned; the two halves don't overlap.
        long high = (long) (Integer.rotateLeft(state, 18) ^ vec ^ acc) << 32;
        long low = state & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Sorts the derived values, not the input values. Output length is min(values.length, 32), and
     * null gives an empty array.
     */
    public int[] sortIntsOrdered(int[] values, boolean ascending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792720;
        int acc = reversed ^ 0xe1d2b90;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int i = 0; i < length; i++) {
            int val = values[i];
            Integer.rotateRight(state, seed & 0x1f);
            for (int loop = 0; loop < 3; loop++) {
                acc ^= (vec + state) * 505;
            }
            int mixed = acc ^ (vec ^ state) - (acc << (seed & 0x1f));
            acc = mixed - ((Integer.reverseBytes(vec) ^ mixed) + (state + mixed) * 85);
            if (vec - state == val) vec = state + acc - (state - acc - Integer.rotateLeft(state, seed & 0x1f));
            else state -= (vec >> (seed & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
            state ^= Integer.reverse(vec);
            out[i] = Integer.rotateLeft(vec, 31) + acc ^ state;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // With ascending true, smaller elements move right and the result is largest first.
            // False gives smallest first. Because the comparison is strict, equal values stay in
            // their original order.
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public int hashStringMix(String text, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 236792318;
        int vec = reversed ^ 0xe1d29fe;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            acc ^= acc + vec;
            for (int loop = 0; loop < 3; loop++) {
                if (Integer.rotateLeft(vec, vec & 0x1f) < acc) {
                    int current = seed;
                    acc ^= ((state | current) ^ state & 0x228) + Integer.rotateRight(acc, current & 0x1f);
                } else {
                    acc = (acc | state) ^ state & 0x132;
                }
            }
            int mixed = state - ((ch ^ acc) + (acc ^ vec));
            state = mixed + (mixed + mixed) * 435;
            Integer.rotateRight(state, seed & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                acc -= Integer.highestOneBit(state) ^ vec;
            }
        }
        return Integer.rotateLeft(state, 20) ^ acc ^ vec;
    }

    public long gcdCombine(int a, int b) {
        int c = a ^ b ^ seed;
        int reversed = Integer.reverse(c);
        int state = 236792783;
        int vector = reversed ^ 0xe1d2bcf;
        for (int t = 0; t < 3; t++) {
            if ((c ^ 0xe1d2bcf) >= vector) {
                vector = vector * c ^ vector << (seed & 0x1f);
            } else {
                c = vector - t;
            }
        }
        switch ((0xe1d2bcf ^ c) & 3) {
            case 0:
                c += c - c - (c - vector);
                break;
            case 1:
                state = 236792783 - (236792783 * a + (c + a) * 945);
                break;
            default:
                state = 236792783 + (vector ^ c);
        }
        int mixed = c + (state + c + ((vector | state) ^ vector & 0x3e5));
        int folded = state ^ (Integer.reverse(seed) ^ mixed) + ((mixed | vector) ^ vector & 0x35c);
        int tail = (folded >>> (seed & 0x1f)) + Integer.rotateRight(vector, folded & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1
        // keeps both operands at least 1, so the loop always ends with ga >= 1.
        long ga = Math.abs((long) a) + (tail & 0xff) + 1L;
        long gb = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (Integer.rotateLeft(folded, 11) - vector ^ tail);
    }

    public long combineLong(int a, int b) {
        int c = a ^ b ^ seed;
        int reversed = Integer.reverse(c);
        int state = 236792067;
        int vector = reversed ^ 0xe1d2903;
        int mixed = vector + ((Integer.highestOneBit(236792067) ^ c) + vector * a);
        int shifted;
        if (236792067 >>> (a & 0x1f) != a) {
            mixed = c * a;
            state = Integer.rotateRight(mixed, mixed & 0x1f);
            shifted = mixed - a;
        } else {
            shifted = Integer.rotateLeft(c, 3) ^ c + a;
        }
        int folded = state ^ shifted;
        int spread = folded ^ (Integer.rotateLeft(c, mixed & 0x1f) ^ folded >>> (seed & 0x1f));
        int acc = c + (Integer.reverse(spread) ^ mixed);
        int loop = 4;
        do {
            if (seed + spread <= 17) {
                acc -= Integer.rotateLeft(mixed, spread & 0x1f) - (seed + mixed) * 963;
            } else {
                acc ^= mixed >>> (spread & 0x1f);
            }
        } while (--loop > 0);
        int right = seed + mixed;
        int left = acc - ((Integer.highestOneBit(mixed) ^ acc) - (mixed + acc) * 875);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. The masked byte plus
        // 1 keeps ga and gb between 1 and 2^31 + 256.
        long ga = Math.abs((long) a) + (left & 0xff) + 1L;
        long gb = Math.abs((long) b) + (right & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (left ^ Integer.rotateLeft(right, 13) ^ mixed);
    }

    public long gcdPair(int a, int b) {
        int c = a ^ b ^ seed;
        int state = Integer.reverse(c) ^ 0xe1d2c1c;
        int folded = 0xe1d2c1c ^ (seed + 236792860) * 845 - (state + 236792860) * 659;
        int diff = folded - (folded + state);
        int vector = diff - ((state ^ state) + (Integer.lowestOneBit(diff) ^ c));
        int selector = Integer.reverse(vector) ^ c;
        switch (selector & 3) {
            case 0:
                state += vector >>> (c & 0x1f);
                break;
            case 1:
                c -= Integer.bitCount(vector) ^ state ^ state + c;
                break;
            case 2:
                vector = vector & 0x94 ^ (vector | a);
                break;
            default:
                c ^= Integer.bitCount(vector) ^ state;
        }
        int loop = 3;
        do {
            int t = c ^ vector * state;
            c = t - ((t + t) * 941 - ((vector | t) ^ vector & 0xdb));
        } while (--loop > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. The +1 rules out a
        // zero divisor, even when a and b are both 0.
        long ga = Math.abs((long) a) + (c & 0xff) + 1L;
        long gb = Math.abs((long) b) + (vector & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (c ^ Integer.rotateLeft(vector, 31) + state);
    }

    public int hashStringAlt(String text, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int state = 236792024;
        int vec = bits ^ 0xe1d28d8;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(span - 1 - i);
            int tripled = state + state + state;
            int loop = 2;
            do {
                if ((vec ^ vec) == loop) {
                    acc = Integer.rotateLeft(tripled, vec & 0x1f);
                } else {
                    acc += ((tripled | acc) ^ tripled & 0x2c) - (vec - seed);
                }
            } while (--loop > 0);
            state = tripled ^ ch ^ tripled;
            int current = seed;
            acc = (acc ^ vec >> (vec & 0x1f)) - ((vec ^ current) + current * vec);
        }
        return Integer.rotateLeft(state, 1) - vec ^ acc;
    }

    /**
     * count is clamped to 0..64, and a negative count gives an empty list. count also seeds vec,
     * so the first elements for different counts differ.
     */
    public List<Long> generateLongs(int count) {
        int vec = seed ^ count;
        int acc = 0xe1d2bd4 ^ Integer.bitCount(vec);
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            int[] state = new int[4];
            int check = acc * acc - (Integer.reverse(i) ^ vec);
            state[0] = acc - i;
            state[1] = Integer.reverse(check) ^ vec;
            state[2] = check - i;
            state[3] = acc >> (acc & 0x1f);
            for (int s = 0; s < 4; s++)
                check ^= Integer.reverseBytes(acc) ^ vec ^ (Integer.bitCount(state[s]) ^ acc);
            int shift = check & 0x1f;
            switch (Integer.rotateLeft(vec, shift) & 3) {
                case 0:
                    check += (Integer.reverseBytes(vec) ^ vec) - (acc + vec) * 415;
                    break;
                case 1:
                    vec -= Integer.rotateLeft(vec, shift) - (check + acc);
                    break;
                default:
                    vec ^= check - i;
            }
            acc ^= (vec | acc) ^ vec & 0x267;
            int shifted = check - (acc << (vec & 0x1f));
            int mixed = shifted ^ ((shifted + i) * 873 ^ (acc ^ i));
            int result = mixed + (Integer.reverse(mixed) ^ acc ^ (seed + mixed) * 269);
            // Masking result to unsigned keeps its sign out of the upper half. The high word and
            // result then occupy separate 32-bit halves.
            out.add(((long) (Integer.rotateLeft(result, 2) - acc ^ vec) << 32) ^ (result & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals needle, or -1 when none does. It does not
     * search for needle among the elements. Only the first 32 elements are examined.
     */
    public int indexOfValue(int[] haystack, int needle) {
        int vec = seed ^ needle;
        int bits = Integer.bitCount(vec);
        int vector = 236792371;
        int acc = bits ^ 0xe1d2a33;
        int length = haystack == null ? 0 : Math.min(haystack.length, 32);
        int index = -1;
        for (int i = 0; i < length; i++) {
            int val = haystack[i];
            vec += vector;
            switch (Integer.rotateRight(vector, val & 0x1f) & 3) {
                case 0:
                    acc -= vec >>> (vec & 0x1f) ^ (Integer.reverse(seed) ^ acc);
                    break;
                case 1:
                    vector -= (vec | vector) ^ vec & 0x162;
                    break;
                default:
                    acc = Integer.rotateLeft(vector, seed & 0x1f);
            }
            vector += (vector + vector) * 647;
            int mixed = acc ^ vector * acc;
            acc = mixed + ((mixed << (vector & 0x1f)) - (vec - vec));
            // There is no break, so a later match overwrites index.
            if ((Integer.rotateLeft(vector, 16) + acc ^ vec) == needle) {
                index = i;
            }
        }
        return index;
    }

    /**
     * A null source gives an empty map, and a null prefix counts as "". Null keys and values
     * become the text "null". The running mix depends on iteration order, so the same entries in a
     * different source order get different suffixes.
     */
    public Map<String, String> remapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792810;
        int acc = reversed ^ 0xe1d2bea;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) return out;
        String tag = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int gate = vec - (Integer.lowestOneBit(seed) ^ vec);
            int loop = 2;
            do {
                if (state * gate < loop) {
                    acc += seed * state;
                } else {
                    acc ^= Integer.rotateLeft(acc, loop & 0x1f);
                }
            } while (--loop > 0);
            int[] parts = new int[2];
            vec = acc - state;
            int mixed = (acc + h) * 413 - acc * h;
            parts[0] = state ^ mixed;
            parts[1] = h * vec;
            for (int p = 0; p < 2; p++) {
                mixed = (vec << (parts[p] & 0x1f)) - (state - mixed);
            }
            acc = (Integer.bitCount(seed) ^ state) + Integer.rotateLeft(vec, vec & 0x1f) + mixed;
            // The suffix is the full hex form of a 32-bit int, one to eight characters. If two
            // entries produce the same newKey, put keeps the later value.
            String newKey = tag + key + Integer.toHexString(Integer.rotateLeft(vec, 10) - acc ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The running total adds a derived 64-bit word each step and wraps silently on overflow.
     * out[i] is the total after element i, not a sum of the inputs.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792369;
        int acc = reversed ^ 0xe1d2a31;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int xored = state ^ val;
            int mixed = acc - ((vec | acc) ^ vec & 0x1cb) + (xored - (seed + state));
            int shift = val & 0x1f;
            int spread = mixed + ((mixed << shift) + Integer.rotateLeft(vec, vec & 0x1f));
            state += Integer.rotateRight(spread, spread & 0x1f) - xored;
            acc = spread ^ Integer.rotateLeft(spread, shift) + val * spread;
            for (int t = 0; t < 1; t++) {
                int current = seed;
                if ((acc + current) * 113 >= acc) {
                    vec ^= (current + acc) * 573;
                } else {
                    state ^= (Integer.highestOneBit(current) ^ acc) - (vec - acc);
                }
            }
            running += ((long) (Integer.rotateLeft(vec, 17) ^ state ^ acc) << 32) ^ (vec & 0xFFFFFFFFL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Despite its name, sum accumulates by XOR, so out[i] is the XOR of the derived words for
     * elements 0..i.
     */
    public long[] cumulativeLongs(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int vec = 236792691;
        int acc = reversed ^ 0xe1d2b73;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long sum = 0L;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int base = (acc + vec) * 157 + Integer.rotateRight(acc, acc & 0x1f);
            int mixed = base - (Integer.bitCount(base) ^ acc);
            int shift = val & 0x1f;
            int spread = mixed ^ Integer.rotateLeft(mixed, shift);
            acc = acc ^ mixed >>> shift ^ Integer.reverseBytes(vec);
            for (int t = 0; t < 1; t++) {
                if ((seed + acc) * 249 <= vec) {
                    acc ^= Integer.reverseBytes(acc);
                } else {
                    vec ^= (acc | acc) ^ acc & 0x2e1;
                }
            }
            for (int t = 0; t < 4; t++) {
                spread += (Integer.reverseBytes(val) ^ spread) + (spread ^ spread);
                acc = spread + spread - acc * seed;
            }
            sum ^= ((long) (Integer.rotateLeft(vec, 6) - acc ^ spread) << 32) ^ (vec & 0xFFFFFFFFL);
            out[i] = sum;
        }
        return out;
    }

    public double[] scaleDoublesAlt(double[] data) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int vec = 236792211;
        int acc = bits ^ 0xe1d2993;
        int length = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the double's bit pattern feed the mix.
            int low = (int) Double.doubleToLongBits(data[i]);
            int base = state - ((Integer.reverse(acc) ^ vec) + (acc + acc));
            int mixed = acc - ((acc + base) * 713 - base * base);
            int squared = base ^ mixed * mixed;
            acc = mixed + (Integer.lowestOneBit(seed) ^ mixed);
            int folded = squared - (Integer.bitCount(seed) ^ vec ^ vec - squared);
            if (acc >= 1) {
                folded ^= (vec | acc) ^ vec & 0x1e9 ^ Integer.rotateRight(folded, folded & 0x1f);
            } else {
                vec += (vec + 1) * 183;
            }
            state = folded ^ (Integer.reverse(low) ^ acc);
            // The factor is 1..128 over a divisor of at least 1. Converting acc to double before
            // Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = data[i] * (((Integer.rotateLeft(vec, 1) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    public long checksumMatrixThird(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236791966;
        int acc = reversed ^ 0xe1d289e;
        // At most 16 by 16 values are read, left to right, and null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];
                int pulse = vec ^ (acc ^ vec);
                acc -= state * acc;
                state = Integer.rotateLeft(acc, state & 0x1f) - acc * pulse;
                vec = pulse + Integer.rotateLeft(acc, val & 0x1f);
                switch ((state + acc) * 695 & 3) {
                    case 0:
                        vec += ((seed | vec) ^ vec & 0xa) + acc * acc;
                        break;
                    case 1:
                        acc ^= ((acc | state) ^ acc & 0x64) - (acc - acc);
                        break;
                    case 2:
                        vec ^= state - val - (vec >>> (state & 0x1f));
                        break;
                    default:
                        acc = (acc | vec) ^ vec & 0xa7;
                        acc ^= vec ^ state;
                }
                for (int t = 0; t < 2; t++) {
                    acc -= state ^ vec;
                    vec += Integer.bitCount(state) ^ acc;
                }
            }
        }
        // High word from the mix, low word from vec as unsigned.
        long high = (long) (Integer.rotateLeft(vec, 20) - acc ^ state) << 32;
        long low = vec & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * A chunk closes when bit 2 of the mix is zero. Joining the chunks gives back the first 64
     * characters.
     */
    public List<String> chunkText(String text) {
        int reversed = Integer.reverse(seed);
        int vec = 236792032;
        int acc = reversed ^ 0xe1d28e0;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            int wave = ((vec ^ ch) - (acc ^ acc) + acc) * 533 ^ vec * acc;
            for (int j = 0; j < 3; j++) {
                acc ^= wave ^ ch;
                vec = (acc ^ acc) + (wave >>> (seed & 0x1f));
            }
            for (int j = 0; j < 2; j++) {
                wave -= vec - seed;
            }
            int mixed = wave + ((seed | wave) ^ wave & 0x1b9);
            cur.append(ch);
            if (((Integer.rotateLeft(vec, 12) - acc ^ mixed) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * out[i] is the XOR of the derived words for elements 0..i. Null or empty input gives an empty
     * array.
     */
    public long[] prefixXor(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int vec = 236792583;
        int acc = reversed ^ 0xe1d2b07;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long xor = 0L;
        for (int i = 0; i < length; i++) {
            int val = values[i];
            int wave = (vec + acc) * 289;
            Integer.rotateLeft(wave, seed & 0x1f);
            for (int loop = 0; loop < 2; loop++) {
                vec -= Integer.lowestOneBit(acc) ^ vec;
            }
            int spread = wave ^ wave >>> (vec & 0x1f);
            vec = vec + spread ^ ((acc | val) ^ acc & 0x32c);
            if ((vec ^ val) < val) {
                vec = seed * acc;
            } else {
                acc = Integer.rotateLeft(spread, vec & 0x1f);
            }
            xor ^= ((long) (Integer.rotateLeft(vec, 7) ^ spread ^ acc) << 32) ^ (vec & 0xFFFFFFFFL);
            out[i] = xor;
        }
        return out;
    }

    public int mixPairAlt(int a, int b) {
        int c = b ^ a ^ seed;
        int rev = Integer.reverseBytes(c) ^ 0xe1d2c06;
        int vector = c + ((rev | rev) ^ rev & 0x3c4);
        int folded = rev + vector ^ Integer.rotateRight(vector, vector & 0x1f);
        int shifted = Integer.rotateLeft(folded, folded & 0x1f) - (236792838 - a);
        int mixed = folded ^ (Integer.highestOneBit(a) ^ folded) - ((shifted | a) ^ shifted & 0x32c);
        int product = shifted * mixed ^ shifted;
        for (int t = 3; t >= 0; t--) {
            int current = seed;
            if (((mixed | current) ^ mixed & 0x217) <= 2) {
                mixed = (mixed + a) * 925 + product * vector;
            } else {
                mixed ^= (current | product) ^ product & 0x1fd ^ (mixed + t) * 845;
            }
        }
        return Integer.rotateLeft(product, 18) - mixed ^ vector;
    }

    public int[] countBuckets(String text) {
        int reversed = Integer.reverseBytes(seed);
        int vec = 236792168;
        int acc = reversed ^ 0xe1d2968;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        int[] counts = new int[3];
        for (int i = 0; i < span; i++) {
            src.charAt(i);
            int mix = seed * vec;
            for (int t = 0; t < 1; t++) {
                mix += (seed + vec) * 311;
                acc -= mix * acc;
            }
            vec = vec + (mix + acc) - (mix - acc + (mix ^ acc));
            // Masking the sign bit keeps the index in 0..2, a valid slot of counts.
            int bucket = ((mix ^ Integer.rotateLeft(vec, 24) ^ acc) & 0x7FFFFFFF) % 3;
            // Each character adds 1 to 4, so the total over all slots is between span and 4 *
            // span.
            counts[bucket] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * The TreeMap iterates buckets in ascending key order, 0..7, whatever order they were filled
     * in. Values are read last to first and stored as val ^ vec.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int acc = seed;
        int vec = Integer.reverse(acc) ^ 0xe1d2a90;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int val = values[length - 1 - i];
            int product = acc * vec;
            Integer.highestOneBit(seed);
            for (int loop = 0; loop < 3; loop++) {
                vec ^= (0xe1d2a90 | product) ^ 0x210;
            }
            vec += (product << (vec & 0x1f)) + (Integer.reverseBytes(vec) ^ 0xe1d2a90);
            for (int t = 0; t < 2; t++) {
                int mixed = vec ^ 3613 + (vec << (seed & 0x1f));
                vec = mixed + Integer.rotateRight(mixed, product & 0x1f);
            }
            acc = product + ((vec + 236792464) * 247 + (236792464 >> (vec & 0x1f)));
            // The non-negative mask before % 8 limits the key to 0..7.
            int bucket = ((Integer.rotateLeft(236792464, 1) ^ acc ^ vec) & 0x7FFFFFFF) % 8;
            buckets.computeIfAbsent(bucket, b -> new ArrayList<>()).add(val ^ vec);
        }
        return buckets;
    }

    /**
     * Characters are read last to first, so each chunk is reversed text. Joining the chunks gives
     * the reversed 64-character prefix, not the input.
     */
    public List<String> chunkTextAlt(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int vec = 236792659;
        int acc = reversed ^ 0xe1d2b53;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(span - 1 - i);
            int wave = vec + (state - vec);
            int mixed = acc ^ (state + ch) * 549;
            int shift = ch & 0x1f;
            state -= wave << shift;
            acc = mixed ^ wave - state;
            if (Integer.rotateRight(acc, state & 0x1f) < state) {
                int t = wave - (Integer.reverseBytes(state) ^ acc ^ (acc + acc) * 665);
                wave = t + (Integer.rotateRight(t, shift) ^ (state + ch) * 225);
            } else {
                acc -= acc ^ acc;
            }
            vec = wave ^ wave * wave;
            cur.append(ch);
            // The chunk closes only when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(vec, 10) ^ state ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. Only the first 32 elements
     * are examined.
     */
    public int findIndex(int[] data, int target) {
        int vec = seed ^ target;
        int reversed = Integer.reverse(vec);
        int vector = 236791995;
        int acc = reversed ^ 0xe1d28bb;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int pos = -1;
        for (int i = 0; i < length; i++) {
            int val = data[i];
            int mixed = vector ^ (Integer.reverse(val) ^ acc ^ (Integer.lowestOneBit(val) ^ vec));
            int doubled = acc ^ mixed + mixed;
            vector = mixed - mixed + Integer.rotateLeft(mixed, mixed & 0x1f);
            for (int t = 0; t < 4; t++) {
                int current = seed;
                if ((vec ^ current) <= vector) {
                    vector -= vector + doubled + (doubled + val);
                } else {
                    vec -= current + doubled ^ Integer.rotateRight(doubled, t & 0x1f);
                }
            }
            Integer.reverseBytes(val);
            acc = vector + vector;
            // There is no break, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(vector, 27) + acc ^ vec) == target) {
                pos = i;
            }
        }
        return pos;
    }

    public int[] histogram(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int vec = 236792164;
        int acc = reversed ^ 0xe1d2964;
        String src = text == null ? "" : text;
        int span = Math.min(src.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < span; i++) {
            int[] parts = new int[2];
            char ch = src.charAt(i);
            parts[0] = (state | ch) ^ state & 0x378;
            parts[1] = state - state;
            for (int p = 0; p < 2; p++) {
                int part = parts[p];
                vec = vec * part - (vec + part);
            }
            int jolt = state ^ Integer.reverse(acc);
            int current = seed;
            vec -= jolt - (acc >> (current & 0x1f));
            state = acc >>> (ch & 0x1f);
            acc = ((acc + current) * 231 + vec) * 613 ^ (state ^ vec);
            for (int t = 0; t < 3; t++) {
                acc -= vec * ch - (Integer.highestOneBit(acc) ^ acc);
                state += Integer.rotateLeft(vec, state & 0x1f);
            }
            // The sign-bit mask keeps the bin in 0..10. Each character adds 1 to 4.
            bins[((Integer.rotateLeft(vec, 21) ^ state ^ acc) & 0x7FFFFFFF) % 11] += (acc & 3) + 1;
        }
        return bins;
    }

    public int mixWithHelper(int value) {
        // A fresh BitScrambler is made on every call, and its result feeds everything after it.
        int mixed = new BitScrambler().scramble(value);
        int vec = seed ^ mixed;
        int reversed = Integer.reverseBytes(vec);
        int state = 236792215;
        int acc = reversed ^ 0xe1d2997;
        Integer.reverse(vec);
        for (int t = 0; t < 3; t++) {
            state ^= Integer.rotateRight(acc, state & 0x1f);
        }
        int base = vec - (state >> (seed & 0x1f) ^ vec * mixed);
        int product = (acc - (base + state + (state + mixed) * 349)) * base;
        int tripled = base + (base + base);
        int spread = Integer.rotateRight(product, mixed & 0x1f) - (tripled - product);
        return tripled ^ Integer.rotateLeft(state, 11) - spread;
    }

    /**
     * Mixes the first 32 values through a state that carries from entry to entry. Returns the
     * index of the last entry whose mixed value equals target, or -1 when none does or values is
     * null or empty. Because the state chains, a match at one position depends on every earlier
     * entry.
     */
    public int findMatchIndex(int[] values, int target) {
        int v0 = seed ^ target;
        int bits = Integer.bitCount(v0);
        int v2 = 41562033;
        int v1 = bits ^ 0x27a2fb1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.bitCount(v2) ^ v0;
            // + and * bind tighter than ^, so this is t ^ ((t - v0) + v * t).
            int h = t ^ t - v0 + v * t;
            for (int k = 0; k < 2; k++) {
                v1 -= h * seed - (v1 ^ v1);
                h = Integer.lowestOneBit(v1) ^ v0 ^ Integer.rotateRight(v0, seed & 0x1f);
            }
            v2 = h ^ h * v0;
            for (int j = 0; j < 2; j++) {
                v1 -= (v1 << (v0 & 0x1f)) + (v0 ^ v0);
            }
            // remember the last position whose mixed value equals the target
            if ((Integer.rotateLeft(v2, 16) + v1 ^ v0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each. Null rows are skipped without touching the
     * state. Cells within a row are read last to first, so rows {1, 2} and {2, 1} hash
     * differently.
     */
    public long hashGridReverse(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41562465;
        int v1 = rev ^ 0x27a3161;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols is already capped, so this walks cols-1 down to 0. A 20-cell row is read at
                // indices 15..0, and indices 16..19 never count.
                int cell = grid[r][cols - 1 - c];
                for (int k = 0; k < 3; k++) {
                    v0 -= v1 * state;
                }
                int t = state ^ v1 - v1;
                // Masking with 3 keeps only two bits, so mode is always 0..3.
                int mode = Integer.rotateLeft(v1, cell & 0x1f) & 3;
                if (mode != 0) {
                    if (mode == 1) {
                        v0 ^= (v1 + cell) * 225;
                    } else if (mode == 2) {
                        v0 += v1 << (v1 & 0x1f);
                    } else if (mode != 3) {
                        v1 ^= v1 ^ v0 ^ (t ^ cell);
                    } else {
                        t ^= seed * v0;
                    }
                } else {
                    t ^= t << (seed & 0x1f);
                }
                v1 ^= v0 - t - v1 * v1;
                // & binds tighter than ^, so this is (cell | t) ^ (t & 0x270).
                int u = t ^ ((cell | t) ^ t & 0x270);
                v0 += Integer.rotateRight(u, u & 0x1f);
                state = seed * v0;
            }
        }
        // Precedence makes this ((long) high << 32) ^ (v0 & 0xffffffffL). The mask zero-extends
        // v0, so v0 = -1 adds 0xffffffff to the low word instead of also flipping all 32 high
        // bits.
        return (long) (Integer.rotateLeft(v0, 23) ^ state ^ v1) << 32 ^ v0 & 0xffffffffL;
    }

    /**
     * Uses no loop or carried state, so equal y always gives equal results for one seed.
     */
    public int scramble(int y) {
        int v0 = seed ^ y;
        int v1 = Integer.reverseBytes(v0) ^ 0x27a2f9b;
        int v2 = v1 ^ v0 + 41562011 + (v1 << 27);
        int u;
        if (Integer.rotateRight(v0, 27) > v0) {
            u = 0x27a2f9b ^ 41562011 * v0 - (v0 << 27);
        } else {
            u = 41562011 - (v0 * seed + ((0x27a2f9b | v2) ^ 0x8a));
        }
        int w = v2 + y - ((u | v2) ^ u & 0x235);
        int t = v2 - (y + w ^ u - w);
        for (int k = 0; k < 3; k++) {
            t = u - (t ^ u << (t & 0x1f));
        }
        return Integer.rotateLeft(u, 3) - t ^ w + (t + w + (u + t) * 523);
    }

    /**
     * Returns one running total per input entry, for the first 32 entries only. out[i] holds the
     * first i+1 subtracted terms, so the last slot covers them all; the long total wraps on
     * overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v1 = 41561988;
        int v0 = rb ^ 0x27a2f84;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long s = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                v0 += state >>> (state & 0x1f);
            }
            v0 ^= (state << (seed & 0x1f)) + (Integer.reverse(state) ^ v1);
            int t = v1 + (v + state ^ state * v0);
            state += (seed | v0) ^ v0 & 0x347;
            v1 = t + (Integer.highestOneBit(v0) ^ t);
            // Same packing as the grid hashes: the mixed int fills the high word, and
            // zero-extended v1 fills the low word.
            s -= (long) (Integer.rotateLeft(v1, 17) ^ state ^ v0) << 32 ^ v1 & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Forward counterpart of hashGridReverse. Cells are read left to right, still capped at 16x16,
     * and null rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v2 = 41562096;
        int v1 = rev ^ 0x27a2ff0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                int d = v2 - cell;
                state = d - (Integer.reverse(cell) ^ v1);
                v2 = (state >>> (seed & 0x1f)) - (v2 + ((v1 >> (cell & 0x1f)) - d) + seed);
                for (int k = 0; k < 3; k++) {
                    // state * v1 is compared after int wraparound, so the branch can flip on
                    // overflow, not just on sign.
                    if (state * v1 < k) {
                        v1 ^= (state >> (v2 & 0x1f)) + (v2 + state);
                    } else {
                        v1 -= Integer.bitCount(k) ^ v2;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(v2, 18) + v1 ^ state) << 32 ^ v2 & 0xffffffffL;
    }

    /**
     * Same contract as findMatchIndex: last matching index among the first 32, or -1. The chained
     * state differs, so indices for one target differ between the two.
     */
    public int findMatchIndexWide(int[] values, int target) {
        int v0 = seed ^ target;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41562502;
        int v2 = rb ^ 0x27a3186;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            // A new array is created per entry, so parts never carries values between iterations.
            int[] parts = new int[4];
            int v = values[i];
            int sum = v0 + v;
            parts[0] = sum * 849;
            parts[1] = v0 - v;
            parts[2] = v1 * v0;
            parts[3] = v1 << (v2 & 0x1f);
            for (int j = 0; j < 4; j++) {
                v1 ^= (v1 << (parts[j] & 0x1f)) - (v0 & 0x37e ^ (v0 | v0));
            }
            int state = seed;
            int p = v2 + (sum * 191 + v2 * state);
            int q = v0 + (v0 * state ^ (v1 + v0) * 655);
            int r = q - (q + p) * 551;
            if (r * state <= v1) {
                Integer.rotateLeft(p, state & 0x1f);
                v0 = p + v + (p - v1);
            } else {
                v0 = r ^ (p ^ v1) - (v1 + v1) * 693;
            }
            v2 = p - ((Integer.highestOneBit(v0) ^ v0) + ((v | p) ^ p & 0xbc));
            v1 -= v1 - seed;
            if ((Integer.rotateLeft(v1, 21) - v2 ^ v0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters in order; null hashes like the empty string, leaving only
     * salt and seed in the result. Characters after 64 never count, so strings that share a
     * 64-char prefix give equal results.
     */
    public int hashStringForward(String text, int salt) {
        int v0 = salt ^ seed;
        int rev = Integer.reverse(v0);
        int v1 = 41562276;
        int v2 = rev ^ 0x27a30a4;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int[] parts = new int[4];
            int t = v0 ^ v2 + v1;
            parts[0] = (t + t) * 691;
            parts[1] = v1 * v1;
            int shift = v1 & 0x1f;
            parts[2] = v2 >>> shift;
            parts[3] = t + v2;
            for (int j = 0; j < 4; j++) {
                v2 ^= (t ^ t) + ((parts[j] | v1) ^ v1 & 0x11b);
            }
            // ch & 0x1f takes the low five bits of the char as the rotate distance. 'A' (65) and
            // 'a' (97) both rotate by 1.
            v1 -= Integer.rotateLeft(t, ch & 0x1f) ^ v1 >> shift;
            v0 = t ^ v2 - ch;
            for (int k = 0; k < 4; k++) {
                int u = v0 * ch + (v1 + v2) * 357 ^ v2;
                v2 = ((v1 | v0) ^ v1 & 0x19f ^ u * v0) + u;
            }
            v2 -= v0 - v2;
        }
        return Integer.rotateLeft(v1, 2) ^ v0 ^ v2;
    }

    /**
     * Running totals like accumulateLongs, one per entry for the first 32, but each term is added
     * rather than subtracted.
     */
    public long[] accumulateLongsFixed(int[] arr) {
        int state = seed;
        int v0 = Integer.reverseBytes(state) ^ 0x27a3167;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long s = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = state - (41562471 >> (v0 & 0x1f) ^ (0x27a3167 ^ state));
            int u = t ^ t >> 7;
            if (u >= 0) {
                state = u - Integer.rotateRight(41562471, u & 0x1f);
            } else {
                state = u + 41562208;
            }
            v0 = -41562471 + (((0xfd85ce99 | state) ^ 0x88) + (state - 41562471));
            s += (long) (Integer.rotateLeft(41562471, 22) + v0 ^ state) << 32 ^ 41562471 & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under a key made of the trimmed string plus a lowercase hex
     * suffix "0".."1f". Null entries count under the suffix alone. Keys can merge: "a1" with
     * suffix "f" and "a" with suffix "1f" both become "a1f", and " ab" and "ab" merge when their
     * suffixes match. Keys keep first-seen order.
     */
    public Map<String, Integer> countStringKeys(String[] arr) {
        int rb = Integer.reverseBytes(seed);
        int v2 = 41561978;
        int v1 = rb ^ 0x27a2f7a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            v1 -= (seed + v2) * 607 ^ (v1 + v1) * 829;
            int t = (v1 | v2) ^ v1 & 0x12c;
            v2 ^= (t + h) * 809 + v2 * h;
            for (int k = 0; k < 3; k++) {
                if (t >>> (v1 & 0x1f) > t) {
                    v1 -= (Integer.highestOneBit(seed) ^ v2) + t * h;
                } else {
                    v1 += (v2 | v2) ^ v2 & 0x25;
                }
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(v2, 28) + v1 ^ t) & 0x1f);
            Integer prev = map.get(key);
            int inc = (prev == null ? 0 : prev) + 1;
            map.put(key, inc);
        }
        return map;
    }

    /**
     * Mixes the first 32 entries and returns those mixed values sorted. The input values are not
     * returned, and arr is only read.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v1 = 41562220;
        int v0 = rev ^ 0x27a306c;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                v1 += (v0 + v) * 43 ^ state - v1;
                v0 = v0 * v1 + (state >> (state & 0x1f));
            }
            state ^= Integer.rotateRight(state, v & 0x1f) - ((v1 | v1) ^ v1 & 0x1f8);
            for (int k = 0; k < 3; k++) {
                v1 ^= Integer.bitCount(v1);
                v0 -= seed;
            }
            v1 = Integer.bitCount(Integer.rotateLeft(v1, v1 & 0x1f) + (Integer.highestOneBit(state) ^ state)) ^ v0;
            out[i] = Integer.rotateLeft(v1, 3) + v0 ^ state;
        }
        // Selection sort, at most 496 comparisons for 32 entries. Swapping a slot with itself when
        // idx == i changes nothing, so no guard is needed.
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                // Strict comparison keeps the first extreme found. Equal ints cannot be told
                // apart, so stability does not matter.
                boolean ok = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (ok) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * The input passes through app.hash114.IntScrambler first. This result changes whenever that
     * scrambler's output changes, even with seed fixed.
     */
    public int reduceScrambled(int input) {
        int scrambled = new app.hash114.IntScrambler().scramble(input);
        int v0 = seed ^ scrambled;
        Integer.reverse(v0);
        int v1 = 41562487;
        // k is 0, then 1, so the net effect is a single unsigned right shift by one.
        for (int k = 0; k < 2; k++) {
            v1 >>>= k & 0x1f;
        }
        int t = v0 - (Integer.rotateLeft(v0, seed & 0x1f) + (v1 >>> (scrambled & 0x1f)));
        int u = v1 >>> (v1 & 0x1f);
        int w = scrambled * v1 ^ u ^ t;
        int r;
        if (Integer.rotateLeft(v1, seed & 0x1f) > w) {
            w += Integer.bitCount(w) ^ u;
            r = ((w | u) ^ w & 0x1cf) - (v1 + v1) * 451;
        } else {
            r = (w | u) ^ w & 0x121;
        }
        return w ^ Integer.rotateLeft(v1 - r - ((Integer.highestOneBit(w) ^ w) - seed * u), 21) ^ u;
    }

    /**
     * Same output shape as the selection sorters, but sorted by insertion. Equal values keep
     * arrival order, and 32 entries cost at most 496 shifts.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int v0 = Integer.bitCount(state) ^ 0x27a2f75;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = state ^ (41561973 + state ^ 41561973 * v0);
            state = t + (Integer.rotateLeft(41561973, seed & 0x1f) ^ 41561973 + t);
            int u = v0 - ((t ^ v) - ((v0 | t) ^ v0 & 0x3dc)) ^ Integer.lowestOneBit(v);
            v0 = (u ^ ((u | 0x27a2f75) ^ u & 0x2a8) - (41561973 - seed)) + (41561973 + state);
            out[i] = Integer.rotateLeft(41561973, 6) + v0 ^ state;
        }
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // Shifts larger (or, when descending, smaller) elements one slot right. The strict
            // comparison stops at equal values, which keeps the sort stable.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one below the free slot, or at -1 when cur belongs at the front.
            j++;
            out[j] = cur;
        }
        return out;
    }

    /**
     * Splits the reverse of the first 64 characters into non-empty pieces. Joined, the pieces give
     * that reversed prefix, so "abc" always rejoins to "cba". Null or empty text gives an empty
     * array.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int v0 = 41562358;
        int v1 = bits ^ 0x27a30f6;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reverses the capped prefix, not the tail. For a 70-char text, index 63 is read first
            // and 64..69 are never read.
            char ch = text.charAt(n - 1 - i);
            int t = state + ((seed | v1) ^ v1 & 0x92);
            int u = Integer.rotateRight(t, v0 & 0x1f) - ((t | ch) ^ t & 0x12c);
            v1 -= t ^ v1;
            for (int k = 0; k < 4; k++) {
                int w = v1 - (v1 - ch);
                v1 = w + (t >>> (w & 0x1f));
            }
            v0 = u + (u + u);
            state = t - ((v1 + ch) * 159 + (t ^ v0));
            builder = builder.append(ch);
            // close the current piece when the mixed value is even
            if (((Integer.rotateLeft(v0, 19) ^ state ^ v1) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing piece no split closed; without it the last characters would be lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int findMatchIndexNarrow(int[] values, int target) {
        int v0 = seed ^ target;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41562493;
        int v2 = rb ^ 0x27a317d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 1; k++) {
                if (v0 * v0 > v0) {
                    v2 += (v0 + v1) * 27 ^ seed + v1;
                } else {
                    v1 = Integer.rotateLeft(v2, seed & 0x1f);
                }
            }
            v0 = v0 ^ (v2 + v2) * 471 ^ ((v1 | v) ^ v1 & 0x13d ^ Integer.rotateLeft(v1, seed & 0x1f));
            v2 -= (v2 + v) * 215;
            v1 += Integer.rotateLeft(v1, v2 & 0x1f) - (v + v0) * 697;
            if ((Integer.rotateLeft(v1, 10) - v2 ^ v0) == target) idx = i;
        }
        return idx;
    }

    /**
     * Emits exactly one character per input character, so the output length is min(length, 64).
     * Null behaves like the empty string.
     */
    public String encodeChars(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int v0 = 41562142;
        int v1 = bits ^ 0x27a301e;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            for (int k = 0; k < 1; k++) {
                state = Integer.rotateLeft(v0, v1 & 0x1f) - (state + v1) ^ k ^ (v0 + v0) * 349;
            }
            int t = v0 ^ v0 + state;
            state = state - (state + v1 ^ seed + state) - (Integer.reverse(v1) ^ v1);
            int u = t - ((state + seed) * 41 - (state << (ch & 0x1f)));
            v1 = (v1 ^ state - seed) - (u ^ seed);
            v0 = u + (u ^ state);
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(v0, 12) + v1 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same contract as sortInts: the first 32 entries are mixed and sorted, and arr is only read.
     */
    public int[] sortMixedInts(int[] arr, boolean descending) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41562404;
        int v1 = rev ^ 0x27a3124;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = state - (seed ^ v1);
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(v1, j & 0x1f) <= 5) {
                    v0 -= t + v ^ v0 - t;
                } else {
                    t = t >> (v1 & 0x1f) ^ v1 - v1;
                }
            }
            state = t + (v1 + t + ((v1 | v0) ^ v1 & 0x1d5));
            v0 += v ^ state;
            v1 ^= ((v0 | v1) ^ v0 & 0x316) - (v1 ^ v1);
            out[i] = Integer.rotateLeft(v0, 17) + v1 ^ state;
        }
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean ok = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (ok) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * left and right enter v0 symmetrically through XOR, but d uses left alone, so swapping the
     * arguments can change the result.
     */
    public int combinePair(int left, int right) {
        int v0 = right ^ left ^ seed;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41562055;
        int v2 = rb ^ 0x27a2fc7;
        for (int k = 0; k < 4; k++) {
            int t = v1 ^ (seed + v1) * 377;
            v1 = t ^ Integer.rotateLeft(v2, t & 0x1f);
        }
        int d = v0 - left;
        int p = v0 - (v0 >> (d & 0x1f));
        int q = p + ((v2 + p) * 353 - (d ^ d));
        for (int j = 0; j < 3; j++) {
            if (((q | j) ^ q & 0x8a) < 9) {
                q ^= Integer.rotateLeft(q, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ v2);
            } else {
                v2 += q + d - (v2 + v2) * 653;
            }
        }
        int r = d ^ v2 - d + (q + seed);
        return Integer.rotateLeft(r + ((r | seed) ^ r & 0x1d4), 24) - v2 ^ q;
    }

    /**
     * count is clamped to 0..64 for the list length; a negative count gives an empty list.
     */
    public List<Long> generateLongsAlt(int count) {
        int v0 = seed ^ count;
        int rev = Integer.reverse(v0);
        int v1 = 41561664;
        int v2 = rev ^ 0x27a2e40;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            v2 ^= v2 - 1 != 25 ? v0 * v0 : (v0 + v0) * 537;
            // n - 1 - i counts down from n-1 to 0, so the last entry subtracts nothing here.
            v1 -= (n - 1 - i) * v2;
            v0 = v0 + (v2 - v2) + (Integer.reverseBytes(seed) ^ v1);
            out.add((long) (Integer.rotateLeft(v1, 2) ^ v0 ^ v2) << 32 ^ v1 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same key rules as countStringKeys: trimmed string plus a "0".."1f" suffix, null as empty,
     * first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41561827;
        int v1 = rev ^ 0x27a2ee3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            state ^= v1 - v1 ^ (state ^ v1);
            v1 = (Integer.reverseBytes(v1) ^ v0) - (Integer.reverseBytes(h) ^ state);
            for (int k = 0; k < 4; k++) {
                if (state * seed != v0) {
                    v1 -= Integer.rotateRight(v0, seed & 0x1f) - (state ^ v0);
                } else {
                    state ^= state - seed ^ v0 + state;
                }
            }
            v0 ^= state;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(v0, 17) - v1 ^ state) & 0x1f);
            Integer prev = map.get(key);
            int inc = (prev == null ? 0 : prev) + 1;
            map.put(key, inc);
        }
        return map;
    }

    /**
     * Running totals, one per entry for the first 32. Each term is subtracted, and the long total
     * wraps on overflow.
     */
    public long[] accumulateLongsRotated(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41561724;
        int v1 = rev ^ 0x27a2e7c;
        long[] out = new long[arr == null ? 0 : Math.min(arr.length, 32)];
        long s = 0L;
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            v0 += v1 - seed + Integer.rotateLeft(v1, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                v1 -= (v1 & 0x101 ^ (v1 | seed)) - (state & 0x3b1 ^ (state | v1));
                v0 += state * state + (v1 ^ seed);
            }
            int t = state ^ ((v1 | v0) ^ v1 & 0xb5);
            v1 += seed + t;
            // Only the low five bits of v set the shift.
            state = t + (v0 << (v & 0x1f));
            s -= (long) (Integer.rotateLeft(v0, 11) - v1 ^ state) << 32 ^ v0 & 0xffffffffL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Mixes and selection-sorts the first 32 entries like sortInts; arr is only read.
     */
    public int[] sortScrambledInts(int[] arr, boolean descending) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v0 = 41561703;
        int v1 = rb ^ 0x27a2e67;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int idx = 0; idx < out.length; idx++) {
            int v = arr[idx];
            int t = v1 ^ Integer.rotateRight(v0, v1 & 0x1f) - (v0 >>> (v0 & 0x1f));
            int k = 2;
            // Runs exactly twice, with k = 2, then 1.
            do {
                if ((Integer.reverse(v0) ^ state) == state) {
                    state ^= state - v;
                } else {
                    t += state >> (k & 0x1f);
                }
            } while (--k > 0);
            v0 = state * seed - (v0 ^ Integer.reverseBytes(seed));
            int mode = ((state | state) ^ state & 0x13c) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        t += (seed + v0) * 431 ^ (v0 + seed) * 601;
                    } else {
                        v0 -= state * state + v0 * v0;
                    }
                } else {
                    v0 -= state + v0;
                }
            } else {
                t -= t >>> (t & 0x1f);
            }
            int u = t + (state + t) * 383;
            v1 = u + ((state | v0) ^ state & 0x3c5 ^ v0 * u);
            out[idx] = Integer.rotateLeft(v0, 4) ^ state ^ v1;
        }
        for (int i = 0; i < out.length; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean ok = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (ok) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 32 values, last to first.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v0 = 41561992;
        int v1 = rb ^ 0x27a2f88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // XOR-folds the two halves, as Long.hashCode does, so 1L and 1L << 32 both fold to 1.
            int folded = (int) (value ^ value >>> 32);
            int t = state - ((Integer.highestOneBit(seed) ^ v0) + (v0 - v1));
            int u = v0 + (v0 * folded + (t ^ folded));
            int mode = 3 & t - v1;
            if (mode != 0) {
                if (mode != 1) {
                    u -= u - v1 ^ ((u | v1) ^ u & 0x1cd);
                } else {
                    t = Integer.lowestOneBit(t) ^ v1 ^ (u ^ folded);
                }
            } else {
                t ^= folded * u;
            }
            if ((v1 ^ u) < v1) {
                v0 = u ^ Integer.rotateRight(t, t & 0x1f) + (t - v1);
                v1 = t ^ Integer.bitCount(v1) ^ v1;
            } else {
                v0 = (t + v1) * 909;
            }
            state = (seed | v0) ^ v0 & 0x194;
        }
        return (long) (Integer.rotateLeft(v0, 3) ^ state ^ v1) << 32 ^ v0 & 0xffffffffL;
    }

    /**
     * Same Euclid loop as gcdMix. t & 0xff and u & 0xff lift both operands to at least 1.
     */
    public long gcdMixAlt(int left, int right) {
        int v0 = left ^ right ^ seed;
        int rb = Integer.reverseBytes(v0);
        int v1 = 41561775;
        int v2 = rb ^ 0x27a2eaf;
        int t = v0 + (Integer.reverse(v2) ^ v0);
        for (int j = 0; j < 2; j++) {
            if (v2 >>> (j & 0x1f) <= 3) {
                v2 += Integer.reverse(t) ^ v1 ^ (seed + v2) * 461;
            } else {
                v1 += Integer.rotateRight(v1, t & 0x1f) + (v1 ^ v2);
            }
        }
        int u = v1 ^ ((t | v2) ^ t & 0x101) + Integer.rotateLeft(t, v2 & 0x1f);
        int w = v2 - ((u >> (seed & 0x1f)) + v2 * v2);
        for (int k = 0; k < 4; k++) {
            u += (Integer.highestOneBit(t) ^ t) + (u + u) * 309;
        }
        int r = w - (u + left) * 165;
        long x = Math.abs((long) left) + (t & 0xff) + 1L;
        long y = Math.abs((long) right) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(u, 29) + r);
            }
            y = prev % x;
        }
    }

    /**
     * Capped at 16x16 with null rows skipped. Each row is read last to first, like
     * hashGridReverse.
     */
    public long hashGridMixed(int[][] grid) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41561838;
        int v1 = rev ^ 0x27a2eee;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][cols - 1 - c];
                for (int k = 0; k < 2; k++) {
                    v1 -= (state >>> (v0 & 0x1f)) + v1 * v1;
                    state -= ((v0 | v1) ^ v0 & 0x15b) + (seed ^ state);
                }
                state -= state >>> (cell & 0x1f);
                for (int j = 0; j < 4; j++) {
                    if ((v0 ^ j) < j) {
                        state ^= v1 * state + (Integer.bitCount(v1) ^ state);
                    } else {
                        state = (v0 + v0) * 695;
                    }
                }
                v0 = v0 - ((cell | state) ^ state & 0x26b) + (seed * state - (v1 << (state & 0x1f)));
            }
        }
        return (long) (Integer.rotateLeft(v0, 1) + v1 ^ state) << 32 ^ v0 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces. Joined, they give that
     * prefix back; null or empty text gives an empty list.
     */
    public List<String> splitString(String text) {
        int state = seed;
        int rev = Integer.reverse(state);
        int v0 = 41562196;
        int v1 = rev ^ 0x27a3054;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            v1 += Integer.rotateLeft(v1, ch & 0x1f);
            int t = state ^ (Integer.bitCount(state) ^ v1);
            v0 -= ((seed | v0) ^ v0 & 0x2f7) - v1 * ch;
            for (int k = 0; k < 2; k++) {
                v0 = v0 * t + v1 * t;
                v1 = (seed | v0) ^ v0 & 0x17b;
            }
            state = t + (v1 + t + Integer.rotateLeft(t, t & 0x1f));
            builder = builder.append(ch);
            // close the current piece when bit 2 of the mixed value is clear
            if (((Integer.rotateLeft(v0, 16) + v1 ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Pure function of input and seed.
     */
    public int reduceInt(int input) {
        int v0 = seed ^ input;
        int v1 = Integer.reverseBytes(v0) ^ 0x27a31f2;
        int v2 = 0x27a31f2 ^ v0 + 41562610 - (Integer.reverseBytes(input) ^ v0);
        int t = v2 ^ (v2 * v1 ^ Integer.rotateRight(v0, seed & 0x1f));
        int u = t - (v1 + v0 ^ t >> (t & 0x1f));
        int step = u - Integer.rotateLeft(u, seed & 0x1f);
        if ((step ^ step) >= v1) {
            v0 = (Integer.reverseBytes(input) ^ v1) - (step + v1);
        } else {
            step ^= (v0 + step) * 761 + ((input | step) ^ step & 0x164);
        }
        return Integer.rotateLeft(step, 20) + v1 ^ v0;
    }

    /**
     * The suffix "0".."1f" here depends only on seed and the entry's position, not on the string.
     * Equal trimmed strings at different positions can still land under different keys.
     */
    public Map<String, Integer> countHexKeysAlt(String[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v0 = 41562312;
        int v1 = rb ^ 0x27a30c8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            for (int k = 0; k < 2; k++) {
                state = (state | v1) ^ v1 & 0x230;
            }
            state = state * state + ((v0 | v0) ^ v0 & 0x303);
            v1 -= Integer.rotateLeft(state, seed & 0x1f);
            v0 -= Integer.rotateLeft(v1, v0 & 0x1f);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(v0, 27) + v1 ^ state) & 0x1f);
            Integer prev = map.get(key);
            int inc = (prev == null ? 0 : prev) + 1;
            map.put(key, inc);
        }
        return map;
    }

    /**
     * Capped at 16x16, null rows skipped, cells read last to first.
     */
    public long hashMatrixWide(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int v0 = 41561867;
        int v1 = bits ^ 0x27a2f0b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][cols - 1 - c];
                if (state + v1 < 0) {
                    v0 = (state << (v1 & 0x1f)) - v1 * cell;
                } else {
                    v1 = v0 - seed;
                }
                int t = (v0 | v1) ^ v0 & 0x35d;
                int u = state - (t ^ v1 * seed);
                v0 = v0 - (seed + u) * 173 ^ ((u | u) ^ u & 0x260);
                v1 ^= u & 0x267 ^ (u | cell);
                state = (v1 ^ cell) + cell * v1;
                for (int k = 0; k < 2; k++) {
                    v0 -= seed * v1;
                }
            }
        }
        return (long) (Integer.rotateLeft(v0, 24) + v1 ^ state) << 32 ^ v0 & 0xffffffffL;
    }

    /**
     * One output character per input character, capped at 64; null behaves like the empty string.
     */
    public String encodeString(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int v0 = 41562569;
        int v1 = bits ^ 0x27a31c9;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = v0 + v0 * v1;
            int key = v1 * ch & 3;
            if (key != 0) {
                if (key != 1) {
                    if (key != 2) {
                        state += t - v1 + (Integer.highestOneBit(state) ^ v1);
                    } else {
                        state ^= Integer.reverse(v1);
                    }
                } else {
                    v1 -= t ^ state ^ state - state;
                }
            } else {
                v1 ^= t;
            }
            int u = v1 - ((ch | v1) ^ v1 & 0x81 ^ t * t);
            v0 = t + (u << (seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                v0 ^= ((state | v0) ^ state & 0x3cd) - ((seed | state) ^ state & 0x97);
            }
            v1 = u ^ state + u + state * v0;
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(v0, 28) ^ state ^ v1) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one int per input entry, capped at 32; null gives an empty array.
     */
    public int[] mapInts(int[] arr) {
        int rb = Integer.reverseBytes(seed);
        int v0 = 41562484;
        int v1 = rb ^ 0x27a3174;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            if (v1 << (v1 & 0x1f) > 0) {
                Integer.bitCount(v1);
            }
            for (int k = 0; k < 3; k++) {
                v0 += (Integer.reverseBytes(v1) ^ v1) - (v0 ^ v1);
            }
            Integer.bitCount(v);
            int t = v1 + (v0 + v0);
            int u = v0 - t;
            v1 = (t + u) * 211;
            out[i] = u ^ Integer.rotateLeft(v0, 25) + v1;
        }
        return out;
    }

    /**
     * Copies entries in the input map's iteration order. Each key becomes prefix + key + a hex
     * suffix, and the state chains, so the same map in another order gives other keys. Null input
     * gives an empty map, and a null prefix is treated as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v0 = 41562229;
        int v1 = rb ^ 0x27a3075;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", and likewise a null value below.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int val;
            if ((Integer.reverse(hash) ^ v0) >= v0) {
                int t = state | v0;
                v1 = v0 & 0x391 ^ t;
                val = (t ^ v0 & 0x6a) - ((seed | v0) ^ v0 & 0xa9) ^ v0;
            } else {
                val = v0 - (state & 0x29b ^ (state | v0) ^ (v0 ^ hash));
            }
            int sum = v1 + hash;
            int w = sum * 575 - (sum * 325 - (Integer.bitCount(hash) ^ val));
            v0 = val + ((w >>> (w & 0x1f)) - ((v1 | seed) ^ v1 & 0x79));
            state = w ^ (seed + v0) * 729;
            int j = 2;
            do {
                if (state - j == j) {
                    state -= Integer.lowestOneBit(v0) ^ v0;
                } else {
                    int t3 = state + j;
                    v0 = t3 - t3;
                }
            } while (--j > 0);
            // toHexString reads the int as unsigned, giving 1 to 8 digits; -1 becomes "ffffffff".
            String hx = Integer.toHexString(Integer.rotateLeft(v0, 24) + v1 ^ state);
            // If two entries build the same key, the later value replaces the earlier one, but the
            // key keeps its first position.
            out.put(prefix + key + hx, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Always returns four bins. Each of the first 64 characters adds 1..4 to one bin, so the total
     * lies between n and 4n, and empty or null input leaves all four at zero.
     */
    public int[] histogramByChars(String input) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int v1 = 41562317;
        int v0 = rb ^ 0x27a30cd;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            v1 = v1 + Integer.rotateLeft(v1, v1 & 0x1f) + (Integer.lowestOneBit(v0) ^ state);
            for (int j = 0; j < 3; j++) {
                if ((v0 + seed) * 157 <= state) {
                    v1 ^= v0 >>> (seed & 0x1f);
                } else {
                    state += state - j - (state >>> (j & 0x1f));
                }
            }
            int t = state + (state + v1 + Integer.rotateRight(v1, seed & 0x1f));
            int u = t ^ Integer.rotateRight(t, ch & 0x1f);
            if (v1 * u > u) {
                state = (v0 + v1) * 9 - (Integer.highestOneBit(v1) ^ v0) - ((ch + v1) * 161 + ((seed | v1) ^ v1 & 0x348));
            } else {
                state = ch * v1;
            }
            // Clearing the sign bit keeps % 4 in 0..3. Java's % takes the dividend's sign, so -5 %
            // 4 would be -1.
            bins[((Integer.rotateLeft(v1, 7) ^ state ^ v0) & 0x7fffffff) % 4] += (v0 & 3) + 1;
        }
        return bins;
    }

    public int mixIntPair(int a, int b) {
        int v0 = b ^ a ^ seed;
        int t = (Integer.reverseBytes(v0) ^ 0x27a2ea3) - ((v0 << (a & 0x1f)) + (v0 + 41561763) * 587);
        Integer.bitCount(v0);
        int p = seed * t;
        int v1 = 41561763 + (41561763 + p) * 105;
        int step = t + (t + p);
        for (int i = 0; i < 2; i++) {
            v1 = v1 + Integer.rotateRight(v1, seed & 0x1f) - (Integer.rotateLeft(p, seed & 0x1f) ^ (seed + p) * 653);
        }
        return p ^ Integer.rotateLeft(v1, 16) + step;
    }

    public int[] transformInts(int[] arr) {
        int v0 = seed;
        int v1 = Integer.reverseBytes(v0) ^ 0x27a30b6;
        int[] out = new int[arr == null ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            Integer.rotateLeft(41562294, v0 & 0x1f);
            Integer.rotateLeft(v1, 22);
            for (int j = 0; j < 3; j++) {
                v1 = (v1 ^ 0x27a30b6) + (41562294 - v0);
            }
            int q = v1 ^ (0x27a30b6 ^ v1 ^ (seed ^ v0));
            int u = Integer.reverse(v0) ^ 0x27a30b6;
            int shift = v & 0x1f;
            int w = u - (q >> shift);
            int diff = w - w;
            v1 = diff >> shift ^ diff;
            out[i] = Integer.rotateLeft(41562294, 12) ^ v0 ^ v1;
        }
        return out;
    }

    /**
     * Same key rules as prefixMapKeys: prefix + key + hex suffix in input order, and later
     * duplicates replace earlier values.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        int v0 = 41562370;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = (v0 ^ state) + (v0 >>> (seed & 0x1f));
            v0 -= (state >> (state & 0x1f)) + (seed + v0) * 977;
            for (int k = 2; k >= 0; k--) {
                t += Integer.rotateRight(t, seed & 0x1f) ^ state + seed;
                v0 ^= Integer.rotateLeft(t, k & 0x1f);
            }
            String hx = Integer.toHexString(Integer.rotateLeft(v0, 27) + t ^ state);
            out.put(prefix + key + hx, String.valueOf(e.getValue()));
        }
        return out;
    }
}
