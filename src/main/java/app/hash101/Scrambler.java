/*
 * Deterministic mixing routines. Each one starts its local int state from the public seed field,
 * often combined with a caller key. It then walks a capped prefix of its input (32 array elements,
 * 64 characters, or 16 rows of 16 columns) and updates that state with wrapping arithmetic,
 * shifts, rotations and bit or byte reversals. Results take several shapes: printable strings in
 * the range 32..95, byte or int arrays, mixed values sorted by selection or insertion sort, split
 * string pieces, tagged occurrence counts, hash buckets, last-match indexes, and longs packing two
 * 32-bit words. Null inputs are handled as empty, so the loops run zero times. The methods share
 * no state besides seed, which none of them write, so calls may come in any order; only mixInt
 * calls another class of the program, MixHasher2.
 */
package app.hash101;

import app.hash122.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Deterministic integer-mixing routines over strings, arrays and maps. */
public final class Scrambler {

    public final long salt;
    /**
     * Starting value that every method mixes into its local state; it is public and mutable, so
     * assigning it changes the output of all later calls.
     */
    public int seed = 803880;

    public Scrambler() {
        salt = 920_085_449L;
    }

    /**
     * Returns one printable character per input character, taken from the first 64 characters read
     * last to first; null becomes empty and gives an empty string. Each character enters the mix
     * state through the shift test and the multiply by c, so later output depends on every earlier
     * character.
     */
    public String scrambleText(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int x = 920086134;
        int y = reverse ^ 0x36d76676;
        if (s == null) s = "";

        // Caps the work at 64 characters; a 100-character string yields 64 output characters.
        int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks backwards: for "abc", i = 0 reads 'c' and i = 2 reads 'a'.
            char c = s.charAt(n - 1 - i);
            y ^= y - mix + (seed + mix);
            for (int q = 0; q < 4; q++) {
                // The ternary chooses by a signed compare of the rotated mix. In the first arm &
                // binds before ^, so it reads y - seed - ((y | mix) ^ (y & 0x332)).
                x += Integer.rotateRight(mix, mix & 0x1f) < mix ? y - seed - ((y | mix) ^ y & 0x332)
                        : Integer.reverseBytes(mix) ^ y;
            }
            int t = x + Integer.rotateLeft(y, seed & 0x1f);
            // A logical right shift leaves mix unchanged only when the distance is 0 or mix is 0.
            // Characters whose low five bits are zero, such as ' ' (32) or '@' (64), therefore
            // always take the else branch.
            if (mix >>> (c & 0x1f) != mix) {
                t ^= y - y + (y - mix);
                mix -= Integer.bitCount(t) ^ t;
            } else {
                mix = (t ^ mix) - mix * c;
            }
            x = t - (mix - mix);
            // Precedence gives ((rotateLeft(x, 14) + y) ^ mix) & 0x3f, a value 0..63, so adding 32
            // yields code points 32..95; for example 0x41 & 0x3f = 1 gives '!' (33).
            b.append((char) (((Integer.rotateLeft(x, 14) + y ^ mix) & 0x3f) + 32));
        }
        return b.toString();
    }


    /**
     * Mixes each of the first 32 input values into a derived value and returns those derived
     * values sorted, not the inputs themselves. Null yields an empty array; the order is ascending
     * unless descending is true.
     */
    public int[] sortIntsSelection(int[] a, boolean descending) {
        int reverse = Integer.reverse(seed);
        int y = 920085845;
        int x = reverse ^ 0x36d76555;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            // pair holds two per-element terms that the inner loop subtracts from w in order, each
            // together with y.
            int[] pair = new int[2];
            int v = a[i];
            int sum = y + x;
            int w = x ^ (Integer.reverseBytes(sum) ^ y);
            pair[0] = seed * w;
            pair[1] = w ^ v;
            for (int q = 0; q < 2; q++) {
                w -= pair[q] + y;
            }
            int k = seed;
            y = y - ((w + v) * 833 + (y ^ w)) - (w >> (k & 0x1f));
            x = w + ((v | y) ^ y & 0x1cc ^ (k ^ sum));
            // Each output draws on y and x carried over from the previous element, so reordering
            // the input changes every later value.
            b[i] = Integer.rotateLeft(y, 8) ^ sum ^ x;
        }

        // selection sort: Θ(n^2) in n (capped at 32)
        int idx = 0;
        // Each pass finds the extreme of b[idx..n-1] and swaps it into idx. For ascending [5, 2,
        // 9], pass 0 picks 2 and gives [2, 5, 9]; later passes swap an element with itself. Strict
        // compares keep the first extreme found on ties.
        while (idx < n) {
            int i = idx;
            int k = idx + 1;
            int j = i;
            while (k < n) {
                boolean better = descending ? (b[k] > b[j]) : (b[k] < b[j]);
                if (better) j = k;
                k = k + 1;
            }
            int t = b[j];
            b[j] = b[i];
            b[i] = t;
            idx = i + 1;
        }
        return b;
    }


    /**
     * Produces at most 32 output bytes, one per input position, keyed by k1 XOR seed; null gives
     * an empty array. The y, z and key chain carries from byte to byte, so each output depends on
     * the key and on every step before it.
     */
    public byte[] scrambleBytes(byte[] in, int k1) {
        int key = k1 ^ seed;
        int bitCount = Integer.bitCount(key);
        int y = 920086371;
        int z = bitCount ^ 0x36d76763;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte ch = in[i];
            y += key * z ^ (z ^ z);
            int w = z ^ (Integer.highestOneBit(seed) ^ key);
            int t;
            // & binds before ^, so the test is (y ^ (y & 0x3d0)) >= key, a signed compare; y | y
            // is just y.
            if (((y | y) ^ y & 0x3d0) >= key) {
                w ^= (Integer.reverse(y) ^ y) - key * key;
                t = key ^ (key + key) * 809 + (Integer.reverse(w) ^ key);
            } else {
                t = key >>> (w & 0x1f) ^ ((key | y) ^ key & 6);
            }
            int u = t ^ (Integer.highestOneBit(y) ^ y) - (y + w) * 159;
            for (int q = 0; q < 2; ++q) {
                u ^= (Integer.highestOneBit(w) ^ w) + Integer.rotateRight(w, y & 0x1f);
                y ^= (y + w) * 881;
            }
            z = w - (Integer.reverseBytes(w) ^ y);
            key = u - ((Integer.reverseBytes(seed) ^ y) - (y - y));
            // The (byte) cast keeps only the low 8 bits of the mixed int, so 0x12345678 becomes
            // 0x78.
            out[i] = (byte) (Integer.rotateLeft(y, 20) ^ key ^ z);
        }
        return out;
    }
    /**
     * Byte mixer over at most 32 bytes with key = k1 XOR seed and its own constant set. Null gives
     * an empty array, and state carries across positions.
     */
    public byte[] mixBytes(byte[] bs, int k1) {
        int key = k1 ^ seed;
        int reverse = Integer.reverse(key);
        int y = 920086259;
        int z = reverse ^ 0x36d766f3;
        int n;
        if (bs == null) {
            n = 0;
        } else {
            n = Math.min(bs.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte ch = bs[i];
            for (int q = 0; q < 1; ++q) {
                int t = (key | y) ^ y & 0x1e1;
                key = t + (z + t);
            }
            int k = seed;
            z -= (z | k) ^ z & 0x2a;
            // << binds before ^, so this is key ^ (z << (seed & 0x1f)).
            int w = key ^ z << (k & 0x1f);
            int shift = z & 0x1f;
            // Signed compare of the rotated w with z; the branch decides whether z or y changes
            // for this byte, and either path feeds the key update on the next line.
            if (Integer.rotateRight(w, shift) <= z) {
                w -= z >> shift ^ seed + z;
                z ^= (w | z) ^ w & 0x3d2;
            } else {
                y -= z - w;
            }
            // w - w cancels, leaving key = w * y with wrapping multiplication.
            key = w - w + w * y;
            out[i] = (byte) (Integer.rotateLeft(y, 22) ^ key ^ z);
        }
        return out;
    }

    /**
     * Runs a through MixHasher2.mixInt, then mixes that result with seed through a four-way switch
     * and a final half-swapping rotate.
     */
    public int mixInt(int a) {
        int b = new MixHasher2().mixInt(a);
        int k = seed ^ b;
        int x = Integer.reverse(k) ^ 0x36d76400;
        int y = k - (x - k + k * 920085504);
        // The selector is the two low bits, so exactly one of the four cases runs; for example, a
        // value ending in binary 10 selects case 2.
        switch ((Integer.reverse(b) ^ x) & 3) {
            case 0: y ^= x * b; break;
            case 1: y = x * 920085504; break;
            case 2: x = x * y + x * b; break;
            default: y = (y + seed) * 337; break;
        }
        int z = x ^ 920085504 * x;
        // rotateLeft by 16 swaps the two 16-bit halves, so 0x0000ABCD becomes 0xABCD0000, before
        // the XOR with y and z.
        return Integer.rotateLeft(((b | z) ^ z & 0x6a) - Integer.rotateLeft(920085504 - (y ^ y), y & 0x1f)
                - (((z | z) ^ z & 0x2f4) - z * y), 16) ^ y ^ z;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex tag from the
     * mixing state, with values carried over as strings. A null map returns an empty map and a
     * null prefix acts as empty. Null keys or values become "null" through String.valueOf. The tag
     * sequence follows m's own iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int x = Integer.reverseBytes(seed) ^ 0x36d7659e;
        int y = 920085918;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int sum = x + y;
            y += Integer.rotateLeft(y, x & 0x1f) ^ y * y;
            int t = (sum + y) * 121 - (x - x);
            // Both sides wrap, so this is not simply x >= 0: with t = Integer.MIN_VALUE and x = 1,
            // t - x wraps to Integer.MAX_VALUE and the else branch runs.
            if (t - x <= t) {
                int u = x ^ t - seed;
                x = u + ((u | y) ^ u & 0x278);
            } else {
                y ^= Integer.rotateRight(y, seed & 0x1f);
            }
            // toHexString prints the unsigned value with no leading zeros, 1 to 8 digits, so -1
            // gives "ffffffff". If two entries produce the same new key, put keeps the later
            // value.
            String np = prefix + k + Integer.toHexString(Integer.rotateLeft(y, 12) + x ^ t);
            out.put(np, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes d with seed in two loop rounds and a final combine.
     */
    public int mixIntAlt(int d) {
        int k = seed ^ d;
        int y = (0x36d76698 ^ Integer.reverse(k)) * seed;
        int x = 0x9c6d7a40 ^ k;
        for (int q = 0; q < 2; ++q) {
            // y and x do not change inside the loop, so both rounds take the same branch; in the
            // first branch k is rebuilt from y, seed and d rather than from its previous value.
            if ((y + y) * 207 != x) {
                k = (seed | y) ^ y & 0x2a1 ^ Integer.rotateRight(y, d & 0x1f);
            } else {
                k = (k >> (k & 0x1f)) - Integer.rotateRight(k, q & 0x1f);
            }
        }
        // Precedence makes this rotateLeft(x, 27) ^ (k + ((d | y) ^ (y & 0xcf))) ^ y.
        return Integer.rotateLeft(x, 27) ^ k + ((d | y) ^ y & 0xcf) ^ y;
    }

    /**
     * Byte mixer keyed by k1 XOR seed over at most 32 bytes. Each input byte's low five bits set
     * the rotate distance for y, so byte values feed the output as well as their positions.
     */
    public byte[] obfuscateBytes(byte[] bs, int k1) {
        int key = k1 ^ seed;
        int bitCount = Integer.bitCount(key);
        int y = 920085822;
        int z = bitCount ^ 0x36d7653e;
        int n;
        if (bs == null) {
            n = 0;
        } else {
            n = Math.min(bs.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte ch = bs[i];
            // zOr equals z; it is computed once per byte and reused in both XOR terms below.
            int zOr = z | z;
            int w = y ^ (z & 0x2bf ^ zOr);
            key -= key >> (w & 0x1f) ^ seed * w;
            y = w + Integer.rotateRight(w, ch & 0x1f);
            int k;
            int r = 4;
            // With r starting at 4 and the --r > 0 test, the body runs exactly four times.
            // Assigning k inside it makes k definitely assigned for its use after the loop.
            do {
                int t = key ^ z ^ (z & 0x255 ^ zOr);
                int u = (y | t) ^ y & 0x335;
                k = seed;
                key = t + (u - ((y | k) ^ y & 0x37d));
            } while (--r > 0);
            z -= (key >>> (z & 0x1f)) - (z >> (k & 0x1f));
            // - binds before ^, giving (rotateLeft(y, 30) - z) ^ key, and the cast keeps the low
            // byte.
            out[i] = (byte) (Integer.rotateLeft(y, 30) - z ^ key);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by m / d, where m is an integer 1..128 drawn from the
     * state and d is |x| + 1, at least 1. Zero stays a zero of the same sign, NaN stays NaN and
     * infinities stay infinite. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] a) {
        int k = seed;
        int x = Integer.reverseBytes(k) ^ 0x36d76510;
        double[] out = new double[(a == null) ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; ++i) {
            // Narrowing the 64-bit pattern to int keeps its low 32 bits; for 1.0
            // (0x3FF0000000000000) these are 0.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int base = seed;
            int t = x * base;
            int u = k - ((0x36d76510 | t) ^ 0x100) + (t + 920085776) * 639;
            // Compares the logically shifted constant with those low bits as signed ints.
            if (920085776 >>> (base & 0x1f) < bits) {
                k = 920085776 - base;
            } else {
                k = u + (u - bits);
            }
            x = t ^ (t - 920085776 ^ 0x65100000);
            // (... & 0x7f) + 1.0 lies in 1.0..128.0, so a mask result of 0 multiplies by exactly
            // 1.0.
            double op = a[i] * (((Integer.rotateLeft(920085776, 23) - x ^ k) & 0x7f) + 1.0);
            // Math.abs on a double cannot overflow: Integer.MIN_VALUE becomes 2147483648.0, and
            // the + 1.0 keeps the denominator nonzero.
            double deno = Math.abs((double) x) + 1.0;
            out[i] = op / deno;
        }
        return out;
    }

    /**
     * Single-int mixer in which a enters through k = seed ^ a. The switch and the later branch
     * each update one of k, z or y, and the final combine draws on whatever each path left.
     */
    public int mixIntTwo(int a) {
        int k = seed ^ a;
        int x = 0x36d76716 ^ Integer.bitCount(k);
        int y = (seed + x) * 835 ^ k + k;
        int t = x - Integer.rotateRight(k, y & 0x1f);
        int base = seed;
        int u = t ^ ((base | k) ^ k & 0x166 ^ k * base);
        int z = u - ((u + y) * 635 ^ (Integer.bitCount(u) ^ k));
        // The two low bits choose the case; values 2 and 3 both fall through to default.
        switch ((Integer.highestOneBit(seed) ^ z) & 3) {
            case 0:
                // z ^ z is 0, so case 0 leaves k as it was.
                k ^= z ^ z;
                break;
            case 1:
                k -= (z + y) * 47;
                break;
            default:
                y = (y + k) * 991 ^ ((k | y) ^ k & 0x2d2);
                break;
        }

        // Rotates k by its own low five bits, then makes a signed compare with z.
        if (Integer.rotateLeft(k, k & 0x1f) > z) {
            int w = (seed | y) ^ y & 0x1b0;
            z = (z + (a ^ z) ^ Integer.bitCount(k)) + w;
        } else {
            k ^= z * y + ((z | k) ^ z & 0x11f);
        }
        return Integer.rotateLeft(y, 11) - z ^ k;
    }

    /**
     * Scans the first 32 elements, updating a running state from each one. Returns the index of
     * the last element whose derived value equals k, or -1 if none does or the array is null or
     * empty. Because the state carries over, each element's derived value depends on all the
     * elements before it.
     */
    public int indexOfHashK(int[] a, int k) {
        int h = seed ^ k;
        int x = 920086274;
        int v = Integer.reverse(h) ^ 0x36d76702;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int best = -1;
        for (int i = 0; i < n; ++i) {
            int z = a[i];
            int mixed = h ^ v * z ^ x;
            int t = v ^ (v + z) * 631;
            x ^= (mixed + mixed) * 193 - (t ^ mixed);
            // >> is arithmetic, and z & 0x1f picks a shift of 0..31; z = 33 shifts by 1.
            h = mixed - (mixed >> (z & 0x1f));
            int u = t ^ (h - t ^ h - seed);
            v = u * u ^ h - u;
            if ((Integer.rotateLeft(x, 2) - v ^ h) == k) {
                // Later matches overwrite best, so the last matching index wins.
                best = i;
            }
        }
        return best;
    }


    /**
     * Splits the first 64 characters, read last to first, into pieces whose boundaries come from
     * the mixing state, so joining the pieces gives that prefix reversed. Each piece holds at
     * least one character, and null or empty input gives an empty list.
     */
    public List<String> splitTextChunks(String s) {
        int k = seed;
        int x = 920085943;
        int y = Integer.reverse(k) ^ 0x36d765b7;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);
            k ^= k - seed - ((x | x) ^ x & 0xc4);
            // y is reassigned from seed and x alone, and x is fixed inside the loop, so all four
            // passes produce the same value.
            for (int q = 0; q < 4; ++q) {
                y = (seed | x) ^ x & 0x366;
            }
            for (int q = 3; q > 0; --q) {
                if ((Integer.highestOneBit(y) ^ x) < x) {
                    k = k ^ Integer.highestOneBit(seed) ^ ((y | k) ^ y & 0xe0);
                } else {
                    k ^= x + x - y * k;
                }
            }
            y ^= seed + y ^ k + y;
            x += k << (x & 0x1f);
            cur.append(c);

            // A cut happens when bit 0 of the mixed value is 0, closing the piece with the
            // character just appended. For "ab" with a cut at the first step, the pieces are ["b",
            // "a"].
            if (((Integer.rotateLeft(x, 10) ^ k ^ y) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last piece when no cut closed it.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }


    /**
     * Returns seedIn values clamped to 0..64, so -3 gives an empty list and 100 gives 64. Each
     * value is a long built from the state after one round. seedIn also keys the state through k =
     * seed ^ seedIn.
     */
    public List<Long> longSequence(int seedIn) {
        int k = seed ^ seedIn;
        int y = 920085691;
        int z = Integer.reverse(k) ^ 0x36d764bb;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0 and is added into k, so the round index affects the
            // values.
            int back = n - 1 - i;
            int t = y - (Integer.rotateLeft(z, seed & 0x1f) == 1 ? (k + z) * 995 : Integer.rotateLeft(z, 1));
            k = (k + back) * 411 + (z - t);
            z -= Integer.rotateRight(k, k & 0x1f);
            // << binds before &, so this is (t << back) & 3. Once back is 2 or more the low two
            // bits are zero and case 0 runs; back = 1 can only give 0 or 2, and case 1 is
            // reachable only when back is 0.
            switch (t << (back & 0x1f) & 3) {
                case 0: z = z - t - (t + k) * 185; break;
                // t ^ (seed ^ t) cancels the t terms, so t becomes seed.
                case 1: t ^= seed ^ t; break;
                default: z ^= Integer.rotateRight(t, t & 0x1f); break;
            }
            int u = t - (t - k + (k + t) * 245);
            y = u ^ (seed ^ u);
            // Shift binds before ^ and & before ^, so the high 32 bits hold rotateLeft(y, 8) ^ k ^
            // z and the low 32 bits hold y. The cast's sign extension is shifted out.
            long packed = (long) (Integer.rotateLeft(y, 8) ^ k ^ z) << 32 ^ y & 0xFFFFFFFFL;
            out.add(Long.valueOf(packed));
        }
        return out;
    }
    /**
     * Emits min(length, 64) characters in 32..95 from a state that advances once per position
     * starting from seed. Null or empty input gives an empty string.
     */
    public String scrambleTextAlt(String s) {
        int k = seed;
        int b = 920085900;
        int a = Integer.reverseBytes(k) ^ 0x36d7658c;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = a - (b - k);
            int cur = seed;
            int u = t ^ (t + cur) * 401;
            // Signed compare; the first branch sets k to 0 because u - u cancels.
            if ((Integer.bitCount(cur) ^ b) > u) {
                k = u - u;
            } else {
                b ^= Integer.bitCount(u) ^ k;
            }
            // u ^ (b ^ u) cancels the u terms, leaving a equal to b.
            a = u ^ (b ^ u);
            int codepoff = ((Integer.rotateLeft(b, 3) + a ^ k) & 0x3f) + 32;
            char ch = (char) codepoff;
            sb.append(ch);
        }
        return sb.toString();
    }
    /**
     * Reads the first 64 characters last to first. Each character enters through y * c, the u <= c
     * test and Integer.reverse(c), so the output depends on both content and order. Output
     * characters lie in 32..95.
     */
    public String scrambleTextTwo(String s) {
        int k = seed;
        int y = 920086209;
        int x = Integer.reverseBytes(k) ^ 0x36d766c1;
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int t = x + (x - k + y * c);
            int u = k + t;
            // c widens to 0..65535, and the compare is signed, so any negative u takes this
            // branch.
            if (u <= c) {
                y += u * 569;
                k ^= Integer.rotateRight(y, t & 0x1f);
            } else {
                t ^= t * y + ((t | y) ^ t & 0x97);
            }
            k ^= (k + k) * 809;
            int cur = seed;
            // y + cur can wrap, so the test applies to the wrapped sum.
            if (y + cur >= 1) {
                x = t ^ y * k + (k - cur);
            } else {
                t--;
                x = k * k + t;
            }
            y -= (Integer.reverse(c) ^ x) + Integer.rotateRight(x, k & 0x1f);
            // rotateLeft by 31 equals rotateRight by 1.
            int codepoff = ((Integer.rotateLeft(y, 31) + x ^ k) & 0x3f) + 32;
            char ch = (char) codepoff;
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 columns into one long. Null rows are skipped and rows may
     * differ in length. A null or empty matrix returns a value built only from the seed-derived
     * start state.
     */
    public long hashMatrix(int[][] m) {
        int k = seed;
        int y = 920085966;
        int x = Integer.reverseBytes(k) ^ 0x36d765ce;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            // A null row is skipped without touching the state.
            int[] row = m[i]; if (row == null) continue;
            int clippedc = Math.min(row.length, 16);
            for (int j = 0; j < clippedc; j++) {
                int v = m[i][j];
                int t = y - (Integer.rotateLeft(y, seed & 0x1f) - (Integer.bitCount(v) ^ k));
                // Four alternating rounds: k changes using the current t, then t absorbs the
                // bit-reversed k, so each round sees the other's latest value.
                for (int q = 0; q < 4; ++q) {
                    k ^= x - k - (k + t) * 167;
                    t += Integer.reverse(k) ^ x;
                }
                Integer.rotateLeft(x, seed & 0x1f);
                // k ^ k is 0, so the rotated term is rotateRight((k + x) * 167, x & 0x1f).
                y = seed + x - Integer.rotateRight((k + x) * 167 + (k ^ k), x & 0x1f);
            }
        }
        // The high 32 bits are rotateLeft(y, 27) ^ k ^ x and the low 32 bits are y.
        return (long) (Integer.rotateLeft(y, 27) ^ k ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }


    /**
     * Like splitTextChunks, but the cut test reads bit 1 of the mixed value instead of bit 0.
     * Input is read last to first, pieces are non-empty, and joining them gives the reversed
     * 64-character prefix.
     */
    public List<String> splitTextByParity(String s) {
        int k = seed;
        int y = 920085833;
        int x = Integer.reverseBytes(k) ^ 0x36d76549;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        List<String> pts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(n - 1 - i);
            int t = x ^ (Integer.reverse(y) ^ k) + y * x;
            int u = t & 0x2d8 ^ (t | t) ^ t * c;
            int shift = k & 0x1f;
            int shifted = k << shift;
            int w = y + shifted;
            for (int q = 0; q < 1; ++q) {
                w = Integer.lowestOneBit(u) ^ k ^ k + k;
            }
            y = w - (u >> shift);
            int base = seed;
            int v = u ^ y * u + (u - base);
            // True only when k shifted left by y's low five bits is exactly 22.
            if (k << (y & 0x1f) == 22) {
                int z = Integer.reverseBytes(v) ^ y ^ y + v;
                x = z - (shifted + Integer.rotateLeft(y, z & 0x1f));
            } else {
                // v ^ (v ^ base) cancels to base, so this branch sets x to seed.
                x = v ^ (v ^ base);
            }
            cur.append(c);
            // Tests bit 1 of ((rotateLeft(y, 8) + x) ^ k): a value of 5 (binary 101) cuts, while 6
            // (binary 110) does not.
            if (((Integer.rotateLeft(y, 8) + x ^ k) & 2) == 0) {
                pts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) pts.add(cur.toString());
        return pts;
    }

    /**
     * Counts trimmed strings from the first 32 array slots. Each key is the trimmed text plus a
     * hex tag 0..1f from the state, and null strings count as empty text. Equal strings at
     * different positions can get different tags and land under separate keys. The map keeps
     * first-insertion order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] a) {
        int k = seed;
        int x = 920086036;
        int y = Integer.reverse(k) ^ 0x36d76614;
        int h = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < h; i++) {
            final String s = a[i];
            // The string's hashCode, 0 for null, is folded into y before the branch.
            final int v = (s == null) ? 0 : s.hashCode();
            x -= k >>> (seed & 0x1f);
            int t = y - (Integer.bitCount(x) ^ k ^ x >> (y & 0x1f));
            y = t - ((v | t) ^ t & 0x294);
            // y - y is 0, so this tests x == 0.
            if (y - y == x) {
                k ^= x * x - (seed + x) * 145;
            } else {
                y = seed + k;
            }
            // A masked value of 26 gives tag "1a", so "  cat " becomes "cat1a". Different texts
            // can merge: "a" with tag "11" and "a1" with tag "1" both give "a11".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 5) - y ^ k) & 0x1f);
            Integer count = out.get(key);
            int cnt = 1;
            if (count != null) {
                cnt = 1 + count.intValue();
            }
            // A first sighting stores 1; later ones store the previous count plus one.
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over four buckets. Each character adds 1..4 ((y & 3) + 1) to
     * one bucket, so the array sums to between n and 4n. Null or empty input gives four zeros.
     */
    public int[] histogramText(String s) {
        int k = seed;
        int x = 920086298;
        int y = Integer.bitCount(k) ^ 0x36d7671a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] b = new int[4];
        for (int t = 0; t < n; t++) {
            char c = s.charAt(t);
            int r = 3;
            // Precedence gives ((k + y) * 593) & 3, choosing one of four updates.
            switch ((k + y) * 593 & 3) {
                case 0: k += k >> (c & 0x1f); break;
                case 1: y ^= Integer.bitCount(seed) ^ k; break;
                case 2: k ^= x - seed; break;
                default: x -= Integer.rotateRight(y, k & 0x1f); break;
            }
            int cur = seed;
            x = ((k | cur) ^ k & 0x24e) + (x ^ cur);
            // Runs three times with r = 3, 2, 1, and r enters both updates.
            do {
                y += (Integer.reverseBytes(y) ^ x) + ((k | x) ^ k & 0x281);
                x += Integer.rotateLeft(x, r & 0x1f) - (y + r) * 215;
            } while (--r > 0);
            int u = y - ((y ^ x) - (y + y) * 661);
            int w = (k + u) * 955 - (x - x);
            k = w + (u + w) * 727;
            y = u + Integer.rotateLeft(x, k & 0x1f);
            // Clearing the sign bit before % 4 keeps the index in 0..3; taken directly, -5 % 4
            // would give -1.
            b[((Integer.rotateLeft(x, 25) + y ^ k) & 0x7FFFFFFF) % 4] += (y & 3) + 1;
        }
        return b;
    }

    /**
     * Mixes x with seed. pair holds two derived values whose low five bits set the logical shift
     * in the two z updates, applied in order.
     */
    public int mixIntThree(int x) {
        int[] pair = new int[2];
        int k = seed ^ x;
        int y = 920085713;
        int z = Integer.reverseBytes(k) ^ 0x36d764d1;
        int t = k + (k + z + (Integer.lowestOneBit(920085713) ^ z));
        int u = t - (Integer.bitCount(x) ^ 0x36d764d1 ^ t + z);
        pair[0] = (u + 920085713) * 379;
        pair[1] = (z | u) ^ z & 0x20d;
        for (int i = 0; i < 2; i++) {
            // Shifts bind before ^, so z loses (920085713 << (z & 0x1f)) ^ (z >>> (pair[i] &
            // 0x1f)).
            z -= 920085713 << (z & 0x1f) ^ z >>> (pair[i] & 0x1f);
        }
        // z + u equals z only when u is 0, even with wrapping, so this tests u != 0.
        if (z + u != z) {
            int v = (Integer.lowestOneBit(z) ^ z) + (z + z);
            y = v - (x * z - (v + z));
        } else {
            // u - u cancels, so u becomes z - 920085713.
            u = u - u + (z - 920085713);
        }
        int w = z + Integer.rotateLeft(z, seed & 0x1f);

        return Integer.rotateLeft(y, 21) ^ u ^ w;
    }

    /**
     * Hashes the first 64 characters in order, starting k from key XOR seed; null and empty input
     * both skip the loop.
     */
    public int hashStringSeeded(String s, int key) {
        int k = key ^ seed;
        int acc = Integer.reverseBytes(k) ^ 0x36d76693;
        if (s == null) s = "";

        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            k += Integer.rotateLeft(920086163, k & 0x1f);
            int cur = seed;
            // acc - acc cancels, so t depends only on seed and the constant, not on acc.
            int t = acc - acc - (0x36d76693 ^ cur);
            int u;
            // t * c can overflow and wrap; the compare is signed.
            if (t * c <= 920086163) {
                // reverseBytes widens the char to int first, so its bytes move to the top: 'A'
                // (0x41) becomes 0x41000000.
                u = t + k ^ Integer.rotateRight(k, k & 0x1f)
                        ^ (Integer.reverseBytes(c) ^ 0x36d76693) - (k >> 19);
            } else {
                u = (t + cur) * 563;
            }
            acc = u + ((u ^ k) + ((0x36d76693 | k) ^ 0x293));
        }
        return Integer.rotateLeft(920086163, 2) + acc ^ k;
    }

    /**
     * Like hashMatrix, except that within each row the first 16 entries are read right to left;
     * null rows are skipped.
     */
    public long hashMatrixAlt(int[][] m) {
        int k = seed;
        int y = 920086248;
        int x = Integer.reverse(k) ^ 0x36d766e8;
        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int q = 0; q < r; q++) {
            int[] row = m[q]; if (row == null) continue;
            int cw = Math.min(row.length, 16);
            for (int i = 0; i < cw; i++) {
                // A row of length 3 is read at columns 2, 1, 0; a row of length 20 is read at
                // columns 15 down to 0.
                int v = m[q][(cw - 1) - i];
                x ^= Integer.rotateRight(x, x & 0x1f) - x * y;
                int t = y ^ y >>> (x & 0x1f) ^ v ^ Integer.rotateLeft(k, v & 0x1f);
                int u;
                if ((Integer.reverseBytes(x) ^ x) != k) {
                    int w = t + (k + k);
                    u = w - ((seed | w) ^ w & 0x170);
                } else {
                    u = (k | k) ^ k & 0x88;
                }
                k = ((k | k) ^ k & 0x2cf) - (k - x);
                y = Integer.rotateLeft(u, seed & 0x1f) + u * k;
                // (seed ^ k) < 0 is true exactly when seed and k differ in their sign bit.
                if ((seed ^ k) < 0) {
                    y += Integer.rotateLeft(x, k & 0x1f);
                } else {
                    x += y - y ^ ((y | k) ^ y & 0x363);
                }
            }
        }
        // The high 32 bits hold (rotateLeft(y, 19) - x) ^ k and the low 32 bits hold y.
        return (long) (Integer.rotateLeft(y, 19) - x ^ k) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * a and b first combine through b ^ a ^ seed, but a enters again through reverseBytes(a), so
     * swapping the arguments can change the result.
     */
    public int mixTwoInts(int a, int b) {
        int k = b ^ a ^ seed;
        int x = Integer.bitCount(k) ^ 0x36d7647c;
        int y = k - ((Integer.reverseBytes(a) ^ x) + (Integer.reverseBytes(k) ^ 0x36d7647c));
        int z = x + (920085628 + x + (Integer.reverseBytes(y) ^ y));
        // y does not change in this loop, so the four XORs cancel in pairs and z leaves the loop
        // as it entered.
        for (int c = 0; c < 4; ++c) {
            z ^= Integer.reverseBytes(y);
        }
        // The constant lies between 2^29 and 2^30, so this shift gives 0 when z & 0x1f is 30 or
        // 31.
        int t = 920085628 >> (z & 0x1f);
        int u = t + (((seed | t) ^ t & 0x1fe) + t * t);
        // Precedence makes this y ^ (rotateLeft(920085628, 18) + u).
        return y ^ Integer.rotateLeft(920085628, 18) + u;
    }

    /**
     * Hashes the first 64 characters last to first, starting k from key XOR seed; null acts as
     * empty.
     */
    public int hashStringAlt(String s, int key) {
        int k = key ^ seed;
        int x = 920085475;
        int h = Integer.bitCount(k) ^ 0x36d763e3;
        if (s == null) s = "";
        for (int i = 0, ub = Math.min(s.length(), 64); i < ub; i++) {
            char ch = s.charAt((ub - 1) - i);
            int t = x + ((h << (x & 0x1f)) + (h >> (seed & 0x1f)));
            int u = (k * t ^ ((k | ch) ^ k & 0x21c)) + t;
            for (int q = 0; q < 2; ++q) {
                if (h * h == 24) {
                    h ^= Integer.reverse(h);
                } else {
                    h += h - h;
                }
            }
            // Runs for r = 1 then r = 0; the u + r >= k test is signed and the sum can wrap.
            for (int r = 1; r >= 0; --r) {
                if (u + r >= k) {
                    k += Integer.rotateLeft(u, seed & 0x1f) ^ k >>> (ch & 0x1f);
                } else {
                    k = h * h;
                }
            }
            // x takes the final k mixed with the character and feeds the next step's t.
            x = k ^ ch;
        }
        return Integer.rotateLeft(x, 7) ^ k ^ h;
    }
    /**
     * Derives two positive operands from a, b and the mixed state and finds their greatest common
     * divisor by Euclid's algorithm. The result is that divisor XORed with the mixed state as a
     * long.
     */
    public long gcdMix(int a, int b) {
        int k = a ^ b ^ seed;
        int x = Integer.reverseBytes(k) ^ 0x36d765d8;
        int t = 920085976 + (seed ^ x);
        int y = t ^ t >>> (t & 0x1f);
        int z = x ^ (y + y) * 5;
        int w = k ^ Integer.reverseBytes(z);
        switch ((Integer.highestOneBit(y) ^ y) & 3) {
            case 0: w += (y | w) ^ y & 0x1c2; break;
            case 1: w = seed + z; break;
            case 2: z = Integer.rotateRight(w, seed & 0x1f); break;
            default: z ^= seed * w ^ (Integer.reverse(w) ^ z); break;
        }
        // Widening to long before abs avoids overflow, so Integer.MIN_VALUE gives 2147483648.
        // Adding 1 plus a 0..255 offset keeps each operand at least 1, so the loop never divides
        // by zero.
        long paramA = Math.abs((long) a) + (w & 0xff) + 1L;
        long paramb = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (paramb != 0) {
            // For operands 12 and 18: 12 % 18 = 12 gives (18, 12), then 6 gives (12, 6), then 0
            // gives (6, 0), so the result is 6.
            long num = paramA % paramb;
            paramA = paramb;
            paramb = num;
        }
        // The int XOR term is sign-extended to long before it is combined with the divisor.
        return paramA ^ (w ^ Integer.rotateLeft(y, 14) ^ z);
    }


    /**
     * Groups the first 32 values into buckets 0..7 chosen by the state. Each bucket stores the
     * value XOR y rather than the value itself. A bucket appears in the map only once it is used,
     * in first-use order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] a) {
        int k = seed;
        int z = 920086271;
        int y = Integer.bitCount(k) ^ 0x36d766ff;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            int v = a[i];
            int t = z ^ (y + y) * 953;
            int x = y - ((y | t) ^ y & 0x2a7);
            int w;
            // The two low bits choose one of four ways to update y; in case 0, w is 0, so y
            // becomes k >> (v & 0x1f).
            switch ((seed ^ x) & 3) {
                case 0:
                    x = k >> (v & 0x1f);
                    w = k - k;
                    y = x ^ w;
                    break;
                case 1:
                    y = x * t ^ (k ^ v);
                    break;
                case 2:
                    w = (Integer.reverse(t) ^ k) + (seed + t);
                    y = x ^ w;
                    break;
                default:
                    y = x + (k + x + (t + v));
                    break;
            }
            int u = t - ((k ^ k) + Integer.rotateLeft(t, seed & 0x1f));
            int r = u ^ u * v - Integer.rotateLeft(k, u & 0x1f);
            z = r + (r + v) * 685;
            // Masking the sign bit keeps % 8 in 0..7.
            int bkt = ((Integer.rotateLeft(z, 16) ^ k ^ y) & 0x7FFFFFFF) % 8;
            List<Integer> chain = out.get(bkt);
            // Creates each list on first use, so later values for the same bucket append to it.
            if (chain == null) {
                chain = new ArrayList<>();
                out.put(bkt, chain);
            }
            chain.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Maps the first 32 ints one for one to mixed ints, carrying state across elements; null gives
     * an empty array.
     */
    public int[] scrambleInts(int[] a) {
        int k = seed;
        int y = 920086070;
        int x = Integer.reverse(k) ^ 0x36d76636;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = a[i];
            for (int q = 0; q < 2; ++q) {
                int t = x + k;
                // t * 567 can wrap, and any negative product passes this signed test.
                if (t * 567 < 6) {
                    x -= Integer.rotateLeft(y, x & 0x1f) ^ x << (v & 0x1f);
                } else {
                    y -= k * k - t;
                }
            }
            for (int q = 0; q < 4; ++q) {
                y += ((seed | x) ^ x & 0x1c0) - y * k;
                k ^= x + x;
            }
            x = x ^ y ^ k - v;
            // Precedence makes this (y - (y << (v & 0x1f))) ^ (x + x).
            y = y - (y << (v & 0x1f)) ^ x + x;

            // Evaluates as (rotateLeft(y, 1) + x) ^ k.
            out[i] = Integer.rotateLeft(y, 1) + x ^ k;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order, starting k from key XOR seed; each character
     * updates k at the end of its step.
     */
    public int hashStringThird(String str, int key) {
        int k = key ^ seed;
        int acc = Integer.bitCount(k) ^ 0x36d7676f;
        if (str == null) str = "";
        for (int i = 0, ub = Math.min(str.length(), 64); i < ub; i++) {
            char ch = str.charAt(i);
            int t = acc - (920086383 >> (seed & 0x1f));
            acc = t ^ t - 920086383;
            int b = 3;
            // Runs for b = 3, 2, 1.
            do {
                if ((Integer.highestOneBit(k) ^ 0x36d7676f) < b) {
                    // Shift and + bind before ^, giving (k >> (ch & 0x1f)) ^ (920086383 + k).
                    acc -= k >> (ch & 0x1f) ^ 920086383 + k;
                } else {
                    acc += 920086383 + b - seed * 920086383;
                }
            } while (--b > 0);
            // ch * acc is an int product that wraps.
            k += ((k | ch) ^ k & 0x1ec) - ch * acc;
        }
        return Integer.rotateLeft(920086383, 20) - acc ^ k;
    }

    /**
     * Mixes the first 32 inputs into derived values and returns those values sorted, ascending
     * unless descending is true; null gives an empty array.
     */
    public int[] sortIntsAlternate(int[] in, boolean descending) {
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int k = seed;
        int h = 920085684;
        int x = Integer.bitCount(k) ^ 0x36d764b4;
        int[] out = new int[n];
        for (int q = 0; q < n; ++q) {
            int v = in[q];
            if (k << 1 == 7) {
                h -= (h + k) * 121 ^ h - seed;
            } else {
                k += (h | x) ^ h & 0x1bb ^ h * x;
            }
            // Four passes with r = 3 down to 0; r enters only the second branch.
            for (int r = 3; r >= 0; --r) {
                if (k * k != h) {
                    h -= (k ^ x) - (x >> (k & 0x1f));
                } else {
                    h = (h + h) * 357 + (x - r);
                }
            }
            int shift = v & 0x1f;
            int t = k ^ Integer.rotateRight(k, shift);
            int cur = seed;
            // h - h is 0, so this is h ^ ((x >>> shift) ^ (x + cur)).
            h = h + (h - h) ^ (x >>> shift ^ x + cur);
            k = t - (cur + t) * 609 + (h - x);
            out[q] = Integer.rotateLeft(h, 21) ^ k ^ x;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            // Strict compares keep best at i when out[i] already ties the extreme, so no swap is
            // made.
            if (i != best) {
                int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Same counting scheme as countTrimmedKeys with a different state path: trimmed text plus a
     * hex tag 0..1f, counted in first-insertion order.
     */
    public Map<String, Integer> countKeysHashed(String[] a) {
        int k = seed;
        int h = 920086314;
        int x = Integer.reverseBytes(k) ^ 0x36d7672a;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int q = 0; q < n; ++q) {
            final String s = a[q];
            final int v = (s == null) ? 0 : s.hashCode();
            x += (k + x) * 403;
            // h ^ (v ^ h) cancels to v, so t is the string's hashCode, or 0 for null.
            int t = h ^ (v ^ h);
            // Two passes, r = 2 then 1.
            for (int r = 2; r > 0; --r) {
                int u = k - (Integer.lowestOneBit(seed) ^ x);
                k = u ^ (t + u) * 819;
            }
            int w = seed + k;
            h = w + (x + w) * 243;
            k = (k | h) ^ h & 0x320;
            // The tag is (rotateLeft(h, 8) ^ k ^ x) & 0x1f, printed as "0".."f" or "10".."1f".
            final String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) ^ k ^ x) & 0x1f);
            Integer count = out.get(key);
            int cnt = 1;
            if (count != null) {
                cnt = 1 + count.intValue();
            }
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in order, into non-empty pieces, so joining them gives
     * that prefix. Null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int k = seed;
        int b = 0x36d76649 ^ Integer.reverse(k);
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder w = new StringBuilder();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; ++i) {
            char ch = s.charAt(i);
            int diff = k - k;
            // diff is 0, so k becomes the character with its bytes reversed: 'a' (0x61) gives
            // 0x61000000.
            k = Integer.reverseBytes(ch) ^ diff;
            Integer.rotateLeft(diff, ch & 0x1f);
            for (int q = 0; q < 3; ++q) {
                // With diff at 0, each pass subtracts k, so b drops by 3 * k per character,
                // wrapping.
                b -= k + diff + (diff - diff);
            }
            w.append(ch);

            // rotateLeft(0, 4) is 0, and a byte-reversed char always has zero low 16 bits. The
            // test therefore reduces to b & 3 == 0.
            if (((Integer.rotateLeft(diff, 4) + b ^ k) & 3) == 0) {
                out.add(w.toString());
                w = new StringBuilder();
            }
        }
        if (w.length() > 0) out.add(w.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * A third variant of the tagged counter. The tag comes from z, h and k after a three-way
     * switch that reads the string's hashCode.
     */
    public Map<String, Integer> countKeysTrimmed(String[] a) {
        int n = a == null ? 0 : Math.min(a.length, 32);
        int k = seed;
        int h = 0x36d7658b ^ Integer.reverse(k);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; ++i) {
            final String s = a[i];
            final int v = (s == null) ? 0 : s.hashCode();
            int z = k * k - (h ^ h);
            h += Integer.lowestOneBit(seed) ^ z ^ k + z;
            switch ((Integer.highestOneBit(k) ^ h) & 3) {
                case 0: h += seed + k - (h + h) * 951; break;
                // The rotate distance is the hashCode's low five bits.
                case 1: h -= Integer.rotateRight(h, v & 0x1f); break;
                default: k ^= (z + h) * 645; break;
            }
            int t = k + ((h ^ v) - (v + k));
            // Shifts t by its own low five bits; << is not a rotate, so high bits fall off.
            int u = t ^ t << (t & 0x1f);
            k = u - (u >> (u & 0x1f));
            final String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(z, 3) + h ^ k) & 0x1f);
            final Integer oldCount = out.get(key);
            // oldCount + 1 unboxes the stored Integer; a first sighting stores 1.
            final int cnt = ((oldCount == null) ? 1 : oldCount + 1);
            out.put(key, cnt);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target, or -1
     * if none does. target also seeds the state through seed ^ target.
     */
    public int indexOfMatch(int[] a, int target) {
        int k = seed ^ target;
        int state2 = Integer.bitCount(k) ^ 0x36d763f2;
        int idx = -1, h = a == null ? 0 : Math.min(a.length, 32);
        int z = 920085490;
        for (int i = 0; i < h; ++i) {
            int v = a[i];
            z += (z ^ state2) + Integer.rotateRight(state2, k & 0x1f);
            int t = state2 ^ (Integer.rotateRight(z, seed & 0x1f) ^ ((state2 | v) ^ state2 & 0xfa));
            state2 = t ^ (k + t) * 535 + k * z;
            int u = k ^ z + k - Integer.rotateLeft(z, seed & 0x1f);
            k = u - (u >> (u & 0x1f));
            // Three passes, j = 3, 2, 1, each a signed compare against z.
            for (int j = 3; j > 0; --j) {
                if (((seed | state2) ^ state2 & 0x14f) >= z) {
                    state2 -= (z >>> (k & 0x1f)) + (state2 + v);
                } else {
                    k ^= z >>> (z & 0x1f);
                }
            }
            int diff = k - state2;
            // diff & 3 lies in 0..3 even for negative diff, because & works on bits: -1 & 3 is 3.
            switch (diff & 3) {
                case 0: z = (state2 + k) * 593 + (z ^ state2); break;
                case 1: k -= (z + z) * 291 ^ z - k; break;
                case 2: z = diff; break;
                default: state2 ^= Integer.rotateLeft(k, v & 0x1f) + (k << (seed & 0x1f)); break;
            }
            // Precedence gives ((rotateLeft(z, 8) - state2) ^ k) == target; later matches
            // overwrite idx.
            if ((Integer.rotateLeft(z, 8) - state2 ^ k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Forward-order splitter over the first 64 characters that cuts when the low two bits of the
     * mixed value are both 0. Pieces are non-empty and join back to the prefix.
     */
    public String[] splitWordsAlt(String s) {
        int k = seed;
        int x = 920086282;
        int y = Integer.reverseBytes(k) ^ 0x36d7670a;
        s = (s == null) ? "" : s;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            y -= (k + k) * 993;
            for (int q = 0; q < 3; ++q) {
                // k * k >= 4 is a signed test on a wrapping product.
                if (k * k >= 4) {
                    k -= Integer.reverseBytes(seed) ^ x;
                } else {
                    y ^= ((k | k) ^ k & 0x2d0) + Integer.rotateLeft(y, seed & 0x1f);
                }
            }
            int cur = seed;
            // The two low bits of x ^ seed choose the case; case 1 sets x to -x, since x - (x + x)
            // = -x.
            switch ((x ^ cur) & 3) {
                case 0: y ^= k + k; break;
                case 1: x -= x + x; break;
                case 2: x += y ^ y; break;
                default: k -= k - cur; break;
            }
            x -= Integer.reverse(y) ^ y;
            int t = k ^ (x + k ^ (Integer.bitCount(x) ^ y));
            k = t - Integer.rotateRight(x, t & 0x1f);
            b.append(c);
            // m is 0..3, so on average about one step in four closes a piece if the state bits are
            // evenly spread.
            int m = (Integer.rotateLeft(x, 12) + y ^ k) & 3;
            if (m == 0) {
                out.add(b.toString());  b = new StringBuilder();
            }
        }
        if (b.length() > 0) out.add(b.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same last-match search as indexOfMatch with a different state path, returning -1 when
     * nothing matches.
     */
    public int indexOfMatchAlt(int[] a, int target) {
        int k = seed ^ target;
        int y = 920086418;
        int x = Integer.bitCount(k) ^ 0x36d76792;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; ++i) {
            int v = a[i];
            int t = x + (Integer.rotateRight(x, x & 0x1f) ^ k + v);
            // Precedence gives (y * y) & 3.
            switch (y * y & 3) {
                case 0: t *= y; break;
                case 1: t -= t * k; break;
                case 2: k += k ^ k ^ t - seed; break;
                default: k -= (Integer.bitCount(k) ^ y) - ((k | y) ^ k & 0x84); break;
            }
            int cur = seed;
            int u = (t >> (cur & 0x1f)) + (k - y);
            int w = y ^ (u + y) * 339;
            int r;
            // (cur | u) ^ (u & 0x327) is compared, signed, with the element v.
            if (((cur | u) ^ u & 0x327) < v) {
                r = k - k;
                w += Integer.rotateRight(r, w & 0x1f);
            } else {
                r = u + ((w >>> (u & 0x1f)) - (u - k));
            }
            x = r - ((w | k) ^ w & 0x2ba);
            y = w ^ Integer.rotateRight(k, w & 0x1f);
            if ((Integer.rotateLeft(y, 20) + x ^ k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Same length rule as longSequence: seedIn clamped to 0..64 values. Each value has
     * (rotateLeft(y, 12) + x) ^ k in the high word and y in the low word.
     */
    public List<Long> longSequenceAlt(int seedIn) {
        int k = seed ^ seedIn;
        int y = 920085649;
        int x = Integer.reverse(k) ^ 0x36d76491;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < n; ++i) {
            // & binds before ^, so the first term is (x & 0x319) ^ (seed | x).
            int t = (x & 0x319 ^ (seed | x)) + (k + y) * 653;
            y -= Integer.reverse(k) ^ k;
            k += k * t ^ (t ^ y);
            x = t ^ k - seed + (Integer.reverse(t) ^ y);
            long packed = (long) (Integer.rotateLeft(y, 12) + x ^ k) << 32 ^ y & 0xFFFFFFFFL;
            out.add(Long.valueOf(packed));
        }
        return out;
    }

    /**
     * Last-match search keyed by needle, returning -1 when nothing matches. Two inner passes
     * update q and k before h absorbs them.
     */
    public int indexOfMatchThird(int[] a, int needle) {
        int k = seed ^ needle;
        int h = 920085734;
        int q = Integer.reverseBytes(k) ^ 0x36d764e6;
        final int n = a == null ? 0 : Math.min(a.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int r = 2; r > 0; --r) {
                q += Integer.lowestOneBit(k) ^ q;
                k -= q ^ k;
            }
            h = q + h - h * k;
            // The element enters the state only through this wrapping product t = v * h.
            int t = v * h;
            int u = k ^ q * k - t;
            q = q - t - (h + h + (Integer.highestOneBit(u) ^ h));
            k = u + (seed ^ u);
            // Later matches overwrite found.
            if ((Integer.rotateLeft(h, 9) - q ^ k) == needle) found = i;
        }
        return found;
     }

     /**
      * Byte mixer over the first 32 bytes, keyed by k1 ^ seed. The input byte enters through t and
      * through the shift in the x update. Bytes are signed, so 0xFF enters as -1.
      */
     public byte[] shuffleBytes(byte[] a, int k1) {
        int key = k1 ^ seed;
        int y = 920085556;
        int x = Integer.reverse(key) ^ 0x36d76434;
        int n = a == null ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte ch = a[i];
            int t = x + (((seed | y) ^ y & 0x21c) - (x + ch) * 855);
            // Three passes, r = 3, 2, 1. key and t both draw on y, which changes only after the
            // loop.
            for (int r = 3; r > 0; --r) {
                key ^= y + y;
                t += y * t;
            }
            int cur = seed;
            key -= (t | cur) ^ t & 0x31f;
            int u = t ^ y + cur;
            // For a negative byte such as -1, ch & 0x1f gives 31.
            x = u ^ (u << (ch & 0x1f) ^ cur + key);
            y ^= y * y;
            out[i] = (byte) (Integer.rotateLeft(y, 13) ^ key ^ x);
        }
        return out;
     }

    /**
     * Emits min(length, 64) characters in 32..95 from a state that advances once per position
     * starting from seed; null gives an empty string.
     */
    public String scrambleTextThird(String s) {
        int k = seed;
        int x = 920085977;
        int y = Integer.bitCount(k) ^ 0x36d765d9;
        if (s == null) { s = ""; }
        final int n = Math.min(s.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            s.charAt(i);
            for (int r = 4; r > 0; --r) {
                // Four passes, r = 4 down to 1; the first branch runs only when k + y equals the
                // pass number.
                if (k + y == r) {
                    k += (seed | x) ^ x & 0x2c7;
                } else {
                    x = (y ^ r) + (y + r);
                }
            }
            int cur = seed;
            x ^= x + y ^ y * cur;
            k = y * y + (cur + y);
            // The three-way XOR is masked to 0..63 and offset by 32.
            int out = ((Integer.rotateLeft(x, 13) ^ k ^ y) & 0x3F) + 32;
            b.append((char) out);
        }
        return b.toString();
     }

     /**
      * Mixes the first 32 inputs into derived values and then sorts them by insertion, ascending
      * unless descending is true.
      */
     public int[] insertionSortInts(int[] a, boolean descending) {
        int k = seed;
        int x = 920085971;
        int y = Integer.bitCount(k) ^ 0x36d765d3;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] b = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = a[i];
            int t = k ^ y + y;
            for (int q = 3; q > 0; --q) {
                if (Integer.rotateLeft(y, seed & 0x1f) == t) {
                    y ^= t;
                } else {
                    y += Integer.lowestOneBit(t) ^ t;
                }
            }
            // Precedence gives (((t ^ (highestOneBit(y) ^ y)) | y) ^ (y & 0x18e)) < y as a signed
            // compare; v enters x only when it holds.
            if (((t ^ (Integer.highestOneBit(y) ^ y) | y) ^ y & 0x18e) < y) {
                x += (v + x) * 83 + y;
            }
            k = x << (y & 0x1f);
            b[i] = Integer.rotateLeft(x, 18) ^ k ^ y;
        }
        // Shifts each larger earlier entry (smaller, when descending) right by one and drops key
        // into the gap. Ascending [3, 1, 2]: i = 1 gives [1, 3, 2] and i = 2 gives [1, 2, 3].
        // Equal values stop the shift, so ties keep their order.
        for (int i = 1; i < n; i++) {
            int key = b[i];
            int j = i - 1;
            // j >= 0 is checked first, so b[j] is never read at index -1.
            while (j >= 0 && (descending ? b[j] < key : b[j] > key)) {
                b[j + 1] = b[j];
                j--;
            }
            b[j + 1] = key;
        }
        return b;
     }

    /**
     * Last-match search over the first 32 values, returning -1 if none match. k both keys the
     * state through seed ^ k and is the value compared.
     */
    public int indexOfMatchFourth(int[] a, int k) {
        int key = seed ^ k;
        int y = 920086152;
        int x = Integer.reverseBytes(key) ^ 0x36d76688;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int ripple = -1;
        for (int i = 0; i < n; ++i) {
            int v = a[i];
            for (int q = 3; q > 0; --q) {
                // Each pass overwrites y from key and x, and key is fixed in this loop, so the
                // three passes differ only through x.
                y = Integer.rotateLeft(key, x & 0x1f);
                x += Integer.rotateLeft(key, seed & 0x1f) + (Integer.reverse(y) ^ y);
            }
            int t = (x + key) * 735 ^ ((seed | key) ^ key & 0x387);
            int u = y + ((y | y) ^ y & 0x386);
            y = u ^ u - v;
            x = t - (t + key) * 743;
            // Later matches overwrite ripple, so the last matching index is returned.
            if ((Integer.rotateLeft(y, 20) - x ^ key) == k) ripple = i;
        }
        return ripple;
    }

}
