/*
 * Derives hashes, scrambled strings, chunk splits, rekeyed maps, packed long sequences and sorted
 * or bucketed derived values from ints, strings, arrays and maps, all through 32-bit wrapping
 * arithmetic, rotations and bit reversals. Each method starts its local mixing state from the
 * public seed field, carries that state from one input element to the next, and derives its output
 * from the final or per-element state, so results depend on element order as well as content. Null
 * inputs are treated as empty, and input sizes are capped at 64 characters, 32 array elements or
 * 16 by 16 matrix cells. The methods do not call one another or write any field, so calls can be
 * made in any order.
 */
package app.hash139;

import app.hash99.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Results for a given argument are repeatable only while seed keeps the same value, because the
 * methods read seed at many steps of their mixing rather than once at entry.
 */
public final class BitMixer {

    /**
     * Mutable and public: reassigning it changes the output of every method that reads it. With
     * the value 10037, the shift count seed & 0x1f used in many methods is 21.
     */
    public int seed = 10037;
    public final long salt = 783337805L;

    /**
     * Splits the first min(length, 64) characters, read back to front, into consecutive chunks.
     * Each character is appended to the open chunk, and a state-dependent bit decides whether that
     * chunk is closed after it. Joining the returned chunks therefore gives exactly the reversed
     * prefix, and null or empty input gives an empty list.
     */
    public List<String> chunkReversed(String s) {
        int a = seed;
        // a keeps the seed value for the whole call, while b is reassigned on every character and
        // carries state between characters.
        int b = 0x2eb0c997 ^ Integer.reverse(a);
        String q = s == null ? "" : s;
        int len = Math.min(q.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads from the end of the capped prefix, so for "abc" the loop sees 'c', then 'b',
            // then 'a'.
            char ch = q.charAt(len - 1 - i);
            int m = ((seed + b) * 893 ^ (Integer.highestOneBit(ch) ^ a)) + (b * a + b * ch);
            // r is in 0..3 and selects one of three extra mixes of m. When r is 0, m is left as it
            // is.
            int r = Integer.rotateLeft(m, seed & 0x1f) & 3;
            int rounds = 2;
            if (r == 1) {
                m += (a - b) - (b + m) * 715;
            } else if (r == 2) {
                m += (Integer.reverse(a) ^ m) - (b + m) * 383;
            } else if (r == 3) {
                m = m - seed - (b ^ m);
            }
            b = (m >> (ch & 0x1f)) + (a >>> (m & 0x1f));
            // The body runs twice per character, with rounds equal to 2 and then 1, because the
            // post-decrement test stops once rounds reaches 0.
            do {
                m -= a ^ ch ^ ((m | a) ^ m & 0x85);
                b -= (b + rounds) * 83;
            } while (--rounds > 0);
            sb.append(ch);
            // The chunk closes when the low bit of the mixed value is 0, so chunk lengths come
            // from the state and not from the characters themselves.
            if (((Integer.rotateLeft(m, 9) ^ a ^ b) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes a trailing chunk that the split test did not close, so no character is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Pure function of v and seed. Two branch choices steer the mix, and the result combines
     * rotated and shifted intermediates.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x2eb0ca63;
        int z;
        // The threshold comparison is signed, so a value with its top bit set is negative and
        // takes the else branch.
        if ((Integer.lowestOneBit(seed) ^ y) >= 783338083) {
            x += ((y | v) ^ y & 0x1e6) - 783338083 * y;
            z = x ^ y;
        } else {
            z = 0x2eb0ca63 ^ ((y | y) ^ y & 0x209) + (y + 783338083) * 609;
        }
        // p cancels y on both sides of the XOR except for the highest set bit of x, so p equals
        // the negated highest one bit of x.
        int p = y - (Integer.highestOneBit(x) ^ y);
        int q = z ^ (z + z) * 803;
        int r = p - (((q | q) ^ q & 0x142) - Integer.rotateRight(q, q & 0x1f));
        int w = r - (v ^ r ^ ((q | seed) ^ q & 0x7d));
        // In wrapping int arithmetic x + 1 == 1 holds only when x is 0. Rotating 0 gives 0, so
        // this branch leaves x at 0.
        if (x + 1 == 1) {
            x -= Integer.rotateRight(x, seed & 0x1f);
        } else {
            w -= w + x - Integer.rotateRight(q, x & 0x1f);
        }
        // Addition binds tighter than XOR, so the rotated q is added to w first and the sum is
        // then XORed with x.
        return Integer.rotateLeft(q, 29) + w ^ x;
    }

    /**
     * Copies every entry into a LinkedHashMap that keeps the source iteration order. Each key is
     * prefix + key text + a hex suffix taken from state carried across entries, so the same key
     * gets a different suffix at a different position. Two entries that produce the same new key
     * collapse into one, and the later value wins. A null map gives an empty map, and a null
     * prefix adds nothing.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2eb0c9cb;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or a null value into the text "null" instead of
            // failing.
            String k = String.valueOf(e.getKey());
            int k1 = k.hashCode();
            // The rotation equals the key hash only for a rare pairing, so most entries take the
            // first branch, which reseeds a from itself.
            if (Integer.rotateRight(a, k1 & 0x1f) != k1) {
                a ^= 783337931 + a;
                b = (Integer.reverseBytes(783337931) ^ a) - Integer.rotateLeft(a, a & 0x1f);
            } else {
                a += a * a ^ (0x2eb0c9cb ^ b);
            }
            b = (b * a ^ ((seed | 0x2eb0c9cb) ^ 0xc9)) - (a + a) * 217;
            for (int i = 0; i < 4; i++) {
                // With seed 10037 the shift is 21. A left shift that makes b grow means the
                // shifted value overflowed upward, and b is then reset to a constant shifted right
                // by the same amount.
                if (b << (seed & 0x1f) > b) {
                    b = 783337931 >>> (seed & 0x1f);
                } else {
                    b += (b + i) * 159;
                }
            }
            // toHexString prints the int unsigned in lowercase with no leading zeros, so the
            // suffix is 1 to 8 hex digits. A negative value gives 8 digits.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(783337931, 6) - b ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Pure function of v and seed. It reverses the bytes, rotates by counts taken from the data,
     * and then picks one of three ways to derive d from a 2-bit selector.
     */
    public int mixIntAlt(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x2eb0cba0;
        int rot = Integer.rotateRight(b, b & 0x1f);
        // Rotating by 0 leaves a unchanged, so mixed is rot XOR a.
        int mixed = rot ^ Integer.rotateLeft(a, 0);
        int shift = mixed & 0x1f;
        int c = 783338400 + (Integer.rotateLeft(783338400, shift) ^ (Integer.bitCount(mixed) ^ mixed));
        // which is in 0..3. Values 2 and 3 shift a left by the seed-derived amount, value 1 uses
        // the reversed c, and 0 uses the masked XOR in the else branch.
        int which = Integer.rotateRight(a, c & 0x1f) & 3;
        int d;
        if (which != 0) {
            d = a - (which != 1 ? a << (seed & 0x1f) : (Integer.reverse(c) ^ a) + (a + v));
        } else {
            d = a ^ ((c | a) ^ c & 0x1ed);
        }
        // Three rounds that each subtract the highest one bit of c, XORed with d, from d.
        for (int i = 0; i < 3; i++) {
            d -= Integer.highestOneBit(c) ^ d;
        }
        int partA = c - (c ^ seed);
        int partB = d + ((v + d) * 991 ^ seed * d);
        int tail = partB + ((partB >> shift) - Integer.rotateRight(partA, shift));
        // XOR is associative here, so the three terms can be combined in any order without
        // changing the result.
        return Integer.rotateLeft(partA, 14) ^ tail ^ mixed;
    }

    /**
     * Folds up to 16 rows and 16 columns per row into a 64-bit value. Null rows are skipped and
     * short or ragged rows add only the cells they have. x, y and z carry state across all cells
     * in row-major order.
     */
    public long hashMatrix(int[][] a) {
        int x = seed;
        int z = 783338601;
        int y = Integer.reverse(x) ^ 0x2eb0cc69;
        int r = a == null ? 0 : Math.min(a.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = a[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = a[i][j];
                for (int k = 0; k < 3; k++) {
                    // The comparison uses state that changes on each pass of this 3-round loop, so
                    // different rounds can take different branches.
                    if (((z | seed) ^ z & 0x3d7) == x) {
                        y = (y + z) * 567;
                    } else {
                        x = Integer.rotateLeft(x, seed & 0x1f) ^ seed + z;
                    }
                }
                // t mixes the cell value with z. Its low five bits then give the shift and
                // rotation counts used below.
                int t = (z ^ v) - (z + z) * 949 + z;
                int sh = t & 0x1f;
                // The (x - x) term is 0, so x gains only t shifted right logically by t's own low
                // five bits.
                x += (t >>> sh) + (x - x);
                y = y - (Integer.highestOneBit(y) ^ t) ^ x + x;
                for (int w = 0; w < 4; w++) {
                    x ^= x * t - (seed + x) * 503;
                    y -= Integer.rotateRight(t, y & 0x1f) - (seed + y);
                }
                // z passes the mixed state from this cell to the next one, which makes the result
                // depend on cell order.
                z = t - Integer.rotateLeft(y, sh);
            }
        }
        // Shifting binds tighter than & and ^, and & binds tighter than ^. The high 32 bits come
        // from the rotated z XOR x XOR y, and the mask stops z from sign-extending when it fills
        // the low 32 bits.
        return (long) (Integer.rotateLeft(z, 14) ^ x ^ y) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so zero or negative n gives an empty list. Because
     * a starts as seed ^ n, n = 100 gives 64 values that differ from those for n = 64.
     */
    public List<Long> longSequence(int n) {
        int a = seed ^ n;
        int b = 783338204;
        int c = Integer.bitCount(a) ^ 0x2eb0cadc;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // rev counts down from limit - 1 to 0 as i goes up, and its bit count feeds a.
            int rev = limit - 1 - i;
            for (int j = 0; j < 3; j++) {
                b = Integer.rotateLeft(a, seed & 0x1f) ^ seed + a;
            }
            int p = b - (b - seed - (b + a) * 987);
            int q = a & 0xbf ^ (a | a) ^ a >>> (seed & 0x1f);
            a = q + ((Integer.bitCount(rev) ^ p) + (q >> (q & 0x1f)));
            b = p + (c >> (p & 0x1f));
            c += seed ^ a;
            // Runs with t = 1 and then t = 0. For t = 0 the test a >= 0 reduces to whether a is
            // non-negative.
            for (int t = 1; t >= 0; t--) {
                if (a >> (t & 0x1f) >= t) {
                    c = seed * b;
                } else {
                    a -= a * t + (c - seed);
                }
            }
            // The high word is the rotated b plus c, XORed with a. The low word is b, masked so
            // that a negative b does not spill into the high word.
            long packed = (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Returns up to 32 values derived from the input, not the input values themselves, sorted by
     * insertion sort. desc picks descending order. Null input gives an empty array.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int s = seed;
        int u = 783338120;
        int w = Integer.bitCount(s) ^ 0x2eb0ca88;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] tmp = new int[len];
        for (int t = 0; t < len; t++) {
            int x = in[t];
            // Subtraction binds tighter than XOR, so this is s ^ (w - x).
            int y = s ^ w - x;
            u -= (u ^ seed) - (w >>> (u & 0x1f));
            // Signed comparison: any state with the top bit set is negative and passes the test.
            if (((u | seed) ^ u & 0x140) <= 1) {
                y -= w ^ seed;
            } else {
                u ^= w >> (seed & 0x1f);
            }
            int z = u + seed;
            s = y ^ u - x;
            w = z + ((s << (seed & 0x1f)) + (z ^ seed));
            for (int i = 0; i < 2; i++) {
                if ((Integer.highestOneBit(s) ^ u) < 28) {
                    s = (w + s) * 941 - (s - seed);
                } else {
                    u ^= w * s + (seed + s) * 727;
                }
            }
            // Each slot takes a value mixed from u, w and s. These depend on all earlier inputs,
            // so reordering the input changes the whole set of values.
            tmp[t] = Integer.rotateLeft(u, 23) + w ^ s;
        }
        // Insertion sort over at most 32 elements. The strict comparison stops at equal keys, so
        // equal values keep their relative order.
        for (int i = 1; i < tmp.length; i++) {
            int key = tmp[i];
            int j = i - 1;
            while (j >= 0 && (desc ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Hashes the first min(length, 64) characters together with key and seed. a and b carry from
     * character to character, and the result XORs a constant rotation with both.
     */
    public int hashString(String s, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2eb0cae2;
        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = q.charAt(i);
            // The char widens to int before its bytes are reversed, so its 16 bits move into the
            // top half of the int.
            int x = a ^ (0x2eb0cae2 ^ a) - (Integer.reverseBytes(c) ^ 0x2eb0cae2);
            int y = x - b * x;
            // The shift count for this character is its low five bits. For 'A' (65) it is 1, so z
            // = y + 2y.
            int sh = c & 31;
            int z = y + (y << sh);
            // b += b * K is b * (K + 1), so the three passes multiply b by (K + 1) cubed,
            // wrapping. A zero b stays zero.
            for (int t = 0; t < 3; t++) b += b * 783338210;
            a = z ^ (Integer.rotateLeft(b, sh) ^ 0x2eb0cac0);
        }
        return Integer.rotateLeft(783338210, 23) ^ a ^ b;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed state equals key, or -1 for
     * null, empty or no match. Because a starts from seed ^ key, the same array gives different
     * traces for different keys.
     */
    public int indexOfHash(int[] arr, int key) {
        int a = seed ^ key;
        int b = 783338292;
        int c = Integer.bitCount(a) ^ 0x2eb0cb34;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // A logical right shift of b by its own low five bits. For b = 33 the shift is 1,
            // giving 16.
            int shifted = b >>> (b & 0x1f);
            int t;
            if ((seed + c) * 357 < shifted) {
                a -= Integer.reverse(v) ^ c;
                t = shifted - shifted * c;
            } else {
                // shifted ^ shifted is 0, so t reduces to bitCount(a) ^ a.
                t = shifted ^ shifted ^ (Integer.bitCount(a) ^ a);
            }
            int w = a + (v ^ t);
            b = t + ((seed + w) * 25 - Integer.rotateLeft(w, w & 0x1f));
            a = c ^ b;
            // There is no break, so a later match replaces an earlier one and the scan always
            // covers all n elements.
            if ((Integer.rotateLeft(b, 16) ^ a ^ c) == key) idx = i;
        }
        return idx;
    }

    /**
     * Mixes x, y and seed into d and f, runs Euclid's algorithm on the absolute inputs plus small
     * state-derived offsets, and XORs the gcd with further mixed state.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 783338545;
        int c = Integer.reverseBytes(a) ^ 0x2eb0cc31;
        int d = a - (c + x);
        int e = c - (783338545 << (c & 0x1f));
        // An arithmetic shift then a 2-bit mask gives which in 0..3.
        int which = e >> 17 & 3;
        if (which == 0) {
            b = 783338545 - ((Integer.reverse(x) ^ 0x2eb0cc31) ^ (Integer.highestOneBit(x) ^ e));
        } else if (which == 1) {
            b = 783338545 - (((e | e) ^ e & 0x252) ^ (e ^ x));
        } else if (which == 2) {
            b = e >> (d & 0x1f) ^ d - e;
        } else if (which == 3) {
            d += 0 - (783338545 - x);
        } else {
            e -= 783338545 << (d & 0x1f);
        }
        for (int i = 1; i >= 0; i--) {
            b ^= seed + b + Integer.rotateRight(d, d & 0x1f);
            d ^= (e | d) ^ e & 0xb5 ^ (d ^ i);
        }
        int f = b * e ^ d - x;
        int g = e + ((Integer.reverseBytes(x) ^ f) - (d >> (seed & 0x1f)));
        int h = g - (g + g + (Integer.highestOneBit(d) ^ d));
        // Widening to long before Math.abs means Integer.MIN_VALUE becomes 2147483648 and not a
        // negative value. Adding 1 to 256 keeps both operands at least 1, so the loop ends and the
        // gcd is at least 1. For x = 6, y = 4 with offsets 0 and 2, both become 7 and the gcd is
        // 7.
        long ax = Math.abs((long) x) + (d & 0xff) + 1L;
        long by = Math.abs((long) y) + (f & 0xff) + 1L;
        // Euclid: ax ends up as the gcd
        while (by != 0) {
            long t = ax % by;
            ax = by;
            by = t;
        }
        // The int expression is sign-extended when XORed with the long gcd, so a negative mix
        // flips all 32 high bits of the result.
        return ax ^ (d ^ Integer.rotateLeft(f, 13) ^ h);
    }

    /**
     * Maps the first min(length, 64) characters, read back to front, to an equal-length string
     * whose characters lie in 32..95. Each output character depends on that input character and on
     * every character read before it.
     */
    public String asciiScramble(String s) {
        int a = seed;
        int b = 783338672;
        int c = Integer.reverseBytes(a) ^ 0x2eb0ccb0;
        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // b absorbs the character read from the end of the capped prefix.
            b ^= q.charAt(n - 1 - i);
            a ^= Integer.bitCount(seed) ^ c;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(c, b & 0x1f) == a) {
                    b -= c ^ c ^ b - b;
                } else {
                    // XORing a with a ^ b sets a equal to b.
                    a ^= a ^ b;
                }
            }
            int d = b + (c >>> (seed & 0x1f));
            Integer.reverseBytes(d);
            for (int t = 0; t < 4; t++) {
                // Four rounds that fold the square of a into c.
                c = c & 0x346 ^ (seed | c) ^ a * a;
            }
            int e = d ^ d - a - (d + c);
            b = e * c ^ Integer.rotateRight(e, seed & 0x1f);
            c -= b ^ c;
            // Masking with 0x3f keeps 0..63, and adding 32 moves the value into the printable
            // range 32..95.
            sb.append((char) (((Integer.rotateLeft(b, 25) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Encodes the first min(length, 64) characters front to back into an equal-length string of
     * characters in 32..95. k carries state from character to character.
     */
    public String encodeChars(String s) {
        int k = seed;
        Integer.bitCount(k);
        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(i);
            // base is fixed per character from k before the inner rounds change k.
            int base = 783338326 - k;
            for (int h = 0; h < 4; h++) {
                int t = (Integer.reverse(783338326) ^ 0x2eb0cb56) - (k + ch) * 271;
                k = t - (seed + t);
            }
            // Combines k with its product by a constant, its lowest one bit and base.
            int z = k ^ (k * 783338326 ^ (Integer.lowestOneBit(k) ^ base));
            k = z + (ch + z) * 905 ^ base - base;
            // The low six bits plus 32 keep each output character between space (32) and
            // underscore (95).
            out.append((char) (((Integer.rotateLeft(783338326, 6) - base ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns up to 32 doubles, each equal to the input times a factor from 1 to 128, divided by
     * |c| + 1. State carried from the raw bit patterns makes each factor depend on earlier
     * elements.
     */
    public double[] scaleDoubles(double[] in) {
        int k = seed;
        int m = 783338316;
        int c = Integer.reverseBytes(k) ^ 0x2eb0cb4c;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // A fresh three-slot scratch array per element holds the values whose low five bits
            // set the rotations of c.
            int[] scratch = new int[3];
            // Casting the long bit pattern to int keeps only its low 32 bits, which hold the
            // low-order mantissa bits.
            int bits = (int) Double.doubleToLongBits(in[i]);
            k += m >>> (bits & 0x1f) ^ (Integer.reverse(seed) ^ m);
            int d = c + (k - seed);
            int e = Integer.reverseBytes(seed) ^ d;
            c = d + seed * d;
            scratch[0] = (e + bits) * 875;
            scratch[1] = e * e;
            scratch[2] = k ^ bits;
            for (int j = 0; j < scratch.length; j++) {
                c += Integer.rotateLeft(c, scratch[j] & 0x1f) ^ k - seed;
            }
            int f = e ^ (Integer.highestOneBit(k) ^ k ^ (c + bits) * 779);
            m = f + (Integer.reverseBytes(bits) ^ f);
            // Masking with 0x7f and adding 1 keeps scale in 1..128, so the scale is always
            // positive.
            double scale = ((Integer.rotateLeft(m, 5) - c ^ k) & 0x7f) + 1.0;
            // The divisor is at least 1, and the factor and divisor are positive, so the output
            // keeps the input's sign. NaN and infinities pass through by IEEE rules. For input
            // 2.0, scale 3 and c = -1, the result is 2 * 3 / 2 = 3.0.
            out[i] = in[i] * scale / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first min(length, 32) longs, visiting them from the last of those back to the
     * first. x, y and z carry across elements and are packed into a 64-bit result.
     */
    public long hashLongs(long[] arr) {
        int z = seed;
        int x = 783338572;
        int y = Integer.reverseBytes(z) ^ 0x2eb0cc4c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // XORing the upper half onto the lower half folds each 64-bit value into 32 bits, so
            // both halves affect the hash.
            int lo = (int) (v ^ (v >>> 32));
            int lift = x ^ (y ^ lo ^ Integer.rotateRight(x, x & 0x1f));
            y += (y + z) * 405 + (Integer.lowestOneBit(seed) ^ z);
            z = (lift >>> (lift & 0x1f))
                    + (Integer.rotateRight(y, seed & 0x1f) + (z - seed) - Integer.rotateLeft(lift, lo & 0x1f));
            x = lift - Integer.rotateLeft(z, z & 0x1f);
        }
        // The high word is rotated x minus y, XORed with z. The low word is x, masked so that its
        // sign does not reach the high word.
        return (long) (Integer.rotateLeft(x, 16) - y ^ z) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Pure function of a, b and seed. A 2-round loop picks its branch from the product x * z
     * before the final combination.
     */
    public int mixPair(int a, int b) {
        int base = b ^ a ^ seed;
        int x = Integer.reverse(base) ^ 0x2eb0cb39;
        int y = (a + base) * 875 ^ 0x2eb0cb39;
        // This is an arithmetic shift, so a negative x fills with ones and z stays negative.
        int z = x >> (base & 31);
        for (int i = 0; i < 2; i++) {
            // The product wraps on overflow, so a large x * z can turn negative and take the first
            // branch.
            if (x * z < 10) {
                y ^= (y + y) * 485;
            } else {
                z += (y + z);
            }
        }
        int p = (z >> (x & 31)) - x * seed;
        int q = z ^ (Integer.lowestOneBit(seed) ^ z) - (y >> 1);
        int r = (p + q) * 717 + Integer.rotateRight(y, p & 31) ^ p;
        // Addition binds tighter than XOR: the rotated y is added to r, and the sum is XORed with
        // q.
        return Integer.rotateLeft(y, 7) + r ^ q;
    }

    /**
     * Passes v through MixHasher3.mixSingle on a new instance, then mixes that result h with seed.
     * h appears twice, first as the starting x and again in x1 before the final combination.
     */
    public int mixWithHelper(int v) {
        int h = new MixHasher3().mixSingle(v);
        int x = seed ^ h;
        int y = Integer.reverseBytes(x) ^ 0x2eb0cbd6;
        int t;
        // Signed comparison: any x whose rotation has its top bit set is negative and takes the
        // first branch.
        if (Integer.rotateLeft(x, seed & 31) < 9) {
            t = (783338454 + x) * 281;
        } else {
            y = 783338454 - seed;
            t = x << (x & 31);
        }
        y ^= t;
        int p = x ^ (Integer.reverse(seed) ^ 0x2eb0cbd6);
        int q = (Integer.highestOneBit(seed) ^ y) + (y ^ Integer.highestOneBit(783338454));
        int aa;
        if ((p + p) * 523 != 7) {
            q -= Integer.rotateRight(783338454, q & 31);
            aa = p ^ p * 783338454 - Integer.rotateLeft(p, 22);
        } else {
            aa = Integer.rotateLeft(p, seed & 31);
        }
        // x1 adds h a second time, combined with q and q's reversed bytes.
        int x1 = q + (h + 783338454 ^ (Integer.reverseBytes(q) ^ q));
        return 783338454 << (seed & 31) ^ aa ^ Integer.rotateLeft(783338454, 23) - x1;
    }

    /**
     * Rekeys like rekeyMap but with a different mix. In the result, entries keep source order,
     * keys get prefix + key text + a hex suffix, and values become their String.valueOf text. a
     * carries across entries, and z is rebuilt from the carried a and b at each entry.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 0x2eb0cafd ^ Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int z = b - a ^ seed + a;
            // b takes only the highest set bit of the key hash XORed with a, so hashes that share
            // a top bit feed the same b.
            b = Integer.highestOneBit(kh) ^ a;
            // Four rounds: a is multiplied by 281 after adding b, and z accumulates a rotated and
            // seed-mixed copy each time.
            for (int i = 0; i < 4; i++) {
                a = (a + b) * 281;
                z += Integer.rotateLeft(a, seed & 0x1f) ^ (seed ^ a);
            }
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(z, 15) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. a starts from seed ^ n, so the requested count
     * also changes the values.
     */
    public List<Long> longSequenceAlt(int n) {
        int a = seed ^ n;
        int b = 783338543;
        int c = Integer.reverseBytes(a) ^ 0x2eb0cc2f;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int rev = limit - 1 - i;
            Integer.rotateLeft(c, c & 0x1f);
            // Three rounds, each subtracting a mix of c and seed from a.
            for (int j = 0; j < 3; j++) {
                a -= seed * c ^ (c ^ seed);
            }
            int t = a ^ (a >> (seed & 0x1f) ^ a >>> (rev & 0x1f));
            b += Integer.rotateLeft(c, t & 0x1f);
            a = t ^ c - t - rev * c;
            // The high word is the rotated b XOR a XOR c, and the low word is b, masked to stop
            // sign extension.
            long packed = (long) (Integer.rotateLeft(b, 31) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters, in order, into chunks. A chunk closes after any
     * character where bit 2 of the mixed hash is 0, and any remainder becomes the last element.
     */
    public String[] splitByMask(String s) {
        int a = seed;
        int b = 783338463;
        int c = Integer.bitCount(a) ^ 0x2eb0cbdf;
        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(i);
            // The selector (c * seed) & 3 is in 0..3, and values 2 and 3 both take the default
            // branch.
            switch ((c * seed) & 3) {
                case 0:
                    a ^= c + ch;
                    break;
                case 1:
                    c = (c ^ b) + Integer.rotateRight(a, b & 0x1f);
                    break;
                default:
                    a += seed;
                    a ^= c - ch;
                    break;
            }
            a ^= (a + ch) * 189;
            b += (a ^ a) + Integer.rotateLeft(b, seed & 0x1f);
            c += c ^ b ^ (a + b) * 55;
            sb.append(ch);
            int hash = Integer.rotateLeft(b, 3) - c ^ a;
            // Only bit 2 (value 4) is tested, so on average about half of the positions end a
            // chunk.
            if ((hash & 0x04) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Converts the list to an array sized to the chunk count, so an empty input gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints. a, b and c carry across elements, so
     * each output depends on every earlier input.
     */
    public int[] scrambleInts(int[] in) {
        int a = seed;
        int b = 783338501;
        int c = Integer.reverseBytes(a) ^ 0x2eb0cc05;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int j = 0; j < 3; j++) {
                // Expanded, this is c = c - a + b, a step that folds a and b into c.
                c -= c - b - (c - a);
                b ^= (a | b) ^ a & 0x2e3 ^ (Integer.lowestOneBit(b) ^ b);
            }
            int t = a + (b * b - (v + c)) - (c + c);
            c ^= seed + t;
            // a is rebuilt from t with the masks, XORed with b shifted by t's low five bits.
            a = t & 0x83 ^ (t | t) ^ b >> (t & 0x1f);
            out[i] = Integer.rotateLeft(b, 9) + c ^ a;
        }
        return out;
    }

    /**
     * Same pattern as gcdMix with a shorter mix. Offsets from the low bytes of c and d are added
     * to the absolute inputs before Euclid's algorithm, so the gcd is at least 1.
     */
    public long gcdLong(int x, int y) {
        int a = Integer.reverse(x ^ y ^ seed) ^ 0x2eb0cc01;
        int b = (783338497 + x) * 197;
        int c = 783338497 - (783338497 * a ^ b << 1);
        int d = b + (c + a - (a - a));
        // Adding 1 keeps both operands positive even when x or y is 0, so the modulo never divides
        // by zero.
        long ax = Math.abs((long) x) + (c & 0xff) + 1L;
        long by = Math.abs((long) y) + (d & 0xff) + 1L;
        // Euclid: ax ends up as the gcd
        while (by != 0) {
            long t = ax % by;
            ax = by;
            by = t;
        }
        // The int terms are sign-extended against the long gcd, so a negative mix sets the high 32
        // bits.
        return ax ^ (a ^ (c ^ Integer.rotateLeft(d, 21)));
    }

    /**
     * Pure function of x, y and seed. Depending on one comparison it replaces a or adjusts d, then
     * combines rotated a, d and e.
     */
    public int mixPairAlt(int x, int y) {
        int base = y ^ x ^ seed;
        int rx = Integer.reverse(base);
        int a = 783338142;
        int b = base - (783338142 - x);
        int c = (rx ^ 0x2eb0ca9e) - (783338142 - seed);
        int d = c + (x + 783338142 ^ (Integer.highestOneBit(783338142) ^ c));
        int e = b + (b + 783338142) * 451;
        // e << 30 keeps only e's two low bits, in the top two positions, so the test compares d
        // with one of four values.
        if (e << 30 != d) {
            int f = (Integer.highestOneBit(seed) ^ 0x2eb0ca9e) - ((0x2eb0ca9e | d) ^ 0x12) ^ 0x2eb0ca9e;
            a = d - d + f * d + f;
        } else {
            d ^= Integer.highestOneBit(e) ^ 0x2eb0ca9e;
        }
        return Integer.rotateLeft(a, 15) - d ^ e;
    }

    /**
     * Counts strings under keys built from the trimmed text (null as empty) plus one or two hex
     * digits from code & 0x1f. The digits come from state carried across elements, so equal
     * strings at different positions can be counted under different keys. Keys keep order of first
     * appearance.
     */
    public Map<String, Integer> countTrimmed(String[] in) {
        int a = seed;
        int b = 783338611;
        int c = Integer.reverse(a) ^ 0x2eb0cc73;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < len; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            // The selector is in 0..3, and values 2 and 3 share the default branch.
            switch ((b ^ a) & 3) {
                case 0:
                    c += (c + c) * 673;
                    break;
                case 1:
                    b += Integer.rotateLeft(c, h & 0x1f) + ((a | h) ^ a & 0x11);
                    break;
                default:
                    c -= b - c + ((a | c) ^ a & 0x1fe);
                    break;
            }
            // The shift count is a's low five bits. If it is 0, b becomes b ^ b, which is 0.
            b ^= b << (a & 0x1f);
            a += a ^ h ^ c * a;
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(b, b & 0x1f) <= b) {
                    b = b ^ Integer.reverse(a) ^ b - a;
                } else {
                    c ^= ((b | b) ^ b & 0x83) + (b + b) * 63;
                }
            }
            c ^= (h + b) * 771 ^ a << (a & 0x1f);
            int code = Integer.rotateLeft(b, 16) - c ^ a;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(code & 0x1f);
            Integer prev = out.get(key);
            // A missing key starts at 1, and each repeat adds 1 to its count.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Spreads the first min(length, 64) characters, read back to front, over six buckets. Each
     * character adds 1 to 4 to one bucket, so the total lies between n and 4n. Empty or null input
     * gives six zeros.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int b = 783338126;
        int c = Integer.reverse(a) ^ 0x2eb0ca8e;
        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(n - 1 - i);
            Integer.reverseBytes(a);
            Integer.rotateLeft(c, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds that add b's logical right shift, by c's low five bits, and subtract
                // b squared.
                b += (b >>> (c & 0x1f)) - b * b;
            }
            int t = a - (c - c ^ ((b | b) ^ b & 0x37a));
            // t - (t - ch) simplifies to ch, so a becomes ch minus b shifted right by the
            // seed-derived count.
            a = t - (t - ch) - (b >>> (seed & 0x1f));
            c += c >>> (ch & 0x1f) ^ Integer.rotateRight(a, a & 0x1f);
            int x = Integer.rotateLeft(b, 29) - c ^ a;
            // Clearing the sign bit before % 6 keeps idx in 0..5, because Java's % keeps the sign
            // of the dividend.
            int idx = (x & 0x7fffffff) % 6;
            // c & 3 is 0..3, so each character adds between 1 and 4.
            int adj = 1 + (c & 3);
            out[idx] += adj;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to an int array of the same length. a, b and c carry across elements, so
     * each output depends on all earlier inputs.
     */
    public int[] longsFromInts(int[] in) {
        int a = seed;
        int b = 783337880;
        int c = Integer.bitCount(a) ^ 0x2eb0c998;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            int d = b - v;
            c += d - (Integer.bitCount(v) ^ a);
            a += seed ^ c;
            // Equality with 10 holds only for one exact state, so most elements take the else
            // branch and recompute c from a, b and d.
            if ((Integer.lowestOneBit(b) ^ c) == 10) {
                a = b ^ v;
                b ^= Integer.reverse(a) ^ a;
            } else {
                c = b + a + d;
            }
            // Four rounds, with j going from 3 down to 0, each folding b rotated by v's low bits
            // into c and subtracting a b-derived term from a.
            for (int j = 3; j >= 0; j--) {
                c ^= Integer.rotateLeft(b, v & 0x1f) ^ (b + c) * 587;
                a -= (b + j) * 329 + (Integer.highestOneBit(b) ^ b);
            }
            b += a + c - (seed + b) * 695;
            out[i] = Integer.rotateLeft(b, 29) + c ^ a;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters, in order, into chunks. A chunk closes when bits
     * 0 and 2 of the mix are both 0, and any remainder is added last.
     */
    public List<String> splitStrings(String s) {
        int a = seed;
        int b = 783338650;
        int c = Integer.bitCount(a) ^ 0x2eb0cc9a;
        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(i);
            int t = c - ((seed | c) ^ c & 0x3e5);
            // reverseBytes(t) ^ t is 0 only when t's bytes read the same in both orders, so most
            // steps take the first branch.
            if ((Integer.reverseBytes(t) ^ t) != 0) {
                a -= a >> (ch & 0x1f) ^ t * b;
            } else {
                t += Integer.rotateRight(t, seed & 0x1f);
            }
            b -= t * t;
            c = t - (Integer.rotateRight(b, seed & 0x1f) + ((seed | b) ^ b & 0x172));
            b = a + c;
            a = a - ch + (b - ch);
            sb.append(ch);
            int mix = Integer.rotateLeft(b, 23) + c ^ a;
            // Masking with 0x05 tests bits 0 and 2 together, so a split needs both bits clear.
            if ((mix & 0x05) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals key, or -1.
     * The 3-way branch is chosen by the element's low two bits XORed with c.
     */
    public int indexOfHashAlt(int[] arr, int key) {
        int a = seed ^ key;
        int b = 783338646;
        int c = Integer.bitCount(a) ^ 0x2eb0cc96;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int sh = a & 0x1f;
            c += b >>> sh;
            b += (c + seed) * 221;
            // which is in 0..3. Value 0 doubles a plus c terms, value 1 adds a product to c, and 2
            // and 3 share the else branch.
            int which = (v ^ c) & 3;
            if (which == 0) {
                a += a + c + (c >>> sh);
            } else if (which == 1) {
                c += (a + b) * 317 ^ seed + b;
            } else {
                c ^= Integer.rotateLeft(a, sh) ^ seed * c;
            }
            a ^= b >>> (b & 0x1f);
            // A later match replaces idx, so the last matching position wins.
            boolean matches = (Integer.rotateLeft(b, 19) ^ a ^ c) == key;
            if (matches) idx = i;
        }
        return idx;
    }

    /**
     * Splits the first min(length, 64) characters, read back to front, into chunks. A chunk closes
     * when bits 0 and 2 of the hash are both 0, and joining the chunks gives the reversed prefix.
     */
    public String[] splitStringsAlt(String s) {
        int a = seed;
        int b = 783338626;
        int c = Integer.reverseBytes(a) ^ 0x2eb0cc82;
        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(n - 1 - i);
            // Addition binds tighter than XOR, so mix is c ^ (c + b).
            int mix = c ^ c + b;
            int which = ((a | mix) ^ a & 0x1c6) & 3;
            if (which == 0) {
                mix += (a + ch) * 291;
            } else if (which == 1) {
                a += (mix >> (a & 0x1f)) - (Integer.lowestOneBit(b) ^ a);
            } else {
                mix += mix * mix;
            }
            // Four rounds that XOR mix with its own rotation and subtract reversed seed XOR b from
            // b.
            for (int j = 0; j < 4; j++) {
                mix ^= Integer.rotateLeft(mix, a & 0x1f);
                b -= Integer.reverse(seed) ^ b;
            }
            a = (b + mix) * 257;
            c = ((mix | a) ^ a & 0x233) - (b ^ b);
            // The character enters b through its reversed bytes, which places its bits in the top
            // half of the int.
            b = b ^ Integer.rotateLeft(a, a & 0x1f) ^ (Integer.reverseBytes(ch) ^ c) + (c + a) * 333;
            sb.append(ch);
            int hash = Integer.rotateLeft(b, 29) + c ^ a;
            if ((hash & 0x05) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first min(length, 64) characters, in order, closing a chunk when the low bit of
     * the mixed state is 0. Joining the returned chunks gives the capped prefix.
     */
    public String[] splitOnParity(String s) {
        int a = seed;
        int b = 783338059;
        int c = Integer.reverse(a) ^ 0x2eb0ca4b;
        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(i);
            a = (a + b) * 487;
            for (int k = 0; k < 3; k++) {
                // c + c can wrap, so this signed test does not always agree with c <= b / 2.
                if (c + c <= b) {
                    c -= a - b + (c - ch);
                } else {
                    c += b - b;
                }
            }
            for (int k = 0; k < 2; k++) {
                // Two rounds that each add seed ^ a to c, so c grows by twice that value.
                c += seed ^ a;
            }
            b = b + ((c << (b & 0x1f)) - (b - ch)) - (a - c) - (Integer.bitCount(c) ^ c ^ c * a);
            c -= a ^ b;
            sb.append(ch);
            // Tests only the lowest bit, so about half of the positions end a chunk.
            if (((Integer.rotateLeft(b, 8) - c ^ a) & 0x01) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first min(length, 64) characters, read back to front, with key and seed. a, b and
     * c carry across characters, and the result combines rotated b, c and a.
     */
    public int hashStringMix(String s, int key) {
        int a = key ^ seed;
        int b = 783338694;
        int c = Integer.bitCount(a) ^ 0x2eb0ccc6;
        String q = s == null ? "" : s;
        int n = Math.min(q.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = q.charAt(n - 1 - i);
            int mx = b * ch - (Integer.highestOneBit(a * b) ^ b);
            // & binds tighter than ^, so this is (b | ch) ^ (b & 0x82): the character's bits are
            // ORed in and two fixed bits are toggled against b.
            b = (b | ch) ^ b & 0x82;
            if (((c | b) ^ c & 0x1be) > ch) {
                int t = seed * b ^ mx;
                mx = (Integer.bitCount(c) ^ c) + t;
            } else {
                b += Integer.rotateRight(b, seed & 31) + (mx + c) * 503;
            }
            int val = c + mx;
            // which comes from the low two bits of c + mx. Value 1 extends mx and value 2 rebuilds
            // b.
            int which = val & 3;
            if (which == 1) {
                mx += c * seed + val;
            } else if (which == 2) {
                b = (c + b) * 305 + (seed ^ mx);
            } else if (which != 0 && which != 3) {
                b -= mx;
            }
            // c is rebuilt from the character times b, plus a mix of seed and mx.
            c = ch * b + (seed + mx) * 713;
            a = b + mx - b * b ^ mx;
        }
        return Integer.rotateLeft(b, 28) + c ^ a;
    }

    /**
     * Hashes the first min(length, 32) longs front to back, folding each into 32 bits. s, b and c
     * carry across elements, and the result puts a mix of c, b and s in the high word and c in the
     * low word.
     */
    public long hashLongsAlt(long[] arr) {
        int s = seed;
        int c = 783338356;
        int b = Integer.reverseBytes(s) ^ 0x2eb0cb74;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = arr[i];
            int v = (int) (raw ^ (raw >>> 32));
            c += ((b | c) ^ b & 0x26c) + (s - v);
            int t = s ^ (b ^ c) + Integer.rotateRight(b, s & 31);
            int u = t + Integer.rotateRight(b, t & 31);
            b ^= c * u ^ c >> (b & 31);
            for (int k = 0; k < 3; k++) {
                int w = c ^ b;
                // Signed comparison inside three rounds. u either absorbs masked b and c bits or
                // is XORed with w.
                if (w < b) {
                    u += (b | c) ^ b & 0x175;
                } else {
                    u ^= w;
                }
            }
            // Signed comparison of the state against the folded element value.
            if ((Integer.reverseBytes(seed) ^ b) > v) {
                int d = b - (b - c);
                b = d + (u ^ d);
            } else {
                u = u + b ^ (c ^ c);
            }
            // Multiplication binds tighter than + and ^, so s = u ^ ((v * c) + (seed * b)).
            s = u ^ v * c + seed * b;
        }
        long x = (long) (Integer.rotateLeft(c, 11) + b ^ s) << 32;
        // Masking c to its low 32 bits keeps a negative c from flipping the high word built on the
        // line above.
        x ^= (c & 0xffffffffL);
        return x;
    }

    /**
     * Hashes the first min(length, 64) characters in order, with seedx and seed. d is computed
     * from the old b, and b takes d only at the end of each step.
     */
    public int hashStringAlt(String s, int seedx) {
        int a = seedx ^ seed;
        int b = 783338240;
        int c = Integer.reverse(a) ^ 0x2eb0cb00;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = t.charAt(i);
            int d = (b + ch) * 341 + (b ^ Integer.highestOneBit(seed));
            int e = c + (b - ch) - (d >>> (seed & 31));
            // a ^ ch equals a only when ch is 0, so only the NUL character takes this branch.
            if ((a ^ ch) == a) {
                a ^= a + seed ^ (a ^ a);
                e -= a * a;
            } else {
                d ^= a - e;
            }
            c = e - (seed + e ^ Integer.rotateLeft(a, e & 31));
            a -= c - d ^ (ch ^ a);
            i++;
            // Assigning b after c and a are updated means those updates see the previous
            // character's b.
            b = d;
        }
        return Integer.rotateLeft(b, 5) + c ^ a;
    }

    /**
     * Groups up to 32 values into buckets 0..14. Each bucket lists, in input order, the input
     * value XORed with the c reached after it. The TreeMap returns buckets in ascending key order
     * and leaves out empty ones.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int a = seed;
        int b = 783338373;
        int c = Integer.bitCount(a) ^ 0x2eb0cb85;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The product can wrap, so the signed comparison can go either way with large state.
            if ((seed + c) * 505 < a) {
                int rot = Integer.rotateLeft(a, a & 0x1f);
                int sh = c << (v & 0x1f);
                b += rot ^ sh;
                a = (a & 0x29f ^ (seed | a)) + sh;
            } else {
                b += (b | v) ^ b & 0x2d3;
            }
            a += (c + a) * 489;
            int d = (c ^ (c + seed ^ a * v)) + b * seed;
            c = d - (seed + d) * 627;
            // Clearing the sign bit keeps the remainder in 0..14.
            int bkt = ((Integer.rotateLeft(b, 30) - c ^ a) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bkt);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bkt, list);
            }
            // The stored value is v ^ c, not v, so the original input is not in the lists.
            list.add(v ^ c);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, each reduced to 32 bits, through x and y in input order, and puts
     * their combination into the high word of the result.
     */
    public long hashLongsFinal(long[] arr) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x2eb0cb14;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = arr[i];
            int v = (int) (raw ^ (raw >>> 32));
            // Multiplication binds tighter than XOR, so t = x ^ ((x + v) * 365).
            int t = x ^ (x + v) * 365;
            int sh = v & 0x1f;
            // sh is the folded value's low five bits, so each element sets its own rotation count.
            x = t + (Integer.rotateLeft(t, sh) + (t - 783338260));
            int u = (x | 0x2eb0cb14) ^ x & 0x397;
            y = u + (Integer.rotateLeft(u, sh) - (783338260 - v));
            Integer.reverse(x);
            for (int k = 0; k < 2; k++) {
                y += x - x;
            }
        }
        return (long) (Integer.rotateLeft(783338260, 5) ^ x ^ y) << 32 ^ 783338260 & 0xffffffffL;
    }

    /**
     * Counts strings like countTrimmed, keyed by trimmed text (null as empty) plus a 1- or 2-digit
     * hex code from & 31. The code depends on state carried across elements, and keys keep order
     * of first appearance.
     */
    public Map<String, Integer> countTrimmedAlt(String[] in) {
        int a = seed;
        int b = 783337898;
        int c = Integer.bitCount(a) ^ 0x2eb0c9aa;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = s == null ? 0 : s.hashCode();
            int d = a * c ^ b + c;
            // Only the lowest set bit of the string hash enters b here. The full hash enters
            // through e on the next step.
            b += Integer.lowestOneBit(h) ^ c;
            int e = d - seed ^ h + b;
            // Four rounds that fold e and c into b, and XOR e with c's reversed bytes.
            for (int k = 0; k < 4; k++) {
                b += e - seed ^ b * c;
                e ^= Integer.reverseBytes(c) ^ e;
            }
            for (int j = 0; j < 2; j++) {
                // Each of these two rounds recomputes e from b and c alone, so e's earlier value
                // does not carry out of the loop.
                e = ((b | b) ^ b & 0x88) - (Integer.highestOneBit(seed) ^ c);
                b ^= Integer.rotateRight(c, seed & 0x1f) ^ ((b | j) ^ b & 0x14);
            }
            a = e ^ ((seed | c) ^ c & 0x13e);
            String s2 = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 1) ^ a ^ c) & 31);
            Integer prev = out.get(s2);
            out.put(s2, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of mixed outputs. a, b and c carry across elements.
     */
    public int[] mixArray(int[] arr) {
        int a = seed;
        int b = 783338548;
        int c = Integer.reverse(a) ^ 0x2eb0cc34;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int m0 = c * b ^ a + b;
            int base0 = a + (a ^ v);
            // The equality is rare, so most elements take the first branch, which mixes reversed
            // base0 into m0 and adds 2 * m0 to b.
            if ((Integer.bitCount(seed) ^ base0) != m0) {
                m0 ^= (Integer.reverse(base0) ^ b) - (b - seed);
                b += m0 + m0;
            } else {
                b = base0 ^ v;
            }
            c = m0 - b * v;
            // Both the shift of c and the rotation of base0 use data-dependent counts of five bits
            // or fewer.
            a = base0 + ((c >>> (v & 0x1f)) + Integer.rotateLeft(base0, c & 0x1f));
            out[i] = Integer.rotateLeft(b, 10) - c ^ a;
        }
        return out;
    }

    /**
     * Returns up to 32 doubles, each equal to the input times a factor from 1 to 128, divided by
     * |c| + 1. The factor comes from state carried across elements and not from the element's
     * bits.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int a = seed;
        int b = 783338306;
        int c = Integer.reverse(a) ^ 0x2eb0cb42;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            a ^= b - a;
            // b - a < b is a signed wrapping test, not the same as a > 0 when the subtraction
            // overflows.
            if (b - a < b) {
                a = (a ^ Integer.rotateRight(a, seed & 0x1f)) + (seed ^ b);
            } else {
                b += seed;
            }
            b = b + (Integer.bitCount(c) ^ a) - (seed ^ a);
            // The mask and + 1 keep scale in 1..128, and the divisor is at least 1, so the
            // quotient is finite for finite input.
            double scale = ((Integer.rotateLeft(b, 12) + c ^ a) & 0x7f) + 1.0;
            out[i] = in[i] * scale / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, each derived from the carried state and the input byte. key
     * and seed set the starting state.
     */
    public byte[] xorBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = 783338160;
        int c = Integer.reverse(a) ^ 0x2eb0cab0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so v is sign-extended to -128..127 when used in the int
            // arithmetic below.
            byte v = in[i];
            int d = a - ((c + v) * 279 + (b >> (c & 0x1f)));
            int e = c ^ d * v - d * d;
            for (int k = 0; k < 2; k++) {
                e -= Integer.rotateLeft(d, seed & 0x1f) + (e ^ d);
                b ^= e - b;
            }
            c = (e ^ Integer.lowestOneBit(seed)) + (d - d);
            a = Integer.rotateLeft(d, b & 0x1f);
            b += a * seed + ((seed | a) ^ a & 0x12d);
            int f = b + a;
            // f & 3 picks one of four updates to a or b.
            int which = f & 3;
            if (which == 0) {
                b ^= f * 51;
            } else if (which == 1) {
                a -= (Integer.highestOneBit(b) ^ c) + (Integer.highestOneBit(c) ^ a);
            } else if (which == 2) {
                a += Integer.lowestOneBit(a) ^ c;
            } else if (which == 3) {
                b -= v + b ^ b * c;
            } else {
                b += a - b;
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 19) - c ^ a);
        }
        return out;
    }

    /**
     * Pure function of v and seed. It masks and reverses bytes to build z, q and a, and picks one
     * of two forms for t.
     */
    public int mixIntThird(int v) {
        int k = seed ^ v;
        int b = Integer.bitCount(k) ^ 0x2eb0cd17;
        int c = b | 0x2eb0cd17;
        int z = k + (b & 0x21d ^ c ^ ((k | k) ^ k & 0x1c8));
        int q = b - ((c ^ b & 0x83) - b * seed);
        int a = q - (((q | seed) ^ q & 0x30) + (Integer.reverseBytes(z) ^ 0x2eb0cd17)) + z;
        int t;
        // This wrapping comparison usually means v > 0. Overflow of v + z can flip it.
        if (v + z > z) {
            a ^= 0x2eb0cd17 ^ a ^ 783338775 * seed;
            t = a * 783338775 ^ (seed + z) * 521 ^ 0x2eb0cd17;
        } else {
            t = a + z + 783338775;
        }
        return Integer.rotateLeft(t, 14) + a ^ z;
    }

    /**
     * Returns min(length, 32) bytes. x, y and z carry across elements, and key and seed set the
     * starting state.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int x = key ^ seed;
        int y = 783338025;
        int z = Integer.reverse(x) ^ 0x2eb0ca29;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds. When z - y equals x, the second branch is taken.
                if (z - y != x) {
                    z -= x - seed ^ (z ^ v);
                } else {
                    // x ^ x ^ x is x, so this sets x to x * y.
                    x ^= x ^ x ^ x * y;
                }
            }
            int t = x * y ^ z;
            int u = (y | v) ^ y & 0x3dc;
            x = u & 0x2ed ^ (u | seed);
            y += Integer.lowestOneBit(seed) ^ x;
            z = t ^ ((t | y) ^ t & 0x370 ^ Integer.rotateRight(x, y & 0x1f));
            int b = Integer.rotateLeft(y, 12) ^ x ^ z;
            // Narrowing to byte keeps the low eight bits of the mixed int.
            out[i] = (byte) b;
        }
        return out;
    }

    /**
     * Like mixBytes but with a different mix: returns min(length, 32) bytes from state carried in
     * x, y and z.
     */
    public byte[] mixBytesAlt(byte[] in, int key) {
        int x = key ^ seed;
        int y = 783338571;
        int z = Integer.bitCount(x) ^ 0x2eb0cc4b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each byte are used, as a shift count, so bytes that share
            // those bits affect the state the same way.
            int v = in[i] & 31;
            y += x >>> v ^ (seed + x) * 147;
            int t = Integer.rotateLeft(x, z & 0x1f) - (y >>> v);
            x = t & 0x1cc ^ (t | t) ^ t * z;
            // Three rounds, each rebuilding y from u, z and the product u * x.
            for (int k = 0; k < 3; k++) {
                int u = y - (seed + y);
                y = u ^ z ^ u * x;
            }
            int b = Integer.rotateLeft(y, 20) + z ^ x;
            out[i] = (byte) b;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs. s starts from seed ^ n, so the requested count
     * also seeds the values.
     */
    public List<Long> longSequenceThird(int n) {
        int s = seed ^ n;
        int b = 783338550;
        int c = Integer.bitCount(s) ^ 0x2eb0cc36;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = c - seed + (c + c);
            int u = (s ^ (b ^ b) - (t + b) * 757) + (b - b);
            // t - (t - u) simplifies to u, so c takes u's value.
            c = t - (t - u);
            s = u - (b - i);
            // which is in 0..3, and values 2 and 3 share the last branch.
            int which = (Integer.bitCount(seed) ^ c) & 3;
            if (which == 0) {
                b = Integer.rotateLeft(b, s & 0x1f) ^ b;
            } else if (which == 1) {
                c = (s + b) * 243;
            } else {
                s ^= c ^ b ^ b - seed;
            }
            // The high word is rotated b XOR s XOR c, and the low word is b, masked against sign
            // extension.
            long packed = (long) (Integer.rotateLeft(b, 13) ^ s ^ c) << 32 ^ b & 0xffffffffL;
            out.add(packed);
        }
        return out;
    }

    /**
     * Folds up to 16 rows, reading each row's first up-to-16 cells from right to left, and skips
     * null rows. a and b carry across all cells, and a and b feed the high word of the result.
     */
    public long hashMatrixAlt(int[][] A) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2eb0cb64;
        int x = A == null ? 0 : Math.min(A.length, 16);
        for (int i = 0; i < x; i++) {
            int[] row = A[i];
            if (row == null) continue;
            int y = Math.min(row.length, 16);
            for (int j = 0; j < y; j++) {
                // Reads the cells from right to left within the capped row width, so the last of
                // the first y cells comes first.
                int c = A[i][y - 1 - j];
                int t = b + (b ^ 0x2eb0cb64 ^ 783338340 * c);
                // The subtraction can wrap, so this signed test does not reduce to a simple
                // comparison of a and t.
                if (783338340 - a > t) {
                    Integer.rotateLeft(a, 4);
                    int sh = c & 0x1f;
                    b = t - (t << sh ^ Integer.rotateLeft(t, sh));
                } else {
                    b = t + (a - 783338340);
                }
                Integer.reverse(b);
                a = b >>> 4 ^ (b ^ 0x2eb0cb64);
            }
        }
        return (long) (Integer.rotateLeft(783338340, 19) ^ a ^ b) << 32 ^ 783338340 & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals key, or -1 for
     * null, empty or no match.
     */
    public int indexOfObtaLix(int[] A, int key) {
        int x = seed ^ key;
        int y = 783338047;
        int z = Integer.reverse(x) ^ 0x2eb0ca3f;
        int v = A == null ? 0 : Math.min(A.length, 32);
        int idx = -1;
        for (int j = 0; j < v; j++) {
            int c = A[j];
            // The selector is masked to 0..3, so one of the four numbered cases runs.
            switch (((z | z) ^ z & 0xce) & 3) {
                case 0:
                    y += Integer.rotateRight(y, seed & 0x1f);
                    break;
                case 1:
                    y ^= seed + y;
                    break;
                case 2:
                    int t = z + x;
                    z -= t ^ t;
                    break;
                case 3:
                    z ^= (x + z) * 927 - ((x | x) ^ x & 0x2e2);
                    break;
                default:
                    y += y ^ c;
                    break;
            }
            for (int k = 0; k < 4; k++) {
                // Four rounds. Most states differ from 22 and subtract from x, and the rare equal
                // case adjusts y.
                if (((y | z) ^ y & 0x207) != 22) {
                    x -= seed ^ z ^ y * x;
                } else {
                    y ^= (Integer.highestOneBit(x) ^ x) - (Integer.lowestOneBit(seed) ^ z);
                }
            }
            int p = y ^ Integer.bitCount(c);
            int q = p + (z - z + (p + z) * 907);
            x = ((x + c) * 403 ^ (Integer.reverseBytes(seed) ^ z)) - (q - q);
            y = q + (Integer.lowestOneBit(seed) ^ x);
            // No break, so the last matching position is returned.
            if ((Integer.rotateLeft(y, 23) - z ^ x) == key) {
                idx = j;
            }
        }
        return idx;
    }

    /**
     * Returns up to 32 running totals. Each slot holds the total after subtracting that element's
     * packed 64-bit value, so res[i] - res[i - 1] is the negated packed value for i, with
     * wrapping.
     */
    public long[] longsFromMix(int[] A) {
        int p = seed;
        Integer.bitCount(p);
        int len = A == null ? 0 : Math.min(A.length, 32);
        long[] res = new long[len];
        int t = 783337883;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = A[i];
            int u = t >>> (p & 0x1f);
            t -= t - p ^ (Integer.lowestOneBit(u) ^ t);
            int w = p ^ ((seed | u) ^ u & 0x6d ^ p - t);
            // which is taken from w rotated by the element's low five bits, masked to 0..3. Values
            // 2 and 3 share the last branch.
            int which = Integer.rotateLeft(w, v & 0x1f) & 3;
            if (which == 0) {
                t -= ((seed | u) ^ u & 0x47) - (u + t);
            } else if (which == 1) {
                t += w - t;
            } else {
                u ^= u >> (seed & 0x1f);
            }
            // This loop runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                if (((t | k) ^ t & 0x2b9) != k) {
                    u -= u + t + u * v;
                } else {
                    t += Integer.rotateLeft(u, seed & 0x1f);
                }
            }
            int q = w + (u >>> (w & 0x1f));
            p = q ^ (q ^ t);
            // The packed value has a mix of t, u and p in the high word and t in the low word. It
            // is subtracted from acc with wrapping.
            acc -= (long) (Integer.rotateLeft(t, 18) + u ^ p) << 32 ^ t & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Like sortInts: up to 32 values derived from the input with state carried across elements,
     * then insertion-sorted ascending, or descending when desc is true. Equal values keep their
     * relative order.
     */
    public int[] sortIntsAlt(int[] in, boolean desc) {
        int p = seed;
        int r = 783338461;
        int q = Integer.reverse(p) ^ 0x2eb0cbdd;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // Three rounds with k going 2, 1, 0. The unsigned shift by k applies to the whole sum,
            // so the first round halves it twice.
            for (int k = 2; k >= 0; k--) {
                r = r + (q * r ^ q >> (r & 0x1f)) >>> (k & 0x1f);
            }
            int s = q ^ q + q - (q + p) * 297;
            p += Integer.lowestOneBit(r) ^ r;
            q = s + (s + r);
            int x = (r | q) ^ q & 0x377 ^ (seed + p) * 15 ^ v;
            // Four rounds. p is rebuilt each round from x, k and q, so only the last round's p
            // remains.
            for (int k = 0; k < 4; k++) {
                q ^= (q + x) * 81;
                p = (x ^ k) - (seed ^ q);
            }
            r = x + ((x | q) ^ x & 0x3e ^ q * x);
            out[i] = Integer.rotateLeft(r, 18) ^ p ^ q;
        }
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps the first min(length, 64) characters, read back to front, to an equal-length string of
     * characters in 32..95. p, q and r carry across characters.
     */
    public String scrambleChars(String s) {
        int p = seed;
        int r = 783338005;
        int q = Integer.reverseBytes(p) ^ 0x2eb0ca15;
        String ss = s == null ? "" : s;
        int len = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = ss.charAt(len - 1 - i);
            int t = q + (p + r - r * c);
            q = t - (r - c - Integer.rotateRight(t, t & 0x1f));
            int u = p ^ Integer.rotateLeft(q, seed & 0x1f);
            // Selector 1 takes the empty default, leaving u and q unchanged for that character.
            switch ((seed ^ q) & 3) {
                case 0:
                    u += (r + c) * 605 - (Integer.reverseBytes(c) ^ u);
                    break;
                case 2:
                    q *= u;
                    break;
                case 3:
                    u ^= u >> (q & 0x1f);
                    break;
                default:
                    break;
            }
            r = Integer.bitCount(u) ^ u;
            // r - c > r is a wrapping test that usually holds when c is 0 and can flip when the
            // subtraction overflows.
            if (r - c > r) {
                u ^= (seed | r) ^ r & 0x1e6;
                r ^= u;
            } else {
                q += ((seed | u) ^ u & 0x381) + (q ^ c);
            }
            p = u ^ c * u - (Integer.reverse(seed) ^ r);
            int code = Integer.rotateLeft(r, 16) + q ^ p;
            // The six low bits plus 32 place the output character between space and underscore.
            sb.append((char) (32 + (code & 63)));
        }
        return sb.toString();
    }

    /**
     * Pure function of v and seed. It builds r, s and u from constants and bit counts, then one of
     * four updates to w or u chosen by s's low bits.
     */
    public int mixIntFour(int v) {
        int p = seed ^ v;
        int q = Integer.bitCount(p) ^ 0x2eb0cc2e;
        int r = 783338542 - ((783338542 + p) * 303 - (783338542 >>> (q & 0x1f)));
        int s = q ^ p;
        int u = r + ((Integer.bitCount(v) ^ r) + (p - r));
        int w = p - (((u | p) ^ u & 0x321) + Integer.rotateRight(s, u & 0x1f));
        // lowestOneBit(s) ^ s clears s's lowest set bit. Its low two bits then pick the branch.
        int which = (Integer.lowestOneBit(s) ^ s) & 3;
        if (which == 0) {
            w ^= (seed ^ w) + (v + s);
        } else if (which == 1) {
            w ^= Integer.rotateRight(s, s & 0x1f);
        } else if (which == 2) {
            u += Integer.bitCount(v) ^ w;
        } else {
            w = Integer.rotateLeft(u, s & 0x1f);
        }
        return Integer.rotateLeft(u, 4) - s ^ w;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals key, or -1 for
     * null, empty or no match.
     */
    public int indexOfHashShift(int[] arr, int key) {
        int a = seed ^ key;
        int b = 783337859;
        int c = Integer.reverse(a) ^ 0x2eb0c983;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = a ^ (a ^ v) + ((b | seed) ^ b & 0xf) ^ c + b;
            int e = b + (b * seed ^ b * v);
            b = e + (c ^ e);
            int f = d ^ (d ^ b ^ c >> (seed & 0x1f));
            c += b >> (v & 0x1f);
            a = f ^ v * b + (f >>> (f & 0x1f));
            // Checked after every element with no early exit, so the last match wins.
            if ((Integer.rotateLeft(b, 5) ^ a ^ c) == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns up to 32 running XOR totals of per-element packed longs, so XORing neighbouring
     * slots gives back each element's packed value.
     */
    public long[] xorAccumulate(int[] in) {
        int a = seed;
        int b = 783338231;
        int c = Integer.reverse(a) ^ 0x2eb0caf7;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] res = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            c ^= seed;
            int d = a - (b - a + (a - seed));
            // A signed comparison whose product can wrap. It decides whether b and d take the
            // extra shift-and-mask update.
            if (b * seed <= c) {
                b += (b << (seed & 0x1f)) + ((c | v) ^ c & 0x34e);
                d += seed ^ d ^ (d ^ v);
            } else {
                b ^= Integer.lowestOneBit(d) ^ c;
            }
            int e = d - ((Integer.bitCount(c) ^ c) + (b << (v & 0x1f)));
            a = (b + e) * 619 - (e + seed) * 977;
            // The high word is rotated b XOR a XOR c, and the low word is b, masked so that its
            // sign does not touch the high word.
            acc ^= (long) (Integer.rotateLeft(b, 22) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * Splits the first min(length, 64) characters, in order, closing a chunk when the low three
     * bits of the code are 0, so about one position in eight ends a chunk. Any remainder is added
     * last.
     */
    public List<String> splitByModulo(String s) {
        int p = seed;
        int q = 783337921;
        int r = Integer.reverse(p) ^ 0x2eb0c9c1;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int x = Integer.rotateRight(q, seed & 0x1f) ^ (seed + r) * 87;
            int y = p ^ (p ^ r);
            q = x & 0x66 ^ (x | c);
            for (int k = 0; k < 3; k++) {
                r = Integer.rotateRight(q, y & 0x1f);
            }
            int z;
            // The product wraps, so the branch is taken only when seed * y is exactly 12 after
            // wrapping.
            if (seed * y == 12) {
                q ^= q * q;
                z = y - (((q | y) ^ q & 0xac) - (Integer.highestOneBit(q) ^ r));
            } else {
                z = y * r;
            }
            r -= r ^ z ^ z * q;
            p = z - z * r;
            sb.append(c);
            // Masking with 7 keeps the code in 0..7, and only 0 ends a chunk.
            int code = (Integer.rotateLeft(q, 26) + r ^ p) & 7;
            if (code == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }
}
