/*
 * Seed-driven wrapping integer mixers that turn bounded inputs into hashes, mixed arrays, bucket
 * maps, histograms, split strings or match indices. Every method builds private local state from
 * the mutable seed field, often XORed with an argument. Methods that take arrays or strings walk a
 * capped prefix (32 elements, 64 characters, or 16 by 16 matrix cells) and update that state once
 * per element with overflow-wrapping int arithmetic, deriving each output from the state at that
 * point. No method keeps anything between calls or writes seed, so results depend only on the
 * arguments and the current seed, and calls may run in any order. Several array variants finish
 * with a stable insertion sort.
 */
package app.hash41;

import app.hash95.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher2 {

    /**
     * Read by the methods as the base of their local state; it is public and writable, so
     * assigning it changes every later result of this instance. Shift distances use seed & 31,
     * which is 18 for the starting value.
     */
    public int seed = 589010;
    public final long key;

    /**
     * Only key is set here; seed keeps its declared starting value, so two new instances give
     * equal results for equal arguments.
     */
    public IntHasher2() {
        this.key = 108951064L;
    }

    /**
     * Returns the index of the last element, within the first 32, at which the running value r
     * equals target, or -1 when none does or a is null or empty. Because salt starts from seed ^
     * target and state carries from one element to the next, whether position i matches depends on
     * every earlier element, not just on a[i].
     */
    public int indexOfHashed(int[] a, int target) {
        int salt = seed ^ target;
        int h = Integer.reverseBytes(salt) ^ 0x67E79A4;
        int c = 108951972;
        int limit = (a == null) ? 0 : Math.min(a.length, 32);

        int firstIdx = -1;

        for (int i = 0; i < limit; i++) {
            int v = a[i];

            // Folds the state carried in h and c together with the current element v; precedence
            // makes the middle term (c | c) ^ (c & 0x10B), which is c with the 0x10B bits cleared.
            int t = h + (((c | c) ^ c & 0x10B) + (c + v));

            for (int x = 0; x < 4; x++) {
                // c and seed do not change inside this loop, so all four passes take the same
                // branch, updating only t or only salt.
                if ((c >> (seed & 31)) <= 19) {
                    t -= (salt | v) ^ salt & 0x2B;
                } else {
                    salt ^= seed;
                }
            }

            // Multiplication binds before &, so bucket is 0..3; the default arm therefore sees
            // only 3, and its ternary picks seed ^ t.
            int bucket = (t + v) * 43 & 3;
            switch (bucket) {
                case 0: c += (salt + t) * 849 + (t << (v & 31)); break;
                case 1: t -= (salt | t) ^ salt & 0x209; break;
                // Precedence groups this as (salt - salt) ^ (t ^ t), which is 0, so bucket 2
                // leaves t as it was.
                case 2: t ^= salt - salt ^ (t ^ t); break;
                default: c += bucket != 3 ? (t + c) * 43 - (seed + salt) * 759 : seed ^ t;
            }

            int shifted = t >> (salt & 31);
            int x = shifted ^ c + seed;
            salt ^= seed * salt;
            // h, salt and c carry into the next element, which is why a match depends on the whole
            // prefix.
            h = x + ((salt << (c & 31)) - (x >>> (salt & 31)));

            int r = Integer.rotateLeft(c, 9) ^ salt ^ h;
            // Later matches overwrite earlier ones, so the returned index is the last match, not
            // the first.
            if (r == target) firstIdx = i;
        }

        return firstIdx;
    }

    /**
     * Folds up to 32 longs into a 64-bit result built from 32-bit state. A null or empty array
     * skips the loop, so the result then comes from seed and the starting constants alone.
     */
    public long hashLongsAlt(long[] a) {
        int k1 = seed;
        int h = Integer.reverse(k1) ^ 0x67E7807;
        int c = 108951559;
        int limitLongs = (a == null) ? 0 : Math.min(a.length, 32);

        for (int i = 0; i < limitLongs; i++) {
            int[] parts = new int[2];
            long v = a[i];
            parts[0] = c - seed;
            // The long is reduced to 32 bits by XORing its high half onto its low half before the
            // int cast keeps the low 32 bits; for example 0x0000000100000002L folds to 3.
            parts[1] = ((int) (v ^ v >>> 32) | k1) ^ k1 & 0x338;

            for (int j = 0; j < 2; j++) {
                int part = parts[j];
            }

            int rounds = 2;
            int t = -1289056207;
            do {
                // t - t is zero, so the first branch runs only when c is zero.
                if (t - t == c) {
                    t += c * seed + Integer.rotateLeft(c, seed & 31);
                } else {
                    t ^= c << (t & 31);
                }
            } while (--rounds > 0);

            h = t ^ (t - seed ^ k1 - t);
        }

        // Shift binds before & and & before ^, so the high word is (rotateLeft(c, 11) + h) ^ k1
        // and the low word is c; masking c with 0xFFFFFFFFL stops a negative c from sign-extending
        // into the high word and flipping it.
        return (long) (Integer.rotateLeft(c, 11) + h ^ k1) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Builds a fresh array from the first 32 elements, replacing each with a value mixed from it
     * and the running state, then sorts that array; the direction follows the descending flag, not
     * the method name. The input array is only read, and a null input yields an empty array.
     */
    public int[] insertionSortDesc(int[] arr, boolean descending) {
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x67E77B8;
        int GOLDEN = 108951480;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            for (int j = 3; j >= 0; j--) {
                // GOLDEN ^ GOLDEN is zero, so the first branch reduces to k1 ^= k2 ^ v; k1 changes
                // inside the loop, so the branch can switch between passes.
                if ((GOLDEN - k1) > k1) {
                    k1 ^= (GOLDEN ^ GOLDEN) + (k2 ^ v);
                } else {
                    k2 -= (k1 | j) ^ k1 & 0x16D;
                }
            }

            Integer.rotateRight(GOLDEN, k2 & 31);
            Integer.rotateLeft(GOLDEN, v & 31);

            // k2 and GOLDEN do not change inside this loop, so k1 ends as k2 * GOLDEN.
            for (int ii = 0; ii < 4; ii++) k1 = k2 * GOLDEN;

            int t = v * k1 + k1 * GOLDEN;
            GOLDEN += GOLDEN ^ t;
            k2 = ((GOLDEN | k1) ^ GOLDEN & 0x34E) + t;

            a[i] = Integer.rotateLeft(GOLDEN, 1) - k2 ^ k1;
        }

        // insertion sort, descending when requested
        int rCount = len;
        // Insertion sort: each key shifts larger predecessors (smaller ones when descending) one
        // slot right. Ascending on [3, 1, 2]: i = 1 moves 3 right, giving [1, 3, 2]; i = 2 moves 3
        // right again, giving [1, 2, 3]. The 32-element cap keeps the quadratic cost small.
        for (int i = 1; i < rCount; i++) {
            int key = a[i];
            int j = i - 1;
            // Strict comparison in both directions leaves equal values in their original order, so
            // the sort is stable.
            while (j >= 0 && (descending ? (a[j] < key) : (a[j] > key))) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Groups the first 32 numbers into buckets 0..4, storing n ^ k2 rather than n. The TreeMap
     * returns bucket keys in ascending order, and buckets that receive nothing are absent. Null or
     * empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod5Sorted(int[] numbers) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E7975;
        int k3 = 108951925;
        int limit = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            // Walks the capped prefix from its end: for a 40-element array it reads indices 31
            // down to 0, so each list holds values in that reversed order.
            int n = numbers[limit - 1 - i];

            // Subtraction binds before the shift, so t is (k3 - ((k1 + k3) ^ ((seed + k1) * 283)))
            // shifted arithmetically right by k2 & 31.
            int t = k3 - (k1 + k3 ^ (seed + k1) * 283) >> (k2 & 31);
            int j = 3;
            int mix;
            // Runs for j = 3, 2 and 1; k2 changes on each pass, and mix keeps only the value from
            // the last pass.
            do {
                mix = k2 * n + (k2 + k2) * 973;
                k2 -= (mix + j) * 25;
            } while (--j > 0);

            k1 = t & 0xC4 ^ (t | mix) ^ mix - seed;
            k3 = mix - (k2 - n + ((mix | k1) ^ mix & 0xA1));

            // Clearing the sign bit keeps the remainder in 0..4; Java's % takes the sign of the
            // dividend, so without the mask -7 % 5 would give -2.
            int bucket = ((Integer.rotateLeft(k3, 24) ^ k1 ^ k2) & 0x7FFFFFFF) % 5;

            // computeIfAbsent creates a bucket's list on its first hit, so later values append in
            // processing order.
            buckets.computeIfAbsent(bucket, __ -> new ArrayList<>()).add(n ^ k2);
        }

        return buckets;
    }

    /**
     * Same shape as the mod-5 grouping but with three buckets, forward order and a LinkedHashMap,
     * so keys appear in the order each bucket was first hit.
     */
    public Map<Integer, List<Integer>> bucketByMod3(int[] numbers) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E769C;
        int k3 = 108951196;
        int limit = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int n = numbers[i];

            int t = k1 ^ ((seed | k1) ^ k1 & 0xBA) + (k2 + k2);
            // The low five bits of n drive both the rotation below and the unsigned shift that
            // forms k1, which is how the number itself enters the state.
            int shift = n & 31;
            k3 = (k3 ^ ((k3 | k2) ^ k3 & 0x63) - Integer.rotateLeft(k2, shift)) - t;

            for (int j = 0; j < 4; j++) {
                // A pattern used throughout: (x | x) ^ x & m groups as x ^ (x & m), which equals x
                // & ~m and clears the bits in m. Here the first part is k3 & ~0xBD.
                int u = k3 ^ ((k3 | k3) ^ k3 & 0xBD) - ((seed | k3) ^ k3 & 0x6E);
                k3 = u - ((u | k2) ^ u & 0xC3);
            }

            int w = t - ((k3 | t) ^ k3 & 0x39F);
            k1 = w + (w >>> shift);

            // Masked to non-negative and then reduced mod 3, so bucket is 0, 1 or 2.
            int bucket = ((Integer.rotateLeft(k3, 1) ^ k1 ^ k2) & 0x7FFFFFFF) % 3;

            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(n ^ k2);
        }

        return buckets;
    }

    /**
     * Twelve buckets, with keys in first-hit order and values stored as n ^ k2.
     */
    public Map<Integer, List<Integer>> bucketByMod12(int[] numbers) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E796F;
        int k3 = 108951919;
        int limit = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int n = numbers[i];

            int t = k1 ^ Integer.rotateLeft(k3, k3 & 31);
            int u = k2 ^ ((t | t) ^ t & 0xCC);
            k1 = t - ((k3 | k3) ^ k3 & 0x2A5);
            // k1 - k1 is zero and 0 ^ x is x, so w is u - ((u | n) ^ (u & 0x10F)); this line and
            // the next bring n into the state.
            int w = u - (k1 - k1 ^ ((u | n) ^ u & 0x10F));
            int x = w + ((w | n) ^ w & 0x206);
            k3 -= (k1 + x) * 775 - (k3 ^ n);
            // k2 is rebuilt from x, k1 and k3 for each element, and the stored value uses this new
            // k2.
            k2 = x + (k1 + k3);

            int bucket = ((Integer.rotateLeft(k3, 14) ^ k1 ^ k2) & 0x7FFFFFFF) % 12;

            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(n ^ k2);
        }

        return buckets;
    }

    /**
     * Eleven buckets with ascending keys from the TreeMap; values are stored as n ^ k2.
     */
    public Map<Integer, List<Integer>> bucketByMod11Sorted(int[] numbers) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E7793;
        int k3 = 108951443;
        int limit = (numbers == null) ? 0 : Math.min(numbers.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int n = numbers[i];

            int t = k3 * k2;
            int shift = k2 & 31;
            k3 = t + ((k1 + t) * 625 - Integer.rotateRight(k2, shift)) + (k2 + n ^ Integer.rotateLeft(k1, n & 31));

            // pool[0] and pool[2] both hold k1 * k1, so XORing all four entries into k1 cancels
            // them; with pool[1] = k1 & ~0x399 and pool[3] = k2 ^ k1, the loop below leaves k1 =
            // (k1 & ~0x399) ^ k2.
            int[] pool = new int[4];
            int square = pool[0] = k1 * k1;
            pool[1] = (k1 | k1) ^ k1 & 0x399;
            pool[2] = square;
            pool[3] = k2 ^ k1;

            for (int v : pool) k1 ^= v;

            // & 3 yields 0..3, so one of the four numbered cases runs.
            switch ((Integer.highestOneBit(k3) ^ k1) & 3) {
                case 0: k1 = (k1 & 0x320 ^ (seed | k1)) - ((k2 | k3) ^ k2 & 0x2A9); break;
                case 1: k2 = k1 - n; break;
                case 2: k1 >>= shift; break;
                case 3: k3 = (Integer.reverse(k3) ^ k2) - (k3 ^ k1); break;
                default: k1 += k1 * n;
            }

            k1 += (seed | k3) ^ k3 & 0x29D;

            int bucket = ((Integer.rotateLeft(k3, 19) ^ k1 ^ k2) & 0x7FFFFFFF) % 11;

            buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(n ^ k2);
        }

        return buckets;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed prefix + key + a hex suffix from
     * the running state, with keys and values turned into strings (null becomes "null"). A null
     * map gives an empty result and a null prefix counts as empty. The state reads no entry
     * content, so suffixes follow position and seed; if two built keys come out equal, the later
     * put replaces the earlier entry.
     */
    public Map<String, String> customMapPrefix(Map<String, String> data, String prefix) {
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x67E7905;
        int k3 = 108951813;

        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) return result;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());

            int t = Integer.rotateLeft(k2, k1 & 31) + (k2 - k3);

            // k1 + k1 is even, so the selector is 0 or 2: case 0 or the default branch runs.
            switch ((k1 + k1) & 3) {
                case 0: k1 -= (t ^ k1) - (t >>> (t & 31)); break;
                case 1: t -= (Integer.reverse(k1) ^ k2) - seed * t; break;
                default: k1 = k2 >>> (seed & 31);
            }

            k1 ^= Integer.rotateRight(k1, k1 & 31) - (t + k2);

            // Integer.reverse(0) is 0, so the else branch sets k1 to k2 + rotateLeft(k2, t & 31).
            if ((t * 175) < 2) k2 += (k2 | k1) ^ (k2 & 0x17E);
            else k1 = (Integer.reverse(0) ^ k2) + Integer.rotateLeft(k2, t & 31);

            k3 = t - k2 * k1;

            int mix = Integer.rotateLeft(k3, 2) - k2 ^ k1;

            // toHexString renders the int as unsigned lowercase hex without leading zeros, e.g.
            // 255 gives "ff" and -1 gives "ffffffff", so the suffix is one to eight characters
            // long.
            result.put(prefix + key + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Like the prefix variant, but the key's hashCode can feed the state, so the hex suffix may
     * depend on the key text as well as on position; salt takes the place of the prefix, and a
     * null salt counts as empty.
     */
    public Map<String, String> customMapValues(Map<String, String> data, String salt) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E77FD;
        int k3 = 108951549;

        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) return result;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : data.entrySet()) {
            int[] parts = new int[3];
            // String.valueOf turns a null key into "null" before hashCode is taken.
            String key = String.valueOf(e.getKey());
            int sig = key.hashCode();

            k3 += k2 * k3;
            k2 -= ((seed ^ k3) + (k1 - k3));
            k1 = (k3 * k3) + (k3 + k3);

            parts[0] = k3 - k2;
            parts[1] = k2 ^ sig;
            parts[2] = k1 - k2;
            for (int part : parts) {
                // k1 does not change inside this loop and each pass overwrites k2, so only
                // parts[2] decides the result: k2 = ((k1 - k2) | k1) ^ (k1 & 0xC6), with k2 as it
                // was before the loop.
                k2 = (part | k1) ^ (k1 & 0xC6);
            }

            int rounds = 3;
            do {
                // Runs for rounds = 3, 2, 1; the key hash sig enters only when k1 >>> (k3 & 31)
                // differs from k1, and otherwise k2 * rounds is XORed in.
                k3 ^= k1 >>> (k3 & 31) != k1 ? (k1 | sig) ^ k1 & 0x84 ^ k1 * k1 : k2 * rounds;
            } while (--rounds > 0);

            String out = key;
            result.put(salt + out + Integer.toHexString(Integer.rotateLeft(k3, 2) - k2 ^ k1), String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64) and every character falls in 32..95, space through underscore. Each
     * character's mapping also depends on the earlier ones through k2 and k3; a null string gives
     * "".
     */
    public String scrambleString(String s) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E78E1;
        int k3 = 108951777;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            // k1 ^ k1 cancels, leaving t = k2 + ((k1 | k3) ^ (k1 & 0x3C5)).
            int t = k2 + (k1 ^ k1 ^ ((k1 | k3) ^ k1 & 0x3C5));

            int u;
            // Integer.highestOneBit(1) is 1, so the test is (1 ^ t) >= k3, compared signed.
            if ((Integer.highestOneBit(1) ^ t) >= k3) {
                u = (k3 << (seed & 31)) + (t + t);
            } else {
                u = (k1 + t) * 145 + (Integer.reverse(t) ^ k1);
            }

            // w carries the character into the branch choice and, in cases 2 and 3, into k3.
            int w = t + ch;
            switch (w * 185 & 3) {
                case 0: t ^= (u ^ k3) + u * u; break;
                case 1: u ^= u - seed; break;
                case 2: k3 += w; break;
                default: k3 = w;
            }

            k3 += Integer.rotateRight(t, seed & 31) - u * k3;

            // t ^ t is zero, so k1 starts every character after the first at 0.
            k1 = t ^ t;
            k2 = t ^ (Integer.reverse(seed) ^ k1) - (k3 - ch);

            int mix = Integer.rotateLeft(k3, 29) + k2 ^ k1;
            out.append((char) ((mix & 63) + 32));
        }

        return out.toString();
    }

    /**
     * Same contract as scrambleString, one output character in 32..95 per input character and at
     * most 64, built by a different update chain.
     */
    public String scrambleStringAlt(String s) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E79C3;
        int k3 = 108952003;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            k3 = (k3 | k2) ^ k2 & 0x27 ^ (k1 ^ ch);
            k2 += (seed | k3) ^ k3 & 0x19F ^ (k2 ^ seed);
            int t = k1 ^ k3 * k3 - (k2 << (k1 & 31));
            k1 = t ^ (t + t) * 875;

            // Shift binds before &, so the selector is (k3 << (ch & 31)) & 3; a shift of 2 or more
            // zeroes the low two bits and forces case 0. For 'a' (97), ch & 31 is 1, so only cases
            // 0 and 2 can occur.
            switch (k3 << (ch & 31) & 3) {
                case 0: k3 = (k3 ^ k1) + k2 * k3; break;
                case 1: k3 ^= (k3 + k3); break;
                case 2: k2 ^= (k1 * k2) - ((k3 | k3) ^ (k3 & 0x65)); break;
                default: k1 -= (Integer.reverseBytes(k3) ^ k2) + k3 * k2;
            }

            for (int j = 2; j >= 0; j--) {
                // Runs for j = 2, 1, 0; Integer.reverse(j) moves j's low bits to the top, e.g. j =
                // 1 gives 0x80000000.
                k3 = k3 ^ (k3 * ch ^ (k2 ^ k3)) ^ (Integer.reverse(j) ^ k2 ^ (seed ^ k2));
            }

            int mixed = Integer.rotateLeft(k3, 29) ^ k1 ^ k2;
            out.append((char) ((mixed & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Hashes at most 64 characters into an int, reading from the last of them back to the first,
     * with seedMask XORed into seed as the starting salt. For a 100-character string it reads
     * indices 63 down to 0, so characters past the cap are ignored.
     */
    public int hashStringAlt(String s, int seedMask) {
        int salt = seedMask ^ seed;
        int h = Integer.reverseBytes(salt) ^ 0x67E777F;
        int acc = 108951423;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // reverseBytes lifts the char's low byte into the top byte, e.g. 'A' (0x41) becomes
            // 0x41000000, so each character perturbs the high bits of salt.
            int t = salt - (Integer.reverseBytes(ch) ^ salt);
            salt = t - (t >>> (seed & 31));

            for (int j = 0; j < 2; j++) {
                acc ^= salt;
                h ^= h >>> (salt & 31);
            }

            h += Integer.rotateRight(h, ch & 31);
            int mix = h * salt;
            // The low two bits of h * salt pick one of four updates; case 3 rebuilds salt from
            // acc, seed and h.
            switch (mix & 3) {
                case 0: h += (salt + salt) * 843; break;
                case 1: h ^= (seed + acc) * 353; break;
                case 2: salt -= (acc | salt) ^ (acc & 0x43); break;
                default: salt = acc - seed - ((salt | h) ^ h & 0xF5);
            }
        }

        // Combines all three running values, so a change in any of them reaches the result.
        return Integer.rotateLeft(acc, 18) ^ salt ^ h;
    }

    /**
     * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and anything above 64
     * is capped. n is also XORed into the starting state, so it affects every element and not only
     * the length.
     */
    public List<Long> generateLongSequence(int n) {
        int k1 = seed ^ n;
        Integer.reverse(k1);
        int GOLDEN = 108951932;

        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, n));

        for (int i = 0; i < size; i++) {
            // limit counts down from size - 1 to 0 and is mixed into acc, so element i also
            // depends on how many elements follow it.
            int limit = size - 1 - i;
            int acc = GOLDEN + limit;

            for (int j = 0; j < 3; j++) {
                // Signed wrapping comparison; once the first branch runs, k1 and acc stay fixed,
                // so the remaining passes take it too.
                if (k1 - acc <= 16) {
                    GOLDEN = GOLDEN - k1 ^ acc * acc;
                } else {
                    k1 = GOLDEN ^ acc;
                }
            }

            int[] parts = new int[3];
            int u = acc & 31;
            parts[0] = Integer.rotateRight(k1, u);
            parts[1] = acc + GOLDEN;
            parts[2] = k1 << (k1 & 31);

            for (int part : parts) {
                GOLDEN = (GOLDEN ^ Integer.reverseBytes(k1)) + (part ^ k1);
            }

            int w = acc + (acc - k1 + (acc >> u));
            GOLDEN += Integer.lowestOneBit(w) ^ k1;

            // The high word is rotateLeft(GOLDEN, 10) ^ k1 ^ ((w + limit) * 423) and the low word
            // is GOLDEN masked to 32 bits, so its sign does not spill into the high word.
            long combined = (long) (Integer.rotateLeft(GOLDEN, 10) ^ k1 ^ (w + limit) * 423) << 32 ^ GOLDEN & 0xFFFFFFFFL;
            out.add(combined);
        }

        return out;
    }

    /**
     * Same size rules as generateLongSequence, min(64, max(0, n)) longs, with n also XORed into
     * k1.
     */
    public List<Long> generateLongSequenceAlt(int n) {
        int k1 = seed ^ n;
        int k2 = Integer.reverseBytes(k1) ^ 0x67E7876;
        int k3 = 108951670;

        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, n));

        for (int i = 0; i < size; i++) {
            int limit = size - 1 - i;
            int t = k1 + (k3 ^ seed ^ ((k1 | k1) ^ (k1 & 0x7E)));
            k2 ^= Integer.rotateLeft(k2, seed & 31) - (k2 ^ k3);

            for (int j = 0; j < 3; j++) {
                // Compares k2 shifted right by t & 31 with k3; t changes in the first branch, so
                // the outcome can change across the three passes.
                if (k2 >> (t & 31) != k3) {
                    t ^= k3 ^ limit;
                } else {
                    k3 += Integer.rotateLeft(k2, k3 & 31);
                }
            }

            k1 = k2 * k2 ^ (limit + k2) * 859 - Integer.rotateRight(t, t & 31);
            k3 -= (k2 + k2);
            // High word (rotateLeft(k3, 28) + k2) ^ k1, low word k3 masked to 32 bits.
            out.add((long) (Integer.rotateLeft(k3, 28) + k2 ^ k1) << 32 ^ k3 & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Mixes the first 32 elements into a new array and sorts it in the direction of the descending
     * flag; the input is only read. Each element enters the state through its low five bits in a
     * shift and, on one branch, through its bit count.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E7800;
        int k3 = 108951552;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // Signed wrapping test of (k2 + seed) * 943 against 1.
            if ((k2 + seed) * 943 <= 1) {
                k3 += (Integer.bitCount(v) ^ k1) + ((k2 | k3) ^ (k2 & 0x267));
            } else {
                k1 += k3 - seed;
            }

            k3 -= k2 + seed + (k2 + k3) * 333;
            k2 -= (k1 + k1);

            // Subtraction binds before ^, so tmp is k1 ^ ((k1 >> (v & 31)) - (reverseBytes(seed) ^
            // k1)).
            int tmp = k1 ^ (k1 >> (v & 31)) - (Integer.reverseBytes(seed) ^ k1);
            // tmp - tmp is zero, so k1 takes tmp.
            k1 = tmp - (tmp - tmp);

            a[i] = Integer.rotateLeft(k3, 2) - k2 ^ k1;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < len; i++) {
            // Same stable insertion sort as in insertionSortDesc.
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (a[j] < key) : (a[j] > key))) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Mixes each of the first 32 elements into a new array and, despite the name, sorts it in the
     * direction the descending flag gives.
     */
    public int[] insertionSortAsc(int[] arr, boolean descending) {
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x67E7819;
        int k3 = 108951577;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // k3 ^ k3 is zero, so case 0 is the branch that runs.
            switch ((k3 ^ k3) & 3) {
                case 0: k1 -= k2 - k1 ^ k2 >> (k3 & 31); break;
                case 1: k1 += v; break;
                default: k2 ^= k2 - k3 + (Integer.reverse(v) ^ k3);
            }

            // Precedence gives t = k2 - ((k2 - v) ^ (k1 - v)), bringing v in twice.
            int t = k2 - (k2 - v ^ k1 - v);
            k2 = t - (k3 - seed - (k1 ^ t));
            k3 -= (Integer.lowestOneBit(k2) ^ k3) + (k3 + k2);

            // Each output depends on all earlier elements because k1, k2 and k3 carry over.
            a[i] = Integer.rotateLeft(k3, 1) + k2 ^ k1;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < len; i++) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (a[j] < key) : (a[j] > key))) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Hashes up to 64 characters from the last back to the first, as hashStringAlt does, but each
     * character enters only at the end of its step, through Integer.reverse(ch).
     */
    public int hashStringWithSeed(String s, int seedMask) {
        int salt = seedMask ^ seed;
        int h = Integer.reverseBytes(salt) ^ 0x67E7920;
        int acc = 108951840;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            for (int j = 0; j < 2; j++) {
                // (h | h) ^ h & 0x2B8 is h & ~0x2B8, compared signed with acc.
                if (((h | h) ^ h & 0x2B8) < acc) {
                    h ^= (h + h) * 953;
                } else {
                    h -= acc - salt - (seed + acc) * 11;
                }
            }

            // Two passes with rounds = 2 and then 1, so the test compares salt * 2 and then salt
            // itself with 25.
            int rounds = 2;
            do {
                if ((salt * rounds) > 25) {
                    h ^= h + acc ^ h - acc;
                } else {
                    int twice = acc + acc;
                    // twice * 497 + twice * 373 is twice * 870, so acc becomes acc * 1741 with
                    // wrapping.
                    acc += twice * 497 + twice * 373;
                }
            } while (--rounds > 0);

            int c = acc - (Integer.rotateRight(salt, seed & 31) - (salt - seed));
            int mix = c + Integer.rotateRight(c, salt & 31);
            // Integer.reverse moves the char's bit 0 to bit 31, so different characters differ in
            // the high bits of salt.
            salt = (seed + h) * 135 + (Integer.reverse(ch) ^ mix);
            acc = mix - ((salt | mix) ^ salt & 0x14B);
        }

        return Integer.rotateLeft(acc, 7) ^ salt ^ h;
    }

    /**
     * Returns each of the first 32 values times (m + 1) / (|u| + 1), with m in 0..127 from the
     * state and u the value's low 32 bits. The factor is positive, so signs, zeros, NaN and
     * infinities carry through. Only the low 32 bits of each value's bit pattern feed the state,
     * so 1.0 and 2.0, whose low words are both zero, enter it identically.
     */
    public double[] mixDoublesAlt(double[] arr) {
        int k1 = seed;
        Integer.reverseBytes(k1);

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] a = new double[len];
        int k3 = 108951144;

        for (int i = 0; i < len; i++) {
            int v32 = (int) Double.doubleToLongBits(arr[i]);

            int t = seed ^ k1;
            // t + (k1 - t) is k1, so u reduces to v32, the element's low 32 bits.
            int u = t + (k1 - t) - (k1 - v32);
            k1 ^= Integer.rotateLeft(k1, v32 & 31) - Integer.rotateRight(u, k3 & 31);
            // k1 ^ k1 cancels, so k3 is XORed with u << (seed & 31).
            k3 ^= k1 ^ k1 ^ u << (seed & 31);

            int rounds = 2;
            do {
                if (((k1 | u) ^ k1 & 0x33F) <= rounds) {
                    k1 ^= (Integer.reverseBytes(seed) ^ k1) - (k1 + u);
                } else {
                    k1 += Integer.rotateRight(u, rounds & 31);
                }
            } while (--rounds > 0);

            for (int j = 0; j < 3; j++) {
                if (k3 >>> (j & 31) != j) {
                    k3 += k1 - k1;
                } else {
                    k1 -= Integer.rotateLeft(k3, seed & 31);
                }
            }

            // Casting u to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE); e.g. u = -4 and m = 7 scale the element by 8 / 5 = 1.6.
            a[i] = arr[i] * (((Integer.rotateLeft(k3, 9) - u ^ k1) & 127) + 1.0) / (Math.abs((double) u) + 1.0);
        }

        return a;
    }

    /**
     * Same scaling contract as mixDoublesAlt with a different state chain; the denominator uses
     * k2, and the element enters only through Integer.lowestOneBit in case 0.
     */
    public double[] scaleDoubles(double[] arr) {
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x67E76BA;
        int k3 = 108951226;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] a = new double[len];

        for (int i = 0; i < len; i++) {
            int v32 = (int) Double.doubleToLongBits(arr[i]);

            int t = k2 + k3;
            k3 ^= t - t * 457;

            for (int j = 0; j < 1; j++) {
                k2 -= seed ^ k1;
                // (k3 + k3) ^ (k3 - k3) is 2 * k3, so k1 grows by twice k3.
                k1 += k3 + k3 ^ k3 - k3;
            }

            int r = Integer.rotateLeft(k1, (k1 & 31));

            // r & 3 is 0..3, so one of the four numbered cases runs.
            switch (r & 3) {
                case 0: {
                    int d = k1 - seed;
                    k2 -= Integer.lowestOneBit(v32) ^ k1 ^ d;
                    break;
                }
                // XORing k3 with seed ^ k3 sets k3 to seed.
                case 1: k3 ^= seed ^ k3; break;
                case 2: k2 *= k1; break;
                case 3: k3 = seed ^ k1; break;
                default: k3 += Integer.bitCount(k1) ^ k1 ^ k2 - seed;
            }

            k2 ^= k1 * k3 << (seed & 31);
            k1 = k2 + k2;

            // m is 0..127, so the numerator is 1..128, while the denominator |k2| + 1 is computed
            // in double.
            a[i] = arr[i] * (((Integer.rotateLeft(k3, 1) ^ k1 ^ k2) & 127) + 1.0) / (Math.abs((double) k2) + 1.0);
        }

        return a;
    }

    /**
     * Fills a new array of min(length, 32) ints from the running state, one per position.
     */
    public int[] mixIntsAlt(int[] arr) {
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x67E7668;
        int k3 = 108951144;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            k3 ^= (k3 >>> (k2 & 31)) + ((Integer.reverseBytes(k3) ^ k3));
            k1 += (k1 + seed) * 705;
            k2 ^= (k2 ^ k3) - ((seed | k2) ^ (k2 & 0x180));

            for (int j = 0; j < 4; j++) {
                k3 ^= Integer.rotateLeft(k2, seed & 31);
                k2 += (k2 ^ k2);
            }

            int lo = Integer.lowestOneBit(k3);
            int hi = Integer.bitCount(k1);

            for (int j = 0; j < 4; j++) {
                k2 += ((k3 + k1) * 563) ^ ((k3 + k2) * 193);
            }

            // Addition binds before ^, so the output is (rotateLeft(k3, 27) + k2) ^ k1.
            int y = Integer.rotateLeft(k3, 27) + k2 ^ k1;
            a[i] = y;
        }

        return a;
    }

    /**
     * Mixes each of the first 32 elements into a new array; v enters only as the rotation distance
     * v & 31, so values equal in their low five bits affect the state alike.
     */
    public int[] mixIntsThird(int[] arr) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E77C5;
        int k3 = 108951493;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int t = k1 - (k3 + k2 - (k2 << (k1 & 31)));

            for (int j = 0; j < 4; j++) {
                // A wrapping comparison: true when k3 >= 0 and t + k3 does not overflow, or when
                // k3 < 0 and the sum wraps; e.g. t = Integer.MAX_VALUE with k3 = 1 gives false.
                if (t + k3 >= t) {
                    t -= t * k3;
                } else {
                    k2 -= seed * k3;
                }
            }

            k1 = t + (Integer.rotateLeft(t, v & 31) - (k2 >>> (k2 & 31)));
            // Precedence gives k3 = seed + k3 - ((k3 & 0x42) ^ (k3 | k2)).
            k3 = seed + k3 - (k3 & 0x42 ^ (k3 | k2));

            int y = Integer.rotateLeft(k3, 27) - k2 ^ k1;

            a[i] = y;
        }

        return a;
    }

    /**
     * Returns one byte per position for the first 32 of input, taken from the low eight bits of
     * the mixed state; seedFactor is XORed with seed to start k1.
     */
    public byte[] mixBytesA(byte[] input, int seedFactor) {
        int s = seedFactor;
        int k1 = s ^ seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E77DE;
        int k3 = 108951518;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] a = new byte[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];

            k1 -= Integer.rotateRight(k2, k1 & 31) - (k1 - seed);
            int t = k3 + (k1 << (k3 & 31));
            k3 = t + (k1 + t);

            for (int j = 0; j < 2; j++) {
                k1 -= seed ^ k1;
                k2 = (Integer.reverseBytes(k1) ^ k1) + Integer.rotateRight(k3, seed & 31);
            }

            k2 += seed * k2;

            int out = Integer.rotateLeft(k3, 5) + k2 ^ k1;
            // The byte cast keeps the low eight bits, e.g. 0x1FF becomes -1.
            a[i] = (byte) out;
        }

        return a;
    }

    /**
     * Same output shape as mixBytesA, with its own update chain.
     */
    public byte[] mixBytesB(byte[] input, int seedFactor) {
        int s = seedFactor;
        int k1 = s ^ seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E783F;
        int k3 = 108951615;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] a = new byte[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            // k2 ^ (x ^ k2) is x, so t starts at Integer.lowestOneBit(seed), which is 2 for the
            // starting seed.
            int t = k2 ^ (Integer.lowestOneBit(seed) ^ k2);
            k1 += (t | k3) ^ t & 0x23;

            for (int j = 0; j < 1; j++) {
                if ((k3 - t) >= j) {
                    t -= (seed | k3) ^ k3 & 0x22F ^ t - seed;
                } else {
                    k1 -= Integer.rotateRight(k3, k1 & 31);
                }
            }

            // k1 - k1 is zero, so u equals t.
            int u = t + (k1 - k1);

            // Two passes, j = 2 and then 1, each reading the k3 left by the previous one.
            for (int j = 2; j > 0; j--) {
                k3 = k3 + (u * k3 + (u ^ k3)) + ((Integer.lowestOneBit(k1) ^ k1) + (u >>> (seed & 31)));
            }

            int w = u + k1;
            // Both products wrap independently before they are XORed.
            k2 = w * 417 ^ w * 483;

            int mix = (Integer.rotateLeft(k3, 12) - k2) ^ k1;
            a[i] = (byte) mix;
        }

        return a;
    }

    /**
     * Same output shape, with three k1 rounds per element.
     */
    public byte[] mixBytesC(byte[] input, int seedFactor) {
        int s = seedFactor;
        int k1 = s ^ seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x67E7916;
        int k3 = 108951830;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] a = new byte[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];
            int t = k2 - (Integer.rotateRight(k3, k3 & 31) - (seed ^ k2));

            // Precedence gives k3 -= (t * t) - (t ^ k1).
            k3 -= t * t - (t ^ k1);

            for (int j = 3; j > 0; j--) {
                k1 = k1 + ((k3 + k3) * 675 + ((seed | k1) ^ k1 & 0x6D)) ^ Integer.rotateLeft(k3, k3 & 31);
            }

            // k1 >> (k1 & 31) is an arithmetic shift, so a negative k1 shifts in ones.
            k2 = t + (k1 >> (k1 & 31));

            int out = Integer.rotateLeft(k3, 23) + k2 ^ k1;
            a[i] = (byte) out;
        }

        return a;
    }

    /**
     * Folds up to 32 longs, each reduced to 32 bits by XORing its halves, into a 64-bit result
     * whose high word is (rotateLeft(k3, 1) + k2) ^ k1 and whose low word is k3.
     */
    public long hashLongsFinal(long[] a) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E779B;
        int k3 = 108951451;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[i];
            int v32 = (int) (v ^ v >>> 32);

            for (int j = 0; j < 2; j++) {
                k2 -= Integer.rotateLeft(k2, k2 & 31);
            }

            k3 = k1 + k2 - k2 * v32 + (k2 - v32);

            for (int j = 0; j < 4; j++) {
                // The ternary groups as (k3 - k1 >= 31) ? rotateRight(k1, v32 & 31) : ((k1 + k1) ^
                // (k1 ^ k3)); k1 changes on each pass, so the arm taken can switch.
                k1 ^= k3 - k1 >= 31 ? Integer.rotateRight(k1, v32 & 31) : k1 + k1 ^ (k1 ^ k3);
            }

            // highestOneBit keeps only v32's top set bit, e.g. 0x00F0 gives 0x0080, and any
            // negative v32 gives 0x80000000.
            k1 -= Integer.highestOneBit(v32) ^ k3;
        }

        return (long) (Integer.rotateLeft(k3, 1) + k2 ^ k1) << 32 ^ k3 & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index, within the first 32, whose mixed value y equals target, or -1;
     * target seeds k1, so the same array can match at different positions for different targets.
     */
    public int indexOfMixed(int[] a, int target) {
        int k1 = seed ^ target;
        int h = Integer.reverseBytes(k1) ^ 0x67E7764;
        int k3 = 108951396;
        int len = (a == null) ? 0 : Math.min(a.length, 32);

        int best = -1;

        for (int i = 0; i < len; i++) {
            int v = a[i];

            h ^= seed * k1;

            // h - h and h ^ h are zero, so each pass sets h = (k1 | h) ^ (h & 0x2FB) and k1 =
            // rotateLeft(k3, j); after j = 0 the loop leaves k1 equal to k3.
            for (int j = 1; j >= 0; j--) {
                h = h - h ^ ((k1 | h) ^ h & 0x2FB);
                k1 = Integer.rotateLeft(k3, j & 31) ^ (h ^ h);
            }

            int[] parts = new int[2];
            int t = k3 - k3 * k3;
            int d = k1 - v;
            k3 = t ^ (Integer.rotateRight(t, t & 31) ^ ((d | v) ^ d & 0x199));
            k1 = d - ((d + k3) * 627 + (h << (seed & 31)));
            parts[0] = Integer.lowestOneBit(v) ^ k1;
            parts[1] = (k1 | h) ^ k1 & 0xFE;

            for (int part : parts) {
                k1 += seed ^ h ^ k3 - part;
            }

            int y = Integer.rotateLeft(k3, 31) + h ^ k1;

            // Later matches overwrite best, so the last match wins.
            if (y == target) best = i;
        }

        return best;
    }

    /**
     * One-shot int mixer: x is XORed into seed and passed through reversals, rotations and
     * products with no loop over input.
     */
    public int mixSingleInt(int x) {
        int k1 = seed ^ x;
        int k2 = Integer.reverse(k1) ^ 0x67E79E7;
        int k3 = k1 + ((seed + k2) * 153 + Integer.rotateLeft(k2, k1 & 31));
        int t = 0x67E79E7 ^ (Integer.reverseBytes(k2) ^ k2);

        // The ternary compares (k2 + k3) * 569 with x as signed ints to choose how the first term
        // is formed; the rotation term is added after either arm.
        int h = ((k2 + k3) * 569 >= x ? (k3 - seed ^ t) - (k3 - k3) : t - ((seed ^ t) + (Integer.bitCount(k2) ^ t)))
                + (Integer.rotateRight(k2, seed & 31) - (k3 - seed));

        // k2 and h do not change inside this loop, so every pass assigns the same value to k3.
        for (int i = 3; i > 0; i--) {
            Integer.rotateRight(k3, h & 31);
            k3 = seed * k2 + ((k2 | h) ^ k2 & 0x14F);
        }

        return Integer.rotateLeft(h, 9) - k2 ^ k3;
    }

    /**
     * Builds a new HashMixer9 on every call and mixes its spreadIntBeta result with seed.
     */
    public int mixIntWithMixer(int x) {
        // z comes from HashMixer9.spreadIntBeta, so the result also depends on that method; x
        // reaches the arithmetic below only through z.
        HashMixer9 mixer = new HashMixer9();
        int z = mixer.spreadIntBeta(x);

        int s = seed ^ z;
        int bits = Integer.bitCount(s);
        // a and c start equal, both bitCount(s) ^ 0x67E767D; only c changes in the rounds below.
        int a = bits ^ 0x67E767D;
        int b = s ^ (Integer.reverse(108951165) ^ s) + s * z;
        int c = bits ^ 0x67E767D;

        for (int r = 4; r > 0; r--) {
            // Four rounds; precedence gives c = (c - ((a >>> (b & 31)) + (c + z) * 865)) ^ (b >>
            // (a & 31)).
            c = c - ((a >>> (b & 31)) + (c + z) * 865) ^ b >> (a & 31);
        }

        int d = c ^ z ^ c + c;
        int e = b - z ^ b + a;

        // Addition binds before ^, so the rotated operand is reverseBytes(e) ^ d ^ (d + e).
        return e ^ Integer.rotateLeft(Integer.reverseBytes(e) ^ d ^ d + e, 2) ^ a;
    }

    /**
     * Mixes seedMask with seed into one int through a fixed chain with no loop.
     */
    public int mixIntTwice(int seedMask) {
        int A = seed ^ seedMask;
        int h = Integer.bitCount(A) ^ 0x67E76D8;
        int c = 108951256;

        int t = A - (0x67E76D8 ^ seedMask) + (h << (h & 31));
        // t - t is zero, so d is 0; the switch selector (d ^ d) & 3 is then 0 and case 0 runs.
        int d = t - t;

        switch ((d ^ d) & 3) {
            case 0: h += (h + 108951256) * 205; break;
            case 1: h = h + seedMask ^ Integer.rotateLeft(d, seed & 31); break;
            default: c = h + seedMask;
        }

        // With d at 0 and h ^ h at 0, t becomes 0.
        t = d >> (c & 31) ^ (h ^ h) ^ d;

        int part = Integer.reverse(h) ^ h;
        // + and - bind before ^, so the result is (t + seed) ^ (part - seed) ^ (rotateLeft(part,
        // 19) - h).
        return t + seed ^ part - seed ^ Integer.rotateLeft(part, 19) - h;
    }

    /**
     * Builds a 10-bin histogram over up to 64 characters read from the last back to the first;
     * each character adds 1 to 4 to one bin, so the bins sum to between len and 4 * len (2 to 8
     * for "ab"). Null or empty input gives ten zeros.
     */
    public int[] charHistogram10(String s) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E7914;
        int k3 = 108951828;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] out = new int[10];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            for (int j = 2; j > 0; j--) {
                k1 ^= k1 + seed != k2 ? k3 + k1 + (k2 - k1) : seed * k1;
            }

            // k2 - k2 and k3 ^ k3 are zero, so t is 0; then u = k1 - ch, w = k1, and k2 becomes k1
            // * 348 with wrapping.
            int t = k2 - k2 + (k3 ^ k3);
            int u = k1 * t + (k1 - ch);
            k3 = u + (ch ^ u);
            int w = k1 + t;
            k2 = t ^ w * 381 - w * 33;

            // Clearing the sign bit before % 10 keeps the bin in 0..9.
            int bucket = ((Integer.rotateLeft(k3, 3) ^ k1 ^ k2) & 0x7FFFFFFF) % 10;
            // (k2 & 3) + 1 is this character's weight, 1 to 4.
            out[bucket] += (k2 & 3) + 1;
        }

        return out;
    }

    /**
     * Same contract as charHistogram10, with 11 bins and a different chain.
     */
    public int[] charHistogram11(String s) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E7942;
        int k3 = 108951874;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] out = new int[11];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            // k1 does not change in these three passes, so only k3 evolves here.
            for (int j = 3; j > 0; j--) {
                int t = k3 + (k1 << (k1 & 31));
                k3 = t ^ ((k1 | j) ^ k1 & 0x1D3) - (t + j) * 593;
            }

            k3 = k3 - (k1 - k1 + (k3 ^ ch)) - (k2 + k2);
            k1 -= (seed + k3) * 367;

            // k3 is fixed in this loop; once the first branch sets k1 = seed * k3, the later
            // passes recheck the test with that k1.
            for (int j = 3; j > 0; j--) {
                if (((k3 | k1) ^ (k3 & 0x62)) != k2) {
                    k1 = seed * k3;
                } else {
                    k2 -= (k2 + k3) * 503 - (seed ^ k1);
                }
            }

            // Precedence gives k2 += lowestOneBit(ch) ^ k2 ^ (k2 * ch).
            k2 += Integer.lowestOneBit(ch) ^ k2 ^ k2 * ch;

            int bucket = ((Integer.rotateLeft(k3, 13) ^ k1 ^ k2) & 0x7FFFFFFF) % 11;
            out[bucket] += (k2 & 3) + 1;
        }

        return out;
    }

    /**
     * A 7-bin histogram; unlike the other two it reads characters front to back and carries only
     * k2 and k3.
     */
    public int[] charHistogram7(String s) {
        int k2 = Integer.bitCount(seed) ^ 0x67E787E;
        int k3 = 108951678;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] out = new int[7];

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int w = ch & 31;

            int t = Integer.bitCount(k2) ^ k2;
            k2 -= ch + k2 ^ (Integer.reverseBytes(k3) ^ t);

            for (int j = 2; j > 0; j--) {
                // t * t wraps and is compared signed with k3; both arms change an operand of the
                // test, so later passes can switch arms.
                if ((t * t) < k3) k3 -= t >>> w ^ Integer.rotateLeft(k2, t & 31);
                else t += seed ^ k3;
            }

            // Addition binds before ^, giving (rotateLeft(k3, 12) + k2) ^ t, masked non-negative
            // and reduced to 0..6.
            int b = ((Integer.rotateLeft(k3, 12) + k2 ^ t) & 0x7FFFFFFF) % 7;

            out[b] += (k2 & 3) + 1;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into runs: each character is
     * appended to the current run, and the run closes when the mixed value has bits 0 and 2 clear.
     * Every piece is non-empty and joining the pieces gives the capped prefix reversed; e.g. "abc"
     * could give ["cb", "a"]. Null or empty input gives an empty list.
     */
    public List<String> splitRuns(String input) {
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x67E78B6;
        int k3 = 108951734;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            for (int j = 3; j >= 0; j--) {
                // k1 does not change inside this loop, so all four passes take the same branch.
                if ((seed ^ k1) > k1) {
                    k2 ^= (k2 + k3) * 771 + ((k1 | k3) ^ (k1 & 0xD0));
                } else {
                    k2 -= (k3 + j) * 839;
                }
            }

            k3 = k2 * seed ^ k1 << (seed & 31);
            int t = k1 - (((seed | k3) ^ k3 & 0x2F4) + (Integer.highestOneBit(ch) ^ k1));
            k2 += (k2 + ch) * 241 + (k2 + t);
            k1 = k2 >>> (t & 31);

            for (int j = 3; j > 0; j--) {
                k3 -= ((Integer.reverseBytes(k3) ^ k2));
                k2 ^= (Integer.reverseBytes(k3) ^ k3);
            }

            cur.append(ch);
            int mix = Integer.rotateLeft(k3, 2) ^ k1 ^ k2;
            // & 5 tests bits 0 and 2 together; the cut happens only when both are zero.
            if (((mix) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the final run, which can end without a cut.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Same run splitting over the reversed prefix, cutting when bit 1 of the mixed value is clear.
     */
    public List<String> splitByMask(String input) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E76A7;
        int k3 = 108951207;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            int t;
            if (Integer.rotateRight(k1, seed & 31) > k2) {
                t = k1 + ((Integer.bitCount(k1) ^ k1) - k2 * k1);
                k3 ^= t * k2;
            } else {
                t = k1 & 0x250 ^ (seed | k1);
            }

            int u = t >>> (k3 & 31);
            int w = t - (u + (k3 - seed));
            k3 -= (k2 | ch) ^ k2 & 0x26E;
            k1 = w + ((k3 + ch) * 869 - (k3 + w) * 997);
            // With the starting seed, Integer.lowestOneBit(seed) is 2, so this flips bit 1 of k2
            // for each character.
            k2 ^= Integer.lowestOneBit(seed);

            for (int j = 0; j < 1; j++) {
                if (k1 << (k3 & 31) == k2) {
                    // k2 ^ k2 is zero, so the first branch leaves k3 unchanged; the loop body runs
                    // once.
                    k3 += k2 ^ k2;
                } else {
                    k2 += k3 ^ k1;
                }
            }

            cur.append(ch);
            int mix = Integer.rotateLeft(k3, 5) + k2 ^ k1;
            if (((mix) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Same splitting over the reversed prefix, with a cut after every character whose mixed value
     * is even.
     */
    public List<String> splitTokens(String input) {
        int k1 = seed;
        int k2 = Integer.reverseBytes(k1) ^ 0x67E79D0;
        int k3 = 108952016;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            int t = k1 - (k3 ^ ch ^ Integer.rotateRight(k1, k3 & 31));
            int u = t - (t + t) * 167;
            k1 = u ^ (u - ch ^ u * u);
            k2 -= k3 * k2 ^ ((k2 | k1) ^ k2 & 0xDE);

            for (int j = 4; j > 0; j--) {
                // k1 is fixed here, so each of the four passes adds to k3 and then multiplies by
                // the same k1.
                k3 = (k3 + ((k3 | ch) ^ (k3 & 0x1D))) * k1;
            }

            cur.append(ch);
            int mix = Integer.rotateLeft(k3, 23) + k2 ^ k1;
            if (((mix) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Same splitting with the bits-0-and-2 test of splitRuns but a different chain.
     */
    public List<String> splitWordsByMask(String input) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E7933;
        int k3 = 108951859;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);

            int t = k1 + (k2 - seed);
            k3 -= k2 - seed ^ k2 >> (t & 31);

            for (int j = 1; j >= 0; j--) {
                k2 ^= ((t | ch) ^ t & 0x30) - (t >>> (seed & 31));
                // XORing k3 with j = 1 and then j = 0 flips bit 0 of k3 once per character.
                k3 ^= j;
            }

            k1 = t + (k2 - ch - (t >>> (ch & 31)));
            k2 = (Integer.bitCount(k3) ^ k1) - (k3 + k1);
            Integer.rotateLeft(k1, k1 & 31);

            for (int j = 0; j < 2; j++) {
                // k1 and k2 are fixed here, so k3 loses k2 + 31 * k1 twice.
                k3 -= k2 + k1 + (k1 + k1) * 15;
            }

            cur.append(ch);
            int mix = Integer.rotateLeft(k3, 7) + k2 ^ k1;
            if (((mix) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns the greatest common divisor of two adjusted magnitudes, |a| + (z & 0xFF) + 1 and |b|
     * + (v & 0xFF) + 1, XORed with a mixed int. That int widens with sign extension, so a negative
     * value flips all 32 high bits of the divisor.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.reverseBytes(h) ^ 0x67E76DD;

        int u = h + ((t >> (seed & 31)) + 108951261 * h);
        int w = t ^ t * u;
        int v = (u << (seed & 31)) + Integer.rotateLeft(108951261, 29);
        int r = w ^ w >> (w & 31);

        // Selector 0..3; values 2 and 3 both go to the default arm.
        switch ((Integer.reverse(r) ^ v) & 3) {
            case 0: v -= seed * v; break;
            case 1: v += v - u; break;
            default: u ^= Integer.reverse(a) ^ v ^ r - a;
        }

        int z = u - ((u | v) ^ u & 0x29);

        // Casting to long before Math.abs gives 2147483648 for Integer.MIN_VALUE instead of a
        // negative value. The absolute value of a widened int is never negative, so l2 takes its
        // first arm and both operands are at least 1, which keeps the loop below from dividing by
        // zero.
        long l1 = (Math.abs((long) a) + (z & 0xFF) + 1L);
        long l2 = (Math.abs((long) v) >= 0 ? Math.abs((long) b) + (v & 0xFF) + 1L : 0L);

        // greatest common divisor of the two adjusted magnitudes
        long tmp;
        // Euclid's algorithm; e.g. l1 = 12, l2 = 18 steps through (18, 12), (12, 6), (6, 0),
        // leaving 6.
        while (l2 != 0) {
            tmp = l1;
            l1 = l2;
            l2 = tmp % l1;
        }

        return l1 ^ (z ^ Integer.rotateLeft(v, 15) ^ r);
    }

    /**
     * Combines two ints with seed through a short fixed chain with one conditional step.
     */
    public int combineInts(int a, int b) {
        int k1 = b ^ a ^ seed;
        Integer.bitCount(k1);
        int k2 = k1 ^ ((0x67E76EC | k1) ^ 4);
        int k3 = 108951276 - (k2 << (a & 31) ^ (Integer.lowestOneBit(k2) ^ k2));
        // (k2 | k2) ^ k2 & 0x202 is k2 & ~0x202.
        int t = (k2 | k2) ^ k2 & 0x202;

        for (int i = 0; i < 1; i++) {
            if (k2 + k3 == t) {
                t += seed + t;
            } else {
                k3 += t - seed + (Integer.reverseBytes(k2) ^ k2);
            }
        }

        int u = Integer.rotateLeft(t, seed & 31) + seed * k3;
        int w = k3 ^ t - u;

        // Subtraction binds before ^, so the result is u ^ (rotateLeft(w + ((u | w) ^ (u &
        // 0x226)), 7) - t).
        return u ^ Integer.rotateLeft(w + ((u | w) ^ u & 0x226), 7) - t;
    }

    /**
     * Returns the last index within the first 32 whose check value equals target, or -1.
     */
    public int indexOfReversed(int[] a, int target) {
        int salt = seed ^ target;
        int h = Integer.reverse(salt) ^ 0x67E7766;
        int c = 108951398;
        int limit = (a == null) ? 0 : Math.min(a.length, 32);

        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = a[i];

            int rounds = 3;
            do {
                // Three passes; while salt + seed differs from h, c is shifted right unsigned by
                // salt & 31, so repeated large shifts can drive it to zero.
                if (salt + seed != h) {
                    c >>>= salt & 31;
                } else {
                    h ^= salt;
                }
            } while (--rounds > 0);

            int t = c + (c << (salt & 31));
            int u;
            // Signed wrapping comparison; the first branch also replaces salt.
            if ((t + seed) * 111 < t) {
                u = t + h * h;
                salt = (u + h) * 37;
            } else {
                u = t + ((h | salt) ^ h & 0x1EF);
            }

            h += Integer.bitCount(seed) ^ salt;
            c = u - ((Integer.reverse(salt) ^ u) + Integer.rotateLeft(h, u & 31));

            // Precedence gives (rotateLeft(c, 27) - h) ^ salt; later matches overwrite found.
            if ((Integer.rotateLeft(c, 27) - h ^ salt) == target) found = i;
        }

        return found;
    }

    /**
     * Folds up to 32 longs, reading the capped prefix from its last element back to the first,
     * into a 64-bit result with high word (rotateLeft(k3, 17) + k2) ^ k1 and low word k3.
     */
    public long hashLongsReverse(long[] a) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E76E4;
        int k3 = 108951268;

        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int v32 = (int) (v ^ v >>> 32);

            int t = k1 + v32 - (Integer.highestOneBit(k3) ^ k2);
            k3 = (t >> (t & 31)) - (Integer.reverseBytes(t) ^ k2) ^ t;
            k2 += (k2 | v32) ^ k2 & 0x101;
            k1 -= (k3 + k1) * 343 - ((k1 | k1) ^ k1 & 0x183);

            for (int j = 0; j < 2; j++) {
                // lowestOneBit(j) is 0 for j = 0 and 1 for j = 1.
                if ((Integer.lowestOneBit(j) ^ k2) >= k3) {
                    k1 ^= (k2 >> (v32 & 31)) + (k1 + k1);
                } else {
                    k2 ^= k3 - k1;
                }
            }

            // >>> binds before &, so the selector is bit seed & 31 of k2 and the bit above it;
            // 0..3 is covered by the numbered cases.
            switch (k2 >>> (seed & 31) & 3) {
                case 0: k2 += k2 ^ k3; break;
                case 1: k3 = k3 * k3 - (k3 ^ Integer.lowestOneBit(k2)); break;
                case 2: k3 = (k3 ^ k1) + (seed + k1); break;
                case 3: k1 += v32 + k3 - Integer.rotateLeft(k3, seed & 31); break;
                default: k1 -= (k1 ^ k1) + (v32 + k2) * 291;
            }
        }

        return (long) (Integer.rotateLeft(k3, 17) + k2 ^ k1) << 32 ^ k3 & 0xFFFFFFFFL;
    }

    /**
     * Mixes the first 32 elements into a new array, each output depending on its element and on
     * everything before it.
     */
    public int[] mixInts(int[] arr) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E778C;
        int k3 = 108951436;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            for (int j = 0; j < 2; j++) {
                // For j = 0 the test is k3 < 0; k3 is fixed in this loop, so the second pass
                // differs only by the + 1.
                if (k3 + j < j) {
                    k1 ^= (k1 + v) * 435 ^ seed * k3;
                } else {
                    k1 = k3 * j - (k3 - k2);
                }
            }

            // + binds before &, so the selector is the low two bits of k2 + v.
            switch (k2 + v & 3) {
                case 0: k1 += k1 - k1 + (k3 >> (seed & 31)); break;
                case 1: k1 = (seed ^ k2) - Integer.rotateLeft(k2, k3 & 31); break;
                case 2: k3 += (k1 + v) * 255; break;
                default: k3 -= Integer.rotateRight(k1, k1 & 31) - Integer.rotateLeft(k3, k2 & 31);
            }

            int t = k3 ^ (Integer.bitCount(v) ^ k2) - k1 * k3;
            int u = k1 ^ ((k1 | k2) ^ k1 & 0x2F0) - Integer.rotateLeft(k2, seed & 31);
            k1 = (u + v) * 529 ^ t * u ^ Integer.lowestOneBit(v);
            k3 = t + (k1 + t) * 803;

            a[i] = Integer.rotateLeft(k3, 21) ^ k1 ^ k2;
        }

        return a;
    }

    /**
     * Folds a matrix of up to 16 rows by 16 columns into a long; null rows are skipped, rows may
     * differ in length, and each row is read right to left. High word (rotateLeft(k3, 18) + k2) ^
     * k1, low word k3.
     */
    public long hashMatrix(int[][] rows) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E7783;
        int k3 = 108951427;

        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // rows[r] is the same array as row, so this reads row[cols - 1 - c].
                    int v = rows[r][cols - 1 - c];
                    k2 -= ((k1 | k3) ^ k1 & 3) + k3 * k3;

                    for (int j = 2; j >= 0; j--) {
                        k1 ^= k3 - v;
                        k2 += (k3 ^ j) - Integer.rotateRight(k1, seed & 31);
                    }

                    // 3 & rotateRight(...) is 0..3; the default arm handles 3.
                    switch (3 & Integer.rotateRight(k1, k3 & 31)) {
                        case 0: k1 += k1 - v; break;
                        case 1: {
                            int rotated = Integer.rotateRight(k2, seed & 31);
                            k2 = (k2 + seed) * 557 ^ rotated;
                            break;
                        }
                        case 2: k2 ^= k3 + k3 ^ ((seed | k3) ^ k3 & 0xCC); break;
                        default: k1 = Integer.bitCount(k1) ^ k3;
                    }

                    int t = k1 - ((k1 | k3) ^ k1 & 9) - (k3 + k2 + v * k3);
                    k3 += (t >>> (seed & 31)) + (t - k2);
                    k1 = t + (k3 * t + Integer.rotateRight(k3, seed & 31));
                }
            }
        }

        return (long) (Integer.rotateLeft(k3, 18) + k2 ^ k1) << 32 ^ k3 & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with seed through three conditional rounds and a final rotation-based
     * combination.
     */
    public int scrambleInt(int x) {
        int k1 = seed ^ x;
        int k2 = Integer.reverseBytes(k1) ^ 0x67E79CB;
        int k3 = (k1 ^ ((0x67E79CB | x) ^ 0x1C3)) + (k2 >> 11);

        for (int j = 2; j >= 0; j--) {
            // Three passes for j = 2, 1, 0; the ternary compares (k2 | j) ^ (k2 & 0x335) with k3
            // as signed ints.
            k2 += ((k2 | j) ^ k2 & 0x335) < k3 ? k3 >>> 11 ^ k3 + k2 : (seed + k2) * 143 ^ 0xCFCF396;
        }

        int t = k3 ^ k2 - seed;
        // Inside the rotation the value is ((k2 >> (x & 31)) - ((0x67E79CB | k3) ^ 0x40)) ^
        // 0x67E79CB; the rotated value plus k2 is then XORed with t.
        return Integer.rotateLeft((k2 >> (x & 31)) - ((0x67E79CB | k3) ^ 0x40) ^ 0x67E79CB, 26) + k2 ^ t;
    }

    /**
     * Same scaling contract as mixDoublesAlt; c keeps its starting value, and each element's low
     * 32 bits enter through k2 = w - v32 * w.
     */
    public double[] weightDoubles(double[] arr) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E7634;
        int c = 108951092;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] a = new double[len];

        for (int i = 0; i < len; i++) {
            int v32 = (int) Double.doubleToLongBits(arr[i]);

            for (int j = 0; j < 3; j++) {
                // Three passes, each reading the k2 left by the previous one.
                k2 += ((k2 | 0x67E7634) ^ k2 & 0xFC) - 34403352;
            }

            int t = k2 + (Integer.rotateLeft(k1, 20) - (Integer.bitCount(c) ^ k1));
            int u = k1 - (((t | k1) ^ t & 0x33F) + k1 * c);
            k1 = u - (c >> (u & 31) ^ t - u);
            int w = t ^ k1 - t;
            k2 = w - v32 * w;

            // Numerator 1..128 over denominator |k2| + 1, computed in double.
            a[i] = arr[i] * (((Integer.rotateLeft(c, 16) - k2 ^ k1) & 127) + 1.0) / (Math.abs((double) k2) + 1.0);
        }

        return a;
    }

    /**
     * Counts tagged strings: each of the first 32 values is trimmed (null becomes "") and given a
     * one- or two-digit hex suffix from the running state, and the map counts each tagged string
     * in first-seen order. Equal strings at different positions can get different suffixes and so
     * be counted separately.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E7820;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String value = values[i];
            int hash = (value == null) ? 0 : value.hashCode();

            int t = k1 ^ (k2 << (k2 & 31) ^ (0x67E7820 | k2));
            int u = t ^ (Integer.highestOneBit(t) ^ t) + (108951584 - seed);
            Integer.rotateRight(k2, hash & 31);

            for (int j = 0; j < 3; j++) {
                u ^= (u | u) ^ u & 0x23D ^ 0xF7DE0400;
            }

            int w = u - (108951584 + u);
            k1 = w + (Integer.reverse(w) ^ k2 ^ Integer.rotateRight(w, w & 31)) ^ 0x67E7820;

            String current = values[i];
            // & 0x1F keeps 0..31, so the suffix is "0" through "1f".
            String tagged = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(108951584, 16) ^ k1 ^ k2) & 0x1F);

            // A missing key gives null, so a first occurrence counts 1 and each repeat adds 1.
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tagged, next);
        }

        return counts;
    }

    /**
     * Mixes the first 32 elements into a new array and sorts it in the direction of the descending
     * flag.
     */
    public int[] sortHashedInts(int[] arr, boolean descending) {
        int k1 = seed;
        int k2 = Integer.reverse(k1) ^ 0x67E793C;
        int k3 = 108951868;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            Integer.rotateLeft(k3, k2 & 31);
            Integer.rotateLeft(k3, k3 & 31);
            // v enters here, replacing k3 with (v + k2) * 701 - 2 * k1.
            k3 = (v + k2) * 701 - (k1 + k1);

            int t = k1 + ((k1 | k3) ^ k1 & 0x3B8);
            // Signed wrapping comparison of (t + k2) * 115 with t.
            if ((t + k2) * 115 > t) {
                k1 = t - (Integer.reverse(seed) ^ t ^ (Integer.highestOneBit(k3) ^ k2));
                k2 -= seed ^ k2 ^ Integer.rotateLeft(k1, k3 & 31);
            } else {
                k1 = t + k3 * k2;
            }

            a[i] = Integer.rotateLeft(k3, 21) + k2 ^ k1;
        }

        // insertion sort, descending when requested
        for (int i = 1; i < len; i++) {
            int key = a[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (a[j] < key) : (a[j] > key))) {
                a[j + 1] = a[j];
                j--;
            }
            a[j + 1] = key;
        }
        return a;
    }

    /**
     * Mixes the first 32 elements into a new array; v is added only when forming each output.
     */
    public int[] mixIntsShifted(int[] arr) {
        int k1 = seed;
        Integer.reverse(k1);

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];
        int k3 = 108951808;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            Integer.highestOneBit(v);
            for (int j = 0; j < 3; j++) {
            }

            int rotated = Integer.rotateRight(k3, k3 & 31);
            k3 = k3 ^ ((k1 | k1) ^ k1 & 0x46) ^ rotated * rotated;

            for (int j = 3; j >= 0; j--) {
                // rotated & ~0x52 is compared signed with j for j = 3 down to 0; rotated changes
                // in the first branch.
                if (((rotated | rotated) ^ rotated & 0x52) > j) {
                    rotated -= k1 * k3;
                } else {
                    k1 += k3 >>> (k3 & 31);
                }
            }

            // + binds before ^, so the output is rotateLeft(k3, 14) ^ k1 ^ (rotated + v + k1).
            a[i] = Integer.rotateLeft(k3, 14) ^ k1 ^ rotated + (v + k1);
        }

        return a;
    }

    /**
     * Returns the last index within the first 32 whose check value equals target, or -1.
     */
    public int indexOfShifted(int[] a, int target) {
        int k1 = seed ^ target;
        int h = Integer.reverse(k1) ^ 0x67E781D;
        int c = 108951581;
        int limit = (a == null) ? 0 : Math.min(a.length, 32);

        int found = -1;

        for (int i = 0; i < limit; i++) {
            int v = a[i];

            k1 ^= (c | h) ^ c & 0xBE;
            // h - (h - c) is c.
            int t = h - (h - c);
            // Signed wrapping comparison of seed * k1 with the element.
            if (seed * k1 > v) {
                k1 ^= t << (c & 31);
                t -= ((k1 | c) ^ k1 & 0x46) + k1 * t;
            } else {
                c -= Integer.rotateRight(t, c & 31);
            }

            h = t ^ (t + t) * 581;
            c ^= h >> (h & 31);

            if ((Integer.rotateLeft(c, 19) ^ k1 ^ h) == target) found = i;
        }

        return found;
    }

    /**
     * One-shot int mixer over x and seed, with no loops.
     */
    public int foldInt(int x) {
        int k1 = seed ^ x;
        int swapped = Integer.reverseBytes(k1);
        int c = 108951530;
        Integer.rotateRight(108951530, x & 31);
        Integer.highestOneBit(k1);

        // Integer.lowestOneBit(108951530) is 2, so h = 2 ^ reverseBytes(seed ^ x) ^ 0x67E77EA.
        int h = Integer.lowestOneBit(108951530) ^ (swapped ^ 0x67E77EA);
        int t = seed + h;

        // t + t is even, so the selector is 0 or 2: case 0 or case 2 runs.
        switch (t + t & 3) {
            case 0: t += h * h - t * h; break;
            case 1: h ^= Integer.rotateRight(t, 10) - (t ^ h); break;
            case 2: c = 108951530 - ((h + t) * 747 ^ h * t); break;
            case 3: h = h & 0x364 ^ (h | 0x67E77EA) ^ t - h; break;
            default: h -= Integer.lowestOneBit(108951530) ^ t;
        }

        // Precedence gives (t - (c + c - (t & ~0x2E0))) ^ (rotateLeft(c, 13) + h).
        return t - (c + c - ((t | t) ^ t & 0x2E0)) ^ Integer.rotateLeft(c, 13) + h;
    }

    /**
     * Mixes the first 32 elements into a new array, each output depending on all earlier elements.
     */
    public int[] mixIntsRotated(int[] arr) {
        int k1 = seed;
        int k2 = Integer.bitCount(k1) ^ 0x67E77A7;
        int k3 = 108951463;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] a = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            // k1 - (k1 - v) is v, so t is the element itself.
            int t = k1 - (k1 - v);
            switch (Integer.rotateRight(t, v & 31) & 3) {
                case 0:
                    k2 = t * k3;
                    k2 -= k3 ^ k3;
                    break;
                case 1: k2 -= (k3 >>> (k3 & 31)) + (k3 - k3); break;
                case 2: k2 -= seed + k3; break;
                default: k3 -= t ^ t ^ Integer.rotateLeft(k2, seed & 31);
            }

            int u = (k3 + k2) * 845;
            k2 = k2 + (u ^ (k2 + seed) * 479) ^ seed * k3;
            k1 = t ^ k3 + k3;

            // The signed comparison of the rotated k3 with 12 decides whether v enters k1 or k3.
            if (Integer.rotateLeft(k3, k2 & 31) > 12) {
                k1 = k1 + (v + k3) * 977 ^ (Integer.rotateLeft(k3, seed & 31) ^ (k2 + seed) * 597);
            } else {
                k3 ^= v * k3;
            }

            a[i] = Integer.rotateLeft(k3, 2) ^ k1 ^ k2;
        }

        return a;
    }

    /**
     * One-shot int mixer over x and seed.
     */
    public int rotateMixInt(int x) {
        int k1 = seed ^ x;
        int reversed = Integer.reverse(k1);
        int c = 108951975;
        int t = k1 - (x ^ 0x67E79A7);
        int h = (reversed ^ 0x67E79A7) - (t + t) * 797;
        int low = Integer.lowestOneBit(t) ^ h;
        int u = h + ((seed | 0x67E79A7) ^ 0xA5 ^ 108951975 * h);
        int rotated = Integer.rotateRight(108951975, low & 31);

        int rounds = 4;
        do {
            // c ^ c is zero, so the test is u >= 0; only the else arm changes u, so once u is
            // non-negative every later round rotates c and adds into it.
            if ((c ^ c) <= u) {
                c += Integer.rotateLeft(c, seed & 31);
            } else {
                u ^= (Integer.reverse(u) ^ c) - (u << (rounds & 31));
            }
        } while (--rounds > 0);

        // + binds before ^, so the result is rotated ^ (rotateLeft(c, 11) + u).
        return rotated ^ Integer.rotateLeft(c, 11) + u;
    }
}
