/*
 * Mixes ints, strings, byte, int, long and double arrays, int matrices and int pairs into ints,
 * longs, arrays, maps and lists. Each method starts from the public seed field plus its own
 * constants, runs its input through local registers (cur, mix, state, acc), and reduces them to a
 * result. No method writes seed or any other field, so a result depends only on seed and the
 * arguments, and calls may come in any order. Inputs are capped at 32 elements, 64 characters or
 * 16 by 16 matrix entries, and a null input counts as empty. The method families are chunk
 * splitters, bucket counters, gcd-based pair hashes, long packers, scalers and sorters, and mixInt
 * is the only method that calls another class.
 */
package app.hash100;

import app.hash122.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {

    /**
     * Read by the methods below and assigned by none of them. Assigning a new value between calls
     * changes every later result, and the change is not visible to calls already running.
     */
    public int seed = 770190;
    public final long salt;

    public HashMixer5() {
        salt = 438095733L;
    }

    /**
     * Hashes value with a fresh HashMixer4 on each call, then mixes the result with seed through
     * two rounds. Because + binds tighter than ^, the return is rotateLeft(state, 9) ^ acc ^ (bits
     * + hashed).
     */
    public int mixInt(int value) {
        HashMixer4 base = new HashMixer4();
        int hashed = base.hashInt(value);
        int mixed = seed ^ hashed;
        // bitCount yields 0 to 32, so the XOR only alters the low six bits of the constant.
        int bits = 0x1a1cd241 ^ Integer.bitCount(mixed);
        int acc = (seed ^ mixed) + (Integer.reverseBytes(mixed) ^ bits);
        Integer.reverseBytes(hashed);
        // acc | acc is acc, and & binds before ^, so this is acc ^ (acc & 0x298): acc with the
        // bits of that mask cleared.
        int state = (acc | acc) ^ acc & 0x298;
        // Exactly two rounds. All int arithmetic here wraps silently on overflow, as Java int math
        // does.
        for (int round = 0; round < 2; round++) {
            acc += Integer.rotateLeft(bits, bits & 0x1f) - acc * acc;
            state -= ((state | round) ^ state & 0x2fd) - state * bits;
        }
        return Integer.rotateLeft(state, 9) ^ acc ^ bits + hashed;
    }

    /**
     * Cuts the first 64 characters of text into consecutive chunks, and joining the chunks in
     * order gives back that prefix. A null or empty text yields an empty array, and a
     * 100-character text contributes only its first 64 characters.
     */
    public String[] splitChunks(String text) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096249;
        int state = reversed ^ 0x1a1cd179;

        if (text == null) {
            text = "";
        }

        int max = text.length();
        if (max > 64) {
            max = 64;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();

        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            state = (state ^ ((seed | cur) ^ cur & 0x2ca) + (Integer.reverse(ch) ^ mix)) + cur * ch;
            int t = (mix >> (state & 0x1f)) + (mix ^ cur);
            int shift = cur & 0x1f;
            int next;
            // This branch decides whether cur also advances. The else path leaves cur unchanged
            // for this character and only sets next.
            if (Integer.rotateLeft(t, shift) >= state) {
                cur -= ((seed | cur) ^ cur & 0x2d7) + (cur + ch);
                next = t + t * ch;
            } else {
                next = t - Integer.rotateLeft(t, shift);
            }
            int diff = next - (state + state);
            mix = (seed + cur ^ ((diff | diff) ^ diff & 0x3a0)) + diff;

            chunk.append(ch);
            // A chunk closes after the current character when bits 0 and 2 of the test value are
            // both zero. ^ binds looser than +, so the value is ((rotateLeft(mix, 25) + state) ^
            // cur) & 5.
            if (((Integer.rotateLeft(mix, 25) + state ^ cur) & 5) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Flushes the open tail so no character is lost. Each chunk added above already holds at
        // least the character just appended, so the result never contains an empty string.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Scans at most the first 32 entries and returns the last index at which the running hash
     * equals needle. It returns -1 when nothing matches or values is null or empty. pos is
     * overwritten on every match, so the latest match wins.
     */
    public int lastIndexOf(int[] values, int needle) {
        int mix = seed ^ needle;
        int bitCount = Integer.bitCount(mix);
        int acc = 438096061;
        int state = bitCount ^ 0x1a1cd0bd;

        if (values == null) {
            values = new int[0];
        }

        int max = values.length;
        if (max > 32) {
            max = 32;
        }

        int pos = -1;
        for (int i = 0; i < max; i++) {
            int value = values[i];
            // & and the rotate bind before ^, so the mask applies to acc alone before the XORs
            // combine the terms.
            state -= (acc | mix) ^ acc & 0x161 ^ Integer.rotateLeft(mix, seed & 0x1f);
            mix ^= acc >> (state & 0x1f);
            for (int steps = 0; steps < 3; steps++) {
                // state ^ state is 0, so each step is (mix + steps) * 739 with wraparound, for
                // steps 0, 1 and 2.
                mix = (mix + steps) * 739 ^ (state ^ state);
            }
            acc = seed ^ mix;
            if ((Integer.rotateLeft(acc, 6) + state ^ mix) == needle) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Spreads weight over 12 buckets, with one update for each of the first 64 characters,
     * counting down from the last of them. Each update adds 1 to 4, so n processed characters give
     * a total between n and 4n.
     */
    public int[] charBuckets(String text) {
        int cur = seed;
        int reversedBytes = Integer.reverseBytes(cur);
        int mix = 438096306;
        int state = reversedBytes ^ 0x1a1cd1b2;

        if (text == null) {
            text = "";
        }

        int max = text.length();
        if (max > 64) {
            max = 64;
        }

        int[] buckets = new int[12];
        for (int i = 0; i < max; i++) {
            text.charAt(max - 1 - i);
            int product = seed * cur;
            state = Integer.rotateLeft(state, state & 0x1f) ^ product;

            // >> is an arithmetic shift, so a negative cur stays negative at any shift amount and
            // can pass this test.
            if (cur >> (state & 0x1f) < mix) {
                // cur - cur is 0, so the first group is mix - seed. The + binds before ^, so state
                // becomes (state + (mix - seed)) ^ ((cur ^ mix) + (mix >> (cur & 0x1f))).
                state = state + (mix - seed + (cur - cur)) ^ (cur ^ mix) + (mix >> (cur & 0x1f));
            } else {
                mix ^= cur ^ Integer.lowestOneBit(mix) ^ mix * state;
            }

            mix -= state - mix;
            cur = mix * mix;

            // Masking with 0x7fffffff clears the sign bit, so % 12 is never negative. For example,
            // a mixed value of -5 becomes 2147483643, and 2147483643 % 12 = 3.
            int idx = ((Integer.rotateLeft(mix, 29) ^ cur ^ state) & 0x7fffffff) % 12;
            // The weight is the low two bits of state plus one: low bits 2 add 3, and low bits 0
            // add 1.
            buckets[idx] = buckets[idx] + ((state & 3) + 1);
        }

        return buckets;
    }

    /**
     * Derives acc and tail from x, y and seed, and uses their low bytes to offset |x| and |y|. It
     * then takes the gcd of the two offset values and XORs it with a mixed int.
     */
    public long euclidHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = 438096404;
        int state = reversed ^ 0x1a1cd214;
        int acc = mixed - (Integer.highestOneBit(438096404) ^ 0x1a1cd214) ^ 0x1a1cd214 ^ 438096404 - x;
        int cur = seed;

        if (state + cur == acc) {
            state += cur + acc ^ acc + x;
            acc += (0x1a1cd214 ^ acc) + (438096404 + x);
        } else {
            mix = state - 438096404 ^ (Integer.reverseBytes(cur) ^ state);
        }
        int tail = mix - (acc + mix);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. With
        // the +1 and a low byte of 0 to 255, both a and b are at least 1, so the first % never
        // divides by zero.
        long a = Math.abs((long) x) + (acc & 0xff) + 1L;
        long b = Math.abs((long) y) + (tail & 0xff) + 1L;

        // Non-recursive gcd
        for (;;) {
            if (b == 0) {
                break;
            }
            // Example: a = 12 and b = 18 give remainders 12, 6 and 0, leaving a = 6. The loop
            // always ends because each remainder is smaller than the divisor before it.
            long r = a % b;
            a = b;
            b = r;
        }

        // The int on the right is sign-extended to long before the XOR, so a negative value sets
        // all 32 high bits of the result. The - binds before ^, so tail's rotation minus state is
        // XORed with acc.
        return a ^ (acc ^ Integer.rotateLeft(tail, 8) - state);
    }

    /**
     * Folds up to 16 rows of up to 16 entries each and skips null rows. Within a row it reads the
     * kept entries right to left, so in a 20-entry row index 15 is read first and indices 16 and
     * up are never read.
     */
    public long hashMatrix(int[][] matrix) {
        int cur = seed;
        int reversedBytes = Integer.reverseBytes(cur);
        int mix = 438096506;
        int state = reversedBytes ^ 0x1a1cd27a;

        if (matrix == null) {
            matrix = new int[0][];
        }

        int maxR = matrix.length;
        if (maxR > 16) {
            maxR = 16;
        }

        for (int r = 0; r < maxR; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int rowLen = row.length;
            if (rowLen > 16) {
                rowLen = 16;
            }

            for (int c = 0; c < rowLen; c++) {
                // + and - bind before ^, so cur gains (mix - entry) ^ ((state + cur) * 879).
                cur += mix - matrix[r][rowLen - 1 - c] ^ (state + cur) * 879;
                Integer.bitCount(state);
                int t = (state + cur) * 115 + (state + state) * 101;
                mix = (t << (seed & 0x1f)) - (t ^ Integer.reverse(cur));

                for (int k = 0; k < 3; k++) {
                    int u = mix - ((seed + mix) * 65 ^ state - mix);
                    // u ^ (u ^ state) equals state, so after this loop mix holds the current
                    // state.
                    mix = u ^ (u ^ state);
                }
            }
        }

        // Packs two ints into one long. The shifted expression fills the high 32 bits, and mix &
        // 0xffffffffL fills the low 32 bits without sign extension, because & binds before ^.
        return (long) (Integer.rotateLeft(mix, 18) + state ^ cur) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * The output holds min(data.length, 32) bytes, and bytes past index 31 are dropped. key enters
     * only through the starting mix.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        Integer.reverseBytes(mix);

        if (data == null) {
            data = new byte[0];
        }

        int max = data.length;
        if (max > 32) {
            max = 32;
        }

        byte[] out = new byte[max];
        int state = 438095855;
        for (int i = 0; i < max; i++) {
            byte b = data[i];
            int t = Integer.reverseBytes(state) ^ state;
            int u = t ^ (seed + t) * 423;
            // state is updated before the three inner rounds, so those rounds see the new value
            // alongside the u computed from the old one.
            state ^= Integer.reverseBytes(state) ^ mix;
            for (int k = 0; k < 3; k++) {
                // Each round feeds the previous u back in as a shift amount (u & 0x1f), so the
                // rounds chain.
                u = u - (Integer.rotateLeft(mix, seed & 0x1f) + (state >>> (u & 0x1f)))
                        ^ Integer.rotateRight(state, state & 0x1f) - (Integer.reverseBytes(seed) ^ state);
            }
            // mix changes on every byte, so each position uses a different mix step in its output.
            mix -= seed ^ mix;
            // The (byte) cast keeps only the low eight bits of the int expression.
            out[i] = (byte) (u ^ (Integer.rotateLeft(state, 10) ^ mix));
        }
        return out;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int, then insertion-sorts those mixed values,
     * not the inputs. The result has min(input.length, 32) entries.
     */
    public int[] sortedInsertion(int[] input, boolean descending) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096361;
        int state = reversed ^ 0x1a1cd1e9;

        if (input == null) {
            input = new int[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        int[] result = new int[max];
        for (int i = 0; i < max; i++) {
            int x = input[i];
            int t = mix + (state + x + (state ^ mix));
            Integer.bitCount(state);
            for (int k = 0; k < 3; k++) {
                state = t + cur - state * cur;
            }
            cur -= (Integer.reverseBytes(t) ^ cur) + x * cur;
            // t ^ (h ^ t) equals h, so mix becomes the highest one bit of state, or 0 when state
            // is 0.
            mix = t ^ (Integer.highestOneBit(state) ^ t);

            int rounds = 4;
            // Runs four times. The rotate amount comes from mix, which the branches change, so
            // different passes can take different branches.
            do {
                if (Integer.rotateRight(cur, mix & 0x1f) < 26) {
                    mix = cur - seed;
                } else {
                    mix += Integer.rotateRight(cur, seed & 0x1f);
                }
            } while (--rounds > 0);

            state ^= state - mix;
            result[i] = Integer.rotateLeft(mix, 19) - state ^ cur;
        }

        // Insertion sort: moves each earlier entry that is larger (smaller when descending) one
        // slot right, then drops key into the gap. Strict comparisons keep equal values in order.
        // Example, ascending [5, 3, 4]: key 3 shifts 5, giving [3, 5, 4]; key 4 shifts 5, giving
        // [3, 4, 5].
        for (int pass = 1; pass < max; pass++) {
            int key = result[pass];
            int j = pass - 1;
            while (j >= 0) {
                boolean swap = descending ? result[j] < key : result[j] > key;
                if (!swap) {
                    break;
                }
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }

        return result;
    }

    /**
     * Works like charBuckets with 8 buckets. It walks the first 64 characters from last to first,
     * so "ab" is processed as b and then a.
     */
    public int[] hashBuckets(String text) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096100;
        int state = reversed ^ 0x1a1cd0e4;

        if (text == null) {
            text = "";
        }

        int max = text.length();
        if (max > 64) {
            max = 64;
        }

        int[] buckets = new int[8];
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);

            if ((mix + mix) * 809 != state) {
                cur = ((seed | cur) ^ cur & 0xfd) - (Integer.reverse(cur) ^ state);
            } else {
                state = state - mix ^ Integer.rotateRight(mix, state & 0x1f);
            }

            mix = cur & 0x1e6 ^ (state | cur);
            // cur ^ cur is 0, so the right side reduces to ch + mix, and cur becomes cur ^ (ch +
            // mix).
            cur ^= cur ^ cur ^ ch + mix;
            // (cur | cur) ^ cur & 0x3ce is cur with the bits of 0x3ce cleared. The final term is
            // an arithmetic shift of cur by its own low five bits.
            state = (seed + cur) * 41 + ((cur | cur) ^ cur & 0x3ce) - (cur >> (cur & 0x1f));

            // Clearing the sign bit before % 8 gives an index from 0 to 7.
            int idx = ((Integer.rotateLeft(mix, 22) - state ^ cur) & 0x7fffffff) % 8;
            buckets[idx] = buckets[idx] + ((state & 3) + 1);
        }

        return buckets;
    }

    /**
     * Follows the same scan rules as lastIndexOf: it checks the first 32 entries, the last match
     * wins, and no match gives -1. Each entry rowx is folded into acc and u, so the match test
     * also depends on the entries before it.
     */
    public int lastIndexOfHashed(int[] values, int needle) {
        int mix = seed ^ needle;
        int reversed = Integer.reverse(mix);
        int acc = 438095991;
        int state = reversed ^ 0x1a1cd077;

        if (values == null) {
            values = new int[0];
        }

        int max = values.length;
        if (max > 32) {
            max = 32;
        }

        int pos = -1;
        for (int i = 0; i < max; i++) {
            int rowx = values[i];

            // A fresh two-element array for each entry, applied to acc in index order.
            int[] ops = new int[2];
            int t = mix ^ (Integer.reverse(seed) ^ state);
            acc += acc ^ state ^ acc * rowx;
            ops[0] = seed ^ state;
            ops[1] = (t + state) * 723;

            for (int k = 0; k < 2; k++) {
                acc ^= acc - ops[k];
            }

            if ((seed ^ state) > acc) {
                Integer.bitCount(rowx);
                Integer.rotateRight(state, acc & 0x1f);
            } else {
                // t - t is 0, so this subtracts -(acc - t), which makes acc equal to 2 * acc - t.
                acc -= t - t - (acc - t);
            }

            int u = acc - rowx - (Integer.reverse(seed) ^ acc);
            state = u + (Integer.rotateLeft(t, u & 0x1f) ^ seed * u);
            mix = Integer.rotateLeft(acc, acc & 0x1f);

            if ((Integer.rotateLeft(acc, 2) + state ^ mix) == needle) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Maps each of the first 32 inputs to one output, in input order. Each output also depends on
     * every earlier input, through cur, mix and state.
     */
    public int[] mixArray(int[] input) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096006;
        int state = reversed ^ 0x1a1cd086;

        if (input == null) {
            input = new int[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        int[] result = new int[max];
        for (int i = 0; i < max; i++) {
            int value = input[i];
            int t = state + ((seed + cur) * 971 - (value + mix) * 669) - Integer.rotateRight(mix, mix & 0x1f);
            state = cur ^ seed;
            mix = (mix - (cur - t + (t ^ mix)) ^ cur) - (Integer.reverse(seed) ^ state);

            // The body runs with k = 3, 2 and 1, so cur gains mix shifted arithmetically right by
            // 3, then 2, then 1.
            int k = 3;
            do {
                mix = mix - cur + (state + state);
                cur += mix >> (k & 0x1f);
            } while (--k > 0);

            result[i] = Integer.rotateLeft(mix, 19) - state ^ cur;
        }

        return result;
    }

    /**
     * Uses the same bounds as hashMatrix: up to 16 rows of 16 entries, with null rows skipped and
     * each row read right to left.
     */
    public long hashNested(int[][] matrix) {
        int cur = seed;
        int reversedBytes = Integer.reverseBytes(cur);
        int mix = 438096682;
        int state = reversedBytes ^ 0x1a1cd32a;

        if (matrix == null) {
            matrix = new int[0][];
        }

        int maxR = matrix.length;
        if (maxR > 16) {
            maxR = 16;
        }

        for (int r = 0; r < maxR; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int rowLen = row.length;
            if (rowLen > 16) {
                rowLen = 16;
            }

            for (int c = 0; c < rowLen; c++) {
                int value = matrix[r][rowLen - 1 - c];
                int t = state + (mix * state + Integer.rotateRight(mix, value & 0x1f));
                mix ^= (mix + seed) * 363 + (t + mix);
                state = (Integer.reverse(seed) ^ t ^ t >> (mix & 0x1f)) + t;

                // Three passes, with k = 3, 2 and 1. Each pass picks one of two updates to mix by
                // comparing the rotated state with mix.
                int k = 3;
                do {
                    if (Integer.rotateLeft(state, state & 0x1f) < mix) {
                        mix += Integer.rotateLeft(mix, cur & 0x1f) ^ mix + value;
                    } else {
                        mix -= state - seed + cur * state;
                    }
                } while (--k > 0);
            }
        }

        // The high word holds (rotateLeft(mix, 10) - state) ^ cur, and the low word holds mix as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 10) - state ^ cur) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 inputs to one output. The values of cur, mix and state carry from
     * one entry to the next.
     */
    public int[] transformArray(int[] input) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int mix = 438096022;
        int state = bitCount ^ 0x1a1cd096;

        if (input == null) {
            input = new int[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        int[] result = new int[max];
        for (int i = 0; i < max; i++) {
            int value = input[i];
            // state ^ (seed ^ state) is seed, so each entry resets state to seed - 1310 * cur
            // (with wraparound).
            state = (state ^ (seed ^ state)) - (cur + cur) * 655;
            mix += state + value;

            // Four passes, with k = 4, 3, 2 and 1.
            int k = 4;
            do {
                state ^= (seed ^ mix) + (Integer.reverse(mix) ^ state);
                // cur - cur is 0, so mix drops by state + cur.
                mix -= cur - cur + (state + cur);
            } while (--k > 0);

            if (cur - mix >= value) {
                cur = (mix + mix) * 835 - Integer.rotateLeft(cur ^ (value + cur ^ mix * value), mix & 0x1f);
            } else {
                state = ((mix | value) ^ mix & 0x297) + (seed ^ mix);
            }

            result[i] = Integer.rotateLeft(mix, 11) ^ cur ^ state;
        }

        return result;
    }

    /**
     * Folds the first 32 longs, visiting them from index max-1 down to 0. A 40-element array is
     * read at indices 31 through 0, and its last 8 elements are never read.
     */
    public long hashLongs(long[] values) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int mix = 438095828;
        int state = bitCount ^ 0x1a1ccfd4;

        if (values == null) {
            values = new long[0];
        }

        int max = values.length;
        if (max > 32) {
            max = 32;
        }

        for (int i = 0; i < max; i++) {
            long value = values[max - 1 - i];
            // value ^ value >>> 32 folds both halves into one int, the same folding Long.hashCode
            // uses. The & 3 picks an update: 0 and 1 have their own branches, and 2 and 3 share
            // the last.
            int mod = (((int) (value ^ value >>> 32) | mix) ^ mix & 0x388) & 3;
            if (mod == 0) {
                state = (state + state) * 191 + Integer.rotateRight(cur, cur & 0x1f);
            } else if (mod == 1) {
                cur += Integer.rotateRight(mix, state & 0x1f);
            } else {
                // mix + (cur - mix) is cur, so this sets mix to cur.
                mix += cur - mix;
            }

            state += (mix + state) * 103;
            mix -= state >>> (mix & 0x1f);
            // cur ^ (cur ^ state) is state, so cur takes the value of state.
            cur ^= cur ^ state;
        }

        return (long) (Integer.rotateLeft(mix, 2) ^ cur ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Four rounds each subtract a self-rotation from mix. offset records (value ^ seed) - seed
     * before the rounds, and the return is mix ^ (rotateLeft(const, 31) - offset).
     */
    public int mixBits(int value) {
        int mix = value ^ seed;
        Integer.bitCount(mix);
        int offset = mix - seed;
        for (int i = 0; i < 4; i++) {
            mix -= Integer.rotateLeft(mix, mix & 0x1f);
        }
        return mix ^ Integer.rotateLeft(438095835, 31) - offset;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, divided by |state| + 1. The
     * factor is positive, so signs are kept, and NaN, infinities and zeros come out as NaN,
     * infinities and zeros.
     */
    public double[] scaleDoubles(double[] input) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096070;
        int state = reversed ^ 0x1a1cd0c6;

        if (input == null) {
            input = new double[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        double[] result = new double[max];
        for (int i = 0; i < max; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern go into the mix.
            int bits = (int) Double.doubleToLongBits(input[i]);
            // The ternary picks between two ways of mixing bits into t, depending on whether the
            // wrapped product cur * state is greater than cur.
            int t = cur * state > cur
                    ? cur + ((mix ^ bits) + (state + bits) * 47) ^ (state + mix) * 287 + (state - bits)
                    : cur + (cur ^ bits);
            Integer.highestOneBit(state);
            Integer.highestOneBit(t);
            for (int k = 0; k < 4; k++) {}
            cur = mix - state;
            state = state - mix + (Integer.reverseBytes(mix) ^ state);
            mix ^= cur >>> (bits & 0x1f);
            // The factor is the low 7 bits plus 1.0, giving 1 to 128. Casting state to double
            // before Math.abs keeps Integer.MIN_VALUE at 2147483648.0, and the divisor is at least
            // 1. Example: low bits 9 and state -3 scale the input by 10 / 4 = 2.5.
            result[i] = input[i] * (((Integer.rotateLeft(mix, 29) + state ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return result;
    }

    /**
     * Counts keys built from each of the first 32 words: the trimmed word plus a lower-case hex
     * suffix from 0 to 1f. LinkedHashMap keeps keys in the order first seen. A null word hashes as
     * 0 and uses the empty string as its base, so it is still counted.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096345;
        int state = reversed ^ 0x1a1cd1d9;

        if (words == null) {
            words = new String[0];
        }

        int max = words.length;
        if (max > 32) {
            max = 32;
        }

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String w = words[i];
            int wh = w == null ? 0 : w.hashCode();

            // A fresh array on each entry, filled after this entry's mix and cur updates. Its
            // values serve only as rotation amounts, via & 0x1f.
            int[] ops = new int[3];
            int t = cur - (state + mix);
            state -= (wh ^ t) - ((t | t) ^ t & 0x385);
            mix += (t + state) * 789;
            cur = t ^ (mix + t) * 891 + (t + t);
            ops[0] = (mix + cur) * 505;
            ops[1] = mix + seed;
            ops[2] = mix - seed;

            for (int k = 0; k < 3; k++) {
                cur += Integer.rotateRight(cur, ops[k] & 0x1f);
            }

            w = words[i];
            String base = w == null ? "" : w.trim();
            // toHexString of a value from 0 to 31 gives one or two lower-case digits. For example,
            // the word " ab " with masked value 26 yields the key "ab1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(mix, 1) + state ^ cur) & 0x1f);

            Integer prev = counts.get(key);
            // A first sighting stores 1, and each repeat of the same key adds 1.
            counts.put(key, prev == null ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Follows the same scaling rules as scaleDoubles: a positive factor from 1 to 128 over |state|
     * + 1, for the first 32 inputs.
     */
    public double[] scaleDoublesByMix(double[] input) {
        int cur = seed;
        int reversedBytes = Integer.reverseBytes(cur);
        int mix = 438096599;
        int state = reversedBytes ^ 0x1a1cd2d7;

        if (input == null) {
            input = new double[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        double[] result = new double[max];
        for (int i = 0; i < max; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            state = (state + cur) * 313 + (mix + cur);
            int t = mix - ((bits | mix) ^ mix & 0x39a);
            int u = cur ^ state >> (state & 0x1f);
            cur = u - (state + t + ((t | u) ^ t & 0x2a8));

            // runs three times with k = 2, 1, 0
            int k = 3;
            while (k-- > 0) {
                cur -= t ^ t;
                // ^ binds looser than -, so t becomes t ^ seed ^ t ^ (state - k), which reduces to
                // seed ^ (state - k).
                t ^= seed ^ t ^ state - k;
            }

            // lowestOneBit(t) is 0 when t is 0, and otherwise a single power of two.
            mix = Integer.lowestOneBit(t) ^ cur;
            result[i] = input[i] * (((Integer.rotateLeft(mix, 10) + state ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return result;
    }

    /**
     * Emits one printable character for each of the first 64 input characters. Each output is (x &
     * 0x3f) + 32, which lies between 32 and 95; for example, low bits 5 give char 37, '%'.
     */
    public String encodeString(String text) {
        int cur = seed;
        int reversedBytes = Integer.reverseBytes(cur);
        int mix = 438096591;
        int state = reversedBytes ^ 0x1a1cd2cf;

        if (text == null) {
            text = "";
        }

        int max = text.length();
        if (max > 64) {
            max = 64;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            // state ^ (state ^ cur) is cur, so state is set to cur before the switch.
            state ^= state ^ cur;

            // The low two bits of the rotated state select the case, and 3 goes to default.
            switch (Integer.rotateLeft(state, state & 0x1f) & 3) {
                case 0:
                    mix = cur * state;
                    break;
                case 1:
                    state -= (cur + state) * 335 ^ (Integer.reverseBytes(seed) ^ cur);
                    break;
                case 2:
                    mix ^= mix - cur;
                    break;
                default:
                    cur ^= Integer.rotateRight(mix, mix & 0x1f);
                    break;
            }

            int t = mix - (seed + cur) * 499;
            // reverseBytes(ch) widens the char to int first, which moves the char's low byte to
            // the top of the word and its high byte to the second byte.
            mix = t - ((Integer.reverseBytes(ch) ^ cur) + cur * t)
                    + (((cur | state) ^ cur & 0x1a7) - (cur + cur) * 81);
            cur = Integer.rotateLeft(mix, mix & 0x1f);

            sb.append((char) (((Integer.rotateLeft(mix, 8) ^ cur ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Follows the same chunking rules as splitChunks. A chunk closes when the low three bits of
     * the test value are 0.
     */
    public String[] splitByHash(String text) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int mix = 438096079;
        int state = bitCount ^ 0x1a1cd0cf;

        if (text == null) {
            text = "";
        }

        int max = text.length();
        if (max > 64) {
            max = 64;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            int shifted = cur << (cur & 0x1f);
            int t = state + shifted;
            Integer.rotateRight(mix, ch & 0x1f);
            // t * t wraps on overflow, so the product can be negative and pass this test even when
            // t is large.
            if (t * t < 24) {
                cur -= t + ch + shifted * ch;
            } else {
                Integer.reverseBytes(t);
            }
            mix = Integer.reverse(seed) ^ cur;

            // Two passes, with k = 0 and 1. reverseBytes(0) is 0 and reverseBytes(1) is
            // 0x01000000.
            for (int k = 0; k < 2; k++) {
                if ((cur + cur) * 203 < t) {
                    cur += (cur + t) * 505 + (t + mix);
                } else {
                    mix += Integer.reverseBytes(k) ^ cur ^ (mix + k) * 757;
                }
            }

            // (mix | mix) ^ mix & 0x8a is mix with those bits cleared, call it M. state becomes t
            // - (2t + M), which is -t - M.
            state = t - (t + t + ((mix | mix) ^ mix & 0x8a));
            chunk.append(ch);
            if (((Integer.rotateLeft(mix, 24) ^ cur ^ state) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Follows the same scaling rules as scaleDoubles, for the first 32 inputs.
     */
    public double[] weightDoubles(double[] input) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096062;
        int state = reversed ^ 0x1a1cd0be;

        if (input == null) {
            input = new double[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        double[] result = new double[max];
        for (int i = 0; i < max; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            // The rotate amount comes from the low five bits of the input's bit pattern.
            if (Integer.rotateLeft(cur, bits & 0x1f) == state) {
                int t = cur ^ mix;
                mix += t - t;
                cur ^= Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                state += state ^ cur;
            }

            // Two passes, with k = 2 and 1. shift keeps the value from the last pass for the state
            // update after the loop.
            int k = 2;
            int shift;
            do {
                state -= cur - bits;
                int u = (cur + state) * 267;
                shift = cur & 0x1f;
                mix = Integer.rotateRight(mix, shift) ^ u;
            } while (--k > 0);

            state += Integer.rotateLeft(state, shift) - (seed + mix) * 473;
            cur += mix + cur ^ (Integer.reverseBytes(cur) ^ state);
            mix += cur + state ^ (cur + cur) * 119;

            result[i] = input[i] * (((Integer.rotateLeft(mix, 4) ^ cur ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return result;
    }

    /**
     * Uses the same 16 by 16 bounds and null-row skipping as hashMatrix, but reads each row left
     * to right.
     */
    public long hashNestedMixed(int[][] matrix) {
        int cur = seed;
        int reversedBytes = Integer.reverseBytes(cur);
        int mix = 438096178;
        int state = reversedBytes ^ 0x1a1cd132;

        if (matrix == null) {
            matrix = new int[0][];
        }

        int maxR = matrix.length;
        if (maxR > 16) {
            maxR = 16;
        }

        for (int r = 0; r < maxR; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int rowLen = row.length;
            if (rowLen > 16) {
                rowLen = 16;
            }

            for (int c = 0; c < rowLen; c++) {
                int x = matrix[r][c];
                int t;
                // state - mix can wrap, so a large positive state and a large negative mix can
                // still give a value of 1 or less.
                if (state - mix <= 1) {
                    t = state * cur ^ (mix + x) * 513;
                } else {
                    t = (state >>> (cur & 0x1f)) - (state >> (seed & 0x1f));
                }

                int u = mix - (t + t ^ Integer.rotateLeft(cur, t & 0x1f));
                state = t + (cur + x) * 659;
                Integer.reverse(x);

                for (int k = 0; k < 3; k++) {
                    // All three passes use the same state and u. & binds before ^, so each pass
                    // subtracts (state | u) ^ (state & 0xee).
                    cur -= (state | u) ^ state & 0xee;
                }
                mix = u + state;
            }
        }

        return (long) (Integer.rotateLeft(mix, 21) ^ cur ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Follows the same chunking rules as splitChunks, closing a chunk when the low three bits of
     * the test value are 0.
     */
    public String[] splitByBits(String text) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438095911;
        int state = reversed ^ 0x1a1cd027;

        if (text == null) {
            text = "";
        }

        int max = text.length();
        if (max > 64) {
            max = 64;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            for (int k = 0; k < 3; k++) {
                // state ^ state is 0, so cur becomes the negation of state rotated by the char's
                // low five bits. cur is recomputed from state on each pass, not accumulated.
                cur = (state ^ state) - Integer.rotateLeft(state, ch & 0x1f);
                mix ^= Integer.rotateLeft(state, mix & 0x1f) ^ state + cur;
            }

            int t = (Integer.highestOneBit(ch) ^ state) + ((cur ^ (state + mix) * 249) + mix);
            cur = (t + ch) * 561 ^ (t ^ state);

            chunk.append(ch);
            if (((Integer.rotateLeft(mix, 19) ^ cur ^ state) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Follows the same scaling rules as scaleDoubles, for the first 32 inputs.
     */
    public double[] shiftDoubles(double[] input) {
        int cur = seed;
        int reversedBytes = Integer.reverseBytes(cur);
        int mix = 438095798;
        int state = reversedBytes ^ 0x1a1ccfb6;

        if (input == null) {
            input = new double[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        double[] result = new double[max];
        for (int i = 0; i < max; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            int t = cur + (mix - (seed + cur ^ ((cur | mix) ^ cur & 0x10e)) + state ^ (cur + cur) * 315);
            int u = t - bits;
            mix = u ^ Integer.bitCount(t) ^ (t + u) * 539;
            state -= seed * mix;

            if ((mix ^ t) > t) {
                // mix ^ mix is 0, so this branch sets cur to 0 and then state to 0 >> n, which is
                // 0. That makes the divisor below exactly 1.
                cur = mix ^ mix;
                state = cur >> (cur & 0x1f);
            } else {
                cur = t - (mix + state);
            }

            result[i] = input[i] * (((Integer.rotateLeft(mix, 17) + state ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return result;
    }

    /**
     * A gcd-based pair hash like euclidHash. The low bytes of mixed and tail offset |x| and |y|
     * before the gcd, so both operands are at least 1.
     */
    public long pairHash(int x, int y) {
        int mixed = x ^ y ^ seed;
        int state = Integer.bitCount(mixed) ^ 0x1a1ccfa1;

        for (int k = 0; k < 4; k++) {
            // ?: binds looser than ==, so the test is (mixed << (state & 0x1f)) == state. state
            // stays fixed across the four passes.
            mixed -= mixed << (state & 0x1f) == state ? 438095777 - state : 0x1a1ccfa1 ^ mixed;
        }

        int t = state - (Integer.lowestOneBit(seed) ^ mixed ^ mixed >>> (mixed & 0x1f));
        int acc = t + (((mixed | 0x1a1ccfa1) ^ mixed & 0x68) + ((t | mixed) ^ t & 0x37c));
        // & 3 gives 0 to 3. The value 1 takes the first branch, 2 and 3 take the second, and 0
        // changes neither mixed nor acc.
        int mod = ((mixed | x) ^ mixed & 0x379) & 3;

        if (mod == 1) {
            mixed += ((acc | acc) ^ acc & 0x2bc) + (0x1a1ccfa1 ^ mixed);
        } else if (mod != 0) {
            acc -= mixed * 438095777;
        }

        int tail = 438095777 + (acc - mixed);

        long a = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long b = Math.abs((long) y) + (tail & 0xff) + 1L;

        for (;;) {
            if (b == 0) {
                break;
            }
            long r = a % b;
            a = b;
            b = r;
        }

        long gcd = a;
        // - binds before ^, so the right side is mixed ^ (rotateLeft(tail, 11) - acc). It is
        // sign-extended to long before being XORed with the gcd.
        return gcd ^ (mixed ^ Integer.rotateLeft(tail, 11) - acc);
    }

    /**
     * Uses the same key form and counting as countStrings: the trimmed word, or the empty string
     * for null, plus a hex suffix from 0 to 1f, in a LinkedHashMap in order first seen.
     */
    public Map<String, Integer> tallyStrings(String[] words) {
        int reversedBytes = Integer.reverseBytes(seed);
        int mix = 438095935;
        int state = reversedBytes ^ 0x1a1cd03f;

        if (words == null) {
            words = new String[0];
        }

        int max = words.length;
        if (max > 32) {
            max = 32;
        }

        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String w = words[i];
            int wh = w == null ? 0 : w.hashCode();

            if ((mix + mix) * 783 >= state) {
                Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                mix = seed * state + ((wh | state) ^ state & 0x1e4);
            }
            // Each side reduces to a masked form: (seed | mix) ^ (mix & 0x159), minus mix with the
            // bits of 0x22d cleared.
            int value = ((seed | mix) ^ mix & 0x159) - ((mix | mix) ^ mix & 0x22d);

            // + binds before &, so t is (mix + value) & 3, which selects one of four branches.
            int t = mix + value & 3;
            if (t == 0) {
                state ^= mix + mix;
            } else if (t == 1) {
                mix ^= Integer.rotateLeft(state, value & 0x1f) + ((value | mix) ^ value & 0x1b8);
            } else if (t == 2) {
                state = value * value;
            } else {
                value += Integer.rotateRight(state, value & 0x1f);
            }

            mix ^= (Integer.bitCount(value) ^ state) - (state + mix) * 267;
            state ^= state + value;

            String key = (w == null ? "" : w.trim())
                    + Integer.toHexString((value ^ Integer.rotateLeft(mix, 11) + state) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : (prev + 1));
        }

        return counts;
    }

    public int mixPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int state = Integer.reverse(mixed) ^ 0x1a1cd31d;
        int acc = 1314290007 - (438096669 + mixed) * 929;
        int cur = seed;

        // Shift and * bind before ^, so a = state + ((mixed << (cur & 0x1f)) ^ ((state + cur) *
        // 61)).
        int a = state + (mixed << (cur & 0x1f) ^ (state + cur) * 61);
        int b = mixed - Integer.rotateLeft(mixed, mixed & 0x1f);
        if (b >> (a & 0x1f) == a) {
            b -= acc ^ b;
        } else {
            // acc ^ acc and lowestOneBit(0) are both 0, so a becomes -acc.
            a = (acc ^ acc) - (Integer.lowestOneBit(0) ^ acc);
        }

        return b ^ Integer.rotateLeft(acc, 23) ^ a;
    }

    public int mixSingle(int y) {
        int[] ops = new int[3];
        int mix = y ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x1a1cd08a;

        ops[0] = mix - seed;
        ops[1] = Integer.rotateLeft(mix, mix & 0x1f);
        ops[2] = seed * 438096010;

        // Adds the three ops to mix in order. ops[1] was computed before the loop, so it uses mix
        // from before any op was added.
        for (int i = 0; i < 3; i++) {
            int op = ops[i];
            mix += op ^ 0x1a1cd08a ^ (438096010 + op) * 249;
        }

        int t = 1314288030 - (438096010 + mix) * 281;
        int cur = seed;
        int a = mix - (mix ^ cur);
        int u = t - (t - cur ^ (t + cur) * 343);
        int b = state - ((u | a) ^ u & 0x240 ^ state * u);
        // u - u is 0, so c = u ^ (u ^ a), which equals a.
        int c = u ^ (u - u ^ (u ^ a));

        // (c - cur) & 3 picks one of four updates to a, b or c before they are combined.
        switch (c - cur & 3) {
            case 0:
                c += cur + b;
                break;
            case 1:
                a = a ^ b ^ ((b | c) ^ b & 0x1de);
                break;
            case 2:
                c *= a;
                break;
            default:
                b += b + a - ((a | c) ^ a & 0xd0);
                break;
        }

        return a ^ Integer.rotateLeft(c, 23) ^ b;
    }

    /**
     * Produces one long for each of the first 32 inputs. acc is XOR-accumulated, so out[i] is the
     * XOR of the packed values for entries 0 through i, and out[0] is the first packed value
     * alone.
     */
    public long[] hashToLongs(int[] values) {
        int cur = seed;
        int reversedBytes = Integer.reverseBytes(cur);
        int mix = 438096572;
        int state = reversedBytes ^ 0x1a1cd2bc;

        if (values == null) {
            values = new int[0];
        }

        int max = values.length;
        if (max > 32) {
            max = 32;
        }

        long[] out = new long[max];
        long acc = 0L;

        for (int i = 0; i < max; i++) {
            int y = values[i];
            // Only the low five bits of mix set the shift. When they are 0, mix << 0 equals mix,
            // and mix drops to 0.
            mix -= mix << (mix & 0x1f);
            Integer.bitCount(seed);

            for (int k = 0; k < 4; k++) {
                state -= (seed + state) * 223 + (cur ^ state);
            }

            for (int k = 0; k < 4; k++) {
                // Compares state * mix with k = 0, 1, 2 and 3 in turn, so the branch taken can
                // differ between passes.
                if (state * mix != k) {
                    mix += (cur + cur) * 15;
                } else {
                    state ^= Integer.lowestOneBit(seed) ^ cur ^ mix - k;
                }
            }

            // mix - mix is 0, so cur becomes -(lowestOneBit(cur) ^ state).
            cur = mix - mix - (Integer.lowestOneBit(cur) ^ state);
            state = state + mix + (seed + cur);
            acc ^= (long) (Integer.rotateLeft(mix, 16) ^ cur ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Follows the same chunking rules as splitChunks, but returns a mutable ArrayList rather than
     * an array.
     */
    public List<String> splitWordsHashed(String text) {
        int cur = seed;
        int reversedBytes = Integer.reverseBytes(cur);
        int mix = 438095776;
        int state = reversedBytes ^ 0x1a1ccfa0;

        if (text == null) {
            text = "";
        }

        int max = text.length();
        if (max > 64) {
            max = 64;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            int t = mix + (state + ch) * 833;
            cur ^= Integer.rotateRight(cur, state & 0x1f);

            // Four passes. Each uses the updated t for its own rotate amount and to rebuild cur.
            for (int j = 0; j < 4; j++) {
                t += Integer.rotateRight(cur, t & 0x1f) + Integer.rotateRight(t, seed & 0x1f);
                int shift = t & 0x1f;
                int rotated = Integer.rotateRight(t, shift);
                cur = Integer.rotateRight(state, shift) ^ rotated;
            }

            mix = t - ((t << (seed & 0x1f)) - (cur + state) * 949);
            sb.append(ch);

            if (((Integer.rotateLeft(mix, 18) + state ^ cur) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    public long euclidPair(int xParam, int yParam) {
        int[] ops = new int[2];
        int mixed = xParam ^ yParam ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = 438096712;
        int state = reversed ^ 0x1a1cd348;
        int acc = mixed ^ Integer.rotateRight(438096712, mixed & 0x1f);

        ops[0] = (0x1a1cd348 | xParam) ^ 0x308;
        ops[1] = state - state;

        // Each pass assigns mix afresh from state, and ops[1] is state - state, which is 0, so mix
        // equals state after the loop.
        for (int i = 0; i < 2; i++) {
            mix = state - ops[i];
        }

        // ^ binds looser than +, so t = state ^ ((state * xParam) + (reverseBytes(seed) ^ mix)).
        int t = state ^ state * xParam + (Integer.reverseBytes(seed) ^ mix);
        int mix2 = mix + (t + mix + ((mix | t) ^ mix & 9));

        // Both operands are at least 1, so the gcd loop below never divides by zero.
        long a = Math.abs((long) xParam) + (acc & 0xff) + 1L;
        long b = Math.abs((long) yParam) + (mix2 & 0xff) + 1L;

        for (;;) {
            if (b == 0) {
                break;
            }
            long r = a % b;
            a = b;
            b = r;
        }

        long gcd = a;
        return gcd ^ (acc ^ Integer.rotateLeft(mix2, 28) + t);
    }

    /**
     * Maps each of the first 32 inputs to a mixed value, then selection-sorts those mixed values.
     */
    public int[] sortedSelection(int[] input, boolean descending) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096183;
        int state = reversed ^ 0x1a1cd137;

        if (input == null) {
            input = new int[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        int[] result = new int[max];
        for (int i = 0; i < max; i++) {
            int v = input[i];

            // (state | state) ^ state & 0x113 is state with the bits of 0x113 cleared. XORing that
            // into state leaves only the bits of state that lie inside 0x113.
            state ^= (state | state) ^ state & 0x113;
            int t = mix + ((mix + mix) * 635 + (state + v));
            // The left side is cur with the bits of 0x29d cleared, compared as a signed int with
            // v.
            if (((cur | cur) ^ cur & 0x29d) < v) {
                t -= state - state;
                cur ^= cur * t - (t - v);
            } else {
                state ^= (t | state) ^ t & 0x38b;
            }

            int mod = (cur ^ v) & 3;
            if (mod != 0) {
                // For mod 2 or 3, this subtracts cur * cur + state * 2 * 983. For mod 1, it
                // subtracts v + cur - (t >>> (state & 0x1f)).
                cur -= mod != 1 ? cur * cur + (state + state) * 983 : v + cur - (t >>> (state & 0x1f));
            } else {
                t += (Integer.lowestOneBit(state) ^ state) - (seed + cur) * 157;
            }

            mix = t - (cur - seed);
            result[i] = Integer.rotateLeft(mix, 24) + state ^ cur;
        }

        // Selection sort: for each position, finds the smallest remaining value (largest when
        // descending) and swaps it in. Strict comparisons keep the earliest of equal candidates.
        // Example, ascending [4, 1, 3]: i = 0 picks 1, giving [1, 4, 3]; i = 1 picks 3, giving [1,
        // 3, 4].
        for (int i = 0; i < max; i++) {
            int best = i;
            for (int j = i + 1; j < max; j++) {
                boolean swap = descending ? (result[j] > result[best]) : (result[j] < result[best]);
                if (swap) {
                    best = j;
                }
            }
            // When best equals i, the swap leaves the array as it was.
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }

        return result;
    }

    /**
     * The output has min(data.length, 32) bytes. Each input byte q feeds acc and mix, so every
     * output byte also depends on the input bytes before it.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 438095900;
        int state = reversed ^ 0x1a1cd01c;

        if (data == null) {
            data = new byte[0];
        }

        int max = data.length;
        if (max > 32) {
            max = 32;
        }
        byte[] out = new byte[max];

        for (int i = 0; i < max; i++) {
            byte q = data[i];

            int t = mix + ((acc + state) * 223 + Integer.rotateLeft(acc, seed & 0x1f));
            int u = t - ((acc | t) ^ acc & 0x306);

            int k = 3;
            do {
                acc = acc - ((u | state) ^ u & 0x3cc) + state * u;
            } while (--k > 0);

            int v = u + (state + u ^ state >> (state & 0x1f));
            // q is sign-extended to int. A negative q gives Integer.MIN_VALUE, q = 0 gives 0, and
            // otherwise the result is a power of two up to 64.
            acc ^= (Integer.highestOneBit(q) ^ v) + (v ^ acc);

            // runs three times with rounds = 2, 1, 0
            int rounds = 3;
            while (rounds-- > 0) {
                // state - state is 0, so the test is 0 > state, and the first branch runs only
                // while state is negative.
                if (state - state > state) {
                    state += acc * v ^ acc - state;
                } else {
                    v ^= v - rounds ^ Integer.rotateLeft(acc, acc & 0x1f);
                }
            }

            mix = v + ((q + v) * 545 - (Integer.highestOneBit(v) ^ state));
            // The (byte) cast keeps only the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) + state ^ mix);
        }

        return out;
    }

    /**
     * Maps each of the first 32 inputs to a mixed value, then applies the same selection sort as
     * sortedSelection.
     */
    public int[] sortedMixed(int[] input, boolean descending) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096501;
        int state = reversed ^ 0x1a1cd275;

        if (input == null) {
            input = new int[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        int[] result = new int[max];
        for (int i = 0; i < max; i++) {
            int v = input[i];
            int k = 4;
            int shift;
            // Four passes, with k = 4 down to 1. shift is v & 0x1f on every pass and is kept for
            // the default case below.
            do {
                int t = Integer.highestOneBit(seed) ^ mix;
                shift = v & 0x1f;
                state ^= t - (state << shift);
                mix ^= cur + state ^ (Integer.bitCount(cur) ^ mix);
            } while (--k > 0);

            int u = mix ^ seed ^ (state ^ state);
            state ^= Integer.rotateRight(state, state & 0x1f) ^ u >> (cur & 0x1f);
            cur += ((state | seed) ^ state & 0x1b1) - (state - u);

            // (cur - u) & 3 selects the case: 0 and 1 have their own updates, and 2 and 3 share
            // the default.
            switch (cur - u & 3) {
                case 0:
                    u = cur ^ state;
                    break;
                case 1:
                    cur += seed ^ state ^ state - cur;
                    break;
                default:
                    cur ^= Integer.rotateRight(state, shift) - ((u | u) ^ u & 0x219);
                    break;
            }

            mix = u ^ Integer.rotateRight(state, u & 0x1f) - (state + u) * 517;
            result[i] = Integer.rotateLeft(mix, 11) ^ cur ^ state;
        }

        for (int i = 0; i < max; i++) {
            int best = i;
            for (int j = i + 1; j < max; j++) {
                boolean swap = descending ? (result[j] > result[best]) : (result[j] < result[best]);
                if (swap) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }

        return result;
    }

    /**
     * acc adds each packed long with wraparound, so out[i] is the running sum of the packed values
     * for entries 0 through i.
     */
    public long[] mixToLongs(int[] values) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096301;
        int state = reversed ^ 0x1a1cd1ad;

        if (values == null) {
            values = new int[0];
        }

        int max = values.length;
        if (max > 32) {
            max = 32;
        }

        long[] out = new long[max];
        long acc = 0L;

        for (int i = 0; i < max; i++) {
            int y = values[i];
            int[] ops = new int[3];
            ops[0] = (state + mix) * 583;
            ops[1] = state ^ seed;
            ops[2] = seed + mix;

            // Three passes, each computing (cur - state) ^ (ops[k] + state).
            for (int k = 0; k < 3; k++) {
                cur = cur - state ^ ops[k] + state;
            }

            mix ^= cur - y + Integer.rotateRight(state, mix & 0x1f);

            int sh = y & 0x1f;
            int m = state ^ Integer.rotateLeft(cur, sh);

            if (cur >> (seed & 0x1f) >= 20) {
                int rotated = Integer.rotateLeft(mix, seed & 0x1f);
                int t = mix + (rotated ^ (cur + seed) * 349);
                mix = t + (((t | seed) ^ t & 0x2f3) + (seed ^ t));
            } else {
                // m ^ m is 0, so cur becomes cur ^ (seed + cur).
                cur ^= seed + cur ^ (m ^ m);
            }

            // cur - cur is 0, so state becomes m ^ (mix >>> sh).
            state = m ^ (mix >>> sh) - (cur - cur);
            acc += (long) (Integer.rotateLeft(mix, 11) - state ^ cur) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    public long pairHashMod(int x, int y) {
        int state = Integer.reverse(x ^ y ^ seed) ^ 0x1a1cd2cc;
        int cur = seed;
        // Shifts and - bind before ^, so mix = (438096588 - cur) ^ (438096588 << (state & 0x1f)).
        int mix = 438096588 - cur ^ 438096588 << (state & 0x1f);
        int acc = state - 976442000;

        // (mix - acc) & 3 selects one of the four numbered cases.
        switch (mix - acc & 3) {
            case 0:
                mix ^= Integer.lowestOneBit(438096588) ^ mix;
                break;
            case 1:
                mix ^= mix + mix - Integer.rotateRight(438096588, acc & 0x1f);
                break;
            case 2:
                mix += 976442000 - (mix >> (cur & 0x1f));
                break;
            case 3:
                acc += mix + mix + (Integer.lowestOneBit(x) ^ mix);
                break;
            default:
                mix ^= Integer.highestOneBit(x) ^ 0x1a1cd2cc;
                break;
        }

        int t = acc - (acc + mix ^ mix + 438096588);
        int base = 438096588 - seed;
        int u = t + base;
        int v = base ^ Integer.rotateRight(u, t & 0x1f);
        int tail = v + ((Integer.reverse(u) ^ v) + (u + u) * 31);

        // Both gcd operands are at least 1, taken from the low bytes of u and tail.
        long da = Math.abs((long) x) + (u & 0xff) + 1L;
        long db = Math.abs((long) y) + (tail & 0xff) + 1L;

        for (;;) {
            if (db == 0) {
                break;
            }
            long r = da % db;
            da = db;
            db = r;
        }

        long gcd = da;
        return gcd ^ (u ^ Integer.rotateLeft(tail, 21) + t);
    }

    /**
     * Follows the same scaling rules as scaleDoubles, for the first 32 inputs.
     */
    public double[] rotateDoubles(double[] input) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438096244;
        int state = reversed ^ 0x1a1cd174;

        if (input == null) {
            input = new double[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        double[] result = new double[max];
        for (int i = 0; i < max; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            int t = mix - state * seed;
            state ^= (t | seed) ^ t & 0x3b3;
            mix = t + t ^ (state + cur) * 71;
            // & binds before ^, so the selector is ((mix | cur) ^ (mix & 0x280)) & 3.
            switch (((mix | cur) ^ mix & 0x280) & 3) {
                case 0:
                    mix = (state | bits) ^ state & 0x1aa;
                    break;
                case 1:
                    cur ^= (mix | mix) ^ mix & 0x57 ^ cur + cur;
                    break;
                case 2:
                    cur = cur + mix ^ ((bits | mix) ^ mix & 0x15b);
                    break;
                default:
                    state = mix << (state & 0x1f) ^ (cur ^ seed);
                    break;
            }

            result[i] = input[i]
                    * (((Integer.rotateLeft(mix, 12) + state ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return result;
    }

    /**
     * Visits the first 32 longs in reverse and folds each one the same way as hashLongs, then
     * packs mix into the low word.
     */
    public long hashLongArray(long[] values) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int mix = 438096024;
        int state = bitCount ^ 0x1a1cd098;

        if (values == null) {
            values = new long[0];
        }

        int max = values.length;
        if (max > 32) {
            max = 32;
        }

        for (int i = 0; i < max; i++) {
            long value = values[max - 1 - i];
            int iv = (int) (value ^ value >>> 32);

            // k runs 3, 2, 1, so lowestOneBit(k) is 1, 2 and 1 in turn.
            int k = 3;
            do {
                if ((Integer.lowestOneBit(k) ^ cur) != mix) {
                    cur ^= state + mix;
                } else {
                    state -= (state + state) * 313;
                }
            } while (--k > 0);

            // With wraparound addition, state + iv differs from iv exactly when state is nonzero,
            // so the else branch runs only when state is 0.
            if (state + iv != iv) {
                cur -= Integer.rotateRight(state, seed & 0x1f) + (Integer.bitCount(mix) ^ mix);
                mix ^= (mix | state) ^ mix & 0x1d0;
            } else {
                state ^= state;
            }

            int t = cur - ((state + iv) * 57 - cur * state);
            int u = mix ^ t;
            // The shift uses only the low five bits of the folded value iv.
            mix = (mix ^ u - (mix - seed)) - (t << (iv & 0x1f));
            cur = t - (mix * mix - (Integer.lowestOneBit(seed) ^ mix));
            state += (iv | state) ^ state & 0x70;
        }

        return (long) (Integer.rotateLeft(mix, 20) ^ cur ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Follows the same scan rules as lastIndexOf: the first 32 entries, the last match wins, -1 if
     * none. Each entry is folded into mix, so later tests depend on earlier entries.
     */
    public int lastIndexOfMixed(int[] values, int needle) {
        int mix = seed ^ needle;
        int reversed = Integer.reverse(mix);
        int acc = 438095771;
        int state = reversed ^ 0x1a1ccf9b;

        if (values == null) {
            values = new int[0];
        }

        int max = values.length;
        if (max > 32) {
            max = 32;
        }

        int pos = -1;
        for (int i = 0; i < max; i++) {
            int value = values[i];

            int t = mix * mix - (state ^ state);
            for (int k = 0; k < 3; k++) {
                // t is fixed across the three passes, so every pass takes the same branch and only
                // acc changes.
                if (Integer.rotateRight(t, t & 0x1f) == 14) {
                    acc = t - seed;
                } else {
                    acc -= ((t | state) ^ t & 0x170) + t * state;
                }
            }

            int u = state ^ t * seed;
            mix = u - value - (t + acc);
            state = u ^ (Integer.reverse(seed) ^ mix) - Integer.rotateLeft(acc, mix & 0x1f);

            if ((Integer.rotateLeft(acc, 25) ^ mix ^ state) == needle) {
                pos = i;
            }
        }
        return pos;
    }

    public int mixSeeded(int value) {
        int[] ops = new int[2];
        ops[0] = -2042888792;
        int mix = seed ^ value;
        int state = Integer.reverse(mix) ^ 0x1a1cd094;
        int acc = state ^ Integer.rotateRight(state, seed & 0x1f);
        // acc - acc is 0, and + binds before ^, so t = mix ^ rotateLeft(mix, seed & 0x1f).
        int t = mix ^ Integer.rotateLeft(mix, seed & 0x1f) + (acc - acc);
        // ops[0] is fixed, and ops[1] uses acc from before the loop. The loop reads them in order
        // as rotation amounts.
        ops[1] = acc ^ value;

        for (int i = 0; i < 2; i++) {
            acc = (acc + t) * 783 ^ Integer.rotateLeft(acc, ops[i] & 0x1f);
        }

        int u = (Integer.highestOneBit(value) ^ t) + ((t | 0x1a1cd094) ^ 0x14);
        // (u + acc) & 3 selects one of the four numbered cases.
        switch (u + acc & 3) {
            case 0:
                u = u - acc + (value ^ u);
                break;
            case 1:
                acc ^= acc << (acc & 0x1f) ^ 438096020 >> (u & 0x1f);
                break;
            case 2:
                acc += acc - seed ^ (Integer.bitCount(u) ^ acc);
                break;
            case 3:
                acc -= (value + acc) * 981 + (u + 438096020) * 543;
                break;
            default:
                u = acc ^ acc;
                break;
        }

        // - binds before ^, so the return is (rotateLeft(438096020, 26) - acc) ^ u.
        return Integer.rotateLeft(438096020, 26) - acc ^ u;
    }

    public long pairHashGcd(int x, int y) {
        int mix = x ^ y ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x1a1cd062;
        int acc = 0x1a1cd062 ^ Integer.rotateLeft(state, state & 0x1f) - (438095970 - x);

        for (int k = 0; k < 4; k++) {
            state += (state ^ seed) - ((mix | acc) ^ mix & 0x41);
            mix += Integer.reverseBytes(seed) ^ mix;
        }

        int t = state ^ state >>> (mix & 0x1f);
        int u = mix ^ (acc * acc ^ Integer.rotateLeft(mix, seed & 0x1f));
        // u - u is 0, so v starts at 0 and changes only if the test below holds.
        int v = u - u;

        // The loop body runs exactly once.
        int rounds = 1;
        while (rounds-- > 0) {
            if ((t ^ v) == acc) {
                v ^= acc - x + (acc - acc);
            } else {
                acc -= (acc ^ v) + (v ^ v);
            }
        }

        // Both offsets are at least 1, so the gcd loop never divides by zero. When v is still 0,
        // dx is |x| + 1.
        long dx = Math.abs((long) x) + (v & 0xff) + 1L;
        long dy = Math.abs((long) y) + (acc & 0xff) + 1L;

        for (;;) {
            if (dy == 0) {
                break;
            }
            long r = dx % dy;
            dx = dy;
            dy = r;
        }

        long gcd = dx;
        return gcd ^ (v ^ Integer.rotateLeft(acc, 26) - t);
    }

    /**
     * Puts each of the first 32 values, read from index max-1 down to 0, into one of 8 buckets,
     * storing value ^ state rather than the value. LinkedHashMap lists buckets in the order they
     * first get an entry, and only non-empty buckets appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int mix = 438095743;
        int state = bitCount ^ 0x1a1ccf7f;

        if (values == null) {
            values = new int[0];
        }

        int max = values.length;
        if (max > 32) {
            max = 32;
        }

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < max; i++) {
            int y = values[max - 1 - i];

            // cur - (cur - mix) is mix, so cur is set to mix.
            cur -= cur - mix;
            int t = mix + ((cur | state) ^ cur & 0x321);

            for (int k = 0; k < 2; k++) {
                cur = (cur ^ state + cur) - (t >> (k & 0x1f));
            }

            int u = t + (cur ^ t ^ ((state | t) ^ state & 0x58));
            int[] ops = {(seed + cur) * 419, Integer.reverseBytes(y) ^ cur};

            for (int k = 0; k < 2; k++) {
                state ^= ops[k] + state;
            }

            mix = u + (cur - cur);
            // Clearing the sign bit before % 8 gives a bucket key from 0 to 7.
            int bucket = ((Integer.rotateLeft(mix, 3) + state ^ cur) & 0x7fffffff) % 8;

            // Creates a bucket's list the first time its key appears, then appends to it.
            List<Integer> bl = buckets.get(bucket);
            if (bl == null) {
                bl = new ArrayList<Integer>();
                buckets.put(bucket, bl);
            }
            bl.add(y ^ state);
        }

        return buckets;
    }

    /**
     * Follows the same scaling rules as scaleDoubles, for the first 32 inputs.
     */
    public double[] mixDoubles(double[] input) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int mix = 438096223;
        int state = bitCount ^ 0x1a1cd15f;

        if (input == null) {
            input = new double[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        double[] result = new double[max];
        for (int i = 0; i < max; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);

            int zero = mix ^ mix;
            int shift = cur & 0x1f;
            for (int k = 0; k < 3; k++) {
                state -= (seed + state) * 581 + zero;
            }

            int t = state ^ mix >> shift;
            int u = cur + (cur * cur - Integer.rotateRight(cur, shift));
            cur = u ^ u * bits;

            // The selector gives 0 to 3: 0 and 1 have their own cases, and 2 and 3 share the
            // default.
            switch (Integer.rotateRight(t, t & 0x1f) & 3) {
                case 0:
                    cur = (t >> (bits & 0x1f)) + (Integer.highestOneBit(mix) ^ mix);
                    break;
                case 1:
                    mix += t + mix ^ (cur ^ cur);
                    break;
                default:
                    mix = (mix + t) * 961 + (mix ^ bits);
                    break;
            }

            mix -= (seed + mix) * 197 - (cur + mix);
            state = t + ((bits ^ mix) - Integer.rotateRight(t, mix & 0x1f));

            result[i] = input[i] * (((Integer.rotateLeft(mix, 24) - state ^ cur) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return result;
    }

    /**
     * Spreads weight over 13 buckets, with one update for each of the first 64 characters in
     * forward order. Each update adds 1 to 4, as in charBuckets.
     */
    public int[] charHistogram(String text) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int mix = 438096419;
        int state = bitCount ^ 0x1a1cd223;

        if (text == null) {
            text = "";
        }

        int max = text.length();
        if (max > 64) {
            max = 64;
        }

        int[] buckets = new int[13];

        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);
            int t = mix ^ cur;

            for (int k = 0; k < 2; k++) {
                int u = state - state * ch;
                // u ^ (cur ^ u) is cur, so each pass sets state to cur.
                state = u ^ (cur ^ u);
            }

            int shift = state & 0x1f;
            state = state - ((state >>> shift) + Integer.rotateRight(t, shift)) + (t + ch);
            mix = t ^ (t + t) * 985;

            // >>> binds before &, so the low two bits of mix shifted by seed & 0x1f select the
            // case.
            switch (mix >>> (seed & 0x1f) & 3) {
                case 0:
                    cur -= state - seed + mix * cur;
                    break;
                case 1:
                    mix -= ch;
                    break;
                case 2:
                    mix += (seed + state) * 995;
                    break;
                case 3:
                    cur ^= seed * cur;
                    break;
                default:
                    mix ^= (Integer.highestOneBit(state) ^ state) + (mix - seed);
                    break;
            }

            // Clearing the sign bit before % 13 gives 0 to 12. For example, a masked value of 30
            // goes to bucket 4.
            int idx = ((Integer.rotateLeft(mix, 8) ^ cur ^ state) & 0x7fffffff) % 13;
            buckets[idx] = buckets[idx] + ((state & 3) + 1);
        }

        return buckets;
    }

    /**
     * Follows the same chunking rules as splitWordsHashed and returns a mutable ArrayList.
     */
    public List<String> splitSegments(String text) {
        int cur = seed;
        int reversed = Integer.reverse(cur);
        int mix = 438095783;
        int state = reversed ^ 0x1a1ccfa7;

        if (text == null) {
            text = "";
        }

        int max = text.length();
        if (max > 64) {
            max = 64;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(i);

            // Two passes, comparing the rotated state with k = 2 and then k = 1.
            int k = 2;
            do {
                int shift = cur & 0x1f;
                if (Integer.rotateLeft(state, shift) < k) {
                    cur -= Integer.rotateRight(mix, shift) + (seed ^ mix);
                } else {
                    state = Integer.rotateLeft(state, seed & 0x1f);
                }
            } while (--k > 0);

            for (int j = 0; j < 4; j++) {
                cur ^= (mix + mix) * 477;
            }

            int t = state + mix + (mix & 0x398 ^ (mix | mix));
            mix = cur * ch - (t + seed) + t;
            cur ^= (mix | seed) ^ mix & 0x2c0;

            chunk.append(ch);
            if (((Integer.rotateLeft(mix, 16) - state ^ cur) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out;
    }

    /**
     * Walks the first 64 characters from last to first and appends them in that order, so the
     * chunks hold reversed text. For example, "abc" is read as c, b, a, and joining all the chunks
     * gives "cba".
     */
    public List<String> splitReversed(String text) {
        int cur = seed;
        int bitCount = Integer.bitCount(cur);
        int mix = 438096679;
        int state = bitCount ^ 0x1a1cd327;

        if (text == null) {
            text = "";
        }

        int max = text.length();
        if (max > 64) {
            max = 64;
        }

        List<String> out = new ArrayList<String>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char ch = text.charAt(max - 1 - i);

            // highestOneBit(state) ^ cur equals cur exactly when highestOneBit(state) is 0, which
            // happens only when state is 0.
            if ((Integer.highestOneBit(state) ^ cur) == cur) {
                state = Integer.rotateLeft(state, seed & 0x1f) + Integer.rotateLeft(mix, ch & 0x1f);
                mix = Integer.rotateRight(mix, seed & 0x1f) - Integer.rotateRight(state, mix & 0x1f);
            } else {
                mix ^= mix - cur - ((seed | cur) ^ cur & 0x57);
            }

            // + binds before ^ and state - state is 0, so state becomes seed ^ ((cur + cur) * 335
            // + (seed + cur)).
            state = state ^ (state ^ seed) + (state - state) ^ (cur + cur) * 335 + (seed + cur);

            // single round with rounds = 0 in the body
            int rounds = 1;
            while (rounds-- > 0) {
                if (cur * seed > state) {
                    state -= mix >> (seed & 0x1f);
                } else {
                    cur ^= cur >>> (state & 0x1f) ^ cur << (rounds & 0x1f);
                }
            }

            // >>> fills from the left with zeros, while rotateRight wraps bits around, so the two
            // terms treat a negative state differently.
            cur = (state >>> (ch & 0x1f)) - Integer.rotateRight(state, mix & 0x1f);

            chunk.append(ch);
            if (((Integer.rotateLeft(mix, 23) - state ^ cur) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out;
    }

    /**
     * Puts each of the first 32 values, read from index max-1 down to 0, into group 0, 1 or 2,
     * storing value ^ v. TreeMap returns the groups in ascending key order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int cur = seed;
        Integer.reverseBytes(cur);

        if (values == null) {
            values = new int[0];
        }

        int max = values.length;
        if (max > 32) {
            max = 32;
        }

        Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        int mix = 438096067;
        for (int i = 0; i < max; i++) {
            int value = values[max - 1 - i];
            int t = cur + cur - (cur << (cur & 0x1f));
            int u = Integer.rotateRight(t, mix & 0x1f) - (mix ^ t);
            int v = t - t * value;

            // u - v wraps on overflow, so the test can hold even when u and v are far apart.
            if (u - v < 8) {
                cur = u - (u ^ v);
                // mix is assigned only here, so once this path runs, mix stays 0 for the remaining
                // values.
                mix ^= mix;
            } else {
                cur = u ^ Integer.rotateLeft(u, value & 0x1f) + ((mix | u) ^ mix & 0x197);
            }

            // % 3 after clearing the sign bit. For example, a masked value of 10 goes to group 1.
            int group = ((Integer.rotateLeft(mix, 9) + v ^ cur) & 0x7fffffff) % 3;
            List<Integer> list = groups.get(group);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(group, list);
            }
            list.add(value ^ v);
        }

        return groups;
    }

    /**
     * Maps each of the first 32 inputs to a mixed value, then applies the same insertion sort as
     * sortedInsertion.
     */
    public int[] sortedRotated(int[] input, boolean descending) {
        int cur = seed;
        int reversedBytes = Integer.reverseBytes(cur);
        int mix = 438096121;
        int state = reversedBytes ^ 0x1a1cd0f9;

        if (input == null) {
            input = new int[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        int[] result = new int[max];
        for (int i = 0; i < max; i++) {
            // Each input is used only through its low five bits, so inputs that differ by a
            // multiple of 32 cause identical updates.
            int shift = input[i] & 0x1f;
            cur -= (state >>> shift) - ((mix | state) ^ mix & 0x1e4);

            for (int k = 0; k < 2; k++) {
                state ^= (mix >> (cur & 0x1f)) - ((state | cur) ^ state & 0x3a);
            }

            state -= Integer.rotateRight(state, shift) ^ state - seed;
            int rotated = Integer.rotateRight(mix, shift);
            mix = Integer.rotateLeft(mix, shift) + rotated;
            result[i] = Integer.rotateLeft(mix, 9) - state ^ cur;
        }

        // Stable insertion sort on the mixed values, in the direction set by descending.
        for (int pass = 1; pass < max; pass++) {
            int key = result[pass];
            int j = pass - 1;
            while (j >= 0) {
                boolean swap = descending ? result[j] < key : result[j] > key;
                if (!swap) {
                    break;
                }
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }

        return result;
    }

    public int[] sortedScrambled(int[] input, boolean descending) {
        int cur = seed;
        int mix = Integer.reverse(cur) ^ 0x1a1cd29e;

        if (input == null) {
            input = new int[0];
        }

        int max = input.length;
        if (max > 32) {
            max = 32;
        }

        int[] result = new int[max];
        for (int i = 0; i < max; i++) {
            int value = input[i];
            // * binds before +, so t = mix + (2 * mix * 199 + (cur + value) * 895), with
            // wraparound.
            int t = mix + ((mix + mix) * 199 + (cur + value) * 895);

            for (int k = 0; k < 2; k++) {
                t -= (t + cur) * 935;
            }

            int u = t ^ Integer.rotateRight(cur, t & 0x1f);
            cur ^= 438096542 + cur + (value + u);
            mix = u - u * cur;

            int rounds = 4;
            do {
                // The condition depends only on seed, so for every value all four passes take the
                // same branch.
                if ((438096542 + seed) * 937 != 438096542) {
                    mix += Integer.lowestOneBit(seed) ^ mix;
                } else {
                    mix ^= 0x1a1cd29e ^ cur;
                }
            } while (--rounds > 0);

            // The rotated constant is the same for every entry, so the outputs differ only through
            // cur and mix.
            result[i] = Integer.rotateLeft(438096542, 18) ^ cur ^ mix;
        }

        // The same stable insertion sort as sortedInsertion, applied to the mixed values.
        for (int pass = 1; pass < max; pass++) {
            int key = result[pass];
            int j = pass - 1;
            while (j >= 0) {
                boolean swap = descending ? result[j] < key : result[j] > key;
                if (!swap) {
                    break;
                }
                result[j + 1] = result[j];
                j--;
            }
            result[j + 1] = key;
        }

        return result;
    }
}
