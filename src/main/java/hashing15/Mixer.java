/*
 * Turns ints, longs, doubles, bytes, strings, arrays, matrices and maps into scrambled,
 * deterministic outputs using shifts, rotations, bit and byte reversals, XOR and wrapping
 * multiplication. Every method reads the public mutable seed field at call time, so changing seed
 * changes later results. No method writes any field, so calls do not affect one another. Array
 * inputs are capped at 32 elements, text at 64 characters, matrices at 16 by 16 and generated
 * lists at 64 items, and null arrays, strings and maps are treated as empty. Most methods carry
 * running state from one element to the next, so an output can depend on earlier elements as well
 * as the current one.
 */
package hashing15;

import app.hash75.MixHasher7;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer
 * Each method applies a distinct flavor of bit manipulation with seed-sensitive control flow.
 */
public final class Mixer {
    /**
     * Public and mutable; methods read it on entry and many re-read it inside their loops, so a
     * new value takes effect on the next call. No method in the class assigns it.
     */
    public int seed = 258323;
    public final long modulus;

    public Mixer() {
        modulus = 55334441L;
    }

    /**
     * XOR makes base the same for (x, y) and (y, x), but later steps also use x on its own, in
     * pivot + x and in the shift tag >>> (x & 0x1f). Swapping the arguments can therefore change
     * the result.
     */
    public int mixInts(int x, int y) {
        int base = y ^ x ^ seed;
        int tag = Integer.reverse(base) ^ 0x34c5920;
        int acc = base * tag;
        // acc - acc is zero, so pivot starts at 55335200 whatever the inputs are.
        int pivot = 55335200 + (acc - acc);
        // The unsigned shift leaves a non-negative value, so the test holds when any bit survives
        // the shift; tag == 0 gives 0 and takes the else branch.
        if (tag >>> (tag & 0x1f) >= 1) {
            acc -= (pivot + x) * 191 + (Integer.reverseBytes(pivot) ^ pivot);
        } else {
            pivot ^= acc + pivot + (acc + tag) * 411;
        }
        // & binds tighter than ^, so this is ((tag | pivot) ^ (tag & 0x39b)) & 3, a phase from 0
        // to 3 that picks one of four branches.
        int phase = ((tag | pivot) ^ tag & 0x39b) & 3;
        if (phase != 0) {
            if (phase != 1) {
                if (phase != 2) {
                    acc -= tag >>> (x & 0x1f);
                } else {
                    Integer.reverseBytes(seed);
                }
            } else {
                pivot += acc + pivot ^ (pivot + pivot) * 39;
            }
        } else {
            Integer.reverseBytes(acc);
        }
        int folded = acc ^ pivot ^ pivot;
        int scaled = (acc + folded) * 649;
        // The sum binds before the final XOR, so the return is (rotateLeft(...) + scaled) ^ acc;
        // folded & 0x1f keeps the inner rotation within 0..31.
        return Integer.rotateLeft(folded ^ Integer.rotateLeft(scaled, folded & 0x1f), 5) + scaled ^ acc;
    }

    /**
     * Maps the first 64 characters of text to a string of the same length. state, acc and bias
     * carry over between characters, so each output character depends on the current character and
     * on every earlier one.
     */
    public String mixString(String text) {
        int state = this.seed;
        int count = Integer.bitCount(state);
        int acc = 55334511;
        int bias = count ^ 0x34c566f;
        if (text == null) {
            text = "";
        }
        // Longer text is truncated: a 100-character input yields a 64-character result, and null
        // or "" yields "".
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int base = acc + bias + (bias ^ Integer.reverse(this.seed));
            int mix = (acc >> (this.seed & 0x1f)) - Integer.rotateLeft(base, acc & 0x1f) ^ acc;
            // Subtraction binds before &, so phase is (state - base) & 3, in 0..3.
            int phase = state - base & 3;
            if (phase != 0) {
                if (phase != 1) {
                    int step;
                    if (phase != 2) {
                        if (phase != 3) {
                            mix = Integer.rotateRight(state, this.seed & 0x1f) + Integer.rotateRight(base, state & 0x1f);
                        } else {
                            step = Integer.reverseBytes(state) ^ base;
                            state += step;
                        }
                    } else {
                        step = mix << (mix & 0x1f);
                        state += step;
                    }
                } else {
                    state -= base + base - Integer.rotateLeft(base, base & 0x1f);
                }
            } else {
                // In phase 0 the character enters mix directly; in the other phases it first
                // enters through the state update after the four rounds.
                mix = base ^ ch;
            }
            bias = Integer.rotateRight(state, state & 0x1f);
            // Each round XORs state with zero (mix ^ mix) and sets mix to 3 * mix, so four rounds
            // multiply mix by 81 with int wraparound.
            for (int round = 0; round < 4; round++) {
                state ^= mix ^ mix;
                mix += mix + mix;
            }
            state ^= bias * state - (ch + mix);
            acc = mix ^ ((mix | state) ^ mix & 0x15a) - (state + mix) * 737;
            // & 0x3f keeps 0..63 and + 32 moves that to 32..95, so every output character lies
            // between ' ' and '_'; a masked value of 1 becomes '!'.
            builder.append((char) (((Integer.rotateLeft(acc, 31) - bias ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one int per input element for at most 32 elements, and null gives an empty array.
     * state and pivot carry from one element to the next, and the input array is only read.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        int pivot = 55335252;
        for (; idx < len; idx++) {
            int value = values[idx];
            // (pivot | pivot) is pivot and & binds before ^, so the test is (pivot ^ (pivot &
            // 0x32a)) >= 5; only when it holds does the current value enter state here.
            if (((pivot | pivot) ^ pivot & 0x32a) >= 5) {
                state += (state + value) * 975;
            }
            int current = this.seed;
            int mix = state + (state << (current & 0x1f));
            pivot = pivot + mix + (Integer.highestOneBit(current) ^ pivot);
            int round = 2;
            int masked;
            // Runs exactly twice, with round 2 and then 1; masked keeps its second-pass value for
            // the output expression below.
            do {
                masked = (mix | mix) ^ mix & 0x39;
                int latest = this.seed;
                mix = masked + latest - (mix + latest);
            } while (--round > 0);
            state = mix + Integer.rotateLeft(mix, mix & 0x1f);
            // Parses as state ^ (rotateLeft(pivot, 12) + (...)), so value affects the output
            // through the product term even when the branch above was skipped.
            out[idx] = state ^ Integer.rotateLeft(pivot, 12) + (masked ^ masked * pivot - (value + masked) * 637);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long whose low 32 bits are acc and whose high 32 bits come
     * from acc, bias and state. With null or empty input the loop is skipped and the result
     * depends only on seed.
     */
    public long hashFold(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 55335354;
        int bias = swapped ^ 0x34c59ba;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            int current = this.seed;
            int product = state * current - (bias + bias) * 503;
            int diff = state - (product + state - ((state | state) ^ state & 0xf8));
            int mix = diff + (bias + diff) * 973;
            // value ^ value >>> 32 folds the high half of the long onto the low half, and only the
            // low five bits are used, as a shift of product in 0..31. For value = 37 the fold is
            // 37 and the shift is 5.
            acc = product << ((int) (value ^ value >>> 32) & 0x1f) ^ product;
            bias -= (acc | mix) ^ acc & 0x13a;
            state = mix + (current * acc + Integer.rotateRight(mix, mix & 0x1f));
        }
        // Packs two ints into one long: the first, widened, fills the high half, and acc &
        // 0xffffffffL zero-extends acc into the low half. A negative acc such as -1 then
        // contributes 0x00000000FFFFFFFF instead of setting all 64 bits.
        return (long) (Integer.rotateLeft(acc, 6) + bias ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived check value equals
     * target, or -1 if none does or values is null or empty. found is overwritten rather than
     * returned early, so later matches win. key and pivot carry across elements, so whether
     * element i matches can depend on the elements before it.
     */
    public int findIndex(int[] values, int target) {
        int key = seed ^ target;
        int pivot = Integer.reverse(key) ^ 0x34c5959;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            pivot += seed ^ 0x34c5959;
            int sum = key + (Integer.bitCount(value) ^ 0x34c5959);
            int shift = value & 0x1f;
            key = sum - ((pivot >>> shift) - Integer.rotateLeft(pivot, shift));
            // The product wraps, so its low 32 bits are compared with pivot; on inequality key is
            // perturbed, otherwise pivot is.
            if (55335257 * key != pivot) {
                key ^= (55335257 >>> (pivot & 0x1f)) - 407229014;
            } else {
                pivot ^= Integer.rotateRight(55335257, seed & 0x1f) - (key << (seed & 0x1f));
            }
            // Parses as ((rotateLeft(...) - pivot) ^ key) == target; pivot and key already reflect
            // this element and the earlier ones.
            if ((Integer.rotateLeft(55335257, 1) - pivot ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Follows the same last-match-or-minus-one contract over the first 32 elements as findIndex,
     * but key and bias are stirred by three seed-driven rounds per element before value is used.
     */
    public int searchIndex(int[] values, int target) {
        int key = this.seed ^ target;
        int swapped = Integer.reverseBytes(key);
        int pivot = 55334909;
        int bias = swapped ^ 0x34c57fd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Each of the three rounds updates key from bias and then bias from pivot, so the
            // order of the two statements matters.
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                key -= bias * current - (key + bias);
                bias += current + pivot;
            }
            bias ^= pivot - bias ^ (key ^ bias);
            int round = 2;
            do {
                // Compares the wrapped product with the round counter, 2 and then 1; whenever it
                // differs, the bias branch runs.
                if ((this.seed + key) * 7 == round) {
                    pivot += key - bias - (bias + pivot) * 787;
                } else {
                    bias += Integer.rotateRight(key, bias & 0x1f) - (pivot >>> (key & 0x1f));
                }
            } while (--round > 0);
            Integer.rotateRight(pivot, value & 0x1f);
            int sum = value + bias;
            // sum * 97 - sum * 381 equals sum * -284 with wraparound, so pivot is replaced by a
            // value built only from value and bias.
            pivot = sum * 97 - sum * 381;
            if ((Integer.rotateLeft(pivot, 19) - bias ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Generates min(64, max(0, count)) longs: count 100 gives 64 items and count -5 gives an empty
     * list. hi starts from seed ^ count with the unclamped count, so counts of 64 and 100 start
     * from different state even though both produce 64 items.
     */
    public List<Long> expandToLongs(int count) {
        int hi = seed ^ count;
        int reversed = Integer.reverse(hi);
        int pivot = 55334999;
        int bias = reversed ^ 0x34c5857;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int mixed = hi + Integer.rotateRight(hi, seed & 0x1f) - (Integer.lowestOneBit(seed) ^ pivot);
            bias ^= mixed + 1;
            int top = Integer.highestOneBit(seed) ^ pivot;
            // The rotation distance wraps every 32 items: idx 33 rotates by 1.
            int shift = idx & 0x1f;
            int lo = mixed - (top ^ Integer.rotateRight(pivot, shift));
            int phase = (pivot ^ pivot) & 3;
            if (phase != 0) {
                int step;
                if (phase != 1) {
                    if (phase != 2) {
                        lo += lo + pivot + (lo ^ idx);
                    } else {
                        step = (pivot ^ lo) - (lo + idx);
                        pivot -= step;
                    }
                } else {
                    step = bias - idx;
                    pivot -= step;
                }
            } else {
                bias -= lo * lo ^ lo >>> shift;
            }
            int folded = pivot ^ (bias ^ idx);
            pivot = folded - (bias - folded);
            hi = lo + (pivot + lo) * 889;
            // Packs two ints the same way as hashFold: the high half is derived from pivot, bias
            // and hi, and the low half is pivot zero-extended.
            list.add((long) (Integer.rotateLeft(pivot, 5) - bias ^ hi) << 32 ^ pivot & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes x, y and seed into one int. x also supplies the shift amount and takes part on its
     * own, so swapping x and y can change the result.
     */
    public int mixPair(int x, int y) {
        int base = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(base);
        int acc = 55334595;
        int tag = swapped ^ 0x34c56c3;
        // & binds before ^, so this is ((base | x) ^ (base & 0x351)) & 3. Phase 0 rewrites acc,
        // phase 1 adjusts tag, and phases 2 and 3 both subtract the same constant from base.
        int phase = ((base | x) ^ base & 0x351) & 3;
        if (phase != 0) {
            if (phase != 1) {
                base -= Integer.rotateLeft(55334595, 3);
            } else {
                tag -= base >> (x & 0x1f);
            }
        } else {
            acc = 55334595 - (base + x);
        }
        // x & 0x1f keeps the shift and rotation distance in 0..31: x = 37 gives 5.
        int shift = x & 0x1f;
        int mix = acc - ((tag >>> shift) + ((seed | acc) ^ acc & 0x7f));
        int rot = Integer.rotateRight(mix, shift) - (base ^ mix);
        if ((tag ^ tag) <= 6) {
            rot = (tag + mix) * 11 ^ (mix ^ tag ^ rot) * tag;
        } else {
            mix -= Integer.reverse(x) ^ rot;
        }
        int low = Integer.lowestOneBit(rot) ^ mix ^ Integer.rotateRight(rot, shift);
        int out = low + (Integer.lowestOneBit(x) ^ tag ^ low * tag);
        int tail = tag - (Integer.lowestOneBit(seed) ^ tag);
        // Shift and rotate bind before ^, so this is rotateLeft(out, 17) ^ rot ^ tail.
        return Integer.rotateLeft(out, 17) ^ rot ^ tail;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, and null gives an empty array. h,
     * mask and pick carry over, so each output byte depends on key, seed and every earlier input
     * byte.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int mask = key ^ seed;
        int reversed = Integer.reverse(mask);
        int pick = 55335007;
        int h = reversed ^ 0x34c585f;
        int len;
        if (bytes == null) {
            len = 0;
        } else {
            len = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // byte is signed, so input bytes 0x80..0xFF enter the arithmetic as -128..-1.
            byte b = bytes[idx];
            h -= h + b + (mask ^ b);
            mask -= h ^ pick;
            for (int round = 0; round < 3; round++) {
                int merged = h | pick;
                // & binds before ^, so the test is ((h & 0x2d0) ^ merged) == round, with round 0,
                // 1 and 2 in turn.
                if ((h & 0x2d0 ^ merged) == round) {
                    pick = h >>> (pick & 0x1f);
                } else {
                    pick = (h & 0x68 ^ merged) - (h + h) * 491;
                }
            }
            for (int round = 0; round < 3; round++) {
                pick -= seed + h + (pick + pick);
            }
            pick ^= (Integer.reverse(h) ^ mask) + (Integer.reverse(b) ^ mask);
            // The cast keeps only the low 8 bits of the mixed int.
            out[idx] = (byte) (Integer.rotateLeft(pick, 30) ^ mask ^ h);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |bias| + 1,
     * which is at least 1. Signs are kept, zero stays zero, NaN stays NaN, and no magnitude grows
     * by more than 128 times.
     */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 55335242;
        int bias = swapped ^ 0x34c594a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Only the low 32 bits of the bit pattern are kept, so doubles that differ only in
            // sign, exponent or upper mantissa bits give the same bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            acc -= (acc >> (this.seed & 0x1f)) - (bias + bias);
            int mixed = state + ((bias | bits) ^ bias & 0x136 ^ (Integer.highestOneBit(bits) ^ state));
            int rotated = bias ^ Integer.rotateLeft(bias, mixed & 0x1f) - (Integer.lowestOneBit(bias) ^ acc);
            bias = acc * bits;
            Integer.highestOneBit(this.seed);
            state = rotated + rotated - (mixed ^ rotated);
            for (int round = 0; round < 2; round++) {
                state += state - state;
            }
            // Math.abs is applied after widening to double, so bias == Integer.MIN_VALUE gives
            // 2147483648.0 instead of the negative result int abs would return.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 26) ^ state ^ bias) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /**
     * Counts over ten buckets for the first 64 characters. Each character adds a weight from 1 to
     * 4 to one bucket, so the counters total between len and 4 * len, and null or empty text gives
     * ten zeros.
     */
    public int[] histogramTen(String text) {
        int state = this.seed;
        int count = Integer.bitCount(state);
        int acc = 55334646;
        int bias = count ^ 0x34c56f6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int sum = bias + (acc + bias);
            acc = (state | sum) ^ state & 0x286 ^ sum >> (ch & 0x1f);
            int current = this.seed;
            if (acc + current >= sum) {
                sum -= (sum ^ sum) + ((current | acc) ^ acc & 0x2e7);
            } else {
                acc ^= state ^ state;
            }
            int mixed = sum + (acc >> (sum & 0x1f) ^ (Integer.bitCount(sum) ^ sum));
            bias = mixed + (mixed << (this.seed & 0x1f));
            // & 0x7fffffff clears the sign bit, so % 10 gives an index in 0..9 and never a
            // negative one; a masked value of 123 lands in bucket 3. (bias & 3) + 1 is the weight.
            counts[((Integer.rotateLeft(acc, 18) + bias ^ state) & 0x7fffffff) % 10] += (bias & 3) + 1;
        }
        return counts;
    }

    /**
     * Uses the same scaling rule as mixDoubles, a factor from 1 to 128 over |bias| + 1, but
     * derives acc, bias and state differently, including from the low 32 bits of each value.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 55334911;
        int bias = swapped ^ 0x34c57ff;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // A fresh array of four derived terms per element, which the loop below folds into acc
            // one at a time.
            int[] parts = new int[4];
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int base = acc - (((state | acc) ^ state & 0xe2) - (Integer.lowestOneBit(bias) ^ bias));
            int scaled = state + (bias + state) * 919;
            int current = this.seed;
            int mixed = scaled ^ (scaled + base ^ bias >> (current & 0x1f));
            acc = base ^ mixed - bias;
            parts[0] = Integer.bitCount(current) ^ acc;
            parts[1] = bias * bias;
            parts[2] = (mixed | bits) ^ mixed & 0x22e;
            parts[3] = (this.seed + acc) * 679;
            // Each pass XORs acc with a term built from seed, mixed and bias minus one part, so
            // all four parts affect the final acc.
            for (int k = 0; k < 4; k++) {
                acc ^= (this.seed + mixed) * 517 + (bias - parts[k]);
            }
            state = Integer.rotateRight(bias, bias & 0x1f) + ((bits | bias) ^ bias & 0x19);
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 6) + bias ^ state) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /**
     * Works like the ten-bucket count but uses 16 buckets and reads the characters from last to
     * first.
     */
    public int[] histogramSixteen(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 55334726;
        int bias = swapped ^ 0x34c5746;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int idx = 0; idx < len; idx++) {
            // len - 1 - idx walks backwards: "abc" is read as c, b, a. For text longer than 64
            // characters only the first 64 are read, starting at index 63.
            char ch = text.charAt(len - 1 - idx);
            bias = (bias + state) * 57 ^ acc * acc;
            int next;
            // acc ^ acc is zero, so this branch runs when state is zero or negative.
            if ((acc ^ acc) >= state) {
                int shift = ch & 0x1f;
                acc = Integer.rotateRight(state, shift) + (bias >>> shift);
                next = state - ((this.seed ^ bias) - (state << shift));
            } else {
                next = state - bias * bias;
            }
            state = next ^ (Integer.reverseBytes(this.seed) ^ next) - Integer.rotateRight(bias, bias & 0x1f);
            acc = (acc ^ acc) + (this.seed + state) ^ Integer.rotateRight(bias, ch & 0x1f);
            // The sign bit is cleared before % 16, giving buckets 0..15 with a weight of 1 to 4.
            counts[((Integer.rotateLeft(acc, 31) + bias ^ state) & 0x7fffffff) % 16] += (bias & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes up to 32 values into new ints and returns them sorted, ascending, or descending when
     * the flag is set. The input array is only read, and null gives an empty array.
     */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 55335181;
        int bias = swapped ^ 0x34c590d;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // The loop body runs four times, with next taking 3, 2, 1 and 0, before remaining
            // reaches 0 and the loop breaks.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state -= acc + acc + (acc + state) * 413;
                bias -= bias ^ next;
                remaining = next;
            }
            int mix = bias + Integer.rotateRight(bias, acc & 0x1f);
            acc ^= mix * state - Integer.rotateLeft(acc, mix & 0x1f);
            int current = this.seed;
            bias = mix ^ state - current;
            // Rotation is a bijection, so for a given seed exactly one state value rotates to 10;
            // only that value takes the else branch.
            if (Integer.rotateLeft(state, current & 0x1f) != 10) {
                acc ^= state - bias + value;
                state ^= (state | acc) ^ state & 0xf5 ^ (Integer.bitCount(this.seed) ^ state);
            } else {
                bias -= (value + acc) * 111;
            }
            out[idx] = Integer.rotateLeft(acc, 10) + bias ^ state;
        }
        // selection sort, largest first when descending
        int nextStart;
        // Each pass finds the smallest, or largest, of out[start..len-1] and swaps it into start,
        // even when best == start. The strict comparison keeps the earliest of equal candidates.
        // Ascending, [5, 2, 9] becomes [2, 5, 9] on the first pass and stays that way.
        for (; start < len; start = nextStart) {
            int pos;
            nextStart = pos = start + 1;
            int best = start;
            for (; pos < len; pos++) {
                if (descending ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Another last-match search over the first 32 elements that returns -1 when none matches. Here
     * key never changes inside the loop, and the carried state is pivot.
     */
    public int findIndexLinear(int[] values, int target) {
        int key = this.seed ^ target;
        int pivot = 0x34c59ac ^ Integer.reverse(key);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int current = this.seed;
            int masked = (pivot | current) ^ pivot & 0x7a;
            int mix;
            // & binds before ^, so masked is (pivot | seed) ^ (pivot & 0x7a); the branch compares
            // bitCount(seed) ^ masked with key.
            if ((Integer.bitCount(current) ^ masked) != key) {
                int shifted = pivot ^ pivot >> (pivot & 0x1f);
                mix = shifted + (Integer.rotateLeft(key, key & 0x1f) + (shifted + value) * 505);
            } else {
                mix = pivot - (Integer.reverseBytes(this.seed) ^ key ^ pivot + key);
            }
            int folded = ((masked | key) ^ masked & 0x323) - value * key;
            pivot = mix ^ (mix ^ folded);
            // Parses as ((rotateLeft(folded, 28) + pivot) ^ key) == target.
            if ((Integer.rotateLeft(folded, 28) + pivot ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * A last-match search over the first 32 elements, with -1 when none matches. base and pivot
     * carry across elements, and value enters only through its bit count.
     */
    public int findIndexMixed(int[] values, int target) {
        int key = seed ^ target;
        int count = Integer.bitCount(key);
        int pivot = 55334985;
        int base = count ^ 0x34c5849;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int grown = base + (((base | base) ^ base & 0x270) + base * base);
            int masked = grown & 0x223 ^ (seed | grown);
            int mixed = masked ^ (Integer.bitCount(value) ^ key) + (masked + pivot);
            Integer.lowestOneBit(mixed);
            // Two rounds fold key, mixed and seed into pivot; the second round sees the pivot from
            // the first.
            for (int round = 0; round < 2; round++) {
                pivot ^= (key + mixed) * 765 + ((seed | pivot) ^ pivot & 0x63);
            }
            base = mixed + (Integer.reverse(pivot) ^ key);
            // Parses as (rotateLeft(pivot, 9) ^ key ^ base) == target.
            if ((Integer.rotateLeft(pivot, 9) ^ key ^ base) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * A last-match search over the first 32 elements, with -1 when none matches. Unlike the other
     * searches it updates key from each element, so key drifts as the scan goes on.
     */
    public int findIndexRotated(int[] values, int target) {
        int key = seed ^ target;
        int count = Integer.bitCount(key);
        int pivot = 55335078;
        int bias = count ^ 0x34c58a6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int mix = pivot + (bias + value) * 333;
            int diff = bias - (Integer.bitCount(bias) ^ bias ^ (mix + bias) * 257);
            key += (diff | key) ^ diff & 0x175;
            for (int round = 0; round < 4; round++) {
                mix ^= key >> (key & 0x1f);
            }
            bias = diff + (key + mix ^ (Integer.reverseBytes(value) ^ diff));
            pivot = mix + (Integer.rotateRight(key, bias & 0x1f) - Integer.rotateLeft(mix, value & 0x1f));
            // Parses as ((rotateLeft(pivot, 13) - bias) ^ key) == target.
            if ((Integer.rotateLeft(pivot, 13) - bias ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in their original order. Joining the
     * list gives back those characters, no piece is empty, and null or empty text gives an empty
     * list.
     */
    public List<String> splitChars(String text) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x34c57fa;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // The inner loop runs twice, with next taking 1 and then 0.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state - next >= 55334906) {
                    state ^= (55334906 >> (this.seed & 0x1f)) - (state + 55334906);
                } else {
                    // An unsigned shift by 26 leaves at most 6 bits, so acc falls into 0..63.
                    acc >>>= 26;
                }
                remaining = next;
            }
            int rotated = Integer.rotateLeft(55334906, ch & 0x1f) - 917233700;
            int diff = rotated - rotated;
            state = diff & 0x1f7 ^ (this.seed | diff);
            builder.append(ch);
            // A piece ends after the current character when bits 1 and 2 of the check value are
            // both zero.
            if (((Integer.rotateLeft(55334906, 4) - acc ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end a piece; the length check stops an empty
        // string being added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Splits the first 64 characters into pieces while reading them backwards, so joining the list
     * gives those characters reversed. No piece is empty, and null gives an empty list.
     */
    public List<String> splitText(String text) {
        int acc = Integer.bitCount(this.seed) ^ 0x34c5726;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // For "abcd" the order is d, c, b, a; only the first 64 characters are ever read.
            char ch = text.charAt(len - 1 - idx);
            Integer.rotateLeft(acc, this.seed & 0x1f);
            Integer.reverseBytes(ch);
            int rotated = Integer.rotateLeft(acc, this.seed & 0x1f);
            acc -= (acc ^ 0x34c5726) - (rotated + 55334694) * 75;
            int current = this.seed;
            // + binds before &, so phase is (55334694 + seed) & 3. It does not change inside the
            // loop, so every character takes the same branch for a given seed.
            int phase = 55334694 + current & 3;
            int step;
            if (phase != 0) {
                if (phase == 1) {
                    rotated += acc * ch ^ (rotated + ch) * 981;
                } else {
                    step = Integer.rotateLeft(55334694, ch & 0x1f);
                    acc += step;
                }
            } else {
                step = current + 55334694;
                acc += step;
            }
            builder.append(ch);
            // A piece ends when the low two bits of the check value are zero.
            if (((Integer.rotateLeft(55334694, 26) - acc ^ rotated) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, and null gives an empty array. pick,
     * mask and h carry over between bytes, and key enters through the starting mask.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int mask = key ^ this.seed;
        int reversed = Integer.reverse(mask);
        int pick = 55335215;
        int h = reversed ^ 0x34c592f;
        int len;
        if (bytes == null) {
            len = 0;
        } else {
            len = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = bytes[idx];
            // The shift distance h & 0x1f is arithmetic, so a negative mask fills with ones.
            pick += (mask >> (h & 0x1f)) - ((pick | h) ^ pick & 0x2cc);
            int mixed = pick ^ h;
            int folded = mixed + ((Integer.lowestOneBit(pick) ^ pick) - (mixed - mixed));
            int current = this.seed;
            int other;
            // With a positive seed this holds unless h - seed wraps below Integer.MIN_VALUE; with
            // seed zero or negative it fails unless the subtraction wraps.
            if (h - current < h) {
                pick += folded ^ folded ^ h - b;
                other = Integer.bitCount(current) ^ h;
            } else {
                folded = (h + pick) * 211;
                other = pick + pick;
            }
            mask = folded ^ other;
            // Four terms built from h, pick, b and mask; & binds before ^ in the first, giving (h
            // | b) ^ (h & 0x133).
            int[] parts = {(h | b) ^ h & 0x133, h + pick, pick ^ h, (b + mask) * 765};
            for (int k = 0; k < 4; k++) {
                pick -= parts[k] + pick;
            }
            // The cast keeps only the low 8 bits of the mixed value.
            out[idx] = (byte) (Integer.rotateLeft(pick, 14) ^ mask ^ h);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, and null gives an empty array. mask,
     * pick and h carry across bytes.
     */
    public byte[] scrambleBytesTwo(byte[] bytes, int key) {
        int mask = key ^ seed;
        int count = Integer.bitCount(mask);
        int pick = 55335026;
        int h = count ^ 0x34c5872;
        int idx = 0;
        int len;
        if (bytes == null) {
            len = 0;
        } else {
            len = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte b = bytes[idx];
            int round = 3;
            // (h ^ mask) & 3 gives a phase in 0..3, picking one of the branches below.
            int phase = (h ^ mask) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        if (phase != 3) {
                            h ^= pick << (pick & 0x1f);
                        } else {
                            pick += Integer.rotateLeft(mask, seed & 0x1f);
                        }
                    } else {
                        mask = Integer.lowestOneBit(pick) ^ pick;
                    }
                } else {
                    pick ^= (mask | b) ^ mask & 0x33d ^ (seed ^ h);
                }
            } else {
                pick += mask;
            }
            int grown = h + (pick ^ pick);
            h = grown - (b ^ grown ^ pick >> (mask & 0x1f));
            int sum = mask + h;
            // Runs three times with sum fixed. sum + sum equals sum only when sum is 0, so the
            // pick branch runs only for a zero sum.
            do {
                if (sum + sum != sum) {
                    h ^= (pick >>> (h & 0x1f)) + (sum + h) * 913;
                } else {
                    pick = (Integer.reverseBytes(sum) ^ sum) + (sum + h);
                }
            } while (--round > 0);
            mask = sum - (seed + sum) * 281;
            pick ^= h * h - (mask - mask);
            // Parses as (rotateLeft(pick, 25) + h) ^ mask before truncation to a byte.
            out[idx] = (byte) (Integer.rotateLeft(pick, 25) + h ^ mask);
        }
        return out;
    }

    /**
     * Mixes one int with seed. value enters through key, through the shift distance value & 0x1f,
     * and directly in the products.
     */
    public int mixValue(int value) {
        int key = seed ^ value;
        int swapped = Integer.reverseBytes(key);
        int acc = 55334569;
        int bias = swapped ^ 0x34c56a9;
        int base = key + ((Integer.highestOneBit(bias) ^ bias) - (Integer.highestOneBit(seed) ^ 0x34c56a9));
        int mix;
        // The product wraps before the comparison, so the branch is not a simple range test on
        // base.
        if ((base + 55334569) * 935 >= 27) {
            int low = base ^ Integer.lowestOneBit(bias);
            mix = (low | 0x34c56a9) ^ 0x2a8 ^ seed + low;
        } else {
            mix = base + (bias + value) * 703;
        }
        int[] parts = new int[3];
        // An unsigned shift, so shifted is non-negative for any distance from 1 to 31.
        int shifted = mix >>> (value & 0x1f);
        parts[0] = mix ^ shifted;
        parts[1] = (55334569 + value) * 801;
        parts[2] = Integer.reverseBytes(seed) ^ 0x34c56a9;
        for (int k = 0; k < 3; k++) {
            acc = parts[k] + shifted;
        }
        int folded = value * mix + (Integer.bitCount(acc) ^ acc) ^ acc;
        return Integer.rotateLeft(folded, 19) - shifted ^ mix + shifted * folded;
    }

    /**
     * Mixes up to 32 values into new ints and returns them sorted, ascending, or descending when
     * the flag is set. The input array is only read.
     */
    public int[] sortedMixReverse(int[] values, boolean descending) {
        int state = Integer.reverse(this.seed) ^ 0x34c5762;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Two rounds compare step, built from state and the seed's top bit, against constants.
            // The usual path adds a wrapped constant term to state.
            int step = state + state + (Integer.highestOneBit(this.seed) ^ 0x34c5762);
            for (int round = 0; round < 2; round++) {
                if (((0x34c5762 | round) ^ 0x142) == step) {
                    state -= (step + state) * 613;
                } else {
                    state += 55334754 + state ^ step + 55334754;
                }
            }
            int current = this.seed;
            int mixed = (value ^ state) + (state - current);
            // Both products wrap; state is effectively (mixed - seed) times the constant.
            state = mixed * 55334754 - current * 55334754;
            out[idx] = mixed ^ Integer.rotateLeft(55334754, 25) + state;
        }
        // insertion sort, largest first when descending
        for (int idx = 1; idx < len; idx++) {
            int value = out[idx];
            int pos;
            // Shifts larger elements (ascending) or smaller ones (descending) one slot right. The
            // strict comparison stops at an equal value, so equal values keep their relative
            // order.
            for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < value : out[pos] > value); pos--) {
                out[pos + 1] = out[pos];
            }
            // pos stops one slot before the gap, so it is incremented to reach the free slot.
            pos++;
            out[pos] = value;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 packed longs, and long addition
     * wraps silently on overflow. At most 32 elements are read, and null gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        int pivot = 55335343;
        long total = 0L;
        for (; idx < len; idx++) {
            int value = values[idx];
            Integer.bitCount(pivot);
            int mixed = state ^ pivot ^ this.seed + pivot;
            pivot -= pivot ^ value;
            int shifted = mixed - (mixed << (mixed & 0x1f));
            // Signed comparison on wrapped ints; the first branch also moves pivot, and the second
            // changes state alone.
            if (shifted - state >= pivot) {
                state -= (pivot + value) * 543;
                pivot += Integer.rotateRight(shifted, value & 0x1f);
            } else {
                state += Integer.rotateLeft(state, value & 0x1f) + state * shifted;
            }
            // The packed long puts a mix of pivot, state and shifted in the high half and pivot
            // zero-extended in the low half, and it is added into total.
            total += (long) (Integer.rotateLeft(pivot, 6) ^ state ^ shifted) << 32 ^ pivot & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces while reading them backwards, so joining the
     * pieces gives those characters reversed. bias never changes after setup, so only acc and
     * state drive where pieces end.
     */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 55335204;
        int bias = reversed ^ 0x34c5924;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // Reads from the end of the first 64 characters towards the start.
            char ch = text.charAt(len - 1 - idx);
            acc = acc ^ (Integer.reverse(acc) ^ state) ^ (bias - state ^ (bias ^ bias));
            int round = 0;
            int remaining;
            while (true) {
                // remaining is reset to 2 on every pass, so it is 2 when the loop breaks, which
                // gives the next loop exactly two passes.
                remaining = 2;
                if (round >= 2) {
                    break;
                }
                int shift = bias & 0x1f;
                if (bias >>> shift != acc) {
                    state = (state ^ acc) - (acc ^ acc);
                } else {
                    acc += bias << shift ^ (this.seed ^ acc);
                }
                round++;
            }
            state ^= Integer.rotateRight(state, ch & 0x1f) + this.seed * acc;
            // Runs twice, each pass folding bias and state into acc and then stirring state with a
            // rotation picked by acc.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += bias ^ state;
                state -= Integer.rotateRight(state, acc & 0x1f) + (Integer.highestOneBit(acc) ^ state);
                remaining = next;
            }
            builder.append(ch);
            // A piece ends when the low three bits of the check value are zero.
            if (((Integer.rotateLeft(acc, 10) ^ state ^ bias) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Groups up to 32 values into buckets 0..10. The stored values are value ^ bias rather than
     * the inputs, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 55334660;
        int bias = reversed ^ 0x34c5704;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they are first used, and each list keeps the
        // order of its values.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            acc -= (this.seed ^ state) + Integer.rotateRight(bias, bias & 0x1f);
            for (int round = 0; round < 2; round++) {
                state += (state ^ acc) + (bias >> (state & 0x1f));
                acc ^= Integer.rotateLeft(acc, this.seed & 0x1f) - bias * acc;
            }
            state ^= state + state - (acc << (this.seed & 0x1f));
            int mix = (Integer.highestOneBit(acc) ^ state) + (this.seed + state);
            int round = 3;
            do {
                int left;
                int right;
                if ((acc ^ state) != mix) {
                    left = Integer.highestOneBit(value) ^ state;
                    right = Integer.highestOneBit(this.seed) ^ acc;
                } else {
                    left = Integer.reverseBytes(state) ^ mix;
                    right = state - this.seed;
                }
                mix -= left - right;
            } while (--round > 0);
            bias = mix ^ acc - state;
            // The sign bit is cleared before % 11, so bucket is 0..10.
            int bucket = ((Integer.rotateLeft(acc, 22) ^ state ^ bias) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Only buckets that receive a value get a list, so the map never holds an empty list.
            list.add(value ^ bias);
        }
        return map;
    }

    /**
     * Folds a matrix into one long, reading at most 16 rows and 16 cells per row. Null rows are
     * skipped and leave the state untouched.
     */
    public long hashMatrix(int[][] rows) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 55335105;
        int bias = reversed ^ 0x34c58c1;
        // A null matrix or zero rows skips the loop, and the result then depends only on seed.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // Reads the kept cells right to left: for a row of 20 cells only indices 15
                    // down to 0 are used.
                    int cell = rows[row][width - 1 - col];
                    int doubled = state + state;
                    int mix = bias ^ doubled * 3 ^ cell;
                    int round = 3;
                    do {
                        // The test is true when the top bit of mix is nonzero; when mix is 0 it
                        // adds a seed-and-acc term instead.
                        if ((Integer.highestOneBit(mix) ^ state) != state) {
                            mix -= doubled - state * mix;
                        } else {
                            mix += (this.seed | acc) ^ acc & 0x3a1;
                        }
                    } while (--round > 0);
                    acc ^= state * mix;
                    bias = Integer.rotateLeft(mix ^ cell, this.seed & 0x1f);
                }
            }
        }
        // Packs like hashFold: a mix of acc, bias and state in the high half, and acc
        // zero-extended in the low half.
        return (long) (Integer.rotateLeft(acc, 2) + bias ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies a map into a new LinkedHashMap in which each key is prefix + key + a hex suffix. The
     * suffix depends on state carried from earlier entries, so the same key can get a different
     * suffix depending on iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int count = Integer.bitCount(state);
        int acc = 55335020;
        int bias = count ^ 0x34c586c;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map rather than null.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            // String.valueOf turns a null key into "null"; the value is converted the same way.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            acc = state - this.seed - Integer.rotateRight(state, acc + bias * acc & 0x1f);
            parts[0] = (acc + hash) * 99;
            int current = this.seed;
            parts[1] = state + current;
            parts[2] = state ^ acc;
            parts[3] = (current + acc) * 311;
            // Each pass subtracts parts[k] * bias from bias, so all four parts feed the suffix.
            for (int k = 0; k < 4; k++) {
                bias -= parts[k] * bias;
            }
            state -= (hash | bias) ^ bias & 0x25f;
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros.
            // If two entries produce the same new key, the later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) - bias ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Runs value through MixHasher7 and mixes the result with seed; the remaining steps use only
     * ints local to this call.
     */
    public int mixWithHasher(int value) {
        // A new hasher is built on each call, and only its mixInt result is used.
        int hashed = new MixHasher7().mixInt(value);
        int key = seed ^ hashed;
        int acc = Integer.bitCount(key) ^ 0x34c5927;
        int round = 4;
        // Runs four times, with round going 4, 3, 2, 1; the branch test compares against the
        // current round.
        do {
            if (((0x34c5927 | acc) ^ 0x24) != round) {
                acc += key + acc - (acc >> (seed & 0x1f));
            } else {
                acc ^= key - key - Integer.rotateRight(key, seed & 0x1f);
            }
        } while (--round > 0);
        int base = acc - (key >>> (key & 0x1f));
        int mix = (0x34c5927 ^ (Integer.bitCount(seed) ^ 0x34c5927) + (55335207 >> (hashed & 0x1f))) + ((seed ^ base) + (key + hashed) * 31)
                ^ ((base | key) ^ base & 0x2df);
        int remaining = 2;
        // Two passes update mix, then the third check returns from inside the loop.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(mix, 22) ^ key ^ base - hashed * mix;
            }
            if ((Integer.reverseBytes(base) ^ mix) <= mix) {
                mix += Integer.rotateRight(key, base & 0x1f) - Integer.rotateRight(key, seed & 0x1f);
            } else {
                mix = key * key;
            }
            remaining = next;
        }
    }

    /**
     * Hashes the first 64 characters of text with key and seed into one int. null is treated as
     * "", and empty text returns a value built from key and seed alone.
     */
    public int hashString(String text, int key) {
        int mask = key ^ this.seed;
        int count = Integer.bitCount(mask);
        int acc = 55334863;
        int bias = count ^ 0x34c57cf;
        if (text == null) {
            text = "";
        }
        // Characters past the 64th do not affect the result.
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int mixed = bias ^ bias + ch - (bias ^ mask);
            int shifted = acc + (mask << (ch & 0x1f));
            // Compares the seed's top bit XOR mixed with shifted; the first branch sets mask to
            // shifted and squares mixed into bias.
            if ((Integer.highestOneBit(this.seed) ^ mixed) != shifted) {
                mask -= mask - shifted;
                bias = mixed + mixed * mixed;
            } else {
                int current = this.seed;
                bias = mixed ^ (mask - current ^ mask >> (current & 0x1f));
            }
            // Four terms built from shifted, mask and ch; bias subtracts a term built from each in
            // turn.
            int[] parts = {shifted ^ mask, Integer.reverseBytes(mask) ^ mask, shifted + mask, mask + ch};
            for (int k = 0; k < 4; k++) {
                bias -= Integer.lowestOneBit(mask) ^ shifted ^ (parts[k] ^ mask);
            }
            acc = shifted ^ ((mask | mask) ^ mask & 0x202 ^ (shifted ^ bias));
            mask ^= bias - bias - (acc - ch);
        }
        // Parses as (rotateLeft(acc, 27) - bias) ^ mask.
        return Integer.rotateLeft(acc, 27) - bias ^ mask;
    }

    /**
     * Maps the first 64 characters, read last to first, to a string of the same length, with every
     * output character between ' ' and '_'.
     */
    public String mixStringReversed(String text) {
        int state = this.seed;
        int acc = 0x34c5837 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            // For "abc" the output's first character comes from 'c'.
            char ch = text.charAt(len - 1 - idx);
            int current = this.seed;
            int shifted = (state >>> (state & 0x1f)) - (state ^ state);
            int mix = (state + current) * 181 + (shifted + ch) * 685;
            // & binds before ^, so phase is ((acc | ch) ^ (acc & 0x35b)) & 3.
            int phase = ((acc | ch) ^ acc & 0x35b) & 3;
            if (phase != 0) {
                if (phase != 1) {
                    if (phase != 2) {
                        mix ^= (acc >> (mix & 0x1f)) - (acc >> (ch & 0x1f));
                    } else {
                        shifted -= mix ^ mix ^ (mix ^ shifted);
                    }
                } else {
                    acc += (mix + shifted) * 881 + (shifted - ch);
                }
            } else {
                acc ^= current + acc;
            }
            // acc ^ mix is non-negative exactly when acc and mix have the same sign bit.
            if ((acc ^ mix) >= 0) {
                shifted -= (mix | ch) ^ mix & 0x19;
            } else {
                mix ^= shifted & 0x1c8 ^ shifted;
            }
            state = shifted;
            // Masking to 0..63 and adding 32 keeps each character printable: a masked value of 33
            // becomes 'A'.
            builder.append((char) (((Integer.rotateLeft(mix, 19) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, and null gives an empty array. mask,
     * h and pick carry over between bytes.
     */
    public byte[] shuffleBytes(byte[] bytes, int key) {
        int mask = key ^ seed;
        int count = Integer.bitCount(mask);
        int pick = 55334752;
        int h = count ^ 0x34c5760;
        int idx = 0;
        int len;
        if (bytes == null) {
            len = 0;
        } else {
            len = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[len];
        for (; idx < len; idx++) {
            byte b = bytes[idx];
            int grown = mask + (h >>> (mask & 0x1f));
            mask = grown + (grown >> (seed & 0x1f));
            int shift = pick & 0x1f;
            h = h - ((mask << shift) - ((h | b) ^ h & 0x2fe)) + (mask >> shift);
            int round = 4;
            do {
                // Shift binds before the comparison, and the comparison is signed, so any shifted
                // value that goes negative also takes the first branch.
                if (pick << (pick & 0x1f) <= 23) {
                    pick += (seed ^ h) - (pick ^ b);
                } else {
                    mask -= Integer.reverse(pick) ^ h;
                }
            } while (--round > 0);
            pick -= (seed | h) ^ h & 0x102 ^ Integer.rotateLeft(mask, mask & 0x1f);
            // The cast keeps the low 8 bits of rotateLeft(pick, 17) ^ mask ^ h.
            out[idx] = (byte) (Integer.rotateLeft(pick, 17) ^ mask ^ h);
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor from 1 to 128 divided by |bias| + 1, like
     * mixDoubles. Signs are kept, zero stays zero and NaN stays NaN.
     */
    public double[] weightDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 55334893;
        int bias = swapped ^ 0x34c57ed;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // Only the low 32 bits of the bit pattern take part.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int mix = state + (Integer.rotateLeft(state, this.seed & 0x1f) - (Integer.reverseBytes(state) ^ bias));
            // Three rounds; each one feeds bias and acc back into mix using the mix from the
            // previous round.
            for (int round = 0; round < 3; round++) {
                mix -= (mix ^ bias) - (acc ^ mix);
            }
            int sum = bias + bits;
            state = mix - sum;
            bias = bias ^ state ^ sum;
            acc += Integer.rotateRight(acc, bits & 0x1f) ^ (bias ^ acc);
            // Widening before Math.abs keeps the divisor positive even for Integer.MIN_VALUE.
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 20) + bias ^ state) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 values into new ints and returns them insertion-sorted, ascending, or
     * descending when the flag is set. The input array is only read.
     */
    public int[] sortedMixReverseBytes(int[] values, boolean descending) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 55335072;
        int bias = swapped ^ 0x34c58a0;
        int idx = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; idx < len; idx++) {
            int value = values[idx];
            int round = 3;
            do {
                // A signed comparison of seed ^ acc with acc. The three rounds can take different
                // branches as acc changes.
                if ((this.seed ^ acc) >= acc) {
                    acc = bias - acc ^ (Integer.lowestOneBit(value) ^ bias);
                } else {
                    acc += Integer.rotateRight(bias, acc & 0x1f) + (Integer.reverseBytes(this.seed) ^ state);
                }
            } while (--round > 0);
            acc ^= Integer.rotateLeft(bias + value, this.seed & 0x1f);
            int mix = bias - (Integer.reverse(acc) ^ acc) - (this.seed + acc) * 229;
            state += state ^ mix;
            bias = mix - (((state | acc) ^ state & 0x322) - (mix + mix) * 911);
            // The output combines acc, state and bias; all three carry into the next element.
            out[idx] = Integer.rotateLeft(acc, 17) ^ state ^ bias;
        }
        // insertion sort, largest first when descending
        for (int pos = 1; pos < len; pos++) {
            int current = out[pos];
            int prev;
            // Strict comparisons stop at equal values, so duplicates keep their relative order;
            // descending, [1, 3, 2] becomes [3, 2, 1].
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < current : out[prev] > current); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = current;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs from seed and count; a count of zero or below gives
     * an empty list.
     */
    public List<Long> generateLongs(int count) {
        int hi = seed ^ count;
        int reversed = Integer.reverse(hi);
        int pivot = 55334560;
        int bias = reversed ^ 0x34c56a0;
        List<Long> list = new ArrayList<>();
        // count 200 is capped at 64, while hi still starts from the uncapped count.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int mix = hi ^ hi - bias;
            int remaining = 1;
            // The body runs once, with next equal to 0, before remaining reaches 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                pivot += mix - idx + pivot * bias;
                mix = mix - mix - (mix ^ next);
                remaining = next;
            }
            // Compares a rotation of bias with the index, so early items, where idx is small,
            // mostly take the else branch unless the rotation is negative.
            if (Integer.rotateRight(bias, mix & 0x1f) < idx) {
                int product = seed * pivot ^ ((bias | bias) ^ bias & 0x357);
                hi = product ^ (pivot + product) * 901;
            } else {
                hi = mix + (seed + pivot) * 761;
            }
            pivot = (pivot + pivot) * 59 - Integer.rotateLeft(bias, idx & 0x1f) ^ (seed + hi) * 449;
            // Packs a mix of pivot, bias and hi into the high half and pivot zero-extended into
            // the low half.
            list.add((long) (Integer.rotateLeft(pivot, 4) + bias ^ hi) << 32 ^ pivot & 0xffffffffL);
        }
        return list;
    }

    /**
     * Maps the first 64 characters, read last to first, to a string of the same length with
     * characters in ' '..'_'. state is set only from seed and never changes afterwards.
     */
    public String scrambleStringReversed(String text) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 55334634;
        int bias = swapped ^ 0x34c56ea;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int current = this.seed;
            int mix = (bias ^ acc * current) + (current ^ acc);
            int round = 2;
            // Two rounds with round 2 and then 1: acc drops by 2 * state and then by state, and
            // mix adds acc * ch before each drop.
            do {
                mix += acc * ch;
                acc -= state * round;
            } while (--round > 0);
            int folded = acc ^ this.seed + acc;
            bias = mix ^ Integer.rotateLeft(mix, mix & 0x1f) + ((folded | folded) ^ folded & 0x1ba);
            // The phase comes from bias rotated by the character; phases 1 and 2 leave bias
            // unchanged.
            int phase = Integer.rotateRight(bias, ch & 0x1f) & 3;
            if (phase != 0) {
                if (phase != 1 && phase != 2) {
                    if (phase != 3) {
                        bias ^= bias - this.seed - (folded >>> (folded & 0x1f));
                    } else {
                        bias = (folded + bias) * 13;
                    }
                }
            } else {
                bias += state ^ ch;
            }
            acc = Integer.reverseBytes(state) ^ state;
            // Masking to 0..63 and adding 32 keeps the character printable.
            builder.append((char) (((Integer.rotateLeft(acc, 12) + bias ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds one int with seed into another int through three seed-dependent rounds and a single
     * final pass.
     */
    public int foldValue(int value) {
        int key = this.seed ^ value;
        int reversed = Integer.reverse(key);
        int acc = 55335309;
        int bias = reversed ^ 0x34c598d;
        // Three rounds compare reverseBytes(seed) ^ acc with the round number 0, 1 and 2, and
        // update key or acc.
        for (int round = 0; round < 3; round++) {
            if ((Integer.reverseBytes(this.seed) ^ acc) >= round) {
                key += (acc >> (this.seed & 0x1f)) - (bias + key);
            } else {
                acc += key << (acc & 0x1f) ^ (this.seed + key) * 617;
            }
        }
        int current = this.seed;
        int mix = acc ^ acc - acc - (acc ^ current);
        int sum = key + ((bias | current) ^ bias & 0x24b);
        int remaining = 1;
        // The body runs once, with next equal to 0, then the next check returns the folded result.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(bias - value + mix * sum ^ mix, 18) + bias ^ sum;
            }
            mix = mix - (mix - sum - (bias << (value & 0x1f))) ^ (bias * next ^ bias >> (sum & 0x1f));
            remaining = next;
        }
    }

    /**
     * Generates min(64, max(0, count)) longs from seed and count; a negative count gives an empty
     * list.
     */
    public List<Long> spreadToLongs(int count) {
        int hi = seed ^ count;
        int swapped = Integer.reverseBytes(hi);
        int pivot = 55335298;
        int bias = swapped ^ 0x34c5982;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // The two bias terms cancel, so bias becomes highestOneBit(bias) ^ reverse(bias) ^ hi.
            bias ^= Integer.highestOneBit(bias) ^ bias ^ (Integer.reverse(bias) ^ hi);
            pivot += (hi | hi) ^ hi & 0x2e2;
            int shift = idx & 0x1f;
            Integer.rotateRight(bias, shift);
            Integer.bitCount(hi);
            Integer.rotateRight(hi, shift);
            for (int round = 0; round < 4; round++) {
                hi ^= seed * hi;
            }
            int mix = hi ^ (pivot + hi ^ bias - pivot);
            hi = mix - bias * mix;
            // Packs a mix of pivot, hi and bias into the high half and pivot zero-extended into
            // the low half.
            list.add((long) (Integer.rotateLeft(pivot, 11) ^ hi ^ bias) << 32 ^ pivot & 0xffffffffL);
        }
        return list;
    }
}
