/*
 * Mixes ints, longs, bytes, doubles, strings, string arrays, string maps and int matrices into
 * scrambled numbers, arrays, text, chunk lists, counting maps and GCD-based digests. Each method
 * seeds a few local int registers from the field state and fixed constants. It then folds its
 * input in one element at a time through rotations, shifts, multiplications and data-dependent
 * branches, and builds its output from the final registers. One-dimensional arrays are clipped to
 * 32 elements, strings to 64 characters and matrices to 16 rows of 16 values; a null array or
 * string is read as empty. No method assigns state or keeps anything between calls, so while state
 * is unchanged the same input gives the same output and calls may come in any order.
 */
package app.hash121;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash52.IntMixer2;

public final class HashMixer2 {
    /**
     * Read by the methods below but assigned by none of them. With this value the low five bits
     * are 16 and the low two bits are 0, and many rotation amounts and branch selectors are taken
     * from those bits, so changing it changes every result.
     */
    public int state = 976304;
    public final long seed;

    public HashMixer2() {
        seed = 973621221L;
    }

    /**
     * Folds up to 32 longs into one long, going from the last index down to the first; null or
     * empty input returns the mix of the starting registers alone.
     */
    public long digestLongs(long[] words) {
        int w = state;
        int x = Integer.reverseBytes(w) ^ 0x3a084a80;
        int n = words == null ? 0 : Math.min(words.length, 32);
        for (int k = 0; k < n; k++) {
            // Reading words[n - 1 - k] means the last element is mixed first, so reordering the
            // input changes the digest.
            long v = words[n - 1 - k];
            w += (Integer.reverse(w) ^ 0x3a084a80) - ((x | 0x3a084a80) ^ x & 0x378);
            int r = 0;
            // The loop runs three times and leaves w holding the current x, so the next step mixes
            // x with rotations of its own value.
            while (r < 3) {
                r++;
                w = x;
            }
            // The long is folded to 32 bits by XORing its halves: for v = 0x0000000100000002L, v
            // >>> 32 is 1, and the int cast of v ^ 1 is 3. Since + binds tighter than ^, the
            // rotation terms are added first and the folded v is XORed in last.
            x = (x ^ Integer.rotateRight(w, state & 0x1f)) + ((w ^ 0x3a084a80) + Integer.rotateRight(w, w & 0x1f)) ^ (int) (v ^ v >>> 32);
        }
        // Shift binds tighter than ^ and &, so the high word is the mixed value, while the low
        // word is the constant 973621888 masked to 32 bits rather than a register.
        return (long) (Integer.rotateLeft(973621888, 19) ^ w ^ x) << 32 ^ 973621888 & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to scrambled ints, each depending on every earlier element through w, x
     * and y, then sorts the new array in place; the input array is only read.
     */
    public int[] mixSortInts(int[] values, boolean ascending) {
        int w = state;
        int x = 973621367;
        int y = Integer.reverseBytes(w) ^ 0x3a084877;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = y ^ w * x;
            int r = 3;
            // The body runs three times, with r = 3, 2, 1. Because & binds before ^, (x | x) ^ x &
            // 0x381 reduces to x with the bits of 0x381 cleared.
            do {
                if (((x | x) ^ x & 0x381) != t) {
                    w += (w + x) * 271;
                } else {
                    x -= Integer.rotateRight(t, r & 0x1f) + (state + w) * 209;
                }
            } while (--r > 0);
            // y takes in the element value v here, and w and x are rebuilt from it, which carries
            // this element into all later outputs.
            y = t - (w ^ t) ^ v;
            x = Integer.highestOneBit(w) ^ y;
            w ^= y * y;
            out[k] = Integer.rotateLeft(x, 1) - y ^ w;
        }
        // selection sort; the flag picks the smaller element first
        for (int start = 0; start < n; start++) {
            // best holds the index of the extreme value in out[start..n-1]; when it stays at start
            // the swap leaves the array as it was. Example ascending [5, 1, 3]: start 0 picks 1,
            // giving [1, 5, 3]; start 1 picks 3, giving [1, 3, 5].
            int best = start;
            for (int j = start + 1; j < n; j++) {
                // With ascending true, the smaller value is taken first, so the output is
                // non-decreasing; with false it is non-increasing.
                if (ascending ? out[j] < out[best] : out[j] > out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces one long per input int, up to 32. acc is XOR-accumulated, so out[k] is the XOR of
     * the per-element words 0..k: for words a, b, c the result is a, a ^ b, a ^ b ^ c.
     */
    public long[] mixToLongs(int[] values) {
        int w = state;
        int x = 973621551;
        int y = Integer.reverse(w) ^ 0x3a08492f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // t folds in the bit count of y and the sum of state and w, and x then takes in the
            // element value v.
            int t = (Integer.bitCount(y) ^ x) + (state + w);
            x = Integer.rotateLeft(x, x & 0x1f) + (v + t) * 291;
            int u = t - state * t;
            // >>> binds before ==, so u shifted unsigned by w's low five bits is compared with x.
            // In that branch y = u ^ (u ^ u) simply stores u.
            if (u >>> (w & 0x1f) == x) {
                y = u ^ (u ^ u);
                x += (w + x) * 389 - ((y | x) ^ y & 0x21b);
            } else {
                y = (w << (x & 0x1f)) - (w + w) * 675;
            }
            // The high word is rotateLeft(x, 25) + y, XORed with w; the low word is x
            // zero-extended through the 0xffffffffL mask.
            acc ^= (long) (Integer.rotateLeft(x, 25) + y ^ w) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Reports a position whose mixed word equals needle; values[k] is never compared with needle
     * directly. Each hit overwrites found, so the result is the largest matching index, or -1 when
     * none matches or the array is null or empty.
     */
    public int indexOfMatch(int[] values, int needle) {
        int p = state ^ needle;
        int x = 973621385;
        int y = Integer.reverseBytes(p) ^ 0x3a084889;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // w is reset to state on every element, so t varies only through y; with this state,
            // highestOneBit(state) is 524288.
            int t = y ^ Integer.highestOneBit(state);
            int w = state;
            x = (x - (t + w + ((p | p) ^ p & 0x2ed)) ^ p - w) + (p ^ v);
            int u;
            int q;
            // Any left shift of one or more places yields an even number, and 13 is odd, so the
            // second branch can run only when state's low five bits are zero; with state's low
            // five bits at 16, the first branch runs.
            if (p << (w & 0x1f) != 13) {
                u = t ^ t - v;
                q = Integer.lowestOneBit(v) ^ u;
            } else {
                u = x + v;
                q = Integer.rotateRight(x, w & 0x1f);
            }
            y = u + q;
            // Two passes, with r = 1 then 0, each either adding a shifted y to p or subtracting
            // shifted copies of x.
            for (int r = 1; r >= 0; r--) {
                if ((p + r) * 593 == y) {
                    p += y >>> (v & 0x1f);
                } else {
                    p -= x >> (p & 0x1f) ^ x >>> (x & 0x1f);
                }
            }
            // With ^ binding looser than the rotation call, this compares rotateLeft(x, 16) ^ p ^
            // y with needle.
            if ((Integer.rotateLeft(x, 16) ^ p ^ y) == needle) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Distributes the characters of a string over seven counters; each character adds between 1
     * and 4 to one bucket, so the counts for n characters sum to between n and 4n.
     */
    public int[] bucketCounts(String s) {
        int w = state;
        int x = 973621638;
        int y = Integer.reverse(w) ^ 0x3a084986;
        if (s == null) s = "";
        // Only the first 64 characters are used, read from last to first; an empty or null string
        // returns seven zeros.
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            int t = w - ((w + y) * 627 ^ y * w);
            x += x * ch;
            // With this state the unsigned shift is 16, so bits 16 and 17 of x choose among three
            // updates, one of them shared by the values 2 and 3.
            int sel = x >>> (state & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y += Integer.rotateRight(y, state & 0x1f) ^ x * state;
                } else {
                    x ^= ((y | ch) ^ y & 0x1d2) - (state + t);
                }
            } else {
                t ^= (y + t) * 373;
            }
            int u = t + ((t | y) ^ t & 0x21e ^ y * ch);
            y ^= (y | x) ^ y & 0x28e;
            w = Integer.rotateRight(x, x & 0x1f) - Integer.rotateLeft(u, ch & 0x1f);
            for (int r = 1; r >= 0; r--) {
                if (y + r >= w) {
                    y -= Integer.bitCount(y) ^ y;
                } else {
                    // x ^= y ^ x leaves x equal to y.
                    x ^= y ^ x;
                }
            }
            // Clearing the sign bit keeps the remainder in 0..6; for a mixed value of -1 the mask
            // gives 2147483647, and 2147483647 % 7 is 1.
            buckets[((Integer.rotateLeft(x, 24) - y ^ w) & 0x7fffffff) % 7] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Turns up to 32 bytes into the same number of bytes under an int key combined with state; p
     * is rebuilt from each byte's mix, so every output byte depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int p = key ^ state;
        int x = 973621547;
        int y = Integer.bitCount(p) ^ 0x3a08492b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte v = data[k];
            int t = p + (p - x);
            int u = t + ((t + x) * 247 - (y >>> (t & 0x1f)));
            // The signed byte is sign-extended before the XOR, so a byte such as 0x80 flips the
            // upper 24 bits of u as well.
            u ^= v;
            // Two passes subtracting (u | x) ^ (u & 0x1e) from x, followed by one combined y and x
            // update in the loop below.
            for (int r = 0; r < 2; r++) {
                x -= (u | x) ^ u & 0x1e;
            }
            y ^= Integer.reverse(y) ^ x ^ Integer.rotateRight(y, x & 0x1f);
            for (int r = 0; r < 1; r++) {
                y -= (state + x) * 423 ^ ((y | x) ^ y & 0x1b4);
                x += (y + x) * 631;
            }
            int w = state;
            p = u + (x * w - (w + u) * 827);
            // Only the low eight bits of the mixed int survive the byte cast.
            out[k] = (byte) (Integer.rotateLeft(x, 25) - y ^ p);
        }
        return out;
    }

    /**
     * Counts strings under keys made of the trimmed string plus a hex suffix from the running mix.
     * A LinkedHashMap keeps keys in order of first appearance, and a key seen again gets its count
     * raised by one.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x = 973621292;
        int y = Integer.reverse(state) ^ 0x3a08482c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String s = arr[k];
            // A null element hashes as 0 and later contributes an empty base string.
            int h = s == null ? 0 : s.hashCode();
            int t = state + y - (y + y) * 633;
            for (int r = 0; r < 3; r++) {
                x += Integer.highestOneBit(y) ^ x ^ t + x;
            }
            if ((Integer.reverseBytes(h) ^ t) >= h) {
                int u = (Integer.reverseBytes(t) ^ x) + (Integer.reverseBytes(x) ^ x);
                t = u - (u - x + (Integer.highestOneBit(u) ^ x));
            } else {
                y = (x << (t & 0x1f)) - (Integer.reverse(y) ^ x);
            }
            int mixed = x - (x * x - (t >> (h & 0x1f)));
            x = mixed ^ (h * mixed ^ ((t | t) ^ t & 0xa3));
            // The suffix is the mix masked to five bits, so it is one of "0" to "1f"; for a masked
            // value of 26 the entry "abc" becomes key "abc1a". Equal trimmed strings land on one
            // key only when their suffixes match.
            String base = (arr[k] == null ? "" : arr[k].trim()) + Integer.toHexString((Integer.rotateLeft(x, 2) ^ t ^ y) & 0x1f);
            Integer cur = counts.get(base);
            counts.put(base, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Hashes up to 32 longs, last index first, into one long whose high word is the mixed value
     * and whose low word is x.
     */
    public long hashLongs(long[] values) {
        int w = state;
        int x = 973622116;
        int y = Integer.bitCount(w) ^ 0x3a084b64;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long v = values[n - 1 - k];
            // Each long is folded to 32 bits by XORing its upper half into its lower half.
            int d = (int) (v ^ v >>> 32);
            x += (x | x) ^ x & 0x1d4;
            // Two bits of x, taken at a position set by the folded element, select one of four
            // updates; the default case is the value 3.
            switch (x >>> (d & 0x1f) & 3) {
                case 0: y = (Integer.lowestOneBit(y) ^ w) + (x + w); break;
                case 1: x -= y ^ x; break;
                case 2: y ^= Integer.lowestOneBit(d); break;
                default: x += Integer.rotateRight(w, x & 0x1f) - ((state | w) ^ w & 0x260); break;
            }
            Integer.rotateRight(w, state & 0x1f);
            for (int r = 0; r < 3; r++) {
                x += (x | w) ^ x & 0x2c;
            }
            // y = y + x - state * x, so with a nonzero state a change in x moves y even when the
            // sum and product partly cancel.
            y = y + x - state * x;
            w = Integer.highestOneBit(d) ^ y;
        }
        return (long) (Integer.rotateLeft(x, 17) - y ^ w) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Only p ^ q reaches the mix, through t, so the result is symmetric in its arguments and
     * depends only on their XOR: mixPair(5, 3) equals mixPair(6, 0), since both XORs are 6.
     */
    public int mixPair(int p, int q) {
        int t = p ^ q ^ state;
        int x = 973621544;
        int y = Integer.reverseBytes(t) ^ 0x3a084928;
        // Four rounds, r = 3 down to 0, feeding y and x into each other; y is shifted right by r
        // in the x update.
        for (int r = 3; r >= 0; r--) {
            y -= x >> (y & 0x1f) ^ ((t | x) ^ t & 0x1e7);
            x += (y >> (r & 0x1f)) + (state + x) * 379;
        }
        int u = t ^ (x ^ x) + (y - state);
        int v = y + ((u | x) ^ u & 0x31a ^ (Integer.reverseBytes(u) ^ y));
        int w = state;
        int f = x - (v + w) * 669;
        int g = f + (f + f) * 831;
        int h;
        // With w = state positive, w + u > u holds unless the sum wraps past Integer.MAX_VALUE:
        // for u = 2147483000, adding 976304 overflows to a negative int and the second branch
        // runs.
        if (w + u > u) {
            h = v ^ v * g;
            u ^= u >>> (u & 0x1f);
        } else {
            int sh = g & 0x1f;
            h = Integer.rotateLeft(v, sh) + (g << sh);
        }
        // + binds tighter than ^, so this is u ^ (rotateLeft(g, 30) + h).
        return u ^ Integer.rotateLeft(g, 30) + h;
    }

    /**
     * Hashes the first 64 characters of a string, last to first, under a key combined with state;
     * null is hashed as the empty string.
     */
    public int hashString(String s, int key) {
        int p = key ^ state;
        int x = 973621361;
        int y = Integer.reverseBytes(p) ^ 0x3a084871;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            int t = p ^ y + y;
            int w = state;
            // The product is masked to its low two bits; with this state, a multiple of 16, x * w
            // is a multiple of 4 and case 0 is chosen.
            int mod = x * w & 3;
            switch (mod) {
                case 0: y -= (x + t) * 773; break;
                case 1: x ^= t ^ x; break;
                case 2: t -= w + x ^ t << (t & 0x1f); break;
                case 3: t -= x * ch + (t + x); break;
                default: y ^= t + t; break;
            }
            // Precedence makes this y -= (ch * t) ^ (t - x), so each character's value enters y
            // through a product with t.
            y -= ch * t ^ t - x;
            p = t + (y + y);
        }
        // The result combines rotateLeft(x, 20) with p and y by XOR.
        return Integer.rotateLeft(x, 20) ^ p ^ y;
    }

    /**
     * Like the XOR-accumulating variant but with subtraction: acc is decreased by each element's
     * word, so out[k] is the negated 64-bit sum of words 0..k.
     */
    public long[] mixToLongsAlt(int[] values) {
        int w = state;
        int x = 973622001;
        int y = Integer.bitCount(w) ^ 0x3a084af1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = x ^ (x + y) * 43 ^ w * y;
            // Rotating w by y's low five bits and comparing with 14 decides whether y takes a
            // further mix or t takes y.
            if (Integer.rotateRight(w, y & 0x1f) == 14) {
                y += Integer.highestOneBit(t) ^ w ^ ((y | y) ^ y & 0xaa);
            } else {
                t += y;
            }
            int u;
            // (y ^ t) > t is a signed comparison, so the branch depends on the sign and high bits
            // of y ^ t.
            if ((y ^ t) > t) {
                u = y - (w + w + (y + v) * 635);
                t -= (w | v) ^ w & 0x1f;
            } else {
                u = y ^ (w << (y & 0x1f) ^ (Integer.reverse(state) ^ w));
            }
            int prod = u * t;
            y = u + state ^ prod;
            w ^= y >>> (v & 0x1f);
            x = t + ((Integer.reverseBytes(v) ^ w) - Integer.rotateLeft(w, w & 0x1f));
            // The packed long has rotateLeft(x, 13) + y ^ w in the high word and x zero-extended
            // in the low word.
            acc -= (long) (Integer.rotateLeft(x, 13) + y ^ w) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into chunks whose boundaries come from the running
     * mix; joining the chunks rebuilds that prefix, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int w = state;
        int x = 973621646;
        int y = Integer.reverse(w) ^ 0x3a08498e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            int t = x ^ ((y | x) ^ y & 0x3bc ^ Integer.rotateRight(x, y & 0x1f));
            int u = w ^ (t + t) * 853;
            w = u ^ (t >>> (state & 0x1f)) - (Integer.reverse(u) ^ u);
            for (int r = 0; r < 2; r++) {
                if ((y + w) * 623 > 24) {
                    w += y >>> (state & 0x1f);
                } else {
                    y = Integer.reverse(w) ^ w;
                }
            }
            x = t - (t - w + (t ^ ch));
            y ^= (w | y) ^ w & 0x303;
            sb = sb.append(ch);
            // A chunk closes right after the current character when bits 1 and 2 of the mix are
            // both zero; since a character was just appended, no chunk is ever empty.
            if (((Integer.rotateLeft(x, 5) - y ^ w) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form a final chunk.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Rescales up to 32 doubles, each by a positive factor from the mix, so NaN, infinities and
     * signed zeros keep their kind and sign.
     */
    public double[] scaleDoubles(double[] arr) {
        int w = state;
        int x = 973621261;
        int y = Integer.reverseBytes(w) ^ 0x3a08480d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // Only the low 32 bits of the raw IEEE 754 pattern feed the mix; doubleToLongBits maps
            // every NaN to one pattern.
            int lo = (int) Double.doubleToLongBits(arr[k]);
            for (int r = 0; r < 2; r++) {
                y ^= y >>> (w & 0x1f);
            }
            int t = x ^ (x + x) * 105;
            w ^= ((w | y) ^ w & 0x15c) + ((y | t) ^ y & 0x30a);
            x = t ^ state * w + ((t | lo) ^ t & 0x46);
            y += (lo | w) ^ w & 0x2dc ^ w + w;
            int h = 2;
            do {
                // The loop runs twice; the comparison picks between y - x and (y + x) * 267 to XOR
                // into x.
                x ^= ((state | x) ^ x & 0x3aa) >= y ? y - x : (y + x) * 267;
            } while (--h > 0);
            // The numerator is in 1..128 and the denominator is at least 1, so each output is at
            // most 128 times its input in magnitude. Casting y to double before Math.abs keeps
            // Integer.MIN_VALUE positive: it becomes 2147483648.0.
            out[k] = arr[k] * (((Integer.rotateLeft(x, 27) + y ^ w) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns the highest index whose mixed word equals needle, or -1, because each hit overwrites
     * found; like indexOfMatch, it compares mixes, not values[k], with needle.
     */
    public int lastIndexOfMatch(int[] values, int needle) {
        int p = state ^ needle;
        int x = 973622119;
        int y = Integer.reverse(p) ^ 0x3a084b67;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // Precedence gives ((state | x) ^ (x & 0x72)) & 3, a two-bit selector whose default
            // case is the value 3.
            switch (((state | x) ^ x & 0x72) & 3) {
                case 0: p = (y | y) ^ y & 0x372; break;
                case 1: x ^= Integer.rotateRight(y, p & 0x1f) + (x - p); break;
                case 2: p = Integer.highestOneBit(p) ^ x; break;
                default: p += (x + p) * 683; break;
            }
            int t = p - (Integer.reverseBytes(state) ^ x);
            // y - y is zero, so this is y ^= -rotateRight(y, v & 0x1f).
            y ^= y - y - Integer.rotateRight(y, v & 0x1f);
            p = t - (x << (y & 0x1f));
            if ((Integer.rotateLeft(x, 26) + y ^ p) == needle) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 64 characters to one printable character, producing the output in
     * reverse input order: output position k comes from input position n - 1 - k.
     */
    public String scrambleText(String s) {
        int w = state;
        int x = 973622205;
        int y = Integer.reverseBytes(w) ^ 0x3a084bbd;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            int t = x ^ (w >> (ch & 0x1f)) - (y + w);
            int u = Integer.reverse(w) ^ w;
            int sh = t & 0x1f;
            x = t ^ ((ch | t) ^ t & 0xd3 ^ Integer.rotateRight(t, sh));
            int g = (w >>> sh ^ u) + ((state + y) * 705 ^ y * y);
            // Four rounds, each feeding the product of y and state into x.
            for (int r = 0; r < 4; r++) {
                y = y * state + (g + state);
                x += state * y;
            }
            w = g - (x - state);
            // Masking to six bits and adding 32 keeps every output character between space (32)
            // and underscore (95).
            sb.append((char) (((Integer.rotateLeft(x, 17) + y ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts trimmed strings under keys with a five-bit hex suffix, in order of first appearance;
     * the suffix depends on the chain of w and x, so the same string at another position may land
     * on another key.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int w = state;
        Integer.reverseBytes(w);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int x = 973622005;
        for (int k = 0; k < n; k++) {
            String s = arr[k];
            int h = s == null ? 0 : s.hashCode();
            int t = (x ^ w) - ((w | h) ^ w & 0x330);
            int st = state;
            // On the first element w still equals state, so the selector is 0; later elements use
            // whatever two low bits w and state then differ in.
            switch ((w ^ st) & 3) {
                case 0: w += (x + x) * 763; break;
                case 1: w += st * x ^ (w ^ t); break;
                default: x += t - st; break;
            }
            // Three passes with r = 0, 1, 2; the test compares x with mask bits cleared against r.
            for (int r = 0; r < 3; r++) {
                if (((x | r) ^ x & 0x1d) >= r) {
                    x += state + x ^ x + t;
                } else {
                    w += x - x;
                }
            }
            w -= t - t;
            int g = h * x ^ (t + state) * 997;
            // Null elements contribute the empty string before the suffix, so they are counted
            // together with blank strings whose suffix matches.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((w ^ Integer.rotateLeft(x, 25) + g) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks; joining the chunks gives
     * that prefix reversed, so "abc" comes back as pieces of "cba".
     */
    public String[] splitToArray(String s) {
        int x = Integer.reverse(state) ^ 0x3a084972;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            int[] shifts = new int[3];
            char ch = s.charAt(n - 1 - k);
            Integer.reverseBytes(state);
            int t = state ^ x;
            int u = x + 973621618;
            int g = t - u;
            // Shifting the constant right by the character's low five bits makes x depend on the
            // character before the three shift rounds.
            x = (973621618 >>> (ch & 0x1f)) + u;
            shifts[0] = Integer.rotateRight(x, 18);
            shifts[1] = Integer.bitCount(g) ^ x;
            shifts[2] = (g + g) * 775;
            // Each round shifts x left by the low five bits of one entry in shifts and adds g + x.
            for (int r = 0; r < 3; r++) {
                x += (x << (shifts[r] & 0x1f)) + (g + x);
            }
            sb = sb.append(ch);
            // The chunk closes when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(973621618, 15) + x ^ g) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same contract as the other index searches: returns the last position whose mix matches
     * needle, or -1.
     */
    public int findIndexMixed(int[] values, int needle) {
        int p = state ^ needle;
        int x = 973622070;
        int y = Integer.reverse(p) ^ 0x3a084b36;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = y + (p - p);
            // t equals y here, since p - p is zero; the two bits of p above y's low five bits
            // choose among three updates, with 2 and 3 sharing the first.
            int sel = p >> (t & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x ^= (p | p) ^ p & 0x8a ^ (x ^ p);
                } else {
                    int both = x | p;
                    t += (x & 0x27 ^ both) - (both ^ x & 0xf5);
                }
            } else {
                x = p + p;
            }
            int w = state;
            p += x + w + (t << (t & 0x1f));
            y = (w ^ p) - (t >>> (x & 0x1f));
            // x takes the element through p shifted arithmetically by v's low five bits.
            x = Integer.rotateRight(x, y & 0x1f) ^ p >> (v & 0x1f);
            if ((Integer.rotateLeft(x, 16) ^ p ^ y) == needle) {
                found = k;
            }
        }
        return found;
    }

    /**
     * Transforms up to 32 bytes; only the low five bits of each input byte are read, so bytes such
     * as 0x01 and 0x21 give the same output byte and the same later chain.
     */
    public byte[] mixBytesAlt(byte[] arr, int needle) {
        int p = needle ^ state;
        int x = 973621823;
        int y = Integer.bitCount(p) ^ 0x3a084a3f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            int sh = arr[k] & 0x1f;
            // t combines p, its rotation by the byte's five bits and y shifted by its own low
            // bits.
            int t = (p ^ Integer.rotateRight(p, sh) + (p ^ y)) + (y >> (y & 0x1f));
            x += (t << sh) + (x - y);
            int r = 2;
            // Two passes, with r = 2 then 1; each rebuilds y from state and t and resets x to t -
            // state.
            do {
                y ^= (state ^ y) - Integer.rotateRight(t, x & 0x1f);
                x = t - state;
            } while (--r > 0);
            p = t - (Integer.rotateLeft(y, y & 0x1f) + (y << (state & 0x1f)));
            y -= x >> sh ^ y + y;
            // The byte cast keeps only the low eight bits of rotateLeft(x, 17) + y ^ p.
            out[k] = (byte) (Integer.rotateLeft(x, 17) + y ^ p);
        }
        return out;
    }

    /**
     * Mixes one int with state through a fixed series of steps and two branches; the result
     * depends only on v and state.
     */
    public int mixInt(int v) {
        int p = state ^ v;
        int y = Integer.bitCount(p) ^ 0x3a0848b9;
        int t = p ^ (y ^ v) - 973621433 * v;
        int u = 973621433 - ((0x3a0848b9 | y) ^ 0xb9) - (t >>> (v & 0x1f));
        // A rotation below 1 means the rotated t is zero or negative, which adds a product of u
        // and v to u; otherwise y is shifted and XORed.
        if (Integer.rotateRight(t, state & 0x1f) < 1) {
            u += ((state | u) ^ u & 0x27b) + u * v;
        } else {
            y ^= y << (u & 0x1f);
        }
        int g = y >>> (y & 0x1f);
        int w = state;
        int f = y - (g - (y + w) * 323);
        int h = u - (v + u) * 497;
        int r;
        // The test clears the bits of 0xaf from h, ORs in f and compares the result with 16; on a
        // match t also takes f * f.
        if (((h | f) ^ h & 0xaf) == 16) {
            r = (t >>> (w & 0x1f)) - (t - f) ^ h;
            t ^= f * f;
        } else {
            r = (h + t) * 459;
        }
        return Integer.rotateLeft(r, 3) - f ^ t;
    }

    /**
     * Transforms up to 32 bytes under a key; p is rebuilt from each byte's mix, so every output
     * byte depends on all earlier bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int p = key ^ state;
        int x = 973621864;
        int y = Integer.reverse(p) ^ 0x3a084a68;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte v = data[k];
            int t = p ^ (Integer.highestOneBit(p) ^ x);
            // When (t + y) * 171 differs from x, x takes t arithmetically shifted by its own low
            // five bits and y absorbs t; otherwise only t is adjusted.
            if ((t + y) * 171 != x) {
                x = t >> (t & 0x1f);
                y -= t ^ y;
            } else {
                t -= y ^ x;
            }
            y -= ((y | x) ^ y & 0x3ae) - (v + t) * 781;
            int w = state;
            // p joins t, the byte-reversed state, y and shifted copies of x and y; this carries
            // the byte into the next iteration.
            p = (t ^ Integer.reverseBytes(w) ^ y - w) + (x << (y & 0x1f) ^ y >> (state & 0x1f));
            x += ((y | y) ^ y & 0x2d6) - Integer.rotateRight(x, x & 0x1f);
            out[k] = (byte) (Integer.rotateLeft(x, 14) - y ^ p);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last index first, into one long with the mixed value in the high word
     * and x in the low word.
     */
    public long foldLongs(long[] values) {
        int w = state;
        int x = 973621489;
        int y = Integer.bitCount(w) ^ 0x3a0848f1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long v = values[n - 1 - k];
            // Each long enters y after its halves are XOR-folded to 32 bits.
            y -= ((w | x) ^ w & 0xc8) + (y + x) ^ (int) (v ^ v >>> 32);
            w -= w ^ x;
            x = x * y + (x ^ Integer.bitCount(state));
            // Three passes; each tests w with the bits of 0x208 cleared against 12 and either
            // shifts w by y's low bits or subtracts from x.
            for (int r = 0; r < 3; r++) {
                if (((w | w) ^ w & 0x208) > 12) {
                    w ^= w >>> (y & 0x1f);
                } else {
                    x -= Integer.lowestOneBit(r) ^ w;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 3) + y ^ w) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read last to first, into tokens; joined they spell that
     * prefix reversed, and each token is non-empty.
     */
    public String[] splitTokens(String s) {
        int w = state;
        int x = 973621710;
        int y = Integer.bitCount(w) ^ 0x3a0849ce;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            int t = x ^ w + y;
            if (t >> (t & 0x1f) != 6) {
                w -= y - w - Integer.rotateLeft(y, y & 0x1f);
                y = (y + w) * 639 - y * state;
            } else {
                t ^= w * t + (t + y) * 645;
            }
            // Four passes, with r = 3 down to 0; y * r compared with w decides whether y takes the
            // character or t takes w * t.
            for (int r = 3; r >= 0; r--) {
                if (y * r <= w) {
                    y ^= (Integer.reverseBytes(ch) ^ w) + (w + t);
                } else {
                    t ^= w * t;
                }
            }
            int sh = ch & 0x1f;
            x = t - Integer.rotateLeft(t, sh);
            int u = y ^ (y >>> sh) + y * x;
            y = u ^ (Integer.reverseBytes(ch) ^ x) - (u + w) * 87;
            sb = sb.append(ch);
            // A token ends when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(x, 23) + y ^ w) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts trimmed strings under keys with a five-bit hex suffix, keeping first-appearance
     * order; null elements count under the empty base string.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int w = state;
        int x = 973621811;
        int y = Integer.reverseBytes(w) ^ 0x3a084a33;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String s = arr[k];
            int h = s == null ? 0 : s.hashCode();
            // Two passes, with r = 0 then 1, so y enters x only on the second pass.
            for (int r = 0; r < 2; r++) {
                int t = x + w;
                x = t - ((t >>> (t & 0x1f)) + y * r);
            }
            int sh = h & 0x1f;
            y ^= w - y - Integer.rotateLeft(y, sh);
            // The two low bits of x - w pick the update: 0 changes w, 1 rotates x, 2 and 3 change
            // y by different products.
            int sel = x - w & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y += sel != 2 ? y * w : (y + h) * 349 ^ w + y;
                } else {
                    x += Integer.rotateRight(x, sh);
                }
            } else {
                w ^= (w + w) * 863 - (x + x);
            }
            // w is multiplied by the string's hash, so strings with different hashes steer all
            // later suffixes apart.
            w = w * h + (w >>> (w & 0x1f));
            x += (w + y) * 863 ^ ((w | w) ^ w & 0x372);
            String key = (arr[k] == null ? "" : arr[k].trim()) + Integer.toHexString((Integer.rotateLeft(x, 21) ^ w ^ y) & 0x1f);
            Integer cur = counts.get(key);
            counts.put(key, cur == null ? 1 : cur + 1);
        }
        return counts;
    }

    /**
     * Turns the first 64 characters into the same number of printable characters (32 to 95), read
     * last to first.
     */
    public String digestText(String s) {
        int w = state;
        int x = 973621749;
        int y = Integer.bitCount(w) ^ 0x3a0849f5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            int t = (state ^ x) + ((x | y) ^ y & 0xe0);
            // Two passes, with r = 1 then 0; the equality test usually fails, and then y takes
            // state and w.
            for (int r = 1; r >= 0; r--) {
                if ((w + w) * 589 != y) {
                    y = y - state + (state + w);
                } else {
                    w -= Integer.rotateLeft(w, r & 0x1f) - (w >> (state & 0x1f));
                }
            }
            w += Integer.highestOneBit(w) ^ y;
            int u = t + (((state | w) ^ w & 0x2c6) + (w + ch));
            x = Integer.lowestOneBit(u) ^ y ^ y - ch ^ u;
            // When x rotated right by y's low bits equals the character code, y is reset from w;
            // otherwise x and y take further character-driven mixes.
            if (Integer.rotateRight(x, y & 0x1f) != ch) {
                x -= ch * x;
                y += (y ^ x) + (x << (w & 0x1f));
            } else {
                y = (y | w) ^ w & 0x48;
            }
            sb.append((char) (((Integer.rotateLeft(x, 18) - y ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Transforms up to 32 bytes under a key; each byte reaches the output only through p, which
     * also carries into the next byte.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int p = key ^ state;
        int y = 0x3a084a35 ^ Integer.reverse(p);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte v = data[k];
            int t = Integer.reverse(p) ^ p;
            int u = p + (Integer.rotateLeft(p, t & 0x1f) + (p + y) * 349);
            int g = t ^ (t ^ t);
            // g equals t and g ^ g is zero, so the branch runs exactly when u is zero or positive.
            if ((g ^ g) <= u) {
                int f = y ^ (g ^ y ^ ((state | u) ^ u & 0x1df));
                y = f + (Integer.highestOneBit(f) ^ u);
            } else {
                u -= y + g;
            }
            p = u + ((v + u) * 445 + Integer.rotateRight(u, state & 0x1f));
            for (int r = 0; r < 2; r++) {
                if (((p | g) ^ p & 0x235) <= y) {
                    p += g << (state & 0x1f);
                } else {
                    // With this state, y is shifted right 16 places arithmetically, keeping its
                    // sign.
                    y >>= state & 0x1f;
                }
            }
            y -= p * p;
            // The byte cast keeps the low eight bits of rotateLeft(g, 17) + y ^ p.
            out[k] = (byte) (Integer.rotateLeft(g, 17) + y ^ p);
        }
        return out;
    }

    /**
     * Mixes one int with state and fixed constants; without loops over data, the cost is constant.
     */
    public int mixSingle(int v) {
        int p = state ^ v;
        int y = (Integer.reverseBytes(p) ^ 0x3a0848bb)
                + ((973621435 >> (v & 0x1f)) + (Integer.lowestOneBit(state) ^ 0x3a0848bb));
        Integer.lowestOneBit(973621435);
        // Four subtractions of -921332450 add 3685329800, which wraps to -609637496 in 32-bit
        // arithmetic.
        for (int r = 0; r < 4; r++) {
            p -= -921332450;
        }
        int t = 973621435 - ((p | 0x3a0848bb) ^ p & 0x373);
        return p ^ (t ^ y) + (v + t) ^ Integer.rotateLeft(t, 22) ^ y;
    }

    /**
     * Maps each of the first 64 characters, in order, to a character between 32 and 95; each
     * output depends on the characters before it.
     */
    public String encodeText(String s) {
        int w = state;
        int x = 973621671;
        int y = Integer.reverse(w) ^ 0x3a0849a7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            w = w - (Integer.rotateLeft(w, y & 0x1f) - (y ^ x)) + ((y ^ y) - ((y | y) ^ y & 0x17e));
            y ^= state + x;
            for (int r = 0; r < 1; r++) {
                x -= ((w | w) ^ w & 0x245) - (x + ch) * 327;
                w += ((y | r) ^ y & 0x28f) + (Integer.reverse(r) ^ w);
            }
            // Four rounds, each building t from x, w and y and rebuilding x from t and a rotation
            // of y.
            for (int r = 0; r < 4; r++) {
                int t = x ^ w * y;
                x = t ^ Integer.rotateLeft(y, state & 0x1f) + (t - state);
            }
            sb.append((char) (((Integer.rotateLeft(x, 17) ^ w ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 characters, last to first, under seed combined with state; null hashes
     * as the empty string.
     */
    public int hashWithSeed(String s, int seed) {
        int p = seed ^ state;
        int x = 973621425;
        int y = Integer.reverseBytes(p) ^ 0x3a0848b1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            int w = state;
            int t = x ^ y * w - (y + w);
            int both = y | t;
            // Precedence gives ((y & 0x212) ^ (y | t)) & 3, choosing among four updates to p, t or
            // y.
            int sel = (y & 0x212 ^ both) & 3;
            if (sel == 0) {
                p ^= w * p + (p << (y & 0x1f));
            } else if (sel == 1) {
                t ^= t * p + (w ^ p);
            } else if (sel == 2) {
                p ^= p + t ^ (both ^ y & 0xe7);
            } else {
                y += t << (y & 0x1f) ^ t + p;
            }
            int g = y - (y + p) * 719;
            x = t - (Integer.rotateLeft(p, t & 0x1f) - Integer.rotateRight(t, state & 0x1f));
            int f = g ^ (Integer.lowestOneBit(ch) ^ g);
            Integer.reverse(x);
            for (int r = 0; r < 4; r++) {
                // Four rounds subtracting (p + x) * 755 + state * p from x.
                x -= (p + x) * 755 + state * p;
            }
            y = f + Integer.rotateRight(f, f & 0x1f);
        }
        return Integer.rotateLeft(x, 5) + y ^ p;
    }

    /**
     * Maps up to 32 ints to as many outputs, each depending on all earlier elements through w.
     */
    public int[] mapInts(int[] arr) {
        int w = state;
        int x = 973621893;
        int y = Integer.reverseBytes(w) ^ 0x3a084a85;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int sh = w & 0x1f;
            // x is shifted right unsigned by w's low five bits, 16 on the first element with this
            // state.
            x >>>= sh;
            for (int r = 0; r < 3; r++) {
                x -= Integer.rotateRight(y, sh);
                y += state ^ x;
            }
            // The element enters through w, which also sets the next element's shift amount.
            w += y * w ^ v;
            y = (state + x) * 667;
            out[k] = Integer.rotateLeft(x, 9) + y ^ w;
        }
        return out;
    }

    /**
     * Mixes one int with state; the extra step runs only when y * 613 equals v.
     */
    public int mixAdjust(int v) {
        int p = state ^ v;
        int y = (Integer.bitCount(p) ^ 0x3a084a66) + 973621862;
        if (y * 613 == v) {
            p -= Integer.rotateRight(973621862, v & 0x1f);
            y = Integer.bitCount(p) ^ 0x3a084a66;
        }
        for (int r = 0; r < 3; r++) {
            // Three passes; when y + y is at most 16, p is XORed with its own bit count.
            if (y + y <= 16) {
                p ^= Integer.bitCount(p);
            } else {
                Integer.rotateRight(p, y & 0x1f);
            }
        }
        int t = y + (p ^ v);
        // + binds tighter than ^, so the rotated term plus (v | p) ^ (v & ... ) is added before
        // the XOR with p; the & 0x1b8 binds to p alone.
        return p ^ Integer.rotateLeft(t - ((t ^ p) + (t >> (state & 0x1f))), 20) + ((v | p) ^ p & 0x1b8);
    }

    /**
     * Maps up to 32 ints to scrambled ints, then sorts them by insertion into a new array;
     * descending true gives non-increasing order.
     */
    public int[] mixSortIntsInsertion(int[] values, boolean descending) {
        int w = state;
        int x = 973621895;
        int y = Integer.bitCount(w) ^ 0x3a084a87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            y = (y ^ ((w | y) ^ w & 0x99)) + (Integer.lowestOneBit(w) ^ x) ^ v;
            int st = state;
            w += x + st ^ y * w;
            x = w - st;
            int sh = w & 0x1f;
            if (y >> sh >= x) {
                int t = x - (Integer.rotateLeft(x, sh) ^ Integer.rotateRight(x, y & 0x1f));
                x = t - (w - t);
            } else {
                y -= y + x;
            }
            int[] terms = new int[4];
            terms[0] = (x | state) ^ x & 0x1d1;
            terms[1] = (state + y) * 403;
            terms[2] = Integer.lowestOneBit(w) ^ x;
            terms[3] = y ^ y;
            // Four rounds, each folding one entry of terms and x into y.
            for (int r = 0; r < 4; r++) {
                y += (x | y) ^ x & 0x2d9 ^ ((terms[r] | x) ^ x & 0x10a);
            }
            out[k] = Integer.rotateLeft(x, 9) + y ^ w;
        }
        // insertion sort
        for (int k = 1; k < n; k++) {
            int cur = out[k];
            int j;
            // Larger elements are moved right past cur in ascending mode, smaller ones in
            // descending mode; equal elements stay, so the sort is stable. Example ascending [3,
            // 1, 2]: 1 moves to the front, giving [1, 3, 2], then 2 moves past 3, giving [1, 2,
            // 3].
            for (j = k - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 ints each into one long; null rows are skipped and rows
     * after the 16th are ignored.
     */
    public long digestMatrix(int[][] rows) {
        int w = state;
        int x = 973621246;
        int y = Integer.reverseBytes(w) ^ 0x3a0847fe;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int k = 0; k < n; k++) {
            int[] row = rows[k];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // Each row is read from its last kept index down to its first.
                    int v = rows[k][m - 1 - j];
                    int t = (x + y) * 47;
                    int sh = v & 0x1f;
                    y = Integer.rotateLeft(t, sh) - Integer.rotateLeft(y, t & 0x1f) ^ y;
                    x = (state | x) ^ x & 0x2cb;
                    w = x + x + (y + y) * 289 ^ t;
                    int r = 3;
                    // Three passes, with r = 3, 2, 1, each updating y or w.
                    do {
                        if ((x + r) * 389 <= r) {
                            y ^= (y >>> sh) + ((y | x) ^ y & 0x53);
                        } else {
                            w ^= y + x ^ w * w;
                        }
                    } while (--r > 0);
                }
            }
        }
        // The high word is rotateLeft(x, 22) - y ^ w; the low word is x zero-extended.
        return (long) (Integer.rotateLeft(x, 22) - y ^ w) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to scrambled ints and selection-sorts the new array; descending true puts
     * the largest first.
     */
    public int[] mixSortIntsAlt(int[] values, boolean descending) {
        int w = state;
        int x = 973621280;
        int y = Integer.reverse(w) ^ 0x3a084820;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            y ^= x * v - Integer.rotateLeft(w, x & 0x1f);
            x = x - w * w ^ y >> (w & 0x1f);
            for (int r = 0; r < 4; r++) {
                x ^= w >>> (y & 0x1f);
                y -= y - w ^ ((x | x) ^ x & 0x51);
            }
            // The two low bits of w - v select one of four updates; in the last one, y becomes
            // zero.
            int sel = w - v & 3;
            if (sel == 0) {
                w = y | v;
                w ^= y & 0x245;
            } else if (sel == 1) {
                y += (v + x) * 841 ^ w + x;
            } else if (sel == 2) {
                w ^= v * w;
            } else {
                y -= y;
            }
            out[k] = Integer.rotateLeft(x, 9) - y ^ w;
        }
        // selection sort; the flag picks the larger element first
        for (int start = 0; start < n; start++) {
            // Example descending [2, 7, 4]: start 0 picks 7, giving [7, 2, 4]; start 1 picks 4,
            // giving [7, 4, 2].
            int best = start;
            for (int j = start + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines a GCD of two positive numbers built from p and q with a mix of p, q and state.
     */
    public long gcdDigest(int p, int q) {
        int t = p ^ q ^ state;
        int y = Integer.reverse(t) ^ 0x3a0847ea ^ ((t | 0x3a0847ea) ^ t & 0x311);
        for (int r = 0; r < 1; r++) {
            if ((Integer.reverseBytes(r) ^ 0x3a0847ea) < y) {
                t -= Integer.lowestOneBit(p) ^ 0x3a0847ea ^ (Integer.bitCount(973621226) ^ t);
            } else {
                y = Integer.lowestOneBit(y) ^ t;
            }
        }
        int[] shifts = new int[2];
        int sh = p & 0x1f;
        shifts[0] = Integer.rotateRight(973621226, sh);
        shifts[1] = y + y;
        for (int r = 0; r < 2; r++) {
            t ^= y >> (shifts[r] & 0x1f);
        }
        int u = t ^ (0x3a0847ea ^ p) - (y - y);
        int g = u ^ (y << sh) + (Integer.highestOneBit(y) ^ u);
        int f = g + (Integer.bitCount(y) ^ g);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and the
        // added terms make left at least 1 and right at least 235, so both are positive.
        long left = Math.abs((long) p) + (f & 0xff) + 1L;
        long right = Math.abs((long) q) + 234 + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            // Example: p = 10 with f & 0xff = 5 gives left = 16, and q = 5 gives right = 240; 16 %
            // 240 is 16, then 240 % 16 is 0, leaving left = 16.
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int term is sign-extended to long, so a negative mix sets all of the high 32 bits of
        // the result.
        return left ^ (f ^ Integer.rotateLeft(973621226, 12) - y);
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks; one bit decides each cut,
     * so cuts come more often than under the two-bit tests.
     */
    public List<String> splitChunksReversed(String s) {
        int w = state;
        int x = 973621734;
        int y = Integer.reverseBytes(w) ^ 0x3a0849e6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            for (int r = 0; r < 2; r++) {
                w += y + x;
            }
            int t = y + Integer.rotateRight(x, state & 0x1f);
            // Four rounds, each rebuilding t from a shifted x, state, w and r.
            for (int r = 0; r < 4; r++) {
                int u = t - (x << (x & 0x1f));
                t = u + ((state | w) ^ w & 0x24b ^ (u + r) * 195);
            }
            x -= w * w;
            int g = (w + w) * 809 - Integer.rotateLeft(w, x & 0x1f);
            w = Integer.rotateRight(x, t & 0x1f) ^ g;
            y = x - ch + Integer.rotateLeft(w, w & 0x1f);
            sb = sb.append(ch);
            // The chunk closes when bit 1 of the mix is zero.
            if (((Integer.rotateLeft(x, 19) - y ^ w) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Passes v through a new IntMixer2 and then mixes that value with state and fixed constants.
     */
    public int mixThroughIntMixer(int v) {
        int mixed = new IntMixer2().mix(v);
        int p = state ^ mixed;
        int y = Integer.bitCount(p) ^ 0x3a084a8a;
        int t = 973621898 + (state * p + (y - 973621898));
        int u = p + t;
        int g = (y ^ u) - (Integer.reverse(mixed) ^ t);
        // Four passes, each assigning g from p and u.
        for (int r = 0; r < 4; r++) {
            Integer.rotateLeft(t, t & 0x1f);
            g = ((p | p) ^ p & 0x359) + u * 475;
        }
        return Integer.rotateLeft(t, 23) ^ p ^ g;
    }

    /**
     * Like gcdDigest, but the offsets added to both operands come from the mix, so both stay at
     * least 1.
     */
    public long gcdDigestSeeded(int p, int q) {
        int t = p ^ q ^ state;
        int x = 973621451;
        int y = Integer.reverse(t) ^ 0x3a0848cb;
        // The test clears the bits of 0x245 from t, ORs in p and compares the result with p; it
        // either rebuilds x and y or replaces t with a rotation of y.
        if (((t | p) ^ t & 0x245) >= p) {
            x = 973621451 + ((y + t) * 159 - Integer.rotateLeft(y, t & 0x1f));
            y = x + x ^ (Integer.bitCount(t) ^ t);
        } else {
            t = Integer.rotateLeft(y, p & 0x1f);
        }
        // The two low bits of state * x pick one of four updates; with state a multiple of 4 the
        // product's low bits are 0.
        switch (state * x & 3) {
            case 0: x ^= (y + t) * 297; break;
            case 1: t += t ^ y; break;
            case 2: x += y * x ^ t - t; break;
            case 3: x -= (x + t) * 621; break;
            default: x += (t | x) ^ t & 0x200; break;
        }
        int u = y - (y - t - (t >> (x & 0x1f)));
        int g = x ^ (Integer.bitCount(t) ^ t) - (u - u);
        int f = g + p + g * u;
        int h = u + (((u | f) ^ u & 0x2a5) + (u ^ u));
        int e = h ^ (t ^ h) - t * p;
        // Each operand is the long absolute value plus a byte of the mix plus 1, so neither is
        // zero and the loop ends.
        long left = Math.abs((long) p) + (t & 0xff) + 1L;
        long right = Math.abs((long) q) + (f & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The GCD is XORed with t ^ (rotateLeft(f, 24) + e), sign-extended to long.
        return left ^ (t ^ Integer.rotateLeft(f, 24) + e);
    }

    /**
     * GCD-based digest whose offsets come from f and x; the result XORs the GCD with f, a rotation
     * of x and u.
     */
    public long gcdDigestRotated(int p, int q) {
        int t = p ^ q ^ state;
        int y = Integer.bitCount(t) ^ 0x3a084b10;
        int x = 973622032 + (Integer.lowestOneBit(state) ^ y ^ Integer.rotateRight(973622032, state & 0x1f));
        for (int r = 0; r < 2; r++) {
            y = t + t;
        }
        int w = state;
        int u = y ^ (x ^ w) - ((y | x) ^ y & 0x1ee);
        int g = t - (t - w + (u - t));
        // Four passes, with r = 3 down to 0; a rotation of u equal to r changes u, otherwise x
        // takes a product with state + u.
        for (int r = 3; r >= 0; r--) {
            if (Integer.rotateLeft(u, x & 0x1f) == r) {
                u -= u - x - (u + g);
            } else {
                x -= (state + u) * 937 + ((x | u) ^ x & 0x344);
            }
        }
        int f = g ^ (g + u) * 701 - (x << (x & 0x1f));
        long left = Math.abs((long) p) + (f & 0xff) + 1L;
        // right adds x's low byte to |q| + 1, so it is at least 1.
        long right = Math.abs((long) q) + (x & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (f ^ Integer.rotateLeft(x, 21) ^ u);
    }

    /**
     * Mixes two ints with state; unlike mixPair, p is added again in the final expression, so
     * swapping the arguments can change the result.
     */
    public int mixPairRotated(int p, int q) {
        int t = q ^ p ^ state;
        int x = 973621350;
        int y = Integer.reverse(t) ^ 0x3a084866;
        int u = t - ((t | y) ^ t & 0x150 ^ Integer.rotateRight(t, state & 0x1f));
        // Four right rotations by state's low five bits; at 16 each, that is 64 bits in total, and
        // x returns to its starting value.
        for (int r = 0; r < 4; r++) {
            x = Integer.rotateRight(x, state & 0x1f);
        }
        return Integer.rotateLeft((p + y + x * x ^ x) + (((state | y) ^ y & 0x232) - (y ^ u)), 16) - y ^ u;
    }

    /**
     * Hashes the first 64 characters from first to last under a key combined with state; null
     * hashes as the empty string.
     */
    public int hashStringForward(String s, int key) {
        int p = key ^ state;
        int x = 973621239;
        int y = Integer.bitCount(p) ^ 0x3a0847f7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            int t = y - Integer.rotateRight(x, ch & 0x1f);
            p ^= t * t;
            y = t + (x - t) - (((p | ch) ^ p & 0x238) - (x + x) * 259);
            for (int r = 0; r < 1; r++) {
                if ((Integer.bitCount(p) ^ p) != y) {
                    p -= (Integer.lowestOneBit(state) ^ x) + (y ^ ch);
                } else {
                    y += Integer.rotateLeft(x, state & 0x1f);
                }
            }
            // x -= x + p leaves x equal to -p.
            x -= x + p;
        }
        return Integer.rotateLeft(x, 28) + y ^ p;
    }

    /**
     * Copies a map into a new LinkedHashMap, in the input's iteration order, with each key
     * becoming prefix + key + a hex mix; a null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int w = state;
        int x = 973621424;
        int y = Integer.reverseBytes(w) ^ 0x3a0848b0;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into "null", so they are kept as text.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            y -= w + x;
            int t = x - (x - y ^ (state ^ x));
            x = t >> (h & 0x1f) ^ t * y;
            for (int r = 0; r < 3; r++) {
                x -= x >>> (y & 0x1f);
                y ^= y - y;
            }
            int st = state;
            w -= (y ^ st) + ((x | y) ^ x & 0x236);
            Integer.reverseBytes(st);
            for (int r = 0; r < 2; r++) {
                y -= w * w + y * w;
            }
            // The suffix is the full int in hex, one to eight digits; if two entries build the
            // same key, the later value replaces the earlier one at its first position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 11) + y ^ w), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 ints through a chain kept in w and x, then insertion-sorts the new array;
     * descending true gives non-increasing order.
     */
    public int[] mixSortIntsChained(int[] values, boolean descending) {
        int w = state;
        Integer.reverseBytes(w);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int x = 973621377;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = x * w;
            for (int r = 0; r < 1; r++) {
                // x + w < t is a signed comparison and can flip when the sum or product wraps.
                if (x + w < t) {
                    w -= (t + x) * 329 + x * v;
                } else {
                    x ^= w + w;
                }
            }
            int u = w - (Integer.rotateRight(x, v & 0x1f) - ((w | v) ^ w & 0x1de));
            w = u - (t - v - (t + u));
            out[k] = Integer.rotateLeft(x, 31) ^ w ^ t;
        }
        // insertion sort
        for (int k = 1; k < n; k++) {
            int cur = out[k];
            int j;
            // Stable insertion: only strictly larger (or, when descending, strictly smaller)
            // elements shift right past cur.
            for (j = k - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Produces running differences like mixToLongsAlt: out[k] is acc after subtracting the words
     * for elements 0..k.
     */
    public long[] mixToLongsRotated(int[] values) {
        int w = state;
        int x = 973621473;
        int y = Integer.bitCount(w) ^ 0x3a0848e1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int t = y + ((w ^ v) - (Integer.reverseBytes(state) ^ y));
            x = Integer.rotateLeft(x, t & 0x1f) - (Integer.reverseBytes(v) ^ t);
            w -= (Integer.lowestOneBit(v) ^ x) - (t ^ x);
            int u = t - ((w | w) ^ w & 0x3a3);
            Integer.rotateRight(w, w & 0x1f);
            // Three rounds subtracting a shift of w and the product x * u from w.
            for (int r = 0; r < 3; r++) {
                w -= (w << (u & 0x1f)) + x * u;
            }
            y = u - (w - v);
            for (int r = 0; r < 2; r++) {
                y ^= x >>> (x & 0x1f) ^ (x + x) * 847;
                w += Integer.reverse(r) ^ y;
            }
            // The high word is rotateLeft(x, 13) ^ w ^ y; the low word is x zero-extended.
            acc -= (long) (Integer.rotateLeft(x, 13) ^ w ^ y) << 32 ^ x & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 mixed values into buckets 0 to 5; the TreeMap returns buckets in ascending
     * order and holds only those that got a value.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int w = state;
        int x = 973621705;
        int y = Integer.reverseBytes(w) ^ 0x3a0849c9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            // Elements are taken from the last index down, so each list holds values in reverse
            // input order.
            int v = values[n - 1 - k];
            int t = y + y;
            int u = w - (t ^ v);
            int r = 3;
            do {
                if (t >> (u & 0x1f) != t) {
                    u += ((x | v) ^ x & 0x213) - (t + u) * 605;
                } else {
                    t += (t ^ t) + (u + u) * 403;
                }
            } while (--r > 0);
            int g;
            if (t + x == t) {
                t ^= t + v;
                g = x * t - (state ^ x);
            } else {
                g = t * x;
            }
            y = ((t + g | x) ^ x & 0xc1) + (u - x);
            // Both shifts are the same expression, so x becomes 0; from the second element on, t +
            // x == t holds and the first branch runs.
            x = (y >>> (state & 0x1f)) - (y >>> (state & 0x1f));
            w = u + (Integer.rotateLeft(u, u & 0x1f) + (state ^ y));
            // The sign bit is cleared before % 6, keeping the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(x, 26) - y ^ w) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored value is v ^ y, not v itself.
            list.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * Folds up to 32 longs, last index first, into one long with the mix in the high word and x in
     * the low word.
     */
    public long foldLongsReversed(long[] values) {
        int w = state;
        int x = 973621738;
        int y = Integer.reverseBytes(w) ^ 0x3a0849ea;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int k = 0; k < n; k++) {
            long v = values[n - 1 - k];
            int d = (int) (v ^ v >>> 32);
            int t = w ^ Integer.reverse(w);
            if (((t | x) ^ t & 0xfc) < x) {
                x -= Integer.rotateRight(y, d & 0x1f) ^ x + y;
                t -= Integer.reverse(y) ^ x ^ Integer.rotateLeft(x, state & 0x1f);
            } else {
                y ^= d * x - x * y;
            }
            int u = t + (((t | x) ^ t & 0x3c8) - ((state | y) ^ y & 0x259));
            int r = 3;
            // Three passes, with r = 3, 2, 1; unless the masked x equals y, x is XORed with x * y.
            do {
                if (((x | r) ^ x & 0x108) != y) {
                    x ^= x * y;
                } else {
                    u -= Integer.rotateRight(y, u & 0x1f) - (x ^ y);
                }
            } while (--r > 0);
            w = (u ^ x * y) + (state + y);
        }
        return (long) (Integer.rotateLeft(x, 30) ^ w ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters in order to characters between 32 and 95, each depending on the
     * characters before it.
     */
    public String encodeTextForward(String s) {
        int w = state;
        int x = 973622066;
        int y = Integer.reverseBytes(w) ^ 0x3a084b32;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            int t;
            // Shifting x right unsigned by w's low bits and comparing with 27 picks whether t
            // comes from a rotation of y or from state, x and the character.
            if (x >>> (w & 0x1f) <= 27) {
                y += Integer.lowestOneBit(state) ^ y;
                t = w - Integer.rotateLeft(y, state & 0x1f);
            } else {
                t = w + (state * x + (x - ch));
            }
            int u = (x & 0x71 ^ (x | state)) + (state + t);
            for (int r = 0; r < 1; r++) {
                y = u << (ch & 0x1f);
                t = u - y;
            }
            x = u ^ ((u | t) ^ u & 0x34e);
            int g = y + ch * t;
            w = t - ((x | g) ^ x & 0x23b);
            y = g - w;
            // Masking to six bits and adding 32 keeps the output character in the range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(x, 12) - y ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters in order into tokens, cutting when one bit of the mix is
     * zero; joined, the tokens rebuild that prefix.
     */
    public String[] splitTokensForward(String s) {
        int w = state;
        int x = 0x3a084a4d ^ Integer.bitCount(w);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            int t = (Integer.bitCount(state) ^ w) + (x ^ Integer.lowestOneBit(w));
            int u = t + (w + t) * 805;
            int g = u << (u & 0x1f) ^ (u + u) * 729;
            x = g - ((g >>> (w & 0x1f)) - (Integer.lowestOneBit(w) ^ w));
            int f = w + x;
            w ^= x >>> (ch & 0x1f);
            sb = sb.append(ch);
            // f ^ f * 297 is folded into u before the rotation, and bit 0 of the result decides
            // the cut.
            if (((Integer.rotateLeft(u ^ (f ^ f * 297), 30) - x ^ w) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Digests up to 16 rows of up to 16 ints, reading each row left to right and skipping null
     * rows.
     */
    public long digestMatrixForward(int[][] rows) {
        int w = state;
        int x = 973621571;
        int y = Integer.reverse(w) ^ 0x3a084943;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int k = 0; k < n; k++) {
            int[] row = rows[k];
            if (row != null) {
                int m = Math.min(row.length, 16);
                for (int j = 0; j < m; j++) {
                    // + binds tighter than ^, so t is w ^ (value + x).
                    int t = w ^ rows[k][j] + x;
                    for (int r = 0; r < 2; r++) {
                        x -= state + y ^ ((t | state) ^ t & 0x350);
                        y += (x ^ t) - (t << (y & 0x1f));
                    }
                    y ^= t ^ t;
                    // w is rebuilt from t alone, shifted and rotated by state's low five bits, so
                    // the previous w reaches later values only through t.
                    w = t ^ (t << (state & 0x1f)) + Integer.rotateRight(t, state & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 9) ^ w ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Copies a map with keys extended by prefix and a hex mix, in the input's iteration order; the
     * mix is chained through w and x, so each suffix depends on all earlier keys.
     */
    public Map<String, String> prefixKeysSeeded(Map<String, String> map, String prefix) {
        int w = state;
        int x = Integer.bitCount(w) ^ 0x3a0849c9;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // Precedence gives w ^ (973621705 + h), joining the chained w with the key's hash.
            int t = w ^ 973621705 + h;
            int u = t - (973621705 - x - Integer.rotateRight(t, state & 0x1f));
            int g = u + (x * h + (h ^ u));
            int f = x - (((g | 0x3a0849c9) ^ g & 0xd2) - (state + x) * 597) - 973621705 * g;
            // Three passes, with r = 2 down to 0, each changing g or f.
            for (int r = 2; r >= 0; r--) {
                if (((f | g) ^ f & 0x3c6) >= g) {
                    g -= (state + f) * 711;
                } else {
                    f = 973621705 >>> (g & 0x1f) ^ (g + r) * 701;
                }
            }
            w = g ^ ((g | g) ^ g & 0x335) + (0x3a0849c9 ^ g);
            x = Integer.rotateLeft(f, 9);
            // The suffix is the full int in hex; keys built the same way overwrite earlier values,
            // as in prefixKeys.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(973621705, 28) ^ w ^ x),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * GCD-based digest whose operand offsets come from g and x; the result XORs the GCD with g ^
     * (rotateLeft(x, 4) + f).
     */
    public long gcdDigestChained(int p, int q) {
        int t = p ^ q ^ state;
        int x = 973621419;
        int y = Integer.bitCount(t) ^ 0x3a0848ab;
        int w = state;
        int u = y - (y - w + 973621419 * p);
        int g = t - t * 973621419;
        int f = u + ((g >>> (w & 0x1f)) - (u ^ g));
        for (int r = 0; r < 3; r++) {
            // Three passes, with r = 0, 1, 2; the signed comparison (x + r) * 291 >= x decides
            // which update x takes.
            if ((x + r) * 291 >= x) {
                x ^= x + f + (state + g) * 907;
            } else {
                x -= g >>> (f & 0x1f);
            }
        }
        // Both operands are at least 1, since the absolute value is taken as a long and 1 is
        // added.
        long left = Math.abs((long) p) + (g & 0xff) + 1L;
        long right = Math.abs((long) q) + (x & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        return left ^ (g ^ Integer.rotateLeft(x, 4) + f);
    }
}
