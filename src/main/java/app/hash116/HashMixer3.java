/*
 * Turns ints, longs, doubles, bytes, strings, arrays and string maps into scrambled ints, longs,
 * arrays, string pieces, bucket maps or relabelled maps. Every method reads the public seed field
 * and none writes it, so each output is a function of the arguments and the current seed. The
 * constructor fixes seed to one literal, so fresh instances agree. Array, matrix and string inputs
 * are cut to a fixed prefix of 16, 32 or 64 items, and null is treated as empty before any mixing.
 * The methods do not call one another; remixInt alone first passes its argument through a
 * MixHasher.
 */
package app.hash116;

import app.hash110.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing helpers. Inputs are capped to fixed lengths and
 * null inputs are treated as empty.
 */
public final class HashMixer3 {

    /**
     * Every method reads this and none reassigns it. It is public and mutable, so a caller that
     * changes it between calls changes every later result, including hex suffixes and bucket
     * choices.
     */
    public int seed;
    /**
     * Assigned once in the constructor and final afterwards.
     */
    public final long salt;

    /**
     * Both fields get fixed literals, so any two newly built instances return identical outputs
     * for identical inputs until seed is changed.
     */
    public HashMixer3() {
        this.seed = 883224;
        this.salt = 813650230L;
    }

    /** Mixes two integers with the seed into one int. */
    public int mixInts(int a, int b) {
        // XOR is symmetric, so k is the same if a and b are swapped; the result still differs
        // because a is also used on its own in later steps.
        int k = b ^ a ^ seed;
        int r = 0x307f54c5 ^ Integer.reverseBytes(k);
        // Java gives & priority over ^ and ^ over |, so this is (r | a) XOR (r & 0xc3).
        int p = (r | a) ^ r & 0xc3;
        // Shift binds tighter than the bitwise operators, so r is shifted left by the low five
        // bits of k before being XORed with (p | k) and (p & 0x284).
        int q = k ^ ((p | k) ^ p & 0x284 ^ r << (k & 0x1f));
        int acc = r - ((a + p) * 995 ^ (seed + q) * 435);
        int sum = p + q;
        // p and q do not change inside the loop, so the four passes add the same rotation four
        // times, growing acc by 4 * rotateRight(p, q & 31) modulo 2^32.
        for (int i = 0; i < 4; i++) {
            acc += Integer.rotateRight(p, q & 0x1f);
        }
        // Addition and subtraction bind before XOR, so this is (rotateLeft(p, 23) + acc) XOR (q -
        // sum); since sum is p + q, the right operand equals -p under wrapping arithmetic.
        return Integer.rotateLeft(p, 23) + acc ^ q - sum;
    }

    /** Hashes up to 16x16 entries of a matrix to a single long. */
    public long hashMatrix(int[][] mat) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 813650334;
        int mix = bitCount ^ 0x307f519e;
        // At most 16 rows and 16 columns per row are read. Rows may differ in length, and a null
        // matrix or null row contributes nothing, so an input made only of null rows returns a
        // value that depends on seed alone.
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // columns are read in reverse order
                int val = row[cols - 1 - c];
                for (int i = 0; i < 4; i++) {
                    int shift = mix & 0x1f;
                    // The comparison is signed, so any rotation that lands on a negative value
                    // takes the XOR branch; only results of 17 or more fall through to adding the
                    // seed.
                    if (Integer.rotateLeft(state, shift) < 17) {
                        mix ^= state << shift ^ Integer.rotateLeft(mix, seed & 0x1f);
                    } else {
                        mix += seed;
                    }
                }
                // mix - (mix + h) wraps to -h, so d is the negation of h whatever mix holds.
                int d = mix - (mix + h);
                h -= Integer.reverse(h) ^ d;
                state ^= Integer.rotateRight(h, d & 0x1f) + Integer.rotateRight(state, seed & 0x1f);
                Integer.reverse(state);
                // state appears twice in the XOR and cancels, leaving mix equal to h XOR
                // bitCount(seed).
                mix = h ^ state ^ (Integer.bitCount(seed) ^ state);
            }
        }
        // The masked h is zero-extended, so the low 32 bits of the result are exactly h and the
        // high 32 bits are rotateLeft(h, 10) ^ state ^ mix; the sign-extended bits of the cast are
        // shifted out.
        return (long) (Integer.rotateLeft(h, 10) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /** Derives up to 64 long values from one int. */
    public List<Long> sequenceLongs(int n) {
        // n is used twice: XORed into the starting state here, and, clamped, as the list length.
        int base = seed ^ n;
        int reverse = Integer.reverse(base);
        int a = 813651160;
        int b = reverse ^ 0x307f54d8;
        List<Long> out = new ArrayList<>();
        // Clamps the count into 0..64: a negative n yields an empty list and n = 100 yields 64
        // entries.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Multiplication and addition bind before XOR, so this is base + ((b * i) XOR (a +
            // i)); i enters both terms, making each entry depend on its position.
            int x = base + (b * i ^ a + i);
            int mix = Integer.highestOneBit(x) ^ a;
            // mix & 3 selects one of the four numbered cases; case 3 replaces x, and the inner
            // loop then uses that value instead of the one computed above.
            switch (mix & 3) {
                case 0:
                    b += (seed + x) * 485;
                    break;
                case 1:
                    b ^= x - x;
                    break;
                case 2:
                    a ^= b * x + (b ^ x);
                    break;
                case 3:
                    x = seed + b;
                    break;
                default:
                    a -= a >> (i & 0x1f) ^ Integer.rotateRight(b, seed & 0x1f);
                    break;
            }
            for (int j = 3; j >= 0; j--) {
                int t;
                // A signed test, so any negative a ^ j goes to the else branch; the branch decides
                // whether a is reset from x and b before t is folded in.
                if ((a ^ j) >= 18) {
                    a = x ^ b;
                    t = x ^ i;
                } else {
                    t = (a ^ x) - (b - x);
                }
                a ^= t;
            }
            // (a | a) is a, and a ^ (a & 0x84) clears bits 2 and 7, so base becomes a with those
            // two bits off; base then carries into the next iteration's x.
            base = (a | a) ^ a & 0x84;
            a = Integer.rotateLeft(a, i & 0x1f);
            // Packs rotateLeft(a, 19) ^ base ^ b into the high word and a, zero-extended, into the
            // low word.
            out.add((long) (Integer.rotateLeft(a, 19) ^ base ^ b) << 32 ^ a & 0xffffffffL);
        }
        return out;
    }

    /** Returns the last index among the first 32 values whose mix equals the target, or -1. */
    public int indexOfMatch(int[] values, int target) {
        // key starts as seed ^ target and changes per element, while the final test compares
        // against the unchanged target.
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int h = 813650875;
        int g = bitCount ^ 0x307f53bb;
        // Only the first 32 values are scanned; a null or empty array leaves found at -1.
        int span = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < span; idx++) {
            int v = values[idx];
            Integer.rotateLeft(h, h & 0x1f);
            for (int r = 0; r < 3; r++) {
                g += Integer.highestOneBit(key) ^ h;
            }
            int e = g ^ Integer.reverse(g) ^ ((g | h) ^ g & 0xc1);
            int s = (h + e) * 791 ^ (Integer.lowestOneBit(seed) ^ key);
            g = e ^ key;
            // Subtraction binds before &, so sel is (g - g) & 3, which is 0, and the case 0 branch
            // is the one that runs for every element.
            int sel = g - g & 3;
            switch (sel) {
                case 0:
                    key -= s - key - ((seed | g) ^ g & 0x13f);
                    break;
                case 2:
                    Integer.rotateLeft(g, seed & 0x1f);
                    break;
                case 3:
                    g += g;
                    break;
            }
            // Reads as g ^ v ^ (key - g); this is the only step where the current value v enters
            // the state.
            h = g ^ v ^ key - g;
            // found is overwritten on each hit rather than returned at once, so with hits at
            // indices 3 and 9 the method returns 9.
            if ((Integer.rotateLeft(h, 18) + g ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoubles(double[] vals) {
        int e = seed;
        int reverse = Integer.reverse(e);
        int f = 813650532;
        int g = reverse ^ 0x307f5264;
        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their high word give the same lo.
            int lo = (int) Double.doubleToLongBits(vals[i]);
            f -= (f + g) * 619 ^ ((f | g) ^ f & 0x389);
            g ^= f * f ^ f << (seed & 0x1f);
            // x ^ g == g holds only when x is 0, and highestOneBit is 0 only for 0, so this branch
            // runs exactly when lo is 0, as for 0.0, 1.0 or 0.5, whose low word is all zeros.
            if ((Integer.highestOneBit(lo) ^ g) == g) {
                g -= (f ^ g) + (f >> (seed & 0x1f));
                // e += e + e triples e modulo 2^32.
                e += e + e;
            } else {
                f -= (f << (seed & 0x1f)) + g * e;
            }
            // lo enters the state here, multiplied by g; the product wraps on overflow.
            e += lo * g - (g - f);
            Integer.highestOneBit(seed);
            for (int r = 0; r < 3; r++) {
                e -= e ^ e;
            }
            // The multiplier is 1 to 128 and the divisor is at least 1; casting g to double before
            // Math.abs keeps Integer.MIN_VALUE from staying negative. The factor is positive, so
            // zero, NaN and infinities keep their kind and sign. Example: 2.0 with masked bits 3
            // and g = 7 gives 2.0 * 4 / 8 = 1.0.
            out[i] = vals[i] * (((Integer.rotateLeft(f, 19) + g ^ e) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /** Produces a new int array of up to 32 mixed values. */
    public int[] transformInts(int[] a) {
        int x = seed;
        Integer.bitCount(x);
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        int y = 813650434;
        // x and y carry over from one element to the next, so each output depends on every earlier
        // pass.
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // sq is x squared with wrapping; the do-while below runs exactly twice, each time
            // adding sq * sq into y and folding it into z.
            int sq = x * x;
            int z = x - (x ^ y ^ sq * x);
            int rounds = 2;
            do {
                int t = sq * sq;
                y += t;
                z += t - seed * sq;
            } while (--rounds > 0);
            x = z + ((z + y) * 497 - (sq + y));
            // Reads as x ^ (rotateLeft(y, 7) - sq).
            out[i] = x ^ Integer.rotateLeft(y, 7) - sq;
        }
        return out;
    }

    /** Combines two ints with the seed into one int. */
    public int combineInts(int a, int b) {
        int base = b ^ a ^ seed;
        int r = Integer.reverseBytes(base) ^ 0x307f52b9;
        // r ^ (r ^ a) cancels r, so left starts equal to a; span is then base - a + seed.
        int left = r ^ (r ^ a);
        int span = base - (left - seed);
        int curve = Integer.rotateRight(813650617, span & 0x1f);
        // i is tested as 1 and then decremented, so the body runs exactly once; the next test sees
        // 0.
        for (int i = 1; i-- > 0; ) {
            // left ^ (left & 0x92) is left with bits 1, 4 and 7 cleared; the signed comparison
            // with span chooses whether left or curve is updated.
            if (((left | left) ^ left & 0x92) > span) {
                left ^= Integer.rotateRight(left, seed & 0x1f) - (curve >>> (a & 0x1f));
            } else {
                curve += Integer.rotateRight(span, seed & 0x1f) - Integer.rotateLeft(left, left & 0x1f);
            }
        }
        // Reads as left ^ (curve + a + rotateLeft(left, curve & 31)).
        int right = left ^ curve + a + Integer.rotateLeft(left, curve & 0x1f);
        int end = span + Integer.rotateRight(right, a & 0x1f);
        // Reads as (rotateLeft(curve, 2) + right) ^ end.
        return Integer.rotateLeft(curve, 2) + right ^ end;
    }

    /** Mixes two ints with the seed into one int. */
    public int mixPair(int p, int q) {
        int base = q ^ p ^ seed;
        int bitCount = Integer.bitCount(base);
        int x = 813651086;
        int y = bitCount ^ 0x307f548e;
        int s = seed;
        int z;
        // y * s may wrap, so the sign tested is that of the 32-bit product, not of the true
        // product.
        if (y * s < 0) {
            z = base - 813651086 + y * s;
        } else {
            // Parsed as (y | base) ^ (y & 0x186) ^ (y ^ (y & 0xd2)).
            z = (y | base) ^ y & 0x186 ^ (y ^ y & 0xd2);
        }
        int w;
        // The constant is positive, so for z >= 0 the OR keeps its high bits and the value stays
        // far above 2, while for negative z the sign bit survives the XOR and the test passes. The
        // first branch therefore runs exactly when z is negative.
        if (((0x307f548e | z) ^ 0x8a) <= 2) {
            w = base + ((Integer.reverse(p) ^ 0x307f548e) + (z + base) * 215);
            x = w >> 14;
        } else {
            w = base ^ (Integer.reverseBytes(base) ^ z) + 49661;
        }
        // x ^ x is 0, so u is 0 and v below works out to z + (w << (p & 31)).
        int u = x ^ x;
        int v = z - (u - (w << (p & 0x1f)));
        // With u = 0 the first two terms give w ^ (seed ^ w), which is seed, so the result is seed
        // ^ (rotateLeft(x ^ v, 3) - v).
        return w ^ u + (seed ^ w) ^ Integer.rotateLeft(x ^ v, 3) - v;
    }

    /** Transforms up to 32 bytes into a new array using the key. */
    public byte[] transformBytes(byte[] data, int key) {
        // key and seed are combined first, so the same data gives different bytes under a
        // different key or seed; the output has the input's length capped at 32, and null gives an
        // empty array.
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int h = 813650858;
        int m = bitCount ^ 0x307f53aa;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is sign-extended, so a byte 0xFF adds -1, not 255, to k.
            k = (k + b) * 203;
            h += (m + k) * 645 + b * h;
            for (int j = 0; j < 2; j++) {
                // (m | m) is m, and m ^ (m & 0x33c) is m with the bits of 0x33c cleared.
                int t = h - ((m | m) ^ m & 0x33c);
                // t ^ (seed ^ t) is seed, so h equals seed after this loop whatever came before;
                // the current byte reaches the output through k.
                h = t ^ (seed ^ t);
            }
            m -= Integer.rotateRight(h, seed & 0x1f);
            // Only the low 8 bits of (rotateLeft(h, 12) + m) ^ k survive the cast.
            out[i] = (byte) (Integer.rotateLeft(h, 12) + m ^ k);
        }
        return out;
    }

    /** Hashes up to 32 longs to a single long. */
    public long hashLongs(long[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 813650498;
        int c = bitCount ^ 0x307f5242;
        // At most 32 longs are read; a null or empty array returns a value built from seed alone.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = a + ((a >>> (b & 0x1f)) + (a ^ b));
            // The long is folded to 32 bits by XORing its high and low halves, so
            // 0x0000000100000001L folds to 0.
            b ^= (int) (v ^ v >>> 32) + c;
            a = t - (b + c) * 971;
            // Runs once, with r = 0.
            for (int r = 0; r < 1; r++) {
                int m = (a + c) * 69;
                b = m + (m - a + (m - r));
            }
            for (int r = 0; r < 3; r++) {
                // Parsed as c += ((seed + b) * 207) ^ (c + c); the three passes feed c back into
                // itself.
                c += (seed + b) * 207 ^ c + c;
            }
        }
        // High word is rotateLeft(b, 16) ^ a ^ c, low word is b.
        return (long) (Integer.rotateLeft(b, 16) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /** Splits the reversed first 64 characters into pieces at seed-dependent points. */
    public String[] splitString(String s) {
        int z = seed;
        int bitCount = Integer.bitCount(z);
        int x = 813650708;
        int y = bitCount ^ 0x307f5314;
        // A null string is handled as empty, which yields an empty array.
        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters come from the end of the 64-character prefix, so for "abc" the first
            // piece begins with 'c'; the pieces joined in order spell the prefix reversed.
            char ch = s.charAt(limit - 1 - i);
            int[] lanes = {(z | y) ^ z & 0x1f4, x ^ z, Integer.rotateLeft(y, seed & 0x1f),
                    Integer.rotateRight(x, seed & 0x1f)};
            for (int j = 0; j < 4; j++) {
                int lane = lanes[j];
            }
            // Parsed as (y << (ch & 31)) ^ (z + y + (seed + y) * 759); only the low five bits of
            // the character set the shift.
            int mix = y << (ch & 0x1f) ^ z + y + (seed + y) * 759;
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            x = rotated + (y + seed) * 111;
            z ^= seed * y;
            // The character is appended before the boundary test, so a piece closes right after it
            // and no piece is empty.
            cur.append(ch);
            // boundary decision
            if (((Integer.rotateLeft(x, 1) ^ z ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // The remainder after the last boundary becomes the final piece only if it holds
        // characters, so the array never contains an empty string.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /** Produces cumulative long signatures of up to 32 ints. */
    public long[] cumulativeLongs(int[] a) {
        int s = seed;
        int reverseBytes = Integer.reverseBytes(s);
        int h = 813650675;
        int g = reverseBytes ^ 0x307f52f3;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        long[] out = new long[n];
        // acc XORs each element's 64-bit signature into the running value, so out[i] is the XOR of
        // signatures 0 through i and out[0] is the first signature alone.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            h -= Integer.rotateRight(h, g & 0x1f);
            // v enters the computation only through this shift count, so elements that agree in
            // their low five bits, such as 1 and 33, take identical steps.
            int shift = v & 0x1f;
            g = (h << shift | h) ^ h & 0x34c;
            // Each pass assigns the same value, leaving h = seed ^ g.
            for (int j = 0; j < 3; j++) h = seed ^ g;
            // s - s is 0, so the test reads 0 >= s and takes the shift branch when s is zero or
            // negative.
            if (s - s >= s) {
                s = g << shift;
            } else {
                s = (h + h) * 847 ^ (seed + g) * 639;
            }
            // Parsed as (h & 0xffffffffL) ^ ((long) ((rotateLeft(h, 11) - g) ^ s) << 32): the low
            // word is h and the high word comes from h, g and s.
            acc ^= h & 0xffffffffL ^ (long) (Integer.rotateLeft(h, 11) - g ^ s) << 32;
            out[i] = acc;
        }
        return out;
    }

    /** Counts the first 64 characters into 9 hash buckets. */
    public int[] countCharBuckets(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int e = 813650586;
        int h = reverseBytes ^ 0x307f529a;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        // Nine counters; each character read adds 1 to 4 to one of them, so for a 10-character
        // text the counters sum to between 10 and 40.
        int[] bins = new int[9];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int f = h - e;
            int g = c + e;
            // g * 221 can wrap and the comparison is signed, so the branch depends on the 32-bit
            // product rather than on the size of the character.
            if (g * 221 < e) {
                e = ((f | e) ^ f & 0x22e) - ((f | f) ^ f & 0x3a5);
                h = e * e;
            } else {
                f ^= g;
            }
            h += Integer.reverse(e) ^ f;
            e = (e | h) ^ h & 0x2c6;
            // Masking with 0x7fffffff clears the sign bit before % 9, so bucket is always in 0..8.
            int bucket = ((Integer.rotateLeft(e, 6) - h ^ f) & 0x7fffffff) % 9;
            bins[bucket] += (h & 3) + 1;
        }
        return bins;
    }

    /** Copies the map, keying each entry by prefix, key and a hex hash of the key. */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int base = seed;
        Integer.reverseBytes(base);
        // LinkedHashMap keeps the source map's iteration order; when two entries yield the same
        // new key the later value replaces the earlier, so the result can be smaller than the
        // input.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        // h carries from one entry to the next, so the suffix of an entry depends on every entry
        // before it in iteration order.
        int h = 813650954;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is hashed like any other
            // key; a null value is likewise stored as "null".
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int m = (seed + base) * 387 + (base + h) * 839 ^ ((h | base) ^ h & 0x119);
            int g = h + (base - m);
            int rounds = 4;
            do {
                if ((g ^ base) < base) {
                    g += ((g | g) ^ g & 0x51) - (m - kh);
                } else {
                    m = m + g ^ (Integer.reverseBytes(seed) ^ base);
                }
            } while (--rounds > 0);
            h = g ^ (m + m) * 975;
            for (int r = 0; r < 1; r++) {
                int shift = base & 0x1f;
                if (h >> shift < m) {
                    h -= m << shift;
                } else {
                    h += (Integer.highestOneBit(r) ^ m) - (seed + h);
                }
            }
            // Integer.toHexString prints the value as unsigned lowercase hex without leading
            // zeros, so the suffix is 1 to 8 characters long.
            String hexKey = Integer.toHexString(Integer.rotateLeft(h, 19) + m ^ base);
            // Prefix, key and suffix are joined with no separator.
            out.put(prefix + k + hexKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the first 64 characters into pieces at seed-dependent points. */
    public List<String> splitBySeed(String input) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 813650532;
        int c = reverse ^ 0x307f5264;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        java.util.List<String> parts = new java.util.ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int prev = c ^ (a ^ b) + (a >> (c & 0x1f));
            // (b ^ b) is 0, so the condition is 0 < b: a positive b selects lowestOneBit(seed),
            // otherwise prev, b and a rotated copy of a are mixed in.
            int t = a ^ ((b ^ b) < b ? Integer.lowestOneBit(seed) : prev ^ b ^ Integer.rotateLeft(a, seed & 0x1f));
            // t - (t - t) equals t, so a simply becomes t.
            a = t - (t - t);
            // b -= prev + b leaves b equal to -prev.
            b -= prev + b;
            // Only the number of set bits in the character enters the state, so characters with
            // equal bit counts, such as 'a' and 'b', move it the same way.
            c = Integer.bitCount(ch) ^ a;
            cur.append(ch);
            // break rule
            if (((Integer.rotateLeft(b, 7) - c ^ a) & 2) == 0) {
                // A part closes when bit 1 of the mixed value is clear; the remainder after the
                // loop becomes the last part, and empty input gives an empty list.
                parts.add(cur.toString()); cur.setLength(0);
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Mixes two ints, then folds in the gcd of two derived values. */
    public long mixLongPair(int x, int y) {
        int base = x ^ y ^ seed;
        int c = Integer.reverseBytes(base) ^ 0x307f51a0;
        int a = seed ^ base;
        int shift = x & 0x1f;
        int b = base - (a + Integer.rotateLeft(base, shift));
        int d = 813650336 - (seed + c) * 945;
        for (int i = 0; i < 4; i++) {
            // b does not change in this loop and the test never reads c, so once the else branch
            // runs the test stays the same and the remaining passes also update c.
            if ((b + seed) * 941 >= d) d += seed ^ b;
            else c += seed + d + Integer.rotateLeft(b, c & 0x1f);
        }
        int e = c ^ (d << shift) + Integer.rotateLeft(d, c & 0x1f);
        int h = d + (d + b);
        int f = e ^ (b ^ seed) - ((h | b) ^ h & 0x2b3);
        int q = f + (Integer.highestOneBit(seed) ^ f ^ (h + x) * 79);
        // b - (seed + b) is -seed, so r is the negated seed and its low byte adjusts k1.
        int r = b - (seed + b);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added 1 keeps both operands at least 1, so the loop below terminates.
        long k1 = Math.abs((long) x) + (r & 0xff) + 1L;
        long k2 = Math.abs((long) y) + (h & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Remainder loop: with k1 = 12 and k2 = 18 the pairs become (18, 12), (12, 6), (6, 0),
            // and prev = 6, the gcd, is returned.
            long prev = k1;
            k1 = k2;
            if (k1 == 0L) {
                // The int mix is sign-extended when XORed with the long gcd, so a negative mix
                // sets all of the high 32 bits of the result.
                return prev ^ (r ^ Integer.rotateLeft(h, 21) ^ q);
            }
            k2 = prev % k1;
        }
    }

    /** Combines two ints with the seed into one int. */
    public int combineTwo(int a, int b) {
        int base = b ^ a ^ seed;
        int h = Integer.bitCount(base) ^ 0x307f52ff;
        int t = base + (seed * base ^ (Integer.bitCount(813650687) ^ base));
        int r = t + ((h | 0x307f52ff) ^ h & 0x13b ^ (Integer.bitCount(813650687) ^ t));
        int s = 0x307f52ff ^ (Integer.lowestOneBit(seed) ^ r);
        // A signed test on a wrapping difference; the first branch rewrites s and h, the second
        // only replaces r with s * s.
        if (s - a < 31) {
            s ^= (h ^ a) + Integer.rotateRight(h, r & 0x1f);
            h = r - s - (h - r);
        } else {
            r = s * s;
        }
        // steps is filled once from the values the branch left; only the low five bits of each
        // entry matter, as rotation counts.
        int[] steps = {(h + h) * 65, Integer.rotateRight(s, r & 0x1f), (a + s) * 633};
        for (int i = 0; i < 3; i++) {
            // Parsed as h ^= (seed + h) ^ rotateLeft(h, steps[i] & 31).
            h ^= seed + h ^ Integer.rotateLeft(h, steps[i] & 0x1f);
        }
        return Integer.rotateLeft(s, 17) - h ^ r;
    }

    /** Scrambles up to 32 bytes into a new array using the key. */
    public byte[] scrambleBytes(byte[] in, int key) {
        int k = key ^ seed;
        int bitCount = Integer.bitCount(k);
        int m = 813650611;
        int h = bitCount ^ 0x307f52b3;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int p = 2;
            do {
                // Each of the two passes either subtracts lowestOneBit(k) ^ m from k or sets k to
                // seed, since k ^ (seed ^ k) is seed.
                if (m << (k & 0x1f) != h) k -= Integer.lowestOneBit(k) ^ m;
                else k ^= seed ^ k;
            } while (--p > 0);
            int t = Integer.rotateRight(m, m & 0x1f) + k * k;
            m += ((seed | h) ^ h & 0x9a) + (m ^ h);
            for (int q = 0; q < 4; q++) {
                // The byte is sign-extended before bitCount, so a negative byte also counts its 24
                // copied sign bits: -1 gives 32 while 127 gives 7.
                if ((h + m) * 463 != m) m += Integer.bitCount(b) ^ h;
                else t += h * t ^ h + h;
            }
            // k and m carry to the next byte, so each output byte depends on the bytes before it.
            k = (t + h) * 871;
            out[i] = (byte) (Integer.rotateLeft(m, 27) - h ^ k);
        }
        return out;
    }

    /** Derives up to 64 long values from one int. */
    public List<Long> derivedLongs(int n) {
        int a = seed ^ n;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 813651021;
        int b = reverseBytes ^ 0x307f544d;
        List<Long> out = new ArrayList<>();
        // Negative n gives no entries, and at most 64 are produced.
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            // Parsed as a ^ (b * c - (b ^ (b & 0x26c))).
            int x = a ^ b * c - ((b | b) ^ b & 0x26c);
            int[] folds = new int[2];
            int y = (b + b) * 789 + (b - c);
            folds[0] = y ^ i;
            folds[1] = Integer.highestOneBit(seed) ^ y;
            for (int k = 0; k < 2; k++) {
                // Each pass does b -= folds[k] ^ b; the index i enters only through folds[0].
                b -= folds[k] ^ b;
            }
            c = x - b + y;
            a = x - (b + x) - (seed ^ c);
            out.add((long) (Integer.rotateLeft(c, 3) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /** Maps the reversed first 64 characters to printable characters. */
    public String scrambleString(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 813651078;
        int c = bitCount ^ 0x307f5486;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Walks the 64-character prefix backwards, so output position 0 matches the prefix's
            // last character; the output length always equals the prefix length.
            char ch = s.charAt(len - 1 - i);
            for (int t = 0; t < 4; t++) {
                c = c + ((a | seed) ^ a & 0x3da) + ((seed | b) ^ b & 0x1ce);
            }
            int d = a - (a + ch) * 47;
            b = b + (((c | d) ^ c & 0x1de) + (d + ch) * 227) + (Integer.bitCount(seed) ^ c)
                    ^ (ch * d ^ d - c);
            int e = (d ^ (Integer.highestOneBit(seed) ^ c)) - c;
            a = e - (c + e) * 11;
            // Six masked bits plus 32 give characters from space (32) to '_' (95), all printable
            // ASCII.
            out.append((char) (((Integer.rotateLeft(b, 18) + c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Derives up to 64 long values from one int, mixing in a descending index. */
    public List<Long> descendingLongs(int n) {
        int a = seed ^ n;
        int reverse = Integer.reverse(a);
        int b = 813651093;
        int c = reverse ^ 0x307f5495;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            // down runs from cap - 1 to 0, so with n = 3 the entries see 2, 1 and 0.
            int down = cap - 1 - i;
            int x = c ^ a + c;
            for (int k = 0; k < 2; k++) {
                // (b ^ b) is 0, so the rotation branch runs whenever x is non-zero, and b changes
                // here only when x is 0.
                if ((b ^ b) != x) {
                    x += Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    b += x - b ^ a * a;
                }
            }
            int y = a - ((a + x) * 227 - ((a | x) ^ a & 0x39b));
            a = y + ((b ^ down) - (y + x) * 405);
            int rotated = Integer.rotateLeft(x, x & 0x1f);
            b = rotated + (x - seed);
            c = x ^ ((seed | b) ^ b & 0x395) + (a ^ a);
            out.add((long) (Integer.rotateLeft(b, 9) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /** Buckets up to 32 ints into 10 hash buckets. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] a) {
        int x = seed;
        int bitCount = Integer.bitCount(x);
        int y = 813650332;
        int t = bitCount ^ 0x307f519c;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // TreeMap orders bins 0 to 9 ascending, and a bin appears only once a value lands in it.
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int m = x * t - ((t | y) ^ y & 0x32f);
            x = x + x * y + (m ^ v);
            y += Integer.rotateRight(m, x & 0x1f);
            // Parsed as (m + v) & 3; 0 updates y, 1 adds y ^ x to x, and 2 or 3 add (m + m) * 489
            // to x.
            int jump = m + v & 3;
            if (jump != 0) {
                x += jump != 1 ? (m + m) * 489 : y ^ x;
            } else {
                y += (x + m) * 801;
            }
            t = m - (Integer.rotateRight(m, m & 0x1f) + (Integer.reverse(m) ^ x));
            // y - (y - seed) is seed, so after this loop y equals seed and the bin depends on t
            // and x.
            for (int g = 0; g < 3; g++) y -= y - seed;
            int bin = ((Integer.rotateLeft(y, 27) - t ^ x) & 0x7fffffff) % 10;
            List<Integer> line = out.get(bin);
            if (line == null) { line = new ArrayList<>(); out.put(bin, line); }
            // Stores v ^ t rather than v; within a bin, entries keep input order.
            line.add(v ^ t);
        }
        return out;
    }

    /** Derives up to 64 long values from one int. */
    public List<Long> iterateLongs(int count) {
        int a = seed ^ count;
        int bitCount = Integer.bitCount(a);
        int b = 813651007;
        int c = bitCount ^ 0x307f543f;
        List<Long> outs = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            int down = cap - 1 - i;
            int x;
            // (a ^ b) differs from a exactly when b is non-zero.
            if ((a ^ b) != a) {
                x = c + ((b + a) * 967 - (b + c) * 147);
                b = (b + seed) * 345;
            } else {
                x = c - b;
            }
            int y = a - ((Integer.reverse(a) ^ b) + ((x | a) ^ x & 0x70));
            int z = x + (down ^ b);
            // z ^ (b ^ z) is b, so w is just b.
            int w = z ^ (b ^ z);
            for (int k = 0; k < 3; k++) {
                // Three squarings raise y to the eighth power modulo 2^32.
                y *= y;
            }
            // y - y vanishes, so c becomes w - (y + y) * 973, that is b minus 1946 * y with
            // wrapping.
            c = w - (y - y + (y + y) * 973);
            a = y - (seed + b ^ Integer.rotateRight(y, c & 0x1f));
            outs.add((long) (Integer.rotateLeft(b, 3) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return outs;
    }

    /** Buckets up to 32 ints into 16 hash buckets. */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = seed;
        int h = 0x307f51a4 ^ Integer.reverse(a);
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            // On the first element a still equals seed, so t is 0 and the shift below leaves a
            // unchanged.
            int t = a - seed;
            h -= a - a;
            a -= t >>> (v & 0x1f);
            int p = 3;
            do {
                if (((t | t) ^ t & 0x216) >= a) {
                    h ^= h - t + (a - v);
                } else {
                    t ^= Integer.rotateRight(t, h & 0x1f);
                }
            } while (--p > 0);
            // A rotation is zero only when its input is zero, so this branch runs exactly when a
            // is 0.
            if (Integer.rotateLeft(a, seed & 0x1f) == 0) {
                t = (a ^ v) - (t ^ Integer.reverse(h));
            } else {
                h += h ^ a;
            }
            // The non-negative mask followed by % 16 keeps bucket in 0..15.
            int bucket = ((Integer.rotateLeft(t, 20) - h ^ a) & 0x7fffffff) % 16;
            List<Integer> block = res.get(bucket);
            if (block == null) { block = new ArrayList<>(); res.put(bucket, block); }
            // Stores v ^ h rather than v; TreeMap returns the buckets in ascending order.
            block.add(v ^ h);
        }
        return res;
    }

    /** Counts the first 64 characters into 16 slots; the slot depends only on position and seed. */
    public int[] countCharSlots(String s) {
        int a = seed;
        Integer.bitCount(a);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] slots = new int[16];
        int b = 813650467;
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int d = a - b;
            for (int q = 0; q < 2; q++) {
                // With q = 0 the test is 0 > b, so the first pass XORs a into d only when b is
                // negative.
                if (a * q > b) {
                    d ^= a;
                } else {
                    d += a ^ a;
                }
            }
            for (int u = 1; u >= 0; u--) {
                // A signed test on a wrapping product; u counts 1 then 0 and is subtracted in the
                // b update.
                if ((a + d) * 341 < 12) {
                    a -= (b + a) * 829 + (d >> (d & 0x1f));
                } else {
                    b += d - u - (d >>> (d & 0x1f));
                }
            }
            Integer.bitCount(seed);
            b = d << (a & 0x1f);
            int bucket = ((Integer.rotateLeft(b, 26) ^ a ^ d) & 0x7fffffff) % 16;
            // Each position adds 1 to 4 to one of the 16 slots, so the slots sum to between len
            // and 4 * len.
            slots[bucket] += (d & 3) + 1;
        }
        return slots;
    }

    /** Splits the reversed first 64 characters into chunks at seed-dependent points. */
    public String[] chunkString(String s) {
        int x = seed;
        int reverse = Integer.reverse(x);
        int y = 813650385;
        // cadence is set once from the reversed seed and only read afterwards, so its rotation
        // amount and mixing term stay fixed for the whole call.
        int cadence = reverse ^ 0x307f51d1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read from the end of the 64-character prefix, so the chunks joined in
            // order spell that prefix reversed.
            char c = s.charAt(len - 1 - i);
            int t = x - (y ^ c) + (y ^ seed) - (seed + y) * 471;
            x = t - (t + y) * 43;
            for (int k = 0; k < 3; k++) {
                y -= cadence ^ y ^ (cadence + y) * 935;
                x ^= Integer.rotateLeft(x, cadence & 0x1f);
            }
            buf.append(c);
            // A chunk closes when bit 1 of the mix is clear; the tail after the loop is appended
            // only if non-empty.
            if ((2 & (Integer.rotateLeft(y, 2) + cadence ^ x)) == 0) {
                chunks.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) chunks.add(buf.toString());
        return chunks.toArray(new String[0]);
    }

    /** Produces a new int array of up to 32 mixed values. */
    public int[] diffuseInts(int[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 813650904;
        int c = bitCount ^ 0x307f53d8;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] lanes = new int[3];
            int m = b ^ (Integer.lowestOneBit(seed) ^ b ^ ((a | b) ^ a & 0x1c0));
            int shift = c & 0x1f;
            int rotated = Integer.rotateLeft(a, shift);
            c ^= Integer.rotateLeft(a, shift) ^ rotated;
            lanes[0] = m + a;
            int zero = lanes[1] = m - m;
            lanes[2] = c - seed;
            // Each pass overwrites c without reading it, so only the last counts: c ends as
            // (lanes[2] | a) ^ (a & 0x399), with lanes[2] computed from the previous c.
            for (int k = 0; k < 3; k++) {
                c = ((lanes[k] | a) ^ a & 0x399) + zero;
            }
            int r = Integer.rotateLeft(c, m & 0x1f);
            // b = m - c + v is where the input value enters; a and the output then depend on it
            // through b and bitCount(v).
            b = m - (c - v);
            a = r + ((Integer.highestOneBit(r) ^ b) + (Integer.bitCount(v) ^ r));
            out[i] = Integer.rotateLeft(b, 17) ^ a ^ c;
        }
        return out;
    }

    /** Copies the map, keying each entry by prefix, key and a hex hash. */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 813651147;
        int g = reverseBytes ^ 0x307f54cb;
        // Iteration order follows the source map, a null map gives an empty map, and a later entry
        // whose generated key repeats an earlier one overwrites it.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // r runs 1 then 0; a stays equal to seed, so the branch each pass takes depends only
            // on seed and r.
            for (int r = 1; r >= 0; r--) {
                if (a << (a & 0x1f) < r) {
                    h -= (a + kh) * 769;
                } else {
                    g = (g ^ Integer.highestOneBit(r)) + (a ^ h);
                }
            }
            int t = (g + g) * 315 + ((a | a) ^ a & 0x35a);
            int rotated = Integer.rotateRight(t, a & 0x1f);
            h = rotated + (t - seed);
            int u = (t + seed) * 715;
            Integer.reverseBytes(u);
            for (int r = 0; r < 4; r++) {
                // Four passes of reverseBytes followed by XOR with a; h and g both carry into the
                // next entry, so suffixes depend on iteration order.
                h = Integer.reverseBytes(h) ^ a;
            }
            // Parsed as u ^ (seed + h).
            g = u ^ seed + h;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 25) + g ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hashes the first 64 characters with a key to a single int. */
    public int hashStringWithSeed(String s, int salt2) {
        int a = salt2 ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 813650955;
        int c = reverseBytes ^ 0x307f540b;
        if (s == null) s = "";
        // Only the first 64 characters are hashed, so strings sharing those characters give the
        // same result; null hashes like an empty string.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // Parsed as ((seed | a) ^ (a & 0x266)) < 14, a signed test that any negative value
            // passes.
            if (((seed | a) ^ a & 0x266) < 14) {
                a = (a ^ c) + a * a;
            } else {
                b -= Integer.rotateLeft(b, b & 0x1f);
            }
            c ^= ((b | c) ^ b & 0x34d) + (c + ch) * 299;
            b = Integer.reverseBytes(b) ^ a;
            int t;
            if (a << (b & 0x1f) == c) {
                t = a - (b >> (0x1f & seed) ^ c + a);
                c ^= b;
            } else {
                t = b - a ^ a + c;
            }
            a = t + ((b >>> (ch & 0x1f)) - (c ^ b));
        }
        return Integer.rotateLeft(b, 31) - c ^ a;
    }

    /** Derives up to 64 long values from one int. */
    public List<Long> stepLongs(int n) {
        int a = seed ^ n;
        Integer.bitCount(a);
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 entries; down counts from cap - 1 to 0, so the same index i sees a
        // different down for a different n.
        int cap = Math.min(64, Math.max(0, n));
        int b = 813650243;
        for (int i = 0; i < cap; i++) {
            int down = cap - 1 - i;
            for (int k = 0; k < 1; k++) {
                // Parsed as (a | down) ^ (a & 0x28a) ^ (a - down); it replaces b at the start of
                // every iteration.
                b = (a | down) ^ a & 0x28a ^ a - down;
            }
            int c = (a + down) * 665;
            int d = (Integer.highestOneBit(c) ^ b) - Integer.rotateRight(c, down & 0x1f);
            a = (Integer.reverseBytes(seed) ^ b) - ((down | d) ^ d & 0x296);
            b += (Integer.bitCount(c) ^ c) - (seed + a) * 865;
            out.add((long) (a ^ Integer.rotateLeft(b, 5) - c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /** Produces up to 32 ints that depend only on the count and seed, not the values. */
    public int[] rotateArray(int[] a) {
        int bitCount = Integer.bitCount(seed);
        int x = 813650452;
        int y = bitCount ^ 0x307f5214;
        int n;
        if (a == null) {
            n = 0;
        } else {
            n = Math.min(a.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            y -= x + x;
            int k = 4;
            int rotated;
            // The do-while runs with k = 4, 3, 2 and 1; rotated keeps the value from the last pass
            // for the output.
            do {
                rotated = Integer.rotateRight(y, y & 0x1f);
                x -= rotated + k;
            } while (--k > 0);
            // Combines x, the last rotation and y; x and y carry into the next position.
            out[i] = Integer.rotateLeft(x, 16) ^ rotated ^ y;
        }
        return out;
    }

    /** Transforms up to 32 bytes into a new array using the key. */
    public byte[] mixBytesWithKey(byte[] in, int key) {
        int k = key ^ seed;
        int reverseBytes = Integer.reverseBytes(k);
        int r = 813650876;
        int acc = reverseBytes ^ 0x307f53bc;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Only the low five bits of the byte are used, and sign extension leaves them as they
            // were, so -1 and 31 both give shift 31.
            int shift = b & 0x1f;
            int p1 = r ^ r >>> shift;
            // Parsed as p1 ^ ((highestOneBit(p1) ^ acc) + (reverse(k) ^ k)).
            int p2 = p1 ^ (Integer.highestOneBit(p1) ^ acc) + (Integer.reverse(k) ^ k);
            r = p2 - ((p2 >>> (k & 0x1f)) + (k ^ k));
            int p3 = k + (acc << (acc & 0x1f));
            acc = (p3 | p3) ^ p3 & 0x16b ^ (b ^ r);
            int m = r ^ acc;
            // The two low bits of r ^ acc pick one of four updates: 0 changes p3, 1 and 2 change
            // acc, and 3 changes r.
            int sel = m & 3;
            if (sel == 0) p3 -= (acc | r) ^ acc & 0x103;
            else if (sel == 1) acc ^= seed * p3;
            else if (sel == 2) acc -= r >> shift;
            else r -= (acc >> (p3 & 0x1f)) + m;
            k = p3 + (Integer.reverseBytes(acc) ^ r ^ acc * p3);
            out[i] = (byte) (Integer.rotateLeft(r, 5) - acc ^ k);
        }
        return out;
    }

    /** Buckets up to 32 ints, read from the end, into 10 hash buckets. */
    public Map<Integer, List<Integer>> bucketReversed(int[] arr) {
        int u = seed;
        int h = 0x307f53fe ^ Integer.reverseBytes(u);
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // n is capped first, so this reads the first 32 elements from index n - 1 down to 0,
            // not the last 32 of a longer array.
            int x = arr[n - 1 - i];
            int rotated = Integer.rotateLeft(h, seed & 0x1f);
            int t = h - (u - rotated);
            int s = seed;
            u -= t * t ^ rotated - s;
            h = t + (u - s - ((rotated | x) ^ rotated & 0x3c2));
            // Parsed as (u >> (x & 31)) & 3; values 2 and 3 both take the final branch.
            int jump = u >> (x & 0x1f) & 3;
            if (jump == 0) u = s * h;
            else if (jump == 1) h -= (u ^ x) + (rotated + h) * 925;
            else h += (Integer.lowestOneBit(x) ^ rotated) - Integer.rotateLeft(h, h & 0x1f);
            int bin = ((Integer.rotateLeft(u + h + (rotated ^ u), 12) - h ^ u) & 0x7fffffff) % 10;
            List<Integer> lane = out.get(bin);
            if (lane == null) { lane = new ArrayList<>(); out.put(bin, lane); }
            // Stores x ^ h; buckets are keyed 0..9 and iterated in ascending order.
            lane.add(x ^ h);
        }
        return out;
    }

    /** Produces cumulative long signatures of up to 32 ints. */
    public long[] runningLongs(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int h = 813651146;
        int g = reverseBytes ^ 0x307f54ca;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] out = new long[n];
        // acc subtracts each signature, so out[i] is minus the sum of signatures 0 through i,
        // modulo 2^64.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = a + (seed + g) * 961;
            int q = p - (Integer.rotateRight(h, v & 0x1f) - p * h);
            a = q * v - (q & 0x2e8 ^ (q | v));
            int s = seed;
            int r = h + (g * h ^ g - s);
            int x = g ^ r;
            // x = g ^ r differs from g exactly when r is non-zero, which selects the update of a.
            if (x != g) {
                a = (g >>> (s & 0x1f)) - (v ^ g);
            } else {
                g = x + (r << (a & 0x1f)) ^ g;
            }
            h = r - s * g;
            // Parsed as acc -= ((long) ((rotateLeft(h, 16) + g) ^ a) << 32) ^ (h & 0xffffffffL).
            acc -= (long) (Integer.rotateLeft(h, 16) + g ^ a) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Hashes the first 64 characters with a key to a single int. */
    public int hashStringWithKey(String s, int key) {
        int k = key ^ seed;
        int reverse = Integer.reverse(k);
        int h = 813650884;
        int g = reverse ^ 0x307f53c4;
        if (s == null) s = "";
        // At most 64 characters are hashed; null and the empty string give the same result, set by
        // key and seed.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(h, h & 0x1f);
            for (int r = 0; r < 3; r++) {
                h += h * h - Integer.rotateRight(g, seed & 0x1f);
            }
            int t = h + ((Integer.reverseBytes(seed) ^ g) - (Integer.lowestOneBit(ch) ^ g));
            // a is reset to seed for each character, so only h and g carry state forward.
            int a = seed;
            h = t + a - (t + ch) * 27;
            g -= ((a | k) ^ k & 0x2a0) + (h - ch);
        }
        return Integer.rotateLeft(h, 16) + g ^ k;
    }

    /** Mixes an int, first passed through {@link MixHasher}, with the seed. */
    public int remixInt(int value) {
        // A new MixHasher is made on each call, and the original value is not read again after
        // this line.
        int mixed = new MixHasher().mix(value);
        int a = seed ^ mixed;
        int reverse = Integer.reverse(a);
        int b = 813650931;
        int c = reverse ^ 0x307f53f3;
        for (int i = 0; i < 2; i++) {
            b ^= Integer.rotateRight(c, a & 0x1f);
        }
        // Taken only when a XOR its bit reversal equals 16.
        if ((Integer.reverse(a) ^ a) == 16) {
            c ^= Integer.rotateLeft(a, b & 0x1f) - (b + a);
            a -= ((c | b) ^ c & 0x185) + b * mixed;
        } else {
            // b -= b - a sets b to a.
            b -= b - a;
        }
        int d = a ^ c - seed + (b + a) * 149;
        int e = Integer.rotateRight(b, d & 0x1f) - (Integer.bitCount(d) ^ b);
        return Integer.rotateLeft(b, 31) - ((c + mixed) * 363 - (c - mixed)) ^ e;
    }

    /** Mixes one int with the seed. */
    public int foldInt(int value) {
        int[] lanes = new int[2];
        int k = seed ^ value;
        int reverseBytes = Integer.reverseBytes(k);
        int h = 813650838;
        int g = reverseBytes ^ 0x307f5396;
        // Parsed as k - (((k | value) ^ (k & 0x34d)) + (k ^ value)), with wrapping.
        int m = k - (((k | value) ^ k & 0x34d) + (k ^ value));
        int shift = g & 0x1f;
        int t = g - ((g >> shift) - Integer.rotateLeft(g, shift));
        lanes[0] = value ^ m;
        lanes[1] = Integer.reverse(t) ^ 0x307f5396;
        for (int i = 0; i < 2; i++) {
            h ^= lanes[i] * h - (t - t);
        }
        // (h ^ h) is 0 and the two copies of m cancel in the XOR, so the result equals h ^
        // rotateLeft(h, 15).
        return (h ^ m) - (h ^ h) ^ (m ^ Integer.rotateLeft(h, 15));
    }

    /** Hashes up to 32 longs, read from the end, to a single long. */
    public long hashLongsReversed(long[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int h = 813650873;
        int g = bitCount ^ 0x307f53b9;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from the last of them back to index 0.
            long v = arr[n - 1 - i];
            // Folds the long by XORing its halves, so a long with equal halves, such as
            // 0x0000000500000005L, folds to 0.
            int folded = (int) (v ^ v >>> 32);
            a = (g | folded) ^ g & 0x2f4;
            int m = g - (g - g);
            for (int r = 0; r < 1; r++) {
                // The loop runs once with r = 0, where a - 0 equals a, so the else branch updates
                // h.
                if (a - r != a) {
                    m += h * m - ((m | m) ^ m & 0x20);
                } else {
                    h = h + m - Integer.rotateLeft(a, h & 0x1f);
                }
            }
            // h += h + a doubles h and adds a.
            h += h + a;
            g = m - ((h | a) ^ h & 0x3f) - ((h >> (folded & 0x1f)) + ((h | h) ^ h & 0x46));
        }
        return (long) (Integer.rotateLeft(h, 3) - g ^ a) << 32 ^ h & 0xffffffffL;
    }

    /** Maps the reversed first 64 characters to printable characters. */
    public String maskString(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 813651189;
        int c = reverse ^ 0x307f54f5;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters come from the end of the 64-character prefix; the output has one
            // character per input character.
            char ch = s.charAt(len - 1 - i);
            int t = b ^ a + c + (a ^ b);
            int k = 3;
            do {
                // The do-while runs three times, so a drops by 3 * ch in total while c takes a
                // rotation of each new a.
                a -= ch;
                c -= Integer.rotateLeft(a, t & 0x1f) - (a >>> (k & 0x1f));
            } while (--k > 0);
            int d = c + ch;
            b = t + (d + ch ^ Integer.rotateLeft(d, a & 0x1f));
            c = a * ch;
            // Six masked bits plus 32 keep each output character between space and '_'.
            out.append((char) (((Integer.rotateLeft(b, 21) - c ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] weightDoubles(double[] v) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 813651152;
        int c = bitCount ^ 0x307f54d0;
        int n;
        if (v == null) {
            n = 0;
        } else {
            n = Math.min(v.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern are kept; they enter the state through b
            // below.
            int bits = (int) Double.doubleToLongBits(v[i]);
            c -= seed * c - (c ^ a);
            int d = b + ((a | a) ^ a & 0xb5);
            for (int q = 2; q >= 0; q--) {
                // With q = 0 the test a < a fails; for q = 2 and 1, a >> q < a holds only when a
                // is positive, so zero or negative a always takes the subtract branch.
                if (a >> (q & 0x1f) < a) {
                    c += Integer.rotateLeft(c, a & 0x1f) - (seed ^ a);
                } else {
                    c -= (c >> (c & 0x1f)) + (seed ^ c);
                }
            }
            a += Integer.reverseBytes(d) ^ a;
            int[] lanes = {d - c, c >>> (seed & 0x1f)};
            for (int q = 0; q < 2; q++) {
                int t = Integer.bitCount(lanes[q]) ^ a;
                c = c ^ Integer.bitCount(seed) ^ t;
            }
            b = d + (a - bits) - ((seed ^ a) - ((c | a) ^ c & 0x4d));
            // Scales like scaleDoubles: a factor of 1 to 128 over |c| + 1, with c widened to
            // double before Math.abs.
            out[i] = v[i] * (((Integer.rotateLeft(b, 9) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }
}
