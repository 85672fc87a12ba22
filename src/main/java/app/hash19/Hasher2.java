/*
 * Derives deterministic, seed-dependent values from strings, int, long, double and byte arrays,
 * string maps and int matrices: single hashes, bucket counts, chunk lists, suffixed-key maps,
 * token counts, sorted mixes and running prefix hashes. Each method builds fresh local mixing
 * state from the seed field and fixed constants, walks a capped part of its input (64 chars, 32
 * elements, 16 by 16 cells or 64 outputs), folds each element into that state, and packs or
 * reduces the result. The seed field is the only state the methods share, and none of them writes
 * it, so calls can come in any order. Null strings, arrays and maps passed in are treated as
 * empty.
 */
package app.hash19;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash68.StateMixer;

/** Seeded bit-mixing helpers; every input is truncated to a small fixed length. */
public final class Hasher2 {
    /**
     * Every method reads this as the starting point of its mixing state, and none writes it.
     * Because it is public and mutable, assigning it changes the results of all later calls on
     * this instance.
     */
    public int seed = 943716;
    public final long baseKey;

    public Hasher2() {
        baseKey = 564437598L;
    }

    /**
     * Scatters weights from the first 64 chars over seven buckets. For each char, h, h2 and acc
     * are stirred together with the char, a non-negative index modulo 7 picks a bucket, and (h2 &
     * 3) + 1 adds a weight of 1 to 4. The bucket total for an n-char input therefore lies between
     * n and 4n: "hello" sums to between 5 and 20, and empty or null input gives seven zeros.
     */
    public int[] bucketize(String s) {
        int h = seed;
        int h2 = Integer.reverse(h) ^ 0x21a4a561;
        int acc = 564438369;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h | h is just h, so the test compares h with bits 0x64 cleared against 30. A
            // negative h keeps its sign bit and always takes this branch.
            if (((h | h) ^ (h & 0x64)) <= 30) {
                acc = c + h - (Integer.bitCount(h2) ^ h2);
                // XORing h with h ^ acc leaves exactly acc, so this copies acc into h.
                h ^= h ^ acc;
            } else {
                acc += (h2 << (h & 31)) - (h2 >> (c & 31));
            }
            // Because h2 ^ x ^ h2 is x, t starts as the bit-reversal of h2.
            int t = h2 ^ (Integer.reverse(h2) ^ h2);
            int r = 4;
            while (r-- > 0) {
                t ^= t + h;
                acc ^= (t | acc) ^ (t & 0x300) ^ (Integer.highestOneBit(t) ^ h);
            }
            t = t ^ (((acc | t) ^ (acc & 0x28)) - (Integer.bitCount(seed) ^ t));
            h2 = t - (t >>> (acc & 31)) + (acc + acc + (Integer.highestOneBit(seed) ^ acc));
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder by 7 lands in
            // 0..6. A negative int would give a negative remainder and an index outside the array.
            int idx = (Integer.rotateLeft(acc, 6) ^ h ^ h2) & Integer.MAX_VALUE;
            buckets[idx % 7] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints into a long built on the greatest common divisor of two positive magnitudes
     * derived from a and b, XORed with a mixed word. The first step, x = a ^ b ^ seed, is
     * symmetric, but later steps use a and b separately (the product term and the shift by a &
     * 31), so combinePair(a, b) and combinePair(b, a) are computed differently.
     */
    public long combinePair(int a, int b) {
        int x = (a ^ b ^ seed);
        int pa = 0x21a4a361 ^ Integer.bitCount(x);
        int y = (seed + x) * 351;
        y = y ^ Integer.rotateLeft(x, x & 31);
        for (int i = 0; i < 4; i++) {
            if ((pa + seed) * 459 == i) {
                pa = (pa + y) * 731 ^ (Integer.lowestOneBit(seed) ^ y);
            } else {
                y = ((pa | pa) ^ (pa & 0x1CF)) - Integer.rotateRight(x, x & 31);
            }
        }
        int z = (x - ((Integer.bitCount(y) ^ y) + Integer.rotateLeft(pa, pa & 31)) + a) * 859 + (y << (a & 31));
        for (int i = 0; i < 2; i++) {
            z -= (pa + z) * 873;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus one makes p and q at least 1, so the remainder loop starts with a non-zero
        // divisor.
        long p = Math.abs((long) a) + (z & 255) + 1L;
        long q = Math.abs((long) b) + (y & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (q != 0) {
            // Trace for p = 12, q = 18: (18, 12), then (12, 6), then (6, 0). The loop ends with p
            // = 6, the greatest common divisor, and p is always at least 1.
            long r = p % q;
            p = q;
            q = r;
        }
        // Subtraction binds tighter than XOR, so this is z ^ (rotateLeft(y, 31) - pa). That int is
        // sign-extended to long before the XOR with p, so a negative mix flips all 32 upper bits.
        return p ^ (z ^ Integer.rotateLeft(y, 31) - pa);
    }

    /**
     * Cuts the first 64 chars into consecutive pieces in their original order. Each char is
     * appended to the buffer, and the buffer is closed as a chunk whenever the mix test below
     * passes. Chunks are never empty, joining them rebuilds the capped prefix, and empty or null
     * input yields an empty list.
     */
    public List<String> splitChunks(String msg) {
        int x = seed;
        int y = Integer.reverseBytes(x);
        int z = 564438412;
        y ^= 0x21a4a58c;
        if (msg == null) msg = "";
        int len = Math.min(msg.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = msg.charAt(i);
            for (int p = 0; p < 2; p++) {
                // x - x is zero, so this branch runs only when z is zero.
                if (x - x == z) {
                    y ^= (z + p) * 183;
                } else {
                    y ^= z;
                }
            }
            x -= (x + x) * 115;
            y += y ^ Integer.lowestOneBit(z);
            z += x + seed;
            for (int r = 3; r-- > 0;) {
                if (Integer.rotateLeft(y, seed & 31) == y) x += (x | y) ^ (x & 0x345);
                else y -= (seed ^ z) - Integer.rotateRight(y, r & 31);
            }
            int a = z ^ ((z | y) ^ (z & 8));
            z = a ^ (Integer.highestOneBit(y) ^ a);
            buf = buf.append(ch);
            // Parsed as ((rotateLeft(z, 23) - y) ^ x) & 3, so a cut follows the current char when
            // both low bits of that mix are zero.
            if (((Integer.rotateLeft(z, 23) - y ^ x) & 3) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing piece that never reached a cut point. The length check keeps an
        // empty chunk out when the last char already closed one.
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks;
    }

    /**
     * Returns running totals: out[i] is the sum, wrapping modulo 2 to the 64, of the 64-bit words
     * built in steps 0 to i from the evolving mix and mul state. At most 32 positions are
     * produced, and null gives an empty array.
     */
    public long[] cumulativeHash(int[] arr) {
        int mix = Integer.reverseBytes(seed);
        int mul = 564437774;
        mix ^= 0x21a4a30e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long pref = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int x = mix * mul;
            int r = 1;
            while (r-- > 0) {
                x = Integer.reverseBytes(mix) ^ mul;
                mix = (mix | mul) ^ (mix & 0xAB);
            }
            for (int rr = 0; rr < 2; rr++) {
                if ((x >>> (x & 31)) < x) x += Integer.rotateRight(mix, mul & 31) ^ Integer.rotateRight(mix, mix & 31);
                else mul -= (mix - mul) - (x - mix);
            }
            mix = (mix | x) ^ (x & 0x2BE);
            mul += (x + mix) * 861;
            // The cast applies to the XOR before the shift, which places it in the high word.
            // Masking mul with 0xFFFFFFFFL stops sign extension: mul = -1 contributes
            // 0x00000000FFFFFFFF, not all 64 bits set, which would overwrite the high word.
            pref += (long)(x ^ Integer.rotateLeft(mul, 1) ^ mix) << 32 | (mul & 0xFFFFFFFFL);
            out[i] = pref;
        }
        return out;
    }

    /**
     * Emits one packed long per step for min(64, max(0, n)) steps, so n = -5 gives an empty list
     * and n = 100 gives 64 values. n is also XORed into the starting state a, so different lengths
     * start from different a values.
     */
    public List<Long> hashSequence(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x21a4a434;
        int c = 564438068;
        List<Long> outs = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int d = c + (Integer.reverseBytes(seed) ^ a);
            int e = a ^ ((d + d) * 981) ^ (d >>> (i & 31));
            if ((Integer.lowestOneBit(d) ^ e) != i) {
                b = (d + i) * 319 - (e ^ i);
                e = (d >> (b & 31)) + (b >>> (b & 31));
            } else {
                e = e + b - ((seed | e) ^ (e & 0x2B6)) ^ e;
            }
            // The two low bits pick one of four tweaks, and the default branch takes the value 3.
            int k = (Integer.bitCount(b) ^ d) & 3;
            switch (k) {
                case 0 -> e ^= (seed | d) ^ (d & 0x19D);
                case 1 -> d -= b + b + (e + i) * 83;
                case 2 -> e -= Integer.rotateLeft(d, seed & 31);
                default -> d = d ^ Integer.reverse(seed);
            }
            c = d ^ ((b << (d & 31)) + (203 * (seed + b)));
            a = e - Integer.rotateRight(e, b & 31);
            // The high word is (rotateLeft(c, 22) + b) ^ a, and the low word is c masked so its
            // sign does not spread upward.
            outs.add((long)(Integer.rotateLeft(c, 22) + b ^ a) << 32 | (c & 0xFFFFFFFFL));
        }
        return outs;
    }

    /**
     * Like hashSequence, this produces min(64, max(0, len)) packed longs. Here, though, the step
     * counter k runs downward from times - 1 to 0 and enters both the branch choice and the r
     * term.
     */
    public List<Long> hashSequenceReverse(int len) {
        int p = seed ^ len;
        Integer.bitCount(p);
        List<Long> res = new ArrayList<>();
        int times = Math.min(64, Math.max(0, len));
        int base = 564438166;
        for (int i = 0; i < times; i++) {
            int k = times - 1 - i;
            int m = (base | p) ^ (base & 0x1DD);
            // base ^ (reverse(p) ^ base) equals reverse(p), so base is replaced by the
            // bit-reversed p. m was already taken from the old base on the line above.
            base ^= (Integer.reverse(p) ^ base);
            // (m + k) & 3 lies in 0..3, and both 2 and 3 take the default branch that updates p.
            switch ((m + k) & 3) {
                case 0 -> m = (m & 0x338) ^ (m | p);
                case 1 -> base = base + (base >>> (m & 31));
                default -> p = p + (p << (m & 31));
            }
            int r = (m ^ (Integer.lowestOneBit(m) ^ base)) - ((k * base) - Integer.rotateLeft(base, seed & 31));
            res.add((long)(Integer.rotateLeft(base, 26) ^ p ^ r) << 32 | (base & 0xFFFFFFFFL));
        }
        return res;
    }

    /**
     * Folds up to 32 array positions into the three ints a, b and c. It packs a ^ (rotateLeft(c,
     * 26) - b) as the high word and c as the low word. A null or empty array returns that packing
     * of the untouched starting state.
     */
    public long foldLongs(long[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 564437945;
        b ^= 0x21a4a3b9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int d = b - (Integer.rotateLeft(c, b & 31) + (c + c));
            // c - c is zero, so the first branch runs whenever a is non-zero.
            if (c - c != a) c = a >> (c & 31);
            else d += Integer.rotateLeft(d, a & 31) ^ (a >>> (a & 31));
            // All three terms are fixed before the loop, so the changes to a inside the loop do
            // not feed back into them.
            int[] r = { (a | c) ^ (a & 0x1E8), a * seed, Integer.rotateRight(d, seed & 31) };
            for (int j = 0; j < 3; j++) a += c - r[j];
            d = d ^ Integer.rotateRight(a, c & 31);
            c += (c + seed) * 877;
            b = d + Integer.rotateLeft(c, seed & 31);
        }
        return (long)(a ^ (Integer.rotateLeft(c, 26) - b)) << 32 | (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 chars with salt XORed into the seed. Each char goes through three
     * subtraction rounds (r = 2, 1, 0), then one of two recombinations chosen by comparing
     * highestOneBit(seed) ^ b with 5, then an update of a.
     */
    public int hashWithSeed(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a);
        int c = 564438588;
        b ^= 0x21a4a63c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int r = 3;
            while (r-- > 0) {
                c -= (a & 0x104) ^ (a | ch);
                a = c ^ r;
            }
            int v = c ^ (Integer.highestOneBit(a) ^ b ^ (a + c));
            if ((Integer.highestOneBit(seed) ^ b) != 5) {
                // b ^ b is zero, so w equals v.
                int w = v + (b ^ b);
                c = w ^ (Integer.rotateLeft(w, seed & 31) ^ a + seed);
            } else {
                c = v + (ch + v + (b << (seed & 31)));
            }
            a -= (b | c) ^ (b & 0x38D) ^ (c * b);
            b ^= a ^ a;
        }
        // Parsed as (rotateLeft(c, 21) + b) ^ a.
        return Integer.rotateLeft(c, 21) + b ^ a;
    }

    /**
     * Same shape as combinePair: it mixes p, q and seed, takes the greatest common divisor of two
     * offset magnitudes, and XORs in a mixed word. The do-while runs exactly three times, with i =
     * 3, 2, 1.
     */
    public long combinePairAlt(int p, int q) {
        int r = (p ^ q ^ seed);
        int s = (Integer.bitCount(r) ^ 0x21a4a60c);
        int t = s + (564438540 + s - (Integer.highestOneBit(r) ^ r));
        int u = 564438540 + t * r;
        int i = 3;
        do {
            t ^= (t + u) ^ (u ^ r);
            u = (u + t) * 39 - (t + i);
        } while (--i > 0);
        // Both differences are zero, so v is 0. As a result, a starts at |p| + 1 and w reduces to
        // t - (t + u) * 623.
        int v = (r - r) ^ (t - t);
        int w = t - (((t + u) * 623) - (u * v));
        // As in combinePair, widening before Math.abs and adding 1 keep both operands positive, so
        // the remainder loop never divides by zero.
        long a = Math.abs((long) p) + (v & 255) + 1L;
        long b = Math.abs((long) q) + (u & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // Parsed as a ^ (v ^ (rotateLeft(u, 4) - w)), with the int sign-extended before the long
        // XOR.
        return a ^ (v ^ Integer.rotateLeft(u, 4) - w);
    }

    /**
     * Five-bucket counterpart of bucketize. It runs one round per char within the 64-char cap and
     * adds a weight of (b & 3) + 1 each time, so totals lie between n and 4n.
     */
    public int[] bucketizeFive(String str) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 564437933;
        b ^= 0x21a4a3ad;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] cnt = new int[5];
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            // Minus binds tighter than XOR, and a ^ a is zero, so t is a ^ -(a ^ b).
            int t = a ^ (a ^ a) - (a ^ b);
            a = (t & 0x31) ^ (t | seed) ^ b - seed - (c << (c & 31));
            int z = 4;
            while (z-- > 0) {
                if ((c + seed) * 963 != b) b -= (c * b);
                else c ^= Integer.rotateLeft(a, seed & 31);
            }
            b ^= a + c;
            int hash = (Integer.rotateLeft(c, 26) + b) ^ a;
            // Clearing the sign bit keeps the remainder in 0..4.
            cnt[(hash & Integer.MAX_VALUE) % 5] += (b & 3) + 1;
        }
        return cnt;
    }

    /**
     * Hashes the capped prefix from its last char back to its first, with k XORed into the seed.
     * For a 70-char string, indexes 63 down to 0 are read and 64 to 69 are ignored.
     */
    public int hashStringMix(String s, int k) {
        int a = k ^ seed;
        int b = Integer.bitCount(a);
        int c = 564437714;
        b ^= 0x21A4A2D2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = (Integer.reverse(a) ^ a) + (Integer.lowestOneBit(a) ^ a);
            if ((b + ch) * 535 == a) {
                t += seed;
                a -= Integer.rotateRight(t, a & 31);
            } else {
                t = (t << (t & 31)) + (seed ^ b);
            }
            c = t * a - Integer.rotateRight(b, t & 31);
            b += ch * a ^ ((c | c) ^ (c & 0xBC));
        }
        // Parsed as (rotateLeft(c, 16) + b) ^ a.
        return Integer.rotateLeft(c, 16) + b ^ a;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + hex suffix.
     * String.valueOf turns null keys and values into "null". The suffix mixes the key's hashCode
     * with u, v and w, which carry over from earlier entries, so the input's iteration order feeds
     * into every key. If two entries end up with the same full key, the later put replaces the
     * earlier value. A null map gives an empty map.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> in, String prefix) {
        int u = seed;
        int v = Integer.bitCount(u);
        int w = 564438365;
        v = v ^ 0x21A4A55D;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int key = k.hashCode();
            int t = w - ((Integer.reverse(v) ^ v) + (u ^ u));
            v = v + ((t + u) * 533);
            int r = 3;
            int d;
            // The do-while runs three times, and d keeps the value from the last pass for the
            // update of w.
            do {
                v -= (Integer.reverseBytes(u) ^ u) + (u + seed);
                d = v + v;
                u = d * 381 ^ (t + t);
            } while (--r > 0);
            w = t + d;
            int[] parts = new int[2];
            int sum = u + v;
            parts[0] = sum * 339;
            parts[1] = sum;
            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }
            u = v + key;
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros,
            // using 1 to 8 digits: 26 becomes "1a" and -1 becomes "ffffffff". The operand is
            // parsed as (rotateLeft(w, 6) - v) ^ u.
            String mixKey = prefix + k + Integer.toHexString(Integer.rotateLeft(w, 6) - v ^ u);
            out.put(mixKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints into one. The start a = y ^ x ^ seed is symmetric, but x also enters d
     * directly as (x + a) ^ (b * c), so the two arguments play different roles. On each of the
     * four loop passes, f is updated when (lowestOneBit(d) ^ f) exceeds g.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x21a4a4c2;
        int c = 0x21a4a4c2 ^ (Integer.bitCount(seed) ^ b);
        int d = c ^ (x + a ^ b * c);
        int f = a - ((d >> (seed & 31)) + Integer.rotateRight(a, seed & 31));
        int g = (Integer.lowestOneBit(b) ^ d);
        for (int i = 4; i-- > 0;) {
            if ((Integer.lowestOneBit(d) ^ f) > g) {
                f += Integer.rotateLeft(g, seed & 31) ^ (seed + f) * 115;
            } else {
                d -= seed * f ^ f * seed;
            }
        }
        // Plus and minus bind before XOR, and f | f is f, so the rotated operand is
        // lowestOneBit(f) ^ f ^ (g + f) ^ (d - ((f - x) ^ (f ^ (f & 0x1f9)))). After rotating by
        // 28, that value is XORed with f and g.
        return Integer.rotateLeft(Integer.lowestOneBit(f) ^ f ^ g + f
                ^ d - (f - x ^ ((f | f) ^ (f & 0x1f9))), 28) ^ f ^ g;
    }

    /**
     * Scrambles one int. Seed and x produce b, c, d and base. Four passes then follow (i = 4, 3,
     * 2, 1), and each XORs into e a sum chosen by comparing base shifted by the seed with e.
     */
    public int mixInt(int x) {
        int b = seed ^ x;
        int c = Integer.reverse(b) ^ 0x21a4a59d;
        int d = c + (seed + c + 564438429 * c);
        int base = b + 564438429 * d;
        int e = (base >> (d & 31)) + (base + d) * 31;
        int i = 4;
        do {
            int p;
            int q;
            if ((base >> (seed & 31)) > e) {
                p = base ^ d;
                q = Integer.rotateLeft(d, x & 31);
            } else {
                p = Integer.lowestOneBit(e) ^ d;
                q = base + i;
            }
            e ^= p + q;
        } while (--i > 0);
        // d + (d + e - (e - d)) is 3 * d in wrapping int arithmetic, so the result is
        // (rotateLeft(e, 18) - 3 * d) ^ base. For d = 5, the subtracted amount is 15.
        return Integer.rotateLeft(e, 18) - (d + (d + e - (e - d))) ^ base;
    }

    /**
     * Counts tokens under keys made of the trimmed token plus a hex suffix from 0 to 1f taken from
     * a running mix, keeping first-seen order. A null token counts under the bare suffix. Only the
     * first 32 tokens are read, so the counts sum to at most 32. Because token and suffix are
     * simply concatenated, different tokens can share a key: "1" with suffix 1 and "" with suffix
     * 0x11 both give "11".
     */
    public Map<String,Integer> countTrimmedTokens(String[] tokens) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x21a4a36c;
        int acc = 564437868;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String tok = tokens[i];
            int h = tok == null ? 0 : tok.hashCode();
            int t = state - mix * acc;
            int guard = 2;
            do {
                mix = (t | acc) ^ (t & 0x193);
                t += Integer.rotateLeft(t, acc & 31) - (acc + mix);
            } while (--guard > 0);
            int u = Integer.highestOneBit(acc) ^ mix;
            acc = u - seed - (u ^ h);
            state = t - (Integer.reverse(acc) ^ acc);
            String tokTrim = tokens[i] == null ? "" : tokens[i].trim();
            String key = tokTrim + Integer.toHexString((Integer.rotateLeft(acc, 1) - mix ^ state) & 31);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds one.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Scrambles one int. Two rounds rotate a fixed constant by a and by s, then the low two bits
     * of ((x | b) ^ (b & 0x315)) select one of four tweaks before r1 and r2 are combined.
     */
    public int scrambleInt(int x) {
        int s = seed ^ x;
        int a = ((Integer.reverse(s) ^ 0x21a4a32b) + seed) * 721;
        for (int i = 2; i-- > 0;) {
            a ^= Integer.rotateLeft(564437803, a & 31);
            s = Integer.rotateRight(564437803, s & 31) - (0x21a4a32b ^ a);
        }
        int b = 0x21a4a32b ^ (Integer.bitCount(seed) ^ a) - (Integer.reverseBytes(x) ^ s);
        int scramble = ((x | b) ^ (b & 0x315)) & 3;
        switch (scramble) {
            case 0 -> { s += Integer.rotateRight(b, s & 31); }
            case 1 -> { s ^= a + a + (s + b); }
            case 2 -> { a += (seed + s) * 739 - (a ^ s); }
            // b ^ (a ^ b ^ (a + b)) cancels b, leaving a ^ (a + b).
            default -> { b ^= a ^ b ^ (a + b); }
        }
        int r1 = s - (b >>> (s & 31));
        int r2 = a - ((r1 + a) * 807 ^ ((b | r1) ^ (b & 0x2b2)));
        return (b >>> (r2 & 31)) + ((r1 | r2) ^ (r1 & 0x1d)) ^ r1 ^ Integer.rotateLeft(b, 2) - r2;
    }

    /**
     * Builds a new array with one mixed value per input element, for up to 32 elements, then sorts
     * it. The input is only read, and a null or empty array yields an empty result. Each mixed
     * value depends on its element and on the state left by earlier elements, so the output is the
     * sorted mixes, not the sorted inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 564437971;
        b ^= 0x21a4a3d3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = (c ^ (c + b) * 345);
            int z = b & 31;
            switch (Integer.rotateRight(b, z) & 3) {
                case 0: a = a ^ Integer.rotateLeft(t, z); break;
                case 1: a = a ^ Integer.rotateRight(b, seed & 31); break;
                // t ^ t is zero, so b becomes -seed.
                case 2: b = b - (seed + b + (t ^ t)); break;
                case 3: t = t + ((seed + t) * 177); break;
                default: t = b * b; break;
            }
            a = a + ((t * a) ^ Integer.rotateRight(t, v & 31));
            c = t - (b - v - (v ^ a));
            out[i] = (Integer.rotateLeft(c, 29) ^ a) ^ b;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at an equal value, so ties keep their mixing order, and
            // ints compare as signed. In descending order, [3, 1, 2] becomes [3, 2, 1]: key 1
            // stays after 3, then key 2 shifts 1 to the right and lands before it. At most 32 * 31
            // / 2 = 496 shifts occur.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys with its own mix: keys are pre + String.valueOf(key) +
     * lowercase hex suffix, values pass through String.valueOf, insertion order is kept, and later
     * equal keys overwrite earlier ones. The key's hashCode enters only as the rotation amount h &
     * 31 when d1 is rebuilt, just before the suffix is taken.
     */
    public Map<String,String> prefixMapKeysAlt(Map<String,String> in, String pre) {
        int s = seed;
        int d1 = Integer.bitCount(s) ^ 0x21A4A4F5;
        int c = 564438261;
        Map<String,String> r = new LinkedHashMap<>();
        if (in == null) return r;
        if (pre == null) pre = "";
        for (Map.Entry<String,String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            s -= (Integer.reverseBytes(c) ^ s) - seed * c;
            int round = 2;
            // round is read after its post-decrement, so the body sees 1 and then 0. d1 * round
            // therefore contributes only in the first pass.
            while (round-- > 0) {
                if (((d1 | d1) ^ (d1 & 0x1F5)) < 22) {
                    c -= d1 + c + (c + s);
                } else {
                    d1 += (c >> (seed & 31)) + d1 * round;
                }
            }
            d1 = Integer.rotateRight(c, h & 31) - (c << (seed & 31));
            // The suffix is parsed as (rotateLeft(c, 20) - d1) ^ s.
            r.put(pre + k + Integer.toHexString(Integer.rotateLeft(c, 20) - d1 ^ s), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Same counting contract as countTrimmedTokens with a separate mix. Keys are the trimmed token
     * plus a hex suffix from 0 to 1f, a null token uses "" as its token part and 0 as its hash,
     * and at most 32 tokens are counted.
     */
    public Map<String,Integer> countTokens(String[] toks) {
        int t0 = seed;
        int d2 = Integer.bitCount(t0) ^ 0x21A4A2F1;
        int c = 564437745;
        int l = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i=0;i<l;i++) {
            String k = toks[i] == null ? null : toks[i];
            int h = k == null ? 0 : k.hashCode();
            // t0 + (d2 - t0) is d2 in wrapping arithmetic, so x holds d2 from before the update
            // below.
            int x = t0 + (d2 - t0);
            d2 = d2 + d2 + h + ((x | x) ^ (x & 0x96));
            if (d2 * seed == x) {
                d2 -= (x ^ seed) + (d2 + d2);
                c += (x >> (x & 31)) + (x >> (h & 31));
            } else {
                c ^= (c | d2) ^ (c & 0x337);
            }
            t0 = x - (d2 << (seed & 31));
            String key = (k == null? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(c, 27) - d2 ^ t0) & 31);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Returns running sums, wrapping modulo 2 to the 64, of one packed word per element for up to
     * 32 elements. An element enters the mix only through val & 31 as a shift amount. So at the
     * same position after the same earlier elements, values that agree in their low five bits,
     * such as 5 and 37, give the same word.
     */
    public long[] cumulativeLongs(int[] arr) {
        int p1 = seed;
        int r0 = Integer.reverseBytes(p1);
        int d = 564438390;
        r0 = r0 ^ 0x21A4A576;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int z = 2;
            // Runs twice, with z = 2 and then z = 1.
            do {
                int t;
                if (r0 >>> (r0 & 31) != z) {
                    p1 -= r0;
                    t = r0 + d;
                } else {
                    t = r0 + z;
                }
                p1 ^= t;
            } while (--z > 0);
            int u = r0 + d - (p1 >>> (val & 31));
            r0 = u + (seed + p1 - (p1 >>> (u & 31)));
            for (int q=0;q<1;q++) {
                r0 = p1 + d - (r0 << (seed & 31));
                p1 -= (r0 | seed) ^ (r0 & 0x23) ^ (p1 + p1) * 845;
            }
            d = seed * p1 - Integer.rotateRight(r0, p1 & 31);
            // p1 - (d + p1) leaves -d.
            p1 -= d + p1;
            // The high word is (rotateLeft(d, 17) + r0) ^ p1. The mask keeps d's sign bits out of
            // the high word before the sum.
            acc += (long)(Integer.rotateLeft(d, 17) + r0 ^ p1) << 32 | (d & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Returns a new array of min(length, 32) bytes. Each byte is the low eight bits of a mix of
     * the current input byte, key ^ seed and the state evolved from earlier bytes. A null array
     * gives an empty one.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int z0 = key ^ seed;
        int b0 = Integer.reverseBytes(z0) ^ 0x21A4A521;
        int c0 = 564438305;
        byte[] out;
        int n = data == null ? 0 : Math.min(data.length, 32);
        out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte widens to int with sign extension, so 0x80 becomes -128 (0xFFFFFF80), and b |
            // m then has its upper 24 bits set.
            byte b = data[i];
            int a = b0 + ((Integer.lowestOneBit(seed) ^ b0) - (b0 + b0));
            int m = a - ((z0 | a) ^ (z0 & 0x8F) ^ (c0 * b));
            c0 -= z0 * z0;
            int r = 2;
            do {
                if (z0 * r != r) {
                    z0 ^= (c0 | m) ^ (c0 & 0x3C8);
                } else {
                    m = (c0 + seed) * 145 + m * seed;
                }
            } while (--r > 0);
            int k = b | m;
            z0 += (m & 0x55) ^ k ^ (c0 + c0) * 85;
            b0 = m - ((k ^ (m & 0xA0)) + (c0 << (c0 & 31)));
            // The cast keeps only the low eight bits of (rotateLeft(c0, 21) - b0) ^ z0.
            out[i] = (byte)(Integer.rotateLeft(c0, 21) - b0 ^ z0);
        }
        return out;
    }

    /**
     * The argument is first replaced by the mixInt result of a StateMixer created for this call.
     * It is then mixed with the seed through two fixed-count loops: four passes that update u0 or
     * t0, and four more (j = 4 down to 1) that each subtract a step from s0.
     */
    public int mixWithMixer(int x) {
        StateMixer mx = new StateMixer();
        x = mx.mixInt(x);
        int r0 = seed ^ x;
        int s0 = Integer.reverseBytes(r0) ^ 0x21A4A50C;
        // Subtracting a negative constant adds 104302448.
        int t0 = (r0 ^ Integer.reverseBytes(s0)) - -104302448;
        int u0 = 564438284 - ((Integer.lowestOneBit(s0) ^ 0x21A4A50C) - ((0x21A4A50C | t0) ^ 0xc));
        for (int i=0;i<4;i++) {
            if (t0 >>> (i & 31) == i) u0 = u0 + u0 * t0;
            else t0 += (u0 ^ t0) - ((seed | u0) ^ (u0 & 0x2F));
        }
        int j = 4;
        do {
            int step;
            if (((s0 | s0) ^ (s0 & 0x148)) != j) {
                s0 = Integer.bitCount(u0) ^ t0;
                step = (t0 + x) * 429;
            } else {
                step = Integer.reverseBytes(j) ^ s0;
            }
            s0 -= step;
        } while (--j > 0);
        return Integer.rotateLeft(u0, 30) - (s0 + (t0 ^ u0)) ^ t0;
    }

    /**
     * Returns running sums, wrapping modulo 2 to the 64, of one packed word per position for up to
     * 32 positions, built from a, b and cst. For each position, cst goes through four additive
     * rounds and then three rounds that reset it to its highest set bit XOR a.
     */
    public long[] cumulativeHashAlt(int[] arr) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int cst = 564438339;
        b = b ^ 0x21A4A543;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] o = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b ^= (Integer.bitCount(b) ^ a) + (cst + b) * 403;
            Integer.rotateLeft(cst, cst & 31);
            for (int k = 0; k < 4; k++) {
                cst = cst + ((cst | cst) ^ (cst & 0x183)) + (seed + a);
            }
            for (int kk = 0; kk < 3; kk++) {
                cst = Integer.highestOneBit(cst) ^ a;
                b -= (seed + cst) * 463 ^ (cst >>> (a & 31));
            }
            cst += cst * b;
            a ^= Integer.rotateRight(b, seed & 31) ^ (cst ^ b);
            // The high word (rotateLeft(cst, 28) - b) ^ a is shifted up, and cst, masked so it
            // carries no sign bits, fills the low word.
            acc += (long)(Integer.rotateLeft(cst, 28) - b ^ a) << 32 | (cst & 0xFFFFFFFFL);
            o[i] = acc;
        }
        return o;
    }

    /**
     * Reads the first 64 chars from last to first and groups them, cutting after a char whenever
     * bit 2 of the mix is clear. The chunks hold reversed text, so joining the chunks for "abc"
     * gives "cba". Chunks are never empty, and empty or null input gives an empty array.
     */
    public String[] splitChunksArray(String in) {
        int a0 = seed;
        int b0 = Integer.reverse(a0) ^ 0x21A4A39A;
        if (in == null) in = "";
        int l = Math.min(in.length(), 64);
        List<String> p = new ArrayList<>();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = in.charAt(l - 1 - i);
            int t = b0 - (Integer.rotateRight(564437914, seed & 31) ^ b0 << 26);
            // Integer.reverseBytes(0) is 0, so this compares t with a0 directly.
            if ((Integer.reverseBytes(0) ^ t) <= a0) {
                t += (564437914 + t) * 845;
            } else {
                a0 = seed + t;
            }
            // a0 - a0 adds nothing, so each of the two passes adds only the masked OR term.
            for (int j = 0; j < 2; j++) a0 += ((seed | a0) ^ (a0 & 0x15C)) + (a0 - a0);
            b0 = t + a0;
            a0 = ((b0 | 0x21A4A39A) ^ (b0 & 0x22)) - (b0 >> 26);
            s = s.append(c);
            if (((Integer.rotateLeft(564437914, 16) - b0 ^ a0) & 4) == 0) {
                p.add(s.toString());
                s = new StringBuilder();
            }
        }
        if (s.length() > 0) p.add(s.toString());
        return p.toArray(new String[0]);
    }

    /**
     * Counts the first 32 tokens under the trimmed token plus the hex suffix id & 31, in
     * first-seen order. A null token uses "" as its token part.
     */
    public Map<String,Integer> countTokensHex(String[] tokens) {
        int st = seed;
        int u1 = Integer.reverseBytes(st) ^ 0x21A4A56D;
        int c = 564438381;
        int m = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> mm = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String k = tokens[i];
            if (k != null) k.hashCode();
            int t = (st << (st & 31)) - Integer.rotateLeft(u1, seed & 31);
            // t ^ t is zero and bitCount(0) is 0, so st is set to the current c.
            int v = t ^ t;
            st = v + ((Integer.bitCount(v) ^ c) + v * c);
            int r = 3;
            while (r-- > 0) {
                if (u1 + seed >= c) c -= seed ^ c ^ ((c | u1) ^ (c & 0x96));
                else u1 ^= c * u1;
            }
            u1 -= st + u1;
            if (c >>> (st & 31) > c) {
                c += (u1 | u1) ^ (u1 & 0x197);
                u1 += (st + u1) * 611;
            } else {
                c -= u1 - c - (c + st);
            }
            int id = Integer.rotateLeft(c, 28) ^ st ^ u1;
            String key = (k == null ? "" : k.trim()) + Integer.toHexString(id & 31);
            mm.put(key, mm.getOrDefault(key, 0) + 1);
        }
        return mm;
    }

    /**
     * Produces one char per input char for the first 64 chars: 32 plus a 6-bit mix, so every
     * output char lies between space (32) and underscore (95). A mix of 33 gives 'A'. The state
     * carried across chars, not the char alone, decides each output.
     */
    public String encodeToPrintable(String in) {
        int st = seed;
        int bc = Integer.bitCount(st) ^ 0x21A4A312;
        int m0 = 564437778;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = in.charAt(i);
            int m = m0 - st * st;
            bc = (bc ^ (m ^ ch));
            // True when bc is positive, unless bc + ch overflows past Integer.MAX_VALUE.
            if (bc + ch > ch) {
                st ^= (st + m) * 621 ^ (m ^ bc);
                m -= m * st ^ ((bc | ch) ^ (bc & 0x15D));
            } else {
                st = ((st | m) ^ (m & 0x215)) + (st + m);
            }
            int u = (m ^ Integer.reverseBytes(m)) + st * bc;
            m0 = u + (Integer.rotateLeft(u, ch & 31) + (u + bc));
            int q = 4;
            while (q-- > 0) {
                if (Integer.rotateRight(st, seed & 31) <= q) m0 = (st ^ ch) - ((st | ch) ^ (st & 0xB9));
                else st += ((bc | bc) ^ (bc & 0x1A4)) + (bc - q);
            }
            // map into the printable ASCII range starting at space
            int g = (Integer.rotateLeft(m0, 26) ^ st ^ bc) & 63;
            // g = 0 gives ' ', and g = 63 gives '_', the top of the range.
            out.append((char) (32 + g));
        }
        return out.toString();
    }

    /**
     * Another GCD-based combiner. z and b are mixed from x, y and seed, the offset magnitudes of x
     * and y go through the remainder loop, and the divisor is XORed with z ^ (rotateLeft(b, 25) +
     * w). The while loop with r = 1 runs once, and w - w is zero in the alternative branch.
     */
    public long combineWithGcd(int x, int y) {
        int z = (x ^ y ^ seed);
        int q = (Integer.bitCount(z) ^ 0x21A4A42C);
        int b = (564438060 - ((q | 0x21A4A42C) ^ (q & 0x181))) ^ (q + x);
        int w = q - (seed + b) * 423;
        int r = 1;
        while (r-- > 0) {
            if (z >> (seed & 31) > b) b ^= Integer.bitCount(x) ^ z;
            else z = (seed + b) * 273 - (w - w);
        }
        // As in the other combiners, widening before Math.abs and adding 1 keep both operands at
        // least 1.
        long p1 = Math.abs((long) x) + (z & 255) + 1L;
        long p2 = Math.abs((long) y) + (b & 255) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (p2 != 0) {
            long t = p1 % p2;
            p1 = p2;
            p2 = t;
        }
        return p1 ^ (z ^ Integer.rotateLeft(b, 25) + w);
    }

    /**
     * Unlike the summing variants, res[i] is the XOR of the packed words from steps 0 to i, so
     * step i's word is res[i] ^ res[i - 1]. At most 32 positions are produced, and null gives an
     * empty array.
     */
    public long[] accumulateHashes(int[] arr) {
        int a0 = seed;
        Integer.bitCount(a0);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        int b0 = 564438386;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = a0 << (seed & 31);
            a0 = Integer.rotateLeft(u, seed & 31) - (b0 - seed);
            b0 -= u - b0;
            int j = 4;
            int sh;
            // Four passes, j = 4 down to 1. sh is declared outside the loop so that the last
            // pass's u & 31 is still available to the loop below.
            do {
                b0 -= (a0 ^ seed) + ((b0 | b0) ^ (b0 & 0x268));
                sh = u & 31;
                a0 += (u << (seed & 31)) + Integer.rotateRight(u, sh);
            } while (--j > 0);
            for (int d = 0; d < 4; d++) {
                // For each pass d = 0..3, the ternary picks the added term depending on whether a0
                // - seed is at least d.
                b0 += a0 - seed >= d
                        ? (a0 | a0) ^ (a0 & 0x18C)
                        : ((u | b0) ^ (u & 0x157)) + Integer.rotateRight(a0, sh);
            }
            // The shift binds before XOR, so the packed word is the shifted high part XOR the
            // masked b0.
            acc ^= (long) (u ^ (Integer.rotateLeft(b0, 29) ^ a0)) << 32 ^ (b0 & 0xFFFFFFFFL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Returns a new array where out[i] = arr[i] * f / (|s1| + 1), with f an integer from 1 to 128
     * taken from the mix, for up to 32 values. The divisor is at least 1, so zero keeps its sign
     * and NaN stays NaN. Example: d = 2.0, f = 5 and s1 = -3 give 2.0 * 5 / 4 = 2.5.
     */
    public double[] scaleDoubles(double[] arr) {
        int s = seed;
        int s1 = Integer.reverse(s) ^ 0x21A4A458;
        int c = 564438104;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = arr[i];
            long bits = Double.doubleToLongBits(d);
            // Only the low 32 bits of the IEEE bit pattern feed the mix. Values such as 1.0 and
            // 2.0, whose low words are both zero, present the same lo.
            int lo = (int) bits;
            int u = (c ^ seed) + s * lo;
            int v = s1 ^ (s1 >>> (lo & 31)) - ((s1 | seed) ^ (s1 & 0x364)) ^ (lo ^ u);
            if (((u | u) ^ (u & 0x388)) != v) {
                v += (v | s) ^ (v & 0x32D);
                c = u - (s ^ s);
            } else {
                c = u << (u & 31);
            }
            s1 = v ^ ((s + seed) * 649 ^ seed * v);
            // Casting s1 to double before Math.abs keeps Integer.MIN_VALUE positive, which the int
            // overload would leave negative. The & 127 plus 1.0 keeps the factor within 1 to 128.
            out[i] = d * (((Integer.rotateLeft(c, 9) + s1 ^ s) & 127) + 1.0) / (Math.abs((double) s1) + 1.0);
        }
        return out;
    }

    /**
     * Same reversed chunking as splitChunksArray but returned as a list. A cut follows a char
     * whenever bits 0 and 2 of the mix are both clear, and joining the chunks for "abc" still
     * gives "cba".
     */
    public List<String> splitChunksAlt(String in) {
        int a0 = seed;
        int b0 = Integer.reverse(a0) ^ 0x21A4A2CA;
        int c0 = 564437706;
        if (in == null) in = "";
        int l = Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l; i++) {
            char c = in.charAt(l - 1 - i);
            b0 ^= c0 * c;
            for (int j = 0; j < 3; j++) {
                // Three passes per char; the test uses j only through c0 | j.
                if (((c0 | j) ^ (c0 & 0x21C)) != 26) {
                    c0 ^= a0 + c ^ (Integer.bitCount(a0) ^ b0);
                } else {
                    a0 ^= Integer.rotateRight(c0, a0 & 31);
                }
            }
            int t = c0 + Integer.rotateLeft(c0, c0 & 31);
            int u = a0 ^ (Integer.rotateRight(a0, seed & 31) ^ a0 - b0);
            c0 = t + (u + b0);
            a0 = u + ((c0 + c) * 589 - (u << (seed & 31)));
            // The low two bits pick one of four updates to a0 or c0, and the default branch takes
            // the value 3.
            switch ((Integer.highestOneBit(b0) ^ a0) & 3) {
                case 0 -> a0 -= (seed ^ c0) + (b0 ^ b0);
                case 1 -> a0 += (c0 >>> (seed & 31)) + b0 * b0;
                case 2 -> c0 = (a0 | b0) ^ (a0 & 0x1BA);
                default -> c0 = (b0 >> (seed & 31)) + (a0 >>> (a0 & 31));
            }
            s = s.append(c);
            // Parsed as ((rotateLeft(c0, 11) - b0) ^ a0) & 5.
            if (((Integer.rotateLeft(c0, 11) - b0 ^ a0) & 5) == 0) {
                out.add(s.toString());
                s = new StringBuilder();
            }
        }
        if (s.length() > 0) out.add(s.toString());
        return out;
    }

    /**
     * Twelve-bucket variant that reads the first 64 chars from last to first. Each char adds (b &
     * 3) + 1 to one of twelve counts, so totals lie between n and 4n.
     */
    public int[] bucketizeTwelve(String in) {
        int a = seed;
        int b = (Integer.reverseBytes(a) ^ 0x21A4A5E7);
        int c0 = 564438503;
        if (in == null) in = "";
        int l = Math.min(in.length(), 64);
        int[] cnt = new int[12];
        for (int i = 0; i < l; i++) {
            char c = in.charAt(l - 1 - i);
            int j = 3;
            do {
                if ((c0 + a) * 295 < j) {
                    c0 = Integer.rotateLeft(b, c0 & 31) ^ a + c;
                } else {
                    // b - (b + c0) leaves -c0.
                    b -= b + c0;
                }
            } while (--j > 0);
            int t = a + ((c0 + seed) * 805 + (c0 ^ a));
            int w;
            if (((c0 | seed) ^ (c0 & 0x3DF)) > 30) {
                w = c0 - ((c0 | c) ^ (c0 & 0x2B5) ^ c0 >>> (t & 31));
                b -= t + c + (w + c) * 483;
            } else {
                w = c0 ^ (Integer.rotateLeft(b, seed & 31) ^ c0 + seed);
            }
            c0 = w ^ b >>> (seed & 31);
            // a becomes 2 * t - c in wrapping arithmetic.
            a = t + (t - c);
            int idx = (Integer.rotateLeft(c0, 26) - b ^ a) & Integer.MAX_VALUE;
            int binIx = idx % 12;
            cnt[binIx] += (b & 3) + 1;
        }
        return cnt;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns per row, reading each row from right to left. Null
     * rows are skipped without touching the state, and cells beyond the caps are ignored. The
     * result packs rotateLeft(c0, 6) ^ a0 ^ b0 high and c0 low, so a null matrix returns the
     * packing of the starting state.
     */
    public long hashMatrix(int[][] mat) {
        int a0 = seed;
        int b0 = Integer.bitCount(a0) ^ 0x21A4A2A8;
        int c0 = 564437672;
        int m = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int r = Math.min(row.length, 16);
            for (int j = 0; j < r; j++) {
                int v = mat[i][r - 1 - j];
                int k = 2;
                do {
                    if (seed + b0 != c0) {
                        int t = c0 | a0;
                        b0 = ((c0 & 0x1BE) ^ t) + (t ^ (c0 & 0x2E3));
                    } else {
                        a0 = (b0 + c0) * 607;
                    }
                } while (--k > 0);
                c0 = c0 + (c0 - b0) + (Integer.bitCount(a0) ^ a0);
                // b0 - v * b0 is b0 * (1 - v): v = 1 zeroes b0, v = 0 leaves it unchanged, and v =
                // 3 turns it into -2 * b0.
                b0 = b0 - v * b0;
                int sh = a0 & 31;
                a0 ^= Integer.rotateLeft(a0, sh) + (a0 >> sh);
            }
        }
        int e0 = Integer.rotateLeft(c0, 6) ^ a0 ^ b0;
        return (long)(e0) << 32 | (c0 & 0xFFFFFFFFL);
    }

    /**
     * Another token counter of the same shape. It reads the first 32 tokens and keys each by the
     * trimmed token (or "" for null) plus a hex suffix from 0 to 1f taken from the mix of c0, s0
     * and d0, counting in first-seen order. A null token hashes as 0.
     */
    public Map<String,Integer> countTokensAlt(String[] toks) {
        int s0 = seed;
        int d0 = (Integer.reverse(s0) ^ 0x21A4A316);
        int c0 = 564437782;
        int l = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < l; i++) {
            String k = toks[i] == null ? null : toks[i];
            int h = k == null ? 0 : k.hashCode();
            d0 -= c0 ^ Integer.highestOneBit(c0);
            int j = 2;
            int y;
            do {
                // Two passes, in which the token's hash only sets the shift applied to d0.
                d0 ^= (d0 >> (h & 31)) ^ (d0 - s0);
                y = d0 ^ s0;
            } while (--j > 0);
            c0 = seed * d0 - (d0 >> (y & 31)) + y;
            for (int q = 0; q < 2; q++) {
                if (((s0 | q) ^ (s0 & 0x1C4)) >= q) {
                    d0 += d0;
                } else {
                    s0 ^= s0 * c0;
                }
            }
            s0 += (c0 | c0) ^ (c0 & 0x2D8);
            String key = (k == null? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(c0, 18) ^ s0 ^ d0) & 31);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }
}
