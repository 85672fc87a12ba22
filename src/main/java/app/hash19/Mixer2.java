/*
 * Deterministic mixing routines that turn doubles, ints, longs, strings, byte arrays, int
 * matrices, maps and single ints into scrambled outputs, all driven by the public seed field. Each
 * method keeps its own local registers (state, mix, acc and similar) and starts them from seed,
 * sometimes XORed with a key or count argument, and a fixed constant. It then updates them once
 * per input element with wrapping 32-bit arithmetic, so each output depends on the element and on
 * every element read before it. Inputs are capped at 32 array elements, 64 characters, 16 by 16
 * matrix cells or 64 generated longs, and a null input is treated as empty. No method writes seed
 * or any other field, so calls share no running state and may run in any order; scrambleInt is the
 * only method that calls into other app code, through MixHasher2.
 */
package app.hash19;

import app.hash7.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer2 {

    public final long baseKey;
    /**
     * Read by every mixing method at call time and written by none of them, so two calls with the
     * same arguments and an unchanged seed give the same result (scrambleInt also depends on
     * MixHasher2). Reassigning it changes the output of every method.
     */
    public int seed = 860753;

    public Mixer2() {
        // baseKey gets the same value for every instance, while seed keeps its field initializer
        // until a caller assigns it.
        baseKey = 333234845L;
    }

    /**
     * Returns a new array holding the first min(length, 32) values, each scaled by a factor taken
     * from the registers: ((mixed bits & 0x7f) + 1) / (|acc| + 1). A null input gives an empty
     * array.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 333235362;
        int acc = reverse ^ 0x13DCC4A2;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        // Values are handled in order, and each one advances mix and acc, so an equal value at
        // another position usually gets a different factor.
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);
            // In this method state stays equal to seed for the whole call, so step changes only
            // through acc and mix from the previous element.
            int step = mix - (acc ^ (seed + acc) * 537 + Integer.rotateLeft(acc, mix & 0x1f)) + ((seed | state) ^ state & 0x1a6);
            int round = 4;
            // This runs four passes (next = 3, 2, 1, 0). Each pass recomputes mix from step and
            // state alone, so after the loop mix equals (step ^ state) + seed * state - state *
            // 611.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                mix = (step ^ state) + seed * state - (state + next) * 611;
                round = next;
            }
            acc = step - (mix * step ^ (Integer.reverse(state) ^ step));
            // mix - (mix + mix) is -mix under wrapping arithmetic.
            int temp = mix - (mix + mix);
            Integer.rotateRight(temp, state & 0x1f);
            // In Java & binds tighter than ^, so the term added twice here is (seed | state) ^
            // (state & 0x1a6).
            for (int k = 0; k < 2; k++) {
                temp += (seed | state) ^ state & 0x86;
            }
            mix = temp ^ (seed ^ acc) - (state + acc) * 823;
            // The numerator is 1 to 128 and the denominator is at least 1. acc is cast to double
            // before Math.abs, so acc = Integer.MIN_VALUE gives 2147483649 rather than
            // overflowing. For example, masked bits 3 and acc 0 multiply the value by 4. NaN stays
            // NaN and infinities stay infinite, because both factors are finite and positive.
            out[idx] = values[idx] * (((Integer.rotateLeft(mix, 28) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * seedLocal is both a key and the number of longs produced, clamped to 0..64. For example, 5
     * gives five longs, 100 gives 64, and zero or a negative number gives an empty list.
     */
    public List<Long> mixLongs(int seedLocal) {
        int state = seed ^ seedLocal;
        int reverseBytes = Integer.reverseBytes(state);
        int accumulator = 333235417;
        int carry = reverseBytes ^ 0x13DCC4D9;
        List<Long> outList = new ArrayList<>();
        int total = Math.min(64, Math.max(0, seedLocal));
        for (int idx = 0; idx < total; idx++) {
            int t = 3;
            // The do-while runs three times (t = 3, 2, 1), so state is rotated right by 3, 2 and
            // then 1 bit.
            do {
                accumulator ^= ((carry | state) ^ carry & 0x159) - accumulator * accumulator;
                carry = (carry & 0x1d9 ^ (carry | carry)) + Integer.rotateRight(state, t & 0x1f);
            } while (--t > 0);
            Integer.reverseBytes(state);
            // Four passes. Each pass shifts carry by seed & 0x1f, which stays in 0..31 and so
            // keeps the shift within the bits of an int.
            for (int j = 0; j < 4; j++) {
                carry -= (Integer.reverse(carry) ^ accumulator) - (carry << (seed & 0x1f));
            }
            int diff = carry - seed;
            state += state * state ^ ((carry | diff) ^ carry & 0x294);
            // Precedence makes this diff ^ (carry + carry). The new accumulator becomes the low
            // half of this element's long and feeds the next element.
            accumulator = diff ^ carry + carry;
            // pack two ints into a long: high 32 bits from the mixed state, low 32 bits = accumulator
            outList.add(Long.valueOf((long) (Integer.rotateLeft(accumulator, 7) - carry ^ state) << 32 ^ accumulator & 0xffffffffL));
        }
        return outList;
    }

    /**
     * Builds a string with one character for each of the first 64 input characters, read from the
     * last of them back to the first. Every output character is (bits & 0x3f) + 32, so it lies in
     * 32..95 (space through underscore). A null input gives "".
     */
    public String mixString(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 333235161;
        int acc = reverseBytes ^ 0x13DCC3D9;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // With "hello", len is 5 and pos 0 reads 'o', so output character i depends on input
            // character len - 1 - i and on everything read before it.
            char c = input.charAt(len - 1 - pos);
            int shift = state & 0x1f;
            int first = (mix ^ c) + Integer.rotateRight(acc, shift);
            int second = state ^ (state + c) * 389 + (first >>> shift);
            // Four subtractions leave second reduced by 4 * mix, with wrapping.
            for (int t = 0; t < 4; t++) {
                second -= mix;
            }
            mix = (mix >>> (c & 0x1f)) - seed * second;
            // Integer.lowestOneBit returns 0 when mix is 0, so in that case acc becomes first ^
            // first = 0.
            acc = first - (Integer.lowestOneBit(mix) ^ first);
            state = second - (acc * second - (mix + mix));
            sb.append((char) (((Integer.rotateLeft(mix, 19) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(data.length, 32) bytes, starting state from key ^ seed. A null array gives an
     * empty result.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int state = key ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 333235359;
        int acc = reverse ^ 0x13DCC49F;
        int total = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];
        for (int pos = 0; pos < total; pos++) {
            // The byte is sign-extended before Integer.highestOneBit. A negative byte gives
            // Integer.MIN_VALUE, 0 gives 0, and 5 and 7 both give 4, so here only the position of
            // the byte's top set bit reaches state.
            state ^= (Integer.highestOneBit(data[pos]) ^ mix) + state * acc;
            mix += Integer.rotateRight(mix, seed & 0x1f) - (seed + state) * 649;
            acc -= Integer.rotateRight(acc, acc & 0x1f);
            // Two passes with t = 0 and then 1. acc is updated from mix, state and its own low set
            // bit.
            for (int t = 0; t < 2; t++) {
                state += Integer.lowestOneBit(acc) ^ acc;
                acc += (acc | t) ^ acc & 0x1a7 ^ Integer.rotateRight(mix, state & 0x1f);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[pos] = (byte) (Integer.rotateLeft(mix, 6) + acc ^ state);
        }
        return out;
    }

    /**
     * Folds a matrix of at most 16 rows by 16 columns into one long. Null rows are skipped, and
     * each row is read from its last kept column back to its first. A null matrix gives a value
     * that depends only on seed.
     */
    public long hashIntMatrix(int[][] mat) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 333235022;
        int acc = bitCount ^ 0x13DCC34E;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = mat[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    // For a row of length 3 the columns are read as 2, 1, 0. For a row longer than
                    // 16, index 15 is read first.
                    int val = mat[rowIndex][cols - 1 - colIndex];
                    int seedValue = seed;
                    acc += mix + acc + (acc >> (seedValue & 0x1f));
                    int temp = (state + val) * 213 ^ ((acc | seedValue) ^ acc & 0x371);
                    // Precedence makes this (temp - seedValue) & 3, a value from 0 to 3 that picks
                    // one of the updates below. For example, temp 10 and seed 3 give 7 & 3 = 3,
                    // the rotation branch.
                    int branch = temp - seedValue & 3;
                    if (branch == 0) {
                        acc ^= temp * temp ^ temp - seedValue;
                    } else if (branch == 1) {
                        // This case changes only temp, which still reaches mix on the line after
                        // the branches.
                        temp += temp >> (state & 0x1f);
                    } else if (branch == 2) {
                        state = acc ^ val;
                    } else if (branch == 3) {
                        acc -= Integer.rotateRight(temp, val & 0x1f);
                    } else {
                        acc = acc & 0x1c0 ^ (acc | state);
                    }
                    mix = temp + Integer.rotateRight(state, temp & 0x1f);
                }
            }
        }
        // High half: rotateLeft(mix, 4) + acc, XORed with state. Low half: mix masked with
        // 0xffffffffL, so a negative mix cannot sign-extend into the high 32 bits.
        return (long) (Integer.rotateLeft(mix, 4) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Same row and column walk as hashIntMatrix (16 by 16 cap, null rows skipped, columns read
     * right to left), with a different mixing step per element.
     */
    public long hashIntMatrixAlt(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 333235694;
        int acc = reverse ^ 0x13DCC5EE;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = mat[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    int val = mat[rowIndex][cols - 1 - colIndex];
                    // & binds before ^, so the added term is (state | val) ^ (state & 0x236).
                    int temp = acc + ((state | val) ^ state & 0x236);
                    int iter = 4;
                    while (true) {
                        int next = iter - 1;
                        if (iter <= 0) {
                            break;
                        }
                        int rot = mix & 0x1f;
                        // The rotation leaves state unchanged when rot is 0 or when state is 0 or
                        // -1, among other bit patterns.
                        if (Integer.rotateLeft(state, rot) == state) {
                            // temp ^ temp is 0, so mix becomes the negation of its own left
                            // rotation.
                            mix = (temp ^ temp) - Integer.rotateLeft(mix, rot);
                        } else {
                            // temp ^ (state ^ temp) cancels temp, so this sets temp to state.
                            temp ^= state ^ temp;
                        }
                        iter = next;
                    }
                    int cnt = 2;
                    do {
                        // Two passes with cnt = 2 and then 1. The test holds only when the
                        // unsigned value of state, shifted right by that amount, is below 23; for
                        // cnt = 2 that means state is 0..91.
                        if (state >>> (cnt & 0x1f) < 23) {
                            // mix ^ (temp ^ mix ^ x) cancels mix, so mix becomes temp ^ (temp >>>
                            // (old mix & 0x1f)).
                            mix ^= temp ^ mix ^ temp >>> (mix & 0x1f);
                        } else {
                            // temp - temp is 0, so temp is XORed only with state rotated by temp's
                            // low five bits.
                            temp ^= Integer.rotateLeft(state, temp & 0x1f) + (temp - temp);
                        }
                    } while (--cnt > 0);
                    state += mix ^ temp;
                    mix += seed + state;
                    int sum = temp + mix * mix;
                    acc = sum + (state + sum - Integer.rotateLeft(state, val & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 8) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns min(data.length, 32) bytes, starting state from key ^ seed. Each output byte mixes
     * the running state with a byte-swapped copy of it.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int state = key ^ seed;
        Integer.reverseBytes(state);
        int total = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[total];
        int mix = 333235385;
        for (int idx = 0; idx < total; idx++) {
            byte value = data[idx];
            // twisted combines state with its byte-reversed form, so high and low bytes of state
            // both reach the low byte of the output.
            int twisted = Integer.reverseBytes(state) ^ state;
            // value is a signed byte, so byte -1 adds the int -1, not 255.
            state += value ^ twisted;
            mix ^= seed ^ twisted;
            for (int k = 0; k < 3; k++) {
                mix -= mix - mix;
            }
            // The cast to byte keeps only the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(mix, 15) ^ state ^ twisted);
        }
        return out;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input characters, read in order.
     * Each character's low five bits choose both the branch test and the shift used afterwards. A
     * null input gives "".
     */
    public String mixStringAlt(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 333235273;
        int acc = reverseBytes ^ 0x13DCC449;
        if (s == null) {
            s = "";
        }
        int end = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < end; pos++) {
            // Only the character's low five bits matter here. 'A' (65) gives shift 1, and 'a' (97)
            // also gives 1.
            int shift = s.charAt(pos) & 0x1f;
            // This is a signed comparison of state rotated left by shift against state itself.
            if (Integer.rotateLeft(state, shift) >= state) {
                // state - state is 0, so this adds -(state ^ mix) to state.
                state += state - state - (state ^ mix);
                // (acc | acc) is acc, so this reduces to acc = acc & 0x358.
                acc ^= (acc | acc) ^ acc & 0x358;
            } else {
                mix -= mix * acc ^ (state + acc) * 105;
            }
            int round = 4;
            // Four passes. Each reads the current state, acc and seed and rewrites mix; state is
            // not changed inside the loop.
            do {
                int square = state * state;
                int seedValue = seed;
                int temp = mix ^ square + acc * seedValue;
                mix = temp ^ (temp ^ seedValue) - (Integer.highestOneBit(acc) ^ temp);
            } while (--round > 0);
            // Precedence makes this state ^ ((state << shift) + (acc ^ state)).
            int temp = state ^ (state << shift) + (acc ^ state);
            state = temp * acc ^ temp - acc;
            mix += (acc | acc) ^ acc & 0x280;
            sb.append((char) (((Integer.rotateLeft(mix, 8) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks, in input order; joining
     * the chunks gives back those 64 characters. Chunk ends are chosen by the mixed registers, not
     * by the text. A null or empty input gives an empty array.
     */
    public String[] splitString(String input) {
        int state = seed;
        int mix = 0x13DCC64A ^ Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = input.charAt(i);
            int seedValue = seed;
            int key = mix ^ seedValue;
            // mix ^ mix is 0, so temp is state ^ ((seedValue + key) * 967).
            int temp = state ^ (mix ^ mix) + (seedValue + key) * 967;
            // temp - temp is 0, so state simply takes temp.
            state = temp ^ temp - temp;
            for (int t = 0; t < 2; t++) {
                // A signed comparison. It picks between adding a product of the character or
                // subtracting a value built from mix, and runs twice for each character.
                if ((Integer.highestOneBit(state) ^ key) > 6) {
                    state += state >> (state & 0x1f) ^ (mix + c) * 383;
                } else {
                    state -= (mix | mix) ^ mix & 0x3c0;
                }
            }
            mix -= (state >>> (mix & 0x1f)) + Integer.rotateLeft(key, key & 0x1f);
            sb = sb.append(c);
            // the mixed state decides where a chunk ends
            if (((Integer.rotateLeft(key, 13) ^ state ^ mix) & 2) == 0) {
                // The chunk ends after the current character, which is why no chunk is ever empty.
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Characters after the last boundary form a final chunk. The length check keeps an empty
        // builder out. For example, "abc" with a boundary only after 'b' gives ["ab", "c"].
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes an int after hashing it with {@link MixHasher2}.
     *
     * @param v initial value
     * @return mixed int
     */
    public int scrambleInt(int v) {
        // A new MixHasher2 is made on each call, and v enters the mix only through its
        // mixIntTertiary result.
        int hashed = new MixHasher2().mixIntTertiary(v);
        int mixed = seed ^ hashed;
        int rev = Integer.reverse(mixed) ^ 0x13DCC5AB;
        int first = mixed ^ (Integer.bitCount(hashed) ^ rev);
        // Precedence makes this rev ^ ((Integer.bitCount(seed) ^ 0x13DCC5AB) - (rev ^ hashed)).
        int second = rev ^ (Integer.bitCount(seed) ^ 0x13DCC5AB) - (rev ^ hashed);
        // second - second is 0, so acc starts equal to first.
        int acc = first ^ second - second;
        int result;
        // This branch is taken only when hashed + second equals 333235627 under wrapping
        // arithmetic. Otherwise result is just seed * second.
        if (333235627 - hashed == second) {
            acc -= second - 333235627 + second * second;
            result = acc * second ^ ((seed | acc) ^ acc & 0x389);
        } else {
            result = seed * second;
        }
        int total = 333235627 + result;
        int shift = second & 0x1f;
        Integer.rotateRight(second, shift);
        // Four passes. Each adds second shifted left by acc's low five bits, plus a term built
        // from seed and total.
        for (int s = 0; s < 4; s++) {
            acc += (second << (acc & 0x1f)) + ((seed | total) ^ total & 0x19d);
        }
        return Integer.rotateLeft(total, 11) + second ^ acc - ((second + acc) * 795 - (total << shift));
    }

    /**
     * Generates min(64, max(0, seedParam)) longs. seedParam is XORed into the starting state and
     * also sets the count, so zero or a negative value gives an empty list.
     */
    public List<Long> expandLongs(int seedParam) {
        int state = seed ^ seedParam;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 333235701;
        int acc = reverseBytes ^ 0x13DCC5F5;
        List<Long> result = new ArrayList<>();
        int total = Math.min(64, Math.max(0, seedParam));
        for (int outIdx = 0; outIdx < total; outIdx++) {
            // idx counts down from total - 1 to 0 as outIdx counts up, so the last long produced
            // is mixed with index 0.
            int idx = total - 1 - outIdx;
            // (seed + state) * 265 can wrap, so the sign of the product, not the size of the
            // operands, decides this branch.
            if ((seed + state) * 265 < 20) {
                mix = Integer.rotateLeft(mix, mix & 0x1f) + (idx + acc) * 357;
            } else {
                // Here acc is replaced by state shifted right, unsigned, by state's own low five
                // bits, rather than mixed with its old value.
                acc = state >>> (state & 0x1f);
            }
            int shift = state & 0x1f;
            acc ^= Integer.rotateRight(acc, shift) + (state ^ acc);
            // mix += mix + mix triples mix, with wrapping.
            mix += mix + mix;
            state = (state ^ Integer.reverse(mix)) - Integer.rotateRight(mix, shift);
            // High half: rotateLeft(mix, 9) ^ state ^ acc. Low half: mix masked to 32 bits.
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 9) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns a histogram of 13 counters. Each of the first 64 characters adds 1 to 4 to one
     * counter, so the counters sum to between len and 4 * len; "ab" gives a total from 2 to 8.
     */
    public int[] countBuckets13(String str) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 333235535;
        int acc = bitCount ^ 0x13DCC54F;
        if (str == null) str = "";
        int end = Math.min(str.length(), 64);
        int[] counts = new int[13];
        for (int pos = 0; pos < end; pos++) {
            char c = str.charAt(pos);
            state ^= acc - c;
            // acc is shifted right, with sign, by the character's low five bits and compared with
            // 28. In the usual case state and mix are remixed; otherwise acc gains mix squared.
            if (acc >> (c & 0x1f) != 28) {
                state ^= (acc << (acc & 0x1f)) - seed * acc;
                mix = (mix + acc) * 621 - (mix ^ Integer.highestOneBit(state));
            } else {
                acc += mix * mix;
            }
            // & binds before ^, so temp is mix ^ ((mix | acc) ^ (mix & 0x327)).
            int temp = mix ^ ((mix | acc) ^ mix & 0x327);
            mix = temp + acc * temp;
            int seedValue = seed;
            int next = acc + (acc >>> (seedValue & 0x1f) ^ (mix ^ acc));
            acc = next + Integer.rotateLeft(next, seedValue & 0x1f);
            // bucket
            counts[((Integer.rotateLeft(mix, 12) + acc ^ state) & 0x7fffffff) % 13] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of the first 32 values like mixDoubles, with different registers. Here the
     * value's bit pattern feeds the mix.
     */
    public double[] mixDoublesAlt(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 333235282;
        int acc = reverseBytes ^ 0x13DCC452;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the double's bit pattern. For 1.0, whose
            // pattern is 0x3FF0000000000000, bits is 0, so values whose low 32 bits are all zero
            // feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int temp = mix + ((mix >>> (bits & 0x1f)) + seed * state);
            int round = 3;
            // Three passes. Each updates state and then acc from temp, bits and seed.
            do {
                state ^= ((temp | bits) ^ temp & 0x298) - seed * acc;
                acc += (temp + state) * 893 + (Integer.lowestOneBit(acc) ^ state);
            } while (--round > 0);
            // acc ^ acc and acc - acc are both 0, so mix becomes temp + ((seed | state) ^ (state &
            // 0x37e)).
            mix = temp + ((acc ^ acc) + ((seed | state) ^ state & 0x37e)) - (acc - acc);
            // (acc | acc) is acc, so acc is XORed with (acc ^ (acc & 0x18e)) - (acc ^ mix).
            acc ^= ((acc | acc) ^ acc & 0x18e) - (acc ^ mix);
            out[i] = values[i] * (((Integer.rotateLeft(mix, 2) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns one character in 32..95 for each of the first 64 input characters. A null input
     * gives "".
     */
    public String mixStringBytes(String s) {
        int state = seed;
        int mix = 0x13DCC333 ^ Integer.reverseBytes(state);
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int pos = 0; pos < len; pos++) {
            s.charAt(pos);
            // Two rotation amounts for the loop below: value ^ mix and value shifted right by its
            // own low five bits. Each is masked to 0..31 when used.
            int[] shifts = new int[2];
            int seedValue = seed;
            int key = seedValue ^ mix ^ (mix ^ seedValue);
            int temp = state - ((key ^ (Integer.lowestOneBit(key) ^ mix ^ key * mix) | mix) ^ mix & 0x3c3);
            // value adds the signed shift of temp by mix's low five bits to temp XORed with mix's
            // lowest set bit.
            int value = (temp >> (mix & 0x1f)) + (Integer.lowestOneBit(mix) ^ temp);
            state = temp ^ temp * mix - (seed ^ value);
            shifts[0] = value ^ mix;
            shifts[1] = value >> (value & 0x1f);
            for (int t = 0; t < 2; t++) {
                state ^= (value | state) ^ value & 0x2ad ^ Integer.rotateRight(value, shifts[t] & 0x1f);
            }
            // 0x3f keeps six bits and +32 moves them into printable ASCII.
            sb.append((char) (((Integer.rotateLeft(value, 15) ^ state ^ mix) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Generates min(64, max(0, val)) longs, with val XORed into the starting state. rev counts
     * down from cap - 1 and is mixed into each element.
     */
    public List<Long> expandLongsAlt(int val) {
        int state = seed ^ val;
        int bitCount = Integer.bitCount(state);
        int mix = 333235537;
        int acc = bitCount ^ 0x13DCC551;

        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, val));

        for (int round = 0; round < cap; round++) {
            int rev = cap - 1 - round;
            // Three passes. state - (state - seedValue) is seedValue, so each pass sets state to
            // seed + ((seed | acc) ^ (acc & 0x32c)); the earlier state does not carry through.
            int iter = 3;
            while (true) {
                int next = iter - 1;
                if (iter <= 0) {
                    break;
                }
                int seedValue = seed;
                state = state - (state - seedValue) + ((seedValue | acc) ^ acc & 0x32c);
                iter = next;
            }
            // state - (state + X) is -X, so state becomes -(rev + rotateLeft(mix, seed & 0x1f)).
            state -= state + rev + Integer.rotateLeft(mix, seed & 0x1f);
            int temp = acc - ((acc | state) ^ acc & 0x2f7);
            // (state | state) is state, so this tests whether state ^ (state & 0x2c5) equals mix.
            if (((state | state) ^ state & 0x2c5) == mix) {
                temp += state * mix;
                state += temp - seed;
            } else {
                mix ^= 0x8aa20000;
            }
            int seedValue = seed;
            int sum = temp + (mix ^ seedValue);
            // state ^ (state ^ mix) is mix, so acc is (sum - (sum >> (seed & 0x1f))) ^
            // Integer.reverseBytes(rev) ^ mix.
            acc = sum - (sum >> (seedValue & 0x1f)) ^ (Integer.reverseBytes(rev) ^ state ^ (state ^ mix));
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 24) + acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, val)) longs. Each element folds four values taken from the
     * registers at the start of that step into state, then reworks acc and mix.
     */
    public List<Long> expandLongsWide(int val) {
        int state = seed ^ val;
        int bitCount = Integer.bitCount(state);
        int mix = 333234991;
        int acc = bitCount ^ 0x13DCC32F;

        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, val));

        for (int idx = 0; idx < limit; idx++) {
            // All four parts are fixed before the loop, so the state changes inside the loop do
            // not change which values are added.
            int[] parts = {(state | mix) ^ state & 0x112, seed * mix, Integer.lowestOneBit(acc) ^ state, state - acc};
            for (int t = 0; t < 4; t++) {
                // Four passes. Each adds one part, and mix + seed * mix is added every time, so
                // that term counts four times.
                state += parts[t] + mix + seed * mix;
            }
            // Precedence makes this acc -= (mix | mix) ^ (mix & 0x294) ^ (mix + acc).
            acc -= (mix | mix) ^ mix & 0x294 ^ mix + acc;
            for (int t = 0; t < 4; t++) {
                // Four passes. Each scales acc by 1 + seed and subtracts state shifted right,
                // unsigned, by its own low five bits.
                acc = acc + seed * acc - (state >>> (state & 0x1f));
            }
            int temp = mix + ((acc | state) ^ acc & 0x281);
            mix = temp ^ seed * acc + (temp - acc);
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 11) ^ state ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines value, key and seed into one int through a single mixing round and a
     * rotation-derived offset.
     */
    public int mixPair(int value, int key) {
        int mixed = key ^ value ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x13DCC337;
        // The loop body runs once, with next = 0.
        int round = 1;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // Both sides are constants, so the same branch is taken on every call.
            if (Integer.rotateRight(333234999, 23) > 333234999) {
                acc = acc * seed - (mixed + value) * 213;
            } else {
                acc += Integer.reverse(next) ^ mixed ^ Integer.rotateRight(mixed, next & 0x1f);
            }
            round = next;
        }
        // offset depends only on value's low five bits. When they are 0 the rotation does nothing
        // and offset is 0; for example, value 32 gives offset 0.
        int offset = 333234999 - Integer.rotateLeft(333234999, value & 0x1f);
        // Precedence makes this (value * offset) ^ (Integer.reverse(value) ^ acc) ^
        // (Integer.rotateLeft(offset, 13) + acc).
        return value * offset ^ (Integer.reverse(value) ^ acc) ^ Integer.rotateLeft(offset, 13) + acc;
    }

    /**
     * Scans the first 32 elements, advancing the registers once per element. It returns the last
     * index whose mixed value equals target, or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mix = 333234999;
        int acc = bitCount ^ 0x13DCC337;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        // -1 is returned as is when nothing matches, including for a null or empty array.
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = mix & 0x1f;
            // Precedence makes this state ^ (mix * v + (mix >>> shift)).
            int first = state ^ mix * v + (mix >>> shift);
            int second = acc + (first >>> (v & 0x1f)) ^ Integer.rotateLeft(first, first & 0x1f) + (mix + mix) * 289;
            int seedValue = seed;
            int third = mix + (second >>> shift ^ (second + seedValue) * 219);
            mix = third ^ third - first;
            state = first + (first ^ second ^ Integer.rotateLeft(second, seedValue & 0x1f));
            acc = second + (state - seed ^ mix >> (state & 0x1f));
            // the last position whose mixed value equals the target wins
            if ((Integer.rotateLeft(mix, 5) ^ state ^ acc) == target) idx = i;
        }

        return idx;
    }

    /**
     * Returns min(src.length, 32) bytes, starting state from seedLocal ^ seed. state stays fixed
     * for the whole call and acts as a constant XOR on each output byte.
     */
    public byte[] mixBytesAlt(byte[] src, int seedLocal) {
        int state = seedLocal ^ seed;
        int reverse = Integer.reverse(state);
        int mix = 333235814;
        int acc = reverse ^ 0x13DCC666;

        int cap = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[cap];

        for (int i = 0; i < cap; i++) {
            byte b = src[i];
            Integer.bitCount(b);
            // mix is not changed inside the loop, so two passes take the same amount off acc
            // twice.
            for (int t = 0; t < 2; t++) {
                acc -= (seed | mix) ^ mix & 0x242;
            }
            int square = acc * acc;
            int doubled = square + square;
            acc ^= doubled;
            // b is sign-extended, so byte -1 enters as the int -1.
            mix = square + (b ^ square ^ doubled * 201);
            out[i] = (byte) (Integer.rotateLeft(mix, 22) - acc ^ state);
        }

        return out;
    }

    /**
     * Builds a new LinkedHashMap in the map's iteration order. Each key becomes seedStr + key +
     * the hex form of a mixed value, and each value is stringified. If two rewritten keys come out
     * equal, the later entry replaces the earlier one.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String seedStr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 333235038;
        int acc = reverseBytes ^ 0x13DCC35E;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty map before seedStr is looked at.
        if (map == null) {
            return result;
        }
        if (seedStr == null) {
            seedStr = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf(Object) turns a null key into "null", so null keys are hashed and
            // rewritten like the text "null".
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int shift = state & 0x1f;
            int first = mix - (Integer.rotateRight(acc, shift) - ((mix | mix) ^ mix & 0x1e2));
            int second = acc + acc * hashCode;
            int seedValue = seed;
            int third = (first + seedValue) * 441 - (first & 0x3d0 ^ (hashCode | first));
            int fourth = second + ((second >>> (second & 0x1f)) + Integer.rotateLeft(third, seedValue & 0x1f));
            // Only when this rotation equals 28 is state reset, to -third, because state - (third
            // + state) is -third.
            if (Integer.rotateLeft(third, shift) == 28) {
                state -= third + state;
                mix = third + Integer.rotateRight(third, fourth & 0x1f);
            } else {
                mix = (third | fourth) ^ third & 0xdc ^ (state ^ third);
            }
            acc = fourth - ((state ^ state) + (fourth >>> (seed & 0x1f)));
            // Integer.toHexString gives lowercase, unsigned hex with no leading zeros, so 255
            // gives "ff" and -1 gives "ffffffff". The suffix therefore varies from 1 to 8
            // characters.
            result.put(seedStr + key + Integer.toHexString(Integer.rotateLeft(mix, 25) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Generates min(64, max(0, count)) longs. count is XORed into the starting state, and each
     * step's index picks how far state is rotated.
     */
    public List<Long> expandLongsRotated(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int mix = 333235273;
        int acc = reverse ^ 0x13DCC449;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // The rotation amount is idx & 0x1f, which equals idx here because idx stays below 64
            // and the mask keeps 0..31.
            int temp = mix - Integer.rotateRight(state, idx & 0x1f);
            mix = temp + ((state ^ idx) - ((temp | idx) ^ temp & 0x3e2));
            acc += acc - acc + (acc ^ mix);
            for (int t = 0; t < 2; t++) {
                acc = seed ^ state;
            }
            int next = state ^ (Integer.bitCount(acc) ^ mix);
            // & binds before ^, so the term is (next | idx) ^ (next & 0x388).
            state = next ^ ((next | idx) ^ next & 0x388) - (acc - next);
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 18) + acc ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes value, key and seed into one int through four rounds driven by temp.
     */
    public int mixIntPair(int value, int key) {
        int mixed = key ^ value ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 333234983;
        int acc = bitCount ^ 0x13DCC327;
        int result = acc ^ (acc + value) * 19;
        // Precedence makes this mixed + ((0x13DCC327 | value) ^ 0x321).
        int temp = mixed + ((0x13DCC327 | value) ^ 0x321);
        // Four passes. On the first pass temp * t is 0, so mix there changes only by the rotation
        // of temp.
        for (int t = 0; t < 4; t++) {
            result = mix + value - (result ^ Integer.reverseBytes(temp));
            mix ^= temp * t ^ Integer.rotateRight(temp, mix & 0x1f);
        }
        // Precedence makes this lowestOneBit(mix) ^ result ^ (temp + result) ^ (rotateLeft(mix,
        // 29) + result).
        return Integer.lowestOneBit(mix) ^ result ^ temp + result ^ Integer.rotateLeft(mix, 29) + result;
    }

    /**
     * Takes the gcd of |first| + (low & 0xff) + 1 and |second| + (high & 0xff) + 1 and XORs it
     * with a mixed int. Both operands are at least 1, so the loop ends.
     */
    public long combineGcd(int first, int second) {
        int mixed = first ^ second ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x13DCC345;
        int temp = mixed ^ seed * acc;
        int shift = first & 0x1f;
        int low = temp - (Integer.rotateRight(333235013, shift) - ((temp | temp) ^ temp & 0xc4));
        for (int t = 0; t < 3; t++) {
            Integer.rotateRight(acc, shift);
        }
        int high = Integer.rotateRight(low, acc & 0x1f) - (Integer.highestOneBit(low) ^ low);
        // The cast to long before Math.abs makes Integer.MIN_VALUE give 2147483648 rather than
        // stay negative.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = left;
            left = right;
            // Trace for left 5 and right 8: the pairs run (8,5), (5,3), (3,2), (2,1), (1,0), and
            // previous 1 is returned XORed with the mix.
            if (left == 0L) {
                // The int mix is sign-extended when widened to long, so a negative value also
                // flips all of the gcd's upper 32 bits.
                return previous ^ (low ^ Integer.rotateLeft(high, 27) ^ acc);
            }
            right = previous % left;
        }
    }

    /**
     * Rewrites each key as prefix + key + hex of a mixed value, in iteration order, like hashKeys.
     * mix and acc carry from one entry to the next, so the same map in another order gives
     * different suffixes.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int mix = 333235353;
        int acc = bitCount ^ 0x13DCC499;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int first = acc + (mix ^ hashCode);
            int seedValue = seed;
            // mix drops by first + seed for each entry, and that running value leads into every
            // later entry.
            mix -= first + seedValue;
            int second = mix ^ seedValue;
            int third = first ^ (second >>> (seedValue & 0x1f)) + (first ^ hashCode);
            acc = third ^ ((seedValue | mix) ^ mix & 0x347) - (third + mix) * 791;
            for (int t = 0; t < 2; t++) {
                // A signed comparison on a wrapping product. It is checked twice, for t = 0 and 1,
                // and either resets acc from the key's lowest set bit or reduces mix.
                if ((mix + t) * 379 > 21) {
                    acc = Integer.lowestOneBit(hashCode) ^ mix;
                } else {
                    mix -= mix + second - (Integer.bitCount(seed) ^ mix);
                }
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 13) ^ second ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same 16 by 16 walk as the other matrix hashes, but the update chosen for each element
     * depends on val's low five bits.
     */
    public long hashIntMatrixBranched(int[][] mat) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 333234850;
        int acc = reverse ^ 0x13DCC2A2;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = mat[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int colIndex = 0; colIndex < cols; colIndex++) {
                    int val = mat[rowIndex][cols - 1 - colIndex];
                    int shift = val & 0x1f;
                    // Precedence makes this (mix << shift) & 3. For shift 2 or more the low two
                    // bits are 0, so branch 0 is taken; val 5 gives shift 5 and branch 0. Branches
                    // 1 and 3 need shift 0, and shift 1 gives only 0 or 2.
                    int branch = mix << shift & 3;
                    if (branch == 0) {
                        state ^= acc >> shift;
                    } else if (branch == 1) {
                        acc ^= (Integer.reverse(seed) ^ mix) - (acc + acc);
                    } else if (branch == 2) {
                        mix = mix + val - (mix + state) * 225;
                    } else if (branch == 3) {
                        acc = acc + state ^ (Integer.bitCount(acc) ^ mix);
                    } else {
                        state = Integer.reverse(val) ^ mix;
                    }
                    int temp = acc + ((mix | state) ^ mix & 0x287);
                    // state loses nothing to this step: its bits are XORed with a copy of
                    // themselves shifted left by val's low five bits.
                    state ^= state << shift;
                    int shifted = temp >>> (mix & 0x1f);
                    int seedValue = seed;
                    // Precedence makes this mix -= shifted ^ (mix + seedValue).
                    mix -= shifted ^ mix + seedValue;
                    int next;
                    // A signed test on a wrapping product. It chooses between reworking mix and
                    // deriving next from seed, or deriving next from temp and state alone.
                    if ((mix + seedValue) * 847 > 5) {
                        mix += (Integer.reverseBytes(val) ^ temp) + Integer.rotateRight(state, temp & 0x1f);
                        int seedCurrent = seed;
                        next = temp + (((state | seedCurrent) ^ state & 0x32c) - (seedCurrent + temp) * 379);
                    } else {
                        next = (temp | state) ^ state & 0xa2 ^ (state ^ seedValue);
                    }
                    acc = next - ((mix + next) * 141 + seed * mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 2) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * out[i] holds the running total after i + 1 elements. Each element subtracts one packed long,
     * with wrapping long arithmetic.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x13DCC464;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int seedValue = seed;
            // Precedence makes this (mix ^ seed ^ (state << (seed & 0x1f))) -
            // (Integer.reverse(333235300) ^ state).
            int first = (mix ^ seedValue ^ state << (seedValue & 0x1f)) - (Integer.reverse(333235300) ^ state);
            int second = state + (333235300 + v) * 589;
            int seedCurrent = seed;
            state = second + (second ^ seedCurrent);
            int next;
            // first + first can wrap to a negative number, so the sign of the doubled value picks
            // the branch.
            if (first + first > 333235300) {
                next = first + ((Integer.bitCount(seedCurrent) ^ state) - ((v | state) ^ state & 0x34e));
                state ^= next + state;
            } else {
                next = (first + state) * 331;
            }
            mix = next - seed * 333235300;
            // The low half is the constant 333235300 masked to 32 bits. Only the high half,
            // rotateLeft(333235300, 9) ^ state ^ mix, changes from element to element.
            total -= (long) (Integer.rotateLeft(333235300, 9) ^ state ^ mix) << 32 ^ 333235300 & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Returns one character in 32..95 for each of the first 64 input characters, read in order. A
     * null input gives "".
     */
    public String mixStringRotated(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 333235376;
        int acc = reverse ^ 0x13DCC4B0;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            // acc + acc - (acc + mix) is acc - mix, so temp starts equal to mix.
            int temp = acc - (acc + acc - (acc + mix));
            int round = 3;
            // Three passes, with next = 2, 1, 0. Each signed comparison of rotated state against
            // next picks whether temp or mix is changed.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int shift = mix & 0x1f;
                if (Integer.rotateLeft(state, shift) < next) {
                    temp = temp + temp ^ ((mix | mix) ^ mix & 0x10c);
                } else {
                    mix ^= temp >>> shift ^ temp + temp;
                }
                round = next;
            }
            // Integer.reverseBytes moves the character into the top byte; 'A' (0x41) becomes
            // 0x41000000.
            acc = temp - (Integer.reverseBytes(c) ^ temp ^ (Integer.bitCount(state) ^ mix)) ^ state - mix;
            int next = mix ^ (mix >> (state & 0x1f)) + Integer.rotateLeft(mix, mix & 0x1f);
            mix = next ^ state + next;
            sb.append((char) (((Integer.rotateLeft(mix, 6) ^ state ^ acc) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns 11 counters. Each of the first 64 characters, read in order, adds 1 to 4 to one
     * counter.
     */
    public int[] countBuckets11(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 333235665;
        int acc = reverse ^ 0x13DCC5D1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            // Three passes. acc is remixed with the character, and mix drops by seed ^ mix each
            // time.
            for (int t = 0; t < 3; t++) {
                acc ^= (acc >>> (mix & 0x1f)) + ((acc | c) ^ acc & 0x14c);
                mix -= seed ^ mix;
            }
            // mix is rebuilt from state shifted right, with sign, by the character's low five
            // bits, discarding the value left by the loop.
            mix = (state >> (c & 0x1f)) - (seed ^ state);
            int low = Integer.lowestOneBit(c) ^ acc;
            int seedValue = seed;
            acc = acc - (low + acc * seedValue) - (state + mix);
            state = state - mix + (Integer.bitCount(seedValue) ^ mix);
            // The masked value is non-negative, so % 11 gives 0..10.
            counts[((Integer.rotateLeft(mix, 5) - acc ^ state) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds the first 32 longs into one long. Each value is reduced to 32 bits and combined with
     * four values taken from the registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 333234930;
        int acc = bitCount ^ 0x13DCC2F2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            int[] parts = new int[4];
            long value = values[i];
            // XOR with its own highest set bit clears that bit; 0b1011 becomes 0b0011, and 0 stays
            // 0.
            mix ^= Integer.highestOneBit(mix);
            state ^= (mix + state) * 403;
            int seedValue = seed;
            int temp = acc - (acc + mix - ((state | seedValue) ^ state & 0x16f));
            parts[0] = (seedValue + state) * 597;
            // (int) (value ^ value >>> 32) XORs the high and low halves of the long, so both reach
            // the mix.
            parts[1] = ((int) (value ^ value >>> 32) | temp) ^ temp & 0xf8;
            parts[2] = Integer.reverseBytes(temp) ^ state;
            parts[3] = seed * mix;
            // temp += parts[t] + temp doubles temp and adds a part, four times.
            for (int t = 0; t < 4; t++) {
                temp += parts[t] + temp;
            }
            acc = temp ^ Integer.rotateRight(temp, mix & 0x1f);
        }
        return (long) (Integer.rotateLeft(mix, 7) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns an int hash of the first 64 characters, read from last to first, starting state from
     * key ^ seed. A null string hashes like "".
     */
    public int hashString(String s, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 333235779;
        int acc = reverseBytes ^ 0x13DCC643;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            int temp = (acc | state) ^ state & 0x37;
            Integer.reverseBytes(mix);
            // Three passes. Precedence makes each mix += (temp + mix) ^ (state - mix).
            for (int t = 0; t < 3; t++) {
                mix += temp + mix ^ state - mix;
            }
            int next = temp ^ mix + c + (state ^ c);
            int seedValue = seed;
            int result = next - ((state + seedValue) * 363 - (next + c) * 677);
            // Both shifts use masked amounts in 0..31. state gets itself shifted left by seed's
            // low bits and shifted right, with sign, by the character's low bits.
            state += (state << (seedValue & 0x1f)) + (state >> (c & 0x1f));
            acc = result ^ Integer.rotateLeft(result, seedValue & 0x1f);
        }
        return Integer.rotateLeft(mix, 20) - acc ^ state;
    }

    /**
     * Returns min(values.length, 32) ints, each derived from the registers after that element is
     * folded in. A null array gives an empty one.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 333235546;
        int acc = reverseBytes ^ 0x13DCC55A;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // The loop body runs once, with next = 0.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // A signed comparison against state on a wrapping product. It either reduces state
                // or remixes mix.
                if ((mix + acc) * 983 > state) {
                    state -= (seed + acc) * 43;
                } else {
                    mix ^= mix + state + (mix + next) * 601;
                }
                round = next;
            }
            state -= acc * v;
            // mix - mix is 0, so mix is XORed with -((acc + acc) * 687).
            mix ^= mix - mix - (acc + acc) * 687;
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            // & binds before ^, so this is rotated ^ (((mix | rotated) ^ (mix & 0x41)) + v *
            // state).
            acc = rotated ^ ((mix | rotated) ^ mix & 0x41) + v * state;
            out[i] = Integer.rotateLeft(mix, 15) - acc ^ state;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long, each reduced to 32 bits by XORing its halves.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 333234916;
        int acc = bitCount ^ 0x13DCC2E4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int temp = mix + (state + mix) * 455;
            // When seed & 0x1f is 0 the rotation does nothing and this branch is taken. folded is
            // mixed into acc only in the other branch.
            if (Integer.rotateLeft(acc, seed & 0x1f) == acc) {
                state = state ^ (acc - acc ^ Integer.rotateLeft(acc, seed & 0x1f)) ^ temp >> (temp & 0x1f);
            } else {
                acc ^= folded;
            }
            int product = (temp + state) * 539;
            state = Integer.rotateRight(state, temp & 0x1f) ^ product;
            acc = (temp + state) * 183 - (temp - acc);
            // mix becomes temp doubled, and temp depends only on the previous mix and state.
            mix = temp + temp;
        }
        return (long) (Integer.rotateLeft(mix, 10) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns 8 counters, reading the first 64 characters from last to first. The weight of each
     * hit is (mix & 3) + 1.
     */
    public int[] countBuckets8(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x13DCC48F;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(len - 1 - pos);
            int temp = state ^ Integer.rotateRight(state, mix & 0x1f);
            int outer = 2;
            int inner = 2;
            // Two passes. (temp | temp) is temp, so masked is temp with the bits of 0x35 cleared.
            do {
                int masked = (temp | temp) ^ temp & 0x35;
                int seedValue = seed;
                temp = (temp & 0x173 ^ (temp | seedValue)) + masked;
                // temp - temp is 0, so each pass lowers mix by 333235343 - seed.
                mix -= 333235343 - seedValue ^ temp - temp;
            } while (--inner > 0);
            mix -= Integer.bitCount(c) ^ temp;
            state = temp ^ Integer.reverseBytes(333235343) ^ mix * 333235343;
            // Two passes. Each compares state rotated by its own low five bits with state, signed,
            // and grows or shrinks mix.
            while (true) {
                int next = outer - 1;
                if (outer <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, state & 0x1f) <= state) {
                    mix += Integer.rotateLeft(mix, seed & 0x1f) ^ (Integer.highestOneBit(state) ^ mix);
                } else {
                    mix -= state >> (mix & 0x1f);
                }
                outer = next;
            }
            // Masking the sign bit keeps the index in 0..7.
            counts[((Integer.rotateLeft(333235343, 8) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns 15 counters. Each of the first 64 characters, read in order, adds 1 to 4 to one
     * counter.
     */
    public int[] countBuckets15(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 333235102;
        int acc = reverseBytes ^ 0x13DCC39E;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            // Precedence makes this (acc + mix) & 3. Branch 0 lowers mix by state ^ acc, branch 3
            // falls to the final else, and 1 and 2 change state and acc.
            int branch = acc + mix & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state += state - acc ^ acc - mix;
                } else if (branch == 2) {
                    acc ^= (acc | c) ^ acc & 0x264;
                } else if (branch != 3) {
                    acc = (acc ^ c) - ((state | state) ^ state & 0x201);
                } else {
                    delta = Integer.bitCount(seed) ^ state ^ state >> (acc & 0x1f);
                    mix -= delta;
                }
            } else {
                delta = state ^ acc;
                mix -= delta;
            }
            int shifted = state << (c & 0x1f);
            // Only when state shifted by the character's low five bits equals 22 are mix and acc
            // reset; otherwise state gets a further self-mix.
            if (shifted == 22) {
                mix = shifted - (Integer.bitCount(seed) ^ acc);
                acc ^= (Integer.bitCount(acc) ^ acc) + (mix ^ mix);
            } else {
                state += ((state | state) ^ state & 0x3dd) - (state >>> (seed & 0x1f));
            }
            acc = mix - acc;
            state ^= state >> (seed & 0x1f);
            mix = acc * mix - (mix >> (mix & 0x1f));
            // Masking the sign bit keeps % 15 in 0..14.
            counts[((Integer.rotateLeft(mix, 11) - acc ^ state) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Like splitString, but it reads the first 64 characters from last to first, so joining the
     * chunks gives those characters reversed. For example, "abc" could give ["cb", "a"]. It
     * returns a list instead of an array.
     */
    public List<String> splitStringReversed(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 333235632;
        int acc = reverse ^ 0x13DCC5B0;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = input.charAt(len - 1 - pos);
            int shift = c & 0x1f;
            mix += mix * mix ^ ((acc >> shift) - (state << (acc & 0x1f)) ^ Integer.bitCount(c));
            int temp = state + c - (mix - mix);
            int seedValue = seed;
            // When seed is even, temp * seed is even, so only branches 0 and 2 can be chosen.
            int branch = temp * seedValue & 3;
            if (branch == 0) {
                state = state + mix + (Integer.reverse(temp) ^ temp);
            } else if (branch == 1) {
                mix = Integer.rotateLeft(mix, shift);
            } else if (branch == 2) {
                mix += temp - seedValue ^ Integer.rotateRight(mix, shift);
            } else {
                // The last case replaces temp itself, which then feeds acc.
                temp = mix ^ seedValue;
            }
            acc = temp ^ mix + state;
            state ^= (acc << shift) - mix * state;
            sb = sb.append(c);
            // the mixed state decides where a chunk ends
            if (((Integer.rotateLeft(mix, 26) ^ state ^ acc) & 4) == 0) {
                // The chunk ends after the current character, so no chunk is empty; leftovers are
                // added after the loop.
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * out[i] holds the XOR of the packed longs for elements 0..i, so out[0] is the first packed
     * value.
     */
    public long[] accumulateLongsXor(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 333234859;
        int acc = reverseBytes ^ 0x13DCC2AB;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int first;
            // A signed comparison on a wrapping product. It picks whether v enters first through
            // Integer.reverse.
            if ((acc + state) * 7 <= state) {
                first = acc ^ (acc - seed ^ (Integer.reverse(v) ^ state));
            } else {
                first = (acc ^ state) + ((state | mix) ^ state & 0x36a);
            }
            int second;
            if ((Integer.highestOneBit(first) ^ state) < v) {
                int product = (first + state) * 927;
                second = product ^ seed * product + Integer.rotateLeft(state, state & 0x1f);
            } else {
                second = first + (mix - state);
            }
            int shifted = mix >>> (second & 0x1f);
            int third = second - ((Integer.reverse(seed) ^ shifted) + (second + shifted) * 641);
            // third ^ (third ^ state) cancels third, so fourth equals state.
            int fourth = third ^ (third ^ state);
            mix = shifted ^ ((fourth | shifted) ^ fourth & 0x1da);
            // mix - mix is 0, so acc becomes fourth - (mix >>> (fourth & 0x1f)).
            acc = fourth - (mix - mix ^ mix >>> (fourth & 0x1f));
            total ^= (long) (Integer.rotateLeft(mix, 31) + acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes value, key and seed into one int. The constant 333235820 appears throughout, and one
     * of four updates is picked from second.
     */
    public int mixIntPairAlt(int value, int key) {
        int mixed = key ^ value ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mix = 333235820;
        int acc = reverseBytes ^ 0x13DCC66C;
        // Subtracting the negative constant adds 1419035248.
        int first = mixed + ((333235820 << (acc & 0x1f)) - -1419035248);
        int second = acc - (acc - 333235820 ^ (Integer.bitCount(333235820) ^ 0x13DCC66C));
        int third = first ^ first + 333235820;
        int branch = (Integer.reverse(333235820) ^ second) & 3;
        if (branch == 0) {
            second += (value | second) ^ second & 0x248 ^ second + 333235820;
        } else if (branch == 1) {
            third += Integer.reverse(second) ^ second;
        } else if (branch == 2) {
            // The constant and third each appear twice and cancel, so mix becomes second.
            mix = 0x13DCC66C ^ (0x13DCC66C ^ third ^ (second ^ third));
        } else {
            third ^= second * second ^ Integer.rotateLeft(second, second & 0x1f);
        }
        int result = second - (third >> (third & 0x1f));
        // Two passes. Each XORs result with a product of its doubled value, minus the lowest set
        // bit XOR mix.
        for (int t = 0; t < 2; t++) {
            result ^= (result + result) * 143 - (Integer.lowestOneBit(result) ^ mix);
        }
        return Integer.rotateLeft(mix, 15) + result ^ third;
    }

    /**
     * Returns one character in 32..95 for each of the first 64 input characters, read in order. A
     * null input gives "".
     */
    public String mixStringShifted(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 333235829;
        int acc = reverseBytes ^ 0x13DCC675;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            int temp = acc - (Integer.rotateRight(acc, seed & 0x1f) - (Integer.bitCount(mix) ^ acc));
            // state ^ (state ^ X) is X, so twisted is mix ^ rotateRight(mix, temp & 0x1f).
            int twisted = state ^ (state ^ mix ^ Integer.rotateRight(mix, temp & 0x1f));
            acc = temp + ((mix + c) * 229 - (mix + mix));
            // Precedence makes this (acc - mix) & 3. Branch 0 and branch 3 both add to mix, with
            // different deltas.
            int branch = acc - mix & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix -= Integer.reverseBytes(mix) ^ mix;
                } else if (branch == 2) {
                    acc -= twisted * twisted + twisted * acc;
                } else {
                    delta = (seed + mix) * 711;
                    mix += delta;
                }
            } else {
                delta = acc * acc - (seed + mix);
                mix += delta;
            }
            int next;
            if (twisted != 1) {
                next = twisted ^ twisted >>> (c & 0x1f);
            } else {
                next = twisted - (acc - twisted);
            }
            state = next - (next - seed - c * acc);
            sb.append((char) (((Integer.rotateLeft(mix, 22) - acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * out[i] holds the running total after i + 1 elements. Each element subtracts one packed long,
     * with wrapping.
     */
    public long[] accumulateLongsAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 333235769;
        int acc = reverse ^ 0x13DCC639;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.rotateLeft(acc, mix & 0x1f);
            // Four passes. acc is XORed with state shifted right by seed's low bits and with acc
            // shifted left by its own low bits.
            for (int t = 0; t < 4; t++) {
                acc ^= state >> (seed & 0x1f) ^ acc << (acc & 0x1f);
            }
            mix = Integer.rotateLeft(mix ^ ((mix | acc) ^ mix & 0x28d), v & 0x1f) ^ state - acc;
            state += (mix ^ acc) - (v + state);
            int round = 3;
            // Three passes. Each rebuilds state from seed, acc and mix, then subtracts its own
            // unsigned right shift.
            do {
                int temp = state + (seed * state ^ (acc + mix) * 599);
                state = temp - (temp >>> (temp & 0x1f));
            } while (--round > 0);
            total -= (long) (Integer.rotateLeft(mix, 10) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Mixes value with seed through four rounds that fold offset into mix.
     */
    public int scrambleIntAlt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int mix = 333235420;
        int acc = reverse ^ 0x13DCC4DC;
        // acc ^ acc is 0, so temp starts at 3 * acc.
        int temp = acc - ((acc ^ acc) - (acc + acc));
        int offset = (mixed ^ ((temp | mixed) ^ temp & 0x176)) - 333235420 * value;
        int round = 4;
        // Four passes with next = 3, 2, 1, 0, so mix ends lowered by 4 * offset + 6.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            int seedValue = seed;
            // temp - ((temp - seed) + (seed + mix)) is -mix, so temp becomes the negation of mix
            // as it stood before this pass lowered it.
            temp -= temp - seedValue + (seedValue + mix);
            mix -= offset + next;
            round = next;
        }
        int sum = mix + (temp - value);
        int result = offset + (Integer.rotateRight(offset, temp & 0x1f) ^ (sum ^ temp));
        return Integer.rotateLeft(sum, 27) + temp ^ result;
    }

    /**
     * The loop body runs once with next = 0, and the second check returns the result.
     */
    public int scrambleIntRotated(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int mix = 333235451;
        int acc = reverse ^ 0x13DCC4FB;
        // Both shifts use masked amounts: mixed's own low five bits for the unsigned shift and
        // seed's for the signed one.
        int temp = mixed - (mixed >>> (mixed & 0x1f) ^ mixed >> (seed & 0x1f));
        int result = (value + 333235451) * 121 ^ temp + temp * acc;
        int round = 1;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                return result ^ Integer.rotateLeft(mix - (result + result), 23) - acc;
            }
            acc ^= (Integer.highestOneBit(mix) ^ mix) - (mix + mix);
            mix += result * result ^ Integer.rotateRight(mix, mix & 0x1f);
            round = next;
        }
    }

    /**
     * Rewrites each key as prefix + key + hex of a mixed value, like hashKeys. state, mix and acc
     * carry from one entry to the next, so the order of entries changes the suffixes.
     */
    public Map<String, String> hashKeysRotated(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 333235443;
        int acc = reverse ^ 0x13DCC4F3;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int diff = state - acc;
            // diff - diff is 0, so temp starts as diff.
            int temp = diff ^ diff - diff;
            Integer.bitCount(seed);
            int round = 0;
            // Four passes. Each rebuilds temp from mix, its own value and mix's lowest set bit XOR
            // state.
            for (int t = 0; t < 4; t++) {
                temp -= mix - temp - (Integer.lowestOneBit(mix) ^ state);
            }
            acc = temp + ((mix >>> (temp & 0x1f)) + (temp + hashCode));
            mix -= acc - acc;
            // round starts at 0, so these four passes rotate state right by 0, 1, 2 and 3 bits.
            for (; round < 4; round++) {
                state += (mix + acc) * 471;
                mix += Integer.rotateRight(state, round & 0x1f) + Integer.rotateRight(mix, acc & 0x1f);
            }
            state += (hashCode ^ mix) - (Integer.reverseBytes(state) ^ state);
            // The suffix is unsigned hex of 1 to 8 characters. Rewritten keys that come out equal
            // make the later entry replace the earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 23) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }
}
