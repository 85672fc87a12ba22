package mixing;

import app.hash62.IntHasher2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over strings, numbers and arrays, keyed by {@link #seed}.
 * Inputs are capped at 64 characters, 32 elements or 16x16 matrix cells.
 */
public final class Mixer {

    /**
     * Every method reads this field on each call. Changing it changes all outputs from the next
     * call on.
     */
    public int seed = 224472;
    public final long key = 28207179L;

    public String[] splitChunks(String text) {
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();
        int state = seed;
        int acc = 28207955;
        int mix = Integer.bitCount(state) ^ 0x1AE6B53;

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int folded = state ^ (mix ^ acc);
            state = folded - ((mix ^ Integer.highestOneBit(acc)) + (folded + acc) * 225);
            int shift = ch & 31;
            Integer.rotateRight(state, shift);
            mix = Integer.rotateRight(state, seed & 31);
            if (acc + acc != ch) {
                acc -= mix - seed - (acc - seed);
                mix -= Integer.rotateRight(acc, shift);
            } else {
                state ^= (mix << (state & 31)) + (Integer.reverseBytes(ch) ^ acc);
            }

            int[] taps = new int[3];
            taps[0] = state - acc;
            taps[2] = taps[1] = mix + acc;
            for (int k = 0; k < 3; k++) {
                // & binds before ^ and ^ before |, so (a | b) ^ b & 0x170 means (a | b) ^ (b &
                // 0x170). The same shape recurs throughout the class.
                mix += Integer.reverse(mix) ^ acc ^ ((taps[k] | mix) ^ mix & 0x170);
            }
            acc = (acc + state) * 105;

            buffer.append(ch);
            // A chunk closes when the two low bits of the derived value are both zero. The text is
            // read from its end, so joining all chunks gives the first 64 characters reversed.
            if (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 3) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // The trailing chunk is kept, so no character is dropped. A character is appended before
        // every boundary test, so no chunk is ever empty, and empty or null text gives an empty
        // array.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    public List<Long> buildLongList(int n) {
        // The count is clamped to 0 to 64, so a negative n gives an empty list. The raw n still
        // seeds mix on the next line, so n = 64 and n = 100 both give 64 values, and those values
        // differ.
        int count = Math.min(64, Math.max(0, n));
        List<Long> values = new ArrayList<Long>();
        int mix = seed ^ n;
        int acc = 28207833;
        int carry = Integer.bitCount(mix) ^ 0x1AE6AD9;

        for (int i = 0; i < count; i++) {
            int step = carry ^ ((seed | mix) ^ mix & 0x393 ^ (acc + mix) * 745);
            int rounds = 3;
            while (rounds-- > 0) {
                if ((acc + acc) * 327 <= step) {
                    acc = Integer.rotateLeft(mix, acc & 31);
                } else {
                    mix = Integer.lowestOneBit(step) ^ acc;
                }
            }

            int sum = acc + step;
            mix = sum ^ sum * 91;
            carry = step + (acc + acc) - Integer.rotateLeft(mix, mix & 31);
            // The high word is the widened int shifted left by 32, and acc is masked with
            // 0xFFFFFFFFL so its sign extension cannot reach that word. With acc = -1 the low word
            // becomes 0xFFFFFFFF and the high word is left as computed, whereas an unmasked -1L
            // would invert all 32 high bits. By precedence this reads (high << 32) ^ (acc & mask),
            // and inside high, + is applied before ^. Every packed long in this class follows this
            // layout.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) + carry ^ mix) << 32 ^ acc & 0xFFFFFFFFL));
        }

        return values;
    }

    public int mixPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1AE68BD;
        int offset = 28207293 - (mixed - 28207293 - (Integer.highestOneBit(x) ^ 0x1AE68BD));
        int core = swapped - (((mixed | swapped) ^ swapped & 0x157) - (swapped << (offset & 31)));

        int tail = core >>> (core & 31);
        int round = 3;
        while (round-- > 0) {
            // Because of the post-decrement, round takes the values 2, 1 and 0. At round 0 the
            // shift is zero, so this test always holds on the last pass. tail therefore leaves the
            // loop equal to Integer.reverse(offset), using offset as the earlier passes left it.
            if (core << (round & 31) == core) {
                tail ^= Integer.reverse(offset) ^ tail;
            } else {
                offset = core * round + ((seed | tail) ^ tail & 0x14D);
            }
        }

        int folded = Integer.rotateLeft(tail, x & 31) ^ core * tail;
        return Integer.rotateLeft(folded + ((tail >> (tail & 31)) + ((x | folded) ^ folded & 0x45)), 19) + core ^ tail;
    }

    public int foldPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        int base = (Integer.reverseBytes(mixed) ^ 0x1AE6B29) + 55093;
        // + binds before ^, so this is 0x1AE6B29 ^ (mixed + 1).
        int offset = 0x1AE6B29 ^ mixed + 1;

        if (offset >> (base & 31) == 2) {
            base += Integer.reverseBytes(mixed) ^ mixed;
            offset -= (offset + mixed) * 451 - (mixed << (base & 31));
        } else {
            mixed -= (mixed ^ x) + (mixed + offset) * 871;
        }

        int sum = base + ((Integer.reverse(mixed) ^ offset) + (base - offset));
        int keyed = seed ^ sum;
        int spread = sum + (offset * sum + (sum + offset));
        int folded = (x ^ keyed) + (spread - spread) ^ offset;
        return Integer.rotateLeft(folded, 13) + spread ^ (keyed + folded ^ folded + spread);
    }

    public int[] transformInts(int[] values) {
        // Null gives an empty array. Otherwise only the first 32 values are read, and the output
        // has exactly that length.
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        int acc = 28207409;
        int mix = Integer.reverse(seed) ^ 0x1AE6931;

        for (int j = 0; j < size; j++) {
            int v = values[j];
            int doubled = mix + mix;
            int step = mix + (Integer.reverse(acc) ^ doubled);
            for (int k = 0; k < 2; k++) {
                if (((doubled | doubled) ^ doubled & 0x165) <= doubled) {
                    step += Integer.lowestOneBit(doubled) ^ acc;
                } else {
                    doubled = Integer.rotateLeft(doubled, acc & 31);
                }
            }

            for (int k = 0; k < 2; k++) {
                if ((seed ^ acc) >= doubled) {
                    step ^= step ^ step;
                } else {
                    step -= Integer.rotateLeft(acc, step & 31) ^ (step ^ step);
                }
            }

            acc += step >>> (acc & 31) ^ (acc + acc) * 881;
            int sum = doubled + ((seed | acc) ^ acc & 0x1B9);
            // v enters only as the rotation distance v & 31. Inputs that are equal modulo 32, such
            // as 5 and 37, give the same output at that position and leave the same state for the
            // rest of the array.
            mix = Integer.rotateRight(sum, v & 31);
            out[j] = Integer.rotateLeft(acc, 26) ^ sum ^ mix;
        }

        return out;
    }

    public double[] transformDoubles(double[] values) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[size];
        int state = seed;
        int acc = 28207906;
        int mix = Integer.bitCount(state) ^ 0x1AE6B22;

        for (int i = 0; i < size; i++) {
            // Casting the long to int keeps only the low 32 bits of the bit pattern. Doubles whose
            // low word is zero, such as 1.0 (0x3FF0000000000000) or 3.0, therefore all feed bits =
            // 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int round = 0; round < 2; round++) {
                int cleared = acc - (acc ^ acc);
                acc = cleared - ((cleared ^ mix) - ((state | mix) ^ state & 0x2EB));
            }
            int step = mix ^ bits * mix - (mix - mix);
            for (int k = 0; k < 3; k++) {
                if (((step | acc) ^ step & 0x35B) > step) {
                    state = (step | step) ^ step & 0x235;
                } else {
                    acc ^= (state + step) * 173 + (acc - seed);
                }
            }
            int folded = step ^ state - state - (step - step);
            mix = folded + (state - folded);
            acc -= mix << (seed & 31);
            // The multiplier is between 1 and 128 and the divisor is at least 1, so each output
            // keeps the sign of its input. Zero stays zero, and NaN or infinity pass through
            // unchanged. mix is cast to double before Math.abs because Math.abs(Integer.MIN_VALUE)
            // stays negative on an int, while the double form gives 2147483648.0.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order in which each key was first hit. A key that is
        // never hit has no entry at all, rather than an empty list.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        int state = seed;
        int acc = 28208112;
        int mix = Integer.bitCount(state) ^ 0x1AE6BF0;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int base = state + mix - (mix + acc) * 657;
            int cross = base ^ acc;
            int sum = mix + cross - (acc - cross);
            mix = sum - (Integer.rotateLeft(base, sum & 31) + Integer.rotateLeft(sum, acc & 31));
            int diff = mix - v;
            state = ((base - (base >>> (seed & 31) ^ base * base) | acc) ^ acc & 0x32D) + diff;
            acc += seed;

            int branch = (state + mix) * 263 & 3;
            if (branch == 0) {
                mix += (mix ^ state) - (state - v);
            } else if (branch == 1) {
                acc ^= acc ^ acc;
            } else if (branch == 2) {
                acc += state + v;
            } else {
                state = diff;
            }

            // Clearing the sign bit keeps the remainder in 0 to 10. Math.abs would not do this,
            // because it leaves Integer.MIN_VALUE negative.
            int target = ((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7FFFFFFF) % 11;

            List<Integer> bucket = out.get(target);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(target, bucket);
            }
            // The bucket stores v ^ mix, not v. Recovering v needs the mix of this same step.
            bucket.add(v ^ mix);
        }

        return out;
    }

    public long digestMatrix(int[][] table) {
        // Only the first 16 rows and the first 16 cells of each row are read. Null rows are
        // skipped, and rows may differ in length. Each row is walked from its last kept cell back
        // to the first.
        int rowLimit = table == null ? 0 : Math.min(table.length, 16);
        int state = seed;
        int acc = 28208005;
        int mix = Integer.reverse(state) ^ 0x1AE6B85;

        for (int i = 0; i < rowLimit; i++) {
            if (table[i] == null) {
                continue;
            }
            int colLimit = Math.min(table[i].length, 16);
            for (int j = 0; j < colLimit; j++) {
                int v = table[i][colLimit - 1 - j];
                // A zero count leaves state as it is. Otherwise the arithmetic shift keeps the
                // sign, so repeated shifts pull negative values toward -1 and positive ones toward
                // 0.
                state >>= state & 31;
                mix -= acc >> (mix & 31);
                int step = mix - state;
                Integer.rotateLeft(state, state & 31);
                acc = step;
                // acc starts at step and gains step four more times, so it ends as 5 * step with
                // int wraparound.
                for (int k = 0; k < 4; k++) {
                    acc += step;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1AE6BBD;
        int base = 28208061 + (mixed ^ Integer.highestOneBit(28208061));
        int masked = (seed | base) ^ base & 0x35F;
        int acc = (base | swapped) ^ swapped & 0xD3 ^ (Integer.lowestOneBit(masked) ^ masked);
        int tail = (swapped ^ acc) - (swapped >>> (swapped & 31));

        for (int round = 0; round < 2; round++) {
            acc += (acc ^ acc) == 25 ? Integer.lowestOneBit(x) ^ acc : Integer.reverseBytes(acc) ^ masked;
        }

        return Integer.rotateLeft(acc, 28) - tail ^ masked;
    }

    public long digestMatrixWide(int[][] values) {
        // The caps and null-row handling match digestMatrix, and each row is also read from its
        // last kept cell backward.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        int state = seed;
        int acc = 28207439;
        int mix = Integer.reverseBytes(state) ^ 0x1AE694F;

        for (int i = 0; i < rows; i++) {
            if (values[i] == null) {
                continue;
            }
            int cols = Math.min(values[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = values[i][cols - 1 - j];
                int step = (Integer.highestOneBit(acc) ^ mix) + (mix ^ state) + mix;
                for (int round = 2; round > 0; round--) {
                    acc = acc + ((state << (state & 31)) - Integer.rotateRight(state, seed & 31)) - (step + round ^ step + step);
                }
                state = state + ((state | seed) ^ state & 0xDA) ^ (seed ^ acc ^ Integer.rotateRight(step, step & 31));
                mix = (seed ^ acc) + ((state | seed) ^ state & 0x17);
            }
        }

        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    public int mixWithProbe(int x) {
        // A new IntHasher2 is built on every call. Its result enters both the starting mix and the
        // final sum.
        IntHasher2 probe = new IntHasher2();
        int probed = probe.mixIntAlt(x);
        int mix = seed ^ probed;
        int swapped = Integer.reverseBytes(mix) ^ 0x1AE6B92;
        int state = mix ^ (Integer.bitCount(28208018) ^ mix ^ Integer.rotateLeft(mix, swapped & 31));

        for (int i = 0; i < 2; i++) {
            if ((state + 28208018) * 159 >= 2) {
                state -= Integer.rotateRight(state, state & 31);
            } else {
                swapped += 28208018 + i;
            }
        }

        int round = 4;
        while (round-- > 0) {
            if ((seed ^ state) != state) {
                state -= Integer.rotateRight(swapped, 18) ^ seed + swapped;
            } else {
                swapped -= (Integer.bitCount(round) ^ state) + (Integer.lowestOneBit(round) ^ 0x1AE6B92);
            }
        }

        int tail = swapped - 28208018 ^ (Integer.reverse(seed) ^ state);
        int folded = state ^ state + tail;
        return folded ^ Integer.rotateLeft(28208018 - (seed ^ tail), 15) + (probed + folded + ((folded | tail) ^ folded & 0xF3) ^ tail);
    }

    public long mixLongPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1AE69FF;
        int shift = x & 31;
        int spread = swapped + (mixed >>> shift) ^ (mixed >>> (seed & 31)) + ((0x1AE69FF ^ (28207615 + x) * 327) - seed);
        int tally = (mixed + spread) * 489;

        int branch = mixed * spread & 3;
        if (branch == 0) {
            tally = tally ^ mixed ^ (spread ^ Integer.highestOneBit(spread));
        } else if (branch == 1) {
            tally += Integer.reverseBytes(tally) ^ tally;
        } else if (branch == 2) {
            mixed += spread >>> (tally & 31);
        } else if (branch == 3) {
            tally -= seed * mixed;
        }

        int rotated = Integer.rotateLeft(tally, shift);
        // Both operands lie between 1 and 2147483904. The cast to long before Math.abs keeps
        // Integer.MIN_VALUE at 2147483648 instead of overflowing, and the masked byte plus 1 adds
        // 1 to 256. The loop below therefore never takes a remainder by zero and leaves the gcd,
        // at least 1, in left. Example: left 12 and right 18 end with left = 6.
        long left = Math.abs((long) x) + (mixed & 0xFF) + 1L;
        long right = Math.abs((long) y) + (tally & 0xFF) + 1L;

        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }

        // left is a long and the int expression is sign-extended. A negative right-hand side
        // therefore flips all 32 high bits, while the gcd itself always fits in the low 32 bits.
        return left ^ (mixed ^ Integer.rotateLeft(tally, 15) ^ rotated);
    }

    /**
     * The values sorted are the derived ones in out; the input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        int state = seed;
        int acc = 28207444;
        int mix = Integer.reverseBytes(state) ^ 0x1AE6954;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            if (((seed | mix) ^ mix & 0x88) != acc) {
                mix -= ((state | mix) ^ state & 0x344) + (Integer.reverse(state) ^ acc);
                state ^= mix - seed;
            } else {
                mix ^= state - acc;
            }
            int step = acc ^ acc * v;
            state += v * step + ((step | step) ^ step & 0x2A3);
            acc = step + step * mix;
            out[i] = Integer.rotateLeft(acc, 24) - mix ^ state;
        }

        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison in both directions keeps equal values in generation order,
                // so the sort is stable. The 32-element cap bounds the quadratic cost.
                if (descending ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }

        return out;
    }

    public String encodeText(String text) {
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        int state = seed;
        int acc = 28207504;
        int mix = Integer.bitCount(state) ^ 0x1AE6990;

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int base = state + (mix - acc);
            acc ^= (mix ^ seed) + (base + base);
            int sum = base + (mix - base + (seed ^ mix));
            int shifted = sum + ((sum >> (ch & 31)) + (sum ^ sum));
            int step = shifted - ((acc | shifted) ^ acc & 0x16F);
            for (int round = 0; round < 2; round++) {
                mix = step >>> (seed & 31);
            }
            state = step + (((step | step) ^ step & 0x3A2) - (acc + step));
            mix += state * mix;
            // The low six bits plus 32 give a code from 32 to 95, space through underscore. The
            // output is printable ASCII with exactly one character per input character, at most
            // 64.
            out.append((char) (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x3F) + 32));
        }

        return out.toString();
    }

    public int[] countBuckets12(String text) {
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] counts = new int[12];
        int state = seed;
        int acc = 0x1AE693A ^ Integer.bitCount(state);

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int shifted = state << (state & 31);
            int branch = (Integer.highestOneBit(acc) ^ acc) & 3;
            if (branch == 0) {
                Integer.rotateRight(acc, seed & 31);
            } else if (branch != 1) {
                state ^= shifted - seed - (state ^ state);
            }
            acc = acc - ch - Integer.rotateRight(acc, acc & 31);
            int tail = state >>> (ch & 31);
            state ^= acc;
            // The sign bit is cleared before % 12, so idx is always 0 to 11.
            int idx = ((Integer.rotateLeft(tail ^ ((state | state) ^ state & 0x183), 19) - acc ^ state) & 0x7FFFFFFF) % 12;
            // Each character adds 1 to 4, so the counts sum to between limit and 4 * limit; 64
            // characters give 64 to 256.
            counts[idx] += (acc & 3) + 1;
        }

        return counts;
    }

    public String scrambleText(String text) {
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        int state = seed;
        int acc = 28207345;
        int mix = Integer.reverse(state) ^ 0x1AE68F1;

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int keyed = mix ^ seed ^ (mix + state) * 451;
            int branch = acc - state & 3;
            if (branch == 0) {
                state = Integer.rotateLeft(acc, state & 31) ^ ((keyed | keyed) ^ keyed & 0x14E);
            } else if (branch == 1) {
                state = (state + state) * 609;
            } else if (branch == 2) {
                acc -= (state + state) * 569 - state * ch;
            } else if (branch == 3) {
                state ^= (acc + state) * 217;
            } else {
                state += (keyed + keyed) * 327;
            }

            acc ^= acc << (ch & 31) ^ (keyed ^ acc);
            for (int k = 0; k < 2; k++) {
                state ^= acc ^ acc;
            }

            int sum = keyed + (Integer.rotateLeft(state, state & 31) ^ acc + keyed);
            mix = sum + ((state + sum) * 597 - (Integer.reverseBytes(seed) ^ sum));
            // This uses the same 32 to 95 mapping. Because the text is read from its end, output
            // position 0 reflects the last input character, and the first input character can
            // affect only the final output character.
            out.append((char) (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * This keeps 13 counters, read from the front of the text. As in countBuckets12, each
     * character adds 1 to 4 to exactly one of them.
     */
    public int[] countBuckets13(String text) {
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] counts = new int[13];
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1AE69E7;

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            for (int round = 0; round < 2; round++) {
                if ((state + 28207591) * 113 >= acc) {
                    state ^= state << 7;
                } else {
                    acc -= (state >> 7) + (acc + acc);
                }
            }

            int base = acc - ((0x1AE69E7 ^ acc) + (acc + 28207591));
            int step = base + (base << (base & 31));
            int branch = 28207591 - step & 3;
            if (branch == 0) {
                step = Integer.highestOneBit(28207591) ^ state;
            } else if (branch == 1) {
                step -= (0x1AE69E7 ^ step) ^ (state + state);
            } else if (branch == 2) {
                state ^= Integer.reverseBytes(ch) ^ 0x1AE69E7;
            } else {
                step -= (Integer.lowestOneBit(ch) ^ state) ^ 28207591 * ch;
            }

            acc = (step ^ step * ch) + (28207591 - ch);
            int idx = ((Integer.rotateLeft(28207591, 3) ^ state ^ acc) & 0x7FFFFFFF) % 13;
            counts[idx] += (acc & 3) + 1;
        }

        return counts;
    }

    public byte[] transformBytes(byte[] values, int salt) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        int mix = salt ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x1AE6AAA;

        for (int i = 0; i < size; i++) {
            byte v = values[i];
            int step = acc ^ (acc + 28207786) * 79 - acc * acc;
            int tagged = mix ^ 0x1AE6AAA;
            int tag = tagged & 3;
            int sum;
            if (tag == 0) {
                sum = step + (Integer.highestOneBit(seed) ^ mix);
            } else if (tag == 1) {
                sum = step - (Integer.lowestOneBit(v) ^ 0x1AE6AAA ^ (Integer.highestOneBit(seed) ^ 0x1AE6AAA));
            } else {
                sum = step + (28207786 - step);
            }
            int keyed = seed ^ 0x1AE6AAA;
            int folded = sum - (mix ^ Integer.highestOneBit(mix) ^ keyed);
            acc = folded - ((0x1AE6AAA ^ folded) - tagged);
            Integer.rotateLeft(28207786, v & 31);
            // v is a sign-extended byte, so a negative byte gives a negative product.
            mix = 28207786 * v;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(28207786, 12) ^ mix ^ acc);
        }

        return out;
    }

    public List<Long> buildSeededLongs(int sizeSeed) {
        // The size is clamped to 0 to 64, but mix is seeded from the unclamped sizeSeed.
        int size = Math.min(64, Math.max(0, sizeSeed));
        List<Long> values = new ArrayList<Long>();
        int mix = seed ^ sizeSeed;
        int acc = 0x1AE6B19 ^ Integer.reverseBytes(mix);

        for (int i = 0; i < size; i++) {
            Integer.bitCount(seed);
            int cleared = mix ^ mix;
            if (((cleared | seed) ^ cleared & 0x23E) != cleared) {
                Integer.lowestOneBit(seed);
                acc -= Integer.bitCount(acc) ^ acc ^ Integer.rotateLeft(mix, i & 31);
            } else {
                mix -= cleared ^ mix;
            }
            int step = (acc << (mix & 31)) - (Integer.reverseBytes(mix) ^ acc);
            values.add(Long.valueOf((long) (Integer.rotateLeft(step, 29) ^ mix ^ acc) << 32 ^ step & 0xFFFFFFFFL));
        }

        return values;
    }

    /**
     * This keeps five counters. Each of the first 64 characters adds 1 to 4 to one slot, and null
     * or empty text gives all zeros.
     */
    public int[] countBuckets5(String text) {
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] counts = new int[5];
        int acc = 28207691;
        int mix = Integer.bitCount(seed) ^ 0x1AE6A4B;

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int base = mix + (mix ^ ch);
            Integer.bitCount(base);
            for (int k = 0; k < 3; k++) {
                acc = Integer.lowestOneBit(base) ^ seed;
            }
            int rotated = Integer.rotateLeft(base ^ Integer.rotateLeft(seed, seed & 31) + (base + seed), seed & 31)
                    ^ ((seed | seed) ^ seed & 0x330);
            Integer.reverseBytes(acc);
            Integer.rotateLeft(seed, seed & 31);
            acc = seed ^ rotated;
            mix = rotated * ch + (seed + rotated);
            int idx = ((Integer.rotateLeft(acc, 28) ^ seed ^ mix) & 0x7FFFFFFF) % 5;
            counts[idx] += (mix & 3) + 1;
        }

        return counts;
    }

    public int indexOfMatch(int[] values, int target) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        int mix = seed ^ target;
        int acc = 28207583;
        int carry = Integer.reverseBytes(mix) ^ 0x1AE69DF;
        int out = -1;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            carry += acc + acc + (mix + mix) * 125;
            int diff = acc - (acc + carry);

            for (int round = 0; round < 3; round++) {
                carry = (mix + seed) * 343;
                mix ^= ((seed | mix) ^ mix & 0x379) + (mix - diff);
            }

            acc = diff + (((diff | carry) ^ diff & 0x240) - ((mix | v) ^ mix & 0x13));
            Integer.bitCount(v);
            for (int round = 0; round < 2; round++) {
                acc -= Integer.reverseBytes(carry) ^ carry;
            }
            // This compares a derived value with target, not values[i] itself. The loop does not
            // stop on a hit, so the last matching index wins, and -1 means no match among the
            // first 32 elements.
            if ((Integer.rotateLeft(acc, 29) - carry ^ mix) == target) {
                out = i;
            }
        }

        return out;
    }

    public List<String> splitWords(String text) {
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        int acc = 28207981;
        int mix = Integer.bitCount(seed) ^ 0x1AE6B6D;

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int product = (acc + acc) * 139;
            int branch = ((mix | product) ^ mix & 0x11B) & 3;
            if (branch == 0) {
                product *= mix;
            } else if (branch != 1 && branch != 2 && branch != 3) {
                product += acc ^ mix;
            }
            int rotated = Integer.rotateRight(product, mix & 31);
            if ((rotated ^ mix) > 1) {
                rotated ^= product - seed;
            } else {
                product += mix;
            }
            int sum = product + (product + rotated ^ (rotated ^ product));
            acc = rotated ^ sum * rotated - (rotated ^ mix);
            word.append(ch);
            // This uses the same reversed reading and closing rule as splitChunks. The final
            // partial word is kept below, and empty input gives an empty list.
            if (((Integer.rotateLeft(acc, 6) + mix ^ sum) & 3) == 0) {
                words.add(word.toString());
                word = new StringBuilder();
            }
        }

        if (word.length() > 0) {
            words.add(word.toString());
        }

        return words;
    }

    /**
     * A null map yields an empty map, and a null prefix is treated as empty. The input map is only
     * read.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String base = prefix == null ? "" : prefix;
        int state = seed;
        int acc = 28207419;
        int mix = Integer.bitCount(state) ^ 0x1AE693B;

        // state, acc and mix carry over from one entry to the next. Each suffix therefore depends
        // on every earlier entry and on the input map's iteration order, and the output keeps that
        // order.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // A null key or a null value becomes the text "null" through String.valueOf.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            acc = (acc + mix) * 191 + state;
            int spread = mix ^ (mix << (state & 31)) + (state - acc);

            int round = 4;
            while (round-- > 0) {
                acc += (Integer.reverse(hash) ^ state) - Integer.rotateRight(acc, seed & 31);
                state ^= (acc << (round & 31)) + (acc + state) * 569;
            }

            int step;
            if (Integer.rotateLeft(state, acc & 31) > 24) {
                step = spread - (seed + acc) * 455;
                acc ^= (state << (hash & 31)) + ((step | acc) ^ step & 0x36E);
            } else {
                step = spread - ((hash | spread) ^ spread & 0x8A ^ (Integer.reverseBytes(state) ^ state));
            }
            mix = step + (((acc | step) ^ acc & 0x236) + (acc + acc) * 893);
            // The new key is the prefix, then the original key, then the lowercase hex of a
            // derived int with 1 to 8 digits and no leading zeros. Because that length varies, two
            // entries can build the same string, for example key "a" with suffix "1b" and key "a1"
            // with suffix "b". When that happens, the later put replaces the earlier value.
            out.put(base + key + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mix), String.valueOf(entry.getValue()));
        }

        return out;
    }

    public int computeChecksum(int seedValue) {
        int mixed = seed ^ seedValue;
        int bits = Integer.bitCount(mixed);
        int product;
        if ((bits ^ 0x1AE6910) + 28207376 >= mixed) {
            Integer.rotateRight(mixed, mixed & 31);
            product = mixed * 28207376;
        } else {
            product = (Integer.reverse(mixed) ^ 0x1AE6910) + bits;
        }

        int base = 256 - product;
        int rotated = Integer.rotateRight(256, base & 31) ^ 0x1AE6910;
        int acc = (base ^ base) + seedValue * base;
        int tail = Integer.rotateLeft(base, rotated & 31) ^ ((acc | base) ^ acc & 0x3AB);

        for (int round = 4; round > 0; round--) {
            acc += seed + base + (base + tail);
            tail = (acc >>> (tail & 31)) + tail * round;
        }

        return Integer.rotateLeft(tail, 12) + acc ^ base;
    }

    public long mixLongs(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reversed = 0x1AE68E5 ^ Integer.reverse(mixed);
        Integer.rotateLeft(mixed, reversed & 31);
        int acc = mixed - (((reversed | seed) ^ reversed & 0xD1) - mixed * x);
        Integer.rotateRight(acc, seed & 31);
        for (int round = 0; round < 4; round++) {
            acc -= acc + acc;
        }
        int tail = reversed - reversed ^ (Integer.lowestOneBit(reversed) ^ acc);
        int offset = reversed - acc + (reversed ^ Integer.lowestOneBit(seed));

        // The bounds are the same as in mixLongPair, 1 to 2147483904, so the Euclid loop below
        // ends with a gcd of at least 1.
        long left = Math.abs((long) x) + (acc & 0xFF) + 1L;
        long right = Math.abs((long) y) + (tail & 0xFF) + 1L;

        // Euclid's algorithm
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }

        // The int operand is sign-extended to long before the XOR, so its sign sets or clears the
        // whole high word.
        return left ^ (acc ^ Integer.rotateLeft(tail, 11) ^ offset);
    }

    public int[] rotateInts(int[] values) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        int state = seed;
        int acc = 28207478;
        int mix = Integer.reverse(state) ^ 0x1AE6976;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            int step = acc ^ (acc + mix) * 929;
            int shift = v & 31;
            int shifted = mix >>> shift;
            int branch = (shifted ^ step) & 3;
            if (branch == 0) {
                step ^= state + v + (seed + shifted);
            } else if (branch == 1) {
                step += step;
                step ^= Integer.rotateRight(state, shift);
            } else if (branch == 2) {
                state ^= shifted ^ state;
            } else if (branch == 3) {
                state += shifted;
            } else {
                step = (step + shifted) * 39;
            }

            mix = shifted ^ state * step;
            for (int k = 0; k < 2; k++) {
                state += step ^ mix ^ step + mix;
            }
            acc = step ^ (Integer.highestOneBit(v) ^ mix ^ ((seed | mix) ^ mix & 0x47));
            state ^= ((state | acc) ^ state & 0x393) + Integer.rotateRight(mix, shift);
            out[i] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }

        return out;
    }

    public int computeFold(int x, int y) {
        int bits = Integer.bitCount(y ^ x ^ seed);
        int acc = 28208153;
        int mix = bits ^ 0x1AE6C19;
        int rotated = Integer.rotateRight(mix, seed & 31);
        int gap = 28208153 - rotated;

        for (int i = 0; i < 2; i++) {
            mix += rotated ^ mix;
        }

        int branch = ((rotated | seed) ^ rotated & 0x321) & 3;
        if (branch == 0) {
            mix -= Integer.rotateLeft(rotated, 25) + (rotated + 28208153);
        } else if (branch == 1) {
            rotated = 28208153 + mix;
        } else if (branch == 2) {
            acc = 28208153 - (gap - Integer.rotateLeft(28208153, mix & 31));
        } else if (branch == 3) {
            rotated ^= rotated << (seed & 31);
        } else {
            mix ^= rotated + x;
        }

        int step = acc + (rotated ^ x);
        return x + rotated ^ rotated - mix ^ rotated
                ^ Integer.rotateLeft(Integer.rotateRight(mix, step & 31) - (step ^ mix), 14) ^ mix;
    }

    public List<String> splitWithMask(String text) {
        Integer.reverse(seed);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        List<String> groups = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        int acc = 28207942;

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int rotated = Integer.rotateLeft(seed, seed & 31);
            int base = acc - (Integer.reverse(acc) ^ seed);
            int mix = rotated ^ ((rotated | rotated) ^ rotated & 0x59);
            int step;
            if ((Integer.lowestOneBit(seed) ^ seed) != mix) {
                int bits = Integer.bitCount(base) ^ seed;
                mix ^= bits - (base + seed);
                step = base + (seed + mix) * 807;
            } else {
                step = base ^ (base + ch) * 821;
            }

            for (int round = 3; round > 0; round--) {
                int sum = mix + (Integer.lowestOneBit(step) ^ mix ^ Integer.rotateLeft(mix, mix & 31));
                mix = sum + (seed - round ^ (sum + sum) * 229);
            }

            acc = mix - seed;
            current.append(ch);

            // Masking with 6 tests bits 1 and 2, not bit 0. Groups hold characters in reverse text
            // order.
            if (((Integer.rotateLeft(acc, 7) + mix ^ seed) & 6) == 0) {
                groups.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            groups.add(current.toString());
        }

        return groups;
    }

    /**
     * This keeps nine counters, filled from the end of the text backward, with 1 to 4 added per
     * character.
     */
    public int[] countBuckets9(String text) {
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] counts = new int[9];
        int state = seed;
        int acc = 28207273;
        int mix = Integer.bitCount(state) ^ 0x1AE68A9;

        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int step = acc - (acc >> (seed & 31)) ^ seed * mix;
            state ^= Integer.rotateRight(mix, state & 31);
            mix += step;
            acc = step - (state ^ mix);
            if ((Integer.highestOneBit(state) ^ mix) >= ch) {
                Integer.rotateRight(state, state & 31);
                acc = state * seed - (Integer.highestOneBit(seed) ^ state);
            } else {
                state -= mix - ch ^ state * state;
            }
            int idx = ((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7FFFFFFF) % 9;
            counts[idx] += (mix & 3) + 1;
        }

        return counts;
    }

    public int combinePair(int x, int y) {
        int swapped = Integer.reverseBytes(y ^ x ^ seed) ^ 0x1AE6B92;
        int sum = swapped + x;
        if (((sum | swapped) ^ sum & 0x146) == 1) {
            swapped -= Integer.rotateLeft(swapped, sum & 31) ^ 0x6B;
        }
        return 28208018 - x ^ (seed ^ swapped) ^ Integer.rotateLeft(28208018, 15) + swapped;
    }

    public long[] prefixSumsLong(int[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[size];
        int acc = 28207630;
        int mix = Integer.reverse(seed) ^ 0x1AE6A0E;
        long sum = 0L;

        for (int i = 0; i < size; i++) {
            int v = input[i];
            mix ^= seed * seed;

            for (int round = 4; round > 0; round--) {
                if (seed + acc < round) {
                    acc = Integer.rotateLeft(acc, acc & 31) - (seed >> (seed & 31));
                } else {
                    mix = acc * seed - (mix & 0xA6 ^ (seed | mix));
                }
            }

            int base = acc - (acc ^ v);
            acc = base - (v * base ^ ((base | base) ^ base & 0x311)) - (seed ^ seed);
            // Each packed word is subtracted, with long wraparound. out[i - 1] - out[i] recovers
            // element i's word, and out[0] is the negated first word.
            sum -= (long) (Integer.rotateLeft(acc, 8) - mix ^ seed) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }

        return out;
    }

    public int mixSingle(int x) {
        int mixed = seed ^ x;
        int reversed = Integer.reverse(mixed) ^ 0x1AE6A27;
        int base = (reversed + reversed) * 335 + Integer.rotateRight(mixed, reversed & 31);
        int offset = 28207655 - ((mixed ^ 0x1AE6A27) + (mixed + mixed) * 541) - (base + seed) * 323;
        int step;
        if (base - reversed < offset) {
            step = reversed + ((offset ^ reversed) - base * offset);
            base ^= Integer.rotateLeft(step, seed & 31) - (step ^ step);
        } else {
            step = offset << (base & 31);
        }
        int scaled = step + x * step;
        return Integer.rotateLeft((base + step) * 357 ^ base * step ^ offset, 26) ^ base ^ scaled;
    }

    public long digestLongArray(long[] values) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        int state = seed;
        int acc = 28207466;
        int mix = Integer.reverse(state) ^ 0x1AE696A;

        for (int i = 0; i < size; i++) {
            // Only the first 32 elements are read, from the last of them down to index 0.
            long value = values[size - 1 - i];
            // The fold XORs the high half into the low half and keeps 32 bits. A long with equal
            // halves, such as 0x0000000500000005L, therefore folds to 0.
            int folded = (int) (value ^ value >>> 32);
            int step = acc + (Integer.rotateRight(mix, mix & 31) - (acc >> (acc & 31)));
            state += Integer.reverseBytes(step) ^ mix;
            int keyed = step + (seed ^ state);
            int shift = folded & 31;
            if (Integer.rotateLeft(keyed, shift) > folded) {
                mix >>>= shift;
            } else {
                state = (seed + mix) * 533;
            }
            acc = (state + state) * 481;
        }

        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    public byte[] scrambleBytes(byte[] values, int salt) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        int mix = salt ^ seed;
        int acc = 28207193;
        int carry = Integer.reverse(mix) ^ 0x1AE6859;

        for (int i = 0; i < size; i++) {
            byte v = values[i];
            int step = carry + (acc >> (carry & 31));
            // The byte is sign-extended before Integer.bitCount, so a byte of -1 counts 32 set
            // bits, not 8.
            carry = step - (Integer.bitCount(v) ^ step);
            if ((Integer.reverseBytes(mix) ^ acc) == 1) {
                acc += seed;
            } else {
                carry -= Integer.reverse(acc) ^ mix;
            }
            acc -= seed + carry;

            int rounds = 1;
            while (rounds-- > 0) {
                acc -= acc - v - Integer.rotateRight(carry, carry & 31);
                carry -= mix + mix;
            }

            mix += acc << (mix & 31);
            out[i] = (byte) (Integer.rotateLeft(acc, 27) ^ mix ^ carry);
        }

        return out;
    }

    public long[] xorPrefixLongs(int[] values) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        int state = seed;
        int acc = 28207206;
        int mix = Integer.reverse(state) ^ 0x1AE6866;
        long sum = 0L;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            int base = mix ^ state + v;
            int step = base - (base - acc);
            for (int k = 0; k < 2; k++) {
                acc += step * state - (state << (state & 31));
            }
            mix = step ^ acc * state;
            state ^= state - v ^ mix * acc;
            // sum is a running XOR. out[i] ^ out[i - 1] gives the packed word of element i on its
            // own, and out[0] is the first element's word.
            sum ^= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }

        return out;
    }

    /**
     * This keeps seven counters, with 1 to 4 added per step. Null or empty text leaves all seven
     * at zero.
     */
    public int[] countBuckets7(String text) {
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);
        int[] counts = new int[7];
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1AE6961;

        for (int i = 0; i < limit; i++) {
            safe.charAt(i);
            for (int k = 0; k < 3; k++) {
                acc += acc - acc - (Integer.highestOneBit(state) ^ acc);
            }
            acc -= (Integer.reverse(28207457) ^ 0x1AE6961) - acc * acc;
            int base = state - (Integer.reverseBytes(state) ^ acc);
            state = base ^ base - 28207457;
            int idx = ((Integer.rotateLeft(28207457, 8) + acc ^ state) & 0x7FFFFFFF) % 7;
            counts[idx] += (acc & 3) + 1;
        }

        return counts;
    }

    public List<Long> buildRotatedLongs(int n) {
        // The count is clamped to 0 to 64, and mix takes the raw n, as in buildLongList.
        int count = Math.min(64, Math.max(0, n));
        List<Long> values = new ArrayList<Long>();
        int mix = seed ^ n;
        int acc = 28207797;
        int carry = Integer.reverse(mix) ^ 0x1AE6AB5;

        for (int i = 0; i < count; i++) {
            int step = (Integer.lowestOneBit(i) ^ acc) + (acc >> (carry & 31));
            int[] taps = new int[3];
            taps[0] = mix - mix;
            int shift = mix & 31;
            taps[1] = Integer.rotateRight(carry, shift);
            taps[2] = mix ^ carry;
            for (int k = 0; k < 3; k++) {
                step = (taps[k] ^ carry) - (mix << shift);
            }

            int rotated = Integer.rotateRight(mix, i & 31);
            int next;
            if ((mix ^ i) >= 19) {
                next = mix - Integer.rotateRight(rotated, seed & 31);
                rotated ^= step - next - (seed + next) * 769;
            } else {
                next = mix - (rotated + step) * 609;
            }

            acc = step - (step + step ^ next >>> (step & 31));
            carry = rotated - (rotated + i);
            mix = next - (next - next);
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) ^ mix ^ carry) << 32 ^ acc & 0xFFFFFFFFL));
        }

        return values;
    }

    public Map<Integer, List<Integer>> bucketInto8(int[] values) {
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        int state = seed;
        int acc = 28207440;
        int mix = Integer.reverseBytes(state) ^ 0x1AE6950;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int base = acc ^ mix << (seed & 31);
            int step = ((base | v) ^ base & 0x3CB) + Integer.rotateRight(mix, state & 31);
            state = ((seed | step) ^ step & 0x97) - (mix - base);
            int diff = base - state;
            int branch = diff & 3;
            if (branch == 0) {
                state -= Integer.bitCount(state) ^ state;
            } else if (branch == 2) {
                state -= diff - (mix >> (base & 31));
            } else if (branch == 3) {
                mix ^= (mix + v) * 613;
            } else if (branch != 1) {
                mix += (base + mix) * 373;
            }

            int shifted = state >>> (mix & 31);
            acc = shifted ^ Integer.rotateRight(mix, state & 31) + ((shifted | state) ^ shifted & 0x89);
            // The sign bit is cleared before % 8, so keys are 0 to 7. As in bucketByModulo, the
            // stored values are v ^ mix.
            int target = ((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7FFFFFFF) % 8;

            List<Integer> bucket = out.get(target);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(target, bucket);
            }
            bucket.add(v ^ mix);
        }

        return out;
    }

    public long digestMatrixForward(int[][] values) {
        int rows = values == null ? 0 : Math.min(values.length, 16);
        int state = seed;
        int acc = 28207617;
        int mix = Integer.bitCount(state) ^ 0x1AE6A01;

        for (int i = 0; i < rows; i++) {
            if (values[i] == null) {
                continue;
            }
            // Unlike the other matrix digests, this one reads cells left to right within each row.
            int cols = Math.min(values[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = values[i][j];
                acc ^= (acc | mix) ^ acc & 0x277 ^ (state + v) * 313;
                state -= (state + acc) * 557 + (seed ^ acc);
                mix = Integer.rotateLeft(acc, mix & 31) - (state >>> (seed & 31));
                int round = 4;
                while (round-- > 0) {
                    int step = Integer.rotateRight(state, mix & 31) - (state - v);
                    state = step - ((step | round) ^ step & 0x30C);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    public byte[] mixBytes(byte[] values, int salt) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[size];
        int mix = salt ^ seed;
        int acc = Integer.reverse(mix) ^ 0x1AE6B23;

        for (int i = 0; i < size; i++) {
            byte v = values[i];
            // Integer.reverseBytes also sees the sign-extended byte: 0x7F becomes 0x7F000000,
            // while -1 stays -1.
            int step = acc - (3525988 - (Integer.reverseBytes(v) ^ mix));
            int keyed = mix ^ mix - seed;
            int round = 1;
            while (round-- > 0) {
                int shifted = step - Integer.rotateLeft(28207907, v & 31);
                step = (shifted ^ round) - (shifted + keyed) * 85;
            }
            acc = (step + v) * 627 - (seed + keyed) * 467;
            mix = keyed - ((v ^ keyed) - (acc + acc));
            out[i] = (byte) (Integer.rotateLeft(28207907, 20) + acc ^ mix);
        }

        return out;
    }

    public long digestMatrixProducts(int[][] values) {
        int rows = values == null ? 0 : Math.min(values.length, 16);
        int state = seed;
        int acc = 28207885;
        int mix = Integer.reverseBytes(state) ^ 0x1AE6B0D;

        for (int i = 0; i < rows; i++) {
            if (values[i] == null) {
                continue;
            }
            int cols = Math.min(values[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] taps = new int[3];
                // Cells are read from the last kept column backward, and each one is multiplied by
                // the current state.
                int step = acc - (acc - mix + values[i][cols - 1 - j] * state);
                taps[0] = state - mix;
                int square = taps[1] = step * step;
                taps[2] = (step + mix) * 257;
                for (int k = 0; k < 3; k++) {
                    mix += taps[k] + step;
                }
                acc = square - (state >>> (seed & 31));
                mix ^= acc - state;
                if ((state ^ mix) != 24) {
                    state -= (state | mix) ^ state & 3;
                } else {
                    mix += state - 1 - (mix ^ 1);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    public int foldSingle(int x) {
        int mixed = x ^ seed;
        int reversed = 0x1AE6A94 ^ Integer.reverse(mixed);
        int acc = (reversed ^ Integer.reverseBytes(reversed)) + (mixed ^ mixed);
        int masked = mixed;
        for (int i = 0; i < 4; i++) {
            masked = (seed | acc) ^ acc & 0x3D8;
        }
        for (int round = 0; round < 2; round++) {
            mixed += Integer.rotateRight(masked, masked & 31);
            acc += (acc | masked) ^ acc & 0x175;
        }
        int low = Integer.lowestOneBit(acc) ^ mixed;
        return mixed ^ Integer.rotateLeft(masked, 28) + low;
    }

    public long foldLongArray(long[] values) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1AE69B0;

        for (int i = 0; i < size; i++) {
            int[] taps = new int[4];
            long value = values[size - 1 - i];
            // The long is folded the same way as in digestLongArray, and the first 32 elements are
            // read from the last one backward.
            int folded = (int) (value ^ value >>> 32);
            int step = acc - (28207536 + acc + (acc >> 16));
            state = Integer.rotateRight(28207536 * acc + state * folded, step & 31);
            acc = step - step + (seed + 28207536);
            taps[0] = Integer.bitCount(folded) ^ acc;
            taps[1] = acc + 28207536;
            taps[2] = Integer.rotateLeft(28207536, acc & 31);
            taps[3] = acc - 28207536;
            for (int k = 0; k < 4; k++) {
                state += (Integer.lowestOneBit(state) ^ 0x1AE69B0) + Integer.rotateRight(28207536, taps[k] & 31);
            }
        }

        return (long) (Integer.rotateLeft(28207536, 17) ^ state ^ acc) << 32 ^ 28207536 & 0xFFFFFFFFL;
    }

    public int[] sortIntsOrder(int[] values, boolean desc) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];
        int state = seed;
        int acc = 28207822;
        int mix = Integer.reverse(state) ^ 0x1AE6ACE;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            if ((mix + acc) * 109 > 25) {
                state -= state + v - (state >>> (seed & 31));
            } else {
                mix += Integer.rotateLeft(state, seed & 31) + (acc + state) * 667;
            }
            int shift = v & 31;
            int step = state ^ acc >> shift ^ (acc + mix ^ (acc ^ acc));
            acc += step + mix - (Integer.reverse(step) ^ step);
            int next;
            if ((step ^ step) >= 15) {
                next = (mix ^ Integer.reverse(seed) ^ (v ^ mix)) - (step * seed ^ step >> shift);
            } else {
                next = mix ^ acc << (mix & 31);
            }
            state = (next | acc) ^ next & 0x372;
            mix = next - (state + acc - ((seed | state) ^ state & 0x86));
            out[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }

        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison keeps equal values in their generated order for both
                // directions.
                if (desc ? out[j] < key : out[j] > key) {
                    out[j + 1] = out[j];
                    j--;
                } else {
                    break;
                }
            }
            out[j + 1] = key;
        }

        return out;
    }

    public int[] transformIntsBack(int[] input) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[size];
        int state = seed;
        int acc = 28207437;
        int mix = Integer.reverse(state) ^ 0x1AE694D;

        for (int i = 0; i < size; i++) {
            int v = input[i];
            int base = mix - ((Integer.reverse(acc) ^ state) - (acc - acc));
            int step = state ^ ((base | base) ^ base & 0x84);
            acc -= (base ^ Integer.reverse(seed)) - ((step | acc) ^ step & 0x318);
            mix = (step | seed) ^ step & 0x211;
            // v enters only as the shift distance v & 31. Inputs that agree in their low five
            // bits, such as -1 and 31, yield identical results from this element onward.
            state = (step ^ seed * mix + Integer.rotateLeft(mix, 0)) + (Integer.bitCount(acc) ^ acc ^ acc << (v & 31));
            out[i] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
        }

        return out;
    }

    public int indexOfValue(int[] input, int target) {
        int size = input == null ? 0 : Math.min(input.length, 32);
        int mix = seed ^ target;
        int acc = 28207355;
        int carry = Integer.bitCount(mix) ^ 0x1AE68FB;
        int out = -1;

        for (int i = 0; i < size; i++) {
            int v = input[i];
            int step = mix + (mix ^ seed ^ acc - mix) ^ (seed + acc) * 711;
            if ((Integer.lowestOneBit(1) ^ step) == acc) {
                mix = (carry ^ seed) - (seed + acc);
            } else {
                mix = step + ((acc | carry) ^ acc & 0x34C);
            }
            carry -= ((acc | mix) ^ acc & 0x2DB) + (carry - carry);
            acc ^= (Integer.reverseBytes(seed) ^ acc) + seed * acc;
            // As in indexOfMatch, the last derived match wins, and -1 is returned when none of the
            // first 32 match.
            if ((Integer.rotateLeft(acc, 11) + carry ^ mix) == target) {
                out = i;
            }
        }

        return out;
    }

    public long[] accumulateLongsReverse(int[] values) {
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        int state = seed;
        Integer.bitCount(state);
        long sum = 0L;

        for (int i = 0; i < size; i++) {
            int v = values[i];
            int product = seed * state;
            int rolled;
            int round = 3;
            do {
                Integer.reverseBytes(state);
                int shift = product & 31;
                rolled = product << shift ^ product >>> shift;
            } while (--round > 0);

            if (Integer.rotateLeft(rolled, rolled & 31) <= state) {
                rolled -= product - product;
                state += Integer.rotateLeft(rolled, rolled & 31);
            } else {
                product = (product | rolled) ^ rolled & 0xB8;
            }

            int step = rolled - (product + product ^ seed * rolled);
            // This is a running difference, as in prefixSumsLong. out[i - 1] - out[i] gives the
            // word contributed at step i.
            sum -= (long) (state ^ Integer.rotateLeft(step, 17) - product) << 32 ^ step & 0xFFFFFFFFL;
            out[i] = sum;
        }

        return out;
    }
}
