/*
 * Scrambles ints, longs, bytes, doubles, strings, arrays, matrices and string maps with bit-mixing
 * arithmetic keyed by the public state field. No method writes state or any other field, so each
 * result depends only on the arguments and the current state, and calls may come in any order.
 * Methods that walk a collection keep running mix values in locals that carry from one element to
 * the next, so each output depends on every earlier element. Inputs are capped at 32 elements, 64
 * characters or a 16 by 16 matrix, and null arrays, strings and maps are treated as empty. The gcd
 * methods run Euclid's algorithm on the two argument magnitudes, each raised by a mixed byte, and
 * XOR the divisor with a further mix.
 */
package app.hash67;

import app.hash8.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every method copies state into locals and builds fresh result objects, so one instance can serve
 * any number of calls. All int arithmetic wraps silently on overflow, and every shift or rotate
 * amount is masked to its low five bits.
 */
public final class IntMixer2
{
    public final long salt = 991804886L;
    /**
     * Read by every method and written by none, so changing it changes every later result. Shift
     * amounts use state & 31; for the initial 744131 that is 3, because 744131 = 32 * 23254 + 3.
     */
    public int state = 744131;

    /**
     * Maps one int to another in a fixed number of steps without allocating; equal value and state
     * always give equal output.
     */
    public int mixIntFirst(int value)
    {
        int mixed = this.state ^ value;
        // key is fixed for the whole call, so both loop rounds and the final mix use the same key.
        int key = Integer.reverseBytes(mixed) ^ 0x3b1dc108;
        for (int rounds = 2; rounds > 0; rounds--)
        {
            // The test runs twice, with rounds at 2 and then 1. mixed changes between rounds, so
            // the two rounds can take different branches.
            if ((0x3b1dc108 ^ this.state) <= mixed)
            {
                mixed += key;
            }
            else
            {
                // Java precedence gives mixed ^= (mixed * rounds) - (key >>> (state & 31)); the
                // unsigned shift keeps sign bits of key out of the subtracted term.
                mixed ^= mixed * rounds - (key >>> (this.state & 31));
            }
        }
        int folded = mixed ^ 0x3b1dc1;
        // Parses as ((folded | key) ^ (folded & 0x20f)) - (highestOneBit(folded) ^ folded). The
        // second term clears the top set bit: folded 11 (binary 1011) gives 8 ^ 11 = 3, and for a
        // negative folded only the sign bit is cleared.
        int blend = ((folded | key) ^ folded & 0x20f) - (Integer.highestOneBit(folded) ^ folded);
        int spread = key - folded * value;
        int result;
        // Signed comparison of spread, rotated by the low five bits of state, against folded; the
        // branch decides whether result is built from the spread + blend sum or from blend -
        // folded.
        if (Integer.rotateRight(spread, this.state & 31) < folded)
        {
            int sum = spread + blend;
            // Parses as sum + ((sum >> (value & 31)) ^ ((state | blend) ^ (blend & 0x2c0))); the
            // shift is arithmetic, so a negative sum fills with ones.
            result = sum + (sum >> (value & 31) ^ ((this.state | blend) ^ blend & 0x2c0));
        }
        else
        {
            result = blend - folded ^ ((value | blend) ^ blend & 0x26a);
        }
        // Subtraction binds tighter than XOR, so this is (rotateLeft(blend, 5) - spread) ^ result.
        return Integer.rotateLeft(blend, 5) - spread ^ result;
    }

    /**
     * Counts the first 32 tokens under keys built from the trimmed token plus a hex suffix that
     * depends on the token's hash and on every token before it.
     */
    public Map<String, Integer> countHashedStrings(String[] values)
    {
        int seed = this.state;
        int bitCount = Integer.bitCount(seed);
        int accumulator = 991805553;
        int cursor = bitCount ^ 0x3b1dc071;
        // Only the first 32 entries are read; a null array gives an empty map.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < limit; index++)
        {
            String token = values[index];
            // A null token hashes to 0 here and contributes an empty string to its key below, so
            // it is counted under a key made of the suffix alone.
            int h = token == null ? 0 : token.hashCode();
            int step = accumulator - (seed ^ accumulator);
            // The token hash picks how far step is rotated, and the two low bits then pick one of
            // four updates, each changing a different one of step, cursor or seed.
            int branch = Integer.rotateRight(step, h & 31) & 3;
            if (branch == 0)
            {
                step = cursor * seed;
            }
            else if (branch == 1)
            {
                cursor += Integer.rotateLeft(seed, cursor & 31);
            }
            else if (branch == 2)
            {
                seed ^= (Integer.highestOneBit(step) ^ cursor) - seed * seed;
            }
            else
            {
                step = seed * seed;
            }
            accumulator = step - (seed - this.state);
            cursor -= accumulator - accumulator;
            // The suffix is a five-bit value in hex, from "0" to "1f": a token "abc " with suffix
            // value 26 becomes "abc1a". Different tokens can land on one key, for example "x1"
            // with suffix "f" and "x" with suffix "1f", and their counts then merge.
            String key = (values[index] == null ? "" : values[index].trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 19) ^ seed ^ cursor) & 31);
            // getOrDefault starts a new key at 1; the LinkedHashMap keeps keys in the order they
            // were first seen.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Folds a matrix into one long whose high word and low word come from the final accumulator,
     * cursor and seed.
     */
    public long hashIntMatrix(int[][] matrix)
    {
        int seed = this.state;
        int reverse = Integer.reverse(seed);
        int accumulator = 991805026;
        int cursor = reverse ^ 0x3b1dbe62;
        // At most 16 rows are visited, null rows are skipped, and each row is cut to its own first
        // 16 columns, so jagged arrays are accepted.
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rowCount; row++)
        {
            if (matrix[row] == null)
            {
                continue;
            }
            int colCount = Math.min(matrix[row].length, 16);
            for (int column = 0; column < colCount; column++)
            {
                int value = matrix[row][column];
                // With wrapping arithmetic accumulator - (accumulator - cursor) is exactly cursor,
                // so start always equals cursor.
                int start = accumulator - (accumulator - cursor);
                int shift = start & 31;
                accumulator = start - (Integer.rotateRight(cursor, shift) - (seed >> shift));
                // Four rounds with loop at 3, 2, 1, 0; in the last round the cursor * loop term is
                // 0, so seed is mixed only with its own rotation.
                for (int loop = 3; loop >= 0; loop--)
                {
                    accumulator += accumulator << (this.state & 31);
                    seed ^= Integer.rotateLeft(seed, this.state & 31) + cursor * loop;
                }
                for (int loop = 0; loop < 4; loop++)
                {
                    // cursor - cursor is 0, so this test holds only while cursor is 0.
                    if ((cursor - cursor) == cursor)
                    {
                        cursor -= accumulator >>> (accumulator & 31);
                    }
                    else
                    {
                        seed += (accumulator ^ loop) + ((this.state | seed) ^ seed & 0x2ee);
                    }
                }
                cursor += accumulator - seed + seed * this.state;
                seed -= (seed | cursor) ^ seed & 0x241 ^ Integer.rotateRight(seed, this.state & 31);
            }
        }
        // The cast and shift put (rotateLeft(accumulator, 28) - cursor) ^ seed in the high 32
        // bits, and the mask keeps accumulator as an unsigned low word. Without the mask,
        // accumulator -1 would sign-extend and flip the entire high word in the XOR.
        return (long) (Integer.rotateLeft(accumulator, 28) - cursor ^ seed) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Same counting scheme as countHashedStrings, with a heavier per-token mix of four add rounds
     * and four compare rounds.
     */
    public Map<String, Integer> countStringHashes(String[] tokens)
    {
        int seed = this.state;
        int reverse = Integer.reverse(seed);
        int accumulator = 991805303;
        int cursor = reverse ^ 0x3b1dbf77;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < limit; index++)
        {
            String token = tokens[index];
            int token_hash = token == null ? 0 : token.hashCode();
            // Parses as cursor - ((seed >> (cursor & 31)) ^ ((cursor | token_hash) ^ (cursor &
            // 0x6c))), the only line where the token hash first enters cursor-derived state.
            int mixedHash = cursor - (seed >> (cursor & 31) ^ ((cursor | token_hash) ^ cursor & 0x6c));
            int step = mixedHash - (seed + mixedHash) * 383;
            for (int loop = 0; loop < 4; loop++)
            {
                seed += (step + this.state) * 105 - (seed ^ token_hash);
                // The unsigned shift by state & 31 (3 for the initial state) makes the subtracted
                // amount non-negative.
                accumulator -= step >>> (this.state & 31);
            }
            for (int loop = 0; loop < 4; loop++)
            {
                // Each of the four passes either lowers accumulator by step or moves seed toward
                // accumulator; which one depends on whether accumulator rotated by step's low bits
                // equals step.
                if (Integer.rotateRight(accumulator, step & 31) == step)
                {
                    accumulator -= step;
                }
                else
                {
                    seed -= step - accumulator;
                }
            }
            int folded = step - ((Integer.reverseBytes(step) ^ seed) - (step ^ seed));
            cursor = folded + (folded - token_hash + this.state * accumulator);
            // The suffix is ((rotateLeft(accumulator, 3) - cursor) ^ seed) & 31, one or two hex
            // digits, appended to the trimmed token.
            String key = (tokens[index] == null ? "" : tokens[index].trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 3) - cursor ^ seed) & 31);
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Sorts the first 32 values into buckets 0 to 7 by a running mix, storing each value XORed
     * with its own mix rather than the raw value.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo8(int[] values)
    {
        int seed = this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int accumulator = 991805369;
        int cursor = reverseBytes ^ 0x3b1dbfb9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int index = 0; index < limit; index++)
        {
            int value = values[index];
            // Signed comparison, so any seed ^ value that is negative also takes the first branch.
            if ((seed ^ value) <= 25)
            {
                accumulator -= seed << (cursor & 31) ^ (accumulator + accumulator) * 155;
                cursor ^= (cursor ^ value) + (seed + value) * 983;
            }
            else
            {
                accumulator -= accumulator ^ value;
            }
            seed += Integer.rotateRight(cursor, this.state & 31) - (this.state + accumulator) * 793;
            cursor = accumulator * value - (accumulator - value);
            for (int loop = 0; loop < 2; loop++)
            {
                cursor = cursor ^ value ^ Integer.reverseBytes(seed);
            }
            // Masking with Integer.MAX_VALUE clears the sign bit so % 8 yields 0 to 7; without it,
            // -13 % 8 would give -5. A result of 13 lands in bucket 5.
            int result = (Integer.rotateLeft(accumulator, 4) - cursor ^ seed) & Integer.MAX_VALUE;
            int key = result % 8;
            // Buckets are created on first use, so only keys that occur are present, in the order
            // first seen.
            List<Integer> group = groups.get(Integer.valueOf(key));
            if (group == null)
            {
                group = new ArrayList<Integer>();
                groups.put(Integer.valueOf(key), group);
            }
            // Stores value ^ cursor using this element's final cursor; recovering the raw value
            // needs that same cursor.
            group.add(Integer.valueOf(value ^ cursor));
        }
        return groups;
    }

    /**
     * Maps one int to another; equal value and state always give equal output.
     */
    public int scrambleInt(int value)
    {
        int seed = this.state ^ value;
        int cursor = Integer.reverseBytes(seed) ^ 0x3b1dc15c;
        // reverseBytes(seed) ^ cursor equals the constant, and XOR with the constant again cancels
        // it, so mixed is simply (991805788 + seed) * 461.
        int mixed = 0x3b1dc15c ^ (Integer.reverseBytes(seed) ^ cursor ^ (991805788 + seed) * 461);
        int accumulator;
        // Parses as ((mixed | cursor) ^ (mixed & 0x149)) < seed, a signed comparison.
        if (((mixed | cursor) ^ mixed & 0x149) < seed)
        {
            // Parses as mixed ^ ((cursor >> (value & 31)) + (seed - value)); seed itself changes
            // only in this branch, which the left term below picks up.
            accumulator = mixed ^ (cursor >> (value & 31)) + (seed - value);
            seed -= seed * value;
        }
        else
        {
            accumulator =
                    Integer.rotateLeft(cursor, cursor & 31) - ((mixed | seed) ^ seed & 0x138);
        }
        // Parses as seed ^ ((accumulator + cursor) ^ (cursor + cursor)).
        int left = seed ^ (accumulator + cursor ^ cursor + cursor);
        int middle = accumulator ^ (cursor + value) * 151;
        int right = (value + middle) * 665 - (this.state + cursor) ^ cursor;
        // Addition binds tighter than XOR, so this is left ^ (rotateLeft(middle, 30) + right).
        return left ^ Integer.rotateLeft(middle, 30) + right;
    }

    /**
     * Returns a new array of min(input length, 32) bytes; a null input gives an empty array, and
     * each output byte depends on all earlier input bytes.
     */
    public byte[] transformBytesWithKey(byte[] input, int seed)
    {
        int cursor = seed ^ this.state;
        int bitCount = Integer.bitCount(cursor);
        int accumulator = 991805826;
        int shift = bitCount ^ 0x3b1dc182;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[limit];
        for (int index = 0; index < limit; index++)
        {
            byte value = input[index];
            // Parses as shift ^= ((shift | state) ^ (shift & 0x3d4)).
            shift ^= (shift | this.state) ^ shift & 0x3d4;
            int rotation = accumulator & 31;
            // This is (shift << rotation) & 3. With rotation 2 or more the low two bits are zero
            // and the branch is 0; rotation 1 gives 0 or 2 from bit 0 of shift; only rotation 0
            // can give all four branches.
            int branch = shift << rotation & 3;
            if (branch == 0)
            {
                cursor -= (Integer.reverseBytes(this.state) ^ accumulator) - (accumulator ^ value);
            }
            else if (branch == 1)
            {
                shift -= shift ^ value;
            }
            else if (branch == 2)
            {
                shift += cursor * accumulator;
            }
            else
            {
                shift -= this.state ^ shift ^ (accumulator ^ this.state);
            }
            // The byte is sign-extended, so input 0xF0 enters as -16, while accumulator >>
            // rotation is an arithmetic shift.
            int product = cursor * value - (accumulator >> rotation);
            accumulator = Integer.reverse(product) ^ product;
            cursor = product ^ shift >>> (value & 31);
            // The cast keeps only the low 8 bits of the mixed int.
            output[index] = (byte) (Integer.rotateLeft(accumulator, 17) ^ cursor ^ shift);
        }
        return output;
    }

    /**
     * Returns gcd(|a| + x, |b| + y) XORed with a mix, where x and y are each 1 to 256 taken from
     * mixed bytes.
     */
    public long gcdMixPair(int a, int b)
    {
        // bitCount gives 0 to 32, so phase starts as one of 33 values near the constant.
        int phase = Integer.bitCount(a ^ b ^ this.state) ^ 0x3b1dc0aa;
        int echo = 991805610 - (991805610 >>> (phase & 31));
        int seed = echo - this.state;
        for (int rounds = 2; rounds > 0; rounds--)
        {
            // Two rounds with rounds at 2 then 1; phase >> (seed & 31) is arithmetic, so a
            // negative phase stays negative and always passes the test.
            if (phase >> (seed & 31) < rounds)
            {
                seed ^= echo - this.state ^ seed >>> (this.state & 31);
            }
            else
            {
                phase = (echo + seed) * 583 + (phase + seed);
            }
        }
        int rotation = a & 31;
        int rotated = Integer.rotateLeft(phase, rotation);
        // The outer rotation cancels rotated, leaving merged = phase ^ rotateLeft(phase, a & 31);
        // when a & 31 is 0, for example a = 32, merged is 0.
        int merged = Integer.rotateLeft(phase, rotation) ^ (phase ^ rotated) ^ rotated;
        int residue = echo - Integer.rotateLeft(merged, echo & 31);
        // Parses as (phase - merged) & 3, so one of the four numbered branches always runs.
        int branch = phase - merged & 3;
        if (branch == 0)
        {
            merged += merged + phase;
        }
        else if (branch == 1)
        {
            residue ^= merged - a + (residue + merged);
        }
        else if (branch == 2)
        {
            residue ^= (phase + merged) * 17;
        }
        else if (branch == 3)
        {
            merged -= residue - this.state - merged * residue;
        }
        else
        {
            merged ^= merged * phase ^ residue * a;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Both
        // operands are at least 1, so the loop below ends and the gcd is at least 1.
        long left = Math.abs((long) a) + (merged & 255) + 1L;
        long right = Math.abs((long) b) + (residue & 255) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (right != 0L)
        {
            // Example: left 16 (a 12 plus 4) and right 24 (b 18 plus 6) go 16 % 24 = 16, then 24 %
            // 16 = 8, then 16 % 8 = 0, leaving left = 8.
            long next = left % right;
            left = right;
            right = next;
        }
        // The int mix merged ^ (rotateLeft(residue, 19) - phase) is sign-extended to long before
        // the XOR, so a negative mix flips all upper 32 bits of the gcd.
        return left ^ (merged ^ Integer.rotateLeft(residue, 19) - phase);
    }

    /**
     * Returns a new array with the first 32 values each multiplied by a factor from 1/(|scaler|+1)
     * up to 128, set by a running mix over the values' bit patterns.
     */
    public double[] scaleDoubles(double[] values)
    {
        int seed = this.state;
        int bitCount = Integer.bitCount(seed);
        int accumulator = 991805343;
        int scaler = bitCount ^ 0x3b1dbf9f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int index = 0; index < limit; index++)
        {
            // Keeps only the low 32 bits of the IEEE bit pattern; for 1.0 (0x3FF0000000000000)
            // that is 0, so values differing only in high bits feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // (state + seed) * 427 & 3 gives 0 to 3; seed alone varies between elements, so
            // branches follow the previous element's mix.
            int branch = (this.state + seed) * 427 & 3;
            if (branch == 0)
            {
                scaler -= Integer.reverse(accumulator) ^ seed;
            }
            else if (branch == 1)
            {
                // (accumulator | accumulator) ^ (accumulator & 0xdb) is accumulator with the bits
                // of 0xdb cleared.
                seed = (accumulator | accumulator) ^ accumulator & 0xdb;
            }
            else if (branch == 2)
            {
                scaler ^= seed + seed;
            }
            else if (branch == 3)
            {
                accumulator -= scaler + accumulator;
            }
            else
            {
                accumulator ^= ((seed | scaler) ^ seed & 0x102) + (scaler + seed) * 685;
            }
            scaler = (scaler + accumulator) * 337;
            // seed is 0 after this line, so the next line subtracts just (accumulator + scaler) *
            // 423 until the loop below assigns seed again.
            seed -= seed;
            accumulator -= seed * accumulator + (accumulator + scaler) * 423;
            for (int loop = 0; loop < 3; loop++)
            {
                // Only this branch reads bits, so an element's bit pattern affects the factor only
                // when the rotated accumulator is at most seed.
                if (Integer.rotateLeft(accumulator, scaler & 31) <= seed)
                {
                    seed = (seed + bits) * 333 - (scaler >>> (accumulator & 31));
                }
                else
                {
                    scaler -= seed + loop;
                }
            }
            // The numerator (mix & 127) + 1 runs 1 to 128 and the denominator |scaler| + 1 is at
            // least 1; taking abs after the double cast avoids the Integer.MIN_VALUE overflow.
            // Example: mix & 127 = 3 and scaler -7 give value * 4 / 8, half the input. Zero stays
            // zero and NaN stays NaN.
            out[index] = values[index] * ((
                    (Integer.rotateLeft(accumulator, 10) ^ seed ^ scaler)
                            & 127) + 1.0d
            ) / (Math.abs((double) scaler) + 1.0d);
        }
        return out;
    }

    /**
     * Like hashIntMatrix but reads each row's capped columns from right to left and feeds cell
     * values into the mix.
     */
    public long hashIntMatrixReverse(int[][] matrix)
    {
        int seed = this.state;
        int bitCount = Integer.bitCount(seed);
        int accumulator = 991805266;
        int cursor = bitCount ^ 0x3b1dbf52;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rowCount; row++)
        {
            if (matrix[row] == null)
            {
                continue;
            }
            int colCount = Math.min(matrix[row].length, 16);
            for (int column = 0; column < colCount; column++)
            {
                // Reads index colCount - 1 - column, so a 20-wide row is read from index 15 down
                // to 0 and indices 16 to 19 are never read. Parses as cursor - (((cell | cursor) ^
                // (cursor & 0x120)) - (seed >> (cursor & 31))).
                int mixed = cursor - (((matrix[row][colCount - 1 - column] | cursor) ^ cursor & 0x120)
                        - (seed >> (cursor & 31)));
                accumulator ^= (this.state + mixed) * 205;
                cursor = (Integer.lowestOneBit(accumulator) ^ mixed) + (mixed & 0x3a6 ^ (mixed | accumulator));
                for (int loop = 0; loop < 3; loop++)
                {
                    // The first branch replaces accumulator outright with a value derived from
                    // state and cursor, so after any pass taking it the earlier accumulator is
                    // gone.
                    if (Integer.rotateRight(cursor, cursor & 31) != seed)
                    {
                        accumulator = (this.state | cursor) ^ cursor & 0x4d;
                    }
                    else
                    {
                        accumulator += cursor >>> (seed & 31);
                    }
                }
                for (int loop = 1; loop >= 0; loop--)
                {
                    // loop runs 1 then 0; in the second pass rotateLeft(seed, 0) is seed
                    // unchanged.
                    cursor += Integer.rotateRight(cursor, this.state & 31) ^ (seed + accumulator) * 547;
                    accumulator ^= Integer.rotateLeft(seed, loop & 31) ^ seed - cursor;
                }
            }
        }
        // Same packing as hashIntMatrix, with a 27-bit rotation in the high word.
        return (long) (Integer.rotateLeft(accumulator, 27) - cursor ^ seed) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Maps one int to another through one of four branch updates chosen by cursor - state.
     */
    public int mixIntSecond(int value)
    {
        int seed = this.state ^ value;
        int cursor = Integer.bitCount(seed) ^ 0x3b1dc1a6;
        // seed is folded in three times: directly, through the reversed product term, and XORed
        // back after the reverse.
        int residue = seed + (Integer.reverse(991805862 - ((seed + seed) * 379 ^ seed * value)) ^ seed);
        int accumulator = (residue + residue) * 327;
        // Parses as (cursor - state) & 3; cursor depends only on the bit count of state ^ value,
        // so values with equal bit counts pick the same branch.
        int branch = cursor - this.state & 3;
        if (branch == 0)
        {
            cursor = accumulator + value - (cursor + value);
        }
        else if (branch == 1)
        {
            accumulator = cursor >>> (value & 31);
        }
        else if (branch == 2)
        {
            accumulator ^= (accumulator + accumulator) * 809;
        }
        else
        {
            accumulator ^= residue >>> (residue & 31) ^ (accumulator + accumulator) * 705;
        }
        // Parses as (rotateLeft(accumulator, 28) + cursor) ^ residue.
        return Integer.rotateLeft(accumulator, 28) + cursor ^ residue;
    }

    /**
     * Same gcd scheme as gcdMixPair with a different mix choosing the offsets.
     */
    public long gcdMixLong(int a, int b)
    {
        int seed = a ^ b ^ this.state;
        int phase = Integer.reverseBytes(seed) ^ 0x3b1dbe86;
        // Parses as (991805062 >>> (seed & 31)) ^ (991805062 - a).
        int echo = 991805062 >>> (seed & 31) ^ 991805062 - a;
        for (int loop = 0; loop < 3; loop++)
        {
            // lowestOneBit(state) is 0 or a power of two, so the test asks whether phase differs
            // from 6 in exactly that bit.
            if ((Integer.lowestOneBit(this.state) ^ phase) == 6)
            {
                phase ^= phase << (a & 31);
            }
            else
            {
                seed += (phase >>> (echo & 31)) + (Integer.highestOneBit(phase) ^ seed);
            }
        }
        int mixed = phase + phase + (Integer.reverse(a) ^ phase) + ((this.state | phase) ^ phase & 0x1e5);
        int spread = phase - seed * mixed;
        int folded = seed ^ Integer.reverseBytes(a);
        // Offsets: folded & 255 plus 1 for a and mixed & 255 plus 1 for b, each 1 to 256.
        long left = Math.abs((long) a) + (folded & 255) + 1L;
        long right = Math.abs((long) b) + (mixed & 255) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (right != 0L)
        {
            long next = left % right;
            left = right;
            right = next;
        }
        // The int mix folded ^ rotateLeft(mixed, 15) ^ spread is sign-extended before the XOR with
        // the gcd.
        return left ^ (folded ^ Integer.rotateLeft(mixed, 15) ^ spread);
    }

    /**
     * Returns a new map whose keys are prefix + key + hex suffix and whose values are the input
     * values passed through String.valueOf; the input is not modified.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix)
    {
        int seed = this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int accumulator = 991805840;
        int echo = reverseBytes ^ 0x3b1dc190;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null)
        {
            return out;
        }
        // A null prefix becomes empty, so keys then start directly with the original key.
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet())
        {
            // String.valueOf turns a null key into "null", which is then hashed and used like any
            // other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // accumulator carries across entries, so each suffix depends on every earlier entry
            // and on the input map's iteration order.
            accumulator ^= Integer.reverse(this.state) ^ echo;
            for (int loop = 4; loop > 0; loop--)
            {
                if ((accumulator ^ loop) != echo)
                {
                    // Parses as accumulator += rotateRight(accumulator, hash & 31) ^ (accumulator
                    // + accumulator).
                    accumulator += Integer.rotateRight(accumulator, hash & 31) ^ accumulator + accumulator;
                }
                else
                {
                    accumulator = accumulator * seed - (seed ^ seed);
                }
            }
            // seed ^ reverse(seed) is a bit palindrome, so Integer.reverse(mirrored) on the next
            // line equals mirrored.
            int mirrored = seed ^ Integer.reverse(seed);
            int blend = mirrored ^ (Integer.reverse(mirrored) ^ accumulator) + mirrored * mirrored;
            int mixed = blend + (Integer.reverse(hash) ^ accumulator ^ Integer.rotateLeft(blend, echo & 31));
            for (int loop = 3; loop >= 0; loop--)
            {
                if (accumulator - this.state != echo)
                {
                    echo += (this.state ^ accumulator) + (echo + hash);
                }
                else
                {
                    mixed ^= (echo + loop) * 739;
                }
            }
            // seed for the next entry comes from this entry's mixed and hash.
            seed = mixed ^ Integer.reverse(hash);
            // The suffix is unmasked, from "0" to "ffffffff"; if two entries build the same final
            // key, the later put replaces the earlier value.
            String finalKey = safePrefix + key
                    + Integer.toHexString(Integer.rotateLeft(accumulator, 16) + echo ^ seed);
            out.put(finalKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with state. seed treats first and second alike, but first is used again
     * below, so swapping the arguments can change the result.
     */
    public int combineInts(int first, int second)
    {
        int seed = second ^ first ^ this.state;
        int reverse = Integer.reverse(seed);
        int phase = 991805443;
        int echo = reverse ^ 0x3b1dc003;
        int shift = seed & 31;
        // This is (seed << (seed & 31)) & 3. When seed & 31 is 1 the shift leaves binary 10 and
        // the branch is 2; for every other seed the low two bits are zero and the branch is 0.
        int branch = seed << shift & 3;
        if (branch == 0)
        {
            phase = 991805443 + Integer.rotateRight(seed, this.state & 31);
        }
        else if (branch == 1)
        {
            echo = seed ^ 0x3b1dc003;
        }
        else if (branch == 2)
        {
            seed = seed * seed - (991805443 << (first & 31));
        }
        else
        {
            seed = 991805443 << shift;
        }
        int mixed = phase - (seed + phase);
        int low = seed ^ Integer.lowestOneBit(mixed);
        int spread = Integer.reverse(echo) ^ mixed;
        // Signed and wrapping: mixed + mixed overflows for large mixed, so a large positive mixed
        // can also pass this test.
        if ((mixed + mixed) <= 13)
        {
            mixed = (mixed & 0x334 ^ (mixed | low)) + (Integer.lowestOneBit(first) ^ low);
            low ^= Integer.rotateLeft(low, low & 31);
        }
        else
        {
            spread += low + low - low * mixed;
        }
        // Parses as (rotateLeft(mixed, 16) + spread) ^ low.
        return Integer.rotateLeft(mixed, 16) + spread ^ low;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks at points chosen by a running mix;
     * joining the chunks gives back exactly that prefix.
     */
    public List<String> splitIntoChunks(String input)
    {
        int seed = this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int accumulator = 991804919;
        int envelope = reverseBytes ^ 0x3b1dbdf7;
        String source = input == null ? "" : input;
        // Counts UTF-16 code units, so a surrogate pair can be split between two chunks or at the
        // 64 cut.
        int limit = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index++)
        {
            char value = source.charAt(index);
            // Simplifies to seed & 0x3d4, since (seed | seed) ^ (seed & 0x3d4) already clears
            // those bits and the outer XOR keeps only them.
            int cursor = seed ^ ((seed | seed) ^ seed & 0x3d4);
            for (int loop = 0; loop < 4; loop++)
            {
                accumulator = accumulator + (accumulator + accumulator) - ((cursor | cursor) ^ cursor & 0x9d);
            }
            seed = cursor + (accumulator + accumulator);
            accumulator = Integer.rotateLeft(accumulator, accumulator & 31) - seed * envelope;
            envelope = Integer.rotateLeft(envelope, accumulator & 31);
            for (int loop = 0; loop < 4; loop++)
            {
                accumulator += this.state ^ envelope;
            }
            // The character is appended before the cut test, so every chunk holds at least one
            // character.
            chunk.append(value);
            // A cut follows when the low two bits of the mix are zero.
            if (((Integer.rotateLeft(accumulator, 26) + envelope ^ seed) & 3) == 0)
            {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; null or empty input returns an empty list.
        if (chunk.length() > 0)
        {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long, visiting them from last to first.
     */
    public long hashLongs(long[] values)
    {
        int seed = this.state;
        int bitCount = Integer.bitCount(seed);
        int accumulator = 991805309;
        int cursor = bitCount ^ 0x3b1dbf7d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++)
        {
            // Reads values[limit - 1 - index]: a 40-element array is read from index 31 down to 0,
            // and elements 32 to 39 are never read.
            long value = values[limit - 1 - index];
            // XOR of the two 32-bit halves; 0x0000000100000001 folds to 0, the same as 0.
            int high = (int) (value ^ (value >>> 32));
            int mixed = seed ^ seed - cursor + (Integer.lowestOneBit(seed) ^ accumulator);
            int branch = mixed * accumulator & 3;
            if (branch == 0)
            {
                // state ^ accumulator ^ accumulator is state, so this branch resets accumulator to
                // state.
                accumulator = this.state ^ accumulator ^ accumulator;
            }
            else if (branch == 1)
            {
                cursor ^= (this.state ^ mixed) + (mixed + mixed) * 319;
            }
            cursor -= (cursor + accumulator) * 267;
            int spread = (this.state + accumulator) * 283 + Integer.rotateRight(cursor, high & 31);
            for (int loop = 0; loop < 2; loop++)
            {
                // spread - spread is 0, so the test reduces to accumulator >= 0.
                if (spread - spread <= accumulator)
                {
                    cursor ^= (spread + accumulator) * 433;
                }
                else
                {
                    cursor -= (this.state | accumulator) ^ accumulator & 0x19d;
                }
            }
            seed = (cursor - high ^ this.state * accumulator) + spread;
        }
        // Packs (rotateLeft(accumulator, 10) - cursor) ^ seed high and accumulator as an unsigned
        // low word.
        return (long) (Integer.rotateLeft(accumulator, 10) - cursor ^ seed) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters with a caller-given seed; null is treated as the empty
     * string, which returns a value built from the starting mix alone.
     */
    public int hashStringWithSeed(String input, int seed)
    {
        int cursor = seed ^ this.state;
        int bitCount = Integer.bitCount(cursor);
        int accumulator = 991805629;
        int mixed = bitCount ^ 0x3b1dc0bd;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        for (int index = 0; index < limit; index++)
        {
            char letter = source.charAt(index);
            int step = mixed - (cursor + (cursor ^ this.state) + this.state) * 229;
            int rotated = Integer.rotateRight(accumulator, step & 31);
            // highestOneBit of a char is 0 for '\0' and otherwise the top set bit, so 'A' (65)
            // contributes 64.
            mixed = step + (Integer.highestOneBit(letter) ^ rotated ^ accumulator - rotated);
            for (int loop = 0; loop < 2; loop++)
            {
                // Parses as ((accumulator | mixed) ^ (accumulator & 0x153)) > 21, a signed
                // comparison.
                if (((accumulator | mixed) ^ accumulator & 0x153) > 21)
                {
                    mixed = accumulator * accumulator;
                }
                else
                {
                    accumulator ^= accumulator - loop + ((accumulator | rotated) ^ accumulator & 0x158);
                }
            }
            // The char widens to 0 to 65535, so a NUL character zeroes cursor.
            cursor = mixed * letter;
        }
        return Integer.rotateLeft(accumulator, 5) - mixed ^ cursor;
    }

    /**
     * Returns min(64, max(0, size)) longs. size enters seed, so sizes 3 and 4 give unrelated
     * sequences, not one a prefix of the other.
     */
    public List<Long> longSequence(int size)
    {
        int seed = this.state ^ size;
        int reverse = Integer.reverse(seed);
        int phase = 991805072;
        int echo = reverse ^ 0x3b1dbe90;
        List<Long> out = new ArrayList<Long>();
        // size -5 yields an empty list and size 100 yields 64 elements.
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++)
        {
            for (int loop = 0; loop < 2; loop++)
            {
                int probe = seed ^ phase;
                // seed ^ phase equals seed only when phase is 0.
                if (probe == seed)
                {
                    // Parses as seed += (echo | index) ^ (echo & 0x39).
                    seed += (echo | index) ^ echo & 0x39;
                }
                else
                {
                    phase = (phase + echo) * 827 ^ probe;
                }
            }
            int mixed = echo - ((seed | index) ^ seed & 0x235);
            int spread = phase ^ mixed - phase;
            echo = (spread + this.state) * 183 + (spread + mixed);
            phase = echo ^ this.state;
            // High word (rotateLeft(phase, 20) ^ seed ^ echo), low word phase as unsigned.
            out.add(Long.valueOf(
                    (long) (Integer.rotateLeft(phase, 20) ^ seed ^ echo) << 32
                            ^ phase & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose running mix equals target, or -1; because
     * the mix carries state, an element's match depends on everything before it.
     */
    public int indexOfMatch(int[] values, int target)
    {
        // target enters seed, so the same array checked against different targets follows
        // different mix paths.
        int seed = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(seed);
        int phase = 991805660;
        int echo = reverseBytes ^ 0x3b1dc0dc;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < limit; index++)
        {
            int value = values[index];
            for (int loop = 0; loop < 4; loop++)
            {
                if (phase - seed > loop)
                {
                    seed += phase + seed - this.state * phase;
                }
                else
                {
                    phase += (echo | echo) ^ echo & 0x348;
                }
            }
            seed -= seed >>> (phase & 31);
            phase -= echo ^ phase;
            echo = phase - value - (phase - seed);
            // Parses as (rotateLeft(phase, 7) ^ seed ^ echo) == target; the loop does not stop, so
            // a later match overwrites an earlier one.
            if ((Integer.rotateLeft(phase, 7) ^ seed ^ echo) == target)
            {
                result = index;
            }
        }
        return result;
    }

    /**
     * Builds keys as prefix + key + unmasked hex suffix with a running mix over key hashes; values
     * pass through String.valueOf.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix)
    {
        int seed = this.state;
        int reverse = Integer.reverse(seed);
        int phase = 991804896;
        int echo = reverse ^ 0x3b1dbde0;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null)
        {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            phase = (phase ^ (Integer.rotateLeft(seed, hash & 31) ^ (seed + hash) * 281))
                    - Integer.rotateLeft(echo, echo & 31);
            for (int loop = 0; loop < 2; loop++)
            {
                // (phase - phase) ^ (seed ^ hash) is seed ^ hash, so each pass sets phase to seed
                // ^ hash.
                phase = phase - phase ^ (seed ^ hash);
                seed -= phase - loop + ((phase | loop) ^ phase & 0x66);
            }
            int mixed = echo * phase ^ (echo + echo) * 769;
            echo = mixed + phase + (seed >>> (mixed & 31));
            // seed - state differs from seed whenever state is nonzero, so the rotation branch
            // runs then and the else branch only when state is 0.
            if (seed - this.state != seed)
            {
                int rotated = phase + Integer.rotateLeft(phase, seed & 31);
                phase = rotated + (hash * seed - (rotated - rotated));
            }
            else
            {
                seed = phase - seed;
            }
            // Colliding final keys keep the later value, and null keys and values appear as
            // "null".
            out.put(safePrefix + key
                            + Integer.toHexString(Integer.rotateLeft(phase, 4) + echo ^ seed),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Buckets the first 32 values into keys 0 to 11; the TreeMap iterates buckets in ascending key
     * order.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo12(int[] values)
    {
        int seed = this.state;
        int phase = 0x3b1dbfb7 ^ Integer.reverse(seed);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int index = 0; index < limit; index++)
        {
            int value = values[index];
            // The low five bits of value set the rotation of seed, so values equal modulo 32 start
            // this mix alike.
            int echo = Integer.rotateRight(seed, value & 31) + (Integer.reverse(phase) ^ seed);
            for (int loop = 0; loop < 3; loop++)
            {
                int scaled = (echo + phase) * 755;
                echo = scaled ^ (Integer.reverseBytes(phase) ^ scaled);
            }
            int mixed = phase * value ^ ((phase | value) ^ phase & 0x1fc);
            int offset = seed - Integer.rotateRight(mixed, mixed & 31);
            seed = offset + (Integer.rotateRight(mixed, echo & 31) - (echo ^ offset));
            phase = mixed ^ seed * mixed - (this.state ^ echo);
            // Clearing the sign bit keeps % 12 in 0 to 11; a result of 29 goes to bucket 5.
            int result = (Integer.rotateLeft(echo, 16) ^ seed ^ phase) & Integer.MAX_VALUE;
            int key = result % 12;
            List<Integer> group = groups.get(Integer.valueOf(key));
            if (group == null)
            {
                group = new ArrayList<Integer>();
                groups.put(Integer.valueOf(key), group);
            }
            // Stores value ^ phase with this element's final phase, not the raw value.
            group.add(Integer.valueOf(value ^ phase));
        }
        return groups;
    }

    /**
     * Counting scheme like countHashedStrings; the token hash enters cursor and the branch choice.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values)
    {
        int seed = this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int accumulator = 991805297;
        int cursor = reverseBytes ^ 0x3b1dbf71;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < limit; index++)
        {
            String value = values[index];
            int h = value == null ? 0 : value.hashCode();
            int mixed = seed - ((cursor + this.state) * 323 - (cursor - cursor));
            cursor = (cursor * accumulator - ((this.state | mixed) ^ mixed & 0x19c) | accumulator)
                    ^ accumulator & 0x16f ^ ((mixed | h) ^ mixed & 0x28e);
            accumulator ^= Integer.rotateLeft(mixed, accumulator & 31);
            seed = mixed - (Integer.reverseBytes(this.state) ^ mixed ^ mixed - this.state);
            // The token's bit count, XORed with seed, picks one of four updates.
            int branch = (Integer.bitCount(h) ^ seed) & 3;
            if (branch == 0)
            {
                accumulator ^= cursor >> (h & 31) ^ (accumulator + seed);
            }
            else if (branch == 1)
            {
                accumulator -= Integer.highestOneBit(seed) ^ seed;
            }
            else if (branch == 2)
            {
                accumulator ^= (accumulator | accumulator) ^ accumulator & 0x114;
            }
            else
            {
                cursor = accumulator << (seed & 31);
            }
            // Both steps come from seed before the loop changes it, so the second step does not
            // see the first step's update.
            int[] steps = {(seed + h) * 645, (h | seed) ^ seed & 0x2ed};
            for (int loop = 0; loop < 2; loop++)
            {
                int step = steps[loop];
                seed = seed + step + (Integer.lowestOneBit(step) ^ cursor);
            }
            // Suffix ((rotateLeft(accumulator, 5) ^ seed ^ cursor) & 31) in hex, one or two
            // digits, after the trimmed token.
            String key = (values[index] == null ? "" : values[index].trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 5) ^ seed ^ cursor) & 31);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks like splitIntoChunks but returns an array and
     * cuts when the low three bits of the mix are zero.
     */
    public String[] chunkStringByHash(String input)
    {
        int seed = this.state;
        int reverse = Integer.reverse(seed);
        int accumulator = 991805129;
        int cursor = reverse ^ 0x3b1dbec9;
        String source = input == null ? "" : input;
        int limit = Math.min(source.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < limit; index++)
        {
            char c = source.charAt(index);
            // Three rounds with loop at 2, 1, 0, each folding the character and state into seed
            // and then seed into accumulator.
            for (int loop = 2; loop >= 0; loop--)
            {
                seed ^= cursor - c + (this.state + cursor) * 95;
                accumulator ^= seed - loop;
            }
            // ticks holds three values from the current cursor, seed and mixed, folded into cursor
            // in a fixed order.
            int[] ticks = new int[3];
            cursor ^= Integer.highestOneBit(accumulator) ^ accumulator;
            int mixed = accumulator + (cursor + seed) * 547;
            ticks[0] = cursor >>> (mixed & 31);
            ticks[1] = (seed + mixed) * 885;
            ticks[2] = Integer.bitCount(mixed) ^ seed;
            for (int loop = 0; loop < 3; loop++)
            {
                cursor ^= (ticks[loop] | cursor) ^ cursor & 0xb7;
            }
            accumulator = mixed * mixed;
            chunk.append(c);
            // On average about one cut per eight characters for a uniform mix; a trailing
            // remainder is flushed after the loop.
            if (((Integer.rotateLeft(accumulator, 1) + cursor ^ seed) & 7) == 0)
            {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0)
        {
            out.add(chunk.toString());
        }
        // Null or empty input gives an empty array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds keys as prefix + key + unmasked hex suffix and copies the values through
     * String.valueOf; the values take no part in the mix.
     */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix)
    {
        int seed = this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int value = 991805750;
        int echo = reverseBytes ^ 0x3b1dc136;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null)
        {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Signed and wrapping: echo + state can overflow and pick the else branch for large
            // echo.
            if (echo + this.state >= 23)
            {
                seed = seed
                        + (seed - value - (seed + seed) * 243)
                        - (value + this.state);
            }
            else
            {
                echo += (echo << (value & 31)) - (echo + value) * 737;
            }
            echo ^= (echo ^ echo) - hash * echo;
            int mixed = seed + (echo - this.state - (value + seed));
            for (int loop = 0; loop < 2; loop++)
            {
                value = (Integer.reverse(this.state) ^ echo) - (value - value);
                mixed += (echo ^ mixed) + (this.state + mixed) * 285;
            }
            // seed is carried to the next entry, linking each suffix to earlier entries.
            seed = mixed - (Integer.rotateRight(value, value & 31) ^ ((value | value) ^ value & 0x256));
            // The suffix is (rotateLeft(value, 11) + echo) ^ seed in hex, so it depends on the
            // key's hash and on the entries before it.
            String finalKey = safePrefix + key
                    + Integer.toHexString(Integer.rotateLeft(value, 11) + echo ^ seed);
            out.put(finalKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 keys under trimmed key plus a hex suffix from a running mix.
     */
    public Map<String, Integer> countStringKeys(String[] keys)
    {
        int seed = this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int accumulator = 991805050;
        int cursor = reverseBytes ^ 0x3b1dbe7a;
        int limit = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < limit; index++)
        {
            String key = keys[index];
            int hash = key == null ? 0 : key.hashCode();
            // Parses as (cursor * hash) & 3; a null key or a hash of 0 always gives branch 0.
            int branch = cursor * hash & 3;
            if (branch == 0)
            {
                cursor += cursor + hash ^ (Integer.bitCount(this.state) ^ seed);
            }
            else if (branch == 1)
            {
                cursor -= accumulator ^ seed ^ (Integer.reverseBytes(seed) ^ cursor);
            }
            else if (branch == 2)
            {
                Integer.rotateLeft(cursor, seed & 31);
            }
            else
            {
                seed ^= accumulator - seed + (accumulator - accumulator);
            }
            // accumulator is rebuilt from the key hash's top bit and seed, dropping its earlier
            // value.
            accumulator = Integer.highestOneBit(hash) ^ seed;
            cursor ^= (this.state | cursor) ^ cursor & 0x141 ^ (seed + accumulator) * 17;
            // Suffix ((rotateLeft(accumulator, 13) - cursor) ^ seed) & 31 in hex after the trimmed
            // key.
            String finalKey = (keys[index] == null ? "" : keys[index].trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 13) - cursor ^ seed) & 31);
            counts.put(finalKey, counts.getOrDefault(finalKey, 0) + 1);
        }
        return counts;
    }

    /**
     * Folds the first 32 longs in forward order into one long.
     */
    public long mixLongs(long[] values)
    {
        int seed = this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int accumulator = 991804950;
        int cursor = reverseBytes ^ 0x3b1dbe16;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++)
        {
            long value = values[index];
            int high = (int) (value ^ (value >>> 32));
            int mixed = cursor * accumulator + (cursor - cursor);
            // The accumulator rotated by its own low five bits picks the branch; branches 2 and 3
            // share the seed update.
            int branch = Integer.rotateLeft(accumulator, accumulator & 31) & 3;
            if (branch == 0)
            {
                accumulator += (this.state + seed) * 477;
            }
            else if (branch == 1)
            {
                accumulator = Integer.rotateRight(mixed, this.state & 31);
            }
            else
            {
                seed = Integer.reverse(seed) ^ mixed;
            }
            if ((mixed + mixed) * 761 >= accumulator)
            {
                // The shift amount is ((seed >>> (high & 31)) ^ mixed) & 31, so the element's
                // folded bits choose how far accumulator is shifted.
                accumulator += accumulator >>> ((seed >>> (high & 31) ^ mixed) & 31);
            }
            int rotated = Integer.rotateRight(accumulator, this.state & 31);
            // Arithmetic shift, so a negative rotated keeps cursor negative.
            cursor = rotated >> (high & 31);
            seed = (rotated + (rotated << (cursor & 31)) << (accumulator & 31))
                    + ((this.state | accumulator) ^ accumulator & 0x165);
        }
        // Packs (rotateLeft(accumulator, 21) + cursor) ^ seed high and accumulator as an unsigned
        // low word.
        return (long) (Integer.rotateLeft(accumulator, 21) + cursor ^ seed) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, size)) longs from a mix seeded by size and state.
     */
    public List<Long> longSequenceB(int size)
    {
        int seed = this.state ^ size;
        int reverse = Integer.reverse(seed);
        int phase = 991805820;
        int cursor = reverse ^ 0x3b1dc17c;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++)
        {
            // Rotation amount (count - 1 - index) & 31 counts down, so for size 3 cursor is
            // rotated by 2, 1 and 0.
            seed ^= this.state * cursor ^ Integer.rotateLeft(cursor, count - 1 - index & 31);
            // The rotation amount is ((phase ^ (phase & 0x154)) + (phase ^ cursor)) & 31.
            cursor ^= Integer.rotateRight(seed, ((phase | phase) ^ phase & 0x154) + (phase ^ cursor) & 31);
            // Equals seed with the bits of 0x3a5 cleared.
            int mixed = (seed | seed) ^ seed & 0x3a5;
            for (int loop = 0; loop < 4; loop++)
            {
                int merged = mixed | seed;
                if ((mixed & 0x297 ^ merged) < mixed)
                {
                    mixed += mixed * seed ^ cursor * mixed;
                }
                else
                {
                    mixed ^= merged ^ seed & 0x7e;
                }
            }
            // A left shift by seed's own low five bits; seed & 31 of 0 leaves phase equal to seed.
            phase = seed << (seed & 31);
            // High word (rotateLeft(phase, 4) - cursor) ^ seed, low word phase as unsigned.
            out.add(
                    Long.valueOf(
                            (long) (Integer.rotateLeft(phase, 4) - cursor ^ seed) << 32
                                    ^ phase & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, last to first, into one long.
     */
    public long hashLongsAlt(long[] values)
    {
        int seed = this.state;
        int bitCount = Integer.bitCount(seed);
        int accumulator = 991805032;
        int phase = bitCount ^ 0x3b1dbe68;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++)
        {
            long value = values[limit - 1 - index];
            int high = (int) (value ^ (value >>> 32));
            // Parses as accumulator ^ (accumulator - high).
            int mixed = accumulator ^ accumulator - high;
            int echo = mixed + (mixed + seed) * 175;
            // seed ^ (seed ^ phase) is phase, so spread starts each element equal to phase.
            int spread = seed ^ (seed ^ phase);
            for (int loop = 0; loop < 3; loop++)
            {
                if ((echo ^ echo) <= 18)
                {
                    echo ^= phase - echo - this.state * spread;
                }
                else
                {
                    spread ^= echo >> (phase & 31);
                }
            }
            int[] parts = new int[3];
            parts[0] = echo - spread;
            int shift = phase & 31;
            parts[1] = echo >> shift;
            // The element's folded bits enter here through high * echo.
            parts[2] = high * echo;
            for (int loop = 0; loop < 3; loop++)
            {
                echo = Integer.rotateRight(phase, shift) + Integer.rotateLeft(spread, parts[loop] & 31);
            }
            seed = spread + (phase - echo);
            accumulator = echo + (this.state + seed);
        }
        // Packs (rotateLeft(accumulator, 18) - phase) ^ seed high and accumulator as an unsigned
        // low word.
        return (long) (Integer.rotateLeft(accumulator, 18) - phase ^ seed) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Same gcd scheme as gcdMixPair with offsets from seed and format.
     */
    public long gcdCombine(int a, int b)
    {
        int seed = a ^ b ^ this.state;
        int phase = 0x3b1dbe2f ^ Integer.reverseBytes(seed);
        int echo = 1983609950 + phase;
        int merged;
        if (Integer.rotateLeft(echo, this.state & 31) >= phase)
        {
            merged = phase - Integer.rotateLeft(phase, phase & 31) + (this.state + seed);
        }
        else
        {
            merged = phase ^ phase - echo + (Integer.lowestOneBit(echo) ^ echo);
        }
        // Parses as (merged | echo) ^ (merged & 0x2ac).
        int blend = (merged | echo) ^ merged & 0x2ac;
        int format = echo + (blend ^ ((seed | this.state) ^ seed & 0x3c));
        int tail = merged - (this.state * seed + (merged ^ a));
        // Offsets seed & 255 plus 1 and format & 255 plus 1 keep both operands at least 1.
        long a64 = Math.abs((long) a) + (seed & 255) + 1L;
        long b64 = Math.abs((long) b) + (format & 255) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (b64 != 0L)
        {
            long next = a64 % b64;
            a64 = b64;
            b64 = next;
        }
        // The mix seed ^ rotateLeft(format, 27) ^ tail is sign-extended before XOR with the gcd.
        return a64
                ^ (seed ^ Integer.rotateLeft(format, 27) ^ tail);
    }

    /**
     * Builds keys as prefix + key + hex suffix and copies values through String.valueOf.
     */
    public Map<String, String> prefixMapKeysFixed(Map<String, String> input, String prefix)
    {
        int phase = Integer.reverse(this.state) ^ 0x3b1dc07b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null)
        {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet())
        {
            String key = String.valueOf(entry.getKey());
            // seed is derived from phase and state alone, so the suffix sequence depends on each
            // entry's position in iteration order, not on its key or value.
            int seed = phase + phase - (phase - this.state);
            phase = 991805545 + ((seed >> (this.state & 31)) - 991805545 * seed);
            for (int loop = 0; loop < 4; loop++)
            {
                // Four passes of an unsigned right shift by state & 31; when that is 0 each pass
                // XORs phase with itself and leaves 0.
                phase ^= phase >>> (this.state & 31);
            }
            // Two maps of equal size get the same suffixes position by position; a key that turns
            // out equal to another's final key overwrites it.
            out.put(
                    safePrefix + key
                            + Integer.toHexString(Integer.rotateLeft(991805563, 3) ^ seed ^ phase),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, size)) longs.
     */
    public List<Long> longSequenceAlt(int size)
    {
        int seed = this.state ^ size;
        int phase = 0x3b1dc163 ^ Integer.reverse(seed);
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, size));
        for (int index = 0; index < count; index++)
        {
            int mixed = phase ^ Integer.reverse(seed);
            int low = Integer.lowestOneBit(mixed) ^ seed;
            // Parses as (mixed - seed) & 3; values 2 and 3 both take the else branch.
            int branch = mixed - seed & 3;
            if (branch == 0)
            {
                seed += seed + low;
            }
            else if (branch == 1)
            {
                mixed = (seed + seed) * 247;
            }
            else
            {
                seed -= low + low - (low + seed);
            }
            int spread = (Integer.bitCount(this.state) ^ mixed) + (low - mixed);
            seed ^= (Integer.reverse(this.state) ^ mixed) + ((spread | spread) ^ spread & 0x1f6);
            phase = (mixed & 0x96 ^ (this.state | mixed)) + (seed >> (spread & 31));
            // Low word is spread as unsigned; high word is (rotateLeft(spread, 26) - phase) ^
            // seed.
            out.add(Long.valueOf(
                    spread & 0xffffffffL ^ (long) (Integer.rotateLeft(spread, 26) - phase ^ seed) << 32));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed string plus a hex suffix.
     */
    public Map<String, Integer> countStringsAlt(String[] values)
    {
        int seed = this.state;
        int reverse = Integer.reverse(seed);
        int accumulator = 991805094;
        int phase = reverse ^ 0x3b1dbea6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < limit; index++)
        {
            String key = values[index];
            int h = key == null ? 0 : key.hashCode();
            for (int loop = 0; loop < 3; loop++)
            {
                // Three rounds; phase >> (state & 31) is arithmetic, so a negative phase adds a
                // negative term.
                seed += (phase >> (this.state & 31)) + accumulator * phase;
            }
            int mixed = accumulator + (accumulator >>> (accumulator & 31));
            for (int loop = 0; loop < 2; loop++)
            {
                if ((Integer.highestOneBit(this.state) ^ seed) < mixed)
                {
                    mixed ^= mixed + mixed - (seed - mixed);
                }
                else
                {
                    phase -= mixed ^ mixed;
                }
            }
            // Parses as (phase >>> (h & 31)) ^ (phase << (state & 31)); the string's hash enters
            // here for the first time.
            accumulator = phase >>> (h & 31) ^ phase << (this.state & 31);
            phase ^= seed * h;
            seed = phase * accumulator;
            // Suffix ((rotateLeft(accumulator, 27) - phase) ^ seed) & 31 in hex after the trimmed
            // string.
            String outKey = (key == null ? "" : key.trim())
                    + Integer.toHexString((Integer.rotateLeft(accumulator, 27) - phase ^ seed) & 31);
            out.put(outKey, out.getOrDefault(outKey, 0) + 1);
        }
        return out;
    }

    /**
     * Folds at most 16 by 16 cells, reading each row's capped columns from right to left.
     */
    public long hashIntMatrixAlt(int[][] matrix)
    {
        int seed = this.state;
        int reverse = Integer.reverse(seed);
        int accumulator = 991805398;
        int phase = reverse ^ 0x3b1dbfd6;
        int limit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < limit; row++)
        {
            if (matrix[row] == null)
            {
                continue;
            }
            int cols = Math.min(matrix[row].length, 16);
            for (int column = 0; column < cols; column++)
            {
                int value = matrix[row][cols - 1 - column];
                for (int loop = 2; loop > 0; loop--)
                {
                    if ((accumulator - loop) == accumulator)
                    {
                        seed += (phase | accumulator) ^ phase & 0x263;
                    }
                    else
                    {
                        seed ^= seed << (loop & 31);
                    }
                }
                phase -= seed * this.state;
                int spread = accumulator - (accumulator ^ seed);
                // Parses as seed ^ ((value + seed) * 607).
                int mixed = seed ^ (value + seed) * 607;
                accumulator = spread + ((spread >>> (this.state & 31)) + mixed * phase);
                seed = mixed - Integer.rotateRight(accumulator, accumulator & 31);
            }
        }
        // Packs (rotateLeft(accumulator, 2) - phase) ^ seed high and accumulator as an unsigned
        // low word.
        return (long) (Integer.rotateLeft(accumulator, 2) - phase ^ seed) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Maps one int to another through three compare rounds.
     */
    public int mixIntThird(int value)
    {
        int seed = this.state ^ value;
        int phase = 0x3B1DBFE9 ^ Integer.reverseBytes(seed);
        // When value & 31 is 0 the rotation is a no-move and merged starts at 0.
        int merged = seed - Integer.rotateRight(seed, value & 31);
        int blend = (phase >>> (merged & 31)) - (phase >>> (phase & 31) ^ (phase ^ merged));
        int sum = phase + value;
        for (int loop = 0; loop < 3; loop++)
        {
            // Each round either grows blend or mixes blend into merged; which one depends on the
            // current sum and merged.
            if (Integer.rotateLeft(sum, merged & 31) <= merged)
            {
                blend += (this.state + blend) * 351 ^ ((sum | merged) ^ sum & 0x8f);
            }
            else
            {
                merged ^= (blend + blend) * 867;
            }
        }
        // Parses as (rotateLeft(blend, 30) - sum) ^ merged.
        return Integer.rotateLeft(blend, 30) - sum ^ merged;
    }

    /**
     * Same gcd scheme as the other gcd methods, with no loop before the gcd.
     */
    public long gcdPair(int a, int b)
    {
        int seed = Integer.reverseBytes(a ^ b ^ this.state) ^ 0x3b1dc098;
        int rotated = Integer.rotateRight(seed, this.state & 31) + (Integer.highestOneBit(this.state) ^ seed);
        int mixed = seed + (Integer.rotateRight(seed, 24) - (seed ^ rotated));
        int phase = 991805592 + Integer.rotateRight(rotated, rotated & 31);
        // Offsets rotated & 255 plus 1 and phase & 255 plus 1, each 1 to 256.
        long left = Math.abs((long) a) + (rotated & 255) + 1L;
        long right = Math.abs((long) b) + (phase & 255) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (right != 0L)
        {
            long next = left % right;
            left = right;
            right = next;
        }
        // The int mix mixed ^ rotateLeft(phase, 10) ^ rotated is sign-extended before the XOR.
        return left
                ^ (mixed ^ (Integer.rotateLeft(phase, 10) ^ rotated));
    }

    /**
     * Starts from MixHasher2.foldInt of the value, then mixes that with state through one of four
     * branches.
     */
    public int mixWithFactory(int value)
    {
        // A new MixHasher2 is built on every call, and this method's result depends on what its
        // foldInt returns.
        int base = new MixHasher2().foldInt(value);
        int seed = this.state ^ base;
        int echo = 0x3B1DC14F ^ Integer.reverse(seed);
        // The low two bits of seed pick the branch; branches 2 and 3 set offset and leave seed
        // unchanged.
        int branch = seed & 3;
        int offset = 0;
        if (branch == 0)
        {
            int left = (echo + seed) * 311;
            int right = seed * 535;
            seed -= left ^ right;
        }
        else if (branch == 1)
        {
            int left = echo * 739;
            int right = seed - seed;
            seed -= left ^ right;
        }
        else if (branch == 2)
        {
            offset = 0 - seed;
        }
        else
        {
            offset = (this.state + seed) * 605 - (seed + seed) * 737;
        }
        // Parses as (rotateLeft(echo * base + (offset ^ lowestOneBit(seed)), 22) - echo) ^ (seed -
        // ((seed + base) * 917 + (seed - base))).
        return Integer.rotateLeft(echo * base + (offset ^ Integer.lowestOneBit(seed)), 22) - echo
                ^ seed - ((seed + base) * 917 + (seed - base));
    }

    /**
     * Returns a new array with one mixed int for each of the first 32 inputs.
     */
    public int[] transformInts(int[] values)
    {
        int seed = this.state;
        int reverseBytes = Integer.reverseBytes(seed);
        int accumulator = 991804900;
        int cursor = reverseBytes ^ 0x3b1dbde4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++)
        {
            int input = values[index];
            int mixed = (accumulator ^ (seed ^ cursor) + (cursor ^ input))
                    + (((seed | seed) ^ seed & 0x318) + (cursor - input));
            // seed - (seed + seed) is -seed, so this negates seed with wrapping; Integer.MIN_VALUE
            // stays Integer.MIN_VALUE.
            seed -= seed + seed;
            accumulator = mixed ^ this.state;
            for (int loop = 3; loop >= 0; loop--)
            {
                // reverseBytes(state) is fixed, so the branch in each pass depends only on
                // accumulator, which these passes do not change.
                if ((Integer.reverseBytes(this.state) ^ accumulator) > accumulator)
                {
                    cursor = accumulator - this.state;
                }
                else
                {
                    seed += (Integer.reverseBytes(loop) ^ cursor) + (accumulator ^ loop);
                }
            }
            // Parses as (rotateLeft(accumulator, 21) - cursor) ^ seed.
            out[index] = Integer.rotateLeft(accumulator, 21) - cursor ^ seed;
        }
        return out;
    }

    /**
     * Same gcd scheme as gcdMixPair with offsets phase & 255 plus 1 and tail & 255 plus 1.
     */
    public long gcdTriple(int a, int b)
    {
        int seed = a ^ b ^ this.state;
        int cursor = Integer.reverse(seed) ^ 0x3b1dbe4a;
        // (cursor | cursor) ^ (cursor & 0x133) is cursor with those bits cleared, so phase is that
        // value minus seed.
        int phase = seed - (seed + seed - ((cursor | cursor) ^ cursor & 0x133));
        int tail = 0x3b1dbe4a ^ (phase + cursor) * 397;
        int shift = tail & 31;
        // As in combineInts, (tail << (tail & 31)) & 3 is 2 when tail & 31 is 1 and 0 otherwise.
        int branch = tail << shift & 3;
        if (branch == 0)
        {
            cursor += (cursor >> shift) - (tail >>> shift);
        }
        else if (branch == 1)
        {
            phase -= cursor + cursor;
        }
        else if (branch == 2)
        {
            cursor = cursor + tail + (Integer.reverse(a) ^ tail);
        }
        else
        {
            cursor ^= tail >> (this.state & 31);
        }
        int echo = cursor + (tail - this.state);
        for (int loop = 0; loop < 3; loop++)
        {
            // The ternary tests (phase >> loop) <= 27 each pass; a negative phase always takes the
            // first arm.
            echo -= phase >> (loop & 31) <= 27
                    ? (tail | tail) ^ tail & 0x292 ^ (this.state ^ phase)
                    : (echo >> shift) - this.state * echo;
        }
        long left = Math.abs((long) a) + (phase & 255) + 1L;
        long right = Math.abs((long) b) + (tail & 255) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (right != 0L)
        {
            long next = left % right;
            left = right;
            right = next;
        }
        // Parses as left ^ (phase ^ (rotateLeft(tail, 8) + echo)) after sign-extending the int
        // part.
        return left
                ^ (phase ^ Integer.rotateLeft(tail, 8) + echo);
    }

    /**
     * Returns the last index among the first 32 whose running mix equals target, or -1.
     */
    public int findMatchIndex(int[] values, int target)
    {
        int seed = this.state ^ target;
        int bitCount = Integer.bitCount(seed);
        int info = 991805349;
        int phase = bitCount ^ 0x3b1dbfa5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < limit; index++)
        {
            int value = values[index];
            Integer.reverse(info);
            Integer.reverse(info);
            for (int loop = 0; loop < 4; loop++)
            {
                phase = info * info;
            }
            // Parses as (phase * seed) & 3.
            int branch = phase * seed & 3;
            if (branch == 0)
            {
                phase ^= phase >>> (this.state & 31);
            }
            else if (branch == 1)
            {
                info -= this.state ^ seed;
            }
            else if (branch == 2)
            {
                seed += (info | seed) ^ info & 0x28c;
            }
            else
            {
                phase -= phase + info ^ Integer.rotateLeft(phase, phase & 31);
            }
            int product = info - info * value;
            seed = ((seed | seed) ^ seed & 0xf3) - (seed + product);
            // Parses as (phase & 0xf8) ^ (phase | value), so the element's value is ORed into
            // phase here.
            phase = phase & 0xf8 ^ (phase | value);
            info = product - value ^ seed * value;
            // Parses as ((rotateLeft(info, 9) - phase) ^ seed) == target; later matches replace
            // earlier ones.
            if ((Integer.rotateLeft(info, 9) - phase ^ seed) == target)
            {
                result = index;
            }
        }
        return result;
    }

    /**
     * Folds the first 32 longs in forward order into one long.
     */
    public long hashLongsSecond(long[] values)
    {
        int seed = this.state;
        int bitCount = Integer.bitCount(seed);
        int accumulator = 991805503;
        int phase = bitCount ^ 0x3b1dc03f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++)
        {
            long value = values[index];
            int high = (int) (value ^ (value >>> 32));
            int mixed = (accumulator ^ seed) - (seed + high);
            for (int loop = 0; loop < 3; loop++)
            {
                // Three rounds doubling seed minus phase, while phase absorbs the lowest set bit
                // of state XORed with mixed.
                seed += seed - phase;
                phase += (Integer.lowestOneBit(this.state) ^ mixed) - (phase ^ phase);
            }
            phase += (seed + high) * 287 - (mixed ^ phase);
            int spread = mixed - ((seed ^ mixed) + Integer.rotateLeft(mixed, high & 31));
            for (int loop = 0; loop < 2; loop++)
            {
                // Signed and wrapping: phase + seed can overflow, which flips the outcome of the
                // test.
                if (phase + seed < spread)
                {
                    spread -= Integer.lowestOneBit(seed) ^ seed;
                }
                else
                {
                    seed = spread << (seed & 31);
                }
            }
            // accumulator is rebuilt each element from seed, state and spread, so its earlier
            // value enters only through mixed.
            accumulator = (this.state + seed) * 397 ^ spread;
        }
        // Packs (rotateLeft(accumulator, 30) + phase) ^ seed high and accumulator as an unsigned
        // low word.
        return (long) (Integer.rotateLeft(accumulator, 30) + phase ^ seed) << 32 ^ accumulator & 0xffffffffL;
    }

    /**
     * Returns min(input length, 32) bytes mixed with the key k and state; null input gives an
     * empty array.
     */
    public byte[] transformBytesAlt(byte[] input, int k)
    {
        int seed = k ^ this.state;
        int bitCount = Integer.bitCount(seed);
        int phase = 991805126;
        int envelope = bitCount ^ 0x3b1dbec6;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int index = 0; index < limit; index++)
        {
            byte b = input[index];
            int shift = phase & 31;
            int track = seed - ((envelope << shift) + (envelope - b));
            if ((track ^ phase) <= envelope)
            {
                track -= track ^ track;
                // Arithmetic shift, so a negative envelope stays negative.
                envelope >>= shift;
            }
            else
            {
                phase -= phase - track + (phase - envelope);
            }
            // The byte is sign-extended, so 0x80 enters as -128.
            phase -= phase ^ b;
            int value = track - (Integer.bitCount(b) ^ envelope);
            for (int loop = 0; loop < 2; loop++)
            {
                // envelope - (envelope - value) is value, so each pass sets envelope to value.
                envelope -= envelope - value;
            }
            seed = value + (envelope + phase) * 693;
            // Parses as (rotateLeft(phase, 28) + envelope) ^ seed; the cast keeps the low 8 bits.
            out[index] = (byte) (Integer.rotateLeft(phase, 28) + envelope ^ seed);
        }
        return out;
    }
}
