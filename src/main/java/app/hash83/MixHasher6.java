/*
 * Derives pseudo-random ints, longs, bucket tallies, string splits, scaled doubles, grouped maps
 * and token counts by mixing each input with the public state field. Every method runs its own
 * mixing loop over local acc, mix and carry words. Inputs are clamped before mixing: strings to
 * their first 64 chars, arrays and token lists to their first 32 entries, grid rows and columns to
 * 16, and counts to 0..64, with null inputs handled as empty. No method writes state or any other
 * field, so the same arguments give the same result until a caller reassigns state; mixWithHelper
 * also depends on what HashMixer10.scramble returns. All arithmetic wraps silently on int
 * overflow, and most long results pack one 32-bit word into the upper half and another into the
 * lower half.
 */
package app.hash83;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash37.HashMixer10;

/**
 * Deterministic integer mixing routines keyed by {@link #state}.
 */
public final class MixHasher6 {

    public final long seed;
    /**
     * Every method reads this at call time, and none of them writes it, so reassigning it changes
     * the output of every method from then on.
     */
    public int state = 569192;

    public MixHasher6() {
        seed = 551127142L;
    }

    /**
     * Spreads weight over 14 buckets: each character step adds 1 to 4 to one bucket, so the bucket
     * totals add up to between len and 4*len. An empty or null text gives fourteen zeros.
     */
    public int[] tallyWideBuckets(String text) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int mix = 551127972;
        int carry = reverse ^ 0x20d98ba4;
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars count, and they are walked from the last toward the first: a
        // 100-char text visits indexes 63 down to 0, so chars 64..99 never affect the tally.
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int pos = 0; pos < len; pos++) {
            text.charAt(len - 1 - pos);
            int step = carry - (mix + carry) * 275;
            acc ^= Integer.rotateRight(mix, acc & 0x1f) - (step - mix);
            mix = mix ^ Integer.reverse(step) ^ Integer.rotateRight(acc, this.state & 0x1f);
            // The do-while runs with round 4, 3, 2, 1, so it always makes four passes; the test
            // compares step - acc with the current round number.
            int round = 4;
            do {
                if (step - acc != round) {
                    mix ^= acc + mix;
                } else {
                    acc += (Integer.reverse(mix) ^ mix) + (acc ^ round);
                }
            } while (--round > 0);
            // The shift amount is taken from acc's own low five bits, so acc << (acc & 0x1f)
            // shifts by 0..31 and never by 32 or more.
            carry = step - ((acc << (acc & 0x1f)) - (Integer.reverse(this.state) ^ mix));
            // Masking with 0x7fffffff clears the sign bit before %, so the index is 0..13 even
            // when the mixed word is negative: -1 masks to 2147483647, which is 1 mod 14. The
            // increment (carry & 3) + 1 ranges over 1..4.
            buckets[((Integer.rotateLeft(mix, 1) ^ acc ^ carry) & 0x7fffffff) % 14] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes at most the first 64 chars of text, last char first. The salt is XORed with state to
     * seed acc, so the same text with different salts starts from different words. Null is hashed
     * like the empty string, which returns the starting words combined with no character steps.
     */
    public int hashStringWithSalt(String text, int salt) {
        int acc = salt ^ this.state;
        int bitCount = Integer.bitCount(acc);
        int mix = 551127377;
        int carry = bitCount ^ 0x20d98951;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            // Java's precedence makes this acc ^ (rotateRight(...) + ((state | carry) ^ (carry &
            // 0x265))), because + binds before ^ and & binds before ^.
            int step = acc ^ Integer.rotateRight(mix, acc & 0x1f) + ((this.state | carry) ^ carry & 0x265);
            int round = 4;
            // next is computed before the exit test, so the body runs for round 4, 3, 2 and 1 and
            // compares against next = 3, 2, 1, 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (Integer.rotateRight(step, mix & 0x1f) > next) {
                    carry ^= mix * c - mix * mix;
                } else {
                    step += step * mix - (this.state ^ carry);
                }
                round = next;
            }
            // (mix | mix) is mix, and mix ^ (mix & 0x2c3) equals mix with the bits of 0x2c3
            // cleared; the rotate amount comes from the current char's low five bits.
            int value = step - Integer.rotateRight(carry, c & 0x1f) + ((mix | mix) ^ mix & 0x2c3);
            mix += value ^ value;
            int st = this.state;
            // The low two bits of mix ^ state choose one of four updates: 0 rewrites mix, 1
            // rotates into carry, 2 rewrites value, and 3 subtracts from mix.
            int branch = (mix ^ st) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= Integer.rotateLeft(value, st & 0x1f) ^ (value + carry) * 669;
                    } else {
                        value = (value ^ carry) + ((mix | st) ^ mix & 0x12d);
                    }
                } else {
                    carry ^= Integer.rotateLeft(mix, mix & 0x1f);
                }
            } else {
                mix = mix * carry ^ (value ^ c);
            }
            // acc is replaced here rather than accumulated, so the previous acc reaches the next
            // character only through step, value and carry.
            acc = value ^ (this.state + carry) * 187;
        }
        // Rotating mix by 2 before the XOR keeps the three words from cancelling bit for bit when
        // two of them are equal.
        return Integer.rotateLeft(mix, 2) ^ acc ^ carry;
    }

    /**
     * Cuts the first 64 chars of text, in forward order, into consecutive chunks at points chosen
     * by the running mix. Joining the returned chunks gives back exactly that prefix, and no chunk
     * is empty. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = this.state;
        int mix = Integer.bitCount(acc) ^ 0x20d98a8a;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            // The two passes add acc to mix twice, so mix grows by 2*acc modulo 2^32.
            for (int rep = 0; rep < 2; rep++) {
                mix += acc;
            }
            int spread = mix ^ Integer.rotateRight(mix, mix & 0x1f);
            int step = Integer.rotateRight(spread, spread & 0x1f) - (acc - c);
            int folded = acc ^ (Integer.reverseBytes(acc) ^ step);
            mix = step + (Integer.reverse(this.state) ^ step);
            // folded ^ ((folded | mix) ^ (folded & 0x37b)) is the grouping under Java precedence,
            // where & binds before ^ and ^ before |.
            acc = folded ^ ((folded | mix) ^ folded & 0x37b);
            cur.append(c);
            // A cut happens after the current char when the low two bits of the mixed word are
            // both zero; the char has already been appended, so a chunk holds at least one char.
            if (((Integer.rotateLeft(551127690, 10) - mix ^ acc) & 3) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the tail left after the last cut, so every char reaches some chunk.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |carry| + 1,
     * with both numbers driven by the running mix state. Null gives an empty array, and NaN or
     * infinite inputs pass through the arithmetic as IEEE rules dictate.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int mix = 551127390;
        int carry = bitCount ^ 0x20d9895e;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; pos < len; pos++) {
            // The cast keeps only the low 32 bits of the IEEE pattern, so values whose low words
            // match feed the same bits into the mixing: 1.0 and 2.0 both give 0.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int step = carry + carry * acc;
            int sum = acc + (acc + bits + Integer.rotateLeft(step, bits & 0x1f));
            int st = this.state;
            mix += sum ^ st ^ step + mix;
            carry = step - (Integer.bitCount(st) ^ step);
            int shift = carry & 0x1f;
            // carry >> shift is an arithmetic shift by carry's own low five bits, so a negative
            // carry adds a negative amount to sum.
            acc = sum + (carry >> shift);
            if (Integer.rotateLeft(mix, shift) < acc) {
                acc ^= Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                mix = acc * carry;
            }
            // The factor ((...) & 0x7f) + 1.0 lies in 1..128. carry is turned into a double before
            // Math.abs, so Integer.MIN_VALUE becomes 2147483648.0 instead of staying negative, and
            // the divisor is always at least 1.
            out[pos] = values[pos] * (((Integer.rotateLeft(mix, 26) - carry ^ acc) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Maps one int to another in a fixed sequence of steps with a single branch and no loop,
     * XORing the argument with state first.
     */
    public int mixInt(int x) {
        int base = state ^ x;
        int folded = Integer.reverseBytes(base) ^ 0x20d989c3;
        int high = 551127491 + (Integer.highestOneBit(551127491) ^ folded);
        int sum = folded + (state + folded);
        // Under precedence this is sum ^ ((base + sum) - (high ^ (high & 0x3b5))), because + and -
        // bind before ^.
        int mixed = sum ^ base + sum - ((high | high) ^ high & 0x3b5);
        int tail;
        // high + base can wrap, so this test is not the same as comparing the mathematical sum:
        // high = Integer.MAX_VALUE with base = 1 wraps to a negative and takes the else branch.
        if (high + base > 11) {
            // Unsigned shift by mixed's low five bits, so high stays non-negative after any
            // nonzero shift.
            high >>>= mixed & 0x1f;
            tail = base - (x + high) * 725;
        } else {
            tail = base ^ base * base + Integer.rotateLeft(high, mixed & 0x1f);
        }
        // Evaluates as (rotateLeft(high, 8) + mixed) ^ tail.
        return Integer.rotateLeft(high, 8) + mixed ^ tail;
    }

    /**
     * Maps one int to another with one four-way branch on a rotated copy of state ^ x.
     */
    public int mixIntShift(int x) {
        int base = this.state ^ x;
        int folded = Integer.reverseBytes(base) ^ 0x20d989a2;
        int sum = this.state + folded;
        int shift = folded & 0x1f;
        int mixed = (base + x) * 779 + (base - 551127458) - (sum + (folded >>> shift));
        // The low two bits of base rotated by its own low five bits pick the branch: 0 XORs base *
        // x into mixed, 1 subtracts base's arithmetic shift from itself, and 2 and 3 fold
        // different mixes into folded.
        int branch = Integer.rotateLeft(base, base & 0x1f) & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                base -= base >> shift;
            } else if (branch == 2) {
                folded += mixed + base ^ base * base;
            } else if (branch == 3) {
                folded ^= ((folded | x) ^ folded & 0x36b) - (mixed ^ x);
            } else {
                delta = mixed * folded ^ (mixed + folded) * 821;
                mixed ^= delta;
            }
        } else {
            delta = base * x;
            mixed ^= delta;
        }
        int st = this.state;
        // Groups as (rotateLeft(mixed, 14) + (folded + (mixed - st))) ^ (base + (((x + base) *
        // 353) ^ (base << (st & 0x1f)))).
        return Integer.rotateLeft(mixed, 14) + (folded + (mixed - st)) ^ base + ((x + base) * 353 ^ base << (st & 0x1f));
    }

    /**
     * Hashes up to the first 32 longs, walking them from the last toward the first. Each long is
     * folded to 32 bits, fed through four tap updates and a branch, and the final words are packed
     * into one long. Null or empty input returns the packed starting words.
     */
    public long hashLongs(long[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int mix = 551127766;
        int carry = bitCount ^ 0x20d98ad6;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < len; pos++) {
            long value = values[len - 1 - pos];
            // Folds the two halves together: 0x0000000100000001L folds to 0, so longs whose high
            // and low words are equal all enter as zero.
            int folded = (int) (value ^ value >>> 32);
            // The taps are filled from the mix and acc of this element before the loop, so the
            // four acc updates below all read this element's snapshot and not each other's
            // results.
            int[] taps = new int[4];
            // Groups as mix -= (carry - mix) ^ (carry >>> (mix & 0x1f)).
            mix -= carry - mix ^ carry >>> (mix & 0x1f);
            taps[0] = (mix | acc) ^ mix & 0x26a;
            taps[1] = mix >> (carry & 0x1f);
            taps[2] = (acc + acc) * 731;
            taps[3] = acc + mix;
            for (int tap = 0; tap < 4; tap++) {
                acc = ((acc | carry) ^ carry & 0xf5) + (taps[tap] + mix) * 893;
            }
            acc -= mix * carry - (carry ^ carry);
            carry += this.state + acc;
            // A signed comparison against the folded element: when it holds, acc absorbs folded;
            // otherwise mix is squared, wrapping on overflow.
            if ((Integer.reverse(carry) ^ mix) <= folded) {
                acc = acc - ((folded | acc) ^ acc & 0x35) ^ this.state ^ (mix ^ mix);
            } else {
                mix *= mix;
            }
        }
        // The upper 32 bits hold (rotateLeft(mix, 27) + carry) ^ acc. The mask keeps the lower 32
        // bits as mix's unsigned bits, which stops a negative mix from sign-extending over the
        // upper half.
        return (long) (Integer.rotateLeft(mix, 27) + carry ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Rescales the first 32 values by a factor of 1 to 128 over |carry| + 1, with the mixing
     * driven by the low 32 bits of each value. Null gives an empty array.
     */
    public double[] transformDoubles(double[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int mix = 551127528;
        int carry = reverse ^ 0x20d989e8;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; pos < len; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int step = mix ^ (carry + mix) * 827;
            int diff = step - (acc ^ Integer.reverseBytes(bits) ^ step + carry);
            // acc is rebuilt from state ^ carry for every element, so an earlier acc reaches later
            // elements only through diff and mix.
            acc = this.state ^ carry;
            mix = diff - (carry + diff);
            // Rotating carry by the value's low five bits and keeping two bits picks the update: 0
            // adds to carry, 1 XORs state * carry into mix, and 2 or 3 XORs a value-dependent
            // product into mix.
            int branch = Integer.rotateLeft(carry, bits & 0x1f) & 3;
            if (branch != 0) {
                mix ^= branch != 1 ? (bits + mix) * 79 ^ (carry ^ acc) : this.state * carry;
            } else {
                carry += carry - this.state;
            }
            // Same scaling rule as the other double methods: the factor is 1..128 and the divisor
            // is at least 1 because carry is widened before Math.abs.
            out[pos] = values[pos] * (((Integer.rotateLeft(mix, 13) ^ acc ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Produces a list of count longs, clamped to 0..64, each packed from the running mix, carry
     * and acc. count also seeds acc through state ^ count, so different counts start from
     * different words.
     */
    public List<Long> generateLongs(int count) {
        int acc = state ^ count;
        int bitCount = Integer.bitCount(acc);
        int mix = 551127218;
        int carry = bitCount ^ 0x20d988b2;
        List<Long> list = new ArrayList<>();
        // count 100 yields 64 entries, and a negative count or 0 yields an empty list.
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            int doubled = acc + acc;
            carry ^= doubled;
            int step = mix ^ (mix + acc) * 593 + ((state | acc) ^ acc & 0x300);
            int round = 3;
            // Three passes with round 3, 2, 1. The test compares a wrapping product carry * step
            // with acc.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (carry * step < acc) {
                    carry ^= state + step - (acc << (acc & 0x1f));
                } else {
                    // step - step is zero, so this pass resets carry to doubled.
                    carry = doubled - (step - step);
                }
                round = next;
            }
            int pass = 2;
            // Two passes with pass 2 and then 1, each either pulling acc down by a product or
            // adding carry * pass.
            do {
                if (acc + pass >= 25) {
                    acc -= (acc + pos) * 687;
                } else {
                    acc += carry * pass;
                }
            } while (--pass > 0);
            mix = step + (state ^ carry);
            // Boxes the packed long: the upper word is (rotateLeft(mix, 31) - carry) ^ acc and the
            // lower word is mix's unsigned bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 31) - carry ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps each of the first 32 inputs to a derived int through a running mix, then sorts those
     * derived ints. The result is the derived values in ascending order, or descending when the
     * flag is set, so a position in the output no longer corresponds to a position in the input.
     * Null gives an empty array.
     */
    public int[] sortIntsDirected(int[] values, boolean descending) {
        int acc = this.state;
        int mix = Integer.reverse(acc) ^ 0x20d98a86;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            // (acc | acc) is acc, so the middle term is acc with the bits of 0x2d3 cleared, added
            // to acc * mix and then to mix.
            int base = mix + (((acc | acc) ^ acc & 0x2d3) + acc * mix);
            int round = 4;
            int step;
            // Every pass recomputes step from value and base alone without reading the previous
            // step, so step ends as the value computed with round equal to 1.
            do {
                int shifted = (551127686 >> (value & 0x1f)) + (base + value) * 899;
                step = shifted - ((shifted ^ round) - (551127686 >> (round & 0x1f)));
            } while (--round > 0);
            mix = base - (551127686 - this.state + (Integer.highestOneBit(base) ^ 0x20d98a86));
            Integer.reverse(mix);
            // After the first pass mix is bitCount(old mix) ^ step, and each later pass counts the
            // bits of that new mix again.
            for (int rep = 0; rep < 3; rep++) {
                mix = Integer.bitCount(mix) ^ step;
            }
            acc = ((0x20d98a86 | step) ^ 0x282) + step;
            out[pos] = Integer.rotateLeft(551127686, 14) ^ acc ^ mix;
        }
        // insertion sort, direction chosen by the flag
        for (int pos = 1; pos < len; pos++) {
            int key = out[pos];
            int j;
            // The comparisons are strict, so equal keys never move past each other. Ascending [3,
            // 1, 2]: key 1 shifts 3 right to give [1, 3, 2], then key 2 shifts 3 to give [1, 2,
            // 3].
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot before the insertion point, either at an element that is not
            // out of order or at -1, so j is stepped back up before the key is stored.
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 chars of text, in forward order, into consecutive non-empty pieces. The
     * pieces joined together equal that prefix, and null or empty text gives an empty list.
     */
    public List<String> splitTokens(String text) {
        int acc = this.state;
        Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int mix = 551127445;
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            int high = Integer.highestOneBit(acc) ^ mix;
            // acc is replaced from the char and mix here, so the previous acc survives only
            // through high, which was taken from its top bit just before.
            acc = (Integer.lowestOneBit(c) ^ mix) - (mix - c);
            mix += Integer.highestOneBit(c) ^ mix;
            int step = high - ((high + c) * 697 - Integer.rotateRight(mix, mix & 0x1f));
            Integer.highestOneBit(acc);
            // Adds step three times, which is acc + 3*step with wrapping.
            for (int rep = 0; rep < 3; rep++) {
                acc += step;
            }
            sb.append(c);
            // Masking with 5 tests bits 0 and 2, so a piece ends only when both bits are zero; the
            // char was appended first, so no piece is empty.
            if (((acc ^ Integer.rotateLeft(mix, 7) - step) & 5) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Mixes the two arguments with state, turns them into two positive longs and returns their
     * greatest common divisor XORed with a mixed int. left also enters the mixing on its own, so
     * swapping the arguments generally changes the result.
     */
    public long euclidMix(int left, int right) {
        int base = left ^ right ^ this.state;
        int reverseBytes = Integer.reverseBytes(base);
        int mix = 551127454;
        int carry = reverseBytes ^ 0x20d9899e;
        // Four rounds. Because + binds before ^, the step is mix - ((carry + left) ^ (mix -
        // left)).
        int round = 4;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            int step = mix - (carry + left ^ mix - left);
            mix = step + (Integer.bitCount(step) ^ base);
            round = next;
        }
        int pass = 3;
        do {
            int st = this.state;
            // carry is shifted arithmetically by state's low five bits and compared with pass = 3,
            // 2, 1. A match folds a product into mix; otherwise base gains the top set bit of
            // state, XORed in.
            if (carry >> (st & 0x1f) == pass) {
                mix ^= mix * left - (base + carry) * 853;
            } else {
                base += Integer.highestOneBit(st) ^ base;
            }
        } while (--pass > 0);
        int sum = (base >>> (base & 0x1f)) + (mix ^ left);
        int first = sum - (Integer.highestOneBit(sum) ^ mix);
        int second = mix - (carry * mix ^ ((mix | left) ^ mix & 0x277));
        // Math.abs is taken on a long, so Integer.MIN_VALUE becomes 2147483648 without overflow.
        // Adding (first & 0xff) + 1 makes g and h at least 1, so the loop below never divides by
        // zero.
        long g = Math.abs((long) left) + (first & 0xff) + 1L;
        long h = Math.abs((long) right) + (second & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid's remainder steps: g = 12, h = 18 runs (18, 12), (12, 6), (6, 0) and returns
            // 6. When g is smaller than h, the first pass just swaps them.
            long prev = g;
            g = h;
            if (g == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // flips all 32 upper bits of the divisor.
                return prev ^ (first ^ Integer.rotateLeft(second, 15) ^ carry);
            }
            h = prev % g;
        }
    }

    /**
     * Groups the first 32 values into buckets keyed 0..6, storing each value XORed with the carry
     * of its step. The TreeMap returns keys in ascending order, and only keys that received a
     * value appear. Null gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int mix = 551127159;
        int carry = bitCount ^ 0x20d98877;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int step = acc ^ mix * acc;
            int shift = carry & 0x1f;
            mix = mix + Integer.rotateLeft(mix, shift) - (Integer.rotateLeft(step, value & 0x1f) + (step + value) * 441);
            acc = Integer.rotateRight(carry, shift) - (Integer.bitCount(carry) ^ carry);
            carry = (carry ^ (acc >> (this.state & 0x1f)) + (carry ^ acc)) + (mix + acc);
            // Clearing the sign bit keeps the key in 0..6 for any mixed word.
            int key = ((Integer.rotateLeft(mix, 21) + carry ^ acc) & 0x7fffffff) % 7;
            // Each bucket list is created when its key first comes up, and later values are
            // appended in input order.
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ carry));
        }
        return buckets;
    }

    /**
     * Runs the same remainder loop as euclidMix, but derives first and second in a straight line
     * with one branch instead of loops.
     */
    public long euclidMixAlt(int left, int right) {
        int base = left ^ right ^ state;
        int folded = 0x20d989ae ^ Integer.reverseBytes(base);
        int doubled = (folded + folded) * 573;
        int scaled = (base + doubled) * 393 + (doubled ^ doubled);
        int first = scaled - ((scaled | folded) ^ scaled & 0x2e2);
        // The low two bits pick how second is built: 0 uses the folded product, 1 XORs first and
        // left in, and 2 and 3 share the (folded + left) product.
        int branch = (Integer.bitCount(folded) ^ doubled) & 3;
        int delta;
        int second;
        if (branch != 0) {
            if (branch == 1) {
                second = doubled ^ (first ^ left);
            } else {
                delta = (folded + left) * 177 + (folded ^ doubled);
                second = doubled + delta;
            }
        } else {
            delta = folded - first ^ folded * folded;
            second = doubled + delta;
        }
        // As in euclidMix, the long absolute value plus a 1..256 offset keeps g and h positive, so
        // the gcd is at least 1.
        long g = Math.abs((long) left) + (first & 0xff) + 1L;
        long h = Math.abs((long) right) + (second & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = g;
            g = h;
            if (g == 0L) {
                // Groups as prev ^ (first ^ (rotateLeft(second, 13) + folded)), with the int
                // result sign-extended to long.
                return prev ^ (first ^ Integer.rotateLeft(second, 13) + folded);
            }
            h = prev % g;
        }
    }

    /**
     * Writes one derived int for each of the first 32 positions, chaining acc, mix and carry from
     * one position to the next. Null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int mix = 551127257;
        int carry = reverse ^ 0x20d988d9;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int base = (mix + carry) * 597;
            int shift = carry & 0x1f;
            // (base << shift) shifts by carry's low five bits; (base + base) * 291 wraps on
            // overflow.
            int step = (base + base) * 291 + (base << shift);
            int folded = acc ^ this.state;
            // Two passes, each subtracting (carry + step) * 645 from step.
            for (int rep = 0; rep < 2; rep++) {
                step -= (carry + step) * 645;
            }
            acc = folded + (carry + step) * 361;
            mix = (acc + carry) * 571 - (carry >> shift) + step;
            // Groups as (rotateLeft(mix, 27) + carry) ^ acc.
            out[pos] = Integer.rotateLeft(mix, 27) + carry ^ acc;
        }
        return out;
    }

    /**
     * Derives an int for each of the first 32 values, then sorts the derived ints ascending or,
     * with the flag, descending. Output positions are sort order, not input order.
     */
    public int[] sortIntsDirectedAlt(int[] values, boolean descending) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int mix = 551128070;
        int carry = reverse ^ 0x20d98c06;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int step = carry - ((mix >> (acc & 0x1f)) + (carry + acc) * 869);
            acc = (acc + mix) * 577;
            Integer.highestOneBit(step);
            for (int rep = 0; rep < 3; rep++) {
                // Three passes, each multiplying mix by acc with wrapping.
                mix = mix * acc ^ (step ^ step);
            }
            carry = Integer.bitCount(acc) ^ mix;
            int shift = value & 0x1f;
            int rotated = Integer.rotateRight(carry, shift);
            int st = this.state;
            // Rotating carry by the value's low five bits makes the value change this word; +
            // binds before ^, so it reads mix ^ (rotated - (acc ^ st)).
            int folded = mix ^ rotated - (acc ^ st);
            // Any int XORed with itself is zero, so mix starts the branch below at 0 and the test
            // asks whether gap is positive.
            mix = folded ^ folded;
            int gap = carry - acc;
            if (gap > mix) {
                int diff = mix - (Integer.rotateRight(mix, st & 0x1f) + gap);
                mix = diff + (diff + acc + value * acc);
            } else {
                acc -= Integer.rotateRight(carry, shift);
            }
            out[pos] = Integer.rotateLeft(mix, 3) - carry ^ acc;
        }
        // insertion sort, direction chosen by the flag
        for (int pos = 1; pos < len; pos++) {
            int key = out[pos];
            int j;
            // Same stable insertion as sortIntsDirected: strict comparisons keep equal derived
            // values in the order they were produced.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Scrambles x with a new HashMixer10 on each call, then mixes the scrambled value with state
     * through one branch and three subtract-rotate passes.
     */
    public int mixWithHelper(int x) {
        HashMixer10 mixer = new HashMixer10();
        int scrambled = mixer.scramble(x);
        int base = state ^ scrambled;
        // The left shift uses scrambled's low five bits, so between 0 and 31 low bits become zero.
        int shifted = (Integer.reverse(base) ^ 0x20d98b03) << (scrambled & 0x1f);
        int shift = base & 0x1f;
        int sum = 551127811 + (shifted + (551127811 << shift));
        int doubled = (sum + sum) * 435;
        int acc = base - (base >> shift ^ (base ^ sum));
        int mixed;
        // With wrapping this is not simply sum > 0: sum = 1 with doubled = Integer.MAX_VALUE wraps
        // to Integer.MIN_VALUE, so the test fails and the else branch runs.
        if (sum + doubled > doubled) {
            mixed = doubled ^ acc + state + (Integer.lowestOneBit(scrambled) ^ sum);
            acc = sum >> (sum & 0x1f);
        } else {
            mixed = Integer.lowestOneBit(sum) ^ sum ^ acc + acc ^ doubled;
        }
        int total = sum + (acc - mixed + (mixed + mixed) * 997);
        Integer.rotateRight(mixed, total & 0x1f);
        // Three passes; each rotates total by acc's current low five bits, so every pass can shift
        // by a different amount.
        for (int rep = 0; rep < 3; rep++) {
            acc -= Integer.rotateLeft(total, acc & 0x1f) ^ acc - mixed;
        }
        // Groups as acc ^ (rotateLeft(total, 26) - mixed).
        return acc ^ Integer.rotateLeft(total, 26) - mixed;
    }

    /**
     * Mixes two ints with state. Both enter base through XOR, but left also enters folded on its
     * own, so mixPair(a, b) and mixPair(b, a) share a base but generally differ.
     */
    public int mixPair(int left, int right) {
        int base = right ^ left ^ state;
        int folded = (Integer.bitCount(base) ^ 0x20d988a7) - ((left | 0x20d988a7) ^ 0x22);
        int scaled = 551127207 + ((base + 551127207) * 791 - (base ^ base));
        int acc = folded - ((state ^ folded) - Integer.rotateRight(base, folded & 0x1f));
        for (int rep = 0; rep < 2; rep++) {
            // Shifts base by state's low five bits on each of the two passes.
            base = (base << (state & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
            acc -= Integer.rotateLeft(scaled, base & 0x1f) ^ ((acc | scaled) ^ acc & 0x225);
        }
        // Groups as (rotateLeft(scaled, 12) + acc) ^ base.
        return Integer.rotateLeft(scaled, 12) + acc ^ base;
    }

    /**
     * Returns running totals: out[i] is the wrapping sum of the packed longs derived from
     * positions 0..i of the first 32 values. Null gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = this.state;
        Integer.bitCount(acc);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        int mix = 551128014;
        long total = 0L;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int masked = (acc | mix) ^ acc & 0x3e2;
            // Starting at round 1 makes the body run exactly once.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((Integer.bitCount(mix) ^ mix) < masked) {
                    masked = masked + value ^ acc - mix;
                } else {
                    mix ^= (masked >>> (acc & 0x1f)) - (mix - mix);
                }
                round = next;
            }
            int folded = (Integer.reverse(mix) ^ mix) - ((mix | mix) ^ mix & 0x352);
            Integer.bitCount(folded);
            Integer.reverseBytes(folded);
            for (int rep = 0; rep < 2; rep++) {
                acc += (folded | acc) ^ folded & 0xc1;
            }
            // mix - (mix - value) simplifies to value even when it wraps, so mix leaves each step
            // equal to the current input.
            mix -= mix - value;
            int step = folded - (acc - value + Integer.rotateLeft(acc, folded & 0x1f));
            // The long addition wraps silently, so a running total can go negative.
            total += (long) (Integer.rotateLeft(mix, 22) - step ^ acc) << 32 ^ mix & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of text into non-empty chunks while walking them from the last char
     * to the first. The chunks come out in that reversed order: for "abc" the chunks joined
     * together read "cba". Null gives an empty array.
     */
    public String[] splitChunksAlt(String text) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int mix = 551127309;
        int carry = reverse ^ 0x20d9890d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            int step = carry - (acc + carry - (mix + carry) * 135);
            carry = step ^ (mix + step) * 333;
            int st = this.state;
            // The product is masked with & 3 after multiplying, giving 0..3: 0 adds mix * c to
            // carry, 1 rebuilds acc from a mask and carry, 2 XORs a product into acc, and 3 adds
            // carry products to acc.
            int branch = (mix + st) * 681 & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            carry ^= acc >> (st & 0x1f);
                        } else {
                            acc += carry * carry ^ carry * mix;
                        }
                    } else {
                        delta = (acc + carry) * 607 - Integer.rotateLeft(carry, carry & 0x1f);
                        acc ^= delta;
                    }
                } else {
                    acc = acc & 0x39c ^ (acc | carry);
                    delta = (carry + carry) * 519;
                    acc ^= delta;
                }
            } else {
                carry += mix * c;
            }
            int sum = mix + acc;
            int round = 3;
            // Three passes; acc is overwritten with state * carry on each pass, so only carry
            // builds up over them.
            do {
                acc = this.state * carry;
                carry += (Integer.reverseBytes(carry) ^ carry) + acc * sum;
            } while (--round > 0);
            int value = sum - (acc + c - (sum + sum) * 781);
            mix = value ^ (value ^ c) - (carry - this.state);
            cur.append(c);
            // A cut falls after the current char when the low two bits of the mixed word are zero,
            // so the chunk already holds that char.
            if (((Integer.rotateLeft(mix, 8) - carry ^ acc) & 3) == 0) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Builds count longs, clamped to 0..64. It mixes with back, which counts down from len - 1 to
     * 0, so the same count always uses the same position offsets.
     */
    public List<Long> generateLongsAlt(int count) {
        int acc = state ^ count;
        int reverse = Integer.reverse(acc);
        int mix = 551127179;
        int carry = reverse ^ 0x20d9888b;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            int back = len - 1 - pos;
            for (int rep = 0; rep < 2; rep++) {
                // Two passes that rotate carry by back's low five bits and then double acc into
                // mix.
                acc -= Integer.rotateRight(carry, back & 0x1f) - ((acc | mix) ^ acc & 0x37e);
                mix += acc + acc;
            }
            mix ^= acc - acc ^ acc * mix;
            int round = 3;
            // Three passes; mix is replaced on each one from acc and back, so only the final
            // pass's mix leaves the loop.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                mix = (acc + back) * 247;
                carry = carry - acc + (state ^ acc);
                round = next;
            }
            carry += Integer.rotateRight(acc, acc & 0x1f) - (carry - back);
            acc += Integer.rotateLeft(acc, back & 0x1f) + (mix ^ carry);
            // Upper word (rotateLeft(mix, 11) - carry) ^ acc; lower word mix masked to its
            // unsigned 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 11) - carry ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Copies each entry of in under a new key: prefix, then the original key, then a hex suffix
     * from a running mix of the keys' hash codes. The LinkedHashMap keeps the iteration order of
     * in; when two entries produce the same new key, the later value replaces the earlier. Null in
     * gives a new empty map.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String keyPrefix) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 551127269;
        int carry = reverseBytes ^ 0x20d988e5;
        Map<String, String> shifts = new LinkedHashMap<>();
        if (in == null) {
            return shifts;
        }
        if (keyPrefix == null) {
            keyPrefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", and that text is
            // hashed and stored like any other key.
            String key = String.valueOf(e.getKey());
            int hashCode = key.hashCode();
            int step = (mix + acc) * 461 ^ ((mix | mix) ^ mix & 0x18c);
            int st = this.state;
            mix = step - ((hashCode + step) * 381 + ((step | st) ^ step & 0x387));
            carry ^= mix >> (st & 0x1f);
            acc -= st + mix;
            for (int rep = 0; rep < 4; rep++) {
                carry += (acc + acc) * 639;
            }
            // Integer.toHexString gives the unsigned value in 1..8 lowercase hex digits, so a
            // negative word yields an 8-digit suffix.
            shifts.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(mix, 16) - carry ^ acc),
                    String.valueOf(e.getValue()));
        }
        return shifts;
    }

    /**
     * Counts the first 32 tokens under keys built from the trimmed token plus a hex suffix of
     * 0..1f from the running mix. The suffix depends on position and state, so the same token can
     * land under different keys. Keys keep the order of their first appearance.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int reverseBytes = Integer.reverseBytes(this.state);
        int mix = 551128005;
        int carry = reverseBytes ^ 0x20d98bc5;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String token = tokens[pos];
            // A null token hashes as 0 and is keyed as the empty string plus its suffix.
            int hash = token == null ? 0 : token.hashCode();
            int step = (mix + carry) * 673 - (carry >> (this.state & 0x1f));
            int round = 4;
            // Declared outside the do-while so the value from its last pass can still be used
            // after the loop.
            int st;
            do {
                st = this.state;
                // Groups as ((carry | st) ^ (carry & 0x3df)) != carry, and the branch runs four
                // times with the same st.
                if (((carry | st) ^ carry & 0x3df) != carry) {
                    mix = mix & 0x1bc ^ (mix | step);
                } else {
                    carry += step * st + (mix - carry);
                }
            } while (--round > 0);
            int folded = hash ^ carry ^ step;
            carry = carry + st ^ mix - mix;
            String raw = tokens[pos];
            String trimmed = raw == null ? "" : raw.trim();
            int count = 1;
            // The mask limits the suffix to 0..31, so "ab" with suffix 3 becomes "ab3". A token
            // ending in a hex digit can collide with a shorter token: "a" with suffix 1f and "a1"
            // with suffix f both give "a1f".
            String key = trimmed + Integer.toHexString((folded ^ Integer.rotateLeft(mix, 1) ^ carry) & 0x1f);
            Integer existing = counts.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            // put on an existing key updates the count without moving it in the LinkedHashMap
            // order.
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hashes up to 16 by 16 cells of a possibly jagged grid row by row, then packs the final words
     * into a long. Null rows are skipped without changing any state, so a null row and an empty
     * row hash the same.
     */
    public long hashGrid(int[][] grid) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 551127950;
        int carry = reverseBytes ^ 0x20d98b8e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][col];
                    int step = mix - (carry + carry);
                    int round = 4;
                    // Four rounds with next = 3, 2, 1, 0. Each one rotates acc and step by acc's
                    // current low five bits before folding step back into acc.
                    while (true) {
                        int next = round - 1;
                        if (round <= 0) {
                            break;
                        }
                        int shift = acc & 0x1f;
                        step -= Integer.rotateRight(acc, shift) + Integer.rotateLeft(step, shift);
                        acc += (acc | step) ^ acc & 0xb5 ^ (Integer.reverse(next) ^ acc);
                        round = next;
                    }
                    acc += acc * acc;
                    // Groups as carry ^= (carry << (acc & 0x1f)) ^ (step * value), so a zero cell
                    // adds only the shift term.
                    carry ^= carry << (acc & 0x1f) ^ step * value;
                    // Three unsigned self-shifts of acc by carry's low five bits; a shift of 0
                    // XORs acc with itself and zeroes it.
                    for (int rep = 0; rep < 3; rep++) {
                        acc ^= acc >>> (carry & 0x1f);
                    }
                    mix = step + value * acc;
                }
            }
        }
        // Upper word (rotateLeft(mix, 20) - carry) ^ acc; lower word mix's unsigned bits.
        return (long) (Integer.rotateLeft(mix, 20) - carry ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128. carry is never reassigned in
     * this method, so every element is divided by the same |carry| + 1. Null gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 551127762;
        int carry = reverseBytes ^ 0x20d98ad2;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; pos < len; pos++) {
            // Reverses the bit order of the low 32 bits of the value's IEEE pattern and XORs in
            // the running mix.
            int bits = Integer.reverse((int) Double.doubleToLongBits(values[pos])) ^ mix;
            int round = 2;
            // XORing the same carry twice cancels, so bits ends the loop at its pre-loop value,
            // while mix has absorbed both the XORed and the restored copy.
            do {
                bits ^= carry;
                mix += (bits | bits) ^ bits & 0x5c;
            } while (--round > 0);
            int folded = Integer.bitCount(state) ^ mix;
            out[pos] = values[pos] * (((folded ^ Integer.rotateLeft(mix, 30) ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Spreads weight over 3 buckets as the text's first 64 chars are walked last to first; each
     * step adds 1 to 4 to one bucket, and null or empty text gives three zeros.
     */
    public int[] tallyBuckets(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int mix = 551127614;
        int carry = bitCount ^ 0x20d98a3e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[3];
        for (int pos = 0; pos < len; pos++) {
            text.charAt(len - 1 - pos);
            int shift = mix & 0x1f;
            int step = carry ^ (mix >> shift ^ (carry ^ mix));
            int st = this.state;
            // Groups as (mix + st) & 3. Branch 0 and branch 3 subtract differently scaled products
            // from step, 1 XORs state's bit count into mix, and 2 subtracts a rotated step from
            // mix.
            int branch = mix + st & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix ^= Integer.bitCount(st);
                } else if (branch == 2) {
                    mix -= Integer.rotateLeft(step, acc & 0x1f);
                } else if (branch != 3) {
                    step ^= mix << shift;
                } else {
                    delta = (acc + step) * 23;
                    step -= delta;
                }
            } else {
                delta = (acc + step) * 475;
                step -= delta;
            }
            int value = step - (step - mix + Integer.rotateRight(acc, acc & 0x1f));
            // Groups as acc -= (acc + acc) + (acc + mix) * 645, all wrapping.
            acc -= acc + acc + (acc + mix) * 645;
            int folded = value - (((mix | mix) ^ mix & 0x308) + (value + value));
            int round = 3;
            do {
                // Three passes with round 3, 2, 1, each adding acc and then removing acc ^ round.
                folded = folded + acc - (acc ^ round);
            } while (--round > 0);
            carry = folded - (acc - acc + (folded ^ mix));
            // The sign bit is cleared before % 3, so the index is 0, 1 or 2.
            buckets[((Integer.rotateLeft(mix, 11) - carry ^ acc) & 0x7fffffff) % 3] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to the first 32 longs, last one first, through four constant-driven rounds per
     * element. The low word of the result is a fixed value, so results differ only in their upper
     * 32 bits. Null or empty input returns the packed starting words.
     */
    public long hashLongsAlt(long[] values) {
        int acc = this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x20d98931;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (; pos < len; pos++) {
            long value = values[len - 1 - pos];
            // Folds the high and low halves together; a long whose halves are equal contributes 0.
            int folded = (int) (value ^ value >>> 32);
            acc ^= (mix + (Integer.lowestOneBit(folded) ^ mix ^ this.state + mix) + acc) * 191 ^ 0x20d98910;
            int xored = acc ^ folded;
            mix = xored + xored;
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int st = this.state;
                int left;
                int right;
                // Groups as ((mix | st) ^ (mix & 0x3c5)) != 551127345; each side of the branch
                // sets left and right, and acc absorbs left - right.
                if (((mix | st) ^ mix & 0x3c5) != 551127345) {
                    left = 551127345 - st;
                    right = (mix + 551127345) * 783;
                } else {
                    left = (0x20d98931 | acc) ^ 0x111;
                    right = 551127345 >> (mix & 0x1f);
                }
                acc ^= left - right;
                round = next;
            }
        }
        // The mask binds to the constant, so the lower 32 bits are that constant and only
        // (rotateLeft(551127345, 28) + mix) ^ acc varies.
        return (long) (Integer.rotateLeft(551127345, 28) + mix ^ acc) << 32 ^ 551127345 & 0xffffffffL;
    }

    /**
     * Builds count longs, clamped to 0..64, from acc, carry and mix, with the position index mixed
     * into every step.
     */
    public List<Long> generateLongsAltTwo(int count) {
        int acc = state ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 551127698;
        int carry = reverseBytes ^ 0x20d98a92;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            // At position 0 the product is zero, so step starts as plain mix.
            int step = mix - acc * pos;
            acc ^= step >>> (acc & 0x1f) ^ (Integer.reverseBytes(carry) ^ acc);
            // The low two bits pick the update: 0 subtracts the byte-reversed position from acc, 1
            // folds step into carry, 2 rebuilds acc from pos and carry, and 3 adjusts step.
            int branch = ((acc | carry) ^ acc & 0xea) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        step += (carry ^ acc) - (step - pos);
                    } else {
                        acc = (acc ^ pos) + carry * pos;
                    }
                } else {
                    carry += (step | carry) ^ step & 0x3db;
                }
            } else {
                acc -= Integer.reverseBytes(pos) ^ acc;
            }
            // Three passes that each rotate acc by carry's low five bits and add acc - (acc -
            // state) back.
            for (int rep = 0; rep < 3; rep++) {
                acc += Integer.rotateLeft(acc, carry & 0x1f) - (acc - state);
            }
            carry = (carry + step) * 633 ^ step - pos;
            mix = step + Integer.rotateLeft(acc, state & 0x1f);
            // Upper word (rotateLeft(mix, 3) - carry) ^ acc; lower word mix's unsigned bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 3) - carry ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Spreads weight over 8 buckets as the first 64 chars of text are read in forward order; each
     * char adds 1 to 4 to one bucket, and null or empty text gives eight zeros.
     */
    public int[] tallyCharBuckets(String text) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int mix = 551128011;
        int carry = bitCount ^ 0x20d98bcb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            int round = 4;
            // Four rounds with next = 3, 2, 1, 0, so bitCount(next) contributes 2, 1, 1 and 0 in
            // turn.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                carry += carry - mix;
                acc ^= Integer.bitCount(next) ^ carry ^ ((mix | carry) ^ mix & 0x12f);
                round = next;
            }
            int[] taps = {Integer.highestOneBit(c) ^ mix, Integer.rotateLeft(carry, mix & 0x1f), carry >>> (acc & 0x1f)};
            for (int tap = 0; tap < 3; tap++) {
                int tapValue = taps[tap];
            }
            int folded = carry - (Integer.highestOneBit(acc) ^ carry);
            int st = this.state;
            // acc += acc * st is acc * (st + 1) with wrapping.
            acc += acc * st;
            int sum = st + acc;
            carry = folded ^ sum >> (folded & 0x1f);
            mix = sum ^ (Integer.highestOneBit(carry) ^ acc);
            // Clearing the sign bit keeps the index in 0..7.
            buckets[((Integer.rotateLeft(mix, 3) - carry ^ acc) & 0x7fffffff) % 8] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes at most the first 64 chars of text, last char first, seeded by salt ^ state. Null
     * hashes as the empty string and returns the combined starting words.
     */
    public int hashStringSeed(String text, int salt) {
        int acc = salt ^ this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 551128087;
        int carry = reverseBytes ^ 0x20d98c17;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            // The taps are rebuilt from state, mix and acc for every char; the loop below rotates
            // carry by each tap's low five bits into acc.
            int[] taps = new int[4];
            taps[0] = Integer.lowestOneBit(this.state) ^ mix;
            int st = this.state;
            taps[1] = mix ^ st;
            taps[2] = (st + mix) * 523;
            // acc >> (acc & 0x1f) is an arithmetic shift by acc's own low bits, so a negative acc
            // stays negative.
            taps[3] = acc >> (acc & 0x1f);
            for (int tap = 0; tap < 4; tap++) {
                acc ^= Integer.rotateRight(carry, taps[tap] & 0x1f) ^ carry >> (mix & 0x1f);
            }
            int folded = (acc ^ ((this.state | mix) ^ mix & 0x35f ^ (acc + acc) * 177)) + (Integer.reverse(carry) ^ mix);
            mix += Integer.rotateLeft(folded, folded & 0x1f);
            // folded * c is where the char value enters, so changing a char changes step and
            // everything after it.
            int step = folded - (folded * c + (carry - mix));
            int round = 2;
            // Two passes, each multiplying step into carry and XORing in mix rotated by state's
            // low five bits.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                carry = carry + step * carry ^ Integer.rotateLeft(mix, this.state & 0x1f);
                round = next;
            }
            // Groups as step ^ ((c | step) ^ (step & 0x74)).
            acc = step ^ ((c | step) ^ step & 0x74);
        }
        // Rotating mix by 6 before the three-way XOR keeps equal words from cancelling outright.
        return Integer.rotateLeft(mix, 6) ^ acc ^ carry;
    }

    /**
     * Hashes up to the first 32 longs, last one first. Each long's folded halves set a shift for
     * carry and step, and four tap products then feed step. Null or empty input returns the packed
     * starting words.
     */
    public long hashLongsTaps(long[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 551127961;
        int carry = reverseBytes ^ 0x20d98b99;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int pos = 0; pos < len; pos++) {
            int[] taps = new int[4];
            long value = values[len - 1 - pos];
            int folded = (int) (value ^ value >>> 32);
            int step = mix - (mix + carry - ((carry | acc) ^ carry & 0x1e3));
            int shift = folded & 0x1f;
            // The shift comes from the folded element's low five bits, so the input controls how
            // far step is shifted into carry.
            carry ^= step << shift;
            acc += carry;
            taps[0] = Integer.highestOneBit(folded) ^ step;
            taps[1] = Integer.reverse(step) ^ step;
            int sum = acc + carry;
            taps[2] = sum * 33;
            taps[3] = Integer.rotateLeft(step, shift);
            // Each pass adds taps[tap] * step, so step is multiplied by (1 + tap) four times over,
            // with wrapping.
            for (int tap = 0; tap < 4; tap++) {
                step += taps[tap] * step;
            }
            mix = step + (sum * 99 + (Integer.reverse(carry) ^ carry));
        }
        // Upper word (rotateLeft(mix, 24) + carry) ^ acc; lower word mix's unsigned bits.
        return (long) (Integer.rotateLeft(mix, 24) + carry ^ acc) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales the first 32 values by a factor of 1 to 128 over |carry| + 1, mixing the low 32 bits
     * of each value and running four extra rounds per element. Null gives an empty array.
     */
    public double[] scaleDoublesRounds(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int mix = 551127380;
        int carry = bitCount ^ 0x20d98954;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; pos < len; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int step = acc - (carry + carry) * 259;
            mix ^= step ^ mix ^ ((mix | carry) ^ mix & 0x2c3);
            int sum = step + step + ((carry | mix) ^ carry & 0x2d9);
            // Only when sum ^ bits is exactly 26 does carry absorb the value's bits; in every
            // other case mix takes the long update.
            if ((sum ^ bits) != 26) {
                mix = (mix + carry) * 955 - ((sum | bits) ^ sum & 0x9d) + (carry << (bits & 0x1f));
            } else {
                carry = carry - bits + (this.state ^ mix);
            }
            carry += mix - sum;
            acc = sum ^ (sum >>> (sum & 0x1f)) + this.state * mix;
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // For next = 0 the test always holds. For next >= 1 it fails only when mix - next
                // wraps: mix = Integer.MIN_VALUE and next = 1 give Integer.MAX_VALUE, which is
                // greater than mix.
                if (mix - next <= mix) {
                    mix = Integer.rotateLeft(mix, acc & 0x1f) - (this.state + carry);
                } else {
                    acc ^= (mix + mix) * 401;
                }
                round = next;
            }
            // Same scaling rule as the other double methods; carry is widened before Math.abs, so
            // the divisor is at least 1.
            out[pos] = values[pos] * (((Integer.rotateLeft(mix, 8) ^ acc ^ carry) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 values where the derived word equals target, or -1
     * when no word matches or values is null or empty. target seeds acc and is also the value
     * compared against.
     */
    public int lastMatchIndex(int[] values, int target) {
        int acc = state ^ target;
        int carry = Integer.bitCount(acc) ^ 0x20d98a75;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            // Groups as acc - (acc * 551127669 - acc * acc), with both products wrapping.
            int step = acc - (acc * 551127669 - acc * acc);
            acc = step ^ step - value + (Integer.lowestOneBit(value) ^ step);
            carry ^= acc - carry + ((carry | 0x20d98a75) ^ carry & 0x1cf);
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Four rounds. The condition compares a wrapping product with carry and picks
                // between a state-dependent difference and carry rotated by next.
                acc += (551127669 + carry) * 831 > carry ? (carry ^ 0x20d98a75) - (state ^ acc) : Integer.rotateLeft(carry, next & 0x1f);
                round = next;
            }
            // The whole 32-bit word must equal target, and a later match overwrites an earlier
            // one, so the highest matching index wins.
            if ((Integer.rotateLeft(551127669, 25) - carry ^ acc) == target) {
                last = pos;
            }
        }
        return last;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals target, or -1.
     * The mixing uses only the running acc, mix and carry, with no branch on the element.
     */
    public int lastMatchIndexAlt(int[] values, int target) {
        int acc = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 551127365;
        int carry = reverseBytes ^ 0x20d98945;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int st = this.state;
            int step = carry + ((carry + acc) * 791 + ((mix | st) ^ mix & 0x3b3));
            int diff = mix - (acc ^ step);
            carry = step + Integer.rotateRight(step, st & 0x1f);
            mix = diff ^ diff - acc;
            // When mix + acc equals carry, acc is kept and carry absorbs a rotated acc; otherwise
            // acc is self-rotated and mix is rebuilt from it.
            if (mix + acc != carry) {
                acc += Integer.rotateRight(acc, acc & 0x1f);
                mix = (acc | acc) ^ acc & 0x57;
            } else {
                carry ^= Integer.rotateLeft(acc, mix & 0x1f) + (this.state ^ mix);
            }
            // Groups as (rotateLeft(mix, 2) + carry) ^ acc, compared with target.
            if ((Integer.rotateLeft(mix, 2) + carry ^ acc) == target) {
                last = pos;
            }
        }
        return last;
    }

    /**
     * Maps each of the first 32 bytes to an output byte through a running carry and mix seeded by
     * seedX ^ state. Null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedX) {
        int reverseBytes = Integer.reverseBytes(seedX ^ this.state);
        int mix = 551127990;
        int carry = reverseBytes ^ 0x20d98bb6;
        int pos = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; pos < len; pos++) {
            // data[pos] is sign-extended, so the byte 0xFF enters as -1 and not as 255.
            int step = (carry + mix) * 411 - (data[pos] + carry) * 181;
            mix ^= (this.state | carry) ^ carry & 0x348;
            int round = 3;
            // Three rounds; step absorbs mix ^ st on each, so an even number of rounds would
            // cancel that term, but three leaves one copy.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int st = this.state;
                step ^= mix ^ st;
                carry ^= (st | carry) ^ carry & 0x1b5 ^ (Integer.highestOneBit(carry) ^ carry);
                round = next;
            }
            int squared = step * step - (Integer.highestOneBit(step) ^ carry);
            // The cast keeps only the low 8 bits of the mixed int, so the rest of the word is
            // discarded.
            out[pos] = (byte) (squared + (Integer.bitCount(squared) ^ carry) ^ Integer.rotateLeft(mix, 18) - carry);
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a 0..1f hex suffix from
     * the running mix; keys keep the order of their first appearance.
     */
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int mix = 551127374;
        int carry = reverse ^ 0x20d9894e;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String token = tokens[pos];
            int hash;
            // A null token hashes as 0 and later keys as the empty string plus its suffix.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int step = acc - Integer.rotateRight(carry, this.state & 0x1f) ^ mix + hash;
            mix ^= Integer.rotateRight(step, this.state & 0x1f) + (Integer.lowestOneBit(hash) ^ step);
            int sum = step + (this.state ^ carry);
            int round = 3;
            // Three passes; carry is replaced on each from the doubled sum, so only the last
            // pass's carry remains.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                sum ^= (carry + hash) * 325 ^ (carry ^ mix);
                carry = (sum + sum) * 453;
                round = next;
            }
            int folded;
            // When bitCount(mix) ^ carry is at most mix, folded absorbs state and mix is shifted
            // by state's low five bits; otherwise folded takes carry's top bit.
            if ((Integer.bitCount(mix) ^ carry) <= mix) {
                int st = this.state;
                folded = sum + (mix + st);
                mix += (mix << (st & 0x1f)) - (mix - carry);
            } else {
                folded = sum + (Integer.highestOneBit(carry) ^ sum);
            }
            acc = folded + (mix >> (carry & 0x1f));
            String raw = tokens[pos];
            // The mask keeps the suffix in 0..31, and trim() removes surrounding whitespace, so "
            // x " and "x" can share a key when their suffixes match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 30) - carry ^ acc) & 0x1f);
            Integer existing = m.get(key);
            int count = 1;
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            m.put(key, count);
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 values whose derived word equals target, or -1
     * when none does or values is null or empty.
     */
    public int lastMatchIndexRounds(int[] values, int target) {
        int acc = state ^ target;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 551127937;
        int carry = reverseBytes ^ 0x20d98b81;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int step = mix ^ Integer.lowestOneBit(acc);
            // Three passes: a large unsigned self-shift of step against carry rebuilds step from
            // carry and value, otherwise step absorbs acc - rep.
            for (int rep = 0; rep < 3; rep++) {
                if (step >>> (step & 0x1f) >= carry) {
                    step = carry + carry + (step ^ value);
                } else {
                    step ^= ((step | acc) ^ step & 0x283) + (acc - rep);
                }
            }
            carry ^= (step + step) * 429;
            // Four passes XORing in step * step and an unsigned shift of acc by state's low five
            // bits.
            for (int rep = 0; rep < 4; rep++) {
                acc ^= acc >>> (state & 0x1f) ^ step * step;
            }
            int masked = ((step | value) ^ step & 0x2ff) - (step ^ acc);
            mix = masked - (masked + masked + (value + carry));
            // The word must match target in all 32 bits; a later match overwrites an earlier
            // index.
            if ((Integer.rotateLeft(mix, 18) ^ acc ^ carry) == target) {
                last = pos;
            }
        }
        return last;
    }

    /**
     * Hashes at most the first 64 chars of text, last char first, seeded by salt ^ state. Null
     * hashes as the empty string and returns the combined starting words.
     */
    public int hashStringRev(String text, int salt) {
        int acc = salt ^ state;
        int reverse = Integer.reverse(acc);
        int mix = 551127150;
        int carry = reverse ^ 0x20d9886e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            int branch = ((mix | mix) ^ mix & 0x77) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= mix * mix - Integer.rotateLeft(carry, c & 0x1f);
                    }
                } else {
                    acc -= (carry >>> (acc & 0x1f)) - (carry & 0x2c7 ^ (carry | c));
                }
            }
            // Groups as ((mix | c) ^ (mix & 0x3b7) ^ (c * acc)) - (bitCount(acc) ^ acc), so both
            // the char and acc reach carry.
            carry = ((mix | c) ^ mix & 0x3b7 ^ c * acc) - (Integer.bitCount(acc) ^ acc);
            mix = carry - mix;
            // Two passes that each add mix with the bits it shares with 0x6e removed and with
            // acc's bits ORed in.
            for (int rep = 0; rep < 2; rep++) {
                mix += (mix | acc) ^ mix & 0x6e;
            }
        }
        // Groups as (rotateLeft(mix, 8) - carry) ^ acc.
        return Integer.rotateLeft(mix, 8) - carry ^ acc;
    }

    /**
     * Splits the first 64 chars of text into non-empty pieces while walking them from the last
     * char to the first, so the pieces joined read the prefix reversed: "abc" gives "cba". Null
     * gives an empty list.
     */
    public List<String> splitTokensAlt(String text) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 551127527;
        int carry = reverseBytes ^ 0x20d989e7;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            int base = mix ^ (acc ^ acc);
            carry += Integer.rotateLeft(base, acc & 0x1f) + (this.state + carry) * 617;
            // Two bits from the char's top bit XOR carry pick the update: 0 sets carry from acc *
            // c, 1 folds carry into acc, 2 rotates carry into acc, and 3 adds a state-dependent
            // difference to carry.
            int branch = (Integer.highestOneBit(c) ^ carry) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            carry = (carry + c) * 193 ^ carry - carry;
                        } else {
                            carry += acc - this.state - (base >> (carry & 0x1f));
                        }
                    } else {
                        acc = Integer.rotateRight(carry, base & 0x1f) - Integer.rotateLeft(acc, this.state & 0x1f);
                    }
                } else {
                    acc ^= acc - this.state + (acc - carry);
                }
            } else {
                carry = acc * c;
            }
            int st = this.state;
            int step = base - (carry + st) * 715;
            // Groups as ((step | carry) ^ (step & 0x252)) <= step, a signed comparison.
            if (((step | carry) ^ step & 0x252) <= step) {
                acc ^= carry - acc;
                mix = step + (acc ^ carry ^ (Integer.lowestOneBit(carry) ^ acc));
            } else {
                mix = step - (st ^ step);
            }
            // The unsigned self-shift uses acc's own low five bits.
            acc -= (acc + c) * 559 - (acc >>> (acc & 0x1f));
            sb.append(c);
            // A piece ends after the current char when the low two bits of the mixed word are
            // zero; the char was appended first, so no piece is empty.
            if (((Integer.rotateLeft(mix, 10) ^ acc ^ carry) & 3) == 0) {
                out.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Builds count longs, clamped to 0..64, with each step choosing between two updates by a
     * signed comparison of carry + state against acc.
     */
    public List<Long> generateLongsShift(int count) {
        int acc = this.state ^ count;
        int reverseBytes = Integer.reverseBytes(acc);
        int mix = 551127157;
        int carry = reverseBytes ^ 0x20d98875;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            Integer.rotateRight(carry, acc & 0x1f);
            // Three passes, each squaring carry and subtracting carry shifted by mix's low five
            // bits.
            for (int rep = 0; rep < 3; rep++) {
                carry ^= carry * carry - (carry << (mix & 0x1f));
            }
            int st = this.state;
            // carry + st can wrap, so a large positive carry can still take the first branch.
            if (carry + st < acc) {
                carry += acc * pos;
                mix -= (mix + st) * 249 + (carry - st);
            } else {
                acc += acc - mix ^ carry - acc;
            }
            int step = carry - (acc + carry + (Integer.reverse(pos) ^ acc));
            mix -= step - acc + Integer.rotateLeft(acc, step & 0x1f);
            carry = ((acc | acc) ^ acc & 0x3b2) - (step & 0x299 ^ (step | acc));
            // Upper word (rotateLeft(mix, 5) + carry) ^ acc; lower word mix's unsigned bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 5) + carry ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Builds count longs, clamped to 0..64. mix is recomputed from acc at the start of each step
     * instead of being carried over, so acc and carry alone link one entry to the next.
     */
    public List<Long> generateLongsMasked(int count) {
        int acc = state ^ count;
        int carry = 0x20d98968 ^ Integer.bitCount(acc);
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < len; pos++) {
            int mix = Integer.reverse(acc) ^ acc;
            // (carry ^ pos) & 3 picks the update: 0 leaves mix and carry as they are, 1 XORs a
            // shifted carry into mix, and 2 or 3 rebuild carry from state and the reversed acc.
            int branch = (carry ^ pos) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    carry = (state ^ carry) + (Integer.reverse(acc) ^ carry);
                } else {
                    mix ^= carry << (acc & 0x1f);
                }
            }
            acc = Integer.rotateLeft(carry, state & 0x1f) - (Integer.highestOneBit(mix) ^ mix);
            // Upper word (rotateLeft(mix, 4) + carry) ^ acc; lower word mix's unsigned bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 4) + carry ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Maps one int to another by seeding acc with state ^ x, then one conditional round and four
     * XOR passes.
     */
    public int mixIntRounds(int x) {
        int acc = state ^ x;
        Integer.bitCount(acc);
        int sum = 551127490 + acc;
        int scaled = (state + acc) * 921;
        int mix = Integer.highestOneBit(x) ^ acc ^ scaled;
        // Starting at round 1 runs the body once.
        int round = 1;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            // mix ^ mix is zero, so this branch is taken only when sum <= 0.
            if ((mix ^ mix) >= sum) {
                acc += acc >> (mix & 0x1f);
            } else {
                mix += mix >>> (mix & 0x1f);
            }
            round = next;
        }
        int shifted = sum << (acc & 0x1f);
        int pass = 4;
        int squared;
        // acc is not changed inside this loop, so squared has the same value on all four passes,
        // while shifted and mix change on each.
        do {
            shifted ^= Integer.rotateRight(acc, shifted & 0x1f);
            squared = acc * acc;
            mix ^= squared - (Integer.lowestOneBit(pass) ^ mix);
        } while (--pass > 0);
        // Groups as mix ^ (acc ^ ((reverseBytes(shifted) ^ shifted) + squared) ^
        // rotateLeft(shifted, 18)), since + binds before ^.
        return mix ^ (acc ^ (Integer.reverseBytes(shifted) ^ shifted) + squared ^ Integer.rotateLeft(shifted, 18));
    }
}
