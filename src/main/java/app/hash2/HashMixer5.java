/*
 * Deterministic mixing functions that scramble strings, int, long, byte and double arrays, string
 * maps and single ints, using the public seed plus per-method constants. Each method copies seed
 * into local registers (mostly a, b and c) and folds input elements into them one by one in a
 * fixed order. It then either emits a value per element or packs the final registers into one
 * result. No method assigns seed or any other field, so no state carries from one call to the
 * next. Null inputs act as empty, and sizes are capped at 64 characters, 32 elements, 16 by 16
 * matrix cells or 64 sequence entries.
 */
package app.hash2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash68.IntMixer;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class HashMixer5 {
    /**
     * Read at the start of every method and inside many loops, so changing it between calls
     * changes the outputs; it is public and non-final, so concurrent callers share whatever value
     * it holds. With the initial value 678940, seed & 0x1f is 28, which becomes the shift or
     * rotation distance wherever that expression appears.
     */
    public int seed = 678940;
    /**
     * Assigned only in the constructor; being final, it stays fixed for the life of the instance.
     */
    public final long baseKey;

    /**
     * Only baseKey is assigned here; seed already holds its field initializer value when this body
     * runs.
     */
    public HashMixer5() {
        this.baseKey = 677950631L;
    }

    /**
     * Builds one printable character per input character, visiting the first 64 characters from
     * last to first, so the output length is min(length, 64) and null or empty input yields an
     * empty string. The registers a, b and c carry across characters, so each output character
     * depends on every character processed before it.
     */
    public String digestText(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2868b7e5;
        int c = 677951461;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reverse order: for "abc", n is 3, so i = 0 reads index 2, the 'c'.
            int code = s.charAt(n - 1 - i);
            Integer.bitCount(seed);
            Integer.rotateRight(b, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                a ^= seed + c;
            }
            // code & 0x1f keeps the rotation distance in 0..31 whatever the character value.
            int t = a - (Integer.rotateRight(a, code & 0x1f) - (c - b));
            for (int j = 0; j < 2; j++) {
                // c * t wraps on overflow, so in each of the two rounds the branch follows the
                // wrapped 32-bit product.
                if (c * t > j) {
                    c += (t ^ t) - (b >> (c & 0x1f));
                } else {
                    c -= c << (t & 0x1f);
                }
            }
            int u = c - (t + t);
            b += u * code + (u - code);
            c = u + (((code | t) ^ t & 0x293) + ((b | b) ^ b & 0x2ed));
            a = t - (seed * t ^ (t ^ c));
            // Masking with 0x3f keeps 6 bits (0..63), and adding 32 maps them to code points
            // 32..95, from space to underscore; for example a masked value of 33 becomes 65, the
            // letter 'A'.
            out.append((char) (((Integer.rotateLeft(c, 16) ^ a ^ b) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, in their original order, into consecutive pieces; a piece
     * closes after any character for which the low three bits of the test value are zero. Joining
     * the pieces in list order gives back the first 64 characters, and no piece is empty because
     * each holds at least the character that closed it.
     */
    public List<String> chunkString(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2868b7b3;
        int c = 677951411;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int code = s.charAt(i);
            c ^= c + a - (c ^ a);
            int t = (b ^ (a + b) * 337) + Integer.rotateLeft(a, code & 0x1f);
            b = t ^ t - c;
            for (int j = 0; j < 3; j++) {
                c ^= (seed ^ c) + a * b;
                b += b * c ^ b + j;
            }
            for (int j = 0; j < 2; j++) {
                c ^= b >>> (b & 0x1f);
            }
            a = b * c - ((seed | b) ^ b & 0x35e);
            cur.append((char) code);
            // Testing & 7 against zero closes a piece on 1 of the 8 possible low-bit patterns.
            if (((Integer.rotateLeft(c, 12) ^ a ^ b) & 7) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing piece that no test closed; for null or empty input nothing is added
        // and the list stays empty.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Walks min(length, 32) positions of the array from last to first, updating a, b and c at each
     * step, then packs them into one long; a null array runs no steps and returns the packing of
     * the initial registers.
     */
    public long digestLongs(long[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2868b66e;
        int c = 677951086;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            c = b * seed - (seed + a) * 747;
            for (int j = 0; j < 3; j++) {
                c += a * b ^ c + a;
            }
            for (int j = 0; j < 1; j++) {
                int t = b + c;
                b = t - a * t;
            }
        }
        // << binds tighter than ^, and & tighter than ^, so this is ((long) high << 32) ^ (c &
        // 0xffffffffL): the high word is (rotateLeft(c, 10) + b) ^ a and the low word is c read
        // unsigned, so c = -1 gives a low word of 0xffffffff without touching the high bits.
        return (long) (Integer.rotateLeft(c, 10) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns one mixed int per input element, in the same positions, for at most the first 32
     * elements; because a, b and c persist across iterations, out[i] depends on values[0..i], not
     * on values[i] alone.
     */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2868b4e8;
        int c = 677950696;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 1; j++) {
                int t = b + c;
                // The first branch runs only when b + c wraps to exactly a; otherwise b is reduced
                // by an expression whose products may overflow.
                if (t == a) {
                    c = (c & 0xf9 ^ (c | c)) + (b + a) * 749;
                } else {
                    b -= t * 363 - c * c;
                }
            }
            for (int j = 0; j < 2; j++) {
                // Integer.reverse(seed) ^ a is recomputed in each round because a changes at the
                // end of the round.
                int t = a + (c - v - (Integer.reverse(seed) ^ a));
                a = b - t - (t + seed);
            }
            b += Integer.rotateLeft(a, v & 0x1f);
            a += (a + a) * 533;
            c = a - c - (c + seed) * 409;
            out[i] = Integer.rotateLeft(c, 9) ^ a ^ b;
        }
        return out;
    }

    /**
     * Mixes each element, then sorts the mixed values, so the result has the capped input's length
     * but its positions no longer match input positions. Selection sort is quadratic, but n is at
     * most 32.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2868b878;
        int c = 677951608;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            // (a + c) * 905 wraps, so the comparison is made against the wrapped product.
            if ((a + c) * 905 >= c) {
                c = a + a;
                t = (b + a) * 63;
            } else {
                t = c - v;
            }
            b = b + t - (seed + c) * 967;
            int u = c - (a >> (v & 0x1f));
            a ^= (b | b) ^ b & 0x37d;
            if (u * a == 0) {
                c = u ^ Integer.rotateRight(a, b & 0x1f);
            } else {
                c = u ^ u;
            }
            out[i] = Integer.rotateLeft(c, 15) - b ^ a;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps best at the earliest extreme among equal values.
                // Example, ascending on {5, 1, 3}: round 0 picks index 1 and swaps to {1, 5, 3};
                // round 1 picks index 2 and gives {1, 3, 5}.
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Same mix-then-selection-sort shape as sortInts with a different mixing path; the final order
     * is set by the descending flag, not by input order.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2868b6ef;
        int c = 677951215;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            // The alternate branch runs only when v equals b + seed exactly, with b + seed
            // wrapped.
            if (b + seed != v) {
                b ^= Integer.rotateLeft(c, seed & 0x1f);
                t = a - (((b | c) ^ b & 0x3a8) + (b - b));
            } else {
                t = a ^ a >>> (seed & 0x1f);
            }
            int u = c + (t * t + c * c);
            a = t - seed;
            c = u - Integer.rotateRight(a, b & 0x1f);
            // Counts down from 2 to 0, so the comparison uses thresholds 2, 1 and 0 in that order.
            for (int j = 2; j >= 0; j--) {
                if (Integer.rotateLeft(a, a & 0x1f) <= j) {
                    a += (a | c) ^ a & 0x366;
                } else {
                    b += Integer.bitCount(b) ^ b;
                }
            }
            out[i] = Integer.rotateLeft(c, 31) - b ^ a;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Emits running totals: out[i] is the sum, with long wraparound, of the packed words for
     * elements 0..i, so each entry builds on all earlier ones.
     */
    public long[] mixToLongs(int[] values) {
        int b = Integer.reverse(seed) ^ 0x2868b591;
        int c = 677950865;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (b ^ c) - b * v;
            int d = t ^ ((b | seed) ^ b & 0x134) - (t - c);
            // The selector & 3 lies in 0..3; values 2 and 3 both take the default branch, which
            // updates b instead of d.
            switch (((b | d) ^ b & 0x198) & 3) {
                case 0:
                    d += b - v - Integer.rotateLeft(c, v & 0x1f);
                    break;
                case 1:
                    d += Integer.rotateRight(c, seed & 0x1f);
                    break;
                default:
                    b += c - seed ^ ((c | c) ^ c & 0x20f);
                    break;
            }
            int e = c - (Integer.lowestOneBit(b) ^ d ^ ((c | b) ^ c & 0x1ef));
            c = e ^ ((e | b) ^ e & 0x2ab) - (e ^ e);
            int f = d + (b >> (d & 0x1f));
            for (int r = 0; r < 2; r++) {
                // >> binds tighter than >, so this tests (b >> (f & 0x1f)) > 6 and then subtracts
                // either c - v or (f + f) * 193.
                f -= b >> (f & 0x1f) > 6 ? c - v : (f + f) * 193;
            }
            // Packs high word rotateLeft(c, 25) ^ f ^ b and low word c, read unsigned, into one
            // long before adding it to the running total.
            acc += (long) (Integer.rotateLeft(c, 25) ^ f ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs: a negative count yields an empty list and counts
     * above 64 are cut to 64. count is also XORed into the starting a, so different counts start
     * from different states.
     */
    public List<Long> longSequence(int count) {
        int a = seed ^ count;
        int b = Integer.reverse(a) ^ 0x2868b5de;
        int c = 677950942;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The product wraps, so the branch follows the 32-bit result.
            if ((a + b) * 533 > c) {
                int t = b ^ (c + b) * 573;
                b = t ^ (t ^ t) + (t + c) * 485;
            } else {
                a -= b * i - (a ^ i);
            }
            // c is multiplied by a at every step, so whenever a is 0 here, c becomes 0.
            c *= a;
            int d = b ^ b + i + (a >> (b & 0x1f));
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateLeft(c, d & 0x1f) < j) d -= Integer.rotateLeft(d, c & 0x1f);
                else d += d >> (j & 0x1f);
            }
            b = Integer.rotateLeft(a, a & 0x1f);
            a += c ^ c ^ (Integer.reverse(b) ^ c);
            out.add((long) (Integer.rotateLeft(c, 2) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Depends on x and y only through x ^ y, so combine(x, y) equals combine(y, x), and any call
     * with two equal arguments gives the same result as combine(0, 0). Every value after m is
     * derived from m and seed alone.
     */
    public int combine(int x, int y) {
        int m = x ^ y ^ seed;
        int h = Integer.bitCount(m) ^ 0x2868b584;
        int l = 677950852 - ((m ^ m) - (m >>> 4));
        // Precedence makes this (m - (l - m - l * l)) ^ l ^ (l >> (seed & 0x1f)).
        int r = m - (l - m - l * l) ^ l ^ l >> (seed & 0x1f);
        int g = h + (l + l);
        for (int i = 0; i < 3; i++) r ^= g ^ g;
        return r ^ Integer.rotateLeft(l, 17) ^ g;
    }

    /**
     * Reads the first 64 characters from last to first, so both the piece order and the text
     * inside each piece are reversed relative to the input: "abc" can come back as ["cb", "a"] or
     * ["cba"]. A piece closes whenever the lowest bit of the test value is zero.
     */
    public List<String> chunkByMask(String input) {
        int a = seed;
        int b = 0x2868b839 ^ Integer.reverseBytes(a);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int code = s.charAt(n - 1 - i);
            // The shifted b is compared with the character code as signed ints, so a negative
            // shifted b never takes the add.
            if ((b >> (seed & 0x1f)) >= code) b += (seed + a) * 747;
            int t = a ^ a;
            t = t ^ t;
            a ^= (b << (code & 0x1f)) + (Integer.reverse(b) ^ b);
            cur.append((char) code);
            if (((Integer.rotateLeft(t, 27) - b ^ a) & 1) == 0) {
                result.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the last piece; null or empty input yields an empty list.
        if (cur.length() > 0) result.add(cur.toString());
        return result;
    }

    /**
     * Returns a new map, in the input's iteration order, keyed by salt + key + a hex suffix from
     * the mixed state. Null input gives an empty map, a null salt acts as "", and null keys or
     * values become "null" through String.valueOf. The registers carry across entries, so a key's
     * suffix depends on the entries iterated before it.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String salt) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2868b630;
        int c = 677951024;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String sl = salt == null ? "" : salt;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int t = c - (a ^ c);
            b = (b >>> (a & 0x1f)) + (t - a);
            int u = t ^ (Integer.lowestOneBit(h) ^ t) + (seed ^ t);
            for (int i = 0; i < 3; i++) {
                if ((Integer.reverse(b) ^ b) >= u) {
                    a -= (u + seed) * 819 + (seed + a) * 299;
                } else {
                    b = (a ^ u) + (Integer.reverse(seed) ^ a);
                }
            }
            c = u + (a - a - (a << (h & 0x1f))) + (a << (b & 0x1f));
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the suffix is 1 to 8 characters long. Key and suffix are joined without a separator,
            // so two entries can produce the same output key, and put then keeps the later value.
            out.put(sl + k + Integer.toHexString(Integer.rotateLeft(c, 26) ^ a ^ b), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, with z counting down from n - 1 to 0, so the last
     * element is built with z = 0; count is also XORed into the starting a.
     */
    public List<Long> longSequence2(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x2868b603;
        int c = 677950979;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int z = n - 1 - i;
            int d = a ^ ((b | c) ^ b & 0x59) + (b ^ c);
            for (int j = 0; j < 3; j++) {
                // b - d may wrap, so the comparison uses the wrapped difference.
                if (b - d < c) {
                    d = c + b;
                } else {
                    d -= Integer.rotateRight(b, d & 0x1f) + (c + c);
                }
            }
            int e = d - ((b | b) ^ b & 0x34f);
            // With the initial seed this shifts b left by 28, leaving only its old low four bits,
            // now at the top of the word.
            b <<= seed & 0x1f;
            a = e + ((b + b) * 831 - ((z | b) ^ b & 0x99));
            c -= b - b - (Integer.bitCount(b) ^ a);
            out.add((long) (Integer.rotateLeft(c, 21) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same structure as digestLongs: walks min(length, 32) positions from last to first, then
     * packs the registers with high word (rotateLeft(c, 24) + b) ^ a and low word c read unsigned.
     */
    public long digestLongsAlt(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2868b506;
        int c = 677950726;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int t = a + ((b | a) ^ b & 0x330 ^ b * b);
            a = t - (t ^ c);
            int u = c ^ (Integer.lowestOneBit(seed) ^ b) - Integer.rotateRight(a, a & 0x1f);
            c = u - (u ^ a ^ (b ^ a));
            int w = b + c;
            for (int j = 0; j < 4; j++) {
                a ^= (c ^ b) - w * 131;
            }
            b ^= c ^ a;
        }
        return (long) (Integer.rotateLeft(c, 24) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Folds a matrix row by row, left to right, over at most 16 rows and 16 columns per row. Null
     * rows are skipped and rows may differ in length. A null matrix returns the packing of the
     * initial registers.
     */
    public long digestMatrix(int[][] matrix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2868b4df;
        int c = 677950687;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][col];
                // sh is the cell value's low five bits, used below as both a shift and a rotation
                // distance.
                int sh = v & 0x1f;
                c ^= (a >>> sh) - c * a;
                for (int k = 0; k < 4; k++) {
                    if ((a ^ a) >= b) {
                        c >>= seed & 0x1f;
                    } else {
                        a ^= (a | b) ^ a & 0x28f;
                    }
                }
                int t;
                // (c + v) * 669 wraps, so a large product can compare below c and take the first
                // branch.
                if ((c + v) * 669 <= c) {
                    t = b ^ Integer.rotateRight(a, sh) - (Integer.bitCount(v) ^ c);
                    c += t * t;
                } else {
                    t = b ^ (a ^ a) - (b + a);
                }
                a -= Integer.lowestOneBit(seed) ^ c;
                b = t ^ ((seed | a) ^ a & 0x1c1);
            }
        }
        return (long) (Integer.rotateLeft(c, 2) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in original order; a piece closes when bits 1 and 2 of the
     * test value are both zero. The pieces come back as an array whose concatenation is the first
     * 64 characters.
     */
    public String[] splitHashed(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2868b5b2;
        int c = 677950898;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int code = s.charAt(i);
            int t = b ^ a;
            int d = t + (((seed | t) ^ t & 0x289) + (Integer.lowestOneBit(c) ^ c));
            // Integer.highestOneBit(d) is zero or a single power of two; the else branch runs only
            // when XORing it with a gives exactly 25.
            if ((Integer.highestOneBit(d) ^ a) != 25) {
                a = (d + a) * 287 + Integer.rotateRight(a, c & 0x1f);
                d -= (Integer.highestOneBit(code) ^ d) - (c >>> (code & 0x1f));
            } else {
                c = d - a - c * d;
            }
            for (int j = 0; j < 3; j++) {
                // & binds tighter than ^, so the left side is (d | j) ^ (d & 0x213).
                if (((d | j) ^ d & 0x213) >= a) {
                    d -= c >>> (seed & 0x1f);
                } else {
                    d += c * d ^ (seed + a) * 559;
                }
            }
            c ^= a + a;
            b = d ^ d * a + (d - seed);
            cur.append((char) code);
            if (((Integer.rotateLeft(c, 17) - b ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits in original order, with b and c as the running state and r1 computed fresh from each
     * character; a piece closes when bit 1 of the test value is zero.
     */
    public String[] splitByRotation(String input) {
        int b = Integer.reverseBytes(seed) ^ 0x2868b81b;
        int c = 677951515;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int code = s.charAt(i);
            int r1 = Integer.rotateLeft(b, code & 0x1f) ^ Integer.rotateLeft(c, b & 0x1f);
            int rounds = 3;
            int sh;
            // The do-while decrements before testing, so the body runs exactly three times (rounds
            // 3, 2, 1), and sh keeps its value from the third run for the statement after the
            // loop.
            do {
                c ^= c - c - Integer.rotateLeft(b, seed & 0x1f);
                sh = c & 0x1f;
                b += Integer.rotateRight(b, sh) + (b >> sh);
            } while (--rounds > 0);
            b = (b - (((seed | c) ^ c & 0x201) - Integer.rotateLeft(r1, sh)) ^ Integer.reverse(c))
                    + (Integer.highestOneBit(c) ^ c);
            // Shifts r1 by its own low five bits; for example r1 = 35 shifts by 3 and adds 4.
            c += r1 >>> (r1 & 0x1f);
            cur.append((char) code);
            if (((Integer.rotateLeft(c, 28) + b ^ r1) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one byte per input byte for at most 32 bytes. key is XORed into the starting state,
     * so key and seed both feed every output byte. The registers carry across bytes, so out[i]
     * depends on input[0..i].
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x2868b5da;
        int c = 677950938;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // byte is signed, so 0x80..0xff enter the int arithmetic as -128..-1; for example
            // (byte) 0xff is -1, and -1 & 0x1f is 31.
            byte v = input[i];
            int d = a + (Integer.rotateRight(b, c & 0x1f) - ((a | a) ^ a & 0x1df));
            for (int j = 0; j < 2; j++) {
                c -= (Integer.highestOneBit(b) ^ d) - (d - v);
                d ^= Integer.reverseBytes(seed) ^ b;
            }
            a = (c >> (v & 0x1f)) + (d >> (c & 0x1f));
            for (int j = 2; j > 0; j--) {
                a += c ^ a ^ ((c | j) ^ c & 0x148);
            }
            b = a + c;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 31) - b ^ a);
        }
        return out;
    }

    /**
     * Byte encoder with the same 32-byte cap and key handling as scrambleBytes; each step derives
     * four values from the current byte and state, then folds their bit counts into b.
     */
    public byte[] encodeBytes(byte[] input, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x2868b5e9;
        int c = 677950953;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A fresh array for each byte; the parts are folded in order 0..3, and bitCount limits
            // each one's contribution to 0..32 before t is added.
            int[] parts = new int[4];
            byte v = input[i];
            a ^= (c | b) ^ c & 0x398 ^ Integer.rotateLeft(b, v & 0x1f);
            parts[0] = a + v;
            parts[1] = b * seed;
            parts[2] = b ^ v;
            parts[3] = b >> (seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                int t = seed + c;
                b = (b ^ Integer.bitCount(parts[j])) + t;
            }
            b -= v;
            c = (c >>> (seed & 0x1f)) + (b - seed);
            out[i] = (byte) (Integer.rotateLeft(c, 6) + b ^ a);
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first, so the pieces and their contents
     * come out reversed; a piece closes when the low two bits of the test value are zero.
     */
    public String[] splitTokens(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2868b7b9;
        int c = 677951417;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int code = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                a += a - a - (b - code);
                b ^= Integer.rotateRight(a, c & 0x1f) - (Integer.reverse(seed) ^ a);
            }
            int[] parts = new int[4];
            int d = (b >> (seed & 0x1f)) + (b + c) * 747;
            parts[0] = (seed + a) * 969;
            parts[1] = d ^ c;
            parts[2] = a - a;
            parts[3] = c ^ c;
            for (int j = 0; j < 4; j++) {
                c -= (parts[j] + d) * 321 ^ c >> (d & 0x1f);
            }
            b = (a << (c & 0x1f)) - (d ^ d) ^ d;
            // Adds seed and then multiplies by 5, wrapping on overflow.
            a = (a + seed) * 5;
            cur.append((char) code);
            if (((Integer.rotateLeft(c, 10) ^ a ^ b) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales each of at most 32 values by k / (|b| + 1), where k is 1..128, taken from seven bits
     * of mixed state. Zeros stay zero, infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2868b54e;
        int c = 677950798;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 pattern, so values that
            // differ only in the sign, the exponent or the high mantissa bits feed identical bits
            // into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            c = c - seed ^ (c ^ bits);
            b = (Integer.lowestOneBit(b) ^ c) - (c + bits) * 953;
            for (int j = 0; j < 1; j++) {
                if (b + j < b) c ^= Integer.reverseBytes(bits) ^ a ^ c * a;
                else b = b - a + (a + j);
            }
            a = b * c ^ c + b;
            // b is widened to double before Math.abs, so b = Integer.MIN_VALUE gives 2147483648.0,
            // not a negative value, and the divisor is always at least 1. Example: value 2.0,
            // masked bits 3 and b = 1 give 2.0 * 4.0 / 2.0 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(c, 6) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    public int mixInt(int input) {
        int a = seed ^ input;
        Integer.reverse(a);
        int c = a - seed;
        int d = 677951477;
        for (int i = 0; i < 2; i++) {
            // In each of the two rounds, a rotation of d is compared with a, and either d or c is
            // updated, never both.
            if (Integer.rotateRight(d, a & 0x1f) <= a) {
                int t = d + a;
                d ^= t * 919 + t;
            } else {
                c = (c ^ Integer.reverse(c)) + (a >> (seed & 0x1f));
            }
        }
        int e = a - (Integer.rotateRight(c, c & 0x1f) + c * c);
        int f = input * e ^ e;
        int g = (c + f) * 187;
        // Precedence computes g + g first, then XORs left to right: f ^ (g + g) ^ rotateLeft(...)
        // ^ c.
        return f ^ g + g ^ Integer.rotateLeft(g - (Integer.reverse(seed) ^ c), 26) ^ c;
    }

    /**
     * Groups at most 32 values, visited from last to first, into buckets 0..10; the TreeMap lists
     * bucket keys in ascending order and holds only buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2868b618;
        int c = 677951000;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            b += (Integer.reverseBytes(c) ^ a) - ((b | c) ^ b & 0x2d5);
            for (int j = 0; j < 2; j++) {
                int p;
                int q;
                int r;
                if ((Integer.reverse(a) ^ b) <= c) {
                    p = Integer.highestOneBit(v) ^ c;
                    q = a | b;
                    r = a & 0x325;
                } else {
                    p = b - a;
                    q = a | b;
                    r = a & 0xa9;
                }
                c -= p - (q ^ r);
            }
            int d = c - (Integer.rotateLeft(c, a & 0x1f) - c * a);
            a ^= (d ^ v) + Integer.rotateLeft(d, d & 0x1f);
            int e = d - (seed + a) * 503;
            c = Integer.rotateLeft(e, e & 0x1f) + (b + v) * 881;
            // Clearing the sign bit before % 11 keeps the remainder non-negative, since Java's %
            // takes the sign of the dividend; without it, bucket keys could be negative.
            int bucket = ((Integer.rotateLeft(c, 25) - b ^ a) & 0x7fffffff) % 11;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            // Stores v ^ b, using b as it stands at this step, not v itself; because values are
            // visited last to first, each bucket's list runs in reverse input order.
            lst.add(v ^ b);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last to first, into one int, with salt XORed into seed for
     * the start; null or empty input returns the packing of the initial registers.
     */
    public int hashString(String input, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a) ^ 0x2868b743;
        int c = 677951299;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int code = s.charAt(n - 1 - i);
            int d = c & 0x251 ^ (c | a);
            int e = b - ((d + b) * 555 ^ d + a) + ((Integer.reverseBytes(code) ^ a) - (a + a))
                    - (Integer.rotateRight(d, a & 0x1f) - (a >>> (d & 0x1f)));
            for (int j = 0; j < 1; j++) {
                e = e * d + ((d | d) ^ d & 0x295);
                a = Integer.rotateRight(d, a & 0x1f);
            }
            c = d ^ d * d;
            b = e ^ (Integer.bitCount(code) ^ e);
            a ^= b * b;
        }
        return Integer.rotateLeft(c, 16) + b ^ a;
    }

    /**
     * Single-int mixer: a and b start from seed ^ input, while c starts from input and a constant
     * alone.
     */
    public int mixSingle(int input) {
        int a = seed ^ input;
        int b = Integer.reverseBytes(a) ^ 0x2868b78d;
        int c = (input | 0x2868b78d) ^ 0x2868b589;
        // i runs 3, 2, 1, 0, so b is multiplied by a four times and wraps; if a is 0, b becomes 0
        // in the first round.
        for (int i = 3; i >= 0; i--) {
            b *= a;
            c += ((a | i) ^ a & 0xe1) - ((c | a) ^ c & 0x366);
        }
        int d = b ^ (c >>> (seed & 0x1f)) + (a << (seed & 0x1f));
        return Integer.rotateLeft(c, 7) + (d + (d - d + ((a | a) ^ a & 0x1a2))) ^ a;
    }

    /**
     * Builds a 14-bin histogram over the first 64 characters, last to first; each character adds 1
     * to 4 to a single bin, so the bins sum to between n and 4n.
     */
    public int[] histogram(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2868b768;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < n; i++) {
            int code = s.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // a is rebuilt from seed alone for every character, so only b carries state from
                // one character to the next.
                a = 677950792 - (seed ^ 0x2868b768);
            }
            a = a ^ (a >> (seed & 0x1f) ^ 677951336 * seed) ^ 0x2868b768;
            b = b ^ code * a ^ (Integer.reverse(a) ^ a);
            // Clearing the sign bit keeps the index in 0..13, and (b & 3) + 1 keeps the increment
            // in 1..4.
            out[((Integer.rotateLeft(677951336, 16) - b ^ a) & 0x7fffffff) % 14] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Maps at most 32 ints to mixed ints position by position, with a and b carried across
     * elements.
     */
    public int[] mapInts(int[] values) {
        int a = seed;
        int b = 0x2868b736 ^ Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 4;
            int d;
            // Runs four passes; d keeps the value from the fourth pass.
            do {
                int t = a - a;
                a += t ^ a >> (seed & 0x1f);
                d = a - seed + (b >> (seed & 0x1f));
            } while (--rounds > 0);
            int e = d - (d - v ^ Integer.rotateLeft(d, seed & 0x1f));
            int f = e - ((a >> (seed & 0x1f)) - (Integer.reverse(seed) ^ b));
            b -= a - b;
            out[i] = Integer.rotateLeft(f, 25) + b ^ a;
        }
        return out;
    }

    /**
     * Mixes x, y and seed, then XORs in the greatest common divisor of two positive longs, each
     * built from |x| or |y| plus eight bits of state plus 1.
     */
    public long pairHash(int x, int y) {
        int m = x ^ y ^ seed;
        int h = Integer.reverse(m) ^ 0x2868b6c0;
        int k = 677951168 - x - Integer.rotateLeft(h, 0);
        int d = (m | h) ^ h & 0x26d ^ m + k;
        // sel lies in 0..3; values 2 and 3 both fall into the default case.
        int sel = (d ^ k) & 3;
        switch (sel) {
            case 0:
                d ^= d >>> (k & 0x1f);
                break;
            case 1:
                d ^= (seed + d) * 907;
                break;
            default:
                k = k * h ^ k * k;
        }
        int e = (Integer.bitCount(x) ^ h) + (h << (x & 0x1f));
        int f = e + (d + e ^ d + d);
        for (int i = 0; i < 4; i++) {
            d = d + ((f + f) * 139 ^ (d + x) * 831) - ((k ^ k) - ((seed | f) ^ f & 0x10d));
        }
        // Widening to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648), and
        // adding at least 1 keeps g1 and g2 positive, so the loop below never divides by zero.
        long g1 = Math.abs((long) x) + (d & 0xff) + 1L;
        long g2 = Math.abs((long) y) + (k & 0xff) + 1L;
        long xx = g1;
        long yy = g2;
        // greatest common divisor of g1 and g2
        while (yy != 0L) {
            long t = xx % yy;
            xx = yy;
            yy = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits of the result.
        return xx ^ (d ^ Integer.rotateLeft(k, 22) ^ f);
    }

    /**
     * Hashes the first 64 characters, last to first; b is rebuilt from a and c at the start of
     * each step, so only a and c carry state between characters.
     */
    public int hashStringSeeded(String input, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2868b7d9;
        int c = 677951449;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int code = s.charAt(n - 1 - i);
            b = Integer.reverseBytes(a) ^ c;
            int d = (b + b) * 217
                    + (a << (c - (Integer.rotateRight(a, a & 0x1f) - Integer.rotateLeft(b, b & 0x1f)) & 0x1f));
            c = (Integer.highestOneBit(d) ^ a) - (code + b) ^ d;
            a -= Integer.reverse(seed) ^ c;
        }
        return Integer.rotateLeft(c, 25) ^ a ^ b;
    }

    /**
     * Like bucketByHash, but with 12 buckets (0..11) and a different mixing path; values are
     * visited last to first and stored as v ^ b.
     */
    public Map<Integer, List<Integer>> bucketByHashAlt(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2868b589;
        int c = 677950857;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            Integer.rotateRight(b, c & 0x1f);
            for (int j = 0; j < 3; j++) a = b ^ c;
            int d = a - (b ^ a);
            int rot = Integer.rotateLeft(d, d & 0x1f);
            int sh = b & 0x1f;
            c += rot ^ c << sh;
            int e = d ^ (b >> sh ^ Integer.rotateLeft(b, c & 0x1f));
            a = e ^ (seed + e) * 573;
            int bucket = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7fffffff) % 12;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                out.put(bucket, lst);
            }
            lst.add(v ^ b);
        }
        return out;
    }

    /**
     * Passes input through a fresh IntMixer's hashIntRounds first, then mixes that result with
     * seed; after this line, the output depends on input only through h.
     */
    public int mixWithHelper(int input) {
        int h = new IntMixer().hashIntRounds(input);
        int m = seed ^ h;
        int g = Integer.bitCount(m) ^ 0x2868b637;
        int x;
        if (Integer.rotateRight(m, m & 0x1f) >= 677951031) {
            int t = g + (677951031 - h);
            x = t - h ^ t - t ^ t;
        } else {
            x = g - (g << (seed & 0x1f) ^ 677951031 << (seed & 0x1f));
        }
        int d = m + (0x2868b637 ^ x ^ (seed + m) * 453);
        int e = d ^ (Integer.rotateLeft(x, x & 0x1f) ^ (x ^ d));
        return (x >>> (e + e * e & 0x1f)) + Integer.rotateLeft(x, seed & 0x1f)
                ^ Integer.rotateLeft(677951031, 3) - x;
    }

    /**
     * Produces min(64, max(0, count)) longs; z counts down from n - 1 to 0 and sets the shift
     * applied to c in the four inner rounds.
     */
    public List<Long> longSequence3(int count) {
        int a = seed ^ count;
        int b = Integer.reverseBytes(a) ^ 0x2868b708;
        int c = 677951240;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int z = n - 1 - i;
            int d = a - (Integer.highestOneBit(c) ^ b);
            for (int j = 0; j < 4; j++) {
                // With z = 0, c << 0 is c itself, so c becomes 0 and stays 0 through the remaining
                // rounds.
                c -= c << (z & 0x1f);
                b = b - b + (seed ^ b);
            }
            int e = c ^ Integer.rotateRight(d, b & 0x1f);
            // j counts from 3 down to 0, and the wrapped product (d + j) * 355 picks each round's
            // branch.
            for (int j = 3; j >= 0; j--) {
                if ((d + j) * 355 <= d) {
                    d ^= (Integer.reverse(e) ^ b) + (d >> (e & 0x1f));
                } else {
                    d -= d - j ^ e >> (j & 0x1f);
                }
            }
            int rot = Integer.rotateLeft(d, d & 0x1f);
            a = d ^ Integer.rotateRight(d, seed & 0x1f);
            c = rot - ((rot + b) * 501 + (z + b));
            out.add((long) (Integer.rotateLeft(c, 28) + b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Uses the same scaling formula as scaleDoubles (a factor of 1..128 divided by |b| + 1), but
     * mixes the low 32 bits of each value differently.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2868b7aa;
        int c = 677951402;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 2; j > 0; j--) {
                c ^= b + bits - a * c;
                b += (b | j) ^ b & 0xb5 ^ b >> (j & 0x1f);
            }
            c += seed ^ b;
            int rot = Integer.rotateLeft(a, bits & 0x1f);
            a = rot ^ (Integer.reverseBytes(rot) ^ rot);
            out[i] = values[i] * (((Integer.rotateLeft(c, 1) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    public int mixIntAlt(int input) {
        int a = seed ^ input;
        Integer.reverse(a);
        int c = 677951503 - 677951503 * a;
        int e = c ^ c;
        int f = c * c - Integer.rotateLeft(c, a - (a + c) & 0x1f);
        // The selector lies in 0..3; values 2 and 3 both take the default branch.
        switch (c >>> (f & 0x1f) & 3) {
            case 0:
                c -= e + f;
                break;
            case 1:
                f ^= (e << (input & 0x1f)) - (c + f) * 219;
                break;
            default:
                c += Integer.rotateLeft(f, input & 0x1f) ^ f - f;
                break;
        }
        int g = e - (Integer.rotateRight(c, f & 0x1f) + (Integer.lowestOneBit(f) ^ f));
        return Integer.rotateLeft(c, 11) - g ^ f;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 positions, so the output length is
     * min(length, 64).
     */
    public String digestTextAlt(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2868b632;
        int c = 677951026;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            Integer.bitCount(seed);
            int sh = b & 0x1f;
            for (int j = 0; j < 3; j++) {
                c = b - b - (a >> sh);
            }
            Integer.rotateRight(b, c & 0x1f);
            c = (Integer.reverse(b) ^ b) - (b + b);
            int d = a ^ seed + a;
            b += c;
            a = d - (Integer.rotateRight(d, b & 0x1f) + ((c | d) ^ c & 0xf9));
            out.append((char) (((Integer.rotateLeft(c, 5) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Single-int mix of input with seed; it is a fixed sequence of expressions with no loops or
     * branches.
     */
    public int mixIntTwo(int input) {
        int a = seed ^ input;
        int b = Integer.reverse(a) ^ 0x2868b604;
        int c = Integer.rotateLeft(677950980, seed & 0x1f) - (a ^ Integer.highestOneBit(input));
        int d = 677950980 * input ^ 0x2868b604;
        int e = (Integer.rotateLeft(c, input & 0x1f) ^ c) - (b >>> (d & 0x1f));
        int f = b >>> (seed & 0x1f) ^ (e ^ d);
        return Integer.rotateLeft(d - d, 9) + (f + input) * 295 ^ e;
    }

    /**
     * Same contract as hashKeys: a new LinkedHashMap in input order, keys of salt + key +
     * lowercase hex suffix, String.valueOf for keys and values, an empty map for null input and ""
     * for a null salt. The mixing path differs: each key's hashCode is subtracted from c.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> input, String salt) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2868b87e;
        int c = 677951614;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String sl = salt == null ? "" : salt;
        for (Map.Entry<String, String> en : input.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            int t = a ^ ((b | b) ^ b & 0x2dc);
            c -= h;
            if (c >>> (seed & 0x1f) != t) {
                a = t + ((seed | c) ^ c & 0x356 ^ Integer.rotateRight(b, h & 0x1f));
                c -= (c + c) * 5;
            } else {
                a = t + ((c << (b & 0x1f)) - (seed + c));
            }
            b ^= (h + b) * 821;
            Integer.reverse(seed);
            for (int i = 0; i < 3; i++) {
                c = seed * b ^ (b + seed) * 167;
            }
            out.put(sl + k + Integer.toHexString(Integer.rotateLeft(c, 12) + b ^ a), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements at which the mixed test value equals
     * target, or -1 if none does. The loop does not stop at a match, so a later match replaces an
     * earlier one. Null input gives -1.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x2868b5ed;
        int c = 677950957;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = c + (b - v + ((b | b) ^ b & 0x2bb));
            for (int j = 0; j < 3; j++) {
                a ^= Integer.rotateLeft(a, v & 0x1f);
                d -= ((d | seed) ^ d & 0x24a) + (seed ^ a);
            }
            b += b - d + (a << (d & 0x1f));
            c = d - (Integer.reverse(v) ^ a);
            // The test value is (rotateLeft(c, 5) + b) ^ a, compared with target as a signed int.
            if ((Integer.rotateLeft(c, 5) + b ^ a) == target) found = i;
        }
        return found;
    }

    /**
     * Keeps a running total by subtraction: out[i] is the negation, with long wraparound, of the
     * sum of the packed words for elements 0..i.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2868b4d0;
        int c = 677950672;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b ^ seed + b + (c - v);
            b = t ^ a + t;
            int d = c + (Integer.bitCount(v) ^ a ^ (Integer.reverseBytes(v) ^ b));
            a ^= b * a - b * v;
            c = d ^ ((d | b) ^ d & 0x285);
            Integer.bitCount(v);
            for (int j = 0; j < 3; j++) {
                c = b - c + (a + a) * 723;
            }
            acc -= (long) (Integer.rotateLeft(c, 29) + b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Row-major fold over at most 16 rows by 16 columns, skipping null rows, that packs a, b and c
     * at the end; a is never reassigned, so it stays equal to seed.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2868b7d6;
        int c = 677951446;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Each cell value enters the state through (cell + c) * 483.
                c = (b + a) * 691 ^ (matrix[r][col] + c) * 483 ^ c;
                for (int k = 0; k < 2; k++) {
                    // Each round sets c to 2c + a, so the two rounds give 4c + 3a, with
                    // wraparound.
                    c += c + a;
                }
                b = Integer.lowestOneBit(seed) ^ c;
            }
        }
        return (long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }
}
