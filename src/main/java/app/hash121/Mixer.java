package app.hash121;

import app.hash138.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, byte and string mixers, folds, histograms, tokenizers and sorters.
 */
public final class Mixer {

    /**
     * Seed read by every method in this class and written by none of them, so equal arguments with
     * an unchanged state give equal results. The field is public, so changing it between calls
     * changes every output.
     */
    public int state = 369828;
    public final long salt;

    public Mixer() {
        salt = 407612577L;
    }

    /**
     * Returns one mixed int for each of at most the first 32 elements. A null array gives an empty
     * result. a, b and c carry over from one element to the next, so each output depends on every
     * earlier step.
     */
    public int[] mixIntArray(int[] in) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407613487;
        int b = bits ^ 0x184bb02f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            c += a * a;
            int t = b + (b ^ b);
            for (int k = 0; k < 3; k++) {
                a ^= Integer.rotateRight(c, c & 0x1f);
            }
            int u = a - (a + t) * 801;
            // If state & 0x1f is 0, the shift distance is 0 and a becomes u ^ u, which is 0. With
            // the initial state the distance is 4.
            a = u ^ u >>> (state & 0x1f);
            b = t + t;
            out[i] = Integer.rotateLeft(c, 6) + b ^ a;
        }
        return out;
    }

    /**
     * Mixes each element and then sorts the mixed values. The result is the sorted mixed ints, not
     * a sorted copy of the input. Insertion sort is quadratic, which stays cheap because n is at
     * most 32.
     */
    public int[] sortIntsInsertion(int[] in, boolean descending) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407613156;
        int b = bits ^ 0x184baee4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] buf = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int shift = b & 0x1f;
            int t = c - Integer.rotateLeft(b, shift);
            int sel = a >>> shift & 3;
            if (sel == 0) {
                a = Integer.rotateLeft(t, t & 0x1f) - (state ^ b);
            } else if (sel == 1) {
                a = (a & 0x308 ^ (a | b)) + (a + b);
            } else {
                b ^= (b | t) ^ b & 0x33c;
            }
            Integer.lowestOneBit(a);
            int vs = v & 0x1f;
            Integer.rotateLeft(t, vs);
            for (int k = 0; k < 2; k++) {
                a = a + t ^ t * b;
            }
            c = Integer.rotateRight(b, vs) - (t - (t * b ^ ((t | b) ^ t & 0xb2))) * b;
            buf[i] = Integer.rotateLeft(c, 22) ^ a ^ b;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = buf[i];
            int j;
            // The comparisons are strict, so equal values keep their relative order and the sort
            // is stable. Ascending, [5, 2, 5, 1] becomes [1, 2, 5, 5]. descending only flips the
            // test.
            for (j = i - 1; j >= 0 && (descending ? buf[j] < key : buf[j] > key); j--) {
                buf[j + 1] = buf[j];
            }
            // j stops one position below the slot for key, and is -1 when key belongs at the
            // front.
            buf[j + 1] = key;
        }
        return buf;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1. There is no
     * early exit: all n elements are processed and a later match overwrites an earlier one. The
     * value compared is derived from arr[i], not arr[i] itself.
     */
    public int findMatchIndex(int[] arr, int target) {
        int a = state ^ target;
        int b = Integer.reverse(a) ^ 0x184baf86;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int[] acc = new int[4];
            int v = arr[i];
            acc[0] = 407613318 * a;
            acc[1] = Integer.rotateRight(b, a & 0x1f);
            acc[2] = Integer.rotateRight(407613318, state & 0x1f);
            acc[3] = (a + v) * 959;
            for (int k = 0; k < 4; k++) {
                b += (acc[k] + b) * 895 + (state + 407613318) * 711;
            }
            int t = a ^ (state ^ 0x184baf86) + ((a | v) ^ a & 0x139);
            int rounds = 4;
            // The body runs exactly four times, with rounds going 4, 3, 2, 1.
            do {
                int u = Integer.reverseBytes(t) ^ b;
                int w = t - state ^ u;
                // This keeps only the lowest set bit of w. For w = 12 (0b1100), lowestOneBit is 4,
                // 4 ^ 12 = 8 and t = 12 - 8 = 4. When w is 0, t is 0.
                t = w - (Integer.lowestOneBit(w) ^ w);
            } while (--rounds > 0);
            b = t - b;
            Integer.rotateRight(b, v & 0x1f);
            a = (0x184baf86 | v) ^ 0x202;
            if ((Integer.rotateLeft(407613318, 18) + b ^ a) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * A pure function of value and state. The loop below runs twice, with r = 2 and then 1.
     */
    public int mixInt(int value) {
        int a = state ^ value;
        int b = Integer.bitCount(a) ^ 0x184bafa0;
        for (int r = 2; r > 0; r--) {
            a = b - a ^ Integer.rotateLeft(b, value & 0x1f);
            b -= r + 407613343;
        }
        int c = 0x184bafa0 ^ (407613344 + a) * 397 + 1614554112;
        int d = b - (state ^ a ^ c * state) ^ (c ^ value);
        int e = a - ((c ^ c) + (Integer.bitCount(value) ^ d));
        // sel is always 0..3, and it picks exactly one of the four updates.
        int sel = ((c | e) ^ c & 0x116) & 3;
        if (sel == 0) {
            e += d - c;
        } else if (sel == 1) {
            c -= Integer.rotateRight(e, value & 0x1f);
        } else if (sel == 2) {
            d = Integer.rotateRight(d, d & 0x1f);
        } else {
            c = d * d;
        }
        return Integer.rotateLeft(c, 26) ^ e ^ d;
    }

    /**
     * Each output byte is the low 8 bits of a mixed int. The output length is min(length, 32), and
     * a null array gives an empty array.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int a = seed ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407613336;
        int b = rb ^ 0x184baf98;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            b = b - (b - b ^ ((c | b) ^ c & 0x2b8)) ^ ((bytes[i] | c) ^ c & 0xe7);
            int k = 2;
            // Runs twice, with k = 2 and then 1. That is a += a << 2 (times 5) and then a += a <<
            // 1 (times 3), modulo 2^32. c takes a's value before each step.
            do {
                c ^= Integer.highestOneBit(state) ^ a;
                a += a << (k & 0x1f);
            } while (--k > 0);
            // highestOneBit(a) ^ a clears the top set bit of a. For example, 0b1011 becomes
            // 0b0011.
            a += (Integer.highestOneBit(a) ^ a) - (c + b);
            res[i] = (byte) (Integer.rotateLeft(c, 30) - b ^ a);
        }
        return res;
    }

    /**
     * Spreads the first 64 characters over four buckets. Each character adds 1..4 to one bucket,
     * so the bucket total lies between n and 4n. Null or empty input gives all zeros.
     */
    public int[] bucketCounts4(String s) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407613507;
        int b = rb ^ 0x184bb043;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a + (((c | state) ^ c & 0x39e) - (c + state) * 309);
            // ch is widened to int and the product can overflow, so this test does not reduce to
            // ch > 1.
            if (ch * t > t) {
                int u = b + (b + state) * 649;
                b = u ^ c + u;
            } else {
                c -= b + state;
            }
            a = t + (((t | state) ^ t & 0x296) - (Integer.bitCount(t) ^ c));
            int w = c + (c - state - ((a | state) ^ a & 0x132));
            c = w - (state + w + Integer.rotateRight(b, w & 0x1f));
            // Clearing the sign bit keeps % 4 in 0..3, since Java's % keeps the sign of the
            // dividend. (b & 3) + 1 adds 1..4.
            buckets[((Integer.rotateLeft(c, 3) + b ^ a) & 0x7fffffff) % 4] += (b & 3) + 1;
        }
        return buckets;
    }

    public long gcdMixLong(int p, int q) {
        int a = p ^ q ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407612957;
        int b = rb ^ 0x184bae1d;
        int d = a + (a - b);
        int e = b + (b * p - (b + state) * 115);
        int sel = d - e & 3;
        if (sel == 0) {
            c = 0x184bae1d ^ e + d;
        } else if (sel == 1) {
            d += (Integer.highestOneBit(state) ^ e) - e * 407612957;
        } else if (sel == 2) {
            d -= d - d + Integer.rotateRight(407612957, e & 0x1f);
        } else {
            e += 407612957 - state;
        }
        int f = e - Integer.rotateRight(e, e & 0x1f);
        // The long absolute value avoids the int overflow at Integer.MIN_VALUE: Math.abs((long)
        // -2147483648) is 2147483648. Adding (d & 0xff) + 1 makes x and y at least 1, so the loop
        // ends and the gcd is never 0.
        long x = Math.abs((long) p) + (d & 0xff) + 1L;
        long y = Math.abs((long) q) + (c & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // For x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), which leaves x = 6.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is sign-extended when XORed with the long x. A negative value
        // therefore flips all upper 32 bits.
        return x ^ (d ^ Integer.rotateLeft(c, 25) - f);
    }

    /**
     * Index of the last position whose mixed value equals needle, or -1. All n elements are always
     * processed.
     */
    public int lastMatchIndex(int[] seq, int needle) {
        int a = state ^ needle;
        int bits = Integer.bitCount(a);
        int c = 407612796;
        int b = bits ^ 0x184bad7c;
        int n = seq == null ? 0 : Math.min(seq.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = seq[i];
            int t = b - ((a + c) * 897 ^ a - v);
            if ((t ^ t) == t) {
                b = t + (Integer.rotateRight(t, c & 0x1f) ^ (a + v) * 23) - (c ^ a);
            } else {
                b = t ^ v ^ (a ^ v);
            }
            int u = a + (a - a + (Integer.reverse(c) ^ a));
            Integer.highestOneBit(u);
            Integer.reverseBytes(b);
            for (int k = 0; k < 2; k++) {
                b -= (Integer.bitCount(state) ^ u) - (state + u) * 181;
            }
            a = Integer.highestOneBit(v) ^ b;
            c ^= c * b ^ Integer.rotateRight(b, state & 0x1f);
            if ((Integer.rotateLeft(c, 16) ^ a ^ b) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * x also enters on its own, not only through a = y ^ x ^ state. So swapping x and y generally
     * changes the result.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ state;
        int b = (Integer.reverseBytes(a) ^ 0x184bad48) + (state ^ 0x184bad48);
        int c = (Integer.lowestOneBit(x) ^ b) + (407612744 + x) * 843;
        for (int k = 0; k < 4; k++) {
            b = c << (state & 0x1f);
        }
        int d = c - ((c >>> (c & 0x1f)) - a * c);
        int e = (d ^ b) - b * d;
        return Integer.rotateLeft(d - (Integer.rotateRight(d, x & 0x1f) - (Integer.lowestOneBit(e) ^ a)), 7) ^ a
                ^ e;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at points chosen by the mixed state.
     * Joining the pieces gives back those characters in order, and no piece is empty. Null or
     * empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407613345;
        int b = rb ^ 0x184bafa1;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = a ^ ((a | ch) ^ a & 0x62);
            c = (c + t) * 521;
            for (int r = 3; r >= 0; r--) {
                int s = t + c;
                b = s + (s - r);
            }
            int u = t ^ c * t + (b + c);
            int w;
            // The rotated value is compared as a signed int, so every negative value takes this
            // branch.
            if (Integer.rotateLeft(u, state & 0x1f) < 12) {
                c += (u ^ ch) - Integer.rotateRight(b, u & 0x1f);
                w = u ^ (state + c) * 609 - (u >> (b & 0x1f));
            } else {
                w = Integer.rotateRight(c, b & 0x1f);
            }
            a = w + (Integer.lowestOneBit(state) ^ c);
            cur.append(ch);
            // token boundary
            if (((Integer.rotateLeft(c, 12) ^ a ^ b) & 6) == 0) {
                // The boundary falls after the current character, so that character ends the piece
                // it closes.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece. Without this, text after the last boundary would be lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Each key is the trimmed string followed by a hex suffix from "0" to "1f". A null element
     * counts as "" with hash 0. For example, "ab " with suffix 0x1a gives key "ab1a". Entries keep
     * the order in which each key first appeared.
     */
    public Map<String, Integer> countTrimmedKeys(String[] arr) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407612886;
        int b = bits ^ 0x184badd6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = arr[i];
            int h = raw == null ? 0 : raw.hashCode();
            int sel = b - state & 3;
            int count = 1;
            if (sel == 0) {
                b -= (c + b) * 851;
            } else if (sel == 1) {
                b ^= a << (b & 0x1f);
            } else if (sel == 2) {
                c ^= c - c + (a - b);
            } else {
                c -= Integer.highestOneBit(state) ^ a ^ ((c | c) ^ c & 0x29);
            }
            int shift = a & 0x1f;
            int t = c - (a + b - Integer.rotateRight(c, shift));
            b -= t + h;
            int u = t - (((a | t) ^ a & 0xa4) < 29 ? Integer.rotateLeft(a, t & 0x1f) : a * b);
            int w = u - (a ^ u);
            c = w - (w - h - (a << shift));
            a = a * b + (b + c) * 377;
            String bucketKey = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 13) ^ a ^ b) & 0x1f);
            // Works as an upsert: an absent key stores 1, and a present key stores its previous
            // count plus 1.
            Integer prev = mp.get(bucketKey);
            if (prev != null) {
                count = 1 + prev;
            }
            mp.put(bucketKey, count);
        }
        return mp;
    }

    /**
     * Same cutting rule as splitTokens, except a boundary falls where the low three bits of the
     * mixed value are zero. Joining the parts gives back the first n characters.
     */
    public String[] splitChunks(String text) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407613517;
        int b = rev ^ 0x184bb04d;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            Integer.rotateLeft(b, a & 0x1f);
            for (int k = 0; k < 4; k++) {
                a -= (c | a) ^ c & 0x17a;
            }
            for (int r = 1; r >= 0; r--) {
                b ^= (c >> (state & 0x1f)) + (c + a);
                c = a ^ r;
            }
            a -= state * c ^ (Integer.reverse(b) ^ b);
            int t = b + (c + ch);
            b = t - (Integer.reverse(c) ^ t ^ Integer.rotateRight(c, ch & 0x1f))
                    + ((a ^ a) + ((state | c) ^ c & 0x350));
            cur.append(ch);
            if (((Integer.rotateLeft(c, 17) - b ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * A null map gives an empty map, and a null prefix acts as "". String.valueOf turns null keys
     * and values into "null". The suffix is unsigned hex of 1 to 8 digits, so -1 gives "ffffffff".
     * If two entries build the same key, the later one replaces the earlier. Order follows the
     * iteration order of in.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407612731;
        int b = rev ^ 0x184bad3b;
        Map<String, String> mp = new LinkedHashMap<>();
        if (in == null) return mp;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = c + ((a ^ h) - (b - b));
            a -= t + b;
            int u = b - (t ^ a);
            b = u - (Integer.rotateLeft(u, t & 0x1f) - (t + t));
            c = state ^ a ^ Integer.rotateRight(b, a & 0x1f);
            if ((Integer.highestOneBit(a) ^ b) == 12) {
                int w = a + (b + b - h * c);
                a = w + (Integer.bitCount(b) ^ w);
            } else {
                c -= (a >>> (state & 0x1f)) - (state + b) * 289;
            }
            mp.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 11) - b ^ a), String.valueOf(e.getValue()));
        }
        return mp;
    }

    /**
     * Sorts the mixed values, not the inputs, using a stable insertion sort.
     */
    public int[] mixAndSortInts(int[] in, boolean descending) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407612719;
        int b = rev ^ 0x184bad2f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int[] mix = new int[3];
            int x = in[i];
            int t = c - (b ^ x);
            mix[0] = state * t;
            mix[1] = Integer.reverseBytes(x) ^ a;
            mix[2] = t + x;
            for (int k = 0; k < 3; k++) {
                a = (a + mix[k]) * 635 ^ t * b;
            }
            int u = b ^ (a + x ^ b - x) ^ a >> (x & 0x1f);
            c = Integer.bitCount(t) ^ u;
            for (int r = 3; r >= 0; r--) {
                int p;
                int q;
                // False for r = 0, and also when u + r wraps. For u = Integer.MAX_VALUE and r = 1,
                // the sum is Integer.MIN_VALUE.
                if (u + r > u) {
                    p = u << (u & 0x1f);
                    q = c - x;
                } else {
                    p = (c + u) * 931;
                    q = u >> (a & 0x1f);
                }
                c -= p - q;
            }
            b = u + (c - c + (c ^ a));
            tmp[i] = Integer.rotateLeft(c, 16) - b ^ a;
        }
        // simple insertion sort (tiny n)
        for (int i = 1; i < n; i++) {
            int key = tmp[i], j = i - 1;
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) { tmp[j+1] = tmp[j]; j--; }
            tmp[j+1] = key;
        }
        return tmp;
    }

    /**
     * charAt(n - 1 - i) walks the first n characters backwards. For strings longer than 64, the
     * characters past the first 64 are never read.
     */
    public int foldStringReverse(String s, int seed) {
        int a = seed ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407613497;
        int b = rb ^ 0x184bb039;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = b + Integer.rotateLeft(c, a & 0x1f);
            a -= c + state;
            int u = t - a;
            // sel comes from u & 3, so it is in 0..3.
            int sel = u & 3;
            if (sel == 0) {
                c = t - t ^ u;
            } else if (sel == 1) {
                a = (t | t) ^ t & 0x3e1;
            } else if (sel == 2) {
                a -= ((c | t) ^ c & 0x55) - (state + c) * 349;
            } else if (sel == 3) {
                a = c - ch;
            } else {
                t -= t * a - (a + a);
            }
            b = t + Integer.rotateLeft(a, ch & 0x1f);
            c -= c ^ a;
        }
        return Integer.rotateLeft(c, 27) ^ a ^ b;
    }

    /**
     * out[i] is the XOR of the contributions of elements 0..i. So out[i] ^ out[i - 1] gives back
     * element i's own contribution.
     */
    public long[] cumulativeLongs(int[] ints) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407613242;
        int b = rev ^ 0x184baf3a;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int p;
            int q;
            // False exactly when c equals 2 * v modulo 2^32.
            if (c - v != v) {
                b -= a;
                p = a + b;
                q = a * v;
            } else {
                p = (b | a) ^ b & 0xd0;
                q = Integer.highestOneBit(a) ^ b;
            }
            c += p ^ q;
            a += b >> (c & 0x1f);
            b = b - (Integer.rotateLeft(b, state & 0x1f) ^ (b ^ state)) + v * c;
            // Shifts bind before ^, and & binds before ^. The mixed int becomes the high word and
            // c, masked to stay unsigned, becomes the low word. Without the mask, a negative c
            // would overwrite the high word with ones.
            acc ^= (long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long foldLongs(long[] arr) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407613499;
        int b = rb ^ 0x184bb03b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XOR folds the two halves into one int. For v = 0x0000000100000002L, from is 3.
            int from = (int) (v ^ v >>> 32);
            for (int r = 0; r < 3; r++) {
                if (Integer.rotateLeft(b, state & 0x1f) >= c) {
                    c = b * a - (c + from);
                } else {
                    a -= c - a;
                }
            }
            c -= state + a;
            a += Integer.rotateLeft(b, c & 0x1f);
            int t = b + (c + a - Integer.rotateRight(a, state & 0x1f));
            b = t - (Integer.rotateLeft(c, t & 0x1f) - (a + a) * 745);
            Integer.rotateRight(a, a & 0x1f);
            for (int k = 0; k < 2; k++) {
                b -= b;
            }
        }
        // Same packing as above: the mixed int in the high 32 bits and c, unsigned, in the low 32
        // bits.
        return (long) (Integer.rotateLeft(c, 24) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * The output has one character per input character, up to 64, built from the last character to
     * the first.
     */
    public String scrambleString(String s) {
        int a = state;
        Integer.reverseBytes(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int c = 407613394;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = a + c;
            int u = a - ((t >> (ch & 0x1f)) - ((ch | t) ^ t & 0x387));
            int sel = c - c & 3;
            if (sel == 0) {
                u += Integer.reverse(state) ^ u;
            } else if (sel == 1) {
                u = (u | c) ^ c & 0x3db ^ (state ^ u);
            } else if (sel == 2) {
                u = (t >> (c & 0x1f)) - ((u | t) ^ t & 0x157);
            } else {
                c += u >>> (t & 0x1f);
            }
            a = u ^ (Integer.lowestOneBit(c) ^ c);
            for (int r = 0; r < 2; r++) {
                t += (t ^ c) - a * t;
                c = (Integer.bitCount(c) ^ t) - (t + t);
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(c, 20) ^ a ^ t + (a - a - (c + c) * 19)) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixScalar(int x) {
        int a = state ^ x;
        int b = 0x184bae85 ^ Integer.bitCount(a);
        // x cancels here, since x ^ (state ^ x) leaves c equal to state.
        int c = x ^ a;
        if (state + a == c) {
            c += a + b;
        } else {
            Integer.bitCount(b);
        }
        return Integer.rotateLeft(c + (b * c - (b + c) * 867), 2) - b ^ b;
    }

    /**
     * Reads at most 16 rows and 16 columns per row. Null rows are skipped and rows may differ in
     * length. A null matrix returns the fold of the starting values.
     */
    public long foldMatrixLong(int[][] m) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407613254;
        int b = bits ^ 0x184baf46;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    int t = c ^ b + b;
                    int u = a + (((a | b) ^ a & 0x31a) + Integer.rotateLeft(t, b & 0x1f));
                    if (t - b > v) {
                        int w = b - b;
                        b = state * u + (w << (w & 0x1f));
                    } else {
                        b += t * b;
                    }
                    a = u + v * u;
                    c = t - ((a | a) ^ a & 0x28a);
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 18) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Null and "" give the same hash. Only the first 64 characters count.
     */
    public int hashString(String s, int key) {
        int a = key ^ state;
        int bits = Integer.bitCount(a);
        int c = 407612996;
        int b = bits ^ 0x184bae44;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (b | ch) ^ b & 0x2c9;
            // reverseBytes moves the widened char into the upper 16 bits, e.g. 0x0041 becomes
            // 0x41000000. So the low two bits, and with them sel, come from b alone.
            int sel = (Integer.reverseBytes(ch) ^ b) & 3;
            if (sel == 0) {
                b = (b >>> (t & 0x1f)) - (c >>> (state & 0x1f));
            } else if (sel == 1) {
                t = t + t + (Integer.highestOneBit(ch) ^ b);
            } else {
                b ^= Integer.rotateLeft(b, b & 0x1f) + (state + c);
            }
            b ^= c - t ^ (t + t) * 307;
            int u = c + c;
            int w = u - c * state;
            c = w - (state + w) * 219;
            a = (ch + b) * 763 + t;
        }
        return Integer.rotateLeft(c, 5) - b ^ a;
    }

    public int hashTextAlt(String str, int seed) {
        int a = seed ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407612903;
        int b = rb ^ 0x184bade7;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = (a + b) * 107 ^ ((a | state) ^ a & 0x287);
            b -= state * a ^ t + ch;
            int shift = b & 0x1f;
            int u = a ^ (a >>> shift) + a * b;
            if (t + u >= ch) {
                int w = t + ((u | ch) ^ u & 0x1bf ^ ((b | ch) ^ b & 0x2fa));
                t = w ^ (b - ch ^ w * b);
            } else {
                u -= u - b;
            }
            c = (t ^ Integer.rotateRight(t, shift) - (b ^ b)) - (u >>> (u & 0x1f));
            int y = u + (Integer.rotateRight(c, state & 0x1f) + (b + b) * 563);
            // As above, reverseBytes of the char only touches the upper 16 bits.
            a = y + (Integer.reverseBytes(ch) ^ y);
        }
        return Integer.rotateLeft(c, 30) ^ a ^ b;
    }

    public int[] transformInts(int[] arr) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407613030;
        int b = rb ^ 0x184bae66;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a = a - a + (c << (b & 0x1f));
            for (int k = 0; k < 3; k++) {
                b = (a + a) * 283;
            }
            int t = b ^ Integer.reverse(state) ^ (b ^ c);
            b = t ^ (t ^ state);
            c += ((v | c) ^ c & 0x92) + (state + a);
            out[i] = Integer.rotateLeft(c, 14) ^ a ^ b;
        }
        return out;
    }

    public int[] transformIntsAlt(int[] in) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407613244;
        int b = rb ^ 0x184baf3c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            b += ((a | c) ^ a & 0xad) + (b >> (c & 0x1f));
            c -= (c << (state & 0x1f)) - (a >>> (state & 0x1f));
            int t = a ^ Integer.rotateLeft(b, x & 0x1f);
            if ((state ^ b) < c) {
                b ^= Integer.rotateRight(b, b & 0x1f) ^ state * b;
            } else {
                c += c - t ^ t + b;
            }
            a = t ^ b * b - (c ^ c);
            out[i] = Integer.rotateLeft(c, 25) + b ^ a;
        }
        return out;
    }

    /**
     * Each output byte is the low 8 bits of a mixed int. Input is capped at 32 bytes.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407612609;
        int b = rb ^ 0x184bacc1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            c = (b >>> (c & 0x1f)) + ((b | a) ^ b & 0x169);
            b <<= c & 0x1f;
            int[] mix = {(b | v) ^ b & 0xc8, Integer.reverse(c) ^ b};
            for (int k = 0; k < 2; k++) {
                c ^= mix[k] + a + ((a | a) ^ a & 0x226);
            }
            int t = b + (Integer.highestOneBit(a) ^ c);
            int u = t ^ state ^ (t + c) * 621;
            int w = u ^ a >>> (u & 0x1f);
            b = w + (w * v + (a >> (c & 0x1f))) ^ (Integer.rotateRight(a, v & 0x1f) ^ (c ^ c));
            out[i] = (byte) (Integer.rotateLeft(c, 6) - b ^ a);
        }
        return out;
    }

    public byte[] shuffleBytes(byte[] in, int key) {
        int a = key ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407613549;
        int b = rb ^ 0x184bb06d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = in[i];
            int t = c + (b + a);
            for (int k = 0; k < 4; k++) {
                int u = t + a;
                // u * 195 can overflow and is compared as signed, so large u can take either
                // branch.
                if (u * 195 <= 15) {
                    a = t << (a & 0x1f) ^ u;
                } else {
                    a += t >>> (a & 0x1f);
                }
            }
            c = t + (b + t);
            a = b - (a ^ Integer.rotateRight(a, state & 0x1f)) + (b - c);
            out[i] = (byte) (Integer.rotateLeft(c, 20) ^ a ^ b);
        }
        return out;
    }

    /**
     * Sorts the mixed values, not the inputs. Selection sort finds the extreme of the unsorted
     * tail and moves it to position i.
     */
    public int[] selectionSort(int[] in, boolean descending) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407613348;
        int b = rev ^ 0x184bafa4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 0; k < 3; k++) {
                if (((a | a) ^ a & 0x1e0) >= 25) {
                    b ^= a >> (x & 0x1f);
                } else {
                    a -= (state + c) * 23 - (c - c);
                }
            }
            int rot = Integer.rotateRight(b, b & 0x1f);
            a = (a + (c + a) * 467 >> (state & 0x1f)) + rot;
            c = b - b * a ^ (x + a) * 145;
            for (int r = 3; r >= 0; r--) {
                b ^= (a << (a & 0x1f)) + (a >>> (c & 0x1f));
                int shift = r & 0x1f;
                c += c << shift ^ Integer.rotateRight(a, shift);
            }
            out[i] = Integer.rotateLeft(c, 28) ^ a ^ b;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i+1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            // When pick equals i, the swap leaves the array unchanged.
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    /**
     * Same pattern as selectionSort: mix each element, then sort the mixed ints.
     */
    public int[] selectionSortMixed(int[] in, boolean descending) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407613097;
        int b = bits ^ 0x184baea9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            c -= a - a - (c << (state & 0x1f));
            for (int k = 0; k < 3; k++) {
                int t = c + v + (state + a) * 691;
                b = t + (Integer.lowestOneBit(a) ^ t);
            }
            b -= (b + c) * 691;
            a -= (b << (a & 0x1f)) + (Integer.lowestOneBit(a) ^ b);
            tmp[i] = Integer.rotateLeft(c, 18) - b ^ a;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i+1; j < n; j++) {
                if (descending ? tmp[j] > tmp[pick] : tmp[j] < tmp[pick]) pick = j;
            }
            int tmpv = tmp[i]; tmp[i] = tmp[pick]; tmp[pick] = tmpv;
        }
        return tmp;
    }

    public int mixScalarAlt(int val) {
        int a = state ^ val;
        int b = Integer.reverse(a) ^ 0x184badf1;
        int c;
        if ((b + a) * 467 >= a) {
            c = a ^ (Integer.reverse(state) ^ 0x184badf1);
        } else {
            c = a + (b >> 17);
        }
        int d = b ^ state + c;
        int e = c + (407612913 + c);
        // << binds tighter than ^, so the constant is shifted by val & 0x1f before the XORs.
        int result = 407612913 << (val & 0x1f) ^ d * val ^ e - (e + e ^ (Integer.bitCount(val) ^ d));
        return result ^ Integer.rotateLeft(result * result ^ (0x184badf1 ^ result), 24) - d;
    }

    /**
     * Pieces come from the first 64 characters read backwards. Joining them gives those characters
     * reversed.
     */
    public List<String> splitByMask(String s) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407612735;
        int b = rev ^ 0x184bad3f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i); // reads the string backwards
            int t = a + ((a | ch) ^ a & 0x37a);
            int u = b * t - (t << (b & 0x1f));
            // The body runs once with r = 0, so c >>> (r & 0x1f) is c itself.
            for (int r = 0; r < 1; r++) {
                c ^= c - u ^ c + c;
                u += u << (c & 0x1f) ^ c >>> (r & 0x1f);
            }
            b = c + u - Integer.rotateRight(u, c & 0x1f);
            int w = c - ch;
            a = w - (w + c);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 22) - b ^ a) & 7) == 0) { res.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Folds the first 32 elements from the last of them down to index 0. Each long is reduced to
     * an int by XORing its halves.
     */
    public long foldLongsMixed(long[] data) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407612831;
        int b = rev ^ 0x184bad9f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = data[n-1-i];
            int v = (int) (lv ^ lv >>> 32);
            if (c - state < c) {
                b -= c * a ^ state * a;
                Integer.reverseBytes(v);
            } else {
                a += (Integer.reverseBytes(c) ^ a) - (state ^ a);
            }
            c = b * b + (b << (a & 0x1f));
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(a) ^ a) == b) {
                    b = b + c ^ (c ^ v);
                } else {
                    a = (a + k) * 195 - (b << (b & 0x1f));
                }
            }
            int t = b + (((state | b) ^ b & 0x56) + (a - c));
            b = t & 0xb2 ^ (v | t);
        }
        return (long) (Integer.rotateLeft(c, 24) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * A boundary falls where the low three bits of the mixed value are zero. The characters are
     * read backwards, as in splitByMask.
     */
    public String[] splitBySeven(String s) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407612859;
        int b = bits ^ 0x184badbb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> acc = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            int t = b ^ ((b | b) ^ b & 0x225 ^ c + c);
            c -= (t << (a & 0x1f)) + t * a;
            a += t << (ch & 0x1f);
            if ((a & 0x361 ^ a) >= c) {
                a = Integer.reverse(a) ^ c;
            } else {
                c -= (a + a) * 747;
            }
            b = t - ((a >>> (c & 0x1f)) - (Integer.lowestOneBit(ch) ^ a));
            sb.append(ch);
            if (((Integer.rotateLeft(c, 31) + b ^ a) & 7) == 0) { acc.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) acc.add(sb.toString());
        return acc.toArray(new String[acc.size()]);
    }

    public int mixIntTwice(int x) {
        int a = x ^ state;
        int b = Integer.reverse(a) ^ 0x184baee6;
        int c = b + (0x30975dcc ^ b + a);
        int d = Integer.reverseBytes(407613158) ^ c;
        for (int i = 0; i < 2; i++) {
            if (state + d != c) {
                c += a + d;
            } else {
                d += (Integer.reverse(a) ^ c) + (c ^ d);
            }
        }
        int e = a ^ ((state | d) ^ d & 0x327);
        int r = 2;
        // The body runs twice.
        do {
            int t = e ^ c + state;
            e = t + ((state | t) ^ t & 0x137);
        } while (--r > 0);
        return e ^ Integer.rotateLeft(d, 16) ^ c;
    }

    /**
     * Reads at most 16 by 16 and skips null rows. The inner do-while runs twice per cell.
     */
    public long foldMatrixMixed(int[][] mat) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407612713;
        int b = rev ^ 0x184bad29;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = row[j];
                    a -= (Integer.reverse(c) ^ b) + (b - a);
                    int r = 2;
                    do {
                        b = (b ^ a) + (c ^ a);
                        a *= c;
                    } while (--r > 0);
                    int t = a + c;
                    int u = b - (t + t * 513) + (c ^ state);
                    c = (a | v) ^ a & 0x37e;
                    b = u + (u * u + (state + a) * 121);
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 16) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    public int mixPair(int x, int y) {
        int a = y ^ x ^ state;
        int b = Integer.reverse(a) ^ 0x184badf8;
        int c = b + (state + b ^ 407612920 + state) ^ (a + 407612920) * 557;
        int d = 407612920 + (c + c) * 5;
        int r = 4;
        // The body runs four times.
        do {
            a ^= d ^ c;
            c ^= d - d;
        } while (--r > 0);
        for (int i = 0; i < 3; i++) {
            int shift = c & 0x1f;
            if (Integer.rotateRight(a, shift) > 28) {
                d -= (a ^ c) - (Integer.reverseBytes(x) ^ c);
            } else {
                d = (a + c) * 581 ^ a << shift;
            }
        }
        return Integer.reverse(c) ^ c ^ Integer.rotateLeft(d, 13) - c;
    }

    /**
     * Clearing the sign bit keeps the index in 0..10. Each character adds 1..4 to one of 11 slots,
     * and null or empty input gives all zeros.
     */
    public int[] histogram11(String s) {
        int a = state;
        int rev = Integer.reverse(a);
        int c = 407613071;
        int b = rev ^ 0x184bae8f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (c + c) * 979 - (a >> (state & 0x1f));
            int u = t - (state + c + (c + t) * 475);
            int loop = 2;
            do {
                if (Integer.rotateRight(b, loop & 0x1f) != loop) {
                    u = Integer.rotateRight(b, u & 0x1f);
                } else {
                    u -= Integer.reverseBytes(b) ^ c;
                }
            } while (--loop > 0);
            for (int k = 0; k < 3; k++) {
                if (((c | k) ^ c & 0x214) <= 31) {
                    c += Integer.bitCount(b) ^ u;
                } else {
                    b ^= u - state ^ u + k;
                }
            }
            a = u * c - ((b | ch) ^ b & 0x240);
            hist[((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x7fffffff) % 11] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Reads the first 64 characters backwards. A boundary falls where the low three bits of the
     * mixed value are zero.
     */
    public String[] splitChunksMasked(String s) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407612637;
        int b = rb ^ 0x184bacdd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n-1-i);
            b += (c + c) * 845 + b * b;
            for (int r = 0; r < 4; r++) {
                int t = c - ((Integer.reverseBytes(ch) ^ b) - (c - state));
                c = t + ((Integer.bitCount(b) ^ a) + ((t | t) ^ t & 0x17));
            }
            a -= ((state | b) ^ b & 0x147) - (b ^ c);
            int sel = ((c | b) ^ c & 0x166) & 3;
            if (sel == 0) {
                a += (b + b) * 961 + (a >>> (a & 0x1f));
            } else if (sel == 1) {
                b = (Integer.reverse(b) ^ c) - (Integer.highestOneBit(state) ^ c);
            } else {
                b ^= b - c;
            }
            c = b - c ^ ((a | b) ^ a & 0x1eb);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 14) + b ^ a) & 7) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Twelve slots with index 0..11. Each character adds 1..4, and null or empty input gives all
     * zeros.
     */
    public int[] histogram12(String str) {
        int a = state;
        int rb = Integer.reverseBytes(a);
        int c = 407612745;
        int b = rb ^ 0x184bad49;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            b = ((c | state) ^ c & 0x2ec) - (b + b);
            int t = c + state;
            a -= b >>> (b & 0x1f);
            for (int k = 0; k < 2; k++) {
                a ^= Integer.reverseBytes(ch) ^ t;
                b += (Integer.highestOneBit(t) ^ b) - (t + b) * 47;
            }
            c = t + ((Integer.reverseBytes(t) ^ b) + Integer.rotateRight(t, state & 0x1f));
            hist[((Integer.rotateLeft(c, 4) + b ^ a) & 0x7fffffff) % 12] += (b & 3) + 1;
        }
        return hist;
    }

    public int mixViaIntMixer(int seed) {
        // A new MixHasher2 is created on every call. The result depends on what mixIntSimple
        // returns for seed.
        int base = new MixHasher2().mixIntSimple(seed);
        int a = state ^ base;
        int b = Integer.reverse(a) ^ 0x184bad30;
        int c = a ^ (Integer.highestOneBit(a) ^ a) + (b + base);
        int d;
        if (407612720 - c != 407612720) {
            c += 407612720 - b;
            d = 407612720 + (b ^ Integer.bitCount(state));
        } else {
            d = (Integer.reverseBytes(c) ^ c) - Integer.rotateLeft(b, c & 0x1f);
        }
        Integer.bitCount(base);
        int e = d - state ^ d;
        return Integer.rotateLeft(e - (base ^ c), 6) ^ c ^ e * c;
    }

    /**
     * A boundary falls where the lowest bit of the mixed value is 0. The parts join back into the
     * first n characters in order.
     */
    public String[] splitOddChunks(String s) {
        int a = state;
        Integer.reverseBytes(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 407612899;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (state ^ c) + (Integer.lowestOneBit(c) ^ a);
            for (int k = 0; k < 4; k++) {
                c ^= c + c;
                // Four multiplications by state per character, so a state of 0 makes a 0.
                a *= state;
            }
            if (Integer.rotateLeft(c, t & 0x1f) > 13) {
                a = (a >> (state & 0x1f)) - ((a | c) ^ c & 0x2c5);
                c -= Integer.rotateLeft(t, ch & 0x1f) ^ state + t;
            } else {
                t ^= a + t;
            }
            int u = t - (a + ch);
            c ^= Integer.rotateRight(c, ch & 0x1f) + (c - u);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 7) + u ^ a) & 1) == 0) { lst.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) lst.add(cur.toString());
        return lst.toArray(new String[lst.size()]);
    }

    /**
     * Groups the first 32 elements under keys 0..6, in first-seen order. Only keys that received
     * an element appear. Each list stores v ^ b, not v. A null array gives an empty map.
     */
    public Map<Integer,List<Integer>> groupByModulo(int[] arr) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407613504;
        int b = bits ^ 0x184bb040;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> mp = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b -= a - v ^ (b + state) * 689;
            a += b + state;
            c = c ^ (a - b ^ ((b | b) ^ b & 0x9a)) ^ a * state;
            if (c >>> (b & 0x1f) < c) {
                c -= c ^ state;
            } else {
                b += Integer.reverseBytes(b) ^ a ^ Integer.rotateRight(b, state & 0x1f);
            }
            // Clearing the sign bit keeps the key in 0..6.
            int key = ((Integer.rotateLeft(c, 5) ^ a ^ b) & 0x7fffffff) % 7;
            List<Integer> bucket = mp.get(key);
            if (bucket == null) { bucket = new ArrayList<>(); mp.put(key, bucket); }
            bucket.add(v ^ b);
        }
        return mp;
    }

    public byte[] scrambleBytesB(byte[] arr, int x) {
        int a = x ^ state;
        int rb = Integer.reverseBytes(a);
        int c = 407613018;
        int b = rb ^ 0x184bae5a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            b -= Integer.rotateLeft(c, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                a ^= Integer.rotateRight(c, c & 0x1f) + (c - a);
                b += (a ^ k) - (a + a) * 355;
            }
            int t = b + b;
            c = t * 487;
            a += t * 525 ^ Integer.rotateRight(c, v & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(c, 26) ^ a ^ b);
        }
        return out;
    }

    /**
     * The prefix and a hex suffix go on the keys. Values are only passed through String.valueOf,
     * so null becomes "null". A later entry with the same built key replaces the earlier one.
     */
    public Map<String,String> prefixMapValues(Map<String,String> mp, String pref) {
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 407612725;
        int b = bits ^ 0x184bad35;
        Map<String,String> out = new LinkedHashMap<>();
        if (mp == null) return out;
        if (pref == null) {
            pref = "";
        }
        for (Map.Entry<String,String> e : mp.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = b ^ a + b + a * state;
            c ^= (Integer.reverse(state) ^ c) + Integer.rotateLeft(t, t & 0x1f);
            b = t + (t * t + (Integer.bitCount(c) ^ t));
            for (int r = 0; r < 2; r++) {
                b ^= a * c;
                int u = Integer.lowestOneBit(r) ^ c;
                c = (c & 0x116 ^ (state | c)) + u;
            }
            a += a ^ c;
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(c, 11) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }
}
