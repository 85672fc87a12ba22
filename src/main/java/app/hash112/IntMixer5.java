/*
 * Deterministic 32-bit mixing routines that turn ints, longs, bytes, doubles, strings and int
 * matrices into scrambled numbers, sorted arrays, running totals, string splits, bucket counts and
 * hash codes. Each public method starts local state from the shared mutable seed field plus its
 * own constants, walks at most a fixed prefix of its input (32 elements, 64 chars, or 16 rows by
 * 16 columns), updates that state per element with wrapping int arithmetic, shifts and rotations,
 * and derives each output from it. No method writes to its input or to any field, so calls may
 * come in any order. The same seed and input give the same result, except that mixWithHelper also
 * depends on IntHasher. Null arrays and strings are treated as empty.
 */
package app.hash112;

import app.hash54.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Integer, string and array mixing routines keyed by {@link #seed}. */
public final class IntMixer5 {
    /**
     * Every method reads this field at call time, so reassigning it changes all later outputs;
     * many steps use only seed & 31, as a shift or rotation distance.
     */
    public int seed = 397973;
    public final long tag;

    public IntMixer5() {
        tag = 164586216L;
    }

    /**
     * Builds one mixed value per input element from a three-word state (a, b, c), then
     * insertion-sorts those values; the output holds derived values, never the inputs, and its
     * length is min(values.length, 32).
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int a = seed;
        int b = 164586749;
        int c = Integer.reverse(a) ^ 0x9cf64fd;
        // A null array counts as length zero, so both loops are skipped and an empty array is
        // returned; elements past index 31 are ignored.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Java precedence applies: & binds before ^, so this is a ^ ((c | b) ^ (c & 0x33b)).
            int t = a ^ ((c | b) ^ c & 0x33b);
            // The element v enters the state only on this branch, taken when b's bit-reversal XOR
            // b equals c exactly; otherwise c is reduced by t rotated by seed's low five bits.
            if ((Integer.reverse(b) ^ b) == c) {
                int u = c ^ Integer.lowestOneBit(b) ^ v + b;
                c = u ^ (seed + u) * 387;
            } else {
                c -= Integer.rotateLeft(t, seed & 31);
            }
            Integer.lowestOneBit(c);
            // XOR with lowestOneBit clears the lowest set bit: c = 12 (binary 1100) gives b = 8,
            // and c = 0 gives 0.
            b = Integer.lowestOneBit(c) ^ c;
            a = Integer.rotateRight(c, t & 31);
            // Parsed as (rotateLeft(b, 8) - c) ^ a, since subtraction binds tighter than XOR.
            out[i] = Integer.rotateLeft(b, 8) - c ^ a;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            // Stable insertion sort; t is the value being placed, and larger entries (smaller ones
            // when descending) shift right one slot. Ascending on [5, 3, 8]: i = 1 moves 5 right
            // and puts 3 at index 0, giving [3, 5, 8]; i = 2 stops at once because 5 > 8 is false.
            // The strict comparison keeps equal values in their order.
            int t = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour stays put; j is -1 when t belongs at
            // the front.
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Combines two ints into one. x folds a, b and seed by XOR, which is symmetric, but a also
     * enters ks[1] and the shift by a & 31 below, so mixPair(a, b) and mixPair(b, a) can differ.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int p = 164587062;
        int q = Integer.reverse(x) ^ 0x9cf6636;
        int[] ks = new int[] { 1076040548, 164587062 * a };
        for (int i = 0; i < 2; i++) {
            // Two rounds; ks[i] matters only through its low five bits as a rotation distance, and
            // p * x wraps on overflow.
            p += Integer.rotateRight(x, ks[i] & 31) - p * x;
        }
        int t = p ^ q + p;
        // The two x terms cancel, so u is simply q with its bytes reversed.
        int u = x ^ (Integer.reverseBytes(q) ^ x);
        // Parsed as u - ((u >> (a & 31)) + (t ^ (t << (seed & 31)) ^ u)); >> is an arithmetic
        // shift that copies u's sign bit.
        int w = u - ((u >> (a & 31)) + (t ^ t << (seed & 31) ^ u));
        return Integer.rotateLeft(q - w - w * q, 29) ^ w ^ q;
    }

    /**
     * Produces one character per input char for at most the first 64 chars, and null gives the
     * empty string. Each char updates the state before its output is taken, so a char affects its
     * own output and every later one.
     */
    public String scrambleString(String raw) {
        int a = seed;
        int b = 164587167;
        int c = Integer.bitCount(a) ^ 0x9cf669f;
        String s = raw == null ? "" : raw;
        int m = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            Integer.bitCount(c);
            Integer.rotateLeft(a, b & 31);
            // Four folding rounds; b >> (c & 31) is arithmetic, so a negative b keeps its sign
            // bits.
            for (int t = 0; t < 4; t++) {
                b ^= (c ^ a) + (b >> (c & 31));
            }
            // a * ch equals a exactly when a * (ch - 1) wraps to zero, for example when ch is 1 or
            // a is 0; otherwise a is rebuilt from c shifted left.
            if (a * ch != a) {
                a = c << (a & 31);
                b ^= (seed | b) ^ b & 0x127;
            } else {
                c ^= Integer.rotateRight(a, c & 31) - (b ^ ch);
            }
            a += b - ch + ((b | c) ^ b & 0x36b);
            b = b + (seed ^ b) ^ c - c - a * a;
            c ^= Integer.rotateLeft(a, a & 31);
            // Masking with 63 and adding 32 keeps every output char in 32 to 95, from space to
            // underscore; a mixed value ending in binary 000001 gives '!' (33).
            char out = (char) (((Integer.rotateLeft(b, 30) + c ^ a) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed in fixed rounds; every int value is accepted and all arithmetic
     * wraps.
     */
    public int mixValue(int value) {
        int u = seed ^ value;
        int v = 164586871;
        int w = Integer.reverseBytes(u) ^ 0x9cf6577;
        int x = u - ((164586871 + w) * 963 + seed * u);
        for (int i = 0; i < 2; i++) {
            // x - w != x holds exactly when w is nonzero, and w is not changed inside this loop,
            // so both rounds take the same branch; when w is 0, v ^= seed ^ v sets v to seed.
            if (x - w != x) {
                x ^= (Integer.bitCount(value) ^ x) + (x + x) * 177;
            } else {
                v ^= seed ^ v;
            }
        }
        // >>> shifts in zeros, so r is nonnegative except at distance 0; d then equals -w, because
        // r cancels under wrapping arithmetic.
        int r = v >>> (value & 31);
        int d = r - (w + r);
        // Four rounds updating w and v together; each update of w reads the v left by the previous
        // round.
        for (int i = 0; i < 4; i++) {
            w ^= v * value ^ (w + d) * 41;
            v ^= d >>> (seed & 31) ^ (d ^ d);
        }
        // Parsed as (rotateLeft(v, 26) - w) ^ (d - (d * d - (d - d))).
        return Integer.rotateLeft(v, 26) - w ^ d - (d * d - (d - d));
    }

    /**
     * Counts trimmed strings under keys that carry a hex suffix taken from the running mix. Equal
     * strings share a key only when their suffixes also match. LinkedHashMap keeps keys in
     * first-insertion order, null elements count as the empty string, and null or empty input
     * gives an empty map. The state updates read no string content, so the suffix sequence depends
     * only on seed and position.
     */
    public Map<String, Integer> countMixedStrings(String[] values) {
        int a = seed;
        int b = 164586309;
        int c = Integer.reverseBytes(a) ^ 0x9cf6345;
        int lenA = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < lenA; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int d = a ^ b >> (b & 31);
            int t = c - ((d + c) * 501 - b * b);
            int u = b ^ Integer.rotateRight(t, seed & 31);
            int r = d & 31;
            c = (t ^ (t >>> r ^ Integer.rotateLeft(t, u & 31))) + (u >>> r);
            b = u - ((d + d) * 141 - (u + c));
            a = d + c * c;
            String base = values[i] == null ? "" : values[i].trim();
            // toHexString of a value masked to 0..31 gives "0" to "1f"; for example " ab " with a
            // mix of 26 becomes the key "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 31) - c ^ a) & 31);
            Integer prev = map.get(key);
            // A new key stores 1; a repeated key increments its stored count.
            map.put(key, prev == null ? Integer.valueOf(1) : Integer.valueOf(prev.intValue() + 1));
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one long, visiting the first len elements from last to first.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x9cf63bb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // With five elements the order is index 4, 3, 2, 1, 0; with more than 32 elements the
            // walk starts at index 31, not at the array's end.
            long v = values[len - 1 - i];
            // Folds the two 32-bit halves together by XOR: v = 0x0000000100000002L gives h = 1 ^ 2
            // = 3.
            int h = (int) (v ^ v >>> 32);
            int p = Integer.rotateRight(b, 27) + ((b | 0x9cf63bb) ^ 0x382);
            int q = p + ((p >>> (seed & 31)) + (164586427 >>> (seed & 31)));
            int t = 3;
            // Post-decrement means the body sees t = 2, then 1, then 0, so the test q - a < t uses
            // a smaller bound each round.
            while (t-- > 0) {
                if (q - a < t) {
                    a += Integer.reverse(q) ^ 0x9cf63bb;
                } else {
                    q = a + 164586427;
                }
            }
            int[] ks = new int[3];
            int r = a ^ Integer.rotateRight(a, 27);
            b = r + 164586427;
            // Only the lowest set bit of h enters here: h = 12 contributes 4, and h = 0
            // contributes 0.
            a = r ^ (r >> (b & 31)) - (Integer.lowestOneBit(h) ^ b);
            ks[0] = 164586427 >>> (seed & 31);
            ks[1] = (164586427 + a) * 295;
            ks[2] = 164586427 - h;
            // The shift applies to the constant, so each ks[k] affects b only through its low five
            // bits as a shift distance.
            for (int k = 0; k < 3; k++) {
                b -= a - 164586427 - (164586427 >> (ks[k] & 31));
            }
        }
        // Shift binds before ^, and & before ^, so this is (mix << 32) ^ (164586427 &
        // 0xFFFFFFFFL): the state fills the upper 32 bits and the constant fills the lower 32.
        return (long) (Integer.rotateLeft(164586427, 21) ^ a ^ b) << 32 ^ 164586427 & 0xFFFFFFFFL;
    }

    /**
     * Returns the index of the last element, among the first 32, whose step yields a mixed value
     * equal to target, or -1 when none does, including for null or empty input. The comparison is
     * against the derived value, not values[i], and the loop continues after a match, so a later
     * match overwrites an earlier one.
     */
    public int findMixedIndex(int[] values, int target) {
        int a = seed ^ target;
        Integer.reverse(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int c = 164587055;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int b = Integer.bitCount(seed) ^ c;
            // The low two bits of lowestOneBit(a) ^ b pick the update, and default covers 3; case
            // 0 sets b to a, because b ^ (b ^ a) = a.
            switch ((Integer.lowestOneBit(a) ^ b) & 3) {
                case 0:
                    b ^= b ^ a;
                    break;
                case 1:
                    b -= c + b ^ (a + c) * 609;
                    break;
                case 2:
                    c ^= seed + a ^ c * seed;
                    break;
                default:
                    a -= c * c;
                    break;
            }
            // v enters the mix only through its low five bits, as a rotation and shift distance,
            // so elements that are equal modulo 32 step identically.
            int r = v & 31;
            int h = b + (Integer.rotateRight(b, r) ^ (b ^ b));
            a ^= Integer.rotateLeft(c, r) + (h >>> r);
            Integer.lowestOneBit(v);
            for (int t = 0; t < 4; t++) {
                c += c ^ c;
            }
            // Parsed as (rotateLeft(c, 19) - h) ^ a.
            if ((Integer.rotateLeft(c, 19) - h ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Single-int mix: q and p come from value and seed, three keyed rounds each rebuild p from q,
     * the round key and the low bits of the previous p, and the result combines value with p and
     * r.
     */
    public int mixOne(int value) {
        int[] ks = new int[3];
        int u = seed ^ value;
        int q = (Integer.reverse(u) ^ 0x9cf6494) - ((0x9cf6494 | value) ^ 0x90);
        int p = (u + q) * 921 ^ q << 20;
        ks[0] = seed * q;
        ks[1] = q - p;
        ks[2] = (p | q) ^ p & 0x187;
        for (int i = 0; i < 3; i++) {
            int z = (ks[i] + q) * 213;
            p = Integer.rotateLeft(q, p & 31) ^ z;
        }
        // Subtracting the negative constant adds 2054444792 to a value of 0 to 4095 from p >>> 20,
        // wrapping past Integer.MAX_VALUE when needed.
        int r = q + ((p >>> 20) - -2054444792);
        // + and * bind before ^, so the rotated operand is (value + r) ^ (p ^ r) ^ (164586644 +
        // seed * 164586644).
        return Integer.rotateLeft(value + r ^ (p ^ r) ^ 164586644 + seed * 164586644, 27) ^ p ^ r;
    }

    /**
     * Returns running totals: out[i] holds the accumulator after i + 1 steps, and each step
     * subtracts a 64-bit word packed from the state. Length is min(values.length, 32), and long
     * subtraction wraps on overflow.
     */
    public long[] prefixMixLongs(int[] values) {
        int a = seed;
        int b = 164586225;
        int c = Integer.bitCount(a) ^ 0x9cf62f1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a ^= a * b + (Integer.lowestOneBit(b) ^ c);
            int t = b + ((c | b) ^ c & 0x130);
            int r = t & 31;
            // Rotates t by its own low five bits; the low two bits pick case 0, case 1, or the
            // default for 2 and 3.
            switch (Integer.rotateLeft(t, r) & 3) {
                case 0:
                    a -= (a | a) ^ a & 0xc1 ^ c + v;
                    break;
                case 1:
                    a -= a * t;
                    break;
                default:
                    c = c * a + (Integer.reverse(seed) ^ c);
                    break;
            }
            int w = t + (Integer.rotateLeft(c, r) - seed * a);
            b = w + (w + w - Integer.rotateRight(c, w & 31));
            c = c + (b ^ a) - (a - a) + (b - b - (a >> (v & 31)));
            // Parsed as acc -= ((long) mix << 32) ^ (b & 0xFFFFFFFFL); the long mask stops b's
            // sign from spreading into the upper half, which holds the mix.
            acc -= (long) (Integer.rotateLeft(b, 19) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one byte per input byte for at most the first 32 bytes, with salt folded into the
     * starting state; null data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int c = 0x9cf63cd ^ Integer.reverseBytes(a);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            c ^= c - c;
            int x = seed + c;
            a ^= a - c;
            for (int t = 0; t < 3; t++) {
                c = c & 0x291 ^ (c | a) ^ x - a;
                x -= seed;
            }
            // The cast keeps only the low eight bits of the mixed int, so 0x12345678 becomes 0x78.
            out[i] = (byte) (Integer.rotateLeft(x, 7) ^ a ^ c);
        }
        return out;
    }

    /**
     * Keyed byte mix for up to 32 bytes; each byte drives the multiply in the inner loop and,
     * through v & 31, the final rotation distance.
     */
    public byte[] mixBytesKeyed(byte[] data, int salt) {
        int a = salt ^ seed;
        int c = 164586950;
        int b = Integer.reverseBytes(a) ^ 0x9cf65c6;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Widening a byte to int sign-extends it, so 0x80 to 0xFF become -128 to -1; v & 31
            // still lies in 0 to 31 (for -1 it is 31).
            int v = data[i];
            int t = c ^ a * b;
            b ^= b * t;
            for (int k = 0; k < 2; k++) {
                // t ^ t is 0, so each round subtracts b * v and adds b >>> (t & 31).
                a = a - b * v + ((b >>> (t & 31)) + (t ^ t));
            }
            int u = (Integer.highestOneBit(a) ^ t) + t * b;
            c = Integer.rotateRight(a, v & 31) - (u ^ a);
            out[i] = (byte) (Integer.rotateLeft(c, 22) - b ^ a);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int at the same index, without sorting; each output
     * depends on every earlier element through the carried a, b and c.
     */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = 164586438;
        int c = Integer.reverseBytes(a) ^ 0x9cf63c6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = c ^ a >> (b & 31);
            int u = b + (Integer.reverse(seed) ^ b);
            a -= Integer.rotateLeft(u, a & 31) - (v + u) * 749;
            int w = t - (u * t + (a ^ t));
            // a * a wraps and can come out negative, so this is not a comparison of a's true
            // square.
            if (a * a > u) {
                b = u - ((Integer.lowestOneBit(w) ^ a) + (u >>> (seed & 31)));
            } else {
                b = u + (((a | a) ^ a & 0x50) + seed * a);
            }
            // Shifts b right, arithmetically, by its own low bits: for b = 35 the distance is 3
            // and d = 4.
            int d = b >> (b & 31);
            c = (d ^ Integer.bitCount(seed)) + (d + seed);
            out[i] = Integer.rotateLeft(b, 12) + c ^ a;
        }
        return out;
    }

    /**
     * Mixes two ints into a long built around the greatest common divisor of two positive values
     * derived from |a| and |b|, XORed with mix bits.
     */
    public long mixLong(int a, int b) {
        int c = a ^ b ^ seed;
        int d = Integer.bitCount(c) ^ 0x2a;
        int p = 164586600 + (c - seed);
        int q = d + seed ^ ((p | c) ^ p & 0x1f9);
        int r = c + (q * a + (Integer.reverseBytes(c) ^ q));
        // (q - a) & 3 always lies in 0 to 3, so one of the four numbered cases runs.
        switch (q - a & 3) {
            case 0:
                q -= r * a ^ (Integer.lowestOneBit(r) ^ r);
                break;
            case 1:
                p = (p | p) ^ p & 0x188;
                break;
            case 2:
                p += Integer.reverse(a) ^ q ^ p - q;
                break;
            case 3:
                q -= (q ^ a) - p * p;
                break;
            default:
                p -= Integer.rotateLeft(r, r & 31) ^ q * p;
                break;
        }
        int e = q - p * p;
        Integer.highestOneBit(e);
        for (int i = 0; i < 4; i++) {
            p ^= p * p;
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648; adding r &
        // 0xFF (0 to 255) plus 1 makes x at least 1, and y likewise, so the gcd loop never divides
        // by zero.
        long x = Math.abs((long) a) + (r & 0xFF) + 1L;
        long y = Math.abs((long) b) + (p & 0xFF) + 1L;
        // Euclid's gcd of x and y
        while (y != 0) {
            // Euclid's steps on positive values: for x = 12 and y = 18 the pairs go (18, 12), (12,
            // 6), (6, 0), leaving x = 6.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // + binds before ^, giving x ^ (r ^ (rotateLeft(p, 7) + e)); that int is sign-extended to
        // long, so a negative value also flips the upper 32 bits of the gcd.
        return x ^ (r ^ Integer.rotateLeft(p, 7) + e);
    }

    /**
     * Hashes at most the first 64 chars of raw under salt and seed into an int; null hashes the
     * same as the empty string, whose result comes from the starting state alone.
     */
    public int hashString(String raw, int salt) {
        int a = salt ^ seed;
        int c = 164586736;
        int b = Integer.bitCount(a) ^ 0x9cf64f0;
        String s = raw == null ? "" : raw;
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            b ^= a - ch + (Integer.highestOneBit(seed) ^ b);
            int t = c ^ (a + b) * 353;
            for (int k = 0; k < 2; k++) {
                a -= a * a - (b - a);
            }
            c = t - (b + b) * 657;
            // The low two bits of b ^ ch pick the case, so the same char can take different paths
            // depending on the state left by earlier chars.
            switch ((b ^ ch) & 3) {
                case 0:
                    c -= a ^ a;
                    break;
                case 1:
                    a += c << (seed & 31);
                    break;
                case 2:
                    // reverseBytes on a char widened to int moves its low byte to the top: 'A'
                    // (0x41) becomes 0x41000000.
                    b = b ^ Integer.reverseBytes(ch) ^ a * c;
                    break;
                default:
                    c = b + a + (Integer.bitCount(a) ^ a);
                    break;
            }
        }
        return Integer.rotateLeft(c, 6) - b ^ a;
    }

    /**
     * Splits the first 64 chars into chunks while reading them from last to first, so each chunk
     * holds its chars in reverse order and chunks run from the string's end toward its start. A
     * chunk closes after a char whose mix has its low three bits clear, and the tail is kept, so
     * joining the chunks gives the reversed prefix. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int a = seed;
        int b = 164586753;
        int c = Integer.bitCount(a) ^ 0x9cf6501;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            // Index m - 1 - i walks the prefix backwards: for "abc" the chars arrive as c, b, a.
            char ch = s.charAt(m - 1 - i);
            int t = c ^ ((b | c) ^ b & 0x122);
            int u = b ^ (Integer.rotateLeft(a, b & 31) ^ (Integer.lowestOneBit(seed) ^ b));
            c = t ^ (Integer.lowestOneBit(seed) ^ t) - (t << (ch & 31));
            b = u ^ u + u;
            for (int k = 0; k < 2; k++) {
                c += Integer.rotateLeft(c, b & 31) ^ Integer.rotateLeft(b, a & 31);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(b, 5) - c ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the chars after the last cut; the length check avoids adding an empty string when
        // the final char closed a chunk.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scales each of up to 32 doubles by a factor from the mix: a multiplier of 1 to 128 over a
     * divisor |c| + 1, which is at least 1.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int b = 164587023;
        int c = Integer.reverseBytes(a) ^ 0x9cf660f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
            // only in their upper bits give the same h.
            int h = (int) Double.doubleToLongBits(values[i]);
            a += Integer.highestOneBit(seed) ^ a;
            int t = (b - (b * c + (b ^ b))) * c ^ a + c;
            // When seed is positive this holds only when c + seed overflows past
            // Integer.MAX_VALUE.
            if (c + seed <= c) {
                c = (c >> (seed & 31)) - (c >>> (t & 31));
                a = t ^ seed;
            } else {
                t -= c >> (t & 31);
            }
            int[] ks = new int[3];
            c = (c + c) * 275 - (Integer.reverse(a) ^ t);
            ks[0] = c << (c & 31);
            ks[1] = Integer.rotateLeft(a, a & 31);
            ks[2] = t + c;
            for (int k = 0; k < 3; k++) {
                t -= Integer.rotateLeft(t, ks[k] & 31);
            }
            b = t + (h + a ^ (Integer.bitCount(c) ^ t));
            // The multiplier ((mix) & 127) + 1.0 lies in 1 to 128 and the divisor is at least 1.0,
            // so there is no division by zero; taking abs of the double avoids int overflow at
            // Integer.MIN_VALUE. Zero stays signed zero, and NaN or infinite inputs stay NaN or
            // infinite.
            out[i] = values[i] * (((Integer.rotateLeft(b, 24) - c ^ a) & 127) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values and insertion-sorts them; the order follows the descending flag
     * and is ascending when it is false.
     */
    public int[] sortMixedAsc(int[] values, boolean descending) {
        int a = seed;
        int b = 164586655;
        int c = Integer.bitCount(a) ^ 0x9cf649f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Shift binds before &, so this is (a << (v & 31)) & 3; any shift distance of 2 or
            // more clears both low bits and forces case 0.
            switch (a << (v & 31) & 3) {
                case 0:
                    a += (Integer.lowestOneBit(c) ^ c) - (seed + b) * 443;
                    break;
                case 1:
                    c ^= c * a - (seed ^ a);
                    break;
                case 2:
                    b -= seed + b ^ ((b | c) ^ b & 0x30c);
                    break;
                default:
                    b += Integer.rotateRight(a, c & 31) + (a >>> (b & 31));
                    break;
            }
            a ^= (b ^ c) - ((b | b) ^ b & 0x3ba);
            // Two passes with k = 1 then k = 0: the first sets a = (b >>> (t & 31)) + t, and the
            // second drops the t term because t * 0 = 0.
            for (int k = 1; k >= 0; k--) {
                int t = a - (c - b - (a + v) * 23);
                a = (b >>> (t & 31)) + t * k;
            }
            c += ((c | seed) ^ c & 0x298) - (a >>> (seed & 31));
            int d = Integer.bitCount(seed) ^ a;
            b = (b + (d + c * seed) + v) * 603 ^ (Integer.highestOneBit(seed) ^ a);
            out[i] = Integer.rotateLeft(b, 10) - c ^ a;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Same build-then-insertion-sort shape as the other sort methods, with its own state update;
     * the order follows the descending flag.
     */
    public int[] sortMixedRuns(int[] values, boolean descending) {
        int a = seed;
        int b = 164586245;
        int c = Integer.bitCount(a) ^ 0x9cf6305;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = b & 31;
            int t = a ^ (Integer.rotateRight(c, r) ^ a - v);
            // (b - v) & 3 lies in 0 to 3, so one of the four numbered cases runs; case 1 discards
            // the earlier t and restarts it from seed ^ b.
            switch (b - v & 3) {
                case 0:
                    Integer.rotateRight(c, r);
                    break;
                case 1:
                    t = seed ^ b;
                    break;
                case 2:
                    t -= Integer.rotateRight(c, r) + (Integer.lowestOneBit(t) ^ t);
                    break;
                case 3:
                    t += (b ^ t) - (t - b);
                    break;
                default:
                    t -= Integer.rotateRight(b, seed & 31) ^ Integer.rotateLeft(c, r);
                    break;
            }
            a = t + ((c << (t & 31)) + (seed ^ t));
            b = a + a + Integer.rotateRight(c, v & 31);
            out[i] = Integer.rotateLeft(b, 29) + c ^ a;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Mixes up to 16 rows of up to 16 cells each into a long. Null rows are skipped, and rows may
     * differ in length; from each row only the first 16 cells are read, right to left.
     */
    public long mixMatrix(int[][] matrix) {
        int a = seed;
        int b = 164587036;
        int c = Integer.reverseBytes(a) ^ 0x9cf661c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                c ^= c + b + (b ^ c);
                int t = b - (a ^ b);
                // The low two bits of the wrapped product c * a pick the case, so the value is
                // always 0 to 3.
                switch (c * a & 3) {
                    case 0:
                        t ^= (c + t) * 259;
                        break;
                    case 1:
                        t += t - t - (Integer.reverse(c) ^ a);
                        break;
                    case 2:
                        t += Integer.rotateRight(a, seed & 31) - (v ^ t);
                        break;
                    case 3:
                        t += ((t | a) ^ t & 0x397) + ((seed | t) ^ t & 0x2e1);
                        break;
                    default:
                        c += c << (c & 31);
                        break;
                }
                // c - c is 0, so b takes t.
                b = t + (c - c);
                a += (b | c) ^ b & 0x248 ^ (c + c) * 545;
            }
        }
        // The upper half is the mix and the lower half is b read as unsigned 32 bits; the long
        // mask stops b's sign from reaching the upper bits.
        return (long) (Integer.rotateLeft(b, 23) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 chars, in order, into tokens, with a cut after any char whose mix has a
     * clear low bit; the tokens concatenate back to that prefix. Null or empty input gives an
     * empty list, and each call returns a new ArrayList.
     */
    public List<String> splitTokens(String input) {
        int a = seed;
        int b = 164586316;
        int c = Integer.bitCount(a) ^ 0x9cf634c;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = c - (((a | ch) ^ a & 0x7b) + (c + ch));
            a = (a | b) ^ b & 0x344 ^ b >>> (b & 31);
            c = t + ((t >>> (a & 31)) + (a + t) * 161);
            for (int k = 2; k > 0; k--) {
                if ((c + a) * 639 >= b) {
                    a ^= b + seed - (b - seed);
                } else {
                    b ^= seed * b - (a + k) * 471;
                }
            }
            b -= Integer.reverse(a) ^ a;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 15) ^ a ^ c) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Reads the first 64 chars backwards, so tokens hold reversed text; a cut needs bits 1 and 2
     * of the mix to be clear, which is the mask 6.
     */
    public List<String> splitReversedTokens(String input) {
        int a = seed;
        int b = 164586750;
        int c = Integer.reverseBytes(a) ^ 0x9cf64fe;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int t = c ^ ch ^ (c ^ c);
            int lane = b * ch & 3;
            if (lane == 0) {
                t -= (t | b) ^ t & 0x341 ^ seed * t;
            } else if (lane == 1) {
                Integer.highestOneBit(t);
                Integer.rotateLeft(t, a & 31);
            }
            a = Integer.rotateRight(b, ch & 31) + (b + b);
            b -= (b + ch) * 879;
            c = b - (t ^ Integer.rotateLeft(a, seed & 31)) - (a + b) * 901;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 24) ^ a ^ c) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Running totals like prefixMixLongs but with a different state update; out[i] is the total
     * after subtracting i + 1 packed words.
     */
    public long[] accumulateLongs(int[] values) {
        int a = seed;
        int b = 164586680;
        int c = Integer.bitCount(a) ^ 0x9cf64b8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t;
            // & binds before ^, so the test is ((b | a) ^ (b & 0x2b2)) != c.
            if (((b | a) ^ b & 0x2b2) != c) {
                t = b - c * c - (Integer.highestOneBit(v) ^ c);
            } else {
                t = b ^ ((b + c) * 639 ^ c - a);
            }
            Integer.bitCount(t);
            for (int k = 0; k < 4; k++) {
                t -= Integer.rotateLeft(t, t & 31) + c * a;
            }
            int u = c * c;
            a = a - (Integer.reverse(a) ^ u) - (Integer.reverseBytes(v) ^ u);
            // Shift binds before ^; v's low five bits set how far c is shifted left before it is
            // XORed in.
            b = u ^ (Integer.bitCount(a) ^ a) - (u - seed) ^ c << (v & 31);
            acc -= (long) (Integer.rotateLeft(b, 15) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Single-int mix: two rounds update v and w, then the result combines value, w, r and v.
     */
    public int mixSingle(int value) {
        int a = seed ^ value;
        int v = 164587061;
        int w = Integer.bitCount(a) ^ 0x9cf6635;
        int r = a - (Integer.rotateLeft(w, value & 31) ^ (0x9cf6635 ^ a));
        for (int i = 0; i < 2; i++) {
            // Parsed as (w >>> (v & 31)) ^ (v + seed).
            v = w >>> (v & 31) ^ v + seed;
            w += r + seed + (seed + v) * 637;
        }
        // Clears v's highest set bit: for v = 0x50, highestOneBit is 0x40 and h = 0x10; for v = 0,
        // h is 0.
        int h = Integer.highestOneBit(v) ^ v;
        return (value | w) ^ w & 0x374 ^ r ^ Integer.rotateLeft(v, 21) - h;
    }

    /**
     * Splits the first 64 chars in order, with a cut after a char whose mix has its low three bits
     * clear; the tail is kept.
     */
    public List<String> splitByMask(String input) {
        int a = seed;
        int b = 164586889;
        int c = Integer.reverseBytes(a) ^ 0x9cf6589;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = a + Integer.rotateLeft(c, ch & 31);
            a = t ^ Integer.rotateRight(c, t & 31);
            // Each round reassigns a from c, seed and b, so the a computed just above does not
            // carry into this loop's result.
            for (int k = 0; k < 4; k++) {
                a = c - seed - (b ^ c);
                b -= (b + b) * 79 ^ (a ^ a);
            }
            b ^= b >>> (seed & 31);
            int rot = Integer.rotateRight(b, c & 31);
            c = c ^ Integer.reverseBytes(c) ^ rot;
            // (a - ch) & 3 lies in 0 to 3, so one of the numbered cases runs.
            int lane = a - ch & 3;
            switch (lane) {
                case 0:
                    a ^= seed ^ a;
                    break;
                case 1:
                    b ^= b << (b & 31) ^ (a ^ b);
                    break;
                case 2:
                    a = (seed ^ b) + (b + b) * 179;
                    break;
                case 3:
                    a ^= Integer.rotateLeft(a, b & 31) + (c >> (seed & 31));
                    break;
                default:
                    b -= b - a;
                    break;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(b, 8) + c ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Builds up to 32 mixed values and insertion-sorts them; the order follows the descending flag
     * and is ascending when it is false.
     */
    public int[] sortMixedDesc(int[] values, boolean descending) {
        int a = seed;
        int b = 0x9cf662f ^ Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int c = Integer.bitCount(seed) ^ b;
            a -= b * a;
            // Runs once with t = 0, so the test asks whether ((b | c) ^ (b & 0x34f)) is
            // nonnegative.
            for (int t = 0; t < 1; t++) {
                if (((b | c) ^ b & 0x34f) >= t) {
                    b += (a + c) * 965;
                } else {
                    a += Integer.rotateLeft(a, a & 31);
                }
            }
            b ^= Integer.bitCount(c) ^ a;
            int d = (a + v) * 737;
            switch (b + seed & 3) {
                case 0:
                    a ^= (b + d) * 921 + (Integer.reverseBytes(seed) ^ d);
                    break;
                case 1:
                    a -= (a + d) * 261 + (seed + d);
                    break;
                case 2:
                    d += Integer.highestOneBit(v) ^ b;
                    break;
                default:
                    d ^= Integer.rotateLeft(a, a & 31) + ((d | d) ^ d & 0x21b);
                    break;
            }
            out[i] = Integer.rotateLeft(d, 8) ^ a ^ b;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Splits the first 64 chars in order and returns the pieces as an array; a cut follows a char
     * whose mix has bit 1 clear.
     */
    public String[] splitToArray(String input) {
        int a = seed;
        int b = 164587083;
        int c = Integer.reverseBytes(a) ^ 0x9cf664b;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = a - (c + a);
            int u = b ^ seed;
            // reverseBytes puts the char's low byte in the top byte: 'a' (0x61) becomes
            // 0x61000000.
            a = t - (u * u + (Integer.reverseBytes(ch) ^ t));
            b = u ^ ((seed | u) ^ u & 0xff);
            switch (a + a & 3) {
                case 0:
                    c -= Integer.rotateRight(a, ch & 31);
                    break;
                case 1:
                    a ^= b >>> (ch & 31);
                    break;
                default:
                    a += b ^ c ^ ((c | a) ^ c & 0x111);
                    break;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(b, 11) + c ^ a) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes the first 64 chars of input, read from last to first, under salt and seed.
     */
    public int digestString(String input, int salt) {
        int a = salt ^ seed;
        int c = 164586943;
        int b = Integer.reverse(a) ^ 0x9cf65bf;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int r = ch & 31;
            int t = (c + ch) * 195 ^ a >>> r;
            int u = a ^ (b ^ seed) + (t >>> (seed & 31));
            for (int k = 0; k < 1; k++) {
                // u - u >= u reduces to 0 >= u, so the first branch runs when u is zero or
                // negative; the loop body runs once.
                if (u - u >= u) {
                    t += t + ch ^ b * b;
                } else {
                    b += (Integer.bitCount(u) ^ b) + (u - t);
                }
            }
            int w = t + (Integer.reverse(ch) ^ u);
            a = u ^ (Integer.bitCount(b) ^ b) - Integer.rotateRight(w, w & 31);
            c = w - (w >>> r ^ (w + w) * 697);
        }
        return Integer.rotateLeft(c, 19) - b ^ a;
    }

    /**
     * Builds up to 32 mixed values and insertion-sorts them; the order follows the descending
     * flag.
     */
    public int[] sortMixedStep(int[] values, boolean descending) {
        int a = seed;
        int b = 164587108;
        int c = Integer.bitCount(a) ^ 0x9cf6664;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = a & 31;
            b -= c >>> r ^ c << (seed & 31);
            for (int k = 0; k < 4; k++) {
                // c is not changed inside this loop, so all four rounds take the same branch.
                if ((Integer.bitCount(c) ^ c) >= 2) {
                    b ^= Integer.rotateRight(b, r);
                } else {
                    b += b + b + ((seed | c) ^ c & 0x106);
                }
            }
            int t = a + (seed + c);
            int u = t + t + (Integer.reverseBytes(t) ^ b);
            a = u + (v + u) - ((c + c) * 463 - Integer.rotateRight(b, seed & 31));
            out[i] = Integer.rotateLeft(b, 6) - c ^ a;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < t : out[j] > t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }
        return out;
    }

    /**
     * Reads the first 64 chars backwards and cuts when bits 0 and 2 of the mix are both clear
     * (mask 5).
     */
    public List<String> splitRuns(String input) {
        int a = seed;
        int b = 164586248;
        int c = Integer.reverseBytes(a) ^ 0x9cf6308;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int t = a & 0x144 ^ (a | b);
            for (int k = 0; k < 2; k++) {
                c += (seed + b) * 767 - (c >> (t & 31));
                b += b >>> (c & 31);
            }
            b = b ^ ch ^ c + c;
            int u = c + ((t >> (b & 31)) + (t >> (seed & 31)));
            Integer.rotateLeft(t, ch & 31);
            Integer.reverseBytes(b);
            for (int k = 0; k < 4; k++) {
                t -= (t | u) ^ t & 0x33a;
            }
            c = u ^ b * u + Integer.rotateLeft(t, t & 31);
            a = b * c - (t ^ b);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 9) ^ a ^ c) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Adds weighted hits to 15 buckets: each of the first 64 chars adds 1 to 4 to one bucket, so
     * the totals sum to between m and 4m. Null or empty input returns all zeros.
     */
    public int[] histogramChunks(String raw) {
        int a = seed;
        int b = 164586693;
        int c = Integer.reverse(a) ^ 0x9cf64c5;
        String s = raw == null ? "" : raw;
        int m = Math.min(s.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = (b ^ b) + (a << (c & 31));
            int u = t ^ c;
            if (u == b) {
                t ^= Integer.lowestOneBit(t);
                u = (Integer.reverse(b) ^ c) - Integer.rotateRight(t, seed & 31);
            }
            for (int k = 0; k < 3; k++) {
                u -= u * t;
                c += ((u | t) ^ u & 0x182) - (u + c);
            }
            a = Integer.rotateRight(c >>> (t & 31) ^ (t + u) * 569, u & 31) ^ t;
            c = u * ch;
            // Clearing the sign bit before % keeps the index in 0 to 14, since Java's % keeps the
            // dividend's sign; a mix of -1 masks to 2147483647, which is 7 mod 15. The weight (c &
            // 3) + 1 lies in 1 to 4.
            buckets[((Integer.rotateLeft(u, 20) ^ a ^ c) & 0x7FFFFFFF) % 15] += (c & 3) + 1;
            b = u;
        }
        return buckets;
    }

    /**
     * Starts the mix from IntHasher.mixIntAlt(value) rather than from value; a new helper is built
     * on every call, and its result t1 also appears in the final case branches.
     */
    public int mixWithHelper(int value) {
        IntHasher helper = new IntHasher();
        int t1 = helper.mixIntAlt(value);
        int q = seed ^ t1;
        Integer.bitCount(q);
        int d = q + q;
        int y = d + (Integer.rotateRight(d, d & 31) ^ ((seed | 0x9cf63ee) ^ 0x1cc));
        int z = (q * q ^ q + y) - (164586478 + y);
        for (int i = 0; i < 4; i++) {
            // Shift binds before <, so this is (z << i) < i, with i both the shift distance and
            // the bound, from 0 to 3.
            if (z << (i & 31) < i) {
                y -= (y >>> (y & 31)) + (seed + z);
            }
        }
        int w = z >> (y & 31);
        switch (Integer.rotateRight(z, w & 31) & 3) {
            case 0:
                z += t1 ^ y;
                break;
            case 1:
                w ^= ((w | z) ^ w & 0x36b) - (t1 ^ y);
                break;
            default:
                y += w + z - (Integer.reverse(z) ^ w);
                break;
        }
        return Integer.rotateLeft(w, 3) ^ z ^ y;
    }

    /**
     * Hashes the first 64 chars of raw, read from last to first, under salt and seed.
     */
    public int hashKeyed(String raw, int salt) {
        int a = salt ^ seed;
        int c = 164586752;
        int b = Integer.bitCount(a) ^ 0x9cf6500;
        String s = raw == null ? "" : raw;
        int m = Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            int t = (seed + a) * 287;
            int u = b + b + Integer.rotateRight(a, t & 31);
            int w = t + t * b;
            switch (u * b & 3) {
                case 0:
                    u = (u + ch) * 919;
                    break;
                case 1:
                    b = w >> (w & 31) ^ w - ch;
                    break;
                default:
                    w += u + w + (ch ^ b);
                    break;
            }
            // w - (w - b) equals b under wrapping arithmetic, so c takes b's current value.
            c = w - (w - b);
            a = (c >> (seed & 31)) + (Integer.bitCount(c) ^ b) ^ u;
            Integer.lowestOneBit(c);
            for (int k = 0; k < 4; k++) {
                a ^= Integer.reverse(c) ^ b;
            }
        }
        return Integer.rotateLeft(c, 13) - b ^ a;
    }

    /**
     * Same bucket scheme as histogramChunks, with 7 buckets.
     */
    public int[] histogramSeven(String input) {
        int a = seed;
        int b = 164586886;
        int c = Integer.bitCount(a) ^ 0x9cf6586;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = c - ((a | c) ^ a & 0xe4);
            b = (b + ((b << (t & 31)) + (a ^ ch))) * a;
            a = a + ch ^ b - ch;
            int u = Integer.lowestOneBit(t) ^ t;
            c = t ^ u - (t - seed);
            // >>> binds before &, so the selector is (c >>> (ch & 31)) & 3, always 0 to 3.
            switch (c >>> (ch & 31) & 3) {
                case 0: {
                    int sum = a + c;
                    a = sum * 187 - sum;
                    break;
                }
                case 1:
                    a = a + seed ^ (ch + a) * 361;
                    break;
                case 2:
                    a = c * b;
                    break;
                case 3:
                    c += b - a + Integer.rotateLeft(a, c & 31);
                    break;
                default:
                    b -= (seed + c) * 255 + (ch + b);
                    break;
            }
            for (int k = 0; k < 4; k++) {
                // The sum wraps, so this is not simply c > 0: with a = Integer.MAX_VALUE and c = 1
                // it overflows, and the else branch sets a to c.
                if (c + a > a) {
                    a -= c >>> (c & 31);
                } else {
                    a += c - a;
                }
            }
            // The index lies in 0 to 6; a mix of -1 masks to 2147483647, which is 1 mod 7.
            buckets[((Integer.rotateLeft(b, 18) ^ a ^ c) & 0x7FFFFFFF) % 7] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 chars backwards and cuts when the mix's low three bits are clear;
     * whitespace plays no special role.
     */
    public List<String> splitWords(String input) {
        int a = seed;
        int b = 164586278;
        int c = Integer.reverseBytes(a) ^ 0x9cf6326;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            c ^= c * a ^ (b ^ ch);
            int t = seed * a + (Integer.lowestOneBit(a) ^ b);
            int r = c & 31;
            int u = (t >>> r) + t * c;
            // >> binds before <=, so c >> r is compared with the char's code.
            if (c >> r <= ch) {
                b -= (c + c) * 251 - (c + b) * 259;
                u -= Integer.rotateRight(u, ch & 31);
            } else {
                b = Integer.rotateLeft(u, b & 31) - (b ^ c);
            }
            a = (u ^ u) + (seed + c) * 841 + u;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 5) ^ a ^ c) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Running totals that add the packed word each step instead of subtracting it.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int a = seed;
        int b = 164586729;
        int c = Integer.bitCount(a) ^ 0x9cf64e9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b -= Integer.reverse(v) ^ b;
            int t = a ^ b + b - (c + v) * 691;
            a = t + (t - v);
            // k takes 2 then 1, serving as the rotation distance for a.
            for (int k = 2; k > 0; k--) {
                b = b ^ (Integer.reverseBytes(b) ^ c) ^ Integer.rotateRight(a, k & 31);
            }
            acc += (long) (Integer.rotateLeft(b, 19) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 chars in order; cuts come from the mix with mask 5, not from newline
     * characters.
     */
    public List<String> splitLines(String input) {
        int a = seed;
        int b = 164587057;
        int c = Integer.bitCount(a) ^ 0x9cf6631;
        String s = input == null ? "" : input;
        int m = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < m; i++) {
            char ch = s.charAt(i);
            int t = a ^ (seed + c ^ (a ^ seed));
            int bits = b | ch;
            int u = t ^ (c + t) * 19 + (b & 0x288 ^ bits);
            int r = c & 31;
            int w;
            if (Integer.rotateRight(c, r) >= ch) {
                int rotated = Integer.rotateLeft(c, b & 31);
                w = rotated ^ (Integer.bitCount(rotated) ^ u) + (u - seed);
            } else {
                w = (u >> (b & 31)) - (b << r) ^ c;
            }
            int x = w ^ b ^ (Integer.reverseBytes(ch) ^ w);
            c = x + ((b & 0x19d ^ bits) - b * x);
            a = (b >>> (b & 31)) + (b - ch);
            // Runs once with k = 0, so b ^ 0 < 12 is b < 12, which includes every negative b.
            for (int k = 0; k < 1; k++) {
                if ((b ^ k) < 12) {
                    c += (a + ch) * 817 + (a ^ ch);
                } else {
                    b = b & 0x31a ^ (b | k);
                }
            }
            cur.append(ch);
            if (((Integer.rotateLeft(b, 10) - c ^ a) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Maps up to 32 ints to mixed ints at the same indexes, without sorting; the state is only b
     * and c, and no a is kept.
     */
    public int[] mixArray(int[] values) {
        int b = 164586651;
        int c = Integer.reverse(seed) ^ 0x9cf649b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b >> (v & 31);
            c ^= v ^ t;
            for (int k = 0; k < 3; k++) {
                if (t << (b & 31) > b) {
                    b -= Integer.rotateLeft(t, seed & 31);
                } else {
                    c -= seed ^ c;
                }
            }
            for (int k = 0; k < 1; k++) {
                if (b >> (c & 31) == b) {
                    c *= t;
                } else {
                    t += (t >> (seed & 31)) + (c - c);
                }
            }
            // Parsed as (rotateLeft(b, 15) - c) ^ (t - t * b).
            out[i] = Integer.rotateLeft(b, 15) - c ^ t - t * b;
        }
        return out;
    }
}
