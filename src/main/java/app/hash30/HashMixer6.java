/*
 * Deterministically scrambles ints, longs, doubles, strings, arrays, int matrices and string maps
 * into ints, packed longs, rescaled arrays, printable text, string chunks, buckets, counts and
 * index lookups. Every method starts from fixed constants plus the public field __rev_state, which
 * the methods read but never assign. The same input and field value therefore always give the same
 * result, and changing the field changes every result. Each method keeps its running mix in locals
 * only, so calls are independent and may come in any order. Inputs are capped at 32 array entries,
 * 64 chars and 16 by 16 matrices, and null inputs act as empty.
 */
package app.hash30;

import hashing15.IntMixer2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A deterministic hash/mixing helper with scalar (int/long/double)
 * and array/collection utilities.
 */
public final class HashMixer6 {
    /**
     * Salt read by every method; no method here writes it, but it is public and non-final, so
     * outside code can change it and with it every later result.
     */
    public int __rev_state = 779389;
    /**
     * Assigned a fixed value by the only constructor and final afterwards.
     */
    public final long seed;

    public HashMixer6() {
        seed = 346989911L;
    }

    // Return the last index whose mixed value matches `target`; else -1.
    public int findMatchIndex(int[] arr, int target) {
        // The running state h, k and w is seeded from target and __rev_state, so the same array
        // can match at different positions for different targets.
        int h = __rev_state ^ target;
        int rev = Integer.reverse(h);
        int k = 346990457;
        int w = rev ^ 0x14aea779;
        // Only the first 32 elements are visited; a null or empty array gives n = 0, the loop
        // never runs and -1 comes back.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h += (h + w) * 203 - Integer.rotateRight(k, __rev_state & 0x1f);
            int st = __rev_state;
            int t = w - ((k | st) ^ k & 0x3a5) ^ (h ^ st);
            // t ^ t is always zero, so u equals t.
            int u = t - (t ^ t);
            switch (u + st & 3) {
                case 0: h = k ^ st; break;
                case 1: k += (u | k) ^ u & 0x1ca; break;
                default: k ^= k ^ u ^ k * k;
            }
            w = u - (st + u) * 459;
            // Precedence makes this ((rotateLeft(k, 4) - w) ^ h) == target. idx is overwritten on
            // every hit and the loop never breaks, so the last hit wins: hits at 3 and 7 return 7.
            if ((Integer.rotateLeft(k, 4) - w ^ h) == target) idx = i;
        }
        return idx;
    }

    // Walk the string backwards and split it into chunks based on a mixed predicate.
    public String[] splitChunks(String s) {
        int rb = Integer.reverseBytes(__rev_state);
        int k = 346990012;
        int h = rb ^ 0x14aea5bc;
        if (s == null) s = "";
        // The string is cut to its first 64 chars and walked from the end, so for "abcdef" the
        // chars come as f, e, d, c, b, a. Joining all returned chunks gives that reversed prefix.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            for (int y = 0; y < 3; y++) {
                if ((h ^ h) != h) {
                    Integer.bitCount(k);
                }
            }
            int rounds = 3;
            int st = __rev_state;
            h = (h >>> (h & 0x1f)) - h * st;
            int hb = Integer.highestOneBit(st) ^ h;
            int sh = h << (__rev_state & 0x1f);
            k = Integer.rotateRight(hb, c & 0x1f) + sh;
            int r;
            // rounds starts at 3 and is predecremented in the test, so the body runs exactly three
            // times and r keeps the value from the last round.
            do {
                h += __rev_state ^ k;
                r = Integer.reverse(h) ^ h;
            } while (--rounds > 0);
            cur.append(c);
            // A chunk is closed when bit 2 of the mixed value is clear. The check comes after the
            // append, so no chunk is ever empty.
            if (((Integer.rotateLeft(k, 8) - h ^ r) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; an empty or null string returns an empty array.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Mix an int with shifts/xors/rotations.
    public int mixInt(int x) {
        // The input is first XORed with __rev_state, so two instances with different field values
        // mix the same x differently.
        int h = x ^ __rev_state;
        int r = Integer.reverse(h) ^ 0x14aea753;
        int m = r - (Integer.reverseBytes(r) ^ h);
        // sh is 0..31, a valid rotation count; a count of 0 leaves h unrotated.
        int sh = h & 0x1f;
        int t = (346990419 + m) * 791 ^ Integer.rotateLeft(h, sh);
        for (int i = 0; i < 2; i++) {
            // h and sh do not change inside the loop, so both rounds take the same branch and only
            // m accumulates.
            m += Integer.rotateLeft(h, sh) != h ? m + x ^ (m ^ h) : m + t;
        }
        // Additive operators bind tighter than XOR, so this is (rotateLeft(t, 21) - m) ^ (h + (t +
        // m - (t - h))), with all arithmetic wrapping at 32 bits.
        return Integer.rotateLeft(t, 21) - m ^ h + (t + m - (t - h));
    }

    // Bit-count based scramble with rotations.
    public int scrambleInt(int x) {
        // Precedence gives (0 - (x ^ C)) ^ (bitCount(__rev_state ^ x) ^ C), where C is the
        // repeated constant. The bit count is 0..32, so it only touches the low six bits.
        int h = 0 - (x ^ 0x14aea7d7) ^ (Integer.bitCount(__rev_state ^ x) ^ 0x14aea7d7);
        int i = 4;
        do { /*noop*/ } while (--i > 0);
        int t = h - 346989591;
        int rr = Integer.rotateRight(t, __rev_state & 0x1f);
        int m = (0x14aea7d7 ^ Integer.lowestOneBit(346990551)) - (Integer.highestOneBit(t) ^ t);
        // A signed comparison of t with its own rotation picks the branch: one side rewrites m,
        // the other rewrites t, and both feed the return.
        if (t >= rr) {
            m -= m ^ rr ^ Integer.rotateLeft(t, __rev_state & 0x1f);
        } else {
            t -= Integer.reverse(m) ^ rr;
        }
        // Evaluated as rr ^ (rotateLeft(m, 13) - t).
        return rr ^ Integer.rotateLeft(m, 13) - t;
    }

    // Scale each value by a factor derived from its bits and the running mix.
    public double[] scaleDoubles(double[] a) {
        int k = __rev_state;
        int rb = Integer.reverseBytes(k);
        int w = 346990520;
        int acc = rb ^ 0x14aea7b8;
        // Output length equals the input length capped at 32; a null input yields an empty array.
        int len = (a == null ? 0 : Math.min(a.length, 32));
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so the high bits
            // holding the sign and exponent do not feed this mix.
            int bits = (int) Double.doubleToLongBits(a[i]);
            // The subtraction wraps, so this signed test depends on overflow and not only on the
            // sign of acc.
            if (k - acc >= k) {
                k ^= (w | w) ^ w & 0x282;
                w += acc + w ^ (acc + k) * 205;
            }
            w += Integer.highestOneBit(__rev_state) ^ w ^ (bits ^ w);
            acc = (__rev_state + k) * 953;
            k = (k + w) * 849;
            int t = acc + k;
            for (int v = 0; v < 2; v++) {
                w += (Integer.reverseBytes(acc) ^ k) + t;
            }
            // The numerator factor is 1..128 and the divisor is |acc| + 1, which is at least 1.
            // Mask 0 with acc 0 returns a[i] unchanged, and mask 127 with acc -1 gives 128 / 2 =
            // 64 times a[i]. NaN stays NaN, infinities stay infinite and zero keeps its sign. acc
            // is cast to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 and not
            // a negative int.
            out[i] = a[i] * (((Integer.rotateLeft(w, 18) - acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // Split the string into chunks where the running hash hits a mask.
    public String[] splitByHash(String s) {
        int st = __rev_state;
        int bc = Integer.bitCount(st);
        int w = 346990175;
        int h = bc ^ 0x14aea65f;
        if (s == null) s = "";
        // Walks the first 64 chars forward, so joining the chunks rebuilds that prefix in its
        // original order.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // After the first char, st is no longer __rev_state but the -1 left by the inner loop
            // below.
            int t = h - (w + st - (Integer.reverseBytes(__rev_state) ^ h)) + st;
            int r = 4;
            // r counts 4, 3, 2, 1, so there are four rounds. st -= st + r sets st to -r, so st
            // ends every char at -1.
            do {
                t = (Integer.reverse(t) ^ st) - (w + c) * 131;
                st -= st + r;
            } while (--r > 0);
            // With st = -1, st >>> n is 0xFFFFFFFF shifted right unsigned by 0..31 bits, a
            // non-negative value except when n is 0.
            h = t - (st >>> (__rev_state & 0x1f));
            w -= (h ^ c) - (h - st);
            sb.append(c);
            // A chunk ends when the low two bits of the mix are both zero, after the current char
            // has been appended.
            if (((Integer.rotateLeft(w, 6) - h ^ st) & 3) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Map<bucket, list> bucketization of inputs (mod 15).
    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int z1 = __rev_state;
        int bc = Integer.bitCount(z1);
        int w = 346990869;
        int hmix = bc ^ 0x14aea915;
        // At most 32 values are bucketed; they are read from the end of that prefix backwards.
        int n = (vals == null ? 0 : Math.min(vals.length, 32));
        // TreeMap returns bucket keys in ascending order, and only buckets that received a value
        // are present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = vals[n - 1 - i];
            int m = w >>> (z1 & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds of squaring with wraparound. z1 carries over between elements, so
                // each bucket depends on every value processed before it.
                z1 = z1 * z1 - Integer.rotateLeft(hmix, __rev_state & 0x1f);
            }
            z1 -= (m << (hmix & 0x1f)) - (hmix + z1) * 767;
            int st = __rev_state;
            w = m + (((m | st) ^ m & 0x8e) - (st ^ z1));
            int t = hmix ^ (w ^ hmix);
            hmix = t + (Integer.rotateLeft(w, t & 0x1f) + ((w | z1) ^ w & 0x3b4));
            // Clearing the sign bit keeps the remainder in 0..14; a mix of -1 becomes 2147483647
            // and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(w, 2) ^ z1 ^ hmix) & 0x7fffffff) % 15;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); buckets.put(bucket, lst); }
            // Each list holds x XOR hmix rather than x, in processing order, which is the reverse
            // of the input order.
            lst.add(x ^ hmix);
        }
        return buckets;
    }

    // Fold an int through shift/xor rounds.
    public int foldInt(int a) {
        // Every later step derives from x = a ^ __rev_state, while a itself reappears in w and in
        // the final expression.
        int x = a ^ __rev_state;
        int y = 0x14aea6e8 ^ Integer.bitCount(x);
        Integer.highestOneBit(x);
        int w = __rev_state + x ^ x + a;
        int s = x & 0x1f;
        Integer.rotateLeft(y, a & 0x1f);
        int k = 0; while (k < 4) { w ^= x; k++; }
        int r = 4;
        do {
            // x >> s is an arithmetic shift, so a negative x brings in one bits from the left,
            // whereas x << s fills with zeros.
            y -= (x << s) + (x >> s);
            // r is 4, 3, 2, 1 across the rounds, so w is scaled by a different factor each time,
            // with wraparound.
            w += (y >>> (__rev_state & 0x1f)) - w * r;
        } while (--r > 0);
        int z = y - (y ^ y);
        // Precedence gives (rotateLeft(w - (((a | w) ^ (w & 0x20f)) ^ (highestOneBit(z) ^ z)), 29)
        // + z) ^ x; z equals y because y ^ y is zero.
        return Integer.rotateLeft(w - ((a | w) ^ w & 0x20f ^ (Integer.highestOneBit(z) ^ z)), 29) + z ^ x;
    }

    // Branchy combiner of two ints.
    public int combineInts(int a, int b) {
        int h = a ^ b ^ __rev_state;
        int rev = Integer.reverse(h);
        int k = 346990811;
        int z = rev ^ 0x14aea8db;
        // Adds the constant three times with int wraparound, which is the same as adding three
        // times the constant modulo 2^32.
        for (int j = 0; j < 3; j++) {
            z += 346990811;
        }
        Integer.rotateRight(h, h & 0x1f);
        int st = __rev_state;
        int x = z + (346990811 - st);
        int y = (x >>> (st & 0x1f)) - ((0x14aea8db | x) ^ 0x4a) ^ (x ^ x);
        for (int j = 0; j < 3; j++) {
            // x - x is zero, so this asks whether y is zero or negative. y changes inside the
            // loop, so each of the three rounds may take a different branch.
            if (x - x >= y) {
                y += (k ^ y) + (Integer.bitCount(k) ^ y);
            } else {
                int cur = __rev_state;
                k ^= k * cur + (y >>> (cur & 0x1f));
            }
        }
        // Returns y ^ (rotateLeft(k, 20) + x).
        return y ^ Integer.rotateLeft(k, 20) + x;
    }

    // Map double[] → double[] scaled by a mix based on the value bits.
    public double[] mixDoubles(double[] in) {
        int s = __rev_state;
        int rb = Integer.reverseBytes(s);
        int u = 346990331;
        int v = rb ^ 0x14aea6fb;
        // Length is capped at 32 and null gives an empty result, as in scaleDoubles.
        int n = (in == null ? 0 : Math.min(in.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            // Only the low 32 bits of the double's bit pattern are mixed in.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int p = v - ((s >>> (v & 0x1f)) + (Integer.reverseBytes(bits) ^ s));
            parts[0] = Integer.rotateRight(p, p & 0x1f);
            int sh = s & 0x1f;
            parts[1] = Integer.rotateRight(u, sh);
            int bsh = bits & 0x1f;
            // An arithmetic shift, so the sign of s is kept.
            parts[2] = s >> bsh;
            parts[3] = s * p;
            for (int j = 0; j < 4; j++) {
                u = ((parts[j] | s) ^ s & 0x319) - (__rev_state + s);
            }
            // u + p - (p - u) equals 2u modulo 2^32, so v becomes twice u.
            v = u + p - (p - u);
            int q = u - (Integer.reverse(s) ^ u ^ v + v) - (Integer.rotateLeft(s, bsh) ^ v * s);
            u = q + Integer.rotateLeft(q, sh);
            // The factor is 1..128 divided by |v| + 1. v is widened to double before Math.abs, so
            // the divisor never goes negative.
            out[i] = in[i] * (((Integer.rotateLeft(u, 25) + v ^ s) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    // Hash the string (backwards) together with a key.
    public int hashString(String str, int key) {
        int k = key ^ __rev_state;
        int rev = Integer.reverse(k);
        int t = 346990772;
        int h = rev ^ 0x14aea8b4;
        if (str == null) str = "";
        // Uses the first 64 chars, read from the last of them back to the first, so the same chars
        // in a different order hash differently.
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int j = 4;
            // j takes 4, 3, 2, 1. Each round compares (t ^ j) with h and updates either k or t, so
            // the branch pattern depends on the data.
            do {
                if ((t ^ j) < h) k -= t * h;
                else t ^= t << (h & 0x1f) ^ (k ^ j);
            } while (--j > 0);
            int m = t ^ (h ^ t) - Integer.rotateRight(h, t & 0x1f);
            t = m + ((k ^ ch) + (m >> (__rev_state & 0x1f)));
            k = (k & 0x3c6 ^ (k | k)) - (ch ^ t);
            int r = 1;
            // With r starting at 1, the post-decrement runs the body once with r already 0, so k +
            // r is just k.
            while (r-- > 0) {
                int g = h + (Integer.lowestOneBit(__rev_state) ^ h);
                h = g - (Integer.bitCount(__rev_state) ^ g ^ k + r);
            }
        }
        // key enters through k = key ^ __rev_state, so changing either one changes the hash.
        return Integer.rotateLeft(t, 17) ^ k ^ h;
    }

    // Map string → printable ASCII (32..95) with noise.
    public String mixToText(String s) {
        int st = __rev_state;
        int bc = Integer.bitCount(st);
        int t = 346990343;
        int u = bc ^ 0x14aea707;
        if (s == null) s = "";
        // Output has one char per input char for the first 64 chars, emitted in reverse order.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int m = t - ch - (Integer.bitCount(ch) ^ st) + (u + ch - (u - __rev_state));
            int p = u ^ (u ^ st) + (st - u);
            t = m + (Integer.reverseBytes(m) ^ st);
            int base = __rev_state;
            u = p - p * base;
            // The low two bits of t * u pick one of four updates to u or st before the char code
            // is formed.
            switch (t * u & 3) {
                case 0:  st ^= (u | t) ^ u & 0x3b5;
                break;
                case 1:  u -= Integer.rotateRight(u, st & 0x1f) - (Integer.reverse(u) ^ t);
                break;
                case 2:  u = (t | t) ^ t & 0x122;
                break;
                case 3:  u = st - base + (t - base);
                break;
                default: u = (u + ch) * 255;
            }
            // Masking to six bits and adding 32 gives codes 32..95: 0 becomes a space, 33 becomes
            // 'A' and 63 becomes '_'.
            int code = ((Integer.rotateLeft(t, 9) ^ st ^ u) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    // Reduce a long[] (backwards) into a packed 64-bit digest.
    public long hashLongs(long[] a) {
        int s = __rev_state;
        int bc = Integer.bitCount(s);
        int acc = 346990521;
        int k = bc ^ 0x14aea7b9;
        int n = (a == null ? 0 : Math.min(a.length, 32));
        for (int i = 0; i < n; i++) {
            // Reads at most 32 longs, from the end of that prefix towards the start.
            long v = a[n - 1 - i];
            // Folds both halves into 32 bits: v = 0x0000000100000002 gives v >>> 32 = 1, v ^ 1 =
            // 0x0000000100000003, low word 3.
            int lo = (int) (v ^ v >>> 32);
            // Precedence gives ((k | acc) ^ (k & 0x353)) == s; only this exact equality rebuilds s
            // from k and acc.
            if (((k | acc) ^ k & 0x353) == s) {
                int d = k - acc - (s << (__rev_state & 0x1f));
                s = d - Integer.rotateLeft(d, acc & 0x1f);
            }
            int t = s * lo + (Integer.reverse(acc) ^ acc) ^ s + acc;
            acc += (__rev_state | t) ^ t & 0x1b3;
            s ^= (Integer.lowestOneBit(acc) ^ s) + (acc + acc);
            k = t - (Integer.bitCount(lo) ^ t);
        }
        // Shifts bind tighter than &, and & tighter than ^, so the high word is the mixed int and
        // the low word is acc zero-extended. A high word of -1 and acc of 5 give
        // 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(acc, 6) + k ^ s) << 32 ^ acc & 0xffffffffL;
    }

    // Hash the string (backwards) with a seed; return a 32-bit mixed result.
    public int hashStringWithSeed(String str, int seed) {
        // The seed parameter hides the field of the same name; only the argument is mixed here.
        int h = seed ^ __rev_state;
        int rev = Integer.reverse(h);
        int k = 346990019;
        int w = rev ^ 0x14aea5c3;
        if (str == null) str = "";
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            // Three rounds. The product __rev_state * k wraps before the signed comparison with h,
            // which selects between rotating k and XORing in a shift of w.
            int u = 3; do { if (__rev_state * k < h) k += Integer.rotateRight(k, k & 0x1f) ^ ((w | w) ^ w & 0x10a);
            else k ^= w >> (h & 0x1f); } while (--u > 0);

            k -= Integer.lowestOneBit(h) ^ w;
            int[] parts = new int[4];
            int hh = h | h;
            // All four parts are taken from h before the loop below changes it, so they share one
            // snapshot of h.
            parts[0] = h & 0xc6 ^ hh; parts[1] = (w | h) ^ w & 0x29f; parts[2] = hh ^ h & 0x3b7; parts[3] = (__rev_state | h) ^ h & 0x14b;
            for (int j = 0; j < parts.length; j++) {
                h ^= Integer.rotateLeft(h, h & 0x1f) + (parts[j] ^ h);
            }
            int m = h ^ (Integer.lowestOneBit(__rev_state) ^ w ^ (Integer.lowestOneBit(k) ^ k));
            // Precedence gives ((ch | w) ^ (w & 0x281)) + 2w, so the char enters the state only
            // through w at this point.
            w += ((ch | w) ^ w & 0x281) + (w + w);
            h = m ^ Integer.rotateLeft(w, k & 0x1f);
        }
        return Integer.rotateLeft(k, 27) + w ^ h;
    }

    // Encode each char to a printable ASCII char (32..95) via a running mix.
    public String encodeChars(String s) {
        int st = __rev_state;
        int x = Integer.reverse(st) ^ 0x14aea659;
        if (s == null) s = "";
        // Reads the first 64 chars forward and emits one output char per input char.
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < len) {
            int[] q = new int[3];
            char c = s.charAt(i++);
            // st changes every iteration, so the same char at a different position usually encodes
            // to a different output char.
            int y = x + ((Integer.lowestOneBit(__rev_state) ^ st) + (__rev_state + st) * 247);
            int rot = Integer.rotateLeft(346990169, y & 0x1f);
            st = st * __rev_state ^ rot;
            int z = st | c;
            x = y + (z ^ st & 0x123 ^ (st & 0x336 ^ z));
            // q[0] depends only on the char, while q[1] and q[2] depend on the running x.
            q[0] = c * 346990169;
            q[1] = (0x14aea659 | x) ^ 0x50;
            q[2] = Integer.reverse(x) ^ x;
            for (int j = 0; j < q.length; j++) {
                // The shift is recomputed every round because x changes after each multiply-add.
                int sh = x << (__rev_state & 0x1f);
                x = x * q[j] + sh;
            }
            // The masked value 0..63 plus 32 keeps every output char in 32..95.
            int ascii32 = ((Integer.rotateLeft(346990169, 20) ^ st ^ x) & 0x3f) + 32;
            sb.append((char) ascii32);
        }
        return sb.toString();
    }

    // Return the last index whose mixed value matches `target`; else -1.
    public int locateTarget(int[] arr, int target) {
        int h = target ^ __rev_state;
        int bc = Integer.bitCount(h);
        int k = 346989940;
        int z = bc ^ 0x14aea574;
        // Only the first 32 entries can match; null or empty returns -1.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int r = 4;
            do {
                // h >>> n equals h only when the shift count n is 0 or h is 0. That picks one of
                // the two z updates in each of the four rounds.
                if (h >>> (z & 0x1f) == h) {
                    z ^= (h ^ k) - (z + k);
                } else {
                    z -= Integer.reverseBytes(h) ^ h ^ ((h | z) ^ h & 0x251);
                }
            } while (--r > 0);
            int st = __rev_state;
            k += z >>> (st & 0x1f);
            z += z;
            // The low two bits of (h + k) * 231 choose how v or the state is folded in before the
            // comparison.
            switch ((h + k) * 231 & 0b11) {
                case 0: h ^= v; break;
                case 1: h = h ^ k ^ h - h; break;
                case 2: z -= k ^ v; break;
                case 3: k -= Integer.highestOneBit(h) ^ h; break;
                default:  h = h + st + k * k;
            }
            h += v + z;
            // Evaluated as ((rotateLeft(k, 5) + z) ^ h) == target; a later hit replaces an earlier
            // one, so the highest matching index is returned.
            if ((Integer.rotateLeft(k, 5) + z ^ h) == target) idx = i;
        }
        return idx;
    }

    // Count the string's chars (backwards) into 10 buckets.
    public int[] hashToBuckets(String s) {
        int st = __rev_state;
        int rb = Integer.reverseBytes(st);
        int acc = 346990558;
        int h = rb ^ 0x14aea7de;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        // Ten counters, all starting at zero; the array is returned even when the string is empty.
        int[] c = new int[10]; // 10 buckets
        int i = 0;
        while (i < len) {
            s.charAt(len - 1 - i);
            st = __rev_state + h - ((st | acc) ^ acc & 0x8c);
            int t = (st + acc) * 769 + (h << (acc & 0x1f));
            int k = t - (t * t + (t >>> (t & 0x1f)));
            int j = 1; while (j --> 0) {
                if (Integer.rotateLeft(h, j & 0x1f) > h)  k -= h - __rev_state + (h + h) * 447;
                else h ^= k * h + (Integer.lowestOneBit(__rev_state) ^ st);
            }
            acc = k + (k << (__rev_state & 0x1f));
            // Clearing the sign bit makes pos non-negative, so pos % 10 is a valid index 0..9.
            int pos = (Integer.rotateLeft(acc, 31) - h ^ st) & 0x7fff_ffff;
            // Each step adds 1..4, so for n processed chars the counters sum to between n and 4n.
            c[pos % 10] += (h & 3) + 1;
            i++;
        }
        return c;
    }

    // Mix an int after pre-mixing it with IntMixer2.
    public int mixWithHelper(int x) {
        // A new IntMixer2 is created on each call, and only its result y, never x directly, feeds
        // the mix below.
        int y = new IntMixer2().scrambleScalar(x);
        int rev = Integer.reverse(__rev_state ^ y) ^ 0x14aea709;
        int t = (346990345 + y) * 323;
        int m = 346990345 - ((t + y) * 683 + (y + rev) * 375);
        int k = (Integer.lowestOneBit(__rev_state) ^ rev) - rev * rev ^ rev;
        int w = m + ((Integer.lowestOneBit(k) ^ t) + m * k);
        int r = 3;
        // r runs 3, 2, 1. The wrapped product k * t is compared with r as a signed int to pick
        // which of t or k to update.
        do {
            if (k * t < r) {
                t ^= w * k;
            } else {
                k -= w >> (t & 0x1f) ^ w * w;
            }
        } while (--r > 0);
        // Evaluated as t ^ (rotateLeft(w, 23) + (k + (w - w - (k - w)))).
        return t ^ Integer.rotateLeft(w, 23) + (k + (w - w - (k - w)));
    }

    // Hash chain over an int matrix (up to 16x16) into a packed long.
    public long hashMatrix(int[][] m) {
        int h = __rev_state;
        int rb = Integer.reverseBytes(h);
        int w = 346990309;
        int z = rb ^ 0x14aea6e5;
        // Reads at most 16 rows and 16 columns of each row. Rows may differ in length, and a null
        // row is skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = m[i][j];
                w = z ^ w ^ Integer.rotateLeft(w, w & 0x1f);
                int t = w * x;
                // r is 0..3. Case 0 changes h, case 1 changes t, and 2 or 3 take the default that
                // changes w.
                int r = Integer.rotateLeft(t, x & 0x1f) & 3;
                switch (r) {
                    case 0:  h -= (h | w) ^ h & 0x2ee; break;
                    case 1:  t += h >> (w & 0x1f); break;
                    default: w += w << (t & 0x1f) ^ (Integer.highestOneBit(__rev_state) ^ h);
                }
                h -= (Integer.reverseBytes(w) ^ h) + (t + __rev_state) * 513;
                z = (w ^ x) - x * h;
            }
        }
        // The high word is (rotateLeft(w, 13) + z) ^ h and the low word is w zero-extended, the
        // same packing as hashLongs.
        return (long) (Integer.rotateLeft(w, 13) + z ^ h) << 32 ^ w & 0xffffffffL;
    }

    // Count trimmed strings, each salted with a hex digit from the mix.
    public Map<String, Integer> countHashedNames(String[] names) {
        // This local seed hides the final field seed; the mix starts from __rev_state instead.
        int seed = __rev_state;
        int bc = Integer.bitCount(seed);
        int y = 346990022;
        int x = bc ^ 0x14aea5c6;
        // Only the first 32 names are counted; null gives an empty map. LinkedHashMap keeps keys
        // in first-seen order.
        int n = names == null ? 0 : Math.min(names.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = names[i];
            // The hash comes from the untrimmed string, while the key below uses the trimmed one,
            // so " a" and "a" mix differently. A null entry hashes as 0.
            int h = s == null ? 0 : s.hashCode();
            y *= x;
            if (x + seed < x) {
                x ^= seed * y - Integer.rotateRight(x, y & 0x1f);
            } else {
                y = y + seed ^ seed - x;
            }
            int j = 4;
            while (j --> 0) {
                int t = (y ^ seed) - x * seed;
                x = t * t;
            }
            x -= seed + h - (seed ^ x);
            seed = y * h;
            String base = (names[i] == null) ? "" : names[i].trim();
            // The salt is 0..31 in lowercase hex without padding, so it is one or two chars. Keys
            // can collide across names: "a" with salt 26 gives "a1a", and so does "a1" with salt
            // 10.
            String salted = base + Integer.toHexString((Integer.rotateLeft(y, 6) - x ^ seed) & 0x1f);
            Integer prev = out.get(salted);
            // Repeated keys increment the existing count instead of adding a new entry.
            out.put(salted, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    // Combine two ints into a single number with mixes and reversal.
    public int combinePair(int a, int b) {
        int h = a ^ b ^ __rev_state;
        int x = Integer.reverseBytes(h) ^ 0x14aea807;
        int y = 0x14aea807 ^ (h + 346990599) * 899;

        // (x + x) * 61 wraps, so this signed test depends on overflow as well as on the sign of x.
        if ((x + x) * 61 <= 0) {
            x = x & 0x16b ^ (__rev_state | x) ^ y + h;
        } else {
            y += Integer.rotateRight(h, h & 0x1f);
        }
        int z = y ^ (Integer.reverse(h) ^ x);
        int k = 2;
        // Two rounds; k is 2 and then 1, which changes the unsigned shift of x between them.
        do {
            h = h - z + ((x + x) * 871 ^ x >>> (k & 0x1f));
        } while (--k > 0);
        // Precedence gives ((a + x - x * h) * z + (z ^ z)) ^ (h ^ rotateLeft(z, 27)), where z ^ z
        // is zero.
        return (a + x - x * h) * z + (z ^ z) ^ (h ^ Integer.rotateLeft(z, 27));
    }

    // Nested array summary (up to 16x16) into a packed long.
    public long hashNestedArray(int[][] m) {
        int d = __rev_state;
        int rb = Integer.reverseBytes(d);
        int w = 346990080;
        int s = rb ^ 0x14aea600;
        // Same bounds as hashMatrix: up to 16 rows and 16 columns each, with null rows skipped.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            int cols = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int k = d ^ ((w | d) ^ d & 0x286);
                int fp = Integer.reverseBytes(k) ^ s;
                // Two rounds; fp stays fixed while k is folded with s.
                for (int n = 0; n < 2; n++) { k ^= s * k ^ s + fp; }
                int hh = k + (fp >> (v & 0x1f));
                int t = fp + (fp + hh);
                // Precedence gives ((s | v) ^ (s & 0xff)) < 3, a signed test, so any negative
                // result also takes the branch that updates both d and s.
                if (((s | v) ^ s & 0xff) < 3) { d = hh ^ t + hh - (v ^ hh); s += (t + s) * 865 + (s ^ t); }
                else { d = hh + (v * hh - (Integer.reverseBytes(__rev_state) ^ s)); }
                w = t + (Integer.reverseBytes(__rev_state) ^ t);
            }
        }
        // The high word is rotateLeft(w, 16) ^ d ^ s and the low word is w zero-extended.
        return (long) (Integer.rotateLeft(w, 16) ^ d ^ s) << 32 ^ w & 0xffffffffL;
    }

    // Copy k/v into a LinkedHashMap keyed by prefix + key + hex salt; values echoed.
    public Map<String, String> prefixMapKeys(Map<String,String> m, String prefix) {
        int r = __rev_state;
        int rb = Integer.reverseBytes(r);
        int k = 346990103;
        int s = rb ^ 0x14aea617;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns an empty map before the mixing state is used; a null prefix acts as
        // an empty string.
        if (m == null) return out;
        if (prefix == null) prefix = "";
        // The salt of each entry depends on all entries before it, so the same map iterated in a
        // different order gives different keys.
        for (Map.Entry<String,String> en : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode always has a non-null
            // string; values get the same treatment on put.
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            r = Integer.rotateLeft(k, s & 0x1f) ^ (s >> (k & 0x1f)) + (r + k) * 511;
            int t = k - Integer.rotateLeft(r, r & 0x1f);
            s ^= r >>> (h & 0x1f) ^ t - s;
            k = t ^ (s << (t & 0x1f)) + (Integer.reverseBytes(__rev_state) ^ r);
            // Integer.toHexString gives 1 to 8 lowercase hex chars without padding; a negative int
            // always gives 8.
            String salted = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 4) ^ r ^ s);
            // If two salted keys coincide, the later value replaces the earlier one and the entry
            // keeps its first position.
            out.put(salted, String.valueOf(en.getValue()));
        }
        return out;
    }

    // Fold a long[] into a packed 64-bit digest.
    public long hashLongArray(long[] a) {
        int h = __rev_state;
        int bc = Integer.bitCount(h);
        int w = 346990149;
        int k = bc ^ 0x14aea645;
        // Reads at most 32 longs forward, unlike hashLongs, which reads backwards.
        int n = (a == null ? 0 : Math.min(a.length, 32));
        for (int i = 0; i < n; i++) {
            long v = a[i];
            // Folds the high word into the low word, as in hashLongs.
            int lo = (int) (v ^ v >>> 32);
            // All three points are taken from w before the loop below rewrites it.
            int[] points = new int[3];
            points[0] = w + w;
            points[1] = w << (w & 0x1f);
            points[2] = k ^ w;
            for (int s = 0; s < points.length; s++) {
                w ^= ((points[s] | h) ^ h & 0x9c) - (Integer.lowestOneBit(__rev_state) ^ w);
            }
            int rr = Integer.rotateRight(w, __rev_state & 0x1f);
            int t = w - (__rev_state * w - (rr - h));
            int j = 2;
            // j becomes 1 and then 0 inside the body. The equality test against j picks either a t
            // update or a further rotation of rr.
            while (j-- > 0) {
                if ((t ^ rr) == j) {
                    t += (h | lo) ^ h & 0x2b5 ^ Integer.rotateLeft(t, t & 0x1f);
                } else {
                    rr = Integer.rotateRight(rr, t & 0x1f);
                }
            }
            w = (__rev_state ^ rr) - ((h | lo) ^ h & 0x14e);
            int q = rr ^ (lo + h) * 767;
            k = q & 0x162 ^ (q | h);
        }
        // The high word is (rotateLeft(w, 6) - k) ^ h and the low word is w zero-extended.
        return (long) (Integer.rotateLeft(w, 6) - k ^ h) << 32 ^ w & 0xffffffffL;
    }

    // Mix each int, then sort the mixed values.
    public int[] sortHashed(int[] v, boolean desc) {
        int h = __rev_state;
        int rev = Integer.reverse(h);
        int w = 346990820;
        int k = rev ^ 0x14aea8e4;
        // The output length equals the input length capped at 32; null gives an empty array.
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Precedence gives (v[i] | w) ^ (w & 0x156), so each input enters through w, and w
            // carries into later elements.
            w ^= (v[i] | w) ^ w & 0x156;
            int t = k - (w - h);
            k = t ^ (h + t) * 813 + Integer.rotateRight(h, t & 0x1f);
            int j = 2;
            while (j-- > 0) {
                int r = Integer.rotateRight(k, w & 0x1f);
                w = Integer.lowestOneBit(w) ^ h ^ r;
                h += Integer.reverse(j) ^ w;
            }
            t = h - (k + w) * 455;
            int bc = Integer.bitCount(t) ^ t;
            h = Integer.rotateRight(t, w & 0x1f) + bc;
            // The array holds the mixed values, not the inputs, so the sort orders hashes and
            // their positions do not map back to input indexes.
            out[i] = Integer.rotateLeft(w, 25) ^ h ^ k;
        }
        // selection sort, descending when desc is set
        for (int p = 0; p < out.length; p++) {
            // A strict comparison keeps the first of several equal values as the pick. With at
            // most 32 elements the quadratic scan stays small, and a swap with itself when idx ==
            // p changes nothing.
            int idx = p; int best = out[p];
            for (int q = p + 1; q < out.length; q++) {
                boolean prefer = desc ? (out[q] > best) : (out[q] < best);
                if (prefer) { best = out[q]; idx = q; }
            }
            int tmp = out[p]; out[p] = out[idx]; out[idx] = tmp;
        }
        return out;
    }

    // Elementwise mix of ints against a running state.
    public int[] mixIntArray(int[] v) {
        int h = __rev_state;
        int bc = Integer.bitCount(h);
        int w = 346990176;
        int k = bc ^ 0x14aea660;
        // Output length is the input length capped at 32; each output depends on all earlier
        // inputs through h, k and w.
        int n = v == null ? 0 : Math.min(v.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int t = w * x + (w & 0x67 ^ (w | x));
            int ks = k & 0x1f;
            int m = h - (k + h ^ k << (x & 0x1f)) - (k << ks);
            int st = __rev_state;
            // m * st wraps, so comparing it with m is a signed test that depends on overflow.
            if (m * st < m) {
                h = m + k - Integer.rotateRight(m, st & 0x1f);
                t -= t * t - h * t;
            } else {
                int u = m + t;
                h = m + (u ^ u);
            }
            // h >>> n is unsigned and never negative, while k may be negative, so a negative k
            // always takes the first branch.
            if (h >>> (st & 0x1f) >= k) {
                k = (h ^ st) - (k >> ks);
            } else {
                t -= t - st ^ h >>> (t & 0x1f);
            }
            w = t - (t >>> (t & 0x1f));
            k ^= h + k - Integer.rotateLeft(w, st & 0x1f);
            // Evaluated as rotateLeft(w, 26) ^ h ^ k.
            out[i] = Integer.rotateLeft(w, 26) ^ h ^ k;
        }
        return out;
    }

    // Mix two values, then fold in the GCD of two derived numbers.
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ __rev_state;
        int k = Integer.reverseBytes(h) ^ 0x14aea873;
        int w = (0x14aea873 | __rev_state) ^ 0x14aea832;
        int z = Integer.rotateRight(w, a & 0x1f) - (k >>> (h & 0x1f));
        int t = h + (w << (w & 0x1f));
        // The low two bits of t rotated by itself choose how t or w is adjusted before the GCD
        // operands are formed.
        switch (Integer.rotateLeft(t, t & 0x1f) & 0b11) { case 0: t += z + w; break; case 1: break; case 2: w -= t ^ w ^ z + t; break; default: t -= w ^ a; }
        int q = (w + a) * 851;
        // Both operands are at least 1, so the loop never divides by zero. a is widened to long
        // before Math.abs, so Integer.MIN_VALUE gives 2147483648. For a = 5, t & 0xff = 4, b = 14,
        // w & 0xff = 5: g = 10, r = 20.
        long g = Math.abs((long) a) + (t & 0xff) + 1L, r = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm: r strictly decreases. For 10 and 20 the steps are (20, 10) and then
        // (10, 0), leaving g = 10.
        while (r != 0) {
            long tmp = g % r; g = r; r = tmp;
        }
        // The int right of ^ is sign-extended to long, so a negative mix sets all 32 high bits of
        // the result.
        return g ^ (t ^ Integer.rotateLeft(w, 13) + q);
    }

    // Copy k/v into a LinkedHashMap keyed by prefix + key + hex salt; values untouched.
    public Map<String,String> hashMapKeys(Map<String,String> m, String prefix) {
        int r = __rev_state;
        int rb = Integer.reverseBytes(r);
        int k = 346990272;
        int s = rb ^ 0x14aea6c0;
        Map<String,String> out = new LinkedHashMap<>();
        // Same contract as prefixMapKeys: a null map gives an empty map, a null prefix acts as "",
        // and null keys and values become "null".
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> en : m.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            Integer.rotateLeft(r, __rev_state & 0x1f);
            for (int u = 0; u < 2; u++) { s += k - k; }
            int t = s - k ^ (Integer.lowestOneBit(s) ^ k);
            // A signed comparison of t with its self-rotation decides whether r and s or t alone
            // are updated for this entry.
            if (Integer.rotateLeft(t, t & 0x1f) < t) {
                r = (r ^ Integer.lowestOneBit(__rev_state)) - (t >> (h & 0x1f));
                s -= (__rev_state | t) ^ t & 0x19e;
            } else {
                t ^= ((s | t) ^ s & 0x3b1) + __rev_state * s;
            }
            int st = __rev_state;
            r += s + st ^ (r + t) * 45;
            k = t - (t * s - (st ^ r));
            // Precedence gives (rotateLeft(k, 1) - s) ^ r, written as unpadded lowercase hex of 1
            // to 8 chars.
            String salted = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 1) - s ^ r);
            out.put(salted, String.valueOf(en.getValue()));
        }
        return out;
    }

    // Bucketize inputs (backwards) by the current mix mod 6.
    public Map<Integer, List<Integer>> bucketByModulo6(int[] v) {
        int h = __rev_state;
        int rev = Integer.reverse(h);
        int w = 346990696;
        int s = rev ^ 0x14aea868;
        // Reads at most 32 values from the end of that prefix towards the start.
        int n = (v == null ? 0 : Math.min(v.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = v[n - 1 - i];
            // h * s wraps before the signed comparison with w.
            if (h * s > w) {
                int d = w - (Integer.rotateLeft(w, w & 0x1f) ^ ((s | w) ^ s & 0x105));
                w = d + (((d | s) ^ d & 0x23e) - __rev_state * d);
            } else {
                s += h;
            }
            int t = (w >>> (s & 0x1f)) - s * s;
            int u = t ^ w * w - (t + x) * 539;
            w = (u + u) * 591;
            h = (w + s) * 501 ^ s - x;
            int mm = (Integer.rotateLeft(w, 19) - s ^ h) & 0x7fff_ffff;
            // The sign bit is cleared first, so the bucket is 0..5; a mix of -1 gives 2147483647 %
            // 6 = 1.
            int bucket = mm % 6;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); out.put(bucket, lst); }
            // Stores x ^ s rather than x; lists keep processing order, which reverses input order.
            lst.add(x ^ s);
        }
        return out;
    }

    // Scramble an int: reverse, shift, rotate and re-fold.
    public int scrambleOne(int a) {
        // Precedence gives (reverse(__rev_state ^ a) ^ C) - (__rev_state + 346990030) * 933, where
        // C is the constant shown.
        int h = (Integer.reverse(__rev_state ^ a) ^ 0x14aea5ce) - (__rev_state + 346990030) * 933;
        int sh = h & 0x1f;
        // sh is 0..31, so lo is the constant shifted by that amount, with wraparound, plus 21178.
        int lo = (346990030 << sh) + 21178;
        int hi = Integer.reverseBytes(lo);
        int r;
        // h * lo wraps before the signed comparison with hi; the two branches build r from
        // different terms.
        if (h * lo <= hi) {
            hi += h - lo;
            r = __rev_state * lo + Integer.rotateRight(lo, sh) ^ h;
        } else {
            r = Integer.rotateLeft(hi, a & 0x1f) + (h >>> sh) + h;
        }
        // Evaluated as ((hi >>> n) + ((lo & 0x287) ^ (lo | hi))) ^ (rotateLeft(hi, 29) + r).
        return (hi >>> (__rev_state & 0x1f)) + (lo & 0x287 ^ (lo | hi)) ^ Integer.rotateLeft(hi, 29) + r;
    }

    // Bucketize inputs (backwards) by the current mix mod 10, in insertion order.
    public Map<Integer, List<Integer>> groupMod10(int[] v) {
        int h = __rev_state;
        int rev = Integer.reverse(h);
        int s = 346990224;
        int k = rev ^ 0x14aea690;
        int n = (v == null ? 0 : Math.min(v.length, 32));
        // LinkedHashMap lists bucket keys in the order they first appear, unlike the TreeMap in
        // bucketByHash.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = v[n - 1 - i];
            int j = 0;
            // j++ < 2 is true for j = 0 and j = 1, so two rounds run.
            while (j++ < 2) {
                h ^= Integer.reverse(h) ^ s;
                k = s + h ^ ((h | h) ^ h & 0x174);
            }
            int w = s ^ (h * k ^ h - k);
            s = w ^ Integer.rotateLeft(w, w & 0x1f);
            k += k + k + (h - s);
            int mm = (Integer.rotateLeft(s, 16) ^ h ^ k) & 0x7fff_ffff;
            // The masked value is non-negative, so the bucket is 0..9; a mix of -1 lands in bucket
            // 7.
            int bucket = mm % 10;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); out.put(bucket, lst); }
            // Stores x ^ k, using k as updated for this element.
            lst.add(x ^ k);
        }
        return out;
    }

    // Return the last index whose mixed value matches `target`; else -1.
    public int findTargetIndex(int[] arr, int target) {
        int h = target ^ __rev_state;
        int rb = Integer.reverseBytes(h);
        int s = 346990394;
        int k = rb ^ 0x14aea73a;
        // Only the first 32 entries are examined; null or empty returns -1.
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int pos = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateLeft(s, v & 0x1f);
            for (int r = 0; r < 2; r++) {
                h ^= s >>> (s & 0x1f);
            }
            int w = k - k * h;
            // h * w wraps; this picks whether k is rebuilt from w and a shift of h or from s, h
            // and w.
            if (h * w != h) {
                k = w ^ h << (s & 0x1f);
                int st = __rev_state;
                s -= st * h ^ h + st;
            } else {
                k = s - h - w * __rev_state;
            }
            s += s;
            // v enters here multiplied by h, so a zero h makes v drop out except through the
            // comparison below.
            h += v * h + (k + s) * 155;
            // Evaluated as ((rotateLeft(s, 30) + k) ^ h) == target; the last hit wins.
            if ((Integer.rotateLeft(s, 30) + k ^ h) == target) pos = i;
        }
        return pos;
    }

    // Mix two values, then fold in the GCD of two derived numbers.
    public long gcdLong(int a, int b) {
        int s = a ^ b ^ __rev_state;
        int bc = Integer.bitCount(s);
        int k = 346990891;
        int r = bc ^ 0x14aea92b;
        // A signed test: true when XORing in the constant lowers s, which then resets k. Otherwise
        // r is folded into s.
        if ((s ^ 0x14aea92b) < s) {
            int d = 0x14aea92b ^ ((__rev_state | 0x14aea92b) ^ 0x121) + (s >> 11);
            k = d - Integer.rotateRight(d, d & 0x1f);
        } else {
            s ^= r;
        }
        int rr = Integer.rotateRight(k, r & 0x1f);
        int st = __rev_state;
        int m = r - (((s | st) ^ s & 0x98) - Integer.rotateLeft(s, st & 0x1f));
        int t = rr + (rr ^ a);
        int z = m ^ (m >>> (m & 0x1f)) - Integer.rotateLeft(m, s & 0x1f);
        int y = s ^ t + t;
        // Both operands are at least 1, as in gcdMix, so the remainder loop ends. For a = 2 with y
        // & 0xff = 3 the first is 6.
        long g = Math.abs((long) a) + (y & 0xff) + 1L;
        long h = Math.abs((long) b) + (t & 0xff) + 1L;
        long tmp;
        while (h != 0) {
            tmp = g % h; g = h; h = tmp;
        }
        // The int mix is sign-extended before XOR with the long GCD, so a negative mix sets the
        // high 32 bits.
        return g ^ (y ^ Integer.rotateLeft(t, 5) ^ z);
    }

    // Count trimmed strings, each salted with a hex digit from the mix.
    public Map<String, Integer> countStrings(String[] arr) {
        int h = __rev_state;
        int rev = Integer.reverse(h);
        int w = 346990900;
        int k = rev ^ 0x14aea934;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // A null entry contributes hash 0 and base ""; the hash uses the untrimmed string.
            String s = arr[i]; int x = s == null ? 0 : s.hashCode();
            if ((h + h) * 211 >= 16) { h = ((h ^ w * k - (Integer.bitCount(__rev_state) ^ h)) + w) * 975; }
            else { w -= h + x; }
            int st = __rev_state;
            k += w - st + (h >> (st & 0x1f));
            int t = h + (h ^ h ^ k + x) - k;
            h = t - (t + k) * 879;
            // ctrl is 0..3 and picks one of four updates; case 0 multiplies k by the string's
            // hash, so a zero hash zeroes k.
            int ctrl = (k + k) * 973 & 0b11;
            switch (ctrl) {
                case 0: k *= x; break;
                case 1: h -= w - w; break;
                case 2: { int sh = h & 0x1f; k -= h << sh ^ k >> sh; break; }
                case 3: w -= Integer.rotateLeft(h, st & 0x1f); break;
                default: w = Integer.rotateLeft(k, k & 0x1f);
            }
            String base = (arr[i] == null) ? "" : arr[i].trim();
            // The salt is 0..31 in unpadded hex, so different trimmed names can still build the
            // same key.
            String key = base + Integer.toHexString((Integer.rotateLeft(w, 17) ^ h ^ k) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    // Count trimmed strings, each salted with a hex digit from the mix.
    public Map<String, Integer> countTrimmed(String[] arr) {
        int h = __rev_state;
        int bc = Integer.bitCount(h);
        int w = 346990467;
        int k = bc ^ 0x14aea783;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i]; int x = s == null ? 0 : s.hashCode();
            // Two rounds. w >>= is an arithmetic shift, so w keeps its sign while it shrinks.
            int j = 0; while (j++ < 2) {
                h ^= (w + w) * 727;
                w >>= h & 0x1f;
            }
            // h * w wraps before the signed comparison with the string hash x.
            if (h * w <= x) {
                int rl = Integer.rotateLeft(w, k & 0x1f);
                int st = __rev_state;
                int t = k - (rl ^ (w ^ st));
                k = t - (((t | st) ^ t & 0x2d1) - ((st | w) ^ w & 0x245));
            }
            int sh = w & 0x1f;
            k = Integer.rotateRight(k, sh);
            h = (k >> sh) + (w & 0x17c ^ (w | k));
            // w becomes k times the hash, so every empty or null name gives w = 0 at this step.
            w = k * x;
            String base = arr[i] == null ? "" : arr[i].trim();
            // Precedence gives ((rotateLeft(w, 5) - k) ^ h) & 0x1f, a salt of 0..31 appended in
            // hex.
            String key = base + Integer.toHexString((Integer.rotateLeft(w, 5) - k ^ h) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    // Walk the string backwards and split it where the running mix hits a mask.
    public String[] splitAtBoundaries(String s) {
        int st = __rev_state;
        int rb = Integer.reverseBytes(st);
        int w = 346990844;
        int h = rb ^ 0x14aea8fc;
        int i = 0;
        if (s == null) s = "";
        // First 64 chars, walked from the end like splitChunks, so joined chunks give that prefix
        // reversed.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        while (i < len) {
            // i is incremented inside the index, so the read position runs len - 1 down to 0.
            char c = s.charAt(len - 1 - i++);
            int t = h - Integer.rotateRight(st, __rev_state & 0x1f);
            int u = ((t ^ ((st + w) * 369 ^ (t + w) * 311)) + __rev_state) * 381 ^ (w ^ w);
            w = (u + st) * 471 - (st << (w & 0x1f));
            int r = u - (Integer.lowestOneBit(w) ^ st);
            st ^= Integer.rotateRight(w, st & 0x1f) - (st - r);
            h = w + st;
            cur.append(c);
            // Cut when the low two bits of the mix are both zero; the current char is already in
            // cur, so no chunk is empty.
            if (((Integer.rotateLeft(w, 17) + h ^ st) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Hash the string with a seed into a single int.
    public int hashSeeded(String str, int seed) {
        int x = seed ^ __rev_state;
        int rb = Integer.reverseBytes(x);
        int t = 346990757;
        int k = rb ^ 0x14aea8a5;
        // Reads the first 64 chars forward; seed and __rev_state together form the starting x.
        if (str == null) str = ""; int len = Math.min(str.length(), 64); int i = 0;
        while (i < len) {
            char c = str.charAt(i++);
            // j runs 2, 1. rotateRight(x, j) < j is a signed test, so any negative rotation picks
            // the first branch.
            int j = 2; do {
                if (Integer.rotateRight(x, j & 0x1f) < j) {
                    k = k >> (x & 0x1f) ^ (t + c) * 359;
                } else {
                    k += k >>> (__rev_state & 0x1f);
                }
            } while (--j > 0);
            int[] r = new int[3];
            int y = k - (__rev_state + t) * 203;
            t -= Integer.highestOneBit(y) ^ t;
            int cs = c & 0x1f;
            int ys = y << cs;
            r[0] = ys - __rev_state;
            r[1] = x ^ t;
            r[2] = Integer.rotateLeft(x, t & 0x1f);
            // w here is only an index into r. Each round XORs t with the negation of ys rotated by
            // r[w], because ys - ys is zero.
            for (int w = 0; w < r.length; w++) {
                t ^= ys - ys - Integer.rotateRight(ys, r[w] & 0x1f);
            }
            // x is rebuilt from t and from itself rotated by the char's low five bits, and carries
            // into the next char.
            x = (t >> (x & 0x1f)) - Integer.rotateLeft(x, cs);
            k = ys - (t ^ ys);
        }
        return Integer.rotateLeft(t, 2) - k ^ x;
    }

    // Split into runs where the parity of the running mix is even.
    public String[] splitOnParity(String s) {
        int st = __rev_state;
        int rev = Integer.reverse(st);
        int w = 346990063;
        int h = rev ^ 0x14aea5ef;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        int i = 0; while (i < len) {
            char c = s.charAt(i);
            // The char widens to int before reverseBytes, so its low byte moves to the top: 'A'
            // (0x41) becomes 0x41000000.
            int k = h ^ st * st - (Integer.reverseBytes(c) ^ w);
            // st - k wraps, so this signed test can flip on overflow; the first branch rewrites
            // both st and w.
            if (st - k <= k) {
                int base = __rev_state;
                st = w - base;
                w -= base + w;
            } else {
                k ^= st ^ st ^ ((k | k) ^ k & 0x2a1);
            }
            h = k - (Integer.rotateLeft(st, __rev_state & 0x1f) + (st + c)) - ((w ^ c) + __rev_state * st)
                    - ((st ^ c) + st * c);
            cur.append(c);
            // A chunk ends whenever the low bit of the mix is zero, so about half of the chars
            // close a chunk and single-char chunks are common.
            if (((Integer.rotateLeft(w, 10) - h ^ st) & 1) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
            i++;
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Split the string into a list of substrings where the running mix hits a mask.
    public List<String> splitToList(String s) {
        int st = __rev_state;
        int bc = Integer.bitCount(st);
        int w = 346990351;
        int k = bc ^ 0x14aea70f;
        if (s == null) s = "";
        // Reads the first 64 chars forward; joined chunks rebuild that prefix in order.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        int i = 0; while (i < len) {
            char c = s.charAt(i++);
            int t = w - ((st ^ k) - Integer.rotateRight(k, c & 0x1f));
            int u = st + Integer.rotateRight(t, k & 0x1f);
            int m = t - (t + k - (u + k) * 641);
            st = u - __rev_state * k;
            w = m ^ (k + st ^ k + m);
            for (int j = 0; j < 2; j++) {
                int q = k ^ (w ^ w);
                k = q ^ ((w | j) ^ w & 0x16f ^ (q ^ w));
            }
            cur.append(c);
            // Masking with 5 tests bits 0 and 2 together; both must be clear to close a chunk.
            if (((Integer.rotateLeft(w, 16) + k ^ st) & 5) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // Returns the ArrayList itself; a null or empty string gives an empty list.
        return parts;
    }

    // Return the last index whose mixed value matches `target`; else -1.
    public int indexOfHashed(int[] v, int target) {
        int h = __rev_state ^ target;
        int bc = Integer.bitCount(h);
        int t = 346990870;
        int seed = bc ^ 0x14aea916;
        int j = 0;
        // Only the first 32 entries are checked; null or empty returns -1.
        int n = (v == null ? 0 : Math.min(v.length, 32));
        int pos = -1;

        while (j < n) {
            int vm = v[j];
            int z = seed + (seed << (h & 0x1f));
            int k = h - (z ^ z - t + (z + t));
            // The low two bits of highestOneBit(__rev_state) ^ k choose which of h, k or t changes
            // for this element.
            switch ((Integer.highestOneBit(__rev_state) ^ k) & 0b11) {
                    case 0: h = Integer.bitCount(t) ^ t; break;
                    case 1: h = (h ^ h) - (k >> (vm & 0x1f)); break;
                    case 2: h ^= t - k; break;
                    case 3: k = h ^ t; break;
                    default: t ^= t + h;
            }
            // Precedence gives k ^ ((k >>> n) + rotateLeft(k, vm & 0x1f)), so the element enters
            // only through the rotation count and, in case 1, a shift.
            int q = k ^ (k >>> (k & 0x1f)) + Integer.rotateLeft(k, vm & 0x1f);
            seed = Integer.rotateRight(q, q & 0x1f);
            int mix = Integer.rotateLeft(t, 24) + seed ^ h;
            // A later match replaces an earlier one, so the highest matching index is returned.
            if (mix == target) pos = j;
            ++j;
        }
        return pos;
    }

    // Walk the string backwards and split it where the running mix hits a mask.
    public String[] splitByMask(String s) {
        int h = __rev_state;
        int rb = Integer.reverseBytes(h);
        int t = 346990481;
        int k = rb ^ 0x14aea791;
        if (s == null) s = "";
        // First 64 chars, walked from the end; the joined chunks give that prefix reversed.
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();

        int i = 0; while (i < len) {
            char c = s.charAt(len - 1 - (i++));
            t = t - k + h * h;
            k = t >>> (t & 0x1f);
            int j = 2; do {
                // The product wraps; case 12 runs only when it equals exactly 12, and every other
                // value takes the default. The loop runs twice.
                switch ((h + t) * 861) {
                    case 12: t = (Integer.reverseBytes(h) ^ k) + h * h; break;

                    default: h ^= (h >> (t & 0x1f)) - (__rev_state + t) * 117; }

            } while (--j > 0);
            h ^= Integer.rotateLeft(k, t & 0x1f) + t * h;
            cur.append(c);
            // Cut when bit 2 of the mix is clear, checked after the append, so every chunk has at
            // least one char.
            if (((Integer.rotateLeft(t, 31) + k ^ h) & 0b100) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Group inputs (backwards) by the current mix mod 15.
    public Map<Integer, List<Integer>> groupMod15(int[] v) {
        // Reads at most 32 values from the end of that prefix backwards; k starts from the
        // constant XOR the byte-reversed field.
        int h = __rev_state; int k = 0x14aea7fa ^ Integer.reverseBytes(h); int n = (v == null ? 0 : Math.min(v.length, 32));
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int i = 0;
        while (i  < n) {
            int x = v[n - 1 - i++];
            // Precedence gives (k & 0x285) ^ (k | k), which equals (k & 0x285) ^ k; k is then
            // rebuilt from w and h.
            int w = k & 0x285 ^ (k | k); k = (w + h) * 55;
            if ((Integer.reverse(k) ^ k) > w) { h = h & 0x21 ^ (h | k); w -= Integer.rotateRight(w, k & 0x1f); }
            else { h ^= w ^ h ^ k >> (k & 0x1f); }
            int q = Integer.rotateLeft(w ^ (Integer.reverse(h) ^ h) + Integer.rotateLeft(h, h & 0x1f), 25);
            // Clearing the sign bit keeps the bucket in 0..14; a mix of -1 lands in bucket 7.
            int idx = (q ^ h ^ k) & 0x7fff_ffff; int bucket = idx % 15;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {lst = new ArrayList<>(); out.put(bucket, lst);}
            // Stores x ^ k; the TreeMap orders buckets ascending and omits empty ones.
            lst.add(x ^ k);
        }
        return out;
    }
}
