/*
 * Deterministic mixing routines turn integers, strings, arrays, maps and grids into hashes, packed
 * long sequences, bucket tallies and scrambled copies. Each one is seeded from the public,
 * non-final key field, so changing key changes later results. No method writes key. All other
 * working state lives in local variables, so calls do not affect one another and may run in any
 * order. Inputs are clamped before mixing: sequence lengths and strings to 64, arrays to 32
 * elements, and grids to 16 by 16. Maps are walked in full, and null inputs act as empty.
 */
package app.hash98;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines keyed by {@link #key}.
 */
public final class HashMixer2 {
    public final long salt = 878736866L;
    /**
     * Every method reads this seed and none assigns it, so a caller that changes it between calls
     * gets different outputs for the same arguments.
     */
    public int key = 615533;

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64
     * entries. The unclamped n still seeds a through key ^ n. The values a, b and c carry from one
     * element to the next, so each entry depends on every earlier round.
     */
    public List<Long> mixSequence(int n) {
        int a = key ^ n;
        int b = Integer.reverseBytes(a) ^ 0x3460778a;
        int c = 878737290;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            a += b ^ i ^ Integer.rotateRight(c, key & 31);
            int d = a - i - (Integer.lowestOneBit(i) ^ c);
            int e = ((c | d) ^ c & 294) - (c + key) * 529;
            b = d - (d >>> (key & 31));
            if ((a + a) * 195 > b) {
                a -= (b + b) * 29 ^ b >> (b & 31);
                c = e ^ e;
            } else {
                c = e + (a ^ e);
            }
            // The int from rotateLeft(c, 13) ^ a ^ b is cast to long and shifted into the high 32
            // bits, which pushes its sign-extension bits out. c masked with 0xFFFFFFFFL fills the
            // low 32 bits without sign extension, so c = -1 gives low word 0xFFFFFFFF and leaves
            // the high word intact.
            out.add(((long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Mixes the first min(length, 32) values one by one with running state and returns those mixed
     * values sorted. The caller's array is only read, and the output holds mixed values, not the
     * originals. A null array gives an empty result.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int acc = key;
        int seed = Integer.reverse(acc) ^ 0x34607782;
        int stride = 878737282;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] pre = new int[n];
        for (int i = 0; i < n; i++) {
            // acc, seed and stride carry across iterations, so the same number at a different
            // position, or after different predecessors, maps to a different value.
            int t = acc ^ xs[i] * stride + (acc >>> (acc & 31));
            acc = t + ((seed >>> (t & 31)) + (seed + stride) * 869);
            seed = seed - (acc * seed + (stride ^ stride)) + (acc * acc + Integer.rotateLeft(acc, key & 31));
            for (int j = 0; j < 2; j++) {
                if (acc + stride > stride) { seed += (seed ^ acc) - (Integer.reverse(acc) ^ seed); }
                else { stride ^= (key + stride) * 345 - (Integer.highestOneBit(stride) ^ acc); }
            }
            stride ^= key * acc;
            int mix = Integer.rotateLeft(stride, 4) - seed ^ acc;
            pre[i] = mix;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int x = pre[i];
            int j = i - 1;
            // The comparison is strict, so equal values never pass one another and the sort is
            // stable; descending flips it to pre[j] < x. Ascending example on [3, 1, 2]: at i = 1,
            // 3 moves right and 1 lands at index 0, giving [1, 3, 2]; at i = 2, 3 moves right and
            // 2 lands at index 1, giving [1, 2, 3].
            while (j >= 0 && (descending ? pre[j] < x : pre[j] > x)) { pre[j + 1] = pre[j]; j--; }
            pre[j + 1] = x;
        }
        return pre;
    }

    /**
     * Tallies the first 64 characters into six bins, reading from the last of those characters
     * back to the first. Each character adds 1 to 4 to one bin, so the bins sum to between lim and
     * 4 * lim. A null or empty string yields six zeros.
     */
    public int[] bucketCounts(String s) {
        int h = key;
        int x = Integer.reverse(h) ^ 0x346076c1;
        int acc = 878737089;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(lim - 1 - i);
            int t = h + (Integer.lowestOneBit(c) ^ acc ^ (Integer.bitCount(h) ^ acc));
            // The two-bit selector is 0 to 3; values 2 and 3 both fall to the squaring default.
            switch ((key ^ acc) & 3) {
                case 0: t ^= Integer.rotateRight(x, c & 31); break;
                case 1: x += acc - t; break;
                default: t *= t; break;
            }
            acc ^= x + x;
            for (int k = 0; k < 2; k++) {
                int u = acc + (t + t) * 85;
                acc = u - k - (u ^ u);
            }
            h = (t + x) * 243 ^ Integer.rotateRight(acc, c & 31);
            // Masking with 0x7fffffff clears the sign bit so that m % 6 lands in 0..5; a negative
            // m would otherwise give a negative array index.
            int m = (Integer.rotateLeft(acc, 23) - x ^ h) & 0x7fffffff;
            // The weight (x & 3) + 1 ranges from 1 to 4 and uses x after this round's update.
            bins[m % 6] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes a, b and key into k1, k2 and k3. It then takes the gcd of |a| and |b|, each raised by
     * a key-derived low byte plus one, and xors that gcd with a final int mix.
     */
    public long pairHash(int a, int b) {
        int k1 = a ^ b ^ key;
        int k2 = Integer.reverse(k1) ^ 0x3460784A;
        int k3 = 878737482;
        k1 ^= Integer.rotateRight(k2, a & 31);
        switch (((k1 | k2) ^ k1 & 0xBC) & 3) {
            case 0: k2 ^= (0x3460784A | a) ^ 0x40; break;
            case 1: k1 = (k1 | 0x3460784A) ^ 0x4A ^ (key ^ 0x3460784A); break;
            case 2: k3 = 878737482 + ((0x3460784A ^ k1) + (Integer.bitCount(878737482) ^ 0x3460784A)); break;
            default: k2 ^= k1 - k2; break;
        }
        k1 = k1 + (k1 + k2 ^ k1 * k3);
        k2 = k2 + (k2 + key);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: the abs
        // of (long) -2147483648 is 2147483648.
        long a1 = Math.abs((long) a);
        long b1 = Math.abs((long) b);
        // Adding a byte value (0..255) plus one makes both operands at least 1. The gcd loop
        // therefore never divides by zero on its first step and ends with x >= 1.
        long x = a1 + (k1 & 0xFF) + 1;
        long y = b1 + (k3 & 0xFF) + 1;
        // Euclid's gcd of the two adjusted values
        while (y != 0) { long r = x % y; x = y; y = r; }
        // For example, x = 6 and y = 9 pass through (9, 6), (6, 3) and (3, 0), ending at 3. The
        // int expression xored in is sign-extended to long, so a negative mix sets all upper 32
        // bits of the result.
        return x ^ (k1 ^ Integer.rotateLeft(k3, 29) ^ k2);
    }

    /**
     * Returns an int mix of n and key. Each of three rounds either folds h into s or adds v's
     * rotation to v, chosen by comparing v - s with h under wrapping arithmetic.
     */
    public int dalbeTia(int n) {
        int v = key ^ n;
        int h = Integer.bitCount(v) ^ 0x3460772e;
        int s = 878737198;
        for (int i = 0; i < 3; i++) {
            if ((v - s) < h) { s ^= h >>> (s & 31); }
            else { v += Integer.rotateRight(v, i & 31); }
        }
        int d = v - (s + n);
        int e = (s + d) * 983;
        return Integer.rotateLeft(s, 25) + e ^ d + (n + e) * 343;
    }

    /**
     * Maps each of the first 64 characters to one output character in order, so the output length
     * is min(length, 64). Because h and p carry between positions, the same input character can
     * yield different outputs at different positions.
     */
    public String scrambleText(String s) {
        int h = key;
        int p = Integer.reverse(h) ^ 0x34607719;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);
            int q = p ^ Integer.rotateLeft(h, key & 31);
            h ^= 878737177 - q;
            p = q + ((c + 878737177) * 307 ^ 878737177 * q);
            // Four rounds per character feed p into h weighted by t, so the t = 0 round adds only
            // the key-dependent term.
            for (int t = 0; t < 4; t++) { p += 0x34607719 ^ p; h += p * t + ((key | h) ^ h & 0x227); }
            // & 0x3F keeps six bits (0..63), and the offset of 32 puts each output code between 32
            // and 95, from space through underscore.
            sb.append((char) (32 + ((Integer.rotateLeft(878737177, 1) - p ^ h) & 0x3F)));
        }
        return sb.toString();
    }

    /**
     * Tallies the first 64 characters, in reading order, into seven slots. Each character adds 1
     * to 4 to the slot chosen by mix % 7, and empty input gives seven zeros.
     */
    public int[] charSlots(String s) {
        int k = key;
        int x = Integer.bitCount(k) ^ 0x3460776d;
        int y = 878737261;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        int[] slots = new int[7];
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);
            k = ((k - Integer.rotateLeft(x, x & 31) + c) * 599 ^ y - y) - (y + c);
            // Counts t from 3 down to 1. Each pass may replace k with k * (1 + t) under wrapping
            // arithmetic, depending on the masked comparison with x.
            for (int t = 3; t > 0; t--) { if (((k | t) ^ k & 0x397) != x) k += k * t; }
            y = Integer.lowestOneBit(key) ^ k ^ (key + x) * 823;
            if ((Integer.reverseBytes(k) ^ y) > x) { k = y - y ^ ((y | c) ^ y & 0x130); x ^= Integer.rotateLeft(y, c & 31); }
            else { x -= (x | y) ^ x & 0x240; }
            int mix = (Integer.rotateLeft(y, 31) ^ k ^ x) & 0x7fffffff;
            slots[mix % 7] += (x & 3) + 1;
        }
        return slots;
    }

    /**
     * Returns one mixed int for each of the first 32 elements and only reads the input. Each
     * element x enters c directly, and b and c carry over, so every output also depends on all
     * earlier inputs.
     */
    public int[] transformInts(int[] xs) {
        int a = key;
        int b = Integer.reverseBytes(a) ^ 0x34607867;
        int c = 878737511;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            int m = c ^ Integer.rotateLeft(a, a & 31) - (Integer.reverseBytes(key) ^ a);
            b = b ^ (b << (b & 31));
            c = m + b * a + x;
            // Round one gives b = c - b0, round two gives back b0, and round three gives c - b0
            // again, so b leaves the loop as c - b0.
            for (int t = 0; t < 3; t++) { b = c - b; }
            out[i] = Integer.rotateLeft(c, 23) - b ^ a;
        }
        return out;
    }

    /**
     * Combines a, b and key into one int. The switch picks one of four adjustments from two bits
     * of p after an unsigned shift by key's low five bits.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ key;
        int p = Integer.reverse(k) ^ 0x34607964;
        int q = 878737764;
        switch ((p >>> (key & 31)) & 3) {
            case 0: q += (q >> (k & 31)); break;
            case 1: q = p ^ a; break;
            case 2: p = Integer.rotateRight(878737764, k & 31) ^ (Integer.reverseBytes(key) ^ k); break;
            case 3: k ^= (p - q) ^ ((k + p) * 513); break;
            default: k -= a * 878737764; break;
        }
        int u = p + (p * k);
        int v = k - ((key + u) * 713 - (k + u) * 143);
        // Each of four rounds sets v to u >>> (v & 31), then rebuilds u from v, the old u, and u
        // rotated by q's low five bits.
        for (int i = 0; i < 4; i++) {
            v = u >>> (v & 31);
            u = v - u + Integer.rotateRight(u, q & 31);
        }
        return Integer.rotateLeft(q, 7) - (u - (v >> (v & 31))) ^ v;
    }

    /**
     * Scrambles the first 64 characters from last to first, so output position 0 corresponds to
     * input index lim - 1. Each output character is 32 plus six bits, a code from 32 to 95.
     */
    public String scrambleReverse(String s) {
        int a = key;
        int b = Integer.bitCount(a) ^ 0x346076b5;
        int c = 878737077;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c1 = str.charAt(lim - 1 - i);
            int x = a - (c ^ a);
            // & binds tighter than ^, so the selector is b ^ (b & 0xA9), masked to two bits.
            switch (((b | b) ^ b & 0xA9) & 3) {
                case 0: b = x & 0x3B1 ^ (x | c) ^ b; break;
                case 1: b += Integer.rotateLeft(b, x & 31) - (x ^ c); break;
                case 2: break;
                case 3: b -= Integer.rotateRight(c, x & 31); break;
                default: b += (x + b) * 303 - (Integer.bitCount(key) ^ b); break;
            }
            for (int t = 0; t < 2; t++) { }
            // Only c1 & 31 reaches the state, as a rotation count. Characters whose codes differ
            // by a multiple of 32, such as 'A' (65) and 'a' (97), therefore drive identical steps.
            c += Integer.rotateLeft(b, c1 & 31);
            a = c ^ b;
            int ch = (Integer.rotateLeft(c, 26) ^ a ^ b) & 0x3F;
            out.append((char) (32 + ch));
        }
        return out.toString();
    }

    /**
     * Follows the gcd-based scheme of pairHash. z and w supply the low-byte offsets for |a| and
     * |b| after four rounds that evolve r and z together.
     */
    public long pairHashWide(int a, int b) {
        int k = a ^ b ^ key;
        int p = (Integer.reverseBytes(k) ^ 0x3460760f);
        int q = Integer.rotateLeft(k, key & 31);
        int r = 878736911 + Integer.rotateRight(p, q & 31);
        int z = q - (q + a) * 693;
        for (int i = 0; i < 4; i++) { z -= Integer.reverse(r) ^ r; r = r + z ^ z >>> (r & 31); }
        for (int i = 0; i < 1; i++) { Integer.reverse(p); Integer.reverse(z); }
        int w = key * p ^ p * p;
        long a1 = Math.abs((long) a); long b1 = Math.abs((long) b);
        long x = a1 + (z & 0xFF) + 1; long y = b1 + (w & 0xFF) + 1;
        // Both operands start at 1 or more, so the loop ends with the positive gcd in x.
        while (y != 0) { long t = x % y; x = y; y = t; }
        // - binds tighter than ^, so rotateLeft(w, 23) - p is computed first, xored with z, and
        // sign-extended into the long.
        return x ^ (z ^ Integer.rotateLeft(w, 23) - p);
    }

    /**
     * Builds up to 64 packed longs with its own round steps. parts holds two per-round values that
     * are folded into a in turn.
     */
    public List<Long> mixSequenceAlt(int n) {
        int a = key ^ n;
        int b = Integer.bitCount(a) ^ 0x346076d1;
        int c = 878737105;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int low = Integer.lowestOneBit(c) ^ c;
            int[] parts = new int[2];
            int or = b | a;
            int d = c ^ low + (b & 0x290 ^ or);
            parts[0] = b & 0x5D ^ or;
            parts[1] = a ^ i;
            for (int j = 0; j < 2; j++) { a -= (parts[j] | a) ^ a & 0x3E5; }
            b ^= Integer.bitCount(a) ^ a;
            a -= b >> (a & 31) ^ (a ^ d);
            int e = d + (d >> (key & 31));
            int f;
            // e >> (a & 31) is an arithmetic shift, so a negative e stays negative and always
            // takes the else branch.
            if (e >> (a & 31) >= 20) {
                b -= (e ^ key) - (key ^ b);
                f = e ^ a >> (b & 31);
            } else {
                f = b - e + (b - i);
            }
            c = f ^ b * f;
            // The high word is (rotateLeft(c, 16) + b) ^ a, and the low word is c without sign
            // extension.
            out.add(((long) ((Integer.rotateLeft(c, 16) + b) ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Gcd-based pair hash in which r and q give the low-byte offsets for |a| and |b|. shifts holds
     * the two rotation sources that update q, applied in order.
     */
    public long pairHashAlt(int a, int b) {
        int[] shifts = new int[2];
        int k = a ^ b ^ key;
        int p = Integer.bitCount(k) ^ 0x3460761a;
        int sh = a & 31;
        int q = 878736922 - (Integer.rotateLeft(878736922, sh) - (p + a)) - k * p;
        int r = p * a - (q ^ q);
        shifts[0] = Integer.rotateLeft(p, sh);
        shifts[1] = Integer.lowestOneBit(key) ^ r;
        for (int i = 0; i < 2; i++) { q = Integer.rotateLeft(q, shifts[i] & 31) + (r >>> (key & 31)); }
        long k1 = Math.abs((long) a);
        long k2 = Math.abs((long) b);
        long x1 = k1 + (r & 0xFF) + 1;
        long y1 = k2 + (q & 0xFF) + 1;
        while (y1 != 0) { long t = x1 % y1; x1 = y1; y1 = t; }
        // + binds tighter than ^, so the result is x1 ^ (r ^ (rotateLeft(q, 26) + p)).
        return x1 ^ (r ^ Integer.rotateLeft(q, 26) + p);
    }

    /**
     * Tallies the first 64 characters into four slots, adding 1 to 4 per character. b evolves from
     * key alone, and each character reaches the result only through the shift count c & 31, so
     * only its low five bits matter.
     */
    public int[] wordSlots(String s) {
        int b = Integer.reverse(key) ^ 0x3460795b;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        int[] slots = new int[4];
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);
            if ((Integer.lowestOneBit(b) ^ b) == b) { b += (b * b ^ b + b | b) ^ b & 0x2EF; }
            else { b -= key * b; }
            int m = Integer.reverseBytes(key) ^ b ^ (b ^ key);
            int sh = b >> (c & 31);
            int mix = (sh ^ (b ^ b) + (key + sh) * 871 ^ Integer.rotateLeft(m, 2) - b) & 0x7fffffff;
            // mix is masked non-negative, so mix % 4 is 0 to 3, and (b & 3) + 1 gives the weight
            // of 1 to 4.
            slots[mix % 4] += (b & 3) + 1;
        }
        return slots;
    }

    /**
     * Returns one int from a, b and key through straight-line steps and one sign test on (key + z)
     * * 323 under wrapping arithmetic.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ key;
        // The arithmetic shift moves x by 0 to 31 bits, so y keeps x's sign.
        int y = x >> ((Integer.reverseBytes(x) ^ 0x34607733) & 31);
        int z = y - ((x + x) * 859 ^ (key + y) * 351);
        int w = 878737203 + (878737203 - a + (z >> 19));
        int u = (Integer.reverseBytes(x) ^ z) + (w ^ z) ^ w;
        int v = x ^ (x + z) * 31 - (z + z) * 445;
        if ((key + z) * 323 >= 0) { z ^= Integer.bitCount(v); }
        else { u += ((u | u) ^ u & 0x2B8) - (z + v) * 273; }
        return Integer.rotateLeft(u, 8) ^ v ^ z;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix from running state,
     * with values converted to strings. m is only read, and a null m gives an empty map.
     * String.valueOf turns a null key or value into the text "null". The LinkedHashMap keeps m's
     * iteration order, and if two generated keys collide, the later value replaces the earlier one
     * at its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        int a = key;
        int b = Integer.reverseBytes(a) ^ 0x346077c7;
        int c = 878737351;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String prefix = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int x = k.hashCode();
            if ((b << (x & 31)) == x) { int t = c * x - b * key; b = t + x + t; }
            else { a = a ^ (c + b); }
            int t = a + (c + a) * 835;
            a = t ^ t - b - (t + t);
            int rot = Integer.rotateLeft(c, c & 31);
            c = rot + (b + a ^ rot + rot);
            b = a * x;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // 1 to 8 characters, so -1 adds "ffffffff" and 0 adds "0". a, b and c carry over, so
            // each suffix depends on every earlier entry.
            out.put(prefix + k + Integer.toHexString((Integer.rotateLeft(c, 13) - b ^ a)), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one int from a, b and key through three rounds that update y and w, followed by a
     * final xor and rotation mix.
     */
    public int mixThree(int a, int b) {
        int x = b ^ a ^ key;
        int y = 878736937;
        int z = Integer.reverse(x) ^ 0x34607629 ^ (Integer.highestOneBit(878736937) ^ 0x34607629) - (x - key);
        int w = z - (Integer.reverseBytes(878736937) ^ z);
        for (int i = 0; i < 3; i++) { y = w + x; w = y + x - y; }
        int v = a ^ y ^ ((x | y) ^ y & 0x27A);
        // ^ binds more loosely than + and -, so the result xors v, (v - key + w * y), the rotated
        // term and w.
        return v ^ v - key + w * y ^ Integer.rotateLeft((key | y) ^ y & 0x27D ^ y, 10) ^ w;
    }

    /**
     * Tallies the first 64 characters into nine slots, adding 1 to 4 per character. Each character
     * enters through a += (ch ^ b), so its whole code counts.
     */
    public int[] tallyChars(String s) {
        int a = key;
        int b = Integer.reverse(a) ^ 0x3460798c;
        int c = 878737804;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        int[] ct = new int[9];
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            int t = c + (c + key) * 641;
            // key * t wraps on overflow, so the branch follows the wrapped product, not the true
            // one.
            if (key * t <= b) {
                int u = a ^ (a ^ a);
                a = u + (Integer.bitCount(b) ^ u ^ ((key | b) ^ b & 0x276));
            } else {
                t = (b | b) ^ b & 0x2EC;
            }
            c = t - ((b + b) * 473 + (t - b));
            b ^= key + b - (a >> (a & 31));
            a += (ch ^ b);
            int mix = (Integer.rotateLeft(c, 15) ^ a ^ b) & 0x7fffffff;
            ct[mix % 9] += (b & 3) + 1;
        }
        return ct;
    }

    /**
     * Walks the first 32 elements from last to first and assigns each one to bucket mix % 6. It
     * stores x ^ r, where r is the running value after that element's update, not x itself. The
     * TreeMap returns buckets in ascending order 0..5 and holds only buckets that received an
     * element. Lists keep insertion order, so within a bucket later array positions come first.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int k = key;
        int r = Integer.reverseBytes(k) ^ 0x3460784b;
        int s = 878737483;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reverses the clamped range. For an array of length 40, n is 32, so
            // elements 31 down to 0 are read and 32..39 are ignored.
            int x = xs[n - 1 - i];
            int t = r + (r + r) * 803;
            for (int j = 0; j < 4; j++) { s -= ((k | x) ^ k & 0x1E9) - key * s; t ^= Integer.highestOneBit(t) ^ t; }
            r = Integer.rotateRight(s, key & 31) + (k + k);
            switch ((k + s) & 3) {
                case 0: k = k ^ s ^ r - key; break;
                case 1: r += s * r; break;
                case 2: s += r - x + Integer.rotateRight(k, x & 31); break;
                default: s ^= k - r; break;
            }
            s -= k * key;
            int u = k ^ s + r;
            k = u ^ (s + x) * 775 - (key + u);
            int mix = (Integer.rotateLeft(s, 14) - r ^ k) & 0x7fffffff;
            int bucket = mix % 6;
            List<Integer> list = groups.get(bucket);
            // Each list is created on first use, so an empty bucket never appears as a key.
            if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
            list.add(x ^ r);
        }
        return groups;
    }

    /**
     * Produces up to 64 packed longs. b is set once from a and stays fixed, while a and c change
     * every round.
     */
    public List<Long> mixSequenceB(int n) {
        int a = key ^ n;
        int b = Integer.reverseBytes(a) ^ 0x346078b9;
        int c = 878737593;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int d = a - (c + c + (c + key));
            int e = d - i;
            int f = d - (e + 1);
            a = f ^ f - f;
            // e + (e + e) is 3 * e under wrapping arithmetic.
            c = e + (e + e);
            out.add(((long) ((Integer.rotateLeft(c, 27) - b) ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns one int from n and key. A pre-step may fold c into a, four countdown rounds (i = 3
     * to 0) adjust a or b, and the result combines d, e and a.
     */
    public int mixSingle(int n) {
        int a = key ^ n;
        int b = Integer.reverse(a) ^ 0x3460795d;
        int c = 878737757 + (a + a + ((a | b) ^ a & 0x142));
        if (a + b >= c) { Integer.rotateRight(a, key & 31); }
        else { a += c & 0x37C ^ (c | c) ^ a * a; }
        int d = b + n;
        for (int i = 3; i >= 0; i--) {
            if (a + a >= i) { a ^= (key | b) ^ b & 0x1C0; }
            else { b += (Integer.lowestOneBit(key) ^ a) - ((b | d) ^ b & 0x17E); }
        }
        int e = b ^ a ^ Integer.rotateRight(b, n & 31);
        return Integer.rotateLeft(d, 2) - (e + ((n | e) ^ e & 0x37E)) ^ a;
    }

    /**
     * Hashes the first 16 rows and 16 columns of a grid into one packed long. a, b and k carry
     * across all cells, and within each row cells are read from column cols - 1 down to 0.
     */
    public long hash2d(int[][] grid) {
        int k = key,
            a = Integer.bitCount(k) ^ 0x34607864,
            b = 878737508;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // A null row leaves the state untouched, so [[1], null, [2]] hashes the same as [[1],
            // [2]].
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // grid[r] is row, so this reads the row right to left over its first cols entries;
                // for a row of 20, entries 15 down to 0 are used.
                int v = grid[r][cols - 1 - c];
                for (int t = 0; t < 4; t++) { if (key * b > a) { a += (k ^ a) + b * a; } else { k -= (a + a) * 291; } }
                int[] parts = new int[3];
                a ^= key + k - (b >>> (b & 31));
                parts[0] = b >>> (k & 31);
                parts[1] = Integer.reverseBytes(v) ^ a;
                parts[2] = Integer.highestOneBit(a) ^ a;
                for (int i = 0; i < 3; i++) { a -= b - parts[i] + (Integer.reverseBytes(a) ^ a); }
                b ^= ((a | a) ^ a & 0x301) - ((k + (k * v ^ ((a | v) ^ a & 0x3D2)) | b) ^ b & 0x96);
                k = Integer.rotateRight(a, v & 31);
            }
        }
        return (((long) ((Integer.rotateLeft(b, 18)) ^ k ^ a) << 32) ^ (b & 0xFFFFFFFFL));
    }

    /**
     * Returns one byte for each of the first 32 input bytes, seeded by mask ^ key. u, v and q
     * carry over, so each output depends on the mask and on every earlier byte.
     */
    public byte[] scrambleBytes(byte[] xs, int mask) {
        int u = mask ^ key;
        int v = Integer.reverseBytes(u) ^ 0x3460799f;
        int q = 878737823;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v0 = xs[i];
            v += u >>> (u & 31);
            // v0 is a signed byte, so bytes 0x80 to 0xFF enter the sum as -128 to -1.
            int t0 = (q + v + v0) * 867;
            q = t0 ^ ((v | t0) ^ v & 0x176) - (u ^ t0);
            for (int t = 0; t < 3; t++) {
                if (v * u > v) { v ^= Integer.rotateLeft(v, key & 31) - (q - v); }
                else { u = q - u ^ q >> (t & 31); }
            }
            int mix = Integer.rotateLeft(q, 16) + v ^ u;
            // The (byte) cast keeps only the low eight bits, so a mix of 0x1FF becomes (byte)
            // 0xFF, which is -1.
            out[i] = (byte) mix;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1 if none
     * does. The element p only steers the mixing, so a match means rotateLeft(t, 12) - v ^ u hit
     * target, not that xs[i] == target.
     */
    public int findIndex(int[] xs, int target) {
        int u = key ^ target;
        int v = Integer.bitCount(u) ^ 0x346077fa;
        int t = 878737402;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int p = xs[i];
            int m = t ^ (v >> (key & 31) ^ Integer.rotateLeft(u, u & 31));
            for (int k = 2; k > 0; k--) {
                if ((m + key) * 139 >= k) { v += m << (key & 31) ^ (Integer.bitCount(p) ^ v); }
                else { m -= Integer.rotateRight(v, m & 31) + (u - v); }
            }
            u += m * m - (u + v);
            t = m - Integer.rotateRight(m, u & 31);
            switch ((Integer.bitCount(t) ^ t) & 3) {
                case 0: v ^= Integer.rotateRight(u, p & 31); break;
                case 1: u -= p ^ u; break;
                case 2: u ^= t - p ^ Integer.rotateRight(t, key & 31); break;
                case 3: v ^= t ^ v; break;
                default: v -= ((t | v) ^ t & 0x279) + Integer.rotateLeft(v, t & 31); break;
            }
            v -= v - key + (v << (v & 31));
            // found is overwritten on each later match and the loop never stops early, so the last
            // matching index wins.
            if ((Integer.rotateLeft(t, 12) - v ^ u) == target) { found = i; }
        }
        return found;
    }

    /**
     * Starts from what a freshly built app.hash114.HashMixer2 returns from scrambleIntAlt(n), and
     * that object is not given this instance's key. The result is then mixed with key through one
     * round and a final combine. The fully qualified name is needed because the helper class
     * shares this class's simple name.
     */
    public int mixWithHelper(int n) {
        int helper = new app.hash114.HashMixer2().scrambleIntAlt(n);
        int x = helper ^ key;
        int y = Integer.reverseBytes(x) ^ 0x346076c7;
        int z = 878737095;
        for (int i = 0; i < 1; i++) {
            z += key + y;
            int w = Integer.reverseBytes(x) ^ z;
            x = x & 0x39 ^ (key | x) ^ w;
        }
        int d = y - ((x | z) ^ x & 0x37C);
        return x ^ key * d - (z ^ z) ^ Integer.rotateLeft(z - (z + d) * 937, 10) - d;
    }

    /**
     * Produces up to 64 packed longs. idx counts down from lim - 1 to 0, so the first element uses
     * the largest index.
     */
    public List<Long> mixSequenceC(int n) {
        int a = key ^ n;
        int b = Integer.bitCount(a) ^ 0x34607979;
        int c = 878737785;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            for (int t = 0; t < 4; t++) { int dbl = a + a; b = dbl ^ (dbl ^ dbl) + (key + dbl); }
            switch (((b | c) ^ b & 0x38A) & 3) {
                case 0: b -= Integer.rotateLeft(c, a & 31); break;
                case 1: a -= Integer.rotateLeft(b, c & 31) ^ (a + b) * 505; break;
                default: c -= b + idx - (a + c) * 63; break;
            }
            int d = c - b;
            int e = a ^ d - (c - c);
            int f = b ^ d;
            c = Integer.highestOneBit(e) ^ f;
            b = f - (f - e ^ f * idx);
            // Java masks int shift counts to five bits, and c & 31 makes that explicit, so only
            // c's low five bits set the shift.
            a = (b << (c & 31)) - idx * c;
            out.add(((long) ((Integer.rotateLeft(c, 15) - b) ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Reads up to 16 by 16 cells, each row right to left, and skips null rows. x, y and z carry
     * across cells and are packed into the result with z in the low word.
     */
    public long hash2dAlt(int[][] grid) {
        int x = key,
            y = Integer.reverseBytes(x) ^ 0x34607675,
            z = 878737013;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                for (int t = 0; t < 3; t++) {
                    z -= Integer.rotateLeft(x, z & 31);
                    y -= Integer.rotateLeft(y, key & 31) ^ (key + x) * 675;
                }
                int w = Integer.bitCount(y) ^ x;
                // The cell value v enters only here, through x, and reaches y and z in the steps
                // that follow.
                x = x ^ v ^ key * x;
                for (int t = 0; t < 2; t++) {
                    y -= y ^ key;
                    w = (w ^ y) + (key + x);
                }
                z = w - (w + y ^ ((w | y) ^ w & 0x24B));
            }
        }
        return (((long) ((Integer.rotateLeft(z, 31) + y) ^ x) << 32) ^ (z & 0xFFFFFFFFL));
    }

    /**
     * Produces up to 64 packed longs with a descending idx. The low word of each is c, and the
     * high word is rotateLeft(c, 10) ^ a ^ b.
     */
    public List<Long> mixSequenceD(int n) {
        int a = key ^ n;
        int b = Integer.bitCount(a) ^ 0x3460782c;
        int c = 878737452;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            a -= ((b + b) * 985);
            c = Integer.lowestOneBit(c) ^ b ^ (c + a) * 327;
            switch (((a | c) ^ a & 0x25A) & 3) {
                case 0: Integer.rotateLeft(a, key & 31); break;
                case 1: a -= Integer.rotateLeft(c, a & 31); break;
                case 2: c = b + key ^ c; break;
                default: a -= idx; break;
            }
            int d = c ^ a ^ a * c;
            int e = d - (c >>> (d & 31) ^ Integer.rotateLeft(d, c & 31));
            b = e - ((Integer.reverse(e) ^ c) - key * c);
            // c >>> (idx & 31) is an unsigned shift, so f is non-negative whenever idx & 31 is not
            // zero.
            for (int t = 0; t < 2; t++) { int f = c >>> (idx & 31); a = f + (Integer.rotateRight(c, f & 31) ^ f * b); }
            out.add(((long) ((Integer.rotateLeft(c, 10)) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Counts labels built from each of the first 32 words. A label is the trimmed word, or "" for
     * null, plus one or two hex digits from a running five-bit mix. The suffix depends on state
     * carried from earlier words, so a repeated word can get different labels. The LinkedHashMap
     * lists labels in first-seen order.
     */
    public Map<String, Integer> countWords(String[] words) {
        int k = key;
        int h = Integer.reverse(k) ^ 0x346078d1;
        int m = 878737617;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String w = words[i];
            // A null word contributes hash code 0 to the mix.
            int code = (w == null ? 0 : w.hashCode());
            int t = h + h;
            Integer.rotateRight(k, h & 31);
            h ^= Integer.reverseBytes(code);
            Integer.bitCount(h);
            for (int j = 0; j < 4; j++) { m += key + h + t; }
            int sh = k & 31;
            int u = m - ((h >> sh) - ((k | m) ^ k & 0x359));
            k += u >>> sh;
            h ^= u << (u & 31);
            m = h * h + (key + k) + h;
            // & 0x1F gives 0 to 31, printed as "0" to "1f". For example, " cat " with suffix 10
            // becomes the label "cata".
            String label = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(m, 5) ^ k ^ h) & 0x1F);
            Integer c = counts.get(label);
            // The first occurrence stores 1, and each later one adds one to the stored count.
            counts.put(label, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Gcd-based pair hash in which e and k3 give the low-byte offsets for |a| and |b|. One switch
     * case may replace k3, which otherwise keeps its starting value.
     */
    public long pairHashMod(int a, int b) {
        int k1 = a ^ b ^ key;
        int k2 = (Integer.bitCount(k1) ^ 0x34607870) - (878737520 - k1);
        int k3 = 878737520;
        // k3 - k2 wraps on overflow, and & 3 keeps the case in 0..3.
        switch ((k3 - k2) & 3) {
            case 0: k1 -= (key + k2); break;
            case 1: k3 = k1 - (1091152240); break;
            case 2: k1 -= (0x34607870 ^ k1) + (Integer.lowestOneBit(878737520) ^ 0x34607870); break;
            default: k2 ^= Integer.bitCount(a); break;
        }
        int d = k1 ^ a;
        int e = d - Integer.rotateLeft(d, key & 31);
        long x = Math.abs((long) a) + (e & 0xFF) + 1;
        long y = Math.abs((long) b) + (k3 & 0xFF) + 1;
        while (y != 0) { long t = x % y; x = y; y = t; }
        // - binds tighter than ^, so the xored term is e ^ (rotateLeft(k3, 6) - k2), sign-extended
        // to long.
        return x ^ (e ^ Integer.rotateLeft(k3, 6) - k2);
    }

    /**
     * Hashes up to 16 by 16 cells and reads each row left to right, unlike the two other grid
     * hashes; null rows are skipped. Each cell resets k from a, b and the cell value before four
     * rounds that alternate updates of b and k.
     */
    public long hash2dWide(int[][] grid) {
        int k = key,
            a = Integer.reverseBytes(k) ^ 0x34607668,
            b = 878737000;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                // key & 31 is fixed for the call, so b is shifted by the same count at every cell.
                a += b << (key & 31);
                k = a ^ b ^ v;
                for (int t = 0; t < 4; t++) { b = (key + k) * 375 - (b ^ Integer.reverse(a)); k ^= b + t + (a >> (b & 31)); }
            }
        }
        return (((long) ((Integer.rotateLeft(b, 29) - a) ^ k) << 32) ^ (b & 0xFFFFFFFFL));
    }

    /**
     * Hashes up to 32 longs, last first, into a packed long whose low word is k.
     */
    public long hashLongs(long[] ls) {
        int k = key,
            m = Integer.reverseBytes(k) ^ 0x3460796b;
        int n = ls == null ? 0 : Math.min(ls.length, 32);
        for (int i = 0; i < n; i++) {
            long v = ls[n - 1 - i];
            // Folds a long to an int by xoring its halves, so 0x0000000100000001L folds to 0, the
            // same as 0L.
            int lo = (int) (v ^ (v >>> 32));
            int d = 878737771 - lo;
            int mix = m + ((m + lo) * 391 ^ d);
            Integer.rotateLeft(878737771, key & 31);
            for (int t = 0; t < 4; t++) { k += (mix >> (k & 31)) - (mix + mix) * 315; }
            int e = mix ^ (878737771 + k) * 91 + (k & 0x1E6 ^ (k | mix));
            m = e - ((e + key) * 157 - d);
            int f = 878737771 - m - (Integer.bitCount(key) ^ 0x3460796b);
            int g;
            if (878737771 >>> (f & 31) == 14) {
                g = f - Integer.rotateRight(878737771, lo & 31);
            } else {
                int rot = Integer.rotateLeft(f, 1);
                g = f + (Integer.reverse(1) ^ m ^ rot);
            }
            // k is rebuilt from key, m and g for each element, so earlier k values reach the next
            // element only through m and g.
            k = key + m + g;
        }
        return ((((long) (Integer.rotateLeft(878737771, 24) - m ^ k)) << 32)) ^ (k & 0xFFFFFFFFL);
    }

    /**
     * Produces up to 64 packed longs with a descending idx.
     */
    public List<Long> mixSequenceE(int n) {
        int a = key ^ n;
        int b = Integer.reverseBytes(a) ^ 0x346078f9;
        int c = 878737657;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int idx = lim - 1 - i;
            int d = c + a;
            int e = d * 785 + d;
            // for (t = 1; t-- > 0;) runs its body exactly once.
            for (int t = 1; t-- > 0; ) {
                b -= Integer.highestOneBit(e) ^ a ^ ((a | e) ^ a & 0x2D9);
                a -= b - e - ((key | a) ^ a & 0x2AA);
            }
            c = e ^ (a * b ^ idx + e);
            b -= (c | c) ^ c & 0xF3;
            int k = 4;
            int f;
            // The do-while runs its body four times, with k going 4, 3, 2, 1.
            do {
                f = (Integer.lowestOneBit(key) ^ c) + (c >> (b & 31));
            } while (--k > 0);
            a = f ^ c * key + Integer.rotateLeft(f, key & 31);
            out.add(((long) (Integer.rotateLeft(c, 11) - b ^ a) << 32) ^ (c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Produces up to 64 packed longs whose low word is a, not c. b is rebuilt each round from e.
     */
    public List<Long> mixSequenceF(int n) {
        int a = key ^ n;
        int b = Integer.bitCount(a) ^ 0x346077f2;
        List<Long> out = new ArrayList<>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            int d = a - (878737394 - b);
            int left = (d << (key & 31));
            // left is d shifted by key & 31. The shift can overflow and change the sign, and that
            // decides which term is xored into d.
            a = d ^ (left > d ? 3352 - (Integer.lowestOneBit(key) ^ 0x346077f2)
                    : Integer.rotateRight(878737394, i & 31) ^ Integer.rotateLeft(878737394, d & 31));
            int e = Integer.rotateRight(878737394, 18) + 3352 + (878737394 + i + (a << (a & 31)));
            b = e + e * 878737394;
            for (int t = 0; t < 3; t++) { a = (Integer.reverseBytes(b) ^ 0x346077f2) - key * 878737394; }
            out.add(((long) (Integer.rotateLeft(878737394, 31) - b ^ a) << 32) ^ (a & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Gives the same output shape as prefixKeys: keys become prefix + original key + hex suffix,
     * and values pass through String.valueOf, so only null changes, to "null". Only the suffix
     * differs, coming from its own running mix of a, b and c.
     */
    public Map<String, String> prefixValues(Map<String, String> m, String p) {
        int a = key;
        int b = Integer.reverseBytes(a) ^ 0x3460794f;
        int c = 878737743;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String prefix = p == null ? "" : p;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String name = String.valueOf(e.getKey());
            int x = name.hashCode();
            a -= Integer.rotateLeft(a, b & 31);
            c -= (Integer.reverseBytes(key) ^ a) - ((key | c) ^ c & 0x2F8);
            b += Integer.lowestOneBit(c) ^ c;
            // for (t = 2; t-- > 0;) runs the body with t = 1 and then t = 0.
            for (int t = 2; t-- > 0; ) { b ^= (b >> (x & 31)) + Integer.rotateLeft(a, key & 31); c += b ^ t; }
            for (int t = 3; t > 0; t--) {
                if (((key | c) ^ c & 0x2C4) < 9) { b += (a ^ c) + a * b; }
                else { c += c + b + (b + t); }
            }
            out.put(prefix + name + Integer.toHexString((Integer.rotateLeft(c, 22) - b ^ a)), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose computed mix equals target, or -1 if none
     * does. As in findIndex, a derived value is compared with target, not xs[i].
     */
    public int findIndexAlt(int[] xs, int target) {
        int u = key ^ target;
        int v = Integer.reverse(u) ^ 0x34607816;
        int t = 878737430;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int p = xs[i];
            int m = v - Integer.rotateLeft(u, u & 31);
            u = t ^ t;
            t ^= m + m;
            Integer.lowestOneBit(key);
            for (int k = 0; k < 4; k++) { m -= m ^ u; }
            v = m ^ ((t | m) ^ t & 0x39B) - p * t;
            int mix = Integer.rotateLeft(t, 9) - v ^ u;
            if (mix == target) { found = i; }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation is that prefix. A
     * chunk ends after a character when bits 0 and 2 of a running mix are both zero. Every chunk
     * has at least one character, a trailing partial chunk is kept, and null or empty input gives
     * an empty array.
     */
    public String[] splitChunks(String s) {
        int a = key;
        int b = Integer.reverse(a) ^ 0x34607756;
        int c = 878737238;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            c -= (c + ch) * 975 ^ a - key;
            int d = a - (((a | a) ^ a & 0x61) + (Integer.lowestOneBit(a) ^ a));
            for (int k = 0; k < 4; k++) { c ^= (key | b) ^ b & 0x374 ^ (Integer.bitCount(d) ^ b); }
            int e = d ^ b;
            b += c >> (key & 31);
            switch (Integer.rotateRight(e, e & 31) & 3) {
                case 0: c = c << (b & 31) ^ c; break;
                case 1: c = b - key ^ c; break;
                default: Integer.rotateLeft(e, c & 31); break;
            }
            a = key * c;
            cur.append(ch);
            if (((Integer.rotateLeft(c, 28) + b ^ a) & 5) == 0) { chunks.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Keeps the characters after the last boundary as a final chunk, and never adds an empty
        // one.
        if (cur.length() > 0) chunks.add(cur.toString());
        String[] out = new String[chunks.size()];
        // The array passed in has exactly chunks.size() slots, so toArray fills and returns that
        // same array.
        return chunks.toArray(out);
    }

    /**
     * Returns the first 32 values, each multiplied by an integer factor from 1 to 128 and divided
     * by |v| + 1, where v comes from running state. The divisor is at least 1. NaN stays NaN,
     * infinities keep their sign, and zero stays zero with its sign.
     */
    public double[] scaleDoubles(double[] xs) {
        int u = key;
        int v = Integer.reverseBytes(u) ^ 0x346077eb;
        int w = 878737387;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = xs[i];
            // The int cast keeps only the low 32 bits of the double's bit pattern, and those bits
            // feed v only in case 2.
            int bits = (int) Double.doubleToLongBits(d);
            v ^= Integer.rotateLeft(w, w & 31);
            int mix = u ^ w + key + (u ^ u);
            switch ((mix >>> (v & 31)) & 3) {
                case 0: Integer.bitCount(v); break;
                case 1: v = v ^ v ^ key * v ^ v; break;
                case 2: v = (bits + w) * 975; break;
                default: w -= (mix + w) * 643; break;
            }
            u = (w ^ v ^ w >> (v & 31)) - v;
            Integer.lowestOneBit(u);
            Integer.reverse(u);
            for (int t = 0; t < 2; t++) { u -= (Integer.reverseBytes(w) ^ w) - (v + w); }
            // Taking abs of the double avoids the int overflow of Math.abs(Integer.MIN_VALUE): v =
            // -2147483648 gives a divisor of 2147483649.0.
            double r = d * (((Integer.rotateLeft(w, 21) + v ^ u) & 127) + 1.0) / (Math.abs((double) v) + 1.0);
            out[i] = r;
        }
        return out;
    }

    /**
     * Groups the first 32 elements, last first, into buckets 0..3 by mix % 4 and stores x ^ h. h
     * is set once from key and never changes in the loop, so value ^ h recovers each original. The
     * LinkedHashMap orders buckets by first use, unlike the sorted TreeMap in groupByBucket.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] xs) {
        int k = key;
        int h = Integer.reverse(k) ^ 0x34607693;
        int m = 878737043;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = xs[n - 1 - i];
            for (int t = 0; t < 3; t++) {
                // Precedence makes this (k - t) ^ ((h * m) + (m - h)).
                m = k - t ^ h * m + (m - h);
            }
            int d = m - ((h | k) ^ h & 0x90);
            // The body runs once, with t = 0 inside it.
            for (int t = 1; t-- > 0; ) {
                if (((key | k) ^ k & 0xC9) <= d) { k += h * k ^ d * x; }
                else { d = k + t - (h ^ t); }
            }
            int e = k + ((h + key) * 741 ^ h - d);
            k = e - (e ^ d) + (h - key);
            m = d ^ k - key;
            int mix = (Integer.rotateLeft(m, 29) ^ k ^ h) & 0x7fffffff;
            int bucket = mix % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
            list.add(x ^ h);
        }
        return groups;
    }
}
