/*
 * Provides deterministic bit-mixing routines that turn strings, int, long, double and byte arrays,
 * int pairs, a matrix or a count into scrambled strings, hashes, bucket maps, tallies, chunk lists
 * and generated sequences. Each method starts a few local int registers (usually state, mix and
 * acc) from the public seed field, sometimes xored with a key, count or target, then walks its
 * input once, updating the registers per element and deriving each output from them. Inputs are
 * capped: text at 64 chars, arrays at 32 entries, matrices at 16 by 16, and generated lists at 64
 * values; null strings and arrays are treated as empty. The only instance state the methods read
 * is seed, which none of them assigns, so changing seed changes every later result; hashInt also
 * routes its input through HashMixer6 first.
 */
package app.hash92;

import app.hash44.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer4：一组确定性的位运算混合算法，输入长度均有上限。
 */
public final class HashMixer4 {

    /**
     * Public and mutable; every method reads it to start its registers and several re-read it
     * inside their loops, so assigning a new value changes all later outputs but not results
     * already returned.
     */
    public int seed = 903908;
    /**
     * Being final, this is assigned exactly once, by the no-argument constructor.
     */
    public final long baseKey;

    /**
     * Only the final field needs setting here; seed already has its value from its field
     * initializer.
     */
    public HashMixer4() {
        baseKey = 506009000L;
    }

    // 逆序逐字符混合，输出可打印字符串
    public String scrambleText(String text) {
        // Reads the capped text from its last char back to its first and appends one output char
        // per input char, so the result is as long as the capped input and empty for null or empty
        // text.
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x1e291955;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // The shift distance mix & 0x1f is 0..31, the same five low bits Java itself uses for
            // an int shift count.
            int temp = state - (506009941 << (mix & 0x1f));
            int rounds = 4;
            // Runs exactly four passes: rounds goes 4, 3, 2, 1 and the break fires at 0. Because
            // temp >> 21 is an arithmetic shift, any negative temp gives a negative result and
            // takes the else branch, which feeds temp into mix; only temp of at least 8 << 21
            // (16777216) scales temp by mix instead.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (temp >> 21 > 7) {
                    temp -= temp * mix;
                } else {
                    mix += (temp + 506009941) * 807;
                }
                rounds = next;
            }
            int shift = mix & 0x1f;
            int folded = (temp ^ (mix >>> (ch & 0x1f) ^ Integer.rotateRight(mix, shift))) >> shift ^ (seed ^ 0x1e291955);
            int sum = 506009941 + folded;
            // Both branches derive state from folded, and state carries into the next character,
            // so each output char is computed from registers that earlier characters have already
            // changed.
            if (sum == mix) {
                state = folded + (sum - (folded ^ mix)) - (Integer.rotateRight(506009941, shift) - ((mix | 0x1e291955) ^ mix & 7));
            } else {
                state = folded - 506009941 ^ Integer.rotateLeft(506009941, shift);
            }
            // Masking to six bits gives 0..63 and adding 32 maps that to codes 32..95, space
            // through underscore, so output is always printable ASCII; e.g. a masked value of 33
            // becomes 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(506009941, 7) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // 按混合值把整数分到 13 个桶
    public Map<Integer, List<Integer>> groupIntsByB(int[] values) {
        // Places each of the first 32 values into one of 13 buckets and stores value ^ acc rather
        // than the raw value. The bucket for each position is computed from seed and the registers
        // only, since value enters nothing but the stored element.
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 506009055;
        int acc = reversedBytes ^ 0x1e2915df;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps bucket keys in ascending order, and a bucket appears only once it has
        // received a value, so null or empty input returns an empty map.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc -= acc - acc;
            int temp = state - (mix ^ acc ^ (Integer.reverse(state) ^ acc));
            Integer.lowestOneBit(mix);
            for (int round = 0; round < 2; round++) {
                // After the two rounds acc equals Integer.highestOneBit(temp): the first xor
                // cancels the old acc, and the second yields h ^ h ^ h, which is h again, so acc
                // is either 0 or a single set bit.
                acc ^= Integer.highestOneBit(temp) ^ acc;
            }
            mix = Integer.rotateLeft(acc, seed & 0x1f);
            state = Integer.rotateRight(mix, mix & 0x1f);
            // Masking with 0x7fffffff clears the sign bit before % 13, so the key is always 0..12;
            // e.g. a masked value of 40 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(mix, 17) + acc ^ state) & 0x7fffffff) % 13;
            // Each bucket list is created on first use, so values within a bucket keep their input
            // order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return map;
    }

    // 按混合值把字符串切成若干段
    public String[] splitChunks(String text) {
        // Walks the capped text forward, appending each char to the current chunk and closing the
        // chunk when two low bits of a derived value are zero, so concatenating the returned
        // pieces gives back the first 64 chars.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 506009696;
        int acc = reversed ^ 0x1e291860;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int temp = acc + (acc + acc - (acc + mix) * 341);
            state = state + mix ^ (temp ^ state);
            acc = temp - ((temp | mix) ^ temp & 0x374);
            // The compare is signed, so any negative highestOneBit(acc) ^ state also resets acc
            // from seed and mix; otherwise the char's lowest set bit is folded into mix, e.g. 1
            // for 'A' (65) and 2 for 'B' (66).
            if ((Integer.highestOneBit(acc) ^ state) < 16) {
                acc = seed + mix;
            } else {
                mix -= Integer.lowestOneBit(ch) ^ state;
            }
            // The three entries are taken from the registers once per char and used only as
            // rotation distances, each masked to 0..31.
            int[] shifts = {state + acc, mix * state, (acc | acc) ^ acc & 0x39f};
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.rotateRight(mix, shifts[round] & 0x1f);
            }
            builder = builder.append(ch);
            // A chunk ends after the current char when the two low bits are 00, so no piece is
            // empty and a piece may be a single char.
            if (((Integer.rotateLeft(mix, 27) + acc ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing chunk; empty text leaves builder empty, giving a zero-length array
        // rather than one empty string.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    // 把 long 数组折叠成一个 long
    public long foldLongs(long[] values) {
        // Runs one round of register updates for each of up to 32 elements, in order, then packs
        // the registers into one long whose low half is the final mix; null or empty input returns
        // the packing of the initial registers.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 506009822;
        int acc = reversed ^ 0x1e2918de;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the long to an int by xoring its high word into its low word before the cast;
            // e.g. 0x0000000100000002L gives 0x100000003 and casts to 3.
            int folded = (int) (value ^ value >>> 32);
            int temp = mix + (state - state - (state + mix) * 337);
            mix = temp ^ (state >> (state & 0x1f)) - (temp << (temp & 0x1f));
            // acc >> (seed & 0x1f) keeps acc's sign, so this picks a branch by acc's sign bit; the
            // else branch leaves acc equal to state, since acc ^ acc ^ state is state.
            if (acc >> (seed & 0x1f) < 0) {
                state = state * acc + (acc >>> (mix & 0x1f));
            } else {
                acc ^= acc ^ state;
            }
            Integer.rotateLeft(state, folded & 0x1f);
            Integer.rotateLeft(acc, mix & 0x1f);
            // Subtracts the same shifted state four times, because neither state nor seed changes
            // inside this loop.
            for (int round = 0; round < 4; round++) {
                mix -= state >> (seed & 0x1f);
            }
            int combined = acc + (state ^ acc);
            int seedValue = seed;
            state += combined + mix - (combined + seedValue);
            acc = combined - ((mix + seedValue) * 29 ^ (seedValue + mix) * 191);
        }
        // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^ (mix &
        // 0xffffffffL); masking mix as an unsigned long keeps its sign bit from spreading into the
        // high word.
        return (long) (Integer.rotateLeft(mix, 22) - acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // 对两个偏移后的绝对值求最大公约数，再与混合值异或
    public long gcdMix(int first, int second) {
        // Derives small offsets left and right from the inputs and seed, runs Euclid's algorithm
        // on |first| and |second| each raised by its offset, and xors the gcd with a mix of the
        // registers.
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int offset = 506009171;
        int product = (bitCount ^ 0x1e291653) * mixed + 506009171 * mixed;
        // The branch depends on whether product - mixed equals first; either way mixed, product
        // and offset then feed rotated and core.
        if (product - mixed != first) {
            mixed = (seed + 506009171) * 741 + product * product;
            product ^= product * first;
        } else {
            offset = mixed ^ product ^ 0x1e291596;
        }
        int rotated = Integer.rotateLeft(mixed, product & 0x1f);
        int seedValue = seed;
        int core = rotated - (product + seedValue) ^ offset;
        int left = core + core ^ core - product;
        int right = core ^ product - product - (core ^ left);
        int extra = product + (seedValue + right - product * product);
        // Widening to long before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of
        // staying negative; adding (left & 0xff) + 1 makes x at least 1 and at most 2147483904.
        long x = Math.abs((long) first) + (left & 0xff) + 1L;
        long y = Math.abs((long) second) + (right & 0xff) + 1L;
        // Euclid's algorithm: each pass turns (x, y) into (y, x % y). E.g. x = 12, y = 8 goes to
        // (8, 4), then (4, 0), and returns 4 mixed with the registers; if x < y, the first pass
        // just swaps them, as (8, 12) becomes (12, 8).
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The loop's only exit; it terminates because both operands start positive and y
                // strictly decreases. The int on the right is sign-extended to long, so a negative
                // mix sets all 32 high bits of the returned value.
                return previous ^ (Integer.rotateLeft(right, 23) ^ left ^ extra);
            }
            y = previous % x;
        }
    }

    // 生成最多 64 个 long
    public List<Long> generateLongs(int count) {
        // Produces min(64, max(0, count)) longs, e.g. none for count -3 and 64 for count 100;
        // count is also xored into the starting state, so lists for different counts need not
        // share a prefix.
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int mix = 506009850;
        int acc = bitCount ^ 0x1e2918fa;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // reverseIndex runs from limit - 1 down to 0 and serves only as a shift or additive
            // term; elements are still appended in forward order.
            int reverseIndex = limit - 1 - index;
            int temp = state - ((acc >> (mix & 0x1f)) - (state + mix) * 401);
            int shift = acc & 0x1f;
            // Two bits of temp, taken after an unsigned shift by acc's low five bits, pick the
            // update: 0 changes mix, 1 changes temp, and 2 or 3 change acc.
            int branch = temp >>> shift & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= acc - temp + Integer.rotateLeft(acc, shift);
                } else {
                    temp ^= (temp >> (reverseIndex & 0x1f)) + (temp - reverseIndex);
                }
            } else {
                mix += Integer.rotateLeft(acc, shift) ^ (mix + temp) * 973;
            }
            int mixShift = mix & 0x1f;
            int delta = temp - ((mix << (reverseIndex & 0x1f)) + Integer.rotateLeft(temp, mixShift));
            // rounds starts at 1, so the body runs once. delta * delta == delta holds only for 0
            // and 1, even with int overflow, because one of delta and delta - 1 is odd; any other
            // delta rebuilds acc from mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (delta * delta != delta) {
                    acc = mix << (delta & 0x1f) ^ Integer.rotateLeft(mix, mixShift);
                } else {
                    delta ^= seed + delta;
                }
                rounds = next;
            }
            mix ^= (acc + mix) * 487 ^ Integer.rotateLeft(mix, seed & 0x1f);
            state = (acc >>> (acc & 0x1f)) - (Integer.highestOneBit(mix) ^ acc);
            // Each element puts a rotate-xor of the registers in its high 32 bits and the unsigned
            // mix in its low 32 bits, the same packing the other long producers use.
            list.add((long) (Integer.rotateLeft(mix, 23) ^ state ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    // 先用 HashMixer6 预处理，再混合成一个 int
    public int hashInt(int value) {
        // A new HashMixer6 is created on every call; its scrambleInt output seeds state here and
        // is added in again in the final expression.
        int hashed = new HashMixer6().scrambleInt(value);
        int state = seed ^ hashed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 506009210;
        int acc = reversedBytes ^ 0x1e29167a;
        for (int round = 0; round < 3; round++) {
            // mix + (mix + mix) * 221 is 443 * mix, so mix is multiplied by 443 each round with
            // wraparound, and state then gains acc minus the updated mix, since mix - mix adds
            // zero.
            mix += (mix + mix) * 221;
            state += acc - mix + (mix - mix);
        }
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc = (seed | mix) ^ mix & 0x1cc ^ (mix ^ mix);
            rounds = next;
        }
        int result = state - (state * acc ^ ((acc | hashed) ^ acc & 0xc9));
        // Precedence gives ((mix - result) ^ (acc + result)) + hashed, times 297, rotated left by
        // 8, plus acc, then xor result.
        return Integer.rotateLeft(((mix - result ^ acc + result) + hashed) * 297, 8) + acc ^ result;
    }

    // 按密钥生成最多 32 个字节
    public byte[] xorBytes(byte[] data, int key) {
        // Returns an array as long as the input, capped at 32 bytes; null input gives an empty
        // array.
        int state = key ^ seed;
        int acc = Integer.reverse(state) ^ 0x1e291847;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int seedValue = seed;
            int temp = acc ^ (506009671 >>> (acc & 0x1f)) - ((0x1e291847 | seedValue) ^ 0x47);
            Integer.rotateRight(temp, seedValue & 0x1f);
            Integer.reverseBytes(seed);
            for (int round = 0; round < 4; round++) {
                temp += Integer.rotateRight(temp, state & 0x1f);
            }
            int seedAgain = seed;
            // state is stepped before acc and the output byte are computed, so even the first byte
            // uses the stepped state; 3953200 - state * seed wraps in int arithmetic.
            state ^= 3953200 - state * seedAgain;
            acc = temp - (506009671 + seedAgain - (seedAgain ^ 0x1e291847));
            // The (byte) cast keeps only the low eight bits, so each stored value is -128..127;
            // e.g. an int of 0x1FF stores -1.
            out[index] = (byte) (Integer.rotateLeft(506009671, 18) - acc ^ state);
        }
        return out;
    }

    // 生成最多 64 个 long 摘要值
    public List<Long> digestSeq(int count) {
        // Yields min(64, max(0, count)) longs, with count xored into the start state as in the
        // other generators.
        int state = seed ^ count;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 506009074;
        int acc = reversedBytes ^ 0x1e2915f2;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int temp = acc ^ (state ^ mix);
            int seedValue = seed;
            int sum = mix + (temp + seedValue);
            // state ^ state is zero, so the right side reduces to sum + sum and state grows by
            // twice sum each step.
            state += state ^ state ^ sum + sum;
            int combined = temp + (state ^ temp);
            mix = sum + (seedValue + state) * 77;
            int tail;
            // Signed compare against the index. When it holds, mix is perturbed and tail is zero
            // (zero - zero), so acc becomes combined itself; otherwise acc is combined xored with
            // a rotation of itself.
            if ((Integer.highestOneBit(combined) ^ state) <= index) {
                mix ^= (Integer.reverseBytes(mix) ^ combined) - ((combined | state) ^ combined & 0x1bc);
                int zero = state ^ state;
                tail = zero - zero;
            } else {
                tail = Integer.rotateRight(combined, combined & 0x1f);
            }
            acc = combined ^ tail;
            // Same packing as elsewhere: rotate-subtract-xor result in the high word, unsigned mix
            // in the low word.
            list.add((long) (Integer.rotateLeft(mix, 21) - acc ^ state) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    // 返回最后一个混合值等于 target 的下标，没有则为 -1
    public int findMatchIndex(int[] values, int target) {
        // Scans up to 32 values forward and records every index whose derived value equals target,
        // so a later match overwrites an earlier one and -1 means none matched or the input was
        // null or empty.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int mix = 506009076;
        int acc = reversed ^ 0x1e2915f4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = state - (mix + value);
            int shift = value & 0x1f;
            // The shift distance is the value's low five bits; e.g. value 37 shifts acc by 5.
            acc ^= acc << shift ^ (Integer.lowestOneBit(value) ^ temp);
            // Signed compare: acc receives the extra subtraction only when its rotation is at most
            // value.
            if (Integer.rotateRight(acc, temp & 0x1f) <= value) {
                acc -= Integer.rotateRight(mix, mix & 0x1f) ^ Integer.rotateRight(temp, shift);
            }
            mix = (Integer.reverse(value) ^ acc) - (temp + acc) * 513;
            state = temp - ((Integer.highestOneBit(acc) ^ temp) - (seed + mix));
            // target both seeds the registers and is the comparison value, so the same array can
            // report different indices for different targets.
            if ((Integer.rotateLeft(mix, 3) ^ state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    // 用混合因子缩放 double 值
    public double[] scaleDoubles(double[] values) {
        // Returns one scaled double per input, up to 32: each value times a multiplier 1..128,
        // divided by |factor| + 1, where factor comes from the registers.
        int state = seed;
        Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        int mix = 506009011;
        for (; index < count; index++) {
            // Only the low 32 bits of the IEEE bit pattern survive the cast; for doubles such as
            // 1.0 or 0.5, whose low mantissa bits are zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int factor = (state + mix) * 913;
            int temp = mix - ((bits | factor) ^ factor & 0xbb);
            int delta;
            if (state >>> (factor & 0x1f) > temp) {
                delta = state - Integer.rotateLeft(factor, seed & 0x1f);
                temp ^= (factor | factor) ^ factor & 0x225;
            } else {
                delta = state - (seed ^ temp);
            }
            state = seed + factor + (temp + delta) * 703;
            mix = state * state;
            // The multiplier is a seven-bit value plus one, 1..128, and the divisor is at least 1
            // and computed in double, so Integer.MIN_VALUE gives 2147483649 rather than
            // overflowing; NaN stays NaN, infinities stay infinite and zero keeps its sign.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 31) ^ state ^ factor) & 0x7f) + 1.0) / (Math.abs((double) factor) + 1.0);
        }
        return out;
    }

    // 按混合值把字符串切成若干段
    public List<String> wordTok(String text) {
        // Splits the capped text forward like splitChunks but with other register updates, cutting
        // when the bit of value 4 in the derived int is clear.
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 506009492;
        int acc = reversedBytes ^ 0x1e291794;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int rounds = 2;
            int inner = 2;
            // The do-while runs with inner 2 and then 1, so two passes, each comparing (mix +
            // state) * 553 with the current inner value.
            do {
                if ((mix + state) * 553 == inner) {
                    acc ^= Integer.rotateLeft(acc, mix & 0x1f);
                } else {
                    acc = ((acc | inner) ^ acc & 0x194) - (acc & 0xaa ^ (acc | acc));
                }
            } while (--inner > 0);
            // Exactly two passes (rounds 2, then 1); each either folds the char into acc or
            // changes mix, chosen by a signed compare of rotated acc with mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateRight(acc, seed & 0x1f) > mix) {
                    acc += state ^ mix ^ state * ch;
                } else {
                    mix += (mix | acc) ^ mix & 0x81;
                }
                rounds = next;
            }
            int temp = mix - (state + mix) * 379;
            state = state ^ ch ^ ((seed | acc) ^ acc & 0x3b9);
            int sum = temp + ((Integer.reverseBytes(state) ^ acc) + (temp ^ temp));
            int adjusted = sum + ((acc ^ acc) - (acc + sum) * 141);
            mix = adjusted + (adjusted >> (state & 0x1f));
            builder = builder.append(ch);
            // A piece ends after the current char when the bit of value 4 is zero; pieces keep the
            // original char order.
            if ((4 & (Integer.rotateLeft(mix, 4) - acc ^ state)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last partial piece; empty text yields an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // 正序逐字符混合，输出可打印字符串
    public String scrambleForward(String text) {
        // Same printable output range as scrambleText, codes 32..95, but reads chars first to last
        // and updates state from each char before choosing a branch.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 506009282;
        int acc = reversed ^ 0x1e2916c2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int temp = acc ^ mix * acc + ((mix | acc) ^ mix & 0x60);
            state -= (state + ch) * 383 ^ temp + mix;
            // branch is the two low bits of mix rotated by its own low five bits, so 0..3: 0
            // alters temp, 1 and 2 subtract a delta from state, and 3 sets state to mix - seed.
            int branch = Integer.rotateLeft(mix, mix & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= Integer.lowestOneBit(state) ^ state;
                        } else {
                            state = mix - seed;
                        }
                    } else {
                        delta = (Integer.highestOneBit(seed) ^ mix) - (state - ch);
                        state -= delta;
                    }
                } else {
                    delta = seed ^ temp;
                    state -= delta;
                }
            } else {
                temp -= Integer.reverse(ch) ^ state ^ Integer.rotateLeft(state, state & 0x1f);
            }
            // Compares a wrapping int product with the char code, so any negative product takes
            // the first branch.
            if (mix * temp < ch) {
                mix ^= temp >> (ch & 0x1f) ^ temp + temp;
                state ^= (mix + mix) * 405;
            } else {
                mix ^= Integer.rotateRight(state, ch & 0x1f) ^ state * temp;
            }
            acc = temp - Integer.rotateLeft(mix, mix & 0x1f) - (mix - seed - (Integer.reverseBytes(state) ^ state));
            // Same six-bit mask plus 32 as the other string scramblers, so every output char is
            // 32..95.
            builder.append((char) (((Integer.rotateLeft(mix, 9) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // 逆序把字符串混合成一个 int
    public int hashText(String text, int key) {
        // Hashes the first 64 chars but mixes them from the 64th (or last) char back to the first;
        // null or empty text returns a value built from the initial registers only.
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 506009752;
        int acc = bitCount ^ 0x1e291898;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int seedValue = seed;
            acc -= state * ch - (state + seedValue);
            state = state + (state + mix) * 111 - (mix - seedValue);
            int sum = mix + state;
            // The low two bits of mix + state choose the update: 0 adds sum to acc, 1 adjusts acc
            // using the char, and 2 or 3 grow state.
            int branch = sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += state ^ mix ^ mix - acc;
                } else {
                    acc -= (Integer.lowestOneBit(acc) ^ acc) - (state + ch) * 35;
                }
            } else {
                acc += sum;
            }
            int shifted = mix + (state >>> (state & 0x1f));
            // shifted ^ (ch ^ shifted) equals ch, so mix becomes the char code itself, 0..65535,
            // and the next char starts from it.
            mix = shifted ^ (ch ^ shifted);
        }
        // For non-empty text the mix rotated here is the code of the first char, which is the last
        // one visited.
        return Integer.rotateLeft(mix, 24) ^ state ^ acc;
    }

    // 逆序把字符计入 8 个桶
    public int[] tallyEight(String text) {
        // Counts into 8 bins while visiting the text backwards; each char adds a weight of 1..4
        // from acc's low two bits, so the array total lies between the char count and four times
        // it.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 506009071;
        int acc = reversed ^ 0x1e2915ef;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int seedValue = seed;
            int temp = state - ((state ^ seedValue) - (state - acc));
            int step = mix - (temp - mix);
            int delta = acc - ((step + seedValue) * 327 + (temp - temp));
            mix = step - (step ^ ch);
            // Addition binds before &, so this is (2 * delta) & 3, which can only be 0 or 2
            // because doubling clears bit 0; 0 subtracts from temp and 2 replaces mix.
            int branch = delta + delta & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix = (delta | mix) ^ mix & 0x39b;
                    }
                } else {
                    temp = (mix | seedValue) ^ mix & 0x3b;
                }
            } else {
                temp -= mix - seedValue ^ mix - mix;
            }
            // acc is temp times the char code, so a NUL char (code 0) sets acc to 0 and gives
            // weight 1.
            acc = temp * ch;
            state = (temp + acc) * 675 ^ mix * acc;
            // Clearing the sign bit before % 8 keeps the bin in 0..7; e.g. a masked value of 21
            // goes to bin 5.
            counts[((Integer.rotateLeft(mix, 4) ^ state ^ acc) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return counts;
    }

    // 逆序逐字符混合，输出可打印字符串
    public String scrambleReversed(String text) {
        // Backward-reading variant with the same 32..95 output range; the branch for each char
        // compares a masked acc with the char code.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 506009710;
        int acc = reversed ^ 0x1e29186e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            // Multiplication binds first, so temp = mix ^ (state * mix).
            int temp = mix ^ state * mix;
            int rotated = Integer.rotateLeft(temp, temp & 0x1f) - (state ^ acc);
            int seedValue = seed;
            acc ^= (rotated ^ seedValue) + (seedValue + acc);
            for (int round = 0; round < 2; round++) {
            }
            // (acc | acc) ^ (acc & 0xf4) is acc with the bits of 0xf4 cleared; the signed compare
            // with ch sends any negative acc to the first branch.
            if (((acc | acc) ^ acc & 0xf4) < ch) {
                mix = state - ch;
                acc ^= acc >> (seed & 0x1f) ^ (Integer.lowestOneBit(state) ^ acc);
            } else {
                mix = (state + state) * 673 ^ acc >>> (state & 0x1f);
            }
            // Six-bit mask plus 32 again keeps output in printable ASCII 32..95.
            builder.append((char) (((Integer.rotateLeft(mix, 24) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // 用混合因子缩放 double 值
    public double[] reweightDoubles(double[] values) {
        // Scales each of up to 32 doubles by a multiplier 1..128 divided by |factor| + 1, where
        // factor starts from a constant each element and is shifted or reset over three rounds.
        int state = seed;
        Integer.reverse(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int temp = state - (bits + 506009545 ^ Integer.rotateLeft(506009545, bits & 0x1f));
            int factor = -1130906671;
            int rounds = 3;
            // Three passes using next = 2, 1, 0 as rotation distances; when the rotated factor
            // exceeds temp (signed), factor is shifted right unsigned by temp's low five bits,
            // otherwise it is reset to a constant.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(factor, next & 0x1f) > temp) {
                    factor >>>= temp & 0x1f;
                } else {
                    factor = -816376322;
                }
                rounds = next;
            }
            int seedValue = seed;
            int adjusted = temp + ((0x1e2917c9 ^ seedValue) - (seedValue ^ temp));
            int combined = adjusted + ((506009545 + factor) * 391 - (Integer.reverse(adjusted) ^ factor));
            // Signed compare of combined xored with a small bit count against combined itself
            // decides how factor and state are updated.
            if ((Integer.bitCount(506009545) ^ combined) > combined) {
                factor -= combined - seed + (factor ^ factor);
                state = combined + 506009545 + (Integer.reverseBytes(factor) ^ factor);
            } else {
                state = combined ^ (506009545 - factor ^ combined * 506009545);
            }
            // The absolute value is taken in double, so the divisor is at least 1 and cannot
            // overflow even for Integer.MIN_VALUE.
            out[index] = values[index] * (((Integer.rotateLeft(506009545, 27) + factor ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) factor) + 1.0);
        }
        return out;
    }

    // 按密钥逐字节混合，最多 32 个字节
    public byte[] mixBytes(byte[] data, int key) {
        // Maps each of up to 32 input bytes to one output byte; the input byte sets the shift,
        // picks the branch and seeds acc.
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int mix = 506009365;
        int acc = bitCount ^ 0x1e291715;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            // current is a signed byte, but & 0x1f keeps 0..31; e.g. byte -1 (0xFF) gives 31.
            int shift = current & 0x1f;
            int temp = mix ^ (acc * mix ^ Integer.rotateLeft(mix, shift));
            // Branch 0 xors temp with temp - acc, branch 1 adds a term built from the reversed,
            // sign-extended byte, and 2 or 3 leave temp as is.
            int branch = (acc ^ current) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    temp += (Integer.reverse(current) ^ acc) + (acc + state) * 255;
                }
            } else {
                temp ^= temp - acc;
            }
            acc = current + state;
            int seedValue = seed;
            mix = temp - ((acc | seedValue) ^ acc & 0x3b4);
            Integer.rotateRight(mix, seedValue & 0x1f);
            Integer.highestOneBit(state);
            // Four unsigned shifts, each by acc's current low five bits; e.g. acc = 256 has low
            // bits 0 and passes through all four unchanged, and once acc reaches 0 it stays 0.
            for (int round = 0; round < 4; round++) {
                acc >>>= acc & 0x1f;
            }
            // With an arithmetic shift, state - (state >> shift) lies between 0 and state, so
            // state never changes sign and moves toward zero; a byte whose low five bits are 0,
            // such as 0, 32 or 64, makes it 0, and it then stays 0.
            state -= state >> shift;
            out[index] = (byte) (Integer.rotateLeft(mix, 29) ^ state ^ acc);
        }
        return out;
    }

    // 逐个混合 int 值，最多 32 个
    public int[] mixInts(int[] values) {
        // Maps each of up to 32 ints to one output int; the value only sets how far state is
        // rotated in the first inner branch.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 506009281;
        int acc = reversed ^ 0x1e2916c1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // Signed test on a wrapping product: the first branch adds state rotated by the
                // value's low five bits, the second mixes seed and state into mix.
                if (mix * acc >= 4) {
                    state += Integer.rotateLeft(state, value & 0x1f);
                } else {
                    mix = mix + acc ^ ((seed | state) ^ state & 0x382);
                }
            }
            mix += state + mix;
            acc -= ((state | state) ^ state & 0x1e9) - Integer.rotateLeft(mix, mix & 0x1f);
            // Precedence gives (state + state) ^ (mix + state).
            state = state + state ^ mix + state;
            out[index] = Integer.rotateLeft(mix, 16) - acc ^ state;
        }
        return out;
    }

    // 逆序把 long 数组折叠成一个 long
    public long foldLongsReversed(long[] values) {
        // Visits the capped prefix of up to 32 longs from its last element back, folding each to
        // an int by xoring its halves, and packs the registers into one long at the end.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 506009041;
        int acc = bitCount ^ 0x1e2915d1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // count - 1 - index reads the capped prefix backwards: for 40 values, positions 31
            // down to 0.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int temp = acc + ((acc ^ folded) - (acc + acc) * 711);
            Integer.reverseBytes(folded);
            for (int round = 0; round < 4; round++) {
                mix ^= (state | temp) ^ state & 0x175;
            }
            int combined = temp + ((temp + folded) * 561 ^ mix * folded);
            int rounds = 3;
            // Three passes with next = 2, 1, 0: combined is remixed when state + mix equals next,
            // otherwise mix loses seed ^ mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state + mix == next) {
                    combined ^= (mix ^ combined) + (state + state) * 835;
                } else {
                    mix -= seed ^ mix;
                }
                rounds = next;
            }
            acc = combined + ((folded ^ combined) + ((mix | state) ^ state & 0x3db));
            // mix restarts from seed and the new acc, so for non-empty input the final low word is
            // seed ^ the final acc.
            mix = seed ^ acc;
        }
        return (long) (Integer.rotateLeft(mix, 18) + acc ^ state) << 32 ^ mix & 0xffffffffL;
    }

    // 返回最后一个混合值等于 target 的下标，没有则为 -1
    public int locateIndex(int[] values, int target) {
        // Same contract as findMatchIndex: the last index, among at most 32 values, whose derived
        // value equals target, or -1.
        int state = seed ^ target;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int mix = 506009331;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedValue = seed;
            int temp = state ^ (mix + seedValue) * 295;
            int shifted = mix >>> (mix & 0x1f);
            mix += mix - seedValue - (temp - temp);
            int sum = shifted + (mix - seedValue);
            state = temp + (mix ^ temp);
            int check;
            // state - seed equals state only when seed is 0, so any nonzero seed takes the first
            // branch.
            if (state - seedValue != state) {
                check = sum + (Integer.reverse(sum) ^ sum);
                // This is the only place value enters, xored into the amount subtracted from mix.
                mix -= value ^ mix ^ mix << (mix & 0x1f);
            } else {
                check = mix - seedValue;
            }
            if ((Integer.rotateLeft(mix, 5) - check ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    // 生成最多 64 个 long
    public List<Long> sequenceLongs(int count) {
        // Generates min(64, max(0, count)) longs; offset restarts each step as mix minus the
        // index.
        int reversed = Integer.reverse(seed ^ count);
        int mix = 506009330;
        int acc = reversed ^ 0x1e2916f2;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int offset = mix - index;
            int seedValue = seed;
            int temp = acc + (mix ^ seedValue ^ offset + seedValue);
            acc = temp - ((offset ^ temp ^ temp * index) * seedValue + temp * offset);
            // Left shift by seed's low five bits; with a distance of 31 only acc's lowest bit
            // survives, moved into the sign bit.
            mix = acc << (seedValue & 0x1f);
            // Low two bits of (mix | offset) ^ (mix & 0x151) choose: 0 trims acc, 1 squares acc
            // into mix, 2 or 3 rescale offset.
            int branch = ((mix | offset) ^ mix & 0x151) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    offset -= (offset ^ acc) - (offset + offset) * 353;
                } else {
                    mix = acc * acc;
                }
            } else {
                acc -= (acc | offset) ^ acc & 0x16a;
            }
            list.add((long) (offset ^ Integer.rotateLeft(mix, 29) ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return list;
    }

    // 给去空白的字符串加上十六进制后缀并计数
    public Map<String, Integer> countTaggedStrings(String[] items) {
        // Trims each of up to 32 items, treating null as empty, appends a lowercase hex tag
        // computed from the registers, and counts how often each tagged string occurs.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 506009532;
        int acc = reversed ^ 0x1e2917bc;
        int count = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps keys in the order each tagged string first appeared.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            if (item != null) {
                item.hashCode();
            }
            int temp;
            // A signed compare of rotated acc with acc picks the formula for temp.
            if (Integer.rotateRight(acc, seed & 0x1f) >= acc) {
                temp = state ^ (state + acc ^ (state ^ acc));
                mix -= temp << (mix & 0x1f);
            } else {
                temp = state ^ ((mix | mix) ^ mix & 0x202);
            }
            int product = acc * temp;
            int seedValue = seed;
            acc += product ^ (temp ^ seedValue);
            int combined = temp ^ (mix ^ acc ^ ((temp | temp) ^ temp & 0x392));
            state = combined + ((combined ^ acc) - (seedValue + acc) * 199);
            String current = items[index];
            // The tag is a five-bit value 0..31, so Integer.toHexString gives "0".."f" or
            // "10".."1f"; e.g. 26 gives "1a". Since tags vary in length, "x1" with tag "1" and "x"
            // with tag "11" both become "x11" and share one count.
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 9) - acc ^ state) & 0x1f);
            Integer existing = map.get(tagged);
            // A new key starts at 1; an existing key's count goes up by one.
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(tagged, total);
        }
        return map;
    }

    // 逆序按混合值把字符串切成若干段
    public List<String> splitReversed(String text) {
        // Walks the text backwards and emits pieces in that order, so each piece holds reversed
        // text and the pieces run from the end of the capped input toward its start.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 506009312;
        int acc = reversed ^ 0x1e2916e0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            mix = ((seed | state) ^ state & 0x1cb) - mix * ch;
            // (state | state) ^ (state & 0x209) is state ^ (state & 0x209), so after the xor state
            // equals state & 0x209, leaving at most three set bits.
            state ^= (state | state) ^ state & 0x209;
            for (int round = 0; round < 3; round++) {
                // mix ^= acc ^ mix sets mix to acc; the else branch instead changes acc.
                if ((acc + round) * 811 != round) {
                    mix ^= acc ^ mix;
                } else {
                    acc -= Integer.rotateRight(state, mix & 0x1f) + (acc - seed);
                }
            }
            acc -= Integer.reverse(seed) ^ state ^ (mix + mix) * 563;
            builder = builder.append(ch);
            // A piece ends after the current char when the low three bits of the derived value are
            // zero.
            if (((Integer.rotateLeft(mix, 13) + acc ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // 把字符计入 3 个桶
    public int[] tallyThree(String text) {
        // Counts chars forward into three bins, each char adding a weight of 1..4 from acc's low
        // two bits.
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 506009256;
        int acc = reversedBytes ^ 0x1e2916a8;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[3];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int temp = mix ^ ((state | ch) ^ state & 0x29);
            int delta = acc - (((seed | temp) ^ temp & 0x346) - temp * ch);
            int doubled = state + state;
            mix = doubled * 941 - (temp ^ Integer.bitCount(state));
            int rounds = 4;
            // Four passes with rounds 4, 3, 2, 1; the first branch sets mix to
            // Integer.bitCount(state), 0..32, and the second folds the reversed round number into
            // delta.
            do {
                if ((delta + delta) * 283 <= rounds) {
                    mix ^= Integer.bitCount(state) ^ mix;
                } else {
                    delta ^= (Integer.reverse(rounds) ^ state) + (mix ^ state);
                }
            } while (--rounds > 0);
            // When the rotated state differs from mix, doubled is replaced by a char-based value
            // before acc is derived from it.
            if (Integer.rotateLeft(state, delta & 0x1f) != mix) {
                doubled = delta + (delta + ch) * 127;
                mix += Integer.lowestOneBit(seed) ^ state ^ Integer.rotateLeft(state, ch & 0x1f);
            }
            acc = (seed ^ doubled) + doubled;
            // Clearing the sign bit before % 3 keeps the bin in 0..2.
            counts[((Integer.rotateLeft(mix, 21) ^ state ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return counts;
    }

    // 逐个变换 int 值，最多 32 个
    public int[] transformInts(int[] values) {
        // Maps up to 32 ints one to one; acc accumulates across elements while state is rebuilt
        // from chosen each step.
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1e29173a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = state - 506009402 ^ (506009402 + value) * 815;
            int adjusted = temp + ((seed | temp) ^ temp & 0x33f);
            Integer.reverseBytes(value);
            for (int round = 0; round < 3; round++) {
                // acc loses the same term three times, since adjusted and seed stay fixed inside
                // the loop.
                acc -= Integer.reverseBytes(seed) ^ adjusted;
            }
            // A signed compare of adjusted against a constant selects between the two formulas.
            int chosen = 179271972 > adjusted ? adjusted - ((acc >> (seed & 0x1f)) + (Integer.reverseBytes(506009402) ^ adjusted))
                    : adjusted ^ (adjusted ^ acc ^ adjusted >> (adjusted & 0x1f));
            int seedValue = seed;
            acc -= (506009402 + seedValue) * 775;
            // chosen ^ (acc - acc) is chosen, so state becomes chosen + acc - seed.
            state = (chosen ^ acc - acc) + (acc - seedValue);
            out[index] = Integer.rotateLeft(506009402, 14) ^ state ^ acc;
        }
        return out;
    }

    // 把两个 int 混合成一个
    public int combinePair(int first, int second) {
        // first and second enter symmetrically through first ^ second ^ seed, but first alone also
        // sets a rotation distance, so swapping the arguments can change the result.
        int mixed = second ^ first ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x1e29169b;
        int temp = acc + (506009243 + (((0x1e29169b | acc) ^ 0x81) - Integer.rotateRight(mixed, mixed & 0x1f))
                ^ Integer.reverseBytes(acc));
        int rounds = 3;
        // Three passes, rounds 3, 2, 1.
        do {
            temp -= temp * mixed + (mixed >> (temp & 0x1f));
        } while (--rounds > 0);
        int result = Integer.rotateRight(mixed, first & 0x1f) + (Integer.reverseBytes(seed) ^ mixed);
        // Precedence gives rotateLeft(result, 11) ^ (result - mixed - ((mixed | temp) ^ (temp &
        // 0x304))) ^ temp.
        return Integer.rotateLeft(result, 11) ^ result - mixed - ((mixed | temp) ^ temp & 0x304) ^ temp;
    }

    // 按混合值把字符串切成若干段
    public List<String> splitForward(String text) {
        // Splits the capped text forward, cutting after a char when the low three bits of the
        // derived value are zero.
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 506009172;
        int acc = reversedBytes ^ 0x1e291654;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int temp = state - (mix - ch);
            state = temp ^ Integer.rotateLeft(temp, seed & 0x1f) + Integer.rotateLeft(mix, temp & 0x1f);
            int product = mix * state ^ acc + state;
            int rounds = 3;
            int seedValue;
            // The do-while always runs at least once, so seedValue is definitely assigned before
            // mix uses it below.
            do {
                int keyed = acc ^ ch;
                seedValue = seed;
                state ^= keyed + (acc + seedValue) * 711;
                product += (product ^ acc) - (product - product);
            } while (--rounds > 0);
            // product - (product - seed - x) reduces to seed + x, so mix is seed plus acc shifted
            // right by product's low five bits.
            mix = product - (product - seedValue - (acc >> (product & 0x1f)));
            builder = builder.append(ch);
            if (((Integer.rotateLeft(mix, 26) - acc ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // 生成最多 64 个 long
    public List<Long> seriesLongs(int count) {
        // Only acc carries from step to step; count enters just through the bit count of seed ^
        // count and the list length.
        int acc = Integer.bitCount(seed ^ count) ^ 0x1e2917fa;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int temp = (acc ^ index) + (acc - index);
            int step = temp + (Integer.rotateLeft(acc, temp & 0x1f) ^ temp - index);
            acc = (Integer.reverse(step) ^ step) + (Integer.highestOneBit(step) ^ step);
            int delta = step - (Integer.highestOneBit(step) ^ acc);
            int rotated = delta + Integer.rotateLeft(acc, delta & 0x1f);
            int high;
            // acc >> 26 is acc's top six bits, sign-extended to -32..31, compared with the index.
            if (acc >> 26 != index) {
                int base = rotated + (1941385644 + 506009594 * index);
                high = base + (base + index) * 939;
            } else {
                high = rotated ^ acc - 506009594 - (acc - rotated);
            }
            // The & binds before ^, so every element's low word is the same constant, 506009594;
            // only the high word varies.
            list.add((long) (high ^ Integer.rotateLeft(506009594, 23) + acc) << 32 ^ 506009594 & 0xffffffffL);
        }
        return list;
    }

    // 用混合因子缩放 double 值
    public double[] rescaleDoubles(double[] values) {
        // Scales up to 32 doubles like scaleDoubles, but divides by |acc| + 1.
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 506009299;
        int acc = reversedBytes ^ 0x1e2916d3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int temp = acc ^ ((acc + acc) * 53 ^ (acc ^ acc));
            for (int round = 0; round < 3; round++) {
                int keyed = mix ^ state;
                if (keyed <= temp) {
                    temp = keyed - (seed + mix);
                } else {
                    mix += mix ^ temp;
                }
            }
            int shift = state & 0x1f;
            int rotated = Integer.rotateRight(state, shift);
            // The old state supplies both shift and rotated before state is replaced.
            state = Integer.rotateRight(temp, shift);
            acc = temp ^ (temp >>> (rotated & 0x1f)) - (seed ^ state);
            if (acc - acc < 19) {
                // Lowest set bit of the double's low 32 bits, which is 0 when those bits are all
                // zero, as for 1.0.
                mix = rotated ^ Integer.lowestOneBit(bits);
                state ^= state - state ^ mix * acc;
            } else {
                mix = rotated + ((rotated | state) ^ rotated & 0x1eb ^ rotated * state);
            }
            // Multiplier 1..128 over |acc| + 1 computed in double, so the divisor is at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(mix, 17) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    // 把一个 int 混合成另一个 int
    public int mixInt(int value) {
        // Mixes one int with seed through two conditional rounds and a fixed combination.
        int state = seed ^ value;
        int acc = Integer.reverse(state) ^ 0x1e291610;
        for (int round = 0; round < 2; round++) {
            // Signed compare; with wraparound, state - 506009104 may be negative for large
            // positive state.
            if (state - 506009104 <= 506009104) {
                acc += Integer.lowestOneBit(value) ^ 0x1e291610;
            } else {
                state += Integer.rotateLeft(acc, round & 0x1f);
            }
        }
        int seedValue = seed;
        int shifted = 506009104 >> (seedValue & 0x1f);
        int combined = value ^ acc ^ (state * seedValue ^ Integer.reverseBytes(value));
        int delta = acc - (shifted ^ acc);
        int adjusted = delta + ((seed | delta) ^ delta & 0x3c0);
        // Precedence gives combined ^ (rotateLeft(shifted, 19) + adjusted).
        return combined ^ Integer.rotateLeft(shifted, 19) + adjusted;
    }

    // 把二维数组（最多 16x16）折叠成一个 long
    public long foldMatrix(int[][] rows) {
        // Folds up to 16 rows of up to 16 cells each, row by row; null rows are skipped and short
        // rows contribute only their own cells.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 506009555;
        int acc = bitCount ^ 0x1e2917d3;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int columnCount = Math.min(cells.length, 16);
                for (int column = 0; column < columnCount; column++) {
                    int cell = rows[row][column];
                    // outerRounds drives the three-pass do-while further down, and rounds the
                    // three-pass while right here; both restart for every cell.
                    int outerRounds = 3;
                    int rounds = 3;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        acc = (seed | state) ^ state & 0x1bc ^ Integer.rotateLeft(mix, state & 0x1f);
                        state ^= state & 0x228 ^ (state | mix) ^ Integer.rotateRight(state, acc & 0x1f);
                        rounds = next;
                    }
                    // The cell enters only here, multiplied by mix.
                    mix -= (Integer.highestOneBit(seed) ^ mix) + cell * mix;
                    int temp = acc ^ seed * mix;
                    state += temp;
                    do {
                        mix ^= Integer.reverse(temp);
                        temp += temp ^ state;
                    } while (--outerRounds > 0);
                    int seedValue = seed;
                    acc = (state + seedValue) * 147 - (mix - seedValue);
                }
            }
        }
        // Same high and low word packing as foldLongs.
        return (long) (Integer.rotateLeft(mix, 4) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    // 返回最后一个混合值等于 target 的下标，没有则为 -1
    public int searchIndex(int[] values, int target) {
        // Same contract as findMatchIndex: last matching index among at most 32 values, or -1.
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int mix = 506009086;
        int acc = reversed ^ 0x1e2915fe;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int temp = state ^ ((acc | acc) ^ acc & 0x1fe) + (mix - acc);
            int rotated = Integer.rotateLeft(temp, value & 0x1f);
            mix += (mix | mix) ^ mix & 0x323;
            int delta = temp - (Integer.reverseBytes(value) ^ rotated);
            // Unsigned shift, then the low two bits give 0..3; 0 and 1 use their own formulas, and
            // 2 and 3 share seed * delta.
            int branch = mix >>> (rotated & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = seed * delta;
                } else {
                    acc = (delta >> (seed & 0x1f)) - (rotated + mix) * 25;
                }
            } else {
                acc = rotated - ((Integer.reverse(value) ^ delta) - (mix - seed));
            }
            state = delta + ((delta + delta) * 443 + (value + acc) * 735);
            // target both seeds state and serves as the comparison value.
            if ((Integer.rotateLeft(mix, 27) + acc ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    // 把两个 int 混合成一个
    public int mixPair(int first, int second) {
        // Mixes two ints with seed; first and second enter only through first ^ second ^ seed, so
        // swapping them gives the same result.
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int mix = 506009201;
        int acc = reversed ^ 0x1e291671;
        int temp = mixed - (seed ^ 0x1e291671 ^ ((mixed | 0x1e291671) ^ mixed & 0x2c7));
        // Two passes; precedence gives (mix + acc) ^ (temp << (acc & 0x1f)).
        for (int round = 0; round < 2; round++) {
            mix = mix + acc ^ temp << (acc & 0x1f);
        }
        int combined = mix ^ (acc + temp ^ (mix + acc) * 753);
        // combined ^ combined is 0, so delta = acc ^ -rotateLeft(combined, temp & 0x1f).
        int delta = acc ^ (combined ^ combined) - Integer.rotateLeft(combined, temp & 0x1f);
        int result = combined - (((delta | delta) ^ delta & 0x2e5) + (combined >> (delta & 0x1f)));
        return temp ^ Integer.rotateLeft(result, result & 0x1f) ^ Integer.rotateLeft(result, 9) - delta;
    }

    // 逆序把字符计入 12 个桶
    public int[] tallyTwelve(String text) {
        // Counts chars into 12 bins, visiting the capped text backwards.
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 506009293;
        int acc = reversed ^ 0x1e2916cd;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[12];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            mix -= Integer.rotateRight(mix, acc & 0x1f) + (Integer.bitCount(acc) ^ mix);
            // acc ^= acc sets acc to 0, and nothing below assigns acc again, so each char's weight
            // (acc & 3) + 1 is 1 and the bins sum to the capped length.
            acc ^= acc;
            int rounds = 3;
            do {
                // Signed compare; state + state may wrap negative and pass the test.
                if (state + state <= 29) {
                    state = Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    mix ^= mix * acc ^ ((acc | mix) ^ acc & 0x33f);
                }
            } while (--rounds > 0);
            state = acc * mix + (ch + mix) * 955;
            // Clearing the sign bit before % 12 keeps the bin in 0..11.
            counts[((Integer.rotateLeft(mix, 30) - acc ^ state) & 0x7fffffff) % 12] += (acc & 3) + 1;
        }
        return counts;
    }

    // 逐个累减混合值，返回每一步的累计结果
    public long[] accumulateLongs(int[] values) {
        // Returns running totals: each step subtracts a packed long from total and stores it, so
        // out[i] is minus the sum of the first i + 1 packed values, wrapping in long arithmetic.
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int mix = 506009511;
        int acc = reversedBytes ^ 0x1e2917a7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix += Integer.lowestOneBit(value) ^ acc;
            int shift = mix & 0x1f;
            acc = acc ^ acc * state ^ Integer.rotateRight(mix, shift);
            for (int round = 0; round < 2; round++) {
                acc += Integer.rotateRight(mix, shift) + (state ^ state);
            }
            int seedValue = seed;
            // Low two bits of state ^ seed choose: 0 adds to acc, 1 subtracts state from acc, 2
            // xors mix with (mix + state) * 37, and 3 sets state to value, since state - (state -
            // value) is value.
            int branch = (state ^ seedValue) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch == 3) {
                            state -= state - value;
                        } else {
                            delta = (acc | seedValue) ^ acc & 0x132;
                            mix ^= delta;
                        }
                    } else {
                        delta = (mix + state) * 37;
                        mix ^= delta;
                    }
                } else {
                    acc -= state;
                }
            } else {
                acc += mix + state ^ (state ^ state);
            }
            // Subtracting makes out[0] the negated first packed value; e.g. packed values 5 then 7
            // give -5 and -12.
            total -= (long) (Integer.rotateLeft(mix, 18) - acc ^ state) << 32 ^ mix & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    // 把一个 int 混合成另一个 int
    public int twistInt(int value) {
        // Mixes seed ^ value through reversed-bit registers and a sign-dependent adjustment.
        int reversed = Integer.reverse(seed ^ value);
        int mix = 506009039;
        int acc = reversed ^ 0x1e2915cf;
        for (int round = 0; round < 2; round++) {
            mix += Integer.reverseBytes(acc) ^ mix;
        }
        int base = Integer.bitCount(mix) ^ acc;
        int product = seed * base;
        int doubled = base + base;
        int delta = acc - (product + doubled * 885);
        int rotated = mix + Integer.rotateRight(base, mix & 0x1f);
        // Signed compare of base shifted by seed's low five bits with delta picks which of delta
        // and rotated is adjusted.
        if (base >> (seed & 0x1f) < delta) {
            delta -= rotated >>> (delta & 0x1f) ^ doubled;
        } else {
            rotated += rotated;
        }
        int result = delta + (((value | rotated) ^ rotated & 0xb4) + doubled);
        // Precedence gives (rotateLeft(rotated, 9) - result) ^ base.
        return Integer.rotateLeft(rotated, 9) - result ^ base;
    }

    // 逆序按混合值的最低位把字符串切成若干段
    public List<String> splitParity(String text) {
        // Walks the capped text backwards, cutting after a char when bit 0 of the derived value is
        // 0, so pieces hold reversed text.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 506009809;
        int acc = bitCount ^ 0x1e2918d1;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int temp = state + (((mix | ch) ^ mix & 0x34b) - ((acc | acc) ^ acc & 0x17d));
            acc ^= (temp ^ mix) + (Integer.lowestOneBit(temp) ^ acc);
            mix ^= mix - acc + (Integer.lowestOneBit(seed) ^ temp);
            int delta = temp - (temp ^ ch);
            int rounds = 4;
            // Four passes; seed, mix and delta stay fixed, so only acc changes, absorbing its own
            // xor with seed plus a term from mix and delta.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = seed;
                acc = acc + (acc ^ seedValue) + ((mix >> (seedValue & 0x1f)) + (delta + mix) * 355);
                rounds = next;
            }
            state = delta + (Integer.highestOneBit(delta) ^ acc);
            builder = builder.append(ch);
            // Bit 0 decides the cut, so on average pieces are short, and a single-char piece is
            // possible.
            if ((1 & (Integer.rotateLeft(mix, 1) ^ state ^ acc)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // 把两个 int 混合成一个
    public int blendPair(int first, int second) {
        // first and second enter through second ^ first ^ seed, and first alone also feeds branch
        // 2, so swapping them can change the result.
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x1e291604;
        int product = 506009092 * mixed + (Integer.reverseBytes(seed) ^ acc);
        int temp = product ^ mixed * product;
        int delta = acc + ((Integer.reverse(mixed) ^ mixed) + Integer.rotateRight(mixed, seed & 0x1f));
        // Subtraction binds before &, so branch is (mixed - temp) & 3; branch 1 rewrites mixed,
        // which also feeds the final xor.
        int branch = mixed - temp & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    delta -= (mixed + temp) * 55;
                } else {
                    delta -= Integer.rotateRight(mixed, first & 0x1f) - first * delta;
                }
            } else {
                mixed = Integer.rotateRight(temp, mixed & 0x1f);
            }
        } else {
            temp += Integer.lowestOneBit(mixed) ^ temp;
        }
        // Precedence gives (rotateLeft(temp, 10) - delta) ^ mixed.
        return Integer.rotateLeft(temp, 10) - delta ^ mixed;
    }
}
