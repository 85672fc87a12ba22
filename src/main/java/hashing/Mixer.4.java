/*
 * Deterministic mixing routines that turn bytes, ints, longs, doubles and strings into scrambled
 * outputs keyed by the public seed field and, in some methods, a caller key. Each method keeps
 * only local int state, usually a, b and c, and updates it once per input element, so each output
 * depends on the elements before it. No method writes a field, so calls are independent and may
 * come in any order; only a change to seed alters later results. Arrays are capped at 32 elements,
 * strings at 64 chars and sequences at 64 values, and null arrays or strings count as empty.
 */
package hashing;

import app.hash92.Hasher;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {
    /**
     * Every method reads this value, and because it is public and not final, any caller that
     * changes it changes the results of all later calls.
     */
    public int seed = 753909;
    public final long salt;

    public Mixer() {
        salt = 471078720L;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, or an empty array for null; the
     * result depends on key, seed and all earlier bytes.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x1C141A71;
        int c = 471079537;
        byte[] out = new byte[(in == null ? 0 : Math.min(in.length, 32))];
        for (int i = 0; i < out.length; i++) {
            byte d = in[i];
            int e = c - ((c | b) ^ c & 0x2D3);
            int g = e - (e << (d & 31) ^ e + a);
            b -= (b + g) * 247 ^ (a + b) * 905;
            int h = (g | b) ^ b & 0x2BD ^ b - b;
            c = h ^ h * a;
            int round = 2;
            do {
                // b ^ round equals round only when b is zero, so the first branch runs only while
                // b is zero. The do-while runs twice, with round equal to 2 and then 1.
                if ((b ^ round) == round) {
                    a ^= (Integer.lowestOneBit(seed) ^ a) + Integer.rotateLeft(a, seed & 31);
                } else {
                    b ^= (b | b) ^ b & 0x307;
                }
            } while (--round > 0);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 3) ^ a ^ b);
        }
        return out;
    }

    /**
     * Has the same length rules as scrambleBytes but a different chain of updates, so the two
     * methods give unrelated outputs for the same input and key.
     */
    public byte[] encodeBytes(byte[] in, int key) {
        int a = key ^ seed;
        int b = Integer.reverse(a) ^ 0x1C141A67;
        int c = 471079527;
        byte[] out = new byte[(in == null) ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte d = in[i];
            c += Integer.rotateRight(c, c & 31);
            for (int j = 0; j < 2; j++) {
                // Shift binds tighter than XOR, so this computes c ^ (a ^ c ^ (c << s)), which
                // reduces to a ^ (c << s).
                c ^= a ^ c ^ c << (c & 31);
                a ^= c ^ c;
            }
            a ^= c >>> (a & 31) ^ c - b;
            // The product can overflow, so this is not simply |a| > 5: a = 6 gives 36 and takes
            // the first branch, a = 5 gives 25 and takes the second, and a = 65536 wraps to 0 and
            // also takes the second.
            if (a * a > 26) {
                a = c >>> (a + ((a >>> (b & 31)) + (c << (c & 31))) & 31);
            } else {
                b -= (Integer.reverse(seed) ^ c) - (b >>> (c & 31));
            }
            b -= a - b + (b - a);
            int t = Integer.rotateLeft(c, 11) + b ^ a;
            out[i] = (byte) t;
        }
        return out;
    }

    /**
     * Tallies up to 32 strings under keys built from the trimmed text and a 5-bit state value. The
     * state takes in each string's hashCode, with null counted as 0.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1C141A00, c = 471079424;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int z = a + (a * c - ((a | c) ^ a & 0x314));
            int y = h + z;
            int x = c - y * 789 ^ z - seed + y * 919;
            for (int k = 0; k < 4; k++) {
                int w = z ^ (Integer.reverse(z) ^ z);
                z = w - (w ^ w ^ ((w | w) ^ w & 0xEE));
            }
            c = x - z * b;
            a = z + (z >> (c & 31));
            // The suffix is the hex form of a value from 0 to 31, so one or two chars are
            // appended; "  ab " with a value of 10 gives the key "aba". A null element becomes ""
            // plus the suffix.
            String k2 = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x1F);
            // LinkedHashMap keeps keys in first-seen order, and a repeated key raises its count by
            // one.
            Integer prev = counts.get(k2); counts.put(k2, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Builds four words from k and seed, folds each into a by XOR, and then rotates and combines
     * the results into one int.
     */
    public int mixInt(int x) {
        int[] parts = new int[4];
        int k = seed ^ x;
        int a = 471079147, b = Integer.bitCount(k) ^ 0x1C1418EB;
        parts[0] = Integer.rotateRight(k, k & 31);
        parts[1] = Integer.highestOneBit(seed) ^ k;
        parts[2] = Integer.highestOneBit(seed) ^ b;
        parts[3] = b >>> (x & 31);
        for (int i = 0; i < 4; i++) {
            int t0 = parts[i];
            a ^= k - t0;
        }
        int c = (k ^ k) - (a - a);
        int t = (k ^ Integer.rotateLeft(k, a & 31)) + ((x | c) ^ c & 0x36D);
        return Integer.rotateLeft(a - (Integer.reverseBytes(c) ^ t), 10) - c ^ t;
    }

    /**
     * Reads at most the first 64 chars, and null hashes like "". The returned value comes from the
     * state left after the last char.
     */
    public int hashWithSeed(String s, int key) {
        int a = key ^ seed;
        int b = 471079329;
        int c = Integer.reverse(a) ^ 0x1C1419A1;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            b = a >>> (ch & 31);
            c += a ^ a;
            int r = b & 31;
            int u = a ^ Integer.rotateRight(b, r) + (Integer.reverse(seed) ^ b);
            int w = u & 31;
            // Two bits of c, rotated by an amount taken from u, pick one of four updates to a.
            // Default handles the value 3.
            switch (Integer.rotateLeft(c, w) & 3) {
                case 0: a = u ^ Integer.rotateLeft(u, w) - (b << r); break;
                case 1: a = u - b + seed * c; break;
                case 2: a = u >> (c & 31); break;
                default: a = (ch + b) * 973;
            }
        }
        return Integer.rotateLeft(b, 26) - c ^ a;
    }

    /**
     * Walks the first 64 chars from the last one back to the first and appends each to the current
     * piece, so every piece holds its chars in reverse order. Joined together, the pieces give the
     * reversed prefix.
     */
    public List<String> splitWords(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1C1419D0, c = 471079376;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int z = b ^ b;
            int d;
            // z is b ^ b, which is always 0, so the else branch runs only for the NUL char.
            if (z != ch) {
                c ^= (a ^ c) - (Integer.reverse(seed) ^ c);
                d = Integer.rotateRight(b, seed & 31) ^ ((b | ch) ^ b & 0x3B8);
            } else {
                a = b + b;
                d = seed ^ c;
            }
            int e = a ^ d;
            int rot = Integer.rotateRight(e, ch & 31);
            int f = e ^ rot - (b ^ seed);
            c = c & 0x6B ^ (c | f) ^ z;
            b ^= ((f | b) ^ f & 0x361) + f * seed;
            a = f + (f * ch ^ Integer.rotateLeft(c, seed & 31));
            sb.append(ch);
            // A piece closes when bits 0 and 2 of the mixed state are both zero. Any chars left
            // after the loop form the last piece.
            if (((Integer.rotateLeft(c, 28) + b ^ a) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Uses the same reversed walk and piece rules as splitWords but a different state chain, and
     * closes a piece when bits 1 and 2 of the mixed value are zero.
     */
    public List<String> splitTokens(String s) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x1C141825, c = 471078949;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int d = (a ^ (c >> (ch & 31) ^ (Integer.reverse(c) ^ a))) - c * ch;
            b = b ^ c * c - b * ch ^ ((d | d) ^ d & 0x25D);
            a = d + (c + ch ^ (seed ^ b));
            if ((Integer.reverse(b) ^ b) != c) {
                int t = c + b;
                b += t * 869 + t;
                c = b * b;
            } else {
                c ^= c ^ ch ^ ((seed | b) ^ b & 0x177);
            }
            for (int r = 0; r < 4; r++) {
                if ((Integer.reverse(a) ^ b) < 3) { c -= a + b; }
                else { c ^= c - c + (a ^ b); }
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 31) + b ^ a) & 6) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds keys the same way as countTokens. The state that gives the suffix is updated from the
     * position in the array and seed alone.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed, b = 0x1C141AE8 ^ Integer.reverse(a), c = 471079656;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int t = b + ((c + b) * 625 + (c - seed));
            c += c >> (c & 31) ^ a - c;
            int u = t ^ c + t;
            for (int j = 0; j < 2; j++) { a += u * a - (a >> (u & 31)); }
            b = (u + a) * 423;
            String k = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 4) ^ a ^ b) & 0x1F);
            Integer prev = counts.get(k); counts.put(k, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Emits one mixed int per input int for up to 32 values, with each output chained to the
     * earlier ones.
     */
    public int[] mixArray(int[] in) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1C14176F, c = 471078767;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int round = 2;
            do {
                if (a >> (a & 31) <= round) { a -= b * x; }
                else { b += ((c | a) ^ c & 0x3BA) + (c + a); }
            } while (--round > 0);
            b ^= b >>> (x & 31) ^ (Integer.reverseBytes(x) ^ a);
            a = (b >>> (a & 31)) + (x ^ a);
            // This reduces to c = lowestOneBit(b); for example, b = 12 gives 4.
            c ^= Integer.lowestOneBit(b) ^ c;
            out[i] = Integer.rotateLeft(c, 23) + b ^ a;
        }
        return out;
    }

    /**
     * n is clamped to the range 0 to 64, so n = -5 gives an empty list and n = 100 gives 64
     * values. r counts down from limit - 1 to 0.
     */
    public List<Long> longSequence(int n) {
        int x = seed ^ n;
        int b = 471079513, c = Integer.bitCount(x) ^ 0x1C141A59;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int r = limit - 1 - i;
            if ((x + r) * 693 == c) {
                c ^= Integer.rotateRight(c, b & 31) + Integer.rotateRight(b, r & 31);
                b += (b + r) * 91;
            } else {
                b -= Integer.reverse(b) ^ c;
            }
            int d = c + (Integer.rotateRight(c, c & 31) - (b + b) * 663);
            int e = d * r ^ d - r;
            switch ((Integer.lowestOneBit(seed) ^ b) & 3) {
                case 0: e ^= e + d + Integer.rotateLeft(e, seed & 31); break;
                case 1: d ^= e + d ^ e + b; break;
                default: b ^= Integer.highestOneBit(e) ^ e;
            }
            c = d ^ (e << (r & 31) ^ d - seed);
            int f = b + c;
            x = e ^ f - f * 627 ^ Integer.rotateLeft(b, b & 31) - (Integer.bitCount(c) ^ b);
            // The high 32 bits come from the mix. b is masked to 32 bits so that sign extension of
            // a negative b cannot flip the high half.
            out.add((long) (Integer.rotateLeft(b, 16) - c ^ x) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Works like countStrings: the suffix comes from state that four inner rounds advance, and
     * keys count in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = this.seed, b = Integer.reverse(a) ^ 0x1C1418A7, c = 471079079;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            for (int k = 0; k < 4; k++) {
                c += seed + c >= 10 ? (a ^ b) + Integer.rotateLeft(a, c & 31) : c + a - c * k;
            }
            int d = Integer.bitCount(a) ^ c ^ (c + c) * 99;
            int e = c + (Integer.rotateRight(c, d & 31) ^ d - b);
            b = d >> (b & 31) ^ (seed ^ e);
            c = e - (Integer.reverse(b) ^ d ^ b + b);
            a = d + (seed ^ b);
            String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(c, 18) + b ^ a) & 0x1F);
            Integer prev = counts.get(key); counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    public List<String> splitChunks(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1C1418DB, c = 471079131;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // b - (b - c) equals c, so this sets b to c.
            b -= b - c;
            int t = c + (((seed | b) ^ b & 0x17A) + (Integer.bitCount(ch) ^ a));
            switch ((b + seed) & 3) {
                case 0: b = t << (a & 31); break;
                case 1: t = (t << (a & 31)) + b * ch; break;
                case 2: a += (a | ch) ^ a & 0x3D; break;
                case 3: t ^= (t | seed) ^ t & 0x33E ^ (t + b) * 721; break;
                default: a = a & 0x7D ^ (a | a);
            }
            int[] u = new int[]{(b | seed) ^ b & 0x34, b >> (a & 31), a >>> (b & 31)};
            for (int k = 0; k < 3; k++) {
                t += Integer.rotateLeft(t, u[k] & 31) + (b + u[k]);
            }
            c = (t ^ (t * a ^ Integer.rotateLeft(b, ch & 31))) + (a ^ a ^ b + ch);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 1) ^ a ^ b) & 2) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds up to 32 longs into one long. For null or an empty array, the result is packed from
     * the starting state alone.
     */
    public long foldLongs(long[] xs) {
        int a = seed, b = Integer.bitCount(a) ^ 0x1C14183F, c = 471078975;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long l = xs[i];
            // XORs the two halves of the long into 32 bits; for example, 0x0000000100000002 gives
            // 3.
            int v = (int) (l ^ l >>> 32);
            c = (Integer.bitCount(b) ^ b) - (b + v) * 505;
            switch ((a + seed) & 3) {
                case 0: c = b - b; c -= Integer.rotateLeft(b, seed & 31); break;
                case 1: c -= Integer.rotateLeft(b, c & 31) - (a ^ v); break;
                case 2: a -= a; break;
                default: b ^= c >>> (b & 31);
            }
            b = (b ^ ((v | a) ^ a & 0x10D) + (seed + a) * 641) - (c + c ^ Integer.rotateLeft(c, c & 31));
        }
        // c supplies the low half, masked so that its sign does not reach the high half.
        return (long) (Integer.rotateLeft(c, 18) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Combines the two ints with seed, and the outcome of the equality test chooses how f is
     * formed.
     */
    public int combineInts(int a0, int b0) {
        int k = b0 ^ a0 ^ seed;
        int c = Integer.reverseBytes(k) ^ 0x1C141885;
        int d = 471079045 + ((Integer.bitCount(a0) ^ c) - (c >> 5));
        int e = k + Integer.rotateLeft(c, seed & 31);
        int f;
        if (e + a0 != c) {
            d += (seed | c) ^ c & 0x2DF ^ (e ^ c);
            f = (a0 + c) * 447 ^ c + c;
        } else {
            // With f equal to 0, the result is just rotateLeft(d, 25).
            f = c - c;
        }
        return e * f ^ Integer.rotateLeft(d, 25) - f;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor taken from the state. Signs, zeros,
     * NaN and infinities pass through, and |out| never exceeds 128 times |in|.
     */
    public double[] scaleDoubles(double[] in) {
        int a = seed, c = 0x1C14192D ^ Integer.reverseBytes(a);
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the state, so for example 1.0
            // gives ex = 0.
            int ex = (int) Double.doubleToLongBits(in[i]);
            int t = Integer.rotateLeft(c, ex & 31) + (a - ex);
            a += (a >>> (a & 31)) + (Integer.reverseBytes(c) ^ a);
            int r = c & 31;
            int d;
            // This holds when r is 0, or when c is 0 or -1.
            if (c >> r == c) {
                a = c << r ^ c * ex;
                d = c * a ^ c * c;
            } else {
                d = c - ((seed | c) ^ c & 0x2BF);
            }
            int e = t + (ex + d) * 651;
            for (int k = 0; k < 4; k++) {
                e += (e | d) ^ e & 0x61 ^ e + d;
            }
            c = d >>> (a & 31);
            // The multiplier ranges from 1 to 128 and the divisor is at least 1. Converting c to
            // double before taking abs avoids the overflow that Math.abs(Integer.MIN_VALUE) would
            // cause.
            out[i] = in[i] * (((Integer.rotateLeft(e, 21) - c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
}
