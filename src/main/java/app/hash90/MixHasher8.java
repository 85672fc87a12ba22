/*
 * Provides a set of independent seed-keyed routines that mix integers, hash pairs of ints,
 * scramble or split strings, count characters into buckets, group and count array items, and sort
 * mixed values. Every method reads the public seed field and starts from local state built from
 * seed and fixed constants. It steps that state once per input element and builds its result from
 * rotations, XORs and multiplications that wrap on overflow. No method writes any field, so calls
 * may come in any order, but changing seed between calls changes all later results. Inputs are
 * capped before use: strings to their first 64 characters, arrays to 32 elements, grids to 16 by
 * 16 and requested lengths to 0..64, with null strings and arrays treated as empty.
 */
package app.hash90;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed-driven mixing and hashing routines. Inputs are truncated to fixed maximum lengths.
 */
public final class MixHasher8 {

    /**
     * Read by every method and written by none of them; because it is public and mutable, a caller
     * that changes it changes the output of every later call.
     */
    public int seed = 807134;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer until a caller reassigns it.
     */
    public MixHasher8() {
        salt = 411520017L;
    }

    /**
     * Splits the first 64 characters of s, in order, into consecutive pieces, and joining the
     * returned pieces gives back that prefix exactly. A null or empty s yields an empty list, and
     * no piece is ever empty because a cut is only made right after a character has been appended.
     */
    public List<String> chunkString(String s) {
        int h = seed;
        int r = Integer.reverse(h);
        int a = 411520939;
        int b = r ^ 0x18874fab;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h -= Integer.reverse(h) ^ a;
            // Masking with 31 keeps the rotation distance in 0..31 and ties it to the character;
            // for 'A' (65) the distance is 1.
            int shift = c & 31;
            // a, b and h carry over from character to character, so where a cut falls depends on
            // all earlier characters as well as the current one.
            for (int j = 0; j < 4; j++) {
                int t1 = seed * b;
                int t2 = a + (t1 - Integer.rotateRight(a, shift));
                a = t2 - (t2 + h - (Integer.reverse(t2) ^ b));
            }
            for (int j = 0; j < 4; j++) {
                h -= a - c ^ h >> (h & 31);
                a -= (a ^ h) - (b ^ h);
            }
            int t3 = h >>> shift;
            int t4 = t3 ^ t3 + c;
            a += (t4 + c) * 863;
            b = t4 ^ t4 - c;
            sb.append(c);
            // A cut follows this character when the low three bits of the mixed value are all
            // zero.
            if (((Integer.rotateLeft(a, 29) - b ^ h) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that never reached a cut, so none of the prefix is lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count1)) longs, so a negative count gives an empty list. Because
     * count1 is folded into the starting state v1, the first five elements for a count of 10 need
     * not equal the list for a count of 5.
     */
    public List<Long> generateSequence(int count1) {
        int v1 = seed ^ count1;
        int v2 = Integer.bitCount(v1);
        int v4 = 411520745;
        int v3 = v2 ^ 0x18874ee9;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count1));
        for (int i = 0; i < n; i++) {
            v3 += Integer.reverse(v3) ^ v3;
            int t = v4 - ((v4 | v1) ^ v4 & 0x48);
            v1 ^= (v1 + v3) * 619 - (t >> (v3 & 31));
            v4 = t ^ (Integer.reverseBytes(seed) ^ v3);
            for (int k = 3; k > 0; k--) {
                v3 -= v1 >>> (seed & 31);
                v1 += v3 ^ k;
            }
            // Multiplication binds tighter than &, so pick is (v4 * seed) & 3 in 0..3, and values
            // 2 and 3 both take the last branch.
            int pick = 3 & v4 * seed;
            if (pick == 0) {
                v4 ^= (v3 + v1) * 849;
            } else if (pick == 1) {
                v3 += v1 >>> (v1 & 31) ^ Integer.rotateLeft(v3, v3 & 31);
            } else {
                v1 += (v1 | v3) ^ v1 & 0xf1 ^ (seed + v4) * 517;
            }
            // Parses as ((long) high << 32) ^ (v4 & 0xFFFFFFFFL). The mask stops a negative v4
            // from sign-extending and flipping the upper half: for v4 = -1 the low half becomes
            // 0xFFFFFFFF while the upper half keeps the rotated mix.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v4, 24) ^ v1 ^ v3) << 32 ^ v4 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Returns ten counters for the first 64 characters. Each character adds a weight of 1 to 4 to
     * exactly one bucket, so the total across buckets lies between n and 4n.
     */
    public int[] countBuckets10(String s) {
        int v1 = seed;
        int v2 = Integer.reverse(v1);
        int v3 = 411521011;
        int v4 = v2 ^ 0x18874ff3;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // & binds tighter than ^, so this tests (v1 | v3) ^ (v1 & 0x178) against v1; v1
                // and v4 stay fixed during these three rounds and only v3 changes.
                if (((v1 | v3) ^ v1 & 0x178) != v1) {
                    v3 = v4 + v1;
                } else {
                    v3 ^= Integer.rotateLeft(v4, v4 & 31);
                }
            }
            int mix1 = v4 - (v3 ^ v4 ^ v4 >> (v4 & 31));
            int mix2 = v1 ^ mix1 * mix1 + (Integer.bitCount(seed) ^ mix1);
            v3 = mix2 - seed;
            v4 = mix1 + (c + mix2);
            v1 = mix2 - ((v4 >> (mix2 & 31)) + v3 * v4);
            // Clearing the sign bit before % 10 keeps the index in 0..9. Java's remainder keeps
            // the dividend's sign, so -7 % 10 would be -7 and the array access would throw. The
            // weight (v4 & 3) + 1 is 1 when the low bits are 00 and 4 when they are 11.
            buckets[((Integer.rotateLeft(v3, 22) + v4 ^ v1) & 0x7fffffff) % 10] += (v4 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values under keys 0..10, storing each as val ^ b rather than the raw value.
     * The LinkedHashMap keeps keys in the order they were first produced, and each list keeps
     * insertion order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int h = seed;
        int re = Integer.reverseBytes(h);
        int a = 411520303;
        int b = re ^ 0x18874d2f;
        // Null data counts as empty and yields an empty map.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Walks the capped prefix backwards. For an array of 40 values n is 32, so the order
            // is data[31] down to data[0] and later elements are never read.
            int val = data[n - 1 - i];
            for (int j = 0; j < 2; j++) {
                int d = h - a;
                b = d - (a - a + (d >>> (d & 31)));
            }
            int hb = Integer.highestOneBit(val) ^ a;
            int t = a + (hb - (b - seed));
            h = (t | b) ^ t & 0x3db;
            int pick = b - b & 3;
            switch (pick) {
                case 0:
                    b = h - b;
                    break;
                case 1:
                    t = b - seed;
                    break;
                case 2:
                    t += Integer.highestOneBit(t) ^ t;
                    break;
                case 3:
                    h = (t + b) * 593;
                    break;
                default:
                    h -= b * val;
                    break;
            }
            a = t - ((seed | h) ^ h & 0x7f);
            b -= val;
            // Masking the sign bit before the remainder keeps the key in 0..10.
            int key = ((Integer.rotateLeft(a, 23) + b ^ h) & 0x7fffffff) % 11;
            // The list for a key is created the first time that key is produced and reused
            // afterwards.
            List<Integer> lst = map.get(Integer.valueOf(key));
            if (lst == null) {
                lst = new ArrayList<Integer>();
                map.put(Integer.valueOf(key), lst);
            }
            // b has just had val subtracted, so the stored value depends on both the input and the
            // running state.
            lst.add(Integer.valueOf(val ^ b));
        }
        return map;
    }

    /**
     * Derives two 32-bit mixes, e and z, from p, q and seed. It takes the greatest common divisor
     * of two adjusted magnitudes and XORs the gcd with a further mix of e and z.
     */
    public long gcdMixLong(int p, int q) {
        int x = p ^ q ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x18874eb4;
        int u = x + (y - p - y * y);
        int v = y - (411520692 + p) * 461;
        int w = 0x18874eb4 ^ (v * 411520692 ^ v + u);
        int z;
        // The first branch runs only when u ^ seed is exactly 4, that is when u equals seed ^ 4.
        if ((u ^ seed) == 4) {
            v -= u >> (w & 31);
            z = w - (u + v) * 85;
        } else {
            z = w + (v << (p & 31));
        }
        int m = v ^ Integer.rotateLeft(u, seed & 31);
        int k = u - ((seed ^ u) + ((u | z) ^ u & 0xe5));
        int d = m ^ m;
        int e = k - ((Integer.bitCount(d) ^ z) + (d - seed));
        // Casting to long before Math.abs makes Integer.MIN_VALUE give 2147483648 instead of
        // staying negative. Adding at least 1 makes both operands positive, so the loop below
        // never divides by zero; for p = 12 and q = 18 with both low bytes 0, a = 13 and b = 19.
        long a = Math.abs((long) p) + (e & 0xFF) + 1L;
        long b = Math.abs((long) q) + (z & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // Trace for a = 13, b = 19: (19, 13), (13, 6), (6, 1), (1, 0), so the gcd 1 is left in
            // a once b reaches 0.
            long t = a % b;
            a = b;
            b = t;
        }
        // Parses as e ^ (rotateLeft(z, 13) - d). This int is widened with sign extension before
        // the XOR with the long gcd, so a negative mix flips all 32 upper bits of the result.
        return a ^ (e ^ Integer.rotateLeft(z, 13) - d);
    }

    /**
     * Combines a, b and seed into one int. b enters only through k, and k only through its highest
     * set bit, so b changes the result only when it moves that bit.
     */
    public int mixPair(int a, int b) {
        int k = Integer.reverse(b ^ a ^ seed) ^ 0x18874da5;
        for (int i = 0; i < 3; i++) { }
        int t = (0x18874da5 ^ a) - (Integer.highestOneBit(k) ^ 0x18874da5);
        int u = Integer.rotateRight(t, t & 31) - (a ^ t);
        // Parses as (rotated constant + t) ^ u.
        return Integer.rotateLeft(411520421, 28) + t ^ u;
    }

    /**
     * Emits one character per input character for the first 64, so the output length is min(len,
     * 64). Each output character is (mix & 63) + 32, which lies in 32..95, the printable range
     * from space to underscore.
     */
    public String encodeText(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 411520645;
        int re = rb ^ 0x18874e85;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Captured before the inner rounds, so all four rounds see the same acc | state.
            int orMix = acc | state;
            Integer.bitCount(c);
            for (int j = 0; j < 4; j++) {
                re ^= (acc + re) * 77 ^ (state & 0x215 ^ orMix);
            }
            int t = state ^ ((seed | re) ^ re & 0x3a5);
            re += Integer.rotateLeft(re, acc & 31);
            acc -= re + seed;
            int u = t ^ (re >> (t & 31)) - (re - c);
            // The second branch runs only when u ^ re is exactly 2.
            if ((u ^ re) != 2) {
                state = re >> (c & 31) ^ c + acc;
            } else {
                state = u + (Integer.rotateRight(acc, u & 31) ^ seed * re);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 31) + re ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * x and y come from fixed constants and a alone, while seed and b enter through k and y -
     * seed. The gcd of the adjusted magnitudes is then XORed with a mix of q, p and y.
     */
    public long euclidHash(int a, int b) {
        int k = a ^ b ^ seed;
        Integer.reverse(k);
        int x = 411520661;
        int y = 411520516;
        for (int i = 0; i < 3; i++) {
            // y absorbs x ^ a before x is rebuilt from it, so each of the three rounds chains on
            // the last.
            y += x ^ a;
            x = (Integer.reverse(x) ^ x) - x * y;
        }
        int m = (k << (k & 31)) - (y - seed);
        int p = (m + m) * 299;
        int q = m + (p + m);
        // As in gcdMixLong, the long cast and the +1 keep both operands at least 1, so the gcd is
        // at least 1 and % never sees zero.
        long u = Math.abs((long) a) + (p & 0xFF) + 1L;
        long v = Math.abs((long) b) + (q & 0xFF) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int mix sign-extends when it is XORed into the long gcd.
        return u ^ (Integer.rotateLeft(q, 2) ^ p ^ y);
    }

    /**
     * Uses the same gcd pattern as euclidHash with a different mix; m and x supply the low-byte
     * offsets for the two operands.
     */
    public long pairHashLong(int a, int b) {
        int rb = Integer.reverseBytes(a ^ b ^ seed);
        int x = 411520356;
        int k = rb ^ 0x18874d64;
        // k and a do not change inside this loop, so x ends as the constant plus twice (k + a) *
        // 603, with wraparound.
        for (int i = 0; i < 2; i++) {
            x += (k + a) * 603;
        }
        Integer.reverse(k);
        int m = (k + x) * 543;
        int p = x << (seed & 31) ^ ((m | m) ^ m & 0x22d);
        int q = p - ((p >>> (x & 31)) + (x - x));
        long u = Math.abs((long) a) + (m & 255) + 1L;
        long v = Math.abs((long) b) + (x & 255) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // Parses as m ^ (rotateLeft(x, 5) - q), widened with sign extension before the XOR.
        return u ^ (m ^ Integer.rotateLeft(x, 5) - q);
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95. mix absorbs each character
     * and carries forward, so an output character depends on every earlier input character.
     */
    public String scrambleText(String s) {
        int state = seed;
        int mix = 0x18874ed1 ^ Integer.reverseBytes(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int z1 = 0; z1 < 2; z1++) {
                // The unsigned shift distance is state & 31. When it is 0 the shift returns state
                // and the subtraction zeroes it, and since nothing else changes state it then
                // stays 0 for the rest of the string.
                state -= state >>> (state & 31);
            }
            int r = mix << (mix & 31) ^ Integer.rotateRight(state, state & 31) ^ ((seed | state) ^ state & 0x151);
            mix += state - c;
            // rotateLeft(r, 16) + mix is computed before the XOR with state; the & 63 and + 32
            // bound the result to 32..95.
            sb.append((char) (((Integer.rotateLeft(r, 16) + mix ^ state) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 64 characters from last to first, so output position i comes from input
     * index n - 1 - i. For a string longer than 64 it reverses the first 64 characters, not the
     * last 64; each output character lies in 32..95.
     */
    public String scrambleReversed(String s) {
        int st = seed;
        int base = Integer.reverseBytes(st);
        int acc = 411520236;
        int v = base ^ 0x18874cec;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = acc + (st - st);
            int q = st - (p + p);
            st = ((q | c) ^ q & 0x8e) + q * seed;
            acc = (Integer.reverse(p) ^ st) - (p ^ Integer.reverse(st));
            // The mixed value is compared directly with the character code, and only exact
            // equality takes the second branch.
            if (((acc | v) ^ acc & 0x1fb) != c) {
                acc += (acc << (st & 31)) + (acc ^ acc);
                v += st - v;
            } else {
                st += acc ^ acc;
            }
            out.append((char) (((Integer.rotateLeft(acc, 14) - v ^ st) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, with null treated as empty,
     * followed by a hex tag taken from the running state. The tag is value & 31 in lower-case hex,
     * one or two digits: 26 gives "1a". Equal strings at different positions can land under
     * different keys, and the map keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 411520132;
        int rv = rb ^ 0x18874c84;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s0 = in[i];
            // A null entry hashes as 0 here, while its key text is the empty string.
            int hc = (s0 == null) ? 0 : s0.hashCode();
            acc = acc - ((rv + acc) * 63 - state * rv) + (state - hc ^ ((state | rv) ^ state & 0x24c));
            // In four rounds with j from 3 down to 0, a signed comparison chooses between
            // reseeding rv from the string hash and scrambling state.
            for (int j = 3; j >= 0; j--) {
                if ((state ^ j) < acc) {
                    rv = state ^ hc;
                } else {
                    state ^= (state + rv) * 939 - (seed + acc);
                }
            }
            int t = state ^ (rv + seed ^ (acc ^ state));
            rv = t * seed;
            state = t ^ Integer.rotateRight(t, seed & 31) + (t + rv) * 903;
            String s = in[i];
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) + rv ^ state) & 31);
            int prev = 0;
            // Starts from 0 for a new key, otherwise from the stored count, then stores that count
            // plus one.
            if (result.containsKey(key)) {
                prev = result.get(key).intValue();
            }
            prev += 1;
            result.put(key, prev);
        }
        return result;
    }

    /**
     * Returns the index of the last element at which the running mix equals q, or -1 for no match
     * or for null or empty input. Because x, y and base carry over, whether index i matches
     * depends on every element before it, not only on xs[i].
     */
    public int findLastMatch(int[] xs, int q) {
        int base = seed ^ q;
        int rev = Integer.reverse(base);
        int y = 411520745;
        int x = rev ^ 0x18874ee9;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            y += (x + base) * 425;
            int dd = x - (Integer.reverseBytes(y) ^ y);
            switch (base * base & 3) {
                case 0:
                    y -= seed * base;
                    break;
                case 1:
                    int sh = base & 31;
                    dd += (dd << sh) - (y >>> sh);
                    break;
                default:
                    dd += (seed ^ dd) - (Integer.reverse(dd) ^ dd);
                    break;
            }
            x = dd ^ ((v + base) * 315 ^ base - y);
            base = y - base;
            // A later match overwrites found, so the last hit wins.
            if ((Integer.rotateLeft(y, 18) + x ^ base) == q) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one output byte per input byte for at most 32 bytes, and null input gives an empty
     * array. k and seed set the starting state, and each byte updates x, y and z for the bytes
     * after it.
     */
    public byte[] transformBytes(byte[] data, int k) {
        int x = k ^ seed;
        int rev = Integer.reverse(x);
        int y = 411520933;
        int z = rev ^ 0x18874fa5;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            for (int guard = 0; guard < 4; guard++) {
                if (z - z != y) {
                    z += y * b;
                } else {
                    y = x ^ x;
                }
            }
            // A fresh two-slot array per byte holds the two terms that are folded into z below.
            int[] acc2 = new int[2];
            int term1 = y + (y - b ^ (seed ^ z));
            acc2[0] = Integer.rotateRight(term1, z & 31);
            acc2[1] = x * b;
            // fold
            for (int idx = 0; idx < 2; idx++) {
                int r = Integer.reverse(acc2[idx]) ^ x;
                z = z ^ Integer.reverseBytes(acc2[idx]) ^ r;
            }
            int t3 = term1 + (seed + term1 ^ ((term1 | z) ^ term1 & 960));
            y = t3 - (x + t3) * 801;
            // b is a signed byte, but b & 31 still gives 0..31; for b = -1 the shift is 31.
            x ^= x << (b & 31);
            z ^= b + x;
            // The cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(y, 31) ^ x ^ z);
        }
        return res;
    }

    /**
     * Combines s, t and seed into one int.
     */
    public int mixInts(int s, int t) {
        int a = t ^ s ^ seed;
        int b = Integer.bitCount(a) ^ 0x18874c51;
        for (int i = 0; i < 2; i++) {
            a ^= Integer.lowestOneBit(411520081) ^ 0x18874c51;
        }
        int k = 411520081 << (a & 31);
        // With wrapping int arithmetic, b - k equals b exactly when k is 0, so this tests whether
        // the shift left k at zero.
        if (b - k == b) {
            a = b - a ^ Integer.rotateLeft(a, s & 31);
            b >>= b & 31;
        } else {
            k ^= a + a ^ b - b;
        }
        int m = k + ((seed | b) ^ b & 0x5e ^ (a + b) * 65);
        int q2 = a + (Integer.reverseBytes(m) ^ b);
        return Integer.rotateLeft(m, 23) ^ q2 ^ b;
    }

    /**
     * Performs the same last-match search as findLastMatch with a different mix and returns the
     * last i whose mixed value equals val, or -1. The inner loop folds v into b and c twice, so
     * every later comparison depends on this element.
     */
    public int findLastMatchBy(int[] arr, int val) {
        int p = seed ^ val;
        int a = Integer.reverseBytes(p);
        int b = 411520097;
        int c = a ^ 0x18874c61;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int q = p + (p * p - (Integer.lowestOneBit(b) ^ c));
            int t = q ^ (Integer.bitCount(c) ^ q) + (c + c);
            b = c << (seed & 31);
            p = t - (c - seed ^ (b ^ seed));
            for (int j = 2; j > 0; j--) {
                b += (b + v) * 261;
                c ^= (Integer.reverseBytes(c) ^ b) + (b - j);
            }
            // Matches overwrite res, so later indices win.
            if ((Integer.rotateLeft(b, 7) ^ p ^ c) == val) {
                res = i;
            }
        }
        return res;
    }

    public int mixSingle(int u) {
        int g = u ^ seed;
        int re = Integer.reverseBytes(g) ^ 0x18874db1;
        int a = 411520433 + (411520433 + g) * 167;
        // re + re wraps on overflow, so this is not the same as comparing re with g / 2.
        if (re + re > g) {
            re -= g ^ re;
        } else {
            a = (re ^ re) + (g << (re & 31));
        }
        int m = g + ((seed + g) * 139 - (Integer.bitCount(a) ^ re));
        return m ^ Integer.rotateLeft(a - Integer.rotateRight(m, re & 31), 6) ^ re;
    }

    /**
     * Thirteen-bucket counter that reads the first 64 characters from last to first; each
     * character adds 1 to 4 to one counter.
     */
    public int[] countCharsMod13(String s) {
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 411520109;
        int d = b ^ 0x18874c6d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // & binds tighter than ^, so the test is ((a | ch) ^ (a & 0x24d)) < a, a signed
            // comparison.
            if (((a | ch) ^ a & 0x24d) < a) {
                int t = a + ((seed | a) ^ a & 0x1bd);
                a = t ^ c * t + Integer.rotateLeft(c, t & 31);
            } else {
                d ^= (d | a) ^ d & 0x3dc;
            }

            for (int j = 0; j < 3; j++) {
                if (((a | j) ^ a & 0x192) >= c) {
                    a += c >> (seed & 31) ^ d >>> (seed & 31);
                } else {
                    c *= d;
                }
            }

            int t1 = d - (c - d);
            int t2 = a ^ ((a | ch) ^ a & 0x13 ^ ((c | ch) ^ c & 0x2fc));
            d = t1 ^ ((t1 | c) ^ t1 & 0x3d8);
            c += Integer.reverseBytes(ch) ^ c;
            a = t2 - (t2 + c);

            // The index has its sign cleared and is then reduced to 0..12, and the weight is (d &
            // 3) + 1.
            counts[((Integer.rotateLeft(c, 9) ^ a ^ d) & 0x7fffffff) % 13] += (d & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to an int by XORing its halves,
     * the same folding Long.hashCode uses, so 0x0000000100000001L folds to 0. Null or empty input
     * returns a value that depends only on seed.
     */
    public long foldLongs(long[] arr) {
        int k = seed;
        int r = Integer.reverse(k);
        int a = 411520070;
        int b = r ^ 0x18874c46;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int l = (int) (v ^ (v >>> 32));
            a = Integer.lowestOneBit(a) ^ b;
            // The first branch needs the wrapping difference a - b to equal the folded value
            // exactly.
            if (a - b == l) {
                int t = a ^ (b + seed ^ ((k | b) ^ k & 0x14c));
                a = t - (seed + t);
            } else {
                k ^= Integer.bitCount(l) ^ b;
            }
            k -= k - a ^ (k + a) * 545;
            int t = b + (Integer.bitCount(l) ^ k);
            b = t ^ (l * t ^ ((seed | t) ^ t & 0xb0));
        }
        // The upper half comes from the final mix and the lower half is a, masked so that a
        // negative a does not sign-extend into the upper half.
        return (long) (Integer.rotateLeft(a, 13) + b ^ k) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Eleven-bucket counter over the first 64 characters in order; each character adds (re & 3) +
     * 1 to one bucket in 0..10.
     */
    public int[] countCharsMod11(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int acc = 411520247;
        int re = rb ^ 0x18874cf7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] arr = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int y = acc - (re - re ^ Integer.rotateRight(state, acc & 31));
            state += (re + state) * 441 ^ re * y;
            int x = y - ((re ^ state) + ((re | re) ^ re & 0x26f));
            Integer.reverse(c);
            for (int j = 0; j < 4; j++) {
                re = (state | state) ^ state & 0x39a;
            }
            int u = re * state;
            re ^= u + u;
            acc = x + (Integer.rotateRight(x, state & 31) - (re - x));
            arr[((Integer.rotateLeft(acc, 29) ^ state ^ re) & 0x7fffffff) % 11] += (re & 3) + 1;
        }
        return arr;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each. Null rows are skipped and ragged rows are
     * allowed, since each row's own length is used, and only st and r carry across cells.
     */
    public long foldMatrix(int[][] grid) {
        int st = seed;
        int r = Integer.bitCount(st) ^ 0x18874cff;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = grid[i][j];
                int q = st & 0x234 ^ (st | 0x18874cff) ^ (st + cell) * 667;
                for (int t = 0; t < 2; t++) {
                    // At the first cell r ^ 0x18874cff equals Integer.bitCount(seed), a value from
                    // 0 to 32, so when seed has fewer than 30 set bits the first test advances r.
                    if ((r ^ 0x18874cff) < 30) {
                        r += (seed + 411520255) * 769;
                    } else {
                        q += r + 411520255;
                    }
                }
                for (int k = 3; k >= 0; k--) {
                    if (((q | k) ^ q & 41) != r) {
                        q ^= Integer.rotateLeft(411520255, q & 31) + Integer.rotateLeft(411520255, cell & 31);
                    } else {
                        r += Integer.lowestOneBit(411520255) ^ r;
                    }
                }
                st = q - (411520060 - Integer.rotateRight(q, cell & 31));
            }
        }
        // The low 32 bits come from a fixed constant, so only the upper half of the result varies
        // with seed and grid.
        return (long) (Integer.rotateLeft(411520255, 6) ^ st ^ r) << 32 ^ 411520255 & 0xFFFFFFFFL;
    }

    /**
     * Twelve-bucket counter over the first 64 characters in order. The selector (t - mm) & 3 picks
     * one of four updates per character, and the value 3 falls to default.
     */
    public int[] countCharsMod12(String s) {
        int t = seed;
        int base = Integer.bitCount(t);
        int acc = 411520399;
        int mm = base ^ 0x18874d8f;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counter = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int sel = t - mm & 3;
            switch (sel) {
                case 0:
                    mm = t + acc;
                    break;
                case 1:
                    t ^= (t | ch) ^ t & 0x182 ^ mm - t;
                    break;
                case 2:
                    acc = Integer.rotateLeft(acc, t & 31) ^ t >> (ch & 31);
                    break;
                default:
                    mm ^= mm - seed + (acc + mm) * 299;
                    break;
            }
            int w = mm + (t * ch ^ (t + acc) * 953);
            int x = Integer.bitCount(t) ^ w;
            t ^= w + seed ^ x;
            int q = (seed + t) * 155;
            for (int c = 0; c < 4; c++) {
                // Parses as acc += ((acc >> (acc & 31)) < t) ? ... : ...; the comparison is
                // signed.
                acc += acc >> (acc & 31) < t ? (q + q) * 993 : (seed + acc) * 193 + ((t | t) ^ t & 0x2d7);
            }
            mm = t << (ch & 31);
            // The weight is (mm & 3) + 1. mm was just set to t shifted by the character's low five
            // bits, so for ch = ' ' (32) the shift is 0 and mm equals t.
            counter[((Integer.rotateLeft(acc, 6) ^ t ^ mm) & 0x7fffffff) % 12] += (mm & 3) + 1;
        }
        return counter;
    }

    /**
     * Uses the same keying as countStrings: the trimmed string, with null as empty, plus a one- or
     * two-digit hex tag from the state, counted in first-seen order. Only each string's hash, not
     * its text, feeds the state.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int st = seed;
        int rb = Integer.reverseBytes(st);
        int acc = 411520958;
        int rv = rb ^ 0x18874fbe;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s0 = arr[i];
            int h = (s0 == null) ? 0 : s0.hashCode();
            int u = rv + (acc - h ^ rv << (acc & 31));
            int w = acc + st;
            int x = u + (w * 673 ^ u >>> (st & 31));
            st -= ((st | seed) ^ st & 0x2d0) + w * 761;
            acc -= x * seed - (acc - seed);
            rv = st ^ h;
            String s = arr[i];
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ st ^ rv) & 31);
            int prev = 0;
            if (out.containsKey(key)) {
                // Keys only enter the map together with a non-null count, so this unboxing never
                // sees null.
                prev = out.get(key);
            }
            out.put(key, prev + 1);
        }
        return out;
    }

    /**
     * Mixes each of up to 32 inputs into a new value and then sorts those mixed values, not the
     * inputs. The result has length min(len, 32), and null input gives an empty array.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int st = seed;
        int br = Integer.bitCount(st);
        int acc = 411520666;
        int red = br ^ 0x18874e9a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            st -= red + acc;
            red += acc + v - (Integer.lowestOneBit(red) ^ acc);
            for (int k = 4; k > 0; k--) {
                acc += st & 0x83 ^ (seed | st);
                st = Integer.rotateRight(acc, red & 31) + ((red | k) ^ red & 0x1e6);
            }
            acc = red >> ((acc ^ acc * st) & 31);
            for (int j = 0; j < 3; j++) {
                int t = acc - (st ^ seed ^ red * v);
                acc = t - (seed + t + (t + j));
            }
            out[i] = Integer.rotateLeft(acc, 16) ^ st ^ red;
        }
        // insertion sort
        for (int a = 1; a < out.length; a++) {
            // Insertion sort: each key shifts larger earlier values (smaller ones when descending)
            // one slot right, then drops into the gap. Ascending trace on [5, 2, 8]: 2 moves 5
            // right and lands at 0, giving [2, 5, 8], and 8 stops at once. n is at most 32, so the
            // quadratic cost stays small.
            int key = out[a];
            int b = a - 1;
            while (b >= 0) {
                // Strict comparisons leave equal values where they are, so the sort is stable.
                boolean doShift = descending ? out[b] < key : out[b] > key;
                if (doShift) {
                    out[b + 1] = out[b];
                    b = b - 1;
                } else {
                    break;
                }
            }
            out[b + 1] = key;
        }
        return out;
    }

    public int mixPairInt(int p, int q) {
        int k = q ^ p ^ seed;
        // t is the constant XOR the popcount of k, a value from 0 to 32, so t differs from the
        // constant only in its low six bits.
        int t = 0x18874e4f ^ Integer.bitCount(k);
        int m = k * t;
        int u = k ^ ((seed | m) ^ m & 0x195) - (t << (t & 31));
        // u * t wraps, so this signed test does not reduce to u < 1.
        if (u * t < t) {
            int v = u ^ u * p;
            u = v + (t * v + (t - p));
        } else {
            m ^= u >> (m & 31);
        }
        int w = t + u ^ t;
        for (int j = 0; j < 4; j++) {
            int x = u ^ (Integer.reverse(w) ^ m ^ m * w);
            u = x - (m - seed - (x ^ x));
        }
        // Parses as rotateLeft(u, w & 31) ^ (rotateLeft(m, 31) + w).
        return Integer.rotateLeft(u, w & 31) ^ Integer.rotateLeft(m, 31) + w;
    }

    public int mixOne(int x) {
        int k = seed ^ x;
        int t = Integer.bitCount(k) ^ 0x18874c7a;
        int u = k + (k - t - (0x18874c7a ^ seed));
        for (int j = 0; j < 4; j++) { }
        // lowestOneBit(u) ^ u clears u's lowest set bit: u = 12 (binary 1100) gives w = 8, and u =
        // 0 gives 0.
        int w = Integer.lowestOneBit(u) ^ u;
        int v = (u ^ w) + (Integer.bitCount(x) ^ w);
        return Integer.rotateLeft(w, 29) - t ^ v;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces returned as
     * an array. Joining the pieces gives the reversed prefix, so for s = "abc" they spell "cba".
     */
    public String[] splitChunks(String s) {
        int t = seed;
        int base = Integer.reverse(t);
        int k = 411520601;
        int dd = base ^ 0x18874e59;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> lst = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] seq = new int[2];
            char c0 = s.charAt(n - 1 - i);
            int m0 = dd - seed * dd;
            k += k - c0;
            int m = m0 + ((t | m0) ^ t & 0x23d);

            seq[0] = Integer.rotateLeft(t, k & 31);
            seq[1] = seed ^ k;
            // t + q * t equals t * (1 + q) under wraparound, so each term multiplies t through in
            // turn.
            for (int q : seq) {
                t = t + (q * t);
            }

            dd = m + (k * m - (m << (seed & 31)));
            // int subtraction wraps, so this is not simply seed <= 0. With a positive seed it
            // holds only when dd - seed overflows, and with a non-positive seed it fails only on
            // overflow.
            if (dd - seed >= dd) {
                int w = k + (Integer.highestOneBit(k) ^ t);
                k = w ^ dd * w + (t - dd);
            } else {
                t ^= dd + dd;
            }

            part.append(c0);
            int code = Integer.rotateLeft(k, 31) ^ t ^ dd;
            // A cut follows when bit 1 of code is clear.
            if ((code & 2) == 0) {
                lst.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) lst.add(part.toString());
        String[] res = new String[lst.size()];
        lst.toArray(res);
        return res;
    }

    /**
     * Uses the same gcd pattern as gcdMixLong: z and rk supply the low-byte offsets, and the gcd
     * is XORed with the sign-extended z ^ (rotateLeft(rk, 18) - hh).
     */
    public long gcdPairLong(int x, int y) {
        int k = x ^ y ^ seed;
        // lowestOneBit yields 0 or a single bit, so hh differs from the constant in at most one
        // bit.
        int hh = Integer.lowestOneBit(Integer.reverseBytes(k) ^ 0x18874f38) ^ 0x18874f38;
        Integer.rotateLeft(k, hh & 31);
        int rk = Integer.reverse(seed) ^ k;
        int z = k + (k + k) * 893;
        for (int c = 0; c < 3; c++) {
            if (rk * hh != z) {
                z ^= (z ^ hh) - (hh ^ x);
            } else {
                z = (rk + hh) * 661;
            }
        }
        long u = Math.abs((long) x) + (z & 255) + 1L;
        long v = Math.abs((long) y) + (rk & 255) + 1L;
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (z ^ Integer.rotateLeft(rk, 18) - hh);
    }

    /**
     * Mixes up to 32 inputs as sortMixed does, then orders the mixed values with selection sort,
     * ascending unless descending is true.
     */
    public int[] selectionSortMixed(int[] arr, boolean descending) {
        int k = seed;
        int rv = Integer.reverseBytes(k);
        int p = 411520535;
        int tt = rv ^ 0x18874e17;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = p + (p * tt - Integer.rotateRight(p, k & 31));
            k = Integer.rotateRight(w, (k ^ tt * v - (w ^ tt)) & 31);
            p = w - (w << (seed & 31));
            tt ^= Integer.rotateLeft(p, v & 31);
            int sw = (Integer.reverse(k) ^ tt) & 3;
            switch (sw) {
                case 0:
                    k += p - k + (v + tt);
                    break;
                case 1:
                    p += v + k;
                    break;
                case 2:
                    tt -= p - v;
                    break;
                case 3:
                    tt += tt - k;
                    break;
                default:
                    tt += k * k - (p - v);
                    break;
            }
            out[i] = Integer.rotateLeft(p, 17) - tt ^ k;
        }
        int i = 0;
        // Selection sort: each pass finds the smallest value (the largest when descending) from i
        // onward and swaps it into place. The swap is a no-op when bestIdx is i; the sort is not
        // stable, but equal ints cannot be told apart in the output.
        while (i < n) {
            int bestIdx = i;
            int j = i + 1;
            while (j < n) {
                // The strict comparison keeps the first of several equal extremes.
                boolean cond = descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx];
                if (cond) bestIdx = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = tmp;
            i++;
        }
        return out;
    }

    public int mixValue(int v) {
        int k = seed ^ v;
        int bits = Integer.bitCount(k);
        int p = 411520134;
        int w = bits ^ 0x18874c86;
        int sh = v & 31;
        // k is rotated by v's low five bits and only the low two bits are kept, so pick is 0..3,
        // and 2 and 3 share the default update.
        int pick = Integer.rotateLeft(k, sh) & 3;
        switch (pick) {
            case 0:
                p = (k + w) * 307;
                break;
            case 1:
                p = 0x18874c86 ^ k - seed + (k + w) * 329;
                break;
            default:
                int rr = Integer.rotateLeft(w, k & 31);
                w += Integer.rotateRight(411520134, sh) ^ rr;
                break;
        }
        int x = k - ((w ^ p) + (Integer.reverse(p) ^ w));
        int y = w - (p - w);
        int z = p - (x + y);
        int u = x - (seed + y);
        // Parses as (rotateLeft(...) + y) ^ u.
        return Integer.rotateLeft((y >> (z & 31)) + ((v | z) ^ z & 0x2c9), 4) + y ^ u;
    }

    public int mixRound(int v) {
        int k = seed ^ v;
        int w = Integer.reverseBytes(k) ^ 0x18874e9e;
        int a = 411520670 - Integer.rotateRight(k, 30);
        for (int i = 3; i >= 0; i--) {
            k ^= (a + v) * 889 ^ (Integer.highestOneBit(v) ^ k);
            w = (w + i) * 603;
        }
        // + binds tighter than >>, so the whole k + (...) sum is shifted right by v & 31 before it
        // is subtracted.
        int m = ((w | w) ^ w & 0x16a) - (k + (((k | a) ^ k & 0x1c0) - k * w) >> (v & 31)) - (v + a) * 867;
        int d = w - (Integer.lowestOneBit(a) ^ a);
        // The signed comparison chooses between a multiplicative and a reverse-XOR combination of
        // m and d.
        int e = (m ^ d) < d ? m + m * d : m ^ Integer.reverse(d);
        return Integer.rotateLeft(a, 15) - d ^ e;
    }

    /**
     * Each later match overwrites out, so the result is the last matching index, or -1 when none
     * match or arr is null or empty.
     */
    public int findFirstMatch(int[] arr, int q) {
        int a = seed ^ q;
        int b = Integer.bitCount(a);
        int c = 411520727;
        int d = b ^ 0x18874ed7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 4; j++) {
                a -= Integer.rotateRight(c, seed & 31);
            }
            int w = a + ((a + c) * 245 - (d + v) * 807);
            Integer.rotateRight(w, v & 31);
            d = Integer.lowestOneBit(seed) ^ w ^ c * c;
            a = w - (((d | v) ^ d & 0x167) - d * d);
            for (int j2 = 1; j2 >= 0; j2--) {
                // a * a wraps, so the product can be negative and pass this test for large a.
                if (a * a <= j2) {
                    c += (c + v) * 457;
                } else {
                    a ^= Integer.reverseBytes(a);
                }
            }
            if ((Integer.rotateLeft(c, 1) - d ^ a) == q) out = i;
        }
        return out;
    }

    public int mixTail(int val) {
        int k = val ^ seed;
        int m = ((Integer.reverseBytes(k) ^ 0x18874e70) - k * k) * k;
        int r = 411520624 - (k * 411520624 - (411520624 + m));
        int w = k + (Integer.highestOneBit(m) ^ r);
        for (int c = 0; c < 2; c++) {
            r -= Integer.reverse(w) ^ r ^ m * m;
        }
        // Parses as w ^ (rotateLeft(r, 7) + m).
        return w ^ Integer.rotateLeft(r, 7) + m;
    }

    /**
     * Builds a new LinkedHashMap in src's iteration order, keyed by pre + original key + a hex tag
     * from the running state. A null src gives an empty map, a null pre counts as empty, and
     * String.valueOf turns a null key or value into "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String pre) {
        int k = seed;
        int rr = Integer.reverse(k);
        int a = 411520448;
        int b = rr ^ 0x18874dc0;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (src == null) return result;
        if (pre == null) pre = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int x = b + (seed * k ^ b + kh);
            k += k - k;
            int y = x - (Integer.reverseBytes(kh) ^ x ^ Integer.rotateRight(k, a & 31));
            b = y - ((y | a) ^ y & 0x1e5);
            if ((Integer.reverseBytes(a) ^ k) != k) {
                b = (b + b) * 157 - ((b | k) ^ k & 0x11);
                a = (b ^ kh) - ((kh | b) ^ b & 0x2df);
            } else {
                k += (b + k) * 355;
            }
            if ((b + 1) * 947 > a) {
                a = Integer.rotateRight(k, a & 31);
            } else {
                // highestOneBit(1) is 1, so this subtracts 1 ^ b.
                b -= Integer.highestOneBit(1) ^ b;
            }
            String newKey = pre + key + Integer.toHexString(Integer.rotateLeft(a, 27) - b ^ k);
            // If two entries produce the same new key, the later put replaces the earlier value
            // and keeps the first key's position.
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Maps up to 32 ints to mixed ints. k and r carry from one element to the next, so out[i]
     * depends on earlier inputs as well as arr[i].
     */
    public int[] mixArray(int[] arr) {
        int k = seed;
        int r = Integer.bitCount(k) ^ 0x18874ca4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int q = arr[i];
            int sh = r & 31;
            Integer.rotateRight(r, sh);
            Integer.rotateLeft(411520164, sh);
            for (int j = 0; j < 3; j++) {
                r -= (Integer.lowestOneBit(411520164) ^ 0x18874ca4) + (Integer.lowestOneBit(411520164) ^ k);
            }
            // When q & 31 is 0 the rotation leaves r as is and the branch is skipped; it is also
            // skipped for r equal to 0 or -1.
            if (Integer.rotateRight(r, q & 31) != r) {
                int t = k ^ (Integer.lowestOneBit(q) ^ r);
                r += t << (t & 31);
            }
            k = 0x18874c24 ^ (r + q) * 755;
            // r is reset from q here, so the next element's branch starts from this element's
            // value.
            r = 411520164 + q;
            out[i] = Integer.rotateLeft(411520164, 3) ^ k ^ r;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces. No character
     * is ever tested, so spaces are kept as ordinary characters. The characters are only appended,
     * never fed into k, a or z, so for a given seed the cut positions depend only on position, not
     * on content.
     */
    public String[] splitWords(String s) {
        int k = seed;
        int re = Integer.reverse(k);
        int a = 411520677;
        int z = re ^ 0x18874ea5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> seq = new ArrayList<String>();
        StringBuilder tok = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            k ^= Integer.bitCount(k) ^ z ^ ((seed | k) ^ k & 0x1b4);
            for (int j = 4; j > 0; j--) {
                int t;
                if (a * j > z) {
                    t = a - z;
                } else {
                    z -= a;
                    t = seed * a;
                }
                z ^= t;
            }
            z += (Integer.lowestOneBit(z) ^ z) + z * z;
            int pick = z * z & 3;
            if (pick == 0) {
                z -= z - k;
            } else if (pick == 1) {
                k = z >>> (z & 31);
            } else {
                z += ((a | a) ^ a & 0x7a) + (a ^ z);
            }
            a ^= Integer.rotateLeft(a, k & 31) + (z + k);

            tok.append(ch);
            int code = Integer.rotateLeft(a, 20) - z ^ k;
            // A cut follows this character when bit 1 of code is clear.
            if ((code & 2) == 0) {
                seq.add(tok.toString());
                tok = new StringBuilder();
            }
        }
        if (tok.length() > 0) seq.add(tok.toString());
        String[] outArr = new String[seq.size()];
        seq.toArray(outArr);
        return outArr;
    }

    /**
     * Returns min(64, max(0, seedLen)) longs; j counts down from n - 1 to 0, so the index folded
     * into each element runs in reverse.
     */
    public List<Long> generateLongList(int seedLen) {
        int bits = Integer.bitCount(seed ^ seedLen);
        int m = 411520033;
        int k = bits ^ 0x18874c21;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedLen));
        for (int i = 0; i < n; i++) {
            int j = n - 1 - i;
            int r = ((seed * m ^ ((m | j) ^ m & 0x300)) + k) * 597;
            int s = j + r ^ r;
            int t = m - (s + m);
            int sh = k & 31;
            int u = t ^ t >> sh;
            m = u + (s * u - Integer.rotateLeft(s, sh));
            // The high half is s ^ (rotateLeft(m, 12) - k), and the low half is m, masked to avoid
            // sign extension.
            out.add(Long.valueOf((long) (s ^ Integer.rotateLeft(m, 12) - k) << 32 ^ m & 0xFFFFFFFFL));
        }
        return out;
    }

    public int mixExternal(int v) {
        // Passes v through a freshly created app.mixing.IntMixer before any seed mixing, so the
        // result depends on that class's mix as well as on seed.
        int k = new app.mixing.IntMixer().mix(v) ^ seed;
        int w = Integer.reverseBytes(k) ^ 0x18874c18;
        int a = 411520024 - (k << (seed & 31) ^ ((w | 0x18874c18) ^ w & 0x44));
        int b = k - (((k | k) ^ k & 0x2a9) - k * a);
        for (int j = 0; j < 3; j++) {
            // Signed comparison of the rotated w against the round counter 0..2.
            if (Integer.rotateRight(w, seed & 31) >= j) {
                w += b;
            } else {
                b ^= w * w;
            }
        }
        int c = w + (((b | a) ^ b & 0x180) + (a + a));
        return b ^ Integer.rotateLeft(a ^ (Integer.reverseBytes(seed) ^ b) + (Integer.reverse(c) ^ c), 10) + c;
    }

    /**
     * Splits the first 64 characters, read from last to first, into non-empty pieces that join to
     * the reversed prefix.
     */
    public List<String> chunkReversed(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int a = 411520149;
        int b = rb ^ 0x18874c95;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            b = (b ^ b * a) + (h - h);
            int t = h - ((seed + b) * 15 + (b + a));
            for (int j = 0; j < 4; j++) {
                b = t * a - (b ^ seed);
                t = b >> (seed & 31);
            }
            h = t - (b << (seed & 31) ^ b * t);
            if (b + h < c) {
                b = b + (h - seed) - (((h | c) ^ h & 0x188) - h * c);
            } else {
                h += (a | a) ^ a & 0x12a ^ a + h;
            }
            a ^= a + a;
            sb.append(c);
            // The mask 5 covers bits 0 and 2, and a cut follows only when both are clear.
            if (((Integer.rotateLeft(a, 20) - b ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the last piece so no character is dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }
}
