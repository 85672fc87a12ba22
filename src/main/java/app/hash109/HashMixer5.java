/*
 * Turns ints, int pairs, arrays, strings, maps and int matrices into deterministic scrambled
 * outputs: mixed ints and longs, match indexes, bucket maps and counts, scaled doubles, printable
 * strings and token splits. Every method copies the public field state into locals on entry and
 * afterwards only reads it. Results therefore depend solely on the arguments and the current
 * state. No method writes state or salt, so the order of calls does not change what each returns.
 * Arrays are read up to 32 elements, strings up to 64 chars and matrices up to 16 by 16, and null
 * arrays, strings, maps and matrices act as empty.
 */
package app.hash109;

import hashing20.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer5 — deterministic mixing, bucketing and splitting routines
 * driven by a mutable integer state.
 */
public final class HashMixer5 {
    public final long salt;
    /**
     * Seed read by every method; it is public and non-final, so callers can reassign it between
     * calls to get a different set of outputs.
     */
    public int state = 194606;

    public HashMixer5() {
        salt = 503184916L;
    }

    /**
     * Mixes a, b and state in three stages. Two rounds update x and y together, and a branch on (y
     * ^ a) <= a chooses how n is formed. Then the gcd of two positive magnitudes built from a, b
     * and q is XORed with a value from q and p.
     */
    public long mixPair(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverse(x) ^ 0x1dfe004e;
        for (int i = 0; i < 2; i++) {
            // Java binds & tighter than ^, and + or - tighter than both, so this reads ((y | x) ^
            // (y & 0x200)) plus the product. The same parsing applies to every similar mask
            // expression in this class.
            x ^= ((y | x) ^ y & 0x200) + (y + y) * 259;
            y -= ((0x1dfe004e | x) ^ 0xc) - x * y;
        }
        // Masking the shift with 0x1f keeps it in 0..31, which Java also does for int shift
        // distances.
        int m = x - (y * x + (x << (y & 0x1f)));
        int n;
        if ((y ^ a) <= a) {
            int t = y + (m * a - (2 ^ (0x1dfe004e | a)));
            n = t + ((m >> 14) + ((t | t) ^ t & 0x383));
        } else {
            n = y - m * a;
        }
        int p = n + (n ^ a);
        int q = m ^ (Integer.reverseBytes(p) ^ 0x1dfe004e) - (Integer.highestOneBit(p) ^ 0x1dfe004e);
        // Both operands are at least 1. Widening to long before Math.abs keeps Integer.MIN_VALUE
        // positive, and the +1 rules out zero. For example, a = 0 with q & 0xff = 5 gives r = 6,
        // and b = 0 gives s = 79.
        long r = Math.abs((long) a) + (q & 0xff) + 1L;
        long s = Math.abs((long) b) + 78 + 1L;
        long t;
        // Euclid's algorithm on the two adjusted magnitudes
        while (s != 0) { t = r % s; r = s; s = t; }
        // Subtraction binds before XOR, so this is r ^ (q ^ (rotated constant - p)), with the int
        // part sign-extended to long.
        return r ^ (q ^ Integer.rotateLeft(503185486, 15) - p);
    }

    /**
     * Puts each of the first 32 values into one of 16 buckets chosen by the evolving k, s and acc.
     * It stores v ^ acc rather than v, so the lists do not hold the input values. Buckets appear
     * in first-hit order, each list is created on first use and empty buckets have no key.
     * Duplicate inputs are each added, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int s = state, acc = 0x1dfdffa5 ^ Integer.reverseBytes(s), k = 503185317;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Reads the field state next to its local copy s; they start equal, but s drifts after
            // the first switch while state does not.
            acc = acc + ((Integer.reverse(k) ^ acc) + ((state | s) ^ s & 0x3b5)) + (Integer.reverse(k) ^ k)
                    + (Integer.lowestOneBit(v) ^ s);
            // Only the low two bits choose the branch; 2 and 3 both take the default.
            switch ((k ^ v) & 3) {
                case 0: s -= (state | k) ^ k & 0x1e;
                    break;
                case 1: k ^= s * v;
                    break;
                default: s = (s | acc) ^ acc & 0x295 ^ s * acc; break;
            }
            for (int j = 0; j < 2; j++) {
                int mix;
                // When (k ^ s) equals acc, mix is a logical shift of acc and k is not pre-XORed.
                // Otherwise k takes acc first and mix comes from s alone. The second pass sees the
                // k left by the first.
                if ((k ^ s) == acc) { mix = acc >>> (k & 0x1f); } else { k ^= acc; mix = (s + s) * 889; }
                k ^= mix;
            }
            // Clearing the sign bit before % 16 keeps the bucket in 0..15, because Java's % is
            // negative for a negative dividend. For example, -5 % 16 is -5, but (-5 & 0x7FFFFFFF)
            // % 16 is 11.
            int bucket = ((Integer.rotateLeft(k, 24) ^ s ^ acc) & 0x7FFFFFFF) % 16;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); out.put(bucket, lst); }
            lst.add(v ^ acc);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor of 1..128 divided by |acc| + 1. acc evolves
     * from state and from the low bits of each input's IEEE pattern. Null input gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] arr) {
        int s = state, acc = 0x1dfdfebf ^ Integer.reverse(s), k = 503185087;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, b is 0.
            int b = (int) Double.doubleToLongBits(arr[i]);
            int t = acc + Integer.rotateLeft(s, s & 0x1f);
            s ^= (Integer.lowestOneBit(b) ^ t) + ((t | k) ^ t & 0x14);
            int u;
            // Because of wraparound this is not simply b > 0. It holds for positive b only when s
            // + b does not overflow, and b = 0 (as for 1.0) always takes the else branch.
            if (s + b > s) {
                u = k + (Integer.bitCount(t) ^ t);
                s += (u + u) * 103;
            } else {
                // Addition binds before XOR, so u = k ^ (state + s).
                u = k ^ state + s;
            }
            acc = t + s - (u + s);
            k = u + (b * s ^ (u ^ u));
            // The multiplier is 1..128 and the divisor is at least 1, so there is no division by
            // zero; NaN and infinite inputs still propagate through the product.
            out[i] = arr[i] * (((Integer.rotateLeft(k, 29) - acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Replays a mixing walk over the first 32 elements and records i whenever the derived value
     * equals target. Later hits overwrite earlier ones, so the last matching index is returned, or
     * -1. The element a enters only through k in the first inner branch.
     */
    public int findMatchIndex(int[] arr, int target) {
        int acc = state ^ target;
        int k = (Integer.reverseBytes(acc) ^ 0x1dfe016d);
        int s = 503185773;
        int idx = -1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            k = k & 0x6a ^ (k | acc);
            acc -= ((s | acc) ^ s & 0x31) + (s >>> (s & 0x1f));
            for (int j = 0; j < 2; j++) {
                if (((k | j) ^ k & 0xd6) != s) {
                    k ^= s * a ^ acc * s;
                } else {
                    acc ^= (Integer.reverse(j) ^ k) + (Integer.lowestOneBit(acc) ^ k);
                }
            }
            s -= (acc + k) * 17;
            // Four rounds in which k is rebuilt from s alone and s then subtracts k rotated by k's
            // own low five bits.
            for (int j2 = 0; j2 < 4; j2++) {
                k = s + s;
                s -= Integer.rotateRight(k, k & 0x1f);
            }
            // target also seeds acc through state ^ target, so the same array can match at
            // different indexes for different targets.
            if ((Integer.rotateLeft(s, 28) + k ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Maps each of the first 32 ints through s, acc and k, which carry over between elements, so
     * output i depends on every earlier element too. Null input gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int s = state, acc = 0x1dfdfe75 ^ Integer.reverseBytes(s), k = 503185013;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] outArr = new int[n];
        for (int i = 0; i < n; i++) {
            // Fresh two-slot scratch per element: slot 0 is s arithmetically shifted by its own
            // low bits, slot 1 a masked mix of k and e, and both are folded into s below.
            int[] cur = new int[2];
            int e = arr[i];
            s ^= Integer.rotateLeft(acc, acc & 0x1f);
            acc -= s - k ^ s * e;
            cur[0] = s >> (s & 0x1f);
            cur[1] = (k | e) ^ k & 0xda;
            for (int j = 0; j < 2; j++) {
                s -= cur[j] ^ k;
            }
            k = acc ^ e;
            // Computed as (rotateLeft(k, 6) - acc) ^ s, with k already equal to acc ^ e.
            outArr[i] = Integer.rotateLeft(k, 6) - acc ^ s;
        }
        return outArr;
    }

    /**
     * Straight-line mix of x with state; the rotation amounts depend on state's low five bits and
     * on g.
     */
    public int mixInt(int x) {
        int k = state ^ x;
        int y = (Integer.reverseBytes(k) ^ 0x1dfe00e4) + ((k | x) ^ k & 0x16a);
        int g = x * k - (Integer.lowestOneBit(state) ^ k) ^ 0x1dfe00e4;
        int h = y - Integer.rotateLeft(g, state & 0x1f);
        return Integer.rotateLeft(g - ((k >> (g & 0x1f)) - ((g | k) ^ g & 0x79)), 4) - h ^ k;
    }

    /**
     * Builds min(64, max(0, n)) longs, so negative n gives an empty list and values above 64 give
     * 64. n also seeds k through state ^ n, so a shorter request is not necessarily a prefix of a
     * longer one.
     */
    public List<Long> longSequence(int n) {
        int k = state ^ n, acc = 0x1dfe01be ^ Integer.reverse(k), s = 503185854;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            if (s >>> (i & 0x1f) >= acc) {
                s += (acc | s) ^ s & 0x324;
            } else {
                k -= (acc ^ Integer.reverse(s)) - (s - state);
            }
            int t = k * s ^ ((k | k) ^ k & 0xe2);
            // Parses as (t - k) & 3, giving 0..3. Case 1 rewrites s and case 2 replaces t; the
            // other cases leave both unchanged.
            switch (t - k & 3) {
                case 0: Integer.bitCount(s); break;
                case 1: s ^= state * k - k * t; break;
                case 2: t = s ^ i; break;
                default: break;
            }
            // Clears the top set bit of s: for s = 12 (binary 1100), highestOneBit is 8, so k = 4.
            k = Integer.highestOneBit(s) ^ s;
            acc = t + ((k | s) ^ k & 0x37c);
            // Packs the left value into the high 32 bits and s into the low 32. The 0xffffffffL
            // mask stops s's sign from spreading upward, so for s = -1 the low half is 0xffffffff
            // and the high half comes only from the left value.
            long seq = (long) (Integer.rotateLeft(s, 2) - acc ^ k) << 32 ^ s & 0xffffffffL;
            out.add(seq);
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, with key and state seeding acc and
     * with acc and s carried across bytes. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int acc = 0x1dfdffcc ^ Integer.reverse(key ^ state), s = 503185356;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = arr[i];
            // b is sign-extended, so a byte of -128 gives b & 0x1f = 0, a shift of zero.
            int k = ((acc | b) ^ acc & 0x241) - (s << (b & 0x1f));
            for (int j = 0; j < 2; j++) {
                // Parses as (k - k) ^ (k * k), so acc becomes k squared mod 2^32; k does not
                // change inside this loop.
                acc = k - k ^ k * k;
                s ^= (acc >>> (k & 0x1f)) - (acc + acc) * 515;
            }
            int base = state;
            switch (acc - base & 3) {
                case 0: s ^= k ^ base; break;
                case 1: acc += Integer.rotateLeft(acc, acc & 0x1f); break;
                case 2: k = ((b | acc) ^ acc & 0x239) - (k + acc) * 207; break;
                default: acc = s * s; break;
            }
            int p = acc ^ acc * acc;
            int q = p - (k >>> (p & 0x1f));
            // s is XORed with state after the switch, so the next line's rotation and the output
            // byte both see the adjusted s.
            s ^= state;
            acc = q - (Integer.rotateRight(q, s & 0x1f) ^ ((q | q) ^ q & 0x2fb));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s, 8) - acc ^ k);
        }
        return out;
    }

    /**
     * Combines a, b and state into one int. c starts as b ^ a ^ state and y is its bit reversal
     * XORed with a constant. The result joins a rotated sum of a and y with masked forms of c.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ state, y = (Integer.reverse(c) ^ 0x1dfe0145);
        Integer.lowestOneBit(state);
        Integer.reverseBytes(503185733);
        for (int i = 0; i < 4; i++) {
            c ^= Integer.reverse(503185733) ^ 0x1dfe0145;
        }
        int s = state;
        // Inside the parentheses the subtraction runs before the ^ that joins it to c, and each &
        // runs before its neighbouring ^.
        return Integer.rotateLeft(a + y + (y ^ s), 12) ^ (c ^ ((c | c) ^ c & 0xda) - ((c | a) ^ c & 0x12c ^ s))
                ^ y;
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string followed by a hex suffix
     * from a 5-bit mix. Equal strings can therefore land under different keys when the mix
     * differs. Null elements count as the empty string, keys keep first-seen order, and null input
     * gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = state, acc = 0x1dfe009b ^ Integer.reverse(s), k = 503185563;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            // A null element contributes hash 0 here and an empty base for its key below.
            int h = (str == null ? 0 : str.hashCode());
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(k, s & 0x1f) > acc) s = (s ^ k) + (s + k);
                else acc += s + s - (Integer.bitCount(acc) ^ k);
            }
            acc = (acc ^ ((s | s) ^ s & 0x22b)) - h * k;
            for (int j2 = 0; j2 < 4; j2++) {
                s = s - k + state * k;
                acc = (acc ^ k) + (k - k);
            }
            k -= acc - s ^ (k ^ k);
            // The suffix value is 0..31, so toHexString yields one or two lowercase digits. For
            // example, 26 gives "1a", turning " ab " into the key "ab1a".
            String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(k, 10) ^ s ^ acc) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first occurrence stores 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Like findMatchIndex, returns the last of the first 32 indexes whose derived value equals
     * target, or -1. Here a enters through t and u, and target seeds acc through state ^ target.
     */
    public int findLastMatch(int[] arr, int target) {
        int acc = state ^ target;
        int k = 0x1dfdff0b ^ Integer.bitCount(acc);
        int s = 503185163;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            switch (Integer.rotateLeft(k, k & 0x1f) & 3) {
                case 0: s -= Integer.rotateRight(k, s & 0x1f);
                    break;
                case 1: k ^= (acc + s) * 543;
                    break;
                case 2: s += (acc + s) * 489;
                    break;
                case 3: s = (s + k) * 923 - Integer.rotateLeft(s, s & 0x1f);
                    break;
                default:
                    k += ((s | s) ^ s & 0xfd) - ((k | a) ^ k & 0x396);
                    break;
            }
            int t = k ^ (acc ^ a);
            int base = state;
            // Parses as (t ^ (((t | base) ^ (t & 0x2a5)) - (a + t))) + (acc + s - s * acc).
            int u = (t ^ ((t | base) ^ t & 0x2a5) - (a + t)) + (acc + s - s * acc);
            acc += u - u;
            k = u ^ ((acc | base) ^ acc & 0x340);
            if ((Integer.rotateLeft(s, 2) + k ^ acc) == target) idx = i;
        }
        return idx;
    }

    /**
     * Spreads the first 64 chars over four buckets, adding a weight of 1..4 per char, so the
     * bucket sums total between n and 4n for n chars. Null input returns four zeros.
     */
    public int[] hashCharsToBuckets(String str) {
        int s = state, k = (Integer.bitCount(s) ^ 0x1dfdfe1a);
        int s0 = 503184922;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        int[] res = new int[4];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int j = 0; j < 2; j++) {
                // Arithmetic right shift: a negative k stays negative, and a shift of 0 leaves k
                // unchanged.
                k >>= s & 0x1f;
                s += Integer.reverse(k) ^ s0 ^ (k ^ s);
            }
            int t = s + (k >>> (k & 0x1f) ^ s0 * s0);
            int sh = c & 0x1f;
            int u = k >>> sh;
            k = u - ((u | u) ^ u & 0x192 ^ u - c);
            s0 = Integer.rotateRight(s0, sh) ^ ((c | k) ^ k & 0xd1);
            s = t + k;
            int rot = s & 0x1f;
            switch (s >>> rot & 3) {
                case 0: s0 -= state * s; break;
                case 1: s = k >>> rot ^ k + s0; break;
                default: k = (state ^ s0) - Integer.rotateLeft(s, s0 & 0x1f); break;
            }
            // Clearing the sign bit keeps the index in 0..3.
            int bucket = ((Integer.rotateLeft(s0, 18) - k ^ s) & 0x7fffffff) % 4;
            // (k & 3) + 1 is the weight; k = 6 adds 3.
            res[bucket] += (k & 3) + 1;
        }
        return res;
    }

    /**
     * Copies each entry in the input's iteration order, with key prefix + key + a hex suffix from
     * the running s and k. Null keys and values become "null" through String.valueOf, and a null
     * prefix becomes empty. If two entries produce the same key, the later value wins. There is no
     * 32-entry cap.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int s = state, k = 0x1dfdfef4 ^ Integer.bitCount(s);
        Map<String, String> res = new LinkedHashMap<>();
        if (in == null) return res;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            for (int i = 0; i < 3; i++) {
                // Minus binds before ^, so the addend is ((k + i) * 527) ^ (k - i).
                s += (k + i) * 527 ^ k - i;
            }
            int m = (k + s) * 847 - (s + s) * 67;
            // (s - s) is 0, so t equals s.
            int t = s - (s - s);
            int base = state;
            s = t ^ (t ^ base) + (m ^ 0x1dfdfef4);
            // Compares a wrapped int sum, so a large s and hk can overflow into this range and
            // take the first branch.
            if (s + hk <= 29) {
                int sh = hk & 0x1f;
                // The two shifts agree for non-negative m or sh = 0, making u 0. For negative m
                // with sh > 0, u is negative.
                int u = (m >> sh) - (m >>> sh);
                k = u - (u << (base & 0x1f) ^ u * u);
            } else {
                k = (m | s) ^ s & 0x53;
            }
            // toHexString treats negatives as unsigned, so the suffix has 1 to 8 lowercase digits
            // and no sign.
            res.put(prefix + key + Integer.toHexString(Integer.rotateLeft(503185140, 20) ^ s ^ k), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Maps one int through three conditional rounds on t, a four-way branch and a final rotation
     * mix; each step reads state.
     */
    public int mixSingle(int y) {
        int x = state ^ y, s = (Integer.bitCount(x) ^ 0x1dfe0112);
        int t = 503185682;
        for (int i = 0; i < 3; i++) {
            if (Integer.rotateRight(x, state & 0x1f) > x) t = t + (t << (state & 0x1f)) + (x >>> (x & 0x1f));
            else t = t & 0xc5 ^ (t | x);
        }
        int r = Integer.rotateRight(s, x & 0x1f);
        int h = s * t + (t - y);
        // Shift binds before &, so d = 3 & (r << shift), always 0..3. When state's low five bits
        // are 0, d is just r & 3.
        int d = 3 & r << (state & 0x1f);
        switch (d) {
            case 0: h -= Integer.highestOneBit(h) ^ h; break;
            case 1: r -= y; break;
            case 2: r ^= h ^ h; break;
            default: h += h + t; break;
        }
        int e = r + (Integer.rotateRight(r, state & 0x1f) + (state + r) * 123);
        int f = h - (Integer.rotateRight(h, y & 0x1f) + (e ^ e));
        int g = f + (y ^ f ^ e - state);
        return Integer.rotateLeft(t, 27) ^ e ^ g;
    }

    /**
     * Returns the last of the first 32 indexes whose mixed value equals target, or -1. a, h and d
     * carry across elements, and target seeds a through state ^ target.
     */
    public int findMatchIndexByMix(int[] arr, int target) {
        int a = state ^ target;
        int h = 0x1dfdffd9 ^ Integer.bitCount(a);
        int d = 503185369;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int b = arr[i];
            int v = d ^ a - h;
            h += v + v;
            int w = v ^ (Integer.rotateLeft(v, v & 0x1f) ^ (v ^ h));
            int e = (w >> (h & 0x1f)) - (w + b) * 891;
            int base = state;
            d = e - base ^ (h + base) * 939 ^ e;
            // A signed comparison, so whether the rotation moves a set bit into the sign position
            // can flip the branch.
            if (Integer.rotateLeft(a, d & 0x1f) >= a) {
                int dh = d | h;
                int p = a + ((d & 0x29e ^ dh) + (dh ^ h & 0x318));
                a = p ^ (p + h) * 411;
            } else {
                // Parses as h += (b * h) ^ (d >> (a & 0x1f)).
                h += b * h ^ d >> (a & 0x1f);
            }
            if ((Integer.rotateLeft(d, 20) + h ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Builds four values in t and derives q from them. Then the gcd of |a| + (q & 0xff) + 1 and
     * |b| + (d & 0xff) + 1 is XORed with a mix of q, d and r.
     */
    public long mixLongPair(int a, int b) {
        int[] t = new int[4];
        int x = a ^ b ^ state, y = 0x1dfdfed4 ^ Integer.bitCount(x);
        int base = state;
        int z = (x ^ base) - (y - 503185108);
        int p = z * x;
        int q = (x ^ p - p) + ((y << (y & 0x1f)) + (y - z));
        int r = y ^ y >>> (a & 0x1f);
        int d = z - (q + r);
        t[0] = base + d;
        t[1] = q * a;
        t[2] = (r | a) ^ r & 0x62;
        t[3] = Integer.rotateLeft(r, r & 0x1f);
        // Each pass replaces q, so after the loop q = (t[3] + r) * 773.
        for (int i = 0; i < 4; i++) {
            q = (t[i] + r) * 773;
        }
        // Both operands are at least 1, so the loop ends with a gcd of at least 1; for example
        // left = 12 and right = 18 leave left = 6.
        long left = Math.abs((long) a) + (q & 0xff) + 1L;
        long right = Math.abs((long) b) + (d & 0xff) + 1L;
        long m;
        while (right != 0) { m = left % right; left = right; right = m; }
        return left ^ (q ^ Integer.rotateLeft(d, 31) ^ r);
    }

    /**
     * Creates a new HashMixer4 on every call and feeds its transformInt result m into a
     * three-round mix with state.
     */
    public int mixWithHelper(int x) {
        int m = new HashMixer4().transformInt(x), k = state ^ m, s = (0x1dfe010b ^ Integer.reverseBytes(k));
        int d = 503185675;
        int w = k ^ ((k | k) ^ k & 0x33);
        for (int i = 0; i < 3; i++) {
            // The first branch changes only d, so once s - w differs from 19, all three rounds
            // rotate d; only the else branch changes w.
            if (s - w != 19) {
                d ^= Integer.rotateLeft(d, m & 0x1f);
            } else {
                w -= Integer.rotateRight(d, state & 0x1f) + (d << (w & 0x1f));
            }
        }
        int u = d ^ (d + m) * 373 - (Integer.highestOneBit(m) ^ w);
        int v = w * s;
        return Integer.rotateLeft(u + (u ^ v) ^ (state + s) * 39, 1) + s ^ v;
    }

    public int scrambleInt(int x) {
        int y = (state ^ x), a = (0x1dfe017f ^ Integer.reverse(y));
        int z = 503185791;
        for (int i = 0; i < 2; i++) {
            if ((z ^ a) > z) z = z + x ^ a - x;
            else z = z + (Integer.reverse(z) ^ z ^ (a + a) * 109);
        }
        int w = y - (z - a ^ z * y);
        int r = (a + z) * 591;
        int q = w ^ w * x;
        int round = 3;
        // Runs with round = 3, 2 and 1, so there are three passes; round matters only in the else
        // rotation.
        do {
            if (Integer.rotateLeft(r, r & 0x1f) != q) {
                r ^= (q + x) * 931 - (z << (q & 0x1f));
            } else {
                r -= Integer.rotateLeft(q, round & 0x1f);
            }
        } while (--round > 0);
        return Integer.rotateLeft(z, 25) - r ^ q;
    }

    /**
     * Turns the first 64 chars into a string of the same length whose chars all lie in 32..95, the
     * printable range from space to underscore. Each output char depends on its input char and on
     * acc and k carried from earlier chars. Null input gives an empty string.
     */
    public String scrambleString(String str) {
        int s = state, acc = (0x1dfe01ed ^ Integer.reverseBytes(s));
        int k = 503185901;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int base = state;
            int h;
            // s is never reassigned here, so it stays equal to state and the test compares state
            // squared, wrapped, with acc.
            if (s * base < acc) {
                h = k - k * k;
                acc -= acc - base ^ ((acc | c) ^ acc & 0x34d);
            } else {
                h = k - (((base | acc) ^ acc & 0x136) + (k ^ k));
            }
            // single pass with round index 0
            for (int j = 0; j < 1; j++) {
                // Signed test on a wrapped product; h = 0 always takes the first branch.
                if (h * acc >= h) {
                    h += (s + acc) * 573 - (s << (s & 0x1f));
                } else {
                    h -= (h + s) * 689 + (Integer.bitCount(j) ^ s);
                }
            }
            int t = h + ((state + s) * 775 ^ Integer.rotateRight(acc, s & 0x1f));
            int u = t ^ (t >>> (c & 0x1f)) + (s - t);
            int v = u ^ s;
            k = u - (v ^ v);
            // & 0x3f gives 0..63 and + 32 lifts it to 32..95; a masked value of 1 yields '!'.
            sb.append((char) (((Integer.rotateLeft(k, 24) + acc ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales the first 32 doubles like scaleDoubles but with its own update order. The low 32 bits
     * of each input's pattern feed k and acc.
     */
    public double[] scaleDoubleSeries(double[] arr) {
        int s = state, acc = 0x1dfe01df ^ Integer.reverseBytes(s), k = 503185887;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] outArr = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(arr[i]);
            k += s - b;
            int t = s - (k + s);
            int u = t + ((acc | t) ^ acc & 0x369);
            for (int j = 0; j < 4; j++) {
                // acc changes only when (highestOneBit(state) ^ u) equals acc. Otherwise k grows
                // by (u + u) * 805 on each of the four passes.
                if ((Integer.highestOneBit(state) ^ u) == acc) acc = u * k; else { k += (u + u) * 805; }
            }
            for (int j = 0; j < 2; j++) {
                u -= Integer.reverseBytes(acc) ^ u ^ ((k | k) ^ k & 0x1f9);
            }
            s = u + (u + k - (Integer.reverseBytes(u) ^ acc));
            acc -= (Integer.reverseBytes(b) ^ k) - b * k;
            // |acc| + 1.0 is computed in double, so acc = Integer.MIN_VALUE gives 2147483649.0
            // rather than overflowing.
            outArr[i] = arr[i] * (((Integer.rotateLeft(k, 10) + acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return outArr;
    }

    /**
     * Splits the first 64 chars into tokens, closing a token after any char whose mixed value has
     * bits 0 and 2 clear. Joining the tokens restores those chars in order and no token is empty.
     * Null or empty input gives an empty array.
     */
    public String[] splitTokens(String s0) {
        int s = state, acc = 0x1dfdfe6a ^ Integer.bitCount(s);
        int k = 503185002;
        if (s0 == null) s0 = "";
        int n = Math.min(s0.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(i);
            int h = k - (acc + acc) * 215;
            // single pass with round index 0
            for (int j = 0; j < 1; j++) {
                if ((h + acc) * 57 > 2) h = state ^ acc;
                else acc ^= s ^ j;
            }
            // Holds when lowestOneBit(h) ^ acc is 0, 1 or negative; for acc = 0 that means h is 0,
            // odd or Integer.MIN_VALUE.
            if ((Integer.lowestOneBit(h) ^ acc) <= 1) {
                int sh = c & 0x1f;
                s = (s ^ s >> sh) - (h >> sh ^ Integer.rotateLeft(acc, acc & 0x1f));
            } else {
                h = Integer.rotateRight(acc, c & 0x1f) - Integer.rotateLeft(acc, s & 0x1f);
            }
            acc ^= ((s | h) ^ s & 0xe4) - (s + s) * 647;
            k = h - (state + s - (h - c));
            s ^= Integer.rotateRight(acc, acc & 0x1f) + (acc >> (s & 0x1f));
            cur.append(c);
            // & 5 tests bits 0 and 2: a value of 8 ends the token, but 4 does not.
            if (((Integer.rotateLeft(k, 31) ^ s ^ acc) & 5) == 0) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing chars that did not end on a split, so no char is dropped.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Same contract as splitTokens, with its own mixing and a split whenever the mixed value's low
     * two bits are zero.
     */
    public String[] splitChunks(String s0) {
        int s = state, acc = 0x1dfdff8b ^ Integer.reverseBytes(s);
        int k = 503185291;
        if (s0 == null) s0 = "";
        int n = Math.min(s0.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(i);
            for (int j = 0; j < 3; j++) {
                acc = ((acc | acc) ^ acc & 0x2e3) - (acc >>> (acc & 0x1f));
                // XORing k with itself cancels it, so k becomes highestOneBit(acc) on each pass.
                k ^= Integer.highestOneBit(acc) ^ k;
            }
            int h = acc - (Integer.rotateLeft(s, k & 0x1f) + (Integer.highestOneBit(c) ^ s));
            s = (Integer.lowestOneBit(s) ^ k) + Integer.rotateLeft(k, state & 0x1f);
            acc = h + (((s | c) ^ s & 0x278) + (s - c));
            cur.append(c);
            // & 3 checks the low two bits: 4 splits, 6 does not.
            if (((Integer.rotateLeft(k, 18) ^ s ^ acc) & 3) == 0) { tokens.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Encodes the first 64 chars as one char each in 32..95, with s, acc and k carried across
     * chars; null gives an empty string.
     */
    public String scrambleText(String s0) {
        int s = state, acc = 0x1dfe01dc ^ Integer.reverseBytes(s);
        int k = 503185884;
        if (s0 == null) s0 = "";
        int n = Math.min(s0.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s0.charAt(i);
            int h = acc - ((s ^ c) + (acc + c));
            h = h ^ h * k;
            k -= (Integer.reverse(c) ^ s) + (k + s);
            int round = 2;
            // Two passes with round = 2 then 1; round enters only through (k | round).
            do {
                h ^= h * s;
                k += (k | round) ^ k & 0xb;
            } while (--round > 0);
            s += state ^ k ^ (Integer.reverseBytes(h) ^ k);
            // Parses as ((c | s) ^ (s & 0x29b)) & 3, so the char's low bits help choose how s is
            // rewritten.
            int sw = ((c | s) ^ s & 0x29b) & 3;
            switch (sw) {
                case 0: s = k * k - (k << (s & 0x1f)); break;
                case 1: s += (k | s) ^ k & 0xa4; break;
                case 2: s ^= h - s; break;
                default: Integer.rotateRight(h, s & 0x1f); break;
            }
            // acc is rebuilt from state and s alone, so earlier chars reach it only through s.
            acc = Integer.lowestOneBit(state) ^ s ^ state * s;
            int outw = (Integer.rotateLeft(k, 3) ^ s ^ acc);
            sb.append((char) ((outw & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first n = min(length, 32) values backwards, from arr[n - 1] to arr[0], so a
     * 40-element array is read at indexes 31 down to 0. Each value is stored as b ^ acc in one of
     * 15 buckets, in first-hit key order. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int s = state, acc = 0x1dfe00a1 ^ Integer.reverse(s), k = 503185569;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int b = arr[n - 1 - i];
            acc ^= (acc + acc) * 407;
            int base = state;
            switch ((acc ^ base) & 3) {
                case 0: acc += (base | s) ^ s & 0xe4; break;
                case 1: acc -= (base | s) ^ s & 0x356; break;
                case 2: s += Integer.reverseBytes(b) ^ k; break;
                default: s = acc * acc - acc * k; break;
            }
            s -= k * b - (s + s);
            k = k - ((s ^ b) + acc * b) ^ acc >>> (state & 0x1f);
            // Clearing the sign bit keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(k, 8) - acc ^ s) & 0x7fffffff) % 15;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); out.put(bucket, lst); }
            lst.add(b ^ acc);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into a list, cutting after any char whose mixed value has bit 2
     * clear. The pieces rejoin to the input prefix and none is empty; null input gives an empty
     * list.
     */
    public List<String> splitToList(String str) {
        int s = state, acc = 0x1dfdfeb5 ^ Integer.bitCount(s);
        int k = 503185077;
        if (str == null) str = "";
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int h = acc + ((state | s) ^ s & 0x22b);
            // The char's low bits help pick the branch, and 2 and 3 share the default.
            int w = (h ^ c) & 3;
            switch (w) {
                case 0: k += h - k; break;
                case 1: h ^= h - k; break;
                default: s += ((s | h) ^ s & 0x3d3) + (k >> (k & 0x1f)); break;
            }
            // h stays fixed while each rotation amount comes from the previous k, so the final k
            // depends on the whole chain.
            for (int j = 0; j < 3; j++) {
                k = Integer.rotateLeft(h, k & 0x1f);
            }
            int m = Integer.lowestOneBit(state) ^ h ^ s + c;
            k = m - (h - c ^ (m ^ h));
            acc = h ^ s + k;
            buf.append(c);
            // & 4 tests only bit 2: 3 splits, 5 does not.
            if (((Integer.rotateLeft(k, 7) ^ s ^ acc) & 4) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Folds up to 16 rows by up to 16 columns into one long in row-major order. Null rows are
     * skipped and each row is read to its own length. s and d carry across cells, and a null or
     * empty matrix packs the start values.
     */
    public long mixMatrix(int[][] m) {
        int k = state, s = (0x1dfe00d0 ^ Integer.reverse(k));
        int d = 503185616;
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int mcols = Math.min(row.length, 16);
            for (int j = 0; j < mcols; j++) {
                int v = m[i][j];
                int y = Integer.lowestOneBit(v) ^ s;
                int base = state;
                int q = d - (y - (s << (base & 0x1f)));
                if (k >>> (base & 0x1f) == 24) {
                    Integer.rotateRight(k, base & 0x1f);
                    Integer.rotateLeft(k, k & 0x1f);
                } else {
                    // k stays equal to state throughout, so the branch test depends on state
                    // alone.
                    s += (k << (k & 0x1f)) + q * s;
                }
                int w = (Integer.rotateRight(s, state & 0x1f) ^ s + v) - (k ^ k);
                d = w ^ (s - v ^ Integer.rotateRight(w, s & 0x1f));
            }
        }
        // High half is (rotateLeft(d, 9) - s) ^ k and low half is d, masked to avoid sign
        // extension.
        return (long) (Integer.rotateLeft(d, 9) - s ^ k) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Produces one mixed int per element of the first 32, then insertion-sorts those mixed values.
     * The output holds the sorted mixed values, not the inputs. Null input gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int k = state, s = (Integer.reverseBytes(k) ^ 0x1dfdfe5f);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = (k ^ k) & 3;
            switch (w) {
                case 0: k -= s - v - (s + 503184991) * 435; break;
                case 1: k ^= Integer.reverse(state) ^ k; break;
                case 2: s += Integer.rotateLeft(503184991, v & 0x1f) + (k + 503184991) * 319; break;
                default: k += (k ^ s) - (k + s); break;
            }
            s += k ^ 0x1dfdfe5f ^ 503184991 - v;
            Integer.rotateRight(k, s & 0x1f);
            // k is reset from v, so the earlier updates to k reach the result only through s.
            k = 0x1dfdfe5f ^ v;
            for (int i2 = 0; i2 < 4; i2++) {
                int t = k + (Integer.rotateRight(503184991, v & 0x1f) + (s - v));
                k = t ^ Integer.rotateRight(s, t & 0x1f) - (t + t);
            }
            int result = Integer.rotateLeft(503184991, 29) + s ^ k;
            out[i] = result;
        }
        // insertion sort; descending when requested
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their order. For
            // ascending [5, 3, 4], 3 moves before 5, then 4 moves before 5, giving [3, 4, 5].
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints through s and k carried across elements; null input gives an
     * empty array.
     */
    public int[] mixArray(int[] arr) {
        int k = state, s = (Integer.reverseBytes(k) ^ 0x1dfe01d0);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateLeft(503185872, k & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds mix v into s; rot ends as s rotated right by its own low bits.
                s ^= (s + v) * 59;
                rot = Integer.rotateRight(s, s & 0x1f);
            }
            k = rot - ((v | 0x1dfe01d0) ^ 0x110 ^ (rot + s) * 169) + (s + 503185872)
                    + (state + 503185872 + (Integer.highestOneBit(s) ^ 0x1dfe01d0));
            int result = Integer.rotateLeft(503185872, 12) + s ^ k;
            out[i] = result;
        }
        return out;
    }

    /**
     * Folds four state-based seeds into s and offsets x once. Then the gcd of |a| + (w & 0xff) + 1
     * and |b| + (r & 0xff) + 1 is XORed with a mix of w, r and u.
     */
    public long hashIntPair(int a, int b) {
        int[] t = new int[4];
        int x = a ^ b ^ state;
        int s = 0x1dfe01d7 ^ Integer.bitCount(x);
        t[0] = Integer.rotateLeft(503185879, x & 0x1f);
        int base = state;
        t[1] = s + base;
        t[2] = 503185879 - base;
        t[3] = base + 503185879;
        for (int i = 0; i < 4; i++) {
            int e = t[i];
            s ^= 503185879 - e + (Integer.reverseBytes(e) ^ 0x1dfe01d7);
        }
        for (int i = 0; i < 1; i++) {
            x += 503185879 - state;
            s ^= x;
        }
        int p = x ^ ((s | a) ^ s & 0xc3) - ((x | a) ^ x & 0x197);
        int q = s - (503185879 - p);
        base = state;
        int r = 503185879 - q + (503185879 >>> (base & 0x1f));
        int u = p - base + (Integer.highestOneBit(q) ^ q) ^ q;
        int w = ((state | r) ^ r & 0x35) + Integer.rotateRight(r, r & 0x1f);
        long left = Math.abs((long) a) + (w & 0xff) + 1L;
        long right = Math.abs((long) b) + (r & 0xff) + 1L;
        long tmp;
        while (right != 0) { tmp = left % right; left = right; right = tmp; }
        // Addition binds before XOR: left ^ (w ^ (rotateLeft(r, 7) + u)).
        return left ^ (w ^ Integer.rotateLeft(r, 7) + u);
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed longs for elements 0 through i. So
     * out[0] is the first packed value. Null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] arr) {
        int k = state, s = (Integer.reverse(k) ^ 0x1dfdfe50);
        int b = 503184976;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = k ^ ((b | v) ^ b & 0x40);
            int u = b + (t ^ Integer.reverseBytes(t) ^ ((s | b) ^ s & 0x2af));
            int w = (u ^ v) - (s >> (s & 0x1f)) ^ u;
            k = s - state;
            for (int j = 0; j < 3; j++) {
                k = ((w | w) ^ w & 0x2a2) - ((w | s) ^ w & 0x4f);
            }
            b = w - (k << (k & 0x1f) ^ s * s);
            // The high half is (rotateLeft(b, 31) + s) ^ k and the low half is b, masked so b's
            // sign stays out of the high half.
            run ^= (long) (Integer.rotateLeft(b, 31) + s ^ k) << 32 ^ b & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /**
     * Permutes one int with state through three rounds on k and d, a branch comparing rotated d
     * with k, and a final rotation.
     */
    public int permuteInt(int x) {
        int k = state ^ x;
        int s = (Integer.reverse(k) ^ 0x1dfdfe4b);
        int d = 503184971;
        for (int i = 0; i < 3; i++) {
            int base = state;
            // Shift binds before XOR: k ^= rotateLeft(s, shift) ^ (d << shift).
            k ^= Integer.rotateLeft(s, base & 0x1f) ^ d << (base & 0x1f);
            d ^= s * k + (d + d);
        }
        int t = s + x ^ (k + s) * 333;
        int sh = d & 0x1f;
        int u;
        if (Integer.rotateRight(d, sh) >= k) {
            u = Integer.rotateRight(t + ((Integer.highestOneBit(d) ^ d) - (Integer.reverse(d) ^ k)), sh)
                    - (Integer.reverse(k) ^ k);
        } else {
            u = t ^ d;
        }
        int w = u ^ (k >> (u & 0x1f)) + (x + u);
        int y = state + d - Integer.rotateRight(k, w & 0x1f) ^ d;
        return k ^ Integer.rotateLeft(y + Integer.rotateRight(y, y & 0x1f), 7) - w;
    }

    /**
     * Returns the last of the first 32 indexes whose mixed value equals target, or -1; target
     * seeds k through state ^ target.
     */
    public int findIndexStep(int[] arr, int target) {
        int k = state ^ target;
        int s = (Integer.bitCount(k) ^ 0x1dfdff2e);
        int d = 503185198;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // s ^ s is 0, so t starts each element equal to k.
            int t = k + (s ^ s);
            for (int j = 0; j < 3; j++) {
                int u = s + d * t;
                s = u ^ (Integer.reverse(u) ^ d);
            }
            d += Integer.bitCount(d) ^ d;
            int z = t - t;
            int base = state;
            // z is 0, so s becomes the negation of t rotated right by state's low five bits.
            s = z + ((z >> (base & 0x1f)) - Integer.rotateRight(t, base & 0x1f));
            k = t ^ val + t - (s ^ t);
            if ((Integer.rotateLeft(d, 22) + s ^ k) == target) idx = i;
        }
        return idx;
    }

    /**
     * Folds up to 16 by 16 cells into a long, skipping null rows and honouring each row's length.
     * k, s and d evolve per cell.
     */
    public long mixMatrixLong(int[][] m) {
        int k = state, s = (Integer.reverse(k) ^ 0x1dfdffb8);
        int d = 503185336; int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int mcols = Math.min(row.length, 16);
            for (int j = 0; j < mcols; j++) {
                int v = m[i][j];
                // Two passes with t = 1 then 0; each pass replaces d.
                for (int t = 1; t >= 0; t--) {
                    if (((k | t) ^ k & 0x34a) > k) {
                        d = ((state | k) ^ k & 0x1be) + (Integer.bitCount(v) ^ s);
                    } else {
                        d = d - s ^ ((s | t) ^ s & 0x22c);
                    }
                }
                int w = d + Integer.rotateRight(k, k & 0x1f);
                k -= (s | s) ^ s & 0x10a;
                s += k + s;
                // Parses as w ^ ((w - s) ^ rotateLeft(s, ...)) ^ ((k ^ s) - (s >>> (v & 0x1f))).
                d = w ^ (w - s ^ Integer.rotateLeft(s, state & 0x1f)) ^ (k ^ s) - (s >>> (v & 0x1f));
            }
        }
        return (long) (Integer.rotateLeft(d, 7) + s ^ k) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Spreads the first 64 chars over seven buckets, adding (s & 3) + 1 per char; null input
     * returns seven zeros.
     */
    public int[] countCharBuckets(String s0) {
        int k = state, s = (Integer.bitCount(k) ^ 0x1dfdff49);
        int d = 503185225;
        if (s0 == null) s0 = "";
        int n = Math.min(s0.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s0.charAt(i);
            for (int j = 0; j < 3; j++) {
                // On a match the char mixes into s; otherwise k drops by state + d, and the next
                // pass compares against the new k.
                if (((d | d) ^ d & 0x2d7) == k) {
                    s ^= k * ch + (s ^ ch);
                } else {
                    k -= state + d;
                }
            }
            int r = Integer.rotateRight(d, s & 0x1f);
            int base = state;
            s -= r ^ (s ^ base);
            d -= s >> (base & 0x1f) ^ k * d;
            k ^= (d + base) * 225 ^ (Integer.lowestOneBit(base) ^ k);
            // Clearing the sign bit keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(d, 6) - s ^ k) & 0x7fffffff) % 7;
            buckets[bucket] += (s & 3) + 1;
        }
        return buckets;
    }

    /**
     * Encodes the first 64 chars in reverse into chars in 32..95. For a 100-char string it reads
     * indexes 63 down to 0, so output char i comes from input char 63 - i.
     */
    public String reverseScramble(String s0) {
        int s = 0x1dfdff5e ^ Integer.bitCount(state);
        int d = 503185246; if (s0 == null) s0 = ""; int n = Math.min(s0.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s0.charAt(n - 1 - i);
            // d ^ d is 0, so d is just multiplied by s with wraparound.
            d = d * s + (d ^ d);
            int m = Integer.rotateRight(d, state & 0x1f) ^ ((s | d) ^ s & 0x33b);
            int round = 4;
            do {
                // Four passes with round = 4, 3, 2, 1; d is reset to m ^ s only when s >> round
                // equals round.
                if (s >> (round & 0x1f) != round) {
                    s += state + m - (s >>> (s & 0x1f));
                } else {
                    d = m ^ s;
                }
            } while (--round > 0);
            // Shift binds before &, so the char's low bits choose which bits of m select the case.
            switch (m >> (ch & 0x1f) & 3) {
                case 0: d -= (state + d) * 135 ^ Integer.rotateRight(d, m & 0x1f); break;
                case 1: d = (ch | s) ^ s & 0x231; break;
                case 2: d += m ^ m; break;
                case 3: m ^= Integer.reverseBytes(m) ^ m; break;
                default: d = (s | m) ^ s & 0x25f; break;
            }
            sb.append((char) (((m ^ Integer.rotateLeft(d, 18) + s) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
