/*
 * Provides keyed mixing routines that turn bytes, ints, doubles, longs, strings, string maps and
 * int grids into scrambled arrays, 64-bit hashes, string chunkings and counts. Each method copies
 * the public state field, often XORed with a salt, seed or argument, into local registers and
 * mixes it with fixed constants. It then walks its input element by element, carrying the
 * registers forward from one element to the next. Array inputs are capped at 32 elements, strings
 * at 64 characters and grids at 16 by 16, and null arrays, strings and maps are treated as empty.
 * None of the methods assigns state or seed, so a caller that changes state changes the results of
 * every later call.
 */
package app.hash8;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scrambler {

    /**
     * Public and mutable. Every method reads it as the starting key for its registers, so two
     * instances with different state values give different outputs for the same input.
     */
    public int state = 359153;
    public final long seed;

    /**
     * Only seed is set here; state keeps its field initializer value until a caller reassigns it.
     */
    public Scrambler() {
        this.seed = 773635791L;
    }

    /* -------------------- BYTES -------------------- */

    public byte[] scrambleBytes(byte[] in, int salt) {
        // The salt is folded into the key, so with a fixed state each salt gives a different byte
        // stream, and salt 0 leaves the key equal to state.
        int k = salt ^ state;
        int bitCount = Integer.bitCount(k);
        int mixer = 773636248;
        int acc = bitCount ^ 0x2E1CC098;

        // A null input yields an empty array, and input beyond the first 32 bytes is ignored, so
        // the output length is min(length, 32).
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];

            // Subtraction binds tighter than XOR, so this is acc ^ (mixer - k).
            int t = acc ^ mixer - k;
            // The shift amount comes from the input byte itself, masked to 0..31, so sign-extended
            // negative bytes still give a valid shift (b = -1 gives 31).
            int shift = b & 0x1f;
            int t2 = t + (t << shift);
            // All int arithmetic here wraps on overflow without error, which is how the mixing is
            // meant to proceed.
            k -= k * mixer - (t2 >> shift);
            // Grouping is (t2 >>> (state & 31)) ^ ((k | mixer) ^ (k & 0x395) ^ (k - k)), because
            // shifts and & bind tighter than ^.
            acc = t2 >>> (state & 0x1f) ^ ((k | mixer) ^ k & 0x395 ^ k - k);

            for (int p = 0; p < 4; p++) {
                // The comparison is signed, so any negative XOR result takes the else branch.
                if ((Integer.reverse(k) ^ acc) > 15) {
                    k ^= (Integer.reverseBytes(state) ^ acc) - Integer.rotateLeft(mixer, k & 0x1f);
                } else {
                    mixer -= k * mixer;
                }
            }

            // Only the low 8 bits of the combined word survive the cast to byte.
            out[i] = (byte) (Integer.rotateLeft(mixer, 11) ^ k ^ acc);
        }
        return out;
    }

    public byte[] scrambleBytesAlt(byte[] in, int salt) {
        int k = salt ^ state;
        // The byte-reversed key seeds acc, so changes in the key's high byte land in acc's low
        // byte.
        int reverseBytes = Integer.reverseBytes(k);
        int mixer = 773636076;
        int acc = reverseBytes ^ 0x2E1CBFEC;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // k is never reassigned inside this loop, so every byte uses the same shift.
            int shift = k & 0x1f;

            mixer = mixer + Integer.rotateLeft(acc, shift) + (acc - acc - Integer.rotateRight(acc, state & 0x1f));

            for (int p = 2; p > 0; p--) {
                // The shift binds before the comparison, so the test is (acc << shift) >= p, with
                // p first 2 and then 1.
                acc -= acc << shift >= p ? acc * acc + (k + acc) : mixer - state;
            }

            int x = mixer + k - (mixer << (mixer & 0x1f));
            // XORing x in twice cancels, so acc becomes the lowest set bit of the sign-extended
            // byte: b = 12 gives 4, b = 0 gives 0, and b = -128 gives 128.
            acc = x ^ (Integer.lowestOneBit(b) ^ x);

            // The byte depends on the input only through acc, which the previous step set from the
            // byte's lowest set bit.
            out[i] = (byte) (Integer.rotateLeft(mixer, 13) ^ k ^ acc);
        }
        return out;
    }

    public byte[] scrambleBytesShifted(byte[] in, int salt) {
        int k = salt ^ state;
        int reverseBytes = Integer.reverseBytes(k);
        int mixer = 773636517;
        int acc = reverseBytes ^ 0x2E1CC1A5;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // acc is not reassigned inside the loop, so this shift is the same for every byte.
            int shift = acc & 0x1f;
            int t = k - (k << shift);
            int t2 = t - (mixer - t);
            // k chains from one byte to the next, and all int products wrap.
            k = t2 - (t2 * mixer - (acc << shift));
            for (int p = 0; p < 2; p++) {
                mixer ^= ((acc | acc) ^ acc & 0x395) + (k + acc);
            }
            // Grouping is (rotateLeft(mixer, 8) - acc) ^ k, cast down to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mixer, 8) - acc ^ k);
        }
        return out;
    }

    /* -------------------- INTS -------------------- */

    public int[] scrambleInts(int[] in) {
        // No salt is used, so the output depends only on state and the input values.
        int k = state;
        int bitCount = Integer.bitCount(k);
        int mixer = 773636235;
        int acc = bitCount ^ 0x2E1CC08B;

        // Null gives an empty array, and at most 32 ints are processed.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Grouping is acc ^ ((k >> (mixer & 31)) - (highestOneBit(k) ^ k)), since subtraction
            // binds before XOR.
            int t = acc ^ (k >> (mixer & 0x1f)) - (Integer.highestOneBit(k) ^ k);

            for (int p = 2; p > 0; p--) {
                t += (t + k) * 905 + ((k | state) ^ k & 0xf7);
                // Each of the two passes pulls mixer down by the freshly updated t.
                mixer -= t - state;
            }

            int shift = mixer & 0x1f;
            acc = t + (t >>> (k & 0x1f) ^ Integer.rotateRight(mixer, shift));
            Integer.rotateRight(mixer, shift);

            for (int j = 0; j < 3; j++) {
                // Grouping is (mixer - acc) ^ (state * mixer), applied three times.
                acc ^= mixer - acc ^ state * mixer;
            }

            // The current element enters only here. Because k carries into the next iteration,
            // out[i] can depend on in[0] through in[i].
            k -= (x + acc) * 879 - (k ^ acc);
            out[i] = Integer.rotateLeft(mixer, 10) ^ k ^ acc;
        }
        return out;
    }

    /* -------------------- DOUBLES -------------------- */

    public double[] scrambleDoubles(double[] in) {
        // As in the other array methods, state alone seeds the registers.
        int k = state;
        int reverseBytes = Integer.reverseBytes(k);
        int mixer = 773635914;
        int acc = reverseBytes ^ 0x2E1CBF4A;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            // None of the integer registers reads the input values, so the multiplier and divisor
            // at position i depend only on state and i, and each output is just in[i] rescaled.
            int t = (k ^ acc) + (mixer >> (acc & 0x1f));
            int u = acc + (t ^ acc ^ (Integer.reverse(state) ^ acc)) - ((mixer | mixer) ^ mixer & 0x171);
            mixer ^= Integer.reverse(mixer) ^ u;
            acc = u + (Integer.rotateRight(u, mixer & 0x1f) ^ Integer.rotateRight(u, state & 0x1f));
            k = t ^ t - state;
            for (int j = 0; j < 4; j++) {
                acc *= state;
            }
            // The multiplier (low 7 bits + 1) lies in 1..128, and the divisor |acc| + 1 is at
            // least 1. acc is cast to double before abs, so Integer.MIN_VALUE gives 2147483649
            // rather than a negative value. Example: in = 2.0, low bits 3 and acc = -9 give 2.0 *
            // 4 / 10 = 0.8. NaN and infinities carry through IEEE arithmetic.
            out[i] = in[i] * (((Integer.rotateLeft(mixer, 27) - acc ^ k) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    public double[] scrambleDoublesAlt(double[] in) {
        int bitCount = Integer.bitCount(state);
        int mixer = 773635936;
        int acc = bitCount ^ 0x2E1CBF60;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0 those bits are
            // all zero, so its shift below is 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int x = state ^ acc;
            // The input steers this method only through this shift amount, taken from the low five
            // bits of its bit pattern.
            acc -= (mixer >> (bits & 0x1f)) + Integer.rotateLeft(mixer, acc & 0x1f);
            int y = x + ((x | acc) ^ x & 0x2e5);
            mixer = Integer.reverseBytes(y) ^ acc;
            for (int j = 0; j < 3; j++) {
                acc += Integer.rotateRight(mixer, acc & 0x1f) ^ Integer.rotateRight(mixer, y & 0x1f);
            }
            // Uses the same 1..128 multiplier over |acc| + 1 scaling as scrambleDoubles, but with
            // a different register mix.
            out[i] = in[i] * (((Integer.rotateLeft(mixer, 4) + acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /* -------------------- COMBINE / MISC -------------------- */

    public int mixPair(int a, int b) {
        // k is symmetric in a and b, but a is used again later, so swapping the arguments
        // generally changes the result.
        int k = b ^ a ^ state;
        int r = Integer.reverseBytes(k) ^ 0x2E1CC062;

        for (int i = 0; i < 4; i++) {
            // Each pass assigns the same product, so r leaves the loop as state * k, which wraps
            // on overflow.
            r = state * k;
        }
        // Grouping is (((0x2E1CC062 | a) ^ 0x42) - rotateLeft(r, state & 31)) ^ (state + r - (r ^
        // r)).
        int s = ((0x2E1CC062 | a) ^ 0x42) - Integer.rotateLeft(r, state & 0x1f) ^ state + r - (r ^ r);
        int c = r - ((Integer.bitCount(a) ^ r) + (k - k));
        int m = s | a;
        int shifted;
        // This is ((s & 0xeb) ^ m) < c, a signed comparison that picks how shifted is derived.
        if ((s & 0xeb ^ m) < c) {
            k ^= (k | c) ^ k & 0xc4;
            // This is an arithmetic shift, so a negative c stays negative.
            shifted = c >> (state & 0x1f);
        } else {
            shifted = c - (s - s - (m ^ s & 0x1f5));
        }
        int tail = k - (k >>> (k & 0x1f));
        // The rotated sum has shifted subtracted from it and is then XORed with tail.
        return Integer.rotateLeft((s ^ k) + (s + a) * 375, 14) - shifted ^ tail;
    }

    public int mixPairAlt(int a, int b) {
        // As in mixPair, the starting key treats a and b symmetrically.
        int k = b ^ a ^ state;
        int reverse = Integer.reverse(k);
        int mixer = 773636761;
        int acc = reverse ^ 0x2E1CC299;
        int x = k - Integer.rotateRight(773636761, state & 0x1f);
        for (int i = 0; i < 4; i++) {
            acc ^= x - acc;
            // i runs from 0 to 3, so mixer gains x, x ^ 1, x ^ 2 and x ^ 3 in turn.
            mixer += x ^ i;
        }
        // This loop runs exactly once, with p = 1.
        for (int p = 1; p > 0; p--) {
            mixer -= acc + a;
            x ^= mixer * mixer ^ (acc ^ x);
        }
        int y = (mixer ^ ((acc | x) ^ acc & 0x6e) - (Integer.bitCount(acc) ^ mixer)) + (Integer.lowestOneBit(a) ^ acc);
        // Grouping is (x + acc * acc) ^ (rotateLeft(y, 12) + ((y + acc) ^ acc)).
        return x + acc * acc ^ Integer.rotateLeft(y, 12) + (y + acc ^ acc);
    }

    public long euclidMixLong(int a, int b) {
        int k = a ^ b ^ state;
        int x = Integer.bitCount(k) ^ 0x2E1CC1F8;
        int mix = k - (x - x + (Integer.lowestOneBit(773636600) ^ 0x2E1CC1F8)) ^ x + 773636600;
        // The rotation amount comes from a, so a and b play different roles from here on.
        int y = x + Integer.rotateLeft(mix, a & 0x1f);
        Integer.lowestOneBit(a);
        for (int j = 0; j < 2; j++) {
            mix ^= (state + mix) * 929 - (mix + mix) * 291;
        }

        // abs is taken on the long value, so a = Integer.MIN_VALUE gives 2147483648 instead of
        // overflowing. Adding (mix & 0xFF) + 1 keeps upper at 1 or more.
        long upper = Math.abs((long) a) + (mix & 0xFF) + 1L;

        // lower is at least 249, so the Euclid loop below always starts with a non-zero divisor.
        long lower = Math.abs((long) b) + 248 + 1L;

        // Euclid's algorithm leaves the greatest common divisor in upper. For 12 and 18 it steps
        // (12,18) to (18,12) to (12,6) to (6,0), giving 6.
        while (lower != 0) {
            long tmpMix = upper;
            upper = lower;
            lower = tmpMix % lower;
        }
        // Grouping is mix ^ (rotateLeft(773636600, 9) - y).
        mix = mix ^ Integer.rotateLeft(773636600, 9) - y;
        // The int mix is sign-extended to long, so a negative mix also flips all of the upper 32
        // bits of the gcd.
        return upper ^ mix;
    }

    public long euclidMixLongAlt(int a, int b) {
        int k = a ^ b ^ state;
        int reverseBytes = Integer.reverseBytes(k);
        int mixer = 773636498;
        int acc = reverseBytes ^ 0x2E1CC192;
        for (int i = 0; i < 4; i++) {
            // The unsigned shift amount comes from k, and the multiply by 221 wraps.
            acc -= (mixer >>> (k & 0x1f)) + (k + acc) * 221;
            mixer ^= Integer.reverse(acc) ^ acc;
        }
        int x = mixer - (k + acc);
        int y = x + (k ^ x) ^ Integer.rotateLeft(acc, a & 0x1f);
        for (int p = 3; p > 0; p--) {
            // k is not changed inside this loop, so all three passes take the same branch. For k
            // >= 0 the first branch runs; for negative k the arithmetic shift moves toward -1, so
            // the else branch runs unless the shift is 0 or k is -1.
            if (k >> (k & 0x1f) <= k) {
                y += Integer.bitCount(acc) ^ k;
            } else {
                acc = (y + p) * 401;
            }
        }
        // z works out to -y, with wraparound.
        int z = acc - (acc + y);

        // Both operands are at least 1, so the remainder loop is well defined. Their low bytes
        // come from k and y rather than a constant.
        long upper = Math.abs((long) a) + (k & 0xFF) + 1L;

        long lower = Math.abs((long) b) + (y & 0xFF) + 1L;

        while (lower != 0) {
            long tmpMix = upper;
            upper = lower;
            lower = tmpMix % lower;
        }
        // Grouping is upper ^ (k ^ (rotateLeft(y, 11) - z)), with the int sign-extended before the
        // XOR.
        return upper ^ (k ^ Integer.rotateLeft(y, 11) - z);
    }

    /* -------------------- HASHING + SORT SUPPORT -------------------- */

    public int hashStringSeeded(String s, int seed) {
        // A null string hashes like the empty string, returning a value built only from seed and
        // state.
        String t = (s == null) ? "" : s;
        int a = seed ^ state;
        int bitCount = Integer.bitCount(a);
        int mixer = 773636158;
        int b = bitCount ^ 0x2E1CC03E;

        // Only the first 64 characters contribute, so longer strings that share that prefix hash
        // alike.
        int n = Math.min(t.length(), 64);
        for (int i = 0; i < n; i++) {
            int x = mixer ^ (t.charAt(i) ^ a);
            int y = Integer.rotateRight(a, b & 0x1f) ^ x;
            for (int p = 2; p > 0; p--) {
                int shift = b & 0x1f;
                // A signed comparison chooses, in each of the two passes, whether a or b absorbs
                // y.
                if (Integer.rotateRight(b, shift) >= y) {
                    a += ((a | b) ^ a & 0x2b7) - (y + a) * 39;
                } else {
                    b += Integer.rotateLeft(b, shift) + (a + a) * 385;
                }
            }
            mixer = b - state ^ y + ((a + y) * 531 - ((a | state) ^ a & 0x343));
            // The & 3 mask yields 0..3 even for a negative product, so the low two bits pick one
            // of the four numbered cases.
            switch (a * mixer & 3) {
                case 0 -> b -= (a | mixer) ^ a & 0x25d;
                case 1 -> a ^= Integer.highestOneBit(mixer);
                case 2 -> a -= (mixer ^ a) + (b ^ state);
                case 3 -> b ^= a - a;
                default -> a ^= (a | state) ^ a & 0x179;
            }
        }
        // mixer, a and b together carry the whole string's influence into the result.
        return Integer.rotateLeft(mixer, 23) ^ a ^ b;
    }

    public int mixTail(int n) {
        int k = state ^ n;

        // The byte-reversed key seeds the working value.
        int t1 = Integer.reverseBytes(k) ^ 0x2E1CC13C;

        int t2 = t1 ^ ((0x2E1CC13C | t1) ^ 0x134);
        switch (k - k & 3) {
            case 0 -> t2 = (t2 & 0x190 ^ (t2 | k)) + (k - 773636412);
            case 1 -> k -= Integer.reverseBytes(773636412) ^ 0x2E1CC13C;
            default -> t2 = t2 & 0x244 ^ (t2 | 0x2E1CC13C);
        }

        // Grouping is t2 - ((k & 0x209) ^ (k | n)).
        t2 = t2 - (k & 0x209 ^ (k | n));
        // An unsigned shift by n's low five bits. When n & 31 is 0 this doubles t2, with
        // wraparound.
        t2 = t2 + (t2 >>> (n & 0x1f));
        // Grouping is ((t2 + 773636412) * 747) ^ (rotateLeft(773636412, 28) + t2).
        return (t2 + 773636412) * 747 ^ Integer.rotateLeft(773636412, 28) + t2;
    }

    public int mixShift(int n) {
        int r = n ^ state;

        int b = Integer.reverseBytes(r) ^ 0x2E1CBEF5;

        // The low two bits of b ^ r choose the adjustment to r, and the default covers both 2 and
        // 3.
        switch ((b ^ r) & 3) {
            case 0 -> r -= 368;
            case 1 -> {
                Integer.rotateRight(r, r & 0x1f);
                Integer.highestOneBit(773635829);
            }
            // Subtracts the rotated b minus b arithmetically shifted by its own low five bits.
            default -> r -= Integer.rotateRight(b, r & 0x1f) - (b >> (b & 0x1f));
        }

        // The product state * r wraps, and lowestOneBit(r) is 0 when r is 0.
        int x = (Integer.lowestOneBit(r) ^ 0x2E1CBEF5) + 1547271658 - state * r;
        // Grouping is x ^ ((773635829 << (r & 31)) - (lowestOneBit(x) ^ r)).
        int y = x ^ (773635829 << (r & 0x1f)) - (Integer.lowestOneBit(x) ^ r);
        return r ^ Integer.rotateLeft(773635829, 15) + y;
    }

    public int mixReversed(int n) {
        int k = state ^ n;
        int r = Integer.reverse(k) ^ 0x2E1CC017;
        // Grouping is ((r | n) ^ (r & 0x1f4)) - 773636119 * k.
        int x = ((r | n) ^ r & 0x1f4) - 773636119 * k;
        int y = r - (r >>> (n & 0x1f));
        // z works out to -y, with wraparound.
        int z = x - (x + y);
        int w;
        if (((z | k) ^ z & 0x256) != z) {
            // Grouping is (k - state) ^ (z >> (k & 31)) ^ z.
            int t = k - state ^ z >> (k & 0x1f) ^ z;
            w = t + (t - n);
        } else {
            w = z - (((k | y) ^ k & 0x66) + (k ^ k));
        }
        for (int p = 2; p > 0; p--) {
            // The product wraps before the signed comparison, so a large y can take either branch.
            if ((y + state) * 455 > y) {
                y += state + w;
            } else {
                w += y - p - Integer.rotateRight(y, p & 0x1f);
            }
        }
        // k and y are folded in directly beside the rotated w.
        return Integer.rotateLeft(w, 18) ^ k ^ y;
    }

    public int mixBitCount(int n) {
        // bitCount lies in 0..32, so only the low six bits of the constant vary with state ^ n.
        int acc = Integer.bitCount(state ^ n) ^ 0x2E1CC059;
        int x = n ^ acc;
        for (int p = 2; p > 0; p--) {
            x -= acc * acc - Integer.rotateRight(773636185, x & 0x1f);
            // Each of the two passes feeds the freshly updated x back into acc.
            acc ^= acc - x + 773636185 * acc;
        }
        // y depends only on state, not on n.
        int y = 773636185 - (state + 773636185) * 525;
        int z = acc + Integer.rotateLeft(acc, x & 0x1f);
        // Grouping is x ^ (rotateLeft(y, 26) - z).
        return x ^ Integer.rotateLeft(y, 26) - z;
    }

    public int mixChained(int n) {
        // n reaches the rest of this method only through the value returned by IntMixer.mix.
        int m = new IntMixer().mix(n);
        int k = state ^ m;
        int r = Integer.reverseBytes(k) ^ 0x2E1CBF9E;
        int x = k - (Integer.reverse(k) ^ k);
        int shift = m & 0x1f;
        int y = r ^ (773635998 >> shift ^ (Integer.highestOneBit(773635998) ^ x));
        int z;
        // The left side is built from constants only, so the branch depends solely on y.
        if ((Integer.reverse(773635998) ^ 0x2E1CBF9E) >= y) {
            int t = (m + y) * 129 - (Integer.lowestOneBit(state) ^ x) ^ y;
            // Grouping is t ^ ((x ^ t) + (t >>> shift)).
            z = t ^ (x ^ t) + (t >>> shift);
        } else {
            // This reduces to -(773635998 + (0x2E1CBF9E ^ x)), with wraparound.
            z = y - (y + 773635998 + (0x2E1CBF9E ^ x));
        }
        int w = x + (((x | state) ^ x & 0x10a) - (773635998 + z));
        // Grouping is (w + ((w << (w & 31)) - (state + 773635998))) ^ (rotateLeft(773635998, 21) -
        // z).
        return w + ((w << (w & 0x1f)) - (state + 773635998)) ^ Integer.rotateLeft(773635998, 21) - z;
    }

    public int[] sortInts(int[] in, boolean descending) {
        int k = state;
        int reverse = Integer.reverse(k);
        int mixer = 773636385;
        int acc = reverse ^ 0x2E1CC121;

        // The sort applies to the scrambled values, not to the inputs, so the output is a sorted
        // list of derived numbers of length min(length, 32).
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int u = in[i];
            // Four passes, j from 3 down to 0. The signed test picks whether mixer absorbs u or k
            // is updated.
            for (int j = 3; j >= 0; j--) {
                if (((mixer | j) ^ mixer & 0x1d3) >= 28) {
                    mixer += (mixer + u) * 347;
                } else {
                    k -= ((acc | k) ^ acc & 0xb5) - Integer.rotateLeft(mixer, k & 0x1f);
                }
            }
            mixer ^= (acc | u) ^ acc & 0x393 ^ (mixer + k) * 825;
            int t = k - (mixer * mixer + Integer.rotateLeft(k, k & 0x1f));
            // The low two bits of mixer ^ u choose the case, so both the register state and the
            // element decide the step.
            switch ((mixer ^ u) & 3) {
                case 0 -> acc = mixer * t + (t + t);
                case 1 -> t = t - mixer + (t << (u & 0x1f));
                case 2 -> mixer ^= (acc + u) * 751 ^ (mixer + u) * 11;
                case 3 -> mixer ^= mixer * u;
                default -> mixer += (acc + mixer) * 645;
            }
            k = t - t ^ (Integer.reverse(acc) ^ acc);
            acc += u ^ k;
            // Grouping is (rotateLeft(mixer, 13) - acc) ^ k.
            out[i] = Integer.rotateLeft(mixer, 13) - acc ^ k;
        }

        // Selection sort makes at most 32 * 31 / 2 = 496 comparisons. A strict comparison keeps
        // the earliest of equal values as best, and when best equals i the swap is a no-op.
        for (int i = 0; i < out.length; i++) { // selection sort
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                // descending only flips the comparison, so the same derived values come back in
                // reverse order.
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better)
                    best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    public int[] sortIntsReordered(int[] in, boolean descending) {
        int k = state;
        int reverseBytes = Integer.reverseBytes(k);
        int mixer = 773636614;
        int acc = reverseBytes ^ 0x2E1CC206;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int u = in[i];
            // Grouping is bitCount(k ^ state) ^ mixer ^ (state + acc). k is rebuilt each element
            // rather than chained.
            k = Integer.bitCount(k ^ state) ^ mixer ^ state + acc;
            int x = mixer - (k - acc);
            Integer.rotateRight(acc, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three passes, each shifting acc by x's low five bits and subtracting its bit
                // count XOR k.
                acc ^= (acc << (x & 0x1f)) - (Integer.bitCount(acc) ^ k);
            }
            mixer = x - (state + x - ((acc | x) ^ acc & 0x161));
            // The value depends on u only through earlier registers; it is sorted below just like
            // in sortInts.
            out[i] = Integer.rotateLeft(mixer, 18) - acc ^ k;
        }

        // Same selection sort as sortInts, with ties keeping their first position.
        for (int i = 0; i < out.length; i++) { // selection sort
            int best = i;
            for (int j = i + 1; j < out.length; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better)
                    best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    public List<String> splitChunks(String s) {
        // Null is treated as empty, which yields an empty list.
        String t = (s == null) ? "" : s;

        int k = state;
        int mixer = Integer.reverse(k) ^ 0x2E1CC191;
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();

        // Characters past the 64th are dropped, so joining the chunks gives back only the first
        // min(length, 64) characters.
        int limit = Math.min(t.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(i);
            int x = mixer + ((k + k) * 681 ^ mixer - state);
            int y = x & 0x18 ^ (x | x) ^ (Integer.lowestOneBit(773636497) ^ 0x2E1CC191);
            int z = y + (773636497 * k + (Integer.reverse(y) ^ 0x2E1CC191));
            // The XOR operand is the same every iteration and k changes nowhere else in the loop,
            // so k alternates between two values.
            k ^= Integer.lowestOneBit(state) ^ 0x2E1CC191;
            // Grouping is ((z + (z * c + (k >> (state & 31)))) >> (k & 31)) - (773636497 - state).
            // The character c enters here.
            mixer = (z + (z * c + (k >> (state & 0x1f))) >> (k & 0x1f)) - (773636497 - state);
            // append returns the same builder, so cur keeps collecting characters until a
            // boundary.
            cur = cur.append(c);
            // A chunk ends after the current character whenever bit 2 of the mixed value is clear,
            // so chunks are at least one character long.
            if (((Integer.rotateLeft(773636497, 25) + mixer ^ k) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Characters left after the last boundary become a final chunk, and an empty input
        // produces no chunks.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    public List<String> splitChunksReversed(String s) {
        String t = (s == null) ? "" : s;

        int k = state;
        int bitCount = Integer.bitCount(k);
        int mixer = 773636569;
        int catter = bitCount ^ 0x2E1CC1D9;

        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();
        int stop = Math.min(t.length(), 64);
        for (int i = 0; i < stop; i++) {
            // Characters are read from the end backward, so the chunks hold reversed text: "abc"
            // is processed as c, b, a, and the chunks join to "cba".
            char c = t.charAt(stop - 1 - i);
            int x = state + catter - (mixer - k);
            mixer -= catter >> (x & 0x1f);
            int y = (catter + x) * 155 ^ x;

            // The low two bits of catter ^ c choose how catter or y is perturbed by this
            // character.
            switch ((catter ^ c) & 3) {
                case 0 -> catter ^= catter * y;
                case 1 -> y -= (catter + mixer) * 463 + (Integer.lowestOneBit(catter) ^ mixer);
                case 2 -> catter ^= (y + y) * 189;
                default -> y -= catter - c;
            }

            // k is rebuilt from y, the byte-reversed character and catter, then multiplied by
            // mixer.
            k = (y ^ (Integer.reverseBytes(c) ^ catter) + Integer.rotateLeft(y, state & 0x1f)) * mixer
                    + (Integer.lowestOneBit(mixer) ^ catter);
            cur = cur.append(c);
            // A boundary falls when bit 1 of the combined value is clear.
            if (((Integer.rotateLeft(mixer, 7) ^ k ^ catter) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // The final partial chunk is kept, so no character is lost.
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    public long[] cumulativeLongs(int[] in) {
        int k = state;
        int bitCount = Integer.bitCount(k);
        int mixer = 773635903;
        int acc = bitCount ^ 0x2E1CBF3F;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] time = new long[n];
        long carry = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh four-slot array per element holds the candidate values for k.
            int[] at = new int[4];
            int v = in[i];

            int r = acc - (Integer.bitCount(mixer) ^ k);
            mixer = k * r - mixer * r;
            at[0] = k * v;
            int shift = r & 0x1f;
            at[1] = Integer.rotateRight(k, shift);
            at[2] = k - v;
            at[3] = Integer.rotateRight(r, v & 0x1f);

            for (int j = 0; j < 4; j++) {
                // Each pass overwrites k, so after the loop k equals at[3] ^ r.
                k = at[j] ^ r;
            }
            int x;
            // Without overflow this holds exactly when k >= 0. Overflow flips the outcome: r =
            // Integer.MAX_VALUE with k = 1 wraps to Integer.MIN_VALUE and takes the else branch.
            if (r + k >= r) {
                // XORing k in twice cancels, leaving k as the lowest set bit of v.
                k ^= Integer.lowestOneBit(v) ^ k;
                x = r - (mixer >> (state & 0x1f) ^ Integer.rotateLeft(r, k & 0x1f));
            } else {
                x = r ^ Integer.rotateRight(k, shift);
            }
            acc = x + (Integer.highestOneBit(x) ^ mixer);
            k ^= (acc >>> (state & 0x1f)) - (v + k) * 711;

            // Grouping is carry -= ((long) (...) << 32) ^ (mixer & 0xFFFFFFFFL). carry starts at
            // 0, so time[i] is the negated running total of the packed words up to i, and it wraps
            // on long overflow.
            carry -= (long) (Integer.rotateLeft(mixer, 3) ^ k ^ acc) << 32 ^ mixer & 0xFFFFFFFFL;
            time[i] = carry;
        }
        return time;
    }

    public List<Long> generateLongs(int n) {

        // The raw n keys the registers, even when it is outside the clamped count range.
        int k = state ^ n;
        int reverse = Integer.reverse(k);
        int mixer = 773636218;
        int acc = reverse ^ 0x2E1CC07A;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: n = -5 gives an empty list and n = 100 gives 64 values.
        int count = Math.min(64, Math.max(0, n));

        for (int i = 0; i < count; i++) {
            // rest counts down from count - 1 to 0 and is mixed into acc and k.
            int rest = count - 1 - i;
            mixer -= (mixer ^ k) + (k >>> (state & 0x1f));
            int a = k ^ (Integer.reverse(mixer) ^ mixer);

            for (int j = 1; j >= 0; j--) {
                acc = (acc + rest) * 135;
                a ^= Integer.rotateLeft(acc, j & 0x1f) + (mixer << (acc & 0x1f));
            }
            int t = acc + (a - rest);
            // acc becomes t * (1 + rest) with wraparound, and equals t on the last element.
            acc = t + t * rest;
            k = a - (mixer - rest + (state ^ mixer));
            // The high word is (rotateLeft(mixer, 15) + acc) ^ k. The mask keeps the low word as
            // mixer's 32 bits, so its sign does not spill into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mixer, 15) + acc ^ k) << 32 ^ mixer & 0xFFFFFFFFL));
        }
        return out;
    }

    public String[] splitToArray(String s) {
        String t = (s == null) ? "" : s;

        int k = state;
        int bitCount = Integer.bitCount(k);
        int mixer = 773636380;
        int acc = bitCount ^ 0x2E1CC11C;
        StringBuilder cur = new StringBuilder();
        List<String> parts = new ArrayList<>();
        int limit = Math.min(t.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            // Grouping is ((acc + acc) ^ ((k | state) ^ (k & 0x393))) - ((mixer | ch) ^ (mixer &
            // 0xee)).
            acc = (acc + acc ^ ((k | state) ^ k & 0x393)) - ((mixer | ch) ^ mixer & 0xee);
            k += acc >>> (k & 0x1f);
            switch ((mixer ^ mixer) & 3) {
                case 0 -> acc -= acc << (state & 0x1f);
                case 1 -> k ^= state * acc - (acc >> (ch & 0x1f));
                case 2 -> k ^= ((k | acc) ^ k & 0x17a) - (Integer.reverse(state) ^ k);
                default -> mixer -= k * ch - (mixer ^ acc);
            }

            // Four candidate values built from k, state, acc and mixer are folded into mixer in
            // order.
            int[] at = new int[]{
                    (k | k) ^ k & 0x84,
                    state * k,
                    (acc + k) * 775,
                    (acc + mixer) * 431
            };

            for (int j = 0; j < 4; j++) {
                mixer -= at[j] * acc - (k - acc);
            }

            cur = cur.append(ch);
            // A part ends whenever the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(mixer, 18) + acc ^ k) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
            parts.add(cur.toString());
        // The collected parts are copied into a new array, whose length is the number of parts.
        return parts.toArray(new String[parts.size()]);
    }

    public String[] splitTokens(String s) {
        String t = (s == null) ? "" : s;

        int k = state;
        int reverse = Integer.reverse(k);
        int mixer = 773636163;
        int acc = reverse ^ 0x2E1CC043;
        StringBuilder cur = new StringBuilder();
        List<String> parts = new ArrayList<>();

        int limit = Math.min(t.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Characters are taken from the end backward, so the tokens contain the reversed text.
            char ch = t.charAt(limit - 1 - i);
            int x = mixer - ch + (mixer + acc) * 159;
            int y = k + (x + acc) * 855;
            int z = x + (x - ch + (state + acc) * 845);
            mixer = (z << (z & 0x1f)) + (y ^ acc);

            // The left side groups as (mixer | mixer) ^ (mixer & 0x12e) and is compared with the
            // char widened to int.
            if (((mixer | mixer) ^ mixer & 0x12e) != ch) {
                int w = y + (mixer + y) * 535;
                y = (w ^ mixer) - Integer.rotateRight(mixer, w & 0x1f);
            } else {
                mixer = Integer.rotateLeft(mixer, y & 0x1f) ^ y * ch;
            }

            Integer.rotateLeft(acc, state & 0x1f);
            Integer.rotateRight(acc, ch & 0x1f);
            Integer.reverseBytes(state);

            for (int p = 0; p < 4; p++) {
                // Four passes, each adding (acc + y) * 343 to acc, with wraparound.
                acc += (acc + y) * 343;
            }
            // The character feeds k directly, and k carries into the next character.
            k = y + (acc + ch - (mixer ^ acc));

            cur = cur.append(ch);
            // A token boundary falls when the low three bits are zero.
            if (((Integer.rotateLeft(mixer, 22) + acc ^ k) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
            parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }


    public List<String> splitRuns(String s) {
        String t = (s == null) ? "" : s;

        int k = state;
        int bitCount = Integer.bitCount(k);
        int mixer = 773636110;
        int acc = bitCount ^ 0x2E1CC00E;
        StringBuilder cur = new StringBuilder();
        List<String> out = new ArrayList<>();

        int limit = Math.min(t.length(), 64);

        for (int i = 0; i < limit; i++) {
            // Reads from the last character backward.
            char ch = t.charAt(limit - 1 - i);

            int x;
            // The shift binds before the comparison, so the shifted mixer is compared with the
            // char widened to int.
            if (mixer >> (acc & 0x1f) != ch) {
                x = acc * k;
                acc += x ^ acc;
            } else {
                x = mixer - ((mixer | acc) ^ mixer & 0x2b5);
            }
            int y = acc - (x ^ x);
            mixer = x ^ Integer.rotateRight(x, state & 0x1f);
            // Grouping is (y - mixer) ^ (mixer - ch).
            acc = y - mixer ^ mixer - ch;

            cur = cur.append(ch);
            // A run ends when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(mixer, 24) - acc ^ k) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    public String encodeString(String s) {
        String t = (s == null) ? "" : s;

        int k = state;
        int reverseBytes = Integer.reverseBytes(k);
        int mixer = 773636087;
        int acc = reverseBytes ^ 0x2E1CBFF7;

        StringBuilder out = new StringBuilder();
        // One output character is produced per input character, so the result length is
        // min(length, 64).
        int limit = Math.min(t.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = t.charAt(i);
            for (int p = 0; p < 4; p++) {
                // The product wraps before the signed comparison, and each of the four passes
                // either mixes mixer or rotates k.
                if ((mixer + k) * 161 < acc) {
                    mixer ^= mixer >> (acc & 0x1f) ^ k - state;
                } else {
                    k ^= Integer.rotateRight(k, p & 0x1f) ^ mixer >>> (acc & 0x1f);
                }
            }
            // The char is widened to int, so reverse moves its 16 bits into the high half.
            int x = k - (Integer.reverse(ch) ^ k ^ ((k | k) ^ k & 0x3a5));
            acc ^= (mixer | x) ^ mixer & 0x1e7;
            k = x + (mixer + mixer - (Integer.reverse(mixer) ^ x));
            switch (k + k & 3) {
                case 0 -> acc += acc << (ch & 0x1f);
                case 1 -> k -= mixer + acc;
                case 2 -> k -= mixer ^ Integer.bitCount(acc);
                default -> k += (acc + k) * 719;
            }
            // mixer is rebuilt from the character and k alone.
            mixer = (ch + k) * 581;
            // The low six bits plus 32 give a character in 32..95: 0 becomes a space and 33
            // becomes 'A'.
            out.append((char) (((Integer.rotateLeft(mixer, 17) - acc ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    public String encodeStringReversed(String s) {
        String t = (s == null) ? "" : s;

        int k = state;
        int mixer = Integer.reverse(k) ^ 0x2E1CBF8E;

        StringBuilder out = new StringBuilder();
        int limit = Math.min(t.length(), 64);

        for (int i = 0; i < limit; i++) {
            // The output is built back to front: output position i encodes input character length
            // - 1 - i.
            char ch = t.charAt(limit - 1 - i);

            int x = mixer - (k >> (state & 0x1f));

            for (int p = 0; p < 2; p++) {
                // A signed comparison decides, in each of the two passes, whether x is replaced by
                // k * k or XORed.
                if (Integer.rotateLeft(k, x & 0x1f) < x) {
                    x = k * k;
                } else {
                    x ^= (state + k) * 633;
                }
            }
            int y = k + (ch + k) * 781;
            mixer = x - ((y | 0x2E1CBF8E) ^ y & 0x19e);
            // k chains to the next character through y and mixer.
            k = y ^ y * mixer;

            // The rotated constant is fixed, so the output character varies only with mixer and k,
            // and it always lies in 32..95.
            out.append((char) (((Integer.rotateLeft(773635982, 5) + mixer ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    public Map<String, Integer> countTrimmed(String[] u) {
        int k = state;
        int bitCount = Integer.bitCount(k);
        int mixer = 773636427;
        int acc = bitCount ^ 0x2E1CC14B;
        // At most 32 strings are counted, and a null array gives an empty map.
        int n = (u == null) ? 0 : Math.min(u.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = u[i];
            if (s != null) {
                s.hashCode();
            }
            // None of the registers reads the strings, so the suffix sequence depends only on
            // state and position.
            acc += mixer >> (k & 0x1f);
            int x = mixer - ((acc | k) ^ acc & 0xb2);
            int y = x + (x * k + (x - x));
            mixer = y - (Integer.highestOneBit(state) ^ y ^ ((acc | acc) ^ acc & 0xdd));
            k = k - mixer + (acc >>> (mixer & 0x1f));
            Integer.reverseBytes(k);
            Integer.lowestOneBit(acc);
            for (int p = 0; p < 4; p++) {
                mixer -= Integer.reverseBytes(k) ^ acc ^ k >>> (acc & 0x1f);
            }
            String u2 = u[i];
            // Key is the trimmed string, or "" for null, plus one or two hex digits for a value in
            // 0..31. No separator is used, so "a" with 0x11 and "a1" with 0x1 both give "a11" and
            // are counted together.
            String curr = (u2 == null ? "" : u2.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixer, 21) ^ k ^ acc) & 0x1f);
            // The LinkedHashMap keeps first-seen key order, and a repeated key adds 1 to its
            // existing count.
            map.put(curr, (map.getOrDefault(curr, 0) + 1));
        }
        return map;
    }

    public Map<String, Integer> countKeyed(String[] u) {
        int k = state;
        int bitCount = Integer.bitCount(k);
        int mixer = 773636669;
        int acc = bitCount ^ 0x2E1CC23D;
        int n = (u == null) ? 0 : Math.min(u.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = u[i];
            // The string's hashCode, or 0 for null, is the only way the text itself affects the
            // suffix.
            int salt = s == null ? 0 : s.hashCode();

            for (int j = 3; j >= 0; j--) {
                if ((mixer + mixer) * 223 == j) {
                    k ^= Integer.rotateRight(acc, salt & 0x1f) - (state ^ mixer);
                } else {
                    // The else branch replaces k with its own bit count XOR mixer.
                    k = Integer.bitCount(k) ^ mixer;
                }
            }
            int x = mixer - ((state ^ acc) + (k + acc) * 345);
            mixer = x ^ Integer.rotateRight(acc, x & 0x1f);
            // Grouping is (mixer | acc) ^ (mixer & 0x14) ^ (salt + acc). k then carries to the
            // next string.
            k = (mixer | acc) ^ mixer & 0x14 ^ salt + acc;

            String u2 = u[i];
            // Same key scheme as countTrimmed: the trimmed text plus a hex suffix in 0..1f, with
            // no separator.
            String curr = (u2 == null ? "" : u2.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixer, 1) + acc ^ k) & 0x1f);
            map.put(curr, (map.getOrDefault(curr, 0) + 1));
        }
        return map;
    }

    public Map<String, String> rehashMapKeys(Map<String, String> that, String seed) {
        int k = state;
        int reverseBytes = Integer.reverseBytes(k);
        int r = 773636552;
        int mixed = reverseBytes ^ 0x2E1CC1C8;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty map rather than null.
        if (that == null) {
            return result;
        }
        String salt = seed == null ? "" : seed;
        for (Map.Entry<String, String> e : that.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same way
            // below.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t = mixed - ((mixed + hash) * 645 ^ (k ^ r)) + (k + r);
            int u;
            // A signed comparison of the mixed value against the key's hash picks how r and u are
            // derived.
            if ((t ^ state) <= hash) {
                r ^= (state ^ r) - (r + t);
                u = Integer.reverse(k) ^ t;
            } else {
                u = k * r + (Integer.highestOneBit(r) ^ r);
            }
            int v = k - u;
            mixed = t + (r + hash);
            r = r & 0x1b6 ^ (hash | r);
            int w = mixed - r;
            k = v ^ ((r | v) ^ r & 0x85) + w;
            // Grouping is (mixed << (k & 31)) & 3. Any shift of 2 or more clears both bits and
            // selects case 0.
            switch (mixed << (k & 0x1f) & 3) {
                case 0 -> r ^= mixed * k;
                case 1 -> mixed = Integer.rotateRight(k, mixed & 0x1f);
                default -> k = r - r + w;
            }
            // New key is salt + original key + the mix in lowercase hex of 1 to 8 digits.
            // Registers carry between entries, so each new key depends on the entries iterated
            // before it.
            String newKey = salt + key + Integer.toHexString(Integer.rotateLeft(r, 26) + mixed ^ k);
            // If two entries produce the same new key, the later put replaces the earlier value
            // and the result has fewer entries.
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> that, String seed) {
        int k = state;
        int reverse = Integer.reverse(k);
        int r = 773636462;
        int mixed = reverse ^ 0x2E1CC16E;
        Map<String, String> result = new LinkedHashMap<>();
        if (that == null) {
            return result;
        }
        String salt = seed == null ? "" : seed;
        for (Map.Entry<String, String> e : that.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // The four rounds do not read the key, so r and mixed evolve the same way whatever the
            // entry holds.
            for (int i = 3; i >= 0; i--) {
                r -= mixed - mixed - state * mixed;
                mixed -= (mixed + mixed) * 19 + (k ^ i);
            }
            for (int i = 0; i < 4; i++) {
                int either = k | r;
                // Grouping is ((k & 0x12d) ^ (k | r)) <= r, a signed comparison.
                if ((k & 0x12d ^ either) <= r) {
                    r ^= k * k;
                } else {
                    r += either ^ r & 0x302 ^ r >>> (mixed & 0x1f);
                }
            }
            r = r * k ^ r - mixed;
            mixed -= k ^ mixed;
            // The key's hash enters only as an unsigned shift amount from its low five bits, which
            // shapes k for the suffix and the next entry.
            k = state + mixed + (r >>> (hash & 0x1f));
            // Built as salt + key + hex, like rehashMapKeys, and colliding keys overwrite in the
            // same way.
            String newKey = salt + key + Integer.toHexString(
                    Integer.rotateLeft(r, 5) - mixed ^ k);
            result.put(newKey, String.valueOf(e.getValue()));
        }
        return result;
    }

    public int findIndex(int[] that, int seed) {
        int r = state ^ seed;
        int reverse = Integer.reverse(r);
        int k = 773636771;
        int mixed = reverse ^ 0x2E1CC2A3;
        // At most 32 elements are scanned, and -1 is returned when nothing matches.
        int n = that == null ? 0 : Math.min(that.length, 32);
        int indexOf = -1;
        for (int i = 0; i < n; i++) {
            int rightChunk = that[i];
            // Each element enters through r + rightChunk, and x chains into k and mixed.
            int x = mixed - (mixed ^ r) - (Integer.highestOneBit(state) ^ r) - (r + rightChunk);
            for (int j = 0; j < 2; j++) {
                x = x + ((r | rightChunk) ^ r & 0x2b5) ^ r + r - (k + k);
            }
            k ^= k - x;
            mixed = x ^ k * x;
            // The scan does not stop at a match, so the last matching index is the one returned.
            if ((Integer.rotateLeft(k, 9) + mixed ^ r) == seed) {
                indexOf = i;
            }
        }
        return indexOf;
    }

    public long hashGrid(int[][] grid) {
        int r = state;
        int reverse = Integer.reverse(r);
        int k = 773635908;
        int mixed = reverse ^ 0x2E1CBF44;
        // At most 16 rows, and at most 16 columns per row, are read. Null rows are skipped and
        // ragged rows are allowed.
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left within its first cols entries: with cols = 3 the
                // order is index 2, 1, 0.
                int v = grid[i][cols - 1 - j];
                int x = k ^ (r + v) * 731;
                int y = r ^ state * x - (Integer.reverse(v) ^ x);
                int z = y - (v ^ y);
                int w = z - (z - z + state * mixed);
                // Grouping is (w + (x - (w + x) * 373)) ^ ((x - x) + mixed * x), since a rotation
                // by 0 returns x.
                r = w + (Integer.rotateRight(x, 0) - (w + x) * 373) ^ x - x + mixed * x;

                for (int p = 2; p > 0; p--) {
                    int q = x ^ Integer.rotateRight(x, r & 0x1f) + (Integer.reverse(state) ^ mixed);
                    // Grouping is q ^ (rotateRight(mixed, state & 31) - (q + q) * 859).
                    x = q ^ Integer.rotateRight(mixed, state & 0x1f) - (q + q) * 859;
                }
                k = x + (r - mixed + (mixed << (state & 0x1f)));
            }
        }
        // Packs (rotateLeft(k, 6) ^ r ^ mixed) into the high word and k's 32 bits into the low
        // word.
        return (long) (Integer.rotateLeft(k, 6) ^ r ^ mixed) << 32 ^ k & 0xFFFFFFFFL;
    }

    /* -------------------- COLLECTION SUPPORT -------------------- */

    public int[] histogramBuckets(String s) {
        int k = state;
        int bitCount = Integer.bitCount(k);
        int mixer = 773635853;
        int carry = bitCount ^ 0x2E1CBF0D;

        String t = (s == null) ? "" : s;

        int n = Math.min(t.length(), 64);
        // Fifteen counters, one per bucket index 0..14. An empty string leaves them all zero.
        int[] acc = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            // A rotation equals its input when the amount is 0 or the bit pattern is all zeros or
            // all ones, and only then does the else branch run.
            if (Integer.rotateLeft(mixer, mixer & 0x1f) != mixer) {
                mixer -= (Integer.bitCount(ch) ^ mixer) + (carry + carry) * 23;
                carry = carry * mixer - ((k | k) ^ k & 0x3b7);
            } else {
                k -= mixer - ch;
            }
            int x = carry + (k - k + (carry + mixer) * 235);
            int y = k + k * x;
            int z = (y + ch) * 631;
            int w = y - (z + (x + state) * 827);
            Integer.highestOneBit(state);
            Integer.rotateRight(x, mixer & 0x1f);
            for (int p = 0; p < 4; p++) {
                // Four passes fold w, state and the current mixer into mixer.
                mixer ^= (w ^ state) + (state + mixer);
            }
            carry = x - w * w;
            k = w ^ (ch + mixer) * 25 + (carry - w);
            // Clearing the sign bit keeps the index non-negative before the modulo, so it lies in
            // 0..14. Each character adds 1 to 4, so with 10 characters the buckets sum to between
            // 10 and 40.
            acc[((Integer.rotateLeft(mixer, 30) - carry ^ k) & 0x7fffffff) % 15] += (carry & 3) + 1;
        }
        return acc;
    }


    /* -------------------- LONGS / ARRAYS -------------------- */

    public long hashLongs(long[] values) {
        int carryMod = state;
        int reverse = Integer.reverse(carryMod);
        int l = 773636009;
        int mixer = reverse ^ 0x2E1CBFA9;
        int ll = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < ll; i++) {
            long v = values[i];
            // Folds the long into 32 bits by XORing its halves: 0x0000000100000002 folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int x = l + l * carryMod;
            int y = carryMod - (x * carryMod + (mixer + mixer) * 577);
            // Grouping is (x - state) & 3, so the case depends on the registers, not on the
            // element.
            switch (x - state & 3) {
                case 0 -> y = Integer.rotateRight(x, folded & 0x1f) - (y ^ Integer.bitCount(mixer));
                case 1 -> x -= mixer - y - mixer * folded;
                case 2 -> y ^= y * x - Integer.rotateRight(x, y & 0x1f);
                case 3 -> mixer += x * folded;
                default -> x ^= (x | folded) ^ x & 0x218 ^ mixer + y;
            }
            carryMod = y ^ x * mixer;
            int z = mixer + carryMod;
            l = x & 0x2f5 ^ (state | x) ^ z;
            // The folded value sets the shift that rebuilds mixer for the next element.
            mixer = l << (folded & 0x1f);
        }
        // The high word is (rotateLeft(l, 10) - mixer) ^ carryMod, and the low word is l's 32
        // bits.
        return (long) (Integer.rotateLeft(l, 10) - mixer ^ carryMod) << 32 ^ l & 0xFFFFFFFFL;
    }

    public long hashLongsReversed(long[] values) {
        int k = state;
        int reverse = Integer.reverse(k);
        int mixer = 773636478;
        int acc = reverse ^ 0x2E1CC17E;
        int ll = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < ll; i++) {
            // Elements are consumed from the last one backward.
            long v = values[ll - 1 - i];
            int x = mixer + (int) (v ^ v >>> 32);
            k += (x + k) * 519;
            for (int p = 0; p < 3; p++) {
                // Each pass assigns the same rotation, so mixer ends as rotateLeft(x, k & 31).
                mixer = Integer.rotateLeft(x, k & 0x1f);
            }
            acc = Integer.highestOneBit(mixer) ^ k ^ (state + k) * 73 ^ x;
            for (int p = 0; p < 4; p++) {
                // A signed comparison picks, in each of four passes, whether mixer grows or acc is
                // reset.
                if ((Integer.highestOneBit(state) ^ mixer) > acc) {
                    mixer += ((state | mixer) ^ mixer & 0x394) - (k << (mixer & 0x1f));
                } else {
                    acc = Integer.lowestOneBit(state) ^ mixer;
                }
            }
        }
        // Packs (rotateLeft(mixer, 22) ^ k ^ acc) into the high word and mixer's 32 bits into the
        // low word.
        return (long) (Integer.rotateLeft(mixer, 22) ^ k ^ acc) << 32 ^ mixer & 0xFFFFFFFFL;
    }

    public long foldLongs(long[] values) {
        int k = state;
        int reverseBytes = Integer.reverseBytes(k);
        int mixer = 773636147;
        int acc = reverseBytes ^ 0x2E1CC033;
        int ll = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < ll; i++) {
            long v = values[ll - 1 - i];
            // Grouping is mixer += (k - (acc << (acc & 31))) ^ acc ^ ((int) folded + mixer).
            // Elements are read last to first.
            mixer += k - (acc << (acc & 0x1f)) ^ acc ^ (int) (v ^ v >>> 32) + mixer;
            int x = mixer + acc + (acc << (state & 0x1f));
            k = x ^ acc + x;
            for (int p = 4; p > 0; p--) {
                // Reduces to (acc + state) ^ (k >>> (mixer & 31)), applied four times.
                acc = acc - (acc - acc) + state ^ k >>> (mixer & 0x1f);
            }
        }
        // The high word is (rotateLeft(mixer, 14) + acc) ^ k, and the low word is mixer's 32 bits.
        return (long) (Integer.rotateLeft(mixer, 14) + acc ^ k) << 32 ^ mixer & 0xFFFFFFFFL;
    }
}
