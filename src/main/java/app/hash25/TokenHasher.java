/*
 * Turns ints, longs, doubles, bytes, strings, token arrays, maps and a matrix into scrambled
 * values by running fixed mixes of add, multiply, xor, shift and rotate steps, each mix starting
 * from the seed field. Most methods read only a capped prefix of their input (32 elements, 64
 * characters or 16 by 16 cells) and treat null as empty. A few int locals carry state from one
 * element to the next, so an output can depend on earlier elements as well as the current one.
 * That state is then folded into a result: a hex key suffix, a printable character, a piece
 * boundary, a bucket or histogram slot, a packed long or a scale factor. Calls keep their working
 * state in locals and need no call order, and one method also goes through MixDigest.
 */
package app.hash25;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash15.MixDigest;

/**
 * Instances differ only in seed, and one instance can serve any number of calls in any order.
 */
public final class TokenHasher {
    /**
     * Every method starts its mix from this value. It is public and mutable, so assigning it
     * changes all later results of this instance; everything else a call needs lives in its own
     * locals.
     */
    public int seed = 572625;
    public final long key = 412643836L;

    /**
     * Counts the tokens under a key made of the trimmed token plus a one- or two-digit hex suffix
     * taken from the running mix. A key's first occurrence stores 1 and each repeat adds 1, and
     * the LinkedHashMap keeps keys in order of first appearance. Only the first 32 tokens are
     * read, and a null array gives an empty map. A null token hashes as 0 and is keyed as the
     * empty string.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 412644225;
        int c = bits ^ 0x18987381;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            // Parsed as (a + h) ^ (lowestOneBit(c) ^ b). lowestOneBit keeps only the lowest set
            // bit of c, or gives 0 when c is 0.
            int m = a + h ^ (Integer.lowestOneBit(c) ^ b);
            int d = b - (b + b) * 861;
            // The distance h & 0x1f lies in 0..31, so c keeps all of m at distance 0 and only m's
            // top bit at distance 31; >>> fills with zeros.
            c = m >>> (h & 0x1f);
            int r = m & 0x1f;
            Integer.rotateRight(m, r);
            Integer.rotateLeft(m, r);
            for (int j = 0; j < 3; j++) {
                d ^= d * m + (Integer.bitCount(c) ^ d);
            }
            b = d - (m + d);
            // Shift binds tighter than xor, so this reads (b * c) ^ (c >> (b & 0x1f)); >> copies
            // c's sign bit into the vacated bits.
            a = b * c ^ c >> (b & 0x1f);
            for (int k = 2; k > 0; k--) {
                // & binds tighter than ^, which in turn binds looser than +, so this is b ^
                // (((seed | a) ^ (a & 0x254)) + (c + h) * 441).
                int e = b ^ ((seed | a) ^ a & 0x254) + (c + h) * 441;
                b = a * a - (e & 0x291 ^ (e | (k - 1)));
            }
            // The suffix is the low five bits printed in hex without padding, so it runs from "0"
            // to "1f"; a value of 26 gives "1a", and " go " then becomes "go1a". Since the suffix
            // length varies, two tokens can meet on one key, as "x1" with suffix "f" and "x" with
            // suffix "1f" both give "x1f", and their counts then add up.
            String key2 = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 20) ^ a ^ c) & 0x1f);
            Integer ccond = out.get(key2);
            int cNext = ccond == null ? 1 : ccond.intValue() + 1;
            out.put(key2, cNext);
        }
        return out;
    }

    /**
     * Returns one long per input int, for at most the first 32 and none for null. out[i] is the
     * xor of the packed values of elements 0..i, so each entry folds in everything before it.
     */
    public long[] accumulateLongsFromInts(int[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412644001;
        int c = rev ^ 0x189872a1;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            // A fresh four-word schedule is built for each element, and its words set the shift
            // distances in the loop below.
            int[] k = new int[4];
            int x = xs[i];
            int tmp = b - ((a | x) ^ a & 0x1ac);
            k[0] = Integer.rotateLeft(a, c & 0x1f);
            k[1] = Integer.reverse(tmp) ^ tmp;
            k[2] = tmp * c;
            k[3] = c ^ x;
            for (int j = 0; j < 4; j++) {
                // Parsed as c ^= (c << (seed & 0x1f)) ^ (tmp >> (k[j] & 0x1f)). The left shift
                // uses the same distance on every pass, while the right shift distance changes
                // with each k[j].
                c ^= c << (seed & 0x1f) ^ tmp >> (k[j] & 0x1f);
            }
            a = (seed | tmp) ^ tmp & 0x385;
            b = c * c + a + ((x | c) ^ c & 0x395);
            c ^= a + b;
            // Packs two ints into a long. The cast expression fills the high 32 bits, and b &
            // 0xffffffffL fills the low 32 bits unsigned, so a negative b does not spread ones
            // over the high half; b = -1 gives a low half of 0xffffffff. Xoring into acc then
            // keeps the running xor.
            acc ^= (long) (Integer.rotateLeft(b, 25) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to an int while carrying a, b and c forward. The input enters
     * only through xs[i] & 0x1f as a shift distance, so arrays that agree in the low five bits of
     * each element give the same result; {1} and {33} are one example.
     */
    public int[] mixInts(int[] xs) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 412643929;
        int c = bits ^ 0x18987259;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int d = a ^ (a << (xs[i] & 0x1f) ^ (b ^ c));
            b ^= b * c;
            int e = c + (c + b) * 149;
            int f = b - e;
            for (int j = 0; j < 3; j++) {
                d = f - seed * e;
            }
            int r = d & 0x1f;
            // Subtraction binds tighter than xor, so this is e ^ ((d << r) - rotateRight(d, r)).
            c = e ^ (d << r) - Integer.rotateRight(d, r);
            // Parsed as d - ((b - c) ^ ((d | b) ^ (d & 0x25b))).
            a = d - (b - c ^ ((d | b) ^ d & 0x25b));
            out[i] = Integer.rotateLeft(b, 27) ^ a ^ c;
        }
        return out;
    }

    /**
     * Scrambles one int with no state carried between calls, so the same seed and x always give
     * the same result. x enters through a = seed ^ x, through the schedule k and through several
     * of the later terms.
     */
    public int mixInt(int x) {
        int[] k = new int[4];
        int a = seed ^ x;
        int rb = Integer.reverseBytes(a);
        int b = 412643939;
        int c = rb ^ 0x18987263;
        // Rotates c by a distance taken from c's own low five bits, so the amount of rotation
        // depends on the value being rotated.
        int d = c + (c + a - Integer.rotateLeft(c, c & 0x1f));
        k[0] = 412643939 + x;
        int r = x & 0x1f;
        // Arithmetic shift by x's low five bits, so a negative a fills with ones.
        k[1] = a >> r;
        k[2] = a - a;
        k[3] = Integer.rotateRight(412643939, r);
        for (int i = 0; i < 4; i++) {
            int p = k[i] * d;
            // Each pass rotates b by the fixed distance seed & 0x1f and then adds k[i] * d. The
            // product wraps modulo 2^32.
            b = Integer.rotateLeft(b, seed & 0x1f) + p;
        }
        int e = d + (d - x ^ (a + x) * 415);
        int f = b - ((Integer.bitCount(x) ^ b) - (b >> (a & 0x1f)));
        int g = f - (x * a + (f ^ seed));
        int h = a - (g + seed + (a << (seed & 0x1f)));
        for (int i = 0; i < 2; i++) {
            g -= Integer.bitCount(e) ^ g;
            h += e - h;
        }
        // Parsed as (rotateLeft(g, 4) + e) ^ h.
        return Integer.rotateLeft(g, 4) + e ^ h;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces. A piece ends after a character
     * whenever the low three bits of the mixed value are zero, and joining the pieces gives that
     * prefix back unchanged. Null or empty input gives an empty array, never an array holding an
     * empty string.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412644574;
        int c = rev ^ 0x189874de;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Parsed as c -= (c ^ b) + (b - seed), and it runs twice for each character.
                c -= (c ^ b) + (b - seed);
            }
            // Parsed as ((b + b) * 143) ^ (lowestOneBit(c) ^ c). The inner xor clears the lowest
            // set bit of c.
            int d = (b + b) * 143 ^ (Integer.lowestOneBit(c) ^ c);
            for (int j = 0; j < 2; j++) {
                d = c + a + (c * a + (d ^ d));
            }
            b = d - (a - d + (seed ^ c));
            a += c * c;
            // The character is appended before the cut test, so a cut ends the piece with this
            // character and every piece holds at least one character.
            sb.append(ch);
            if (((Integer.rotateLeft(b, 15) - c ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps any text after the last cut; "abcd" cut only after 'b' yields "ab" and "cd".
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one character per input character for the first 64. Each output is a 6-bit value
     * plus 32, so it lies in 32..95, from space through underscore. The output length equals
     * min(length, 64), and the character reaches the state through b and g.
     */
    public String transformText(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 412644498;
        int c = bits ^ 0x18987492;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int d = (c + a) * 87;
            int e = a - (b - a);
            int f = d + (b + d);
            // Parsed as f ^ ((lowestOneBit(f) ^ f) - (seed + b) * 809). lowestOneBit(f) ^ f is f
            // with its lowest set bit cleared.
            c = f ^ (Integer.lowestOneBit(f) ^ f) - (seed + b) * 809;
            b = (b & 0x1de ^ (b | b)) - (c ^ ch);
            int g = e - (Integer.bitCount(ch) ^ e);
            for (int k = 2; k > 0; k--) {
                // This is a signed comparison of (c | k) ^ (c & 0x3b), so any negative value takes
                // the else branch.
                if (((c | k) ^ c & 0x3b) >= 22) {
                    c += (seed | b) ^ b & 0x85 ^ Integer.rotateRight(g, g & 0x1f);
                } else {
                    b -= (c + c) * 201;
                }
            }
            a = g ^ ((seed | b) ^ b & 0x38e);
            // A masked value of 0 gives ' ' (32), 33 gives 'A' (65) and 63 gives '_' (95).
            out.append((char) (((Integer.rotateLeft(b, 31) - c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Fills an int array as long as the first 32 inputs, one value per position, using a while
     * loop that carries a, b and c across positions.
     */
    public int[] transformInts(int[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412644397;
        int c = rev ^ 0x1898742d;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        int i = 0;
        while (i < len) {
            int x = xs[i];
            int d = c + (b ^ a);
            b = d - a + (Integer.reverse(b) ^ a);
            for (int t = 1; t > 0; t--) {
                // b * b wraps on overflow and can come out negative, so this tests the wrapped
                // product rather than the size of b.
                if (b * b <= 19) {
                    d = (d >> (d & 0x1f)) - (seed + a) * 299;
                } else {
                    a -= (b + (t - 1)) * 189 + (Integer.highestOneBit(seed) ^ d);
                }
            }
            // The branch depends on whether a - seed, computed with wraparound, equals b. One side
            // mixes b into d and the other rotates d into b.
            if (a - seed != b) {
                d ^= (b + b) * 547;
            } else {
                b = Integer.rotateLeft(d, b & 0x1f) ^ b;
            }
            c = d + (b - b);
            out[i] = Integer.rotateLeft(b, 11) ^ a ^ c;
            i++;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. With null or empty input the loop never runs, and the
     * result comes from the starting a, b and c alone.
     */
    public long foldLongs(long[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412643956;
        int c = rev ^ 0x18987274;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int i = 0;
        while (i < len) {
            // The loop reads backward from index len - 1. With 40 longs len is 32, so indices 31
            // down to 0 are read and elements 32..39 are ignored.
            long x = xs[len - 1 - i];
            // Xors the high half into the low half before narrowing, so both halves count; x =
            // 0x0000000100000002L gives lo = 1 ^ 2 = 3.
            int lo = (int) (x ^ (x >>> 32));
            for (int t = 0; t < 2; t++) {
                c += c * lo;
                a = (seed + b) * 985;
            }
            int d = c - (c * a - ((b | b) ^ b & 0xc6));
            // >>> fills with zeros, so d's sign bit does not spread into b's update.
            b -= d >>> (seed & 0x1f);
            int e = d ^ a + d - (a ^ d);
            a ^= (seed + b) * 27 ^ (a + b) * 609;
            c = e ^ (Integer.reverse(lo) ^ a) + ((b | e) ^ b & 0x48);
            for (int t = 0; t < 4; t++) {
                a -= ((b | a) ^ b & 0x244) + (b + c);
                b = seed + a;
            }
            i++;
        }
        // The high 32 bits come from the mixed expression and the low 32 bits are b taken
        // unsigned.
        return (long) (Integer.rotateLeft(b, 31) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Uses the same counting scheme as countHashedTokens: a trimmed token plus a 0..1f hex suffix,
     * counted in first-seen order over at most 32 tokens. It has its own starting constants and
     * mix.
     */
    public Map<String, Integer> countHashedTokensMixed(String[] tokens) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 412644677;
        int c = bits ^ 0x18987545;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int[] k = new int[3];
            int d = b + (Integer.rotateLeft(c, h & 0x1f) - Integer.rotateRight(a, b & 0x1f));
            k[0] = Integer.reverseBytes(a) ^ c;
            k[1] = h + d;
            // & binds tighter than ^, so this is (c | a) ^ (c & 0x3c8).
            k[2] = (c | a) ^ c & 0x3c8;
            for (int j = 0; j < 3; j++) {
                // Three separate left shifts whose distances come from k. Once their total reaches
                // 32 or more, every original bit of c has left the word, as with 20 then 15, which
                // leaves 0 plus no new bits.
                c <<= k[j] & 0x1f;
            }
            for (int j = 0; j < 1; j++) {
                d ^= (c << (d & 0x1f)) + c * c;
                a += d - seed ^ c + c;
            }
            // Both rotation distances come from the current a and c, taken after the loop above
            // has updated a.
            b = d - (Integer.rotateRight(d, a & 0x1f) - Integer.rotateRight(a, c & 0x1f));
            a -= b - seed;
            // Parsed as (rotateLeft(b, 11) + c) ^ a before it is masked to five bits.
            String key2 = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 11) + c ^ a) & 0x1f);
            Integer ccond = out.get(key2);
            int cNext = ccond == null ? 1 : ccond.intValue() + 1;
            out.put(key2, cNext);
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 positions of s.
     */
    public String mixTextReverse(String s) {
        int a = seed;
        int b = 0x18987550 ^ Integer.bitCount(a);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int d = a - a;
            // & binds tighter than ^, so this is (seed | d) ^ (d & 0x1f7).
            int e = (seed | d) ^ d & 0x1f7;
            int f;
            if (d - b <= 7) {
                d = (d + d) * 955;
                // Parsed as e ^ (b >> (e & 0x1f)), an arithmetic shift of b.
                f = e ^ b >> (e & 0x1f);
            } else {
                f = b * d;
            }
            a = d ^ d * b;
            // Adding 32 to a 6-bit value keeps every character in 32..95.
            sb.append((char) (((Integer.rotateLeft(f + (d ^ d), 13) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints into one. Both arguments enter only through x = a ^ b ^ seed, so
     * mixPair(a, b) equals mixPair(b, a), and pairs with the same a ^ b, such as (5, 3) and (6,
     * 0), give the same result.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = (Integer.bitCount(x) ^ 0x18987487) + (Integer.rotateLeft(x, seed & 0x1f) ^ ((0x18987487 | seed) ^ 6));
        int i = 3;
        int z;
        // The body runs for i = 3, 2 and 1, and each pass overwrites z, so z ends as (y + 1) *
        // 395.
        do {
            z = (y + i) * 395;
        } while (--i > 0);
        // Parsed as (z >> (y & 0x1f)) ^ (z * y).
        int p = z >> (y & 0x1f) ^ z * y;
        int q = y ^ (Integer.bitCount(seed) ^ z ^ z - p);
        int r = q + (Integer.bitCount(p) ^ q);
        // Parsed as (rotateLeft(p - ((bitCount(z) ^ p) + (z ^ p)), 7) + r) ^ z.
        return Integer.rotateLeft(p - ((Integer.bitCount(z) ^ p) + (z ^ p)), 7) + r ^ z;
    }

    /**
     * Builds one derived int per input, for the first 32, from a running mix. It then sorts those
     * derived values, not the inputs, in ascending or descending order as the flag says. Null
     * input gives an empty array.
     */
    public int[] sortIntsSelection(int[] xs, boolean descending) {
        int a = seed;
        int b = 0x18987478 ^ Integer.reverseBytes(a);
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int d = Integer.bitCount(b) ^ a;
            for (int j = 2; j > 0; j--) {
                a -= seed ^ a ^ ((a | b) ^ a & 0x1de);
                d = (b + (j - 1)) * 383 - ((d | a) ^ a & 0x2c3);
            }
            int e = a ^ b - d - (b ^ a);
            b = seed * d;
            // x enters only here, multiplied by d. The product wraps modulo 2^32.
            a = e + (((d | d) ^ d & 0x291) - x * d);
            arr[i] = Integer.rotateLeft(d, 16) - b ^ a;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Each pass finds the smallest remaining value from i onward, or the largest when
            // descending. The strict comparison keeps the first of equal values, and the swap does
            // nothing when best equals i. In ascending order, {3, 1, 2} becomes {1, 3, 2} after
            // pass 0 and {1, 2, 3} after pass 1.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
            }
            int t = arr[i]; arr[i] = arr[best]; arr[best] = t;
        }
        return arr;
    }

    /**
     * Cuts the first 64 characters into pieces the way splitChunks does, but each character enters
     * b and c before the cut test. A cut falls where the low three bits of rotateLeft(b, 12) ^ a ^
     * c are zero.
     */
    public String[] splitSegments(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412644075;
        int c = rev ^ 0x189872eb;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Parsed as ((b | ch) ^ (b & 0x17e)) + rotateRight(b, ch & 0x1f), so the character
            // sets both a bit mask and a rotation distance.
            int d = ((b | ch) ^ b & 0x17e) + Integer.rotateRight(b, ch & 0x1f);
            // Subtraction binds tighter than xor, so this is c ^ (d - c).
            int e = c ^ d - c;
            a += Integer.rotateRight(a, e & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Parsed as (a | e) ^ (e & 0x2d3) ^ ((a + a) * 925).
                a = (a | e) ^ e & 0x2d3 ^ (a + a) * 925;
                e ^= a ^ j ^ ((e | a) ^ e & 0x2b2);
            }
            b = d - ((d | a) ^ d & 0x10);
            c = e - b + (e - ch);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 12) ^ a ^ c) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|c| + 1), where k is a 7-bit value from
     * the mix and c is the running state. The low 32 bits of each value's bit pattern feed the
     * mix, so the factor depends on the value itself and on the values before it.
     */
    public double[] scaleDoubles(double[] xs) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 412644470;
        int c = rb ^ 0x18987476;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double x = xs[i];
            // Casting the 64-bit pattern to int keeps only its low 32 bits, which lie inside the
            // mantissa; for 1.0 they are all zero.
            int lo = (int) Double.doubleToLongBits(x);
            int d = b + (b ^ c);
            b = d - c * d;
            // x's low bits enter here through lo. The terms are subtracted with wraparound.
            c = a - lo - (c + Integer.rotateRight(b, seed & 0x1f) + b) - seed * a;
            for (int j = 0; j < 2; j++) {
                int e = b + seed * c;
                b = e ^ e - c + ((a | c) ^ a & 0xf9);
            }
            // The multiplier lies in 1..128 and the divisor is at least 1, so there is no division
            // by zero. c is widened to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0. With x = 2.0, k = 3 and c = -4 the result is 2.0 * 4 / 5 = 1.6.
            // Because the factor is positive, NaN stays NaN, infinities stay infinite and x keeps
            // its sign.
            out[i] = x * (((Integer.rotateLeft(b, 15) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input map's iteration order. The new key
     * is prefix + key + hex of the running mix, and the value is converted with String.valueOf. A
     * null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 412644795;
        int c = rb ^ 0x189875bb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        java.util.Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key, and the same applies to null values below.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int j = 1; j > 0; j--) {
                // A signed comparison of a ^ b with c chooses between adding and xoring. The loop
                // runs once with j = 1, so j - 1 is 0.
                if ((a ^ b) >= c) b += seed + c;
                else b ^= c + (j - 1);
            }
            int d = a + h;
            int rot = Integer.rotateRight(d ^ (d + d) * 523, seed & 0x1f);
            c = rot ^ b - h - (a - rot);
            // The arithmetic shift keeps b's sign, and a & 0x1f limits the distance to 31.
            b >>= a & 0x1f;
            // toHexString prints the unsigned 32-bit value without padding, so the suffix has 1 to
            // 8 digits, and -1 gives "ffffffff". If two entries end up with the same new key they
            // collapse into one, and the later value replaces the earlier.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(b, 11) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input, for the first 32, and sorts the derived values with insertion
     * sort in the direction the flag gives. Null input gives an empty array.
     */
    public int[] sortIntsInsertion(int[] xs, boolean descending) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412644404;
        int c = rev ^ 0x18987434;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            for (int j = 3; j > 0; j--) {
                // Signed test, so any negative reverse(a) ^ b is below j and takes the first
                // branch.
                if ((Integer.reverse(a) ^ b) < j) {
                    b = (b >> (seed & 0x1f)) - ((seed | c) ^ c & 0x4d);
                } else {
                    a = Integer.rotateRight(b, j & 0x1f) - (Integer.bitCount(c) ^ b);
                }
            }
            a -= Integer.highestOneBit(b) ^ c ^ (c ^ c);
            // Selects on the low two bits of a rotation of c; values 2 and 3 both fall to the
            // default case.
            switch (3 & Integer.rotateLeft(c, c & 0x1f)) {
                case 0:
                    c -= seed ^ a;
                    break;
                case 1:
                    a ^= (seed + a) * 131;
                    break;
                default:
                    // x enters only here, as a rotation distance from its low five bits, and only
                    // when the default case is taken.
                    b = (b ^ a) + Integer.rotateRight(c, x & 0x1f);
                    break;
            }
            c -= a - seed + ((seed | a) ^ a & 0x197);
            b ^= a;
            arr[i] = Integer.rotateLeft(b, 21) + c ^ a;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            // Each step moves larger values one slot to the right, or smaller ones when
            // descending, until key's place is found. The strict comparison leaves equal values in
            // their existing order. In ascending order {2, 3, 1} at i = 2 shifts 3 and then 2, and
            // 1 lands at index 0.
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j]; j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Counts tokens under the same trimmed-token-plus-hex-suffix keys as countHashedTokens, for at
     * most 32 tokens in first-seen order. The mix branches on the running state here.
     */
    public Map<String, Integer> countHashedTokensAlt(String[] tokens) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 412644232;
        int c = rb ^ 0x18987388;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int d = c + a;
            c = d ^ d * seed;
            // c - b wraps on overflow, so this test does not match c < b + 2 when the subtraction
            // overflows.
            if (c - b < 2) {
                a -= c - seed + (Integer.reverse(seed) ^ a);
            } else {
                c = Integer.rotateRight(a, a & 0x1f) ^ a + a;
            }
            int e = a ^ h ^ (h + c) * 199;
            // * binds tighter than &, so the selector is the low two bits of the wrapped product.
            switch ((b + c) * 595 & 3) {
                case 0:
                    // (e | e) ^ (e & 0x2c9) is e with the bits of 0x2c9 cleared, and that value is
                    // added to e.
                    e += (e | e) ^ e & 0x2c9;
                    break;
                case 1:
                    c += (Integer.reverse(e) ^ e) - (Integer.reverseBytes(e) ^ e);
                    break;
                case 2:
                    b += (Integer.lowestOneBit(b) ^ b) + c * b;
                    break;
                case 3:
                    // b is xored with e after the bits of 0x9d have been cleared from e.
                    b ^= (e | e) ^ e & 0x9d;
                    break;
                default:
                    e += Integer.rotateLeft(c, c & 0x1f);
                    break;
            }
            a = e * e ^ (Integer.lowestOneBit(b) ^ c);
            // Parsed as (rotateLeft(b, 12) - c) ^ a, and only the low five bits reach the suffix.
            String key2 = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(b, 12) - c ^ a) & 0x1f);
            Integer cur = out.get(key2);
            int next = cur == null ? 1 : cur.intValue() + 1;
            out.put(key2, next);
        }
        return out;
    }

    /**
     * Folds the first 32 longs, front to back, into one long. Null or empty input returns the
     * packed starting state.
     */
    public long foldLongsMixed(long[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412644067;
        int c = rev ^ 0x189872e3;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < len; i++) {
            long x = xs[i];
            // Xors the high half onto the low half, so both halves reach the mix.
            int h = (int) (x ^ (x >>> 32));
            int d;
            // The product wraps, so the equality is tested on the 32-bit wrapped value.
            if ((c + h) * 89 == c) {
                d = c * c;
                c += (seed | d) ^ d & 0x3b0 ^ (Integer.reverseBytes(c) ^ d);
            } else {
                d = b ^ (b ^ b ^ ((c | c) ^ c & 0x2f));
            }
            for (int j = 2; j > 0; j--) {
                // a ^ d equals d exactly when a is 0, and that case chooses the first arm of the
                // conditional.
                d ^= (a ^ d) == d ? a * h : (Integer.lowestOneBit(seed) ^ a) + c * j;
            }
            c = (seed + c) * 683 ^ c;
            a += Integer.rotateLeft(d, h & 0x1f);
            b = d ^ Integer.bitCount(d);
        }
        // Packs (rotateLeft(b, 27) + c) ^ a into the high half and b, taken unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(b, 27) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Groups the first 32 ints into buckets keyed 0..13. The TreeMap returns keys in ascending
     * order, and only buckets that received a value exist. Each stored value is x ^ c rather than
     * x.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412644822;
        int c = rev ^ 0x189875d6;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            // The loop reads from index len - 1 down to 0, so within a bucket the values appear in
            // reverse input order.
            int x = xs[len - 1 - i];
            for (int j = 3; j > 0; j--) {
                b += Integer.reverse(seed) ^ c ^ Integer.rotateLeft(a, 0x1f & seed);
                a ^= a - seed - (b ^ b);
            }
            int d = a * c + (b - b * seed ^ Integer.reverse(seed));
            a -= c - a;
            b = seed + d;
            for (int j = 2; j > 0; j--) {
                c = c - (b ^ b ^ c + b) - ((a | a) ^ a & 0x124);
            }
            c = (c ^ a) - (c - seed);
            // Masking with 0x7fffffff clears the sign bit, so % 14 is never negative. -1 masks to
            // 2147483647, and 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(b, 31) - c ^ a) & 0x7fffffff) % 14;
            List<Integer> lst = out.get(bucket);
            // The bucket's list is created on first use, so an empty input gives an empty map.
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
            lst.add(x ^ c);
        }
        return out;
    }

    /**
     * Combines two ints. x = b ^ a ^ seed treats a and b alike, but k[3] = 412644216 - a uses a
     * alone, so the order of the arguments also reaches the result.
     */
    public int mixPairAlt(int a, int b) {
        int[] k = new int[4];
        int x = b ^ a ^ seed;
        int t = Integer.reverse(x) ^ 0x18987378;
        // & binds tighter than ^, so this adds (t | seed) ^ (t & 0x288) to x.
        int y = x + ((t | seed) ^ t & 0x288);
        k[0] = 412644216 + t;
        k[1] = Integer.rotateRight(412644216, seed & 0x1f);
        k[2] = Integer.highestOneBit(t) ^ y;
        k[3] = 412644216 - a;
        for (int i = 0; i < 4; i++) {
            // Each pass shifts y left by the same s = t & 0x1f and xors in a masked k[i]. Over
            // four passes the starting y moves up by 4s bits, so none of it remains once s is 8 or
            // more.
            y = y << (t & 0x1f) ^ ((k[i] | 0x18987378) ^ 0x220);
        }
        int z = (t | y) ^ y & 0x3bc;
        // Parsed as (rotateLeft(t * t, 24) + z) ^ (y + z * y).
        return Integer.rotateLeft(t * t, 24) + z ^ y + z * y;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 11 counters. Each character adds
     * (c & 3) + 1, which is 1 to 4, to slot idx % 11. Null or empty input gives all zeros, and for
     * n characters the slots sum to between n and 4n.
     */
    public int[] histogramChars(String s) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 412644332;
        int c = rb ^ 0x189873ec;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            // Reads the 64-character prefix backward, from index n - 1 down to 0.
            char ch = str.charAt(n - 1 - i);
            int rot = Integer.rotateLeft(a, b & 0x1f);
            c ^= (c + ch) * 395;
            a += Integer.rotateRight(rot, c & 0x1f) + (a ^ ch);
            // The selector is two bits, so value 3 goes to the default case.
            switch ((Integer.reverseBytes(rot) ^ a) & 3) {
                case 0:
                    rot -= c >> (a & 0x1f);
                    break;
                case 1:
                    c = Integer.rotateRight(c, a & 0x1f);
                    break;
                case 2:
                    rot = c + ch;
                    break;
                default:
                    rot += (rot + rot) * 859 ^ (seed + c) * 771;
                    break;
            }
            b = rot ^ (ch ^ a) + (c - rot);
            // Clearing the sign bit keeps idx non-negative, so idx % 11 falls in 0..10.
            int idx = (Integer.rotateLeft(b, 21) + c ^ a) & 0x7fffffff;
            hist[idx % 11] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns the last index i, among the first 32, at which the mixed value (rotateLeft(b, 3) -
     * c) ^ a equals needle, or -1 when none does or the input is null or empty. xs[i] reaches that
     * value only through the mix, and needle also seeds a, so the mix itself changes with the
     * needle.
     */
    public int findIndexOf(int[] xs, int needle) {
        int a = seed ^ needle;
        int rb = Integer.reverseBytes(a);
        int b = 412643882;
        int c = rb ^ 0x1898722a;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            for (int j = 3; j > 0; j--) {
                // The element joins the running a inside a wrapped product.
                int d = c ^ (a + x) * 405;
                c = d - (Integer.bitCount(d) ^ a);
            }
            c += b * seed;
            a += ((a | b) ^ a & 0x76) + ((seed | c) ^ c & 0x1e0);
            b += (a + b) * 927;
            // idx is overwritten on every match, so a later hit replaces an earlier one.
            if ((Integer.rotateLeft(b, 3) - c ^ a) == needle) idx = i;
        }
        return idx;
    }

    /**
     * Derives one int per input, for the first 32, from a running mix and selection-sorts the
     * derived values in the direction the flag gives. Null input gives an empty array.
     */
    public int[] sortIntsOrdered(int[] xs, boolean descending) {
        int a = seed;
        int b = 0x189875b2 ^ Integer.reverse(a);
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int c = ((b | a) ^ b & 0x189) + b * b;
            // Signed comparison of bitCount(a) ^ a with b. One branch rebuilds c and the other
            // folds c into b.
            if ((Integer.bitCount(a) ^ a) >= b) {
                c = Integer.rotateRight(c, b & 0x1f) - (a + a) - (seed + a - Integer.rotateLeft(a, a & 0x1f));
            } else {
                b ^= (c << (seed & 0x1f)) - (a - c);
            }
            int d = a + (b + c + (Integer.reverse(b) ^ b));
            // Parsed as d ^ ((c << (d & 0x1f)) + (x + d) * 947), which is where x enters.
            a = d ^ (c << (d & 0x1f)) + (x + d) * 947;
            arr[i] = Integer.rotateLeft(c, 11) ^ a ^ b;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Same selection pass as in sortIntsSelection: the strict comparison keeps the first
            // of equal values.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? arr[j] > arr[best] : arr[j] < arr[best]) best = j;
            }
            int t = arr[i]; arr[i] = arr[best]; arr[best] = t;
        }
        return arr;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters, and each output depends
     * on the characters before it.
     */
    public String mixTextForward(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412644294;
        int c = rev ^ 0x189873c6;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Parsed as (a & 0x33d) ^ (a | b), and b is remixed only when this value differs from
            // 28.
            if ((a & 0x33d ^ (a | b)) != 28) {
                int m = b + ((c | b) ^ c & 0x31d ^ ((c | seed) ^ c & 0x274));
                b = m - (m << (seed & 0x1f));
            }
            // Parsed as c + ((b + c) ^ ((b | ch) ^ (b & 0x1ce))).
            int d = c + (b + c ^ ((b | ch) ^ b & 0x1ce));
            int e = Integer.lowestOneBit(ch) ^ b;
            c = d ^ (e ^ b) + ((b | b) ^ b & 0x87);
            a = e ^ (Integer.bitCount(c) ^ c);
            for (int j = 2; j > 0; j--) {
                // seed + c can wrap, so the comparison is made on the wrapped sum.
                if (seed + c < a) {
                    a += (b | b) ^ b & 0x23;
                } else {
                    b ^= c - (j - 1);
                }
            }
            // Six mixed bits plus 32 give a character from space to underscore.
            sb.append((char) (((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters.
     */
    public String mixTextSum(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412643956;
        int c = rev ^ 0x18987274;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Parsed as c + (c ^ ch).
            int d = c + (c ^ ch);
            for (int j = 0; j < 3; j++) {
                d -= (b | d) ^ b & 0x1c8;
                // Shifts b left by a's low five bits and subtracts the result from a.
                a -= b << (a & 0x1f);
            }
            int e = d - ((b ^ a) - (ch ^ b));
            Integer.reverse(b);
            for (int j = 0; j < 3; j++) {
                a = Integer.rotateRight(b, b & 0x1f);
            }
            int f = e + (b + seed);
            int g = f - a;
            // The character reaches b through e, f and g.
            b += a - seed + g;
            c = f - (g - (b + a));
            // Parsed as (rotateLeft(b, 3) - c) ^ a, and only six bits are kept.
            sb.append((char) (((Integer.rotateLeft(b, 3) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters of s, read last to first, with salt mixed into the starting
     * state. Null and the empty string both return the starting state's value, which still changes
     * with salt.
     */
    public int hashText(String s, int salt) {
        int a = salt ^ seed;
        int rb = Integer.reverseBytes(a);
        int b = 412644809;
        int c = rb ^ 0x189875c9;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            b -= c >>> (b & 0x1f);
            int d;
            // Parsed as ((a | ch) ^ (a & 0x3ac)) > ch, a signed comparison that decides whether b
            // is remixed.
            if (((a | ch) ^ a & 0x3ac) > ch) {
                d = b - ch;
                b ^= (d | b) ^ d & 0x168 ^ Integer.rotateRight(b, a & 0x1f);
            } else {
                d = c - (((c | c) ^ c & 0x3df) + (Integer.bitCount(a) ^ a));
            }
            // Parsed as d ^ ((d >> (d & 0x1f)) - (a ^ ch)).
            c = d ^ (d >> (d & 0x1f)) - (a ^ ch);
            int e = ch + c;
            // Parsed as rotateRight(a ^ (c * c), c & 0x1f) + e.
            a = Integer.rotateRight(a ^ c * c, c & 0x1f) + e;
        }
        // Parsed as (rotateLeft(b, 5) - c) ^ a.
        return Integer.rotateLeft(b, 5) - c ^ a;
    }

    /**
     * Returns running xors: out[i] is the xor of the packed values of elements 0..i, over at most
     * 32 elements, and null gives an empty array.
     */
    public long[] accumulateLongsXor(int[] xs) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 412644599;
        int c = bits ^ 0x189874f7;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            // & binds tighter than ^, so this is c ^= (seed | c) ^ (c & 0x1cf).
            c ^= (seed | c) ^ c & 0x1cf;
            for (int j = 0; j < 2; j++) {
                // The wrapped product (a + c) * 321 is compared with j. When it is at least j, c
                // is xored with b + a; otherwise it is xored with b shifted left by b's own low
                // five bits.
                c ^= (a + c) * 321 >= j ? b + a : b << (b & 0x1f);
            }
            b ^= c;
            // x enters here, through a -= b - x.
            a -= b - x;
            // Packs two ints into a long, with the low half taken unsigned, and folds it into acc
            // by xor.
            acc ^= (long) (Integer.rotateLeft(b, 29) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds the same kind of output as prefixMapKeys, namely prefix + key + unpadded hex with
     * values passed through String.valueOf and entries kept in iteration order, but with its own
     * mix. Null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 412644237;
        int c = bits ^ 0x1898738d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Parsed as c - (seed ^ c ^ (c >>> (b & 0x1f))).
            int d = c - (seed ^ c ^ c >>> (b & 0x1f));
            c = d >> (d & 0x1f) ^ ((b | b) ^ b & 0x2c0);
            int r = h & 0x1f;
            int f = a + Integer.rotateLeft(b, r) - (Integer.lowestOneBit(h) ^ c ^ c + b);
            b += f;
            // A signed comparison of (b | seed) ^ (b & 0x228) with 27 chooses how a is rebuilt
            // from f.
            if (((b | seed) ^ b & 0x228) < 27) {
                a = f + (c >> r ^ Integer.rotateRight(f, b & 0x1f));
            } else {
                a = f >>> (seed & 0x1f);
            }
            // Two entries that produce the same new key collapse, and the later value wins.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(b, 12) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is acc after i + 1 additions, over at most 32 elements.
     */
    public long[] accumulateLongsSum(int[] xs) {
        int b = Integer.bitCount(seed) ^ 0x18987311;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(412644113, 17);
            }
            // Xoring the same constant each time makes b alternate between two values, one for
            // even i and one for odd i.
            b ^= 0x1c1142ea;
            // The packed long is added, not xored, so a carry out of the low half spills into the
            // high half, and acc wraps modulo 2^64 on overflow.
            acc += (long) (((0x18987311 | b) ^ 0x300) + (seed + 412644113) * 387 ^ Integer.rotateLeft(412644113, 28) + b)
                    << 32 ^ 412644113 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken last to first, into pieces, so the pieces joined give
     * that prefix reversed; "abc" yields pieces that join to "cba". A cut follows a character when
     * bit 1 of the mixed value is clear.
     */
    public String[] splitChunksReverse(String s) {
        int a = seed;
        int rb = Integer.reverseBytes(a);
        int b = 412644415;
        int c = rb ^ 0x1898743f;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Parsed as c ^= (b - ch) + (c << (ch & 0x1f)), so the character sets both a term and
            // a shift distance.
            c ^= b - ch + (c << (ch & 0x1f));
            int d = c | a;
            int e = b - ((c & 0x9f ^ d) + c * c);
            int r = a & 0x1f;
            // Parsed as e - ((e >>> r) - ((e | a) ^ (e & 0x11e))).
            b = e - ((e >>> r) - ((e | a) ^ e & 0x11e));
            switch ((a ^ a) & 3) {
                case 0:
                    b += (b - a) - Integer.rotateRight(a, r);
                    break;
                case 1:
                    c = c - seed ^ (a + a) * 275;
                    break;
                case 2:
                    b += d ^ c & 0x146;
                    break;
                default:
                    b += (Integer.reverse(seed) ^ c) - (Integer.highestOneBit(a) ^ c);
                    break;
            }
            sb.append(ch);
            // Tests bit 1, not the low three bits as splitChunks does, so a cut needs only that
            // one bit to be clear.
            if (((Integer.rotateLeft(b, 20) ^ a ^ c) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 characters, in forward order, into pieces that join back to the prefix. A
     * cut follows a character when bit 1 of rotateLeft(b, 1) ^ a ^ c is clear.
     */
    public String[] splitChunksAlt(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 412644769;
        int c = bits ^ 0x189875a1;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            c -= (b + b) * 269;
            // Integer.reverse on the char widened to int moves its 16 bits into the upper half, so
            // ch reaches a's high bits directly and its low bits through b * ch.
            a ^= Integer.reverse(ch) ^ b ^ b * ch;
            for (int j = 3; j > 0; j--) {
                // b - a wraps, so the test b - a >= b does not reduce to a <= 0 when the
                // subtraction overflows.
                a -= b - a >= b ? (a ^ c) + (a + b) * 485 : b ^ b ^ c << (j & 0x1f);
            }
            int r = ch & 0x1f;
            // The selector is two bits of a rotated by the character's low five bits, and value 3
            // goes to the default case.
            switch (3 & Integer.rotateLeft(a, r)) {
                case 0:
                    b -= b >> (a & 0x1f);
                    break;
                case 1:
                    c += ((b | b) ^ b & 0x374) - Integer.rotateRight(c, r);
                    break;
                case 2:
                    a += Integer.rotateRight(a, r) + (a + a) * 307;
                    break;
                default:
                    a += Integer.lowestOneBit(a) ^ a;
                    break;
            }
            // Parsed as (b - (((seed + b) * 219) ^ (a + b))) ^ rotateRight(a, a & 0x1f).
            b = b - ((seed + b) * 219 ^ a + b) ^ Integer.rotateRight(a, a & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 1) ^ a ^ c) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scrambles one int with no state carried between calls. x enters through a = seed ^ x and
     * through k[2].
     */
    public int mixIntAlt(int x) {
        int[] k = new int[4];
        int a = seed ^ x;
        int rev = Integer.reverse(a);
        int b = 412644642;
        int c = rev ^ 0x18987522;
        k[0] = (c | a) ^ c & 0x1d;
        k[1] = a ^ a;
        k[2] = 412644642 - x;
        k[3] = Integer.rotateRight(c, c & 0x1f);
        for (int i = 0; i < 4; i++) {
            // >>> fills with zeros, so each pass shrinks c by a distance from k[i] before a - seed
            // is subtracted.
            c = (c >>> (k[i] & 0x1f)) - (a - seed);
        }
        int d = a + (((a | a) ^ a & 0xce) + (seed ^ a));
        int e = c - (c + seed) - 412644642 * d;
        int rot = Integer.rotateRight(412644642, d & 0x1f);
        for (int j = 2; j > 0; j--) {
            int next = j - 1;
            // The loop runs with next = 1 and then next = 0, and highestOneBit gives 1 and then 0
            // for those.
            if ((Integer.highestOneBit(next) ^ b) > 22) {
                e = b & 0x11f ^ (seed | b);
            } else {
                b += (Integer.highestOneBit(next) ^ b) + (seed ^ b);
            }
        }
        // Parsed as (rot + ((e ^ rot) + rotateLeft(rot, rot & 0x1f))) ^ rotateLeft(b, 28) ^ e.
        return rot + ((e ^ rot) + Integer.rotateLeft(rot, rot & 0x1f)) ^ Integer.rotateLeft(b, 28) ^ e;
    }

    /**
     * Generates min(64, max(0, count)) longs without any input data, so a negative count gives an
     * empty list and 100 gives 64. count also seeds a through seed ^ count, so the values depend
     * on count as well as on position.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int rev = Integer.reverse(a);
        int b = 412644524;
        int c = rev ^ 0x189874ac;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // p counts down from n - 1 to 0 and sets a rotation distance and a term in the branch
            // below.
            int p = n - 1 - i;
            int d = b ^ c - b;
            c -= Integer.rotateLeft(d, p & 0x1f) + Integer.rotateLeft(d, seed & 0x1f);
            int sq = a * a;
            int e;
            // sq is a * a with wraparound, and it is compared with d.
            if (sq == d) {
                e = ((d ^ sq - a * seed) + p) * 545;
            } else {
                e = a & 0x207 ^ (a | a) ^ d - c;
            }
            a = e - ((e | e) ^ e & 0x1af);
            b = (c | c) ^ c & 0x1a3;
            // Packs (rotateLeft(b, 16) ^ a ^ c) into the high half and b, taken unsigned, into the
            // low half, then boxes it.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 16) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns running sums of packed longs over at most 32 elements, so out[i] includes every
     * earlier element.
     */
    public long[] accumulateLongsRotated(int[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412643942;
        int c = rev ^ 0x18987266;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            for (int j = 3; j > 0; j--) {
                // The rotation distance comes from b itself before b is updated.
                b ^= Integer.rotateRight(a, b & 0x1f);
                // Parsed as c -= (c - a) - (c ^ b).
                c -= c - a - (c ^ b);
            }
            // x enters here as (x | a) ^ (a & 0x134).
            int d = c - ((b + b) * 451 + ((x | a) ^ a & 0x134));
            int e = a + (a + a ^ ((b | seed) ^ b & 0x14a));
            b += b * b;
            c = d + (b + d) * 733;
            a = e + Integer.rotateLeft(e, seed & 0x1f);
            // The long is added, so a carry from the low half reaches the high half, and acc wraps
            // on overflow.
            acc += (long) (Integer.rotateLeft(b, 16) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks up to 32 positions, last to first, updating a and b, then packs them into one long.
     * Null or empty input skips the loop.
     */
    public long foldLongsReverse(long[] xs) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x189875db;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < len; i++) {
            long x = xs[len - 1 - i];
            int[] k = {Integer.rotateLeft(412644827, b & 0x1f), a ^ a};
            for (int j = 0; j < 2; j++) {
                // Both products wrap modulo 2^32, and their difference is xored into b.
                b ^= (k[j] + 412644827) * 921 - (a + b) * 257;
            }
            b = (a * 412644827 ^ (seed + a) * 605) + (b * seed + b * b);
            a -= (a | a) ^ a & 0x134;
        }
        // Parsed as ((long) ((rotateLeft(412644827, 14) + b) ^ a) << 32) ^ (412644827 &
        // 0xffffffffL).
        return (long) (Integer.rotateLeft(412644827, 14) + b ^ a) << 32 ^ 412644827 & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 12 counters. Each character adds
     * (b & 3) + 1, which is 1 to 4, to one slot, and null or empty input gives all zeros.
     */
    public int[] histogramCharsWide(String s) {
        int a = seed;
        int b = 0x189875b4 ^ Integer.reverseBytes(a);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Parsed as (b | ch) ^ (b & 0x31).
            int d = (b | ch) ^ b & 0x31;
            for (int j = 0; j < 4; j++) {
                d ^= Integer.reverse(d) ^ b;
                b -= Integer.reverseBytes(seed) ^ a;
            }
            int e = b ^ ((a + a) * 159 ^ (d ^ b));
            b = ((e | d) ^ e & 0x32e) + (e ^ Integer.reverse(seed));
            // The rotation result is compared as a signed int, so negative values take the else
            // branch, which rebuilds a from the character.
            if (Integer.rotateRight(b, seed & 0x1f) >= 5) {
                d -= (d + a) * 21 - ((b | d) ^ b & 0x9f);
                b -= b + d - (seed + d) * 77;
            } else {
                a = (Integer.reverseBytes(ch) ^ d) - (d - ch);
            }
            // Clearing the sign bit before % 12 keeps the slot in 0..11.
            hist[((Integer.rotateLeft(d, 31) + b ^ a) & 0x7fffffff) % 12] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Hashes the first 64 characters, read last to first, with salt mixed into a. Null or empty
     * input returns the starting state's value, which depends on salt.
     */
    public int hashTextAlt(String s, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverse(a);
        int b = 412644172;
        int c = rev ^ 0x1898734c;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            b = (b ^ c + b) + (Integer.rotateRight(c, seed & 0x1f) + c * c);
            c -= seed;
            // a * b & 3 is the low two bits of the wrapped product, so the selector is 0..3.
            switch (a * b & 3) {
                case 0:
                    // a ^ (b ^ a) leaves a equal to b.
                    a ^= b ^ a;
                    break;
                case 1:
                    b ^= (c | c) ^ c & 0x108;
                    break;
                case 2:
                    // b ^ (a ^ b) leaves b equal to a.
                    b ^= a ^ b;
                    break;
                case 3:
                    // The character enters the mix only in this case.
                    b -= Integer.bitCount(ch) ^ a;
                    break;
                default:
                    b += c << (b & 0x1f);
                    break;
            }
            // Parsed as a += (a + seed) * 473 + (b - seed).
            a += (a + seed) * 473 + (b - seed);
        }
        // Parsed as (rotateLeft(b, 30) + c) ^ a.
        return Integer.rotateLeft(b, 30) + c ^ a;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|c| + 1), with k a 7-bit value, while the
     * low 32 bits of each value's bit pattern feed the mix.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412643973;
        int c = rev ^ 0x18987285;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int lo = (int) Double.doubleToLongBits(xs[i]);
            // Parsed as b + ((c | lo) ^ (c & 0x19) ^ rotateLeft(a, a & 0x1f)).
            int d = b + ((c | lo) ^ c & 0x19 ^ Integer.rotateLeft(a, a & 0x1f));
            int e = (a ^ c) - (d >>> (d & 0x1f));
            int f = e - e - d * lo;
            for (int j = 0; j < 4; j++) {
                // The wrapped product (c + e) * 677 is compared with the pass counter j.
                if ((c + e) * 677 >= j) {
                    c -= e ^ c;
                } else {
                    c ^= (c ^ seed) + (f >>> (seed & 0x1f));
                }
            }
            // The selector is the low two bits of c rotated by its own low five bits.
            switch (Integer.rotateLeft(c, c & 0x1f) & 3) {
                case 0:
                    e = (f >>> (e & 0x1f)) + (f - c);
                    break;
                case 1:
                    c ^= (c ^ lo) - Integer.rotateLeft(f, f & 0x1f);
                    break;
                case 2:
                    c += (f + e) * 63;
                    break;
                case 3:
                    f += Integer.rotateRight(f, f & 0x1f);
                    break;
                default:
                    c = e + f - (Integer.bitCount(seed) ^ f);
                    break;
            }
            b = (f >> (lo & 0x1f)) + f;
            a = e + (e >>> (c & 0x1f));
            // The factor lies between 1/(|c| + 1) and 128, is positive and never divides by zero,
            // and c is widened before Math.abs.
            out[i] = xs[i] * (((Integer.rotateLeft(b, 23) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Counts tokens under trimmed-token-plus-hex-suffix keys, for at most 32 tokens in first-seen
     * order. Only b carries over from one token to the next: c keeps its starting value and f is
     * recomputed for each token.
     */
    public Map<String, Integer> countHashedTokensBranch(String[] tokens) {
        int rb = Integer.reverseBytes(seed);
        int b = 412644720;
        int c = rb ^ 0x18987570;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String t = tokens[i];
            int h = t == null ? 0 : t.hashCode();
            int d = b - (((b | b) ^ b & 0x3a5) + (c ^ b));
            int e = (d + d) * 903;
            b = d + (e * d - (d + c) * 409);
            // The token hash enters twice here: through (b + h) * 597 and as the rotation distance
            // h & 0x1f.
            int f = (e + (b + h) * 597 + b) * 335 + Integer.rotateLeft(c, h & 0x1f);
            int r = b & 0x1f;
            // Shift binds tighter than &, so the selector is (b >> r) & 3, and values 2 and 3 go
            // to separate cases.
            switch (b >> r & 3) {
                case 0:
                    f ^= seed ^ f;
                    break;
                case 1:
                    b = (f << r) + (Integer.highestOneBit(b) ^ c);
                    break;
                case 2:
                    b = (b >>> (c & 0x1f)) + (b & 0x278 ^ (h | b));
                    break;
                default:
                    b = b * h ^ seed * c;
                    break;
            }
            // The suffix mixes b, c and f, masked to five bits, so it is "0" to "1f" as in the
            // other counters.
            String key2 = (t == null ? "" : t.trim())
                    + Integer.toHexString((Integer.rotateLeft(b, 18) - c ^ f) & 0x1f);
            Integer ccond = out.get(key2);
            int cNext = ccond == null ? 1 : ccond.intValue() + 1;
            out.put(key2, cNext);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, with count also seeding a through seed ^ count. p
     * counts down from n - 1 to 0.
     */
    public List<Long> generateLongsAlt(int count) {
        int a = seed ^ count;
        int rb = Integer.reverseBytes(a);
        int b = 412644275;
        int c = rb ^ 0x189873b3;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int p = n - 1 - i;
            int d = c + (b + p - (a - b));
            // Parsed as b + ((d + b) * 913 + rotateRight(d, d & 0x1f)).
            int e = b + ((d + b) * 913 + Integer.rotateRight(d, d & 0x1f));
            c = d ^ ((d | p) ^ d & 0x51);
            b = e + (a >>> (p & 0x1f) ^ ((e | a) ^ e & 0x35e));
            for (int j = 2; j > 0; j--) {
                // The wrapped product (b + b) * 699 is compared with j, so overflow can send it
                // below j.
                if ((b + b) * 699 < j) {
                    a -= a - a + (b >> (c & 0x1f));
                } else {
                    c += b - j;
                }
            }
            // Packs (rotateLeft(b, 19) - c) ^ a into the high half and b, taken unsigned, into the
            // low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 19) - c ^ a) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|c| + 1) for a 7-bit k, with the low half
     * of each value's bit pattern feeding b and a.
     */
    public double[] scaleDoublesMixed(double[] xs) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 412644357;
        int c = bits ^ 0x18987405;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int lo = (int) Double.doubleToLongBits(xs[i]);
            // Parsed as b -= (c - b) - (bitCount(lo) ^ a).
            b -= c - b - (Integer.bitCount(lo) ^ a);
            int d = a - b - (b << (seed & 0x1f));
            // The selector is (b - d) & 3, and values 2 and 3 share the default case.
            switch (b - d & 3) {
                case 0:
                    d = (b ^ d) - (d ^ Integer.bitCount(c));
                    break;
                case 1:
                    d -= (d << (seed & 0x1f)) - (b + c);
                    break;
                default:
                    b -= c + b;
                    break;
            }
            c += (d | b) ^ d & 0x2c7 ^ b - seed;
            // lo * c wraps modulo 2^32, so the new a can take any int value.
            a = d - lo * c;
            out[i] = xs[i] * (((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to as many new bytes, each depending on salt and on the bytes before
     * it through a, b and c. Null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverse(a);
        int b = 412643850;
        int c = rev ^ 0x1898720a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // v is a signed byte, so stored values 0x80..0xff enter as -128..-1.
            int d = a - (seed + b - (b - v));
            int e = d + ((d | b) ^ d & 0x186);
            b = (Integer.reverse(b) ^ e) + ((b | e) ^ b & 0x351);
            int f;
            // A signed comparison of (e | e) ^ (e & 0x2a8) with c chooses how f is built.
            if (((e | e) ^ e & 0x2a8) < c) {
                f = seed ^ b;
            } else {
                f = e - (e - b);
            }
            a = f - (f + f) * 971;
            c -= seed + b;
            for (int j = 3; j > 0; j--) {
                if (((c | j) ^ c & 0x46) != j) {
                    a = (a + b) * 179;
                } else {
                    a += Integer.rotateLeft(c, b & 0x1f) - (a ^ a);
                }
            }
            // The cast keeps only the low 8 bits of the int, so 0x1ff becomes (byte) -1.
            out[i] = (byte) (Integer.rotateLeft(b, 22) - c ^ a);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|c| + 1), with k a 7-bit value from the
     * running state.
     */
    public double[] scaleDoublesLooped(double[] xs) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412643931;
        int c = rev ^ 0x1898725b;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(xs[i]);
            int r = b & 0x1f;
            int d = a - (Integer.rotateRight(b, r) - (Integer.lowestOneBit(a) ^ a));
            // Arithmetic shift by b's low five bits, subtracted from d.
            a = d - (d >> r);
            c += (c + a) * 675 + ((c | c) ^ c & 0x2ee);
            b ^= seed * a;
            for (int j = 4; j > 0; j--) {
                int e = a + b;
                // The wrapped product e * 457 is compared with b to choose between resetting a and
                // growing b.
                if (e * 457 >= b) {
                    a = (c ^ c) + seed * b;
                } else {
                    b += e * 755 - ((c | (j - 1)) ^ c & 0xdb);
                }
            }
            // The multiplier is 1..128 and the divisor at least 1, and the sign of the input is
            // kept.
            out[i] = xs[i] * (((Integer.rotateLeft(b, 16) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int in two stages. It first calls MixDigest.mixScalar on a new MixDigest for each
     * call, then mixes that result h with seed locally. x enters only through h.
     */
    public int hashWithHelper(int x) {
        int h = new MixDigest().mixScalar(x);
        int y = seed ^ h;
        int rev = Integer.reverse(y);
        int b = 412643881;
        int a = rev ^ 0x18987229;
        // seed * a & 3 is the low two bits of the wrapped product and picks one of the numbered
        // cases.
        switch (seed * a & 3) {
            case 0:
                y -= h + 412643881 ^ Integer.rotateLeft(412643881, 9);
                break;
            case 1:
                a += h * a + (0x18987229 ^ y);
                break;
            case 2:
                y += (y ^ a) + Integer.rotateRight(a, a & 0x1f);
                break;
            case 3:
                b = 0x18987229
                        ^ (Integer.rotateRight(412643881, a & 0x1f) ^ (Integer.bitCount(a) ^ 0x18987229));
                break;
            default:
                b = 412643881 - (a - h ^ 412643881 >> (a & 0x1f));
                break;
        }
        // Parsed as a + (rotateLeft(b, a & 0x1f) ^ (a >>> (y & 0x1f))).
        int d = a + (Integer.rotateLeft(b, a & 0x1f) ^ a >>> (y & 0x1f));
        int e = d - y + (d - seed) ^ y;
        return e - e ^ Integer.rotateLeft(b, 30) - d;
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns, row by row, into one long. A null matrix or
     * null rows are skipped, and each row's own length is capped, so ragged rows work. A 20 by 3
     * matrix contributes 16 rows of 3 values, and a row of 20 values contributes its first 16.
     */
    public long foldMatrix(int[][] m) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 412644399;
        int c = rev ^ 0x1898742f;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                for (int t = 0; t < 4; t++) {
                    int d = a - a;
                    if (d == t) {
                        c -= (b | c) ^ b & 0x22f;
                    } else {
                        b += d;
                    }
                }
                int e = a - Integer.rotateRight(b, seed & 0x1f);
                c += (c + b) * 877 - (Integer.highestOneBit(seed) ^ b);
                // x enters here and again in b's update below.
                int f = e + (b + x);
                // The selector is ((c | f) ^ (c & 0x27e)) & 3, and values 2 and 3 go to the
                // default case.
                switch (((c | f) ^ c & 0x27e) & 3) {
                    case 0:
                        f ^= (b | f) ^ b & 0x142;
                        break;
                    case 1:
                        b += Integer.rotateRight(f, seed & 0x1f) - (seed ^ b);
                        break;
                    default:
                        c ^= f >> (f & 0x1f);
                        break;
                }
                // Parsed as b -= (x + f) * 709 - ((f | f) ^ (f & 0xe2)).
                b -= (x + f) * 709 - ((f | f) ^ f & 0xe2);
                a = f + (f ^ c ^ (Integer.lowestOneBit(c) ^ c));
            }
        }
        // Packs rotateLeft(b, 21) ^ a ^ c into the high half and b, taken unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(b, 21) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 characters.
     */
    public String mixTextRotated(String s) {
        int a = seed; int c = Integer.reverse(a) ^ 0x189873f5; int b = 412644341;
        String str = (s == null) ? "" : s; int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Parsed as a - ((c - b) ^ (c + b)).
            int d = a - (c - b ^ c + b);
            int e = b - ch;
            // >>> fills with zeros, so d's sign does not spread into f.
            int f = d + ((d >>> (b & 0x1f)) + e);
            a = f + ((f + f) * 539 ^ (Integer.lowestOneBit(seed) ^ f));
            int g = c ^ c - seed + e;
            for (int j = 4; j > 0; j--) {
                int m = b + (Integer.reverseBytes(b) ^ a);
                // Each pass rotates m right by j, which is 4, 3, 2 and then 1.
                b = m - (Integer.rotateRight(m, j & 0x1f) ^ a - a);
            }
            // Parsed as g + (g * a + (b << (a & 0x1f))).
            c = g + (g * a + (b << (a & 0x1f)));
            sb.append((char) (((Integer.rotateLeft(b, 10) + c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters, taken last to first, into pieces and returns them as an
     * ArrayList, so the pieces join to the reversed prefix. A cut follows a character when bit 0
     * of the mixed value is zero, and empty input gives an empty list.
     */
    public List<String> splitTokenList(String s) {
        int a = seed; int c = Integer.bitCount(a) ^ 0x189872eb; int b = 412644075;
        String str = (s == null) ? "" : s; int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int d = b + (Integer.reverseBytes(a) ^ b ^ b >> (seed & 0x1f));
            int e = c - Integer.rotateRight(d, c & 0x1f);
            a ^= e & 0x9f ^ (e | seed);
            // Parsed as ((d + a) * 737) ^ ((seed | a) ^ (a & 0x39a)).
            c = (d + a) * 737 ^ ((seed | a) ^ a & 0x39a);
            if ((c ^ c) <= c) {
                c -= Integer.rotateRight(d, c & 0x1f);
            }
            b = d ^ (a * d ^ c << (seed & 0x1f));
            sb.append(ch);
            // Parsed as ((rotateLeft(b, 8) - c) ^ a) & 1, so a single bit decides each cut.
            if (((Integer.rotateLeft(b, 8) - c ^ a) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Maps each of the first 32 ints to an int, carrying a, b and c across positions. Null gives
     * an empty array.
     */
    public int[] mixArray(int[] xs) {
        int a = seed; int c = Integer.bitCount(a) ^ 0x189873d6; int b = 412644310;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            for (int j = 3; j > 0; j--) {
                // Compares (c | a) ^ (c & 0x30d) with b to choose how a is rebuilt on each of the
                // three passes.
                if (((c | a) ^ c & 0x30d) == b) {
                    a ^= (seed ^ c) - (c + b) * 455;
                } else {
                    a = a - a + (b - seed);
                }
            }
            // x enters only here, xored with c.
            int d = c ^ x;
            Integer.reverse(seed);
            for (int j = 0; j < 3; j++) {
                // c ^ (c with the bits of 0x116 cleared) leaves c & 0x116, so after this loop c
                // holds only bits from 0x116.
                c ^= (c | c) ^ c & 0x116;
            }
            a = d + (Integer.bitCount(seed) ^ b);
            b += c * a - (a + a);
            // Rotating b by 16 swaps its halves before the xor with a and c.
            out[i] = Integer.rotateLeft(b, 16) ^ a ^ c;
        }
        return out;
    }

    /**
     * Computes the gcd of two positive longs built from x and y, then xors a mix word into it.
     * Each operand is |x| or |y| plus one byte of the mix plus 1.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed; int b = Integer.bitCount(a) ^ 0x189872fa;
        int c = 412644090 - (Integer.rotateLeft(a, seed & 0x1f) + a * b);
        int d = c ^ (c >> (seed & 0x1f)) + ((c | b) ^ c & 0x335);
        int e = a - (Integer.rotateLeft(a, a & 0x1f) - (b ^ a));
        int f = b + d ^ (Integer.bitCount(b) ^ b);
        for (int j = 0; j < 4; j++) {
            f -= ((seed | d) ^ d & 0xf3) - (e ^ f);
            e += Integer.rotateRight(f, e & 0x1f);
        }
        // Widening to long before Math.abs avoids int overflow, so x = Integer.MIN_VALUE gives
        // 2147483648. Adding (e & 0xff) + 1 makes mx at least 1.
        long mx = Math.abs((long) x) + (e & 0xff) + 1L;
        // my is likewise at least 1, so the loop's first % never divides by zero.
        long my = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (my != 0) { long t = mx % my; mx = my; my = t; }
        // After the loop mx is the gcd: 12 and 18 step through (18, 12), (12, 6) and (6, 0) to
        // give 6. The int mix word is sign-extended when xored with the long, so a negative word
        // flips all of the high 32 bits.
        return mx ^ (e ^ Integer.rotateLeft(d, 10) ^ f);
    }

    /**
     * Returns running xors of packed longs over at most 32 elements, so out[i] covers elements
     * 0..i. Null gives an empty array.
     */
    public long[] accumulateLongsShifted(int[] xs) {
        int a = seed; int c = Integer.reverse(a) ^ 0x18987305; int b = 412644101;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[len]; long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            // Parsed as c ^= (b >>> (b & 0x1f)) + (a + b) * 359.
            c ^= (b >>> (b & 0x1f)) + (a + b) * 359;
            for (int j = 0; j < 3; j++) {
                int d = (b ^ a) + (b ^ c);
                // b is rebuilt on each pass, but d uses the previous b, so the three passes still
                // differ.
                b = a * c ^ Integer.rotateLeft(a, a & 0x1f) ^ d;
            }
            // a - (a with the bits of 0x32c cleared) equals a & 0x32c, and that is xored with c
            // and a rotation of c.
            a = a - ((a | a) ^ a & 0x32c) ^ c ^ Integer.rotateRight(c, b & 0x1f);
            // Packs (rotateLeft(b, 4) - c) ^ a into the high half and b, taken unsigned, into the
            // low half, then xors into acc.
            acc ^= (long) (Integer.rotateLeft(b, 4) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one int per input, for the first 32, and selection-sorts the derived values in the
     * direction the flag gives. Null gives an empty array.
     */
    public int[] sortIntsMerged(int[] xs, boolean descending) {
        int a = seed; int c = Integer.reverseBytes(a) ^ 0x18987425; int b = 412644389;
        int len = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = xs[i];
            int rot;
            // c + c wraps, and x enters only when this test holds, through c = b ^ x.
            if (c + c >= 23) {
                c = b ^ x;
                rot = Integer.rotateLeft(b, a & 0x1f);
            } else {
                rot = (b + c) * 579;
            }
            int d = c + rot;
            int e = d - Integer.rotateRight(d, d & 0x1f);
            int f = b - (seed + a) * 589;
            a += Integer.highestOneBit(f) ^ e;
            // Parsed as e ^ ((f ^ f) + (reverseBytes(seed) ^ f)).
            c = e ^ (f ^ f) + (Integer.reverseBytes(seed) ^ f);
            b = f + ((f + seed) * 289 + (seed + c) * 535);
            out[i] = Integer.rotateLeft(b, 20) + c ^ a;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            // Same selection pass as the other sorts: the strict comparison keeps the first of
            // equal values, and the swap does nothing when best equals i.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i]; out[i] = out[best]; out[best] = t;
        }
        return out;
    }
}
