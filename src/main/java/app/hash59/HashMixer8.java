/*
 * Scrambles strings, int, long and double arrays, int matrices, string maps and counts into hash
 * values, packed 64-bit words, running totals, reordered or bucketed results, and rewritten map
 * keys. Each method builds its own local mixing variables from the seed field and fixed constants,
 * folds its input into them element by element in order, and reads its output off that state, so
 * no call depends on an earlier one. Only mixWithHelper also calls another class, HashMixer11.
 * Null inputs give empty results, and strings, arrays, matrices and counts are cut to 64
 * characters, 32 elements, 16x16 cells or 0 to 64 items, while the map methods walk every entry.
 */
package app.hash59;

import app.hash34.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Fixed-seed mixing routines; inputs are capped at 64 characters, 32 elements or 16x16 cells. */
public final class HashMixer8 {
    /**
     * Every method reads this field, and none writes it, so changing it changes every later
     * result; with the value shown, seed & 31 is 4, the shift or rotate amount used in many of the
     * methods below.
     */
    public int seed = 455620;
    public final long salt = 392916848L;

    /**
     * Copies each entry into a new insertion-ordered map, keeping the value as text and rewriting
     * the key as prefix + key + a hex suffix mixed from the key's hashCode and the state left by
     * earlier entries. Because that state carries across entries, the same key can get a different
     * suffix at a different position. If two rewritten keys collide, the later value replaces the
     * earlier one while the entry keeps its first position.
     */
    public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0x176B6FBC ^ Integer.reverseBytes(a);
        int c = 392916924;

        var out = new LinkedHashMap<String, String>();
        // A null map gives an empty result rather than an exception, and a null prefix is treated
        // as the empty string.
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (var e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so its hashCode is still
            // defined.
            var key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            b ^= (a >> (seed & 31)) + (b ^ seed);
            int x = c * seed;
            for (int r = 0; r < 2; r++) {
                a = x ^ kh;
                x ^= Integer.rotateLeft(x, b & 31) - Integer.rotateRight(b, r & 31);
            }

            int y;
            // Arithmetic shift keeps the sign, so for negative a the left side stays negative and
            // the else branch is taken for most key hashes.
            if (a >> (seed & 31) > kh) {
                b ^= (kh | b) ^ b & 0x144 ^ (Integer.bitCount(b) ^ x);
                y = x ^ (b + x) * 965 - (a << (b & 31));
            } else {
                y = x - ((x | x) ^ x & 0x16A ^ x - kh);
            }

            a = y ^ b;
            int z = (y >> (seed & 31)) - (y ^ y);
            c = (b + z ^ Integer.rotateRight(b, z & 31)) + z;
            // Integer.toHexString prints the unsigned value in lowercase with no leading zeros, so
            // the suffix is one to eight characters, for example 255 gives "ff" and -1 gives
            // "ffffffff"; the value goes through String.valueOf, so a null becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 6) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over eight counters; each
     * character adds between 1 and 4 to one counter, so the counters sum to between len and 4*len,
     * and a null or empty string gives eight zeros.
     */
    public int[] countBuckets(String input) {
        int a = seed;
        int b = 0x176B7180 ^ Integer.bitCount(a);
        int c = 392917376;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[8];

        for (int i = 0; i < len; i++) {
            // Reads backwards: for "abc", i = 0 takes 'c' and i = 2 takes 'a'.
            char ch = input.charAt(len - 1 - i);

            for (int r = 0; r < 4; r++) {
                // The comparison is signed, so which of c or b moves depends on the sign as well
                // as the size of c ^ b.
                if ((c ^ b) <= a) c += Integer.rotateRight(a, b & 31) - ((b | ch) ^ b & 0x20A);
                else b += Integer.rotateLeft(a, b & 31);
            }

            // The & 3 keeps the selector in 0 to 3 even after an unsigned shift, and the default
            // branch takes both 2 and 3.
            switch (c >>> (seed & 31) & 3) {
                case 0: a -= Integer.rotateRight(c, c & 31); break;
                case 1: c -= Integer.reverse(seed) ^ c; break;
                default: b ^= Integer.reverse(b); break;
            }

            int p = a * c;
            int q = a - (p ^ p);
            int w = b ^ b * ch - Integer.rotateRight(c, ch & 31);
            a = Integer.rotateLeft(w, seed & 31) - Integer.rotateLeft(q, q & 31);
            b = w - Integer.rotateLeft(a, c & 31);

            // Clearing the sign bit before % 8 keeps the index in 0 to 7; a mixed value of -5
            // becomes 2147483643, and 2147483643 % 8 is 3. The weight (b & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(c, 10) - b ^ a) & 0x7FFFFFFF) % 8] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Both seeds meet in the first line by XOR, so the result depends on seed2 ^ seed, not on each
     * alone; only the first 64 characters count, and an empty string returns the mix of the start
     * state.
     */
    public int hashStringWithSeed(String input, int seed2) {
        int a = seed2 ^ seed;
        int b = Integer.reverse(a) ^ 0x176B7277;
        int c = 392917623;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            a ^= input.charAt(i);

            int x;
            // The branch depends on whether bitCount(seed) has any bit not already in c, which
            // flips as c changes.
            if ((Integer.bitCount(seed) ^ c) != c) {
                x = b + (seed + c);
                c ^= c << (c & 31);
            } else {
                x = b - ((b + b) * 903 ^ Integer.rotateLeft(c, seed & 31));
            }

            int y = a ^ a >>> (c & 31);
            c = y * y ^ Integer.rotateLeft(x, y & 31);

            for (int r = 0; r < 2; r++) {
                if (((c | seed) ^ c & 0x208) == y) c += (x + x) * 621;
                else x -= c + y ^ c * seed;
            }
            int z = y + c;
            a = y ^ z * 267 - z * 765;
            b = x ^ (x >> (x & 31)) + (seed + a);
        }
        // Plus binds tighter than XOR, so this is (rotateLeft(c, 8) + b) ^ a.
        return Integer.rotateLeft(c, 8) + b ^ a;
    }

    /**
     * Builds min(64, max(0, count)) values, so a negative count gives an empty list and 70 gives
     * 64 values; count also enters the start state, so 64 and 70 give lists of the same length but
     * different contents.
     */
    public List<Long> generateSequence(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x176B7030;
        int c = 392917040;

        var out = new ArrayList<Long>();
        int capped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < capped; i++) {
            int x = b + (c << (a & 31) ^ c + seed);
            if (a - a <= c) {
                x -= Integer.rotateRight(c, x & 31) + c * c;
            } else {
                c = seed * a;
            }
            b = x - Integer.rotateLeft(a, x & 31);

            int y = a + (a ^ a);
            a = y - (b - y);
            // Shift binds tighter than &, and & tighter than ^, so the mixed word fills the high
            // 32 bits and c fills the low 32 bits unsigned; a mixed word of 1 with c = -1 packs to
            // 0x1FFFFFFFF.
            out.add((long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Each output is the XOR of every packed word so far, so out[i] ^ out[i - 1] recovers the i-th
     * word; output length is the input length capped at 32, and a null array gives an empty one.
     */
    public long[] cumulativeHashes(int[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x176B7265;
        long c = 0L;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int x = b ^ (b ^ seed ^ 0xBB5B93);
            // The & 3 yields 0 to 3 even for a negative sum, so default handles 3.
            switch (x + 392917605 & 3) {
                case 0: a -= (Integer.highestOneBit(v) ^ 0x176B7265) + (392917605 - seed); break;
                case 1: a -= seed; break;
                case 2: a += (392917605 << (a & 31)) + (Integer.highestOneBit(seed) ^ x); break;
                default: x ^= x - 392917605 ^ (x ^ 0x176B7265); break;
            }

            int y = 0x176B7265 ^ a;
            int z = a + (y ^ (392917605 + seed) * 15);
            b = x + (Integer.highestOneBit(seed) ^ 0x176B7265) + (z ^ 0x176B7265);
            a = z ^ (Integer.lowestOneBit(seed) ^ z);
            // The low half XORed in each step is the same constant, so the low 32 bits of out[i]
            // are that constant when i is even and zero when i is odd.
            c ^= (long) (Integer.rotateLeft(392917605, 22) - b ^ a) << 32 ^ 392917605 & 0xFFFFFFFFL;
            out[i] = c;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a single fixed pass and a three-round loop, with no
     * input length or null cases.
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        int b = 0x176B70A3 ^ Integer.reverseBytes(a);
        int c = 392917155;
        // Runs exactly once, with r already 0 inside the body, so the shift on the next line is by
        // 0.
        for (int r = 1; r-- > 0;) {
            a -= seed ^ a ^ (0x176B70A3 ^ v);
            b ^= a >> (r & 31);
        }
        int x = a + (b + v ^ ((b | a) ^ b & 0xF1));
        // Three rounds with r = 3, 2, 1; the signed test against r picks the branch each round.
        for (int r = 3; r > 0; r--) {
            if (Integer.rotateLeft(c, seed & 31) > r) {
                c -= c >>> (b & 31) ^ c * c;
            } else {
                c = c + x ^ (x ^ b);
            }
        }
        int y = x - (b - x - x * seed) - (seed + c) * 471;
        int z = y + (Integer.reverseBytes(v) ^ y);
        // Subtraction binds tighter than XOR: (rotateLeft(c, 21) - b) ^ z.
        return Integer.rotateLeft(c, 21) - b ^ z;
    }

    /**
     * Produces one character per input character, up to 64; each output character is (mixed &
     * 0x3F) + 32, so it lies between 32 (space) and 95 (underscore), for example 33 + 32 = 65,
     * 'A'.
     */
    public String scrambleToText(String input) {
        int a = seed;
        int b = 0x176B71C7 ^ Integer.reverse(a);
        int c = 392917447;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        var sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            // ch goes through Integer.reverse, which moves its 16 bits into the top half of the
            // int.
            a = a - (Integer.reverse(ch) ^ a) + (((c | ch) ^ c & 0x1A7) - c * b);
            int x = c ^ (a + ch) * 593 - (c >>> (a & 31));
            Integer.lowestOneBit(ch);
            Integer.rotateLeft(x, b & 31);
            for (int r = 0; r < 4; r++) {
                a = b * x;
            }
            c = (x + seed) * 659;
            sb.append((char) (((Integer.rotateLeft(c, 21) - b ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs into one packed long; each long is first reduced to an int by XORing
     * its halves, so 0x0000000100000002 becomes 3.
     */
    public long hashLongs(long[] input) {
        int a = seed;
        int b = 0x176B72E0 ^ Integer.reverse(a);
        int c = 392917728;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int lo = (int) (v ^ v >>> 32);

            for (int r = 0; r < 4; r++) {
                // Each of the four rounds rereads a, b and c, so an update to b in one round can
                // change which branch the next takes.
                if (((a | b) ^ a & 0x392) != a) b -= (a + a) * 983;
                else c -= (a | c) ^ a & 0x37F;
            }

            int x;
            // Signed comparison against the folded value lo picks the branch; in the else branch a
            // is reset before x is built from b.
            if ((Integer.lowestOneBit(c) ^ a) < lo) {
                b -= (c | seed) ^ c & 0x232;
                x = c >>> (lo & 31) ^ seed + b;
            } else {
                a = c - b;
                x = b << (c & 31);
            }
            a -= x;
            c = c + ((c ^ seed) - (b - a)) + (seed + a);
            b ^= (b | c) ^ b & 0x108;
        }
        // The high word is (rotateLeft(c, 14) + b) ^ a and the low word is c, unsigned.
        return (long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * left and right first meet by XOR, but left is used again later, so swapping the arguments
     * can change the result.
     */
    public int combineInts(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.reverse(a) ^ 0x176B726D;
        int c = 392917613 + (392917613 - a + (a + a) * 37);

        // Runs twice, with n at 1 and then 0 inside the body.
        for (int n = 2; n-- > 0;) {
            a ^= b + a;
            b = c * c;
        }
        int x = ((a + c) * 75 ^ (Integer.bitCount(left) ^ c)) + b;
        // Under int wraparound x - (left + x) equals -left; the return is a ^ b ^ (rotateLeft(c,
        // 26) - left).
        return a ^ b ^ Integer.rotateLeft(c, 26) + (x - (left + x));
    }

    /**
     * Maps each of the first 32 elements to a mixed value, then sorts those mixed values, not the
     * input values; a null array gives an empty one.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int a = seed;
        int b = 0x176B7072 ^ Integer.bitCount(a);
        int c = 392917106;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int x = c * b + (c << (seed & 31));
            a += Integer.rotateLeft(a, b & 31) - (b - x);
            c = x - (x * b ^ ((b | x) ^ b & 0x233));
            int sh = c & 31;
            b ^= a >>> sh;
            Integer.rotateRight(a, sh);
            Integer.highestOneBit(b);
            for (int r = 0; r < 2; r++) {
                a -= (b | a) ^ b & 0x2BB;
            }

            switch (c >>> sh & 3) {
                case 0: a += (b >> (b & 31)) + (seed + b) * 241; break;
                case 1: c = a * b; break;
                case 2: c -= Integer.reverseBytes(v) ^ b; break;
                default: a += (a | b) ^ a & 0x126 ^ (v + a) * 471; break;
            }

            out[i] = Integer.rotateLeft(c, 26) ^ a ^ b;
        }

        // Insertion sort over at most 32 values; the strict comparison stops at equal values, so
        // ties keep their order from the first pass.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // For descending, smaller values are shifted right past the key; for ascending, larger
            // ones.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * out[i] is the running 64-bit sum of the packed words for elements 0 to i; the sum wraps
     * silently on overflow.
     */
    public long[] accumulateHashes(int[] input) {
        int a = seed;
        int b = 0x176B7029 ^ Integer.reverse(a);
        int c = 392917033;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int x = a - (a >> (b & 31) ^ (Integer.highestOneBit(b) ^ b));
            int y = c - ((Integer.bitCount(seed) ^ x) - (x ^ x));
            b -= y - v;
            // Runs once with r = 0, so bitCount(r) is 0 and the test reduces to b == 18.
            for (int r = 1; r-- > 0;) {
                if ((Integer.bitCount(r) ^ b) == 18) x += seed * b ^ b * seed;
                else b -= (b + x) * 335 ^ (Integer.reverse(y) ^ x);
            }
            a = x * b;
            c = y + (b ^ y);

            // The packed word has (rotateLeft(c, 7) ^ a ^ b) in the high half and c unsigned in
            // the low half.
            acc += (long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int through a fixed chain of steps with no loop over input, so every int,
     * including zero and negatives, gives a result.
     */
    public int mixBits(int v) {
        int[] steps = new int[4];
        int a = v ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x176B71A0;
        int d = b - seed;
        int c = 392917408 + b;
        int x = a ^ d - c * 843;

        steps[0] = (x | b) ^ x & 0xFD;
        steps[1] = x ^ x;
        steps[2] = c * 91;
        steps[3] = b - b;

        // Each pass sets b from scratch rather than folding it, so b after the loop comes from the
        // last step alone.
        for (int r = 0; r < 4; r++) {
            int w = steps[r];
            b = w * 392917408 ^ x >>> (w & 31);
        }

        Integer.lowestOneBit(b);
        return x ^ Integer.rotateLeft((seed | x) ^ x & 0x5B, 12) + b;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 if none does or the array is null or empty; the raw element is never compared with
     * target.
     */
    public int findIndex(int[] input, int target) {
        int a = seed ^ target;
        int b = 0x176B70FE ^ Integer.bitCount(a);

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int x = b ^ (b ^ b);
            int y = a ^ a + v;
            int sh = y & 31;
            int z = (x | v) ^ x & 0x2D8 ^ Integer.rotateRight(x, sh);
            // reverseBytes moves the low byte of v to the top, so the signed test against 28
            // largely depends on that byte.
            if ((Integer.reverseBytes(v) ^ y) > 28) {
                z = (x << sh) + (y + x);
            } else {
                x = Integer.rotateLeft(x, z & 31) ^ (x ^ v);
            }

            a = y ^ (z + y) * 227 + Integer.rotateLeft(y, v & 31);
            b = x ^ (x ^ a) - ((a | x) ^ a & 0x152);
            // No break: a later match overwrites index, so with matches at 2 and 5 the result is
            // 5.
            if ((Integer.rotateLeft(z, 29) + b ^ a) == target) index = i;
        }
        return index;
    }

    /**
     * Builds one mixed value per element, then selection-sorts them; equal values are
     * interchangeable ints, so stability does not matter.
     */
    public int[] sortSelection(int[] input, boolean descending) {
        int a = seed;
        int b = 0x176B711E ^ Integer.reverse(a);
        int c = 392917278;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int x = a + ((a + b) * 159 - (a + v));
            int y = b + (x + x);
            int z = y ^ (c ^ x ^ y + y);
            c += (z + v) * 857 + (v ^ c);
            a = (x ^ z) - (c + z);

            int w;
            if ((z + a) * 549 <= a) {
                a -= (Integer.reverseBytes(z) ^ a) - (Integer.reverseBytes(seed) ^ z);
                w = a * a - Integer.rotateRight(c, a & 31);
            } else {
                w = a - z;
            }
            b = z - w;
            out[i] = Integer.rotateLeft(c, 14) + b ^ a;
        }

        // Each pass finds the extreme of the unsorted tail; when i itself holds it, the swap
        // writes the value back in place.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (better) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int through fixed steps; v & 31 sets the rotation, so inputs that differ only
     * above bit 4 still share it.
     */
    public int foldInt(int v) {
        int a = seed ^ v;
        int b = 0x176B6FD6 ^ Integer.reverseBytes(a);
        int c = 392916950;

        int sh = v & 31;
        int x = a - Integer.rotateLeft(392916950, sh);
        Integer.rotateRight(x, sh);
        // Three rounds of b ^= 392916950 - b, each reading the b left by the previous round.
        for (int i = 0; i < 3; i++) {
            b ^= 392916950 - b;
        }

        int y = x + b;
        int z;
        // Signed product with wraparound, so the branch can go either way whatever the sign of y.
        if (y * 553 <= x) {
            c = 392916434 + y;
            z = x - (y * 825 ^ b + b);
        } else {
            z = x ^ Integer.rotateRight(b, b & 31) - (b - x);
        }
        int w = b - (v ^ b ^ b + b);
        int u = c + (Integer.rotateLeft(c, seed & 31) ^ Integer.rotateLeft(z, w & 31));

        // Subtraction binds tighter than XOR, so this is (z >>> (seed & 31)) ^ (rotateLeft(u, 30)
        // - (w + ...)).
        return z >>> (seed & 31) ^ Integer.rotateLeft(u, 30) - (w + ((u | w) ^ u & 0x228 ^ (u ^ u)));
    }

    /**
     * Like findIndex: the last index among the first 32 whose mixed value equals target, else -1.
     */
    public int findLastIndex(int[] input, int target) {
        int a = seed ^ target;
        int b = 0x176B7121 ^ Integer.bitCount(a);
        int c = 392917281;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];

            a += a >> (a & 31);
            int x = b - ((seed | a) ^ a & 0x1B0);

            // Masking with 3 keeps the selector in 0 to 3 for any sign.
            switch ((Integer.reverseBytes(v) ^ x) & 3) {
                case 0:
                    c ^= c * x ^ a << (a & 31);
                    break;
                case 1:
                    x = (x + a) * 889 + ((v | c) ^ c & 0x3BA);
                    break;
                case 2:
                    a += (c + a) * 835 + (c - v);
                    break;
                case 3:
                    x = Integer.rotateLeft(x, a & 31) + (a + c);
                    break;
                default:
                    x -= a + a + (Integer.reverse(seed) ^ x);
                    break;
            }

            // Runs once with r = 0; the unsigned shift of x is compared signed against a.
            for (int r = 0; r < 1; r++) {
                if (x >>> (c & 31) <= a) c -= (c + a) * 451 - (c ^ a);
                else a += seed * x + (x + a);
            }

            Integer.reverseBytes(x);
            b = (c + c) * 585 + (seed + a);
            c += c >> (c & 31);

            if ((Integer.rotateLeft(c, 12) ^ a ^ b) == target) idx = i;
        }
        return idx;
    }

    /**
     * Subtracts each packed word from a running 64-bit total that starts at 0, so out[i] is minus
     * the sum of words 0 to i, wrapping on overflow.
     */
    public long[] reverseAccumulate(int[] input) {
        int a = seed;
        int b = 0x176B704E ^ Integer.reverseBytes(a);
        int c = 392917070;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // a ^ (a ^ v) cancels to v.
            int x = a ^ (a ^ v);
            a = x + ((Integer.highestOneBit(c) ^ c) - (Integer.reverse(b) ^ x));
            for (int r = 0; r < 2; r++) {
                a -= c;
                b += Integer.highestOneBit(b) ^ c;
            }
            c = a - (b << (c & 31)) + ((seed | a) ^ a & 0x313);

            // Four rounds, each computing y from the c left by the previous round.
            for (int r = 0; r < 4; r++) {
                int y = c + ((b + v) * 501 + (Integer.reverseBytes(a) ^ b));
                c = (a >> (a & 31)) - (y & 0x1F8 ^ (y | a));
            }
            b ^= b * b;

            // The high half is (rotateLeft(c, 15) + b) ^ a and the low half c unsigned.
            acc -= (long) (Integer.rotateLeft(c, 15) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|b| + 1), where k is a mixed value in 0 to
     * 127; the factor is positive, so signs are kept, NaN stays NaN and zero stays zero.
     */
    public double[] mixDoubles(double[] input) {
        int a = seed;
        int b = 0x176B6FD5 ^ Integer.bitCount(a);
        int c = 392916949;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern, so 1.0 (0x3FF0000000000000)
            // gives v = 0.
            int v = (int) Double.doubleToLongBits(input[i]);

            a += b >> (a & 31);
            switch (Integer.rotateLeft(a, seed & 31) & 3) {
                case 0: a += b + a; break;
                case 1: b -= Integer.lowestOneBit(seed) ^ b ^ (a + seed) * 675; break;
                default: c ^= Integer.highestOneBit(v) ^ c; break;
            }

            c += Integer.highestOneBit(b) ^ c ^ ((c | b) ^ c & 0x37D);
            b = (b ^ (v + b ^ (Integer.reverseBytes(seed) ^ c))) * seed;

            for (int r = 0; r < 3; r++) {
                if ((c + seed) * 453 <= b) b ^= seed * c;
                else c -= (a ^ a) + (c ^ a);
            }

            // b is widened to double before Math.abs, so b = Integer.MIN_VALUE gives 2147483648.0
            // and the divisor is at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(c, 12) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from last to first together with v and the seed; the result
     * is (rotateLeft(c, 11) + b) ^ a.
     */
    public int hashStringInt(String input, int v) {
        int a = v ^ seed;
        int b = 0x176B72C6 ^ Integer.bitCount(a);
        int c = 392917702;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            int x = a * b ^ (Integer.reverse(seed) ^ b);
            c ^= x * ch;
            int y = x - (x >>> (ch & 31));
            b = c ^ c ^ b;
            a = y - ((c + b) * 985 + (Integer.lowestOneBit(ch) ^ y));

            for (int r = 4; r > 0; r--) {
                // Four rounds with r = 4 down to 1; each picks its formula by comparing a ^ c with
                // r.
                c = (a ^ c) == r ? (b + ch) * 785 ^ c - seed : a - c ^ a - seed;
            }
        }
        return Integer.rotateLeft(c, 11) + b ^ a;
    }

    /**
     * Copies each entry with its value kept as text and its key rewritten as prefix + key + a hex
     * suffix; as with mixMapKeys, colliding rewritten keys keep the later value at the first
     * position.
     */
    public Map<String, String> mixMapValues(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0x176B7301 ^ Integer.reverseBytes(a);
        int c = 392917761;

        var out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (var e : input.entrySet()) {
            var key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int x = (b ^ (seed ^ b) - (b + kh) * 839) - ((c | kh) ^ c & 0x32E);
            int sh = x & 31;
            c += Integer.rotateRight(c, sh);

            // Unsigned shift of a compared signed with the key hash decides whether x is rebuilt
            // or a is advanced.
            if (a >>> sh > kh) {
                int y = (c + a) * 381 ^ Integer.rotateRight(a, kh & 31);
                x = y ^ (kh * c ^ (Integer.highestOneBit(kh) ^ y));
            } else {
                a += x - kh + (a - kh);
            }

            b = x ^ (c ^ c ^ seed * x);
            // The suffix is the unsigned hex of (rotateLeft(c, 10) + b) ^ a.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(c, 10) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * left and right are used only through left ^ right ^ seed, so swapping them, or any pair with
     * the same XOR such as (1, 2) and (0, 3), gives the same result.
     */
    public int combineTwo(int left, int right) {
        int a = left ^ right ^ seed;
        int b = Integer.bitCount(a) ^ 0x176B70B3 ^ ((a | 0x176B70B3) ^ a & 0x175) ^ a * a;
        int c = a + (b ^ b);

        int x = c - (392917171 + c) * 549;
        int sh = x & 31;
        Integer.rotateLeft(392917171, sh);
        for (int r = 0; r < 2; r++) {
            // Two rounds, each rebuilding b from the previous b and x.
            b = (392917171 << sh) - b * x;
        }
        return x ^ Integer.rotateLeft(392917171, 29) ^ b;
    }

    /**
     * Same scaling as mixDoubles, with its own mixing; the multiplier k + 1 lies in 1 to 128.
     */
    public double[] weightDoubles(double[] input) {
        int a = seed;
        int b = 0x176B70BE ^ Integer.bitCount(a);
        int c = 392917182;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);

            int sh = c & 31;
            int x = a + Integer.rotateRight(a, sh) ^ b >>> sh;
            c ^= Integer.highestOneBit(c) ^ x;

            // The low set bit is cleared before masking, so this selects on bits 0 and 1 of b with
            // its lowest set bit removed.
            switch ((Integer.lowestOneBit(b) ^ b) & 3) {
                case 0: b += x * x ^ (Integer.reverse(c) ^ x); break;
                case 1: x ^= seed * b; break;
                default: x -= (x | x) ^ x & 0xF1; break;
            }

            // Both parts are taken before the loop, so the second pass uses parts[1] computed from
            // the b held before the loop, and b ends as x - parts[1].
            int[] parts = {x - v, (b | b) ^ b & 0x1E2};
            for (int r = 0; r < 2; r++) {
                b = x - parts[r];
            }

            a = x + (v + b + b * c);
            out[i] = input[i] * (((Integer.rotateLeft(c, 16) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Builds min(64, max(0, count)) packed values; count enters the start state through
     * reverseBytes.
     */
    public List<Long> generateList(int count) {
        int b = 0x176B7302 ^ Integer.reverseBytes(seed ^ count);
        int c = 392917762;

        var out = new ArrayList<Long>();
        int capped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < capped; i++) {
            // Position counted from the end: with capped = 5, i = 0 gives back = 4.
            int back = capped - 1 - i;
            int x = b * c - ((c | c) ^ c & 0x3D0);
            int y = b + (x >> (x & 31));
            for (int r = 0; r < 2; r++) {
                if ((c ^ c) >= y) c += (c | x) ^ c & 0xCD;
                else x -= Integer.reverseBytes(c) ^ y;
            }

            int z = x ^ ((c + c) * 985 ^ Integer.rotateRight(x, c & 31));
            // Only when this wrapped product equals c does back enter the mix.
            if ((z + c) * 355 == c) {
                b = (y ^ Integer.reverseBytes(c)) - ((seed | z) ^ z & 0x2CD);
                z -= ((b | back) ^ b & 0x36F) + (Integer.reverseBytes(back) ^ z);
            } else {
                b = Integer.rotateRight(z, z & 31);
            }

            out.add((long) (Integer.rotateLeft(c, 16) + b ^ z) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Counts strings by trimmed text plus a hex suffix of the mixed value's low five bits ("0" to
     * "1f"); keys keep first-seen order, and equal trimmed strings can land on different keys
     * because the state moves on.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x176B7153;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        var map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            // The hash uses the untrimmed string, so " ab" and "ab" feed different values.
            int v = (s == null) ? 0 : s.hashCode();

            for (int r = 3; r > 0; r--) {
                if ((Integer.reverse(seed) ^ a) < b) {
                    b ^= Integer.rotateLeft(392917331, r & 31);
                }
            }

            a ^= Integer.rotateRight(a, a & 31) ^ (a ^ b);
            int x = (seed | 0x176B7153) ^ 0x101;
            int y = b - (Integer.rotateRight(392917331, v & 31) ^ x);
            b = y - Integer.rotateLeft(y, a & 31);

            s = input[i];
            // A null entry becomes "", so trim does not throw.
            if (s == null) s = "";
            // The low five bits give 0 to 31, printed as "0" to "1f".
            String key = s.trim() + Integer.toHexString((Integer.rotateLeft(392917331, 22) + b ^ a) & 31);
            var val = map.get(key);
            map.put(key, val == null ? 1 : val + 1);
        }
        return map;
    }

    /**
     * Starts from the value a fresh HashMixer11 returns for v, so the result depends on that class
     * as well as on the seed.
     */
    public int mixWithHelper(int v) {
        int a = new HashMixer11().churnValue(v);
        int b = seed ^ a;
        int c = Integer.reverseBytes(b) ^ 0x176B6FB8;

        int x = b + ((Integer.highestOneBit(392916920) ^ b) - ((c | 0x176B6FB8) ^ c & 0x97));
        int y = 0x176B6FB8 ^ ((x | a) ^ x & 0x275) - (x ^ Integer.highestOneBit(c));
        int z = a + y + (c + c) * 979;
        for (int r = 0; r < 2; r++) {
            z = (c | y) ^ c & 0x111;
        }
        return z ^ Integer.rotateLeft(y, 17) - c;
    }

    /**
     * Subtracts each packed word from a 64-bit running total, so out[i] is minus the sum of words
     * 0 to i.
     */
    public long[] hashArray(int[] input) {
        int a = seed;
        int b = 0x176B72B0 ^ Integer.bitCount(a);
        int c = 392917680;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int x = b + c * c;
            a -= (x + Integer.rotateRight(x, a & 31) + c) * 859;
            for (int r = 0; r < 4; r++) {
                // c is updated in a round only when c * c, with wraparound, differs from the round
                // number.
                if (c * c != r) c = c + v ^ c >> (a & 31);
            }

            b = Integer.lowestOneBit(v) ^ c;
            int sh = c & 31;
            for (int r = 0; r < 2; r++) {
                // b ^ b is 0, so each pass sets b to -(b << sh).
                b = (b ^ b) - (b << sh);
            }

            acc -= (long) (Integer.rotateLeft(c, 14) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each element to a mixed value, then selection-sorts the mixed values as in
     * sortSelection.
     */
    public int[] sortArray(int[] input, boolean descending) {
        int a = seed;
        int b = 0x176B7171 ^ Integer.reverseBytes(a);
        int c = 392917361;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            for (int r = 0; r < 2; r++) {
                if (Integer.rotateRight(a, seed & 31) >= r) b -= seed * a;
                else a += seed * a + (c - a);
            }

            int x = a ^ c - v;
            int y = c ^ Integer.rotateRight(x, v & 31);
            int z;
            if (Integer.rotateRight(x, x & 31) > b) {
                z = (x ^ (Integer.reverse(seed) ^ b) + (Integer.bitCount(y) ^ y)) - (v + b);
            } else {
                z = Integer.rotateRight(y, seed & 31) + (y + seed);
            }

            a = z + ((seed | y) ^ y & 0x37C ^ (Integer.reverseBytes(z) ^ z));
            c = y ^ ((b + b) * 591 ^ Integer.rotateRight(y, y & 31));
            out[i] = Integer.rotateLeft(c, 4) - b ^ a;
        }

        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[idx]) : (out[j] < out[idx]);
                if (better) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Builds one byte per input byte, up to 32; mask and the seed form the start state, and each
     * output keeps the low 8 bits of a mixed int.
     */
    public byte[] xorBytes(byte[] input, int mask) {
        int a = mask ^ seed;
        int b = 0x176B716B ^ Integer.reverse(a);
        int c = 392917355;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];

            for (int r = 0; r < 3; r++) {
                c = c * a ^ Integer.rotateRight(b, a & 31);
            }
            b += (b | c) ^ b & 0x2AD;
            c -= (b + b) * 481 ^ Integer.rotateRight(c, a & 31);
            a += a * a;

            switch (a - a & 3) {
                case 0:
                    c = a << (a & 31);
                    c += a + a;
                    break;
                case 1:
                    a ^= (c >>> (v & 31)) + (a ^ b);
                    break;
                case 2:
                    c += seed * a;
                    break;
                case 3:
                    c = c ^ a ^ b - seed;
                    break;
                default:
                    b -= a;
                    break;
            }
            // The cast keeps the low 8 bits, so 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(c, 20) - b ^ a);
        }
        return out;
    }

    /**
     * Groups up to 32 elements into buckets 0 to 12; the TreeMap lists buckets in ascending order,
     * omits empty ones, and each list holds v ^ b in input order, not v itself.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] input) {
        int a = seed;
        int b = 0x176B7233 ^ Integer.reverseBytes(a);
        int c = 392917555;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        var map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int x = c ^ (Integer.reverseBytes(b) ^ b ^ (Integer.reverse(b) ^ b));
            int y;
            // (b ^ b) is 0, so this tests whether b is positive.
            if ((b ^ b) < b) {
                a -= (Integer.highestOneBit(a) ^ a) - (a + b) * 477;
                y = x ^ ((x | a) ^ x & 0x40);
            } else {
                y = b >> (a & 31);
            }

            int z = b + (Integer.rotateLeft(a, b & 31) ^ a * b);
            int w = Integer.lowestOneBit(v) ^ z;
            int u = a - (w + (a << (seed & 31)));
            a = u + ((seed + u) * 109 + (Integer.lowestOneBit(1) ^ z));
            b = z ^ (Integer.lowestOneBit(seed) ^ z);
            c = y + ((seed | y) ^ y & 0x17D);

            // Clearing the sign bit keeps the remainder in 0 to 12.
            int idx = ((Integer.rotateLeft(c, 7) + b ^ a) & 0x7FFFFFFF) % 13;
            var list = map.get(idx);
            if (list == null) { list = new ArrayList<>(); map.put(idx, list); }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Rewrites each key as prefix + key + a hex suffix while keeping values as text; a and b carry
     * from entry to entry.
     */
    public Map<String, String> mixMapKeysAlt(Map<String, String> input, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x176B7354;

        var out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (var e : input.entrySet()) {
            var key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            Integer.rotateRight(a, seed & 31);
            Integer.reverse(b);

            for (int r = 0; r < 2; r++) {
                b += Integer.lowestOneBit(seed) ^ a ^ (seed ^ b);
            }

            int x = b - (a + b) * 895 - (Integer.bitCount(392917844) ^ a);
            int y = a - ((kh + 392917844) * 839 + (392917844 + a) * 987);

            int k = 1;
            // Runs once, with k already 0 inside the body.
            while (k-- > 0) {
                if (Integer.rotateRight(y, k & 31) != 29) {
                    y = (x | x) ^ x & 0x2DA;
                } else {
                    x ^= (y ^ y) - (392917844 - x);
                }
            }

            b = y * seed;
            a = y - (seed + 392917844);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(392917844, 21) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs, each reduced to an int by XORing its halves, into one packed long.
     */
    public long hashLongArray(long[] input) {
        int a = seed;
        int b = 0x176B7128 ^ Integer.reverse(a);
        int c = 392917288;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int lo = (int) (v ^ v >>> 32);

            // Runs once with r = 0.
            for (int r = 1; r-- > 0;) {
                c += c - seed;
                b -= Integer.reverseBytes(b) ^ a;
            }

            int x = c - lo ^ b - lo;
            c = x ^ (x >>> (a & 31) ^ (b ^ b));
            a ^= b * b - (a ^ seed);
            b -= Integer.reverse(seed) ^ c;

            switch (c - c & 3) {
                case 0: b -= (a << (b & 31)) - (Integer.reverse(lo) ^ a); break;
                case 1: b -= (lo ^ b) - (Integer.bitCount(b) ^ b); break;
                case 2: c = c ^ c ^ a - b; break;
                case 3: b += lo + b; break;
                default: a ^= (b + b) * 607; break;
            }
        }
        return (long) (Integer.rotateLeft(c, 6) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Adds each packed word to a 64-bit running total; out[i] is the sum of words 0 to i, wrapping
     * on overflow.
     */
    public long[] accumulateInts(int[] input) {
        int a = seed;
        int b = 0x176B70BF ^ Integer.reverseBytes(a);
        int c = 392917183;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            switch ((Integer.reverse(seed) ^ a) & 3) {
                case 0: b = (seed + c) * 585 + (b + c); break;
                case 1: a ^= (c + a) * 877; break;
                default: a = a ^ Integer.highestOneBit(b) ^ a - b; break;
            }

            int x = a + seed ^ c ^ b + v;
            a = (b | b) ^ b & 0x352;

            // Three rounds with r = 2, 1, 0 inside the body.
            for (int r = 3; r-- > 0;) {
                if ((x + r) * 235 == 7) x += x ^ x;
                else x -= b - b ^ (seed ^ x);
            }

            int y = ((seed | x) ^ x & 0x39B) + (x & 0x3CF ^ (v | x));
            c = y - (Integer.bitCount(y) ^ b ^ b + b);

            acc += (long) (Integer.rotateLeft(c, 4) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int through a four-way switch and three rounds; the switch selector is masked to 0
     * to 3, so default takes 3.
     */
    public int mixIntAlt(int v) {
        int a = seed ^ v;
        int rev = Integer.reverse(a);
        int b = rev ^ 0x176B7005;
        int c = 392916997;

        switch ((b + seed) * 129 & 3) {
            case 0: c = 392916997 + (seed + b); break;
            case 1: b ^= -1154326503 ^ rev; break;
            case 2: c = 392916997 - rev; break;
            default: b ^= (v | b) ^ b & 0x350; break;
        }

        // Three rounds; each adds one of two formulas to b, chosen by whether a << (c & 31) equals
        // c.
        for (int r = 3; r > 0; r--) {
            b += a << (c & 31) == c ? Integer.reverse(a) ^ c : b * b - ((c | c) ^ c & 0x353);
        }

        int x = (a + seed) * 223 - (b - seed);
        int y = a + (x >>> (b & 31));
        return Integer.rotateLeft(x - (((x | y) ^ x & 0x59) - (b ^ b)), 16) ^ y ^ b;
    }

    /**
     * Counts trimmed strings under a hex suffix of five mixed bits, like countStrings but with its
     * own mixing.
     */
    public Map<String, Integer> countTrimmedStrings(String[] input) {
        int a = seed;
        int b = 0x176B706F ^ Integer.bitCount(a);
        int c = 392917103;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        var map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int v = (s == null) ? 0 : s.hashCode();

            b ^= (Integer.bitCount(a) ^ a) + (c + v) * 179;
            int x = (Integer.bitCount(v) ^ a) - (c ^ Integer.reverse(a));

            // Three rounds; whenever shifting a changes it, x is reset to 0 before y is added.
            for (int r = 0; r < 3; r++) {
                int y;
                if (a << (b & 31) != a) {
                    x = a ^ a;
                    y = Integer.reverse(v) ^ b;
                } else {
                    y = x ^ a;
                }
                x += y;
            }

            int rot = Integer.rotateLeft(x, seed & 31);
            c = rot + (Integer.rotateLeft(b, seed & 31) ^ (rot + b) * 505);

            s = input[i];
            if (s == null) s = "";
            String key = s.trim() + Integer.toHexString((Integer.rotateLeft(c, 30) ^ a ^ b) & 31);
            var val = map.get(key);
            map.put(key, val == null ? 1 : val + 1);
        }
        return map;
    }

    /**
     * Rewrites each key as prefix + key + a hex suffix using only a and b, which carry between
     * entries; values are kept as text.
     */
    public Map<String, String> mixMapKeysWithPrefix(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0x176B7110 ^ Integer.reverse(a);

        var out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (var e : input.entrySet()) {
            var key = String.valueOf(e.getKey());

            int x = a ^ a;
            int y = a ^ (seed ^ b);
            // Four rounds with r = 4 down to 1; the test on b chooses between updating y and
            // rotating b.
            for (int r = 4; r > 0; r--) {
                if (((b | b) ^ b & 0x2A3) != 22) y -= y >>> (seed & 31) ^ x << (x & 31);
                else b ^= Integer.rotateLeft(b, r & 31);
            }

            a = y + x * b + x;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 1) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order with v and the seed; the result is rotateLeft(c, 8)
     * ^ a ^ b.
     */
    public int hashStringSeeded(String input, int v) {
        int a = v ^ seed;
        int b = 0x176B71B8 ^ Integer.bitCount(a);
        int c = 392917432;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            if ((a ^ ch) < b) {
                c ^= Integer.highestOneBit(a);
                b += c * a;
            } else {
                a -= b - c;
            }

            a += c + seed - (b ^ seed);
            c ^= ch + a + ((a | a) ^ a & 0x1C3);
            int x = b - (b - a + (b - c));
            b = x + (x ^ x ^ seed * a);
        }
        return Integer.rotateLeft(c, 8) ^ a ^ b;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces; each piece holds its
     * characters in reversed order, so "abc" could come back as "cb", "a".
     */
    public String[] splitString(String input) {
        int a = seed;
        int b = 0x176B72D4 ^ Integer.reverse(a);
        int c = 392917716;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        var out = new ArrayList<String>();
        var buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            a -= a - b ^ Integer.rotateRight(c, b & 31);
            if (Integer.rotateRight(c, seed & 31) > a) {
                b -= Integer.rotateLeft(b, seed & 31);
                a = Integer.rotateLeft(a, ch & 31) ^ c + b;
            }

            int x = b << (ch & 31);
            int y = x - (a - seed);
            int z = b ^ (Integer.rotateRight(y, seed & 31) ^ (Integer.highestOneBit(y) ^ b));
            b = (Integer.lowestOneBit(seed) ^ a) - (z ^ z);
            Integer.rotateRight(a, a & 31);

            for (int r = 0; r < 3; r++) {
                y += b - seed;
            }

            c = (y ^ Integer.lowestOneBit(ch)) - b * a;
            buf.append(ch);

            // A piece closes when bits 1 and 2 of the mixed value are both 0.
            if (((Integer.rotateLeft(c, 27) + b ^ a) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // A trailing partial piece is kept; an empty or null input gives an empty array.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Counts trimmed strings under a hex suffix of five mixed bits; a null entry counts as "" with
     * hash 0.
     */
    public Map<String, Integer> countHexKeys(String[] input) {
        int a = seed;
        int b = 0x176B6FDD ^ Integer.reverseBytes(a);
        int c = 392916957;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        var map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int v = (s == null) ? 0 : s.hashCode();

            b = Integer.rotateRight(Integer.rotateLeft(a, seed & 31) - (b - v), seed & 31);

            for (int r = 0; r < 2; r++) {
                // Each of the two rounds subtracts 0 when the rotated b equals the round number,
                // else a mix of a and c.
                c -= Integer.rotateLeft(b, c & 31) == r ? b ^ b : Integer.highestOneBit(a) ^ c ^ (c + a) * 347;
            }

            int x = Integer.bitCount(c) ^ b;
            a = Integer.rotateLeft(a, a & 31) ^ x;
            c ^= (v + a) * 969 ^ Integer.rotateRight(c, b & 31);

            s = input[i];
            if (s == null) s = "";
            String key = s.trim() + Integer.toHexString((Integer.rotateLeft(c, 4) - b ^ a) & 31);
            var val = map.get(key);
            map.put(key, val == null ? 1 : val + 1);
        }
        return map;
    }

    /**
     * Hashes cells row by row, left to right, over at most 16 rows and 16 cells per row; null rows
     * are skipped, so ragged matrices are fine, and an empty matrix returns the packed start
     * state.
     */
    public long hashMatrix(int[][] input) {
        int a = seed;
        int b = 0x176B71CE ^ Integer.reverseBytes(a);
        int c = 392917454;

        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            if (input[i] == null) continue;
            int cols = Math.min(input[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = input[i][j];

                int x;
                if (b << (seed & 31) > a) {
                    a = (Integer.reverse(v) ^ a) - (c >> (a & 31));
                    x = c - (Integer.rotateRight(a, a & 31) ^ (Integer.reverse(b) ^ c));
                } else {
                    x = c ^ ((b | b) ^ b & 0x399) + (c + c) * 281;
                }

                int y = x ^ (a ^ x);
                b += y + a - (v + a) * 163;
                c = y + (Integer.lowestOneBit(a) ^ b);
            }
        }
        return (long) (Integer.rotateLeft(c, 15) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Walks the first 32 positions backwards; with 40 elements n is 32, so it visits indexes 31
     * down to 0, not the last 32.
     */
    public long hashLongsReverse(long[] input) {
        int a = seed;
        int b = 0x176B71A3 ^ Integer.reverse(a);
        int c = 392917411;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];

            int x = (Integer.lowestOneBit(seed) ^ c) + Integer.rotateRight(a, b & 31);
            b = Integer.rotateRight(c, seed & 31) ^ x;
            int y = c ^ b;
            int z = y + (y + y);
            c = (z ^ b) - Integer.rotateLeft(b, z & 31);

            // Three rounds, each updating c from b, then a from b.
            for (int r = 0; r < 3; r++) {
                c -= (c | c) ^ c & 0x23C ^ b >> (b & 31);
                a += Integer.reverseBytes(b) ^ a;
            }
        }
        return (long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Scales each double by (k + 1) / (|b| + 1) with k in 0 to 127; a new b is computed just
     * before the scale.
     */
    public double[] normalizeDoubles(double[] input) {
        int a = seed;
        int b = 0x176B706E ^ Integer.reverse(a);
        int c = 392917102;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);

            c += ((a | c) ^ a & 0xF9) + (b + seed) * 705;
            // Usually true; the else branch runs only when rotating a lands exactly on c.
            if (Integer.rotateRight(a, seed & 31) != c) {
                b += (a ^ v) - (b + a);
                c = b - seed;
            } else {
                a -= a - b;
            }

            int x = a ^ v * c - seed * a;
            for (int r = 3; r-- > 0;) {
                c ^= c - x;
                b -= ((x | r) ^ x & 0x59) + (x ^ b);
            }

            a = x + ((b + b) * 949 ^ ((x | c) ^ x & 0x304));
            b = (seed | a) ^ a & 0x1D;
            out[i] = input[i] * (((Integer.rotateLeft(c, 9) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read backwards, over three counters, each character adding
     * 1 to 4, so a null or empty string gives three zeros.
     */
    public int[] bucketCountsThree(String input) {
        int b = 0x176B717B ^ Integer.reverse(seed);
        int c = 392917371;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            int x = c + (b - (seed + c) * 809 - (c - ch));
            int y = x >> (b & 31);
            int z = b - (b + ch);
            c = x ^ x + y;
            b = z + (((c | y) ^ c & 0x3BC) + (ch ^ z));

            // Clearing the sign bit keeps the index in 0 to 2; a mixed value of -1 becomes
            // 2147483647, and that % 3 is 1.
            buckets[((Integer.rotateLeft(c, 13) - b ^ y) & 0x7FFFFFFF) % 3] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks at most 16 rows; within each row the first 16 cells are taken from right to left, so a
     * 20-cell row visits indexes 15 down to 0. Null rows are skipped.
     */
    public long hashMatrixReverse(int[][] input) {
        int a = seed;
        int b = 0x176B72EF ^ Integer.bitCount(a);
        int c = 392917743;

        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            if (input[i] == null) continue;
            int cols = Math.min(input[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = input[i][cols - 1 - j];

                c = (c ^ (a + c) * 771 - (c >>> (b & 31))) - (Integer.highestOneBit(a) ^ a);
                for (int r = 0; r < 3; r++) {
                    // Three rounds; the signed comparison with c picks what is subtracted from a.
                    a -= ((a | b) ^ a & 0x355) > c ? Integer.highestOneBit(c) ^ b : (c | c) ^ c & 0x1DE;
                }
                a += Integer.rotateRight(c, seed & 31) - (c ^ b);
            }
        }
        return (long) (Integer.rotateLeft(c, 23) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Subtracts each packed word from a 64-bit running total starting at 0.
     */
    public long[] accumulateSigned(int[] input) {
        int a = seed;
        int b = 0x176B7185 ^ Integer.reverseBytes(a);
        int c = 392917381;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int x = a - (c >> (a & 31) ^ (a ^ a));
            int y = b + (Integer.bitCount(v) ^ x);
            int z = Integer.lowestOneBit(seed) ^ y;
            b = y + (z ^ y + seed);

            // The product wraps, so the branch does not follow the sign of v alone.
            if (c * v > v) {
                c += Integer.rotateLeft(c, seed & 31) ^ x + x;
                b ^= (b + x) * 735;
            } else {
                c += seed + c - c * b;
            }

            int w = x ^ (c ^ c) - (c + x);
            a = w - (w * w - Integer.rotateLeft(b, seed & 31));

            acc -= (long) (Integer.rotateLeft(c, 19) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks rows like hashMatrixReverse, each cell's low five bits setting a rotation.
     */
    public long hashMatrixMix(int[][] input) {
        int a = seed;
        int b = 0x176B709F ^ Integer.reverse(a);
        int c = 392917151;

        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            if (input[i] == null) continue;
            int cols = Math.min(input[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = input[i][cols - 1 - j];

                int t = Integer.rotateLeft(b, c & 31);
                c ^= c + seed + (seed + c) * 789;
                int sh = v & 31;
                a -= Integer.rotateLeft(t, sh) + (t + a);
                // Wrapped product: the first branch can run for positive a too.
                if ((a + a) * 869 <= a) {
                    c = c - ((t + c) * 257 ^ c * seed) - seed * a;
                } else {
                    a -= (Integer.highestOneBit(a) ^ c) + Integer.rotateLeft(t, sh);
                }
                b = ((c | c) ^ c & 0xAE) - (a - v);
            }
        }
        return (long) (Integer.rotateLeft(c, 15) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int through a single conditional step; the branch runs only when lowestOneBit(v) ^
     * c equals x.
     */
    public int mixIntSecond(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x176B7123 ^ Integer.reverse(392917283);
        int x = b - ((seed + 392917283) * 179 ^ 392917283 * seed);
        int c = 392917283 - (392917283 + a ^ (x + 392917283) * 321);

        if ((Integer.lowestOneBit(v) ^ c) == x) {
            a = (x + seed) * 809;
            c -= (seed | x) ^ x & 0x341 ^ (a ^ x);
        } else {
            x ^= c + c;
        }

        int y = a - Integer.rotateLeft(a, seed & 31);
        int z = x - (c >> (seed & 31) ^ ((y | x) ^ y & 0x23));
        return Integer.rotateLeft(c, 19) - z ^ y;
    }

    /**
     * Splits the first 64 characters, in order, into pieces; joining the pieces gives back those
     * characters, a null or empty input gives an empty list, and the trailing partial piece is
     * kept.
     */
    public List<String> splitWords(String input) {
        int a = seed;
        int b = 0x176B71CA ^ Integer.reverseBytes(a);
        int c = 392917450;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        var out = new ArrayList<String>();
        var buf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);

            for (int r = 0; r < 4; r++) {
                if (b * a > b) b += (c + b) * 729 - (c >> (c & 31));
                else b -= Integer.rotateLeft(c, a & 31);
            }

            int x = a - ((Integer.reverseBytes(seed) ^ c) - (c ^ ch));
            int y = x ^ Integer.rotateRight(x, ch & 31) - (c + ch);
            int z = c - (Integer.rotateLeft(c, c & 31) + (y ^ y));
            int w = b == z ? z << (z & 31) : b;
            c = z + (z * b - seed * b);
            a = w + (b * c - (w + c) * 653);
            buf.append(ch);

            // A piece closes when the low three mixed bits are 0.
            if (((Integer.rotateLeft(c, 3) - b ^ a) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, else -1.
     */
    public int findIndexAlt(int[] input, int target) {
        int a = seed ^ target;
        int b = 0x176B6FF8 ^ Integer.bitCount(a);
        int c = 392916984;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int index = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int x = b + a * b;
            // Four rounds; rotating c by x decides whether x is remixed with v or c is rotated and
            // XORed.
            for (int r = 0; r < 4; r++) {
                if (Integer.rotateLeft(c, x & 31) > 28) {
                    x = x * seed ^ (x + v) * 247;
                } else {
                    int m = (seed | x) ^ x & 0x147;
                    c = Integer.rotateLeft(c, r & 31) ^ m;
                }
            }

            b = (Integer.reverse(seed) ^ c) - (x + c);
            int y = c ^ (a + v) * 463;
            for (int r = 0; r < 4; r++) {
                if (a + b == 31) a ^= a >>> (seed & 31) ^ a * v;
                else y ^= Integer.rotateLeft(y, a & 31);
            }
            c = y - (v + y) * 577;

            if ((Integer.rotateLeft(c, 25) ^ a ^ b) == target) index = i;
        }
        return index;
    }

    /**
     * Hashes cells row by row, left to right, within 16x16; each cell builds a fresh two-part
     * array.
     */
    public long hashMatrixFold(int[][] input) {
        int a = seed;
        int b = 0x176B6FBE ^ Integer.reverse(a);
        int c = 392916926;

        int rows = (input == null) ? 0 : Math.min(input.length, 16);
        for (int i = 0; i < rows; i++) {
            if (input[i] == null) continue;
            int cols = Math.min(input[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] parts = new int[2];
                int v = input[i][j];

                int x = a + (Integer.rotateRight(c, a & 31) ^ b + a);
                int y = b - ((b + b) * 225 ^ (Integer.reverse(x) ^ x));
                c = c ^ Integer.rotateLeft(c, x & 31) ^ ((x | y) ^ x & 0x7F);
                int sh = c & 31;
                b = Integer.rotateLeft(y, sh);

                parts[0] = Integer.rotateLeft(b, v & 31);
                parts[1] = (x + c) * 709;
                // Two passes, each rotating x by sh and subtracting one part.
                for (int r = 0; r < 2; r++) {
                    x = Integer.rotateRight(x, sh) + (c - parts[r]);
                }
                a = x + (c + x) * 303;
            }
        }
        return (long) (Integer.rotateLeft(c, 30) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints with the seed; left also enters the product, so argument order can matter.
     */
    public int combineIntsAlt(int left, int right) {
        int a = right ^ left ^ seed;
        Integer.reverseBytes(a);
        // Addition binds tighter than XOR: (seed + a) ^ 2.
        int b = seed + a ^ 2;
        int c = a * a + Integer.rotateLeft(b, b & 31);
        int x = b + (c - b) + (left * c ^ (Integer.highestOneBit(seed) ^ 0x176B729B));

        int y;
        if (Integer.rotateRight(c, 27) <= 9) {
            int z = 392917659 + 392917659 * seed;
            y = z + (seed + z) * 411;
        } else {
            y = x + 785835318;
        }
        return Integer.rotateLeft(y, 6) ^ c ^ x;
    }

    /**
     * Scales each double by (k + 1) / (|b| + 1), k in 0 to 127.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int a = seed;
        int b = 0x176B71EE ^ Integer.bitCount(a);
        int c = 392917486;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);

            int x = b ^ c;
            int y = a - (x ^ x);
            Integer.reverse(y);
            Integer.bitCount(seed);
            for (int r = 0; r < 3; r++) {
                x = Integer.rotateRight(x, seed & 31);
            }
            Integer.rotateRight(c, y & 31);

            a = (x ^ x) - (c >>> (x & 31));
            if ((x + seed) * 805 < a) {
                b = x ^ a - a;
                c = (Integer.lowestOneBit(v) ^ b) - Integer.rotateLeft(a, c & 31);
            } else {
                b = x - (a - c - (seed + c) * 343);
            }

            out[i] = input[i] * (((Integer.rotateLeft(c, 28) ^ a ^ b) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Counts trimmed strings under a hex suffix of five mixed bits, carrying only b and c.
     */
    public Map<String, Integer> countStringsAlt(String[] input) {
        int b = 0x176B728E ^ Integer.bitCount(seed);
        int c = 392917646;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        var map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int v = (s == null) ? 0 : s.hashCode();

            int x = Integer.lowestOneBit(b) ^ b ^ c * c;
            if ((x + x) * 879 > 26) {
                c += c + x + x * seed;
            }

            int y = Integer.rotateRight(b, c & 31) + (b - c);
            b -= ((v | y) ^ y & 0x25E) + Integer.rotateLeft(c, y & 31);
            Integer.bitCount(y);
            int z = Integer.bitCount(b) ^ c ^ c * c;

            s = input[i];
            if (s == null) s = "";
            String key = s.trim() + Integer.toHexString((z ^ Integer.rotateLeft(c, 11) ^ b) & 31);
            var val = map.get(key);
            map.put(key, val == null ? 1 : val + 1);
        }
        return map;
    }

    /**
     * Builds min(64, max(0, count)) packed values; the index i enters the mix each step.
     */
    public List<Long> generateListAlt(int count) {
        int a = seed ^ count;
        int b = 0x176B7316 ^ Integer.reverseBytes(a);
        int c = 392917782;

        var out = new ArrayList<Long>();
        int capped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < capped; i++) {
            // Four rounds with r = 3 down to 0.
            for (int r = 4; r-- > 0;) {
                int t = c ^ c + i + (a + b) * 573;
                c = t ^ (a + r) * 287 + (Integer.bitCount(t) ^ b);
            }

            int x = c - (a * c ^ (c ^ a));
            b -= x * seed + Integer.rotateLeft(x, seed & 31);
            int sh = b & 31;
            int y = a + i - (x >> sh);
            int z = y ^ (Integer.reverse(y) ^ x) + Integer.rotateRight(y, y & 31);
            a = z - (b * z - (b + z));
            c = x - Integer.rotateLeft(a, sh);

            out.add((long) (Integer.rotateLeft(c, 18) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns the greatest common divisor of two positive values derived from left and right,
     * XORed with a mix of the inputs and the seed.
     */
    public long hashPairLong(int left, int right) {
        int a = left ^ right ^ seed;
        int b = 0x176B7133 ^ Integer.reverseBytes(a);
        int c = 392917299;

        for (int r = 3; r > 0; r--) {
            b ^= a * 392917299;
            a = 0x176B7133 ^ r;
        }

        // Only left values below this negative threshold take the first branch.
        if (-1986527232 > left) {
            a -= 392917299 + a + (392917299 >>> (a & 31));
            c = 0x176B7133 ^ (a * b ^ b + 392917299);
        } else {
            b -= (392917299 + left) * 25 + Integer.rotateLeft(b, seed & 31);
        }

        int sh = left & 31;
        int x = a ^ (b << (a & 31) ^ c >> sh);
        int y = b ^ ((seed | c) ^ c & 0xD1 ^ c - b);
        int z = c - ((x ^ y) - Integer.rotateLeft(c, sh));
        int w = y ^ left;
        int u = z + (seed * y - (z + w));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and adding at
        // least 1 makes p and q positive, so the loop never divides by zero.
        long p = Math.abs((long) left) + (w & 0xFF) + 1L;
        long q = Math.abs((long) right) + (u & 0xFF) + 1L;

        // Euclid's algorithm; p ends as the greatest common divisor
        while (true) {
            // With p = 12, q = 18: the steps give (18, 12), then (12, 6), then (6, 0), and 6 is
            // returned mixed.
            long t = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended to long before the XOR.
                return t ^ (w ^ Integer.rotateLeft(u, 30) ^ y);
            }
            // Both operands are positive here, so q lies in 0 to p - 1 and falls each round.
            q = t % p;
        }
    }
}
