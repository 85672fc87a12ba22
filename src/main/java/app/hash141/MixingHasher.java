/*
 * Deterministic bit-mixing routines keyed by the public seed field turn ints, strings, arrays,
 * byte arrays, string maps and int grids into scrambled ints, packed longs, scaled doubles, bucket
 * counts, tagged tallies, rekeyed maps or split chunks. Each method starts its own local state
 * from seed and fixed constants, walks its input once while updating that state, and builds its
 * output from it. No method writes a field, so calls can run in any order, and a result depends on
 * the arguments, seed and, for scrambleInt, MixHasher2. Null arguments act as empty input; arrays
 * are cut to 32 items, strings to 64 chars and grids to 16 by 16.
 */
package app.hash141;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash49.MixHasher2;

public final class MixingHasher {

    /**
     * Every method reads seed as a starting value or mixing term; it is public and mutable, so
     * assigning it changes every later result of this instance. With the initial value 162368,
     * seed & 31 is 0, so each shift or rotation by seed & 31 below leaves its operand unchanged.
     */
    public int seed = 162368;
    public final long salt;

    public MixingHasher() {
        salt = 627005975L;
    }

    public int scrambleInt(int n) {
        // A new MixHasher2 is created on each call; its mixInt result, XORed with seed, starts r.
        int r = new MixHasher2().mixInt(n) ^ seed;
        int s = Integer.reverseBytes(r) ^ 0x255f5b5f;
        // Three rounds each compare (s + i) * 197 with r as signed ints after wraparound, then
        // either fold s into r or rebuild s from itself minus the round index, so later rounds
        // depend on earlier branch outcomes.
        for (int i = 0; i < 3; i++) {
            if ((s + i) * 197 >= r) {
                // & binds tighter than ^, so this is r ^= (r | s) ^ (r & 0x1d8).
                r ^= (r | s) ^ r & 0x1d8;
            } else {
                s = (s + s) * 545 ^ 627006303 - i;
            }
        }
        int base = seed;
        int t = s ^ (s * base ^ s - base);
        // With the initial seed, base & 31 is 0 and the rotation returns r unchanged.
        int u = 0x255f5b5f ^ t * r - Integer.rotateLeft(r, base & 31);
        return r ^ Integer.reverse(r) ^ Integer.rotateLeft(u, 1) ^ t;
    }

    public double[] scrambleDoubles(double[] v) {
        int state = seed;
        int h = 627006764;
        int k = Integer.reverseBytes(state) ^ 0x255f5d2c;
        int n = 0;
        if (v != null) {
            n = v.length;
            // Only the first 32 values are processed; a null array yields an empty array, and
            // elements past 32 are dropped.
            if (n > 32) {
                n = 32;
            }
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values such as 1.0
            // (0x3FF0000000000000) give bits = 0 and differ only through the running state.
            int bits = (int) Double.doubleToLongBits(v[i]);
            h -= h * k;
            for (int j = 0; j < 4; j++) {
                // XORing state in twice cancels it, so state becomes the lowest set bit of h (0
                // when h is 0) on every pass while k keeps changing.
                state ^= Integer.lowestOneBit(h) ^ state;
                k -= Integer.rotateLeft(k, h & 31) - (Integer.highestOneBit(k) ^ state);
            }
            int[] mix = new int[3];
            k = h >>> (state & 31);
            // With the initial seed the shift is 0, so mix[0] equals k.
            mix[0] = k >>> (seed & 31);
            mix[1] = h - seed;
            mix[2] = (bits + h) * 145;
            for (int j = 0; j < 3; j++) {
                h += Integer.highestOneBit(mix[j]) ^ k;
            }
            // The multiplier lies in 1..128 and the divisor |k| + 1 is at least 1; converting k to
            // double before Math.abs avoids the Integer.MIN_VALUE overflow. Both are positive, so
            // the sign of v[i] is kept and zero, NaN and infinities come out unchanged.
            out[i] = v[i]
                    * (((Integer.rotateLeft(h, 28) ^ state ^ k) & 127) + 1.0)
                    / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public Map<String, Integer> countTokens(String[] t) {
        int state = seed;
        int h = 627006372;
        int k = Integer.reverseBytes(state) ^ 0x255f5ba4;
        int p = 0;
        if (t != null) {
            p = t.length;
            if (p > 32) {
                p = 32;
            }
        }
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < p; i++) {
            String z = t[i];
            // A null token hashes as 0 and is keyed by the empty string, so it is still counted.
            int hash = (z == null) ? 0 : z.hashCode();
            int top = Integer.highestOneBit(state) ^ k;
            int r = h + Integer.rotateRight(top, top & 31);
            // Runs exactly once with u = 1, so (k + u - 1) is just k.
            for (int u = 1; u > 0; u--) {
                r = k - top ^ Integer.rotateLeft(top, k & 31) ^ (Integer.reverse(k) ^ top ^ (k + u - 1) * 271);
            }
            // The token's hash enters the state here; state, k and h carry on to the next token,
            // so the tag a token gets depends on every earlier token and their order.
            k += (hash | k) ^ k & 0x3bb;
            state = top ^ (r * top ^ (r + r) * 481);
            Integer.lowestOneBit(seed);
            for (int j = 0; j < 4; j++) {
                r ^= state >> (k & 31);
            }
            h = r ^ (Integer.reverseBytes(state) ^ k) - Integer.rotateRight(r, seed & 31);
            String baseKey = t[i] == null ? "" : t[i].trim();
            // The tag is a 5-bit value 0..31 in lower-case hex, one or two digits (26 gives "1a"),
            // appended to the trimmed token, so equal tokens can be counted under different keys
            // when the running state differs.
            String full = baseKey + Integer.toHexString((Integer.rotateLeft(h, 16) ^ state ^ k) & 31);

            // Get-then-put counting: a new key starts at 1, an existing one is incremented;
            // LinkedHashMap keeps keys in first-seen order.
            Integer prev = res.get(full);
            int inc = 1;
            if (prev != null) {
                inc = 1 + prev.intValue();
            }
            res.put(full, inc);
        }
        return res;
    }

    public Map<String, Integer> countKeys(String[] k) {
        int state = seed;
        int h = 627006817;
        int m = Integer.reverse(state) ^ 0x255f5d61;
        int t = 0;
        if (k != null) {
            t = k.length;
            if (t > 32) {
                t = 32;
            }
        }
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            String x = k[i];
            // Only the lowest set bit of the hash enters the state, so strings whose hash codes
            // share that bit feed the same value here; null counts as hash 0.
            state = (state ^ (Integer.lowestOneBit(x == null ? 0 : x.hashCode()) ^ h))
                    + (Integer.rotateRight(h, m & 31) - (m + h) * 939);
            // With the initial seed the shift is 0 and shifted equals state.
            int shifted = state >> (seed & 31);
            int mix = Integer.reverse(seed) ^ shifted ^ (state + shifted) * 289 ^ h;
            h = ((state | shifted) ^ state & 0x365) - (mix - state) + mix;
            // h - h is 0, so m becomes shifted.
            m = h - h ^ shifted;
            String baseKey = k[i] == null ? "" : k[i].trim();
            // Same 0..31 hex tag scheme as countTokens, appended to the trimmed key.
            String full = baseKey + Integer.toHexString((Integer.rotateLeft(h, 4) - m ^ state) & 31);

            Integer prev = res.get(full);
            int inc = 1;
            if (prev != null) {
                inc = 1 + prev.intValue();
            }
            res.put(full, inc);
        }
        return res;
    }

    public long[] accumulateLongs(int[] v) {
        int state = seed;
        int h = 627006223;
        int m = Integer.reverse(state) ^ 0x255f5b0f;
        int n = 0;
        if (v != null) {
            n = v.length;
            if (n > 32) {
                n = 32;
            }
        }
        long[] acc = new long[n];
        long cur = 0;
        for (int i = 0; i < n; i++) {
            int x = v[i];
            // Three passes: each either lowers h by m shifted right by state & 31 or, when m << (m
            // & 31) equals state, subtracts a rotation of h from state.
            for (int k = 3; k > 0; k--) {
                if (m << (m & 31) != state) {
                    h -= m >>> (state & 31);
                } else {
                    state -= Integer.rotateRight(h, h & 31);
                }
            }
            int mixed = state + ((state | x) ^ state & 0x22f);
            h = (h ^ m) + (mixed * x + (x ^ mixed));
            state = mixed ^ (mixed + m) * 431;
            // Doubles m and adds seed, wrapping on overflow.
            m += seed + m;
            // Precedence makes this ((long) X << 32) ^ (h & 0xffffffffL): X fills the high half
            // and h the low half. The packed value is subtracted from cur, so acc[0] = -p0, acc[1]
            // = -p0 - p1 and so on, with long wraparound.
            cur -= (long) (Integer.rotateLeft(h, 8) ^ state ^ m) << 32 ^ h & 0xffffffffL;
            acc[i] = cur;
        }
        return acc;
    }

    public int mixWord(int s) {
        int r = seed ^ s;
        int h = 627006888;
        int t = (Integer.reverseBytes(r) ^ 0x255f5da8) + (627006888 + s) * 761;
        // Subtraction binds before &, so the low two bits of r - s pick which of h, r or t is
        // changed.
        switch (r - s & 3) {
            case 0:
                h += (t | s) ^ t & 0x107 ^ ((0x255f5da8 | s) ^ 0xa0);
                break;
            case 1:
                // With the initial seed this shifts by 0, XORing the whole constant into r.
                r ^= 627006888 >> (seed & 31);
                break;
            case 2:
                t -= (t + r) * 695;
                break;
            case 3:
                t += Integer.rotateRight(627006888, s & 31) + (0x255f5da8 ^ r);
                break;
            default:
                h = seed;
                h += 629456133;
                break;
        }
        // u squares h and adds r; the low 5 bits of t set how far u is rotated into w.
        int u = r + h * h;
        int w = t ^ Integer.rotateLeft(u, t & 31);
        return u ^ w - s + ((s | u) ^ u & 0x144) ^ Integer.rotateLeft((seed | h) ^ h & 0x22 ^ h, 16) - w;
    }


    public long[] chainLongs(int[] arr) {
        // s is never reassigned, so it equals seed throughout the call.
        int s = seed;
        int m = 627006922;
        int r = Integer.reverseBytes(s) ^ 0x255f5dca;
        int u = 0;
        if (arr != null) {
            u = arr.length;
            if (u > 32) {
                u = 32;
            }
        }
        long[] res = new long[u];
        long accv = 0;
        for (int i = 0; i < u; i++) {
            int b = arr[i];
            r -= m + s ^ s >> (r & 31);
            m = (Integer.rotateLeft(s, s & 31) ^ (r + s) * 587) - (seed ^ r);
            // Two passes, q = 2 then 1: r is doubled plus s rotated by the element's low 5 bits,
            // and m absorbs s rotated by 1, then by 0. The element enters only through b & 31, so
            // elements equal modulo 32 affect r identically.
            for (int q = 2; q > 0; q--) {
                r = r + r + Integer.rotateLeft(s, b & 31);
                m ^= Integer.rotateLeft(s, (q - 1) & 31) ^ Integer.rotateLeft(s, seed & 31);
            }
            // Running XOR: res[i] is the XOR of every packed value so far, so res[i] ^ res[i - 1]
            // recovers step i's value.
            accv ^= (long) (Integer.rotateLeft(m, 6) ^ s ^ r) << 32 ^ m & 0xffffffffL;
            res[i] = accv;
        }
        return res;
    }

    public int hashString(String s, int k) {
        // The caller's k is XORed with seed, so the same text hashes differently for each k.
        int r = k ^ seed;
        int h = 627006561;
        int t = Integer.reverseBytes(r) ^ 0x255f5c61;
        String z = (s == null) ? "" : s;
        int l = z.length();
        // Only the first 64 chars are read; longer strings sharing that prefix hash equally for
        // the same k.
        if (l > 64) l = 64;
        for (int i = 0; i < l; i++) {
            char ch = z.charAt(i);
            int u = t + (r - seed - (seed + t));
            // Four rounds fold the char into h, each recomputing u as h rotated by h's own low 5
            // bits.
            for (int j = 0; j < 4; j++) {
                h ^= u - r ^ r * ch;
                u = Integer.rotateLeft(h, h & 31);
            }
            r = u >>> (u & 31) ^ u * h;
            t = r * seed - (r - seed);
            // The low two bits of h ^ t decide how r or h absorbs the character next.
            switch ((h ^ t) & 3) {
                case 0:
                    r ^= ch * r;
                    break;
                case 1:
                    h += (r | t) ^ r & 0x3c9;
                    break;
                case 2:
                    // r - r is 0, so h is XORed with the negation of h shifted right by t & 31.
                    h ^= r - r - (h >> (t & 31));
                    break;
                case 3:
                    r -= ch ^ t ^ ((t | ch) ^ t & 0x4e);
                    break;
                default:
                    h -= h * r + (Integer.reverseBytes(r) ^ h);
                    break;
            }
        }
        // Addition binds before ^: (rotateLeft(h, 22) + t) ^ r. Empty or null text skips the loop
        // and returns this mix of the starting values.
        return Integer.rotateLeft(h, 22) + t ^ r;
    }

    public Map<String, String> prefixKeys(Map<String, String> in, String pref) {
        int m = seed;
        int r = 627006713;
        int h = Integer.bitCount(m) ^ 0x255f5cf9;
        Map<String, String> fin = new LinkedHashMap<>();
        // A null map yields a new empty map, never null; a null prefix acts as the empty string.
        if (in == null) return fin;
        String p = (pref == null) ? "" : pref;
        for (Map.Entry<String, String> e : in.entrySet()) {
            int[] t2 = new int[4];
            // String.valueOf turns a null key or value into the text "null".
            String k = String.valueOf(e.getKey());
            int codeVal = k.hashCode();
            int x = r ^ (h + h) * 441;
            h -= (h | x) ^ h & 0x3b2 ^ h * codeVal;
            m += Integer.rotateRight(m, m & 31) ^ ((m | m) ^ m & 0x27a);
            t2[0] = codeVal * m;
            t2[1] = h >>> (h & 31);
            t2[2] = (m | h) ^ m & 0x11d;
            t2[3] = m >> (m & 31);
            for (int i = 0; i < t2.length; i++) {
                x += (t2[i] + x) * 311 ^ (Integer.reverseBytes(h) ^ m);
            }
            // Runs once with j = 1 and d = 0, so the rotation is by 0 and the test is simply m >
            // x.
            for (int j = 1; j > 0; j--) {
                int d = j - 1;
                if (Integer.rotateLeft(m, d & 31) > x) {
                    m += (seed | x) ^ x & 0x56 ^ Integer.rotateRight(m, h & 31);
                } else {
                    h -= (m | d) ^ m & 0x10e;
                }
            }
            r = x - Integer.rotateRight(h, m & 31);
            // New key is prefix + key + a full 32-bit hex mix (1 to 8 digits). State carries
            // across entries, so suffixes depend on the input's iteration order; if two entries
            // build the same key the later value replaces the earlier, and LinkedHashMap keeps
            // input order.
            fin.put(p + k + Integer.toHexString(Integer.rotateLeft(r, 22) - h ^ m), String.valueOf(e.getValue()));
        }
        return fin;
    }

    public int[] bucketCounts(String s) {
        int x = seed;
        int m = 627006937;
        int k = Integer.bitCount(x) ^ 0x255f5dd9;
        String d = (s == null) ? "" : s;
        int len = d.length();
        if (len > 64) len = 64;
        // Each processed char adds 1..4 to one of the fourteen counters, so the counts sum to
        // between len and 4 * len, e.g. 3..12 for "abc".
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            // Reads from the last of the first 64 chars back to the first.
            char ch = d.charAt(len - 1 - i);
            x ^= x * ch + (k + k) * 255;
            // k - k is 0, so t starts each step equal to m.
            int t = m ^ k - k;
            // & binds before ^, so the selector is ((x | seed) ^ (x & 0x35e)) & 3.
            switch (((x | seed) ^ x & 0x35e) & 3) {
                case 0:
                    k -= Integer.rotateRight(x, ch & 31);
                    break;
                case 1:
                    k ^= x << (ch & 31);
                    break;
                case 2:
                    k -= Integer.rotateRight(t, t & 31);
                    break;
                case 3:
                    t += x << (x & 31);
                    break;
                default:
                    x ^= t - seed;
                    break;
            }
            int u = t + (seed + x);
            m = u + (x ^ u);
            for (int q = 4; q > 0; q--) {
                x ^= Integer.rotateLeft(m, m & 31);
                m -= Integer.rotateRight(k, k & 31) - (x + x);
            }
            k += Integer.rotateRight(m, m & 31);
            // Clearing the sign bit keeps the operand non-negative, so % 14 gives an index 0..13;
            // a negative value would give a negative index and throw.
            buckets[((Integer.rotateLeft(m, 16) + k ^ x) & 0x7FFFFFFF) % 14] += (k & 3) + 1;
        }
        return buckets;
    }

    public int[] sortInts(int[] arr, boolean descending) {
        int s = seed;
        int r = 627006641;
        int u = Integer.bitCount(s) ^ 0x255f5cb1;
        int n = 0;
        if (arr != null) {
            n = arr.length;
            if (n > 32) {
                n = 32;
            }
        }
        // tmp holds mixed values, not the inputs; arr is only read.
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int k = arr[i];
            int mixed = r ^ (u * k ^ (Integer.reverse(seed) ^ r));
            // Only the element's low 5 bits set this shift distance.
            int shift = k & 31;
            switch (Integer.rotateLeft(mixed, mixed & 31) & 3) {
                case 0:
                    u ^= (u | k) ^ u & 0x26e ^ (Integer.highestOneBit(seed) ^ u);
                    break;
                case 1:
                    Integer.rotateRight(mixed, u & 31);
                    break;
                default:
                    u ^= u - s - ((u | mixed) ^ u & 0x2f9);
                    break;
            }
            Integer.bitCount(u);
            for (int m = 3; m > 0; m--) {
                u -= mixed >>> shift ^ u - mixed;
                // s is rebuilt from u on each of the three passes, so the last pass's value is
                // what remains.
                s = Integer.highestOneBit(seed) ^ u;
            }
            int w = mixed + ((u ^ mixed) + (s ^ seed));
            u = w + k ^ (Integer.highestOneBit(seed) ^ s);
            r = w - (u - k - (w >>> shift));
            // Each mixed value depends on the state left by all earlier elements, so reordering
            // the input changes the later values.
            tmp[i] = Integer.rotateLeft(r, 19) ^ s ^ u;
        }
        // selection sort of the mixed values
        for (int i = 0; i < n; i++) {
            // Selection sort over at most 32 entries (at most 496 comparisons), by signed int; the
            // strict comparison keeps the first of equal values as best. Ascending example: [5,
            // -3, 9] swaps 5 and -3, giving [-3, 5, 9].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? tmp[j] > tmp[best] : tmp[j] < tmp[best]) best = j;
            }
            int z = tmp[i]; tmp[i] = tmp[best]; tmp[best] = z;
        }
        return tmp;
    }

    public int mixBits(int q) {
        int s = seed ^ q;
        int t = 627006036;
        int r = Integer.reverseBytes(s) ^ 0x255f5a54;
        // Two passes fold q's highest set bit and a rotated constant into r, then grow s from r.
        for (int i = 2; i > 0; i--) {
            r -= Integer.rotateLeft(627006036, s & 31) ^ (Integer.highestOneBit(q) ^ r);
            s += s + s ^ r + 627006036;
        }
        for (int i = 4; i > 0; i--) {
            t -= Integer.rotateRight(s, t & 31);
            // Each pass sets s to t - t, so s is 0 after this loop and k on the next line is 0;
            // the first pass is the one that rotates a nonzero s into t.
            s = t - t;
        }
        int k = seed * s;
        // Only q's low 5 bits set the rotation and shift distance.
        int shift = q & 31;
        int l = t ^ ((s | k) ^ s & 0x1a) - Integer.rotateRight(t, shift);
        return Integer.rotateLeft(l, 26) + k ^ s - ((l >>> shift) + (s ^ l));
    }

    public List<Long> longSequence(int length) {
        int v = seed ^ length;
        int g = 627006185;
        int z = Integer.reverseBytes(v) ^ 0x255f5ae9;
        List<Long> out = new ArrayList<>();
        // length is clamped to 0..64: -5 gives an empty list and 100 gives 64 entries. length is
        // also XORed into v, so 70 and 64 both give 64 longs but from different starting states.
        int n = Math.min(64, Math.max(0, length));
        for (int i = 0; i < n; i++) {
            // pos counts down from n - 1 to 0 and enters the rotation and the mix.
            int pos = n - 1 - i;
            int rot;
            // With int wraparound g + z equals z exactly when g is 0, so this branch runs whenever
            // g is nonzero.
            if (g + z != z) {
                g -= seed + g ^ v >>> (z & 31);
                rot = Integer.rotateLeft(g, pos & 31);
            } else {
                rot = v - seed;
            }
            int e = z - rot;
            int w = v + (e ^ pos);
            switch ((Integer.highestOneBit(w) ^ e) & 3) {
                case 0:
                    w = Integer.highestOneBit(e) ^ g;
                    break;
                case 1:
                    g = g - seed + w * g;
                    break;
                case 2:
                    w ^= Integer.bitCount(g) ^ g;
                    break;
                case 3:
                    g = (e | e) ^ e & 0x133;
                    break;
                default:
                    w ^= ((w | w) ^ w & 0x99) - (w + pos);
                    break;
            }
            // g - g is 0, so z takes the value of e.
            z = e - (g - g);
            v = w + (seed * z - (z + w) * 847);
            g = (v + z) * 977 ^ (pos ^ v);
            // High 32 bits come from the rotated mix, low 32 bits from g.
            long lf = (long) (Integer.rotateLeft(g, 28) - z ^ v) << 32 ^ g & 0xFFFFFFFFL;
            out.add(Long.valueOf(lf));
        }
        return out;
    }

    public String scrambleText(String s) {
        int q = seed;
        int k = 0x255f5b89 ^ Integer.reverseBytes(q);
        String src = (s == null) ? "" : s;
        int n = src.length();
        if (n > 64) n = 64;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from the last of the first 64 chars backward, so output position 0 belongs to
            // src char n - 1.
            char ch = src.charAt(n - 1 - i);
            q ^= q >> (q & 31) ^ (Integer.highestOneBit(seed) ^ q);
            int t = k + k;
            for (int r = 4; r > 0; r--) {
                if (q - r != k) {
                    // Squares k with wraparound.
                    k *= k;
                } else {
                    q += t - seed - (t + k) * 21;
                }
            }
            // Signed comparison after wraparound, so a product that overflows negative takes this
            // branch.
            if (q * ch < ch) {
                q -= (k + ch) * 265;
                k -= t - ch ^ (t ^ t);
            } else {
                k ^= t - seed - (t + k) * 459;
            }
            // Masking to 6 bits and adding 32 gives a char 32..95 (space through underscore), one
            // per input char, so the result is printable ASCII of length min(length, 64).
            sb.append((char) (((Integer.rotateLeft(t, 5) - k ^ q) & 63) + 32));
        }
        return sb.toString();
    }

    public long foldLongs(long[] arr) {
        int p = seed;
        int k = 627006324;
        int m = Integer.bitCount(p) ^ 0x255f5b74;
        int w = 0;
        if (arr != null) {
            w = arr.length;
            if (w > 32) {
                w = 32;
            }
        }
        for (int x = 0; x < w; x++) {
            // The first w elements are consumed from index w - 1 down to 0.
            long cur = arr[w - 1 - x];
            // XORing the high and low halves folds each long to 32 bits; 0x0000000100000001L folds
            // to 0.
            int seg = (int) (cur ^ cur >>> 32);
            int u = Integer.reverse(seed) ^ m;
            m = m * m - ((seed | k) ^ k & 0x163) + m;
            for (int j = 3; j > 0; j--) {
                k += k ^ u;
                u += (m + seed) * 109;
            }
            p = u ^ u - k + m * u;
            k = (k >>> (m & 31)) + (p ^ seed);
            // seg reaches the state only when case 2 is taken.
            switch ((p ^ m) & 3) {
                case 0:
                    k ^= (m + p) * 99;
                    break;
                case 1:
                    m += m * p;
                    break;
                case 2:
                    p += m * k - (seg + k) * 11;
                    break;
                default:
                    k += seed + k;
                    break;
            }
        }
        // High half is rotated k ^ p ^ m, low half is k.
        return (long) (Integer.rotateLeft(k, 10) ^ p ^ m) << 32 ^ k & 0xFFFFFFFFL;
    }

    public Map<String, Integer> countStrings(String[] arr) {
        int g = seed;
        int h = 627006156;
        int w = Integer.bitCount(g) ^ 0x255f5acc;
        int n = 0;
        if (arr != null) {
            n = arr.length;
            if (n > 32) {
                n = 32;
            }
        }
        Map<String, Integer> bag = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = arr[i];
            int c = (k == null) ? 0 : k.hashCode();
            int d = g - (h + g);
            int f = d + (w << (w & 31) ^ d - c);
            w = w & 0x31b ^ (c | w);
            g = f + (h * seed - (Integer.reverseBytes(seed) ^ w));
            for (int q = 3; q > 0; q--) {
                g ^= h;
                w -= h << (seed & 31);
            }
            for (int t2 = 2; t2 > 0; t2--) {
                // (w | w) ^ (w & 0x29c) is w with the 0x29c bits cleared, so this step adds w &
                // 0x29c to g.
                g = g + w - ((w | w) ^ w & 0x29c);
                h ^= h * w;
            }
            // Key is the trimmed string (null as empty) plus a 0..31 hex tag, as in countTokens.
            String dk = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 20) + w ^ g) & 31);
            Integer old = bag.get(dk);
            int count = 1;
            if (old != null) {
                count = 1 + old.intValue();
            }
            bag.put(dk, count);
        }
        return bag;
    }

    public int[] bucketFive(String input) {
        int m = seed;
        int b = 627006703;
        int k = Integer.bitCount(m) ^ 0x255f5cef;
        String z = (input == null) ? "" : input;
        int e = z.length();
        if (e > 64) e = 64;
        // Five counters; each of the first 64 positions adds 1..4 to one of them.
        int[] arr = new int[5];
        for (int i = 0; i < e; i++) {
            z.charAt(i);
            int t = (m + b) * 895;
            int u = t + (t * k + (k + t));
            // One pass with j = 1, comparing u * 857 with k.
            for (int j = 1; j > 0; j--) {
                if ((u + j - 1) * 857 == k) {
                    b ^= seed * k - (Integer.highestOneBit(k) ^ u);
                } else {
                    b -= Integer.rotateRight(k, b & 31);
                }
            }
            m = u + k * b;
            // Sign bit is cleared so % 5 gives an index 0..4.
            arr[((Integer.rotateLeft(b, 13) - k ^ m) & 0x7FFFFFFF) % 5] += (k & 3) + 1;
        }
        return arr;
    }

    public double[] scaleDoubles(double[] vals) {
        int m = seed;
        int t = 627006441;
        int f = Integer.reverse(m) ^ 0x255f5be9;
        int n = 0;
        if (vals != null) {
            n = vals.length;
            if (n > 32) {
                n = 32;
            }
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(vals[i]);
            t = (t ^ (f ^ bits)) + f;
            // * binds before &, so the case is ((t + seed) * 951) & 3; case 0 adds t to m, case 1
            // replaces m by t shifted by seed & 31, and the rest change f.
            switch ((t + seed) * 951 & 3) {
                case 0: m += t; break;
                case 1: m = t >> (seed & 31); break;
                default: f = f + t + (f + m) * 911; break;
            }
            m += bits + t + (m + t) * 757;
            // Same scaling as scrambleDoubles: factor 1..128, divisor |f| + 1, sign kept.
            out[i] = vals[i]
                    * (((Integer.rotateLeft(t, 12) ^ m ^ f) & 127) + 1.0)
                    / (Math.abs((double) f) + 1.0);
        }
        return out;
    }

    public Map<String, Integer> tallyStrings(String[] xs) {
        int x = seed;
        int y = Integer.reverse(x) ^ 0x255f5a7b;
        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }
        Map<String, Integer> m2 = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int h = (s == null) ? 0 : s.hashCode();
            // & binds before ^: the selector is ((y | h) ^ (y & 0x1ea)) & 3.
            switch (((y | h) ^ y & 0x1ea) & 3) {
                case 0: y = (627006075 + h) * 693; break;
                case 1: x += Integer.highestOneBit(x) ^ y; break;
                case 2: y -= Integer.rotateLeft(x, 27); break;
                default: y ^= 627006075 - h; break;
            }
            for (int w = 0; w < 4; w++) {
                y = seed * x;
            }
            int d = x - ((y ^ x) + (627006075 - y));
            int e = d - ((d << (h & 31)) - (seed ^ y));
            int f = Integer.rotateLeft(y, 27) - (627006075 >>> (e & 31));
            x = f ^ (h + f) * 629;
            y ^= (627006075 + x) * 549 + (627006075 + y);
            // Trimmed string (null as empty) plus a 0..31 hex tag; equal strings may land under
            // different keys.
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(627006075, 17) ^ x ^ y) & 31);
            Integer old = m2.get(key);
            int count = 1;
            if (old != null) {
                count = 1 + old.intValue();
            }
            m2.put(key, count);
        }
        return m2;
    }

    public int[] bucketTen(String st) {
        int r = 627006926;
        int q = Integer.reverse(seed) ^ 0x255f5dce;
        String z = (st == null) ? "" : st;
        int l = z.length();
        if (l > 64) l = 64;
        int[] res = new int[10];
        for (int i = 0; i < l; i++) {
            char c = z.charAt(l - 1 - i);
            // r ^ (r ^ c) cancels r, so t is the char code.
            int t = r ^ (r ^ c);
            for (int u2 = 0; u2 < 4; u2++) {
            }
            int u = Integer.bitCount(c) ^ t;
            int w;
            if ((t ^ u) != 19) {
                int shift = u & 31;
                w = t + Integer.rotateRight(u, shift) + (Integer.rotateLeft(u, shift) - Integer.rotateLeft(q, seed & 31));
            } else {
                w = t - (t - q + (Integer.highestOneBit(t) ^ q));
            }
            // w - w is 0, so r becomes the bit-reversed char XOR w.
            r = (Integer.reverse(c) ^ w) - (w - w);
            // q is set once before the loop and never changes, so every char adds the same amount
            // (q & 3) + 1 and the ten counts sum to l times that amount.
            res[((Integer.rotateLeft(r, c & 31) - q * r ^ Integer.rotateLeft(r, 14) - q) & 0x7FFFFFFF) % 10] += (q & 3) + 1;
        }
        return res;
    }

    public long foldMatrix(int[][] mx) {
        int p = seed;
        int b = 627006378;
        int c = Integer.bitCount(p) ^ 0x255f5baa;
        int ra = 0;
        if (mx != null) {
            // At most 16 rows; each row gives at most 16 columns, read right to left. Null rows
            // are skipped and rows may differ in length.
            ra = Math.min(mx.length, 16);
        }
        for (int r = 0; r < ra; r++) {
            int[] row = mx[r];
            if (row == null) continue;
            int rc = Math.min(row.length, 16);
            for (int t = 0; t < rc; t++) {
                int v = mx[r][rc - 1 - t];
                c += c * v;
                // The bit count of p XOR b picks which of p, b or c changes.
                switch ((Integer.bitCount(p) ^ b) & 3) {
                    case 0: p ^= (seed + c) * 993 ^ p * v; break;
                    case 1: p ^= b ^ p; break;
                    case 2: b += (c << (v & 31)) + (c ^ v); break;
                    default: c ^= b + v + seed * p; break;
                }
                for (int u = 0; u < 2; u++) {
                    b = Integer.highestOneBit(v) ^ p;
                    c ^= (Integer.bitCount(c) ^ b) - (p >> (seed & 31));
                }
                // p -= p - c leaves p equal to c.
                p -= p - c;
                b += Integer.rotateLeft(c, p & 31);
            }
        }
        // High half is rotated b ^ p ^ c, low half is b.
        return (long) (Integer.rotateLeft(b, 24) ^ p ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    public int indexOfMatch(int[] xs, int key) {
        int x = seed ^ key;
        int b = 627006153;
        int c = Integer.reverseBytes(x) ^ 0x255f5ac9;
        int n = 0;
        if (xs != null) {
            n = xs.length;
            if (n > 32) {
                n = 32;
            }
        }
        // Stays -1 for null, empty or no match.
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int z = xs[i];
            int d = x ^ (Integer.highestOneBit(b) ^ c);
            int e = d - (c ^ d);
            b = seed + c;
            // << binds before ^: e + (((e + b) * 609) ^ (c << (e & 31))).
            x = e + ((e + b) * 609 ^ c << (e & 31));
            for (int s = 3; s > 0; s--) {
                if (c << (b & 31) > b) {
                    c += b * x + (x >> (x & 31));
                } else {
                    b ^= x * seed - ((seed | c) ^ c & 0x204);
                }
            }
            // idx is overwritten on each hit, so the last matching position among the first 32
            // wins; the compared value comes from the running state started from key.
            if ((Integer.rotateLeft(b, 7) ^ x ^ c) == key) idx = i;
        }
        return idx;
    }

    public long mixLongs(long[] values) {
        int s = seed;
        int u = 627006791;
        int r = Integer.reverse(s) ^ 0x255f5d47;
        int n = 0;
        if (values != null) {
            n = values.length;
            if (n > 32) {
                n = 32;
            }
        }
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the long to 32 bits by XORing its halves.
            int seg = (int) (v ^ v >>> 32);
            for (int t = 2; t > 0; t--) {
                u ^= Integer.rotateLeft(r, r & 31);
            }
            // The folded element enters as seg * s.
            int w = r - ((u | seed) ^ u & 0x142) + (seg * s + Integer.rotateLeft(s, seed & 31));
            r = w - (u - s - (Integer.reverseBytes(seed) ^ w));
            u ^= s << (r & 31);
        }
        // High half is rotated u plus r, XOR s; low half is u.
        return (long) (Integer.rotateLeft(u, 19) + r ^ s) << 32 ^ u & 0xFFFFFFFFL;
    }

    public int hashText(String text, int seedX) {
        // The caller's seedX is XORed with seed to start m.
        int m = seedX ^ seed;
        int t = 627006232;
        int f = Integer.reverse(m) ^ 0x255f5b18;
        String p = (text == null) ? "" : text;
        int l = p.length();
        if (l > 64) l = 64;
        for (int i = 0; i < l; i++) {
            // Reads from the last of the first 64 chars backward.
            char ch = p.charAt(l - 1 - i);
            Integer.reverseBytes(t);
            for (int k = 0; k < 3; k++) {
            }
            int u = t - t * f;
            int w = u ^ f ^ f * f;
            // u cancels, leaving t = -ch with wraparound; u still shapes w and so m and f.
            t = u - (ch + u);
            m = Integer.rotateRight(t, w & 31) + w;
            f -= t << (t & 31) ^ (Integer.reverseBytes(t) ^ t);
        }
        // Addition binds before ^: (rotateLeft(t, 29) + f) ^ m.
        return Integer.rotateLeft(t, 29) + f ^ m;
    }

    public int mixValue(int x) {
        int v = seed ^ x;
        int t = Integer.reverseBytes(v) ^ 0x255f5a61;
        for (int i = 0; i < 2; i++) {
            // Pass i = 0 multiplies by 0, so v becomes 627006049 - t; pass i = 1 then sets v to v
            // + v * x - (t - 627006049).
            v = (v + v * x) * i - (t - 627006049);
        }
        int u = t + 627006049;
        int r = v + ((v ^ t) + u) - (313503024 - u * 955);
        int masks = 627006049 - (t - 627006049);
        // * binds before &, so the case is ((seed + t) * 849) & 3.
        switch ((seed + t) * 849 & 3) {
            case 0: r -= (x ^ t) - (Integer.reverseBytes(r) ^ masks); break;
            case 1: masks -= (r | t) ^ r & 0x1cb; break;
            case 2: r ^= t + masks; break;
            case 3: masks -= masks - r; break;
            default: masks ^= (masks | masks) ^ masks & 0x1b4; break;
        }
        return Integer.rotateLeft(masks, 9) ^ r ^ t;
    }

    public int combinePair(int b1, int b2) {
        // b1 and b2 enter symmetrically here, but b1 is used again in k, so swapping the arguments
        // changes the roles they play.
        int v = b2 ^ b1 ^ seed;
        int t = Integer.reverse(v) ^ 0x255f5a1b;
        int base = seed;
        int u = v ^ (t + base ^ t - 627005979);
        int r = t + (t >>> (base & 31));
        // + binds before &, so this tests whether (r + u) & 3 is 1.
        if ((r + u & 3) == 1) {
            u -= (u >>> 27) - 627005979 * r;
        }
        int k = (b1 + r) * 705 ^ (u + b1) * 445;
        int s = r ^ u + k;
        return Integer.rotateLeft(k, 17) - s ^ u;
    }

    public byte[] scrambleBytes(byte[] bs, int key) {
        int k = key ^ seed;
        int r = 627006579;
        int u = Integer.reverse(k) ^ 0x255f5c73;
        int m = 0;
        if (bs != null) {
            m = bs.length;
            if (m > 32) {
                m = 32;
            }
        }
        // Output has min(length, 32) bytes; later input bytes are dropped.
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            // b is a signed byte, -128..127; it enters the state through the shift distance b & 31
            // when u is updated.
            byte b = bs[i];
            k += u + k ^ Integer.rotateRight(k, seed & 31);
            // >>> binds before &, so the case is (r >>> (r & 31)) & 3.
            switch (r >>> (r & 31) & 3) {
                case 0: k = r << (seed & 31); break;
                case 1: k -= u ^ k; break;
                case 2: Integer.bitCount(r); break;
                case 3: k ^= (r | k) ^ r & 0x92 ^ seed * k; break;
                default: k = r - b; k -= r + b; break;
            }
            int t = r + k;
            for (int j = 0; j < 4; j++) {
                r = r - seed * k - ((t | t) ^ t & 0x148);
            }
            u = t + (r - t + (k >>> (b & 31)));
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(r, 31) + u ^ k);
        }
        return out;
    }

    public byte[] transformBytes(byte[] src, int k2) {
        int s = k2 ^ seed;
        int u = 627006785;
        int t = Integer.reverse(s) ^ 0x255f5d41;
        int w = 0;
        if (src != null) {
            w = src.length;
            if (w > 32) {
                w = 32;
            }
        }
        byte[] out = new byte[w];
        for (int i = 0; i < w; i++) {
            byte z = src[i];
            // * binds before &, so the case is ((s + u) * 305) & 3.
            switch ((s + u) * 305 & 3) {
                case 0: u += (u ^ t) + (t << (u & 31)); break;
                case 1: s += (seed + u) * 873 ^ Integer.rotateLeft(u, s & 31); break;
                case 2: t ^= (t | s) ^ t & 0x1fd; break;
                default: s -= t + u; break;
            }
            // z is sign-extended, so byte 0xFF adds -1.
            u = (u ^ (z + u ^ Integer.rotateRight(u, s & 31))) + (seed + s);
            s ^= u + s + (u >>> (t & 31));
            int d = s ^ u;
            t -= d + d;
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(u, 13) + t ^ s);
        }
        return out;
    }

    public int hashWithSeed(String str, int seedX) {
        // The caller's seedX is XORed with seed to start k.
        int k = seedX ^ seed;
        int u = 627006816;
        int r = Integer.reverseBytes(k) ^ 0x255f5d60;
        String s = (str == null) ? "" : str;
        int l = s.length();
        if (l > 64) l = 64;
        for (int i = 0; i < l; i++) {
            char ch = s.charAt(i);
            // (k | k) ^ (k & 0x143) is k with the 0x143 bits cleared.
            int p = r - (seed * r - ((k | k) ^ k & 0x143));
            u = (p + k) * 293;
            r = u + u - (p ^ ch);
            // Signed comparison after wraparound.
            if ((u + ch) * 57 > ch) {
                int w = Integer.rotateLeft(r, k & 31) ^ r + r;
                k = w - ((w << (ch & 31)) - (r + w) * 147);
            } else {
                u -= ch ^ r;
            }
            for (int j = 1; j > 0; j--) {
                if (Integer.rotateLeft(u, (j - 1) & 31) != u) {
                    u ^= (k + k) * 797;
                } else {
                    k += (seed + r) * 735 + ((k | u) ^ k & 0x272);
                }
            }
        }
        // Subtraction binds before ^: (rotateLeft(u, 14) - r) ^ k.
        return Integer.rotateLeft(u, 14) - r ^ k;
    }

    public long gcdHash(int x, int y) {
        int r = x ^ y ^ seed;
        int t = Integer.reverse(r) ^ 0x255f5a99;
        int k = (627006105 >> (x & 31)) + (r & 0x4e ^ (r | 0x255f5a99));
        int m = 627006105 - ((Integer.bitCount(627006105) ^ t) + (t + k));
        int n = m ^ m ^ Integer.rotateLeft(m, k & 31) ^ k;
        // Four passes, i = 4 down to 1, each changing either m or n.
        for (int i = 4; i > 0; i--) {
            if ((m ^ i) <= i) {
                m ^= ((m | x) ^ m & 0x284) - (seed ^ n);
            } else {
                n -= Integer.bitCount(n) ^ n;
            }
        }
        // Three passes test t rotated by m & 31 against 28 and adjust t or m.
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateLeft(t, m & 31) >= 28) {
                t -= (m + x) * 131 - (n + n) * 175;
            } else {
                m -= t - n - ((t | i) ^ t & 0x279);
            }
        }
        // greatest common divisor by Euclid's algorithm
        long left = Math.abs((long) x) + (n & 0xff) + 1L;
        // Both operands are at least 1: |x| and |y| are taken as long, so Integer.MIN_VALUE
        // becomes 2147483648 instead of overflowing, and a low byte of n or m plus 1 is added.
        long right = Math.abs((long) y) + (m & 0xff) + 1L;
        // Euclid's loop ends when right reaches 0, leaving the gcd, at least 1, in left. Example:
        // (12, 18) to (18, 12) to (12, 6) to (6, 0), giving 6.
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int mix n ^ (rotateLeft(m, 3) - t) is sign-extended to long before the XOR, so a
        // negative mix flips all high 32 bits of the gcd.
        return left ^ (n ^ Integer.rotateLeft(m, 3) - t);
    }

    public long foldGrid(int[][] grid) {
        int p = seed;
        int q = 627006621;
        int r = Integer.reverseBytes(p) ^ 0x255f5c9d;
        int h = 0;
        // At most 16 rows; null rows are skipped and each row gives at most 16 values, read right
        // to left.
        if (grid != null) {
            h = grid.length;
            if (h > 16) {
                h = 16;
            }
        }
        for (int i = 0; i < h; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int val = grid[i][m - 1 - j];
                // Four passes fold the value's low 5 bits and the value itself into p, and rotate
                // r into q.
                for (int t = 0; t < 4; t++) {
                    p -= q >>> (val & 31) ^ q - val;
                    q ^= Integer.rotateRight(r, q & 31) ^ q + q;
                }
                int shiftQ = q & 31;
                int d = r ^ r * q + Integer.rotateLeft(p, shiftQ);
                int e = d + ((seed + d) * 587 + (q >>> shiftQ));
                int shiftP = p & 31;
                int f = e ^ Integer.rotateLeft(e, shiftP);
                q = f >> shiftP;
                r = f - (Integer.rotateLeft(p, val & 31) + (f - p));
            }
        }
        // High half is rotated q ^ p ^ r, low half is q.
        return (long) (Integer.rotateLeft(q, 20) ^ p ^ r) << 32 ^ q & 0xFFFFFFFFL;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int r = 627006720;
        int t = Integer.reverse(seed) ^ 0x255f5d00;
        Map<String, String> res = new LinkedHashMap<>();
        if (data == null) {
            return res;
        }
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> entry : data.entrySet()) {
            // A null key becomes the text "null".
            String key = "" + String.valueOf(entry.getKey());
            int temp = key.hashCode();
            // k restarts at seed for each entry while t and r carry over, so suffixes depend on
            // earlier entries and their order.
            int k = seed;

            t ^= (t + k) * 977 - (r << (k & 31));
            r += Integer.highestOneBit(t) ^ t;
            Integer.reverse(temp);

            for (int j = 0; j < 4; j++) {
            }
            int shifted = t << (r & 31);
            for (int j = 3; j > 0; j--) {
                t = t & 0x34b ^ (t | shifted);
                r ^= t - t - (t + shifted) * 709;
            }

            // Precedence gives (rotateLeft(r, 17) + t) ^ (shifted + r * t), written as 1 to 8 hex
            // digits; if two entries build the same key the later value wins.
            String built = p + key + Integer.toHexString(Integer.rotateLeft(r, 17) + t ^ shifted + r * t);
            res.put(built, "" + String.valueOf(entry.getValue()));
        }

        return res;
    }

    public long[] runningLongs(int[] vals) {
        int k = seed;
        int r = 627006939;
        int t = Integer.bitCount(k) ^ 0x255f5ddb;
        int n = 0;
        if (vals != null) {
            n = vals.length;
            if (n > 32) {
                n = 32;
            }
        }
        long[] out = new long[n];
        long cur = 0;
        for (int i = 0; i < n; i++) {
            int val = vals[i];
            // k absorbs t and seed's bit count with wraparound.
            k ^= (t + k) * 735 + (Integer.bitCount(seed) ^ k);
            int u = r + k + (val ^ k) + (Integer.reverse(seed) ^ k);
            t = u ^ (Integer.reverseBytes(r) ^ u) - k * r;
            Integer.lowestOneBit(r);
            Integer.reverse(seed);
            for (int j = 0; j < 4; j++) {
                r ^= t - t ^ (seed ^ t);
            }
            // Running XOR as in chainLongs: out[i] ^ out[i - 1] gives step i's packed value.
            cur ^= (long) (Integer.rotateLeft(r, 3) ^ k ^ t) << 32 ^ r & 0xFFFFFFFFL;
            out[i] = cur;
        }
        return out;
    }

    public int mixSingle(int q) {
        int r = seed ^ q;
        int t = Integer.reverseBytes(r) ^ 0x255f5ae9;
        int u = r + (q + t - (t + 627006185));
        int k = (627006185 + u) * 373 + (Integer.reverse(627006185) ^ t);
        Integer.rotateLeft(t, seed & 31);
        for (int i = 0; i < 3; i++) {
            // (t | t) ^ (t & 0x191) is t with the 0x191 bits cleared; t does not change in this
            // loop, so u ends as t & ~0x191.
            u = (t | t) ^ t & 0x191;
        }
        int m = k + (u >>> (k & 31));
        for (int i = 0; i < 4; i++) {
            // u and seed are fixed in this loop, so all four passes take the same branch.
            if ((seed + u) * 709 >= u) {
                t ^= Integer.rotateLeft(m, t & 31) - (seed + m) * 93;
            } else {
                t = u ^ i;
            }
        }
        return Integer.rotateLeft(m, 20) - t ^ u;
    }

    public String[] splitTokens(String text) {
        int k = seed;
        int r = 627006015;
        int t = Integer.reverse(k) ^ 0x255f5a3f;
        String s = (text == null) ? "" : text;
        int len = s.length();
        if (len > 64) {
            len = 64;
        }
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int u = (k ^ ((t | t) ^ t & 0x12f ^ k + r)) + seed * r;
            int w = u + (t + u);
            int shift = c & 31;
            int shifted = t >>> shift;
            switch (shifted & 3) {
                case 0: t ^= shifted; break;
                case 1: t += w - c ^ Integer.rotateRight(w, w & 31); break;
                case 2: r ^= r ^ t; break;
                case 3: w -= Integer.rotateRight(t, shift) + (w ^ c); break;
                default: w -= Integer.rotateRight(t, shift) - ((w | r) ^ w & 0x31e); break;
            }
            // - binds before ^, so k = w ^ (w - r).
            k = w ^ w - r;
            int d = r - (Integer.highestOneBit(c) ^ r);
            r = d - ((seed ^ d) + (t + k));
            // Every char goes into the current chunk and none is dropped, so joining the returned
            // chunks gives back the first min(length, 64) chars.
            buf.append(c);
            // Bit 2 of the mix decides the split: when it is 0 the chunk ends after this char, so
            // each emitted chunk has at least one char.
            int term = (Integer.rotateLeft(r, 7) + t ^ k) & 4;
            if ((term) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // A trailing partial chunk is emitted only if non-empty; null or empty text gives a
        // zero-length array.
        if (!(buf.length() <= 0)) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public int mixOne(int q) {
        int[] t1 = new int[2];
        // q reaches the result only through the bit count of seed ^ q here and q & 31 below.
        int s = Integer.bitCount(seed ^ q) ^ 0x255f5dda;
        int base = seed;
        int r = s - (627006938 - s ^ s - base);
        int rot = Integer.rotateRight(r, base & 31);
        t1[0] = Integer.rotateLeft(627006938, q & 31);
        t1[1] = (rot | 0x255f5dda) ^ rot & 0x2fd;
        // Subtracts the highest set bit of each table value, each XORed with the constant.
        for (int value1 : t1) {
            r -= Integer.highestOneBit(value1) ^ 0x255f5dda;
        }
        int k = 627006938 - (seed ^ rot);
        int m = r - (Integer.reverse(rot) ^ rot);
        // Two passes, t = 2 then 1, shrink m by its own shifted value and fold m into rot.
        for (int t = 2; t > 0; t--) {
            m -= m >> (rot & 31);
            rot = (rot ^ t) - (m << (k & 31));
        }
        return Integer.rotateLeft(k, 16) ^ rot ^ m;
    }

    public long mixLongArray(long[] src) {
        int s = seed;
        int r = 627006413;
        int q = Integer.reverseBytes(s) ^ 0x255f5bcd;
        int k = 0;
        if (src != null) {
            k = src.length;
            if (k > 32) {
                k = 32;
            }
        }
        for (int i = 0; i < k; i++) {
            long z = src[i];
            // x is r plus s times r, with wraparound.
            int x = r + s * r;
            int y = s >>> (s & 31);
            int rot = Integer.rotateLeft(x, y & 31);
            int d = x - (rot + (x + seed));
            int e = d + (d << (seed & 31));
            // The folded element enters only here, multiplied by q, which is fixed for the whole
            // call.
            s = y - ((int) (z ^ z >>> 32) * q ^ (e + q) * 911);
            int f = e >>> (q & 31);
            r = f ^ f << (s & 31);
        }
        // High half is rotated r plus q, XOR s; low half is r.
        return (long) (Integer.rotateLeft(r, 8) + q ^ s) << 32 ^ r & 0xFFFFFFFFL;
    }
}
