/*
 * Deterministic integer-mixing routines that turn ints, longs, strings, doubles, int arrays and
 * string maps into scrambled ints, longs, arrays, lists, maps and string pieces, all driven by the
 * public seed field. Each method starts from seed plus its own constants and walks its input.
 * Arrays are capped at 32 elements, strings at 64 characters and counts at 64. Each element is
 * folded into a few int accumulators, and those are combined into the result. No method writes
 * seed or any other field, so, apart from the call into MixHasher3, the same input and seed always
 * give the same output. Reassigning seed between calls changes every later result.
 */
package app.hash102;

import app.hash88.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Final, with a no-argument constructor that fixes both fields; all behaviour lives in instance
 * methods that read seed on every call.
 */
public final class MixHasher {
    /**
     * Public and mutable: every method below reads it and none writes it, so changing it from
     * outside changes all later outputs of the same instance.
     */
    public int seed;
    public final long baseKey;

    /**
     * Every new instance starts with the same seed, so two fresh instances give identical results
     * until one of them has its seed reassigned.
     */
    public MixHasher() {
        this.seed = 0x3C9A6;
        this.baseKey = 674281661L;
    }

    /**
     * Scrambles one int: a starts as seed XOR value and b comes from the popcount of a. Four
     * rounds then rewrite a, and the result combines a rotated e with c and d, so it depends only
     * on value and seed.
     */
    public int mixBits(int value) {
        int a = seed ^ value;
        int b = 0x2830B903 ^ Integer.bitCount(a);
        for (int i = 4; i > 0; i--) {
            int t = a - (b >> (a & 31));
            // Precedence: this is ((t + t) * 0xBF) XOR (t + i), with the multiplication and
            // addition done before the XOR; int overflow wraps silently.
            a = (t + t) * 0xBF ^ t + i;
        }
        int c = b - Integer.rotateRight(a, b & 31);
        int e = 674281731 + a;
        int d = a + ((c >> (seed & 31)) + seed * a);
        int j = 3;
        while (j-- > 0) {
            d ^= c - value;
            e ^= d - d;
        }
        return (Integer.rotateLeft(e, 18) - (c - (d ^ d))) ^ d;
    }

    /**
     * Returns a new array of up to 32 derived ints, sorted ascending, or descending when desc is
     * true; null input yields an empty array. Each slot is generated from the running seedCopy, a
     * and b state rather than copied from values.
     */
    public int[] sortIntCopy(int[] values, boolean desc) {
        int seedCopy = seed;
        Integer.reverse(seedCopy);
        // Null becomes length 0, and longer arrays are cut to their first 32 entries, which also
        // bounds the sort below.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[n];
        int a = 674281772;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int b = seedCopy * seedCopy;
            // sel picks one of three update paths: 0 and 1 change seedCopy, while 2 and 3 share
            // the else branch and change only b.
            int sel = Integer.rotateRight(a, a & 31) & 3;
            if (sel == 0) {
                seedCopy += (a | b) ^ a & 0x3C9;
            } else if (sel == 1) {
                seedCopy += Integer.reverseBytes(b) ^ b;
            } else {
                b -= seedCopy + a ^ seedCopy << (seed & 31);
            }
            a -= b + a;
            int c = b + (Integer.reverseBytes(seedCopy) ^ a);
            int d = seedCopy + (Integer.rotateLeft(c, c & 31) ^ c >>> (seedCopy & 31));
            seedCopy = d + ((c + d) * 0x30F ^ d << (d & 31));
            copy[i] = seedCopy ^ Integer.rotateLeft(a, 22) + c;
        }
        // Selection sort: for each position i it finds the index m of the element that belongs
        // first among i..n-1 and swaps it in, which is n(n-1)/2 = 496 comparisons for a full
        // 32-slot array.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // With desc false, cmp > 0 when copy[m] > copy[j], so m moves to the smaller
                // value; with desc true the arguments swap and m moves to the larger. Example
                // ascending [5, 2, 9]: at i=0, m becomes 1, and the swap gives [2, 5, 9].
                int cmp = desc ? Integer.compare(copy[j], copy[m]) : Integer.compare(copy[m], copy[j]);
                if (cmp > 0) {
                    m = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[m];
            copy[m] = tmp;
        }
        return copy;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from index n-1 down to 0. Null is
     * treated as the empty string, which skips the loop and returns a value built only from salt
     * and seed.
     */
    public int hashStringSeeded(String text, int salt) {
        int a = salt ^ seed;
        int b = 0x2830BB92 ^ Integer.reverse(a);
        int c = 674282386;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reversed walk: for "abc", i=0 reads 'c', then 'b', then 'a'. Characters past index
            // 63 never affect the result.
            int ch = text.charAt(n - 1 - i);
            int t = (b + (a - b)) ^ ch;
            b = t + (seed + t) * 0x2F7;
            a = Integer.rotateRight(b, a & 31);
            c = c - a * c - Integer.rotateRight(a, seed & 31);
        }

        return (Integer.rotateLeft(c, 19) - b) ^ a;
    }

    /**
     * Folds up to 32 longs, starting with the last one in range, into a 64-bit hash; null or empty
     * input returns a value derived from seed alone.
     */
    public long hashLongsFolded(long[] longs) {
        int a = seed;
        int b = 0x2830BC91 ^ Integer.reverse(a);
        int c = 674282641;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            // Each long is reduced to 32 bits by XORing its high and low halves. For example,
            // 0x0000000100000002L gives 1 ^ 2 = 3, so longs whose halves XOR to the same value
            // look identical from here on.
            int x = (int) (v ^ (v >>> 32));
            int d = (c + a) * 997 + (c ^ b);
            int e = b ^ b ^ d - b ^ d;
            int f = seed * b;
            int g = e + e;
            int h = a + (f ^ g * 0x3C3);
            b -= g * 0x33;
            // The comparison sees b after it was reduced by g * 0x33 on the previous line, so
            // reordering these two lines changes which branch runs.
            if (g >= b) {
                c = (e ^ Integer.rotateRight(h, x & 31)) - (Integer.bitCount(x) ^ h);
            } else {
                c = (Integer.highestOneBit(b) ^ h) + (e ^ Integer.reverse(x));
            }
            a = h + ((c ^ h) - (Integer.lowestOneBit(b) ^ b));
        }
        // The & binds tighter than ^: the high 32 bits hold rotateLeft(c, 9) ^ a ^ b and the low
        // 32 bits hold c. Masking with 0xFFFFFFFFL stops sign extension, so c = -1 contributes
        // 0xFFFFFFFF rather than setting all 64 bits.
        return (long) (Integer.rotateLeft(c, 9) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Same input handling as hashStringSeeded (null to empty, first 64 characters, read back to
     * front), with seedBoost in place of salt and a different per-character round.
     */
    public int digestString(String text, int seedBoost) {
        int a = seed ^ seedBoost;
        int b = 0x2830BB85 ^ Integer.reverseBytes(a);
        int c = 674282373;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int d = Integer.rotateRight(a, ch & 31) ^ a;
            int e = b << (c & 31);
            int f = e - (d ^ e);
            // Two inner passes. Each pass chooses an update for f by a bit test on f and d; the
            // else branch overwrites f from seed, b and j instead of mixing the old f.
            for (int j = 2; j > 0; j--) {
                if (((f | d) ^ f & 11) >= 27) {
                    f ^= Integer.rotateRight(d, f & 31);
                } else {
                    f = seed * b - (Integer.highestOneBit(j) ^ b);
                }
            }
            c = (d ^ b) + f;
            b -= (c + d) * 0x3d5 - (Integer.highestOneBit(b) ^ b);
            a = (d >> (seed & 31)) + d;
        }

        return (Integer.rotateLeft(c, 12) - b) ^ a;
    }

    /**
     * Produces one long per input int, up to 32, as a running sum: out[i] totals the packed values
     * of steps 0..i, so each entry depends on every earlier seed in the array.
     */
    public long[] expandToLongs(int[] seeds) {
        int a = seed;
        int b = 0x2830B8D1 ^ Integer.reverseBytes(a);
        int c = 674281681;
        int n = seeds == null ? 0 : Math.min(seeds.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = seeds[i];
            int t = a + Integer.rotateLeft(c, a & 31);
            a = t - c * t;
            int bShift = b & 31;
            c = a >>> bShift;
            int vShift = v & 31;
            // The selector is rotateRight(a, v & 31) & 3: cases 0 and 1 change c, and cases 2 and
            // 3 change a.
            switch (Integer.rotateRight(a, vShift) & 3) {
                case 0:
                    c += seed + b;
                    break;
                case 1:
                    c ^= b * c;
                    break;
                case 2:
                    a -= seed * c - (Integer.highestOneBit(v) ^ c);
                    break;
                case 3:
                    a ^= (b << bShift) + Integer.rotateRight(a, bShift);
                    break;
                default:
                    c = Integer.rotateLeft(c, vShift);
            }
            // Four words derived from a, v, b and c are folded into c in array order; the array is
            // rebuilt for each element.
            int[] m = new int[] {(a | v) ^ a & 0x39C, Integer.reverse(c) ^ b, b + b, a >>> (a & 31)};
            for (int mask : m)
                c += (c + b) * 409 ^ (Integer.reverseBytes(mask) ^ b);
            // The packed value has rotateLeft(c, 31) - b XOR a in the high half and unsigned c in
            // the low half. The long sum wraps silently on overflow.
            s += (long) (Integer.rotateLeft(c, 31) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = s;
        }
        return out;
    }

    /**
     * Same shape as sortIntCopy: null gives an empty array, there are up to 32 slots, and a
     * selection sort orders them by desc. Each slot is built from seed and a running a through
     * fixed constants, with a carried from one slot to the next.
     */
    public int[] sortIntCopyOrdered(int[] values, boolean desc) {
        int a = seed;
        Integer.reverse(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int s = seed;
            int b = a * 674282492 ^ ((0x2830BBFC | s) ^ 0x29C);
            int c = (s + 674282492) * 353 - (b + b);
            a = b + (Integer.highestOneBit(674282492) ^ c)
                    - (Integer.rotateRight(c, 28) - ((c | 0x2830BBFC) ^ c & 0x354));
            copy[i] = c ^ (Integer.rotateLeft(674282492, 21) ^ a);
        }
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                int cmp = desc ? Integer.compare(copy[j], copy[m]) : Integer.compare(copy[m], copy[j]);
                if (cmp > 0) {
                    m = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[m];
            copy[m] = tmp;
        }
        return copy;
    }

    /**
     * Returns count packed longs, clamped to 0..64: a negative count gives an empty list and a
     * count of 100 gives 64 entries. count is also XORed into the starting a, so even the first
     * element depends on count, not just the list length.
     */
    public List<Long> generateLongSeries(int count) {
        int a = seed ^ count;
        int b = 0x2830BB7F ^ Integer.reverse(a);
        int c = 674282367;
        List<Long> results = new ArrayList<Long>();
        int steps = Math.max(0, count);
        int n = Math.min(64, steps);
        for (int i = 0; i < n; i++) {
            c += ((b | i) ^ b & 0x295) + c * c;
            int d = b + (c ^ i);
            int e = d - (d - d);
            for (int k = 0; k < 4; k++) {
                e -= (c ^ c) + (e + i);
                a ^= c + k;
            }
            b = c - a - (e ^ c);
            // The high half is (rotateLeft(c, 6) + b) ^ a and the low half is c as an unsigned
            // 32-bit value.
            results.add((long) (Integer.rotateLeft(c, 6) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return results;
    }

    /**
     * Maps each of up to 32 ints to one output int in the same position. a, b and c carry across
     * elements, so each output depends on all earlier inputs; null gives an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int b = 0x2830BC17 ^ Integer.reverse(a);
        int c = 674282519;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int x = 0; x < n; x++) {
            int v = values[x];
            int d = c - Integer.rotateRight(a, seed & 31);
            // a + b != a holds exactly when b is nonzero, even with wraparound, so the else branch
            // runs only when b == 0.
            if (a + b != a) {
                d -= (d | b) ^ d & 0x2CE ^ (d ^ d);
                b ^= (b + b) * 0x385 + Integer.rotateLeft(b, d & 31);
            } else {
                a -= Integer.rotateRight(d, v & 31);
            }
            int shift = a & 31;
            int e = b + (d << shift) ^ (d * v ^ (a ^ d));
            // sel is 0..3. Values 2 and 3 share the last branch, where the ternary picks v ^ a for
            // 2 and e - seed - (d - a) for 3.
            int sel = (Integer.reverseBytes(seed) ^ e) & 3;
            if (sel == 0) {
                c = d - (d * a - (v ^ d));
            } else if (sel == 1) {
                c = ((v | a) ^ a & 0x230) + Integer.rotateRight(d, shift);
            } else {
                c = d ^ (sel != 2 ? e - seed - (d - a) : v ^ a);
            }
            b = e ^ (seed ^ a ^ a * e);
            out[x] = Integer.rotateLeft(c, 9) ^ a ^ b;
        }
        return out;
    }

    /**
     * Hashes up to 64 characters from last to first, with prefix XORed into the starting state.
     * Null text hashes like the empty string and returns a value from prefix and seed alone.
     */
    public int hashPrefixed(String text, int prefix) {
        int a = prefix ^ seed;
        int b = 0x2830BA51 ^ Integer.reverse(a);
        int c = 674282065;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(n - 1 - i);
            int d = a - (b - a - (b << (c & 31)));
            int e = d * b ^ Integer.rotateRight(b, d & 31);
            int f = (Integer.reverse(b) ^ e) - ((e | c) ^ c & 0x349);
            a = f + (f - b ^ ((c | ch) ^ c & 0x327));
            b += Integer.rotateLeft(a, seed & 31);
            // (seed + a) & 3 is 0..3: 0 updates c, 1 updates a, and 2 and 3 fall to the default,
            // which updates b from the character and c.
            switch ((seed + a) & 3) {
                case 0:
                    c -= a * c - (b ^ c);
                    break;
                case 1:
                    a -= a + b;
                    break;
                default:
                    // Evaluated as lowestOneBit(ch) ^ c ^ (b + c).
                    b = Integer.lowestOneBit(ch) ^ c ^ b + c;
            }
        }
        return (Integer.rotateLeft(c, 20) + b ^ a);
    }

    /**
     * Folds up to 32 longs, starting with the last one in range, into one long. Each long is first
     * reduced to its high-XOR-low 32 bits, and a null array returns a value from seed and the
     * constants.
     */
    public long hashLongArray(long[] values) {
        int a = seed;
        int c = 0x2830BA05 ^ Integer.reverseBytes(a);
        int b = 674281989;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            a = a - (c - seed - (b ^ a)) - (((c | b) ^ c & 0x2A6) - (b ^ seed));
            c ^= c - c - ((seed | c) ^ c & 0x1CC);
            int j = 2;
            while (j-- > 0) {
                c -= x;
                b -= b - b + ((a | b) ^ a & 0xCE);
            }
        }
        // The high half is rotateLeft(b, 15) ^ a ^ c and the low half is unsigned b.
        return (long) (Integer.rotateLeft(b, 15) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints into a long in three stages. Fixed rounds derive q, e, f, h and k;
     * Euclid's loop then takes the gcd of two positive values built from |a| and |b|; finally the
     * gcd is XORed with a mix of k, q and h.
     */
    public long combineToLong(int a, int b) {
        int c = a ^ b ^ seed;
        int d = 0x2830B8E1 ^ Integer.reverse(c);
        int q = 674281697;
        int e = c - Integer.rotateRight(674281697, a & 31) - (d >> 1);
        for (int i = 0; i < 4; i++) {
            if ((q ^ d) != e) {
                q += (q | q) ^ q & 0x283;
            } else {
                e += Integer.rotateLeft(d, e & 31) + (Integer.reverse(e) ^ d);
            }
        }
        int f = d - (Integer.rotateRight(q, d & 31) + (e - a));
        int j = 4;
        do {
            if ((q ^ q) != f) {
                e ^= Integer.rotateRight(e, seed & 31) + Integer.rotateLeft(f, q & 31);
            } else {
                f ^= (e | j) ^ e & 0xF3;
            }
        } while (--j > 0);
        int h = f - (f + q + Integer.rotateLeft(f, q & 31));
        int k = e + (h - a - (q - q));
        // Both operands are at least 1. The long cast keeps Math.abs positive even for
        // Integer.MIN_VALUE (giving 2147483648), and the low byte plus 1 adds 1..256, so the gcd
        // is at least 1.
        long f2 = Math.abs((long) a) + (k & 0xFF) + 1L;
        long g = Math.abs((long) b) + (q & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (g != 0L) {
            // Example: f2 = 12 and g = 8 give 12 % 8 = 4, then 8 % 4 = 0, which leaves f2 = 4.
            long tmp = f2 % g;
            f2 = g;
            g = tmp;
        }
        // The int expression k ^ (rotateLeft(q, 28) + h) is sign-extended to long before the XOR,
        // so a negative value sets the high 32 bits of the result.
        return f2 ^ (k ^ Integer.rotateLeft(q, 28) + h);
    }

    /**
     * Scrambles one int from value and seed through a fixed two-word fold and four rounds; there
     * is no loop over input, so each call costs the same.
     */
    public int mixValue(int value) {
        int b = 0x2830BC50 ^ Integer.reverse(seed ^ value);
        int a = 674282576;
        int c = 0x2830BC50 ^ Integer.bitCount(value);
        int e = b - (Integer.bitCount(c) ^ b);
        int d = c ^ e >>> (value & 31);
        int [] t = new int[] { (e | e) ^ e & 0x2D9, 674282496 };
        for (int tv : t)
            a = a + e ^ (tv + e) * 0x1C7;
        int i = 4;
        // The do-while with i starting at 4 runs its body exactly four times.
        do {
            e ^= (e + d) * 0x1EB + (a ^ value);
            d += (a + d) * 0x277 + (e ^ e);
        } while (--i > 0);
        return Integer.rotateLeft(a, 6) - (e + (a ^ a ^ d * a)) ^ d;
    }

    /**
     * Spreads up to the first 64 characters over 13 buckets and returns the weighted counts. Each
     * character adds 1..4 to one bucket, so n characters sum to between n and 4n; null or empty
     * text gives thirteen zeros.
     */
    public int[] bucketCounts13(String text) {
        int a = seed;
        int b = 0x2830B98C;
        b ^= Integer.reverse(a);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int c = seed * 674281868;
            a = Integer.rotateLeft(a, a & 31) ^ c;
            b = (b ^ a << (seed & 31)) + (874740168 + (ch ^ 0x2830B98C));
            for (int j = 0; j < 2; j++) {
                b = Integer.highestOneBit(seed) ^ 0x2830B98C;
            }
            int hash = Integer.rotateLeft(674281868, 30) ^ a ^ b;
            // Clearing the sign bit keeps the remainder in 0..12; a negative hash would give a
            // negative index and an exception. Example: hash -1 masks to 2147483647, and
            // 2147483647 % 13 = 10.
            int idx = (hash & 0x7fffffff) % 13;
            buckets[idx] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * the running state and the key's hashCode. Null input returns an empty map, a null prefix
     * acts as empty, and a null key or value becomes the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int b = 0x2830B93F ^ Integer.bitCount(a);
        int k = 674281791;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int hk = rawKey.hashCode();
            int c = b - ((Integer.lowestOneBit(k) ^ b) - Integer.rotateLeft(a, k & 31));
            // Three passes: each either sets k to seed + a or applies k ^= seed ^ k, which leaves
            // k equal to seed.
            for (int i = 2; i >= 0; i--) {
                if (Integer.rotateLeft(a, a & 31) == i) {
                    k = seed + a;
                } else {
                    k ^= seed ^ k;
                }
            }
            int d = k ^ a ^ k - a;
            int e = d ^ (a - d ^ c - seed);
            // The selector is ((seed + c) * 0x203) & 3; cases 2 and 3 fold in the key's hashCode,
            // so equal state with different keys can diverge there.
            switch ((seed + c) * 0x203 & 3) {
                case 0:
                    e += Integer.reverseBytes(e) ^ a;
                    break;
                case 1:
                    c ^= e * e + ((e | c) ^ e & 0x222);
                    break;
                case 2:
                    c ^= Integer.rotateLeft(a, hk & 31) + (hk ^ c);
                    break;
                case 3:
                    a ^= (hk + e) * 0x297;
                    break;
                default:
                    e += (c | e) ^ c & 0x243;
            }
            b = (a ^ e) - (Integer.reverse(c) ^ e);
            k = e - (Integer.reverse(seed) ^ a);
            // Integer.toHexString prints the unsigned form without leading zeros, so -1 becomes
            // "ffffffff" and 255 becomes "ff"; the suffix is 1 to 8 characters long.
            String mixedKey = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(k, 24) + b ^ a);
            // If two entries produce the same mixed key, put keeps the later value in the earlier
            // key's position.
            out.put(mixedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the output has
     * the input's length capped at 64; null gives an empty string. Each output character depends
     * on the current character and the state left by all earlier ones.
     */
    public String scrambleText(String text) {
        int b = seed;
        int a = Integer.reverse(b);
        a = 0x2830B906 ^ a;
        int c = 674281734;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = text.charAt(i);
            for (int x = 2; x > 0; x--) {
                b += b - ch + ((b | b) ^ b & 0xAA);
                a ^= Integer.lowestOneBit(b) ^ b ^ b * x;
            }
            for (int x = 0; x < 2; x++) {
                c ^= b - ch;
                b ^= ((c | a) ^ c & 0x212) + (b - x);
            }
            int d = b >>> (seed & 31);
            int e = (Integer.reverseBytes(a) ^ d) + (d ^ Integer.lowestOneBit(b));
            c = e - (b + ch + (e >>> (ch & 31)));
            a ^= (ch + c) * 0x3C3 ^ b - c;
            // (x & 63) is 0..63, so ci falls in 32..95, the printable ASCII run from space to
            // underscore; the output never holds control characters or lowercase letters.
            int ci = 32 + ((Integer.rotateLeft(c, 13) ^ b ^ a) & 63);
            sb.append((char) ci);
        }
        return sb.toString();
    }

    /**
     * Scrambles one int with three fixed rounds and a final rotate; the result depends only on v
     * and seed.
     */
    public int mixSingle(int v) {
        int a = seed ^ v, b = (0x2830BA4C ^ Integer.reverseBytes(a));
        int c = 674282060;
        // for (i = 3; i-- > 0;) runs the body three times, with i taking 2, 1 and 0 inside.
        for (int i = 3; i-- > 0;) {
            a -= c - v + (c ^ c);
            c += (b + b) * 367;
        }
        int d = b >>> (c & 31) ^ c;
        int r = Integer.rotateLeft(a, d & 31);
        int e = (r + r) * 757;
        return Integer.rotateLeft(d, 27) - (e + (e + e)) ^ r;
    }

    /**
     * Like bucketCounts13 but with five buckets and characters read from last to first. Each
     * character adds 1..4 to one bucket, and null or empty text gives five zeros.
     */
    public int[] bucketCounts5(String text) {
        int a = seed;
        int b = 0x2830BC05;
        b ^= Integer.reverse(a);
        int k = 674282501;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int c = k * k ^ a << (seed & 31);
            int d = b + (a - ch) ^ (c ^ a);
            b = d - (c + d) - (a + seed) * 0x24D;
            // (c - ch) & 3: 0 replaces b, 1 leaves b as it is, and 2 and 3 take the default XOR
            // update.
            switch ((c - ch) & 3) {
                case 0:
                    b = seed + a + (c + ch) * 0xB9;
                    break;
                case 1:
                    break;
                default:
                    b ^= Integer.lowestOneBit(ch) ^ b ^ (seed + b) * 0x2DF;
            }
            k = (seed | a) ^ a & 0x134;

            int hash = Integer.rotateLeft(k, 17) + b ^ a;
            // Clearing the sign bit before % 5 keeps the index in 0..4; for example, a masked hash
            // of 12 lands in bucket 2.
            buckets[(hash & 0x7fffffff) % 5] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns up to 64 packed longs, clamped like generateLongSeries, so a negative count gives an
     * empty list. The term n - 1 - i counts down through the positions, so the total length feeds
     * into every element.
     */
    public List<Long> generateLongList(int count) {
        int a = seed ^ count;
        int b = 0x2830B8C2 ^ Integer.reverse(a);
        int c = 674281666;
        List<Long> items = new ArrayList<Long>();
        int steps = Math.max(0, count);
        int n = Math.min(64, steps);
        for (int i = 0; i < n; i++) {
            int d = c + (a * seed + (b - c));
            // Evaluated as b + ((n - 1 - i) ^ a ^ (d << (b & 31))), because subtraction and shift
            // bind tighter than XOR.
            int e = b + (n - 1 - i ^ a ^ d << (b & 31));
            b = e ^ e >> (seed & 31);
            c = d - ((Integer.reverseBytes(b) ^ d) + (d >> (seed & 31)));
            a ^= (c ^ b) + (a + a);
            long key = (long) (Integer.rotateLeft(c, 12) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            items.add(key);
        }
        return items;
    }

    /**
     * Assigns each of up to 32 ints, starting with the last one in range, to one of nine buckets
     * 0..8. The TreeMap returns buckets in ascending key order and has no entry for a bucket that
     * received nothing; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int a = seed;
        int b = 0x2830B8C0 ^ Integer.bitCount(a);
        int k = 674281664;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int c = a + (k ^ v ^ b + v);
            b ^= c + seed;
            switch (((c | b) ^ c & 0x1E8) & 3) {
                case 0:
                    c ^= c * k;
                    break;
                case 1:
                    c ^= k << (b & 31);
                    break;
                case 2:
                    c -= Integer.reverseBytes(k) ^ k;
                    break;
                case 3:
                    k ^= k | k;
                    break;
                default:
                    b += (b >> (seed & 31)) - Integer.rotateRight(k, v & 31);
            }
            a = c ^ Integer.rotateRight(k, b & 31);
            for (int j = 4; j > 0; j--) {
                a += a ^ a;
            }
            // Clearing the sign bit makes % 9 give 0..8.
            int bucket = ((Integer.rotateLeft(k, 27) ^ a ^ b) & 0x7fffffff) % 9;
            // A bucket's list is created when its first value arrives.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored value is the input XORed with the current b, not the raw input; within a
            // list, values appear in processing order, which is the reverse of their array order.
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into pieces at hash-chosen points, reading from last to first.
     * Concatenating the pieces gives that prefix reversed; null or empty input returns an empty
     * array.
     */
    public String[] splitByHash(String input) {
        int a = seed;
        int b = 0x2830B976 ^ Integer.bitCount(a);
        int k = 674281846;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = input.charAt(n - 1 - i);
            // Any shift of 2 or more clears the low two bits, so case 1 can occur only when ch &
            // 31 is 0.
            switch (((b << (ch & 31)) & 3)) {
                case 0:
                    k += Integer.bitCount(b) ^ k;
                    break;
                case 1:
                    b += Integer.rotateLeft(b, k & 31);
                    break;
                default:
                    a = Integer.rotateLeft(b, b & 31);
            }
            b ^= (seed + k) * 0xD3 - (a + b) * 0xE7;
            int mix = a ^ k - b;
            a = mix ^ (b ^ mix);
            cur.append((char) ch);
            // A cut happens after the current character when the low two bits of the mix are 0;
            // the current character stays in the finished piece.
            int cat = (Integer.rotateLeft(k, 27) ^ a ^ b) & 3;
            if (cat == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece so no character is dropped; an empty piece is never added.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns up to 64 packed longs from seed and count, clamped to 0..64 like the other
     * generators.
     */
    public List<Long> generateHashes(int count) {
        int a = seed ^ count;
        int b = 0x2830BAA3 ^ Integer.reverse(a);
        int c = 674282147;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.max(0, count);
        int n = Math.min(64, steps);
        for (int i = 0; i < n; i++) {
            int j = 2;
            while (j-- > 0) {
                a ^= Integer.rotateRight(a, i & 31) + (b + b);
                c += a * c;
            }
            b -= seed * c;
            // The shift is the index mod 32, so at i = 0 and i = 32 this XORs c with itself and
            // sets it to 0.
            c ^= c >>> (i & 31);
            a = Integer.bitCount(b) ^ b;
            long key = (long) (Integer.rotateLeft(c, 6) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out.add(key);
        }
        return out;
    }

    /**
     * Passes v through mixInt on a freshly created MixHasher3, then scrambles the returned value
     * with seed; a new MixHasher3 is made on every call.
     */
    public int mixWithSeedMixer(int v) {
        MixHasher3 mixer = new MixHasher3();
        v = mixer.mixInt(v);
        int a = seed ^ v;
        int b = 0x2830BA85 ^ Integer.reverse(a);
        int c = 674282117 + (a + b + ((0x2830BA85 | v) ^ 0x81));
        int d = a - (((a | b) ^ a & 0x1C6) + b * b);
        Integer.rotateRight(b, v & 31);
        for (int i = 0; i < 2; i++) {
            b = (d | c) ^ d & 0xA9;
        }
        int e = d ^ c - seed - (d >> (d & 31));
        int f = b - (e + b) * 447;
        // Evaluated as (f >>> (seed & 31)) ^ (e * c) ^ (rotateLeft(c, 29) + f).
        return f >>> (seed & 31) ^ e * c ^ Integer.rotateLeft(c, 29) + f;
    }

    /**
     * Same reversed splitting as splitByHash with a different cut test: a piece ends when bit 1 of
     * the mix is 0.
     */
    public String[] splitWords(String input) {
        int b = 0x2830B94B ^ Integer.bitCount(seed);
        int a = 674281803;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = input.charAt(n - 1 - i);
            int c = a - ch;
            int d = c - (((seed | c) ^ c & 0x1B0) - (c << (ch & 31)));
            int e = d + (d + a);
            // b never changes inside the loop, so which branch runs depends on a alone.
            if (((b | a) ^ b & 0x43) == 0) {
                a -= (e | e) ^ e & 0xB2;
            } else {
                e -= e - (Integer.reverseBytes(a) ^ a);
            }
            cur.append((char) ch);
            if (((Integer.rotateLeft(a, 18) + b ^ e) & 2) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Walks up to 32 values, updating state from each one, and returns the last position whose
     * mixed word equals target, or -1 if none does. Values are not compared to target directly,
     * and null or empty input returns -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int a = seed ^ target;
        int b = 0x2830BBD4 ^ Integer.reverseBytes(a);
        int c = 674282452;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                a -= c + b;
                b = (b | a) ^ a & 0x15;
            }
            switch ((b + v) & 3) {
                case 0:
                    b ^= c;
                    break;
                case 1:
                    c ^= Integer.rotateRight(c, seed & 31);
                    break;
                case 2:
                    c = Integer.reverse(v) ^ b;
                    break;
                case 3:
                    a = b * b;
                    break;
                default:
                    c -= a * v;
            }
            c += (b + seed) * 365;
            a -= v + a;
            b += (seed + b) * 569;
            if ((Integer.rotateLeft(c, 11) - b ^ a) == target) {
                // There is no early exit: a later match overwrites idx, so the highest matching
                // index is returned.
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Same contract as prefixMapKeys (new insertion-ordered map, keys of prefix + key + hex
     * suffix, null input gives an empty map, null prefix counts as empty) with a different suffix
     * mix.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int b = seed;
        int a = (0x2830B90C ^ Integer.bitCount(b));
        int k = 674281740;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int hk = rawKey.hashCode();
            // The shift binds loosest here, so the whole difference is shifted right unsigned by
            // hk & 31.
            int c = b - (k * b - (Integer.reverseBytes(seed) ^ a)) >>> (hk & 31);
            int d = Integer.reverseBytes(c) ^ k;
            int shift = a & 31;
            k -= d + Integer.rotateLeft(c, shift);
            // Four rounds; each resets c from k before updating k with i.
            for (int i = 0; i < 4; i++) {
                c = Integer.rotateRight(k, shift);
                k += (Integer.lowestOneBit(i) ^ k) + (c + i);
            }
            for (int i = 0; i < 4; i++) {
                c -= a ^ a;
            }
            b = k - c + (Integer.bitCount(a) ^ a);
            String mixedKey = prefix + rawKey + Integer.toHexString(Integer.rotateLeft(k, 8) - a ^ b);
            out.put(mixedKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through a fixed four-round loop. a and b are not
     * interchangeable, because a alone also feeds e and the rotate amount.
     */
    public int combineInts(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.reverse(c) ^ 0x2830BBCF;
        int e = 674282447 + ((0x2830BBCF ^ Integer.reverseBytes(a)) - (d - a));
        int shift = a & 31;
        int f = c + (d - d - Integer.rotateRight(d, shift)) + (Integer.rotateRight(e, shift) ^ e >>> (seed & 31));
        int i = 4;
        // while (i-- > 0) starting from 4 runs four times.
        while (i-- > 0) {
            f = (Integer.reverse(d) ^ f ^ f) - Integer.rotateRight(d, e & 31);
        }
        return Integer.rotateLeft(e, 6) ^ f ^ d;
    }

    /**
     * Returns a new array of up to 32 doubles, each the input times a factor of 1..128 divided by
     * 1 + |b|, with state carried from element to element; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 0x2830BA10 ^ Integer.reverseBytes(a);
        int c = 674282000;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the IEEE bit pattern drive the branch choice; 1.0, whose
            // bits are 0x3FF0000000000000L, gives x = 0.
            int x = (int) bits;
            switch ((b * x) & 3) {
                case 0:
                    b ^= c ^ c;
                    break;
                case 1:
                    b = x + c - Integer.rotateLeft(a, c & 31);
                    break;
                case 2:
                    a = a & 0x2BE ^ (a | a);
                    break;
                case 3:
                    c += c << (b & 31);
                    break;
                default:
                    a += (b | c) ^ b & 0x295 ^ (Integer.highestOneBit(a) ^ c);
            }
            int d = b - (seed + a) * 0x3D9;
            int e = d + (Integer.rotateLeft(a, d & 31) ^ c * d);
            a -= a * a;
            b = e + (e * e + (Integer.highestOneBit(a) ^ c));
            int scale = ((Integer.rotateLeft(c, 1) + b ^ a) & 0x7F) + 1;
            // The divisor is at least 1, so there is no division by zero. NaN and infinite inputs
            // stay NaN or infinite, and 0.0 stays 0.0.
            out[i] = values[i] * scale / (1.0 + Math.abs((double) b));

        }
        return out;
    }

    /**
     * Same output contract as scaleDoubles (a factor of 1..128, divided by 1 + |mix2|) with a
     * different mix; a and b carry across elements.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int b = 674281853;
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int x = (int) bits;

            int mix = Integer.highestOneBit(x) ^ b;
            // Arithmetic shift of mix by x & 31, then the low two bits pick the case.
            switch ((mix >> (x & 31)) & 3) {
                case 0:
                    mix -= (b | b) ^ b & 0x219;
                    break;
                case 1:
                    mix = mix >> (a & 31) ^ b - seed;
                    break;
                case 2:
                    b -= mix ^ a;
                    break;
                case 3:
                    a = b ^ mix;
                    break;
                default:
                    a = (a + a) * 695 ^ Integer.rotateLeft(a, b & 31);
            }

            int mix2 = mix - ((a ^ b) + (mix ^ mix));
            Integer.rotateLeft(b, seed & 31);
            Integer.reverse(mix2);
            // Each pass sets mix2 to -b, so after the loop mix2 == -b (for b = Integer.MIN_VALUE,
            // -b wraps to b).
            for (int j = 0; j < 3; j++) {
                mix2 -= mix2 + b;
            }
            a = (b + mix2) * 847;
            int scale = ((Integer.rotateLeft(b, 27) - mix2 ^ a) & 0x7F) + 1;
            out[i] = values[i] * scale / (1.0 + Math.abs((double) mix2));
        }
        return out;
    }

    /**
     * Running-sum expansion like expandToLongs: each out[i] is the wrapped sum of the packed
     * values for steps 0..i, with up to 32 entries.
     */
    public long[] expandLongsAlt(int[] seeds) {
        int a = seed;
        int b = 0x2830B9FC ^ Integer.reverseBytes(a);
        int c = 674281980;
        int n = seeds == null ? 0 : Math.min(seeds.length, 32);
        long[] out = new long[n];
        long s = 0L;
        for (int i = 0; i < n; i++) {
            int v = seeds[i];
            b += (b ^ a) + (c >>> (seed & 31));
            for (int k = 1; k >= 0; k--) {
                // Two passes, with k = 1 and then 0; k enters only the else branch, and a - b is
                // computed with int wraparound.
                if (a - b <= b) {
                    b -= a * v ^ seed * b;
                } else {
                    a += a + k + b * b;
                }
            }
            int d = a >>> (c & 31);
            int shift = b & 31;
            c += b * d ^ b >> shift;
            // Case 1 leaves b and c unchanged, cases 0 and 2 rewrite b, and the default (case 3)
            // rewrites c.
            switch (Integer.rotateRight(b, shift) & 3) {
                case 0:
                    b = ((c | d) ^ c & 0x2C2) - (d + b);
                    break;
                case 1:
                    break;
                case 2:
                    b = c - b ^ b;
                    break;
                default:
                    c ^= Integer.rotateLeft(c, d & 31) - (d + c);
            }
            a = (b | b) ^ b & 0x25A;
            s += (long) (Integer.rotateLeft(c, 12) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = s;
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b, so mixPair(a, b) == mixPair(b, a) and mixPair(x, x) ==
     * mixPair(0, 0) for any x.
     */
    public int mixPair(int a, int b) {
        int c = a ^ b ^ seed;
        int d = 0x2830BABD ^ Integer.bitCount(c);
        int e = c - 1039126234;
        for (int i = 3; i > 0; i--) {
            e = e - (d - 674282173) + ((d + d) * 967 ^ d - seed);
        }
        int f = e + (d ^ d);
        int g = 674282173 - (Integer.rotateRight(674282173, seed & 31) - Integer.rotateLeft(d, f & 31));
        int h = d + d * d;
        return f ^ Integer.rotateLeft(g, 4) - (h ^ ((g | h) ^ g & 0x26C));
    }

    /**
     * Same contract as scaleDoubles with a different mix; here x, the low half of the double's
     * bits, feeds b directly.
     */
    public double[] scaleDoublesB(double[] values) {
        int a = seed;
        int b = 0x2830BA68 ^ Integer.reverseBytes(a);
        int c = 674282088;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int x = (int) bits;
            Integer.rotateRight(a, b & 31);
            c -= Integer.rotateLeft(c, seed & 31);
            int d = b ^ seed ^ c + c;
            int temp = (Integer.reverseBytes(seed) ^ c) + Integer.rotateLeft(d, 0) ^ b;
            b = (Integer.rotateRight(d, x & 31) ^ c - x) + temp;
            int e = Integer.rotateLeft(b, d & 31) ^ d;
            a = e + (c << (e & 31));
            int scale = ((Integer.rotateLeft(c, 14) + b ^ a) & 0x7F) + 1;
            out[i] = values[i] * scale / (1.0 + Math.abs((double) b));
        }
        return out;
    }

    /**
     * Third variant of the generate-then-sort pattern: up to 32 values built from the running a, b
     * and c state, then sorted ascending or descending by desc.
     */
    public int[] sortIntCopyAlt(int[] values, boolean desc) {
        int b = seed;
        int a = Integer.bitCount(b);
        a = 0x2830B9A3 ^ a;
        int c = 674281891;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = ((b + (b - seed + (b >> (b & 31))) | a) ^ a & 0xAB) - Integer.rotateRight(a, c & 31);
            c = c + d ^ (a ^ seed);
            b = d - (Integer.reverseBytes(seed) ^ a);
            int k = 4;
            while (k-- > 0) {
                // Unsigned shift: c becomes non-negative whenever the shift amount is nonzero.
                c >>>= b & 31;
                b -= a + a ^ b * a;
            }
            copy[i] = Integer.rotateLeft(c, 29) + a ^ b;
        }
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                int cmp = desc ? Integer.compare(copy[j], copy[m]) : Integer.compare(copy[m], copy[j]);
                if (cmp > 0) {
                    m = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[m];
            copy[m] = tmp;
        }
        return copy;
    }

    /**
     * Splits the first 64 characters, in their original order, into pieces, cutting after a
     * character when bit 0 of the mix is 0. Concatenating the pieces gives those characters back,
     * and null or empty input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int b = seed;
        int a = 0x2830BA34 ^ Integer.reverse(b);
        int c = 674282036;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int ch = input.charAt(i);
            int d = a ^ a + ch - (Integer.lowestOneBit(a) ^ c);
            b += d >>> (d & 31);
            for (int j = 4; j > 0; j--) {
                b += c - ch;
                c ^= b + b ^ c - b;
            }
            int e = c - d ^ b - c;
            a = d + (((e | d) ^ e & 0x1E2) - (e - seed));
            c = (e >> (ch & 31)) + (Integer.highestOneBit(ch) ^ e);
            cur.append((char) ch);
            if (((Integer.rotateLeft(c, 19) ^ b ^ a) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns up to 64 packed longs from seed and count, clamped to 0..64 like the other
     * generators.
     */
    public List<Long> generateHashList(int count) {
        int a = seed ^ count;
        int b = 0x2830BB54 ^ Integer.reverseBytes(a);
        int c = 674282324;
        List<Long> out = new ArrayList<Long>();
        int steps = Math.max(0, count);
        int n = Math.min(64, steps);
        for (int i = 0; i < n; i++) {
            int d = c | c;
            int[] temp = new int[] { c & 0x10E ^ d, b ^ b, d ^ c & 0xF };
            for (int t : temp)
                c -= t + a + (b ^ c);
            int sel = b * c & 3;
            // sel is 0..3: 0 and 1 take the first two arms, and 2 and 3 share the last.
            int e = sel == 0 ? b + (c ^ i)
                    : sel == 1 ? b >> (a & 31) ^ ((b | b) ^ b & 0x18A) : b - (Integer.rotateLeft(c, i & 31) ^ b - seed);
            b = e ^ seed + c - Integer.rotateLeft(e, i & 31);
            int f = a - (b - b - ((b | i) ^ b & 0x1F4));
            a = f - ((Integer.bitCount(c) ^ f) - Integer.rotateLeft(b, b & 31));
            c ^= (a ^ b) + (c + a) * 0x185;
            // The high half is (rotateLeft(c, 14) + b) ^ a and the low half is unsigned c.
            long h = (long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out.add(h);
        }
        return out;
    }
}
