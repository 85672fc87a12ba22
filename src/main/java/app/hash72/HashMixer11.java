/*
 * Turns numbers, byte and double arrays, strings, string maps and int matrices into scrambled
 * values, sorted or bucketed hash arrays, split strings, counts and 32- or 64-bit hashes, all
 * driven by the public seed field. Each method sets up its working variables from seed and fixed
 * constants, then carries them from one element to the next, so an element's result depends on its
 * position and on every element before it. Array inputs are cut to their first 32 elements,
 * strings to 64 characters and matrices to 16 rows by 16 columns, while string maps are walked in
 * full. Null inputs act as empty, and no method writes any field, so calls do not affect one
 * another.
 */
package app.hash72;

import app.hash25.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven mixing routines over numbers, strings, arrays and maps.
 * Inputs are capped in length (32 elements, 64 characters or 16x16 cells).
 */
public final class HashMixer11 {
    /**
     * The only mutable state. Every method reads it at call time, both to seed its accumulators
     * and inside its loops, so assigning a new value changes all later outputs. No method in this
     * class writes it.
     */
    public int seed = 297076;
    /**
     * Final, so the value given by the constructor cannot change for the life of the instance.
     */
    public final long salt;

    public HashMixer11() {
        salt = 852137314L;
    }

    /**
     * Folds the first 32 longs into two int accumulators, h and s, and packs them into one long.
     * The switch picks one of three updates from the low two bits of (s + h) * 229, and values 2
     * and 3 both fall to default. For a null or empty array the loop is skipped, so the result
     * depends only on seed.
     */
    public long mixLongs(long[] xs) {
        int h = seed;
        int s = Integer.reverseBytes(h) ^ 0x32ca987c;
        int n = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // Folds the high 32 bits into the low 32 before the cast, so both halves of the long
            // reach q. For example, v = 0x0000000100000002 gives v >>> 32 = 1, and the low word of
            // v ^ 1 is 3.
            int q = (int) (v ^ v >>> 32);

            switch ((s + h) * 229 & 3) {
                case 0:
                    s -= seed + h;
                    break;
                case 1:
                    h -= -754088632;
                    break;
                default:
                    h ^= (0x32ca987c | q) ^ 0x78;
                    break;
            }

            int sq = s * s;
            s = (sq + q) * 303 + (sq - q);
            h -= ((seed | s) ^ s & 0x1f9) + (852138108 + h) * 445;

            // h is not changed inside these three rounds, so its sign picks the same branch every
            // time and only s moves.
            for (int k = 0; k < 3; k++) {
                if (h < 0) {
                    s += s >>> (s & 0x1f) ^ ((0x32ca987c | q) ^ 0x24);
                } else {
                    s -= ((s | k) ^ s & 0x32c) + (seed + 852138108);
                }
            }
        }

        // The cast applies before the shift, so the mixed int fills the high 32 bits. Because &
        // binds tighter than ^, the masked constant is what gets XORed into the low 32 bits.
        return (long) (Integer.rotateLeft(852138108, 19) ^ h ^ s) << 32 ^ 852138108 & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte, up to 32, from a chain started by mod ^ seed. m is
     * rewritten at every step, so each output byte depends on mod and on all earlier input bytes.
     * A null array gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int mod) {
        int m = mod ^ seed;
        int reversed = Integer.reverseBytes(m);
        int a = 852138064;
        int b = reversed ^ 0x32ca9850;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // The byte is sign-extended when promoted to int, so a byte of -1 brings all 32 bits
            // set into the OR. Since & binds tighter than ^, this reads (data[i] | a) ^ (a &
            // 0x69).
            int v = (data[i] | a) ^ a & 0x69;
            // Reset to seed for every byte, so h carries nothing from one iteration to the next.
            int h = seed;
            int t = m + (v - (b + h));
            if ((a + a) * 581 > t) {
                a += t * t;
                b -= b + a;
            } else {
                b += (b ^ t) - Integer.rotateRight(b, h & 0x1f);
            }

            int u = t ^ t * b;
            m = u + (u - a - (b - a));

            // The cast to byte keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 26) - b ^ m);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor instead of replacing it, so the sign
     * of every element is kept. h and a carry from element to element, while b stays fixed for the
     * whole call.
     */
    public double[] mixDoubles(double[] in) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int a = 852137404;
        int b = reversed ^ 0x32ca95bc;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern. For 1.0, whose bits are
            // 0x3FF0000000000000, this gives 0, so values that differ only in their high bits look
            // the same here.
            int bits = (int) Double.doubleToLongBits(in[i]);
            // b is never reassigned in this loop, so every element uses the same shift.
            int shift = b & 0x1f;

            for (int k = 0; k < 3; k++) {
                h ^= (seed + a) * 273 ^ h + seed;
            }

            a += (a + seed) * 41 ^ ((h | seed) ^ h & 0x2ad);
            h = h + (a - bits ^ (a + a) * 43) - (a ^ seed);

            for (int k = 0; k < 4; k++) {
                h = h - (a - seed - (a >>> shift)) - (a - b);
            }

            // The factor ((x & 0x7f) + 1) lies in 1..128, and the divisor |b| + 1 is at least 1. b
            // is converted to double before abs, so Integer.MIN_VALUE becomes 2147483648.0 and
            // never stays negative. Zero stays zero, NaN stays NaN and infinities stay infinite.
            // Example: with input 2.0, masked bits 5 and b = -3, the output is 2.0 * 6 / 4 = 3.0.
            out[i] = in[i] * (((Integer.rotateLeft(a, 19) - b ^ h) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map in the input's iteration order. Each key becomes prefix +
     * original key + a hex tag, and each value becomes its string form. State carries across
     * entries, so a key's tag depends on the entries visited before it. For an unordered input
     * map, that is whatever order the map iterates in.
     */
    public Map<String, String> digestEntries(Map<String, String> in, String prefix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int a = 852138159;
        int b = reversed ^ 0x32ca98af;

        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, never null.
        if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // tagged like any other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // & binds tighter than ^, which binds tighter than |, so this is (b | b) ^ (b & 0x360)
            // ^ ((b + a) * 809). The same rule governs every mask expression in this class.
            int t = h ^ ((b | b) ^ b & 0x360 ^ (b + a) * 809);
            b ^= b * t;
            a = (a ^ b + a) + (Integer.reverseBytes(kh) ^ b);
            h = t - ((Integer.bitCount(kh) ^ b) - Integer.rotateLeft(b, kh & 0x1f));

            if (h >>> (a & 0x1f) >= a) {
                h += (kh ^ a) - (Integer.reverse(seed) ^ b);
            } else {
                b ^= (a & 0x3e3 ^ a) + ((a | b) ^ a & 0x1de);
            }

            // toHexString reads the int as unsigned, in lower case and without leading zeros, so
            // the tag is 1 to 8 characters. For example, -1 gives "ffffffff" and 0 gives "0".
            String outKey = pfx + k + Integer.toHexString(Integer.rotateLeft(a, 29) - b ^ h);

            // If two entries build the same key, the later value replaces the earlier one, and the
            // key keeps its first position. A null value is stored as "null".
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same scaling scheme as mixDoubles, but h is never reassigned, so the per-element change
     * comes from a, b and the low 32 bits of each value.
     */
    public double[] foldDoubles(double[] in) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int a = 852137328;
        int b = bits ^ 0x32ca9570;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);

            // Four rounds that fold the value's low bits v into b and feed a back from h. Because
            // b multiplies itself by a, b's growth wraps on int overflow.
            for (int k = 0; k < 4; k++) {
                b += a * b - (h + v);
                a -= (h | a) ^ h & 0xbe;
            }

            int t = a + (Integer.reverseBytes(h) ^ h);
            b += b - seed - ((t | b) ^ t & 0x2a4);
            a = t ^ (h + h) * 355;

            // The factor lies in 1..128 and the divisor is at least 1, so each output keeps the
            // sign of its input. Zero, NaN and infinities pass through unchanged in kind.
            out[i] = in[i] * (((Integer.rotateLeft(a, 4) - b ^ h) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Byte-for-byte mixing like scrambleBytes, started from mod ^ seed with a bit-reversed seed
     * for b. The output has min(length, 32) bytes, and a null array gives an empty one.
     */
    public byte[] cipherBytes(byte[] data, int mod) {
        int m = mod ^ seed;
        int reversed = Integer.reverse(m);
        int a = 852137712;
        int b = reversed ^ 0x32ca96f0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte in = data[i];

            // Additive operators bind tighter than shifts, which bind tighter than ^, so this is b
            // - ((b + b) ^ (m >> (seed & 0x1f))). The shift is arithmetic, so the sign of m is
            // kept.
            int t = b - (b + b ^ m >> (seed & 0x1f));
            int u = a ^ Integer.rotateRight(a, a & 0x1f) + (a - m);
            // Reset to seed each byte, so h is a constant here rather than carried state.
            int h = seed;
            a = u - ((t ^ t) - (t - h));
            int d = m - h;
            for (int k = 0; k < 2; k++) {
                a -= a + d;
            }
            b = d - ((m + d) * 77 ^ seed + d);
            // Two rounds that update b and m in turn, so each round reads the m left by the
            // previous one.
            for (int k = 0; k < 2; k++) {
                b ^= b - a ^ m + a;
                m ^= b - m;
            }

            // Only the low 8 bits of the mixed int survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(a, 12) - b ^ m);
        }

        return out;
    }

    /**
     * Hashes each of the first 32 values through a chain of h and a, then sorts the hashes. The
     * result holds the hashes, not the inputs, in ascending order, or descending when desc is
     * true.
     */
    public int[] sortInts(int[] in, boolean desc) {
        int h = seed;
        Integer.reverseBytes(h);

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        int a = 852138071;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = h - h;
            // Rebuilt for every element because both a and h change between elements.
            int[] factors = {Integer.highestOneBit(a) ^ a, Integer.highestOneBit(seed) ^ a, (a + a) * 581};
            for (int k = 0; k < 3; k++) {
                t -= factors[k] * h - ((h | t) ^ h & 0x216);
            }

            int u = h + v ^ a;
            // Feeds the round result t back into h, so the next element starts from this one's
            // state.
            h = Integer.bitCount(t) ^ t;
            a = u ^ ((seed | t) ^ t & 0x2e7) - (h + u) * 385;

            out[i] = Integer.rotateLeft(a, 9) + t ^ h;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // out[0..i-1] is already sorted. The while loop shifts larger values (or, with desc,
            // smaller ones) one place right and drops key into the gap. The strict comparison
            // keeps equal values in their first order. Example, ascending [5, 2, 4]: at i = 1, 5
            // shifts to give [2, 5, 4]; at i = 2, 5 shifts again to give [2, 4, 5]. At most 496
            // shifts for 32 elements.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Each output is a running XOR. out[i] is the XOR of the per-element longs for elements 0..i,
     * so changing one input changes its own slot and every later one.
     */
    public long[] hashIntsToLongs(int[] in) {
        int h = seed;
        Integer.reverseBytes(h);

        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];

        int a = 852137385;
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int t = h - in[i];
            // Precedence groups this as ((t >> s) ^ (t * seed)) - (seed * a), then XOR with ((t |
            // a) ^ (t & 0xed)) + (reverseBytes(t) ^ a). The shift is arithmetic.
            int u = (t >> (h & 0x1f) ^ t * seed) - seed * a ^ ((t | a) ^ t & 0xed) + (Integer.reverseBytes(t) ^ a);

            // u * u wraps on overflow, so the test compares the low 32 bits of the square, which
            // can be negative, with a.
            if (u * u < a) {
                a -= t >>> (a & 0x1f);
                h = a * u - (u + a) * 171;
            } else {
                h = u - a - (a - a) + u;
            }

            for (int k = 0; k < 3; k++) {
                t ^= (h | t) ^ h & 0x30a ^ (t + h) * 533;
                h -= (seed | t) ^ t & 0x20 ^ (a ^ a);
            }

            // The high word is the mixed int shifted up, and the low word is a read as unsigned.
            // The result is XORed into acc, not assigned to it.
            acc ^= (long) (Integer.rotateLeft(a, 4) + t ^ h) << 32 ^ a & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Same map-tagging scheme as digestEntries, with different constants, a four-round update of b
     * and a different rotation in the tag. Null map gives an empty map, and a null tag acts as an
     * empty prefix.
     */
    public Map<String, String> tagEntries(Map<String, String> in, String tag) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int a = 852137534;
        int b = reversed ^ 0x32ca963e;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = tag == null ? "" : tag;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = b ^ b * h + (h - seed);
            // The key's hash enters the chain only here, through kh. b and h then pick it up from
            // a.
            a += ((kh | t) ^ t & 0x52) + (a - seed);
            b = t + (t - seed ^ (a ^ t));

            // Four rounds. In each, b is either rebuilt from h + a or nudged by a ^ r, depending
            // on whether (b + b) * 199 differs from b.
            for (int r = 0; r < 4; r++) {
                if ((b + b) * 199 != b) {
                    int s = h + a;
                    b = s + s;
                } else {
                    b += a ^ r;
                }
            }

            // Carries state to the next entry, so entry order affects every later tag.
            h = a - b - (seed ^ a);

            String outKey = pfx + k + Integer.toHexString(Integer.rotateLeft(a, 21) - b ^ h);

            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Map tagging like digestEntries. Here the key hash feeds t through its own bits and its
     * highest set bit, and the tag uses a rotation by 10 added to b.
     */
    public Map<String, String> signEntries(Map<String, String> in, String ns) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int a = 852138088;
        int b = reversed ^ 0x32ca9868;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = ns == null ? "" : ns;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = a ^ ((a | kh) ^ a & 0x36c) - (Integer.highestOneBit(kh) ^ b);
            int u = b + (Integer.rotateRight(h, t & 0x1f) + h * b);

            // t * t wraps on overflow, so this sign-style test can go either way for large t.
            if (t * t >= t) {
                b = u + (h - h);
            } else {
                b = u ^ ((u | t) ^ u & 0x1ed) + h;
            }

            // Both rotation amounts are taken from h and t before the loop. Only their low 5 bits
            // are used, giving 0..31.
            int[] shifts = {(h + t) * 807, h ^ t};
            for (int r = 0; r < 2; r++) {
                t = Integer.rotateLeft(t, shifts[r] & 0x1f) ^ h << (h & 0x1f);
            }

            // >> binds tighter than ^, so b is shifted arithmetically by h's low 5 bits before the
            // XOR with the other terms.
            a = (t ^ (Integer.reverseBytes(h) ^ h ^ b >> (h & 0x1f))) - h;

            String outKey = pfx + k + Integer.toHexString(Integer.rotateLeft(a, 10) + b ^ h);

            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Creates a new MixHasher on each call and mixes its mixOne(value) result with seed. After
     * that, only fixed constants, t, h and u take part, so the result depends only on seed and
     * that value.
     */
    public int scrambleInt(int value) {
        int mixed = new MixHasher().mixOne(value);
        int m = seed ^ mixed;
        int h = Integer.reverse(m) ^ 0x32ca9691;
        int t = m >> (m & 0x1f) ^ 0x32ca9681 ^ 852137617 + mixed;

        for (int i = 0; i < 2; i++) {
            h -= t * t + (t - mixed);
            t ^= t - 852137617 ^ (t + t) * 277;
        }

        // The loop below feeds u and t into each other four times, so u enters here only as the
        // starting point.
        int u = h + (Integer.reverseBytes(-1721614815) ^ 0x99623e21);
        for (int i = 0; i < 4; i++) {
            t = u - -1721614815 - (t & 0x3a3 ^ (t | mixed));
            u = -1721614815 + t;
        }

        // Because - binds tighter than ^, this is rotateLeft(constant, 2) ^ t ^ u, with no
        // subtraction in the final step.
        return Integer.rotateLeft(-1721614815, 2) ^ t ^ u;
    }

    /**
     * Scales each of the first 32 values like mixDoubles. The factor and divisor are built only
     * from seed and the state carried across positions, not from the values, so equal positions
     * scale by the same amount for any input of the same length under one seed.
     */
    public double[] mixDoublesWide(double[] data) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int a = 852137503;
        int b = reversed ^ 0x32ca961f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(data[i]);

            int t = h - (a >>> (a & 0x1f));
            int u = Integer.rotateRight(b, seed & 0x1f) + ((b | t) ^ b & 0x2a8);
            // Shift count in 0..31, taken from t and used both for an arithmetic shift and for a
            // rotation of t.
            int shift = t & 0x1f;
            a = u + ((t >> shift) + Integer.rotateLeft(t, shift));

            for (int k = 0; k < 4; k++) {
                // Four rounds. The comparison picks either a doubling-style update of a or a fold
                // of a into b. Since a or b changes each round, later rounds can switch branch.
                if (((t | t) ^ t & 0x2b5) >= b) {
                    a = a + a ^ ((seed | a) ^ a & 0x258);
                } else {
                    b ^= b + a;
                }
            }

            h = t ^ a - t - (seed ^ b);

            // The factor lies in 1..128 and the divisor is at least 1, so sign, zero, NaN and
            // infinities pass through as in mixDoubles.
            out[i] = data[i] * (((Integer.rotateLeft(a, 15) + b ^ h) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Hashes each of the first 32 values, then orders the hashes with selection sort, ascending or
     * descending by desc. The output holds hash values, not the inputs.
     */
    public int[] selectSortInts(int[] arr, boolean desc) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int a = 852138120;
        int b = bits ^ 0x32ca9888;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            b += arr[i] + h;

            for (int k = 0; k < 2; k++) {
                h -= Integer.bitCount(a) ^ h;
                // >>= is an arithmetic shift, so a keeps its sign. A negative a tends toward -1,
                // and a positive one toward 0, as the shift amounts add up.
                a >>= b & 0x1f;
            }

            // The four terms are fixed from h, b and a before the loop, so each round of b's
            // update uses values taken at the same moment.
            int[] terms = new int[4];
            h -= (a << (a & 0x1f)) - (h + b);
            terms[0] = h - seed;
            terms[1] = b + a;
            terms[2] = (h + b) * 377;
            terms[3] = b * a;
            for (int k = 0; k < 4; k++) {
                b ^= (terms[k] + a) * 439;
            }

            a -= a * a + (b - b);

            out[i] = Integer.rotateLeft(a, 9) ^ h ^ b;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Finds the smallest value (or, with desc, the largest) in out[i..n-1] and swaps it
            // into position i. When m stays equal to i, the swap writes the value back onto
            // itself. It always makes n(n-1)/2 comparisons, which is 496 for 32 elements.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? (out[j] > out[m]) : (out[j] < out[m])) m = j;
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }

        return out;
    }

    /**
     * Hashes up to the first 64 UTF-16 chars of text into an int, starting from pin ^ seed. A null
     * text acts as empty, and then the result depends only on pin and seed.
     */
    public int hashString(String text, int pin) {
        int m = pin ^ seed;
        int reversed = Integer.reverseBytes(m);
        int a = 852137968;
        int b = reversed ^ 0x32ca97f0;

        if (text == null) text = "";
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            // pin reaches the loop through b, which was built from pin ^ seed. m is rebuilt from a
            // and b at the start of every char.
            m = (a | b) ^ a & 0x1ca;
            int shifted = a << (m & 0x1f);

            for (int t = 0; t < 3; t++) {
                // Three rounds: while shifted * m differs from m, a grows by twice shifted;
                // otherwise m is adjusted instead.
                if (shifted * m != m) a += shifted + shifted;
                else m += a - shifted + (Integer.lowestOneBit(a) ^ shifted);
            }

            int base = shifted + (a + m) * 365;
            // c enters the hash here. base - (c + base) wraps to -c, but it is kept in this form.
            int acc = base - (c + base);

            // The post-decrement test runs the body twice, with d = 1 and then d = 0.
            for (int d = 2; d-- > 0; ) {
                int mix = ((m | m) ^ m & 0x287) + (m - acc);
                acc = (mix + m) * 551 + (m + d) ^ mix;
            }

            b = (acc ^ m) + acc;
        }

        // Precedence gives (rotateLeft(a, 30) - b) ^ m.
        return Integer.rotateLeft(a, 30) - b ^ m;
    }

    /**
     * Hashes the top-left 16 by 16 window of a matrix, row by row, into a long. Null rows are
     * skipped and short rows contribute only the cells they have, so ragged matrices are accepted.
     * A null matrix leaves the starting state alone.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int a = 852137391;
        int b = reversed ^ 0x32ca95af;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Same cell as row[j], since row is m[i].
                int cell = m[i][j];

                b += a - a;
                if (Integer.rotateLeft(a, seed & 0x1f) < a) {
                    a ^= Integer.rotateRight(b, seed & 0x1f);
                    h -= a;
                } else {
                    b += (seed ^ a) + (a + cell);
                }

                // Picks one of three updates from the low two bits: 0 and 1 get their own
                // branches, while 2 and 3 share the last one.
                int sel = ((seed | h) ^ h & 0x29a) & 3;
                if (sel == 0) {
                    b += a + cell;
                } else if (sel == 1) {
                    a ^= (Integer.bitCount(a) ^ h) - (b ^ cell);
                } else {
                    a ^= Integer.lowestOneBit(h);
                }

                int t = h ^ (Integer.rotateRight(h, b & 0x1f) ^ b >>> (seed & 0x1f));
                int u = t - (a + t - (Integer.reverse(b) ^ b));
                h = u - (cell ^ b ^ u + u);
            }
        }

        // The mixed int forms the high 32 bits and a, read as unsigned, the low 32 bits.
        return (long) (Integer.rotateLeft(a, 28) - b ^ h) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. The value enters only through the rotation
     * amount in the switch, arr[i] & 0x1f, so inputs that agree in their low 5 bits start each
     * step the same way.
     */
    public int[] mixInts(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int a = 852138087;
        int b = reversed ^ 0x32ca9867;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            // Rotating a by the input's low 5 bits and keeping two bits chooses the case. Values 2
            // and 3 both go to default.
            switch (Integer.rotateRight(a, arr[i] & 0x1f) & 3) {
                case 0:
                    a ^= b ^ b;
                    break;
                case 1:
                    h = h - seed - (b - h);
                    break;
                default:
                    h -= seed * a;
                    break;
            }

            Integer.highestOneBit(b);
            for (int k = 0; k < 2; k++) {
                a -= (b | h) ^ b & 0x35f;
            }

            int t = (a ^ ((h | seed) ^ h & 0x2a6) - (Integer.highestOneBit(seed) ^ a)) + h + (h ^ h);
            b += b + h;
            a = t + Integer.rotateLeft(h, b & 0x1f);

            // Precedence gives rotateLeft(a, 4) ^ h ^ b, with no arithmetic between them.
            out[i] = Integer.rotateLeft(a, 4) ^ h ^ b;
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a 1 or 2 char hex tag
     * in 0..1f. Only a is carried between strings, and the tag also depends on each string's
     * hashCode, so equal texts can still land under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] texts) {
        int a = Integer.reverseBytes(seed) ^ 0x32ca97f8;

        int n = texts == null ? 0 : Math.min(texts.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = texts[i];
            // A null element hashes as 0 and, below, trims to "", so nulls are counted under a key
            // that is just the tag.
            int hh = t == null ? 0 : t.hashCode();
            int shift = hh & 0x1f;
            // shift is 0..31 from the text's hash, so mix is a with its low bits zero-filled by
            // that many places.
            int mix = a << shift;

            for (int k = 0; k < 4; k++) {
                int tmp = a ^ Integer.rotateRight(a, seed & 0x1f);
                a = tmp - ((tmp ^ k) + Integer.rotateRight(mix, mix & 0x1f));
            }

            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            int v = rotated - (((seed | rotated) ^ rotated & 0x2a2) - (a ^ hh));

            // The low two bits of highestOneBit(a) ^ mix pick among four updates, and all four
            // cases are reachable.
            switch ((Integer.highestOneBit(a) ^ mix) & 3) {
                case 0:
                    a += mix * v;
                    break;
                case 1:
                    a += v * a + (a - mix);
                    break;
                case 2:
                    v ^= hh + a;
                    break;
                default:
                    a += (mix >> shift) - (a ^ a);
                    break;
            }

            a ^= (mix | mix) ^ mix & 0x3a5;

            String safe = t == null ? "" : t.trim();

            // The mask keeps 0..31, so the tag is "0".."f" or "10".."1f". Keys can coincide across
            // texts: "a" with tag 31 and "a1" with tag 15 both give "a1f" and share one count.
            String key = safe + Integer.toHexString((Integer.rotateLeft(v, 29) ^ mix ^ a) & 0x1f);

            // The first sighting stores 1 and later ones add 1. The insertion-ordered map keeps
            // first-seen order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

    /**
     * Like hashMatrix over a 16 by 16 window, but each row is read right to left within its first
     * 16 cells. Null rows are skipped and short rows are allowed.
     */
    public long mixMatrix(int[][] m) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int a = 852138212;
        int b = reversed ^ 0x32ca98e4;

        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // j counts up while the column index counts down from cols - 1. For a row of
                // length 20, only columns 15 down to 0 are read.
                int cell = m[i][cols - 1 - j];

                // Shifts b right by its own low 5 bits with zero fill. b = 64 (low bits 0) stays
                // 64, while b = 33 shifts by 1 to 16.
                b >>>= b & 0x1f;
                for (int k = 0; k < 2; k++) {
                    h += Integer.rotateRight(a, a & 0x1f);
                    a ^= seed;
                }

                int t = (h | h) ^ h & 0x319;
                h -= Integer.rotateRight(t, seed & 0x1f);
                a = t ^ h * h + ((h | b) ^ h & 0x199);

                for (int k = 0; k < 4; k++) {
                    h ^= (seed + a) * 699;
                    b += (h | k) ^ h & 0x3a8;
                }
            }
        }

        // The mixed int forms the high word and a, read as unsigned, the low word.
        return (long) (Integer.rotateLeft(a, 26) ^ h ^ b) << 32 ^ a & 0xffffffffL;
    }

    /**
     * x and y enter only through z = x ^ y ^ seed, so the result depends only on x ^ y. Swapping
     * the arguments gives the same value, and pairs such as (3, 5) and (1, 7), both with x ^ y =
     * 6, give the same value too.
     */
    public int combineInts(int x, int y) {
        int z = x ^ y ^ seed;
        int v = Integer.bitCount(z) ^ 0x32ca960e;
        for (int i = 0; i < 4; i++) {
            z -= v + 852137486;
        }
        // Precedence reads (z - (seed ^ 0x9e0c68c4) - 1988128382) ^ (rotateLeft(852137486, 11) -
        // 1643353916).
        return z - (seed ^ 0x9e0c68c4) - 1988128382 ^ Integer.rotateLeft(852137486, 11) - 1643353916;
    }

    /**
     * Cuts up to the first 64 chars into consecutive pieces. Joined in order, the pieces rebuild
     * that prefix exactly. A null or empty input gives an empty array.
     */
    public String[] splitByParity(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int a = 852137786;
        int b = bits ^ 0x32ca973a;
        String text = input == null ? "" : input;

        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            // The ternary picks one of two updates of h by comparing (b + h) * 339 with h, and
            // seed * a is then added to either result.
            h = ((b + h) * 339 <= h ? h ^ (a + c) * 205 + (h - b) : h + (Integer.reverseBytes(a) ^ b))
                    + seed * a;

            int t = a - ((h | c) ^ h & 0x32b);
            // A small or wrapped-negative t + b takes the first branch, which changes only t.
            // Otherwise b absorbs t and c.
            if (t + b <= 6) {
                t = t + (h - c - (Integer.reverseBytes(h) ^ t))
                        + (Integer.rotateRight(h, c & 0x1f) + (b - c));
            } else {
                b += t + c ^ b >>> (h & 0x1f);
            }
            a = t * b;

            sb.append(c);
            // A piece ends after the current char when bit 1 of the mixed value is clear. With
            // cuts after 'a' and 'c', the input "abc" becomes ["a", "bc"].
            if (((Integer.rotateLeft(a, 9) - b ^ h) & 2) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Keeps trailing chars that were not followed by a cut, so no char is dropped.
        if (sb.length() > 0) parts.add(sb.toString());

        return parts.toArray(new String[0]);
    }

    /**
     * Scales each of the first 32 values. Here the divisor comes from w, which mixes in the
     * value's low 32 bits, rather than from b.
     */
    public double[] mixDoublesSimple(double[] arr) {
        int h = seed;
        Integer.reverse(h);

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        int a = 852137898;

        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);

            // a * a wraps on overflow, so m and s use the low 32 bits of the square.
            int m = a * a + (h + v);
            int s = a + a * a;

            // The loop body runs exactly once.
            for (int k = 0; k < 1; k++) {
                s ^= (s ^ s) + Integer.rotateRight(s, h & 0x1f);
                h -= s + m;
            }

            a = s - (m * m + ((h | v) ^ h & 0x82));
            int w = m - (m - v ^ ((a | h) ^ a & 0xdc));

            // The factor lies in 1..128 and |w| + 1 is at least 1, with w taken as double, so each
            // output keeps its input's sign. Zero, NaN and infinities pass through.
            out[i] = arr[i] * (((Integer.rotateLeft(a, 2) + w ^ h) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }

        return out;
    }

    /**
     * Hashes each of the first 32 values through b, a and h, then insertion-sorts the hashes,
     * ascending or descending by desc.
     */
    public int[] sortIntsInsertion(int[] arr, boolean desc) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int a = 852137852;
        int b = reversed ^ 0x32ca977c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // The value enters b first and then a through v + b, so both chains carry it to later
            // elements.
            b += h ^ v;
            a ^= v + b;
            h ^= (seed | h) ^ h & 0x56;

            for (int k = 0; k < 2; k++) {
                int t = b + Integer.rotateRight(a, seed & 0x1f);
                b = t + (t - a + (t - t));
            }

            // Precedence gives (rotateLeft(a, 24) - b) ^ h.
            out[i] = Integer.rotateLeft(a, 24) - b ^ h;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Same stable insertion step as in sortInts: larger values (smaller with desc) shift
            // right until m's slot is found.
            int m = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < m : out[j] > m)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = m;
        }

        return out;
    }

    /**
     * Walks the first 32 positions, running two rounds on h and t at each, and packs the result
     * into a long.
     */
    public long hashLongs(long[] arr) {
        int h = seed;
        int a = Integer.reverse(h) ^ 0x32ca95b4;

        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = (a ^ ((seed | 0x32ca95b4) ^ 0x180)) + (852137396 + h) * 125;
            for (int k = 0; k < 2; k++) {
                t += (t + h) * 483;
                h ^= Integer.rotateRight(h, t & 0x1f);
            }
            a = t + (Integer.lowestOneBit(h) ^ h);
        }
        // The cast applies before the shift, so the mixed int is the high word. & binds tighter
        // than ^, so the masked constant is the low word.
        return (long) (Integer.rotateLeft(852137396, 4) - a ^ h) << 32 ^ 852137396 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through three conditional rounds and a final two-way branch.
     */
    public int mixInt(int z) {
        int m = z ^ seed;
        int b = Integer.reverse(m) ^ 0x32ca9710;
        int c = 0x32ca9710 ^ seed;

        for (int i = 0; i < 3; i++) {
            // Each round either grows b from m's lowest set bit or folds a shift of m into c. The
            // test uses c + i, so the same state can branch differently in each round.
            if (c + i > b) b += Integer.lowestOneBit(m) ^ b;
            else c ^= (m << (b & 0x1f)) + (Integer.lowestOneBit(c) ^ m);
        }

        int doubled = m + m;
        int t = m + (doubled + doubled * 307);
        int u = c - ((Integer.reverse(seed) ^ t) + (b ^ c));
        int w;

        // seed + t can wrap, so this comparison is not a plain magnitude test on t.
        if (seed + t < u) {
            u ^= t >> (t & 0x1f);
            w = (t >>> (b & 0x1f)) - (u - b);
        } else {
            w = (t | u) ^ t & 0x279;
        }

        int d = b - w;

        // Precedence gives t ^ (rotateLeft(u, 29) - d).
        return t ^ Integer.rotateLeft(u, 29) - d;
    }

    /**
     * Replaces each of the first 64 chars with one printable ASCII char in ' '..'_' (32..95), so
     * the output has as many chars as the input prefix it read. A null input gives "".
     */
    public String scrambleString(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int a = 852137990;
        int b = bits ^ 0x32ca9806;

        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            for (int k = 0; k < 2; k++) {
                // The char's low 5 bits set how far a is shifted, which is how c enters the
                // two-round update of h.
                int t = h - ((a >>> (c & 0x1f)) - (b + h));
                h = t ^ ((b | t) ^ b & 0x16a) - (b + a) * 209;
            }

            int v = (Integer.reverseBytes(a) ^ b) + Integer.rotateLeft(a, h & 0x1f);
            int w = b + ((Integer.bitCount(v) ^ v) + (v + h));
            if ((Integer.reverse(h) ^ v) > c) {
                b = w ^ Integer.rotateLeft(v, v & 0x1f);
                v -= (h + b) * 99 ^ v - v;
            } else {
                b = w - (Integer.lowestOneBit(c) ^ v ^ v - seed);
            }

            a = h >>> (b & 0x1f) ^ (v + seed) * 965;

            // The 6-bit mask plus 32 gives 32..95. For example, masked 0 gives ' ' and 33 gives
            // 'A'.
            sb.append((char) (((Integer.rotateLeft(a, 17) + b ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Walks the first 32 ints and returns the last index whose mixed value equals target, or -1.
     * The loop never stops early, so a later match replaces an earlier one.
     */
    public int indexOfHash(int[] arr, int target) {
        int m = seed ^ target;
        int bits = Integer.bitCount(m);
        int a = 852138258;
        int b = bits ^ 0x32ca9912;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            a += (arr[i] ^ a) - Integer.rotateLeft(a, seed & 0x1f);
            b += a << (a & 0x1f) ^ ((m | a) ^ m & 0x220);
            // m starts as seed ^ target and drifts each step, so the same value at different
            // positions mixes differently.
            m += Integer.reverseBytes(seed) ^ m ^ m - seed;

            for (int k = 0; k < 3; k++) {
                b = (seed + m) * 687;
            }

            // Precedence gives (rotateLeft(a, 28) + b) ^ m.
            if ((Integer.rotateLeft(a, 28) + b ^ m) == target) found = i;
        }

        return found;
    }

    /**
     * Sorts each of the first 32 ints into one of 8 buckets and stores x ^ b, using the b from
     * this step, rather than x itself. The TreeMap lists buckets in ascending key order, and a
     * bucket appears only once something lands in it.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int a = 852138234;
        int b = reversed ^ 0x32ca98fa;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t;
            // bitCount(b) is 0..32, so the test turns on how h compares with that small value
            // XORed into it.
            if ((Integer.bitCount(b) ^ h) < h) {
                t = h - (a >>> (seed & 0x1f)) + ((seed | b) ^ b & 0x35 ^ (b ^ a));
            } else {
                t = b * seed - seed * a;
            }

            h = t ^ (a + x) * 631;
            b ^= a >> (a & 0x1f);
            a += b * x;

            for (int k = 0; k < 4; k++) {
                int u = h - b;
                h = u + (u - a);
            }

            // Clearing the sign bit before % keeps the bucket in 0..7. For example, -1 becomes
            // 2147483647, and 2147483647 % 8 = 7.
            int bucket = ((Integer.rotateLeft(a, 25) - b ^ h) & 0x7fffffff) % 8;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Lists keep the order in which values arrived for that bucket.
            list.add(x ^ b);
        }

        return map;
    }

    /**
     * Splits up to the first 64 chars into consecutive pieces, cutting after a char whenever bit 0
     * of the mixed value is clear. Joined in order, the pieces give back that prefix, and empty
     * input gives an empty array.
     */
    public String[] splitByBit(String input) {
        int h = seed;
        int b = Integer.bitCount(h) ^ 0x32ca984f;
        String text = input == null ? "" : input;

        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int t = h ^ (Integer.bitCount(h) ^ h) + b * c;
            int u = t + (0x32ca984f ^ b ^ Integer.rotateRight(b, t & 0x1f));
            h = u ^ (Integer.reverse(c) ^ u);

            // The rotated h is compared with the char code. When they differ, h is rebuilt from
            // seed and b alone; when they match, b is updated.
            if (Integer.rotateLeft(h, h & 0x1f) != c) {
                int w = Integer.reverseBytes(seed) ^ b;
                h = w + (26005 - (w + w) * 935);
            } else {
                b -= (h ^ b) - ((seed | 0x32ca984f) ^ 0xc);
            }

            sb.append(c);
            if (((Integer.rotateLeft(852138063, 23) - b ^ h) & 1) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Adds any chars left after the last cut.
        if (sb.length() > 0) parts.add(sb.toString());

        return parts.toArray(new String[0]);
    }

    /**
     * Maps each of the first 32 ints to a mixed int. Three accumulators carry from element to
     * element, and the value enters through u and a.
     */
    public int[] mixIntArray(int[] arr) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int a = 852137706;
        int b = reversed ^ 0x32ca96ea;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Four rounds that each add a to h and fold a * h into b, with the multiplication
            // wrapping on overflow.
            for (int k = 0; k < 4; k++) {
                h += a;
                b -= a * h - (h ^ h);
            }

            int t = ((b | h) ^ h & 0x234) + (a >> (h & 0x1f));
            int u = a - ((h + a) * 643 - (a ^ v));

            // Four rounds that update t and u together, with u squared wrapping, so both end up
            // depending on v.
            for (int k = 0; k < 4; k++) {
                t += h + u - u * u;
                u -= h * u ^ (t + u) * 919;
            }

            a = (u & 0x2af ^ (v | u)) + (h + h) * 967;
            h ^= t >>> (a & 0x1f);
            b = t + ((a ^ t) + (h + t) * 39);

            out[i] = Integer.rotateLeft(a, 30) - b ^ h;
        }

        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag in 0..1f, with h, a and b
     * carried between strings. A null element counts under a key that is just the tag.
     */
    public Map<String, Integer> countStrings(String[] texts) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int a = 852138086;
        int b = reversed ^ 0x32ca9866;

        int n = texts == null ? 0 : Math.min(texts.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = texts[i];
            int hh = t == null ? 0 : t.hashCode();

            // << binds tighter than ^, so this is a ^ (h << (hh & 0x1f)). mix is then rebuilt in
            // the loop before any other use.
            int mix = a ^ h << (hh & 0x1f);
            b ^= Integer.rotateLeft(h, b & 0x1f);

            for (int k = 0; k < 2; k++) {
                mix = h + b;
                h += h >>> (seed & 0x1f);
            }

            h = (b + b) * 725 - (mix - hh);
            a = mix - (b ^ h);

            Integer.bitCount(b);
            for (int k = 0; k < 3; k++) {
                // Three rounds of the same formula on b, each feeding on the previous round's b
                // and the fixed h.
                b = b & 0x274 ^ (b | h);
            }

            String safe = t == null ? "" : t.trim();
            String val = safe + Integer.toHexString((Integer.rotateLeft(a, 15) + b ^ h) & 0x1f);

            // Increments the count for this key. Keys stay in first-seen order.
            out.put(val, out.getOrDefault(val, 0) + 1);
        }

        return out;
    }

    /**
     * Combines two ints through z = y ^ x ^ seed. x enters a second time through its lowest set
     * bit, so unlike combineInts, swapping the arguments can change the result.
     */
    public int combineIntPair(int x, int y) {
        int z = y ^ x ^ seed;
        int v = Integer.reverse(z) ^ 0x32ca9601;
        int t = 852137473 + Integer.rotateRight(852137473, v & 0x1f);
        int a = t + (Integer.lowestOneBit(x) ^ t);
        // Four rounds. v depends only on itself and seed, while a takes in z.
        for (int k = 0; k < 4; k++) {
            v += (seed + v) * 709;
            a -= (z | a) ^ z & 0x223;
        }
        // Precedence gives z ^ (rotateLeft(a, 1) + (a + z + (v ^ a))).
        return z ^ Integer.rotateLeft(a, 1) + (a + z + (v ^ a));
    }

    /**
     * Map tagging like digestEntries: keys become prefix + key + hex tag, values their string
     * form, in the input's iteration order. A null map gives an empty map, and a null prefix acts
     * as empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int a = 852138141;
        int b = reversed ^ 0x32ca989d;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;

        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            int t = a - (a >> (b & 0x1f) ^ ((seed | a) ^ a & 0x12e));

            for (int i = 0; i < 4; i++) {
                // t is not changed in this loop, so all four rounds take the same branch. t + t
                // wraps, so a large t can count as small.
                if (t + t < 15) {
                    b += t + kh - (seed + t) * 297;
                } else {
                    h -= (b >>> (b & 0x1f)) + (t >>> (i & 0x1f));
                }
            }

            // The key's hash is byte-reversed and mixed into h, which then feeds b and the tag.
            h = h & 0x43 ^ (h | b) ^ (Integer.reverseBytes(kh) ^ b);
            b -= h - t;
            a = t ^ seed + t;

            // The tag is rotateLeft(a, 1) ^ h ^ b in unsigned hex, from 1 to 8 chars.
            String outKey = pfx + k + Integer.toHexString(Integer.rotateLeft(a, 1) ^ h ^ b);

            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes x, y and seed into c, d, e and z, then takes the gcd of two positive longs built from
     * |x| and |y|, and XORs it with the mix.
     */
    public long gcdHash(int x, int y) {
        int z = x ^ y ^ seed;
        int b = Integer.bitCount(z) ^ 0x32ca980b;
        int shift = x & 0x1f;
        int c = (852137995 - z ^ z << shift) + (z + b);
        int d = Integer.bitCount(b) ^ z;

        // & binds tighter than ^, so this tests whether (z | d) ^ (z & 0x183) is zero or negative.
        if (((z | d) ^ z & 0x183) < 1) {
            z = Integer.rotateLeft(d, shift) + (c ^ c);
        } else {
            c -= c - d + d * c;
        }

        int e = (Integer.lowestOneBit(c) ^ z) + d * c;

        // Widening to long before abs keeps Integer.MIN_VALUE at 2147483648. The masked byte and
        // the + 1 make both operands at least 1, so the gcd is at least 1.
        long av = Math.abs((long) x) + (z & 0xff) + 1L;
        long bv = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm
        while (bv != 0) {
            // Standard remainder steps. For av = 12 and bv = 18: (12, 18) becomes (18, 12), then
            // (12, 6), then (6, 0), giving 6.
            long temp = av % bv;
            av = bv;
            bv = temp;
        }

        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // upper 32 bits of the gcd.
        return av ^ (z ^ Integer.rotateLeft(c, 7) - e);
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag in 0..1f, with h, a and b
     * carried from string to string. A null element has hash 0 and counts under its bare tag.
     */
    public Map<String, Integer> countTrimmedStrings(String[] texts) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int a = 852137996;
        int b = bits ^ 0x32ca980c;

        int n = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = texts[i];

            int s = t == null ? 0 : t.hashCode();
            int u = h + (seed + h);
            int v = u - ((Integer.bitCount(u) ^ b) + (Integer.lowestOneBit(b) ^ u)) ^ a + b + (seed + a) * 895;

            // The post-decrement test runs four rounds, with r = 3, 2, 1 and 0.
            for (int r = 4; r-- > 0; ) {
                b = b - (b + v ^ seed * a) ^ ((a | r) ^ a & 0x234 ^ v + r);
            }

            int w;
            // seed + a can wrap, so this is true exactly when seed is negative and the sum does
            // not overflow below, not just when seed is negative.
            if (seed + a < a) {
                w = v ^ v << (a & 0x1f);
                a ^= b + a;
            } else {
                w = v + (((b | b) ^ b & 0x6f) + Integer.rotateRight(b, b & 0x1f));
            }

            // The text's hash s sets only the shift of a, so it reaches h through the low 5 bits
            // of s.
            h = w - (a << (s & 0x1f) ^ a >>> (w & 0x1f));
            a -= b << (h & 0x1f) ^ (Integer.highestOneBit(h) ^ h);

            String norm = (t == null ? "" : t.trim());
            String key = norm + Integer.toHexString((Integer.rotateLeft(a, 1) + b ^ h) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Hashes the first 32 longs into a long, visiting them from last to first. For an array of 40,
     * indices 31 down to 0 are used.
     */
    public long hashLongsReverse(long[] values) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int a = reversed ^ 0x32ca9809;

        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            // Reading n - 1 - i walks backwards from the end of the capped range, not from the end
            // of the array.
            long v = values[n - 1 - i];
            int[] shifts = new int[4];
            int t = h - (a >>> 9);
            int u = t ^ (a >>> (a & 0x1f) ^ Integer.rotateLeft(a, t & 0x1f));
            int w = ((u | u) ^ u & 0x18e) - (u + a) * 885;
            int s = w + (852137993 - w);
            h = s - Integer.rotateLeft(s, 0) ^ s;
            shifts[0] = h ^ h;
            shifts[1] = 852137993 - a;
            shifts[2] = reversed;
            shifts[3] = a >>> (seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                h ^= Integer.rotateRight(852137993, shifts[k] & 0x1f);
            }
        }

        // The cast applies before the shift, so the mix is the high word and the masked constant
        // is the low word.
        return (long) (Integer.rotateLeft(852137993, 1) ^ h ^ a) << 32 ^ 852137993 & 0xffffffffL;
    }

    /**
     * Spreads up to the first 64 chars over 3 bins. Since b is never reassigned in the loop, every
     * char adds the same weight (b & 3) + 1, in 1..4, and the bins sum to n times that weight.
     */
    public int[] bucketCharCodes(String input) {
        int reversed = Integer.reverse(seed);
        int a = 852137477;
        int b = reversed ^ 0x32ca9605;
        String text = input == null ? "" : input;

        int n = Math.min(text.length(), 64);
        int[] bins = new int[3];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            // Each round clears a's lowest set bit, so three rounds remove up to three low bits.
            for (int k = 0; k < 3; k++) a ^= Integer.lowestOneBit(a);

            int t = (a + a) * 749;

            for (int j = 0; j < 2; j++) {
                t = (((t | a) ^ a & 0x60) - (a + c) ^ b) + (b - b);
            }

            int u = t + (t ^ a);
            a ^= Integer.rotateLeft(u, seed & 0x1f) + (a + u);
            int v = u + (b - c ^ (seed + u) * 317);

            // Clearing the sign bit before % 3 keeps the index in 0..2.
            bins[((Integer.rotateLeft(a, 11) - b ^ v) & 0x7fffffff) % 3] += (b & 3) + 1;
        }

        return bins;
    }

    /**
     * Mixes x, y and seed, then takes the gcd of |x| and |y| each raised by a masked byte plus 1,
     * and XORs it with the mix.
     */
    public long mixPair(int x, int y) {
        int z = x ^ y ^ seed;
        int b = Integer.reverseBytes(z) ^ 0x32ca9879;
        int c = 852138105 + (0x32ca9879 ^ z);
        int d = b + (c ^ x ^ c * x);
        int shift = x & 0x1f;
        int e = d - (c + c - Integer.rotateLeft(d, shift));
        int f = e + Integer.rotateRight(e, c & 0x1f);
        int g = c + ((seed ^ c) + z * x);

        // The first branch runs only when this masked value exactly equals g. Otherwise g is
        // adjusted, and g feeds bv below.
        if (((z | f) ^ z & 0x36c) == g) {
            int t = f ^ Integer.bitCount(f) ^ (g ^ g);
            f = Integer.rotateLeft(t, shift) + z * t;
        } else {
            g += ((f | f) ^ f & 0x1ea) - (z + z) * 787;
        }

        long av = Math.abs((long) x) + (z & 0xff) + 1L;
        // Both operands are at least 1 and widened before abs, so Euclid's loop ends with a
        // positive gcd.
        long bv = Math.abs((long) y) + (g & 0xff) + 1L;

        // Euclid's algorithm
        while (bv != 0) {
            long t = av % bv;
            av = bv;
            bv = t;
        }

        // The int expression (z ^ (rotateLeft(g, 24) - f)) is sign-extended before the XOR with
        // the gcd.
        return av ^ (z ^ Integer.rotateLeft(g, 24) - f);
    }

    /**
     * Spreads up to the first 64 chars over 15 bins, adding a weight of (w & 3) + 1, in 1..4, per
     * char. h and a carry between chars.
     */
    public int[] bucketStringChars(String input) {
        int h = seed;
        Integer.reverse(h);
        String text = input == null ? "" : input;

        int n = Math.min(text.length(), 64);
        int[] bins = new int[15];

        int a = 852137735;

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int t = a + (((a | seed) ^ a & 0x43) - (a + seed) * 861);
            int u = h ^ h >> (t & 0x1f);
            int shift = c & 0x1f;
            // << binds tighter than &, so for a char whose code & 0x1f is 2 or more the low two
            // bits are shifted out and sel is 0. For example, 'a' (97, so 97 & 31 = 1) shifts by 1
            // and can give sel 0 or 2.
            int sel = u << shift & 3;

            if (sel != 0) {
                t += sel != 1 ? Integer.rotateLeft(u, shift) : u - seed;
            } else {
                Integer.reverse(seed);
            }

            int tShift = t & 0x1f;
            h = (t >> tShift) - Integer.rotateRight(u, tShift);

            int w = (h | seed) ^ h & 0x1c3;
            a = t - (seed + w + (w - h));

            // Clearing the sign bit before % 15 keeps the index in 0..14.
            bins[((Integer.rotateLeft(a, 10) + w ^ h) & 0x7fffffff) % 15] += (w & 3) + 1;
        }

        return bins;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag in 0..1f, with h, a and b
     * carried between strings. A null element counts under its bare tag.
     */
    public Map<String, Integer> countStringsTrimmed(String[] texts) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int a = 852138083;
        int b = reversed ^ 0x32ca9863;

        int n = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String t = texts[i];
            int code = t == null ? 0 : t.hashCode();

            int u = h ^ (h - code ^ a - b);
            int v = a + (Integer.reverseBytes(seed) ^ u);
            a = v + ((u | v) ^ u & 0x87) - (b ^ b ^ u + code);

            // Four rounds with r = 4 down to 1. Each rebuilds b from a and u, so only the last
            // round's b survives.
            for (int r = 4; r > 0; r--) {
                int w = (Integer.reverse(seed) ^ a) + (u ^ a);
                b = w ^ w + r + (u ^ w);
            }

            // True when shifting u right by a's low 5 bits leaves it unchanged, for instance when
            // that shift is 0 or u is 0.
            if (u >>> (a & 0x1f) == u) {
                h = u + ((a + u) * 449 ^ (a ^ a));
                a += Integer.rotateLeft(a, code & 0x1f) ^ a - h;
            } else {
                h = u * b;
            }

            String normalized = t == null ? "" : t.trim();
            String val = normalized + Integer.toHexString((Integer.rotateLeft(a, 30) ^ h ^ b) & 0x1f);

            out.put(val, out.getOrDefault(val, 0) + 1);
        }

        return out;
    }

    /**
     * Returns the last of the first 32 indices whose mixed value equals target, or -1. m starts as
     * seed ^ target, so the chain itself depends on target.
     */
    public int indexOfMatch(int[] arr, int target) {
        int m = seed ^ target;
        int reversed = Integer.reverse(m);
        int a = 852137484;
        int b = reversed ^ 0x32ca960c;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int rotated;
            // The first branch runs only when b * seed, which wraps on overflow, equals the
            // current element.
            if (b * seed == x) {
                b ^= (Integer.lowestOneBit(seed) ^ m) + (seed + b) * 19;
                rotated = Integer.rotateRight(a, a & 0x1f);
            } else {
                rotated = b + a;
            }

            int t = b - rotated;
            b = t - ((t | a) ^ t & 0x56 ^ (Integer.reverse(seed) ^ m));
            int doubled = m + m;
            a += doubled * 721 ^ Integer.rotateRight(b, b & 0x1f);
            m -= Integer.rotateLeft(a, seed & 0x1f) - doubled * 29;

            // Precedence gives (rotateLeft(a, 10) - b) ^ m. A later match overwrites an earlier
            // idx.
            if ((Integer.rotateLeft(a, 10) - b ^ m) == target) idx = i;
        }

        return idx;
    }

    /**
     * Splits up to the first 64 chars into consecutive pieces, cutting when bits 1 and 2 of the
     * mixed value are both clear. Joined in order, the pieces rebuild the prefix, and empty input
     * gives an empty array.
     */
    public String[] splitByMask(String input) {
        int bits = Integer.bitCount(seed);
        int a = 852137543;
        int b = bits ^ 0x32ca9647;
        String text = input == null ? "" : input;

        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t = a >>> (b & 0x1f) ^ (b + b) * 969;

            // The post-decrement test runs the body once, with r = 0.
            for (int r = 1; r-- > 0; ) {
                int doubled = a + a;
                if (doubled * 935 < a) {
                    b = (b >>> (b & 0x1f)) + (seed + b);
                } else {
                    b = (b & 0x36e ^ (b | r)) + doubled;
                }
            }

            int u;
            // Compares a ^ seed with 30. A negative result always takes the second branch.
            if ((a ^ seed) >= 30) {
                u = a - (b + seed - (a ^ c));
                t += Integer.lowestOneBit(t) ^ u;
            } else {
                u = a - Integer.rotateLeft(t, c & 0x1f);
            }

            a = (u + u) * 681;
            b = (a | a) ^ a & 0x2eb;

            sb.append(c);
            // Masking with 6 tests bits 1 and 2 together, so a cut needs both clear.
            if (((Integer.rotateLeft(a, 31) - b ^ t) & 6) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Adds the chars after the last cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Runs four conditional rounds on a, then takes the gcd of |p| and |q| each raised by a masked
     * byte plus 1, and XORs it with the mix. b is fixed after its first assignment.
     */
    public long euclidHash(int p, int q) {
        int z = p ^ q ^ seed;
        int reversed = Integer.reverse(z);
        int a = 852137975;
        int b = reversed ^ 0x32ca97f7;

        // The test does not depend on a, so all four rounds take the same branch.
        for (int i = 0; i < 4; i++) {
            if ((z + seed) * 529 < b) a ^= seed + b + (b >>> (z & 0x1f));
            else a -= (seed | b) ^ b & 0x2cd;
        }

        int c = z - (b ^ p ^ (Integer.bitCount(seed) ^ b));
        int d = a << (p & 0x1f);
        // Widening before abs avoids overflow at Integer.MIN_VALUE, and the + 1 keeps both
        // operands positive.
        long av = Math.abs((long) p) + (c & 0xff) + 1L;
        long bv = Math.abs((long) q) + (a & 0xff) + 1L;

        // Euclid's algorithm
        while (bv != 0) {
            long t = av % bv;
            av = bv;
            bv = t;
        }

        // Precedence gives c ^ (rotateLeft(a, 16) + d). The int is sign-extended before the XOR
        // with the gcd.
        return av ^ (c ^ Integer.rotateLeft(a, 16) + d);
    }

    /**
     * Scales each of the first 32 values by a factor in 1..128 over |b| + 1, keeping each input's
     * sign. The value's low 32 bits enter t, and from there reach a, b and h.
     */
    public double[] mixDoublesFold(double[] data) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int a = 852137338;
        int b = reversed ^ 0x32ca957a;

        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int t = b ^ (((int) Double.doubleToLongBits(data[i]) | a) ^ a & 0x319) + (a - b);
            int rotated = Integer.rotateLeft(h, a & 0x1f);
            int u = t ^ rotated + (h + seed) * 335;
            // + binds tighter than &, so sel is (u + a) & 3, in 0..3.
            int sel = u + a & 3;

            // sel 0 resets a, sel 1 lowers u, sel 2 sets u to a + a, and sel 3 folds a ^ h into h.
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += sel != 3 ? (u | a) ^ u & 0x155 : a ^ h;
                    } else {
                        u = a + a;
                    }
                } else {
                    u -= a >>> (seed & 0x1f);
                }
            } else {
                a = (seed + u) * 507;
            }

            a ^= u - h;
            b = u - (a ^ u ^ a + h);

            // The divisor is taken as double, so it stays at least 1 even when b is
            // Integer.MIN_VALUE.
            out[i] = data[i] * (((Integer.rotateLeft(a, 21) + b ^ h) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Produces one printable char in 32..95 for each of the first 64 input chars, read from last
     * to first. For a 70-char input, index 63 is read first and indices 64..69 are ignored.
     */
    public String reverseScramble(String input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int a = 852137381;
        int b = reversed ^ 0x32ca95a5;
        String txt = input == null ? "" : input;
        int l = Math.min(txt.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < l; idx++) {
            char c = txt.charAt(l - 1 - idx);

            int t = h - ((Integer.lowestOneBit(seed) ^ h) + Integer.rotateRight(b, seed & 0x1f));
            a += a >> (a & 0x1f);
            h = t + (t + c) * 829;

            // >> binds tighter than &, so the case is (b >> (h & 0x1f)) & 3. Values 2 and 3 share
            // default.
            switch (b >> (h & 0x1f) & 3) {
                case 0:
                    b -= (seed | a) ^ a & 0x2e2;
                    break;
                case 1:
                    h -= h + b;
                    break;
                default:
                    a += c ^ h;
                    break;
            }

            // The 6-bit mask plus 32 keeps each char between ' ' and '_'.
            sb.append((char) (((Integer.rotateLeft(a, 26) - b ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes p, q and seed into a, c, d, e and f, then takes the gcd of |p| and |q| each raised by
     * a masked byte plus 1, and XORs it with the mix.
     */
    public long euclidPair(int p, int q) {
        int z = p ^ q ^ seed;
        int reversed = Integer.reverseBytes(z);
        int a = 852138112;
        int b = reversed ^ 0x32ca9880;
        int c = z ^ (b ^ b);

        // rotateLeft(b, b & 0x1f) is compared with 17, so a negative rotation always takes the
        // first branch.
        if (Integer.rotateLeft(b, b & 0x1f) < 17) {
            int t = b + ((b | p) ^ b & 0x2a6 ^ Integer.rotateLeft(c, 0));
            b = t ^ ((seed | t) ^ t & 0x139) - (852138112 + c) * 247;
        } else {
            c ^= (Integer.lowestOneBit(p) ^ c) - 852138112;
        }

        int d = b ^ seed + c + Integer.rotateRight(c, 0);

        // The case depends only on seed, so every call with the same seed runs the same update.
        switch (852138112 * seed & 3) {
            case 0:
                d -= c << (d & 0x1f);
                break;
            case 1:
                c ^= (0x32ca9880 ^ seed) - (d - seed);
                break;
            case 2:
                d -= d - p ^ d * d;
                break;
            case 3:
                c = c & 0x1a7 ^ (c | d) ^ Integer.rotateRight(c, 0);
                break;
            default:
                a = 852138112 + (c ^ p);
                break;
        }

        int e = c ^ (d + p) * 311;
        int f = (a + seed) * 315;

        // Both operands are at least 1 after the masked byte and + 1, and abs is taken on a long,
        // so Euclid's loop stops with a positive gcd.
        long x3 = Math.abs((long) p) + (e & 0xff) + 1L;
        long y = Math.abs((long) q) + (f & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long r = x3 % y;
            x3 = y;
            y = r;
        }

        // Precedence gives e ^ (rotateLeft(f, 27) - d). The int is sign-extended before the XOR
        // with the gcd.
        return x3 ^ (e ^ Integer.rotateLeft(f, 27) - d);
    }

    /**
     * Like reverseScramble: one char in ' '..'_' per char of the first 64, read from last to
     * first, with h, a and b carried between chars.
     */
    public String scrambleReverse(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int a = 852138287;
        int b = bits ^ 0x32ca992f;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int t = Integer.lowestOneBit(a) ^ h ^ h >> (a & 0x1f);
            int u = h - (((h | b) ^ h & 0xf) + (b - b));
            a = t - (b << (ch & 0x1f));

            // Two rounds with r = 1 then 0. Each rebuilds b from u and seed and adds it into a.
            for (int r = 2; r-- > 0; ) {
                b = (seed + u) * 365 + (u + u);
                a += b - r + (u << (u & 0x1f));
            }

            b -= a - b;
            h = u + (ch ^ b);

            // The mask and offset give 32..95 whatever the mixed value.
            sb.append((char) (((Integer.rotateLeft(a, 2) - b ^ h) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Combines two ints. a appears again in the final product, so swapping the arguments can
     * change the result even though z is symmetric.
     */
    public int mixPairSimple(int a, int b) {
        int z = b ^ a ^ seed;
        int c = 0x32ca97ff ^ Integer.bitCount(z);
        // sel 1 alters z, sel 2 alters c, and sel 0 or 3 leaves both as they are.
        int sel = z * seed & 3;

        if (sel != 1) {
            if (sel == 2) {
                c += (seed + z) * 565;
            }
        } else {
            z ^= z + z - ((c | z) ^ c & 0xf1);
        }

        int base = z + ((c | c) ^ c & 0x184);
        // Precedence gives (rotateLeft((a + base) * 231, 12) - c) ^ base, with the product
        // wrapping on overflow.
        return Integer.rotateLeft((a + base) * 231, 12) - c ^ base;
    }

    /**
     * Hashes the first 32 values through a, b and h, then selection-sorts the hashes, ascending or
     * descending by desc. The output holds hashes, not inputs.
     */
    public int[] sortIntsSelect(int[] in, boolean desc) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int a = 852137383;
        int b = reversed ^ 0x32ca95a7;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = b + ((b + seed) * 939 ^ h >> (b & 0x1f));
            if (((t | a) ^ t & 0x280) > a) {
                t -= (t | t) ^ t & 0x2e8;
                a += (t + t) * 793;
            } else {
                h = (h & 0x23c ^ (h | h)) + (seed + a);
            }

            int u = h - (Integer.reverse(t) ^ h);
            h = u - ((u << (seed & 0x1f)) - (u + a) * 701);
            b = t ^ (seed ^ a ^ ((t | v) ^ t & 0x16c));

            // Four rounds with r = 3 down to 0. a is shifted arithmetically by r, so later rounds
            // fold in less-shifted copies of a.
            for (int r = 4; r-- > 0; ) {
                h += (a ^ v) + ((h | b) ^ h & 0x2f6);
                b ^= a >> (r & 0x1f);
            }

            out[i] = Integer.rotateLeft(a, 27) - b ^ h;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selects the extreme value of out[i..n-1] and swaps it to i, always making n(n-1)/2
            // comparisons.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? (out[j] > out[m]) : (out[j] < out[m])) m = j;
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }

        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag in 0..1f, carrying h, a and b
     * across strings. A null element hashes to 0 and counts under its bare tag.
     */
    public Map<String, Integer> countPrefixed(String[] texts) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int a = 852137379;
        int b = bits ^ 0x32ca95a3;

        int n = (texts == null) ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String raw = texts[i];
            int code = (raw == null) ? 0 : raw.hashCode();

            int t;
            // The second branch runs only when the string's hash exactly equals (a + a) * 39,
            // which wraps on overflow.
            if (((a + a) * 39) != code) {
                t = h >> (b - h * a & 0x1f) ^ a;
            } else {
                t = a - Integer.rotateLeft(a, code & 0x1f);
            }

            b = seed ^ t;
            h = (Integer.reverse(b) ^ t) - (h + b);
            a = t + Integer.rotateRight(t, b & 0x1f);

            // Two bits of h, rotated by seed's low 5 bits, choose among four updates, and all four
            // are reachable.
            int mix = Integer.rotateRight(h, seed & 0x1f) & 3;
            switch (mix) {
                case 0: b += Integer.bitCount(b) ^ h; break;
                case 1: h -= h ^ code; break;
                case 2: a += b - h - (Integer.bitCount(seed) ^ b); break;
                default: a -= h - b ^ (h ^ b); break;
            }

            int l = (Integer.rotateLeft(a, 9) + b ^ h) & 0x1f;

            String norm = (raw == null) ? "" : raw.trim();
            String key = norm + Integer.toHexString(l);

            // The first sighting stores 1 and later ones add 1. Keys keep first-seen order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }

        return out;
    }

}
