/*
 * Turns ints, longs, doubles, strings, arrays, matrices and string maps into scrambled ints,
 * packed longs, scaled doubles, sorted arrays, string pieces, histograms or re-keyed maps. Every
 * method reads the field seed, and no method assigns to seed or salt, so equal arguments give
 * equal results while seed is unchanged. Each method walks its input once, carrying a few int
 * state words from element to element, so later outputs can depend on earlier elements. Inputs are
 * capped at 32 array elements, 16x16 matrix cells, 64 characters or 64 generated values, and a
 * null input counts as empty. finalizeHash is the only method that calls another type, HashMixer5.
 */
package app.hash119;

import hashing12.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHash {
    /**
     * Every method reads this value at call time, so changing it changes all later results.
     * hashString and foldString take a parameter of the same name and reach this field as
     * this.seed.
     */
    public int seed = 256788;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer.
     */
    public MixHash() {
        salt = 848576829L;
    }

    /**
     * Visits at most 16 rows and 16 cells per row, skipping null rows, and reads each row from its
     * last kept cell back to its first. The result packs (rotateLeft(c, 30) - b) ^ s into the high
     * 32 bits and c, zero-extended, into the low 32 bits.
     */
    public long hashMatrix(int[][] m) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int c = 848577317;
        int b = bits ^ 0x32944325;
        // Rows past index 15 are ignored, so a 20-row matrix hashes the same as its first 16 rows.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // For a row of length 20, cols is 16 and this reads indices 15 down to 0; indices
                // 16 to 19 are never read.
                int x = m[i][cols - 1 - j];
                b = c * s;
                // & binds tighter than ^, so this adds (s | x) ^ (s & 0xf0).
                s += (s | x) ^ s & 0xf0;
                // The shift binds tighter than the XORs, so only s is shifted here.
                c -= Integer.bitCount(x) ^ b ^ s >> (s & 0x1f);
                for (int k = 3; k-- > 0; ) {
                    b -= (c + c) * 889;
                    s += (c ^ b) + Integer.rotateRight(s, c & 0x1f);
                }
            }
        }
        // The int is widened before the shift; shifting an int by 32 would leave it unchanged,
        // because Java masks int shift distances to 5 bits.
        long hh = (long) (Integer.rotateLeft(c, 30) - b ^ s) << 32;
        // The mask zero-extends c so its sign cannot set the high half: c = -1 gives 0xFFFFFFFFL,
        // not -1L.
        return hh ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Scrambles u, v and seed over four rounds, then takes the gcd of two positive longs derived
     * from |u| and |v|, and XORs it with a final int mix.
     */
    public long mixPair(int u, int v) {
        int x = u ^ v ^ seed;
        int y = Integer.reverse(x) ^ 0x32944326;
        int z = x ^ Integer.rotateLeft(848577318, u & 0x1f);
        int k = 0x32944326 ^ z - seed;
        for (int t = 0; t < 4; t++) {
            z -= Integer.rotateLeft(z, k & 0x1f);
            k += y * z + (k + y);
        }
        // In wrapping int arithmetic the k terms cancel, so w equals u - y * y.
        int w = k - (k - u + y * y);
        // The long cast lets Math.abs handle Integer.MIN_VALUE, giving 2147483648. Adding the low
        // byte plus 1 keeps g and h at 1 or more, so the gcd loop has no zero divisor.
        long g = Math.abs((long) u) + (z & 0xff) + 1L;
        long h = Math.abs((long) v) + (w & 0xff) + 1L;
        long r;
        // Euclid's gcd
        while (h != 0) { r = g % h; g = h; h = r; }
        // + binds tighter than ^, so the int is z ^ (rotateLeft(w, 26) + y). It is sign-extended
        // to long before the XOR with g, so a negative value sets all upper 32 bits.
        return g ^ (z ^ Integer.rotateLeft(w, 26) + y);
    }

    /**
     * Multiplies up to 32 doubles by a factor from 1 to 128 and divides by |n| + 1. NaN and
     * infinite inputs pass through that arithmetic as IEEE rules give.
     */
    public double[] scaleDoubles(double[] d) {
        int s = seed;
        int rev = Integer.reverseBytes(s);
        int p = 848577780;
        int n = rev ^ 0x329444f4;
        int L = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so the sign and
            // exponent bits do not enter the mix.
            int bits = (int) Double.doubleToLongBits(d[i]);
            p += Integer.lowestOneBit(n) ^ s ^ (s + n) * 397;
            s -= (bits | n) ^ n & 0x369;
            int t = n - (n + p ^ ((s | p) ^ s & 0x1be));
            // t ^ (t ^ s) cancels t, so n takes the current value of s.
            n = t ^ (t ^ s);
            for (int j = 4; j-- > 0; ) {
                // The product wraps, and it is compared with the countdown j, which runs 3, 2, 1,
                // 0.
                if (s * p <= j) p ^= Integer.reverse(s) ^ n;
                else p -= (p + j) * 407;
            }
            // (... & 0x7F) + 1.0 lies in 1..128, and the divisor is at least 1. Taking abs of the
            // double avoids the overflow Math.abs(int) has at Integer.MIN_VALUE.
            out[i] = d[i] * (((Integer.rotateLeft(p, 4) ^ s ^ n) & 0x7F) + 1.0) / (Math.abs((double) n) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int together with seed, takes one of two branches, and folds the result with a
     * rotate, a subtract and an XOR.
     */
    public int mixInt(int v) {
        int t = seed ^ v;
        int k = Integer.bitCount(t) ^ 0x329442cd;
        int f = 848577229;
        // + binds tighter than ^, so u is t ^ (k + 848577229).
        int u = t ^ k + 848577229;
        int w = k + u;
        // The unsigned shift leaves the constant non-negative, and it is then compared with w as a
        // signed int.
        if (848577229 >>> (v & 0x1f) < w) {
            u ^= (848577229 + w) * 681 - (u + 848577229);
            w += seed ^ u;
        } else {
            f = 0x329442cd ^ u + u - (w - 848577229);
        }
        // This is u - ((f >> (seed & 0x1f)) ^ (w ^ f)).
        int test = u - (f >> (seed & 0x1f) ^ (w ^ f));
        return Integer.rotateLeft(f, 12) - w ^ test;
    }

    /**
     * Unlike hashMatrix, this reads each kept row from left to right. It carries x, y and z from
     * cell to cell and packs (rotateLeft(z, 13) + y) ^ x above the zero-extended z.
     */
    public long foldMatrix(int[][] m) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x3294416d;
        int z = 848576877;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // Each round sets z to (y - z) ^ (x + z), using the z from before that round.
                for (int k = 0; k < 4; k++) z = y - z ^ x + z;
                // z - (z - v - R) reduces to v + R, so z becomes v + (reverseBytes(x) ^ z).
                z -= z - v - (Integer.reverseBytes(x) ^ z);
                int w = y ^ (z + x ^ Integer.rotateLeft(z, z & 0x1f));
                // The selector is 0 to 3; value 3 goes to default.
                switch (z >> (v & 0x1f) & 3) {
                    case 0: break;
                    case 1: z = w >> (seed & 0x1f); break;
                    // w ^ w is 0, so this subtracts x + v from w.
                    case 2: w -= x + v ^ (w ^ w); break;
                    default: w += Integer.rotateLeft(w, x & 0x1f) ^ z + w; break;
                }
                // A zero cell sets x to 0, so the next cell starts from x = 0.
                x = w * v;
                y = w ^ x;
            }
        }
        int a = Integer.rotateLeft(z, 13) + y ^ x;
        long high = (long) a << 32, low = z & 0xFFFFFFFFL;
        return high ^ low;
    }

    /**
     * Walks up to 32 longs from the last kept one back to the first, folds each into an int, and
     * packs a final mix over the zero-extended z.
     */
    public long hashLongs(long[] a) {
        int s = seed,
                n = Integer.bitCount(s) ^ 0x329442ef,
                z = 848577263,
                L = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            long w = a[L - 1 - i];
            // XORing the two halves lets both 32-bit words of the long reach lo; for example,
            // 0x1_00000002L folds to 3.
            int lo = (int) (w ^ (w >>> 32));
            // & binds tighter than ^, so the selector is ((n | lo) ^ (n & 0x222)) & 3. Values 2
            // and 3 both go to default.
            switch (((n | lo) ^ n & 0x222) & 3) {
                // s ^ s is 0, so only the masked term is added to n.
                case 0: n ^= ((lo | z) ^ z & 0x10e) + (s ^ s); break;
                case 1: z = (n | n) ^ n & 0x127; break;
                default: z += s << (seed & 0x1f); break;
            }
            int[] ws = new int[2];
            z -= (z >>> (z & 0x1f)) + (z + s);
            int t = n + Integer.rotateLeft(z, s & 0x1f);
            s ^= z ^ z;
            ws[0] = t >> (z & 0x1f);
            // t - t is 0, so the second pass of the next loop shifts t by 0.
            ws[1] = t - t;
            for (int k = 0; k < 2; k++) s -= seed ^ s ^ t >> (ws[k] & 0x1f);
            // s ^ s is 0, so the last term is just rotateLeft(z, seed & 0x1f).
            n = t + (z + z) * 339 + (s ^ s ^ Integer.rotateLeft(z, seed & 0x1f));
        }
        return (long) (Integer.rotateLeft(z, 12) ^ s ^ n) << 32 ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Derives one int for each of up to 32 inputs, carrying state from element to element, then
     * insertion-sorts the derived values. The inputs themselves are not returned.
     */
    public int[] sortHashed(int[] a, boolean asc) {
        int s = seed, n = Integer.bitCount(s) ^ 0x329443eb, z = 848577515, L = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int img = a[i];
            int t = s - Integer.rotateRight(z, z & 0x1f);
            z = Integer.rotateRight(n, n & 0x1f) + Integer.rotateLeft(z, img & 0x1f);
            int u = t ^ Integer.highestOneBit(z);
            n += Integer.rotateRight(n, u & 0x1f) ^ (n + seed) * 429;
            s = u ^ (u >> (seed & 0x1f)) - (seed + n) * 821;
            int k = 3;
            do {
                // Signed comparison: it holds when n ^ z, read as signed, is larger than n.
                if ((n ^ z) > n) z += s + img;
                else n += (Integer.lowestOneBit(k) ^ s) - ((s | z) ^ s & 0x3dc);
            } while (--k > 0);
            for (int j = 2; j-- > 0; ) {
                n ^= s;
                z ^= Integer.rotateLeft(z, z & 0x1f);
            }
            // The result is (rotateLeft(z, 14) + n) ^ s.
            out[i] = Integer.rotateLeft(z, 14) + n ^ s;
        }
        // insertion sort; the flag flips the order
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // With asc true an earlier value moves right only while it is smaller than key, so
                // the result is non-increasing: [1, 3, 2] becomes [3, 2, 1]. With asc false the
                // result is non-decreasing. The strict comparison stops on equal values, which
                // keeps them in their order.
                boolean shift = asc ? (out[j] < key) : (out[j] > key);
                if (!shift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns u packed longs, where u is n clamped to 0..64; a negative n gives an empty list. n
     * also seeds x, so n = 3 and n = 4 differ in values as well as in length.
     */
    public List<Long> sequenceLongs(int n) {
        int x = seed ^ n, w = Integer.reverse(x) ^ 0x329443ae, k = 848577454, u = Math.min(64, Math.max(0, n));
        List<Long> r = new ArrayList<>();
        for (int t = 0; t < u; t++) {
            int p;
            // seed * x wraps, so this signed test can go either way for large values.
            if (seed * x > t) {
                p = x + (Integer.highestOneBit(x) ^ k);
                k += p - k ^ Integer.rotateLeft(w, p & 0x1f);
            } else {
                p = x - ((k ^ w) + (k + k));
            }
            // This is 2p - (p ^ reverseBytes(t)), so the loop index feeds in through its
            // byte-reversed form.
            int q = p + p - (p ^ Integer.reverseBytes(t));
            int e = q + q * t;
            k -= Integer.rotateLeft(e, seed & 0x1f);
            x = seed * w ^ (e + w) * 43;
            // High 32 bits: rotateLeft(k, 5) ^ x ^ w. Low 32 bits: k, zero-extended.
            r.add((long) (Integer.rotateLeft(k, 5) ^ x ^ w) << 32 ^ (k & 0xFFFFFFFFL));
        }
        return r;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * does or the array is empty or null. target also seeds s, so it changes the whole sequence,
     * not just the comparison.
     */
    public int findMatch(int[] a, int target) {
        int s = seed ^ target, n = Integer.reverseBytes(s) ^ 0x329441b9, k = 848576953, p = -1,
                L = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            int v = a[i];
            // This is (n & 0x3a0) ^ (n | s).
            int t = n & 0x3a0 ^ (n | s);
            n = t - ((t >> (k & 0x1f)) - (k + k) * 387);
            for (int j = 2; j-- > 0; ) {
                // n ^ (n ^ v) cancels n, so the element enters k as highestOneBit(v) ^ v.
                if ((Integer.highestOneBit(k) ^ n) <= j) k ^= Integer.highestOneBit(v) ^ n ^ (n ^ v);
                else s = s ^ Integer.lowestOneBit(j) ^ (k + k) * 293;
            }
            k -= (s + s) * 989;
            s -= n - seed ^ s * s;
            // p is overwritten on each hit, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(k, 6) + n ^ s) == target) p = i;
        }
        return p;
    }

    /**
     * Produces one int for each of up to 32 inputs. s, n and k carry over, so out[i] can depend on
     * earlier elements as well as a[i].
     */
    public int[] mixArray(int[] a) {
        int s = seed, n = Integer.bitCount(s) ^ 0x32944497, k = 848577687, L = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int val = a[i];
            int t = k + (k - n);
            int j = 3;
            do {
                // s | s is s, so the first term is (s & 0x11f) ^ s. val enters only as the
                // rotation distance on this branch.
                if (t >> (n & 0x1f) <= n) s = (s & 0x11f ^ (s | s)) - Integer.rotateRight(n, val & 0x1f);
                else n -= Integer.highestOneBit(t) ^ s;
            } while (--j > 0);
            // - binds tighter than ^, so k is highestOneBit(n) ^ (t - s - t * n).
            k = Integer.highestOneBit(n) ^ t - s - t * n;
            s += ((s | n) ^ s & 0x375) - (Integer.reverseBytes(seed) ^ n);
            n -= n >>> (s & 0x1f);
            out[i] = Integer.rotateLeft(k, 16) ^ s ^ n;
        }
        return out;
    }

    /**
     * Same shape as mixPair: a switch-chosen tweak, two mixing steps, then the gcd of |a| and |b|
     * each raised by a low byte plus 1, XORed with a final int mix.
     */
    public long mixPairLong(int a, int b) {
        int m = a ^ b ^ seed; int p = Integer.reverse(m) ^ 0x32944161; int q = 848576865;
        // & binds before ^ and & 3 keeps 0..3. Cases 0 and 3 leave m, p and q as they were.
        switch (((p | m) ^ p & 0x37a) & 3) {
            case 0: Integer.highestOneBit(p); break;
            case 1: q = 0x32944161 ^ (Integer.reverseBytes(m) ^ m); break;
            case 2: m = (0x32944161 | a) ^ 0x101; break;
            case 3: break;
            default: m -= p; break;
        }

        int r = Integer.rotateLeft(m, seed & 0x1f);
        // The rotate result plus (seed + q) * 259 is XORed into r, since + binds tighter than ^.
        int e = r ^ Integer.rotateLeft(r, r & 0x1f) + (seed + q) * 259;
        int f = e ^ Integer.rotateLeft(e, m & 0x1f) - (e + a);
        if (q * q >= f) {
            // f ^ f is 0, so the first term is just f + a.
            q = (f + a ^ (f ^ f)) + ((m | f) ^ m & 0x18);
        } else {
            f ^= f << (q & 0x1f) ^ q - a;
        }

        // As in mixPair, abs on a long avoids Integer.MIN_VALUE overflow, and the + 1 keeps both
        // operands positive.
        long g = Math.abs((long) a) + (m & 0xff) + 1L;
        long h = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's gcd
        while (h != 0) {
            long tmp = g % h;
            g = h;
            h = tmp;
        }

        // Evaluates m ^ (rotateLeft(q, 10) + f) and sign-extends it to long before the XOR with
        // the gcd.
        return g ^ (m ^ Integer.rotateLeft(q, 10) + f);
    }

    /**
     * Derives one int for each of up to 32 inputs, then sorts them with the same insertion sort
     * and flag behaviour as sortHashed.
     */
    public int[] sortDerived(int[] a, boolean asc) {
        int s = seed, n = Integer.reverseBytes(s) ^ 0x32944251, p = 848577105, L = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[L];
        for (int i = 0; i < L; i++) {
            int img = a[i];
            for (int j = 4; j-- > 0; ) {
                // The test checks whether the wrapped difference n - s equals exactly 31. The
                // other branch folds (n | s) ^ (n & 0x35b) into n.
                if (n - s == 31) s += (seed | s) ^ s & 0x165;
                else n ^= (n | s) ^ n & 0x35b;
            }
            // + binds tighter than ^, so k is n ^ (p + seed).
            int k = n ^ p + seed;
            p = seed + k + (p + img) * 877;
            for (int j = 0; j < 2; j++) p += k << (k & 0x1f) ^ s * k;
            // highestOneBit(s) ^ s clears the top set bit, so s becomes highestOneBit(s). For
            // example, 12 gives 12 - 4 = 8, and 0 stays 0.
            s -= Integer.highestOneBit(s) ^ s;
            n = k + p;
            out[i] = Integer.rotateLeft(p, 31) - n ^ s;
        }
        // insertion sort; the flag flips the order
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // As in sortHashed, asc true yields non-increasing order and asc false
                // non-decreasing.
                boolean shift = asc ? (out[j] < key) : (out[j] > key);
                if (!shift) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, with "" for null, plus a one-
     * or two-digit hex suffix. Keys keep first-insertion order.
     */
    public Map<String,Integer> countHashedStrings(String[] arr) {
        int s = seed, n = Integer.reverseBytes(s) ^ 0x329442df, k = 848577247, i = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String,Integer> map = new LinkedHashMap<>();
        for (int t = 0; t < i; t++) {
            String str = arr[t];
            if (str != null) {
                str.hashCode();
            }
            // The state updates here read only s, n, k and seed, so the suffix depends on the seed
            // and the element's position, not on the string.
            s += s - n;
            int w = Integer.rotateRight(s, k & 0x1f) ^ k;
            n = Integer.rotateRight(w, s & 0x1f);
            // s - s is 0, so each pass XORs reverse(w) ^ w into s. Two passes of the same value
            // cancel.
            for (int j = 0; j < 2; j++) s ^= s - s + (Integer.reverse(w) ^ w);
            Integer.lowestOneBit(w);
            k = seed ^ n;
            int u = 3;
            do {
                n -= n << (k & 0x1f);
                k = Integer.rotateRight(s, n & 0x1f);
            } while (--u > 0);
            // The & 0x1f limits the suffix to 0..31, so toHexString gives "0" to "1f". For
            // example, " ab " with value 26 becomes the key "ab1a".
            String key = ((str == null) ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(k, 19) + n ^ s) & 0x1f);
            Integer prev = map.get(key);
            // A repeated key, same trimmed text and same suffix, raises its count by one instead
            // of adding an entry.
            map.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return map;
    }

    /**
     * Scrambles one int through reverse, reverseBytes and three rounds on e, adds into n three
     * times, and folds n with a rotation and f.
     */
    public int mixValue(int v) {
        int n = v ^ seed;
        int g = Integer.reverse(n) ^ 0x32944399;
        int d = Integer.reverseBytes(848577433) ^ g;
        // This is 2d - n in wrapping arithmetic.
        int e = d - (n - d);
        int f = g + g * e;
        for (int mark = 3; mark-- > 0; ) {
            int t = e + seed * n;
            e = t - (Integer.rotateLeft(t, t & 0x1f) - ((seed | f) ^ f & 0xaf));
        }
        // e does not change in this loop, so n gains the same amount three times.
        for (int mark = 0; mark < 3; mark++) n += e * e + Integer.rotateLeft(e, e & 0x1f);
        // The result is n ^ rotateLeft(rotateRight(n, n & 0x1f), 21) ^ f.
        return n ^ Integer.rotateLeft(Integer.rotateRight(n, n & 0x1f), 21) ^ f;
    }

    /**
     * Returns the last index among the first 32 whose derived value matches target, or -1. target
     * seeds s and so shapes every step.
     */
    public int lookupSlot(int[] arr, int target) {
        int s = seed ^ target, k = Integer.bitCount(s) ^ 0x32944453, n = 848577619, i = (arr == null) ? 0 : Math.min(arr.length, 32), e = -1;
        for (int t = 0; t < i; t++) {
            int v = arr[t];
            // + binds tighter than &, so the selector is (s + s) & 3.
            switch (s + s & 3) {
                case 0: k += n; break;
                case 1: s += k - n + (s + n) * 53; break;
                case 2: k -= k * s; break;
                default: n -= s + k - (n >>> (k & 0x1f)); break;
            }
            int w = (n ^ (seed + s) * 981 + (Integer.highestOneBit(n) ^ s)) - (s >>> (k & 0x1f))
                    - (k + k + (k + s) * 313);
            // Compares a wrapped product with s for exact equality. The element v enters w on the
            // first branch and s on the second.
            if ((k + seed) * 945 == s) {
                int q = w - (Integer.reverse(seed) ^ s);
                w = q ^ ((q | v) ^ q & 0x34c);
            } else s = (s ^ Integer.lowestOneBit(w)) + k * v;
            n = w + ((seed + k) * 645 + (v + k));
            // e is overwritten on each match, so the last matching position is returned.
            if ((Integer.rotateLeft(n, 16) ^ s ^ k) == target) e = t;
        }
        return e;
    }

    /**
     * Emits min(64, max(0, n)) packed longs. High 32 bits: (rotateLeft(k, 21) + w) ^ x. Low 32
     * bits: k, zero-extended.
     */
    public List<Long> generateLongs(int n) {
        int x = seed ^ n, w = Integer.reverse(x) ^ 0x32944262, k = 848577122, u = Math.min(64, Math.max(0, n));
        List<Long> r = new ArrayList<>();
        for (int t = 0; t < u; t++) {
            x += w >>> (w & 0x1f);
            // & binds before ^, so the first term is (k | w) ^ (k & 0x27e).
            k = k + (((k | w) ^ k & 0x27e) + (k - w)) + (Integer.highestOneBit(seed) ^ x);
            // This is w + (x ^ w), using w from before the update.
            w += x ^ w;
            // The rotated word masked with 3 chooses one of four tweaks; value 3 goes to default.
            switch (Integer.rotateLeft(w, seed & 0x1f) & 3) {
                case 0: w ^= x - seed - (w + x) * 341; break;
                case 1: x = Integer.rotateRight(x, seed & 0x1f) ^ k + seed; break;
                case 2: w += (x + x) * 863; break;
                default: x -= x - x; break;
            }
            for (int j = 4; j-- > 0; ) {
                // Each of the four rounds updates w from the current x, then x from the new w.
                w = (w >>> (seed & 0x1f)) + (w + x);
                x -= x + w - ((k | w) ^ k & 0x31a);
            }
            r.add((long) (Integer.rotateLeft(k, 21) + w ^ x) << 32 ^ (k & 0xFFFFFFFFL));
        }
        return r;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * does.
     */
    public int searchHash(int[] a, int target) {
        int s = seed ^ target, n = Integer.reverse(s) ^ 0x32944508, k = 848577800, p = -1, L = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            int v = a[i];
            int t = n + (seed + s - (k + s));
            // t ^ t is 0, so highestOneBit gets t + ((k | t) ^ (k & 0x248)).
            int w = s + (Integer.highestOneBit(t + ((k | t) ^ k & 0x248 ^ (t ^ t))) ^ k);
            n = w * w ^ (Integer.bitCount(w) ^ w);
            // In wrapping arithmetic n * w - v * n equals n * (w - v), so an element equal to w
            // adds nothing to k.
            k ^= n * w - v * n;
            s = w ^ (n + n) * 887;
            if ((Integer.rotateLeft(k, 2) ^ s ^ n) == target) p = i;
        }
        return p;
    }

    /**
     * Starts from HashMixer5.mixInt(v), using a new HashMixer5 on each call. Its result a feeds s,
     * w and the final expression.
     */
    public int finalizeHash(int v) {
        int[] arr = new int[3];
        int a = new HashMixer5().mixInt(v), s = seed ^ a, n = Integer.bitCount(s) ^ 0x329444f3, k = 848577779;
        arr[0] = n * seed;
        arr[1] = Integer.highestOneBit(seed) ^ 0x329444f3;
        arr[2] = Integer.reverseBytes(848577779) ^ s;
        // The three derived words are folded into k in the order arr[0], arr[1], arr[2]. Each step
        // is k ^= (k + n) ^ (arr[i] + k).
        for (int i = 0; i < 3; i++) k ^= k + n ^ arr[i] + k;
        for (int i = 0; i < 4; i++) {
            k -= k * seed;
            n ^= (seed + n) * 23;
        }
        int w = s ^ (Integer.reverseBytes(a) ^ k ^ (Integer.bitCount(seed) ^ s));
        int q = (n + k) * 315;
        // w | w is w, and w ^ (w & 0x348) clears those mask bits from w.
        int z = w + (((w | w) ^ w & 0x348) + Integer.rotateRight(q, seed & 0x1f));
        int y = k - (q + seed) * 679;
        // Evaluates ((a + y) * 269) ^ ((z & 0x2ea) ^ (seed | z)) ^ (rotateLeft(y, 9) - q).
        return (a + y) * 269 ^ (z & 0x2ea ^ (seed | z)) ^ Integer.rotateLeft(y, 9) - q;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces and closes a piece after any character
     * where bit 1 of the mix is clear. The pieces concatenate back to that prefix; a null or empty
     * text gives an empty array.
     */
    public String[] splitByHash(String text) {
        int s = seed, k = Integer.bitCount(s) ^ 0x32944285, n = 848577157;
        String t = (text == null) ? "" : text;
        int m = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            int w = n + k ^ Integer.rotateRight(n, s & 0x1f);
            int q = k ^ (Integer.lowestOneBit(seed) ^ k) - (w + c);
            // - binds tighter than ^, and q - q is 0, so k becomes q ^ -rotateLeft(q, w & 0x1f).
            k = q ^ q - q - Integer.rotateLeft(q, w & 0x1f);
            int j = 4;
            int prod;
            do {
                prod = s * c;
                // prod is the same in all four passes, so the four XORs cancel and w ends as it
                // started.
                w ^= prod;
                // j runs 4, 3, 2, 1, and each pass sets k to (k & 0x334) ^ (k | j).
                k = k & 0x334 ^ (k | j);
            } while (--j > 0);
            n = w - (prod + w * k);
            // charAt works on UTF-16 units, so a surrogate pair can end up split across two
            // pieces.
            sb.append(c);
            if (((Integer.rotateLeft(n, 6) + k ^ s) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes a trailing piece only when it is non-empty, so no empty string is ever added.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns the last index below min(32, length) whose derived value equals target, or -1.
     */
    public int searchIndex(int[] a, int target) {
        int s = seed ^ target, n = Integer.reverse(s) ^ 0x329442c2, k = 848577218, p = -1, L = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            int w = s >>> (k & 0x1f) ^ seed * k;
            for (int j = 0; j < 2; j++) k ^= (w ^ w) - (n << (seed & 0x1f));
            k ^= n - w;
            n = seed + k - (n >>> (n & 0x1f));
            s = w ^ (n + n) * 663 + (k + k);
            // p is overwritten on each hit, so the last matching index wins.
            if ((Integer.rotateLeft(k, 9) - n ^ s) == target) p = i;
        }
        return p;
    }

    /**
     * Same piece-splitting as splitByHash, except that a piece closes when bit 2 of the final mix
     * is clear.
     */
    public String[] splitOnBit(String text) {
        int s = seed, n = Integer.bitCount(s) ^ 0x329444b6, k = 848577718;
        String t = (text == null) ? "" : text;
        int m = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            n ^= s + s - Integer.rotateRight(s, s & 0x1f);
            s ^= s * s + (n ^ c);
            int w = k ^ ((seed | s) ^ s & 0x253) + n * s;
            // Signed comparison on a wrapped difference, so large values can flip the outcome.
            if ((n - s) >= s) {
                n = (n + n) * 945 ^ s - w;
                k = s >> (n & 0x1f) ^ n - s;
            } else k = w + ((s | c) ^ s & 0x273);
            sb.append(c);
            if (((Integer.rotateLeft(k, 12) ^ s ^ n) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Reads the first min(length, 64) characters from the last one back to the first, so each
     * piece holds reversed text. For "abc" the characters arrive as c, b, a.
     */
    public String[] splitReversed(String text) {
        int s = seed, n = Integer.bitCount(s) ^ 0x329444b3, k = 848577715;
        String t = (text == null) ? "" : text;
        int m = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = t.charAt(m - 1 - i);
            int sh = c & 0x1f;
            int q = k - ((s >>> sh) - ((s | c) ^ s & 0x3a));
            // The arithmetic shift keeps the sign of q.
            int w = q - (q >> sh);
            for (int j = 0; j < 3; j++) {
                // Signed test; when w ^ s is negative the first branch runs.
                if ((w ^ s) < 27) w ^= s - n; else w += w * w - (s >>> (n & 0x1f));
            }
            // n ^ n is 0, so k takes the value of w.
            k = w + (n ^ n);
            s ^= s - seed + (k - n);
            for (int j = 0; j < 4; j++) {
                n -= Integer.rotateLeft(s, n & 0x1f) ^ (n + n) * 863;
            }
            sb.append(c);
            // The mask 5 checks bits 0 and 2, and a piece closes only when both are clear.
            if ((5 & (Integer.rotateLeft(k, 5) + n ^ s)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Spreads the first 64 characters over 6 buckets and adds 1 to 4 to the chosen bucket each
     * time, so the total lies between m and 4m.
     */
    public int[] bucketHistogram(String text) {
        int s = seed, k = Integer.reverse(s) ^ 0x3294434e, p = 848577358;
        String t = (text == null) ? "" : text;
        int m = Math.min(t.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            k = s * seed + (k >>> (k & 0x1f));
            int w = s - c + p * seed;
            if ((w & 0xf0 ^ w) < 26) {
                s -= k ^ seed ^ k + s;
            } else {
                // k ^ (k ^ seed) cancels k, so k becomes seed.
                k ^= k ^ seed;
            }
            p = (k + k) * 383 + w;
            // c is never negative, so this holds when c is 0 or when c + k wraps: k =
            // Integer.MAX_VALUE with 'a' wraps negative and takes this branch.
            if (c + k <= k) {
                s = s - (k - s + (Integer.bitCount(s) ^ p)) - (p - p);
            } else {
                k = (s | k) ^ s & 0x2e;
            }
            // The 0x7FFFFFFF mask clears the sign bit before % 6, so the index is 0..5. (k & 3) +
            // 1 gives a weight of 1 to 4.
            buckets[((Integer.rotateLeft(p, 27) - k ^ s) & 0x7FFFFFFF) % 6] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * The seed parameter shadows the field, and s starts from both, so the same text under two
     * call seeds hashes differently. Only the first 64 characters count.
     */
    public int hashString(String text, int seed) {
        int s = seed ^ this.seed, k = Integer.bitCount(s) ^ 0x3294431d, z = 848577309;
        String t = (text == null) ? "" : text;
        int m = Math.min(t.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            int w = k + (k - this.seed);
            int j = 4;
            do {
                // q is w + (w + c + ((w | c) ^ (w & 0x4e))), which folds the character into w
                // three times.
                int q = w + (w + c + ((w | c) ^ w & 0x4e));
                w = q - (Integer.reverse(z) ^ s ^ q * q);
            } while (--j > 0);
            int y = w + (((w | this.seed) ^ w & 0x16e) + this.seed * z);
            for (int u = 0; u < 3; u++) {
                // Each of the three passes XORs one of two rotations into s, chosen by whether (z
                // | s) ^ (z & 0x67) differs from s.
                s ^= ((z | s) ^ z & 0x67) != s ? Integer.rotateLeft(y, z & 0x1f)
                        : y - z + Integer.rotateLeft(z, this.seed & 0x1f);
            }
            int e = z + (s + z) * 807;
            k = y - (Integer.highestOneBit(s) ^ s);
            // The unsigned shift of k by e's low five bits is XORed into (s + e) * 473 before the
            // XOR with e.
            z = e ^ ((s + e) * 473 ^ k >>> (e & 0x1f));
        }
        return Integer.rotateLeft(z, 9) ^ s ^ k;
    }

    /**
     * Like hashString, this mixes both the call seed and this.seed over the first 64 characters.
     * It returns (rotateLeft(z, 17) + k) ^ s.
     */
    public int foldString(String text, int seed) {
        int s = seed ^ this.seed, k = Integer.bitCount(s) ^ 0x32944152, z = 848576850;
        String t = (text == null) ? "" : text;
        int m = Math.min(t.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = t.charAt(i);
            // Signed comparison of the rotated z with s decides whether z and k move or s absorbs
            // the character.
            if (Integer.rotateRight(z, this.seed & 0x1f) < s) {
                z += (k + s) * 45;
                k += s * z ^ this.seed + k;
            } else {
                s += z * c + (z >>> (this.seed & 0x1f));
            }
            int w = (s << (k & 0x1f)) + (s + z);
            int q = w - ((Integer.highestOneBit(w) ^ w) - z * s);
            int j = 2;
            do {
                // The loop runs with j = 2, then j = 1. The else branch sets q to z * j.
                if (s * s > q) {
                    z ^= Integer.rotateRight(q, c & 0x1f) + (s + s) * 251;
                } else {
                    q = z * j;
                }
            } while (--j > 0);
            int y = q - (q * this.seed + (q + q) * 63);
            z ^= z * this.seed;
            // This is ((this.seed + s) * 901) ^ (z + y) ^ y.
            k = (this.seed + s) * 901 ^ z + y ^ y;
        }
        return Integer.rotateLeft(z, 17) + k ^ s;
    }

    /**
     * Mixes a, b and seed once, with no loop, applying one of four tweaks chosen by (z ^ seed) &
     * 3.
     */
    public int mixPairInt(int a, int b) {
        int s = b ^ a ^ seed, k = Integer.reverseBytes(s) ^ 0x329444c6, z = 848577734 + Integer.rotateLeft(k, s & 0x1f);
        switch ((z ^ seed) & 3) {
            case 0: s += (a | z) ^ z & 0x116; break;
            case 1: z += k + z; break;
            case 2: z = (z + a) * 285; break;
            default: s += k >> (a & 0x1f); break;
        }
        // & binds before ^, so the last term is (k | s) ^ (s & 0xd8).
        int w = Integer.lowestOneBit(seed) ^ k ^ ((k | s) ^ s & 0xd8);
        // The result is s ^ (rotateLeft(z - (reverse(seed) ^ w), 8) - w).
        return s ^ Integer.rotateLeft(z - (Integer.reverse(seed) ^ w), 8) - w;
    }

    /**
     * Emits min(64, max(0, n)) packed longs from a single chained state word s. The low 32 bits
     * come from w and the high 32 bits from s ^ (rotateLeft(w, 29) + p).
     */
    public List<Long> generateLongsC(int n) {
        int s = seed ^ n, u = Math.min(64, Math.max(0, n));
        Integer.reverseBytes(s);
        List<Long> r = new ArrayList<>();
        for (int t = 0; t < u; t++) {
            for (int j = 0; j < 2; j++) {}
            int p = seed * s;
            int q = p >> (s & 0x1f);
            s -= Integer.reverse(q) ^ p;
            int w = q ^ q >> (p & 0x1f);
            // k starts at 1, so the body runs once.
            for (int k = 1; k-- > 0; ) {
                if ((Integer.reverseBytes(seed) ^ p) < s) {
                    w = w & 0x3be ^ (w | p);
                } else {
                    p = p * seed - (Integer.reverseBytes(seed) ^ w);
                }
            }
            // The zero-extended w fills the low half, and the shifted int fills the high half.
            r.add((w & 0xFFFFFFFFL) ^ (long) (s ^ Integer.rotateLeft(w, 29) + p) << 32);
        }
        return r;
    }

    /**
     * Splits the first 64 characters, read in reverse, into a list of pieces. A piece closes where
     * bit 0 of the final mix is clear.
     */
    public List<String> tokenizeReverse(String text) {
        int s = seed, k = Integer.bitCount(s) ^ 0x329444a2;
        String t = (text == null) ? "" : text;
        int m = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char c = t.charAt(m - 1 - i);
            int d = k + k;
            s += d * 545;
            // (seed + k) * 665 & 3 gives 0..3, and each value has its own case.
            switch ((seed + k) * 665 & 3) {
                case 0:
                    break;
                case 1:
                    s ^= k >>> (c & 0x1f);
                    break;
                case 2:
                    s -= d * 667 + (k & 0x207 ^ (k | c));
                    break;
                case 3:
                    s ^= (k + 848577698) * 679 + s * 848577698;
                    break;
                default:
                    Integer.reverse(848577698);
                    Integer.rotateLeft(k, c & 0x1f);
            }
            // & binds before ^, and >>> before ^, so this is (((s | 0x329444a2) ^ (s & 0xa4)) + c)
            // * 469 ^ (s >>> 2).
            k = (((s | 0x329444a2) ^ s & 0xa4) + c) * 469 ^ s >>> 2;
            int j = 1;
            // j starts at 1, so the body runs once with j = 0.
            while (j-- > 0) {
                if ((seed ^ k) <= j) {
                    s += 848577698 >>> (c & 0x1f);
                } else {
                    k += k >> (s & 0x1f) ^ (k + k) * 523;
                }
            }
            sb.append(c);
            if (((Integer.rotateLeft(848577698, 26) + k ^ s) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * does.
     */
    public int searchPair(int[] a, int target) {
        int s = seed ^ target, n = Integer.reverse(s) ^ 0x329441c8, k = 848576968, idx = -1, L = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < L; i++) {
            int v = a[i];
            s ^= (seed | k) ^ k & 0x23c;
            int w = k + ((n | v) ^ n & 0x3a8);
            int z = 3;
            while (z-- > 0) {
                if (w - w == 2) w += (seed | s) ^ s & 0x39b; else n += w >>> (z & 0x1f);
            }
            k = w >>> (v & 0x1f);

            // parts[2] is n ^ n, which is 0.
            int[] parts = new int[] { Integer.reverseBytes(n) ^ s, v + s, n ^ n };
            for (int j = 0; j < 3; j++) {
                int q = seed ^ n;
                // q is taken from n before the update, so each pass mixes in the previous n.
                n = n & 0x12b ^ (parts[j] | n) ^ q;
            }
            n -= (Integer.bitCount(s) ^ k) + Integer.rotateRight(s, seed & 0x1f);
            // idx is overwritten on each hit, so the last match wins.
            if ((Integer.rotateLeft(k, 22) + n ^ s) == target) idx = i;
        }
        return idx;
    }

    /**
     * Emits min(64, max(0, n)) packed longs. w mixes in the index t on each step, so equal states
     * still give different words.
     */
    public List<Long> generateLongsD(int n) {
        int k = Integer.reverseBytes(seed ^ n) ^ 0x3294436f, x = 848577391, u = Math.min(64, Math.max(0, n));
        List<Long> r = new ArrayList<>();
        for (int t = 0; t < u; t++) {
            int w = (x + t) * 61;
            // w ^ w is 0, so x loses k >> (k & 0x1f).
            x -= (w ^ w) + (k >> (k & 0x1f));
            k = (seed | w) ^ w & 0x6a;
            int j = 3;
            do {
                // k + k can wrap, so a large positive k can take the second branch.
                k += (k + k >= 1) ? ((x | w) ^ x & 0x1e) : ((Integer.reverseBytes(w) ^ w) - k * j);
            } while (--j > 0);
            r.add((long) (w ^ Integer.rotateLeft(x, 17) ^ k) << 32 ^ (x & 0xFFFFFFFFL));
        }
        return r;
    }

    /**
     * Copies m into a new insertion-ordered map whose keys are prefix + key + a hex suffix. The
     * state carries from entry to entry, so a key's suffix depends on where it falls in m's
     * iteration order.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> m, String prefix) {
        int s = seed, k = Integer.bitCount(s) ^ 0x329443e1, p = 848577505;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as "".
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int j = 4;
            do {
                p = (p * k ^ p - seed) + (k >> (seed & 0x1f));
            } while (--j > 0);
            int w = s - (s + p + ((seed | s) ^ s & 0x78));
            int q = p * k;
            k += q ^ q;
            // The product wraps, so this signed test can go either way.
            if ((k + h) * 117 < k) {
                s = Integer.highestOneBit(p) ^ p;
                p ^= k * p;
            } else {
                s = w + ((Integer.bitCount(h) ^ w) - w * k);
            }
            p ^= p + k;
            // If two entries produce the same new key, the later put replaces the earlier value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(p, 17) + k ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys, with a different per-entry mix that folds the key's hashCode
     * into w, p, s and k.
     */
    public Map<String,String> prefixMapKeysAlt(Map<String,String> m, String prefix) {
        int s = seed, k = Integer.reverseBytes(s) ^ 0x329444f3, p = 848577779;
        Map<String,String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String,String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int w = Integer.rotateRight(s, h & 0x1f) + Integer.rotateLeft(p, k & 0x1f);
            p = w + s - (s ^ p) ^ p;
            // s - s is 0, so s loses ((w | h) ^ (w & 0x37e)).
            s -= s - s + ((w | h) ^ w & 0x37e);
            k = w - (p - h);
            Integer.rotateRight(s, s & 0x1f);
            // Each pass sets p to 2p - k.
            for (int j = 0; j < 4; j++) p += p - k;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(p, 26) ^ s ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Keeps a running long that is lowered once per element, and out[t] holds its value after
     * element t.
     */
    public long[] accumulateLongs(int[] a) {
        int s = seed, k = Integer.reverseBytes(s) ^ 0x32944379, i = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[i];
        long acc = 0;
        for (int t = 0; t < i; t++) {
            int[] t1 = new int[4];
            int v = a[t];
            t1[0] = (0x32944379 | s) ^ 0x39;
            t1[1] = k ^ v;
            t1[2] = (seed + s) * 727;
            t1[3] = k ^ Integer.bitCount(848577401);
            for (int p = 0; p < 4; p++) {
                k = (t1[p] | 0x32944379) ^ 0x229 ^ (Integer.lowestOneBit(s) ^ 0x32944379);
            }
            int w = s ^ k + s - (v ^ 0x32944379);
            k -= 25;
            s = w - ((w + k) * 597
                    + Integer.rotateLeft(848577401, k & 0x1f));
            // The low 32 bits of each subtracted term are the fixed constant. Only the high half
            // carries the element mix, and the long subtraction wraps.
            acc -= (long) (Integer.rotateLeft(848577401, 25) + k ^ s) << 32
                    ^ (848577401 & 0xFFFFFFFFL);
            out[t] = acc;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, n)) packed longs. j counts down from u - 1 to 0 as t counts up.
     */
    public List<Long> generateLongsE(int n) {
        int s = seed ^ n, k = Integer.bitCount(s) ^ 0x3294430f, x = 848577295, u = Math.min(64, Math.max(0, n));
        List<Long> r = new ArrayList<>();
        for (int t = 0; t < u; t++) {
            int j = u - 1 - t;
            int w = s ^ (Integer.lowestOneBit(seed) ^ k);
            k += k * seed;
            // j counts down, so this signed test shifts over the run.
            if (x - j <= j) {
                x = (k ^ w) + (seed + w);
            } else {
                k += Integer.rotateLeft(k, w & 0x1f) - (Integer.bitCount(seed) ^ w);
            }
            int sel = (k + w) * 223 & 3;
            switch (sel) {
                case 0: w = (w & 0x2bb ^ (w | w)) + (k ^ x); break;
                case 1: k -= Integer.reverseBytes(seed) ^ x; break;
                case 2: k += (seed ^ k) + (k >> (j & 0x1f)); break;
                default: x ^= sel != 3 ? (k ^ j) + (x ^ j) : x + w; break;
            }
            s = w - ((x & 0x22d ^ (seed | x)) - (k >>> (w & 0x1f)));
            // (s | s) ^ (s & 0x196) clears those mask bits from s, and the result is then XORed
            // with reverse(j) ^ k.
            x = (s | s) ^ s & 0x196 ^ (Integer.reverse(j) ^ k);
            r.add((long) (Integer.rotateLeft(x, 16) + k ^ s) << 32 ^ (x & 0xFFFFFFFFL));
        }
        return r;
    }

    /**
     * XORs a packed long from each element into a running value, so out[t] is the XOR of the first
     * t + 1 words.
     */
    public long[] accumulateHashes(int[] a) {
        int s = seed, k = Integer.bitCount(s) ^ 0x32944164, x = 848576868, i = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[i];
        long acc = 0;
        for (int t = 0; t < i; t++) {
            // Adding k from the previous element links each value to the ones before it.
            int v = a[t] + k;
            int w = k + (v * 673 ^ v * 641);
            int j = 4;
            do {
                if (((w | x) ^ w & 0x23) < s) {
                    x = s + w - seed * s;
                } else {
                    s -= x << (s & 0x1f);
                }
            } while (--j > 0);
            // q starts at 1, so the body runs once.
            for (int q = 1; q-- > 0; ) {
                if (x - s != w) {
                    w ^= (x + w) * 587;
                } else {
                    x ^= x >>> (s & 0x1f) ^ ((x | s) ^ x & 0x3f);
                }
            }
            int y = w ^ Integer.bitCount(x);
            k = y - (seed + y) * 67;
            acc ^= (long) (Integer.rotateLeft(x, 4) - k ^ s) << 32 ^ (x & 0xFFFFFFFFL);
            out[t] = acc;
        }
        return out;
    }

    /**
     * Scans the first 64 characters from the last to the first and adds 1 to 4 to one of 11 bins.
     */
    public int[] histogramString(String text) {
        int k = Integer.reverse(seed) ^ 0x329442d0, x = 848577232;
        String t = (text == null) ? "" : text;
        int i = Math.min(t.length(), 64);
        int[] bins = new int[11];
        for (int n = 0; n < i; n++) {
            char c = t.charAt(i - 1 - n);
            int p = x + k;
            int q = x * k ^ (p & 0x324 ^ (seed | p));
            int w = q >>> (c & 0x1f) ^ q - c;
            int y = Integer.lowestOneBit(k) ^ k;
            x = w - (w + k - (y + y) * 987);
            int z = x >>> (k & 0x1f) ^ y + (c + x ^ Integer.rotateRight(y, seed & 0x1f));
            k = k & 0xb6 ^ (k | x);
            // The 0x7FFFFFFF mask clears the sign before % 11, so the index is 0..10.
            bins[((z ^ Integer.rotateLeft(x, 6) ^ k) & 0x7FFFFFFF) % 11] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128. k is set only before the loop, so every
     * element is divided by the same |k| + 1.
     */
    public double[] scaleByHash(double[] d) {
        int x = seed, k = Integer.bitCount(x) ^ 0x32944194, z = 848576916;
        int L = (d == null) ? 0 : Math.min(d.length, 32);
        double[] out = new double[L];
        for (int i = 0; i < L; i++) {
            // As in scaleDoubles, only the low 32 bits of the IEEE bit pattern are kept.
            int bits = (int) Double.doubleToLongBits(d[i]);
            int mix = z + ((x + x) * 819 - z * x) - (x ^ bits);
            Integer.bitCount(seed);
            x = mix >>> (seed & 0x1f);
            // Each of the four rounds folds (seed + x) * 595 into x.
            for (int j = 0; j < 4; j++) x ^= (seed + x) * 595;
            z = mix - ((mix >> (bits & 0x1f)) + (Integer.bitCount(bits) ^ x));
            // (rotateLeft(z, 1) - k) ^ x is masked to 0..127, so the factor is 1..128.
            out[i] = d[i] * (((Integer.rotateLeft(z, 1) - k ^ x) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Like accumulateLongs, this subtracts one packed long per element and records the running
     * value in out[t].
     */
    public long[] accumulateLongsB(int[] a) {
        int s = seed, k = Integer.reverse(s) ^ 0x32944248, x = 848577096, i = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[i];
        long acc = 0;
        for (int t = 0; t < i; t++) {
            int v = a[t];
            s += seed * s;
            x ^= ((k | s) ^ k & 0x10c) + (Integer.reverseBytes(s) ^ x);
            k += k >>> (v & 0x1f) ^ s - seed;
            for (int j = 0; j < 3; j++) {
                x = (k + k) * 123 + (k ^ v) + seed * k;
            }
            for (int j = 2; j-- > 0; ) {
                // Each pass rotates s by x's low five bits before the next x is derived.
                s -= Integer.rotateLeft(s, x & 0x1f) ^ ((x | s) ^ x & 0x37f);
                x = k + j + (s + j) * 671;
            }
            // High 32 bits: (rotateLeft(x, 30) + k) ^ s. Low 32 bits: x, zero-extended.
            acc -= (long) (Integer.rotateLeft(x, 30) + k ^ s) << 32 ^ (x & 0xFFFFFFFFL);
            out[t] = acc;
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 cells per row from left to right, skipping null rows. Only the
     * high 32 bits of the result vary with the matrix, because the low half is the constant's bit
     * pattern.
     */
    public long hashMatrixB(int[][] m) {
        int x = seed, k = Integer.reverseBytes(x) ^ 0x32944224;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                // x | x is x, so the first term is (x & 0xce) ^ x.
                int w = (x & 0xce ^ (x | x)) + (848577060 + v) * 227;
                int q = k + ((w ^ 0x32944224) - (Integer.highestOneBit(848577060) ^ w));
                // The branch depends only on w's low five bits, which choose the rotation of the
                // constant.
                if (Integer.rotateLeft(848577060, w & 0x1f) > 848577060) {
                    x = w ^ ((v | 0x32944224) ^ 0x204);
                } else {
                    x = w + 158937864;
                }
                int y = q + ((Integer.reverseBytes(x) ^ q) + ((q | q) ^ q & 0x1c7));
                // Shifts the constant left by y's low five bits, then subtracts (y & 0x120) ^
                // (seed | y).
                k = (848577060 << (y & 0x1f)) - (y & 0x120 ^ (seed | y));
            }
        }
        return (long) (Integer.rotateLeft(848577060, 6) + k ^ x) << 32 ^ (848577060 & 0xFFFFFFFFL);
    }
}
