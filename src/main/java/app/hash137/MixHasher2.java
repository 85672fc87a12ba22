/*
 * Derives deterministic values from ints, strings, arrays, matrices and maps by folding each input
 * element into a few local int words that start from the seed field and fixed constants. Each
 * method keeps its own local state, reads seed on every call and never assigns seed or salt. Any
 * array or string input is walked in one pass, capped at 16 rows and 16 columns for matrices, 32
 * elements for arrays and 64 characters or items for strings and sequence counts; maps are walked
 * in full. Results are hashes, packed 64-bit words, running accumulations, scaled doubles,
 * printable encodings, chunk lists, bucket maps, keyed counts and sorted arrays. A null array,
 * string, map or matrix row is handled as empty. Changing seed between calls changes what later
 * calls return.
 */
package app.hash137;

import app.hash80.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
    /**
     * Public and mutable, so any caller can change it between calls; it serves both as a starting
     * state word and, through seed & 0x1f, as a shift or rotate distance kept within 0..31.
     */
    public int seed = 613892;
    public final long salt;

    /**
     * The only constructor: seed keeps its field initializer and salt gets a fixed constant.
     */
    public MixHasher2() {
        salt = 842265631L;
    }

    /**
     * Returns min(length, 32) doubles, each the input scaled by (g + 1) / (|mix| + 1) with g in
     * 0..127. The state words acc, guard and mix advance once per element. The element's low 32
     * IEEE bits reach the state only in the r & 3 == 2 branch, so in the other branches the factor
     * for a position depends only on seed and earlier elements.
     */
    public double[] mixDoubles(double[] in) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int guard = 842265927;
        int mix = reverse ^ 0x3233f547;
        // A null array gives n = 0 and an empty result; longer arrays are truncated to their first
        // 32 elements.
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            double d = in[i];
            long bits = Double.doubleToLongBits(d);
            int a = (int) bits;
            int g0 = guard - ((acc | acc) ^ acc & 0xaf);
            int g1 = g0 + (Integer.rotateLeft(mix, seed & 0x1f) + ((g0 | mix) ^ g0 & 0x147));
            int m = acc ^ acc * g1;
            guard = g1 ^ (m & 0x1b ^ (seed | m)) - g1 * mix;
            acc = guard + mix;
            int r = Integer.rotateRight(acc, mix & 0x1f);
            // Two low bits of the rotated acc pick one of four updates; case 2 is the only one
            // that changes acc, and the other three rewrite mix.
            switch (r & 3) {
                case 0:
                    mix = mix + guard + guard;
                    break;
                case 1:
                    mix = mix - (seed + guard);
                    break;
                case 2:
                    acc = acc ^ a;
                    break;
                default:
                    mix = mix - ((seed ^ guard) + Integer.rotateLeft(acc, guard & 0x1f));
            }
            int g = Integer.rotateLeft(guard, 6) ^ acc ^ mix;
            g &= 127;
            // Casting mix to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and the + 1.0 keeps the divisor at least 1. For
            // example, g = 0 and mix = 0 return d unchanged, and NaN or infinite inputs stay NaN
            // or infinite.
            out[i] = d * (g + 1.0) / (Math.abs((double) mix) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Returns a running sum: each element updates k1, k3 and sum, a 64-bit word is packed from
     * them, and out[i] holds the wrapped total of the words for elements 0..i, so out[i] -
     * out[i-1] recovers word i.
     */
    public long[] mixToLongs(int[] in) {
        int k3 = seed;
        int bc = Integer.bitCount(k3);
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int k1 = 842266426;
        long acc = 0L;
        int i = 0;
        while (i < n) {
            int x = in[i];
            int sum = (k1 | x) ^ k1 & 0x28 ^ seed * k3;
            // Two rounds push x into k1 and k1 into k3; because k1 and k3 carry over, each later
            // element's word depends on all earlier ones.
            for (int j = 0; j < 2; j++) {
                k1 = k1 ^ (k1 * sum ^ k1 + x);
                k3 = k3 ^ (k1 + k1);
            }
            sum = sum + (sum ^ x ^ Integer.rotateRight(sum, seed & 0x1f));
            sum = sum + (Integer.rotateRight(sum, seed & 0x1f) - ((sum | k1) ^ sum & 0x18c));
            sum = sum - ((x + k1) * 389 - (k3 * sum));
            k3 = k3 - Integer.rotateLeft(sum, k3 & 0x1f);
            // By precedence this is ((rotateLeft(k1, 30) + sum) ^ k3) widened and shifted into the
            // high 32 bits, XORed with k1 & 0xffffffffL in the low 32 bits. The mask stops a
            // negative k1, which is sign-extended when widened, from flipping the high half.
            acc += (long) (Integer.rotateLeft(k1, 30) + sum ^ k3) << 32 ^ k1 & 0xffffffffL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order, with each key rewritten as
     * prefix + key + hex code from the running state, and each value turned into
     * String.valueOf(value), so a null key or value becomes the text "null". If two rewritten keys
     * coincide, the later entry's value replaces the earlier one and the key keeps its first
     * position.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int t = seed;
        int reverseBytes = Integer.reverseBytes(t);
        int c = 842266022;
        int x = reverseBytes ^ 0x3233f5a6;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        // A null prefix behaves as the empty string, so keys become key + code.
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            t = t ^ (Integer.highestOneBit(seed) ^ x);
            x = x + (seed + c) * 207;
            int j = 0;
            while (j < 4) {
                t = t - (Integer.lowestOneBit(c) ^ c);
                ++j;
            }
            c -= t << (seed & 0x1f);
            // A signed comparison: for example t = 0 makes the left side equal h, so any
            // non-negative key hash takes this branch and any negative one takes the else branch.
            if ((t ^ h) >= t) {
                x += Integer.rotateRight(c, seed & 0x1f) ^ c >>> (t & 0x1f);
                c += (Integer.reverseBytes(t) ^ t) - h * t;
            } else {
                t ^= (Integer.lowestOneBit(t) ^ c) + (h + x);
            }
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so codes
            // run from 1 to 8 characters; for example 0xab gives "ab" and any negative value gives
            // 8 digits.
            String code = Integer.toHexString(Integer.rotateLeft(c, 4) ^ t ^ x);
            out.put(p + k + code, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a 32-bit mix of n and seed in constant time; the four-round loop runs the same
     * number of times for every input.
     */
    public int hashInt(int n) {
        int s = seed ^ n;
        int s2 = Integer.reverseBytes(s) ^ 0x3233f470;
        int shift = s2 & 0x1f;
        int r = s - (s2 * s2 - Integer.rotateRight(842265712, shift));
        // n & 0x1f keeps the shift of r within 0..31, because Java would otherwise use only those
        // five bits anyway.
        int acc = 842265712 - (r - n ^ r << (n & 0x1f));
        for (int i = 0; i < 4; i++) {
            acc += Integer.rotateRight(acc, shift) - (Integer.reverse(n) ^ s2);
            r += (s2 + r) * 611;
        }
        return Integer.rotateLeft((acc ^ acc) + (Integer.bitCount(r) ^ s2), 11) ^ r ^ s2;
    }

    /**
     * Hashes at most the first 64 characters of s with n and seed, reading them from index L - 1
     * back to 0. A null or empty s skips the loop and returns a value built from the initial x, y
     * and r alone.
     */
    public int hashString(String s, int n) {
        int x = n ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 842265683;
        int r = reverseBytes ^ 0x3233f453;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        int i = 0;
        while (i < L) {
            // Characters are read last to first, so "ab" and "ba" feed the same characters in
            // opposite orders.
            char c = str.charAt(L - 1 - i);
            r ^= x << (r & 0x1f) ^ ((y | y) ^ y & 0xe5);
            for (int k = 4; k > 0; k--) {
                if (x + x == 23) {
                    x += ((r | x) ^ r & 0x375) + (r ^ y);
                } else {
                    y += (x | r) ^ x & 0x318 ^ (Integer.lowestOneBit(x) ^ y);
                }
            }
            int d = x - seed;
            y = y - (r + d) - (Integer.bitCount(seed) ^ d);
            // The character enters the state only as this rotate distance, through its low five
            // bits; characters that share those bits, such as 'A' (65) and 'a' (97), both giving
            // 1, update the state identically.
            x = d - Integer.rotateLeft(r, c & 0x1f);
            i++;
        }
        // By precedence the result is (rotateLeft(y, 23) + r) ^ x.
        return Integer.rotateLeft(y, 23) + r ^ x;
    }

    /**
     * Distributes the first 64 characters, read last to first, into four counters: each character
     * picks a bucket from the running state and adds a weight of 1 to 4. The counts therefore sum
     * to between n and 4n for n = min(length, 64), and a null or empty string returns four zeros.
     */
    public int[] stringToBuckets(String s) {
        int s8 = seed;
        int reverse = Integer.reverse(s8);
        int st = 842265789;
        int st2 = reverse ^ 0x3233f4bd;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[4];
        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);
            int t = st ^ st2 ^ s8 * st;
            st2 = (st2 ^ (Integer.highestOneBit(seed) ^ t)) + (Integer.reverseBytes(t) ^ s8);
            for (int key = 1; key >= 0; key--) {
                // s8 * s8 may wrap to a negative int, so the test against key (1, then 0) can go
                // either way; only the else branch adjusts t.
                if (s8 * s8 < key) st2 -= s8 * t + ((t | t) ^ t & 0xde);
                else t -= s8 * key;
            }
            int m = st2 * s8 ^ s8 - ch;
            st = m & 0x2be ^ (m | m);
            // Clearing the sign bit makes bucket non-negative, so bucket % 4 lies in 0..3 and
            // stays within the array.
            int bucket = (Integer.rotateLeft(st, 10) ^ s8 ^ st2) & 0x7fffffff;
            // The weight (st2 & 3) + 1 is between 1 and 4; for example st2 = 6 adds 3.
            buckets[bucket % 4] = buckets[bucket % 4] + ((st2 & 3) + 1);
            i++;
        }
        return buckets;
    }

    /**
     * Combines a, b and seed into a 64-bit value: the greatest common divisor of two positive
     * offsets built from |a| and |b|, XORed with a scrambled int w and terms derived from sum0.
     */
    public long mixPair(int a, int b) {
        int w = Integer.reverseBytes(a ^ b ^ seed) ^ 0x3233f4c6;
        int diff = w - w;
        int sum0 = (diff & 0xa ^ (diff | w)) + (842265798 >> (w & 0x1f));
        for (int z = 0; z < 2; z++) {
            if (sum0 - sum0 == sum0) {
                w = w + (w * sum0) - (842265798 << (seed & 0x1f));
            } else {
                w = sum0 << (sum0 & 0x1f);
            }
        }
        w = w ^ (sum0 ^ sum0);
        for (int z = 0; z < 3; z++) {
            int r32 = sum0 & 0x1f;
            w = (w ^ (w >> r32)) - Integer.rotateLeft(842265798, r32);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at +2147483648, and the + 1
        // keeps x at least 1; for example a = 0 gives x = (sum0 & 0xff) + 1.
        long x = Math.abs((long) a) + (sum0 & 0xff) + 1L;
        // The offset for b is the fixed 199, so b = 0 gives y = 199 and the loop always runs at
        // least once.
        long y = Math.abs((long) b) + 198 + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0) {
            // Worked trace: x = 12, y = 18 goes to (18, 12), then (12, 6), then (6, 0), leaving x
            // = 6. Both offsets are positive, so y is never zero at the first division.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // x is the gcd, at least 1. The int expression is sign-extended to long before the XOR, so
        // a negative value sets all 32 high bits of the result.
        return x ^ (w ^ (Integer.rotateLeft(842265798, 25) ^ sum0));
    }

    /**
     * Counts up to 32 strings under derived keys: trimmed text plus a one- or two-digit hex code
     * from the running state. Because the code changes with position, equal strings can land under
     * different keys and different strings can share one. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int g = seed;
        int reverseBytes = Integer.reverseBytes(g);
        int c = 842266558;
        int h = reverseBytes ^ 0x3233f7be;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null entry contributes hash 0 to the state and counts under "" plus its code.
            int hc = (s == null) ? 0 : s.hashCode();
            int k = g + ((g | c) ^ g & 0x1dd);
            int d = k - (seed + k);
            if (d + c != hc) {
                h = (h ^ ((c | hc) ^ c & 0x363)) - ((Integer.bitCount(d) ^ c) + c * hc);
            } else {
                c = (c << (d & 0x1f)) + (c + h);
            }
            int p = h * c - (d - h);
            h = p * c ^ p;
            g = d ^ (hc + c) * 641;
            // Trimming happens only for the key text; the state uses the untrimmed hashCode, so "
            // a" and "a" give the same base but feed different hashes.
            String base = (s == null ? "" : s.trim());
            // The mask keeps the code in 0..31, printed as "0" through "1f".
            String code = Integer.toHexString((Integer.rotateLeft(c, 25) ^ g ^ h) & 0x1f);
            String key = base + code;
            Integer cur = freq.get(key);
            // An absent key starts at 1; a repeated key increments its count without moving it in
            // iteration order.
            freq.put(key, (cur == null ? 1 : cur + 1));
        }
        return freq;
    }

    /**
     * Fills out with min(length, 32) values generated from the running state, then sorts them in
     * place; desc selects descending order.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int s3 = seed;
        int bitCount = Integer.bitCount(s3);
        int u = 842266234;
        int t = bitCount ^ 0x3233f67a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = arr[i];
            s3 = s3 - (Integer.reverse(u) ^ u) + (u - seed - (u - t));
            int w = u + (Integer.rotateRight(t, t & 0x1f) ^ seed * t);
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(t, w & 0x1f) < w) s3 = s3 + ((s3 >> (seed & 0x1f)) - (w >> (s3 & 0x1f)));
                else t = t - (s3 * k ^ s3 * w);
            }
            u = w * t;
            t = t - (t ^ u);
            out[i] = Integer.rotateLeft(u, 21) - t ^ s3;
            i++;
        }
        // insertion sort
        int j = 1;
        while (j < n) {
            int key = out[j];
            int k2 = j - 1;

            // The comparisons are strict, so equal values are never shifted past each other and
            // keep their relative order.
            if (desc) {
                while (k2 >= 0 && out[k2] < key) {
                    out[k2 + 1] = out[k2];
                    k2 = k2 - 1;
                }
            } else {
                while (k2 >= 0 && out[k2] > key) {
                    out[k2 + 1] = out[k2];
                    k2 = k2 - 1;
                }
            }
            // Drops key into the gap left by the shifts. Trace ascending on [3, 1, 2]: j = 1
            // shifts 3 and gives [1, 3, 2]; j = 2 shifts 3 and gives [1, 2, 3].
            out[k2 + 1] = key;
            j = j + 1;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters from index 0 forward with n and seed; each character seeds v,
     * three rounds adjust it, and v alone produces the next u and t.
     */
    public int hashStringSeeded(String s, int n) {
        int u = n ^ seed;
        int t = Integer.reverse(u) ^ 0x3233f7a3;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        int i = 0;
        while (i < L) {
            // The character is added into v together with u and a constant multiple; overflow
            // wraps silently throughout.
            int v = u - (str.charAt(i) + 842266531 - (842266531 + u) * 519);
            for (int r = 3; r > 0; r--) {
                // (t + t) * 31 may wrap, so either branch can run whatever the sign of t.
                if ((t + t) * 31 >= v) v = v + seed * v;
                else v = v - ((842266531 + t) * 131 + seed * v);
            }
            int w = v ^ Integer.highestOneBit(seed) ^ t + 842266531;
            u = w - (0x3233f7a3 ^ w);
            // t is recomputed from u only, so its previous value reaches later characters solely
            // through u.
            t = (0x3233f7a3 | u) ^ 0x383;
            i++;
        }
        return Integer.rotateLeft(842266531, 30) + t ^ u;
    }

    /**
     * Folds up to 16 rows and 16 columns per row into a 64-bit digest. Rows may differ in length,
     * each is read right to left, and the state carries from one row to the next.
     */
    public long digestMatrix(int[][] m) {
        int h = seed;
        int reverseBytes = Integer.reverseBytes(h);
        int c = 842266478;
        int u = reverseBytes ^ 0x3233f76e;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            // A null row is skipped with the state unchanged, so it affects the digest only by not
            // contributing.
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the row from its last capped column back to column 0.
                int v = m[i][cols - 1 - j];
                Integer.reverseBytes(h);
                Integer.rotateRight(u, h & 0x1f);
                for (int k = 0; k < 3; k++)
                    c += h - seed + (h >>> (u & 0x1f));
                int p = (h - u * v) * c - (u + u) * 889;
                int q = u + (p - seed + (p ^ p));
                u = q - Integer.rotateRight(q, c & 0x1f);
                h = (u ^ v) - (c - seed);
            }
        }
        // High 32 bits are rotateLeft(c, 1) ^ h ^ u; low 32 bits are c zero-extended through the
        // mask so its sign does not spread upward.
        return (long) (Integer.rotateLeft(c, 1) ^ h ^ u) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Same output shape as mixDoubles with its own state: each result is d times (k + 1) / (|c| +
     * 1) with k in 0..127, and only the low 32 IEEE bits of d feed the state.
     */
    public double[] scaleValues(double[] vals) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 842265804;
        int c = reverse ^ 0x3233f4cc;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            double d = vals[i];
            long bits = Double.doubleToLongBits(d);
            int lo = (int) bits;
            a = a - ((Integer.reverseBytes(a) ^ b) - a * b) ^ (Integer.lowestOneBit(c) ^ b);

            // pivot takes one of two formulas depending on a signed comparison of b ^ 1 with c.
            int pivot = (b ^ 1) >= c ? b ^ (c ^ a) : b + (c + b) * 681;
            switch (((pivot | a) ^ pivot & 0x257) & 3) {
                case 0:
                    c = c ^ (lo + pivot) * 293;
                    break;
                case 1:
                    a = a - ((lo + c) * 49 + a * c);
                    break;
                case 2:
                    c = c ^ (lo + c) * 487;
                    break;
                default:
                    c = c - (lo * c + (seed + c));
            }
            c = c - ((seed + c) * 995);
            b = pivot - (c + c) * 495;
            // The 7-bit mask bounds the multiplier at 1..128, and the double cast before Math.abs
            // keeps Integer.MIN_VALUE from staying negative.
            out[i] = d * (((Integer.rotateLeft(b, 20) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, appended last to first, into consecutive non-empty chunks; a
     * state bit decides after each character whether to close the chunk. Concatenating the result
     * gives the reversed prefix, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int r = seed;
        int reverseBytes = Integer.reverseBytes(r);
        int u = 842266266;
        int t = reverseBytes ^ 0x3233f69a;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < L) {
            // Reversed reading: "abc" is appended as c, b, a, so a split might give ["cb", "a"].
            char c = str.charAt(L - 1 - i);
            r = r - ((t | c) ^ t & 0x159) + t - Integer.rotateLeft(u + u, t & 0x1f);
            for (int k = 3; k > 0; k--) {
                if ((t + r) * 967 >= r) t = Integer.rotateRight(r, t & 0x1f) + ((seed | r) ^ r & 0x55);
                else r = r + ((t | t) ^ t & 0x3e1 ^ t << (seed & 0x1f));
            }
            u = ((t | t) ^ t & 0x370) - (Integer.bitCount(seed) ^ r);
            sb.append(c);
            // Bit 2 of the mixed value being zero closes the chunk, including when it holds a
            // single character.
            if (((Integer.rotateLeft(u, 19) - t ^ r) & 4) == 0) {
                res.add(sb.toString());
                sb.setLength(0);
            }
            i++;
        }
        // Flushes the last open chunk, so every appended character ends up in exactly one list
        // element.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /**
     * Hashes the first 64 characters of in, last to first, with key and seed through three words
     * s, basis and clean and a four-way branch.
     */
    public int hashTextSeeded(String in, int key) {
        int s = key ^ seed;
        int reverse = Integer.reverse(s);
        int basis = 842266576;
        int clean = reverse ^ 0x3233f7d0;

        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);

        int i = 0;
        while (i < n) {
            char ch = str.charAt(n - 1 - i);
            int mixed = basis ^ (s << (basis & 0x1f) ^ (s + ch) * 247);
            s = s ^ Integer.rotateLeft(mixed, s & 0x1f);
            int conf = mixed + ((seed | s) ^ s & 0x39b);
            // Minus binds tighter than &, so the selector is (conf - s) & 3, one of 0..3.
            switch (conf - s & 3) {
                case 0:
                    clean = s - conf;
                    break;
                case 1:
                    // conf ^ conf is zero, so this case sets clean to 0 before the XOR with s *
                    // basis below.
                    clean = conf ^ conf;
                    break;
                case 2:
                    conf = s ^ s;
                    break;
                case 3:
                    s = (Integer.reverse(ch) ^ conf) - (s + clean) * 557;
                    break;
                default:
                    clean += (clean - conf);
                    break;
            }
            basis = conf + Integer.rotateRight(s, s & 0x1f);
            clean = clean ^ (s * basis);
            i++;
        }

        // Rotates basis by 8 bits and XORs in s and clean.
        return Integer.rotateLeft(basis, 8) ^ s ^ clean;
    }

    /**
     * Same chunking contract as splitChunks: reversed first 64 characters, non-empty chunks,
     * leftover flushed at the end.
     */
    public List<String> splitWords(String str) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int u = 842265874;
        int b = reverseBytes ^ 0x3233f512;
        String x = (str == null) ? "" : str;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < n) {
            char ch = x.charAt(n - 1 - i);
            s = s + (u >> (s & 0x1f));
            int v = u ^ s - seed - (seed ^ u);
            int w = v - b * v;
            for (int k = 1; k > 0; k--) {
                s = s + (w * w - (s + ch));
                w = w - (((s | b) ^ s & 0x289) - (w - seed));
            }
            for (int k2 = 0; k2 < 2; k2++) w = w + (w * b - w * w);
            u = w + (w * b + (Integer.highestOneBit(w) ^ s));
            b = b ^ ((seed + s) * 625 + (Integer.highestOneBit(s) ^ b));
            buf.append(ch);
            // The mask 5 tests bits 0 and 2 together; the chunk closes only when both are zero.
            if (((Integer.rotateLeft(u, 22) ^ s ^ b) & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
            i++;
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Like mixPair but both offsets come from the state: x = |a| + (lo & 0xff) + 1 and y = |b| +
     * (hi & 0xff) + 1, each in 1..256 above the magnitude.
     */
    public long gcdMix(int a, int b) {
        int seedZero = a ^ b ^ seed;
        int reverseBytes = Integer.reverseBytes(seedZero);
        int y1 = 842266615;
        int x1 = reverseBytes ^ 0x3233f7f7;
        // Compares a rotation of x1 with a fixed constant to choose between rewriting x1 and
        // rewriting y1.
        if (Integer.rotateRight(x1, seed & 0x1f) != 842266615) {
            int t = x1 ^ ((0x3233f7f7 | seedZero) ^ 0x2e4 ^ 842266615 + x1);
            x1 = t ^ t + seedZero + (842266615 + t) * 675;
        } else {
            y1 = 842266615 + Integer.rotateRight(seedZero, seedZero & 0x1f);
        }
        int h = seedZero + (((seedZero | y1) ^ seedZero & 0x2c3) + (seedZero - x1));
        int scaled = (h + y1) * 857;
        int x2 = x1 + (scaled - (x1 ^ seed));
        int lo = h - ((h | h) ^ h & 0x2ae);
        int hi = y1 ^ lo - seed + (lo >>> (x2 & 0x1f));
        // Long widening keeps |Integer.MIN_VALUE| positive, and the positive offsets make both
        // operands at least 1.
        long x = Math.abs((long) a) + (lo & 0xff) + 1L;
        long y = Math.abs((long) b) + (hi & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int term is sign-extended before the XOR with the long gcd.
        return x ^ (lo ^ Integer.rotateLeft(hi, 8) ^ x2);
    }

    /**
     * Maps each of up to 32 ints to one output int; state carries across elements, so out[i]
     * depends on element i and every element before it.
     */
    public int[] mixInts(int[] in) {
        int s1 = seed;
        int reverseBytes = Integer.reverseBytes(s1);
        int r1 = 842266297;
        int r2 = reverseBytes ^ 0x3233f6b9;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = in[i];
            r1 ^= (s1 << (r1 & 0x1f)) + Integer.rotateRight(s1, x & 0x1f);
            int t = r2 + (s1 - x ^ s1 + s1);
            s1 ^= (s1 + r1) * 641;
            if ((r1 + s1) * 711 > s1) {
                int sh = r1 & 0x1f;
                // Keeps only the low sh bits of r1: for example r1 = 0b10110 and sh = 3 give 22 -
                // 16 = 6, and sh = 0 gives 0.
                r1 -= r1 >>> sh << sh;
            } else {
                Integer.rotateRight(t, r1 & 0x1f);
            }
            r2 = Integer.reverse(x) ^ s1;
            switch ((Integer.reverse(r1) ^ r1) & 3) {
                case 0:
                    s1 = s1 + ((r1 >>> (s1 & 0x1f)) + (r2 ^ r1));
                    break;
                case 1:
                    s1 = s1 + ((Integer.lowestOneBit(seed) ^ s1) + (r1 - r1));
                    break;
                case 2:
                    r2 = (Integer.highestOneBit(s1) ^ r2) - (r2 + seed) * 979;
                    break;
                default:
                    r1 = r1 ^ ((x | r1) ^ r1 & 0x26);
            }
            // By precedence the output is (rotateLeft(r1, 6) + r2) ^ s1.
            out[i] = Integer.rotateLeft(r1, 6) + r2 ^ s1;
            i++;
        }
        return out;
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets keyed 0..7 in a TreeMap, so keys
     * iterate in ascending order. Each stored value is the element XORed with the current u, and
     * keys that get no element are absent rather than mapped to empty lists.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int v = 842265899;
        int u = bitCount ^ 0x3233f52b;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int i = 0;
        while (i < n) {
            // n - 1 - i walks the capped prefix from its last element back to the first.
            int x = in[n - 1 - i];
            int t = v + (Integer.rotateLeft(v, s & 0x1f) + (u ^ x));
            v = t - (t ^ t);
            Integer.rotateLeft(s, v & 0x1f);
            Integer.lowestOneBit(s);
            for (int k = 0; k < 4; k++) s = s ^ ((seed + v) * 237 + (Integer.bitCount(v) ^ v));
            int w = u + (((v | v) ^ v & 0x161) + (v + u));
            s = s + (w ^ x ^ Integer.rotateRight(w, s & 0x1f));
            int mode = (s | seed) ^ s & 0x176;
            switch (mode & 3) {
                case 0:
                    u = (s + x) * 873;
                    break;
                case 1:
                    u = w ^ w * w;
                    break;
                case 2:
                    u = w - (w - seed);
                    break;
                default:
                    u = w ^ (v + s) * 269;
            }
            // Clearing the sign bit before % 8 keeps the key in 0..7.
            int key = ((Integer.rotateLeft(v, 2) + u ^ s) & 0x7fffffff) % 8;
            List<Integer> bucket = map.get(key);
            // Lists are created on first use, so each present key has at least one value.
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            // Within a bucket, values appear in processing order, which is reverse array order.
            bucket.add(x ^ u);
            i++;
        }
        return map;
    }

    /**
     * Scans up to 32 elements and returns the index of the last position whose derived value
     * equals key, or -1 when none does or arr is null or empty. The test uses a value built from
     * the state and arr[i], not arr[i] itself.
     */
    public int findIndex(int[] arr, int key) {
        int r = seed ^ key;
        int bitCount = Integer.bitCount(r);
        int p = 842265660;
        int t = bitCount ^ 0x3233f43c;
        int x = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        int i = 0;
        while (i < x) {
            int v = arr[i];
            int q = (p | r) ^ r & 0x1ed ^ r << (p & 0x1f);
            if ((Integer.reverse(t) ^ q) <= t) {
                q -= r - t - seed * r;
                t -= (t ^ v) + (t + t);
            } else {
                t += r - q - ((seed | r) ^ r & 0x2cf);
            }
            switch (t - t & 3) {
                case 0:
                    r ^= seed * r;
                    break;
                case 1:
                    r += r >> (seed & 0x1f);
                    break;
                default:
                    t = Integer.lowestOneBit(r) ^ r;
            }
            p = q - ((q + v) * 911 + (v ^ t));
            r = (p >> (r & 0x1f)) + (r >>> (seed & 0x1f));
            // found is overwritten on every match and the loop never stops early, so the last
            // matching index wins.
            if ((Integer.rotateLeft(p, 21) - t ^ r) == key) found = i;
            i++;
        }
        return found;
    }

    /**
     * Folds up to 16 rows and 16 columns into a 64-bit digest like digestMatrix, but reads each
     * row left to right; null rows are skipped.
     */
    public long digestRows(int[][] m) {
        int g = seed;
        int reverseBytes = Integer.reverseBytes(g);
        int h = 842265756;
        int q = reverseBytes ^ 0x3233f49c;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Each cell enters the state only through the p3 - v comparison below.
                int v = m[r][c];
                int p = q + (q ^ seed);
                int p2 = p - ((p + p) * 499 + (h >> (g & 0x1f)));
                int p3 = p2 + p2 * h;
                int z;
                // A signed comparison on a value that may have wrapped; the branch chosen decides
                // whether g changes and how z is formed.
                if (p3 - v <= 5) {
                    g ^= p3 * p3 + (g + g);
                    z = (p3 >> (seed & 0x1f)) + (h + p3);
                } else {
                    z = (h + h) * 641 - (h + g);
                }
                q = p3 ^ z;
                int mask = (q | g) ^ q & 0x3a6;
                h = mask + Integer.rotateRight(q, mask & 0x1f);
            }
        }
        // High 32 bits are rotateLeft(h, 23) ^ g ^ q; low 32 bits are h masked to stay unsigned.
        return (long) (Integer.rotateLeft(h, 23) ^ g ^ q) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes n in two stages: first through HashMixer8.mixInt on a new instance made for each call,
     * then with seed through fixed rounds.
     */
    public int hashIntChained(int n) {
        int[] parts = new int[3];
        // The result of this call seeds s and is mixed in again when u is computed.
        int base = new HashMixer8().mixInt(n);
        int s = seed ^ base;
        int bitCount = Integer.bitCount(s);
        int r = 842266340;
        int t = bitCount ^ 0x3233f6e4;
        parts[0] = s * s;
        parts[1] = Integer.bitCount(s) ^ s;
        // The arithmetic shift keeps the sign, so a negative s gives a negative or -1 part.
        parts[2] = s >> (s & 0x1f);
        for (int k = 0; k < 3; k++) {
            t += (seed + t) * 821 - (parts[k] ^ 0x3233f6e4);
        }
        for (int k = 0; k < 2; k++) {
            r += Integer.reverse(t) ^ r ^ s * r;
            s ^= Integer.highestOneBit(s) ^ r;
        }
        int u = (s - base ^ r - r ^ r) - (Integer.bitCount(s) ^ t);
        int w = s + ((s + s) * 351 ^ Integer.rotateRight(s, seed & 0x1f));
        return Integer.rotateLeft(u, 9) ^ w ^ t;
    }

    /**
     * Rewrites keys like prefixKeys, but the hex code comes only from state that starts from seed
     * and advances once per entry; the key text and value do not enter it. Values become
     * String.valueOf(value), and a later colliding key replaces the earlier value.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int t = seed;
        int reverseBytes = Integer.reverseBytes(t);
        int c = 842265949;
        int x = reverseBytes ^ 0x3233f55d;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            for (int j = 0; j < 4; j++) {
                c += Integer.rotateLeft(x, t & 0x1f);
                x += x * t;
            }
            int y = (t + x) * 23 + Integer.rotateLeft(c, c & 0x1f);
            int z = x << (y & 0x1f);
            int w = y ^ z - z;
            x = z ^ w * z;
            if (x << (w & 0x1f) <= c) {
                t = w ^ (w ^ c);
                c ^= seed ^ t ^ t - seed;
            } else {
                t = seed ^ c;
            }
            // Unsigned lowercase hex of 1 to 8 digits is appended directly after the key.
            String code = Integer.toHexString(Integer.rotateLeft(c, 26) + x ^ t);
            out.put(p + k + code, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same chunking contract as splitChunks: reversed first 64 characters, non-empty chunks, and a
     * final flush.
     */
    public List<String> splitSegments(String str) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int u = 842266053;
        int t = bitCount ^ 0x3233f5c5;
        String x = (str == null) ? "" : str;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            t -= t ^ t ^ s - seed;
            switch (Integer.rotateLeft(s, seed & 0x1f) & 3) {
                case 0:
                    u += (seed + t) * 43;
                    break;
                case 1:
                    u -= s - seed + u * s;
                    break;
                case 2:
                    s = (u | t) ^ u & 0xc8;
                    break;
                default:
                    t ^= (u + t) * 939 - (u << (u & 0x1f));
            }
            s ^= s * u;
            for (int k = 0; k < 3; k++) {
                s ^= Integer.rotateLeft(t, t & 0x1f);
            }
            u -= ((u | u) ^ u & 0x186) - (Integer.reverse(t) ^ s);
            buf.append(ch);
            // Closes the chunk only when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(u, 22) + t ^ s) & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, into one output character each, so the
     * result length is min(length, 64).
     */
    public String encodeChars(String str) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int u = 842266512;
        int t = reverseBytes ^ 0x3233f790;
        String x = (str == null) ? "" : str;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading from the end means the first output character is derived from the input's
            // last capped character.
            char ch = x.charAt(n - 1 - i);
            u += t ^ s;
            for (int k = 0; k < 3; k++) {
                u -= (u | u) ^ u & 0x2f7;
            }
            int sh = u & 0x1f;
            t -= (t << sh) - (u ^ seed);
            s = s + s ^ s - seed;
            // Compares the shifted u with the character code; the branch decides whether s or u
            // takes the next update.
            if (u >> (ch & 0x1f) != ch) {
                Integer.highestOneBit(ch);
                s = t - seed ^ t >> sh;
            } else {
                u += u << (seed & 0x1f);
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(u, 10) + t ^ s) & 0x3f) + 32));
        }
        // Each appended value is 32 plus a 6-bit number: 0 gives ' ' and 63 gives '_' (95).
        return sb.toString();
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0..31 hex code, like countStrings, with
     * its own state update; keys keep first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int g = seed;
        int c = 0x3233f594 ^ Integer.reverseBytes(g);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();
            int d = g ^ c;
            // g is doubled plus seed plus g * seed each element, so the state moves even when
            // entries repeat.
            g += g + seed + g * seed;
            int p = d - (((seed | c) ^ c & 0x2c1) - (g >>> (d & 0x1f))) - (c + hc);
            c = (p + g) * 411;
            for (int k = 0; k < 4; k++) {
                g ^= Integer.reverseBytes(c) ^ p;
                p += seed;
            }
            for (int k = 1; k >= 0; k--) {
                c = (g - seed + k) * 183;
            }
            String base = (s == null ? "" : s.trim());
            String code = Integer.toHexString((Integer.rotateLeft(p, 24) - c ^ g) & 0x1f);
            String key = base + code;
            Integer cur = freq.get(key);
            freq.put(key, (cur == null ? 1 : cur + 1));
        }
        return freq;
    }

    /**
     * Returns running totals built by subtraction: out[i] is the wrapped negation of the sum of
     * the packed words for elements 0..i.
     */
    public long[] accumulateLongs(int[] in) {
        int s = seed;
        Integer.bitCount(s);
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        int r = 842265816;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = s + x;
            r -= t - (r ^ s);
            int w = t * 513 ^ r - seed;
            int z;
            // seed + s may wrap, so this signed test can flip for large values.
            if (seed + s <= 8) {
                z = w * r - Integer.rotateLeft(r, w & 0x1f) + ((r | w) ^ r & 0x28d);
            } else {
                z = s ^ w << (x & 0x1f);
            }
            s = z - Integer.rotateRight(r, z & 0x1f);
            // Packs (rotateLeft(r, 14) - w) ^ s into the high half and r zero-extended into the
            // low half, then subtracts the word from acc.
            acc -= (long) (Integer.rotateLeft(r, 14) - w ^ s) << 32 ^ r & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same chunking contract as splitChunks: reversed first 64 characters, non-empty chunks, and a
     * final flush.
     */
    public List<String> splitPieces(String str) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int u = 842265896;
        int t = bitCount ^ 0x3233f528;
        String x = (str == null) ? "" : str;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char ch = x.charAt(n - 1 - i);
            t ^= u >>> (t & 0x1f);
            parts[0] = seed + s;
            parts[1] = (t + ch) * 331;
            for (int k = 0; k < 2; k++) {
                u += s + u + (parts[k] + s);
            }
            int sq = u * u;
            s ^= sq;
            u -= sq - u * t;
            buf.append(ch);
            // A chunk closes only when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(u, 15) - t ^ s) & 5) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Mixes n with seed in constant time through fixed loops and returns one int.
     */
    public int scrambleInt(int n) {
        int s = seed ^ n;
        int r = Integer.reverseBytes(s) ^ 0x3233f7b1;
        int t = 0x3233f7b1 ^ r << (n & 0x1f);
        int u = r - (t * t + (Integer.lowestOneBit(s) ^ t));
        Integer.reverse(n);
        // Each round sets s to 2s - seed, so four rounds give s = 16 * s0 - 15 * seed, wrapping
        // mod 2^32, where s0 = seed ^ n.
        for (int k = 0; k < 4; k++) {
            s += s - seed;
        }
        int w = t - (((u | t) ^ u & 0x339) - (Integer.highestOneBit(u) ^ s));
        for (int k = 0; k < 2; k++) {
            int z = u + (seed + s);
            // The shift distance comes from z's own low five bits, so z = 1 gives 1 + 2 = 3.
            u = z + (z << (z & 0x1f));
        }
        return Integer.rotateLeft(w, 19) - u ^ s;
    }

    /**
     * Groups up to 32 ints, read first to last, into buckets keyed 0..13 in a TreeMap, storing
     * each element XORed with the current u; keys with no elements are absent.
     */
    public Map<Integer, List<Integer>> bucketize(int[] in) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int v = 842266469;
        int u = reverseBytes ^ 0x3233f765;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            u ^= (seed ^ u) + (u >> (u & 0x1f));
            int p = Integer.bitCount(v) ^ u;
            int q = u >> (u & 0x1f);
            s -= p + q;
            int w = v + (s + x);
            // Plus binds tighter than &, so the selector is (u + seed) & 3; values 2 and 3 share
            // the default branch.
            switch (u + seed & 3) {
                case 0:
                    w ^= (w + s) * 861;
                    break;
                case 1:
                    w ^= s ^ s ^ q;
                    break;
                default:
                    s += seed ^ w ^ ((w | s) ^ w & 0xfd);
            }
            for (int k = 0; k < 2; k++) {
                u += (seed ^ w) - (u - u);
                s = Integer.reverseBytes(k) ^ u;
            }
            v = w ^ (Integer.reverse(u) ^ u);
            // Clearing the sign bit before % 14 keeps the key in 0..13.
            int key = ((Integer.rotateLeft(v, 16) + u ^ s) & 0x7fffffff) % 14;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            bucket.add(x ^ u);
        }
        return map;
    }

    /**
     * Hashes the first 64 characters front to back with n and seed; the character affects only x,
     * through its low five bits.
     */
    public int hashForward(String s, int n) {
        int x = n ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 842266143;
        int r = bitCount ^ 0x3233f61f;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = str.charAt(i);
            y = y * seed + r * x;
            r = r + (x - r) + y;
            for (int k = 3; k >= 0; k--) {
                int z = y ^ r;
                // Runs four times with k = 3..0; when y ^ r is exactly 25, r becomes 25, and
                // otherwise y absorbs x - k.
                if (z == 25) {
                    r = z;
                } else {
                    y ^= x - k;
                }
            }
            // Characters with equal low five bits rotate x by the same amount and so update the
            // state identically.
            x = Integer.rotateLeft(x, c & 0x1f) - (x ^ seed);
        }
        return Integer.rotateLeft(y, 16) ^ x ^ r;
    }

    /**
     * Groups up to 32 ints, read last to first, into buckets keyed 0..10 in a TreeMap; keys with
     * no elements are absent.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] in) {
        int s = seed;
        int reverse = Integer.reverse(s);
        int v = 842265833;
        int u = reverse ^ 0x3233f4e9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[n - 1 - i];
            s = ((seed | u) ^ u & 0x252) + (s ^ ((v | seed) ^ v & 0x14f) ^ Integer.reverse(x));
            int w = u * s + (Integer.lowestOneBit(seed) ^ v) ^ v;
            // Sets u to 0 each iteration and nothing later in the iteration changes it, so the
            // loop test compares s - v with 0 and the stored value x ^ u is x itself.
            u ^= u;
            v = w ^ Integer.rotateRight(w, x & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (s - v != u) {
                    s ^= Integer.rotateRight(v, seed & 0x1f);
                } else {
                    v += (s >> (seed & 0x1f)) + (v - v);
                }
            }
            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int key = ((Integer.rotateLeft(v, 21) ^ s ^ u) & 0x7fffffff) % 11;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            bucket.add(x ^ u);
        }
        return map;
    }

    /**
     * Combines a and b through the gcd of two positive offsets and XORs in terms derived from a
     * and seed.
     */
    public long gcdBlend(int a, int b) {
        int w = (Integer.reverse(a ^ b ^ seed) ^ 0x3233f53b) + (0x3233f53b ^ seed);
        int rounds = 4;
        int spread;
        do {
            // w ^ (bitCount(a) ^ w) equals bitCount(a), so after the four passes w is bitCount(a),
            // in 0..32, and spread is bitCount(seed) ^ bitCount(a).
            w ^= Integer.bitCount(a) ^ w;
            spread = Integer.bitCount(seed) ^ w;
        } while (--rounds > 0);
        int h = w + (w + a) * 751;
        int lowestOneBit = Integer.lowestOneBit(seed);
        // The offset for a is (spread & 0xff) + 1, so x is at least 1 even when a is 0.
        long x = Math.abs((long) a) + (spread & 0xff) + 1L;
        // The offset for b is seed's lowest set bit, masked to 8 bits, plus 1; for example seed =
        // 12 gives 4 and y = |b| + 5.
        long y = Math.abs((long) b) + (lowestOneBit & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (h ^ (Integer.rotateLeft(lowestOneBit, 10) ^ spread));
    }

    /**
     * Folds up to 32 longs, read last to first, into a 64-bit value; each long enters as a 32-bit
     * fold of its halves.
     */
    public long foldLongs(long[] values) {
        int s = seed;
        int u = Integer.reverse(s) ^ 0x3233f496;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // XORs high and low halves: 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (l ^ l >>> 32);
            int t = u - (842265750 - seed);
            int w = 0x3233f496 ^ Integer.highestOneBit(t);
            u = t - ((w >> (t & 0x1f)) - ((seed | t) ^ t & 0x334));
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateLeft(u, k & 0x1f) >= 5) {
                    u -= 0x3233f496 ^ folded;
                } else {
                    u ^= Integer.rotateLeft(842265750, w & 0x1f) - (u ^ 0x3233f496);
                }
            }
            for (int k = 0; k < 1; k++) {
                w += (Integer.lowestOneBit(folded) ^ u) - (842265750 + folded);
                u -= (842265750 + u) * 193 ^ ((0x3233f496 | k) ^ 0x92);
            }
            s = ((0x3233f496 | u) ^ 0x14) + (folded ^ w);
        }
        // The & binds before ^ and the masked constant is positive, so the low 32 bits are always
        // that constant and only the high half depends on the input and seed.
        return (long) (Integer.rotateLeft(842265750, 10) - u ^ s) << 32 ^ 842265750 & 0xffffffffL;
    }

    /**
     * Produces min(length, 64) characters in ' '..'_', one per input position, each taken from the
     * state words s and u that start from seed and advance once per position.
     */
    public String maskString(String str) {
        int s = seed;
        Integer.reverse(s);
        String x = (str == null) ? "" : str;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        int u = 842266295;
        for (int i = 0; i < n; i++) {
            x.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                s += (u | u) ^ u & 0x26e;
            }
            int t = u + (s + seed) * 491;
            s ^= s << (s & 0x1f);
            int z = t - t;
            u = s >> (seed & 0x1f) ^ ((s | s) ^ s & 0x25a);
            Integer.reverseBytes(u);
            for (int k = 0; k < 2; k++) {
                u ^= z >>> (z & 0x1f) ^ (s ^ u);
            }
            // Six bits of the mixed state are mapped to 32..95.
            sb.append((char) (((z ^ (Integer.rotateLeft(u, 12) ^ s)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters front to back with n and seed; each character enters x both
     * directly and through its lowest set bit.
     */
    public int hashChars(String s, int n) {
        int x = n ^ seed;
        int reverse = Integer.reverse(x);
        int y = 842266041;
        int r = reverse ^ 0x3233f5b9;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        for (int i = 0; i < L; i++) {
            char c = str.charAt(i);
            int t = x + y ^ y;
            int w = (t ^ r) + (t + r);
            y = (seed + w) * 681;
            x = w - (w ^ c ^ r * c) + (Integer.lowestOneBit(c) ^ r);
            // Signed comparison of c ^ x with x chooses between rewriting r and adjusting y.
            if ((c ^ x) > x) {
                r = Integer.lowestOneBit((x + x) * 953 + r * x) ^ y;
            } else {
                y += (x ^ y) - x * x;
            }
        }
        return Integer.rotateLeft(y, 21) - r ^ x;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0..31 hex code, like countStrings, with
     * its own state update; keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int g = seed;
        int reverseBytes = Integer.reverseBytes(g);
        int c = 842265985;
        int h = reverseBytes ^ 0x3233f581;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();
            int gOr = g | g;
            int d = h ^ (g & 0x37b ^ gOr);
            for (int k = 3; k > 0; k--) {
                // Three signed tests choose on each pass between changing d and changing c, so the
                // pair diverges per element.
                if (((d | seed) ^ d & 0x2ae) <= c) {
                    d -= (d + g) * 899;
                } else {
                    c -= (seed + c) * 571 ^ (g & 0x302 ^ gOr);
                }
            }
            int e = g + (g - hc);
            g = e + ((e | c) ^ e & 0x101) + (d - d ^ Integer.rotateLeft(d, d & 0x1f));
            h = d - (c - seed);
            String base = (s == null ? "" : s.trim());
            String code = Integer.toHexString((Integer.rotateLeft(c, 19) - h ^ g) & 0x1f);
            String key = base + code;
            Integer cur = freq.get(key);
            freq.put(key, (cur == null ? 1 : cur + 1));
        }
        return freq;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs: a negative count gives an empty list, and
     * values above 64 are capped. count also seeds s.
     */
    public List<Long> longSequence(int count) {
        int s = seed ^ count;
        int bitCount = Integer.bitCount(s);
        int u = 842266247;
        int t = bitCount ^ 0x3233f687;
        List<Long> list = new ArrayList<>();
        // For example count = -5 gives 0 items and count = 100 gives 64.
        int min = Math.min(64, Math.max(0, count));
        for (int k = 0; k < min; k++) {
            int p = t ^ u - t;
            int q = s ^ (u << (k & 0x1f) ^ (p ^ k));
            switch (((u | k) ^ u & 0xd2) & 3) {
                case 0:
                    u += (p + k) * 583 + (Integer.highestOneBit(k) ^ q);
                    break;
                case 1:
                    p ^= u ^ k;
                    break;
                case 2:
                    q += Integer.rotateLeft(q, q & 0x1f);
                    break;
                default:
                    u ^= ((u | q) ^ u & 0x1d) - (u - seed);
            }
            t = p * k - (q ^ k);
            int z;
            if (((q | q) ^ q & 0x3a) == k) {
                u = u & 0x36f ^ (seed | u);
                z = t + k;
            } else {
                z = q - k;
            }
            s = q ^ z;
            u -= Integer.rotateRight(t, seed & 0x1f) + Integer.rotateLeft(s, s & 0x1f);
            // High 32 bits are rotateLeft(u, 14) ^ s ^ t; low 32 bits are u zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(u, 14) ^ s ^ t) << 32 ^ u & 0xffffffffL));
        }
        return list;
    }

    /**
     * A constant-time one-round mix of n and seed.
     */
    public int mixIntQuick(int n) {
        int s = seed ^ n;
        int t = (Integer.bitCount(s) ^ 0x3233f7ed) + (s ^ s);
        for (int k = 0; k < 1; k++) {
            s ^= (s + t) * 329 + (842266605 >>> (s & 0x1f));
            t ^= 842266605 + s;
        }
        int u = 842266605 + ((n | 0x3233f7ed) ^ 0x3cc);
        int w = (u >>> (s & 0x1f)) - ((t | u) ^ t & 0x3ab) ^ t;
        // XORs w, s * w ^ (s ^ w), s and rotateLeft(u, 25) together.
        return w ^ (s * w ^ (s ^ w)) ^ (s ^ Integer.rotateLeft(u, 25));
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0..31 hex code, like countStrings; the
     * string's hash enters through q and again through w - hc.
     */
    public Map<String, Integer> countHashed(String[] arr) {
        int c = Integer.bitCount(seed) ^ 0x3233f4bb;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();
            int[] parts = new int[2];
            // p depends only on seed, so it is the same for every element.
            int p = 842265787 >>> (seed & 0x1f);
            int q = 842265787 + hc;
            int w = p - (q - (c ^ p));
            parts[0] = Integer.reverseBytes(w) ^ 0x3233f4bb;
            parts[1] = q * 651;
            for (int k = 0; k < 2; k++) {
                w += (parts[k] | w) ^ w & 0x1e;
            }
            int rotateLeft = Integer.rotateLeft(842265787, seed & 0x1f);
            c = rotateLeft ^ Integer.rotateRight(842265787, rotateLeft & 0x1f) + (w - hc);
            String base = (s == null ? "" : s.trim());
            String code = Integer.toHexString((Integer.rotateLeft(842265787, 6) - c ^ w) & 0x1f);
            String key = base + code;
            Integer cur = freq.get(key);
            freq.put(key, (cur == null ? 1 : cur + 1));
        }
        return freq;
    }

    /**
     * Combines a, b and seed in constant time. b enters only through the initial s = b ^ a ^ seed,
     * while a also enters through reverseBytes(a) in w.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.bitCount(s) ^ 0x3233f60d;
        int u;
        if (s - s < 11) {
            u = 842266125 - (s << (s & 0x1f));
            s -= s ^ a ^ t * s;
        } else {
            u = 842266125 - (s ^ 0x3233f60d);
        }
        // Plus binds tighter than ^, so w = u ^ (((u | t) ^ (u & 0x135)) + (reverseBytes(a) ^ t)).
        int w = u ^ ((u | t) ^ u & 0x135) + (Integer.reverseBytes(a) ^ t);
        int z = s ^ (s ^ s ^ seed * s);
        int y = z + ((Integer.reverseBytes(t) ^ t) - (z + t));
        return Integer.rotateLeft(w, 18) ^ y ^ t;
    }

    /**
     * Encodes the first 64 characters, last to first, into one character each in ' '..'_'; the
     * output length equals min(length, 64).
     */
    public String encodeReversed(String str) {
        int bitCount = Integer.bitCount(seed);
        int u = 842266051;
        int t = bitCount ^ 0x3233f5c3;
        String x = (str == null) ? "" : str;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int p = u * c * t + (u ^ u);
            int q = (p ^ u - seed - (t + p) * 109) + Integer.rotateRight(u, seed & 0x1f);
            int w = q + t * q;
            for (int k = 4; k > 0; k--) {
                if (u - w > k) {
                    u -= (w + w) * 735 + (u ^ c);
                } else {
                    t -= w - k;
                }
            }
            int z;
            if (((u | seed) ^ u & 0x10c) == 12) {
                t += c + w;
                z = w ^ seed;
            } else {
                z = w - ((t ^ w) + c * w);
            }
            // The 6-bit mask and + 32 keep each output in 32..95.
            sb.append((char) (((z ^ Integer.rotateLeft(u, 3) - t) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running XOR totals: out[i] is the XOR of the packed words for elements 0..i, so
     * out[i] ^ out[i-1] recovers word i.
     */
    public long[] xorAccumulate(int[] in) {
        int s = seed;
        int bitCount = Integer.bitCount(s);
        int u = 842266551;
        int t = bitCount ^ 0x3233f7b7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int p = s ^ ((s | x) ^ s & 0x37d) + (s ^ t);
            int q = u - ((Integer.reverse(seed) ^ p) - (p - x));
            int w = t - ((p | x) ^ p & 0x3ae);
            u = q + (q - p);
            s = p ^ w - seed;
            if (w + x > w) {
                s = u - seed;
                t = w - ((x | u) ^ u & 0x3a3);
            } else {
                t = w + ((s | u) ^ s & 0x55 ^ (Integer.bitCount(w) ^ s));
            }
            // High half is (rotateLeft(u, 17) + t) ^ s; low half is u masked so its sign does not
            // reach the high bits.
            acc ^= (long) (Integer.rotateLeft(u, 17) + t ^ s) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 elements and returns the last index whose derived value equals key, or -1; no
     * early exit, so later matches overwrite earlier ones.
     */
    public int findMatch(int[] arr, int key) {
        int r = seed ^ key;
        int bitCount = Integer.bitCount(r);
        int p = 842265784;
        int t = bitCount ^ 0x3233f4b8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            t -= (t + p) * 245;
            int q = p + (t * v ^ r + p);
            int z = Integer.reverseBytes(t) ^ t;
            int sh = t & 0x1f;
            r ^= z ^ Integer.rotateLeft(t, sh);
            for (int k = 0; k < 1; k++) {
                if ((q + k) * 891 <= r) {
                    q = Integer.rotateRight(t, sh);
                } else {
                    q = (q + r) * 857 ^ r * t;
                }
            }
            int w = q + (t >>> (q & 0x1f));
            int y = w + v * w;
            if (t * r >= y) {
                t -= t * t + (t - seed);
                p = Integer.rotateLeft(r, t & 0x1f) + (r + r) * 459;
            } else {
                p = y ^ (r ^ t);
            }
            // The comparison uses the state, which depends on arr[i] and earlier elements, not
            // arr[i] directly.
            if ((Integer.rotateLeft(p, 9) ^ r ^ t) == key) found = i;
        }
        return found;
    }

    /**
     * Generates min(length, 32) values from the running state and each element, then sorts them in
     * place with selection sort; desc picks descending order.
     */
    public int[] selectionSorted(int[] in, boolean desc) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int u = 842266271;
        int t = reverseBytes ^ 0x3233f69f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int mixed;
            switch (s - s & 3) {
                case 0:
                    mixed = t ^ (seed + s ^ ((s | u) ^ s & 0x27d));
                    break;
                case 1:
                    mixed = t + (s >> (u & 0x1f) ^ seed + s);
                    break;
                case 2:
                    mixed = t ^ Integer.rotateLeft(t, x & 0x1f);
                    break;
                default:
                    mixed = t + ((u >>> (s & 0x1f)) - (u >>> (seed & 0x1f)));
            }
            int q = ((u ^ (Integer.bitCount(seed) ^ mixed)) + x) * 635;
            s ^= (mixed + q) * 245;
            int z = s >>> (q & 0x1f);
            u = (z + z) * 857 ^ (mixed ^ mixed);
            t = mixed + (Integer.highestOneBit(u) ^ u);
            out[i] = Integer.rotateLeft(u, 1) - t ^ s;
        }
        // selection sort
        for (int pos = 0; pos < n; pos++) {
            int best = pos;
            for (int j = pos + 1; j < n; j++) {
                // Strict comparisons keep the first of equal candidates as best; the swap below
                // can still reorder equal values, so the sort is not stable.
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals pos the swap is a no-op. Trace ascending on [3, 1, 2]: pos 0 swaps
            // in 1 giving [1, 3, 2], pos 1 swaps in 2 giving [1, 2, 3].
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs like longSequence, with count mixed into the
     * starting s.
     */
    public List<Long> longSeries(int count) {
        int s = seed ^ count;
        int bitCount = Integer.bitCount(s);
        int u = 842266525;
        int t = bitCount ^ 0x3233f79d;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int k = 0; k < min; k++) {
            for (int j = 0; j < 4; j++) {
                u += Integer.rotateLeft(t, k & 0x1f) + Integer.rotateRight(u, t & 0x1f);
                t += Integer.rotateLeft(s, u & 0x1f) + (u - s);
            }
            int sOr = s | s;
            u = s & 0x2aa ^ sOr;
            int z = t - t;
            t = (z + (z + s) * 715) * s;
            // Plus binds tighter than &, so the selector is (t + k) & 3, one of 0..3.
            switch (t + k & 3) {
                case 0:
                    s ^= Integer.rotateLeft(t, t & 0x1f) + (u - s);
                    break;
                case 1:
                    u = (sOr ^ s & 0x1b9) - (t + t) ^ u;
                    break;
                case 2:
                    t += s;
                    break;
                case 3:
                    u -= (u + t) * 249;
                    break;
                default:
                    u -= t * t + Integer.rotateRight(t, k & 0x1f);
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(u, 17) + t ^ s) << 32 ^ u & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0..31 hex code, like countStrings, with
     * its own state update; keys keep first-seen order.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int g = seed;
        int reverse = Integer.reverse(g);
        int c = 842266144;
        int h = reverse ^ 0x3233f620;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();
            g -= c >> (c & 0x1f);
            // Three passes mix the bit-reversed string hash into c, rebuilding g from c and h each
            // time.
            for (int k = 0; k < 3; k++) {
                c ^= g ^ Integer.reverse(hc);
                g = c - h;
            }
            int d = h ^ ((g | h) ^ g & 0x376) + ((hc | h) ^ h & 0x220);
            h = d + (d - c);
            c -= (h >> (c & 0x1f)) + Integer.rotateRight(c, g & 0x1f);
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverseBytes(h) ^ h) != c) {
                    g ^= c ^ h;
                } else {
                    g = g ^ h ^ g + c;
                }
            }
            String base = (s == null ? "" : s.trim());
            String code = Integer.toHexString((Integer.rotateLeft(c, 20) + h ^ g) & 0x1f);
            String key = base + code;
            Integer cur = freq.get(key);
            freq.put(key, (cur == null ? 1 : cur + 1));
        }
        return freq;
    }

    /**
     * Encodes the first 64 characters, last to first, into one character each in ' '..'_'; st
     * starts from seed and carries across characters.
     */
    public String encodeMixed(String text) {
        int st = seed;
        int u = 0x3233f6c8 ^ Integer.reverseBytes(st);
        String x = (text == null) ? "" : text;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);
            int p = u ^ c;
            int q = u - ((u | c) ^ u & 0x3dc);
            int w = p & 0x177 ^ (p | st) ^ (q ^ st);
            int z = q - w;
            // A signed comparison against st decides whether st is squared and w replaced, or st
            // is reduced.
            if (((c | st) ^ st & 0x273) < st) {
                st = st * st ^ w - seed;
                w = Integer.rotateRight(st, st & 0x1f);
            } else {
                st -= Integer.reverseBytes(seed) ^ w;
            }
            u = z ^ (seed ^ z);
            sb.append((char) (((Integer.rotateLeft(w, 22) - u ^ st) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0..31 hex code, like countStrings; keys
     * keep first-seen order.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int g = seed;
        int reverseBytes = Integer.reverseBytes(g);
        int c = 842266587;
        int h = reverseBytes ^ 0x3233f7db;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int hc = (s == null) ? 0 : s.hashCode();
            int[] parts = new int[4];
            parts[0] = (h | c) ^ h & 0x3bf;
            parts[1] = (c | seed) ^ c & 0x109;
            parts[2] = Integer.reverse(seed) ^ g;
            parts[3] = Integer.reverse(g) ^ g;
            for (int k = 0; k < 4; k++) {
                g = parts[k] + c;
            }
            int d = c - ((h + g) * 929 - ((c | c) ^ c & 0x3d9));
            for (int k = 0; k < 3; k++) {
                // The string's hash reaches d only when (seed ^ d) >= 21 on a pass; otherwise that
                // pass uses a term built from d and h.
                d ^= (seed ^ d) >= 21 ? h ^ hc : (Integer.lowestOneBit(d) ^ d) - ((d | h) ^ d & 0x10c);
            }
            h -= Integer.bitCount(h) ^ d;
            c = d ^ (h ^ h);
            String base = (s == null ? "" : s.trim());
            String code = Integer.toHexString((Integer.rotateLeft(c, 17) - h ^ g) & 0x1f);
            String key = base + code;
            Integer cur = freq.get(key);
            freq.put(key, (cur == null ? 1 : cur + 1));
        }
        return freq;
    }

    /**
     * A constant-time mix of n with seed that branches once on whether n equals seed.
     */
    public int foldInt(int n) {
        int s = seed ^ n;
        int t = 0x3233f5f3 ^ Integer.bitCount(s);
        int p = Integer.bitCount(t) ^ t;
        int q = t + (t + n);
        int sh = s & 0x1f;
        int w = p - (Integer.rotateLeft(q, sh) - s * n);
        int z = w ^ s + w + (w - s);
        int y;
        int rotateRight;
        // (s ^ q) == q holds exactly when s is 0, that is when n equals seed.
        if ((s ^ q) == q) {
            y = (n + q) * 913;
            rotateRight = Integer.rotateRight(s, z & 0x1f);
        } else {
            y = Integer.reverse(q) ^ s;
            rotateRight = q + 1;
        }
        return Integer.rotateLeft((y ^ rotateRight ^ z) + (s >> sh), 30) - q ^ s;
    }

    /**
     * Returns min(length, 32) bytes, one per input byte, with n and seed mixed into the starting
     * state.
     */
    public byte[] mixBytes(byte[] data, int n) {
        int s = n ^ seed;
        int reverse = Integer.reverse(s);
        int u = 842265781;
        int t = reverse ^ 0x3233f4b5;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            for (int k = 0; k < 3; k++) {
                s = (t | u) ^ t & 0xb4 ^ u - seed;
                t -= (u + u) * 123;
            }
            for (int k = 0; k < 3; k++) {
                t = Integer.rotateLeft(s, t & 0x1f);
                s -= (t | u) ^ t & 0x7d;
            }
            int w = u - (s + u - (s ^ u));
            // The byte is sign-extended when promoted, so b = -1 gives a shift of 31 and b * s
            // below uses -1.
            t += s << (b & 0x1f);
            s = s & 0x34c ^ (s | t);
            u = w + (b * s ^ ((s | s) ^ s & 0xe8));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(u, 12) + t ^ s);
        }
        return out;
    }

    /**
     * Combines a, b and seed in constant time; a enters separately through u and w as well as
     * through the initial s.
     */
    public int blendInts(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.bitCount(s) ^ 0x3233f693;
        int u = 842266259 + ((842266259 + s) * 613 ^ (Integer.bitCount(seed) ^ 0x3233f693)) - a;
        int w = (a ^ u) + Integer.rotateRight(t, s & 0x1f);
        for (int k = 2; k >= 0; k--) {
            // Runs for k = 2, 1, 0; s is multiplied by u unless w >>> k equals k exactly.
            if (w >>> (k & 0x1f) != k) {
                s *= u;
            } else {
                u -= (Integer.bitCount(w) ^ w) - (s + u) * 557;
            }
        }
        int z = u * u ^ u;
        return w ^ (s ^ Integer.rotateLeft(z + ((s >>> (s & 0x1f)) - (z ^ z)), 17));
    }

    /**
     * Returns running totals by subtraction like accumulateLongs: out[i] is the wrapped negation
     * of the sum of packed words 0..i.
     */
    public long[] subtractAccumulate(int[] in) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int u = 842266492;
        int t = reverseBytes ^ 0x3233f77c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 4; k > 0; k--) {
                int p = u - ((s << (s & 0x1f)) - Integer.rotateRight(t, t & 0x1f));
                u = p + ((Integer.bitCount(p) ^ p) + (Integer.lowestOneBit(k) ^ s));
            }
            u += (t | t) ^ t & 0x1e4;
            int q = t - ((t + x) * 603 - (t ^ seed));
            int w = (q + u) * 805 + (q ^ seed);
            t = w - (w ^ x);
            // High half is (rotateLeft(u, 15) + t) ^ s; low half is u masked.
            acc -= (long) (Integer.rotateLeft(u, 15) + t ^ s) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same output shape as mixDoubles: each result is v times (code + 1) / (|c| + 1) with code in
     * 0..127.
     */
    public double[] transformDoubles(double[] in) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 842266134;
        int c = reverse ^ 0x3233f616;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int i = 0;
        while (i < n) {
            double v = in[i];
            long bits = Double.doubleToLongBits(v);
            // Holds the low 32 bits of the IEEE 754 pattern, not the integer part of v; for
            // example 1.0 has bits 0x3FF0000000000000, so this is 0.
            int intPart = (int) bits;
            int p = a ^ (c + intPart) * 165;
            int q = c - (Integer.rotateLeft(p, p & 0x1f) - (c ^ b));
            int rotateRight = Integer.rotateRight(q, seed & 0x1f);
            b = b - b ^ q - seed;
            // q ^ intPart differs from intPart exactly when q is non-zero.
            if ((q ^ intPart) != intPart) {
                c = (b + rotateRight) * 467 - Integer.rotateRight(rotateRight, b & 0x1f);
                b = b - (Integer.reverseBytes(b) ^ c);
            } else c = q ^ q - intPart;
            Integer.highestOneBit(seed);
            int sh = rotateRight & 0x1f;
            for (int k = 0; k < 4; k++) {
                b -= Integer.reverse(rotateRight) ^ rotateRight;
            }
            a = b << sh;
            int code = (Integer.rotateLeft(b, 21) ^ a ^ c) & 0x7f;
            // The double cast before Math.abs and the + 1.0 keep the divisor positive and at least
            // 1.
            out[i] = v * (code + 1.0) / (Math.abs((double) c) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into non-empty chunks like splitChunks, flushing the
     * remainder at the end.
     */
    public List<String> splitBoundaries(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 842266607;
        int m = reverse ^ 0x3233f7ef;
        String str = (s == null) ? "" : s;
        int L = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < L) {
            char c = str.charAt(L - 1 - i);
            int t1 = b + (b - seed ^ a >>> (m & 0x1f)) ^ m * a;
            switch (a + c & 3) {
                case 0:
                    m = ((a | t1) ^ a & 0xc4) - (m ^ t1);
                    break;
                case 1:
                    a += (a | a) ^ a & 0x3a5;
                    break;
                default:
                    t1 -= Integer.rotateRight(t1, seed & 0x1f);
                    break;
            }
            int mix = t1 ^ m - a - (m ^ m);
            b = (Integer.reverse(mix) ^ a) - (mix ^ mix);
            buf.append(c);
            // A chunk closes when bit 1 of the mixed value is zero; boundary is true when that bit
            // is set.
            boolean boundary = ((Integer.rotateLeft(b, 25) + m ^ a) & 2) != 0;
            if (!boundary) {
                res.add(buf.toString());
                buf.setLength(0);
            }
            i++;
        }
        if (buf.length() > 0) res.add(buf.toString());
        return res;
    }
}
