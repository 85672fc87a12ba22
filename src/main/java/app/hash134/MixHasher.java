/*
 * Deterministic bit-mixing routines turn ints, longs, doubles, bytes, strings and arrays into
 * hashes, bucket maps, counts, scaled values or split pieces. Each public method reads the seed
 * field, often combined with its arguments and a fixed constant, to form its starting state. It
 * then runs a fixed series of rotations, shifts, XORs and multiplications over local variables and
 * returns a new result. No method writes to seed or salt, so calls can come in any order, and the
 * same seed with the same input gives the same output. Arrays are mostly capped at 32 elements,
 * strings at 64 characters, matrices at 16 by 16 and sequence counts at 0..64, and null inputs
 * count as empty. The expressions rely on Java precedence: + and - bind tighter than shifts,
 * shifts tighter than &, and & tighter than ^ and |, so a + b ^ c & m means (a + b) ^ (c & m).
 */
package app.hash134;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash31.Hasher3;

/**
 * Seeded integer mixing functions over size-limited inputs.
 */
public final class MixHasher {

    /**
     * Set once by the constructor to a fixed constant; being final, it keeps that value for the
     * object's life.
     */
    public final long salt;
    /**
     * Public and mutable, and every method reads it at call time, so changing it between calls
     * changes all later results.
     */
    public int seed = 233110;

    public MixHasher() {
        salt = 374795490L;
    }

    /**
     * Assigns each of the first 32 values to one of five buckets keyed 0..4. Keys appear in the
     * map in the order each bucket is first used, and each list keeps input order. Stored values
     * are v XORed with the running mask at that step, not v itself. Null or empty input gives an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 374795568;
        int mask = reversed ^ 0x1656ED30;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The addition happens before the XORs, so this is (a + (rotate ^ (reverse(a) ^
            // mask))) ^ mask.
            int h = a + (Integer.rotateRight(a, a & 31) ^ (Integer.reverse(a) ^ mask)) ^ mask;
            // & binds tighter than ^, so the test is ((b | h) ^ (b & 0x18f)) < b as a signed
            // comparison. It either alters h and mask or alters only b.
            if (((b | h) ^ b & 0x18f) < b) {
                h ^= Integer.rotateLeft(b, mask & 31) - ((mask | b) ^ mask & 0x308);
                mask -= b >> (seed & 31);
            } else {
                b -= (seed ^ b) - (b - mask);
            }
            int[] mix = {b - seed, (h | b) ^ h & 0xf7, mask * b, b + b};
            for (int k = 0; k < 4; k++) {
                h ^= mix[k] + h - (b + mask);
            }
            // Rotate and shift distances use only the low five bits, which matches how Java treats
            // int shift counts, so any h or mask value is a legal distance.
            b = Integer.rotateRight(mask, h & 31) - (h >> (mask & 31));
            a = h ^ seed + mask;
            // Clearing the sign bit keeps the remainder non-negative; for an all-ones value the
            // key is 2147483647 % 5 = 2.
            int bucket = ((Integer.rotateLeft(b, 29) + mask ^ a) & 0x7fffffff) % 5;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
            lst.add(v ^ mask);
        }
        return out;
    }

    /**
     * Returns a new array of the first 32 inputs. Each is multiplied by a factor in 1..128 and
     * divided by |mix| + 1, so the divisor is at least 1 and never zero, zero inputs stay zero,
     * and the sign of each output follows its input.
     */
    public double[] scaleDoubles(double[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int v = 374795754;
        int mix = reversed ^ 0x1656EDEA;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that differ
            // only in their high word feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int t = a + v * v;
            for (int j = 0; j < 3; j++) {
                v -= (seed | v) ^ v & 0x114;
            }
            int z = v + v;
            // * binds before &, so sw = 3 & (z * 705), a value in 0..3 that picks one of four
            // updates.
            int sw = 3 & z * 705;
            if (sw == 0) {
                t ^= (t + v) * 835;
            } else if (sw == 1) {
                mix -= (seed + mix) * 891;
            } else if (sw == 2) {
                mix += z * 191 ^ (Integer.highestOneBit(t) ^ mix);
            } else {
                mix ^= (mix | v) ^ mix & 0xa0;
            }
            v = (v << (seed & 31)) - (t + bits);
            a = v - mix;
            // The cast to double before Math.abs keeps Integer.MIN_VALUE from staying negative:
            // -2147483648 becomes 2147483648.0, so the divisor is at least 1.
            out[i] = arr[i] * (((Integer.rotateLeft(v, 9) ^ a ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts into four bins over the first 64 positions. Each step adds 1..4, that is (mask & 3) +
     * 1, to one bin, so the bin total lies between n and 4n. Null is treated as an empty string
     * and gives all zeros.
     */
    public int[] countBuckets(String s) {
        int a = seed;
        int mask = 0x1656ED51 ^ Integer.reverse(a);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[4];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int h = seed + mask;
            int r = 1;
            while (r-- > 0) {
                h += (Integer.bitCount(seed) ^ a) != mask ? Integer.rotateLeft(h, mask & 31)
                        : Integer.rotateLeft(a, h & 31);
            }
            mask ^= h ^ Integer.reverse(a);
            // The bin index has its sign bit cleared and is then taken % 4, so it is always 0..3.
            // The expression a << (a & 31) shifts a by its own low five bits before the rotate.
            cnt[((Integer.rotateLeft(a << (a & 31), 13) - mask ^ a) & 0x7fffffff) % 4] += (mask & 3) + 1;
        }
        return cnt;
    }

    /**
     * Returns the index of the last of the first 32 elements whose running hash equals v, or -1
     * when none matches or the array is null or empty. Later matches overwrite found, and each
     * step's hash depends on every earlier element.
     */
    public int indexOfMatch(int[] arr, int v) {
        int a = seed ^ v;
        int bits = Integer.bitCount(a);
        int b = 374795540;
        int mask = bits ^ 0x1656ED14;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            mask -= b - key ^ ((a | b) ^ a & 0x107);
            // a += a + a triples a, wrapping mod 2^32; for example, 5 becomes 15.
            a += a + a;
            b = (a + mask) * 467;
            int k = 1;
            // k starts at 1, so the body runs exactly once, with k = 0 inside it.
            while (k-- > 0) {
                mask ^= a * key;
                a += ((seed | a) ^ a & 0x1bb) + (b + k) * 283;
            }
            // + binds before ^, so the comparison is ((rotateLeft(b, 8) + mask) ^ a) == v.
            if ((Integer.rotateLeft(b, 8) + mask ^ a) == v) found = i;
        }
        return found;
    }

    /**
     * Mixes one int with seed into another int, so the result depends only on v and seed.
     */
    public int mixValue(int v) {
        int a = seed ^ v;
        int reversed = Integer.reverse(a);
        int c = 374795589;
        int b = reversed ^ 0x1656ED45;
        // Parses as (a - ((a | b) ^ (a & 0x1ac))) ^ (((b + b) * 745) ^ 0x2244d499).
        int d = a - ((a | b) ^ a & 0x1ac) ^ ((b + b) * 745 ^ 0x2244d499);
        int e = b + (d - v);
        for (int k = 0; k < 4; k++) {
            // d, e and seed do not change inside the loop, so the same term is added four times.
            // (e | e) ^ (e & 0x2b6) equals e with the bits of 0x2b6 cleared.
            c += Integer.rotateLeft(d, seed & 31) + ((e | e) ^ e & 0x2b6);
        }
        // A signed shift followed by a signed compare decides whether e is replaced or c gets one
        // more mix step.
        if (d >> (v & 31) >= c) {
            int t = e + (e - v);
            e = t - t;
        } else {
            c ^= (e << (e & 31)) + d * d;
        }
        // Parses as (rotateLeft(c, 21) - e) ^ d.
        return Integer.rotateLeft(c, 21) - e ^ d;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns. Null rows are skipped without touching the state.
     * Within a row, the first cols entries are read right to left, so a row of 20 values is read
     * from index 15 down to 0.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 374795850;
        int mask = reversed ^ 0x1656EE4A;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = m[r][cols - 1 - j];
                    int h = a ^ a - b - (a ^ a);
                    int s = 1;
                    // s starts at 1, so h is assigned once.
                    while (s-- > 0) {
                        h = mask + b + (mask << (val & 31)) + (seed ^ mask);
                    }
                    a = h >>> (h & 31);
                    // a << (val & 31) lets each element's low five bits choose a shift, so element
                    // values steer later steps.
                    b = (b ^ ((mask | b) ^ mask & 0x286)) - (((mask | mask) ^ mask & 0x124) + (a << (val & 31)));
                    mask = (mask + val) * 469 + ((mask | val) ^ mask & 0x22a);
                }
            }
        }
        // Packs two 32-bit halves. The cast happens before << 32, which makes the mixed value the
        // high word. b & 0xFFFFFFFFL zero-extends b into the low word, so a negative b cannot
        // spill ones into the high half.
        return (long) (Integer.rotateLeft(b, 11) + mask ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Starts from Hasher3.spreadInt(v) rather than from v, using a new Hasher3 on each call. That
     * value drives the seed XOR, the rotate distance and the final switch.
     */
    public int scrambleInt(int v) {
        int sp = new Hasher3().spreadInt(v);
        int a = seed ^ sp;
        int b = Integer.reverseBytes(a) ^ 0x1656ED3B;
        int shift = sp & 31;
        int c = 0x1656ED3B ^ Integer.rotateLeft(a, shift);
        int s = seed;
        int d = b - ((s + a) * 807 ^ ((c | s) ^ c & 0xe1));
        int e = a - (a >> shift ^ (d + c) * 35);
        int f = d - (d + d);
        int k = 4;
        // Runs four times, with k = 4, 3, 2, 1 before the decrement test. Each pass updates either
        // f or e, chosen by a signed comparison.
        do {
            if ((Integer.reverseBytes(f) ^ f) <= e) {
                f ^= e << (seed & 31) ^ f - e;
            } else {
                e ^= (f | e) ^ f & 0xec;
            }
        } while (--k > 0);
        // * binds before &, so sw = ((e + sp) * 123) & 3, a value in 0..3.
        int sw = (e + sp) * 123 & 3;
        if (sw == 0) {
            c -= (Integer.highestOneBit(sp) ^ c) - (e + f) * 727;
        } else if (sw == 1) {
            int s2 = seed;
            c += c - s2 + s2 * e;
        } else if (sw == 2) {
            e = (f ^ f) - (c - f);
        } else if (sw == 3) {
            f = c ^ Integer.reverseBytes(sp);
        } else {
            c ^= sp * e - f * e;
        }
        // Parses as (rotateLeft(c, 31) - f) ^ e; rotating left by 31 equals rotating right by one.
        return Integer.rotateLeft(c, 31) - f ^ e;
    }

    /**
     * XORs a mixed value with the greatest common divisor of |a| and |b|, each raised by 1..256.
     * The added amounts come from the low bytes of the mixed values p and z.
     */
    public long euclidHash(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1656F030;
        int z = 374796336 - (y - seed);
        for (int i = 0; i < 4; i++) {
            // z is recomputed each pass from y and a, which stay fixed here, so it keeps the same
            // value while x adds a term that varies with i.
            z = (y | a) ^ y & 0x1ec;
            x += (z | i) ^ z & 0x324;
        }
        int q = 4;
        int s = seed;
        int w = x - (y >> (s & 31) ^ (z + s) * 563);
        // q counts 4, 3, 2, 1, so the shift and the multiplier in the y update change on each
        // pass.
        do {
            z += Integer.highestOneBit(y) ^ y ^ w >>> (y & 31);
            y -= y >> (q & 31) ^ z * q;
        } while (--q > 0);
        int p = w - (y - w - ((z | z) ^ z & 0xaf)) - Integer.rotateLeft(y, a & 31);
        // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding at least 1 keeps A and B positive, so the Euclid loop ends.
        long A = (Math.abs((long) a)) + ((p & 0xFF)) + 1;
        long B = (Math.abs((long) b)) + ((z & 0xFF)) + 1, t;
        // Euclid's algorithm: for A = 12 and B = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving A = 6.
        while (B != 0) { t = A; A = B; B = t % B; }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all 32 high bits of the gcd.
        return A ^ (p ^ Integer.rotateLeft(z, 15) + y);
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list. count is also
     * XORed into the starting state, so counts 3 and 4 give different first values, not just
     * different lengths.
     */
    public List<Long> longSequence(int count) {
        int a = seed ^ count;
        int reversed = Integer.reverse(a);
        int c = 374795888;
        int b = reversed ^ 0x1656EE70;
        List<Long> out = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            // Built fresh for each element from the current state; a + i makes the index part of
            // the input.
            int[] mix = {(seed | c) ^ c & 0xfc, Integer.reverseBytes(a) ^ c, Integer.rotateLeft(b, c & 31), a + i};
            for (int j = 0; j < 4; j++) {
                int w = mix[j];
                // Each pass replaces a with w * (c + b), so only the last word, the a + i taken
                // before the loop, decides a afterwards.
                a = w * c + b * w;
            }
            int k = 4;
            int s = seed;
            int d = c + (c * a - b * s);
            a -= (b + b) * 295;
            int e = d - ((d >>> (d & 31)) + (s ^ a));
            while (k-- > 0) {
                // The test reads only seed and e, which the passes do not change, so all four
                // passes take the same branch.
                if ((seed + e) * 33 == 3) {
                    b += a >> (b & 31) ^ (Integer.lowestOneBit(b) ^ a);
                } else {
                    a ^= ((a | a) ^ a & 0x105) - ((e | e) ^ e & 0x381);
                }
            }
            c = e ^ (Integer.reverse(seed) ^ a);
            // Same packing as hashMatrix: the mixed value forms the high word and c is
            // zero-extended into the low word.
            out.add((long) (Integer.rotateLeft(c, 20) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Works like bucketInts but with bucket keys 0..13 held in a TreeMap, so iteration visits keys
     * in ascending order rather than first-use order. Stored values are v XORed with c at that
     * step.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] arr) {
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x1656EFE9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // + binds first, so this is a ^ (a + 374796265).
            int h = a ^ a + 374796265;
            int g = h ^ Integer.rotateLeft(h, c & 31) + (h + c);
            int s = seed;
            c += Integer.reverseBytes(s) ^ 0x1656EFE9 ^ g * s;
            a = g - (g + v) ^ ((c | 0x1656EFE9) ^ c & 0x140) - (c ^ c);
            // Adds c + 374796265 three times, so a grows by 3 * (c + 374796265) mod 2^32.
            for (int j = 0; j < 3; j++) {
                a += c + 374796265;
            }
            // For an all-ones value the key is 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(374796265, 31) - c ^ a) & 0x7FFFFFFF) % 14;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
            lst.add(v ^ c);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys built from the trimmed string plus one lowercase hex
     * suffix 0..1f taken from the running mix. Equal strings may therefore count under different
     * keys, and null becomes an empty prefix. Keys keep their first-insertion order.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 374795628;
        int c = reversed ^ 0x1656ED6C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // Null contributes hash 0 instead of failing.
            int h = (s != null ? s.hashCode() : 0);
            int x = (Integer.reverseBytes(h) ^ a) + (b & 0x292 ^ (b | a));
            int k = 3;
            do {
                // Passes run with k = 3, 2, 1; a * x wraps freely and the compare is signed.
                if (a * x <= a) {
                    x ^= Integer.lowestOneBit(seed) ^ a;
                } else {
                    x = (a >> (seed & 31)) - (a ^ k);
                }
            } while (--k > 0);
            int y = (Integer.lowestOneBit(h) ^ x) + Integer.rotateRight(x, x & 31) ^ x;
            int z = a ^ (h ^ a);
            c += (Integer.reverseBytes(y) ^ c) + (Integer.lowestOneBit(z) ^ y);
            a = z + (c ^ y);
            if ((Integer.lowestOneBit(0) ^ a) <= a) {
                b = y + (y + y);
            } else {
                b = y ^ (Integer.bitCount(y) ^ c) + (c << (c & 31));
            }
            // The suffix is (value & 31) in hex: 26 gives "1a" and 5 gives "5", so a key for " ab
            // " could read "ab1a".
            String key = (s != null ? s.trim() : "") + Integer.toHexString((Integer.rotateLeft(b, 24) + c ^ a) & 31);
            Integer cur = out.get(key);
            // A missing key starts at 1 and an existing count is incremented and put back, which
            // keeps the key's original position in the LinkedHashMap.
            out.put(key, cur == null ? Integer.valueOf(1) : Integer.valueOf(cur + 1));
        }
        return out;
    }

    /**
     * Builds the same trimmed-string-plus-hex-suffix keys as countHashedStrings, with its own
     * starting constants and mixing steps.
     */
    public Map<String, Integer> countSaltedStrings(String[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 374795570;
        int c = bits ^ 0x1656ED32;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            // mix is built before the loop, so all three b updates use the c and a from the start
            // of this element.
            int[] mix = {c >> (b & 31), c * a, (seed + b) * 453};
            for (int j = 0; j < 3; j++) {
                b += seed * c + (a - mix[j]);
            }
            int key = c ^ (b ^ c);
            int low = Integer.lowestOneBit(a) ^ b;
            // key = c ^ (b ^ c) equals b, so c becomes b - (b << (b & 31)).
            c = key - (key << (key & 31));
            int h = low ^ Integer.rotateLeft(c, seed & 31) + ((c | b) ^ c & 0x344);
            a = h ^ (h + c) * 867;
            String keyStr = (s != null ? s.trim() : "") + Integer.toHexString((Integer.rotateLeft(b, 21) - c ^ a) & 31);
            Integer cur = out.get(keyStr);
            out.put(keyStr, cur == null ? Integer.valueOf(1) : Integer.valueOf(cur + 1));
        }
        return out;
    }

    /**
     * A third variant of the counted-key scheme: the string's hashCode shifts a and enters y, and
     * null counts as hash 0 with an empty prefix.
     */
    public Map<String, Integer> countMixedStrings(String[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 374795898;
        int c = bits ^ 0x1656EE7A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int key = s != null ? s.hashCode() : 0;
            int x = ((b | c) ^ b & 0x373) - (a >>> (key & 31));
            int y = b + (x + key) * 181;
            b = y ^ (y >>> (c & 31)) - (c + 1);
            a = Integer.lowestOneBit(key) ^ c ^ x;
            // c - (c - a) equals a, so z is a and c becomes a ^ reverseBytes(a).
            int z = c - (c - a);
            c = z ^ Integer.reverseBytes(z);
            String keyStr = (s != null ? s.trim() : "") + Integer.toHexString((Integer.rotateLeft(b, 15) + c ^ a) & 31);
            Integer cur = out.get(keyStr);
            out.put(keyStr, cur == null ? Integer.valueOf(1) : Integer.valueOf(cur + 1));
        }
        return out;
    }

    /**
     * Like indexOfMatch, returns the last matching index among the first 32 elements, or -1, but
     * with a different mix. The state carries over between elements, so a match at i depends on
     * elements 0..i.
     */
    public int findMatchIndex(int[] arr, int v) {
        int a = seed ^ v;
        int reversed = Integer.reverse(a);
        int c = 374795713;
        int b = reversed ^ 0x1656EDC1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            for (int j = 0; j < 4; j++) {
                int s = seed;
                // Four passes over c with a and b fixed; by precedence this is (c - (b + s)) ^ ((s
                // + a) * 381).
                c = c - (b + s) ^ (s + a) * 381;
            }
            int d = a + (b - c - b * a);
            int s = seed;
            int e = c ^ d << (s & 31);
            // e + (d - e) equals d mod 2^32, so f is d.
            int f = e + (d - e);
            int g;
            if (((d | key) ^ d & 0xa2) != d) {
                g = d + (key * b + (f ^ d)) ^ b + b;
            } else {
                g = d - (d + d ^ ((b | d) ^ b & 0x24a));
            }
            c = f >> (s & 31) ^ Integer.rotateLeft(b, b & 31);
            a = g - (b + c + (c + g));
            // + and - bind before ^, so this is ((rotateLeft(c, 22) - b) ^ a) == v.
            if ((Integer.rotateLeft(c, 22) - b ^ a) == v) found = i;
        }
        return found;
    }

    /**
     * Mixes one int with seed. opc, in 0..3 after & 3, picks one of four updates, which are
     * followed by three fixed rounds on d and e.
     */
    public int mixInt(int v) {
        int a = v ^ seed;
        int b = Integer.bitCount(a) ^ 0x1656EF61;
        // 374796129 + b - (374796129 - a) equals b + a mod 2^32.
        int c = 374796129 + b - (374796129 - a);
        int d = b - (Integer.highestOneBit(c) ^ b);
        int e = 374796129 + ((d | v) ^ d & 0x139);
        // e - e ^ c parses as (e - e) ^ c, which is c.
        int f = e - e ^ c;
        int opc = ((d | d) ^ d & 0x35b) & 3;
        if (opc == 0) {
            f += Integer.rotateLeft(f, f & 31) + (seed + f) * 645;
        } else if (opc == 1) {
            f = d ^ Integer.reverseBytes(e);
        } else if (opc == 2) {
            int g = Integer.highestOneBit(d) ^ e;
            f = Integer.rotateRight(f, d & 31) + g;
        } else if (opc == 3) {
            d ^= (d >> (e & 31)) - (v ^ f);
        } else {
            e ^= d + e;
        }
        for (int k = 0; k < 3; k++) {
            int s = seed;
            d -= (e | s) ^ e & 0xc3;
            e -= f * f - (s + e) * 77;
        }
        // Parses as (rotateLeft(e, 9) + d) ^ f.
        return Integer.rotateLeft(e, 9) + d ^ f;
    }

    /**
     * Same output shape as scaleDoubles: each of the first 32 values times a factor in 1..128,
     * divided by |c| + 1, with c from this method's own mix.
     */
    public double[] weightDoubles(double[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 374796162;
        int c = reversed ^ 0x1656EF82;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            a ^= ((a | c) ^ a & 0x1ad) + (a ^ b);
            int k = 3;
            // Three passes (k = 3, 2, 1); bits, the low 32 bits of the double, enters through c *
            // bits on each pass.
            do {
                int h = b + c * bits;
                b = h ^ (Integer.lowestOneBit(seed) ^ h) - (Integer.lowestOneBit(c) ^ c);
            } while (--k > 0);
            b -= a;
            if (a == 0) {
                c = seed * a;
            } else {
                int h = a + c;
                a += h + h * 439;
            }
            // c ^= c + b folds b into c before the scale is taken.
            c ^= c + b;
            out[i] = arr[i] * (((Integer.rotateLeft(b, 21) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 32 elements from last to first, so {1, 2, 3} is visited as 3, 2, 1, and
     * assigns each to a bucket 0..3 in a map ordered by first use. Stored values are v XORed with
     * c.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 374795624;
        int c = bits ^ 0x1656ED68;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            // A signed test, so overflow in b - seed can flip it.
            if (b - seed < b) {
                b += b - c ^ Integer.rotateLeft(a, b & 31);
                c -= (b | c) ^ b & 0x1fc;
            } else {
                a = Integer.rotateRight(a, c & 31);
            }
            int h = Integer.bitCount(a) ^ c;
            b = b * seed ^ h;
            a = (a ^ ((a + b) * 473 ^ (c ^ v))) - ((Integer.lowestOneBit(b) ^ b) - Integer.rotateRight(b, c & 31))
                    ^ b - seed;
            // The two low bits of reverse(v) ^ a choose the update: 0 and 1 get their own update,
            // and 2 and 3 share the last one.
            int sw = (Integer.reverse(v) ^ a) & 3;
            if (sw == 0) {
                a -= b;
            } else if (sw == 1) {
                a = (c + c) * 611 + (Integer.reverse(seed) ^ b);
            } else {
                c ^= c * c;
            }
            int bucket = ((Integer.rotateLeft(b, 11) + c ^ a) & 0x7fffffff) % 4;
            List<Integer> lst = out.get(bucket);
            if (lst == null) { lst = new ArrayList<Integer>(); out.put(bucket, lst); }
            lst.add(v ^ c);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive parts, closing a part after any character
     * whose mixed bit 0 is zero. A trailing partial part is kept, so joining the result gives back
     * those characters and no part is empty. Null or empty input gives a zero-length array.
     */
    public String[] splitString(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 374796032;
        int c = reversed ^ 0x1656EF00;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int h = a + b - (b ^ Integer.reverse(c));
            // The character's low five bits choose the rotate, so each character steers the state.
            a = Integer.rotateLeft(h, ch & 31) + (c + c) * 993;
            c = Integer.reverse(c) ^ a;
            int k = 4;
            while (k-- > 0) {
                if ((h ^ a) != a) {
                    c ^= (a | a) ^ a & 0x36d ^ a - ch;
                } else {
                    a -= (seed + h) * 473 + (Integer.reverse(c) ^ a);
                }
            }
            int g = h + (a + a - ((a | c) ^ a & 0x27c));
            b = g ^ (g ^ ch) - (c << (a & 31));
            sb.append(ch);
            // The split test comes after ch is appended, so ch ends the part it closes.
            if (((Integer.rotateLeft(b, 23) ^ a ^ c) & 1) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * s = a ^ b ^ seed is symmetric in a and b, but a is also used on its own in x, tgt and the
     * rotate distance.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ seed;
        int h = Integer.bitCount(s) ^ 0x1656ED82;
        int x = s ^ (Integer.lowestOneBit(a) ^ h) - (h + 374795650) * 739;
        int y = x + (x - seed + (h + h));
        // tgt is a | 0x1656ED82 with bit 7 flipped; 0x80 is already set in 0x1656ED82, so that bit
        // always ends up 0.
        int tgt = (0x1656ED82 | a) ^ 0x80;
        int w = y - Integer.rotateLeft(h, a & 31);
        int key = 4;
        do {
            // Four passes with key = 4, 3, 2, 1; reverseBytes moves key into the top byte, so 4
            // becomes 0x04000000.
            if ((Integer.reverseBytes(key) ^ w) != tgt) {
                w -= w >>> (tgt & 31);
            } else {
                tgt ^= w * tgt + (w - h);
            }
        } while (--key > 0);
        return Integer.rotateLeft(tgt, 30) ^ w ^ h;
    }

    /**
     * Like splitString, but it walks the first 64 characters from last to first, so the chunks
     * join to those characters reversed: "abc" yields pieces of "cba". A chunk closes when bits 1
     * and 2 of the mix are both zero.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 374795544;
        int c = bits ^ 0x1656ED18;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 3; j++) {
                // a, c and ch do not change in this loop, so all three passes assign the same
                // value to b.
                b = Integer.rotateLeft(a, ch & 31) + c * a - Integer.rotateLeft(a, c & 31);
            }
            int h = b + (Integer.rotateLeft(b, a & 31) ^ ((a | c) ^ a & 0x13d));
            int g = h - (a - h + h * ch);
            Integer.highestOneBit(g);
            int cc = c | c;
            for (int j = 0; j < 3; j++) {
                // c & 0x1a8 is taken first and then XORed with cc, which equals c. So g grows
                // three times by c with the bits of 0x1a8 cleared.
                g += c & 0x1a8 ^ cc;
            }
            int f = g + (g - g - seed * g);
            a += c ^ ch;
            b = f - (a ^ ch);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 2) ^ a ^ c) & 6) == 0) {
                chunks.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Also reverses the first 64 characters, but closes a part when bit 2 of the mix is zero and
     * returns an array. Null or empty input gives a zero-length array.
     */
    public String[] chunkStrings(String s) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 374796372;
        int c = reversed ^ 0x1656F054;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int k = 4;
            // Four passes. The test compares a rotation of b with a, and neither changes inside
            // the loop, so every pass takes the same branch.
            while (k-- > 0) {
                if (Integer.rotateRight(b, a & 31) < a) {
                    c += c + c - Integer.rotateLeft(c, b & 31);
                } else {
                    c = (c + b) * 185;
                }
            }
            int[] mix = new int[2];
            int shift = a & 31;
            c -= (c << shift) - c * ch;
            mix[0] = (a + a) * 69;
            mix[1] = c >> shift;
            for (int j = 0; j < 2; j++) {
                // c -= c - mix[j] sets c to mix[j], so after the loop c equals mix[1], the earlier
                // c >> shift.
                c -= c - mix[j];
            }
            b = c - b ^ ((a | a) ^ a & 0x125);
            int h = a ^ ch ^ b - seed;
            a = h - ((h | h) ^ h & 0x2e9);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 19) + c ^ a) & 4) == 0) {
                parts.add(sb.toString()); sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 32 longs into one long. Each element enters only through c, as its high and
     * low halves XORed together.
     */
    public long hashLongs(long[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 374795877;
        int c = reversed ^ 0x1656EE65;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            int h = (b | c) ^ b & 0x37;
            // + binds before &, so sw = (c + h) & 3.
            int sw = c + h & 3;
            int g;
            if (sw == 0) {
                g = h << (c & 31) ^ c >> (h & 31);
            } else if (sw == 1) {
                g = c - c;
            } else if (sw == 2) {
                g = h - (b + c + seed * h);
            } else {
                g = h + (b ^ b);
            }
            int s = seed;
            // Folds a long the same way Long.hashCode does; for example, 0x0000000100000002L gives
            // 3.
            c += (c ^ s) + (int) (l ^ l >>> 32);
            a = g - Integer.rotateRight(g, s & 31);
            b -= Integer.lowestOneBit(c) ^ a;
            if (seed + a > c) {
                int shift = a & 31;
                c -= Integer.rotateLeft(a, shift);
                b = Integer.rotateLeft(b, shift) - (b - b);
            } else {
                a = Integer.rotateRight(b, b & 31);
            }
        }
        return (long) (Integer.rotateLeft(b, 7) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Builds an 8-bin histogram over the first 64 characters. Each character adds 1..4, that is (c
     * & 3) + 1, to one bin, so the counts sum to between n and 4n.
     */
    public int[] histogramChars(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 374796330;
        int c = reversed ^ 0x1656F02A;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a ^= c;
            int h = b + (Integer.rotateRight(b, b & 31) ^ (seed + c) * 287);
            int g;
            // Compares after the wraparound subtraction a - h to choose how g is built.
            if (a - h == c) {
                g = c - (h << (a & 31) ^ h << (c & 31));
                h += (a + a) * 117;
            } else {
                g = c - ((h >> (ch & 31)) - (c >>> (h & 31)));
            }
            c = a - ch - (g + a * h ^ Integer.lowestOneBit(a));
            b = h ^ ((ch | h) ^ h & 0x189);
            // The bin index is the sign-cleared value % 8, so an all-ones value goes to bin 7.
            hist[((Integer.rotateLeft(b, 3) + c ^ a) & 0x7fffffff) % 8] += (c & 3) + 1;
        }
        return hist;
    }

    /**
     * Like longSequence: count is clamped to 0..64 for the length and XORed into the start state,
     * and each long packs a mixed high word with c's low 32 bits.
     */
    public List<Long> mixLongSequence(int count) {
        int a = seed ^ count;
        int reversed = Integer.reverse(a);
        int c = 374796197;
        int b = reversed ^ 0x1656EFA5;
        List<Long> out = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, count));
        for (int i = 0; i < m; i++) {
            int h = a + c;
            int g = b + (c - c + h);
            b = h ^ ((g | g) ^ g & 0x1aa) ^ g;
            Integer.rotateRight(c, b & 31);
            a = Integer.reverseBytes(b) ^ b;
            for (int j = 0; j < 3; j++) {
                b = b ^ Integer.reverse(a) ^ a - b;
            }
            int k = 3;
            // Simplifies to c = a mod 2^32.
            c -= b + c - (b + a);
            // k runs 3, 2, 1 and appears both in the unsigned-shift test and in the a update.
            do {
                if (c >>> (seed & 31) <= k) {
                    c = c ^ Integer.reverse(b) ^ a - c;
                } else {
                    a ^= c ^ a ^ c + k;
                }
            } while (--k > 0);
            out.add((long) (Integer.rotateLeft(c, 8) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Same gcd-and-XOR shape as euclidHash, with |a| and |b| raised by 1 plus the low bytes of q
     * and c.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(x);
        int c = 374795838;
        int y = reversed ^ 0x1656EE3E;
        int z = 0x1656EE3E ^ x;
        int p = y + (Integer.rotateRight(x, y & 31) ^ z) - Integer.rotateLeft(374795838, seed & 31);
        // sw, in 0..3, picks one adjustment of p, x or c.
        int sw = (Integer.lowestOneBit(x) ^ 0x1656EE3E) & 3;
        if (sw == 0) {
            p += p >>> 30;
        } else if (sw == 1) {
            x += x - x;
        } else if (sw == 2) {
            p ^= (seed + p) * 463;
        } else if (sw == 3) {
            x -= z ^ 374795838 * x;
        } else {
            c = 374795838 - (x + 374795838);
        }
        int q = x ^ ((seed | p) ^ p & 9);
        for (int k = 0; k < 4; k++) {
            // & binds before ^, so this is c -= (p | c) ^ (p & 0x2f8) ^ (reverseBytes(q) ^ p).
            c -= (p | c) ^ p & 0x2f8 ^ (Integer.reverseBytes(q) ^ p);
            q ^= c - k;
        }
        long A = (Math.abs((long) a)) + ((q & 0xFF)) + 1;
        long B = (Math.abs((long) b)) + ((c & 0xFF)) + 1, t;
        while (B != 0) { t = A; A = B; B = t % B; }
        return A ^ (q ^ Integer.rotateLeft(c, 27) ^ p);
    }

    /**
     * The parameter seed shadows the field, so the field is written as this.seed, and a mixes the
     * two. Returns a new array of up to the first 32 bytes, each the low 8 bits of the running
     * state.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int a = seed ^ this.seed;
        int reversed = Integer.reverseBytes(a);
        int c = 374796378;
        int b = reversed ^ 0x1656F05A;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // bv is a signed byte, so values 0x80..0xFF enter the int arithmetic as -128..-1.
            byte bv = data[i];
            int k = 3;
            do {
                int h = b - (b - bv ^ (Integer.reverseBytes(this.seed) ^ c));
                b = h + (h * k + ((h | c) ^ h & 0x3ce));
            } while (--k > 0);
            int s = this.seed;
            b = b - (a * c + ((bv | b) ^ b & 0x108)) + (a + s + (a ^ c));
            c ^= Integer.rotateRight(a, s & 31);
            // The cast keeps only the low 8 bits of (rotateLeft(c, 15) ^ a) ^ b.
            out[i] = (byte) (Integer.rotateLeft(c, 15) ^ a ^ b);
        }
        return out;
    }

    /**
     * Same contract as scrambleBytes: a seed parameter that shadows the field and is combined with
     * this.seed, and output of min(length, 32) bytes, but with a different update order.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int a = seed ^ this.seed;
        int bits = Integer.bitCount(a);
        int c = 374796429;
        int b = bits ^ 0x1656F08D;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bv = data[i];
            a -= c * a ^ a - this.seed;
            int h = a - b;
            // reverseBytes puts the sign-extended byte into the top byte: bv = 1 gives 0x01000000
            // and bv = -1 gives -1.
            int g = c ^ (Integer.reverseBytes(bv) ^ h) - (a << (c & 31));
            c = g + ((a + g) * 877 - (a - this.seed));
            b = c * h + h * bv;
            for (int j = 0; j < 3; j++) {
                if (a - j != b) {
                    c += b * b;
                } else {
                    b += c - j;
                }
            }
            out[i] = (byte) (Integer.rotateLeft(c, 25) + b ^ a);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long like hashLongs. sw, in 0..3, picks the final
     * adjustment: 0 subtracts d * a, 1 subtracts a shifted c, and 2 or 3 leave c as just computed.
     */
    public long hashLongArray(long[] arr) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 374796433;
        int c = reversed ^ 0x1656F091;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            int shift = a & 31;
            int d = b ^ Integer.rotateRight(c, shift) + Integer.rotateRight(b, c & 31);
            int s = seed;
            c = ((int) (l ^ l >>> 32) + d) * 349 + (c ^ s);
            int sw = ((d | c) ^ d & 0x113) & 3;
            if (sw != 0) {
                int t;
                if (sw != 1) {
                    if (sw == 2) {
                        Integer.rotateRight(d, d & 31);
                    } else if (sw != 3) {
                        t = (d << shift) + (d - d);
                        c -= t;
                    }
                } else {
                    t = c >>> (d & 31) ^ a - s;
                    c -= t;
                }
            } else {
                c -= d * a;
            }
            b = a << shift ^ (Integer.lowestOneBit(seed) ^ a);
        }
        return (long) (Integer.rotateLeft(b, 22) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Another gcd-and-XOR mix. The branch depends on whether a equals a fixed constant rotated by
     * x's low five bits, and it updates either x and w or c.
     */
    public long gcdWithSalt(int a, int b) {
        int reversed = Integer.reverseBytes(a ^ b ^ seed);
        int c = 374795834;
        int y = reversed ^ 0x1656EE3A;
        // Parses as y ^ ((y - y) - ((y | a) ^ (y & 0x213))), where y - y is 0.
        int x = y ^ y - y - ((y | a) ^ y & 0x213);
        int z = (x + x) * 423 ^ (x ^ 0x1656EE3A);
        int w = z ^ 374795834 * z;
        int shift = x & 31;
        if (Integer.rotateLeft(374795834, shift) != a) {
            x -= w << shift ^ 374795834 - w;
            w -= 0x1656EE3A ^ w;
        } else {
            c = 0x1656EE3A ^ (Integer.reverseBytes(seed) ^ x);
        }
        long A = (Math.abs((long) a)) + ((w & 0xFF)) + 1;
        long B = (Math.abs((long) b)) + ((c & 0xFF)) + 1, t;
        while (B != 0) { t = A; A = B; B = t % B; }
        return A ^ (x ^ (Integer.rotateLeft(c, 23) ^ w));
    }

    /**
     * Combines two ints with seed. The while loop runs its body with k = 2, 1, 0, so the last pass
     * multiplies q by 0 and keeps only q << (q & 31).
     */
    public int combineWithSalt(int a, int b) {
        int s = b ^ a ^ seed;
        int x = Integer.bitCount(s) ^ 0x1656EF9D;
        int y = s - (x + x);
        int z = (374796189 + x) * 981;
        int p = x - (((z | a) ^ z & 0x83) - (a + y));
        int shift = z & 31;
        int q = y - (p << shift ^ Integer.rotateRight(p, shift));
        int k = 3;
        while (k-- > 0) {
            // q - q is 0, so this is z ^= z - p.
            z ^= q - q ^ z - p;
            q = q * k ^ q << (q & 31);
        }
        return Integer.rotateLeft(z, 4) ^ q ^ p;
    }

    /**
     * Scales the first 32 doubles like scaleDoubles, with a factor in 1..128 over |c| + 1. c never
     * changes in the loop, so every element gets the same divisor.
     */
    public double[] scaleDoublesByMix(double[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 374795661;
        int c = reversed ^ 0x1656ED8D;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int h = b + (a + bits) * 5 + c;
            int k = 2;
            // k = 2 with a do-while gives two passes.
            do {
                int g = h + h * bits;
                h = g + (c + c + (seed + g) * 37);
            } while (--k > 0);
            int r = 1;
            // r = 1, so one pass.
            while (r-- > 0) {
                if (a * c < h) {
                    a ^= h + h - (h + c) * 805;
                } else {
                    h += (Integer.reverseBytes(c) ^ c) - (a - c);
                }
            }
            b = h - (h + a) * 589;
            out[i] = arr[i] * (((Integer.rotateLeft(b, 6) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * A gcd-and-XOR mix in which c may change in the do-while and q is z shifted by its own low
     * five bits.
     */
    public long gcdMixShift(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int c = 374795696;
        int y = bits ^ 0x1656EDB0;
        int z = y ^ Integer.rotateLeft(y, a & 31);
        int s = seed;
        int p = (x | 0x1656EDB0) ^ 0x180 ^ z - s;
        Integer.rotateLeft(p, s & 31);
        for (int j = 0; j < 3; j++) {
            // p ^= z ^ p sets p to z on the first pass and keeps it there.
            p ^= z ^ p;
        }
        int k = 3;
        do {
            // The product wraps freely and is compared with k = 3, 2, 1.
            if ((p + c) * 151 != k) {
                p += (p | p) ^ p & 0x190;
            } else {
                c = p * p + (c & 0xd9 ^ (c | z));
            }
        } while (--k > 0);
        int q = z << (z & 31);
        long A = (Math.abs((long) a)) + ((q & 0xFF)) + 1;
        long B = (Math.abs((long) b)) + ((c & 0xFF)) + 1, t;
        while (B != 0) { t = A; A = B; B = t % B; }
        return A ^ (q ^ Integer.rotateLeft(c, 18) ^ z);
    }

    /**
     * Produces one output character per input character over the first 64, read from last to
     * first. Each is (mix & 63) + 32, so the output lies between ' ' (32) and '_' (95) and has the
     * same length as the capped input.
     */
    public String mixStringChars(String s) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 374795713;
        int c = reversed ^ 0x1656EDC1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            b ^= Integer.rotateLeft(c, b & 31) + (c - seed);
            int h = c + (a ^ b);
            int g = a - ((a + b) * 399 ^ a - h);
            a = g - (Integer.highestOneBit(h) ^ g);
            int rot;
            if (b + ch != h) {
                rot = Integer.rotateRight(b, a & 31);
                b = b ^ Integer.reverse(seed) ^ a * ch;
            } else {
                rot = h ^ (h - h ^ b * ch);
            }
            // ch's low five bits choose the unsigned shift applied to rot.
            c = rot - (rot >>> (ch & 31) ^ (Integer.reverseBytes(rot) ^ a));
            sb.append((char) (((Integer.rotateLeft(b, 25) + c ^ a) & 63) + 32));
        }
        return sb.toString();
    }
}
