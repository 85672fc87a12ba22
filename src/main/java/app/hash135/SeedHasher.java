/*
 * Deterministic bit-mixing routines keyed by the public mutable seed, which every method reads and
 * none writes, so results change whenever a caller changes seed between calls. Scalar methods fold
 * one or two ints through registers (usually named a, k, h) into an int or long. Array, string,
 * grid and map methods carry those registers from element to element, so each output depends on
 * every earlier element. They either emit one value per element, split text into tokens, count or
 * bucket elements, or pack the final registers into a long. Inputs are capped at 32 array
 * elements, 64 characters, or 16 rows by 16 columns, and null inputs are treated as empty.
 */
package app.hash135;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SeedHasher {

    public final long salt = 398424482L;

    /**
     * Key mixed into every method; set it before hashing, because the same input gives different
     * results under different seeds.
     */
    public int seed = 15939;

    /**
     * All arithmetic wraps on int overflow, and Java masks int shift counts to their low five
     * bits, so every shift and rotate amount here acts modulo 32.
     */
    public int hashInt(int x) {
        int a = seed ^ x;
        int reversed = Integer.reverse(a);
        int h = reversed ^ 0x17BF7D43;
        int k = 398425411 - reversed;
        int r;

        // The branch is picked from the two lowest bits of a rotated by k's low five bits, so the
        // chosen formula depends on both x and its bit-reversed form.
        switch (Integer.rotateLeft(a, k & 31) & 3) {
            case 0:
                r = a - (h >>> (a & 31));
                break;
            case 1:
                r = a ^ ((k | a) ^ k & 0x320);
                break;
            case 2:
                r = a + x ^ k >> (h & 31);
                break;
            case 3:
                r = a + ((a | a) ^ a & 0x1F3);
                break;
            default:
                r = a ^ (Integer.rotateRight(a, a & 31) + (k + x));
                break;
        }
        // Additive operators bind tighter than ^, so this is (shifted h + masked blend) ^ (rotated
        // sum - h), not a left-to-right chain.
        return (h << (h & 31)) + (r & 0x31F ^ (r | h)) ^ Integer.rotateLeft(k + (h + r - (Integer.lowestOneBit(x) ^ h)), 5) - h;
    }

    public int mixInt(int x) {
        int a = seed ^ x;
        int k = Integer.reverseBytes(a) ^ 0x17BF7AC4;
        int h = 398424772;
        int shift = x & 31;
        int mixed = a ^ ((k >>> (seed & 31)) ^ a << shift);
        // This loop runs once, so k gets exactly one update from mixed and x.
        for (int i = 0; i < 1; i++) {
            int t = k ^ (Integer.reverse(398424772) ^ mixed) + (mixed + x);
            k = t + ((t << (mixed & 31)) + ((seed | mixed) ^ mixed & 0x2E5));
        }
        int folded = mixed + (Integer.bitCount(398424772) ^ mixed);
        Integer.rotateRight(k, shift);
        // Each of the four passes adds the same folded << (k & 31) to h, so h ends as 398424772
        // plus four times that term, modulo 2^32.
        for (int i = 0; i < 4; i++) {
            h += folded << (k & 31);
        }
        return Integer.rotateLeft((folded + folded) * 83 ^ h, 26) + k ^ folded;
    }

    public int combineTwo(int x, int y) {
        int a = x ^ y ^ seed;
        int k = Integer.reverseBytes(a) ^ 0x17BF7CE1;
        // The product wraps modulo 2^32, and the constant is odd and therefore invertible, so this
        // holds only when k == 1. Any other k takes the else branch.
        if (398425313 * k == 398425313) {
            int t = a + (seed + a) * 479;
            a = t - (Integer.rotateLeft(k, t & 31) ^ seed * 398425313);
        } else {
            k += Integer.rotateRight(a, a & 31) + (0x17BF7CE1 ^ Integer.reverseBytes(k));
        }
        // This sets a to a ^ (a + x), which feeds x in a second time after the initial XOR with y
        // and seed.
        a ^= a + x;
        a += (a | 0x17BF7CE1) ^ a & 0x12C;
        a ^= (a >> (seed & 31)) + (k + x);
        // Parsed as (rotateLeft(...) + k) ^ a, because + binds tighter than ^.
        return Integer.rotateLeft(398425313 - (x + a), 12) + k ^ a;
    }

    public int combineInts(int x, int y) {
        int a = x ^ y ^ seed;
        int k = 0x17BF7D61 ^ Integer.reverseBytes(a);
        int h = 398425441;
        for (int i = 0; i < 4; i++) {
            // a ^ (a ^ x) equals x, so a holds x from the first pass on. Only h evolves over the
            // four passes, driven by the fixed k.
            a ^= a ^ x;
            h += k * h - (Integer.reverse(k) ^ h);
        }
        int diff = k - (h - k);
        int prod = diff - h * diff;
        int shifted = prod - (prod >>> (seed & 31));
        int masked = a - (Integer.highestOneBit(a) ^ h);
        // Only masked carries the entry value of a, which by now equals x, into the result.
        // shifted and h carry k, which depends on x, y and seed.
        return Integer.rotateLeft(h - ((x + h) * 691 ^ (seed ^ shifted)), 4) ^ masked ^ shifted;
    }

    public int mixWithSeed(int x, int y) {
        int a = seed ^ x ^ y;
        int k = Integer.reverse(a) ^ 0x17BF7B2C;
        // Parsed as 398424876 + (rotateLeft(a, 12) ^ (398424876 + seed)), because + binds tighter
        // than ^.
        int m = 398424876 + (Integer.rotateLeft(a, 12) ^ 398424876 + seed);
        int t = k - (m * seed + ((k | seed) ^ k & 0x7B)) + ((m | x) ^ m & 0x370);
        int p;
        int q;
        if (((m | seed) ^ m & 0x3C4) > 22) {
            p = t + Integer.rotateLeft(t, seed & 31);
            q = (a + a) * 295 - (seed + m) * 789;
        } else {
            p = Integer.bitCount(seed) ^ m;
            q = (x + m) * 901;
        }
        int r = q ^ p;
        for (int i = 0; i < 3; i++) {
            r = ((a | m) ^ a & 0x245) + ((m | m) ^ m & 0x1A8);
        }
        // Parsed as a ^ (rotateLeft(m, 13) - r), since - binds tighter than ^.
        return a ^ Integer.rotateLeft(m, 13) - r;
    }

    public int mixPair(int x, int y) {
        int a = x ^ y ^ seed;
        int h = 398424631;
        int k = Integer.reverseBytes(a) ^ 0x17BF7A37 ^ 398424631 * x;
        int m = k ^ k * k + (seed + k);
        // m - m is zero, so this reduces to m - (0 ^ 0x2F), which is m - 47.
        int n = m - (m - m ^ 0x2F);
        // Signed comparison, so only large positive a values, above 2053797841, take the first
        // branch. Negative a always goes to the else branch and replaces h.
        if (2053797841 < a) {
            n -= (n ^ x) - (0x17BF7A37 ^ n);
        } else {
            h = (398424631 + n) * 295;
        }
        int d = h - (x ^ n);
        int sq = d * d;
        // Parsed as a ^ (rotateLeft(d, 15) - d * d).
        return a ^ Integer.rotateLeft(d, 15) - sq;
    }

    /**
     * Walks at most the first 32 elements, updating a, k and h from each value, and compares a
     * derived value against target. idx is overwritten on every match, so the last matching index
     * is returned. No match, an empty array or null gives -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int a = seed ^ target;
        int k = 0x17BF7CAF ^ Integer.reverse(a);
        int h = 398425263;
        int idx = -1;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int shift = v & 31;
            int m = h + (a >> shift ^ k * k);
            a -= Integer.rotateLeft(m, shift);
            for (int j = 3; j > 0; j--) {
                // The product wraps and the comparison is signed, so the branch can change between
                // passes only because j counts down from 3 to 1 while k keeps changing.
                if (seed * m >= j) {
                    k ^= (k + a) * 891 - (a << (m & 31));
                } else {
                    m = (a | k) ^ a & 0x46;
                }
            }
            if (m >> (k & 31) > 18) {
                int t = m + Integer.rotateLeft(m, m & 31);
                m = t + (k ^ a ^ (t ^ a));
            } else {
                k = v + k - Integer.rotateRight(k, a & 31);
            }
            h = (m | a) ^ a & 0x3C4;
            // The match test uses state built from every element up to i, so the same value at
            // another position generally gives a different outcome.
            if ((Integer.rotateLeft(h, 14) ^ a ^ k) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns a new array of min(length, 32) elements. Each element is the input scaled by a
     * factor derived from the running state.
     */
    public double[] scrambleDoubles(double[] src) {
        int a = seed;
        int k = 0x17BF7BFF ^ Integer.reverseBytes(a);
        int h = 398425087;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the double's raw bit pattern as the integer input to
            // the mix.
            int bits = (int) Double.doubleToLongBits(src[i]);
            a ^= (k + seed) * 259;
            int m = k ^ a << (a & 31);
            switch (m + m & 3) {
                case 0:
                    m = (h + bits) * 325;
                    break;
                case 1:
                    m ^= m ^ m;
                    break;
                case 2:
                    a = h >>> (seed & 31) ^ m >> (m & 31);
                    break;
                default:
                    a = Integer.rotateRight(a, m & 31);
                    break;
            }
            int d = m - bits - (m ^ bits);
            h = seed * d - (h ^ a);
            k = (Integer.lowestOneBit(a) ^ d ^ d >> (a & 31)) + d;
            // den is at least 1, and num lies in 1 to 128 because of the 0x7F mask. For example, k
            // = -3 gives den 4.0, and a masked value of 0 gives num 1.0. Both are positive, so
            // each output keeps the input's sign, and zero, NaN and infinities map to themselves.
            double den = 1.0 + Math.abs((double) k);
            double num = 1.0 + ((Integer.rotateLeft(h, 12) + k ^ a) & 0x7F);
            out[i] = src[i] * num / den;
        }
        return out;
    }

    public long foldLongs(long[] xs) {
        int a = seed;
        int k = 0x17BF7D80 ^ Integer.bitCount(a);
        int h = 398425472;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // Folds the long to an int by XORing its high and low 32-bit halves. For example,
            // 0x0000000100000002L gives 3.
            int lo = (int) (v ^ (v >>> 32));
            int t = k + h + (a + k) * 203;
            a = t - (Integer.rotateRight(t, seed & 31) - (t + k) * 555);
            for (int j = 0; j < 3; j++) {
                k ^= ((k | lo) ^ k & 0x39D) + (k + a);
                h ^= Integer.highestOneBit(h) ^ k;
            }
            k += a;
            h = k << (seed & 31);
        }
        // The high 32 bits come from the mixed registers. The 0xFFFFFFFFL mask stops h's sign
        // extension from overwriting them, so the low half is h's exact bits. A null or empty
        // array still returns a value built from the initial registers.
        return (((long) (Integer.rotateLeft(h, 13) + k ^ a)) << 32) ^ (((long) h) & 0xFFFFFFFFL);
    }

    public byte[] mixBytes(byte[] src, int key) {
        int a = key ^ seed;
        int k = Integer.reverseBytes(a) ^ 0x17BF7BE2;
        int h = 398425058;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = src[i];
            k += (a + a) * 879 ^ (k ^ a);
            // b is a signed byte, so values from 0x80 upward subtract from h rather than add.
            h = h + k + b;
            int m = a - (h ^ k);
            // Parsed as (k + seed) & 3. Values 2 and 3 both take the default branch.
            switch (k + seed & 3) {
                case 0:
                    m += k * k + ((seed | k) ^ k & 0x17D);
                    break;
                case 1:
                    k ^= (k >>> (b & 31)) - k * m;
                    break;
                default:
                    // m ^ m is zero, so this is h -= h - k, which sets h to k.
                    h -= h - k ^ (m ^ m);
                    break;
            }
            a = (m | h) ^ h & 0x1B5 ^ ((h | k) ^ h & 0x37B);
            // The cast keeps the low 8 bits of the mixed value. Output length is min(length, 32).
            out[i] = (byte) (Integer.rotateLeft(h, 14) ^ a ^ k);
        }
        return out;
    }

    public String scrambleString(String s) {
        int a = seed;
        int k = 0x17BF7AE2 ^ Integer.reverseBytes(a);
        // The result has one character per input character, for at most the first 64.
        int n = Math.min((s == null ? 0 : s.length()), 64);
        int h = 398424802;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int m = (k ^ (h + k ^ h - a)) + ch;
            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(a) ^ h) >= 21) {
                    h -= Integer.lowestOneBit(a) ^ a ^ ((h | m) ^ h & 0x31E);
                } else {
                    h ^= (seed + h) * 951 - (Integer.reverse(h) ^ m);
                }
            }
            int t = h - seed + (m + a);
            h -= a ^ a;
            k = t - (Integer.bitCount(t) ^ a);
            for (int j = 0; j < 3; j++) {
                k += Integer.highestOneBit(a) ^ a ^ (h + k) * 733;
            }
            // The 0x3F mask keeps six bits and adding 32 shifts them into the range 32 to 95.
            // Every output character is therefore printable ASCII from space to underscore.
            sb.append((char) (((Integer.rotateLeft(h, 31) + k ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    public List<String> tokenizeHashed(String s) {
        int a = seed;
        int k = 0x17BF79D6 ^ Integer.reverse(a);
        int n = Math.min((s == null ? 0 : s.length()), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from last to first. Tokens therefore hold characters in
            // reverse order, and joining them gives the reverse of the first n characters.
            char ch = s.charAt(n - 1 - i);
            int m = a ^ ch;
            for (int j = 0; j < 2; j++) {
                if ((k ^ seed) < a) {
                    k ^= (Integer.highestOneBit(ch) ^ k) + (Integer.lowestOneBit(k) ^ m);
                } else {
                    m = m + seed ^ (k + k) * 269;
                }
            }
            k = k + (a - m ^ k + m) ^ a - a;
            // a ^ (a ^ m) equals m, so this sets a to m.
            a ^= a ^ m;
            sb.append(ch);
            // A token ends after the current character when bits 1 and 2 of the mixed value are
            // both zero. Any leftover characters form a final token, and empty or null input gives
            // an empty list.
            if ((6 & (Integer.rotateLeft(m ^ ((a + k) * 271 ^ (a ^ ch)), 6) ^ a ^ k)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public List<String> tokenizeMasked(String s) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x17BF7B9B;
        int h = 398424987;
        int n = Math.min((s == null ? 0 : s.length()), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = k + k;
            for (int j = 0; j < 3; j++) {
                h += (a | h) ^ a & 0x2E6 ^ d;
            }
            int m = (h << (seed & 31)) + (k + ch);
            int t = a + Integer.rotateRight(h, a & 31);
            a = t + (m - t ^ (Integer.highestOneBit(m) ^ m));
            k = ((seed | m) ^ m & 0x164) + m * seed;
            sb.append(ch);
            // Splits after the current character when bit 1 of the mixed value is zero. Characters
            // are read in forward order, so joining the tokens rebuilds the first 64 characters.
            if (((Integer.rotateLeft(h, 11) - k ^ a) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public List<String> tokenizeFlagged(String s) {
        int a = seed;
        int k = 0x17BF7C3F ^ Integer.reverse(a);
        int n = Math.min((s == null ? 0 : s.length()), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int m = k ^ k >> (seed & 31);
            // a << 31 is 0x80000000 when a is odd and 0 otherwise, so this flips a's sign bit
            // exactly when a is odd.
            a += a << 31;
            int t = m - ((a | m) ^ a & 0x13B) ^ 0x17BF7C18;
            k = t - (t - seed + Integer.rotateRight(398425151, ch & 31)) - (398425151 + ch) * 443;
            sb.append(ch);
            // Splits when bit 2 of the mixed value is zero. The rotated constant is the same for
            // every character, so only k and a drive the decision.
            if (((Integer.rotateLeft(398425151, 3) + k ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a LinkedHashMap in the input's iteration order. Each new key is the prefix, the
     * original key and a hex suffix, and h carries across entries, so a key's suffix depends on
     * the entries before it. If two new keys collide, the later value replaces the earlier one.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int h = 398424645;
        int k = Integer.reverseBytes(seed) ^ 0x17BF7A45;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int hc = k0.hashCode();
            int m = k * 427 - (h - k);
            // h ^ h is zero, so d reduces to hc, the key's hashCode.
            int d = m - ((h ^ h) + (m - hc));
            h += (k >> (hc & 31)) - (k + k);
            for (int j = 3; j >= 0; j--) {
                // h * h == h modulo 2^32 holds only for h == 0 or h == 1, since h and h - 1 cannot
                // share a factor of two. Every other h is XORed with itself shifted left by j.
                if (h * h == h) {
                    h += h * hc;
                } else {
                    h ^= h << (j & 31);
                }
            }
            // toHexString prints the suffix as unsigned hex without leading zeros, so suffixes
            // vary in length from 1 to 8 digits.
            String key2 = pfx + k0 + Integer.toHexString(Integer.rotateLeft(h, 15) + k ^ d);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * k is never reassigned inside the loop, so every element shares the same divisor 1 + |k|.
     * Only the 1-to-128 multiplier varies with r and a.
     */
    public double[] mixDoubles(double[] xs) {
        int a = seed;
        int k = 0x17BF7A13 ^ Integer.reverseBytes(a);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            int m = a ^ Integer.reverseBytes(seed);
            int sq = k * k;
            int t = sq + (k * seed + (sq + seed) * 943);
            int r = t - (Integer.rotateRight(m, seed & 31) - m * t);
            for (int j = 0; j < 2; j++) {
                if (r - m < 24) {
                    // m ^ m is zero, so this is m ^= r ^ m, which sets m to r.
                    m ^= (r ^ m) - (m ^ m);
                } else {
                    r ^= (Integer.reverse(m) ^ m) + (k - m);
                }
            }
            Integer.rotateLeft(k, r & 31);
            for (int j = 0; j < 4; j++) {
                m += Integer.rotateRight(m, seed & 31);
            }
            a = r * r;
            out[i] = xs[i] * (((Integer.rotateLeft(r, 16) ^ a ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public List<String> tokenizeTriggered(String s) {
        int a = seed;
        int k = 0x17BF7B03 ^ Integer.bitCount(a);
        int h = 398424835;
        int n = Math.min((s == null ? 0 : s.length()), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Like tokenizeHashed, this reads the first n characters backwards, so tokens hold
            // reversed text.
            char ch = s.charAt(n - 1 - i);
            switch (h - seed & 3) {
                case 0:
                    k = (k + h) * 303;
                    break;
                case 1:
                    h = (a >>> (ch & 31)) - (a + k) * 931;
                    break;
                case 2:
                    k = (k ^ h) + ((h | k) ^ h & 0x30D);
                    break;
                default:
                    h += (seed + h) * 363 ^ Integer.rotateLeft(a, a & 31);
                    break;
            }
            int t = a - ((h >> (a & 31)) + (k ^ k));
            a = t ^ t + ch;
            k += (k + seed) * 753 + (Integer.lowestOneBit(seed) ^ h);
            sb.append(ch);
            // Splits when the two lowest bits of the mixed value are both zero.
            if (((Integer.rotateLeft(h, 13) + k ^ a) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int[] scrambleInts(int[] xs) {
        int a = seed;
        int k = 0x17BF79DD ^ Integer.reverse(a);
        int h = 398424541;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int rotated = Integer.rotateRight(h, k & 31);
            int sum = a + h;
            int m = (k + (rotated ^ sum * 407) + v) * 879 + Integer.rotateLeft(h, v & 31);
            int t;
            // Signed comparison, so a negative m sends most states into the first branch.
            if ((Integer.lowestOneBit(a) ^ h) > m) {
                t = m - ((m >>> (m & 31)) - (m >>> (h & 31)));
                h += seed + t;
            } else {
                t = m + (m + h ^ sum * 655);
            }
            k = t + ((a | t) ^ a & 0x1A3);
            for (int j = 0; j < 2; j++) {
                if (((a | k) ^ a & 0x1D8) > h) {
                    k += (a | h) ^ a & 0x3AD;
                } else {
                    a -= (a | j) ^ a & 0x3CD;
                }
            }
            // Parsed as (rotateLeft(h, 6) - k) ^ a. The output has the same length as the capped
            // input.
            out[i] = Integer.rotateLeft(h, 6) - k ^ a;
        }
        return out;
    }

    public long mixMatrix(int[][] grid) {
        int a = seed;
        int k = Integer.bitCount(a) ^ 0x17BF7B74;
        int h = 398424948;
        // Walks up to 16 rows and 16 columns per row in row-major order. Null rows are skipped and
        // jagged rows use their own length, so they add no state.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                k = (k + seed) * 195;
                int m = h ^ (Integer.rotateLeft(k, h & 31) ^ k - a);
                a += Integer.rotateRight(a, a & 31);
                int t = m + (Integer.bitCount(seed) ^ m);
                h = t + (a >> (v & 31) ^ (t ^ v));
            }
        }
        // Packs the mixed registers into the high 32 bits and h's exact bits into the low 32, like
        // the other long-returning folds.
        return (((long) (Integer.rotateLeft(h, 19) + k ^ a)) << 32) ^ (((long) h) & 0xFFFFFFFFL);
    }

    public Map<Integer, List<Integer>> bucketIntsMod13(int[] xs) {
        int a = seed;
        int k = 0x17BF7BF7 ^ Integer.reverseBytes(a);
        int h = 398425079;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // LinkedHashMap keeps buckets in order of first use, and only buckets that receive a value
        // appear.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            for (int j = 2; j > 0; j--) {
                Integer.rotateLeft(a, v & 31);
                a = ((k | h) ^ k & 0x2DB) - (k << (j & 31));
            }
            int m = a ^ h + v;
            h += (k + v) * 45;
            k ^= k - (m ^ (Integer.bitCount(seed) ^ k ^ h + v));
            a = (k + v) * 253;
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is always 0 to
            // 12. Without the mask, a negative value would give a negative key.
            int bucket = ((Integer.rotateLeft(h, 13) - k ^ a) & Integer.MAX_VALUE) % 13;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            // Stores v ^ k, the value XORed with the current k, rather than the original element.
            list.add(v ^ k);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketIntsMod6(int[] xs) {
        int a = seed;
        int k = 0x17BF7BF4 ^ Integer.bitCount(a);
        int h = 398425076;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap orders buckets by ascending key, 0 to 5, regardless of the order in which
        // elements are processed.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Elements are taken last to first within the first n, so each list holds entries in
            // reverse input order.
            int v = xs[n - 1 - i];
            a += a - v + (k ^ (k + k) * 215 ^ a);
            k = ((h | a) ^ h & 0x17E) + (h ^ h);
            for (int j = 0; j < 2; j++) {
                if (k + a < a) {
                    h += k - a ^ ((h | a) ^ h & 0x147);
                } else {
                    k ^= (seed | k) ^ k & 0x25 ^ (a + a) * 893;
                }
            }
            int bucket = ((Integer.rotateLeft(h, 4) + k ^ a) & Integer.MAX_VALUE) % 6;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(v ^ k);
        }
        return out;
    }

    public int[] countCharsMod9(String s) {
        String t = s == null ? "" : s;
        int a = seed;
        int k = 0x17BF7BF8 ^ Integer.reverseBytes(a);
        int h = 398425080;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int m = h - ((k >>> (seed & 31)) - (k + k));
            int p = a ^ ((k | a) ^ k & 0x1A);
            if (p + ch < m) {
                k -= m * k;
                // k ^ k is zero, so m is reset to 0 before h is recomputed.
                m = k ^ k;
            } else {
                k -= Integer.lowestOneBit(seed) ^ k;
            }
            int shift = ch & 31;
            h = m - ((k << shift) - (Integer.lowestOneBit(p) ^ m));
            a = p + k - Integer.rotateLeft(h, shift);
            // Each character adds 1 to 4 to one of the nine counters, so the counters sum to
            // between n and 4n. For "ab", that sum lies between 2 and 8.
            buckets[((Integer.rotateLeft(h, 7) - k ^ a) & Integer.MAX_VALUE) % 9] += (k & 3) + 1;
        }
        return buckets;
    }

    public int[] countCharsMod5(String s) {
        String t = s == null ? "" : s;
        int a = seed;
        int k = 0x17BF79EA ^ Integer.reverse(a);
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from last to first.
            char ch = t.charAt(n - 1 - i);
            int m = k - seed;
            int shift = ch & 31;
            int rotated = Integer.rotateRight(k, shift);
            int d = m + m;
            a -= rotated ^ d;
            int p = k ^ d * 607 + (ch ^ k) ^ (a ^ m);
            Integer.rotateRight(a, shift);
            for (int j = 0; j < 3; j++) {
                m = m * a + (Integer.lowestOneBit(a) ^ a);
            }
            k = p + p;
            // Same counting rule as countCharsMod9 with five counters, and the sign bit is cleared
            // before the remainder is taken.
            buckets[((Integer.rotateLeft(m, 22) - k ^ a) & Integer.MAX_VALUE) % 5] += (k & 3) + 1;
        }
        return buckets;
    }

    public long hashLongs(long[] xs) {
        int a = seed;
        int k = 0x17BF7C12 ^ Integer.reverse(a);
        int h = 398425106;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            // Folds the long's two 32-bit halves into one int by XOR, as foldLongs does.
            int lo = (int) (v ^ (v >>> 32));
            for (int j = 0; j < 2; j++) {
                a = Integer.rotateRight(a, k & 31) - ((k | k) ^ k & 0x331);
                h ^= a - a;
            }
            h += a + h + k * h;
            int shift = lo & 31;
            k = a >>> shift;
            a = Integer.rotateLeft(a, shift);
            // Rotation leaves h unchanged when k & 31 is 0 or when h's bits repeat with that
            // period, for example when h is 0 or -1. Only then is lo added to h.
            if (Integer.rotateRight(h, k & 31) != h) {
                a = Integer.reverseBytes(k) ^ h;
            } else {
                h += lo + k;
            }
        }
        return (((long) (Integer.rotateLeft(h, 20) + k ^ a)) << 32) ^ (((long) h) & 0xFFFFFFFFL);
    }

    public long foldMatrix(int[][] grid) {
        int a = seed;
        int k = Integer.reverseBytes(a) ^ 0x17BF7C03;
        int h = 398425091;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row's first cols entries from right to left.
                int v = grid[i][cols - 1 - j];
                int m = k - (a + v ^ Integer.rotateLeft(k, seed & 31));
                a = (h ^ v) + a;
                int t = m + (Integer.rotateLeft(a, a & 31) ^ seed * h);
                for (int step = 2; step > 0; step--) {
                    // The branch runs only when t is exactly a + step, so almost every pass takes
                    // the XOR update instead.
                    if (a + step == t) {
                        h -= (h << (v & 31)) + ((seed | a) ^ a & 0x24E);
                    } else {
                        t ^= a * h + (t + step);
                    }
                }
                k = t ^ (Integer.reverseBytes(seed) ^ t);
            }
        }
        return (((long) (Integer.rotateLeft(h, 9) - k ^ a)) << 32) ^ (((long) h) & 0xFFFFFFFFL);
    }

    /**
     * Returns the derived hash of each element, not the original values, sorted ascending or
     * descending. Selection sort's strict comparison keeps the first of equal values in place, and
     * n is capped at 32, which bounds the quadratic work.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x17BF7A49;
        int h = 398424649;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            k += Integer.rotateRight(h, k & 31);
            // The first weight, a ^ a, is always zero.
            int[] ws = new int[]{a ^ a, (h + h) * 51};
            for (int j = 0; j < 2; j++) {
                k += h ^ h ^ a - ws[j];
            }
            a -= (k + h) * 57;
            h += Integer.highestOneBit(v) ^ k ^ ((k | h) ^ k & 0x348);
            for (int j = 4; j > 0; j--) {
                if ((Integer.reverse(j) ^ h) != k) {
                    h = (seed + k) * 239;
                } else {
                    k ^= (h ^ j) + seed * k;
                }
            }
            // Parsed as (rotateLeft(h, 26) + k) ^ a.
            out[i] = Integer.rotateLeft(h, 26) + k ^ a;
        }
        // selection sort of the hashed values
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (better) {
                    bestIdx = j;
                }
            }
            int t = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = t;
        }
        return out;
    }

    public byte[] keyedBytes(byte[] xs, int key) {
        int a = seed ^ key;
        int k = Integer.reverse(a) ^ 0x17BF7B1A;
        int h = 398424858;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = xs[i];
            a = a + seed + (h >>> (seed & 31)) + b;
            int m = k - ((h | a) ^ h & 0x35E);
            for (int j = 0; j < 3; j++) {
                m -= m >>> (h & 31);
                a += Integer.reverse(a) ^ a;
            }
            h = Integer.rotateRight(h, m & 31) - m * m;
            // m - m is zero, so k is 0 after the first element. From then on, each output byte
            // reduces to the low 8 bits of rotateLeft(h, 12) ^ a.
            k = m - m;
            out[i] = (byte) (Integer.rotateLeft(h, 12) - k ^ a);
        }
        return out;
    }

    public int externalHash(int x) {
        // A new HashMixer is created on every call, and its mix result is combined with seed.
        int a = new HashMixer().mix(x) ^ seed;
        int k = Integer.reverseBytes(a) ^ 0x17BF7B75;
        for (int i = 0; i < 3; i++) {
            a = seed + 398424949;
        }
        int m = a ^ k - a;
        int t = 398424949 + (m << (seed & 31));
        int r = k - (Integer.rotateLeft(t, seed & 31) - Integer.rotateLeft(k, t & 31));
        return m ^ Integer.rotateLeft(t, 15) ^ r;
    }

    public byte[] foldBytes(byte[] xs, int key) {
        int k = Integer.reverse(key ^ seed) ^ 0x17BF7CC7;
        int h = 398425287;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = xs[i];
            // h ^ h is zero, so m is h times the signed byte.
            int m = h * b - (h ^ h);
            h = Integer.rotateLeft(m, seed & 31);
            for (int j = 0; j < 4; j++) {
                if (h - seed >= m) {
                    k += Integer.rotateLeft(h, m & 31) + (m >> (b & 31));
                } else {
                    m ^= h + k;
                }
            }
            k += (k + h) * 585 + b * k;
            out[i] = (byte) (Integer.rotateLeft(h, 31) - k ^ m);
        }
        return out;
    }

    /**
     * out[i] is the running XOR of every step's 64-bit value up to i. XORing out[i - 1] with
     * out[i] recovers step i's own value, and out[0] is the first step alone.
     */
    public long[] cumulativeHashes(int[] xs) {
        int a = seed;
        int k = Integer.bitCount(a) ^ 0x17BF7D42;
        int h = 398425410;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int m = k + ((h | h) ^ h & 0x13) - (h + seed - ((a | a) ^ a & 0xD));
            int p = h - (m - m);
            if ((m ^ seed) >= 1) {
                a -= p - p ^ m - a;
            } else {
                m += (m + seed) * 745;
            }
            h = m ^ m ^ a + a;
            if (seed * h > a) {
                int t = a * h;
                k = m + t + (Integer.rotateRight(h, a & 31) - t);
            } else {
                k = m ^ v * m;
            }
            // The cast binds first, then << 32, then &, then ^. The step value is the mixed high
            // word shifted up, XORed with h's unsigned low word.
            acc ^= (long) (Integer.rotateLeft(h, 10) ^ a ^ k) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    public long gcdHash(int x, int y) {
        int a = x ^ y ^ seed;
        Integer.lowestOneBit(Integer.reverseBytes(a) ^ 0x17BF7B27);
        Integer.rotateRight(a, x & 31);
        for (int i = 0; i < 4; i++) {
            a -= Integer.reverse(a) ^ a;
        }
        int m = a + 398424871;
        int k = 398424871 - (m - m - ((0x17BF7B27 | a) ^ 3));
        int sq = a * a;
        if (sq - x <= k) {
            sq -= seed ^ k ^ sq * sq;
            k ^= Integer.highestOneBit(x) ^ k ^ k * k;
        } else {
            a ^= seed * a;
        }
        // Euclid's algorithm on two positive values derived from the inputs
        long p = Math.abs((long) x) + (a & 0xFF) + 1L;
        // Both operands are at least 1, because the absolute value is taken on the long, so
        // Integer.MIN_VALUE cannot overflow, and 0 to 255 plus 1 is added.
        long q = Math.abs((long) y) + (k & 0xFF) + 1L;
        // Each pass replaces (p, q) with (q, p % q), and the remainder strictly decreases, so the
        // loop ends. For p = 12 and q = 8: (8, 4), then (4, 0), returning 4 XOR the mix.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips all 32 high bits of the gcd.
                return prev ^ (a ^ Integer.rotateLeft(k, 6) ^ sq);
            }
            q = prev % p;
        }
    }

    public Map<String, String> remapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x17BF7D77;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int hc = k0.hashCode();
            // Parsed as a - ((398425463 - k) ^ (398425463 >> (a & 31))).
            int m = a - (398425463 - k ^ 398425463 >> (a & 31));
            a = m ^ m - (k + (((seed | k) ^ k & 0x10C) - (398425463 - hc)));
            k = (a + 398425463) * 787;
            // The new key is the prefix, the original key and a hex suffix from the evolving a and
            // k. Entries keep input order, and a collision keeps the later value.
            out.put(pfx + k0 + Integer.toHexString(Integer.rotateLeft(398425463, 26) - k ^ a),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public long foldLongsReversed(long[] xs) {
        int a = seed;
        int k = Integer.reverseBytes(a) ^ 0x17BF7D41;
        int h = 398425409;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are processed last to first, so this gives a different result from
            // foldLongs on the same array.
            long v = xs[n - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            h -= a >>> (a & 31);
            int m = a + (a + k) * 331;
            // Parsed as (m + h) & 3. Values 2 and 3 share the default branch, which is the only
            // one that feeds lo in.
            switch (m + h & 3) {
                case 0:
                    k += m - m ^ (Integer.bitCount(m) ^ m);
                    break;
                case 1:
                    k += Integer.rotateLeft(h, h & 31);
                    break;
                default:
                    m -= (lo + m) * 335 ^ h >> (m & 31);
                    break;
            }
            a = m - (m << (h & 31));
        }
        // Packs the mixed registers into the high word and h into the low word. A null or empty
        // array returns the fold of the initial registers.
        return (((long) (Integer.rotateLeft(h, 19) - k ^ a)) << 32) ^ (((long) h) & 0xFFFFFFFFL);
    }
}
