/*
 * Derives deterministic 32- and 64-bit hashes, byte and character encodings, sorted sequences,
 * split strings, bucket maps and keyed counts by running inputs through chains of add, XOR,
 * multiply, shift and rotate steps on int registers. The methods share no state with each other;
 * the one shared input is the public seed field, which they all read and none of them assigns.
 * Apart from mixWithHelper, which also depends on IntHasher, each call therefore gives the same
 * result for equal arguments and the same seed, and calls may come in any order. Most methods run
 * one round per input element and fold the registers into the result at the end, relying on Java
 * int arithmetic wrapping silently modulo 2^32. Most hashes returned as long pack one 32-bit word
 * into the high half and another into the low half.
 */
package app.hash20;

import app.hash114.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines that derive hashes, keys, buckets and orderings from their inputs.
 * Inputs are capped at 32 array elements, 64 characters or 16x16 matrix cells.
 */
public final class HashMixer3 {
    /**
     * Read at call time by every method, so changing it between calls changes all later results
     * while leaving earlier ones as they were.
     */
    public int seed = 459704;
    public final long baseConstant;

    public HashMixer3() {
        // Fixed at construction and final, so it cannot change for the life of the instance,
        // unlike seed.
        baseConstant = 256678972L;
    }

    /**
     * Mixes two ints with the seed into one int. x is symmetric in a and b. The argument order can
     * matter only in the first branch below, where a is used on its own.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int h = Integer.reverseBytes(x) ^ 0xf4c9c81;
        // Addition binds tighter than XOR, so the first group is x ^ (seed + 256679041), not (x ^
        // seed) + 256679041. Adding parentheses the other way would change every result.
        int k = (x ^ seed + 256679041) - (Integer.bitCount(256679041) ^ 0xf4c9c81);
        int n = k - ((0xf4c9c81 | k) + (256679041 + k) * 473);
        // Neither n nor shift changes inside the loop, so each of the four rounds adds the same
        // term to h. The effect is h plus four times that term, modulo 2^32.
        for (int round = 0; round < 4; round++) {
            int shift = n & 0x1f;
            h += n >>> shift ^ Integer.rotateLeft(n, shift);
        }
        int current = seed;
        // The comparison is signed, so any negative h ^ current goes to the else branch.
        if ((h ^ current) > 256679041) {
            int m = (n + n) * 977;
            // m & 0x153 binds before the XOR, so the tail is (a | m) ^ (m & 0x153).
            n = Integer.rotateRight(h, h & 0x1f) ^ ((a | m) ^ m & 0x153);
        } else {
            h -= n - current - (Integer.reverse(current) ^ h);
        }
        int u = 256679041 - (Integer.highestOneBit(seed) ^ 0xf4c9c81);
        int v = h + Integer.rotateRight(h, h & 0x1f);
        return Integer.rotateLeft(u, 10) ^ n ^ v;
    }

    /**
     * Scrambles one int with the seed. Nearly every step is built from a = seed ^ x, and x itself
     * comes back only in the final x + d term.
     */
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0xf4c9fe8;
        // Precedence groups this as 0xf4c9fe8 ^ (a * a + (a + b) * 101) ^ a, from which a shifted
        // left by b's low five bits is then subtracted.
        int c = (0xf4c9fe8 ^ a * a + (a + b) * 101 ^ a) - (a << (b & 0x1f));
        int d = b * c ^ Integer.rotateLeft(c, seed & 0x1f);
        int e = a + a;
        Integer.rotateRight(c, x & 0x1f);
        // e, a and d do not change inside the loop, so all three rounds compute the same c. The c
        // from the line above is used only to build d before being replaced here.
        for (int j = 0; j < 3; j++) {
            c = e * 201 + (a + d);
        }
        // Rotating left by 30 equals rotating right by 2. The sum (rotated + d) is then XORed with
        // a, because + binds tighter than ^.
        return Integer.rotateLeft(x + d ^ (c ^ ((seed | c) ^ c & 0x2ec)) ^ (a >> (d & 0x1f) ^ (a + d) * 967), 30)
                + d ^ a;
    }

    /**
     * Builds one mixed value per leading input element, at most 32, and returns them sorted in a
     * new array; the input array is not written. The registers h, state and k carry over from
     * element to element, so each value depends on the elements before it as well as its own.
     */
    public int[] insertionSortMixed(int[] input, boolean descending) {
        int state = seed;
        int h = 256678978;
        int k = Integer.bitCount(state) ^ 0xf4c9c42;
        // A null array gives an empty result, and elements from index 32 on are never read.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int[] parts = new int[2];
            int p = k + (h ^ state);
            int q = state - state * h;
            parts[0] = h ^ seed;
            parts[1] = p >>> (seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                p = p - h + (q - parts[j]);
            }
            // The input value enters only as a rotate distance through v & 0x1f, so just its low
            // five bits count. At the same position and after the same earlier elements, 1 and 33
            // (binary 100001) yield the same output.
            int rotated = Integer.rotateLeft(h, v & 0x1f);
            h = rotated - (p - seed);
            state = q ^ (h ^ q) + (seed + h) * 63;
            k = p + Integer.rotateLeft(p, p & 0x1f);
            // Grouped as (rotateLeft(h, 13) + k) ^ state.
            out[i] = Integer.rotateLeft(h, 13) + k ^ state;
        }
        // Insertion sort on out. The comparisons are strict, so equal values are never shifted
        // past each other, and descending only flips the test. Ascending on {5, 2, 9}: i=1 shifts
        // 5 right and puts 2 first, giving {2, 5, 9}; i=2 finds 5 > 9 false and leaves 9 in place.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Generates up to 32 values from the registers state, k1 and k2, one per leading element of a,
     * and returns them sorted in a new array. A null array gives an empty result.
     */
    public int[] selectionSortMixed(int[] a, boolean descending) {
        int state = seed;
        int k1 = 256679950;
        int k2 = Integer.reverseBytes(state) ^ 0xf4ca00e;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int x = 0; x < n; x++) {
            int v = a[x];
            for (int round = 0; round < 2; round++) {
                // k1 + k1 can wrap to a negative number, and the comparison with state is signed.
                if (k1 + k1 >= state) {
                    state ^= Integer.reverseBytes(k2);
                } else {
                    k2 -= (k2 + round) * 705 ^ (Integer.reverseBytes(seed) ^ state);
                }
            }
            int q = k1 - (Integer.rotateLeft(state, seed & 0x1f) ^ (seed ^ state));
            k1 = q - (state - q);
            // XORs state with its own double. For example, state 3 becomes 3 ^ 6 = 5.
            state ^= state + state;
            out[x] = Integer.rotateLeft(k1, 25) + k2 ^ state;
        }
        // Selection sort. Each pass picks the first smallest value in out[i..n-1] (the largest
        // when descending) and swaps it into position i. When it is already there, the swap
        // exchanges the element with itself.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Folds two ints and the seed into one int. Only the rare branch below, taken when z equals
     * seed + 256679213, uses a apart from x.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0xf4c9d2d;
        // y - y is 0 and the shift binds tighter than XOR, so the first factor reduces to x + (y
        // << (a & 0x1f)). The product with y is then XORed with the constant rotated right by y's
        // low five bits.
        int z = (x + (y << (a & 0x1f) ^ y - y)) * y ^ Integer.rotateRight(256679213, y & 0x1f);
        // Grouped as y ^ ((0xf4c9d2d ^ z) + ((0xf4c9d2d | y) ^ 0x24)).
        int w = y ^ (0xf4c9d2d ^ z) + ((0xf4c9d2d | y) ^ 0x24);
        int v;
        if (seed + 256679213 == z) {
            // With w = C + a, the next line gives v = z + (C - a - C - a) = z - 2a, where C is the
            // constant. For a = 5 and z = 100, v = 90.
            w = 256679213 + a;
            v = z + (256679213 - a - w);
        } else {
            v = w - z;
        }
        // Grouped as (rotateLeft(256679213, 11) + w) ^ v.
        return Integer.rotateLeft(256679213, 11) + w ^ v;
    }

    /**
     * Returns the greatest common divisor of two positive longs derived from |a| and |b| plus
     * small state-derived offsets, XORed with mixed bits. It is a hash built on a gcd, not the gcd
     * of a and b.
     */
    public long gcdLongMix(int a, int b) {
        int x = a ^ b ^ seed;
        int m = 256679019;
        int n = Integer.reverse(x) ^ 0xf4c9c6b;
        // n changes by reverseBytes(i), which is 0, 0x01000000 and 0x02000000 across the rounds.
        // Tracing the three rounds gives m = m0 ^ n0 ^ a ^ 0x01000000 and n = n0 ^ 0x03000000,
        // where m0 and n0 are the values before the loop.
        for (int i = 0; i < 3; i++) {
            m ^= n ^ a;
            n ^= Integer.reverseBytes(i);
        }
        int p = m ^ Integer.reverse(x);
        int q = n + ((Integer.reverse(x) ^ p) + (x + x));
        int r = x + (p - seed ^ q * a);
        int s = r - (p + p + (r >>> (r & 0x1f)));
        int t = (Integer.highestOneBit(s) ^ s) - (q + s);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // the 0..255 offset plus 1 makes both operands at least 1, so the loop below always ends
        // and never divides by zero.
        long pa = Math.abs((long) a) + (s & 0xff) + 1L;
        long qb = Math.abs((long) b) + (t & 0xff) + 1L;

        // Euclid's algorithm. Starting from pa = 12 and qb = 8: 12 % 8 = 4 gives (8, 4), then 8 %
        // 4 = 0 gives (4, 0), so pa ends as 4.
        while (qb != 0L) {
            long remainder = pa % qb;
            pa = qb;
            qb = remainder;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // all 32 high bits of the gcd.
        return pa ^ (s ^ Integer.rotateLeft(t, 20) ^ q);
    }

    /**
     * Returns a new list of min(limit, 64) packed longs, empty for a zero or negative limit. The
     * list is generated from registers x, y and z, which start from seed ^ limit and change every
     * round, so each element depends on all earlier rounds.
     */
    public List<Long> listMixedLongs(int limit) {
        int x = seed ^ limit;
        int y = 256679877;
        int z = Integer.reverseBytes(x) ^ 0xf4c9fc5;
        List<Long> res = new ArrayList<>();
        // Clamping to 0..64 bounds the work for any limit, including Integer.MAX_VALUE and
        // negative values.
        int count = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < count; i++) {
            // Grouped as x + ((x | i) ^ (x & 0x3b1) ^ ((z + x) * 947)), since & and * bind tighter
            // than ^.
            int s = x + ((x | i) ^ x & 0x3b1 ^ (z + x) * 947);
            // The low two bits of s - seed choose which register is disturbed this round.
            switch ((s - seed) & 3) {
                case 0:
                    z -= (z ^ i) + (s + y) * 647;
                    break;
                case 1:
                    s ^= Integer.rotateRight(y, z & 0x1f) ^ s * s;
                    break;
                case 2:
                    z = s - z;
                    z -= (s + s) * 119;
                    break;
                case 3:
                    y += (z + s) * 33 - ((y | z) ^ y & 0x202);
                    break;
                default:
                    s -= Integer.rotateRight(s, z & 0x1f);
                    break;
            }
            // The arithmetic shift binds tighter than the XORs, so this is s ^ seed ^ (y >> (y &
            // 0x1f)).
            x = s ^ seed ^ y >> (y & 0x1f);
            // Three rounds, for l = 2, 1 and 0. The test is a signed comparison of a product that
            // may wrap.
            for (int l = 2; l >= 0; l--) {
                if ((x + z) * 143 >= y) {
                    y ^= (seed | x) ^ x & 0x3d2;
                } else {
                    x += (x ^ l) - (Integer.lowestOneBit(z) ^ z);
                }
            }
            z ^= x >>> (z & 0x1f);
            y = y + Integer.rotateLeft(z, z & 0x1f) + (Integer.reverseBytes(x) ^ z);
            // The high word is shifted into bits 32..63. y & 0xffffffffL then puts y's bits,
            // unsigned, into the empty low half. For a high word of 1 and y = -1, the element is
            // 0x00000001FFFFFFFF.
            res.add((long) (Integer.rotateLeft(y, 14) + z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return res;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string followed by one or two
     * lowercase hex digits (0 to 1f) taken from the running state. Equal strings at different
     * positions can therefore land under different keys. A null array gives an empty map, and a
     * null element is hashed as 0 and keyed from the empty string.
     */
    public Map<String, Integer> countTrimmedHashes(String[] in) {
        int state = seed;
        int t1 = 256679096;
        int t2 = Integer.bitCount(state) ^ 0xf4c9cb8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> acc = new LinkedHashMap<>();
        int idx = 0;
        while (idx < n) {
            String raw = in[idx];
            // The hash is taken from the untrimmed string, so " a" and "a" push different values
            // into the state even though both keys start with "a".
            int h = (raw == null) ? 0 : raw.hashCode();
            int mixed = t1 ^ ((t2 | t1) ^ t2 & 0x215) + ((state | h) ^ state & 0x27d);
            t1 = mixed ^ (state ^ h) - (mixed >>> (state & 0x1f));
            int p = state + (t2 ^ t1);
            // & binds tighter than ^, so the left side is (t1 | p) ^ (t1 & 0x248) before being
            // compared with p.
            if (((t1 | p) ^ t1 & 0x248) == p) {
                int d = t1 - (p ^ t2);
                t1 = d + d;
            } else {
                t2 += (h | p) ^ p & 0x2b9;
            }
            t2 += Integer.reverseBytes(seed) ^ t2;
            state = p & 0x21b ^ (p | t1);
            String keyRaw = in[idx] == null ? "" : in[idx].trim();
            // Keys are plain concatenations, so trimmed "a1" with digit 0 and trimmed "a" with
            // digit 0x10 both give "a10" and share one count.
            String key = keyRaw + Integer.toHexString((Integer.rotateLeft(t1, 21) - t2 ^ state) & 0x1f);
            // The first occurrence stores 1 and each repeat stores the old count plus 1. The
            // LinkedHashMap keeps keys in the order they first appeared, because putting to an
            // existing key does not move it.
            Integer prev = acc.get(key);
            int inc = (prev == null ? 1 : (1 + prev));
            acc.put(key, inc);
            idx = idx + 1;
        }
        return acc;
    }

    /**
     * Hashes a possibly jagged matrix row by row, left to right, reading at most 16 rows and 16
     * columns, and returns a packed long. Null and empty rows both leave the state untouched, so
     * they hash alike.
     */
    public long hashIntMatrix(int[][] m) {
        int acc = seed;
        int t1 = 256679539;
        int t2 = Integer.reverse(acc) ^ 0xf4c9e73;
        int rN = (m == null) ? 0 : Math.min(m.length, 16);
        int i = 0;
        while (i < rN) {
            int[] row = m[i];
            if (row != null) {
                int cN = Math.min(row.length, 16);
                int j = 0;
                while (j < cN) {
                    int v = m[i][j];
                    // Each cell first advances acc and t1 from the previous cell's registers. The
                    // cell value v then enters t1 through the addition and the three multiply
                    // rounds below.
                    int p = t1 + (acc + t2) * 417;
                    acc = acc - p ^ ((t2 | acc) ^ t2 & 0xb4);
                    t1 = p + ((p + v) * 527 - (t2 << (seed & 0x1f)));
                    int r = 3;
                    // r-- > 0 runs the body for r = 3, 2 and 1, so there are three multiply
                    // rounds.
                    while (r --> 0) {
                        t1 = (t1 + t2 * v) * t2;
                    }
                    j = j + 1;
                }
            }
            i = i + 1;
        }
        // The high word is (rotateLeft(t1, 27) - t2) ^ acc and the low word is t1 as unsigned
        // bits.
        return (long) (Integer.rotateLeft(t1, 27) - t2 ^ acc) << 32 ^ t1 & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs into a packed long. The state moves through h and mixer, which are
     * updated once per element.
     */
    public long hashLongsSeeded(long[] a) {
        int h = seed;
        int mixer = Integer.reverseBytes(h) ^ 0xf4c9ed2;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int j = 0;
        while (j < n) {
            // Walks the first n elements from last to first, so a 40-element array is read at
            // indices 31 down to 0, and elements 32..39 are ignored.
            long v = a[n - 1 - j];
            // Folds the two halves together, as Long.hashCode does. For example,
            // 0x0000000100000002 becomes 1 ^ 2 = 3.
            int vi = (int) (v ^ (v >>> 32));
            int base = mixer + (mixer - seed + ((0xf4c9ed2 | mixer) ^ 2)) + (h + seed);
            h ^= (seed + base) * 625 + (0xf4c9ed2 ^ h);
            int doubled = h + h;
            int next;
            // A signed test on a product that may wrap. The first branch mixes the element's
            // folded value vi into next, while the second builds next from base and doubled alone.
            if (doubled * 25 >= 23) {
                h ^= 256679634 * h ^ 0x95c5af8c;
                next = vi + h;
            } else {
                next = 256679634 + base + doubled * 755 ^ base;
            }
            mixer = next - Integer.rotateRight(next, 18);

            j++;
        }
        return (long) (Integer.rotateLeft(256679634, 18) - mixer ^ h) << 32 ^ 256679634 & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed through a squaring loop and a shift-XOR loop.
     */
    public int mixInt(int v) {
        int b = Integer.reverse(seed ^ v) ^ 0xf4c9dc2;
        int d;
        int it = 3;
        // The do-while runs three times (it = 3, 2, 1). b ^ b is 0, so d is 0xf4c9dc2 ^ v in every
        // round and only b evolves, growing by its own square.
        do {
            d = (0xf4c9dc2 ^ v) - (b ^ b);
            b += b * b + ((0xf4c9dc2 | d) ^ 0x80);
        } while (--it > 0);
        int f = d - (256679362 * v - (Integer.reverseBytes(seed) ^ 0xf4c9dc2));
        int g = 256679362 - (b >> (v & 0x1f));
        int h = b - (f ^ v);
        int m = 3;
        // h - h binds before ^ and is 0, so e equals h. Each of the three rounds therefore sets h
        // to h ^ (h << (g & 0x1f)), with g fixed.
        while (m --> 0) {
            int e = h ^ h - h;
            h = e ^ e << (g & 0x1f);
        }
        // f | f is f, so the first group is f ^ (f & 0x132), which is f with bits 0x132 cleared.
        int q = h - (((f | f) ^ f & 0x132) + ((v | f) ^ f & 0x2f4));
        return Integer.rotateLeft(g - (Integer.reverseBytes(f) ^ q), 14) ^ f ^ q;
    }

    /**
     * Copies a map into a new LinkedHashMap, following the source's iteration order. Each key is
     * renamed to prefix + key + a hex suffix from the running state, and the source is not
     * written. A null map gives an empty result, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int c1 = 256679713;
        int c2 = Integer.bitCount(state) ^ 0xf4c9f21;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null". Values get the same treatment
            // on the put below.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int p = c1 - (Integer.rotateLeft(state, state & 0x1f) - (c2 ^ state));
            int q = state ^ (p - hk ^ (state ^ state));
            int r = p ^ Integer.rotateLeft(q, p & 0x1f);
            for (int step = 2; step > 0; step--) {
                // Two rounds, for step = 2 and 1. Each compares c2 shifted right without sign by
                // q's low five bits against the step.
                if (c2 >>> (q & 0x1f) >= step) {
                    c2 ^= (q >> (r & 0x1f)) + Integer.rotateRight(r, hk & 0x1f);
                } else {
                    c2 = (q + step) * 423 - (c2 - q);
                }
            }
            state = q ^ ((seed | r) ^ r & 0x20f);
            if (r >>> (r & 0x1f) == 1) {
                r ^= c2 * r;
                state = Integer.rotateRight(state, hk & 0x1f);
            } else {
                c2 += c2 - r ^ (Integer.highestOneBit(hk) ^ state);
            }
            c1 = r + ((Integer.lowestOneBit(r) ^ c2) - (state << (hk & 0x1f)));
            // Integer.toHexString writes the int as unsigned lowercase hex of 1 to 8 digits, so -1
            // gives "ffffffff". With prefix "p", key "k" and suffix "1a", the new key is "pk1a".
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c1, 16) - c2 ^ state);
            // If two entries produce the same new key, the later value replaces the earlier one
            // and the key keeps its first position.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the seed by summing three weighted terms, then adjusting one register
     * through a four-way switch.
     */
    public int mixIntB(int v) {
        int[] w = new int[3];
        int a = seed ^ v;
        int b = 256679173;
        int c = Integer.reverse(a) ^ 0xf4c9d05;
        // Grouped as c ^ (c >> (v & 0x1f)).
        int sum = c ^ c >> (v & 0x1f);
        w[0] = (a + v) * 955;
        w[1] = v * sum;
        w[2] = 317437326;
        int k = 0;
        // Adds a * 256679173 - (w[k] + 256679173) * 215 for each of the three slots. The result
        // folds (a + v) * 955, v * sum and a fixed constant into sum, with wrapping arithmetic.
        while (k < 3) {
            sum += a * 256679173 - (w[k] + 256679173) * 215;
            k++;
        }
        int total = sum + (sum + seed);
        int d = total - total * a;
        // The selector is the low two bits of a squared.
        switch (a * a & 3) {
            case 0:
                d ^= Integer.highestOneBit(a) ^ d;
                break;
            case 1:
                a = (d >> (a & 0x1f)) + 256679173 * d;
                break;
            case 2:
                b = 256679173 - (a - a);
                break;
            case 3:
                b = 256679173 << (a & 0x1f);
                break;
            default:
                d -= seed * a;
                break;
        }
        int u = a - seed ^ b;
        int t = d - Integer.rotateLeft(d, d & 0x1f);
        return Integer.rotateLeft(u, 11) + t ^ a;
    }

    /**
     * Encodes up to 64 chars as the same number of printable ASCII chars. Each output char depends
     * on its own input char and, through a, b and state, on all earlier ones. A null string gives
     * an empty string.
     */
    public String encodeChars(String s) {
        int state = seed;
        int a = 256679738;
        int b = Integer.reverseBytes(state) ^ 0xf4c9f3a;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int k = 0;
            while (k < 4) {
                // Four rounds per char. Each round either shrinks a or multiplies state by a,
                // depending on a signed comparison with state.
                if (((b | a) ^ b & 0x32f) >= state) {
                    a -= Integer.bitCount(a) ^ a ^ b >>> (state & 0x1f);
                } else {
                    state *= a;
                }
                k++;
            }
            a -= (ch + a) * 691;
            state = (b ^ a) + (b >> (b & 0x1f));
            // b ^ X ^ b equals X, so this sets b to Integer.reverseBytes(b). For example,
            // 0x11223344 becomes 0x44332211.
            b ^= Integer.reverseBytes(b) ^ b;
            // Masking to six bits and adding 32 gives a code from 32 to 95, that is, space through
            // underscore.
            char enc = (char) (((Integer.rotateLeft(a, 10) + b ^ state) & 0x3f) + 32);
            sb.append(enc);
        }
        return sb.toString();
    }

    /**
     * Builds one mixed value per leading element, up to 32, from registers t and m, which carry
     * across elements. The values are returned sorted in a new array.
     */
    public int[] insertionSortInts(int[] a, boolean descending) {
        int t = seed;
        int m = Integer.reverseBytes(t) ^ 0xf4c9dd5;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int base = m - (m + v) * 17;
            int q = base + base;
            int s = (t ^ q - q * 65) + (256679381 + base ^ (Integer.reverse(v) ^ base));
            int r;
            // A signed comparison. Values at or below the constant take the else branch, which
            // folds in the constant rotated by v's low five bits.
            if (((s | 0xf4c9dd5) ^ s & 0x60) > 256679381) {
                r = s - base ^ base * 256679381;
                base += (r | 0xf4c9dd5) ^ r & 0x1b7;
            } else {
                r = s - (s + s + Integer.rotateLeft(256679381, v & 0x1f));
            }
            m = (base + r) * 369;
            t = r - (r >>> (seed & 0x1f) ^ r >> (m & 0x1f));
            out[i] = Integer.rotateLeft(256679381, 15) ^ t ^ m;
        }
        // Insertion sort with strict comparisons, so equal values keep their relative order. The
        // descending flag only flips the test.
        for (int i2 = 1; i2 < n; i2 = i2 + 1) {
            int key = out[i2];
            int j = i2 - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j = j - 1;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of s under a salt. A null or empty s skips the loop, so the result
     * then depends only on salt and seed.
     */
    public int hashStringWithSeed(String s, int salt) {
        int v = salt ^ seed;
        int state = 256679125;
        int r2 = Integer.bitCount(v) ^ 0xf4c9cd5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Two rounds per char. The char enters each round through Integer.bitCount(ch), XORed
            // with r2.
            for (int round = 0; round < 2; round++) {
                int bits = Integer.bitCount(ch) ^ r2;
                int t = v + (bits - ((v | seed) ^ v & 0x2c9));
                // Grouped as t ^ ((state ^ t) + ((t | state) ^ (t & 0x109))).
                v = t ^ (state ^ t) + ((t | state) ^ t & 0x109);
            }
            // Grouped as (r2 + seed) ^ ((state + state) * 525).
            r2 = r2 + seed ^ (state + state) * 525;
            state -= v >>> (state & 0x1f);
        }
        return Integer.rotateLeft(state, 22) ^ v ^ r2;
    }

    /**
     * Maps up to 32 bytes to as many output bytes under a key x. Registers p, q and t carry across
     * bytes, so each output depends on all earlier input bytes.
     */
    public byte[] mixBytesSeeded(byte[] a, int x) {
        int p = x ^ seed;
        int q = 256679387;
        int t = Integer.reverseBytes(p) ^ 0xf4c9ddb;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte v = a[i];
            int j = 0;
            while (j < 4) {
                // Bytes are signed, so values from 0x80 up are negative here. For (byte) 0x90,
                // which is -112, highestOneBit returns Integer.MIN_VALUE.
                t -= (Integer.highestOneBit(v) ^ p) - (t - v);
                q = (seed ^ t) + p * seed;
                j++;
            }
            t += seed + q;
            int sum = p + (((t | q) ^ t & 0x366) - Integer.rotateLeft(q, p & 0x1f));
            // The product t * v may wrap, and the comparison is signed.
            if (t * v >= v) {
                q ^= (Integer.highestOneBit(sum) ^ sum) - (v + t);
                p = sum + (t * sum ^ q + sum);
            } else {
                p = sum + (((sum | sum) ^ sum & 0x7a) + ((v | sum) ^ sum & 0x2bf));
            }
            q = q + t + Integer.rotateRight(p, seed & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(q, 13) ^ p ^ t);
            i++;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the total of the packed terms for elements 0 through i. For
     * terms 5 and 7, out is {5, 12}. Long overflow wraps without error.
     */
    public long[] prefixSumsLong(int[] a) {
        int s = seed;
        int w = 256678982;
        int u = Integer.bitCount(s) ^ 0xf4c9c46;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        int i = 0;
        long run = 0L;
        while (i < n) {
            int x = a[i];
            // The low two bits of u - s choose how s is adjusted before p is built.
            switch ((u - s) & 3) {
                case 0:
                    break;
                case 1:
                    s -= (Integer.reverse(w) ^ u) - ((s | x) ^ s & 0x2b3);
                    break;
                case 2:
                    // w ^ w is 0, so case 2 leaves s as it is.
                    s += w ^ w;
                    break;
                default:
                    Integer.rotateRight(u, x & 0x1f);
                    Integer.rotateLeft(w, s & 0x1f);
                    break;
            }
            int p = (s << (u & 0x1f)) + (Integer.bitCount(x) ^ s) - (Integer.lowestOneBit(u) ^ s);
            if (s - seed > 28) {
                u -= s >> (s & 0x1f);
                s -= p - u;
            } else {
                s ^= u * seed + ((s | x) ^ s & 0x1e2);
            }
            w = p + ((x + p) * 161 ^ (Integer.reverse(seed) ^ p));
            // Each term packs rotateLeft(w, 21) ^ s ^ u into the high half and w's unsigned bits
            // into the low half before it is added to run.
            run += (long) (Integer.rotateLeft(w, 21) ^ s ^ u) << 32 ^ w & 0xffffffffL;
            out[i] = run;
            i++;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one or two lowercase hex
     * digits from registers r1, r3 and state. Null handling and key order follow the same rules as
     * the other counting methods.
     */
    public Map<String, Integer> countRotatedHashes(String[] in) {
        int state = seed;
        int r1 = 256679709;
        int r3 = Integer.reverseBytes(state) ^ 0xf4c9f1d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String s = in[i];
            int h = (s == null) ? 0 : s.hashCode();
            // Addition binds tighter than XOR, so p is state ^ (r3 + r1).
            int p = state ^ r3 + r1;
            int q = p + Integer.rotateLeft(r3, p & 0x1f);
            int r = Integer.rotateLeft(r3, q & 0x1f) + q * r1;
            int f = (Integer.rotateRight(r, h & 0x1f) - (r ^ r1) ^ r1) - r ^ ((r | r) ^ r & 0x2d0);
            r1 = ((f | h) ^ f & 0x15f) + (f - seed) + f;
            state = r + r + (r1 >>> (r1 & 0x1f)) ^ r;
            String prefix = in[i] == null ? "" : in[i].trim();
            // The digit comes from (rotateLeft(r1, 3) ^ state ^ r3) & 0x1f, which is in 0..31, so
            // the suffix is "0" to "1f".
            String key = prefix + Integer.toHexString((Integer.rotateLeft(r1, 3) ^ state ^ r3) & 0x1f);
            Integer c = m.get(key);
            int nc = (c == null) ? 1 : c + 1;
            m.put(key, nc);
            i++;
        }
        return m;
    }


    /**
     * Folds two ints and the seed through a four-way switch and a final combining step.
     */
    public int combineIntsC(int a, int b) {
        int x = b ^ a ^ seed;
        int p = 256679511;
        int y = Integer.reverse(x) ^ 0xf4c9e57;
        int sh = x & 0x1f;
        // x rotated right by its own low five bits picks the case. For x = 6, the rotation gives
        // 0x18000000, whose low two bits are 0, so case 0 runs.
        switch (Integer.rotateRight(x, sh) & 3) {
            case 0: {
                y ^= seed ^ x;
                break;
            }
            case 1: {
                p = 256679511 + (Integer.rotateLeft(x, sh) + a * y);
                break;
            }
            case 2: {
                y = x ^ 0xf4c9e57;
                break;
            }
            default:
                x ^= y + 256679511;
                break;
        }
        // p | p is p, so this is ((y ^ x) + (p ^ (p & 0x70))) ^ x.
        int s4 = (y ^ x) + ((p | p) ^ p & 0x70) ^ x;
        if (s4 - s4 != 25) {
            s4 = (Integer.reverseBytes(p) ^ p) + (Integer.reverseBytes(y) ^ y);
        } else {
            p += Integer.rotateRight(p, y & 0x1f);
        }
        int lowB = ((p | y) ^ p & 0x8a) + s4 * y ^ y;
        int sum = lowB + s4;
        int mix = lowB & 0x25 ^ (seed | lowB) ^ sum;
        // Addition binds first, so the result is s4 ^ (rotateLeft(p, 9) + mix).
        return s4 ^ Integer.rotateLeft(p, 9) + mix;
    }

    /**
     * Splits the first 64 chars of s into chunks, reading them from last to first. Putting the
     * chunks together gives those chars in reverse order. A null or empty string gives an empty
     * list, and every chunk holds at least one char.
     */
    public List<String> splitIntoChunks(String s) {
        int state = seed;
        int h1 = 256679653;
        int h2 = Integer.bitCount(state) ^ 0xf4c9ee5;
        if (s == null) s = "";
        int L = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        int z;
        while (i < L) {
            // For "abc", the chars are read as c, b, a, so the chunks might be "cb" and "a",
            // depending on the state bits.
            char c = s.charAt(L - 1 - i);
            z = 0;
            while (z < 3) {
                if (h2 >> (seed & 0x1f) >= z) {
                    h2 = h1 - c - (state - h2);
                } else {
                    h1 ^= h2 - h2;
                }
                z++;
            }
            state += (h1 | c) ^ h1 & 0x165;
            h2 = (state << (state & 0x1f) ^ Integer.rotateRight(state, c & 0x1f)) - ((seed | h1) ^ h1 & 0x43);
            buf.append(c);
            // A chunk closes after the current char whenever bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(h1, 28) - h2 ^ state) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        // Keeps the unfinished tail, so no input char is dropped.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|v| + 1), with k from 0 to 127 taken from the
     * state. The factor is positive, so signs are kept, zeros stay zero, and NaN and infinities
     * come through IEEE arithmetic as they went in.
     */
    public double[] scaleDoubles(double[] a) {
        int state = seed;
        int m = 256679145;
        int v = Integer.bitCount(state) ^ 0xf4c9ce9;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        double[] out = new double[n];
        int idx = 0;
        while (idx < n) {
            Double.doubleToLongBits(a[idx]);
            int u = v + ((m | v) ^ m & 0x378 ^ (Integer.bitCount(seed) ^ v));
            int j = 1;
            // j-- > 0 with j = 1 runs the body exactly once.
            while (j --> 0) {
                if (state * state != m) {
                    u += Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state += state - j ^ u * u;
                }
            }
            int p = u ^ state * state;
            state ^= Integer.rotateLeft(state, p & 0x1f);
            v = (p + p) * 217 ^ p + m;
            m = Integer.rotateRight(m, m & 0x1f);
            // v is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of staying negative. For k = 7 and v = -3, an element x becomes x * 8 / 4 =
            // 2x.
            out[idx] = a[idx] * (((Integer.rotateLeft(m, 2) - v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
            idx++;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s into chunks, reading front to back, so putting the chunks
     * together gives that prefix back. A null string gives an empty list.
     */
    public List<String> splitOnMarker(String s) {
        int state = seed;
        int x = 256679645;
        int y = Integer.bitCount(state) ^ 0xf4c9edd;
        String t = (s == null) ? "" : s;
        int L = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int i = 0;
        while (i < L) {
            char c = t.charAt(i);
            if (x * c == state) {
                y = seed * x;
            } else {
                x -= (y + seed) * 33 + (seed ^ state);
            }
            int v = y + (y + seed ^ y >> (state & 0x1f)) - (seed + state);
            // Adding v - state to state leaves state equal to v.
            state += v - state;
            x ^= state;
            // Both bracketed terms are 0, so y becomes v.
            y = v ^ (x ^ x) - (x - x);
            buf.append(c);
            // A chunk closes after the current char when bits 1 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(x, 11) + y ^ state) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
            i++;
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..9, reading the array from its last element to its
     * first. The map lists buckets in the order they are first used. Each list stores x ^ q, not
     * the original value, in the order the values were read.
     */
    public Map<Integer, List<Integer>> bucketByHashLinked(int[] a) {
        int p = seed;
        int q = 0xf4c9fc6 ^ Integer.reverseBytes(p);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            int x = a[n - 1 - i];
            int t = q - seed + (p >>> (q & 0x1f));
            int w = 2;
            // Two rounds (w = 1, then 0). Each subtracts from t either p ^ t or (q + w) * 329,
            // chosen by a signed comparison with q.
            while (w --> 0) {
                int d;
                if (((p | t) ^ p & 0x274) <= q) {
                    d = p ^ t;
                } else {
                    t = Integer.lowestOneBit(t) ^ p;
                    d = (q + w) * 329;
                }
                t -= d;
            }
            q += p ^ x ^ (t ^ q);
            p = p + seed ^ p * seed;
            // Clearing the sign bit keeps the remainder in 0..9. For a mixed value of -7, the
            // masked value is 2147483641, and % 10 gives bucket 1.
            int idx = ((Integer.rotateLeft(t, 2) - q ^ p) & 0x7fffffff) % 10;
            List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(idx, lst);
            }
            lst.add(x ^ q);
            i = i + 1;
        }

        return map;
    }

    /**
     * Maps up to 32 ints one to one into a new array. Registers p, q and u carry across elements,
     * so each output depends on the earlier inputs too.
     */
    public int[] transformInts(int[] a) {
        int p = seed;
        int u = 256679170;
        int q = Integer.bitCount(p) ^ 0xf4c9d02;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = a[i];
            int r = p - Integer.rotateLeft(p, u & 0x1f);
            int s = q - (r >> (r & 0x1f) ^ r + x);
            int t = u - ((u | r) ^ u & 0x37b);
            // The low two bits of r - seed choose how q is updated. Values 2 and 3 both take the
            // default.
            switch ((r - seed) & 3) {
                case 0:
                    q = s - (t + x) * 935;
                    break;
                case 1:
                    q = s - t ^ (r + r) * 955;
                    break;
                default:
                    q = s + ((Integer.highestOneBit(x) ^ s) + r * r);
                    break;
            }
            p = r ^ ((x | t) ^ t & 0x33);
            u = (p ^ seed) - Integer.rotateLeft(t, seed & 0x1f);
            out[i] = Integer.rotateLeft(u, 23) ^ p ^ q;
            i = i + 1;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one or two lowercase hex
     * digits from registers q1, q3 and state. Equal keys share a count, and keys stay in
     * first-seen order.
     */
    public Map<String, Integer> countHashedPrefixes(String[] arr) {
        int state = seed;
        int q1 = 256679592;
        int q3 = Integer.reverse(state) ^ 0xf4c9ea8;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int d = q3 - (q3 + h + ((state | h) ^ state & 0x295));
            int k = 0;
            // Three rounds. Each compares Integer.reverse(q1) ^ state with d and updates either q1
            // or state.
            while (k < 3) {
                if ((Integer.reverse(q1) ^ state) <= d) {
                    q1 ^= state * h + (q1 - h);
                } else {
                    state += ((d | q1) ^ d & 0x61) + (state - state);
                }
                k++;
            }
            q1 -= q1 >>> (state & 0x1f);
            switch ((q1 + q1) & 3) {
                case 0:
                    q1 -= d - state + (d >> (h & 0x1f));
                    break;
                case 1:
                    state -= seed * state ^ state + q1;
                    break;
                case 2:
                    q1 += (d + d) * 33;
                    break;
                case 3:
                    state += Integer.lowestOneBit(state) ^ state;
                    break;
            }
            q3 = ((q1 | h) ^ q1 & 0x3c3) - (Integer.bitCount(state) ^ q1);
            // A null element contributes the empty string to the key, while its hash h was taken
            // as 0.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(q1, 28) + q3 ^ state) & 0x1f);
            Integer e = map.get(key);
            int v = e == null ? 1 : e + 1;
            map.put(key, v);
            i = i + 1;
        }
        return map;
    }

    /**
     * Mixes v first through mixScalar on a newly created IntHasher, then folds that result with
     * the seed. The final value depends on both the helper's output and seed.
     */
    public int mixWithHelper(int v) {
        int helped = new IntHasher().mixScalar(v);
        int x = seed ^ helped;
        int k = Integer.reverseBytes(x) ^ 0xf4c9cf5;
        int r = 256679157 - (x - 256679035);
        int mix = Integer.rotateLeft(r, x & 0x1f);
        int acc = (k + seed) * 845 ^ mix;
        acc = acc - (x * x - (Integer.lowestOneBit(seed) ^ acc));
        int q;
        // Compares acc shifted right without sign by the helper value's low five bits with that
        // same value, to choose how q is built.
        if (acc >>> (helped & 0x1f) == helped) {
            r += x;
            q = (x + helped) * 807 + Integer.rotateLeft(x, seed & 0x1f);
        } else {
            q = x >> (acc & 0x1f) ^ x * r;
        }
        int s = x ^ q;
        int t = s + (s + acc - ((r | acc) ^ r & 0x3ba));
        int u = t ^ (t * r ^ r - r);
        Integer.lowestOneBit(helped);
        for (int j = 0; j < 2; j++) {
            acc += Integer.rotateLeft(u, u & 0x1f) + (u + acc);
        }
        return Integer.rotateLeft(r, 26) - acc ^ u;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one or two lowercase hex
     * digits from registers r1, r2 and state. A null array gives an empty map, and a null element
     * is hashed as 0 and keyed from the empty string.
     */
    public Map<String, Integer> countHashedKeys(String[] a) {
        int state = seed;
        int r1 = 256679784;
        int r2 = Integer.reverseBytes(state) ^ 0xf4c9f68;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int i = 0;
        while (i < n) {
            String k = a[i];
            int h = (k == null) ? 0 : k.hashCode();
            int p = state - (r1 - r2 ^ r2 << (r1 & 0x1f));
            int q = p ^ p * seed - (r1 + h) * 121;
            int r = r1 * seed ^ q - h;
            state = q ^ r2 - q;
            // Multiplication binds tighter than &, so the selector is ((state + state) * 765) & 3.
            switch ((state + state) * 765 & 3) {
                case 0:
                    r -= seed * r ^ (r ^ r2);
                    break;
                case 1:
                    r2 += (Integer.reverse(r) ^ r2) - (Integer.reverseBytes(seed) ^ r2);
                    break;
                case 2:
                    state ^= r * h - ((seed | r) ^ r & 0x149);
                    break;
                default:
                    r -= (r2 + r2) * 887;
                    break;
            }
            r1 = r - ((h + r2) * 927 ^ seed + state);
            String p2 = (k == null ? "" : k.trim());
            String key = p2 + Integer.toHexString((Integer.rotateLeft(r1, 1) ^ state ^ r2) & 0x1f);
            Integer prev = map.get(key);
            int nc = (prev == null ? 1 : 1 + prev);
            map.put(key, nc);
            i++;
        }
        return map;
    }

    /**
     * Maps up to 32 ints into a new array. state is set from seed and never reassigned, so accVal
     * comes out the same for every element. Each output then depends only on its own val and the
     * seed, and equal inputs give equal outputs at any position.
     */
    public int[] transformIntsB(int[] a) {
        int state = seed;
        Integer.bitCount(state);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] outArr = new int[n];
        int loopIdx = 0;
        while (loopIdx < n) {
            int val = a[loopIdx];
            int accVal = Integer.reverse(256679096) ^ state;
            Integer.rotateLeft(state, 24);
            for (int b = 0; b < 4; b++) {
                accVal += seed * 256679096 ^ ((0xf4c9cb8 | accVal) ^ 0xa8);
            }
            // Addition binds tighter than XOR, so this is rotateLeft(C, 16) ^ state ^ (accVal +
            // ((val | state) ^ (state & 0x34b) ^ (accVal - C))), with C the constant.
            outArr[loopIdx] = Integer.rotateLeft(256679096, 16) ^ state ^ accVal + ((val | state) ^ state & 0x34b ^ accVal - 256679096);
            loopIdx++;
        }
        return outArr;
    }

    /**
     * Maps up to 32 ints into a new array, carrying registers w1, w2 and w3 across elements.
     */
    public int[] transformIntsC(int[] a) {
        int w1 = seed;
        int w2 = 256679336;
        int w3 = Integer.bitCount(w1) ^ 0xf4c9da8;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] outArr = new int[n];
        int loopIdx = 0;
        while (loopIdx < n) {
            int val = a[loopIdx];
            for (int b1 = 0; b1 < 4; b1++) {
                if ((w2 + w2) * 753 < w3) {
                    w3 += (seed | w2) ^ w2 & 0x2f2 ^ Integer.rotateRight(w2, w2 & 0x1f);
                } else {
                    w2 -= (w1 + w2) * 417;
                }
            }
            // Three rounds, for b2 = 2, 1 and 0. The last multiplies w3 by 0, so w3 leaves the
            // loop as 0. w2 is XORed with w1 ^ val three times, which nets out to once.
            for (int b2 = 3; b2 --> 0;) {
                w2 ^= w1 ^ val;
                w3 *= b2;
            }
            w1 ^= w1 - w1;
            w2 += w3 ^ Integer.bitCount(w3) ^ w2 >>> (w1 & 0x1f);
            int shift = w2 & 0x1f;
            // Rotating right twice by shift equals one rotation right by 2 * shift, modulo 32.
            w3 = Integer.rotateRight(Integer.rotateRight(w1, shift), shift);
            outArr[loopIdx] = Integer.rotateLeft(w2, 28) + w3 ^ w1;
            loopIdx++;
        }
        return outArr;
    }

    /**
     * Folds two ints and the seed, first through two rounds that adjust w or m, then through three
     * rounds on p and q.
     */
    public int combineIntsB(int a, int b) {
        int w = a ^ b ^ seed;
        int m = Integer.reverseBytes(w) ^ 0xf4c9ebf;
        for (int i = 0; i < 2; i++) {
            if (m + m >= 14) {
                w = seed + m;
            } else {
                m -= w + 256679615;
            }
        }
        int p = Integer.rotateRight(w, seed & 0x1f) + seed * 256679615;
        int q = 256679615 + ((p | 0xf4c9ebf) ^ p & 0x40);
        int k = 3;
        while (k --> 0) {
            if (p << (k & 0x1f) != 15) {
                // q ^ q cancels, so this sets q to seed.
                q ^= seed ^ q;
            } else {
                p ^= p * k;
            }
        }
        return p - (m >> (m & 0x1f)) ^ Integer.rotateLeft(q, 25) + m;
    }

    /**
     * Hashes the first 64 chars of s under a salt. Registers p, t and z all change per char, and
     * the char enters only through z.
     */
    public int hashStringSeeded(String s, int salt) {
        int p = salt ^ seed;
        int z = 256679928;
        int t = Integer.reverse(p) ^ 0xf4c9ff8;
        String s2 = (s == null) ? "" : s;
        int n = Math.min(s2.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s2.charAt(i);
            int m = z + ((p | t) ^ p & 0x140);
            switch ((p + p) & 3) {
                case 0:
                    p += t + p;
                    break;
                case 1:
                    t ^= Integer.reverseBytes(seed);
                    break;
                default:
                    t += seed + p;
                    break;
            }
            int rotated = Integer.rotateRight(t, t & 0x1f);
            p -= rotated ^ ((m | seed) ^ m & 0xb3);
            // d equals -m, so t becomes (-m) ^ (2m). For m = 1, that is -1 ^ 2 = -3.
            int d = t - (t + m);
            t = d ^ m - d;
            // Grouped as m ^ (ch * m - (m >> (seed & 0x1f))).
            z = m ^ ch * m - (m >> (seed & 0x1f));
            i++;
        }
        return Integer.rotateLeft(z, 5) - t ^ p;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..7. The TreeMap lists
     * buckets in ascending key order. Each list stores x ^ t in reading order.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] a) {
        int r = seed;
        int s = 256679888;
        int t = Integer.bitCount(r) ^ 0xf4c9fd0;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        int i = 0;
        while (i < n) {
            int x = a[n - 1 - i];
            int k = 4;
            // t and s do not change inside the loop, so all four rounds compute the same r.
            while (k --> 0) {
                int d = ((t | s) ^ t & 0x14) + (s >>> (s & 0x1f));
                r = d + (d + d) * 217;
            }
            int sh = x & 0x1f;
            r = (r ^ s) + (t >> sh);
            s += t ^ x;
            t += Integer.reverseBytes(t) ^ r ^ s << (t & 0x1f);
            int z = 3;
            while (z --> 0) {
                if ((t + r) * 285 == s) {
                    s += s << sh;
                } else {
                    r ^= s - t;
                }
            }
            // Clearing the sign bit before % 8 keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(s, 3) + t ^ r) & 0x7fffffff) % 8;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            lst.add(x ^ t);
            i = i + 1;
        }

        return out;
    }

    /**
     * Builds up to 32 mixed values from registers s, p and q and returns them sorted in a new
     * array. The order is ascending unless desc is true.
     */
    public int[] mixAndSortDesc(int[] a, boolean desc) {
        int s = seed;
        int q = 256679836;
        int p = Integer.reverse(s) ^ 0xf4c9f9c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int x = a[i];
            q = (q - (Integer.lowestOneBit(x) ^ q) + seed) * 667;
            for (int ii = 0; ii < 2; ii++) {
                p ^= seed * p;
            }
            int m = s + (s + x - (seed + s) * 127);
            for (int jj = 0; jj < 2; jj++) {
                if ((p + q) * 843 < jj) {
                    p += p - x;
                } else {
                    m -= Integer.rotateRight(m, m & 0x1f) - (Integer.bitCount(jj) ^ q);
                }
            }
            s = m + (q + p);
            out[i] = Integer.rotateLeft(q, 28) + p ^ s;
            i++;
        }
        // Selection sort. Each pass swaps the first smallest value in out[j..n-1] (the largest
        // when desc is true) into position j.
        int j = 0;
        while (j < n) {
            int idx = j;
            int k = j + 1;
            while (k < n) {
                boolean cond = desc ? out[k] > out[idx] : out[k] < out[idx];
                if (cond) idx = k;
                k++;
            }
            int tmp = out[j];
            out[j] = out[idx];
            out[idx] = tmp;
            j++;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|term| + 1), with k in 0..127, so signs and zeros are
     * kept. Each element's low 32 bit-pattern bits also feed the state.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int base = seed;
        Integer.reverseBytes(base);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        int prime = 256679759;
        int idx = 0;
        while (idx < n) {
            // Keeps the low 32 bits of the IEEE 754 pattern. For 1.0, whose pattern is
            // 0x3FF0000000000000, lo is 0, so lo * y adds nothing to base.
            int lo = (int) Double.doubleToLongBits(arr[idx]);
            int y = prime - seed - (base - prime);
            for (int step = 2; step > 0; step--) {
                if (y >>> (step & 0x1f) == y) {
                    y += y * prime;
                } else {
                    prime += base;
                }
            }
            prime ^= y ^ prime;
            base -= lo * y + (base ^ base);
            int term = (base >>> (prime & 0x1f)) - y * base ^ y;
            // The numerator factor runs from 1 to 128. Converting term to double before Math.abs
            // keeps the divisor at 1 or more even for Integer.MIN_VALUE.
            res[idx] = arr[idx] * (((Integer.rotateLeft(prime, 25) ^ base ^ term) & 0x7f) + 1.0) / (Math.abs((double) term) + 1.0);
            idx++;
        }
        return res;
    }

    /**
     * Builds up to 32 mixed values from registers a, c and d, which change every element, and
     * returns them sorted in a new array.
     */
    public int[] insertionSortMixedRounds(int[] arr, boolean desc) {
        int c = seed;
        int a = 256679551;
        int d = Integer.reverseBytes(c) ^ 0xf4c9e7f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int e = c ^ d >> (a & 0x1f);
            c = e + (e << (seed & 0x1f));
            for (int t = 3; t --> 0;) {
                a += Integer.rotateLeft(c, d & 0x1f) ^ d + c;
                d ^= seed ^ d;
            }
            a += Integer.reverseBytes(seed) ^ c;
            for (int t2 = 0; t2 < 2; t2++) {
                if (c + seed == 13) {
                    a -= (a >> (c & 0x1f)) - seed * a;
                } else {
                    c ^= Integer.highestOneBit(seed) ^ c;
                }
            }
            int res = Integer.rotateLeft(a, 24) + d ^ c;
            out[i] = res;
        }
        // Insertion sort with strict comparisons, so equal values are never moved past each other.
        // desc flips the test.
        int j = 1;
        while (j < n) {
            int key = out[j];
            int p = j - 1;
            while (p >= 0 && (desc ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p = p - 1;
            }
            out[p + 1] = key;
            j = j + 1;
        }
        return out;
    }


    /**
     * Hashes up to 16 rows by 16 columns of a possibly jagged matrix. Rows are read in order and
     * each row's columns from right to left. Null rows are skipped, and the registers are packed
     * into one long at the end.
     */
    public long hashIntMatrixRows(int[][] grid) {
        int t = seed;
        int s = 256679525;
        int u = Integer.bitCount(t) ^ 0xf4c9e65;
        int outer = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // col runs from cols - 1 down to 0, so row {1, 2, 3} is read as 3, 2, 1.
                int col = cols - 1 - j;
                int v = grid[i][col];
                int p = s + (((s | v) ^ s & 0x34b) - v * t);
                // Four rounds, each rotating p right by its own current low five bits.
                for (int q = 0; q < 4; q++) {
                    p = Integer.rotateRight(p, p & 0x1f);
                }
                if (t - t >= 28) {
                    t += (u + u) * 139 + (p ^ t);
                    u -= Integer.lowestOneBit(seed) ^ p ^ t << (seed & 0x1f);
                } else {
                    p += t - p ^ (u + u) * 521;
                }
                int r = p ^ Integer.rotateRight(p, p & 0x1f) + Integer.rotateLeft(p, t & 0x1f);
                t = Integer.reverse(u) ^ u;
                s = r - ((Integer.reverse(t) ^ t) + (t - u));
            }
        }
        // The high word is (rotateLeft(s, 27) - u) ^ t and the low word is s as unsigned bits.
        return (long) (Integer.rotateLeft(s, 27) - u ^ t) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Produces one printable char, from space to underscore, for each of the first 64 positions of
     * in. A null input counts as empty.
     */
    public String buildMixedString(String in) {
        int c = seed;
        int v = Integer.bitCount(c) ^ 0xf4c9c75;
        String t = (in == null) ? "" : in;
        int L = Math.min(t.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < L; i++) {
            t.charAt(i);
            int[] parts = new int[3];
            int p = v + 256679029 * c;
            int q = c + (c ^ c);
            parts[0] = 256679029 - seed;
            parts[1] = q >> (seed & 0x1f);
            parts[2] = 256679029 >>> (p & 0x1f);
            for (int k = 0; k < 3; k++) {
                q -= (parts[k] | p) ^ p & 0x34e;
            }
            c = q ^ (Integer.reverse(p) ^ q ^ (q ^ q));
            v = p ^ (p + p) * 707 ^ c;
            // The masked value 0..63 plus 32 gives codes 32 to 95.
            int out = 32 + ((Integer.rotateLeft(256679029, 29) - v ^ c) & 0x3f);
            b.append((char) out);
        }
        return b.toString();
    }

    /**
     * Like gcdLongMix, returns the gcd of two positive longs built from |a|, |b| and state
     * offsets, XORed with mixed bits.
     */
    public long gcdLongAlt(int a, int b) {
        int p = a ^ b ^ seed;
        int q = 256679531;
        int r = (Integer.bitCount(p) ^ 0xf4c9e6b) - (Integer.lowestOneBit(a) ^ 0xf4c9e6b);
        int s = r + ((0xf4c9e6b ^ r) - (p - 256679531));
        int t = s ^ (s ^ a) - (p + a) * 661;
        // The case depends only on seed. With seed 459704, seed & 0x1f is 24, and 256679531 >>> 24
        // is 15, whose low bits 3 select the default.
        switch (256679531 >>> (seed & 0x1f) & 3) {
            case 0:
                q = 256679531 + (((t | a) ^ t & 0xa9) - Integer.rotateRight(t, 11));
                break;
            case 1:
                t += Integer.rotateLeft(p, a & 0x1f) - (seed + 256679531);
                break;
            default:
                p += Integer.rotateLeft(256679531, 11);
                break;
        }
        if (p - t <= t) {
            q = p + p;
        } else {
            p ^= p >> (a & 0x1f);
        }
        int x = (p + a) * 301;
        // Widening before Math.abs and adding at least 1 keeps both operands positive, so the
        // Euclid loop ends.
        long A = Math.abs((long) a) + (x & 0xff) + 1L;
        long B = Math.abs((long) b) + (q & 0xff) + 1L;
        while (B != 0L) {
            long tmp = A % B;
            A = B;
            B = tmp;
        }
        long g = A;
        // Addition binds first, so the XOR mask is x ^ (rotateLeft(q, 5) + t), sign-extended to
        // long.
        return g ^ (x ^ Integer.rotateLeft(q, 5) + t);
    }

    /**
     * Maps up to 32 bytes to as many output bytes under a key x, carrying p, q and t across bytes.
     */
    public byte[] mixBytes(byte[] a, int x) {
        int p = x ^ seed;
        int q = 256679214;
        int t = Integer.reverse(p) ^ 0xf4c9d2e;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        byte[] out = new byte[n];
        int i = 0;
        while (i < n) {
            byte v = a[i];
            // p | p is p, so zm is p with bits 0x2a7 cleared. zm equals p exactly when p & 0x2a7
            // is 0; for p = 0x100 the first branch runs.
            int zm = (p | p) ^ p & 0x2a7;
            if (zm == p) {
                p += (t + q) * 867;
            } else {
                t ^= (seed ^ t) - (q + q);
            }
            int s = q + (((v | t) ^ t & 0x2f8) + Integer.rotateLeft(t, q & 0x1f));
            t ^= Integer.bitCount(s);
            q = (s ^ t) + (p + t) * 361;
            out[i] = (byte) (Integer.rotateLeft(q, 12) ^ p ^ t);
            i = i + 1;
        }
        return out;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0..9 in a TreeMap, storing val
     * ^ h. Only q carries over between elements.
     */
    public Map<Integer, List<Integer>> bucketByHashTree(int[] a) {
        int q = seed;
        Integer.reverseBytes(q);
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int i = 0;
        while (i < n) {
            int val = a[n - 1 - i];
            Integer.rotateRight(256679019, q & 0x1f);
            // t restarts at seed ^ 0xf4c9c6b for every element. The four rounds below may then
            // change it.
            int t = seed ^ 0xf4c9c6b;
            Integer.lowestOneBit(t);
            for (int j = 0; j < 3; j++) {
                q += seed ^ t;
            }
            int w = 4;
            while (w --> 0) {
                if ((q ^ t) > w) {
                    q ^= Integer.rotateRight(256679019, val & 0x1f);
                } else {
                    t -= q - seed;
                }
            }
            int h = t - (Integer.reverseBytes(t) ^ t);
            // Clearing the sign bit keeps % 10 non-negative, so the bucket is in 0..9.
            int idx = ((Integer.rotateLeft(256679019, 7) ^ q ^ h) & 0x7fffffff) % 10;
            List<Integer> lst = map.get(idx);
            if (lst == null) {
                lst = new ArrayList<>();
                map.put(idx, lst);
            }
            lst.add(val ^ h);
            i++;
        }

        return map;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one or two lowercase hex
     * digits from registers acc, mix and state. Equal keys share a count, and keys stay in
     * first-seen order.
     */
    public Map<String, Integer> countFoldedHashes(String[] in) {
        int state = seed;
        int acc = 256679127;
        int mix = Integer.bitCount(state) ^ 0xf4c9cd7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            int h = (s == null) ? 0 : s.hashCode();
            for (int k = 0; k < 4; k++) {
                // state - (state - mix) is mix, so each round sets state to the current mix before
                // mix changes.
                state -= state - mix;
                mix += Integer.reverse(seed) ^ mix;
            }
            int p = state - (seed + mix - (mix - state));
            int q = p - (p - mix ^ ((acc | acc) ^ acc & 0xe9));
            for (int step = 4; step > 0; step--) {
                if ((q ^ step) < 27) {
                    acc ^= mix - q - (acc ^ h);
                } else {
                    acc -= mix + mix ^ (q ^ acc);
                }
            }
            int r = q + (acc ^ q);
            state = r ^ Integer.reverse(h) ^ r * h;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x1f);
            Integer prev = map.get(key);
            int nc = (prev == null ? 1 : 1 + prev);
            map.put(key, nc);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into a packed long, reading from the last of the first n elements back
     * to the first.
     */
    public long foldLongsReversed(long[] a) {
        int state = seed;
        int acc = 256679599;
        int mix = Integer.bitCount(state) ^ 0xf4c9eaf;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        for (int j = 0; j < n; j++) {
            long v = a[n - 1 - j];
            // Shift binds tighter than XOR, so this folds the high half onto the low half.
            int vi = (int) (v ^ v >>> 32);
            int low = Integer.lowestOneBit(seed) ^ acc;
            int sh = vi & 0x1f;
            state = state + (low + (state >>> sh)) - Integer.rotateLeft(acc, sh);
            mix ^= acc - seed;
            acc -= state + vi ^ Integer.rotateRight(acc, sh);
            // A signed comparison. Small or negative values of seed ^ state reset acc instead of
            // updating mix.
            if ((seed ^ state) >= 20) {
                int d = mix - (acc + state);
                mix = d + (Integer.bitCount(vi) ^ d ^ (acc ^ d));
            } else {
                acc = ((acc | state) ^ state & 0x1d1) - state * mix;
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 chars of s under a salt. h and mix carry every char's effect, and acc is
     * rebuilt per char from p ^ h.
     */
    public int hashStringRounds(String s, int salt) {
        int acc = salt ^ seed;
        int h = 256679049;
        int mix = Integer.reverseBytes(acc) ^ 0xf4c9c89;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int p = acc + ((seed | mix) ^ mix & 0x199);
            int sh = h & 0x1f;
            Integer.rotateLeft(p, sh);
            Integer.rotateRight(p, seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                p = mix + h;
            }
            mix = (Integer.bitCount(p) ^ p) + h * h;
            // The low two bits of mix, rotated by h's low five bits, select the update. Values 2
            // and 3 both take the default.
            switch (Integer.rotateLeft(mix, sh) & 3) {
                case 0:
                    p = mix ^ ch;
                    break;
                case 1:
                    h += h + p + p * p;
                    break;
                default:
                    p = p - mix ^ seed * h;
                    break;
            }
            int d = h ^ Integer.rotateLeft(h, seed & 0x1f);
            h = d - (d + mix);
            acc = p ^ h;
        }
        return Integer.rotateLeft(h, 5) ^ acc ^ mix;
    }

    /**
     * Hashes up to 16 rows by 16 columns, row by row and left to right, skipping null rows. Each
     * cell enters acc only as a rotate distance, through its low five bits.
     */
    public long hashIntMatrixRounds(int[][] grid) {
        int state = seed;
        int acc = 256679276;
        int mix = Integer.bitCount(state) ^ 0xf4c9d6c;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    acc -= mix + state + Integer.rotateRight(state, grid[i][j] & 0x1f);
                    int sh = acc & 0x1f;
                    state = (state ^ (acc >> sh) + mix * state) + Integer.rotateRight(mix, sh);
                    for (int k = 0; k < 3; k++) {
                        acc += Integer.reverse(state) ^ mix;
                        state ^= (Integer.reverse(seed) ^ state) - (mix + acc);
                    }
                }
            }
        }
        // The high word is rotateLeft(acc, 13) ^ state ^ mix and the low word is acc as unsigned
        // bits.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new list of min(limit, 64) packed longs, empty for a zero or negative limit,
     * generated from registers x, y and z that start from seed ^ limit.
     */
    public List<Long> listRoundLongs(int limit) {
        int x = seed ^ limit;
        int y = 256679676;
        int z = Integer.bitCount(x) ^ 0xf4c9efc;
        List<Long> res = new ArrayList<>();
        int count = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < count; i++) {
            if ((y ^ i) != z) {
                x += (x + y) * 173;
                z += y + z;
            } else {
                x += (z >>> (x & 0x1f)) - (z << (z & 0x1f));
            }
            int w = z ^ (x ^ x) - (y - z);
            for (int k = 0; k < 3; k++) {
                if (y >> (y & 0x1f) == y) {
                    w ^= y * w - (seed + w);
                } else {
                    w -= y ^ y;
                }
            }
            // & binds before ^, and + before both, so this is (y & 0x32e) ^ y ^ (x + x).
            y = y & 0x32e ^ (y | y) ^ x + x;
            z = w - ((x << (seed & 0x1f)) + (y - w));
            // The high word is rotateLeft(y, 26) ^ x ^ z and the low word is y as unsigned bits.
            res.add((long) (Integer.rotateLeft(y, 26) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return res;
    }
}
