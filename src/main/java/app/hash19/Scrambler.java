/*
 * Derives scrambled outputs from input arrays, strings, maps and matrices by running each input
 * element through a small integer state machine (mostly three ints a, b, c) started from the
 * mutable seed field and a per-method constant. Each step updates the state from the current
 * element and then emits a value mixed from it. Array inputs are capped at 32 elements, strings at
 * 64 characters and matrices at 16 by 16, and null inputs give empty results. Some methods then
 * sort the mixed values, cut strings where a state bit test is zero, tally into fixed bucket
 * arrays, or take the gcd of two derived longs. All methods read seed and none writes it, so the
 * same seed and input give the same result, and assigning seed between calls changes every later
 * result.
 */
package app.hash19;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransformer;

public final class Scrambler {

    /**
     * Public and mutable; it is read at the start of every method and often inside the loops, so
     * changing it changes every output, including ones already compared or stored elsewhere.
     */
    public int seed = 468025;
    public final long baseKey;

    public Scrambler() {
        baseKey = 254639642L;
    }

    /**
     * Emits one byte per input byte, for at most the first 32; null gives an empty array. rounds
     * only enters the starting state through rounds ^ seed and is not a repeat count. The state
     * carries over between bytes, so each output byte depends on every earlier input byte.
     */
    public byte[] scrambleBytes(byte[] input, int rounds) {
        int a = rounds ^ seed;
        int c = 254640326;
        int b = Integer.reverse(a) ^ 0xf2d80c6;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            c = b - v + (c - v);
            // v is a signed byte, so bytes 0x80 to 0xFF are negative, but masking with 0x1f still
            // gives a valid shift count in 0..31; v = -1 gives amt = 31.
            int amt = v & 0x1f;
            Integer.lowestOneBit(a);
            for (int k = 0; k < 4; k++) {
                // b - seed*b equals b*(1 - seed) modulo 2^32, so the four passes multiply b by (1
                // - seed)^4 with wraparound.
                b -= seed * b;
            }
            int x = v ^ b;
            int y = a ^ (b ^ a) - x;
            a = y + (x + (b >>> (y & 0x1f)));
            // Shift binds tighter than &, so this is (a << s) & 3 with s = c & 31. When s is 2 or
            // more the two low bits are zero and case 0 runs; s = 1 gives 0 or 2 from a's lowest
            // bit; only s = 0 lets a & 3 pick any case.
            switch (a << (c & 0x1f) & 3) {
                case 0:
                    c -= b << amt;
                    break;
                case 1:
                    c *= a;
                    c -= a << (seed & 0x1f);
                    break;
                case 2:
                    b ^= Integer.rotateLeft(a, a & 0x1f) ^ b - a;
                    break;
                default:
                    a -= (a | c) ^ a & 0x1dd;
                    break;
            }
            // The subtraction binds before the XOR, and the byte cast keeps only the low 8 bits of
            // the mixed int.
            out[i] = (byte) (Integer.rotateLeft(c, 27) - b ^ a);
        }
        return out;
    }

    /**
     * Maps each of up to 32 inputs through the state machine and then sorts the mixed values, so
     * the result holds derived ints, not the inputs, in ascending order or descending when the
     * flag is set. A new array is returned and arr is only read.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int a = seed;
        int c = 254640386;
        int v = Integer.bitCount(a) ^ 0xf2d8102;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int d = c - ((a + c) * 43 - Integer.rotateLeft(c, c & 0x1f));
            v = (v - (v + x) * 491) * d + Integer.rotateLeft(d, x & 0x1f);
            a *= v;
            c = d + (d + a);
            // & binds tighter than ^, so the test is ((c | seed) ^ (c & 0x4d)) <= x, a signed
            // comparison against the raw input value.
            if (((c | seed) ^ c & 0x4d) <= x) {
                c = v ^ x ^ v - a;
                a += a ^ seed;
            } else {
                v -= c + v - (seed + c);
            }
            out[i] = Integer.rotateLeft(c, 3) + v ^ a;
        }
        // Insertion sort over at most 32 values. Strict comparisons stop shifting at equal keys,
        // so equal values keep their order; ascending [5, 2, 9] moves 5 right for key 2 and gives
        // [2, 5, 9].
        for (int i = 1; i < out.length; i++) {
            final int key = out[i];
            int j = i - 1;
            // In descending mode smaller earlier entries are shifted right, so the largest value
            // ends up first.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * seedIn is both mixed into the state and used as the count: it is clamped to 0..64, so zero
     * or negative gives an empty list and 100 gives 64 values.
     */
    public List<Long> generateLongs(int seedIn) {
        int a = seed ^ seedIn;
        int c = 254640171;
        int b = Integer.bitCount(a) ^ 0xf2d802b;
        List<Long> list = new ArrayList<Long>();
        int steps = Math.min(64, Math.max(0, seedIn));
        for (int i = 0; i < steps; i++) {
            for (int k = 0; k < 3; k++) {
                a += a - seed + (b & 0x22f ^ (b | i));
                // Because a - a is zero, b becomes -(seed * c) with wraparound, whatever b held
                // before; the previous b only reaches this through the update of a just above.
                b = a - a - seed * c;
            }
            int d = a - ((a + c) * 417 - (b + b) * 101);
            c ^= Integer.highestOneBit(b) ^ b;
            if (b - i > c) {
                c += d + (c + i - ((c | b) ^ c & 0xc5)) + c + ((c | i) ^ c & 0x210);
            } else {
                b = Integer.rotateRight(d, i & 0x1f) - (seed ^ c);
            }
            a = Integer.rotateRight(b, b & 0x1f) - ((seed | c) ^ c & 0xa9);
            // The high 32 bits come from the mixed int; c is masked with 0xffffffffL so its sign
            // does not extend into the high half, and the low 32 bits are exactly c's bit pattern.
            list.add(Long.valueOf((long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes one int without loops; one branch is chosen by comparing e ^ f, as a signed value,
     * with the input.
     */
    public int mixInt(int in) {
        int a = seed ^ in;
        int b = Integer.reverse(a) ^ 0xf2d812d;
        int c = b ^ Integer.reverse(b) ^ 254640429 * in;
        int d = c - (a + seed) * 949;
        int e = a & 0x2cd ^ (a | seed) ^ 0xf2d812d;
        int f = (d + d) * 551;
        int g;
        if ((e ^ f) >= in) {
            f = (e | in) ^ e & 0x259;
            g = e + ((in ^ e) + ((seed | e) ^ e & 0xec));
        } else {
            g = e - (e - in - (f + d));
        }
        // Subtraction binds before XOR: (rotateLeft(g, 28) - d) ^ f.
        return Integer.rotateLeft(g, 28) - d ^ f;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|b| + 1), where k is 0..127 from the state.
     * The factor is positive and finite, so zero stays zero with its sign, NaN stays NaN and
     * infinities keep their sign.
     */
    public double[] scaleDoubles(double[] data) {
        int a = seed;
        int c = 254640630;
        int b = Integer.bitCount(a) ^ 0xf2d81f6;

        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only the low 32 bits, the low half of the
            // mantissa; for 1.0, whose pattern is 0x3FF0000000000000, y is 0.
            int y = (int) Double.doubleToLongBits(data[i]);
            int t = Integer.lowestOneBit(b) ^ a;
            a ^= t + (c - seed);
            b = b ^ (b >> (seed & 0x1f)) - (b ^ y) ^ y + c - Integer.rotateLeft(a, c & 0x1f);
            if (a * c == a) {
                b -= c >>> (b & 0x1f);
            } else {
                c ^= seed ^ c;
            }
            // b is widened to double before Math.abs, so b = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative int; the denominator is at least 1.
            out[i] = data[i] * (((Integer.rotateLeft(c, 18) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Produces one mixed int per input for at most 32 values; the state carries over between
     * elements, so each output depends on earlier inputs too.
     */
    public int[] transformInts(int[] inValues) {
        int a = seed;
        int c = 254639727;
        int b = Integer.reverse(a) ^ 0xf2d7e6f;

        int n = inValues == null ? 0 : Math.min(inValues.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int k = inValues[i];
            int t = (b ^ c) - (a ^ c);
            // c - (c - seed) is seed, so from here on c equals seed before it is used in this
            // iteration.
            c -= c - seed;
            a = Integer.reverseBytes(a + (c + k)) ^ c;
            parts[0] = Integer.reverseBytes(a) ^ t;
            parts[1] = seed ^ c;
            parts[2] = a - t;
            for (int j = 0; j < 3; j++) {
                // The low five bits of each of the three words set a shift of a, and the three
                // shifted values are subtracted from t in turn.
                t -= a << (parts[j] & 0x1f);
            }
            int shift = k & 0x1f;
            b = t + (t - k ^ Integer.rotateRight(t, shift)) + (c >>> shift ^ ((c | a) ^ c & 0x202));
            // Each output combines c rotated by 29 with the updated a and b.
            out[i] = Integer.rotateLeft(c, 29) ^ a ^ b;
        }
        return out;
    }

    /**
     * Emits one byte per input byte, for at most 32; key only sets the starting state through key
     * ^ seed, and the state carries over between bytes.
     */
    public byte[] encodeBytes(byte[] input, int key) {
        int a = key ^ seed;
        int c = 254640154;
        int b = Integer.reverse(a) ^ 0xf2d801a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int d = a + Integer.rotateLeft(b, b & 0x1f);
            int e = c + b - (c ^ d);
            int f = d - (e + v - (Integer.lowestOneBit(seed) ^ d));
            c = e + e * b;
            a = f - (Integer.highestOneBit(c) ^ f);
            // The rotation count is the byte's low five bits; the two low bits of the result
            // choose the branch, and values 2 and 3 both take the default.
            switch (Integer.rotateLeft(a, v & 0x1f) & 3) {
                case 0:
                    b -= b - v ^ b - c;
                    break;
                case 1:
                    c = Integer.highestOneBit(v) ^ b ^ a + a;
                    break;
                default:
                    a = (b + c) * 257 - (a ^ Integer.reverseBytes(c));
                    break;
            }
            // Addition binds before XOR; the byte cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(c, 8) + b ^ a);
        }
        return out;
    }

    /**
     * Walks the first 64 characters backward, from index n - 1 down to 0, so the pieces hold
     * reversed text: "abc" is read as c, b, a, and joining the pieces gives "cba". A null or empty
     * string gives an empty array.
     */
    public String[] splitString(String s) {
        int a = seed;
        int c = 254639671;
        int b = Integer.bitCount(a) ^ 0xf2d7e37;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            b ^= b - ch;
            c ^= (c << (c & 0x1f)) - Integer.rotateLeft(b, a & 0x1f);
            // When (c >> (seed & 31)) <= a, b loses a shifted c plus b - a; otherwise it loses (c
            // + c) * 773.
            b -= c >> (seed & 0x1f) <= a ? (c >> (c & 0x1f)) + (b - a) : (c + c) * 773;
            int k = 4;
            do {
                int t = a - (Integer.highestOneBit(a) ^ b ^ a + a);
                a = t - ((b ^ c) + (t + b));
            } while (--k > 0);
            a = (a + ch) * 683 - (a ^ seed);
            sb.append(ch);
            // A piece is closed right after the current character is appended, so no piece is ever
            // empty.
            if (((Integer.rotateLeft(c, 21) - b ^ a) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters left after the last cut become the final piece.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds b, shifted, c, d, e and f from the two parameters and seed, then takes the gcd of two
     * positive longs derived from them and returns it XORed with a mix of the state.
     */
    public long combineLongs(int seedParam, int addParam) {
        int[] parts = new int[4];
        int mixed = seedParam ^ addParam ^ seed;
        int b = Integer.reverse(mixed) ^ 0xf2d7eb5;
        parts[0] = 254639797 - b;
        parts[1] = Integer.rotateLeft(b, 21);
        parts[2] = 254639797 - seedParam;
        parts[3] = -3844794;

        for (int i = 0; i < 4; i++) {
            // Each of the four words is XORed into b together with the same constant.
            b ^= parts[i] ^ 0xf2d7eb5;
        }
        int shifted = mixed << (seedParam & 0x1f);
        // c depends only on seedParam, wrapping on overflow.
        int c = 254639797 + 254639797 * seedParam;
        for (int i = 0; i < 3; i++) {
            // The value XORed into b does not change across passes, because it uses only shifted,
            // c and seed, so three passes leave b XORed with it once.
            b = b ^ Integer.rotateLeft(shifted, shifted & 0x1f) - ((c | c) ^ c & 0x85) ^ (seed + shifted) * 925;
        }
        int d = c ^ (shifted << (b & 0x1f) ^ (Integer.bitCount(c) ^ c));
        int e = (b | d) ^ d & 0xe8;
        int f = d ^ (Integer.reverseBytes(e) ^ e) + Integer.rotateRight(d, d & 0x1f);

        // Math.abs on the widened long never overflows, even for Integer.MIN_VALUE, so x and y are
        // each at least 1 and at most 2147483904, which keeps the gcd loop finite.
        long x = Math.abs((long) seedParam) + (shifted & 0xff) + 1L;
        long y = Math.abs((long) addParam) + (f & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // When the new x, the old y, is zero, previous holds the gcd. Starting from 12 and 18:
            // (18, 12), then (12, 6), then (6, 0), so previous is 6.
            long previous = x;
            x = y;
            if (x == 0L) {
                // Addition binds before XOR; the int mix is sign-extended to long, so a negative
                // mix flips all high 32 bits of the gcd.
                return previous ^ (shifted ^ Integer.rotateLeft(f, 21) + e);
            }
            y = previous % x;
        }
    }

    /**
     * Cuts the first 64 characters, in forward order, into pieces; a cut follows any character
     * where bits 0 and 2 of the mixed value are both zero. Null or empty input gives an empty
     * list.
     */
    public List<String> tokenize(String data) {
        int a = seed;
        int c = 254639731;
        int b = Integer.bitCount(a) ^ 0xf2d7e73;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            b ^= a - seed ^ ((b | seed) ^ b & 0x14e);
            int k = 2;
            do {
                int t = b | c;
                // k is 2 on the first pass and 1 on the second, so the comparison threshold
                // changes between the two passes.
                if ((b & 0x3cc ^ t) < k) {
                    c += t ^ b & 0x63;
                } else {
                    b -= Integer.lowestOneBit(seed) ^ c;
                }
            } while (--k > 0);
            c += Integer.highestOneBit(seed) ^ b;
            a += a ^ b;
            sb.append(ch);
            if (((Integer.rotateLeft(c, 4) + b ^ a) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Tallies the first 64 characters, read backward, into 11 buckets; each character adds 1 to 4
     * to one bucket, so the sum lies between n and 4n. Null or empty input gives eleven zeros.
     */
    public int[] histogram(String data) {
        int a = seed;
        int c = 254640533;
        int b = Integer.bitCount(a) ^ 0xf2d8195;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // a is changed only here, so it equals seed * 2^m after m characters; from the 32nd
            // character on, a is 0.
            a += a;
            int t = b + (c - b ^ (Integer.reverseBytes(b) ^ c));
            for (int k = 0; k < 2; k++) {
                t += t - t;
            }
            int u = t - (t ^ t ^ t * seed) ^ seed + a;
            if ((Integer.highestOneBit(a) ^ a) != ch) {
                c ^= Integer.rotateLeft(a, u & 0x1f) ^ (u ^ c);
                b = u - ((seed + a) * 347 - (Integer.reverse(a) ^ c));
            } else {
                b = u + (seed ^ a ^ u << (ch & 0x1f));
            }
            c = (c + ch) * 837 ^ c * c;
            // Clearing the sign bit keeps the remainder in 0..10, and (b & 3) + 1 gives a weight
            // from 1 to 4.
            buckets[((Integer.rotateLeft(c, 12) - b ^ a) & 0x7fffffff) % 11] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes up to 32 inputs and then selection-sorts the mixed values, ascending or descending by
     * the flag; the returned array holds derived values and arr is only read.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int a = seed;
        int c = 254639940;
        int b = Integer.reverse(a) ^ 0xf2d7f44;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int k = 0; k < 2; k++) {
                // A rotation equals its input only when seed's low five bits are zero or c's bits
                // repeat under that rotation, such as 0 or -1; with the initial seed the shift is
                // 25.
                if (Integer.rotateLeft(c, seed & 0x1f) == c) {
                    c = (a ^ a) + (a + x) * 471;
                } else {
                    b ^= ((a | c) ^ a & 0x3a5) - (c + c);
                }
            }
            int d = a + (c - b);
            int e = d - (c - d ^ ((b | x) ^ b & 0x71));
            int r = 2;
            do {
                int t = c ^ (Integer.reverseBytes(e) ^ e);
                c = (t & 0xd6 ^ (seed | t)) - (e + e) * 569;
            } while (--r > 0);
            a = e ^ (Integer.bitCount(c) ^ e) - (x ^ c);
            out[i] = Integer.rotateLeft(c, 28) - b ^ a;
        }
        // Selection sort: each pass finds the smallest, or largest, remaining value and swaps it
        // into place. The strict comparison keeps the first of equal candidates, but the swaps can
        // reorder equal values.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) bestIdx = j;
            }
            if (bestIdx != i) {
                int tmp = out[i];
                out[i] = out[bestIdx];
                out[bestIdx] = tmp;
            }
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals target, or
     * -1; it does not compare arr elements with target directly.
     */
    public int indexOfValue(int[] arr, int target) {
        int a = seed ^ target;
        int c = 254639867;
        int b = Integer.reverse(a) ^ 0xf2d7efb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int j = 0; j < n; j++) {
            int v = arr[j];
            for (int k = 0; k < 2; k++) {
                c += a ^ c;
            }
            a -= c ^ ((b | c) ^ b & 0x2b8) ^ Integer.reverse(seed);
            c = b >> (v & 0x1f);
            if ((Integer.rotateLeft(c, 20) - b ^ a) == target) {
                // There is no early exit, so every element still advances the state, and a later
                // match overwrites an earlier one.
                found = j;
            }
        }
        return found;
    }

    /**
     * Cuts the first 64 characters, in forward order, into pieces after any character where bits 1
     * and 2 of the mixed value are zero.
     */
    public List<String> splitWords(String data) {
        int a = seed;
        int c = 254639843;
        int b = Integer.bitCount(a) ^ 0xf2d7ee3;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rotated = Integer.rotateRight(a, b & 0x1f);
            int t = rotated ^ rotated + c;
            c ^= (b ^ ch) + (b + t);
            a = t ^ (Integer.reverse(seed) ^ c);
            int k = 4;
            do {
                // The char widens to int, so reverseBytes moves its 16 bits into the top two
                // bytes; k runs 4, 3, 2, 1 and each pass subtracts (a + k) * 875.
                b = (b ^ (Integer.reverseBytes(ch) ^ a ^ (c + ch) * 945)) - (a + k) * 875;
            } while (--k > 0);
            b ^= c ^ a;
            sb.append(ch);
            if (((Integer.rotateLeft(c, 24) ^ a ^ b) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Runs x through a newly created IntTransformer on each call and then mixes the result with
     * seed in a fixed number of steps.
     */
    public int hashInt(int x) {
        int first = new IntTransformer().transform(x);
        int a = seed ^ first;
        int b = 0xf2d81ce ^ Integer.reverseBytes(a);
        int c = a - a ^ (b + a) * 913 - (first + a);
        int k = 2;
        do {
            // The body runs twice, each pass folding two data-dependent rotations into c.
            c = (c ^ (Integer.rotateRight(b, b & 0x1f) ^ Integer.rotateRight(c, c & 0x1f))) + (a - seed);
        } while (--k > 0);

        return Integer.rotateLeft(b - c, 13) ^ a ^ b;
    }

    /**
     * Cuts the first 64 characters, read backward, into pieces after any character where the low
     * three bits of the mixed value are zero, so pieces tend to run longer than in the two-bit
     * splitters.
     */
    public List<String> splitChunks(String data) {
        int a = seed;
        int c = 254640229;
        int b = Integer.reverseBytes(a) ^ 0xf2d8065;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int d;
            int e;
            // The branch taken decides whether d and e come from c alone or from b and the
            // character.
            if ((b + b) * 51 != c) {
                c ^= (b & 0x1e ^ (b | b)) - (c ^ c);
                b = c * a;
                d = c | c;
                e = c & 0x16c;
            } else {
                d = (b | ch) ^ b & 0xef;
                e = Integer.highestOneBit(b) ^ c;
            }
            int f = b ^ (d ^ e);
            int square = c * c;
            a -= square;
            b = (f - (square - ((f | f) ^ f & 0x30b)) + c) * 465 + (c - a);
            // c becomes a rotated right by seed's low five bits, linking the next character's
            // state to this one's.
            c = Integer.rotateRight(a, seed & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 29) + b ^ a) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Emits one character per input character, for at most 64, each in the range 32 to 95 (' '
     * through '_'), so the output length equals min(length, 64).
     */
    public String encodeString(String data) {
        int a = seed;
        int c = 254640312;
        int b = Integer.reverse(a) ^ 0xf2d80b8;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a = a * b ^ Integer.rotateLeft(c, c & 0x1f);
            int d = c + c;
            int e = b ^ (d * 789 ^ (a ^ a));
            if (d * 209 == 20) {
                e ^= (seed + a) * 451;
                c = (ch + e) * 837;
            } else {
                a -= e + c;
            }
            int f = c - ((c + e) * 337 - ((a | a) ^ a & 0x17d));
            b = e ^ Integer.lowestOneBit(e);
            c = f ^ ((f | f) ^ f & 0x2e5);
            // Masking with 0x3f gives 0..63 and adding 32 moves it into the printable range.
            sb.append((char) (((Integer.rotateLeft(c, 20) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * seedParam is both mixed in and clamped to 0..64 as the count. The low 32 bits of every long
     * are the same fixed value, and only the high half varies.
     */
    public List<Long> generateLongSeq(int seedParam) {
        int a = seed ^ seedParam;
        int b = Integer.reverse(a) ^ 0xf2d7ffa;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedParam));
        for (int i = 0; i < n; i++) {
            int t = a ^ 0x89de0024;
            int u = t ^ Integer.rotateLeft(t, i & 0x1f);
            a = u - (u * seed - (b - seed));
            Integer.rotateRight(254640122, b & 0x1f);
            Integer.rotateLeft(a, a & 0x1f);
            for (int k = 0; k < 3; k++) {
                // b += b + b triples b, so the three passes multiply it by 27 with wraparound.
                b += b + b;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(254640122, 12) ^ a ^ b) << 32 ^ 254640122 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 inputs into buckets keyed 0..9 in a TreeMap, so iteration is by ascending
     * key and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = seed;
        int c = 254640339;
        int b = Integer.bitCount(a) ^ 0xf2d80d3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a - (a ^ seed ^ c + v);
            c = t - t - (c - (c << (b & 0x1f)) - seed);
            a = t ^ (b + c) * 973 - (c - b);
            b += b * a ^ (a + v) * 945;
            for (int k = 0; k < 2; k++) {
                c += (a + a) * 15;
                a = Integer.rotateLeft(a, a & 0x1f);
            }

            // Clearing the sign bit keeps the remainder in 0..9.
            int bucket = ((Integer.rotateLeft(c, 2) + b ^ a) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // The stored value is v ^ b with the updated b, not v itself; each list keeps input
            // order.
            list.add(Integer.valueOf(v ^ b));
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, in forward order, into pieces after any character where bit 2
     * of the mixed value is zero.
     */
    public String[] splitTokens(String data) {
        int a = seed;
        Integer.bitCount(a);
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int c = 254640547;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = c + c;
            int e = d * 3;
            int shift = c & 0x1f;
            int t;
            // The rotated a's two low bits choose how t is derived; only the default case changes
            // a before t is set.
            switch (Integer.rotateLeft(a, shift) & 3) {
                case 0:
                    t = a * c ^ (c - c);
                    break;
                case 1:
                    t = (a + a) * 645 ^ Integer.rotateLeft(c, shift);
                    break;
                case 2:
                    t = a - (e - c);
                    break;
                default:
                    a *= c;
                    t = a - (c ^ ch);
                    break;
            }
            int f = t + (Integer.lowestOneBit(t) ^ c ^ seed * t);
            // c advances from itself alone, so its sequence does not depend on the characters.
            c = (c + e) * 561 - d * 915;
            a = f ^ Integer.rotateLeft(f, f & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(c, 31) + e ^ a) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes up to 32 inputs and insertion-sorts the mixed values as sortInts does; a doubles each
     * step, so the i-th element uses seed * 2^(i+1), which is 0 at i = 31.
     */
    public int[] mixAndSortInts(int[] arr, boolean descending) {
        int a = seed;
        int c = 254640433;
        int b = Integer.reverseBytes(a) ^ 0xf2d8131;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int base = b + (b - b + a * c);
            int doubled = a + a;
            for (int k = 0; k < 3; k++) {
                // Three rotations by the same amount equal one rotation by 3 * (c & 31) modulo 32.
                base = Integer.rotateRight(base, c & 0x1f);
            }
            b = base ^ x;
            c = b >>> (seed & 0x1f) ^ a + x;
            out[i] = Integer.rotateLeft(c, 21) - b ^ doubled;
            a = doubled;
        }
        for (int i = 1; i < out.length; i++) {
            final int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    public String[] splitSegments(String data) {
        int a = seed;
        int c = 254639711;
        int b = Integer.bitCount(a) ^ 0xf2d7e5f;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            c = (a ^ seed) + (c - (b >>> (b & 0x1f)) >>> (a & 0x1f));
            // An arithmetic shift, so a negative b gives a negative a.
            a = b >> (seed & 0x1f);
            int j = 2;
            do {
                // j is 2 and then 1, so the body runs twice and j enters only the second operand.
                a += (b ^ c) < a ? seed ^ a : (c | j) ^ c & 0x2d9;
            } while (--j > 0);
            sb.append(ch);
            // A piece is closed when bits 1 and 2 of the mixed value are zero; characters are read
            // backward, so pieces hold reversed text.
            if (((Integer.rotateLeft(c, 10) - b ^ a) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; a later
     * match overwrites an earlier one.
     */
    public int findIndexOf(int[] arr, int target) {
        int a = seed ^ target;
        int c = 254640273;
        int b = Integer.reverse(a) ^ 0xf2d8091;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            switch (b + b & 3) {
                case 0:
                    c += (Integer.reverseBytes(b) ^ a) + (seed + b) * 701;
                    break;
                case 1:
                    a -= Integer.reverseBytes(c) ^ c ^ (Integer.reverseBytes(v) ^ c);
                    break;
                default:
                    b += a - a;
                    break;
            }
            int d = a - (b - v);
            for (int k = 0; k < 3; k++) {
                c = (b | d) ^ b & 0x1cb;
                // b - (b - seed) is seed, so after these passes b equals seed.
                b -= b - seed;
            }
            int e = d ^ (Integer.reverse(b) ^ d) - Integer.rotateLeft(d, v & 0x1f);
            c ^= c ^ c;
            a = (e + b) * 547 ^ ((v | b) ^ b & 0xc7) ^ (b << (seed & 0x1f) ^ c * seed);
            // Addition binds before XOR: (rotateLeft(c, 2) + b) ^ a.
            if ((Integer.rotateLeft(c, 2) + b ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Tallies the first 64 characters, read backward, into 7 buckets with weights 1 to 4 each;
     * null gives seven zeros.
     */
    public int[] countChars(String data) {
        int a = seed;
        int c = 254640570;
        int b = Integer.bitCount(a) ^ 0xf2d81ba;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = c + (a + b - (seed + a) * 805);
            b += Integer.rotateRight(a, ch & 0x1f);
            a += (b | a) ^ b & 0x331;
            if ((a + seed) * 37 != 22) {
                int u = b ^ b * t;
                b = u - t * u;
            } else {
                t ^= a * seed - (t + b);
            }
            c = t - ((seed ^ t) - (t ^ t));
            // Clearing the sign bit keeps the remainder in 0..6.
            counts[((Integer.rotateLeft(c, 24) ^ a ^ b) & 0x7fffffff) % 7] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor (k + 1) / (|b| + 1) with k in 0..127,
     * as scaleDoubles does.
     */
    public double[] transformDoubles(double[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0xf2d8100;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int k = (int) Double.doubleToLongBits(data[i]);
            int t = b + (Integer.lowestOneBit(a - ((a | 0xf2d8100) ^ a & 0x19e)) ^ b);
            // Rotating by 0 leaves the value unchanged, so u depends only on seed and is the same
            // for every element.
            int u = (seed | 0xf2d8100) + Integer.rotateLeft(254640384, 0);
            b = t ^ ((t | t) ^ t & 0x2d8);
            a = u ^ (k + u) * 805 + (seed + 254640384) * 833;
            // Only the low 32 bits of each double's pattern, through k, feed the next state.
            out[i] = data[i] * (((Integer.rotateLeft(254640384, 6) ^ a ^ b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Derives mixed, b, c, d and e from the parameters and seed, then returns the gcd of two
     * positive longs XORed with a state mix.
     */
    public long combineLongsMixed(int seedVal, int mask) {
        int mixed = seedVal ^ mask ^ seed;
        int b = 0xf2d7f76 ^ Integer.reverseBytes(mixed);
        int c = (b | seed) ^ b & 0x297 ^ 0x1e5afeec;
        // (mixed >>> (c & 31)) & 3 picks the case; case 1 leaves the state as it is.
        switch (mixed >>> (c & 0x1f) & 3) {
            case 0:
                b -= Integer.reverse(seed) ^ c;
                break;
            case 1:
                break;
            case 2:
                mixed -= b;
                break;
            default:
                mixed = (c ^ mixed) - (mixed + c) * 653;
                break;
        }
        int d = b ^ ((b | seedVal) ^ b & 0x17f);
        int shifted = mixed << (seed & 0x1f);
        int e = shifted - (d + shifted) * 507;
        for (int i = 0; i < 3; i++) {
            // d ^ d is zero, so each pass adds d ^ mixed to e; three passes add it three times.
            e -= (d ^ d) - (d ^ mixed);
        }
        // Both operands are at least 1, so the gcd loop ends with a positive divisor.
        long x = Math.abs((long) seedVal) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) mask) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Standard Euclid step: previous keeps the old x; on a zero divisor it is the gcd.
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(e, 30) - d);
            }
            y = previous % x;
        }
    }

    /**
     * Builds a new insertion-ordered map; each key becomes prefix + String.valueOf(key) + a hex
     * suffix from the state, and each value becomes String.valueOf(value), so null gives "null".
     * Null input gives an empty map and null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int c = 254640485;
        int b = Integer.reverseBytes(a) ^ 0xf2d8165;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's hashCode feeds the state, so a suffix depends on the key text and on all
            // entries iterated before it.
            int h = k.hashCode();
            int d = b - (c - b);
            int r = 3;
            do {
                d ^= c ^ d ^ d * c;
                a ^= c ^ seed;
            } while (--r > 0);
            c = c ^ d - c ^ (seed + a) * 77;
            b = d - (c + d + (c ^ d));
            a ^= h + c + ((b | c) ^ b & 0x326);
            for (int j = 0; j < 2; j++) {
                if (b << (a & 0x1f) > a) {
                    b ^= (seed + b) * 199;
                } else {
                    a -= a + a + (a ^ c);
                }
            }
            // toHexString gives 1 to 8 lowercase unsigned hex digits; if two entries produce the
            // same key, the later put replaces the earlier value.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(c, 30) ^ a ^ b);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x, y and seed, then returns the gcd of two positive longs XORed with a state mix.
     */
    public long combineHash(int x, int y) {
        int seedMix = x ^ y ^ seed;
        int b = Integer.bitCount(seedMix) ^ 0xf2d7f6b;
        int c = b - 254639979 * b;
        int d = seedMix + (c >> (seedMix & 0x1f));
        int e = (c ^ seed) - (0 - d);

        switch (((c | c) ^ c & 0x2dc) & 3) {
            case 0:
                d -= seed ^ d;
                break;
            case 1:
                d = e * x;
                break;
            case 2:
                c = Integer.rotateLeft(c, x & 0x1f) - (c + seed);
                break;
            case 3:
                e -= d - d - seed * e;
                break;
            default: {
                int zero = d - d;
                e ^= zero + zero;
                break;
            }
        }

        int f = d + Integer.rotateLeft(c, e & 0x1f);
        Integer.rotateLeft(f, seed & 0x1f);
        // f and e do not change in this loop, so each pass doubles c and adds the same amount.
        for (int i = 0; i < 4; i++) {
            c += f + c - (Integer.highestOneBit(e) ^ e);
        }

        // Both operands are at least 1, so the gcd loop below terminates.
        long g = Math.abs((long) x) + (f & 0xff) + 1L;
        long h = Math.abs((long) y) + (e & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = g;
            g = h;
            if (g == 0L) {
                return previous ^ (f ^ Integer.rotateLeft(e, 18) ^ c);
            }
            h = previous % g;
        }
    }

    /**
     * Mixes up to 32 inputs and insertion-sorts the mixed values as sortInts does.
     */
    public int[] sortIntsAlt(int[] arr, boolean descending) {
        int a = seed;
        Integer.bitCount(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        int c = 254639796;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = c & 0x1f;
            int t = (a + x) * 89 + (c << (x & 0x1f)) - Integer.rotateRight(a, shift) ^ (c ^ a);
            // a stays equal to seed in this method, so the test is 0 > seed; with the initial
            // positive seed the else branch always runs.
            if (a - seed > a) { t ^= Integer.rotateLeft(t, shift) - a * c; c += t + c; }
            else { c ^= a - x; }
            out[i] = Integer.rotateLeft(c, 3) + t ^ a;
        }
        for (int i = 1; i < out.length; i++) {
            final int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor (k + 1) / (|b| + 1) with k in 0..127;
     * zero stays zero and NaN stays NaN.
     */
    public double[] normalizeDoubles(double[] data) {
        int a = seed;
        int c = 254640041;
        int b = Integer.reverse(a) ^ 0xf2d7fa9;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int k = (int) Double.doubleToLongBits(data[i]);
            int t = a >>> (a & 0x1f);
            // Four passes of the same update, each XORing c with seed and adding a term from seed
            // and a.
            for (int j = 0; j < 4; j++) c = (c ^ seed) + (Integer.highestOneBit(seed) ^ a);
            int d = (c & 0x1da ^ (c | c)) + t;
            int e = a ^ (Integer.bitCount(k) ^ d) - (b ^ a) ^ b * d;
            int loop = 3;
            // loop takes the values 3, 2 and 1, so e can lose d * 3, d * 2 and d * 1 over the
            // three passes.
            do {
                if (((seed | e) ^ e & 0x296) <= 28) {
                    b -= Integer.reverseBytes(k) ^ d ^ d * b;
                } else {
                    e -= d * loop;
                }
            } while (--loop > 0);
            c = b ^ e;
            a = e + c - ((seed | b) ^ b & 0x27f);
            out[i] = data[i] * (((Integer.rotateLeft(c, 19) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, skipping null rows; null or empty input
     * returns a mix of the starting state alone.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int c = 254640047;
        int b = Integer.reverseBytes(a) ^ 0xf2d7faf;

        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without changing the state.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int jj = 0; jj < cols; jj++) {
                int v = m[i][jj];
                int t = a - (c - v ^ a + v);
                int u = b ^ (t >>> (v & 0x1f)) + (c + seed) * 199;
                int w = t ^ u - seed;
                c -= Integer.bitCount(w) ^ w ^ w << (c & 0x1f);
                b = u - (c - c + (v ^ u));
                // The branch is chosen by whether (seed + w) * 425 equals b.
                if ((seed + w) * 425 != b) a = w + (b * c - (b ^ c)); else a = c * b + Integer.rotateLeft(w, w & 0x1f);
            }
        }
        // The low half of the long is c's unsigned bit pattern and the high half a mix of c, b and
        // a.
        return (long) (Integer.rotateLeft(c, 31) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Emits one character per input character, for at most 64, each in the range 32 to 95.
     */
    public String encodeText(String data) {
        int a = seed;
        int c = 254640283;
        int b = Integer.reverse(a) ^ 0xf2d809b;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c + (b + ch ^ c + c);
            for (int k = 0; k < 2; k++) {
                int u = seed * b - (a ^ a);
                a = Integer.lowestOneBit(t) ^ b ^ (Integer.highestOneBit(seed) ^ t) ^ u;
            }
            switch (t * t & 3) {
                case 0:
                    b ^= (t | a) ^ t & 0x2e5;
                    break;
                case 1:
                    b = seed + b + Integer.rotateLeft(a, b & 0x1f);
                    break;
                case 2:
                    b ^= Integer.rotateLeft(a, a & 0x1f) ^ (b + b) * 611;
                    break;
                case 3:
                    b ^= a ^ b;
                    break;
                default:
                    t = seed * b;
                    break;
            }
            c = t - (Integer.reverse(a) ^ t) ^ Integer.rotateLeft(a, ch & 0x1f) + (Integer.bitCount(a) ^ b);
            // Subtraction binds before XOR; masking with 0x3f and adding 32 gives ' ' through '_'.
            sb.append((char) (((Integer.rotateLeft(c, 16) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
