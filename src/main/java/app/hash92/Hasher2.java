/*
 * Deterministic scrambling routines, each seeded from the public state field, sometimes combined
 * with an argument such as a seed, n or pass. Every method copies state into local accumulators
 * (mix, acc, mask) and runs a fixed wrapping-int arithmetic loop over a capped part of its input:
 * 64 characters, 32 array elements, 16 by 16 grid cells, or 64 sequence items. It then turns those
 * accumulators into its result: a packed long digest, a scrambled or sorted array, split string
 * pieces, printable text, or a map with tagged keys. No method writes a field, so a result depends
 * only on its arguments and the current value of state. Null arrays, strings and maps are treated
 * as empty. Only mixExternal calls out, to MixHasher.
 */
package app.hash92;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash110.MixHasher;

/**
 * Deterministic integer-mixing routines keyed by {@link #state}.
 */
public final class Hasher2 {
    /**
     * Every method reads this value as its key; because it is public and mutable, assigning a new
     * value changes the output of every later call, and the default 979688 has low five bits 8
     * (979688 & 31), which sets many of the shift counts below.
     */
    public int state = 979688;
    public final long salt;

    public Hasher2() {
        salt = 204956923L;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix, in order; the cut points come from the evolving acc, mask and mix, so the same
     * text splits differently under a different state. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957776;
        int mask = bitCount ^ 0xc376850;
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are never read, so a longer string loses its tail without any
        // signal.
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int sum = mix + c;
            int step;
            // sum * 799 can overflow int, so this compares wrapped values; the first branch also
            // folds step into mask, while the second leaves mask untouched.
            if (sum * 799 >= c) {
                step = (mix + acc) * 353 - (Integer.lowestOneBit(mix) ^ mask);
                mask ^= step ^ acc;
            } else {
                step = sum * 655 ^ Integer.rotateRight(mask, acc & 0x1f);
            }
            // This loop body runs exactly once: the test reads 1 and leaves 0, and the next test
            // reads 0 and stops.
            for (int rounds = 1; rounds-- > 0; ) {
                if ((step ^ acc) > mask) {
                    step ^= step * step;
                } else {
                    acc ^= mask << (step & 0x1f);
                }
            }
            acc += step ^ step;
            // Folds the current mask and the bit-reversed state into step; mix is then rebuilt
            // from this value so the next character sees it.
            int folded = step + ((Integer.lowestOneBit(mask) ^ step) + (Integer.reverse(this.state) ^ mask));
            mix = folded - mask + folded;
            mask += (acc | acc) ^ acc & 0x215 ^ this.state + mix;
            // The character is appended before the cut test, so every piece holds at least one
            // character and no empty string is ever emitted.
            sb.append(c);
            // Subtraction binds tighter than XOR, so the tested value is (rotl(acc, 27) - mask) ^
            // mix; the piece is closed when its low two bits are both zero.
            if (((Integer.rotateLeft(acc, 27) - mask ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits the trailing piece that no cut closed; the length check keeps out an empty string
        // when the last character itself triggered a cut.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same contract as splitChunks, namely non-empty pieces of the first 64 characters in order,
     * but the cuts are driven by different accumulator updates and a three-bit test.
     */
    public String[] splitTokens(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957816;
        int mask = bitCount ^ 0xc376878;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            int step;
            // & binds tighter than ^, so the left side is (mix | mix) ^ (mix & 0x2d2), compared as
            // a signed int against acc.
            if (((mix | mix) ^ mix & 0x2d2) < acc) {
                step = mix - ((acc | acc) ^ acc & 0x319) + (mask - c + (Integer.bitCount(acc) ^ mask));
            } else {
                step = (acc + c) * 979;
            }
            // step * step wraps on overflow; next combines the square with mask and state and
            // stays fixed through the do-while below.
            int squared = step * step;
            int base = this.state;
            int next = mask + (squared - (mask ^ base));
            Integer.highestOneBit(base);
            int rounds = 4;
            int doubled;
            // The do-while runs its body four times (rounds 4, 3, 2, 1); doubled keeps the last
            // computed value for the acc update after the loop.
            do {
                doubled = acc + acc;
                int scaled = doubled * 763;
                mix = scaled ^ (Integer.bitCount(scaled) ^ next);
            } while (--rounds > 0);
            mask = next - ((mix | mix) ^ mix & 0x3ac);
            // The shift count is the character's low five bits, so 'A' (65) shifts mix left by 1
            // before it is added to doubled.
            acc ^= doubled + (mix << (c & 0x1f));
            sb.append(c);
            // Closes the current piece when the low three bits of (rotl(acc, 30) - mask) ^ mix are
            // all zero.
            if (((Integer.rotateLeft(acc, 30) - mask ^ mix) & 7) == 0) {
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
     * Produces a 64-bit digest of at most the first 16 rows and 16 columns of a possibly ragged
     * matrix. Each cell updates mix, acc and mask in row-major order, so swapping two cells
     * changes the result. A null matrix or null rows contribute nothing, and the result then
     * depends only on state.
     */
    public long hashMatrix(int[][] matrix) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 204957552;
        int mask = reverseBytes ^ 0xc376770;
        // A null matrix yields zero rows, and longer matrices are cut to 16 rows; each row is cut
        // separately to 16 columns below.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = matrix[row][col];
                    // This equality is tested on wrapping int arithmetic; when it holds, the cell
                    // goes into acc and mask, and otherwise into mix.
                    if (mix - mask == acc) {
                        acc = acc ^ cell ^ (Integer.lowestOneBit(this.state) ^ mix);
                        mask ^= mix - cell ^ mask >>> (mask & 0x1f);
                    } else {
                        mix ^= (cell ^ acc) - (Integer.lowestOneBit(this.state) ^ acc);
                    }
                    // folded, scaled and rotated spread the cell's effect into all three
                    // accumulators, so every later cell depends on every earlier one.
                    int folded = mix - (mix * mix + ((acc | mask) ^ acc & 0x3bd));
                    int scaled = mask ^ (folded + mask) * 531;
                    acc -= scaled * acc + ((scaled | scaled) ^ scaled & 0x339);
                    int rotated = Integer.rotateLeft(acc, acc & 0x1f);
                    int base = this.state;
                    mask = scaled + (rotated - (acc << (base & 0x1f)));
                    mix = folded - (acc * folded + (base ^ folded));
                }
            }
        }
        // << and & bind tighter than ^, so the high 32 bits are (rotl(acc, 13) + mask) ^ mix and
        // the low 32 bits are acc zero-extended; acc = -1 gives a low word of 0xFFFFFFFF with
        // nothing leaking into the high word.
        return (long) (Integer.rotateLeft(acc, 13) + mask ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) longs from state, with n also XORed into the starting mix, so
     * both the length and the values depend on n. A negative or zero n gives an empty list, and n
     * above 64 gives 64 elements.
     */
    public List<Long> sequenceOf(int n) {
        int mix = state ^ n;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957678;
        int mask = bitCount ^ 0xc3767ee;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int p = 0; p < total; p++) {
            // rest counts down: with total = 3 it takes the values 2, 1, 0, and it serves both as
            // an additive term and as a rotate and shift count.
            int rest = total - 1 - p;
            // Doubles mask and adds rest, wrapping on overflow.
            mask += mask + rest;
            // The low two bits of reverse(mix) ^ mix choose the update: 0 rotates mix into mask, 1
            // folds acc's top set bit into mix, and 2 or 3 subtracts a rotated mask term from
            // mask.
            int branch = (Integer.reverse(mix) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mask -= Integer.rotateLeft(mask, mix & 0x1f) - (mix >>> (state & 0x1f));
                } else {
                    mix ^= Integer.highestOneBit(acc);
                }
            } else {
                mask ^= Integer.rotateLeft(mix, rest & 0x1f);
            }
            int step = mix + ((mix + mix) * 799 ^ mix << (rest & 0x1f));
            for (int round = 0; round < 4; round++) {
                // Because doubling wraps, acc + acc equals 4 only for acc = 2 or acc = 0x80000002;
                // otherwise each of the four rounds subtracts a rotated mask from step.
                if (acc + acc == 4) {
                    acc -= (Integer.bitCount(acc) ^ acc) - (acc - step);
                } else {
                    step -= Integer.rotateLeft(mask, acc & 0x1f);
                }
            }
            mix = acc ^ rest;
            acc ^= Integer.rotateLeft(mask, mask & 0x1f) ^ mask - acc;
            // Packs (rotl(acc, 1) ^ mix ^ mask) into the high word and acc, zero-extended, into
            // the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) ^ mix ^ mask) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns a new insertion-ordered map in which each key becomes prefix + key + a hex tag
     * computed from the running accumulators and the key's hashCode. Values are passed through
     * String.valueOf. A null map gives an empty map, and a null prefix acts as the empty string.
     * The input map is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 204957014;
        int mask = reverse ^ 0xc376556;
        Map<String, String> outMap = new LinkedHashMap<>();
        if (input == null) {
            return outMap;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode is never called on
            // null.
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            mix += Integer.rotateLeft(mask, acc & 0x1f) - (Integer.bitCount(mask) ^ mask);
            // Four rounds stir mask using state, mix and acc; the shift count round & 0x1f runs
            // from 0 to 3.
            for (int round = 0; round < 4; round++) {
                int scaled = mask ^ (this.state + mix) * 477 + ((acc | mask) ^ acc & 0x105);
                mask = scaled - (scaled >>> (round & 0x1f));
            }
            int masked = mask - ((mask | acc) ^ mask & 0x1e7);
            int mixed = masked - ((masked | hash) ^ masked & 0x5b);
            mask = (mixed ^ hash) + (Integer.reverseBytes(hash) ^ mixed);
            // This loop body runs exactly once: the test sees 1, then 0.
            for (int rounds = 1; rounds-- > 0; ) {
                if (((mask | rounds) ^ mask & 0x109) > mask) {
                    acc += mask >> (acc & 0x1f) ^ (mask ^ mask);
                } else {
                    mix ^= mix ^ acc;
                }
            }
            // Integer.toHexString gives unsigned lowercase hex without leading zeros, 1 to 8
            // characters. If two entries produce the same new key, the later value replaces the
            // earlier one and the LinkedHashMap keeps the first insertion position.
            outMap.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 1) ^ mix ^ mask),
                    String.valueOf(e.getValue()));
        }
        return outMap;
    }

    /**
     * Returns a new array holding a scrambled value for each of the first 32 inputs; mix and acc
     * carry from one position to the next, so each output depends on its own input and on all
     * positions before it. A null array gives an empty array.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = this.state;
        int acc = 0xc376812 ^ Integer.reverse(mix);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = arr[idx];
            Integer.reverse(mix);
            // The shift count is state's low five bits; with the default 979688 that is 8, so acc
            // is shifted left by 8 here.
            acc -= (Integer.reverseBytes(this.state) ^ acc) - (acc << (this.state & 0x1f));
            int rounds = 3;
            int sum;
            // The do-while runs three times, and sum keeps the value from the third pass for the
            // fold below.
            do {
                sum = mix + acc;
                int flipped = Integer.reverse(this.state) ^ acc;
                acc = Integer.bitCount(acc) ^ sum ^ flipped;
            } while (--rounds > 0);
            // Mixes the input value into sum, with mix rotated right by state's low five bits.
            int folded = sum - (sum - value ^ Integer.rotateRight(mix, this.state & 0x1f));
            mix ^= mix - acc;
            // Subtraction binds tighter than XOR: the output is (rotl(folded, 23) - acc) ^ mix.
            out[idx] = Integer.rotateLeft(folded, 23) - acc ^ mix;
        }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles by a positive factor taken from the running
     * accumulators, so each output keeps its input's sign. A null array gives an empty array.
     */
    public double[] mixDoubles(double[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957674;
        int mask = bitCount ^ 0xc3767ea;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(arr[idx]);
            int step = acc + (mix ^ Integer.reverse(this.state));
            for (int round = 0; round < 3; round++) {
                Integer.lowestOneBit(step);
            }
            mix = step ^ mask;
            acc = step ^ (step >>> (mask & 0x1f)) - (step ^ step);
            mask ^= Integer.bitCount(mix) ^ mix;
            // (bits & 0x7f) + 1.0 lies between 1 and 128, and |mask| + 1 is at least 1, so the
            // division never has a zero divisor. Casting mask to double before Math.abs avoids the
            // int overflow at Integer.MIN_VALUE. For example x = 2.0, factor 10 and mask = -4 give
            // 2 * 10 / 5 = 4.0. NaN stays NaN and infinities stay infinite.
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 26) ^ mix ^ mask) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles each of the first 32 values with carried state, then sorts the scrambled results.
     * The returned order therefore follows the sorted scrambled values, not the input positions. A
     * null array gives an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int mix = this.state;
        Integer.bitCount(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        int acc = 204957641;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int step = mix - acc;
            for (int round = 0; round < 2; round++) {
                // Two rounds; the shift amount is whatever the low five bits of the wrapped
                // expression leave, and >> keeps acc's sign.
                step = acc >> (step - ((this.state + step) * 427 + Integer.rotateRight(step, acc & 0x1f)) & 0x1f);
            }
            int spread = step + (Integer.rotateRight(acc, mix & 0x1f) + step * acc);
            int mixed = acc ^ spread ^ ((value | acc) ^ acc & 0x353);
            // The low two bits of lowestOneBit(state) ^ mixed pick how tail is formed: 0 uses a
            // rotated mix, 1 uses mixed's top set bit XOR mixed, and 2 or 3 uses mixed's
            // population count.
            int branch = (Integer.lowestOneBit(this.state) ^ mixed) & 3;
            int tail;
            if (branch != 0) {
                tail = (branch != 1 ? Integer.bitCount(mixed) : Integer.highestOneBit(mixed) ^ mixed) ^ spread;
            } else {
                tail = spread - (Integer.rotateLeft(mix, this.state & 0x1f) - (Integer.lowestOneBit(this.state) ^ spread));
            }
            acc = mixed + (mixed >>> (tail & 0x1f) ^ ((this.state | mix) ^ mix & 0x1ee));
            // + binds tighter than ^, so the stored value is mix ^ (rotl(acc, 18) + tail).
            out[idx] = mix ^ Integer.rotateLeft(acc, 18) + tail;
        }
        // selection sort, descending when requested
        for (int i = 0; i < len; i++) {
            // best holds the index of the smallest (or largest) value found so far from i onward,
            // and the swap then moves it into slot i; when best stays i the swap changes nothing.
            // The cost is quadratic, but len is at most 32.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // The strict comparison leaves the earliest of equal values as best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and adds a weight from 1 to 4 into one of
     * three buckets chosen by the accumulators. The counts therefore sum to between limit and 4 *
     * limit. Null or empty text gives {0, 0, 0}.
     */
    public int[] bucketCounts(String text) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[3];
        int acc = 204957841;
        for (int pos = 0; pos < limit; pos++) {
            // Reads the capped prefix backwards: for "abc" the characters come in the order c, b,
            // a.
            char c = text.charAt(limit - 1 - pos);
            int masked = (mix | c) ^ mix & 0x230;
            int spread = acc + (Integer.rotateLeft(masked, mix & 0x1f) - mix * masked);
            int shifted = mix - (Integer.rotateLeft(masked, spread & 0x1f) - (masked << (this.state & 0x1f)));
            int diff = masked - Integer.rotateLeft(spread, masked & 0x1f);
            // When the rotated spread differs from diff, mix becomes spread squared and diff is
            // adjusted by shift; otherwise mix is built from the character and shifted.
            if (Integer.rotateLeft(spread, c & 0x1f) != diff) {
                mix = spread * spread;
                int shift = mix & 0x1f;
                diff -= (spread >> shift) - Integer.rotateLeft(diff, shift);
            } else {
                mix = c * spread - (diff - shifted);
            }
            acc = spread ^ diff - this.state;
            // Masking with 0x7fffffff clears the sign bit, so % 3 gives 0, 1 or 2 and never a
            // negative index; -7 becomes 2147483641, which lands in bucket 1. The weight (diff &
            // 3) + 1 ranges from 1 to 4.
            counts[((Integer.rotateLeft(acc, 2) + diff ^ mix) & 0x7fffffff) % 3] += (diff & 3) + 1;
        }
        return counts;
    }

    /**
     * List variant of the character splitter: non-empty pieces of the first 64 characters in
     * order, closed when bit 2 of a derived value is clear.
     */
    public List<String> splitList(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 204957903;
        int mask = reverseBytes ^ 0xc3768cf;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(pos);
            // Combines the character's top set bit with acc, state and mask; + binds tighter than
            // ^ here.
            int step = acc + (Integer.highestOneBit(c) ^ acc ^ this.state + mask);
            mask = mix * step - (mask ^ Integer.lowestOneBit(step));
            int mixed = step ^ (Integer.reverse(mix) ^ mask);
            // Four rounds; since each round assigns mix without reading it, mix ends as (mask + 3)
            // * 421 - (state + mixed).
            for (int round = 0; round < 4; round++) {
                Integer.rotateRight(mask, this.state & 0x1f);
                Integer.rotateRight(mix, mixed & 0x1f);
                mix = (mask + round) * 421 - (this.state + mixed);
            }
            acc = mixed ^ (Integer.bitCount(mixed) ^ mask);
            sb.append(c);
            // Closes the piece when bit 2 (value 4) of (rotl(acc, 21) + mask) ^ mix is zero, which
            // is a different test from the other splitters.
            if (((Integer.rotateLeft(acc, 21) + mask ^ mix) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Splits the first 64 characters read from last to first, so the pieces concatenate to the
     * reversed prefix: "abc" with no cut yields ["cba"]. Pieces are never empty, and null or empty
     * text gives an empty array.
     */
    public String[] splitWords(String text) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 204957641;
        int mask = reverseBytes ^ 0xc3767c9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(limit - 1 - pos);
            int step = (acc >>> (mix & 0x1f)) + this.state * acc;
            // This loop body runs three times, testing 3, 2 and 1 before decrementing.
            for (int rounds = 3; rounds-- > 0; ) {
                int base = this.state;
                // & binds tighter than ^; the comparison decides whether acc or mask takes the
                // product term in this round.
                if (((mask | base) ^ mask & 0x50) != step) {
                    acc += base * step ^ (mask + c) * 619;
                } else {
                    mask += ((mask | step) ^ mask & 0x2cb) + base * acc;
                }
            }
            // Three rounds feed the character's bit count into step and the state-adjusted mask
            // into acc.
            for (int round = 0; round < 3; round++) {
                step ^= Integer.bitCount(c) ^ step;
                acc ^= mask - this.state;
            }
            int folded = (Integer.reverse(step) ^ step ^ (step ^ c)) + ((acc | c) ^ acc & 0x88);
            mix = step + ((acc ^ step) + (Integer.reverse(folded) ^ step));
            mask = folded - folded ^ (folded ^ c);
            cur.append(c);
            // Closes the piece when bits 1 and 2 of (rotl(acc, 6) - mask) ^ mix are both zero.
            if ((6 & (Integer.rotateLeft(acc, 6) - mask ^ mix)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds each of the first 32 longs to 32 bits and feeds it through a branching update of acc
     * and mix, in array order. The result packs the final values into a long. A null array gives a
     * result from state alone.
     */
    public long hashLongs(long[] values) {
        int mix = this.state;
        int acc = Integer.reverse(mix) ^ 0xc376886;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[idx];
            // >>> binds tighter than ^, and the cast keeps the low 32 bits, giving the low half
            // XOR the high half: 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int step = mix + 204957830;
            // Subtraction binds tighter than &, so the branch is (204957830 - acc) & 3: 0 adds
            // folded into acc, 1 adds a state-based product to acc, and 2 or 3 multiplies step by
            // state.
            int branch = 204957830 - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step ^= this.state * step;
                } else {
                    acc += (this.state + step) * 837;
                }
            } else {
                acc += ((0xc376886 | folded) ^ 6) + (acc + folded);
            }
            mix = step - ((folded | 0xc376886) ^ 0x84);
            Integer.reverse(this.state);
            Integer.rotateRight(mix, 6);
            // Four rounds; each round reassigns mix from state and acc alone.
            for (int round = 0; round < 4; round++) {
                int base = this.state;
                mix = ((base | 0xc376886) ^ 6) + (acc >>> (base & 0x1f));
            }
            acc ^= mix + acc ^ mix >>> (acc & 0x1f);
        }
        // The masked low word is the constant 204957830, not acc, so the low 32 bits of the result
        // are always that constant and only the high word, (rotl(204957830, 11) - acc) ^ mix,
        // varies with input and state.
        return (long) (Integer.rotateLeft(204957830, 11) - acc ^ mix) << 32 ^ 204957830 & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one printable character, in order, so the output
     * length is min(length, 64). The same input and state always give the same text. Null gives
     * the empty string.
     */
    public String toPrintable(String in) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 204957091;
        int mask = reverseBytes ^ 0xc3765a3;
        if (in == null) {
            in = "";
        }
        int limit = Math.min(in.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            char ch = in.charAt(pos);
            // The product wraps on overflow; only when the signed result exceeds acc are mask and
            // mix reseeded from the character.
            if ((mask + mix) * 95 > acc) {
                mask = (mask + mask) * 519 + (this.state + acc);
                mix ^= mask >> (acc & 0x1f) ^ (mask + ch) * 963;
            }
            int combined = ((mask | mix) ^ mask & 0x207) + Integer.rotateLeft(mix, ch & 0x1f);
            // Folds the bit-reversed character into mask before it is used by the next character.
            mask += (mask >>> (mask & 0x1f)) - (Integer.reverse(ch) ^ mask);
            acc = combined + this.state;
            // (x & 0x3f) + 32 lies between 32 (space) and 95 ('_'), so every output character is
            // printable ASCII.
            b.append((char) (((Integer.rotateLeft(acc, 12) - mask ^ mix) & 0x3f) + 32));
        }
        return b.toString();
    }

    /**
     * Digests the first 32 longs in reverse order: with 40 elements only indices 0 to 31 are used,
     * starting at index 31 and ending at index 0. A null array gives a result from state alone.
     */
    public long hashLongsReversed(long[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957904;
        int mask = bitCount ^ 0xc3768d0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[len - 1 - idx];
            // Each long is folded to its low half XOR its high half before it is mixed with mask
            // and a rotated mix.
            int step = mask - (mix - (int) (value ^ value >>> 32) ^ Integer.rotateLeft(mix, mix & 0x1f));
            // This loop body runs once, with rounds equal to 0 inside it.
            for (int rounds = 1; rounds-- > 0; ) {
                if (((step | rounds) ^ step & 0x339) != rounds) {
                    acc += (step ^ acc) - Integer.rotateRight(mix, acc & 0x1f);
                } else {
                    mix += (acc + mix) * 987 - (acc >>> (mix & 0x1f));
                }
            }
            int folded = mix ^ (acc ^ mix) + (acc + mix) * 327;
            mix = folded - ((acc ^ acc) - (folded + step) * 965);
            mask = step - (this.state + mix);
        }
        // Packs (rotl(acc, 15) ^ mix ^ mask) into the high word and acc into the low word.
        return (long) (Integer.rotateLeft(acc, 15) ^ mix ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one scrambled byte for each of the first 32 input bytes, with n XORed into the
     * starting mix so different n give different outputs. A null array gives an empty array.
     */
    public byte[] transformBytes(byte[] in, int n) {
        int mix = n ^ state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957863;
        int mask = bitCount ^ 0xc3768a7;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            // Java bytes are signed, so value lies in -128..127 and is sign-extended in every int
            // expression below.
            byte value = in[idx];
            int step = mask + ((acc >> (acc & 0x1f)) - (Integer.reverse(state) ^ mix));
            for (int round = 0; round < 2; round++) {
            }
            int shift = mix & 0x1f;
            // Signed comparison of the rotated mix against step; only when it holds is mix reduced
            // by step shifted by the same count.
            if (Integer.rotateLeft(mix, shift) <= step) {
                mix -= step << shift;
            } else {
                Integer.highestOneBit(state);
            }
            // For a negative byte the sign-extended value has its top bit set, so highestOneBit
            // returns 0x80000000.
            int high = Integer.highestOneBit(value) ^ mix;
            mask = step + ((high ^ mix) + (high & 0x221 ^ (high | mix)));
            acc = (mask ^ mix) - (value + mix) * 265;
            // The cast keeps only the low 8 bits of (rotl(acc, 30) + mask) ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 30) + mask ^ mix);
        }
        return out;
    }

    /**
     * Byte scrambler like transformBytes, with n XORed into the seed and output length min(length,
     * 32), but with its own accumulator updates. A null array gives an empty array.
     */
    public byte[] mixBytes(byte[] in, int n) {
        int mix = n ^ this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 204957143;
        int mask = reverseBytes ^ 0xc3765d7;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = in[idx];
            int branch = (acc ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += mix ^ mask;
                        } else {
                            mask ^= Integer.bitCount(acc) ^ acc ^ (mask ^ mask);
                        }
                    } else {
                        mix = acc ^ value;
                    }
                } else {
                    mix -= (mask ^ mask) - (this.state + acc) * 63;
                }
            } else {
                mask += mix + value ^ mask >>> (mix & 0x1f);
            }
            // >> keeps acc's sign, and the shift count is mix's low five bits.
            int lowered = acc - (acc >> (mix & 0x1f));
            int scaled = (lowered + mask) * 829;
            int doubled = (scaled + scaled) * 379;
            int base = this.state;
            int combined = lowered + (doubled - (mask - base));
            // Signed comparison: it holds when XORing state lowers combined as a signed int, and
            // it chooses between a shift-based and a rotate-based new mix.
            if ((combined ^ base) < combined) {
                mix = scaled + (scaled << (scaled & 0x1f));
                mask -= (value | mask) ^ mask & 0x4e;
            } else {
                mix = ((combined | base) ^ combined & 0x3bb) + Integer.rotateRight(combined, scaled & 0x1f);
            }
            acc = combined - (this.state + combined) * 183;
            // Only the low 8 bits of rotl(acc, 29) ^ mix ^ mask reach the output byte.
            out[idx] = (byte) (Integer.rotateLeft(acc, 29) ^ mix ^ mask);
        }
        return out;
    }

    /**
     * Runs value through MixHasher.mix on a new instance, XORs that result with state, and folds
     * both through fixed rounds into an int. It depends on value, state and whatever MixHasher
     * returns.
     */
    public int mixExternal(int value) {
        int mixed = new MixHasher().mix(value);
        int folded = state ^ mixed;
        int reverseBytes = Integer.reverseBytes(folded);
        int acc = 204957869;
        int mask = reverseBytes ^ 0xc3768ad;
        // Three rounds; folded and mixed stay fixed, so only acc evolves.
        for (int round = 0; round < 3; round++) {
            acc = (acc ^ (folded >>> (mixed & 0x1f)) - Integer.rotateLeft(folded, folded & 0x1f))
                    + (folded + folded ^ ((folded | folded) ^ folded & 0x235));
        }
        int doubled = mask + mask;
        int step = acc + (doubled - mixed ^ acc >> (state & 0x1f));
        int tail = Integer.highestOneBit(mixed) ^ doubled ^ Integer.rotateLeft(step, doubled & 0x1f) ^ doubled;
        // Each of the three rounds adds folded to tail and then subtracts the new tail from step,
        // so overall tail grows by 3 * folded and step drops by 3 * tail + 6 * folded, counting
        // from the values before the loop and wrapping.
        for (int round = 0; round < 3; round++) {
            tail += folded;
            step -= tail;
        }
        // Subtraction binds tighter than XOR: the result is folded ^ (rotl(step, 4) - tail).
        return folded ^ Integer.rotateLeft(step, 4) - tail;
    }

    /**
     * Hashes the first 64 characters, read from last to first, into an int keyed by both seed and
     * state. Null or empty text returns the seeded formula without any character input.
     */
    public int hashString(String text, int seed) {
        int mix = seed ^ state;
        int reverse = Integer.reverse(mix);
        int acc = 204957657;
        int mask = reverse ^ 0xc3767d9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = text.charAt(limit - 1 - pos);
            // * binds tighter than &: the low two bits of (mask + mix) * 453 choose between
            // folding c into mix (0), adding c to acc (1), and a state product into mask (2 or 3).
            int branch = (mask + mix) * 453 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mask += (state + acc) * 483;
                } else {
                    acc += c;
                }
            } else {
                mix -= ((c | mask) ^ mask & 0x2a5) + (mix ^ mask);
            }
            // The shift count is mask's own low five bits, so mask << 0 gives shifted = 0 whenever
            // those bits are zero.
            int shifted = mask - (mask << (mask & 0x1f));
            Integer.highestOneBit(mix);
            Integer.rotateLeft(shifted, acc & 0x1f);
            acc = (shifted | mix) ^ shifted & 0x3ac ^ shifted >>> (shifted & 0x1f);
            mask = shifted ^ mix * shifted;
            mix ^= (acc | mask) ^ acc & 0x2fc;
        }
        // The result is (rotl(acc, 7) + mask) ^ mix.
        return Integer.rotateLeft(acc, 7) + mask ^ mix;
    }

    /**
     * Returns a new array with a scrambled int for each of the first 32 values; mix, acc and mask
     * carry across positions. A null array gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 204957630;
        int mask = reverse ^ 0xc3767be;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // Two rounds; in each, mask is updated when mask >> shift equals mix, and otherwise
            // mix gains a rotated mask.
            for (int round = 0; round < 2; round++) {
                int shift = acc & 0x1f;
                if (mask >> shift == mix) {
                    mask += Integer.lowestOneBit(mix) ^ mask;
                } else {
                    mix += Integer.rotateRight(mask, shift);
                }
            }
            Integer.rotateRight(acc, this.state & 0x1f);
            int shifted = mix >> (mix & 0x1f);
            // shifted * 2 - acc * value is where the input value enters, and both terms wrap.
            int step = shifted + shifted - acc * value;
            acc = mix - step;
            mask = step - (this.state + step ^ acc - mix);
            // The stored value is (rotl(acc, 26) - mask) ^ mix.
            out[idx] = Integer.rotateLeft(acc, 26) - mask ^ mix;
        }
        return out;
    }

    /**
     * Builds a running total by subtracting one packed long per input value, so out[i] is the
     * negated sum of the first i + 1 packed words, with long wraparound. A null array gives an
     * empty array.
     */
    public long[] subtractAccumulate(int[] values) {
        int bitCount = Integer.bitCount(state);
        int acc = 204957595;
        int mask = bitCount ^ 0xc37679b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            acc = (acc >> (acc & 0x1f)) + ((mask | value) ^ mask & 0xb1);
            mask += (state + acc) * 115 + acc * acc;
            // Four iterations, each subtracting state, so acc drops by 4 * state overall,
            // wrapping.
            for (int rounds = 4; rounds-- > 0; ) {
                acc -= state;
                Integer.reverse(rounds);
            }
            int folded = (acc + value) * 159 + (state + mask + (mask - value));
            // Subtracts a word whose high half is rotl(acc, 23) ^ folded ^ mask and whose low half
            // is acc, then stores the running total.
            total -= (long) (Integer.rotateLeft(acc, 23) ^ folded ^ mask) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from last to first, to printable characters, so output
     * position i comes from input position limit - 1 - i. Null gives the empty string.
     */
    public String toPrintableReversed(String text) {
        int bitCount = Integer.bitCount(state);
        int acc = 204957229;
        int mask = bitCount ^ 0xc37662d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int pos = 0; pos < limit; pos++) {
            // The character is added to acc and scaled by 699 before the XOR, since + and * bind
            // tighter than ^.
            int step = acc ^ (text.charAt(limit - 1 - pos) + acc) * 699;
            acc = step + (step + mask);
            // Four rounds, each adding state ^ mask to mask.
            for (int round = 0; round < 4; round++) {
                mask += state ^ mask;
            }
            int sum = mask + acc;
            // The masked value lies in 0..63, and adding 32 maps it to 32..95.
            sb.append((char) (((sum ^ (mask ^ acc ^ (Integer.reverseBytes(sum) ^ sum)) ^ Integer.rotateLeft(acc, 25) ^ mask)
                    & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles the first 32 values with carried accumulators and returns them sorted ascending,
     * or descending when asked. A null array gives an empty array.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 204956963;
        int mask = reverse ^ 0xc376523;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            // & binds tighter than ^; the signed comparison decides whether acc is rebuilt from a
            // product or mask absorbs the input value.
            if (((mask | mix) ^ mask & 0x1fb) > acc) {
                int product = acc - mix * mask;
                acc = product + (Integer.rotateRight(mask, mix & 0x1f) + (product - mix));
            } else {
                mask -= mix * mix + (acc ^ value);
            }
            // The value enters again through acc - value, and + binds tighter than the outer ^.
            int step = mix ^ ((mix | mix) ^ mix & 0x363) + (acc - value);
            mask -= (this.state | acc) ^ acc & 0xa0;
            mix = step ^ step * mask;
            // The stored value is (rotl(acc, 3) - mask) ^ mix.
            out[idx] = Integer.rotateLeft(acc, 3) - mask ^ mix;
        }
        // selection sort, descending when requested
        for (int i = 0; i < len; i++) {
            // Same selection sort as mixAndSort: each pass moves the extreme remaining value into
            // slot i, and ties keep the earliest index.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 grid cells in row-major order into a packed long. Null grids and null
     * rows are skipped, and ragged rows use their own length.
     */
    public long hashGrid(int[][] grid) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957244;
        int mask = bitCount ^ 0xc37663c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = grid[row][col];
                    // The shift count is state's low five bits, 8 for the default state.
                    acc ^= mask >> (this.state & 0x1f);
                    Integer.bitCount(mix);
                    Integer.rotateRight(acc, this.state & 0x1f);
                    // Four rounds, each adding a rotated mix and a mask-derived term to acc.
                    for (int round = 0; round < 4; round++) {
                        acc += Integer.rotateRight(mix, acc & 0x1f) + ((mix | mask) ^ mix & 0x264);
                    }
                    // The cell enters only through mask - cell; mask then also absorbs rotated and
                    // byte-reversed copies of acc.
                    mask = (mask ^ mask - cell) - (Integer.rotateRight(acc, mix & 0x1f) - (Integer.reverseBytes(acc) ^ acc));
                }
            }
        }
        // The high word is (rotl(acc, 7) - mask) ^ mix, and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 7) - mask ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |mask| + 1, so
     * signs are kept and the divisor is never zero. A null array gives an empty array.
     */
    public double[] weightDoubles(double[] arr) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 204957406;
        int mask = reverseBytes ^ 0xc3766de;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 (0x3FF0000000000000)
            // that part is 0.
            int bits = (int) Double.doubleToLongBits(arr[idx]);
            int step = acc + (Integer.rotateRight(mix, acc & 0x1f) - (this.state + mix) * 939);
            // This loop body runs once, with rounds equal to 0.
            for (int rounds = 1; rounds-- > 0; ) {
                if (((mix | rounds) ^ mix & 0x127) <= mix) {
                    mask += step * bits ^ (mask + bits) * 175;
                } else {
                    mask -= (this.state + mix) * 31 - mix * step;
                }
            }
            acc = step ^ ((bits | mix) ^ mix & 0x23c);
            mix ^= Integer.bitCount(mix) ^ mix ^ mask - mask;
            // The factor is ((rotl(acc, 24) - mask) ^ mix) & 0x7f plus 1.0, that is 1 to 128.
            out[idx] = arr[idx] * (((Integer.rotateLeft(acc, 24) - mask ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Counts tokens under tagged keys: each key is the trimmed token plus a one- or two-digit hex
     * tag from 0 to 1f taken from the running accumulators. Equal tokens can therefore fall under
     * different keys. The map keeps first-appearance order, and only the first 32 tokens are read.
     */
    public Map<String, Integer> tallyStrings(String[] tokens) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 204957454;
        int mask = reverseBytes ^ 0xc37670e;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String token = tokens[idx];
            // A null token hashes as 0 and is counted under the empty string plus its tag; the
            // hash comes from the untrimmed token while the key uses the trimmed one.
            int hash = token == null ? 0 : token.hashCode();
            int step = mask + (Integer.lowestOneBit(acc) ^ acc ^ mix * acc);
            mix = Integer.rotateLeft(mix, hash & 0x1f) - (step - hash);
            // Two rounds multiply step by mix, wrapping.
            for (int round = 0; round < 2; round++) {
                step *= mix;
            }
            mask = step + (step ^ step ^ step + acc);
            acc ^= mix * mix - (hash ^ acc);
            // & 0x1f keeps five bits, so the tag is one of "0" to "1f".
            String tagged = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 3) + mask ^ mix) & 0x1f);
            // The first time a tagged key appears it gets 1, and each repeat stores the previous
            // count plus 1.
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Same contract as prefixKeys: a new insertion-ordered map with keys rewritten to prefix + key
     * + hex tag and values turned into text with String.valueOf. The tag comes from accumulators
     * updated in four and three fixed rounds per entry. A null map gives an empty map, and a null
     * prefix acts as the empty string.
     */
    public Map<String, String> prefixMap(Map<String, String> m, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957392;
        int mask = bitCount ^ 0xc3766d0;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            // Four rounds advance mix and mask before the key's hash is used; mask -=
            // lowestOneBit(mask) ^ mask subtracts mask with its lowest set bit cleared.
            for (int round = 0; round < 4; round++) {
                mix += acc * acc + (this.state + acc) * 61;
                mask -= Integer.lowestOneBit(mask) ^ mask;
            }
            int step = mask - (this.state + mask) * 31;
            for (int round = 0; round < 3; round++) {
                acc = mix * step;
            }
            mask = (mix | mix) ^ mix & 0x1a6;
            // The key's hashCode enters acc only here, after the fixed rounds.
            acc += (acc ^ mix) + (hash ^ mix);
            // A collision between rewritten keys keeps the later value at the first insertion
            // position.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ mix ^ mask),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another prefix-tagging variant with the same null handling and ordering as prefixMap; here
     * the tag depends on a three-term subtraction chain built from the key's hash and the carried
     * mix, acc and mask.
     */
    public Map<String, String> prefixEntries(Map<String, String> m, String prefix) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957368;
        int mask = bitCount ^ 0xc3766b8;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // An explicit iterator walks the entries in the input map's own order, like the for-each
        // loops in the sibling methods.
        Iterator<Map.Entry<String, String>> iterator = m.entrySet().iterator();
        while (iterator.hasNext()) {
            // The three terms are rebuilt for each entry from its hash and the current mix, step
            // and mask.
            int[] terms = new int[3];
            Map.Entry<String, String> e = iterator.next();
            String name = String.valueOf(e.getKey());
            int hash = name.hashCode();
            int sum = mix + hash;
            mask -= sum;
            int step = acc - Integer.rotateRight(acc, hash & 0x1f);
            terms[0] = sum * 67;
            terms[1] = (step + mix) * 919;
            terms[2] = mix >>> (mix & 0x1f);
            // Each pass subtracts state, step itself and one term plus mask from step, so step
            // roughly negates and shifts with every term.
            for (int t = 0; t < 3; t++) {
                step -= this.state + step + (terms[t] + mask);
            }
            acc = step + (mask << (step & 0x1f) ^ (Integer.reverse(mask) ^ mask));
            // The tag is (rotl(acc, 25) + mask) ^ mix in unsigned hex.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 25) + mask ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles a single int keyed by state through a fixed sequence of rotations and four
     * feedback rounds, without branching on anything except the sign test below.
     */
    public int mixSingle(int value) {
        int mixed = this.state ^ value;
        int pivot = Integer.bitCount(mixed) ^ 0xc376687;
        // Only a strictly positive mixed gets the extra multiply-add; zero and negative values
        // skip it.
        if (mixed > 0) {
            mixed += (pivot + mixed) * 437;
        }
        int base = this.state;
        // acc starts from a constant adjusted by state, so even the fixed rounds below depend on
        // the key.
        int acc = 204957319 - (0xc376687 ^ base);
        int rotated = Integer.rotateRight(mixed, base & 0x1f);
        int offset = mixed + ((acc | acc) ^ acc & 0x155);
        int shift = rotated & 0x1f;
        Integer.lowestOneBit(value);
        // Four rounds; offset and the rotate count stay fixed while acc feeds back into itself.
        for (int round = 0; round < 4; round++) {
            acc ^= (offset ^ acc) - Integer.rotateLeft(acc, this.state & 0x1f);
        }
        int diff = rotated - (Integer.rotateLeft(rotated, shift) ^ acc - this.state);
        // The result is (rotl(acc, 12) - diff) ^ offset.
        return Integer.rotateLeft(acc, 12) - diff ^ offset;
    }

    /**
     * Scrambles one int using state and the constant 204957430, with three shift-subtract rounds
     * whose shift count comes from value's low five bits.
     */
    public int scrambleInt(int value) {
        int mixed = state ^ value;
        int flipped = Integer.reverse(mixed) ^ 0xc3766f6;
        // The result is (rotr(204957430, mixed & 31) - (204957430 - flipped)) ^ flipped, because ^
        // binds weakest.
        int acc = Integer.rotateRight(204957430, mixed & 0x1f) - (204957430 - flipped) ^ flipped;
        for (int round = 0; round < 3; round++) {
            // When value & 31 is 0, acc >> 0 is acc itself, so the first round sets acc to 0 and
            // it stays 0 for the remaining rounds.
            acc -= acc >> (value & 0x1f);
            Integer.reverse(204957430);
        }
        int tail = (204957430 >> (acc & 0x1f)) - Integer.rotateRight(acc, 22);
        // Additive terms bind first: rotl(204957430, 4) ^ (tail + (204957430 + value - (value +
        // tail) * 629)) ^ acc.
        return Integer.rotateLeft(204957430, 4) ^ tail + (204957430 + value - (value + tail) * 629) ^ acc;
    }

    /**
     * Counts the first 32 tokens under the trimmed token plus a five-bit hex tag, in
     * first-appearance order, with a three-way branch on hash + step feeding the tag.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957819;
        int mask = bitCount ^ 0xc37687b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String token = arr[idx];
            int hash = token == null ? 0 : token.hashCode();
            int step = mix - Integer.rotateLeft(mix, hash & 0x1f);
            Integer.reverseBytes(this.state);
            for (int round = 0; round < 3; round++) {
                acc ^= step - step + (mask - mask);
            }
            // + binds tighter than &, so the branch is (hash + step) & 3: 0 scales acc by mask, 1
            // rotates acc into mask, and 2 or 3 XORs a multiple of mask into acc.
            int branch = hash + step & 3;
            int next = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (mask + mask) * 251;
                } else {
                    mask ^= Integer.rotateRight(acc, step & 0x1f);
                }
            } else {
                acc -= mask * acc;
            }
            mask ^= step - this.state + (acc >> (mask & 0x1f));
            mix = Integer.rotateRight(step, mask & 0x1f);
            // Null tokens count under the empty string plus the tag; the tag is ((rotl(acc, 5) -
            // mask) ^ mix) & 0x1f.
            String tagged = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 5) - mask ^ mix) & 0x1f);
            Integer count = m.get(tagged);
            if (count != null) {
                next = 1 + count.intValue();
            }
            m.put(tagged, next);
        }
        return m;
    }

    /**
     * Counts the first 32 tokens under the trimmed token plus a five-bit hex tag. The tag here
     * comes from mix, acc and mask as they advance once per position, not from the token's text,
     * so two runs over lists of the same length produce the same tag sequence.
     */
    public Map<String, Integer> countTokens(String[] src) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 204957403;
        int mask = reverseBytes ^ 0xc3766db;
        int len = src == null ? 0 : Math.min(src.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String token = src[idx];
            if (token != null) {
                token.hashCode();
            }
            // + binds tighter than ^, so step is acc ^ (acc + mix).
            int step = acc ^ acc + mix;
            int zero = mix ^ mix;
            int base = this.state;
            acc = step ^ zero + (mask + base) * 133;
            // Shifts mix by state's low five bits and XORs the result into mix.
            mix ^= mask - mask + (mix << (base & 0x1f));
            int square = mix * mix;
            mask = mask + square - (square - (mix >> (acc & 0x1f)));
            // The suffix is ((rotl(acc, 7) + mask) ^ mix) & 0x1f in hex, one of "0" to "1f".
            String tagged = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 7) + mask ^ mix) & 0x1f);
            Integer count = res.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            res.put(tagged, next);
        }
        return res;
    }

    /**
     * Scrambles the first 32 values with state-keyed arithmetic and returns them sorted ascending,
     * or descending when asked. A null array gives an empty array.
     */
    public int[] digestAndSort(int[] values, boolean descending) {
        int mix = this.state;
        int acc = Integer.reverse(mix) ^ 0xc37672e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int base = this.state;
            int keyed = acc ^ base;
            int step;
            // 0xc37672e is positive, so the XOR is negative exactly when value is negative;
            // negative values, plus the few values whose XOR with the constant is 0 to 4, take the
            // first branch.
            if ((0xc37672e ^ value) < 5) {
                step = mix + (mix * value - (204957486 << (base & 0x1f))) + (204957486 >> (value & 0x1f));
            } else {
                step = mix & 0x164 ^ (mix | base);
            }
            // + binds tighter than the inner terms; spread is step plus a state-dependent constant
            // multiple.
            int spread = step + ((204957486 + base) * 7 + (step - step));
            mix = spread ^ (0xc37672e ^ keyed ^ keyed * spread);
            acc = keyed + ((Integer.lowestOneBit(base) ^ keyed) + (keyed - 204957486));
            // The stored value is rotl(204957486, 24) ^ mix ^ acc.
            out[idx] = Integer.rotateLeft(204957486, 24) ^ mix ^ acc;
        }
        // selection sort, descending when requested
        for (int i = 0; i < len; i++) {
            // Selection sort as in the other sorting methods: the extreme remaining value goes to
            // slot i, and ties keep the earliest index.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |acc| + 1, using
     * the low 32 bits of each value's bit pattern to drive acc and mix. Signs are kept, and a null
     * array gives an empty array.
     */
    public double[] scaleDoubles(double[] xs) {
        int mix = this.state;
        int acc = Integer.reverse(mix) ^ 0xc37659a;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int bits = (int) Double.doubleToLongBits(xs[idx]);
            // Additions bind before ^ and the constants cancel under wrapping: (204957082 + bits)
            // - (204957082 - mix) equals bits + mix, so step = acc ^ (bits + mix).
            int step = acc ^ 204957082 + bits - (204957082 - mix);
            Integer.bitCount(204957082);
            // Three rounds, each XORing the same product into mix.
            for (int round = 0; round < 3; round++) {
                mix ^= (step + 204957082) * 873;
            }
            acc = step - ((step | step) ^ step & 0x315) ^ ((bits | 0xc37659a) ^ 0x12);
            // The divisor |acc| + 1 is at least 1; acc is cast to double before abs, so
            // Integer.MIN_VALUE gives 2147483648 rather than overflowing.
            out[idx] = xs[idx] * (((Integer.rotateLeft(204957082, 18) + acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes both ints with state to form two positive operands, takes their greatest common
     * divisor by Euclid's method, and XORs it with a mixed int. The result is a long whose low
     * part carries that divisor pattern.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ state;
        int pivot = Integer.bitCount(mixed) ^ 0xc37677f;
        int acc = 204957567 - (Integer.rotateRight(204957567, mixed & 0x1f) + (Integer.highestOneBit(state) ^ mixed))
                + (pivot + mixed);
        int mask = pivot ^ Integer.rotateRight(pivot, first & 0x1f);
        // This loop body runs once, with rounds equal to 0.
        for (int rounds = 1; rounds-- > 0; ) {
            if (mixed * acc != mask) {
                mixed -= acc * first - (mixed ^ acc);
            } else {
                mask ^= acc >>> (acc & 0x1f);
            }
        }
        int tail = mixed - ((mixed | mixed) ^ mixed & 0x6d ^ acc * mask) - (Integer.reverseBytes(acc) ^ mask);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding (tail & 0xff) + 1 makes x at least 1; y is built the same way, so the loop below
        // never divides by zero.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression tail ^ (rotl(acc, 19) - mask) is sign-extended to long before
                // the XOR, so a negative value also flips all 32 high bits.
                return prev ^ (tail ^ Integer.rotateLeft(acc, 19) - mask);
            }
            y = prev % x;
        }
    }

    /**
     * Counts the first 32 tokens under the trimmed token plus a five-bit hex tag, in
     * first-appearance order. The token's hash enters only through a shift count in the second
     * round loop.
     */
    public Map<String, Integer> countHexKeys(String[] tokens) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957384;
        int mask = bitCount ^ 0xc3766c8;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String token = tokens[idx];
            int hash = token == null ? 0 : token.hashCode();
            int next = 1;
            // This loop body runs once; acc is rebuilt from mask, mix and state.
            for (int rounds = 1; rounds-- > 0; ) {
                int base = this.state;
                int step = (mask >> (mix & 0x1f)) + (mask + base) * 841;
                acc = step & 0x2f7 ^ (step | mix) ^ base + mix;
            }
            acc -= mix - mix;
            // Two rounds; the signed comparison against mix picks whether mask takes a
            // hash-shifted mix or acc takes a rotated mask.
            for (int round = 0; round < 2; round++) {
                int base = this.state;
                if (((acc | base) ^ acc & 0x3af) < mix) {
                    mask ^= (mix >> (hash & 0x1f)) + ((base | acc) ^ acc & 0xe2);
                } else {
                    acc += Integer.rotateLeft(mask, mix & 0x1f);
                }
            }
            int folded = mask ^ Integer.rotateLeft(mask, mask & 0x1f) + (Integer.lowestOneBit(mix) ^ mix);
            mix += (mix + acc) * 833 + (Integer.reverse(folded) ^ acc);
            int sum = folded + acc;
            mask = folded ^ sum + sum * 249;
            // The suffix is (rotl(acc, 18) ^ mix ^ mask) & 0x1f in hex; a null token counts under
            // the tag alone.
            String tagged = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ mix ^ mask) & 0x1f);
            Integer count = m.get(tagged);
            if (count != null) {
                next = 1 + count.intValue();
            }
            m.put(tagged, next);
        }
        return m;
    }

    /**
     * Builds a running sum of one packed long per input value, so out[i] is the sum of the first i
     * + 1 words, with long wraparound. A null array gives an empty array.
     */
    public long[] accumulateLongs(int[] data) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int acc = 204957462;
        int mask = reverse ^ 0xc376716;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            int keyed = mask ^ (Integer.reverseBytes(mix) ^ acc);
            int spread = keyed ^ (keyed + keyed) * 531;
            int step = spread + (spread + spread) * 319;
            int base = this.state;
            // & binds tighter than ^, and the low two bits of the result choose the update: 0
            // changes mix, 2 adds (step << (value & 31)) - 2 * step to acc, and 3 adds step + mix.
            int branch = ((acc | base) ^ acc & 0x13b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += branch != 2 ? branch != 3 ? value * step ^ (Integer.reverse(base) ^ mix) : step + mix
                            : (step << (value & 0x1f)) - (step + step);
                } else {
                    acc -= acc ^ acc;
                }
            } else {
                mix ^= acc * acc - (base ^ mix);
            }
            // mask is refreshed from step and products of mix, and mix from the byte-reversed
            // mask, before the word is packed.
            mask = step - (mix * mix - mix * acc);
            mix = Integer.reverseBytes(mask) ^ acc;
            // The high word is (rotl(acc, 12) - mask) ^ mix and the low word is acc, and the word
            // is added to the running total.
            total += (long) (Integer.rotateLeft(acc, 12) - mask ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Folds the first 32 longs in reverse order, from index len - 1 down to 0, each reduced to its
     * low half XOR its high half, into a packed long digest.
     */
    public long foldLongs(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 204957820;
        int mask = reverseBytes ^ 0xc37687c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = values[len - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            mix -= ((acc | folded) ^ acc & 0x1f0) + (this.state ^ mask);
            int step = acc - (((acc | mix) ^ acc & 0x6e) + (Integer.reverse(mix) ^ mix));
            // Two rounds; mask is rebuilt from step, folded and a rotated mix, and step then
            // absorbs it.
            for (int round = 0; round < 2; round++) {
                mask = (step | folded) ^ step & 0x3df ^ Integer.rotateLeft(mix, folded & 0x1f);
                step ^= step + mask;
            }
            // This loop body runs once, deriving mix from step and folded.
            for (int rounds = 1; rounds-- > 0; ) {
                int scaled = mask - mask - (step + folded) * 27;
                mix = scaled ^ (step + scaled) * 79;
            }
            int tail = step - (step >> (mix & 0x1f) ^ (Integer.highestOneBit(mask) ^ mix));
            acc = (mask + tail) * 409 - (tail ^ mix);
        }
        // The high word is rotl(acc, 27) ^ mix ^ mask and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 27) ^ mix ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) longs from state and n. The low 32 bits of every element are
     * the constant 204957202, so only the high words vary. A zero or negative n gives an empty
     * list.
     */
    public List<Long> sequenceLongs(int n) {
        int mixed = this.state ^ n;
        int mask = Integer.reverse(mixed) ^ 0xc376612;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int k = 0; k < limit; k++) {
            // idx counts down from limit - 1 to 0, so the last element has scaled = 0.
            int idx = limit - 1 - k;
            int base = this.state;
            int step = mixed + (204957202 - base + base * mixed);
            int spread = step + (step ^ 0xc376612);
            // Two rounds square-mix spread against mask, wrapping.
            for (int round = 0; round < 2; round++) {
                spread = spread * mask ^ mask * mask;
            }
            // The product wraps for larger idx; 204957202 * 2 already exceeds the int range.
            int scaled = 204957202 * idx;
            int folded = spread - (spread - scaled ^ Integer.rotateLeft(204957202, spread & 0x1f));
            mask = scaled - folded * folded;
            int tail = folded * idx - ((mask | 0xc376612) ^ mask & 0x3cb);
            mixed = tail + (tail + tail);
            // The masked low word is the constant 204957202, and the high word is (rotl(204957202,
            // 20) + mask) ^ mixed.
            out.add(Long.valueOf((long) (Integer.rotateLeft(204957202, 20) + mask ^ mixed) << 32 ^ 204957202 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds a running total by subtracting one packed long per input value, so out[i] is the
     * negated sum of the first i + 1 words. A null array gives an empty array.
     */
    public long[] accumulateNegLongs(int[] data) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 204957890;
        int mask = reverseBytes ^ 0xc3768c2;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long total = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = data[idx];
            int base = this.state;
            // + binds tighter than &, so the branch is (mask + state) & 3: 0 updates mask, 1 and 3
            // add into mix, and 2 rebuilds mix from value and acc.
            int branch = mask + base & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix = (mix + value) * 545 - mix * acc;
                    } else if (branch != 3) {
                        acc -= mix - mix - (mask ^ mix);
                    } else {
                        mix += (Integer.bitCount(base) ^ mask) + acc * acc;
                    }
                } else {
                    mix += (mask + value) * 183 - Integer.rotateLeft(acc, value & 0x1f);
                }
            } else {
                mask -= (mix + mix) * 593 + (mask >> (value & 0x1f));
            }
            // Four iterations, with rounds equal to 3, 2, 1 and 0 inside the body.
            for (int rounds = 4; rounds-- > 0; ) {
                // Signed comparison: mix >> rounds at or below 16, which covers all negative mix,
                // takes the subtractive update; otherwise acc - rounds is XORed in.
                if (mix >> (rounds & 0x1f) <= 16) {
                    mix -= (mix >>> (this.state & 0x1f)) + (Integer.highestOneBit(mask) ^ acc);
                } else {
                    mix ^= acc - rounds;
                }
            }
            acc += mix ^ mask;
            int shifted = mask ^ (acc << (value & 0x1f)) - (mix ^ acc);
            mask = shifted ^ shifted ^ shifted;
            mix = (mask + mask) * 993 + ((value | mask) ^ mask & 0x38c);
            // The high word is rotl(acc, 26) ^ mix ^ mask and the low word is acc; the word is
            // subtracted from the running total.
            total -= (long) (Integer.rotateLeft(acc, 26) ^ mix ^ mask) << 32 ^ acc & 0xffffffffL;
            out[idx] = total;
        }
        return out;
    }

    /**
     * Second grid digest: up to 16 by 16 cells in row-major order, with null rows skipped, and
     * each cell rebuilding step, acc, mix and mask.
     */
    public long hashMatrixSecond(int[][] g) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 204957855;
        int mask = bitCount ^ 0xc37689f;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = g[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int cell = g[row][col];
                    // The test holds whenever acc's low five bits are 0 (a shift by 0), and also
                    // when mask is 0; it picks a rotated mask or acc ^ mask as the first term.
                    int step = (mask << (acc & 0x1f) == mask ? Integer.rotateLeft(mask, cell & 0x1f) : acc ^ mask)
                            + ((mask ^ cell) + ((cell | mix) ^ mix & 0x29d));
                    int base = this.state;
                    acc = step ^ base * step;
                    // mix becomes 2 * mix + acc, wrapping.
                    mix += mix + acc;
                    mask = step - base;
                }
            }
        }
        // The high word is (rotl(acc, 18) - mask) ^ mix and the low word is acc.
        return (long) (Integer.rotateLeft(acc, 18) - mask ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the first 32 positions and returns the last index at which the running value
     * (rotl(acc, 14) + mask) ^ mixed equals target, or -1 if none does. The scan does not stop at
     * a match, so later matches replace earlier ones. A null array gives -1.
     */
    public int indexOfHash(int[] values, int target) {
        int mixed = this.state ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 204957531;
        int mask = bitCount ^ 0xc37675b;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int step = mask + ((mixed | mixed) ^ mixed & 0x1a4);
            // Signed comparison; a step at or below mixed XORs a shifted mixed into itself, and
            // otherwise acc loses step squared.
            if (step <= mixed) {
                mixed ^= acc - acc ^ mixed >>> (mixed & 0x1f);
            } else {
                acc -= step * step;
            }
            // The three terms are rebuilt at each position from step, mixed, state and acc, then
            // folded into acc one at a time.
            int[] terms = {step << (step & 0x1f), (step + mixed) * 985, Integer.reverseBytes(this.state) ^ acc};
            for (int t = 0; t < 3; t++) {
                acc = this.state * mixed - (acc ^ terms[t]);
            }
            int base = this.state;
            int sum = mixed ^ mixed + base;
            mask = step ^ (acc + step) * 395;
            mixed = sum + (sum + base ^ acc - mask) + (base + acc) * 377;
            // + binds tighter than ^; on equality found is overwritten, which is why the last
            // match wins.
            if ((Integer.rotateLeft(acc, 14) + mask ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters, read from last to first, into an int keyed by both pass and
     * state. Null or empty text returns a value from the seeded accumulators alone.
     */
    public int hashText(String raw, int pass) {
        int mixed = pass ^ this.state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 204957250;
        int mask = reverseBytes ^ 0xc376642;
        if (raw == null) {
            raw = "";
        }
        int limit = Math.min(raw.length(), 64);
        for (int pos = 0; pos < limit; pos++) {
            char c = raw.charAt(limit - 1 - pos);
            int step = mask + Integer.rotateRight(mask, acc & 0x1f);
            // * binds tighter than &: the low two bits of (mixed + c) * 37 choose between a
            // rebuilt step (0), an acc update (1), and a shifted acc XORed into step (2 or 3).
            int branch = (mixed + c) * 37 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step ^= acc >>> (this.state & 0x1f);
                } else {
                    acc += mixed - mixed ^ acc + step;
                }
            } else {
                step = (mixed + mixed) * 673 - Integer.rotateRight(mixed, this.state & 0x1f);
            }
            mask = (acc + c) * 771 ^ step;
            // The character enters through its top set bit and its value, both XORed with mixed,
            // and acc also takes state and mask products.
            acc = (Integer.bitCount(this.state) ^ mixed ^ acc ^ (Integer.highestOneBit(c) ^ mixed ^ (c ^ mixed)))
                    + (this.state * mask ^ mask * mask);
            // Three rounds with rounds equal to 3, 2 and 1; the signed product (mask + state) *
            // 373 compared to rounds picks which term is subtracted from acc.
            for (int rounds = 3; rounds > 0; rounds--) {
                int base = this.state;
                acc -= (mask + base) * 373 < rounds ? (base | mixed) ^ mixed & 0x2df
                        : mask * mixed + (Integer.reverseBytes(mixed) ^ mask);
            }
        }
        // The result is (rotl(acc, 19) - mask) ^ mixed.
        return Integer.rotateLeft(acc, 19) - mask ^ mixed;
    }
}
