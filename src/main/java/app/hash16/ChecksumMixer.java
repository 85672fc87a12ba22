/*
 * Turns its inputs into hashes, packed 64-bit digests, scaled or remapped arrays, token splits,
 * keyed counts and sorted arrays, each through a fixed chain of integer xor, rotation, shift and
 * multiply steps. Every method starts its own local state from the seed field, usually combined
 * with a constant, and walks a capped prefix of its input: 64 characters of a string, 32 array
 * elements, or 16 by 16 matrix cells. Null strings, arrays and matrices are treated as empty. The
 * methods share no state except reading seed, which none of them writes, so calls can come in any
 * order. Apart from the MixHasher3.scramble step in chainMix, the same seed and input give equal
 * results on every call. Several digest methods pack two mixed 32-bit words into one long in the
 * same way.
 */
package app.hash16;

import app.hash108.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Checksum-style mixer. Derives pseudo-checksums, hashes, token splits and
 * scaled values from a fixed internal seed.
 */
public final class ChecksumMixer {

    /**
     * Every method reads seed as the starting point of its mixing, so reassigning this public
     * field changes the output of all later calls; no method here writes it.
     */
    public int seed = 246712;
    public final long salt;

    /**
     * The constructor fixes salt, while seed keeps its field initializer until a caller reassigns
     * it.
     */
    public ChecksumMixer() { this.salt = 792217703L; }

    /**
     * Mixes two ints into one; swapping the arguments can change the result, because first alone
     * picks the rotation count and the branch below.
     */
    public int mixPair(int first, int second) {
        int acc = second ^ first ^ this.seed;
        int x = Integer.reverseBytes(acc) ^ 0x2f384a58;
        // x ^ x is zero, so y is the constant 792218200 whatever the inputs are.
        int y = 792218200 - (x ^ x);
        // Only the low five bits of first choose the rotation, so first = 37 rotates by 5, just as
        // first = 5 does.
        int rotated = Integer.rotateLeft(y, first & 0x1f);
        int cur = this.seed;
        int z = x - (rotated ^ y + cur);
        // y - y is zero, so this tests first > 0: a positive first takes the mixing arm, while
        // zero or a negative first only folds the top set bit of seed into z.
        if (y - y < first) {
            y ^= Integer.rotateRight(y, y & 0x1f) + (first + y) * 779;
            acc -= z * y;
        } else {
            z ^= Integer.highestOneBit(cur);
        }
        int mixed = acc + (z * y - acc * y);
        return Integer.rotateLeft(y, 8) ^ mixed ^ z;
    }

    /**
     * Spreads up to 64 characters over 13 counters and returns them. Each character adds 1 to 4 to
     * one counter, so the counters sum to between len and 4 * len, and null or empty input yields
     * thirteen zeros.
     */
    public int[] bucketString(String input) {
        int cur = this.seed;
        int reverse = Integer.reverse(cur);
        int x = 792217839;
        int y = reverse ^ 0x2f3848ef;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[13];
        for (int idx = 0; idx < len; idx++) {
            // Characters are visited from index len - 1 down to 0, so a string longer than 64
            // contributes its first 64 characters in reverse order, not its last 64.
            char ch = input.charAt(len - 1 - idx);
            int base = this.seed;
            // & binds tighter than ^, so this is (x | base) ^ (x & 0x262); the final & 3 limits
            // the selector to 0..3, one case per arm below.
            int branch = ((x | base) ^ x & 0x262) & 3;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    if (branch != 2) {
                        cur -= x << (base & 0x1f);
                    } else {
                        t = Integer.highestOneBit(base) ^ cur ^ x - x;
                        x ^= t;
                    }
                } else {
                    t = base * y - ((y | y) ^ y & 0x4e);
                    x ^= t;
                }
            } else {
                y ^= x << (x & 0x1f) ^ x + cur;
            }
            x += Integer.rotateLeft(y, x & 0x1f);
            cur ^= this.seed + cur;
            // The character enters the state only here, through the low five bits of its code used
            // as a rotation count, so 'a' (97) and 'A' (65) both rotate by 1.
            y -= Integer.rotateRight(cur, ch & 0x1f) ^ cur + x;
            // Masking with 0x7fffffff clears the sign bit, so % 13 yields an index in 0..12; a
            // mixed value of 27 lands in counter 1. The weight (y & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(x, 14) ^ cur ^ y) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scrambles one int through a setup step and four mixing rounds; the input enters only through
     * x = value ^ seed.
     */
    public int mixInt(int value) {
        int x = value ^ seed;
        int y = (Integer.bitCount(x) ^ 0x2f384aa5) + Integer.rotateRight(792218277, x & 0x1f);
        int z = 792218277 - ((0x2f384aa5 | y) ^ 0x81) + x * x;
        // z - z is zero, so the first arm runs only when x is zero, that is when value equals
        // seed.
        if (z - z == x) {
            y = (y ^ (x ^ z)) + (x + z);
        } else {
            x = y * y ^ z + y;
        }
        int rounds = 4;
        // The body runs four times, with rounds at 4, 3, 2 and 1, and the method returns as soon
        // as rounds reaches 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return x ^ Integer.rotateLeft(z - (y + x - (x ^ y)), 15) ^ y;
            }
            x -= (Integer.highestOneBit(y) ^ x) + y * x;
            y -= (z + x) * 191;
            rounds = next;
        }
    }

    /**
     * Produces min(length, 32) bytes, none for null input, from a state started at spice ^ seed
     * and advanced once per position.
     */
    public byte[] mixBytes(byte[] input, int spice) {
        int x = spice ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 792217934;
        int z = bitCount ^ 0x2f38494e;
        int idx = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte current = input[idx];
            y -= Integer.rotateLeft(y, z & 0x1f);
            // The selector is (x * z) & 3: 0 rewrites y, 1 adds a blend of x, y and z into z, and
            // 2 or 3 both add z ^ y to z.
            int branch = x * z & 3;
            if (branch != 0) {
                z += branch != 1 ? z ^ y : (y | x) ^ y & 0x3d8 ^ (z + x) * 993;
            } else {
                y = Integer.rotateRight(x, x & 0x1f) - (z - y);
            }
            z -= (seed + x) * 789 ^ z << (z & 0x1f);
            int rounds = 2;
            do {
                // x ^ x is zero, so this tests z < 0; the do-while body runs exactly twice.
                if ((x ^ x) > z) {
                    z -= x;
                } else {
                    x += (y + x) * 527;
                }
            } while (--rounds > 0);
            x += z + y ^ (y + y) * 699;
            // The cast to byte keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(y, 19) ^ x ^ z);
        }
        return out;
    }

    /**
     * Digests a matrix row by row, reading at most 16 rows and the first 16 cells of each. Null
     * rows are skipped and ragged rows use their own length, so a null or empty matrix returns the
     * packed seed-derived start values.
     */
    public long hashMatrix(int[][] matrix) {
        int cur = this.seed;
        int reverseBytes = Integer.reverseBytes(cur);
        int x = 792218443;
        int y = reverseBytes ^ 0x2f384b4b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int[] parts = new int[3];
                    int cell = matrix[r][c];
                    // The cell enters here through the multiply by 31, and again below as a
                    // rotation count and through its lowest set bit.
                    int t = y + (x + cell) * 31;
                    x += t * x + (cur - cur);
                    parts[0] = Integer.rotateLeft(t, cell & 0x1f);
                    // cur is never reassigned in this method, so parts[1] is seed * seed for every
                    // cell.
                    parts[1] = cur * cur;
                    parts[2] = (x + x) * 159;
                    // Each pass folds one part into x in the order 0, 1, 2, each pass starting
                    // from the x the previous one left, so reordering parts changes the digest.
                    for (int p = 0; p < 3; p++) {
                        x = (x ^ cur) + (t & 0x1fe ^ (parts[p] | t));
                    }
                    y = (t + ((Integer.lowestOneBit(cell) ^ t) - Integer.rotateRight(t, t & 0x1f))
                            ^ (cur ^ cell ^ (Integer.highestOneBit(cur) ^ x))) + cell * x;
                }
            }
        }
        // Shift binds tighter than & and & tighter than ^, so the high 32 bits come from the
        // rotated mix and the low 32 bits are x. Masking with 0xffffffffL stops sign extension: a
        // high word of 1 and x = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(x, 31) ^ cur ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive tokens. Each character is appended to the
     * current token, and a token closes when bit 1 of a mixed value is clear. Concatenating the
     * result gives back that prefix, no token is empty, and null or empty input gives an empty
     * array.
     */
    public String[] splitTokens(String input) {
        int cur = this.seed;
        int bitCount = Integer.bitCount(cur);
        int x = 792218212;
        int y = bitCount ^ 0x2f384a64;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int doubled = y + y;
            // & binds tighter than ^, so (y | x) ^ (y & 0x1dd) is formed before doubled is
            // subtracted; the character does not enter until the next line.
            cur -= ((y | x) ^ y & 0x1dd) - doubled;
            int z = x + (cur + ch) * 811;
            // Rotating z by the low five bits of cur and comparing the two as signed ints picks
            // between folding cur into itself and rebuilding z from cur and y.
            if (Integer.rotateRight(z, cur & 0x1f) < z) {
                int t = cur + (cur + cur);
                cur = t + (Integer.rotateLeft(t, z & 0x1f) + (this.seed + t));
            } else {
                z = cur + y + (y ^ cur);
            }
            // The selector is 0..3: 0 folds z into cur, 1 adds seed * cur to cur, 2 xors seed into
            // y and 3 subtracts a masked y from z.
            int branch = Integer.rotateLeft(cur, y & 0x1f) & 3;
            int p;
            int q;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            cur += doubled * 353 - ((y | cur) ^ y & 0x2c8);
                        } else {
                            z -= (y | y) ^ y & 0x388;
                        }
                    } else {
                        y ^= this.seed;
                    }
                } else {
                    p = this.seed * cur;
                    q = y - y;
                    cur += p + q;
                }
            } else {
                p = cur - y;
                q = cur + z;
                cur += p + q;
            }
            y += (cur | z) ^ cur & 0xa6;
            x = z + (cur - cur - (z + z));
            builder.append(ch);
            // + binds tighter than ^, so this tests bit 1 of (rotateLeft(x, 29) + y) ^ cur; a
            // clear bit ends the token after the character just appended.
            if (((Integer.rotateLeft(x, 29) + y ^ cur) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial token is kept so no character of the prefix is dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Digests a matrix with the same 16 by 16 cap and null-row skipping as hashMatrix, but walks
     * each row from its last counted cell back to the first, with a different mixing chain.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int cur = this.seed;
        int reverseBytes = Integer.reverseBytes(cur);
        int x = 792218211;
        int y = reverseBytes ^ 0x2f384a63;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row longer than 16, cols is 16, so cells 15 down to 0 are read and
                    // later cells are ignored.
                    int cell = matrix[r][cols - 1 - c];
                    int orY = y | y;
                    int z = cur - (y & 0x3e ^ orY);
                    // y | y is y, so the selector is (y ^ (y & 0x364)) & 3, which equals the low
                    // two bits of y because 0x364 has both of those bits clear.
                    int branch = (orY ^ y & 0x364) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    z ^= y << (this.seed & 0x1f);
                                } else {
                                    y = (x + x) * 611 - (Integer.reverseBytes(this.seed) ^ z);
                                }
                            } else {
                                z += x * y;
                            }
                        } else {
                            y >>>= z & 0x1f;
                        }
                    } else {
                        x = z + z - (z >>> (z & 0x1f));
                    }
                    // The cell enters here through its low five bits as an arithmetic shift count,
                    // and in full inside the loop below.
                    y -= x >> (cell & 0x1f);
                    int w = x + (z - x);
                    // Each of the four rounds recomputes t from z, the cell and the previous w,
                    // then replaces w; only the last w survives, but it depends on the earlier
                    // ones through the shift count.
                    for (int round = 0; round < 4; round++) {
                        int t = z + cell + (z >> (w & 0x1f));
                        w = this.seed * z + (t + t);
                    }
                    x = Integer.rotateLeft(y, w & 0x1f) + y * w;
                    cur = z + (z * x - (z >>> (z & 0x1f)));
                }
            }
        }
        // Packs the high word (rotateLeft(x, 5) - y) ^ cur above x, as the other matrix digests
        // do.
        return (long) (Integer.rotateLeft(x, 5) - y ^ cur) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a negative count gives an empty list and
     * count = 100 gives 64 entries. count is also xored into the start state, so every entry
     * depends on count as well as on its position.
     */
    public List<Long> generateSequence(int count) {
        int x = this.seed ^ count;
        int reverse = Integer.reverse(x);
        int y = 792218133;
        int z = reverse ^ 0x2f384a15;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < len; idx++) {
            // rounds starts at 1, so this loop body runs once per entry.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                z -= x + y;
                y ^= (y | x) ^ y & 0x179 ^ x >> (x & 0x1f);
                rounds = next;
            }
            for (int step = 0; step < 2; step++) {
                // The test is ((x | y) ^ (x & 0x9e)) >= x as signed ints; step is 0 and then 1, so
                // in the else arm the unsigned shift is by 0 and then by 1.
                if (((x | y) ^ x & 0x9e) >= x) {
                    x += y * x - (z ^ x);
                } else {
                    x -= x >>> (step & 0x1f) ^ (y ^ step);
                }
            }
            int shift = z & 0x1f;
            // shift is the low five bits of z, reused for the left shift of y and for the two
            // arithmetic right shifts.
            int t = (x ^ (y << shift ^ ((z | x) ^ z & 0xe7))) - (z >> shift ^ y >> shift);
            int cur = this.seed;
            y = y + (z - t ^ (z ^ t)) + (t + cur);
            x = t + (z + z - cur * t);
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 19) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns a scaled copy of up to 32 values, each multiplied by (k + 1) / (|x| + 1) with k from
     * 0 to 127. The factor is positive, so signs are kept, 0.0 stays 0.0, NaN stays NaN, and null
     * input gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int cur = this.seed;
        int x = Integer.reverseBytes(cur) ^ 0x2f384b94;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps the low 32 bits of the raw IEEE 754 pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, that is 0, so values that differ only in their high bits give
            // the same bits here.
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = cur ^ (Integer.lowestOneBit(this.seed) ^ 0x2f384b94);
            x -= t - 792218516 - (this.seed + 792218516) * 411;
            // The value reaches the state only through the low five bits of those bits, used as a
            // rotation count of t.
            cur = t + (Integer.rotateRight(t, bits & 0x1f) ^ Integer.rotateRight(x, 20));
            // Both rounds apply the same formula, the second starting from the first's x, because
            // cur does not change inside the loop.
            for (int round = 0; round < 2; round++) {
                x = (x + 792218516) * 901 - Integer.rotateLeft(cur, 20);
            }
            // |x| can reach 2^31, so the factor ranges from about 2^-31 up to 128, the latter when
            // x is zero and the low seven bits are all set.
            out[idx] = input[idx] * (((Integer.rotateLeft(792218516, 20) + x ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Folds a matrix with the same 16 by 16 cap and null-row skipping as the other matrix digests,
     * reading each row's counted cells from last to first.
     */
    public long foldMatrix(int[][] matrix) {
        int cur = this.seed;
        int bitCount = Integer.bitCount(cur);
        int x = 792218012;
        int y = bitCount ^ 0x2f38499c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // A cell only sets a shift count through its low five bits, so cells 3 and 35
                    // contribute alike; ^ binds loosest, so this is x + ((cur << k) ^ (x * x)).
                    int t = x + (cur << (matrix[r][cols - 1 - c] & 0x1f) ^ x * x);
                    Integer.rotateRight(t, t & 0x1f);
                    // cur stays seed throughout this method, so y is recomputed from t alone for
                    // each cell and earlier cells reach the result only through x.
                    y = (cur >> (this.seed & 0x1f)) + cur * t;
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // The loop body runs three times, each round pulling y further from t and
                        // then shifting cur by y's low five bits into t.
                        y -= (Integer.reverse(this.seed) ^ cur) + (y - t);
                        t ^= cur >> (y & 0x1f);
                        rounds = next;
                    }
                    // x becomes t shifted left by seed & 31; with the default seed 246712 that
                    // shift is 24, so the low 24 bits of x come out zero.
                    x = t << (cur & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 16) + y ^ cur) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Digests a matrix with the same cap, null-row skipping and last-to-first cell order as
     * foldMatrix, but with its own mixing chain.
     */
    public long digestMatrix(int[][] matrix) {
        int cur = this.seed;
        int reverse = Integer.reverse(cur);
        int x = 792217735;
        int y = reverse ^ 0x2f384887;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = matrix[r][cols - 1 - c];
                    // ^ binds loosest, so t = x ^ ((y + cell) * 777) and the whole cell value
                    // enters here.
                    int t = x ^ (y + cell) * 777;
                    x = t + ((Integer.lowestOneBit(this.seed) ^ t) + (y - cur));
                    int z = cur ^ ((x | cur) ^ x & 8 ^ y * x);
                    // Of the four selector values, only 1 (adding 2 * z to x) and 3 (subtracting a
                    // masked x | cell from y) change the state; 0 and 2 leave it as is.
                    int branch = ((y | z) ^ y & 0x186) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                y -= (x | cell) ^ x & 0xe5;
                            }
                        } else {
                            x += z + z;
                        }
                    }
                    int diff = x - y;
                    // diff - seed * diff equals diff * (1 - seed) in wrapping int arithmetic, so
                    // with seed = 1 cur would become 0.
                    cur = diff - this.seed * diff;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 1) + y ^ cur) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes the two ints into x, y and z, then returns the greatest common divisor of two operands
     * derived from the inputs, xored with a final mix of those three values.
     */
    public long mixGcd(int first, int second) {
        int acc = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 792218503;
        int mask = 0x2f384b87 ^ first;
        int y = acc ^ mask ^ (Integer.lowestOneBit(seed) ^ 0x2f384b87) + mask;
        int z = (reverseBytes ^ 0x2f384b87) + reverseBytes;
        // Shift binds tighter than &, so the selector is the low two bits of z >> (y & 31); it
        // picks how x or z is reset below.
        int branch = z >> (y & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    x = 792218503 + (Integer.rotateRight(z, z & 0x1f) + ((z | y) ^ z & 0x36e));
                } else {
                    z ^= y - 792218503;
                }
            } else {
                x = 792218503 - ((z + first) * 653 + 792218503 * z);
            }
        } else {
            x = (0x2f384b87 ^ Integer.highestOneBit(792218503)) + z * y;
        }
        int rounds = 4;
        do {
            // The do-while body runs four times, each round choosing its arm by the signed test y
            // * z > y.
            if (y * z > y) {
                y += (Integer.reverseBytes(first) ^ x) + (y >> (seed & 0x1f));
            } else {
                int rotateRight = Integer.rotateRight(z, seed & 0x1f);
                y = y ^ Integer.lowestOneBit(seed) ^ rotateRight;
            }
        } while (--rounds > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding (y & 0xff) + 1 puts each operand between 1 and 2^31 + 256, so neither is zero
        // when the loop starts.
        long current = Math.abs((long) first) + (y & 0xff) + 1L;
        long remainder = Math.abs((long) second) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = current;
            current = remainder;
            // current reaches zero once the previous step divided evenly; with operands 12 and 8
            // the pairs run (12, 8), (8, 4), (4, 0), and 4 is xored with the mix.
            if (current == 0L) {
                return previous ^ (y ^ Integer.rotateLeft(x, 28) + z);
            }
            remainder = previous % current;
        }
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text ("" for null) plus a hex tag
     * from 0 to 1f. A LinkedHashMap keeps keys in first-seen order, and equal texts land under
     * different keys whenever their tags differ.
     */
    public Map<String, Integer> countKeys(String[] input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 792218233;
        int y = reverseBytes ^ 0x2f384a79;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = input[idx];
            // A null element hashes as 0 here, so it still advances the state and is counted under
            // the empty text.
            int t = x + ((item == null ? 0 : item.hashCode()) + y) * 671;
            int z = seed ^ y;
            x = t + (z + y);
            Integer.rotateLeft(y, z & 0x1f);
            // Both rounds add to y, the second starting from the first's result, while z and x
            // stay fixed.
            for (int round = 0; round < 2; round++) {
                y += (seed + z) * 255 + (Integer.reverseBytes(y) ^ x);
            }
            y += x * z - (y + z);
            String value = input[idx];
            // & 0x1f keeps the tag in 0..31, so Integer.toHexString gives "0" to "f" or "10" to
            // "1f"; a tag of 26 appends "1a".
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((z ^ Integer.rotateLeft(x, 2) - y) & 0x1f);
            // A key seen for the first time is stored with 1; a repeated key gets its previous
            // count plus 1.
            Integer count = map.get(key);
            int total = 1;
            if (count != null) {
                total = 1 + count.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Scales up to 32 values like scaleDoubles, with each output equal to input times (k + 1) /
     * (|y| + 1), k in 0..127, so signs, zeros and NaNs pass through. The state is threaded through
     * the values in order, so each factor depends on the low 32 bits of every earlier value.
     */
    public double[] normalizeDoubles(double[] input) {
        int cur = this.seed;
        int reverseBytes = Integer.reverseBytes(cur);
        int x = 792218564;
        int y = reverseBytes ^ 0x2f384bc4;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int[] parts = new int[4];
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = x + (y >> (y & 0x1f) ^ Integer.rotateRight(cur, this.seed & 0x1f));
            x = (t - (((cur | t) ^ cur & 0x214) - ((y | cur) ^ y & 0x2a9)) ^ bits) - (this.seed + cur + ((cur | cur) ^ cur & 0x1d3));
            parts[0] = x ^ cur;
            // The low five bits of the value's bits set both rotations, one left on x and one
            // right on y.
            int shift = bits & 0x1f;
            parts[1] = Integer.rotateLeft(x, shift);
            parts[2] = (cur + y) * 459;
            parts[3] = Integer.rotateRight(y, shift);
            // Each pass adds cur * x - (x - parts[p]) to y; cur and x do not change in the loop,
            // so the passes differ only in parts[p].
            for (int p = 0; p < 4; p++) {
                y += cur * x - (x - parts[p]);
            }
            y += y ^ cur;
            out[idx] = input[idx] * (((Integer.rotateLeft(x, 6) + y ^ cur) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Has the same output form as the other double scalers, with divisor |y| + 1 and k taken from
     * the low seven bits of (rotateLeft(x, 4) - y) ^ cur.
     */
    public double[] weighDoubles(double[] input) {
        int cur = this.seed;
        int bitCount = Integer.bitCount(cur);
        int x = 792217737;
        int y = bitCount ^ 0x2f384889;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The value's low 32 bits enter only here, xored with y and subtracted.
            int t = y + ((y ^ cur) - ((int) Double.doubleToLongBits(input[idx]) ^ y));
            int z = x + Integer.rotateLeft(cur, cur & 0x1f);
            y = t ^ (this.seed + cur) * 595;
            // cur is never reassigned in this method, so every round mixes z with the same
            // seed-derived cur.
            for (int round = 0; round < 4; round++) {
                z = z - (y - y + z * cur) - ((y + cur) * 129 ^ cur - cur);
            }
            x = z - (y ^ z);
            out[idx] = input[idx] * (((Integer.rotateLeft(x, 4) - y ^ cur) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long; each value is used only through five bits of its
     * folded halves, as a shift count.
     */
    public long foldLongs(long[] input) {
        int cur = this.seed;
        int bitCount = Integer.bitCount(cur);
        int x = 792217906;
        int y = bitCount ^ 0x2f384932;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = input[idx];
            int t = cur - (Integer.reverse(y) ^ x);
            int z = t - (((x | y) ^ x & 0x270) + (t << (y & 0x1f)));
            // x -= x + z leaves x equal to -z.
            x -= x + z;
            // value ^ value >>> 32 folds the high half onto the low half before the int cast; only
            // the low five bits become the shift, so 1L and 33L shift alike.
            int w = z - (x << ((int) (value ^ value >>> 32) & 0x1f));
            int rounds = 2;
            // The body runs twice, each time rotating x into y and then adding w to x.
            do {
                y += Integer.rotateLeft(x, x & 0x1f);
                x += w;
            } while (--rounds > 0);
            Integer.reverse(y);
            int sum = y + x;
            for (int round = 0; round < 4; round++) {}
            // cur for the next value is (y + x) * 393, so later elements see the state left by
            // earlier ones.
            cur = sum * 393;
        }
        return (long) (Integer.rotateLeft(x, 24) + y ^ cur) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Passes the value through a new MixHasher3's scramble, then mixes that result with seed over
     * a setup branch, two rounds and a final combine.
     */
    public int chainMix(int value) {
        int mixed = new MixHasher3().scramble(value);
        int x = this.seed ^ mixed;
        int bitCount = Integer.bitCount(x);
        int y = 792218104;
        int z = bitCount ^ 0x2f3849f8;
        int cur = this.seed;
        int w;
        if (((0x2f3849f8 | cur) ^ 0x140) != z) {
            y = 792218104 - (z + z - z * 792218104);
            // z ^ z is zero, and x ^ mixed equals seed because x was seed ^ mixed, so w here is z
            // ^ seed.
            w = z ^ (z ^ z ^ (x ^ mixed));
        } else {
            w = z + (cur + 792218104 + z * x);
        }
        // Each of the two rounds compares doubled * 483 with w as signed ints, either xoring into
        // y or remixing w with y.
        for (int round = 0; round < 2; round++) {
            int doubled = x + x;
            if (doubled * 483 <= w) {
                y ^= doubled * 707;
            } else {
                w = w * y + (x - this.seed);
            }
        }
        int p = x + (w - mixed);
        int q = w + p;
        int r = y + q * 773;
        // r ^ r cancels, so s is q ^ p.
        int s = q ^ (p ^ r) ^ r;
        int t = p ^ s * w - (this.seed ^ w);
        return Integer.rotateLeft(s, 28) - w ^ t;
    }

    /**
     * Has the same scaled-copy form as the other double scalers, with divisor |y| + 1 and k from
     * the low seven bits of (rotateLeft(x, 25) - y) ^ cur.
     */
    public double[] transformDoubles(double[] input) {
        int cur = this.seed;
        int bitCount = Integer.bitCount(cur);
        int x = 792218670;
        int y = bitCount ^ 0x2f384c2e;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            int t = y - ((x + cur) * 379 - (cur - cur));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // cur ^ (t ^ cur) is t, so u equals t in every round and cur ends as t -
                // rotateRight(t, t & 31).
                int u = cur ^ (t ^ cur);
                cur = u - Integer.rotateRight(u, u & 0x1f);
                rounds = next;
            }
            y = (t ^ Integer.lowestOneBit(x)) + (cur - cur);
            for (int round = 0; round < 3; round++) {
                // (cur | cur) ^ (cur & 0x219) is cur with the bits of 0x219 cleared; when it
                // equals x, x is remixed, otherwise cur absorbs the top set bit of x and y.
                if (((cur | cur) ^ cur & 0x219) == x) {
                    x ^= cur * x - (x >>> (cur & 0x1f));
                } else {
                    cur ^= Integer.highestOneBit(x) ^ y;
                }
            }
            x = Integer.rotateRight(x, x & 0x1f) - (Integer.reverse(this.seed) ^ y);
            int shifted = y >> (x & 0x1f);
            // The value's bits enter only through the rotation count of y here; y >> (x & 31) is
            // arithmetic, so it keeps y's sign.
            cur = shifted - (Integer.rotateRight(y, bits & 0x1f) - (this.seed + shifted) * 311);
            out[idx] = input[idx] * (((Integer.rotateLeft(x, 25) - y ^ cur) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters front to back from a state started at spice ^ seed; for null or
     * empty input the result comes from the start values alone.
     */
    public int hashStringWithSeed(String input, int spice) {
        int x = spice ^ seed;
        int reverse = Integer.reverse(x);
        int y = 792218298;
        int z = reverse ^ 0x2f384aba;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            // & binds tighter than ^, so the character enters through (x | ch) ^ (x & 0xf2).
            z += (y + z) * 561 + ((x | ch) ^ x & 0xf2);
            int t = x + (z - ch);
            int u = y ^ z * z;
            Integer.highestOneBit(u);
            // Each of the three rounds rotates the same t by the low five bits of the previous z,
            // so the final z depends on the chain of earlier rotations.
            for (int round = 0; round < 3; round++) {
                z = Integer.rotateLeft(t, z & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                if (u + u < u) {
                    u = t >> (u & 0x1f);
                } else {
                    t -= Integer.highestOneBit(seed) ^ u;
                }
            }
            x = Integer.lowestOneBit(z) ^ z;
            // u - (u - seed) is seed, so y equals seed after every character and only x and z
            // carry the text forward.
            y = u - (u - seed);
        }
        return Integer.rotateLeft(y, 14) + z ^ x;
    }

    /**
     * Returns min(length, 32) bytes, none for null input, from a state started at spice ^ seed and
     * advanced once per position.
     */
    public byte[] scrambleBytes(byte[] input, int spice) {
        int x = spice ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 792217714;
        int z = bitCount ^ 0x2f384872;
        int idx = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte current = input[idx];
            // (x | x) ^ (x & 0x3d1) is x with the bits of 0x3d1 cleared; the subtracted term is
            // (seed | x) ^ (x & 0x398).
            int t = x ^ ((x | x) ^ x & 0x3d1) - ((seed | x) ^ x & 0x398);
            int rounds = 4;
            // rounds takes the values 4, 3, 2 and 1, each folded into z, so the body runs four
            // times.
            do {
                t = (Integer.bitCount(seed) ^ t) - (t & 0x3b3 ^ (t | z));
                z ^= z - rounds + ((y | rounds) ^ y & 0xc);
            } while (--rounds > 0);
            x = (Integer.reverse(t) ^ z) + seed * y;
            // x ^ x is zero, so z becomes the negated arithmetic shift of z by its own low five
            // bits.
            z = (x ^ x) - (z >> (z & 0x1f));
            y ^= Integer.bitCount(y) ^ x;
            out[idx] = (byte) (Integer.rotateLeft(y, 31) - z ^ x);
        }
        return out;
    }

    /**
     * Like mixGcd, returns the gcd of two derived positive operands xored with a mix, but builds
     * that mix from first's low five bits, a four-way selector and z squared.
     */
    public long pairGcd(int first, int second) {
        int x = first ^ second ^ this.seed;
        int y = Integer.reverse(x) ^ 0x2f384ba7;
        for (int round = 0; round < 2; round++) {
            // Both rounds add the top set bit of a fixed constant, xored with y, to y, then rotate
            // x into itself by y's low five bits.
            y += Integer.highestOneBit(792218535) ^ y;
            x += Integer.rotateLeft(x, y & 0x1f);
        }
        int shift = first & 0x1f;
        // shift is first & 31; with shift 0 the unsigned shift leaves the constant unchanged, so z
        // starts at 0.
        int z = 792218535 - (792218535 >>> shift);
        int rotateLeft = Integer.rotateLeft(y + (y + y ^ y - 792218535), shift);
        int cur = this.seed;
        int w = rotateLeft - (z ^ cur);
        // + binds tighter than &, so the selector is (w + x) & 3: 0, 1 and 2 adjust z, and 3 adds
        // a rotation of z plus x ^ first into w.
        int branch = w + x & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        Integer.reverseBytes(cur);
                    } else {
                        w += Integer.rotateLeft(z, z & 0x1f) + (x ^ first);
                    }
                } else {
                    z -= x - first ^ w >> (z & 0x1f);
                }
            } else {
                z += (x + z) * 7;
            }
        } else {
            z += Integer.rotateRight(z, z & 0x1f) - (x + z);
        }
        int squared = z * z;
        // Widening before Math.abs and adding 1 make both operands at least 1 and at most 2^31 +
        // 256, so the loop below ends.
        long current = Math.abs((long) first) + (squared & 0xff) + 1L;
        long remainder = Math.abs((long) second) + (z & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = current;
            current = remainder;
            if (current == 0L) {
                return previous ^ (squared ^ Integer.rotateLeft(z, 3) ^ w);
            }
            remainder = previous % current;
        }
    }

    /**
     * Maps each of the first 64 characters to one output character between 32 (space) and 95
     * ('_'), so the result has min(length, 64) characters.
     */
    public String encodeChars(String input) {
        int cur = this.seed;
        int bitCount = Integer.bitCount(cur);
        int x = 792217863;
        int y = bitCount ^ 0x2f384907;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int t;
            // The first arm runs only when (seed + cur) * 391 equals x in wrapping arithmetic, and
            // only that arm folds the full character into t.
            if ((this.seed + cur) * 391 == x) {
                x -= y - cur;
                t = y - ((y + ch) * 725 ^ (Integer.lowestOneBit(ch) ^ cur));
            } else {
                t = y + ((y + cur) * 573 ^ y * x);
            }
            x -= cur - this.seed - x * cur;
            for (int round = 0; round < 4; round++) {
                if (t * cur != t) {
                    t -= cur * cur - Integer.rotateRight(x, cur & 0x1f);
                } else {
                    x = (cur ^ round) - (Integer.highestOneBit(this.seed) ^ cur);
                }
            }
            int u = cur ^ ((x | t) ^ x & 0xfa) - (cur >> (this.seed & 0x1f));
            // Here the character always enters y, xored with t and a masked blend of u and t.
            y = t - (ch ^ t ^ ((u | t) ^ u & 0x382));
            cur = u + (y + u + ((y | y) ^ y & 0xb4)) + (x >> (y & 0x1f));
            // & 0x3f keeps six bits, 0..63, and + 32 moves them to 32..95; a mixed value ending in
            // 0x21 gives 33, which is '!'.
            builder.append((char) (((Integer.rotateLeft(x, 14) + y ^ cur) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Derives one int per input element (at most 32) from a state threaded through the elements in
     * order, then insertion-sorts those derived values; the result holds the derived values, not
     * the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int cur = this.seed;
        int reverse = Integer.reverse(cur);
        int x = 792218663;
        int y = reverse ^ 0x2f384c27;
        int idx = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] sorted = new int[len];
        for (; idx < len; idx++) {
            int value = input[idx];
            int rounds = 3;
            int base;
            do {
                // & binds before ^, so masked is (cur | value) ^ (cur & 0xfd).
                int masked = (cur | value) ^ cur & 0xfd;
                base = this.seed;
                // The body runs three times, with rounds at 3, 2 and 1 shifting cur; after it,
                // base holds seed for the lines below.
                y = y - (masked + (x + base) * 235) + (cur >>> (rounds & 0x1f) ^ ((cur | x) ^ cur & 0x3c4));
            } while (--rounds > 0);
            int t = y + (y + base) * 471;
            int u = x ^ Integer.rotateLeft(cur, base & 0x1f) + (t - cur);
            int w = t + (cur ^ cur ^ u << (value & 0x1f));
            int fresh = this.seed;
            int z = u - (cur ^ fresh);
            cur = (value + w) * 163;
            // - binds tighter than ^, so w ^ (w - w) is w ^ 0 and y takes w.
            y = w ^ w - w;
            x = z - ((cur | y) ^ cur & 0xd0 ^ cur - fresh);
            sorted[idx] = Integer.rotateLeft(x, 15) - y ^ cur;
        }
        // insertion sort
        for (int pos = 1; pos < len; pos++) {
            int key = sorted[pos];
            int j;
            // The strict comparison shifts only larger elements, or smaller ones when descending,
            // so equal values keep their order; ascending [3, 1, 2] becomes [1, 3, 2] after pos 1
            // and [1, 2, 3] after pos 2.
            for (j = pos - 1; j >= 0 && (descending ? sorted[j] < key : sorted[j] > key); j--) {
                sorted[j + 1] = sorted[j];
            }
            // The scan stops one slot below where key belongs, so j++ moves to the gap left by the
            // shifts.
            j++;
            sorted[j] = key;
        }
        return sorted;
    }

    /**
     * Returns one long per element (at most 32), each the running xor of the packed words of all
     * elements up to and including it, so out[0] is the first word and out[i] ^ out[i - 1]
     * recovers word i.
     */
    public long[] prefixHashes(int[] input) {
        int cur = this.seed;
        int x = 0x2f384a16 ^ Integer.reverseBytes(cur);
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        long[] out = new long[len];
        long running = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            int base = this.seed;
            int t = x + base + cur * cur;
            // Compares t shifted by seed's low five bits with the value: when they differ, cur and
            // x absorb the value; otherwise only t is remixed with it.
            if (t << (base & 0x1f) != value) {
                cur ^= Integer.rotateLeft(t, cur & 0x1f) - Integer.rotateRight(x, value & 0x1f);
                x -= x ^ value;
            } else {
                t = Integer.rotateRight(t, value & 0x1f) - (t ^ value);
            }
            // & binds before ^, so x gains (seed | x) ^ (x & 0xcf).
            x += (this.seed | x) ^ x & 0xcf;
            int u = t + (cur - value + t * t);
            int w = u - Integer.rotateRight(cur, u & 0x1f);
            Integer.bitCount(value);
            for (int round = 0; round < 2; round++) {
                w = (cur + x) * 747;
            }
            int z = w ^ x;
            // The packed word has (rotateLeft(z, 5) - x) ^ cur in its high half and z in its low
            // half, and it is xored into running.
            running ^= (long) (Integer.rotateLeft(z, 5) - x ^ cur) << 32 ^ z & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of trimmed text ("" for null) plus a hex tag 0..1f, in
     * first-seen order; the tag comes from a state advanced once per element.
     */
    public Map<String, Integer> countTrimmedKeys(String[] input) {
        int cur = this.seed;
        int reverse = Integer.reverse(cur);
        int x = 792218605;
        int y = reverse ^ 0x2f384bed;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = input[idx];
            if (item != null) {
                item.hashCode();
            }
            int t = x ^ this.seed + x;
            // Each of the three rounds xors t * seed into cur and then subtracts a blend of seed,
            // t and the new cur from y.
            for (int round = 0; round < 3; round++) {
                int base = this.seed;
                cur ^= t * base;
                y -= Integer.reverseBytes(base) ^ t ^ cur * t;
            }
            // y ^ y is zero, so y is unchanged here.
            y += y ^ y;
            x = (t ^ Integer.reverse(cur)) + (y - cur);
            String value = input[idx];
            // The tag is the low five bits of (rotateLeft(x, 26) + y) ^ cur, written as one or two
            // hex digits.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(x, 26) + y ^ cur) & 0x1f);
            Integer prev = counts.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Counts under the same key scheme as countKeys, but here String.hashCode (0 for null) feeds
     * the mixing, so each tag depends on the element's text and on all earlier elements.
     */
    public Map<String, Integer> countHashedKeys(String[] input) {
        int cur = this.seed;
        int reverseBytes = Integer.reverseBytes(cur);
        int x = 792218444;
        int y = reverseBytes ^ 0x2f384b4c;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String item = input[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int[] parts = new int[2];
            int t = y * hash;
            x -= hash + cur;
            int base = this.seed;
            // By precedence this is (y - 2t) ^ ((x + seed) * 615 - (x ^ (x & 0x16))).
            int u = y - (t + t) ^ (x + base) * 615 - ((x | x) ^ x & 0x16);
            parts[0] = x - cur;
            parts[1] = base ^ u;
            // Both passes xor into u the same shifted cur plus one part plus x, in the order
            // parts[0], parts[1].
            for (int p = 0; p < 2; p++) {
                u ^= (cur >> (this.seed & 0x1f)) + (parts[p] + x);
            }
            int fresh = this.seed;
            int w = u - (x - fresh - fresh * u);
            y = w - (Integer.rotateLeft(cur, w & 0x1f) + (w - cur));
            String value = input[idx];
            // The tag is the low five bits of rotateLeft(x, 8) ^ cur ^ y.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(x, 8) ^ cur ^ y) & 0x1f);
            Integer prev = counts.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Has the same scaled-copy form as the other double scalers, with divisor |y| + 1 and k from
     * the low seven bits of (rotateLeft(x, 23) + y) ^ cur.
     */
    public double[] rescaleDoubles(double[] input) {
        int cur = this.seed;
        int bitCount = Integer.bitCount(cur);
        int x = 792218540;
        int y = bitCount ^ 0x2f384bac;
        int idx = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        double[] out = new double[len];
        for (; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            // rounds starts at 1, so this block runs once per value.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The unsigned shift zero-fills, so the shifted cur exceeds cur only when cur is
                // negative and y & 31 is nonzero.
                if (cur >>> (y & 0x1f) > cur) {
                    y += cur - bits ^ (cur ^ y);
                } else {
                    x = Integer.rotateRight(cur, cur & 0x1f) + ((y | cur) ^ y & 0x268);
                }
                rounds = next;
            }
            int t = x - cur * bits;
            // t | t is t, so u equals t, and the next line subtracts (t & 0x2ee) ^ t, which is t
            // with the bits of 0x2ee cleared.
            int u = t | t;
            y -= t & 0x2ee ^ u;
            x = t - ((u ^ t & 0x35) - (t >> (cur & 0x1f)));
            // cur for the next value is ((seed | x) ^ (x & 0x22d)) - (x - bits), so the current
            // value's bits carry forward.
            cur = ((this.seed | x) ^ x & 0x22d) - (x - bits);
            out[idx] = input[idx] * (((Integer.rotateLeft(x, 23) + y ^ cur) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into tokens in the same way as splitTokens, with its own state,
     * closing a token when bit 1 of (rotateLeft(x, 7) + y) ^ cur is clear.
     */
    public String[] splitWords(String input) {
        int cur = this.seed;
        int reverse = Integer.reverse(cur);
        int x = 792218626;
        int y = reverse ^ 0x2f384c02;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            y -= (Integer.reverseBytes(y) ^ y) - (y + y);
            Integer.rotateLeft(y, ch & 0x1f);
            int shift = x & 0x1f;
            Integer.rotateLeft(x, shift);
            for (int round = 0; round < 4; round++) {
                // All four rounds rotate the same y by the same shift and subtract cur ^
                // reverseBytes(x); cur changes each round only through its previous value.
                cur = Integer.rotateLeft(y, shift) - (cur ^ Integer.reverseBytes(x));
            }
            x += x - cur;
            // cur becomes 2 * cur - ch; this is the only point where the character enters the
            // state.
            cur += cur - ch;
            builder.append(ch);
            if (((Integer.rotateLeft(x, 7) + y ^ cur) & 2) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words.toArray(new String[words.size()]);
    }

    /**
     * Maps each of the first 64 characters to one output character between 32 and 95, threading x,
     * y and cur through the string.
     */
    public String encodeString(String input) {
        int cur = this.seed;
        int bitCount = Integer.bitCount(cur);
        int x = 792218589;
        int y = bitCount ^ 0x2f384bdd;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int t = cur + (x * cur - Integer.rotateLeft(x, this.seed & 0x1f));
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // y - y is zero, so x only loses the rotation of t.
                x += y - y - Integer.rotateLeft(t, this.seed & 0x1f);
                y = y & 0x21b ^ (y | x);
                rounds = next;
            }
            // The selector is (x * y) & 3: 0 adds to y, 1 rotates x, and 2 or 3 fold the character
            // into t, the only place it enters the state.
            int branch = x * y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t += (ch + t) * 795 ^ t + x;
                } else {
                    x = Integer.rotateRight(x, y & 0x1f);
                }
            } else {
                y += (t + x) * 323;
            }
            cur = t + y * t;
            // y is replaced by the square of the new cur, so its previous value reaches the output
            // only through cur.
            y = cur * cur;
            builder.append((char) (((Integer.rotateLeft(x, 4) + y ^ cur) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters back to front from a state started at spice ^ seed; null is
     * treated as empty.
     */
    public int hashStringReversed(String input, int spice) {
        int x = spice ^ seed;
        int reverse = Integer.reverse(x);
        int y = 792218244;
        int z = reverse ^ 0x2f384a84;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            y = (x ^ z) - (y + x);
            // Shift binds tighter than &, so the selector is the low two bits of x >> (z & 31).
            int branch = x >> (z & 0x1f) & 3;
            int t;
            if (branch != 0) {
                if (branch == 1) {
                    y = z * y ^ y;
                } else if (branch != 2) {
                    if (branch != 3) {
                        x -= (ch + x) * 267;
                    } else {
                        y -= x >> (ch & 0x1f) ^ (ch ^ z);
                    }
                } else {
                    // x ^ x is zero, so selector 2 leaves x unchanged.
                    t = x ^ x;
                    x ^= t;
                }
            } else {
                t = y + x;
                x ^= t;
            }
            for (int round = 0; round < 3; round++) {
                z += x >> (x & 0x1f);
                // x ^= reverseBytes(seed) ^ x sets x to reverseBytes(seed), so the first round
                // adds a shift of the incoming x to z and the other two add the same shift of
                // reverseBytes(seed).
                x ^= Integer.reverseBytes(seed) ^ x;
            }
            z = z - (x << (y & 0x1f)) ^ x * y;
            // & binds before ^, so x gains (seed | x) ^ (x & 0x62).
            x ^= (seed | x) ^ x & 0x62;
        }
        return Integer.rotateLeft(y, 22) ^ x ^ z;
    }

    /**
     * Splits the first 64 characters into chunks, closing one when bits 1 and 2 of (rotateLeft(x,
     * 20) ^ cur ^ y) are both clear; trailing characters form a last chunk, and null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int cur = this.seed;
        int reverse = Integer.reverse(cur);
        int x = 792218251;
        int y = reverse ^ 0x2f384a8b;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int rounds = 4;
            // rounds counts 4 down to 1; each round either rotates x into itself or, when x
            // shifted by its low five bits equals the round number, folds x * cur into y.
            do {
                int shift = x & 0x1f;
                if (x << shift != rounds) {
                    x += Integer.rotateLeft(x, shift);
                } else {
                    y += x * cur ^ (Integer.bitCount(rounds) ^ y);
                }
            } while (--rounds > 0);
            int base = this.seed;
            // & binds before ^, so this takes (y * x) ^ ((x & 0x122) ^ (x | seed)), adds seed and
            // multiplies by 863.
            cur = ((y * x ^ (x & 0x122 ^ (x | base))) + base) * 863;
            x = (y + cur) * 407;
            builder.append(ch);
            if (((Integer.rotateLeft(x, 20) ^ cur ^ y) & 6) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Derives one int per input element (at most 32), then insertion-sorts the derived values in
     * the chosen direction, returning those values rather than the inputs.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int cur = this.seed;
        int bitCount = Integer.bitCount(cur);
        int x = 792217968;
        int y = bitCount ^ 0x2f384970;
        int idx = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] sorted = new int[len];
        int pos;
        while (true) {
            // pos is reset to 1 on every pass and the loop exits only through the break, so the
            // sort below always starts at 1.
            pos = 1;
            if (idx >= len) {
                break;
            }
            int value = input[idx];
            int t = cur - this.seed + (Integer.bitCount(cur) ^ y);
            // The selector is ((t + value) * 739) & 3; 0 rewrites x from t and y, and 1 folds (x |
            // value) ^ (x & 0x19c) into t.
            int branch = (t + value) * 739 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x = (x + t) * 371 - (x + value) ^ x;
                        }
                    } else {
                        Integer.rotateRight(y, t & 0x1f);
                    }
                } else {
                    t += (x | value) ^ x & 0x19c;
                }
            } else {
                x -= x - t + (y + y);
            }
            int u = (Integer.reverse(this.seed) ^ t) + (t - value);
            // By precedence y = ((bitCount(value) ^ x) + ((u | t) ^ (u & 0x3dd))) ^ u.
            y = (Integer.bitCount(value) ^ x) + ((u | t) ^ u & 0x3dd) ^ u;
            int w = (y | x) ^ y & 0x3ba ^ t - y;
            cur = w - (w - y ^ (Integer.highestOneBit(y) ^ x));
            // The stored value is (rotateLeft(x, 23) + y) ^ cur, and cur carries into the next
            // element's t.
            sorted[idx] = Integer.rotateLeft(x, 23) + y ^ cur;
            idx++;
        }
        for (; pos < len; pos++) {
            int key = sorted[pos];
            int j;
            // Shifts larger elements, or smaller ones when descending, one slot right; the strict
            // test keeps equal values in their order.
            for (j = pos - 1; j >= 0 && (descending ? sorted[j] < key : sorted[j] > key); j--) {
                sorted[j + 1] = sorted[j];
            }
            j++;
            sorted[j] = key;
        }
        return sorted;
    }

    /**
     * Scrambles one int with two loops: the first reduces w and folds it into x, the second
     * remixes w four times against the fixed x.
     */
    public int shuffleInt(int value) {
        int x = value ^ seed;
        int y = Integer.reverse(x) ^ 0x2f38487d;
        int z = y - ((seed | y) ^ y & 0x222 ^ (y ^ x));
        int w = z - (x - z);
        int outer = 4;
        int rounds = 4;
        do {
            // The first >>> 29 leaves w in 0..7 and the second shifts it to 0, so w is 0 after
            // this loop whatever value was given.
            w >>>= 29;
            // Each round subtracts (w ^ x) - 792217725 * rounds from x, with rounds at 4, 3, 2 and
            // 1.
            x -= (w ^ x) - 792217725 * rounds;
        } while (--rounds > 0);
        // w is updated four times, with next at 3, 2, 1 and 0, and the method returns once outer
        // reaches 0; x stays fixed here.
        while (true) {
            int next = outer - 1;
            if (outer <= 0) {
                return x ^ Integer.rotateLeft(792217725, 8) + (w + (((x | x) ^ x & 0x3cb) - (0x2f38487d ^ x)));
            }
            int t = w - ((x ^ w) - (w >> (x & 0x1f)));
            w = t ^ (t ^ next) + (t - 792217725);
            outer = next;
        }
    }

    /**
     * Scrambles one int through four rounds and a final combine of y, z and two derived terms.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int y = 792218282;
        int z = (reverse ^ 0x2f384aaa) - value * 792218282;
        int rounds = 4;
        do {
            // z ^= z - x runs four times, each time from the updated z.
            z ^= z - x;
            // seed ^ x does not change in the loop, so xoring it into y four times cancels and y
            // leaves the loop as 792218282.
            y ^= seed ^ x;
        } while (--rounds > 0);
        int t = x - (Integer.rotateLeft(z, y & 0x1f) ^ ((seed | z) ^ z & 0x231));
        int u = y + z - Integer.rotateRight(t, t & 0x1f);
        // By precedence the result is (rotateLeft(y, 10) + z) ^ (u - y + (u + z) * 589).
        return Integer.rotateLeft(y, 10) + z ^ u - y + (u + z) * 589;
    }

    /**
     * Derives one int per input element (at most 32), then selection-sorts the derived values,
     * returning those values rather than the inputs.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int cur = this.seed;
        int reverse = Integer.reverse(cur);
        int x = 792217826;
        int y = reverse ^ 0x2f3848e2;
        int start = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] sorted = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = input[idx];
            int t = x - ((y << (x & 0x1f)) - this.seed * cur);
            int shift = cur & 0x1f;
            int u = t - (t << shift);
            Integer.rotateRight(cur, shift);
            for (int round = 0; round < 4; round++) {
                cur -= this.seed + u ^ y >>> (u & 0x1f);
            }
            // The first arm runs only when y * cur equals 14 in wrapping arithmetic; otherwise x
            // is rebuilt from u, seed and the full value.
            if (y * cur == 14) {
                cur -= Integer.bitCount(this.seed) ^ y ^ y * value;
                x = (this.seed | cur) ^ cur & 0x276 ^ y - cur;
            } else {
                x = u - this.seed - u * value;
            }
            cur -= (value + cur) * 635 ^ Integer.rotateRight(x, y & 0x1f);
            // y - y is zero, so y keeps its starting value, reverse(seed) ^ 0x2f3848e2, throughout
            // the loop.
            y += y - y;
            sorted[idx] = Integer.rotateLeft(x, 26) - y ^ cur;
        }
        int next;
        // Each pass finds the smallest value from start onward, or the largest when descending,
        // and swaps it into start; ascending [3, 1, 2] becomes [1, 3, 2] after pass 0 and [1, 2,
        // 3] after pass 1, and swaps can reorder equal values.
        for (; start < len; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < len; j++) {
                if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
                    best = j;
                }
            }
            // When best equals start, the swap writes the same value back.
            int tmp = sorted[start];
            sorted[start] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Maps each of up to 32 ints to one int, threading cur, x and y from element to element so
     * each output depends on the earlier inputs too.
     */
    public int[] transformInts(int[] input) {
        int cur = this.seed;
        int reverse = Integer.reverse(cur);
        int x = 792218389;
        int y = reverse ^ 0x2f384b15;
        int idx = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];
        for (; idx < len; idx++) {
            int value = input[idx];
            cur += cur * y + (x & 0xa8 ^ (x | cur));
            // The value enters here through its low five bits, as the shift count of cur.
            x = (cur << (value & 0x1f)) + (Integer.reverse(y) ^ y);
            // cur ^ cur is zero, so this tests y != 0; the else arm, which uses the full value
            // through reverseBytes, runs only when y is zero.
            if ((cur ^ cur) != y) {
                int base = this.seed;
                x = Integer.rotateLeft(x, base & 0x1f) ^ (cur ^ base);
                y ^= cur * cur;
            } else {
                int t = Integer.reverseBytes(value) ^ x;
                y = y >>> (this.seed & 0x1f) ^ t;
            }
            // The output is (rotateLeft(x, 18) - y) ^ cur, computed after the state has absorbed
            // this element.
            out[idx] = Integer.rotateLeft(x, 18) - y ^ cur;
        }
        return out;
    }

    /**
     * Returns one character between 32 and 95 for each of the first 64 input positions; y restarts
     * from a constant at each position, while x carries across positions.
     */
    public String maskString(String input) {
        int x = Integer.bitCount(seed) ^ 0x2f384980;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            input.charAt(len - 1 - idx);
            int y = 792217728;
            for (int round = 0; round < 2; round++) {
                if ((792217984 + round) * 875 > 3) {
                    x ^= 792217984 - x;
                } else {
                    y += x + round - (Integer.reverse(y) ^ x);
                }
            }
            // x is rebuilt from y alone, so the next position starts from this value.
            x = (792217984 + y) * 285;
            // & 0x3f keeps six bits and + 32 moves them into 32..95.
            builder.append((char) (((y ^ Integer.rotateLeft(792217984, 28) + x) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 64 characters front to back from a state started at spice ^ seed, combining y,
     * z and x at the end.
     */
    public int hashStringMixed(String input, int spice) {
        int x = spice ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 792217758;
        int z = bitCount ^ 0x2f38489e;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int combined = x | y;
            // & binds tighter than ^, so t = z + ((x & 0x2b7) ^ (x | y)).
            int t = z + (x & 0x2b7 ^ combined);
            y = (y ^ (t + y) * 559 - (combined ^ y & 0x217)) - ((x + ch) * 289 + (seed + x));
            // The two ch terms cancel, so z = t - (y - x).
            z = t - (y - ch - (x - ch));
            x -= Integer.rotateLeft(y, x & 0x1f);
            // The two rounds subtract seed twice, so x drops by 2 * seed per character after its
            // rotation step.
            for (int round = 0; round < 2; round++) {
                x -= seed;
            }
        }
        return Integer.rotateLeft(y, 23) + z ^ x;
    }

    /**
     * Combines two ints through one setup expression, four rounds on y and a final blend with z.
     */
    public int combineInts(int first, int second) {
        int acc = second ^ first ^ seed;
        int y = Integer.reverse(acc) ^ 0x2f384a08;
        int offset = seed + 792218120;
        // acc ^ acc is zero, so the last term is acc and z = highestOneBit(first) ^ 0x2f384a08 ^
        // (seed + 792218120) ^ acc.
        int z = Integer.highestOneBit(first) ^ 0x2f384a08 ^ offset ^ acc - (acc ^ acc);
        int rounds = 4;
        do {
            // rounds takes 4, 3, 2 and 1; each round rebuilds y from z rotated by the previous y's
            // low five bits, minus that y times a constant.
            y = 0x2f384a08 ^ rounds ^ Integer.rotateRight(z, y & 0x1f) - y * 792218120;
        } while (--rounds > 0);
        return z ^ Integer.rotateLeft(792218120, 22) ^ ((0x2f384a08 ^ y) + (y + y) ^ y);
    }

    /**
     * Returns the running xor of per-element packed words, one long per element up to 32, so
     * out[i] ^ out[i - 1] recovers word i.
     */
    public long[] prefixSums(int[] input) {
        int cur = this.seed;
        int bitCount = Integer.bitCount(cur);
        int x = 792218431;
        int y = bitCount ^ 0x2f384b3f;
        int idx = 0;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        long[] out = new long[len];
        long running = 0L;
        for (; idx < len; idx++) {
            int value = input[idx];
            int base = this.seed;
            // ^ binds loosest, so t = y ^ (x + cur + (cur << (seed & 31))).
            int t = y ^ x + cur + (cur << (base & 0x1f));
            cur -= (base + x) * 697;
            // The full value enters only here, xored with x and subtracted from t.
            int u = t - (value ^ x);
            int shift = cur & 0x1f;
            y = u - (u >>> shift);
            x = (x >>> shift) + (x + cur) * 429;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x ^= (y + cur) * 975 ^ x - this.seed;
                // next is 0 in the single round, so x >>> 0 is x itself.
                y ^= x >>> (next & 0x1f) ^ cur * y;
                rounds = next;
            }
            // The packed word has (rotateLeft(x, 26) + y) ^ cur in its high half and x in its low
            // half.
            running ^= (long) (Integer.rotateLeft(x, 26) + y ^ cur) << 32 ^ x & 0xffffffffL;
            out[idx] = running;
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, none for null input, each mixed from the input byte and a
     * state started at spice ^ seed.
     */
    public byte[] encodeBytes(byte[] input, int spice) {
        int x = spice ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 792218209;
        int z = bitCount ^ 0x2f384a61;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte current = input[idx];
            z += (x ^ x) + (seed + y) * 459;
            // y -= y + x leaves y equal to -x.
            y -= y + x;
            int t = x ^ (y * current ^ (y ^ x));
            for (int round = 0; round < 4; round++) {
                // The byte is sign-extended before & 0x1f, so -1 gives a shift of 31 and 5 gives a
                // shift of 5.
                z += t << (current & 0x1f) ^ y - z;
                t -= t << (z & 0x1f) ^ (Integer.lowestOneBit(y) ^ z);
            }
            // t >>> (t & 31) zero-fills, and & binds before ^ in (current | t) ^ (t & 0x39a).
            x = (t >>> (t & 0x1f)) + ((current | t) ^ t & 0x39a);
            // The cast keeps the low eight bits of rotateLeft(y, 21) ^ x ^ z.
            out[idx] = (byte) (Integer.rotateLeft(y, 21) ^ x ^ z);
        }
        return out;
    }
}
