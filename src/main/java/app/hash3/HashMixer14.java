/*
 * Deterministic mixers that turn ints, longs, doubles, strings, arrays and maps into hash values,
 * bucket counts, groupings, sorted arrays and string pieces, all driven by the public seed field.
 * Each method copies seed into locals and runs a few int registers through a per-element loop of
 * shifts, rotations, byte and bit reversals and multiplies. A final combination of those registers
 * picks a value, a bucket or a cut point. No method writes seed or keeps state between calls, so
 * results change only when seed changes; mixWithSeed also depends on HashMixer5.mixIntB. Most
 * methods read at most 16, 32 or 64 input elements and treat null input as empty.
 */
package app.hash3;

import app.hash38.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles and strings, keyed by {@code seed}.
 */
public final class HashMixer14 {
    /**
     * Read by every method and never assigned in this class; because it is public and mutable,
     * changing it between calls changes every later result.
     */
    public int seed = 176165;
    public final long salt;

    public HashMixer14() {
        salt = 526100690L;
    }

    /**
     * Returns one long per input value, at most 32 of them, and each entry is the running sum of
     * the packed words so far. Entry i therefore depends on nums[0..i] and the starting registers,
     * so changing an early value changes every later entry. Null or empty input gives a
     * zero-length array.
     */
    public long[] mixLongs(int[] nums) {
        int s = seed;
        int y = 526101184;
        int x = Integer.reverseBytes(s) ^ 0x1F5BAAC0;
        // A 50-element array yields 32 signatures; values past index 31 are ignored.
        int limit = (nums == null) ? 0 : Math.min(nums.length, 0x20);
        long[] signature = new long[limit];
        long h = 0L;
        for (int i = 0; i < limit; i++) {
            int n = nums[i];
            // n & 31 keeps the shift in 0..31, also for negative n: -1 & 31 is 31.
            int shift = n & 31;
            if (Integer.rotateRight(s, shift) > x) {
                s = x * n;
            } else {
                y = Integer.rotateRight(s, seed & 31);
            }
            // Parses as ((y | n) ^ (y & 658)) - (s >> shift); the arithmetic >> keeps the sign of
            // s.
            s = ((y | n) ^ y & 658) - (s >> shift);
            int d = y - n;
            x = (d + d) * 401;
            // The int expression fills the high 32 bits, and masking y with 0xFFFFFFFFL puts it in
            // the low 32 bits without sign extension. For y = -1 the low word is 0xFFFFFFFF, not a
            // long of all ones that would flip the high word; the sum wraps on overflow.
            h += (long) (Integer.rotateLeft(y, 31) + x ^ s) << 32 ^ y & 0xFFFFFFFFL;
            signature[i] = h;
        }
        return signature;
    }

    /**
     * Mixes one int with seed. Inside the loop t ^ (t ^ m) cancels to m, so each pass sets t to 2
     * * m - seed, and r depends only on seed. The result therefore depends on v only through
     * Integer.bitCount of the t computed on entry, so inputs giving equal counts map to the same
     * value.
     */
    public int scrambleBits(int v) {
        int s = v ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x1F5BAB30;
        Integer.rotateLeft(s, s & 31);
        int r = 526101296 - Integer.rotateRight(526101296, seed & 31);
        int m = Integer.bitCount(t) ^ r;
        // The do-while runs three times, with i = 3, 2, 1.
        int i = 3;
        do {
            int p = t ^ (t ^ m);
            t = p + (p + p - (seed + m));
        } while (--i > 0);
        // + binds tighter than ^, so this is m ^ (rotateLeft(r, 18) + t).
        return m ^ Integer.rotateLeft(r, 18) + t;
    }

    /**
     * Folds up to a 16 by 16 corner of a possibly jagged matrix into one long, packed like
     * mixLongs. Rows are visited top to bottom and each row's capped entries right to left; null
     * rows are skipped without touching the state. Null or empty input returns the packed starting
     * registers.
     */
    public long foldMatrix(int[][] seeds) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1F5BA9EA;
        int c = 526100970;
        int rows = (seeds == null) ? 0 : Math.min(seeds.length, 0x10);
        for (int y = 0; y < rows; y++) {
            if (seeds[y] == null) continue;
            // Each row has its own cap, so a row of 20 entries contributes entries 15 down to 0
            // and a row of 3 contributes 2, 1, 0.
            int cols = Math.min(seeds[y].length, 0x10);
            for (int x = 0; x < cols; x++) {
                int v = seeds[y][cols - 1 - x];
                a += b + b;
                // Holds when the low two bits of the wrapped product are 01, one pattern in four.
                if (((b + c) * 255 & 3) == 1) {
                    a ^= c >> (v & 31) ^ b * b;
                }
                int d = b - a ^ (Integer.reverseBytes(v) ^ b) - Integer.rotateRight(a, a & 31);
                // Three passes. Integer.reverse of the pass counter moves its bits to the top of
                // the word: Integer.reverse(3) is 0xC0000000.
                int i = 3;
                do {
                    d += a ^ v;
                    a ^= ((a | d) ^ a & 323) + (Integer.reverse(i) ^ b);
                } while (--i > 0);
                // The shift binds before the XORs, giving d - (d ^ seed ^ (a << (a & 31))).
                c = d - (d ^ seed ^ a << (a & 31));
                b ^= (seed + b) * 109;
            }
        }
        return (long) (Integer.rotateLeft(c, 13) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 chars over 7 bins, each char adding a weight of 1 to 4 to one bin. For
     * n chars read, the bin total lies between n and 4n; null or empty text returns seven zeros.
     */
    public int[] bucketCounts7(String text) {
        int s = seed;
        int y = 526100756;
        int x = Integer.reverse(s) ^ 0x1F5BA914;
        int limit = (text == null) ? 0 : Math.min(text.length(), 0x40);
        int[] bins = new int[7];
        for (int idx = 0; idx < limit; idx++) {
            char c = text.charAt(idx);
            int s2 = s - ((y + y) * 657 - (s + x));
            y += y << (s2 & 31);
            int t = y + c;
            int shift = x & 31;
            Integer.rotateRight(s2, shift);
            Integer.reverseBytes(x);
            for (int rep = 0; rep < 3; rep++) {
                s2 = Integer.rotateLeft(y, shift);
            }
            // The product wraps, so the comparison can go either way whatever the sign of s2.
            if ((s2 + y) * 691 >= s2) {
                int p = y + (s2 + s2 - (x + c));
                // Parses as p ^ ((p ^ s2) + (Integer.reverseBytes(seed) ^ p)).
                y = p ^ (p ^ s2) + (Integer.reverseBytes(seed) ^ p);
            } else {
                x += t * 679;
            }
            int r = y ^ s2;
            int u = x ^ r + (y >>> (seed & 31));
            s = s2 + (y - u - (u >> (seed & 31)));
            x = (u + c) * 319;
            // Clearing the sign bit with 0x7FFFFFFF keeps the remainder in 0..6, where a negative
            // sum would give a negative index. For example -1 masks to 2147483647, whose remainder
            // by 7 is 1; the weight (x & 3) + 1 is 1 to 4.
            bins[((Integer.rotateLeft(y, 14) + x ^ s) & 0x7FFFFFFF) % 7] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Groups up to 32 values under keys 0..4 of a TreeMap, so keys come back ascending and only
     * keys that received a value appear. Each list holds v ^ local in input order, using local as
     * it stood after that value's mixing.
     */
    public Map<Integer, List<Integer>> groupByHashMod5(int[] numbers) {
        int seed2 = seed;
        int local = Integer.reverse(seed2) ^ 0x1F5BAA4C;
        int limit = (numbers == null) ? 0 : Math.min(numbers.length, 0x20);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = numbers[i];
            // Four rounds per value; each either rotates local by the value's low five bits or
            // folds seed2 into it.
            for (int t = 0; t < 4; t++) {
                if ((Integer.bitCount(local) ^ seed2) > local) {
                    local = Integer.rotateLeft(local, v & 31);
                } else {
                    local ^= local + seed2;
                }
            }
            // The two 0x1F5BAA4C terms cancel, leaving local ^ seed inside the sum.
            seed2 = (Integer.rotateLeft(526101068, v & 31) + (local ^ 0x1F5BAA4C ^ (seed ^ 0x1F5BAA4C)) + 526101068) * 601
                    + (Integer.reverse(526101068) ^ local);
            int key = ((Integer.rotateLeft(526101068, 4) ^ seed2 ^ local) & 0x7FFFFFFF) % 5;
            List<Integer> grp = groups.get(key);
            // Lists are created on first use of a key, so no key maps to an empty list.
            if (grp == null) {
                grp = new ArrayList<>();
                groups.put(key, grp);
            }
            grp.add(v ^ local);
        }
        return groups;
    }

    /**
     * Hashes the first 64 chars of s, starting from init mixed with seed. Strings that agree on
     * their first 64 chars hash the same, and null and empty strings both return the value built
     * from init alone.
     */
    public int hashString(String s, int init) {
        int s0 = init ^ seed;
        int m = 526101100;
        int k = Integer.reverse(s0) ^ 0x1F5BAA6C;
        int n = (s == null) ? 0 : Math.min(s.length(), 0x40);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // & binds before ^ and k | k is k, so this is ((k & 588) ^ k) + (c ^ s0).
            k = (k & 588 ^ (k | k)) + (c ^ s0);
            // sw picks one of four paths: 0 updates s0, 1 and 2 leave both registers unchanged,
            // and 3 reaches default and updates k.
            int sw = (m - s0) & 3;
            switch (sw) {
                case 0:
                    s0 ^= (m + s0) * 353 - (k ^ s0);
                    break;
                case 1:
                case 2:
                    break;
                default:
                    k ^= seed * k - (m + s0) * 399;
                    break;
            }
            s0 += Integer.rotateRight(k, k & 31);
            int um = Integer.lowestOneBit(k) ^ s0;
            int j = 1;
            // Runs once, with j already 0 inside the body, so um ^= um - 0.
            while (j-- > 0) {
                k -= k << (seed & 31) ^ ((s0 | k) ^ s0 & 780);
                um ^= um - j;
            }
            m = um - ((s0 | k) ^ s0 & 437);
        }
        // Parses as (rotateLeft(m, 23) + k) ^ s0.
        return Integer.rotateLeft(m, 23) + k ^ s0;
    }

    /**
     * Returns the last index below 32 whose derived value equals target, or -1 when none does; if
     * positions 3 and 9 both match, 9 is returned. The scan never stops early and each element
     * changes base, last and hp. The value tested at position i thus depends on target and on
     * arr[0..i], not on arr[i] alone.
     */
    public int indexOfHashed(int[] arr, int target) {
        int base = seed ^ target;
        int last = 526101188;
        int hp = Integer.reverse(base) ^ 0x1F5BAAC4;
        int m = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        int idx = -1;
        for (int i = 0; i < m; i++) {
            int v = arr[i];
            hp = hp + last - ((base | base) ^ base & 477) + (last >> (base & 31));
            int j = 3;
            // Three passes.
            while (j-- > 0) {
                last = (last + hp) * 877;
                hp += base + last;
            }
            // Only the element's low five bits set this shift.
            last -= last << (v & 31);
            base -= (v + base) * 53 ^ ((hp | base) ^ hp & 993);
            if ((Integer.rotateLeft(last, 6) ^ base ^ hp) == target) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int with seed. Inside the first loop d ^ (d ^ r) cancels to r, so s ends equal to
     * r, and t ^ t is zero. The result therefore depends on v only through Integer.bitCount(v ^
     * seed), so inputs with the same number of set bits after that XOR give the same value.
     */
    public int mixBits(int v) {
        int s = v ^ seed;
        int count = Integer.bitCount(s);
        int r = count ^ 0x1F5BA8E9;
        int j = 4;
        while (j-- > 0) {
            int d = s - (seed + 526100713 - ((0x1F5BA8E9 | r) ^ 193));
            s = d ^ (d ^ r);
        }
        int t = count ^ 0x21ECF93B;
        int w = 0x1F5BA8E9 ^ ((s | 0x1F5BA8E9) ^ s & 783) - (t ^ t);
        int u = w - seed;
        // Two passes; u ends as w - 1.
        j = 2;
        do {
            Integer.bitCount(u);
            u = w - j;
        } while (--j > 0);
        return s - ((w + w) * 239 - (w - seed)) ^ Integer.rotateLeft(w - (seed + w) * 659, 23) + u;
    }

    /**
     * Computes the greatest common divisor of |x| plus 1 to 256 and |y| plus 76 by Euclid's
     * algorithm, then XORs it with a seed-dependent term. Both operands are at least 1, so the
     * loop ends and never divides by zero.
     */
    public long gcdLong(int x, int y) {
        int[] st = new int[4];
        int s = x ^ y ^ seed;
        int k = Integer.bitCount(s) ^ 0x1F5BAA4B;
        st[0] = s * k;
        st[1] = (k + x) * 279;
        st[2] = s + k;
        st[3] = seed * s;
        int i = 0;
        while (i < 4) {
            s += st[i] ^ s ^ (0x1F5BAA4B ^ s);
            i++;
        }
        Integer.rotateLeft(s, k - (s + x) & 31);
        Integer.rotateRight(s, 11);
        int l = (s >> 1) - Integer.rotateRight(s, 1);
        int m = l + (526101067 + l + ((l | s) ^ l & 12));
        int n = m ^ s - seed - (m + 526101067) * 95;
        int w = s + (seed ^ 0x1F5BAA4B);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, giving 2147483648,
        // while the int form would stay negative; w & 0xFF adds 0 to 255.
        long p = Math.abs((long) x) + (w & 0xFF) + 1L;
        long q = Math.abs((long) y) + 75 + 1L;
        // Example: p = 12 and q = 8 step to (8, 4) then (4, 0), leaving p = 4.
        while (q != 0) {
            long tmp = p;
            p = q;
            q = tmp % q;
        }
        // The int term is widened with sign extension, so a negative term sets all high 32 bits of
        // the result.
        return p ^ (w ^ Integer.rotateLeft(526101067, 17) + n);
    }

    /**
     * out[i] is the running difference of packed words for data[0..i], so an early change alters
     * every later entry. Returns at most 32 entries, and an empty array for null.
     */
    public long[] cumulativeMix(int[] data) {
        int x = seed;
        int z = 526100933;
        int y = Integer.reverse(x) ^ 0x1F5BA9C5;
        int capacity = (data == null) ? 0 : Math.min(data.length, 0x20);
        long[] out = new long[capacity];
        long h = 0L;
        for (int i = 0; i < capacity; i++) {
            int v = data[i];
            int d = x - v;
            // d & 3 picks the branch; values 2 and 3 share default. In case 0, x ^ x is zero, so y
            // is reset to 0.
            switch (d & 3) {
                case 0:
                    y = x ^ x;
                    break;
                case 1:
                    z ^= y - v;
                    break;
                default:
                    y ^= z;
                    break;
            }
            int t = x >> (z & 31) ^ d;
            int s2;
            // x | x is x, so this is the signed test (x ^ (x & 219)) < x.
            if (((x | x) ^ x & 219) < x) {
                int r = y + (t - x);
                s2 = r - (Integer.rotateLeft(t, seed & 31) - (t ^ r));
            } else {
                s2 = (y ^ t) + (seed ^ t);
            }
            z = t + Integer.rotateRight(s2, seed & 31);
            y = s2 + (v + x) * 967;
            h -= (long) (Integer.rotateLeft(z, 7) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces whose concatenation is that prefix. A piece
     * ends after a char when the low two bits of the mixed value are both zero, and any remaining
     * tail becomes the last piece, so no piece is empty. Null or empty text gives a zero-length
     * array.
     */
    public String[] splitByHash(String text) {
        int seedVal = seed;
        int a = 526101662;
        int s = Integer.bitCount(seedVal) ^ 0x1F5BAC9E;
        int len = (text == null) ? 0 : Math.min(text.length(), 0x40);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // mix is rebuilt for each char, so nothing carries over through it.
            int[] mix = new int[3];
            char c = text.charAt(idx);
            int t = s - (Integer.lowestOneBit(s) ^ seedVal ^ (a + s) * 775);
            a ^= Integer.rotateLeft(seedVal, seed & 31);
            int u = Integer.lowestOneBit(seedVal) ^ a;
            s = t ^ Integer.highestOneBit(t) ^ u;
            mix[0] = (s + seed) * 113;
            mix[1] = seed ^ a;
            mix[2] = (a + c) * 991;
            for (int j = 0; j < 3; j++) {
                // s ^ s is zero, so each pass adds mix[j] * s to seedVal.
                seedVal += s ^ s ^ mix[j] * s;
            }
            int n = 4;
            // Four passes.
            do {
                int d = seedVal - ((Integer.reverseBytes(a) ^ s) + seedVal * s);
                seedVal = d + (s >>> (d & 31));
            } while (--n > 0);
            sb.append(c);
            if (((Integer.rotateLeft(a, 3) ^ seedVal ^ s) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with seed through a seed-chosen branch and two conditional rounds. The switch
     * value depends only on seed, so every call with the same seed takes the same case, and in the
     * default case e keeps its starting value.
     */
    public int scrambleInt(int input) {
        int b = seed ^ input;
        int e = 526101481;
        int c = Integer.reverseBytes(b) ^ 0x1F5BABE9;
        int d = b + (c << (c & 31) ^ Integer.rotateRight(b, seed & 31));
        switch (Integer.rotateLeft(526101481, seed & 31) & 3) {
            case 0:
                e = Integer.reverseBytes(d) ^ d ^ d + input;
                break;
            case 1:
                e = 526101481 - Integer.rotateRight(526101481, d & 31);
                break;
            default:
                Integer.reverse(input);
                break;
        }
        int f = e << (seed & 31);
        int g = (input + f) * 847 - (f - e) ^ f;
        int h = g - (c * e + c * g);
        // c ^ c is zero, so k is h - e.
        int k = h - e ^ (c ^ c);
        int rep = 2;
        // Two rounds, rep = 2 then 1. The first branch runs only when ((c | rep) ^ (c & 123))
        // equals k exactly.
        do {
            if (((c | rep) ^ c & 123) == k) {
                h -= (Integer.reverse(h) ^ h) - (c + k) * 905;
            } else {
                c = (Integer.bitCount(h) ^ c) + (c ^ Integer.reverse(c));
            }
        } while (--rep > 0);
        return h ^ Integer.rotateLeft(k, 11) ^ c;
    }

    /**
     * Derives one mixed int per input position, at most 32, and returns those ints sorted; the
     * inputs themselves are not copied. The values array is left unchanged.
     */
    public int[] sortMixed(int[] values, boolean ascending) {
        int s = seed;
        int pivot = 0x1F5BA8F3 ^ Integer.bitCount(s);
        int limit = (values == null) ? 0 : Math.min(values.length, 0x20);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = (seed | s) ^ s & 430 ^ Integer.rotateLeft(s, pivot & 31);
            pivot ^= t >>> (s & 31);
            // & binds before ^, so ((s | pivot) ^ (s & 6)) & 3 picks one of four cases.
            switch (((s | pivot) ^ s & 6) & 3) {
                case 0:
                    // The only place v enters the state. In the other three cases the derived int
                    // for this position does not depend on the current value.
                    s ^= (Integer.reverse(v) ^ pivot) - (s << (pivot & 31));
                    break;
                case 1:
                    pivot -= (seed | s) ^ s & 396 ^ pivot + pivot;
                    break;
                case 2:
                    pivot += (pivot ^ t) - (pivot + s) * 257;
                    break;
                default:
                    pivot = Integer.rotateRight(pivot, t & 31) - (pivot ^ Integer.bitCount(t));
                    break;
            }
            out[i] = Integer.rotateLeft(t + (s + pivot + ((seed | s) ^ s & 268)), 27) + pivot ^ s;
        }
        // Insertion sort: ascending shifts larger entries right and descending shifts smaller
        // ones, and the strict comparison keeps equal values in derived order. Ascending [3, 1, 2]
        // becomes [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same chunking scheme as splitByHash but returns a List and cuts when bits 1 and 2 of the
     * mixed value are both zero. Null or empty text gives an empty list.
     */
    public List<String> chunkString(String text) {
        int base = seed;
        int mix = 526101258;
        int parity = Integer.reverseBytes(base) ^ 0x1F5BAB0A;
        int size = (text == null) ? 0 : Math.min(text.length(), 0x40);
        List<String> result = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < size; i++) {
            char c = text.charAt(i);
            int t = parity - (seed * mix ^ (Integer.lowestOneBit(parity) ^ mix));
            switch ((t + mix) * 177 & 3) {
                case 1:
                    mix -= t - base - ((mix | t) ^ mix & 591);
                    break;
                case 0:
                    base ^= ((t | t) ^ t & 41) + (t ^ t);
                    break;
                default:
                    base ^= Integer.rotateRight(t, mix & 31);
                    break;
            }
            parity = t + (Integer.bitCount(seed) ^ base);
            base ^= ((mix | parity) ^ mix & 134) - (seed + mix);
            int j = 4;
            while (j-- > 0) {
                // The loop runs with j = 3, 2, 1, 0, and this branch needs base equal to 2 * j,
                // such as base 4 with j 2. It is the only place c affects the state; otherwise cut
                // points do not depend on the char.
                if (base - j == j) {
                    base -= Integer.bitCount(c) ^ base;
                } else {
                    parity = ((seed | mix) ^ mix & 19) + ((base | j) ^ base & 878);
                }
            }
            acc.append(c);
            if (((Integer.rotateLeft(mix, 5) ^ base ^ parity) & 6) == 0) {
                result.add(acc.toString());
                acc = new StringBuilder();
            }
        }
        if (acc.length() > 0) result.add(acc.toString());
        return result;
    }

    /**
     * Spreads the first 64 chars over 13 bins, each char adding 1 + (b & 3), a weight of 1 to 4.
     */
    public int[] bucketCounts13(String s) {
        int a = seed;
        int c = 526100997;
        int b = Integer.bitCount(a) ^ 0x1F5BAA05;
        int size = (s == null) ? 0 : Math.min(s.length(), 0x40);
        int[] bins = new int[13];
        for (int i = 0; i < size; i++) {
            char ch = s.charAt(i);
            int d = c + (Integer.lowestOneBit(b) ^ b ^ a - b);
            int e = (a + b) * 561;
            // The first branch needs b - e to equal the char code exactly; otherwise ch enters
            // through (e | ch) ^ (e & 338).
            int f = (b - e == ch) ? (b >>> (d & 31)) + (b ^ seed) : d - ((e | ch) ^ e & 338);
            b = Integer.reverseBytes(f) ^ e ^ Integer.rotateRight(e, e & 31);
            c = f + (e - b - (Integer.highestOneBit(f) ^ f));
            a = e + (seed ^ e);
            int idx = ((Integer.rotateLeft(c, 15) + b ^ a) & 0x7FFFFFFF) % 13;
            bins[idx] = bins[idx] + 1 + (b & 3);
        }
        return bins;
    }

    /**
     * Groups up to 32 values, read from last to first, under keys 0..3. LinkedHashMap keeps keys
     * in order of first use. Each list stores w = k ^ v, using k after that value's rounds.
     */
    public Map<Integer, List<Integer>> groupInReverse(int[] values) {
        int s = seed;
        int y = 526100896;
        int k = Integer.bitCount(s) ^ 0x1F5BA9A0;
        int len = (values == null) ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[len - 1 - i];
            Integer.rotateRight(k, s & 31);
            int c = 0;
            // Two update steps of s per value, before v is used.
            while (c < 2) {
                s = (s + s) * 861;
                c++;
            }
            int r = 3;
            // Three rounds, r = 3, 2, 1.
            do {
                if ((Integer.reverseBytes(y) ^ k) < s) {
                    k = k ^ v ^ y * s;
                } else {
                    y += Integer.reverseBytes(r) ^ k;
                }
            } while (--r > 0);
            int g = y + (Integer.highestOneBit(seed) ^ s);
            int w = k ^ v;
            int d = g - (s + v ^ w);
            y = d - (((v | d) ^ d & 785) + d * s);
            s ^= Integer.bitCount(s) ^ k;
            int bidx = ((Integer.rotateLeft(y, 26) - k ^ s) & 0x7FFFFFFF) % 4;
            List<Integer> bucketList = out.get(bidx);
            if (bucketList == null) { bucketList = new ArrayList<>(); out.put(bidx, bucketList); }
            bucketList.add(w);
        }
        return out;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs, so 100 gives 64 entries and a negative count an
     * empty list. The unclamped count is mixed into rev first, so counts 64 and 100 give different
     * lists of the same length.
     */
    public List<Long> mixSequence(int count) {
        int rev = Integer.reverseBytes(seed ^ count) ^ 0x1F5BAA01;
        int x = 526100993;
        List<Long> seq = new ArrayList<>();
        int capped = Math.min(64, Math.max(0, count));
        for (int i = 0; i < capped; i++) {
            // s counts down from capped - 1 to 0 as i rises.
            int s = capped - 1 - i;
            rev = rev >> (s & 31) ^ (Integer.reverseBytes(x) ^ x);
            Integer.reverseBytes(seed);
            int t = x + rev + (rev + seed) * 179;
            // x * seed & 3 chooses the case; only case 2 changes x.
            switch (x * seed & 3) {
                case 0:
                    rev -= Integer.rotateRight(x, rev & 31) - ((t | s) ^ t & 134);
                    break;
                case 1:
                    rev += t - seed - (x - x);
                    break;
                case 2:
                    x = (x + seed) * 143 ^ x + x;
                    break;
                default:
                    rev -= (rev | s) ^ rev & 490;
                    break;
            }
            int b = t ^ (x + rev) * 39 - (s + x);
            for (int j = 0; j < 4; j++) {
                // Needs (rev + j) * 327 to wrap round to rev exactly; otherwise b absorbs (x + j)
                // * 847.
                if ((rev + j) * 327 == rev) {
                    x ^= Integer.rotateLeft(b, rev & 31);
                } else {
                    b ^= (x + j) * 847;
                }
            }
            long v = (long) (b ^ Integer.rotateLeft(x, 12) + rev) << 32 ^ x & 0xFFFFFFFFL;
            seq.add(v);
        }
        return seq;
    }

    /**
     * Builds a new array of up to 32 derived ints, one per input position, and insertion-sorts it
     * as sortMixed does. The values array itself is not modified.
     */
    public int[] sortMixedInPlace(int[] values, boolean ascending) {
        int s = seed;
        int x = 526101359;
        int k = Integer.bitCount(s) ^ 0x1F5BAB6F;
        int limit = (values == null) ? 0 : Math.min(values.length, 0x20);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int h = k - (s + s);
            int m = s ^ (Integer.lowestOneBit(seed) ^ x);
            int c = 4;
            do {
                // Four rounds. & binds before ^ and !=, so the test is ((x | h) ^ (x & 886)) != m.
                if (((x | h) ^ x & 886) != m) {
                    h ^= (x + v) * 135 - (m >> (h & 31));
                } else {
                    m = (seed | x) ^ x & 748;
                }
            } while (--c > 0);
            s = m - Integer.rotateLeft(m, seed & 31);
            k = h ^ Integer.rotateRight(h, x & 31) - Integer.rotateRight(h, seed & 31);
            if ((x ^ v) < x) {
                k += x + ((Integer.highestOneBit(s) ^ s) - Integer.rotateLeft(s, v & 31)) + seed;
            } else {
                s += x * v ^ (seed ^ x);
            }
            x = Integer.rotateLeft(s, s & 31);
            out[i] = Integer.rotateLeft(x, 10) - k ^ s;
        }
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Euclid's gcd of |a| + 1..256 and |b| + 1..256, XORed with mixing terms. For a = 0 and z &
     * 0xFF = 5, bigA starts at 6.
     */
    public long gcdMixedBits(int a, int b) {
        int q = a ^ b ^ seed;
        int r = Integer.bitCount(q) ^ 0x1F5BA917;
        int k = 526100759 + (Integer.bitCount(a) ^ q);
        int u = r - (q * a ^ (Integer.lowestOneBit(a) ^ q));
        int t = 3;
        // Three passes, with t = 2, 1, 0 inside the body.
        while (t-- > 0) {
            int w = seed + k;
            u = u ^ Integer.lowestOneBit(a) ^ w;
            k += u ^ t;
        }
        int m = k - (Integer.reverse(a) ^ u ^ Integer.rotateLeft(k, seed & 31));
        int z = q ^ seed + m - (u ^ q);
        long bigA = Math.abs((long) a) + (z & 0xFF) + 1L;
        long bigB = Math.abs((long) b) + (m & 0xFF) + 1L;
        while (bigB != 0) {
            long tt = bigA;
            bigA = bigB;
            bigB = tt % bigB;
        }
        return bigA ^ (z ^ Integer.rotateLeft(m, 18) ^ u);
    }

    /**
     * Sorts up to 32 values into TreeMap keys 0..2 in input order. r is set once from seed and not
     * changed in the loop, so every stored entry is v ^ r, and XOR with the same r gives v back.
     */
    public Map<Integer, List<Integer>> groupByHashBucket(int[] values) {
        int s = seed;
        int u = 526101646;
        int r = Integer.bitCount(s) ^ 0x1F5BAC8E;
        int len = (values == null) ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int k = 4;
            do {
                // Four rounds. The conditional picks its term by comparing the wrapped square u *
                // u with k = 4, 3, 2, 1, and the chosen term is then XORed into u.
                u ^= u * u == k
                        ? Integer.highestOneBit(s) ^ r
                        : (r + u) * 171 ^ (seed + s) * 429;
            } while (--k > 0);
            // Parses as (s * u) ^ (r - seed) ^ u.
            int w = s * u ^ r - seed ^ u;
            int y = w * w;
            u = w + (Integer.rotateRight(w, y & 31) ^ (w ^ y));
            s = y - r * u;
            int bucket = ((Integer.rotateLeft(u, 4) - r ^ s) & 0x7FFFFFFF) % 3;
            List<Integer> lst = groups.get(bucket);
            if (lst == null) { lst = new ArrayList<>(); groups.put(bucket, lst); }
            lst.add(v ^ r);
        }
        return groups;
    }

    /**
     * Counts strings by a key made of the trimmed string plus a 5-bit hex tag from the mixed
     * state. Equal strings at different positions can get different keys and land in separate
     * counts. LinkedHashMap keeps keys in first-seen order, and a null element is keyed by its tag
     * alone and hashes as 0.
     */
    public Map<String, Integer> countDuplicates(String[] strs) {
        int s = seed;
        int s1 = 526101089;
        int s0 = Integer.reverse(s) ^ 0x1F5BAA61;
        int limit = (strs == null) ? 0 : Math.min(strs.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String val = strs[i];
            // The element's hashCode reaches the state only in cases 1 and 2 of the switch below.
            int w = val == null ? 0 : val.hashCode();
            int[] mix = new int[3];
            s0 -= s1 * s ^ s * s0;
            s -= Integer.rotateLeft(s0, seed & 31);
            mix[0] = s1 * s1;
            mix[1] = seed + s1;
            int shift = s1 & 31;
            mix[2] = s0 << shift;
            for (int j = 0; j < 3; j++) {
                s0 += Integer.rotateLeft(s0, mix[j] & 31);
            }
            switch ((Integer.highestOneBit(s0) ^ s) & 3) {
                case 0:
                    s1 += s1 << shift;
                    break;
                case 1:
                    s0 -= (w + s0) * 933 + (s + s);
                    break;
                case 2:
                    s1 += (w | s) ^ s & 77 ^ s >>> (s & 31);
                    break;
                default:
                    s0 = Integer.rotateRight(s, shift);
                    s0 -= seed * s1;
                    break;
            }
            s1 = s - s0 - ((s1 | s) ^ s & 382);
            String keyBase = strs[i] == null ? "" : strs[i].trim();
            // The tag is 0..31 in lower-case hex, one or two digits: " ab " with tag 28 gives key
            // ab1c.
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(s1, 7) + s0 ^ s) & 31);
            Integer c = counts.get(key);
            // A new key starts at 1; a repeat increments its count.
            counts.put(key, c == null ? 1 : c + 1);
        }
        return counts;
    }

    /**
     * Euclid's gcd of |a| + 1..256 and |b| + 1..256, XORed with a mixing term.
     */
    public long gcdMixedCounts(int a, int b) {
        int s1 = a ^ b ^ seed;
        int swirl = Integer.reverse(s1) ^ 0x1F5BA92D;
        int bar = (Integer.highestOneBit(a) ^ swirl) - (swirl ^ swirl);
        int w = (526100781 << (a & 31)) - ((bar | s1) ^ bar & 675);
        // The shifted w is compared as a signed int, so a shift that moves a 1 into the sign bit
        // makes the test false.
        if (w << (bar & 31) >= 11) {
            s1 = (s1 ^ (Integer.reverseBytes(s1) ^ s1)) + (w - w);
        } else {
            w -= bar + bar;
        }
        // s1 cancels, so d is a - w + bar with wrapping.
        int d = s1 - (s1 - a + (w - bar));
        long u = Math.abs((long) a) + (d & 0xFF) + 1L;
        long v = Math.abs((long) b) + (w & 0xFF) + 1L;
        while (v != 0) { long tmp = u; u = v; v = tmp % v; }
        return u ^ (d ^ Integer.rotateLeft(w, 1) + bar);
    }

    /**
     * Like bucketCounts13 but reads the first 64 chars from last to first; for a 100-char string
     * that is indices 63 down to 0.
     */
    public int[] bucketCountsReversed(String s) {
        int s0 = seed;
        int s2 = 526101409;
        int s1 = Integer.bitCount(s0) ^ 0x1F5BABA1;
        int len = (s == null) ? 0 : Math.min(s.length(), 0x40);
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = s0 ^ s2;
            for (int j = 0; j < 2; j++) {
                if (s1 >>> (j & 31) <= j) {
                    s2 = t >>> (t & 31);
                } else {
                    s2 += s2 + s1;
                }
            }
            s0 = (Integer.reverse(c) ^ s1) + ((s2 | s2) ^ s2 & 13);
            int k = 4;
            // Four passes, with k = 3 down to 0 inside the body.
            while (k-- > 0) {
                int d = s0 + (s2 - s1);
                s0 = d + (((d | k) ^ d & 782) - (Integer.highestOneBit(s1) ^ s1));
            }
            int bidx = ((Integer.rotateLeft(s2, 23) - s1 ^ s0) & 0x7FFFFFFF) % 13;
            buckets[bidx] = buckets[bidx] + 1 + (s1 & 3);
        }
        return buckets;
    }

    /**
     * Returns min(max(count, 0), 64) packed longs, with the unclamped count mixed into s and r
     * first.
     */
    public List<Long> mixLongSequence(int count) {
        int s = seed ^ count;
        int r = 0x1F5BAAA9 ^ Integer.reverseBytes(s);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Works out to 3 * s - 2 * i with wrapping.
            int k = s - i + (s + s) - i;
            int m = k ^ (seed ^ r ^ (k ^ s));
            int p = m * s;
            int x;
            if (p == s) {
                int d = m + m;
                s ^= d * 911;
                x = m - (Integer.rotateRight(m, s & 31) - d);
            } else {
                x = m ^ p + (m + m);
            }
            int acc = 3;
            while (acc-- > 0) {
                // x ^ x is zero, so positive x takes the first branch, whose added term cancels to
                // zero, and zero or negative x takes the second.
                if ((x ^ x) < x) {
                    x += Integer.reverseBytes(seed) ^ s ^ (Integer.reverseBytes(seed) ^ s);
                } else {
                    s += x * x;
                }
            }
            // i stays below 64, and i & 31 keeps the shift in 0..31.
            s += s << (i & 31);
            long val = (long) (Integer.rotateLeft(x, 16) ^ s ^ r) << 32 ^ x & 0xFFFFFFFFL;
            out.add(val);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from last to first, into one packed long; for 40 values it reads
     * indices 31 down to 0.
     */
    public long foldLongs(long[] values) {
        int base = seed;
        int m = 526100987;
        int h = Integer.bitCount(base) ^ 0x1F5BA9FB;
        int len = (values == null) ? 0 : Math.min(values.length, 0x20);
        for (int idx = 0; idx < len; idx++) {
            long v = values[len - 1 - idx];
            // Folds the two halves into one int, the same fold Long.hashCode uses:
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int t = h + (base - (int) (v ^ v >>> 32));
            m ^= (base ^ m) + Integer.rotateRight(t, t & 31);
            base = (base ^ m - base) - ((m | m) ^ m & 242 ^ t >> (m & 31));
            h = t - Integer.rotateRight(m, base & 31);
            int guard = 0;
            // Four passes.
            while (guard < 4) {
                h = h + m ^ Integer.rotateRight(base, seed & 31);
                m += (m + base) * 849;
                guard += 1;
            }
        }
        return (long) (Integer.rotateLeft(m, 19) - h ^ base) << 32 ^ m & 0xFFFFFFFFL;
    }

    /**
     * Multiplies each of up to 32 values by score and divides by mod, with score 1..128 and mod =
     * |k| + 1 at least 1. Zero keeps its sign, NaN stays NaN and infinities keep their sign. val *
     * score is computed first, so a value above about Double.MAX_VALUE / 128 can become infinite
     * even when score / mod is below one.
     */
    public double[] scaleDoubles(double[] src) {
        int s = seed;
        int n2 = 526101134;
        int k = Integer.reverse(s) ^ 0x1F5BAA8E;
        int limit = (src == null) ? 0 : Math.min(src.length, 0x20);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            double val = src[i];
            long bits = Double.doubleToLongBits(val);
            // Only the low 32 bits of the double's bit pattern feed the mixing, so values
            // differing only in the high word give the same h.
            int h = (int) bits;
            s += Integer.rotateRight(n2, seed & 31) - Integer.rotateLeft(n2, n2 & 31);
            int p = k ^ k * h;
            k = p - ((Integer.lowestOneBit(n2) ^ s) + p * p);
            switch ((s ^ seed) & 3) {
                case 0:
                    k += k ^ h;
                    break;
                case 1:
                    n2 -= k - k - s * s;
                    break;
                default:
                    k += seed ^ n2;
                    break;
            }
            int j = 3;
            while (j-- > 0) {
                if ((seed + s) * 675 <= s) {
                    k += k * k + (n2 + h);
                } else {
                    s += Integer.rotateLeft(k, j & 31);
                }
            }
            double score = ((Integer.rotateLeft(n2, 2) ^ s ^ k) & 0x7F) + 1.0;
            // Converting k to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE).
            double mod = Math.abs((double) k) + 1.0;
            out[i] = val * score / mod;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, under keys 0..3 in order of first use. Each
     * list stores v ^ r, using r after that value's update.
     */
    public Map<Integer, List<Integer>> groupByMod4(int[] arr) {
        int s = seed;
        int t = 526101662;
        int r = Integer.reverse(s) ^ 0x1F5BAC9E;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 0x20);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = arr[limit - 1 - i];
            t -= Integer.highestOneBit(v) ^ r ^ t - r;
            int h = r ^ (s ^ t);
            int d = h - (h >> (t & 31) ^ s << (s & 31));
            r = d ^ (d + t) * 847;
            // On the first value s still equals seed, so s - seed is 0 and s stays unchanged.
            s ^= s - seed;
            int bucket = ((Integer.rotateLeft(t, 27) + r ^ s) & 0x7FFFFFFF) % 4;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) { bucketList = new ArrayList<>(); out.put(bucket, bucketList); }
            bucketList.add(v ^ r);
        }
        return out;
    }

    /**
     * Groups up to 32 values into TreeMap keys 0..14 in input order, storing v ^ b with b as
     * updated for that value.
     */
    public Map<Integer, List<Integer>> groupByMod15(int[] values) {
        int s = seed;
        int b = Integer.reverseBytes(s) ^ 0x1F5BABED;
        int limit = (values == null) ? 0 : Math.min(values.length, 0x20);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // v enters the state only through its bit count, so values with the same number of set
            // bits advance the state identically.
            int x = (Integer.bitCount(v) ^ s) + s * 526101485;
            int y = Integer.rotateLeft(b, seed & 31) ^ x;
            for (int j = 0; j < 4; j++) {
                y -= b + 526101485 - (b >>> (b & 31));
            }
            s = y ^ ((y + 526101485) * 189 ^ y - seed);
            int n = 3;
            // Three passes.
            while (n-- > 0) {
                int k = 0x1F5BABED | s;
                if ((k ^ 452) <= s) {
                    b += 526100909;
                } else {
                    b -= k ^ s & 929 ^ Integer.rotateRight(b, seed & 31);
                }
            }
            int idx = ((Integer.rotateLeft(526101485, 11) + b ^ s) & 0x7FFFFFFF) % 15;
            List<Integer> grp = out.get(idx);
            if (grp == null) { grp = new ArrayList<>(); out.put(idx, grp); }
            grp.add(v ^ b);
        }
        return out;
    }

    /**
     * Same keying scheme as countDuplicates, with a different state update and tag. The string's
     * hashCode t enters only through the branch choice and the branch-0 update of j.
     */
    public Map<String, Integer> countTrimmedKeys(String[] strings) {
        int s = seed;
        int k = 526101460;
        int b = Integer.bitCount(s) ^ 0x1F5BABD4;
        int limit = (strings == null) ? 0 : Math.min(strings.length, 0x20);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String x = strings[i];
            int t = x == null ? 0 : x.hashCode();
            s -= Integer.bitCount(b) ^ s;
            int j = b + (s - b);
            // & binds before ^: ((s | t) ^ (s & 820)) & 3. Branch 0 adjusts j, branch 1 adjusts k
            // one way, and branches 2 and 3 another way.
            int branch = ((s | t) ^ s & 820) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k -= (s | j) ^ s & 158 ^ ((s | k) ^ s & 215);
                } else {
                    k ^= (seed | k) ^ k & 666;
                }
            } else {
                j -= (t + s) * 429 - ((s | k) ^ s & 707);
            }
            int q = 4;
            // Four passes.
            while (q-- > 0) {
                k -= j + k - (s >> (k & 31));
                s = ((s | k) ^ s & 11) - (s + j) * 395;
            }
            int shift = s & 31;
            b = Integer.rotateRight(k, shift) + Integer.rotateRight(s, shift);
            String keyBase = (strings[i] == null ? "" : strings[i].trim());
            String key = keyBase + Integer.toHexString((Integer.rotateLeft(k, 10) + b ^ s) & 31);
            Integer cval = m.get(key);
            m.put(key, (cval == null ? 1 : cval + 1));
        }
        return m;
    }

    /**
     * Euclid's gcd of |a| + 1..256 and |b| + 1..256, XORed with mixing terms.
     */
    public long gcdMixedRotate(int a, int b) {
        int q = a ^ b ^ seed;
        int k = (Integer.reverse(q) ^ 0x1F5BAC78) + (Integer.rotateRight(q, 24) + (526101624 - seed));
        int m = (k + k) * 519;
        int n = 526101624 + (Integer.highestOneBit(a) ^ 0x1F5BAC78);
        int z;
        // Needs the wrapped product (n + seed) * 487 to equal 14 exactly; otherwise z is derived
        // from m, n and a rotation of n by a & 31.
        if ((n + seed) * 487 == 14) {
            z = n + q;
            n -= (Integer.reverseBytes(seed) ^ z) + z;
        } else {
            z = (m & 337 ^ (m | n)) - Integer.rotateLeft(n, a & 31);
        }
        int t = 3;
        while (t-- > 0) {
            z -= ((seed | q) ^ q & 24) + (z - a);
            q -= ((n | n) ^ n & 724) - (Integer.reverseBytes(q) ^ q);
        }
        long A = Math.abs((long) a) + (q & 0xFF) + 1L;
        long B = Math.abs((long) b) + (n & 0xFF) + 1L;
        while (B != 0) { long tt = A; A = B; B = tt % B; }
        return A ^ (q ^ Integer.rotateLeft(n, 28) + z);
    }

    /**
     * Chunks the first 64 chars like splitByHash, cutting when bits 1 and 2 of the mixed value are
     * both zero.
     */
    public String[] splitChunks(String text) {
        int s = seed;
        int b = 526101420;
        int a = Integer.bitCount(s) ^ 0x1F5BABAC;
        int len = (text == null) ? 0 : Math.min(text.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] mix = new int[2];
            char c = text.charAt(i);
            mix[0] = seed + a;
            mix[1] = b + c;
            for (int j = 0; j < 2; j++) {
                s ^= (mix[j] | b) ^ b & 872;
            }
            b *= a;
            int shift = b & 31;
            int k = a ^ s >>> shift;
            s -= Integer.rotateRight(b, shift);
            int shift2 = s & 31;
            a = k - (s - k) - (b >>> shift2);
            // Parses as (b - seed) & 3, a value in 0..3.
            switch (b - seed & 3) {
                case 0:
                    // a - a is zero, so case 0 leaves s unchanged.
                    s ^= a - a;
                    break;
                case 1:
                    s += Integer.reverse(c) ^ a;
                    break;
                case 2:
                    b = (s | s) ^ s & 771;
                    break;
                case 3:
                    b -= Integer.rotateRight(b, shift2) ^ a - c;
                    break;
                default:
                    s += s + b;
                    break;
            }
            sb.append(c);
            if (((Integer.rotateLeft(b, 2) + a ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed through fixed rotations and multiplies.
     */
    public int rotateMix(int v) {
        int x = seed ^ v;
        int a = Integer.bitCount(x) ^ 0x1F5BABD8;
        int b = x ^ (Integer.lowestOneBit(seed) ^ 0x1F5BABD8);
        int d = a * b ^ Integer.rotateRight(b, b & 31);
        // d - d is zero.
        int e = 526101464 + (d << (v & 31) ^ (Integer.reverse(b) ^ 0x1F5BABD8)) + (d - d);
        int c = (d + b) * 667 ^ (e + b) * 407 ^ d;
        int i = 1;
        // Runs once with i = 0, and c - 0 != c is false, so the else branch runs: c ^= seed * b +
        // b.
        while (i-- > 0) {
            if (c - i != c) {
                b += (seed ^ c) + (e + e) * 719;
            } else {
                c ^= seed * b + (b << (i & 31));
            }
        }
        return c ^ (b ^ Integer.rotateLeft(e, 20));
    }

    /**
     * Derives up to 32 ints and insertion-sorts them as sortMixed does. The current value enters
     * only through r = (h & 709) ^ (h | v).
     */
    public int[] sortMixedByParity(int[] values, boolean asc) {
        int s = seed;
        int t = 526100791;
        int r = Integer.reverseBytes(s) ^ 0x1F5BA937;
        int limit = (values == null) ? 0 : Math.min(values.length, 0x20);
        int[] arr = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int d = r + s ^ t - seed;
            int shift = s & 31;
            int h = d + (Integer.rotateLeft(t, shift) + (s + d));
            t ^= (t ^ h) + (Integer.bitCount(seed) ^ s);
            s -= ((seed | h) ^ h & 737) + Integer.rotateLeft(s, shift);
            // Parses as (s - h) & 3; case 0 subtracts s - s, which is zero.
            switch (s - h & 3) {
                case 0:
                    s -= s - s;
                    break;
                case 1:
                    h ^= h ^ t;
                    break;
                default:
                    h ^= s - t;
                    break;
            }
            r = h & 709 ^ (h | v);
            int sidx = 3;
            // Three passes, sidx = 2, 1, 0.
            while (sidx-- > 0) {
                t ^= r ^ s;
                s += Integer.reverse(sidx) ^ t ^ (r + s) * 903;
            }
            arr[i] = Integer.rotateLeft(t, 10) ^ s ^ r;
        }
        for (int i = 1; i < limit; i++) {
            int key = arr[i];
            int k = i - 1;
            while (k >= 0 && ((asc) ? (arr[k] > key) : (arr[k] < key))) {
                arr[k + 1] = arr[k];
                k = k - 1;
            }
            arr[k + 1] = key;
        }
        return arr;
    }

    /**
     * Chunks the first 64 chars like splitByHash, cutting whenever bit 2 of the mixed value is
     * zero.
     */
    public String[] splitTokens(String text) {
        int s = seed;
        int a = 0x1F5BA92D ^ Integer.bitCount(s);
        int len = (text == null) ? 0 : Math.min(text.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int b = s + (a + seed);
            int t = Integer.reverseBytes(seed) ^ a;
            // a + c == a holds only for c == 0, since a char is 0..65535 and the sum wraps
            // exactly, so only the NUL char takes this branch.
            if (a + c == a) {
                t = t + ((t + c) * 555 - b * a) ^ (Integer.lowestOneBit(a) ^ b) - ((seed | b) ^ b & 353);
            } else {
                b += Integer.lowestOneBit(seed) ^ t;
            }
            int r = Integer.reverse(t) ^ b;
            // The char's low five bits set the rotation for both a and t.
            int shift = c & 31;
            s = b + (r + Integer.rotateRight(a, shift));
            int d = t + Integer.rotateRight(t, shift);
            sb.append(c);
            if (((Integer.rotateLeft(d, 9) - a ^ s) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Emits one char per position for the first 64 positions, each in the range 32 to 95, space
     * through underscore. The output length equals min(length, 64), and null gives an empty
     * string.
     */
    public String hashToText(String text) {
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x1F5BA969;
        int len = (text == null) ? 0 : Math.min(text.length(), 0x40);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            text.charAt(len - 1 - i);
            int k = 4;
            while (k-- > 0) {
                // Four passes, k = 3 down to 0; when the test holds, a is reset to 0.
                if (((s | k) ^ s & 465) > s) {
                    a = 0;
                } else {
                    s -= Integer.rotateRight(s, k & 31) + Integer.rotateLeft(s, k & 31);
                }
            }
            int d = a ^ s * a;
            for (int j = 0; j < 2; j++) {
                s -= s - seed ^ 526100841 + d;
            }
            // >>> 9 leaves a non-negative, in 0 to 2^23 - 1.
            a = (d ^ 526100841 + d) >>> 9;
            out.append((char) (((Integer.rotateLeft(526100841, 4) + a ^ s) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * j enters only through x = j ^ i ^ seed, while i also feeds y and the shift sh, so swapping
     * the arguments keeps x but not those other terms.
     */
    public int mixPair(int i, int j) {
        int x = j ^ i ^ seed;
        int p = 526101103;
        int k = Integer.bitCount(x) ^ 0x1F5BAA6F;
        int y = x ^ ((k | x) ^ k & 796) - (k + k) * 881;
        int ii = 0;
        // Three passes updating y and p.
        while (ii < 3) {
            y = k - y + (k + i) * 233;
            p += k * p + (seed + k) * 569;
            ii++;
        }
        int sh = i & 31;
        int u = y - (y >> sh);
        Integer.rotateLeft(u, u & 31);
        ii = 0;
        // Four passes with u held fixed.
        while (ii < 4) {
            k ^= (k + k) * 153 ^ k + u;
            ii++;
        }
        int w = u - (Integer.rotateRight(k, sh) - (k + p) * 45);
        return Integer.rotateLeft(w * p ^ p, 14) + k ^ w;
    }

    /**
     * Starts from HashMixer5.mixIntB(v) on a new HashMixer5 for each call and mixes that base with
     * seed, so the result is only as repeatable as mixIntB.
     */
    public int mixWithSeed(int v) {
        HashMixer5 mix = new HashMixer5();
        int base = mix.mixIntB(v);
        int y = seed ^ base;
        int u = Integer.bitCount(y) ^ 0x1F5BAA0A;
        int t = y + (seed + u) ^ base;
        int i = 2;
        while (i-- > 0) {
            // Two passes, i = 1 then 0. The first branch needs u >>> i to equal 18 exactly, and in
            // the other branch u ^ u is zero, leaving t unchanged.
            if (u >>> (i & 31) == 18) {
                t = (t | 0x1F5BAA0A) ^ 8;
            } else {
                t ^= u ^ u;
            }
        }
        // t ^ t is zero, so w depends only on u here.
        int w = (t ^ t) + (526101002 + u);
        // Yields 0..3, selecting one of cases 0 to 3.
        switch ((w + w) * 839 & 3) {
            case 0:
                u += seed ^ t ^ w >> (w & 31);
                break;
            case 1:
                u ^= t - seed - Integer.rotateRight(t, base & 31);
                break;
            case 2:
                u -= (u >> (w & 31)) + w * u;
                break;
            case 3:
                w = (w + t) * 733 ^ u + base;
                break;
            default:
                u -= ((seed | t) ^ t & 944) + (Integer.bitCount(t) ^ u);
                break;
        }
        return Integer.rotateLeft(w + ((u + w) * 843 + (base + u)), 14) - u ^ t;
    }

    /**
     * Chunks the first 64 chars into a List, cutting when the low three bits of the mixed value
     * are all zero.
     */
    public List<String> chunkByMask(String input) {
        int s = seed;
        int b = 526100863;
        int a = Integer.bitCount(s) ^ 0x1F5BA97F;
        int len = (input == null) ? 0 : Math.min(input.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t = b + ((a << (seed & 31)) - (s + seed) * 243);
            a += (t + t) * 551 - (s ^ c);
            if (t - a > 19) {
                a ^= a >> (a & 31);
            } else {
                s -= (seed | t) ^ t & 719;
            }
            // Needs a rotated right by the char's low five bits to equal the char code exactly.
            if (Integer.rotateRight(a, c & 31) == c) {
                t ^= (a | a) ^ a & 209;
                a ^= s * a;
            } else {
                s ^= t;
            }
            // t - (t - s) is s with wrapping, so u equals s.
            int u = t - (t - s);
            b = u + (s >> (u & 31));
            sb.append(c);
            if (((Integer.rotateLeft(b, 8) + a ^ s) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reads the first 64 chars from last to first, so the pieces joined give that prefix reversed:
     * abc yields pieces that join to cba. A piece ends when bits 0 and 2 of the mixed value are
     * both zero.
     */
    public String[] splitByMask(String text) {
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x1F5BAC88;
        int len = (text == null) ? 0 : Math.min(text.length(), 0x40);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            for (int k = 0; k < 4; k++) {
                // The first branch runs only when the fixed constant rotated by a & 31 is below 3
                // as a signed int.
                if (Integer.rotateRight(526101640, a & 31) < 3) {
                    s -= s >> (seed & 31);
                } else {
                    s += (s | 0x1F5BAC88) ^ s & 973 ^ (Integer.reverseBytes(a) ^ 0x1F5BAC88);
                }
            }
            // Unary-style 0 - ... binds before ^, giving s ^ -(s * 526101640).
            int d = s ^ 0 - s * 526101640;
            int b = a + (((seed | d) ^ d & 537) - (a + 526101640));
            s = d & 469 ^ (d | 0x1F5BAC88) ^ Integer.rotateLeft(b, b & 31);
            a = b << (seed & 31);
            sb.append(c);
            if (((Integer.rotateLeft(526101640, 4) + a ^ s) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry of original into a new LinkedHashMap in original's iteration order. The
     * new key is prefix + key + a hex tag of the mixed state, and the value becomes a string. A
     * null original gives an empty map, a null prefix counts as empty, and no cap applies. State
     * carries from entry to entry, so each tag depends on the keys before it.
     */
    public Map<String, String> prefixKeys(Map<String, String> original, String prefix) {
        int s = seed;
        int b = 526100913;
        int a = Integer.reverse(s) ^ 0x1F5BA9B1;
        Map<String, String> out = new LinkedHashMap<>();
        if (original == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : original.entrySet()) {
            // String.valueOf turns a null key into the text null, and likewise for values below.
            String k = String.valueOf(e.getKey());
            int c = a + ((b << (k.hashCode() & 31)) - (b ^ a));
            int d = b - (Integer.reverseBytes(s) ^ s);
            a = c ^ (c << (d & 31)) - (Integer.reverse(c) ^ s);
            b = d ^ (Integer.lowestOneBit(a) ^ d);
            // Four passes, r = 4 down to 1.
            int r = 4;
            do {
                s -= b + a - (b - s);
                b -= seed * a ^ Integer.rotateLeft(s, r & 31);
            } while (--r > 0);
            for (int j = 0; j < 3; j++) {
                if ((b ^ seed) < a) {
                    a ^= (a | b) ^ a & 342;
                } else {
                    b ^= Integer.rotateRight(a, seed & 31);
                }
            }
            // The tag is Integer.toHexString of a full int, 1 to 8 lower-case hex digits; if two
            // entries produce the same key2, put keeps the later value.
            String key2 = p + k + Integer.toHexString(Integer.rotateLeft(b, 4) ^ s ^ a);
            out.put(key2, String.valueOf(e.getValue()));
        }
        return out;
    }
}
