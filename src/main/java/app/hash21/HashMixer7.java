/*
 * Derives hashes, chunk splits, tallies, buckets, sorted arrays and running hashes from ints,
 * strings, longs, bytes and int matrices. Each input goes through rotate, reverse, multiply and
 * xor steps keyed by the seed field. Every method starts from seed plus its own constants, keeps
 * all other working state in locals and writes no field, so equal seed and input always give equal
 * results, and calls may come in any order. Inputs are capped before mixing (arrays at 32
 * elements, strings at 64 characters, matrices at 16 by 16), and null inputs count as empty.
 * Several methods finish with Euclid's algorithm on two offset operands, and most long-returning
 * methods pack a mixed high word above an accumulator's low word.
 */
package app.hash21;

import app.hash130.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer7 {
    /**
     * Public and mutable. Every method reads it at the start of each call, so assigning a new
     * value between calls changes every later result of this instance.
     */
    public int seed = 104157;
    /**
     * Set once by the constructor and fixed afterwards, unlike seed.
     */
    public final long salt;

    public HashMixer7() {
        salt = 669795962L;
    }

    /**
     * Folds a matrix into one long by walking rows, then columns, and carrying acc, mix and state
     * from each cell into the next, so the result is tied to the row-major order of the cells.
     * Only the first 16 rows and the first 16 entries of each row are read. A null or empty matrix
     * returns the packing of the starting values.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 669796626;
        int mix = bitCount ^ 0x27ec4912;
        // A null matrix gives zero rows rather than an exception, and the two caps bound the work
        // at 256 cells.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            // A null row, like an empty one, leaves the carried state untouched, and the row index
            // itself is never mixed in. A matrix with such a row therefore hashes like the same
            // matrix with that row removed.
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int mode = acc - acc & 3;
                    switch (mode) {
                        case 0:
                            mix ^= Integer.rotateRight(mix, acc & 0x1f) ^ (seed ^ acc);
                            break;
                        case 1:
                            mix ^= acc ^ acc;
                            break;
                        case 2:
                            state = (value + acc) * 291;
                            break;
                        default:
                            acc -= (state | mix) ^ state & 0x9f ^ (acc ^ state);
                    }
                    // Two fixed rounds feed acc and mix back into state before the per-cell step.
                    // The round count shapes every output, so changing it changes all hashes.
                    int rounds = 2;
                    while (rounds-- > 0) {
                        state ^= mix + acc + (state - mix);
                        mix ^= acc ^ mix;
                    }
                    int step = (state + mix) * 991 ^ state * mix;
                    // acc becomes the carry into the next cell, and step & 0x1f keeps the rotation
                    // distance in 0..31.
                    acc = step - ((Integer.lowestOneBit(seed) ^ mix) - Integer.rotateRight(mix, step & 0x1f));
                    mix ^= (acc + mix) * 249;
                }
            }
        }
        // Shift binds before xor, and & binds before xor, so this is (high << 32) ^ (acc &
        // 0xffffffffL): the high word is the mixed int and the low word is acc read unsigned. For
        // example, acc = -1 gives a low word of 0xffffffff, which the mask stops from
        // sign-extending into the high word.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes x, y and seed into mask, square, mixed and spread. It then adds the low byte of
     * spread, plus one, to |x| and the low byte of mixed, plus one, to |y|. The result is the
     * greatest common divisor of the two, xored with a fold of the mix values.
     */
    public long gcdMixLong(int x, int y) {
        int key = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(key) ^ 0x27ec4978;
        int mask = 0x27ec4978 ^ 669796728 << (seed & 0x1f);
        for (int round = 0; round < 2; round++) {
            // Each of the two rounds compares a masked fold of swapped and the round index with
            // mask. One branch feeds key into mask and the other feeds mask into key, so the first
            // round's update can change the second round's test.
            if (((swapped | round) ^ swapped & 0x292) != mask) {
                mask ^= key - mask;
            } else {
                key -= Integer.rotateRight(mask, key & 0x1f);
            }
        }
        int square = swapped * swapped;
        int state = seed;
        int mixed = mask + (mask * square + (square + state) * 901);
        int spread = (square << (state & 0x1f)) - (state + mixed) * 17;
        // Taking abs of a long keeps Integer.MIN_VALUE positive: x = -2147483648 gives 2147483648,
        // whereas Math.abs on the int returns a negative value. Adding a nonnegative byte and one
        // makes both operands at least 1, so the first modulo never divides by zero.
        long left = Math.abs((long) x) + (spread & 0xff) + 1L;
        long right = Math.abs((long) y) + (mixed & 0xff) + 1L;
        // Euclid's algorithm on the two offsets
        while (right != 0L) {
            // Example: left 20 and right 8 give rest 4, so the pair becomes (8, 4); then rest 0
            // gives (4, 0), and the loop ends with left = 4, the gcd.
            long rest = left % right;
            left = right;
            right = rest;
        }
        // The int part is evaluated first, with + before ^, and is then sign-extended when xored
        // with the long gcd, so a negative fold sets all 32 high bits of the result.
        return left ^ (spread ^ Integer.rotateLeft(mixed, 4) + square);
    }

    /**
     * Follows the same offset-and-gcd shape as gcdMixLong, but derives the mix values from a
     * bit-reversed key and a choice of which value to perturb. The low byte of folded offsets |x|
     * and the low byte of mixB offsets |y|.
     */
    public long gcdMixAlt(int x, int y) {
        int key = x ^ y ^ seed;
        int reversed = Integer.reverse(key) ^ 0x27ec4744;
        int mixA = reversed ^ 669796164 + reversed;
        int state = seed;
        int mixB = 669796164 + ((key | 0x27ec4744) ^ key & 0x1f3 ^ (669796164 + x) * 241);
        int mixC = mixA + ((key ^ x) + ((mixA | state) ^ mixA & 0xd1)) + ((mixB | mixB) ^ mixB & 0x33);
        // Masking with 3 limits mode to 0 through 3, one value per numbered case.
        int mode = ((mixC | mixB) ^ mixC & 0x4f) & 3;
        switch (mode) {
            case 0:
                key += key + key ^ (Integer.lowestOneBit(key) ^ key);
                break;
            case 1:
                mixB ^= mixC - state + (key ^ mixB);
                break;
            case 2:
                mixC ^= (key | key) ^ key & 0x1f6;
                break;
            case 3:
                mixB += key - mixB;
                break;
            default:
                mixC -= (mixC | mixC) ^ mixC & 0x2a;
        }
        int folded = key ^ (mixB + mixB ^ key - mixB);
        // Same operand rule as gcdMixLong: abs taken as long, plus a byte, plus one, keeps both
        // operands positive for any int inputs.
        long left = Math.abs((long) x) + (folded & 0xff) + 1L;
        long right = Math.abs((long) y) + (mixB & 0xff) + 1L;
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (folded ^ Integer.rotateLeft(mixB, 14) ^ mixC);
    }

    /**
     * Mixes two ints into one. x and y meet first in key = y ^ x ^ seed, but x is also used alone
     * in mixA, in mixB and as a shift distance, so swapping the arguments runs a different
     * computation.
     */
    public int mixPair(int x, int y) {
        int key = y ^ x ^ seed;
        int swapped = 0x27ec46f7 ^ Integer.reverseBytes(key);
        int rotated = Integer.rotateLeft(swapped, swapped & 0x1f) + swapped * seed;
        for (int round = 0; round < 2; round++) {
            // Parses as (key & 0x6d) ^ (seed | key). The second round takes the first round's
            // output as its key.
            key = key & 0x6d ^ (seed | key);
        }
        int mixA = (key ^ x) + (key + x) * 883;
        // The >> is arithmetic, so a negative key fills the vacated top bits with ones; the shift
        // distance is x & 0x1f.
        int mixB = rotated + (key >> (x & 0x1f) ^ rotated * x);
        return Integer.rotateLeft(mixB - (seed * key + (mixA << (mixB & 0x1f))), 22) ^ key ^ mixA;
    }

    public int mixValue(int x) {
        int key = seed ^ x;
        int reversed = Integer.reverse(key) ^ 0x27ec4712;
        int state = seed;
        // The unsigned shift by seed & 0x1f decides whether reversed or key absorbs a constant.
        // When seed & 0x1f is 0, the shift leaves reversed unchanged, the test is false, and the
        // else branch runs.
        if (reversed >>> (state & 0x1f) > reversed) {
            reversed ^= 669796114 * key ^ 0x8a4c8b34;
        } else {
            key ^= 0x27ec4712;
        }
        int offset = key + state;
        int mixA = (reversed + x ^ (key + key) * 33) + (x + offset ^ 669796114 + offset);
        int mixB = Integer.rotateLeft(offset, state & 0x1f) ^ (offset ^ mixA);
        return Integer.rotateLeft(mixB, 21) - (mixA ^ (mixB + offset ^ mixA * offset)) ^ offset;
    }

    /**
     * Splits the first 64 characters into chunks, reading them from last to first. A chunk ends
     * after any character where the low two bits of a value mixed from acc, state and mix are
     * zero. Every chunk holds at least one character, and the chunks joined in order give the
     * reversed prefix: "abc" yields pieces that concatenate to "cba". Null or empty input gives an
     * empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 669796644;
        int mix = reverse ^ 0x27ec4924;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Index len - 1 - pos walks the capped prefix backwards, so for a 100-character string
            // the walk starts at index 63, not 99.
            char ch = s.charAt(len - 1 - pos);
            state += (state ^ mix) + acc * mix;
            mix += (state + ch) * 929 ^ state + mix;
            int step = acc - (mix * acc ^ acc - mix);
            int round = 4;
            // The do-while runs four times, with round 4, 3, 2, 1, and round feeds both the
            // rotation and the multiplier in the else branch.
            do {
                if (Integer.rotateRight(mix, seed & 0x1f) < mix) {
                    state = (state + step) * 907;
                } else {
                    mix ^= Integer.rotateLeft(state, round & 0x1f) ^ step * round;
                }
            } while (--round > 0);
            // step - ch equals step only when ch is the zero character, since a char is below
            // 2^16. So '\0' takes the else branch and every other character the first.
            if (step - ch != step) {
                state += (seed + mix) * 291;
            } else {
                mix ^= seed * state;
            }
            acc = Integer.lowestOneBit(seed) ^ mix;
            // append returns the same builder, so the reassignment keeps current pointing at the
            // one being filled.
            current = current.append(ch);
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. The length check keeps empty chunks out, including
        // for empty input.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one int for each of the first 32 elements. state, mix and acc carry from each
     * position to the next, so out[i] is computed from the state left by earlier positions. Null
     * input gives an empty array.
     */
    public int[] mixInts(int[] array) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 669796253;
        int mix = reverse ^ 0x27ec479d;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = array[pos];
            state += mix + mix;
            mix -= Integer.reverse(seed) ^ mix;
            acc ^= state - state ^ (Integer.reverse(seed) ^ state);
            int rounds = 1;
            while (rounds-- > 0) {
                if (seed + mix == mix) {
                    state -= (acc ^ state) - state * value;
                } else {
                    mix ^= (acc + mix) * 885 ^ (acc ^ mix);
                }
            }
            // Parses as (rotateLeft(acc, 21) + mix) ^ state.
            out[pos] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        return out;
    }

    /**
     * Produces one printable character for each of the first 64 input characters, in the same
     * order. Each output is the low six bits of a mixed value plus 32, so it lies between ' ' (32)
     * and '_' (95). Output length equals min(length, 64), and null gives "".
     */
    public String scrambleText(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 669796678;
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(pos);
            int mixed = acc ^ (Integer.highestOneBit(ch) ^ state) + (acc + ch) * 743;
            int probe = seed ^ state;
            int rounds = 3;
            // The test is rechecked in each of the three rounds because the else branch changes
            // state. The first branch pulls ch into probe; the second folds a rotation of state
            // into itself.
            while (rounds-- > 0) {
                if (state + seed == probe) {
                    probe -= probe ^ ch;
                } else {
                    state ^= state - state - Integer.rotateRight(state, seed & 0x1f);
                }
            }
            // The >> is arithmetic, with distance ch & 0x1f; for 'A' (65) the distance is 1.
            int spread = probe - (probe >> (ch & 0x1f));
            acc = mixed - ((Integer.reverse(state) ^ spread) - ch * mixed);
            state = acc - state;
            // Example: a masked value of 33 becomes character 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(acc, 5) + spread ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, start)) packed longs, so a zero or negative start gives an empty list
     * and start = 100 gives 64 entries. start also seeds key. back counts down from len - 1 to 0
     * and weights key into acc at each step.
     */
    public List<Long> sequenceLongs(int start) {
        int key = seed ^ start;
        int reverse = Integer.reverse(key);
        int acc = 669796691;
        int mix = reverse ^ 0x27ec4953;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, start));
        for (int pos = 0; pos < len; pos++) {
            int back = len - 1 - pos;
            acc += key * back;
            for (int round = 0; round < 2; round++) {
                key = Integer.rotateRight(mix, seed & 0x1f);
            }
            // Masking after the multiply keeps mode in 0..3. Case 3 leaves acc and mix unchanged
            // for that position.
            int mode = (acc + mix) * 625 & 3;
            switch (mode) {
                case 0:
                    acc = key * key;
                    break;
                case 1:
                    acc -= key * seed;
                    break;
                case 2:
                    mix -= seed * acc ^ (acc ^ back);
                    break;
                case 3:
                    break;
                default:
                    mix ^= acc * mix;
            }
            int folded = ((mix | acc) ^ mix & 0x23f) + (mix + back);
            key = folded ^ (back + folded ^ (mix ^ folded));
            mix += (seed + acc) * 449;
            // Same packing as elsewhere: the high word is the rotated acc xored with key and mix,
            // and the low word is acc read unsigned.
            out.add((long) (Integer.rotateLeft(acc, 18) ^ key ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps the first 32 ints to new ints, carrying acc, state and mix across positions. Output
     * length is min(length, 32), and null gives an empty array.
     */
    public int[] transformInts(int[] array) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 669796140;
        int mix = reverseBytes ^ 0x27ec472c;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = array[pos];
            int rounds = 3;
            while (rounds-- > 0) {
                // acc + state < state holds when adding acc lowers state: a negative acc without
                // wraparound, or a positive acc that overflows. Example: state 10 and acc -3 give
                // 7 < 10, so the first branch runs.
                if (acc + state < state) {
                    state ^= mix - mix + (state >>> (mix & 0x1f));
                } else {
                    acc -= (mix >> (mix & 0x1f)) + (state + mix) * 959;
                }
            }
            // Parses as 3 & (acc + value), giving 0..3.
            int mode = 3 & acc + value;
            switch (mode) {
                case 0:
                    mix = acc - mix ^ acc - value;
                    break;
                case 1:
                    mix ^= Integer.rotateLeft(mix, value & 0x1f) + ((mix | acc) ^ mix & 0x6f);
                    break;
                case 2:
                    state -= value ^ acc;
                    break;
                default:
                    state += state + mix - (Integer.highestOneBit(seed) ^ acc);
            }
            state += state - state + (acc + state) * 781;
            acc += state + state;
            mix += Integer.reverseBytes(state) ^ acc ^ (Integer.reverse(seed) ^ acc);
            out[pos] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }
        return out;
    }

    /**
     * Like the other gcd mixers, except the y operand gets the fixed offset 190 (189 + 1), so
     * right is |y| + 190, and only the low byte of result shifts x. The loop test uses only seed
     * and constants, so all four rounds take the same branch.
     */
    public long pairHash(int x, int y) {
        int key = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int mixed = 0xeac17727 ^ reverseBytes;
        int acc = key - (key - 669796029);
        int rounds = 4;
        while (rounds-- > 0) {
            if ((seed + 669796029) * 189 <= 17) {
                acc += 0xcd2d319a ^ reverseBytes;
            } else {
                acc ^= Integer.rotateLeft(669796029, 29);
            }
        }
        int folded = ((acc | 0x27ec46bd) ^ acc & 0x32) + (mixed >>> (mixed & 0x1f));
        int spread = folded + (669796029 + folded) * 805;
        int result = acc ^ spread;
        long left = Math.abs((long) x) + (result & 0xff) + 1L;
        // Example: y = -10 gives right = 200.
        long right = Math.abs((long) y) + 189 + 1L;
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (result ^ Integer.rotateLeft(669796029, 27) - spread);
    }

    /**
     * Passes x through scrambleInt on a new MixHasher6 instance created for each call, then mixes
     * that result with seed. The return value uses the helper result twice: as base inside key,
     * and as its byte-reversal.
     */
    public int hashWithHelper(int x) {
        int base = new MixHasher6().scrambleInt(x);
        int key = seed ^ base;
        int reverse = Integer.reverse(key);
        int acc = 669796132;
        int mix = reverse ^ 0x27ec4724;
        int round = 4;
        do {
            // acc + round <= round holds for acc <= 0, and also for acc within round of
            // Integer.MAX_VALUE, where the sum wraps negative.
            if (acc + round <= round) {
                acc = (key | key) ^ key & 0x21d;
            } else {
                mix = Integer.rotateLeft(mix, mix & 0x1f) ^ key >>> (round & 0x1f);
            }
        } while (--round > 0);
        int sum = acc + (mix + key);
        return Integer.rotateLeft(sum + (Integer.reverseBytes(base) ^ sum), 15) - (mix + (sum - mix + (sum + mix))) ^ key;
    }

    /**
     * Follows splitChunks' scheme but returns a List and ends a chunk when bits 1 and 2 of the
     * mixed value are both zero. Characters are again read from index len - 1 down to 0, so joined
     * chunks give the reversed capped prefix, and no chunk is empty.
     */
    public List<String> splitTokens(String word) {
        int state = seed;
        Integer.bitCount(state);
        if (word == null) word = "";
        int len = Math.min(word.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 669796774;
        for (int pos = 0; pos < len; pos++) {
            char ch = word.charAt(len - 1 - pos);
            int round = 2;
            int shifted;
            do {
                state ^= Integer.reverse(acc);
                shifted = acc >> (acc & 0x1f);
            } while (--round > 0);
            int folded = acc - ((state | shifted) ^ state & 0x15e ^ shifted - ch);
            int spread = folded ^ (folded ^ shifted) - (state << (folded & 0x1f));
            // Two inner rounds feed shifted into step and back, using the character, the reversed
            // spread and seed.
            for (int inner = 0; inner < 2; inner++) {
                int step = shifted ^ (state * ch ^ (Integer.reverse(spread) ^ shifted));
                shifted = step + seed * step;
            }
            acc = spread + ch;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(acc, 16) ^ state ^ shifted) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps the first 32 ints to new ints. acc carries from each position into the next, while mix
     * keeps its initial value because the loop only reads it.
     */
    public int[] mixArray(int[] array) {
        int bitCount = Integer.bitCount(seed);
        int acc = 669796547;
        int mix = bitCount ^ 0x27ec48c3;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = array[pos];
            int left = acc * acc + (acc + mix);
            int right = acc + seed * mix;
            int rounds = 1;
            // The body runs once, with next = 0, and then rounds becomes 0.
            while (rounds > 0) {
                int next = rounds - 1;
                left ^= left ^ value ^ Integer.rotateRight(left, mix & 0x1f);
                right ^= right - seed ^ right + next;
                rounds = next;
            }
            acc = right ^ value + left - seed * mix;
            out[pos] = Integer.rotateLeft(acc, 28) - mix ^ left;
        }
        return out;
    }

    /**
     * Scans the first 32 elements, evolving acc, mix and state at each position, and records pos
     * whenever the derived value equals key. The scan does not stop early, so the last matching
     * position wins; -1 means no match, a null array or an empty array.
     */
    public int lastMatchIndex(int[] array, int key) {
        int mix = seed ^ key;
        int bitCount = Integer.bitCount(mix);
        int acc = 669796913;
        int state = bitCount ^ 0x27ec4a31;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int match = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = array[pos];
            // Masking after the multiply gives a mode in 0..3.
            int mode = (acc + seed) * 157 & 3;
            switch (mode) {
                case 0:
                    state ^= state + state ^ (acc ^ mix);
                    break;
                case 1:
                    mix += (mix + seed) * 697 - (acc - seed);
                    break;
                case 2:
                    acc = mix + mix ^ Integer.rotateLeft(state, state & 0x1f);
                    break;
                default:
                    state -= state >>> (mix & 0x1f);
            }
            int probe = state - (mix >> (acc & 0x1f));
            for (int round = 0; round < 4; round++) {
                // Integer.reverse moves bit 0 to bit 31, so round 1 reverses to Integer.MIN_VALUE,
                // while round 0 stays 0.
                if ((Integer.reverse(round) ^ probe) >= round) {
                    acc = probe + probe ^ probe << (mix & 0x1f);
                } else {
                    probe -= acc - seed + (mix ^ round);
                }
            }
            mix += acc + seed;
            int folded = probe + (seed + probe ^ probe << (probe & 0x1f));
            acc -= mix ^ mix;
            state = folded - (Integer.reverseBytes(acc) ^ acc ^ Integer.rotateRight(folded, acc & 0x1f));
            if ((Integer.rotateLeft(acc, 18) - state ^ mix) == key) {
                match = pos;
            }
        }
        return match;
    }

    /**
     * Offsets |x| by key's low byte plus one and |y| by the fixed 14, then xors the gcd with key
     * and a rotated constant plus spread, where + binds before ^.
     */
    public long gcdMixLong2(int x, int y) {
        int key = x ^ y ^ seed;
        Integer.reverse(key);
        Integer.rotateRight(key, key & 0x1f);
        int diff = key - x;
        int mode = key + key & 3;
        if (mode != 0) {
            if (mode != 1) {
                Integer.highestOneBit(diff);
            }
        } else {
            Integer.lowestOneBit(key);
        }
        int spread = (key + x) * 287;
        for (int round = 0; round < 2; round++) {
            key = (key | 0x27ec4a0d) ^ 0xc;
            // spread is reassigned in each round from the unsigned shift of a constant by key &
            // 0x1f, so the value left after the loop comes from the second round's key.
            spread = 669796877 >>> (key & 0x1f);
        }
        long left = Math.abs((long) x) + (key & 0xff) + 1L;
        long right = Math.abs((long) y) + 13 + 1L;
        while (right != 0L) {
            long rest = left % right;
            left = right;
            right = rest;
        }
        return left ^ (key ^ Integer.rotateLeft(669796877, 26) + spread);
    }

    /**
     * Counts items under a key made of the trimmed text (null becomes "") followed by toHexString
     * of a 5-bit mixed value, "0" through "1f". Example: " ab " with suffix value 26 is counted
     * under "ab1a". Only the first 32 items are read. The suffix comes from carried state, so
     * equal strings at different positions can land under different keys. LinkedHashMap keeps keys
     * in first-insertion order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 669796804;
        int mix = reverse ^ 0x27ec49c4;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String key = items[i];
            if (key != null) {
                key.hashCode();
            }
            int base = state + (seed ^ mix);
            int rounds = 3;
            while (rounds > 0) {
                int next = rounds - 1;
                // Three rounds run with next = 2, 1, 0. Each xors acc with either a rotation of
                // base or (base + next) * 159, depending on a masked fold of base compared with
                // 23.
                acc ^= ((base | next) ^ base & 0x376) != 23 ? Integer.rotateRight(base, acc & 0x1f) : (base + next) * 159;
                rounds = next;
            }
            acc ^= Integer.reverseBytes(mix);
            int shift = acc & 0x1f;
            state = base ^ base >> shift;
            if (((mix | state) ^ mix & 0x211) < mix) {
                mix += Integer.rotateRight(acc, mix & 0x1f) - (Integer.bitCount(acc) ^ mix);
                acc = state * state;
            } else {
                state = (acc << shift) - (acc - mix);
            }
            String raw = items[i];
            String mapKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
            // The get-then-put increments: a key's first occurrence stores 1, and each repeat
            // stores the previous count plus one.
            Integer previous = map.get(mapKey);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(mapKey, count);
        }
        return map;
    }

    /**
     * Splits the first 64 characters in forward order and ends a chunk after a character when the
     * low three bits of the mixed value are zero. The joined chunks reproduce the capped prefix,
     * no chunk is empty, and null or empty input gives an empty array.
     */
    public String[] splitByHash(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 669796513;
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            Integer.reverseBytes(state);
            Integer.bitCount(state);
            int mixed = Integer.rotateLeft(acc, 0) + (state + state) * 247;
            state ^= state;
            int copy = mixed | mixed;
            // Parses as ((mixed & 0x2c4) ^ copy) < ch, comparing the masked fold with the
            // character code.
            if ((mixed & 0x2c4 ^ copy) < ch) {
                acc = acc * state + (copy ^ mixed & 0x2b3);
                mixed = mixed ^ Integer.highestOneBit(mixed) ^ acc - ch;
            } else {
                state -= Integer.highestOneBit(acc) ^ mixed;
            }
            int folded = mixed + ((Integer.reverse(seed) ^ mixed) - (state >> (acc & 0x1f)));
            acc = acc & 0xf5 ^ (acc | state);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(acc, 2) ^ state ^ folded) & 7) == 0) {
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
     * Folds up to the first 32 longs into one packed long, reading them from index n - 1 down to
     * 0. Each long enters as lo, its high and low halves xored together. A null or empty array
     * returns the packing of the starting values.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 669796618;
        int mix = reverse ^ 0x27ec490a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Example: 0x0000000100000002L xored with its upper half 1 gives lo = 3.
            int lo = (int) (v ^ v >>> 32);
            int h = acc ^ (seed + state) * 261;
            int copy = mix | mix;
            Integer.reverse(state);
            for (int round = 0; round < 4; round++) {
                state += state ^ state;
            }
            int rounds = 4;
            acc = h - (mix + state);
            int probe = state ^ acc >>> (lo & 0x1f);
            // Four rounds fold lo and a shifted mix into probe. acc stays fixed across them, so
            // its value from the previous line drives every round.
            while (rounds-- > 0) {
                int step = probe - (mix * lo + (mix >> (acc & 0x1f)));
                probe = step ^ (step + acc) * 621 - mix * step;
            }
            state = probe - ((mix & 0x2b0 ^ copy) + (acc + mix));
            mix += mix ^ acc;
        }
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, with key entering through mix. For each character, acc,
     * step, mix and state update in that order, and then four taps drawn from them each shift
     * state once more. A null or empty string returns the combination of the starting values,
     * which still depends on key and seed.
     */
    public int hashString(String s, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 669796869;
        int state = bitCount ^ 0x27ec4a05;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // taps is rebuilt for each character, and the low five bits of each tap set the
            // unsigned shift applied to state.
            int[] taps = new int[4];
            char ch = s.charAt(i);
            acc = Integer.rotateLeft(acc, mix & 0x1f) - (seed + mix) - (state >> (ch & 0x1f));
            int step = state - (state - ch + Integer.rotateRight(acc, state & 0x1f));
            mix -= ch * step ^ (step + ch) * 709;
            state = step - (acc >> (seed & 0x1f) ^ acc >> (step & 0x1f));
            taps[0] = (acc | acc) ^ acc & 0x295;
            taps[1] = Integer.rotateLeft(mix, mix & 0x1f);
            taps[2] = mix ^ state;
            taps[3] = seed * acc;
            for (int j = 0; j < 4; j++) {
                state += (state >>> (taps[j] & 0x1f)) + (Integer.highestOneBit(acc) ^ mix);
            }
        }
        return Integer.rotateLeft(acc, 24) - state ^ mix;
    }

    /**
     * Maps the first 32 ints through a carried mix and then sorts the mixed values, not the
     * inputs. Order is ascending when b is false and descending when it is true. Null gives an
     * empty array.
     */
    public int[] sortInts(int[] arr, boolean b) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 669796479;
        int mix = reverse ^ 0x27ec487f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int read = 0; read < n; read++) {
            int value = arr[read];
            int base = state - ((state + mix) * 823 + (acc ^ value));
            int swapped = Integer.reverseBytes(base) ^ mix;
            mix ^= swapped - mix * seed;
            state = base ^ (acc >> (value & 0x1f)) - base * acc;
            int mode = acc + acc & 3;
            switch (mode) {
                case 0:
                    state ^= ((mix | acc) ^ mix & 0x372) - (Integer.highestOneBit(seed) ^ mix);
                    break;
                case 1:
                    mix = acc - acc;
                    break;
                default:
                    mix = acc - value;
            }
            acc *= state;
            out[read] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        // insertion sort, descending when b is set
        for (int start = 1; start < n; start++) {
            int cur = out[start];
            int end;
            // Example with b false and mixed values [3, 1, 2]: 1 shifts 3 right, giving [1, 3, 2];
            // then 2 shifts 3 and stops at 1, giving [1, 2, 3]. Strict comparisons leave equal
            // values in their original order.
            for (end = start - 1; end >= 0 && (b ? out[end] < cur : out[end] > cur); end--) {
                out[end + 1] = out[end];
            }
            // The loop stops one slot left of the gap, so end++ lands on it. When the loop runs
            // down to -1, the value goes to index 0.
            end++;
            out[end] = cur;
        }
        return out;
    }

    /**
     * Groups the first 32 elements into buckets 0 to 14 keyed by a mixed hash. Each bucket stores
     * the element xored with the current mix, not the element itself. The TreeMap returns buckets
     * in ascending key order, and only buckets that received an element appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 669796904;
        int mix = reverse ^ 0x27ec4a28;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            int step = acc + (acc - seed);
            state -= (step + mix) * 27;
            int round = 4;
            do {
                int folded = step ^ (mix + mix ^ mix >>> (seed & 0x1f));
                step = folded - ((state + folded) * 157 - (mix >> (folded & 0x1f)));
            } while (--round > 0);
            acc = (step + value) * 557;
            // Masking with 0x7fffffff clears the sign bit before % 15, so the bucket stays in
            // 0..14 for negative mixed values. Example: -1 masks to 2147483647, and 2147483647 %
            // 15 = 7.
            int bucketHash = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 15;
            List<Integer> bucket = groups.get(bucketHash);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(bucketHash, bucket);
            }
            bucket.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Counts like countStrings, by trimmed text plus a 5-bit hex suffix. Here the string's
     * hashCode (0 for null) enters state and acc, so the suffix depends on the item's content as
     * well as on the earlier items.
     */
    public Map<String, Integer> tallyStrings(String[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 669796117;
        int mix = reverse ^ 0x27ec4715;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = arr[i];
            int h;
            if (item == null) {
                h = 0;
            } else {
                h = item.hashCode();
            }
            int shift = mix & 0x1f;
            int k = Integer.rotateLeft(acc, shift);
            mix = Integer.rotateLeft(k, shift) + (k + state);
            int doubled = k + k;
            int rounds = 2;
            while (rounds-- > 0) {
                state = state - (Integer.highestOneBit(h) ^ mix ^ (doubled + doubled) * 379) + (doubled + mix);
            }
            // lowestOneBit(state) ^ state clears the lowest set bit; state 12 gives 8. The result
            // is compared with h to choose how acc is rebuilt.
            if ((Integer.lowestOneBit(state) ^ state) < h) {
                acc = doubled ^ (Integer.bitCount(mix) ^ state);
                state += (mix | mix) ^ mix & 0x276;
            } else {
                acc = doubled ^ h * mix;
            }
            String raw = arr[i];
            String mapKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1f);
            Integer prev = map.get(mapKey);
            int count = 1;
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            map.put(mapKey, count);
        }
        return map;
    }

    /**
     * Maps the first 32 ints, carrying state and acc across positions. In each of two rounds,
     * value is folded into acc and state advances by a fixed rotation of the constant.
     */
    public int[] rehashInts(int[] arr) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x27ec4915;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = arr[idx];
            // The shift distance is state & 0x1f, and << drops any bits pushed past bit 31.
            int base = state + (acc << (state & 0x1f));
            state = base ^ (Integer.bitCount(669796629) ^ acc) - Integer.rotateLeft(acc, base & 0x1f);
            int step = acc - (state ^ state);
            acc = step + step * 669796629;
            int rounds = 2;
            while (rounds-- > 0) {
                acc ^= state * 669796629 + (669796629 + value);
                state += Integer.rotateRight(669796629, 21);
            }
            out[idx] = Integer.rotateLeft(669796629, 20) + acc ^ state;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read backwards, ending a chunk when bit 1 of the mixed value
     * is clear. state and acc carry across characters. The joined chunks give the reversed capped
     * prefix, no chunk is empty, and null or empty input gives an empty list.
     */
    public List<String> chunkText(String s) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x27ec494d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int value;
            if (((0x27ec494d | ch) ^ 0x105) < 17) {
                value = state - (Integer.rotateRight(669796685, acc & 0x1f) + Integer.rotateLeft(669796685, ch & 0x1f));
                acc ^= acc * value + (Integer.highestOneBit(acc) ^ value);
            } else {
                value = state ^ acc - acc;
            }
            int mixed = (value - (669796685 - acc - (acc + 669796685) * 681)) * 669796685 ^ Integer.rotateRight(acc, 13);
            state = mixed ^ mixed * mixed;
            cur = cur.append(ch);
            if (((Integer.rotateLeft(669796685, 13) + acc ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Returns running xors of packed longs: out[i] is the xor of the words built at positions 0
     * through i. Xoring out[i - 1] into out[i] therefore recovers the word added at i. h starts at
     * 0, so out[0] is the first word itself.
     */
    public long[] prefixHashes(int[] arr) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 669796627;
        int mix = reverse ^ 0x27ec4913;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long h = 0L;
        for (int idx = 0; idx < n; idx++) {
            int k = arr[idx];
            int rounds = 3;
            while (rounds-- > 0) {
                mix ^= state + acc;
                acc += (acc + acc) * 283;
            }
            // Only the element's low five bits set this shift and rotation; the whole element also
            // enters acc below.
            int shift = k & 0x1f;
            int shifted = acc ^ state << shift;
            mix = (mix + (state - mix) ^ shifted) - Integer.rotateRight(shifted, shift);
            acc = shifted - (k ^ state ^ Integer.rotateRight(state, state & 0x1f));
            h ^= (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = h;
        }
        return out;
    }

    /**
     * Mixes one int through a four-pass rotation loop and a three-round loop.
     */
    public int mixSingle(int x) {
        int key = seed ^ x;
        int reversed = Integer.reverse(key) ^ 0x27ec47a1;
        int base = key - (key + x - (key + 669796257));
        int acc = (reversed + 669796257) * 235;
        int sum = acc + x;
        int mix = base + (0x27ec47a1 ^ base ^ sum);
        int shifted = sum * 607;
        int round = 4;
        do {
            shifted = mix >>> (shifted & 0x1f);
            acc += Integer.rotateRight(acc, shifted & 0x1f);
        } while (--round > 0);
        int rounds = 3;
        while (rounds > 0) {
            int next = rounds - 1;
            // next runs 2, 1, 0. In the last round mix * next is 0, so the first branch always
            // runs then.
            if (mix * next < 1) {
                mix -= (Integer.reverseBytes(acc) ^ shifted) + (acc << (x & 0x1f));
            } else {
                mix ^= mix + shifted ^ (shifted + acc) * 817;
            }
            rounds = next;
        }
        return Integer.rotateLeft(shifted, 13) - acc ^ mix;
    }

    /**
     * Combines two ints. h starts from a constant shifted by base's low bits and absorbs two
     * rotations. Four rounds of h ^= acc * x and acc += h then couple h and acc before the final
     * fold.
     */
    public int combineInts(int x, int y) {
        int base = y ^ x ^ seed;
        int bitCount = Integer.bitCount(base);
        int acc = 669796677;
        int mix = bitCount ^ 0x27ec4945 ^ base + 669796677;
        int h = (669796677 << (base & 0x1f)) - (Integer.lowestOneBit(x) ^ 0x27ec4945);
        Integer.reverseBytes(mix - (seed ^ mix ^ 0x4fd8928a));
        for (int round = 0; round < 2; round++) {
            h += Integer.rotateLeft(669796677, h & 0x1f);
        }
        int steps = 4;
        do {
            h ^= acc * x;
            acc += h;
        } while (--steps > 0);
        int folded = (seed | h) ^ h & 0x273;
        // Parses as h ^ (rotateLeft(acc, 9) + folded).
        return h ^ Integer.rotateLeft(acc, 9) + folded;
    }

    /**
     * Scans the first 32 elements and returns the last index whose derived check equals key,
     * without stopping early; -1 means no match or empty input. Each element v feeds g and check,
     * and h and a carry across positions.
     */
    public int findMatchIndex(int[] arr, int key) {
        int a = seed ^ key;
        int h = 0x27ec46ab ^ Integer.bitCount(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int base = (Integer.highestOneBit(h) ^ h) + ((h | a) ^ h & 0x164) - h * h;
            int d = a - (h + 1) * 577;
            int g = base + (d + d);
            // (d ^ v) >= d picks whether g doubles and stirs h, or h simply absorbs the difference
            // of d and g.
            if ((d ^ v) >= d) {
                g += g - h;
                h ^= (g + d) * 41 ^ (g ^ h);
            } else {
                h -= d - g;
            }
            int check = d ^ Integer.reverse(d) ^ (v + g) * 513 ^ g;
            int t = h + check;
            a = t ^ ((t | h) ^ t & 0x75 ^ check + check);
            if ((Integer.rotateLeft(check, 24) + h ^ a) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Produces one printable character, 32 to 95, for each of the first 64 characters, reading
     * them from last to first. Output index 0 therefore comes from index min(length, 64) - 1 of
     * the input. Null gives "".
     */
    public String encodeText(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int acc = 669796472;
        int b = bitCount ^ 0x27ec4878;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int step = (Integer.lowestOneBit(a) ^ acc) + (acc + b) * 253;
            b ^= Integer.rotateRight(step, step & 0x1f);
            acc = (a + a) * 833;
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.reverseBytes(a) ^ acc;
            }
            // Parses as (acc * b) & 3. Values 2 and 3 both take the default branch.
            int mode = acc * b & 3;
            switch (mode) {
                case 0:
                    acc ^= (ch | a) ^ a & 0x1af;
                    break;
                case 1:
                    acc += a ^ acc ^ a * b;
                    break;
                default:
                    b += (ch | a) ^ a & 0x309;
            }
            a -= (a | a) ^ a & 0x39a;
            out.append((char) (((Integer.rotateLeft(acc, 4) + b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups the first 32 elements into buckets 0 to 6, storing each element xored with the
     * current b. LinkedHashMap returns buckets in the order each was first used.
     */
    public Map<Integer, List<Integer>> bucketByHashLinked(int[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 669796336;
        int b = reverseBytes ^ 0x27ec47f0;
        int total = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < total; idx++) {
            int value = arr[idx];
            int diff = b - acc;
            acc = diff + (a ^ diff);
            b ^= (acc + seed) * 145 ^ acc * b;
            // The product wraps on overflow, so large factors can give a negative product and take
            // the first branch.
            if (a * value <= 8) {
                int step = a - (acc - value + b * a);
                a = step - (acc * step - (step - seed));
            } else {
                b -= acc >> (seed & 0x1f) ^ b - acc;
            }
            int mix = a + (Integer.rotateLeft(a, b & 0x1f) + (Integer.reverseBytes(b) ^ b));
            a = mix + (mix ^ b ^ mix - seed);
            int k = 3;
            do {
                acc -= Integer.highestOneBit(acc) ^ acc;
                b ^= (b >> (b & 0x1f)) + Integer.rotateRight(a, k & 0x1f);
            } while (--k > 0);
            // Clearing the sign bit keeps % 7 in 0..6 for any mixed value.
            int bucket = ((Integer.rotateLeft(acc, 1) - b ^ a) & 0x7fffffff) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ b);
        }
        return map;
    }

    /**
     * Returns running sums of packed longs. out[i] minus out[i - 1] is the word added at i, and
     * the sum wraps on long overflow.
     */
    public long[] prefixSums(int[] arr) {
        int bbb = Integer.reverse(seed);
        int aaa = 669796696;
        int ccc = bbb ^ 0x27ec4958;
        int total;
        if (arr == null) {
            total = 0;
        } else {
            total = Math.min(arr.length, 32);
        }
        long[] out = new long[total];
        long accum = 0L;
        for (int idx = 0; idx < total; idx++) {
            // The element enters only through its low five bits here, and it is not read anywhere
            // else. Elements 1 and 33 therefore feed in identically.
            int rot = Integer.rotateLeft(aaa, arr[idx] & 0x1f);
            int temp = rot - ((aaa ^ rot) - (ccc & 0x2af ^ (ccc | rot)));
            // Rebuilt for each element from the current aaa and ccc. The loop below subtracts each
            // entry in turn.
            int[] something = new int[3];
            ccc = Integer.bitCount(aaa) ^ aaa;
            something[0] = ccc + ccc;
            something[1] = Integer.bitCount(aaa) ^ aaa;
            something[2] = Integer.rotateLeft(ccc, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                ccc -= something[j] + ccc;
            }
            aaa ^= ccc - aaa + (temp + temp) * 17;
            for (int j = 0; j < 2; j++) {
                aaa = (aaa + temp) * 183;
                temp -= (seed + aaa) * 801;
            }
            accum += (long) (temp ^ Integer.rotateLeft(aaa, 22) ^ ccc) << 32 ^ aaa & 0xffffffffL;
            out[idx] = accum;
        }
        return out;
    }

    /**
     * Counts characters of the first 64 into 14 buckets. Each character adds between 1 and 4, (b &
     * 3) + 1, to one bucket, so the bucket total lies between n and 4n. Null or empty input gives
     * 14 zeros.
     */
    public int[] histogramChars(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int acc = 669796788;
        int b = bitCount ^ 0x27ec49b4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int j = 0; j < 4; j++) {
                a = acc + acc + ((seed | acc) ^ acc & 0x31c);
            }
            int base = acc + seed;
            b += b - ch ^ Integer.rotateLeft(a, a & 0x1f);
            acc = base - ((a >>> (base & 0x1f)) - (b - a));
            a = a + (((ch | b) ^ b & 0x23f) - (a - seed)) - (acc + b);
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            buckets[((Integer.rotateLeft(acc, 17) ^ a ^ b) & 0x7fffffff) % 14] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns running sums of packed longs, like prefixSums. out[i] minus out[i - 1] is the word
     * built at i, and the sum wraps on long overflow.
     */
    public long[] cumulativeHashes(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int acc = 669796672;
        int b = bitCount ^ 0x27ec4940;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int count = 0; count < n; count++) {
            int v = arr[count];
            a = (a + b) * 47 ^ (seed + acc) * 795;
            int shift = b & 0x1f;
            int spread = acc ^ (acc * acc ^ Integer.rotateRight(acc, shift));
            int m = spread ^ spread * seed - (Integer.lowestOneBit(seed) ^ spread);
            // The product wraps on overflow, so this compares the wrapped value with m.
            if ((m + seed) * 701 > m) {
                b = (m >>> (m & 0x1f)) - (m >> shift) - (((seed | m) ^ m & 0x28b) + (a + a));
            } else {
                m ^= (m + a) * 363;
            }
            acc = m ^ (m + b) * 337;
            running += (long) (Integer.rotateLeft(acc, 30) - b ^ a) << 32 ^ acc & 0xffffffffL;
            out[count] = running;
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, with mask entering through a. The
     * state carried in a, b and acc links each output byte to the earlier ones.
     */
    public byte[] scrambleBytes(byte[] arr, int mask) {
        int a = mask ^ seed;
        int bits = Integer.bitCount(a);
        int acc = 669796570;
        int b = bits ^ 0x27ec48da;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // The byte is promoted to int with sign extension, so 0xFF enters as -1.
            int v = a - (arr[idx] ^ b);
            int rounds = 2;
            while (rounds-- > 0) {
                if (v - v == b) {
                    b ^= Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    v ^= v * acc;
                }
            }
            a = v ^ ((acc | seed) ^ acc & 0x3c2) ^ b - acc;
            acc = b << (seed & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(acc, 18) - b ^ a);
        }
        return out;
    }

    /**
     * Maps the first 32 ints, carrying a, acc and b across positions.
     */
    public int[] mixWithSeed(int[] arr) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int acc = 669796155;
        int b = bitCount ^ 0x27ec473b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            a = a ^ (b * a ^ (a ^ a)) ^ (b * acc ^ b + v);
            int rounds = 1;
            // With rounds 1 the body runs once and next is 0, so a becomes acc * acc.
            while (rounds > 0) {
                int next = rounds - 1;
                acc += Integer.bitCount(a) ^ b;
                a = acc * next + acc * acc;
                rounds = next;
            }
            // Parses as (a | v) ^ (a & 0x65).
            int folded = (a | v) ^ a & 0x65;
            acc -= (v + acc) * 17 - (a + a) * 857;
            b = folded + ((Integer.reverse(folded) ^ acc) - (a ^ folded));
            out[idx] = Integer.rotateLeft(acc, 3) ^ a ^ b;
        }
        return out;
    }
}
