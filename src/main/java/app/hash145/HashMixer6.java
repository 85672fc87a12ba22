/*
 * Turns ints, strings, long, byte and double arrays, int matrices and string maps into scrambled
 * ints, longs, sequences, pieces, counts and re-keyed maps. Each method runs its input through
 * add, xor, shift, rotate and multiply steps on a few local ints that start from seed. None of the
 * methods writes a field, so equal arguments give equal results while seed is unchanged; remixInt
 * also depends on IntMixer. Inputs are cut to fixed sizes: 32 array elements, 64 characters, 16 by
 * 16 matrix cells, and 0 to 64 generated sequence elements. Several long results hold a mix in the
 * high 32 bits and the state word b in the low 32 bits.
 */
package app.hash145;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer6 {

    /**
     * Public and not final, so a holder of the instance can change it between calls, and each
     * method reads it afresh to build its starting state and later steps.
     */
    public int seed = 453571;
    /**
     * Assigned once by the constructor; being final it cannot change after construction.
     */
    public final long tag;

    public HashMixer6 () {
        tag = 744632548L;
    }

    /**
     * Folds at most 32 elements into two int accumulators, reading index z - 1 down to 0; for a
     * 40-element array it reads 31..0 and ignores the rest. A null or empty array skips the loop,
     * so the result comes from seed alone. Each long is cut to an int, and that int's low five
     * bits set the rotation and shift for its step.
     */
    public long hashLongArray (final long[] values) {
        int acc = seed;
        int x = Integer.reverseBytes(acc) ^ 0x2c623293;
        final int z = Math.min(values == null ? 0 : values.length, 32);
        for (int i = 0; i < z; i++) {
            final long l = values[z - 1 - i];
            // Xoring the high half into the low half lets both words affect w; 0x0000000100000002L
            // gives 1 ^ 2 = 3.
            final int w = (int) (l ^ (l >>> 32));
            // Masking with 0x1f keeps the rotate and unsigned-shift distances in 0..31.
            final int shift = w & 0x1f;
            x ^= Integer.rotateRight(acc, shift);
            for (int j = 0; j < 2; j++) {
                final int t = acc + (x + x ^ ((0x2c623293 | x) ^ 0x13));
                acc = t + ((t | x) ^ t & 0x203);
            }
            // Subtracting acc - w puts the whole folded value into acc, not only the five bits
            // used as the shift.
            final int t = acc + ((x >>> shift) - (acc - w));
            acc = t + t * x;
        }
        // The cast to long comes before the 32-bit shift, so the rotated mix of acc and x fills
        // the high word without losing bits.
        return (long) (Integer.rotateLeft(744632979, 13) ^ acc ^ x) << 32 ^ 744632979 & 0xffffffffL;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. The key
     * becomes prefix + key + a hex suffix from the running state, and the value becomes text
     * through String.valueOf. State carries from entry to entry, so a key's suffix depends on the
     * entries read before it. A null map gives an empty map, and a null prefix acts as an empty
     * one.
     */
    public Map<String, String> hashStringMapKeys (final Map<String, String> map, final String prefix) {
        int a = seed;
        int b = 744633168;
        int c = Integer.reverse(a) ^ 0x2c623350;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        // Returns before any mixing, so a null map yields a new, empty, modifiable map.
        if (map == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below is never
            // called on null.
            final String key = String.valueOf(e.getKey());
            final int h = key.hashCode();
            // d comes from a, b and c only. The key's hash h enters the state only through the
            // rotation in the sel == 1 branch.
            int d = c - (b + c - (a + b));
            final int sel = d * d & 3;
            if (sel == 0) {
                d += (a | a) ^ a & 0x2a1;
            } else if (sel == 1) {
                a -= Integer.rotateRight(d, h & 0x1f);
            } else if (sel == 2) {
                d -= (a + a) * 841;
            } else if (sel == 3) {
                a = (seed | d) ^ d & 0x19c;
            } else {
                d += b - a;
            }
            final int shift = d & 0x1f;
            a ^= Integer.rotateRight(d, shift);
            b -= b - d ^ d + a;
            c = d ^ (b >> shift ^ (d + b) * 639);
            int rounds = 1;
            // The loop runs once, and rounds is already 0 inside it. rotateRight(a, 0) is a, so
            // the test is simply a < 17.
            while (rounds-- > 0) {
                if (Integer.rotateRight(a, rounds & 0x1f) < 17) {
                    b -= Integer.rotateRight(a, b & 0x1f) - (a - a);
                } else {
                    b ^= a - b;
                }
            }
            // Integer.toHexString writes the unsigned value in lowercase without leading zeros, so
            // -1 becomes "ffffffff". If two entries end with the same new key, put keeps the later
            // value at the first one's position.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 10) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Derives h, d, e and f from the pair and seed. It then adds 1..256 to the magnitudes of a and
     * b, taken from the low bytes of h and d. It returns the gcd of those two sums, xored with a
     * further mix of h, d and f.
     */
    public long gcdMix (final int a, final int b) {
        int h = a ^ b ^ seed;
        final int c = (Integer.reverse(h) ^ 0x2c623159) + (h * 744632665 + (744632665 - a));
        final int d = (744632665 + h * h) * h ^ Integer.rotateRight(c, c & 0x1f);
        final int e = h - c;
        for (int i = 0; i < 3; i++) {
            if (d - e > 15) {
                h = (h | e) ^ e & 0x1d;
            } else {
                h -= e * i;
            }
        }
        final int f = e - seed - ((h | a) ^ h & 0x3ac);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a
        // negative number. The added 1..256 keeps x at least 1, so Euclid's loop starts from two
        // positive values.
        long x = Math.abs((long) a) + (h & 0xff) + 1L;
        long y = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Trace with x = 12, y = 8: prev 12, x 8, y 4; then prev 8, x 4, y 0; then prev 4, x
            // 0, so 4 is the gcd that gets xored and returned.
            final long prev = x;
            x = y;
            if (x == 0L) {
                // The int on the right is sign-extended to long before the xor, so a negative mix
                // also flips the upper 32 bits of the gcd.
                return prev ^ (h ^ Integer.rotateLeft(d, 7) - f);
            }
            y = prev % x;
        }
    }

    /**
     * Rewrites keys the same way as hashStringMapKeys, but the key's text is never mixed in. The
     * state advances once per entry from a, b, c and seed, so a suffix depends only on the entry's
     * position and on seed. A null map or null prefix is handled as in hashStringMapKeys.
     */
    public Map<String, String> hashStringMapBits (final Map<String, String> map, final String prefix) {
        int a = seed;
        int b = 744633102;
        int c = Integer.reverse(a) ^ 0x2c62330e;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            final String key = String.valueOf(e.getKey());
            final int d = Integer.bitCount(c) ^ b ^ ((b | c) ^ b & 0x1f8);
            b -= d * seed;
            final int g = d ^ (a + b) * 619;
            a ^= Integer.bitCount(seed) ^ b ^ g - seed;
            c = (g + b) * 375 ^ a * b;
            int rounds = 1;
            while (rounds-- > 0) {
                // rounds is already 0 inside the body, so the test is just a >= 31.
                if ((a ^ rounds) >= 31) {
                    c += a * c ^ b * c;
                } else {
                    // a ^ a is zero, so this branch clears b before the suffix is built.
                    b = a ^ a;
                }
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 13) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) longs: n = 3 gives three elements and n = -5 an empty list. n is
     * also xored into the starting a, so different lengths start from different states. Each
     * element holds a mix of b, a and c in the high word and b in the low word.
     */
    public List<Long> generateLongSequence (final int n) {
        int a = seed ^ n;
        int b = 744633481;
        final int c = Integer.reverse(a) ^ 0x2c623489;
        final List<Long> out = new ArrayList<Long>();
        final int l = Math.min(64, Math.max(0, n));
        for (int i = 0; i < l; i++) {
            final int d = a ^ ((c + c) * 487 ^ (a ^ a));
            final int e = d - b - (d & 0xd8 ^ (d | c));
            final int f = b ^ c ^ b >> (seed & 0x1f) ^ b;
            final int g = (f >>> (c & 0x1f)) - (Integer.lowestOneBit(i) ^ e) ^ e
                    ^ (Integer.bitCount(seed) ^ c ^ ((c | f) ^ c & 0xdb));
            b = f + ((f ^ i) - (g + g));
            if (b - g <= c) {
                // g ^ g cancels, so the step is b ^= seed * c. It runs only when b - g, computed
                // with int wraparound, is at most c as a signed int.
                b ^= g ^ g ^ seed * c;
            }
            a = (seed | b) ^ b & 0x251;
            out.add((long) (Integer.rotateLeft(b, 25) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has min(length,
     * 64) characters and null gives an empty string. Each output is a state-dependent value in
     * 0..63 plus 32, which keeps it in printable ASCII from space (32) to underscore (95).
     */
    public String scrambleString (final String s) {
        StringBuilder sb = new StringBuilder();
        String t = s == null ? "" : s;
        int a = seed;
        int b = 744633190;
        int c = Integer.bitCount(a) ^ 0x2c623366;
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // The low two bits of c ^ b pick one of four updates, and each value 0..3 has its own
            // branch.
            final int sel = (c ^ b) & 3;
            if (sel == 0) {
                c = b - seed;
            } else if (sel == 1) {
                a -= (b | c) ^ b & 0x2de;
            } else if (sel == 2) {
                c *= a;
            } else {
                a = (a ^ b) + ((seed | b) ^ b & 0x226);
            }
            a = b - seed - (a + seed);
            // b appears twice and cancels, leaving lowestOneBit(ch) ^ a ^ ch. For 'a' (97) the
            // lowest set bit is 1, so d = a ^ 96.
            final int d = b ^ (Integer.lowestOneBit(ch) ^ a ^ (b ^ ch));
            b = (d & 0x19c ^ (seed | d)) - (Integer.reverse(c) ^ a);
            // The 0x3f mask gives 0..63; adding 32 maps 0 to ' ' and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(b, 25) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Walks at most 16 rows and 16 cells per row, each row from its last kept cell back to its
     * first. A null or empty matrix skips the loop and returns a value from seed and constants.
     * Each cell takes part only through its low five bits, which serve as shift and rotation
     * distances.
     */
    public long hashIntMatrix (final int[][] m) {
        final int z = Math.min(m == null ? 0 : m.length, 16);
        final int a = seed;
        int b = 744633193;
        int c = Integer.reverseBytes(a) ^ 0x2c623369;
        for (int i = 0; i < z; i++) {
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row, which also runs no inner steps.
            if (m[i] == null) continue;
            final int w = Math.min(m[i].length, 16);
            for (int j = 0; j < w; j++) {
                // A fresh two-slot array per cell holds g - b and b * a; the k loop folds each
                // slot's lowest set bit into g.
                final int[] pair = new int[2];
                final int e = m[i][w - 1 - j] & 0x1f;
                int g = c ^ a >> e;
                b -= (seed + g) * 579;
                pair[0] = g - b;
                pair[1] = b * a;
                for (int k = 0; k < 2; k++) {
                    g = g * b + (Integer.lowestOneBit(pair[k]) ^ a);
                }
                c = seed * a - Integer.rotateRight(g, e);
            }
        }
        // Holds the rotated mix of b, a and c in the high word and b in the low word.
        return (long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) longs, with e counting down from l - 1 to 0, so the last element
     * uses e = 0. The branch depends on a rotated by seed's low five bits. Values 2 and 3 both
     * reach the last branch, which zeroes b with b ^= b.
     */
    public List<Long> mixLongSequence (final int n) {
        int a = seed ^ n;
        int b = 744633064;
        int c = Integer.reverse(a) ^ 0x2c6232e8;
        final List<Long> out = new ArrayList<Long>();
        final int l = Math.min(64, Math.max(0, n));
        for (int i = 0; i < l; i++) {
            int e = l - 1 - i;
            final int sel = Integer.rotateRight(a, seed & 0x1f) & 3;
            if (sel == 0) {
                a = (a >>> (e & 0x1f)) + (Integer.reverseBytes(e) ^ a);
            } else if (sel == 1) {
                b -= (a + b) * 585;
            } else {
                b ^= b;
            }
            int rounds = 4;
            while (rounds-- > 0) {
                // b - (b + c) leaves b equal to -c. c is then rotated by rounds, which takes 3, 2,
                // 1 and 0 inside the body, and twice c is added.
                b -= b + c;
                c = Integer.rotateLeft(c, rounds & 0x1f) + (c + c);
            }
            // Shift binds tighter than xor, so this is a ^ (a << (e & 0x1f)).
            final int d = a ^ a << (e & 0x1f);
            a = d + Integer.rotateLeft(b, d & 0x1f);
            b = (a + c) * 567 + (e ^ c) + (b + c - (b ^ a));
            out.add((long) (Integer.rotateLeft(b, 5) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one long per element, at most 32. out[i] is the wrapping 64-bit sum of the
     * per-element words for indices 0..i, so out[0] is the first word and each later slot adds one
     * more. A null array gives an empty result.
     */
    public long[] cumulativeHashes (final int[] arr) {
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final long[] out = new long[n];
        int a = seed;
        final int b = 0x2c62320e ^ Integer.reverseBytes(a);
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            final int d = a ^ (seed + a) * 115 + ((b | v) ^ b & 0x201);
            int e = d ^ v;
            a = d + (d - v);
            // Inside the body rounds is 1 and then 0. lowestOneBit gives 1 and then 0, so a gains
            // 1 ^ b and then b.
            int rounds = 2;
            while (rounds-- > 0) {
                e ^= Integer.rotateRight(b, v & 0x1f);
                a += Integer.lowestOneBit(rounds) ^ b;
            }
            // e fills the low word and a mix of e, b and a the high word. += wraps on overflow, so
            // the running total can turn negative.
            acc += e & 0xffffffffL ^ (long) (Integer.rotateLeft(e, 8) - b ^ a) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Running sums like cumulativeHashes, with a branchy update that carries a, b and c between
     * elements. out[i] adds element i's word to out[i - 1]; null or empty input gives an empty
     * array.
     */
    public long[] cumulativeMixes (final int[] arr) {
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final long[] out = new long[n];
        int a = seed;
        int b = 744632554;
        int c = Integer.reverseBytes(a) ^ 0x2c6230ea;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            final int shift = a & 0x1f;
            // Two bits of c, rotated by a's low five bits, choose the update. Values 2 and 3 both
            // take the last branch, which mixes in the element v.
            final int sel = Integer.rotateLeft(c, shift) & 3;
            if (sel == 0) {
                c ^= a >> shift ^ c - c;
            } else if (sel == 1) {
                c += b >> (c & 0x1f);
            } else {
                b = seed + a - (v + c);
            }
            final int d = a - (c + b - (a - a));
            b -= Integer.reverse(c) ^ d ^ Integer.rotateLeft(c, c & 0x1f);
            final int f = c + (d + d) * 351;
            // d + (f - d) equals f under wraparound, so g is f.
            final int g = d + (f - d);
            c = f - (((f | g) ^ f & 0x18b) - (b - g));
            a = g - (c + g) * 841 + Integer.rotateLeft(b, seed & 0x1f);
            // b fills the low word of the added value and the rotated mix the high word; overflow
            // wraps.
            acc += (long) (Integer.rotateLeft(b, 5) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor in 1..128 from the state and divides by
     * |c| + 1. The result keeps the input's sign, 0.0 and -0.0 stay as they are, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles (final double[] arr) {
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final double[] out = new double[n];
        int a = seed;
        int b = 744633478;
        int c = Integer.bitCount(a) ^ 0x2c623486;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the state. 1.0 and 2.0 both
            // have a zero low word, so they mix in identically.
            final int w = (int) Double.doubleToLongBits(arr[i]);
            c ^= ((seed | c) ^ c & 0x35d) + (a + c) * 77;
            int rounds = 1;
            while (rounds-- > 0) {
                b += (b | c) ^ b & 0x2df;
                c += ((b | seed) ^ b & 0x343) + Integer.rotateRight(a, seed & 0x1f);
            }
            final int d = a ^ (b + b ^ (c ^ c));
            a = d + (w + d) * 827;
            // With shift 0 the test holds trivially. For shifts 1..31, b >> s equals b only for 0
            // and -1, so the branch runs when b's low five bits are zero or b is -1.
            if (b >> (b & 0x1f) == b) {
                c -= (a | c) ^ a & 0xa5;
            }
            b = seed + c;
            // The factor lies in 1..128. Casting c to double before Math.abs keeps
            // Integer.MIN_VALUE from staying negative, so the divisor is at least 1. For c = 0 and
            // a masked value of 127, the output is 128 times the input.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 23) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling as scaleDoubles with a different state update. The branch compares c rotated
     * right by w's low five bits against c as signed ints.
     */
    public double[] mixDoubles (final double[] arr) {
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final double[] out = new double[n];
        int a = seed;
        int b = 744633351;
        int c = Integer.reverse(a) ^ 0x2c623407;
        for (int i = 0; i < n; i++) {
            final int w = (int) Double.doubleToLongBits(arr[i]);
            if (Integer.rotateRight(c, w & 0x1f) > c) {
                a ^= (Integer.bitCount(seed) ^ a) - (c - w);
                b -= Integer.bitCount(w) ^ a;
            } else {
                c -= seed * a;
            }
            // c does not change in this loop, so it subtracts the same amount four times, with
            // wraparound.
            for (int k = 0; k < 4; k++) {
                b -= (Integer.reverse(c) ^ c) + (seed ^ c);
            }
            b = ((b + c) * 95 ^ a + c) - (c ^ c);
            c ^= Integer.reverseBytes(w) ^ a;
            final int d = a - ((c | c) ^ c & 0x2ab);
            // d - d is zero, so a becomes c rotated right by c's own low five bits.
            a = d - d ^ Integer.rotateRight(c, c & 0x1f);
            out[i] = arr[i] * (((Integer.rotateLeft(b, 9) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Rewrites keys like hashStringMapKeys. Values are copied as text, not mixed. The key's
     * hashCode is subtracted from a just before the suffix is built, so each suffix depends on the
     * current key and on the state left by earlier entries.
     */
    public Map<String, String> hashStringMapValues (final Map<String, String> map, final String prefix) {
        int a = seed;
        int b = 744632653;
        int c = Integer.reverse(a) ^ 0x2c62314d;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            final String key = String.valueOf(e.getKey());
            final int h = key.hashCode();
            // lowestOneBit(seed) is fixed for the call, so the branch follows b's low two bits,
            // and each value 0..3 has a branch.
            final int sel = (Integer.lowestOneBit(seed) ^ b) & 3;
            if (sel == 0) {
                c = (c | a) ^ a & 0x251;
            } else if (sel == 1) {
                a += b;
            } else if (sel == 2) {
                b += (b | a) ^ b & 0x223;
            } else if (sel == 3) {
                b ^= Integer.rotateRight(b, seed & 0x1f);
            } else {
                b = b + h - (b ^ h);
            }
            // b's new low five bits set how far a is shifted left before being added to c.
            b ^= (b + c) * 847;
            final int shift = b & 0x1f;
            c += a << shift;
            Integer.rotateRight(a, shift);
            Integer.bitCount(seed);
            for (int k = 0; k < 4; k++) {
                c ^= (seed + b) * 737;
            }
            // The current key's hash goes into a here and therefore into its own suffix and the
            // state for later entries.
            a -= h;
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 3) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints and seed with no loop. c starts from a ^ b, which ignores order, but h = g *
     * a uses a alone, so swapping the arguments generally changes the result.
     */
    public int mixIntPair (final int a, final int b) {
        int c = b ^ a ^ seed;
        int d = 744632680;
        int e = Integer.reverseBytes(c) ^ d;
        int g = (e + d) * 973;
        int h = g * a;
        // Only c's low five bits act as the shift distance, the same masking Java applies to int
        // shifts.
        int v = (d << (c & 31)) - (c + d) * 229;
        c = (c ^ v) + (((h | h) ^ h & 0x22) + h);
        return c ^ Integer.rotateLeft(g, 27) + h;
    }

    /**
     * Same scaling form as scaleDoubles. The branch is picked by the low two bits of a * w, so the
     * element's low word steers the update.
     */
    public double[] transformDoubles (final double[] arr) {
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final double[] out = new double[n];
        int b = 744632942;
        int a = seed;
        int c = Integer.reverseBytes(a) ^ 0x2c62326e;
        for (int i = 0; i < n; i++) {
            final int w = (int) Double.doubleToLongBits(arr[i]);
            final int sel = a * w & 3;
            if (sel == 0) {
                a += a;
            } else if (sel == 1) {
                b += Integer.rotateLeft(b, a & 0x1f) - (Integer.reverseBytes(b) ^ c);
            } else if (sel == 2) {
                a ^= b << (b & 0x1f);
            } else if (sel == 3) {
                b += seed ^ b;
            } else {
                c += b * b + (w ^ c);
            }
            int d = a - (b + a + Integer.rotateLeft(b, a & 0x1f));
            int rounds = 3;
            // Three passes in which d takes c's bit reversal and c takes b - d, so the two feed
            // each other.
            while (rounds-- > 0) {
                d ^= Integer.reverse(c) ^ b;
                c ^= b - d;
            }
            c += c << (d & 0x1f) ^ b + seed;
            final int g = b >>> (c & 0x1f) ^ c - seed;
            a = g + (g >> (g & 0x1f));
            b = Integer.rotateLeft(b, a & 0x1f) + (Integer.reverseBytes(a) ^ c);
            // The factor is in 1..128 and the divisor at least 1, as in scaleDoubles; only the
            // rotation of b differs.
            out[i] = arr[i] * (((Integer.rotateLeft(b, 17) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters under the key seed2 ^ seed. A null string is treated as
     * empty, and the loop then returns (rotateLeft(c, 16) + b) ^ a straight from the starting
     * state.
     */
    public int hashStringSeeded (final String s, final int seed2) {
        final int a = seed2 ^ seed;
        int b = Integer.bitCount(a) ^ 0x2c62330e;
        int c = 744633102;
        final String t = s == null ? "" : s;
        final int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // The character's low five bits set the rotation; 'A' (65) gives 1.
            final int shift = ch & 0x1f;
            final int d = b ^ Integer.rotateRight(c, shift) - (a + b);
            final int or = a | c;
            b = d - ((a & 0x32a ^ or) + (ch ^ c));
            c += a & 0x2a0 ^ or;
            int k = 4;
            // The do-while runs with k = 4, 3, 2, 1. b takes four rotate-and-subtract steps, and c
            // adds k each time.
            do {
                b -= Integer.rotateRight(b, shift) + Integer.rotateLeft(a, seed & 0x1f);
                c = c + k + ((c | k) ^ c & 0x2c4);
            } while (--k > 0);
            for (int j = 0; j < 2; j++) {
                c = a * j;
            }
        }
        return Integer.rotateLeft(c, 16) + b ^ a;
    }

    /**
     * Walks at most 16 rows by 16 cells in row order, skipping null rows, and moves the state one
     * step per visited cell. The result holds a mix in the high word and b in the low word.
     */
    public long hashNestedInts (final int[][] mat) {
        final int n = Math.min(mat == null ? 0 : mat.length, 16);
        int a = seed;
        int b = 744633442;
        int c = Integer.reverse(a) ^ 0x2c623462;
        for (int i = 0; i < n; i++) {
            if (mat[i] == null) continue;
            final int m = Math.min(mat[i].length, 16);
            for (int j = 0; j < m; j++) {
                final int v = mat[i][j];
                // c - c is zero, so d is a plus b squared, with wraparound.
                int d = a + (b * b ^ c - c);
                b ^= Integer.rotateRight(d, seed & 0x1f) + (Integer.bitCount(c) ^ c);
                // The product wraps and is compared as a signed int, so either branch can run.
                if ((c + seed) * 785 >= 4) {
                    final int g = c >>> (b & 0x1f);
                    c = g ^ (g + seed) * 721;
                } else {
                    d ^= d - c - d * seed;
                }
                a = d - ((c >> (seed & 0x1f)) - seed * b);
                int rounds = 1;
                while (rounds-- > 0) {
                    final int g = b ^ Integer.rotateLeft(b, a & 0x1f);
                    b = g + (g + g) * 9;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 25) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Puts at most 32 elements into buckets keyed 0..6, reading them from the last kept one back
     * to the first. Each stored number is the element xored with the current c, not the element
     * itself. Buckets appear in the order they first get an element, and empty ones are absent. A
     * null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByHash (final int[] arr) {
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        int a = seed;
        int b = 744632692;
        int c = Integer.reverse(a) ^ 0x2c623174;
        for (int i = 0; i < n; i++) {
            // For a five-element array this reads indices 4, 3, 2, 1, 0.
            final int v = arr[n - 1 - i];
            Integer.highestOneBit(b);
            for (int k = 0; k < 2; k++) {
                b = Integer.rotateRight(b, a & 0x1f) + Integer.rotateLeft(c, seed & 0x1f);
            }
            int d = c + (Integer.rotateRight(a, seed & 0x1f) - (c - a));
            int rounds = 1;
            while (rounds-- > 0) {
                d -= (a + b) * 113;
                b ^= (b ^ a) - (d - d);
            }
            final int f = a - (a + b - Integer.rotateRight(a, d & 0x1f));
            final int g = d + (b * f + f * d);
            a = f + (Integer.highestOneBit(b) ^ g);
            c = Integer.rotateRight(g, a & 0x1f) ^ (Integer.reverse(b) ^ a);
            // Clearing the sign bit before % 7 keeps the key in 0..6; a masked value of 20 goes to
            // bucket 6.
            int bucket = ((Integer.rotateLeft(b, 6) ^ a ^ c) & 0x7fffffff) % 7;
            List<Integer> lst = m.get(bucket);
            // Creates a bucket's list the first time its key comes up.
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(bucket, lst); }
            lst.add(v ^ c);
        }
        return m;
    }

    /**
     * Returns min(length, 32) bytes, one per input byte, or an empty array for null, under the key
     * seed2 ^ seed. Bytes enter arithmetic sign-extended, so 0xFF takes part as -1.
     */
    public byte[] mixBytes (final byte[] data, final int seed2) {
        int a = seed2 ^ seed;
        int b = 744633362;
        int c = Integer.bitCount(a) ^ 0x2c623412;
        final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte bb = data[i];
            final int d = b - (c + c);
            // Values 2 and 3 both take the last branch.
            final int sel = (c ^ bb) & 3;
            if (sel == 0) {
                c ^= a * c - (a + bb) * 413;
            } else if (sel == 1) {
                a ^= Integer.rotateLeft(c, d & 0x1f);
            } else {
                c ^= seed * c;
            }
            a = (a ^ (a ^ bb) + a * c) - ((c + c) * 729 ^ ((bb | c) ^ c & 0x39d));
            b = (Integer.reverse(c) ^ c) + (Integer.reverseBytes(seed) ^ c);
            // The cast keeps the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(b, 30) + c ^ a);
        }
        return out;
    }

    /**
     * Mixes one int with seed. The do-while runs twice, and each pass compares b * b, wrapped and
     * signed, with c to choose between two updates.
     */
    public int mixInt (final int n) {
        final int a = seed ^ n;
        int b = 744632725;
        int c = Integer.reverseBytes(a) ^ 0x2c623195;
        final int d = a + a ^ ((0x2c623195 | a) ^ 0x114);
        int k = 2;
        do {
            if (b * b > c) {
                c -= Integer.rotateLeft(b, n & 0x1f);
            } else {
                b += b >> (b & 0x1f);
            }
        } while (--k > 0);
        final int e = (seed + b) * 591 - (d + d) ^ d;
        final int f = c - (b * e + (e + c) * 813);
        return e ^ Integer.rotateLeft(f * e ^ b, 25) + f;
    }

    /**
     * Hashes the first 64 characters under the key seed2 ^ seed; null is treated as empty. Each
     * character goes into c, a and b before a branch chosen by its highest set bit and b.
     */
    public int hashStringKeyed (final String s, final int seed2) {
        int a = seed2 ^ seed;
        int b = 744633472;
        int c = Integer.reverseBytes(a) ^ 0x2c623480;
        final String t = s == null ? "" : s;
        final int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            final char ch = t.charAt(i);
            c += a + ch ^ (c + ch) * 101;
            a ^= (c + b) * 667;
            b += (c | c) ^ c & 0x145 ^ (a + ch) * 907;
            // For ASCII letters the highest set bit is 64, whose low two bits are 0, so sel comes
            // from b alone.
            final int sel = (Integer.highestOneBit(ch) ^ b) & 3;
            if (sel == 0) {
                b = c * a;
            } else if (sel == 1) {
                c += b >>> (b & 0x1f);
            } else if (sel == 2) {
                a += Integer.bitCount(seed) ^ a;
            } else {
                b -= sel != 3 ? Integer.reverse(c) ^ c : c >> (b & 0x1f);
            }
        }
        return Integer.rotateLeft(b, 23) + c ^ a;
    }

    /**
     * Splits the first 64 characters, read from index n - 1 down to 0, ending a piece after a
     * character when bit 0 of the mix is zero. The pieces join to the reversed prefix, so "abc"
     * yields pieces that join to "cba". No piece is empty, and null or empty input gives an empty
     * list.
     */
    public List<String> splitChunks (final String s) {
        int a = seed;
        Integer.bitCount(a);
        final String t = s == null ? "" : s;
        final int n = Math.min(t.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int b = 744633543;
        for (int i = 0; i < n; i++) {
            final char ch = t.charAt(n - 1 - i);
            final int d = (b + ch) * 805;
            final int g = d - ((a + b) * 991 + (d + b)) ^ a >>> (b & 0x1f);
            // Signed comparison after rotation, so a negative rotated a takes the first branch
            // whenever b is larger.
            if (Integer.rotateLeft(a, seed & 0x1f) < b) {
                b += ((g | g) ^ g & 0x235) + (a >>> (seed & 0x1f));
            } else {
                a += (seed ^ b) - (a ^ a);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(b, 8) + g ^ a) & 1) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Adds the leftover characters after the last cut as the final piece.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Counts at most 32 tokens under keys made of the trimmed token plus a hex suffix in 0..1f
     * from the state. State carries between tokens, so equal tokens at different positions may be
     * counted under different keys. The counts add up to the number of tokens read. A null token
     * counts under "" plus its suffix, and a null array gives an empty map.
     */
    public Map<String, Integer> countHashedStrings (final String[] arr) {
        int a = seed;
        int b = 744633158;
        int c = Integer.bitCount(a) ^ 0x2c623346;
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String token = arr[i];
            // The hash uses the untrimmed token, while the key below uses the trimmed one.
            final int h = (token == null) ? 0 : token.hashCode();
            // b ^ (a ^ b) is a, so d is the current a.
            final int d = b ^ (a ^ b);
            final int e = (c | d) ^ c & 0x359;
            final int f = Integer.rotateRight(d, a & 0x1f) ^ e;
            c ^= a - seed - Integer.rotateRight(a, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                final int g = c - (seed + c);
                c = g - (f << (g & 0x1f));
            }
            // f ^ (f ^ a) is a, so b takes the current a.
            b = f ^ (f ^ a);
            final int sel = ((c | b) ^ c & 0x379) & 3;
            if (sel == 0) {
                b = a - c;
            } else if (sel == 1) {
                a ^= a + b;
            } else if (sel == 2) {
                c ^= Integer.rotateLeft(c, b & 0x1f) ^ seed + b;
            } else if (sel == 3) {
                c += (Integer.reverse(h) ^ b) - (Integer.bitCount(b) ^ a);
            } else {
                a ^= b - a ^ ((b | a) ^ b & 0x282);
            }
            a += (h + c) * 955;
            token = arr[i];
            // The 0x1f mask gives 0..31, written as "0" to "1f".
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(b, 13) ^ a ^ c) & 0x1f);
            Integer v = counts.get(key);
            // The first sighting stores 1; each later one adds 1.
            counts.put(key, v == null ? 1 : v + 1);
        }
        return counts;
    }

    /**
     * Passes n through a new IntMixer's mix first, then mixes that value with seed, so the result
     * depends on IntMixer as well as on seed and n.
     */
    public int remixInt (final int n) {
        final int mixed = new IntMixer().mix(n);
        final int a = seed ^ mixed;
        int c = Integer.reverseBytes(a) ^ 0x2c623336;
        final int d = a - (Integer.rotateRight(744633142, c & 0x1f) - Integer.rotateRight(a, a & 0x1f));
        final int e = 0x2c623336 ^ ((d | 0x2c623336) ^ d & 0x2ea ^ (d + c) * 553);
        final int g = e - ((mixed | e) ^ e & 0x288);
        final int h = seed * g ^ d;
        Integer.rotateRight(g, g & 0x1f);
        // h and seed stay fixed here, so each of the four passes changes c through its own
        // rotation by seed's low five bits.
        for (int k = 0; k < 4; k++) {
            c ^= Integer.rotateLeft(c, seed & 0x1f) - (h - seed);
        }
        return h ^ Integer.rotateLeft(g, 11) ^ c;
    }

    /**
     * Returns min(length, 32) bytes under the key seed2 ^ seed, or an empty array for null; each
     * output byte comes from state carried over from the bytes before it.
     */
    public byte[] transformBytesKeyed (final byte[] data, final int seed2) {
        int a = seed2 ^ seed;
        int b = 744633106;
        int c = Integer.reverseBytes(a) ^ 0x2c623312;
        final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            final int[] steps = new int[3];
            final byte bb = data[i];
            a ^= b ^ bb ^ a - c;
            c ^= (b | c) ^ b & 0x10d;
            steps[0] = (a + c) * 631;
            // A negative byte still gives a distance in 0..31; -1 & 0x1f is 31.
            steps[1] = Integer.rotateLeft(a, bb & 0x1f);
            steps[2] = (c + b) * 351;
            for (int k = 0; k < 3; k++) {
                c = (steps[k] | b) ^ b & 0x2a3;
            }
            final int d = b - (Integer.highestOneBit(seed) ^ b);
            b = d + (d - seed);
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 27) ^ a ^ c);
        }
        return out;
    }

    /**
     * Mixes one int with no loop. The branch is two bits of a constant shifted by c's low five
     * bits, so n steers it through c; values 2 and 3 share the last branch.
     */
    public int mixIntC (final int n) {
        int a = seed ^ n;
        int b = 744633438;
        final int c = Integer.reverse(a) ^ 0x2c62345e;
        final int sel = 744633438 >> (c & 0x1f) & 3;
        if (sel == 0) {
            b = 744633438 - (a >>> (seed & 0x1f));
        } else if (sel == 1) {
            b = 744633438 - n ^ ((0x2c62345e | n) ^ 0x1a);
        } else {
            a -= (n + a) * 559;
        }
        final int d = (c + c) * 341 ^ b;
        final int e = c + a * c;
        final int f = e + ((a + a) * 743 ^ ((d | e) ^ d & 0x34a));
        return Integer.rotateLeft(d, 4) ^ a ^ f;
    }

    /**
     * Returns min(length, 32) bytes under the key seed2 ^ seed, or an empty array for null; state
     * carries from byte to byte.
     */
    public byte[] mixBytesAlt (final byte[] data, final int seed2) {
        int a = seed2 ^ seed;
        int b = 744633359;
        int c = Integer.reverse(a) ^ 0x2c62340f;
        final byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            final byte bb = data[i];
            final int d = a - (((b | bb) ^ b & 0x2c6) - (b + a) * 355);
            c += d ^ d;
            a = d + (b ^ d ^ Integer.rotateRight(c, bb & 0x1f));
            int k = 2;
            int twice;
            do {
                // c does not change in this loop, so twice holds c + c afterwards, and branch 0
                // below reads it.
                twice = c + c;
                b ^= twice * 575 ^ Integer.rotateLeft(a, a & 0x1f);
                a -= a * k;
            } while (--k > 0);
            final int sel = ((b | bb) ^ b & 0x3da) & 3;
            if (sel == 0) {
                c -= ((seed | b) ^ b & 0x25c) - twice * 907;
            } else if (sel == 1) {
                // bb is sign-extended before Integer.reverse, so a negative byte sets many high
                // bits.
                b += Integer.reverse(bb) ^ c;
            } else {
                a += (c + b) * 347 ^ ((b | a) ^ b & 0x127);
            }
            out[i] = (byte) (Integer.rotateLeft(b, 21) + c ^ a);
        }
        return out;
    }

    /**
     * seed2 is both the key and the length: the list has min(64, max(0, seed2)) elements, so a
     * negative seed2 gives none and 100 gives 64.
     */
    public List<Long> longSequenceB (final int seed2) {
        int a = seed2 ^ seed;
        int b = 744633017;
        int c = Integer.reverse(a) ^ 0x2c6232b9;
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < n; i++) {
            a = (a + b) * 527 - (a - b);
            // Shift binds tighter than &, so sel is the low two bits of b << (b & 0x1f); any shift
            // of 2 or more makes them zero and picks branch 0.
            final int sel = b << (b & 0x1f) & 3;
            if (sel == 0) {
                b += b + a - (c + a);
            } else if (sel == 1) {
                a -= a << (a & 0x1f);
            } else if (sel == 2) {
                b ^= (c | a) ^ c & 0x1ba;
            } else {
                // Mixes in the index i, so equal states at different positions still diverge.
                c += c * i + (c ^ i);
            }
            c -= (a | a) ^ a & 0x7b;
            b += (a | b) ^ a & 0xbe;
            // Holds the rotated mix in the high word and b in the low word.
            out.add((long) (Integer.rotateLeft(b, 9) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, ending a piece where the low two bits of the mix
     * are zero. The result is an array whose pieces join back to that prefix. Null or empty input
     * gives a zero-length array.
     */
    public String[] splitStrings (final String s) {
        StringBuilder cur = new StringBuilder();
        final List<String> parts = new ArrayList<String>();
        String t = s == null ? "" : s;
        int a = seed;
        int b = 744632691;
        int c = Integer.reverseBytes(a) ^ 0x2c623173;
        final int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            a = b - a;
            Integer.bitCount(c);
            for (int k = 0; k < 4; k++) {
                a -= Integer.rotateLeft(a, b & 0x1f);
            }
            int d = c - Integer.rotateRight(c, b & 0x1f);
            int e = b ^ a + d + (Integer.reverseBytes(d) ^ d);
            // Each value 0..3 has its own branch.
            final int sel = ((d | ch) ^ d & 0x3c7) & 3;
            if (sel == 0) {
                d += a - d ^ seed + a;
            } else if (sel == 1) {
                e -= e << (seed & 0x1f);
            } else if (sel == 2) {
                e = a * ch;
            } else if (sel == 3) {
                e += seed ^ e;
            } else {
                a -= Integer.rotateLeft(a, ch & 0x1f);
            }
            c = d - a * a;
            b = (e >> (a & 0x1f)) + ((seed | a) ^ a & 0x2e0);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 4) ^ a ^ c) & 3) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Rewrites keys like hashStringMapKeys; the key's hash decides the shift distance only when
     * the g <= b branch runs.
     */
    public Map<String, String> hashStringMapShift (final Map<String, String> map, final String prefix) {
        int a = seed;
        int b = 744632575;
        int c = Integer.bitCount(a) ^ 0x2c6230ff;
        final Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        final String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            final String key = String.valueOf(e.getKey());
            final int h = key.hashCode();
            Integer.bitCount(a);
            // a and c do not change here, and c ^ c is zero, so b is shifted left four times by a
            // & 0x1f. With a & 0x1f = 8 the total of 32 bits clears b; with 0 it is unchanged.
            for (int i = 0; i < 4; i++) {
                b = b << (a & 0x1f) ^ (c ^ c);
            }
            final int d = c + (((b | c) ^ b & 0x86) - (a << (b & 0x1f)));
            c = d - ((b + a) * 841 + (d >>> (a & 0x1f)));
            b = (seed | c) ^ c & 0x22a;
            final int g = c * b;
            // c * b wraps and is compared as a signed int.
            if (g <= b) {
                final int shift = h & 0x1f;
                a += b >>> shift ^ g;
                c = b - b - (b >> shift);
            } else {
                b += (a + b) * 33;
            }
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(b, 20) - c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one long per element, at most 32. acc is reduced by each element's word, so out[i]
     * is minus the wrapping sum of the words for indices 0..i.
     */
    public long[] longSequenceFromInts (final int[] arr) {
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final long[] out = new long[n];
        int a = seed;
        int b = 744632725;
        int c = Integer.bitCount(a) ^ 0x2c623195;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            c ^= (a + c) * 243 - (b ^ b);
            a ^= b >> (c & 0x1f);
            // This is (c >> (b & 0x1f)) & 3; values 2 and 3 take the last branch.
            final int sel = c >> (b & 0x1f) & 3;
            final int d;
            if (sel == 0) {
                d = b - v * c;
            } else if (sel == 1) {
                d = b - (a - a ^ (seed + b) * 853);
            } else {
                d = b - ((Integer.bitCount(c) ^ a) - (Integer.highestOneBit(v) ^ a));
            }
            final int e = d + (c ^ c);
            final int f = a + c;
            // Signed comparison, so any negative a + c takes the first branch.
            if (f <= 27) {
                c -= (a ^ a) - f * 345;
                b = seed + e - (c << (e & 0x1f));
            } else {
                b = e - Integer.rotateLeft(a, a & 0x1f);
            }
            acc -= (long) (Integer.rotateLeft(b, 18) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same scaling form as scaleDoubles: a factor in 1..128 over |c| + 1, driven by the low 32
     * bits of each value.
     */
    public double[] mixDoublesAlt (final double[] arr) {
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final double[] out = new double[n];
        int a = seed;
        int b = 744632968;
        int c = Integer.bitCount(a) ^ 0x2c623288;
        for (int i = 0; i < n; i++) {
            final int w = (int) Double.doubleToLongBits(arr[i]);
            final int d = b + (a - w + (c ^ w));
            a ^= (a | w) ^ a & 0x15e;
            b = c + w + (d + ((a | seed) ^ a & 0x2ac) + w) * 17;
            // The wrapped product is compared as a signed int against a.
            if ((b + b) * 303 >= a) {
                b = ((b | a) ^ b & 0x111) + (Integer.reverse(c) ^ c) ^ b;
            } else {
                c = c + c + (seed + a) * 499;
            }
            out[i] = arr[i] * (((Integer.rotateLeft(b, 26) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Counts at most 32 tokens under trimmed-token-plus-hex keys as countHashedStrings does, with
     * a different state update; the untrimmed hash feeds the state.
     */
    public Map<String, Integer> countHashedStringsAlt (final String[] arr) {
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        int a = seed;
        int b = 744632822;
        int c = Integer.bitCount(a) ^ 0x2c6231f6;
        for (int i = 0; i < n; i++) {
            String token = arr[i];
            int h = (token == null) ? 0 : token.hashCode();
            a += Integer.bitCount(h) ^ a;
            final int d = b - (c - b ^ a >> (seed & 0x1f));
            final int e = d - (d ^ h);
            int k = 2;
            do {
                // The do-while runs twice, and each pass re-tests (seed ^ e) < 26 as a signed int.
                if ((seed ^ e) < 26) {
                    a = e - a ^ (a + a) * 795;
                } else {
                    a ^= Integer.rotateLeft(a, e & 0x1f);
                }
            } while (--k > 0);
            final int shift = a & 0x1f;
            int g = e ^ c << shift;
            // The low two bits of a * g pick the update, and each value 0..3 has a branch.
            final int sel = a * g & 3;
            if (sel == 0) {
                g -= (g | c) ^ g & 0x36d;
            } else if (sel == 1) {
                c ^= g;
                c -= Integer.rotateRight(g, shift);
            } else if (sel == 2) {
                c ^= g + g + (a - h);
            } else if (sel == 3) {
                c -= (g + a) * 547 - (Integer.bitCount(seed) ^ g);
            } else {
                a -= (Integer.highestOneBit(g) ^ g) + (c ^ a);
            }
            b = Integer.rotateLeft(g, c & 0x1f) - (g << (seed & 0x1f));
            token = arr[i];
            String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(b, 13) + c ^ a) & 0x1f);
            Integer v = counts.get(key);
            counts.put(key, v == null ? 1 : v + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters in order, ending a piece when bit 1 of the mix is zero. The
     * pieces join back to that prefix. Null or empty input gives an empty list.
     */
    public List<String> splitChunksAlt (final String s) {
        StringBuilder cur = new StringBuilder();
        final List<String> parts = new ArrayList<String>();
        String t = s == null ? "" : s;
        int a = seed;
        int b = 744633061;
        int c = Integer.bitCount(a) ^ 0x2c6232e5;
        final int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            final int d;
            // Compares b - a with the character's code, so the first branch runs only on an exact
            // match.
            if (b - a == ch) {
                a ^= c ^ b;
                d = Integer.reverseBytes(a) ^ b;
            } else {
                d = c ^ Integer.highestOneBit(b) ^ b * a;
            }
            final int e = d ^ b - seed - (a >> (b & 0x1f));
            final int f = a - (Integer.rotateRight(a, seed & 0x1f) + e);
            c = e - (f ^ f);
            // Integer.reverse moves the character's bits to the top: 'A' (0x41) becomes
            // 0x82000000.
            b ^= Integer.reverse(ch);
            a = f ^ ((f | f) ^ f & 0x378) + Integer.rotateRight(b, c & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(b, 12) - c ^ a) & 2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Walks at most 16 rows by 16 cells in row order, skipping null rows. Each cell's low five
     * bits set the shifts and rotations for its step, and the result holds a mix in the high word
     * and b in the low word.
     */
    public long hashNestedIntsAlt (final int[][] mat) {
        final int n = Math.min(mat == null ? 0 : mat.length, 16);
        int a = seed;
        int b = 744633388;
        int c = Integer.reverseBytes(a) ^ 0x2c62342c;
        for (int i = 0; i < n; i++) {
            if (mat[i] == null) continue;
            final int m = Math.min(mat[i].length, 16);
            for (int j = 0; j < m; j++) {
                int e = mat[i][j] & 0x1f;
                final int d = a + c - (a >>> e);
                // highestOneBit(seed) is fixed per call, so d's low two bits choose the branch.
                final int sel = (Integer.highestOneBit(seed) ^ d) & 3;
                if (sel == 0) {
                    c ^= a >>> (a & 0x1f);
                } else if (sel == 1) {
                    c -= Integer.bitCount(a) ^ c;
                } else if (sel == 2) {
                    a += (d >>> (c & 0x1f)) - Integer.rotateLeft(a, seed & 0x1f);
                } else {
                    c = Integer.rotateLeft(d, e);
                    c ^= Integer.rotateLeft(a, a & 0x1f);
                }
                a -= c - seed - (a - seed);
                b = Integer.bitCount(c) ^ a ^ d;
                Integer.rotateRight(b, e);
                c = Integer.rotateLeft(b, e) ^ a * b;
            }
        }
        return (long) (Integer.rotateLeft(b, 27) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed with no loop. The branch is picked by the low two bits of (d + seed)
     * * 469, and a enters d directly, so swapping the arguments generally changes the result.
     */
    public int mixIntPairAlt (final int a, final int b) {
        int c = b ^ a ^ seed;
        int e = 744633210;
        int d = (Integer.bitCount(c) ^ 0x2c62337a) + a + Integer.rotateRight(e, c & 0x1f);
        final int sel = (d + seed) * 469 & 3;
        if (sel == 0) {
            c -= (Integer.reverse(seed) ^ d) - (c + e) * 483;
        } else if (sel == 1) {
            d += (d >> (a & 0x1f)) + (d ^ a);
        } else if (sel == 2) {
            d ^= c - c + seed * c;
        } else {
            c ^= (seed + e) * 831;
        }
        final int g = d ^ ((d | c) ^ d & 0x351) + (c - e);
        final int h = c - ((g ^ g) - (c - a)) + g * g;
        final int x = e - a - (g >> (seed & 0x1f)) ^ g;
        return h ^ Integer.rotateLeft(e, 27) - x;
    }

    /**
     * Spreads the first 64 characters over five buckets. Each character adds 1..4 to one bucket,
     * so the total is between n and 4n; "hello" gives a total of 5 to 20. Null input returns five
     * zeros.
     */
    public int[] histogramBuckets (final String s) {
        String t = s == null ? "" : s;
        int a = seed;
        int b = 744633276;
        int c = Integer.bitCount(a) ^ 0x2c6233bc;
        final int n = Math.min(t.length(), 64);
        final int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // Three passes with k = 0, 1, 2 mix b and c, using the character's low five bits as a
            // rotation.
            for (int k = 0; k < 3; k++) {
                b ^= Integer.rotateRight(b, b & 0x1f) + Integer.rotateLeft(c, ch & 0x1f);
                c += ((c | k) ^ c & 0x54) + ((b | c) ^ b & 0x1de);
            }
            final int shift = ch & 0x1f;
            final int d = c + (a >> shift);
            a -= a >>> (a & 0x1f);
            b -= b - d;
            c = d + (Integer.rotateLeft(a, shift) ^ (seed + b) * 529);
            // Clearing the sign bit keeps the index in 0..4.
            int idx = ((Integer.rotateLeft(b, 2) - c ^ a) & 0x7fffffff) % 5;
            buckets[idx] = buckets[idx] + ((c & 3) + 1);
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters with seed2 ^ seed in b and its byte-reversed form in a. The
     * result is (rotateLeft of the constant by 2 plus a) xored with b.
     */
    public int hashStringFolded (final String s, final int seed2) {
        int b = seed2 ^ seed;
        int a = Integer.reverseBytes(b) ^ 0x2c6232c5;
        String t = s == null ? "" : s;
        final int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            final int d = a - ((seed + 744633029) * 737 - b * a);
            final int e = 744633029 - d;
            final int f = e - ((e | ch) ^ e & 0x144);
            b = f ^ (Integer.bitCount(744633029) ^ f);
            a = d + (744633029 + ch - Integer.rotateRight(d, 5));
            // Builds four candidates from the character and the current a and b, then folds them
            // into b below.
            int[] seq = {744633029 - ch, b >> (seed & 0x1f), Integer.bitCount(a) ^ b, Integer.rotateLeft(a, 5)};
            for (int k = 0; k < 4; k++) { b = (seq[k] + 744633029) * 727; }
        }
        return Integer.rotateLeft(744633029, 2) + a ^ b;
    }

    /**
     * Mixes one int with seed. Two passes set v from seed + b and c + c and fold v's bit reversal
     * into b; then the low two bits of (b + c) * 927 pick a last tweak.
     */
    public int mixIntB (final int n) {
        final int a = seed ^ n;
        int b = 744633335;
        final int c = Integer.reverseBytes(a) ^ 0x2c6233f7;
        int v = a ^ a << (a & 0x1f);
        for (int k = 0; k < 2; k++) {
            v = seed + b ^ c + c;
            b = b ^ Integer.reverse(v) ^ v - v;
        }
        final int w = b + c;
        final int sel = w * 927 & 3;
        if (sel == 0) {
            // An unsigned shift by n's low five bits brings zeros in from the top.
            b >>>= n & 0x1f;
        } else if (sel == 1) {
            v += w;
        } else {
            v ^= Integer.rotateRight(b, v & 0x1f);
        }
        final int x = c + ((v + c) * 685 - Integer.rotateLeft(v, c & 0x1f));
        return Integer.rotateLeft(b, 21) - x ^ v - v * x;
    }

    /**
     * Returns one int per element, at most 32, without summing. State carries between elements, so
     * out[i] depends on elements 0..i and equal values at different positions usually differ.
     */
    public int[] mixIntArray (final int[] arr) {
        final int n = Math.min(arr == null ? 0 : arr.length, 32);
        final int[] out = new int[n];
        int a = seed;
        int b = 0x2c623138 ^ Integer.bitCount(a);
        for (int i = 0; i < n; i++) {
            final int v = arr[i];
            b += ((seed | b) ^ b & 0x35d) + (v + a);
            int d = (a + a) * 429;
            for (int k = 0; k < 2; k++) {
                d ^= b * a + (Integer.reverseBytes(a) ^ a);
                a ^= Integer.rotateLeft(a, d & 0x1f);
            }
            final int shift = b & 0x1f;
            final int e = d - (Integer.rotateRight(b, shift) + (b + d)) ^ seed;
            // a | a is a.
            final int or = a | a;
            final int sel = (a & 0x87 ^ or) & 3;
            if (sel == 0) {
                a = a ^ b ^ a >>> shift;
            } else if (sel == 1) {
                a += (b ^ b) + (or ^ a & 0x150);
            } else {
                a ^= (b ^ e) + Integer.rotateRight(e, shift);
            }
            out[i] = Integer.rotateLeft(e, 16) + b ^ a;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, ending a piece when the low three
     * bits of the mix are zero. The pieces join to the reversed prefix. Null or empty input gives
     * an empty list.
     */
    public List<String> splitByBits (final String s) {
        StringBuilder cur = new StringBuilder();
        final List<String> parts = new ArrayList<String>();
        String t = s == null ? "" : s;
        int a = seed;
        int b = 744632811;
        int c = Integer.bitCount(a) ^ 0x2c6231eb;
        final int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            // a * c wraps and is compared as a signed int.
            if (a * c > c) {
                final int d = c + (b - seed - (c + ch));
                c = d ^ (d ^ a) - ((a | d) ^ a & 0x2a9);
            } else {
                b -= a + a;
            }
            c -= (b | ch) ^ b & 0xe4;
            final int sel = b - b & 3;
            if (sel == 0) {
                Integer.reverse(seed);
            } else if (sel == 1) {
                Integer.rotateLeft(c, ch & 0x1f);
            } else if (sel == 2) {
                b = b * ch ^ c * ch;
            } else {
                b += a ^ a ^ ((c | a) ^ c & 0x1d0);
            }
            a = c + c;
            b += (Integer.bitCount(seed) ^ a) + a * b;
            cur.append(ch);
            if (((Integer.rotateLeft(b, 10) ^ a ^ c) & 7) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Returns min(64, max(0, n)) longs; n is also xored into the starting a.
     */
    public List<Long> longSequenceC (final int n) {
        int a = seed ^ n;
        int b = 744632769;
        int c = Integer.reverseBytes(a) ^ 0x2c6231c1;
        final List<Long> out = new ArrayList<Long>();
        final int l = Math.min(64, Math.max(0, n));
        for (int i = 0; i < l; i++) {
            // highestOneBit keeps a single bit, or 0, before the xor with a.
            b = Integer.highestOneBit(b + ((Integer.highestOneBit(seed) ^ c) + (b + i))) ^ a;
            for (int k = 0; k < 2; k++) {
                // The test holds when b's low five bits are zero and b equals a, or when b is -1
                // and a is -1.
                if (b >> (b & 0x1f) == a) {
                    b += Integer.rotateRight(b, a & 0x1f);
                } else {
                    b = (b + b) * 527 ^ a << (a & 0x1f);
                }
            }
            a -= c + b - (b ^ b);
            c = Integer.rotateLeft(a, seed & 0x1f) ^ (seed + b) * 979;
            // Holds the rotated mix in the high word and b in the low word.
            out.add((long) (Integer.rotateLeft(b, 31) ^ a ^ c) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }
}
