/*
 * Turns ints, longs, doubles, bytes, strings, string maps and int matrices into deterministic
 * derived values: chained ints, packed longs, text chunks, sorted arrays, buckets and match
 * indexes. Each method runs its input through its own chain of shifts, rotations, XORs and
 * wrapping multiplications, seeded from fixed constants and the shared state field. The methods
 * read state but never assign it, so a result depends only on the arguments and on the current
 * state. Inputs are clipped to 32 array elements, 64 characters or 16 by 16 matrix cells, and null
 * counts as empty. Most long results put a derived word in the upper 32 bits and the accumulator's
 * unsigned bits in the lower 32.
 */
package app.hash35;

import app.hash50.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 상태값을 섞어 정수, 배열, 문자열과 맵을 변환하는 도구입니다.
 */
public final class IntMixer2 {

    /**
     * Seed read at the start of every computation; it is public and mutable, so a caller that
     * changes it changes all later results of every method.
     */
    public int state = 855144;
    /**
     * Fixed to a constant by the constructor and cannot change afterwards.
     */
    public final long salt;

    public IntMixer2() {
        this.salt = 139493187L;
    }

    /**
     * Returns prefix sums. Each of the first 32 values yields a packed 64-bit word, which is added
     * to a running total, and result[i] holds the total after element i, wrapping on overflow.
     * Null or empty input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 139493380;
        int aux = reverse ^ 0x8508004;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        long[] result = new long[len];
        long total = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // & binds tighter than ^, so this is aux minus ((state | mix) XOR (mix & 0x3c2)); the
            // same precedence applies to the other masked terms in this class.
            int step = aux - ((this.state | mix) ^ mix & 0x3c2);
            aux = (mix + (((mix | step) ^ mix & 0x17b) - mix * value) ^ acc >> (step & 0x1f)) - value;
            int round = 2;
            // The do-while runs exactly twice (round 2, then 1) before --round reaches zero.
            do {
                mix = Integer.bitCount(acc) ^ acc;
                aux += (mix & 0x150 ^ (mix | round)) - this.state * aux;
            } while (--round > 0);
            for (int j = 0; j < 0b10; j++) {
                acc ^= acc >> (value & 0x1f);
                mix = acc >> (mix & 0x1f);
            }
            acc -= aux >>> (aux & 0x1f);
            // Masking acc with 0xffffffffL keeps its bits unsigned, so a negative acc does not
            // sign-extend into the upper half: acc = -1 contributes 0x00000000ffffffff, not all
            // ones, and the derived word is shifted into bits 32 to 63.
            total += acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 28) - aux ^ mix) << 32;
            result[i] = total;
        }
        return result;
    }

    /**
     * Walks the first 64 characters from last to first and appends each one to a buffer. The
     * buffer is closed into a chunk whenever bit 2 of a derived word is zero, and any remainder
     * becomes the final chunk. The chunks therefore concatenate to the reversed prefix: "abc" with
     * no cut gives ["cba"]. Null or empty input gives an empty list.
     */
    public List<String> splitByBits(String data) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 139493890;
        int aux = bitCount ^ 0x8508202;
        String src = (data == null ? "" : data);
        int len = Math.min(src.length(), 0b1000000);
        List<String> result = new ArrayList<String>();

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i reads the clipped prefix backwards, so characters past position 64
            // are never reached.
            char ch = src.charAt(len - 1 - i);
            int step = aux ^ Integer.rotateRight(aux, acc & 0x1f) - this.state * acc;
            // Two passes; each picks its rule by comparing a wrapped product with step, so
            // overflow of (mix + acc) * 683 can change which rule runs.
            for (int j = 0; j < 0b10; j++) {
                if ((mix + acc) * 683 > step) {
                    acc += Integer.reverse(step) ^ acc;
                } else {
                    acc -= (step + j) * 499;
                }
            }
            aux = step - (step >>> (mix & 0x1f));
            // Only the low two bits are kept, so branch is 0 to 3 and selects one of three
            // updates; values 2 and 3 share the first path.
            int branch = (Integer.reverse(this.state) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= mix ^ mix;
                } else {
                    acc *= aux;
                }
            } else {
                acc += mix * acc - (Integer.reverseBytes(aux) ^ aux);
            }
            int rotated = mix ^ Integer.rotateLeft(acc, acc & 0x1f);
            acc = rotated - acc;
            int current = this.state;
            mix = rotated ^ (rotated + current) * 585 + (current + rotated) * 281;
            buf = buf.append(ch);
            // The cut test reads only bit 2 of the mixed word; a zero closes the current chunk
            // after the character just appended, so a chunk is never empty.
            if (((Integer.rotateLeft(acc, 29) ^ mix ^ aux) & 0b100) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Without this step the characters after the last cut would be dropped.
        if (buf.length() > 0) {
            result.add(buf.toString());
        }
        return result;
    }

    /**
     * Splits the reversed first 64 characters into chunks like splitByBits and returns them as an
     * array. Here the character itself feeds the mixing, so cut points depend on the text as well
     * as on state. A cut needs bits 0 and 2 of the test word to both be zero.
     */
    public String[] splitMixedChunks(String data) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 139493951;
        int aux = reverse ^ 0x850823f;
        String src = (data == null ? "" : data);
        int len = Math.min(src.length(), 0b1000000);
        List<String> result = new ArrayList<String>();

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            Integer.rotateLeft(aux, acc & 0x1f);
            Integer.bitCount(acc);
            for (int j = 0; j < 0b11; j++) {
                // Three rounds of acc += mix ^ acc before step is taken.
                acc += mix ^ acc;
            }
            int step = acc - (mix >> (mix & 0x1f) ^ (Integer.highestOneBit(this.state) ^ acc));
            // The character code is subtracted here, so it flows into aux, mix and acc and affects
            // this cut and all later ones.
            int mixed = step - ch + (aux ^ Integer.bitCount(this.state));
            aux = mixed + mixed - (Integer.lowestOneBit(mixed) ^ mixed) ^ mixed;
            acc = step + ((this.state | mix) ^ mix & 0x320);
            mix += aux << (ch & 0x1f) ^ aux * mix;
            // Four rounds, each rotating aux by mix's low five bits and rebuilding acc from the
            // new aux.
            for (int j = 0; j < 0b100; j++) {
                aux -= Integer.rotateLeft(aux, mix & 0x1f) - ((aux | mix) ^ aux & 0x4d);
                acc = (acc + aux) * 357 + (this.state + aux) * 865;
            }
            buf = buf.append(ch);
            // Mask 0b101 tests bits 0 and 2 together; for example a test word ending in binary 010
            // still cuts, one ending in 011 does not.
            if (((Integer.rotateLeft(acc, 6) + aux ^ mix) & 0b101) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            result.add(buf.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Copies every entry into a new insertion-ordered map. The new key is prefix, then the
     * original key, then a hex suffix derived from the key's hash and the running mix state; the
     * value is the original value as a string. Because the state carries over between entries, the
     * suffix for a key depends on the entries iterated before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 139494142;
        int aux = reverseBytes ^ 0x85082fe;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map rather than null.
        if (src == null) {
            return out;
        }
        // A null prefix is treated as the empty string.
        String pre = (prefix == null ? "" : prefix);
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed like any
            // other key.
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            // hk comes from String.hashCode, so two keys with equal text give the same input to
            // this step.
            int step = acc ^ (acc ^ hk ^ acc * mix) ^ Integer.rotateRight(aux, this.state & 0x1f);
            mix -= Integer.reverseBytes(step) ^ aux;
            acc = step + (aux - aux);
            aux += (mix ^ hk) + (acc - hk);
            for (int i = 0; i < 0b10; i++) {
                aux ^= (this.state | acc) ^ acc & 0x18f;
            }
            // toHexString prints the unsigned value without leading zeros, so the suffix is 1 to 8
            // characters. If two entries end up with the same full key, the later put replaces the
            // earlier value. A null value is stored as the text "null".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 20) + aux ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a derived positive factor: (1 to 128) divided by
     * (|seeded| + 1). The chained ints mix in the low 32 bits of each input's bit pattern, so the
     * factor for an element depends on the earlier elements too.
     */
    public double[] scaleDoubles(double[] src) {
        int mix = this.state;
        Integer.reverse(mix);
        int len = (src == null ? 0 : Math.min(src.length, 0b100000));
        double[] out = new double[len];
        int acc = 139493315;

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the high bits
            // holding sign and exponent do not reach bits.
            int bits = (int) Double.doubleToLongBits(src[i]);
            int current = this.state;
            int seeded = acc ^ current;
            // << binds tighter than &. For any shift of 2 or more, the low two bits are zero and
            // branch 0 is taken. With shift 1, only branches 0 or 2 can occur.
            int branch = mix << (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= (seeded + bits) * 173 ^ (Integer.lowestOneBit(bits) ^ mix);
                        } else {
                            mix -= acc ^ Integer.reverse(current);
                        }
                    }
                } else {
                    mix ^= (Integer.reverse(current) ^ acc) + acc * seeded;
                }
            } else {
                Integer.rotateRight(seeded, current & 0x1f);
            }
            int step = mix ^ bits;
            acc = step + (step - mix);
            // Seven masked bits plus one give a multiplier of 1 to 128. Abs is taken in double, so
            // seeded = Integer.MIN_VALUE gives 2147483648.0 instead of a negative int abs. The
            // multiplication runs before the division, so an input near Double.MAX_VALUE can
            // become infinity. Zero, sign and NaN are kept by the positive scale.
            out[i] = src[i] * (((Integer.rotateLeft(acc, 18) + seeded ^ mix) & 0x7f) + 1.0) / (Math.abs((double) seeded) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one derived int. acc, mix and aux carry over from
     * element to element, so each output depends on all earlier inputs as well as its own.
     */
    public int[] transformInts(int[] src) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 139493810;
        int aux = bitCount ^ 0x85081b2;
        int len = (src == null ? 0 : Math.min(src.length, 0b100000));
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int value = src[i];
            // acc - acc is zero, so step starts as aux.
            int step = aux + (acc - acc);
            // - binds tighter than ^, so this is mix XOR (mix - value).
            int mixed = mix ^ mix - value;
            // acc ^ acc is zero, so the first path runs for value <= 0 and the second for positive
            // values.
            if ((acc ^ acc) >= value) {
                acc = (acc ^ (Integer.lowestOneBit(acc) ^ mixed) - this.state * mixed) - (step + mixed);
            } else {
                step += step >> (this.state & 0x1f);
            }
            // Under wrapping arithmetic mixed - (mixed - acc) equals acc, so mix takes acc's
            // current value.
            mix = mixed - (mixed - acc);
            // Four rounds; flipped stays the same in each because step and state do not change
            // inside the loop, while mix is rebuilt each time.
            for (int j = 0; j < 0b100; j++) {
                int flipped = Integer.reverse(this.state) ^ step;
                int current = this.state;
                int sum = mix + (flipped ^ (mix ^ current));
                mix = sum - (current + sum) * 187;
            }
            aux = (Integer.rotateRight(mix, mix & 0x1f) + acc) * 857 + ((value | acc) ^ acc & 0x15c);
            // Addition binds tighter than ^, so the output is (rotateLeft(acc, 10) + aux) XOR mix.
            out[i] = Integer.rotateLeft(acc, 10) + aux ^ mix;
        }
        return out;
    }

    /**
     * Derives one int per input and then insertion-sorts those derived ints, ascending, or
     * descending when desc is true. The result holds the sorted derived values rather than the
     * inputs, so it carries no record of which source index produced which entry.
     */
    public int[] sortTransformed(int[] src, boolean desc) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 139493837;
        int aux = reverse ^ 0x85081cd;
        int len = (src == null ? 0 : Math.min(src.length, 0b100000));
        int[] out = new int[len];
        int tmp = 0;

        for (int i = 0; i < len; i++) {
            int value = src[i];
            // Two rounds of acc += (aux + acc) * 667, with wrapping multiplication.
            for (int j = 0; j < 0b10; j++) {
                acc += (aux + acc) * 667;
            }
            int step = mix + ((this.state ^ acc) - (mix - aux));
            // value enters the chain only as a shift distance of its low five bits, so inputs that
            // agree in those bits give the same derived value at the same position.
            mix = step - ((step >> (value & 0x1f)) - (aux + step));
            aux = mix ^ acc ^ (Integer.bitCount(mix) ^ acc);
            out[i] = Integer.rotateLeft(acc, 8) + aux ^ mix;
        }
        // Insertion sort. Entries larger than tmp (smaller, with desc) move one place right until
        // tmp's slot is found. Strict comparisons leave equal values where they are.
        for (int i = 1; i < len; i++) {
            tmp = out[i];
            int j = i - 1;
            // j >= 0 is checked first, so out[-1] is never read when tmp belongs at the front.
            while (j >= 0 && (desc ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Derives one int per input through a chain seeded from state and then insertion-sorts the
     * derived ints, ascending or, with desc, descending. The inputs themselves are not returned.
     */
    public int[] sortInts(int[] src, boolean desc) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 139493284;
        int aux = reverseBytes ^ 0x8507fa4;
        int len = (src == null ? 0 : Math.min(src.length, 0b100000));
        int[] out = new int[len];
        int tmp = 0;

        for (int i = 0; i < len; i++) {
            int value = src[i];
            Integer.rotateRight(aux, mix & 0x1f);
            // Three rounds XOR the same masked term into aux, because state and mix do not change
            // inside the loop.
            for (int j = 0; j < 0b11; j++) {
                aux ^= (this.state | mix) ^ mix & 0x301;
            }
            int flipped = Integer.bitCount(acc) ^ acc;
            // value enters only as the rotate distance value & 0x1f, so inputs that agree in their
            // low five bits contribute the same step.
            int step = mix - (Integer.rotateRight(aux, value & 0x1f) ^ flipped);
            acc -= (this.state ^ step) + (step - step);
            mix = step + step;
            // acc ^ acc is zero, so aux restarts at zero and the output below is rotateLeft(acc,
            // 28) XOR mix.
            aux = acc ^ acc;
            out[i] = Integer.rotateLeft(acc, 28) - aux ^ mix;
        }
        for (int i = 1; i < len; i++) {
            tmp = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Recomputes a chained check value for each of the first 32 elements. It returns the last
     * index whose check value equals key, or -1. There is no early exit, so every element is
     * processed and a later match overwrites an earlier one.
     */
    public int findMatchIndex(int[] values, int key) {
        // key is folded into the seed and is also the comparison target, so a different key
        // changes both the chain and the value it must match.
        int seed = this.state ^ key;
        int bitCount = Integer.bitCount(seed);
        int acc = 139493862;
        int aux = bitCount ^ 0x85081e6;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        int found = -1;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            aux = aux * acc ^ seed + acc;
            // aux | aux is aux, and aux ^ (aux & m) clears the bits of m; the result is acc XOR
            // (aux with bits 0x24c cleared). For example aux = 0x24c contributes 0.
            int step = acc ^ ((aux | aux) ^ aux & 0x24c);
            // Low two bits pick one of four updates to seed, step or aux.
            int branch = (Integer.bitCount(seed) ^ step) & 3;
            int delta;
            if (branch != 0) {
                int offset;
                if (branch != 1) {
                    if (branch == 2) {
                        delta = step >>> (this.state & 0x1f);
                        seed ^= delta;
                    } else if (branch != 3) {
                        aux = (aux + step) * 941;
                    } else {
                        int current = this.state;
                        offset = Integer.reverse(current) ^ aux ^ step - current;
                        step += offset;
                    }
                } else {
                    offset = Integer.rotateRight(aux, value & 0x1f);
                    step += offset;
                }
            } else {
                delta = (this.state | seed) ^ seed & 0x205;
                seed ^= delta;
            }
            // step ^ step is zero, so acc becomes step plus step shifted right unsigned by value's
            // low five bits.
            acc = step + ((step >>> (value & 0x1f)) - (step ^ step));
            seed += (value + aux) * 759 + (aux >> (aux & 0x1f));
            // Addition binds tighter than ^, so the check value is (rotateLeft(acc, 19) + aux) XOR
            // seed.
            if ((Integer.rotateLeft(acc, 19) + aux ^ seed) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Derives one int per input, then sorts the derived ints with selection sort, ascending, or
     * descending when desc is true.
     */
    public int[] selectionSort(int[] src, boolean desc) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 139493955;
        int aux = bitCount ^ 0x8508243;
        int len = (src == null ? 0 : Math.min(src.length, 0b100000));
        int[] out = new int[len];
        int tmp = 0;

        for (int i = 0; i < len; i++) {
            int value = src[i];
            // When lowestOneBit(mix) ^ acc differs from aux, value mixes into aux through rotation
            // and byte reversal; otherwise acc is adjusted by value instead.
            if ((Integer.lowestOneBit(mix) ^ acc) != aux) {
                aux = aux ^ (mix ^ value ^ Integer.rotateLeft(aux, value & 0x1f)) ^ (Integer.reverseBytes(value) ^ mix);
            } else {
                acc -= acc + acc - (acc + value);
            }
            aux ^= (acc | value) ^ acc & 0x2c6 ^ this.state + acc;
            acc = (acc + (Integer.lowestOneBit(value) ^ mix) + mix) * 279;
            // The derived value is (rotateLeft(acc, 25) - aux) XOR mix, since - binds tighter than
            // ^.
            out[i] = Integer.rotateLeft(acc, 25) - aux ^ mix;
        }
        // Each pass finds the smallest entry (largest with desc) in out[i..len-1] and swaps it
        // into position i. When it is already there, the swap writes the entry onto itself.
        for (int i = 0; i < len; i++) {
            int min = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose chained check value equals key, or
     * -1 if none does. Every element is processed.
     */
    public int searchIndex(int[] values, int key) {
        int seed = state ^ key;
        int reverse = Integer.reverse(seed);
        int acc = 139494087;
        int aux = reverse ^ 0x85082c7;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        int found = -1;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            acc -= seed >>> (aux & 0x1f);
            int product = acc * aux;
            // Both XOR terms are zero, so step equals product, the wrapped acc * aux.
            int step = product ^ (product ^ product) + (aux ^ aux);
            int round = 3;
            // Runs three rounds (round 3, 2, 1); the round <= 0 test after computing next ends the
            // loop.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((acc ^ aux) < aux) {
                    aux += acc >> (aux & 0x1f);
                } else {
                    acc ^= acc - step ^ (acc + step) * 195;
                }
                round = next;
            }
            int squared = step ^ step * step;
            // (squared | squared) ^ (squared & 0x21d) is squared with those mask bits cleared; it
            // is XORed with the high bit of acc and with aux to form the new seed.
            seed = squared ^ (Integer.highestOneBit(acc) ^ aux ^ ((squared | squared) ^ squared & 0x21d));
            // rotateLeft(acc, 15) + aux is computed first, then XORed with seed and compared with
            // key.
            if ((Integer.rotateLeft(acc, 0b1111) + aux ^ seed) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Returns running sums of packed 64-bit words, one per input among the first 32; out[i] is the
     * wrapped sum over elements 0 to i.
     */
    public long[] expandLongs(int[] src) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 139493491;
        int aux = reverse ^ 0x8508073;
        int len = (src == null ? 0 : Math.min(src.length, 0b100000));
        long[] out = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = src[i];
            int step = acc + (acc - value) ^ value;
            // << and + bind tighter than ^, so acc = step - ((mix << s) XOR (aux + step)), where s
            // is state's low five bits.
            acc = step - (mix << (this.state & 0x1f) ^ aux + step);
            Integer.lowestOneBit(acc << (mix & 0x1f));
            int round = 2;
            // Two rounds; aux ^ aux is zero, so mix becomes reverseBytes(state) XOR acc each time,
            // and aux absorbs a multiple of state + mix.
            do {
                mix = (Integer.reverseBytes(this.state) ^ acc) + (aux ^ aux);
                aux ^= (this.state + mix) * 519;
            } while (--round > 0);
            for (int j = 0; j < 0b10; j++) {
                int current = this.state;
                // The wrapped product is compared with j (0 or 1), so the path chosen can differ
                // between the two rounds.
                if ((acc + current) * 143 < j) {
                    aux += current * aux ^ acc >> (acc & 0x1f);
                } else {
                    acc -= (Integer.bitCount(current) ^ aux) + Integer.rotateLeft(acc, mix & 0x1f);
                }
            }
            // High word (rotateLeft(acc, 1) + aux) XOR mix, low word acc's unsigned bits, added to
            // the running total.
            total += acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 1) + aux ^ mix) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from last to first, into one packed long. Null or empty input
     * returns the packing of the seeds derived from state.
     */
    public long foldLongs(long[] src) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 139493323;
        int aux = reverse ^ 0x8507fcb;
        int len = (src == null ? 0 : Math.min(src.length, 0b100000));

        for (int i = 0; i < len; i++) {
            long value = src[len - 1 - i];
            // Folding XORs the high half into the low half before the int cast: 0x0000000100000002
            // gives 3.
            int folded = (int) (value ^ value >>> 32);
            // Three rounds; shift comes from mix, which does not change until the next loop.
            for (int j = 0; j < 0b11; j++) {
                int masked = (this.state | acc) ^ acc & 0x1db;
                int shift = mix & 0x1f;
                aux += masked ^ Integer.rotateLeft(acc, shift);
                acc += aux >> shift;
            }
            for (int j = 0; j < 0b100; j++) {
                mix = aux ^ acc;
            }
            acc ^= (acc >>> (this.state & 0x1f)) - (acc ^ aux);
            mix ^= aux - acc;
            int step = aux - (mix * folded - aux * folded) + (Integer.highestOneBit(folded) ^ acc);
            aux = step + ((mix ^ step) - (acc - this.state));
        }
        // The upper 32 bits are (rotateLeft(acc, 27) - aux) XOR mix, and the lower 32 bits are acc
        // read as unsigned.
        return (long) (Integer.rotateLeft(acc, 27) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one output character for each of the first 64 input characters, in input order.
     * Each output code lies between 0x20 and 0x5f, from space to underscore. Null or empty input
     * gives the empty string.
     */
    public String scrambleText(String data) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 139493854;
        int aux = reverse ^ 0x85081de;
        String src = (data == null ? "" : data);
        int len = Math.min(src.length(), 0b1000000);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(i);
            // The branch comes from the low two bits of lowestOneBit(state) XOR acc; only branch 0
            // reads the current character.
            int branch = (Integer.lowestOneBit(this.state) ^ acc) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix += (acc ^ mix) - (acc - mix);
                } else if (branch == 2) {
                    mix ^= Integer.rotateRight(mix, aux & 0x1f);
                } else {
                    delta = mix + aux + (this.state + aux);
                    acc ^= delta;
                }
            } else {
                // The char is promoted to int before byte reversal, so its bits land in the top
                // bytes: 'A' (0x41) becomes 0x41000000.
                delta = Integer.reverseBytes(ch) ^ aux;
                acc ^= delta;
            }
            acc += this.state * mix;
            mix -= Integer.rotateRight(acc, mix & 0x1f) ^ acc - this.state;
            aux += acc + aux;
            // Two rounds, each adding a rotation of mix by state's low five bits plus (state +
            // aux) * 739.
            for (int j = 0; j < 0b10; j++) {
                aux += Integer.rotateLeft(mix, this.state & 0x1f) + (this.state + aux) * 739;
            }
            // Six masked bits give 0 to 63, and adding 0x20 maps them to codes 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 0b10111) ^ mix ^ aux) & 0b111111) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Emits one character for each of the first 64 input characters, walking from last to first,
     * so the output runs in reversed input order. Every code falls between 0x20 and 0x5f.
     */
    public String mixString(String data) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 139493537;
        int aux = bitCount ^ 0x85080a1;
        String src = (data == null ? "" : data);
        int len = Math.min(src.length(), 0b1000000);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int step = mix + ((acc | mix) ^ acc & 0x3cf);
            acc -= aux;
            Integer.lowestOneBit(step);
            // Three rounds of the same masked XOR on acc; aux does not change inside the loop.
            for (int j = 0; j < 0b11; j++) {
                acc ^= (acc | aux) ^ acc & 0xb6;
            }
            mix = step ^ ((acc | acc) ^ acc & 0xf3);
            // The character is XORed into aux, so it affects this output and every later one.
            aux ^= ch;
            // Six bits of the mixed word plus 0x20 give a code from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(acc, 0b1110) ^ mix ^ aux) & 0b111111) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 elements whose chained check value equals key, or
     * -1; no element is skipped.
     */
    public int findRotateIndex(int[] values, int key) {
        int seed = state ^ key;
        Integer.reverse(seed);
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        int acc = 139494130;
        int found = -1;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int shift = value & 0x1f;
            int rotated = Integer.rotateLeft(seed, shift);
            // - binds tighter than ^, and rotated - rotated is zero, so step starts equal to acc.
            int step = acc ^ rotated - rotated;
            int mixed = rotated ^ (step ^ value);
            // The low two bits of (state | mixed) ^ (mixed & 0x94) choose how step or mixed is
            // adjusted.
            int branch = ((state | mixed) ^ mixed & 0x94) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            mixed ^= seed - step;
                        }
                    } else {
                        step = mixed + mixed + Integer.rotateRight(step, mixed & 0x1f);
                    }
                } else {
                    step -= ((value | seed) ^ seed & 0x13a) - (seed >> shift);
                }
            } else {
                step -= (step + step) * 27;
            }
            seed = (mixed + step) * 841;
            acc = step + (seed + step - Integer.rotateRight(seed, step & 0x1f));
            // Four rounds; the comparison uses seed and acc, which stay fixed inside the loop, so
            // all four rounds take the same path.
            for (int j = 0; j < 0b100; j++) {
                if ((acc ^ seed) >= seed) {
                    mixed += seed + seed - ((seed | seed) ^ seed & 0x1c1);
                } else {
                    mixed = Integer.bitCount(j) ^ mixed ^ mixed;
                }
            }
            if ((Integer.rotateLeft(acc, 0b1011) ^ seed ^ mixed) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 bytes to one derived byte. The chain starts from seed XOR state,
     * so the same data with a different seed or state gives different bytes. Null data gives an
     * empty array.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int mixed = seed ^ this.state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 139493267;
        int aux = reverseBytes ^ 0x8507f93;
        int len = (data == null ? 0 : Math.min(data.length, 0b100000));
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte value = data[i];
            for (int j = 0; j < 0b10; j++) {
                // Two rounds; shifting mixed by acc's low five bits and adding acc squared both
                // use values fixed within the loop.
                aux ^= mixed << (acc & 0x1f) ^ acc * acc;
            }
            Integer.lowestOneBit(value);
            // value is a signed byte and widens with sign extension, so byte -1 enters as
            // 0xffffffff.
            aux += (acc ^ value) - (Integer.highestOneBit(this.state) ^ acc);
            int current = this.state;
            mixed = acc & 0x2b2 ^ (value | acc) ^ (aux + current) * 951;
            int step = aux + current + (aux - mixed);
            acc = step + (step - mixed - (current + mixed) * 723);
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 16) + aux) XOR mixed.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) + aux ^ mixed);
        }
        return out;
    }

    /**
     * Starts a total at zero and subtracts one packed 64-bit word per element among the first 32.
     * out[i] is the negated wrapped sum of the words for elements 0 to i.
     */
    public long[] runningDifference(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 139493703;
        int aux = bitCount ^ 0x8508147;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        long[] out = new long[len];
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.reverseBytes(acc);
            // Three rounds, each subtracting reverseBytes(state) XOR aux from aux.
            for (int j = 0; j < 0b11; j++) {
                aux -= Integer.reverseBytes(this.state) ^ aux;
            }
            mix -= (this.state + mix) * 669;
            acc = acc - (aux * value - (aux ^ acc)) + (aux - value ^ aux * mix);
            aux ^= mix - value;
            // The subtracted word has (rotateLeft(acc, 20) - aux) XOR mix in its upper half and
            // acc's unsigned bits in its lower half.
            total -= (long) (Integer.rotateLeft(acc, 20) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes a single int with state in a fixed number of steps and no loop over data.
     */
    public int mixInt(int value) {
        int seed = this.state ^ value;
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 139493240;
        int aux = reverseBytes ^ 0x8507f78;
        int current = this.state;
        int shifted = seed - (aux >>> (current & 0x1f));
        // The literal constants equal the starting aux and acc seeds, so this line does not depend
        // on the later loop's changes to acc.
        int mixed = shifted - ((0x8507f78 ^ shifted) + (value + 139493240) * 251);
        Integer.rotateRight(139493240, current & 0x1f);
        // Two rounds of acc += state * aux, with wrapping multiplication.
        for (int i = 0; i < 0b10; i++) {
            acc += this.state * aux;
        }
        return Integer.rotateLeft((acc >>> (acc & 0x1f)) + (Integer.lowestOneBit(acc) ^ mixed), 17) ^ mixed ^ aux;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each, row by row and left to right, into one
     * packed long; null rows are skipped. Null or empty input returns the packing of the starting
     * seeds.
     */
    public long hashMatrix(int[][] rows) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 139493330;
        int aux = bitCount ^ 0x8507fd2;
        int rowCount = (rows == null ? 0 : Math.min(rows.length, 0b10000));

        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 0b10000);
                for (int col = 0; col < width; col++) {
                    int value = rows[row][col];
                    int current = this.state;
                    // - binds tighter than &, so the branch is (mix - state) & 3.
                    int branch = mix - current & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch == 1) {
                            aux += mix ^ mix ^ ((aux | acc) ^ aux & 0xef);
                        } else if (branch == 2) {
                            mix = (mix ^ aux) - (mix ^ Integer.bitCount(value));
                        } else {
                            if (branch != 3) {
                                acc = aux ^ mix;
                                delta = (current | mix) ^ mix & 0x201;
                            } else {
                                delta = (Integer.reverse(aux) ^ mix) + (acc + acc);
                            }
                            acc ^= delta;
                        }
                    } else {
                        delta = (acc >> (mix & 0x1f)) - acc * aux;
                        acc ^= delta;
                    }
                    int step = acc - (Integer.reverseBytes(acc) ^ acc ^ (acc + acc) * 987);
                    mix += mix + aux;
                    aux ^= (aux >> (value & 0x1f)) + (step ^ aux);
                    // Four rounds of step += mix * step multiply step by (1 + mix) each time, with
                    // wrapping.
                    for (int j = 0; j < 0b100; j++) {
                        step += mix * step;
                    }
                    acc = step + (aux >>> (aux & 0x1f) ^ ((aux | mix) ^ aux & 0x318));
                }
            }
        }
        // The upper half is rotateLeft(acc, 15) XOR mix XOR aux, and the lower half is acc's
        // unsigned bits.
        return (long) (Integer.rotateLeft(acc, 15) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, last to first, into one packed long. Elements that land on branch
     * 2 or 3 skip the final mix update.
     */
    public long reduceLongs(long[] values) {
        int mix = this.state;
        int acc = Integer.reverse(mix) ^ 0x85080aa;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));

        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            int round = 3;
            // Three rounds; next is taken before the exit test, so round values 3, 2 and 1 run the
            // body.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (round + 139493545 == mix) {
                    mix += Integer.highestOneBit(acc) ^ acc;
                } else {
                    mix = mix + acc - ((0x85080aa | next) ^ 0xaa);
                }
                round = next;
            }
            int step = mix + (139493546 - folded) - ((0x85080aa | folded) ^ 0x28);
            acc += (139493546 + step) * 189;
            mix = step ^ (Integer.reverseBytes(step) ^ acc);
            // * binds tighter than &, so the branch is the low two bits of (folded + mix) * 187.
            int branch = (folded + mix) * 187 & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        // continue moves straight to the next element, so mix keeps its value from
                        // the line above.
                        continue;
                    }
                    if (branch == 3) {
                        acc ^= 0x850800a;
                        continue;
                    }
                    delta = (mix | mix) ^ mix & 0xbb;
                } else {
                    delta = (0x85080aa | mix) ^ 0xa8;
                }
                mix ^= delta;
            } else {
                mix -= (this.state + mix) * 345;
            }
        }
        // The upper half adds a rotated constant to acc and XORs the sum with mix; the lower half
        // is acc's unsigned bits.
        return (long) (Integer.rotateLeft(139493546, 14) + acc ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one packed long, reading each row from its last
     * cell to its first. Null rows are skipped.
     */
    public long foldMatrix(int[][] rows) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 139493252;
        int aux = reverseBytes ^ 0x8507f84;
        int rowCount = (rows == null ? 0 : Math.min(rows.length, 0b10000));

        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 0b10000);
                for (int col = 0; col < width; col++) {
                    // width - 1 - col walks the clipped row backwards, so only its first 16 cells
                    // are used.
                    int value = rows[row][width - 1 - col];
                    int current = this.state;
                    int step = aux - (aux ^ value ^ ((aux | current) ^ aux & 0x26));
                    int scaled = (step + step) * 123;
                    aux = acc * value;
                    int round = 3;
                    // + binds tighter than &, so the branch is (scaled + acc) & 3.
                    int branch = scaled + acc & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                aux ^= current + acc;
                            } else {
                                acc = (scaled + value) * 113;
                            }
                        } else {
                            acc += (acc | acc) ^ acc & 0x3bf;
                        }
                    } else {
                        aux -= (acc >> (acc & 0x1f)) + aux * aux;
                    }
                    // Three rounds. Each compares acc shifted by scaled's low five bits with
                    // scaled to choose which term is subtracted from acc.
                    while (true) {
                        int next = round - 1;
                        if (round <= 0) {
                            break;
                        }
                        acc -= acc << (scaled & 0x1f) >= scaled ? ((acc | aux) ^ acc & 0x33f) - (aux ^ value)
                                : (this.state + aux) * 911 ^ (aux ^ aux);
                        round = next;
                    }
                    // mix is replaced for each cell rather than accumulated; only the final cell's
                    // value reaches the result directly.
                    mix = scaled - (Integer.reverseBytes(aux) ^ aux ^ (Integer.highestOneBit(acc) ^ aux));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) + aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running XORs: out[i] is the XOR of the packed 64-bit words derived for elements 0 to
     * i among the first 32, so no overflow can occur.
     */
    public long[] xorLongs(int[] values) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        long[] out = new long[len];
        int acc = 139493512;
        long total = 0L;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int current = this.state;
            // acc ^ acc is zero, so this XOR leaves acc unchanged.
            acc ^= acc ^ acc;
            int flipped = Integer.reverseBytes(current) ^ acc;
            int latest = this.state;
            int aux = flipped ^ (mix ^ latest);
            // When mix ^ state is below acc, acc is rebuilt with value mixed in; otherwise mix is
            // replaced by (acc + value) * 189.
            if ((mix ^ latest) < acc) {
                acc = mix - (acc + ((acc + aux) * 163 ^ acc >> (value & 0x1f))) ^ mix - latest;
            } else {
                mix = (acc + value) * 189;
            }
            int step = mix ^ aux * mix;
            int round = 2;
            // Two rounds of rebuilding acc from step and aux; step and aux stay fixed inside the
            // loop.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int mixed = ((step | aux) ^ step & 0x288) - (Integer.highestOneBit(acc) ^ step);
                acc = mixed - (((this.state | aux) ^ aux & 0x237) + ((aux | mixed) ^ aux & 0x132));
                round = next;
            }
            mix = step + (step - value);
            // The upper half is (rotateLeft(acc, 23) - aux) XOR mix and the lower half is acc's
            // unsigned bits, XORed into the total.
            total ^= (long) (Integer.rotateLeft(acc, 23) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Places each of the first 32 values into one of seven buckets, numbered 0 to 6, chosen from a
     * chained derived word. Each value is stored XORed with that element's aux. The map lists
     * buckets in the order they are first used, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 139493995;
        int aux = reverseBytes ^ 0x850826b;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int step = aux - ((mix | acc) ^ acc & 0x129);
            mix = acc - acc;
            int round = 1;
            // Runs the body once, since round starts at 1.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((step ^ next) > step) {
                    step = mix - step - (step + mix) * 465;
                } else {
                    acc = step << (acc & 0x1f);
                }
                round = next;
            }
            int mixed = acc ^ ((this.state | step) ^ step & 0x21f);
            aux = step - (Integer.rotateRight(mix, mix & 0x1f) ^ mixed << (step & 0x1f));
            acc = mixed - ((Integer.lowestOneBit(this.state) ^ aux) - (Integer.highestOneBit(this.state) ^ mix));
            // Masking with 0x7fffffff clears the sign bit, so % 7 gives 0 to 6. Without the mask a
            // negative word could give a negative bucket, for example -9 % 7 = -2.
            int bucket = ((Integer.rotateLeft(acc, 8) + aux ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored number is value XOR aux, not the original value.
            list.add(Integer.valueOf(value ^ aux));
        }
        return groups;
    }

    /**
     * Hashes one int by first passing it through a new IntHasher2's scramble, then mixing that
     * result with state. Three derived parts are folded into rotated, and the return value
     * combines rotated, state and the flipped seed.
     */
    public int crossMix(int value) {
        int[] parts = new int[3];
        int hashed = new IntHasher2().scramble(value);
        int seed = state ^ hashed;
        int flipped = Integer.reverseBytes(seed) ^ 0x850818a;
        int step = 0x850818a ^ seed - flipped;
        int rotated = seed - Integer.rotateLeft(step, step & 0x1f);
        int mixed = step ^ (step + flipped) * 895 ^ flipped * hashed - (flipped + hashed);
        parts[0] = mixed - state;
        parts[1] = flipped - mixed;
        parts[2] = hashed ^ rotated;
        // The parts are applied in index order; each round rotates by mixed's low five bits, which
        // stays fixed.
        for (int i = 0; i < 3; i++) {
            rotated ^= rotated - parts[i] ^ Integer.rotateLeft(rotated, mixed & 0x1f);
        }
        return state * rotated ^ flipped ^ (rotated ^ Integer.rotateLeft(mixed, 10));
    }

    /**
     * Returns the last index among the first 32 elements whose chained check value equals key, or
     * -1.
     */
    public int locateIndex(int[] values, int key) {
        int seed = state ^ key;
        int bitCount = Integer.bitCount(seed);
        int acc = 139493382;
        int aux = bitCount ^ 0x8508006;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        int found = -1;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            int step = acc - (aux * acc ^ (Integer.bitCount(seed) ^ aux));
            int round = 4;
            // Four rounds; seed + round uses round values 4, 3, 2, 1, so each round's multiplier
            // differs.
            do {
                int mixed = step ^ step + value;
                step = mixed + (mixed + mixed + (seed + round) * 557);
            } while (--round > 0);
            acc = step + (step + aux - (state + seed));
            aux = (Integer.rotateLeft(aux, seed & 0x1f) >> (state & 0x1f)) + ((seed | acc) ^ seed & 0x266);
            seed += acc << (acc & 0x1f) ^ seed + seed;
            // - binds tighter than ^, so the check is (rotateLeft(acc, 24) - aux) XOR seed.
            if ((Integer.rotateLeft(acc, 24) - aux ^ seed) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters of a string with key and state into one int. Null counts as
     * the empty string, which returns a value built from the seeds alone.
     */
    public int hashString(String data, int key) {
        int seed = key ^ state;
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 139494057;
        int aux = reverseBytes ^ 0x85082a9;
        String src = (data == null ? "" : data);
        int len = Math.min(src.length(), 0b1000000);
        int i = 0;
        while (i < len) {
            // Each character is XORed into seed before the round work for that position.
            seed ^= src.charAt(i);
            int base = acc ^ (state ^ acc);
            int passes = 3;
            // passes is set up here for the do-while further below, which runs three times.
            int step = aux + base + base * seed;
            int round = 3;
            // Three rounds; the comparison of state ^ seed with base chooses whether step or seed
            // changes.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((state ^ seed) <= base) {
                    step -= base >>> (seed & 0x1f);
                } else {
                    seed = seed * next - (base >>> (seed & 0x1f));
                }
                round = next;
            }
            acc = (step | seed) ^ step & 0x2cb ^ state + step;
            // Three passes. A pass lowers acc when the wrapped step * acc does not exceed acc, and
            // otherwise grows seed.
            do {
                if (step * acc <= acc) {
                    acc -= Integer.rotateLeft(step, seed & 0x1f) ^ state + acc;
                } else {
                    seed += seed ^ step;
                }
            } while (--passes > 0);
            i++;
            // aux is step shifted left by its own low five bits and feeds the next character's
            // step.
            aux = step << (step & 0x1f);
        }
        return Integer.rotateLeft(acc, 15) ^ seed ^ aux;
    }

    /**
     * Places each of the first 32 values, read last to first, into one of five buckets numbered 0
     * to 4. Each value is stored XORed with acc. A TreeMap is used, so buckets come out in
     * ascending key order while each list keeps processing order.
     */
    public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
        int mix = this.state;
        int acc = 0x8508103 ^ Integer.reverse(mix);
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            mix -= Integer.lowestOneBit(this.state) ^ acc;
            int step = ((mix | value) ^ mix & 0x19b) - (Integer.lowestOneBit(mix) ^ acc);
            int round = 2;
            // Two rounds; when acc ^ mix equals mix, which happens when acc is zero, step is
            // changed instead of acc.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((acc ^ mix) != mix) {
                    acc = this.state * step;
                } else {
                    step -= (this.state + step) * 523;
                }
                round = next;
            }
            // The sign bit is cleared before % 5 so the bucket lies in 0 to 4.
            int bucket = ((Integer.rotateLeft(step, 16) ^ mix ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Returns the last index among the first 32 elements whose check value equals key, or -1.
     */
    public int scanIndex(int[] values, int key) {
        int seed = state ^ key;
        int aux = Integer.bitCount(seed) ^ 0x850816e;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        int found = -1;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.bitCount(seed);
            seed ^= value;
            // Three rounds, each subtracting aux shifted right by state's low five bits from seed.
            for (int j = 0; j < 0b11; j++) {
                seed -= aux >> (state & 0x1f);
            }
            // + binds tighter than ^, so seed is XORed with ((highestOneBit(aux) ^ aux) + (seed
            // >>> s)), and a rotation of aux is added afterwards.
            seed = (seed ^ (Integer.highestOneBit(aux) ^ aux) + (seed >>> (state & 0x1f))) + Integer.rotateRight(aux, 14);
            aux -= (0x850816e ^ seed) + (state + seed) * 961;
            // The check subtracts aux from a rotated constant, then XORs the result with seed.
            if ((Integer.rotateLeft(139493742, 23) - aux ^ seed) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes one int with state in a fixed sequence of steps.
     */
    public int scrambleInt(int value) {
        int seed = this.state ^ value;
        int aux = Integer.bitCount(seed) ^ 0x850816e;
        int step;
        // seed appears on both sides, so the test reduces to reverseBytes(state) != 0; with any
        // nonzero state the first path runs.
        if ((Integer.reverseBytes(this.state) ^ seed) != seed) {
            step = aux - 139493742 * value;
            seed ^= ((0x850816e | step) ^ 0x2a) + step * step;
        } else {
            step = aux - (aux + 139493742 - (0x850816e ^ Integer.reverseBytes(value)));
        }
        Integer.reverse(value);
        int round = 2;
        // Two rounds, each subtracting reverseBytes(state) XOR step from seed.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            seed -= Integer.reverseBytes(this.state) ^ step;
            round = next;
        }
        int current = this.state;
        // seed ^ seed is zero, so the result is (state * step) XOR (rotateLeft(..., 5) - step).
        return current * step ^ (seed ^ seed) ^ Integer.rotateLeft(((seed | current) ^ seed & 0x39a) - (seed ^ step), 5) - step;
    }

    /**
     * Hashes one int with state through two rounds of seed mixing, then a few rotations combined
     * into the result.
     */
    public int foldInt(int value) {
        int seed = state ^ value;
        int aux = Integer.bitCount(seed) ^ 0x85082b8;
        int round = 2;
        // Two rounds; aux stays fixed, so only seed changes.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            seed = seed + seed * 139494072 - ((aux + aux) * 265 ^ 0x85080b8);
            round = next;
        }
        // - binds tighter than ^ and aux - aux is zero, so base = 139494072 - (seed + value) *
        // 379.
        int base = 139494072 - (aux - aux ^ (seed + value) * 379);
        int mixed = seed ^ Integer.rotateRight(aux, state & 0x1f) + (aux << (state & 0x1f));
        int rotated = Integer.rotateLeft(mixed, aux & 0x1f);
        int folded = mixed - (Integer.reverseBytes(value) ^ base ^ rotated);
        int tail = aux - Integer.rotateLeft(base, folded & 0x1f);
        return Integer.rotateLeft(base, 12) ^ folded ^ tail;
    }

    /**
     * Runs Euclid's algorithm on two positive numbers built from |left| and |right| plus small
     * derived offsets, and XORs the gcd with derived words. The offsets make the result differ
     * from the plain gcd of the inputs.
     */
    public long gcdMix(int left, int right) {
        int seed = left ^ right ^ state;
        int bitCount = Integer.bitCount(seed);
        int acc = 139493533;
        int aux = bitCount ^ 0x850809d;
        int offset = aux + (bitCount ^ aux - seed);
        int round = 3;
        // Three rounds; seed loses acc * round for round values 3, 2, 1.
        do {
            acc += (acc | seed) ^ acc & 0xcf;
            seed -= acc * round;
        } while (--round > 0);
        int diff = acc - offset;
        int tail;
        // The first path runs when diff shifted left by acc's low five bits exceeds 29.
        if (diff << (acc & 0x1f) > 29) {
            seed ^= diff * seed ^ seed + left;
            tail = diff ^ seed - left;
        } else {
            tail = (state ^ acc) - seed * seed;
        }
        // Only the low 8 bits of shift are used below, adding 0 to 255 to the divisor.
        int shift = acc - state;
        // Euclid's algorithm on the shifted absolute values
        long dividend = Math.abs((long) left) + (seed & 0xff) + 1L;
        // Both operands are at least 1, and the long cast keeps abs of Integer.MIN_VALUE positive,
        // so no modulo by zero occurs on the first step.
        long divisor = Math.abs((long) right) + (shift & 0xff) + 1L;
        // Example: dividend 12 and divisor 8 give remainders 4 and then 0. The loop returns at
        // previous = 4, the gcd, XORed with the derived tail.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (seed ^ Integer.rotateLeft(shift, 20) - tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Returns the last index among the first 32 elements whose chained check value equals key, or
     * -1; every element is processed.
     */
    public int lookupIndex(int[] values, int key) {
        int seed = state ^ key;
        int reverse = Integer.reverse(seed);
        int acc = 139494028;
        int aux = reverse ^ 0x850828c;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));
        int found = -1;

        for (int i = 0; i < len; i++) {
            int value = values[i];
            // When highestOneBit(acc) ^ aux equals seed, value mixes into acc; otherwise aux grows
            // by acc and seed.
            if ((Integer.highestOneBit(acc) ^ aux) == seed) {
                acc = acc + ((acc + value) * 91 + (seed + aux)) ^ aux - seed;
            } else {
                aux = aux + acc + (aux + seed);
            }
            acc -= (aux | acc) ^ aux & 0xa4 ^ seed + seed;
            // value enters aux through a masked XOR with acc, and seed is added after the shift.
            aux = (aux ^ ((value | acc) ^ acc & 0x5f ^ aux << (seed & 0x1f))) + seed;
            if ((Integer.rotateLeft(acc, 5) ^ seed ^ aux) == key) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes two ints together with state. The first path is taken when base ^ seed exceeds base.
     */
    public int mixPair(int left, int right) {
        int seed = right ^ left ^ this.state;
        Integer.reverse(seed);
        int rotated = Integer.rotateRight(seed, this.state & 0x1f) ^ ((seed | 0x85080ab) ^ seed & 0x45);
        int base = 0x85080ab ^ Integer.lowestOneBit(rotated) ^ seed * rotated;
        int step;
        if ((base ^ seed) > base) {
            int current = this.state;
            int diff = rotated - (base * current + ((current | seed) ^ seed & 5));
            // diff | diff is diff, so step is (diff & 0xcc) XOR diff, that is diff with those bits
            // cleared.
            step = diff & 0xcc ^ (diff | diff);
        } else {
            step = rotated - (((base | left) ^ base & 0x222) + (Integer.lowestOneBit(left) ^ seed));
        }
        int sum = base + ((left | step) ^ step & 0x3a8 ^ seed - this.state);
        // The result combines a rotation of sum with seed, sum and step through wrapping addition
        // and subtraction.
        return Integer.rotateLeft(sum, 24) ^ seed - (sum - seed) + (step ^ sum) ^ step;
    }

    /**
     * Hashes one int with state through a few conditional adjustments and wrapping products of
     * value with step.
     */
    public int permuteInt(int value) {
        int seed = this.state ^ value;
        int aux = Integer.reverseBytes(seed) ^ 0x8508057;
        int branch = (aux ^ aux) & 3;
        if (branch != 0) {
            if (branch == 1) {
                seed ^= (0x8508057 | seed) ^ seed & 0x1c7;
            }
        } else {
            aux -= (0x8508057 | aux) ^ aux & 0x1a8;
        }
        int sum = seed + aux;
        int step;
        // Compares the wrapped sum with seed, so which path runs depends on aux's sign and on
        // overflow.
        if (sum < seed) {
            int current = this.state;
            step = aux + (sum * 785 ^ aux - current);
            Integer.highestOneBit(current);
        } else {
            step = aux ^ aux * value - seed * value;
        }
        int diff = step - this.state;
        int product = seed + value * step;
        // - binds tighter than ^, so the rotated diff has the bracketed term subtracted before the
        // XOR with product.
        return product ^ Integer.rotateLeft(diff, 16) - (diff - step ^ diff * product ^ step);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, left to right, into one packed long; null rows are
     * skipped.
     */
    public long hashGrid(int[][] rows) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 139493596;
        int aux = reverseBytes ^ 0x85080dc;
        int rowCount = (rows == null ? 0 : Math.min(rows.length, 0b10000));

        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 0b10000);
                for (int col = 0; col < width; col++) {
                    // Each cell enters only as a rotate distance of its low five bits, so cells
                    // that agree in those bits hash the same.
                    int step = aux - Integer.rotateLeft(mix, rows[row][col] & 0x1f);
                    mix += mix >> (mix & 0x1f) ^ (mix + mix) * 797;
                    int sum = step + (mix ^ acc);
                    // sum ^ (sum ^ acc) is acc, so aux takes acc's value.
                    aux = sum ^ (sum ^ acc);
                    acc = acc + mix - (Integer.highestOneBit(acc) ^ aux);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) + aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters into chunks, cutting after a character when the low
     * two bits of the test word are zero. Any remainder becomes the last chunk, and null or empty
     * input gives an empty list.
     */
    public List<String> chunkText(String data) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 139493679;
        int aux = bitCount ^ 0x850812f;
        String src = (data == null ? "" : data);
        int len = Math.min(src.length(), 0b1000000);
        List<String> result = new ArrayList<String>();

        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = src.charAt(len - 1 - i);
            int base = acc ^ mix - mix;
            int step = aux - (mix * mix + base * base);
            mix ^= step;
            // The character code is added here, so it steers acc, aux and the later cuts.
            int sum = mix + ch;
            int current = this.state;
            acc = base + current ^ sum * 125;
            // The wrapped comparison selects which formulas rebuild aux and acc.
            if ((acc ^ step) < acc) {
                aux = step ^ ((step | current) ^ step & 0x3d5) - (acc - current);
                acc = aux - current - ((mix | current) ^ mix & 0x3b6);
            } else {
                aux = step - (sum * 745 + (current + mix) * 165);
            }
            buf = buf.append(ch);
            if (((Integer.rotateLeft(acc, 22) - aux ^ mix) & 0b11) == 0) {
                result.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            result.add(buf.toString());
        }
        return result;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long; each long's halves are XORed
     * together before mixing.
     */
    public long digestLongs(long[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 139493360;
        int aux = bitCount ^ 0x8507ff0;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));

        for (int i = 0; i < len; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            aux = Integer.rotateRight(mix, mix & 0x1f) - ((aux | acc) ^ acc & 0xc3);
            // The masked term is compared with mix to choose between resetting aux to a rotation
            // of mix and rebuilding acc.
            if (((aux | mix) ^ aux & 0x2b7) <= mix) {
                aux = Integer.rotateLeft(mix, this.state & 0x1f);
            } else {
                acc = (mix ^ acc) - (Integer.bitCount(0) ^ mix);
            }
            int step = mix - (mix * aux - (aux + folded));
            // acc -= acc + step leaves acc = -step under wrapping arithmetic.
            acc -= acc + step;
            mix = ((folded | step) ^ step & 0xbe) - (step >>> (acc & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 27) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds the first 32 longs, in order, into one packed long; aux is stirred three times per
     * element before folded is used.
     */
    public long compressLongs(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 139494176;
        int aux = reverse ^ 0x8508320;
        int len = (values == null ? 0 : Math.min(values.length, 0b100000));

        for (int i = 0; i < len; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int round = 3;
            // Three rounds; the first path runs only when acc rotated by state's low bits equals
            // the current round number.
            do {
                int delta;
                if (Integer.rotateLeft(acc, this.state & 0x1f) == round) {
                    delta = this.state * aux;
                } else {
                    aux = acc - aux;
                    delta = Integer.rotateLeft(acc, this.state & 0x1f);
                }
                aux ^= delta;
            } while (--round > 0);
            int step = acc ^ aux + mix;
            int shift = folded & 0x1f;
            int mixed = mix ^ Integer.rotateRight(step, shift) - Integer.rotateLeft(aux, mix & 0x1f);
            // The low two bits of mixed with its top set bit cleared select how step or mixed is
            // adjusted.
            int branch = 3 & (Integer.highestOneBit(mixed) ^ mixed);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step += (step + step) * 985 - (this.state ^ mixed);
                    } else {
                        step -= step + aux;
                    }
                } else {
                    int current = this.state;
                    step = (current ^ mixed) + (aux >>> (current & 0x1f));
                }
            } else {
                mixed ^= Integer.rotateLeft(mixed, shift);
            }
            int sum = mixed + aux;
            acc = step + ((step + step) * 513 ^ Integer.rotateLeft(aux, sum & 0x1f));
            mix = sum - (aux - folded);
        }
        return (long) (Integer.rotateLeft(acc, 29) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 rows of up to 16 cells, each row read from its last cell to its first, into
     * one packed long. Null rows are skipped.
     */
    public long foldGrid(int[][] rows) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 139493940;
        int aux = reverse ^ 0x8508234;
        int rowCount = (rows == null ? 0 : Math.min(rows.length, 0b10000));

        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 0b10000);
                for (int col = 0; col < width; col++) {
                    int value = rows[row][width - 1 - col];
                    int round = 1;
                    // Runs the body once, since round starts at 1.
                    while (true) {
                        int next = round - 1;
                        if (round <= 0) {
                            break;
                        }
                        if ((acc + acc) * 695 > mix) {
                            aux += Integer.lowestOneBit(this.state) ^ mix;
                        } else {
                            acc -= aux - next;
                        }
                        round = next;
                    }
                    // The four terms are computed before the loop below changes acc, so each round
                    // uses values taken from the same snapshot.
                    int[] terms = {this.state * aux, (aux + mix) * 389, Integer.reverseBytes(acc) ^ acc, mix & 0x2ba ^ (mix | acc)};
                    for (int j = 0; j < 4; j++) {
                        acc ^= (terms[j] | acc) ^ acc & 0x114;
                    }
                    // The cell enters only here, byte-reversed and XORed with mix.
                    aux -= (mix + acc) * 503 + (Integer.reverseBytes(value) ^ mix);
                    int doubled = aux + aux;
                    acc = acc + doubled * 241 ^ doubled;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) + aux ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes two ints together with state using two conditional rounds on step and base.
     */
    public int blendPair(int left, int right) {
        int seed = right ^ left ^ state;
        int aux = Integer.reverseBytes(seed) ^ 0x8508102;
        int base = 0x8508102 ^ aux + 139493634;
        int step = seed - ((Integer.bitCount(left) ^ aux) - Integer.rotateLeft(aux, base & 0x1f));
        int round = 2;
        // Two rounds; each compares step rotated by state's low five bits with step to choose
        // whether base or step changes.
        do {
            if (Integer.rotateLeft(step, state & 0x1f) > step) {
                base -= base ^ base ^ base * aux;
            } else {
                step -= (aux | base) ^ aux & 0x180;
            }
        } while (--round > 0);
        return step * base ^ step ^ Integer.rotateLeft(base, 21) - aux;
    }

}
