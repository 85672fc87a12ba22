/*
 * Derives deterministic ints, packed longs, printable strings, bucket tallies, groupings, index
 * lookups and string splits from int, long, double, byte, string, map and matrix inputs. Each
 * method runs every input element through a small set of local int registers, mostly named k, h
 * and c, which start from the seed field and a fixed constant. Most methods end by folding the
 * registers with a rotate, an add or subtract, and an xor. Running state lives only in locals, and
 * the instance is read only through seed, so results depend on the arguments and the current seed
 * alone, and calls need no particular order. Null arrays, strings, maps and matrices are handled
 * as empty input.
 */
package app.hash57;

import app.hash.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer, string and collection mixing routines. Inputs are capped at
 * 32 elements, 16 rows and columns for matrices and 64 characters for strings.
 */
public final class HashMixer9 {
    /**
     * Each method mixes this value into its starting registers, so assigning a new value changes
     * every later result of the instance. The default's low five bits are all zero, so while it
     * stands, every shift or rotate by seed & 0x1f moves nothing.
     */
    public int seed = 638368;
    public final long marker;

    /**
     * The constructor only sets marker, and seed keeps its initializer, so two fresh instances
     * return identical results for identical arguments.
     */
    public HashMixer9() {
        marker = 138749141L;
    }

    /**
     * Returns the last index among the scanned elements whose mixed value equals target, or -1
     * when none matches. A null or empty array returns -1 without entering the loop. Because out
     * is overwritten on every match, a later match replaces an earlier one.
     */
    public int findIndexHash(int[] arr, int target) {
        int h = seed ^ target;
        int bitCount = Integer.bitCount(h);
        int c = 138749355;
        int k = bitCount ^ 0x84525ab;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = c & 0x1f;
            // Shifts bind tighter than ^, so k grows by (c << s) ^ (reverseBytes(k) ^ h). Here s
            // is c's low five bits, which covers the full shift range of an int.
            k += c << s ^ (Integer.reverseBytes(k) ^ h);
            int d = h - (h + k + (c + c) * 163);
            c += Integer.rotateLeft(k, s);
            int t = k * k - (d ^ c);
            h = t - Integer.rotateRight(t, c & 0x1f);
            int rounds = 4;
            // The body runs exactly four times: the pre-decrement takes rounds from 4 to 3, 2 and
            // 1, and the loop stops when it reaches 0.
            do {
                int m = h ^ (seed * k ^ k - k);
                h = m ^ (c + m) * 153 + ((m | m) ^ m & 0x23);
            } while (--rounds > 0);
            // The parentheses are required. In Java, == binds tighter than ^, so without them the
            // comparison would pair h with target. As written, the test is ((rotateLeft(c, 27) -
            // k) ^ h) == target.
            if ((Integer.rotateLeft(c, 27) - k ^ h) == target) out = i;
        }
        return out;
    }
    /**
     * Emits one int per element, each read from the registers after that element has changed them.
     * So out[i] depends on in[0..i] and never on later elements, and a null input gives an empty
     * array.
     */
    public int[] mixInts(int[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138750066;
        int c = bitCount ^ 0x8452872;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Because + and - bind tighter than ^, this reads k ^ ((h + c) - (h + k)).
            int t = k ^ h + c - (h + k);
            // s is the element's low five bits, so v = 37 (binary 100101) and v = 5 rotate by the
            // same 5. Only the later use of v in h tells them apart.
            int s = v & 0x1f;
            int r = h & 0x1f;
            k = t + (Integer.rotateLeft(t, s) ^ t << r);
            c ^= h >> s;
            h -= (v + h) * 105 + (k >>> r);
            // w is rebuilt for every element from the registers as updated above. Each pass of the
            // inner loop replaces h, and k and c stay fixed. After the loop, h is therefore k -
            // (h0 + k) + (c + c), which equals 2c - h0, where h0 is h before w was built.
            int[] w = new int[]{ c ^ h, seed + h, c - h, h + k };
            for (int j = 0; j < w.length; j++) {
                h = k - w[j] + (c + c);
            }
            // Rotating left by 31 equals rotating right by one. Subtraction binds before ^, so the
            // stored value is (rotateLeft(h, 31) - c) ^ k.
            out[i] = Integer.rotateLeft(h, 31) - c ^ k;
        }
        return out;
    }
    /**
     * Folds the elements into one long whose high half is (rotateLeft(h, 31) - c) ^ k and whose
     * low half is h. A null or empty array returns the packing of the starting registers.
     */
    public long hashLongs(long[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138750025;
        int c = bitCount ^ 0x8452849;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            // Reduces the long to 32 bits by xoring its high half into its low half. For v =
            // 0x0000000100000002 that gives 1 ^ 2 = 3. Values whose halves xor to the same int
            // feed identical mixes, because v is used nowhere else.
            int mix = (int) (v ^ v >>> 32);
            int m = k + (k + mix);
            // j runs 3, 2, 1, 0. Each pass compares m - h with j and then either folds h into m or
            // perturbs h. The test sees the values left by the previous pass, so the branch can
            // differ from pass to pass.
            for (int j = 3; j >= 0; j--) {
                if (m - h > j) m -= h - m + (seed + h);
                else h += (Integer.bitCount(h) ^ c) - ((h | h) ^ h & 0x166);
            }
            if ((Integer.highestOneBit(c) ^ m) < 17) c = (c ^ (Integer.reverseBytes(c) ^ m)) + mix - (m ^ m);
            else h += m << (h & 0x1f) ^ (seed ^ c);
            c -= (h + m) * 367;
            k = m - (mix + m ^ m - c);
        }
        // The cast applies first, then the shift, then &, then ^, which gives ((long) X << 32) ^
        // (h & 0xffffffffL). The mask keeps h's sign bit from filling the high half. Example: X =
        // -1 and h = 5 give 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(h, 31) - c ^ k) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Returns each input multiplied by a factor in 1..128 and divided by |c| + 1, both drawn from
     * the state after that element. Because factor and divisor are positive, NaN stays NaN,
     * infinities keep their sign and zero stays zero.
     */
    public double[] scaleDoubles(double[] in) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 138750106;
        int c = reverseBytes ^ 0x845289a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = in[i];
            // Keeps the low 32 bits of the IEEE 754 bit pattern. The patterns of 1.0
            // (0x3FF0000000000000), 0.0 and -0.0 all have zero low halves, so each gives mix = 0.
            // They then differ only through v in the final product.
            int mix = (int) Double.doubleToLongBits(v);
            int t = h - (Integer.highestOneBit(seed) ^ k ^ seed + h);
            c = t + c - c * k;
            for (int j = 0; j < 4; j++) {
                k = k ^ ((seed | k) ^ k & 0x6d ^ t << (c & 0x1f)) ^ Integer.rotateRight(c, t & 0x1f);
            }
            h = Integer.rotateLeft(c, k & 0x1f) - (Integer.reverseBytes(seed) ^ k);
            for (int j = 0; j < 3; j++) {
                // Three passes, each testing the current c. One branch flips c's low bits with
                // mix, and the other subtracts seed * h, so a change in one pass can switch the
                // branch in the next.
                if ((Integer.lowestOneBit(seed) ^ k) <= c) c ^= (c | mix) ^ c & 0xf8;
                else c -= h - h + seed * h;
            }
            k ^= c ^ h;
            // Example: a masked term of 7 and c = -3 give a factor of 8 and a divisor of |-3| + 1
            // = 4, so out[i] = 2v. Casting c to double before Math.abs turns Integer.MIN_VALUE
            // into 2147483648.0 rather than a negative value, so the divisor is always at least 1.
            out[i] = v * (((Integer.rotateLeft(h, 31) ^ k ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
    /**
     * Builds one mixed value per scanned slot, then sorts those values in place, ascending or,
     * when descending is true, largest first. The returned array has the clamped input length, and
     * after sorting a position no longer matches the input position it came from.
     */
    public int[] sortedMix(int[] in, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int h = 138749274;
        int c = bitCount ^ 0x845255a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // The shift amount is h's low five bits, so c gains c times a power of two from 1 to
            // 2^31, wrapping on overflow.
            c += c << (h & 0x1f);
            int m = c * h + (h ^ h);
            h ^= ((m | seed) ^ m & 0x386) + ((m | seed) ^ m & 0x5a);
            // m * seed can wrap before this signed comparison, so which branch runs does not
            // follow the signs of m and seed alone.
            if (m * seed >= h) {
                int t = c + ((c + h) * 921 + (m - seed));
                c = t - ((m << (t & 0x1f)) - (m ^ m));
            } else {
                m -= (seed | c) ^ c & 0x39b;
            }
            out[i] = m ^ Integer.rotateLeft(h, 31) + c;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // best starts at i, so when no later value beats out[i], the swap below exchanges
            // out[i] with itself. With n at most 32, the sort makes at most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparisons are strict, so among equal values the earliest stays best.
                // Ascending on [3, 1, 2]: pass 0 picks index 1, giving [1, 3, 2]; pass 1 picks
                // index 2, giving [1, 2, 3]; pass 2 swaps index 2 with itself.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }
    /**
     * Same output contract as sortedMix: one value per scanned slot, sorted by the same selection
     * sort in the chosen direction. The values come from a different recurrence over h, c and m.
     */
    public int[] sortedMixAlt(int[] in, boolean descending) {
        int bitCount = Integer.bitCount(seed);
        int h = 138749801;
        int c = bitCount ^ 0x8452769;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int m = (Integer.highestOneBit(h) ^ c) - Integer.rotateRight(c, h & 0x1f);
            int rotated = Integer.rotateRight(m, c & 0x1f);
            // c is replaced by 2h only after m and rotated have already used the old c. Moving
            // this line earlier would change both of them.
            c = h + h;
            int t = m + (rotated + c * 63);
            for (int j = 0; j < 3; j++) {
            }
            // The right side is reverseBytes(h) ^ h, and xoring that into h cancels h. h therefore
            // becomes its byte-reversed self, for example 0x01020304 becomes 0x04030201.
            h ^= Integer.reverseBytes(h) ^ h;
            out[i] = Integer.rotateLeft(h, 10) ^ t ^ c;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }
    /**
     * Emits one printable character per scanned character, so the result's length is the input
     * length capped at 64. A null string gives "".
     */
    public String digestString(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749587;
        int c = bitCount ^ 0x8452693;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int m = c - ((c | k) ^ c & 0x237);
            for (int j = 0; j < 4; j++) {
                // & binds before ^, so the test reads ((h | j) ^ (h & 0x1f6)) != k. Since h
                // changes inside the loop, the branch is re-decided on each of the four passes.
                if (((h | j) ^ h & 0x1f6) != k) h -= (m | k) ^ m & 0x22f;
                else m += Integer.rotateLeft(h, j & 0x1f) ^ k - m;
            }
            k ^= m - k;
            c = ((m | h) ^ m & 0x398) - (m >>> (m & 0x1f));
            // The low six bits give 0..63, and adding 32 moves them onto ASCII 32 (space) through
            // 95 (underscore). For example, a masked 33 becomes 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(h, 13) + c ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }
    /**
     * Keeps a weighted tally in nine buckets while walking characters from last to first. Each
     * character adds 1 to 4 to exactly one bucket, so the counts sum to between n and 4n, and an
     * empty or null string returns nine zeros.
     */
    public int[] bucketCountsNine(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 138749984;
        int c = reverseBytes ^ 0x8452820;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            // Reads index n - 1 - i, so "abc" is visited as c, b, a. A string longer than 64
            // starts at index 63, not at its real last character.
            char ch = str.charAt(n - 1 - i);
            int t = k ^ k >> (c & 0x1f);
            int sh = ch & 0x1f;
            int m = c * t ^ Integer.rotateLeft(h, sh);
            int d = t - m * ch;
            // The comparison is signed, so whenever m ^ ch is negative the else branch runs.
            if ((m ^ ch) > 30) {
                h = h ^ ch ^ Integer.rotateLeft(d, sh);
                d ^= (d + h) * 487;
            } else {
                h = ((m | d) ^ m & 0x1e1) + (h + d) * 159;
            }
            k = d + h * h;
            c = m ^ (seed + h ^ m << (seed & 0x1f));
            // Masking with 0x7fffffff clears the sign bit, so % 9 yields 0..8. For example, a raw
            // -5 masks to 2147483643, which leaves 6 when divided by 9. The weight (c & 3) + 1
            // ranges over 1..4, so c = 6 adds 3.
            buckets[((Integer.rotateLeft(h, 24) ^ k ^ c) & 0x7fffffff) % 9] += (c & 3) + 1;
        }
        return buckets;
    }
    /**
     * Same nine-bucket weighted tally as bucketCountsNine, also walking last to first. c starts
     * from the bit-reversed seed, and each character passes through a three-step loop and the
     * derived values d, e and f before h is replaced.
     */
    public int[] bucketCountsNineAlt(String s) {
        int reverse = Integer.reverse(seed);
        int h = 138749235;
        int c = reverse ^ 0x8452533;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = (seed | c) ^ c & 0x6c;
            for (int j = 0; j < 3; j++) {
                // c * t wraps and is compared signed against j (0, 1, 2). So the first branch runs
                // whenever the wrapped product is at most j, which includes every negative
                // product.
                if (c * t <= j) t ^= h - seed + (h - ch);
                else c -= Integer.highestOneBit(c) ^ c ^ seed + h;
            }
            int m;
            // The wrapped product t * h equals 17 only for particular register values. Otherwise m
            // gets t ^ (t ^ h), which equals h, and c absorbs the character.
            if (t * h != 17) {
                m = t ^ (t ^ h);
                c ^= (h ^ ch) - h * h;
            } else {
                m = t + ((Integer.reverseBytes(c) ^ t) + seed * h);
            }
            int d = h - (m + h) * 17;
            int e = d + ((seed ^ d) + (Integer.highestOneBit(c) ^ d));
            int f = m - (((e | c) ^ e & 0x62) + (seed + m) * 849);
            h = e ^ ((ch + f) * 571 ^ e * c);
            buckets[((Integer.rotateLeft(h, 24) - c ^ f) & 0x7fffffff) % 9] += (c & 3) + 1;
        }
        return buckets;
    }
    /**
     * Mixes a, b and seed into an offset for each operand, finds the greatest common divisor of
     * the offset magnitudes with Euclid's algorithm, and xors it with a further mix of the same
     * registers. a and b enter k symmetrically, but they receive different offsets, so swapping
     * them can change the result.
     */
    public long gcdHash(int a, int b) {
        int k = a ^ b ^ seed;
        int reverse = Integer.reverse(k);
        int c = reverse ^ 0x8452534;
        // The & 3 keeps plan in 0..3. The value follows from how far c's low five bits rotate the
        // constant, and it selects one of the branches below.
        int plan = Integer.rotateLeft(138749236, c & 0x1f) & 3;
        if (plan == 0) k -= Integer.lowestOneBit(c) ^ k;
        else if (plan == 1) c += reverse;
        else if (plan == 2) k = Integer.rotateRight(c, seed & 0x1f) ^ ((0x8452534 | c) ^ 4);
        else if (plan == 3) {
            reverse = c >>> 20;
            c += reverse;
        } else c -= (c | k) ^ c & 0x37a;
        int d = c - (k + k);
        int e = 138749236 - Integer.rotateRight(d, 20);
        int f = Integer.bitCount(d) ^ d;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // (f & 0xff) + 1 makes each operand at least 1, so y starts non-zero and the loop ends
        // with x holding the gcd.
        long x = Math.abs((long) a) + (f & 0xff) + 1L;
        long y = Math.abs((long) b) + (e & 0xff) + 1L;
        // Example: x = 13 and y = 25 step through 13 % 25 = 13, 25 % 13 = 12, 13 % 12 = 1 and 12 %
        // 1 = 0, leaving x = 1.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int expression f ^ (rotateLeft(e, 19) - d) is widened to long by sign extension, so
        // a negative mix also flips all 32 high bits of the gcd.
        return x ^ (f ^ Integer.rotateLeft(e, 19) - d);
    }
    /**
     * Hashes entries in row-major order, up to the row and column caps, into one packed long. Rows
     * may differ in length. Null rows are skipped without touching the registers, and a null
     * matrix returns the packing of the starting registers.
     */
    public long hashMatrix(int[][] m) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 138749175;
        int c = reverse ^ 0x84524f7;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[r][j];
                int s = h ^ ((k | seed) ^ k & 0x386);
                int t = k ^ Integer.reverse(seed) ^ s >> (seed & 0x1f);
                // q runs from 4 down to 1. Each pass either grows t from a rotation of s or
                // replaces s, and the test reads the s left by the previous pass.
                for (int q = 4; q > 0; q--) {
                    if ((Integer.reverse(s) ^ c) <= q) t += Integer.rotateLeft(s, s & 0x1f);
                    else s = (t + q) * 389;
                }
                // & binds before ^, and the outer & 3 keeps plan in 0..3. plan picks which formula
                // turns t into mixed.
                int plan = ((seed | c) ^ c & 0x26d) & 3;
                int mixed;
                if (plan == 0) mixed = t * c;
                else if (plan == 1) mixed = t ^ t << (t & 0x1f);
                else if (plan == 2) mixed = t - (c + c);
                else if (plan == 3) mixed = t - Integer.rotateRight(s, t & 0x1f);
                else mixed = t ^ Integer.rotateRight(c, t & 0x1f);
                h = s ^ Integer.rotateRight(c, c & 0x1f);
                k = mixed + (((mixed | c) ^ mixed & 0x14d) - ((c | c) ^ c & 0x3ad));
            }
        }
        return (long) (Integer.rotateLeft(h, 3) - c ^ k) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Puts each scanned element into one of 16 buckets, storing v ^ c rather than v, with c as
     * updated for that element. The LinkedHashMap lists buckets in the order they were first hit,
     * each list keeps input order, and the list sizes add up to the number of elements scanned.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749569;
        int c = bitCount ^ 0x8452681;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            c ^= h;
            int m = k ^ (c - v ^ (h ^ c));
            k = (h + seed) * 657 - m * m;
            // + binds before &, so plan is (h + c) & 3 in 0..3. Values 0 and 1 change c, and 2 and
            // 3 both fall to the last branch, which changes k.
            int plan = h + c & 3;
            if (plan == 0) c = h * seed ^ c;
            else if (plan == 1) c += k * seed;
            else k -= c * seed;
            // k shifts by seed's low five bits, which are 0 under the default seed, so k is then
            // added unshifted.
            h += h * v + (k << (seed & 0x1f));
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(h, 20) + c ^ k) & 0x7fffffff) % 16;
            // A list is created the first time its bucket is hit, so only buckets that receive an
            // element appear as keys.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ c);
        }
        return map;
    }
    /**
     * Cuts the scanned characters, read from last to first, into consecutive pieces that hold
     * characters in that reversed order. Joining the pieces gives the reversed prefix: "abc"
     * yields pieces that join to "cba". A character is appended before the cut test, so no piece
     * is empty, and an empty or null input gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 138749159;
        int c = reverseBytes ^ 0x84524e7;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                k = h + ch;
                h ^= ((c | c) ^ c & 0x246) + (k ^ h);
            }
            int t = c + h * c;
            k = (k ^ ch) + (h << (seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                t -= (Integer.reverseBytes(t) ^ h) + (k - k);
            }
            c = (t + t) * 871;
            cur.append(ch);
            int flip = Integer.rotateLeft(h, 30) - c ^ k;
            // A cut happens only when the low three bits of flip are all zero. Otherwise continue
            // skips the flush and the current piece keeps growing.
            if ((flip & 7) != 0) continue;
            out.add(cur.toString());
            cur.setLength(0);
        }
        // Adds the trailing piece that no cut closed; without this step its characters would be
        // missing from the result.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Like gcdHash, runs Euclid's algorithm on |a| and |b|, each raised by an offset of 1 to 256,
     * here taken from k and g. It then xors the gcd with a register mix that is widened to long by
     * sign extension.
     */
    public long gcdHashPair(int a, int b) {
        int k = a ^ b ^ seed;
        int reverse = Integer.reverse(k);
        int h = 138749514;
        int c = reverse ^ 0x845264a;
        int m = c ^ (c + a) * 739;
        // j takes 1 and then 0, so the k * j term changes h only on the first pass.
        for (int j = 1; j >= 0; j--) {
            k ^= h ^ seed;
            h -= seed * h + k * j;
        }
        int g = Integer.rotateLeft(m, m & 0x1f);
        int d = m ^ (Integer.rotateRight(g, seed & 0x1f) ^ (Integer.bitCount(seed) ^ k));
        long x = Math.abs((long) a) + (k & 0xff) + 1L;
        long y = Math.abs((long) b) + (g & 0xff) + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (k ^ Integer.rotateLeft(g, 12) ^ d);
    }
    /**
     * Emits one printable character per scanned character, walking the input from last to first.
     * Output position i reflects input character n - 1 - i and every scanned character after it.
     */
    public String hashString(String s) {
        int k = seed;
        int h = Integer.bitCount(k) ^ 0x8452865;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int m = h ^ (h >>> (k & 0x1f)) - (Integer.lowestOneBit(seed) ^ 0x8452865);
            // strategy ranges over 0..3, and the final else covers 3. Strategies 2 and 3 fold ch
            // into h here, and every strategy folds ch into k on the next line.
            int strategy = (m ^ seed) & 3;
            if (strategy == 0) h = m ^ (k + m ^ (0x8452865 ^ k));
            else if (strategy == 1) h = m + ((seed + m) * 923 ^ (k + k) * 393);
            else if (strategy == 2) h = m ^ (m * 138750053 + Integer.rotateLeft(k, ch & 0x1f));
            else h = m + (138750053 * m ^ (0x8452865 ^ ch));
            k = (k * seed ^ (seed + h) * 717) - (ch + h) * 419;
            // Subtraction binds before ^, so out is (the rotated constant - h) ^ k, and only its
            // low six bits reach the output character.
            int out = Integer.rotateLeft(138750053, 4) - h ^ k;
            sb.append((char) ((out & 0x3f) + 32));
        }
        return sb.toString();
    }
    /**
     * Emits one int per scanned slot from registers that advance once per slot. A null input gives
     * an empty array.
     */
    public int[] mixArray(int[] in) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 138749632;
        int c = reverse ^ 0x84526c0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int a = k & 0x1f;
            Integer.rotateLeft(k, a);
            for (int j = 0; j < 4; j++) h = (c | k) ^ c & 0x3b4;
            int s = (c + h - k * h ^ Integer.reverseBytes(seed)) + (seed ^ h);
            c = s + Integer.rotateLeft(s, a);
            out[i] = Integer.rotateLeft(h, 5) ^ k ^ c;
        }
        return out;
    }
    /**
     * Hashes up to 64 characters, last to first, into one int. p is xored with seed before
     * anything else, so changing either argument changes the starting k and h.
     */
    public int hashWithSeed(String s, int p) {
        int k = p ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int c = 138750053;
        int h = reverseBytes ^ 0x8452865;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = c + k;
            h = h * k - k * c + ((k + k) * 609 + t * 679);
            int m;
            // highestOneBit(ch) is 0 for the NUL character and otherwise the character's top set
            // bit. The comparison with c is signed.
            if ((Integer.highestOneBit(ch) ^ h) > c) {
                m = k - c * seed;
                h += Integer.rotateRight(c, seed & 0x1f) - ((h | h) ^ h & 0x231);
            } else {
                m = k - t * 705;
            }
            for (int j = 3; j > 0; j--) {
                // Parsed as m ^= (h + m > m) ? (c ^ h) : ((m << (c & 31)) ^ (c - seed)). The test
                // is true when h is positive and the sum does not wrap, or when h is negative and
                // it does.
                m ^= h + m > m ? c ^ h : m << (c & 0x1f) ^ c - seed;
            }
            c ^= (seed ^ h) - Integer.rotateLeft(c, m & 0x1f);
            k = seed * c;
        }
        int out = Integer.rotateLeft(c, 11) + h;
        return out ^ k;
    }
    /**
     * Returns min(64, max(0, p)) packed longs, so p = 100 gives 64 words and p = 0 or any negative
     * p gives an empty list. p also seeds k and h, so the leading words produced for two different
     * counts need not match.
     */
    public List<Long> mixLongs(int p) {
        int k = seed ^ p;
        int reverseBytes = Integer.reverseBytes(k);
        int c = 138749351;
        int h = reverseBytes ^ 0x84525a7;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, p));
        for (int i = 0; i < n; i++) {
            // j counts down from n - 1 to 0. It feeds the shift in plan 2 and the subtraction in
            // plan 3.
            int j = n - 1 - i;
            c ^= c + k;
            // + binds before &, so t is (c + seed) & 3, one of 0..3.
            int t = c + seed & 3;
            if (t == 0) c -= Integer.rotateRight(c, h & 0x1f);
            else if (t == 1) k ^= (seed + c) * 879 - (c - c);
            else if (t == 2) {
                k = h >>> (k & 0x1f);
                k -= c >>> (j & 0x1f);
            } else if (t == 3) k -= c - j;
            else c ^= k * c - ((j | k) ^ k & 0xbb);
            h += k - c;
            k ^= seed * h - (k + c);
            long word = (long) (Integer.rotateLeft(c, 24) - h ^ k) << 32 ^ c & 0xffffffffL;
            out.add(word);
        }
        return out;
    }
    /**
     * Maps p and seed to one int through a fixed chain. Both the four-step loop and the strategy
     * choice are determined by those two values alone.
     */
    public int mixInt(int p) {
        int k = seed ^ p;
        int h = Integer.reverseBytes(k) ^ 0x8452703;
        int mixed = Integer.rotateLeft(h, 3);
        int c = 138749699 - (Integer.lowestOneBit(138749699) ^ h ^ mixed);
        int m = p + h ^ (c ^ h) ^ h;
        for (int i = 0; i < 4; i++) k = k - (k * m + (c + k)) + m * seed;
        int t = k + (k + m);
        int r = m + (((m | seed) ^ m & 0x108) - (t + m) * 991);
        // Parsed as (t >> (t & 31)) & 3. The arithmetic shift by t's low five bits comes first,
        // and the low two bits then give 0..3.
        int strategy = t >> (t & 0x1f) & 3;
        if (strategy == 0) t ^= Integer.rotateLeft(r, c & 0x1f) ^ (Integer.reverseBytes(r) ^ t);
        else if (strategy == 1) r -= c;
        else if (strategy == 2) c = r - seed;
        else if (strategy == 3) r += (seed + c) * 779;
        else c += Integer.rotateLeft(r, seed & 0x1f);
        return t ^ Integer.rotateLeft(c, 1) - r;
    }
    /**
     * Same grouping contract as groupByHash but with 14 buckets (0..13). Keys appear in first-hit
     * order, and each list holds v ^ c, with c as updated for that element.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 138749326;
        int c = reverseBytes ^ 0x845258e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int m = h + v;
            int t = m * 469 + (c >>> (k & 0x1f));
            int r;
            // (t + v) * 969 wraps before this signed comparison with t, so the choice is not a
            // plain size test on v.
            if ((t + v) * 969 < t) {
                c -= ((c | t) ^ c & 0x1f2) - m * 549;
                r = (Integer.reverseBytes(v) ^ c) - (c - t);
            } else {
                r = (h ^ c) - (t + h) * 901 ^ h;
            }
            int d = (Integer.lowestOneBit(v) ^ t) + (c - t) ^ t;
            int s = c & 0x1f;
            int e = d ^ Integer.rotateLeft(c, s) + ((r | r) ^ r & 0x24c);
            h = r ^ e << (seed & 0x1f);
            int f = e + (c + v);
            c = Integer.rotateLeft(h, s) ^ f * f;
            k = f + h;
            int bucket = ((Integer.rotateLeft(h, 12) - c ^ k) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ c);
        }
        return map;
    }
    /**
     * Counts the scanned strings under keys built from the trimmed string (null becomes "") plus a
     * hex suffix in 0..1f taken from the running state. The same string can land under different
     * keys at different positions. Different strings can also share a key: "a1" with suffix "a"
     * and "a" with suffix "1a" both give "a1a", and their counts add up.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 138749971;
        int c = reverse ^ 0x8452813;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Uses String.hashCode, so equal contents give equal sh; a null element contributes 0.
            int sh = (s == null ? 0 : s.hashCode());
            h -= (h + c) * 607 ^ ((c | c) ^ c & 0x3d5);
            int m;
            if (seed * c < k) {
                int rotated = Integer.rotateLeft(k, k & 0x1f);
                m = rotated - (Integer.reverse(h) ^ rotated);
            } else {
                m = k ^ Integer.lowestOneBit(h);
            }
            c += m - sh;
            int d = Integer.reverseBytes(m) ^ m;
            int t = m + (d + (c ^ seed));
            int[] w = new int[]{ c - t, seed * c };
            for (int j = 0; j < w.length; j++) {
                c ^= w[j] * t + seed * t;
            }
            k = t - c + (h - sh);
            // Integer.toHexString of a value masked to 0..31 gives one or two lowercase digits,
            // "0" through "1f". Trimming happens before the suffix is appended, so " x" and "x"
            // share a key whenever their suffixes match.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 15) ^ k ^ c) & 0x1f);
            Integer prev = map.get(key);
            // A new key starts at 1 and a repeated key is raised by one. The LinkedHashMap keeps
            // keys in first-appearance order.
            map.put(key, prev == null ? 1 : (prev + 1));
        }
        return map;
    }
    /**
     * Combines a, b and seed into one int. a and b enter k symmetrically, but a is also added
     * alone inside t on the first branch, so swapping the arguments can change the result.
     */
    public int combineInts(int a, int b) {
        int k = b ^ a ^ seed;
        int h = Integer.reverse(k) ^ 0x8452575;
        int t;
        if (k * h != 1) t = h + (138749301 * h ^ k - seed) + (a + 138749301);
        else t = h - ((k + k) * 739 ^ Integer.rotateLeft(k, seed & 0x1f));
        int m = Integer.highestOneBit(seed) ^ k;
        int d = t - (t ^ t);
        int c = (m + 138749301) * 983 + 277498602 ^ 0x8452575;
        // Three passes subtract a bit-count mix of d from c. m -= m - d leaves m equal to d.
        for (int i = 0; i < 3; i++) {
            c -= (Integer.bitCount(c) ^ d) - Integer.rotateRight(d, seed & 0x1f);
            m -= m - d;
        }
        return m ^ Integer.rotateLeft(c, 13) + d;
    }
    /**
     * Splits the scanned characters, in forward order, into non-empty pieces whose concatenation
     * is the scanned prefix. A piece closes after a character when bit 0 of brk is clear. The
     * result is an array with one slot per piece, empty for a null or empty string.
     */
    public String[] splitWords(String s) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 138749146;
        int c = reverse ^ 0x84524da;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = k ^ h * c + (h + seed);
            Integer.rotateRight(h, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                c += (c | h) ^ c & 0x225 ^ h << (h & 0x1f);
            }
            int m = t - ((seed + c) * 363 ^ (c ^ seed));
            int d = c + (c + c) * 843;
            c = d ^ (Integer.reverse(d) ^ m);
            // m - m is zero, so this branch runs only when h is zero.
            if (m - m == h) {
                m ^= (m ^ c) - ((seed | c) ^ c & 0x140);
                h = c ^ ch;
            } else {
                c ^= (c | c) ^ c & 0x3a5;
            }
            k = m + ((Integer.reverseBytes(ch) ^ h) + (h - c));
            cur.append(ch);
            int brk = Integer.rotateLeft(h, 20) + c ^ k;
            // An odd brk keeps the piece open; only an even brk closes it after the current
            // character.
            if ((brk & 1) != 0) continue;
            out.add(cur.toString());
            cur.setLength(0);
        }
        if (cur.length() > 0) out.add(cur.toString());
        // toArray receives an array of exactly the right size, so it fills and returns that array.
        return out.toArray(new String[out.size()]);
    }
    /**
     * Returns the last scanned index whose derived value z equals target, or -1. Each element
     * feeds c through v * h, and k through plan 2, so a match at one index depends on every
     * element before it.
     */
    public int findMatchIndex(int[] arr, int target) {
        int k = seed ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int c = 138749416;
        int h = reverseBytes ^ 0x84525e8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // + binds before &, so plan is (h + seed) & 3. The final else handles plan 3.
            int plan = h + seed & 3;
            if (plan == 0) h -= k * h - (seed ^ c);
            else if (plan == 1) c ^= (h ^ k) - (Integer.reverse(h) ^ k);
            else if (plan == 2) k ^= ((k | v) ^ k & 0x141) + (h - seed);
            else k ^= (Integer.lowestOneBit(seed) ^ h) - (c + h) * 557;
            int t = h ^ ((k | k) ^ k & 0x23f);
            Integer.reverseBytes(c);
            for (int j = 0; j < 2; j++) k += (c + c) * 307;
            int d = t ^ t + k;
            h = d - (c + d) * 895;
            k -= (c + seed) * 975 - ((h | c) ^ h & 0x2aa);
            // v * h wraps. This step folds every element into c whichever plan ran.
            c += Integer.rotateRight(h, seed & 0x1f) + v * h;
            int z = Integer.rotateLeft(c, 7) - h ^ k;
            if (z == target) out = i;
        }
        return out;
    }
    /**
     * Splits the scanned characters, in forward order, into non-empty pieces that join back to the
     * scanned prefix. A piece closes when bit 1 of brk is clear, and any leftover piece is added
     * at the end.
     */
    public List<String> splitChunks(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749961;
        int c = bitCount ^ 0x8452809;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = c - (Integer.rotateRight(h, c & 0x1f) ^ ((c | k) ^ c & 0x1cc));
            int x = t - (t - k) - (k + seed);
            int sel = (x ^ h) & 3;
            if (sel == 0) {
                h += k ^ x;
            } else if (sel == 1) {
                h += h >> (seed & 0x1f);
            } else {
                k += Integer.rotateRight(x, seed & 0x1f) ^ (x + k) * 677;
            }
            k ^= h - k;
            c = x - (Integer.rotateLeft(x, x & 0x1f) - (Integer.highestOneBit(h) ^ x));
            // Signed comparison of k shifted by c's low five bits against k itself. A shift of 0
            // makes both sides equal, so the else branch runs in that case.
            if (k << (c & 0x1f) < k) {
                c = Integer.rotateRight(c, ch & 0x1f) ^ (c + c) * 269;
                h -= c + c;
            } else {
                h += (c | ch) ^ c & 0x207 ^ k - k;
            }
            cur.append(ch);
            // brk can only be 0 or 2, and only 0 closes the piece.
            int brk = 2 & (Integer.rotateLeft(h, 2) ^ k ^ c);
            if (brk != 0) continue;
            out.add(cur.toString());
            cur.setLength(0);
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Returns min(64, max(0, n)) packed longs, with n also xored into the starting k. A negative
     * or zero n gives an empty list.
     */
    public List<Long> generateLongsAlt(int n) {
        int k = seed ^ n;
        int reverseBytes = Integer.reverseBytes(k);
        int c = 138749601;
        int h = reverseBytes ^ 0x84526a1;
        List<Long> out = new ArrayList<Long>();
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            int[] w = new int[2];
            // j counts down from cnt - 1 to 0. Its low five bits set the rotation for w[1] and the
            // unsigned shift of c below.
            int j = cnt - 1 - i;
            k -= Integer.rotateRight(h, h & 0x1f) - (Integer.reverse(h) ^ k);
            int g = h ^ (c + h) * 697;
            int a = g + (c * c + ((c | g) ^ c & 0x114));
            w[0] = Integer.rotateRight(a, c & 0x1f);
            int s = j & 0x1f;
            w[1] = Integer.rotateRight(a, s);
            for (int q = 0; q < 2; q++) {
                Integer.reverseBytes(w[q]);
            }
            c ^= Integer.rotateLeft(k, seed & 0x1f) + (Integer.lowestOneBit(c) ^ c);
            // >>> fills with zeros, so c >>> s is non-negative whenever s is at least 1.
            h = (c >>> s) + j * k;
            long word = (long) (Integer.rotateLeft(c, 7) ^ k ^ h) << 32 ^ c & 0xffffffffL;
            out.add(word);
        }
        return out;
    }
    /**
     * Groups scanned elements into 8 buckets kept in a TreeMap, so keys come back in ascending
     * order 0..7 whatever the hit order was. Each list keeps input order and stores v ^ c.
     */
    public Map<Integer, List<Integer>> groupIntoTreeMap(int[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749571;
        int c = bitCount ^ 0x8452683;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            c += (h + k) * 537;
            for (int j = 0; j < 2; j++) {
                if ((k + seed) * 169 >= k) c -= (c ^ k) + seed * c;
                else k ^= k - h ^ (h + c) * 293;
            }
            int m = k + ((c + k) * 273 + (Integer.reverseBytes(k) ^ h));
            // The two m terms cancel, so k becomes highestOneBit(v). For example, v = 12 gives 8,
            // v = 0 gives 0, and any negative v gives Integer.MIN_VALUE.
            k = m ^ (Integer.highestOneBit(v) ^ m);
            h += (c >>> (k & 0x1f)) - (c - k);
            // strategy is (h * seed) & 3. Values 2 and 3 both take the last branch.
            int strategy = h * seed & 3;
            if (strategy == 0) h ^= Integer.rotateLeft(k, h & 0x1f) ^ (Integer.reverseBytes(v) ^ k);
            else if (strategy == 1) k ^= c - seed ^ k * v;
            else h -= (k | h) ^ k & 0x171;
            int bucket = ((Integer.rotateLeft(h, 14) - c ^ k) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ c);
        }
        return map;
    }
    /**
     * Maps a, b and seed to one int. a also enters alone, through the branch test and the product
     * p = a * t, so (a, b) and (b, a) can give different results.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int h = 0x84525ee ^ Integer.bitCount(k);
        int m = k ^ seed;
        int c = h + ((h | m) ^ h & 0xe1);
        int d;
        // Signed comparison of a wrapped product with a. It decides whether d comes from a
        // multiply chain or from a rotation of k.
        if ((seed + c) * 939 <= a) {
            int s = k + c;
            d = (m ^ s * 915 - (k + m)) - s;
        } else {
            d = Integer.rotateRight(k, c & 0x1f);
        }
        // Under wrapping arithmetic, k + (d - k) equals d, so t starts equal to d.
        int t = k + (d - k);
        int p = a * t;
        int r = c - p;
        int e = d + (p ^ Integer.rotateLeft(r, seed & 0x1f));
        // The passes use i = 0, 1, 2, rotating r by i and comparing signed with t. Each pass
        // changes either t or r, so the next pass tests updated values.
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateLeft(r, i & 0x1f) < t) t -= Integer.rotateRight(r, seed & 0x1f);
            else r ^= (e | r) ^ e & 0x3c9;
        }
        return Integer.rotateLeft(e, 23) - r ^ t;
    }
    /**
     * Combines p, v and seed into one int. p and v first meet symmetrically in k, but p is also
     * used alone in c and in the final rotation amount, so swapping them can change the result.
     */
    public int mixSeeded(int p, int v) {
        int k = v ^ p ^ seed;
        int h = Integer.bitCount(k) ^ 0x8452721;
        for (int i = 0; i < 1; i++) {
            int z = k ^ k;
            k = z + (z * 138749729 ^ (0x8452721 ^ i));
        }
        int c = 138749729 + ((k | p) ^ k & 0x32b);
        int d = c + ((c + h) * 311 - (c + c));
        // d >> (k & 31) is an arithmetic shift, so a negative d stays negative.
        int t = d + d - (d >> (k & 0x1f));
        return Integer.rotateLeft(t + Integer.rotateLeft(t, p & 0x1f), 21) ^ k ^ h;
    }
    /**
     * Hashes entries into a packed long like hashMatrix, skipping null rows. Within each row,
     * columns are walked from index cols - 1 down to 0.
     */
    public long hashMatrixAlt(int[][] m) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 138749713;
        int c = reverseBytes ^ 0x8452711;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a row of 20 entries, cols is 16, so this reads indices 15 down to 0 and
                // never 16 through 19.
                int v = m[r][cols - 1 - j];
                int s = h + (Integer.rotateLeft(k, k & 0x1f) + (Integer.bitCount(c) ^ k));
                for (int q = 0; q < 1; q++) {
                    if ((Integer.highestOneBit(s) ^ s) < c) c ^= (s | s) ^ s & 0x297;
                    else k ^= (s ^ seed) - seed * k;
                }
                int t = s + s + (s + seed);
                int d = c - (t + ((Integer.highestOneBit(k) ^ c) + (k >> (t & 0x1f))));
                h = d - (c << (seed & 0x1f)) ^ (Integer.lowestOneBit(seed) ^ k);
            }
        }
        return (long) (Integer.rotateLeft(h, 16) - c ^ k) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Returns running totals: acc starts at 0 and each element's packed word is subtracted from
     * it. So out[0] = -W0, out[1] = -W0 - W1, and so on, with long wraparound. Every entry
     * therefore depends on all earlier ones.
     */
    public long[] expandToLongs(int[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749442;
        int c = bitCount ^ 0x8452602;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int j = 0; j < 4; j++) {
                c = Integer.rotateLeft(h, seed & 0x1f) + seed * k;
            }
            c += k - h;
            h = h * c ^ (c ^ c);
            k = k - Integer.rotateLeft(k, seed & 0x1f) + Integer.rotateRight(h, h & 0x1f);
            // Compound assignment subtracts the whole right side: ((long) X << 32) ^ (h &
            // 0xffffffffL) is formed first and then taken from acc.
            acc -= (long) (Integer.rotateLeft(h, 22) + c ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Folds the elements into one packed long. Each value is first reduced to 32 bits by xoring
     * its halves, as in hashLongs. The high half is (rotateLeft(h, 30) - c) ^ k and the low half
     * is h.
     */
    public long hashLongsAlt(long[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138750088;
        int c = bitCount ^ 0x8452888;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long v = in[i];
            int m = (int) (v ^ v >>> 32);
            int t = c - (k * c - (k - seed));
            h -= m ^ t ^ Integer.rotateRight(k, m & 0x1f);
            c = ((t | seed) ^ t & 0x1e5) - (t & 0x41 ^ (t | k));
            k -= ((c | seed) ^ c & 0x35e) + c * h;
            Integer.highestOneBit(seed);
            // Four passes of c -= rotateLeft(c, c & 31). Each rotation amount comes from the c
            // left by the previous pass.
            for (int j = 0; j < 4; j++) {
                c -= Integer.rotateLeft(c, c & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                c -= h * c;
                h += Integer.rotateRight(k, seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h, 30) - c ^ k) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Maps p and seed to one int. A bit-reversal comparison chooses how c is built, and a four-way
     * selection then adjusts m or c. p enters through k and again directly in selections 0 and 3.
     */
    public int mixValue(int p) {
        int k = seed ^ p;
        int t = Integer.bitCount(k) ^ 0x84526af;
        // Shift binds tighter than ^, so h is k ^ (the constant shifted left by k's low five
        // bits).
        int h = k ^ 138749615 << (k & 0x1f);
        int m = t - (t * t + (h + 138749615) * 825);
        int d = 138749615 - h * m;
        int c;
        if ((Integer.reverse(h) ^ h) < m) {
            int e = d - m * m;
            c = e - (e ^ e);
        } else {
            c = Integer.lowestOneBit(d) ^ h;
        }
        // sel is (m ^ h) & 3. Selection 1 runs two steps on c in sequence, first subtracting seed
        // and then xoring in a rotation of h.
        int sel = (m ^ h) & 3;
        if (sel == 0) m ^= (Integer.bitCount(p) ^ m) - (c ^ m);
        else if (sel == 1) {
            c -= seed;
            c ^= Integer.rotateRight(h, h & 0x1f);
        } else if (sel == 2) m -= m >>> (c & 0x1f);
        else if (sel == 3) m ^= (p | c) ^ c & 0x1a5;
        else c ^= Integer.rotateRight(c, p & 0x1f) ^ h >> (h & 0x1f);
        return Integer.rotateLeft(h, m & 0x1f) - m * m ^ h ^ Integer.rotateLeft(c, 18) ^ m;
    }
    /**
     * Maps p and seed to one int through two conditional passes. The result parses as (constant +
     * t) ^ (rotated constant - t), where t carries m, seed and p's top set bit.
     */
    public int mixValueAlt(int p) {
        int k = seed ^ p;
        int c = Integer.reverseBytes(k) ^ 0x8452594;
        // ^ binds loosest, so m is c ^ ((c - k) + (the constant shifted left by k's low five
        // bits)).
        int m = c ^ c - k + (138749332 << (k & 0x1f));
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateRight(138749332, seed & 0x1f) > m) k ^= Integer.rotateRight(k, 20) + (m ^ 0x8452594);
            else m ^= 138749332 - seed ^ m * m;
        }
        int t = (seed + m) * 563 + (Integer.highestOneBit(p) ^ m);
        return 138749332 + t ^ Integer.rotateLeft(138749332, 9) - t;
    }
    /**
     * Keeps a six-bucket weighted tally while walking characters from last to first. Each
     * character adds 1 to 4 to one bucket in 0..5, and an empty or null string returns six zeros.
     */
    public int[] bucketCountsHashed(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749309;
        int c = bitCount ^ 0x845257d;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            // w is fresh for each character. It holds two values drawn from t, k, c and the
            // character, which the loop folds into c in order.
            int[] w = new int[2];
            char ch = str.charAt(n - 1 - i);
            int t = h ^ Integer.rotateRight(c, h & 0x1f);
            w[0] = t + k;
            // An arithmetic shift by the character's low five bits; for 'A' (65) the shift is 1.
            w[1] = c >> (ch & 0x1f);
            for (int j = 0; j < 2; j++) {
                c += c - seed - (Integer.reverse(w[j]) ^ k);
            }
            int m = k + (seed * c ^ k * seed);
            h = t + (m ^ t);
            k = m + Integer.rotateRight(m, m & 0x1f);
            c ^= h << (h & 0x1f) ^ c * c;
            buckets[((Integer.rotateLeft(h, 22) - c ^ k) & 0x7fffffff) % 6] += (c & 3) + 1;
        }
        return buckets;
    }
    /**
     * Produces one byte per scanned input byte, from a state started by key ^ seed. Each input
     * byte also changes h and k, so it affects every later output byte.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int k = seed ^ key;
        int h = Integer.reverseBytes(k) ^ 0x8452686;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes widen to int with sign extension, so 0xF0 is read as -16, not 240.
            int v = in[i];
            int t = h + Integer.rotateRight(h, 6);
            h = t + (t - v) + Integer.rotateLeft(k, 6);
            k += Integer.bitCount(138749574) ^ 0x8452686;
            for (int j = 2; j > 0; j--) {
                if ((j + 138749573) * 223 > j - 1) k -= v;
                else h = (seed ^ k) - k * 138749574;
            }
            // The (byte) cast keeps only the low eight bits, so an int of 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(138749574, 12) - h ^ k);
        }
        return out;
    }
    /**
     * Emits one int per scanned element, each read after the element has steered the registers
     * through a signed comparison with v. So out[i] depends on in[0..i].
     */
    public int[] mixIntsAlt(int[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749308;
        int c = bitCount ^ 0x845257c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = h + h;
            k ^= d;
            // Signed comparison of a wrapped product with v. The first branch folds v into h with
            // an or; the other rotates k by v's low five bits.
            if ((c + k) * 709 >= v) {
                k -= d * 489;
                h = c & 0x4c ^ (v | c) ^ h;
            } else {
                h = h << (c & 0x1f) ^ Integer.rotateRight(k, v & 0x1f);
            }
            int t = h - h;
            c = t ^ t - k + ((t | k) ^ t & 0x1d0);
            out[i] = Integer.rotateLeft(h, 13) + c ^ k;
        }
        return out;
    }
    /**
     * Creates a new Scrambler on each call and passes in through its mixInt. Everything after that
     * depends only on the scrambled value and seed, so inputs that scramble to the same value give
     * the same output.
     */
    public int hashViaDelegate(int in) {
        Scrambler sc = new Scrambler();
        int scrambled = sc.mixInt(in);
        int k = seed ^ scrambled;
        int h = Integer.reverse(k) ^ 0x8452520;
        int c = 138749216 + ((k | seed) ^ k & 0xab) + k * seed;
        int m = (h << (h & 0x1f)) - (c + seed);
        int d = c - (seed * m + (Integer.reverseBytes(c) ^ m));
        int t = m + (((m | d) ^ m & 0x3da) + (m ^ d));
        // Signed comparison of t shifted by seed's low five bits against d. The first branch folds
        // scrambled into h a second time.
        if (t << (seed & 0x1f) > d) {
            h += (Integer.reverse(scrambled) ^ d) + (scrambled ^ t);
            t += t * t;
        } else {
            d += t >> (t & 0x1f);
        }
        return Integer.rotateLeft(d, 6) ^ t ^ h;
    }
    /**
     * Returns the last scanned index whose derived value equals target, or -1. v feeds m, h and c
     * on every element, so a match at one index depends on all elements before it.
     */
    public int findIndexAlt(int[] arr, int target) {
        int k = seed ^ target;
        int reverseBytes = Integer.reverseBytes(k);
        int c = 138750077;
        int h = reverseBytes ^ 0x845287d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = (k + h ^ h * v) + (h + v);
            h -= ((h | seed) ^ h & 0x312) + ((m | seed) ^ m & 0x38);
            if (c + m > h) {
                c += (seed ^ m) + (h + h);
                m -= m * v ^ Integer.rotateRight(c, c & 0x1f);
            } else {
                c = m - c - (Integer.bitCount(c) ^ m);
            }
            for (int j = 0; j < 2; j++) {
                m -= h - c - (h ^ v);
                h = (h ^ c) + (c - seed);
            }
            k = m - c * seed ^ ((seed | c) ^ c & 0x3ac);
            // == binds tighter than ^, so the parentheses are needed to compare the whole
            // rotateLeft(c, 24) ^ k ^ h with target.
            if ((Integer.rotateLeft(c, 24) ^ k ^ h) == target) out = i;
        }
        return out;
    }
    /**
     * Packed-long hash over entries in row-major order, skipping null rows. The high half is
     * (rotateLeft(h, 21) + c) ^ k and the low half is h.
     */
    public long hashMatrixTwo(int[][] m) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 138749256;
        int c = reverse ^ 0x8452548;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[r][j];
                int t = c ^ c;
                int sel = t & 3;
                if (sel == 0) {
                    c = k + k - (h >> (c & 0x1f));
                } else if (sel == 1) {
                    c -= (k | c) ^ c & 0x215;
                } else if (sel == 2) h += k * k ^ (Integer.lowestOneBit(c) ^ c);
                else if (sel == 3) h += k ^ Integer.reverseBytes(k) ^ (c - v);
                else h ^= (c + h) * 457 - t;
                k = c * h;
                int d = c + ((h ^ h) + Integer.rotateLeft(c, c & 0x1f));
                int e = k ^ d;
                int f = h + (d - d ^ e);
                // f * v wraps before it is compared with 13. For v = 0 the product is 0, so g
                // takes the second formula.
                int g = f * v == 13 ? f - e + (v + d) : f & 0x2bd ^ (f | k);
                c = d ^ k * seed;
                h = g - k + ((seed | c) ^ c & 0x3cf);
            }
        }
        return (long) (Integer.rotateLeft(h, 21) + c ^ k) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Cuts the scanned characters, read from last to first, into non-empty pieces that keep that
     * reversed order. A piece closes when bits 1 and 2 of brk are both clear, and any leftover
     * piece is added at the end.
     */
    public List<String> splitSegments(String s) {
        int k = seed;
        Integer.reverseBytes(k);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int h = 138749801;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = (h >>> (seed & 0x1f)) - (Integer.highestOneBit(seed) ^ h);
            int d = h + (Integer.rotateRight(h, seed & 0x1f) + (Integer.lowestOneBit(seed) ^ k));
            int m = t - (k + k + (d + d));
            h = (k << (k & 0x1f)) * seed - (k + ch);
            // Rotating m by seed's low five bits and keeping the low two bits picks one of four
            // ways to update h or k.
            int sel = Integer.rotateLeft(m, seed & 0x1f) & 3;
            if (sel == 0) h -= m + ch;
            else if (sel == 1) h = m - h;
            else if (sel == 2) k ^= (h | ch) ^ h & 0x19a ^ Integer.rotateLeft(h, m & 0x1f);
            else h ^= (h | ch) ^ h & 0xab;
            cur.append(ch);
            int brk = Integer.rotateLeft(h, 8) ^ k ^ m;
            // brk & 6 is non-zero unless bits 1 and 2 are both clear, so most values of brk leave
            // the piece open.
            if ((brk & 6) != 0) continue;
            out.add(cur.toString());
            cur.setLength(0);
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Packed-long hash over entries in row-major order, skipping null rows. The high half is
     * (rotateLeft(h, 30) + c) ^ k and the low half is h.
     */
    public long hashMatrixThree(int[][] m) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 138749886;
        int c = reverse ^ 0x84527be;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[r][j];
                for (int t = 2; t >= 0; t--) {
                    if ((Integer.lowestOneBit(h) ^ h) > t) Integer.rotateLeft(k, h & 0x1f);
                }
                k -= Integer.rotateRight(k, h & 0x1f) + h * k;
                h -= seed ^ h;
                // c is replaced by the product h * k for each entry, before the two passes below
                // adjust c or k.
                c = h * k;
                for (int t = 2; t > 0; t--) {
                    // c shifts right arithmetically by 2 and then by 1 and is compared signed with
                    // h. Either k takes k - h xored in, or c loses a mix of k and h.
                    if (c >> (t & 0x1f) >= h) k ^= k - h;
                    else c -= c ^ k ^ h * k;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 30) + c ^ k) << 32 ^ h & 0xffffffffL;
    }
    /**
     * Keeps an eight-bucket weighted tally while walking characters first to last. Each character
     * adds 1 to 4 to one bucket in 0..7.
     */
    public int[] bucketCountsEight(String s) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 138749497;
        int c = reverseBytes ^ 0x8452639;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // - binds before &, so plan is (k - seed) & 3.
            int plan = k - seed & 3;
            if (plan == 0) k += (Integer.lowestOneBit(c) ^ h) + (k >> (c & 0x1f));
            else if (plan == 1) h ^= k - ch;
            else if (plan == 2) k = h - k ^ c - c;
            else c = h + h ^ (h ^ ch);
            int t = Integer.rotateRight(c, c & 0x1f) - (k + h) * 859;
            int z = Integer.rotateRight(c, seed & 0x1f) + (Integer.reverseBytes(ch) ^ h) ^ h;
            int m;
            // z - c > z holds when c is negative and the subtraction does not wrap, or when c is
            // positive and it does. With c = 0 the test is false.
            if (z - c > z) {
                c ^= (z + c) * 153;
                m = t - (c - z);
            } else {
                m = Integer.rotateRight(c, z & 0x1f) - (Integer.highestOneBit(ch) ^ t);
            }
            h = c * seed;
            c ^= c << (h & 0x1f) ^ h - h;
            k = h + c ^ m;
            // The bucket index stays in 0..7 because the sign bit is cleared before % 8.
            buckets[((Integer.rotateLeft(h, 3) + c ^ k) & 0x7fffffff) % 8] += (c & 3) + 1;
        }
        return buckets;
    }
    /**
     * Maps p and seed to one int through a fixed chain with no input loop. p enters through k and
     * again in c.
     */
    public int mixSingle(int p) {
        int k = seed ^ p;
        int h = Integer.reverseBytes(k) ^ 0x84527d2;
        int c = 138749906 * h + ((p | h) ^ h & 0xc2);
        Integer.bitCount(h);
        // Each of the two passes multiplies k by 1 + 2^s, with wraparound, where s is h's low five
        // bits.
        for (int i = 0; i < 2; i++) k += k << (h & 0x1f);
        // >>> fills with zeros, so t is h minus h logically shifted right by its own low five
        // bits.
        int t = h - (h >>> (h & 0x1f));
        int m = c + (c * t + (t ^ c));
        return Integer.rotateLeft(m + (Integer.reverseBytes(t) ^ m), 29) - t ^ k;
    }
    /**
     * Builds a new LinkedHashMap whose keys are prefix + String.valueOf(key) + a hex code from the
     * running state and whose values are String.valueOf(value). Entries are visited in the input
     * map's entrySet order. A null map gives an empty map, a null prefix counts as "", and null
     * keys or values become "null". If two generated keys coincide, the later entry replaces the
     * earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 138749384;
        int c = reverseBytes ^ 0x84525c8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String key = String.valueOf(en.getKey());
            // The hash of the key text steers the state, so codes depend both on key contents and
            // on the order in which entries arrive.
            int sh = key.hashCode();
            if ((k ^ h) > c) {
                h >>= seed & 0x1f;
                c ^= h >>> (seed & 0x1f);
            } else {
                // k -= k sets k to 0.
                k -= k;
            }
            int t = k + (Integer.lowestOneBit(c ^ c * sh + (c ^ sh)) ^ k ^ h - h);
            int d = seed * t;
            int s = sh & 0x1f;
            c = d - Integer.rotateLeft(h, s) ^ Integer.rotateLeft(t, t & 0x1f) + ((seed | t) ^ t & 0x63);
            k = t ^ Integer.rotateLeft(h, s);
            // toHexString prints the full int in lowercase with no leading zeros, 1 to 8 digits,
            // and any negative value takes 8. Example: prefix "p", key "a" and a code of 255 give
            // "paff".
            String code = pre + key + Integer.toHexString(Integer.rotateLeft(h, 7) ^ k ^ c);
            // put overwrites on an equal key, so a repeated code keeps only the latest value.
            out.put(code, String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * Hashes up to 64 characters, last to first, into one int, with p xored into the starting k
     * and h. The return parses as (rotateLeft(c, 8) - h) ^ k.
     */
    public int hashStringSeeded(String s, int p) {
        int k = p ^ seed;
        int reverse = Integer.reverse(k);
        int c = 138750057;
        int h = reverse ^ 0x8452869;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = k ^ c + h + (seed ^ c);
            // Each of the three passes rebuilds d from the t left by the previous pass, using c
            // and the current character.
            for (int j = 0; j < 3; j++) {
                int d = t - (c - ch);
                t = d + ((d | d) ^ d & 0x291);
            }
            int e = t ^ Integer.bitCount(t) ^ h * t;
            k = e ^ Integer.rotateRight(e, e & 0x1f);
            c = h + ch;
        }
        return Integer.rotateLeft(c, 8) - h ^ k;
    }
    /**
     * Splits the scanned characters, in forward order, into non-empty pieces. A piece closes when
     * bits 0 and 2 of brk are both clear, and any leftover piece is added at the end.
     */
    public List<String> splitOnPattern(String s) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 138749307;
        int c = reverse ^ 0x845257b;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            c ^= (c ^ h) + (Integer.highestOneBit(h) ^ h);
            for (int j = 4; j > 0; j--) {
                // c + h is rechecked on each of the four passes. h can change inside the loop, so
                // the branch can switch between passes.
                if (c + h != 5) k -= Integer.reverseBytes(ch) ^ h;
                else h -= Integer.highestOneBit(j) ^ c ^ (seed + h) * 367;
            }
            k -= c * seed;
            h = ((seed | k) ^ k & 0x346) - (c << (ch & 0x1f));
            cur.append(ch);
            int brk = Integer.rotateLeft(h, 1) - c ^ k;
            // brk & 5 tests bits 0 and 2 only; bit 1 has no effect on where pieces end.
            if ((brk & 5) != 0) continue;
            out.add(cur.toString());
            cur.setLength(0);
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
    /**
     * Emits one printable character per scanned character, walking from last to first. Each
     * character comes from the registers after that character changed them.
     */
    public String hashStringAlt(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749777;
        int c = bitCount ^ 0x8452751;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int mix = k + ((c >>> (seed & 0x1f)) + (Integer.lowestOneBit(c) ^ h));
            h = (Integer.reverseBytes(h) ^ c) + (mix ^ ch);
            int v = (mix & 0x3c8 ^ (mix | ch)) - (c + h);
            k = v - (Integer.rotateLeft(h, ch & 0x1f) + v * c);
            // Compares a rotation of k with k itself, signed. Under the default seed the rotation
            // is by 0, so the first branch runs.
            if (Integer.rotateLeft(k, seed & 0x1f) >= k) c += c + ch - (ch + h) * 487;
            else c = c << (h & 0x1f) ^ (k ^ h);
            sb.append((char) (((Integer.rotateLeft(h, 30) + c ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }
    /**
     * Maps p and seed to one int. The return parses as m ^ (rotated constant + (seed * constant +
     * (constant + m))).
     */
    public int mixTwo(int p) {
        int k = seed ^ p;
        int c = Integer.bitCount(k) ^ 0x845251d;
        for (int i = 0; i < 2; i++) {
            if (k + c >= i) c -= (k | k) ^ k & 0x9d;
            else c ^= (k + 138749213) * 879;
        }
        int t = k + (138749213 + seed) * 159;
        // ^ binds loosest, so m is t ^ ((t + seed) + p * t), and p enters a second time as a
        // multiplier.
        int m = t ^ t + seed + p * t;
        return m ^ Integer.rotateLeft(138749213, 9) + (seed * 138749213 + (138749213 + m));
    }
    /**
     * Same counting contract as countStrings: keys are the trimmed string (null becomes "") plus a
     * one- or two-digit hex suffix, counts start at 1, and keys keep first-appearance order.
     */
    public Map<String, Integer> countStringsHashed(String[] arr) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749200;
        int c = bitCount ^ 0x8452510;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sh = (s == null ? 0 : s.hashCode());
            int t = c + (k + c + (c + c) * 311);
            k = t ^ seed ^ h - seed;
            c = t + (k ^ k ^ t * seed);
            int sel = (c ^ h) & 3;
            if (sel == 0) c = c + k + (c & 0x1dd ^ (c | c));
            else if (sel == 1) h += (seed ^ k) + (c - c);
            else h ^= k - c;
            // reverseBytes undoes itself and distributes over xor. So the three passes leave h
            // equal to reverseBytes(h0 ^ c), where h0 is h before the loop.
            for (int j = 0; j < 3; j++) h = Integer.reverseBytes(h) ^ c;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 18) ^ k ^ c) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : (prev + 1));
        }
        return map;
    }
    /**
     * Groups scanned elements into 14 buckets kept in a TreeMap, so keys come back in ascending
     * order 0..13. Each list keeps input order and stores v ^ c.
     */
    public Map<Integer, List<Integer>> groupTreeMapAlt(int[] in) {
        int k = seed;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 138749840;
        int c = reverseBytes ^ 0x8452790;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int d = k * c;
            c ^= (h + d) * 591;
            int m = d + (d + d) * 21;
            for (int j = 0; j < 2; j++) {
                if ((c + h) * 935 != j) m -= m >>> (c & 0x1f);
                else h = Integer.rotateRight(c, h & 0x1f) - Integer.rotateRight(h, m & 0x1f);
            }
            // j takes only the value 1, so sel is 0 on the single pass.
            for (int j = 1; j > 0; j--) {
                int sel = j - 1;
                if ((h + sel) * 305 >= h) m += c ^ m;
                else m ^= c << (sel & 0x1f) ^ Integer.rotateRight(c, m & 0x1f);
            }
            k = m + h * h;
            int bucket = ((Integer.rotateLeft(h, 23) - c ^ k) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ c);
        }
        return map;
    }
    /**
     * Same counting contract as countStrings, with a suffix from other registers. Here the
     * string's hash feeds k and c directly, so equal strings at different positions can still get
     * different suffixes.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138750019;
        int c = bitCount ^ 0x8452843;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int sh = (s == null ? 0 : s.hashCode());
            int mix = c ^ c >>> (h & 0x1f);
            // Equality test on a wrapped product. When it fails, k absorbs mix shifted left by
            // sh's low five bits.
            if ((h + sh) * 895 == mix) h = (seed + mix) * 11;
            else k += mix << (sh & 0x1f) ^ k - seed;
            c = mix - ((sh | h) ^ h & 0x332) ^ k * h - (h - k);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 14) - c ^ k) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : (prev + 1));
        }
        return map;
    }
    /**
     * Same output rule as scaleDoubles: each input is multiplied by a factor in 1..128 and divided
     * by |c| + 1, with c cast to double before Math.abs.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749866;
        int c = bitCount ^ 0x84527aa;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = in[i];
            int mix = (int) Double.doubleToLongBits(v);
            Integer.rotateLeft(c, seed & 0x1f);
            Integer.lowestOneBit(c);
            for (int j = 0; j < 4; j++) k = (k + c) * 897 ^ h + h;
            k -= (k << (h + ((k | c) ^ k & 0x3dd) & 0x1f)) + c * k;
            int t = c ^ k;
            // & binds before ^, so sel is ((t | t) ^ (t & 0x227)) & 3, and t | t is just t.
            int sel = ((t | t) ^ t & 0x227) & 3;
            if (sel == 0) k = k >> (c & 0x1f) ^ k - seed;
            else if (sel == 1) k += t >>> (mix & 0x1f) ^ (seed ^ k);
            else if (sel == 2) c ^= k - c - (c + mix) * 621;
            else if (sel == 3) k += Integer.reverse(mix) ^ t;
            else t += Integer.rotateLeft(t, mix & 0x1f);
            h = t - t + (Integer.highestOneBit(mix) ^ c);
            out[i] = v * (((Integer.rotateLeft(h, 31) + c ^ k) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
    /**
     * Splits the scanned characters, in forward order, into non-empty pieces and returns them as
     * an exactly sized array. A piece closes when the low three bits of mask are all zero.
     */
    public String[] splitWordsAlt(String s) {
        int k = seed;
        int bitCount = Integer.bitCount(k);
        int h = 138749621;
        int c = bitCount ^ 0x84526b5;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            k -= h + seed;
            c = c - (c * ch + (Integer.bitCount(seed) ^ c)) ^ k * k;
            // Compares the bit-reversed c xored with k against the character code. On a match both
            // k and c are reshaped; otherwise only h changes.
            if ((Integer.reverse(c) ^ k) == ch) {
                k += c + k - (c + ch) * 297;
                c ^= Integer.reverse(seed) ^ h;
            } else {
                h ^= Integer.rotateRight(h, seed & 0x1f) + ((h | c) ^ h & 0x2f2);
            }
            cur.append(ch);
            int mask = Integer.rotateLeft(h, 13) - c ^ k;
            // A piece ends only when mask's low three bits are all zero.
            if ((mask & 7) != 0) continue;
            out.add(cur.toString());
            cur.setLength(0);
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }
    /**
     * Maps p and seed to one int. w holds two derived values that the loop folds into t in order,
     * and the return parses as k ^ (rotateLeft(m, 18) - t).
     */
    public int foldInt(int p) {
        int[] w = new int[2];
        int k = p ^ seed;
        int h = Integer.reverse(k) ^ 0x845270c;
        int c = 138749708 - (0x845270c ^ k);
        int m = c ^ ((h | c) ^ h & 0x32b);
        int t = (k >>> (k & 0x1f)) - (h - h);
        w[0] = m + m;
        w[1] = seed + t;
        for (int j = 0; j < 2; j++) {
            t = (t + w[j]) * 569 + (m ^ k);
        }
        return k ^ Integer.rotateLeft(m, 18) - t;
    }
    /**
     * Emits one printable character per scanned character, walking the input from last to first. A
     * null string gives "".
     */
    public String scrambleString(String s) {
        int k = seed;
        int reverse = Integer.reverse(k);
        int h = 138749544;
        int c = reverse ^ 0x8452668;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = (seed | c) ^ c & 0x375;
            int sh = ch & 0x1f;
            // sh is the character's low five bits. ^ binds loosest, so m is bitCount(t - (h <<
            // sh)) ^ k ^ (c + k).
            int m = Integer.bitCount(t - (h << sh)) ^ k ^ c + k;
            int d = Integer.rotateRight(c, seed & 0x1f) ^ Integer.rotateLeft(m, sh) ^ m;
            c = (d | k) ^ d & 0x34b;
            int e = ((d + k) * 821 ^ (d + ch) * 201) - (Integer.bitCount(ch) ^ k);
            h = e - ((k & 0x30e ^ k) + (c ^ e));
            // Uses the same 32..95 character mapping as digestString: the low six bits plus 32.
            sb.append((char) (((Integer.rotateLeft(h, 11) + c ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
