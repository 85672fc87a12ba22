/*
 * Every public method turns its arguments into a result through integer bit mixing: rotations,
 * byte and bit reversals, popcounts, shifts and multiplications, all wrapping on overflow. Each
 * call starts fresh local variables, usually named state, mix and derivedSeed, from the public
 * seed field and fixed constants, updates them once per input element, and builds the output from
 * them. Results therefore depend only on seed, the arguments and the order of the elements, and no
 * method writes to this object's fields. Null arrays, strings and collections are treated as
 * empty, and only the first 32 elements, 64 characters or 16 by 16 cells are read. Two-halved long
 * results put one mixed int in the high word and a masked int in the low word.
 */
package app.hash84;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic hash mixing routines driven by a fixed seed.
 * Inputs are capped in size before they are mixed.
 */
public final class HashMixer8 {
    /**
     * Every method reads this field, and several read it again inside their loops. It is public
     * and not final, so assigning a new value changes every later result.
     */
    public int seed = 234339;
    public final long salt;

    /**
     * Constructs a HashMixer8 instance with a fixed salt value.
     */
    public HashMixer8() {
        this.salt = 462877295L;
    }

    // =====================
    // Split text into chunks using a hash-driven rule
    // =====================
    public String[] splitText(String text) {
        // Compute derived seed from instance seed
        int state = seed;
        // The capped prefix is split into consecutive non-empty chunks, so joining the returned
        // array in order gives back the first min(length, 64) characters. The variable state is
        // never reassigned here and stays equal to seed for the whole call, so history carries
        // only through mix and derivedSeed.
        int reversed = Integer.reverse(state);
        int mix = 462878260;
        int derivedSeed = reversed ^ 0x1b96f634;

        // A null text becomes the empty string, which skips the loop and returns a zero-length
        // array.
        if (text == null) text = "";
        // Only indexes 0 to limit-1 are read. A 100-character string yields chunks that cover
        // indexes 0 to 63 only.
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Initialize 2-element array
            int[] rule = new int[2];
            char ch = text.charAt(i);

            // Compute hash state
            int current = this.seed;
            // step is rebuilt for each character from derivedSeed, seed, state and mix; next then
            // adds a multiple of step plus mix.
            int step = derivedSeed + ((current + derivedSeed) * 765 ^ derivedSeed + current) ^ Integer.rotateLeft(state, state & 0x1f) + (mix >> (mix & 0x1f));
            int next = step + ((step + mix) * 351 ^ ((step | mix) ^ step & 0x4e));
            // The character enters the mixing only through rule[0], which is folded into mix just
            // below.
            rule[0] = (state | ch) ^ state & 0xc;
            rule[1] = mix * mix;

            // Fold rule array into mix
            for (int rIdx = 0; rIdx < rule.length; rIdx++) {
                // Each entry subtracts (bitCount(entry) ^ mix) from mix, and each subtraction
                // reads the mix left by the one before. Swapping the two entries would therefore
                // change the result.
                mix -= Integer.bitCount(rule[rIdx]) ^ mix;
            }

            // Apply envelope step
            if ((mix + next) * 915 >= 25) {
                // Both branches replace derivedSeed with a value built from next, so the previous
                // derivedSeed carries forward only through next.
                derivedSeed = next - (state * state - Integer.rotateRight(mix, next & 0x1f));
            } else {
                derivedSeed = next ^ next * next;
            }

            // Append character
            sb.append(ch);

            // Break chunk when low bits satisfy condition
            if (((Integer.rotateLeft(mix, 31) - derivedSeed ^ state) & 5) == 0) {
                // Mask 5 tests bits 0 and 2 of (rotl(mix,31) - derivedSeed) ^ state. The cut
                // happens after the character has been appended, so a chunk always holds at least
                // one character.
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Add remaining chunk
        if (sb.length() > 0) {
            // The trailing chunk is added only when non-empty, so no chunk in the result is ever
            // an empty string.
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    // =====================
    // Derive hash-coded values from up to 32 ints and sort them
    // =====================
    public int[] mixSortInts(int[] input, boolean descending) {
        // Compute derived seed from instance seed
        int state = seed;
        // The result has length min(input.length, 32) and holds the mixed values, not the inputs.
        // mix and state carry across elements, so each output depends on every earlier input.
        int mix = Integer.reverseBytes(state) ^ 0x1b96f2e0;

        // A null input yields a zero-length result.
        if (input == null) input = new int[0];
        int n = Math.min(input.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];

            // Compute hash state
            int step = state ^ (mix ^ val) - Integer.rotateLeft(state, val & 0x1f);

            // Select transformation based on bit pattern
            switch ((Integer.lowestOneBit(462877408) ^ mix) & 3) {
                // The selector is (lowestOneBit(constant) ^ mix) & 3. With a fixed constant, the
                // branch depends only on the low two bits of mix as they stand before this
                // element.
                case 0:
                    mix ^= mix >> (mix & 0x1f);
                    break;
                case 1:
                    step = 462877408 - mix;
                    break;
                case 2:
                    mix -= (Integer.highestOneBit(mix) ^ 0x1b96f2e0) + (mix - step);
                    break;
                case 3:
                    step += step * 462877408;
                    break;
                default:
                    step = Integer.rotateLeft(mix, step & 0x1f);
            }

            // mix and state are both rebuilt from step, which already holds val, so the chain
            // passes every input forward into later outputs.
            mix = mix - (step * mix + 462876800) + ((0x1b96f2e0 | step) ^ 0x20 ^ (val + step) * 747);
            state = step ^ ((this.seed | step) ^ step & 0x286);
            result[i] = Integer.rotateLeft(462877408, 11) ^ state ^ mix;
        }

        // Insertion sort; descending when requested
        for (int i = 1; i < n; i++) {
            // This is an insertion sort over at most 32 entries. Each key moves left past
            // predecessors that are greater (ascending) or smaller (descending). Equal values
            // never pass each other. Ascending example on [5, 2, 4]: 2 shifts 5 right to give [2,
            // 5, 4], then 4 shifts 5 right to give [2, 4, 5].
            int key = result[i];
            int j = i - 1;
            while (j >= 0 && (descending ? result[j] < key : result[j] > key)) {
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }

        return result;
    }

    // =====================
    // Chunk a string read from its end using a hash-driven rule
    // =====================
    public List<String> chunkString(String text) {
        // Compute derived seed from instance seed
        int state = seed;
        // The capped prefix is read backwards, and a chunk closes when bit 0 of the mixed value is
        // zero. For "abc" the characters arrive as c, b, a, so the returned ArrayList concatenates
        // to "cba".
        int reversed = Integer.reverse(state);
        int mix = 462877732;
        int derivedSeed = reversed ^ 0x1b96f424;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks the capped prefix from its end. For a 100-character string the
            // first character read is index 63, not index 99.
            char ch = text.charAt(limit - 1 - i);

            // Compute hash state
            derivedSeed ^= state + ch - Integer.rotateLeft(mix, mix & 0x1f);
            // Precedence makes this mix ^ (derivedSeed - ch), so the character enters step
            // directly as well as through derivedSeed above.
            int step = mix ^ derivedSeed - ch;
            int current = this.seed;
            int envelope = state - ((step | current) ^ step & 0x1ed ^ (derivedSeed ^ step));
            int next = step - (Integer.reverse(current) ^ envelope);
            int left;
            int right;
            // This compares twice envelope, with wraparound, against envelope. Either branch sets
            // both left and right before state is rebuilt from them.
            if (envelope + envelope >= envelope) {
                envelope = derivedSeed + next - (Integer.reverse(next) ^ derivedSeed);
                left = Integer.reverseBytes(envelope) ^ derivedSeed;
                // In this branch right is envelope ^ envelope, that is 0, so state below reduces
                // to envelope ^ left.
                right = envelope ^ envelope;
            } else {
                left = derivedSeed - envelope;
                right = derivedSeed + envelope;
            }
            // Precedence groups this as envelope ^ (left - right).
            state = envelope ^ left - right;
            mix = next ^ (Integer.reverseBytes(derivedSeed) ^ derivedSeed) + Integer.rotateLeft(derivedSeed, ch & 0x1f);

            // Append character
            sb.append(ch);

            // Break chunk when condition met
            if (((Integer.rotateLeft(mix, 12) + derivedSeed ^ state) & 1) == 0) {
                // Only bit 0 of (rotl(mix,12) + derivedSeed) ^ state is tested. The cut follows
                // the append, so every chunk is non-empty.
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }

        // Add remaining chunk
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    // =====================
    // Scramble bytes with a numeric code
    // =====================
    public byte[] scrambleBytes(byte[] input, int code) {
        // Compute derived seed from instance seed
        int state = code ^ seed;
        // The state is seeded by code ^ seed, so changing either the code or the seed changes the
        // whole output stream. The output has length min(input.length, 32), one byte per input
        // byte.
        int reversed = Integer.reverse(state);
        int mix = 462877583;
        int derivedSeed = reversed ^ 0x1b96f38f;

        if (input == null) input = new byte[0];
        int n = Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so inputs 128 to 255 arrive as -128 to -1. Expressions such
            // as b & 0x1f and highestOneBit(b) see the sign-extended int; for example b = -1 gives
            // highestOneBit equal to Integer.MIN_VALUE.
            byte b = input[i];

            // Compute hash state
            int step = derivedSeed + (derivedSeed >> (seed & 0x1f));
            int next = step ^ (Integer.bitCount(mix) ^ step);
            // The branch depends on the wrapped difference mix - state.
            if (mix - state < 16) {
                next -= mix ^ mix ^ next * b;
            } else {
                mix += next - 1;
            }
            int folded = next - (Integer.highestOneBit(b) ^ state ^ (mix ^ mix));
            // Shift and rotate distances are masked to 0..31. Java applies the same mask to int
            // shift counts, and rotations are taken modulo 32.
            state -= Integer.rotateLeft(state, b & 0x1f) - (folded >> (seed & 0x1f));
            derivedSeed = folded ^ (state << (state & 0x1f)) - (state + mix) * 499;
            // The cast keeps only the low 8 bits of the combined int. For example, 0x1234ABCD
            // becomes (byte) 0xCD, which is -51.
            out[i] = (byte) (Integer.rotateLeft(mix, 12) ^ state ^ derivedSeed);
        }

        return out;
    }

    // =====================
    // Bucket characters into 12 buckets using a hash-driven rule
    // =====================
    public int[] charBucketsMod12(String text) {
        // Compute derived seed from instance seed
        int state = seed;
        // The capped prefix is read from index limit-1 down to 0. Each character adds a weight
        // from 1 to 4 to exactly one of 12 buckets, so the bucket total lies between limit and 4 *
        // limit.
        int reversed = Integer.reverse(state);
        int mix = 462878104;
        int derivedSeed = reversed ^ 0x1b96f598;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        // A new zeroed array is created on every call, so a null or empty text returns twelve
        // zeros.
        int[] buckets = new int[12];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);

            // Compute hash state
            int step = mix ^ (Integer.reverseBytes(this.seed) ^ state) - state * mix;
            int env;
            if (Integer.rotateLeft(derivedSeed, this.seed & 0x1f) < derivedSeed) {
                Integer.reverseBytes(state);
                env = state - state ^ state - ch;
            } else {
                env = step - ((state ^ ch) - (step + step));
            }
            // All three rounds take the same branch, because the test reads only derivedSeed and
            // the rounds never change it. Each round therefore applies the same kind of update to
            // state.
            for (int r = 0; r < 3; r++) {
                if (derivedSeed << (derivedSeed & 0x1f) >= 29) {
                    state += Integer.rotateRight(env, ch & 0x1f) - (this.seed + derivedSeed);
                } else {
                    state ^= state * derivedSeed - (state + derivedSeed);
                }
            }
            mix = Integer.rotateRight(env, state & 0x1f) - (Integer.reverseBytes(this.seed) ^ derivedSeed);
            derivedSeed ^= Integer.bitCount(derivedSeed) ^ state ^ (Integer.reverse(mix) ^ derivedSeed);
            // Clearing the sign bit before % 12 keeps the index in 0..11. A mixed value of -1
            // becomes 2147483647, and 2147483647 % 12 = 7. The weight (derivedSeed & 3) + 1 lies
            // between 1 and 4.
            buckets[((Integer.rotateLeft(mix, 3) ^ state ^ derivedSeed) & 0x7fffffff) % 12] += (derivedSeed & 3) + 1;
        }

        return buckets;
    }

    // =====================
    // Digest a string with a numeric code
    // =====================
    public int digestText(String text, int code) {
        // Compute derived seed from instance seed
        int state = code ^ this.seed;
        // The state is seeded by code ^ seed, and the loop runs one mixing pass per capped
        // character, walking indexes from limit-1 down.
        int reversed = Integer.reverse(state);
        int mix = 462877595;
        int derivedSeed = reversed ^ 0x1b96f39b;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);

        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            Integer.reverseBytes(state);

            // Execute repeated mixing rounds
            int round = 2;
            // The do-while runs exactly twice, with round equal to 2 and then 1. Each pass resets
            // state to mix + derivedSeed, then subtracts derivedSeed ^ round from derivedSeed.
            do {
                state = mix + derivedSeed;
                derivedSeed -= derivedSeed ^ round;
            } while (--round > 0);

            int current = this.seed;
            // derivedSeed is replaced outright here, so the value it reached in the rounds above
            // survives only through state.
            derivedSeed = (state + current) * 955 - mix * mix;
            mix -= (mix >>> (current & 0x1f)) + state * mix;
        }

        // Precedence gives (rotl(mix,17) + derivedSeed) ^ state. For empty text the loop is
        // skipped and the result comes from the initial values alone.
        return Integer.rotateLeft(mix, 17) + derivedSeed ^ state;
    }

    // =====================
    // Mix two ints into one
    // =====================
    public int mixPair(int left, int right) {
        // Compute derived seed from instance seed
        int state = left ^ right ^ this.seed;
        // The arguments enter only as left ^ right ^ seed. Swapping them gives the same result,
        // and pairs with the same XOR collide: (1, 2) and (0, 3) both give 3.
        int reversed = Integer.reverse(state);
        int mix = 462877994;
        // spread combines the bit-reversed state with a wrapped multiple of state + constant.
        // derivedSeed then subtracts spread arithmetically shifted right by its own low five bits.
        int spread = (reversed ^ 0x1b96f52a) - (state + 462877994) * 651;
        int derivedSeed = spread - (spread >> (spread & 0x1f));

        // Execute repeated mixing rounds
        for (int round = 4; round > 0; round--) {
            // There are four fixed rounds. The test holds only when rotating state by mix's low
            // five bits leaves it unchanged, for example when that distance is 0 or state is 0 or
            // -1. Otherwise state is XORed with derivedSeed * state.
            if (Integer.rotateLeft(state, mix & 0x1f) == state) {
                mix += this.seed * mix;
            } else {
                state ^= derivedSeed * state;
            }
        }

        // derivedSeed - derivedSeed is 0, so this branch is taken exactly when state is 0.
        if (derivedSeed - derivedSeed == state) {
            state ^= mix ^ mix;
        } else {
            derivedSeed ^= Integer.bitCount(mix);
        }

        int current = this.seed;
        // Precedence evaluates derivedSeed * current and rotl(mix,23) - derivedSeed first. The
        // four terms are then XORed with state.
        return state ^ Integer.reverse(current) ^ derivedSeed * current ^ Integer.rotateLeft(mix, 23) - derivedSeed;
    }

    // =====================
    // Digest a 2D int matrix into a long
    // =====================
    public long digestMatrix(int[][] matrix) {
        // Compute derived seed from instance seed
        int state = seed;
        // Cells are visited in row-major order over at most 16 rows and 16 columns per row. Null
        // rows are skipped without touching the state, and a null matrix behaves like a matrix
        // with no rows.
        int reversed = Integer.reverseBytes(state);
        int mix = 462877787;
        int derivedSeed = reversed ^ 0x1b96f45b;

        if (matrix == null) matrix = new int[0][];
        int rows = Math.min(matrix.length, 16);

        // Execute repeated mixing rounds
        int r = 0;
        while (r < rows) {
            int[] row = matrix[r];
            if (row != null) {
                // Each row is capped on its own, so ragged rows of different lengths are allowed.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // The ternary compares derivedSeed - seed with derivedSeed under wraparound.
                    // One branch shifts state left by its own low five bits; the other XORs state
                    // with mix's popcount.
                    int rowMix = state + (derivedSeed - this.seed < derivedSeed ? state << (state & 0x1f) : Integer.bitCount(mix) ^ state);
                    int current = this.seed;
                    // Precedence gives (mix * current) & 3. Cases 0 to 2 are explicit, and the
                    // default handles the value 3.
                    switch (mix * current & 3) {
                        case 0:
                            mix = current + mix - (mix + derivedSeed) * 751;
                            break;
                        case 1:
                            derivedSeed -= (rowMix | value) ^ rowMix & 0x34b ^ (derivedSeed ^ derivedSeed);
                            break;
                        case 2:
                            mix += mix - current;
                            break;
                        default:
                            mix = ((rowMix | value) ^ rowMix & 0x79) - (Integer.reverseBytes(value) ^ derivedSeed);
                    }
                    int folded = derivedSeed + (Integer.reverse(value) ^ derivedSeed);
                    // One sh serves both the unsigned shift of rowMix and the rotation of
                    // derivedSeed, so both use the same low five bits of mix.
                    int sh = mix & 0x1f;
                    derivedSeed = folded - (rowMix >>> sh);
                    state = rowMix + Integer.rotateLeft(derivedSeed, sh);
                }
            }
            r++;
        }

        // The high word is rotl(mix,21) ^ state ^ derivedSeed, widened and shifted left 32. The
        // low word is mix read as unsigned. For a high value of -1 and mix = 5 the result is
        // 0xFFFFFFFF00000005.
        return (long) (Integer.rotateLeft(mix, 21) ^ state ^ derivedSeed) << 32 ^ mix & 0xffffffffL;
    }

    // =====================
    // GCD-based digest
    // =====================
    public long gcdDigest(int a, int b) {
        // Compute derived seed from instance seed
        int state = a ^ b ^ seed;
        // Mixing values are built from a ^ b ^ seed. Euclid's algorithm then runs on |a| and |b|,
        // each raised by a hash-derived amount, and the resulting gcd is XORed with a further
        // mixed int.
        int derivedSeed = Integer.reverseBytes(state) ^ 0x1b96f3e8;

        int base = (Integer.reverse(seed) ^ state) - (state ^ Integer.reverse(state));
        int mix = base + (derivedSeed + derivedSeed ^ base - 462877672) + derivedSeed * 462877672;
        int spread = Integer.rotateLeft(derivedSeed, 8) ^ ((derivedSeed | 0x1b96f3e8) ^ derivedSeed & 0x34) ^ 0x1b96f3e8;

        // Execute repeated mixing rounds
        for (int round = 4; round > 0; round--) {
            // Neither derivedSeed nor a changes inside this loop, so spread grows by four times
            // derivedSeed >>> (a & 0x1f), with wraparound.
            spread += derivedSeed >>> (a & 0x1f);
            mix ^= Integer.reverse(seed);
        }

        int folded = (spread + a) * 427 ^ mix;
        int combined = derivedSeed + spread ^ ((folded | folded) ^ folded & 0x359);
        int tail = combined - ((spread ^ a) - (combined >> (combined & 0x1f)));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding
        // (x & 0xff) + 1 makes both operands at least 1, so the gcd loop never starts from zero
        // and ends with ga at least 1.
        long ga = Math.abs((long) a) + (folded & 0xff) + 1L;
        long gb = Math.abs((long) b) + (spread & 0xff) + 1L;

        // Compute GCD
        while (gb != 0) {
            // Worked example of Euclid's algorithm with ga = 12 and gb = 18: the pairs become (18,
            // 12), then (12, 6), then (6, 0), which leaves ga = 6.
            long t = ga % gb;
            ga = gb;
            gb = t;
        }

        // The int expression is sign-extended to long before the XOR. A negative value therefore
        // flips all upper 32 bits of the gcd.
        return ga ^ (Integer.rotateLeft(spread, 6) ^ folded ^ tail);
    }

    // =====================
    // Find last index whose mixed state matches a numeric code
    // =====================
    public int lastIndexMatching(int[] data, int code) {
        // Compute derived seed from instance seed
        int state = seed ^ code;
        // The state is seeded by seed ^ code, and one step runs per element over at most 32
        // values. The method returns the index of the last element at which (rotl(mix,13) +
        // derivedSeed) ^ state equals code. It returns -1 when no element matches or when data is
        // null or empty.
        int reversed = Integer.reverseBytes(state);
        int mix = 462878163;
        int derivedSeed = reversed ^ 0x1b96f5d3;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int val = data[i];
            // Precedence gives (derivedSeed | val) ^ (derivedSeed & 0x3e2).
            mix ^= (derivedSeed | val) ^ derivedSeed & 0x3e2;
            int step = state ^ ((mix | state) ^ mix & 0x6c);
            int env = step ^ step + step + (step - step);
            derivedSeed ^= val ^ mix;

            // Execute repeated mixing rounds
            for (int round = 3; round > 0; round--) {
                // Each round sets mix to 2 * mix - derivedSeed while derivedSeed stays fixed. The
                // gap mix - derivedSeed therefore doubles each round and ends eight times larger:
                // a gap of 3 becomes 24.
                mix += mix - derivedSeed;
            }

            int combined = env | mix;
            // The selector is ((env & 0x31b) ^ combined) & 3, and each of its four values has an
            // explicit case.
            switch ((env & 0x31b ^ combined) & 3) {
                case 0:
                    derivedSeed += env * mix;
                    break;
                case 1:
                    env = (env & 0x1d8 ^ combined) + (mix & 0x1ed ^ combined);
                    break;
                case 2:
                    mix -= (seed + mix) * 211;
                    break;
                case 3:
                    derivedSeed -= (seed + env) * 751;
                    break;
                default:
                    derivedSeed ^= (seed + derivedSeed) * 661;
            }
            state = env - ((mix | env) ^ mix & 0x6e);

            // A later match overwrites an earlier one, so the result is the highest matching
            // index.
            if ((Integer.rotateLeft(mix, 13) + derivedSeed ^ state) == code) last = i;
        }

        return last;
    }

    // =====================
    // Group values into 8 buckets and output a map
    // =====================
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        // Compute derived seed from instance seed
        int state = seed;
        // Each of at most 32 values goes into one of 8 keys, and the list stores val ^ derivedSeed
        // rather than val itself. Keys appear in first-use order because the map is a
        // LinkedHashMap. Keys that receive nothing are absent, so a null or empty array gives an
        // empty map.
        int reversed = Integer.reverseBytes(state);
        int mix = 462877639;
        int derivedSeed = reversed ^ 0x1b96f3c7;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = data[i];
            state ^= Integer.lowestOneBit(val) ^ state;
            int base = derivedSeed ^ derivedSeed - mix - Integer.rotateRight(mix, derivedSeed & 0x1f);
            int step = base + ((base | val) ^ base & 0x29f ^ (mix ^ val));
            mix += step - step;

            // Execute repeated mixing rounds
            for (int r = 0; r < 3; r++) {
                state = step - mix;
            }

            // Precedence gives (step * mix) & 3. Cases 0 to 2 are explicit, and the default covers
            // the value 3.
            switch (step * mix & 3) {
                case 0:
                    state ^= (state >> (this.seed & 0x1f)) + Integer.rotateRight(mix, state & 0x1f);
                    break;
                case 1:
                    step -= this.seed * step ^ mix >>> (state & 0x1f);
                    break;
                case 2:
                    step += state - mix - (state + mix) * 569;
                    break;
                default:
                    step = (step + this.seed) * 57 + (state >>> (step & 0x1f));
            }
            derivedSeed = step - ((this.seed + mix) * 673 ^ state + val);

            // Clearing the sign bit keeps the key in 0..7. A mixed value of -1 becomes 2147483647,
            // whose remainder mod 8 is 7.
            int key = ((Integer.rotateLeft(mix, 10) ^ state ^ derivedSeed) & 0x7fffffff) % 8;
            List<Integer> bucket = groups.get(key);
            // A key's list is created the first time that key is produced, and appended to after
            // that.
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(val ^ derivedSeed);
        }

        return groups;
    }

    // =====================
    // Encode bytes with a numeric code
    // =====================
    public byte[] encodeBytes(byte[] data, int code) {
        // Compute derived seed from instance seed
        int state = code ^ seed;
        // The state is seeded by code ^ seed. derivedSeed starts from that state's popcount, so
        // states with the same number of one bits begin from the same derivedSeed. The output has
        // at most 32 bytes, one per input byte.
        int ones = Integer.bitCount(state);
        int mix = 462878259;
        int derivedSeed = ones ^ 0x1b96f633;

        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int step = state - (mix + state ^ Integer.rotateRight(mix, b & 0x1f));
            int sh = step & 0x1f;
            int probe = derivedSeed - ((derivedSeed << (mix & 0x1f)) - Integer.rotateRight(derivedSeed, sh));
            // L ^ probe equals probe only when L, the lowestOneBit of seed, is 0, that is when
            // seed is 0. In that case mix becomes b * step; otherwise mix keeps its value for this
            // byte.
            if ((Integer.lowestOneBit(seed) ^ probe) == probe) {
                Integer.rotateRight(mix, seed & 0x1f);
                mix = b * step;
            } else {
                Integer.reverseBytes(step);
            }
            // step - step is 0, so derivedSeed becomes -(mix << sh).
            derivedSeed = step - step - (mix << sh);
            state = step ^ (Integer.reverse(seed) ^ step);
            // The cast keeps the low 8 bits of (rotl(mix,30) - derivedSeed) ^ state.
            out[i] = (byte) (Integer.rotateLeft(mix, 30) - derivedSeed ^ state);
        }

        return out;
    }

    // =====================
    // Count trimmed strings with hashed suffixes
    // =====================
    public Map<String, Integer> countStrings(String[] data) {
        // Compute derived seed from instance seed
        int state = seed;
        // Each of at most 32 tokens is counted under its trimmed text followed by a hex suffix
        // from the running state. A null token contributes an empty base and a hash of 0.
        int mix = Integer.reverse(state) ^ 0x1b96f2f4;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String token = data[i];
            // The hash is taken from the untrimmed token and steers the shift below, so
            // surrounding spaces change the state even though the key uses the trimmed text.
            int tokenKey = token == null ? 0 : token.hashCode();
            int shifted = state >>> (tokenKey & 0x1f);
            int current = this.seed;
            int step = state - (shifted - (462877428 + current));
            // Precedence gives step - ((current + mix) * 547 + (step >> (mix & 0x1f))).
            state = step - ((current + mix) * 547 + (step >> (mix & 0x1f)));

            // Execute repeated mixing rounds
            for (int r = 2; r > 0; r--) {
                if ((0x1b96f2f4 ^ r) >= state) {
                    // Precedence gives reverse(seed) ^ mix ^ ((0x1b96f2f4 | tokenKey) ^ 0x2b4).
                    state += Integer.reverse(this.seed) ^ mix ^ ((0x1b96f2f4 | tokenKey) ^ 0x2b4);
                } else {
                    mix -= Integer.rotateLeft(462877428, r & 0x1f);
                }
            }

            mix += mix * 462877428;
            // The & 0x1f limits the suffix to 0..31, printed as "0" to "1f". For example, " ab "
            // with a suffix value of 26 is stored as "ab1a". The suffix follows the running state,
            // so the same token at two positions may be counted under different keys.
            String keyStr = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(462877428, 20) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(keyStr);
            // An existing count goes up by 1; a new key starts at 1 and keeps its first-insertion
            // position.
            counts.put(keyStr, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    // =====================
    // Derive hash-coded values and selection-sort them
    // =====================
    public int[] selectionSortInts(int[] data, boolean descending) {
        // Compute derived seed from instance seed
        int state = seed;
        // The method derives one mixed int for each of the first 32 positions, then
        // selection-sorts the derived values and returns them rather than the inputs.
        int mix = 0x1b96f43d ^ Integer.reverse(state);

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] work = new int[n];

        for (int i = 0; i < n; i++) {
            int val = data[i];
            // base is mix - 2 * mix, which is -mix with wraparound.
            int base = mix - (mix + mix);
            int current = this.seed;
            int step = state - (state - current) + (base - base);
            int sum = step + current;
            int sh = sum & 0x1f;
            // This branch runs only when base shifted right unsigned by sh equals the input value.
            if (base >>> sh == val) {
                mix = base + (val ^ base);
                step -= (sum | current) ^ sum & 0x3be;
            } else {
                mix = base - Integer.rotateRight(step, sh);
            }
            state = step ^ this.seed * step;
            // Each derived value is rotl(sum,2) ^ state ^ mix.
            work[i] = Integer.rotateLeft(sum, 2) ^ state ^ mix;
        }

        // Selection sort; descending when requested
        for (int i = 0; i < n; i++) {
            // Selection sort: pass i finds the smallest value at or after i, or the largest when
            // descending, and swaps it into slot i. Ascending example on [3, 1, 2]: pass 0 gives
            // [1, 3, 2], pass 1 gives [1, 2, 3], and pass 2 swaps slot 2 with itself.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? work[j] > work[best] : work[j] < work[best]) {
                    best = j;
                }
            }
            int tmp = work[i];
            work[i] = work[best];
            work[best] = tmp;
        }

        return work;
    }

    // =====================
    // Prefix map keys and append a hashed suffix
    // =====================
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        // Compute derived seed from instance seed
        int state = seed;
        // Entries are copied into a new LinkedHashMap in the input's iteration order. Each new key
        // is prefix + key + a hex suffix, and the value goes through String.valueOf, so a null key
        // or value becomes the text "null".
        int mix = 0x1b96f5e2 ^ Integer.bitCount(state);

        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty result at once. A null prefix is then treated as empty.
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int sum = mix + state;
            int step;
            // The comparison uses a wrapped difference. Only the first branch also lowers mix
            // using the key hash's lowest set bit.
            if (sum - keyHash >= mix) {
                step = sum ^ sum - mix - (mix + keyHash) * 745;
                mix -= Integer.lowestOneBit(keyHash) ^ mix;
            } else {
                step = sum ^ this.seed + mix;
            }

            // Execute repeated mixing rounds
            for (int r = 0; r < 3; r++) {
                // This compares the wrapped product (step + r) * 863 with the round number 0, 1 or
                // 2.
                if ((step + r) * 863 < r) {
                    state = (this.seed + step) * 703 - (Integer.reverseBytes(step) ^ mix);
                } else {
                    step -= (state >> (r & 0x1f)) + mix * state;
                }
            }

            mix -= (keyHash + step) * 789 - (state >> (mix & 0x1f));
            // toHexString prints the full 32-bit suffix without leading zeros, using 1 to 8
            // digits; negative values appear in two's complement, so -1 gives "ffffffff". If two
            // entries produce the same final key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(step, 19) - mix ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    // =====================
    // Count strings by trimmed content with hashed suffixes
    // =====================
    public Map<String, Integer> countTrimmedStrings(String[] data) {
        // Compute derived seed from instance seed
        int state = seed;
        // Up to 32 strings are counted under the trimmed text plus a hex suffix 0..1f from the
        // running state. The untrimmed string's hashCode sets a shift in the mixing, and a null
        // string counts as empty text with a hash of 0.
        int ones = Integer.bitCount(state);
        int mix = 462877376;
        // derivedSeed starts from seed's popcount XOR a constant.
        int derivedSeed = ones ^ 0x1b96f2c0;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String text = data[i];
            int key = text == null ? 0 : text.hashCode();
            int current = this.seed;
            // mix moves on every element by seed and by the byte-swapped seed XOR derivedSeed, so
            // position matters even for equal strings.
            mix = mix - current - (Integer.reverseBytes(current) ^ derivedSeed);

            // Execute repeated mixing rounds
            for (int r = 0; r < 4; r++) {
                mix = mix ^ this.seed + state ^ (Integer.reverseBytes(derivedSeed) ^ derivedSeed);
            }

            int val = state + (derivedSeed * derivedSeed + (mix >> (key & 0x1f)));
            int round = 3;
            // The do-while runs three times. Each pass rebuilds val from derivedSeed, mix and the
            // previous val. It then adds (mix | mix) ^ (mix & 0x3e5), which is mix with bits 0x3e5
            // cleared, to derivedSeed.
            do {
                val = (Integer.highestOneBit(derivedSeed) ^ mix) - (val >> (mix & 0x1f));
                derivedSeed += (mix | mix) ^ mix & 0x3e5;
            } while (--round > 0);

            state = val ^ derivedSeed;
            // The suffix is one or two hex digits, from "0" to "1f", appended to the trimmed text.
            String keyStr = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 26) ^ state ^ derivedSeed) & 0x1f);
            Integer prev = counts.get(keyStr);
            counts.put(keyStr, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    // =====================
    // Mix a single integer
    // =====================
    public int mixInt(int x) {
        // Compute derived seed from instance seed
        int a = seed ^ x;
        // The seed is XORed with x at the start, and x is fed in again on every round of the
        // second loop.
        int reversed = Integer.reverseBytes(a);
        int b = 462877582;
        int spread = reversed ^ 0x1b96f38e;
        // (spread & 0xfb) ^ (spread | spread) is spread with the bits of 0xfb cleared. The product
        // subtracted after it uses a + constant.
        int mix = (spread & 0xfb ^ (spread | spread)) - (a + 462877582) * 269;

        // Execute repeated mixing rounds
        for (int r = 0; r < 2; r++) {
            // Each of two rounds tests a - mix <= b with wraparound. It then either subtracts a -
            // seed from mix or XORs (2 * mix) * 557 into b.
            if (a - mix <= b) {
                mix -= a - seed;
            } else {
                b ^= (mix + mix) * 557;
            }
        }

        // Execute repeated mixing rounds
        for (int round = 3; round > 0; round--) {
            // (a | a) ^ (a & 0x3bf) is a with bits 0x3bf cleared. mix then falls by that amount
            // plus (mix + x) * 649.
            mix -= (mix + x) * 649 + ((a | a) ^ a & 0x3bf);
            a ^= mix + mix + mix * a;
        }

        int folded = b - ((mix | b) ^ mix & 0x144);
        // Precedence gives (rotl(folded,17) + mix) ^ (a + (mix * folded + (a + mix) * 915)).
        return Integer.rotateLeft(folded, 17) + mix ^ a + (mix * folded + (a + mix) * 915);
    }

    // =====================
    // Fold two ints through a rotated state
    // =====================
    public int foldPair(int left, int right) {
        int[] parts = new int[2];
        // The arguments enter only as left ^ right ^ seed, so argument order does not matter and
        // pairs with equal XOR give the same result.
        int state = left ^ right ^ this.seed;
        // state is rotated right by a distance of 0..31 taken from its own byte-swapped form XOR a
        // constant.
        int rotated = Integer.rotateRight(state, (Integer.reverseBytes(state) ^ 0x1b96f5da) & 0x1f);
        int masked = rotated | 0x1b96f5da;
        int step = (rotated & 0x2d6 ^ masked) + (rotated >> (rotated & 0x1f));
        parts[0] = rotated >>> (step & 0x1f);
        parts[1] = masked ^ rotated & 0x173;
        // Each pass assigns rotated rather than accumulating, so after the loop rotated equals
        // parts[1] * step.
        for (int r = 0; r < 2; r++) {
            rotated = parts[r] * step;
        }
        // mirrored is 2 * 462878170 - rotated with wraparound, the reflection of rotated about
        // that constant.
        int mirrored = 462878170 - (rotated - 462878170);
        int current = this.seed;
        // mirrored ^ mirrored is 0, so tail equals step + ((step ^ seed) - rotr(step, seed &
        // 0x1f)).
        int tail = mirrored ^ mirrored ^ step + ((step ^ current) - Integer.rotateRight(step, current & 0x1f));
        // Precedence gives rotated ^ (rotl(mirrored,20) + tail).
        return rotated ^ Integer.rotateLeft(mirrored, 20) + tail;
    }

    // =====================
    // Scale up to 32 doubles by hash-derived factors
    // =====================
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        // Each of the first 32 doubles is multiplied by (k + 1) / (|derivedSeed| + 1), where k is
        // a 7-bit value. The state carries across elements, so each factor depends on all earlier
        // values.
        int reversed = Integer.reverse(state);
        int mix = 462878198;
        int derivedSeed = reversed ^ 0x1b96f5f6;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0, 2.0 and
            // 0.5 those bits are all zero, so these values contribute identical bits at this step.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = mix + ((state + bits) * 187 + (derivedSeed - bits));
            int next = (Integer.reverse(derivedSeed) ^ step) + (state + step) * 739;
            int current = this.seed;
            mix = (step ^ state - next) - (next << (current & 0x1f));
            // The mix-based term is chosen only when rotating next right by seed's low five bits
            // gives exactly 1. Otherwise next << 1 is subtracted from next.
            derivedSeed = next - (Integer.rotateRight(next, current & 0x1f) == 1 ? mix >> (next & 0x1f) ^ mix - this.seed : next << 1);
            for (int r = 0; r < 3; r++) {
                int latest = this.seed;
                state += (state ^ latest) - latest * derivedSeed;
            }
            // The three rounds above reach this line only through the rotation distance state &
            // 0x1f, because state is reassigned here from bits, derivedSeed and mix.
            state = bits + derivedSeed - Integer.rotateRight(mix, state & 0x1f);
            // The numerator k + 1 lies in 1..128. derivedSeed is widened to double before
            // Math.abs, so the denominator is at least 1, and Integer.MIN_VALUE gives
            // 2147483649.0. NaN inputs stay NaN and infinities stay infinite.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 31) - derivedSeed ^ state) & 0x7f) + 1.0) / (Math.abs((double) derivedSeed) + 1.0);
        }

        return out;
    }

    // =====================
    // Mix an int that was first passed through another mixer
    // =====================
    public int chainMix(int value) {
        int[] parts = new int[3];
        // A new app.mixing.IntMixer is created on each call, and its mix(value) result XOR seed
        // seeds the rest of the computation.
        int state = new app.mixing.IntMixer().mix(value) ^ seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 462878068;
        // Precedence gives reversed ^ 0x1b96f574 ^ (462877812 - (bitCount(seed) ^ state)).
        int acc = reversed ^ 0x1b96f574 ^ 462877812 - (Integer.bitCount(seed) ^ state);
        int first = state - ((state | acc) ^ state & 0x132 ^ 462878068 >> (seed & 0x1f));
        int second = first ^ (Integer.lowestOneBit(acc) ^ 0x1b96f574) + (first >> (first & 0x1f));
        int third = acc ^ (Integer.lowestOneBit(second) ^ 0x1b96f574);
        // reduced is third - third * third, computed with wraparound.
        int reduced = third - third * third;
        int blend = (second >>> (reduced & 0x1f)) - second * reduced;
        int scaled = 462878068 * reduced ^ reduced;
        parts[0] = Integer.reverseBytes(462878068) ^ scaled;
        parts[1] = scaled + 462878068;
        parts[2] = scaled - seed;
        // The three parts fold into mix in order, and each step reads the mix left by the one
        // before.
        for (int r = 0; r < 3; r++) {
            int part = parts[r];
            mix = (mix & 0x199 ^ (mix | part)) - (Integer.highestOneBit(part) ^ blend);
        }
        // Precedence gives blend ^ (rotl(mix,23) - scaled).
        return blend ^ Integer.rotateLeft(mix, 23) - scaled;
    }

    // =====================
    // Group values into 12 buckets and output a map
    // =====================
    public Map<Integer, List<Integer>> groupIntoTwelve(int[] data) {
        // Each of at most 32 values lands in one of 12 keys, and its list stores val ^
        // derivedSeed. The LinkedHashMap keeps keys in first-use order, and keys never produced
        // are absent.
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 462877345;
        int derivedSeed = ones ^ 0x1b96f2a1;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = data[i];
            // (state ^ state) is 0, so derivedSeed falls by state * state with wraparound.
            derivedSeed += (state ^ state) - state * state;
            // mix changes only here, so when element i computes its key, mix equals its start
            // value minus (i + 1) * seed.
            mix -= this.seed;
            int sh = derivedSeed & 0x1f;
            Integer.rotateRight(derivedSeed, sh);
            // val enters twice: directly, and as the left-shift distance val & 0x1f applied to
            // derivedSeed.
            state = Integer.rotateLeft(derivedSeed * derivedSeed, sh) - (derivedSeed - val + (derivedSeed << (val & 0x1f)));
            // Clearing the sign bit keeps the key in 0..11. A mixed value of -1 gives 2147483647 %
            // 12 = 7.
            int key = ((Integer.rotateLeft(mix, 10) + derivedSeed ^ state) & 0x7fffffff) % 12;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(val ^ derivedSeed);
        }

        return groups;
    }

    // =====================
    // Split text read from its end into chunks
    // =====================
    public String[] splitReversed(String text) {
        int state = seed;
        // The capped prefix is read from index limit-1 down to 0, and a chunk closes when bit 1 of
        // the mixed value is zero. For "abcd" the chunks concatenate to "dcba". Every chunk is
        // non-empty, and null or empty text gives a zero-length array.
        int reversed = Integer.reverseBytes(state);
        int mix = 462877317;
        int derivedSeed = reversed ^ 0x1b96f285;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int step = mix - (derivedSeed + derivedSeed - (this.seed + derivedSeed) * 441);
            int env = state ^ ((derivedSeed | derivedSeed) ^ derivedSeed & 0x288) - Integer.rotateRight(state, step & 0x1f);
            mix = step + ((step >>> (this.seed & 0x1f)) + (env - env));
            // Each of the two rounds feeds the character's highest set bit into env. For 'a' (97)
            // that bit is 64.
            for (int round = 2; round > 0; round--) {
                int next = env + (Integer.highestOneBit(ch) ^ mix);
                env = next + Integer.rotateRight(derivedSeed, next & 0x1f);
            }
            // Precedence gives derivedSeed ^ (derivedSeed >>> (ch & 0x1f)).
            int shifted = derivedSeed ^ derivedSeed >>> (ch & 0x1f);
            state = env ^ ((env | mix) ^ env & 0x10e);
            derivedSeed = shifted + (shifted << (mix & 0x1f) ^ (state ^ state));

            sb.append(ch);
            // The & 2 tests only bit 1 of (rotl(mix,7) - derivedSeed) ^ state.
            if (((Integer.rotateLeft(mix, 7) - derivedSeed ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    // =====================
    // Map up to 32 ints to hash-derived values
    // =====================
    public int[] transformInts(int[] data) {
        // mix carries from element to element over at most 32 ints. An input affects mix only as
        // the unsigned shift distance val & 0x1f, so 3 and 35 have the same effect at the same
        // position.
        int mix = Integer.reverseBytes(seed) ^ 0x1b96f420;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = data[i];
            int ones = Integer.bitCount(mix) ^ 0x1b96f420;
            for (int r = 0; r < 4; r++) {
                // (ones ^ ones) is 0, so the shift runs in every round where ones is nonzero.
                // Otherwise ones is lowered by its own unsigned shift.
                if ((ones ^ ones) != ones) {
                    mix >>>= val & 0x1f;
                } else {
                    ones -= ones >>> (ones & 0x1f);
                }
            }
            // Precedence gives (462877728 - seed + 0) ^ (rotl(462877728,19) + mix).
            out[i] = 462877728 - seed + (mix - mix) ^ Integer.rotateLeft(462877728, 19) + mix;
        }

        return out;
    }

    // =====================
    // Find last index whose rotated state matches a numeric code
    // =====================
    public int findLastMatch(int[] data, int code) {
        // The state is seeded by seed ^ code, and one step runs for each of the first 32
        // positions. The method returns the last position at which rotl(mix,11) ^ state ^
        // derivedSeed equals code, or -1 when none matches or data is null or empty.
        int state = this.seed ^ code;
        int reversed = Integer.reverse(state);
        int mix = 462877758;
        int derivedSeed = reversed ^ 0x1b96f43e;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int val = data[i];
            Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int r = 0; r < 3; r++) {
                // Each of three rounds adds rotl(derivedSeed, mix & 0x1f) ^ (2 * state * 887) to
                // state.
                state += Integer.rotateLeft(derivedSeed, mix & 0x1f) ^ (state + state) * 887;
            }
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            int current = this.seed;
            derivedSeed = rotated - (state ^ current) ^ (current * state ^ state + state);
            int round = 2;
            // The do-while runs twice, each time rebuilding mix from seed, derivedSeed, state and
            // a spun copy of the previous mix.
            do {
                int spun = Integer.rotateLeft(mix, this.seed & 0x1f) - (mix >>> (state & 0x1f));
                mix = (this.seed ^ derivedSeed) + (Integer.highestOneBit(spun) ^ state) + spun;
            } while (--round > 0);
            mix = ((derivedSeed | state) ^ derivedSeed & 0x1f3) + (Integer.lowestOneBit(this.seed) ^ derivedSeed);
            // A later match overwrites an earlier one, so the highest matching position wins.
            if ((Integer.rotateLeft(mix, 11) ^ state ^ derivedSeed) == code) last = i;
        }

        return last;
    }

    // =====================
    // Produce up to 64 longs from a count
    // =====================
    public List<Long> sequenceLongs(int count) {
        // The list holds min(max(count, 0), 64) longs, so a zero or negative count gives an empty
        // list. count also seeds the state, so the first elements for counts 5 and 6 need not
        // agree.
        int state = this.seed ^ count;
        int ones = Integer.bitCount(state);
        int mix = 462877512;
        int derivedSeed = ones ^ 0x1b96f348;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // back counts down from limit-1 to 0 and serves as the unsigned shift distance of
            // derivedSeed.
            int back = limit - 1 - i;
            derivedSeed ^= mix - this.seed - (state - mix);
            Integer.rotateRight(state, mix & 0x1f);
            Integer.reverse(this.seed);
            state = derivedSeed >>> (back & 0x1f);
            // Starting with rounds = 1, the body runs once with remaining = 0. rotr(derivedSeed,
            // k) is 0 only when derivedSeed is 0, so state becomes derivedSeed squared in that
            // case alone.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(derivedSeed, state & 0x1f) == remaining) {
                    state = derivedSeed * derivedSeed;
                } else {
                    state = state * derivedSeed + (state ^ mix);
                }
                rounds = remaining;
            }
            // This compares with wraparound; without overflow the test means state is negative.
            if (state + derivedSeed < derivedSeed) {
                mix -= Integer.rotateLeft(state, derivedSeed & 0x1f);
                derivedSeed = back + derivedSeed + derivedSeed * this.seed;
            } else {
                int current = this.seed;
                state ^= current ^ derivedSeed ^ state * current;
            }
            // The high word is rotl(mix,10) ^ state ^ derivedSeed and the low word is mix
            // unsigned, as in the other packed longs.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 10) ^ state ^ derivedSeed) << 32 ^ mix & 0xffffffffL));
        }

        return list;
    }

    // =====================
    // Digest a 2D int grid into a long
    // =====================
    public long digestGrid(int[][] grid) {
        // Cells are visited in row-major order over at most 16 rows and 16 columns each. Null rows
        // are skipped, and each cell value is added to derivedSeed before it is mixed.
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 462877471;
        int derivedSeed = ones ^ 0x1b96f31f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = derivedSeed + grid[r][c];
                    int step = cell ^ state + cell;
                    for (int k = 0; k < 3; k++) {
                        int current = this.seed;
                        // Precedence makes the test (mix << (seed & 0x1f)) != 21. mix and step
                        // stay fixed within these three rounds, so state gains the same selected
                        // term three times.
                        state += mix << (current & 0x1f) != 21 ? current ^ mix : (mix | step) ^ mix & 0x1b;
                    }
                    int sh = step & 0x1f;
                    derivedSeed = step ^ (state << sh) + Integer.rotateLeft(step, sh);
                    // Precedence gives mix ^= (state ^ mix) - (seed ^ state).
                    mix ^= (state ^ mix) - (this.seed ^ state);
                }
            }
        }

        // The high word is rotl(mix,17) ^ state ^ derivedSeed and the low word is mix read as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 17) ^ state ^ derivedSeed) << 32 ^ mix & 0xffffffffL;
    }

    // =====================
    // Split text read from its start into chunks
    // =====================
    public String[] sliceText(String text) {
        // The capped prefix is read front to back, and a chunk closes when bit 0 of the mixed
        // value is zero. Joining the non-empty chunks restores the first min(length, 64)
        // characters.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 462878155;
        int derivedSeed = reversed ^ 0x1b96f5cb;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int[] rule = new int[2];
            char ch = text.charAt(i);
            int step = state - (derivedSeed + state + (mix << (mix & 0x1f)));
            // step ^ step is 0, so next equals mix before this character's update.
            int next = mix - (step ^ step);
            // mix becomes next XOR its byte-swapped form. For example, 0x11223344 ^ 0x44332211 =
            // 0x55111155.
            mix = next ^ Integer.reverseBytes(next);
            rule[0] = step * derivedSeed;
            // The character enters the mixing only through rule[1].
            rule[1] = mix + ch;
            for (int r = 0; r < 2; r++) {
                // The two entries update derivedSeed in index order. Precedence groups (x | step)
                // ^ (step & 0x1c6) and (derivedSeed | step) ^ (derivedSeed & 0x147).
                derivedSeed += ((derivedSeed | step) ^ derivedSeed & 0x147) - ((rule[r] | step) ^ step & 0x1c6);
            }
            state = step + (mix + step - (derivedSeed - derivedSeed));

            sb.append(ch);
            // Only bit 0 of (rotl(mix,21) + derivedSeed) ^ state is tested.
            if (((Integer.rotateLeft(mix, 21) + derivedSeed ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    // =====================
    // Encode text into printable characters
    // =====================
    public String encodeText(String text) {
        // The output has one character per capped input character, so its length equals
        // min(text.length(), 64). Each output character lies between 32 (space) and 95 ('_'), and
        // null gives an empty string.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 462877935;
        int derivedSeed = reversed ^ 0x1b96f4ef;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Only ch & 0x1f reaches the state, as a rotation distance. 'A' (65) and 'a' (97) both
            // give 1 and so act the same at the same position.
            int step = state + derivedSeed - Integer.rotateRight(derivedSeed, text.charAt(i) & 0x1f);
            for (int r = 0; r < 2; r++) {
                mix += derivedSeed >>> (this.seed & 0x1f) ^ step * step;
            }
            mix ^= this.seed + derivedSeed + Integer.rotateLeft(mix, mix & 0x1f);
            int product = mix * derivedSeed;
            state = product - product + Integer.rotateLeft(derivedSeed, mix & 0x1f);
            int round = 4;
            // The do-while runs four times. derivedSeed ^ derivedSeed is 0, and each pass adds mix
            // << (seed & 0x1f) to derivedSeed.
            do {
                state += derivedSeed ^ derivedSeed;
                derivedSeed += mix << (this.seed & 0x1f);
            } while (--round > 0);
            // & 0x3f gives 0..63, and adding 32 gives 32..95. A mixed value ending in 0x3f yields
            // '_'.
            sb.append((char) (((Integer.rotateLeft(mix, 11) ^ state ^ derivedSeed) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // =====================
    // Mix two ints using shifts
    // =====================
    public int shiftPair(int left, int right) {
        // state depends on left ^ right ^ seed, but left also sets shift distances, so swapping
        // the arguments can change the result.
        int state = right ^ left ^ this.seed;
        int ones = Integer.bitCount(state);
        int mix = 462878157;
        int spread = ones ^ 0x1b96f5cd;
        // spread - 2 * spread is -spread.
        int derivedSeed = spread - (spread + spread);

        for (int round = 4; round > 0; round--) {
            int sh = state & 0x1f;
            // state does not change inside these four rounds. Each round either rebuilds mix from
            // shifted derivedSeed and mix, or adds reverse(derivedSeed) ^ state to it.
            if (Integer.rotateLeft(derivedSeed, sh) != state) {
                mix = (derivedSeed >>> sh) - (mix << (left & 0x1f));
            } else {
                mix += Integer.reverse(derivedSeed) ^ state;
            }
        }

        int current = this.seed;
        // The rotated term is (state >>> (left & 0x1f)) ^ mix. The subtracted term compares
        // arithmetic and unsigned shifts of state by seed's low five bits, and the difference is
        // finally XORed with state.
        return Integer.rotateLeft(state >>> (left & 0x1f) ^ mix, 12)
                - ((state >> (current & 0x1f)) - (state >>> (mix & 0x1f) >>> (current & 0x1f))) ^ state;
    }

    // =====================
    // Prefix map keys and append a rotated hash suffix
    // =====================
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        // Entries are copied into a LinkedHashMap in the input's iteration order under prefix +
        // key + a full hex suffix, with keys and values passed through String.valueOf. A null map
        // gives an empty map, and a null prefix counts as empty.
        int state = seed;
        Integer.reverseBytes(state);

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        int mix = 462877527;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            // (mix | mix) ^ (mix & 0x101) is mix with bits 0 and 8 cleared.
            int step = (mix | mix) ^ mix & 0x101;
            Integer.rotateLeft(mix, keyHash & 0x1f);
            // These rounds add step to mix three times, that is mix += 3 * step with wraparound.
            for (int r = 0; r < 3; r++) {
                mix += step;
            }
            // state accumulates across entries, so each suffix depends on the entry's position in
            // iteration order.
            state += step << (mix & 0x1f);
            int swapped = Integer.reverseBytes(this.seed) ^ step;
            mix = Integer.rotateLeft(mix, this.seed & 0x1f) ^ swapped;
            // The suffix is (rotl(mix,17) - step) ^ state printed in hex. A repeated final key
            // replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 17) - step ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    // =====================
    // Digest up to 32 longs, last first, into a long
    // =====================
    public long digestLongs(long[] values) {
        // Up to 32 longs are visited from index n-1 down to 0, so reversing the array changes the
        // digest.
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 462877760;
        int derivedSeed = ones ^ 0x1b96f440;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Each long is folded to 32 bits by XORing its two halves. For example,
            // 0x0000000100000002 becomes 3.
            int folded = (int) (value ^ value >>> 32);
            derivedSeed -= (state + derivedSeed) * 279 ^ ((this.seed | state) ^ state & 0x34e);
            int round = 2;
            // The do-while runs twice. Each pass rebuilds step from mix, the folded value, state
            // and derivedSeed, then replaces state.
            do {
                int step = mix - folded + ((state | derivedSeed) ^ derivedSeed & 0xee);
                state = step - (((mix | derivedSeed) ^ mix & 0x315) + step * step);
            } while (--round > 0);
            int product = derivedSeed * state - (state + derivedSeed);
            mix ^= (this.seed | derivedSeed) ^ derivedSeed & 0x1c8;
            state = product - (derivedSeed + derivedSeed ^ ((derivedSeed | product) ^ derivedSeed & 0x131));
        }

        // The high word is (rotl(mix,6) + derivedSeed) ^ state and the low word is mix read as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 6) + derivedSeed ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // =====================
    // Bucket characters into 16 buckets
    // =====================
    public int[] charBucketsMod16(String text) {
        // The capped prefix is walked from index limit-1 down. Each position adds a weight of 1 to
        // 4 to one of 16 buckets, so the sum lies between limit and 4 * limit.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 462878198;
        int derivedSeed = reversed ^ 0x1b96f5f6;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < limit; i++) {
            text.charAt(limit - 1 - i);
            int sum = mix + derivedSeed;
            int step = state + (sum * 821 - (derivedSeed << (mix & 0x1f))) + ((derivedSeed + derivedSeed) * 217 - derivedSeed * derivedSeed);
            // (derivedSeed ^ derivedSeed) is 0, so this tests step > 0.
            if ((derivedSeed ^ derivedSeed) < step) {
                step -= sum + (mix ^ derivedSeed);
            } else {
                mix ^= derivedSeed;
            }
            state = step - (step + derivedSeed);
            int round = 2;
            // The do-while runs twice, alternately reducing state by state ^ derivedSeed and
            // XORing state into derivedSeed.
            do {
                state -= state ^ derivedSeed;
                derivedSeed ^= state;
            } while (--round > 0);
            // With the sign bit cleared, % 16 keeps the low four bits, giving an index in 0..15.
            buckets[((Integer.rotateLeft(mix, 11) ^ state ^ derivedSeed) & 0x7fffffff) % 16] += (derivedSeed & 3) + 1;
        }

        return buckets;
    }

    // =====================
    // Weight up to 32 doubles by hash-derived factors
    // =====================
    public double[] weightDoubles(double[] values) {
        // Each of the first 32 doubles is scaled by (k + 1) / (|derivedSeed| + 1), with k in
        // 0..127, and state carries across elements.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 462877694;
        int derivedSeed = reversed ^ 0x1b96f3fe;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix += (derivedSeed ^ state) + (mix - state);
            derivedSeed += state;
            for (int r = 0; r < 4; r++) {
                // seed and mix stay fixed inside this loop, so derivedSeed ends as (seed | mix) ^
                // (mix & 0x97).
                derivedSeed = (this.seed | mix) ^ mix & 0x97;
            }
            state ^= bits * state;
            for (int r = 0; r < 2; r++) {
                // Each of two rounds subtracts derivedSeed shifted by seed's low five bits from
                // mix, then adds reverse(step) ^ state.
                int step = mix - (derivedSeed >> (this.seed & 0x1f));
                mix = step + (Integer.reverse(step) ^ state);
            }
            // The 7-bit numerator comes from rotl(mix,22) ^ state ^ derivedSeed, and the
            // denominator is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 22) ^ state ^ derivedSeed) & 0x7f) + 1.0) / (Math.abs((double) derivedSeed) + 1.0);
        }

        return out;
    }

    // =====================
    // Scramble up to 32 ints
    // =====================
    public int[] scrambleInts(int[] data) {
        // State carries across at most 32 elements. An input value feeds the state only on the
        // branch where mix + derivedSeed is below 23.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 462877422;
        int derivedSeed = reversed ^ 0x1b96f2ee;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = data[i];
            int step = state - this.seed + (state ^ Integer.reverse(mix));
            for (int r = 0; r < 2; r++) {
                mix += Integer.rotateRight(derivedSeed, this.seed & 0x1f);
            }
            // This compares a wrapped sum with 23.
            if (mix + derivedSeed >= 23) {
                step = Integer.rotateLeft(mix, derivedSeed & 0x1f) ^ ((this.seed | step) ^ step & 0x3d8);
                mix -= derivedSeed - mix ^ mix * mix;
            } else {
                derivedSeed += val + mix;
            }
            // Precedence gives ((seed | derivedSeed) ^ (derivedSeed & 0x209)) + step.
            state = ((this.seed | derivedSeed) ^ derivedSeed & 0x209) + step;
            derivedSeed += state + derivedSeed - (derivedSeed ^ mix);
            // Precedence gives (rotl(mix,11) - derivedSeed) ^ state.
            out[i] = Integer.rotateLeft(mix, 11) - derivedSeed ^ state;
        }

        return out;
    }

    // =====================
    // Rescale up to 32 doubles by hash-derived factors
    // =====================
    public double[] rescaleDoubles(double[] values) {
        // Each of the first 32 doubles is scaled by (k + 1) / (|derivedSeed| + 1), with k in
        // 0..127. The low 32 bits of its bit pattern feed the state.
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 462878141;
        int derivedSeed = ones ^ 0x1b96f5bd;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step;
            // The branch compares state rotated by the value's low five bits with derivedSeed.
            if (Integer.rotateLeft(state, bits & 0x1f) < derivedSeed) {
                int current = this.seed;
                int spread = derivedSeed + (derivedSeed - derivedSeed ^ (state + current) * 463);
                step = spread ^ (Integer.rotateLeft(spread, mix & 0x1f) ^ current * mix);
            } else {
                step = derivedSeed - (mix - derivedSeed);
            }
            // bits enters through the wrapped product bits * step.
            int next = mix + bits * step;
            derivedSeed = step ^ (Integer.highestOneBit(this.seed) ^ state) - (step >>> (next & 0x1f));
            mix = next ^ Integer.highestOneBit(derivedSeed);
            int round = 2;
            do {
                int sh = mix & 0x1f;
                // Each of the two passes XORs rotl(state, sh) into derivedSeed unless that
                // rotation equals 17. In that case it XORs seed ^ mix into state instead.
                if (Integer.rotateLeft(state, sh) != 17) {
                    derivedSeed ^= Integer.rotateLeft(state, sh);
                } else {
                    state ^= this.seed ^ mix;
                }
            } while (--round > 0);
            // Precedence gives ((rotl(mix,25) - derivedSeed) ^ state) & 0x7f, plus 1, as the
            // numerator.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 25) - derivedSeed ^ state) & 0x7f) + 1.0) / (Math.abs((double) derivedSeed) + 1.0);
        }

        return out;
    }

    // =====================
    // Stretch up to 32 doubles by hash-derived factors
    // =====================
    public double[] stretchDoubles(double[] values) {
        // Each of the first 32 doubles is scaled by (k + 1) / (|derivedSeed| + 1), with k in
        // 0..127, and state carries across elements.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 462877716;
        int derivedSeed = reversed ^ 0x1b96f414;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateLeft(derivedSeed, derivedSeed & 0x1f);
            // Empty padding rounds
            for (int r = 0; r < 3; r++) {}
            // derivedSeed is rebuilt as 2 * state for each element.
            derivedSeed = state + state;
            int current = this.seed;
            mix ^= mix + current;
            switch ((state ^ state) & 3) {
                case 0:
                    state <<= derivedSeed & 0x1f;
                    state -= Integer.rotateLeft(derivedSeed, current & 0x1f);
                    break;
                case 1:
                    state = Integer.lowestOneBit(state) ^ mix;
                    break;
                case 2:
                    state -= Integer.rotateRight(mix, bits & 0x1f);
                    break;
                case 3:
                    derivedSeed -= state << (state & 0x1f);
                    break;
                default:
                    mix = state << (bits & 0x1f) ^ mix;
            }
            // bits reaches step through bits * derivedSeed. state is then set from step plus an
            // unsigned shift of derivedSeed.
            int step = state + ((state + mix) * 409 + bits * derivedSeed);
            state = step + (derivedSeed >>> (step & 0x1f));
            // The factor is always finite and positive, so the sign of each output matches its
            // input, and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 21) - derivedSeed ^ state) & 0x7f) + 1.0) / (Math.abs((double) derivedSeed) + 1.0);
        }

        return out;
    }

    // =====================
    // Build a printable mask as long as the (capped) text
    // =====================
    public String maskText(String text) {
        // The result has one printable character, from 32 to 95, for each of the first 64
        // positions of text. Its length is min(text.length(), 64), and null gives an empty string.
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1b96f356;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            text.charAt(i);
            int step = mix + (mix - this.seed);
            // state is XORed with its byte-swapped form. For example, 0x11223344 becomes
            // 0x55111155.
            state ^= Integer.reverseBytes(state);
            int sh = state & 0x1f;
            Integer.rotateRight(state, sh);
            Integer.reverseBytes(this.seed);
            for (int r = 0; r < 3; r++) {
                // Each of three rounds sets step -= (step + state) * 209, with wraparound.
                step -= (step + state) * 209;
            }
            mix = step + (state << sh);
            // Precedence gives (rotl(462877526,1) - mix) ^ state, masked to 6 bits and then offset
            // by 32.
            sb.append((char) (((Integer.rotateLeft(462877526, 1) - mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    // =====================
    // Prefix map keys and append a stamped hash suffix
    // =====================
    public Map<String, String> stampMapKeys(Map<String, String> input, String prefix) {
        // Entries are copied in the input's iteration order under prefix + key + a full hex
        // suffix. state and derivedSeed carry between entries and state absorbs each key's hash,
        // so a key's suffix depends on the keys before it.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 462877955;
        int derivedSeed = reversed ^ 0x1b96f503;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            for (int round = 3; round > 0; round--) {
                // Over three rounds state gains 3 * (mix + keyHash), with wraparound.
                state += mix + keyHash;
                // derivedSeed is XORed with its own square three times, independently of the key.
                derivedSeed ^= derivedSeed * derivedSeed;
            }
            int step = (state + state) * 763 ^ Integer.rotateRight(derivedSeed, keyHash & 0x1f);
            mix = step ^ state - step;
            // The suffix is rotl(mix,30) ^ state ^ derivedSeed in hex, 1 to 8 digits. A repeated
            // final key replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 30) ^ state ^ derivedSeed), String.valueOf(entry.getValue()));
        }

        return out;
    }

    // =====================
    // Bucket characters into 13 buckets
    // =====================
    public int[] charBucketsMod13(String text) {
        // The capped prefix is read front to back. Each character adds (mix & 3) + 1, from 1 to 4,
        // to one of 13 buckets.
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1b96f3f3;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[13];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // seed and mix stay fixed inside this loop, so all four rounds compute the same state.
            for (int r = 0; r < 4; r++) {
                int step = this.seed ^ mix;
                state = step ^ (0x1b96f3f3 ^ step) - (Integer.lowestOneBit(462877683) ^ mix);
            }
            // Precedence gives mix ^= (mix * ch) + ((mix | ch) ^ (mix & 0x36d)).
            mix ^= mix * ch + ((mix | ch) ^ mix & 0x36d);
            int next;
            if (188430505 <= ch) {
                mix ^= this.seed + 462877683;
                next = state ^ (mix + mix) * 705;
            } else {
                next = state + Integer.rotateRight(mix, this.seed & 0x1f);
            }
            int folded = next ^ (Integer.highestOneBit(next) ^ next ^ (Integer.highestOneBit(462877683) ^ next));
            // 0 - ch * folded negates the product, so state = folded * (1 - ch) with wraparound.
            // For 'a' (97) that is folded * -96.
            state = folded + (0 - ch * folded);
            // With the sign bit cleared, % 13 gives 0..12. A mixed value of -1 lands in bucket
            // 2147483647 % 13 = 10.
            buckets[((Integer.rotateLeft(462877683, 1) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }

        return buckets;
    }

    // =====================
    // Bucket characters into 9 buckets
    // =====================
    public int[] charBucketsMod9(String text) {
        // The capped prefix is read front to back. Each character adds (derivedSeed & 3) + 1 to
        // one of 9 buckets.
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 462878220;
        int derivedSeed = ones ^ 0x1b96f60c;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Precedence gives mix ^ (derivedSeed - derivedSeed), so step equals mix.
            int step = mix ^ derivedSeed - derivedSeed;
            mix = step ^ (derivedSeed - state ^ state >> (step & 0x1f));
            Integer.rotateLeft(derivedSeed, ch & 0x1f);
            for (int r = 0; r < 4; r++) {
                // Four rounds subtract seed * state from derivedSeed, so derivedSeed falls by 4 *
                // seed * state with wraparound.
                derivedSeed -= this.seed * state;
            }
            int current = this.seed;
            // The character reaches the state only through its popcount. 'a' (97) and 'b' (98)
            // both have three one bits and so act the same at the same position.
            state = state + (state - current - ((current | derivedSeed) ^ derivedSeed & 0xb)) ^ Integer.bitCount(ch);
            // With the sign bit cleared, % 9 gives 0..8. A mixed value of -1 lands in bucket
            // 2147483647 % 9 = 1.
            buckets[((Integer.rotateLeft(mix, 17) + derivedSeed ^ state) & 0x7fffffff) % 9] += (derivedSeed & 3) + 1;
        }

        return buckets;
    }

    // =====================
    // Count trimmed strings with tagged suffixes
    // =====================
    public Map<String, Integer> countTaggedStrings(String[] data) {
        // Up to 32 strings are counted under the trimmed text plus a hex suffix 0..1f. The suffix
        // follows state carried from position to position, so equal texts at different positions
        // may be counted under different keys. Null counts as empty text.
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 462877813;
        int derivedSeed = ones ^ 0x1b96f475;

        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String token = data[i];
            if (token != null) {
                token.hashCode();
            }
            // state ^ (state ^ derivedSeed) is derivedSeed, so step equals derivedSeed.
            int step = state ^ (state ^ derivedSeed);
            state = step + (derivedSeed >>> (step & 0x1f));
            if (state - this.seed <= mix) {
                Integer.rotateLeft(mix, derivedSeed & 0x1f);
                state = (this.seed ^ derivedSeed) - (derivedSeed - derivedSeed);
            } else {
                mix ^= Integer.reverseBytes(derivedSeed);
            }
            derivedSeed = (state >>> (this.seed & 0x1f)) + (state << (state & 0x1f));
            int round = 3;
            // The do-while runs three times, with round equal to 3, 2 and 1, and each pass
            // replaces mix. The else branch uses round as an unsigned shift of state.
            do {
                if (state + mix <= 14) {
                    mix = (state | state) ^ state & 0x35f;
                } else {
                    mix = (mix >> (this.seed & 0x1f)) + (state >>> (round & 0x1f));
                }
            } while (--round > 0);
            // The suffix is rotl(mix,14) ^ state ^ derivedSeed masked to 0..31 and printed as one
            // or two hex digits.
            String keyStr = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 14) ^ state ^ derivedSeed) & 0x1f);
            Integer prev = counts.get(keyStr);
            counts.put(keyStr, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    // =====================
    // Bucket characters, read from the end, into 9 buckets
    // =====================
    public int[] reverseCharBucketsMod9(String text) {
        // The capped prefix is read from index limit-1 down to 0. Each character adds a weight of
        // 1 to 4 to one of 9 buckets.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 462877327;
        int derivedSeed = reversed ^ 0x1b96f28f;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Precedence gives (derivedSeed * state) & 3. Cases 0 and 1 are explicit, and the
            // default handles both 2 and 3.
            switch (derivedSeed * state & 3) {
                case 0:
                    derivedSeed -= mix;
                    break;
                case 1:
                    state ^= (mix ^ mix) - (mix ^ state);
                    break;
                default:
                    mix = Integer.rotateRight(mix, ch & 0x1f) ^ mix - state;
            }
            mix += Integer.rotateLeft(state, this.seed & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ derivedSeed);
            int step = state - Integer.rotateRight(mix, mix & 0x1f);
            // step stays fixed over these four rounds, so mix gains rotl(step, step & 0x1f) four
            // times. derivedSeed absorbs step - ch in each round.
            for (int round = 4; round > 0; round--) {
                derivedSeed ^= ((this.seed | derivedSeed) ^ derivedSeed & 0x4e) + (step - ch);
                mix += Integer.rotateLeft(step, step & 0x1f);
            }
            state = step ^ (this.seed ^ step) - (mix >> (ch & 0x1f));
            derivedSeed -= Integer.rotateRight(state, mix & 0x1f) - (ch ^ state);
            // Precedence gives (rotl(mix,9) - derivedSeed) ^ state. With the sign bit cleared, -1
            // lands in bucket 1.
            buckets[((Integer.rotateLeft(mix, 9) - derivedSeed ^ state) & 0x7fffffff) % 9] += (derivedSeed & 3) + 1;
        }

        return buckets;
    }

    // =====================
    // Warp up to 32 doubles by hash-derived factors
    // =====================
    public double[] warpDoubles(double[] values) {
        // Each of the first 32 doubles is scaled by (k + 1) / (|derivedSeed| + 1), with k in
        // 0..127. derivedSeed starts from seed's popcount.
        int ones = Integer.bitCount(this.seed);
        int mix = 462877382;
        int derivedSeed = ones ^ 0x1b96f2c6;

        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = derivedSeed ^ bits;
            int current = this.seed;
            int next = derivedSeed + (((mix | current) ^ mix & 0xa) - (mix + current) * 819);
            // The branch follows the low two bits of mix ^ bits, and all four values have explicit
            // cases.
            switch ((mix ^ bits) & 3) {
                case 0:
                    mix = (mix + step) * 965;
                    mix += step - next;
                    break;
                case 1:
                    next -= Integer.rotateLeft(step, current & 0x1f);
                    break;
                case 2:
                    mix += (next | step) ^ next & 0x3d2;
                    break;
                case 3:
                    next -= bits ^ step ^ next - next;
                    break;
                default:
                    step ^= step + next ^ ((mix | step) ^ mix & 0x366);
            }
            int merged = next | next;
            // merged equals next, so tail is step minus next with bits 0x5c cleared.
            int tail = step - (next & 0x5c ^ merged);
            derivedSeed = next ^ (merged ^ next & 0xb5) + (Integer.reverse(next) ^ mix);
            // Here the 7-bit numerator is built from tail rather than from state.
            out[i] = values[i] * (((Integer.rotateLeft(mix, 20) + derivedSeed ^ tail) & 0x7f) + 1.0) / (Math.abs((double) derivedSeed) + 1.0);
        }

        return out;
    }

    // =====================
    // Derive ranked values and selection-sort them
    // =====================
    public int[] rankInts(int[] data, boolean descending) {
        // The method derives one value per position for the first 32 positions, selection-sorts
        // them, and returns the derived values.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 462878088;
        int derivedSeed = reversed ^ 0x1b96f588;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] work = new int[n];

        for (int i = 0; i < n; i++) {
            int val = data[i];
            // (mix & 0x8f) ^ (mix | mix) is mix with bits 0x8f cleared. The byte-swapped state XOR
            // derivedSeed is then subtracted from it.
            state = (mix & 0x8f ^ (mix | mix)) - (Integer.reverseBytes(state) ^ derivedSeed);
            int step = state + derivedSeed - (derivedSeed + derivedSeed) * 407;
            for (int r = 0; r < 3; r++) {
                int left;
                int right;
                // The test uses the wrapped product (step + r) * 41. The else branch also replaces
                // state with step shifted left by derivedSeed's low five bits.
                if ((step + r) * 41 >= state) {
                    left = derivedSeed | state;
                    right = derivedSeed & 0x15f;
                } else {
                    state = step << (derivedSeed & 0x1f);
                    left = derivedSeed | step;
                    right = derivedSeed & 0xed;
                }
                state ^= left ^ right;
            }
            // The unsigned shift fills with zeros, so a negative state still gives a non-negative
            // derivedSeed whenever seed & 0x1f is nonzero.
            derivedSeed = state >>> (this.seed & 0x1f);
            mix = step ^ derivedSeed * derivedSeed - (state + derivedSeed);
            work[i] = Integer.rotateLeft(mix, 6) - derivedSeed ^ state;
        }

        // Selection sort; descending when requested
        for (int i = 0; i < n; i++) {
            // This is the same selection sort as in the other sorting methods: smallest, or
            // largest when descending, swapped into slot i.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? work[j] > work[best] : work[j] < work[best]) {
                    best = j;
                }
            }
            int tmp = work[i];
            work[i] = work[best];
            work[best] = tmp;
        }

        return work;
    }

    // =====================
    // Blend two ints into one
    // =====================
    public int blendPair(int left, int right) {
        // left is used again beyond its XOR with right, so swapping the arguments can change the
        // result.
        int state = right ^ left ^ seed;
        int reversed = Integer.reverse(state) ^ 0x1b96f28f;
        // The two seeds cancel, so masked equals left ^ right ^ 0x1b96f28f.
        int masked = state ^ (seed ^ 0x1b96f28f);
        int step = reversed - (Integer.reverseBytes(left) ^ 0x1b96f28f);
        int mix = 462877327 - (Integer.rotateLeft(462877327, left & 0x1f) + (masked + 462877327) * 725);
        int next;
        // Any negative masked passes this test, because XORing a popcount of at most 32 leaves the
        // sign bit set.
        if ((Integer.bitCount(masked) ^ masked) <= 8) {
            next = step + (seed ^ mix);
            mix ^= mix - left + (mix + mix) * 283;
        } else {
            next = masked + left ^ mix << (masked & 0x1f);
        }
        int folded = mix - (next - seed + (masked ^ mix));
        // Precedence gives ((lowestOneBit(left) ^ masked) - rotl(folded, folded & 0x1f)) ^
        // rotl(folded,9) ^ next.
        return (Integer.lowestOneBit(left) ^ masked) - Integer.rotateLeft(folded, folded & 0x1f) ^ Integer.rotateLeft(folded, 9) ^ next;
    }

    // =====================
    // Produce up to 64 longs stepping with the index
    // =====================
    public List<Long> stepLongs(int count) {
        // The list holds min(max(count, 0), 64) longs. The index i enters through mix * i and
        // through a rotation by i's low five bits.
        int state = this.seed ^ count;
        int ones = Integer.bitCount(state);
        int mix = 462878019;
        int derivedSeed = ones ^ 0x1b96f543;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int current = this.seed;
            int step = state + (derivedSeed >> (current & 0x1f) ^ mix * i);
            mix ^= step - current;
            state = step + Integer.rotateLeft(mix, i & 0x1f);
            // The inner loop runs once and refreshes mix and derivedSeed from seed and state.
            for (int round = 1; round > 0; round--) {
                int latest = this.seed;
                mix ^= (derivedSeed + latest) * 397;
                derivedSeed = (latest + state) * 791;
            }
            // The high word is (rotl(mix,6) - derivedSeed) ^ state and the low word is mix read as
            // unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 6) - derivedSeed ^ state) << 32 ^ mix & 0xffffffffL));
        }

        return list;
    }

    // =====================
    // Running digest over up to 32 ints
    // =====================
    public long[] runningDigest(int[] data) {
        // out[i] is the XOR of the packed digests of elements 0 through i. out[0] is the first
        // digest alone, and out[i-1] ^ out[i] recovers element i's digest.
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 462877883;
        int derivedSeed = ones ^ 0x1b96f4bb;

        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int val = data[i];
            int base = state + (state ^ val);
            derivedSeed = (derivedSeed ^ Integer.highestOneBit(derivedSeed)) - (mix + val) * 751;
            for (int round = 2; round > 0; round--) {
                int step = mix + ((derivedSeed | derivedSeed) ^ derivedSeed & 0x3d4);
                mix = step ^ ((this.seed | derivedSeed) ^ derivedSeed & 0x136 ^ Integer.rotateLeft(step, step & 0x1f));
            }
            int current = this.seed;
            int next = base ^ mix * derivedSeed + (mix ^ current);
            int folded;
            // next ^ next is 0, so this tests derivedSeed != 0.
            if ((next ^ next) != derivedSeed) {
                derivedSeed += derivedSeed * derivedSeed - (derivedSeed + current);
                folded = next ^ mix * derivedSeed;
            } else {
                folded = next + (((derivedSeed | derivedSeed) ^ derivedSeed & 0xab) + val * next);
            }
            int spread = folded ^ ((folded | current) ^ folded & 0x1ad) - (derivedSeed + folded) * 643;
            state = spread ^ derivedSeed + spread;
            // Each step's packed long is XORed into acc, and the updated acc is recorded in
            // out[i].
            acc ^= (long) (Integer.rotateLeft(mix, 21) + derivedSeed ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    // =====================
    // Twist a single integer
    // =====================
    public int twistInt(int value) {
        // The state is seeded by seed ^ value. value is used again as a shift distance and as a
        // final addend.
        int state = seed ^ value;
        int reversed = Integer.reverse(state);
        int mix = 462878098;
        int derivedSeed = reversed ^ 0x1b96f592;
        // The seeds cancel, so masked equals value ^ 0x1b96f592.
        int masked = state ^ (seed ^ 0x1b96f592);

        // Each of three rounds lowers mix by terms built from derivedSeed and masked, then
        // rebuilds derivedSeed from the byte-swapped mix plus seed.
        for (int round = 3; round > 0; round--) {
            mix -= ((derivedSeed | mix) ^ derivedSeed & 0x1b2) + (masked ^ derivedSeed);
            int sum = seed + derivedSeed;
            derivedSeed = (derivedSeed ^ Integer.reverseBytes(mix)) + sum;
        }

        int sh = value & 0x1f;
        int step = masked - ((masked >>> sh) - (masked - mix));
        int next = step ^ (step << sh) - (step - mix);
        int tail = (derivedSeed + mix) * 363 ^ (Integer.highestOneBit(seed) ^ mix);
        // Precedence gives (value + mix) ^ (next + next) ^ next ^ (rotl(mix,5) - tail).
        return value + mix ^ next + next ^ next ^ Integer.rotateLeft(mix, 5) - tail;
    }

    // =====================
    // Fold up to 32 longs, last first, into a long
    // =====================
    public long foldLongs(long[] values) {
        // Up to 32 longs are folded from index n-1 down to 0. Each long is first reduced to its
        // high half XOR its low half.
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 462878285;
        int derivedSeed = ones ^ 0x1b96f64d;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int step = state ^ folded;
            mix = mix + (((derivedSeed | mix) ^ derivedSeed & 0x221) + (derivedSeed - folded)) + (step - folded);
            int round = 4;
            int current;
            // The do-while runs with round equal to 4, 3, 2 and 1, testing derivedSeed ^ seed
            // against round. current keeps seed after the loop for the line below.
            do {
                current = this.seed;
                if ((derivedSeed ^ current) != round) {
                    mix ^= mix * step;
                } else {
                    mix += derivedSeed - mix;
                }
            } while (--round > 0);
            // mix - mix is 0, so state = ((mix | seed) ^ (mix & 0x36b)) + step.
            state = (mix - mix ^ ((mix | current) ^ mix & 0x36b)) + step;
            derivedSeed = (Integer.highestOneBit(current) ^ state) + (folded + mix) * 13;
        }

        return (long) (Integer.rotateLeft(mix, 20) + derivedSeed ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // =====================
    // Produce up to 64 drifting longs
    // =====================
    public List<Long> driftLongs(int count) {
        // The list holds min(max(count, 0), 64) longs, and the state is seeded by seed ^ count.
        int state = seed ^ count;
        int ones = Integer.bitCount(state);
        int mix = 462877950;
        int derivedSeed = ones ^ 0x1b96f4fe;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int step = mix + (state ^ state);
            // next is derivedSeed - (seed + derivedSeed), which equals -seed.
            int next = derivedSeed - (seed + derivedSeed);
            for (int r = 0; r < 2; r++) {
                // This compares with wraparound; without overflow the test means step is positive.
                if (step + state > state) {
                    state -= next * i - (step >> (i & 0x1f));
                } else {
                    step += state * step;
                }
            }
            mix = step - ((next | step) ^ next & 0x3d8);
            state = (state + next) * 753;
            derivedSeed = next - ((seed | next) ^ next & 0x10c);
            // The high word is rotl(mix,28) ^ state ^ derivedSeed and the low word is mix read as
            // unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 28) ^ state ^ derivedSeed) << 32 ^ mix & 0xffffffffL));
        }

        return list;
    }

    // =====================
    // Derive ordered values and selection-sort them
    // =====================
    public int[] orderInts(int[] data, boolean descending) {
        // The method derives one value from each of the first 32 inputs and selection-sorts the
        // derived values, not the inputs.
        int state = seed;
        int ones = Integer.bitCount(state);
        int mix = 462877353;
        int derivedSeed = ones ^ 0x1b96f2a9;

        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] work = new int[n];

        for (int i = 0; i < n; i++) {
            int val = data[i];
            int step = mix - (Integer.reverse(val) ^ mix ^ (Integer.reverse(state) ^ derivedSeed));
            // Precedence gives (state - derivedSeed) & 3. Cases 0 to 2 are explicit, and the
            // default handles 3.
            switch (state - derivedSeed & 3) {
                case 0:
                    state -= (val | derivedSeed) ^ derivedSeed & 0x30f ^ derivedSeed * state;
                    break;
                case 1:
                    state ^= (val + state) * 135;
                    break;
                case 2:
                    derivedSeed ^= step + derivedSeed ^ state + state;
                    break;
                default:
                    step -= (derivedSeed >> (derivedSeed & 0x1f)) + (step + state);
            }
            int next = step + (state - derivedSeed);
            mix = next ^ ((derivedSeed | state) ^ derivedSeed & 0x16e) + (next + state) * 617;
            // XORing derivedSeed with itself after bits 0x171 are cleared leaves derivedSeed &
            // 0x171. For example, 0xFFF becomes 0x171.
            derivedSeed ^= (derivedSeed | derivedSeed) ^ derivedSeed & 0x171;
            work[i] = Integer.rotateLeft(mix, 9) ^ state ^ derivedSeed;
        }

        // Selection sort; descending when requested
        for (int i = 0; i < n; i++) {
            // This is the same selection sort as in the other sorting methods.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? work[j] > work[best] : work[j] < work[best]) {
                    best = j;
                }
            }
            int tmp = work[i];
            work[i] = work[best];
            work[best] = tmp;
        }

        return work;
    }

    // =====================
    // Split text read from its end into chunks (shift-selected steps)
    // =====================
    public String[] sliceReversed(String text) {
        // The capped prefix is read from index limit-1 down to 0. A chunk closes when the low two
        // bits of the mixed value are both zero, and every chunk is non-empty.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 462878059;
        int derivedSeed = reversed ^ 0x1b96f56b;

        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int sh = state & 0x1f;
            int step = derivedSeed + (state >> (mix & 0x1f) ^ Integer.rotateRight(derivedSeed, sh));
            // The selector is (state >> sh) & 3, with sh taken from state's own low five bits, and
            // each of the four values has a case.
            switch (state >> sh & 3) {
                case 0:
                    mix = mix ^ state ^ ((step | mix) ^ step & 0x12e);
                    break;
                case 1:
                    mix -= (state ^ state) - (mix >> (step & 0x1f));
                    break;
                case 2:
                    step += (mix + ch) * 389;
                    break;
                case 3:
                    mix -= (state | state) ^ state & 0x43;
                    break;
                default:
                    state += this.seed * mix ^ (state ^ step);
            }
            int next = step - Integer.rotateLeft(mix, step & 0x1f);
            int mixed = state ^ mix;
            // Precedence gives next ^ ((state + mix) * 535 + mixed).
            derivedSeed = next ^ (state + mix) * 535 + mixed;
            mix += (state + ch) * 59 - mixed;

            sb.append(ch);
            // This tests bits 0 and 1 of rotl(mix,3) ^ state ^ derivedSeed together.
            if (((Integer.rotateLeft(mix, 3) ^ state ^ derivedSeed) & 3) == 0) {
                chunks.add(sb.toString());
                sb.setLength(0);
            }
        }

        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    // =====================
    // Produce up to 64 longs with a fixed low word
    // =====================
    public List<Long> fixedLongs(int count) {
        // The list holds min(max(count, 0), 64) longs. Every element has the constant 462878133 in
        // its low 32 bits, and the high word follows a state seeded by seed ^ count.
        int state = seed ^ count;
        int derivedSeed = Integer.bitCount(state) ^ 0x1b96f5b5;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // parts holds state + i, state shifted right by its own low five bits, and a constant.
            // Each is folded into derivedSeed in order.
            int[] parts = {state + i, state >> (state & 0x1f), 462877860};
            for (int r = 0; r < 3; r++) {
                derivedSeed += parts[r] * derivedSeed ^ seed + 462878133;
            }
            int step = derivedSeed + (Integer.highestOneBit(derivedSeed) ^ 0x1b96f5b5);
            int next = state ^ (step << (step & 0x1f) ^ step * step);
            state = next + (next - 220 ^ 0x1b96f4d9);
            // derivedSeed is reset to 220 * state for the next element.
            derivedSeed = 220 * state;
            // Precedence places (rotl(462878133,27) + derivedSeed) ^ state in the high word and
            // the constant, masked as unsigned, in the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(462878133, 27) + derivedSeed ^ state) << 32 ^ 462878133 & 0xffffffffL));
        }

        return list;
    }

    // =====================
    // Cumulative digest over up to 32 ints
    // =====================
    public long[] cumulativeDigest(int[] data) {
        // out[i] is the XOR of the packed digests of positions 0 through i over at most 32
        // entries, as in runningDigest.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 462878043;
        int derivedSeed = reversed ^ 0x1b96f55b;

        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int val = data[i];
            // This compares the wrapped product (state + derivedSeed) * 699 with 1.
            if ((state + derivedSeed) * 699 <= 1) {
                derivedSeed += mix + mix ^ mix << (state & 0x1f);
            } else {
                mix ^= state - derivedSeed + Integer.rotateRight(mix, this.seed & 0x1f);
            }
            int step = mix - (mix * derivedSeed - (state ^ state));
            mix = step ^ (Integer.reverse(step) ^ derivedSeed) - step * derivedSeed;
            int next = (Integer.reverseBytes(state) ^ mix) - state * derivedSeed;
            state = next - (mix + derivedSeed ^ next);
            derivedSeed ^= state ^ state;
            // The packed long, with (rotl(mix,14) - derivedSeed) ^ state in the high word and mix
            // unsigned in the low word, is XORed into acc.
            acc ^= (long) (Integer.rotateLeft(mix, 14) - derivedSeed ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }
}
