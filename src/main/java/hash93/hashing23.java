/*
 * Seeded mixing routines that turn ints, longs, doubles, byte arrays, strings, int matrices and
 * string maps into packed hashes, derived arrays, chunk lists, match indexes or grouped maps. Most
 * methods start a few int locals, usually k, h and m, from the seed field and a constant, fold
 * each element into them in a loop, and build each output from a rotated, xored mix of that state,
 * so state carries from one element to the next. Null arrays, strings and maps are treated as
 * empty. The only state shared between calls is the public seed field, which no method but the
 * constructor writes; apart from its current value, no call order is needed.
 */
package hash93;

import app.hash101.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing hash helpers driven by {@link #seed}. Every method caps the
 * amount of input it looks at (16, 32 or 64 elements).
 */
public final class hashing23 {
    public final long salt;
    /**
     * Read by every method as the base of its mixing state; it is public and not final, so
     * assigning it after construction feeds into all later calls.
     */
    public int seed;

    /**
     * Sets the default seed that every method starts its state from.
     */
    public hashing23() {
        seed = 517577;
        this.salt = 8727347L;
    }

    /**
     * Walks at most the first 16 rows and, in each, the first 16 columns in row-major order,
     * skipping null rows, so a null or empty matrix returns a value built only from the seed and
     * the starting constants. Order matters because each element's step reads the state the
     * previous element left.
     */
    public long hashMatrix(int[][] matrix) {
        int k = seed;
        int h = 8727626;
        int m = Integer.reverse(k) ^ 0x852c4a;
        int len = 0;
        if (matrix != null) {
            len = Math.min(matrix.length, 16);
        }

        for (int i = 0; i < len; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            // Columns past 16 are ignored, so rows that differ only after their sixteenth element
            // hash the same.
            int rowLen = Math.min(row.length, 16);
            for (int j = 0; j < rowLen; j++) {
                int x = matrix[i][j];
                int t;
                // Branches on the highest set bit of x xored with h; highestOneBit gives 0 for x =
                // 0 and 0x80000000 for any negative x, so all negatives look alike to this test.
                if ((Integer.highestOneBit(x) ^ h) != 7) {
                    k += Integer.highestOneBit(x) ^ k;
                    t = h - (k - seed - (Integer.reverse(h) ^ k));
                } else {
                    // (m ^ m) is always zero, so this branch reduces to h ^ (m * k).
                    t = h ^ (m ^ m) + m * k;
                }
                // Because & binds tighter than ^, (m | m) ^ m & 0x322 is m with the 0x322 bits
                // cleared; u is t plus that value plus t - m.
                int u = t + (((m | m) ^ m & 0x322) + (t - m));
                h = u - (Integer.reverseBytes(u) ^ m);
                m = m * k ^ (k ^ h);

                // Two rounds, each adding a seed- and k-dependent term to h and then clearing the
                // 0x311 bits of the sum, since v & 0x311 ^ v equals v & ~0x311.
                for (int round = 0; round < 2; round++) {
                    int v = h + ((seed + k) * 579 + (k ^ m));
                    h = v & 0x311 ^ (v | v);
                }
                // Setting k from h plus the raw element carries this element into the next one's
                // step, which chains the elements together.
                k = h + x;
            }
        }
        // Packs two 32-bit words: the cast and << bind tighter than ^, and the mask turns h into
        // its unsigned low word, so the high half is rotl(h, 14) ^ k ^ m and the low half is h.
        // Without the mask a negative h would sign-extend and flip every high bit; a high word of
        // 1 with h = -1 gives 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 14) ^ k ^ m) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Derives h, t and u from both arguments and the seed, folds four helper values into h, then
     * xors a greatest common divisor of the two argument magnitudes, each offset by state bits,
     * into the result.
     */
    public long hashPair(int a, int b) {
        int[] history_code = new int[4];
        int h = Integer.reverseBytes(a ^ b ^ seed) ^ 0x852bf6;
        // Rotation amount is the low five bits of a, from 0 to 31.
        int rot = Integer.rotateLeft(h, a & 0x1f);
        int k = seed;
        // Precedence makes this rot + ((rot >> (rot & 31)) ^ (rot - k)); the shift is arithmetic,
        // so a negative rot fills with ones.
        int t = rot + (rot >> (rot & 0x1f) ^ rot - k);
        int u = (t + k) * 53 + (h + h) * 197;
        history_code[0] = (k + h) * 311;
        history_code[1] = h >>> (t & 0x1f);
        history_code[2] = u - t;
        history_code[3] = Integer.reverse(t) ^ h;

        // Applies the four values in index order, each step reading the h left by the previous
        // one, so reordering history_code changes the result; each term is (history_code[i] + t) ^
        // ((h + u) * 543).
        for (int i = 0; i < 4; i++) {
            h -= history_code[i] + t ^ (h + u) * 543;
        }
        // greatest common divisor of the two adjusted magnitudes
        long p = Math.abs((long) a) + (t & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 after a
        // 0..255 offset makes both operands at least 1, so the modulus below never divides by zero
        // and the loop ends.
        long q = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm: with p = 5 and q = 7 the pairs run (7, 5), (5, 2), (2, 1), (1, 0),
        // leaving p = 1 as the divisor and q as zero.
        while (q != 0) {
            long r = p % q;
            p = q;
            q = r;
        }

        // The int on the right, t ^ (rotl(u, 20) + h) by precedence, is sign-extended to long
        // before the xor, so a negative value flips all 32 high bits of p.
        return p ^ (t ^ Integer.rotateLeft(u, 20) + h);
    }


    /**
     * Returns a new array of at most 32 entries, each sample multiplied by a state-derived factor
     * from 1 to 128 and divided by |k| + 1; a null array gives an empty result and the input is
     * only read.
     */
    public double[] scaleSamples(double[] samples) {
        int h = 8727861;
        int k = Integer.reverse(seed) ^ 0x852d35;
        int len = 0;
        if (samples != null) {
            len = Math.min(samples.length, 32);
        }

        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(samples[i]);
            // Rotates h by the seed's low five bits, the same amount on every iteration because
            // seed does not change during the call, then xors with k squared.
            int t = Integer.rotateLeft(h, seed & 0x1f) ^ k * k;
            h = (h + (k + t) * 863 ^ seed + t) + (k + k) * 603;
            int u = t + (k ^ t);
            // Adding u - k to k cancels the old k, so k becomes u plus k >>> (k & 31) with
            // wrapping; the logical shift leaves that term non-negative unless k & 31 is zero.
            k += u - k + (k >>> (k & 0x1f));
            // The masked term is 0..127, so the factor is 1.0 to 128.0; taking abs in double
            // avoids the Integer.MIN_VALUE overflow and keeps the divisor at least 1. Example:
            // sample 2.0, masked term 3 and k = -9 give 2.0 * 4.0 / 10.0 = 0.8. NaN and infinite
            // samples follow ordinary double arithmetic.
            out[i] = samples[i] * (((u ^ Integer.rotateLeft(h, 13) - k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return out;
    }


    /**
     * Scatters up to the first 64 characters over 12 counters; each character adds 1 to 4 to one
     * counter chosen from the state, so the total lies between the number of characters read and
     * four times that. Null text counts as empty and gives twelve zeros.
     */
    public int[] charBuckets(String text) {
        int k = seed;
        int h = 8728226;
        int m = Integer.bitCount(k) ^ 0x852ea2;
        int n = 12;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);

        int[] buckets = new int[n];

        for (int i = 0; i < len; i++) {
            int[] history_code = new int[4];
            // Reads the capped prefix from its last character back to its first, so the characters
            // used are the first 64 of the text, visited in reverse.
            char ch = text.charAt(len - 1 - i);
            // Arithmetic shift by the seed's low five bits; a negative k shifts in ones.
            h ^= k >> (seed & 0x1f);
            m = m * m - (h ^ k) + h;

            history_code[0] = (h + ch) * 523;

            history_code[1] = h >>> (m & 0x1f);

            history_code[2] = k - ch;

            history_code[3] = Integer.highestOneBit(h) ^ k;

            // Each of the four values is multiplied by the current m and xored into h together
            // with k >>> (seed & 31), in index order.
            for (int j = 0; j < 4; j++) {
                h ^= k >>> (seed & 0x1f) ^ history_code[j] * m;
            }
            // & binds tighter than ^, so this subtracts (m | h) ^ (m & 0x9b).
            k -= (m | h) ^ m & 0x9b;
            for (int j = 0; j < 2; j++) {
                m = m - k + ((m | k) ^ m & 0xf8);
                k ^= m;
            }
            // Clearing the sign bit keeps the % result in 0..11 for any state, since % of a
            // negative int is negative. A mixed value of -5 becomes 2147483643, which lands in
            // counter 3; the increment (m & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(h, 23) - m ^ k) & 0x7fffffff) % n] += (m & 3) + 1;
        }

        return buckets;
    }


    /**
     * Returns a new array of values derived from each input element and the running state, not the
     * input elements themselves, sorted by the insertion sort below; at most 32 elements are read
     * and null gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean ascending) {
        int m = seed;
        int h = Integer.reverse(m) ^ 0x852b75;
        int len = 0;
        if (arr != null) {
            len = Math.min(arr.length, 32);
        }

        int[] values = new int[len];
        for (int i = 0; i < len; i++) {
            int x = arr[i];
            // k restarts at the same constant for every element, so variation between elements
            // comes from x, h and m.
            int k = 0x852B75;
            int t = k - h;
            int u = t + (t + x) * 345;
            // + binds tighter than ^, so this is (m + x) ^ (seed * k); m carries over between
            // elements.
            m = m + x ^ seed * k;
            for (int y = 0; y < 4; y++) {
                // Four rounds choose between two updates of m by comparing its xor with k's
                // highest set bit against k; x and u feed the first update.
                if ((Integer.highestOneBit(k) ^ m) != k) {
                    m += m * x ^ k * u;
                } else {
                    m -= m ^ u;
                }
            }
            h = Integer.lowestOneBit(k) ^ m;
            // The stored value is (rotl(k, 11) + h) ^ m, with + applied before ^.
            values[i] =
                    Integer.rotateLeft(k, 11) + h ^ m;
        }

        // insertion sort, ascending when ascending is true and descending otherwise
        for (int i = 1; i < len; i++) {
            int key = values[i];
            int j = i - 1;
            // The comparison is strict, so equal values stop the shift and keep their order.
            // Tracing [3, 1, 2] ascending: key 1 moves 3 right giving [1, 3, 2], then key 2 moves
            // 3 right giving [1, 2, 3]; with ascending false the test flips and larger values go
            // first.
            while (j >= 0 && (ascending ? values[j] > key : values[j] < key)) {
                values[j + 1] = values[j];
                j--;
            }
            // j + 1 is the slot left open by the shifts, or i itself when nothing moved.
            values[j + 1] = key;
        }

        return values;
    }

    /**
     * Returns at most 32 running totals: entry i is the sum of the packed 64-bit terms for
     * elements 0 through i, so for terms T0 and T1 the entries are T0 and T0 + T1. The long total
     * wraps on overflow, and null input gives an empty array.
     */
    public long[] prefixSums(int[] nums) {
        int k = seed;
        int h = 8728148;
        int m = Integer.reverseBytes(k) ^ 0x852e54;
        int len = 0;
        if (nums != null) {
            len = Math.min(nums.length, 32);
        }

        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = nums[i];
            int t = m + (Integer.lowestOneBit(seed) ^ k);
            int u = h & 0x1dc ^ (h | k);
            int additiveHash;

            // This branch runs only when (t + k) * 41 wraps around to exactly t; any other t takes
            // the shift-based term below.
            if ((t + k) * 41 == t) {
                additiveHash = u ^ Integer.rotateRight(t, x & 0x1f) + Integer.rotateLeft(u, t & 0x1f);
                t -= additiveHash ^ t;
            } else {
                // The shift distance is u's low five bits, and bits shifted past 31 are lost.
                additiveHash = (seed ^ t) - (t << (u & 0x1f));
            }

            m = t ^ (additiveHash - (t * t + (t + k)) + t ^ (k ^ x));
            // h becomes m times the element, so an element of 0 zeroes h for the term below.
            h = m * x;
            // Packed as in hashMatrix, with (rotl(h, 19) - m) ^ k as the high word and h unsigned
            // as the low word, then added to the long total.
            acc += (long) (Integer.rotateLeft(h, 19) - m ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }


    /**
     * Splits the first 64 characters, in order, into consecutive pieces whose concatenation gives
     * that prefix back. A piece ends after any character for which the state's low bit is 0, and
     * the remainder is added once at the end, so no piece is empty and null or empty text gives an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int k = seed;
        int h = 8727512;
        int m = Integer.reverse(k) ^ 0x852bd8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            h += (h | ch) ^ h & 0x346;
            // (m ^ m) is zero, so m is xored with k rotated by the character's low five bits.
            m ^= Integer.rotateLeft(k, ch & 0x1f) - (m ^ m);
            // Signed comparison of (m | k) ^ (m & 0x176), since & binds before ^; any negative
            // value takes the else branch.
            if (((m | k) ^ m & 0x176) >= 17) {
                // (k - k) is zero, so h becomes m - h.
                h = m - h - (k - k);
            } else {
                m += k >> 1 ^ (m + h) * 961;
            }
            k ^= h * k - (m ^ h);
            // append returns the same builder, so the reassignment keeps the same object.
            current = current.append(ch);

            // the chunk ends wherever the running state is even
            if (((Integer.rotateLeft(h, 11) ^ k ^ m) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the characters after the last break so none are dropped.
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }


    /**
     * The salt parameter shadows the field and is xored with seed to start k. Returns one byte per
     * input byte, at most 32, each the low eight bits of the final mix; null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int h = 8727907;
        int m = Integer.reverseBytes(k) ^ 0x852d63;
        int len = 0;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }

        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // b is sign-extended, so bytes above 0x7F act as -128..-1 in m * b; the first term is
            // h with bit 3 cleared.
            int t = ((h | h) ^ h & 8) + m * b;
            m = (t + b) * 933 ^ t;
            h = (h + (m * m + (m + h)) + m) * 607;

            // h ^ h is always zero, so this branch runs only while k is zero.
            if ((h ^ h) == k) {
                k -= k * k - (h - h);
                h += b ^ k ^ (Integer.highestOneBit(seed) ^ h);
            } else {
                m ^= h + k;
            }

            for (int j = 0; j < 3; j++) {
                // Three rounds, each picking its operand by a signed comparison that reads the k
                // left by the round before; the second operand is h shifted arithmetically by its
                // own low five bits.
                k ^= h - seed <= k ? Integer.rotateLeft(m, k & 0x1f) : h >> (h & 0x1f);
            }
            k += (Integer.highestOneBit(seed) ^ h) - (k + m);

            // The byte cast keeps only the low eight bits of rotl(h, 27) ^ k ^ m.
            out[i] = (byte) (Integer.rotateLeft(h, 27) ^ k ^ m);
        }

        return out;
    }


    /**
     * Scans up to 32 values and returns the last index whose mixed state equals target, or -1 when
     * none does; there is no early exit, so a later match overwrites an earlier one. target also
     * seeds k, so the same values produce different states for different targets.
     */
    public int indexOfMatch(int[] values, int target) {

        int k = seed ^ target;
        int h = 8727501;
        int m = Integer.reverse(k) ^ 0x852bcd;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = k - ((m + seed) * 611 - ((seed | k) ^ k & 0xeb));
            int u = m + ((m + m) * 105 + (Integer.bitCount(x) ^ h));
            for (int j = 0; j < 3; j++) {
                t -= Integer.reverse(t) ^ t;
                // Three multiplications by seed, so h is scaled by seed cubed for every element.
                h *= seed;
            }
            int v = t - ((u ^ h) + (t >>> (seed & 0x1f)));
            m = (u + h) * 631 + ((h | u) ^ h & 0x1ae);
            k = v + (v * v + (h >>> (x & 0x1f)));
            // Tests (rotl(h, 2) - m) ^ k, since - binds tighter than ^.
            if ((Integer.rotateLeft(h, 2) - m ^ k) == target) {
                idx = i;
            }
        }

        return idx;
    }


    /**
     * Returns min(64, max(0, n)) packed longs: n = 5 gives 5 entries, n = 100 gives 64, and zero
     * or negative n gives an empty list. n is also xored into the starting m.
     */
    public List<Long> hashSequence(int n) {
        int h = 8727625;
        int m = Integer.reverseBytes(seed ^ n) ^ 0x852c49;
        List<Long> out = new ArrayList<>();
        int capped = Math.min(64, Math.max(0, n));
        for (int i = 0; i < capped; i++) {
            // Arithmetic shift of h * seed by m's low five bits; the index i enters m and h below.
            int t = h * seed >> (m & 0x1f);
            // (m ^ m) is zero, so m is xored with seed * t + m - (t - i).
            m ^= seed * t + (m ^ m) + m - (t - i);
            h = t + i;
            Integer.rotateRight(h, i & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds xor t with its own bit count and h.
                t ^= Integer.bitCount(t) ^ h;
            }
            // High word t ^ (rotl(h, 29) + m), low word h unsigned, packed as in hashMatrix.
            out.add((long) (t ^ Integer.rotateLeft(h, 29) + m) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }


    /**
     * As in mixBytes, the salt parameter shadows the field and is xored with seed; one output byte
     * per input byte, at most 32, with null giving an empty array.
     */
    public byte[] rotateBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int h = 8727554;
        int m = Integer.reverseBytes(k) ^ 0x852c02;
        int len = 0;
        if (data != null) {
            len = Math.min(data.length, 32);
        }

        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            k -= Integer.rotateRight(k, m & 0x1f) - m * m;
            m += b + k - (m >> (h & 0x1f));

            for (int round = 0; round < 3; round++) {
                // Signed test, evaluated again in each of the three rounds since each branch
                // changes m or k.
                if (h + seed < m) {
                    m ^= k >>> (seed & 0x1f);
                } else {
                    k += k >>> (seed & 0x1f);
                }
            }

            // Three shift sources; only their low five bits matter, as rotateLeft masks the
            // distance.
            int[] history_code = {h >> (k & 0x1f), Integer.reverseBytes(seed) ^ h, (k + k) * 889};
            for (int j = 0; j < 3; j++) {
                h -= Integer.rotateLeft(k, history_code[j] & 0x1f);
            }
            int rot = Integer.rotateLeft(h, m & 0x1f);
            // rot + (rot + rot) * 173 equals rot * 347 with wrapping.
            h = rot + (rot + rot) * 173;
            // Low eight bits of (rotl(h, 7) - m) ^ k.
            out[i] = (byte) (Integer.rotateLeft(h, 7) - m ^ k);
        }

        return out;
    }


    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, rewriting each key
     * as prefix + key + a hex suffix from the running state. A null map gives an empty map, a null
     * prefix becomes empty, and null keys or values become the string null through String.valueOf.
     * If two rewritten keys coincide, the later value replaces the earlier one at the first key's
     * position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int k = seed;
        int h = 8728200;
        int m = Integer.bitCount(k) ^ 0x852e88;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's String.hashCode is the only part of the key that enters the state; the
            // value never does.
            int x = key.hashCode();
            int t = k + ((m | h) ^ m & 0x4e);
            Integer.lowestOneBit(m);
            for (int j = 0; j < 2; j++) {
                // t - t is zero, so each round xors t with -(t + h).
                t ^= t - t - (t + h);
            }
            int u = t + (x ^ m ^ Integer.rotateLeft(h, h & 0x1f));
            // v is m ^ m, which is zero, so w equals u.
            int v = m ^ m;
            int w = u - v;
            k = w - (((w | h) ^ w & 0x3bc) - v);
            h -= (m + m) * 391 - ((k | h) ^ k & 6);
            // toHexString prints lowercase hex with no leading zeros and negatives as eight
            // two's-complement digits: 255 gives ff and -1 gives ffffffff, so the suffix is 1 to 8
            // characters.
            String hk = prefix + key + Integer.toHexString(Integer.rotateLeft(h, 31) - m ^ k);
            out.put(hk, String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Returns the last index, among at most 32 values, whose state matches target, or -1; target
     * is also xored into the starting k.
     */
    public int lastIndexOfMatch(int[] values, int target) {
        int k = seed ^ target;
        int h = 8727874;
        int m = Integer.bitCount(k) ^ 0x852d42;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // Since m ^ m cancels, this sets m to h ^ ((m + x) * 961), computed from the old m.
            m ^= h ^ m ^ (m + x) * 961;
            int t = k + (Integer.rotateLeft(m - k, k & 0x1f) - x * m);
            // t ^ t is zero, so h restarts at 0 for each element before the two rounds below.
            h = t ^ t;
            k = t + (seed + h) * 77;
            for (int j = 0; j < 2; j++) {
                h ^= (k >>> (m & 0x1f)) - (h ^ k);
            }

            // Compares rotl(h, 6) ^ k ^ m with target; the state carries over, so the test at i
            // depends on all earlier values.
            if ((Integer.rotateLeft(h, 6) ^ k ^ m) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Same 16 by 16 cap and null-row skipping as hashMatrix, with different update rules and
     * packing.
     */
    public long hashRows(int[][] matrix) {
        int k = seed;
        int h = 8727470;
        int m = Integer.bitCount(k) ^ 0x852bae;
        int len = 0;
        if (matrix != null) {
            len = Math.min(matrix.length, 16);
        }

        for (int i = 0; i < len; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int rowLen = Math.min(row.length, 16);
            for (int j = 0; j < rowLen; j++) {
                int x = matrix[i][j];
                // The shift binds tighter than !=, so this compares m << (seed & 31) with the
                // element.
                if (m << (seed & 0x1f) != x) {
                    h -= Integer.lowestOneBit(m) ^ k;
                    m -= ((k | h) ^ k & 0x333) - h * k;
                } else {
                    k -= (k + m) * 485 ^ (k + k) * 877;
                }
                // The element enters through its bit reversal xored with h.
                k += Integer.reverse(x) ^ h;
                int t = m + (((k | k) ^ k & 0x21d) - Integer.rotateLeft(m, seed & 0x1f));
                m = t + (h * t - (h >> (h & 0x1f)));
            }
        }

        // High word (rotl(h, 16) + m) ^ k, low word h unsigned.
        return (long) (Integer.rotateLeft(h, 16) + m ^ k) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Like prefixSums but subtracts each packed term, so entry i holds the negated sum of terms 0
     * through i, wrapping on long overflow; null gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int k = seed;
        int h = 8727675;
        int m = Integer.bitCount(k) ^ 0x852c7b;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // & binds before ^, so the test is ((k | h) ^ (k & 0xe3)) > 14, signed.
            if (((k | h) ^ k & 0xe3) > 14) {
                int t = h ^ (m ^ x);
                h = t - ((m | t) ^ m & 0x378 ^ k * k);
            } else {
                m ^= h * k;
            }
            m = (m ^ k) + Integer.rotateLeft(k, seed & 0x1f);
            // Reads as k ^= (k | seed) ^ (k & 0x139) ^ (m + k), all from the k before this line.
            k ^= (k | seed) ^ k & 0x139 ^ m + k;
            int u = m + m;
            h ^= u * 823 + (m + k) * 151;

            // The low two bits of x ^ h pick one of four updates, so the element steers which one
            // runs; 3 falls to default.
            int choice = (x ^ h) & 3;

            switch (choice) {
                // (h - h) is zero, so h is just rotated right by m's low five bits.
                case 0 -> h = Integer.rotateRight(h, m & 0x1f) + (h - h);
                case 1 -> m ^= (Integer.lowestOneBit(k) ^ m) + Integer.rotateLeft(h, k & 0x1f);
                case 2 -> h += m - seed + ((m | k) ^ m & 0x292);
                default -> h ^= u - (m + h) * 399;
            }

            // Packed with (rotl(h, 28) - m) ^ k as the high word and h as the low word, then
            // subtracted from the total.
            acc -= (long) (Integer.rotateLeft(h, 28) - m ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }


    /**
     * Like splitChunks, but walks the first 64 characters from last to first, so each piece is
     * reversed relative to the text: for abc the characters are appended as c, b, a and the pieces
     * concatenate to cba. A piece ends when the low two bits of the state are zero.
     */
    public List<String> splitWords(String text) {
        int k = seed;
        int h = 8727412;
        int m = Integer.reverse(k) ^ 0x852b74;
        if (text == null) {
            text = "";
        }
        int len =
                Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int row;
            // Signed comparison in which h + h can wrap; both branches derive row from k and h.
            if (h + h <= k) {
                row = k + (h - m);
            } else {
                row = k - ((seed | h) ^ h & 0x124);
            }
            // k becomes row xored with its own bit reversal.
            k = row ^ Integer.reverse(row);
            // Precedence gives (m >>> (k & 31)) ^ (k + ch + h + k), using the new k.
            h = m >>> (k & 0x1f) ^ k + ch + (h + k);
            current = current.append(ch);
            if (((Integer.rotateLeft(h, 6) ^ k ^ m) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            out.add(current.toString());
        }
        return out;
    }


    /**
     * The result depends on bitCount(seed ^ a), the seed, and the bit reversal of a.
     */
    public int hashInt(int a) {
        int k = seed ^ a;
        int h = Integer.bitCount(k) ^ 0x852d12;
        Integer.reverse(k);
        for (int i = 0; i < 4; i++) {
            // Each round shifts the same constant left by h's low five bits and xors it in; bits
            // shifted past 31 are lost.
            h ^= 8727826 << (h & 0x1f);
        }
        Integer.rotateRight(k, seed & 0x1f);
        // t depends only on the seed.
        int t = 8727826 - (Integer.bitCount(seed) ^ 0x852d12);
        // By precedence the tail is (rotl(...) + h) ^ (h - h), and h - h is zero, so the result is
        // rotl(t ^ ((seed ^ t) + (reverse(a) ^ t)), 1) + h.
        return Integer.rotateLeft(t ^ (seed ^ t) + (Integer.reverse(a) ^ t), 1) + h ^ h - h;
    }


    /**
     * Same rewrite as prefixKeys: a new LinkedHashMap in source order, a null map giving an empty
     * map, a null salt becoming empty, keys becoming salt + key + hex suffix, and values passing
     * through String.valueOf.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String salt) {
        int k = seed;
        int h = 8728100;
        int m = Integer.bitCount(k) ^ 0x852e24;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        salt = salt == null ? "" : salt;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int x = key.hashCode();
            int t = h - ((k + m) * 535 + ((k | x) ^ k & 0x379));
            // Picks an update from the low two bits of k squared.
            switch (k * k & 3) {
                case 0 -> t = Integer.lowestOneBit(m) ^ k;
                case 1 -> m += t - m - (x ^ t);
                case 2 -> m = (m ^ Integer.highestOneBit(m)) + (k - t);
                default -> m -= (seed ^ k) - (k - t);
            }
            // k >> (k & 31) is an arithmetic shift of k by its own low five bits.
            h = (k >> (k & 0x1f)) + (t + (m - seed)) * m;
            // m - m is zero, so this branch runs only when m is negative.
            if (m - m > m) {
                m += m * h;
                h = m ^ h ^ h;
            } else {
                k -= m * m;
            }
            // Suffix from (rotl(h, 19) + m) ^ k, formatted as in prefixKeys.
            String hk = salt + key + Integer.toHexString(Integer.rotateLeft(h, 19) + m ^ k);
            out.put(hk, String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * k starts from b ^ a ^ seed, which is the same with a and b swapped, but a alone also enters
     * m, so the two arguments play different roles.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int h = Integer.reverse(k) ^ 0x852c7e;
        int t = k - (((k | h) ^ k & 0x51) - (h >> (seed & 0x1f)));
        int m = 8727678 - (h - a);
        // Precedence gives ((t + 2t * 437) << (h & 31)) - (reverseBytes(h) ^ h).
        int u = (t + (t + t) * 437 << (h & 0x1f)) - (Integer.reverseBytes(h) ^ h);
        // Three rounds add m to h, giving h + 3m, and add to u a copy of u with its 0x202 bits
        // cleared.
        for (int round = 0; round < 3; round++) {
            h += m;
            u += (u | u) ^ u & 0x202;
        }
        int v = seed ^ u ^ h;
        for (int i = 0; i < 4; i++) {
            m ^= u - seed;
        }
        // + binds before ^, so this is u ^ (rotl(m, 15) + v).
        return u ^ Integer.rotateLeft(m, 15) + v;
    }


    /**
     * Maps up to 32 ints to as many outputs, carrying k, h and m from element to element, so
     * output i reflects elements 0 to i; null gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int k = seed;
        int h = 8727599;
        int m = Integer.bitCount(k) ^ 0x852c2f;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = m * k;
            // Reads as k ^= (h + t) ^ (h >>> (x & 31)); the element picks the shift.
            k ^= h + t ^ h >>> (x & 0x1f);
            h += k + t + x * h;
            for (int j = 0; j < 4; j++) {
                // Four rounds subtract t ^ k ^ ((h + h) * 381) from t.
                t -= t ^ k ^ (h + h) * 381;
            }
            m = t + (t ^ h);

            // Output is (rotl(h, 20) - m) ^ k.
            out[i] = Integer.rotateLeft(h, 20) - m ^ k;
        }

        return out;
    }


    /**
     * Mixes value with the seed through one branch and returns rotl(u, 26) ^ w ^ t.
     */
    public int mixValue(int value) {
        int k = seed ^ value;
        int h = Integer.bitCount(k) ^ 0x852eed;
        int rot = Integer.rotateLeft(k, k & 0x1f);
        int t = h - (rot + (0x852eed ^ seed));
        int u = (8728301 + t) * 843 + (k + t);
        int m = t - seed + (value ^ k + (k ^ value));
        // Signed test: the first branch turns u into u - (u - seed), which is seed; otherwise m
        // becomes u shifted left by m's low five bits.
        if (u + t <= m) {
            u -= u - seed;
        } else {
            m = u << (m & 0x1f);
        }
        int w = m + (seed + m) * 177;
        return Integer.rotateLeft(u, 26) ^ w ^ t;
    }


    /**
     * Folds up to 32 longs into three int states and packs them; null or empty input gives a value
     * from the seed and constants alone.
     */
    public long foldLongs(long[] values) {
        int k = seed;
        int h = 8727821;
        int m = Integer.reverse(k) ^ 0x852d0d;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        for (int i = 0; i < len; i++) {
            long v = values[i];
            int t = h & 0xf1 ^ (seed | h) ^ (k + h) * 333;
            // Shift distance is the low five bits of the value's two halves xored:
            // 0x0000000300000001 gives 1 ^ 3 = 2.
            int shift = (int) (v ^ v >>> 32) & 0x1f;
            int u = k + (t >>> shift);
            // Rotating u right by the same distance used to shift t ties h to the element.
            h = Integer.rotateRight(u, shift);
            int w = u + (seed * h + (h + u));
            k = w - ((Integer.reverse(w) ^ w) + (m << (w & 0x1f)));
            Integer.rotateRight(h, seed & 0x1f);

            // (m ^ m) is zero and m does not change here, so the four rounds lower k by 4 * m.
            for (int j = 0; j < 4; j++) {
                k = k - m ^ (m ^ m);
            }
        }

        // High word rotl(h, 18) ^ k ^ m, low word h unsigned.
        return (long) (Integer.rotateLeft(h, 18) ^ k ^ m) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Same 16 by 16 walk as hashMatrix; each element runs a fixed update, a four-way switch and a
     * final branch.
     */
    public long hashNested(int[][] matrix) {
        int k = seed;
        int h = 8727876;
        int m = Integer.reverseBytes(k) ^ 0x852d44;
        int len = 0;
        if (matrix != null) {
            len = Math.min(matrix.length, 16);
        }

        for (int i = 0; i < len; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }

            int need = Math.min(row.length, 16);
            for (int j = 0; j < need; j++) {
                int x = matrix[i][j];
                int t = h ^ k - m - ((h | m) ^ h & 0x1c8);
                int u = m - ((k + t) * 175 - (m ^ t));
                k += (u + t) * 185 ^ t + t;
                h = t - ((k | k) ^ k & 0x31c);
                m = u + (u ^ k ^ u - x);
                int shift = x & 0x1f;
                // (h >>> shift) & 3, so the element's low five bits choose which two bits of h
                // select the case.
                int choice = h >>> shift & 3;
                switch (choice) {
                    case 0 -> h -= k + m - (seed + h);
                    case 1 -> m = m & 0x169 ^ (m | m) ^ m >> shift;
                    case 2 -> k -= (m << (h & 0x1f)) - Integer.rotateRight(m, seed & 0x1f);
                    default -> k += k ^ m;
                }

                // True when k equals twice x with wrapping; otherwise k is reset to seed + m.
                if (k - x == x) {
                    m -= Integer.rotateRight(k, h & 0x1f);
                    h += m * k ^ k * k;
                } else {
                    k = seed + m;
                }
            }
        }

        // High word rotl(h, 7) ^ k ^ m, low word h.
        return (long) (Integer.rotateLeft(h, 7) ^ k ^ m) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups up to 32 values, read last to first, into a TreeMap keyed 0..14, so keys iterate in
     * ascending order and only keys that received a value appear. Each list stores x ^ m for the m
     * at that step, not the raw value, in visiting order.
     */
    public Map<Integer, List<Integer>> groupByMod15(int[] values) {
        int h = 8727649;
        int modulus = 15;
        int m = Integer.bitCount(seed) ^ 0x852c61;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = values[len - 1 - i];

            int step = m & 0x1f;
            int rot = Integer.rotateLeft(m, step);
            // Four rounds rebuild h with a rotation step fixed from m before the loop.
            for (int u = 0; u < 4; u++) {
                int t = h ^ Integer.rotateLeft(h, step);
                h = t + ((rot << step) - Integer.rotateLeft(m, t & 0x1f));
            }
            for (int u = 0; u < 3; u++) {
                m += h ^ rot;
                rot = (m >> (rot & 0x1f)) + ((seed | m) ^ m & 0x227);
            }
            m -= Integer.rotateRight(m, m & 0x1f);
            h ^= m >>> (m & 0x1f);
            // The sign bit is cleared before % 15 so the key stays in 0..14.
            int key = ((Integer.rotateLeft(h, 11) + m ^ rot) & 0x7fffffff) % modulus;

            // Creates a key's list on its first use.
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }
            list.add(x ^ m);
        }

        return groups;
    }


    /**
     * Same map rewrite as prefixKeys with salt in front; the suffix comes from k and h, and h
     * carries across entries in iteration order.
     */
    public Map<String, String> digestMapKeys(Map<String, String> map, String salt) {
        int k = seed;
        int h = Integer.bitCount(k) ^ 0x852ed0;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        salt = salt == null ? "" : salt;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int x = key.hashCode();
            int t = k - (8728272 - h) + (8728272 + x);
            // Subtracting 0 - (...) adds it, so this is h * 8728272 + (t + 8728272) * 103.
            h = h * 8728272 - (0 - (t + 8728272) * 103);
            int shift = t & 0x1f;
            // Xors h with itself shifted right arithmetically by t's low five bits.
            h ^= h >> shift;
            if ((t ^ Integer.bitCount(x)) < h) {
                h = Integer.rotateRight(h, shift) ^ h + x;
                k = h >>> 16;
            } else {
                // In this branch k depends only on x's low five bits, so the previous k is
                // dropped.
                k = Integer.rotateRight(8728272, x & 0x1f) - 1554947360;
            }

            String hk = salt + key + Integer.toHexString(Integer.rotateLeft(8728272, 22) ^ k ^ h);
            out.put(hk, String.valueOf(e.getValue()));
        }
        return out;
    }


    /**
     * Walks up to 32 positions from last to first, runs four inner rounds per position, and packs
     * h, m and k; null gives a value from the seed and constants.
     */
    public long hashLongs(long[] values) {
        int k = seed;
        int h = 8728090;
        int m = Integer.bitCount(k) ^ 0x852e1a;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            int t = m - (((h | seed) ^ h & 0x33b) + (h - m));
            int u = Integer.rotateLeft(h, 0x1f & seed) ^ h >> (seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each round lowers k by u * t + (bitCount(u) ^ u), then grows t from the new k.
                k -= u * t + (Integer.bitCount(u) ^ u);
                t += (k + t) * 139;
            }

            h = u + (seed + k);
            int w = t - (h ^ h);
            m = w ^ Integer.rotateLeft(w, k & 0x1f) - (Integer.lowestOneBit(w) ^ k);
        }

        // High word (rotl(h, 31) + m) ^ k, low word h unsigned.
        return (long) (Integer.rotateLeft(h, 31) + m ^ k) << 32 ^ h & 0xffffffffL;
    }


    /**
     * The seed parameter shadows the field; k starts from it xored with this.seed. Characters are
     * read from last to first among the first 64, and null text counts as empty.
     */
    public int hashStringSeed(String text, int seed) {
        int k = seed ^ this.seed;
        int h = 8727460;
        int m = Integer.reverseBytes(k) ^ 0x852ba4;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            h = m ^ m;
            int rot = Integer.rotateLeft(h, h & 0x1f);
            int t = k - (k ^ h);
            m = rot + (Integer.rotateLeft(h, ch & 0x1f) + ch * h);
            if (t * t != m) {
                h >>= m & 0x1f;
                t += h - h + m * h;
            } else {
                m ^= Integer.lowestOneBit(t) ^ t;
            }
            k = t - (t ^ m);

            switch (m + k & 3) {
                case 0 -> k += h;
                case 1 -> k = Integer.rotateRight(m, m & 0x1f);
                case 2 -> k = h >> (h & 0x1f);
                default -> m = (m >>> (this.seed & 0x1f)) - (k + h) * 453;
            }
        }

        return Integer.rotateLeft(h, 7) - m ^ k;
    }


    /**
     * Returns the last index, among at most 32 entries of code, whose state matches target, or -1.
     * height is a second state word; the loop variable k below is only a counter.
     */
    public int findIndex(int[] code, int target) {
        int h = seed ^ target;
        int height = 8727467;
        int m = Integer.reverse(h) ^ 0x852bab;
        int len = 0;
        if (code != null) {
            len = Math.min(code.length, 32);
        }

        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = code[i];
            h += (seed + height) * 27;
            int shift = height & 0x1f;
            m = m + ((h << shift) - m * m) ^ height >> (x & 0x1f);
            // Two rounds; the last one sets h to m << shift, since height - height is zero.
            for (int k = 2; k > 0; k--) {
                m += height + height;
                h = (m << shift) - (height - height);
            }

            // height becomes h rotated right by the seed's low five bits.
            height = Integer.rotateRight(h, seed & 0x1f);

            if ((Integer.rotateLeft(height, 6) ^ h ^ m) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * seed here is the parameter and this.seed the field. One byte out per byte in, at most 32,
     * with null giving an empty array.
     */
    public byte[] mixByteArray(byte[] data, int seed) {
        int k = seed ^ this.seed;
        int h = 8728020;
        int m = Integer.reverse(k) ^ 0x852dd4;
        int len = 0;
        if (data != null) {
            len = Math.min(data.length, 32);
        }

        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = m - (k ^ m);
            h -= this.seed;
            int u = t + ((t ^ b) + this.seed * h);
            // Four rounds: u grows while this.seed ^ u differs from k, otherwise k absorbs the
            // reversed h.
            for (int j = 4; j > 0; j--) {
                if ((this.seed ^ u) != k) {
                    u += u - h;
                } else {
                    k += Integer.reverse(h) ^ k;
                }
            }
            int w = Integer.lowestOneBit(h) ^ h;
            m = u + (w + ((k | this.seed) ^ k & 0x3c5));
            k ^= h - b;
            // A signed test with wrapping multiplication decides whether h or k takes the byte's
            // influence.
            if ((h + this.seed) * 367 >= h) {
                h += (b ^ k) + (k >>> (m & 0x1f));
            } else {
                k += Integer.rotateRight(k, this.seed & 0x1f) + (m >>> (k & 0x1f));
            }
            // Low eight bits of rotl(h, 16) ^ k ^ m.
            out[i] = (byte) (Integer.rotateLeft(h, 16) ^ k ^ m);
        }

        return out;
    }


    /**
     * Hashes the first 64 characters in order, starting from the parameter seed xored with
     * this.seed; null counts as empty.
     */
    public int hashStringMix(String text, int seed) {
        int k = seed ^ this.seed;
        int h = 8728176;
        int m = Integer.bitCount(k) ^ 0x852e70;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = (m + m) * 405 + ((m | h) ^ m & 0x20b) ^ h;
            // k - (this.seed + k) is -this.seed with wrapping, so u starts each character from the
            // seed alone.
            int u = k - (this.seed + k);
            m = (t ^ ch) - (Integer.reverse(m) ^ t);

            // Four rounds compare bitCount(this.seed) ^ u with m, signed, and update m or u.
            for (int j = 4; j > 0; j--) {
                if ((Integer.bitCount(this.seed) ^ u) < m) {
                    m = m & 0x270 ^ (m | u);
                } else {
                    u ^= m ^ t;
                }
            }

            h = t - (u + t ^ (u + m) * 911);
            k = u - (h ^ m);
        }

        // Result is rotl(h, 7) ^ k ^ m.
        return Integer.rotateLeft(h, 7) ^ k ^ m;
    }


    /**
     * Groups up to 32 values, in order, into a TreeMap keyed 0..12 that iterates in ascending
     * order; each list holds x ^ m, not x.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] values) {
        int k = seed;
        int h = 8728123;
        int m = Integer.reverse(k) ^ 0x852e3b;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = values[i];

            for (int j = 0; j < 3; j++) {
                // Compares the wrapped product k * m with the round number j.
                if (k * m != j) {
                    k -= h - k;
                } else {
                    h ^= m - h + (h + h);
                }
            }

            int t = k + (h + x + (seed ^ m));
            h += (Integer.bitCount(h) ^ m) - Integer.rotateRight(h, x & 0x1f);
            int u = t >> (seed & 0x1f);
            m = (Integer.reverse(seed) ^ h) - (m & 0x3ae ^ (m | u));
            for (int j = 0; j < 2; j++) {
                m = m ^ Integer.reverse(h) ^ Integer.rotateLeft(h, u & 0x1f);
            }

            k = u - (u >> (seed & 0x1f) ^ h * x);

            // The sign bit is cleared so % 13 yields 0..12.
            int key = ((Integer.rotateLeft(h, 4) - m ^ k) & 0x7fffffff) % 13;

            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }
            list.add(x ^ m);
        }

        return groups;
    }


    /**
     * a and b enter only through a ^ b ^ seed, so swapping them gives the same result, and any
     * equal pair matches, e.g. mixTwo(5, 5) equals mixTwo(0, 0).
     */
    public int mixTwo(int a, int b) {
        int h = 8727627;
        int m = Integer.reverse(a ^ b ^ seed) ^ 0x852c4b;
        int t = Integer.highestOneBit(8727627) ^ 0x18f74dd;
        // t and h are constants here, so this branch depends only on seed.
        if (t - seed <= h) {
            t = h - m - (t + t);
        } else {
            h += t + m;
        }

        int[] history_code = new int[3];
        int lef = t & 0x1f;
        history_code[0] = m >>> lef;
        // t ^ t is zero, so the second round rotates t by 0.
        history_code[1] = t ^ t;
        history_code[2] = m - seed;

        for (int i = 0; i < 3; i++) {
            // Each round adds m << lef minus t rotated by the value's low five bits.
            h += (m << lef) - Integer.rotateLeft(t, history_code[i] & 0x1f);
        }
        int u = m + (h >>> (seed & 0x1f) ^ t + h);

        // Precedence gives t ^ (rotl(h, 12) + (u - ((seed + u) ^ ((t + t) * 603)))).
        return t ^ Integer.rotateLeft(h, 12) + (u - (seed + u ^ (t + t) * 603));
    }


    /**
     * Builds one output character per input character, up to 64, walking from the last of them to
     * the first; null gives an empty string, and the output length equals the number of characters
     * read.
     */
    public String scrambleString(String text) {
        int k = seed;
        int h = 8727797;
        int m = Integer.reverse(k) ^ 0x852cf5;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // Four rounds with j from 3 down to 0; j is subtracted and used as a logical shift
            // distance for k.
            for (int j = 3; j >= 0; j--) {
                if (k - h > h) {
                    m += m - seed + (k + k) * 607;
                } else {
                    k += h - j + (k >>> (j & 0x1f));
                }
            }

            // The char widens to int before reverseBytes, so its two bytes land in the top two
            // bytes, swapped.
            int t = m - (h * h + (Integer.reverseBytes(ch) ^ h));
            for (int j = 0; j < 4; j++) {
                // Signed test on h + t; neither changes inside the loop, so all four rounds take
                // the same branch.
                if (h + t > 25) {
                    k -= Integer.reverse(ch) ^ t ^ ((k | k) ^ k & 0x394);
                } else {
                    k ^= seed * h;
                }
            }

            int u = k + h - (t + seed);
            m = t - (seed * t + (u ^ h));
            // Precedence gives u ^ (m - u - (h ^ h)), and h ^ h is zero.
            k = u ^ m - u - (h ^ h);
            // & binds first, so h is xored with (k | m) ^ (k & 0x155).
            h ^= (k | m) ^ k & 0x155;
            // printable ASCII between 32 and 95
            sb.append((char) (((Integer.rotateLeft(h, 15) - m ^ k) & 0x3f) + 32));
        }

        return sb.toString();
    }


    /**
     * Like hashPair: k from a ^ b ^ seed drives h, t and m, and the gcd of the two adjusted
     * magnitudes is xored with k ^ (rotl(t, 22) - m).
     */
    public long combineAbs(int a, int b) {
        int k = a ^ b ^ seed;
        int h = Integer.reverse(k) ^ 0x852caa;
        // Three rounds; u is h minus k ^ constant, and h becomes u plus u rotated by its own low
        // five bits.
        for (int i = 3; i > 0; i--) {
            int u = h - (k ^ 0x852caa);
            h = u + Integer.rotateLeft(u, u & 0x1f);
        }

        Integer.lowestOneBit(h);
        int t = Integer.highestOneBit(h) ^ k;
        int m = (h + t) * 115;
        // greatest common divisor of the two adjusted magnitudes
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        // As in hashPair, the long abs and + 1 keep both operands at least 1, so the Euclid loop
        // never divides by zero.
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        // x is the gcd; the int term is sign-extended to long before the xor.
        return x ^ (k ^ Integer.rotateLeft(t, 22) - m);
    }


    /**
     * Returns the last index, among at most 32 values, whose state matches target, or -1; target
     * seeds h.
     */
    public int lastIndexOfHash(int[] values, int target) {

        int h = seed ^ target;
        int t = 8727960;
        int m = Integer.reverseBytes(h) ^ 0x852d98;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // With int wrapping, h - x <= h holds for x of zero or more and fails for negative x,
            // except where h - x wraps.
            if (h - x <= h) {
                m += Integer.rotateLeft(m, seed & 0x1f);
                t -= (t + t) * 717 + (m >> (seed & 0x1f));
            } else {
                h -= Integer.rotateLeft(h, m & 0x1f) ^ t * x;
            }
            t -= seed * m + (Integer.highestOneBit(m) ^ t);

            // Two rounds with k = 1 then 0; each compares h << (m & 31), signed, with k.
            for (int k = 1; k >= 0; k--) {
                if (h << (m & 0x1f) >= k) {
                    m += t * h - ((m | x) ^ m & 0x1be);
                } else {
                    h = h + m - ((t | t) ^ t & 0x2f3);
                }
            }

            // Sets h to t * h - (h - t), all wrapping.
            h = t * h
                    - (h - t);
            m = (m ^ Integer.lowestOneBit(t)) + (t + t);
            if ((Integer.rotateLeft(t, 20) - m ^ h) == target) {
                idx = i;
            }
        }

        return idx;
    }


    /**
     * Scatters the first 64 characters, visited last to first, over 11 counters, each character
     * adding 1 to 4; null text counts as empty and gives eleven zeros.
     */
    public int[] charHistogram(String text) {

        int k = seed;
        int h = 8727574;
        int t = Integer.reverse(k) ^ 0x852c16;
        int buckets = 11;
        if (text == null) {
            text = "";
        }

        int len = Math.min(text.length(), 64);
        int[] counts = new int[buckets];

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            k -= t - ch ^ (h + t) * 859;
            for (int j = 2; j > 0; j--) {
                t ^= seed * t - (h - k);
                h ^= k * k + (k ^ h);
            }

            h ^= (k + ch) * 953;
            // Two bits of the rotated t choose: 1 and 2 each update h, while 0 and 3 leave it as
            // is.
            int choice = Integer.rotateLeft(t, k & 0x1f) & 3;
            if (choice == 1) {
                h = seed * k - ((ch | k) ^ k & 0x3e2) ^ h;
            } else if (choice == 2) {
                h += k - ch - (t + t);
            }
            t = Integer.rotateRight(h, seed & 0x1f) ^ (seed + h) * 833;
            // Masking keeps the index non-negative, so % 11 stays within 0..10.
            int idxHash = (Integer.rotateLeft(h, 30) ^ k ^ t) & 0x7FFFFFFF;
            // (t & 3) + 1 adds 1 to 4.
            counts[idxHash % buckets] += (t & 3) + 1;
        }

        return counts;
    }


    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus a hex suffix from the
     * running state; null elements count as empty and LinkedHashMap keeps first-seen order. The
     * same string can fall under different keys at different positions, and different strings
     * share a key when string and suffix join alike, as a1 with 0 and a with 10 both give a10.
     */
    public Map<String, Integer> countStrings(String[] values) {

        int k = seed;
        int h = 8727811;
        int t = Integer.reverse(k) ^ 0x852d03;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int u = t + (Integer.highestOneBit(t) ^ t);

            for (int j = 4; j > 0; j--) {
                if (k >> (u & 0x1f) == k) {
                    h = k + seed - (h >> (seed & 0x1f));
                } else {
                    h += u >>> (j & 0x1f);
                }
            }
            Integer.rotateRight(h, seed & 0x1f);
            t = u + ((u | u) ^ u & 0x192);
            k = (h + seed) * 967;
            h ^= (seed | t) ^ t & 0x16a;
            // The suffix is the low five bits of (rotl(h, 19) + t) ^ k as lowercase hex, from 0 to
            // 1f.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) + t ^ k) & 0x1f);
            // A missing key counts as 0, so the first occurrence stores 1.
            int nc = (counts.get(key) == null ? 0 : counts.get(key)) + 1;
            counts.put(key, nc);
        }

        return counts;
    }


    /**
     * Groups up to 32 values, read last to first, into keys 0..5; this one uses a LinkedHashMap,
     * so keys iterate in first-seen order rather than ascending. Lists hold x ^ m.
     */
    public Map<Integer, List<Integer>> groupByMod6(int[] values) {
        int k = seed;
        int h = 8727462;
        int m = Integer.reverse(k) ^ 0x852ba6;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int x = values[len - 1 - i];
            int t = k + (k + h);
            // Signed test on h ^ t.
            if ((h ^ t) < 31) {
                m ^= (m ^ seed) - (t + t);
                t += seed * h ^ h * t;
            } else {
                h ^= h << (m & 0x1f);
            }
            k = t ^ h * x;
            Integer.reverse(h);
            for (int j = 0; j < 4; j++) {
                k ^= Integer.lowestOneBit(seed);
            }
            h -= Integer.rotateRight(k, seed & 0x1f);
            // The sign bit is cleared so % 6 yields 0..5.
            int key = ((Integer.rotateLeft(h, 13) ^ k ^ m) & 0x7FFFFFFF) % 6;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }

            list.add(x
                    ^ m);
        }

        return groups;
    }


    /**
     * Mixes a with the seed into one int through four helper values.
     */
    public int mixWithBits(int a) {
        int[] history_code = new int[4];
        int k = seed ^ a;
        int h = Integer.bitCount(k) ^ 0x852d9e;
        int t = k ^ h ^ h >> (seed & 0x1f);
        int u = 8727966 + t * a;
        // u ^ u is zero, so m starts as bitCount(h).
        int m = Integer.bitCount(h) ^ u ^ u;
        int w = m + t;
        int r = w * 545;

        history_code[0] = a * r;
        history_code[1] = w;
        // This is m with its 0xfe bits cleared.
        history_code[2] = (m | m) ^ m & 0xfe;
        history_code[3] = r >> (m & 0x1f);

        // Each round adds (history_code[i] ^ r) + (bitCount(seed) ^ t) to m.
        for (int i = 0; i < 4; i++) {
            m += (history_code[i] ^ r) + (Integer.bitCount(seed) ^ t);
        }

        // Result is (rotl(m, 1) - r) ^ t.
        return Integer.rotateLeft(m, 1) - r ^ t;
    }


    /**
     * Groups up to 32 values, in order, into a TreeMap keyed 0..4; lists hold x ^ m.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] values) {
        int k = seed;
        int h = 8727428;
        int m = Integer.reverse(k) ^ 0x852b84;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = k & 0x1f;
            int u = h - Integer.rotateRight(h, t);
            m -= (Integer.lowestOneBit(u) ^ u) + (m + k) * 417;
            int w = u + (Integer.rotateLeft(m, t) ^ k >>> (m & 0x1f));
            for (int j = 0; j < 3; j++) {
                // Logical shift gives a non-negative value, so the test holds when at most 31
                // remains; m = 0 always passes.
                if (m >>> (k & 0x1f) <= 31) {
                    m = Integer.rotateRight(m, m & 0x1f);
                } else {
                    k -= (k + j) * 537 + (k - k);
                }
            }
            // Three rounds with j = 2, 1, 0; the element's low five bits shift w into k.
            for (int j = 2; j >= 0; j--) {
                k += (k >> (m & 0x1f)) + (w << (x & 0x1f));
                int r = Integer.rotateRight(w, w & 0x1f);
                m = m ^ Integer.bitCount(j) ^ r;
            }

            h = w ^ ((k | x) ^ k & 0xf8);
            k += h + h;
            // The sign bit is cleared so % 5 yields 0..4.
            int key = ((Integer.rotateLeft(h, 6) ^ k ^ m) & 0x7FFFFFFF) % 5;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(key, list);
            }
            list.add(x ^ m);
        }

        return groups;
    }


    /**
     * Maps up to 32 ints to as many outputs with state chained between elements; null gives an
     * empty array.
     */
    public int[] chainInts(int[] values) {
        int k = seed;
        int h = 8727724;
        int m = Integer.reverseBytes(k) ^ 0x852cac;
        int len = 0;
        if (values != null) {
            len = Math.min(values.length, 32);
        }

        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = values[i];

            int u = m + ((Integer.reverseBytes(h) ^ h) + m * x);
            int t = k - ((h + x) * 775 - Integer.rotateRight(u, seed & 0x1f));

            u = (Integer.bitCount(seed) ^ t) - (u ^ Integer.lowestOneBit(x));
            t += u;

            int shift = h & 0x1f;
            // An arithmetic shift leaves h unchanged only when the shift is 0 or h is 0 or -1, so
            // this branch runs only in those cases.
            if (h >> shift == h) {
                k = t >>> (u & 0x1f) ^ u - t;
                u ^= Integer.rotateRight(k, shift) ^ ((u | u) ^ u & 0x79);
            } else {
                k = t ^ (t * u ^ t * h);
            }

            h = (h + u) * 339 - (x ^ k);
            m = u ^ (h >>> (u & 0x1f)) - (k - h);
            // Output is (rotl(h, 17) + m) ^ k.
            out[i] = Integer.rotateLeft(h, 17) + m ^ k;
        }

        return out;
    }


    /**
     * a and b enter k only as b ^ a ^ seed, while a also enters u, t and w directly.
     */
    public int combineInts(int a, int b) {
        int k = b ^ a ^ seed;
        int h = 8728001;
        int m = Integer.reverseBytes(k) ^ 0x852dc1;

        for (int i = 3; i > 0; i--) {
            // Three rounds, i = 3, 2, 1; m does not change in the loop, so only i varies the
            // signed test.
            if ((Integer.reverseBytes(m) ^ m) > i) {
                k ^= (h + k) * 289 + (m ^ m);
            } else {
                h -= (k ^ h) - (k - m);
            }
        }
        int t = (m - k * m + h) * 963;
        int u = k - (Integer.rotateRight(k, t & 0x1f) - (k + a));
        // u * a equals a when a is 0 or u is 1, among other wrapped products; then t is altered
        // and u kept.
        if (u * a != a) {
            u = t * a;
        } else {
            t += (t ^ h) - (t + t) * 185;
        }
        // The shift and rotation distance come from a's low five bits.
        int shift = a & 0x1f;
        int w = t + ((t >>> shift) + Integer.rotateLeft(t, shift)) + (a ^ h);
        // Result is (rotl(h, 13) - w) ^ u.
        return Integer.rotateLeft(h, 13) - w ^ u;
    }

    /**
     * Passes a through a new MixHasher4 on each call and mixes its mixFinal result with the seed.
     */
    public int mixWithMixer(int a) {
        MixHasher4 hasher = new MixHasher4();
        int mixed = hasher.mixFinal(a);
        int k = seed ^ mixed;
        int h = Integer.reverseBytes(k) ^ 0x852d52;
        int m = k ^ h * mixed;
        for (int i = 0; i < 2; i++) {
            // lowestOneBit(i) is 0 for i = 0 and 1 for i = 1.
            if ((Integer.lowestOneBit(i) ^ m) == 8727890) {
                m += (m | 0x852d52) ^ m & 0x138 ^ (h + m) * 3;
            } else {
                // When this branch runs, m becomes h for i = 0 and h rotated right by one for i =
                // 1.
                m = Integer.rotateRight(h, i & 0x1f);
            }
        }

        int t = 0x852d52 ^ (8727890 + m) * 225 + (Integer.reverseBytes(mixed) ^ m);
        // m and h are fixed in this loop, so t drops by 3 * (h ^ m).
        for (int i = 0; i < 3; i++) {
            t -= h ^ m;
        }
        // Rotates t - ((m + h) * 889 + (t - mixed)) left by 11 and xors it with m and h.
        return Integer.rotateLeft(t - ((m + h) * 889 + (t - mixed)), 11) ^ m ^ h;
    }

}
