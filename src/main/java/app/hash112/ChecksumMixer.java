/*
 * Computes deterministic checksums, mixes, splits, histograms and groupings of ints, longs, bytes,
 * strings, arrays and maps, all keyed by the public seed field. Each method builds its own local
 * state words, mostly named d, e and c, from seed and fixed constants. It folds the input elements
 * into that state one at a time, so each output depends on the elements before it, then derives
 * results by rotating and xoring the state words. Inputs are capped at 32 array elements, 64
 * characters, 16x16 matrices or 64 generated values, and null inputs act as empty. Only seed
 * carries between calls, and chainMix also runs its input through HashMixer9 first.
 */
package app.hash112;

import app.hash83.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * ChecksumMixer — string/array checksum and mixing utilities driven by a
 * fixed 32-bit seed.
 *
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices)
 * and every result is deterministic for a given seed.
 */
public final class ChecksumMixer {

    public final long key;
    /**
     * Every method reads this at call time and never writes it, so reassigning it between calls
     * changes all later results.
     */
    public       int  seed    = 87_575;

    /**
     * Only key is set here; seed keeps its field initializer.
     */
    public ChecksumMixer() {
        key = 17_659_837L;
    }

    // Returns: int[] (mixed values, selection-sorted)

    public int[] mixAndSort(int[] in, boolean asc) {

        // The state is rebuilt from seed on every call, so the same seed and input give the same
        // array.
        int d = seed, e = Integer.reverseBytes(d) ^ 0x10d7b7a;
        int c = 17660794;

        // A null or empty input yields an empty array; elements past index 31 are ignored.
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];

            // Because t uses the c left by the previous element, each output depends on every
            // earlier element as well as v.
            int t = c + ((e + e) * 763 - c * v);

            d = d & 0x54 ^ (seed | d);

            // The rotation distance v & 31 stays within 0..31.
            int acc = t ^ (Integer.highestOneBit(t) ^ e ^ Integer.rotateRight(t, v & 31));

            // Two rounds fold acc back into d, so d carries forward to the next element.
            for (int j = 0; j < 2; j++) {
                acc += (acc >> (seed & 31)) + ((acc | v) ^ acc & 0x24b);
                d = (d + j) * 975 + d * acc;
            }

            acc -= Integer.rotateRight(e, acc & 31) + (Integer.reverseBytes(v) ^ d);
            // c is the state handed to the next iteration and also feeds this element's output.
            c = acc ^ e * acc;

            out[i] = Integer.rotateLeft(c, 29) + e ^ d;
        }
        // Selection sort, which is cheap here because len is at most 32: for each i it finds the
        // smallest (asc) or largest remaining value and swaps it into place. For example, {5, 2,
        // 9} ascending: at i = 0 the minimum is at index 1, giving {2, 5, 9}, and nothing moves
        // afterwards.
        for (int i = 0; i < len; i++) {
            int mi = i;
            for (int j = i + 1; j < len; j++) {
                // The comparison is strict, so among equal values the first one found is kept as
                // the candidate.
                boolean swap = asc ? out[j] < out[mi] : out[j] > out[mi];
                if (swap) mi = j;
            }
            int t = out[i]; out[i] = out[mi]; out[mi] = t;
        }
        return out;
    }

    // Returns: long (rows are read back to front)

    public long hashMatrix(int[][] m) {

        // Matrix state starts from the bit-reversed seed rather than the byte-reversed one.
        int d = seed, e = Integer.reverse(d) ^ 0x10d77e0;
        int c = 17659872;

        // A null matrix hashes as if it had no rows; at most 16 rows are read.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row leaves the state untouched, so it hashes the same as an empty row.
            if (m[i] == null) continue;

            int len = Math.min(m[i].length, 16);
            for (int j = 0; j < len; j++) {
                // Columns are read from the last kept one down to the first: a row of length 20 is
                // capped to 16, and m[i][15] down to m[i][0] are read, so columns 16..19 are
                // ignored.
                int v = m[i][len - 1 - j];

                int t;
                // The subtraction wraps on overflow, so this test is not the same as d <= 2 * v
                // for large magnitudes.
                if (d - v <= v) {
                    t = d + v ^ c - v;
                    c -= Integer.bitCount(v) ^ c;
                } else {
                    t = (d ^ Integer.bitCount(seed)) + Integer.rotateRight(d, e & 31);
                }

                d = t - ((t | e) ^ t & 0x1e6);

                int acc = Integer.rotateLeft(c - (c >>> (t & 31)), seed & 31) + d;

                e = (e ^ d) + (v ^ acc);

                c = acc + (e ^ d);
            }
        }

        // The high word comes from rotating and mixing c, e and d; the low word is c masked to 32
        // unsigned bits so its sign does not spread into the high half. For example, c = -1
        // contributes 0x00000000FFFFFFFF, not all ones.
        return ((long) (Integer.rotateLeft(c, 4) - e ^ d) << 32) ^ (c & 0xFFFFFFFFL);
    }

    // Returns: String[] (reversed input cut into pieces)

    public String[] splitString(String s) {

        // Split state starts from the byte-reversed seed and a per-method constant.
        int d = seed, e = Integer.reverseBytes(d) ^ 0x10d7a75;
        int c = 17660533;

        // A null string is treated as empty, which returns a zero-length array.
        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder buf   = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters are taken from the end of the first 64 backwards, so "abc" is processed
            // as c, b, a and the pieces hold reversed text.
            char ch = s.charAt(len - 1 - i);

            int acc = c - Integer.rotateRight(c, c & 31);
            int t = d - (acc << (ch & 31));

            for (int j = 0; j < 3; j++) {
                acc += t << (seed & 31);
                t -= seed ^ acc;
            }

            // Two rounds each pick one of two updates, depending on how acc compares with e.
            for (int j = 2; j > 0; j--)
                if (((acc | acc) ^ acc & 0x3d5) < e) acc -= (t >> (t & 31)) + (acc + e) * 81;
                else                                  e -= acc * j ^ Integer.rotateRight(acc, j & 31);

            c = acc ^ seed;
            d = t + ((c ^ ch) - (seed + e));

            e += (e + d) * 261 - (Integer.reverse(c) ^ c);

            // The character is appended before the check, so a piece is never empty.
            buf.append(ch);
            int check = Integer.rotateLeft(c, 17) - e ^ d;
            // A piece closes when bits 1 and 2 of check are both zero.
            if ((check & 6) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The unfinished tail becomes the last piece, so joining the pieces gives back the
        // reversed first 64 characters.
        if (buf.length() > 0) result.add(buf.toString());
        return result.toArray(new String[0]);
    }

    // Returns: long[] (running sums)

    public long[] cumulativeHash(int[] in) {

        int d = seed, e = Integer.reverse(d) ^ 0x10d79dc;
        int c = 17660380;

        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];

        // acc is a 64-bit running total that starts at zero and wraps on overflow.
        long acc = 0;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // The two d terms cancel, so w equals Integer.reverse(v).
            int w = d ^ (Integer.reverse(v) ^ d);

            c = c ^ (Integer.lowestOneBit(e) ^ c) - (Integer.bitCount(v) ^ w) ^ (Integer.highestOneBit(w) ^ w);

            // The unsigned shift treats w as non-negative before it is compared with c.
            if (w >>> (c & 31) >= c) {
                c ^= (v + c) * 747;
                d = w ^ e * c + (seed + e);
            } else {
                d = c * e;
            }

            // Each element adds its own packed 64-bit word, so out[i] - out[i - 1] gives element
            // i's word and out[0] is the first word itself.
            acc += ((long) (Integer.rotateLeft(c, 22) - e ^ d) << 32) ^ (c & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    // Returns: int[]

    public int[] mixArray(int[] in) {

        int d = seed, e = Integer.reverseBytes(d) ^ 0x10d793d;
        int c = 17660221;

        // Null input gives an empty array; at most 32 elements are mixed.
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];

            // c takes part of its change from d and e, both carried over from earlier elements.
            c -= ((d | v) ^ d & 0xa4) + Integer.rotateLeft(e, d & 31);
            int acc = e + (e ^ v);

            Integer.rotateLeft(d, acc & 31);

            // Four rounds each multiply acc by the current d and fold it back.
            for (int j = 0; j < 4; j++) acc ^= acc * d - (c + acc) * 785;

            // Four rounds each fold acc, rotated by v & 31, into d.
            for (int n = 4; n > 0; n--) {
                int t = d - Integer.rotateRight(acc, v & 31);
                d = t + (acc + t);
            }

            // c ^ c is zero, so e simply takes acc's value.
            e = acc + (c ^ c);

            // The output mixes all three state words, so equal inputs at different positions
            // usually map to different values.
            out[i] = Integer.rotateLeft(c, 27) - e ^ d;
        }
        return out;
    }

    // Returns: byte[]

    public byte[] mixBytes(byte[] in, int k) {

        // The caller's k is xored into seed, so the same bytes under different k values produce
        // different streams.
        int d = k ^ seed, e = Integer.reverseBytes(d) ^ 0x10d788d;
        int c = 17660045;

        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes widen with sign extension, so v lies in -128..127.
            int v = in[i];

            // The addition is masked with & 31, which keeps the rotation distance in 0..31.
            int rot = Integer.rotateRight(e, d + ((e + c) * 795 - e * d) & 31);

            // This parses as (c - (rot - seed)) >>> j: at j = 0 nothing shifts, and at j = 1 it
            // halves unsigned. For example, -2 becomes 0x7FFFFFFF.
            for (int j = 0; j < 2; j++)
                c = c - (rot - seed) >>> (j & 31);

            d = rot - (v ^ c) ^ ((c + c) * 863 ^ c << (c & 31));
            // The cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(c, 29) ^ d ^ e);
        }
        return out;
    }

    // Returns: int (last index whose mixed value equals target, or -1)

    public int indexOfMatch(int[] arr, int target) {

        // e is seeded from the bit count of seed ^ target, so the target changes the whole mixed
        // sequence, not just the comparison.
        int c = 17660383, e = Integer.bitCount(seed ^ target) ^ 0x10d79df;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // best stays -1 when nothing matches or the array is null or empty.
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int t = c + Integer.rotateLeft(c, e & 31);
            int acc = t + (t + e ^ e + seed);

            int bits = seed * acc;
            Integer.rotateRight(e, acc & 31);

            for (int n = 2; n > 0; n--) e -= (Integer.reverse(e) ^ e) + (Integer.bitCount(bits) ^ acc);

            // & binds tighter than ^, so this is (acc & 0x72) ^ (seed | acc) ^ (bits >>> (v &
            // 31)).
            c = acc & 0x72 ^ (seed | acc) ^ bits >>> (v & 31);

            int chk = Integer.rotateLeft(c, 20) + e ^ bits;
            // Later matches overwrite best, so the last matching index is returned.
            if (chk == target) best = i;
        }
        return best;
    }

    // Returns: int

    public int mixPair(int a, int b) {

        // x is symmetric in a and b, but the rotation by a & 31 below makes the result depend on
        // their order.
        int x = b ^ a ^ seed;
        int c = 17659941, e = Integer.reverse(x) ^ 0x10d7825;

        int acc = (Integer.reverse(x) ^ 0x10d7825) + (Integer.rotateRight(x, x & 31) ^ e);
        int rot = Integer.rotateLeft(acc, a & 31);
        int t = (acc ^ (rot >> (seed & 31) ^ (rot ^ 0x10d7825))) - 1239108263;
        // Four rounds: t is rotated down while seed * rot differs from t; otherwise c is updated
        // instead.
        for (int n = 4; n > 0; n--) {
            if (seed * rot != t) t -= Integer.rotateLeft(rot, t & 31);
            else                 c += (c | rot) ^ c & 0x331 ^ (rot ^ n);
        }
        // + binds tighter than ^, so this returns rot ^ (rotateLeft(...) + t).
        return rot ^ Integer.rotateLeft(c + rot * c, 31) + t;
    }

    // Returns: String[] (reversed input cut into pieces)

    public String[] splitWords(String s) {

        // Word-split state starts from the byte-reversed seed and its own constant.
        int d = seed, e = Integer.reverseBytes(d) ^ 0x10d7b28;
        int c = 17660712;

        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder buf   = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Like splitString, this reads the first 64 characters backwards.
            char ch = s.charAt(len - 1 - i);
            // Two subtractions of e ^ d, using d and e from the previous character.
            for (int j = 0; j < 2; j++) c -= e ^ d;
            e += (c ^ c) + (Integer.lowestOneBit(seed) ^ e);
            c = Integer.rotateLeft(c ^ d + c, e & 31) ^ (e ^ ch);
            int n = 1;
            // With n starting at 1, the body runs once and sees n as 0.
            while (n-- > 0) {
                if (c + n <= c) d += (c | d) ^ c & 0x1d5 ^ (d ^ d);
                else            e += (c + e) * 465 + (e - e);
            }

            buf.append(ch);
            int check = Integer.rotateLeft(c, 25) - e ^ d;
            // A piece closes when the low three bits of check are all zero, so pieces tend to be
            // longer than in splitString, which tests two bits.
            if ((check & 7) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The leftover characters form the final piece.
        if (buf.length() > 0) result.add(buf.toString());
        return result.toArray(new String[0]);
    }

    // Returns: byte[]

    public byte[] scrambleBytes(byte[] in, int k) {

        // k xor seed drives d, while e starts from d's bit count.
        int d = k ^ seed, e = Integer.bitCount(d) ^ 0x10d77e2;
        int c = 17659874;

        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];

            int t = d * seed ^ c;
            int sh = e & 31;
            d = Integer.rotateLeft(t, sh) - (Integer.rotateRight(e, sh) + (e ^ v));
            c = t ^ (d + e) * 221 + ((d | e) ^ d & 0x1ec);

            // The input byte's low five bits set the shift amount used in the next update.
            int vs = v & 31;
            int dbl = c + c;
            e ^= c >>> vs ^ dbl;

            // >> binds tighter than &, so op is two bits of e taken at offset c & 31, which
            // selects one of four updates.
            int op = e >> (c & 31) & 3;
            if (op == 0)      c ^= (d | v) ^ d & 0x83 ^ dbl;
            else if (op == 1) c -= (c + e) * 263;
            else if (op == 2) d += (e << vs) - Integer.rotateRight(e, d & 31);
            else              c -= Integer.reverse(c) ^ c;

            // Only the low 8 bits of the mixed word survive the cast.
            out[i] = (byte) (Integer.rotateLeft(c, 12) - e ^ d);
        }
        return out;
    }

    // Returns: int

    public int mixInt(int n) {

        // x is zero exactly when n equals seed.
        int x = seed ^ n;
        int e = Integer.bitCount(x) ^ 0x10d78ff;
        int c = 0x10d78ff ^ (Integer.lowestOneBit(x) ^ x);

        // (c ^ x) != c holds exactly when x is nonzero. When n == seed, all four rounds take the
        // else branch and only e changes.
        for (int j = 0; j < 4; j++) {
            if ((c ^ x) != c) x ^= x * n;
            else              e += (c + j) * 947 ^ (c ^ e);
        }
        // >> keeps e's sign, and the shift distance c & 31 stays within 0..31.
        int acc = x + (e >> (c & 31));
        int m = e - (c - e);

        // Three rounds fold n, seed and the top bit of m into c.
        for (int j = 3; j > 0; j--) {
            c = c ^ ((c + n) * 737 ^ ((seed | c) ^ c & 0x72)) ^ Integer.highestOneBit(m);
        }
        // + binds tighter than ^, so the result is rotateLeft(c, 23) ^ (acc + (...)) ^ m.
        return Integer.rotateLeft(c, 23) ^ acc + ((m | acc) ^ m & 0x39c) ^ m;
    }

    // Returns: Map<Integer, List<Integer>> (12 buckets, sorted by key)

    public Map<Integer, List<Integer>> groupByBucket(int[] input) {

        int d = seed, e = Integer.reverse(d) ^ 0x10d7b81;
        int c = 17660801;

        // Null input yields an empty map; at most 32 values are grouped.
        int len = input == null ? 0 : Math.min(input.length, 32);

        // TreeMap keeps bucket keys ascending, and only buckets that receive a value appear.
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[i];

            // Removing d's highest set bit and masking with 3 gives 0..3, which chooses one of
            // four updates.
            switch ((Integer.highestOneBit(d) ^ d) & 3) {
                case 0  -> d -= (e >> (c & 31)) + (d + e) * 139;
                case 1  -> d ^= e ^ d;
                case 2  -> e -= c + d ^ (seed ^ d);
                default -> c = (seed ^ d) - (c + v);
            }

            d -= Integer.rotateRight(d, c - ((c >> (d & 31)) + ((seed | c) ^ c & 0x11d)) & 31);

            e -= d ^ e;

            c = Integer.lowestOneBit(d) ^ d;

            // Clearing the sign bit keeps the remainder non-negative; Java's -5 % 12 is -5, which
            // would not be a valid bucket.
            int bucket = (Integer.rotateLeft(c, 17) - e ^ d) & 0x7FFFFFFF;
            bucket %= 12;

            // Each list is created on first use and keeps values in input order; the stored value
            // is v ^ e, not v itself.
            result.computeIfAbsent(bucket, k -> new ArrayList<>())
                    .add(v ^ e);
        }
        return result;
    }

    // Returns: long (gcd of the adjusted inputs, mixed)

    public long mixLongPair(int a, int b) {

        // x combines both inputs with seed; a and b are used again on their own for the gcd below.
        int x = a ^ b ^ seed;
        int e = Integer.bitCount(x) ^ 0x10d7b97;
        int c = 0x10d7b97 ^ ((e | seed) ^ e & 0x141) - 35321646;

        // c | c is c, and & binds tighter than ^, so this is (c ^ (c & 0x1ee)) & 3, a value in
        // 0..3 that picks an update.
        switch (((c | c) ^ c & 0x1ee) & 3) {
            case 0  -> x -= (seed | e) ^ e & 0x1a2;
            case 1  -> e -= Integer.rotateRight(e, x & 31) - (x << (e & 31));
            default -> x += Integer.bitCount(e) ^ x;
        }

        int bits = x << (e & 31);

        // When the rotation of e matches c, the state is left unchanged.
        if (Integer.rotateRight(e, c & 31) != c) {
            e -= bits << (seed & 31);
            c += bits;
        } else {
            Integer.lowestOneBit(c);
        }

        int sq = e * e;
        // The abs is taken on long so Integer.MIN_VALUE becomes 2147483648 instead of staying
        // negative, and the + 1 keeps each operand at least 1.
        long gcdA = Math.abs((long) a) + (sq & 255) + 1;
        long gcdB = Math.abs((long) b) + (c & 255) + 1;
        // Euclid's algorithm. For example, gcdA 12 and gcdB 18 step to (18, 12), then (12, 6),
        // then (6, 0), giving 6.
        while (gcdB != 0) { long tmp = gcdA % gcdB; gcdA = gcdB; gcdB = tmp; }
        // The gcd is xored with a mix of the final state, so the result is generally not the gcd
        // itself.
        return gcdA ^ (sq ^ Integer.rotateLeft(c, 10) ^ e);
    }

    // Returns: int

    public int combine(int a, int b) {

        int x = b ^ a ^ seed;
        int e = 0x10d7916 ^ Integer.reverse(x);

        int n = 3;
        int sum;
        // The loop body runs three times; e does not change inside it, so sum is e + seed, while x
        // is remixed each time.
        do {
            sum = e + seed;
            x ^= (x + e) * 351;
        } while (--n > 0);
        // The two slots supply the rotation distances for the two rounds below.
        int[] state = new int[2];

        int acc = sum + (x - x ^ (x ^ e));
        int t = x - ((x | seed) ^ x & 0x2f2);
        int u = t ^ acc + t - (e + acc) * 361;
        int m = u - (Integer.reverse(a) ^ u);

        state[0] = a ^ e;
        state[1] = seed + m;
        // Each round rotates acc by one state slot and folds m and seed back in.
        for (int i = 0; i < 2; i++) acc ^= seed + m - Integer.rotateLeft(acc, state[i] & 31);
        // The - binds tighter than the final ^, so m is xored in last.
        return Integer.rotateLeft(acc - ((m | m) ^ m & 0x305), 21) - e ^ m;
    }

    // Returns: int[] (mixed values, selection-sorted)

    public int[] sortedMix(int[] in, boolean asc) {

        // d starts as seed and is offset by every input in turn.
        int d = seed;
        Integer.reverseBytes(d);

        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        int c = 17659993;

        for (int i = 0; i < len; i++) {
            // Adding the running d makes each value depend on all earlier inputs.
            int v = in[i] + d;
            int sh = v & 31;

            d += Integer.rotateLeft(c, sh);
            c -= v - d;

            for (int j = 0; j < 2; j++) c += (d >>> sh) + (seed + v) * 681;

            int n = 1;
            // Runs once with n equal to 0 inside, so highestOneBit(n) contributes zero.
            while (n-- > 0) {
                c ^= (seed ^ c) + ((d | d) ^ d & 0x30d);
                d -= d - v ^ (Integer.highestOneBit(n) ^ v);
            }

            // - binds tighter than ^, so this is d ^ (rotateLeft(c, 17) - v).
            out[i] = d ^ Integer.rotateLeft(c, 17) - v;
        }
        // The same selection sort as mixAndSort, ascending when asc is true.
        for (int i = 0; i < len; i++) {
            int mi = i;
            for (int j = i + 1; j < len; j++) {
                boolean swap = asc ? out[j] < out[mi] : out[j] > out[mi];
                if (swap) mi = j;
            }
            int t = out[i]; out[i] = out[mi]; out[mi] = t;
        }
        return out;
    }

    // Returns: long

    public long hashLongs(long[] in) {

        int d = seed, e = Integer.reverse(d) ^ 0x10d7932;
        int c = 17660210;

        // Null input hashes as an empty array; at most 32 longs are read.
        int len = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < len; i++) {
            long v = in[i];
            // Folds the high half into the low half. For example, 0x0000000100000002 gives 1 ^ 2 =
            // 3.
            int vi = (int) (v ^ v >>> 32);

            int t = c + (Integer.lowestOneBit(e) ^ e);
            // d restarts from seed * t for each element, so history reaches it only through c and
            // e.
            d = seed * t;
            // Four rounds move value back and forth between e and d, with shifts by j in 0..3.
            for (int j = 0; j < 4; j++) {
                e = e - t + (d + d) * 593;
                d -= (e >>> (j & 31)) + (e ^ j);
            }
            // Two bits from d's top bit and e pick one of four adjustments; only cases 0 and 1 use
            // the input.
            switch ((Integer.highestOneBit(d) ^ e) & 3) {
                case 0  -> t -= ((t | t) ^ t & 0x320) - (Integer.highestOneBit(vi) ^ e);
                case 1  -> d -= t * t ^ (d ^ vi);
                case 2  -> t = (t | d) ^ d & 0x1c1;
                default -> e -= e - seed;
            }

            // c carries this element's value into the next iteration and into the final result.
            c = t ^ d + vi - (d << (vi & 31));
        }

        // Packed the same way as hashMatrix: the mixed high word, then c as unsigned low bits.
        return ((long) (Integer.rotateLeft(c, 4) - e ^ d) << 32) ^ (c & 0xFFFFFFFFL);
    }

    // Returns: int[] (13 bins)

    public int[] charHistogram(String s) {

        int d = seed, e = Integer.reverse(d) ^ 0x10d78bf;
        int c = 17660095;

        s = s == null ? "" : s;
        int len   = Math.min(s.length(), 64);
        // Thirteen bins, indexed 0..12.
        int[] hist = new int[13];
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the first 64 backwards.
            char ch = s.charAt(len - 1 - i);

            d = (d & 0x2ef ^ (d | d)) - (e ^ ch);
            int t = c - (Integer.bitCount(ch) ^ c ^ (Integer.reverse(ch) ^ e));
            int w = t + (t ^ d);

            // The low two bits of the masked w choose one of four updates.
            switch (((w | w) ^ w & 0x31a) & 3) {
                case 0 -> w ^= Integer.lowestOneBit(seed) ^ w ^ (Integer.lowestOneBit(e) ^ w);
                case 1 -> d -= seed + d + (Integer.lowestOneBit(ch) ^ w);
                case 2 -> e -= (d << (seed & 31)) + (ch ^ w);
                default-> e -= seed + d;
            }
            c = Integer.rotateLeft(e, w & 31);

            // The sign bit is cleared before % 13, and each character adds (e & 3) + 1, that is
            // 1..4, so the bins sum to between len and 4 * len.
            hist[((Integer.rotateLeft(c, 2) + e ^ d) & 0x7FFFFFFF) % 13] += (e & 3) + 1;
        }
        return hist;
    }

    // Returns: int[] (mixed values, insertion-sorted)

    public int[] insertionSort(int[] arr, boolean desc) {

        int d = seed, e = Integer.bitCount(d) ^ 0x10d77ed;
        int c = 17659885;

        // Null input gives an empty array; at most 32 values are produced.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // Three rounds shift c by the input's low five bits and fold the result into d.
            for (int j = 3; j > 0; j--) {
                d = d - (c << (v & 31)) ^ (Integer.reverseBytes(e) ^ e);
            }
            int t = e + (d << (c & 31));
            d += d ^ d;

            // sel takes values 0..3; both 2 and 3 go to the last branch.
            int sel = (Integer.reverse(d) ^ c) & 3;
            int mix;
            if (sel == 0) {
                mix = t + Integer.rotateRight(d, seed & 31);
            } else if (sel == 1) {
                mix = t ^ (Integer.highestOneBit(d) ^ t) + t * d;
            } else {
                t = Integer.reverseBytes(t) ^ c;
                mix = t + (d - d);
            }

            // e becomes this element's mix minus a masked form of c, and both carry to the next
            // element.
            e = mix - ((c | c) ^ c & 0x187);
            c = (c | e) ^ e & 0x244;

            out[i] = Integer.rotateLeft(c, 5) - e ^ d;
        }

        // Insertion sort: each value is shifted right past larger elements (smaller when desc) and
        // then dropped into the gap. For example, {3, 1, 2} ascending becomes {1, 3, 2} and then
        // {1, 2, 3}. Equal values keep their order.
        for (int i = 1; i < len; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0) {
                if (desc ? out[j] < k : out[j] > k) {
                    out[j + 1] = out[j]; j--;
                } else break;
            }
            out[j + 1] = k;
        }
        return out;
    }

    // Returns: int[] (7 bins)

    public int[] hashHistogram(String s) {

        int d = seed, e = Integer.reverse(d) ^ 0x10d7a5e;
        int c = 17660510;

        s = s == null ? "" : s;
        int len   = Math.min(s.length(), 64);
        // Seven bins, indexed 0..6.
        int[] hist = new int[7];
        for (int i = 0; i < len; i++) {
            // Unlike most string methods here, this one reads characters front to back.
            char ch = s.charAt(i);

            int t = c - ((c >>> (d & 31)) + e * d);
            int sh = ch & 31;
            int acc = t - (e + d - Integer.rotateLeft(t, sh));

            for (int j = 0; j < 2; j++) {
                // d + j < d holds only when adding j overflows, that is j = 1 with d at
                // Integer.MAX_VALUE.
                if (d + j < d) acc ^= (acc | acc) ^ acc & 0x100;
                else           e -= ((e | j) ^ e & 0x270) + (seed ^ e);
            }
            d ^= acc ^ ch;

            int m = acc - (seed + d) * 415;
            for (int j = 3; j > 0; j--) {
                // Three rounds each update either d or e, depending on how m compares with a
                // masked copy of itself.
                if (((m | m) ^ m & 0x310) < m) d ^= Integer.rotateLeft(e, sh) - e * ch;
                else                           e += Integer.reverse(e) ^ m;
            }

            c = Integer.bitCount(e) ^ d;

            // The bin is the non-negative mix % 7, and it grows by 1..4 per character.
            hist[((Integer.rotateLeft(c, 20) ^ d ^ e) & 0x7FFFFFFF) % 7] += (e & 3) + 1;
        }
        return hist;
    }

    // Returns: int

    public int mixValue(int n) {

        int x = seed ^ n;
        int c = 17660572, e = Integer.bitCount(x) ^ 0x10d7a9c;

        Integer.lowestOneBit(x);
        for (int j = 0; j < 2; j++) e += Integer.rotateLeft(17660572, e & 31);

        // x is nonzero unless n equals seed, which is the case the else branch handles.
        if (x != 0) {
            c = 0x10d7a9c ^ (e ^ 0x10d7a9c) + (Integer.reverse(n) ^ e);
            x = x << (c & 31) ^ (e + e) * 405;
        } else {
            // >>> binds tighter than ^, and with x zero the shift distance is 0.
            e = x ^ 0x10d7a9c ^ 17660572 >>> (x & 31);
        }
        int t = e - seed * c;
        int acc = t - (x & 0x377 ^ (x | t) ^ c + n);
        int w = (acc | acc) ^ acc & 0x83;
        int m = w >>> (n & 31) ^ ((w | n) ^ w & 0x28c ^ Integer.rotateRight(c, c & 31));

        // + binds tighter than ^, so the result is w ^ (rotateLeft(c, 4) + m).
        return w ^ Integer.rotateLeft(c, 4) + m;
    }

    // Returns: int (last index whose mixed value equals target, or -1)

    public int findMatchIndex(int[] arr, int target) {

        // The target is mixed into x and e before any element is read.
        int x = seed ^ target;
        int c = 17660276, e = Integer.reverseBytes(x) ^ 0x10d7974;

        // Null or empty input returns -1; only the first 32 elements are checked.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // Three rounds update c from x and e.
            for (int j = 3; j > 0; j--) {
                int t = c + ((seed | c) ^ c & 0x30a);
                c = t - (Integer.rotateLeft(x, x & 31) - (t + e) * 729);
            }
            for (int n = 3; n > 0; n--) {
                int sum = x + c;
                int t = x - (sum ^ x + seed);
                x = t - (c - n ^ seed + t);
            }
            Integer.rotateLeft(c, x & 31);

            c = c ^ e * e ^ seed + e;
            // x is rebuilt from the current element and e, so the match test depends on v.
            x = (e ^ v) - e + (e + e) * 523;

            // Later matches overwrite best, so the last matching index is returned.
            if ((Integer.rotateLeft(c, 5) ^ x ^ e) == target) best = i;
        }
        return best;
    }

    // Returns: int

    public int scrambleInt(int n) {

        int x = seed ^ n;
        int c = 17660761, e = Integer.bitCount(x) ^ 0x10d7b59;

        // t offsets x by a quantity that depends only on e, which itself comes from x's bit count.
        int t = x - (17660761 - e - (Integer.lowestOneBit(e) ^ e));
        int u = t + 17660761;
        // u * 361 + u * 389 equals u * 750, with wrapping.
        int w = e + (u * 361 + u * 389);
        int m = w + (w + w);
        // Only one of m or c is changed: m in the first branch, c in the else branch.
        if (t - 17660761 > m) {
            m = (m ^ t) - Integer.rotateRight(m, n & 31) + ((seed | 0x10d7b59) ^ 0x249);
        } else {
            c = 0x10d7b59 ^ ((t + t) * 141 ^ m - 17660761);
        }
        // + binds tighter than ^, so this is (rotateLeft(c, 18) + m) ^ t.
        return Integer.rotateLeft(c, 18) + m ^ t;
    }

    // Returns: int[] (3 bins)

    public int[] histogram3(String s) {

        // No c is kept here; only d and e carry from one character to the next.
        int d = seed, e = 0x10d7946 ^ Integer.reverseBytes(d);

        s = s == null ? "" : s;
        int len   = Math.min(s.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters backwards.
            char ch = s.charAt(len - 1 - i);

            d += Integer.rotateRight(e, seed & 31) + (Integer.lowestOneBit(ch) ^ e);
            int t = e - seed - (seed ^ e);
            Integer.rotateLeft(e, t & 31);

            // Two rounds subtract from e shifted copies of d and t, with shift distances taken
            // from seed.
            for (int j = 0; j < 2; j++) e -= d >>> (seed & 31) ^ t << (seed & 31);

            // The bin is a non-negative mix % 3, and it grows by (e & 3) + 1 per character.
            hist[((Integer.rotateLeft(t - Integer.rotateRight(d, seed & 31) - d, 27) ^ d ^ e) & 0x7FFFFFFF) % 3] += (e & 3) + 1;
        }
        return hist;
    }

    // Returns: int

    public int blendPair(int a, int b) {

        int x = a ^ b ^ seed;
        int e = Integer.reverse(x) ^ 0x10d7b33;

        // When e * seed differs from the constant, e is xored with lowestOneBit(n); for n = 4, 3,
        // 2, 1 that is 4, 1, 2, 1.
        for (int n = 4; n > 0; n--) {
            if (e * seed == 17660723) x ^= (seed ^ 0x10d7b33) - (e + 17660723);
            else                      e ^= Integer.lowestOneBit(n);
        }
        int acc = 17660723 + (Integer.rotateLeft(x, seed & 31) - (x + e));
        // Two rounds subtract a masked mix of e and x from acc.
        for (int j = 0; j < 2; j++) acc -= ((e | x) ^ e & 0x262) - (e - x);

        int t = acc - x ^ (seed + x) * 159;
        int w = x ^ ((e + e) * 51 ^ t * t);
        int rot = Integer.rotateRight(w, e & 31);
        // - binds tighter than ^, so this returns w ^ (rotateLeft(t, 23) - rot).
        return w ^ Integer.rotateLeft(t, 23) - rot;
    }

    // Returns: long

    public long foldLongs(long[] in) {

        int d = seed, e = Integer.bitCount(d) ^ 0x10d783c;
        int c = 17659964;

        // Null input folds nothing, and only the packed initial state is returned.
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            // each element is folded into c, high half over low half
            long v = in[i];

            // e is remixed from c before each element, so the element's position matters.
            e ^= c * e;
            int t = c - (Integer.rotateRight(d, e & 31) + (c >> (d & 31)));
            for (int j = 0; j < 2; j++) e ^= (t ^ seed) + seed * d;
            c = t + (d + t) ^ (int) (v ^ v >>> 32);
        }
        // High word from c, d and e; low word from c as unsigned bits.
        return ((long) (Integer.rotateLeft(c, 8) ^ d ^ e) << 32) ^ (c & 0xFFFFFFFFL);
    }

    // Returns: Map<Integer, List<Integer>> (16 buckets, input read back to front)

    public Map<Integer, List<Integer>> groupByHash(int[] input) {

        int d = seed, e = Integer.reverse(d) ^ 0x10d78d1;
        int c = 17660113;

        int len = input == null ? 0 : Math.min(input.length, 32);

        // LinkedHashMap keeps buckets in the order they are first filled.
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Values are taken from the last kept element back to the first.
            int v = input[len - 1 - i];

            int t = e - (Integer.rotateRight(e, seed & 31) + c * v);
            int u = c - ((d >> (c & 31)) - (d ^ c));
            e = t ^ (u + t ^ (Integer.reverseBytes(t) ^ u));
            // Branches on a rotation of d compared with u; only the first branch rewrites u.
            if (Integer.rotateRight(d, v & 31) < u) {
                u = e * v + (d + e) * 833;
                d ^= u * u;
            } else {
                e -= d;
            }
            c = u + (u ^ d);

            // The low two bits of the masked (d | v) pick one of four updates.
            switch (((d | v) ^ d & 0x184) & 3) {
                case 0  -> d += (e + e) * 671 + (d ^ d);
                case 1  -> c -= e * e;
                case 2  -> e += Integer.rotateRight(d, seed & 31) - (d - c);
                case 3  -> d += (e | v) ^ e & 0x32e;
                default -> e += ((e | c) ^ e & 5) + (Integer.bitCount(e) ^ c);
            }

            // The sign bit is cleared so % 16 gives 0..15.
            int bucket = (Integer.rotateLeft(c, 27) ^ d ^ e) & 0x7FFFFFFF;
            bucket %= 16;

            // As in groupByBucket, the stored value is v ^ e, in processing order.
            result.computeIfAbsent(bucket, k -> new ArrayList<>())
                    .add(v ^ e);
        }
        return result;
    }

    // Returns: int[] (5 bins)

    public int[] histogram5(String s) {

        int d = seed, e = Integer.reverseBytes(d) ^ 0x10d7b13;
        int c = 17660691;

        s = s == null ? "" : s;
        int len   = Math.min(s.length(), 64);
        // Five bins, indexed 0..4.
        int[] hist = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // e is multiplied by c before each character is used.
            e *= c;
            if (d * e != d) d = (Integer.reverse(e >>> (c & 31)) ^ e) - (seed ^ c);
            else            c ^= seed * d;
            // The character enters d through e - ch.
            d = (d ^ ((seed | d) ^ d & 0x3c9)) + (e - ch);
            c ^= Integer.rotateRight(e, c & 31);

            // The bin is the non-negative mix % 5, and it grows by 1..4 per character.
            hist[((Integer.rotateLeft(c, 3) ^ d ^ e) & 0x7FFFFFFF) % 5] += (e & 3) + 1;
        }
        return hist;
    }

    // Returns: int (input is first passed through HashMixer9)

    public int chainMix(int n) {

        // A fresh HashMixer9 is created on each call; its output, not n, drives the rest of the
        // mix.
        int base = new HashMixer9().mixInt(n);
        int x = seed ^ base;
        int c = 17660038, e = Integer.reverse(x) ^ 0x10d7886;

        int t = x + ((17660038 + base) * 255 - 17659904);
        Integer.reverse(e);
        // Four rounds each set c to e >> (c & 31), an arithmetic shift that keeps e's sign.
        for (int j = 0; j < 4; j++) c = e >> (c & 31);

        int u = c + (base * e ^ t - seed);
        // - binds tighter than ^, so t is xored in last.
        return Integer.rotateLeft((u >> (t & 31)) + (u ^ t), 7) - e ^ t;
    }

    // Returns: Map<String, Integer> (trimmed token plus a hex digit, with counts)

    public Map<String, Integer> countOccurrences(String[] tokens) {

        int d = seed, e = Integer.reverse(d) ^ 0x10d79a4;
        int c = 17660324;

        // A null array gives an empty map; at most 32 tokens are counted.
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            // A null token contributes a hash of 0 and an empty text part to its key.
            int h = tok == null ? 0 : tok.hashCode();

            c += seed ^ c ^ (Integer.lowestOneBit(e) ^ d);
            Integer.rotateRight(e, h & 31);
            // Four rounds square c and subtract a shifted d.
            for (int j = 0; j < 4; j++) {
                c += c * c - (d >> (c & 31));
                Integer.rotateRight(c, c & 31);
            }
            e = (c + c) * 669;
            // The low two bits of e, after its lowest set bit is removed, pick one of four
            // updates.
            switch ((Integer.lowestOneBit(e) ^ e) & 3) {
                case 0  -> c -= Integer.rotateRight(d, e & 31) ^ (Integer.lowestOneBit(e) ^ d);
                case 1  -> e += (e + e) * 287 + ((c | h) ^ c & 0x3ce);
                case 2  -> d = e - e - Integer.rotateRight(d, c & 31);
                default -> c = (c + h) * 117;
            }
            d -= h + d + (c - seed);

            // The suffix is the mix & 31, so in 0..31, which prints as one or two hex characters.
            // For example, 20 gives "14", so " ab " might become "ab14".
            String key = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 15) ^ d ^ e) & 31);
            // Repeated keys add to their count; the same token can fall under different keys
            // because the suffix depends on its position.
            int count  = result.containsKey(key) ? result.get(key) + 1 : 1;
            result.put(key, count);
        }
        return result;
    }

    // Returns: String (printable characters 32..95)

    public String scrambleString(String s) {

        int d = seed, e = Integer.reverse(d) ^ 0x10d77d7;
        int c = 17659863;

        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb    = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters backwards, so the output is as long as that part of
            // the input.
            char ch = s.charAt(len - 1 - i);

            int t = e - (e + c);
            // * binds tighter than &, so the low two bits of (seed + t) * 289 select the case.
            switch ((seed + t) * 289 & 3) {
                case 0  -> c += Integer.reverseBytes(t) ^ t ^ c - ch;
                case 1  -> t ^= Integer.rotateRight(t, d & 31);
                default -> c ^= (c ^ t) + (t << (d & 31));
            }
            e = t + (t ^ d);

            // Two rounds each pick an update, depending on how d * e compares with e.
            for (int j = 2; j > 0; j--) {
                if (d * e <= e) c += (e + d) * 821 - (e ^ d);
                else            e = (seed + c) * 353;
            }
            c -= seed + d - Integer.rotateRight(e, ch & 31);

            int raw = Integer.rotateLeft(c, 7) + e ^ d;
            // Taking raw & 63 and adding 32 keeps every output character in 32..95. For example,
            // 33 maps to 65, which is 'A'.
            char printable = (char) (32 + (raw & 63));
            sb.append(printable);
        }
        return sb.toString();
    }

    // Returns: String (printable characters 32..95)

    public String transformString(String s) {

        int d = seed, e = Integer.bitCount(d) ^ 0x10d78c4;
        int c = 17660100;

        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);
        StringBuilder sb    = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // The character both rotates e and, below, enters c directly.
            int t = c + Integer.rotateLeft(e, ch & 31);
            e ^= Integer.highestOneBit(seed);
            c = t + ((ch | t) ^ t & 0x372);
            Integer.reverse(d);
            Integer.rotateLeft(c, e & 31);
            // Two rounds fold a masked seed | d back into d.
            for (int j = 0; j < 2; j++) d += (seed | d) ^ d & 0x214;
            d = d - c - (seed + e);

            int raw = Integer.rotateLeft(c, 1) - e ^ d;
            // The same 32..95 mapping as scrambleString.
            char printable = (char) (32 + (raw & 63));
            sb.append(printable);
        }
        return sb.toString();
    }

    // Returns: int[] (9 bins)

    public int[] histogram9(String s) {

        int d = seed, e = Integer.reverse(d) ^ 0x10d783b;
        int c = 17659963;

        s = s == null ? "" : s;
        int len  = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < len; i++) {
            // Characters are read front to back.
            char ch = s.charAt(i);

            int n = 3;
            // The body runs three times with n at 2, 1 and 0, so highestOneBit(n) gives 2, 1 and
            // 0.
            while (n-- > 0) {
                int t = d + (e * c - (d + c) * 205);
                d = t - (Integer.highestOneBit(n) ^ t ^ (Integer.bitCount(seed) ^ c));
            }
            c -= c ^ ch;
            // d ^ d is zero, so this branch runs when c is negative.
            if ((d ^ d) > c) {
                c += e * ch;
                d = (d ^ e) + (e + c);
            } else {
                e += e - seed ^ e << (e & 31);
            }
            d -= d - d;
            e += Integer.rotateRight(e, ch & 31) + (c - ch);

            // Nine bins; the bin is the non-negative mix % 9, and it grows by 1..4 per character.
            bins[((Integer.rotateLeft(c, 7) ^ d ^ e) & 0x7FFFFFFF) % 9] += (e & 3) + 1;
        }
        return bins;
    }

    // Returns: Map<String,String> (keys get the prefix and a hex suffix)

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {

        int d = seed, e = Integer.reverse(d) ^ 0x10d77f8;
        int c = 17659896;

        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map without reading the prefix.
        if (map == null) return result;
        prefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and values are converted the same way.
            String key = String.valueOf(entry.getKey());
            int   hk  = key.hashCode();

            int t = c ^ (c >>> (seed & 31)) - Integer.rotateRight(c, d & 31);
            c = ((hk | e) ^ e & 0x2b0) - (t - ((t >>> (t & 31)) + (e + hk)) + e);
            for (int n = 4; n > 0; n--) e = (d >> (c & 31)) + (Integer.bitCount(seed) ^ d);

            // toHexString gives 1 to 8 characters without padding; if two entries produce the same
            // new key, the later put replaces the earlier.
            key = prefix + key + Integer.toHexString(Integer.rotateLeft(c, 7) ^ d ^ e);
            result.put(key, String.valueOf(entry.getValue()));
        }
        return result;
    }

    // Returns: List<Long> (at most 64 values)

    public List<Long> generateLongs(int count) {

        // x is seeded from the unclamped count, so -1 and 0 start from different states even
        // though both give an empty list.
        int x = seed ^ count;
        Integer.reverse(x);

        List<Long> result = new ArrayList<>();
        // count is clamped to 0..64: -3 yields an empty list, and 100 yields 64 values.
        count = Math.min(64, Math.max(0, count));

        int c = 17660400;
        for (int i = 0; i < count; i++) {
            // r counts down from count - 1 to 0, so the step values mix in reverse index order.
            int r = count - 1 - i;
            x -= c - r;
            int t = (r + c) * 27 ^ (Integer.reverseBytes(c) ^ c);
            int u = c - Integer.rotateLeft(x, t & 31);
            // The first branch runs only when u - seed is exactly 5.
            if (u - seed == 5) x = x + (x - t) ^ Integer.reverse(u) ^ seed * u;
            else               t += (t ^ x) - (u - seed);
            c = u + (t + u);
            int m = t * c - (x >> (c & 31));

            // Packed as the high word x ^ (rotateLeft(c, 15) + m) with c as the unsigned low word.
            result.add(((long) (x ^ Integer.rotateLeft(c, 15) + m) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return result;
    }

    // Returns: byte[]

    public byte[] encryptBytes(byte[] arr, int key) {

        // The caller's key is xored with seed; e starts from the bit count of that result.
        int x = key ^ seed;
        int c = 17660360, e = Integer.bitCount(x) ^ 0x10d79c8;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // Three rounds each update either x or e, depending on how e compares with c after c
            // is mixed with e's lowest set bit.
            for (int j = 3; j > 0; j--) {
                if ((Integer.lowestOneBit(e) ^ c) <= e) x += Integer.rotateLeft(c, v & 31) - (seed + x) * 557;
                else                                    e ^= (c + e) * 823 - (seed + e);
            }

            // w holds three words taken from c, x and the input, which are folded into x below.
            int[] w = new int[3];
            int t = e - (c + x);
            int u = (c + v) * 807 ^ x - v;
            int m = u ^ x - x + (u ^ t);
            e = t + ((t | v) ^ t & 0x239);
            c = m ^ m + x + seed * m;
            w[0] = Integer.bitCount(c) ^ x;
            w[1] = c ^ x;
            w[2] = v * e;
            // Each round xors x with c + w[k], which is c + c - (c - w[k]) simplified.
            for (int k = 0; k < 3; k++) {
                x ^= c + c - (c - w[k]);
            }

            // The cast keeps the low 8 bits of the final mix.
            out[i] = (byte) (Integer.rotateLeft(c, 23) ^ x ^ e);
        }
        return out;
    }

    // Returns: String[] (reversed input cut into pieces)

    public String[] splitTokens(String s) {

        int d = seed, e = Integer.reverseBytes(d) ^ 0x10d7922;
        int c = 17660194;

        s = s == null ? "" : s;
        int len = Math.min(s.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder buf   = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads the first 64 characters backwards.
            char ch = s.charAt(len - 1 - i);

            for (int j = 0; j < 2; j++) {
                e ^= c + c;
                c -= e ^ c;
            }

            int t = d - (e + c) * 89 ^ ch;
            // This sets e to -seed, so e's history is dropped here but returns through c on the
            // next character.
            e -= e + seed;
            d = t + ((c + seed) * 203 + (seed + t));

            buf.append(ch);
            int check = Integer.rotateLeft(c, 31) + e ^ d;
            // A piece closes whenever bit 1 of check is zero, so pieces here tend to be the
            // shortest of the three split methods.
            if ((check & 2) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // The leftover characters form the final piece.
        if (buf.length() > 0) result.add(buf.toString());
        return result.toArray(new String[0]);
    }

    // Returns: Map<Integer, List<Integer>> (5 buckets, input read back to front)

    public Map<Integer, List<Integer>> groupByRemainder(int[] input) {

        int d = seed, e = Integer.reverseBytes(d) ^ 0x10d786f;
        int c = 17660015;

        int len = input == null ? 0 : Math.min(input.length, 32);

        // LinkedHashMap keeps buckets in first-fill order.
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Values are taken from the last kept element back to the first.
            int v = input[len - 1 - i];

            int t, rot;
            // The first branch runs only when (d + d) * 213 equals e exactly.
            if ((d + d) * 213 == e) {
                c += c - seed ^ d * seed;
                t = e * e;
                rot = Integer.rotateLeft(e, d & 31);
            } else {
                t = (d + c) * 455;
                rot = (seed + e) * 507;
            }
            int u = c - (t + rot);
            int sh = v & 31;
            d -= e + v - (d >>> sh);
            int m = e - (Integer.rotateRight(u, sh) ^ u << (u & 31));
            e = m ^ (Integer.lowestOneBit(d) ^ m);
            c = u - ((d << (d & 31)) + (e ^ u)) - ((Integer.bitCount(d) ^ e) + (d + e));

            // The sign bit is cleared so % 5 gives 0..4.
            int bucket = (Integer.rotateLeft(c, 9) + e ^ d) & 0x7FFFFFFF;
            bucket %= 5;

            // Each bucket list keeps v ^ e in processing order.
            result.computeIfAbsent(bucket, k -> new ArrayList<>())
                    .add(v ^ e);
        }
        return result;
    }
}
