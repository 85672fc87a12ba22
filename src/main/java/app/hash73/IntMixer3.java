/*
 * Derives pseudo-random outputs from single ints, int pairs, byte, int, long and double arrays,
 * int grids, strings, string arrays and string maps. Each method runs every input element through
 * fixed, wrapping 32-bit int arithmetic (xor, add, multiply, shifts, rotations, bit and byte
 * reversal), seeded from the public state field and constants of its own. Nothing in the class
 * writes state, so a result depends only on the arguments and on the state value present at the
 * call, and two instances with equal state agree. Methods keep their own locals and cap their work
 * at 32 elements, 64 characters, 16 by 16 grid cells or 64 generated values. They treat a null
 * array, string, map or word list as empty. reduceInt is the only method that calls another class
 * of the program, IntHasher, before mixing.
 */
package app.hash73;

import app.hash108.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer3 {
    /**
     * Seed read by every mixing method; each new instance starts at 974349. It is public and not
     * final, so a caller that assigns it changes all later outputs; no code in this class assigns
     * it, so repeated calls with equal arguments return equal results.
     */
    public int state = 974349;
    public final long salt;

    /**
     * Every instance gets the same salt and the same starting state, so two fresh instances
     * produce identical outputs for identical inputs.
     */
    public IntMixer3() {
        salt = 456902712L;
    }

    /**
     * Produces one output byte per input byte, up to 32; a null or empty array yields a
     * zero-length array and bytes past index 31 are ignored. The running x, y and z carry from one
     * byte to the next, so an output byte can depend on earlier input bytes, not only on its own.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 456903400;
        int z = reverseBytes ^ 0x1b3bcae8;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte b = data[index];
            int t;
            // Java evaluates ((b | z) ^ (z & 0xc8)) here, since & binds tighter than ^; b is
            // sign-extended to int before the or, so a byte 0x80 enters as 0xFFFFFF80. Only this
            // branch reads the input byte.
            if (Integer.rotateLeft(z, x & 0x1f) > y) {
                t = z ^ ((y ^ ((b | z) ^ z & 0xc8)) * x ^ (state ^ x));
            } else {
                t = x << (y & 0x1f);
            }
            // shift is t's low five bits, 0 to 31, and is reused for the rotation of t and for the
            // left shift of x in the loop below.
            int shift = t & 0x1f;
            y = Integer.rotateRight(t, shift);
            // Two rounds fold t and the shifted x into y with wrapping addition; t and shift stay
            // fixed, so only y changes between the rounds.
            for (int round = 0; round < 2; round++) {
                y = (y ^ t) + (x << shift);
            }
            z = state + x;
            // x -= x - z + (...) expands to x = z - (reverse(x) ^ y), so the new x is rebuilt from
            // z and the reversed old x rather than by adjusting the old value.
            x -= x - z + (Integer.reverse(x) ^ y);
            // The cast keeps only the low eight bits, so the output byte is the low byte of
            // rotateLeft(y, 18) ^ x ^ z.
            out[index] = (byte) (Integer.rotateLeft(y, 18) ^ x ^ z);
        }
        return out;
    }

    /**
     * Same size rules as mixBytes: the output length is min(data.length, 32) and null gives an
     * empty array. The starting mix differs: z begins from the bit-reversed x instead of the
     * byte-reversed one, and y from another constant.
     */
    public byte[] mixBytes_v2(byte[] data, int key) {
        int x = key ^ state;
        int reverse = Integer.reverse(x);
        int y = 456903007;
        int z = reverse ^ 0x1b3bc95f;
        int index = 0;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (; index < length; index++) {
            byte b = data[index];
            // Additive operators bind tighter than ^, so this reads z ^ ((x ^ x) + state * y); the
            // product wraps modulo 2^32.
            int t = z ^ (x ^ x) + state * y;
            int u = y - (t - y ^ x - t);
            int shift = u & 0x1f;
            z = t + (u - x - Integer.rotateRight(x, shift));
            y = u ^ u >> shift;
            int rounds = 2;
            // The body runs exactly twice: rounds goes 2, then 1, and the check at 0 exits;
            // remaining is computed before the check and is simply the next value of rounds.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x ^= state + x ^ y + x;
                z ^= y >> (y & 0x1f);
                rounds = remaining;
            }
            // Subtraction happens before the xor, so the output is the low byte of (rotateLeft(y,
            // 16) - z) ^ x.
            out[index] = (byte) (Integer.rotateLeft(y, 16) - z ^ x);
        }
        return out;
    }

    /**
     * A third byte mixer with the same size limits; the input byte enters only through the
     * unsigned shift of t by its low five bits, so two bytes that agree in their low five bits
     * drive identical updates.
     */
    public byte[] mixBytesShifted(byte[] data, int key) {
        int x = key ^ this.state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 456902747;
        int z = reverseBytes ^ 0x1b3bc85b;
        int index = 0;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[length];
        for (; index < length; index++) {
            byte b = data[index];
            int t = x - (y + z - (z - x));
            int current = this.state;
            // Parsed as x = t ^ ((y - current) + (t >>> (b & 0x1f))); the unsigned shift fills
            // with zeros, and b = 35 gives a shift of 3.
            x = t ^ y - current + (t >>> (b & 0x1f));
            y = Integer.rotateLeft(x, current & 0x1f) - (y ^ z);
            // With rounds set to 1 the body runs once, with remaining equal to 0, so z becomes u +
            // u * 55, which is 56 * u with wrap.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = z + ((this.state | y) ^ y & 0x2b9);
                z = u + (u + remaining) * 55;
                rounds = remaining;
            }
            // Parsed as the low byte of (rotateLeft(y, 15) + z) ^ x.
            out[index] = (byte) (Integer.rotateLeft(y, 15) + z ^ x);
        }
        return out;
    }

    /**
     * Maps one seed to one int with no loop; the only data-dependent choice is the three-way
     * branch below.
     */
    public int mixInt(int seed) {
        int x = state ^ seed;
        int y = Integer.bitCount(x) ^ 0x1b3bcac2;
        int z = x - seed - (x ^ Integer.reverse(x)) ^ y;
        int product = z * 456903362;
        int shift = z & 0x1f;
        int w = 0x1b3bcac2 ^ Integer.rotateRight(z, shift);
        // Subtraction binds tighter than &, so branch = (product - state) & 3, a value from 0 to
        // 3: 0 xors z * product into w, 1 adds a rotated copy of w to itself, and 2 or 3 change z
        // instead of w.
        int branch = product - state & 3;
        if (branch != 0) {
            if (branch != 1) {
                z += Integer.rotateLeft(w, shift) + (product >> (product & 0x1f));
            } else {
                w += Integer.rotateLeft(w, shift);
            }
        } else {
            w ^= z * product;
        }
        // Parsed as (product + ((z + z) ^ ((state + z) * 349))) ^ (rotateLeft(w, 3) - z), all with
        // 32-bit wrap.
        return product + (z + z ^ (state + z) * 349) ^ Integer.rotateLeft(w, 3) - z;
    }

    /**
     * Another single-int mix: y combines x with its byte-swapped form, z starts from a constant
     * plus masked bits of seed and x, and the two low bits of z * y choose one of three
     * adjustments before the final fold.
     */
    public int mixInt_v2(int seed) {
        int x = state ^ seed;
        Integer.bitCount(x);
        int y = Integer.reverseBytes(x) ^ x;
        // Parsed as the constant plus ((seed | x) ^ (x & 0xe2)), since & binds tighter than ^.
        int z = 456902740 + ((seed | x) ^ x & 0xe2);
        int branch = z * y & 3;
        if (branch != 0) {
            if (branch != 1) {
                z += (y ^ z) + ((x | z) ^ x & 0x38b);
            } else {
                int rotateLeft = Integer.rotateLeft(x, x & 0x1f);
                z = y - state + rotateLeft;
            }
        } else {
            // y -= state + y + (...) leaves y = -(state + (reverse(x) ^ z)), so in this branch the
            // old y drops out.
            y -= state + y + (Integer.reverse(x) ^ z);
        }
        int t = y + y + (z ^ x);
        int u = x - (state + t) * 35;
        // Subtraction before xor: the result is (rotateLeft(t, 12) - y) ^ u.
        return Integer.rotateLeft(t, 12) - y ^ u;
    }

    /**
     * Passes the seed through hashInt on a freshly built IntHasher on every call, then mixes that
     * hashed value with state.
     */
    public int reduceInt(int seed) {
        int hashed = new IntHasher().hashInt(seed);
        int x = this.state ^ hashed;
        int y = Integer.reverse(x) ^ 0x1b3bc855;
        int z = (0x1b3bc855 | hashed) ^ 0x41;
        int w = y ^ (Integer.highestOneBit(this.state) ^ y);
        // branch is (x - state) & 3; because x = state ^ hashed, the choice depends on both the
        // hashed seed and state.
        int branch = x - this.state & 3;
        if (branch != 0) {
            if (branch != 1) {
                z = (w | x) ^ w & 0x1d7 ^ w - z;
            } else {
                z -= Integer.rotateLeft(z, w & 0x1f) + Integer.rotateRight(z, this.state & 0x1f);
            }
        } else {
            w ^= hashed * x;
        }
        int t = ((z | x) ^ z & 0x10e) + ((w | w) ^ w & 0x35b) ^ z;
        // t and state do not change inside this loop, so all four rounds take the same branch. The
        // left side is an unsigned shift but the comparison is signed: t = 8 with state & 31 = 1
        // gives 4 < 8 and the first branch; a negative t with a nonzero shift gives a non-negative
        // left side and the second branch; a zero shift always gives the second.
        for (int round = 0; round < 4; round++) {
            int current = this.state;
            if (t >>> (current & 0x1f) < t) {
                w ^= t ^ w;
            } else {
                x ^= current ^ t;
            }
        }
        // (t + state) * 425 is rotated by 26 and w is added before the xor with x.
        return Integer.rotateLeft((t + this.state) * 425, 26) + w ^ x;
    }

    /**
     * One output per element, up to 32; null gives an empty array. acc, x and y carry across
     * elements. The element enters only through highestOneBit(src[index]), so values sharing their
     * highest set bit, such as 5 and 7 (both 4), affect the mix identically.
     */
    public int[] mixIntArray(int[] src) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 456903416;
        int y = reverse ^ 0x1b3bcaf8;
        int length = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            // Parsed as (acc - (y << (y & 31))) ^ (highestOneBit(src[index]) ^ y); every negative
            // element contributes Integer.MIN_VALUE and zero contributes 0.
            acc = acc - (y << (y & 0x1f)) ^ (Integer.highestOneBit(src[index]) ^ y);
            x ^= Integer.reverseBytes(x) ^ acc;
            int rounds = 4;
            // Runs four times (rounds 4, 3, 2, 1); each pass feeds the new x into y, and the
            // rotation of acc uses only the low five bits of state as its distance.
            do {
                x += (y + acc) * 449;
                y = Integer.rotateRight(x, y & 0x1f) - Integer.rotateLeft(acc, this.state & 0x1f);
            } while (--rounds > 0);
            int t = y ^ x + x - (x + acc);
            y = t ^ ((t + x) * 229 ^ (Integer.bitCount(x) ^ t));
            // Squaring twice raises y to the fourth power modulo 2^32; an even y stays even and y
            // = 0 stays 0.
            for (int round = 0; round < 2; round++) {
                y *= y;
            }
            // Parsed as (rotateLeft(x, 2) - y) ^ acc.
            out[index] = Integer.rotateLeft(x, 2) - y ^ acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns of an int grid into one long, visiting cells row by row
     * from the left. Rows past 16, columns past 16 and null rows are skipped; a null grid returns
     * a value built from the starting acc, x and y alone.
     */
    public long hashIntGridForward(int[][] grid) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456903462;
        int y = reverseBytes ^ 0x1b3bcb26;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // grid[row][col] reads the same array as line, and col stays below line.length
                    // because cols is capped by it.
                    int value = grid[row][col];
                    acc -= x - acc + Integer.rotateRight(y, y & 0x1f);
                    int mixed = x ^ acc + acc - (Integer.reverseBytes(acc) ^ x);
                    x = mixed ^ Integer.rotateLeft(y, value & 0x1f) - (acc >> (mixed & 0x1f));
                    y -= y << (acc & 0x1f) ^ y - acc;
                    // x >> 1 != 15 is false only for x equal to 30 or 31, so nearly every cell
                    // sets acc = value * x; the other branch rewrites y instead.
                    if (x >> 1 != 15) {
                        acc = value * x;
                    } else {
                        y = Integer.rotateRight(y, this.state & 0x1f) ^ x - acc;
                    }
                }
            }
        }
        // The cast binds before <<, so the left int is sign-extended and shifted into the high 32
        // bits, while x & 0xffffffffL supplies the low 32 bits unsigned; a high word of -1 with x
        // = 5 gives 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(x, 19) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same grid limits as hashIntGridForward, but each row is read right to left and the high word
     * of the packed long is (rotateLeft(x, 30) + y) ^ acc.
     */
    public long hashIntGrid(int[][] grid) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 456903300;
        int y = bitCount ^ 0x1b3bca84;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // each row is read from its last column backwards
                    int value = grid[row][cols - 1 - col];
                    int mixed;
                    // acc - acc is zero, so this branch runs when y is zero or negative; otherwise
                    // mixed comes from x, y and the cell value alone.
                    if (acc - acc >= y) {
                        acc = (acc + y) * 389 + (x ^ value);
                        mixed = x ^ ((x | x) ^ x & 0x2b4);
                    } else {
                        mixed = x - (y + value) * 275;
                    }
                    // One pass only: rounds 1 leaves remaining at 0 and the next check exits.
                    int rounds = 1;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        mixed -= acc * value;
                        acc = (acc + y) * 523;
                        rounds = remaining;
                    }
                    int t = acc - (mixed ^ mixed ^ acc - acc);
                    y -= t >> (this.state & 0x1f);
                    acc = t + (t + t + (t + y) * 793);
                    // The arithmetic shift keeps y's sign, so a shift of 31 leaves x at 0 or -1: a
                    // negative y with acc & 31 = 31 gives x = -1.
                    x = y >> (acc & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 30) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to its two halves xored together,
     * so 0x0000000100000001L and 0 both fold to the int 0 and drive the same step.
     */
    public long hashLongs(long[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 456903658;
        int y = reverse ^ 0x1b3bcbea;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // Parsed as y -= (bitCount(state) ^ x) + ((x | x) ^ (x & 0x1d3)); no input enters this
            // line.
            y -= (Integer.bitCount(this.state) ^ x) + ((x | x) ^ x & 0x1d3);
            acc += acc + folded ^ (acc ^ x);
            // The extra adjustment of y applies only when x rotated right by state's low five bits
            // is a signed value below y.
            if (Integer.rotateRight(x, this.state & 0x1f) < y) {
                y -= (Integer.highestOneBit(folded) ^ y) - (acc + y);
            }
            x = ((acc | folded) ^ acc & 0x239) + (acc + acc) * 469;
        }
        // High word (rotateLeft(x, 17) - y) ^ acc, low word x as unsigned bits, packed as in
        // hashIntGridForward.
        return (long) (Integer.rotateLeft(x, 17) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Steps once per element, up to 32, and returns a long packed like hashLongs, with
     * (rotateLeft(x, 21) ^ acc ^ y) as the high word.
     */
    public long foldLongs(long[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456903105;
        int y = reverseBytes ^ 0x1b3bc9c1;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < length; index++) {
            long value = values[index];
            int t = y + x * y;
            int rounds = 2;
            // Runs twice, with rounds equal to 2 and then 1 visible to the test and to the
            // addition into t.
            do {
                if ((x ^ x) > rounds) {
                    acc -= Integer.highestOneBit(acc) ^ t;
                } else {
                    t += acc + rounds;
                }
            } while (--rounds > 0);
            // Two passes of x += acc + x give x = 4 * x + 3 * acc, wrapping.
            for (int round = 0; round < 2; round++) {
                x += acc + x;
            }
            acc ^= acc - acc;
            // The rotation distance is x's own low five bits, so y is rebuilt each step from state
            // and the new x.
            y = this.state ^ x ^ Integer.rotateLeft(x, x & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 21) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes a single seed through two loops of fixed length, so the cost does not depend on the
     * input.
     */
    public int shuffleInt(int seed) {
        int x = state ^ seed;
        int y = Integer.bitCount(x) ^ 0x1b3bca7e;
        int z = x * seed;
        int step = 0;
        int rounds;
        // Runs for step 0, 1 and 2, each time adding 1690580354 + state to z and ending with y =
        // 456903294 * 2 = 913806588; rounds is left at 3 for the second loop.
        while (true) {
            rounds = 3;
            if (step >= 3) {
                break;
            }
            z -= -1690580354 - state;
            y = 456903294 * step;
            step++;
        }
        // Equals 456903294 * (1 - state) with wrap.
        int w = 456903294 - state * 456903294;
        int v = z ^ (w ^ seed) - (y << (seed & 0x1f));
        // The body runs three times and the return sits inside the loop, reached at the fourth
        // check when rounds is 0.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(w, 13) ^ v ^ y - (seed ^ y ^ v - y);
            }
            // Parsed as ((y | y) ^ (y & 0x31a)) == w; when it holds w drops by (w + v) * 969,
            // otherwise v becomes 2 * v - y.
            if (((y | y) ^ y & 0x31a) == w) {
                w -= (w + v) * 969;
            } else {
                v += v - y;
            }
            rounds = remaining;
        }
    }

    /**
     * The two arguments are xored with state at the start and not read again, so swapping first
     * and second gives the same result, and pairs with equal first ^ second give equal results.
     */
    public int mixIntPair(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.reverse(x) ^ 0x1b3bcad0;
        int z;
        // The product wraps, so the test sees a 32-bit signed value rather than the true product.
        if ((y + 456903376) * 883 < 456903376) {
            z = x - ((x ^ 0x1b3bcad0) - y * x);
        } else {
            z = x ^ (y + state) * 953 + (456903376 + x);
        }
        int w = z * z ^ (state + 456903376) * 11;
        Integer.rotateRight(z, z & 0x1f);
        // Four passes each add w's unsigned right shift by its own low five bits; a shift of 0
        // doubles w.
        for (int round = 0; round < 4; round++) {
            w += w >>> (w & 0x1f);
        }
        int t = z + (z + z) * 709;
        // Parsed as t ^ rotateLeft(0x1b3bcad0 ^ (t >>> 16), 6) ^ w, since >>> binds tighter than
        // ^.
        return t ^ Integer.rotateLeft(0x1b3bcad0 ^ t >>> 16, 6) ^ w;
    }

    /**
     * One output per element, up to 32. x, y and acc carry across elements, and the element enters
     * only through the left shift of y by its low five bits after the first loop.
     */
    public int[] scrambleInts(int[] src) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456903537;
        int y = reverseBytes ^ 0x1b3bcb71;
        int length = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = src[index];
            int t = (acc ^ (acc ^ acc)) + (Integer.bitCount(this.state) ^ x);
            acc = t ^ ((x | t) ^ x & 0x37b);
            Integer.highestOneBit(acc);
            Integer.reverse(x);
            int step = 0;
            int rounds;
            // Runs three times; rounds is reset to 3 on every pass, so the later loop always gets
            // three rounds.
            while (true) {
                rounds = 3;
                if (step >= 3) {
                    break;
                }
                y = y & 0x213 ^ (y | x);
                step++;
            }
            // Parsed as y += (y << (value & 31)) ^ ((y | acc) ^ (y & 0x198)); a value of 33 shifts
            // by 1.
            y += y << (value & 0x1f) ^ ((y | acc) ^ y & 0x198);
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product wraps before the comparison with acc; one path shrinks acc and the
                // other changes x.
                if (x * y <= acc) {
                    acc -= y ^ x;
                } else {
                    x -= ((acc | y) ^ acc & 0x31c) - (acc >>> (x & 0x1f));
                }
                rounds = remaining;
            }
            out[index] = Integer.rotateLeft(x, 1) ^ acc ^ y;
        }
        return out;
    }

    /**
     * One output per element, up to 32. acc is reset each step to y + value, so the previous acc
     * reaches the next element only through the branch test and through u.
     */
    public int[] foldInts(int[] src) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456903517;
        int y = reverseBytes ^ 0x1b3bcb5d;
        int index = 0;
        int length = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[length];
        for (; index < length; index++) {
            int value = src[index];
            int t;
            // (acc + 1) * 471 wraps and is compared signed; acc = 0 gives 471 and takes the first
            // branch.
            if ((acc + 1) * 471 >= 28) {
                // Parsed as x - ((y | value) ^ (y & 0x96)).
                t = x - ((y | value) ^ y & 0x96);
            } else {
                t = x ^ (Integer.reverseBytes(x) ^ y);
            }
            int u = (acc + t) * 975 ^ y - t;
            // x = (u * value) ^ u, so value 0 leaves x equal to u and value 1 gives x = 0.
            x = u * value ^ u;
            acc = y + value;
            y = y * this.state - (value + x) * 289;
            out[index] = Integer.rotateLeft(x, 3) - y ^ acc;
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles: each output is the input times a factor from 1 to 128 divided by
     * |y| + 1, where the factor and y come from the carried mix.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456903147;
        int y = reverseBytes ^ 0x1b3bc9eb;
        int index = 0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (; index < length; index++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix, so doubles that
            // differ only in the high half, such as 1.0 and 2.0, both give bits = 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = x - (Integer.reverseBytes(x) ^ y);
            int u = acc * y ^ (y + bits) * 105;
            x = t ^ (t + u) * 985 - (bits ^ t);
            // x + y wraps before the equality test; when it holds, x ^= reverse(u) ^ x cancels the
            // old x and leaves reverse(u).
            if (x + y == u) {
                x ^= Integer.reverse(u) ^ x;
                u -= Integer.reverseBytes(y) ^ y;
            } else {
                y += ((this.state | y) ^ y & 0x203) + ((x | x) ^ x & 0x2a7);
            }
            acc = u - (Integer.rotateLeft(x, u & 0x1f) + x * x);
            // The factor lies in 1 to 128 and the divisor is at least 1, so each output keeps its
            // input's sign, 0.0 stays zero and NaN stays NaN. y is cast to double before Math.abs,
            // so Integer.MIN_VALUE gives 2147483648.0 rather than a negative int.
            out[index] = values[index] * (((Integer.rotateLeft(x, 10) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling form as scaleDoubles, with a single carried x and acc and a divisor of |x| + 1.
     */
    public double[] weightDoubles(double[] values) {
        int acc = this.state;
        int x = Integer.bitCount(acc) ^ 0x1b3bc847;
        int index = 0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Parsed as rotateRight(x, x & 31) ^ ((x + acc) * 239).
            int t = Integer.rotateRight(x, x & 0x1f) ^ (x + acc) * 239;
            int shift = t & 0x1f;
            int u = acc ^ Integer.rotateRight(456902727, shift);
            int rounds = 2;
            // Body runs twice, with remaining 1 and then 0, so the (v + remaining) * 575 term
            // differs between the passes.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int v = u + (u + 456902727);
                u = v - (Integer.rotateLeft(456902727, shift) - (v + remaining) * 575);
                rounds = remaining;
            }
            x = t + (Integer.bitCount(this.state) ^ u);
            int w = u << (this.state & 0x1f) ^ u - bits;
            acc = w ^ (Integer.highestOneBit(456902727) ^ w);
            // x ^ x is zero, so this branch runs exactly when the low 32 bits of the double, read
            // as a signed int, are negative.
            if ((x ^ x) > bits) {
                int v = 456902727 - x + (bits + 456902727) * 709;
                x = v - (v + v + (v - 456902727));
            } else {
                acc ^= Integer.reverse(acc) ^ acc ^ ((this.state | 0x1b3bc847) ^ 4);
            }
            // Factor from 1 to 128 and divisor at least 1, as in scaleDoubles; here the divisor
            // uses x.
            out[index] = values[index] * (((Integer.rotateLeft(456902727, 1) + x ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * One output per element, up to 32; acc, x and y carry across elements, and a two-bit branch
     * on y ^ acc picks the final adjustment of each step.
     */
    public int[] rotateInts(int[] src) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 456903682;
        int y = bitCount ^ 0x1b3bcc02;
        int length = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = src[index];
            // acc - acc is zero, so t = acc ^ (acc - value), and value 0 gives t = 0.
            int t = acc ^ acc - value - (acc - acc);
            int u = y - (t + y) * 715;
            Integer.rotateLeft(x, value & 0x1f);
            Integer.rotateLeft(x, x & 0x1f);
            for (int round = 0; round < 4; round++) {
                t ^= Integer.lowestOneBit(this.state) ^ x;
            }
            x += t;
            int current = this.state;
            y = u + (((t | t) ^ t & 0x203) + (u - current));
            acc = t ^ (x + value) * 715;
            // branch = (y ^ acc) & 3 selects: 0 rebuilds x from y, 1 adds a shifted x to acc, 2
            // rotates y, and 3 subtracts a shifted and masked term from acc.
            int branch = (y ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y -= value * x ^ current * y;
                        } else {
                            acc -= (x >> (acc & 0x1f)) + ((acc | acc) ^ acc & 0x189);
                        }
                    } else {
                        y = Integer.rotateLeft(y, x & 0x1f);
                    }
                } else {
                    acc += x >>> (y & 0x1f);
                }
            } else {
                x = Integer.rotateRight(y, y & 0x1f);
            }
            // Parsed as rotateLeft(x, 30) ^ acc ^ y.
            out[index] = Integer.rotateLeft(x, 30) ^ acc ^ y;
        }
        return out;
    }

    /**
     * Walks up to 32 elements and returns the index of the last one whose mixed value equals
     * target, or -1 when none matches or src is null or empty. x starts from state ^ target and
     * carries forward, so whether index i matches can depend on every earlier element.
     */
    public int indexOfHashed(int[] src, int target) {
        int x = state ^ target;
        Integer.reverseBytes(x);
        int length = src == null ? 0 : Math.min(src.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = src[index];
            // Parsed as (0x1b3bca24 | value) ^ 0x220.
            int t = (0x1b3bca24 | value) ^ 0x220;
            int u = x + (Integer.rotateRight(x, t & 0x1f) + (456903204 + t));
            if ((t ^ value) <= u) {
                int v = u ^ ((u | 0x1b3bca24) ^ u & 0x21a) - (456903204 + u) * 797;
                u = v + ((state | v) ^ v & 0x2a2);
            } else {
                t += t * u + 456903204;
            }
            x = u - (456903204 >> (value & 0x1f));
            // The two xors with t cancel, so low is the lowest set bit of value, and 0 for value
            // 0.
            int low = Integer.lowestOneBit(value) ^ t ^ t;
            // Parsed as (x ^ (rotateLeft(456903204, 20) + low)) == target; found is overwritten on
            // each later match.
            if ((x ^ Integer.rotateLeft(456903204, 20) + low) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters of text into consecutive non-empty pieces, and concatenating
     * the list gives exactly those characters back; null or empty text gives an empty list. A
     * piece ends after a character when the mixed state has both low bits clear.
     */
    public List<String> chunkText(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456903224;
        int y = reverseBytes ^ 0x1b3bca38;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int shift = ch & 0x1f;
            // On this line the character contributes only its low five bits, as a shift: 'a' (97)
            // and 'A' (65) both give shift 1.
            y = (y << shift) + Integer.rotateRight(acc, shift);
            int rounds = 2;
            // Runs twice, with rounds 2 then 1 seen by both the test and the rotation distance.
            do {
                if (y - acc > rounds) {
                    y ^= (acc + x) * 107;
                } else {
                    y -= Integer.rotateRight(y, rounds & 0x1f) - (x - this.state);
                }
            } while (--rounds > 0);
            int t = x ^ (Integer.bitCount(x) ^ x);
            int u;
            // Here the full char code matters: it is compared with the signed difference acc - y.
            if (acc - y <= ch) {
                u = acc ^ (acc ^ t) + (t + ch);
                t ^= (this.state + y) * 665;
            } else {
                u = acc ^ Integer.rotateRight(acc, t & 0x1f) - (y + t);
            }
            int rotateLeft = Integer.rotateLeft(t, y & 0x1f);
            int current = this.state;
            acc = u - (rotateLeft - current);
            x = rotateLeft - (Integer.rotateLeft(y, current & 0x1f) + (Integer.highestOneBit(acc) ^ acc));
            sb = sb.append(ch);
            // Cut test: the current piece ends after this character when (rotateLeft(x, 15) ^ acc
            // ^ y) has its two low bits clear.
            if (((Integer.rotateLeft(x, 15) ^ acc ^ y) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the characters that followed the last cut; a text with no cuts comes back as one
        // piece.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Same chunking contract as chunkText, returned as an array, with a one-bit cut test on
     * (rotateLeft(x, 9) + y) ^ acc.
     */
    public String[] splitWords(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 456903497;
        int y = bitCount ^ 0x1b3bcb49;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Parsed as ((x ^ (acc >> s)) - (y ^ acc)) ^ (y + acc + ((acc | ch) ^ (acc & 0x1ed))),
            // where s is ch's low five bits.
            int t = (x ^ acc >> (ch & 0x1f)) - (y ^ acc) ^ y + acc + ((acc | ch) ^ acc & 0x1ed);
            int rounds = 2;
            // Two passes; the update of y reads only y and state, so it is one function of y
            // applied twice.
            do {
                acc -= t << (y & 0x1f) ^ t - ch;
                y -= Integer.rotateRight(y, this.state & 0x1f) ^ Integer.rotateLeft(y, this.state & 0x1f);
            } while (--rounds > 0);
            x = t - ((t + y) * 339 ^ y * t);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(x, 9) + y ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // toArray with a presized array returns the pieces in list order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Chunks like chunkText and returns an array, cutting when (rotateLeft(x, 18) + y) ^ acc has
     * its two low bits clear.
     */
    public String[] splitTokens(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 456902868;
        int y = bitCount ^ 0x1b3bc8d4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int shift = ch & 0x1f;
            // Parsed as x ^ ((acc ^ acc) + (acc << shift)).
            int t = x ^ (acc ^ acc) + (acc << shift);
            acc ^= (y >>> shift) - ((acc | t) ^ acc & 0x1e5);
            x = t ^ this.state * y;
            int rounds = 2;
            do {
                // The rotation distance is acc's own low five bits; the branch taken decides
                // whether x or y changes in that pass.
                if (Integer.rotateLeft(acc, acc & 0x1f) != x) {
                    x = y - y + (x ^ this.state);
                } else {
                    y -= this.state * x - ((y | acc) ^ y & 0x7e);
                }
            } while (--rounds > 0);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(x, 18) + y ^ acc) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 64 characters into four buckets. Each visited character adds a weight from 1 to
     * 4 to one bucket, so the counts sum to between limit and 4 * limit; null or empty text gives
     * four zeros.
     */
    public int[] charHistogram4(String text) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 456903252;
        int y = reverse ^ 0x1b3bca54;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int index = 0; index < limit; index++) {
            // characters are visited from the end of the text
            char ch = text.charAt(limit - 1 - index);
            for (int round = 0; round < 2; round++) {
                // y and state do not change inside this loop, so both rounds take the same branch.
                if (y >> (this.state & 0x1f) <= y) {
                    x ^= x * acc ^ ((x | ch) ^ x & 0x3d);
                } else {
                    acc = Integer.rotateRight(y, x & 0x1f) + (y + y) * 303;
                }
            }
            x ^= (x + ch) * 531 ^ Integer.rotateLeft(y, y & 0x1f);
            int t = (y + (Integer.rotateRight(x, ch & 0x1f) - (Integer.bitCount(ch) ^ acc)) + x) * 899;
            if (t + ch == x) {
                y = t - (this.state * acc + (x - t)) + ((x << (acc & 0x1f)) + (x - ch));
            } else {
                y = t + (t + x);
            }
            // Masking with 0x7fffffff clears the sign bit so % 4 yields 0 to 3: -7 becomes
            // 2147483641 and lands in bucket 1. The weight (y & 3) + 1 is 1 to 4.
            counts[((Integer.rotateLeft(x, 29) - y ^ acc) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Fifteen-bucket counterpart of charHistogram4 that reads characters front to back; each
     * character adds 1 to 4 to one bucket.
     */
    public int[] charHistogram15(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456903007;
        int y = reverseBytes ^ 0x1b3bc95f;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int rounds = 4;
            // Four passes; each pass feeds the new acc into x.
            do {
                acc ^= this.state * y ^ (x + x) * 879;
                x ^= x + acc;
            } while (--rounds > 0);
            int shift = ch & 0x1f;
            x += (x + x) * 601 ^ y >>> shift;
            int t = x + y + (acc ^ y);
            int xShift = x & 0x1f;
            // x rotated by its own low five bits is compared signed with x; a distance of 0 makes
            // them equal and takes the first branch.
            if (Integer.rotateRight(x, xShift) <= x) {
                y ^= (y | x) ^ y & 0x201;
                acc = t - Integer.rotateLeft(y, y & 0x1f);
            } else {
                acc = Integer.rotateLeft(x, xShift) + (t ^ Integer.lowestOneBit(y));
            }
            y += Integer.rotateLeft(y, shift);
            // % 15 on the non-negative masked value gives 0 to 14, each a valid index of counts;
            // the weight is 1 to 4.
            counts[((Integer.rotateLeft(x, 26) ^ acc ^ y) & 0x7fffffff) % 15] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Twelve-bucket counterpart, front to back; x is rebuilt from acc, y and the rotated old x on
     * every character.
     */
    public int[] charHistogram12(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456902776;
        int y = reverseBytes ^ 0x1b3bc878;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            x = (acc ^ y) - Integer.rotateRight(x, ch & 0x1f);
            int current = this.state;
            int t;
            // (y + current) * 587 wraps before the signed comparison with x.
            if ((y + current) * 587 < x) {
                acc += x ^ y;
                t = (y << (current & 0x1f)) + ((y | current) ^ y & 0x1be);
            } else {
                t = y * acc - (acc ^ acc);
            }
            int sum = y + t;
            int u = sum - ((sum ^ acc) + (acc + acc) * 75);
            int v = u - (acc + current + (ch + u));
            // Three parts are added: v, acc's unsigned self-shift plus a masked term of v and
            // state, and acc + state minus acc shifted right by state's low bits.
            y = v + ((acc >>> (acc & 0x1f)) + ((v | current) ^ v & 0x19e)) + (acc + current - (acc >>> (current & 0x1f)));
            // Bucket index 0 to 11 after clearing the sign bit; weight 1 to 4.
            counts[((Integer.rotateLeft(x, 17) ^ acc ^ y) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Derives one int per element, up to 32, then sorts those derived ints in place, ascending or,
     * with descending true, descending; the input values themselves are not returned.
     */
    public int[] insertionSortInts(int[] src, boolean descending) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456903295;
        int y = reverseBytes ^ 0x1b3bca7f;
        int length = src == null ? 0 : Math.min(src.length, 32);
        int[] numbers = new int[length];
        for (int index = 0; index < length; index++) {
            int value = src[index];
            x += Integer.rotateLeft(x, y & 0x1f) + (acc + y);
            int rounds = 4;
            do {
                if (y - x < y) {
                    y = (y ^ x) + (this.state + acc);
                } else {
                    acc += (y + acc) * 697;
                }
            } while (--rounds > 0);
            y -= (Integer.highestOneBit(x) ^ acc) - (y ^ value);
            int shift = y & 0x1f;
            Integer.rotateLeft(acc, shift);
            // y, acc and state are fixed across both passes, so x ends as (y * acc) ^ (acc -
            // state).
            for (int round = 0; round < 2; round++) {
                x = y * acc ^ acc - this.state;
            }
            acc -= Integer.rotateLeft(y, shift) - value * acc;
            numbers[index] = Integer.rotateLeft(x, 25) - y ^ acc;
        }
        // Insertion sort: strict comparisons stop at equal values, so equal ints keep their order.
        // For [3, 1, 2] ascending the passes give [1, 3, 2], then [1, 2, 3].
        for (int index = 1; index < length; index++) {
            int key = numbers[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? numbers[pos] < key : numbers[pos] > key); pos--) {
                numbers[pos + 1] = numbers[pos];
            }
            // The inner loop stops one slot left of the gap, or at -1 when key moves to the front,
            // so pos++ lands where key belongs.
            pos++;
            numbers[pos] = key;
        }
        return numbers;
    }

    /**
     * Same shape as insertionSortInts: derives one int per element, up to 32, then orders the
     * derived ints with selection sort.
     */
    public int[] selectionSortInts(int[] src, boolean descending) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 456903100;
        int y = reverse ^ 0x1b3bc9bc;
        int start = 0;
        int length = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = src[index];
            int t = acc - ((Integer.reverse(acc) ^ acc) - Integer.rotateRight(acc, y & 0x1f))
                    - ((this.state + x) * 527 ^ ((x | value) ^ x & 0x353));
            x += Integer.rotateRight(x, x & 0x1f);
            // The exact equality test picks the longer acc update only when x ^ y equals the
            // element.
            if ((x ^ y) == value) {
                acc = t - (x >>> (this.state & 0x1f) ^ ((t | x) ^ t & 0x15))
                        - ((Integer.reverseBytes(y) ^ y) + (y + y) * 781);
            } else {
                acc = t + ((t + x) * 269 - (Integer.reverse(t) ^ t));
            }
            int square = acc * acc;
            int current = this.state;
            int u = y - (square - (acc << (current & 0x1f)));
            y = u + ((value ^ u) + (current + u));
            Integer.reverse(y);
            // y is fixed here and each pass rotates y, so acc always ends as some rotation of y.
            for (int round = 0; round < 3; round++) {
                acc = Integer.rotateLeft(y, acc & 0x1f);
            }
            out[index] = Integer.rotateLeft(x, 30) ^ acc ^ y;
        }
        int next;
        // Each pass moves the smallest (or, descending, largest) remaining value to out[start];
        // strict comparisons keep the first of equal values as best. For [3, 1, 2] ascending: [1,
        // 3, 2], then [1, 2, 3], then a self-swap.
        for (; start < length; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < length; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            // When best equals start this swap writes the same value back.
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Copies each entry of in into a new insertion-ordered map, keeping the value and extending
     * the key with prefix in front and a hex digest behind; a null map gives an empty map and a
     * null prefix counts as empty.
     */
    public Map<String, String> mixMapEntries(Map<String, String> in, String prefix) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 456903483;
        int y = reverse ^ 0x1b3bcb3b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null". acc, x and y carry
            // across entries, so each suffix depends on the iteration order of in.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int current = this.state;
            int t = acc - (acc ^ hash ^ x << (current & 0x1f));
            int u;
            if (t - x != t) {
                u = y ^ ((t + t) * 853 ^ (y ^ y));
            } else {
                u = y + (y >> (y & 0x1f) ^ ((current | x) ^ x & 0x3a7));
            }
            acc = t * hash;
            y = u ^ (Integer.reverseBytes(hash) ^ acc) + Integer.rotateLeft(u, acc & 0x1f);
            x += Integer.highestOneBit(acc) ^ y;
            // Integer.toHexString writes lowercase hex without leading zeros and treats negatives
            // as unsigned, so -1 gives ffffffff. If two entries produce the same new key, the
            // later put replaces the value in the first entry's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 21) + y ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as mixMapEntries, with a different recipe for the hex suffix.
     */
    public Map<String, String> mixMapKeys(Map<String, String> in, String prefix) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 456902853;
        int y = bitCount ^ 0x1b3bc8c5;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            // Parsed as y += ((acc | acc) ^ (acc & 0x3d6)) - (reverseBytes(acc) ^ acc).
            y += ((acc | acc) ^ acc & 0x3d6) - (Integer.reverseBytes(acc) ^ acc);
            int next = ((acc | y) ^ acc & 0x341) + (acc - this.state);
            int mixed = x * y - (y + hash) * 219;
            acc = next + (Integer.reverse(hash) ^ y);
            x = Integer.rotateLeft(mixed, mixed & 0x1f) ^ mixed;
            // state + y wraps, so a large y can push the sum negative and select this branch.
            if (this.state + y < 29) {
                y = y * hash ^ x - acc;
                x ^= acc * y;
            } else {
                acc *= acc;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 28) - y ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as mixMapEntries, with loops of four passes in the suffix recipe.
     */
    public Map<String, String> mixMapKeysRounds(Map<String, String> in, String prefix) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456902819;
        int y = reverseBytes ^ 0x1b3bc8a3;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            Integer.lowestOneBit(hash);
            Integer.reverseBytes(acc);
            acc = y ^ hash ^ (Integer.highestOneBit(hash) ^ y)
                    ^ ((y | x) ^ y & 0x165) + ((this.state | x) ^ x & 0x29a);
            // Runs four times; the branch that sets acc leaves x and y alone, so once (x ^ y) > 25
            // holds it holds for the remaining passes.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((x ^ y) > 25) {
                    acc = x * x;
                } else {
                    int current = this.state;
                    x -= (current | y) ^ y & 0x96 ^ (x + current) * 127;
                }
                rounds = remaining;
            }
            // acc is fixed here; the four passes alternate an update of y from acc with an update
            // of x from acc.
            for (int round = 0; round < 4; round++) {
                y ^= (acc + y) * 215 - (Integer.reverse(acc) ^ acc);
                x -= (x + acc) * 671 - (x - acc);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 28) ^ acc ^ y), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 words under a key of the trimmed word plus a hex suffix from 0 to 1f, so one
     * word can land under different keys at different positions; keys keep first-seen order. A
     * null word uses hash 0 and an empty prefix.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int acc = this.state;
        int x = 0x1b3bc95c ^ Integer.reverse(acc);
        int length = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int current = this.state;
            int sum = x + current;
            int t = sum - (sum - current ^ sum - hash);
            // branch = (reverse(x) ^ t) & 3: 0 changes acc, 1 adds x ^ t to t, 2 xors a hash-based
            // delta into t, and 3 subtracts a term built from x and acc.
            int branch = (Integer.reverse(x) ^ t) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch == 3) {
                            t -= (Integer.lowestOneBit(x) ^ x) + Integer.rotateRight(acc, acc & 0x1f);
                        } else {
                            delta = t >>> (hash & 0x1f);
                            t ^= delta;
                        }
                    } else {
                        delta = (x + hash) * 291 - Integer.rotateRight(acc, acc & 0x1f);
                        t ^= delta;
                    }
                } else {
                    t += x ^ t;
                }
            } else {
                acc ^= (acc | acc) ^ acc & 0x19f;
            }
            x -= t * acc ^ t + t;
            acc -= (Integer.lowestOneBit(acc) ^ acc) - (t << (hash & 0x1f));
            String original = words[index];
            // & 0x1f limits the suffix to 0 to 31, written 0 to 9, a to f, or 10 to 1f. Keys can
            // meet across words: "a" with suffix "11" and "a1" with suffix "1" both give "a11".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(t, 20) + x ^ acc) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                // A repeated key raises its count by one; put on an existing key keeps its first
                // position.
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Same keying and counting scheme as countStrings with a different mix; the word's hash enters
     * through v and through the rotation of x.
     */
    public Map<String, Integer> countStringsHashed(String[] words) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 456902863;
        int y = reverse ^ 0x1b3bc8cf;
        int length = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int t = y + (acc - x ^ (acc + y) * 645);
            int product = acc * t;
            int current = this.state;
            int u = acc - (product - x * current);
            int v = t ^ (t ^ hash);
            y = v ^ ((u + v) * 745 ^ u + u);
            int w;
            // u * x wraps; the first branch also moves x before w is computed.
            if (u * x >= x) {
                x -= u ^ current;
                int rotateRight = Integer.rotateRight(u, current & 0x1f);
                w = u - (Integer.rotateLeft(x, hash & 0x1f) ^ rotateRight);
            } else {
                w = u + (y + x) * 931;
            }
            acc = w ^ y + w;
            String original = words[index];
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(x, 10) ^ acc ^ y) & 0x1f);
            Integer existing = counts.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 4 held in a TreeMap, so keys iterate ascending and
     * only buckets that received a value exist. Each list holds value ^ y for its members in input
     * order, not the raw values.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] src) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 456902983;
        int y = reverse ^ 0x1b3bc947;
        int length = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = src[index];
            int t = (acc ^ this.state * acc) - (y + x ^ (y ^ value));
            // Three passes; each either folds t into y or lowers t by state + y.
            for (int round = 0; round < 3; round++) {
                if (((t | t) ^ t & 0x2be) < t) {
                    y ^= t * y;
                } else {
                    t -= this.state + y;
                }
            }
            int u = y + Integer.rotateLeft(t, y & 0x1f);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The rotation of t by state's low five bits is compared signed with x; the losing
                // side changes u instead of x.
                if (Integer.rotateRight(t, this.state & 0x1f) > x) {
                    x ^= u * t + (x - x);
                } else {
                    u += (x | x) ^ x & 0x3c1;
                }
                rounds = remaining;
            }
            y = u + (u + value - (x + u));
            acc = t ^ (Integer.highestOneBit(y) ^ t) + (x + t) * 375;
            // Clearing the sign bit before % 5 keeps the bucket in 0 to 4.
            int bucket = ((Integer.rotateLeft(x, 13) + y ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is the element xored with the y just computed.
            list.add(Integer.valueOf(value ^ y));
        }
        return buckets;
    }

    /**
     * Fifteen buckets, with the same TreeMap ordering and value ^ y storage as bucketByHash.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] src) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int x = 456903048;
        int y = reverse ^ 0x1b3bc988;
        int length = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = src[index];
            int t;
            // The product wraps; when it does not exceed value, t comes from acc alone, and
            // doubled * 569 - doubled * 819 equals doubled * -250.
            if (y * value > value) {
                y -= this.state ^ x;
                t = x + (x ^ x);
            } else {
                int doubled = acc + acc;
                t = doubled * 569 - doubled * 819;
            }
            int u = t * acc + (Integer.highestOneBit(t) ^ acc);
            int shift = value & 0x1f;
            acc += Integer.rotateRight(acc, shift) - (acc + u) * 837;
            int current = this.state;
            x = u - ((u + u) * 853 - (acc - current));
            y += y - value;
            // branch = (acc * value) & 3: 0 adds a term to y, 1 sets y to acc * acc plus a
            // rotation of acc, 2 adds a state-and-shift term to y, and 3 xors a shifted y into
            // acc.
            int branch = acc * value & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= y << shift;
                    } else {
                        y += (y ^ current) - (x >>> shift);
                    }
                } else {
                    y = acc * acc;
                    delta = Integer.rotateRight(acc, x & 0x1f);
                    y += delta;
                }
            } else {
                delta = (x ^ current) + (acc + y);
                y += delta;
            }
            // Bucket index 0 to 14 after clearing the sign bit.
            int bucket = ((Integer.rotateLeft(x, 20) - y ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }
        return buckets;
    }

    /**
     * Ten buckets, with the same TreeMap ordering and value ^ y storage as bucketByHash.
     */
    public Map<Integer, List<Integer>> bucketByHashMod(int[] src) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456903402;
        int y = reverseBytes ^ 0x1b3bcaea;
        int length = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = src[index];
            int t = acc + (acc + x) * 855;
            // The branch is y rotated by the element's low five bits, masked to 0 to 3: 0 changes
            // x, 1 mixes doubled x into y, 2 sets y to 0 through y ^= y, and 3 adds a shifted y to
            // t.
            int branch = Integer.rotateLeft(y, value & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t = Integer.bitCount(this.state) ^ x;
                        } else {
                            t += y << (this.state & 0x1f);
                        }
                    } else {
                        y ^= y;
                    }
                } else {
                    y ^= (x + x) * 969;
                }
            } else {
                x += Integer.reverseBytes(t) ^ x;
            }
            x -= y - x ^ ((t | y) ^ t & 0x28);
            int rounds = 4;
            // Four passes; the wrapped product t * y against x decides whether y or t moves.
            do {
                if (t * y >= x) {
                    int current = this.state;
                    y += current ^ x ^ y - current;
                } else {
                    t -= (y >>> (x & 0x1f)) - (x + x);
                }
            } while (--rounds > 0);
            // acc is rebuilt from state and x on each element, so the previous acc feeds only the
            // next element's t.
            acc = this.state * x;
            int bucket = ((Integer.rotateLeft(x, 8) + y ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, count)) longs: zero or a negative count gives an empty list and
     * anything above 64 gives 64. count also seeds x, so the first values of a request for 10 need
     * not match those of a request for 20.
     */
    public List<Long> generateLongs(int count) {
        int x = this.state ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 456902979;
        int z = bitCount ^ 0x1b3bc943;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // reversed counts down from limit - 1 to 0 and feeds x, so a value's distance from the
            // end of the list affects it.
            int reversed = limit - 1 - index;
            int t = y ^ x >> (x & 0x1f);
            int u = t + (Integer.rotateRight(z, t & 0x1f) ^ (this.state ^ t));
            y = u + ((Integer.reverseBytes(u) ^ x) + u * x);
            int v;
            // The second branch is used only when x is exactly 0.
            if (x != 0) {
                v = (x + y) * 487 - (x >>> (z & 0x1f));
            } else {
                int current = this.state;
                v = current * y ^ z * current;
            }
            int w = x - v;
            x = w - ((z ^ w) + reversed * y);
            // Three passes with remaining 2, 1, 0; the test shifts z left by remaining, so the
            // last pass compares z itself with 0.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (z << (remaining & 0x1f) >= remaining) {
                    x = y + z;
                } else {
                    x ^= z + z + (y - this.state);
                }
                rounds = remaining;
            }
            // High word (rotateLeft(y, 21) - z) ^ x, sign-extended and shifted up; low word y as
            // unsigned bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(y, 21) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return result;
    }

    /**
     * Same count rule as generateLongs; each value comes from one short round over the x, y and z
     * carried from the previous value.
     */
    public List<Long> generateLongsChained(int count) {
        int x = state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 456902877;
        int z = reverseBytes ^ 0x1b3bc8dd;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reversed = limit - 1 - index;
            int rounds = 2;
            do {
                // Runs twice. z - y wraps, so the test is not the same as y > 0: z =
                // Integer.MAX_VALUE with y = -1 gives Integer.MIN_VALUE, which is below z.
                if (z - y < z) {
                    x ^= (y ^ x) - (y - z);
                } else {
                    x -= (z | z) ^ z & 0x1ac;
                }
            } while (--rounds > 0);
            int t = (Integer.highestOneBit(y) ^ x) + (x + state) * 351;
            y += z - t;
            // reversed is xored into z here, so the countdown position enters x directly.
            x = (z ^ reversed) + t;
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 7) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same count rule as generateLongs; the first inner loop recomputes x from z and y four times
     * and leaves rounds at 4 for the second.
     */
    public List<Long> generateLongsBlock(int count) {
        int x = state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 456903132;
        int z = reverseBytes ^ 0x1b3bc9dc;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            Integer.rotateLeft(z, state & 0x1f);
            int step = 0;
            int rounds;
            while (true) {
                rounds = 4;
                if (step >= 4) {
                    break;
                }
                x = z >> (y & 0x1f);
                step++;
            }
            int t = y + ((x >> (z & 0x1f)) - (z << (state & 0x1f)));
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The byte-swapped t xored with z is compared signed with 6, so any negative
                // result takes the first branch.
                if ((Integer.reverseBytes(t) ^ z) <= 6) {
                    z += (z >> (t & 0x1f)) - (state ^ z);
                } else {
                    t ^= Integer.lowestOneBit(t) ^ x;
                }
                rounds = remaining;
            }
            y = t - (z >>> (state & 0x1f));
            // Parsed as z += (z + y) - ((z | z) ^ (z & 0x34a)).
            z += z + y - ((z | z) ^ z & 0x34a);
            // High word rotateLeft(y, 13) ^ x ^ z, low word y as unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 13) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same count rule as generateLongs; y, x and z carry across values, and reversed enters the
     * rebuild of x.
     */
    public List<Long> expandLongsBlock(int count) {
        int x = state ^ count;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 456903363;
        int z = reverseBytes ^ 0x1b3bcac3;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reversed = limit - 1 - index;
            y -= x ^ z ^ y * y;
            int t = x - ((x | z) ^ x & 0x19e);
            int step = 0;
            int rounds;
            // Three passes of u = y - 2 * y * 985 and y = u ^ 2 * u; rounds is left at 3 for the
            // later loop.
            while (true) {
                rounds = 3;
                if (step >= 3) {
                    break;
                }
                int u = y - (y + y) * 985;
                y = u ^ u + u;
                step++;
            }
            int v = t - (t * reversed - t * t);
            x = v - ((v << (reversed & 0x1f)) - (Integer.highestOneBit(y) ^ v));
            // Three passes with remaining 2, 1, 0; in the last pass y keeps its value while z
            // still drops by y * y.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                z -= y * y;
                y -= z * remaining + x * remaining;
                rounds = remaining;
            }
            // High word rotateLeft(y, 26) ^ x ^ z, low word y as unsigned bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 26) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Turns two ints into a long. A short mix yields folded, v and u; each operand becomes its
     * absolute value plus a mixed low byte plus one, and the greatest common divisor of the two is
     * xored with a further mix.
     */
    public long mixPairModulo(int first, int second) {
        int x = first ^ second ^ state;
        int reverse = Integer.reverse(x);
        int y = 456903618;
        int z = reverse ^ 0x1b3bcbc2;
        int w = z - (z - state + (Integer.reverseBytes(first) ^ x));
        // w does not change inside the loop, so y ends as state ^ w.
        for (int round = 0; round < 4; round++) {
            y = state ^ w;
        }
        int u = w ^ (Integer.reverseBytes(state) ^ y);
        int v = y ^ u >> (y & 0x1f);
        int folded = x ^ (Integer.lowestOneBit(x) ^ x) ^ Integer.rotateLeft(v, v & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), so both
        // operands are at least 1 and the % below never divides by zero; first = -5 with folded &
        // 0xff = 10 gives left 16.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // Each pass moves right into left and the old left mod right into right: 12 and 8
            // become 8 and 4, then 4 and 0, and the next pass returns 4.
            long gcd = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative mix
                // also flips the upper 32 bits of the gcd.
                return gcd ^ (folded ^ Integer.rotateLeft(v, 3) ^ u);
            }
            right = gcd % left;
        }
    }

    /**
     * Same gcd-and-xor scheme as mixPairModulo, with the operands offset by the low bytes of v and
     * z.
     */
    public long mixModuloPair(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.reverseBytes(x) ^ 0x1b3bc9fa;
        int z = (456903162 + first) * 739 + (state ^ y) ^ (Integer.lowestOneBit(first) ^ y);
        int w = y ^ ((z | x) ^ z & 0x24) + (y >>> (state & 0x1f));
        int u = x + Integer.rotateRight(w, w & 0x1f);
        int v = u - (z * 677 - (u + u));
        int rounds = 3;
        int product;
        // v and z are fixed in the loop, so product ends as the wrapped v * z.
        do {
            product = v * z;
        } while (--rounds > 0);
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        long right = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long gcd = left;
            left = right;
            if (left == 0L) {
                // Parsed as gcd ^ (v ^ (rotateLeft(z, 5) + product)), with the int part
                // sign-extended.
                return gcd ^ (v ^ Integer.rotateLeft(z, 5) + product);
            }
            right = gcd % left;
        }
    }

    /**
     * Same gcd-and-xor scheme, with the operands offset by the low bytes of v and w.
     */
    public long modulusDigest2(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.bitCount(x) ^ 0x1b3bc883;
        int z = Integer.rotateRight(x, first & 0x1f) - (Integer.highestOneBit(y) ^ x);
        int w = (Integer.highestOneBit(z) ^ 0x1b3bc883) - z * z ^ 0x1b3bc883;
        int rounds = 3;
        // Three passes; t mixes x, w and the current z, and z is rebuilt from w and t each time.
        do {
            int t = ((x | w) ^ x & 0x1ad) - (Integer.bitCount(z) ^ x);
            z = Integer.lowestOneBit(w) ^ w ^ t;
        } while (--rounds > 0);
        int v = x ^ z * w + (z + x);
        long left = Math.abs((long) first) + (v & 0xff) + 1L;
        long right = Math.abs((long) second) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long gcd = left;
            left = right;
            if (left == 0L) {
                // Parsed as gcd ^ (v ^ (rotateLeft(w, 2) - z)), with the int part sign-extended.
                return gcd ^ (v ^ Integer.rotateLeft(w, 2) - z);
            }
            right = gcd % left;
        }
    }

    /**
     * Same gcd-and-xor scheme, with the operands offset by the low bytes of w and d.
     */
    public long modulusDigest(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.reverse(x) ^ 0x1b3bcbba;
        int z = x ^ ((state | 0x1b3bcbba) ^ 0x1ba ^ x >>> 26);
        int t = y ^ ((z | first) ^ z & 0x3a) + (456903610 + z);
        int u = t + Integer.rotateRight(t, t & 0x1f);
        int v = z + ((z + first) * 345 - (z ^ first));
        Integer.rotateLeft(u, 26);
        int w = v + (Integer.reverse(u) ^ v);
        int d = w - first;
        Integer.lowestOneBit(d);
        // d stays fixed, so w ends as (((w + d) * 945 + d) * 945 + d) * 945 with wrap.
        for (int round = 0; round < 3; round++) {
            w = (w + d) * 945;
        }
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (d & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long gcd = left;
            left = right;
            if (left == 0L) {
                // Parsed as gcd ^ (w ^ (rotateLeft(d, 19) + u)), with the int part sign-extended.
                return gcd ^ (w ^ Integer.rotateLeft(d, 19) + u);
            }
            right = gcd % left;
        }
    }

    /**
     * Same gcd-and-xor scheme, with the operands offset by the low bytes of u and v.
     */
    public long reduceModulo(int first, int second) {
        int x = first ^ second ^ this.state;
        int y = Integer.reverseBytes(x) ^ 0x1b3bcb45;
        int acc = this.state;
        int z = 0x1b3bcb45 ^ ((y | acc) ^ y & 0x34);
        int w = y - (Integer.reverseBytes(acc) ^ y) + (z + x) * 555;
        int u = x ^ Integer.rotateRight(z, z & 0x1f);
        int v = z ^ Integer.rotateRight(z, first & 0x1f) + w * u;
        // branch is ((v | w) ^ (v & 0x36d)) & 3: 0 changes u, 1 adds reverse(u) ^ v to w, and 2 or
        // 3 add v - state to w.
        int branch = ((v | w) ^ v & 0x36d) & 3;
        if (branch != 0) {
            w += branch != 1 ? v - this.state : Integer.reverse(u) ^ v;
        } else {
            u ^= Integer.reverse(first) ^ v;
        }
        long left = Math.abs((long) first) + (u & 0xff) + 1L;
        long right = Math.abs((long) second) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long gcd = left;
            left = right;
            if (left == 0L) {
                // Parsed as gcd ^ (u ^ (rotateLeft(v, 24) - w)), with the int part sign-extended.
                return gcd ^ (u ^ Integer.rotateLeft(v, 24) - w);
            }
            right = gcd % left;
        }
    }

    /**
     * Same gcd-and-xor scheme, with the operands offset by the low bytes of z and u.
     */
    public long combineModulo(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.reverse(x) ^ 0x1b3bcb64;
        int z = x - (y + first) * 121;
        int w = y - (y + y) * 439;
        int u = (456903524 + w) * 193 - w * first;
        Integer.reverseBytes(state);
        // u is fixed, so w ends as w + 3 * u with wrap.
        for (int round = 0; round < 3; round++) {
            w += u;
        }
        int v = w + (z >> (w & 0x1f));
        long left = Math.abs((long) first) + (z & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long gcd = left;
            left = right;
            if (left == 0L) {
                // Parsed as gcd ^ (z ^ (rotateLeft(u, 24) - v)), with the int part sign-extended.
                return gcd ^ (z ^ Integer.rotateLeft(u, 24) - v);
            }
            right = gcd % left;
        }
    }

    /**
     * Scales up to 32 doubles in the same form as scaleDoubles: factor 1 to 128, divisor |y| + 1.
     */
    public double[] foldDoubles(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 456903126;
        int y = bitCount ^ 0x1b3bc9d6;
        int index = 0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = (acc + y) * 419 ^ x - this.state;
            y ^= Integer.reverseBytes(t) ^ t ^ (t + t) * 897;
            int u = t * bits + (t & 0x39a ^ (t | t));
            // u - u is zero, so the first branch runs only when the low 32 bits of the double are
            // negative as an int; for -0.0 those bits are 0 and the second branch runs.
            if (u - u > bits) {
                acc = Integer.rotateRight(u, this.state & 0x1f) ^ u;
                x = (u + y) * 635;
            } else {
                x += u >> (bits & 0x1f);
                acc = u;
            }
            // Factor from 1 to 128 and divisor at least 1, so signs, zeros and NaN pass through as
            // in scaleDoubles.
            out[index] = values[index] * (((Integer.rotateLeft(x, 5) ^ acc ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters under chunkText's contract and returns an array; a piece ends
     * only when (rotateLeft(x, 14) - y) ^ acc is a multiple of 8.
     */
    public String[] chunkTextArray(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456903521;
        int y = reverseBytes ^ 0x1b3bcb61;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t = acc + (x >> (this.state & 0x1f));
            // (t + t) * 779 == t holds for t = 0 among other values; then t gains terms from x, y,
            // state and ch, otherwise y absorbs ch.
            if ((t + t) * 779 == t) {
                t = t + (Integer.reverse(x) ^ y ^ x - x) - this.state + ((x | ch) ^ x & 0x1ef);
            } else {
                y -= (t ^ ch) - y * ch;
            }
            y ^= (t + y) * 475;
            acc = t + Integer.rotateRight(x, y & 0x1f);
            int rounds = 4;
            // Four passes with rounds 4 down to 1; the second branch shifts acc left by the
            // current rounds.
            do {
                if (y - x <= y) {
                    x ^= acc << (acc & 0x1f);
                } else {
                    x -= acc << (rounds & 0x1f);
                }
            } while (--rounds > 0);
            x += x ^ y;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(x, 14) - y ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same chunk contract as chunkText, returning a list; the cut happens when bit 1 of
     * rotateLeft(x, 29) ^ acc ^ y is clear.
     */
    public List<String> chunkTextList(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int x = 456903139;
        int y = bitCount ^ 0x1b3bc9e3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int t;
            // (x + acc) * 567 wraps and is compared signed with the char code, so any negative
            // product takes the first branch.
            if ((x + acc) * 567 <= ch) {
                int shift = acc & 0x1f;
                t = x + (Integer.rotateLeft(acc, shift) ^ y << shift);
                y += acc * acc ^ y - this.state;
            } else {
                t = x + (y + x) * 907;
            }
            int u = y + t * acc;
            x = t ^ (t ^ acc) - (acc + ch);
            // Parsed as u - ((u - ch) ^ (x * x)).
            y = u - (u - ch ^ x * x);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(x, 29) ^ acc ^ y) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Same chunk contract; the cut needs bits 1 and 2 of (rotateLeft(x, 18) + y) ^ acc clear,
     * while bit 0 is ignored.
     */
    public List<String> chunkByMask(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 456902830;
        int y = reverseBytes ^ 0x1b3bc8ae;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            acc += Integer.rotateRight(acc, this.state & 0x1f);
            int rotateLeft = Integer.rotateLeft(acc, x & 0x1f);
            int product = acc * y;
            int t = rotateLeft + product;
            // Shift binds tighter than &, so branch = (y << (ch & 31)) & 3. A shift of 2 or more
            // clears both bits and forces branch 0, and 'a' (shift 1) can reach only 0 or 2.
            int branch = y << (ch & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // At this point branch is 3, so the conditional picks t ^= rotateLeft(t,
                        // acc & 31).
                        t ^= branch != 3 ? t * acc ^ acc - y : Integer.rotateLeft(t, acc & 0x1f);
                    } else {
                        y = this.state * t;
                    }
                } else {
                    y ^= y - t - acc * acc;
                }
            } else {
                acc -= product;
            }
            x = t ^ this.state * acc;
            y ^= x;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(x, 18) + y ^ acc) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Same chunk contract, with a one-bit cut on (rotateLeft(456903550, 23) + x) ^ acc.
     */
    public List<String> chunkByParity(String text) {
        int acc = this.state;
        int x = Integer.bitCount(acc) ^ 0x1b3bcb7e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Four passes; unless acc equals the constant shifted right by state's low bits, acc
            // grows by a mix of x and its own rotation.
            for (int round = 0; round < 4; round++) {
                int current = this.state;
                if (456903550 >> (current & 0x1f) != acc) {
                    acc += (456903550 + x) * 311 + Integer.rotateLeft(acc, acc & 0x1f);
                } else {
                    acc = (0x1b3bcb7e | current) ^ 0x336;
                }
            }
            int t = x - (456903550 + ch) * 307;
            acc -= t ^ acc ^ acc - t;
            // x = t - ch, so the character reaches x twice: once through t and once directly.
            x = t - ch;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(456903550, 23) + x ^ acc) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }
}
