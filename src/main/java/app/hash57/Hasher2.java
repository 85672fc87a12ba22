/*
 * Turns ints, longs, doubles, strings, arrays, matrices and string maps into fixed outputs:
 * scrambled values, bucket groupings, hex key suffixes, split points and sorted arrays. The
 * mutable seed field and fixed constants drive every result. Each method copies seed into local
 * state on entry, steps that state once per input element in a fixed order, and reads its output
 * from the state. So the result depends on seed at call time and on element order, not only on
 * element values. No method writes a field, so calls do not affect each other, and mixInt also
 * draws on HashMixer5. Inputs are capped at 64 characters or sequence items, 32 array elements or
 * 16 by 16 matrix cells, and null inputs count as empty.
 */
package app.hash57;

import app.hash15.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher2 {
    public final long base = 573192668L;
    /**
     * Every method reads this value to start its local state, so changing it between calls changes
     * all later outputs for the same inputs.
     */
    public int seed = 437015;

    /**
     * Returns min(64, max(0, n)) values, so n <= 0 gives an empty list and n = 100 gives 64.
     * Because n is folded into x through seed ^ n, different counts give unrelated sequences
     * rather than prefixes of one sequence.
     */
    public List<Long> mixLongs(int n) {
        int x = seed ^ n;
        int y = 573192712;
        int z = Integer.bitCount(x) ^ 0x222a3a08;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, n));
        for (int j = 0; j < max; j++) {
            // The leading z ^ z cancels, so z becomes x ^ ((x | j) ^ (x & 0x10f)) and its previous
            // value is dropped; & binds tighter than ^ here.
            z ^= z ^ x ^ ((x | j) ^ x & 0x10f);
            if ((Integer.highestOneBit(x) ^ y) >= j) {
                Integer.lowestOneBit(x);
                Integer.rotateRight(x, j & 0x1f);
                x = y >> (seed & 0x1f);
            } else {
                z += Integer.highestOneBit(z) ^ y;
            }
            y += x * y + (x - y);
            x -= z * seed;
            // Shift binds before &, so sel is the two bits of y found at position z & 31, giving
            // 0..3.
            int sel = y >> (z & 0x1f) & 3;
            if (sel != 0) {
                // sel 2 and 3 both take the byte-reversed y; only sel 1 takes the arithmetic form.
                z ^= sel != 1 ? Integer.reverseBytes(y) : y - x + (Integer.bitCount(z) ^ z);
            } else {
                y ^= y * seed + ((seed | y) ^ y & 0x53);
            }
            // The cast covers ((rotateLeft(y,27) + z) ^ x), which becomes the high 32 bits after
            // the shift; masking y with 0xFFFFFFFFL keeps its sign extension out of the high half,
            // so the low word is y read as unsigned.
            long val = (long) (Integer.rotateLeft(y, 27) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map holding each source value under prefix + key + a hex
     * suffix. The suffix comes from state carried across entries, so the same key gets a different
     * suffix at a different position. If two output keys coincide, the later entry overwrites the
     * earlier one. Null values are stored as the string "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int s = seed;
        int x = 573193188;
        int y = Integer.reverse(s) ^ 0x222a3be4;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pre = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null.
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int t = x + (Integer.rotateLeft(s, seed & 0x1f) + Integer.rotateRight(x, x & 0x1f));
            // Both passes assign y, so only the k = 0 pass counts: y = seed + s + (t ^ (t &
            // 0x21F)), which is t with the bits of 0x21F cleared.
            for (int k = 1; k >= 0; k--)
                y = seed + s + ((t | k) ^ t & 0x21F);
            // Evaluated in wrapping int arithmetic, so this is not simply y < 0: with t =
            // Integer.MIN_VALUE and y = 1, t - y wraps to Integer.MAX_VALUE and the test is true.
            if (t - y > t)
                t = (t - ((Integer.lowestOneBit(seed) ^ t) - (y - code))) * s - (Integer.reverseBytes(s) ^ s);
            else
                y -= t + s + code * t;
            s -= Integer.rotateLeft(t, seed & 0x1f) + (seed + y) * 873;
            x = t + (((t | s) ^ t & 0x170) + Integer.rotateRight(y, y & 0x1f));
            // toHexString prints no leading zeros and shows negative ints as eight digits, so
            // suffix length varies from one to eight characters.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(x, 24) - y ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns at most 32 results. Each is vals[i] times a factor in 1..128, divided by |y| + 1,
     * with y carried across elements.
     */
    public double[] scaleDoubles(double[] vals) {
        int s = seed;
        int x = 573193651;
        int y = Integer.reverseBytes(s) ^ 0x222a3db3;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) that gives b = 0.
            int b = (int) Double.doubleToLongBits(vals[i]);
            int z;
            if (seed + y < 4) {
                z = x ^ (Integer.reverse(x) ^ s ^ y >> (seed & 0x1f));
                s ^= ((z | s) ^ z & 0x334) - (s - y);
            } else {
                z = x ^ (Integer.bitCount(b) ^ y ^ ((seed | y) ^ y & 0x2C7));
            }
            // The two-element array is built once, from z's value at loop entry, so the updates to
            // z inside the loop do not change the operands it iterates over.
            for (int j : new int[]{Integer.rotateRight(y, z & 0x1F), (z + b) * 601}) {
                z -= j ^ z ^ Integer.rotateLeft(z, y & 0x1F);
            }
            y ^= Integer.lowestOneBit(s);
            x = y + b - ((b | s) ^ s & 0x90);
            double v = vals[i];
            // Masking to seven bits and adding 1.0 keeps the multiplier in 1..128.
            double num = v * (((Integer.rotateLeft(x, 27) - y ^ s) & 0x7F) + 1.0);
            // The divisor is formed in double, so Math.abs cannot overflow on Integer.MIN_VALUE
            // and the divisor is at least 1.0. NaN and infinite inputs pass through as NaN and
            // infinity.
            out[i] = num / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Output length is min(in.length, 32), or 0 for null. seed2 is folded into the start state, so
     * the same bytes give different output under different seed2. s carries between positions, so
     * each output byte depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] in, int seed2) {
        int s = seed2 ^ seed;
        int h = Integer.reverse(s) ^ 0x222a3ae6;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The byte is sign-extended before lowestOneBit, so -128 yields 128 and 0 yields 0;
            // only the lowest set bit of each input byte enters the state.
            s = s ^ (Integer.lowestOneBit(in[i]) ^ 0x222a3ae6) ^ 0x88a8eb;
            h *= 573192934;
            for (int j = 0; j < 3; j++) {
                // h is recomputed from s on each pass, and in the j = 0 pass the h * j term below
                // is zero, so that pass adds only ((0x222a3ae6 | h) ^ 0x2C2).
                h = seed + s + s * 573192934;
                s += h * j + ((0x222a3ae6 | h) ^ 0x2C2);
            }
            // The byte cast keeps the low 8 bits of ((rotateLeft(573192934, 11) + h) ^ s).
            out[i] = (byte) (Integer.rotateLeft(573192934, 11) + h ^ s);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int through a compare branch, a four-way switch on the low
     * bits of z ^ seed, and a final blend of z, w and u.
     */
    public int combineInts(int x, int y) {
        int k = y ^ x ^ seed;
        int h = Integer.reverseBytes(k) ^ 0x222a3b79;
        int z;
        // A signed comparison on wrapped values, so the branch taken can flip when k ^ x crosses
        // the sign bit.
        if ((k ^ x) < h) {
            k ^= (h + h) * 717 - ((k | h) ^ k & 0x02B8);
            z = h - ((h >> (x & 0x1F)) - 573193081 * k);
        } else {
            z = h + (573193081 - x);
        }
        int d = 573193081 - x;
        int p = 0x222a3b79 ^ d + (573193081 + seed);
        int q = k - (z ^ x);
        int w = q ^ p * seed - (q - seed);
        switch ((z ^ seed) & 3) {
            case 0:
                p ^= w * p ^ p + p;
                break;
            case 1:
                p = Integer.rotateRight(z, z & 0x1F) + (w - x);
                break;
            case 2:
                // (z | z) is z, so w becomes z with the bits of 0x01E3 cleared; for z = 0x1FF that
                // gives 0x01C.
                w = z & 0x01E3 ^ (z | z);
                break;
            default:
                // w + (p - w + X) reduces to p + X in wrapping arithmetic, so the old w drops out
                // and w becomes p + (seed + z) * 331.
                w += p - w + (seed + z) * 331;
                break;
        }
        int u = p + (w + z) * 601;
        // Evaluated as ((reverseBytes(z) ^ w) + u * w) ^ (w ^ rotateLeft(u, 9)), since + binds
        // tighter than ^.
        return (Integer.reverseBytes(z) ^ w) + u * w ^ (w ^ Integer.rotateLeft(u, 9));
    }

    /**
     * Works like prefixKeys, but acc absorbs each key's hashCode, so every suffix depends on the
     * hashes of all earlier keys as well as position. Null src returns an empty map, null prefix
     * counts as empty, and colliding output keys keep the last value.
     */
    public Map<String, String> hashMapEntries(Map<String, String> src, String prefix) {
        int coeffN = seed;
        int acc = 573193468;
        int coeffD = Integer.reverse(coeffN) ^ 0x222a3cfc;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String prefix2 = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            acc += ((coeffN | hash) ^ coeffN & 0x0173) - (acc + acc) * 521;
            coeffN ^= acc * coeffN;
            coeffD += ((coeffN | seed) ^ coeffN & 0x03E2) + ((coeffN | coeffD) ^ coeffN & 0x008B);
            // Selects one of four update rules from the low two bits of bitCount(seed) ^ coeffD.
            int mod = (Integer.bitCount(seed) ^ coeffD) & 3;
            switch (mod) {
                case 0:
                    // Java uses only the low five bits of a shift count, so the & 0x1f mask here
                    // matches what the shift would do anyway.
                    coeffN += coeffN << (coeffN & 0x1f);
                    break;
                case 1:
                    coeffD -= acc - hash ^ (coeffN + coeffD) * 573;
                    break;
                case 2:
                    coeffN += (coeffN + seed) * 573 + Integer.rotateLeft(acc, seed & 0x1F);
                    break;
                default:
                    coeffN += acc + coeffD + coeffD * acc;
                    break;
            }
            // The hex suffix comes from acc rotated by 12, combined with both coefficients after
            // this entry's update.
            int combo = Integer.rotateLeft(acc, 12) ^ coeffN ^ coeffD;
            out.put(prefix2 + key + Integer.toHexString(combo), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds two positive longs from a and b plus scrambled low bytes, takes their greatest common
     * divisor, and XORs it with a scrambled int.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ seed;
        int w = 573192976;
        int y = Integer.reverse(x) ^ 0x222a3b10;
        // Three rounds, each feeding the new y into w, so w depends on the full x history.
        for (int i = 0; i < 3; i++) {
            y = (y + x) * 521 + (seed + x) * 21;
            w -= (w + y) * 417 - y * x;
        }
        if (Integer.rotateRight(x, x & 31) == y) {
            w ^= y + w ^ x * a;
        } else {
            x -= Integer.reverse(y) ^ x;
        }
        int z = x + a;
        // a is widened to long before Math.abs, so Integer.MIN_VALUE yields 2147483648 without
        // overflow. Adding a byte in 0..255 and then 1 keeps p at least 1, so the gcd below is at
        // least 1.
        long p = Math.abs((long) a) + (x & 0xFF) + 1L;
        long q = Math.abs((long) b) + (w & 0xFF) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            // q strictly decreases toward zero on each pass, so the loop ends. For p = 12 and q =
            // 18: (18, 12), then (12, 6), then (6, 0), leaving p = 6.
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // Evaluated as p ^ (x ^ (rotateLeft(w, 14) - z)). The int is sign-extended to long before
        // the XOR, so a negative value flips the upper 32 bits of p as well.
        return p ^ (x ^ Integer.rotateLeft(w, 14) - z);
    }

    /**
     * Walks the first n elements from last to first. Each one goes into bucket 0..11 and is stored
     * as r ^ h, not r. Only buckets that receive an element appear, in first-use order.
     */
    public Map<Integer, List<Integer>> groupByMod12(int[] arr) {
        int g = seed;
        int x = 573192863;
        int h = Integer.reverse(g) ^ 0x222a3a9f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // With n capped at 32, an array of 40 elements is read from index 31 down to 0;
            // indices 32 and up are never read.
            int r = arr[n - 1 - i];
            x -= g - seed ^ ((g | seed) ^ g & 0x0306);
            int shift = r & 31;
            int s = (x >>> shift) + (h * x + (x - seed));
            // s ^ 1 is s + 1 when s is even and s - 1 when odd, so g becomes -1 or 1 depending on
            // s's lowest bit.
            g = s - (s ^ 1);
            h = h << (h & 31) ^ h >> shift;
            // Clearing the sign bit before % 12 keeps the bucket in 0..11; a plain % on a negative
            // int would give a negative bucket.
            int bucket = ((Integer.rotateLeft(x, 1) ^ g ^ h) & 0x7FFFFFFF) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(r ^ h);
        }
        return map;
    }

    /**
     * Folds up to 16 rows and 16 columns per row into a long, skipping null rows. Each row is read
     * right to left, and d1 changes only when the wrapped test below holds.
     */
    public long digest2d(int[][] m) {
        int s = seed;
        int d1 = 573192814;
        int d2 = Integer.reverse(s) ^ 0x222a3a6e;
        int h = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = m[i][w - 1 - j];
                int t = d2 ^ (Integer.bitCount(seed) ^ d2) + Integer.rotateRight(d1, s & 31);
                // Wrapping int test: it holds only when (d1 + v) * 833 lands exactly on v, for
                // example when d1 = 0 and v = 0.
                if ((d1 + v) * 833 == v) {
                    d1 = t + t;
                    Integer.rotateLeft(t, v & 31);
                } else {
                    Integer.lowestOneBit(v);
                }
                d2 = seed ^ s;
            }
        }
        // The high word is rotateLeft(d1, 23) ^ s ^ d2 and the low word is d1 as unsigned, using
        // the same packing pattern as the other long digests.
        return (long) (Integer.rotateLeft(d1, 23) ^ s ^ d2) << 32 ^ d1 & 0xFFFFFFFFL;
    }

    /**
     * Scrambles each of the first 32 elements into a new int, then sorts those scrambled values.
     * The input array is only read.
     */
    public int[] sortInts(int[] arr, boolean desc) {
        int u = seed;
        int w = 573193224;
        int v = Integer.reverse(u) ^ 0x222a3c08;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int y = v ^ ((u | w) ^ u & 0x02E1);
            int z = w + (w ^ u ^ ((u | y) ^ u & 0x02FE));
            for (int k = 0; k < 3; k++) {
                int t = z + y ^ y >> (seed & 31);
                z = t + (Integer.rotateRight(t, u & 31) + u * y);
            }
            u = Integer.lowestOneBit(z) ^ z;
            v = (y - (u + u) * 421 + u) * 575;
            // u - u is 0, so this branch runs when z <= 0.
            if (u - u >= z) {
                v += u ^ v;
                w = z - (x + v);
            } else {
                // & binds first: w = (u | x) ^ (u & 0xFF).
                w = (u | x) ^ u & 0xFF;
            }
            out[i] = Integer.rotateLeft(w, 9) - v ^ u;
        }
        // simple insertion sort on out
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // The comparison is strict, so equal values stay in their original order; desc flips
            // it to move larger values first. With n <= 32 the quadratic cost is small.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over three buckets. Each character adds 1..4 to one bucket,
     * so the total lies between len and 4 * len. The local base hides the field of the same name.
     */
    public int[] charHistogram(String s) {
        int acc = seed;
        int coeff = 573193223;
        int base = Integer.bitCount(acc) ^ 0x222a3c07;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            int src = acc + acc * acc;
            base = (base + base) * 677 ^ coeff - seed;
            acc = src + (Integer.bitCount(seed) ^ src);
            int jc = 2;
            // The do-while runs with jc = 2 and then jc = 1, because --jc > 0 is tested after each
            // pass.
            do {
                if (Integer.rotateRight(base, jc & 31) <= jc) {
                    coeff ^= acc + c;
                } else {
                    base -= ((coeff | jc) ^ coeff & 0x0272) + (base << (coeff & 31));
                }
            } while (--jc > 0);
            coeff += coeff * seed + (acc << (seed & 31));
            // Clearing the sign bit makes pos non-negative, so pos % 3 always indexes 0..2.
            int pos = (Integer.rotateLeft(coeff, 3) + base ^ acc) & 0x7FFFFFFF;
            buckets[pos % 3] += (base & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like charHistogram but with 14 buckets. Each of the first 64 characters adds (k2 & 3) + 1 to
     * the bucket given by the carried k1, k2 and k3.
     */
    public int[] charBuckets14(String s) {
        int k1 = seed;
        int k3 = 573192780;
        int k2 = Integer.reverse(k1) ^ 0x222a3a4c;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = (k1 | k2) ^ k2 & 0x0162 ^ (Integer.bitCount(k2) ^ k2);
            // Evaluated as t ^ ((k3 >>> (seed & 31)) - (k3 + t)).
            k1 = t ^ (k3 >>> (seed & 31)) - (k3 + t);
            Integer.lowestOneBit(ch);
            // The added amount does not involve k1, so the loop adds three times ((k3 ^ k2) - (k2
            // << (k2 & 31))).
            for (int j = 0; j < 3; j++) {
                k1 += (k3 ^ k2) - (k2 << (k2 & 31));
            }
            // k1 ^ k2 equals k1 exactly when k2 is 0, so the rotate-and-multiply update runs only
            // for k2 == 0.
            if ((k1 ^ k2) == k1) {
                k2 ^= (k1 + k1) * 643 - Integer.rotateLeft(k3, ch & 31);
            } else {
                k1++;
            }
            k3 += ((k2 | seed) ^ k2 & 0x0085) - (k1 - seed);
            int idx = ((Integer.rotateLeft(k3, 4) ^ k1 ^ k2) & 0x7FFFFFFF) % 14;
            buckets[idx] += (k2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one character per input character for the first 64, taken last to first. Each output
     * character is in 32..95, from space to underscore, so the result has exactly min(length, 64)
     * characters.
     */
    public String reverseMask(String s) {
        int h1 = seed;
        int h3 = 573192818;
        int h2 = Integer.reverseBytes(h1) ^ 0x222a3a72;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                int k = h3 | h1;
                // Parsed as ((h3 & 0x3F) ^ k) == h2.
                if ((h3 & 0x003F ^ k) == h2) {
                    h3 ^= (k ^ h1 & 0x0356) + ((h3 | h3) ^ h3 & 0x0334);
                } else {
                    h1 += h3 * h3;
                }
            }
            h2 = (h2 ^ (h1 + h1) * 543) - h3 * ch;
            h1 = h1 + ((h3 + h2) * 759 + seed * h2) - ((h2 | h2) ^ h2 & 0x01D4);
            int f = h3 + Integer.rotateLeft(h2, ch & 31);
            // f - (h2 + f) reduces to -h2, so h3 becomes the wrapped negation of h2; h2 =
            // Integer.MIN_VALUE gives h3 = Integer.MIN_VALUE.
            h3 = f - (h2 + f);
            // Masking with 0x3F and adding 32 maps the mix onto 64 consecutive printable codes.
            sb.append((char) (((Integer.rotateLeft(h3, 22) + h2 ^ h1) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 32 tokens under keys of the form trimmed token plus a hex suffix in 0..1f;
     * null tokens count as empty text. The suffix state never reads the token text, so it depends
     * only on seed and position. Equal tokens can land under different keys, and distinct
     * positions can share one.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int seed1 = seed;
        int seed1b = Integer.reverseBytes(seed1) ^ 0x222a3c2c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            if (t != null) {
                t.hashCode();
            }
            // seed1b - seed1b cancels, so t0 = seed1 + rotateLeft(seed1, seed1 & 31).
            int t0 = seed1 + (seed1b - seed1b + Integer.rotateLeft(seed1, seed1 & 31));
            int t1 = seed1b ^ ((t0 | t0) ^ t0 & 0x02C7);
            int t2 = 4;
            // Four passes, with t2 going 4, 3, 2, 1 before the decrement test fails.
            do {
                if (((t1 | t0) ^ t1 & 0x0346) < 25) {
                    t1 = ((t1 | 0x222a3c2c) ^ t1 & 0x207) - t1 * t0;
                } else {
                    t1 -= Integer.rotateLeft(t1, seed & 31);
                }
            } while (--t2 > 0);
            seed1b = Integer.rotateRight(t1, t1 & 31) ^ t1;
            seed1 = Integer.bitCount(seed1b) ^ 0x222a3c2c;
            Integer.reverseBytes(seed1b);
            int j = 0;
            while (j < 4) {
                // Shifting the non-negative constant right by 0..31 adds a non-negative amount
                // each pass, but seed1b still wraps on overflow.
                seed1b += 573193260 >>> (seed1b & 31);
                j++;
            }
            // The & 0x1F mask limits the suffix to one or two hex digits ("0" to "1f").
            String key = ((t == null) ? "" : t.trim())
                    + Integer.toHexString((Integer.rotateLeft(573193260, 12) ^ seed1 ^ seed1b) & 0x1F);
            Integer prev = out.get(key);
            // A key seen before has its count incremented; a new key starts at 1 in insertion
            // order.
            out.put(key, (prev == null ? 1 : prev + 1));
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells in row-major order and skips null rows. Each cell updates d1,
     * d2 and d3 through a three-way choice on two rotated bits.
     */
    public long digestMatrix(int[][] mat) {
        int d1 = seed;
        int d3 = 573193393;
        int d2 = Integer.reverseBytes(d1) ^ 0x222a3cb1;
        int h = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int v = mat[i][j];
                int a = d3 + d2;
                int b = d1 - (seed + d2) * 335;
                d2 ^= (Integer.bitCount(v) ^ b) + (d2 + d2);
                int c = b + ((d2 ^ 1) - (d2 >>> (b & 31)));
                // Case 0 rotates d2, case 1 replaces c with a + a, and values 2 and 3 leave both
                // unchanged.
                int m = Integer.rotateLeft(c, a & 31) & 3;
                switch (m) {
                    case 0:
                        d2 = Integer.rotateRight(d2, seed & 31);
                        break;
                    case 1:
                        c = a + a;
                        break;
                    default:
                        break;
                }
                // The unsigned shift keeps d3 non-negative whenever c & 31 is not zero.
                d3 = d2 >>> (c & 31);
                int e = c ^ (Integer.highestOneBit(c) ^ d3);
                d1 = e - e * d3;
            }
        }
        return (long) (Integer.rotateLeft(d3, 2) + d2 ^ d1) << 32 ^ d3 & 0xFFFFFFFFL;
    }

    /**
     * Groups the first 32 elements, read last to first, into buckets 0..15. Each is stored as key
     * ^ h2, and buckets are listed in first-use order.
     */
    public Map<Integer, List<Integer>> groupByMod16(int[] arr) {
        int h1 = seed;
        int h3 = 573192974;
        int h2 = Integer.reverse(h1) ^ 0x222a3b0e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int key = arr[n - 1 - i];
            int b = (h1 + h2) * 459;
            h3 += (seed + h3) * 581;
            int c = h2 ^ (h2 + h2) * 925 - Integer.rotateRight(b, b & 31);
            // Two passes rotate h3 left by key & 31 twice, a net rotation of 2 * (key & 31) mod
            // 32. b is rebuilt each pass from its previous value.
            for (int j = 0; j < 2; j++) {
                h3 = Integer.rotateLeft(h3, key & 31);
                b = c - b + (Integer.reverse(c) ^ h3);
            }
            h1 = (b ^ seed) + (c ^ h3);
            h2 = Integer.rotateRight(h1, h1 & 31) + (Integer.lowestOneBit(h1) ^ h1);
            // The sign bit is cleared before % 16, keeping the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(h3, 14) ^ h1 ^ h2) & 0x7FFFFFFF) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(key ^ h2);
        }
        return map;
    }

    /**
     * Splits the first 64 characters into pieces, reading from last to first. Each piece holds
     * characters in reversed order, so joining the list gives the reverse of those characters:
     * "abc" yields pieces that concatenate to "cba". No piece is empty, and empty or null input
     * returns an empty list.
     */
    public List<String> splitWords(String s) {
        int h1 = seed;
        int h3 = 573193100;
        int h2 = Integer.reverseBytes(h1) ^ 0x222a3b8c;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int a = h1 ^ h2 * seed;
            int shift = c & 31;
            int b = h2 - ((h2 >>> shift) + (h2 + h2));
            int sel = (a ^ b) & 3;
            switch (sel) {
                case 0:
                    h3 = h3 * c + (Integer.lowestOneBit(b) ^ b);
                    break;
                case 1:
                    a -= seed + b + b * c;
                    break;
                case 2:
                    h3 ^= h3 * a + (seed ^ h3);
                    break;
                default:
                    // Parsed as b = b - ((seed + b) ^ (h3 + b)).
                    b -= seed + b ^ h3 + b;
                    break;
            }
            // Parsed as (seed | a) ^ (a & 0x0386), compared signed against h3.
            if (((seed | a) ^ a & 0x0386) < h3) {
                b ^= h3 ^ b;
            } else {
                a += (a | b) ^ a & 0x03A5;
            }
            int m = a ^ (b << (seed & 31)) + (a ^ h3);
            h2 = (m << (seed & 31)) - (m >>> shift);
            h1 = m ^ (h3 + h2) * 11;
            cur.append(c);
            // A piece is closed after this character when bits 1 and 2 of the mix are both zero.
            if (((Integer.rotateLeft(h3, 31) - h2 ^ h1) & 0x06) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any characters left after the last split, so no input character is dropped.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters into pieces in forward order, closing a piece when bit 0 of
     * the mix is zero. Joining the array gives back those characters unchanged, and empty or null
     * input returns a zero-length array.
     */
    public String[] splitWordsB(String s) {
        int mix = seed;
        int coeffA = 573193613;
        int coeffB = Integer.reverseBytes(mix) ^ 0x222a3d8d;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < n) {
            char c = str.charAt(i);
            // coeffB becomes coeffB - coeffB * coeffB, wrapping on overflow.
            coeffB -= coeffB * coeffB;
            coeffA = coeffA ^ mix;
            int[] arr = new int[3];
            arr[0] = (coeffA + coeffB) * 129;
            arr[1] = Integer.rotateLeft(coeffA, coeffB & 31);
            arr[2] = seed ^ coeffA;
            int t = 0;
            while (t < 3) {
                // Parsed as coeffA ^ ((coeffB - mix) ^ (coeffB << (arr[t] & 31))); the shift
                // counts come from the three values captured in arr before this loop.
                coeffA = coeffA ^ (coeffB - mix ^ coeffB << (arr[t] & 31));
                t++;
            }
            mix ^= coeffB >> (coeffA & 31);
            sb.append(c);
            int mask = (Integer.rotateLeft(coeffA, 7) - coeffB ^ mix) & 1;
            if (mask == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
            i++;
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same shape as mixLongPair: two positive longs are built from x, y and scrambled low bytes,
     * their gcd is taken, and the gcd is XORed with a scrambled int.
     */
    public long mixPairB(int x, int y) {
        int c = x ^ y ^ seed;
        int a = Integer.bitCount(c) ^ 0x222a3cb8;
        int shift = c & 0x1f;
        Integer.rotateLeft(573193400, shift);
        Integer.rotateRight(c, shift);
        // Evaluated as c + a - (c * a) with int wrap.
        int t1 = c + a - c * a;
        int t2 = a + (t1 >>> (a & 0x1f));
        int t3 = c ^ Integer.reverse(t2);
        int t4 = t1 ^ Integer.rotateLeft(t1, seed & 0x1f);
        int t5 = t4 ^ t2 + seed - ((seed | t4) ^ t4 & 0x034A);
        // Widening before Math.abs and adding 1 keeps both operands at least 1, so the Euclid loop
        // ends with a gcd of at least 1.
        long mix1 = Math.abs((long) x) + (t3 & 0xFF) + 1L;
        long mix2 = Math.abs((long) y) + (t5 & 0xFF) + 1L;
        // Euclid's algorithm
        while (mix2 != 0) {
            long tmp = mix1 % mix2;
            mix1 = mix2;
            mix2 = tmp;
        }
        // Evaluated as mix1 ^ (t3 ^ (rotateLeft(t5, 24) - t2)), with the int sign-extended to
        // long.
        return mix1 ^ (t3 ^ Integer.rotateLeft(t5, 24) - t2);
    }

    /**
     * Scrambles c = x ^ y ^ seed over three rounds into a, then takes the gcd of two positive
     * longs built from x and y and XORs it with a mix of t2, t3 and d.
     */
    public long mixPairC(int x, int y) {
        int c = x ^ y ^ seed;
        int a = 0x222a3aeb ^ Integer.reverse(c);
        for (int i = 3; i > 0; i--) {
            int t = a >> (a & 31);
            // For negative a the arithmetic shift gives t >= a. For non-negative a, t equals a
            // only when a & 31 is 0 or a is 0, and is smaller otherwise.
            if (t >= a)
                a -= (c ^ x) + c;
            else
                a = a ^ seed ^ i;
        }
        // c ^ c is 0, and rotating 0 gives 0, so d equals a and b stays 0 through the loop below.
        int b = c ^ c;
        int d = a ^ Integer.rotateRight(0, b & 31);
        Integer.reverseBytes(d);
        for (int j = 0; j < 3; j++) {
            b ^= Integer.rotateLeft(0, seed & 31);
        }
        // With b at 0 and bitCount(0) at 0, t2 is -seed.
        int t2 = b - (seed - Integer.bitCount(b));
        int t3 = (t2 | x) ^ t2 & 0x00C7;
        // mixY is built from x with t2, and mixX from y with t3. Both are at least 1, so the loop
        // terminates.
        long mixY = Math.abs((long) x) + (t2 & 0xFF) + 1L;
        long mixX = Math.abs((long) y) + (t3 & 0xFF) + 1L;
        // Euclid's algorithm
        while (mixX != 0) {
            long tmp = mixY % mixX;
            mixY = mixX;
            mixX = tmp;
        }
        return mixY ^ (t2 ^ Integer.rotateLeft(t3, 5) + d);
    }

    /**
     * Fills six bins from the first 64 characters read last to first. Each character adds (s2 & 3)
     * + 1 to the bin picked by the carried s1, s2 and s3.
     */
    public int[] histogramSix(String s) {
        int s1 = seed;
        int s3 = 573193449;
        int s2 = Integer.reverseBytes(s1) ^ 0x222a3ce9;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int a = s2 | ch;
            s3 = s3 - (s3 - ch - (s2 & 0x011C ^ a)) + (seed + s2) * 205;
            int b = s2 & 0x035C ^ a;
            int c = b ^ s3 * b - (Integer.reverseBytes(s3) ^ s3);
            s2 = c ^ (Integer.reverse(s3) ^ c) + c * s3;
            switch (s1 - seed & 3) {
                case 0:
                    s2 = s2 * s2 - (s2 + s3);
                    break;
                case 1:
                    s2 = (s2 ^ s1) + ((s1 | s1) ^ s1 & 0x03C2);
                    break;
                case 2:
                    s2 -= s1 - s1 + (ch + s3);
                    break;
                default:
                    s2 ^= (ch + s2) * 521;
                    break;
            }
            // Clearing the sign bit keeps the index in 0..5 before the weight is added.
            bins[((Integer.rotateLeft(s3, 17) + s2 ^ s1) & 0x7FFFFFFF) % 6] += (s2 & 3) + 1;
        }
        return bins;
    }

    /**
     * Produces min(64, max(0, n)) longs. k counts down from m - 1 to 0 and feeds c1 and c2, so
     * both n and position shape each value.
     */
    public List<Long> longSeq(int n) {
        int c1 = seed ^ n;
        int c2 = 0x222a3c47 ^ Integer.reverse(c1);
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int k = m - 1 - i;
            int s = c2 * seed;
            // c1 ^ c1 cancels, so c1 is rebuilt from c2, s and k, dropping its previous value.
            c1 = (c1 ^ c1 ^ (c2 + s) * 227) + (s * seed + ((c2 | k) ^ c2 & 0x006c));
            // + binds before &, so t is (s + s) & 3.
            int t = s + s & 3;
            switch (t) {
                case 0:
                    // c2 - c2 cancels and (s | s) is s, so s gains s with the bits of 0x029D
                    // cleared.
                    s += c2 - c2 + ((s | s) ^ s & 0x029D);
                    break;
                case 1:
                    c2 += Integer.reverseBytes(k) ^ c1 ^ Integer.rotateLeft(c1, seed & 31);
                    break;
                default:
                    s += c1 ^ seed;
                    break;
            }
            // Two passes, each comparing s shifted left by c2 & 31 against c2 as signed ints.
            for (int j = 2; j > 0; j--) {
                if (s << (c2 & 31) < c2) c1 -= Integer.rotateLeft(s, seed & 31);
                else c1 ^= Integer.rotateRight(s, s & 31) - (s - s);
            }
            // High word (rotateLeft(s, 8) - c2) ^ c1, low word s as unsigned.
            out.add((long) (Integer.rotateLeft(s, 8) - c2 ^ c1) << 32 ^ s & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, last to first, to characters in 32..95. Each output depends on
     * the character and on seed1 and seed2 carried from earlier characters.
     */
    public String maskText(String s) {
        int seed1 = seed;
        int k = 573193399;
        int seed2 = Integer.bitCount(seed1) ^ 0x222a3cb7;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            for (int j = 4; j > 0; j--) {
                // Parsed as (seed2 | j) ^ (seed2 & 0x0092) <= 28; j runs 4, 3, 2, 1.
                if (((seed2 | j) ^ seed2 & 0x0092) <= 28) {
                    k = seed2 ^ seed1;
                } else {
                    seed1 -= seed1 * k;
                }
            }
            // k is overwritten from the current character, so earlier values of k reach later
            // output only through seed1.
            k = (ch + seed2) * 893;
            seed2 += seed1 * seed1;
            sb.append((char) (((Integer.rotateLeft(k, 3) + seed2 ^ seed1) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs n through a fresh HashMixer5 before mixing with seed, so the result depends on that
     * class's mixIntA as well as on seed.
     */
    public int mixInt(int n) {
        int base = new HashMixer5().mixIntA(n);
        int x = seed ^ base;
        Integer.reverse(x);
        int y = 573192955;
        int a = (x ^ 0x222a3afb) - (seed + 573192955);
        int z;
        if (((0x222a3afb | x) ^ 0x279) < 573192955) {
            z = (0x222a3afb ^ a) - Integer.rotateLeft(a, a & 0x1f);
            y = 0x222a3afb ^ Integer.rotateLeft(z, z & 0x1f);
        } else {
            z = (a + x) * 263;
        }
        // z ^ z cancels, so w is rotateLeft(x, base & 31) whichever branch ran.
        int w = z ^ z ^ Integer.rotateLeft(x, base & 0x1f);
        int v = x - ((base + x) * 861 + (seed + w));
        // Evaluated as (rotateLeft(y, 20) + w) ^ v; y keeps its constant start unless the first
        // branch above reassigns it.
        return Integer.rotateLeft(y, 20) + w ^ v;
    }

    /**
     * Groups the first 32 elements in forward order into buckets 0..12, storing key ^ g2. The
     * TreeMap returns buckets in ascending number, not in first-use order.
     */
    public Map<Integer, List<Integer>> groupByMod13(int[] arr) {
        int g1 = seed;
        int g3 = 573193391;
        int g2 = Integer.reverseBytes(g1) ^ 0x222a3caf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            for (int s = 4; s > 0; s--) {
                // Four passes, each comparing g1 shifted by g2 & 31 against g3 as signed ints.
                if (g1 << (g2 & 31) <= g3) {
                    g1 -= g3 * g1;
                } else {
                    g3 -= g2 ^ g1;
                }
            }
            g2 -= g1 * key;
            g1 -= g2 * g3;
            g3 = g3 - seed + Integer.rotateLeft(g1, key & 31);
            for (int j = 0; j < 3; j++) {
                if ((Integer.reverse(g3) ^ g3) <= g1) {
                    g3 += (g1 | key) ^ g1 & 0x00BB;
                } else {
                    g3 ^= g1 ^ j;
                }
            }
            // The sign bit is cleared before % 13, so buckets are 0..12.
            int bucket = ((Integer.rotateLeft(g3, 13) + g2 ^ g1) & 0x7FFFFFFF) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(key ^ g2);
        }
        return map;
    }

    /**
     * Counts the first 32 tokens under trimmed text plus a hex suffix in 0..1f. Unlike
     * countTokens, each token's hashCode (0 for null) feeds the state, so the suffix depends on
     * the text and on all earlier tokens.
     */
    public Map<String, Integer> countTrimmed(String[] tokens) {
        int a1 = seed;
        int a3 = 573192791;
        int a2 = Integer.bitCount(a1) ^ 0x222a3a57;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = tokens[i];
            int h = (s == null) ? 0 : s.hashCode();
            int[] r2 = new int[4];
            a2 += (a2 | a3) ^ a2 & 0x00B9;
            r2[0] = Integer.reverseBytes(a2) ^ a2;
            r2[1] = Integer.bitCount(a3) ^ a2;
            int j = h & 31;
            r2[2] = a2 >>> j;
            r2[3] = (a3 | a1) ^ a3 & 0x031A;
            // Each pass overwrites a1, so after the loop a1 is a3 >>> (r2[3] & 31).
            for (int idx2 : r2) {
                a1 = a3 >>> (idx2 & 0x1F);
            }
            // - binds before <<, so the shifted operand is (a1 - ((h | a3) ^ (a3 & 0x00FE))).
            int t = (a3 + a3) * 75 - (a1 - ((h | a3) ^ a3 & 0x00FE) << (seed & 0x1f));
            a3 += (Integer.reverse(seed) ^ a3) + (a3 ^ a2);
            a1 = t - (t * a3 - Integer.rotateRight(a3, j));
            String k = ((s == null) ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(a3, 18) + a2 ^ a1) & 0x1f);
            Integer prev = out.get(k);
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Scrambles the first 32 elements into new ints and sorts them with selection sort. The swap
     * is not stable, and desc selects the largest value first.
     */
    public int[] selectionSort(int[] arr, boolean desc) {
        int c = seed;
        Integer.reverseBytes(c);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int x = 573193366;
        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int y = c >> (seed & 31) ^ (x + x) * 445;
            int z = x - (((a | x) ^ x & 0x029E) - Integer.rotateRight(y, x & 31));
            int k = 2;
            do {
                // (z | z) is z, so t is z with the bits of 0x00AB cleared.
                int t = z & 0x00AB ^ (z | z);
                z = t ^ t + y;
            } while (--k > 0);
            x = z - (seed + z) * 199;
            out[i] = Integer.rotateLeft(x, 9) ^ c ^ y;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int min = i;
            for (int j = i + 1; j < n; j++) {
                // cmp is 1 when out[j] should replace the current pick: strictly greater for desc,
                // strictly smaller otherwise. Ties keep the earlier pick.
                int cmp = desc ? (out[j] > out[min]) ? 1 : 0 : (out[j] < out[min]) ? 1 : 0;
                if (cmp != 0) min = j;
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Groups the first 32 elements, last to first, into buckets 0..4, storing x ^ saltA. Buckets
     * come back in ascending order from the TreeMap.
     */
    public Map<Integer, List<Integer>> groupByMod5(int[] arr) {
        int saltB = seed;
        int saltC = 573192879;
        int saltA = Integer.bitCount(saltB) ^ 0x222a3aaf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int t = saltB & 0x1F;
            int shifted = saltA << t;
            saltA = shifted - (saltB + shifted) + (saltC + saltC) * 695;
            // Shifting right by the same t that made shifted compares saltA's upper part against 9
            // as a signed value.
            if (saltA >> t < 9) {
                saltC -= (saltA | saltC) ^ saltA & 0x0251;
                saltA ^= saltA * saltC;
            } else {
                saltB -= saltC;
            }
            saltC = saltC ^ (Integer.bitCount(saltA) ^ saltC) ^ (Integer.bitCount(saltB) ^ saltA) - (Integer.reverse(x) ^ saltA);
            for (int j = 3; j > 0; j--) {
                int a;
                // saltB + saltA < saltA holds when the wrapped sum drops below saltA, for example
                // when saltB is negative and no overflow occurs.
                if (saltB + saltA < saltA) {
                    a = saltB * saltA - Integer.rotateLeft(saltC, saltB & 0x1f);
                } else {
                    saltB = saltC | saltC;
                    a = saltC & 0x019D;
                }
                saltB ^= a;
            }
            int mix = Integer.rotateLeft(saltC, 6) - saltA ^ saltB;
            // Clearing the sign bit keeps the bucket in 0..4.
            int bucket = (mix & 0x7FFFFFFF) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(x ^ saltA);
        }
        return map;
    }

    /**
     * Scales up to 32 doubles. s never changes, so y is the same rotation of seed at the start of
     * every step; x carries information from earlier elements.
     */
    public double[] scaleDoubles2(double[] vals) {
        int s = seed;
        int x = 573192711;
        int y = Integer.reverse(s) ^ 0x222a3a07;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int b = (int) Double.doubleToLongBits(vals[i]);
            for (int j = 0; j < 4; j++) {
                y = Integer.rotateRight(s, s & 0x1f);
            }
            int z = x + y * s;
            // z ^ z is 0, so y is 0 for the rest of this step, the divisor below is 1.0, and the
            // result is vals[i] times a factor in 1..128.
            y = z ^ z;
            for (int j = 3; j > 0; j--) {
                // Parsed as (z & 0x0378) ^ (z | s) ^ (s + s) ^ ((y + y) * 957 - (y + s)).
                z = z & 0x0378 ^ (z | s) ^ s + s ^ (y + y) * 957 - (y + s);
            }
            x = z ^ (b + s) * 81 + (z ^ z);
            double v = vals[i] * (((Integer.rotateLeft(x, 26) + y ^ s) & 0x7F) + 1.0);
            out[i] = v / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds the first 64 characters into an int, starting from acc ^ seed. An empty or null string
     * returns the start state mixed by the final expression.
     */
    public int foldString(String s, int acc) {
        int x = acc ^ seed;
        int coeffB = 573193254;
        int coeffA = Integer.reverseBytes(x) ^ 0x222a3c26;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = str.charAt(i);
            int b = x + (Integer.reverseBytes(x) ^ x);
            for (int j = 0; j < 3; j++) {
                // Each pass maps b to 2b - coeffA, so three passes give 8b - 7 * coeffA.
                b += b - coeffA;
            }
            int d = coeffA - coeffB;
            x = b - (d - (coeffB >>> (coeffB & 31)));
            coeffA += (x << (coeffA & 31)) + d;
            // Parsed as ((coeffB | seed) ^ (coeffB & 0x02D9)) != coeffB, choosing which
            // coefficient moves this step.
            if (((coeffB | seed) ^ coeffB & 0x02D9) != coeffB) {
                x -= coeffB >> (ch & 31);
                coeffA -= seed + coeffA;
            } else {
                coeffB += ((coeffA | coeffB) ^ coeffA & 0x00FE) - (coeffA >> (seed & 31));
            }
        }
        return Integer.rotateLeft(coeffB, 2) - coeffA ^ x;
    }

    /**
     * Groups the first 32 elements in forward order into buckets 0..11, storing key ^ h2, with
     * buckets in first-use order.
     */
    public Map<Integer, List<Integer>> groupByMod12Hash(int[] arr) {
        int h1 = seed;
        int h3 = 573193530;
        int h2 = Integer.bitCount(h1) ^ 0x222a3d3a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            h1 = h1 - ((h1 | h2) ^ h1 & 0x0333) ^ h3 * h2;
            h3 = h2 + h1 ^ h2 >>> (h1 & 31);
            int k = 0;
            while (k < 4) {
                // Four passes, each shifting h2 right arithmetically by key & 31, so the key's low
                // five bits shape h2.
                h2 ^= (h1 + h2) * 517 ^ h2 >> (key & 31);
                h1 = (h2 >> (h2 & 31)) - (Integer.highestOneBit(h3) ^ h3);
                k++;
            }
            int bucket = ((Integer.rotateLeft(h3, 19) - h2 ^ h1) & 0x7FFFFFFF) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(key ^ h2);
        }
        return map;
    }

    /**
     * Produces min(64, max(0, n)) longs, with id counting down to 0. The four-way switch on (base
     * ^ id) & 3 chooses which of base, ca or cb changes.
     */
    public List<Long> longSeq2(int n) {
        int ca = seed ^ n;
        int base = 573192737;
        int cb = Integer.reverseBytes(ca) ^ 0x222a3a21;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int id = m - 1 - i;
            int t = base + ca + (ca - seed);
            // + binds before ^: base = t ^ (cb + ca + (t ^ cb)).
            base = t ^ cb + ca + (t ^ cb);
            switch ((base ^ id) & 3) {
                case 0:
                    cb -= Integer.reverseBytes(ca) ^ base ^ base - ca;
                    break;
                case 1:
                    // ca minus its bits outside 0x010D leaves ca & 0x010D; for ca = 0x1FF, 0x1FF -
                    // 0x0F2 = 0x10D.
                    ca -= (ca | ca) ^ ca & 0x010D;
                    break;
                case 2:
                    base = cb >> (cb & 31);
                    break;
                default:
                    cb ^= Integer.rotateLeft(ca, base & 31) + (cb + id);
                    break;
            }
            ca ^= cb - cb;
            cb += (base >>> (cb & 31)) - ((id | ca) ^ ca & 0x0174);
            // High word (rotateLeft(base, 29) - cb) ^ ca, low word base as unsigned.
            long val = (long) (Integer.rotateLeft(base, 29) - cb ^ ca) << 32 ^ base & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Mixes n with seed through four rounds on s2 and then straight-line steps.
     */
    public int mixIntB(int n) {
        int s1 = seed ^ n;
        int s2 = Integer.reverse(s1) ^ 0x222a3b19;
        int i = 0;
        while (i < 4) {
            s2 = (s2 ^ s2 + 573192985 - Integer.rotateLeft(s1, s2 & 31)) + seed * 573192985;
            i++;
        }
        // s1 - s1 is 0, so a is 573192985 + ((seed + s2) * 723 - (bitCount(n) ^ s2)).
        int a = s1 - s1 ^ 573192985 + ((seed + s2) * 723 - (Integer.bitCount(n) ^ s2));
        int branchA = s1 ^ Integer.rotateLeft(s1, seed & 31);
        int b = (a | a) ^ a & 0x014C ^ (seed + a) * 927;
        int c = (a | b) ^ b & 0x0048 ^ ((b | b) ^ b & 0x032F);
        Integer.rotateLeft(b, branchA & 31);
        Integer.highestOneBit(seed);
        for (int j = 0; j < 4; j++) {
            b ^= c * branchA;
        }
        return Integer.rotateLeft(c, 19) - b ^ branchA;
    }

    /**
     * Folds the first 64 characters into an int starting from acc ^ seed. b, a and d carry all
     * state, and the result blends all three.
     */
    public int foldStringSeeded(String s, int acc) {
        int a = acc ^ seed;
        int b = 573193188;
        int d = Integer.bitCount(a) ^ 0x222a3be4;
        int i = 0;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        while (i < n) {
            char ch = str.charAt(i);
            int mixed = a ^ b - ch;
            // b - (b + mixed) is -mixed in wrapping arithmetic.
            int diff = b - (b + mixed);
            int j = 0;
            // j is 0, so cond is d with the bits of 0x0364 cleared.
            int cond = (d | j) ^ d & 0x0364;
            if (cond > diff) {
                mixed += (seed ^ diff) + (mixed - ch);
            } else {
                diff -= diff * j - diff * mixed;
            }
            int f = d ^ ((mixed | mixed) ^ mixed & 0x03E5);
            // The shift count is f's own low five bits, so f = 1 gives b = 2 and f = 32 gives b =
            // 32.
            b = f << (f & 31);
            a = mixed + (f & 0x01AE ^ (f | seed));
            d = Integer.bitCount(a) ^ b ^ seed + a;
            i++;
        }
        return Integer.rotateLeft(b, 7) + d ^ a;
    }

    /**
     * Returns the index of the last element among the first 32 whose mix equals target, or -1 if
     * none does. target also seeds the state, so matching depends on it twice.
     */
    public int indexOfMatch(int[] arr, int target) {
        int h1 = seed ^ target;
        int h2 = 573193444;
        int h3 = Integer.reverse(h1) ^ 0x222a3ce4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            // Adds h2 three times, giving h3 + 3 * h2.
            for (int j = 0; j < 3; j++) {
                h3 += h2;
            }
            int t = h3 - (h2 - key);
            h2 = (h2 + seed) * 915 ^ ((h1 + ((key + h1) * 489 ^ (h2 + h2) * 367) | t) ^ t & 0x023A);
            h1 = h2 * h2 + seed * h2;
            h3 = t - (h2 ^ h2);
            int mix = Integer.rotateLeft(h2, 5) - h3 ^ h1;
            // best is overwritten on each later match, so the last matching index wins.
            if (mix == target) best = i;
        }
        return best;
    }

    /**
     * Another keyed copy of src: nn, h and m absorb each key's hashCode and carry across entries.
     * Null src returns an empty map, and colliding output keys keep the last value.
     */
    public Map<String, String> prefixKeysB(Map<String, String> src, String prefix) {
        int h = seed;
        int nn = 573192978;
        int m = Integer.bitCount(h) ^ 0x222a3b12;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pre = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int t1 = nn ^ (Integer.reverse(nn) ^ m) + Integer.rotateRight(m, code & 0x1f);
            int t2 = m - Integer.rotateRight(t1, m & 0x1f);
            nn = t1 - (t2 - seed);
            h += ((nn | nn) ^ nn & 0x03A4) + (t2 & 0x028E ^ (t2 | h));
            m = (h + nn) * 521;
            // Two passes with k = 1 and then 0, each comparing rotated nn against k.
            for (int k = 1; k >= 0; k--) {
                if (Integer.rotateRight(nn, nn & 0x1f) != k) {
                    nn += h - code ^ h * m;
                } else {
                    m -= nn ^ h;
                }
            }
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(nn, 1) + m ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes n, seedArg and seed into s2 through a switch on (a1 + a1) & 3, then derives the result
     * from s2.
     */
    public int mixIntC(int n, int seedArg) {
        int s1 = seedArg ^ n ^ seed;
        int s2 = Integer.bitCount(s1) ^ 0x222a3b6c;
        int a1 = s1 - (s1 >> (s2 & 31));
        int mod4 = a1 + a1 & 3;
        switch (mod4) {
            case 0:
                s2 = 573193068 * a1;
                break;
            case 1:
                s2 ^= s2 + s2;
                break;
            case 2:
                a1 -= Integer.bitCount(n) ^ a1;
                break;
            default:
                a1 >>= 12;
                break;
        }
        // a1 ^ a1 is 0, so a2 = s2 * s2 + s2 and a3 = a2 ^ (0x222a3b6c - a2).
        int z = a1 ^ a1;
        int a2 = s2 * s2 + ((s2 | z) ^ z & 0x0211);
        int a3 = a2 ^ z - a2 + ((z | 0x222a3b6c) ^ z & 0x0116);
        // z is 0, so the result is rotateLeft(573193068, 4) + a3.
        return z ^ Integer.rotateLeft(573193068, 4) + a3;
    }

    /**
     * Splits the first 64 characters in forward order, closing a piece when bit 2 of the mix is
     * zero. Joining the pieces gives back those characters, and empty input returns an empty list.
     */
    public List<String> splitWordsC(String s) {
        int b1 = 573193135;
        int a1 = Integer.reverseBytes(seed) ^ 0x222a3baf;
        String str = (s == null ? "" : s);
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int a2 = b1 * a1;
            b1 += b1 + a2 + Integer.rotateRight(a1, ch & 31);
            a1 ^= (a2 + a2) * 219;
            // After this loop b1 equals seed ^ a2.
            for (int k = 0; k < 2; k++)
                b1 = seed ^ a2;
            sb.append(ch);
            int mixed = Integer.rotateLeft(b1, 21) + a1 ^ a2;
            if ((mixed & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scrambles the first 32 elements into new ints and insertion-sorts them. The sort is stable,
     * and desc places larger values first.
     */
    public int[] insertionSort(int[] arr, boolean desc) {
        int p1 = seed;
        int p3 = 573193536;
        int p2 = Integer.reverseBytes(p1) ^ 0x222a3d40;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            int shift;
            if (((p2 | p2) ^ p2 & 0x016F) <= key) {
                // p3 ^ p3 is 0, so both p3 and shift become 0 and t equals p1 in this branch.
                p3 ^= p3;
                shift = p3 >>> (p3 & 31);
            } else {
                shift = p1 << (p3 & 31);
            }
            int t = p1 - shift;
            int u = (key + p3) * 801 - Integer.rotateLeft(t, p3 & 31);
            // u - u + u is u, so p3 takes u's value.
            p3 = u - u + u;
            p1 = t ^ (seed + p2) * 801;
            out[i] = Integer.rotateLeft(p3, 25) - p2 ^ p1;
        }
        for (int i = 1; i < n; i++) {
            int k = out[i], j = i - 1;
            while (j >= 0 && (desc ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long packed from r, p and q.
     */
    public long foldLongs(long[] arr) {
        int p = seed;
        int r = 573192889;
        int q = Integer.reverseBytes(p) ^ 0x222a3ab9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[(n - 1) - i];
            // Folds the 64 bits into 32 by XORing the two halves, as Long.hashCode does.
            int hv = (int) (v ^ (v >>> 32));
            if (((Integer.highestOneBit(q) ^ r) & 3) == 0) {
                r -= Integer.reverseBytes(p) ^ p;
            }
            r = (r + r) * 349 - (p - hv);
            int base = (seed ^ p) + (p << (p & 31));
            int t = p - (r - base ^ Integer.rotateRight(p, base & 31));
            if ((r + base) * 651 != r) {
                // base ^ base cancels, so q becomes base.
                q = base ^ (base ^ base);
                t ^= r;
            } else {
                q = base ^ r ^ base * t;
            }
            p = t - (q + q);
        }
        return (long) (Integer.rotateLeft(r, 30) ^ p ^ q) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Returns running totals of per-element packed longs; the total wraps on long overflow. The
     * input value enters only through the else branch below, so out[i] is a sum of derived values,
     * not of arr's values.
     */
    public long[] prefixSums(int[] arr) {
        int c1 = seed;
        int c3 = 573193401;
        int c2 = Integer.reverse(c1) ^ 0x222a3cb9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = (c2 * c1 + Integer.rotateLeft(c3, c1 & 31) + c1) * 887 ^ Integer.highestOneBit(c3);
            int u = t + c1;
            c3 = (Integer.highestOneBit(t) ^ c1) + u;
            if ((c1 + c1) * 907 < c1) {
                c2 = Integer.rotateLeft(t, seed & 31);
                c1 += Integer.bitCount(seed) ^ c3;
            } else {
                c2 = t + (t - val + u * 593);
            }
            c1 -= (c2 + c1) * 605 + c2 * c1;
            // Parsed as (c3 & 0xFFFFFFFFL) ^ ((long) (...) << 32); the high word comes from the
            // rotated c3 mixed with c1 and c2.
            acc += c3 & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(c3, 17) ^ c1 ^ c2) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Like prefixSums: each element's packed long is added to a wrapping running total, and each
     * key changes p3 through its bit-reversed value.
     */
    public long[] prefixSumsB(int[] arr) {
        int p1 = seed;
        int p3 = 573193534;
        int p2 = Integer.reverse(p1) ^ 0x222a3d3e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long pref = 0;
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            p3 = p3 + ((p1 | p3) ^ p1 & 0x025E) ^ Integer.reverse(key);
            int d = p2 - p1 * p3;
            p1 ^= p3 + p1;
            int[] parts = new int[2];
            parts[0] = (key + d) * 905;
            int shift = d & 0x1F;
            parts[1] = Integer.rotateLeft(d, shift);
            // Each pass overwrites p1, so after the loop p1 is parts[1] * p3.
            for (int j = 0; j < 2; j++) {
                p1 = parts[j] * p3;
            }
            for (int j = 4; j > 0; j--) {
                int r;
                // Signed test on the wrapped square, so a large p3 can overflow and take the else
                // branch.
                if (p3 * p3 >= p3) {
                    p1 >>= shift;
                    r = Integer.rotateRight(d, shift);
                } else {
                    r = Integer.highestOneBit(d) ^ p1;
                }
                p1 ^= r;
            }
            p2 = d - (Integer.lowestOneBit(seed) ^ p1);
            pref += (long) (Integer.rotateLeft(p3, 7) - p2 ^ p1) << 32 ^ p3 & 0xFFFFFFFFL;
            out[i] = pref;
        }
        return out;
    }

    /**
     * Straight-line mix of n and seed. n & 31 sets the shift and rotation amounts in the final
     * steps.
     */
    public int mixIntD(int n) {
        int s1 = seed ^ n;
        int s2 = Integer.bitCount(s1) ^ 0x222a3be6;
        int s3 = 573193190 - Integer.rotateLeft(s2, 6);
        if ((Integer.reverseBytes(s3) ^ s1) >= 23) {
            s1 ^= (s3 ^ s1) + (s2 - seed);
        } else {
            // s2 - s2 cancels, so s2 becomes s3 * s1.
            s2 = s2 - s2 + s3 * s1;
        }
        int shift = n & 31;
        int z2 = Integer.rotateRight(s1, shift) + ((n + s2) * 463 ^ s1 * n);
        int z1 = s1 - (z2 >> shift ^ Integer.rotateRight(s1, s2 & 31));
        int z3 = Integer.rotateLeft(z1, shift) - (s2 + s2) ^ s2;
        return z1 ^ Integer.rotateLeft(z2, 14) - z3;
    }

    /**
     * Maps the first 32 elements to new ints. c, d and e carry over, so each output depends on all
     * earlier inputs.
     */
    public int[] mixArray(int[] arr) {
        int c = seed;
        int e = 573192931;
        int d = Integer.bitCount(c) ^ 0x222a3ae3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = e - (d + c + (Integer.reverse(c) ^ e));
            e = t - (c - seed);
            c = seed + d - (e + x);
            int k = 0;
            // The test runs before the increment, so the body runs for k = 0, 1 and 2.
            while (k++ < 3) {
                int mixed = d + ((Integer.highestOneBit(e) ^ c) - (Integer.lowestOneBit(x) ^ e));
                d = mixed + mixed;
            }
            out[i] = Integer.rotateLeft(e, 30) - d ^ c;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 divided by |p2| + 1. p1 and p2 carry over, and
     * each value's low 32 bits feed the state.
     */
    public double[] scaleDoubles3(double[] vals) {
        int p1 = seed;
        int p2 = Integer.reverseBytes(p1) ^ 0x222a3a54;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h6 = (int) Double.doubleToLongBits(vals[i]);
            int u1 = p1 ^ (p2 + 573192788) * 821 - (Integer.highestOneBit(h6) ^ p2);
            p2 += (Integer.highestOneBit(573192788) ^ u1) - (573192788 - p2);
            Integer.bitCount(p2);
            for (int j = 0; j < 3; j++) {
                p2 += seed + u1;
            }
            p1 = u1 ^ (seed + u1 ^ Integer.rotateLeft(573192788, 20));
            double scale = ((Integer.rotateLeft(573192788, 9) + p2 ^ p1) & 0x7F) + 1.0;
            // Division is done in double on |p2| + 1, which is at least 1.0.
            out[i] = vals[i] * scale / (Math.abs((double) p2) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose check value equals target, or -1. target
     * seeds cur, so matching depends on it twice.
     */
    public int indexOfMatch2(int[] arr, int target) {
        int cur = seed ^ target;
        int acc = 573193381;
        int inv = Integer.reverse(cur) ^ 0x222a3ca5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            for (int idx = 1; idx >= 0; idx--) {
                cur -= seed + cur - (inv + cur) * 725;
                // inv ^ inv cancels, so inv becomes cur ^ (acc >> idx).
                inv ^= inv ^ cur ^ acc >> (idx & 0x1f);
            }
            int sum = acc ^ ((key | inv) ^ inv & 0x0177);
            inv += sum;
            cur = cur + ((sum + inv) * 169 + (inv - sum)) ^ ((inv | sum) ^ inv & 0x00BF);
            acc = sum - (cur ^ inv);
            int chk = Integer.rotateLeft(acc, 6) ^ cur ^ inv;
            if (chk == target) ans = i;
        }
        return ans;
    }

    /**
     * Digests up to 16 by 16 cells row by row, skipping null rows, into a long packed from mid,
     * right and left.
     */
    public long digestRows(int[][] mat) {
        int left = seed;
        int mid = 573193262;
        int right = Integer.reverseBytes(left) ^ 0x222a3c2e;
        int n = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = mat[i][j];
                if (left >> (seed & 31) == 1) {
                    mid ^= right ^ Integer.highestOneBit(v) ^ ((right | v) ^ right & 0x027F);
                    Integer.rotateRight(left, mid & 31);
                } else {
                    left -= (right | mid) ^ mid & 0x0370 ^ left << (left & 31);
                }
                left = mid + left + (left + v) * 793;
                right = Integer.highestOneBit(seed) ^ mid;
                mid = (left ^ v) - ((left | left) ^ left & 0x01E8);
                for (int k = 0; k < 4; k++) {
                    int t = left | mid;
                    // right - (right - v - X) reduces to v + X, so right becomes v + ((left &
                    // 0x01D5) ^ t).
                    right -= right - v - (left & 0x01D5 ^ t);
                    left ^= mid & 0x0084 ^ t;
                }
            }
        }
        return (long) (Integer.rotateLeft(mid, 6) - right ^ left) << 32 ^ mid & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 32 elements to new ints. seedA, seedB and seedC carry over, so each output
     * depends on all earlier inputs.
     */
    public int[] mixArrayB(int[] arr) {
        int seedA = seed;
        int seedC = 573192816;
        int seedB = Integer.reverseBytes(seedA) ^ 0x222a3a70;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            seedC += (seedA + x) * 507;
            // Parsed as (seedB ^ (seedB & 0x034F)) <= seedB, a signed comparison.
            if (((seedB | seedB) ^ seedB & 0x034F) <= seedB) {
                seedC ^= seedC * x;
                seedB += Integer.rotateRight(seedB, seedC & 31) ^ seed + seedC;
            } else {
                seedA -= seed * seedA;
            }
            // The loop body runs exactly once.
            for (int k = 0; k < 1; k++) {
                seedB = seedB + seedA * seedC ^ ((seedA | seedC) ^ seedA & 0x00C5)
                        - (Integer.highestOneBit(seedA) ^ seedA);
            }
            seedB -= ((seed | seedB) ^ seedB & 0x0361) - ((x | seedB) ^ seedB & 0x0288);
            seedA += seedB * seedA ^ (Integer.reverseBytes(seedC) ^ seedB);
            out[i] = Integer.rotateLeft(seedC, 20) - seedB ^ seedA;
        }
        return out;
    }
}
