/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, string maps and int grids into
 * deterministic scrambled results by running fixed-constant integer bit mixing seeded from the
 * public state field. Each method reads that field, often copies it into a local it then mutates,
 * and feeds each element of its input into running words carried to the next element. It then
 * emits one output per element or folds everything into a single value. Arrays are capped at 32
 * elements, strings at 64 characters and grids at 16 by 16 cells, while maps are walked whole.
 * Null arrays, strings and maps are treated as empty rather than rejected. No method assigns the
 * state field, so results depend only on the arguments, its current value and, in mixWithCodec,
 * the HashMixer7 result.
 */
package app.hash82;

import app.hash142.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Scrambler {
    /**
     * Fixed in the constructor; prefixHashedEntries and rekeyEntries take a parameter also named
     * salt that shadows this field inside them.
     */
    public final long salt;
    /**
     * Seed read by every method below; none assigns it, so equal arguments give equal results
     * until a caller sets a new value in this public field.
     */
    public int state = 0x4980C;

    /**
     * Only salt is assigned here; state keeps its field initializer.
     */
    public Scrambler() {
        salt = 0x23959B54L;
    }

    /**
     * Scrambles up to the first 32 values into a new array and then sorts that array, so the
     * result no longer lines up index by index with the input. A null array yields an empty array,
     * and values past index 31 are ignored: 40 inputs give 32 outputs.
     */
    public int[] mixInsertionSortInts(int[] values, boolean descending) {
        int state = this.state;
        int mix = 0x23959BCA;
        int h = Integer.bitCount(state) ^ 0x23959BCA;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // h accumulates each value, so every later output depends on all earlier inputs as
            // well as the current one.
            h = (h + v) * 893 + (state ^ mix);
            state = (state ^ (h + state) * 789 + Integer.rotateLeft(state, this.state & 31)) - ((h + h) * 143 - (mix << (v & 31)));
            int next;
            // The product wraps on overflow; the else arm runs only when the wrapped product is
            // exactly 27, and it leaves state untouched.
            if (state * mix != 27) {
                next = mix + ((Integer.lowestOneBit(mix) ^ state) - (h - state));
                state += state >>> (next & 31);
            } else {
                next = mix - ((h | h) ^ h & 0x14 ^ (this.state ^ h));
            }
            mix = next + (v ^ h);
            // Minus binds tighter than XOR, so this is (rotateLeft(mix, 8) - h) ^ state.
            out[i] = Integer.rotateLeft(mix, 8) - h ^ state;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            // Strict comparisons stop shifting at an equal key, so equal values keep their
            // relative order; descending flips which neighbour moves right.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same contract as mixInsertionSortInts (new array of at most 32 scrambled values, null gives
     * empty), but each element passes through a four-way switch and the ordering step is a
     * selection sort.
     */
    public int[] mixReversedSelectionSort(int[] values, boolean descending) {
        int state = this.state;
        int mix = 0x23959D47;
        int h = Integer.reverse(state) ^ 0x23959D47;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // (mix | mix) is mix and & binds before ^, so each pass subtracts mix with bits 0x7a
            // cleared, leaving only mix & 0x7a. Example: mix 0xFF becomes 0xFF - 0x85 = 0x7a on
            // the first pass and stays 0x7a on the second.
            for (int k = 0; k < 2; k++) {
                mix -= (mix | mix) ^ mix & 0x7a;
            }
            h += ((h | mix) ^ h & 0xea) + (state + v) * 317;
            // The wrapped product masked with 3 gives 0..3 and chooses whether state or mix
            // absorbs this element.
            switch ((mix + h) * 165 & 3) {
                case 0 -> state = this.state + h ^ (mix ^ this.state);
                case 1 -> mix -= Integer.reverseBytes(v) ^ h;
                case 2 -> state -= (h + h) * 571 - ((mix | h) ^ mix & 0xc6);
                default -> mix = mix ^ Integer.reverseBytes(h) ^ ((state | h) ^ state & 0x313);
            }

            // Shifts bind before + and + before ^, so w is (state + (...)) ^ (h >> (v & 31)); >>
            // is arithmetic, so a negative h shifts in ones.
            int w = state + ((mix << (h & 31)) - (this.state + state) * 691) ^ h >> (v & 31);
            state = w + (w + mix) * 349;
            out[i] = Integer.rotateLeft(mix, 13) ^ state ^ h;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest remaining value (largest when descending) and swaps it
            // into position i; if it is already there, the swap is with itself.
            int extreme = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? out[j] > out[extreme] : out[j] < out[extreme]) extreme = j;
            int t = out[i];
            out[i] = out[extreme];
            out[extreme] = t;
        }
        return out;
    }

    /**
     * Emits one printable character per input character from the first 64, read last to first, so
     * the first output character comes from index n - 1. Null gives an empty string; a
     * 70-character input gives 64 characters built from indices 63 down to 0.
     */
    public String scrambleText(String input) {
        int state = this.state;
        int mix = 0x23959DE8;
        int h = Integer.reverseBytes(state) ^ 0x23959DE8;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the capped prefix backwards; for a longer string it starts at index
            // 63, not at the real end.
            char ch = text.charAt(n - 1 - i);
            switch ((h ^ mix) & 3) {
                case 0 -> state += (mix + mix) * 885;
                case 1 -> mix -= (state ^ ch) - (this.state ^ mix);
                case 2 -> Integer.rotateRight(state, this.state & 31);
                default -> Integer.rotateRight(h, mix & 31);
            }
            int t = ((mix | mix) ^ mix & 0x19f) + (mix >>> (mix & 31));
            // The product wraps and the comparison is signed, so which arm runs does not simply
            // follow the size of t.
            if ((state + t) * 927 > 13) {
                // Minus groups as written, so u works out to ch + (t - mix) + t - t, that is ch
                // plus t minus mix after wrapping.
                int u = t - (t - ch - (t - mix));
                h = u - ((u + mix) * 181 - (Integer.reverseBytes(this.state) ^ u));
            } else {
                h = t ^ state + state;
            }
            state -= Integer.highestOneBit(h) ^ mix;
            mix = (mix & 0x2a6 ^ (mix | h)) + (state + state);
            // Masking with 0x3f gives 0..63, and adding 32 maps that onto characters 32 (space)
            // through 95, all printable ASCII.
            sb.append((char) (((Integer.rotateLeft(mix, 18) - h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles up to 32 ints into a new array and orders it with selection sort, like
     * mixReversedSelectionSort. The per-element mix differs: a four-step loop either drains state
     * or pushes mix, depending on a signed comparison with h.
     */
    public int[] mixSelectionSortInts(int[] nums, boolean descending) {
        int state = this.state;
        int mix = 0x23959EB4;
        int h = Integer.reverseBytes(state) ^ 0x23959EB4;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            state += Integer.rotateLeft(mix, this.state & 31);
            // k runs 4 down to 1 and is subtracted in the else arm, so repeated passes add
            // slightly different amounts to mix.
            for (int k = 4; k > 0; k--) {
                if (mix + state <= h) {
                    // highestOneBit of a negative v is 0x80000000, and of zero it is 0.
                    state -= Integer.highestOneBit(v) ^ mix;
                } else {
                    mix += h - k;
                }
            }
            h = Integer.rotateLeft(state, h & 31) ^ (Integer.highestOneBit(v) ^ mix);
            mix = (Integer.reverseBytes(state) ^ h) - (mix ^ Integer.lowestOneBit(state));
            out[i] = Integer.rotateLeft(mix, 7) ^ state ^ h;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // Same selection step as in mixReversedSelectionSort: find the extreme of the tail,
            // then swap it into place.
            int extreme = i;
            for (int j = i + 1; j < n; j++)
                if (descending ? out[j] > out[extreme] : out[j] < out[extreme]) extreme = j;
            int t = out[i];
            out[i] = out[extreme];
            out[extreme] = t;
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int. Argument order matters, because left is used
     * again after the opening XOR in a bit count, a signed comparison and the final multiply.
     */
    public int mixIntPair(int left, int right) {
        int x = right ^ left ^ this.state;
        int mix = 0x23959CD4;
        int h = Integer.bitCount(x) ^ 0x23959CD4;
        int state = this.state;
        // The shift binds before &, so any shift of 2 or more clears both low bits and case 0
        // runs; with a shift of 0 the selector is h & 3.
        switch (h << (state & 31) & 3) {
            case 0 -> x ^= state * h + (0x23959CD4 >>> (h & 31));
            case 1 -> h += 0x23959CD4 * x - (x << (x & 31));
            case 2 -> x -= x - h - Integer.rotateRight(h, x & 31);
            case 3 -> mix = 0x23959CD4 - (((x | x) ^ x & 0xf8) + (Integer.reverseBytes(x) ^ 0x23959CD4));
            default -> h = Integer.rotateRight(h, 20);
        }
        int y = mix + (Integer.bitCount(left) ^ x);
        // Signed comparison with left: a large left sends the else arm, where h absorbs x * y
        // instead of x being reshaped.
        if ((Integer.bitCount(this.state) ^ h) >= left) {
            int t = x ^ (Integer.reverseBytes(this.state) ^ y);
            x = t ^ ((t | h) ^ t & 0x20e);
        } else {
            h = Integer.rotateLeft(h, this.state & 31) ^ x * y;
        }
        int z = x & 0xf0 ^ (x | left) ^ y;
        Integer.lowestOneBit(this.state);
        // Parsed as (left * z) ^ (rotateLeft(z, 29) + (h + ...)), since + binds tighter than ^.
        return left * z ^ Integer.rotateLeft(z, 29) + (h + ((z | z) ^ z & 0x26b));
    }

    /**
     * Derives two positive longs from the arguments and the mixed words, reduces them with
     * Euclid's algorithm, and XORs the resulting gcd with the mix words.
     */
    public long gcdMixLong(int left, int right) {
        int[] taps = new int[3];
        int x = left ^ right ^ this.state;
        int h = Integer.reverse(x) ^ 0x23959D77;
        int sq = x * x;
        int mix = 0x23959D77 + sq;
        int state = this.state;
        taps[0] = h + state;
        taps[1] = mix >>> (h & 31);
        taps[2] = Integer.lowestOneBit(state) ^ h;
        for (int k = 0; k < 3; k++) {
            int t = Integer.reverse(mix) ^ mix;
            x = (x ^ taps[k]) + t;
        }
        int y = x - (h << (x & 31) ^ (x + h) * 9);
        // y - y is 0, so the test is 0 != mix, and the second arm is taken only when mix is zero.
        int p = y ^ (y - y != mix ? (h | h) ^ h & 0x226 ^ this.state * h : sq + 0x23959D76);
        // mix + (p - mix) wraps back to p, so q equals p and both operands below get the same
        // low-byte offset.
        int q = mix + (p - mix);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from staying negative: left =
        // -2147483648 gives 2147483648. Adding the low byte of p plus 1 makes a at least 1.
        long a = Math.abs((long) left) + (p & 0xff) + 1L;
        // b likewise starts at 1 or more, so the loop below runs at least once.
        long b = Math.abs((long) right) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            // While b is non-zero, (a, b) becomes (b, a % b); both stay non-negative, and when b
            // reaches 0, a holds the gcd, at least 1. Example: a = 12, b = 18 steps through (18,
            // 12), (12, 6), (6, 0), leaving 6.
            long t = a % b;
            a = b;
            b = t;
        }
        // The int expression is sign-extended to long before the XOR, so when it is negative all
        // upper 32 bits of the gcd are flipped.
        return a ^ (p ^ Integer.rotateLeft(q, 19) ^ h);
    }

    /**
     * Scales each of up to 32 doubles by a positive factor, so every value keeps its sign, zeros
     * stay zero and NaN stays NaN; null gives an empty array.
     */
    public double[] scrambleDoubles(double[] f) {
        int state = this.state;
        int mix = 0x23959F02;
        int h = Integer.reverseBytes(state) ^ 0x23959F02;
        int length = f == null ? 0 : Math.min(f.length, 32);
        double[] out = new double[length];

        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix, so doubles differing
            // only in their upper word give the same v.
            int v = (int) Double.doubleToLongBits(f[i]);
            // (h | h) ^ h & 0xf9 is h with bits 0xf9 cleared, because & binds before ^.
            int t = h - ((h | h) ^ h & 0xf9 ^ (Integer.lowestOneBit(this.state) ^ mix));
            int u = t - (state >>> (t & 31));
            switch ((Integer.bitCount(u) ^ mix) & 3) {
                case 0 -> state += state >> (v & 31);
                case 1 -> u ^= mix - this.state - Integer.rotateLeft(mix, this.state & 31);
                case 2 -> u -= state * state;
                case 3 -> {
                    mix ^= state;
                    mix ^= Integer.bitCount(state) ^ state;
                }
                default -> mix ^= Integer.rotateRight(state, this.state & 31);
            }
            // The wrapped product is compared with u itself; the else arm runs only on an exact
            // match.
            if ((u + this.state) * 277 != u) {
                u ^= state;
                state += this.state * mix - ((u | state) ^ u & 0x302);
            } else {
                state = Integer.rotateRight(u, v & 31) - (u + mix);
            }
            // mix - mix is 0, so h becomes u.
            h = u + (mix - mix);
            // The multiplier (bits & 0x7f) + 1.0 is 1 to 128, and the divisor |h| + 1 is at least
            // 1. Converting h to double before Math.abs turns Integer.MIN_VALUE into 2147483649
            // rather than a negative divisor. Example: mask 127 with h = 0 multiplies the value by
            // 128.
            out[i] = f[i] * (((Integer.rotateLeft(mix, 8) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int through a fixed chain of arithmetic keyed by the state field; every loop bound
     * is a constant, so cost does not depend on the input.
     */
    public int mixInt(int input) {
        int k = input ^ state;
        int a = Integer.reverseBytes(k) ^ 0x23959C31;
        int b = k - ((state | a) ^ a & 0x127);
        int c = a * a - Integer.rotateRight(0x23959C31, a & 31);
        int d = a - (b + a + (a - a));
        int e = (b + c) * 15 + (Integer.highestOneBit(b) ^ c) ^ c;
        int f = b + (d + b + (d << (state & 31)));

        for (int r = 0; r < 2; r++) {
            // f - f is 0, so this tests 0 >= f, that is, whether f is zero or negative. f does not
            // change inside this loop, so both rounds take the same arm.
            if (f - f >= f) {
                d = d - d ^ state + e;
            } else {
                e += f >>> (state & 31);
            }
        }

        // r-- > 0 runs the body with r = 1 and then r = 0, so d is rotated by 1 and then by 0.
        for (int r = 2; r-- > 0; ) {
            f += f - e;
            d = Integer.rotateLeft(d, r & 31);
        }
        return f ^ Integer.rotateLeft(e, 7) ^ d;
    }

    /**
     * Emits one byte per input byte for at most 32 bytes; k and mix carry forward, so each output
     * depends on the key, the seed and every earlier byte. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int k = key ^ state;
        int mix = 0x23959BE3;
        int a = Integer.bitCount(k) ^ 0x23959BE3;
        byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (int i = 0; i < out.length; i++) {
            // The byte sign-extends to int, so 0x80 to 0xFF enter the arithmetic as -128 to -1.
            byte b = data[i];
            Integer.rotateLeft(a, a & 31);
            k += (mix + b) * 965;
            // highestOneBit of a negative sign-extended byte is 0x80000000, and for 0 it is 0.
            int t = Integer.highestOneBit(b) ^ mix;
            int sh = t & 31;
            a = t ^ Integer.rotateLeft(t, sh) + (k >>> sh);
            mix = k + a;
            // The cast keeps only the low 8 bits of (rotateLeft(mix, 10) + a) ^ k.
            out[i] = (byte) (Integer.rotateLeft(mix, 10) + a ^ k);
        }
        return out;
    }

    /**
     * Passes the input through scrambleIntA on a new HashMixer7 built for each call, then mixes
     * that result with the seed through a fixed loop and a four-round branch.
     */
    public int mixWithCodec(int input) {
        int h = new HashMixer7().scrambleIntA(input);
        int x = state ^ h;
        int mix = 0x23959E37;
        int a = Integer.bitCount(x) ^ 0x23959E37;
        int b = x - ((Integer.bitCount(state) ^ x) + ((a | x) ^ a & 0x1cc)) + (Integer.reverseBytes(state) ^ 0x23959E37);
        Integer.rotateRight(0x23959E37, state & 31);
        Integer.rotateRight(a, a & 31);

        for (int i = 0; i < 4; i++) {
            // This loop reads only mix and a, so a given a always leads to the same mix after the
            // four rounds.
            mix = (mix + mix) * 993 - (mix + a) * 489;
        }

        int c = mix - ((mix + mix) * 893 - state * a);

        for (int i = 4; i > 0; i--) {
            // Signed comparison of a rotated a against b; a changes each round, so the four rounds
            // may take different arms.
            if (Integer.rotateLeft(a, state & 31) > b) {
                // Parsed as (a >>> (a & 31)) ^ (b + h).
                a = a >>> (a & 31) ^ b + h;
            } else {
                a ^= c >> (b & 31);
            }
        }

        int d = Integer.rotateRight(a, state & 31) - (b - a);
        // Parsed as b ^ (rotateLeft(c, 2) + d).
        return b ^ Integer.rotateLeft(c, 2) + d;
    }

    /**
     * Folds up to the first 32 longs into one long. A null or empty array returns a value built
     * from the starting words alone, which still depend on the seed.
     */
    public long foldLongs(long[] values) {
        int state = this.state;
        int mix = 0x23959BD7;
        int h = Integer.reverse(state) ^ 0x23959BD7;
        int length = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < length; i++) {
            long s = values[i];
            // XOR of the two 32-bit halves, as Long.hashCode does, so both halves affect the mix.
            // Example: s = 0x100000001 gives v = 0.
            int v = (int) (s ^ s >>> 32);
            switch (Integer.rotateLeft(h, this.state & 31) & 3) {
                case 0 -> mix = Integer.rotateLeft(state, mix & 31);
                case 1 -> mix = (mix >> (v & 31)) - (h - mix);
                case 2 -> Integer.rotateLeft(state, state & 31);
                default -> h ^= mix + this.state + (mix >> (this.state & 31));
            }
            int t = mix + h;
            // t ^ t is 0, so state below becomes -(mix ^ this.state).
            int zero = t ^ t;
            int sh = v & 31;
            mix ^= Integer.rotateRight(h, sh) ^ Integer.rotateRight(mix, sh);
            state = zero - (mix ^ this.state);
            if (this.state * h < state) {
                // state - state is 0, so h is unchanged on this arm.
                h -= state - state;
                mix += state - v ^ ((state | mix) ^ state & 0x1ab);
            } else {
                h += (h | state) ^ h & 0x39;
            }
        }
        // The shifted int fills the high 32 bits. Masking mix with 0xFFFFFFFFL stops its sign
        // extension from flipping those bits, so the low 32 bits are exactly mix.
        return ((long) (Integer.rotateLeft(mix, 9) + h ^ state) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int with the seed through a straight line of arithmetic and one branch; input
     * enters both through a and directly in the first arm.
     */
    public int avalancheInt(int input) {
        int a = this.state ^ input;
        Integer.reverseBytes(a);
        for (int k = 1; k-- > 0; ) {
            Integer.lowestOneBit(k);
        }
        // a + a wraps; twice is reused in the multiply below and in the first branch arm.
        int twice = a + a;
        int b = twice * 859 - (0x23959D02 | a);
        int c = b + ((b | input) ^ b & 0x273);
        Integer.lowestOneBit(a);
        int state = this.state;
        int d = a * state;
        int e;
        // d + d wraps, so the branch is a signed comparison of wrapped values.
        if (d + d > c) {
            c -= (state ^ a) + twice * 415;
            e = (input + d) * 263 + (d + c);
        } else {
            e = c ^ a;
        }
        int f = a + e;
        // Parsed as (rotateLeft(c, 1) + d) ^ f.
        return Integer.rotateLeft(c, 1) + d ^ f;
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source's iteration order, under the key
     * salt + original key + a hex suffix from the running mix. Values are converted with
     * String.valueOf.
     */
    public Map<String, String> prefixHashedEntries(Map<String, String> data, String salt) {
        int state = this.state;
        int mix = 0x23959DE4;
        int h = Integer.reverseBytes(state) ^ 0x23959DE4;
        Map<String, String> out = new LinkedHashMap<>();

        // A null map gives an empty result and a null salt an empty prefix; a null key or value
        // becomes the text null via String.valueOf.
        if (data == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode is read only in the first arm of the branch below; otherwise the
            // entry affects the suffix only through what carries over from earlier entries.
            int seed = key.hashCode();
            state += (mix | h) ^ mix & 0xfe;
            // h ^ h is 0, so t is mix shifted left by state's low five bits.
            int t = (mix << (state & 31)) - (h ^ h);
            int u = t - (state + t + (state + h) * 981);

            // Two rounds that read only h, state and the seed field, not the current entry.
            for (int i = 0; i < 2; i++) {
                state += (h + this.state) * 63;
                h += (this.state | h) ^ h & 0x2da;
            }

            if ((u + u) * 919 > 14) {
                state ^= (Integer.reverseBytes(h) ^ h) - (u + state);
                mix = u ^ Integer.rotateRight(u, h & 31) - (seed + u);
            } else {
                mix = u + (Integer.rotateLeft(h, u & 31) ^ state * u);
            }

            // If two entries produce the same combined key, put keeps the first position and the
            // later value. toHexString yields 1 to 8 lowercase hex digits.
            out.put(salt + key + Integer.toHexString(Integer.rotateLeft(mix, 29) + h ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints one for one into a new array; each output depends on its own value and,
     * through state and mix, on all earlier ones.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.state;
        int mix = Integer.reverse(state) ^ 0x23959D5D;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];

            // Two rounds (k = 1, then 0) that do not read v; they stir state and mix before the
            // value is added.
            for (int k = 2; k-- > 0; ) {
                state ^= (mix >> (state & 31)) + (Integer.reverseBytes(this.state) ^ state);
                mix ^= 0x23959D5D >>> (this.state & 31);
            }

            // The element enters only here, as state * v + (state - v), so v = 0 still moves mix
            // by state.
            mix = (mix ^ Integer.rotateLeft(0x23959D5D, mix & 31) + (0x23959D5D + mix) * 765) + (state * v + (state - v));
            state += this.state * 0x23959D5D - ((0x23959D5D | state) ^ 0x54);
            // rotateLeft of the constant is the same for every element; the variation comes from
            // state and mix.
            out[i] = Integer.rotateLeft(0x23959D5D, 23) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings under a key made of the trimmed text plus a one- or
     * two-digit hex suffix, so the same text can be split across several keys. A null array gives
     * an empty map.
     */
    public Map<String, Integer> countTrimmedHashes(String[] data) {
        int state = this.state;
        int mix = 0x23959EDE ^ Integer.reverseBytes(state);
        int sz = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < sz; i++) {
            String s = data[i];
            // A null element counts under an empty prefix plus the suffix, with seed 0.
            int seed = s == null ? 0 : s.hashCode();
            int a = (Integer.highestOneBit(mix) ^ state) - ((state | state) ^ state & 0x295);
            int b = state ^ state - mix - Integer.rotateRight(mix, this.state & 31);
            int sh = mix & 31;
            int c = a + ((mix >> sh) + Integer.rotateLeft(b, this.state & 31));
            state = b ^ (seed + mix) * 41 + (b + mix) * 169;
            switch (mix >> (this.state & 31) & 3) {
                case 0 -> mix += (c ^ mix) + (state - mix);
                case 1 -> Integer.rotateRight(state, sh);
                case 2 -> { }
                case 3 -> state += this.state ^ c ^ (state ^ c);
                default -> mix += c << (state & 31);
            }
            // & 0x1f keeps five bits, so the suffix runs from 0 to 1f.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(this.state ^ mix, 18) - mix ^ state) & 0x1f);
            // getOrDefault starts an unseen key at 0, so its first sighting stores 1;
            // LinkedHashMap keeps first-seen order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes one int with the seed through one signed branch and a final rotation.
     */
    public int twistInt(int input) {
        int k = state ^ input;
        int a = 0x23959E0B ^ Integer.reverseBytes(k);
        int b = k - input;
        // b - b is 0 and minus binds before XOR, so c equals k.
        int c = k ^ b - b;
        int d = c ^ a * c;

        // & binds before ^, so the left side is (a | d) ^ (a & 0x386); the signed comparison with
        // b decides whether a and d are rewritten, or only b.
        if (((a | d) ^ a & 0x386) >= b) {
            a *= b;
            d += (a >>> (b & 31)) + Integer.rotateLeft(d, input & 31);
        } else {
            b ^= (a + input) * 719 - d * b;
        }

        int e = b + ((b | d) ^ b & 0x218) ^ (Integer.lowestOneBit(state) ^ a);
        int f = Integer.rotateLeft(d, input & 31) - (a - e);
        // Parsed as d ^ (rotateLeft(...) - f).
        return d ^ Integer.rotateLeft((state + e) * 217 ^ e, 20) - f;
    }

    /**
     * Combines two ints and the seed. right enters only through the opening XOR, while left is
     * also subtracted in the loop and used in the final term.
     */
    public int twistIntPair(int left, int right) {
        int[] taps = new int[3];
        int x = right ^ left ^ state;
        int rev = Integer.reverseBytes(x);
        int mix = 0x23959E90;
        int h = rev ^ 0x23959E90;
        // taps fixes three shift amounts up front, and the loop applies h ^= h << (tap & 31) in
        // that order, so changing a tap or the order changes every result.
        taps[0] = rev;
        taps[1] = 0x23959C80;
        taps[2] = 0x23959E90 * h;

        for (int i = 0; i < 3; i++) {
            h ^= h << (taps[i] & 31);
        }

        // >> is arithmetic, so a negative x adds its sign bits.
        int d = x + (x >> (state & 31));

        for (int i = 0; i < 2; i++) {
            h -= left;
            // Parsed as ((mix + h) * 793) ^ (h + i).
            mix = (mix + h) * 793 ^ h + i;
        }

        // m is h with bits 0xfc cleared.
        int m = (h | h) ^ h & 0xfc;
        int e = (Integer.reverseBytes(left) ^ d) + Integer.rotateLeft(d, left & 31);
        return Integer.rotateLeft((mix | m) ^ mix & 7 ^ mix, 3) ^ e ^ m;
    }

    /**
     * Spreads up to 64 characters over 9 buckets, adding a weight of 1 to 4 per character, so the
     * bucket total lies between n and 4n. Null or empty input gives nine zeros. It reads the state
     * field directly rather than a copy.
     */
    public int[] bucketCounts(String input) {
        int mix = 0x23959E79;
        int h = Integer.reverseBytes(state) ^ 0x23959E79;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < n; i++) {
            // highestOneBit of a char is 0 or a power of two up to 32768, so characters sharing a
            // top bit start alike; h and mix carried from earlier characters still separate them.
            int a = (Integer.highestOneBit(text.charAt(i)) ^ mix) - (mix >> (h & 31));
            int b = h * mix;

            for (int k = 0; k < 4; k++) {
                a ^= ((state | h) ^ h & 0x14) + (Integer.highestOneBit(a) ^ mix);
            }

            int c = a + (b + (h + h) * 533);

            for (int k = 4; k > 0; k--) {
                // Each of the four passes either moves mix or adds c + c to h, depending on an
                // exact equality.
                if (((c | h) ^ c & 0x32) == mix) {
                    mix -= (state + c) * 773;
                } else {
                    h += c + c;
                }
            }

            // d - (d - d) is d, so mix becomes mix - (mix ^ h).
            int d = mix - (mix ^ h);
            mix = d - (d - d);
            h = Integer.rotateRight(h, mix & 31);
            // & 0x7fffffff clears the sign bit so % 9 gives 0..8, since a negative dividend would
            // give a negative index. The weight (h & 3) + 1 is 1 to 4.
            buckets[((c ^ Integer.rotateLeft(mix, 21) + h) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds at most the top-left 16 by 16 cells of a possibly ragged grid into one long, row by
     * row; null rows are skipped and a null grid folds nothing.
     */
    public long foldMatrix(int[][] grid) {
        int state = this.state;
        int mix = 0x23959E22;
        int h = Integer.reverse(state) ^ 0x23959E22;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            // Each row is capped on its own, so rows of different lengths work.
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int v = grid[r][col];
                int t = Integer.reverse(this.state) ^ mix;
                int u = h - (t - ((h | this.state) ^ h & 0x40));
                // A left shift of 2 or more clears the two low bits, so the selector is then
                // always 0.
                switch (u << (this.state & 31) & 3) {
                    case 0 -> mix = u * this.state - mix * state;
                    case 1 -> u -= (state | state) ^ state & 0x285;
                    case 2 -> state ^= (u + v) * 561;
                    default -> u = (u << (state & 31)) - (u ^ u);
                }
                h = u ^ (this.state + state) * 783 + (v ^ u);
                int w = h + mix;
                int z = Integer.rotateLeft(state, h & 31) ^ w;
                state = z + (Integer.bitCount(h) ^ z);
            }
        }

        // Packed as in foldLongs: the high word comes from the rotated expression and the low word
        // is exactly mix.
        return ((long) (Integer.rotateLeft(mix, 3) - h ^ state) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Emits one printable character (32..95) per character of the first 64, in forward order; null
     * gives an empty string.
     */
    public String mixText(String input) {
        int state = this.state;
        int mix = 0x23959E2D;
        int h = Integer.reverseBytes(state) ^ 0x23959E2D;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = state ^ mix - h - (h - ch);
            // The wrapped product must equal h exactly; only then is t rebuilt from h and ch.
            if (mix * this.state == h) {
                mix -= t * this.state;
                t = ((h | ch) ^ h & 0x16f) + (h << (ch & 31));
            } else {
                h -= (mix + mix) * 695 ^ h - mix;
            }
            mix ^= h >> (mix & 31);
            int u = Integer.rotateLeft(t, ch & 31) + Integer.rotateRight(mix, h & 31);
            // The selector is 0..3, and values 2 and 3 both fall to default.
            switch ((this.state + u) * 433 & 3) {
                case 0 -> mix += (ch + h) * 81 - ((u | h) ^ u & 0x113);
                case 1 -> u *= h;
                default -> mix -= mix * h;
            }
            // Arithmetic shift by mix's low five bits, so a negative u keeps its sign.
            state = u >> (mix & 31);
            out.append((char) (((Integer.rotateLeft(mix, 31) ^ state ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Emits one byte per input byte for up to 32 bytes; k carries from one byte to the next, so
     * each output depends on every earlier byte.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int k = key ^ state;
        int mix = 0x23959C09;
        int a = Integer.reverseBytes(k) ^ 0x23959C09;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            int c = k ^ ((state | a) ^ a & 0x9d);

            // r runs 3, 2, 1, so the shifts are 3, 2 and 1; the equality test picks whether c or a
            // changes on each pass.
            for (int r = 3; r > 0; r--) {
                int sh = r & 31;
                if (a >>> sh == c) {
                    c ^= (mix + c) * 143 - (a + a) * 319;
                } else {
                    a ^= mix >>> sh ^ (c ^ a);
                }
            }

            int d = mix - a;
            // The byte enters here through mix - v, sign-extended.
            k = c * d - (mix - v);
            switch ((d ^ k) & 3) {
                case 0 -> mix ^= state ^ mix;
                case 1 -> d -= (k >>> (mix & 31)) ^ (mix + mix);
                default -> d -= (d | k) ^ (d & 0x3df);
            }
            a = d + (d ^ mix);
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 21) + a ^ k);
        }
        return out;
    }

    /**
     * Emits one byte per input byte for up to 32 bytes; k is rebuilt each step from its previous
     * value and the seed, and the byte enters through a.
     */
    public byte[] whitenBytes(byte[] values, int key) {
        int k = key ^ this.state;
        int mix = 0x23959B7B;
        int a = Integer.reverseBytes(k) ^ 0x23959B7B;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            int t = k - (Integer.reverse(this.state) ^ k);
            // Minus binds before the outer ^, so this is t ^ (((t | mix) ^ (t & 0x24c)) -
            // rotateLeft(a, ...)).
            k = t ^ ((t | mix) ^ t & 0x24c) - Integer.rotateLeft(a, this.state & 31);
            // Parsed as a -= (k + v) ^ rotateRight(k, v & 31), with v sign-extended.
            a -= k + v ^ Integer.rotateRight(k, v & 31);

            for (int r = 2; r > 0; r--) {
                // Signed comparison with r, which takes the values 2 and 1.
                if (((a | state) ^ a & 0x110) > r) {
                    mix += (a >> (k & 31)) - (k - v);
                } else {
                    mix = a >> (state & 31);
                }
            }

            out[i] = (byte) (Integer.rotateLeft(mix, 15) + a ^ k);
        }
        return out;
    }

    /**
     * Emits one printable character (32..95) per character of the first 64, in forward order; null
     * gives an empty string.
     */
    public String mixTextChars(String input) {
        int state = this.state;
        int mix = 0x23959D12;
        int h = Integer.reverseBytes(state) ^ 0x23959D12;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // The char widens to int, so each code unit scales h in the product.
            int t = mix - (text.charAt(i) * h - (mix - h));
            h += Integer.rotateLeft(state, this.state & 31);
            // state - state is 0, so mix becomes t.
            mix = t - (state - state);
            // state -= state + ... leaves state equal to -(mix + (mix << (this.state & 31))).
            state -= state + mix + (mix << (this.state & 31));

            for (int k = 4; k > 0; k--) {
                h += (state | state) ^ state & 0xfa;
                state -= (this.state | state) ^ state & 0x2ec;
            }

            int sum = mix + h;
            // state ^ state is 0, so the matching arm XORs state with 19.
            if (sum == 19) {
                state ^= sum + (state ^ state);
            } else {
                h -= Integer.rotateRight(state, 1);
            }

            sb.append((char) (((Integer.rotateLeft(mix, 15) + h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 ints one for one into a new array at the same positions; each output depends
     * on that index's value and on earlier values through mix and h.
     */
    public int[] shuffleInts(int[] values) {
        int state = this.state;
        int mix = 0x23959B74;
        int h = Integer.reverse(state) ^ 0x23959B74;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            h += (mix | mix) ^ mix & 0x289 ^ h - mix;

            for (int k = 0; k < 4; k++) {
                // The ternary uses mix * h when state with bits 0x1e6 cleared exceeds state, and
                // otherwise an arithmetic shift of state; four rounds.
                mix -= ((state | state) ^ state & 0x1e6) > state ? mix * h : state >> (h & 31);
            }

            switch (h * h & 3) {
                case 0 -> h += state >>> (v & 31) ^ state - this.state;
                case 1 -> state -= (mix ^ state) + (Integer.reverse(h) ^ h);
                default -> mix -= Integer.rotateLeft(mix, state & 31) - (Integer.bitCount(this.state) ^ state);
            }

            // state -= state - v sets state to v, so from here the current value replaces what
            // state carried over.
            state -= state - v;
            mix -= h + state;
            // Parsed as (rotateLeft(mix, 23) - h) ^ state.
            out[i] = Integer.rotateLeft(mix, 23) - h ^ state;
        }
        return out;
    }

    /**
     * Emits one printable character (32..95) per character of the first 64, read last to first
     * like scrambleText.
     */
    public String mixTextReverse(String input) {
        int state = this.state;
        int mix = 0x23959BF5;
        int h = Integer.reverseBytes(state) ^ 0x23959BF5;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Parsed as (mix * mix + mix * ch) ^ mix, with ch widened to int.
            int t = mix * mix + mix * ch ^ mix;
            h = (mix >> (h & 31)) + (h - mix) + this.state;
            state += t << (h & 31);
            mix = t - (h >> (this.state & 31));
            if (Integer.rotateLeft(state, ch & 31) > mix) {
                h += h * mix ^ this.state * mix;
                mix ^= (h + h) * 601;
            } else {
                // mix ^ mix is 0, so state is unchanged on this arm.
                state ^= mix ^ mix;
            }
            sb.append((char) (((Integer.rotateLeft(mix, 6) ^ state ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with the seed; three wrapping multiply rounds spread a before the branch.
     */
    public int twistIntChain(int input) {
        int a = state ^ input;
        int mix = 0x23959BA2;
        int b = Integer.bitCount(a) ^ 0x23959BA2;
        Integer.reverseBytes(0x23959BA2);

        for (int i = 0; i < 3; i++) {
            a ^= (state + a) * 507;
        }

        int c = a ^ (b >>> (a & 31)) - (Integer.bitCount(0x23959BA2) ^ b);
        int d;
        // The sum wraps, so the test holds when b is non-negative and b + 0x23959BA2 does not
        // overflow.
        if (b + 0x23959BA2 >= 0x23959BA2) {
            d = c + (0x23959BA2 ^ input ^ ((0x23959BA2 | c) ^ 0x302));
            mix = 0x23959BA2 * b + (0x23959BA2 + input);
        } else {
            d = (0x23959BA2 >> (c & 31)) + (state ^ 0x23959BA2);
        }

        int e = b - (((mix | input) ^ mix & 0x2ce) - (input ^ mix));
        int f = mix + (d >> (mix & 31));
        int g = f + (d * f - Integer.rotateLeft(d, e & 31));
        // Parsed as (rotateLeft(g, 18) - e) ^ (d - ((d + g) * 497 ^ (e ^ d))).
        return Integer.rotateLeft(g, 18) - e ^ d - ((d + g) * 497 ^ (e ^ d));
    }

    /**
     * Maps up to 32 ints into a new array of the same length. The value enters only in the inner
     * loop, and only when this.state ^ t equals the loop counter.
     */
    public int[] scrambleIntsMix(int[] values) {
        int state = this.state;
        int mix = 0x23959C70 ^ Integer.reverse(state);
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t = (mix + mix) * 43 + (Integer.reverseBytes(mix) ^ state);
            state += Integer.highestOneBit(this.state) ^ t;
            switch (t >>> (this.state & 31) & 3) {
                case 0 -> mix ^= (this.state | mix) ^ mix & 6 ^ t + state;
                case 1 -> state += (Integer.highestOneBit(t) ^ t) - (t ^ state);
                default -> t -= (state | t) ^ state & 0x298 ^ mix * state;
            }

            // k takes 2, 1, 0; on an exact match state absorbs reverse(v), otherwise mix ^= state
            // + mix.
            for (int k = 3; k-- > 0; ) {
                if ((this.state ^ t) == k) {
                    state ^= Integer.reverse(v);
                } else {
                    mix ^= state + mix;
                }
            }

            out[i] = Integer.rotateLeft(t - (t ^ mix ^ state * mix), 12) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Generates longs from the seed and the state field. The count is the seed clamped to 0..64:
     * seed 10 gives 10 values, 100 gives 64, and any negative seed gives an empty list.
     */
    public List<Long> generateLongs(int seed) {
        int a = state ^ seed;
        int mix = 0x23959EDC;
        int c = Integer.reverseBytes(a) ^ 0x23959EDC;
        List<Long> out = new ArrayList<>();
        int reps = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < reps; i++) {
            // Single pass, so its two steps run once per output.
            for (int k = 0; k < 1; k++) {
                mix -= Integer.lowestOneBit(mix) ^ a ^ mix << (a & 31);
                a ^= Integer.rotateLeft(mix, mix & 31);
            }

            int d = (c + a) * 939 - (mix - a);
            // Masked equality with mix chooses whether mix or a is updated.
            if (((mix | d) ^ mix & 0x369) == mix) {
                int t = mix ^ d + i;
                mix = t ^ (state ^ t);
            } else {
                a += a >>> (mix & 31) ^ d * a;
            }

            c = d + (state * d ^ (Integer.highestOneBit(mix) ^ mix));
            mix ^= (c << (mix & 31)) - (c - i);

            // Same packing as foldLongs: high word from the rotated expression, low word exactly
            // mix.
            out.add(((long) (Integer.rotateLeft(mix, 11) ^ a ^ c) << 32) ^ (mix & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into consecutive non-empty chunks;
     * joining them gives that prefix reversed, e.g. "abc" joins to "cba". Null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = this.state;
        int mix = 0x23959C7E;
        int h = Integer.reverse(state) ^ 0x23959C7E;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            state -= (Integer.reverse(mix) ^ state) - (mix ^ Integer.lowestOneBit(this.state));

            for (int k = 0; k < 4; k++) {
                state -= Integer.rotateLeft(state, h & 31);
            }

            int t = (h | state) ^ h & 0x107;
            int sel = (t ^ t) & 3;
            if (sel != 0) {
                h ^= sel != 1 ? t * state : state + state + (state + ch);
            } else {
                t = (t ^ Integer.bitCount(ch)) + (Integer.reverse(state) ^ state);
            }
            // Wraps to this.state + h + h, since t cancels.
            mix = t - (t - this.state - (h + h));

            cur.append(ch);
            // A chunk ends after the current character whenever bit 2 of the mixed expression is
            // clear; the character is appended first, so no chunk is empty.
            if (((Integer.rotateLeft(mix, 31) ^ state ^ h) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes characters left after the last break.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Emits one byte per input byte for up to 32 bytes, with k and a carried between bytes; the
     * local state and the taps are rebuilt from this.state each step.
     */
    public byte[] mixBytesWithKey(byte[] values, int key) {
        int k = key ^ this.state;
        int mix = 0x23959BA3;
        int a = Integer.reverse(k) ^ 0x23959BA3;
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            int[] taps = new int[4];
            int state = this.state;
            int t = k - a * state;
            taps[0] = a + a;
            taps[1] = (t + state) * 249;
            taps[2] = a << (t & 31);
            taps[3] = (state + t) * 141;

            // mix is assigned, not accumulated, and neither t nor a changes inside the loop, so
            // mix leaves it as t * t ^ rotateLeft(a, taps[3] & 31).
            for (int r = 0; r < 4; r++) {
                mix = t * t ^ Integer.rotateLeft(a, taps[r] & 31);
            }

            int p;
            int q;
            // Unsigned shift, then a signed comparison with mix.
            if (t >>> (this.state & 31) <= mix) {
                a = Integer.rotateRight(t, a & 31);
                p = Integer.reverseBytes(a) ^ mix;
                q = mix - a;
            } else {
                p = Integer.reverse(this.state) ^ mix;
                q = mix + v;
            }
            a -= p - q;
            k = (t ^ t - a) + ((v + mix) * 207 ^ ((a | v) ^ a & 0x37b));
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 18) + a ^ k);
        }
        return out;
    }

    /**
     * Counts up to the first 32 strings under keys of trimmed text plus a one- or two-digit hex
     * suffix, like countTrimmedHashes but with a different mix; a null array gives an empty map.
     */
    public Map<String, Integer> countHashes(String[] data) {
        int state = this.state;
        int mix = 0x23959F26;
        int h = Integer.reverse(state) ^ 0x23959F26;
        int sz = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < sz; i++) {
            String s = data[i];
            int seed = s == null ? 0 : s.hashCode();
            int t = h ^ (Integer.highestOneBit(h) ^ mix);
            int u;
            if (Integer.rotateRight(state, this.state & 31) != mix) {
                t -= Integer.rotateLeft(t, seed & 31);
                u = (t << (state & 31)) + (mix ^ Integer.reverse(state));
            } else {
                u = t + state ^ (mix ^ Integer.reverse(seed));
            }
            mix = u - (t << (state & 31));
            h = t + ((seed | state) ^ state & 0x14a ^ mix >> (mix & 31)) + (state + state) * 225;

            // this.state and mix appear four times and cancel in the XOR chain, leaving
            // bitCount(k) ^ k over k = 4..1: (1^2^1^1) ^ (4^3^2^1) = 3 ^ 4, so the loop flips h by
            // 7.
            for (int k = 4; k > 0; k--) {
                h = h ^ this.state ^ Integer.bitCount(k) ^ (mix ^ k);
            }

            // & 0x1f limits the suffix to 0..1f.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 15) ^ state ^ h) & 0x1f);
            // First sighting stores 1, and later equal keys add one.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Emits one printable character (32..95) per character of the first 64, in forward order; null
     * gives an empty string.
     */
    public String mixTextForward(String input) {
        int state = this.state;
        int mix = 0x23959BDE;
        int h = Integer.reverse(state) ^ 0x23959BDE;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // mix - (mix + state) wraps to -state.
            int t = mix - (mix + state);
            h ^= h - t + (h + t) * 897;

            for (int k = 3; k > 0; k--) {
                state = state + (Integer.reverseBytes(state) ^ t ^ h - state) ^ h + k;
            }

            int u = t - (Integer.bitCount(h) ^ state);
            // state * ch masked with 3 picks one of four updates; ch widens to int.
            switch (3 & state * ch) {
                case 0 -> state += u ^ h;
                case 1 -> h += Integer.reverseBytes(ch) ^ state;
                case 2 -> state += Integer.reverse(h) ^ h;
                default -> h = h + u - (state - state);
            }
            // u cancels, so mix is highestOneBit(this.state) plus state with its highest set bit
            // cleared.
            mix = (u ^ (Integer.highestOneBit(this.state) ^ u)) + (Integer.highestOneBit(state) ^ state);
            sb.append((char) (((Integer.rotateLeft(mix, 4) - h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 over |h| + 1, like scrambleDoubles, so
     * sign, zero and NaN are kept.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.state;
        int mix = 0x23959E65;
        int h = Integer.reverse(state) ^ 0x23959E65;
        int sz = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[sz];

        for (int i = 0; i < sz; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = state ^ (mix << (h & 31) ^ (h ^ state));
            state = t + (t + mix - Integer.rotateLeft(h, v & 31));
            int u = mix ^ (this.state + mix) * 493 + (Integer.bitCount(h) ^ state);

            // Runs once with k = 0; (w & 0x4f) ^ (w | 0) is w with bits 0x4f cleared.
            for (int k = 1; k-- > 0; ) {
                int w = u - (state + v ^ h + v);
                u = w & 0x4f ^ (w | k);
            }

            h ^= u * h + (u - v);
            // h - h ^ h >> s parses as (h - h) ^ (h >> s), that is h >> s.
            mix = u ^ (h - h ^ h >> (this.state & 31));
            out[i] = values[i] * (((Integer.rotateLeft(mix, 27) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Walks the top-left 16 by 16 cells, skipping null rows, runs one round of mixing per cell
     * visited, and packs the words into one long as foldLongs does.
     */
    public long foldMatrixSum(int[][] grid) {
        int state = this.state;
        int mix = 0x23959C7D;
        int h = Integer.reverse(state) ^ 0x23959C7D;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int col = 0; col < cols; col++) {
                int v = grid[r][col];
                int t = h - (Integer.reverseBytes(mix) ^ state);
                // t - t is 0, so h becomes t.
                h = t - (t - t);

                for (int k = 0; k < 4; k++) {
                    state = mix * h;
                    h ^= (h >>> (k & 31)) - (mix ^ h);
                }

                for (int k = 0; k < 2; k++) {
                    h += h - this.state ^ state >>> (h & 31);
                }

                mix = Integer.rotateRight(h, h & 31) - (mix & 0x28d ^ (mix | mix));
            }
        }
        return ((long) (Integer.rotateLeft(mix, 15) ^ state ^ h) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Reduces the first 64 characters, read last to first, and a key into one int. k is never
     * reassigned in the loop, so key ^ state stays fixed for every character.
     */
    public int mixStringWithKey(String input, int key) {
        int k = key ^ state;
        int mix = 0x23959C97;
        int a = Integer.bitCount(k) ^ 0x23959C97;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int b = a - ((k + mix) * 939 ^ mix + ch);
            int c = mix ^ (Integer.reverseBytes(mix) ^ k) - ((k | k) ^ k & 0x163);
            mix = b - ch - (Integer.reverse(ch) ^ k) ^ c;
            a = b - ((b >> (ch & 31)) - ((ch | k) ^ k & 0x365));

            for (int r = 4; r > 0; r--) {
                // k - k is 0, so d is a ^ reverse(k).
                int d = a ^ Integer.reverse(k) ^ k - k;
                // r runs 4 down to 1 and sets the rotation of k on each pass.
                a = d - (Integer.rotateLeft(k, r & 31) - (Integer.reverseBytes(d) ^ k));
            }
        }

        return Integer.rotateLeft(mix, 6) + a ^ k;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1..128 over |h| + 1, keeping sign, zero and
     * NaN as scrambleDoubles does.
     */
    public double[] twistDoubles(double[] values) {
        int state = this.state;
        int mix = 0x23959F26;
        int h = Integer.bitCount(state) ^ 0x23959F26;
        int sz = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[sz];

        for (int i = 0; i < sz; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int t = state - Integer.rotateLeft(mix, state & 31);
            mix += mix ^ t;

            // Single pass, so h and t are updated once per element.
            for (int k = 0; k < 1; k++) {
                h ^= h - t + (t ^ mix);
                t += (t + t) * 405 ^ (this.state ^ mix);
            }

            int u = h - (h * h + (Integer.reverse(t) ^ h));
            state = t + ((u | u) ^ u & 0x8c);
            // The value enters h only through its low 32 bits.
            h = u ^ (Integer.lowestOneBit(v) ^ state) - (v ^ u);
            out[i] = values[i] * (((Integer.rotateLeft(mix, 18) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Like prefixHashedEntries: a new LinkedHashMap in source order, keys salt + key + hex suffix,
     * values via String.valueOf. A null map gives an empty map, and a null inssalt an empty
     * prefix.
     */
    public Map<String, String> rehashEntries(Map<String, String> data, String inssalt) {
        int state = this.state;
        int mix = 0x23959BBF;
        int h = Integer.reverseBytes(state) ^ 0x23959BBF;
        Map<String, String> out = new LinkedHashMap<>();

        if (data == null) return out;
        String salt = inssalt == null ? "" : inssalt;

        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int seed = key.hashCode();
            int t = state - mix * mix;

            for (int i = 0; i < 2; i++) {
                // Parsed as h += (h | t) ^ (h & 0x1d9), applied twice.
                h += (h | t) ^ h & 0x1d9;
            }

            int u = t + h * t;
            // The wrapped product masked with 3 selects the update: case 3 changes h, and the
            // others change u.
            switch ((h + this.state) * 687 & 3) {
                case 0 -> u ^= (seed ^ h) - u * u;
                case 1 -> u ^= this.state * mix - Integer.rotateLeft(u, mix & 31);
                case 2 -> u -= (h | u) ^ h & 0xc9;
                case 3 -> h -= (seed | h) ^ h & 0x22b;
                default -> mix = mix * u ^ Integer.rotateLeft(h, seed & 31);
            }

            // mix + h - (h - mix) wraps to mix + mix, so w = u + 2 * mix.
            int w = u + (mix + h - (h - mix));
            state = w + (((this.state | h) ^ h & 0xf1) + (Integer.highestOneBit(w) ^ mix));

            String combined = salt + key + Integer.toHexString(Integer.rotateLeft(mix, 8) + h ^ state);
            // A repeated combined key keeps its first position and takes the later value.
            out.put(combined, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Emits one byte per input byte for up to 32 bytes. The local state is reloaded from
     * this.state every step, so carry-over between bytes runs only through k and a.
     */
    public byte[] mixBytesSimple(byte[] values, int key) {
        int k = key ^ this.state;
        int a = 0x23959BC1 ^ Integer.bitCount(k);
        byte[] out = new byte[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            byte v = values[i];
            int state = this.state;
            k += k ^ state;
            int t = k ^ state;

            // Minus binds before &, so the selector is (t - v) & 3, with v sign-extended.
            switch (t - v & 3) {
                case 0 -> a -= (a >> (t & 31)) + (state + t);
                case 1 -> a -= (v | a) ^ a & 0x3c8;
                default -> a = (a ^ Integer.lowestOneBit(t)) + (k >> (this.state & 31));
            }

            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(t, 24) + a ^ k);
        }
        return out;
    }

    /**
     * Like prefixHashedEntries: a new LinkedHashMap in source order, keyed by salt + key + hex
     * suffix, with values via String.valueOf; null map and null salt are handled the same way.
     */
    public Map<String, String> rekeyEntries(Map<String, String> data, String salt) {
        int state = this.state;
        int mix = 0x23959BB7;
        int h = Integer.bitCount(state) ^ 0x23959BB7;
        Map<String, String> out = new LinkedHashMap<>();

        if (data == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : data.entrySet()) {
            String key = String.valueOf(e.getKey());
            int seed = key.hashCode();
            switch (Integer.rotateLeft(mix, state & 31) & 3) {
                case 0 -> state ^= mix - h - ((state | seed) ^ state & 0xe6);
                case 1 -> mix = (mix + this.state) * 185;
                case 2 -> mix ^= (mix << (h & 31)) - ((this.state | state) ^ state & 0x386);
                default -> h ^= Integer.rotateRight(state, seed & 31);
            }

            int t;
            // Exact wrapped equality; otherwise t mixes h with the key's hashCode.
            if ((h + seed) * 241 == 22) {
                t = h + ((mix | h) ^ mix & 0x2e);
                state -= Integer.reverseBytes(this.state) ^ t;
            } else {
                t = h - (Integer.rotateRight(h, seed & 31) ^ mix - seed);
            }

            // Parsed as state ^= (state - this.state) + (state << (mix & 31)).
            state ^= state - this.state + (state << (mix & 31));
            h = t + ((mix | this.state) ^ mix & 0x177) - ((this.state | mix) ^ mix & 0x209);

            String out2 = salt + key + Integer.toHexString(Integer.rotateLeft(mix, 22) + h ^ state);
            // A repeated key keeps its first position and takes the later value.
            out.put(out2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps up to 32 ints one for one; state carries from element to element, and v enters only
     * through v ^ 0x23959F1E in w.
     */
    public int[] scrambleIntsChain(int[] values) {
        int state = this.state;
        int mix = Integer.reverseBytes(state) ^ 0x23959F1E;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            int t = state * 0x23959F1E;
            int u = t + (t >> (mix & 31));
            int w = u - ((Integer.lowestOneBit(u) ^ u) - (v ^ 0x23959F1E));

            // k = 1, then 0; mix is updated from itself and this.state, independent of v.
            for (int k = 2; k-- > 0; ) {
                mix ^= mix - this.state;
                w -= (mix + mix) * 375 ^ 0x23959E10;
            }

            // Wraps on overflow.
            state = w + w * w;
            // Parsed as (rotateLeft(0x23959F1E, 16) - mix) ^ state.
            out[i] = Integer.rotateLeft(0x23959F1E, 16) - mix ^ state;
        }
        return out;
    }

    /**
     * Reduces the first 64 characters, in forward order, and a key into one int. k is rebuilt from
     * state and mix on every character, so the key acts through the starting bit count and the
     * first character's mix. Empty input still returns a key-dependent value.
     */
    public int mixStringChain(String input, int key) {
        int k = key ^ state;
        int mix = 0x23959DAB;
        int a = Integer.bitCount(k) ^ 0x23959DAB;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            mix -= Integer.rotateLeft(mix, mix & 31) + (k << (a & 31));
            int b = a - (k ^ Integer.reverse(mix)) * mix;
            // & binds before ^, so this is (state | mix) ^ (mix & 3).
            k = (state | mix) ^ mix & 3;
            int c = mix * k - Integer.rotateLeft(b, b & 31);
            switch ((Integer.lowestOneBit(state) ^ mix) & 3) {
                case 0 -> k -= c - mix + (state ^ c);
                case 1 -> {
                    int d = c + mix;
                    c -= d - d * 359;
                }
                case 2 -> mix = (c | k) ^ c & 0x116 ^ mix;
                case 3 -> {
                    k = c * mix;
                    k -= Integer.rotateLeft(c, c & 31);
                }
                default -> c ^= c >>> (state & 31);
            }
            // The wrapped product is compared with c, signed; the first arm also folds in the
            // character through a rotation.
            if (k * c <= c) {
                a = (c ^ mix) + state * mix ^ c;
                k += Integer.rotateLeft(mix, ch & 31);
            } else {
                a = c - (Integer.rotateRight(k, ch & 31) - (c >> (mix & 31)));
            }
        }
        // Parsed as (rotateLeft(mix, 6) - a) ^ k.
        return Integer.rotateLeft(mix, 6) - a ^ k;
    }
}
