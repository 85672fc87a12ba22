/*
 * Provides independent, deterministic mixing routines that turn ints, longs, strings, bytes,
 * doubles and int matrices into hash values, bucket counts, bucket groupings, sorted hash arrays,
 * chunk lists or generated sequences. Each method starts from fixed integer constants plus the
 * public seed field, carries a few local int registers (usually state, h and k) through its input,
 * and builds its output from them, so equal seed and equal input always give equal output. No
 * method calls another or writes a field, so calls may come in any order, but changing seed
 * changes every later result. Inputs are bounded: strings are read up to 64 characters, arrays up
 * to 32 elements and matrices up to 16 by 16 cells, generators produce at most 64 values, and a
 * null input is handled like an empty one. mixWithHelper is the only method that depends on
 * another class, HashMixer4.
 */
package app.hash27;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash107.HashMixer4;

public final class HashMixer3 {

    /**
     * Read by every method and never written by them. With the default 428422, the shift distance
     * seed & 0x1f used in many loops is 6, since 428422 = 13388 * 32 + 6.
     */
    public int seed = 428422;

    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its field initializer value.
     */
    public HashMixer3() {
        baseKey = 792387524L;
    }

    // 32-bit integer hashing.
    public int mixInt(int x) {
        int t = seed ^ x;
        int g = Integer.bitCount(t) ^ 0x2f3ae2fe;
        int k = Integer.bitCount(seed) ^ t ^ (792388350 + x) * 429;
        int m = k + (seed ^ k);
        int r = g ^ (Integer.rotateLeft(g, g & 0x1f) ^ (g + t) * 89);
        int p;
        // Because & binds tighter than ^ and r | r is r, the left side is r with the bits of 0x1ba
        // cleared. The comparison is signed, so a negative left side picks the squaring branch
        // unless m is even more negative.
        if ((r & 0x1ba ^ (r | r)) < m) {
            p = m * m;
        } else {
            // Reads as (seed | m) ^ (m & 0xcf), minus m with its highest set bit cleared; for m =
            // 0 the subtracted part is 0.
            p = ((seed | m) ^ m & 0xcf) - (Integer.highestOneBit(m) ^ m);
        }
        // m + ((m >>> s) + (p - m)) reduces in wrapping arithmetic to (m >>> s) + p, where s is
        // m's low five bits. The rotated sum minus p is then XORed with t, because - binds tighter
        // than ^.
        return Integer.rotateLeft(m + ((m >>> (m & 0x1f)) + (p - m)), 29) - p ^ t;
    }

    /**
     * Spreads up to 64 characters of s over ten counters; each character adds a weight of 1 to 4
     * to exactly one counter, so the total lies between n and 4n and is all zeros for an empty or
     * null string.
     */
    public int[] bucketCountsMod10(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 792388504;
        int k = rev ^ 0x2f3ae398;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = Integer.rotateRight(k, state & 0x1f) - k * h;
            state -= ((h | t) ^ h & 0x2fb) - (state + c) * 489;
            int u = Integer.rotateLeft(t, seed & 0x1f) + (t + state) * 221 ^ t;
            // Rotating state by the character's low five bits and keeping two bits gives sel in
            // 0..3, so each character picks one of the four branches below.
            int sel = Integer.rotateLeft(state, c & 0x1f) & 3;
            if (sel == 0) {
                h += state - h;
            } else if (sel == 1) {
                u ^= state * h;
            } else if (sel == 2) {
                u ^= Integer.reverse(c) ^ u ^ (Integer.reverseBytes(state) ^ h);
            } else {
                h += (c + u) * 5 ^ state + u;
            }
            // state - state is 0, so k simply takes the value of u here.
            k = u - (state - state);
            h += Integer.reverseBytes(h) ^ h;
            // Signed test: true for k of 3 or more, and also for Integer.MIN_VALUE, where k - 1
            // wraps to Integer.MAX_VALUE.
            if (k - 1 > 1) {
                k += Integer.reverseBytes(h) ^ k;
            } else {
                h = (h + h) * 657 ^ h >>> (seed & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit so % 10 yields 0..9; for example a mixed
            // value of -7 becomes 2147483641, landing in counter 1. The weight (k & 3) + 1 is 1 to
            // 4.
            out[((Integer.rotateLeft(h, 29) - k ^ state) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return out;
    }

    // Small 64-bit mixer.
    public long mixLongs(long[] xs) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 792387533;
        int k = rev ^ 0x2f3adfcd;
        // Only the first 32 elements are used; null behaves like an empty array and returns the
        // hash of the start registers.
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < a; i++) {
            // Walks the used elements from last to first, so reordering them changes the result.
            long v = xs[a - 1 - i];
            // Folds the 64-bit value into 32 bits by XORing its halves; for example 0x100000002
            // gives 3.
            int b = (int) (v ^ v >>> 32);
            // Runs three times (j = 2, 1, 0), stirring h and k before the element is mixed in.
            for (int j = 2; j >= 0; j--) {
                h ^= (k | state) ^ k & 0x1a5;
                k += (k + j) * 863 - (k - j);
            }
            int low = Integer.lowestOneBit(h) ^ h;
            int t = k + ((h ^ b) - ((k | h) ^ k & 0x54));
            state = low + ((h | t) ^ h & 0x19a) ^ h - b + (Integer.lowestOneBit(seed) ^ h);
            k = t - (h + t);
            int j = 2;
            // Runs twice, for j = 2 and j = 1.
            do {
                int u = state ^ k;
                state = Integer.rotateLeft(state, seed & 0x1f) ^ u;
                h ^= h + k + (state + j) * 137;
            } while (--j > 0);
        }
        // The high word is ((rotl(h, 24) + k) ^ state) shifted left 32, which pushes out its
        // sign-extension bits; the low word is h zero-extended by the 0xffffffffL mask, so the two
        // halves never overlap.
        return (long) (Integer.rotateLeft(h, 24) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    // Salted string hashing.
    public int hashString(String s, int salt) {
        // Salt and seed combine into one key x, which stays fixed for the whole string.
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int h = 792388046;
        int k = bits ^ 0x2f3ae1ce;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = k - (x + x) * 383;
            int zero = x ^ x;
            // x ^ x is always 0, so this adjustment runs only when x is negative, that is when
            // salt ^ seed has its top bit set.
            if (zero > x) {
                t += (t + c) * 281 - (t ^ x);
            }
            Integer.reverseBytes(seed);
            // h is reset from t and the character on every pass, so between characters the running
            // result is carried through k.
            h = t * c;
            // (t | t) ^ t & 0x2c8 is t with bits 3, 6, 7 and 9 cleared, which leaves the low two
            // bits intact, so sel equals t & 3.
            int sel = ((t | t) ^ t & 0x2c8) & 3;
            if (sel == 0) {
                h += seed * t;
            } else if (sel == 1) {
                h -= (seed | h) ^ h & 0x367;
            } else if (sel == 2) {
                h = zero;
            } else if (sel == 3) {
                // Changes t rather than h, so this branch affects the next character through k.
                t += Integer.lowestOneBit(x) ^ h ^ ((x | h) ^ x & 0x234);
            } else {
                h = (c ^ h) + (t >> (t & 0x1f)) ^ h;
            }
            // The shift distance is t's own low five bits; a shift of 0 doubles t.
            k = t + (t << (t & 0x1f));
        }
        // Evaluates as (rotl(h, 18) + k) ^ x. For an empty or null string, h and k keep their
        // start values, so the result depends only on salt and seed.
        return Integer.rotateLeft(h, 18) + k ^ x;
    }

    /**
     * Reads up to 64 characters from the end toward the start and cuts them into pieces, so
     * concatenating the returned parts gives the reversed prefix; for example "abc" could give
     * ["cb", "a"] or ["cba"].
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 792387981;
        int k = bits ^ 0x2f3ae18d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = state - (seed + k - (h + c));
            // Four rounds feeding t and the character into k and h; three more rounds follow
            // below.
            for (int j = 0; j < 4; j++) {
                k -= (Integer.lowestOneBit(h) ^ h) - (h - c);
                h ^= (t << (h & 0x1f)) - ((t | j) ^ t & 0x131);
            }
            for (int j = 0; j < 3; j++) {
                k -= seed * t + (h + t);
            }
            int u = k + (Integer.rotateRight(t, k & 0x1f) - (h - t));
            state = t + (t * c - (u - h));
            k = u ^ h - state;
            // The character is appended before the cut test, so every stored chunk holds at least
            // one character.
            sb.append(c);
            // A chunk ends after this character when bits 1 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(h, 17) - k ^ state) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the final partial chunk; an empty or null input yields an empty list.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Returns one entry per used element (at most 32); entry i is the wrapping 64-bit sum of the
     * per-element values for elements 0 through i.
     */
    public long[] runningHashes(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 792388498;
        int k = bits ^ 0x2f3ae392;
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[a];
        long acc = 0;
        for (int i = 0; i < a; i++) {
            int v = xs[i];
            int j = 2;
            // Runs twice; the first branch recomputes state from k and v, the second folds h into
            // k.
            do {
                if (Integer.rotateRight(k, k & 0x1f) != state) {
                    // Parses as ((seed | k) ^ (k & 0x3c6)) - (k ^ v).
                    state = ((seed | k) ^ k & 0x3c6) - (k ^ v);
                } else {
                    k ^= h - seed;
                }
            } while (--j > 0);
            state ^= k - v;
            int product = state * v;
            int valueShift = v & 0x1f;
            k = k - (Integer.rotateRight(k, valueShift) + product) + ((seed | h) ^ h & 0x60);
            int stateShift = state & 0x1f;
            // The shift binds before the mask, so when stateShift is 2 or more the low two bits
            // are zero and sel is 0; sel of 2 or 3 falls to the last branch, which zeroes h.
            int sel = h << stateShift & 3;
            if (sel == 0) {
                k += product - (state >> stateShift);
            } else if (sel == 1) {
                state += Integer.rotateLeft(state, valueShift) + (Integer.reverseBytes(h) ^ state);
            } else {
                h = state - state;
            }
            // The long addition wraps on overflow; the packed value puts the mixed word in the
            // high 32 bits and h in the low 32.
            acc += (long) (Integer.rotateLeft(h, 30) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 64-bit hashing as digest of all values.
    public long digestLongs(long[] xs) {
        // Combines up to 32 longs, taken from last to first, into one 64-bit value.
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 792388299;
        int k = rb ^ 0x2f3ae2cb;
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < a; i++) {
            long v = xs[a - 1 - i];
            int b = (int) (v ^ v >>> 32);
            Integer.rotateLeft(state, k & 0x1f);
            Integer.reverseBytes(state);
            for (int j = 0; j < 2; j++) {
                k += state ^ h ^ ((seed | h) ^ h & 0x376);
            }
            // h ^ state XORed back into state leaves state equal to h.
            state ^= h ^ state;
            k ^= k >>> (b & 0x1f);
            // With state equal to h, this sets h to 2h - seed.
            h += state - seed;
            // Three signed comparisons; the else branch k -= k - h sets k to h.
            for (int j = 0; j < 3; j++) {
                if ((seed ^ h) < k) {
                    state -= (k + state) * 931;
                } else {
                    k -= k - h;
                }
            }
        }
        // Same packing as the other 64-bit results: mixed word in the high half, h zero-extended
        // in the low half.
        return (long) (Integer.rotateLeft(h, 8) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    public List<Long> generateLongs(int n) {
        // x keeps the full n, so n = 64 and n = 100 both yield 64 values but different ones.
        int x = seed ^ n;
        int rb = Integer.reverseBytes(x);
        int h = 792387921;
        int k = rb ^ 0x2f3ae151;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64; a negative n returns an empty list.
        int n2 = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n2; i++) {
            // a counts down from n2 - 1 to 0, offset by the evolving x.
            int a = (n2 - 1 - i) + x;
            for (int j = 0; j < 3; j++) {
                // Parses as k ^ (k & 0x1ec) ^ (k >>> (x & 0x1f)), subtracted from k three times.
                k -= (k | k) ^ k & 0x1ec ^ k >>> (x & 0x1f);
            }
            int t = x - (((h | k) ^ h & 0x230) + a * 307);
            h ^= t * k;
            x = t - (h + k) * 297;
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 2) + k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    // Simple stable bucketing (not collision-resistant).
    public int[] bucketCountsMod12(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 792388261;
        int k = bits ^ 0x2f3ae2a5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            k ^= h * seed;
            state -= Integer.rotateRight(k, seed & 0x1f) - (h - k);
            h = k * state;
            for (int j = 0; j < 3; j++) {
                // The product wraps at 32 bits and the comparison is signed, so the branch taken
                // can flip as the registers grow.
                if ((k + seed) * 459 > state) {
                    h += seed + h - (state + c) * 843;
                } else {
                    state = h * seed;
                }
            }
            // Clearing the sign bit keeps the index in 0..11.
            out[((Integer.rotateLeft(h, 12) - k ^ state) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return out;
    }

    // Bucket numbers, then group them by bucket using a TreeMap.
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 792388417;
        int k = bits ^ 0x2f3ae341;
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        // A TreeMap returns buckets in ascending key order (0..7); only buckets that received a
        // value appear.
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < a; i++) {
            // Elements are read from last to first, so each bucket list holds its values in
            // reverse input order.
            int v = xs[a - 1 - i];
            Integer.highestOneBit(k);
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                h = (h | state) ^ state & 0x240;
            }
            // Inside the parentheses k | k is k, so the subtrahend's left term is k ^ (k & 0x348);
            // the outer XOR with k is applied after the subtraction.
            int t = k ^ ((k | k) ^ k & 0x348) - (Integer.highestOneBit(k) ^ h);
            h += h - seed ^ (t ^ h);
            // t - (t - h) is h in wrapping arithmetic, so k ends equal to h.
            k = t - (t - h);
            // Dropping the sign bit and taking % 8 gives a bucket in 0..7.
            int b = ((Integer.rotateLeft(h, 7) - k ^ state) & 0x7fffffff) % 8;
            List<Integer> lst = m.get(b);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                m.put(b, lst);
            }
            // Stores v ^ k, so the lists hold masked values rather than the original inputs.
            lst.add(Integer.valueOf(v ^ k));
        }
        return m;
    }

    /**
     * Returns the greatest common divisor of |a| and |b|, each raised by a hash-derived amount,
     * XORed with a mixed word.
     */
    public long combineWithAbs(int a, int b) {
        int mixed = a ^ b ^ seed;
        int bits = Integer.bitCount(mixed);
        int h = 792387666;
        int k = bits ^ 0x2f3ae052 ^ mixed >>> (a & 0x1f);
        int t = mixed - (Integer.bitCount(a) ^ 0x2f3ae052);
        int c = t - ((792387666 + t) * 23 ^ 792387666 >>> (t & 0x1f));
        int d = k + ((792387666 + k) * 461 + ((c | c) ^ c & 0x22a));
        for (int j = 3; j > 0; j--) {
            // h - h is 0, so each of the three passes adds d - h to c.
            c += d - h - (h - h);
            h += Integer.rotateLeft(c, d & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding 1
        // makes x and y at least 1, so the loop below runs and never divides by zero.
        long x = Math.abs((long) a) + (c & 0xff) + 1L;
        long y = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm; for example x = 7, y = 7 gives 7 % 7 = 0, so x ends at 7.
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int term, c ^ (rotl(h, 7) - d), is sign-extended, so a negative value also flips all
        // high 32 bits of the gcd.
        return x ^ (c ^ Integer.rotateLeft(h, 7) - d);
    }

    /**
     * Reads up to 64 characters from the end and spreads weights of 1 to 4 over three counters.
     */
    public int[] bucketCountsMod3(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 792387861;
        int k = bits ^ 0x2f3ae115;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[3];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            state += k * state + (h - c);
            h = (k - seed ^ state >> (state & 0x1f)) + (seed + k);
            // 0x14 covers only bits 2 and 4, so m5 equals (k | h) & 3.
            int m5 = ((k | h) ^ k & 0x14) & 3;
            if (m5 == 0) {
                k ^= (state | c) ^ state & 0x119;
            } else if (m5 == 1) {
                h = Integer.reverse(h) ^ k;
            } else if (m5 == 2) {
                k = (k + state) * 515;
            } else if (m5 == 3) {
                state -= k;
            } else {
                k ^= state + state;
            }
            // Clearing the sign bit and taking % 3 gives an index in 0..2.
            out[((Integer.rotateLeft(h, 3) ^ state ^ k) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return out;
    }

    // Hashes the value through HashMixer4, then mixes it with the seed.
    public int mixWithHelper(int x) {
        // A new HashMixer4 is created on every call; its result a also sets the shift distance
        // used below.
        int a = new HashMixer4().mixOnce(x);
        int m = seed ^ a;
        int g = Integer.reverseBytes(m) ^ 0x2f3ae2db;
        int r = g ^ Integer.rotateLeft(792388315, g & 0x1f);
        int shift = a & 0x1f;
        int b = m - (Integer.rotateRight(792388315, shift) - (a + 792388315) * 971);
        int h = Integer.rotateLeft(b, 27) ^ r;
        // Runs once with i = 1, so the final term subtracts 0; b is rebuilt from seed, the shift
        // and h.
        for (int i = 1; i > 0; i--) {
            b = (seed + 792388315) * 303 - Integer.rotateLeft(792388315, shift) ^ h - (i - 1);
        }
        // Shifts b left by a's low five bits; a shift of 0 leaves b unchanged.
        int u = b << shift;
        // Evaluates as u ^ (rotl(792388315, 10) + (h ^ (792388315 - u - (u ^ (u & 0xad))))).
        return u ^ Integer.rotateLeft(792388315, 10) + (h ^ 792388315 - u - ((u | u) ^ u & 0xad));
    }

    /**
     * Hashes each of up to 32 values in input order, then returns those hashes sorted, not the
     * original values; desc sorts from largest to smallest using signed comparison.
     */
    public int[] sortIntsByOrder(int[] xs, boolean desc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 792388204;
        int k = rev ^ 0x2f3ae26c;
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] sec = new int[a];
        for (int i = 0; i < a; i++) {
            int v = xs[i];
            state ^= h + state;
            int t = state >> (state & 0x1f);
            // t ^ t is 0, so h becomes t + state * v.
            h = t - ((t ^ t) - state * v);
            // Parses as ((k | state) ^ (k & 0x39f)) >= state, a signed comparison.
            if (((k | state) ^ k & 0x39f) >= state) {
                h = (k >> (seed & 0x1f)) + (k - h);
                // state - state is 0, so state is XORed with k ^ v.
                state ^= (k ^ v) - (state - state);
            } else {
                k += Integer.rotateRight(state, seed & 0x1f);
            }
            Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                state += (h | h) ^ h & 0x291 ^ seed * h;
            }
            sec[i] = Integer.rotateLeft(h, 20) ^ state ^ k;
        }
        // Selection sort: each pass swaps the smallest (or, with desc, largest) remaining hash
        // into place, at most 496 comparisons for 32 items.
        for (int i = 0; i < a; i++) {
            int best = i;
            for (int j = i + 1; j < a; j++) {
                if (desc ? sec[j] > sec[best] : sec[j] < sec[best]) {
                    best = j;
                }
            }
            int t = sec[i]; sec[i] = sec[best]; sec[best] = t;
        }
        return sec;
    }

    // Hashes the values, then selection-sorts them.
    public int[] sortIntsBySelection(int[] xs, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 792388020;
        int k = bits ^ 0x2f3ae1b4;
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] sec = new int[a];
        for (int i = 0; i < a; i++) {
            int v = xs[i];
            for (int j = 2; j > 0; j--) {
                // Parses as (state + k) ^ rotr(k, seed & 0x1f), applied twice along with two
                // updates of h.
                state = state + k ^ Integer.rotateRight(k, seed & 0x1f);
                h -= Integer.rotateRight(k, k & 0x1f);
            }
            h -= (v + state) * 399 ^ k * k;
            int t = state + (k - h ^ (Integer.highestOneBit(k) ^ h));
            int u = t - seed;
            state = Integer.rotateRight(t, t & 0x1f) + u;
            // Evaluates as (rotl(h, 3) + k) ^ state.
            sec[i] = Integer.rotateLeft(h, 3) + k ^ state;
        }
        // Same selection sort as in sortIntsByOrder, applied to these hashes.
        for (int i = 0; i < a; i++) {
            int best = i;
            for (int j = i + 1; j < a; j++) {
                if (desc ? sec[j] > sec[best] : sec[j] < sec[best]) {
                    best = j;
                }
            }
            int t = sec[i]; sec[i] = sec[best]; sec[best] = t;
        }
        return sec;
    }

    /**
     * Produces min(64, max(0, n)) packed longs; x starts from the full n, so counts above 64 still
     * change the values.
     */
    public List<Long> generateLongsAlt(int n) {
        int x = seed ^ n;
        int bits = Integer.bitCount(x);
        int h = 792388137;
        int k = bits ^ 0x2f3ae229;
        List<Long> out = new ArrayList<>();
        int n2 = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n2; i++) {
            // Two bits of h ^ bitCount(h) choose one of four updates for this step.
            int t = (Integer.bitCount(h) ^ h) & 3;
            if (t == 0) {
                // Integer.highestOneBit(0) is 0, so on the first step only x and the rotation feed
                // in.
                h -= (Integer.highestOneBit(i) ^ x) + Integer.rotateRight(x, h & 0x1f);
            } else if (t == 1) {
                k = (Integer.reverse(i) ^ k) - (k & 0x2fc ^ (k | i));
            } else if (t == 2) {
                k -= ((seed | h) ^ h & 0xf1) + ((h | k) ^ h & 0x3a0);
            } else {
                h = Integer.rotateLeft(h, seed & 0x1f) ^ h * i;
            }
            k = k - (x * i + (k + i) * 291) - x * x;
            // x - x is 0, so x loses its unsigned shift by seed's low five bits (6 with the
            // default seed).
            x -= (x >>> (seed & 0x1f)) + (x - x);
            h -= ((seed | h) ^ h & 0x2c6) + (x ^ k);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 29) + k ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 input bytes to the same number of output bytes; salt is reused as a running
     * register and is changed only locally.
     */
    public byte[] scrambleBytes(byte[] xs, int salt) {
        salt ^= seed;
        int rb = Integer.reverseBytes(salt);
        int h = 792388428;
        int k = rb ^ 0x2f3ae34c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended in the int arithmetic below, so 0x80 acts as -128.
            byte v = xs[i];
            h += seed * h;
            salt = salt - k * k + (h - v);
            for (int j = 0; j < 2; j++) {
                // In 32-bit wrapping arithmetic h + h equals h only when h is 0.
                if (h + h == h) {
                    salt ^= Integer.rotateRight(h, v & 0x1f);
                } else {
                    salt += (salt + j) * 191 ^ Integer.rotateRight(k, h & 0x1f);
                }
            }
            k += (h + k) * 915;
            int j = 2;
            // Runs twice, for j = 2 and j = 1, so salt is rotated by 2 and then by 1.
            do {
                salt ^= Integer.reverseBytes(v) ^ h ^ ((seed | h) ^ h & 0x12b);
                k -= Integer.rotateLeft(salt, j & 0x1f) - (k ^ salt);
            } while (--j > 0);
            // The byte cast keeps only the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(h, 29) - k ^ salt);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes one to one; each output byte is the low 8 bits of a word mixed from k,
     * salt and seed.
     */
    public byte[] transformBytes(byte[] xs, int salt) {
        salt ^= seed;
        int bits = Integer.bitCount(salt);
        int h = 792388189;
        int k = bits ^ 0x2f3ae25d;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = xs[i];
            int t = (salt ^ salt) & 3;
            if (t == 0) {
                salt += (v + salt) * 503 - (salt << (salt & 0x1f));
            } else if (t == 1) {
                k = seed * k - (salt - k);
            } else if (t == 3) {
                k ^= h;
            } else if (t != 2) {
                k -= (h | salt) ^ salt & 0x2ef ^ (seed ^ h);
            }
            Integer.rotateLeft(k, k & 0x1f);
            // h and k are recomputed from k, salt and seed each step, so earlier bytes reach later
            // ones only through k and salt.
            h = (k + salt) * 651;
            k = (seed + h) * 219 ^ (h + seed) * 333;
            out[i] = (byte) (Integer.rotateLeft(h, 12) - k ^ salt);
        }
        return out;
    }

    /**
     * Another byte-for-byte mapper over at most 32 bytes, with salt as a running register.
     */
    public byte[] mixBytes(byte[] xs, int salt) {
        salt ^= seed;
        int bits = Integer.bitCount(salt);
        int h = 792387966;
        int k = bits ^ 0x2f3ae17e;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = xs[i];
            int t = h + (h ^ salt);
            k += (b + t) * 993;
            // The shift distance is (t + ...) & 0x1f, since + binds tighter than &; the shift is
            // arithmetic, so a negative salt gives a negative h.
            h = salt >> (t + ((salt << (k & 0x1f)) - (t - seed)) & 0x1f);
            salt += (h + h) * 123 ^ (salt + salt) * 35;
            int j = 2;
            do {
                // Signed comparison after a wrapping multiply; the loop runs twice.
                if (seed * k <= k) {
                    h = h ^ salt ^ h - k;
                } else {
                    // Parses as salt ^ j ^ (salt + h).
                    salt = salt ^ j ^ salt + h;
                }
            } while (--j > 0);
            out[i] = (byte) (Integer.rotateLeft(h, 20) - k ^ salt);
        }
        return out;
    }

    /**
     * Multiplies each of up to 32 values by a factor from 1 to 128 and divides by |h| + 1, which
     * is at least 1, so every result keeps the input's sign, NaN stays NaN and an infinity stays
     * infinite.
     */
    public double[] normalizeDoubles(double[] xs) {
        int state = seed;
        int h = 0x2f3ae0ce ^ Integer.bitCount(state);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern; for 1.0 (0x3FF0000000000000)
            // they are all zero, like for many small whole numbers.
            int z = (int) Double.doubleToLongBits(xs[i]);
            int t = Integer.lowestOneBit(seed) ^ h;
            int u = t + (t + t);
            int p = h - (z + u ^ state - h);
            int q = p + ((u | p) ^ u & 0x36f);
            h = q - (Integer.lowestOneBit(u) ^ q);
            // & 0x7f gives 0..127 and + 1.0 gives 1..128; converting h to double before Math.abs
            // keeps h = Integer.MIN_VALUE positive.
            out[i] = xs[i] * (((Integer.rotateLeft(u * u + (u & 0x1f6 ^ (u | h)), 20) ^ state ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }
        return out;
    }
    /**
     * Same scaling pattern as normalizeDoubles, but the divisor is |k| + 1 and the factor mixes h,
     * state and k.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 792388004;
        int k = rev ^ 0x2f3ae1a4;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int z = (int) Double.doubleToLongBits(xs[i]);
            for (int j = 0; j < 2; j++) {
                h += (Integer.highestOneBit(state) ^ h) - Integer.rotateRight(h, state & 0x1f);
                k ^= (k | state) ^ k & 0x309;
            }
            int t = state - Integer.rotateLeft(state, k & 0x1f) ^ ((h | h) ^ h & 0x346);
            int j = 2;
            do {
                int u = t + ((Integer.reverseBytes(h) ^ h) + ((h | k) ^ h & 0x204));
                t = u ^ (seed ^ u ^ (u + h) * 685);
            } while (--j > 0);
            // Folds in the highest set bit of the low 32 bits of the input's bit pattern.
            h ^= (Integer.highestOneBit(z) ^ h) + (k << (h & 0x1f));
            state = t - ((seed | k) ^ k & 0x1cd);
            out[i] = xs[i] * (((Integer.rotateLeft(h, 5) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Reads up to 64 characters from the end and spreads weights of 1 to 4 over five counters.
     */
    public int[] bucketCountsMod5(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 792388106;
        int k = bits ^ 0x2f3ae20a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k - Integer.rotateLeft(h, state & 0x1f);
            int u = h + (((t | c) ^ t & 0x81) + Integer.rotateLeft(h, h & 0x1f));
            // Sets state to 2 * state - t in wrapping arithmetic.
            state -= t - state;
            int shift = state & 0x1f;
            // Both halves are unsigned shifts by state's low five bits.
            k = (state >>> shift) + (t >>> shift);
            int b = (state + state) * 61 & 3;
            if (b == 0) {
                k -= state >> (k & 0x1f);
            } else if (b == 1) {
                u += (seed | u) ^ u & 0x26f ^ state >> (k & 0x1f);
            } else if (b == 2) {
                k -= c * k;
            } else {
                u ^= c + k + (seed ^ u);
            }
            h = u ^ state - k - (u << shift);
            // Clearing the sign bit and taking % 5 gives an index in 0..4.
            out[((Integer.rotateLeft(h, 26) + k ^ state) & 0x7fffffff) % 5] += (k & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the last position among the first 32 elements whose mixed value equals key, or -1 if
     * none does; elements are compared through the mix, not directly.
     */
    public int indexOfMatch(int[] xs, int key) {
        int x = seed ^ key;
        int rev = Integer.reverse(x);
        int h = 792388106;
        int k = rev ^ 0x2f3ae20a;
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        int best = -1;
        for (int i = 0; i < a; i++) {
            int info = xs[i];
            int j = 3;
            do {
                // Runs for j = 3, 2, 1; the test is a signed comparison that k + k can wrap.
                if (k + k < j) {
                    k += x + k;
                } else {
                    h ^= (x + j) * 23;
                }
            } while (--j > 0);
            int[] parts = new int[4];
            h = (h ^ (h + h ^ (x + h) * 215)) + (x ^ info);
            k -= Integer.rotateLeft(h, info & 0x1f);
            int t = x - ((k + x) * 995 - (k ^ info));
            x = t ^ (Integer.bitCount(t) ^ h) - ((k | h) ^ k & 0xb1);
            parts[0] = seed ^ x;
            parts[1] = (info + k) * 861;
            parts[2] = x - k;
            parts[3] = (h | x) ^ h & 0x2f1;
            // Four rounds folding the four derived words into x.
            for (int p = 0; p < 4; p++) {
                x -= (x + h) * 509 ^ parts[p] * h;
            }
            if ((Integer.rotateLeft(h, 24) ^ x ^ k) == key) {
                // Later matches overwrite earlier ones, so the highest matching index wins.
                best = i;
            }
        }
        return best;
    }

    /**
     * Unlike mixLongs and digestLongs, reads the first 32 elements in input order.
     */
    public long foldLongs(long[] xs) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 792388100;
        int k = rb ^ 0x2f3ae204;
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < a; i++) {
            long v = xs[i];
            k ^= state >>> (seed & 0x1f) ^ (seed + k) * 983 ^ (int) (v ^ v >>> 32);
            for (int j = 1; j >= 0; j--) {
                Integer.bitCount(j);
            }
            // state becomes k + h, and h then grows by twice that sum.
            state = k + h;
            h += state + state;
        }
        return (long) (Integer.rotateLeft(h, 17) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes up to 32 values, then insertion-sorts those hashes (ascending, or descending with
     * desc) and returns them in place of the inputs.
     */
    public int[] sortIntsByInsertion(int[] xs, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 792388083;
        int k = bits ^ 0x2f3ae1f3;
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        int[] sec = new int[a];
        for (int i = 0; i < a; i++) {
            int v = xs[i];
            int t = h + (state * v ^ k << (state & 0x1f)) - (k ^ v);
            int u = state + (seed + k);
            for (int j = 2; j > 0; j--) {
                t -= t + v;
                k = k + k ^ ((t | k) ^ t & 0x3c2);
            }
            // Parses as ((t | u) ^ (t & 0x207)) != u.
            if (((t | u) ^ t & 0x207) != u) {
                u = k ^ v ^ (k ^ k) + t * k;
            } else {
                t -= (u << (v & 0x1f)) + (k >> (u & 0x1f));
            }
            int w = Integer.reverseBytes(seed) ^ k;
            state = Integer.rotateRight(u, seed & 0x1f) ^ w;
            h = t - (t + k) * 127;
            sec[i] = Integer.rotateLeft(h, 7) ^ state ^ k;
        }
        // Insertion sort: each key moves left past strictly greater hashes (or strictly smaller
        // ones with desc).
        for (int i = 1; i < a; i++) {
            int key = sec[i];
            int j = i - 1;
            if (desc) {
                while (j >= 0 && sec[j] < key) {
                    sec[j + 1] = sec[j];
                    j--;
                }
            } else {
                while (j >= 0 && sec[j] > key) {
                    sec[j + 1] = sec[j];
                    j--;
                }
            }
            sec[j + 1] = key;
        }
        return sec;
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string plus a hex suffix of 0 to
     * 1f; a LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countStrings(String[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 792388344;
        int k = bits ^ 0x2f3ae2f8;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int code;
            // A null element hashes as 0 and contributes an empty base string to its key.
            if (s == null) {
                code = 0;
            } else {
                code = s.hashCode();
            }
            int t = state ^ (state + h) * 833;
            // Parses as (t + k) & 3.
            int sel = t + k & 3;
            int count = 1;
            if (sel == 0) {
                k += seed;
                k -= t >> (seed & 0x1f);
            } else if (sel == 1) {
                k += Integer.rotateRight(t, h & 0x1f) ^ (k ^ code);
            } else if (sel == 2) {
                k -= Integer.rotateRight(k, k & 0x1f) ^ seed * h;
            } else if (sel == 3) {
                h ^= Integer.highestOneBit(k) ^ k ^ Integer.rotateRight(k, t & 0x1f);
            } else {
                k = Integer.bitCount(h) ^ t;
                k += h * h;
            }
            state = t + ((code ^ k) - ((k | t) ^ k & 0x5a));
            for (int j = 0; j < 2; j++) {
                state ^= (state + state) * 49 + ((seed | state) ^ state & 0x3b3);
            }
            k += Integer.reverse(state) ^ state;
            String raw = xs[i];
            // The suffix depends on the running registers, so equal strings at different positions
            // can get different keys; keys can also merge, for example "a" with suffix "10" and
            // "a1" with suffix "0" both give "a10".
            String entry = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 18) - k ^ state) & 0x1f);
            Integer previous = map.get(entry);
            if (previous != null) {
                // An existing key's count grows by one; a new key starts at 1.
                count = 1 + previous.intValue();
            }
            map.put(entry, count);
        }
        return map;
    }

    // Mixes two ints into one.
    public int mixPair(int x, int y) {
        int m = y ^ x ^ seed;
        int h = Integer.reverse(m) ^ 0x2f3adfd7;
        Integer.rotateRight(h, m & 0x1f);
        Integer.rotateRight(792387543, x & 0x1f);
        // Three rounds adding seed * m and an unsigned self-shift of h.
        for (int j = 0; j < 3; j++) {
            h += seed * m + (h >>> (h & 0x1f));
        }
        for (int j = 3; j >= 0; j--) {
            // Parses as ((h | 0x2f3adfd7) ^ (h & 0x371)) <= j, a signed test repeated for j = 3
            // down to 0.
            if (((h | 0x2f3adfd7) ^ h & 0x371) <= j) {
                h -= 792387543 - m;
            } else {
                h += (792387543 + h) * 787 - (m >> (h & 0x1f));
            }
        }
        int t = x + h ^ h * seed;
        // t - t is 0, so u is (t >>> 23) - (t << s), where s is seed's low five bits.
        int u = (t >>> 23) - (t << (seed & 0x1f)) ^ t - t;
        int w = m ^ t >> (seed & 0x1f);
        // Evaluates as w ^ (rotl(u, 25) - (t - (u ^ (u & 0x2db)))).
        return w ^ Integer.rotateLeft(u, 25) - (t - ((u | w) ^ u & 0x2db));
    }

    // Running sums of per-value 64-bit hashes.
    public long[] cumulativeHashes(int[] xs) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 792387782;
        int k = rb ^ 0x2f3ae0c6;
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[a];
        long acc = 0L;
        for (int i = 0; i < a; i++) {
            int v = xs[i];
            h -= Integer.rotateRight(state, v & 0x1f);
            // d is 2h, used both in t and in the update of k.
            int d = h + h;
            int t = (state ^ v) + d;
            state = t + t * k;
            k += (v ^ h) + d;
            Integer.reverse(h);
            // h ^ x ^ h is x, so each pass sets h to Integer.reverseBytes(state).
            for (int j = 0; j < 4; j++) {
                h ^= Integer.reverseBytes(state) ^ h;
            }
            // Wrapping 64-bit addition; out[i] is the running total of elements 0 through i.
            acc += (long) (Integer.rotateLeft(h, 7) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // 64-bit hash over at most 16x16 cells of a jagged matrix.
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 792387751;
        int k = rb ^ 0x2f3ae0a7;
        // A null matrix hashes like an empty one; only the first 16 rows are read.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            // Null rows are skipped without touching the registers, and cells are mixed as one
            // stream, so [[1, 2]] and [[1], [2]] hash the same.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = row[c];
                    int shift = k & 0x1f;
                    int sel = Integer.rotateRight(h, shift) & 3;
                    if (sel == 0) {
                        // k ^ h XORed back into k sets k to h.
                        k ^= k ^ h;
                    } else if (sel == 1) {
                        h ^= (k ^ h) - (k >> shift);
                    } else {
                        h -= (k + v) * 695;
                    }
                    // k ^ k is 0, so t equals state.
                    int t = (k ^ k) + state;
                    h = (k ^ t) + (h & 0x18c ^ (h | v));
                    int j = 2;
                    // Runs twice; either folds t and the cell into h or rotates k by h's low five
                    // bits.
                    do {
                        if (((seed | k) ^ k & 0x3e3) > t) {
                            h ^= (Integer.highestOneBit(t) ^ h) - (k - v);
                        } else {
                            k = Integer.rotateLeft(k, h & 0x1f);
                        }
                    } while (--j > 0);
                    state = k ^ v;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 18) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    // Running differences of per-value 64-bit hashes.
    public long[] runningDifferences(int[] xs) {
        // Like cumulativeHashes, but each per-element 64-bit value is subtracted, so out[i] is the
        // negated wrapping sum of values 0 through i.
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 792387893;
        int k = rev ^ 0x2f3ae135;
        int a = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[a];
        long acc = 0L;
        for (int i = 0; i < a; i++) {
            int v = xs[i];
            int[] parts = new int[4];
            k ^= (k | k) ^ k & 0x1e6 ^ ((k | h) ^ k & 0x285);
            h = (h ^ ((h | k) ^ h & 0x1f9)) - (k - k);
            parts[0] = seed * state;
            parts[1] = h + state;
            parts[2] = state + k;
            parts[3] = Integer.rotateLeft(h, state & 0x1f);
            for (int p = 0; p < 4; p++) {
                // Four rounds; state ^ state is 0, so each round subtracts (parts[p] + state) * 99
                // from k.
                k -= (state ^ state) + (parts[p] + state) * 99;
            }
            // Parses as state -= (k | v) ^ (k & 0x14e).
            state -= (k | v) ^ k & 0x14e;
            acc -= (long) (Integer.rotateLeft(h, 17) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like combineWithAbs: the gcd of |a| and |b|, each raised by 1 plus a hash-derived byte,
     * XORed with a sign-extended mixed word.
     */
    public long combineWithGcd(int a, int b) {
        int mixed = a ^ b ^ seed;
        int g = Integer.bitCount(mixed) ^ 0x2f3adfd7;
        int t = mixed ^ 0x2f3adfd7;
        int p = g ^ ((t | g) ^ t & 0x135) + (g + a);
        int q = 792387543 - (p ^ 0x2f3adfd7);
        Integer.rotateLeft(p, p & 0x1f);
        for (int j = 0; j < 4; j++) {
            q = (t >>> (t & 0x1f)) - ((seed | t) ^ t & 0x33d);
        }
        int u = p + ((q >> (a & 0x1f)) - (t ^ t));
        int w = q - ((u >> (q & 0x1f)) + (t - u));
        // Widening to long keeps Math.abs positive for Integer.MIN_VALUE, and the + 1 keeps both
        // operands at least 1 before Euclid's loop.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int term (t ^ rotl(w, 19) ^ u) is sign-extended before the XOR with the long gcd.
        return x ^ (t ^ Integer.rotateLeft(w, 19) ^ u);
    }

    // Salted string hashing over the characters in reverse order.
    public int hashStringBackward(String s, int salt) {
        int x = salt ^ seed;
        int rev = Integer.reverse(x);
        int h = 792388449;
        int k = rev ^ 0x2f3ae361;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            x += k ^ h;
            int t = h + (h + h - (h + x));
            // Runs once with j = 0, and a rotation by 0 leaves k unchanged, so the test is k == x.
            for (int j = 0; j >= 0; j--) {
                if (Integer.rotateRight(k, j & 0x1f) == x) {
                    k ^= x >> (c & 0x1f);
                } else {
                    x -= (x | k) ^ x & 0x357;
                }
            }
            // Evaluates as h = t + (c + k - (Integer.reverse(seed) ^ t)).
            h = t + (c + k - (Integer.reverse(seed) ^ t));
        }
        // Evaluates as (rotl(h, 6) - k) ^ x.
        return Integer.rotateLeft(h, 6) - k ^ x;
    }

}
