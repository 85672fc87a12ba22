/*
 * Provides a set of independent, seed-driven mixing routines. They turn ints, longs, doubles,
 * strings, arrays and string maps into scrambled ints and longs, rescaled doubles, bucket maps,
 * character chunks, counts and maps with hex-suffixed keys. Methods that walk a sequence keep
 * their mixing state in locals that carry from one element to the next, so each element's result
 * depends on every element handled before it and on iteration order; several walk their input from
 * the last element back. The only shared state is the public seed field, which every method reads
 * and none writes. Arrays are cut to their first 32 elements, strings to their first 64
 * characters, and null arrays, maps and strings are treated as empty.
 */
package hashing16;

import app.hash12.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Besides the two fields there is no instance state, so one instance can serve every method, and
 * two instances with equal seed values behave alike.
 */
public final class HashMixer10 {
    public final long salt;
    /**
     * Read by every method, often inside loops as well as at the start, so its value throughout a
     * call decides the result; no method assigns it.
     */
    public int seed = 133_002;

    public HashMixer10() {
        salt = 673_245_847L;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a hex suffix and whose
     * values are the stringified input values. A null map gives an empty map, and a null prefix
     * counts as empty. Because u and t carry across entries, a key's suffix depends on the keys
     * before it. If two composed keys coincide, the later put replaces the value but keeps the
     * first position, so the result can hold fewer entries than the input.
     */
    public Map<String, String> hashKeys(Map<String, String> rowsMap, String prefixes) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0x2820EE75;
        int u = 673_246_837;

        Map<String, String> out = new LinkedHashMap<>();
        if (rowsMap == null)
            return out;

        String prefixSafe = (prefixes == null) ? "" : prefixes;
        for (Map.Entry<String, String> entry : rowsMap.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key is hashed and
            // prefixed like any other string.
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();

            int m;
            // The low five bits of the key hash give a shift in the range 0 to 31.
            int n = kh & 31;
            // Since u | u is u, this is u with the bits of the mask 500 cleared: x ^ (x & M)
            // equals x & ~M.
            int spread = (u | u) ^ (u & 500);
            m = (kh | spread) ^ (spread & 236);
            m = m ^ (spread << n);
            m = m ^ (t >> n);
            // u advances on every entry, which makes the suffix of later keys depend on earlier
            // ones.
            u += Integer.rotateLeft(t, u & 31);

            // Masking with 3 yields 0 to 3, choosing which of the four listed updates applies to
            // this entry.
            switch ((s + m) & 3) {
                case 0:
                    u -= (u << (u & 31));
                    break;
                case 1:
                    u -= t;
                    break;
                case 2:
                    m = (m << n) ^ ((m | u) ^ (m & 112));
                    break;
                case 3:
                    m += (u << n);
                    break;
                default:
                    t = (t | u) ^ (u & 162);
                    break;
            }
            // Subtraction binds tighter than XOR, so this is (rotateLeft(u, 22) - t) ^ m.
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 characters: 0 gives "0" and -1 gives "ffffffff".
            String suffix = Integer.toHexString(Integer.rotateLeft(u, 22) - t ^ m);
            out.put(prefixSafe + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds prefix + key + hex suffix keys like hashKeys, with the same null handling and
     * overwrite behaviour, but derives the suffix from the evolving baseW and s state rather than
     * from the key's hash; only the key's position in the iteration order affects its suffix.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> rowsMap, String prefixes) {
        int s = seed;
        int baseW = Integer.reverse(s) ^ 0x2820ED15;
        int r = 673_246_485;

        Map<String, String> out = new LinkedHashMap<>();
        if (rowsMap == null) return out;
        String prefixSafe = (prefixes == null) ? "" : prefixes;

        for (Map.Entry<String, String> entry : rowsMap.entrySet()) {
            String key = String.valueOf(entry.getKey());
            baseW -= (2 * s * 639) + (baseW - seed);
            // XOR with itself sets r to 0 at the start of each entry, so r carries state only
            // within one entry while baseW and s carry across entries.
            r ^= r;
            for (int i = 0; i < 2; i++) {
                // The comparison is signed, so a negative left side always counts as smaller than
                // a non-negative baseW.
                if ((Integer.reverseBytes(seed) ^ baseW) < baseW)
                    baseW -= r * baseW ^ (Integer.reverse(s) ^ baseW);
                else
                    r -= baseW >> (r & 31) ^ Integer.rotateLeft(r, i & 31);
            }
            s ^= (r + s) * 75 ^ (Integer.bitCount(baseW) ^ s);
            s = Integer.rotateRight(s, s & 31) - (s * r) - (r * baseW - (seed + r) * 81);
            // Addition binds tighter than XOR, so the suffix is the hex of (rotateLeft(r, 16) +
            // baseW) ^ s.
            out.put(prefixSafe + key + Integer.toHexString(Integer.rotateLeft(r, 16) + baseW ^ s),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last element among the first 32 whose mixed value equals target, or
     * -1 when none does or the array is null or empty. Because answer is overwritten on each hit,
     * a later match replaces an earlier one. The state k and v carries across elements, so a match
     * at index i depends on every element before it.
     */
    public int findIndex(int[] numberss, int target) {
        int k = seed ^ target;
        int baseW = Integer.bitCount(k) ^ 0x2820ED28;
        int v = 673_246_504;

        int len = (numberss == null) ? 0 : Math.min(numberss.length, 32);
        int answer = -1;
        for (int i = 0; i < len; i++) {
            int xi = numberss[i];
            // Precedence makes this (v - v) ^ (lowestOneBit(v) ^ v), which is v with its lowest
            // set bit cleared; for v = 12 (binary 1100) the lowest bit is 4, so k grows by 8.
            k += (v - v ^ (Integer.lowestOneBit(v) ^ v));
            v ^= (((k | xi) ^ (k & 901)) - (Integer.bitCount(baseW) ^ v));
            int r = xi & 31;

            // Signed comparison; r uses only the low five bits of the element, the same range Java
            // applies to rotate distances.
            if (Integer.rotateRight(v, r) < xi) {
                k = v >> r;
                baseW += baseW << r;
            } else {
                v = ((seed | v) ^ (v & 655)) + 285 * (v + baseW);
            }

            k += 263 * (baseW + baseW);
            // Subtraction binds before XOR, so the test is ((rotateLeft(v, 29) - baseW) ^ k) ==
            // target.
            if ((Integer.rotateLeft(v, 29) - baseW ^ k) == target) {
                answer = i;
            }
        }
        return answer;
    }

    /**
     * Returns one long per input element (at most 32): entry i is a running total after
     * subtracting a 64-bit word for each of elements 0 to i. A null or empty array gives an empty
     * array. Long arithmetic wraps on overflow rather than failing.
     */
    public long[] foldLongs(int[] numberss) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2820EA9E;
        int q = 673_245_854;

        int len = (numberss == null) ? 0 : Math.min(numberss.length, 32);
        long[] longss = new long[len];
        long agg = 0L;
        for (int i = 0; i < len; i++) {
            int xi = numberss[i];
            s -= 721 * (k + seed) + (643 * (s + xi));
            q += 459 * (xi + s) - (k - seed);
            q += (s | k) ^ (s & 286) ^ (q ^ s);
            q += (q | seed) ^ (q & 978) ^ k - q;

            if (((k | q) ^ (k & 324)) == k) {
                int r = s & 31;
                k += Integer.rotateRight(s, r);
                // Unsigned shift, so q is non-negative whenever r is above zero.
                q = s >>> r;
            } else {
                k += 363 * (k + q) + ((k + q) * 249);
            }

            k ^= Integer.bitCount(seed) ^ s;
            // The high 32 bits come from the int expression shifted left; the cast sign-extends,
            // but the shift pushes those extension bits out. Masking q with 0xFFFFFFFFL
            // zero-extends it, so q = -1 contributes 0x00000000FFFFFFFF rather than -1L, which
            // would overwrite the high half.
            agg -= ((long) (Integer.rotateLeft(q, 23) - k ^ s) << 32) ^ (q & 0xFFFFFFFFL);
            longss[i] = agg;
        }
        return longss;
    }

    /**
     * Same contract as foldLongs, one running total per element for at most 32 elements, but with
     * a different state update that feeds each element into k before the inner loop.
     */
    public long[] foldLongsAlt(int[] numberss) {
        int s = seed;
        int k = Integer.bitCount(s) ^ 0x2820EB4A;
        int q = 673_246_026;

        int len = (numberss == null) ? 0 : Math.min(numberss.length, 32);
        long[] longss = new long[len];
        long agg = 0L;

        for (int i = 0; i < len; i++) {
            int xi = numberss[i];
            int baseW = s + (s - k - (s >>> (k & 31))) + (q + k) + ((q | k) ^ (q & 75));
            k += k - xi - k * seed;
            s = baseW ^ k + seed - (seed + baseW);
            // Runs three passes; each pass either shifts k into q or rebuilds k from s, depending
            // on whether (seed + k) * 151 equals the pass number 0, 1 or 2.
            for (int j = 0; j < 3; j++) {
                if ((seed + k) * 151 != j)
                    q += k << (s & 31);
                else
                    k = Integer.rotateRight(s, k & 31);
            }
            agg -= ((long) (Integer.rotateLeft(q, 6) + k ^ s) << 32) ^ (q & 0xFFFFFFFFL);
            longss[i] = agg;
        }
        return longss;
    }

    /**
     * Sorts up to 32 elements into buckets keyed 0 to 6, held in a TreeMap so keys iterate in
     * ascending order and only non-empty buckets appear. The elements are read from the last of
     * the first 32 back to the first, and each stored value is the element XORed with that step's
     * r2, not the element itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] numberss) {
        int r = seed;
        Integer.reverse(r);

        int len = (numberss == null) ? 0 : Math.min(numberss.length, 32);
        Map<Integer, List<Integer>> bins = new TreeMap<>();
        int q = 673_246_641;

        for (int i = 0; i < len; i++) {
            // Reverse walk: for a 40-element array, indices 31 down to 0 are visited and 32 to 39
            // are never read.
            int xi = numberss[len - 1 - i];
            // Addition binds before XOR, giving (r + q) ^ q ^ r.
            int r2 = r + q ^ (q ^ r);
            int m = (r | xi) ^ (r & 549);
            if (m <= xi)
                r2 += Integer.rotateRight(r2, xi & 31) - (r2 >>> (q & 31));
            else
                q += r2 - r + (r2 * r2);

            r = Integer.rotateLeft(r2, seed & 31);
            r2 -= ((seed | r2) ^ (r2 & 618)) + (q ^ xi);
            r2 += r * r;
            // Clearing the sign bit keeps value non-negative; without it Java's % could return a
            // negative remainder and create negative keys.
            int value = ((Integer.rotateLeft(q, 22) - r2) ^ r) & 0x7FFFFFFF;
            int key = value % 7;

            // The first element that lands in a bucket creates its list; later ones append in
            // visiting order.
            List<Integer> list = bins.get(key);
            if (list == null) {
                list = new ArrayList<>();
                bins.put(key, list);
            }
            list.add(xi ^ r2);
        }
        return bins;
    }

    /**
     * Same output shape and null handling as hashKeys, prefix + key + hex suffix, with d and k
     * carried across entries, so each suffix depends on the key's hash and on every entry before
     * it.
     */
    public Map<String, String> mixMapKeys(Map<String, String> rowsMap, String prefixes) {
        int d = seed;
        int k = Integer.reverseBytes(d) ^ 0x2820ECE2;

        Map<String, String> out = new LinkedHashMap<>();
        if (rowsMap == null) return out;
        String prefixSafe = (prefixes == null) ? "" : prefixes;

        for (Map.Entry<String, String> entry : rowsMap.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int m = (Integer.reverseBytes(k) ^ k) + Integer.rotateRight(d, k & 31);
            m = m - ((m + d) * 835) + (k ^ kh);
            d = (d >>> (m & 31)) + d * kh;
            k = d >>> (kh & 31) ^ m - d;
            // If the else branch runs on all three passes, k stays fixed and d goes to k - d, back
            // to d, then to k - d again, a net single flip.
            for (int i = 0; i < 3; i++) {
                if (m * m <= i)
                    k -= ((k | d) ^ (k & 792)) + (Integer.reverseBytes(k) ^ k);
                else
                    d = k - d;
            }
            // Subtraction is grouped explicitly, so the suffix is d ^ (rotateLeft(m, 7) - k)
            // printed as unsigned hex.
            String suffix = Integer.toHexString(d ^ (Integer.rotateLeft(m, 7) - k));
            out.put(prefixSafe + key + suffix, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like findIndex: returns the last index among the first 32 elements whose mixed value equals
     * target, or -1. Null or empty input gives -1. State k and n run through all elements, so the
     * same value at different positions can match differently.
     */
    public int indexOfMix(int[] numberss, int target) {
        int n = seed ^ target;
        int k = (Integer.bitCount(n) ^ 0x2820EB7B);

        int len = (numberss == null) ? 0 : Math.min(numberss.length, 32);
        int answer = -1;
        for (int i = 0; i < len; i++) {
            int xi = numberss[i];
            // Four rounds of XOR with (seed + k) before the element is read, so k is already
            // transformed by seed on every step.
            for (int s = 0; s < 4; s++)
                k ^= (seed + k);
            int r = xi & 31;
            int q = Integer.rotateLeft(k, r);
            int tmp = (n & 602) ^ ((n | q) ^ k);
            int addW = tmp | q;
            int spread = ((tmp & 326) ^ addW)
                    + (addW ^ (tmp & 109));
            if (((tmp | xi) ^ (tmp & 437)) == tmp) {
                q += Integer.rotateRight(tmp, r);
                k = tmp - (Integer.reverse(q) ^ tmp);
            } else
                k = (tmp ^ (((q | xi) ^ (q & 441)) - (spread >>> (seed & 31))));
            // Arithmetic shift, so a negative k keeps its sign; only the low five bits of seed set
            // the distance.
            n = (k >> (seed & 31)) + spread;
            int predW = Integer.rotateLeft((Integer.lowestOneBit(n) ^ k)
                    - ((q | n) ^ (q & 442)), 17);
            // Evaluates as ((predW - k) ^ n) == target.
            if ((predW - k ^ n) == target)
                answer = i;
        }
        return answer;
    }

    /**
     * Splits the first 64 characters into chunks, walking from the last of them to the first, so
     * each chunk holds characters in reverse order and joining the chunks gives the reversed
     * prefix; "abc" always rejoins as "cba". Every visited character lands in exactly one chunk
     * and no chunk is empty. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String xs) {
        int v = seed;
        int u = Integer.bitCount(v) ^ 0x2820EE7B;
        int r = 673_246_843;

        String strS = (xs == null) ? "" : xs;
        int len = Math.min(strS.length(), 64);

        List<String> acc = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = strS.charAt(len - 1 - i);
            u ^= u * ch;
            Integer.bitCount(v);
            for (int s = 0; s < 4; s++)
                u *= r;

            for (int s = 0; s < 2; s++) {
                u ^= Integer.rotateRight(u, seed & 31);
                r ^= v - u - ((v | r) ^ (v & 708));
            }
            v += (r ^ v) - (u * ch);
            r -= (v + r);
            cur.append(ch);
            // A boundary falls after the current character when bit 2 of the mixed value is 0; the
            // state depends on every character seen so far.
            boolean rotate = ((Integer.rotateLeft(r, 6) ^ v ^ u) & 4) == 0;

            if (rotate) {
                acc.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the characters gathered after the last boundary so none are lost.
        if (cur.length() > 0)
            acc.add(cur.toString());
        return acc.toArray(new String[acc.size()]);
    }

    /**
     * Maps one int to another using only the argument and seed; equal inputs with equal seed give
     * equal outputs.
     */
    public int mixInt(int number) {
        int n = seed ^ number;
        Integer.reverseBytes(n);
        int acc = 815 * (number + n);
        // A constant for every call, since its argument is a fixed literal.
        int mixA = Integer.bitCount(673246205);
        // The post-decrement test runs the body three times, with i equal to 2, 1 and 0 inside.
        for (int i = 3; i-- > 0;) {
            acc -= (Integer.rotateLeft(mixA, mixA & 31) - (n - mixA));
            acc -= (Integer.rotateRight(acc, seed & 31) - 861 * (n + i));
        }
        acc += Integer.rotateRight(n, seed & 31) - (seed ^ mixA);
        int a = Integer.rotateLeft(mixA, 22);
        int fine = a + (((acc | n) ^ (acc & 605)) - 23 * (acc + mixA));
        return fine ^ n;
    }

    /**
     * Same chunking contract as splitChunks, with reversed character order, non-empty chunks and
     * null treated as empty, but it returns the mutable ArrayList and places a boundary when the
     * lowest bit of the mixed value is 0.
     */
    public List<String> chunkString(String xs) {
        int s = seed;
        int u = Integer.bitCount(s) ^ 0x2820ED6B;
        int r = 673_246_571;

        String strS = (xs == null) ? "" : xs;
        int len = Math.min(strS.length(), 64);

        List<String> acc = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = strS.charAt(len - 1 - i);

            // Four passes with j = 3, 2, 1, 0 in the body; r is multiplied by u each time and
            // wraps on overflow.
            for (int j = 4; j-- > 0;) {
                r *= u;
                s += (u | j) ^ (u & 982);
            }

            r += u >> (seed & 31);
            r -= ((u | s) ^ (u & 215)) ^ 995 * (s + r);

            // s - seed differs from s exactly when seed is not 0, so for any non-zero seed the
            // first branch runs on every character and the else branch only when seed is 0.
            if ((s - seed) != s) {
                r += r * s;
                s += seed + r;
            } else
                u = (u >>> (u & 31)) + Integer.rotateLeft(s, r & 31);

            u += 341 * (s + ch);
            cur.append(ch);
            boolean boundary = ((Integer.rotateLeft(r, 7) - u ^ s) & 1) == 0;

            if (boundary) {
                acc.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0)
            acc.add(cur.toString());
        return acc;
    }

    /**
     * Returns a new array (at most 32 entries) where each input is multiplied by a factor from 1
     * to 128 and divided by 1 + |rollB|. The roll values never read the inputs, so each entry's
     * scale depends only on seed and its position. NaN and infinities pass through IEEE arithmetic
     * unchanged in kind.
     */
    public double[] scaleDoubles(double[] decimals) {
        int rollC = seed;
        int rollB = Integer.bitCount(rollC) ^ 0x2820EB10;
        int rollA = 673_245_968;

        int len = (decimals == null) ? 0 : Math.min(decimals.length, 32);
        double[] goods = new double[len];

        for(int i = 0; i < len; i++) {
            Double.doubleToLongBits(decimals[i]);

            switch((Integer.lowestOneBit(rollC) ^ rollA) & 3) {
                case 0:
                    rollB ^= 413 * (rollB + rollB);
                    break;
                case 1:
                    rollC += 615 * (seed + rollB);
                    break;
                case 2:
                    rollA += 681 * (seed + rollA);
                    break;
                default:
                    rollC = (rollA | rollA) ^ (rollA & 655);
            }

            rollA -= ((rollC | rollC) ^ (rollC & 306));
            rollC ^= Integer.rotateLeft(rollA, rollA & 31);
            // The paired rollA terms cancel, leaving the XOR of rollA, rollB and rollC.
            int blend = rollA ^ (rollA ^ rollC) ^ (rollA ^ rollB);

            int shift = rollB & 31;
            // Signed comparison of rollB with its own rotation.
            if (Integer.rotateRight(rollB, shift) >= rollB)
                rollB -= seed + rollC - (rollB >>> shift);
            else
                rollC ^= Integer.rotateRight(rollB, rollC & 31);

            rollA = blend - Integer.rotateLeft(rollB, rollB & 31);
            rollB += rollA + rollA ^ (rollA | rollA) ^ (rollA & 615);

            // The 7-bit mask gives 0 to 127, so the multiplier is 1 to 128. Converting rollB to
            // double before Math.abs keeps the denominator at least 1 even for Integer.MIN_VALUE,
            // whose int absolute value would stay negative, so the division never uses zero.
            goods[i] = (1.0 + ((Integer.rotateLeft(rollA, 12) ^ rollC ^ rollB) & 0x7F))
                    * decimals[i] / (1D + Math.abs((double) rollB));
        }
        return goods;
    }

    /**
     * Returns a list of longs whose length is count clamped to 0 to 64: a negative count gives an
     * empty list and 100 gives 64 entries. Count also enters the mix through s, so the list for
     * count 5 need not be a prefix of the list for count 6.
     */
    public List<Long> longSequence(int count) {
        int s = seed ^ count;
        int w = Integer.reverseBytes(s) ^ 0x2820ECB1;
        int k = 673_246_385;

        List<Long> nums = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for(int i = 0; i < n; i++) {
            // Counts down from n - 1 to 0 across the loop; highestOneBit of 0 is 0 on the last
            // step.
            int shiftmask = n - 1 - i;
            int baseW = Integer.rotateRight(k, shiftmask & 31);
            int sw = w + w;
            sw = (sw * 835) - (seed + w - 51 * sw);
            int[] sprayW = { baseW ^ Integer.highestOneBit(shiftmask), (w + sw) * 955 };

            // Both spray values are subtracted into baseW in array order.
            for (int srcW : sprayW)
                baseW -= ((sw + srcW) + 557 * (srcW + w));
            k = baseW + (w >> (baseW & 31));
            // The high 32 bits come from the mixed int; the next line places k's unsigned low 32
            // bits beneath them without sign-extending over the high half.
            long K = ((long) (Integer.rotateLeft(k, 6) - w ^ sw) << 32);
            K ^= (k & 0xFFFFFFFFL);

            nums.add(K);
        }
        return nums;
    }

    /**
     * Returns a rescaled copy of the first 32 values, each multiplied by 1 to 128 and divided by 1
     * + |cZ|. Unlike scaleDoubles, the scale here depends on the inputs, because the low 32 bits
     * of each value's IEEE bit pattern feed cZ and baseW.
     */
    public double[] scaleDoublesAlt(double[] decimals) {
        final int a = seed;
        int cZ = Integer.reverseBytes(a) ^ 0x2820EE16;
        int baseW = 673_246_742;

        int len = (decimals == null) ? 0 : Math.min(decimals.length, 32);
        double[] goods = new double[len];

        for (int i = 0; i < len; i++) {
            // The (int) casts below keep only the low 32 bits of the pattern, so values differing
            // only in their high bits feed the same int.
            long bits = Double.doubleToLongBits(decimals[i]);
            int w = (a ^ (int) bits) - ((cZ ^ (Integer.lowestOneBit(seed) ^ baseW)) + a);
            cZ = (baseW | (int) bits) ^ (baseW & 17) ^ (seed + w) ^ w;

            for (int s = 0; s < 3; s++)
                baseW = (a | a) ^ (a & 351) ^ (cZ + a);

            // Subtraction binds before XOR; the 7-bit mask gives a multiplier of 1 to 128, and the
            // double-valued abs keeps the denominator at least 1.
            goods[i] = (1.0 + ((Integer.rotateLeft(baseW, 18) - cZ ^ a) & 0x7F)) * decimals[i]
                    / (1.0 + Math.abs((double) cZ));
        }
        return goods;
    }

    /**
     * Groups up to 32 elements, visited from the last back to the first, into 14 buckets keyed 0
     * to 13 in a TreeMap. Each stored value is the element XORed with that step's mixed value.
     * Only non-empty buckets appear, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket14(int[] numberss) {
        int v = seed;
        Integer.reverse(v);
        int k = 673_246_386;
        int len = (numberss == null) ? 0 : Math.min(numberss.length, 32);
        Map<Integer, List<Integer>> s = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int xi = numberss[len - 1 - i];
            // Additive operators bind first: v ^ ((v + k) - rotateRight(v, v & 31)).
            int u = v ^ v + k - Integer.rotateRight(v, v & 31);
            int tmp = (k + k) * 175 - ((k | u) ^ (k & 484));

            // Cases 0 to 2 are listed, so the default branch handles the masked value 3.
            switch (((seed | k) ^ (k & 175)) & 3) {
                case 0:
                    k = Integer.reverseBytes(k) ^ tmp;
                    break;
                case 1:
                    tmp ^= Integer.reverse(k) ^ u;
                    break;
                case 2:
                    u += tmp >>> (tmp & 31);
                    break;
                default:
                    u = k - tmp - (k + tmp);
            }

            // Evaluates as u - (rotateRight(tmp, xi & 31) ^ (k - seed)) + tmp * tmp.
            v = u - (Integer.rotateRight(tmp, xi & 31) ^ k - seed) + (tmp * tmp);
            int mixed = (v >> (tmp & 31)) - ((tmp | v) ^ (v & 150));

            // Four passes with j = 3, 2, 1, 0; since j is below 32, j & 31 is simply j.
            for (int j = 4; j-- > 0;)
                if (Integer.rotateLeft(k, j & 31) >= 23)
                    v += Integer.reverse(xi) ^ k;
                else
                    mixed -= (Integer.reverseBytes(k) ^ v) + k * k;

            // Clearing the sign bit before % 14 keeps the bucket in 0 to 13.
            int bucket = (((Integer.rotateLeft(k, 29) - mixed ^ v) & 0x7FFFFFFF) % 14);
            List<Integer> list = s.get(bucket);

            if (list == null) {
                list = new ArrayList<>();
                s.put(bucket, list);
            }
            list.add(xi ^ mixed);
        }
        return s;
    }

    /**
     * Combines two ints into a long: the greatest common divisor of two positive numbers built
     * from |u| and |v|, XORed with a seed-dependent int mix.
     */
    public long mixPair(int u, int v) {
        int z = u ^ v ^ seed;
        int r = Integer.reverseBytes(z) ^ 0x2820ECED;
        int slot = 673_246_445;
        int t = z - Integer.rotateRight(slot, u & 31);
        // Multiplication binds before &, so the branch is ((r + slot) * 965) & 3, a value from 0
        // to 3.
        int branch = (r + slot) * 965 & 3;

        switch (branch) {
            case 0:
                r = Integer.rotateLeft(r, u & 31) + (r >>> 13);
                break;
            case 1:
                slot = Integer.rotateLeft(slot, 13) ^ 0x2820ECED;
                break;
            case 2:
                slot += Integer.rotateRight(t, 13);
                break;
            case 3:
                r ^= (Integer.rotateRight(slot, r & 31) + (t - slot));
                break;
            default:
                t -= r ^ t ^ seed + slot;
                break;
        }

        int c = (t + seed) * 131;

        // Signed comparison of a wrapped product with u.
        if ((seed * slot) >= u) {
            Integer.bitCount(c);
            Integer.lowestOneBit(u);
        } else
            c -= (slot >> (r & 31)) - (c + u) * 329;

        int twice = c + c;

        // Widening to long before Math.abs turns u = Integer.MIN_VALUE into 2147483648 instead of
        // a negative number. Adding the low byte of c and 1 keeps a at least 1, and b likewise, so
        // the loop below starts with a non-zero divisor and ends with a gcd of at least 1; for a =
        // 12, b = 18 it steps through (18, 12), (12, 6), (6, 0) and leaves a = 6.
        long a = ((Math.abs((long) u) + (c & 0xFF)) + 1L);
        long b = ((Math.abs((long) v) + (twice & 0xFF)) + 1L);

        // Euclid's algorithm
        while (b != 0) {
            long tt = a % b;
            a = b;
            b = tt;
        }
        // Addition binds before XOR, so the int is c ^ (rotateLeft(twice, 21) + r); it is
        // sign-extended to long, so a negative value sets all 32 high bits of the result.
        return a ^ (c ^ Integer.rotateLeft(twice, 21) + r);
    }

    /**
     * Folds up to 32 longs, visited from the last of them back to the first, into one long whose
     * high half mixes slot, c and k and whose low half is slot. With null or empty input the
     * result comes from the initial state alone, so it depends only on seed.
     */
    public long mixLongs(long[] decimals) {
        int c = seed;
        int k = Integer.bitCount(c) ^ 0x2820ED19 ;
        int slot = 673_246_489;

        int len = (decimals == null) ? 0 : Math.min(decimals.length, 32);
        for (int i = 0; i < len; i++) {
            long dec = decimals[len - 1 - i];
            // XORing the high and low halves folds all 64 bits into 32, so a change in either half
            // reaches v.
            int v = (int) (dec ^ (dec >>> 32));
            int baseW = k ^ seed + c;

            for (int s = 0; s < 4; s++) {
                c = slot - v;
                baseW ^= (baseW ^ seed) + (Integer.bitCount(seed) ^ c);
            }
            // Three passes with s = 2, 1, 0 in the body; the test compares a mix of c and slot
            // with the pass number.
            for(int s = 3; s-- > 0;) {
                if (((c | slot) ^ (c & 467)) >= s)
                    baseW -= seed * baseW;
                else
                    c -= c * baseW;
            }
            slot -= c >>> (c & 31);
            k = baseW + ((slot + c) * 843 + (seed + c));
        }
        long answer = (Integer.rotateLeft(slot, 29) ^ c ^ k);
        // The int answer is widened and shifted into the high half; masking slot keeps it from
        // sign-extending over that half.
        return (answer << 32) ^ (slot & 0xFFFFFFFFL);
    }

    /**
     * Counts keys made of each trimmed string plus a one- or two-character hex tag in the range
     * "0" to "1f". The tag comes from state carried across elements, so equal strings at different
     * positions can land under different keys. A null element counts as the empty string with hash
     * 0. Keys keep first-seen order, and the counts add up to the number of elements read, at most
     * 32.
     */
    public Map<String, Integer> countTrimmed(String[] stringsss) {
        int c = seed;
        int slot = Integer.bitCount(c) ^ 0x2820EE56;
        int v = 673_246_806;

        int len = (stringsss == null) ? 0 : Math.min(stringsss.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = stringsss[i];
            // The hash uses the untrimmed string, so " a" and "a" mix differently even though both
            // keys start with "a".
            int cleaned = (s == null ? 0 : s.hashCode());
            v += (c | cleaned) ^ (c & 766);
            int addT = v + v;
            int tw = slot ^ 989 * addT;
            int okL = c + (tw + cleaned) * 57;
            slot = tw + (Integer.reverseBytes(cleaned) ^ tw);
            int adB;

            if (((seed | v) ^ (v & 168)) == slot) {
                adB = okL + (slot ^ cleaned);
                addT = adB - v;
            } else
                adB = (okL & 258) ^ (okL | cleaned);

            c = addT ^ adB;

            for (int j = 4; j-- > 0;) {
                if ((slot ^ v) >= slot) {
                    c = (Integer.rotateLeft(v, cleaned & 31)) -
                        (Integer.rotateRight(slot, cleaned & 31));
                } else
                    v += (Integer.lowestOneBit(c) ^ slot) - 425 * (seed + slot);
            }

            String keyPart = (stringsss[i] == null ? "" : stringsss[i].trim())
                    + Integer.toHexString((c ^ (Integer.rotateLeft(v, 31) ^ slot)) & 31);
            Integer old = counts.get(keyPart);
            // A missing key starts at 1; otherwise the stored count goes up by one.
            int newCount = (old == null) ? 1 : (1 + old);
            counts.put(keyPart, newCount);
        }
        return counts;
    }

    /**
     * Mixes number and seed over as many rounds as the string has characters, capped at 64. The
     * characters themselves do not enter the mix, so strings of equal capped length give the same
     * result. A null string acts like an empty one, leaving the initial n, w and v to decide the
     * result.
     */
    public int hashString(String numberss, int number) {
        int n = number ^ seed;
        int w = Integer.reverseBytes(n) ^ 0x2820EB7E;
        int v = 673_246_078;

        String strS = (numberss == null) ? "" : numberss;
        int len = Math.min(strS.length(), 64);

        for (int i = 0; i < len; i++) {
            strS.charAt(i);

            for (int j = 4; j-- > 0 ;) {
                // Subtracting v from itself sets it to 0; (n - 0) ^ 0 then sets v to n, so after
                // the four passes v equals n.
                v -= v;
                v = n - v ^ v;
            }
            int u = v ^ w;
            w ^= (u ^ u);
            int shift = w & 31;
            Integer.rotateRight(v, shift);

            for (int j = 0; j < 4; j++)
                n -= seed * w ^ w >>> shift;

            // Multiplication binds first: (n ^ (v * v)) - (w - v).
            n = (n ^ v * v) - (w - v);
            v ^= seed * v;
        }
        return Integer.rotateLeft(v, 4) ^ n ^ w;
    }

    /**
     * Returns 11 counters filled from the first 64 characters, visited from the last back to the
     * first. Each character adds 1 to 4 to a single counter, so the total lies between the
     * character count and four times it. Null or empty input gives 11 zeros.
     */
    public int[] histogram(String decimals) {
        int seed2 = seed;
        int d = Integer.bitCount(seed2) ^ 0x2820EDD0 ;
        int slot = 673_246_672;

        String strS = (decimals == null) ? "" : decimals;
        int len = Math.min(strS.length(), 64);

        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = strS.charAt(len - 1 - i);
            d -= (2 * slot);
            // Evaluates as slot - ((slot + d) ^ (slot - d)).
            int mid = slot - (slot + d ^ slot - d);
            int m;

            for (int s = 3; s-- > 0;) {
                // seed2 - seed2 is 0, so this reduces to d ^ (mid * ch); the loop runs three times
                // with s = 2, 1, 0.
                m = d ^ (mid * ch ^ seed2 - seed2);
                d = m - ((m + seed2) * 749 ^ ((m | s) ^ (m & 550)));
            }
            slot = mid ^ (seed2 + mid ^ (Integer.highestOneBit(seed) ^ seed2));
            // Clearing the sign bit makes value % 11 a valid index from 0 to 10.
            int value = (Integer.rotateLeft(slot, 10) + d ^ seed2) & 0x7FFFFFFF;

            counts[value % 11] += 1 + (d & 3);
        }
        return counts;
    }

    /**
     * Returns a rescaled copy of the first 32 values, each multiplied by 1 to 128 and divided by 1
     * + |q|. The low 32 bits of each value's bit pattern feed k, so the scale depends on the
     * inputs and on all earlier ones.
     */
    public double[] scaleDoublesB(double[] decimals) {
        int k = seed;
        int q = Integer.bitCount(k) ^ 0x2820EB84;
        int u = 673_246_084;

        int len = (decimals == null) ? 0 : Math.min(decimals.length, 32);
        double[] good = new double[len];

        for(int i = 0; i < len; i++) {
            long bits = Double.doubleToLongBits(decimals[i]);
            int b = (int) bits;
            u = u + (u >>> (k & 31));
            int mixed = q ^ (k * k ^ q * u);
            k ^= (b + u) * 173;
            Integer.reverse(mixed);

            for(int s = 3; s-- > 0;)
                k = mixed * u;

            q = mixed ^ seed * k;
            // The 7-bit mask gives 0 to 127, so phase runs from 1 to 128.
            double phase = (double)(1 + ((Integer.rotateLeft(u, 14) ^ k ^ q) & 127));

            // Converting q to double before abs keeps the denominator at least 1, even for
            // Integer.MIN_VALUE.
            good[i] = phase * decimals[i] / (1.0 + Math.abs((double) q));
        }
        return good;
    }

    /**
     * Same shape as hashKeys, name + key + hex suffix mapped to the stringified value, with null
     * map giving an empty map, null name counting as empty, and later duplicates overwriting
     * earlier ones. limit, p and z carry across entries, so suffixes depend on order.
     */
    public Map<String, String> mixMapKeysC(Map<String, String> numbers, String name) {
        int z = seed;
        int p = (Integer.reverse(z) ^ 0x2820EAB1 );
        int limit = 673_245_873;

        Map<String, String> zap = new LinkedHashMap<>();
        if (numbers == null)
            return zap;

        String strS = (name == null) ? "" : name;
        for (Map.Entry<String, String> lol : numbers.entrySet()) {
            String ll = String.valueOf(lol.getKey());
            int ll2 = ll.hashCode();
            Integer.highestOneBit(ll2);
            Integer.lowestOneBit(ll2);

            // Adds seed four times, the same as adding 4 * seed with wraparound.
            for (int k = 0; k < 4; k++)
                limit += seed;
            int adB = p + (limit << (limit & 31));
            limit += adB ^ adB;

            if (((adB | limit) ^ (adB & 547)) != limit)
                adB = adB + ((seed ^ z) - (limit + z)) ^
                        ((z | z) ^ (z & 767));
            else
                limit -= Integer.rotateRight(adB, seed & 31) -
                        (Integer.bitCount(z) ^ limit);

            p = adB + (ll2 ^ adB ^ Integer.rotateLeft(z, z & 31));
            z -= 175 * (p + limit);
            // Addition binds before XOR, so the suffix is (rotateLeft(limit, 8) + p) ^ z in hex.
            zap.put(strS + ll + Integer.toHexString(Integer.rotateLeft(limit, 8) + p
                    ^ z), String.valueOf(lol.getValue()));
        }
        return zap;
    }

    /**
     * Maps one int to another using only the argument and seed.
     */
    public int mixIntAlt(int number) {
        int n = seed ^ number;
        int u = Integer.reverseBytes(n) ^ 0x2820EC65 ;
        int r = 673_246_309;

        int a = 605 * (seed + r);
        int folded = n - ((a << (a & 31)) - (Integer.bitCount(u) ^ n));
        // a - a is 0, so this is folded - (reverseBytes(folded) ^ folded).
        int mix = folded - (Integer.reverseBytes(folded) ^ folded ^ a - a);

        for(int k = 0; k < 3; k++)
            u += ((mix << (mix & 31)) == 21)
                    ? Integer.rotateRight(mix, k & 31) + (u + a)
                    : (mix >>> (number & 31));

        // The second element is u ^ u, which is 0; on that pass reverse(0) and mix * 0 are both 0,
        // so the loop's second step just XORs a into mix.
        int[] rids = {(u ^ a), (u ^ u)};

        for (int c = 0; c < 2; c++)
            mix ^= (Integer.reverse(rids[c])) ^ a ^ mix * rids[c];

        return Integer.rotateLeft(a, 28) ^ mix ^ (u);
    }

    /**
     * Same counting contract as countTrimmed, with trimmed string plus a tag from "0" to "1f",
     * nulls as empty with hash 0, and first-seen key order, but with its own running state in d, a
     * and k.
     */
    public Map<String, Integer> countTrimmedAlt(String[] arrS) {
        int d = seed;
        int a = Integer.reverse(d) ^ 0x2820EBAA ;
        int k = 673_246_122;

        int len = (arrS == null) ? 0 : Math.min(arrS.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for(int i = 0; i < len; i++) {
            String elm = arrS[i];
            int s = (elm == null) ? 0 : elm.hashCode();
            int s2 = 2;
            int b = k + ((k | d) ^ (k & 664));
            b += a - seed;

            // Post-decrement runs the body twice, with s2 equal to 1 and then 0.
            while (s2-- > 0) {
                if ((d + b) * 777 < s2)
                    d += (Integer.lowestOneBit(s) ^ d) + Integer.rotateRight(a, s & 31);
                else
                    d -= a + s2 ^ (b ^ a);
            }

            b ^= Integer.rotateRight(b, seed & 31);
            d -= seed;
            k = b + ((d | b) ^ (d & 255) ^ d - b);
            a += d + k;
            // The 31 mask keeps the tag in 0 to 31, one or two hex characters.
            String gun = (arrS[i] == null ? "" : arrS[i].trim()) + Integer.toHexString((Integer.rotateLeft(k, 9)
                    ^ d ^ a) & 31);
            Integer ad = result.get(gun);

            int pistol = (ad == null) ? 1 : (1 + ad);
            result.put(gun, pistol);
        }
        return result;
    }

    /**
     * Returns count clamped to 0 to 64 longs; count also enters the mix through n, so lists for
     * different counts differ beyond their length.
     */
    public List<Long> longSequenceAlt(int count) {
        int n = seed ^ count;
        Integer.reverseBytes(n);

        List<Long> nums = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));

        int r = 673_246_822;
        for(int i = 0; i < len; i++) {
            int shiftMask = len - 1 - i;
            int v1 = ((n | 1) ^ (n & 414));
            n = (n ^ seed + n) + (v1 ^ shiftMask);
            int o = n & 31;

            int k = v1 + Integer.rotateRight(r, o);
            int shift = k - (shiftMask + k + (n + r));
            // The two shift terms cancel under XOR, leaving mixed equal to n.
            int mixed = shift ^ n ^ shift;

            for (int j = 4; j-- > 0;)
                if ((r ^ r) == 6)
                    mixed = mixed - r - (mixed << o);
                else
                    r = (r + seed) * 555;

            // The high half comes from the mixed int and the next line adds r as the unsigned low
            // half.
            long K = ((long) (mixed ^ (Integer.rotateLeft(r, 31) ^ n)) << 32);
            K ^= (r & 0xFFFFFFFFL);

            nums.add(K);
        }
        return nums;
    }

    /**
     * Folds up to 32 longs, visited from the last back to the first, into one long with a mix in
     * the high half and slot in the low half. Null or empty input returns a value set by seed
     * alone.
     */
    public long mixLongsAlt(long[] decimals) {
        int a = seed;
        int t = Integer.bitCount(seed) ^ 0x2820EE5F ;
        int slot = 673_246_815;

        int len = (decimals == null) ? 0 : Math.min(decimals.length, 32);

        for (int i = 0; i < len; i++) {
            long dec = decimals[len - 1 - i];
            int v = (int) (dec ^ (dec >>> 32)); // fold long to int

            if (a + a < t) {
                t ^= seed * slot;
            } else {
                a += seed ^ a;
            }

            // Evaluates as slot - (slot - t + (lowestOneBit(v) ^ t)), which reduces to t -
            // (lowestOneBit(v) ^ t).
            slot -= slot - t + (Integer.lowestOneBit(v) ^ t);
            a += (t ^ v ^ (Integer.reverseBytes(slot) ^ slot)) +
                    (slot * t - Integer.rotateLeft(slot, t & 31));

            // The switch value is 0 to 3; a shift distance of 2 or more always clears both low
            // bits and selects case 0.
            switch ((slot << (v & 31)) & 3) {
                case 0:
                    slot ^= seed + a;
                    break;
                case 1:
                    t -= slot - v ^ Integer.rotateRight(t, seed & 31);
                    break;
                case 2:
                    t += (slot >>> (seed & 31)) - (a - seed);
                    break;
                case 3:
                    slot = ((seed | t) ^ (t & 929)) - (Integer.reverse(t) ^ t);
                    break;
                default:
                    slot = ((t | slot) ^ (t & 982)) + (Integer.reverseBytes(slot) ^ t);
            }

            t += (seed + slot) * 477;
        }

        long r = Integer.rotateLeft(slot, 10);
        long k = (r ^ a ^ t);
        // The high half is k shifted up, and masking keeps slot from sign-extending into it.
        return (k << 32) ^ (slot & 0xFFFFFFFFL);
    }

    /**
     * Sends the argument through a freshly created IntHasher's scrambleInt, then mixes that value
     * with seed through rollD, rollB and k into the returned int.
     */
    public int mixWithSource(int numbers) {
        IntHasher base = new IntHasher();

        int value = base.scrambleInt(numbers);
        int rollD = seed ^ value;
        // Additive operators bind before XOR, so the last term is 1346492184 - seed * rollD.
        int rollB = Integer.bitCount(rollD) ^ 0x2820EB8C ^ 1346492184 - seed * rollD;

        final int ADDV = -1545912292;
        // The sum wraps on overflow before the signed comparison with rollB.
        if (ADDV + value > rollB) {
            rollB ^= (0xa3db401c ^ rollB) - (rollD ^ rollD);
            rollD = (rollD - value) + 229 * (rollD + ADDV);
        } else {
            rollB = rollB - ((ADDV >>> (rollD & 31)) ^ 0x47B68038);
        }

        int a = ADDV - ((value | rollD) ^ (rollD & 612) ^ (rollD + ADDV));
        // The two a terms cancel under XOR, so k starts equal to rollD.
        int k = a ^ rollD ^ a;

        for (int i = 2; i-- > 0;) {
            // This is rollD with the bits of 94 cleared, compared with rollD; clearing low bits
            // never raises a value, so the test holds only when rollD has none of those bits set.
            // rollD does not change in the loop, so both passes take the same branch.
            if (((rollD | rollD) ^ (rollD & 94)) >= rollD)
                rollB ^= seed ^ rollB ^ (rollB + seed) * 737;
            else
                k += (Integer.rotateRight(rollD, rollB & 31) +
                        ((rollB | i) ^ (rollB & 326)));
        }

        int finalH = k - ((seed + rollB) * 347 + Integer.rotateRight(rollD, rollB & 31));

        finalH = (Integer.rotateLeft(finalH, 26) ^ rollD) ^ rollB;
        return finalH;
    }

    /**
     * Returns one int per input element, at most 32. Each output mixes its element with state
     * carried from all earlier elements, so equal inputs at different positions give different
     * outputs. A null or empty array gives an empty array.
     */
    public int[] mixIntArray(int[] numbers) {
        int a = seed;
        int n = Integer.bitCount(a) ^ 0x2820ED28 ;
        int q = 673_246_504;

        int len = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        int[] array = new int[len];
        for (int i = 0; i < len; i++) {
            int v = numbers[i];

            // Post-decrement runs two passes with j = 1 and then 0.
            for (int j = 2; j-- > 0;)
                if (q * q <= j)
                    n -= 321 * (q + n);
                else
                    n += Integer.rotateLeft(n, n & 31) ^
                            Integer.rotateRight(a, a & 31);

            q = (q - (q >> (a & 31))) + (Integer.rotateLeft(a, v & 31)
                    + (Integer.highestOneBit(seed) ^ (q - (q >> (a & 31)))));

            int shifted = (a << (n & 31)) + (a << (a & 31));
            switch ((shifted + shifted) & 3) {
                case 0:
                    a = v * shifted - (q + q);
                    break;
                case 1:
                    q += 933 * (shifted + a);
                    break;
                default:
                    q ^= seed + a + (a << (q & 31));
            }

            n = shifted + (Integer.bitCount(seed) ^ q ^ (shifted * a));
            // Addition binds before XOR: (rotateLeft(q, 24) + n) ^ a.
            array[i] = Integer.rotateLeft(q, 24) + n ^ a;
        }
        return array;
    }

    /**
     * Chunks the first 64 characters, read from the last back to the first, so chunk contents are
     * reversed text. Every character lands in one non-empty chunk, and a boundary falls where bit
     * 1 of the mix is 0. Null or empty input gives an empty array.
     */
    public String[] splitBytes(String s) {
        int a = seed;
        int p = Integer.bitCount(a) ^ 0x2820EE0E ;
        int q = 673_246_734;

        String ss = (s == null) ? "" : s;
        int len = Math.min(ss.length(), 64);

        List<String> bucket = new ArrayList<>();
        StringBuilder buff = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char z = ss.charAt(len - 1 - i);
            q += (a | seed) ^ (a & 26);
            // reverseBytes moves the character's two low bytes to the top of the int, so 'A'
            // (0x41) becomes 0x41000000; the comparison chooses between that and p ^ a.
            a += ((seed ^ q) < q) ? (Integer.reverseBytes(z) ^ p) :
                    (p ^ a);
            q += seed + q - ((a + q) * 817);
            // Only the low five bits of the character set the shift distance.
            q ^= (q << (z & 31));
            buff.append(z);
            boolean irr = ((Integer.rotateLeft(q, 6) + p ^ a) & 2) == 0;

            if (irr) {
                bucket.add(buff.toString());
                buff.setLength(0);
            }
        }
        if (buff.length() > 0) {
            bucket.add(buff.toString());
        }
        return bucket.toArray(new String[bucket.size()]);
    }

    /**
     * Mixes two ints and seed into one int; the arguments enter both through their XOR t and
     * through numberss alone.
     */
    public int mixTwo(int numberss, int number) {
        int t = numberss ^ number ^ seed;
        int nn = Integer.reverse(t) ^ 0x2820EE48 ;
        int m = 673_246_792;

        m += (m >>> (nn & 31));
        int mix = nn + m * numberss;
        int c2 = m ^ numberss;

        // Shift binds before &, so the switch value is (t << (mix & 31)) & 3. A value of 3 matches
        // no case and leaves t alone. Case 2 sets t to seed, since t - (t - seed) equals seed.
        switch (t << (mix & 31) & 3) {
            case 0:
                Integer.reverseBytes(seed);
                break;
            case 1:
                t -= (mix & 729) ^ (mix | t);
                break;
            case 2:
                t -= t - seed;
                break;
        }

        m = c2 + (t + c2) * 987;
        // Arithmetic shift keeps m's sign.
        int depth = ((m >> (numberss & 31)) + seed * t);
        int hs = Integer.rotateLeft(m, 6);
        return t ^ (hs + depth);
    }

    /**
     * Maps one int to another; adv depends only on seed and a constant, so it is the same for
     * every argument under one seed.
     */
    public int mixIntB(int numberss) {
        int d = seed ^ numberss;
        Integer.reverseBytes(d);
        int faction = 673_246_447;

        int adv = faction;
        adv = (Integer.rotateLeft(adv, seed & 31) + ((seed | 0x2820ECEF) ^ 0x8E)) ^ 0x2820ECEF;

        int xs = (numberss | d) ^ (d & 350) ^ (d * numberss);
        int low = xs - 175 * (xs + adv);

        xs = d + (d + adv);
        low -= (Integer.rotateLeft(adv, low & 31));

        // Two passes with i = 1 and 0; the shift uses the low five bits of xs.
        for (int i = 2; i-- > 0; ) {
            xs = (xs + xs) * 841 - (low << (xs & 31));
        }

        d = (Integer.rotateLeft(adv, 8) + low) ^xs;
        return d;
    }

    /**
     * Sorts up to 32 elements, visited from the last back to the first, into buckets 0 to 2 held
     * in a LinkedHashMap, so buckets appear in the order they were first used. Each stored value
     * is the element XORed with that step's Q_billsRoll.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] numbers) {
        int direction = seed;
        int Q_billsRoll = Integer.bitCount(direction) ^ 0x2820ED6E ;
        int K_turn = 673_246_574;
        int KK_map;

        int nums = (numbers == null) ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < nums; i++) {
            int tok = numbers[nums - 1 - i];

            // direction holds seed and never changes, so every element takes the same branch. With
            // the default seed 133002 the square wraps to 509662820, which is positive, so the
            // first branch runs; seed 0 gives 0 and takes the else branch.
            if (direction * direction > 0)
                Q_billsRoll -= (Q_billsRoll | Q_billsRoll) ^ (Q_billsRoll & 932) ^
                        (Q_billsRoll + direction);
            else
                K_turn ^= Integer.rotateLeft(K_turn, seed & 31) + (K_turn ^ Q_billsRoll);

            int haha = (((K_turn & 168) ^ (K_turn | Q_billsRoll)) ^
                    (direction >> (seed & 31)));

            KK_map = Q_billsRoll - (haha * tok);
            Q_billsRoll = KK_map - (KK_map * haha);
            K_turn = haha - (((haha | direction) ^ (haha & 747)) - 723 * (haha + haha));

            // Clearing the sign bit keeps the remainder in 0 to 2.
            int bucket = (((Integer.rotateLeft(K_turn, 23) - Q_billsRoll) ^ direction) & 0x7FFFFFFF) % 3;
            List<Integer> bag = m.get(bucket);

            if(bag == null) {
                bag = new ArrayList<>();
                m.put(bucket, bag);
            }
            bag.add(tok ^ Q_billsRoll);
        }
        return m;
    }

    /**
     * Chunks the first 64 characters in their original order, unlike the other splitters, so
     * joining the chunks gives back that prefix. A boundary falls when the low three bits of the
     * mix are all 0, chunks are never empty, and null or empty input gives an empty list.
     */
    public List<String> chunkStringAlt(String s) {
        int seedDir = seed;
        int bills = Integer.bitCount(seedDir) ^ 0x2820EE52 ;
        int inventory = 673_246_802;
        int tokens;
        String s2 = (s == null) ? "" : s;
        int len = Math.min(s2.length(), 64);

        List<String> bins = new ArrayList<>();
        StringBuilder bboy = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s2.charAt(i);
            inventory ^= (seedDir | seed) ^ (seedDir & 991);

            // The ternary picks one of two seed and bills mixes, and the chosen value is then
            // XORed with inventory.
            tokens = ((inventory + bills) * 301 != inventory ?
                    (seedDir * bills ^ bills - bills) :
                    seedDir + bills + (inventory >> (seed & 31))) ^ inventory;

            seedDir = bills + ch;
            for (int j = 3; j-- > 0;) {
                tokens ^= seedDir - seedDir;
                seedDir ^= Integer.highestOneBit(bills) ^ bills ^ bills - seed;
            }

            // The character enters bills here and inventory on the next line, so the boundary test
            // sees it.
            bills ^= (tokens - (tokens + bills) * 439 + ch) * 601 + (seedDir + seedDir);
            inventory = bills - ch;
            bboy.append(ch);

            boolean chunk = ((Integer.rotateLeft(inventory, 13) ^ seedDir ^ bills) & 7) == 0;
            if (chunk) {
                bins.add(bboy.toString());
                bboy.setLength(0);
            }
        }
        if (bboy.length() > 0)
            bins.add(bboy.toString());
        return bins;
    }

    /**
     * Like mixPair: the gcd of two positive longs derived from |depth| and |track|, XORed with an
     * int mix of self, mirror and motel.
     */
    public long mixPairAlt(int depth, int track) {
        int truck = depth ^ track ^ seed;
        int bill = 0x2820EB9B ^ Integer.bitCount(truck);
        int montage = bill - depth;

        // bill - bill is 0, so self is truck - (highestOneBit(montage) ^ bill).
        int self = truck - (bill - bill + (Integer.highestOneBit(montage) ^ bill));

        // Cases 0 to 2 are listed, so the default branch handles the masked value 3.
        switch ((bill ^ depth) & 3) {
            case 0:
                self -= (Integer.lowestOneBit(bill) ^ bill) - ((bill | depth) ^ (bill & 592));
                break;
            case 1:
                bill -= self * self - ((self | bill) ^ (self & 492));
                break;
            case 2:
                montage = (montage << (seed & 31)) + (bill + depth);
                break;
            default:
                bill ^= self - bill - (seed + bill) * 875;
        }

        Integer.rotateRight(self, depth & 31);
        Integer.bitCount(seed);
        for (int i = 0; i < 3; i++) {
            montage = montage ^ self ^ (self + montage) * 967;
        }

        int mirror = montage + bill * depth;
        int tv = bill - ((mirror | seed) ^ (mirror & 335) ^ self + self);
        int motel = (tv & 308) ^ (seed | tv);

        // The casts to long before abs keep Integer.MIN_VALUE positive, and the added 1 makes t1
        // and t2 at least 1, so the gcd loop starts with a non-zero divisor.
        long t1 = (self & 0xFF) + (Math.abs((long) depth)) + 1L;
        long t2 = (mirror & 0xFF) + (Math.abs((long) track)) + 1L;

        // Euclid's algorithm
        while (t2 != 0) {
            long art = t1 % t2;
            t1 = t2;
            t2 = art;
        }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets the high 32
        // bits.
        return t1 ^ (self ^ Integer.rotateLeft(mirror, 30) ^ motel);
    }
}
