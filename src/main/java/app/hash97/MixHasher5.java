/*
 * Turns ints, longs, strings, byte arrays, double arrays and string maps into derived values by
 * bit-mixing them against the instance field seed. Each method keeps its working state in local
 * ints, seeded from seed and often from a caller value. It walks a bounded prefix of the input,
 * updates that state once per element, and folds it into an output: a number, a printable
 * character, a byte, a bucket key or a split point. No method writes a field, so equal inputs give
 * equal results while seed is unchanged. Only hashInt calls another class, Mixer.
 */
package app.hash97;

import app.hash21.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, non-cryptographic mixing functions keyed by {@link #seed}.
 * Inputs are null-safe and bounded (64 chars for strings, 32 elements for arrays).
 */
public final class MixHasher5 {
    /**
     * Public and mutable, and every method reads it many times during a call rather than copying
     * it once. Assigning a new value changes the output of every method from the next call onward.
     */
    public int seed = 877371;
    /**
     * Constant field; the byte methods take their own salt parameter, which shadows this field
     * inside them.
     */
    public final long salt = 483618379L;

    /**
     * Returns a new LinkedHashMap in x's iteration order, mapping prefix + key + hex state suffix
     * to String.valueOf(value). The state carries across entries, so the same key gets a different
     * suffix at a different position.
     */
    public Map<String, String> digestMapKeys(Map<String, String> x, String p) {
        // The three state words all start from seed, so the suffixes depend only on seed, the key
        // order and the key hashes.
        int h = seed, sthk = Integer.reverseBytes(h) ^ 0x1cd371d6, t = 483619286;
        Map<String, String> r = new LinkedHashMap<>();
        // A null map yields an empty mutable map, never null, so callers can add to the result.
        if (x == null) return r;
        // A null prefix is treated as empty, so result keys are then just key + suffix.
        if (p == null) p = "";
        for (Map.Entry<String, String> e : x.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below cannot fail
            // on null keys.
            String k = String.valueOf(e.getKey());
            // Demonstrates: String.hashCode() for deterministic non-crypto hashing
            int kh = k.hashCode();
            // Exactly one of sthk or t changes per entry, chosen by comparing a rotation of t
            // against sthk.
            if (Integer.rotateRight(t, (t & 31)) < sthk) {
                sthk += ((h | kh) ^ h & 0x19B) + (h - sthk);
            } else {
                t ^= seed * t;
            }
            // Demonstrates: switch on computed index for different mixing strategies
            switch ((h * seed) & 3) {
                case 0 -> h ^= (sthk + t) * 0x3C3 + t * h;
                case 1 -> h ^= h + kh;
                case 2 -> Integer.rotateLeft(h, (kh & 31));
                default -> sthk = t * t - (sthk & 0x293 ^ (seed | sthk));
            }
            // The key's low five bits set the rotation of sthk, so keys whose hashes differ only
            // in those bits still diverge here.
            int h1 = Integer.rotateLeft(sthk, (kh & 31)) - (h >>> (h & 31));
            // Demonstrates: Integer.reverseBytes for byte-order transformation
            h = h + (Integer.reverseBytes(seed) ^ h);
            // Carries the key hash into t, which both feeds the next entry and forms this entry's
            // suffix.
            t = h1 ^ (kh + h);
            // Result key: prefix + original key + hex digest of the current state
            String resultKey = p + k + Integer.toHexString(Integer.rotateLeft(t, 30) + sthk ^ h);
            // If two entries produce the same result key, the later put replaces the earlier
            // value, so the map can be smaller than x.
            r.put(resultKey, String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Returns one character per input character, up to 64, each in 32..95. The state chains across
     * positions, so equal characters at different positions usually map to different outputs.
     */
    public String scrambleString(String s) {
        // h, t and i hold the running state for the whole string and are never reset between
        // characters.
        int h = seed, t = Integer.reverse(h) ^ 0x1cd36f3b, i = 483618619;
        // Demonstrates: null-safe default for scramble
        if (s == null) s = "";
        // Demonstrates: Math.min(string.length(), maxChars)
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            s.charAt(j);
            Integer.reverse(seed);
            // This inner loop runs twice, subtracting from t a value built from the byte-reversed
            // seed.
            for (int x = 0; x < 2; x++) {
                t -= t ^ (Integer.reverseBytes(seed) ^ h - h);
            }
            int z = 3;
            // Runs three passes, with z taking 3, 2 and 1 before the test fails.
            do {
                if ((Integer.reverse(seed) ^ h) == i) {
                    h ^= (i + i) * 0x15D - t * h;
                } else {
                    h -= t + i - (Integer.lowestOneBit(t) ^ t);
                }
            } while (--z > 0);
            // This is where the current character enters the state: h is rebuilt from i, seed and
            // the char code.
            h = i ^ seed ^ s.charAt(j);
            int d = h - seed;
            // i takes part in the next character's do-while test and rebuilds h, which links each
            // output character to the earlier ones.
            i = d - t * d;
            // Demonstrates: Integer.rotateLeft, XOR, masking to printable ASCII range
            int k = Integer.rotateLeft(i, 18) ^ h ^ t;
            // k & 63 keeps 0..63 and +32 shifts it to 32..95. For example k=100 gives 36+32=68,
            // which is 'D'.
            sb.append((char)((k & 63) + 32));
        }
        return sb.toString();
    }

    public int indexOfHash(int[] data, int t) {
        // Returns the index of the last element whose mixed state equals t, or -1
        int h = t ^ seed, ri = -1;
        int q = Integer.bitCount(h) ^ 0x1cd36f6c, i = 483618668;
        // Only the first 32 elements are scanned, so a match at index 32 or later is never
        // reported.
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int j = 0; j < n; j++) {
            int v = data[j];
            // The four shift sources are rebuilt from the current h, i and q for each element.
            // Only their low five bits are used, as shift counts.
            int[] ks = {(h + h) * 0x383, (i + q) * 0x20D, (i + q) * 0x3E3, (q ^ i)};
            for (int m = 0; m < 4; m++) {
                // Shifts bind tighter than XOR. >> is arithmetic, so a negative i fills with ones.
                h ^= q << (ks[m] & 31) ^ i >> (q & 31);
            }
            // The element v enters here through h - v. All arithmetic wraps modulo 2^32.
            int s = i - (((i | h) ^ i & 0x138) ^ (i + q) * 0x26D) - ((h << (h & 31)) ^ (h - v));
            q = ((q ^ ((h * q) ^ (v + s))) + h) * 0x23B;
            int z = 3;
            // Three passes with z = 3, 2, 1, each folding z into q.
            do {
                int w = q - ((Integer.reverse(q) ^ q) + (q - s));
                q = w - ((w | z) ^ w & 0x390 ^ (w - z));
            } while (--z > 0);
            i = s + (h << (s & 31));
            int k = h ^ q ^ Integer.rotateLeft(i, 2);
            // A later match overwrites an earlier one. With matches at indices 2 and 5 the method
            // returns 5.
            if (k == t) ri = j;
        }
        return ri;
    }

    /**
     * left also enters the mix on its own, as a rotation count, a product and its lowest set bit.
     * Swapping the arguments therefore changes the formula, even though the starting x is
     * symmetric.
     */
    public int mixTwoInts(int left, int right) {
        int x = right ^ left ^ seed, y = Integer.reverse(x) ^ 0x1cd37226, z = 483619366;
        // The doubling and the multiply wrap in 32 bits before the comparison with the constant.
        if ((y + y) * 275 != 483619366) {
            z = 0x1cd37226 ^ (Integer.reverse(seed) ^ x) + y * left;
            x -= Integer.rotateLeft(z, (left & 31));
        } else {
            y += x * 483619366 + 483619366 * left;
        }
        // Doubling can overflow. x=5 gives 10>5, true; x=0 and x=-3 give false; x=1<<30 doubles to
        // Integer.MIN_VALUE, which is false.
        if (x + x > x) {
            z = (z ^ Integer.reverse(y)) + (x + z);
        } else {
            y += (x ^ y) + y * x;
        }
        // Only the low five bits of z are used as the rotation of y.
        int w = x - Integer.rotateLeft(y, z & 31);
        // Parsed as ((lowestOneBit(left)^y) + (y-seed)) ^ w ^ rotateLeft(2z-y,1) ^ y, because +
        // binds tighter than ^.
        return (Integer.lowestOneBit(left) ^ y) + (y - seed) ^ w ^ Integer.rotateLeft(z + (z - y), 1) ^ y;
    }

    /**
     * Computes a mixed state from both ints and seed, takes the GCD of two positive longs derived
     * from |left| and |right|, and XORs the GCD with the state.
     */
    public long remainderMix(int left, int right) {
        int p = right ^ left ^ seed;
        int m = Integer.bitCount(p) ^ 0x1cd370c8, base = 483619016;
        p -= (m + 483619016) * 281;
        // >>> shifts the constant without sign fill, by seed's low five bits, and the result is
        // then compared as a signed int with p.
        if ((483619016 >>> (seed & 31)) > p) {
            base = 483619016 + ((m | seed) ^ m & 168);
            p ^= (seed + m) * 617 + ((base | p) ^ base & 666);
        } else {
            m += Integer.rotateRight(m, 8) + (m - 483619016);
        }
        int d = m - Integer.rotateLeft(m, (m & 31));
        int e = base ^ ((p - left) ^ (d ^ left));
        // Demonstrates: Euclidean GCD algorithm for coprime mixing
        long x = Math.abs((long) left) + (p & 255) + 1;
        long y = Math.abs((long) right) + (e & 255) + 1;
        // Euclid's algorithm, which ends because y strictly shrinks toward 0. For x=12, y=18:
        // (18,12), (12,6), (6,0), giving x=6.
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // The int expression is sign-extended to long before the XOR, so a negative state sets the
        // upper 32 bits of the result.
        return x ^ (p ^ (Integer.rotateLeft(e, 10) + d));
    }

    /**
     * Returns four counters. Every processed character adds 1 to 4 to exactly one counter, so the
     * sum lies between n and 4n.
     */
    public int[] charHistogram(String s) {
        int h = seed, sthk = Integer.reverse(h) ^ 0x1cd36f15, i = 483618581;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] r = new int[4];
        for (int j = 0; j < n; j++) {
            // Demonstrates: iterating from the end of string with index arithmetic
            char c = s.charAt(n - 1 - j);
            int sth = h ^ h;
            Integer.rotateLeft(h, (sthk & 31));
            for (int z = 0; z < 4; z++) {
                i = i - i ^ sth;
            }
            i ^= (seed ^ i) - h * sthk;
            // The character enters through (h + c) * 0x3DB. Rotating i by its own low bits makes
            // the spread depend on i itself.
            h = Integer.rotateRight(i, (i & 31)) ^ (h + c) * 0x3DB;
            sthk -= (i ^ i) + (sthk + h) * 0x33;
            // Demonstrates: histogram bucketing with frequency counts
            int k = Integer.rotateLeft(i, 10) ^ h ^ sthk;
            // Clearing the sign bit before % 4 keeps the index in 0..3, since a negative k would
            // give a negative remainder. For k=-5, 2147483643 % 4 = 3.
            int bucket = (k & 0x7FFFFFFF) % 4;
            // (sthk & 3) + 1 yields a weight of 1 to 4.
            r[bucket] += (sthk & 3) + 1;
        }
        return r;
    }

    /**
     * Produces one output byte per input byte, up to 32. The state carries forward, so each output
     * byte depends on all earlier input bytes, on the salt argument and on seed.
     */
    public byte[] scrambleBytes(byte[] x, int salt) {
        int h = salt ^ seed, sthk = Integer.reverse(h) ^ 0x1cd371a7, t = 483619239;
        int n = x == null ? 0 : Math.min(x.length, 32);
        // Demonstrates: map bytes to byte array output
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = x[i];
            // The byte is sign-extended for the comparison, so b ranges over -128..127.
            if ((sthk ^ h) < b) {
                sthk ^= Integer.bitCount(h) ^ sthk;
                t ^= h << (t & 31);
            } else {
                h -= (t ^ h) - (t ^ h);
            }
            int u = sthk - (h + sthk);
            // The input byte enters through t - b. w then drives both t and sthk.
            int w = h - seed - (t - b);
            t ^= Integer.bitCount(w) ^ w ^ w - seed;
            sthk = u + (w - u);
            h = t + sthk ^ Integer.rotateLeft(sthk, (t & 31));
            int k = Integer.rotateLeft(t, 18) ^ h ^ sthk;
            // The narrowing cast keeps only the low 8 bits: 0x1234 becomes 0x34, and 0xFF becomes
            // -1.
            byte by = (byte)k;
            r[i] = by;
        }
        return r;
    }

    /**
     * A fresh Mixer instance premixes value on each call before seed is XORed in. The rest depends
     * only on that result and seed.
     */
    public int hashInt(int value) {
        int h = (new Mixer()).mixInt(value) ^ seed;
        // sthk and m start from the same value, and m stays fixed through the loop below.
        int sthk = Integer.bitCount(h) ^ 0x1cd36f88, sth = 483618696;
        int m = Integer.bitCount(h) ^ 0x1cd36f88;
        int z = 3;
        // Three passes with z = 3, 2, 1. Each pass either folds m into sthk or subtracts a
        // seed-based term from sth.
        do {
            if (Integer.rotateRight(sthk, (sthk & 31)) <= z) {
                sthk ^= m - sthk;
            } else {
                sth -= sthk + seed + ((seed | m) ^ m & 504);
            }
        } while (--z > 0);
        int k = sth ^ Integer.rotateLeft(sth, (seed & 31)) + (m + m) * 0x41;
        Integer.rotateLeft(m, (seed & 31));
        for (int i = 0; i < 4; i++) {
            k = seed * sthk;
        }
        // k - (m - k) equals 2k - m in wrapping arithmetic, rotated by 25 bits before the XORs.
        return m ^ Integer.rotateLeft(k - (m - k), 25) ^ sthk;
    }

    /**
     * Folds the first 32 longs into two state ints and packs them into one long. Each element
     * enters through Long.hashCode, which XORs its high and low halves.
     */
    public long hashLongs(long[] data) {
        int h = seed, sthk = Integer.reverseBytes(h) ^ 0x1cd36fc2, t = 483618754;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n elements backwards. With 40 elements, indices 31 down to 0 are
            // used and 32 to 39 are ignored.
            long v = data[n - 1 - i];
            int k = h * t;
            // The multiply wraps, so the test compares two 32-bit results.
            if ((seed + k) * 381 != k) {
                Integer.rotateLeft(k, (t & 31));
                sthk = (Integer.reverse(t) ^ t) + k * t;
            } else {
                t = Integer.rotateLeft(k, (t & 31)) ^ t;
            }
            sthk ^= Integer.bitCount(t);
            // This is the only place the element value enters the state.
            h += Integer.bitCount(t) ^ sthk ^ Long.hashCode(v);
        }
        // High word rotateLeft(t,13)^h^sthk, low word t. The 0xFFFFFFFFL mask zero-extends t, so
        // t=-1 contributes 0x00000000FFFFFFFF rather than all ones.
        return ((long)(Integer.rotateLeft(t, 13) ^ h ^ sthk) << 32) ^ (t & 0xFFFFFFFFL);
    }

    public int findMatchIndex(int[] data, int t) {
        // Returns the index of the last element whose mixed state equals t, or -1
        int h = t ^ seed;
        int q = Integer.bitCount(h) ^ 0x1cd3708c, i = 483618956;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int ri = -1;
        for (int j = 0; j < n; j++) {
            int v = data[j];
            // highestOneBit(q)^q clears q's top set bit. For q=0b1011, 8^11 = 3.
            i += Integer.highestOneBit(q) ^ q;
            int d = i - v - (q ^ Integer.lowestOneBit(h));
            int e;
            // The branch depends on i and h, so the element value only changes which path runs
            // through the state it has already affected.
            if ((Integer.bitCount(seed) ^ i) <= h) {
                e = Integer.rotateLeft(i, (v & 31)) ^ d;
                i -= Integer.bitCount(seed) ^ e;
            } else {
                e = h * i ^ d;
            }
            // e - e*h equals e*(1-h), wrapping modulo 2^32.
            q = e - e * h;
            // + binds tighter than ^, so k is (rotateLeft(i,6)+q)^h, compared with the target
            // below.
            int k = Integer.rotateLeft(i, 6) + q ^ h;
            // Later matches overwrite ri, so the last matching index within the first 32 wins.
            if (k == t) ri = j;
        }
        return ri;
    }

    /**
     * Groups up to 32 ints into at most 11 lists keyed 0..10, with keys in order of first use.
     * Each stored value is the input XOR the current state, not the input itself.
     */
    public Map<Integer, List<Integer>> groupIntsIntoLinkedBuckets(int[] data) {
        // Demonstrates: LinkedHashMap preserves insertion order (useful for deterministic output)
        int h = seed, sthk = Integer.reverseBytes(h) ^ 0x1cd3707f, t = 483618943;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are taken from index n-1 down to 0, which also sets the key order in the
            // map.
            int g = data[n - 1 - i];
            int m = sthk + ((t << (h & 31)) - (Integer.highestOneBit(g) ^ h));
            // Three passes: m is multiplied down by h, and h is reset from t, which stays fixed
            // inside the loop.
            for (int k = 0; k < 3; k++) {
                m -= h * m;
                h = Integer.reverse(t) ^ t;
            }
            int e = m ^ (Integer.lowestOneBit(m) ^ m) + Integer.rotateRight(t, (g & 31));
            int f = e + ((t << (seed & 31)) ^ (t + g) * 0x349);
            t = f * h - (t + f) * 0x2F3;
            sthk = f - (t - seed ^ t << (t & 31));
            // The sign bit is cleared so that the % 11 below gives 0..10.
            int k = (Integer.rotateLeft(t, 26) + sthk ^ h) & 0x7FFFFFFF;
            int md = 11;
            k %= md;
            // A key's list is created on first use and then appended to, so lists keep processing
            // order.
            List<Integer> bucket = buckets.get(k);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(k, bucket);
            }
            // sthk is the value just updated for this element, so the stored value matches this
            // step's state.
            bucket.add(g ^ sthk);
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into at most 13 lists. The TreeMap returns keys in ascending order,
     * whatever order the buckets were filled in.
     */
    public Map<Integer, List<Integer>> groupIntsIntoSortedBuckets(int[] data) {
        // Demonstrates: TreeMap (sorted keys) for grouping
        int h = seed, sthk = Integer.reverseBytes(h) ^ 0x1cd36eb2, t = 483618482;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads elements in index order. h is not changed by the tests in the if/else chain,
            // so all of them see the same two selector bits.
            int g = data[i];
            // Demonstrates: if/else-if chain with different assignments per branch
            if (((h >> (g & 31)) & 3) == 0)
                sthk ^= t << (t & 31);
            else if (((h >> (g & 31)) & 3) == 1)
                h ^= (Integer.highestOneBit(seed) ^ sthk) + ((h | g) ^ h & 0x126);
            else if (((h >> (g & 31)) & 3) == 2)
                h = (Integer.lowestOneBit(seed) ^ sthk) + (sthk ^ t);
            else
                h ^= (Integer.lowestOneBit(seed) ^ h) + (sthk << (h & 31));
            // The subtraction is done first, then it is XORed with (h|t) ^ (h & 0x21C), because &
            // binds tighter than ^.
            sthk = sthk - (Integer.rotateRight(t, (sthk & 31)) ^ (h ^ g)) ^ ((h | t) ^ h & 0x21C);
            t ^= seed + t;
            // Demonstrates: keying into TreeMap with multi-var mix then modulo bucketing
            int v = (Integer.rotateLeft(t, 13) ^ h ^ sthk);
            // Masking to non-negative before % 13 keeps the key in 0..12. For v=-1, 2147483647 %
            // 13 = 10.
            v &= 0x7FFFFFFF;
            v %= 13;
            List<Integer> list = buckets.get(v);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(v, list);
            }
            // Stores the input XORed with the state after this element's update.
            list.add(g ^ sthk);
        }
        return buckets;
    }

    public String scrambleText(String s) {
        // Demonstrates: string scrambling — applies XOR chains and rotations per char, outputs printable text
        int h = seed, sthk = Integer.reverse(h) ^ 0x1cd370ee, t = 483619054;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char c = s.charAt(j);
            // The character's bits enter h through t | c before the loop mixes them further.
            h = h ^ ((t | c) ^ (t & 521));
            int z = 4;
            // Runs four times, as z counts 4, 3, 2, 1 before the post-decrement test fails.
            while (z-- > 0) {
                sthk -= Integer.rotateRight(t, (sthk & 31));
                h = h ^ (sthk << (sthk & 31));
            }
            // Selector values 2 and 3 both take the default arm.
            switch ((h ^ c) & 3) {
                case 0 -> sthk = h + seed;
                case 1 -> h = (h + sthk) * 0x2D ^ (Integer.reverse(t) ^ t);
                default -> sthk -= h >>> (c & 31);
            }
            sthk = sthk ^ (sthk * t) ^ (h ^ h);
            // t absorbs sthk and h here, and t then drives the output character and the next
            // position.
            t = t + ((seed ^ sthk) - (Integer.highestOneBit(t) ^ h));
            // Printable ASCII output (32..95)
            int k = Integer.rotateLeft(t, 19) - sthk ^ h;
            sb.append((char)((k & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns data[i] * scale / (|h|+1), with the scale in 1..128, for up to 32 values. NaN stays
     * NaN, infinities stay infinite with their sign, and zero stays zero.
     */
    public double[] scaleDoubles(double[] data) {
        // Demonstrates: Double.doubleToLongBits for raw double bit access
        int h = Integer.bitCount(seed) ^ 0x1cd37195, t = 483619221;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of the double's raw bits pick how far t is shifted. 1.0 has
            // raw bits 0x3FF0000000000000, whose low bits are 0, so v = t.
            int v = t >>> ((int)Double.doubleToLongBits(data[i]) & 31);
            int shift = h & 31;
            t -= h >>> shift ^ ((t | seed) ^ t & 0x2FF);
            // The selector uses h and seed, which were set by earlier elements, so the element's
            // own influence arrives through v.
            switch ((h ^ seed) & 3) {
                case 0 -> v ^= v - v;
                case 1 -> h -= (h ^ v) + Integer.rotateLeft(v, shift);
                default -> h -= t - seed;
            }
            int z = 3;
            // Three passes with z = 3, 2, 1. h is reset from t whenever v shifted by t's low bits
            // exceeds h.
            do {
                if (v >> (t & 31) <= h) {
                    int bits = v & 31;
                    t += Integer.rotateRight(h, bits) - Integer.rotateRight(h, bits);
                } else {
                    h = (t + t) * 0x227;
                }
            } while (--z > 0);
            // Demonstrates: scaling with double, Math.abs
            double scale = ((v ^ Integer.rotateLeft(t, 18) + h) & 0x7F) + 1.0;
            // h is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0, and
            // the divisor is at least 1. For data 2.0, scale 5, h=-3: 2*5/4 = 2.5.
            r[i] = data[i] * scale / (Math.abs((double) h) + 1.0);
        }
        return r;
    }

    /**
     * Same packing layout as hashLongs, but reads elements forward and mixes differently.
     */
    public long hashLongArray(long[] data) {
        int h = seed, sthk = Integer.reverseBytes(h) ^ 0x1cd36e9e, t = 483618462;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int m = t ^ h - t;
            // The loop runs four times, with k counting 3 down to 0 inside the body.
            for (int k = 4; k-- > 0; ) {
                m ^= (sthk - m) ^ (m >> (sthk & 31));
                // Adds seed plus sthk to sthk, so sthk roughly doubles each pass, wrapping in 32
                // bits.
                sthk += seed + sthk;
            }
            // Parsed as ((h ^ h*h) | m) ^ (m & 0x344), since & binds tighter than ^ and ^ binds
            // tighter than |.
            h = (h ^ h * h | m) ^ m & 0x344;
            t = m ^ (seed + sthk) * 0x1C5;
            // The element enters here only, through Long.hashCode. The shift binds tighter than
            // the XORs around it.
            sthk += Integer.highestOneBit(t) ^ h ^ sthk << (sthk & 31) ^ Long.hashCode(v);
        }
        // The high word combines t, sthk and h. The low word below is t alone, zero-extended.
        int high = Integer.rotateLeft(t, 22) - sthk ^ h;
        // Demonstrates: combining int results via bit-pack to long
        return ((long)high << 32) ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Emits one printable character in 32..95 per input character, walking the first 64 characters
     * from last to first.
     */
    public String mixStringChars(String s) {
        int h = seed, sthk = Integer.bitCount(h) ^ 0x1cd371b2, t = 483619250;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Mixes h into t twice: once masked and XORed, once rotated by seed's low five bits.
            t += ((h | t) ^ (h & 509)) ^ Integer.rotateLeft(h, (seed & 31));
            h = (h | sthk) ^ (sthk & 739);
            sthk -= ((h | c) ^ (h & 439)) + (t + h) * 0x31D;
            // Parsed as (c|t) ^ (t & 58), so the character only affects the bits it shares with t.
            if (((c | t) ^ t & 58) >= t) {
                sthk = (h ^ h) ^ sthk;
                t = seed + sthk;
            } else
                sthk += t * sthk;
            // The product wraps, so a large positive pair can compare as negative.
            if (h * sthk > 0x10) {
                h -= (h | sthk) ^ (h & 677) ^ (sthk >>> (h & 31));
            } else
                sthk = sthk ^ (h - Integer.rotateLeft(t, 1));
            // Bounded integer mapped to a printable char (32..95)
            int k = Integer.rotateLeft(t, 30) + sthk ^ h;
            // Maps k to 32..95. For k=-1, 63+32 = 95, which is '_'.
            k = (k & 63) + 32;
            sb.append((char)k);
        }
        return sb.toString();
    }

    /**
     * A fixed sequence of steps with no loop. value enters through i = value ^ seed.
     */
    public int mixSeedValue(int value) {
        int i = value ^ seed;
        int h = Integer.reverseBytes(i) ^ 0x1cd37194;
        int m = h + (h + h);
        // Parsed as constant + (((m|C) ^ (m & 206)) + (C ^ m)), where C is the hex constant from
        // the line above.
        int k = 483619220 + (((m | 0x1cd37194) ^ m & 206) + (0x1cd37194 ^ m));
        int p = k - (k ^ i);
        int q = m ^ ((p | i) ^ p & 0x34A ^ i - seed);
        // Shifts q by its own low bits and keeps 2 bits. Values 2 and 3 both use the default arm.
        switch (q >> (q & 31) & 3) {
            case 0 -> q = i - p;
            case 1 -> i += p * q - (i + p) * 0x369;
            default -> q += Integer.rotateLeft(p, (seed & 31));
        }
        q ^= Integer.lowestOneBit(seed);
        // Addition binds tighter, so this is i ^ (rotateLeft(p,13) + q). Case 1 may have changed i
        // first.
        return i ^ Integer.rotateLeft(p, 13) + q;
    }

    /**
     * Returns data[i] * s / (|sthk|+1) with s in 1..128, for up to 32 values. The divisor is at
     * least 1, so no element divides by zero.
     */
    public double[] scaleDoublesMixed(double[] data) {
        int h = seed, sthk = Integer.reverseBytes(h) ^ 0x1cd36f2f, t = 483618607;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            long lv = Double.doubleToLongBits(data[i]);
            // Keeps only the low 32 bits of the raw bits, so 1.0 gives v = 0.
            int v = (int)lv;
            // The additive part binds tighter than >>>, so the whole sum is shifted without sign
            // fill. h becomes non-negative unless the shift count is 0.
            h = h + (t - sthk ^ h * sthk) >>> (sthk & 31);
            for (int z = 0; z < 2; z++) {
                // z takes only 0 and 1 here, so z & 31 is z itself.
                if ((h >> (z & 31)) >= t) {
                    sthk += Integer.rotateRight(h, (sthk & 31)) - (Integer.bitCount(v) ^ h);
                } else {
                    t += Integer.bitCount(seed) ^ t ^ (sthk ^ z);
                }
            }
            t ^= Integer.reverse(h) ^ h;
            int m = sthk ^ (seed ^ sthk) - (h + sthk) * 0x3A1;
            // Parsed as m ^ ((m - m) - t*h), which makes sthk equal to m XOR the negated product
            // t*h.
            sthk = m ^ m - m - t * h;
            int idx = Integer.rotateLeft(t, 5) ^ h ^ sthk;
            // s lies in 1..128 and d is at least 1.
            double s = 1 + (idx & 0x7F);
            double d = Math.abs((double) sthk) + 1.0;
            r[i] = data[i] * s / d;
        }
        return r;
    }

    public int hashStringSeeded(String s, int seed2) {
        // seed2 is combined with the instance seed
        int h = seed2 ^ seed, sthh = Integer.reverseBytes(h) ^ 0x1cd37117, t = 483619095;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int j = 0; j < n; j++) {
            // Walks the first 64 characters from last to first, so the last iteration handles
            // s.charAt(0).
            char c = s.charAt(n - 1 - j);
            // The character picks the rotation of sthh, so characters sharing low five bits rotate
            // alike.
            int r = Integer.rotateRight(sthh, (c & 31)) + (h + seed);
            int m = h + ((seed | r) ^ r & 0x229 ^ (h + sthh) * 83);
            int z = 4;
            // Four passes. The arithmetic >> and logical >>> shifts differ only when sthh is
            // negative.
            while (z-- > 0) {
                sthh += (sthh >> (r & 31)) - (sthh >>> (seed & 31));
                m -= Integer.rotateRight(r, (sthh & 31)) + (sthh ^ sthh);
            }
            h = m + ((m | r) ^ m & 0x174);
            int d;
            if ((sthh + h) == 0xf) {
                sthh += r * sthh;
                d = c ^ sthh ^ (r ^ c);
            } else {
                d = sthh - r;
            }
            // t is reassigned, not accumulated, so the final t comes from the last iteration.
            // Earlier characters reach the result through h and sthh.
            t = r - d;
        }
        return Integer.rotateLeft(t, 10) ^ h ^ sthh;
    }

    public String scrambleWords(String s) {
        // The state starts from seed alone and persists across all characters of the call.
        int h = seed, sthk = Integer.reverse(h) ^ 0x1cd36e92, t = 483618450;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m;
            if ((h ^ h) <= c) {
                m = h + (((sthk | sthk) ^ sthk & 551) + t * h);
                sthk -= (sthk + c) * 697 + ((t | m) ^ t & 607);
            } else
                m = h + (sthk << (t & 31));
            // Parsed as ((seed|m) ^ (m & 324)) & 3. Values 2 and 3 share the default arm.
            switch (((seed | m) ^ m & 324) & 3) {
                case 0 -> t += (sthk + c) * 0x43;
                case 1 -> m += ((m | m) ^ m & 562) + Integer.rotateLeft(sthk, (sthk & 31));
                default -> m -= (sthk | sthk) ^ sthk & 430;
            }
            int w = sthk ^ (sthk ^ m);
            t -= seed + w;
            // lowestOneBit picks the character's lowest set bit. 'a' (97) gives 1 and 'h' (104)
            // gives 8.
            h = m ^ (Integer.lowestOneBit(c) ^ w ^ Integer.rotateLeft(w, (seed & 31)));
            sthk = w ^ (w * w ^ h - t);
            // Demonstrates: output printable char derived from chained XOR
            int k = Integer.rotateLeft(t, 10) ^ h ^ sthk;
            sb.append((char)((k & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps one int to one int in fixed steps. rn1 enters through h and again as the rotation count
     * in g.
     */
    public int mixValue(int rn1) {
        int h = rn1 ^ seed, sthk = Integer.bitCount(h) ^ 0x1cd37091, t = 483618961;
        int z = 4;
        // Four passes as z counts down. Each pass either updates t from sthk or subtracts h^z from
        // sthk.
        while (z-- > 0) {
            if (h + t != sthk)
                t += sthk - t + (t ^ sthk);
            else
                sthk -= h ^ z;
        }
        int d = h - (t + h);
        int e = Integer.rotateRight(sthk, (sthk & 31)) ^ Integer.rotateRight(d, (seed & 31));
        int f = t + Integer.rotateLeft(e, (seed & 31));
        // Combines d rotated by rn1's low bits, e rotated by itself, and f.
        int g = Integer.rotateRight(d, (rn1 & 31)) ^ Integer.rotateRight(e, (e & 31)) ^ f;
        int k = 2;
        // Two passes, with k = 2 and then 1.
        do {
            if ((d + k) * 0x39D >= k)
                e = e & 14 ^ (e | e);
            else
                d -= Integer.rotateRight(d, (g & 31)) - (g + k);
        } while (--k > 0);
        // Parsed as (rotateLeft(g,3) - e) ^ d.
        return Integer.rotateLeft(g, 3) - e ^ d;
    }

    /**
     * Produces one byte per input byte, up to 32, from a state seeded by salt and seed. Each
     * output byte depends on all earlier input bytes through t.
     */
    public byte[] encryptBytes(byte[] x, int salt) {
        int sthk = Integer.reverse(salt ^ seed) ^ 0x1cd36efc, t = 483618556;
        int n = x == null ? 0 : Math.min(x.length, 32);
        final byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            byte c = x[i];
            // c is sign-extended. (byte)0xF0 becomes 0xFFFFFFF0, so t | c sets all of t's high
            // bits for such bytes.
            int m = ((t | c) ^ t & 655) - (c ^ sthk);
            int d = t - (m + m - (m << (sthk & 31)));
            int e = d - ((d | m) ^ d & 441);
            // Three passes, each resetting sthk from e and seed and then reducing e.
            for (int k = 0; k < 3; k++) {
                sthk = e + seed;
                e -= sthk - m + (seed ^ sthk);
            }
            t = e ^ (sthk ^ sthk) + (sthk >> (seed & 31));
            // The cast keeps only the low 8 bits of the mixed value.
            b[i] = (byte)(Integer.rotateLeft(t, 26) ^ m ^ sthk);
        }
        return b;
    }

    public List<String> splitByMask(String s) {
        // Demonstrates: string tokenization based on hash mask condition
        int h = seed, sthk = Integer.reverseBytes(h) ^ 0x1cd36f18, i = 483618584;
        if (s == null) s = "";
        // Characters past index 63 are dropped, not put into a final token.
        int n = Math.min(s.length(), 64);
        final List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char c = s.charAt(j);
            // All four terms are built from the state before this character's update. The
            // character enters through sthk * c.
            int[] parts = {seed + h, sthk * c, (h | i) ^ h & 0x2FD, (sthk + h) * 0x37B};
            for (int k = 0; k < 4; k++) {
                i ^= (parts[k] + sthk) * 0xD5;
            }
            int m = h ^ h;
            // i * i wraps, and the character enters a second time through i ^ c.
            sthk = sthk - (i * i + m) - (i ^ c);
            int z = 2;
            // Two passes with z = 2 and 1, each either reducing h or resetting m.
            do {
                if (Integer.rotateLeft(sthk, (seed & 31)) >= z) {
                    h -= ((m | h) ^ m & 0x31D) - (seed + sthk) * 0x2BF;
                } else {
                    m = h - z;
                }
            } while (--z > 0);
            // Demonstrates: building output char by char with StringBuilder.append
            sb = sb.append(c);
            // Closes the token after the current character when bit 2 of the mix is clear, so
            // tokens are never empty.
            if (((Integer.rotateLeft(m, 25) ^ h ^ sthk) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
            // Carries m into i for the next character's mixing.
            i = m;
        }
        // Adds the unfinished tail, so the tokens joined together equal the first min(length,64)
        // characters. Empty input gives an empty list.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Returns five counters. Each of the first 64 characters adds 1 to 4 to one of them.
     */
    public int[] countBucketsByChar(String s) {
        int h = seed, sthh = Integer.reverse(h) ^ 0x1cd371fc, t = 483619324;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // t is updated before m, so every character first advances t.
            t += (t >> (t & 31)) - (sthh + h) * 0x3A5;
            int m = sthh + (h * h + seed * t);
            for (int j = 0; j < 4; j++) {
                // t + j > j fails when t <= 0 or when the sum wraps. t=5 passes, t=-1 fails, and
                // t=Integer.MAX_VALUE with j=1 wraps and fails.
                if (t + j > j)
                    m = m - m ^ (Integer.bitCount(c) ^ t);
                else
                    h -= Integer.rotateRight(m, (t & 31)) ^ t - h;
            }
            // h += seed*h multiplies h by (seed+1), wrapping.
            h += seed * h;
            sthh = m - (c + h);
            // Demonstrates: categorized bucketing with mask + frequency count increments
            int k = Integer.rotateLeft(t, 26) - sthh ^ h;
            // The sign bit is cleared so that % 5 gives an index in 0..4.
            int bucket = (k & 0x7FFFFFFF) % 5;
            buckets[bucket] += (sthh & 3) + 1;
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> groupIntsByMod12(int[] data) {
        // Demonstrates: grouping ints into 12 modulo buckets
        int h = seed, sthk = Integer.bitCount(h) ^ 0x1cd37058, t = 483618904;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // Demonstrates: TreeMap<Integer,...> for grouping by computed integer key
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads elements from n-1 down to 0.
            int g = data[n - 1 - i];
            int m = h - (seed ^ h);
            int e = m - ((Integer.reverse(g) ^ m) - (m + sthk));
            // Two multipliers for e, built from the reversed seed and from t.
            int[] ggr = {Integer.reverse(seed) ^ e, t ^ e};
            for (int k = 0; k < 2; k++) {
                e = ggr[k] * e - Integer.rotateRight(sthk, (e & 31));
            }
            h = e - (sthk - t);
            // Masked to 0..3. Values 2 and 3 share the default arm.
            switch ((h - sthk) & 3) {
                case 0 -> sthk ^= (t | sthk) ^ t & 0x1BC ^ t << (seed & 31);
                case 1 -> t += t * h ^ (Integer.bitCount(seed) ^ t);
                default -> h += h + t;
            }
            t -= h * t;
            // Clearing the sign bit makes the % 12 below give keys 0..11.
            int v = (Integer.rotateLeft(t, 1) + sthk ^ h) & 0x7FFFFFFF;
            v %= 12;
            List<Integer> list = buckets.get(v);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(v, list);
            }
            // Stores the input XORed with the updated sthk, in processing order within each key.
            list.add(g ^ sthk);
        }
        return buckets;
    }

    public String mixTextChars(String s) {
        // h starts from seed's bit count, so the output depends on seed only through that count
        // and the later uses of seed.
        int h = Integer.bitCount(seed) ^ 0x1cd37098, t = 483618968;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = h ^ Integer.reverseBytes(seed) ^ (t + h);
            // highestOneBit keeps the character's top set bit. 'a' (97) gives 64.
            int d = m + (Integer.highestOneBit(c) ^ t ^ (m + h));
            t = t + (h - t ^ t * t);
            Integer.rotateRight(t, (c & 31));
            for (int j = 0; j < 4; j++) {
                h = (h ^ ((d - t) - (d + d)));
            }
            // h absorbs t - h here, before being combined into the output character.
            h = h ^ (t - h);
            // Parsed as (((h+seed)*381 - (t^h)) ^ rotateLeft(t,1) ^ h), then masked to 0..63 and
            // shifted to 32..95.
            sb = sb.append((char)((((h + seed) * 381 - (t ^ h) ^ Integer.rotateLeft(t, 1) ^ h) & 63) + 32));
        }
        return sb.toString();
    }

    public String scrambleChars(String s) {
        // State starts from seed's bit count and persists across all characters in the call.
        int h = seed, sthk = Integer.bitCount(h) ^ 0x1cd37056, t = 483618902;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The doubling and multiply wrap before the comparison with sthk.
            if ((t + t) * 787 < sthk) {
                t -= (h | t) ^ h & 0x30F;
                h += Integer.rotateLeft(sthk, (sthk & 31)) - (h ^ c);
            } else {
                // Integer.reverse moves the char's bits into the top 16 bits. c=1 becomes
                // 0x80000000.
                sthk += (Integer.reverse(c) ^ sthk) - ((seed | t) ^ t & 0x33C);
            }
            // Four passes updating h and t in turn, so each depends on the other's previous value.
            for (int j = 0; j < 4; j++) {
                h += (h + sthk) * 371 + (h + t);
                // >>> binds tighter than the XORs, so only sthk is shifted.
                t ^= Integer.highestOneBit(h) ^ h ^ sthk >>> (t & 31);
            }
            Integer.rotateLeft(h - ((h + c) * 61 - (t - sthk)), (c & 31));
            int m = sthk * t;
            h = m ^ m;
            // Printable ASCII output (32..95)
            int k = Integer.rotateLeft(t, 19) + sthk ^ h;
            sb.append((char)((k & 63) + 32));
        }
        return sb.toString();
    }

    public long[] accumulateLongs(int[] data) {
        // Each output element is the running XOR of all packed values so far
        final int t = 483618870;
        int h = seed, sthk = Integer.reverse(h) ^ 0x1cd37036;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] r = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The multiply wraps, and sthk feeds m from the previous element.
            int m = h + (sthk + t) * 905;
            int d = t - m ^ m >> (seed & 31);
            Integer.rotateLeft(d, (v & 31));
            Integer.bitCount(t);
            for (int k = 0; k < 3; k++) {
                // Runs three times with the same d and t, which amounts to sthk -= 3*d*t in
                // wrapping arithmetic.
                sthk -= d * t;
            }
            // Parsed as ((d + (sthk - v)) | sthk) ^ (sthk & 0x11A), so v enters only through the
            // subtraction.
            h = (d + (sthk - v) | sthk) ^ sthk & 0x11A;
            // The int is packed into the high word and t into the low word. Because t is fixed,
            // r[i]'s low 32 bits are t for even i and 0 for odd i. Each packed value is
            // recoverable as r[i]^r[i-1].
            acc ^= (long)(Integer.rotateLeft(t, 17) + sthk ^ h) << 32 ^ t & 0xFFFFFFFFL;
            r[i] = acc;
        }
        return r;
    }

    public Map<Integer, List<Integer>> groupIntsByMod15(int[] data) {
        // State starts from seed alone, and the three words persist across elements.
        int h = seed, sthk = Integer.reverseBytes(h) ^ 0x1cd3711c, t = 483619100;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reads elements from n-1 down to 0.
            int g = data[n - 1 - i];
            int m = h - (Integer.rotateLeft(sthk, (h & 31)) - (t + seed));
            int d = m ^ m + t;
            // The element enters multiplicatively through d * g, so a zero element leaves e equal
            // to t.
            int e = t + d * g;
            h = d + (sthk + seed);
            switch (Integer.rotateLeft(e, (seed & 31)) & 3) {
                // (sthk & 0x27A) ^ sthk clears exactly the bits of 0x27A in sthk.
                case 0 -> sthk = sthk & 0x27A ^ (sthk | sthk);
                // With seed 0, this arm zeroes sthk.
                case 1 -> sthk *= seed;
                default -> h ^= h - sthk;
            }
            t = e + (e ^ sthk);
            // Clears the sign bit, then % 15 gives keys 0..14.
            int v = ((Integer.rotateLeft(t, 11) - sthk ^ h) & 0x7FFFFFFF) % 15;
            List<Integer> list = buckets.get(v);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(v, list);
            }
            // Stores the input XORed with the state just updated.
            list.add(g ^ sthk);
        }
        return buckets;
    }

    public String[] splitTokens(String s) {
        // Splits after a character when the mixed state is even
        int h = seed, sthk = Integer.reverse(h) ^ 0x1cd36f3c, i = 483618620;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int j = 0; j < n; j++) {
            char c = s.charAt(j);
            int z = 4;
            while (z-- > 0) {
                // i, sthk and seed do not change inside the loop, so the four passes add the same
                // term four times.
                h += (sthk >>> (i & 31)) + (i + seed) - Integer.rotateLeft(i, (seed & 31));
            }
            sthk = Integer.highestOneBit(seed) ^ h;
            h = (h + seed) * 0x4F;
            // i -= i - c leaves i equal to the character code, which then feeds the next line.
            i -= i - c;
            i = i + (h + i) * 0x3DF;
            cur.append(c);
            // The current character is appended before the test, so every token has at least one
            // character.
            if (((Integer.rotateLeft(i, 24) + sthk ^ h) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail. Null or empty input gives an empty array.
        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * A fixed sequence of steps with no data loop. idx enters only through h = idx ^ seed.
     */
    public int mixIntValue(int idx) {
        int h = idx ^ seed, t = Integer.reverse(h) ^ 0x1cd371c9;
        // Parsed as C ^ (rotateLeft(t, h&31) - (seed + constant)), where C is the hex constant,
        // because subtraction binds tighter than XOR.
        int sthk = 0x1cd371c9 ^ Integer.rotateLeft(t, (h & 31)) - (seed + 483619273);
        for (int k = 0; k < 2; k++) {
            // Each pass sets t to 2t - h, so two passes give 4t - 3h, wrapping.
            t -= h - t;
        }
        int a = ((seed + sthk) * 0x2DD);
        h = (sthk - (Integer.rotateRight(sthk, (t & 31)) + Integer.rotateRight(t, (seed & 31))));
        int b = a * a - (seed + h) * 0x95;
        // Parsed as a ^ (rotateLeft(h,23) + b).
        return a ^ (Integer.rotateLeft(h, 23) + b);
    }

    /**
     * Produces one byte per input byte, up to 32, chained through i, sthk and h. The salt argument
     * enters through h.
     */
    public byte[] cipherBytes(byte[] x, int salt) {
        int h = salt ^ seed, i = 483618687, sthk = Integer.reverseBytes(h) ^ 0x1cd36f7f;
        int n = x == null ? 0 : Math.min(x.length, 32);
        final byte[] result = new byte[n];
        for (int j = 0; j < n; j++) {
            byte b = x[j];
            int m = sthk ^ (h ^ h);
            int k = 4;
            while (k-- > 0) {
                // Four passes. Each either grows m or resets it from a rotation of h, depending on
                // i's top bit XOR m.
                if ((Integer.highestOneBit(i) ^ m) <= 28)
                    m += (h >>> (i & 31)) + (Integer.bitCount(seed) ^ h);
                else
                    m = Integer.rotateRight(h, (h & 31));
            }
            // b is sign-extended, so bytes 0x80..0xFF enter as negative ints.
            int d = i - (m - b);
            sthk = m - (b + h);
            Integer.lowestOneBit(sthk);
            int y = 4;
            while (y-- > 0) {
                // Rotates sthk four times by the same amount, a total of 4*(d&31) bits modulo 32.
                sthk = Integer.rotateLeft(sthk, (d & 31));
            }
            i = d ^ h >>> (sthk & 31);
            // The cast keeps the low 8 bits of the mix as the output byte.
            b = (byte)(Integer.rotateLeft(i, 29) ^ h ^ sthk);
            result[j] = b;
        }
        return result;
    }

    /**
     * Returns min(64, max(0, seed_size)) longs. For example -5 gives an empty list and 100 gives
     * 64 values.
     */
    public List<Long> generateLongs(int seed_size) {
        // Demonstrates: returning List of Longs produced from combining int fields
        int v = seed ^ seed_size, q = Integer.reverseBytes(v) ^ 0x1cd36fca, g = 483618762;
        List<Long> result = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, seed_size));
        for (int i = 0; i < cnt; i++) {
            // shift counts down from cnt-1 to 0 and drives both the multiply and the rotations.
            int shift = cnt - 1 - i;
            // * binds before ^, so this is v ^= (seed*g) ^ (v ^ seed).
            v ^= seed * g ^ (v ^ seed);
            g -= v * shift ^ g - g;
            switch ((Integer.rotateRight(q, (shift & 31)) & 3)) {
                case 0 -> q = Integer.highestOneBit(q) ^ g ^ (g + v) * 31;
                case 1 -> q = Integer.bitCount(seed) ^ g;
                default -> g -= Integer.rotateLeft(g, (shift & 31));
            }
            q -= shift + g + (q >> (seed & 31));
            int k = 4;
            // Four passes, as k goes 4, 3, 2, 1 before --k reaches 0.
            do {
                if ((q + seed) * 183 >= g)
                    g ^= (q >> (seed & 31)) - ((q | q) ^ q & 751);
                else
                    v += (v ^ g) - (Integer.reverse(v) ^ q);
            } while (--k > 0);
            // Demonstrates: combine signed-like mixing to unsigned long output
            long keya = (long)(Integer.rotateLeft(g, 30) + q ^ v) << 32 ^ (g & 0xFFFFFFFFL);
            result.add(keya);
        }
        return result;
    }

    /**
     * Builds keys of trimmed text plus a one- or two-digit hex tag, counting how often each
     * occurs, in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] data) {
        // Demonstrates: string array → trimmed keys with frequency counts
        int h = seed, t = (483619263);
        Integer.bitCount(h);
        // At most 32 strings are read. A null element still advances the state and contributes an
        // empty-text key.
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> r = new LinkedHashMap<>();
        for (int j = 0; j < n; j++) {
            String s = data[j];
            if (s != null) {
                s.hashCode();
            }
            int z = 2;
            int m;
            // Two passes, recomputing m from h and t each time.
            do {
                m = h + t;
                h ^= (h + m) * 0x45 - (h ^ m);
            } while (--z > 0);
            t = t - m * seed + (seed ^ m);
            Integer.reverseBytes(m);
            Integer.reverseBytes(t);
            int iv = 4;
            while (iv-- > 0) {
                h -= t >> (seed & 31);
            }
            h -= Integer.reverse(h) ^ h;
            // & 31 keeps the tag in 0..31, so toHexString gives "0" to "1f". For example 26 gives
            // "1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 5) - m ^ h) & 31);
            Integer keb = r.get(key);
            // A key's first occurrence counts 1, and each repeat adds 1.
            int cn = (keb == null) ? 1 : keb + 1;
            r.put(key, cn);
        }
        return r;
    }

    /**
     * Like remainderMix, but with a different state mix. Returns the GCD of two positive longs
     * from |left| and |right|, XORed with the state.
     */
    public long gcdMix(int left, int right) {
        int v = left ^ right ^ seed, g = 0x1cd36fc2 ^ Integer.reverse(v), w = (v | left) ^ v & 540 ^ 0x734dbf08;
        int k = v - (g + seed);
        // Masking with 3 keeps kp in 0..3 for the branch chain below.
        int kp = (k ^ left) & 3;
        if (kp == 0) w -= (k ^ w);
        else if (kp == 1) g -= (Integer.reverse(g) ^ w);
        else if (kp == 2) k -= seed * k;
        else if (kp == 3) w ^= (seed ^ g) + (g << (g & 31));
        else k -= (Integer.lowestOneBit(w) ^ g) - w * left;
        int m = g ^ k - w;
        // Four shifted or rotated values, each using another word's low five bits as its count.
        int[] parts = {m >> (k & 31), k >> (w & 31), Integer.rotateLeft(w, (m & 31)), k << (left & 31)};
        for (int i = 0; i < 4; i++) {
            // Four passes, each folding one byte-reversed part into m.
            m = (m + k) * 295 ^ (Integer.reverseBytes(parts[i]) ^ k);
        }
        int kp2 = w - (m - seed ^ Integer.rotateLeft(k, (m & 31)));

        // Demonstrates: Euclidean GCD algorithm for coprime mixing
        long x = Math.abs((long) left) + (k & 255) + 1;
        long y = Math.abs((long) right) + (kp2 & 255) + 1;
        // Euclid's algorithm. For 8 and 12: (12,8), (8,4), (4,0), giving 4.
        while (y != 0) {
            long tmp = x;
            x = y;
            y = tmp % y;
        }
        // Parsed as x ^ (k ^ (rotateLeft(kp2,23) + m)), with the int part sign-extended to long.
        return x ^ (k ^ (Integer.rotateLeft(kp2, 23) + m));
    }

    /**
     * Returns data[i] * weight / (|sthk|+1), with weight in 1..128, for up to 32 values. The state
     * is independent of the data values.
     */
    public double[] weightDoubles(double[] data) {
        int h = seed, sthk = Integer.reverse(h) ^ 0x1cd371eb, t = 483619307;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(data[i]);
            int m = sthk - (Integer.bitCount(t) ^ h);
            // The multiplies wrap. seed appears twice, once in (seed+h) and once in t*seed.
            int d = t + ((seed + h) * 0x309 ^ t * seed);
            sthk = m ^ ((d | m) ^ d & 0x48 ^ h * d);
            t = d ^ Integer.rotateLeft(d, (h & 31));
            Integer.reverse(sthk);
            for (int k = 0; k < 4; k++) {
                // Four passes. Each rotates h by the low bits of the previous sthk.
                sthk = Integer.rotateRight(h, (sthk & 31)) + (t ^ t);
            }
            // With seed 0, h becomes 0 for every element after the first.
            h = seed * sthk;
            // Masked to 0..127, plus 1 gives 1..128.
            double weight = ((Integer.rotateLeft(t, 12) + sthk ^ h) & 127) + 1.0;
            // sthk is cast to double before Math.abs, so the divisor is at least 1.
            r[i] = data[i] * weight / (Math.abs((double) sthk) + 1.0);
        }
        return r;
    }

    /**
     * Folds up to 32 longs from last to first and packs t and the state into one long.
     */
    public long hashLongsSeeded(long[] data) {
        int h = seed, sthk = Integer.reverseBytes(h) ^ 0x1cd37154, t = 483619156;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // Demonstrates: masked bitwise XOR/OR expression
            int m = t - ((seed | sthk) ^ (sthk & 986));
            int j = 1;
            // Runs exactly once, since j starts at 1.
            while (j-- > 0) {
                if ((sthk ^ m) >= m) {
                    m ^= Integer.reverse(sthk) ^ m ^ (seed + sthk) * 0x107;
                } else {
                    h = Integer.reverse(sthk) ^ sthk;
                }
            }
            // The element enters here through Long.hashCode, after the wrapping multiply by 0x1C5.
            t = (t ^ (h >> ((m ^ (h ^ m)) & 31))) * 0x1C5 + Long.hashCode(v);
        }
        // High word (rotateLeft(t,15) - sthk) ^ h, low word t zero-extended.
        return ((long)(Integer.rotateLeft(t, 15) - sthk ^ h) << 32) ^ (t & 0xFFFFFFFFL);
    }
}
