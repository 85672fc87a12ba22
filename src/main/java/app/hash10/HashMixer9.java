/*
 * Scrambles inputs of many shapes (ints, doubles, bytes, strings, string keys, maps and small
 * matrices) into derived outputs by driving a few int registers, usually a, b and c, through
 * rotate, shift, multiply and xor steps. Each method seeds its registers from the instance's seed
 * field, sometimes combined with a key, an offset or the input itself. It then updates them once
 * per input element and reads each output from the current register state. The methods share no
 * state except seed and salt, never assign either, and build fresh results instead of writing into
 * their inputs. Arrays are capped at 32 elements, strings at 64 characters and matrices at 16 by
 * 16, and a null input is handled as empty.
 */
package app.hash10;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Holds the fixed salt and the adjustable seed that the mixing methods read; instances carry no
 * other state.
 */
public final class HashMixer9 {
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long salt;

    /**
     * Public and mutable: every method reads it when it starts and often again inside its loop, so
     * assigning a new value changes the output of each later call. Where it serves as a shift or
     * rotate distance, only its low five bits (seed & 0x1F) matter.
     */
    public int seed = 475178;

    public HashMixer9() {
        salt = 85822445L;
    }

    /**
     * Returns one double for each of the first min(length, 32) values. Each is the input times a
     * factor in 1..128, divided by |b| + 1, while a, b and c evolve with the low 32 bits of each
     * value's IEEE bit pattern. Earlier values therefore change the scaling of later ones, and NaN
     * or infinite inputs stay NaN or infinite.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51d8c3d;
        int c = 85822525;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long lv = Double.doubleToLongBits(values[i]);
            // The int cast keeps only the low 32 bits of the bit pattern, so values whose low half
            // is zero, such as 1.0 (0x3FF0000000000000), all feed v = 0 into the registers.
            int v = (int) lv;
            c += (Integer.lowestOneBit(c) ^ b) + b * v;
            int d = a + (b + b);
            int e = b - (((b | v) ^ b & 0x3b3) - seed * b);
            for (int j = 0; j < 3; j++) {
                // Operator precedence makes this e -= (d - seed) ^ (c >> (v & 0x1F)); the shift
                // distance is the low five bits of v, 0..31.
                e -= d - seed ^ c >> (v & 0x1F);
                d -= e - seed - (c + c);
            }
            a = d ^ (d + c ^ d >> (seed & 0x1F));
            b = a + seed;
            // Masking with 127 yields 0..127 and the + 1.0 moves it to 1..128, so the factor is
            // never zero; a masked value of 0 gives a scale of 1.0.
            double scale = ((Integer.rotateLeft(c, 9) - b ^ a) & 127) + 1.0;
            // b is widened to double before Math.abs, so b = Integer.MIN_VALUE becomes
            // 2147483648.0 instead of staying negative, and the divisor is always at least 1.0.
            out[i] = values[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Files the first min(length, 32) inputs into up to ten buckets chosen from the evolving
     * registers. The TreeMap returns bucket numbers in ascending order, and only buckets that
     * received a value appear. Each list keeps input order but stores v ^ b, the input xored with
     * the current b, rather than v itself.
     */
    public java.util.Map<Integer, java.util.List<Integer>> groupIntsByBucket(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51d8cab;
        int c = 85822635;
        int n = values == null ? 0 : Math.min(values.length, 32);
        java.util.Map<Integer, java.util.List<Integer>> map = new java.util.TreeMap<Integer, java.util.List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a -= c * v - (a - b);
            c += Integer.lowestOneBit(v) ^ a;
            b = (a + c) * 117;
            int[] t = new int[4];
            t[0] = c - a;
            t[1] = (a | seed) ^ a & 0xf7;
            t[2] = b ^ a;
            t[3] = (seed | c) ^ c & 0x243;
            // Folds the four derived words into b in order, and each round also subtracts seed *
            // a.
            for (int j = 0; j < 4; j++) {
                b += (t[j] + b) * 97 - seed * a;
            }
            // Clearing the sign bit first keeps the remainder in 0..9, because Java's % on a
            // negative left operand would return -9..0. A masked key of 23, for example, lands in
            // bucket 3.
            int bucket = ((Integer.rotateLeft(c, 15) ^ a ^ b) & 0x7fffffff) % 10;
            java.util.List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new java.util.ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Folds the first 64 characters of s into three registers started from seedOffset ^ seed and
     * returns (rotateLeft(c, 14) + b) ^ a, since + binds tighter than ^. A null s is hashed as "",
     * so null and "" give the same result for the same offset, and characters beyond index 63
     * never affect the hash.
     */
    public int hashString(String s, int seedOffset) {
        int a = seedOffset ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x51d8e21;
        int c = 85823009;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            int d = c - (a - ch ^ (b ^ a));
            b += b - seed;
            c = d ^ Integer.rotateLeft(a, a & 0x1F);
            // Runs three rounds (j = 2, 1, 0). The test multiplies b by c with int wrapping, so
            // the branch follows the wrapped product, not the mathematical one.
            for (int j = 2; j >= 0; j--) {
                if (b * c <= 24) {
                    a -= c - ch;
                } else {
                    b += Integer.reverseBytes(j) ^ b;
                }
            }
        }
        return Integer.rotateLeft(c, 14) + b ^ a;
    }

    /**
     * Recomputes a candidate word for each of the first min(length, 32) elements from registers
     * seeded by seed ^ target, and reports the index whose candidate equals target. The loop never
     * stops early, so a later match overwrites an earlier one and the result is the last matching
     * index. A result of -1 means no match, a null array or an empty array.
     */
    public int findMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x51d8e91;
        int c = 85823121;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The product wraps on overflow, so the outcome depends on the wrapped value of (a +
            // a) * 567, not on the sign of a alone.
            if ((a + a) * 567 < a) {
                a -= Integer.rotateLeft(b, seed & 0x1F) - (seed + b);
                b += ((b | c) ^ b & 0x1a7) + (a ^ a);
            } else {
                a += seed * a;
            }
            int t = b * a ^ (c ^ v);
            // c * a & 3 keeps the low two bits of the product, which picks one of the four
            // numbered cases.
            switch (c * a & 3) {
                case 0:
                    a ^= a * v - (t + c);
                    break;
                case 1:
                    t ^= a + c ^ ((seed | a) ^ a & 0x2ce);
                    break;
                case 2:
                    c = c * c - (c + seed) * 687;
                    break;
                case 3:
                    c -= c * v;
                    break;
                default:
                    a -= (c | v) ^ c & 0x9c;
                    break;
            }
            c ^= seed * c + (v ^ t);
            b = t + (c ^ a);
            // Precedence gives (rotateLeft(c, 23) + b) ^ a, the value compared with target.
            int computed = Integer.rotateLeft(c, 23) + b ^ a;
            if (computed == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Scales the first min(length, 32) values like mixDoubles, but the register update sees only
     * the number of set bits in the low 32 bits of each value's bit pattern. That count runs from
     * 0 to 32, so inputs with equal counts move the state the same way.
     */
    public double[] mixDoublesByBitCount(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51d8fd1;
        int c = 85823441;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long lv = Double.doubleToLongBits(values[i]);
            int v = Integer.bitCount((int) lv);
            // (v ^ c) & 3 gives 0..3; cases 2 and 3 both fall to the default branch, which changes
            // a instead of c.
            switch ((v ^ c) & 3) {
                case 0:
                    c = (c + seed) * 685;
                    break;
                case 1:
                    c -= Integer.reverseBytes(seed) ^ c;
                    break;
                default:
                    a ^= Integer.reverseBytes(b) ^ a;
                    break;
            }
            int d = c + b * seed;
            int e = b + ((d | seed) ^ d & 0x178);
            // (d - d) is zero, so c becomes d minus twice e.
            c = d - (e + e + (d - d));
            b = e - ((a << (seed & 0x1F)) + (e ^ a));
            // Uses the same 1..128 factor as mixDoubles, taken here from rotateLeft(c, 11) ^ a ^
            // b.
            double scale = ((Integer.rotateLeft(c, 11) ^ a ^ b) & 127) + 1.0;
            out[i] = values[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first min(length, 64) characters from last to first and cuts them into chunks
     * wherever a register-derived key has bits 1 and 2 both clear. Characters are appended in
     * reverse, so joining the returned chunks gives those characters reversed: "abc" is read as c,
     * b, a and yields pieces of "cba". Leftover characters form a final chunk, and a null or empty
     * string yields an empty list.
     */
    public List<String> chunkStringByMask(String s) {
        // a stays equal to seed for the whole method and serves as a fixed multiplier and shift
        // distance.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51d8e17;
        int c = 85822999;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            int t;
            // & binds tighter than ^, so this compares (b | c) ^ (b & 0x371) with 18.
            if (((b | c) ^ b & 0x371) <= 18) {
                t = (b + c) * 279 ^ c + ch;
                c -= (c | c) ^ c & 0x183;
            } else {
                t = b - a * ch;
            }
            c = (t + (c + t) * 547) * 67;
            b = ((c | a) ^ c & 0x264) + (c >> (a & 0x1F));
            cur.append((char) ch);
            // & 6 tests bits 1 and 2, and a chunk closes only when both are zero. A key ending in
            // binary 001 or 1001 closes one, while 010 does not.
            if (((Integer.rotateLeft(c, 16) ^ a ^ b) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Without this step, characters after the last cut would be lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts keys after turning each into its trimmed text plus a hex suffix of a five-bit
     * register value, 0 to 1f, and keeps composed keys in first-seen order. The suffix depends on
     * the state left by all earlier keys, so the same key at two positions can be counted under
     * different composed keys. Different keys can also merge: "a" with suffix "1f" and "a1" with
     * suffix "f" both become "a1f". A null key contributes hash 0 and empty text.
     */
    public java.util.Map<String, Integer> countHashedKeys(String[] keys) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51d8f37;
        int c = 85823287;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            c -= b - b ^ a - b;
            int d = a + (a << (a & 0x1F));
            // Runs exactly once.
            for (int j = 0; j < 1; j++) {
                c = (c ^ d * b - (seed + d)) + b + d * d;
            }
            b = b + d - (d - h);
            a = d ^ Integer.reverseBytes(h);
            String field = (s == null ? "" : s.trim());
            // Precedence gives ((rotateLeft(c, 3) - b) ^ a) & 0x1F, and toHexString writes 0..31
            // as "0" to "1f" without padding.
            String hex = Integer.toHexString((Integer.rotateLeft(c, 3) - b ^ a) & 0x1F);
            String kk = field + hex;
            Integer prev = map.get(kk);
            // The first occurrence stores 1 and each repeat adds one, so each value counts how
            // many of the first 32 keys produced that composed key.
            map.put(kk, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Starts b from seedOffset ^ seed, c from the bit count of b, and a from a constant. It then
     * folds each of the first 64 characters through a four-word expansion and a data-dependent
     * rotation. Null is hashed as "", and the result is rotateLeft(a, 9) ^ b ^ c.
     */
    public int hashStringWithSeed(String s, int seedOffset) {
        int b = seedOffset ^ seed;
        int c = Integer.bitCount(b) ^ 0x51d8c2e;
        int a = 85822510;
        String p = s == null ? "" : s;
        int n = Math.min(p.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = p.charAt(i);
            a += Integer.rotateLeft(b,(a&0x1F));
            b ^= seed;
            if (c - c > ch) {
                a += c - b;
                b = b - b - (b ^ ch);
            }else c -= (a >> (ch & 0x1F));
            int []t = new int[4];
            t[0] = Integer.rotateRight(a, (c & 0x1F));
            t[1] = a * c;
            t[2] = (c + c) * 541;
            t[3] = (b | a) ^ b & 0x152;
            // Each round xors b with a minus the next word, so b ends as b ^ (a - t[0]) ^ (a -
            // t[1]) ^ (a - t[2]) ^ (a - t[3]).
            for (int j = 0; j < 4; j++) {
                b = b ^ (a - t[j]);
            }
            // The rotate distance is the low five bits of (a << s) ^ (b << s), where s = seed &
            // 0x1F. When s is 5 or more, those bits are shifted-in zeros, the distance is 0, and a
            // simply becomes b.
            a = Integer.rotateRight( b, ((( a << (seed & 0x1F)) ^ (b << (seed & 0x1F)))) & 0x1F);
        }
        return Integer.rotateLeft(a, 9) ^ b ^ c;
    }

    /**
     * Reverse-reads the first 64 characters like chunkStringByMask, but evolves only b and c. It
     * cuts a chunk when the low three bits of rotateLeft(c, 4) ^ t ^ b are all zero, so a key
     * ending in binary 000 cuts and one ending in 100 does not.
     */
    public List<String> chunkStringByBits(String s) {
        int b = Integer.bitCount(seed) ^ 0x51d8ed9;
        int c = 85823193;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            // Precedence: (b | c) ^ (b & 0x36c) ^ (c * b).
            int t = (b | c) ^ b & 0x36c ^ c * b;
            b += b ^ b;
            c -= (b + b) * 247;
            for (int j = 0; j < 2; j++) {
                b += (Integer.reverseBytes(c) ^ c) - Integer.rotateRight(c, c & 0x1F);
                t ^= t + t + (seed ^ c);
            }
            // Cases 2 and 3 both use the default branch, which rotates b by its own low five bits.
            switch ((t ^ b) & 3) {
                case 0:
                    b ^= b ^ b;
                    break;
                case 1:
                    c ^= (Integer.reverseBytes(b) ^ t) + (b >> (seed & 0x1F));
                    break;
                default:
                    b -= Integer.rotateLeft(b, b & 0x1F) - (Integer.bitCount(t) ^ b);
                    break;
            }
            cur.append((char) ch);
            if (((Integer.rotateLeft(c, 4) ^ t ^ b) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Passes x through a newly created IntMixer and mixes the returned value with seed in two
     * short loops, so the result depends on whatever IntMixer.mix returns for x. A new mixer is
     * made on every call, so no mixer instance is shared between calls.
     */
    public int mixIntViaMixer(int x) {
        IntMixer other = new IntMixer();
        int b = other.mix(x);
        int a = seed ^ b;
        int c = Integer.reverse(a) ^ 0x51d8c90;
        int d = 85822608;
        int s = a - (85822608 + c - (a - seed));
        for (int i = 0; i < 2; i++) {
            if ((Integer.reverse(i) ^ d) < i) {
                c ^= c ^ b ^ (Integer.highestOneBit(seed) ^ s);
            } else {
                d += i;
            }
        }
        // Precedence gives ((b + d) * 645) ^ (d >>> (c & 0x1F)); the unsigned shift fills from the
        // left with zeros.
        int t = (b + d) * 645 ^ d >>> (c & 0x1F);
        int u = s + c * c;
        Integer.lowestOneBit(t);
        for (int k = 0; k < 2; k++) {
            // (t | t) ^ (t & 0x14d) reduces to t with the bits of 0x14d cleared, and both rounds
            // subtract the difference from c.
            c -= (t << (seed & 0x1F)) - ((t | t) ^ t & 0x14d);
        }
        // Precedence: (rotateLeft(t, 4) - c) ^ u.
        return Integer.rotateLeft(t, 4) - c ^ u;
    }

    /**
     * Runs three rounds in which a is reduced by a copy of itself rotated by b's low five bits,
     * and c absorbs the result. It returns x ^ r ^ (rotateLeft(c, 29) - w), with the subtraction
     * binding before the xors, so x enters both at the start and at the end.
     */
    public int mixIntRotate(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x51d8e2e;
        int c = 85823022;
        for (int i = 0; i < 3; i++) {
            a -= Integer.rotateLeft(a, (b & 0x1F));
            c += (Integer.reverseBytes(a) ^ b) - (a - b);
        }
        int r = a - Integer.rotateRight(c, (seed & 0x1F));
        int w = b ^ ((b | seed) ^ (b & 0x00000083));
        return x ^ r ^ Integer.rotateLeft(c, 29) - w;
    }

    /**
     * Chooses one of four ways to set c, or adjust a, from the low two bits of a * x. It then
     * folds c and the adjusted a into d and e and returns (rotateLeft(e - (e ^ d), 19) - b) ^ d.
     */
    public int mixIntPair(int x) {
        int a = seed ^ x;
        // b starts as the bit count of seed ^ x, 0..32, before the constant is xored in.
        int b = Integer.bitCount(a);
        int c = 85823062;
        b ^= 0x51d8e56;
        a -= (b + x) * 331;
        switch ((a * x & 3)) {
            case 0:
                c = b ^ x;
                break;
            case 1:
                a ^= (a ^ 0x51d8e56) - 926893452;
                break;
            case 2:
                c = Integer.rotateLeft(85823062, (b & 0x1F)) ^ ((a | a) ^ (a & 0x0000002e));
                break;
            default:
                c = 85823062 + (a >> (b & 0x1F));
        }
        int d = a + (((x | c) ^ c & 0x2e) + (seed ^ a));
        int e = c + (((d | b) ^ d & 0x19b) - (c + d) * 845);
        return Integer.rotateLeft(e - (e ^ d), 19) - b ^ d;
    }

    /**
     * Like findMatchIndex, reports the last of the first min(length, 32) positions whose
     * recomputed word, (rotateLeft(c, 28) + b) ^ a, equals target, or -1 if there is none. Element
     * values enter only as the shift distance values[i] & 0x1F, so inputs that agree in their low
     * five bits act alike.
     */
    public int findRotatedMatchIndex(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x51d8dee;
        int c = 85822958;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            b += a >> (values[i] & 0x1F) ^ ((a | a) ^ a & 0x1a3);
            c ^= (a + c) * 765;
            // Makes a single pass that either grows a or adds a squared to b.
            for (int j = 0; j < 1; j++) {
                if ((Integer.lowestOneBit(b) ^ b) < c) {
                    a += (a | a) ^ a & 0x233;
                } else {
                    b += a * a;
                }
            }
            int t = a >> (c & 0x1F);
            a = t + (((t | c) ^ t & 0x84) + (b - c));
            int computed = Integer.rotateLeft(c, 28) + b ^ a;
            if (computed == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Produces one long for each of the first min(length, 32) values, each the running xor of
     * per-element 64-bit words whose high half is hi and low half is c. So out[0] is word 0,
     * out[1] is word 0 ^ word 1, and so on; xoring neighbouring outputs recovers a single word.
     */
    public long[] foldIntsToLongs(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51d8f6d;
        int c = 85823341;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(c);
            for (int j = 0; j < 2; j++) {
                // (seed ^ b) == b holds only when seed is 0. Then a keeps just its bits under
                // 0x260, since a ^ (a ^ (a & 0x260)) equals a & 0x260.
                if ((seed ^ b) == b) {
                    a ^= (a | a) ^ a & 0x260;
                }
            }
            for (int j = 0; j < 2; j++) {
                c = ((b | seed) ^ b & 0x252) - (b << (seed & 0x1F)) >>> (a & 0x1F);
            }
            // Precedence: (b << (c & 0x1F)) ^ (b ^ v).
            a = b << (c & 0x1F) ^ (b ^ v);
            long hi = Integer.rotateLeft(c, 21) - b ^ a;
            // hi is an int widened to long with sign extension, and shifting left by 32 discards
            // those extension bits. Masking c with 0xffffffffL stops its sign from filling the
            // high half, so the word is exactly hi:c; for hi = -1 and c = 1 it is
            // 0xFFFFFFFF00000001.
            acc ^= (hi << 32) ^ (c & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds the same trimmed-text-plus-hex composed keys as countHashedKeys, using only a and b,
     * with each key's hashCode feeding the rotation of b and a mask term. Counts are kept in
     * first-seen order.
     */
    public java.util.Map<String, Integer> countTrimmedKeys(String[] keys) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51d8e22;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            int t = b * seed;
            // Precedence: (a + t * t) ^ (t - 1 + (seed + b)).
            int d = a + t * t ^ t - 1 + (seed + b);
            b = b - ((d + t) * 939 ^ Integer.rotateRight(b, h & 0x1F)) - (d + d + ((h | t) ^ t & 0xbb));
            int e = d - seed ^ t;
            a = d ^ ((seed | d) ^ d & 0x27a) + e * e;
            String field = (s == null ? "" : s.trim());
            // The suffix again covers 0..1f, here from ((rotateLeft(e, 26) - b) ^ a) & 0x1F.
            String hex = Integer.toHexString((Integer.rotateLeft(e, 26) - b ^ a) & 0x1F);
            String kk = field + hex;
            Integer prev = map.get(kk);
            map.put(kk, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * y enters only through the initial a = seed ^ x ^ y, while x also sets a rotate distance and
     * a multiplier. A two-round loop grows b or reshapes c. The low two bits of c + a then select
     * one of four updates, and the result is rotateLeft(c, 17) ^ a ^ e.
     */
    public int mixIntPairRotate(int x, int y) {
        int a = seed ^ x ^ y;
        int b = Integer.reverseBytes(a) ^ 0x51d8ee6;
        int c = 0x51d8ee6 ^ ((seed | a) ^ (a & 0x0000026e));
        for (int i = 2; i > 0; i--) {
            // c + c can overflow, so the comparison with i (2, then 1) follows the wrapped value.
            if (c + c > i) {
                b += b + c;
            } else {
                c ^= b - c ^ b << (b & 0x1F);
            }
        }
        int d = Integer.rotateRight(b, x & 0x1F) - (seed ^ c);
        // (a | a) ^ (a & 0x240) equals a with the bits of 0x240 cleared.
        int t = d - ((Integer.highestOneBit(a) ^ d) - d * x) + ((a | a) ^ (a & 0x00000240));
        switch (c + a & 3) {
            case 0:
                a = Integer.rotateRight(t, c & 0x1F) + Integer.rotateLeft(t, t & 0x1F);
                break;
            case 1:
                a -= t << (c & 0x1F);
                break;
            case 2:
                c = (a << (c & 0x1F)) + (x ^ t);
                break;
            case 3:
                c = t ^ Integer.lowestOneBit(a);
                break;
            default:
                t ^= Integer.rotateRight(c, (seed & 0x1F));
                break;
        }
        // (c ^ c) is zero, so e is t minus t rotated right by a's low five bits.
        int e = t - (Integer.rotateRight(t, a & 0x1F) - (c ^ c));
        return Integer.rotateLeft(c, 17) ^ a ^ e;
    }

    /**
     * Copies every entry of map into a new LinkedHashMap in the source map's iteration order. Each
     * key becomes prefix + String.valueOf(key) + an unpadded lowercase hex suffix of a 32-bit
     * register word (1 to 8 digits), and each value becomes String.valueOf(value), so null keys
     * and values turn into the text "null". A null map returns an empty map and a null prefix acts
     * as "". If two entries compose to the same key, the later put replaces the earlier value, so
     * the output can hold fewer entries than the input.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51d8d23;
        int c = 85822755;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = b + ((b | seed) ^ b & 0x275 ^ a + seed);
            // r is the low five bits of the key's hashCode, used here as an unsigned shift and
            // later as a right rotate when a is recomputed.
            int r = h & 0x1F;
            int t = a ^ d >>> r;
            // t * t can overflow. When it is not greater than t, as for t = 0 or t = 1, w is d +
            // (t - d), which is just t.
            int w = (t * t > t) ? d ^ seed * c : d + (t - d);
            int q = w & 0x1F;
            int f = c + Integer.rotateLeft(c, q);
            c = f + (t + f - (t >> (f & 0x1F)));
            a = t ^ Integer.rotateLeft(t, q) + Integer.rotateRight(c, r);
            // Precedence: (h | c) ^ (c & 0x26e) is compared with w.
            if (((h | c) ^ c & 0x26e) <= w) {
                a = (seed + w) * 669;
                b = w + (c + a);
            } else {
                b = w ^ seed;
            }
            // The suffix word is (rotateLeft(c, 4) - b) ^ a, printed as unsigned hex, so -1
            // appears as "ffffffff".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(c, 4) - b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives c and d from a = seed ^ x ^ y and builds s1 and s2 along one of two branches. It
     * then lowers s1 three times by itself shifted right by its own low five bits, and returns
     * (rotateLeft(bitCount(s1) ^ t, 29) - s1) ^ t.
     */
    public int mixIntPairShift(int x, int y) {
        int a = seed ^ x ^ y;
        int b = Integer.reverse(a) ^ 0x51d8c56;
        int c = (Integer.lowestOneBit(a) ^ b) + Integer.rotateLeft(b, 22);
        int d = b + ((b ^ c) - ((b | 0x51d8c56) ^ b & 0x14e));
        int s1 = d - (d * 85822550 + 85822550 * c);
        int s2;
        if ((Integer.reverse(s1) ^ c) <= 85822550) {
            s1 += Integer.rotateLeft(c, 22);
            s2 = 85822550 - (85822550 + x - c * c);
        } else {
            s2 = 85822550 + (seed + 85822550) * 837;
        }
        int t = (s1 + x) * 27 - (x ^ s2);
        for (int i = 0; i < 3; i++) {
            // For example, s1 = 33 has low bits 1 and becomes 33 - 16 = 17, while s1 = 8 shifts by
            // 8 to 0 and stays 8.
            s1 -= s1 >>> (s1 & 0x1F);
        }
        return Integer.rotateLeft(Integer.bitCount(s1) ^ t, 29) - s1 ^ t;
    }

    /**
     * Returns one byte for each of the first min(length, 32) bytes. Each is the low eight bits of
     * rotateLeft(c, 31) ^ a ^ b after the registers, started from key ^ seed, have absorbed that
     * byte. A null array gives an empty result.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x51d8dae;
        int c = 85822894;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bytes[i];
            int d = b + a;
            // d & 3 picks one of four register updates from the low two bits of b + a.
            switch (d & 3) {
                case 0:
                    a ^= Integer.reverse(a) ^ a ^ b << (a & 0x1F);
                    break;
                case 1:
                    a += c >> (b & 0x1F);
                    break;
                case 2:
                    b += a << (seed & 0x1F);
                    break;
                case 3:
                    c -= b >>> (seed & 0x1F);
                    break;
                default:
                    b += c * v + d;
                    break;
            }
            for (int j = 0; j < 3; j++) {
                // c - c is 0, so this tests c != 0; a zero c takes the rotate branch, which leaves
                // it 0.
                if (c - c != c) {
                    c ^= Integer.bitCount(c) ^ c;
                } else {
                    c -= Integer.rotateLeft(c, c & 0x1F);
                }
            }
            int e = c + (Integer.lowestOneBit(b) ^ b);
            int f = a - (b - seed);
            // Precedence: (f + f) ^ (b << (e & 0x1F)) ^ e.
            int g = f + f ^ b << (e & 0x1F) ^ e;
            a = g - g;
            // v is a signed byte, so values 0x80..0xFF widen to negative ints, and v | g then has
            // all of its top 24 bits set. Precedence: g minus ((v | g) ^ (g & 0x23c) ^ (b + g)).
            c = g - ((v | g) ^ g & 0x23c ^ b + g);
            // The cast keeps only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(c, 31) ^ a ^ b);
        }
        return out;
    }

    /**
     * Derives d, t, c, u and w from x ^ y ^ seed, then computes the greatest common divisor of two
     * positive longs built from |x| and |y| plus register bytes. It xors that divisor with the int
     * d ^ (rotateLeft(w, 25) - u) widened to long, so a negative int flips all 32 high bits of the
     * divisor.
     */
    public long mixLongPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x51d8dc8;
        int c = 85822920;
        int d = a ^ b * 85822920 + (a >> (b & 0x1F));
        int r = d & 0x1F;
        int t = b - d ^ d >> r;
        for (int j = 2; j > 0; j--) {
            // Compares c >> j with d for j = 2, then j = 1.
            if (c >> (j & 0x1F) >= d) {
                c -= (Integer.highestOneBit(seed) ^ t) + (seed + d) * 401;
            } else {
                t -= ((c | c) ^ c & 0x2a0) + d * d;
            }
        }
        int u = t - (c + t) * 757;
        // Precedence: c ^ (c - seed).
        int w = c ^ c - seed;
        if (Integer.rotateLeft(w, r) > d) {
            w = seed ^ u;
        } else {
            u += d ^ d;
        }
        // Casting to long before Math.abs keeps x = Integer.MIN_VALUE positive (2147483648).
        // Adding a byte 0..255 plus 1 puts p between 1 and 2147483904, so neither operand of
        // Euclid's loop is zero at the start.
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        long q = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            // For example, p = 12 and q = 18 step to (18, 12), (12, 6) and (6, 0), so p ends as 6.
            long m = p % q;
            p = q;
            q = m;
        }
        return p ^ (d ^ Integer.rotateLeft(w, 25) - u);
    }

    /**
     * Gives the same running-xor output as foldIntsToLongs with a different per-element update.
     * Here each word's high half is (rotateLeft(c, 12) + b) ^ a and its low half is c.
     */
    public long[] foldIntsToLongsMix(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51d8c03;
        int c = 85822467;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = a ^ ((a + a) * 205 ^ b * v);
            int e = (c + seed) * 653 + (b + b);
            // e + b != e is true exactly when b is nonzero, even with wrapping.
            if (e + b != e) {
                b -= e ^ v;
                e += d + e + v * b;
            } else {
                d -= (d + d) * 975;
            }
            c = e ^ (Integer.lowestOneBit(b) ^ d) + (d - b);
            for (int j = 0; j < 3; j++) {
                // d ^= reverseBytes(d) ^ d sets d to reverseBytes(d), and because two reversals
                // cancel, three passes leave it byte-reversed once: 0x11223344 ends as 0x44332211.
                d ^= Integer.reverseBytes(d) ^ d;
            }
            a = d ^ Integer.rotateRight(b, d & 0x1F);
            long hi = Integer.rotateLeft(c, 12) + b ^ a;
            acc ^= (hi << 32) ^ (c & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns 16 counters, where each of the first 64 characters adds (b & 3) + 1, a weight of 1
     * to 4, to one counter picked from the registers. The counters therefore sum to between n and
     * 4n: for "ab" the total is 2 to 8, and a null or empty string gives all zeros.
     */
    public int[] histogramChars(String s) {
        int a = seed;
        int b = 0x51d8e77 ^ Integer.bitCount(a);
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            int p = a - b + ch;
            for (int j = 0; j < 3; j++) {
                // While the two sides differ, each pass sets a to twice a minus p minus a mixed
                // term; only an exact match switches to rotating p into b instead.
                if ((Integer.bitCount(b) ^ b) != p) a += a - p - (Integer.bitCount(p) ^ b);
                else b += Integer.rotateRight(p, b & 0x1F);
            }
            // u is always 0, so the next two lines reduce to a += b * a with b unchanged, and the
            // bucket key is a ^ b.
            int u = a ^ a;
            b += (u ^ u);
            a += (u * b) ^ (b * a);
            // Clearing the sign bit keeps % 16 in 0..15; the result equals (a ^ b) & 15.
            int bucket = ((Integer.rotateLeft(u, 16) ^ a ^ b) & 0x7fffffff) % 16;
            buckets[bucket] += ((b & 3) + 1);
        }
        return buckets;
    }

    /**
     * Folds up to 16 rows by 16 columns of m into a, b and c in row-major order. It returns a long
     * whose high half is rotateLeft(c, 21) ^ a ^ b and whose low half is c. Null rows are skipped,
     * rows may differ in length, and a null or empty matrix returns the digest of the starting
     * registers.
     */
    public long digestMatrix(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51d8e18;
        int c = 85823000;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int d = b - ((b >> (b & 0x1F)) + b * a);
                c = d - c;
                b = d - (Integer.rotateRight(d, a & 0x1F) ^ a * v);
                int k = 0;
                for (int r = 0; r < 4; r++) {
                    // Precedence: c += (b << (c & 0x1F)) ^ (b + v).
                    c += b << (c & 0x1F) ^ b + v;
                    int rot = Integer.rotateLeft(b, c & 0x1F);
                    // k keeps the last round's value, so the rotate after the loop uses b's low
                    // five bits from the final round.
                    k = b & 0x1F;
                    a ^= rot ^ Integer.rotateLeft(a, k);
                }
                a -= Integer.rotateRight(c, k);
            }
        }
        long out = Integer.rotateLeft(c, 21) ^ a ^ b;
        // Packs the words as the fold methods do: the sign-extended int is shifted so only its 32
        // bits remain in the high half, and c is masked before entering the low half.
        return (out << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Uses the same trimmed-text-plus-hex counting as countHashedKeys. Here a grows from each
     * key's hashCode, and c is rebuilt at each step as bitCount(c) ^ b.
     */
    public java.util.Map<String, Integer> countKeysByHash(String[] keys3) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51d8d6e;
        int c = 85822830;
        int n = keys3 == null ? 0 : Math.min(keys3.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys3[i];
            int h = s == null ? 0 : s.hashCode();
            a = (a + h) * 293 + (c << (h & 0x1F));
            // Only an exact equality between c and b rotated right by c's low five bits takes the
            // first branch; otherwise b drops by (h + a) * 3.
            if (Integer.rotateRight(b, c & 0x1F) == c) {
                a -= Integer.reverse(b) ^ c;
                c += h + b ^ a - c;
            } else {
                b -= (h + a) * 3;
            }
            c = Integer.bitCount(c) ^ b;
            String field = (s == null ? "" : s.trim());
            String hex = Integer.toHexString((Integer.rotateLeft(c, 15) ^ a ^ b) & 0x1F);
            String kk = field + hex;
            Integer prev = map.get(kk);
            map.put(kk, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Uses the same counting scheme. Each key's hashCode enters d through - h * c, and the suffix
     * is ((rotateLeft(c, 5) + b) ^ a) & 0x1F.
     */
    public java.util.Map<String, Integer> countKeysByMix(String[] keys) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51d8d89;
        int c = 85822857;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        java.util.Map<String, Integer> map = new java.util.LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int h = s == null ? 0 : s.hashCode();
            int d = c + ((b << (b & 0x1F)) - h * c);
            int e = a + (b ^ a);
            c = d - d * b;
            a = (e ^ b) - (e + c);
            Integer.bitCount(b);
            for (int j = 0; j < 4; j++) {
                c ^= a * b;
            }
            b -= c ^ b;
            String field = (s == null ? "" : s.trim());
            String hex = Integer.toHexString((Integer.rotateLeft(c, 5) + b ^ a) & 0x1F);
            String kk = field + hex;
            Integer prev = map.get(kk);
            map.put(kk, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * For each of the first min(length, 32) bytes, advances a, b and c before looking at the byte.
     * The byte's low five bits serve only as a shift distance that chooses between setting c to b
     * + b and resetting a to seed, so the byte affects the output only through which branch runs.
     * Each output byte is the low eight bits of (rotateLeft(c, 9) - b) ^ a.
     */
    public byte[] mixBytesReversed(byte[] bytes, int key) {
        int a = seed ^ key;
        int b = Integer.reverse(a) ^ 0x51d8ccf;
        int c = 85822671;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            b ^= c + b ^ Integer.rotateRight(c, (c & 0x1F));
            a -= Integer.reverseBytes(c) ^ a;
            c += (Integer.reverse(b) ^ a);
            // Masking a signed byte with 0x1F gives 0..31 for negative bytes too; byte -1 gives
            // 31.
            int k = (bytes[i] & 0x1F);
            if ((b >>> (k & 0x1F)) <= a) {
                Integer.rotateLeft(a, k);
                c = b + b;
            } else {
                a -= a - seed;
            }
            out[i] = (byte) (Integer.rotateLeft(c, 9) - b ^ a);
        }
        return out;
    }

    /**
     * Scales values the same way as mixDoubles, here reading the low 32 bits of each bit pattern
     * into t. The factor is taken from ((rotateLeft(c, 29) - b) ^ a) & 127, plus 1.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51d8e7f;
        int c = 85823103;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long lv = Double.doubleToLongBits(values[i]);
            int v = (int) lv;
            for (int j = 0; j < 2; j++) {
                if ((Integer.bitCount(b) ^ a) > 1) {
                    b -= a >>> (a & 0x1F);
                } else {
                    c = (c & 0x112 ^ (c | j)) - ((b | a) ^ b & 0x2e1);
                }
            }
            a = b - a;
            Integer.rotateRight(c, (seed & 0x1F));
            int t = (v + b) * 111 - (a + a) * 249;
            b -= ((a | seed) ^ a & 0x2cd) + (a - b);
            c = t - (seed * b ^ ((b | t) ^ b & 0x366));
            for (int j = 0; j < 2; j++) {
                // Each pass sets a from b and then multiplies c by (1 + a) with wrapping, since c
                // += c * a.
                a = (seed + b) * 261;
                c += c * a;
            }
            double scale = ((Integer.rotateLeft(c, 29) - b ^ a) & 127) + 1.0;
            out[i] = values[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Gives the same running-xor output as foldIntsToLongs, with high half rotateLeft(c, 2) ^ a ^
     * b and low half c. Each element first adjusts b and sets a = c + b, then applies one of three
     * updates picked by the low two bits of seed + b.
     */
    public long[] foldIntsToLongsShift(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51d8e05;
        int c = 85822981;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b -= a + ((c ^ v) - (c + seed)) - v;
            a = c + b;
            // Precedence makes this (seed + b) & 3; cases 2 and 3 share the default shift-and-add
            // on a.
            int k = seed + b & 0x3;
            switch (k) {
                case 1:
                    a ^= b >> (b & 0x1F);
                    break;
                case 0:
                    c -= a + b ^ (Integer.reverse(c) ^ a);
                    break;
                default:
                    a = (a >>> (c & 0x1F)) + (a << (a & 0x1F));
                    break;
            }
            long hi = Integer.rotateLeft(c, 2) ^ a ^ b;
            acc ^= (hi << 32) ^ (c & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Seeds a with seed ^ key and b with the bit count of a. For each byte it runs a two-pass
     * conditional, a three-pass rotate round and a multiply step, emitting the low eight bits of
     * (rotateLeft(c, 30) + b) ^ a.
     */
    public byte[] mixBytesWide(byte[] bytes, int key) {
        int a = seed ^ key;
        int b = Integer.bitCount(a) ^ 0x51d8dc8;
        int c = 85822920;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte q = bytes[i];
            for (int j = 0; j < 2; j++) {
                if (seed * a <= b) {
                    // q & 0x1F is 0..31 even for negative bytes, and that many low bits of the
                    // shifted b are zero.
                    a = a + a - (b << (q & 0x1F));
                } else c ^= c - a;
            }
            for (int j = 2; j >= 0; j--) {
                // For a negative byte, highestOneBit of the sign-extended value is 0x80000000; for
                // 0 it is 0, and for 5 it is 4.
                a -= Integer.highestOneBit(q) ^ c ^ Integer.rotateLeft(c, seed & 0x1F);
                c += Integer.rotateLeft(c, j & 0x1F) - ((c | j) ^ c & 0x15d);
            }
            int t = a << (q & 0x1F) ^ (a + b) * 495;
            a = (a + a) * 499 + (t + t) * 725;
            // The arithmetic shift copies a's sign bit into the vacated high bits of c.
            c = a >> (seed & 0x1F);
            int d = b ^ c * a;
            b = d + (d * a - (a ^ c));
            out[i] = (byte) (Integer.rotateLeft(c, 30) + b ^ a);
        }
        return out;
    }

    /**
     * Folds the first 64 characters into registers started from seedOffset ^ seed. Each step adds
     * seed + a + ch to c, sets b to c * a, and then updates c or a according to the low two bits
     * of a + a. It returns (rotateLeft(c, 8) - b) ^ a.
     */
    public int hashStringMultiply(String s, int seedOffset) {
        int a = seedOffset ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x51d8daf;
        int c = 85822895;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            Integer.rotateLeft(b, (b & 0x1F));
            c += seed + a + ch;
            b = c * a;
            // Precedence makes t equal to (a + a) & 3.
            int t = a + a & 0x3;
            switch (t) {
                case 0:
                    // Shifting left by b's low five bits can push all of c's set bits out: c = 1
                    // shifted by 31 becomes 0x80000000, and c = 2 shifted by 31 becomes 0.
                    c <<= b & 0x1F;
                    break;
                case 1:
                    a += (c << (b & 0x1F)) - (c + c) * 515;
                    break;
                case 2:
                    c += (a >> (b & 0x1F)) + ((c | a) ^ c & 0x84);
                    break;
                default:
                    a -= (b | b) ^ b & 0x30d;
                    break;
            }
        }
        return Integer.rotateLeft(c, 8) - b ^ a;
    }

    /**
     * Reads the first 64 characters from last to first, so "ab" and "ba" are processed in opposite
     * orders. Each character passes through two inner rounds on b and c before being mixed in as
     * (c + ch) ^ (c - ch). It returns (rotateLeft(c, 23) - b) ^ a.
     */
    public int hashStringBits(String s, int seedOffset) {
        int a = seedOffset ^ seed;
        int b = Integer.bitCount(a) ^ 0x51d8d82;
        int c = 85822850;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 - i);
            for (int j = 1; j >= 0; j--) {
                b += a - seed - (b ^ a);
                // Precedence: c -= (a + b) ^ rotateLeft(c, j), with j = 1 and then 0.
                c -= a + b ^ Integer.rotateLeft(c, (j & 0x1F));
            }
            c = c + ch ^ c - ch;
            a = (a ^ b) - b * c;
            b = (b | a) ^ a & 0x5e;
        }
        return Integer.rotateLeft(c, 23) - b ^ a;
    }

    /**
     * Processes the first 64 characters in order. It updates a multiplicatively, b from a, and c
     * from the character, its bit count and a rotated a, followed by four passes of c ^= seed + c.
     * It returns (rotateLeft(c, 22) - b) ^ a.
     */
    public int hashStringChain(String s, int seedOffset) {
        int a = seed ^ seedOffset;
        int b = Integer.reverseBytes(a) ^ 0x51d8f00;
        int c = 85823232;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Precedence: a = (a * c) ^ (a - seed).
            a = a * c ^ a - seed;
            int d = c - ((c | ch) ^ c & 0x55);
            b ^= b - a;
            c = d ^ (a ^ ch) + ((seed | d) ^ d & 0x97)
                    ^ (Integer.bitCount(ch) ^ b) - Integer.rotateRight(a, (a & 0x1F));
            for (int j = 0; j < 4; j++) {
                // With seed 0 the first pass computes c ^ c, so c is 0 after the loop for every
                // character.
                c ^= seed + c;
            }
        }
        return Integer.rotateLeft(c, 22) - b ^ a;
    }

    /**
     * Reverse-reads the first 64 characters like chunkStringByMask and closes a chunk whenever bit
     * 2 of rotateLeft(c, 20) ^ a ^ b is clear. A key ending in binary 011 closes one and a key
     * ending in 100 does not. Leftover characters form the last chunk.
     */
    public List<String> chunkStringByMix(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x51d8cea;
        int c = 85822698;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(n - 1 -  i);
            b += (seed + b) * 919 + (c >>> (a & 0x1F));
            c = c - (c >>> (b & 0x1F)) + ((a | a) ^ a & 0x1eb ^ b - b);
            // Integer.reverseBytes(ch) moves the character's low byte into the top byte, so 'A'
            // (0x41) gives 0x41000000.
            a -= c - ch + (Integer.reverseBytes(ch) ^ a);
            for (int j = 0; j < 3; j++) {
                int k = b & 0x1F;
                if (Integer.rotateLeft(c, k) < a) {
                    b ^= c + b;
                } else {
                    c -= Integer.rotateLeft(c, k) - (b >> k);
                }
            }
            // Precedence: 3 & (b - seed), so the low two bits of b - seed select the case.
            switch (3 & b - seed) {
                case 0: {
                    a ^= c - ch - (c - b);
                    break;
                }
                case 1: {
                    c = (c | a) ^ a & 0x149 ^ ((b | b) ^ b & 0x3ce);
                    break;
                }
                case 2: {
                    b -= ((a | b) ^ a & 0x3b6) - (b ^ c);
                    break;
                }
                default: {
                    a = (b >>> (a & 0x1F)) + (a & 0x3e5 ^ (a | c));
                    break;
                }
            }
            cur.append((char) ch);
            int chunkKey = (Integer.rotateLeft(c, 20) ^ a ^ b);
            if ((chunkKey & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Does not sort the inputs themselves. It first derives one int for each of the first
     * min(length, 32) values, then sorts those derived ints with an insertion sort, ascending
     * unless descending is true. The sort performs at most n(n-1)/2 shifts, which is 496 for 32
     * elements.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51d8f61;
        int c = 85823329;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int w;
            // a + b can overflow before the comparison with c.
            if (a + b > c) {
                int d = c - ((c | v) ^ c & 0x200);
                w = d ^ (d + v) * 873;
            } else w = c + ((a ^ a) + (c + v));
            b ^= (a * w) - (w - w);
            c = w - (((Integer.highestOneBit(v) ^ b) - ((seed | w) ^ w & 0x172)) * w ^ (w ^ b));
            a = (Integer.lowestOneBit(v) ^ c) + seed * c;
            out[i] = Integer.rotateLeft(c, 14) - b ^ a;
        }
        // Example, ascending: [5, 3, 4] becomes [3, 5, 4] when 3 is inserted, then [3, 4, 5] once
        // 5 shifts right to make room for 4.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal ints never move past each
            // other; for descending order the test flips to out[j] < key.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells of m in row-major order like digestMatrix, but rebuilds c from b
     * and seed at every cell before adjusting it. It packs (rotateLeft(c, 12) + b) ^ a into the
     * high half and c into the low half.
     */
    public long digestMatrixRotate(int[][] m) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x51d8c2a;
        int c = 85822506;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                c = (b | seed) ^ b & 0x31d;
                int d = a + ((b >> (b & 0x1F)) - (b + b) * 409);
                a = d + (((c | v) ^ c & 0x312) - (d + seed) * 87);
                b = c * v;
                // c << (b & 0x1F) equals 6 only for particular pairs, such as c = 3 with shift 1;
                // any other value takes the first branch.
                if ((c << (b & 0x1F)) != 6) {
                    c -= seed * c ^ b - v;
                    b ^= (v ^ c);
                } else {
                    a -= a << (a & 0x1F);
                }
                Integer.rotateRight(b, (b & 0x1F));
                for (int k = 0; k < 4; k++) {
                    b ^= (b << (a & 0x1F)) + Integer.rotateRight(a, (b & 0x1F));
                }
            }
        }
        long out = Integer.rotateLeft(c, 12) + b ^ a;
        return (out << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Reads the first min(length, 32) values from last to first and files v ^ b under one of
     * fifteen buckets, so each list holds its entries in reverse input order. TreeMap keys come
     * out ascending, and only occupied buckets appear.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x51d8f9a;
        int c = 85823386;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>(); // sorted keys
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int d = c + c + (seed + a) * 107;
            c = d - (d + d);
            // Integer.reverse moves v's top two bits into the low two positions, so only bits 31
            // and 30 of v, xored with a, pick the case.
            switch ((Integer.reverse(v) ^ a) & 3) {
                case 0:
                    c -= (b ^ v) + (Integer.bitCount(a) ^ c);
                    break;
                case 1:
                    b = a + a;
                    break;
                case 2:
                    c += Integer.rotateLeft(b, a & 0x1F);
                    break;
                case 3:
                    Integer.reverseBytes(b);
                    break;
                default:
                    Integer.lowestOneBit(seed);
                    break;
            }
            int e = seed + c;
            int f = c * v;
            b = b - (e + f) - (c >>> (c & 0x1F));
            a = b * b ^ f;
            // Clearing the sign bit before % 15 keeps the bucket non-negative; a key of 31 lands
            // in bucket 1.
            int key = (Integer.rotateLeft(c, 23) - b ^ a) & 0x7fffffff;
            int bucket = key % 15; // 0..14
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Runs four rounds (i = 4 down to 1) that adjust a or c, then derives d, e and f. The result
     * is the gcd of |x| + (e & 0xff) + 1 and |y| + (f & 0xff) + 1, xored with the int e ^
     * rotateLeft(f, 22) ^ b widened to long with sign extension.
     */
    public long mixLongPairRotate(int x, int y) {
        int a = seed ^ x ^ y;
        int b = Integer.bitCount(a) ^ 0x51d8d61;
        int c = 85822817;
        for (int i = 4; i > 0; i--) {
            // b * c == c holds when c * (b - 1) wraps to 0, for example when b = 1 or c = 0.
            if (b * c == c) {
                c ^= a - seed;
            } else {
                a -= Integer.rotateLeft(c, i & 0x1F) + (a << (a & 0x1F));
            }
        }
        int d = c ^ (Integer.bitCount(a) ^ b ^ (c ^ c));
        int e = a ^ (b - b ^ (Integer.lowestOneBit(b) ^ d));
        int f = d + ((e | x) ^ e & 0x101 ^ b * d);
        // As in mixLongPair, widening before Math.abs keeps Integer.MIN_VALUE positive, and both
        // operands are at least 1, so the loop starts with q nonzero.
        long p = Math.abs((long) x) + (e & 0xff) + 1L;
        long q = Math.abs((long) y) + (f & 0xff) + 1L;
        long r = p;
        // Euclid's algorithm
        while (q != 0) {
            // For example, r = 21 and q = 14 step to (14, 7) and (7, 0), leaving r = 7.
            long t = r % q;
            r = q;
            q = t;
        }
        return r ^ (e ^ Integer.rotateLeft(f, 22) ^ b);
    }

    /**
     * Mixes a single int with seed through four intermediate parts, using x's low five bits as an
     * unsigned shift distance and y's low five bits as an arithmetic one. It returns
     * (rotateLeft(part4, 24) + (part3 + (part2 ^ part4))) ^ part2.
     */
    public int mixIntFold(int x) {
        int y = seed ^ x;
        int part1 = (y >>> (x & 0x1F)) + (85822660 * (Integer.reverse(y) ^ 0x051d8cc4));
        int part2 = y + part1;
        int part3 = part2 - part2;
        int part4 = part1 - (part1 >> (y & 0x1F));
        for (int i = 0; i < 3; i++) {
            part4 += (seed + part3) * 579 - (part4 - y);
        }
        // part3 is part2 - part2, which is 0, so the last term vanishes and part2 becomes y +
        // ((part4 | y) ^ (part4 & 0x1fa)).
        part2 = y + (((part4 | y) ^ (part4 & 0x000001fa)) - part3 * y);
        return (Integer.rotateLeft(part4, 24) + (part3 + (part2 ^ part4)) ^ part2);
    }

    /**
     * For each of the first 64 characters, sets c to (seed ^ a) - c * ch, derives d through two
     * self-rotations, runs one pass that feeds c into b, and sets a = d ^ c. It returns
     * (rotateLeft(c, 28) - b) ^ a.
     */
    public int hashStringRotate(String s, int seedOffset) {
        int a = seedOffset ^ seed;
        int b = Integer.reverse(a) ^ 0x51d8e1a;
        int c = 85823002;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            c = (seed ^ a) - c * ch;
            int d = a ^ (a - b ^ ((a | b) ^ a & 0x172));
            for (int k = 0; k < 2; k++) {
                // Precedence: rotateRight(d, d & 0x1F) ^ (c - d).
                d = Integer.rotateRight(d, (d & 0x1F)) ^ c - d;
            }
            // c >> (c & 0x1F) shifts c by its own low five bits, so c = 33 adds 33 >> 1 = 16.
            d += c >> (c & 0x1F);
            for (int j = 1; j <= 1; j++) {
                c += c ^ b;
                b ^= c + c;
            }
            a = d ^ c;
        }
        return Integer.rotateLeft(c, 28) - b ^ a;
    }
}
