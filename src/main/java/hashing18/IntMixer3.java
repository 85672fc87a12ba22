/*
 * Provides a set of independent mixing functions that turn ints, longs, doubles, bytes, strings,
 * int matrices and string maps into scrambled values, using only Java int arithmetic, which wraps
 * silently on overflow. Every method starts from the instance field state, sometimes xored with a
 * seed, mask or target argument, and seeds two to three int accumulators from fixed constants. It
 * then walks a capped prefix of the input, at most 32 array elements, 64 characters or 16 by 16
 * matrix cells, updating the accumulators. It either emits one value per element or packs the
 * accumulators into a final int or long. No method assigns state and no method calls another here,
 * so calls can come in any order, and null input behaves like empty input.
 */
package hashing18;

import app.hash62.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer3 {

    /// Seed shared by all mixers.
    public int state = 474769;

    /// Salt value set by the constructor.
    public final long salt;

    /**
     * Only the final salt is assigned here, and state keeps its field initializer, so every new
     * instance starts from the same state value.
     */
    public IntMixer3() {
        this.salt = 457155502L;
    }

    /// Mixes up to 32 ints into a new array of the same length.
    public int[] scrambleInts(final int[] values) {
        int a = this.state;

        // Both accumulators depend only on state before the first element is read, so an empty or
        // null input always yields an empty array.
        int b = Integer.reverse(a) ^ 0x1b3fa553;

        int valuesLength;
        // A null array is handled like an empty one. Elements past index 31 are ignored, so 40
        // inputs give 32 outputs.
        if (values == null) {
            valuesLength = 0;
        } else {
            valuesLength = Math.min(values.length, 32);
        }

        int output[] = new int[valuesLength];
        for (int i = 0; i < valuesLength; i++) {
            int offset = values[i];

            // Three squarings of a and three equal subtractions from b. Products overflow and
            // wrap, and none of this reads the element.
            for (int range = 0; range < 3; range++) {
                a *= a;
                b -= state + 457155923;
            }

            int step = a + 457155923;
            b = b + (0x1b3fa553 ^ a) - step;
            a += step;

            // Addition binds tighter than &, so the selector is (state + 457155923) & 3. state
            // does not change inside the loop, so every element of one call takes the same branch.
            switch (state + 457155923 & 3) {
                case 0: {
                    a ^= 914311846 + Integer.rotateLeft(457155923, a & 31);
                } break;

                case 1: {
                    b += ((0x1b3fa553 | b) ^ 0x43) - (Integer.reverse(b) ^ a);
                } break;

                case 2: {
                    b -= 457155923 << (offset & 31);
                } break;

                default: {
                    b = a - a;
                } break;
            }

            // a and b carry over from element to element, so each output depends on every earlier
            // element as well as on the current one.
            output[i] = Integer.rotateLeft(457155923, 7) ^ a ^ b;
        }

        return output;
    }

    /// Maps up to 64 characters of the text to printable characters.
    public String scrambleString(final String text) {
        int a = this.state;

        int c = 457155605;
        int b = Integer.bitCount(a) ^ 0x1b3fa415;

        // Null text gives an empty string, and text longer than 64 characters is cut to its first
        // 64, so the result is never longer than 64.
        int length = 0;
        if (text != null) {
            length = Math.min(text.length(), 64);
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char character = text.charAt(i);

            int[] inputs = new int[2];

            // Addition binds tighter than xor, so low is c ^ (a + b) and high is a ^ (a + a),
            // which is a ^ 2a.
            int low = c ^ a + b;
            int high = a ^ a + a;

            b += high;

            inputs[0] = high + b;
            inputs[1] = Integer.reverse(state) ^ low;

            // Each pass rebuilds b from scratch out of inputs[j] and high rather than adding to
            // it, so after the loop b reflects inputs[1]. lowestOneBit and highestOneBit return 0
            // for a zero argument.
            for (int j = 0; j < 2; j++) {
                b = (Integer.lowestOneBit(inputs[j]) ^ high) + (Integer.highestOneBit(high) ^ high);
            }

            // The character enters only as the shift distance character & 31 on b. 'A' (65) and
            // 'a' (97) both give 1, so characters 32 apart shift b by the same amount here.
            a = high - (b >> (character & 31) ^ (Integer.bitCount(high) ^ low));
            c = low - (((b | low) ^ b & 0x1d0) + b * a);

            // Masking with 63 and adding 32 keeps every output char between 32 (space) and 95
            // (underscore). Exactly one char is appended per input char.
            result.append((char) (((Integer.rotateLeft(c, 1) + b ^ a) & 63) + 32));
        }

        return result.toString();
    }

    /// Hashes up to 64 characters of the text into printable characters.
    public String hashString(final String text) {
        int a = this.state;

        int c = 457156049;
        int b = Integer.reverseBytes(a) ^ 0x1b3fa5d1;

        int length = 0;
        if (text != null) {
            length = Math.min(text.length(), 64);
        }

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The char widens to int. The product with 191 can overflow and wraps.
            a -= (text.charAt(i) + c) * 191;
            // Precedence gives ((b + a) * 37) ^ (c >> (state & 31)). The arithmetic right shift
            // copies the sign bit of c.
            b = (b + a) * 37 ^ c >> (state & 31);
            // Both sides use the old c, so c becomes c ^ (b + c) and not a chained update.
            c ^= b + c;

            // Unlike scrambleInts, the branch is picked per character from the low two bits of c ^
            // a, so neighbouring characters can take different branches.
            switch ((c ^ a) & 3) {
                case 0: {
                    a -= state + b;
                } break;

                case 1: {
                    b ^= ((c | b) ^ c & 0x232) + (Integer.reverseBytes(c) ^ a);
                } break;

                case 2: {
                    // c | c equals c, so the added term is (c & 0x1cd) ^ c. The rotation distance
                    // a & 31 stays in 0 to 31.
                    c = Integer.rotateLeft(b, a & 31) + (c & 0x1cd ^ (c | c));
                } break;

                default: {
                    c = c & 0x15 ^ (state | c);
                } break;
            }

            // Same printable range as scrambleString: each output char lies between space and
            // underscore.
            result.append((char) (((Integer.rotateLeft(c, 30) - b ^ a) & 63) + 32));
        }

        return result.toString();
    }

    /// Folds up to 32 longs into one long.
    public long mixLongs(long[] values) {
        int a = this.state;

        int c = 457155793;
        int b = Integer.bitCount(a) ^ 0x1b3fa4d1;

        // A null array gives zero iterations, and the result is then packed from the starting
        // accumulators alone.
        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long input = values[i];
            int d = b + (c + a);

            // input ^ input >>> 32 folds the high word into the low word before the int cast,
            // because >>> binds tighter than ^. For 0x0000000100000002 the folded value is 1 ^ 2 =
            // 3.
            a ^= ((int) (input ^ input >>> 32) | d) ^ d & 0xa1 ^ ((c | a) ^ c & 0xae);

            // Counts from 1 down to 1, so the body runs exactly once per element.
            for (int index = 1; index > 0; index--) {
                int e = c + ((Integer.lowestOneBit(c) ^ a) + (c >>> (d & 31)));
                c = e + (a - d ^ (Integer.highestOneBit(d) ^ e));
            }

            b = d ^ Integer.rotateLeft(d, a & 31) - (Integer.reverse(a) ^ d);

            Integer.bitCount(c);

            // c += state * c multiplies c by (1 + state), so the four passes leave c times (1 +
            // state) to the fourth power, modulo 2^32.
            for (int j = 0; j < 4; j++) {
                c += state * c;
            }
        }

        // The high word is rotl(c, 25) ^ a ^ b and the low word is c. The 0xffffffffL mask
        // zero-extends c. Without it, c = -1 would sign-extend to all ones and invert the whole
        // high word in the xor.
        return (((long) (Integer.rotateLeft(c, 25) ^ a ^ b)) << 32) ^ (c & 0xffffffffL);
    }

    /// Folds up to 16 by 16 ints, each row read backwards, into one long.
    public long foldMatrix(int[][] inputValue) {
        int a = this.state;

        int c = 457156167;
        int b = Integer.bitCount(a) ^ 0x1b3fa647;

        // A null matrix gives no rows and null rows are skipped. Both dimensions are capped at 16,
        // so the result covers at most 256 cells.
        int rows = (inputValue == null) ? 0 : Math.min(inputValue.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = inputValue[i];
            if (row == null) {
                continue;
            }

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read from cols - 1 down to 0 of the capped width. For a row of 20
                // ints this reads indices 15 down to 0, and indices 16 to 19 are never read.
                int current = inputValue[i][cols - 1 - j];

                int[] inputs = new int[3];

                // All three inputs come from a and state only. The matrix cell joins the mix
                // later, in the branch below.
                inputs[0] = a + state;
                inputs[1] = a ^ state;
                inputs[2] = (state + a) * 485;

                for (int k = 0; k < 3; k++) {
                    b ^= a - inputs[k];
                }

                a -= b - a;

                int d;
                // Only the path where a + state differs from 10 reads current and updates c. In
                // the other path d takes b ^ state and c keeps its value.
                if (a + state != 10) {
                    b -= c - b - (c ^ current);
                    c = a + b;
                    d = b << (state & 31);
                } else {
                    d = b ^ state;
                }

                int e = c - d;
                b ^= state * a;
                c = e - (((a | a) ^ a & 0xda) - Integer.rotateRight(a, e & 31)) + a;
            }
        }

        // The packing matches mixLongs but with a rotation of 16. The masked low word is c.
        return (((long) (Integer.rotateLeft(c, 16) ^ a ^ b)) << 32) ^ (c & 0xffffffffL);
    }

    /// Produces min(64, max(0, seedValue)) longs derived from the seed.
    public List<Long> expandToLongs(final int seedValue) {
        // The seed plays two parts: it is xored into the starting state of a, and below it also
        // sets how many values are produced.
        int a = seedValue ^ state;

        int c = 457156326;
        int b = Integer.reverse(a) ^ 0x1b3fa6e6;

        List<Long> output = new ArrayList<Long>();

        // Negative or zero seeds give an empty list and seeds above 64 are capped. A seed of -5
        // gives 0 values, 10 gives 10 and 1000 gives 64.
        int length = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < length; i++) {
            // index runs from length - 1 down to 0 and is the only per-step input, so the list for
            // one seed is fixed by the seed and state alone.
            int index = length - 1 - i;

            for (int j = 0; j < 3; j++) {
                c += (a | index) ^ a & 0xe5 ^ (Integer.reverse(index) ^ c);
                // Precedence makes the line in the loop before this one c += ((a | index) ^ (a &
                // 0xe5)) ^ (reverse(index) ^ c). Here a is multiplied by 899 after j is added,
                // with overflow wrapping.
                a = (a + j) * 899;
            }

            int d = b ^ a + c;
            b = d + a * d;
            c -= (a >> (c & 31)) - b * a;

            // Each element packs rotl(c, 21) + b ^ a as its high word and c, zero-extended, as its
            // low word, then boxes it with Long.valueOf.
            output.add(Long.valueOf(
                (((long) (Integer.rotateLeft(c, 21) + b ^ a)) << 32) ^ (c & 0xffffffffL)));
        }

        return output;
    }

    /// Hashes up to 64 characters of the text with a seed into one int.
    public int digestWithSeed(final String text, final int seedValue) {
        // The seed is xored into state, so equal seeds on instances with equal state start
        // identically.
        int a = seedValue ^ state;

        int c = 457155821;
        int b = Integer.reverse(a) ^ 0x1b3fa4ed;

        int length = 0;
        if (text != null) {
            length = Math.min(text.length(), 64);
        }

        for (int i = 0; i < length; i++) {
            char character = text.charAt(i);

            // b | b equals b, and & binds before ^, so d starts as c ^ (b ^ (b & 0x331)).
            int d = c ^ ((b | b) ^ b & 0x331);

            for (int j = 0; j < 3; j++) {
                d ^= (Integer.lowestOneBit(a) ^ b) + ((d | b) ^ d & 0x253);
            }

            // The rotation distance state & 31 is the same for every character within a call.
            int rotated = Integer.rotateRight(d - (b ^ state), state & 31);
            c = rotated - (rotated + rotated - Integer.rotateRight(b, rotated & 31));
            // b changes only after c has been computed, so each character affects c starting from
            // the next character. The last character reaches the result only through the final b
            // term.
            b -= a >> (character & 31);
        }

        return Integer.rotateLeft(c, 13) ^ a ^ b;
    }

    /// Folds up to 32 longs into one long.
    public long foldLongs(long[] values) {
        int a = this.state;

        int c = 457155845;
        int b = Integer.reverse(a) ^ 0x1b3fa505;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long input = values[i];
            // Folds the 64-bit input to 32 bits by xoring its two halves. 0x0000000100000002
            // becomes 3.
            int inputValue = (int) (input ^ (input >>> 32));

            // This is (a | a) ^ (a & 0x76), which is a with the bits of 0x76 cleared, xored into
            // b.
            b ^= (a | a) ^ a & 0x76;

            int d = Integer.rotateLeft(c + ((c >>> (state & 31)) + (state + b)), b & 31);

            // Each pass multiplies d by (1 + inputValue), and b -= b - j - (b + b) simplifies to b
            // = 2b + j. From b = 5 the two passes give 10 and then 21.
            for (int j = 0; j < 2; j++) {
                d += d * inputValue;
                b -= b - j - (b + b);
            }

            c = d ^ d >> (a & 31);

            for (int j = 3; j > 0; j--) {
                // j runs 3, 2, 1, so a * b is compared with 2, 1 and 0 in turn. Overflowing
                // products wrap before the test.
                if (a * b == j - 1) {
                    c -= (state | c) ^ c & 0x134;
                } else {
                    a += Integer.highestOneBit(state) ^ a;
                }
            }
        }

        // The same packing as the other long folds, with a rotation of 18.
        return (((long) (Integer.rotateLeft(c, 18) ^ a ^ b)) << 32) ^ (c & 0xffffffffL);
    }

    /// Scales up to 32 doubles by factors derived from their bits.
    public double[] scaleDoubles(double[] values) {
        int a = this.state;

        int c = 457155603;
        int b = Integer.bitCount(a) ^ 0x1b3fa413;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept. For 1.0, whose bits are
            // 0x3FF0000000000000, inputValue is 0.
            int inputValue = (int) Double.doubleToLongBits(values[i]);

            int d = c - (b + b) * 335;
            int shift = b & 31;

            Integer.rotateLeft(a, shift);

            for (int j = 0; j < 4; j++) {}

            int rotated = Integer.rotateLeft(b, d & 31);

            // The selector comes from d's own bits, so different elements can take different
            // branches. Case 2 leaves d and rotated as they are.
            switch ((Integer.reverseBytes(d) ^ d) & 3) {
                case 0: {
                    d -= (Integer.reverse(d) ^ d) - (b ^ state);
                } break;

                case 1: {
                    rotated = ((rotated | b) ^ b & 0x32e) + Integer.rotateLeft(b, shift);
                } break;

                case 2: {
                } break;

                default: {
                    d += (d + inputValue) * 139;
                } break;
            }

            // inputValue enters b here on every path, whatever branch was taken above.
            b = (d ^ rotated) - (rotated ^ inputValue);
            a = rotated + ((b | state) ^ b & 0x3a4);
            c = (a << (state & 31)) + (b >> (b & 31));
            // The multiplier (mix & 127) + 1 lies in 1 to 128 and the divisor |b| + 1 is at least
            // 1, so zero stays zero and the sign and infinities of the input are kept. Casting b
            // to double before abs avoids the negative int result that Math.abs gives for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(c, 31) ^ a ^ b) & 127) + 1.0d) /
                (Math.abs((double) b) + 1.0d);
        }

        return out;
    }

    /// Turns up to 32 ints into running xor-accumulated longs.
    public long[] accumulateLongs(int[] values) {
        int a = this.state;

        int c = 457155526;
        int b = Integer.reverseBytes(a) ^ 0x1b3fa3c6;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] output = new long[len];

        // d keeps its value across elements and starts at zero, so the first output is just the
        // first packed value.
        long d = 0L;

        for (int i = 0; i < len; i++) {
            int inputValue = values[i];

            for (int j = 0; j < 4; j++) {
                // a does not change inside this loop, so b loses the same rotated value four
                // times.
                b -= Integer.rotateLeft(a, a & 31);
            }

            // Multiplication binds tighter than &, so the selector is (state * c) & 3, and c
            // changes every element.
            switch (state * c & 3) {
                case 0: {
                    b += c & 0x41 ^ (c | b);
                } break;

                case 1: {
                    // a ^= x ^ a leaves a equal to x, so a becomes the highest set bit of the
                    // input. 12 gives 8, 0 gives 0, and any negative value gives
                    // Integer.MIN_VALUE.
                    a ^= Integer.highestOneBit(inputValue) ^ a;
                } break;

                case 2: {
                    a -= (c & 0x35c ^ (inputValue | c)) + ((a | a) ^ a & 0x92);
                } break;

                default: {
                    int e = c - c;
                    b ^= e - e;
                } break;
            }

            c = state + b;
            a ^= c + c;

            // output[i] is the xor of the packed values of elements 0 through i, so the value
            // packed for element i equals output[i] ^ output[i - 1].
            d ^= (((long) (Integer.rotateLeft(c, 24) ^ a ^ b)) << 32) ^ (c & 0xffffffffL);
            output[i] = d;
        }

        return output;
    }

    /// Hashes up to 16 by 16 ints into one long.
    public long hashMatrixRows(int[][] rows) {
        int a = this.state;

        int c = 457156452;
        int b = Integer.reverse(a) ^ 0x1b3fa764;

        // The same capping as foldMatrix: at most 16 rows and 16 columns, null matrix or null rows
        // skipped, but columns are read forwards here.
        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }

            int colCount = Math.min(row.length, 16);
            for (int j = 0; j < colCount; j++) {
                int value = rows[i][j];

                for (int k = 4; k > 0; k--) {
                    // a ^ a is zero, so the first statement leaves c as it is. The second is b +=
                    // (a + b) ^ (a - k) for k = 4, 3, 2, 1.
                    c ^= a ^ a;
                    b += a + b ^ a - k;
                }

                c = Integer.reverse(b) ^ c;
                // & binds before ^, so b becomes (c | a) ^ (c & 7).
                b = (c | a) ^ c & 7;
                // The cell enters a only through its highest set bit, so for example every value
                // from 64 to 127 contributes 64 here. Case 2 below uses the full value.
                a += (Integer.highestOneBit(value) ^ c) - a * b;

                switch ((c ^ state) & 3) {
                    case 0: {
                        c += (b ^ c) + (Integer.bitCount(c) ^ a);
                    } break;

                    case 1: {
                        b = b * c - (c - a);
                    } break;

                    case 2: {
                        c += (c ^ value) - (value + b) * 751;
                    } break;

                    default: {
                        b += Integer.rotateRight(b, state & 31);
                    } break;
                }
            }
        }

        // The high word is rotl(c, 11) + b ^ a and the low word is c, zero-extended.
        return (((long) (Integer.rotateLeft(c, 11) + b ^ a)) << 32) ^ (c & 0xffffffffL);
    }

    /// Combines two ints; the gcd of their padded magnitudes is mixed into the result.
    public long combinePair(final int one, final int two) {
        // The starting xor is symmetric in one and two, but one is used again on its own below,
        // and each argument pads its own gcd operand, so swapping them changes the result.
        int a = one ^ two ^ state;

        int b = Integer.bitCount(a) ^ 0x1b3fa446;

        int c = a ^ state * b;
        int d = b + c + (457155654 + b) * 657;

        // Exactly two passes. e * 159 can overflow, and the branch is picked on the wrapped
        // product.
        for (int i = 0; i < 2; i++) {
            int e = b + c;
            if (e * 159 != b) {
                b -= (b | one) ^ b & 0x33 ^ c - one;
            } else {
                b ^= state * c + e * 857;
            }
        }

        int f = c ^ (d >>> (c & 31)) + (Integer.bitCount(b) ^ d);

        for (int i = 3; i > 0; i--) {
            // Counts i from 3 down to 1 and compares state ^ f with i as signed ints, so any
            // negative xor takes the first branch.
            if ((state ^ f) <= i) {
                b -= Integer.rotateRight(f, b & 31) + (d + f);
            } else {
                d -= b ^ f;
            }
        }

        int g = f + (b + b);
        int h = (state + g) * 241 + ((g | b) ^ b & 0x38a);

        // Each operand is the magnitude of its argument plus a pad of 0 to 255 plus 1, so both are
        // at least 1 and below 2^32. Casting to long before abs keeps Integer.MIN_VALUE positive
        // as 2147483648.
        long valueOne = Math.abs((long) one) + (h & 0xff) + 1L;
        long valueTwo = Math.abs((long) two) + (d & 0xff) + 1L;

        // Euclid's algorithm: when valueTwo reaches zero, valueOne holds the gcd. Operands 5 and 7
        // step through (7,5), (5,2), (2,1), (1,0) and give 1.
        while (valueTwo != 0) {
            long remainder = valueOne % valueTwo;
            valueOne = valueTwo;
            valueTwo = remainder;
        }

        // The int term rotl(d, 8) + b ^ h is sign-extended to long before the xor, so a negative
        // term flips all of the gcd's high 32 bits.
        return valueOne ^ (Integer.rotateLeft(d, 8) + b ^ h);
    }

    /// Mixes one int.
    public int mixInt(final int value) {
        int a = value ^ state;

        Integer.reverseBytes(a);

        // (a | a) ^ (a & 0x2e5) is a with the bits of 0x2e5 cleared. The state-derived constant is
        // then added.
        int b = ((a | a) ^ a & 0x2e5) + (0x1b3fa3fb ^ state);
        int c = 0x1b3fa3fb ^ b;
        int d = a - state;

        // Simplifies to e = a + 2c, since a - a is zero.
        int e = a - (a - a - (c + c));

        // i runs 3, 2, 1, so the shift in the else branch is 2, then 1, then 0.
        for (int i = 3; i > 0; i--) {
            if ((Integer.reverse(state) ^ c) <= e) {
                d += Integer.rotateLeft(d, e & 31);
            } else {
                e -= d >> ((i - 1) & 31);
            }
        }

        int f;
        // & binds before ^, so the test is ((e | c) ^ (e & 0x1b9)) <= 30, a signed comparison that
        // every negative value passes.
        if (((e | c) ^ e & 0x1b9) <= 30) {
            f = e - ((d + state) * 839 - (c << (state & 31)));
        } else {
            f = e + (b ^ 0x1b3fa3fa);
        }

        // Subtraction binds before xor: the result is f ^ (rotl(c, 13) - d).
        return f ^ Integer.rotateLeft(c, 13) - d;
    }

    /// Scales up to 32 doubles by factors derived from their bits.
    public double[] rescaleDoubles(double[] values) {
        int a = this.state;

        int c = 457155917;
        int b = Integer.reverseBytes(a) ^ 0x1b3fa54d;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // As in scaleDoubles, only the low 32 bits of the double's bit pattern feed the mix.
            int inputValue = (int) Double.doubleToLongBits(values[i]);

            int d = b + (Integer.rotateLeft(a, state & 31) + (b ^ a));
            int e = c + c;

            int f;
            // e is 2c, and e * 827 can wrap, so the branch depends on the overflowed product and
            // not on the true magnitude.
            if (e * 827 >= c) {
                f = a + inputValue ^ e * 263;
            } else {
                f = d - (c - d);
            }

            int g = a + f * state;
            b = f + ((c << (state & 31)) + (c >> (state & 31)));
            // inputValue also enters a through the product g * inputValue, which wraps on
            // overflow.
            a = g ^ (c - state ^ g * inputValue);
            c += Integer.rotateRight(a, inputValue & 31) ^ c - a;
            // The same scaling rule as scaleDoubles: a factor in 1 to 128 over |b| + 1, so zero,
            // sign and infinities are kept.
            out[i] = values[i] * (((Integer.rotateLeft(c, 24) + b ^ a) & 127) + 1.0d) /
                (Math.abs((double) b) + 1.0d);
        }

        return out;
    }

    /// Splits up to 64 characters of the text, read backwards, into pieces.
    public String[] splitString(final String text) {
        int a = this.state;

        int c = 457156027;
        int b = Integer.bitCount(a) ^ 0x1b3fa5bb;

        // Null text gives an empty array. Only the first 64 characters are split.
        int length = text == null ? 0 : Math.min(text.length(), 64);
        List<String> output = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // Characters are visited from the end of the capped prefix, so joining the pieces in
            // order gives that prefix reversed. "abc" always rejoins to "cba".
            int index = length - 1 - i;
            char character = text.charAt(index);

            int d = c | character;
            // Precedence makes this b -= ((c & 0x1d8) ^ d) ^ (a >> (c & 31)).
            b -= c & 0x1d8 ^ d ^ a >> (c & 31);
            a -= Integer.bitCount(c) ^ a;

            switch ((Integer.reverse(state) ^ a) & 3) {
                case 0: {
                    b ^= a ^ a;
                } break;

                case 1: {
                    b = (d ^ c & 0x13b) + (b - a);
                } break;

                case 2: {
                    a ^= b * character - ((b | character) ^ b & 0x340);
                } break;

                default: {
                    a -= (a >> (state & 31)) - ((state | b) ^ b & 0x39a);
                } break;
            }

            // c is squared once per character, with overflow wrapping.
            c *= c;

            // Each of the four passes rebuilds a from e - f, computed from the current a, c, b and
            // state.
            for (int len = 4; len > 0; len--) {
                int e;
                int f;
                if (Integer.rotateRight(a, c & 31) != a) {
                    e = (c | a) ^ c & 0x185;
                    f = a ^ Integer.reverse(state);
                } else {
                    e = c ^ b;
                    f = a & 0x29f ^ (a | a);
                }
                a = e - f;
            }

            // append changes and returns the same builder, so the assignment keeps the same
            // object.
            current = current.append(character);

            // A piece ends after the current character whenever the low two bits of the mix are
            // zero. A new builder then starts the next piece.
            if (((Integer.rotateLeft(c, 14) - b ^ a) & 3) == 0) {
                output.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Adds the trailing remainder. Every piece already added holds at least one character, so
        // the array never contains an empty string.
        if (current.length() > 0) {
            output.add(current.toString());
        }

        return output.toArray(new String[output.size()]);
    }

    /// Scales up to 32 doubles by factors derived from their bits.
    public double[] normalizeDoubles(double[] values) {
        int a = this.state;

        int c = 457156289;
        int b = Integer.bitCount(a) ^ 0x1b3fa6c1;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int inputValue = (int) Double.doubleToLongBits(values[i]);

            // c ^ c ^ b equals b, so this sets c to b.
            c ^= c ^ b;

            for (int j = 1; j > 0; j--) {
                // Runs exactly once. b - b is zero, and (c | c) ^ (c & 0x1fe) is c with bits 0x1fe
                // cleared.
                a = a + (b >>> (a & 31)) + (((c | c) ^ c & 0x1fe) + (b - b));
            }

            for (int j = 0; j < 3; j++) {
                // (b + c) * 81 can overflow, so the signed comparison with c uses the wrapped
                // product.
                if ((b + c) * 81 < c) {
                    a ^= ((b | b) ^ b & 0x3d9) + Integer.rotateLeft(b, b & 31);
                } else {
                    a -= Integer.rotateRight(c, a & 31);
                }
            }

            int d = Integer.lowestOneBit(state) ^ b;
            int e = b + (d + (a >> (state & 31)));
            int f = a + (e >> (e & 31));

            b = e ^ f ^ state * f;
            // inputValue enters only as the rotation distance inputValue & 31 on b. For 1.0 its
            // low bits are zero, so b is not rotated.
            a = (f + c) * 563 ^ Integer.rotateRight(b, inputValue & 31);
            // The same scaling rule as scaleDoubles, with a rotation of 18 in the factor.
            out[i] = values[i] * (((Integer.rotateLeft(c, 18) ^ a ^ b) & 127) + 1.0d) /
                (Math.abs((double) b) + 1.0d);
        }

        return out;
    }

    /// Mixes up to 32 ints and selection-sorts the result, largest first when descending is set.
    public int[] sortInts(final int[] values, final boolean descending) {
        // This method never reads a. The mix starts from c and a byte-reversed state.
        int c = 457155509;
        int b = Integer.reverseBytes(state) ^ 0x1b3fa3b5;

        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];

            // c - c is zero, so d starts at 0 for every element.
            int d = c - c;

            for (int j = 0; j < 3; j++) {
                int e = b | d;
                // & binds before ^, so the test is ((b & 0x92) ^ e) > j, a signed comparison.
                if ((b & 0x92 ^ e) > j) {
                    c ^= e ^ d & 0x79 ^ (Integer.bitCount(value) ^ c);
                } else {
                    d = c - j + (d + d);
                }
            }

            b -= b >> (d & 31);
            c = state + d - (d + b) * 455;

            // Evaluates as (rotl(c, 11) - b) ^ d.
            output[i] = Integer.rotateLeft(c, 11) - b ^ d;
        }

        // Selection sort: for each i, scan i + 1 to the end for the smallest value, or the largest
        // when descending, then swap it into place. [3, 1, 2] ascending becomes [1, 3, 2] and then
        // [1, 2, 3].
        for (int i = 0; i < length; i++) {
            int further = i + 1;
            int index = i;

            while (further < length) {
                // The strict comparison keeps the earliest of equal candidates. The swap can still
                // move equal values past each other, so the order among ties is not kept.
                if (descending ? output[further] > output[index] : output[further] < output[index]) {
                    index = further;
                }

                further++;
            }

            int swap = output[i];
            output[i] = output[index];
            output[index] = swap;
        }

        return output;
    }

    /// Hashes up to 64 characters of the text, read backwards, with a seed into one int.
    public int mixStringWithSeed(final String text, final int seedValue) {
        int a = seedValue ^ state;

        int c = 457155518;
        int b = Integer.reverse(a) ^ 0x1b3fa3be;

        int length = 0;
        if (text != null) {
            length = Math.min(text.length(), 64);
        }

        for (int i = 0; i < length; i++) {
            // Characters are read from the end of the capped prefix back to index 0.
            int index = length - 1 - i;
            char character = text.charAt(index);

            int d = c ^ Integer.reverse(a);
            // >>> binds before ^, so e = a ^ (a >>> (state & 31)).
            int e = a ^ a >>> (state & 31);
            a = e - (Integer.rotateRight(b, e & 31) + (Integer.reverse(character) ^ d));
            c = d - (Integer.reverseBytes(a) ^ d);

            Integer.lowestOneBit(character);

            // a and b do not change inside this loop, so all four passes give c the same value, (a
            // + b) * 795 - (b >>> (b & 31)).
            for (int j = 0; j < 4; j++) {
                c = (a + b) * 795 - (b >>> (b & 31));
            }
        }

        // The final int xors rotl(c, 9) with a and b.
        return Integer.rotateLeft(c, 9) ^ a ^ b;
    }

    /// Maps up to 64 characters of the text, read backwards, to printable characters.
    public String scrambleStringReversed(final String text) {
        int a = this.state;

        int c = 457155506;
        int b = Integer.bitCount(a) ^ 0x1b3fa3b2;

        int length = text == null ? 0 : Math.min(text.length(), 64);

        StringBuilder result = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int index = length - 1 - i;
            char character = text.charAt(index);

            int d = (a | b) ^ b & 0x5d ^ b;

            // a is replaced each character by a rotation of c. The old a reaches the output only
            // through d computed just above.
            a = Integer.rotateLeft(c, state & 31);

            for (int j = 0; j < 4; j++) {
                // lowestOneBit(j) for j = 0, 1, 2, 3 is 0, 1, 2, 1, so the test compares c xored
                // with those values against 26.
                if ((Integer.lowestOneBit(j) ^ c) != 26) {
                    a += Integer.reverse(c) ^ c;
                } else {
                    d ^= (a ^ j) + (a ^ d);
                }
            }

            // The character enters only as the rotation distance character & 31 on d.
            c = Integer.rotateLeft(d, character & 31);
            int e = a - state;
            b = e + (c + c - ((e | c) ^ e & 0x55));

            // rotateRight(...) & 3 is 0 to 3, and the nested ifs cover all four values.
            int shift = Integer.rotateRight(b, b & 31) & 3;

            if (shift != 0) {
                if (shift == 1) {
                    c -= a >> (a & 31);
                } else if (shift == 2) {
                    a += (a | b) ^ a & 0x365;
                } else {
                    c = Integer.lowestOneBit(a) ^ b;
                    c -= b + a;
                }
            } else {
                c += (a ^ state) + (state + b) * 403;
            }

            // Printable output as in scrambleString, built from the reversed prefix, so the first
            // output char comes from the last input char.
            result.append((char) (((Integer.rotateLeft(c, 18) + b ^ a) & 63) + 32));
        }

        return result.toString();
    }

    /// Mixes an int after passing it through {@link HashMixer7}.
    public int mixWithHashCore(final int seedValue) {
        // A new HashMixer7 is created on each call. Its int result is used both in a and, further
        // down, in the comparison and the rotation distances.
        int mixed = new HashMixer7().mixInt(seedValue);
        int a = state ^ mixed;

        int b = Integer.bitCount(a) ^ 0x1b3fa428;

        int c = (0x1b3fa428 | a) ^ a & 0x163;

        // Both passes assign the same value, so c ends as bitCount(state) ^ b.
        for (int loop = 0; loop < 2; loop++) {
            c = Integer.bitCount(state) ^ b;
        }

        int d;
        // Signed comparison: bitCount(a) ^ c against the value returned by HashMixer7.
        if ((Integer.bitCount(a) ^ c) >= mixed) {
            c = (a + mixed) * 663 ^ (Integer.highestOneBit(b) ^ b);
            d = a - (((c | mixed) ^ c & 0x314) - Integer.rotateLeft(a, b & 31));
        } else {
            d = a + (state + c) * 231;
        }

        int e = c ^ (d ^ b) - (Integer.reverseBytes(state) ^ b);
        int f = Integer.rotateLeft(b, mixed & 31) + Integer.rotateLeft(b, e & 31);

        // Subtraction binds before xor: d ^ (rotl(e, 8) - f).
        return d ^ Integer.rotateLeft(e, 8) - f;
    }

    /// Copies the map, each key prefixed and suffixed with a hex hash.
    /// 
    /// * `mapValue` - Map to copy; null gives an empty map.
    /// * `prefix` - Prefix added to each key; null counts as empty.
    public Map<String, String> prefixMapKeys(
        final Map<String, String> mapValue,
        final String prefix) {
        int a = this.state;

        int c = 457156155;
        int b = Integer.reverseBytes(a) ^ 0x1b3fa63b;

        // A LinkedHashMap keeps entries in the order the input map's entrySet iterates them.
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (mapValue == null) {
            return output;
        }

        // A null prefix is treated as the empty string.
        String safePrefix = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : mapValue.entrySet()) {
            // String.valueOf turns a null key into "null". keyHash is the standard String hashCode
            // of that text.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();

            // a, b and c carry from entry to entry, so a key's suffix depends on the entries
            // before it. The same key at a different position gets a different suffix.
            for (int i = 4; i > 0; i--) {
                b -= c ^ keyHash;
                c ^= b >>> (state & 31) ^ (b + state) * 279;
            }

            c ^= c - state - Integer.rotateRight(b, state & 31);
            int d = a + (a >>> (b & 31) ^ c + b);
            int e = d - (d >>> (keyHash & 31) ^ d - state);
            a = (e & 0x22b ^ (state | e)) + (e - c);

            // Integer.toHexString gives 1 to 8 lowercase hex digits without leading zeros. If two
            // new keys coincide, the later put replaces the earlier value, so the result can have
            // fewer entries. Null values become "null".
            output.put(safePrefix + key
                + Integer.toHexString(Integer.rotateLeft(c, 7) + b ^ a),
                String.valueOf(entry.getValue()));
        }

        return output;
    }

    /// Mixes up to 32 bytes with a mask into a new array.
    public byte[] xorBytes(final byte[] value, final int xorMask) {
        int a = xorMask ^ state;

        int c = 457155708;
        int b = Integer.bitCount(a) ^ 0x1b3fa47c;

        int len;
        if (value == null) {
            len = 0;
        } else {
            len = Math.min(value.length, 32);
        }
        byte[] output = new byte[len];

        for (int i = 0; i < len; i++) {
            // The byte is sign-extended when used in int arithmetic. inputValue & 31 is still 0 to
            // 31, for example -1 gives 31.
            byte inputValue = value[i];

            int d = c - (b >>> (inputValue & 31) ^ a + c);

            for (int n = 3; n > 0; n--) {
                // b ^ b is zero, so only the last pass (n = 1) adds b ^ a to d. The first two
                // passes update b.
                if ((b ^ b) == n - 1) {
                    d += b ^ a;
                } else {
                    b += b + a ^ (d + (n - 1)) * 457;
                }
            }

            c = d + (d - state);

            // a's shift and rotation distance a & 31 is recomputed each pass, because a changes at
            // the end of every pass.
            for (int j = 0; j < 3; j++) {
                int shift = a & 31;
                b = (c << shift) + ((state | a) ^ a & 0x29d);
                a = (a + b) * 925 + (a >> shift);
            }

            b = ((b | c) ^ c & 0x369) - c * a;
            a = (a + a) * 481 + (inputValue + b) * 383;
            // The cast to byte keeps only the low 8 bits of the mixed int.
            output[i] = (byte) (Integer.rotateLeft(c, 3) + b ^ a);
        }

        return output;
    }

    /// Combines two ints; the gcd of their padded magnitudes is mixed into the result.
    /// 
    /// * `number` - First value for the gcd.
    /// * `other` - Second value for the gcd.
    public long gcdMix(final int number, final int other) {
        int a = number ^ other ^ state;

        // The bit count of a feeds both b and d.
        int bits = Integer.bitCount(a);
        int b = bits ^ 0x1b3fa585;

        int c = a ^ ((a | state) ^ a & 0x383);
        int d = c - (bits + (c ^ b));
        // Simplifies to e = -d, with wrapping. For example, d = 5 gives e = -5.
        int e = 457155973 - (457155973 + d);

        // (b ^ state) & 3 is 0 to 3, so one of the four numbered cases is taken.
        switch ((b ^ state) & 3) {
            case 0: {
                e -= (e >>> (d & 31)) + (e + b);
            } break;

            case 1: {
                e -= (b + d) * 661 + (e - e);
            } break;

            case 2: {
                d += Integer.reverseBytes(state) ^ d;
            } break;

            case 3: {
                b = b * state + (d >> (b & 31));
            } break;

            default: {
                e ^= Integer.lowestOneBit(b) ^ d ^ d * b;
            } break;
        }

        // Padding with 0 to 255 plus 1 keeps both operands at least 1, so the modulo never divides
        // by zero. The long casts keep the magnitudes exact.
        long dividend = Math.abs((long) number) + (d & 0xff) + 1L;
        long divisor = Math.abs((long) other) + (e & 0xff) + 1L;

        // Euclid's algorithm: when divisor reaches zero, dividend holds the gcd of the padded
        // operands.
        while (divisor != 0) {
            long remainder = dividend % divisor;
            dividend = divisor;
            divisor = remainder;
        }

        // Precedence gives d ^ (rotl(e, 21) + b). That int is sign-extended before it is xored
        // into the gcd.
        return dividend ^ (d ^ Integer.rotateLeft(e, 21) + b);
    }

    /// Returns the last index among the first 32 values whose hash equals the target, or -1.
    public int indexOfMatch(final int[] values, final int target) {
        // The target is mixed into the starting state, so the hash of each value depends on the
        // target as well as on the value.
        int a = this.state ^ target;

        int c = 457155903;
        int b = Integer.reverse(a) ^ 0x1b3fa53f;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int index = -1;

        for (int i = 0; i < len; i++) {
            int value = values[i];

            int d = Integer.reverse(a) ^ a;
            b ^= a ^ Integer.reverseBytes(c) ^ d;
            // a is replaced by value * c each element. Earlier state reaches this element's hash
            // through b and c.
            a = value * c;

            for (int j = 0; j < 2; j++) {
                c ^= a;
                a -= Integer.rotateLeft(b, j & 31);
            }

            c -= (a | b) ^ a & 0x152 ^ a - state;

            // Later matches overwrite index, so the last matching position is returned. With no
            // match, a null array or an empty array, the result stays -1.
            if ((Integer.rotateLeft(c, 11) ^ a ^ b) == target) {
                index = i;
            }
        }

        return index;
    }

    /// Mixes up to 32 ints into a new array of the same length.
    public int[] scrambleIntsB(final int[] values) {
        int a = this.state;

        int c = 457155730;
        int b = Integer.reverseBytes(a) ^ 0x1b3fa492;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            int inputValue = values[i];

            // Multiplication binds first: d = a - ((b * b) + rotl(a, b & 31)).
            int d = a - (b * b + Integer.rotateLeft(a, b & 31));

            for (int j = 3; j > 0; j--) {
                // For j = 3, 2, 1 the test compares lowestOneBit(b) ^ c with 2, 1 and 0.
                if ((Integer.lowestOneBit(b) ^ c) == j - 1) {
                    c += (d + c) * 397 ^ d * c;
                } else {
                    b += (c + d) * 993 - Integer.rotateLeft(c, state & 31);
                }
            }

            int e = d - b ^ state * b;
            // e ^ e is zero, so b loses only b >>> (b & 31).
            b -= (b >>> (b & 31)) + (e ^ e);
            a = e - (inputValue + b);

            // Each output xors rotl(c, 11) with a and b, all carried over from earlier elements.
            output[i] = Integer.rotateLeft(c, 11) ^ a ^ b;
        }

        return output;
    }

    /// Mixes up to 32 ints into a new array of the same length.
    public int[] scrambleIntsC(final int[] values) {
        int a = this.state;

        int c = 457155956;
        int b = Integer.reverseBytes(a) ^ 0x1b3fa574;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            int inputValue = values[i];

            // d = 2a - inputValue.
            int d = a + (a - inputValue);
            // b ^ b is zero, so e = b - (d ^ inputValue).
            int e = b - ((b ^ b) + (d ^ inputValue));

            for (int j = 0; j < 3; j++) {
                e += d ^ c;
                d = ((e | j) ^ e & 0x96) - (c - e);
            }

            // b becomes 14e, with wrapping.
            b = (e + e) * 7;
            a = d + (((state | c) ^ c & 0x1e7) - (b + b));
            c ^= a - inputValue;

            // Evaluates as (rotl(c, 14) - b) ^ a.
            output[i] = Integer.rotateLeft(c, 14) - b ^ a;
        }

        return output;
    }

    /// Mixes up to 32 ints into a new array of the same length.
    public int[] scrambleIntsD(final int[] values) {
        int a = this.state;

        int c = 457156105;
        int b = Integer.reverseBytes(a) ^ 0x1b3fa609;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            int inputValue = values[i];

            // c from the previous element is folded into a before this element is mixed.
            a ^= c;

            int d = b - (c - inputValue);
            int e = c - (a + d) * 275;

            for (int k = 3; k > 0; k--) {
                int step;
                // (e + d) * 689 can wrap to a negative value, which then takes the else path.
                if ((e + d) * 689 >= 2) {
                    step = (state + e) * 587;
                } else {
                    // a - a is zero, so e restarts from 0 before the step is added.
                    e = a - a;
                    step = Integer.rotateLeft(d, a & 31);
                }

                e += step;
            }

            // b = d - d², with wrapping.
            b = d - d * d;
            c = e + (e * e - (inputValue + a));

            // Evaluates as (rotl(c, 26) + b) ^ a.
            output[i] = Integer.rotateLeft(c, 26) + b ^ a;
        }

        return output;
    }

    /// Folds up to 32 longs into one long.
    public long foldLongsB(long[] values) {
        int a = this.state;

        int c = 457156156;
        int b = Integer.bitCount(a) ^ 0x1b3fa63c;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long input = values[i];
            // Folds the two halves of the long with xor before mixing.
            int inputValue = (int) (input ^ (input >>> 32));

            int d = c - (a - inputValue + (b + b) * 949);
            int e = Integer.highestOneBit(state) ^ d;
            int f = a + (e + (d ^ state));

            // (f ^ b) & 3 is always 0 to 3, so one of the four cases runs and no default is
            // needed.
            switch ((f ^ b) & 3) {
                case 0: {
                    Integer.rotateRight(d, f & 31);
                } break;

                case 1: {
                    b += f ^ Integer.reverseBytes(d);
                } break;

                case 2: {
                    d += b >>> (b & 31);
                } break;

                case 3: {
                    d -= f ^ d ^ (Integer.highestOneBit(state) ^ d);
                } break;
            }

            // The input enters g both through its bit count and directly.
            int g = (Integer.bitCount(inputValue) ^ b) - (b - inputValue);
            a = (b ^ g) + g * b;

            for (int j = 0; j < 4; j++) {
                // Signed comparison of a ^ b with a. The else branch sets b from a, which can
                // change the outcome of later passes.
                if ((a ^ b) < a) {
                    a -= (b | b) ^ b & 0xa1 ^ d - d;
                } else {
                    b = (state + a) * 187;
                }
            }

            // The shift d << (inputValue & 31) uses the low five bits of the folded input.
            c = d ^ (d << (inputValue & 31) ^ (Integer.reverseBytes(a) ^ b));
        }

        // Packs rotl(c, 28) ^ a ^ b above the zero-extended c.
        return (((long) (Integer.rotateLeft(c, 28) ^ a ^ b)) << 32) ^
            (c & 0xffffffffL);
    }

    /// Mixes one int.
    public int mixSeedInt(final int seedValue) {
        int[] inputs = new int[2];

        int a = this.state ^ seedValue;

        int b = Integer.reverse(a) ^ 0x1b3fa525;

        // The seed feeds c twice: directly times a constant, and through a, which already holds
        // state ^ seedValue.
        int c = 457155877 * seedValue + (457155877 + a) * 311;

        // & binds before ^: (b | seedValue) ^ (b & 0x38a).
        inputs[0] = (b | seedValue) ^ b & 0x38a;
        inputs[1] = Integer.rotateLeft(c, c & 31);

        for (int j = 0; j < 2; j++) {
            b += inputs[j] * c - (a ^ c);
        }

        int d = c + (b + a) * 467;

        // lowestOneBit(0) is 0, so this compares a with b as signed ints.
        if ((Integer.lowestOneBit(0) ^ a) <= b) {
            a ^= (d | b) ^ d & 0x1e7 ^ d - state;
        } else {
            d -= ((state | a) ^ a & 0x149) - (b >>> (b & 31));
        }

        int e = d - Integer.rotateRight(d, seedValue & 31);
        int f = a + (Integer.rotateLeft(b, e & 31) + Integer.rotateRight(a, a & 31));

        // The rotated sum is reduced by b before the xor with f.
        return Integer.rotateLeft((e + f) * 407 + (f - state), 30) - b ^ f;
    }

    /// Mixes up to 32 ints into a new array of the same length.
    public int[] rotateInts(final int[] values) {
        int a = this.state;

        Integer.reverseBytes(a);

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] output = new int[len];

        // c starts as a positive constant, so the first element always takes the if branch below.
        int c = 457155997;

        for (int i = 0; i < len; i++) {
            int inputValue = values[i];

            // Once c turns negative through overflow, a is no longer adjusted here.
            if (c >= 0) {
                a = a - c - (c - state);
            }

            int rotated = Integer.rotateRight(a, c & 31);
            int d = rotated ^ (a - inputValue ^ Integer.rotateRight(rotated, rotated & 31));

            for (int j = 3; j > 0; j--) {
                // c * c wraps on overflow and can be negative, so the comparison with d is on the
                // wrapped value.
                if (c * c > d) {
                    c += Integer.rotateLeft(d, c & 31);
                } else {
                    a ^= (a | c) ^ a & 0x10b;
                }
            }

            int e = d + (d - c + (inputValue ^ a));
            // & binds before ^: a = (a & 0x358) ^ (a | e).
            a = a & 0x358 ^ (a | e);

            // The output xors rotl(c, 6) with the new a and with e.
            output[i] = Integer.rotateLeft(c, 6) ^ a ^ e;
        }

        return output;
    }

    /// Mixes one int.
    public int mixSeedB(final int seedValue) {
        int a = this.state ^ seedValue;

        int c = 457155996;
        int b = Integer.bitCount(a) ^ 0x1b3fa59c;

        int d = a + (state + b) * 499;

        // >>> binds before &, so the low five bits of the seed pick which two bits of b choose the
        // case.
        int e = b >>> (seedValue & 31) & 3;

        switch (e) {
            case 0: {
                // Replaces c with a different constant. c is used later as a shift distance and in
                // the final result.
                c = 457155997;
            } break;

            case 1: {
                b ^= d - b;
            } break;

            case 2: {
                // b - b is zero, so this case leaves b unchanged.
                b ^= b - b;
            } break;

            default: {
                b ^= b - seedValue ^ d + 457155996;
            } break;
        }

        for (int i = 0; i < 4; i++) {
            // d ^ d is zero, so this subtracts lowestOneBit(b) ^ d from d.
            d -= (d ^ d) + (Integer.lowestOneBit(b) ^ d);
            // The shift distance c & 31 stays the same on every pass, because c does not change in
            // this loop.
            b ^= (d | i) ^ d & 0xa7 ^ d << (c & 31);
        }

        int f = b - (state * b ^ (b ^ b));

        // Evaluates as (rotl(...) - f) ^ d.
        return Integer.rotateLeft((d + c) * 643 ^ c, 18) - f ^ d;
    }

    /// Mixes up to 32 ints into a new array of the same length.
    public int[] accumulateInts(final int[] values) {
        int a = this.state;

        int c = 457155562;
        int b = Integer.bitCount(a) ^ 0x1b3fa3ea;

        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            // The element is added to c and scaled by 833, then subtracted from a. Overflow wraps.
            a -= (values[i] + c) * 833;

            int rounds = 4;
            int d;
            // The do-while runs the body exactly four times. It also assigns d at least once,
            // which the compiler requires before d is used below.
            do {
                a = a ^ state ^ a + state;
                d = c + a;
                b -= d;
            } while (--rounds > 0);

            // c ^ c is zero, so b is unchanged here.
            b ^= c ^ c;
            c ^= d;

            // Evaluates as (rotl(c, 29) + b) ^ a.
            output[i] = Integer.rotateLeft(c, 29) + b ^ a;
        }

        return output;
    }

    /// Mixes up to 32 bytes with a mask into a new array.
    public byte[] scrambleBytes(final byte[] value, final int xorMask) {
        int a = xorMask ^ state;

        int c = 457155709;
        int b = Integer.reverse(a) ^ 0x1b3fa47d;

        int len;
        if (value == null) {
            len = 0;
        } else {
            len = Math.min(value.length, 32);
        }
        byte[] output = new byte[len];

        for (int i = 0; i < len; i++) {
            // The byte widens to int with sign extension, so negative bytes stay negative.
            int inputValue = value[i];

            int d = b + ((Integer.bitCount(a) ^ a) + ((a | a) ^ a & 0x222));
            a += d;
            // reverseBytes moves the low byte to the top. 5 becomes 0x05000000, and -1 stays -1.
            int e = d + (Integer.reverseBytes(inputValue) ^ c ^ Integer.rotateRight(d, c & 31));
            int f = c + a;

            int g;
            // f * 39 is compared with the sign-extended byte, using the wrapped product.
            if (f * 39 == inputValue) {
                a -= f;
                g = e - ((state | a) ^ a & 0x3b6);
            } else {
                g = e - (((e | a) ^ e & 0x313) + inputValue * a);
            }

            b = g + ((a + c) * 621 - (g >> (g & 31)));

            for (int j = 0; j < 2; j++) {
                // a * a wraps, so the test compares the overflowed square with a.
                if (a * a > a) {
                    a -= c + a - (c >>> (state & 31));
                } else {
                    c = c * j + state * a;
                }
            }

            // The cast keeps only the low 8 bits of (rotl(c, 3) - b) ^ a.
            output[i] = (byte) (Integer.rotateLeft(c, 3) - b ^ a);
        }

        return output;
    }

    /// Folds up to 32 longs into one long.
    public long foldLongsC(long[] values) {
        int a = this.state;

        int c = 457156334;
        int b = Integer.reverseBytes(a) ^ 0x1b3fa6ee;

        int len = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long input = values[i];
            int inputValue = (int) (input ^ (input >>> 32));

            // An unsigned shift, so d is non-negative whenever c & 31 is not zero.
            int d = a >>> (c & 31);

            for (int k = 0; k < 2; k++) {
                // c * d wraps before it is compared with a.
                if (c * d > a) {
                    a -= d ^ a;
                } else {
                    c += d ^ k;
                }
            }

            // Precedence gives d ^ ((c + a) - (a >>> (inputValue & 31))).
            int e = d ^ c + a - (a >>> (inputValue & 31));
            int f = e + (e * state - e * c);
            a -= (inputValue | f) ^ f & 0x265;
            b = f - state * c;
        }

        // Packs rotl(c, 16) + b ^ a above the zero-extended c.
        return (((long) (Integer.rotateLeft(c, 16) + b ^ a)) << 32) ^
            (c & 0xffffffffL);
    }

    /// Mixes up to 32 ints and selection-sorts the result, largest first when descending is set.
    public int[] sortIntsPartial(final int[] values, final boolean descending) {
        int a = this.state;

        int c = 457156207;
        int b = Integer.reverse(a) ^ 0x1b3fa66f;

        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int value = values[i];

            // d combines rotations and shifts of a with c shifted by state & 31. All distances are
            // kept in 0 to 31.
            int d = a + (Integer.rotateLeft(a, b & 31) + (a >>> (a & 31))) + (c << (state & 31));

            for (int j = 0; j < 3; j++) {
                // b + b can wrap negative, and then the first branch is taken.
                if (b + b <= j) {
                    b ^= (c + d) * 831 ^ Integer.rotateLeft(d, d & 31);
                } else {
                    c ^= (c + d) * 123 + (Integer.reverse(state) ^ d);
                }
            }

            // The element enters only here, through c * value, which wraps.
            c -= (state + c) * 349 + c * value;

            Integer.rotateLeft(b, b & 31);
            int shift = value & 31;
            Integer.rotateRight(d, shift);

            for (int n = 0; n < 3; n++) {
                b -= b * c + (b ^ c);
            }

            // shift is value & 31, so the element also controls this unsigned shift of d.
            a = d - ((d >>> shift) - (b + d));

            output[i] = Integer.rotateLeft(c, 5) - b ^ a;
        }

        // The same selection sort as sortInts: ascending by default, descending when the flag is
        // set, and not stable for equal values.
        for (int i = 0; i < length; i++) {
            int further = i + 1;
            int index = i;

            while (further < length) {
                if (descending ? output[further] > output[index] : output[further] < output[index]) {
                    index = further;
                }

                further++;
            }

            int swap = output[i];
            output[i] = output[index];
            output[index] = swap;
        }

        return output;
    }

    /// Produces min(64, max(0, seedValue)) longs derived from the seed.
    public List<Long> expandToLongsB(final int seedValue) {
        int a = seedValue ^ state;

        int c = 457155808;
        int b = Integer.reverse(a) ^ 0x1b3fa4e0;

        List<Long> output = new ArrayList<Long>();

        // The same count rule as expandToLongs: min(64, max(0, seedValue)).
        int length = Math.min(64, Math.max(0, seedValue));
        for (int i = 0; i < length; i++) {
            // index counts down from length - 1 to 0 and enters a through c ^ index.
            int index = length - 1 - i;

            int d = (c + c) * 35 + (b ^ Integer.lowestOneBit(a));
            a += (c ^ index) - d * a;

            // Signed comparison of reverseBytes(d) ^ d with c.
            if ((Integer.reverseBytes(d) ^ d) > c) {
                d = (state + c) * 171;
                c = d >>> (c & 31);
            } else {
                c -= (a >> (c & 31)) + (d + a) * 93;
            }

            b = state + a - (a + d) ^ d;

            for (int j = 0; j < 3; j++) {
                // b ^ b is zero, so the test is whether c is positive. Assigning c may change the
                // outcome of later passes.
                if ((b ^ b) < c) {
                    c = state + b;
                } else {
                    a -= a + a ^ b >> (c & 31);
                }
            }

            // Packs rotl(c, 4) - b ^ a above the zero-extended c.
            output.add(Long.valueOf(
                (((long) (Integer.rotateLeft(c, 4) - b ^ a)) << 32) ^ (c & 0xffffffffL)));
        }

        return output;
    }

    /// Spreads weights for up to 64 characters of the text over five bins.
    public int[] histogramString(final String text) {
        int a = this.state;

        int c = 457155705;
        int b = Integer.reverse(a) ^ 0x1b3fa479;

        int length = text == null ? 0 : Math.min(text.length(), 64);
        // Five bins start at zero. Null or empty text returns them all zero.
        int[] bins = new int[5];

        for (int i = 0; i < length; i++) {
            int index = length - 1 - i;
            text.charAt(index);

            int d = b ^ b - a + a * b;
            c ^= d << (state & 31);
            Integer.reverse(d);
            b = c << (c & 31);

            for (int e = 4; e > 0; e--) {
                if (c >>> (e & 31) <= b) {
                    b = Integer.lowestOneBit(c) ^ a;
                } else {
                    a -= (Integer.reverse(state) ^ c) + (a + a) * 983;
                }
            }

            // Masking with 0x7fffffff clears the sign, so % 5 gives 0 to 4 instead of a negative
            // remainder. Each character adds (b & 3) + 1, from 1 to 4, so the bins total between
            // length and 4 × length.
            bins[((Integer.rotateLeft(c, 21) - b ^ a) & 0x7fffffff) % 5] += (b & 3) + 1;
        }

        return bins;
    }

    /// Mixes one int.
    public int mixSeedC(final int seedValue) {
        int a = this.state ^ seedValue;

        int c = 457155612;
        int b = Integer.reverseBytes(a) ^ 0x1b3fa41c;

        int d = a + Integer.rotateRight(b, a & 31);

        // Runs exactly once.
        for (int e = 1; e > 0; e--) {
            c = (c ^ b) - (b - d);
            d ^= b - state;
        }

        int f = c * d;
        int g = b - (f - (c + b) * 435);

        // The first branch is taken only when d ^ g equals exactly 15.
        if ((d ^ g) == 15) {
            int shift = c & 31;
            int h = g >> shift ^ Integer.rotateLeft(d, shift);
            // h ^ h is zero, so c becomes ((g + h) * 461) ^ h.
            c = h ^ h ^ (g + h) * 461 ^ h;
        } else {
            g += Integer.rotateRight(c, seedValue & 31) + f;
        }

        // c ^ c is zero, so k = d ^ (c - state).
        int k = d ^ c - state + (c ^ c);

        // Evaluates as (rotl(c, 15) - g) ^ (k - (k - state)), and k - (k - state) equals state.
        return Integer.rotateLeft(c, 15) - g ^ k - (k - state);
    }
}
