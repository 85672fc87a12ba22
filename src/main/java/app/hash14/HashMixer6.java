/*
 * Mixes ints, strings, arrays and string maps through chains of wrapping int arithmetic, rotations
 * and bit tricks, turning them into derived ints, longs, printable text, token counts, rekeyed
 * maps or split pieces. Each method starts from the public seed field plus fixed constants, keeps
 * its running state in local variables and carries that state from one element to the next. No
 * method writes a field, so calls need no particular order and the only state they share is seed.
 * A few methods follow the mixing with plain algorithms: Euclid's gcd, selection and insertion
 * sorts, a running XOR and a running sum.
 */
package app.hash14;

import hashing20.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over ints, strings, arrays and maps, all driven by {@link #seed}.
 * Inputs are truncated to 32 elements (arrays) or 64 characters (strings).
 */
public final class HashMixer6 {
    /**
     * Public and mutable; every method reads it as the starting point of its mix and none writes
     * it, so changing it between calls changes all later results.
     */
    public int seed = 769029;
    public final long salt = 407149966L;

    /**
     * Copies each entry into a new insertion-ordered map under the key prefix + original key + a
     * hex suffix, with the value turned into its string form. The state s, x, y, z carries from
     * one entry to the next, so an entry's suffix depends on every earlier entry in the input's
     * iteration order, and the same map iterated in another order gets other keys. Maps are not
     * capped, and if two new keys coincide the later put replaces the earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int s = seed;
        Integer.reverseBytes(s);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception; a null prefix is treated as
        // empty just below.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        int x = 407150195;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int y = x - s;
            // Java binds - and + tighter than ^, so this is s ^ ((s - seed) + (x ^ y)).
            int z = s ^ s - seed + (x ^ y);
            for (int r = 0; r < 3; r++) {
                x = y - z;
                y = (y ^ x) + (z - seed);
            }
            // The rotate distance h & 31 comes from the key's hashCode, tying the branch to the
            // key text; the else branch runs only when the rotated x equals z exactly.
            if (Integer.rotateLeft(x, h & 31) != z) {
                y = (x >>> (seed & 31)) + (x << (z & 31) ^ ((y | seed) ^ y & 929) ^ y ^ Integer.lowestOneBit(z));
            } else {
                z ^= (h + x) * 887 + (x ^ x);
            }
            s = z + y ^ seed * x;
            // Parses as (rotateLeft(x, 23) + y) ^ s; toHexString prints the int as unsigned, so
            // the suffix is 1 to 8 lowercase hex digits, e.g. -1 gives ffffffff.
            String h2 = Integer.toHexString(Integer.rotateLeft(x, 23) + y ^ s);
            out.put(p + k + h2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Spreads the character positions over 8 buckets: each position picks bucket m and adds a
     * weight of 1 to 4 from y & 3, so for a 10-character string the counts sum to between 10 and
     * 40. A null or empty string gives eight zeros.
     */
    public int[] bucketCounts(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1844a156;
        int z = 407150934;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int sh = y & 31;
            int t = Integer.rotateLeft(z, sh) + (x ^ Integer.bitCount(x));
            x = (t ^ y) + t;
            int u = seed ^ y;
            z -= Integer.rotateLeft(z, sh) ^ u;
            int k = 3;
            while (k-- > 0) {
                z += Integer.rotateLeft(y, x & 31);
                y += z ^ k ^ z * k;
            }
            // Masking with Integer.MAX_VALUE clears the sign bit so % 8 is never negative: a mixed
            // value of -1 becomes 2147483647, and 2147483647 % 8 = 7.
            int m = ((Integer.rotateLeft(z, 10) + y ^ x) & Integer.MAX_VALUE) % 8;
            out[m] += (y & 3) + 1;
        }
        return out;
    }

    /**
     * Combines a and b into a long: after the mixing it takes the gcd of |a| and |b|, each bumped
     * by 1 to 256, then XORs it with an int mix that Java sign-extends when widening to long.
     */
    public long mixLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x18449e3c;
        // Subtraction binds tighter than &, so sel is (constant - seed) & 3, in 0 to 3, and
        // depends only on seed: for a given seed every call takes the same branch.
        int sel = 407150140 - seed & 3;
        int t;
        if (sel != 0) {
            if (sel == 1) {
                // x ^ y ^ x cancels to y, so this branch sets x to y.
                x ^= y ^ x;
            } else {
                t = (x | 0x18449e3c) ^ x & 434;
                y ^= t;
            }
        } else {
            t = Integer.reverseBytes(x) ^ y;
            y ^= t;
        }
        int z = x + (Integer.rotateRight(407150140, a & 31) + y * 407150140);
        int w = 407150140 * z - (407150140 + y);
        int u = y ^ (y ^ a) - (y - seed);
        int v = u - Integer.rotateRight(z, u & 31);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative, since
        // |(long) -2147483648| is 2147483648; the added (z & 255) + 1 makes p and q at least 1, so
        // the gcd is at least 1.
        long p = Math.abs((long) a) + (z & 255) + 1;
        long q = Math.abs((long) b) + (w & 255) + 1;
        // Euclid's algorithm
        while (q != 0) {
            // For p = 12, q = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving p = 6, the
            // greatest common divisor.
            long r = p % q;
            p = q;
            q = r;
        }
        // The int expression is widened with sign extension, so a negative mix flips all 32 high
        // bits of the gcd as well.
        return p ^ (z ^ Integer.rotateLeft(w, 5) ^ v);
    }

    /**
     * Counts up to 32 tokens by key: each key is the trimmed token plus the hex of a 5-bit mix,
     * "0" through "1f", chosen by the state at the token's position. Equal keys add up, and a null
     * token counts under "" plus its suffix. Different tokens can meet on one key, e.g. "a" with
     * suffix "10" and "a1" with suffix "0" both give "a10".
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int x = 407150676;
        int y = Integer.reverse(s) ^ 0x1844a054;
        int lim = tokens == null ? 0 : Math.min(tokens.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String t = tokens[i];
            // A null token hashes as 0 here and is trimmed as an empty string below, so nulls
            // never throw.
            int h = t == null ? 0 : t.hashCode();
            int sh = h & 31;

            s = (s ^ x >> sh) >> (y & 31);

            for (int k = 2; k-- > 0; ) {
                y ^= x >> sh;
                x -= ((s | k) ^ s & 633) - Integer.rotateRight(x, k & 31);
            }
            y = y + (x - y + seed * s) + (x - h) + s * x;
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(x, 3) - y ^ s) & 31);
            // getOrDefault starts a new key at 0, so its first sighting stores 1 and each repeat
            // adds 1; LinkedHashMap keeps keys in first-seen order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in reading order, closing a piece after
     * a character when bits 0 and 2 of the mix m are both clear. Joining the pieces gives back
     * that prefix exactly, no piece is empty, and a null or empty string gives an empty array.
     */
    public String[] splitChunks(String s) {
        int x = seed;
        int y = 0x18449fe5 ^ Integer.reverseBytes(x);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            Integer.reverseBytes(x);
            int z = (x | ch) ^ x & 893 ^ y + y;

            // Shift binds tighter than &, so the selector is (z >> (y & 31)) & 3, a value 0 to 3.
            switch (z >> (y & 31) & 3) {
                case 0:
                    y = x - seed;
                    break;
                case 1:
                    x = x + y + (x << (z & 31));
                    break;
                case 2:
                    x ^= y ^ ch;
                    break;
                case 3:
                    z = (z + x) * 531;
                    break;
                default:
                    z += (y | x) ^ y & 202;
                    break;
            }
            for (int k = 0; k < 3; k++) {
                z -= x ^ y;
                y += (y + x) * 517;
            }
            int w = z - ((Integer.reverseBytes(x) ^ y) - (z - x));

            sb.append((char) ch);
            int m = Integer.rotateLeft(w, 13) + y ^ x;
            // m & 5 tests bits 0 and 2: m = 10 (binary 1010) has both clear and closes the piece,
            // m = 4 does not.
            if ((m & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a cut, so no character is lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scales each of the first 32 values by (k + 1) / (|y| + 1) with k in 0 to 127 taken from the
     * mix; for v = 2.0, k = 3 and y = -7 it gives 2.0 * 4.0 / 8.0 = 1.0. The denominator is at
     * least 1, NaN and infinite inputs stay NaN or infinite, and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x18449eef;
        int z = 407150319;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            double v = values[i];
            Double.doubleToLongBits(v);
            z += (x + z) * 827;
            int t = y - ((Integer.lowestOneBit(y) ^ y) - (z ^ y));
            y = t ^ t << (t & 31);
            Integer.reverse(seed);
            for (int k = 0; k < 3; k++) {
                y += y - y;
            }
            for (int k = 2; k-- > 0; ) {
                if (Integer.rotateRight(x, seed & 31) > y) {
                    z += z + z ^ ((seed | x) ^ x & 457);
                } else {
                    x += z + z ^ ((z | k) ^ z & 230);
                }
            }
            int u = seed ^ y;
            x = u ^ y + u;
            // (double) y is widened before Math.abs, so y = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative denominator.
            out[i] = v * (((Integer.rotateLeft(z, 4) + y ^ x) & 127) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Fills up to 32 slots from the running mix state, then sorts them ascending, or descending
     * when desc is true; a null array gives an empty one.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x18449fec;
        int z = 407150572;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int t = x + (z * x - (z >> (x & 31)));
            int u = y + ((seed + z) * 779 + (y << (z & 31)));
            if (u - z > z) {
                int w = z ^ u * t;
                z = w ^ (t + w) * 337;
            } else {
                t -= z >> (u & 31) ^ t * u;
            }
            int w = t - (t + u);
            x = w - (w ^ z);
            y = u - (z >> (z & 31));
            out[i] = Integer.rotateLeft(z, 28) ^ x ^ y;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < lim; i++) {
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                // For [3, 1, 2] ascending, pass 0 picks index 1 and swaps to [1, 3, 2], and pass 1
                // picks index 2, giving [1, 2, 3]; when best stays i the swap writes the same
                // value back.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Like mixLongs, folds a and b into a long as the gcd of the two bumped magnitudes XORed with
     * a sign-extended int mix, here built from four rounds over z and w.
     */
    public long foldPair(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.bitCount(x);

        int z = (x | a) ^ x & 787;
        int w = (z >> 15) - Integer.rotateRight(407150895, 15) ^ 0x1844a12f;

        for (int k = 4; k-- > 0; ) {
            z ^= x + z;
            // w ^= z ^ w cancels the old w, so each round leaves w equal to z, and after the loop
            // w equals the final z.
            w ^= z ^ w;
        }
        int v = Integer.rotateLeft(w, a & 31) ^ (Integer.lowestOneBit(w) ^ z);
        int u = z + (v + v) * 791;

        // p and q lie between 1 and 2147483904, so the gcd is at least 1 and fits a long with room
        // to spare.
        long p = Math.abs((long) a) + (v & 255) + 1;
        long q = Math.abs((long) b) + (w & 255) + 1;
        // Euclid's algorithm
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }
        // Parses as p ^ (v ^ (rotateLeft(w, 5) - u)), the int part widened with sign extension.
        return p ^ (v ^ Integer.rotateLeft(w, 5) - u);
    }

    /**
     * Scans the first 32 elements and records each index whose final mix equals target, so the
     * last match wins and -1 means none; target also starts x, so the same array can hit different
     * indexes for different targets.
     */
    public int findLastIndex(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.bitCount(x) ^ 0x18449fbd;
        int z = 407150525;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < lim; i++) {
            int v = values[i];

            int t = z ^ (x + y) * 963 - (y + v) ^ (y ^ x) - Integer.rotateRight(y, seed & 31);
            z = t ^ Integer.rotateLeft(t, x & 31);
            int u = (x << (v & 31)) - Integer.rotateRight(y, z & 31);
            for (int k = 0; k < 3; k++) {
                y -= z + u;
            }

            // Addition binds tighter than &, so the selector is (z + seed) & 3; values 0, 1 and 2
            // have their own cases and 3 falls to default.
            switch (3 & z + seed) {
                case 0:
                    u += (z + y) * 259;
                    break;
                case 1:
                    z -= y + y + (y - v);
                    break;
                case 2:
                    u = (z ^ y) + seed * y;
                    break;
                default:
                    y ^= (u + z) * 571;
                    break;
            }
            x = u ^ y >>> (y & 31);
            // Parses as ((rotateLeft(z, 30) - y) ^ x) == target; with no break the scan goes on,
            // so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(z, 30) - y ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds a running XOR of 64-bit slices, one per element: out[0] is the first slice, out[1]
     * the first XOR the second, and so on, so out[i] takes in every element through i. A null
     * array gives an empty result.
     */
    public long[] prefixXor(int[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x18449f11;
        int z = 407150353;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long acc = 0;

        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int sh = v & 31;
            if (Integer.rotateRight(y, sh) <= x) {
                z -= y ^ Integer.lowestOneBit(y) ^ x >> sh;
                y = z * z ^ seed * x;
            } else {
                x -= (y + z) * 623 - (Integer.highestOneBit(v) ^ z);
            }
            x -= Integer.highestOneBit(y) ^ y ^ (y + v) * 21;
            y -= Integer.rotateLeft(x, sh);
            for (int k = 3; k-- > 0; ) {
                if ((Integer.reverseBytes(y) ^ z) == x) z += x + v;
                else x -= y - x ^ y - z;
            }
            z -= y + y - (y + z) * 885;

            // Shift binds before & and & before ^, so each slice is (mix << 32) ^ (z &
            // 0xffffffffL): the high half comes from the mixed int and the low half is z read as
            // unsigned, with no sign bits leaking upward.
            acc ^= (long) (Integer.rotateLeft(z, 12) - y ^ x) << 32 ^ z & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64); each character feeds y and x, so an output character also depends on all
     * earlier ones.
     */
    public String scrambleText(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x18449fc0;
        int z = 407150528;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            int k = ch & 31;

            y = y - (y ^ z) ^ (Integer.rotateRight(x, k) ^ (x ^ ch));
            // Only values 0 and 1 have their own case; 2 and 3 both take the default, which adds y
            // shifted right without sign by its own low 5 bits.
            switch (Integer.rotateRight(y, k) & 3) {
                case 0:
                    y -= seed ^ x;
                    break;
                case 1:
                    z ^= (seed | x) ^ x & 954;
                    break;
                default:
                    y += y >>> (y & 31);
                    break;
            }

            for (int rep = 0; rep < 2; rep++) {
                // Integer.lowestOneBit(rep) is 0 for rep = 0 and 1 for rep = 1, so the two passes
                // compare y and then y ^ 1 with x.
                if ((Integer.lowestOneBit(rep) ^ y) == x) {
                    x += Integer.lowestOneBit(x) ^ z ^ x * ch;
                } else {
                    x ^= (y + y) * 937 ^ (Integer.lowestOneBit(x) ^ x);
                }
            }
            x ^= Integer.reverseBytes(y);
            // The masked part is 0 to 63, so c runs from 32, a space, to 95, an underscore; a
            // masked value of 33 gives 65, 'A'.
            int c = 32 + ((Integer.rotateLeft(z, 31) + y ^ x) & 63);
            out.append((char) c);
        }
        return out.toString();
    }

    /**
     * Maps each of the first 32 ints to a mixed int; z takes in v at each step and is carried, so
     * an output depends on earlier elements too.
     */
    public int[] mixInts(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1844a02b;
        int z = 407150635;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = values[i];

            y ^= (x | z) ^ x & 987;
            // The body runs exactly once: k-- > 0 tests 1, then 0.
            for (int k = 1; k-- > 0; ) {
                y ^= x + x;
                x -= Integer.rotateRight(y, x & 31);
            }
            int t = x ^ (Integer.lowestOneBit(y) ^ y ^ Integer.rotateRight(y, x & 31));
            z = t - y - (z - v);
            x = Integer.rotateLeft(z, t & 31) - seed * z;
            out[i] = Integer.rotateLeft(z, 21) ^ x ^ y;
        }
        return out;
    }

    /**
     * Rekeys entries as rekeyMap does, with its own mix of the key's hashCode; x, y and z carry
     * across entries, so suffixes depend on iteration order, and null keys and values become
     * "null".
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1844a036;
        int z = 407150646;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // A fresh two-slot array per entry holds the two values whose bit counts are folded
            // into y in the loop below.
            int[] tmp = new int[2];
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            z ^= x - h;
            int t = Integer.reverse(seed) ^ y;
            x = y >> ((x ^ t + (x ^ seed)) & 31);
            int u = Integer.lowestOneBit(seed) ^ z;
            y = u + ((x | seed) ^ x & 182);

            tmp[0] = (x + h) * 747;
            tmp[1] = Integer.reverse(seed) ^ y;
            for (int i = 0; i < 2; i++) {
                y -= ((y | y) ^ y & 960) - (Integer.bitCount(tmp[i]) ^ z);
            }
            if (Integer.rotateRight(z, h & 31) > x) {
                int w = x - seed - (x >>> (z & 31));
                z = Integer.reverseBytes(y) ^ w ^ seed * y ^ w;
            } else {
                y -= z ^ x;
            }

            // Parses as (rotateLeft(z, 20) - y) ^ x, printed as unsigned hex.
            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(z, 20) - y ^ x);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as findLastIndex with a different mix: each match overwrites idx, so it
     * returns the last matching index among the first 32, or -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = seed ^ target;
        int y = Integer.bitCount(x) ^ 0x1844a0ce;
        int z = 407150798;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // The product wraps on overflow, so the branch can flip for large x + y.
            if ((x + y) * 543 >= z) {
                x = Integer.rotateRight(y, y & 31) + ((y | z) ^ y & 771);
                y ^= (z + y) * 41 ^ (y ^ y);
            } else {
                z -= Integer.bitCount(seed) ^ z ^ ((seed | y) ^ y & 861);
            }
            z ^= x + z;
            int t = y + (Integer.rotateRight(z, z & 31) ^ x >>> (seed & 31));
            Integer.lowestOneBit(z);
            for (int k = 0; k < 3; k++) {
                x -= (seed + z) * 677 ^ (t ^ z);
            }
            y = t + (x * t + (z + x));
            if ((Integer.rotateLeft(z, 15) + y ^ x) == target) idx = i;
        }
        return idx;
    }

    /**
     * Counts trimmed tokens like countTokens, but the 5-bit suffix comes from this method's own
     * mix of the token's hashCode and the carried state.
     */
    public Map<String, Integer> countHashedKeys(String[] tokens) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x18449d9d;
        int z = 407149981;
        int lim = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            for (int k = 3; k > 0; k--) {
                z ^= (y + x) * 683 - (Integer.highestOneBit(z) ^ z);
                x ^= (z + k) * 429;
            }
            z ^= (z ^ x) + (y - seed);
            int u = (y + x) * 401 + (h + z);
            // z - z cancels, so y becomes u - 2u, which is -u with wraparound; for u = 5, y = -5.
            y = u + (z - z - (u + u));
            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(z, 16) + y ^ x) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, with key XORed into seed to start the state; a
     * null array gives an empty one.
     */
    public byte[] xorBytes(byte[] bytes, int key) {
        int x = key ^ seed;
        int y = Integer.reverse(x) ^ 0x1844a07c;
        int z = 407150716;
        int lim = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            int v = bytes[i];

            int t = x ^ Integer.rotateLeft(z, y & 31) - (x >>> (z & 31));
            Integer.rotateLeft(y, v & 31);
            x = t ^ t;
            z = (y | x) ^ y & 95;
            y += (Integer.bitCount(seed) ^ y) - (Integer.highestOneBit(y) ^ y);
            Integer.rotateRight(x, z & 31);
            for (int k = 0; k < 4; k++) {
                y -= z * y;
            }
            // The cast keeps only the low 8 bits of the mixed int, so a value of 0x1ff becomes
            // (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(z, 17) ^ x ^ y);
        }
        return out;
    }

    /**
     * Like scrambleText but reads the first 64 characters from the last of them backwards, so for
     * "abc" the first output character comes from 'c'; each output character lies between space
     * and underscore.
     */
    public String scrambleReverse(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1844a047;
        int z = 407150663;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            // x takes in each character code, so the text steers every later step.
            x -= ch;
            int t = y ^ z << (ch & 31);
            y = t + (x - t - Integer.rotateLeft(x, t & 31));
            Integer.reverse(seed);
            for (int rep = 0; rep < 4; rep++) {
                y = (y ^ Integer.highestOneBit(x)) + (z + y) * 309;
            }
            int u = z - (z >> (seed & 31));
            z = u + (u + x);
            int c = 32 + ((Integer.rotateLeft(z, 6) ^ x ^ y) & 63);
            out.append((char) c);
        }
        return out.toString();
    }

    /**
     * Combines a and b into one int with a single branch and no loop; the result takes in both
     * through x and takes in a alone through the shift sh.
     */
    public int mixTwoInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x1844a081;
        int z;
        // The else branch runs only when a equals x plus the constant under wrapping addition.
        if (407150721 + x != a) {
            z = y ^ (y + y) * 493 + (Integer.reverse(x) ^ 0x1844a081);
            x ^= 407150721 * a + (x >> (seed & 31));
        } else {
            z = Integer.rotateLeft(x, y & 31);
        }
        int w = (z ^ Integer.highestOneBit(407150721)) - (Integer.reverseBytes(seed) ^ 0x1844a081);
        int v = w ^ seed + 407150721 - Integer.rotateRight(w, 1);
        int sh = a & 31;
        // Parses as rotateLeft(constant, 11) ^ (x - ((constant >> sh) - (x >> sh))) ^ v, with sh =
        // a & 31 in 0 to 31.
        return Integer.rotateLeft(407150721, 11) ^ x - ((407150721 >> sh) - (x >> sh)) ^ v;
    }

    /**
     * Returns the pieces as a List and reads the first 64 characters in reverse: for "abc" they
     * arrive as c, b, a, so the joined pieces read "cba". A piece closes when bits 1 and 2 of m
     * are both clear.
     */
    public List<String> splitToList(String s) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x1844a15b;
        int z = 407150939;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            int t = (y + x) * 721 ^ z + x;
            for (int k = 0; k < 2; k++) {
                z = (z << (z & 31)) - (Integer.lowestOneBit(seed) ^ t);
            }
            for (int k = 0; k < 4; k++) {
                // Comparisons are signed, so a rotation that moves a set bit into the sign
                // position makes the value smaller.
                if (Integer.rotateLeft(t, z & 31) > t) {
                    x = Integer.rotateLeft(z, x & 31) - (t << (ch & 31));
                } else {
                    z -= (Integer.reverseBytes(k) ^ z) + (x - t);
                }
            }
            x = z >>> (seed & 31);
            y = t >>> (x & 31);
            sb.append((char) ch);

            int m = Integer.rotateLeft(z, 23) ^ x ^ y;
            if ((m & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Another token counter with the key shape of countTokens; here h feeds x through its highest
     * one bit and sets the shift applied to z.
     */
    public Map<String, Integer> countTrimmedKeys(String[] tokens) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x18449e98;
        int z = 407150232;
        int lim = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();

            x -= Integer.highestOneBit(h) ^ y;
            for (int k = 0; k < 2; k++) {
                y += Integer.rotateLeft(z, z & 31);
            }
            int u = seed + x - (y + x);
            z += z >> (h & 31);
            // Subtraction binds tighter than &, so the selector is (z - x) & 3 and lands on one of
            // the four numbered cases.
            switch (z - x & 3) {
                case 0:
                    z = u * z ^ z;
                    break;
                case 1:
                    z = Integer.reverse(u) ^ x;
                    break;
                case 2:
                    x -= (z | z) ^ z & 389;
                    break;
                case 3:
                    x ^= Integer.reverseBytes(u);
                    break;
                default:
                    z += Integer.rotateRight(u, z & 31);
                    break;
            }
            // u - seed * u equals u * (1 - seed) under wraparound.
            y = u - seed * u;

            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(z, 24) - y ^ x) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Fills up to 32 slots from a mix of each value and then sorts them with insertion sort,
     * descending if desc is set. For [1, 3, 2] descending, 3 shifts past 1 to give [3, 1, 2], then
     * 2 shifts past 1 and stops at 3, giving [3, 2, 1].
     */
    public int[] insertionSortInts(int[] values, boolean desc) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x18449ec1;
        int z = 407150273;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = values[i];

            if (x - seed == y) {
                x = ((y | y) ^ y & 729) - (y ^ z ^ Integer.lowestOneBit(seed));
            } else {
                y -= Integer.reverse(v) ^ y;
            }
            z = z + z * x + (v ^ y);
            x += (y ^ x) - (x >>> (x & 31));
            out[i] = Integer.rotateLeft(z, 17) ^ x ^ y;
        }
        for (int i = 1; i < lim; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparisons leave equal values in place, so the sort is stable; j reaches
            // -1 when key belongs at the front.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Runs v through a new IntMixer's mixInt, then blends that result with seed and fixed
     * constants into one int; each call builds its own IntMixer.
     */
    public int mixWithHelper(int v) {
        IntMixer h = new IntMixer();
        int tmp = h.mixInt(v);
        int x = Integer.bitCount(seed ^ tmp) ^ 0x18449f12;
        int y = Integer.bitCount(407150354) ^ 0x18449f12;
        int z = x - (x >> 18);
        for (int k = 0; k < 2; k++) {
            z -= (Integer.reverseBytes(seed) ^ z) + (407150354 - tmp);
            y += (y ^ z) + (y << (k & 31));
        }
        int w = z + (Integer.rotateRight(407150354, tmp & 31) ^ Integer.rotateRight(407150354, 18)) + y * seed;
        int u = w + 407150354;
        return u - u * 375 ^ Integer.rotateLeft(407150354, 2) ^ w;
    }

    /**
     * Like prefixXor but adds the 64-bit slices instead of XORing them, so out[i] is the running
     * sum of slices 0 through i, wrapping silently on long overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x18449ff9;
        int z = 407150585;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long acc = 0;

        for (int i = 0; i < lim; i++) {
            int v = values[i];
            int sh = z & 31;

            x ^= (x + x) * 949 + Integer.rotateLeft(x, sh);
            int t = z ^ (y >>> (y & 31)) - (z >> sh);
            y -= Integer.rotateRight(y, seed & 31) + x * t;
            z = t ^ (x - v ^ x << (v & 31));
            for (int k = 3; k-- > 0; ) {
                z = (Integer.lowestOneBit(y) ^ x) - Integer.rotateLeft(y, x & 31);
                y += y - y;
            }
            switch (3 & y * seed) {
                case 0:
                    z = (seed + y) * 483;
                    break;
                case 1:
                    y += (x + z) * 499;
                    break;
                default:
                    x += z >>> (seed & 31);
                    break;
            }

            // Same slice layout as prefixXor: high half from the mixed int, low half from z read
            // as unsigned.
            acc += (long) (Integer.rotateLeft(z, 15) - y ^ x) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Combines a and b into one int; the first branch is chosen by seed alone, so for a given seed
     * every call takes the same path.
     */
    public int hashPairInt(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x18449fd9;
        int z = 407150553;
        int w = x - (Integer.reverseBytes(a) ^ y ^ (Integer.lowestOneBit(seed) ^ y));
        // The product wraps, so the test is on the wrapped value of the constant times seed, not
        // on seed's size.
        if (407150553 * seed <= 407150553) {
            y = y + (y << (a & 31)) + seed;
        } else {
            z = w & 56 ^ (w | y);
        }
        int u = seed * w - w * y;
        int t = z + u * y;

        for (int k = 2; k > 0; k--) {
            // (t ^ k) == k holds only when t is 0, since XOR with k returns k just for t = 0.
            if ((t ^ k) == k) {
                y += u ^ t;
            } else {
                t -= u * u + y * k;
            }
        }
        return Integer.rotateLeft(t, 19) - y ^ u;
    }

    /**
     * Maps each of the first 32 ints through its difference d from x, which stays equal to seed; d
     * wraps, so seed = 0 and xs[i] = Integer.MIN_VALUE give d = Integer.MIN_VALUE again.
     */
    public int[] mapDiffs(int[] xs) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x18449fd9;
        int z = 407150553;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int d = x - xs[i];
            int t = z - d;
            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(t, k & 31) < y) {
                    t ^= Integer.lowestOneBit(seed) ^ y ^ y + seed;
                } else {
                    t = t * y ^ (Integer.reverse(x) ^ x);
                }
            }
            // x ^ x cancels, so this is z = t + d.
            z = t + (x ^ x ^ d);
            y = (x | x) ^ x & 612;

            out[i] = Integer.rotateLeft(z, 28) ^ x ^ y;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single switch and a final blend; cases 2 and 3 leave x as
     * it was, so for them the result rests on z and the blend alone.
     */
    public int mixValue(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x18449f10;
        int z = 407150352 - (Integer.rotateRight(y, y & 31) + (y + v) * 129);
        // Subtraction binds tighter than &, so (x - v) & 3 is 0 to 3 and picks one numbered case.
        switch (x - v & 3) {
            case 0:
                x ^= (Integer.lowestOneBit(v) ^ y) - (y ^ y);
                break;
            case 1:
                x += (seed + z) * 699 ^ (z + v) * 669;
                break;
            case 2:
                Integer.rotateRight(x, seed & 31);
                break;
            case 3:
                break;
            default:
                x -= z >>> (seed & 31);
                break;
        }
        int extra = x - v + ((x * v ^ (z + x) * 515) + x) * 169;
        // Parses as x ^ (rotateLeft(z, 22) + extra).
        return x ^ Integer.rotateLeft(z, 22) + extra;
    }

    /**
     * Maps each of the first 32 ints; v steers the rotation of y and the case taken, and x and z
     * carry to the next element.
     */
    public int[] transformInts(int[] values) {
        int x = seed;
        Integer.reverseBytes(x);
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];
        int z = 407150525;

        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // y is rebuilt from seed and z at each element, so only x and z carry between
            // elements.
            int y = seed ^ z;
            int t = z ^ Integer.rotateRight(y, v & 31);
            int sh = x & 31;
            z = t ^ Integer.rotateRight(y, sh) - (Integer.lowestOneBit(y) ^ t);
            switch (Integer.rotateRight(y, sh) & 3) {
                case 0:
                    // Shifting by y & 31 can push all of x's set bits out; once x is 0 this case
                    // keeps it 0.
                    x <<= y & 31;
                    break;
                case 1:
                    x += (v + x) * 835;
                    break;
                case 2:
                    y += (v | y) ^ y & 584;
                    break;
                case 3:
                    z += Integer.bitCount(z) ^ x;
                    break;
                default:
                    y ^= v ^ z;
                    break;
            }
            out[i] = Integer.rotateLeft(z, 18) + y ^ x;
        }
        return out;
    }

    /**
     * Rekeys like rekeyMap, but the suffix is driven by seed and the number of entries before it
     * rather than by the key text.
     */
    public Map<String, String> rekeyWithSalt(Map<String, String> input, String prefix) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x18449e01;
        int z = 407150081;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());

            // y ^= reverseBytes(z) ^ y cancels the old y, leaving y = reverseBytes(z).
            y ^= Integer.reverseBytes(z) ^ y;
            x -= x << (x & 31);
            int t = z ^ y * y - (y << (x & 31));

            for (int i = 0; i < 4; i++) {
                x = x - x ^ Integer.rotateLeft(x, t & 31);
                y += x + y;
            }
            z = t + (y - seed);

            String newKey = p + k + Integer.toHexString(Integer.rotateLeft(z, 9) - y ^ x);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters in reverse like splitToList and returns an array; a piece
     * closes whenever bit 1 of m is clear, e.g. m = 5 (binary 101) closes and m = 6 does not.
     */
    public String[] splitWords(String s) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x18449dcb;
        int z = 407150027;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            int t = x - (y << (y & 31));
            int u = t + (Integer.highestOneBit(ch) ^ z ^ (Integer.lowestOneBit(z) ^ t));
            y = Integer.rotateLeft(y + (Integer.rotateRight(y, seed & 31) - (Integer.reverseBytes(seed) ^ y)),
                    seed & 31);

            if ((z + u) * 245 >= y) {
                y = Integer.rotateLeft(z, ch & 31);
                z = Integer.reverse(seed) ^ z;
            } else {
                z = (Integer.bitCount(u) ^ z) + (y ^ y) ^ z;
            }

            for (int k = 4; k-- > 0; ) {
                x = y >>> (seed & 31);
                z -= (Integer.highestOneBit(seed) ^ y) - (x - seed);
            }

            sb.append((char) ch);

            int m = Integer.rotateLeft(z, 16) + y ^ x;
            if ((m & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Rekeys like rekeyMap, with the suffix from a mix of the key's hashCode and z, which carries
     * between entries.
     */
    public Map<String, String> rekeyWithIndex(Map<String, String> input, String prefix) {
        int y = Integer.reverse(seed) ^ 0x18449fd1;
        int z = 407150545;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int t = z - seed - Integer.rotateLeft(z, y & 31);
            int u = z + (Integer.reverse(z) ^ y);
            z = u ^ (Integer.reverseBytes(u) ^ u) - (y - y);
            int w = t + (Integer.reverseBytes(h) ^ t);

            for (int k = 3; k-- > 0; ) {
                // The product wraps, so the test can go either way; the else branch subtracts from
                // z instead of changing y.
                if ((y + w) * 887 >= 23) y += seed ^ y;
                else z -= seed + y ^ (Integer.bitCount(y) ^ z);
            }

            // Parses as (rotateLeft(z, 2) + y) ^ w; the prefix is put in front next, giving the
            // same prefix + key + suffix shape as the other rekeying methods.
            String spaced = key + Integer.toHexString(Integer.rotateLeft(z, 2) + y ^ w);
            spaced = p + spaced;
            out.put(spaced, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints; v enters z first and sets the right shift of t, and the
     * branch picks one of two ways to renew y.
     */
    public int[] shiftInts(int[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1844a0f1;
        int z = 407150833;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = values[i];
            // Works out to z = (z ^ v) - z under wraparound.
            z -= z + z - (z ^ v);
            int t = y - (y - z ^ Integer.rotateRight(z, x & 31));
            x = (x & 449 ^ (x | x)) - (t >> (v & 31));
            int u = t ^ x - seed - Integer.rotateLeft(x, seed & 31);
            if (((u | z) ^ u & 352) <= u) {
                y = u ^ ((v | x) ^ x & 993);
                z ^= x - z;
            } else {
                y = u - ((u >> (x & 31)) + (Integer.lowestOneBit(u) ^ z));
            }
            out[i] = Integer.rotateLeft(z, 20) + y ^ x;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints; v enters z through a left shift of z by v & 31, and x and y
     * are then drawn from z.
     */
    public int[] spreadInts(int[] values) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x1844a027;
        int z = 407150631;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = values[i];

            z -= x - z + (x - (y + ((z << (v & 31)) - (x - x))));
            x += x - seed;
            y = z + seed - (x - z);

            for (int k = 0; k < 2; k++) {
                // For k = 0 the test holds only when the wrapped product is negative; for k = 1
                // when it is below 1, that is zero or negative.
                if ((x + k) * 241 < k) {
                    y ^= (Integer.reverseBytes(z) ^ y) + z * v;
                } else {
                    x += seed + z + Integer.rotateLeft(y, z & 31);
                }
            }

            out[i] = Integer.rotateLeft(z, 14) ^ x ^ y;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters into one int with the salt argument folded into the starting
     * state; a null or empty string skips the loop, so the result then depends only on salt and
     * seed.
     */
    public int hashStringSeeded(String s, int salt) {
        // salt here is the parameter, which shadows the final field of the same name.
        int x = salt ^ seed;
        int y = Integer.bitCount(x) ^ 0x18449e96;
        int z = 407150230;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            x = x + y + (Integer.bitCount(seed) ^ z);
            // The body runs once, as in mixInts.
            for (int k = 1; k-- > 0; ) {
                if ((x ^ z) <= y) {
                    y -= Integer.rotateLeft(x, seed & 31) + (y + z);
                } else {
                    x += (z >> (x & 31)) + (seed ^ x);
                }
            }
            y ^= (seed | z) ^ z & 305;
            // Parses as (z << (y & 31)) ^ (y - ch) ^ ((ch + x) * 439), so each character enters z
            // twice.
            z = z << (y & 31) ^ y - ch ^ (ch + x) * 439;
        }
        // Parses as (rotateLeft(z, 19) + y) ^ x.
        return Integer.rotateLeft(z, 19) + y ^ x;
    }
}
