/*
 * Deterministic integer mixing that turns ints, longs, doubles, bytes, strings, arrays, matrices
 * and string maps into scrambled ints, packed longs, printable strings, sorted arrays, bucket
 * counts, split pieces or rekeyed maps. Each method starts a few local int accumulators from the
 * public seed field and fixed constants, feeds its input one element at a time through add, xor,
 * shift, rotate and multiply steps, and reads its result from that state. Inputs are capped at 32
 * array elements, 64 characters or 16 by 16 matrix cells, and null input acts as empty. The
 * accumulators live only within a call, so seed is the only mutable field shared between calls,
 * and reassigning it changes later results.
 */
package app.hash40;

import app.mixing.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {

    /**
     * Public and reassignable from outside. Each method reads it at the start and many read it
     * again inside their loops, so a value written while a call runs can mix the old and new seed
     * into one result.
     */
    public int seed = 996755;
    /**
     * Separate from the int parameter named salt in mixBytes, which shadows this field inside that
     * method.
     */
    public final long salt = 547491093L;

    /**
     * Returns one long per step, and the step count is value clamped to 0..64. The three
     * accumulators carry across steps, so entry i depends on every earlier step as well as on
     * value and seed.
     */
    public List<Long> mixLongs(int value) {
        int a = seed ^ value;
        int b = 547491893;
        int c = Integer.reverseBytes(a) ^ 0x20a21035;

        List<Long> out = new ArrayList<>();
        // Clamps to 0..64: for value -5 the loop never runs and the list is empty, for 10 it runs
        // ten times, and for 100 it stops at 64.
        int limit = Math.max(0, value); if (limit > 64) limit = 64;

        for (int i = 0; i < limit; i++) {
            // Java binds & tighter than ^, so this is (b | a) ^ (b & 0x126). The final & 3 picks
            // one of the four cases.
            switch (((b | a) ^ b & 0x126) & 3) {
                case 0: {
                    c -= b - i ^ (c + a) * 345;
                    break;
                }
                case 1: {
                    a ^= seed * c;
                    break;
                }
                case 2: {
                    b ^= c ^ b ^ (Integer.bitCount(c) ^ c);
                    break;
                }
                default: {
                    a ^= c;
                    break;
                }
            }

            int mixed = (a & 0x174 ^ (a | i)) - b * c - (c - b);
            a = mixed + (mixed + c) * 755;
            // Parsed as (seed + c) ^ (a - i), because + and - bind tighter than ^.
            b += seed + c ^ a - i;

            for (int k = 0; k < 3; k++) {
                a -= (seed + a) * 807 - (a + c) * 531;
            }

            int rot = Integer.rotateLeft(b, 3);
            // The cast to long happens before the shift, so the 32-bit value moves into the upper
            // half instead of being shifted as an int.
            long mix = ((long) (rot ^ a ^ c) << 32);
            // Masking with 0xFFFFFFFFL stops sign extension. Without it, a negative b would fill
            // the upper 32 bits with ones and erase the high half.
            mix ^= (b & 0xFFFFFFFFL);
            out.add(mix);
        }

        return out;
    }

    /**
     * Folds at most the first 32 longs into one long whose upper half is (rotateLeft(b, 1) - c) ^
     * a and whose lower half is b. Null or empty data skips the loop and packs the starting state.
     */
    public long foldLongs(long[] data) {
        int a = seed;
        int b = 547491673;
        int c = Integer.reverseBytes(a) ^ 0x20a20f59;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix backwards. For 40 elements it visits indices 31 down to 0
            // and never reads 32 to 39.
            long value = data[limit - 1 - i];
            // XORs the upper and lower 32 bits, so both halves of the long affect the int that
            // drives the mixing.
            int folded = (int) (value ^ (value >>> 32));

            // The product wraps on overflow, so the branch chosen does not follow the sign of a +
            // folded alone.
            if ((a + folded) * 741 >= folded) {
                b = Integer.rotateRight(b, c & 0x1f);
                a += (a | folded) ^ a & 0x28 ^ Integer.rotateLeft(a, b & 0x1f);
            } else {
                c ^= (a | a) ^ a & 0x41;
            }

            int next = c + (a * a ^ (Integer.reverse(b) ^ c));
            int spread = (Integer.reverseBytes(folded) ^ a) + (a ^ folded);
            a = spread - (Integer.rotateLeft(spread, b & 0x1f) + (b + spread));
            b -= folded + a;
            int sum = b + a;
            c = next + (sum * 529 - sum) + Integer.rotateLeft(b, b & 0x1f);
        }
        // Parsed as ((long) ((rotateLeft(b, 1) - c) ^ a) << 32) ^ (b & 0xffffffffL). This is the
        // same upper/lower packing the other long-returning methods use.
        return (long) (Integer.rotateLeft(b, 1) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Produces min(length, 32) ints from the seed-driven state and then sorts them. An input
     * element affects its output only through the equality test that selects the branch, not
     * through arithmetic.
     */
    public int[] mixAndSortInts(int[] data, boolean descending) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        int b = 547491829;
        for (int i = 0; i < n; i++) {
            int value = data[i];
            int diff = a - b;
            int c = diff - diff * b;
            int d = b ^ (Integer.bitCount(b) ^ c);

            switch ((Integer.bitCount(seed) ^ d) & 3) {
                case 0:
                    c ^= Integer.rotateLeft(a, d & 0x1f) - (seed ^ d);
                    break;
                case 1:
                    a ^= (a << (c & 0x1f)) + (Integer.bitCount(a) ^ d);
                    break;
                case 2:
                    a += Integer.rotateLeft(a, c & 0x1f);
                    break;
                default:
                    a = d >>> (a & 0x1f);
                    break;
            }

            b = d - Integer.rotateRight(c, a & 0x1f);
            a ^= b - a;
            int mix;
            // Takes the first branch only when the state-derived value equals the current element
            // exactly. Otherwise mix is built from seed, c and b.
            if (((b | c) ^ b & 0xbe) == value) {
                int t = a * seed - (b - seed);
                mix = Integer.reverseBytes(b) ^ a ^ ((t | a) ^ t & 0x2d) ^ t;
            } else {
                mix = (Integer.lowestOneBit(seed) ^ c ^ c * b) + c;
            }
            out[i] = mix ^ (Integer.rotateLeft(b, 8) ^ a);
        }

        // Insertion sort on at most 32 values. Strict comparisons leave equal values in their
        // relative order, and descending flips the comparison so the largest value comes first.
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < cur) : (out[j] > cur))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Emits one character per input character, up to 64, each in 32..95 because & 0x3f gives 0..63
     * before 32 is added. Null text gives an empty string.
     */
    public String mixString(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x20a20e27;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // The character enters only here, through a. Since a carries over, each output
            // character depends on all earlier characters.
            a = b + 547491367 - (a - s.charAt(i));
            // b is reset each step to the constant rotated by seed & 0x1f, so from the first step
            // on it depends only on seed.
            b = Integer.rotateLeft(547491367, seed & 0x1f);
            int rounds = 2;
            // Runs exactly twice: rounds starts at 2, and the pre-decrement test stops the loop at
            // 0.
            do {
                if (Integer.rotateRight(a, 7) >= b) {
                    a ^= b + b;
                } else {
                    a = (547491367 >> (b & 0x1f)) + a * 547491367;
                }
            } while (--rounds > 0);
            sb.append((char) (((Integer.rotateLeft(547491367, 14) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns eight counters. Each of up to 64 characters adds 1 to 4 to one counter, so for len
     * characters the counters sum to between len and 4 * len.
     */
    public int[] bucketCounts(String text) {
        int a = seed;
        int b = 547491683;
        int c = Integer.reverse(a) ^ 0x20a20f63;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            // Visits index len - 1 down to 0, so a longer string contributes its first 64
            // characters in reverse order.
            char ch = s.charAt(len - 1 - i);

            int t = c + Integer.rotateLeft(c, a & 0x1f);
            a ^= t;
            c = t - (a + a + (seed + t));

            int rounds = 3;
            do {
                // a ^ c equals a only when c is 0.
                if ((a ^ c) == a) {
                    c -= (b | ch) ^ b & 0x1e3;
                } else {
                    b = (Integer.lowestOneBit(rounds) ^ b) - (b + a) * 903;
                }
            } while (--rounds > 0);

            for (int k = 0; k < 3; k++) {
                if (c >>> (a & 0x1f) != 14) {
                    c = a + b;
                } else {
                    b += seed + a + ((a | c) ^ a & 0x2ed);
                }
            }

            // Clearing the sign bit keeps the operand non-negative. Java's % on a negative int
            // returns a negative remainder, which would index outside the array. (c & 3) + 1
            // supplies the 1 to 4 increment.
            counts[((Integer.rotateLeft(b, 1) - c ^ a) & 0x7fffffff) % 8] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns min(length, 32) bytes. The salt argument is xored with seed to start a.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int b = 547491104;
        int c = Integer.bitCount(a) ^ 0x20a20d20;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            // data[i] is sign-extended, so each byte contributes a value from -128 to 127.
            a ^= (data[i] + b) * 623;
            int delta = b + (c * a ^ (b + b) * 91);
            c += delta + a;

            for (int k = 0; k < 3; k++) {
                delta -= a - a;
            }

            b = delta ^ (c * a ^ (c ^ c));
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 18) ^ a ^ c);
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a state-derived factor from 1 to 128 and divides
     * by |c| + 1. The factor is positive, so signs are kept, zero stays zero, and NaN and infinity
     * carry through.
     */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int b = 547491745;
        int c = Integer.reverseBytes(a) ^ 0x20a20fa1;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Keeps only the low 32 bits of the IEEE 754 encoding. Values whose low mantissa bits
            // are zero, such as 1.0 and 2.0, therefore give asInt 0.
            int asInt = (int) Double.doubleToLongBits(values[i]);

            int t = c + (a + b) * 863;
            int u = (b | t) ^ t & 0x22a;
            c = t + ((u + asInt) * 871 ^ ((t | t) ^ t & 0x3db));
            b = u ^ (Integer.reverseBytes(a) ^ c) - (c - seed);
            if (c + b == a) {
                c += Integer.rotateLeft(a, asInt & 0x1f);
                a ^= (seed + a) * 235 + (a << (a & 0x1f));
            } else {
                b ^= (c | b) ^ c & 0x2f2;
            }
            a ^= c + a ^ (seed + a) * 193;

            // Converting c to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. The divisor is therefore at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(b, 23) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(length, 32) ints from the carried state and the elements, then orders them with
     * selection sort.
     */
    public int[] mixAndSelectSort(int[] data, boolean descending) {
        int a = seed;
        int b = 547491241;
        int c = Integer.reverse(a) ^ 0x20a20da9;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = data[i];
            a -= (a ^ c) + (a - b);

            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(c, seed & 0x1f) > a) {
                    b += c ^ c;
                } else {
                    c ^= (b >>> (a & 0x1f)) - (a ^ c);
                }
            }

            switch ((c + c) * 827 & 3) {
                case 0:
                    a += Integer.rotateRight(b, value & 0x1f) ^ ((c | value) ^ c & 0xdc);
                    break;
                case 1:
                    b += (c | a) ^ c & 0x246;
                    break;
                default:
                    c ^= (a + c) * 55;
                    break;
            }

            c -= (a + a) * 107;
            b += Integer.rotateLeft(c, value & 0x1f) + Integer.rotateLeft(a, b & 0x1f);
            out[i] = Integer.rotateLeft(b, 21) ^ a ^ c;
        }

        // Each pass finds the smallest value (the largest when descending) in the unsorted tail
        // and swaps it into position i. When min equals i, the swap leaves the array unchanged.
        for (int i = 0; i < limit; i++) {
            int min = i;
            for (int j = i + 1; j < limit; j++) {
                boolean better = descending ? (out[j] > out[min]) : (out[j] < out[min]);
                if (better) min = j;
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Mixes n, k and seed into one int without looping over any input. shift, the low five bits of
     * n, serves both as a rotation distance and as a left-shift distance.
     */
    public int mixPair(int n, int k) {
        int a = k ^ n ^ seed;
        int b = 547491574;
        int shift = n & 0x1f;
        int c = Integer.reverseBytes(a) ^ 0x20a20ef6 ^ Integer.rotateLeft(a, shift) + 130;

        int d;
        // Signed comparison, so any negative xor result takes the else branch.
        if ((Integer.reverse(seed) ^ c) > 23) {
            // Shifts bind tighter than ^, so this is (constant >> (seed & 0x1f)) ^ (constant <<
            // shift). The right shift is arithmetic and keeps the sign.
            d = 547491574 >> (seed & 0x1f) ^ 547491574 << shift;
            a -= a * a + (a - d);
        } else {
            d = c - (547491574 + c);
        }

        int e = a ^ d - 547491574;
        // e does not change inside the loop, so b grows by the same bitCount(e) ^ e on each of the
        // four passes, with wraparound.
        for (int i = 0; i < 4; i++) {
            b += Integer.bitCount(e) ^ e;
        }
        int f = (b + b) * 255;
        int g = d + (Integer.highestOneBit(n) ^ d ^ f >> (d & 0x1f));
        return Integer.rotateLeft(f, 17) ^ (e ^ (d ^ e) - (e >>> shift)) ^ g;
    }

    /**
     * Maps each of the first 32 elements to one int. a, b and c carry across elements, so each
     * output also depends on the elements before it.
     */
    public int[] mixInts(int[] data) {
        int a = seed;
        int b = 547491506;
        int c = Integer.reverseBytes(a) ^ 0x20a20eb2;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = data[i];

            a += ((a | c) ^ a & 0x17f) - (a - c);

            int t;
            // Uses wrapped subtraction, so this is not the same as x <= 0. With c =
            // Integer.MIN_VALUE and x = 1, c - x wraps to Integer.MAX_VALUE and the first branch
            // runs.
            if (c - x >= c) {
                t = b + (a >> (x & 0x1f));
                c += (Integer.reverse(x) ^ a) + (c ^ a);
            } else {
                t = b - (a + x) * 139;
            }

            c ^= Integer.rotateRight(a, x & 0x1f) - (t + a);
            int u = x + t + (t ^ Integer.highestOneBit(a));
            b = Integer.rotateRight(c, c & 0x1f) + u;
            Integer.rotateLeft(a, seed & 0x1f);
            Integer.lowestOneBit(b);
            for (int k = 0; k < 2; k++) {
                int sq = b * b;
                a += sq - sq;
            }

            // Parsed as (rotateLeft(b, 1) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 1) - c ^ a;
        }
        return out;
    }

    /**
     * Mixes one int through four conditional rounds and a closing expression. v enters at the
     * start through a and again through d.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = 547491674;
        int c = Integer.reverse(a) ^ 0x20a20f5a;

        for (int k = 0; k < 4; k++) {
            // The test reads only b and c, and the first branch changes neither. Once that branch
            // is taken, every remaining round takes it too.
            if ((b ^ c) >= c) {
                a ^= seed + c ^ c + b;
            } else {
                b += Integer.highestOneBit(a) ^ c;
            }
        }

        // Equals a - c + v with wraparound.
        int d = a - (c - v);
        int shifted = d >> (seed & 0x1f);
        int orB = b | b;
        return d ^ Integer.rotateLeft(b & 0x390 ^ orB, 31)
                + (((b << (b & 0x1f)) + (d >> (d & 0x1f)) ^ c) - (shifted - (b & 0xb ^ orB)));
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals target.
     * Returns -1 if nothing matches or data is null or empty.
     */
    public int findMatchIndex(int[] data, int target) {
        int a = seed ^ target;
        int b = 547491989;
        int c = Integer.bitCount(a) ^ 0x20a21095;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int x = data[i];
            int t = c - Integer.rotateRight(a, b & 0x1f);
            b ^= a >>> (x & 0x1f);

            int u;
            // & binds tighter than ^, so the test is ((a | b) ^ (a & 0x310)) == 3.
            if (((a | b) ^ a & 0x310) == 3) {
                a = (b << (a & 0x1f)) - ((b | x) ^ b & 0x350);
                u = t - t ^ b - a;
            } else {
                u = t - (t + t - ((a | t) ^ a & 0x2a0));
            }

            switch ((b ^ b) & 3) {
                case 0:
                    b ^= u * a;
                    break;
                case 1:
                    b ^= Integer.rotateLeft(b, a & 0x1f) - ((b | u) ^ b & 0x28d);
                    break;
                case 2:
                    a = a * u + (Integer.reverseBytes(u) ^ b);
                    break;
                default:
                    a -= x * u + (u - u);
                    break;
            }

            c = u ^ (u * a ^ b << (u & 0x1f));
            a += a - seed;

            // A later match overwrites best, so the last matching index wins, not the first.
            if ((Integer.rotateLeft(b, 12) + c ^ a) == target) best = i;
        }

        return best;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation is that
     * prefix. Piece boundaries follow the mixed state, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = 547491575;
        int c = Integer.reverse(a) ^ 0x20a20ef7;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> blocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int t = c + (c + a + (b >> (ch & 0x1f)));
            b += a * t;

            for (int k = 0; k < 4; k++) {
                t ^= (Integer.reverseBytes(a) ^ b) - (a + ch) * 479;
                b -= (t >> (t & 0x1f)) - (b + t) * 253;
            }

            a = (Integer.bitCount(b) ^ t) + ((t | b) ^ t & 0x397);
            c = t + (t << (t & 0x1f));

            sb.append(ch);
            // Ends the current piece after this character when bits 1 and 2 of the mixed value are
            // both clear.
            if (((Integer.rotateLeft(b, 16) - c ^ a) & 6) == 0) {
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters after the last boundary. Without this line they would be
        // dropped.
        if (sb.length() > 0) blocks.add(sb.toString());
        return blocks;
    }

    /**
     * Emits one character in 32..95 for each input character, up to 64. Null text gives an empty
     * string.
     */
    public String hashText(String text) {
        int a = seed;
        int b = 547491762;
        int c = Integer.reverse(a) ^ 0x20a20fb2;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Parsed as a ^ ((ch + b) - (highestOneBit(c) ^ c)), because + and - bind tighter than
            // ^.
            int t = a ^ s.charAt(i) + b - (Integer.highestOneBit(c) ^ c);
            Integer.rotateLeft(t, c & 0x1f);
            for (int k = 0; k < 2; k++) {
                t ^= t - t;
            }

            int m = t + b * t;
            // Signed, wrapping comparison: when b + m overflows, the else branch can run even
            // though both operands are large and positive.
            if (b + m >= 25) {
                int shift = m & 0x1f;
                b = (m >>> shift) + Integer.rotateRight(c, shift);
            } else {
                c += Integer.reverse(m) ^ c ^ m - c;
            }

            a = (m + b) * 939 - (b >>> (b & 0x1f)) - (seed + b);
            sb.append((char) (((Integer.rotateLeft(b, 24) ^ a ^ c) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Follows the same rule as mixDoubles. Each of the first 32 values is multiplied by a factor
     * from 1 to 128 and divided by |beta| + 1, and sign, zero, NaN and infinity carry through.
     */
    public double[] scaleDoubles(double[] values) {
        int alpha = seed;
        int gamma = 547491481;
        int beta = Integer.bitCount(alpha) ^ 0x20a20e99;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern reach the mixing.
            int combo = (int) Double.doubleToLongBits(values[i]);

            int partial = beta - (seed ^ gamma);
            int cross = gamma ^ partial;
            alpha += ((partial | combo) ^ partial & 0x321) - cross;
            int sum = gamma + cross;
            // Parsed as sum ^ (combo + sum).
            gamma = sum ^ combo + sum;

            for (int k = 0; k < 2; k++) {
                partial -= (seed ^ gamma) - (gamma - gamma);
                alpha -= (gamma >>> (gamma & 0x1f)) - (Integer.highestOneBit(gamma) ^ gamma);
            }

            beta = partial + (seed * alpha ^ (Integer.bitCount(gamma) ^ partial));
            out[i] = values[i] * (((Integer.rotateLeft(gamma, 25) - beta ^ alpha) & 0x7f) + 1.0) / (Math.abs((double) beta) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, packed as ((rotateLeft(b, 20) ^ a ^
     * c) << 32) ^ (b's low 32 bits). Extra rows and columns are ignored.
     */
    public long foldIntRows(int[][] mat) {
        int a = seed;
        int b = 547491842;
        int c = Integer.bitCount(a) ^ 0x20a21002;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            // A null row leaves the state untouched, exactly as an empty row does.
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads each row from its last capped column back to the first.
                int x = row[cols - 1 - j];

                int t = a + x + ((b | c) ^ b & 0x1d5);
                b ^= c ^ seed ^ (t ^ c);
                a = t + (((t | c) ^ t & 0x116) - (c - seed));

                for (int k = 0; k < 3; k++) {
                    c = a - b - (Integer.reverseBytes(c) ^ a);
                    a += a + c;
                }
            }
        }

        return (long) (Integer.rotateLeft(b, 20) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes one int through a single switch. The result depends only on n and seed.
     */
    public int mixValue(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x20a2106f;
        // The two xors with a cancel, leaving the lowest set bit of n. For example, n = 12 gives 4
        // and n = 0 gives 0.
        int c = a ^ (Integer.lowestOneBit(n) ^ a);
        int shift = c & 0x1f;
        // >> 15 is an arithmetic shift, so a negative xor result keeps its sign bits.
        int d = c + 547491951 - ((b ^ Integer.rotateRight(b, shift)) >> 15);
        int p = Integer.rotateLeft(d, shift) ^ 0x20a2106f;

        // Only cases 0 and 1 are named. Selector values 2 and 3 both fall to default.
        switch ((Integer.bitCount(d) ^ p) & 3) {
            case 0: {
                p += Integer.rotateLeft(c, n & 0x1f);
                break;
            }
            case 1: {
                c ^= n * p ^ Integer.rotateLeft(d, seed & 0x1f);
                break;
            }
            default: {
                p += (d | c) ^ d & 0x165;
                break;
            }
        }
        return Integer.rotateLeft(p, 30) + d ^ c;
    }

    /**
     * Passes n through IntMixer.mix before mixing. With the IntMixer shown, which returns its
     * argument, pre equals n.
     */
    public int mixWithHelper(int n) {
        int pre = new IntMixer().mix(n);
        int a = seed ^ pre;
        int c = Integer.bitCount(a) ^ 0x20a20fbc;

        // The loop body runs once, so c becomes the constant times a, with wraparound.
        for (int k = 0; k < 1; k++) {
            Integer.rotateLeft(a, seed & 0x1f);
            c = 547491772 * a;
        }

        int q = (0x20a20fbc ^ (Integer.bitCount(a) ^ a)) - Integer.rotateRight(c, pre & 0x1f);
        int eq = c + (seed + q ^ (q ^ a));
        return Integer.rotateLeft(q, 10) + eq ^ a;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + key + hex suffix and whose values
     * are converted to strings. Null input yields an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = 547491743;
        int c = Integer.bitCount(a) ^ 0x20a20f9f;
        Map<String, String> out = new LinkedHashMap<>();

        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> en : in.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the string "null".
            String k = String.valueOf(en.getKey());
            int hash = k.hashCode();

            // The body reads only a, c and seed and changes none of them, so three passes leave
            // the same b as one.
            for (int i = 0; i < 3; i++) {
                b = c + a - ((seed | c) ^ c & 0x4d);
            }
            int t = b - (b - b ^ (a + c) * 797);
            // a, b and c carry from one entry to the next. Each suffix therefore depends on the
            // keys before it and on the input map's iteration order.
            a += t * c ^ t >>> (hash & 0x1f);
            int u = c + ((Integer.reverseBytes(hash) ^ a) + (c - c));
            c = u + ((u + u) * 863 ^ a - seed);
            b = Integer.rotateRight(a, c & 0x1f);

            // Generated keys can collide: key "a" with suffix "1b" and key "a1" with suffix "b"
            // both give "a1b", and the later put replaces the earlier value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 15) + c ^ a), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Emits one character in 32..95 for each of up to 64 input characters.
     */
    public String scrambleString(String text) {
        int a = seed;
        int b = 547492022;
        int c = Integer.bitCount(a) ^ 0x20a210b6;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int t = b - (b * seed - (c - seed));
            int u;
            // Wrapped, signed comparison, so it is not simply t <= 0 when t + a overflows.
            if (t + a <= a) {
                u = a ^ (Integer.bitCount(c) ^ c);
                c -= c + u - (Integer.bitCount(c) ^ u);
            } else {
                u = a - (Integer.lowestOneBit(c) ^ t ^ (a ^ a));
            }

            int v = c ^ (t + c ^ u + u);
            // The character enters only through the shift distance ch & 0x1f. Strings whose
            // characters match after masking give the same output, so "A" and "a" (65 and 97, both
            // 1 after masking) scramble alike.
            a = u - (u >> (ch & 0x1f)) - (t ^ t);
            b = t + (t - v);
            c = v + seed * a;

            char safe = (char) (((Integer.rotateLeft(b, 12) ^ a ^ c) & 0x3f) + 32);
            sb.append(safe);
        }
        return sb.toString();
    }

    /**
     * Works like prefixMapKeys with the tag as prefix. staff and a carry across entries, so each
     * hex suffix depends on earlier keys and on the input map's iteration order.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String tag) {
        int a = seed;
        Integer.bitCount(a);
        Map<String, String> out = new LinkedHashMap<>();

        if (in == null) return out;
        String t = (tag == null) ? "" : tag;

        int staff = 547491446;
        for (Map.Entry<String, String> en : in.entrySet()) {
            String k = String.valueOf(en.getKey());
            // String.hashCode is fixed by the String contract, so the same entries and seed give
            // the same suffixes on every run.
            int hc = k.hashCode();

            int jump = a + seed;
            int b = a - (a + jump + a * a);
            int rounds = 2;
            // + binds tighter than &, so this selects on (staff + hc) & 3.
            switch (staff + hc & 3) {
                case 0: {
                    staff -= hc + jump + (b ^ b);
                    break;
                }
                case 1: {
                    jump += ((staff | b) ^ staff & 0x1bf) - Integer.rotateLeft(b, hc & 0x1f);
                    break;
                }
                case 2: {
                    b += (b | seed) ^ b & 0x145;
                    break;
                }
                default: {
                    jump += (jump << (hc & 0x1f)) + (seed + jump) * 695;
                    break;
                }
            }

            a = b - (staff - b + Integer.rotateRight(b, seed & 0x1f));
            // Runs twice, rotating jump left by 2 and then by 1.
            do {
                jump ^= staff - seed;
                staff -= a ^ a ^ Integer.rotateLeft(jump, rounds & 0x1f);
            } while (--rounds > 0);

            // Colliding generated keys overwrite earlier entries, as in prefixMapKeys.
            out.put(t + k + Integer.toHexString(Integer.rotateLeft(staff, 10) ^ a ^ jump), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Clamps n to 0..64 entries, as mixLongs does. a and b carry between entries, while c is
     * rebuilt each step.
     */
    public List<Long> mixLongsAlt(int n) {
        int a = seed ^ n;
        int b = 0x20a20d9d ^ Integer.reverseBytes(a);

        List<Long> out = new ArrayList<>();
        int limit = Math.max(0, n); if (limit > 64) limit = 64;

        for (int i = 0; i < limit; i++) {
            // Parsed as (a << (b & 0x1f)) ^ ((seed + b) * 121 + b).
            int c = a << (b & 0x1f) ^ (seed + b) * 121 + b;
            int rounds = 4;
            // Subtracting b from itself gives zero, so c does not change and a ends as c * c with
            // wraparound.
            do {
                c ^= b - b;
                a = c * c;
            } while (--rounds > 0);

            for (int k = 0; k < 1; k++) {
                if (c * a != c) {
                    b ^= (a | a) ^ a & 0x8c;
                } else {
                    c = Integer.rotateRight(a, a & 0x1f);
                }
            }

            // Packs (rotateLeft(c, 20) - b) ^ a in the upper half over the low 32 bits of c.
            out.add((long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the first 32 items by key: the trimmed text plus a hex tag from "0" to "1f". Null
     * items count as empty text, and keys keep the order of their first appearance.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int hash = seed;
        int temp2 = 547491160;
        int temp = Integer.reverse(hash) ^ 0x20a20d58;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }

            // hash, temp and temp2 persist from item to item and take nothing from the item's
            // text, so each item's tag depends on its position and on seed.
            int mix = temp2 ^ ((hash | hash) ^ hash & 0x81);
            temp ^= (hash + mix) * 445 + (Integer.reverseBytes(temp) ^ hash);
            Integer.highestOneBit(hash);

            for (int k = 0; k < 4; k++) {
                hash ^= temp * hash - Integer.rotateRight(mix, mix & 0x1f);
            }

            int thr = 3;
            do {
                // Wrapped multiplication: even for a non-negative hash, the test can fail when
                // hash * thr overflows.
                if (hash * thr >= hash) {
                    temp -= Integer.reverseBytes(temp) ^ temp;
                } else {
                    mix = temp ^ temp ^ (hash + hash) * 607;
                }
            } while (--thr > 0);

            temp2 = mix ^ mix + seed + (mix + temp);
            hash ^= seed ^ temp ^ (temp ^ hash);

            String base = (s == null) ? "" : s.trim();
            int finalMix = (Integer.rotateLeft(temp2, 3) + temp ^ hash) & 0x1f;
            String key = base + Integer.toHexString(finalMix);
            // Items that trim to the same text and draw the same tag add to one count.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Groups the first 32 elements, visited from the last, into buckets 0..8. Each list stores v ^
     * b rather than v, and buckets appear in the map in order of first use.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x20a20ead;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = data[n - 1 - i];

            for (int k = 0; k < 4; k++) {
                if (b << (a & 0x1f) <= 547491501) {
                    a += a ^ a;
                } else {
                    a = ((seed | 0x20a20ead) ^ 0x2d) + (a ^ k);
                }
            }

            int tmp = a + ((b << 13) - Integer.rotateLeft(a, a & 0x1f));
            b -= (tmp | v) ^ tmp & 0x17e ^ 0x20a20e29;
            a = tmp ^ (0x20a20ead ^ tmp);

            int key = Integer.rotateLeft(547491501, 24) - b;
            // Clearing the sign bit makes the remainder fall in 0..8. Without it, a negative value
            // would produce a negative bucket key.
            int merged = (key ^ a) & 0x7fffffff;
            int bucket = merged % 9;

            List<Integer> list = m.get(bucket);
            // Creates each bucket's list the first time that bucket is hit.
            if (list == null) { list = new ArrayList<>(); m.put(bucket, list); }
            list.add(v ^ b);
        }
        return m;
    }

    /**
     * Returns the last of the first 32 indices whose derived value equals target, or -1 when none
     * does.
     */
    public int indexOfMatch(int[] data, int target) {
        int a = seed ^ target;
        int b = 547491901;
        int c = Integer.reverseBytes(a) ^ 0x20a2103d;

        int m = (data == null) ? 0 : Math.min(data.length, 32);
        int res = -1;

        for (int i = 0; i < m; i++) {
            int v = data[i];
            a = a + a - (Integer.highestOneBit(b) ^ c);
            int zero = c - c;
            int sum = b + seed - zero;
            int masked = sum & 0x2aa ^ (sum | c);
            int mixed = masked ^ seed * masked;
            for (int k = 0; k < 2; k++) {
                mixed ^= mixed >> (c & 0x1f);
                a ^= a + k;
            }
            b = mixed + c * a;

            // >>> binds tighter than &, so the case comes from two bits of c at a position chosen
            // by v.
            switch (c >>> (v & 0x1f) & 3) {
                case 0:
                    b = b + b ^ a + a;
                    break;
                case 1:
                    a = zero ^ zero;
                    break;
                case 2:
                    c = seed + a;
                    break;
                default:
                    c = (a + b) * 225 - (b >> (seed & 0x1f));
                    break;
            }

            // Each later match overwrites res, so the last match wins.
            if ((Integer.rotateLeft(b, 8) - c ^ a) == target) res = i;
        }
        return res;
    }

    /**
     * Folds up to 16 rows of up to 16 ints, taking rows in order and each row from its first
     * column, into one long. Null rows are skipped.
     */
    public long foldRowsLong(int[][] mat) {
        int a = seed;
        int b = 547491370;
        int c = Integer.reverse(a) ^ 0x20a20e2a;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                int v = row[x];

                // Parsed as c ^ (b ^ reverseBytes(b)).
                int t = c ^ (b ^ Integer.reverseBytes(b));
                int rot = Integer.rotateLeft(a, v & 0x1f);
                b = rot - (rot + v + (a ^ t));
                c = (t & 0x1e0 ^ (t | a)) - (v ^ a);

                switch (b + b & 3) {
                    case 0: a += (c + c) * 709 + (c ^ c); break;
                    case 1: b -= a * b; break;
                    default: a += c - b; break;
                }
            }
        }
        // Packs ((rotateLeft(b, 10) + c) ^ a) << 32 over the low 32 bits of b.
        return (long) (Integer.rotateLeft(b, 10) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 ints, reading each row from its last capped column. Null rows are
     * skipped.
     */
    public long foldRowsLongAlt(int[][] mat) {
        int a = seed;
        int b = 547491273;
        int c = Integer.reverse(a) ^ 0x20a20dc9;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int x0 = row[cols - 1 - j];

                b -= c + x0;
                int t;
                if (c * b != b) {
                    a += (b | a) ^ b & 0x47;
                    t = c - ((c << (b & 0x1f)) + (b - a));
                } else {
                    t = c + (c + a) * 193;
                }

                int u = t + (Integer.reverse(a) ^ a ^ t - b);
                c = u + (a + u);

                int k = 3;
                do {
                    // Runs for k = 3, 2, 1, for which lowestOneBit gives 1, 2 and 1.
                    if ((Integer.lowestOneBit(k) ^ c) > b) {
                        b = (seed | a) ^ a & 0x21c;
                    } else {
                        b -= b * k;
                    }
                } while (--k > 0);
            }
        }
        return (long) (Integer.rotateLeft(b, 19) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Returns running totals: prefix[i] is the sum of the packed longs for elements 0..i. The long
     * addition wraps on overflow, and the length is min(length, 32).
     */
    public long[] cumulativeLongs(int[] values) {
        int a = seed;
        int b = 547491829;
        int c = Integer.reverse(a) ^ 0x20a20ff5;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[n];
        long run = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            b = b + (b << (b & 0x1f)) ^ (c + c ^ (Integer.reverseBytes(c) ^ a));
            Integer.lowestOneBit(v);
            Integer.lowestOneBit(seed);

            for (int k = 0; k < 4; k++) {
                b ^= c - c;
            }

            int t = a ^ Integer.rotateLeft(c, seed & 0x1f) - (a + b) * 903;
            int h;
            // t - t is zero, so the first branch runs exactly when c is negative.
            if (t - t > c) {
                h = t ^ (c + t) * 527;
            } else {
                h = (seed + c) * 59;
            }
            c -= (h + v) * 509 + (Integer.bitCount(b) ^ c);
            a = h - ((Integer.reverse(c) ^ c) - (v + b));

            // Parsed as run += ((long) ((rotateLeft(b, 2) - c) ^ a) << 32) ^ (b & 0xffffffffL).
            run += (long) (Integer.rotateLeft(b, 2) - c ^ a) << 32 ^ b & 0xffffffffL;
            prefix[i] = run;
        }
        return prefix;
    }

    /**
     * x and y enter only through x ^ y, so swapping them gives the same result. So does any pair
     * with the same xor: (3, 5) and (6, 0) both xor to 6.
     */
    public int combineInts(int x, int y) {
        int b = 547491991;
        int c = Integer.reverseBytes(x ^ y ^ seed) ^ 0x20a21097;

        // Runs three times, for size 2, 1 and 0.
        for (int size = 2; size >= 0; size--) {
            Integer.highestOneBit(b);
            b = c - size - (b + b) * 535;
        }

        int a;
        int d;
        int rounds = 2;
        // Both passes use the same b and c, so a ends as seed and d gets the same value either
        // way.
        do {
            a = seed;
            int t = (b + a) * 611;
            d = t - (c + t) * 959;
        } while (--rounds > 0);

        int e = c + (a * c + (Integer.lowestOneBit(d) ^ b));
        return ((d | d) ^ d & 0x13f) - (d + seed) ^ Integer.rotateLeft(b, 25) + e;
    }

    /**
     * Returns eight counters like bucketCounts. Each of the first 64 characters, visited from the
     * end, adds 1 to 4 to one counter.
     */
    public int[] bucketString(String s) {
        int a = seed;
        int b = 547491331;
        int c = Integer.bitCount(a) ^ 0x20a20e03;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] counts = new int[8];

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int t = c + (a ^ c);
            int u = t + (t - a);
            int rot = Integer.rotateLeft(u, seed & 0x1f);
            // Only the character's bit count enters here, so characters with equal bit counts
            // change c in the same way.
            c = (u ^ Integer.bitCount(ch)) + rot;

            for (int k = 0; k < 2; k++) {
                int w = a - (Integer.bitCount(ch) ^ a);
                a = w - (w - w - (b - c));
            }

            for (int k = 0; k < 4; k++) {
                b ^= b;
                a += (b | a) ^ b & 0x135;
            }

            b = Integer.rotateLeft(b, ch & 0x1f);
            a ^= seed * b;
            // Clearing the sign bit keeps the index in 0..7 under Java's signed %.
            counts[((Integer.rotateLeft(b, 27) + c ^ a) & 0x7fffffff) % 8] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int through a three-pass and a four-pass loop, then combines the results in a
     * closing expression.
     */
    public int hashInt(int value) {
        int a = seed ^ value;
        int c = 547491368;
        int b = Integer.bitCount(a) ^ 0x20a20e28;
        for (int i = 0; i < 3; i++) {
            // When value & 0x1f is 0, for example value = 32, the rotation returns c unchanged, so
            // c becomes 0 on the first pass and stays 0.
            c ^= Integer.rotateRight(c, value & 0x1f);
            b += (b ^ b) - Integer.rotateRight(c, a & 0x1f);
        }
        int mix = c + ((seed + c) * 467 + (b >>> (c & 0x1f)));
        int left = a - (((mix | mix) ^ mix & 0x1b4) - (a << (b & 0x1f)));
        int rounds = 4;
        do {
            mix ^= (mix ^ value) - (Integer.highestOneBit(b) ^ b);
            // Shifts b left by rounds, which counts down 4, 3, 2, 1.
            b = (b << (rounds & 0x1f)) + (Integer.reverseBytes(seed) ^ mix);
        } while (--rounds > 0);
        int out = (Integer.highestOneBit(left) ^ left) + (left - left) - ((b << (value & 0x1f)) + left * b);
        return Integer.rotateLeft(out, 21) - (b - (out >>> (b & 0x1f))) ^ left;
    }

    /**
     * Folds up to 16 by 16 ints, taking rows and columns in order, into one long. Null rows are
     * skipped.
     */
    public long foldMatrix(int[][] mat) {
        int a = seed;
        int b = 547491275;
        int c = Integer.bitCount(a) ^ 0x20a20dcb;

        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = row[j];
                int twice = b + b;
                int t = Integer.rotateLeft(c, b & 0x1f) + twice;
                b -= twice * 995 ^ ((c | t) ^ c & 0x232);

                int u;
                // & binds tighter than ^, so the test is ((b | b) ^ (b & 0x372)) != b.
                if (((b | b) ^ b & 0x372) != b) {
                    u = c ^ b >>> (b & 0x1f);
                    b = b * x - (x ^ t);
                } else {
                    u = c + (t * b ^ c >>> (b & 0x1f));
                }
                c = u - b * t;
                // t - (t + b) equals -b with wraparound.
                a = t - (t + b);

                for (int k = 0; k < 3; k++) {
                    b += Integer.reverseBytes(c) ^ a ^ (a + a) * 599;
                    // Doubles c and adds seed on each pass, with wraparound.
                    c += seed + c;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 14) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 elements to one int. a and b carry across elements.
     */
    public int[] transformInts(int[] data) {
        int a = seed;
        int b = 0x20a20f7c ^ Integer.reverseBytes(a);

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = data[i];
            // Parsed as (a + x) ^ (a >>> (b & 0x1f)).
            int t = a + x ^ a >>> (b & 0x1f);
            int rot = Integer.rotateRight(b, seed & 0x1f);
            int sq = t * t;
            b = rot + sq;

            int rounds = 2;
            // Runs twice, xoring a with t << 2 and then t << 1.
            do {
                b ^= sq - (b >>> (t & 0x1f));
                a ^= t << (rounds & 0x1f);
            } while (--rounds > 0);

            int u = t ^ (Integer.bitCount(a) ^ b) + (t << (x & 0x1f));
            if (((a | seed) ^ a & 0x38b) < b) {
                a += seed;
                u -= b - x;
            } else {
                b -= u - b ^ u - u;
            }
            // Parsed as (rotateLeft(u, 23) + b) ^ a.
            out[i] = Integer.rotateLeft(u, 23) + b ^ a;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, like splitChunks. Null or
     * empty text gives an empty list.
     */
    public List<String> splitChunksAlt(String text) {
        int b = 547491115;
        int c = Integer.reverse(seed) ^ 0x20a20d2b;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> blocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            b -= (b + c) * 667 + (b - b);
            int t = b ^ c;
            // Shift binds tighter than !=, so this compares b >> (t & 0x1f) with 12.
            if (b >> (t & 0x1f) != 12) {
                t += t << (seed & 0x1f) ^ (t ^ seed);
            } else {
                b ^= seed + c;
            }
            c = Integer.rotateRight(t, c & 0x1f) - (c & 0x284 ^ (c | t));

            sb.append(ch);
            // Ends the current piece after this character when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(b, 3) + c ^ t) & 2) == 0) {
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) blocks.add(sb.toString());
        return blocks;
    }

    /**
     * Folds the first 32 longs in forward order, unlike foldLongs, and packs ((rotateLeft(b, 26) ^
     * a ^ c) << 32) over the low 32 bits of b.
     */
    public long foldLongsAlt(long[] data) {
        int a = seed;
        int b = 547491218;
        int c = Integer.reverse(a) ^ 0x20a20d92;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < limit; i++) {
            long value = data[i];
            // XORs the two halves of the long, so both affect the int that drives the mixing.
            int folded = (int) (value ^ (value >>> 32));
            int merged = a | folded;

            // & binds tighter than ^, so this selects on ((a & 0x3c0) ^ merged) & 3.
            switch ((a & 0x3c0 ^ merged) & 3) {
                case 0:
                    b ^= (c << (a & 0x1f)) + a * c;
                    break;
                case 1:
                    a += Integer.rotateLeft(a, c & 0x1f);
                    break;
                case 2:
                    b -= (seed | b) ^ b & 0x3e1;
                    break;
                default:
                    a -= Integer.rotateLeft(a, a & 0x1f) - (merged ^ a & 0x2c);
                    break;
            }

            int t = a - (b + a - (c - seed));
            int u = b - c * b;
            b = u + (u + c ^ (Integer.lowestOneBit(u) ^ c));
            a = t - (c << (folded & 0x1f));
        }
        return (long) (Integer.rotateLeft(b, 26) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * x and y enter c through their xor with seed, and x enters again in the second loop, so the
     * order of x and y can change the result.
     */
    public int mixPairAlt(int x, int y) {
        int b = 547492083;
        int c = Integer.reverse(y ^ x ^ seed) ^ 0x20a210f3;
        int d = c - 547492083;

        // d is fixed during these four passes.
        for (int k = 0; k < 4; k++) {
            b += seed + d + (b ^ d);
        }

        for (int k = 1; k >= 0; k--) {
            d -= c + x - (Integer.reverse(x) ^ b);
            // Parsed as rotateRight(d, d & 0x1f) ^ (d + k). The loop runs with k = 1 and then 0.
            c ^= Integer.rotateRight(d, d & 0x1f) ^ d + k;
        }

        int e = c + (seed ^ c) - ((b | b) ^ b & 0xac ^ b + b);
        return b - x - ((c | b) ^ c & 0x2e3) ^ d ^ Integer.rotateLeft(b, 28) + e;
    }

    /**
     * Depends on x and y only through x ^ y, so combinePair(x, y) equals combinePair(y, x).
     */
    public int combinePair(int x, int y) {
        int a = x ^ y ^ seed;
        int c = Integer.bitCount(a) ^ 0x20a20e6e;
        int d = c - a * c;
        int e = d - (d * a + d * d);

        int f;
        // Signed comparison of the rotated e with the constant. The branch taken sets both a and
        // f.
        if (Integer.rotateLeft(e, a & 0x1f) <= 547491438) {
            a ^= seed + e;
            f = 547491438 + (a * a ^ (a ^ e));
        } else {
            f = 547491438 - (seed ^ 0x20a20e6e ^ (e ^ a));
        }

        for (int k = 0; k < 4; k++) {
            a ^= f + e;
        }
        return a - ((a | a) ^ a & 0xcd) ^ Integer.rotateLeft(f, 1) ^ e;
    }

    /**
     * Counts the first 32 items by trimmed text plus a hex tag from "0" to "1f". The tag comes
     * only from the carried state and seed, so it depends on an item's position, not its text.
     */
    public Map<String, Integer> countTrimmedAlt(String[] items) {
        int a = seed;
        int b = 547491718;
        int c = Integer.reverseBytes(a) ^ 0x20a20f86;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }

            c = c + (((c | b) ^ c & 0x3b1) + Integer.rotateRight(c, b & 0x1f)) ^ b;
            int t = a + (c ^ b);
            b ^= t - seed + (t ^ t);
            a = t - (seed + t);

            for (int k = 0; k < 3; k++) {
                c += (b | b) ^ b & 0x12b;
                b += b + seed - (seed ^ a);
            }

            String base = (s == null) ? "" : s.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(b, 21) ^ a ^ c) & 0x1f);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, like splitChunks, and
     * returns them as an array.
     */
    public String[] splitToArray(String text) {
        int a = seed;
        int b = 547491813;
        int c = Integer.bitCount(a) ^ 0x20a20fe5;

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> blocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int t = c - (Integer.rotateRight(b, seed & 0x1f) - (c ^ a));
            Integer.rotateLeft(b, ch & 0x1f);

            for (int k = 0; k < 3; k++) {
                a -= (Integer.reverseBytes(a) ^ a) + (b + b) * 361;
            }
            for (int k = 0; k < 3; k++) {
                if (((b | t) ^ b & 0x71) != a) {
                    a += Integer.rotateLeft(t, b & 0x1f) ^ a << (seed & 0x1f);
                } else {
                    a ^= t * a + ((t | a) ^ t & 0x3a7);
                }
            }

            // The character enters c through (b | ch) ^ (b & 0x1dd).
            c = t + (b - b + ((b | ch) ^ b & 0x1dd));
            b -= Integer.rotateRight(a, b & 0x1f) ^ a + a;
            a = Integer.rotateRight(c, seed & 0x1f);

            sb.append(ch);
            // Ends the current piece after this character when bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(b, 28) - c ^ a) & 4) == 0) {
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) blocks.add(sb.toString());
        return blocks.toArray(new String[blocks.size()]);
    }

    /**
     * Mixes one int with one comparison and one switch, with no loops.
     */
    public int hashIntAlt(int value) {
        int a = seed ^ value;
        int b = (0x20a20efa ^ Integer.bitCount(a)) + (Integer.highestOneBit(value) ^ a);
        // a ^ a is zero, so c starts equal to a.
        int c = a + (a ^ a);
        int d = (c + c) * 631 - ((b | c) ^ b & 0x26c) + ((b + c) * 357 + c * seed);

        // & binds tighter than ^, so the test is ((c | seed) ^ (c & 0x8a)) <= c.
        if (((c | seed) ^ c & 0x8a) <= c) {
            b = (b + d) * 145;
        } else {
            c -= b - c;
        }

        switch (((d | d) ^ d & 0x239) & 3) {
            case 0:
                d = Integer.rotateRight(d, seed & 0x1f);
                break;
            case 1:
                c += d;
                break;
            default:
                c += b * d ^ (d ^ d);
                break;
        }
        return Integer.rotateLeft(d, 2) + b ^ c;
    }

    /**
     * Reads the first 64 characters from the end, so pieces hold characters in reverse order. For
     * "abc" the pieces concatenate to "cba".
     */
    public String[] splitReversedToArray(String text) {
        int a = seed;
        int b = 0x20a20f98 ^ Integer.reverse(a);

        String s = (text == null) ? "" : text;
        int len = Math.min(s.length(), 64);

        List<String> blocks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);

            int t = Integer.highestOneBit(seed) ^ b;
            int sel = (a ^ ch) & 3;
            // For sel 0 the subtracted value is a ^ a ^ (b ^ b), which is zero. For sel 1 it is
            // bitCount(a) ^ b. For 2 or 3 it is the sum of the two shifts.
            b -= sel != 0 ? sel != 1 ? (b << (ch & 0x1f)) + (a >>> (b & 0x1f)) : Integer.bitCount(a) ^ b
                    : a ^ a ^ (b ^ b);
            int u = t - (a + a + (t - t)) ^ ch;
            int w = u + (((seed | u) ^ u & 0x106) - (a + ch));

            sb.append(ch);
            // Ends the current piece after this character when bits 1 and 2 of the mixed value are
            // both clear.
            if (((Integer.rotateLeft(w, 23) ^ a ^ b) & 6) == 0) {
                blocks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) blocks.add(sb.toString());
        return blocks.toArray(new String[blocks.size()]);
    }

    /**
     * Mixes one int through four rounds in which b and e update each other.
     */
    public int mixIntAlt(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x20a20ffd;
        int c = 547491837 - ((b + a) * 753 ^ 547491837 - seed);
        int d = c ^ (a ^ c) - (a - seed);
        int e = Integer.highestOneBit(value) ^ d;

        for (int k = 0; k < 4; k++) {
            // Each pass feeds the new b into e through b * d, with wraparound.
            b ^= (Integer.reverse(b) ^ d) - (e - value);
            e += b * d;
        }
        return Integer.rotateLeft(d + (b - d + seed * b), 12) + b ^ e;
    }
}
