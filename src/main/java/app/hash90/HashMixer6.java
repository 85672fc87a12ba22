/*
 * Deterministic bit-mixing routines keyed by the public seed field, which turn ints, pairs of
 * ints, byte, int, long and double arrays, strings and string maps into scrambled values, buckets,
 * chunks, counts or match indexes. Each method starts from seed and fixed constants, keeps all its
 * working state in locals and writes no field, so calls need no order and, apart from mixInt's
 * call into MixHasher, a result depends only on the arguments and the current seed. Array inputs
 * are cut to their first 32 elements and strings to their first 64 chars, and a null input is
 * treated as empty. All arithmetic wraps modulo 2^32 as Java int overflow does, and the pair
 * combiners finish with a Euclidean GCD whose operands are always at least 1.
 */
package app.hash90;

import app.hash63.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
    /**
     * Read afresh by the methods on each call and never written by them, so assigning a new value
     * changes every later result of the mixing methods.
     */
    public int seed = 0x000a1648;
    public final long salt = 860859175L;

    public int mixInt(int x) {
        // The folded value hx is used twice: here it is mixed with seed, and further on it is
        // compared against h and bit-reversed.
        int hx = new MixHasher().foldInt(x);
        int h = seed ^ hx;
        int hr = Integer.reverseBytes(h);
        int k = 860859978;
        int t = hr ^ 0x334fae4a;
        int w = t & 0x22e ^ (t | h);
        // The shift amount is h's low five bits: a shift of 1 to 31 gives a non-negative value,
        // but a shift of 0 leaves h as is, so a negative h is then compared with hx as a negative
        // number.
        if (h >>> (h & 0x1f) > hx) {
            int v = w + Integer.rotateLeft(w, 10);
            w = v + (seed + v) * 139;
        } else {
            // Only this branch changes k; the other branch keeps the constant and changes w
            // instead, so w and k differ by path.
            k = 860859978 - (h - seed);
        }
        // Combines the bit-reversed fold with h and k; all of these subtractions wrap silently on
        // overflow.
        int m = h - ((Integer.reverse(hx) ^ h) - (h - k));
        int p = m + (seed ^ m);
        // Additive operators bind tighter than xor, so this is (rotateLeft(...) - w) ^ p.
        return Integer.rotateLeft(k + (Integer.reverse(p) ^ p), 1) - w ^ p;
    }

    /**
     * Counts keys built from each of the first 32 strings, with a null element counted as "".
     * LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int h = seed;
        Integer.reverse(h);
        // Both a null array and one of length 0 yield an empty map.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 860859300;
        for (int i = 0; i < len; i++) {
            String s = arr[i];
            // A null element hashes as 0 here and is turned into an empty key base below.
            int sh = (s == null ? 0 : s.hashCode());
            // The & binds before ^ and (h ^ h) is zero, so p is (acc | sh) ^ (acc & 0x2be).
            int p = ((acc | sh) ^ acc & 0x2be) + (h ^ h);
            int q = acc - seed ^ (Integer.highestOneBit(h) ^ p);
            int base = seed;
            int r = q + (q ^ p ^ (p ^ base));
            // Shifting by the string hash's low five bits lets the element's content affect the
            // running acc carried to the next element.
            acc = r - ((p + r) * 333 - (r >>> (sh & 0x1f)));
            // The test decides whether p or h absorbs this step, and h persists into later
            // iterations.
            if ((acc >>> (h & 0x1f)) < 4) {
                p += h - sh - (p ^ acc);
            } else {
                h = acc - base ^ Integer.rotateRight(p, p & 0x1f);
            }
            // This is (h - p) & 3, a value from 0 to 3; picks 2 and 3 both fall to the last
            // branch.
            int pick = h - p & 3;
            int mixed;
            if (pick == 0) {
                mixed = p ^ Integer.rotateLeft(h, p & 0x1f);
            } else if (pick == 1) {
                mixed = acc + sh;
            } else {
                mixed = p - (h >> (seed & 0x1f));
            }
            String s2 = arr[i];
            // The suffix is 0 to 0x1f, written as one or two hex digits. Distinct strings can
            // therefore share a key, for example "a" with suffix 0x11 and "a1" with suffix 0x1
            // both give "a11", and their counts then merge.
            String key = (s2 == null ? "" : s2.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) - mixed ^ h) & 0x1f);
            Integer prev = out.get(key);
            // A key seen for the first time starts at 1. Later hits add 1 and keep the key's
            // original position.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into lo, k and m, then takes the GCD of two offset magnitudes and xors
     * it with a mix of the three.
     */
    public long combinePair(int a, int b) {
        int h = a ^ b ^ seed;
        int hr = (Integer.reverseBytes(h) ^ 0x334fae94) - Integer.rotateRight(h, a & 0x1f);
        int lo = h - (Integer.rotateRight(hr, seed & 0x1f) - (h + a) * 885);
        int k = hr + Integer.rotateLeft(860860052, 20);
        for (int i = 0; i < 2; i++) {
            // (k ^ k) is zero, so each pass adds (lo + lo) * 915. After the two passes k has grown
            // by 3660 * lo, wrapping modulo 2^32.
            k -= (k ^ k) - (lo + lo) * 915;
        }
        // This is (860860052 - rotateLeft(...)) ^ (k * k).
        int m = 860860052 - Integer.rotateLeft(860860052, seed & 0x1f) ^ k * k;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // at least 1 makes x and y both at least 1, so the loop below ends and x is never 0.
        long x = Math.abs((long) a) + (lo & 0xff) + 1L;
        long y = Math.abs((long) b) + (m & 0xff) + 1L;
        // Euclid's algorithm: x = 12 and y = 18 go to (18, 12), (12, 6), (6, 0), leaving 6.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int mix is sign-extended to long before the xor, so a negative mix flips all upper
        // 32 bits of the GCD.
        return x ^ (lo ^ Integer.rotateLeft(m, 1) ^ k);
    }

    /**
     * Produces one scrambled byte for each of the first 32 input bytes, driven by seedIn, seed and
     * state carried from byte to byte.
     */
    public byte[] scrambleBytes(byte[] in, int seedIn) {
        int h = seedIn ^ seed;
        int hr = Integer.reverseBytes(h);
        int hx = 860859262;
        int s = hr ^ 0x334fab7e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // hx feeds back into itself, so every output byte depends on all the bytes before it.
            int t = hx ^ (hx + h ^ (s + hx) * 453);
            hx = t - (t - t);
            // b is a signed byte and is sign-extended, so a negative byte sets all the high bits
            // of s | b.
            int u = s + ((Integer.lowestOneBit(h) ^ h) + ((s | b) ^ s & 0xb));
            // The low five bits of the signed byte pick the rotation; -1 gives 31.
            int sh = b & 0x1f;
            s = u + Integer.rotateLeft(u, sh);
            for (int j = 0; j < 3; j++) {
                // h + s != s holds exactly when h is nonzero, even with wrap-around. When h is 0,
                // h is set to s with the 0xf6 bits cleared, so later passes usually take the first
                // branch.
                if (h + s != s) {
                    s -= hx >>> sh ^ Integer.rotateLeft(hx, hx & 0x1f);
                } else {
                    h = (s | s) ^ s & 0xf6;
                }
            }
            // The cast keeps only the low 8 bits of (rotateLeft(hx, 29) - s) ^ h.
            out[i] = (byte) (Integer.rotateLeft(hx, 29) - s ^ h);
        }
        return out;
    }

    /**
     * Copies each entry, putting prefix plus a state-derived hex suffix in front of the key; a
     * null map gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int h = seed;
        int hr = Integer.reverseBytes(h);
        int hx = 860859988;
        int m = hr ^ 0x334fae54;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // A null key becomes "null" through String.valueOf, and a null value at the put below
            // becomes "null" too.
            String k = String.valueOf(e.getKey());
            int ih = k.hashCode();
            for (int i = 0; i < 3; i++) {
                // Three passes of h = 2h + m leave h equal to 8h + 7m.
                h += m + h;
            }
            int p = hx - m * h;
            // Only this step brings the key's hash into the state that later entries see.
            m = h ^ ih;
            int t = h - (m - seed);
            hx = p - (t - t);
            // t ^ (highestOneBit(m) ^ t) is just highestOneBit(m), so h becomes 0 or a single set
            // bit, and Integer.MIN_VALUE when m is negative.
            h = t ^ (Integer.highestOneBit(m) ^ t);
            // The suffix has 1 to 8 hex digits. If two entries build the same key, the later value
            // replaces the earlier one but keeps the earlier position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(hx, 18) ^ h ^ m), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long combineLongPair(int a, int b) {
        int[] t = new int[4];
        int h = a ^ b ^ seed;
        int hr = Integer.reverse(h);
        int c = 860859458;
        int k = hr ^ 0x334fac42;
        t[0] = h - a;
        // Assigns right to left: t[1] gets k ^ h first, then t[2] copies it.
        t[2] = t[1] = k ^ h;
        t[3] = Integer.reverseBytes(h) ^ 0x334fac42;
        for (int i = 0; i < 4; i++) {
            int cell = t[i];
        }
        // bitCount yields 0 to 32 before the xor and byte reversal, so v's spread comes mostly
        // from the constant and k.
        int v = Integer.reverseBytes(Integer.bitCount((k + a) * 333 + (k - seed)) ^ 0x334fac42) ^ k;
        for (int i = 0; i < 3; i++) {
            // (seed + v) * 671 does not change between passes. A product above 2 subtracts a in
            // all three passes, a product of 0 or below adds v * k in all three, and only 1 or 2
            // mixes the branches.
            if ((seed + v) * 671 > i) {
                k -= a;
            } else {
                c += v * k;
            }
        }
        // As in combinePair, both GCD operands are at least 1, so the loop ends with x of at least
        // 1.
        long x = Math.abs((long) a) + (v & 0xff) + 1L;
        long y = Math.abs((long) b) + (c & 0xff) + 1L;
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        // This is v ^ (rotateLeft(c, 12) - k), sign-extended to long before it is xored with x.
        return x ^ (v ^ Integer.rotateLeft(c, 12) - k);
    }

    /**
     * Maps each of the first 32 ints to a mixed int through state carried across elements, so
     * equal inputs at different positions usually give different outputs.
     */
    public int[] scrambleInts(int[] in) {
        int h = seed;
        // hr here is a bit count, between 0 and 32.
        int hr = Integer.bitCount(h);
        int hx = 860859518;
        int k = hr ^ 0x334fac7e;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int r = 4;
            // Runs four times with r = 4, 3, 2, 1, and each round feeds r into h.
            do {
                hx ^= Integer.rotateLeft(k, h & 0x1f);
                h = (h + r) * 661 - (hx - h);
            } while (--r > 0);
            int base = seed;
            int m = k - (h - base - (k ^ hx));
            Integer.rotateRight(h, base & 0x1f);
            for (int j = 0; j < 2; j++) {
                // The subtrahend changes only through hx, which stays fixed in this loop, so both
                // passes subtract the same amount.
                m -= Integer.bitCount(hx) ^ hx;
            }
            // This is (m - x) ^ rotateLeft(m, seed & 0x1f); this is where the element enters the
            // state.
            int p = m - x ^ Integer.rotateLeft(m, seed & 0x1f);
            k = m + (m * h - (h + p) * 377);
            hx = p - (k >>> (k & 0x1f));
            h -= seed * hx - ((k | hx) ^ k & 0x2e4);
            out[i] = Integer.rotateLeft(hx, 23) - k ^ h;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor k2 from 1 to 128, divided by
     * |k| + 1.
     */
    public double[] scaleDoubles(double[] in) {
        int h = seed;
        int hr = Integer.bitCount(h);
        int hx = 860860119;
        int k = hr ^ 0x334faed7;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            // (k | k) ^ (k & 0xc0) is k with the 0xc0 bits cleared.
            int r = hx - ((k | k) ^ k & 0xc0);
            int sh = r & 0x1f;
            k += r << sh ^ h >>> sh;
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                // h does not change in this loop, so r grows by 3 * (seed ^ h).
                r += seed ^ h;
            }
            // r - (r + r) is -r, wrapping for Integer.MIN_VALUE.
            int m = r - (r + r);
            // q is 0 to 3, and h changes only for q of 2 or 3.
            int q = (Integer.reverseBytes(h) ^ h) & 3;
            if (q != 0) {
                if (q != 1) {
                    h -= m + k - (Integer.reverseBytes(h) ^ k);
                } else {
                    Integer.reverse(k);
                }
            }
            hx = Integer.rotateRight(k, h & 0x1f) - (k >> (seed & 0x1f));
            double k2 = ((Integer.rotateLeft(hx, 8) ^ h ^ k) & 0x7f) + 1.0;
            // The denominator is at least 1 and finite, and k2 is positive, so NaN stays NaN and
            // an infinity keeps its sign. For example, 3.0 with k2 = 5 and k = -4 gives 3.0 * 5 /
            // 5 = 3.0.
            out[i] = (in[i] * k2) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public long mixLongPair(int a, int b) {
        // c is the only place where a and b mix before the GCD; after that they are used on their
        // own as the GCD operands.
        int c = a ^ b ^ seed;
        int hr = Integer.reverseBytes(c);
        int lo = 860859260;
        int hi = hr ^ 0x334fab7c;
        int i = 2;
        // Two passes. In the first branch hi ^ seed ^ hi leaves hi equal to seed.
        do {
            if ((Integer.lowestOneBit(hi) ^ lo) >= 9) {
                hi ^= seed ^ hi;
            } else {
                lo ^= (c >>> (hi & 0x1f)) + Integer.rotateRight(lo, c & 0x1f);
            }
        } while (--i > 0);
        // The mask limits the selector to 0 to 3, one case each.
        switch ((c + lo) & 3) {
            case 0 -> lo -= (seed + hi) * 725 + (lo ^ lo);
            // c * c + c equals c(c + 1), which is always even even after wrap-around: c = 3 gives
            // 12.
            case 1 -> c += c * c;
            case 2 -> lo = c + hi;
            case 3 -> hi += Integer.rotateLeft(hi, lo & 0x1f);
            default -> c ^= Integer.lowestOneBit(c) ^ hi;
        }
        // This is lo ^ ((lo >>> (c & 0x1f)) ^ (seed * hi)).
        int k = lo ^ (lo >>> (c & 0x1f) ^ seed * hi);
        int u = hi + ((hi | c) ^ hi & 0x76);
        int w = c + (u + u);
        // Both operands are at least 1, so the GCD loop ends with x of at least 1.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (k & 0xff) + 1L;
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        return x ^ (w ^ Integer.rotateLeft(k, 31) ^ u);
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1. The state
     * runs across elements, so whether an element matches depends on every earlier element too.
     */
    public int findLastMatch(int[] arr, int target) {
        int c = target ^ seed;
        int hr = Integer.reverseBytes(c);
        int lo = 860860042;
        int hi = hr ^ 0x334fae8a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int idx = 0; idx < n; idx++) {
            int x = arr[idx];
            // The element enters the state only here, through Integer.reverse(x).
            int m = lo + (Integer.reverse(x) ^ hi ^ ((c | hi) ^ c & 0x37)) - (Integer.lowestOneBit(hi) ^ c);
            int p = 2;
            do {
                // This is (hi - (...)) ^ (m >>> (seed & 0x1f)), applied twice.
                hi = hi - ((Integer.reverseBytes(c) ^ hi) - (Integer.highestOneBit(m) ^ hi)) ^ m >>> (seed & 0x1f);
            } while (--p > 0);
            // Clears hi's lowest set bit: hi = 12 (binary 1100) gives 8.
            lo = Integer.lowestOneBit(hi) ^ hi;
            for (int i = 0; i < 4; i++) {
                // (c ^ c) != c holds exactly when c is nonzero, and c does not change in that
                // branch, so either all four passes update hi or c is updated instead.
                if ((c ^ c) != c) {
                    hi ^= hi + x + (lo ^ hi);
                } else {
                    c -= ((lo | hi) ^ lo & 0x3c3) - ((c | lo) ^ c & 0x1df);
                }
            }
            if ((Integer.rotateLeft(lo, 10) ^ c ^ hi) == target) {
                // Later matches overwrite earlier ones, which is why the last matching index wins.
                out = idx;
            }
        }
        return out;
    }

    /**
     * Puts each of the first 32 elements, xored with the running hx, into one of 8 buckets,
     * walking from back to front. TreeMap keeps bucket keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int hx = Integer.reverse(seed) ^ 0x334fac42;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            // idx 0 reads arr[len - 1], so lists fill in reverse array order.
            int x = arr[len - 1 - idx];
            int p = (hx + hx) * 895 - (Integer.highestOneBit(860859458) ^ 0x334fac42);
            for (int i = 0; i < 2; i++) {
                // The left side is fixed, so only p decides the branch. The element value never
                // enters p, hx or the bucket, so the sequence of buckets depends only on seed and
                // the visit position.
                if ((Integer.bitCount(860859458) ^ 0x334fac42) <= p) {
                    hx += (hx + 860859458) * 45 + (Integer.highestOneBit(hx) ^ p);
                } else {
                    p += p >> (seed & 0x1f);
                }
            }
            int t = hx + seed * p;
            hx = t + (p - t + (860859458 + p) * 277);
            // Masking with 0x7fffffff makes the value non-negative, so % 8 yields 0 to 7: a masked
            // 21 goes to bucket 5.
            int bucket = (p ^ Integer.rotateLeft(860859458, 13) ^ hx) & 0x7fffffff;
            bucket %= 8;
            // A list is created only for buckets that are hit, so the map has at most 8 keys and
            // no empty lists.
            List<Integer> lst = map.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(bucket, lst);
            }
            lst.add(x ^ hx);
        }
        return map;
    }

    /**
     * Splits the first 64 chars into consecutive, non-empty chunks; joined together they rebuild
     * that prefix. A null or empty string yields an empty array.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int hr = Integer.reverseBytes(h);
        int acc = 860859534;
        int k = hr ^ 0x334fac8e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] shifts = new int[2];
            // charAt reads UTF-16 units, so a surrogate pair can end up split across two chunks or
            // cut off at 64.
            char ch = s.charAt(i);
            shifts[0] = Integer.highestOneBit(ch) ^ h;
            shifts[1] = seed ^ acc;
            for (int step = 0; step < 2; step++) {
                // Two passes, each rotating h by a different low five bits from shifts.
                h -= (acc << (acc & 0x1f)) - Integer.rotateRight(h, shifts[step] & 0x1f);
            }
            k ^= k + acc;
            int t = acc + acc - (acc + k) * 529;
            // This is (k | ch) ^ (k & 0x337), so the char changes the state h directly.
            h = (k | ch) ^ k & 0x337;
            acc = t + (t - ch - (h ^ ch));
            sb.append(ch);
            // A chunk ends after this char when the low two bits of the derived value are zero.
            if (((Integer.rotateLeft(acc, 30) - k ^ h) & 3) == 0) {
                list.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes the trailing text that never reached a boundary, so no char is dropped.
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to a mixed int, with h and hr carried from one element to the
     * next.
     */
    public int[] transformInts(int[] in) {
        int h = seed;
        int hr = Integer.reverse(h) ^ 0x334fad9c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            h += 860859804 - hr;
            // The element enters here only through its highest set bit, and through x in the
            // negative-h branch below.
            int t = hr - (Integer.highestOneBit(x) ^ h);
            hr = t - (Integer.rotateLeft(h, t & 0x1f) ^ h - 860859804);
            for (int j = 1; j >= 0; j--) {
                // The constant's top bit is clear, so for h >= 0 the OR stays far above 1 and the
                // second branch runs. For h < 0 it stays negative and is <= j. The test therefore
                // means h < 0.
                h ^= ((0x334fad9c | h) ^ 0x18c) <= j ? (860859804 + x) * 575 + h * h : 860859804 + h;
            }
            // This is (rotateLeft(860860052's sibling constant, 24) - hr) ^ h, computed in
            // wrapping int arithmetic.
            out[i] = Integer.rotateLeft(860859804, 24) - hr ^ h;
        }
        return out;
    }

    /**
     * Derives one byte for each of the first 32 input bytes from seedIn, seed and state chained
     * across bytes.
     */
    public byte[] mixBytes(byte[] in, int seedIn) {
        int h = seedIn ^ seed;
        int hr = Integer.reverseBytes(h);
        int hx = 860859390;
        int k = hr ^ 0x334fabfe;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int hd = hx + (h - hx - (Integer.bitCount(h) ^ k));
            // This is highestOneBit(b) ^ k ^ (h + b). A negative byte is sign-extended, so its
            // highest one bit is Integer.MIN_VALUE.
            k -= Integer.highestOneBit(b) ^ k ^ h + b;
            Integer.highestOneBit(k);
            for (int j = 0; j < 4; j++) {
                hd ^= (h << (seed & 0x1f)) - (Integer.highestOneBit(k) ^ h);
            }
            // This is (seed | hd) ^ (hd & 0x24f).
            h -= (seed | hd) ^ hd & 0x24f;
            hx = hd ^ ((k | hd) ^ k & 0xf);
            // Only the low 8 bits of the mix survive the cast.
            out[i] = (byte) (Integer.rotateLeft(hx, 6) ^ h ^ k);
        }
        return out;
    }

    /**
     * Returns running totals: each element folds a 64-bit step into acc, and out[i] holds acc
     * after i + 1 elements.
     */
    public long[] cumulativeLongs(int[] in) {
        int h = seed;
        int hr = Integer.reverseBytes(h);
        int k = 860860029;
        int m = hr ^ 0x334fae7d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Selector 0 and 1 have their own cases; 2 and 3 share the default.
            switch ((k + h) & 3) {
                case 0 -> k -= Integer.rotateLeft(h, h & 0x1f);
                // m ^ m is zero, so this case resets k to 0.
                case 1 -> k = m ^ m;
                default -> m += m * h;
            }
            int t = (k ^ m) - (k - k);
            int base = seed;
            // The element enters only through (x | h) here, with & binding before ^.
            k = t - ((x | h) ^ h & 0x13e ^ ((t | base) ^ t & 0x149));
            h -= k + m - (base ^ k);
            for (int j = 2; j >= 0; j--) {
                if ((h + j) * 945 == m) {
                    m += k * k - (k + k) * 89;
                } else {
                    k -= Integer.rotateLeft(h, seed & 0x1f);
                }
            }
            // Packs the mix into the high 32 bits and k's unsigned bits into the low 32: a mix of
            // 1 with k = 2 subtracts 4294967298. acc wraps modulo 2^64.
            acc -= (long) (Integer.rotateLeft(k, 22) ^ h ^ m) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds one char for each of the first 64 input chars, so the output length is min(length,
     * 64).
     */
    public String toPrintable(String s) {
        int h = seed;
        int hr = Integer.reverse(h);
        int hx = 860860015;
        int k = hr ^ 0x334fae6f;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // hx ^ hx cancels, so t is just the lowest set bit of k.
            int t = Integer.lowestOneBit(k) ^ hx ^ hx;
            k = (h + ch) * 77 ^ Integer.rotateLeft(t, h & 0x1f);
            hx = ((h | k) ^ k & 0x240) + t;
            int r = Integer.reverse(seed) ^ hx;
            int sum = hx + k;
            h = r - sum * 585;
            // The mask limits the selector to 0 to 3, one case each.
            switch ((k >> (seed & 0x1f)) & 3) {
                case 0 -> h = Integer.rotateRight(k, hx & 0x1f) - ((ch | k) ^ k & 0x235);
                case 1 -> h ^= (ch ^ h) - sum * 229;
                case 2 -> k += hx * h - (Integer.reverse(ch) ^ k);
                case 3 -> k = h * hx;
                default -> k -= k - ch;
            }
            // (... & 0x3f) + 32 lies in 32 to 95, the printable range from space to underscore: a
            // masked 33 gives 65, 'A'.
            int code = ((Integer.rotateLeft(hx, 3) + k ^ h) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * seedIn both sets the count and seeds the mix: the count is seedIn clamped to 0 to 64, so -5
     * gives an empty list and 100 gives 64 values.
     */
    public List<Long> generateLongs(int seedIn) {
        int h = seed ^ seedIn;
        int hr = Integer.reverseBytes(h);
        int j = 860859795;
        int hx = hr ^ 0x334fad93;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < count; i++) {
            // w counts down from count - 1 to 0 and feeds shift amounts below.
            int w = count - 1 - i;
            int k = h - (j - j);
            int m = j + (j ^ k);
            // This is m ^ (m & 0x299) ^ ((m + m) * 971).
            h = k ^ ((m | m) ^ m & 0x299 ^ (m + m) * 971);
            for (int p = 0; p < 3; p++) {
                // Doubling can overflow, so the test holds for h <= 2 and also for h between 2^30
                // and 2^31 - 1, where h + h wraps negative.
                if (h + h <= 4) {
                    h = hx >>> (hx & 0x1f);
                } else {
                    hx = m * h;
                }
            }
            j = m - ((hx >> (w & 0x1f)) - m * hx);
            hx += j + w + ((seed | h) ^ h & 0x310);
            for (int p = 0; p < 4; p++) {
                int t = hx + (j ^ w);
                hx = t + (seed + h - (Integer.bitCount(h) ^ t));
            }
            // The high 32 bits hold (rotateLeft(j, 23) + hx) ^ h, and the low 32 hold j unsigned.
            long val = (long) (Integer.rotateLeft(j, 23) + hx ^ h) << 32 ^ j & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    public int mixIntPair(int a, int b) {
        // The start is symmetric in a and b, but the steps below use a alone, so swapping the
        // arguments usually changes the result.
        int h = b ^ a ^ seed;
        int hr = Integer.reverseBytes(h) ^ 0x334fad75;
        // This is bitCount(...) ^ hr ^ (hr - a), where bitCount is 0 to 32.
        int k = Integer.bitCount(h ^ (860859765 - hr ^ Integer.rotateLeft(h, a & 0x1f))) ^ hr ^ hr - a;
        int m = (Integer.highestOneBit(a) ^ hr) - ((k | hr) ^ k & 0x1d5);
        int r;
        if (hr + m < k) {
            // hr += m - hr sets hr to m, so r becomes m ^ m, which is 0.
            hr += m - hr;
            r = m ^ hr;
        } else {
            r = (k + seed) * 721 ^ (k ^ m);
        }
        // This is (rotateLeft(m, 10) - hr) ^ r.
        return Integer.rotateLeft(m, 10) - hr ^ r;
    }

    /**
     * Splits like splitChunks but derives its state differently, ending a chunk when bits 1 and 2
     * of the derived value are both zero.
     */
    public String[] splitChunksAlt(String s) {
        int h = seed;
        int hr = Integer.bitCount(h);
        int acc = 860859529;
        int k = hr ^ 0x334fac89;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int t = k - (acc << (h & 0x1f));
            // Simplifies to t - (acc ^ t).
            int u = acc + (t - acc - (acc ^ t));
            for (int step = 0; step < 3; step++) {
                int v = ((u | ch) ^ u & 0x2a3) + (h ^ h);
                // v ^ (v ^ u) equals u, so t leaves the loop equal to u.
                t = v ^ (v ^ u);
            }
            int base = seed;
            int w = t - (u >>> (base & 0x1f) ^ t - base);
            // The signed product u * ch can wrap, which decides how acc is rebuilt.
            if (u * ch >= w) {
                acc = (w - ((u ^ Integer.lowestOneBit(h)) + (h ^ h)) + h) * 285;
            } else {
                acc = u + (w * w - (w ^ u));
            }
            int v = (acc | ch) ^ acc & 0x12a;
            k = v ^ (v + h) * 105 + (acc >> (seed & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 3) - k ^ h) & 6) == 0) {
                list.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Like generateLongs, it emits seedIn clamped to 0 to 64 packed longs, using a different
     * update.
     */
    public List<Long> generateLongsAlt(int seedIn) {
        int h = seed ^ seedIn;
        int hr = Integer.reverseBytes(h);
        int j = 860859345;
        int hx = hr ^ 0x334fabd1;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < count; i++) {
            for (int p = 0; p < 4; p++) {
                // This is h -= j ^ reverse(seed) ^ (h - i), and the index i feeds in here.
                h -= j ^ Integer.reverse(seed) ^ h - i;
                // (hx | hx) ^ (hx & 0x23) is hx with the 0x23 bits cleared. hx does not change in
                // this loop, so every pass gives j the same value.
                j = (hx | hx) ^ hx & 0x23;
            }
            h += Integer.reverse(hx) ^ h ^ ((j | j) ^ j & 0x136);
            hx = hx - (h + i) - (j ^ j);
            j = (j | hx) ^ hx & 0x222 ^ Integer.rotateRight(hx, hx & 0x1f);
            // The high half is (rotateLeft(j, 6) + hx) ^ h and the low half is j unsigned.
            long val = (long) (Integer.rotateLeft(j, 6) + hx ^ h) << 32 ^ j & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    public int mixIntAlt(int x) {
        int h = seed ^ x;
        int hr = Integer.reverseBytes(h) ^ 0x334faeca;
        // Which branch runs depends on how h's low five bits rotate the constant.
        if (Integer.rotateLeft(860860106, h & 0x1f) <= h) {
            int t = h ^ (hr - x ^ (Integer.highestOneBit(seed) ^ h));
            h = ((hr | t) ^ hr & 0x219) - (860860106 >> (t & 0x1f));
        } else {
            int t = 0x334faeca | h;
            // t ^ 0xa ^ (t ^ 0x40) cancels t, so hr grows by 0x4a, which is 74.
            hr += t ^ 0xa ^ (t ^ 0x40);
        }
        int m = x * 860860106 ^ (h ^ Integer.reverse(h));
        int base = seed;
        // This is ((hr + m) * 795) ^ (hr << (base & 0x1f)).
        int k = (hr + m) * 795 ^ hr << (base & 0x1f);
        // Additive binding gives m ^ (rotateLeft(...) + k).
        return m ^ Integer.rotateLeft(860860106 - (860860106 * k + (Integer.lowestOneBit(base) ^ 0x334faeca)), 29) + k;
    }

    /**
     * Emits one printable char (32 to 95) for each of the first 64 chars, reading them from last
     * to first.
     */
    public String toPrintableAlt(String s) {
        int h = seed;
        int hr = Integer.bitCount(h);
        int hx = 860859461;
        int k = hr ^ 0x334fac45;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // i = 0 reads index limit - 1, so state builds up from the end of the prefix.
            char ch = s.charAt(limit - 1 - i);
            switch ((h ^ ch) & 3) {
                case 0 -> hx ^= Integer.rotateRight(hx, hx & 0x1f);
                case 1 -> hx = (hx ^ ch) + Integer.rotateRight(hx, ch & 0x1f);
                case 2 -> hx ^= (hx << (ch & 0x1f)) - Integer.rotateLeft(hx, h & 0x1f);
                // This is k ^= (hx | k) ^ (hx & 0x33b), the only case that changes k.
                case 3 -> k ^= (hx | k) ^ hx & 0x33b;
                default -> {
                    hx = h ^ h;
                    hx ^= seed ^ k;
                }
            }
            int sh = k & 0x1f;
            int d = hx - (h >> sh);
            int m = h ^ Integer.bitCount(k);
            int p = d - (k << sh);
            int base = seed;
            hx = p + (base ^ m ^ p - base);
            h = m - ((m ^ k) - (hx >>> (hx & 0x1f)));
            // (... & 0x3f) + 32 keeps each char in the range 32 to 95.
            int code = ((Integer.rotateLeft(hx, 11) - k ^ h) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Hashes the first 64 chars with seedIn and seed. Only each char's low five bits enter, so 'A'
     * (65) and 'a' (97), both 1 after masking, hash alike.
     */
    public int hashString(String s, int seedIn) {
        int h = seedIn ^ seed;
        int hr = Integer.reverse(h);
        int acc = 860859414;
        int k = hr ^ 0x334fac16;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            int sh = s.charAt(i) & 0x1f;
            // acc shifts by the char's five bits, and (h | k) ^ (h & 0x36c) mixes h into k.
            k = (acc >>> sh) - (k + (h ^ ((h | k) ^ h & 0x36c)));
            int base = seed;
            int t = (k + base) * 563 + (acc + base) * 445;
            h = t + ((k + acc) * 549 + (t << (base & 0x1f)));
            // Runs exactly once: h absorbs k, then acc absorbs seed * h.
            for (int j = 0; j < 1; j++) {
                h += ((k | k) ^ k & 0x245) - Integer.rotateRight(k, sh);
                acc += seed * h;
            }
        }
        return Integer.rotateLeft(acc, 10) ^ h ^ k;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. An element enters only through its low five
     * bits as a rotation, so inputs equal modulo 32 at the same position give the same output and
     * the same later state.
     */
    public int[] transformIntsAlt(int[] in) {
        int h = seed;
        int hr = Integer.reverseBytes(h);
        int hx = 860860092;
        int k = hr ^ 0x334faebc;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int j = 3; j >= 0; j--) {
                // Four passes with j = 3 down to 0; the signed product can wrap.
                if ((hx + j) * 967 <= 12) {
                    k ^= (seed + h) * 499;
                } else {
                    hx = k - hx - ((k | h) ^ k & 0x1ce);
                }
            }
            // Both parts depend on hx, which is fixed here, and the second shifts by h's low five
            // bits.
            int[] parts = {seed ^ hx, hx << (h & 0x1f)};
            for (int j = 0; j < 2; j++) {
                h += Integer.reverse(parts[j]) ^ k ^ ((seed | hx) ^ hx & 0x2be);
            }
            int t = k - ((hx | hx) ^ hx & 0xb2);
            // This is t - (t ^ h).
            k = t - (t ^ h);
            int m = hx + (seed + h);
            h -= k + m;
            // (k ^ k) is zero, so hx = m - rotateRight(m, x & 0x1f).
            hx = m - ((k ^ k) + Integer.rotateRight(m, x & 0x1f));
            out[i] = Integer.rotateLeft(hx, 18) ^ h ^ k;
        }
        return out;
    }

    /**
     * Folds n and seed into a single int.
     */
    public int generateHashes(int n) {
        int h = Integer.reverseBytes(seed ^ n) ^ 0x334fab3a;
        int base = seed;
        // Addition binds first, so this is h ^ (-151182826 + base).
        int h2 = h ^ -151182826 + base;
        int k;
        // An arithmetic shift keeps the sign, so a negative h2 never exceeds 15 and takes the
        // fixed constant.
        if (h2 >> (base & 0x1f) > 15) {
            // This is (h2 * n) ^ (h2 + h2) ^ (860859194 - n + (bitCount(h2) ^ 0x334fab3a)).
            k = h2 * n ^ h2 + h2 ^ 860859194 - n + (Integer.bitCount(h2) ^ 0x334fab3a);
        } else {
            k = 1721718388;
        }
        int m = 0x334fab3a ^ (Integer.bitCount(h2) ^ k) - (k - n);
        for (int j = 0; j < 2; j++) {
            k ^= m - n + ((seed | h2) ^ h2 & 0xbd);
            // After two passes h2 has been multiplied by m twice, wrapping each time.
            h2 *= m;
        }
        return Integer.rotateLeft(m, 7) + h2 ^ k;
    }

    /**
     * Returns the last index among the first 32 whose mixed value matches target, or -1, with mask
     * and hx carried across elements.
     */
    public int findMatchIndex(int[] arr, int target) {
        int mask = target ^ seed;
        Integer.bitCount(mask);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int hx = 860859181;
        int out = -1;
        for (int idx = 0; idx < n; idx++) {
            // A fresh three-slot array per element holds the element-derived terms that the loop
            // below folds into mask.
            int[] k = new int[3];
            int r = arr[idx];
            int l = hx + (hx ^ mask);
            int x = (l * l) - ((l + l) * 381);
            k[0] = Integer.reverse(r) ^ mask;
            k[1] = mask << (r & 0x1f);
            k[2] = mask - l;
            for (int i = 0; i < 3; i++) {
                // Each pass rebuilds mask from l, the previous mask and one term, so the order of
                // k[0], k[1], k[2] matters.
                mask = l - mask + (k[i] * x);
            }
            hx = l ^ seed;
            // This is mask ^ (x - mask).
            mask ^= x - mask;
            int v = x - (hx >>> (mask & 0x1f) ^ (Integer.reverse(mask) ^ hx));
            if ((Integer.rotateLeft(hx, 5) - v ^ mask) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, with state driven by the value's
     * bits.
     */
    public double[] mixDoubles(double[] in) {
        int h = seed;
        int hr = Integer.bitCount(h);
        int hx = 860859412;
        int k = hr ^ 0x334fac14;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the bit pattern. These are zero for values such as
            // 1.0, 2.0 and 0.5, which then give u = 0 and differ only in the final product.
            int u = (int) Double.doubleToLongBits(in[i]);
            for (int j = 0; j < 3; j++) {
                // Three passes, each shifting hx by k's low five bits.
                h -= ((hx | h) ^ hx & 0x170) - (hx << (k & 0x1f));
            }
            int sh = u & 0x1f;
            int v = k ^ (Integer.rotateRight(h, sh) ^ ((h | h) ^ h & 0x54));
            // The mask limits the selector to 0 to 3, one case each.
            switch ((hx * u) & 3) {
                case 0 -> v ^= v - v;
                case 1 -> h -= (v ^ h) + (seed + h);
                case 2 -> v = hx - u;
                case 3 -> hx = h + h + (hx & 0x161 ^ (hx | hx));
                default -> h += h << (hx & 0x1f) ^ (v + v) * 547;
            }
            k = (v ^ (u + hx) * 499) + seed * hx;
            h = Integer.rotateLeft(h, k & 0x1f) - Integer.rotateLeft(h, sh);
            // q is 1 to 128 and denom is at least 1, so NaN stays NaN and infinities keep their
            // sign.
            double q = ((Integer.rotateLeft(hx, 12) + k ^ h) & 0x7f) + 1.0;
            double denom = Math.abs((double) k) + 1.0;
            out[i] = (in[i] * q) / denom;
        }
        return out;
    }

    /**
     * Sorts the first 32 elements, each xored with k, into buckets 0 to 14, kept in ascending
     * order by the TreeMap.
     */
    public Map<Integer, List<Integer>> groupByBucketMod(int[] arr) {
        int h = seed;
        int hr = Integer.reverse(h);
        int hx = 860859381;
        int k = hr ^ 0x334fabf5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int s = k + h;
            int t;
            // The element never enters s, t, h, k or hx, so the sequence of buckets depends only
            // on seed and position.
            if (s * 149 == hx) {
                t = (Integer.highestOneBit(h) ^ k) - (k + k) * 941;
                h += Integer.highestOneBit(t) ^ t;
            } else {
                t = k - (h ^ k ^ s * 365);
            }
            h += Integer.rotateLeft(t, h & 0x1f) + (h - seed);
            k = t << (h & 0x1f) ^ t;
            hx = h + k ^ ((k | h) ^ k & 0x3a9);
            // Masking makes the value non-negative before % 15, so buckets fall in 0 to 14.
            int bucket = ((Integer.rotateLeft(hx, 1) ^ h ^ k) & 0x7fffffff) % 15;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // Elements keep their visit order within a bucket.
            lst.add(v ^ k);
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: null map gives an empty map, null prefix gives "", null keys
     * and values become "null". Only the suffix derivation differs.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String prefix) {
        int h = seed;
        int hr = Integer.reverseBytes(h);
        int hx = 860859509;
        int m = hr ^ 0x334fac75;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ih = k.hashCode();
            // The mask limits the selector to 0 to 3, one case each; cases 1, 2 and 3 bring the
            // key hash ih into the state.
            switch ((m ^ h) & 3) {
                case 0 -> hx ^= Integer.rotateLeft(hx, seed & 0x1f);
                case 1 -> hx += m ^ ih;
                case 2 -> m = h ^ ih;
                case 3 -> m += Integer.rotateRight(h, seed & 0x1f) ^ (Integer.reverse(ih) ^ hx);
                default -> hx -= (hx + m) * 201 ^ ((m | ih) ^ m & 0x21);
            }
            int sh = h & 0x1f;
            int j = m + ((m >> sh) + ((seed | m) ^ m & 0x28f));
            for (int i = 0; i < 1; i++) {
                // Runs once and adds 2j to hx, since (j ^ j) is zero.
                hx = hx + (j ^ j) + (j + j);
            }
            int u = j ^ ((j | hx) ^ j & 0x1b);
            m = (seed ^ u) - Integer.rotateRight(u, ih & 0x1f);
            // The hx terms cancel, leaving h - (reverseBytes(h) ^ h) - rotateRight(m, sh) - m.
            h = h - ((Integer.reverseBytes(h) ^ h) + Integer.rotateRight(m, sh)) - hx + (hx - m);
            // The suffix is (rotateLeft(hx, 5) - m) ^ h in hex, 1 to 8 digits. A repeated key
            // replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(hx, 5) - m ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys, but the key never enters the mixing state, so the suffixes
     * depend only on seed and the entry's position.
     */
    public Map<String, String> prefixMapKeysAlt2(Map<String, String> in, String prefix) {
        int h = seed;
        int hr = Integer.reverseBytes(h);
        int hx = 860859340;
        int m = hr ^ 0x334fabcc;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Selector 0 and 1 have their own cases; 2 and 3 share the default.
            switch (Integer.rotateRight(h, h & 0x1f) & 3) {
                case 0 -> h ^= hx ^ m ^ hx >> (m & 0x1f);
                // hx - (hx with the 0x316 bits cleared) leaves hx & 0x316.
                case 1 -> hx -= (hx | hx) ^ hx & 0x316 ^ (h ^ h);
                default -> hx += (m + h) * 217;
            }
            int t = hx + (Integer.reverseBytes(seed) ^ hx);
            h += h >> (seed & 0x1f);
            for (int i = 3; i >= 0; i--) {
                // Four passes with i = 3 down to 0; the signed product can wrap and so pass the
                // test.
                if ((t + i) * 285 < i) {
                    t ^= (t ^ t) + ((h | t) ^ h & 0x26d);
                } else {
                    h ^= Integer.reverse(i) ^ m;
                }
            }
            // An unsigned shift by h's low five bits.
            hx = m >>> (h & 0x1f);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(hx, 25) - m ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes with seedIn and seed, feeding each byte into k and hx for the
     * bytes after it.
     */
    public byte[] mixBytesAlt(byte[] in, int seedIn) {
        int h = seedIn ^ seed;
        int hr = Integer.reverse(h);
        int hx = 860859526;
        int k = hr ^ 0x334fac86;
        int n = ((in == null ? 0 : Math.min(in.length, 32)));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Two passes; the first rotates t by 0 and the second by 1.
            for (int j = 0; j < 2; j++) {
                int t = k - (hx + h) * 785;
                k = t + (Integer.rotateLeft(t, j & 0x1f) - (Integer.reverseBytes(hx) ^ hx));
            }
            int sh = h & 0x1f;
            // The signed byte enters through (b + hx) * 761.
            int t = k - ((b + hx) * 761 + Integer.rotateRight(hx, sh));
            int u = t + h;
            hx = hx + t - ((Integer.bitCount(seed) ^ h) + u);
            int m;
            // The first branch also lowers hx; the else branch runs only when h * h wraps to
            // exactly t.
            if (h * h != t) {
                m = Integer.rotateRight(h, sh) - u;
                hx -= h * m + Integer.rotateLeft(h, hx & 0x1f);
            } else {
                m = t ^ h * t;
            }
            int base = seed;
            // This is m ^ (m - base + (hx + base) * 517).
            k = m ^ m - base + (hx + base) * 517;
            // When seed is 0, h restarts each byte at 0.
            h = base * hx;
            out[i] = (byte) (Integer.rotateLeft(hx, 12) - k ^ h);
        }
        return out;
    }

    /**
     * Mixes each of the first 32 ints, then insertion-sorts the results. Each element enters only
     * through its low five bits as a shift count.
     */
    public int[] mixAndSort(int[] in, boolean descending) {
        int h = seed;
        int hr = Integer.reverse(h);
        int hx = 860859671;
        int k = hr ^ 0x334fad17;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int t = h + (k << (in[i] & 0x1f));
            h = t + (seed + t);
            for (int j = 0; j < 3; j++) {
                if ((Integer.lowestOneBit(hx) ^ k) <= hx) {
                    k += Integer.rotateRight(hx, k & 0x1f);
                } else {
                    hx = k + h ^ k * h;
                }
            }
            // Rebuilds k after the three passes from seed's top bit and seed * h.
            k = (k ^ Integer.highestOneBit(seed)) + seed * h;
            out[i] = Integer.rotateLeft(hx, 18) ^ h ^ k;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j;
            // The strict comparison moves only strictly larger (ascending) or strictly smaller
            // (descending) values, so equal values keep their order.
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            // cur goes into the gap left by the shifted run; for n <= 1 the outer loop does not
            // run.
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes with seedIn and seed, using a bit count of their mix as the
     * start of k.
     */
    public byte[] mixBytesAlt2(byte[] in, int seedIn) {
        int h = seedIn ^ seed;
        int hr = Integer.bitCount(h);
        int hx = 860859910;
        int k = hr ^ 0x334fae06;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // This is hx - (lowestOneBit(k) ^ hx).
            hx -= Integer.lowestOneBit(k) ^ hx;
            for (int j = 0; j < 3; j++) {
                // This is (hx + (hx + b + hx * k)) ^ (h >> (seed & 0x1f)), with the signed byte
                // sign-extended.
                hx = hx + (hx + b + hx * k) ^ h >> (seed & 0x1f);
            }
            // The byte's low five bits rotate h into k, so later bytes see this one.
            k ^= Integer.rotateLeft(h, b & 0x1f);
            h ^= (seed | hx) ^ hx & 0x3a6;
            out[i] = (byte) (Integer.rotateLeft(hx, 27) + k ^ h);
        }
        return out;
    }

    /**
     * Mixes a pair into one int, starting symmetric in a and b but using a alone later.
     */
    public int mixIntPairAlt(int a, int b) {
        int h = b ^ a ^ seed;
        int k = Integer.bitCount(h) ^ 0x334fadb0;
        int w = 0x334fadb0 ^ ((k | 0x334fadb0) ^ k & 0x1fc ^ ((0x334fadb0 | a) ^ 0x80))
                ^ (h ^ h ^ (Integer.reverse(seed) ^ k));
        int r = 4;
        do {
            // w + w != w holds exactly when w is nonzero. w is fixed inside the loop, so either
            // all four passes change k or all four change h.
            if (w + w != w) {
                k += (k + h) * 815 + (h ^ w);
            } else {
                int t = h + w;
                // t * 913 - t * 321 equals t * 592, wrapping.
                h = t * 913 - t * 321;
            }
        } while (--r > 0);
        // The mask limits the selector to 0 to 3, one case each.
        switch ((w - h) & 3) {
            case 0 -> k ^= seed ^ h;
            case 1 -> k -= Integer.rotateLeft(h, a & 0x1f);
            case 2 -> h += seed + h;
            case 3 -> h = h + k + (k + k) * 937;
            default -> w ^= w - w;
        }
        // This is k + (w ^ bitCount(a) ^ (k * k)).
        int m = k + (w ^ Integer.bitCount(a) ^ k * k);
        return Integer.rotateLeft(Integer.rotateRight(Integer.rotateRight(h, a & 0x1f) ^ ((h | h) ^ h & 0x87),
                h & 0x1f), 27) + m ^ h;
    }

    /**
     * Returns the last index among the first 32 whose state-derived value equals target, or -1.
     */
    public int findMatchIndexAlt(int[] arr, int target) {
        int h = seed ^ target;
        int k = 0x334faed6 ^ Integer.bitCount(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = ((k | k) ^ k & 0x6c) - (seed ^ k);
            h ^= ((k | v) ^ k & 0x2d4) + (t + h);
            for (int i = 0; i < 4; i++) {
                // h and t are fixed here, so k ends equal to (h + h) * 423 - t.
                k = (h + h) * 423 - t;
            }
            // This is t - ((k ^ (k & 0x272)) - (k ^ h)).
            int m = t - (((k | k) ^ k & 0x272) - (k ^ h));
            Integer.rotateRight(k, v & 0x1f);
            int sh = k & 0x1f;
            for (int i = 0; i < 4; i++) {
                // Four passes, each rotating h by the same sh and subtracting seed * m.
                h ^= seed * m - Integer.rotateLeft(h, sh);
            }
            if ((Integer.rotateLeft(m, 24) ^ h ^ k) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Mixes a pair into a long: a GCD of offset magnitudes xored with a sign-extended int mix.
     */
    public long combineLongPairAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int hr = Integer.reverse(h);
        int t = 860859388;
        int lo = hr ^ 0x334fabfc;
        for (int i = 0; i < 1; i++) {
            int step;
            // Runs once with i = 0. An unsigned shift of 1 to 31 is never negative, so only a zero
            // shift with negative lo takes the else branch.
            if ((lo >>> (h & 0x1f)) >= i) {
                step = (lo + t) * 23;
            } else {
                t = lo | lo;
                step = lo & 0xd6;
            }
            t ^= step;
        }
        int q = ((t | lo) ^ t & 0x1a3) + Integer.rotateRight(t, seed & 0x1f);
        // h - h is zero, so tail depends on a, q and lo.
        int tail = h - h + ((Integer.bitCount(a) ^ q) + (lo - q));
        // Both operands are at least 1, so the GCD loop ends.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        while (y != 0) {
            long z = x % y;
            x = y;
            y = z;
        }
        return x ^ (tail ^ Integer.rotateLeft(q, 11) ^ lo);
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int findMatchIndexAlt2(int[] arr, int target) {
        int h = seed ^ target;
        int k = 0x334fae59 ^ Integer.reverseBytes(h);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int t = h >>> (k & 0x1f);
            // Selector 0 and 1 have their own cases; 2 and 3 share the default.
            switch (Integer.rotateRight(h, h & 0x1f) & 3) {
                case 0 -> t += h ^ t ^ ((seed | k) ^ k & 0x2b4);
                case 1 -> t += (t >> (v & 0x1f)) + (Integer.bitCount(t) ^ h);
                default -> h -= (t + k) * 949 + (h + h);
            }
            int w = k + (k + h);
            int r = 4;
            do {
                // Both sides depend only on t and seed, so all four passes take the same branch.
                if ((Integer.bitCount(seed) ^ t) <= t) {
                    w ^= (t | v) ^ t & 0x295 ^ (seed ^ t);
                } else {
                    w -= (t >> (h & 0x1f)) + (t + t);
                }
            } while (--r > 0);
            // (h - h) is zero, so k = w - rotateRight(w, h & 0x1f).
            k = w - (Integer.rotateRight(w, h & 0x1f) - (h - h));
            int d = h - seed;
            // The element enters the compared value directly through d - v, besides its earlier
            // effect on t and w.
            if ((Integer.rotateLeft(d + ((Integer.bitCount(d) ^ h) + (d - v)), 9) ^ h ^ k) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value matches target, or -1.
     */
    public int findMatchIndexAlt3(int[] arr, int target) {
        int h = seed ^ target;
        int hr = Integer.reverseBytes(h);
        int hx = 860860150;
        int k = hr ^ 0x334faef6;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int l1 = k + (k - hx);
            // An unsigned shift is compared with the signed element, so negative elements never
            // take the first branch.
            if ((l1 >>> (l1 & 0x1f)) < v) {
                int base = seed;
                hx = l1 - base;
                h += l1 - l1 - ((base | hx) ^ hx & 0x248);
            } else {
                l1 += hx;
            }
            for (int j = 0; j < 4; j++) {
                // Four arithmetic shifts by v & 0x1f add up: v & 0x1f = 10 shifts 40 places in
                // all, leaving hx at 0 or -1 by its sign.
                hx >>= v & 0x1f;
                // h += h + h triples h, so four passes multiply it by 81.
                h += h + h;
            }
            k = l1 - ((hx | l1) ^ hx & 0xe1);
            h ^= h >>> (seed & 0x1f);
            if ((Integer.rotateLeft(hx, 9) + k ^ h) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Mixes one int by picking one of four adjustments from the low two bits of m.
     */
    public int mixIntAlt2(int x) {
        int h = seed ^ x;
        int hr = Integer.bitCount(h);
        int j = 860859899;
        int k = hr ^ 0x334fadfb;
        int w = h - (k - (h + k) * 221) - Integer.rotateRight(h, seed & 0x1f);
        int m = h ^ ((h | x) ^ h & 0x36d);
        // The mask limits the selector to 0 to 3, one case each.
        switch ((m - 860859899) & 3) {
            case 0 -> {
                w = (w + w) * 779;
                w ^= (x + 860859899) * 707;
            }
            case 1 -> {
                // Case 1 reuses the parameter x as scratch before adding it to m.
                x = ((m | 0x334fadfb) ^ m & 0xf7) + w * m;
                m += x;
            }
            case 2 -> w ^= (860859899 + m) * 311;
            // Only case 3 moves j from its constant, and j then feeds the returned rotation.
            case 3 -> j = Integer.rotateLeft(m, m & 0x1f);
            default -> m += x;
        }
        return Integer.rotateLeft(j, 28) ^ m ^ w;
    }

    /**
     * Folds up to 32 steps into one long, walking the array from back to front.
     */
    public long foldLongs(long[] in) {
        int h = seed;
        int hr = Integer.bitCount(h);
        int hx = 860859287;
        int k = hr ^ 0x334fab97;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = in[n - 1 - idx];
            int t;
            // A signed compare: rotating a negative h may turn it positive and change the branch.
            if (Integer.rotateLeft(h, 1) <= k) {
                int base = seed;
                t = hx - (hx * base + (Integer.highestOneBit(base) ^ k));
            } else {
                t = hx + ((k | hx) ^ k & 0xc9 ^ k);
            }
            // t - (t + k) is -k, so hx becomes the negation of k.
            hx = t - (t + k);
            k += hx >>> (seed & 0x1f);
            h += Integer.highestOneBit(h) ^ hx ^ Integer.rotateRight(hx, seed & 0x1f);
        }
        // The high 32 bits hold (rotateLeft(hx, 1) - k) ^ h and the low 32 hold hx unsigned.
        return (long) (Integer.rotateLeft(hx, 1) - k ^ h) << 32 ^ hx & 0xffffffffL;
    }

    /**
     * Reads the first 64 chars from last to first and chunks them in that order, so each chunk
     * holds reversed text. Returns a List rather than an array.
     */
    public List<String> splitChunksReversed(String s) {
        int h = seed;
        int hr = Integer.reverse(h);
        int acc = 860859825;
        int k = hr ^ 0x334fadb1;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            char ch = s.charAt(limit - 1 - i);
            int t = acc + k * h;
            h -= Integer.rotateLeft(t, k & 0x1f) - (k - t);
            acc = t + (Integer.bitCount(h) ^ h ^ ((h | ch) ^ h & 0x1c));
            // This is k - (reverse(k) ^ k).
            k -= Integer.reverse(k) ^ k;
            parts[0] = k + k;
            // parts[1] and parts[3] both hold acc * k.
            int prod = parts[1] = acc * k;
            parts[2] = acc ^ h;
            parts[3] = prod;
            for (int j = 0; j < 4; j++) {
                // The h terms cancel inside, so each pass is h = h - parts[j] - k.
                h -= parts[j] + h + (k - h);
            }
            sb.append(ch);
            // A chunk ends when bit 1 of the derived value is zero.
            if (((Integer.rotateLeft(acc, 23) + k ^ h) & 2) == 0) {
                list.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    /**
     * Splits forwards like splitChunks, ending a chunk whenever bit 0 of the derived value is
     * zero.
     */
    public String[] splitChunksAlt2(String s) {
        int h = seed;
        int hr = Integer.reverseBytes(h);
        int acc = 860859475;
        int k = hr ^ 0x334fac53;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            // This is (k & 0x115) ^ (k | ch) ^ ((acc | ch) ^ (acc & 0x207)).
            k = k & 0x115 ^ (k | ch) ^ ((acc | ch) ^ acc & 0x207);
            int sh = k & 0x1f;
            int t = (h >>> (ch & 0x1f)) - (k >> sh);
            int p = k * acc;
            // A signed product: a wrapped negative p takes the else branch and changes k instead
            // of acc.
            if (p >= 8) {
                int u = acc + (Integer.lowestOneBit(ch) ^ acc ^ p);
                acc = u + (u + t + (t ^ u));
            } else {
                k = (k + k) * 941 + (k << sh) ^ k;
            }
            int u = Integer.highestOneBit(k) ^ acc;
            h = u ^ (u + k) * 863 - seed * k;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 4) + k ^ h) & 1) == 0) {
                list.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 chars with seedIn and seed, using each full char value rather than only
     * its low bits.
     */
    public int hashStringAlt(String s, int seedIn) {
        int h = seedIn ^ seed;
        int hr = Integer.bitCount(h);
        int acc = 860859370;
        int k = hr ^ 0x334fabea;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            acc = (acc ^ ((k | acc) ^ k & 0x23f)) - (h * k - (h + ch));
            // h ^ h is zero, so t is k.
            int t = k ^ (h ^ h);
            h ^= h - ch ^ Integer.rotateLeft(t, acc & 0x1f);
            k = t ^ (acc + acc) * 837;
            for (int j = 0; j < 3; j++) {
                // (h ^ h) != k means k is nonzero. k does not change in the loop, so either h
                // grows by 3k² or acc is rebuilt three times.
                if ((h ^ h) != k) {
                    h += k * k;
                } else {
                    acc = acc * h ^ ((k | acc) ^ k & 0x2d0);
                }
            }
        }
        return Integer.rotateLeft(acc, 20) + k ^ h;
    }

    /**
     * Folds up to 32 longs, back to front, into one packed long.
     */
    public long foldLongsAlt(long[] in) {
        int h = seed;
        int hr = Integer.bitCount(h);
        int hx = 860859397;
        int k = hr ^ 0x334fac05;
        int n = in == null ? 0 : Math.min(in.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = in[n - 1 - idx];
            // Xors the two halves: 0x0000000100000002 folds to 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = (h + hx) * 283 - (h ^ Integer.bitCount(hx));
            k = t * t ^ t + folded;
            hx ^= t + hx;
            // t ^ t is zero, so r is the bit reversal of folded.
            int r = Integer.reverse(folded) ^ t ^ t;
            Integer.lowestOneBit(r);
            for (int j = 0; j < 4; j++) {
                hx ^= Integer.rotateRight(k, seed & 0x1f) ^ r >> (k & 0x1f);
            }
            h = r + Integer.rotateRight(r, seed & 0x1f);
        }
        // The high 32 bits hold (rotateLeft(hx, 27) + k) ^ h and the low 32 hold hx unsigned.
        return (long) (Integer.rotateLeft(hx, 27) + k ^ h) << 32 ^ hx & 0xffffffffL;
    }

    /**
     * Spreads the first 64 chars over 12 counters. k is never reassigned in the loop, so every
     * char adds the same weight, (k & 3) + 1, between 1 and 4.
     */
    public int[] charHistogram(String s) {
        int h = seed;
        int hr = Integer.reverse(h);
        int acc = 860859470;
        int k = hr ^ 0x334fac4e;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);
            int zero = k - k;
            // t starts at 0 for every char.
            int t = zero - (acc ^ acc);
            // The test is fixed per call by k: it holds when k is 0 or a single bit. Chars enter
            // the state only in this branch, through reverseBytes(ch).
            if ((Integer.lowestOneBit(k) ^ t) == k) {
                int u = t ^ (Integer.bitCount(h) ^ h ^ (Integer.reverseBytes(seed) ^ t));
                int r = Integer.reverse(h) ^ k;
                t = u - (Integer.reverseBytes(ch) ^ u ^ r);
            } else {
                h = h & 0x1f ^ (seed | h) ^ t - t;
            }
            // (h & 0x265) ^ h is h with the 0x265 bits cleared.
            h = h & 0x265 ^ (h | h);
            acc = t - (k ^ t);
            for (int j = 0; j < 3; j++) {
                acc = zero - (acc + h) * 891;
            }
            // Masking before % 12 keeps the index between 0 and 11.
            counts[((Integer.rotateLeft(acc, 16) - k ^ h) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Xor-accumulates packed longs. The low half is always the same constant, so acc's low 32 bits
     * alternate between that constant after an odd count and 0 after an even count.
     */
    public long[] cumulativeLongsAlt(int[] in) {
        int h = seed;
        int hr = Integer.bitCount(h) ^ 0x334fae65;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            Integer.reverseBytes(hr);
            for (int j = 0; j < 3; j++) {
                // h does not change here, so hr drops by 3 * (h >>> 5).
                hr -= h >>> 5;
            }
            h -= (hr + hr) * 931 ^ 0xa4ecd9ba;
            int base = seed;
            hr = Integer.reverseBytes(base) ^ 0x334fae65 ^ h - 860860005 ^ ((h | base) ^ h & 0x215);
            // Shifts the high mix up 32 places and xors in the constant's unsigned low bits.
            acc ^= (long) (Integer.rotateLeft(860860005, 15) + hr ^ h) << 32 ^ 860860005 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Adds a packed long per element, so out[i] is the wrapping sum of the first i + 1 steps.
     */
    public long[] cumulativeLongsAlt2(int[] in) {
        int h = seed;
        int hr = Integer.reverse(h);
        int hx = 860860088;
        int k = hr ^ 0x334faeb8;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // h - h is zero, so hx becomes hx - (k ^ x).
            hx = hx - (k ^ x) ^ h - h;
            h -= Integer.highestOneBit(x) ^ hx;
            for (int j = 0; j < 2; j++) {
                int base = seed;
                int t = k + ((k + base) * 833 + (h + x) * 577);
                // This is k = t ^ (t - base - (hx + hx) * 277).
                k = t ^ t - base - (hx + hx) * 277;
            }
            acc += (long) (Integer.rotateLeft(hx, 31) + k ^ h) << 32 ^ hx & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1.
     */
    public int findMatchIndexAlt4(int[] arr, int target) {
        int h = seed ^ target;
        int hr = Integer.reverseBytes(h);
        int hx = 860859628;
        int k = hr ^ 0x334facec;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            // Rotates hx by its own low five bits, so hx alone decides the amount.
            hx = Integer.rotateLeft(hx, hx & 0x1f);
            int r = 3;
            do {
                // Three passes; this is (k + (rotateRight(h, ...) - (hx >>> ...))) ^ reverse(hx).
                k = k + (Integer.rotateRight(h, seed & 0x1f) - (hx >>> (hx & 0x1f))) ^ Integer.reverse(hx);
            } while (--r > 0);
            int base = seed;
            k -= h << (base & 0x1f);
            // The element enters here as ((v | hx) ^ (hx & 0x10a)) ^ (hx >> (base & 0x1f)).
            h += (v | hx) ^ hx & 0x10a ^ hx >> (base & 0x1f);
            if ((Integer.rotateLeft(hx, 23) - k ^ h) == target) {
                out = idx;
            }
        }
        return out;
    }

    /**
     * Subtracts a packed long per element, so out[i] is the wrapping running difference after i +
     * 1 elements.
     */
    public long[] cumulativeLongsAlt3(int[] in) {
        int h = seed;
        int hr = Integer.bitCount(h);
        int hx = 860859350;
        int k = hr ^ 0x334fabd6;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int base = seed;
            // A signed product: a seed of 0 always gives 0, which is below 1, and takes the first
            // branch.
            if (h * base < 1) {
                k ^= base + k + ((hx | x) ^ hx & 0x242);
            } else {
                k -= (h + hx) * 105;
            }
            // The element is compared against a bit count xored with hx, which picks between the
            // two ways of changing h or k.
            if ((Integer.bitCount(k) ^ hx) != x) {
                h -= hx * k + Integer.rotateLeft(hx, k & 0x1f);
                hx ^= hx ^ hx;
            } else {
                k ^= hx >>> (seed & 0x1f);
            }
            int t = h + (k + hx) * 175;
            int u = hx - ((t + hx) * 597 ^ Integer.rotateRight(t, k & 0x1f));
            // h is rebuilt from k and the element.
            h = k + x;
            hx = u + (k * u - (u ^ h)) ^ x + h;
            // The high 32 bits hold rotateLeft(hx, 11) ^ h ^ k and the low 32 hold hx unsigned.
            acc -= (long) (Integer.rotateLeft(hx, 11) ^ h ^ k) << 32 ^ hx & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
