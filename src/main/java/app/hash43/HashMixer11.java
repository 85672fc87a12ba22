/*
 * Mixes ints, longs, doubles, bytes, strings and maps through fixed sequences of rotations,
 * shifts, XORs and wrapping multiplications. Each method seeds its own local state from the public
 * seed field plus per-method constants. Methods never assign a field, so with an unchanged seed
 * the same arguments give the same result; finalizeInt is the exception, since it also depends on
 * MixHasher5.mixInt. Most inputs are bounded before mixing: arrays to their first 32 elements
 * (matrices to 16 by 16), strings to their first 64 characters, and counts to 0 through 64. Null
 * arrays and strings are treated as empty. Long results usually pack a mixed word into the high 32
 * bits and a state word into the low 32 bits.
 */
package app.hash43;

import hashing20.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hashing utility: Hash Mixer11.
 * Provides integer/long helpers, string digests, and map transforms.
 */
public final class HashMixer11 {
    /**
     * Every method reads this as the starting material of its state, and no method assigns it.
     * Changing it therefore changes every later result. Because it is public and mutable, all
     * callers sharing an instance see the same value.
     */
    public int seed = 648359;
    public final long salt;

    /**
     * Only salt is assigned here. seed keeps its field initializer, so every new instance starts
     * with identical state.
     */
    public HashMixer11() {
        salt = 425847066L;
    }

    /**
     * Returns one long per input element, at most 32. The result is a running sum: out[i] is acc
     * after adding element i's packed word, so each entry depends on all earlier elements, and the
     * sum wraps silently on overflow. A null array gives an empty array. The state h carries from
     * element to element, so reordering the input changes every later entry.
     */
    public long[] mixIntsToLongs(int[] values) {
        int h = Integer.reverseBytes(seed) ^ 0x1961e939;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = Integer.reverse(seed) ^ h;
            int inner = (h + k) * 727;
            for (int t = 1; t-- > 0; ) {
            }

            int mixed = seed + inner ^ (k ^ k);
            // The rotation distance is only the low five bits of the element, so v = 37 rotates by
            // 5, exactly like v = 5. The full value of v still reaches h on the next line.
            int rot = inner ^ Integer.rotateLeft(mixed, v & 0x1f);
            h = mixed ^ ((k | mixed) ^ k & 0x325) + ((v | rot) ^ rot & 0xac);
            // Shift binds looser than + and tighter than ^, and & binds tighter than ^. So this
            // reads as (high << 32) ^ (k & 0xffffffffL). The mask zero-extends k into bits 0 to
            // 31. For k = -1 the low word becomes 0xffffffff, instead of a sign-extended -1 that
            // would invert the whole high word.
            acc += (long) (rot ^ Integer.rotateLeft(k, 11) + h) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reduces a matrix to one long, walking rows and then columns, capped at 16 by 16. Null rows
     * are skipped, and a ragged row is read only up to its own length. Every cell updates state
     * (x, h, k) that carries across cells and rows, so the result depends on cell order. A null or
     * empty matrix returns the packing of the initial state.
     */
    public long digestMatrix(int[][] m) {
        int x = seed;
        int h = 425847872;
        int k = Integer.bitCount(x) ^ 0x1961ec40;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    for (int t = 2; t-- > 0; ) {
                        // The left side is an unsigned shift of x by t, where t is 1 and then 0,
                        // compared as signed with k. On the t = 1 pass x >>> 1 is never negative,
                        // so a negative k always takes the multiply branch on that pass.
                        if (x >>> (t & 0x1f) <= k) {
                            k ^= seed + x;
                        } else {
                            h *= x;
                        }
                    }
                    int y = x - (h + x) * 809;
                    k = (seed + y) * 899 ^ (y ^ y);
                    int z = y + k ^ (Integer.reverseBytes(h) ^ h);
                    // Two bits of h, at position v & 0x1f, choose the case, so the cell value
                    // decides which bits of the state steer the update. Example: v = 3 and h = 24
                    // (binary 11000) give (24 >>> 3) & 3 = 3, so the rotate case runs.
                    switch (h >>> (v & 0x1f) & 3) {
                        case 0:
                            h ^= h;
                            break;
                        case 1:
                            int sum = h + k;
                            h ^= sum - sum * 847;
                            break;
                        case 2:
                            z ^= k * h;
                            break;
                        default:
                            z -= Integer.rotateRight(k, k & 0x1f);
                    }
                    // x is rebuilt from z alone. The previous x reaches the next cell only through
                    // y, z and the updated k and h.
                    x = z ^ (z + z) * 407;
                }
            }
        }
        // The high word mixes rotated h with x and k. The low word is h zero-extended, so the low
        // 32 bits of the digest always equal the final h.
        return (long) (Integer.rotateLeft(h, 21) ^ x ^ k) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Generates min(64, max(0, n)) longs from state seeded by seed ^ n. A negative n gives an
     * empty list, and n = 100 gives 64 entries. Each entry is packed after one step, so entry i
     * reflects every earlier step as well as n itself.
     */
    public List<Long> expandToLongs(int n) {
        int h = seed ^ n;
        int k = 425847644;
        int m = Integer.bitCount(h) ^ 0x1961eb5c;
        List<Long> r = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));


        for (int i = 0; i < limit; i++) {
            // rev counts down from limit - 1 to 0, so for limit = 3 it takes 2, 1, 0. Because
            // limit comes from n, the same step index rotates by different distances when n
            // differs.
            int rev = limit - 1 - i;
            if (((h | k) ^ h & 0x3d9) != k) {
                k += k - h + Integer.rotateLeft(h, rev & 0x1f);
                h = Integer.rotateLeft(h, k & 0x1f);
            } else {
                int prod = m * k;
                m += prod ^ prod;
            }
            int t = h + (m + m) * 91;
            int u = t + (Integer.lowestOneBit(t) ^ k);
            m -= k ^ m;
            h = u ^ (seed ^ k);
            // The high word is the rotated k plus m, XORed with h. The low word is k
            // zero-extended. Long.valueOf boxes the packed value for the list.
            r.add(Long.valueOf((long) (Integer.rotateLeft(k, 23) + m ^ h) << 32 ^ k & 0xffffffffL));
        }
        return r;
    }


    /**
     * a and b enter together only through a ^ b ^ seed, while a alone also sets the shift
     * distance. Swapping the arguments can therefore change the result even though the first mix
     * is symmetric.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 425847303;
        int v = reversed ^ 0x1961ea07;
        int m = v + ((v | v) ^ v & 0x3cb);

        // Each of the three rounds feeds the previous k back in, so the number of rounds changes
        // k, not just how long this takes.
        for (int i = 0; i < 3; i++) {
            k += ((seed | k) ^ k & 0x5d) + (Integer.lowestOneBit(k) ^ m);
        }

        int x = h ^ ((m | k) ^ m & 0x111) + (h - m);
        int shift = a & 0x1f;
        int y = k + (Integer.rotateLeft(x, shift) ^ m - seed);
        // x >> shift is an arithmetic shift, so a negative x fills the vacated high bits with ones
        // before the XOR. When shift = 0, z is x ^ x = 0.
        int z = x >> shift ^ x;
        int yShift = y & 0x1f;

        // The selector reads two bits of y at y's own low-five-bit position, using a
        // sign-extending shift. Case 1 reassigns y, which changes the rotateLeft(y, 1) term in the
        // result; the other cases change only m.
        switch (y >> yShift & 3) {
            case 0:
                m = Integer.rotateRight(y, z & 0x1f) ^ (y + y) * 749;
                break;
            case 1:
                y = Integer.rotateLeft(z, seed & 0x1f) ^ Integer.rotateRight(z, yShift);
                break;
            default:
                m += z - m + (Integer.reverse(y) ^ m);
                break;
        }
        // Subtraction binds tighter than ^, so this is z ^ (rotateLeft(y, 1) - m).
        return z ^ Integer.rotateLeft(y, 1) - m;
    }


    /**
     * Scrambles one int. buf is filled before the first loop, so both passes read values fixed
     * before m starts changing; the second loop then trades updates between t and k.
     */
    public int scrambleInt(int n) {
        int[] buf = new int[2];
        int h = seed ^ n;
        int base = Integer.reverseBytes(h) ^ 0x1961ecf5;
        int m = h ^ (h + seed) * 225;
        int k = base + (m + n - (seed + 425848053) * 859);
        buf[0] = Integer.lowestOneBit(m) ^ k;
        buf[1] = m ^ n;

        for (int s = 0; s < 2; s++) {
            m ^= m - buf[s] ^ ((k | k) ^ k & 0x3ce);
        }

        int t = 425848053 + (k + m);
        for (int s = 0; s < 4; s++) {
            // t * t wraps in 32-bit arithmetic and can be negative, so this is not a magnitude
            // test. For t = 65536 the square wraps to 0, which passes whenever m is zero or
            // positive.
            if (t * t <= m) {
                t -= Integer.rotateLeft(m, n & 0x1f);
            } else {
                k ^= (seed | m) ^ m & 0x237;
            }
        }
        return Integer.rotateLeft(t, 11) ^ m ^ k;
    }


    /**
     * Returns min(64, max(0, n)) packed longs. Each step updates h, then m, then k, so each update
     * reads the values already changed earlier in the same step.
     */
    public List<Long> sequenceLongs(int n) {
        int h = seed ^ n;
        int k = 425848003;
        int m = Integer.reverseBytes(h) ^ 0x1961ecc3;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));

        for (int i = 0; i < limit; i++) {
            h ^= Integer.rotateRight(h, k & 0x1f);
            m -= (k | h) ^ k & 0x67;
            Integer.highestOneBit(m);
            for (int j = 0; j < 2; j++) {
                // k and h do not change inside this loop, so m drops by k - h twice, with
                // wrapping. For k = 10 and h = 3, m falls by 14.
                m -= k - h;
            }
            // m * m wraps; for m = 65536 it adds 0 to k.
            k += m * m;
            out.add(Long.valueOf((long) (Integer.rotateLeft(k, 28) - m ^ h) << 32 ^ k & 0xffffffffL));
        }
        return out;
    }


    /**
     * Splits the first 64 characters into pieces, reading them from last to first, so joining the
     * returned pieces gives that prefix reversed. For example, "abc" always joins back to "cba",
     * whatever the cut points. A piece ends when two state bits are both zero, and the leftover
     * tail is added if non-empty. No piece is empty, and null or empty text gives an empty array.
     */
    public String[] chunkString(String text) {
        int m = seed;
        int h = 425847793;
        int k = Integer.bitCount(m) ^ 0x1961ebf1;
        String s = (text == null) ? "" : text;
        int total = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < total; i++) {

            // The index runs from total - 1 down to 0, so characters past index 63 of longer text
            // are never read.
            char ch = s.charAt(total - 1 - i);

            int r;
            if (h + m == k) {
                r = m + (Integer.reverse(m) ^ h);
            } else {
                r = m ^ Integer.reverse(m);
            }

            int t = r ^ (k ^ r) + ((h | k) ^ h & 0x16c);
            h += t * h;
            m = t ^ (t + t) * 325;
            cur.append(ch);


            // Mask 6 selects bits 1 and 2 of (rotateLeft(h, 27) - k) ^ m. A masked value of 9
            // (binary 1001) cuts after this character; 10 (binary 1010) does not. After a cut, cur
            // is replaced because toString has already copied its contents.
            if (((Integer.rotateLeft(h, 27) - k ^ m) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Without this line, characters after the last cut would be dropped.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);

    }


    /**
     * Scales each of the first 32 values by a state-derived factor: out[i] = xs[i] * scale /
     * denom. scale is in 1 to 128, and denom = |k| + 1 is at least 1. Both factors are positive
     * and finite, so signs are kept, zero stays zero, infinities stay infinite and NaN stays NaN.
     * The state also absorbs the low 32 bits of each value's bit pattern, so later factors depend
     * on earlier values.
     */
    public double[] scaleDoubles(double[] xs) {
        int m = seed;
        int h = 425847649;
        int k = Integer.reverseBytes(m) ^ 0x1961eb61;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];


        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern. So 1.0 and 2.0, whose
            // patterns differ only in the high word, both give key 0.
            int key = (int) Double.doubleToLongBits(xs[i]);
            int v = m + Integer.rotateLeft(m, k & 0x1f);
            h ^= seed + h ^ k + key;


            for (int s = 0; s < 2; s++) {
                v -= (Integer.reverse(k) ^ v) + (h ^ k);
                k -= ((k | seed) ^ k & 0x37d) + (h >> (seed & 0x1f));
            }

            m = v + (k - key + (Integer.reverse(seed) ^ h));
            // h + key wraps before the signed comparison, so a large positive key can push the sum
            // negative and pick the first branch.
            if (h + key < m) {
                h += m + k;
                m += Integer.rotateLeft(k, m & 0x1f);
            } else {
                k += Integer.rotateRight(h, m & 0x1f) + (Integer.lowestOneBit(key) ^ m);
            }

            // Converting k to double before Math.abs matters. For k = Integer.MIN_VALUE an int abs
            // would stay negative, while here denom becomes 2147483649.0.
            double denom = Math.abs((double) k) + 1.0d;
            // Masking with 0x7f keeps 0 to 127, and adding 1 gives 1 to 128, so the factor is
            // never zero. Example: masked value 4 and k = -4 map 3.0 to 3.0 * 5 / 5 = 3.0.
            double scale = ((Integer.rotateLeft(h, 24) ^ m ^ k) & 0x7f) + 1.0d;
            out[i] = xs[i] * scale / denom;
        }
        return out;
    }


    /**
     * Mixes one int, choosing one of four updates from two bits of the state.
     */
    public int rotateMix(int v) {
        int h = seed ^ v;
        int k = Integer.bitCount(h) ^ 0x1961ec2f;

        // & binds looser than *, so this is ((k + v) * 991) & 3, which lies in 0 to 3. Because 991
        // is odd, only the low two bits of k + v matter: k + v = 1 gives 991 & 3 = 3.
        int branch = (k + v) * 991 & 3;

        switch (branch) {
            case 0:
                h = (425847855 + h) * 49 - (h ^ k);
                break;
            case 1:
                k -= (k >> (k & 0x1f)) + Integer.rotateRight(h, h & 0x1f);
                break;
            case 2:
                k ^= v + h;
                break;
            case 3:
                k = k & 0x35d ^ (k | 0x1961ec2f);
                break;
            default:
                h += (Integer.bitCount(425847855) ^ k) - (Integer.reverse(h) ^ 0x1961ec2f);
                break;
        }

        // m depends only on k after the switch, since the constant and its lowest bit are fixed.
        int m = 425847855 - (Integer.lowestOneBit(425847855) ^ k);
        int x = h - (m - m);
        int y = k + (x >> (k & 0x1f) ^ Integer.rotateLeft(m, seed & 0x1f));
        return x ^ Integer.rotateLeft(m, 3) + (y ^ y);
    }


    /**
     * Applies the same rule as scaleDoubles: xs[i] times a factor from 1 to 128, divided by |k| +
     * 1. Here the state never reads the values, so the factor for position i depends only on seed
     * and i.
     */
    public double[] mixDoubles(double[] xs) {
        int m = seed;
        int h = 425847324;
        int k = Integer.bitCount(m) ^ 0x1961ea1c;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] y = new double[n];


        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            h = h + (h - seed - m * k) - ((m >>> (m & 0x1f)) + k * seed);
            k ^= Integer.reverseBytes(seed) ^ k;


            for (int s = 0; s < 2; s++) {
                // k ^ k is 0, so each pass sets k to the negation of h >>> (k & 0x1f). The second
                // pass shifts by the low bits of the first pass's result.
                k = (k ^ k) - (h >>> (k & 0x1f));
            }

            double denom = Math.abs((double) k) + 1.0d;
            double scale = ((Integer.rotateLeft(h, 20) ^ m ^ k) & 0x7f) + 1.0d;
            y[i] = xs[i] * scale / denom;
        }
        return y;
    }


    /**
     * Spreads the first 64 characters over 14 counters. Each character adds a weight of (k & 3) +
     * 1, which is 1 to 4, to one bucket. The total of all buckets therefore lies between the
     * number of characters read and four times that number. Null or empty input gives 14 zeros.
     */
    public int[] bucketChars(String s) {
        int m = seed;
        int h = 425848041;
        int k = Integer.reverse(m) ^ 0x1961ece9;
        String str = (s == null) ? "" : s;
        int bound = Math.min(str.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < bound; i++) {
            int ch = (int) str.charAt(i);


            int v = h + ((m | ch) ^ m & 0xc5);
            k = k & 0xd5 ^ (k | m);
            m += v - m;
            // An unsigned shift by the character's low five bits, compared with 5. Characters
            // whose low bits are 31 shift away all but the top bit, so they always take the first
            // branch.
            if (v >>> (ch & 0x1f) <= 5) {
                int t = k + ((m ^ ch) + (k ^ k));
                k = t - ((v + m) * 473 ^ (t ^ ch));
            } else {
                Integer.rotateRight(m, m & 0x1f);
            }
            // h is rebuilt from m and the character, so it carries history only through m.
            h = m * ch;

            // Clearing the sign bit before % 14 keeps the index in 0 to 13; a plain % on a
            // negative int would give a negative index. A masked value of 30 gives bucket 2.
            int idx = ((Integer.rotateLeft(h, 8) ^ m ^ k) & 0x7fffffff) % 14;
            int add = (k & 3) + 1;
            buckets[idx] += add;
        }
        return buckets;
    }


    /**
     * Uses the same scaling rule as scaleDoubles, with a different factor. The state never reads
     * the values, so factor i depends only on seed and the position i.
     */
    public double[] weighDoubles(double[] xs) {
        int m = seed;
        int h = 425847354;
        int k = Integer.reverseBytes(m) ^ 0x1961ea3a;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(xs[i]);
            h += k ^ h ^ m - m;
            for (int j = 2; j > 0; j--) {
                if (((k | j) ^ k & 0x44) > h) {
                    k -= ((m | h) ^ m & 0x258) + (m + k) * 669;
                } else {
                    m -= m - j;
                }
            }

            // pair is built before the loop. h -= h - pair[j] sets h to pair[j] exactly, even with
            // wrapping, so after the loop h equals seed ^ m.
            int[] pair = {k - m, seed ^ m};
            for (int j = 0; j < 2; j++) {
                h -= h - pair[j];
            }
            k ^= h + m - (Integer.reverse(m) ^ h);
            m += seed + k;
            double denom = Math.abs((double) k) + 1.0d;
            double mult = ((Integer.rotateLeft(h, 27) ^ m ^ k) & 0x7f) + 1.0d;
            out[i] = xs[i] * mult / denom;
        }
        return out;
    }


    /**
     * Splits the first 64 characters into pieces, reading them from last to first, so joining the
     * pieces yields that prefix reversed. A cut is made when bits 1 and 2 of rotateLeft(h, 23) ^ m
     * ^ k are both zero. Null text gives an empty array, and no piece is empty.
     */
    public String[] splitChunks(String text) {
        int m = seed;
        int h = 425847324;
        int k = Integer.reverse(m) ^ 0x1961ea1c;
        String src = (text == null) ? "" : text;
        int limit = Math.min(src.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                m -= h * k ^ (k ^ m);
            }
            k -= h * k + Integer.rotateLeft(h, c & 0x1f);
            int v = h ^ m + c + (h - h);

            // The low two bits of a product depend only on the low two bits of its operands. 199
            // leaves remainder 3 when divided by 4, so v + m = 1 selects the default case.
            switch ((v + m) * 199 & 3) {
                case 0:
                    m += m * v + (Integer.bitCount(seed) ^ m);
                    break;
                case 1:
                    k += seed;
                    break;
                case 2:
                    m = Integer.rotateRight(k, v & 0x1f);
                    break;
                default:
                    k += (Integer.lowestOneBit(m) ^ k) + (m - m);
                    break;
            }
            // h takes the character again through k - c, so every character reaches h twice,
            // through v and here.
            h = v - (k - c);
            line.append(c);

            if (((Integer.rotateLeft(h, 23) ^ m ^ k) & 6) == 0) {
                lines.add(line.toString());
                line = new StringBuilder();
            }
        }

        if (line.length() > 0) lines.add(line.toString());
        return lines.toArray(new String[0]);
    }


    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a state byte plus one, then XORs the
     * gcd with a mixed word. Both operands are at least 1, so the loop always ends with ga at
     * least 1. Widening to long before Math.abs keeps Integer.MIN_VALUE positive.
     */
    public long gcdDigest(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.bitCount(h) ^ 0x1961ebe1;
        int m = h ^ ((k | a) ^ k & 0x115) + (Integer.reverseBytes(a) ^ k);

        // The loop runs for i = 2, 1, 0, and i is subtracted into each new k.
        for (int i = 3; i-- > 0; ) {
            m += (0x1961ebe1 | a) ^ 0x3e1;
            k = (k & 0x2a5 ^ (k | 0x1961ebe1)) + (m - i);
        }

        int x = 0x1961ebe1 ^ ((k | m) ^ k & 0x33f ^ k << (m & 0x1f));
        int y = m - ((Integer.highestOneBit(k) ^ m) + (Integer.reverseBytes(x) ^ m));
        int z = Integer.rotateLeft(y, k & 0x1f) - y * x;
        int w = z + ((x + z) * 891 + seed * x);
        // Example: a = 12, b = 18, w & 0xff = 0 and x & 0xff = 2 give ga = 13 and gb = 21. The
        // remainders run 13, 8, 5, 3, 2, 1, 0, leaving a gcd of 1.
        long ga = Math.abs((long) a) + (w & 0xff) + 1L;
        long gb = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int expression is sign-extended to long. A negative mixed word therefore sets all 32
        // high bits and flips the gcd's high bits; the gcd itself fits in 33 bits.
        return ga ^ (Integer.rotateLeft(x, 10) - k ^ w);
    }


    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from 0
     * to 1f taken from the state. A null element counts under "" plus its suffix. The suffix
     * changes from position to position, so repeated strings need not share a key. LinkedHashMap
     * keeps keys in order of first appearance.
     */
    public Map<String, Integer> tallyStrings(String[] data) {
        int m = seed;
        int h = 425847799;
        int k = Integer.bitCount(m) ^ 0x1961ebf7;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = data[i];
            // A null element contributes 0; otherwise its hashCode enters h only through the first
            // branch below.
            int sk = (s == null) ? 0 : s.hashCode();

            for (int j = 3; j-- > 0; ) {
                // m << (m & 0x1f) is signed and compared with j, which takes 2, 1, 0. Any negative
                // shifted value takes the first branch.
                if (m << (m & 0x1f) < j) {
                    h = h ^ sk ^ k - seed;
                } else {
                    h -= Integer.rotateRight(h, h & 0x1f);
                }
            }

            int x = m - (k ^ k);
            int y = k - ((h + x) * 343 ^ (Integer.highestOneBit(x) ^ h));
            m = x ^ h - x + ((y | seed) ^ y & 0x374);
            k = y - (m - y + (m >> (seed & 0x1f)));
            h += Integer.reverseBytes(m) ^ m;

            String base = (s == null) ? "" : s.trim();
            int keyVal = (Integer.rotateLeft(h, 25) + k ^ m);
            // toHexString of a value in 0 to 31 gives one or two lowercase digits. For example, "
            // ab " with masked value 26 becomes key "ab1a".
            String key = base + Integer.toHexString((keyVal) & 0x1f);
            // If the key is absent the count starts at 0, so the first occurrence stores 1.
            int cur = (counts.containsKey(key) ? counts.get(key) : 0) + 1;
            counts.put(key, cur);
        }
        return counts;
    }


    /**
     * Scans up to 32 elements and returns the index of the last one whose derived state word
     * equals n. It returns -1 if none matches, or if arr is null or empty. Every element updates
     * the state, so a match at index i depends on all earlier elements, and a later match replaces
     * an earlier one.
     */
    public int findMatch(int[] arr, int n) {
        int h = seed ^ n;
        int k = 425847561;
        int m = Integer.reverseBytes(h) ^ 0x1961eb09;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int lastHit = -1;

        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            // The element enters only as the rotation distance v & 0x1f. Elements that share their
            // low five bits therefore update h identically.
            h = h - (Integer.rotateRight(k, k & 0x1f) ^ (Integer.lowestOneBit(k) ^ h))
                    + Integer.rotateRight(m, v & 0x1f) - ((k + m) * 707 - m * k);

            for (int j = 0; j < 3; j++) {
                k -= m ^ m ^ k >>> (h & 0x1f);
            }

            // Matching compares with n, which also seeded h, so the same array can match at
            // different indices for different n.
            if ((Integer.rotateLeft(k, 10) ^ h ^ m) == n) {
                lastHit = idx;
            }
        }
        return lastHit;
    }


    /**
     * Runs three fixed multiply-and-XOR rounds on h, then one combine. n enters only through the
     * starting h and k.
     */
    public int foldInt(int n) {
        int h = seed ^ n;
        int k = Integer.reverseBytes(h) ^ 0x1961ebda;
        Integer.highestOneBit(n);

        for (int i = 0; i < 3; i++) {
            // The bitCount term is a constant, so each round adds a wrapped product of h and a
            // constant, XORed with a fixed value.
            h += h * 425847770 ^ (Integer.bitCount(425847770) ^ 0x1961ebda);
        }

        int m = k - ((h | h) ^ h & 0x5c ^ (Integer.reverse(seed) ^ k));
        return Integer.rotateLeft(Integer.bitCount(425847770 - h * m) ^ h, 21) + (m + m) * 867 ^ h;
    }


    /**
     * Blends two ints. a enters both through a ^ b ^ seed and as a shift distance, so the
     * arguments are not interchangeable.
     */
    public int blendInts(int a, int b) {
        int h = b ^ a ^ seed;
        int k = Integer.reverseBytes(h);
        int m = 0x1961e9ff ^ k;
        int n = k ^ k;

        int x = h ^ (h + m) * 883 + (n >> (a & 0x1f));
        int y = m + (n + x) * 27;

        // The body runs once with i = 0, so shift is 0 and the test compares n with 0.
        for (int i = 1; i-- > 0; ) {
            int shift = i & 0x1f;
            if (Integer.rotateLeft(n, shift) >= i) {
                x -= (y + y) * 327 + (seed ^ y);
            } else {
                x ^= y >> shift;
            }
        }

        int z = n + n - ((x | seed) ^ x & 0x12d);
        // Precedence groups this as (x + (rotateRight(z, ...) + (y + y) * 257)) ^ (rotateLeft(z,
        // 26) - y).
        return x + (Integer.rotateRight(z, seed & 0x1f) + (y + y) * 257) ^ Integer.rotateLeft(z, 26) - y;
    }


    /**
     * Returns one long per element, at most 32, as a running XOR. out[i] is the XOR of the packed
     * words for elements 0 to i, so out[i] ^ out[i - 1] recovers element i's own word.
     */
    public long[] accumulateLongs(int[] data) {
        int m = seed;
        int h = 425847730;
        int k = Integer.reverseBytes(m) ^ 0x1961ebb2;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int x = h ^ h - k;
            for (int j = 0; j < 3; j++) {
                x = seed ^ k;
            }
            k ^= (m + v) * 101;
            int y = m - (Integer.rotateRight(x, seed & 0x1f) ^ Integer.rotateRight(x, v & 0x1f));
            h = x ^ (k - v ^ y * y);

            int round = 2;
            int z;
            do {
                y += k ^ k;
                z = h + y;
                // h is shifted by its own low five bits; for h = 3 that is 3 << 3 = 24. The
                // do-while body runs exactly twice, so k absorbs two such terms.
                k += (h << (h & 0x1f)) + z;
            } while (--round > 0);

            m = y + ((k ^ h) - z);
            acc ^= (long) (Integer.rotateLeft(h, 2) ^ m ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }


    /**
     * Generates min(64, max(0, n)) longs. Each step builds a four-slot grid from fresh s and t and
     * folds every slot into h.
     */
    public List<Long> generateLongs(int n) {

        int h = seed ^ n;
        int k = 425847525;
        int m = Integer.reverse(h) ^ 0x1961eae5;
        List<Long> series = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));


        for (int i = 0; i < limit; i++) {

            final int[] grid = new int[4];
            int s = k + (Integer.rotateLeft(h, m & 0x1f) ^ (k + seed) * 341);
            int t = m + ((h | seed) ^ h & 0x5f);

            // Slots 0 and 1 hold the same value, so s ^ h is added into h twice per step.
            grid[1] = grid[0] = s ^ h;
            grid[2] = seed * t;
            grid[3] = Integer.rotateLeft(t, h & 0x1f);

            for (int j = 0; j < 4; j++) {
                int g = grid[j];
                h += s + g - (t >>> (g & 0x1f));
            }

            // t - (t + i) wraps to exactly -i, so m after this line is 0, -1, -2 and so on by
            // step.
            m = t - (t + i);

            for (int j = 3; j > 0; j--) {
                int x = m * h - Integer.rotateRight(m, i & 0x1f);
                k = x ^ x * j;
            }

            series.add(Long.valueOf((long) (Integer.rotateLeft(k, 7) + m ^ h) << 32 ^ k & 0xffffffffL));
        }

        return series;
    }


    /**
     * Hashes up to the first 64 characters of s, last to first, together with n; null and "" both
     * return the packing of the initial state. Each character updates m, h and k, then two more
     * rounds feed k back into h.
     */
    public int hashString(String s, int n) {
        int h = n ^ seed;
        int k = 425847668;
        int m = Integer.reverse(h) ^ 0x1961eb74;
        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);


        for (int i = 0; i < limit; i++) {

            char ch = str.charAt(limit - 1 - i);
            int x;
            // The second branch runs only when (m + k) * 923 equals h exactly. Only the first
            // branch folds ch into m.
            if ((m + k) * 923 != h) {
                x = h ^ (k ^ k) + (Integer.highestOneBit(m) ^ h);
                m = m + ch ^ Integer.rotateRight(k, x & 0x1f);
            } else {
                x = h + (Integer.rotateLeft(k, h & 0x1f) - (m - k));
            }
            int y = k - ((k << (seed & 0x1f)) - (x ^ ch));
            int z = x + (Integer.reverseBytes(m) ^ m);
            h = z - (seed ^ y ^ (z ^ z));
            k = y ^ Integer.rotateRight(y, ch & 0x1f);
            for (int j = 2; j-- > 0; ) {
                h += Integer.rotateLeft(k, k & 0x1f);
                k ^= seed * h;
            }
        }

        // + binds tighter than ^, so this is (rotateLeft(k, 3) + m) ^ h.
        return Integer.rotateLeft(k, 3) + m ^ h;
    }


    /**
     * Derives one int per element, at most 32, then sorts the derived values, not the inputs. The
     * input array is only read.
     */
    public int[] sortIntsBy(int[] data, boolean descending) {
        int m = seed;
        int h = 425847185;
        int k = Integer.reverseBytes(m) ^ 0x1961e991;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The shift distance is k's own low five bits. A shift of 31 keeps only h's lowest
            // bit, moved into the sign bit.
            k = k - (h << (k & 0x1f) ^ (h ^ m)) + (seed + h);
            for (int j = 0; j < 4; j++) {
                k -= h * v;
                m += Integer.rotateRight(h, m & 0x1f);
            }
            int shift = h & 0x1f;
            for (int j = 0; j < 3; j++) {
                k -= h * h;
            }
            h += k * m - Integer.rotateRight(m, shift);
            m ^= (v ^ h) - Integer.rotateRight(m, h & 0x1f);
            out[i] = Integer.rotateLeft(h, 5) - k ^ m;
        }
        // Selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The comparison is strict, so among equal values the earliest stays best. When no
                // later value wins, best stays i and the swap exchanges a slot with itself.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }


    /**
     * Folds the first 32 longs from last to first, so {a, b} is read as b and then a.
     */
    public long foldLongs(long[] xs) {
        int m = seed;
        int h = 425847995;
        int k = Integer.reverseBytes(m) ^ 0x1961ecbb;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);


        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            // Folds the high half into the low half: 0x0000000100000002L gives 3.
            int key = (int) (v ^ v >>> 32);
            for (int j = 2; j-- > 0; ) {
                h -= m ^ h;
                k ^= h * k;
            }
            int shift = key & 0x1f;
            Integer.rotateRight(m, shift);
            Integer.rotateRight(m, shift);
            for (int j = 0; j < 4; j++) {
                // Each pass rebuilds h from m, shifted by the previous h's low bits, so the old h
                // survives only as a shift distance.
                h = m << (h & 0x1f);
            }
            h = h - m + (m >>> (seed & 0x1f));
            Integer.highestOneBit(h);
            m = Integer.reverseBytes(h) ^ h;
        }

        // The low 32 bits of the result are the final h zero-extended.
        return (long) (Integer.rotateLeft(h, 22) - k ^ m) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Derives one int per element, at most 32, from state that reads each element's value, then
     * sorts those derived ints ascending or descending.
     */
    public int[] sortIntsOrder(int[] data, boolean descending) {
        int m = seed;
        int h = 425847320;
        int k = Integer.bitCount(m) ^ 0x1961ea18;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int j = 0; j < 2; j++) {
                m ^= ((m | seed) ^ m & 0xbf) + (seed + m) * 763;
                h ^= (k | m) ^ k & 0x283;
            }
            // Both the rotation distance and the value compared come from v.
            if (Integer.rotateLeft(h, v & 0x1f) != v) {
                int t = m ^ v ^ ((k | h) ^ k & 0x2f1);
                m = t - ((k | t) ^ k & 0x3ae);
            } else {
                k ^= k - k + Integer.rotateLeft(h, h & 0x1f);
            }
            int x = k >>> (m & 0x1f);
            int y = (x + v) * 139;
            h += (y ^ v) + v * y;
            m = y ^ Integer.rotateLeft(y, h & 0x1f);
            k = x ^ h - m;
            out[i] = Integer.rotateLeft(h, 25) - k ^ m;
        }
        // Selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }


    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys, in order of first
     * appearance. The state advances the same way for every element without reading the strings,
     * so the suffix depends only on seed and the position i.
     */
    public Map<String, Integer> countWords(String[] data) {
        int m = seed;
        int h = 425847258;
        int k = Integer.reverseBytes(m) ^ 0x1961e9da;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = data[i];
            if (s != null) {
                s.hashCode();
            }
            int x = h + (k - k);
            h = x ^ (Integer.rotateLeft(x, m & 0x1f) ^ (m ^ k));
            int y = k ^ Integer.bitCount(seed);
            // & binds tighter than ^, so this is (y & 0x5c) ^ y.
            k = y & 0x5c ^ (y | y);
            int z = m + (k ^ h);
            m = z ^ Integer.rotateRight(z, k & 0x1f) + (k - k);
            String base = (s == null) ? "" : s.trim();
            int keyVal = (Integer.rotateLeft(h, 9) ^ m ^ k);
            String key = base + Integer.toHexString((keyVal) & 0x1f);
            int cur = (counts.containsKey(key) ? counts.get(key) : 0) + 1;
            counts.put(key, cur);
        }
        return counts;
    }


    /**
     * Returns the gcd of |a| and |b|, each raised by a state byte plus one, XORed with a mixed
     * word. Both operands are at least 1.
     */
    public long gcdPair(int a, int b) {
        int h = a ^ b ^ seed;
        Integer.bitCount(h);
        int k = 425847961;
        // Two bits of a fixed constant at position a & 0x1f give sel in 0 to 3. Only sel = 3
        // changes h below.
        int sel = 425847961 >> (a & 0x1f) & 3;
        if (sel != 0 && sel != 1 && sel != 2) {
            if (sel != 3) {
                k = 0x1961ec99 ^ (Integer.lowestOneBit(a) ^ h ^ 425847961 - h);
            } else {
                h += 425847961;
            }
        }

        int m = ((h | k) ^ h & 0x113) - (h ^ k);
        int x = h - (Integer.highestOneBit(a) ^ m ^ (m ^ h));
        int y = m - (Integer.rotateLeft(x, k & 0x1f) + (m + x));
        int prod = x * k;
        int z = k + (prod - prod);
        int w = (z ^ y) - (x + seed);

        long ga = Math.abs((long) a) + (w & 0xff) + 1L;
        long gb = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int term is sign-extended before the XOR with the long gcd.
        return ga ^ (Integer.rotateLeft(z, 2) ^ w ^ y);
    }


    /**
     * Squeezes two ints into one. a sets several rotation distances, so swapping a and b changes
     * more than the starting h.
     */
    public int squeezeInt(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.reverseBytes(h);

        int t = 425847195 + (h << 27);
        for (int j = 2; j-- > 0; ) {
            t = ((h | a) ^ h & 0x3c6) - (h + h);
        }
        int k = (seed + t) * 171;
        int m = ((h | h) ^ h & 0x23f) + (k & 0x3a2 ^ (k | k));
        for (int j = 0; j < 3; j++) {
            int x = t - (m - m - Integer.rotateLeft(h, a & 0x1f));
            // x >> j shifts by 0, 1 and 2 across the passes, and the arithmetic shift keeps the
            // sign.
            t = x ^ (m ^ h) + (x >> (j & 0x1f));
        }
        int v = m - ((Integer.lowestOneBit(m) ^ m) - Integer.rotateRight(h, a & 0x1f));
        // Precedence groups this as (rotateLeft(t, 16) - v) ^ h.
        return Integer.rotateLeft(t, 16) - v ^ h;
    }


    /**
     * Returns one derived int per element, at most 32. h and k carry across elements, so each
     * output depends on all earlier inputs.
     */
    public int[] transformInts(int[] data) {
        int h = 425848006;
        int k = Integer.reverse(seed) ^ 0x1961ecc6;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int shift = v & 0x1f;
            Integer.rotateRight(h, shift);
            int m = Integer.rotateLeft(k, shift) - seed * k;
            for (int j = 0; j < 2; j++) {
                h -= k << (h & 0x1f) ^ seed + h;
                m -= (k + h) * 797;
            }
            int x = m + (m * h - Integer.rotateLeft(m, h & 0x1f));
            for (int j = 0; j < 2; j++) {
                int y = k + (Integer.rotateLeft(k, x & 0x1f) + k * x);
                k = y ^ (y + x) * 203 - (h ^ x);
            }
            // Here the element's full value enters k, which carries on to the next element.
            k -= v + h;
            out[i] = Integer.rotateLeft(h, 19) + k ^ x;
        }
        return out;
    }


    /**
     * Splits the first 64 characters, last to first, into a list of non-empty pieces that join to
     * the prefix reversed. A cut is made when bits 1 and 2 of (rotateLeft(h, 9) - k) ^ m are zero.
     */
    public List<String> splitWords(String text) {
        int m = seed;
        int h = 425847317;
        int k = Integer.reverse(m) ^ 0x1961ea15;
        String s = (text == null) ? "" : text;
        int bound = Math.min(s.length(), 64);
        List<String> bits = new ArrayList<>();
        StringBuilder cur = new StringBuilder();


        for (int i = 0; i < bound; i++) {
            char ch = s.charAt(bound - 1 - i);
            int x = k - (Integer.rotateLeft(h, h & 0x1f) - (m + ch));
            k = x + (Integer.reverseBytes(x) ^ m) - h * h;
            // Precedence groups the selector as ((m | seed) ^ (m & 0x1fd)) & 3; values 2 and 3
            // both take the default branch.
            switch (((m | seed) ^ m & 0x1fd) & 3) {
                case 0:
                    m ^= Integer.rotateRight(k, ch & 0x1f);
                    break;
                case 1:
                    h += Integer.rotateLeft(k, ch & 0x1f);
                    break;
                default:
                    m += m - seed;
                    break;
            }
            m += m - seed + (m + h) * 439;
            cur.append(ch);


            if (((Integer.rotateLeft(h, 9) - k ^ m) & 6) == 0) {
                bits.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) bits.add(cur.toString());
        return bits;
    }


    /**
     * Splits the first 64 characters in forward order, so joining the pieces reproduces that
     * prefix unchanged. A cut is made when bits 0 and 1 of the mixed word are both zero. Null text
     * gives an empty list, and no piece is empty.
     */
    public List<String> splitTokens(String s) {
        int m = seed;
        int h = 425847973;
        int k = Integer.reverse(m) ^ 0x1961eca5;
        String t = (s == null) ? "" : s;
        int cap = Math.min(t.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < cap; i++) {
            char ch = t.charAt(i);

            int shift = h & 0x1f;
            int x = m + (Integer.rotateRight(k, shift) ^ m * k);
            // A signed comparison of h shifted by its own low bits against k; a shift of 31 leaves
            // only h's lowest bit, in the sign position.
            if (h << shift > k) {
                h ^= k + seed;
                x += (seed + k) * 151;
            } else {
                h = x << (x & 0x1f);
            }

            for (int j = 2; j-- > 0; ) {
                if ((Integer.lowestOneBit(x) ^ x) <= x) {
                    x += (x | ch) ^ x & 0x188;
                } else {
                    h ^= k - h;
                }
            }
            m = x ^ k * x ^ (seed ^ h);
            cur.append(ch);


            if (((Integer.rotateLeft(h, 30) ^ m ^ k) & 3) == 0) {
                toks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }


    /**
     * Returns one byte per input byte, at most 32. Each output is the low 8 bits of a state word.
     * The input byte reaches it through the branch test and through k = y - (h - b). b widens with
     * sign extension, so byte 0xff acts as -1.
     */
    public byte[] xorBytes(byte[] data, int n) {
        int h = n ^ seed;
        int k = 425847808;
        int m = Integer.reverse(h) ^ 0x1961ec00;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int x = m - (h + m);
            int shift = h & 0x1f;
            int y = k - (Integer.rotateLeft(x, shift) + (h ^ k));
            m = x - Integer.rotateLeft(x, shift);
            // The product wraps before the signed comparison with b.
            if ((m + b) * 573 >= b) {
                k = y + ((m & 0xf ^ (m | seed)) - ((seed | y) ^ y & 0x1b7));
                m = h ^ k;
            } else {
                k = y - (h - b);
            }
            // The cast keeps only bits 0 to 7 of (rotateLeft(k, 2) - m) ^ h.
            out[i] = (byte) (Integer.rotateLeft(k, 2) - m ^ h);
        }
        return out;
    }


    /**
     * Returns a running XOR like accumulateLongs. Each entry is the XOR of the packed words of
     * elements 0 to i, and the state carries across elements.
     */
    public long[] stretchLongs(int[] vals) {
        int m = seed;
        int h = 425847819;
        int k = Integer.bitCount(m) ^ 0x1961ec0b;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] stretched = new long[n];
        long acc = 0;

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            h ^= m - v;
            k += ((v | m) ^ m & 0x392) - (m ^ m);
            m ^= m * h + (k << (m & 0x1f));
            // Values 2 and 3 of (h ^ m) & 3 both take the default branch.
            switch ((h ^ m) & 3) {
                case 0:
                    h = seed + m;
                    break;
                case 1:
                    k ^= (h | k) ^ h & 0x214;
                    break;
                default:
                    m += (h + k) * 93;
                    break;
            }
            acc ^= (long) (Integer.rotateLeft(h, 24) + k ^ m) << 32 ^ h & 0xffffffffL;
            stretched[i] = acc;
        }
        return stretched;
    }


    /**
     * Returns the gcd of |a| and |b|, each raised by a state byte plus one, XORed with a mixed
     * word.
     */
    public long mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int k = 425847332;
        int m = Integer.reverseBytes(h) ^ 0x1961ea24;
        int rotated = Integer.rotateRight(425847332, seed & 0x1f);
        int x = h - (m >> (seed & 0x1f)) + (rotated - (425847332 << (seed & 0x1f)));
        int y;

        // The test depends only on seed, so for a fixed seed every call takes the same branch.
        if (Integer.rotateRight(425847332, seed & 0x1f) != 23) {
            k = 425847332 + (Integer.lowestOneBit(x) ^ x);
            y = (m + a) * 127 ^ Integer.rotateLeft(x, a & 0x1f);
        } else {
            y = (x >>> (x & 0x1f)) + (m - 425847332);
        }

        int z = k + y;
        int w = x - (x - x + Integer.rotateRight(m, a & 0x1f));
        int shift = w & 0x1f;
        // Precedence groups this as (z << shift) ^ (seed + w).
        int u = z << shift ^ seed + w;
        switch ((u ^ w) & 3) {
            case 0:
                w ^= (u ^ a) - (u + a) * 281;
                break;
            case 1:
                w -= u * u;
                break;
            case 2:
                m -= m >>> shift;
                break;
            default:
                m -= w - m + u * w;
                break;
        }

        long ga = Math.abs((long) a) + (w & 0xff) + 1L;
        long gb = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        return ga ^ (w ^ Integer.rotateLeft(u, 30) ^ m);
    }


    /**
     * Digests the first 32 longs in forward order. Each value's halves are folded into key, which
     * enters h at the end of each step.
     */
    public long digestLongs(long[] xs) {
        int m = seed;
        int h = 425847565;
        int k = Integer.bitCount(m) ^ 0x1961eb0d;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);


        for (int i = 0; i < n; i++) {
            long v = xs[i];
            int key = (int) (v ^ v >>> 32);
            for (int j = 0; j < 2; j++) {
                // For j = 0 the test is h < h, which is false. For j = 1 it is false only when h
                // is Integer.MIN_VALUE, where h - 1 wraps to the maximum.
                if (h - j < h) {
                    k -= m >>> (m & 0x1f);
                } else {
                    m = Integer.rotateRight(h, seed & 0x1f) + (h << (k & 0x1f));
                }
            }

            int round = 2;
            int x;
            do {
                x = Integer.reverse(k) ^ m;
                k += Integer.rotateRight(m, k & 0x1f);
            } while (--round > 0);

            // k is overwritten here, so the loop's changes to k reach the result only through x
            // from its last pass.
            k = (x + m) * 523;
            h = k - key + (key + m) * 139;
            int y = m + (m << (h & 0x1f));
            m = (Integer.reverse(y) ^ h) + y;
        }


        return (long) (Integer.rotateLeft(h, 17) - k ^ m) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-suffix keys in order of first
     * appearance. Each string's hashCode feeds the state, so a suffix depends on the strings
     * before it.
     */
    public Map<String, Integer> countKeys(String[] data) {
        int m = seed;
        int h = 425847510;
        int k = Integer.bitCount(m) ^ 0x1961ead6;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        Map<String, Integer> matrix = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String str = data[i];
            int hash = (str == null) ? 0 : str.hashCode();

            if ((h ^ h) == 23) {
                m ^= (h ^ hash) + Integer.rotateRight(m, h & 0x1f);
                k += (m | k) ^ m & 0x384;
            } else {
                h ^= m >>> (k & 0x1f);
            }

            int x = h - (h - h - (Integer.bitCount(seed) ^ k));
            int y = seed * m;
            int z = k + hash;
            h = x - (y - z);
            k += (hash + h) * 133 - z * 667;
            m += m - k - (h + m);

            String base = (str == null) ? "" : str.trim();
            int keyVal = (Integer.rotateLeft(h, 23) + k ^ m);
            String key = base + Integer.toHexString((keyVal) & 0x1f);
            int cur = (matrix.containsKey(key) ? matrix.get(key) : 0) + 1;
            matrix.put(key, cur);
        }
        return matrix;
    }


    /**
     * Reduces the first 32 longs from last to first. Each value's folded halves set how far h is
     * shifted before it is XORed into itself.
     */
    public long reduceLongs(long[] xs) {
        int m = seed;
        int h = 425848055;
        int k = Integer.bitCount(m) ^ 0x1961ecf7;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);


        for (int i = 0; i < n; i++) {
            long v = xs[n - 1 - i];
            h ^= h >>> ((int) (v ^ v >>> 32) & 0x1f);

            for (int j = 0; j < 2; j++) {
                if (((m | m) ^ m & 0x60) > 17) {
                    k += (k ^ k) - (seed ^ h);
                } else {
                    h += seed * k - (k ^ h);
                }
            }

            int x = k ^ h * m - (Integer.reverse(seed) ^ k);
            k = x ^ Integer.rotateLeft(x, m & 0x1f);
            // An unsigned shift by seed's low bits, compared with 21. When seed & 0x1f is 31, only
            // k's top bit remains, 0 or 1, so this branch is taken for every k.
            if (k >>> (seed & 0x1f) <= 21) {
                int y = h ^ m - m;
                h = y - ((seed + m) * 557 + (m + y) * 763);
            } else {
                m ^= Integer.rotateLeft(m, seed & 0x1f);
            }
        }

        return (long) (Integer.rotateLeft(h, 28) + k ^ m) << 32 ^ h & 0xffffffffL;
    }


    /**
     * Maps each of the first 32 values to a new derived int at the same position. The result is
     * fresh values, not a reordering of the inputs.
     */
    public int[] shuffleInts(int[] vals) {

        int m = seed;
        int h = 425847642;
        int k = Integer.reverseBytes(m) ^ 0x1961eb5a;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] mixed = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int x = h + (h ^ h);
            int y = k ^ (k ^ x);

            // The body runs once, with j = 0.
            for (int j = 1; j-- > 0; ) {
                if (((y | y) ^ y & 0x357) >= y) {
                    y -= seed * y;
                } else {
                    x ^= y * m + ((m | x) ^ m & 0xa6);
                }
            }

            int z = m - v + (y & 0xa2 ^ (y | m));
            int w = x - ((seed ^ m) + (z + x) * 205);
            k = z ^ w;
            h = w - (v + k) * 259;
            mixed[i] = Integer.rotateLeft(h, 16) - k ^ m;
        }

        return mixed;
    }


    /**
     * Weaves two ints. b enters only through a ^ b ^ seed, while a also enters through its lowest
     * set bit.
     */
    public int weaveInts(int a, int b) {
        int h = b ^ a ^ seed;
        int k = Integer.reverse(h) ^ 0x1961ea06;


        for (int i = 2; i-- > 0; ) {
            h += (Integer.reverseBytes(k) ^ h) - (k + 425847302) * 123;
            k -= Integer.rotateRight(425847302, 6);
        }

        int m = h + (Integer.reverse(seed) ^ 0x1961ea06);
        int x = k ^ k * m - ((k | k) ^ k & 0x11e);
        int y = x - (Integer.lowestOneBit(a) ^ x);
        // The rotated constant depends only on seed; y brings in the arguments.
        return Integer.rotateLeft(425847302 - (Integer.rotateLeft(425847302, seed & 0x1f) + (seed + y) * 543), 20) - y ^ m;
    }


    /**
     * Passes n through a new MixHasher5's mixInt, then mixes that result with seed, so this result
     * also depends on that class.
     */
    public int finalizeInt(int n) {
        MixHasher5 mixer = new MixHasher5();
        int h = mixer.mixInt(n);
        int g = seed ^ h;
        Integer.reverseBytes(g);
        int shift = seed & 0x1f;
        int k = 425847435;
        int r = Integer.rotateRight(425847435, shift);
        int m;

        // g - h wraps, so this test is not g >= 2h in exact arithmetic.
        if (g - h >= h) {
            m = r - ((425847435 + r) * 101 ^ r >> (g & 0x1f));
            k = 0x1961ea8b ^ (g & 0x29 ^ (g | 0x1961ea8b));
        } else {
            m = r + 425847435 + g * r;
        }

        int t = k + (Integer.highestOneBit(m) ^ k);
        int u = (t << (t & 0x1f)) + m * t;
        int hShift = h & 0x1f;
        int w = m ^ u * t + Integer.rotateLeft(u, hShift);
        for (int i = 0; i < 3; i++) {
            t -= Integer.rotateRight(u, hShift);
            // w - (w + w) * 521 equals w * -1041 under wrapping, so the three passes multiply w by
            // -1041 three times.
            w -= (w + w) * 521;
        }

        return Integer.rotateLeft(t, 1) ^ u ^ w;
    }


    /**
     * Applies the same rule as scaleDoubles: each value times a factor from 1 to 128, divided by
     * |k| + 1. The state never reads the values, so factor i depends only on seed and i.
     */
    public double[] normalizeDoubles(double[] vals) {
        int m = seed;
        int h = 425847948;
        int k = Integer.bitCount(m) ^ 0x1961ec8c;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] normalized = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);

            for (int j = 1; j-- > 0; ) {
                if (Integer.rotateLeft(h, seed & 0x1f) != k) {
                    h -= (m | k) ^ m & 0x95;
                } else {
                    h -= (h + seed) * 7 - seed * k;
                }
            }

            int x = k - m + (Integer.reverse(m) ^ h);
            k = x ^ (Integer.reverseBytes(m) ^ x);
            m ^= (k | m) ^ k & 0x3a6;

            double scale = ((Integer.rotateLeft(h, 5) - k ^ m) & 0x7f) + 1.0d;
            double denom = Math.abs((double) k) + 1.0d;
            normalized[i] = vals[i] * scale / denom;
        }
        return normalized;
    }


    /**
     * Copies entries in src's iteration order into a new LinkedHashMap. Each new key is p +
     * String.valueOf(key) + hex of a state word, and each value becomes String.valueOf(value). A
     * null key becomes "null", a null src returns an empty map, and a null prefix counts as empty.
     * If two entries build the same key, the later value replaces the earlier one at the earlier
     * position.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String pfx) {
        int m = seed;
        int h = 425847223;
        int k = Integer.reverseBytes(m) ^ 0x1961e9b7;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String p = (pfx == null) ? "" : pfx;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();

            // Shift binds tighter than &. Whenever h & 0x1f is 2 or more, the low two bits are
            // zero and case 0 runs.
            switch (k << (h & 0x1f) & 3) {
                case 0:
                    k += (h + k) * 137;
                    break;
                case 1:
                    m ^= Integer.rotateLeft(h, hash & 0x1f);
                    break;
                default:
                    k -= (Integer.highestOneBit(h) ^ k) + (m - m);
                    break;
            }

            int x = h & 0x21c ^ (h | k);
            h = x ^ (k >>> (k & 0x1f)) + (x >> (seed & 0x1f));
            int y = hash | m;
            k += (m & 0x133 ^ y) - (y ^ m & 0x334);
            // toHexString reads the int as unsigned and does not pad, so -1 gives "ffffffff" and
            // 26 gives "1a". The state carries across entries, so each suffix depends on the keys
            // before it.
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(h, 11) ^ m ^ k);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }
}
