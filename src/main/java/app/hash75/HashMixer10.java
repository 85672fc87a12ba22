/*
 * Deterministic mixing functions turn ints, longs, doubles, strings, int and long arrays, an int
 * matrix and string maps into scrambled ints, packed longs, printable encodings, split pieces,
 * counts or transformed copies. Every method starts from the instance's seed and fixed constants
 * and keeps its running state in locals, so calls can be made in any order; apart from
 * scrambleInt, which also uses a Hasher, each result depends only on the seed and the arguments.
 * Array and string inputs are capped at 32 elements, 64 characters or 16 by 16 cells, and null
 * inputs are handled like empty ones. Several long results pack two ints into one long, and four
 * methods combine a gcd from Euclid's algorithm with a mixed int.
 */
package app.hash75;

import app.hash148.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}. Every routine
 * limits its input size and derives its state from fixed constants.
 */
public final class HashMixer10 {
    public final long salt;
    /**
     * Every method reads this value. It is public and mutable, so changing it between calls
     * changes all later results. No method here assigns it after construction.
     */
    public int seed;

    /**
     * Both fields get fixed starting values, so two fresh instances give identical results until
     * seed is changed.
     */
    public HashMixer10() {
        this.salt = 621615342L;
        this.seed = 99269;
    }

    /**
     * Folds the seed into x once, then runs four rounds in which a2 is updated from the top set
     * bit of y. Each round recomputes y from the unchanged orZero and the current a2, so only the
     * last round's y reaches the final step. The result then uses rotations whose distances come
     * from the low five bits of t and x0.
     */
    public int mixInt(int x) {
        int orZero = x ^ this.seed;
        int reversed = Integer.reverseBytes(orZero);
        int a2 = 621615834;
        int y = reversed ^ 0x250D1ADA;
        for (int i = 4; i > 0; i--) {
            y = (orZero + a2) * 759;
            a2 ^= (Integer.highestOneBit(y) ^ a2) - (orZero - (i - 1));
        }
        int t = y ^ a2 + orZero;
        int x0 = Integer.rotateRight(orZero, t & 31);
        int c = t + (Integer.rotateLeft(a2, x0 & 31) ^ t - t);
        return x0 ^ Integer.rotateLeft(a2, 5) - c;
    }

    public int scrambleInt(int x) {
        // x first passes through a new Hasher's mixInt, and the seed is mixed into that result. A
        // fresh Hasher is built on every call.
        int h = new Hasher().mixInt(x);
        int u = this.seed ^ h;
        int b1 = Integer.bitCount(u);
        int d = 621615462;
        int t = u - (621615462 * h ^ ((0x250D1966 | h) ^ 2)) ^ Integer.reverse(621615462);
        // In Java, & binds tighter than ^, and ^ binds tighter than |. So t & 0xDA masks t alone
        // before the XOR, and the same reading applies to the other mask expressions in this
        // class.
        int j = b1 ^ 0x250D1966 ^ ((t | h) ^ t & 0xDA);
        int k = 0;
        while (k < 4) {
            if ((j + k) * 539 > k) {
                t += (j + d) * 939;
            } else {
                d *= this.seed;
            }
            k += 1;
        }
        Integer.bitCount(h);
        int i = 0;
        while (i < 3) {
            j -= (this.seed * j);
            i += 1;
        }
        // Precedence makes this d - seed XORed with the parenthesized term, and the result is then
        // added to t.
        int l = t + (d - this.seed ^ ((d | j) ^ d & 0x363));
        return Integer.rotateLeft(d - j ^ d, 23) - j ^ l;
    }

    /**
     * Walks at most 16 rows and at most 16 cells per row, reading each row from right to left.
     * Null rows are skipped, so ragged and partly null matrices are accepted, and cells past these
     * limits do not affect the result.
     */
    public long hashMatrix(int[][] matrix) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int h = 621615382;
        int acc = bits ^ 0x250D1916;
        // A null matrix gives zero rows, so the result is built only from the seed and the
        // starting constants.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the capped row backwards. For a row of length 20, cols is 16,
                // and cells 15 down to 0 are read.
                int cell = matrix[r][cols - 1 - c];
                acc = (h << (h & 31)) - (acc - (s ^ h) + s) * 755;
                if (h * h == s) {
                    s *= cell;
                } else {
                    acc -= (s | acc) ^ s & 0x395;
                }
                h -= (Integer.bitCount(s) ^ s) - (this.seed + s);
            }
        }
        // Packs two ints into a long. The parenthesized int is cast to long and shifted into the
        // upper 32 bits, which shifts its sign extension out. Masking h with 0xFFFFFFFFL gives the
        // lower 32 bits without sign extension. Because << and & bind tighter than ^, this reads
        // as (high << 32) ^ (h & 0xFFFFFFFFL).
        return (long) (Integer.rotateLeft(h, 22) + acc ^ s) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Picks one of two ways to build y, depending on whether mask * x wraps back to x. That
     * happens, for example, when x is 0, which takes the else branch. y is then mixed with a
     * rotation of itself by its own low five bits.
     */
    public int mixRotate(int x) {
        int v = this.seed ^ x;
        int rev = Integer.reverse(v);
        int mask = rev ^ 0x250D1CBA;
        int y;
        if (mask * x != x) {
            // v >> 26 is an arithmetic shift that binds tighter than ^, so a negative v
            // contributes set high bits here.
            y = (621616314 + v) * 265 ^ v >> 26;
            v ^= (v | 0x250D1CBA) ^ v & 0x1A3;
        } else {
            y = this.seed ^ mask ^ rev ^ mask;
        }
        int term = v + ((v >> 26) + (v ^ y));
        int rot = Integer.rotateLeft(y, y & 31);
        return y ^ (term - term * rot ^ Integer.rotateLeft(rot, 11));
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag taken from running state,
     * keeps each value, and keeps the input's iteration order through LinkedHashMap. s, w and z
     * carry from one entry to the next, so each tag depends on the entries before it. A null map
     * gives an empty map, a null prefix acts as empty, and the number of entries is not capped.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int s = this.seed;
        int r = Integer.reverse(s);
        int w = 621615450;
        int z = r ^ 0x250D195A;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries are
            // kept rather than rejected.
            String k = String.valueOf(entry.getKey());
            String v = String.valueOf(entry.getValue());
            int h = k.hashCode();
            int n = s + ((w | this.seed) ^ w & 0x37);
            // Shift binds tighter than &, so mode is (w >> shift) & 3, which always lies in 0 to
            // 3. Every case ends in break, so none falls through.
            int mode = w >> (this.seed & 31) & 3;
            switch (mode) {
                case 0:
                    n ^= z - this.seed;
                    break;
                case 1:
                    w ^= ((this.seed | w) ^ w & 0x101) + n * h;
                    break;
                case 2:
                    z += z * h - (w + w);
                    break;
                default:
                    z += n * h - (this.seed + z);
                    break;
            }
            for (int i = 0; i < 2; i++) {
                if ((z ^ i) > i) n += (n + w) * 833; else n ^= Integer.reverse(this.seed);
            }
            n = n + (h * z);
            w -= (this.seed ^ w) - (w >> (n & 31));
            s = n ^ z - n - Integer.rotateLeft(n, w & 31);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tag has 1 to 8 characters; for example, -1 gives ffffffff.
            String encoded = Integer.toHexString(Integer.rotateLeft(w, 17) + z ^ s);
            // If two entries produce the same final key, put replaces the earlier value, so the
            // output can hold fewer entries than the input.
            out.put(prefix + k + encoded, v);
        }
        return out;
    }

    /**
     * Has the same shape as hashMapKeys but uses other constants and update rules. The parameter
     * salt, not the field with that name, becomes the key prefix. s, h and q carry across entries,
     * so each hex suffix depends on the entries before it.
     */
    public Map<String, String> digestMapKeys(Map<String, String> src, String salt) {
        int s = this.seed;
        int b = Integer.reverse(s);
        int h = 621616062;
        int q = b ^ 0x250D1BBE;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (salt == null) salt = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            String val = String.valueOf(e.getValue());
            int c = key.hashCode();
            int d = s + ((h | s) ^ h & 0x21D);
            int sel = h >> (h & 31) & 3;
            switch (sel) {
                // Arrow-form cases do not fall through; only the selected branch runs.
                case 0 -> h -= (d >> (this.seed & 31)) + (Integer.bitCount(h) ^ d);
                case 1 -> Integer.reverseBytes(q);
                default -> h = h - h ^ h;
            }
            // Multiplication binds tighter than ^ and +, so this is d XOR ((d + seed) * 975 + (h -
            // seed)).
            s = d ^ (d + this.seed) * 975 + (h - this.seed);
            q = h * h - Integer.rotateRight(h, c & 31);
            String hex = Integer.toHexString(Integer.rotateLeft(h, 3) - q ^ s);
            out.put(salt + key + hex, val);
        }
        return out;
    }

    /**
     * Returns a new array with one element for each of the first 32 inputs. Each element comes
     * from state carried through the loop, so it depends on every earlier element. The input array
     * is only read.
     */
    public int[] mixIntArray(int[] arr) {
        int s = this.seed;
        int r = Integer.reverseBytes(s);
        int d = 621616068;
        int m = r ^ 0x250D1BC4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = m ^ d - m + (m + this.seed);
            s -= s + s ^ d - d;
            m = t << (t & 31);
            int q = m + m;
            // & 3 keeps the two low bits, so mode is 0 to 3 even when the product is negative, and
            // the default branch covers 3.
            int mode = (q * 945) & 3;
            switch (mode) {
                case 0:
                    d = d ^ Integer.bitCount(d) ^ (d ^ m);
                    break;
                case 1:
                    s -= s + s - Integer.rotateLeft(m, this.seed & 31);
                    break;
                case 2:
                    s ^= this.seed * s + q;
                    break;
                default:
                    s ^= s - v ^ s >>> (this.seed & 31);
                    break;
            }
            // Each output is (rotated d + m) ^ s, using the state as it stands after this
            // element's update.
            out[i] = Integer.rotateLeft(d, 28) + m ^ s;
        }
        return out;
    }

    /**
     * Mixes the pair into several ints, then XORs a gcd of two values derived from |a| and |b|
     * with an int built from x, w and mask.
     */
    public long mixPairToLong(int a, int b) {
        int x = (a ^ b) ^ this.seed;
        int rev = Integer.reverseBytes(x) ^ 0x250D1BA9;
        int mask = rev ^ ((x | rev) ^ x & 0xB1 ^ rev >>> (this.seed & 31));
        int z = 621616041 * this.seed ^ x + this.seed;
        int s = (x * a) & 3;
        switch (s) {
            case 0 -> z -= z ^ a;
            case 1 -> z += x - a - ((z | a) ^ z & 0x46);
            case 2 -> z += (x | a) ^ x & 0x148;
            case 3 -> x ^= (mask << (z & 31)) - (z << (a & 31));
            default -> z -= Integer.reverseBytes(mask) ^ z ^ this.seed * x;
        }
        int y = z ^ this.seed * z - Integer.rotateRight(z, x & 31);
        for (int i = 0; i < 3; i++) {
            int r = Integer.reverse(x) ^ x;
            mask = Integer.lowestOneBit(mask) ^ x ^ r;
            y += Integer.highestOneBit(mask) ^ y;
        }
        int w0 = y + (x + y + ((this.seed | mask) ^ mask & 0x328));
        int w = w0 * w0;
        // Both operands are at least 1. Widening to long before Math.abs avoids the overflow of
        // Math.abs(Integer.MIN_VALUE), and adding a masked byte plus 1 keeps the value above zero.
        // For a = Integer.MIN_VALUE, u2 is 2147483648 plus 1 to 256.
        long u2 = Math.abs((long) a) + (x & 0xFF) + 1L;
        long v2 = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (v2 != 0) {
            // Each step replaces (u2, v2) with (v2, u2 % v2). For 12 and 18 the pairs go (18, 12),
            // (12, 6), (6, 0), leaving the gcd 6 in u2. v2 starts at 1 or more, so the loop ends
            // with u2 at least 1.
            long r = u2 % v2;
            u2 = v2;
            v2 = r;
        }
        int t = x;
        int tr = Integer.rotateLeft(w, 10);
        int base = tr - mask;
        // The int operand is sign-extended before the XOR, so the result's upper 32 bits are all
        // ones when t ^ base is negative and zero otherwise. The gcd is below 2^32, so it changes
        // only the lower bits.
        return u2 ^ (t ^ base);
    }

    /**
     * a and b enter only through a ^ b. Swapping them, or passing any pair with the same XOR,
     * gives the same result; for example, (5, 3) and (6, 0) both start from 6.
     */
    public int mixPair(int a, int b) {
        int i = (a ^ b) ^ this.seed;
        int q = Integer.reverseBytes(i) ^ 0x250D1A7C;
        int acc = q + ((i >>> 28) - (621615740 + q) * 403);
        int x = (i + acc) * 17;
        int k = 3;
        while (k > 0) {
            if ((acc - x) < 9) {
                acc -= (621615740 + acc);
            } else {
                acc = (acc | 0x250D1A7C) ^ 0x25C ^ x - this.seed;
            }
            k--;
        }
        int t = Integer.lowestOneBit(acc) ^ 0x250D1A7C ^ ((0x250D1A7C | this.seed) ^ 0x60);
        int k2 = x ^ t;
        int w2 = k2 & 0x27F;
        int v2 = k2 | t;
        int p2 = w2 ^ v2;
        int r2 = Integer.rotateRight(x, k2 & 31);
        int q2 = p2 ^ r2;
        int rot = Integer.rotateLeft(q2, 5);
        int out = x ^ rot;
        return out ^ t;
    }

    /**
     * Reads at most the first 64 characters, but from the last of them back to the first. A null
     * text hashes like the empty string, whose result comes from salt, seed and the constants
     * alone.
     */
    public int hashString(String text, int salt) {
        int v = salt ^ this.seed;
        int rev = Integer.reverseBytes(v);
        int h = 621615876;
        int u = rev ^ 0x250D1B04;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // len - 1 - i indexes backwards within the capped prefix. For a 70-character text,
            // characters 63 down to 0 are read, and the last six are ignored.
            v ^= text.charAt(len - 1 - i);
            v = v - (h * u + (h - u)) + ((this.seed ^ u) - (h - h));
            h += (h | v) ^ h & 0xB2;
            int k = 3;
            while (k > 0) {
                if ((h - k) < 11) h -= (v << (h & 31)); else v ^= (h | h) ^ (h & 0x253);
                k--;
            }
            for (int t = 0; t < 2; t++) {
                u = v >>> (h & 31);
                h += (u + h);
            }
        }
        return Integer.rotateLeft(h, 25) ^ v ^ u;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, so the output
     * length is min(length, 64), and null gives an empty string. mseed, b and v carry across
     * characters, so each output character depends on all earlier ones.
     */
    public String scrambleString(String s) {
        int mseed = this.seed;
        int b = Integer.reverseBytes(mseed) ^ 0x250D1B8D;
        int v = 621616013;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            mseed += (mseed | mseed) ^ mseed & 0x168 ^ ((v | b) ^ v & 0x5E);
            int sh = mseed & 31;
            v = Integer.rotateRight(b, (v ^ (b >>> sh) + Integer.rotateLeft(mseed, b & 31)) & 31)
                    - Integer.rotateLeft(b, sh);
            b -= (b * this.seed);
            int k = (b ^ v) & 3;
            switch (k) {
                case 0 -> {
                    int u = (Integer.bitCount(v) ^ b) + (b + v) * 665;
                    v += u;
                }
                case 1 -> {
                    int u = Integer.rotateLeft(v, this.seed & 31);
                    b += u - (b - ch);
                }
                default -> {
                    int y = Integer.reverse(b) ^ mseed;
                    v = v + y;
                }
            }
            // Masking with 0x3F gives 0 to 63, and adding 32 maps this to codes 32 (space) through
            // 95 (underscore), which are all printable ASCII.
            char ch2 = (char) (((Integer.rotateLeft(v, 12) - b ^ mseed) & 0x3F) + 32);
            sb.append(ch2);
        }
        return sb.toString();
    }

    /**
     * Follows the same plan as mixPairToLong: derive q, w and z from the pair and the seed, take
     * the gcd of two positive values built from |x| and |y|, then XOR it with a mixed int.
     */
    public long mixLong(int x, int y) {
        int state = (x ^ y) ^ this.seed;
        int r = Integer.bitCount(state) ^ 0x250D1A3F;
        int g = 0x250D1A3F ^ state + r;
        int i = 0;
        while (i < 2) {
            r += (g + g) * 871;
            i++;
        }
        r += state * this.seed + (state ^ r);
        int q = state ^ (r ^ x ^ g - x);
        int w = r - (Integer.highestOneBit(r) ^ r) + g;
        int z = (q | q) ^ q & 0x31;
        // Adding q & 0xFF and 1 to |x| keeps ga between 1 and 2^31 + 256, so the modulo below
        // never divides by zero.
        long ga = Math.abs((long) x) + (q & 0xFF) + 1L;
        long gb = Math.abs((long) y) + (z & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        int rot = Integer.rotateLeft(z, 2);
        int base = rot ^ w;
        // The int q ^ base is sign-extended to long, as in mixPairToLong.
        return ga ^ (q ^ base);
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces in order. A piece ends after
     * a character whenever the state m has bits 1 and 2 clear, and joining the pieces gives back
     * that prefix. Null or empty input gives an empty list.
     */
    public List<String> splitHashed(String s) {
        int mseed = this.seed;
        int b = Integer.reverseBytes(mseed) ^ 0x250D1CC8;
        int v = 621616328;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            b += (v * v >= b) ? ((v >> (b & 31)) - (mseed - ch)) : (mseed - this.seed + b * b);
            int[] keys = new int[3];
            v = (b * mseed) - (b >> (b & 31));
            keys[0] = v * this.seed;
            keys[1] = v - b;
            keys[2] = Integer.reverse(this.seed) ^ b;
            // b feeds the next rotation distance, so the three keys are chained in order, and the
            // last one decides b.
            for (int k : keys) {
                b = Integer.rotateLeft(mseed, b & 31) ^ ((k + v) * 437);
            }
            mseed = mseed & 0x3BD ^ (mseed | mseed) ^ b + b;
            cur.append(ch);
            int mod = Integer.rotateLeft(v, 29);
            int m = mod ^ mseed ^ b;
            // (m & 6) == 0 tests bits 1 and 2 together. For m = 9 (binary 1001) the piece ends
            // here; for m = 2 it continues.
            if ((m & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece that no cut closed, so no character is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts up to 32 words under keys made of the trimmed word plus a hex lane from 0 to 1f. The
     * lane comes from state advanced once per position and never reads the word's text, so it
     * depends only on the seed and the position. Equal words land under the same key only when
     * their lanes match. A null word counts under a key that holds just the lane.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int s = this.seed;
        int q = Integer.reverseBytes(s) ^ 0x250D1BAA;
        int r = 621616042;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            if (w != null) w.hashCode();
            if (r * s == 0) r += ((r + s) * 793); else s -= q - this.seed - (this.seed + r);
            int t = r - (this.seed + s);
            q += (s | t) ^ s & 0x35C ^ (q + s) * 361;
            r = t + (((s | q) ^ s & 0x145) + (Integer.bitCount(s) ^ q));
            int digest = Integer.rotateLeft(r, 22) - q ^ s;
            int lane = digest & 0x1F;
            // trim removes leading and trailing whitespace, so " ab " and "ab" share a key when
            // their lanes match. With lane 26 the key is "ab1a".
            String mapKey = (w == null ? "" : w.trim()) + Integer.toHexString(lane);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each later
            // one adds 1. The LinkedHashMap keeps keys in first-seen order.
            map.put(mapKey, map.getOrDefault(mapKey, 0) + 1);
        }
        return map;
    }

    /**
     * Starts from a ^ b ^ seed, like mixPair, but also uses a on its own in x and j. Four rounds
     * then update i and j together.
     */
    public int mixPairB(int a, int b) {
        int u = (b ^ a) ^ this.seed;
        int m = 0x250D1B9A ^ Integer.reverse(u);
        int y = 1243232052 + this.seed;
        int x = (m ^ u + u - (u >> (m & 31))) + (y + a) * 683;
        int i = y + (this.seed ^ u ^ x - u);
        int j = u + (u - a);
        for (int k = 0; k < 4; k++) {
            i += (this.seed + j) * 829 + (j + x) * 7;
            j ^= Integer.rotateRight(j, i & 31) - ((j | j) ^ j & 0x25B);
        }
        return Integer.rotateLeft(i, 10) - x ^ j;
    }

    /**
     * Branches on whether the wrapped product (j + y) * 437 equals x exactly. Otherwise j is
     * replaced by a value built from y, a and a rotation of y. The four step values then add to j
     * in order.
     */
    public int mixPairC(int a, int b) {
        int u = (b ^ a) ^ this.seed;
        int m = Integer.reverse(u) ^ 0x250D1C18;
        int x = m ^ (m + u);
        int y = 621616152 + (x * x);
        int i = u + ((y ^ y) - (Integer.highestOneBit(this.seed) ^ u));
        int j = i + (x ^ this.seed) - this.seed * y;
        if ((j + y) * 437 == x) {
            x = x + j * x - Integer.rotateLeft(y, j & 31);
        } else {
            int k = y ^ a;
            k ^= Integer.rotateLeft(y, x & 31);
            j = k;
        }
        int[] steps = new int[] { j >> (y & 31), Integer.highestOneBit(a) ^ x, y - x, Integer.highestOneBit(y) ^ x };
        for (int t = 0; t < 4; t++) {
            j += ((steps[t] ^ x) - (Integer.reverseBytes(this.seed) ^ y));
        }
        int rot = Integer.rotateLeft(y, 27);
        return rot - x ^ j;
    }

    /**
     * Reads up to 64 characters forwards. s stays fixed at salt ^ seed for the whole loop. Each
     * character reaches the result through z and then q, which the next iteration folds into h,
     * and the last q goes straight into the return value.
     */
    public int hashStringSeeded(String text, int salt) {
        int s = salt ^ this.seed;
        int c = Integer.bitCount(s);
        int h = 621616013;
        int q = c ^ 0x250D1B8D;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            h -= (q & 0x289 ^ (q | this.seed)) - this.seed * s;
            int z = s << (h & 31) ^ (Integer.lowestOneBit(s) ^ s);
            Integer.rotateRight(s, z & 31);
            for (int k = 0; k < 3; k++) {
                int twice = z - this.seed;
                int rev = Integer.reverse(s);
                z += twice - (rev ^ z);
            }
            int y = z + ((ch | s) ^ s & 0x191);
            q = y;
        }
        int rot0 = Integer.rotateLeft(h, 31);
        int base = rot0 + q;
        return base ^ s;
    }

    /**
     * Multiplies each of up to 32 values by a factor from state: an integer from 1 to 128 divided
     * by |acc| + 1. The factor is positive and at most 128, so each output keeps its input's sign,
     * and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int s = this.seed;
        int bits = Integer.bitCount(s);
        int d = 621615752;
        int acc = bits ^ 0x250D1A88;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] lanes = new int[3];
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 those
            // bits are all zero.
            int b = (int) Double.doubleToLongBits(values[i]);
            int x = s ^ s - d;
            lanes[0] = (d + x) * 219;
            lanes[1] = b ^ acc;
            lanes[2] = d >> (acc & 31);
            for (int t = 0; t < 3; t++) {
                acc -= (lanes[t] + acc) * 661 + (this.seed + d);
            }
            d += x ^ x;
            s = x - (d - x);
            // If the masked term is 127 and acc is -3, the value 2.0 becomes 2.0 * 128 / 4 = 64.0.
            out[i] = values[i] * (((Integer.rotateLeft(d, 6) - acc ^ s) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Splits like splitHashed, but walks the capped prefix from its last character to its first.
     * Each piece therefore holds characters in reversed order, and joining the array gives the
     * first 64 characters reversed; for "abc" with no cut, the single piece is "cba".
     */
    public String[] splitToArray(String s) {
        int v = this.seed;
        int w = Integer.reverse(v) ^ 0x250D1BD9;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            int sh = v & 31;
            int x = w ^ v >>> sh;
            int y = x ^ x * v;
            int z = y ^ y - this.seed + (621616089 >> (this.seed & 31));
            w = z ^ (this.seed ^ z);
            int[] shifts = new int[] { v >>> 25, (w | w) ^ w & 0x55, Integer.rotateLeft(w, sh) };
            for (int s2 : shifts) {
                int q = Integer.rotateRight(w, s2 & 31);
                w = q - (w + v) * 721;
            }
            cur.append(ch);
            int gate = Integer.rotateLeft(621616089, 5) + w ^ v;
            // A piece is closed only when bits 1 and 2 of gate are both clear.
            if ((gate & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // toArray with an empty String array returns a new array sized to the list.
        return parts.toArray(new String[0]);
    }

    /**
     * Encodes the first 64 characters, read from last to first, as characters from 32 to 95. The
     * output's first character therefore comes from the input's last.
     */
    public String encodeString(String s) {
        int mseed = this.seed;
        int v = Integer.reverse(mseed) ^ 0x250D1C0A;
        int w = 621616138;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(len - 1 - i);
            v = v + (this.seed ^ v) ^ w * mseed;
            for (int t1 = 0; t1 < 1; t1++) {
                v = w ^ ch;
                w ^= Integer.reverseBytes(mseed) ^ v;
            }
            mseed -= ((mseed | mseed) ^ mseed & 0x1B5) - ((this.seed | v) ^ v & 0x135);
            int rot = Integer.rotateLeft(w, 24) - v;
            int y = rot ^ mseed;
            // Same mapping as scrambleString: y & 0x3F plus 32. For y = 0x41 the character is 1 +
            // 32, which is '!'.
            char out0 = (char) ((y & 0x3F) + 32);
            out.append(out0);
        }
        return out.toString();
    }

    /**
     * The seed and x set p, q, r and t. Four rounds then shift r left by its own low five bits and
     * fold back a logical right shift, and the result combines r with a rotation by t.
     */
    public int mixSingle(int x) {
        int p = this.seed ^ x;
        int q = Integer.bitCount(p) ^ 0x250D1BF0;
        int r = p + Integer.rotateRight(p, p & 31);
        int s = (this.seed + 621616112) * 629;
        r ^= s;
        int t = (q ^ r) - 621616112 * x;
        int i = 0;
        while (i < 4) {
            int k = r << (r & 31);
            r = k + (Integer.highestOneBit(this.seed) ^ k ^ k >>> (this.seed & 31));
            i++;
        }
        return r - Integer.rotateRight(r, t & 31) ^ Integer.rotateLeft(t, 27) + (t - t ^ q);
    }

    /**
     * Three rounds either XOR a constant into cur or reset h to a constant, depending on whether h
     * * seed wraps back to h, and then subtract cur from h. The final h then sets the shift used
     * for n and o.
     */
    public long mixLongB(int x, int y) {
        int h = (x ^ y) ^ this.seed;
        int m = Integer.reverse(h) ^ 0x250D19E2;
        int a = 3;
        while (a > 0) {
            int cur = this.seed;
            if (h * cur == h) {
                cur ^= 0x250D19E2;
            } else {
                h = 763047518;
            }
            h -= cur;
            a--;
        }
        int sh = h & 31;
        int n = 621615586 + Integer.rotateRight(m, sh);
        int o = m ^ this.seed * m + (m >>> sh);
        int b = 0;
        while (b < 4) {
            if (h - o == b) {
                o += o ^ h;
            } else {
                n += h + n - ((h | h) ^ h & 0x157);
            }
            b++;
        }
        int w = n ^ (Integer.reverseBytes(o) ^ h ^ o << (n & 31));
        // As in the other gcd methods, the widened absolute value plus a masked byte and 1 stays
        // positive, so g ends as a gcd of at least 1.
        long g = Math.abs((long) x) + (h & 0xFF) + 1L;
        long s = Math.abs((long) y) + (w & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (s != 0) {
            long t = g % s;
            g = s;
            s = t;
        }
        int rot = Integer.rotateLeft(w, 14);
        int z = h ^ rot - o;
        // g is below 2^32, so the sign extension of z decides the upper 32 bits of the result.
        return g ^ z;
    }

    /**
     * Hashes up to the first 32 longs, taking them from the last of these back to the first. Each
     * 64-bit value is folded to 32 bits by XOR of its halves, and the result is packed as in
     * hashMatrix.
     */
    public long hashLongs(long[] arr) {
        int s = this.seed;
        int m = Integer.reverse(s) ^ 0x250D1A62;
        int t = 621615714;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long L = arr[n - 1 - i];
            // L ^ (L >>> 32) keeps both halves in play; for L = 0x0000000100000002 the folded int
            // is 3.
            int low = (int) (L ^ (L >>> 32));
            int k = t - (Integer.rotateRight(s, t & 31) + (s + s));
            int c2 = 2;
            while (c2 > 0) {
                if (Integer.rotateLeft(k, this.seed & 31) >= c2) {
                    s = m >>> (k & 31) ^ Integer.rotateLeft(m, low & 31);
                } else {
                    k = s - this.seed ^ ((m | s) ^ m & 0x79);
                }
                c2--;
            }
            t = k ^ (k + m) * 17 + m * m;
            m += (s ^ t) + (Integer.reverseBytes(s) ^ m);
        }
        return (long) (Integer.rotateLeft(t, 23) + m ^ s) << 32 ^ t & 0xFFFFFFFFL;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and larger
     * counts stop at 64. idx counts down from limit - 1, so x evolves differently for different
     * limits.
     */
    public List<Long> generateLongs(int count) {
        Integer.bitCount(this.seed ^ count);
        List<Long> out = new ArrayList<>();
        int n = Math.max(0, count);
        int limit = Math.min(64, n);
        int x = 621615894;
        for (int i = 0; i < limit; i++) {
            int idx = limit - 1 - i;
            int mul = this.seed * x;
            int[] coeffs = new int[] { mul >>> (idx & 31), x - idx, mul ^ idx };
            for (int k = 0; k < 3; k++) {
                int coeff = coeffs[k];
            }
            int q = mul >>> (x & 31);
            int a = q ^ x;
            x -= (idx | x) ^ x & 0x13A;
            int c = 4;
            while (c > 0) {
                a = a + x + (q << (this.seed & 31));
                q -= Integer.rotateLeft(x, x & 31);
                c--;
            }
            // Packs the rotated term into the upper 32 bits and x, masked to avoid sign extension,
            // into the lower 32 bits.
            long mix = (long) (Integer.rotateLeft(x, 9) + q ^ a) << 32 ^ x & 0xFFFFFFFFL;
            out.add(mix);
        }
        return out;
    }

    /**
     * Forward printable encoding of up to 64 characters. Each character enters b in the inner
     * rounds where the wrapped gate exceeds k, and it enters mseed through ch * mseed.
     */
    public String encodeChars(String s) {
        int mseed = this.seed;
        int b = Integer.reverseBytes(mseed) ^ 0x250D1CCD;
        int v = 621616333;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int k = 0;
            while (k < 2) {
                int gate = (v + this.seed) * 453;
                if (gate > k) {
                    b ^= b * v ^ v + ch;
                } else {
                    b += b >> (this.seed & 31);
                }
                k++;
            }
            mseed -= (mseed | mseed) ^ mseed & 0xDC ^ ch * mseed;
            v = mseed ^ b;
            int rot = Integer.rotateLeft(v, 25);
            int e = rot - b;
            int f = e ^ mseed;
            // f & 0x3F plus 32 gives a code from 32 to 95, so the result is printable ASCII.
            int outCh = 32 + (f & 0x3F);
            out.append((char) outCh);
        }
        return out.toString();
    }

    /**
     * The parameter seed shadows the field: it is XORed with this.seed once at the start, and
     * this.seed is used from then on. Characters are read from last to first within the first 64.
     */
    public int hashCharsMix(String s, int seed) {
        int x = seed ^ this.seed;
        int r = Integer.reverse(x) ^ 0x250D1BF3;
        int v = 621616115;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        for (int i = 0; i < len; i++) {
            x ^= t.charAt(len - 1 - i);
            int n = 2;
            while (n > 0) {
                int w = (x | x) ^ (x & 0x6B);
                int a = w - (x >>> (x & 31));
                v = a * this.seed;
                n--;
            }
            int add = r + ((x | r) ^ x & 0x121);
            x = x * v;
            r = add - ((v | add) ^ v & 0x1DA);
        }
        int rot = Integer.rotateLeft(v, 11);
        int out = rot ^ x;
        return out ^ r;
    }

    /**
     * Scans up to 32 elements, advancing state for each one, and returns the position of the last
     * element whose mixed value y equals the seed argument. It returns -1 when none matches,
     * including for a null or empty array. The parameter seed shadows the field, so the comparison
     * uses the argument, not this.seed.
     */
    public int findIndex(int[] arr, int seed) {
        int s = this.seed ^ seed;
        int r = Integer.reverseBytes(s) ^ 0x250D1C32;
        int m = 621616178;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int w = m + s;
            for (int k = 0; k < 3; k++) {
                if (((r | r) ^ r & 0x24A) > 8) {
                    r ^= (this.seed + s) * 563;
                } else {
                    s += (Integer.bitCount(s) ^ w) - (s + w);
                }
            }
            int u = w ^ ((s | this.seed) ^ s & 0x25C) - (Integer.bitCount(this.seed) ^ w);
            r -= s + x;
            m = u + this.seed + ((r | s) ^ r & 0x3E4);
            s -= x * m ^ Integer.rotateLeft(m, r & 31);
            int y = Integer.rotateLeft(m, 30) + r ^ s;
            // There is no break, so a later match overwrites an earlier one and the last match
            // wins.
            if (y == seed) idx = i;
        }
        return idx;
    }

    /**
     * Reads up to the first 32 longs from the last of these back to the first. Each value is
     * folded into r by XOR of its halves, and four derived keys then each add to m before the
     * packed result is formed.
     */
    public long hashLongArray(long[] arr) {
        int s = this.seed;
        int r = Integer.reverseBytes(s) ^ 0x250D1BAF;
        int m = 621616047;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long L = arr[n - 1 - i];
            int[] keys = new int[4];
            r -= r + this.seed - s * m + (int) (L ^ (L >>> 32));
            int y = s << (s & 31);
            s = y + (m ^ this.seed ^ (y ^ r));
            keys[0] = r + s;
            keys[1] = r ^ s;
            keys[2] = Integer.rotateRight(r, this.seed & 31);
            keys[3] = Integer.highestOneBit(r) ^ s;
            for (int k : keys) {
                m += (k + r) * 409;
            }
        }
        return (long) (Integer.rotateLeft(m, 8) + r ^ s) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Maps each of up to 32 ints to a new int in a fresh array. s, m and v carry across elements,
     * so each output depends on all earlier inputs.
     */
    public int[] mixIntArrayB(int[] arr) {
        int s = this.seed;
        int m = Integer.reverse(s) ^ 0x250D1BDB;
        int v = 621616091;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            Integer.rotateRight(m, v & 31);
            for (int k = 0; k < 4; k++) {}
            v = (s >> (x & 31)) + (s + s) - ((m | x) ^ m & 0x3A3 ^ (m ^ x));
            int y = m ^ ((v | s) ^ v & 0x32A ^ v * m);
            m = y ^ ((y | y) ^ y & 0x1D7) + (Integer.bitCount(y) ^ v);
            for (int k = 0; k < 4; k++) {
                // Compares the wrapped signed difference v - seed with 24, so the branch can
                // change when the subtraction overflows.
                if (v - this.seed > 24) {
                    v = m - x;
                } else {
                    v ^= Integer.rotateRight(s, k & 31);
                }
            }
            s ^= m ^ v;
            out[i] = Integer.rotateLeft(v, 3) + m ^ s;
        }
        return out;
    }

    /**
     * Reads up to 64 characters forwards. m, r and a carry across characters, and the branch below
     * decides whether the character changes m or only sets the rotation distance for q.
     */
    public int hashStringC(String text, int salt) {
        int m = salt ^ this.seed;
        int r = Integer.reverseBytes(m) ^ 0x250D1908;
        int a = 621615368;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int v = m ^ (r + a) * 847;
            int w = r ^ (Integer.reverse(v) ^ v);
            m = v - (a ^ w);
            int k = 1;
            while (k > 0) {
                a = (w | m) ^ w & 0x23C;
                k--;
            }
            int p = a * m;
            int q;
            // p is a * m with wraparound, so the comparison is on the wrapped signed value.
            if (p <= m) {
                m -= ch + w ^ p;
                q = w - this.seed ^ (Integer.highestOneBit(m) ^ w);
            } else {
                q = Integer.rotateRight(m, ch & 31);
            }
            r = w ^ q;
        }
        int rot = Integer.rotateLeft(a, 19);
        int out = rot + r;
        return out ^ m;
    }

    /**
     * Like hashLongs, reads up to the first 32 longs in reverse and folds each to 32 bits. The
     * result packs rotated m plus r, XORed with s, over the low half of m.
     */
    public long hashLongsB(long[] arr) {
        int s = this.seed;
        int r = Integer.bitCount(s) ^ 0x250D1BBC;
        int m = 621616060;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long L = arr[n - 1 - i];
            int low = (int) (L ^ (L >>> 32));
            m = m - ((Integer.bitCount(s) ^ s) - (s ^ s)) + ((r | r) ^ r & 0xA2);
            int b = s + (Integer.rotateRight(r, this.seed & 31) - (r + s));
            int[] ks = new int[] { Integer.highestOneBit(this.seed) ^ m, (m | low) ^ m & 0x345 };
            for (int k : ks) {
                r ^= Integer.rotateLeft(b, k & 31);
            }
            s = b ^ (this.seed ^ m) - (Integer.lowestOneBit(b) ^ r);
            r += low + m;
        }
        return (long) (Integer.rotateLeft(m, 13) + r ^ s) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Returns the mixed values of up to 32 elements in sorted order, not the input values
     * themselves. First each element becomes a new int, with state carried across elements; then
     * those ints are selection-sorted.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int s = this.seed;
        int m = Integer.reverse(s) ^ 0x250D1ADC;
        int v = 621615836;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int sh = val & 31;
            int p = m + (m >>> sh);
            for (int j = 2; j > 0; j--) {
                s = s & 0x18B ^ (s | this.seed) ^ (p ^ v);
                p = Integer.rotateLeft(v, this.seed & 31);
            }
            s ^= (Integer.highestOneBit(v) ^ p) + s * val;
            m = p - (s + p - (v >> sh));
            // Shift binds tighter than &, so mode is (m << sh) & 3. When sh is 2 or more, the two
            // low bits are zero and mode is 0.
            int mode = m << sh & 3;
            if (mode == 0) {
                s += (m + s) * 421 - ((s | v) ^ s & 0x15F);
            } else if (mode == 1) {
                v ^= (s + v) * 179;
            } else {
                v -= (v | m) ^ v & 0xD3;
            }
            v += (Integer.reverse(s) ^ s) - (m - val);
            out[i] = Integer.rotateLeft(v, 2) ^ s ^ m;
        }

        // selection sort, ascending or descending
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as best, so ties are not
                // swapped. desc picks the largest remaining value, otherwise the smallest, and n
                // of at most 32 keeps the quadratic scan small.
                boolean better = desc ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Uses the same output rule as scaleDoubles: (masked value + 1) over |m| + 1 is positive, so
     * signs, NaN and infinities carry through. State s, m and v is updated from the low 32 bits of
     * each value's bit pattern.
     */
    public double[] scaleDoublesB(double[] values) {
        int s = this.seed;
        int m = Integer.reverse(s) ^ 0x250D1A7F;
        int v = 621615743;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d0 = values[i];
            int b = (int) Double.doubleToLongBits(d0);
            if (Integer.rotateRight(v, this.seed & 31) == s) {
                v -= Integer.lowestOneBit(v) ^ m;
                m -= v * b;
            } else {
                s += Integer.rotateRight(v, this.seed & 31) - (s - v);
            }
            s = s & 0x352 ^ (b | s);
            m ^= Integer.rotateRight(m, this.seed & 31);
            int j = 0;
            while (j < 4) {
                if ((Integer.highestOneBit(j) ^ v) != m) {
                    s += m * s ^ ((v | m) ^ v & 0xCD);
                } else {
                    m -= s >>> (v & 31);
                }
                j++;
            }
            v -= m ^ s;
            int outInt = (Integer.rotateLeft(v, 23) ^ s ^ m) & 0x7F;
            double scaled = outInt + 1.0;
            double denom = Math.abs((double) m) + 1.0;
            out[i] = d0 * scaled / denom;
        }
        return out;
    }

    /**
     * Scales each of up to 32 values by (0 to 127 + 1) / (|m| + 1), with m and s updated for each
     * element before the factor is taken.
     */
    public double[] scaleDoublesC(double[] values) {
        int s = this.seed;
        int m = Integer.reverse(s) ^ 0x250D1A12;
        int v = 621615634;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d0 = values[i];
            int b = (int) Double.doubleToLongBits(d0);
            m = m * m ^ v - s;
            s -= (v + m) * 553;
            Integer.highestOneBit(b);
            int w = (this.seed | s) ^ s & 0xDB;
            int j = 0;
            while (j < 2) {
                m ^= s ^ s;
                s ^= m >> (m & 31) ^ w >> (s & 31);
                j++;
            }
            int y = Integer.highestOneBit(s) ^ m;
            v = w - (Integer.bitCount(b) ^ m ^ y);
            int out2 = (Integer.rotateLeft(v, 22) ^ s ^ m) & 0x7F;
            double scaled = out2 + 1.0;
            double denom = Math.abs((double) m) + 1.0;
            out[i] = d0 * scaled / denom;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, closing one whenever bits 0 and 2 of q
     * are clear. Joining the pieces restores the prefix, and null gives an empty list.
     */
    public List<String> splitWords(String s) {
        int mseed = this.seed;
        int m = Integer.reverseBytes(mseed) ^ 0x250D1C7A;
        int v = 621616250;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int x = mseed ^ (Integer.reverseBytes(this.seed) ^ m) - v * ch;
            int u;
            // This compares a wrapped difference, so it is not simply a test that m is positive.
            // For x = Integer.MIN_VALUE and m = 1, the difference wraps to MAX_VALUE and the test
            // is false.
            if (x - m < x) {
                u = v - ((v | ch) ^ v & 0x11F) + (Integer.reverseBytes(this.seed) ^ m);
            } else {
                u = (v + x) * 375;
            }
            mseed = x - ((x + m) * 951 ^ u - m);
            for (int k = 3; k > 0; k--) {
                u = (u ^ (Integer.bitCount(mseed) ^ m ^ m + mseed)) - (mseed - mseed - (Integer.bitCount(mseed) ^ m));
            }
            v = u + (Integer.rotateRight(mseed, u & 31) + mseed * ch);
            cur.append(ch);
            int q = Integer.rotateLeft(v, 11) + m ^ mseed;
            // For q = 10 (binary 1010), q & 5 is 0 and the piece ends; for q = 4 it continues.
            if ((q & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters forwards into pieces, closing a piece whenever k is even.
     * Joining the returned array restores the prefix.
     */
    public String[] splitToArrayB(String s) {
        int mseed = this.seed;
        int m = Integer.reverse(mseed) ^ 0x250D1B25;
        int l = 621615909;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            l -= mseed - m ^ Integer.rotateRight(m, l & 31);
            int sh = l & 31;
            int y = (l >> sh) + (l >>> sh);
            int r = (l + l) * 163 ^ m;
            m = r & 0xB9 ^ (r | r);
            // (l * l) & 3 is 0 to 3 even for a negative product, so one of the four numbered cases
            // runs.
            int switchOn = (l * l) & 3;
            switch (switchOn) {
                case 0 -> m -= Integer.lowestOneBit(this.seed) ^ m;
                case 1 -> m += this.seed * m;
                case 2 -> l = Integer.highestOneBit(this.seed) ^ y ^ l * this.seed;
                case 3 -> m ^= y * m;
                default -> l -= l - y ^ (this.seed + m) * 657;
            }
            mseed = m + m + (y + y);
            cur.append(ch);
            int v2 = Integer.rotateLeft(l, 6) - m;
            int k = v2 ^ mseed;
            if ((k & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters forwards and closes a piece when q is a multiple of 8, for
     * example q = -16.
     */
    public List<String> splitLists(String s) {
        int mseed = this.seed;
        int m = Integer.reverseBytes(mseed) ^ 0x250D1C5A;
        int l = 621616218;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            m = m - m ^ (Integer.bitCount(mseed) ^ l);
            int y = l ^ l >> (ch & 31);
            for (int k = 4; k > 0; k--) {
                m = (m ^ mseed) - (y - m);
                y -= y + k - (m + k);
            }
            mseed = (this.seed | m) ^ m & 0x2F7;
            l = y - (mseed * y - (m ^ m));
            cur.append(ch);
            int p = Integer.rotateLeft(l, 17);
            int q = p - m ^ mseed;
            if ((q & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one byte for each of up to 32 input bytes, using salt ^ seed as a key that stays
     * fixed for the whole loop while v carries across bytes.
     */
    public byte[] mixBytes(byte[] arr, int salt) {
        int s = salt ^ this.seed;
        Integer.reverse(s);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        int v = 621616073;
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            int r = Integer.reverseBytes(v) ^ s ^ this.seed * s;
            int mix = r ^ (s + v) * 245 + r * v;
            // b is a signed byte, so it is sign-extended when mixed into v; 0x80 enters as
            // 0xFFFFFF80.
            v ^= mix ^ mix ^ (v ^ b);
            int k = 1;
            while (k > 0) {
                v ^= (v ^ b) - Integer.rotateLeft(s, v & 31);
                mix -= (v + mix) * 855;
                k--;
            }
            int z = Integer.rotateLeft(v, 15) - (mix + v * s);
            int outByte = z ^ s;
            // The cast keeps the low 8 bits as a signed byte, so 0x1FF becomes -1.
            out[i] = (byte) outByte;
        }
        return out;
    }

    /**
     * Builds m, q and w from the pair along one of two branches chosen by comparing p with w. It
     * then XORs the gcd of two positive derived values with an int made from m and w.
     */
    public long mixLongC(int x, int y) {
        int m = (x ^ y) ^ this.seed;
        int v = (Integer.bitCount(m) ^ 0x250D1AF9) + (621615865 - m);
        int q = 621615865 - ((621615865 << (m & 31)) - (v - m));
        int w = v + (q + x) * 987;
        int p = q - x;
        if (p <= w) {
            m = this.seed + q ^ ((q | this.seed) ^ q & 0x2DD);
            w = w >>> (w & 31) ^ (Integer.reverse(m) ^ m);
        } else {
            q = w - x;
        }
        int r = q - q;
        long g = Math.abs((long) x) + (m & 0xFF) + 1L;
        long t = Math.abs((long) y) + (r & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (t != 0) {
            long u = g % t;
            g = t;
            t = u;
        }
        int z = m ^ Integer.rotateLeft(r, 29) + w;
        return g ^ z;
    }

    /**
     * Distributes up to 64 characters into six bins, adding 1 to 4 to one bin per character. The
     * total of the bins lies between the character count and four times it, and null or empty text
     * gives all zeros.
     */
    public int[] histogram(String s) {
        int v = Integer.bitCount(this.seed) ^ 0x250D1B24;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int q = v * this.seed + v * this.seed;
            int r = q - ch;
            int k = 3;
            int t2;
            do {
                t2 = (r | q) ^ r & 0xD5;
            } while (--k > 0);
            v = Integer.highestOneBit(this.seed) ^ t2;
            // Clearing the sign bit with Integer.MAX_VALUE keeps the remainder in 0 to 5. For a
            // mixed value of -7, the masked value is 2147483641, which leaves 1.
            int idx = ((Integer.rotateLeft(r, 10) ^ q ^ v) & Integer.MAX_VALUE) % 6;
            bins[idx] += (v & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns one long for each of up to 32 ints. acc combines each step's packed value by XOR
     * rather than addition, so out[i] ^ out[i - 1] recovers the value packed at step i.
     */
    public long[] prefixSums(int[] arr) {
        int s = this.seed;
        int m = Integer.bitCount(s) ^ 0x250D1C6D;
        int v = 621616237;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int p = v ^ (s ^ x);
            int u = p ^ s * p + (m + p);
            int t = 3;
            while (t > 0) {
                m -= (m | s) ^ m & 0x269;
                s -= u + s;
                t--;
            }
            int w = m - (Integer.bitCount(x) ^ s);
            m = w + ((w >>> (this.seed & 31)) - ((u | u) ^ u & 0x3B7));
            v = u ^ (u >> (x & 31)) - s * s;
            acc ^= (long) (Integer.rotateLeft(v, 28) - m ^ s) << 32 ^ v & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters forwards and closes a piece when the two low bits of z are
     * clear. Each character's low five bits set the shift sh; 'a' (97), for example, gives 1.
     */
    public List<String> splitByMask(String s) {
        int m = Integer.reverseBytes(this.seed) ^ 0x250D1AE6;
        int v = 621615846;
        String t = s == null ? "" : s;
        int len = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = t.charAt(i);
            int sh = ch & 31;
            int x = v ^ (v << sh) - (Integer.reverseBytes(this.seed) ^ m);
            int y = (m | ch) ^ m & 0x2D6 ^ m - x;
            x = x - ((x + m) * 673 ^ ((y | ch) ^ y & 0x376));
            x = x - (m << sh ^ x >> (x & 31));
            m ^= x - this.seed;
            int p = x ^ (Integer.highestOneBit(ch) ^ y);
            v = p - ((y | p) ^ y & 0x1F7 ^ p);
            cur.append(ch);
            int z = Integer.rotateLeft(v, 18) - m ^ y;
            if ((z & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
