/*
 * Scrambles ints, strings, byte arrays, int matrices and collections into hashes, sorted mixed
 * arrays, string splits and bucket counts, all keyed by the public seed field. Every method reads
 * seed and none writes it, so results depend on the arguments, the current seed and, in
 * mixWithHelper only, the helper's result. Each method starts its own local state from seed and
 * fixed constants, feeds input elements through it one at a time, and shares no state with the
 * other methods, so calls may come in any order. Most inputs are clamped (int and byte arrays to
 * 32 elements, strings to 64 chars, matrices to 16 by 16, counts to 0..64), and null is treated as
 * empty.
 */
package app.hash129;

import app.hash11.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class MixHasher {
    /**
     * Public and non-final, so callers may replace it between calls; many methods read it again
     * inside their loops, so it must stay fixed during a call for results to be repeatable.
     */
    public int seed = 0x1955e;
    public final long offset = 0x2f24_0bc8L;

    /**
     * Returns running totals: out[i] is the wrapping long sum of the 64-bit words built for
     * elements 0..i. If those words were 5 and 7, out would be [5, 12]. A null or empty array
     * gives an empty result.
     */
    public long[] cumulativeHashes(int[] values) {
        int a = seed;
        int b = 790891603;
        int c = Integer.reverseBytes(a) ^ 0x2f240c53;
        // Only the first 32 elements are mixed; an array of 40 values gives an array of 32 totals.
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // These two rounds update c and a without reading v, so the element enters only on the
            // next line.
            for (int r = 0; r < 2; r++) {
                c -= (c | b) ^ c & 0x34d;
                // With the default seed, seed & 31 is 30, so each round adds a >> 30, which is a
                // value in -2..1.
                a += a >> (seed & 31);
            }
            // By precedence the middle term is twice (c - seed); the element v enters through (v +
            // a) * 533.
            b = b - (c - seed + (c - seed)) - (v + a) * 533;
            a += Integer.rotateLeft(b, a & 31);
            // The high word is (rotl(b, 14) - c) ^ a; b is masked with 0xffffffffL so its sign
            // extension cannot flip the high half. For b = -1 the low word is 0x00000000FFFFFFFF,
            // not all ones.
            acc += (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Folds up to 32 longs into one packed long; a null array skips the loop and returns the
     * packing of the starting state.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = 790891881;
        int c = Integer.reverseBytes(a) ^ 0x2f240d69;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // XOR of the two halves folds each long into an int; for 0x0000000100000002 this gives
            // 1 ^ 2 = 3.
            int mixedLong = (int) (lv ^ (lv >>> 32));
            int bits = Integer.bitCount(a) ^ c;
            int shift = c & 31;
            a += bits + (a << shift);
            // The element picks one of four updates through the low two bits of b rotated right by
            // its low five bits.
            switch(Integer.rotateRight(b, mixedLong & 31) & 3) {
                case 0: a = Integer.rotateRight(a, shift) + a * c; break;
                case 1: c -= seed ^ c; break;
                // Precedence makes this a += (seed + b) ^ (b + c).
                case 2: a += seed + b ^ b + c; break;
                default:
                    a = (Integer.reverseBytes(b) ^ c) - (Integer.highestOneBit(seed) ^ c);
                    break;
            }
            // Additive binds tighter than shift, and both bind tighter than XOR, so this reduces
            // to c += a << (a & 31).
            c += a - a ^ a << (a & 31);
            // b is the only state that takes the folded value directly; the element also reaches a
            // and c through the switch.
            b = b - mixedLong;
        }
        return ((long) (Integer.rotateLeft(b, 12) ^ a ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Mixes seedArg with seed, then reads up to 64 chars from last to first.
     */
    public int hashString(final String s, final int seedArg) {
        int a = seedArg ^ seed;
        int b = 790891974;
        int c = Integer.reverse(a) ^ 0x2f240dc6;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);

        for (int i = 0; i < n; i++) {
            // With n clamped first, a 100-char string is read at indices 63 down to 0, so the
            // first 64 chars are used in reverse order, not the last 64.
            char ch = src.charAt(n - 1 - i);
            // Post-decrement runs the body exactly once with k = 0, so the test is simply (b ^ c)
            // != 0.
            for (int k = 1; k-- > 0;) {
                // Since b ^ b is 0, this sets c ^= -rotr(b, a & 31).
                if ((b ^ c) != k) c ^= (b ^ b) - Integer.rotateRight(b, a & 31);
                else a ^= Integer.rotateLeft(c, a & 31);
            }
            int t = a - Integer.rotateLeft(b, c & 31);
            int u = b - (Integer.reverseBytes(c) ^ t);
            c -= u ^ ch ^ t >>> (seed & 31);
            // In wrapping arithmetic the inner part is t - c, so this works out to a = c.
            a = t - (t - t - (c - t));
            b = u ^ (ch ^ c);
        }
        // Precedence gives (rotl(b, 12) + c) ^ a.
        return Integer.rotateLeft(b, 12) + c ^ a;
    }

    /**
     * Mixes each of the first 32 values into a derived int, then insertion-sorts the derived
     * values. The output holds those derived values, not the inputs.
     */
    public int[] sortInts(final int[] shrugs, final boolean descending) {
        int a = seed;
        int b = 790891943;
        int c = Integer.reverseBytes(a) ^ 0x2f240da7;
        int n = shrugs == null ? 0 : Math.min(shrugs.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = shrugs[i];
            b ^= Integer.rotateRight(a, b & 31) + (seed ^ b);
            int t = a - (a * a ^ b >>> (c & 31));
            c ^= c ^ c;
            a = t ^ t - c;
            Integer.rotateRight(c, c & 31);
            // Three rounds of a = (a ^ seed) + (highestOneBit(seed) ^ a); with the default seed
            // the top bit is 0x10000.
            for (int k = 0; k < 3; k++) {
                int high = Integer.highestOneBit(seed) ^ a;
                a = (a ^ seed) + high;
            }
            // Branch chosen by the low two bits of b * b.
            switch(b * b & 3) {
                case 0: b ^= ((a | v) ^ a & 0x135) + (Integer.reverseBytes(seed) ^ a); break;
                case 1: a = c + b + (c - v); break;
                default:
                    b ^= a ^ c;
                    break;
            }
            out[i] = Integer.rotateLeft(b, 10) ^ a ^ c;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int val = out[i];
            int j = i - 1;
            // Strict comparison stops at the first element that is not out of order, so equal
            // values keep their order. Ascending [3,1,2]: val 1 shifts 3 to get [1,3,2], then val
            // 2 shifts 3 and stops at 1, giving [1,2,3].
            while (j >= 0 && (descending ? out[j] < val : out[j] > val)) {
                out[j + 1] = out[j]; j--;
            }
            // j + 1 is the slot after the last element left in place; j = -1 puts val at index 0.
            out[j + 1] = val;
        }

        return out;
    }
    /**
     * Emits one packed long per step; p is both mixed into the state and used as the count,
     * clamped to 0..64, so a negative p gives an empty list.
     */
    public List<Long> hashSequence(final int p) {
        int a = seed ^ p;
        int b = 790892272;
        int c = Integer.reverseBytes(a) ^ 0x2f240ef0;
        List<Long> list = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, p));
        for (int i = 0; i < count; i++) {
            // idx counts down; for p = 3 the steps use idx 2, 1, 0.
            int idx = (count - 1) - i;
            int t = b + ((b ^ c) - (a << (b & 31))) + (seed + c) * 989;
            int x = 2;
            // Runs exactly twice, with x = 2 and then x = 1.
            do {
                // Reduces to u = -idx in wrapping arithmetic.
                int u = t - (t + idx);
                int w = (a | x) ^ a & 0x44;
                // Precedence gives u ^ (w - (u - seed)).
                t = u ^ w - (u - seed);
            } while (--x > 0);
            c -= c >>> (seed & 31) ^ (a + idx) * 329;
            int v = t - ((t | c) ^ t & 0x9d);
            b = v + ((idx + c) * 683 ^ (Integer.lowestOneBit(c) ^ v));
            // Same packing as in the other long builders: the high word is rotl(b, 18) ^ a ^ c,
            // and b is masked so its sign does not reach the high half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(b, 18) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        } return list;
    }
    /**
     * Spreads weights over 12 buckets, one step for each of the first 64 chars. Each step adds
     * 1..4, so for 10 chars the bucket total lies between 10 and 40.
     */
    public int[] bucketCounts(final String s) {
        int a = seed;
        int b = 790891678;
        int c = Integer.bitCount(a) ^ 0x2f240c9e;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < n; i++) {
            src.charAt((n - 1) - i);
            int[] customParts = new int[2];
            int t = a >>> (b & 31);
            b = t - ((Integer.highestOneBit(seed) ^ t) + (t >> (c & 31)));
            a += Integer.rotateRight(b, seed & 31) ^ a + b;
            c += (c ^ b) - ((c | c) ^ c & 0x65);
            customParts[0] = c + c;
            customParts[1] = b + a;
            for (int k = 0; k < 2; k++)
                b += a - a - (Integer.reverse(customParts[k]) ^ a);
            // Clearing the sign bit keeps the remainder in 0..11; without it, -5 % 12 would be -5
            // and index out of bounds.
            int bucketIdx = (Integer.rotateLeft(b, 18) - c ^ a) & 0x7FFFFFFF;
            buckets[bucketIdx % buckets.length] += (c & 3) + 1;
        }
        return buckets;
    }
    /**
     * Cuts the first 64 chars into consecutive pieces in their original order, so joining the
     * result gives back those chars. For example, with cuts after the 2nd and 5th chars, "abcdef"
     * becomes ["ab","cde","f"]. Null or empty input gives an empty array.
     */
    public String[] splitChunks(final String s2) {
        int a = seed;
        int b = 790891764;
        int c = Integer.reverse(a) ^ 0x2f240cf4;
        String src = s2 == null ? "" : s2; int n = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) { char ch = src.charAt(i);
            // The k loop runs once with k = 0.
            for (int k = 1; k-- > 0;) { if (c << (c & 31) == k) { a -= (a | b) ^ a & 0x1fc; } else { b = a + k; } }
            a ^= c - c; c += (a | c) ^ a & 0x70;
            // Two rounds; the first branch sets c to 0 because a ^ a is 0.
            for (int q = 0; q < 2; q++) { if (a - c > 19) { c = a ^ a; } else { c = c & 0x2bb ^ (c | q) ^ (a + a) * 537; } }
            b ^= b * b; sb = sb.append(ch); int mix = Integer.rotateLeft(b, 14) + c ^ a;
            // A piece ends after any char whose mix has its low three bits clear; the leftover
            // text becomes the last piece, so no piece is empty.
            if ((mix & 7) == 0) { chunks.add(sb.toString()); sb = new StringBuilder(); } } if (sb.length() > 0) { chunks.add(sb.toString()); }

          return chunks.toArray(new String[chunks.size()]);
        }
    /**
     * Reads up to 64 chars from first to last, with base advancing by seed on each char.
     */
    public int hashWithSeed(final String text, final int userSeed) {
        int base = userSeed ^ seed;
        int hash = 790891840;
        int twist = Integer.reverseBytes(base) ^ 0x2f240d40;
        String str = (text == null) ? "" : text;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            base += seed;
            for (int rounds = 0; rounds < 4; rounds++) {
                // Four rounds that update only twist; hash never reads twist, so twist reaches the
                // output only through the return.
                twist ^= ((base | hash) ^ base & 0x23f) - Integer.rotateLeft(base, base & 31);
            }
            // base - (base - hash) cancels to hash, so this is hash += (c + base) * 595.
            hash = base - (base - hash) + (c + base) * 595;
        }
        // Precedence gives (rotl(hash, 30) - twist) ^ base.
        return Integer.rotateLeft(hash, 30) - twist ^ base;
    }
    /**
     * Derives small offsets from a mix of both ints, takes the GCD of the offset magnitudes, then
     * XORs in more mix bits.
     */
    public long mixPair(int first, int second) {
        int a = first ^ second ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2f240cf8;
        int c = 0x2f240cf8 ^ (b + b) * 183 + (seed + 790891768);
        int d = b ^ b * b;
        // The low two bits of c rotated left by first's low five bits choose the case.
        int r = Integer.rotateLeft(c, first & 31) & 3;
        switch (r) {
            case 0: d ^= (seed | d) ^ d & 0x32a; break;
            case 1: a = a - seed; break;
            case 2: d = d + c + d; break;
            default: c = c * seed; break;
        }
        int mixed = a ^ Integer.rotateLeft(c, d & 31);
        // Abs is taken on a long, so Integer.MIN_VALUE becomes 2147483648 instead of staying
        // negative. Adding 1..256 makes x at least 1, and y likewise.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1;
        long y = Math.abs((long) second) + (c & 0xff) + 1;
        // Euclid's algorithm; since both values start positive it ends with x as their GCD. For 12
        // and 8: 12 % 8 = 4, 8 % 4 = 0, so x = 4.
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Precedence gives x ^ (mixed ^ (rotl(c, 29) - d)).
        return x ^ (mixed ^ Integer.rotateLeft(c, 29) - d);
    }
    public int mixInts(final int x, final int y) {
        int[] vec = new int[4];
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2f240cc3;
        int c = 790891715 + (790891715 * b + (a + 790891715) * 251);
        // a ^ a is 0, so the first vector slot is always 0.
        vec[0] = a ^ a;
        vec[1] = Integer.lowestOneBit(x) ^ b;
        vec[2] = c * a;
        vec[3] = (c | b) ^ c & 0x3db;
        for (int i = 0; i < 4; i++) {
            // Expanding the subtraction gives c = b + (vec[i] + c) * 741 each round.
            c -= c - b - (vec[i] + c) * 741;
        }
        int acc = a ^ c - b + (x + b);
        int mixB = Integer.reverse(b) ^ c;
        int s = c & 31;
        int offset = b - (mixB ^ b >>> s);
        for (int i = 0; i < 4; i++) {
            int t = (c >> s) + acc * c;
            // Each of the four rounds keeps only t - (t ^ offset); offset and s stay fixed across
            // rounds.
            acc = t - (t ^ offset);
        }
        return acc ^ Integer.rotateLeft(c, 7) ^ offset;
    }
    public int combineInts(int p, int q) {
        int a = q ^ p ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x2f240f92;
        int c = 790892434 - ((a | b) ^ a & 0x9c);
        // Both XORs are 0, so d starts at 0.
        int d = (a ^ a) - (b ^ b);
        int e = c + ((d + c) * 903 + p * c);
        // After the loop d equals e + a.
        for (int i = 0; i < 2; i++) {
            d = e + a;
        }
        // Precedence gives (rotl(e, 3) - d) ^ a.
        return Integer.rotateLeft(e, 3) - d ^ a;
    }
    /**
     * Returns one char per input char (at most 64), read last to first, so output char i comes
     * from input char n-1-i. Each char is 32 + (out & 0x3f), which lies in 32..95; out & 0x3f = 33
     * gives 'A'.
     */
    public String scramble(final String s) {
        int a = seed;
        int b = 790892049;
        int c = Integer.bitCount(a) ^ 0x2f240e11;

        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt((n - 1) - i);

            int temp1 = a - (c ^ a);
            // This is a signed comparison, so a sign-bit flip from the XOR decides the branch.
            if ((b ^ ch) >= b) {
                int shifted = b + (temp1 >> (seed & 0x1F));
                b = temp1 + shifted - (shifted + c);
            } else {
                c ^= (c + ch) * 805;
            }
            int temp2 = temp1 - b * seed;
            int temp3 = temp2 - (c - c - (temp2 << (seed & 0x1F)));
            // The char widens to int before reverseBytes, so 'A' (0x41) becomes 0x41000000.
            a = temp3 + ((seed + c) * 251 - (Integer.reverseBytes(ch) ^ temp3));
            // The branch depends on a signed test of c + seed < 15.
            int temp4 = b - (c + seed < 15
                    ? a - seed + (Integer.highestOneBit(b) ^ b)
                    : ((c | b) ^ c & 0x28c) - c * b);
            b = temp4 - ((a + a) * 321 ^ (Integer.reverse(temp4) ^ c));
            int out = Integer.rotateLeft(b, 25) - c ^ a;

            sb.append((char) (32 + (out & 0x3f)));
        }

        return sb.toString();
    }
    public int mixCore(int x, int y) {
        int base = y ^ x ^ seed;
        int a = 790891836;
        int b = Integer.bitCount(base) ^ 0x2f240d3c;
        int c = b - 790891836 * b;
        int d = base - ((c | c) ^ c & 0x10b);
        int e = c - ((d | 0x2f240d3c) ^ d & 0x33b);
        // Three rounds; d - e >= d is a signed test on a wrapping difference, not e <= 0.
        for (int i = 0; i < 3; i++) { if (d - e >= d) { a -= ((seed | a) ^ a & 0x327) - e * e; } else { d ^= ((a | i) ^ a & 0x1a) + (d - seed); } }
        int f = d ^ (e + x) * 715 - (d ^ a);
        int g = f - (e - a + Integer.rotateRight(f, x & 31));
        // A signed test on the wrapping product x * e chooses which of e, a or g is updated.
        if (x * e >= a) { int low = Integer.lowestOneBit(a) ^ g; e ^= low ^ a << (seed & 31); a -= Integer.rotateLeft(a, seed & 31); }
        else { g ^= Integer.rotateLeft(a, a & 31) - (a + g) * 531; }
        // Precedence gives (rotl(a, 5) - e) ^ g.
        return Integer.rotateLeft(a, 5) - e ^ g;
    }
    /**
     * Mixes up to 32 values, then insertion-sorts the mixed values, descending when desc is true.
     */
    public int[] sortAndHash(int[] vals, boolean desc) {
        int l = seed;
        int m = 790891663;
        int r = Integer.bitCount(l) ^ 0x2f240c8f;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = r ^ l * v + (m + v);
            r = t & 0x25a ^ (m | t) ^ l * l;
            int u = l ^ (l + r) * 183;
            int rot = Integer.rotateRight(u, seed & 31);
            int w = rot + ((v | u) ^ u & 0x2a3 ^ rot * u);
            l = u + (Integer.reverseBytes(w) ^ w);
            m = w ^ ((r | 1) ^ r & 0x2e1) - (Integer.reverseBytes(seed) ^ w);
            out[i] = Integer.rotateLeft(m, 8) + r ^ l;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            // Same stable insertion step as in sortInts: shift while the left neighbour is
            // strictly out of order.
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            } out[j + 1] = key;
        }
        return out;
    }
    /**
     * Same cutting rule as splitChunks, with different state: it keeps order, puts leftover text
     * last and never yields an empty piece.
     */
    public String[] splitKeyedChunks(final String s) {
        int t = seed;
        int u = 790891695;
        int v = Integer.reverse(t) ^ 0x2f240caf;

        String srcKey = s == null ? "" : s;
        int max = Math.min(srcKey.length(), 64);

        List<String> blocks = new ArrayList<>();
        StringBuilder topic = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = srcKey.charAt(i);

            // matchKey equals v only when highestOneBit(u) is 0, which means u == 0.
            int matchKey = (Integer.highestOneBit(u)) ^ v;
            if (matchKey == v)  v = v + (u ^ ch) + (Integer.lowestOneBit(t) ^ t);
            else
                u ^= t - seed ^ t >> (seed & 31);

            int mix = v + t * t;
            int y = 2;

            // Two rounds.
            do {
                if (t - u > u) {
                    t -= (seed + t) * 133 + (t << (ch & 31));
                } else {
                    mix = Integer.rotateRight(t, seed & 31) + ((seed | t) ^ t & 0x300);
                }
            } while (--y > 0);

            v = mix + (t + mix);
            t = u ^ v;

            topic = topic.append(ch);

            int code = (Integer.rotateLeft(u, 16) ^ t ^ v);
            // A block closes after a char whose code has its low three bits clear.
            if ((code & 7) == 0) {
                blocks.add(topic.toString());
                topic = new StringBuilder();
            }
        }

        if (topic.length() > 0) blocks.add(topic.toString());
        return blocks.toArray(new String[blocks.size()]);
    }
    /**
     * Like mixPair: small offsets from the mixed state, then the GCD of the offset magnitudes,
     * then an XOR with more mix bits.
     */
    public long pairHash(int a, int b) {
        int xa = a;
        int yb = b;

        // mix inputs
        int c1 = xa ^ yb ^ seed;

        int t = Integer.bitCount(c1) ^ 0x2f240d08;
        int c2 = c1 - (t + c1) * 467;  // non-linear transform

        Integer.rotateLeft(c2, seed & 31);

        int round = 0;
        // Two rounds that update only t.
        while (round < 2) {
            t += Integer.rotateRight(790891784, c2 & 31) ^ ((0x2f240d08 | t) ^ 0x100);
            round += 1;
        }

        int z = 2;
        // Two rounds.
        do {
            int step = c2 - ((Integer.reverse(c2) ^ t) + (0x2f240d08 ^ c2));
            c2 = step ^ t * seed;
        } while (--z > 0);

        int mixed = c2 - Integer.rotateLeft(c2, seed & 31);
        int rotated = 790891784 + Integer.rotateLeft(mixed, xa & 31);

        // Abs on a long and a +1..256 offset make both operands at least 1, so the loop below
        // terminates.
        long x = Math.abs((long) xa) + (mixed & 0xFF) + 1;
        long y = Math.abs((long) yb) + (rotated & 0xFF) + 1;

        // Euclid's algorithm
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Precedence gives x ^ (mixed ^ (rotl(rotated, 28) - t)).
        return x ^ (mixed ^ Integer.rotateLeft(rotated, 28) - t);
    }

    /**
     * Reads up to 64 chars from last to first, so each token holds reversed text and joining the
     * tokens gives the reverse of those chars. For "abc" the chars come as c, b, a; one possible
     * result is ["cb","a"].
     */
    public String[] splitTokens(String s) {
        int z = seed;
        Integer.reverseBytes(z);
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int u = 790891929;
        for (int i = 0; i < n; i++) { char ch = src.charAt((n - 1) - i);
            int sum = seed + z;
            int mix = sum + (sum - u ^ Integer.rotateLeft(z, sum & 31));
            int c = mix - (mix ^ ch ^ (z + z) * 823);
            // The low two bits of u + seed pick the update.
            switch ((u + seed) & 3) { case 0: u = Integer.reverseBytes(ch) ^ z; break; case 1: c ^= c >>> (seed & 31); break; case 2: u += (z * z); break; case 3: u -= (z >> (c & 31)) - (z ^ ch); break; default: c -= ((c | z) ^ c & 0x276) + u * ch; break; }
            current = current.append(ch);
            int chk = (Integer.rotateLeft(u, 7) ^ z ^ c);
            // A token closes after any char whose check value is even.
            if ((chk & 1) == 0) { tokens.add(current.toString()); current = new StringBuilder(); }
        } if (current.length() > 0) { tokens.add(current.toString()); }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns a running XOR rather than a sum: s[i] is the XOR of the layers for elements 0..i.
     * Layers 5 and 3 give [5, 6].
     */
    public long[] cumulativeLongs(int[] shrugs) {
        int temp = seed;
        int a = 790892156;
        int y = Integer.reverse(temp) ^ 0x2f240e7c;
        int count = shrugs == null ? 0 : Math.min(shrugs.length, 32);
        long[] s = new long[count];
        long cum = 0;
        for (int i = 0; i < count; i++) {
            int shrug = shrugs[i];
            int t = a + (((a | y) ^ a & 0x225) + (a >>> (y & 31)));
            y += t >> (shrug & 31) ^ (Integer.highestOneBit(t) ^ y);
            a = t - (t + seed + (temp >> (seed & 31)));
            int w = temp ^ a - y;
            temp = w - ((Integer.reverseBytes(w) ^ a) + Integer.rotateRight(a, y & 31));
            for (int k = 0; k < 3; k++) {
                // Retested on each of the three rounds; when it holds, y triples.
                if (seed * y >= y) y += y + y;
                else { temp += temp - temp; }
            }
            // The high word is (rotl(a, 3) + y) ^ temp, and a is masked into the low half.
            long layer = (long) (Integer.rotateLeft(a, 3) + y ^ temp) << 32 ^ a & 0xffffffffL;
            cum ^= layer;
            s[i] = cum;
        } return s;
    }
    /**
     * Mixes up to 32 values, then selection-sorts them, descending when revSort is true. Ascending
     * [3,1,2]: the minimum 1 swaps to the front giving [1,3,2], then 2 swaps in giving [1,2,3].
     */
    public int[] selectionSort(int[] shrugs, boolean revSort) {
        int temp = seed;
        int y = 790891781;
        int t = Integer.reverse(temp) ^ 0x2f240d05;
        int count = shrugs == null ? 0 : Math.min(shrugs.length, 32);
        int[] ss = new int[count];
        for (int i = 0; i < count; i++) {
            int si = shrugs[i];
            y ^= ((t | temp) ^ t & 0xc9) - ((temp | y) ^ temp & 0xf5);
            temp += Integer.rotateLeft(temp, t & 31) - (y + si);
            int u = 3;
            // Runs three rounds with u = 3, 2, 1.
            do {
                if ((t + u) * 339 > u)
                    t = y - y ^ (temp ^ si);
                else temp ^= temp + u;
            } while (--u > 0);
            t = (Integer.bitCount(y) ^ y) - (t + y) * 805;
            // Runs three rounds with z = 2, 1, 0.
            for (int z = 3; z-- > 0;) {
                if (t >>> (seed & 31) > y) {
                    y += y - seed + (temp ^ t);
                } else t += Integer.lowestOneBit(t) ^ temp ^ (t ^ z);
            }
            int mixed = Integer.rotateLeft(y, 15) + t ^ temp;
            ss[i] = mixed;
        }
        for (int i = 0; i < count; i++) {
            int min = i;
            for (int j = i + 1; j < count; j++) {
                boolean compare = revSort ? ss[j] > ss[min] : ss[j] < ss[min];
                if (compare) min = j;
            }
            // When min == i the swap leaves the array as it was.
            int tmp = ss[i];
            ss[i] = ss[min];
            ss[min] = tmp;
        }
        return ss;
    }
    public int mixOne(int p) {
        int n = p ^ seed;
        int t = Integer.reverse(n) ^ 0x2f240d9a;
        int temp = 790891930;
        temp *= seed;
        int shift = t & 31;
        int rotate = Integer.rotateLeft(t, shift);
        temp = temp + (rotate ^ ((t | seed) ^ t & 0x2f6));
        temp = temp + ((n | seed) ^ n & 0x19e);
        int mixed = temp ^ ((n | temp) ^ n & 0x0e ^ (temp + temp));
        int result;
        // Chooses between two result formulas; only the first also changes n before the final mix.
        if ((Integer.highestOneBit(t) ^ mixed) != n) {
            result = mixed - Integer.rotateRight(mixed, shift);
            n -= seed + result;
        } else {
            result = mixed ^ seed + mixed + n * mixed;
        }
        return n ^ Integer.rotateLeft(result, 14) ^ t;
    }
    /**
     * Groups up to 32 transformed values into a TreeMap keyed 0..6, so keys come out ascending.
     * Each list keeps insertion order, and keys that get no values are absent.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] shrugs) {
        int a = seed;
        int b = 0x2f240ec8 ^ Integer.reverse(a);
        int leap = shrugs == null ? 0 : Math.min(shrugs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < leap; i++) {
            int temp = shrugs[i];
            int c = a + b;
            c = c ^ c * 365;
            a = Integer.rotateRight(a, temp & 31);
            // Takes the first branch only when (b + seed) * 103 equals the element exactly.
            if ((b + seed) * 103 == temp)
                c = c ^ Integer.rotateRight(c, (b & 31));
            else
                Integer.rotateRight(c, (seed & 31));
            // The low two bits of (c + seed) * 529 pick the case.
            switch ((c + seed) * 529 & 3) {
                case 0: break;
                case 1 : { int toHash = Integer.highestOneBit(temp) ^ a ^ (Integer.bitCount(temp) ^ c); c += toHash; break; }
                case 2 : break;
                case 3 : c += c * a; break;
                default: a -= (seed ^ a) - (a + c) * 841; break;
            }
            // b is rebuilt from a on every step and then used in both the key and the stored
            // value.
            b = Integer.bitCount(a) ^ a;
            int hashed = ((Integer.rotateLeft(c, 29) + b) ^ a) & 0x7FFFFFFF;
            // Masking the sign bit keeps key in 0..6, because Java's % can be negative.
            int key = hashed % 7;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(key, bucket);
            }
            // The stored value is the element XORed with the new b, not the raw element.
            int lastTemp = temp ^ b;
            bucket.add(lastTemp);
        }
        return buckets;
    }
    /**
     * Four counters; each of the first 64 chars adds 1..4 to one of them.
     */
    public int[] countBuckets4(String s) {
        int m = seed;
        int t = 790891928;
        int mask = Integer.reverseBytes(m) ^ 0x2f240d98;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] counts = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int a;
            // Signed comparison of m ^ lowestOneBit(ch) against the char code.
            if ((m ^ Integer.lowestOneBit(ch)) <= ch) {
                mask += Integer.rotateLeft(mask, t & 31);
                a = mask * mask + (t >> (mask & 31));
            } else
                a = (t ^ mask) - Integer.rotateRight(mask, t & 31);
            int sum = t + a;
            m = seed + sum + (mask ^ mask);
            mask ^= m << (sum & 31);
            t = sum ^ Integer.reverse(ch);
            // Masking the sign bit before % 4 keeps the index in 0..3.
            counts[((Integer.rotateLeft(t, 23) + mask ^ m) & 0x7FFFFFFF) % 4] += ((mask & 3) + 1);
        } return counts;
    }
    /**
     * The list holds exactly min(64, max(0, seedValue)) packed longs, so a negative value gives an
     * empty list.
     */
    public List<Long> generateLongs(int seedValue) {
        int a = seed ^ seedValue;
        Integer.reverseBytes(a);
        List<Long> list = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedValue));
        int c = 790891684;
        for (int i = 0; i < count; i++) {
            int t = (a << (a & 31)) + (a << (seed & 31));
            // c does not change inside this loop, so a ends as rotateRight(c, c & 31).
            for (int j = 0; j < 4; j++) {
                t ^= a ^ a;
                a = Integer.rotateRight(c, c & 31);
            }
            // a and c advance here, c ^= c - t feeds the next step, and i enters both a and mix.
            a += c + i; c ^= c - t; int mix = t + ((seed + c) * 935 ^ (t ^ i));
            list.add(Long.valueOf((long) (a ^ Integer.rotateLeft(c, 26) + mix) << 32 ^ c & 0xffffffffL));
        }
        return list;
    }
    /**
     * Same GCD scheme as mixPair: offsets of 1..256 on the absolute values make both operands
     * positive before Euclid's loop.
     */
    public long gcdLong(int a, int b) {
        int m = a ^ b ^ seed;
        int t = Integer.reverseBytes(m) ^ 0x2f240ddb;
        int temp = m + Integer.rotateRight(m, m & 31);
        int u = t ^ ((0x2f240ddb | a) ^ 0x93);
        int v = 0x2f240ddb ^ (temp + temp ^ 790891995 - u);
        int w = temp + (u - a);
        int acc = (u ^ u + w) + w * v;
        int shifted = (v << (w & 31)) + (v - v);
        long x = Math.abs((long) a) + (w & 0xFF) + 1;
        long y = Math.abs((long) b) + (shifted & 0xFF) + 1;
        // Euclid's algorithm
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        } return x ^ (w ^ Integer.rotateLeft(shifted, 21) + acc);
    }
    /**
     * Feeds the helper's mixCounter result for input into the mix; a new helper instance is made
     * on each call.
     */
    public int mixWithHelper(int input) {
        int helper = new HashMixer3().mixCounter(input);
        int a = seed ^ helper;
        int t = Integer.reverseBytes(a) ^ 0x2f240d3f;
        int temp = 790891839 - Integer.rotateRight(790891839, a & 31);
        int shift = temp & 31;
        int mix = t + Integer.rotateRight(a, shift);
        // The low two bits of reverse(mix) ^ temp choose which of a or temp changes.
        switch ((Integer.reverse(mix) ^ temp) & 3) {
            case 0: a = a - Integer.rotateRight(mix, shift); break;
            case 1: temp = temp ^ Integer.rotateRight(a, seed & 31); break;
            default:
                temp = temp + ((a | helper) ^ a & 0x1b);
        }
        int result = a - (helper ^ a ^ ((a | a) ^ a & 0x69));
        return Integer.rotateLeft(temp, 20) + mix ^ result;
    }
    /**
     * Returns running differences: mix starts at 0 and each packed layer is subtracted, so layers
     * 5 and 7 give [-5, -12].
     */
    public long[] cumulativeSubtract(int[] shrugs) {
        int x = seed;
        int b = 790891987;
        int a = Integer.bitCount(x) ^ 0x2f240dd3;
        int count = shrugs == null ? 0 : Math.min(shrugs.length, 32);
        long[] result = new long[count];
        long mix = 0;
        for (int i = 0; i < count; i++) {
            int y = shrugs[i];
            int t = (a - seed);
            int shift = y & 31;
            b = b + (t ^ Integer.rotateLeft(x, shift));
            for (int k = 0; k < 4; k++) {
                // The shift comes from the element's low five bits and is applied up to four times
                // while the test holds.
                if ((Integer.reverse(seed) ^ a) >= b) a <<= shift;
                else {
                    x = Integer.rotateLeft(b, a & 31);
                }
            }
            int j = 2;
            // The body runs twice with j = 1 and then j = 0, so w * j is w and then 0.
            while (j-- > 0) {
                int w = b - (x * x - (b ^ Integer.highestOneBit(y)));
                b = w ^ w * j - (seed + w);
            }

            x -= (b << (b & 31)) - (y ^ b);
            a ^= (Integer.rotateRight(b, shift) - ((b | x) ^ b & 0x247));
            mix -= (long) (Integer.rotateLeft(b, 21) + a ^ x) << 32 ^ b & 0xffffffffL;
            result[i] = mix;
        }
        return result;
    }
    public int mixTail(int input0) {
        int state = seed ^ input0;
        int t = Integer.bitCount(state) ^ 0x2f240f45;
        // A signed test on the wrapping square; overflow can make it true for large values.
        if (state * state < state) {
            int t2 = state >> (t & 31);
            state = t2 - (seed + t2 + t2 * 790892357);
        } else {
            t -= 790892357 * input0;
        }
        int seq[] = new int[4];
        seq[0] = 0x2f240f45 ^ input0;
        seq[1] = t - input0;
        seq[2] = seed * 790892357;
        seq[3] = (Integer.reverseBytes(t) ^ t);
        // Four rounds that fold each seq entry into t.
        for (int i = 0; i < 4; i++) {
            t -= (t << 5) + (seq[i] ^ t);
        }
        int result = state - (((input0 | 0x2f240f45) ^ 1) + (state - 790892357));
        return Integer.rotateLeft(790892357, 20) - (t ^ t * 790892357) ^ result + ((result << 5) - (result ^ 0x2f240f45));
    }

    /**
     * Mixes up to 32 values, then selection-sorts them, descending when gimmedgat is true.
     */
    public int[] sortSelect(int[] shrugs, boolean gimmedgat) {
        int x = seed;
        int z = 790892328;
        int s = Integer.reverseBytes(x) ^ 0x2f240f28;
        int count = shrugs == null ? 0 : Math.min(shrugs.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int y = shrugs[i];
            int mix = s + ((x + y) * 407 - (z + y) * 549) ^ seed * z;
            int shift = mix & 31;
            int w = x + ((z >> shift) - z * y);
            int j = 2;
            // Two rounds.
            do {
                if (w << (z & 31) > w)
                    z += Integer.rotateRight(mix, shift) - (mix + y) * 533;
                else w ^= w * z ^ Integer.rotateLeft(mix, w & 31);
            } while (--j > 0);
            x = (w & 0x86 ^ (w | z)) + (w ^ w);
            s = mix ^ (y + x) * 373;
            int result = Integer.rotateLeft(z, 28) ^ x ^ s;
            out[i] = result;
        }
        for (int i = 0; i < count; i++) {
            int min = i;
            for (int j = i + 1; j < count; j++) {
                boolean compare = gimmedgat ? out[j] > out[min] : out[j] < out[min];
                if (compare) min = j;
            }
            int t = out[i];
            out[i] = out[min];
            out[min] = t;
        }
        return out;
    }

    /**
     * Walks up to 16 rows, and up to 16 values in each row, in row-major order. Null rows are
     * skipped, and rows of different lengths are handled because width is taken per row.
     */
    public long hashMatrix(int[][] rows) {
        int acc = seed;
        int tag = 790892093;
        int mixed = Integer.reverseBytes(acc) ^ 0x2f240e3d;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < count; i++) {
            int[] cols = rows[i];
            if (cols == null) continue;
            int width = Math.min(cols.length, 16);
            for (int j = 0; j < width; j++) {
                int x = rows[i][j];
                // Takes the first branch unless bitCount(x) ^ acc is exactly 4.
                if ((Integer.bitCount(x) ^ acc) != 4) {
                    int sum = acc + mixed;
                    tag = sum ^ ((mixed | x) ^ mixed & 0x9a ^ mixed >>> (sum & 31));
                } else {
                    acc ^= Integer.lowestOneBit(mixed) ^ tag;
                }

                int k = 2;
                // Two rounds with k = 1 and then k = 0.
                while (k-- > 0) {
                    if (mixed - acc < mixed)
                        acc += (tag + mixed) * 691;
                    else acc ^= acc + mixed + (tag ^ k);
                }
                acc -= tag * seed - (acc - mixed);
                mixed -= (tag + seed) * 847;
                int t = tag + (tag - x);
                tag = t ^ (acc + t) * 639 - ((seed | acc) ^ acc & 0x3a5);
            }
        }
        // The high word is (rotl(tag, 8) + mixed) ^ acc, and tag is masked into the low half.
        return (long) (Integer.rotateLeft(tag, 8) + mixed ^ acc) << 32 ^ tag & 0xffffffffL;
    }
    /**
     * Ten counters; each of the first 64 chars adds 1..4 to the counter picked by the mixed
     * result.
     */
    public int[] countLetters10(String s) {
        int acc = seed;
        int tag = 790891705;
        int mix = Integer.reverseBytes(acc) ^ 0x2f240cb9;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        int[] counts = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int a = tag ^ (tag + tag ^ (acc + ch) * 105);
            int shift = ch & 31;
            int b = a - (Integer.rotateRight(mix, shift) ^ a * ch);
            // The low two bits of mix + acc pick the update.
            switch ((mix + acc) & 3) {
                case 0 : b += mix ^ mix; break;
                case 1 : acc -= ((acc | b) ^ acc & 0x17c) - (b >>> shift); break;
                case 2 : b += Integer.lowestOneBit(b) ^ mix; break;
                default : mix -= (seed | mix) ^ mix & 0x5d; break;
            }
            tag = b + (ch + acc ^ (Integer.reverseBytes(acc) ^ mix));
            int result = (Integer.rotateLeft(tag, 14) ^ acc ^ mix);
            counts[(result & 0x7FFFFFFF) % counts.length] += ((mix & 3) + 1);
        }
        return counts;
    }
    /**
     * Builds a new LinkedHashMap in the input's iteration order, leaving the input map unchanged.
     * Each key becomes prefix + key + hex code; prefix "p", key "id" and code 0x1f give "pid1f",
     * and a negative code gives 8 hex digits. A null key or value becomes "null", and if two new
     * keys collide the later entry wins.
     */
    public java.util.Map<String, String> prefixKeys(java.util.Map<String, String> input, String prefix) {
        int acc = seed;
        int tag = 790891931;
        int t = Integer.reverse(acc) ^ tag;
        java.util.Map<String, String> result = new java.util.LinkedHashMap<String, String>();
        if (input == null) return result;
        String p = prefix == null ? "" : prefix;
        java.util.Iterator<java.util.Map.Entry<String, String>> it = input.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            // The key's String hash drives the per-entry mix, and acc, tag and t carry state into
            // the next entry, so each code depends on the entries before it.
            int hash = key.hashCode();
            int a = t - (tag << (hash & 31)) ^ (Integer.reverseBytes(hash) ^ acc);
            int b = tag + a;
            acc = acc + ((a ^ acc) - b * 987);
            a = a ^ (tag * a ^ b);
            if (((acc | a) ^ acc & 0x1a2) > tag) tag = tag ^ (tag + seed) * 457;
            else acc = a << (tag & 31);
            int k = 4;
            // Four rounds.
            while (k-- > 0) {
                acc = (acc >> (seed & 31) ^ (acc + seed) * 175);
                tag = tag + (a << (seed & 31));
            }
            t = a ^ (seed + acc) * 961;
            int code = (Integer.rotateLeft(tag, 27) + t ^ acc);
            String newKey = p + key + Integer.toHexString(code);
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }
    /**
     * Output length is min(length, 32), and each byte is XORed with a stream byte. The stream
     * never reads the data (key is reset to 0), so calling again on the output with the same keyIn
     * and seed restores the input.
     */
    public byte[] xorBytes(byte[] data, int keyIn) {
        int tag = keyIn ^ seed;
        int state = 790892061;
        int key = Integer.bitCount(tag) ^ 0x2f240e1d;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            int t = (key + state) * 535 ^ ((state | state) ^ state & 0x3a6);
            for (int k = 0; k < 2; k++) state = state ^ (t >>> (tag & 31));
            state = (state & 0x288 ^ (seed | state)) + (t - t);
            key = tag - tag;
            out[i] = (byte) (b ^ Integer.rotateLeft(state, 16) ^ tag ^ key);
        }
        return out;
    }
    /**
     * Unlike xorBytes, k and m take each data byte into the state, so later stream bytes depend on
     * earlier data.
     */
    public byte[] mixBytes(byte[] data, int mask) {
        int m = mask ^ seed;
        int state = 790892415;
        int k = Integer.reverseBytes(m) ^ 0x2f240f7f;
        byte[] res = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < res.length; i++) {
            byte b = data[i];
            int t = m ^ ((seed | k) ^ k & 0x2c6);
            int u = k ^ (t ^ b);
            int r = 3;
            // Three rounds with r = 2, 1, 0.
            while (r-- > 0) {
                u -= Integer.rotateRight(t, u & 31) ^ u - seed;
                state += state ^ u ^ (state + u) * 127;
            }
            state ^= (u + state) * 27;
            int w;
            // A signed test on the wrapping product u * t; the first branch also resets state to
            // 0.
            if (u * t <= t) {
                w = u + (t >> (u & 31));
                state = t ^ t;
            } else {
                w = u ^ t - t;
            }
            k = w ^ (state - b ^ (state ^ w));
            m = t + (Integer.lowestOneBit(b) ^ k);
            res[i] = (byte) (Integer.rotateLeft(state, 4) - k ^ m);
        }
        return res;
    }
    public int hashStringSeeded(String s, int seed2) {
        int m = seed2 ^ seed;
        int state = 790892308;
        int t = Integer.reverse(m) ^ 0x2f240f14;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            m += state >>> (state & 31) ^ (Integer.reverseBytes(state) ^ m);
            t ^= Integer.lowestOneBit(ch) ^ m;
            int u = state ^ m;
            // Three rounds.
            for (int k = 0; k < 3; k++) { t ^= u - (m - t); }
            state -= (t + state) * 159 - (t + m);
            // Four rounds, each rotated by amounts from the char and from t.
            for (int k = 0; k < 4; k++) {
                state = state + (Integer.rotateRight(m, ch & 31) + Integer.rotateRight(state, t & 31)) + (t + t);
            }
        }
        return Integer.rotateLeft(state, 14) - t ^ m;
    }
    /**
     * Counts up to 32 parts under combined keys: the trimmed part (null becomes "") plus the hex
     * of a 5-bit code. For "a" with code 10 the key is "aa". Because the code depends on running
     * state, equal parts can land under different keys. The LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] parts) {
        int k = seed;
        int t = Integer.reverseBytes(k) ^ 0x2f240f68;
        int n = parts == null ? 0 : Math.min(parts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String p = parts[i];
            int hash = (p == null ? 0 : p.hashCode());
            Integer.lowestOneBit(hash);
            Integer.rotateRight(t, k & 31);
            for (int j = 0; j < 4; j++) {
                // Four rounds, each subtracting the same rotated constant.
                k -= Integer.rotateLeft(790892392, seed & 31);
            }
            t = Integer.reverse(k) ^ 0x2f240f68;
            int a = k ^ (Integer.rotateLeft(790892392, 8) ^ (seed ^ 0x2f240f68));
            k = a + Integer.rotateRight(a, hash & 31);
            String keyStr = (parts[i] == null ? "" : parts[i].trim());
            // Masking with 0x1f keeps the suffix in 0..1f, so it has one or two hex digits.
            String combo = keyStr + Integer.toHexString((Integer.rotateLeft(790892392, 13) + t ^ k) & 0x1f);
            Integer prev = counts.get(combo);
            counts.put(combo, prev == null ? 1 : prev + 1);
        }
        return counts;
    }
    public int mixFinal(int input) {
        int t = input ^ seed;
        int a = (Integer.reverseBytes(t) ^ 0x2f240ee3) + (790892259 + t) * 335;
        int state = a + (692030727 + a);
        int b = t + ((790892259 >>> (t & 31)) + (790892259 - state));
        int out = 790892259 + (state >> (b & 31) ^ state * b);
        int k = 4;
        // Runs four rounds with k = 4, 3, 2, 1.
        do {
            state -= state ^ b;
            out += Integer.rotateRight(state, state & 31);
        } while (--k > 0);
        return b ^ Integer.rotateLeft(out, 13) + state;
    }
    /**
     * Walks up to 16 rows top to bottom and reads each row's first 16 values from right to left.
     * Null rows are skipped.
     */
    public long hashMatrixReverse(int[][] grid) {
        int id = seed;
        int k = 790891922;
        int h = Integer.bitCount(id) ^ 0x2f240d92;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] cols = grid[i];
            if (cols == null) continue;
            int w = Math.min(cols.length, 16);
            for (int j = 0; j < w; j++) {
                int v = grid[i][w - 1 - j];
                int blend = (k + v) * 109;
                id = blend + (h + blend) * 793;
                k = k + seed + (id - v);
                int t = h ^ ((h | h) ^ h & 0x271);
                int once = 1;
                // The body runs once.
                while (once-- > 0) {
                    if (id + seed == k)
                        k = ((t | t) ^ t & 0x2ca) + (id << (t & 31));
                    else
                        k = Integer.rotateRight(t, seed & 31);
                }
                h = t + ((Integer.reverse(t) ^ k) - (id - seed));
                int m = 4;
                // Four rounds with m = 4, 3, 2, 1.
                do {
                    if (k + m < id)
                        id = (h ^ k) - (h << (v & 31));
                    else
                        h += (id | id) ^ id & 0xd9;
                } while (--m > 0);
            }
        }
        // The high word is (rotl(k, 9) - h) ^ id, and k is masked into the low half.
        return (long) (Integer.rotateLeft(k, 9) - h ^ id) << 32 ^ k & 0xffffffffL;
    }
}
