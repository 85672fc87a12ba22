/*
 * Turns strings, int, long, double and byte arrays, maps and int pairs into hashes, mixed and
 * sorted arrays, printable digests, splits, counts and buckets, all by deterministic mixing. Each
 * method starts from the public seed field plus its own constants. It advances a few local int
 * registers once per input element with wrapping 32-bit arithmetic, shifts and rotations, then
 * derives its output from those registers. No method writes to a field, so calls can come in any
 * order, and equal inputs under an equal seed give equal results. Inputs are capped at 64
 * characters, 32 array elements, 16 by 16 matrix cells or 64 list items. Only mixValue calls
 * another class of the program, BitMixer.
 */
package app.hash23;

import app.hash135.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer-based additional Transformations.
 */
public final class MixHasher7 {

    /**
     * Every method reads this as the base of its starting state. It is public and mutable, so
     * assigning it changes all later results of this instance.
     */
    public int seed = 545129;
    /**
     * Set once in the constructor. Inside hashString and scrambleBytes a parameter of the same
     * name shadows this field.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its initializer.
     */
    public MixHasher7() {
        salt = 574466084L;
    }

    /** Split text into chunks. */
    public List<String> splitChunks(String input) {
        // Splits the first 64 characters, scanned from the last of them back to the first, into
        // chunks whose boundaries come from the mixing state. Each chunk holds its characters in
        // that reversed order. For "abc" the scan is c, b, a, so the result is ["cba"] or a split
        // of it such as ["c", "ba"]. Joining the chunks always gives the reversed 64-character
        // prefix.
        int a = seed;
        int c = 574466769;
        int b = Integer.reverse(a) ^ 0x223daad1;
        // Null is treated as empty, which yields an empty list.
        if (input == null) input = "";
        // Characters past index 63 are ignored, so inputs that share their first 64 characters
        // give the same chunks.
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            // Reads from the end of the truncated prefix: with max 5, i = 0 reads index 4 and i =
            // 4 reads index 0.
            char ch = input.charAt(max - 1 - i);
            // The character enters the state by multiplication, which wraps modulo 2^32; a NUL
            // character sets a to zero here.
            a = a * ch;
            for (int k = 0; k < 4; k++) a += (c | a) ^ (c & 0x00000370);
            for (int k = 0; k < 4; k++) {
                c += a >>> (c & 31);
                b ^= b + b;
            }
            int t = b - c;
            b = t + ((t >> (a & 31)) - (c ^ t));
            int u = c >> (seed & 31) ^ a - c;
            c = u + ((u ^ a) + (a - ch));
            cur.append(ch);
            int h = Integer.rotateLeft(c, 5) ^ a ^ b;
            // A chunk closes after the current character when the low three bits of h are zero, so
            // no emitted chunk is empty.
            if ((h & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the open chunk; without this the characters after the last boundary would be
        // dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Index of the last item whose mixed state matches the target. */
    public int findMatchIndex(int[] items, int target) {
        // Returns the index of the last of the first 32 items whose step hash equals target, or
        // -1. A later match overwrites an earlier one, so matches at 2 and 5 give 5. The target
        // also seeds a, so the same items hash differently for different targets.
        int a = seed ^ target;
        int c = 574466309;
        int b = Integer.bitCount(a) ^ 0x223da905;
        // A null array behaves as empty and yields -1.
        int n = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each item reach the state, as a shift amount, so items 3
            // and 35 act the same.
            int s = items[i] & 31;
            int d = c - ((a + c) * 745 - (b >> s));
            // Multiplication binds tighter than &, so the branch is chosen by the low two bits of
            // d * seed.
            switch (d * seed & 3) {
                case 0: a ^= (d | a) ^ d & 0x0000011d ^ ((b | d) ^ b & 0x0000036b); break;
                case 1: d += b >>> (seed & 31) ^ b >>> (a & 31); break;
                case 2: d ^= Integer.rotateRight(b, b & 31); break;
                case 3: b ^= a - d; break;
                default: d ^= (d | a) ^ d & 0x00000134; break;
            }
            b -= (b >> (seed & 31)) - (d + d);
            c = Integer.rotateLeft(b, s) ^ b * b;
            // + binds tighter than ^, so h is (rotateLeft(c, 27) + b) ^ a.
            int h = Integer.rotateLeft(c, 27) + b ^ a;
            // There is no break, so scanning goes on and the last match wins.
            if (h == target) { found = i; }
        }
        return found;
    }

    /** Mix values, then insertion-sort them in the requested order. */
    public int[] insertionSort(int[] values, boolean descending) {
        // Returns mixed values, not the inputs. Each out[i] depends on values[0..i] through the
        // carried register a, and the second loop then sorts those mixed values. Only the first 32
        // inputs are used, and null gives an empty array.
        int a = seed;
        int c = 574466201;
        int b = Integer.reverse(a) ^ 0x223da899;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // * and + bind tighter than ^, so t is a ^ ((a + c) * 833).
            int t = a ^ (a + c) * 833;
            for (int k = 0; k < 2; k++) { b -= c >> (c & 31); }
            int u = c - (c * c - (b ^ b));
            c = u ^ (b ^ u);
            a = (t ^ ((v + t) * 215 ^ t * b)) + (c - seed);
            // + binds before ^, so the slot gets (rotateLeft(c, 13) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 13) + b ^ a;
        }
        // Insertion sort: each key shifts larger earlier entries (smaller ones when descending)
        // one slot right. Ascending on [3, 1, 2], key 1 shifts 3 to give [1, 3, 2], then key 2
        // shifts 3 to give [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at an equal key, so equal values keep their relative
            // order.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            // j + 1 is the first slot past the shifted run, or 0 when every earlier entry moved.
            out[j + 1] = key;
        }
        return out;
    }

    /** Pairwise mix. */
    public int mixPair(int x, int y) {
        // Combines x, y and seed into one int by wrapping arithmetic. Both arguments meet in a
        // through XOR, but x also enters r directly, so the two arguments do not play symmetric
        // roles.
        int a = y ^ x ^ seed;
        int c = Integer.reverse(a) ^ 0x223daa7b;
        int b = a ^ Integer.rotateRight(c, a & 31);
        int d = seed * 574466683 - (574466683 + b);
        // (d | d) is d and & binds before ^, so each pass subtracts d ^ (d & 0x397) from b.
        for (int k = 0; k < 2; k++) b -= (d | d) ^ d & 0x00000397;
        int r = (x + b) * 339 + b * c ^ d;
        for (int k = 0; k < 4; k++) {
            // - binds tighter than ^, so each pass computes (r - rotateRight(b, seed & 31)) ^ ((b
            // + b) * 841).
            r = r - Integer.rotateRight(b, seed & 31) ^ (b + b) * 841;
        }
        // Rotating left by 30 equals rotating right by 2. The result is (rotated r - c) ^ b.
        return Integer.rotateLeft(r, 30) - c ^ b;
    }

    /** Split into tokens. */
    public List<String> splitTokens(String input) {
        // Splits the first 64 characters, read last to first, into tokens. A token ends after a
        // character whenever bit 2 of h is clear, and the trailing token is flushed after the
        // loop, so joining the tokens gives the reversed prefix. Only two registers, a and b,
        // carry state here.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x223daa80;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            // The low five bits of the character choose the rotation of b, so characters 32 code
            // units apart rotate b by the same amount.
            int s = ch & 31;
            int t = a + (Integer.rotateRight(b, s) ^ (0x223daa80 ^ a));
            for (int k = 0; k < 4; k++) {
                // (b | b) is b and & binds before ^, so the test compares b ^ (b & 0x59) with 22.
                // b does not change inside this loop, so all four passes take the same branch.
                if (((b | b) ^ b & 0x00000059) > 22) {
                    t -= Integer.highestOneBit(t) ^ b;
                } else {
                    t += t * t - ((t | t) ^ t & 0x0000016a);
                }
            }
            int u = b + (b - t);
            a = (t ^ ((0x223daa80 | ch) ^ 0x00000080) - ((t | ch) ^ t & 0x000000ab) ^ u) - u * ch;
            b = u + Integer.rotateLeft(u, s);
            cur.append(ch);
            // The rotated constant is the same on every step; only a and b make h vary.
            int h = Integer.rotateLeft(574466688, 22) ^ a ^ b;
            if ((h & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last token so no scanned character is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Single scramble. */
    public int scramble(int x) {
        // Maps x to one int with seed and fixed constants, without loops. The comparison below
        // picks one of two values for m, and the result is c ^ (rotateLeft(m, 12) + r).
        int a = x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x223da9de;
        // >>> shifts in zeros; when the low five bits of seed are zero the constant is used
        // unshifted.
        int c = (574466526 >>> (seed & 31)) - (a + b) * 33;
        int r = (574466526 + c) * 101 ^ (seed ^ c) ^ b - (b + b);
        int m;
        // Signed comparison: a rotated r at or above c takes the else branch.
        if (Integer.rotateLeft(r, 1) < c) {
            m = (seed + 574466526) * 481 ^ 0x223da9de;
        } else {
            m = ((0x223da9de | r) ^ 0x0000011a) - (574466526 + seed);
        }
        return c ^ Integer.rotateLeft(m, 12) + r;
    }

    /** Split into array of strings. */
    public String[] splitToArray(String input) {
        // Splits like the list splitters, reading the first 64 characters back to front and
        // closing a piece when the low three bits of h are zero, but returns an array. A fresh
        // four-slot array per character supplies four shift amounts for c.
        int a = seed;
        int c = 574467055;
        int b = Integer.reverse(a) ^ 0x223dabef;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int[] t = new int[4];
            a ^= a * c;
            t[0] = a - c;
            t[1] = c ^ seed;
            t[2] = b ^ b;
            t[3] = a >> (seed & 31);
            for (int k = 0; k < 4; k++) {
                c += (c >> (t[k] & 31)) - (c + b) * 997;
            }
            // reverseBytes on the char widened to int moves its 16 bits into the top two bytes, so
            // the character mixes into the high half of d.
            int d = ((seed | b) ^ b & 0x3a4) + (b ^ Integer.reverseBytes(ch));
            // k counts down 2, 1, 0, and each pass adds it to c.
            for (int k = 2; k >= 0; k--) {
                c = c - (c + d ^ c + ch) + k - (d >> (a & 31));
            }
            b = d - (c - d);
            cur.append(ch);
            int h = Integer.rotateLeft(c, 20) - b ^ a;
            if ((h & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The array holds the pieces in list order; null or empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /** Last match index. */
    public int lastMatchIndex(int[] items, int target) {
        // Returns the last index among the first 32 items whose hash equals target, or -1. Unlike
        // findMatchIndex, the whole item value enters c by XOR, so every bit of it counts.
        int a = seed ^ target;
        int c = 574466998;
        int b = Integer.reverse(a) ^ 0x223dabb6;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            b -= (c ^ c) - (Integer.reverse(a) ^ b);
            for (int k = 0; k < 4; k++) {
                b -= c ^ b ^ (seed ^ c);
                c ^= (a ^ b) - c * c;
            }
            a ^= a ^ a;
            for (int k = 0; k < 2; k++) {
                b = b + c ^ ((b | a) ^ b & 0x2e3);
            }
            // + and - bind tighter than ^, so c is XORed with (b + a - (a - c)) ^ v.
            c ^= b + a - (a - c) ^ v;
            int h = Integer.rotateLeft(c, 20) + b ^ a;
            // Keeps scanning after a match, so later indexes replace earlier ones.
            if (h == target) {
                found = i;
            }
        }
        return found;
    }

    /** Derive a 64-bit value from a gcd-like mix. */
    public long gcdMix(int p, int q) {
        // Mixes p, q and seed into a, c, d and e. It then runs Euclid's algorithm on two positive
        // operands built from |p|, |q| and low bytes of the state, and XORs the gcd with a final
        // int mix.
        int a = p ^ q ^ seed;
        int c = 574466511;
        int b = Integer.reverse(a) ^ 0x223da9cf;
        int t = b & 0x00000028 ^ (seed | b);
        int d = t ^ (Integer.lowestOneBit(574466511) ^ a) - ((0x223da9cf | t) ^ 0x00000045);
        for (int k = 0; k < 4; k++) {
            // Signed comparison with the loop counter: a negative seed ^ c never exceeds k, so it
            // always takes the else branch.
            if ((seed ^ c) > k) {
                c = a - d ^ d << (a & 31);
            } else {
                d ^= Integer.rotateLeft(d, k & 31);
            }
        }
        int e = d & 0x000000e2 ^ (c | d);
        int shift = p & 31;
        int s = Integer.rotateLeft(a, shift);
        int r;
        // highestOneBit gives Integer.MIN_VALUE for a negative p and zero for zero.
        if ((Integer.highestOneBit(p) ^ s) <= a) {
            a += s - seed + Integer.rotateRight(s, e & 31);
            r = Integer.rotateRight(e, shift);
        } else {
            r = (seed + a) * 331 + s;
        }
        // Widening to long before abs keeps Integer.MIN_VALUE exact, since |(long) -2147483648| is
        // 2147483648. Adding 1 makes both operands at least 1, so y starts non-zero and the gcd is
        // at least 1.
        long x = Math.abs((long) p) + (a & 0xff) + 1L;
        long y = Math.abs((long) q) + (e & 0xff) + 1L;
        // Euclid's algorithm. For x = 13 and y = 19 the pairs run (19, 13), (13, 6), (6, 1), (1,
        // 0), so x ends as 1.
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets the
        // upper 32 bits. + binds before ^, giving a ^ (rotateLeft(e, 6) + r).
        return x ^ (a ^ Integer.rotateLeft(e, 6) + r);
    }

    /** Encode text into ASCII-like alphabet. */
    public String encodeText(String input) {
        // Emits one printable character per input character for the first 64, in reverse. Output
        // index i matches input index max - 1 - i, and the output length equals min(length, 64).
        int a = seed;
        int c = 574466189;
        int b = Integer.reverse(a) ^ 0x223da88d;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            int[] t = new int[2];
            char ch = input.charAt(max - 1 - i);
            int s = b & 31;
            // Both shift amounts are masked to five bits; >>> fills with zeros, so a negative a
            // still gives a non-negative shifted value.
            c -= (a >>> s) - Integer.rotateLeft(c, seed & 31);
            int d = a - c * ch;
            int e = d + d;
            t[0] = e * 409;
            t[1] = (ch + d) * 449;
            for (int k = 0; k < 2; k++) {
                // Each pass overwrites c, so after the loop c equals t[1] * b.
                c = t[k] * b;
            }
            int f;
            // Signed comparison that decides whether b is rebuilt from e before f is formed.
            if (Integer.rotateRight(d, s) >= c) {
                b = e * 525;
                f = d - b;
            } else {
                f = d - (Integer.rotateLeft(b, seed & 31) ^ c - b);
            }
            a = f ^ b + c + (f << (seed & 31));
            b ^= b * a - Integer.rotateLeft(c, b & 31);
            // Masking to six bits and adding 32 gives codes 32 to 95: 0 maps to a space, 33 to
            // 'A', 63 to '_'.
            out.append((char) (((Integer.rotateLeft(c, 2) + b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Scale doubles using mixed parameter. */
    public double[] scaleDoubles(double[] values) {
        // Scales each of the first 32 values by a factor of (1 to 128) / (|b| + 1) taken from the
        // state. NaN stays NaN, an infinity stays infinite with its sign, and a zero stays zero,
        // because both the factor and the divisor are finite and positive.
        int a = seed;
        int c = 574466127;
        int b = Integer.reverseBytes(a) ^ 0x223da84f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. Values that differ only
            // in the high word, such as 1.0 and 2.0 (both with a zero low word), feed the same
            // bits into the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = a ^ a - seed + (c - b);
            int s = bits & 31;
            b ^= b * bits ^ Integer.rotateRight(b, s);
            int u = c - (t + t);
            a = (Integer.reverseBytes(t) ^ t) - (t ^ u);
            int w = (Integer.lowestOneBit(a) ^ u) - u * b;
            c = (b ^ b ^ Integer.rotateRight(a, s)) + w;
            int h = Integer.rotateLeft(c, 11) + b ^ a;
            // Converting b to double before abs avoids int overflow, so Integer.MIN_VALUE gives
            // 2147483648.0. Example: value 2.0, h & 0x7f = 3 and b = -1 give 2.0 * 4 / 2 = 4.0.
            out[i] = values[i] * ((h & 0x0000007f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Hash a 2D int array into a 64-bit value. */
    public long hashMatrix(int[][] matrix) {
        // Hashes up to 16 rows and up to 16 entries per row into a long. Its high word is the
        // final mix and its low word is c. Rows may differ in length; a null row is skipped and
        // changes nothing.
        int a = seed;
        int c = 574467016;
        int b = Integer.reverseBytes(a) ^ 0x223dabc8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left: with cols 3, j = 0 reads column 2.
                int v = matrix[i][cols - 1 - j];
                c += b - v;
                Integer.reverse(v);
                a = ((seed | c) ^ c & 0x000002c6) + Integer.rotateLeft(c, v & 31);
                for (int k = 0; k < 4; k++) {
                    // Every pass assigns the same value, so b ends as (seed + a) * 647.
                    b = (seed + a) * 647;
                }
                for (int k = 0; k < 2; k++) {
                    a += (c ^ b) - Integer.rotateLeft(a, b & 31);
                    b ^= b >> (seed & 31);
                }
                b ^= Integer.reverse(c) ^ b;
            }
        }
        // The cast comes before the shift, so the mix lands in bits 32 to 63. & binds before ^, so
        // the low word is c zero-extended. A mix of 1 and c of -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /** Deterministic string hash using shared seed. */
    public int hashString(String input, int salt) {
        // Hashes the first 64 characters, last to first, into an int keyed by the salt argument
        // and seed. The argument shadows the salt field, which is not read here. Null and empty
        // input return the value built from the starting a and b alone.
        int a = salt ^ seed;
        int b = Integer.reverse(a) ^ 0x223da82e;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int s = a & 31;
            int t = a - (Integer.rotateLeft(a, s) - (a >> s));
            for (int k = 0; k < 3; k++) {
                t = 35062;
            }
            a = t - (t - b ^ b - t);
            // + binds tighter than ^, so b gains a ^ ch ^ (seed + b). This is where each character
            // enters the state.
            b += a ^ ch ^ seed + b;
        }
        return Integer.rotateLeft(574466094, 3) - b ^ a;
    }

    /** Add prefix and a mixed hex suffix to keys of a map. */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // Builds a new map whose keys are prefix + original key + a hex suffix from the state,
        // with each value passed through String.valueOf. A LinkedHashMap keeps the input's
        // iteration order. When two entries produce the same new key, the later value replaces the
        // earlier one.
        int a = seed;
        int c = 574466585;
        int b = Integer.reverse(a) ^ 0x223daa19;
        Map<String, String> out = new LinkedHashMap<>();
        // Null input gives an empty map; the input map is only read.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key reaches the state only through the bit count of its hash code, so the
            // suffixes depend on the keys only through these counts, taken in order.
            int h = k.hashCode();
            int s = b & 31;
            // << binds tighter than &, so the case is the low two bits of b << s.
            switch (b << s & 3) {
                case 0: c = a * a + Integer.rotateLeft(c, s); break;
                case 1: Integer.lowestOneBit(a); break;
                case 2: break;
                default: a -= b - b + (b + a); break;
            }
            b = (a + a) * 725 ^ ((c | c) ^ c & 0x00000204);
            int t = a ^ (a ^ b);
            a = t - Integer.rotateRight(t, t & 31) - (Integer.bitCount(h) ^ b);
            for (int j = 0; j < 1; j++) {
                a ^= a ^ a;
                b ^= a >>> (a & 31);
            }
            // toHexString gives one to eight lowercase digits with no leading zeros: 255 becomes
            // "ff" and -1 becomes "ffffffff".
            String suffix = Integer.toHexString(Integer.rotateLeft(c, 20) - b ^ a);
            out.put(prefix + k + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Digest text into printable characters. */
    public String digestText(String input) {
        // Emits one printable character (code 32 to 95) for each of the first 64 characters, in
        // reverse order. The output is as long as the truncated input, and null gives an empty
        // string.
        int a = seed;
        int c = 574466385;
        int b = Integer.bitCount(a) ^ 0x223da951;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            for (int k = 0; k < 3; k++) {
                b = b - (((c | c) ^ c & 0x000002a4) + (Integer.lowestOneBit(a) ^ b)) ^ a * a;
            }
            // The character enters only as a rotation amount, so only its low five bits matter.
            // 'A' (65) and 'a' (97) both rotate by 1 and give the same output character at the
            // same position.
            int t = c - Integer.rotateLeft(c, ch & 31);
            a ^= b >>> (a & 31);
            int u = t - (t - t + (a ^ seed));
            c = u - ((u | seed) ^ u & 0x0000021f);
            b -= Integer.reverseBytes(c) ^ b ^ Integer.rotateLeft(b, b & 31);
            // Six masked bits plus 32 keep the code inside the printable range 32 to 95.
            int code = 32 + ((Integer.rotateLeft(c, 1) ^ a ^ b) & 0x3f);
            out.append((char) code);
        }
        return out.toString();
    }

    /** Hash with seed-derived rotation. */
    public int hashWithSeed(String input, int key) {
        // Hashes the first 64 characters front to back into an int keyed by key and seed. Each
        // character code is added to c before that step's mixing.
        int a = key ^ seed;
        int c = 574466622;
        int b = Integer.reverse(a) ^ 0x223daa3e;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        for (int i = 0; i < max; i++) {
            c += input.charAt(i);
            int t = b ^ c * c;
            b = t + (c - t) + Integer.rotateLeft(c, seed & 31) + (a - c);
            // & binds before ^, so the selector is ((c | seed) ^ (c & 0x143)) & 3; values 2 and 3
            // both take the default.
            switch (((c | seed) ^ (c & 0x00000143)) & 3) {
                case 0: a ^= b + b - (c - c); break;
                case 1: b ^= seed * b ^ (a ^ b); break;
                default: c -= (seed | b) ^ b & 0x0000032b; break;
            }
        }
        // + binds before ^, so the result is (rotateLeft(c, 28) + b) ^ a.
        return Integer.rotateLeft(c, 28) + b ^ a;
    }

    /** Cumulative long values from ints. */
    public long[] cumulativeLongs(int[] values) {
        // Returns running sums: out[i] is the wrapping 64-bit sum of one packed long for each of
        // values[0..i]. Only the first 32 inputs are used, and null gives an empty array.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x223dabcc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // The sum starts at zero and wraps on long overflow.
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a ^ (Integer.reverse(b) ^ a ^ Integer.rotateRight(574467020, 12));
            int u = t + (b ^ 0x223dabcc ^ (t ^ b)) ^ v;
            a = u + (u + u) * 881;
            for (int k = 0; k < 2; k++) {
                b = (b + 574467020) * 83 ^ 574467020 + a;
            }
            // Each addend carries the mix in its high word and the same constant in its low word,
            // since & binds before ^. So the low word of out[i] is (i + 1) times that constant
            // modulo 2^32, and carries out of it flow into the high word.
            acc += (long) (Integer.rotateLeft(574467020, 15) + b ^ a) << 32 ^ 574467020 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Generate a pseudo-random listing. */
    public java.util.List<Long> hashList(int count) {
        // Returns n longs, where n is count clamped to 0..64: -5 gives an empty list and 100 gives
        // 64 items. count also seeds a, so lists for different counts start from different values
        // of a.
        int a = seed ^ count;
        int c = 574466628;
        int b = Integer.bitCount(a) ^ 0x223daa44;
        java.util.List<Long> out = new java.util.ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // * binds before ^ and >> before ^, so t is ((b - (a << (c & 31)) + c) * 437) ^ (c >>
            // (a & 31)).
            int t = (b - (a << (c & 31)) + c) * 437 ^ c >> (a & 31);
            int u = t - ((t | a) ^ t & 0x000002ba);
            for (int k = 1; k >= 0; k--) {
                u ^= u ^ u;
                c ^= Integer.bitCount(k) ^ c;
            }
            a ^= a >> (u & 31) ^ Integer.rotateRight(a, c & 31);
            b = u ^ ((a + a) * 193 ^ Integer.rotateLeft(a, a & 31));
            // Packs the mix into the high word and c, zero-extended, into the low word.
            out.add((long) (Integer.rotateLeft(c, 7) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /** Transform bytes by key-driven mixing. */
    public byte[] transformBytes(byte[] input, int key) {
        // Maps each of the first 32 bytes to one output byte, with key and seed setting the start.
        // The output is as long as the truncated input. Each byte is sign-extended, so 0xFF enters
        // as -1.
        int a = key ^ seed;
        int c = 574466924;
        int b = Integer.bitCount(a) ^ 0x223dab6c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            c += a * a;
            int t = a + (b * c ^ (Integer.bitCount(c) ^ a));
            int d = t ^ Integer.rotateRight(b, seed & 31) - t * b;
            b += d + v ^ b + b;
            // - binds tighter than &, so the branch is chosen by the low two bits of c - seed. c
            // does not change across the chain, so exactly one of the four updates runs.
            if ((c - seed & 3) == 0) {
                d = c + v;
            } else if ((c - seed & 3) == 1) {
                d = c * d - (d + b) * 285;
            } else if ((c - seed & 3) == 2) {
                d ^= (b + b) * 463 + (b + seed);
            } else {
                b += c * b - (d + d) * 199;
            }
            if (c << (d & 31) < d) {
                d -= c >>> (seed & 31);
            } else {
                b += (d | b) ^ d & 0x000000ee;
            }
            a = d ^ (Integer.lowestOneBit(c) ^ d ^ c - b);
            int h = Integer.rotateLeft(c, 8) + b ^ a;
            // The cast keeps the low eight bits of h.
            out[i] = (byte) h;
        }
        return out;
    }

    /** Split text at boundaries chosen by the mixed state. */
    public java.util.List<String> splitByMask(String input) {
        // Splits the first 64 characters front to back, so joining the parts gives the prefix in
        // its original order. A part ends when the low two bits of h are zero.
        int a = seed;
        int c = 574466268;
        int b = Integer.reverse(a) ^ 0x223da8dc;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = c + (b >>> (ch & 31)) - (Integer.reverse(seed) ^ b);
            // & binds before ^, so mode is ((a | t) ^ (a & 0x397)) & 3; modes 2 and 3 share the
            // last branch.
            int mode = ((a | t) ^ (a & 0x00000397)) & 3;
            if (mode == 0) {
                a -= b << (t & 31);
            } else if (mode == 1) {
                a -= Integer.reverseBytes(ch) ^ t ^ (b + a) * 307;
            } else {
                t += t - seed - (Integer.highestOneBit(ch) ^ t);
            }
            a -= b + b;
            for (int k = 4; k > 0; k--) {
                t -= (b + a) * 275;
                b ^= (t + k) * 143;
            }
            // c is rebuilt from a and the character on each step rather than carried; a NUL
            // character makes c zero.
            c = a * ch;
            b += (c + c) * 315 + Integer.rotateRight(b, b & 31);
            cur.append(ch);
            int h = Integer.rotateLeft(c, 13) ^ a ^ b;
            if ((h & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Transform integers via mixing. */
    public int[] transformInts(int[] input) {
        // Maps each of the first 32 ints to one output int. out[i] depends on input[0..i] through
        // the carried registers.
        int a = seed;
        int c = 574466660;
        int b = Integer.reverse(a) ^ 0x223daa64;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = b - a * c;
            // + binds before ^, so a is XORed with bitCount(v) ^ t ^ (a + v).
            a ^= Integer.bitCount(v) ^ t ^ a + v;
            for (int k = 0; k < 4; k++) {
                int u = c - (Integer.reverse(a) ^ a ^ t - v);
                c = u - (u + t + Integer.rotateRight(u, u & 31));
            }
            int w = t - (v ^ t);
            b = w - (a + c - w * w);
            // The output mixes all three registers after the update for this input.
            out[i] = Integer.rotateLeft(c, 4) ^ a ^ b;
        }
        return out;
    }

    /** Split text into pieces, returned as an array. */
    public String[] splitWords(String input) {
        // Splits the first 64 characters, read last to first, into an array of pieces. A piece
        // ends when bits 1 and 2 of h are both zero.
        int a = seed;
        Integer.reverse(a);
        if (input == null) input = "";
        int maxLen = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 574466534;
        for (int i = 0; i < maxLen; i++) {
            char ch = input.charAt(maxLen - 1 - i);
            int t = ((seed | a) ^ a & 0x0000002e) - (a ^ c);
            Integer.rotateLeft(c, t & 31);
            Integer.rotateRight(a, seed & 31);
            for (int k = 0; k < 4; k++) {
                a -= (t + a) * 173 + ((a | t) ^ a & 0x0000024b);
            }
            int u = c - a + (Integer.bitCount(t) ^ c);
            for (int j = 0; j < 3; j++) {
                if ((c ^ u) >= u) {
                    c += c - u - (a + ch) * 831;
                } else {
                    c = Integer.rotateLeft(u, a & 31);
                }
            }
            cur.append(ch);
            int h = Integer.rotateLeft(c, 18) + u ^ a;
            // Bit 0 is ignored: h = 1 closes a piece and h = 2 does not.
            if ((h & 6) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the open piece, so joining the array gives the reversed prefix.
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[words.size()]);
    }

    /** Scramble bytes by mixing a per-byte accumulator. */
    public byte[] scrambleBytes(byte[] in, int salt) {
        // Scrambles the first 32 bytes with the salt argument, which shadows the field of that
        // name, together with seed. Each output byte is the low eight bits of a mix.
        int a = salt ^ seed;
        int c = 574467053;
        int b = Integer.reverseBytes(a) ^ 0x223dabed;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended before the arithmetic, so 0x80 enters as -128.
            int t = a - (in[i] + a) * 279;
            for (int k = 0; k < 2; k++) {
                // b and c keep their values across the first pass's test only when the else branch
                // is not taken; after c += b - c, c equals b.
                if (b + k > c) {
                    t ^= b - c;
                } else {
                    c += b - c;
                }
            }
            int u = t ^ Integer.rotateLeft(t, t & 31) + Integer.rotateRight(b, seed & 31);
            a = u - (b + b ^ (Integer.reverseBytes(seed) ^ u));
            // + binds before ^, and the byte cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(c, 6) + b ^ a);
        }
        return out;
    }

    /** Mix a single value with multiple intermediate ops. */
    public int mixValue(int x) {
        // A new BitMixer is created on every call. Its hashInt result h seeds the state and is
        // used again in g.
        int h = new BitMixer().hashInt(x);
        int a = seed ^ h;
        int c = Integer.reverse(a) ^ 0x223dabff;
        int s = a & 31;
        int b = a ^ (a << s) - Integer.rotateLeft(574467071, s);
        int d = 574467071 + ((574467071 >>> (c & 31)) - (c + c));
        for (int i = 0; i < 2; i++) {
            d += Integer.bitCount(d) ^ c;
            b -= d;
        }
        int e = c ^ (c * c ^ (d ^ c));
        int f = e >> (d & 31);
        // f & 3 ranges 0 to 3; values 2 and 3 both take the default.
        switch (f & 3) {
            case 0: e ^= (d | e) ^ d & 0x00000254; break;
            case 1: b = seed + d + f; break;
            default: e ^= e + b; break;
        }
        int g = b - (h * d ^ (d ^ d));
        // + binds before ^, so the result is rotateLeft(d + g + e, 20) ^ g ^ e.
        return Integer.rotateLeft(d + (g + e), 20) ^ g ^ e;
    }

    /** Deterministic adjust using rotate and bit count. */
    public int adjustValue(int input) {
        // Maps input to one int with no loops, choosing one of two updates from a wrapping
        // product.
        int s = seed ^ input;
        int v = Integer.bitCount(s) ^ 0x223da848;
        int q = s ^ Integer.rotateLeft(s, v & 31) ^ v - input;
        // The product wraps modulo 2^32 and is compared signed, so any negative product takes the
        // first branch.
        if ((574466120 + q) * 129 < 23) {
            q = q - input ^ seed * q;
        } else {
            v -= seed ^ v;
        }
        return v ^ q ^ q ^ Integer.rotateLeft(574466120, 4) + v;
    }

    /** Split string into segments. */
    public List<String> splitSegments(String input) {
        // Splits the first 64 characters front to back into segments. A segment ends when the low
        // three bits of h are zero.
        int a = seed;
        int c = 574466505;
        int b = Integer.reverseBytes(a) ^ 0x223da9c9;
        if (input == null) input = "";
        int maxLen = Math.min(input.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < maxLen; i++) {
            char ch = input.charAt(i);
            c = (c ^ (c - ch ^ c >>> (seed & 31))) + b - (a << (a & 31));
            int t = a + ((b | seed) ^ b & 0x00000020);
            // The product wraps and is compared signed with 6, so any negative product takes the
            // first branch.
            if ((c + seed) * 503 <= 6) {
                int u = Integer.bitCount(b) ^ b;
                b ^= u + ((t | seed) ^ t & 0x0000008a);
                t = Integer.rotateLeft(t, seed & 31) - (c + ch) * 353;
            } else {
                c += Integer.bitCount(seed) ^ c;
            }
            // The loop body runs exactly once per character.
            for (int j = 0; j < 1; j++) {
                if (c << (b & 31) >= t) {
                    c += c - b;
                } else {
                    c ^= b >> (t & 31);
                }
            }
            // Together with the next line, b becomes rotateRight(old b, s) >>> s with s = seed &
            // 31.
            a = Integer.rotateRight(b, seed & 31);
            b = a >>> (seed & 31);
            cur.append(ch);
            int h = Integer.rotateLeft(c, 30) ^ a ^ b;
            if ((h & 7) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /** Combine ints via multiple operations. */
    public int combineInts(int x, int y) {
        // Combines x, y and seed into one int without loops. x also supplies shift amounts, so x
        // and y are not interchangeable.
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x223dab12;
        int c = 574466834 + ((Integer.lowestOneBit(a) ^ a) + (b >> (a & 31)));
        int d = c ^ (Integer.reverseBytes(a) ^ c) - (Integer.reverseBytes(b) ^ a);
        switch ((b ^ b) & 3) {
            case 0: d += d - d; break;
            case 1: a = Integer.rotateRight(d, x & 31) - (a ^ Integer.lowestOneBit(seed)); break;
            default: a ^= ((b | b) ^ b & 0x00000111) + (b ^ a); break;
        }
        int e = a + ((d >> (b & 31)) + (b >>> (x & 31)));
        int f = e + ((e + e) * 271 + Integer.rotateRight(d, seed & 31));
        // The result is the rotated d XOR f XOR b.
        return Integer.rotateLeft(d, 25) ^ f ^ b;
    }

    /** Split text into runs. */
    public List<String> splitRuns(String input) {
        // Splits the first 64 characters front to back into runs. A run ends after any character
        // where h is even, since only bit 0 is tested.
        int a = seed;
        int c = 574466459;
        int b = Integer.bitCount(a) ^ 0x223da99b;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            a += Integer.highestOneBit(seed) ^ c;
            Integer.rotateLeft(c, b & 31);
            for (int k = 0; k < 4; k++) {
                a -= (a + b) * 163 - (a ^ a);
            }
            // + binds before &, so mode is (seed + a) & 3.
            int mode = seed + a & 3;
            if (mode != 0) {
                // Mode 1 subtracts a difference of two rotations of a, and modes 2 and 3 subtract
                // a ^ b; mode 0 updates b instead.
                c -= mode != 1 ? a ^ b : Integer.rotateRight(a, c & 31) - Integer.rotateRight(a, ch & 31);
            } else {
                b -= (a ^ c) - (Integer.lowestOneBit(b) ^ b);
            }
            int t = c + (a ^ c ^ Integer.rotateRight(c, ch & 31));
            b -= seed;
            c = t ^ t - b - ((a | b) ^ a & 0x000002a3);
            cur.append(ch);
            int h = Integer.rotateLeft(c, 24) ^ a ^ b;
            if ((h & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Weight doubles using a mixed parameter. */
    public double[] weightDoubles(double[] values) {
        // Scales each of the first 32 values by (1 to 128) / (|c| + 1). c is never reassigned, so
        // every element is divided by the same |c| + 1, while the factor comes from d and a. NaN,
        // infinities and zeros keep their class.
        int a = seed;
        int c = 0x223dab84 ^ Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int s = bits & 31;
            int k = 3;
            int r;
            int t;
            do {
                a -= (c | a) ^ c & 0x000002f4;
                r = c & 31;
                t = Integer.rotateRight(c, r) ^ (seed + c) * 213;
            } while (--k > 0);
            a += Integer.highestOneBit(bits) ^ c ^ c + t;
            int d = t - (c >> r ^ a + seed);
            // * binds before &, so the case is the low two bits of a * bits.
            switch (3 & a * bits) {
                case 0: d = bits + c ^ Integer.rotateRight(d, s); break;
                case 1: d ^= ((a | c) ^ a & 0x00000343) - ((c | seed) ^ c & 0x0000025f); break;
                case 2: a += a * a - (seed + d); break;
                default: a += a - c; break;
            }
            int h = Integer.rotateLeft(d, 21) - c ^ a;
            out[i] = values[i] * ((h & 0x0000007f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /** Count trimmed strings tagged with a mixed hex digit. */
    public Map<String, Integer> tagCounts(String[] items) {
        // Counts the first 32 items under a key built from the trimmed item and a hex tag of one
        // or two digits (0 to 1f) from the state. The same text gets separate keys when its tags
        // differ. Different texts can share a key when text plus tag join equally, as "a" + "1f"
        // and "a1" + "f".
        int a = seed;
        int c = 574466777;
        int b = Integer.reverse(a) ^ 0x223daad9;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // A null item hashes to 0 and is keyed as the empty string plus its tag.
            int h = item == null ? 0 : item.hashCode();
            a ^= b ^ Integer.lowestOneBit(b);
            int t = ((a | a) ^ a & 0x00000028) - (Integer.lowestOneBit(a) ^ a);
            if (a * c >= a) {
                t = (t ^ a * seed) + (seed + c);
            } else {
                a ^= a >> (t & 31);
            }
            int u = t - Integer.rotateLeft(t, a & 31);
            // A new key counts 1; an existing key gets its stored count plus one.
            int count = 1;
            switch ((Integer.highestOneBit(h) ^ u) & 3) {
                case 0: u += a - u ^ c * c; break;
                case 1: c ^= Integer.rotateLeft(c, u & 31); break;
                default: c = seed + u; break;
            }
            b = u - (c * u + Integer.rotateRight(u, seed & 31)) ^ c - h + (Integer.highestOneBit(h) ^ a);
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(c, 11) - b ^ a) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            // LinkedHashMap keeps keys in order of first appearance; putting an existing key again
            // does not move it.
            counts.put(key, count);
        }
        return counts;
    }

    /** Group mixed values into five buckets. */
    public Map<Integer, List<Integer>> bucketValues(int[] values) {
        // Puts each of the first 32 values into one of five buckets chosen by the state, storing v
        // ^ b rather than v. A bucket appears in the map only once used, in order of first use,
        // and each list keeps input order.
        int a = seed;
        int c = 574466612;
        int b = Integer.reverseBytes(a) ^ 0x223daa34;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b - ((c | b) ^ c & 0x0000029a);
            b = t - (t + v);
            a ^= (c + a) * 553;
            for (int k = 0; k < 3; k++) {
                int u = c ^ (Integer.reverse(c) ^ c);
                c = u ^ ((a | u) ^ a & 0x00000116);
            }
            // Clearing the sign bit keeps the remainder in 0..4: a mix of -7 becomes 2147483641,
            // remainder 1.
            int bucket = ((Integer.rotateLeft(c, 6) ^ a ^ b) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            // Creates a bucket's list on first use, so no empty lists appear in the map.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /** Split text into pieces. */
    public List<String> splitPieces(String input) {
        // Splits the first 64 characters front to back into pieces. A piece ends when bit 2 of h
        // is clear.
        int a = seed;
        int c = 574466553;
        int b = Integer.reverse(a) ^ 0x223da9f9;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(i);
            for (int k = 0; k < 4; k++) {
                a -= (b ^ ch) - (Integer.lowestOneBit(seed) ^ a);
                b = b + c + (a - seed);
            }
            c ^= b;
            // Both the rotation amount and the XOR bring the character and a into c's successor
            // value t.
            int t = Integer.rotateLeft(c, a & 31) ^ (c ^ ch);
            a = t ^ b * c - (b ^ t);
            cur.append(ch);
            int h = Integer.rotateLeft(c, 2) - b ^ a;
            if ((h & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Count trimmed strings tagged with a mixed hex suffix. */
    public Map<String, Integer> suffixCounts(String[] items) {
        // Counts the first 32 items under keys of trimmed text plus a hex tag from 0 to 1f, in
        // order of first appearance, like tagCounts but with its own state updates.
        int a = seed;
        int c = 0x223daa5f ^ Integer.reverse(a);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            // Runs three passes, with k = 3, 2, 1.
            for (int k = 3; k > 0; k--) {
                c -= c >> (a & 31);
                Integer.lowestOneBit(k);
            }
            // The item's hash code enters here, and again below as a rotation amount.
            int t = (c + h) * 183 + (a - a);
            int u = a + (Integer.rotateLeft(t, h & 31) - ((t | c) ^ t & 0x00000104));
            a = u + (u - t);
            String raw = items[i];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 10) + c ^ a) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /** Histogram of characters over seven mixed buckets. */
    public int[] charHistogram(String input) {
        // Spreads the first 64 characters, read last to first, over seven counters. Each character
        // adds 1 to 4 (from the low two bits of c) to one counter, so the counters sum to between
        // n and 4n for n characters read. Null and empty input give seven zeros.
        int a = seed;
        int c = 0x223da86f ^ Integer.reverse(a);
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int t = (c + a) * 839;
            c += c << (seed & 31);
            // & binds before ^, so the test is ((c | a) ^ (c & 0x13e)) == 13.
            if (((c | a) ^ c & 0x0000013e) == 13) {
                a = (a >> (c & 31)) - (a ^ c);
                c ^= (t >>> (ch & 31)) - ((a | seed) ^ a & 0x0000014b);
            } else {
                t -= a + t;
            }
            a = a + seed + (ch + a);
            // Clearing the sign bit keeps the index in 0..6: a mix of -7 becomes 2147483641, index
            // 2.
            counts[((Integer.rotateLeft(t, 15) + c ^ a) & 0x7fffffff) % 7] += (c & 3) + 1;
        }
        return counts;
    }

    /** Fold longs into a 64-bit summary. */
    public long foldLongs(long[] values) {
        // Folds the first 32 longs, front to back, into one long whose high word is the final mix
        // and whose low word is c.
        int a = seed;
        int c = 574466284;
        int b = Integer.bitCount(a) ^ 0x223da8ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // >>> binds before ^, so the fold XORs the high word into the low word:
            // 0x0000000100000002 folds to 3.
            b ^= (int) (v ^ v >>> 32);
            int t = c - Integer.rotateLeft(a, a & 31);
            for (int k = 0; k < 3; k++) {
                // Each pass adds seed * a when t >> (b & 31) is below a, and otherwise b + k plus
                // a rotated t.
                t += t >> (b & 31) < a ? seed * a : b + k + Integer.rotateRight(t, t & 31);
            }
            int u = t - (b - b ^ (Integer.lowestOneBit(t) ^ t));
            c = u ^ ((u | seed) ^ u & 0x0000009e);
            // When seed & 31 is zero, a becomes c unchanged.
            a = c << (seed & 31);
        }
        return (long) (Integer.rotateLeft(c, 28) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /** Mix values, then selection-sort them in the requested order. */
    public int[] rankValues(int[] values, boolean descending) {
        // Mixes the first 32 values into out, each entry depending on all earlier inputs, then
        // selection-sorts out. The returned array holds mixed values, not the inputs.
        int a = seed;
        int c = 574466791;
        int b = Integer.bitCount(a) ^ 0x223daae7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (a + a) * 739 - (c >> (b & 31)) ^ b + seed;
            a = t - (t * v + (t ^ c));
            b -= (v + b) * 35 ^ c * b;
            if (b >>> (b & 31) >= c) {
                a -= Integer.reverse(seed) ^ b;
            } else {
                c = a - seed - ((a | seed) ^ a & 0x00000230);
            }
            out[i] = Integer.rotateLeft(c, 27) ^ a ^ b;
        }
        // Selection sort: each pass finds the smallest remaining entry (largest when descending)
        // and swaps it into slot i. Descending on [3, 1, 2], slot 0 keeps 3 and slot 1 takes 2
        // from index 2, giving [3, 2, 1].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal extremes, but the swap can still
                // reorder equal values, so the sort is not stable.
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

    /** Split text into fragments, returned as an array. */
    public String[] splitFragments(String input) {
        // Splits the first 64 characters, read last to first, into an array of fragments. A
        // fragment ends when bit 2 of h is clear.
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x223dab17;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = input.charAt(max - 1 - i);
            int t = c + (seed ^ a) - (a >> (a & 31));
            for (int k = 0; k < 2; k++) {
                t += 0x223da814 ^ (t ^ t);
            }
            if ((t + t) * 827 != 11) {
                int u = t - (574466839 + a - (seed + 574466839) * 633);
                c = u - (a + u) * 425;
            } else {
                c = t + (574466839 * a + (a + t));
            }
            // The character enters a through its bit count and its code, each XORed with the same
            // constant.
            a -= (Integer.bitCount(ch) ^ 0x223dab17) + (0x223dab17 ^ ch);
            cur.append(ch);
            // The rotated constant is fixed, so h varies only through c and a.
            int h = Integer.rotateLeft(574466839, 1) + c ^ a;
            if ((h & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /** Blend two ints with mixing. */
    public int blendPair(int x, int y) {
        // Blends x, y and seed into one int. Only x steers the switch: its low five bits choose
        // which two bits of the shifted constant select the branch.
        int a = y ^ x ^ seed;
        int c = 574466256;
        int b = Integer.bitCount(a) ^ 0x223da8d0;
        // >>> binds before &, so the selector is (constant >>> (x & 31)) & 3, from 0 to 3.
        switch (574466256 >>> (x & 31) & 3) {
            case 0:
                c = 574466256 + (574466256 + b + (b << (b & 31)));
                break;
            case 1:
                b += (Integer.reverseBytes(seed) ^ a) + (x + 574466256) * 323;
                break;
            case 2: {
                int t = b - x + (Integer.reverseBytes(a) ^ 0x223da8d0);
                c = 0x223da8d0 ^ t;
                break;
            }
            case 3:
                a ^= ((a | a) ^ a & 0x0000030d) + (a + 574466256) * 599;
                break;
            default: {
                int t = ((x | a) ^ a & 0x0000010f) - (0x223da8d0 ^ a);
                c = 0x223da8d0 ^ t;
                break;
            }
        }
        int d = b - ((b | seed) ^ b & 0x000001a1 ^ c >> (b & 31));
        int e = a - (Integer.rotateRight(d, seed & 31) - (d ^ c));
        int f = c - ((e | c) ^ e & 0x00000032);
        // Evaluated as e + f - seed * f, then XOR f, then a left rotation by 26, minus d, XOR e.
        return Integer.rotateLeft(e + f - seed * f ^ f, 26) - d ^ e;
    }

    /** Derive a 64-bit value from a gcd of mixed operands. */
    public long gcdBlend(int p, int q) {
        // Mixes p, q and seed into c, d, e, f and g. It then runs Euclid's algorithm on |p| and
        // |q| offset by low bytes of g and f, and XORs the gcd with a final mix.
        int a = p ^ q ^ seed;
        int c = Integer.bitCount(a) ^ 0x223dab3d;
        int d = 574466877 - ((Integer.reverse(seed) ^ c) + (574466877 + p) * 7) ^ (c - seed ^ c + p);
        for (int k = 0; k < 3; k++) {
            d = d + (d - c + Integer.rotateLeft(a, d & 31)) ^ Integer.highestOneBit(seed);
        }
        int e = c - Integer.rotateLeft(a, c & 31);
        int f = d ^ (d + d) * 229;
        int g = a ^ (e >>> (a & 31)) + (f + a) * 77;
        // Both operands are at least 1, so the loop ends and the gcd is at least 1. The long
        // widening keeps |Integer.MIN_VALUE| exact.
        long x = Math.abs((long) p) + (g & 0xff) + 1L;
        long y = Math.abs((long) q) + (f & 0xff) + 1L;
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets the upper 32
        // bits.
        return x ^ (g ^ Integer.rotateLeft(f, 22) ^ e);
    }

    /** Mix values, then selection-sort them in the requested order. */
    public int[] orderValues(int[] values, boolean descending) {
        // Mixes the first 32 values into out, then selection-sorts the mixed values in the
        // requested order.
        int a = seed;
        int c = 574466288;
        int b = Integer.reverse(a) ^ 0x223da8f0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a + Integer.rotateRight(a, c & 31);
            int u = c + (Integer.rotateLeft(t, seed & 31) - (b << (v & 31)));
            a = t + Integer.rotateLeft(u, t & 31);
            for (int k = 0; k < 4; k++) {
                b -= u - u;
            }
            // (a | a) is a and & binds before ^, so c is a ^ (a & 0x308), which is a with the bits
            // of 0x308 cleared.
            c = (a | a) ^ a & 0x00000308;
            out[i] = Integer.rotateLeft(c, 1) - b ^ a;
        }
        // Same selection sort as rankValues; equal values may be reordered.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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

    /** Mix values, then selection-sort them in the requested order. */
    public int[] arrangeValues(int[] values, boolean descending) {
        // Mixes the first 32 values into out, then selection-sorts the mixed values in the
        // requested order.
        int a = seed;
        int c = 574466999;
        int b = Integer.reverse(a) ^ 0x223dabb7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                c += a - a - (a >>> (seed & 31));
            }
            int t = b + (c - b - b * seed) ^ c + seed;
            // a + t can wrap, so this signed test can fail even when a is positive.
            if (a + t > t) {
                a = Integer.lowestOneBit(seed) ^ c;
            } else {
                t = t * seed + (t + c) * 551;
            }
            // a -= a + c leaves a equal to -c, with wrapping.
            a -= a + c;
            int u = t + (c - t + Integer.rotateLeft(t, v & 31));
            b = u ^ a * u + (a + c) * 775;
            out[i] = Integer.rotateLeft(c, 5) ^ a ^ b;
        }
        // Same selection sort as rankValues; equal values may be reordered.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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

    /** Remix integers through conditional mixing steps. */
    public int[] remixInts(int[] input) {
        // Maps each of the first 32 ints to one output int through two data-dependent branches.
        // The registers carry over, so out[i] depends on input[0..i].
        int a = seed;
        int c = 574466912;
        int b = Integer.bitCount(a) ^ 0x223dab60;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            a ^= b << (seed & 31) ^ (b + a) * 579;
            // & binds before ^, so (b & 0x35f) ^ b is b with those bits cleared, compared signed
            // with c.
            if ((b & 0x0000035f ^ b) > c) {
                b -= seed + b ^ (c ^ c);
            } else {
                a += (seed + a) * 135;
            }
            int t = Integer.lowestOneBit(c) ^ a;
            int u = c + (t ^ a - seed);
            if (a << (seed & 31) > b) {
                int w = a - ((b | b) ^ b & 0x00000203);
                a = w + ((w << (w & 31)) - (w + b) * 597);
            } else {
                // Only on this path does the input affect u, through a shift by its low five bits.
                u = (a >>> (v & 31)) - (u + b);
            }
            c = u + (u + b ^ ((b | u) ^ b & 0x00000253));
            out[i] = Integer.rotateLeft(c, 16) ^ a ^ b;
        }
        return out;
    }

    /** Group mixed values, read from the end, into twelve buckets. */
    public Map<Integer, List<Integer>> bucketValuesReversed(int[] values) {
        // Reads the first 32 values from the last back to the first and puts each into one of
        // twelve buckets, storing v ^ b. Buckets appear in order of first use.
        int a = seed;
        int c = 574466196;
        int b = Integer.reverse(a) ^ 0x223da894;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // With n = 3, i = 0 reads values[2].
            int v = values[n - 1 - i];
            a += ((b | b) ^ b & 0x00000152) - (a - c);
            int t = b - (b + v) * 627;
            int u = t - ((a + a) * 459 ^ Integer.rotateRight(t, c & 31));
            // - binds before &, so the case is the low two bits of a - u.
            switch (a - u & 3) {
                case 0: a -= Integer.rotateRight(a, a & 31); break;
                case 1: u += u + u; break;
                case 2: a = a + c + (a - a); break;
                default: c += a - v; break;
            }
            // c - c cancels, so c becomes a * a, wrapping.
            c = c - c + a * a;
            b = u + ((c | c) ^ c & 0x00000357);
            // Clearing the sign bit keeps the bucket in 0..11: a mix of -7 becomes 2147483641,
            // bucket 1.
            int bucket = ((Integer.rotateLeft(c, 1) + b ^ a) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /** Fold longs, read from the end, into a 64-bit summary. */
    public long foldLongsBackward(long[] values) {
        // Folds the first 32 longs, read from last to first, into one long with the final mix in
        // the high word and c in the low word.
        int a = seed;
        int c = 574466459;
        int b = Integer.bitCount(a) ^ 0x223da99b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // >>> binds before ^, so the high word is XORed into the low word before truncation.
            int folded = (int) (v ^ v >>> 32);
            int t = b - (a + c) * 139;
            b = t + ((Integer.lowestOneBit(c) ^ a) - Integer.rotateRight(t, seed & 31));
            // Compares with wrapping sums; when seed + c equals b, c is XORed into b instead.
            if (seed + c != b) {
                c ^= a - a + (Integer.lowestOneBit(folded) ^ c);
            } else {
                b ^= c;
            }
            c ^= (a + a) * 315 - Integer.rotateRight(c, folded & 31);
            a ^= c - b;
        }
        // The cast before the shift places the mix in the high word; the low word is c
        // zero-extended.
        return (long) (Integer.rotateLeft(c, 18) - b ^ a) << 32 ^ c & 0xffffffffL;
    }
}
