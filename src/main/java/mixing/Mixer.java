package mixing;

import app.hash62.IntHasher2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash112.Scrambler;
import app.hash90.MixHasher;
import hashing.IntHasher;
import java.util.TreeMap;
import app.hash31.SeedHasher;
import app.hash95.HashMixer9;
import app.hash76.MixHasher2;
import app.hash46.HashMixer;
import hashing12.MixHasher9;
import app.hash11.Digester;
import app.hash73.StateHasher;
import java.util.Iterator;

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

    public final long seedValue;
  /**
   * Set once in the constructor; inside rekeyWithHash the parameter of the same name shadows it.
   */
  public final long salt;

    /**
     * Every method reads this value, and none of the shown methods assigns it. Changing it
     * therefore changes every result, so it must match wherever results are compared.
     */
    public int state = 800880;
    public final long baseKey;
    public final long fixedKey;
    public final long stamp;
    // Set at construction; not read by the mixing routines.
    public final long baseValue;

    public Mixer() {
        seedValue = 719788657L;
    salt = 433803688L;
        baseKey = 856412806L;
        fixedKey = 727037938L;
        stamp = 165619384L;
        baseValue = 301545283L;
    }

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
                mix -= acc >> (mix & 31) ^ v;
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
                mix = (seed ^ acc) + ((state | seed) ^ state & 0x17) ^ v;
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
            int step = acc ^ acc * v ^ v;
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
            int product = (acc + acc) * 139 ^ ch;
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
            int base = acc - (Integer.reverse(acc) ^ seed) ^ ch;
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
            mix += step ^ ch;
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
            state += Integer.reverseBytes(step) ^ mix ^ folded;
            int keyed = step + (seed ^ state);
            int shift = folded & 31;
            if (Integer.rotateLeft(keyed, shift) > folded) {
                mix >>>= shift;
            } else {
                state ^= (seed + mix) * 533;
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
            state ^= safe.charAt(i);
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

        return (long) (Integer.rotateLeft(28207536, 17) ^ state ^ acc) << 32 ^ state & 0xFFFFFFFFL;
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
            acc ^= (Integer.reverseBytes(seed) ^ acc) + seed * acc ^ v;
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
            int product = seed * state ^ v;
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

    /**
     * Only the first 32 values are examined. The state carries from one element to the next, so
     * each score depends on every earlier value. A later match overwrites an earlier one, so the
     * last matching index is returned, and -1 if values is null, empty or has no match.
     */
    public int findMatchingIndex(int[] values, int target) {
        int t = (int) key ^ target;
        int val = 719788666;
        int pos = Integer.reverse(t) ^ 719788666;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int item = (pos ^ (pos | t) ^ (pos & 169));
            val = val ^ Integer.rotateLeft(item, (v & 31));
            int mixed = item ^ Integer.rotateRight(val, (v & 31)) + (val - t);
            int loop = 1;
            while (loop-- > 0) {
                if ((val - t) >= t) {
                    val = val + Integer.rotateLeft(t, (val & 31));
                } else {
                    val = val + (Integer.rotateLeft(val, (mixed & 31)) ^ ((mixed | val) ^ (mixed & 200)));
                }
            }
            pos = mixed - ((v | t) ^ (t & 755) ^ (mixed >>> (v & 31)));
            int res = Integer.rotateLeft(val, 25) + pos ^ t;
            if (res == target) {
                output = i;
            }
        }
        return output;
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int locateMatchIndex(int[] values, int target) {
        int t = (int) key ^ target;
        int item = Integer.reverse(t) ^ 719788995;
        int val = 719788995;
        int pos = item;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int loop1 = (pos * v ^ (Integer.reverse(t) ^ t));
            loop1 = loop1 ^ (Integer.lowestOneBit((int) key) ^ loop1) + (Integer.lowestOneBit(loop1) ^ t);
            val = val - (loop1 - val);
            int j = 4;
            do {
                if ((Integer.highestOneBit(val) ^ loop1) == t) {
                    t = val * v - (val - (int) key);
                } else {
                    t = (t * j ^ (val >>> (val & 31)));
                }
            } while (--j > 0);
            int sum = t + val;
            int zero = sum - sum;
            pos = zero - (((int) key | zero) ^ (zero & 311));
            int loop2 = 4;
            while (loop2-- > 0) {
                int step = pos ^ pos + v;
                pos = step + (step ^ t);
            }
            int second = Integer.rotateLeft(val, 23) - pos ^ t;
            if (second == target) {
                output = i;
            }
        }
        return output;
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int searchSlot(int[] values, int target) {
        int t = ((int) key ^ target);
        int item = Integer.reverse(t) ^ 719789075;
        int val = 719789075;
        int pos = item;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            t = t - ((val >>> (val & 31)) - (val - pos));
            pos = pos ^ (val - (int) key);
            if ((key ^ t) <= val) {
                Integer.rotateLeft(pos, t & 31);
                pos = (val | t) ^ (val & 803);
            } else {
                val -= pos - t ^ Integer.rotateRight(pos, (v & 31));
            }
            int sum = val + (v ^ t);
            val = sum - (Integer.highestOneBit(pos) ^ sum) ^ v;
            int drift = Integer.rotateLeft(val, 06) - pos ^ t;
            if (drift == target) {
                output = i;
            }
        }
        return output;
    }

    public int mixKey(int target) {
        int t = (int) key ^ target;
        int val = 719788992;
        int pos = Integer.reverse(t) ^ 719788992;
        int mixed;
        if (((t ^ target) == 719788992)) {
            val = (719788992 | t) ^ (t & 108);
            mixed = t - (pos + target) * 441;
        } else {
            mixed = t + Integer.rotateLeft(pos, 0);
        }
        int folded = val ^ (pos >>> (mixed & 31) ^ (Integer.bitCount(pos) ^ pos));
        int spread = folded ^ mixed * folded;
        int loop3 = 4;
        while (loop3-- > 0) {
            pos -= pos ^ pos ^ pos >>> (target & 31);
            mixed ^= spread << (loop3 & 31);
        }
        int tail = pos - ((((int) key | spread) ^ (spread & 7)) - (Integer.bitCount(target) ^ spread));
        return Integer.rotateLeft(spread, 6) + tail ^ mixed;
    }

    public int mixWithKey(int a, int b) {
        int h = (a ^ b ^ (int) key);
        int seed = Integer.reverseBytes(h) ^ 719789137;
        int hash = 719789137 - (seed + 719789137) - (((int) key | seed) ^ seed & 302);
        for (int i = 0; i < 4; i++) {
            if ((Integer.rotateLeft(h, h & 31) == seed)) {
                hash = hash - h + (h - seed);
            } else {
                hash = h >>> (seed & 31);
            }
        }
        int tail = seed - (h - hash);
        return h ^ Integer.rotateLeft(hash, 4) ^ ((tail + (tail ^ tail)));
    }

    public int[] hashToBuckets(String s) {
        int h = Integer.reverseBytes((int) key) ^ 719788706;
        int z = 719788706;
        int key = (int) this.key;
        if (s == null) {
            s = "";
        }
        // A null s is treated as "". Characters past the 64th never change the buckets.
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < count; i++) {
            // Characters are read from the last of the first 64 back to the first.
            char ch = s.charAt(count - 1 - i);
            h = h + z ^ (key - key) ^ ch;
            int doubled = h + h;
            int part;
            if (doubled >= key) {
                key -= (h - this.key) - ((key | key) ^ (key & 335));
                part = key ^ h;
            } else {
                part = (h >>> (ch & 31));
            }
            int mixed = key ^ part;
            key = mixed - ((Integer.bitCount(mixed) ^ h) - ((z | mixed) ^ (z & 846)));
            z = z - (doubled * 629);
            // Clearing the sign bit matters because Java's % keeps the dividend's sign, so without
            // it the index could be negative.
            int bucketIndex = (Integer.rotateLeft(z, 18) + h ^ key) & 0x7FFFFFFF;
            // Each character adds 1 to 4 to one of six buckets, so the bucket total lies between
            // count and 4 * count. For "abc" it is between 3 and 12.
            buckets[bucketIndex % 6] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int findSlotIndex(int[] values, int target) {
        int x = (int) key ^ target;
        int h = Integer.reverseBytes(x) ^ 719788710;
        int y = 719788710;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < m; i++) {
            int v = values[i];
            int shift = h & 31;
            int w = x + (h >> shift);
            int loop1 = 3;
            while (loop1-- > 0) {
                w += key ^ h ^ w >> (key & 31);
                y += w - y;
            }
            int sum = y + Integer.rotateRight(h, shift);
            y = sum ^ sum - v;
            h = ((h ^ Integer.rotateLeft(h, (v & 31))) + (int) key) * 949 + (w - y);
            x = w - (w + h) * 561;
            int score = Integer.rotateLeft(y, 6) + h ^ x;
            if (score == target) {
                output = i;
            }
        }
        return output;
    }

    public List<String> splitIntoChunks(String s) {
        int t = Integer.reverseBytes((int) key) ^ 719788743;
        int task = 719788743;
        int processes = (int) key;
        if (s == null) {
            s = "";
        }
        // Characters past the 64th are dropped and appear in no chunk.
        int length = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            int mixed = task + (processes + ch);
            processes += Integer.rotateRight(t, (processes & 31));
            t = Integer.rotateLeft(processes, mixed & 31);
            int loop1 = 3;
            while (loop1-- > 0) {
                t = (int) key * processes;
            }
            task = mixed ^ processes + ch;
            // The character is appended before the stop test, so no chunk is ever empty. Joined in
            // order, the chunks give back the first 64 characters of s.
            sb = sb.append(ch);
            boolean stop = (((Integer.rotateLeft(task, 25) ^ processes ^ t) & 1) == 0);
            if (stop) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last stop still form a final chunk. A null or empty s yields an
        // empty list.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    public long foldLongs(long[] values) {
        int t = Integer.reverseBytes((int) key) ^ 719788664;
        int total = 719788664;
        int value = (int) key;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < m; i++) {
            // The first m elements are read from last to first, so reversing the array changes the
            // result. Elements past index 31 are ignored.
            long v = values[m - 1 - i];
            // The halves are XORed together. For v = 0x0000000100000002 folded is 3, and any two
            // longs with the same XOR of halves fold to the same int.
            int folded = (int) (v ^ (v >>> 32));
            int step;
            if ((value << (t & 31)) == value) {
                step = total + (value - folded);
                value = (value + (int) key) * 857 ^ Integer.rotateLeft(step, (step & 31));
            } else {
                step = total - t ^ Integer.rotateRight(total, (folded & 31));
            }
            int grown = step + (step + t - (int) key * t);
            int top = Integer.highestOneBit(grown) ^ t;
            total = grown ^ (Integer.rotateLeft(grown, (folded & 31)) ^ top);
            value -= total ^ total;
            t += total + total;
            if ((value + value) * 739 != value) {
                t = (t ^ Integer.highestOneBit(t)) + ((value | value) ^ (value & 869));
            } else {
                value = value ^ (value ^ value) - ((total + value) * 969);
            }
        }
        // Masking the low word to an unsigned long keeps its sign extension from overwriting the
        // high word, so the upper 32 bits come only from the shifted int.
        return (long) (Integer.rotateLeft(total, 18) ^ value ^ t) << 32 ^ (total & 0xFFFFFFFFL);
    }

    public double[] scaleDoubles(double[] values) {
        int t = Integer.reverse((int) key) ^ 719789496;
        int total = 719789496;
        int value = (int) key;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        // The output has min(length, 32) entries, so values past index 31 are dropped rather than
        // copied.
        double[] output = new double[m];
        for (int i = 0; i < m; i++) {
            // doubleToLongBits maps every NaN to one bit pattern, so all NaN inputs drive the
            // state alike.
            long v = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits feed the mixing. 1.0 and 2.0 both have low word 0 and so
            // advance the state identically.
            int low = (int) v;
            int mix = total ^ (Integer.rotateLeft(total, (value & 31)) ^ (Integer.bitCount(t) ^ value));
            int spread = value + ((value + t) * 153 - (mix >> (key & 31)));
            if ((t ^ spread) < low) {
                int top = mix ^ (Integer.highestOneBit(spread) ^ t);
                mix = top + (top * low - Integer.rotateLeft(t, ((int) key & 31)));
            } else {
                spread += t + low - Integer.rotateLeft(spread, (mix & 31));
            }
            value = spread ^ (t + mix) * 675;
            t += ((mix | low) ^ (mix & 769)) - (low + t) * 261;
            total = mix + (t - mix);
            // The multiplier is 1..128 and the divisor is at least 1. The result therefore keeps
            // the input's sign and its magnitude is at most 128 times the input's. Zero stays
            // zero, NaN stays NaN and infinity stays infinite.
            output[i] = values[i] * (((Integer.rotateLeft(total, 27) + t ^ value) & 0x7F) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return output;
    }

    public long digestLongs(long[] v) {
        int h = Integer.bitCount((int) key) ^ 719789069;
        int t = 719789069;
        int z = (int) key;
        int total = (v == null) ? 0 : Math.min(v.length, 32);
        for (int i = 0; i < total; i++) {
            // Like foldLongs, the first 32 elements are read from last to first.
            long val = v[total - 1 - i];
            int folded = (int) (val ^ (val >>> 32));
            h += z * z + (t >> (z & 31));
            int base = z - (h - t);
            int mixed = base + (base - folded);
            int branch = (Integer.reverseBytes(h) ^ h) & 3;
            if (branch == 0) {
                mixed ^= (key + mixed) * 517;
            } else if (branch == 1) {
                t -= folded + mixed - (h >>> (mixed & 31));
            } else {
                h -= mixed * h ^ t - h;
            }
            t -= (t | t) ^ (t & 95) ^ h + h;
            Integer.rotateLeft(t, (mixed & 31));
            Integer.rotateRight(t, (h & 31));
            int loop1 = 2;
            while (loop1-- > 0) {
                mixed ^= (t + t) * 255;
            }
            z = mixed * h;
        }
        // The low word is masked to unsigned so it cannot overwrite the shifted high word.
        return (long) (Integer.rotateLeft(t, 21) ^ z ^ h) << 32 ^ (t & 0xFFFFFFFFL);
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int findIndexByMix(int[] values, int target) {
        int t = (int) key ^ target;
        int h = Integer.bitCount(t) ^ 719789235;
        int token = 719789235;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] shifts = {token + h, Integer.reverseBytes(h) ^ h};
            for (int k = 0; k < 2; k++) {
                t += h >>> (31 & shifts[k]);
            }
            int product = (h - v) * t;
            token = product + (product ^ t);
            h = Integer.rotateRight(t, (t & 31)) - (h ^ v);
            t ^= Integer.rotateLeft(t, h & 31) - (Integer.bitCount(t) ^ t);
            if ((Integer.rotateLeft(token, 31) ^ t ^ h) == target) {
                output = i;
            }
        }
        return output;
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int probeIndex(int[] values, int target) {
        int t = (int) key ^ target;
        int h = Integer.reverseBytes(t) ^ 719789603;
        int token = 719789603;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int step = t + (token - v + (token << (h & 31)));
            int spread = h + (step + h);
            switch (Integer.rotateRight(spread, v & 31) & 3) {
                case 0:
                    step += spread * token;
                    break;
                case 3:
                    token += key + step;
                    break;
                default:
                    break;
            }
            token ^= (v + token) * 263 - (Integer.bitCount(token) ^ token);
            h = token + step ^ step - step;
            t = step - ((h | step) ^ (h & 412));
            if ((Integer.rotateLeft(token, 31) ^ t ^ h) == target) {
                output = i;
            }
        }
        return output;
    }

    public long[] expandToLongs(int[] values) {
        int h = Integer.reverse((int) key) ^ 719789500;
        int t = 719789500;
        int pos = (int) key;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int item = values[i];
            t ^= t + h ^ item;
            pos += pos ^ h;
            h -= (key ^ h) + ((t | t) ^ (t & 859));
            switch ((Integer.lowestOneBit(t) ^ h) & 3) {
                case 0:
                    h ^= (Integer.bitCount(pos) ^ t) - pos * pos;
                    break;
                case 1:
                    t = item * pos;
                    break;
                case 2:
                    int s = h & 31;
                    pos = pos + (t >>> s ^ pos >>> s);
                    break;
                case 3:
                    t = Integer.lowestOneBit(pos) ^ h ^ ((int) key + pos);
                    break;
                default:
                    pos = pos ^ (Integer.rotateRight(t, (item & 31)) ^ t - h);
                    break;
            }
            // acc is XORed, so out[i] is the XOR of all words produced so far and out[0] is the
            // first word alone.
            acc ^= (long) (Integer.rotateLeft(t, 22) + h ^ pos) << 32 ^ (t & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    public double[] mixDoubles(double[] values) {
        int h = Integer.reverseBytes((int) key) ^ 719789281;
        int t = 719789281;
        int a = (int) key;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long p = Double.doubleToLongBits(values[i]);
            int other = (int) p;
            int u = 2;
            while (u-- > 0) {
                a = a ^ (h ^ Integer.reverseBytes(other)) + Integer.rotateLeft(t, (other & 31));
                a = (t + a) * 609 ^ Integer.rotateLeft(h, (a & 31));
            }
            h += ((key | h) ^ (h & 113));
            h = h + ((a | h) ^ (a & 625));
            switch (a * a & 3) {
                case 0:
                    t = (t ^ a) + (Integer.reverseBytes(h) ^ a);
                    break;
                case 1:
                    a = h * h;
                    break;
                case 2:
                    h = h - ((a + other) * 585 + (other + t));
                    break;
                case 3:
                    a ^= Integer.rotateRight(t, (a & 31)) ^ (Integer.reverseBytes((int) key) ^ a);
                    break;
            }
            t -= (Integer.lowestOneBit(a) ^ a) + (a + t);
            // Same bounds as scaleDoubles: sign kept, magnitude at most 128 times the input's, and
            // zero, NaN and infinity pass through as such.
            out[i] = values[i] * (((Integer.rotateLeft(t, 5) - h ^ a) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    public Map<String, String> hashMapKeys(Map<String, String> input, String name) {
        int pos = (int) key;
        int h = Integer.reverse(pos) ^ 719789354;
        int t = 719789354;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, while a null name is treated as "" below.
        if (input == null) {
            return out;
        }
        if (name == null) {
            name = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int k = 4;
            while (k-- > 0) {
                pos -= (h ^ t) - (Integer.bitCount(h) ^ t);
            }
            int step = t - (Integer.rotateLeft(t, hashCode & 31) - (h + h) * 609);
            h -= this.key * pos - (hashCode + h) * 559;
            pos = pos + (Integer.rotateLeft(step, step & 31) ^ step >>> (pos & 31)) + (step - h);
            t = step + (Integer.highestOneBit(h) ^ pos);
            if (h + 1 < pos)
                h = h ^ pos * h;
            else
                pos = t - pos;
            // The output key is name, then the entry key, then a hex suffix. If two entries build
            // the same key, the later one replaces the earlier, so the result can be smaller than
            // input. Order follows input's iteration order.
            out.put(name + key + (Integer.toHexString(Integer.rotateLeft(t, 25) ^ pos ^ h)), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int wrapKey(int value) {
        // value goes through Scrambler first; key is mixed in only afterwards.
        int r = new Scrambler().finalizeInt(value);
        int x0 = (int) key ^ r;
        int p = Integer.reverse(x0) ^ 719789109;
        Integer.reverse((int) key);
        int t = 4;
        while (t-- > 0) {
            p += ((x0 * x0) ^ ((key | 719789109) ^ 36));
        }
        p -= p * 719789109;
        p = (Integer.rotateLeft(719789109 ^ Integer.rotateRight(719789109, ((int) key & 31)), 11) - (p + (r + p) * 217)) ^ x0;
        return p;
    }

    /**
     * Same contract as findMatchingIndex: the first 32 values, the last matching index, or -1.
     */
    public int searchWithSlots(int[] values, int target) {
        int t = (int) key ^ target;
        int h = Integer.reverse(t) ^ 719789389;
        int token = 719789389;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int output = -1;
        for (int i = 0; i < n; i++) {
            int[] slots = new int[3];
            var idx = values[i];
            slots[0] = token >>> (idx & 31);
            slots[1] = token * idx;
            slots[2] = token ^ h;
            int k = 0;
            while (k < 3) {
                k++;
                h += (Integer.reverse(slots[k - 1]) ^ h) - (token * h);
            }
            int base = t + (int) key - (h - t);
            int spin = Integer.rotateRight(token, ((int) key & 31)) + (base - token) ^ token;
            h -= ((base ^ h) + (base - idx));
            token = base * h - ((spin + h) * 559) ^ spin;
            if ((token - key) == base) {
                t = Integer.highestOneBit((int) key) ^ base ^ (int) key * token;
            } else {
                t = base - (Integer.reverse(h) ^ token ^ (token << (token & 31)));
            }
            int valueCheck = Integer.rotateLeft(token, 14) ^ t ^ h;
            if (valueCheck == target) {
                output = i;
            }
        }
        return output;
    }

    public long[] accumulateLongs(int[] values) {
        int x = (int) key;
        Integer.reverseBytes(x);
        int t = 719788955;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mixed = t - (int) key ^ (Integer.highestOneBit(v) ^ x);
            switch ((x + x) * 993 & 3) {
                case 0 -> t = t ^ (t * x);
                case 1 -> x = (mixed | v) ^ (mixed & 273);
                case 2 -> x = x + ((t << (x & 31)) ^ (t >> (key & 31)));
                case 3 -> t = x >> (v & 31);
                default -> x = x - Integer.rotateRight(t, (mixed & 31));
            }
            x = x * x;
            int folded = (mixed ^ ((int) key + t ^ ((t | v) ^ (t & 332)))) + v * t;
            // The running sum wraps silently on long overflow.
            acc = acc + ((long) (Integer.rotateLeft(t, 19) - folded ^ x) << 32 ^ (t & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    public int mixTwo(int a, int b) {
        int h = b ^ a ^ (int) key;
        int t = Integer.reverse(h) ^ 719789127;
        int u = (int) key;
        int mask = (719789127 | u) ^ 70;
        int blend = t ^ u ^ (h ^ t);
        int mixed = h + (blend - a ^ (Integer.bitCount(h) ^ h));
        int wide = mask | mask;
        return Integer.rotateLeft(Integer.reverse(a) ^ mixed ^ mask + (mask & 974 ^ wide), 9) ^ mixed
                ^ blend - (mixed >> (mixed & 31) ^ (mask & 192 ^ wide)) + (mixed + mixed) * 11;
    }

    public int hashStringWith(String s, int value) {
        int seed = value ^ (int) key;
        int t = 719789594;
        int pos = Integer.reverse(seed) ^ 719789594;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from the last of the first 64 backwards. For a null or empty s
            // the result comes from value and key alone.
            char ch = s.charAt(n - 1 - i);
            int h = pos ^ Integer.rotateLeft(t, (pos & 31));
            int u = seed + ((int) key ^ t ^ h - ch);
            for (int loop4 = 0; loop4 < 4; loop4++) {
                t += (t | u) ^ (t & 985);
            }
            int j = 3;
            do {
                h -= t * h - ((t | ch) ^ (t & 369));
                u = u * h;
            } while (--j > 0);
            t = u + h ^ ((h | h) ^ (h & 210));
            seed = u * u + (Integer.reverse(ch) ^ t);
            pos = h + ((t + h) * 103 + (seed ^ seed));
        }
        return Integer.rotateLeft(t, 14) ^ seed ^ pos;
    }

    public long chainLongs(long[] values) {
        int h = Integer.reverseBytes((int) key) ^ 719789291;
        int t = 719789291;
        int z = (int) key;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Like foldLongs, the first 32 elements are read from last to first.
            long v = values[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            h += t ^ folded;
            int top = Integer.highestOneBit(z + (t + (int) key) * 135 + (int) key * t) ^ h ^ t;
            z = (top | folded) ^ (top & 772);
            t = top ^ (Integer.reverseBytes(z) ^ z) + (Integer.lowestOneBit(h) ^ top);
        }
        // The low word is masked to unsigned so it cannot overwrite the shifted high word.
        return (long) (Integer.rotateLeft(t, 3) ^ z ^ h) << 32 ^ (t & 0xFFFFFFFFL);
    }

    public double[] scrambleDoubles(double[] values) {
        int t = (int) key;
        int total = Integer.reverse(t) ^ 719789138;
        int pos = 719789138;
        int m = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            int[] pieces = new int[4];
            long v = Double.doubleToLongBits(values[i]);
            int next = (int) v;
            t ^= pos ^ key ^ total * t;
            pieces[0] = (t | next) ^ (t & 995);
            pieces[1] = total - (int) key;
            pieces[2] = pos * total;
            pieces[3] = Integer.reverseBytes(next) ^ t;
            int k = 0;
            while (k < 4) {
                k++;
                t = t + (total - (int) key - (Integer.reverse(pieces[k - 1]) ^ t));
            }
            total -= (total + t) * 677 + ((key | t) ^ (t & 410));
            int m2 = 2;
            while (m2-- > 0) {
                total = total * total - (total ^ Integer.lowestOneBit(total));
            }
            pos = t - t + ((t | t) ^ (t & 542));
            // Same bounds as scaleDoubles: sign kept and magnitude at most 128 times the input's.
            out[i] = values[i] * (((Integer.rotateLeft(pos, 20) + total ^ t) & 0x7F) + 1.0) / (Math.abs((double) total) + 1.0);
        }
        return out;
    }

    public int finalizeMix(int value) {
        int buffer;
        int[] cache = new int[3];
        int current = value ^ (int) key;
        int bits = Integer.bitCount(current) ^ 719789480;
        int seed = 719789480 + ((current << (bits & 31)) - (719789480 << (current & 31)));
        int temp = current + current * current;
        int bias = (int) key;
        int catalog = bits + ((temp | bias) ^ (temp & 230) ^ bits * bits);
        cache[0] = seed ^ seed;
        cache[1] = bias * seed;
        cache[2] = temp ^ seed;
        int i = 0;
        while (i < 3) {
            i++;
            seed ^= ((key | seed) ^ (seed & 132)) - (temp >> (cache[i - 1] & 31));
        }
        buffer = temp + seed ^ catalog * temp;
        int loop = 1;
        while (loop-- > 0) {
            catalog = catalog ^ ((int) key + catalog) * 603 + (buffer ^ catalog) ^ Integer.rotateLeft(buffer, (buffer & 31));
        }
        return buffer ^ Integer.rotateLeft(seed, 27) ^ catalog;
    }

    public Map<String, Integer> countHashedStrings(String[] strings) {
        int state = (int) key;
        int pos = Integer.reverse(state) ^ 719788890;
        int total = 719788890;
        int n = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = strings[i];
            // A null string hashes as 0, so it advances the state like any string whose hashCode
            // is 0.
            int hash = s == null ? 0 : s.hashCode();
            int mixed = total + (total + hash ^ Integer.rotateLeft(total, (state & 31)));
            int difference = 3;
            while (difference-- > 0) {
                int sum = state + ((int) key + mixed);
                state = sum + ((pos << (mixed & 31)) + (sum ^ mixed));
            }
            int shift = mixed & 31;
            total = mixed ^ (mixed >>> shift) - (state >> shift);
            pos = (pos << (state & 31)) - (pos + hash);
            int k = 3;
            do {
                pos = ((pos & 825) ^ (pos | hash)) + (Integer.reverse((int) key) ^ pos);
                state -= pos - pos ^ state >> (state & 31);
            } while (--k > 0);
            state -= total + total;
            // The suffix is the hex of 0..31, so "0" through "1f". A null string is treated as "",
            // and trimming can merge distinct inputs into one key.
            String built = (strings[i] != null ? strings[i].trim() : "") + Integer.toHexString((Integer.rotateLeft(total, 29) - pos ^ state) & 31);
            Integer prior = out.get(built);
            // Counts start at 1 and repeats add to them. LinkedHashMap keeps the order in which
            // keys were first built.
            out.put(built, (prior == null) ? 1 : 1 + prior);
        }
        return out;
    }

    public double[] weightDoubles(double[] values) {
        int h = Integer.reverseBytes((int) key) ^ 719789621;
        int t = 719789621;
        int a = (int) key;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long piece = Double.doubleToLongBits(values[i]);
            int low = (int) piece;
            int step = t + (t - t ^ (h + h) * 947);
            for (int j = 0; j < 3; j++) {
                if (((h | j) ^ (h & 254)) < j) {
                    a += ((h | h) ^ (h & 340)) + (step - a);
                } else {
                    h = h - (h * step + (h + h) * 609);
                }
            }
            Integer.rotateRight(a, h & 31);
            int k = 3;
            while (k-- > 0) {
                h ^= Integer.lowestOneBit(h) ^ a;
            }
            int mask = ((int) key | h) ^ (h & 546);
            int shift = low & 31;
            h -= (h >>> shift) + (a >> shift);
            t = mask + (Integer.rotateRight(h, shift) ^ a * h);
            // Same bounds as scaleDoubles: sign kept and magnitude at most 128 times the input's.
            out[i] = values[i] * (((Integer.rotateLeft(t, 20) + h ^ a) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    public int mixWithRotation(int value) {
        int t = value ^ (int) key;
        int u = Integer.bitCount(t);
        int next = t ^ Integer.rotateRight(t, (t & 31)) - u;
        int spread = (u ^ 719789442) - ((next + next) * 263);
        int k = 4;
        while (k-- > 0) {
            if (719789442 * k < 17) {
                next ^= Integer.rotateRight(spread, 2) - ((719789442 | next) ^ 384);
            } else {
                spread ^= ((next | key) ^ (next & 220)) + ((key | next) ^ (next & 844));
            }
        }
        return next ^ Integer.rotateLeft(719789442 - (next - (int) key - next), 22);
    }

  /**
   * Gives one long per input int (at most 32); each entry is a running XOR of all contributions so
   * far, so out[i] ^ out[i - 1] recovers element i's own contribution.
   */
  public long[] hashToLongs(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 433804171;
    int mix = reversed ^ 0x19db538b;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long chain = 0L;

    for (int i = 0; i < n; i++) {
      int value = input[i];
      int step = Integer.reverse(acc) ^ mix ^ (state + state) * 645 ^ value;
      for (int r = 0; r < 2; r++) {
        step = step + (state >>> (step & 0x1f)) ^ (state + mix) * 835;
      }
      acc = step ^ ((state | step) ^ step & 0xe1 ^ mix - seed);
      state = Integer.rotateLeft(acc, seed & 0x1f);
      // Builds (high << 32) ^ (acc & 0xffffffffL); the mask stops a negative acc from
      // sign-extending over the high word, e.g. acc = -1 adds 0x00000000FFFFFFFF rather than all
      // ones.
      chain ^= (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Returns a new insertion-ordered map whose keys are prefix + key + a hex suffix and whose
   * values are the stringified originals; the input map is never modified.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int reversed = Integer.reverseBytes(seed);
    int acc = 433804053;
    int mix = reversed ^ 0x19db5315;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields a fresh empty map, not null; a null prefix acts as "".
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf maps a null key to "null", and a null value below likewise becomes the
      // string "null".
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int step = (mix >> (acc & 0x1f)) - ((acc | mix) ^ acc & 0xd6);

      switch ((mix ^ mix) & 3) {
        case 0: step += (seed + acc) * 493; break;
        case 1: mix -= ((step | step) ^ step & 0x2f0) - (mix + acc) * 245; break;
        case 2: acc -= ((mix | step) ^ mix & 0x2f1) - mix * step; break;
        default: mix = (mix & 0x24d ^ (kh | mix)) + step * mix; break;
      }

      int t = mix + ((mix ^ step) + (mix + mix) * 935);
      int u = Integer.reverseBytes(t) ^ t;
      int v = acc ^ Integer.highestOneBit(seed) ^ u;
      mix = t ^ (Integer.reverse(t) ^ t);
      acc = v + (mix + v);

      // Integer.toHexString prints the int as unsigned lowercase hex with no padding, so the
      // suffix is 1 to 8 characters, e.g. -1 gives "ffffffff".
      String pk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ step);
      // If two entries produce the same new key, the later value replaces the earlier while the
      // key keeps its first position.
      out.put(pk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps at most 32 ints to derived ints; state, acc and mix carry over between elements, so the
   * same value at two positions generally gives different outputs.
   */
  public int[] mixInts(int[] in) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 433804330;
    int mix = reversed ^ 0x19db542a;
    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int t = in[i];

      for (int k = 4; k > 0; k--) {
        int square = state * state;
        if (square != k) {
          acc ^= ((state | state) ^ state & 0x19d) - (state - acc);
        } else {
          mix ^= square ^ acc - mix;
        }
      }

      int step = acc - Integer.rotateLeft(state, mix & 0x1f) ^ t;

      for (int round = 3; round >= 0; round--) {
        int sum = mix + step;
        if (sum == state) {
          step -= (state | t) ^ state & 0x2e9 ^ (mix + t) * 481;
        } else {
          mix ^= sum ^ (Integer.highestOneBit(round) ^ mix);
        }
      }

      // next, acc and state are updated in this order because acc reads next before state is
      // changed.
      int next = mix + state;
      acc = step - mix + next;
      state ^= next;
      out[i] = Integer.rotateLeft(acc, 11) - mix ^ state;
    }
    return out;
  }

  /**
   * Folds a hash from k XOR seed and the first 64 characters of s, walking them from the last
   * toward the first; null s acts as empty.
   */
  public int hashString(String s, int k) {
    int sLocal = k ^ seed;
    int bits = Integer.bitCount(sLocal);
    int acc = 433804064;
    int cs = bits ^ 0x19db5320;
    if (s == null) s = "";
    int l = Math.min(s.length(), 64);

    for (int i = 0; i < l; i++) {
      char ch = s.charAt(l - 1 - i);

      cs -= sLocal ^ seed ^ ch;
      sLocal = (cs | acc) ^ cs & 0x2c5;
      acc -= (cs >>> (cs & 0x1f)) - Integer.rotateLeft(acc, seed & 0x1f);

      for (int r = 3; r >= 0; r--) {
        int zero = acc - acc;
        cs ^= zero;
        sLocal ^= (cs ^ r) + zero;
      }
    }
    // Combines the three running values into the single int returned.
    return Integer.rotateLeft(acc, 24) ^ sLocal ^ cs;
  }

  /**
   * Spreads the first 64 characters over 14 bins, adding a weight of 1 to 4 per character, so a
   * 10-character string gives bin totals summing to between 10 and 40.
   */
  public int[] charHistogram(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433804573;
    int mix = reversed ^ 0x19db551d;
    if (s == null) s = "";
    int lim = Math.min(s.length(), 64);
    int[] bins = new int[14];

    for (int i = 0; i < lim; i++) {
      char ch = s.charAt(i);

      int step = acc - (mix * mix - (mix - state)) - (mix + mix);
      Integer.highestOneBit(state);
      for (int k = 0; k < 3; k++) {
        step = (step | state) ^ state & 0x107;
      }
      acc = step + (step - seed ^ Integer.rotateRight(step, mix & 0x1f)) ^ ch;

      if ((state ^ seed) <= mix) {
        mix += Integer.rotateLeft(state, acc & 0x1f) + Integer.rotateRight(acc, seed & 0x1f);
        state ^= Integer.rotateLeft(state, ch & 0x1f);
      } else {
        mix ^= seed * mix;
      }

      // Clearing the sign bit before % keeps the index within 0..13; a negative remainder would
      // otherwise index out of bounds.
      int idx = ((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7fffffff) % bins.length;
      bins[idx] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Counts the first 32 words under keys made from the trimmed word plus a hex tag; a null word
   * counts under a key with an empty word part.
   */
  public Map<String, Integer> countOccurrences(String[] words) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433804236;
    int mix = reversed ^ 0x19db53cc;
    int n = words == null ? 0 : Math.min(words.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String w = words[i];
      int c = (w == null ? 0 : w.hashCode());

      acc += mix * mix;
      int step = state ^ (mix >> (c & 0x1f)) + (Integer.reverseBytes(mix) ^ acc);

      for (int x = 0; x < 4; x++) {
        acc += mix + mix + step * mix;
      }

      state = step - (step << (acc & 0x1f));
      for (int y = 0; y < 2; y++) {
        state = state ^ (Integer.bitCount(state) ^ mix) ^ (seed ^ acc);
      }

      // Masking with 0x1f limits the tag to 0..31, printed as "0" to "1f", so one word can land
      // under up to 32 different keys depending on the running state.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x1f);

      Integer old = m.get(key);
      // Missing keys start at 1; LinkedHashMap keeps keys in first-seen order.
      m.put(key, (old == null ? 1 : old + 1));
    }
    return m;
  }

  /**
   * Folds up to 16 rows by 16 columns of m into one long; null rows are skipped and longer rows or
   * extra rows are ignored.
   */
  public long checksum2D(int[][] m) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 433804434;
    int mix = reversed ^ 0x19db5492;
    int r = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row != null) {
        int ll = Math.min(row.length, 16);
        for (int j = 0; j < ll; j++) {
          int v = m[i][j];

          for (int t = 0; t < 1; t++) {
            state ^= (mix | acc) ^ mix & 0x1da;
            acc = ((acc | t) ^ acc & 0x13a) - (acc + mix);
          }

          int[] parts = new int[4];
          int x = state ^ acc << (mix & 0x1f);
          acc = x ^ x;
          parts[0] = (x | mix) ^ x & 0xf3;
          parts[1] = (x | v) ^ x & 0x1ed;
          parts[2] = x << (v & 0x1f);
          parts[3] = (x | acc) ^ x & 0x1ca;
          for (int p = 0; p < 4; p++) {
            x -= parts[p] * mix - mix * mix;
          }
          state = x + (mix ^ acc);
        }
      }
    }
    // Same packing as hashToLongs: the mixed high word shifted left 32 bits, XOR the unsigned low
    // word of acc.
    return (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns at most 32 bytes derived from k XOR seed and the running mix; the output length equals
   * the capped input length, and null gives an empty array.
   */
  public byte[] xorBytes(byte[] b, int k) {
    int x = k ^ seed;
    int reversed = Integer.reverse(x);
    int acc = 433804004;
    int mix = reversed ^ 0x19db52e4;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte bb = b[i];
      for (int r = 0; r < 4; r++) {
        if (((x | mix) ^ x & 0x299) == mix) {
          mix += (acc + acc) * 199 ^ x >> (mix & 0x1f);
        } else {
          mix = (mix + mix) * 975;
        }
      }

      acc = seed + mix;
      int y = x + Integer.rotateRight(mix, acc & 0x1f);
      int z = mix ^ (mix ^ seed) - ((seed | acc) ^ acc & 0x92);
      int w = Integer.reverse(acc) ^ acc;
      x = y + seed ^ w;
      mix = z - (acc ^ z);
      // The byte cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 20) - mix ^ x);
    }
    return out;
  }

  /**
   * Like sortInts: derives at most 32 ints into the new array r and sorts r; values itself is only
   * read.
   */
  public int[] sortIntCopy(int[] values, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 433804137;
    int mix = reversed ^ 0x19db5369;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] r = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int base = state - (Integer.reverseBytes(v) ^ mix ^ mix - acc);
      int x = base - (acc + base - mix * base);
      for (int j = 0; j < 4; j++) {
        if ((acc + seed) * 741 >= j) {
          x += mix + mix - (x - seed);
        } else {
          x -= acc - seed - Integer.rotateLeft(mix, seed & 0x1f);
        }
      }

      int[] parts = new int[4];
      state = x ^ acc * acc;
      int y = mix - (state - mix);
      mix = y ^ ((state + y) * 43 ^ y + y);
      parts[0] = state << (mix & 0x1f);
      parts[1] = acc << (acc & 0x1f);
      parts[2] = Integer.bitCount(seed) ^ state;
      parts[3] = v + mix;
      for (int p = 0; p < 4; p++) {
        acc += ((parts[p] | acc) ^ acc & 0x126) - ((mix | acc) ^ mix & 0x30d);
      }
      r[i] = Integer.rotateLeft(acc, 31) + mix ^ state;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      // Selection sort over r; descending flips the comparison so the largest remaining value is
      // moved to position i.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? r[j] > r[best] : r[j] < r[best]) best = j;
      }
      int tmp = r[i]; r[i] = r[best]; r[best] = tmp;
    }
    return r;
  }

  /**
   * Builds a new insertion-ordered map with keys salt + key + hex suffix, where salt here is the
   * parameter; values are stringified and null keys become "null".
   */
  public Map<String, String> rekeyWithHash(Map<String, String> m, String salt) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 433804238;
    int mix = reversed ^ 0x19db53ce;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String prefix = salt == null ? "" : salt;

    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      int base = state - hk ^ state + acc;
      int next;

      switch (mix * base & 3) {
        case 0: next = acc ^ (((seed | mix) ^ mix & 0x309) - (base ^ base)); break;
        case 1: next = (seed + base) * 601; break;
        default: next = acc ^ ((mix | base) ^ mix & 0x28a); break;
      }

      state = base ^ base >>> (mix & 0x1f);
      int y = mix ^ mix * hk;
      acc = next + (hk + next ^ seed + state);
      mix = y - ((state + y) * 989 ^ ((state | state) ^ state & 0xe7));

      // The hex suffix is unpadded unsigned hex, so colliding new keys overwrite earlier values as
      // in prefixKeys.
      String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) + mix ^ state);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same contract as scaleDoubles with a different mixing path: at most 32 values, each times a
   * positive finite factor.
   */
  public double[] scaleDoubleArray(double[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 433804232;
    int mix = reversed ^ 0x19db53c8;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int base = state - (Integer.reverseBytes(bits) ^ state);

      for (int k = 0; k < 3; k++) {
        if ((Integer.highestOneBit(acc) ^ base) == k) {
          acc ^= acc ^ base;
        } else {
          mix = (base >> (acc & 0x1f)) - (seed ^ acc);
        }
      }

      state = base ^ ((base | bits) ^ base & 0x1b2) + (mix >>> (bits & 0x1f));
      acc -= (acc >>> (seed & 0x1f)) - (state + mix) * 19;

      // Factor (m + 1) / (|mix| + 1), m in 0..127; with m = 0 and mix = 0 it is exactly 1, leaving
      // the value unchanged.
      out[i] = arr[i] * (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Mixes one int with seed through three conditional rounds and a final rotate; a pure function
   * of input and seed.
   */
  public int mixBits(int input) {
    int z = input ^ seed;
    int reversed = Integer.reverse(z);
    int acc = 433803885;
    int w = reversed ^ 0x19db526d;

    for (int i = 0; i < 3; i++) {
      if ((z ^ i) > w) {
        z ^= Integer.highestOneBit(seed) ^ w;
      } else {
        acc ^= (z >> (seed & 0x1f)) + (w + z) * 543;
      }
    }

    int y = w + ((Integer.bitCount(w) ^ acc) - (w - acc));
    int x = acc ^ (acc + acc) * 595;
    return z ^ Integer.rotateLeft(x - ((x >> (y & 0x1f)) - Integer.rotateLeft(x, seed & 0x1f)) - (y + y) * 153, 12) ^ y;
  }

  /**
   * Starts from MixHasher.mixCore(v), then mixes that with seed through one two-way branch and one
   * three-way switch.
   */
  public int foldValue(int v) {
    // A new MixHasher is created on every call.
    int core = new MixHasher().mixCore(v);
    int x = seed ^ core;
    int acc = Integer.reverse(x) ^ 0x19db51d8;
    int sum = 433803736 + (acc * x - (x + 433803736) * 707);
    int z = x ^ (acc - sum ^ (sum ^ seed));
    int mix = z ^ (z * core ^ (sum ^ z));

    if (sum + mix > core) {
      acc += acc - mix + (sum + seed) * 333;
      mix -= acc * seed;
    } else {
      sum -= core + mix;
    }

    switch (acc >> (mix & 0x1f) & 3) {
      case 0:
        sum -= Integer.rotateLeft(mix, sum & 0x1f) - (sum - mix);
        break;
      case 1:
        mix ^= Integer.reverse(seed) ^ acc ^ (seed ^ sum);
        break;
      default:
        mix ^= acc - seed;
        break;
    }
    return Integer.rotateLeft(sum, 8) ^ mix ^ acc;
  }

  /**
   * Returns an int mixed from value and seed; which branch runs depends on whether w with its top
   * bit flipped equals z.
   */
  public int mixValue(int value) {
    int x = seed ^ value;
    int y = Integer.reverse(x) ^ 0x19db54a2;
    int z = x ^ x - y - Integer.rotateRight(x, value & 0x1f);

    int w = ((y | 0x19db54a2) ^ y & 0x21e) - (y ^ seed);
    int base;

    if ((Integer.highestOneBit(w) ^ w) == z) {
      base = w + value - w * value ^ 0x19db54a2;
      z = z & 0x366 ^ (z | z);
    } else {
      base = 433804450 - ((z >>> 2) + seed * z);
    }

    int state = base + (w + base + (w - value));
    for (int i = 2; i > 0; i--) {
      state += Integer.rotateLeft(w, seed & 0x1f) ^ (state ^ seed);
      z += state + i - (Integer.reverseBytes(z) ^ state);
    }

    int mix = z + seed * state;
    return Integer.rotateLeft(state, 31) + w ^ mix;
  }

  /**
   * Mixes input with seed through fixed arithmetic and one three-way switch chosen by two bits of
   * the rotated diff.
   */
  public int mixRounds(int input) {
    int x = seed ^ input;
    int y = Integer.reverse(x) ^ 0x19db546f;
    int z = x ^ (x ^ x) - (x + 433804399) * 817;

    int w = z - (z - seed);
    int base = 433804399 - (w >> (seed & 0x1f));
    int diff = base - y;
    int mix = seed * base + (diff - base);

    switch (Integer.rotateLeft(diff, mix & 0x1f) & 3) {
      case 0:
        mix ^= (diff + input) * 463 + (diff - input);
        break;
      case 1:
        w += mix >> (w & 0x1f);
        break;
      default:
        w ^= ((w | mix) ^ w & 0x2be) - Integer.rotateLeft(mix, seed & 0x1f);
        break;
    }

    return Integer.rotateLeft(mix, 7) ^ w ^ diff;
  }

  /**
   * Mixes input with seed through two fixed four-step loops; a pure function of input and seed.
   */
  public int mixShift(int input) {
    int a = seed ^ input;
    int b = Integer.bitCount(a) ^ 0x19db5260;
    int z = ((b | b) ^ b & 0x1e8) - (a ^ b);
    int c = Integer.reverseBytes(seed) ^ 0x19db5260;
    int w = (z | z) ^ z & 0x3c4 ^ ((c | input) ^ c & 0x173);
    int u = z - input + (w + w) * 763;
    int t = w ^ ((c | u) ^ c & 0x28d);

    for (int i = 3; i >= 0; i--) {
      c = c - (u + input - (u - t)) + (t + i + Integer.rotateRight(u, i & 0x1f));
    }

    for (int i = 0; i < 4; i++) {
      if (u - u != t) {
        t ^= c + input;
      } else {
        u += u * i + ((u | u) ^ u & 0x10e);
      }
    }

    return Integer.rotateLeft(t, 12) + c ^ u;
  }

  /**
   * Same key scheme as countOccurrences: trimmed key plus a hex tag of 0..1f, counted from 1 in
   * first-seen order.
   */
  public Map<String, Integer> countKeys(String[] arr) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 433803875;
    int mix = bits ^ 0x19db5263;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      String k = arr[i];
      int kh = (k == null ? 0 : k.hashCode());

      int base = state - (Integer.rotateLeft(acc, acc & 0x1f) ^ (state + kh) * 91);
      state = base ^ (Integer.reverse(mix) ^ base) ^ acc - acc + (acc + kh) * 255;

      for (int j = 0; j < 2; j++) {
        mix = (mix ^ acc - kh) + (acc + state);
      }

      Integer.reverseBytes(seed);
      Integer.rotateRight(acc, state & 0x1f);
      for (int j = 0; j < 3; j++) {
        state -= state;
      }

      acc += kh * acc ^ state - acc;

      String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x1f);
      Integer old = m.get(key);
      m.put(key, (old == null ? 1 : old + 1));
    }
    return m;
  }

  /**
   * Mixes v with seed through rotations and at most two conditional updates; a pure function of v
   * and seed.
   */
  public int rotateMix(int v) {
    int a = seed ^ v, b = Integer.reverse(a) ^ 0x19db542c;
    int rotated = Integer.rotateRight(b, seed & 0x1f);
    int shift = a & 0x1f;
    int c = 0x19db542c ^ rotated + (b << shift);

    for (int i = 0; i < 2; i++) {
      int bShift = b & 0x1f;
      if (a >>> bShift <= a) b = Integer.highestOneBit(v) ^ a;
      else b += (Integer.reverseBytes(seed) ^ c) - (c >> bShift);
    }
    if ((v ^ c) <= a) {
      int d = b ^ c;
      a = c >> shift ^ d;
      c = Integer.rotateLeft(b, c & 0x1f) ^ d;
    }

    int e = Integer.reverse(seed) ^ c ^ c >> (seed & 0x1f);
    int f = a + c * seed;
    return f - (e - seed - (seed + e) * 977) ^ Integer.rotateLeft(c ^ f >>> (f & 0x1f), 30) - e;
  }

  /**
   * Derives two positive longs from a, b and mixed values, takes their greatest common divisor and
   * XORs it with a mixed int.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = Integer.bitCount(x);
    int y = (bits ^ 0x19db5398) - bits;
    int c = x ^ 433804184 + seed - (y + a) * 767;
    int d = (seed + 433804184) * 495 ^ c + a ^ 0x19db5398;
    int e = c + Integer.rotateRight(y, d & 0x1f);
    int f = d - d * a;

    for (int i = 0; i < 3; i++) {
      if (((y | f) ^ y & 0x277) != e) {
        f ^= (e + a) * 123;
      } else {
        y = y + seed + (f >>> (f & 0x1f));
      }
    }

    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // and nonnegative & 0xff terms make u and v at least 1, so the loop ends with u >= 1.
    long u = Math.abs((long) a) + (e & 0xff) + 1L;
    long v = Math.abs((long) b) + (f & 0xff) + 1L;

    // Euclid's algorithm
    while (v != 0) {
      // Euclid: for u = 12, v = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving u = 6.
      long tmp = u % v;
      u = v;
      v = tmp;
    }
    // The int expression is sign-extended to long before the XOR, so a negative int flips all
    // upper 32 bits of the gcd.
    return u ^ (e ^ Integer.rotateLeft(f, 25) + y);
  }

  /**
   * Blends x, y and seed; the ternary picks an add or subtract path by comparing t ^ z with t as
   * signed ints.
   */
  public int blendPair(int x, int y) {
    int t = y ^ x ^ seed;
    int z = Integer.bitCount(t) ^ 0x19db525a;
    int k = (0x19db525a | seed) ^ 2;
    int base = k + ((k + seed) * 397 - ((z | t) ^ z & 0x55));

    int mixed = (t ^ z) < t
        ? t + ((seed ^ base) + (Integer.highestOneBit(z) ^ base))
        : t - ((t | seed) ^ t & 0x24f);
    // Java uses only the low five bits of x as the shift distance.
    int shifted = base << (x & 0x1f);
    return mixed ^ Integer.rotateLeft(base, 27) + shifted;
  }

  /**
   * Derives at most 32 ints, then insertion-sorts them; the result holds the derived values, not
   * the inputs.
   */
  public int[] insertionSort(int[] arr, boolean descending) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int y = 433803973;
    int z = bits ^ 0x19db52c5;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = arr[i];

      for (int r = 3; r >= 0; r--) {
        x -= y * y - Integer.rotateLeft(x, v & 0x1f);
        y -= ((y | r) ^ y & 0x374) + (y + z);
      }

      z = (z ^ x) - (x - v);
      x += Integer.highestOneBit(z) ^ y ^ z - z;
      int t = y + (x >> (z & 0x1f));
      y = t ^ ((t | x) ^ t & 0x26c) - (z + z);
      out[i] = Integer.rotateLeft(y, 5) - z ^ x;
    }

    for (int i = 1; i < n; i++) {
      int curVal = out[i];
      int j = i - 1;

      // Strict comparisons never shift equal values past each other, so this sort is stable and
      // needs at most 496 shifts for 32 items.
      while (j >= 0 && (descending ? out[j] < curVal : out[j] > curVal)) {
        out[j + 1] = out[j];
        j--;
      }

      // j + 1 is the first slot whose left neighbour no longer outranks curVal.
      out[j + 1] = curVal;
    }
    return out;}

  /**
   * Scales at most 32 values by (m + 1) / (|k| + 1) with m in 0..127, so each factor is positive
   * and finite.
   */
  public double[] scaleWithSeed(double[] values) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x19db5338;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);

      int mix = state + (433804088 >> (seed & 0x1f));
      k += k + k ^ 433804088 >>> (bits & 0x1f);

      if (((k | 0x19db5338) ^ k & 0x206) != 0) {
        mix = Integer.rotateLeft(433804088, 24);
      } else {
        k -= 427667592;
      }

      int c = mix - seed * mix;
      state = c + ((bits + c) * 123 ^ 433804088 * k);

      // For m = 3 and k = 1 the factor is 4 / 2 = 2, so 1.5 becomes 3.0.
      out[i] = values[i] * (((Integer.rotateLeft(433804088, 10) + k ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

    /** Returns the last index whose mixed value equals the target, or -1. */
    public int indexOfMixed(int[] values, int target) {
        int key = state ^ target;
        int bitCount = Integer.bitCount(key);
        int h = 724772829;
        int k = bitCount ^ 0x2b3327dd;
        // Only the first 32 elements are examined. A null array gives n = 0 and therefore -1.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // h, k and key carry over from one element to the next. The value each element is compared
        // against depends on every element before it, so reordering the array changes the answer.
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // Minus binds tighter than XOR, so this is h ^ (key - value), not (h ^ key) - value.
            int step = h ^ key - value;
            int mixed = k + ((key >>> (step & 0x1f)) + (key + step));
            h = step - (key - mixed ^ key + value);
            // In this form AND binds tighter than XOR, so it reads (key | h) ^ (key & 0x231). The
            // comparison is signed, so a negative value always passes it.
            if (((key | h) ^ key & 0x231) >= value) {
                h = (h + value) * 67 ^ state + mixed;
                k = mixed + ((Integer.lowestOneBit(key) ^ mixed) + (h >> (state & 0x1f)));
            } else {
                k = mixed - (state ^ mixed);
            }
            Integer.rotateLeft(key, k & 0x1f);
            key = k + k;
            int rounds = 3;
            // Runs exactly three times, with next taking 2, 1 and 0. The last round rotates by
            // next & 0x1f = 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // k cancels itself here, so k ends up exactly Integer.reverseBytes(h).
                k ^= Integer.reverseBytes(h) ^ k;
                key = (key + h) * 905 ^ Integer.rotateRight(key, next & 0x1f);
                rounds = next;
            }
            if ((Integer.rotateLeft(h, 2) ^ key ^ k) == target) {
                // There is no early exit. Each later element still advances the state and may
                // match, so the last matching index wins.
                found = idx;
            }
        }
        return found;
    }

    /** Encodes the reversed input (up to 64 chars) as printable characters. */
    public String encodeString(String s) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 724772724;
        int k = bitCount ^ 0x2b332774;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // For input longer than 64 chars, only the first 64 are used, read from index 63 down
            // to 0.
            char ch = s.charAt(length - 1 - idx);
            h ^= Integer.rotateLeft(acc, h & 0x1f) ^ ((acc | k) ^ acc & 0x2c9);
            // Addition binds tighter than XOR, so this adds (h + h) ^ (acc * ch).
            acc += h + h ^ acc * ch;
            // The product can overflow and wrap, so this signed comparison can go either way for
            // any h.
            if (h * ch >= h) {
                k ^= (ch + acc) * 419;
                h ^= this.state ^ acc;
            } else {
                acc += (ch | h) ^ h & 0x1f4 ^ acc + h;
            }
            k -= Integer.rotateRight(acc, h & 0x1f);
            // The low six bits give 0..63. Adding 32 keeps every output char in 32..95: 0 gives '
            // ' and 63 gives '_'. The output length always equals the number of chars read.
            builder.append((char) (((Integer.rotateLeft(h, 3) + k ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Returns the last index whose folded value equals the target, or -1. */
    public int indexOfFolded(int[] values, int target) {
        int key = state ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 724773308;
        int k = reverseBytes ^ 0x2b3329bc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            for (int round = 0; round < 2; round++) {
                if (h - k <= key) {
                    h ^= k * k;
                } else {
                    // The k terms cancel, so key becomes -(key + h), with int wrap-around.
                    key = k - k - (key + h);
                }
            }
            // A fresh array is built per element. The three entries are only used as shift
            // sources, masked to 0..31.
            int[] ops = new int[3];
            // (k ^ k) is zero, so step is h - h * k.
            int step = h - h * k - (k ^ k);
            ops[0] = step ^ value;
            ops[1] = step >>> (state & 0x1f);
            ops[2] = step << (step & 0x1f);
            for (int op = 0; op < 3; op++) {
                step -= (key << (ops[op] & 0x1f)) + k * k;
            }
            h = step - (k - key - Integer.rotateRight(k, value & 0x1f));
            if ((Integer.rotateLeft(h, 4) - k ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Mixes two ints with the state. */
    public int mixInts(int first, int second) {
        // first, second and state are XORed together, so swapping first and second gives the same
        // key. The result still differs because first is used alone further down.
        int key = second ^ first ^ state;
        int k = Integer.bitCount(key) ^ 0x2b332770;
        int h = 724772720 + first;
        int acc = key + (h * 649 ^ 724772720 - state);
        // (acc ^ acc) is zero, so spread is 724772720 - h * 505, wrapping on overflow.
        int spread = 724772720 - ((acc ^ acc) + h * 505);
        int bias = k + (Integer.reverse(first) ^ acc);
        int rounds = 4;
        // The body runs four times, for rounds 4, 3, 2 and 1.
        do {
            if ((spread ^ rounds) < bias) {
                acc -= spread >> (acc & 0x1f);
            } else {
                acc += bias + acc;
            }
        } while (--rounds > 0);
        int tail = Integer.reverseBytes(first) ^ acc;
        // Subtraction binds tighter than XOR, so this is acc ^ (rotateLeft(spread, 20) - tail).
        return acc ^ Integer.rotateLeft(spread, 20) - tail;
    }

    /** Collection-like API: count occurrences of each token (mixed keys). */
    public Map<String, Integer> countTokens(String[] tokens) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772718;
        int k = reverse ^ 0x2b33276e;
        // Only the first 32 tokens are counted. A null array gives an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int tokenHash;
            // A null token hashes as 0 here and contributes the key prefix "" further down.
            if (token == null) {
                tokenHash = 0;
            } else {
                tokenHash = token.hashCode();
            }
            // The mask gives 0..3. Only branch 3 changes h, and branch 0 computes nothing that is
            // kept.
            int branch = (k + tokenHash) * 543 & 3;
            if (branch != 0) {
                if (branch == 3) {
                    h += Integer.rotateLeft(k, acc & 0x1f) ^ ((tokenHash | h) ^ h & 0x5d);
                }
            } else {
                Integer.rotateLeft(k, h & 0x1f);
            }
            int step = (this.state + acc) * 317;
            k = step ^ (h + h ^ ((acc | step) ^ acc & 0xef));
            acc ^= k * acc;
            String raw = tokens[idx];
            // The suffix is one or two hex digits, "0" through "1f", and the token is trimmed
            // first. For example, " ab " with suffix 0xc becomes "abc". Different tokens can
            // therefore share a key and one count: "a" with suffix "1a" and "a1" with suffix "a"
            // both give "a1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) ^ acc ^ k) & 0x1f);
            // Keys start at 1 on first sight and increase by one per repeat. LinkedHashMap keeps
            // first-seen order.
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /** 2D hash: rows and columns mixed with the state; returns 64-bit. */
    public long hashMatrix(int[][] m) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724773289;
        int k = reverseBytes ^ 0x2b3329a9;
        // At most 16 rows and 16 columns per row are mixed. A null matrix returns the packing of
        // the starting values.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching h, k or acc.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Columns are read right to left within the capped width. A row of 20 starts
                    // at index 15, not 19.
                    int v = m[i][cols - 1 - j];
                    int[] terms = {k + k, (acc | acc) ^ acc & 0x80};
                    for (int t = 0; t < 2; t++) {
                        h += terms[t] + acc ^ (Integer.highestOneBit(acc) ^ acc);
                    }
                    acc = acc - v - ((k | h) ^ k & 0x352) ^ (Integer.reverseBytes(this.state) ^ k ^ this.state * k);
                    h -= v * h;
                }
            }
        }
        // The shift applies to the whole rotated term, and AND binds tighter than XOR. The high
        // word comes from that term and the low word from h. The mask stops sign extension: h = -1
        // contributes 0xffffffffL, not sixty-four set bits.
        return (long) (Integer.rotateLeft(h, 29) - k ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /** Hashes up to 64 chars of the string with a salt. */
    public int hashStringWithSeed(String s, int salt) {
        int key = salt ^ state;
        int bitCount = Integer.bitCount(key);
        int h = 724773372;
        int k = bitCount ^ 0x2b3329fc;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // AND binds tighter than XOR, so the middle term is (h | key) ^ (key & 0x129).
            h = k - h - ((h | key) ^ key & 0x129) + (key + key) * 789;
            int mixed = k + (c + h) * 981;
            // The mask gives 0..3. Branches 2 and 3 share the first path, 1 takes the rotate, and
            // 0 takes the doubled form.
            int branch = Integer.rotateRight(mixed, state & 0x1f) & 3;
            int value;
            if (branch != 0) {
                if (branch != 1) {
                    value = mixed + (h - state);
                } else {
                    value = mixed ^ Integer.rotateRight(h, key & 0x1f);
                }
            } else {
                int doubled = mixed + mixed;
                value = mixed ^ doubled * 227 + doubled * 789;
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key - value == h) {
                    // The right side reduces to h, so h becomes 0 whenever key - value equals h.
                    h ^= h ^ h;
                } else {
                    key ^= ((key | h) ^ key & 0x224) + Integer.rotateRight(value, next & 0x1f);
                }
                rounds = next;
            }
            // k is rebuilt from state and the updated key on every char, so the previous k does
            // not carry over.
            k = state ^ key;
        }
        // An empty or null string returns the starting h, key and k mixed together, which depend
        // only on salt and state.
        return Integer.rotateLeft(h, 6) + key ^ k;
    }

    /** Returns the last index whose rotated value equals the target, or -1. */
    public int indexOfRotated(int[] arr, int target) {
        int reverse = Integer.reverse(state ^ target);
        int h = 724773524;
        int k = reverse ^ 0x2b332a94;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each pass XORs h with itself plus a term. Two passes run per element, with the
                // state's lowest set bit as the only outside input.
                h += Integer.lowestOneBit(state) ^ h;
                rounds = next;
            }
            // (k - k) is zero, and addition binds tighter than XOR. This reads h ^ (h >>> (h &
            // 0x1f)).
            int step = h ^ (h >>> (h & 0x1f)) + (k - k);
            int product = step * v;
            // k >> (product & 0x1f) is an arithmetic shift, so a negative k stays negative.
            if (k >> (product & 0x1f) <= step) {
                h = step + (product + product);
                k -= Integer.rotateLeft(k, v & 0x1f) ^ Integer.rotateLeft(product, h & 0x1f);
            } else {
                h = step - (Integer.reverseBytes(product) ^ product);
            }
            if ((Integer.rotateLeft(h, 14) ^ product ^ k) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Buckets mixed values into 5 bins. */
    public Map<Integer, List<Integer>> bucketByMod5(int[] xs) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 724773537;
        int k = bitCount ^ 0x2b332aa1;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        // TreeMap returns buckets in ascending order 0..4. Only buckets that received a value are
        // present.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int step = acc + ((acc >>> (h & 0x1f)) + (k + h) * 483);
            int current = this.state;
            k ^= step * k - (k - current);
            int mixed = step - (k - current) ^ x;
            Integer.rotateRight(mixed, x & 0x1f);
            Integer.bitCount(h);
            for (int round = 0; round < 2; round++) {
                mixed ^= ((h | mixed) ^ h & 0x15e) - (k ^ k);
            }
            h += (k >> (mixed & 0x1f)) + ((k | k) ^ k & 0x254);
            acc = mixed + Integer.rotateLeft(k, k & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..4. Math.abs would stay negative for
            // Integer.MIN_VALUE. For example, -1 becomes 2147483647, which gives bucket 2.
            int bucket = ((Integer.rotateLeft(h, 12) ^ acc ^ k) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is x XORed with the k of this step, not x itself. Callers cannot
            // recover x without replaying the same state.
            list.add(x ^ k);
        }
        return buckets;
    }

    /** Returns the last index whose shifted value equals the target, or -1. */
    public int indexOfShifted(int[] arr, int target) {
        int key = this.state ^ target;
        int k = 0x2b332755 ^ Integer.reverse(key);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int current = this.state;
            // XOR binds looser than minus, so the first group is (k * v) ^ (k - key).
            int step = (k * v ^ k - key) - (k - current);
            k += Integer.rotateRight(k, current & 0x1f) - (step - k);
            // (key ^ key) is zero, so key is just shifted left by the state's low five bits every
            // element. With state & 0x1f = 0 it stays unchanged.
            key = (key << (this.state & 0x1f)) - (key ^ key);
            int mixed = step - (Integer.rotateRight(step, v & 0x1f) + (step - v));
            Integer.rotateRight(k, this.state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds reads (key - mixed) ^ (mixed * key).
                mixed = key - mixed ^ mixed * key;
            }
            if ((Integer.rotateLeft(mixed, 4) - k ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    /** Produces printable characters whose content depends only on the input length. */
    public String encodeByLength(String s) {
        // The characters are read but never mixed in. The output depends only on state and
        // min(length, 64), so equal-length inputs give equal output.
        int acc = this.state;
        Integer.reverse(acc);
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            s.charAt(length - 1 - idx);
            int h = (acc + acc) * 509;
            int shift = h & 0x1f;
            // This is (h << shift) & 3. Any shift of 2 or more clears the low bits and selects
            // branch 0. A shift of 1 can only give 0 or 2.
            int branch = h << shift & 3;
            int left;
            int right;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        left = acc + 724773231;
                        right = (acc | h) ^ acc & 0x136;
                        acc += left ^ right;
                    } else {
                        delta = 724773231 >> shift ^ ((acc | h) ^ acc & 0xbc);
                        h ^= delta;
                    }
                } else {
                    delta = (h + 724773231) * 605 + 1449546462;
                    h ^= delta;
                }
            } else {
                left = acc | acc;
                right = acc & 0xd9;
                acc += left ^ right;
            }
            int mixed = acc - (h ^ 0x2b33296f ^ this.state * 724773231);
            Integer.bitCount(724773231);
            Integer.reverse(this.state);
            for (int round = 0; round < 3; round++) {
                mixed -= 724773231 - h - (724773231 - this.state);
            }
            acc = mixed + (mixed + 724773231) * 721;
            // As in encodeString, each output char falls in 32..95.
            builder.append((char) (((acc ^ Integer.rotateLeft(724773231, 21) + h) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Copies the map, prefixing each key and appending a mixed hex suffix. */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773083;
        int k = reverse ^ 0x2b3328db;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The comparison is signed. XOR with a negative k flips the sign bit, which decides
            // the branch.
            if ((acc ^ k) > acc) {
                acc ^= k << (this.state & 0x1f);
            } else {
                Integer.rotateLeft(k, 1);
            }
            int current = this.state;
            int step = Integer.rotateRight(h, current & 0x1f) ^ h >>> (current & 0x1f);
            int latest = this.state;
            h = step + latest;
            acc += (h + h) * 401;
            k = step + ((step >>> (h & 0x1f)) + Integer.rotateRight(acc, latest & 0x1f));
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Each of the four passes writes the same value, so acc ends as state ^ h.
                acc = this.state ^ h;
                rounds = next;
            }
            // As in prefixKeys, null keys and values become "null". Colliding final keys keep only
            // the later entry.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 31) - k ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Weighted histogram of the input over 15 bins. */
    public int[] histogram15(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772891;
        int k = reverse ^ 0x2b33281b;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        // There are always 15 bins, whatever the input length. Empty input returns all zeros.
        int[] counts = new int[15];
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(idx);
            k -= h + k;
            int step = (acc ^ (k * acc ^ h - acc)) - (this.state + k) * 203;
            acc = step + step * ch;
            for (int round = 0; round < 4; round++) {
                // acc ^ acc cancels, so h is acc * acc in every round. Only k changes across the
                // four rounds.
                h = acc ^ acc ^ acc * acc;
                k -= h >> (acc & 0x1f);
            }
            if (Integer.rotateLeft(h, ch & 0x1f) == ch) {
                Integer.rotateLeft(acc, h & 0x1f);
                k = this.state * h;
            } else {
                acc ^= (k ^ k) + (acc - k);
            }
            h = ((ch | h) ^ h & 0xfd) - (h ^ Integer.reverse(this.state));
            // Each char adds 1 to 4 to one bin, so the counts sum to between n and 4n. For
            // example, k & 3 = 2 adds 3, and 3 chars total 3..12.
            counts[((Integer.rotateLeft(h, 31) + k ^ acc) & 0x7fffffff) % 15] += (k & 3) + 1;
        }
        return counts;
    }

    /** Weighted histogram of the reversed input over 7 bins. */
    public int[] histogram7(String s) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 724773036;
        int k = bitCount ^ 0x2b3328ac;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int idx = 0; idx < length; idx++) {
            // Unlike histogram15, chars are read last first.
            char ch = s.charAt(length - 1 - idx);
            k += h;
            int mixed = acc + h + ((ch ^ h) + ((k | k) ^ k & 0x2fe));
            for (int round = 0; round < 3; round++) {
                h += (mixed >> (h & 0x1f)) - ((mixed | mixed) ^ mixed & 0x1cc);
            }
            for (int round = 0; round < 3; round++) {
                mixed ^= mixed ^ mixed ^ (h + h) * 935;
                h ^= k + mixed;
            }
            acc = mixed ^ (mixed + k) * 979;
            // The sign bit is cleared before % 7, so the index stays in 0..6.
            counts[((Integer.rotateLeft(h, 30) - k ^ acc) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return counts;
    }

    /** Counts occurrences of each trimmed token under a mixed suffix. */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773435;
        int k = reverse ^ 0x2b332a3b;
        // Only the first 32 tokens are counted. A null array gives an empty map.
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            int tokenHash;
            if (token == null) {
                tokenHash = 0;
            } else {
                tokenHash = token.hashCode();
            }
            Integer.reverseBytes(this.state);
            for (int round = 0; round < 3; round++) {
                acc += k;
            }
            int shift = k & 0x1f;
            int total = 1;
            // This is an unsigned shift, so h >>> shift <= 1 holds only when h's bits above the
            // shift are nearly all clear.
            if (h >>> shift <= 1) {
                h ^= (acc >>> shift) - (h + tokenHash) * 893;
            } else {
                acc -= (acc + k) * 875;
            }
            k = k - (acc >> (this.state & 0x1f) ^ (acc ^ h)) - (tokenHash ^ h);
            acc -= acc * h - (h - k);
            String raw = tokens[idx];
            // The suffix is "0" through "1f" after trimming. As in countTokens, different tokens
            // can meet on one key and share its count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 13) + k ^ acc) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }
        return out;
    }

    /** Encodes the reversed input (up to 64 chars) as printable characters. */
    public String scrambleString(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772774;
        int k = reverse ^ 0x2b3327a6;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int mixed = acc + acc ^ k + acc;
            int rounds = 4;
            do {
                // The product can wrap, so the branch taken does not follow from the signs of
                // mixed and h alone.
                if ((mixed + h) * 35 >= 27) {
                    k -= mixed - mixed + Integer.rotateRight(k, ch & 0x1f);
                } else {
                    mixed ^= (mixed + k) * 503 - mixed * h;
                }
            } while (--rounds > 0);
            k += Integer.rotateRight(k, mixed & 0x1f);
            int passes = 3;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                // The signed product can overflow, so h * k <= h is not the same as k <= 1.
                if (h * k <= h) {
                    k ^= (k | mixed) ^ k & 0x37;
                } else {
                    mixed = k + k - (mixed >>> (this.state & 0x1f));
                }
                passes = next;
            }
            acc = Integer.rotateRight(h, k & 0x1f) ^ h * ch;
            h += ch + acc;
            // Each output char falls in 32..95. The output has one char per input char read, up to
            // 64.
            builder.append((char) (((Integer.rotateLeft(h, 13) + k ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Splits the reversed input into chunks at mixed boundaries. */
    public List<String> splitToList(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773513;
        int k = reverse ^ 0x2b332a89;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            acc -= h - k + Integer.rotateRight(k, h & 0x1f);
            int mixed = k - (h + acc - (k << (this.state & 0x1f)));
            int rounds = 2;
            do {
                if ((Integer.highestOneBit(mixed) ^ mixed) < mixed) {
                    h -= Integer.rotateRight(acc, this.state & 0x1f);
                } else {
                    acc = Integer.rotateRight(mixed, mixed & 0x1f);
                }
            } while (--rounds > 0);
            int shift = h & 0x1f;
            Integer.rotateLeft(mixed, shift);
            Integer.rotateRight(mixed, mixed & 0x1f);
            k = (h + ch) * 205;
            int passes = 1;
            while (true) {
                int next = passes - 1;
                if (passes <= 0) {
                    break;
                }
                acc = (acc & 0x63 ^ (acc | h)) + (k >>> shift);
                k ^= k ^ k;
                passes = next;
            }
            builder.append(ch);
            // A boundary requires both bit 0 and bit 2 to be clear.
            if (((Integer.rotateLeft(h, 14) - k ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // The list is a fresh ArrayList the caller may modify. Empty or null input gives an empty
        // list.
        return parts;
    }

    /** Generates up to 64 mixed 64-bit values. */
    public List<Long> sequence(int length) {
        // The unclamped length is mixed into key, so -1 and 0 both give no values but start from
        // different keys.
        int key = state ^ length;
        int reverse = Integer.reverse(key);
        int h = 724773392;
        int k = reverse ^ 0x2b332a10;
        List<Long> values = new ArrayList<>();
        // The count is clamped to 0..64. For example, -5 gives an empty list and 100 gives 64
        // values.
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            int[] terms = new int[4];
            int step = h - ((state | key) ^ key & 0x386);
            int shifted = key - (k << (key & 0x1f));
            k ^= (step ^ idx) + ((k | shifted) ^ k & 0x1aa);
            key = Integer.rotateLeft(shifted, k & 0x1f);
            h = ((step | k) ^ k & 0x372) + (key ^ idx);
            terms[0] = (h | k) ^ h & 0xac;
            // This chained assignment gives terms[1] and terms[2] the same product.
            terms[2] = terms[1] = k * h;
            terms[3] = state * k;
            for (int t = 0; t < 4; t++) {
                key -= Integer.rotateLeft(key, terms[t] & 0x1f);
            }
            // This uses the same packing as hashMatrix, with rotation 1 in the high word and h
            // unsigned in the low word.
            values.add((long) (Integer.rotateLeft(h, 1) - k ^ key) << 32 ^ h & 0xffffffffL);
        }
        return values;
    }

    /** Mixes an int, pre-hashed by {@link IntHasher}, with the state. */
    public int mixInt(int x) {
        // A new IntHasher is created on every call, and its hash feeds both key and bits.
        int hashed = new IntHasher().hash(x);
        int key = this.state ^ hashed;
        int bitCount = Integer.bitCount(key);
        int h = 724773377;
        int k = bitCount ^ 0x2b332a01;
        int bits = Integer.bitCount(hashed) ^ k;
        int acc = this.state;
        int step = k - (bits + (k - acc));
        int mixed = step + (step - acc);
        int offset = 724773377 + mixed;
        int spread = key - (key << (mixed & 0x1f) ^ 724773377 >>> (key & 0x1f)) - offset + (mixed + mixed);
        // The mask gives 0..3, so one of the four updates below is chosen per call.
        int branch = (Integer.lowestOneBit(mixed) ^ spread) & 3;
        int rounds = 2;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mixed -= hashed * 724773377 + offset;
                    } else {
                        mixed += ((spread | spread) ^ spread & 0x391) - this.state * mixed;
                    }
                } else {
                    int current = this.state;
                    h = mixed - current ^ current + spread;
                }
            } else {
                h = 724773377 + ((hashed + mixed) * 231 + (spread - mixed));
            }
        } else {
            spread = spread * spread - (spread + this.state) * 57;
        }
        do {
            // spread * spread can wrap negative, so the branch cannot be predicted from the
            // magnitude of spread.
            if (spread * spread >= 19) {
                mixed -= Integer.reverseBytes(h) ^ mixed;
            } else {
                h += (mixed | rounds) ^ mixed & 0x19e;
            }
        } while (--rounds > 0);
        // Subtraction binds tighter than XOR, so this is (rotateLeft(h, 27) - mixed) ^ spread.
        return Integer.rotateLeft(h, 27) - mixed ^ spread;
    }

    /** Hashes up to 64 chars of the string, last char first, with a salt. */
    public int hashStringReversed(String s, int salt) {
        int key = salt ^ this.state;
        int reverse = Integer.reverse(key);
        int h = 724772639;
        int k = reverse ^ 0x2b33271f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // The first 64 chars are read from the last one back. A longer string's tail beyond
            // index 63 is ignored.
            char c = s.charAt(n - 1 - i);
            int step = h - (((k | k) ^ k & 0xd6) - key * c);
            int rounds = 3;
            // Addition binds tighter than AND, so this is (step + k) & 3.
            int branch = step + k & 3;
            int mixed;
            if (branch != 0) {
                if (branch != 1) {
                    mixed = step + (Integer.bitCount(c) ^ k ^ (Integer.reverseBytes(key) ^ key));
                } else {
                    mixed = step - (key + step + (c + step));
                }
            } else {
                int current = this.state;
                mixed = step ^ (Integer.reverse(current) ^ k ^ k * current);
            }
            int spread = mixed + (Integer.rotateRight(key, k & 0x1f) ^ (key ^ mixed));
            k = k * this.state ^ Integer.rotateLeft(spread, spread & 0x1f);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int inner = spread ^ (this.state + k) * 575;
                // next is 2, 1 or 0 here, so each of the three rounds mixes in a different
                // constant.
                spread = inner ^ ((inner | next) ^ inner & 0x9c) + (key - inner);
                rounds = next;
            }
            h = spread ^ (spread ^ k) + (this.state + k);
        }
        return Integer.rotateLeft(h, 10) ^ key ^ k;
    }

    /** Splits the reversed input into chunks at mixed boundaries. */
    public String[] splitSegments(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773432;
        int k = reverse ^ 0x2b332a38;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            int mixed = k - acc * k;
            for (int round = 0; round < 4; round++) {
                h -= Integer.reverseBytes(acc) ^ mixed;
            }
            h += acc - ch - (acc - mixed);
            k = mixed + (h + ch) * 959;
            builder.append(ch);
            // A boundary comes after a char whose mixed value has bit 2 clear.
            if (((Integer.rotateLeft(h, 19) - k ^ acc) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Buckets mixed values into 12 bins. */
    public Map<Integer, List<Integer>> bucketByMod12(int[] xs) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773476;
        int k = reverse ^ 0x2b332a64;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int x = xs[idx];
            int step = acc + (h & 0xf0 ^ (h | k));
            Integer.rotateRight(k, this.state & 0x1f);
            int current = this.state;
            int mixed = (step | current) ^ step & 0x399 ^ step << (x & 0x1f);
            // Shifts bind looser than addition, so mixed << (mixed & 0x1f) is subtracted last.
            int spread = step + (step ^ mixed) ^ (mixed + x) * 87 - (mixed << (mixed & 0x1f));
            h = Integer.highestOneBit(current) ^ mixed ^ ((spread | spread) ^ spread & 0xa2) ^ mixed;
            acc = (spread + k) * 793 + (this.state ^ h);
            // The sign bit is cleared before % 12, so keys stay in 0..11 in ascending TreeMap
            // order.
            int bucket = ((Integer.rotateLeft(h, 24) ^ acc ^ k) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // As with the other bucket methods, x ^ k is stored, not x.
            list.add(x ^ k);
        }
        return buckets;
    }

    /** Mixes each value and returns them sorted, descending when requested. */
    public int[] sortedMix(int[] values, boolean descending) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724772908;
        int k = reverse ^ 0x2b33282c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] mixed = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k -= (k ^ h) - (k + k) * 899;
                acc = (h + k) * 881;
                rounds = next;
            }
            int step = acc + ((k | acc) ^ k & 0x325);
            h -= Integer.reverse(step) ^ h;
            int passes = 4;
            do {
                if (((this.state | k) ^ k & 0x207) == h) {
                    step -= (k | step) ^ k & 0x238;
                } else {
                    // XOR with itself sets step to 0.
                    step ^= step;
                }
            } while (--passes > 0);
            int spread = step + (value + k) * 827;
            acc = spread ^ (Integer.lowestOneBit(spread) ^ h);
            // The array holds mixed values, not the inputs. After sorting, no position maps back
            // to an input index.
            mixed[idx] = Integer.rotateLeft(h, 29) - k ^ acc;
        }
        // Selection sort
        for (int pos = 0; pos < n; pos++) {
            // n is at most 32, so this is at most 496 comparisons. Equal values keep the first one
            // found.
            int best = pos;
            for (int other = pos + 1; other < n; other++) {
                if (descending ? mixed[other] > mixed[best] : mixed[other] < mixed[best]) {
                    best = other;
                }
            }
            int swap = mixed[pos];
            mixed[pos] = mixed[best];
            mixed[best] = swap;
        }
        return mixed;
    }

    /** Running totals of mixed 64-bit values, subtracted per element. */
    public long[] runningTotals(int[] values) {
        int acc = this.state;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 724773568;
        int k = reverseBytes ^ 0x2b332ac0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] totals = new long[n];
        long total = 0L;
        // totals[idx] is cumulative through idx. Each element's packed 64-bit value is subtracted,
        // and long overflow wraps.
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int step = k - (this.state + h);
            int mixed;
            if ((Integer.lowestOneBit(value) ^ h) > step) {
                mixed = h + (h + step) * 557;
                step ^= (step | value) ^ step & 0x12d;
            } else {
                mixed = (this.state | step) ^ step & 0x70;
            }
            k = step - (this.state + step) * 815 - ((acc | mixed) ^ acc & 0x57);
            h = mixed + (mixed + acc) * 629;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc ^= k - value - this.state * acc;
                k = Integer.rotateRight(k, k & 0x1f);
                rounds = next;
            }
            // This uses the same packing as hashMatrix: the high word is (rotateLeft(h, 1) - k) ^
            // acc, and the low word is h unsigned.
            total -= (long) (Integer.rotateLeft(h, 1) - k ^ acc) << 32 ^ h & 0xffffffffL;
            totals[idx] = total;
        }
        return totals;
    }

    /** Splits the input into chunks at mixed boundaries. */
    public String[] splitForward(String s) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773235;
        int k = reverse ^ 0x2b332973;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            // Unlike the other split methods, chars are read first to last, so the chunks
            // concatenate to the original prefix.
            char ch = s.charAt(idx);
            h = (h ^ acc * h) - (acc + ch + (Integer.lowestOneBit(acc) ^ k));
            int step = k + (k + ch);
            k = step + (step ^ ch);
            acc -= acc + h + (h - this.state);
            for (int round = 0; round < 4; round++) {
                h += h * k;
            }
            builder.append(ch);
            // A boundary requires the low three bits all clear.
            if (((Integer.rotateLeft(h, 30) - k ^ acc) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Combines two ints with the state. */
    public int combineInts(int a, int b) {
        int key = b ^ a ^ state;
        int k = Integer.bitCount(key) ^ 0x2b332a06;
        // (key ^ key) is zero and the constants cancel, so h starts equal to state.
        int h = 724773382 - ((key ^ key) + (724773382 - state));
        int rounds = 4;
        do {
            if (Integer.rotateLeft(k, rounds & 0x1f) < k) {
                // This sets h to state. Since h already equals state, every branch taken here
                // leaves it there.
                h -= h - state;
            } else {
                key += (Integer.reverse(state) ^ key) - (Integer.bitCount(key) ^ key);
            }
        } while (--rounds > 0);
        int spread = key - (h >> (h & 0x1f));
        int mixed = h - ((k | a) ^ k & 0x391 ^ (h + h) * 717) - (spread + a) * 287;
        // The k terms cancel, so factor is Integer.reverseBytes(a).
        int factor = Integer.reverseBytes(a) ^ k ^ k;
        for (int round = 0; round < 4; round++) {
            // Each round multiplies mixed by (1 + factor). After four rounds mixed is the starting
            // value times (1 + factor)^4, modulo 2^32.
            mixed += mixed * factor;
        }
        // Subtraction binds tighter than XOR, so this is spread ^ (rotateLeft(mixed, 26) -
        // factor).
        return spread ^ Integer.rotateLeft(mixed, 26) - factor;
    }

    /** Splits the reversed input into chunks at mixed boundaries. */
    public String[] splitParts(String s) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int h = 724772901;
        int k = bitCount ^ 0x2b332825;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = s.charAt(length - 1 - idx);
            acc -= Integer.highestOneBit(h) ^ k;
            int mixed = k + ((this.state + k) * 535 - (Integer.highestOneBit(ch) ^ acc));
            // The mask limits branch to 0..3, and each case below handles one of them.
            int branch = (Integer.lowestOneBit(this.state) ^ h) & 3;
            int rounds = 1;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    h += mixed + h + mixed * mixed;
                } else if (branch == 2) {
                    mixed = (mixed ^ Integer.reverse(h)) - (h << (this.state & 0x1f));
                } else if (branch != 3) {
                    h ^= h + mixed ^ h * acc;
                } else {
                    delta = Integer.highestOneBit(acc) ^ mixed;
                    acc -= delta;
                }
            } else {
                delta = Integer.rotateLeft(h, ch & 0x1f) ^ (h + h) * 27;
                acc -= delta;
            }
            k = mixed - (h ^ mixed ^ ((mixed | acc) ^ mixed & 0x6b));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k -= acc ^ k;
                acc = h - acc;
                rounds = next;
            }
            builder.append(ch);
            // A boundary requires the low two bits clear.
            if (((Integer.rotateLeft(h, 16) - k ^ acc) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Hashes up to 64 chars of the string with a salt. */
    public int hashStringRotated(String s, int salt) {
        int key = salt ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 724773502;
        int k = reverseBytes ^ 0x2b332a7e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            key -= k - key + (Integer.highestOneBit(h) ^ h);
            // AND binds looser than minus, so the shift is (h - rotateLeft(key, ...)) & 0x1f, in
            // 0..31. k - k is zero.
            int shift = h - (Integer.rotateLeft(key, k & 0x1f) ^ k - k) & 0x1f;
            int step = k - (Integer.rotateRight(k, shift) + Integer.rotateLeft(key, shift));
            int low = Integer.lowestOneBit(key) ^ key;
            int current = this.state;
            // The comparison is signed, so a negative low takes the first branch whenever the left
            // side is non-negative.
            if (((low | current) ^ low & 0x46) >= low) {
                k = step - (low * c ^ Integer.rotateRight(key, key & 0x1f));
                key -= Integer.rotateRight(key, c & 0x1f);
            } else {
                k = step - ((current + key) * 233 + ((low | step) ^ step & 0x3c2));
            }
            h = Integer.rotateRight(key, key & 0x1f) ^ (Integer.lowestOneBit(this.state) ^ key);
        }
        return Integer.rotateLeft(h, 16) - k ^ key;
    }

    /** Buckets mixed values, last element first, into 7 bins. */
    public Map<Integer, List<Integer>> bucketByMod7(int[] xs) {
        int acc = this.state;
        int reverse = Integer.reverse(acc);
        int h = 724773356;
        int k = reverse ^ 0x2b3329ec;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // At most the first 32 values are bucketed, taken last first.
            int x = xs[n - 1 - idx];
            acc -= Integer.rotateRight(h, acc & 0x1f);
            k -= h * x;
            int rounds = 2;
            do {
                if (acc * k <= 26) {
                    h ^= h - acc + (h ^ x);
                } else {
                    k -= h * rounds - (acc + k) * 813;
                }
            } while (--rounds > 0);
            h += k - this.state ^ acc * x;
            int bucket = ((Integer.rotateLeft(h, 2) + k ^ acc) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ k);
        }
        return buckets;
    }

    /** Hashes a salt with the string length; the characters themselves are not mixed in. */
    public int hashByLength(String s, int salt) {
        // Only salt, state and min(length, 64) affect the result. Two strings of equal length hash
        // the same.
        int key = salt ^ this.state;
        int reverseBytes = Integer.reverseBytes(key);
        int h = 724773497;
        int k = reverseBytes ^ 0x2b332a79;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int current = this.state;
            // The shift applies to the whole sum, and (key - key) is zero, so k is that sum
            // shifted left by h's low five bits.
            k = k + (k - key) + (h + current) * 15 << (h & 0x1f) ^ key - key;
            // Minus binds tighter than XOR, so this reads h ^ (h - 1).
            int step = (h ^ h - 1) + current;
            h = step ^ k - step;
        }
        return Integer.rotateLeft(h, 25) - k ^ key;
    }

    /**
     * Returns min(64, max(0, p)) values, so p = -3 gives an empty list and p = 100 gives 64
     * entries. p also seeds mix through seed ^ p, so changing p changes the starting registers as
     * well as the length.
     */
    public List<Long> longSequence(int p) {
        int mix = seed ^ p;
        int spread = Integer.reverseBytes(mix);
        int acc = 958906608;
        int carry = spread ^ 0x3927c0f0;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, p));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0. It supplies the rotation distance and, through
            // lowestOneBit, a single-bit term; on the last step back is 0, which makes that term
            // 0.
            int back = n - 1 - i;
            int shift = back & 31;
            int t = acc - Integer.rotateRight(carry, shift);
            Integer.reverse(seed);
            Integer.rotateLeft(t, shift);
            for (int k = 0; k < 4; k++) {
                carry -= carry + carry;
            }
            int u = mix - (carry >>> (mix & 31));
            acc = t + (Integer.lowestOneBit(back) ^ t);
            // Subtraction binds tighter than xor, so this is u ^ (rotateLeft(acc, seed & 31) - (u
            // << (seed & 31))).
            mix = u ^ Integer.rotateLeft(acc, seed & 31) - (u << (seed & 31));
            // Shift binds tighter than xor and the mask binds tighter still, so the high word
            // holds the mixed value and the low word holds acc unsigned. For acc = -1 the low word
            // is 0xFFFFFFFF with no sign bits spilling into the high half.
            out.add((long) (Integer.rotateLeft(acc, 22) ^ mix ^ carry) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Computes a single int in straight-line code. aw enters both through the xor and through the
     * product in h, so swapping aw and bb generally changes the result.
     */
    public int blend(int aw, int bb) {
        int mix = bb ^ aw ^ seed;
        int h1 = Integer.reverseBytes(mix);
        int acc = 958906888;
        int h = (h1 ^ 0x3927c208) - 958906888 * aw;
        int s = h + Integer.rotateLeft(958906888, 8);
        // Both & 31 and the rotation apply to the whole sum and difference, because & binds looser
        // than + and -. The distance is always 0..31.
        int rot = Integer.rotateRight(958906888, mix + (h + 958906888) * 683 - 958906888 * aw & 31);
        int res;
        // When the test holds, acc is rebuilt from aw; otherwise acc keeps its starting constant,
        // which then feeds the final rotateLeft.
        if (958906888 - seed > rot) {
            acc = 0x3927c208 ^ aw + 958906888;
            // acc - acc is 0, so res is s plus the xor of the reversed seed with the new acc.
            res = s + ((Integer.reverse(seed) ^ acc) - (acc - acc));
        } else {
            res = s ^ seed + s;
        }
        // Evaluated as (rotateLeft(acc, 8) - res) ^ rot.
        return Integer.rotateLeft(acc, 8) - res ^ rot;
    }

    /**
     * Folds a0, b0 and seed into one int. A two-round loop either adds to acc or flips bits of w;
     * a0 also sets the arithmetic shift used for u.
     */
    public int fold(int a0, int b0) {
        int mix = b0 ^ a0 ^ seed;
        int h = Integer.reverseBytes(mix);
        int acc = 958906350;
        int carry = h ^ 0x3927bfee;
        int w = mix + ((this.seed + 958906350) * 741 + (mix - mix));
        int rounds = 2;
        do {
            // The comparison is ((w | seed) ^ (w & 0x1a7)) < acc, since & binds tighter than ^.
            if (((w | seed) ^ w & 0x1a7) < acc) {
                acc += Integer.reverseBytes(seed) ^ w;
            } else {
                w ^= Integer.highestOneBit(acc) ^ carry;
            }
        } while (--rounds > 0);
        // The shift distance is masked to 0..31, so a0 = 33 shifts by 1. >> keeps the sign bit, so
        // a negative acc stays negative.
        int u = acc >> (a0 & 31) ^ acc;
        int k = carry - (((carry | carry) ^ carry & 0x26) - ((acc | w) ^ acc & 0x1e3)) ^ Integer.highestOneBit(u) ^ (u + w) * 103;
        return Integer.rotateLeft(u, 18) ^ w ^ k;
    }

    /**
     * Hashes at most the first 64 characters, read in reverse order. Strings that agree on their
     * first 64 characters hash equal, and null hashes the same as "".
     */
    public int hashText(String w, int z) {
        int mix = z ^ seed;
        int h1 = Integer.bitCount(mix);
        int acc = 958906269;
        int carry = h1 ^ 0x3927bf9d;
        String text = w == null ? "" : w;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            for (int k = 0; k < 4; k++) {
                carry -= (acc ^ mix) - (Integer.highestOneBit(carry) ^ mix);
            }
            int m1 = acc + Integer.rotateRight(mix, seed & 31);
            int m2 = carry ^ mix;
            // Addition and subtraction bind first, giving mix ^ ((m2 + m1) - (mix + seed) * 323).
            int u = mix ^ m2 + m1 - (mix + seed) * 323;
            // The low two bits pick the carry update; values 2 and 3 both take the default.
            switch (Integer.rotateLeft(u, seed & 31) & 3) {
                case 0 -> carry = m2 ^ (m1 >> (m1 & 31) ^ (Integer.highestOneBit(m1) ^ m2));
                case 1 -> carry = m2 + Integer.rotateRight(m1, m2 & 31);
                default -> carry = u - seed;
            }
            mix = u + ((m1 | ch) ^ m1 & 0xbf);
            acc = m1 ^ (Integer.reverseBytes(ch) ^ mix);
        }
        return Integer.rotateLeft(acc, 15) - carry ^ mix;
    }

    /**
     * Mixes u, v and seed into registers w, acc and b. It then takes the greatest common divisor
     * of two positive values derived from u and v and xors that divisor into the packed result.
     */
    public long combineLong(int u, int v) {
        int x = u ^ v ^ seed;
        int h = Integer.bitCount(x);
        int acc = 958906491;
        int g = h ^ 0x3927c07b;
        int a = (x ^ g >>> (seed & 31)) + g;
        Integer.lowestOneBit(g);
        for (int k = 0; k < 4; k++) {
            a -= (0x3927c07b ^ a) - (a >> (g & 31));
        }
        int w = a + (a * u - (a ^ 0x3927c07b));
        int b = g ^ seed * 958906491 + (g ^ w);
        for (int round = 0; round < 2; round++) {
            if ((acc + acc) * 585 != w) {
                w -= b * w;
            } else {
                acc ^= (seed ^ b) - (b + round);
            }
        }
        // Both operands are computed in long and are at least 1, so the loop never divides by
        // zero. Math.abs of (long) Integer.MIN_VALUE is 2147483648 rather than overflowing, which
        // keeps the largest operand at 2147483648 + 255 + 1.
        long m1 = Math.abs((long) u) + (w & 255) + 1L;
        long m2 = Math.abs((long) v) + (acc & 255) + 1L;
        // Euclid's algorithm on the two derived values
        long r = m1;
        long br = m2;
        // Example: m1 = 12 and m2 = 18 give (12,18) to (18,12) to (12,6) to (6,0), so r ends as 6.
        while (br != 0) {
            long t = r % br;
            r = br;
            br = t;
        }
        // Addition binds first: r ^ (w ^ (rotateLeft(acc, 17) + b)). The int part is sign-extended
        // to long before the xor.
        return r ^ (w ^ Integer.rotateLeft(acc, 17) + b);
    }

    /**
     * Digests at most the first 64 characters, last to first, with a branch per character that
     * depends on the character's code.
     */
    public int digestText(String t0, int q) {
        int mix = q ^ seed;
        int h1 = Integer.bitCount(mix);
        int acc = 958906645;
        int carry = h1 ^ 0x3927c115;
        String text = t0 == null ? "" : t0;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // acc - acc is 0, so acc grows by mix ^ reverseBytes(carry).
            acc += mix ^ Integer.reverseBytes(carry) ^ acc - acc;
            Integer.highestOneBit(carry);
            Integer.reverse(this.seed);
            carry = (acc | seed) ^ acc & 0xee ^ (acc + acc) * 681;
            mix = carry * acc - ((acc | seed) ^ acc & 0x180) ^ ch;
            // ch is a char in 0..65535, so it lowers acc by its code before the wrapping
            // comparison with carry.
            if (acc - ch >= carry) {
                mix = carry >>> (seed & 31) ^ mix - (carry - mix);
            } else {
                carry = (Integer.reverse(acc) ^ carry) + (mix ^ carry) ^ carry;
            }
        }
        return Integer.rotateLeft(acc, 7) ^ mix ^ carry;
    }

    /**
     * Builds a new SeedHasher on every call and uses the value its hashInt returns for r in place
     * of r. Nothing is kept between calls.
     */
    public int mixWithHelper(int r) {
        SeedHasher sh = new SeedHasher();
        int v1 = sh.hashInt(r);
        int mix = seed ^ v1;
        int h1 = Integer.reverse(mix) ^ 0x3927c1e3;
        int acc = 0x3927c1e3 ^ (Integer.lowestOneBit(v1) ^ h1);
        int t = h1 ^ Integer.rotateLeft(h1, h1 & 31);
        int m = t + (t ^ v1 ^ ((mix | mix) ^ mix & 0x1d8));
        int k = mix ^ Integer.rotateRight(m, v1 & 31);
        // The low two bits of reverse(v1) ^ acc pick one of three updates. Case 1 rotates k into
        // m, and values 2 and 3 share the default.
        switch ((Integer.reverse(v1) ^ acc) & 3) {
            case 0: k ^= m - acc + k * m; break;
            case 1: m = Integer.rotateLeft(k, m & 31); break;
            default: acc += (acc + m) * 675 + seed * m;
        }
        // Three terms are derived from k, m and acc and applied in order. Each pass subtracts (k -
        // seed) ^ (z[i] * k) from acc.
        int[] z = new int[]{seed * k, Integer.reverseBytes(m) ^ acc, Integer.reverseBytes(k) ^ m};
        for (int i = 0; i < 3; i++) {
            acc -= k - seed ^ z[i] * k;
        }
        // Evaluated as (rotateLeft(...) + m) ^ k, because addition binds tighter than xor.
        return Integer.rotateLeft(acc - ((Integer.highestOneBit(v1) ^ m) + Integer.rotateLeft(acc, seed & 31)), 18) + m ^ k;
    }

    /**
     * Returns running totals: out[i] is the sum after subtracting i + 1 packed longs. It wraps
     * silently on overflow and has min(b.length, 32) entries.
     */
    public long[] cumulativeLongs(int[] b) {
        int state = seed;
        int acc = 0x3927bfe7 ^ Integer.reverse(state);
        int len = b == null ? 0 : Math.min(b.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int k = this.seed + state;
            // The counter is tested before decrementing, so the body runs with r = 1 and then r =
            // 0.
            for (int r = 2; r-- > 0;) {
                if (state + state > r) {
                    state -= ((acc | v) ^ acc & 0xf8) - (acc + k) * 961;
                } else {
                    k ^= acc * state;
                }
            }
            if (k + acc > v) {
                Integer.lowestOneBit(this.seed);
                int scaled = this.seed * state;
                state -= Integer.rotateLeft(acc, v & 31) ^ scaled;
            } else {
                acc ^= acc + acc;
            }
            int base = this.seed;
            int w = base ^ (state + base) * 895;
            // The high word is (rotateLeft(w, 30) + acc) ^ state and the low word is w unsigned.
            // The packed value is subtracted from the running sum.
            sum -= (long) (Integer.rotateLeft(w, 30) + acc ^ state) << 32 ^ w & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Produces min(b.length, 32) running totals. Each step subtracts a packed long built from acc,
     * state and mix.
     */
    public long[] runningLongs(int[] b) {
        int state = seed;
        int h = Integer.reverse(state);
        int acc = 958907105;
        int mix = h ^ 0x3927c2e1;
        int len = b == null ? 0 : Math.min(b.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int rot = Integer.rotateRight(state, this.seed & 31);
            int shift = acc & 31;
            int t = rot + Integer.rotateLeft(mix, shift);
            int u = mix - Integer.rotateRight(t, shift);
            state = t - (this.seed + acc) * 491 ^ v;
            // Runs four times with r = 3, 2, 1, 0. Each pass either rebuilds u or moves acc.
            for (int r = 4; r-- > 0;) {
                if (state - r <= u) {
                    u = ((this.seed | acc) ^ acc & 0x354) - Integer.rotateRight(state, state & 31);
                } else {
                    acc -= state - acc - Integer.rotateLeft(state, this.seed & 31);
                }
            }
            mix = u + ((u + acc) * 391 - Integer.rotateLeft(state, u & 31));
            for (int r2 = 2; r2-- > 0;) {
                if (state * mix != 14) {
                    state -= this.seed * mix;
                } else {
                    state = Integer.rotateRight(mix, state & 31);
                }
            }
            // The high half is (rotateLeft(acc, 31) ^ state ^ mix) and the low half is acc read as
            // unsigned.
            sum -= (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Counts the first 64 characters, last to first, into four buckets. Each character adds 1..4
     * to one bucket, so the bucket total lies between n and 4n, and empty or null text gives [0,
     * 0, 0, 0].
     */
    public int[] bucketCounts(String t) {
        int state = seed;
        int h = Integer.reverse(state);
        int acc = 958906320;
        int mix = h ^ 0x3927bfd0;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // The low two bits of mix ^ ch choose how acc or state changes. For example, ch = 'a'
            // (97, binary ...01) with even mix picks case 1.
            switch ((mix ^ ch) & 3) {
                case 0: {
                    int shift = state & 31;
                    acc = (state << shift) - Integer.rotateLeft(state, shift);
                    break;
                }
                case 1: state ^= Integer.rotateLeft(state, state & 31); break;
                case 2: acc ^= state + ch; break;
                default: acc -= (acc << (mix & 31)) + state * mix;
            }
            int y1 = acc + Integer.rotateLeft(state, acc & 31);
            int y2 = (Integer.highestOneBit(ch) ^ state) + (state ^ state);
            state = (mix | y2) ^ mix & 0x308 ^ y1 * mix ^ y2 ^ ch;
            int base = this.seed;
            if ((mix ^ base) < state) {
                mix = state ^ base;
            }
            // acc becomes 0 here. The bucket expression reduces to mix ^ state, and the next
            // character's switch starts from acc = 0.
            acc = state ^ state;
            // Masking clears the sign so the remainder is 0..3. A value of -7 becomes 0x7FFFFFF9,
            // which is 2147483641, and 2147483641 % 4 = 1.
            int bucket = ((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7FFFFFFF) % 4;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Mixes r with seed through a four-term polynomial-style loop over t and returns u ^
     * (rotateLeft(h2, 18) + w).
     */
    public int mixSeed(int r) {
        int[] t = new int[4];
        int mix = seed ^ r;
        Integer.bitCount(mix);
        int h0 = mix + r + (mix ^ mix);
        int h1 = mix ^ (Integer.reverse(h0) ^ mix);
        int rot = Integer.rotateLeft(h0, r & 31);
        int h2 = 958906855;
        int k = h0 ^ (rot ^ h1 * 958906855);
        t[0] = k - h1;
        t[1] = h1 << (k & 31);
        t[2] = (r + k) * 973;
        t[3] = Integer.highestOneBit(seed) ^ 0x3927c1e7;
        // Each term updates h2 to h2 * term + (k - h2), taking the terms in index order.
        for (int v : t) h2 = h2 * v + (k - h2);
        int u = Integer.reverse(seed) ^ h2 ^ h1;
        int w = k - ((h2 >>> (seed & 31)) - ((h2 | k) ^ h2 & 0x3bc));
        return u ^ Integer.rotateLeft(h2, 18) + w;
    }

    /**
     * Returns one character per input character for the first 64, in reverse order. Each output
     * character is 32 plus a 6-bit value, so it lies between space and underscore.
     */
    public String transformText(String s) {
        int state = seed;
        int h0 = Integer.reverse(state);
        int acc = 958906616;
        int mix = h0 ^ 0x3927c0f8;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int sum = state + mix;
            // Only cases 0 and 3 alter acc; sums ending in binary 01 or 10 leave it as it was.
            switch (sum & 3) {
                case 0: acc ^= Integer.rotateRight(acc, mix & 31) ^ sum; break;
                case 1: break;
                case 2: break;
                default: acc ^= ((state | acc) ^ state & 0x296) - ((mix | state) ^ state & 0x16e); break;
            }
            // The character enters state here, so identical characters at different positions
            // still produce different outputs.
            state ^= ch + state;
            mix = acc - acc + (Integer.reverseBytes(acc) ^ acc);
            acc -= Integer.lowestOneBit(acc) ^ state;
            sb.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scans up to 32 elements and records every index whose derived value equals r. It returns the
     * last such index, or -1 when none matches or the array is null or empty.
     */
    public int locateMatch(int[] a, int r) {
        int mix = seed ^ r;
        int h0 = Integer.bitCount(mix);
        int acc = 958906819;
        int carry = h0 ^ 0x3927c1c3;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int h1;
            if (Integer.rotateLeft(mix, acc & 31) == 16) {
                int bits = Integer.bitCount(acc) ^ acc;
                h1 = bits - (((mix | v) ^ mix & 0x2dc) - (bits - this.seed));
            } else {
                h1 = carry ^ (Integer.reverseBytes(mix) ^ carry) + (mix << (carry & 31));
            }
            int k = mix + (acc - acc ^ (h1 ^ h1));
            switch (h1 - acc & 3) {
                case 0: h1 = (this.seed + k) * 791; break;
                case 1: h1 ^= k ^ v ^ (h1 + v) * 33; break;
                default: acc += (acc ^ h1) - this.seed * h1; break;
            }
            int w = h1 - acc ^ Integer.rotateRight(k, v & 31);
            // k ^ (k ^ seed) equals seed, so mix is reset to seed after each element.
            mix = k ^ (k ^ seed);
            carry = mix << (w & 31);
            acc ^= seed + mix;
            // A later match overwrites idx, which makes the result the highest matching index.
            if ((Integer.rotateLeft(acc, 27) + carry ^ mix) == r) idx = i;
        }
        return idx;
    }

    /**
     * Reads the first 64 characters forward, but each character enters only as its low five bits,
     * used as a shift. 'a' (97) and 'A' (65) both give 1, so "a" and "A" hash the same.
     */
    public int hashWithSeed(String s, int r) {
        int mix = r ^ seed;
        int h0 = Integer.reverseBytes(mix);
        int acc = 958906663;
        int carry = h0 ^ 0x3927c127;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            int shift = text.charAt(i) & 31;
            int t = carry ^ Integer.rotateLeft(mix, shift) - acc * carry;
            mix ^= ((seed | mix) ^ mix & 0x245) + (t >>> shift);
            int u = acc - (t + mix ^ mix * mix);
            for (int k = 0; k < 2; k++) {
                // When seed + mix < 12, mix ^= mix ^ u sets mix to u; the other branch leaves u as
                // it is.
                if (seed + mix < 12) mix ^= mix ^ u;
                else u ^= mix - mix;
            }
            acc = u + (Integer.lowestOneBit(mix) ^ t);
            carry = t - (seed * t - (mix >>> (t & 31)));
        }
        return Integer.rotateLeft(acc, 17) - carry ^ mix;
    }

    /**
     * Reads the first 64 characters forward. Each character scales acc, sets the shift in the
     * inner loop and joins d in one branch.
     */
    public int hashWithSalt(String s, int r) {
        int mix = r ^ seed;
        int h1 = Integer.reverse(mix);
        int acc = 958906341;
        int carry = h1 ^ 0x3927bfe5;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // acc += acc * ch is acc * (ch + 1) with wrapping, so a zero character leaves acc
            // unchanged.
            acc += acc * ch;
            // (carry - carry) ^ (acc ^ acc) is 0, so b equals carry.
            int b = carry - (carry - carry ^ (acc ^ acc));
            mix -= seed + mix + ((mix | acc) ^ mix & 0x2f9);
            for (int j = 0; j < 4; j++) {
                mix = (mix + (mix >>> (ch & 31)) + b) * 951 ^ b - seed;
            }
            // The test compares bitCount(seed) ^ b with b and picks how carry is rebuilt.
            if ((Integer.bitCount(seed) ^ b) >= b) {
                int d = (b ^ ch) + (ch + mix);
                carry = d ^ (d >>> (d & 31)) - (Integer.reverseBytes(d) ^ acc);
            } else {
                carry = b + (acc << (b & 31) ^ ((seed | b) ^ b & 0x87));
            }
        }
        return Integer.rotateLeft(acc, 9) - carry ^ mix;
    }

    /**
     * Like bucketCounts but with eight buckets and the text read forward. Each of the first 64
     * characters adds 1..4 to one bucket.
     */
    public int[] bucketCountsWide(String t) {
        int state = seed;
        int h = Integer.reverse(state);
        int acc = 958906414;
        int mix = h ^ 0x3927c02e;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            int[] terms = new int[4];
            char ch = text.charAt(i);
            int sum = mix + ch;
            acc = (acc + (sum * 207 - ((state | ch) ^ state & 0x270))) * ch;
            int shift = mix & 31;
            int k = state + Integer.rotateRight(mix, shift) ^ sum * 547;
            state = k ^ mix * ch + (acc + k) * 963;
            terms[0] = (mix | ch) ^ mix & 0x349;
            terms[1] = Integer.rotateLeft(state, ch & 31);
            terms[2] = ch * acc;
            terms[3] = Integer.rotateLeft(state, shift);
            // Each of the four terms, in order, subtracts (highestOneBit(term) ^ acc) + state *
            // mix from mix.
            for (int m : terms) mix -= (Integer.highestOneBit(m) ^ acc) + state * mix;
            // The sign bit is cleared before % 8, so the bucket index is always 0..7.
            int bucket = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7FFFFFFF) % 8;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, p)) longs. Each entry depends only on seed, p and the entries before
     * it.
     */
    public List<Long> longSequenceAlt(int p) {
        int mix = seed ^ p;
        Integer.bitCount(mix);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, p));
        int acc = 958906598;
        for (int i = 0; i < n; i++) {
            int t0 = Integer.rotateRight(acc, acc & 31);
            int v0 = mix * t0 ^ ((t0 | acc) ^ t0 & 0x2cb);
            int b = Integer.bitCount(t0) ^ acc;
            int d;
            if ((v0 ^ acc) == b) {
                b ^= (acc + v0) * 849 - (Integer.reverseBytes(seed) ^ v0);
                d = b ^ b;
            } else {
                d = (b + b) * 983;
            }
            acc -= d;
            mix = v0 ^ (Integer.reverse(seed) ^ b ^ (v0 + v0) * 329);
            // The high word is b ^ rotateLeft(acc, 12) ^ mix and the low word is acc unsigned.
            out.add((long) (b ^ (Integer.rotateLeft(acc, 12) ^ mix)) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters from last to first. Each character enters only
     * through a rotation distance of ch & 31 when building carry.
     */
    public int hashTextAlt(String w, int r) {
        int mix = r ^ seed;
        int h1 = Integer.bitCount(mix);
        int acc = 958907114;
        int carry = h1 ^ 0x3927c2ea;
        String text = w == null ? "" : w;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int j = 3;
            do {
                // j takes the values 3, 2 and 1, so the branch is tested three times per
                // character.
                if (mix << (carry & 31) > j) {
                    mix ^= (acc + acc) * 489 ^ (Integer.bitCount(this.seed) ^ carry);
                } else {
                    acc -= Integer.highestOneBit(acc) ^ mix;
                }
            } while (--j > 0);
            int t = carry ^ Integer.bitCount(this.seed);
            int u = t - mix * seed;
            switch (3 & ((u | acc) ^ u & 0xe3)) {
                case 0:
                    acc = Integer.rotateRight(acc, u & 31);
                    acc += mix >>> (this.seed & 31);
                    break;
                case 1: acc ^= (seed + u) * 831; break;
                default: acc += Integer.rotateLeft(u, mix & 31) ^ (u ^ mix); break;
            }
            // mix ^= mix ^ u sets mix to u.
            mix ^= mix ^ u;
            int k = (mix | acc) ^ mix & 0x25f;
            carry = Integer.rotateLeft(u, ch & 31) ^ k ^ ((this.seed + mix) * 23 ^ (Integer.highestOneBit(acc) ^ mix));
        }
        return Integer.rotateLeft(acc, 4) + carry ^ mix;
    }

    /**
     * Both seed0 and the field seed shape mix, so the same bytes with a different seed0 give a
     * different output. Length is min(b.length, 32).
     */
    public byte[] mixBytesAlt(byte[] b, int seed0) {
        int mix = seed0 ^ seed;
        int h0 = Integer.bitCount(mix);
        int acc = 958907148;
        int carry = h0 ^ 0x3927c30c;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            int t = carry << (mix & 31);
            mix = t + (t * acc + (seed + t));
            acc ^= acc - carry + (v ^ carry);
            for (int k = 0; k < 2; k++) {
                carry ^= acc;
                // acc - acc is 0, so acc drops by bitCount(k) ^ mix, where bitCount(0) = 0 and
                // bitCount(1) = 1.
                acc += acc - acc - (Integer.bitCount(k) ^ mix);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 1) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters forward. The character is bit-reversed into t and also sets
     * the rotation in one branch.
     */
    public int hashCharsMix(String s, int m) {
        int mix = m ^ seed;
        int h1 = Integer.reverse(mix);
        int acc = 958906766;
        int carry = h1 ^ 0x3927c18e;
        String text = s == null ? "" : s;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = (carry ^ mix) - (Integer.reverse(ch) ^ mix);
            int u = mix - (seed ^ mix);
            // u >>> (u & 31) is unsigned, so a negative u with a small shift stays large and takes
            // the else branch.
            if (u >>> (u & 31) <= 30) {
                carry -= Integer.rotateRight(u, ch & 31) + (carry + carry) * 585;
                t ^= Integer.rotateRight(u, seed & 31);
            } else {
                carry ^= (Integer.lowestOneBit(ch) ^ u) - (ch + carry) * 331;
            }
            // (carry - carry) ^ t is just t.
            int t1 = carry - carry ^ t;
            mix = u - (carry + u);
            int shift = t1 & 31;
            for (int j = 0; j < 4; j++) {
                mix += (carry | mix) ^ carry & 0x153;
            }
            acc = t1 - (mix >> shift ^ (carry ^ mix));
        }
        return Integer.rotateLeft(acc, 11) ^ mix ^ carry;
    }

    /**
     * Follows the same conventions as prefixKeys: insertion order, a "null" text for null keys and
     * values, an optional prefix, and later duplicates overwriting earlier ones. acc and mix carry
     * across entries, so suffixes depend on entry order.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> map, String p) {
        int state = seed;
        int h = Integer.bitCount(state);
        int acc = 958906257;
        int mix = h ^ 0x3927bf91;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = p == null ? "" : p;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int rounds = 3;
            do {
                int t = acc ^ ((this.seed | acc) ^ acc & 8) - (mix + kh);
                acc = t + ((state | t) ^ state & 0x112);
            } while (--rounds > 0);
            int u = acc ^ mix + acc;
            for (int i = 0; i < 4; i++) {
                if ((this.seed ^ state) > 12) {
                    mix = u >> (mix & 31);
                } else {
                    mix ^= Integer.rotateRight(state, state & 31) - (state + u);
                }
            }
            acc = u - (mix ^ u ^ u - state) ^ state * kh + (kh + mix);
            // The suffix is the unsigned hex of (rotateLeft(acc, 24) - mix) ^ state, 1 to 8
            // lowercase digits.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 24) - mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals r, or -1 when
     * there is none.
     */
    public int findSlot(int[] a, int r) {
        int mix = seed ^ r;
        int h1 = Integer.reverseBytes(mix);
        int acc = 958906802;
        int carry = h1 ^ 0x3927c1b2;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int cur = acc + (carry - carry);
            if (mix != 30) {
                carry -= Integer.bitCount(carry) ^ cur;
            } else {
                cur ^= Integer.rotateRight(cur, cur & 31);
            }
            int t = Integer.rotateLeft(carry, seed & 31) - (cur ^ cur) ^ cur;
            mix = Integer.rotateLeft(t, v & 31);
            // t - (t - v) equals v, so acc holds the current element going into the comparison.
            acc = t - (t - v);
            if ((Integer.rotateLeft(acc, 12) ^ mix ^ carry) == r) idx = i;
        }
        return idx;
    }

    /**
     * Like runningLongs but adds each packed value, so out[i] is the wrapping sum of the first i +
     * 1 packed longs.
     */
    public long[] runningLongsAlt(int[] b) {
        int state = seed;
        int acc = 0x3927c280 ^ Integer.reverse(state);
        int len = b == null ? 0 : Math.min(b.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int t = acc ^ this.seed;
            state = state + v + (state ^ Integer.highestOneBit(v));
            int k = t - (Integer.rotateRight(Integer.bitCount(v) ^ state, state & 31) ^ (t ^ state));
            acc = state << (k & 31);
            // The low two bits of acc ^ v pick which of state, k or acc takes an extra term before
            // packing.
            switch ((acc ^ v) & 3) {
                case 0: state = this.seed * state ^ state; break;
                case 1: k += (state | k) ^ state & 0xa8; break;
                case 2: k += state ^ k; break;
                default: acc += (v | k) ^ k & 0x3a0; break;
            }
            // The high word is (rotateLeft(k, 3) + acc) ^ state and the low word is k unsigned.
            sum += (long) (Integer.rotateLeft(k, 3) + acc ^ state) << 32 ^ k & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Mixes u, v and seed without data-dependent branches. The result is rotateLeft(u + d, 21) +
     * d, xored with mix.
     */
    public int mixPairAlt(int u, int v) {
        int mix = v ^ u ^ seed;
        int h0 = Integer.bitCount(mix) ^ 0x3927c080;
        Integer.rotateLeft(958906496, u & 31);
        Integer.lowestOneBit(h0);
        Integer.rotateRight(h0, 0);
        for (int i = 0; i < 4; i++) {
            mix += Integer.bitCount(h0) ^ h0 ^ seed * h0;
        }
        int a = h0 + mix ^ (seed + 958906496) * 199 ^ 0x3927c080;
        // a - a is 0, so d = a ^ u.
        int d = a ^ u ^ a - a;
        return Integer.rotateLeft(u + d, 21) + d ^ mix;
    }

    /**
     * Counts the first 32 strings, keyed by the trimmed text plus a hex tag of 0..1f. Null entries
     * count as "". The same text can land under different tags because the registers advance per
     * element, and keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int acc = 958906321;
        int mix = rev ^ 0x3927bfd1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = a[i];
            int h = (s == null ? 0 : s.hashCode());
            int base = this.seed;
            state -= Integer.lowestOneBit(base) ^ mix ^ acc + base;
            int t = mix + 1 ^ (state + acc) * 327;
            mix = t + (Integer.rotateRight(acc, t & 31) + (acc - h));
            acc = acc ^ Integer.rotateLeft(state, acc & 31) - state * h ^ Integer.rotateLeft(state, h & 31) - this.seed * state;
            // The & 0x1f mask keeps the tag in 0..31, so toHexString gives one or two digits, for
            // example 5 to "5" and 26 to "1a".
            String k = ((a[i] == null ? "" : a[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x1f));
            Integer prev = out.get(k);
            // A missing key starts at 1; an existing one is incremented.
            out.put(k, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Like splitChunks but closes a chunk when bit 0 of the mixed value is clear. It reads the
     * first 64 characters in reverse, never emits empty chunks and keeps the trailing one.
     */
    public String[] splitChunksAlt(String t) {
        int state = seed;
        int h1 = Integer.reverse(state);
        int acc = 958906638;
        int mix = h1 ^ 0x3927c10e;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int k = state ^ Integer.rotateLeft(mix, state & 31) + (state ^ acc);
            int base = this.seed;
            int m = mix + (mix + base);
            int d = k - (k + c + ((acc | acc) ^ acc & 0x304));
            int part;
            int offset;
            // When m >>> (m & 31) equals acc, acc is doubled minus seed and part and offset come
            // from acc and c; otherwise they come from m and d.
            if (m >>> (m & 31) == acc) {
                acc += acc - base;
                part = (base | acc) ^ acc & 0x3d2;
                offset = acc + c;
            } else {
                part = (base | m) ^ m & 0x28c;
                offset = Integer.rotateLeft(d, acc & 31);
            }
            mix = m + (part - offset);
            state = d + ((d + c) * 371 ^ (mix ^ acc));
            sb.append(c);
            if (((Integer.rotateLeft(acc, 31) + mix ^ state) & 1) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the reversed first 64 characters into a list. A piece ends only when bits 0 and 2 of
     * the mixed value are both clear, so pieces tend to run longer than with a single-bit test.
     */
    public List<String> splitList(String t) {
        int state = seed;
        int h = Integer.reverseBytes(state);
        int acc = 958906456;
        int mix = h ^ 0x3927c058;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // j runs 0..3, so state + j > 25 can change its outcome partway through the four
                // passes.
                if (state + j > 25) {
                    acc = acc & 0x2e5 ^ (acc | mix);
                } else {
                    acc -= mix << (acc & 31);
                }
            }
            int k = mix - (Integer.reverseBytes(mix) ^ mix) ^ state;
            mix = k + Integer.rotateRight(acc, c & 31);
            state = state + (k ^ c) + (Integer.reverseBytes(this.seed) ^ mix);
            for (int q = 2; q-- > 0;) {
                if (acc >>> (acc & 31) < 9) {
                    mix -= state + state;
                } else {
                    acc += (this.seed | state) ^ state & 0x38c ^ (acc ^ mix);
                }
            }
            sb.append(c);
            // & 5 tests bits 0 and 2 together; for example, a mixed value ending in binary 010
            // closes a piece and one ending in 001 does not.
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 5) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Scrambles up to 32 bytes. Each byte is bit-reversed as a sign-extended int, so 0x01 enters
     * with only the top bit set.
     */
    public byte[] mixBytesB(byte[] b, int p) {
        int mix = p ^ seed;
        Integer.reverse(mix);
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        int acc = 958906655;
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            int h = Integer.reverse(v) ^ mix;
            // (mix + mix) * 457 wraps, so a large mix can still come out at or below 24 and take
            // the first branch.
            if ((mix + mix) * 457 <= 24) {
                acc = (acc + h) * 923;
                mix -= mix * mix - (v + acc);
            } else {
                h ^= Integer.reverse(seed) ^ h;
            }
            for (int j = 0; j < 4; j++) {
                mix = ((mix | acc) ^ acc & 0x181) - (acc - seed ^ h * h);
            }
            int k = acc >>> (h & 31);
            mix -= Integer.highestOneBit(h) ^ h ^ (h ^ k) ^ v;
            // k + k + (k - k) is 2 * k.
            acc = k + k + (k - k);
            // The low 8 bits of (rotateLeft(acc, 10) - h) ^ mix become the output byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) - h ^ mix);
        }
        return out;
    }

    /**
     * Returns min(b.length, 32) bytes. carry is rebuilt three times per byte from acc and mix,
     * each rebuild shifting by the previous carry's low five bits.
     */
    public byte[] scrambleBytesAlt(byte[] b, int p) {
        int mix = p ^ seed;
        int h1 = Integer.bitCount(mix);
        int acc = 958906238;
        int carry = h1 ^ 0x3927bf7e;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            carry -= mix - v + mix * acc;
            for (int j = 0; j < 3; j++) {
                int shift = carry & 31;
                carry = (acc >>> shift) + (mix >> shift);
            }
            int m = Integer.reverse(v) ^ mix;
            int z = m + ((v | m) ^ m & 0xb6 ^ carry * m);
            for (int j = 3; j-- > 0;) {
                if (Integer.rotateLeft(mix, z & 31) > mix) {
                    carry ^= z >>> (carry & 31);
                } else {
                    mix -= (seed + mix) * 665;
                }
            }
            int d = Integer.rotateRight(z, mix & 31) ^ carry - seed;
            acc = d - Integer.rotateLeft(carry, d & 31);
            // Evaluated as (rotateLeft(acc, 7) - carry) ^ mix, then cut to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) - carry ^ mix);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into a list, ending a piece when bit 1 of the mixed
     * value is clear. Empty input gives an empty list.
     */
    public List<String> splitListAlt(String t) {
        int state = seed;
        int h1 = Integer.reverseBytes(state);
        int acc = 958906354;
        int mix = h1 ^ 0x3927bff2;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int k = mix + (state << (this.seed & 31));
            acc += acc - state;
            state ^= Integer.rotateRight(k, c & 31) - (acc + acc);
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateLeft(k, acc & 31);
                k = (k ^ Integer.reverseBytes(state)) + rot;
            }
            int d = state - c;
            // The counter starts at 1, so this body runs exactly once per character.
            for (int q = 1; q-- > 0;) {
                acc += (state | c) ^ state & 0xce;
                state += ((this.seed | acc) ^ acc & 0x39a) - (Integer.reverse(d) ^ d);
            }
            mix = d * acc + (state + state);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 2) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Running totals like cumulativeLongs, but each packed value is added. Each element enters
     * through d = state ^ (mix - v).
     */
    public long[] cumulativeLongsAlt(int[] b) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int acc = 958906183;
        int mix = h1 ^ 0x3927bf47;
        int len = b == null ? 0 : Math.min(b.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int r = 4;
            // r is tested before it is decremented, so the body runs four times.
            while (r-- > 0) {
                if (this.seed + state > acc) {
                    mix += mix >> (acc & 31) ^ (mix + state) * 661;
                } else {
                    acc = mix ^ state;
                }
            }
            acc -= Integer.reverseBytes(acc) ^ state;
            int d = state ^ mix - v;
            state = d ^ (Integer.lowestOneBit(this.seed) ^ d ^ acc * mix) ^ d;
            // The high word is (rotateLeft(acc, 8) - mix) ^ state and the low word is acc
            // unsigned.
            sum += (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals r, or -1.
     */
    public int findMatchAlt(int[] a, int r) {
        int mix = seed ^ r;
        int h1 = Integer.reverseBytes(mix);
        int acc = 958906544;
        int carry = h1 ^ 0x3927c0b0;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = a[i];
            Integer.reverseBytes(acc);
            for (int j = 0; j < 4; j++) {
                mix = Integer.rotateRight(carry, carry & 31);
            }
            int k = acc ^ mix;
            int w;
            // The first branch runs only when mix ^ v equals carry, which makes w also depend on
            // the top bit of v.
            if ((mix ^ v) == carry) {
                mix += carry ^ carry;
                w = k ^ (Integer.highestOneBit(v) ^ carry) + ((k | carry) ^ k & 0x28c);
            } else {
                w = k & 0x25b ^ (k | carry);
            }
            acc = w ^ carry - v;
            carry += seed + mix;
            // Later matches replace earlier ones, so idx ends at the highest matching index.
            if ((Integer.rotateLeft(acc, 3) ^ mix ^ carry) == r) idx = i;
        }
        return idx;
    }

    /**
     * Mixes a, b and seed. A three-step loop either xors seed into k or adds a rotated k to acc,
     * and a enters the result again through a ^ k.
     */
    public int mixIntPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int h1 = Integer.reverseBytes(mix);
        int acc = 958906999;
        int carry = h1 ^ 0x3927c277;
        int k = mix - ((carry | carry) ^ carry & 0x20f);
        int i = 3;
        // i is tested before it is decremented, so the loop runs three times.
        while (i-- > 0) {
            int shift = carry & 31;
            if (Integer.rotateRight(k, shift) >= 29) {
                k ^= seed + k;
            } else {
                acc += Integer.rotateRight(k, shift);
            }
        }
        return Integer.rotateLeft(acc + Integer.rotateRight(acc, seed & 31) + (a ^ k), 10) - carry ^ k;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals r, or -1. The
     * lowest set bit of each element joins the comparison directly.
     */
    public int findLastMatch(int[] arr, int r) {
        int mix = seed ^ r;
        Integer.reverseBytes(mix);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int acc = 958906645;
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = (acc ^ v) + (acc + seed);
            // Only low bits 00 and 10 of acc + seed change mix or acc; 01 and 11 leave them as
            // they are.
            switch (acc + seed & 3) {
                case 0: mix -= (seed ^ t) - (t + t); break;
                case 2: acc = Integer.rotateRight(acc, acc & 31) ^ (t ^ acc); break;
                default: break;
            }
            acc += mix << (this.seed & 31);
            if ((Integer.lowestOneBit(v) ^ acc ^ (Integer.rotateLeft(acc, 20) ^ mix)) == r) idx = i;
        }
        return idx;
    }

    /**
     * Generates min(a.length, 32) values from the mixing registers and sorts them with insertion
     * sort. Equal values keep their generated order.
     */
    public int[] sortIntsAlt(int[] a, boolean pos) {
        int state = seed;
        int h1 = Integer.reverse(state);
        int acc = 958907126;
        int mix = h1 ^ 0x3927c2f6;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            int t = mix + ((acc ^ mix) + mix * mix);
            for (int j = 3; j-- > 0;) {
                int k = acc ^ (t + acc) * 809 - (t >> (acc & 31));
                acc = k - ((k ^ t) - (this.seed + t) * 635);
            }
            mix = t ^ (t + state) * 845;
            acc ^= acc ^ mix;
            switch (3 & acc - state) {
                case 0: state += state - this.seed; break;
                case 1: state ^= mix ^ mix ^ (this.seed + mix) * 675; break;
                case 2: state ^= state * acc; break;
                default: mix = (Integer.lowestOneBit(mix) ^ acc) - (this.seed + acc) * 349;
            }
            state -= (acc + mix) * 891;
            out[i] = Integer.rotateLeft(acc, 25) - mix ^ state;
        }
        // insertion sort: descending when pos is true, ascending otherwise
        for (int i = 1; i < len; i++) {
            int v = out[i];
            int j;
            // Elements shift right while they are out of order. Descending [2, 3, 1] becomes [3,
            // 2, 1]: 3 moves past 2, and 1 stays put.
            for (j = i - 1; j >= 0 && (pos ? out[j] < v : out[j] > v); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Builds min(a.length, 32) mixed values, each element entering through a shift of acc, and
     * orders them with the same selection sort as sortInts.
     */
    public int[] sortIntsB(int[] a, boolean pos) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int acc = 958906317;
        int mix = h1 ^ 0x3927bfcd;
        int len = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = a[i];
            mix ^= (acc + mix) * 89 + (state >>> (acc & 31));
            if (((acc | mix) ^ acc & 0x175) > acc) {
                acc ^= (state * acc ^ this.seed) - (Integer.reverseBytes(mix) ^ acc);
            } else {
                mix += state >> (mix & 31) ^ (mix + mix) * 601;
            }
            state = Integer.rotateRight(mix, acc & 31);
            // v & 31 sets how far acc is shifted right before mixing.
            acc ^= acc >>> (v & 31) ^ acc * mix;
            out[i] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        // selection sort: descending when pos is true, ascending otherwise
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Strict comparison leaves ties on the earlier index.
                if ((pos ? out[j] > out[best] : out[j] < out[best])) best = j;
            }
            int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals r, or -1.
     */
    public int findIndexAlt(int[] a, int r) {
        int mix = seed ^ r;
        int h1 = Integer.bitCount(mix);
        int acc = 958906306;
        int carry = h1 ^ 0x3927bfc2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            carry -= this.seed ^ mix;
            int j = 3;
            do {
                if ((carry ^ carry) >= j) {
                    carry -= v;
                } else {
                    acc *= mix;
                }
            } while (--j > 0);
            int k = acc - (mix ^ acc ^ (Integer.lowestOneBit(mix) ^ acc));
            acc = k - ((mix ^ seed) - (Integer.reverse(seed) ^ mix));
            // The low two bits of (acc | carry) ^ (acc & 0x210) pick the update, and the element v
            // enters in cases 0 and 3.
            switch (3 & ((acc | carry) ^ acc & 0x210)) {
                case 0: mix -= Integer.reverse(v) ^ mix ^ carry << (carry & 31); break;
                case 1: acc -= (mix >> (mix & 31)) + (carry - this.seed); break;
                case 2: mix += this.seed + carry ^ acc * mix; break;
                default: acc -= (Integer.highestOneBit(carry) ^ carry) - (mix - v); break;
            }
            if ((Integer.rotateLeft(acc, 4) ^ mix ^ carry) == r) idx = i;
        }
        return idx;
    }

    /**
     * Maps up to 32 ints to the same number of outputs. Each element lowers acc by v, so the
     * effect of one element carries into every later output.
     */
    public int[] transformIntsAlt(int[] b) {
        int state = seed;
        int h1 = Integer.reverse(state);
        int acc = 958906787;
        int mix = h1 ^ 0x3927c1a3;
        int len = b == null ? 0 : Math.min(b.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int md = (mix | state) ^ mix & 0x177;
            // md & 3 selects the update; values 2 and 3 both rotate state into acc.
            switch (md & 3) {
                case 0: acc ^= (mix + acc) * 653 - (acc + state); break;
                case 1: state ^= state - this.seed ^ ((state | v) ^ state & 0x2b9); break;
                default: acc ^= Integer.rotateLeft(state, acc & 31);
            }
            acc += mix - v;
            mix += mix >> (mix & 31);
            state = (state + this.seed) * 431;
            // Evaluated as (rotateLeft(acc, 10) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes. Each step derives carry and acc from the previous registers before
     * a three-round conditional xor.
     */
    public byte[] mixBytesC(byte[] b, int p) {
        int mix = p ^ seed;
        int h1 = Integer.reverseBytes(mix);
        int acc = 958906871;
        int carry = h1 ^ 0x3927c1f7;
        int len = b == null ? 0 : Math.min(b.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = b[i];
            int k = carry + (mix - acc);
            carry = k ^ (Integer.bitCount(k) ^ k);
            acc += seed ^ carry;
            for (int j = 3; j-- > 0;) {
                // acc takes its own rotation when the masked carry expression equals acc;
                // otherwise it takes a term built from the loop counter j.
                acc ^= ((carry | acc) ^ carry & 0x6d) == acc ? Integer.rotateLeft(acc, acc & 31) : (acc | j) ^ acc & 0x19a;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 9) - carry ^ mix ^ v);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read forward, into seven buckets. Each adds 1..4 to one
     * bucket, so empty or null text gives seven zeros.
     */
    public int[] bucketCountsAlt(String t) {
        int state = seed;
        int h = Integer.bitCount(state);
        int acc = 958906174;
        int mix = h ^ 0x3927bf3e;
        String text = t == null ? "" : t;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int k = acc ^ (mix ^ mix) + ((state | state) ^ state & 0x1b3);
            Integer.rotateLeft(mix, 1);
            state = state ^ Integer.highestOneBit(k) ^ ((k | k) ^ k & 0x255);
            int rot = Integer.rotateRight(k, c & 31);
            mix = rot ^ (rot - k ^ rot + c);
            acc = mix - state - (k + this.seed) * 383;
            for (int j = 0; j < 4; j++) {
                acc ^= acc * c;
                state -= this.seed ^ mix;
            }
            // The sign bit is cleared before % 7, so the index is 0..6.
            int bucket = ((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7FFFFFFF) % 7;
            buckets[bucket] = buckets[bucket] + ((mix & 3) + 1);
        }
        return buckets;
    }

    /**
     * Running totals like runningLongs. The first branch runs for non-negative elements, because
     * mix ^ mix is 0.
     */
    public long[] runningLongsB(int[] b) {
        int state = seed;
        int h1 = Integer.reverseBytes(state);
        int acc = 958907093;
        int mix = h1 ^ 0x3927c2d5;
        int len = b == null ? 0 : Math.min(b.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = b[i];
            int k;
            if ((mix ^ mix) <= v) {
                int base = this.seed;
                state += state >>> (base & 31) ^ state + acc;
                k = mix + (((acc | base) ^ acc & 0x134) + (Integer.lowestOneBit(base) ^ acc));
            } else {
                k = mix + ((acc + acc) * 967 - (state - v));
            }
            for (int j = 3; j-- > 0;) {
                // k * k wraps, so the test compares the low 32 bits of the square with 16.
                if (k * k == 16) {
                    state ^= k - v ^ (Integer.highestOneBit(v) ^ acc);
                } else {
                    k = state * acc - (acc ^ acc);
                }
            }
            int base = this.seed;
            int w = acc ^ acc * acc - (state - base);
            int d = state ^ k + w - ((base | w) ^ w & 0x118);
            state = d ^ (Integer.reverseBytes(k) ^ d) - (d + w) * 689;
            acc = w ^ (Integer.bitCount(k) ^ state);
            mix = k >>> (acc & 31) ^ Integer.rotateRight(state, v & 31);
            // Each step subtracts the packed value, and the sum wraps silently past the long
            // range.
            sum -= (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Groups the first 32 elements, from last to first, into buckets 0..7. Each element is stored
     * as v ^ mix rather than v.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int state = seed;
        int h1 = Integer.bitCount(state);
        int acc = 958907122;
        int mix = h1 ^ 0x3927c2f2;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reading from the end means each bucket list holds later array positions before
            // earlier ones.
            int v = a[n - 1 - i];
            if ((Integer.lowestOneBit(this.seed) ^ mix) > acc) {
                int shift = v & 31;
                int k = state + (mix << shift ^ Integer.rotateRight(mix, shift));
                state = k + (acc - mix ^ mix + k);
            } else {
                mix ^= (state + mix) * 779 - Integer.rotateLeft(acc, acc & 31);
            }
            int d = acc ^ acc + state + Integer.rotateRight(state, this.seed & 31);
            int w = (Integer.reverseBytes(mix) ^ state) - (Integer.reverse(d) ^ mix);
            for (int j = 0; j < 3; j++) {
                state += w ^ Integer.reverse(mix);
                w = state - mix;
            }
            acc = w - Integer.rotateLeft(w, mix & 31);
            // Clearing the sign bit before % 8 keeps the key within 0..7.
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7FFFFFFF) % 8;
            List<Integer> bucketList = out.get(bucket);
            // A list is made only when a bucket gets its first element, so the map holds only
            // non-empty buckets, in ascending key order.
            if (bucketList == null) { bucketList = new ArrayList<>(); out.put(bucket, bucketList); }
            bucketList.add(v ^ mix);
        }
        return out;
    }

  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int s = state;
    Integer.reverse(s);

    // Only the first 32 tokens are read, and a null array acts as empty.
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    int mix = 647032791;

    for (int i = 0; i < n; i++) {
      String tok = tokens[i];
      int h = (tok == null ? 0 : tok.hashCode());

      int cur = state;
      if ((s - cur & 3) == 0) {
        mix ^= s * mix + (mix - h);
      }
      int low = Integer.lowestOneBit(cur) ^ mix;
      s = state + mix;
      Integer.reverse(s);
      for (int k = 0; k < 3; k++) {
        mix ^= s - mix;
      }

      String base = (tok == null ? "" : tok.trim());
      // The suffix is the unpadded lowercase hex of a value in 0..31 ("0" to "1f"), appended to
      // the trimmed token. A null token counts as "". Different pairs can form one key, for
      // example "a" + "1f" and "a1" + "f", and then share a count.
      String key = base + Integer.toHexString((s ^ Integer.rotateLeft(mix, 26) + low) & 0x1f);

      Integer prev = counts.get(key);
      // LinkedHashMap keeps keys in first-seen order. The counts sum to the number of tokens read,
      // which is at most 32.
      counts.put(key, (prev == null ? 1 : prev.intValue() + 1));
    }

    return counts;
  }

  public long[] cumulativeHashes(int[] in) {
    int s = state;
    int m = Integer.reverse(s) ^ 0x2690edc6;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = in[i];

      m ^= 0x4d21db8c;
      s = s - ((m | s) ^ m & 0x2ff) + 597177636;

      if (state + 647032262 == 11) {
        // s - (v + s - (s - s)) reduces to -v with wrapping, so u is the negated input.
        int u = s - (v + s - (s - s));
        s = u - (m - u ^ (Integer.reverseBytes(u) ^ m));
      } else {
        m ^= (Integer.bitCount(v) ^ m) + 10109879;
      }

      for (int k = 0; k < 3; k++) {
        int cur = state;
        if ((s ^ cur) > m) {
          m += cur * 647032262 ^ 0x4d21db8c;
        } else {
          m -= s + 647032262 + cur * 647032262;
        }
      }

      // Shifts and & bind tighter than ^, so this is (high << 32) ^ (m & 0xffffffffL).
      acc ^= (long) (Integer.rotateLeft(647032262, 4) ^ s ^ m) << 32 ^ m & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  public Map<String, Integer> countTrimmedKeys(String[] toks) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int t = 647032963;
    int mix = rb ^ 0x2690f083;

    int n = (toks == null ? 0 : Math.min(toks.length, 32));

    Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String tok = toks[i];
      int h = (tok == null ? 0 : tok.hashCode());

      int q = mix + ((s ^ t) + (Integer.reverseBytes(state) ^ mix));
      for (int k = 0; k < 4; k++) {
        if (Integer.rotateRight(t, state & 0x1f) < k) {
          q ^= q - s;
        } else {
          t += t >>> (k & 0x1f);
        }
      }

      t -= state * t - Integer.rotateLeft(t, q & 0x1f);
      s ^= (h | t) ^ t & 0x28a ^ t + t;
      mix = q - ((t | q) ^ t & 0x3ac);

      String base = (tok == null ? "" : tok.trim());
      // As in countHashedTokens, the key is the trimmed token plus unpadded hex of 0..31, so
      // distinct tokens can share a key.
      String key = base + Integer.toHexString((Integer.rotateLeft(t, 1) + mix ^ s) & 0x1f);

      Integer c = freq.get(key);
      freq.put(key, (c == null ? 1 : c + 1));
    }

    return freq;
  }

  public List<String> splitMixedChunks(String input) {
    int s = state;
    int bits = Integer.bitCount(s);
    int t = 647032256;
    int acc = bits ^ 0x2690edc0;

    String src = input == null ? "" : input;
    int len = Math.min(src.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    // walks the input from the end
    for (int i = 0; i < len; i++) {
      // This reads src[len-1] down to src[0], so only the first 64 characters are used, in
      // reverse. Each chunk holds characters in reverse order, and concatenating the chunks gives
      // that prefix reversed.
      char c = src.charAt(len - 1 - i);

      if (acc + t <= s) {
        s ^= acc << (s & 0x1f);
        t = ((t | acc) ^ acc & 0x20d) - (s << (state & 0x1f));
      } else {
        s = s + t ^ (Integer.reverse(t) ^ t);
      }

      int k = 3;
      do {
        acc = acc + (s + acc) + (s - s);
      } while (--k > 0);

      int u = (acc ^ c) - (acc ^ s);
      int w = (u | c) ^ u & 0x390 ^ t >> (t & 0x1f);
      acc = w ^ (w + w) * 49;
      int st = state;
      t = t + (acc + t + (acc ^ c)) ^ acc - st + (st + acc) * 63;

      cur.append(c);

      if (((Integer.rotateLeft(t, 30) ^ s ^ acc) & 3) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Only a non-empty tail is added, so an empty input yields an empty list and no chunk is ever
    // empty.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  public long[] prefixLongs(int[] in) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int t = 647033057;
    int m = rb ^ 0x2690f0e1;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    long[] out = new long[n];
    long run = 0L;

    for (int i = 0; i < n; i++) {
      int k = in[i];
      int u = m - ((Integer.highestOneBit(s) ^ t) - ((s | s) ^ s & 0x1ea));

      for (int z = 0; z < 4; z++) {
        t ^= Integer.rotateRight(u, k & 0x1f);
        u += Integer.rotateRight(t, u & 0x1f);
      }

      m = u ^ Integer.rotateLeft(s, s & 0x1f) - (t + s);
      s = (m << (m & 0x1f)) - (s ^ t >> (t & 0x1f) ^ Integer.bitCount(m));

      // run is a running XOR. Each term has rotateLeft(t, 25) ^ s ^ m as its high word and t as
      // its low word, because << and & bind before ^.
      run ^= (long) (Integer.rotateLeft(t, 25) ^ s ^ m) << 32 ^ t & 0xffffffffL;
      out[i] = run;
    }

    return out;
  }

  public List<Long> hashSequence(int len) {
    int x = state ^ len;
    int rev = Integer.reverse(x);
    int acc = 647032430;
    int m = rev ^ 0x2690ee6e;

    List<Long> out = new ArrayList<Long>();
    // len is clamped to 0..64: a negative value gives an empty list and anything above 64 gives 64
    // entries. len also seeds x, so the entries depend on it, not only their count.
    int lim = Math.min(64, Math.max(0, len));

    for (int i = 0; i < lim; i++) {
      int b = m ^ acc - state;
      int z = 3;
      while (z-- > 0) {
        x += (b | x) ^ b & 0x6d;
        acc = state + b;
      }
      acc = state * acc - (Integer.highestOneBit(acc) ^ b);
      for (int k = 0; k < 4; k++) {
        acc ^= acc + x;
        x += (x + acc) * 61 - (state ^ x);
      }

      // b - b is 0, and the next line then reduces to t = x.
      m = b - b;
      int t = (x ^ m) - (x ^ x);
      x = ((acc | t) ^ acc & 0x253) + t;

      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) - m ^ x) << 32 ^ acc & 0xffffffffL));
    }

    return out;
  }

  public String mixText(String in) {
    int s = state;
    int bits = Integer.bitCount(s);
    int t = 647032648;
    int acc = bits ^ 0x2690ef48;

    String src = in == null ? "" : in;
    int len = Math.min(src.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = src.charAt(i);

      int u = s - t ^ (Integer.highestOneBit(state) ^ t);
      int v = u & 0x1d5 ^ (u | u);

      if ((v ^ c) <= c) {
        // acc - acc is 0, so w equals v.
        int w = v + (acc - acc);
        v = w + ((c + t) * 757 - (acc >> (w & 0x1f)));
      } else {
        t -= (t + v) * 373 ^ ((v | t) ^ v & 0x1a9);
      }

      s = v + (acc * t + (v + acc) * 503) ^ c;

      int k = 1;
      while (k-- > 0) {
        // s - s is 0, so the first arm runs whenever s is non-zero.
        if (s - s != s) {
          t -= (Integer.reverseBytes(t) ^ t) + (s ^ acc);
        } else {
          t ^= acc + s;
        }
      }

      // (… & 0x3f) + 32 keeps each output character in 32..95, one per input character.
      out.append((char) (((Integer.rotateLeft(t, 22) - acc ^ s) & 0x3f) + 32));
    }

    return out.toString();
  }

  public long hashMatrixLong(int[][] m) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int h = 647032786;
    int acc = rb ^ 0x2690efd2;

    int r = (m == null ? 0 : Math.min(m.length, 16));

    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int w = Math.min(row.length, 16);

      for (int j = 0; j < w; j++) {
        int x = m[i][j];

        int t = s ^ Integer.bitCount(h) ^ state * h;
        // + binds before ^, so this is t ^ (t + x).
        int u = t ^ t + x;

        for (int k = 0; k < 4; k++) {
          acc ^= u + x + (u + acc);
          h -= u ^ h;
        }

        acc += (h ^ acc) - (acc + acc);
        h -= (u + u) * 373 + (h + h);
        s = u - h;
      }
    }

    // The high word is (rotateLeft(h, 1) + acc) ^ s and the low word is h.
    return (long) (Integer.rotateLeft(h, 1) + acc ^ s) << 32 ^ h & 0xffffffffL;
  }

  public List<String> splitOnPattern(String in) {
    int s = state;
    int acc = Integer.bitCount(s) ^ 0x2690f0d4;

    String src = in == null ? "" : in;
    int len = Math.min(src.length(), 64);
    List<String> out = new ArrayList<String>();

    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = src.charAt(i);

      // m depends only on a constant, so the same arm runs for every character.
      int m = Integer.rotateLeft(647033044, 20) & 3;
      if (m == 0) {
        int t = acc * s;
        acc -= t;
      } else if (m == 1) {
        s = 647033044 + acc;
      } else {
        int t = (647033044 + acc) * 963 ^ (acc ^ acc);
        acc -= t;
      }

      int u = acc ^ acc - c;
      acc = u ^ (state + u) * 423;
      s *= 647033044;

      cur.append(c);

      // & 6 tests only bits 1 and 2. Chunks keep input order, and none is empty.
      if (((Integer.rotateLeft(647033044, 30) ^ s ^ acc) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  public List<Long> buildLongSeries(int n) {
    int x = state ^ n;
    int rev = Integer.reverse(x);
    int acc = 647033062;
    int q = rev ^ 0x2690f0e6;

    List<Long> lst = new ArrayList<Long>();
    // This is the same clamp as hashSequence: n <= 0 gives an empty list, and at most 64 ids are
    // produced.
    int lim = Math.min(64, Math.max(0, n));

    for (int i = 0; i < lim; i++) {
      int st = state;
      int m = acc & 0x27a ^ (acc | st);
      int t = q - st * q;
      if ((Integer.bitCount(x) ^ t) > i) {
        t -= Integer.rotateLeft(x, x & 0x1f);
        acc = m ^ x - t - (m - x);
      } else {
        acc = t - i + (t ^ t);
      }
      q = t - ((x | acc) ^ x & 0xcf ^ Integer.rotateLeft(t, t & 0x1f));
      x += x - i;

      for (int k = 0; k < 3; k++) {
        if (((q | k) ^ q & 0x2a9) != acc) {
          acc += q - state;
        } else {
          acc = acc & 0x2f0 ^ (acc | x);
        }
      }

      long id = (long) (Integer.rotateLeft(acc, 21) - q ^ x) << 32 ^ acc & 0xffffffffL;
      lst.add(id);
    }

    return lst;
  }

  public String mixString(String in) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int t = 647032522;
    int acc = rb ^ 0x2690eeca;

    String src = in == null ? "" : in;
    int len = Math.min(src.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = src.charAt(i);

      int u = acc + (acc + s - ((s | t) ^ s & 0x1ee));
      s += Integer.rotateRight(u, s & 0x1f) - ((t | u) ^ t & 0x6d);
      acc = u - u * s;

      if (Integer.rotateLeft(s, state & 0x1f) != acc) {
        s -= t * t + ((acc | acc) ^ acc & 0x230);
      }

      t = (Integer.lowestOneBit(acc) ^ s) - (c + acc) * 293;

      // Each output character falls in 32..95, and the output length is min(length, 64).
      sb.append((char) (((Integer.rotateLeft(t, 21) + acc ^ s) & 0x3f) + 32));
    }

    return sb.toString();
  }

  public long gcdHash(int x, int y) {
    int mixed = x ^ y ^ state;
    int bits = Integer.bitCount(mixed);
    int t = 647033005;
    int acc = bits ^ 0x2690f0ad;

    int st = state;
    int u = mixed - ((647033005 << (acc & 0x1f)) + 647033005 * st);
    int v = acc + ((acc ^ acc) - (acc << (u & 0x1f)));
    if ((u + st) * 411 != v) {
      u = 647033005 - x;
      t = 647033005 + Integer.rotateRight(647033005, st & 0x1f);
    } else {
      v ^= ((v | 0x2690f0ad) ^ v & 0x2fe) + Integer.rotateLeft(v, x & 0x1f);
    }

    int w = u + (u ^ u ^ (Integer.reverseBytes(x) ^ u));
    int xx = (state ^ t) - (w ^ Integer.highestOneBit(x));
    int yy = v + (state * v ^ (v ^ t));

    // This uses the same long widening and 1..256 offset as gcdMix, so b starts non-zero and a
    // ends as the gcd.
    long a = Math.abs((long) x) + (xx & 0xff) + 1L;
    long b = Math.abs((long) y) + (t & 0xff) + 1L;

    while (b != 0L) {
      long tmp = a % b;
      a = b;
      b = tmp;
    }

    return a ^ (Integer.rotateLeft(t, 15) ^ xx ^ yy);
  }

  public long euclidMix(int a, int b) {
    int u = a ^ b ^ state;
    int bits = Integer.bitCount(u);
    int s = 647032488;
    int t = bits ^ 0x2690eea8;

    int m = u & 0x1f;
    int branch = Integer.rotateLeft(t, m) & 3;
    if (branch == 0) {
      s = 0x2690eea8 ^ u - a;
    } else if (branch == 1) {
      u += u >>> m;
    } else {
      t = t & 0x2a0 ^ (state | t);
    }

    int v = u ^ ((state | s) ^ s & 0x158);
    int w = v ^ (t + v) * 331 + s * v;

    int k = 4;
    do {
      if (w + w > k) {
        s = (s + s) * 737;
      } else {
        s ^= w - t;
      }
    } while (--k > 0);

    int r = t - s * s;

    // This uses the same long widening and 1..256 offset as gcdMix, so y starts non-zero and x
    // ends as the gcd.
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (s & 0xff) + 1L;
    while (y != 0L) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }

    return x ^ (w ^ Integer.rotateLeft(s, 13) ^ r);
  }

  public double[] scaleValues(double[] in) {
    int s = state;
    int bitCount = Integer.bitCount(s);
    int t = 647032852;
    int acc = bitCount ^ 0x2690f014;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);

      int st = state;
      int u = s - ((t | st) ^ t & 0x134);
      acc += u << (st & 0x1f);
      int v = u - acc * t;

      if (v >>> (t & 0x1f) > acc) {
        t = Integer.rotateRight(v, bits & 0x1f);
        acc -= (t >> (acc & 0x1f)) - acc * t;
      } else {
        v -= (v ^ bits) - Integer.rotateLeft(t, bits & 0x1f);
      }

      s = v ^ (state + v) * 15;
      // The multiplier lies in 1..128 and the divisor is at least 1, so the output keeps the
      // input's sign and never divides by zero.
      out[i] = in[i] * (((Integer.rotateLeft(t, 4) ^ s ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return out;
  }

  public byte[] mixByteSeq(byte[] in, int k) {
    int x = k ^ state;
    int bits = Integer.bitCount(x);
    int s = 647032874;
    int acc = bits ^ 0x2690f02a;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int t = s - (s << (acc & 0x1f));
      x += (acc | acc) ^ acc & 0xa9;
      int u = acc ^ t * t + ((acc | t) ^ acc & 0x1fe);
      int vs = v & 0x1f;
      int rot = Integer.rotateRight(t, vs);
      int xs = x & 0x1f;
      s = rot - (u << xs);

      for (int q = 0; q < 4; q++) {
        if ((s ^ x) <= s) {
          s = Integer.rotateLeft(s, xs);
        } else {
          s += x - x - (x - state);
        }
      }

      int w;
      if (((x | u) ^ x & 0x3b0) == 11) {
        s -= u >>> vs;
        w = u + (s ^ s);
      } else {
        w = u - ((s | v) ^ s & 0x1b1);
      }

      acc = w + (x - v);
      out[i] = (byte) (Integer.rotateLeft(s, 15) + acc ^ x);
    }

    return out;
  }

  public Map<String, Integer> countHexKeys(String[] toks) {
    int s = state;
    Integer.reverseBytes(s);

    int n = (toks == null ? 0 : Math.min(toks.length, 32));

    Map<String, Integer> ct = new LinkedHashMap<String, Integer>();

    int acc = 647033104;
    for (int i = 0; i < n; i++) {
      String t = toks[i];
      int h = t == null ? 0 : t.hashCode();

      if (s + acc > acc) s -= (s ^ h) - (acc >> (h & 0x1f));
      int u = acc >> (acc & 0x1f);
      int w = acc - (Integer.lowestOneBit(h) ^ u);
      s += Integer.rotateLeft(w, state & 0x1f);
      acc = w - (u - w);

      String base = (t == null ? "" : t.trim());
      // The key is the trimmed token plus unpadded hex of 0..31, and counts keep first-seen order.
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ s ^ u) & 0x1f);
      Integer cur = ct.get(key);
      ct.put(key, cur == null ? 1 : cur + 1);
    }

    return ct;
  }

  public List<Long> hashSeries(int len) {
    int x = state ^ len;
    int rb = Integer.reverseBytes(x);
    int s = 647032512;
    int acc = rb ^ 0x2690eec0;
    List<Long> out = new ArrayList<Long>();
    // This is the same clamp to 0..64 entries, and len also seeds x.
    int lim = Math.min(64, Math.max(0, len));

    for (int i = 0; i < lim; i++) {
      acc -= s * acc;
      int t = s - ((s | i) ^ s & 0x294);
      int sel = (t ^ i) & 3;
      if (sel == 0) {
        t -= (t | acc) ^ t & 0x46;
      } else {
        // sel 1 multiplies by i, which is 0 on the first pass. sel 2 and 3 shift right by i.
        acc ^= sel != 1 ? acc >>> (i & 0x1f) : acc * i;
      }

      int u = t ^ (Integer.highestOneBit(i) ^ x);
      s = u * acc ^ Integer.rotateLeft(u, x & 0x1f);
      long res = (long) (Integer.rotateLeft(s, 9) ^ x ^ acc) << 32 ^ s & 0xffffffffL;
      out.add(res);
    }

    return out;
  }

  public int[] insertionSortInts(int[] in, boolean desc) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int t = 647032484;
    int acc = rb ^ 0x2690eea4;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    int[] out = new int[n];
    for (int x = 0; x < n; x++) {
      int v = in[x];

      int u;
      if (acc >> (acc & 0x1f) >= 11) {
        s ^= ((t | s) ^ t & 0x1fa) + (acc << (v & 0x1f));
        u = t + (acc - state);
      } else {
        u = t - (Integer.bitCount(v) ^ t);
      }

      int w = u - (Integer.rotateLeft(acc, v & 0x1f) + (state + s) * 659);
      t = w ^ (Integer.reverse(s) ^ w) ^ (acc ^ acc) + (acc - acc);
      acc = acc ^ (acc ^ s ^ t >>> (s & 0x1f)) ^ (v ^ t) + (t - t);

      out[x] = Integer.rotateLeft(t, 20) - acc ^ s;
    }

    // As in sortInts, the mixed values are sorted, not in[], and strict comparisons keep equal
    // values in order.
    int i = 1;
    while (i < n) {
      int val = out[i];
      int j = i - 1;
      if (desc) {
        while (j >= 0 && out[j] < val) {
          out[j + 1] = out[j];
          j = j - 1;
        }
      } else {
        while (j >= 0 && out[j] > val) {
          out[j + 1] = out[j];
          j = j - 1;
        }
      }
      out[j + 1] = val;
      i = i + 1;
    }

    return out;
  }

  public String[] splitByPattern(String text) {
    int s = state;
    int rb = Integer.reverseBytes(s);
    int t = 647033115;
    int acc = rb ^ 0x2690f11b;

    String src = text == null ? "" : text;
    int n = Math.min(src.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    // walks the text from the end
    for (int i = 0; i < n; i++) {
      // This covers the first 64 characters, last to first. Chunks hold reversed text, and joined
      // they give that prefix reversed.
      char c = src.charAt(n - 1 - i);

      acc -= s * s;
      int u = t + (state * acc ^ acc * t);
      int sh = c & 0x1f;
      int sel = Integer.rotateRight(s, sh) & 3;
      if (sel == 0) {
        u = Integer.rotateRight(acc, acc & 0x1f);
      } else if (sel == 1) {
        s ^= ((acc | acc) ^ acc & 0x32) + Integer.rotateRight(acc, sh);
      } else {
        u -= s ^ c;
      }

      int w = u * acc + state * s;
      t = w + ((acc + s) * 87 ^ Integer.rotateRight(s, w & 0x1f));

      sb.append(c);
      // A chunk closes when the low three bits are zero. The non-empty-tail rule below keeps every
      // entry non-empty.
      if (((Integer.rotateLeft(t, 27) ^ s ^ acc) & 7) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  public long hashMatrixShift(int[][] m) {
    int s = state;
    int bits = Integer.bitCount(s);
    int t = 647032769;
    int acc = bits ^ 0x2690efc1;

    int rows = (m == null ? 0 : Math.min(m.length, 16));

    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      if (r == null) continue;
      int cols = Math.min(r.length, 16);

      for (int j = 0; j < cols; j++) {
        s ^= ((m[i][j] | t) ^ t & 0xc7) + (s << (t & 0x1f));
        for (int k = 0; k < 2; k++) {
          s ^= t - t;
        }
        int st = state;
        acc = acc << (s & 0x1f) ^ acc >>> (st & 0x1f);
        t += st + acc;
      }
    }

    return (long) (Integer.rotateLeft(t, 31) ^ s ^ acc) << 32 ^ t & 0xffffffffL;
  }

  public double[] scaleDoublesAlt(double[] in) {
    int s = state;
    int rev = Integer.reverse(s);
    int t = 647032484;
    int acc = rev ^ 0x2690eea4;

    int n = (in == null ? 0 : Math.min(in.length, 32));

    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);

      int j = 4;
      do {
        // acc - j > acc holds only when the subtraction wraps, that is, when acc is within j of
        // Integer.MIN_VALUE.
        if (acc - j > acc) acc ^= (t + s) * 459;
        else acc += acc * t;
      } while (--j > 0);
      s += ((acc | bits) ^ acc & 0x35) + (bits + s);

      int u = s << (t & 0x1f) ^ (Integer.reverseBytes(s) ^ s);
      Integer.reverse(state);

      for (int w = 0; w < 4; w++) {
        s ^= (s | s) ^ s & 0x2bc ^ ((u | u) ^ u & 0x2d2);
      }

      t = u - (s + u) * 685;
      acc -= acc ^ s;

      // The multiplier lies in 1..128 and the divisor is at least 1, so the output keeps the
      // input's sign and never divides by zero.
      out[i] = in[i] * (((Integer.rotateLeft(t, 8) + acc ^ s) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }

    return out;
  }

  public long[] prefixHashes(int[] in) {
    int s = state;
    Integer.bitCount(s);

    int n = (in == null ? 0 : Math.min(in.length, 32));

    long[] out = new long[n];
    int acc = 647032997;
    long pref = 0L;

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int st = state;
      int t = s * st - (Integer.reverse(st) ^ acc ^ Integer.rotateRight(acc, acc & 0x1f));
      int u;
      if (Integer.rotateLeft(s, state & 0x1f) > t) {
        s ^= state + s + acc * s;
        u = (t >>> (t & 0x1f)) - ((s | s) ^ s & 0x1af) ^ t;
      } else {
        u = t - ((acc | t) ^ acc & 0xc8);
      }

      acc = acc - (u + s) * 643 ^ u - s;

      int r = 3;
      while (r-- > 0) {
        if (u >>> (acc & 0x1f) != s) {
          acc += (Integer.bitCount(v) ^ acc) - u * v;
        } else {
          u += state ^ acc;
        }
      }

      // This is a running sum, not XOR: terms add with wrapping long arithmetic. Each term's low
      // word is acc.
      pref += (long) (Integer.rotateLeft(acc, 2) + u ^ s) << 32 ^ acc & 0xffffffffL;
      out[i] = pref;
    }

    return out;
  }

  public long gcdHashWide(int x, int y) {
    int mixed = x ^ y ^ state;
    int rev = Integer.reverse(mixed);
    int acc = 647032769;
    int q = rev ^ 0x2690efc1;

    int t = mixed + (q - x);
    int u = q + ((q ^ t) - (647032769 >>> (x & 0x1f)));

    int z = 3;
    while (z-- > 0) {
      acc = Integer.rotateRight(u, t & 0x1f) + (Integer.reverse(state) ^ t);
      t -= u ^ z;
    }

    int w = acc + u;
    int v = t ^ ((u | w) ^ u & 0x352);

    // This uses the same long widening and 1..256 offset as gcdMix, so b starts non-zero and a
    // ends as the gcd.
    long a = Math.abs((long) x) + (v & 0xff) + 1L;
    long b = Math.abs((long) y) + (w & 0xff) + 1L;
    while (b != 0L) {
      long tmp = a % b;
      a = b;
      b = tmp;
    }

    return a ^ (v ^ Integer.rotateLeft(w, 9) ^ u);
  }

    /**
     * Returns min(64, max(0, count)) values, so count 100 gives 64 and -5 gives an empty list. The
     * raw count is still mixed into k, so counts 64 and 100 both give 64 values but different
     * ones.
     */
    public List<Long> generateLongs(final int count) {
        int k = this.seed ^ count;
        int rev = Integer.reverse(k);
        int acc = 856413487;
        int h = rev ^ 0x330bd52f;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0, so the first value is mixed with the largest index.
            int idx = n - 1 - i;
            h ^= k * idx + (this.seed + acc) * 443;
            k = (Integer.bitCount(idx) ^ acc) + (k - k);
            for (int j = 0; j < 3; j++) {
                if (k + j <= 4) {
                    acc ^= acc * idx + (k + idx) * 937;
                } else {
                    k += (this.seed + h) * 977;
                }
            }

            acc += k + acc;

            // Casting to long before the shift keeps all 32 bits in the high half. The low half is
            // masked for the same sign-extension reason as in the packed longs elsewhere.
            long hi = ((long) (Integer.rotateLeft(acc, 19) - h ^ k)) << 32;
            long lo = acc & 0xFFFFFFFFL;
            out.add(Long.valueOf(hi ^ lo));
        }
        return out;
    }

    /**
     * The same length rule as generateLongs applies, and the raw seedCount is mixed into k.
     */
    public List<Long> expandSeedLongs(final int seedCount) {
        int k = this.seed ^ seedCount;
        int rev = Integer.reverseBytes(k);
        int t = 856413712;
        int h = rev ^ 0x330bd610;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedCount));

        for (int i = 0; i < n; i++) {
            int bump = h ^ (Integer.rotateLeft(h, h & 0x1f) ^ k >>> (this.seed & 0x1f));
            k -= (n - 1 - i + bump) * 803;

            for (int j = 0; j < 2; j++) {
                if (k + t < 11) {
                    k -= (this.seed + t) * 301;
                } else {
                    bump -= this.seed * t;
                }
            }

            h = bump - (Integer.bitCount(t) ^ bump);
            t ^= Integer.rotateRight(k, k & 0x1f);

            long hi = ((long) (Integer.rotateLeft(t, 28) ^ k ^ h)) << 32;
            long lo = t & 0xFFFFFFFFL;
            out.add(Long.valueOf(hi ^ lo));
        }
        return out;
    }

    /**
     * Here the accumulator is a wrapping 64-bit sum rather than an XOR. Entry i still depends only
     * on elements 0..i, and entry i minus entry i-1 recovers the i-th packed value.
     */
    public long[] hashIntsToLongs(int[] arr) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int t = 856412852;
        int h = rev ^ 0x330bd2b4;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            h ^= (mix | mix) ^ mix & 0x98;

            // next takes the values 3, 2, 1 and 0, so the threshold drops on each of the four
            // passes.
            for (int next = 3; next >= 0; next--) {
                if (((mix | h) ^ mix & 0x226) >= next) {
                    t += Integer.highestOneBit(this.seed) ^ t;
                } else {
                    mix += Integer.rotateRight(mix, h & 0x1f);
                }
            }

            int s = this.seed;
            t = t ^ t << (s & 0x1f) ^ (v ^ h);
            Integer.highestOneBit(s);
            Integer.rotateLeft(t, this.seed & 0x1f);

            for (int j = 0; j < 3; j++) {
                h += Integer.highestOneBit(h) ^ t ^ (Integer.lowestOneBit(t) ^ t);
            }

            acc += (long) (Integer.rotateLeft(t, 27) - h ^ mix) << 32 ^ t & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /** The result is sorted in descending order when {@code descending} is set, else ascending. */
    public int[] insertionSortIntsCopy(int[] arr, final boolean descending) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int p = 856413310;
        int r = rev ^ 0x330bd47e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int next = arr[i];
            int c = p ^ ((mix | mix) ^ mix & 0x3e3) + ((p | p) ^ p & 0x39f);
            if ((Integer.lowestOneBit(this.seed) ^ c) > r) {
                c ^= Integer.bitCount(r) ^ c;
                r += r - next ^ r >> (mix & 0x1f);
            } else {
                mix = mix >>> (next & 0x1f) ^ ((this.seed | r) ^ r & 0x351);
            }
            int d = c + (c ^ mix);
            p = mix >> (d & 0x1f) ^ Integer.rotateRight(r, mix & 0x1f);

            out[i] = Integer.rotateLeft(p, 11) ^ mix ^ r;
        }

        // This is the same insertion sort as insertionSortInts. Strict comparisons keep equal
        // values in their original order.
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int i;
            for (i = j - 1; i >= 0 && (descending ? out[i] < key : out[i] > key); i--) {
                out[i + 1] = out[i];
            }
            out[i + 1] = key;
        }
        return out;
    }

    /**
     * The whole prefix of up to 32 elements is scanned with no early exit, so a later match
     * overwrites an earlier one and the last matching index wins. The mixed value is compared with
     * target, not arr[i], and -1 means no match or a null or empty arr.
     */
    public int lastIndexOfMixed(int[] arr, int target) {
        int key = this.seed ^ target;
        int rev = Integer.reverseBytes(key);
        int acc = 856413061;
        int h = rev ^ 0x330bd385;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        int res = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            h ^= Integer.rotateLeft(acc, h & 0x1f) - (acc + key) * 375;

            int tmp;
            if (Integer.rotateLeft(acc, this.seed & 0x1f) <= 7) {
                acc -= acc << (acc & 0x1f) ^ (this.seed + h) * 993;
                tmp = key + (acc - acc + (acc + acc) * 669);
            } else {
                tmp = key - (Integer.reverseBytes(this.seed) ^ h);
            }

            key = Integer.rotateLeft(acc, v & 0x1f) - (tmp >>> (this.seed & 0x1f));
            acc -= key ^ key;

            if ((Integer.rotateLeft(acc, 13) + h ^ key) == target) res = i;
        }

        return res;
    }

    /**
     * The same length rule as generateLongs applies, and the raw count is mixed into k.
     */
    public List<Long> expandLongs(final int count) {
        int k = this.seed ^ count;
        int rev = Integer.reverseBytes(k);
        int base = 856413216;
        int h = rev ^ 0x330bd420;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            // The shift uses (n - 1 - i) & 0x1f, and with n up to 64 that distance wraps. For
            // example, 33 remaining shifts by 1 and 32 remaining shifts by 0.
            int[] mixes = {(this.seed + base) * 773, base << ((n - 1 - i) & 0x1f)};
            for (int j = 0; j < 2; j++) {
                k += mixes[j] * k;
            }

            int y = base - (base - base);
            h -= y << (y & 0x1f);
            base = y - ((y + y) * 537 - Integer.rotateRight(h, h & 0x1f));

            long combo = ((long) (Integer.rotateLeft(base, 25) ^ k ^ h)) << 32;
            out.add(Long.valueOf(combo ^ (base & 0xFFFFFFFFL)));
        }
        return out;
    }

    /**
     * a also enters on its own in the branch below, so swapping a and b is not guaranteed to give
     * the same result.
     */
    public int combine(int a, int b) {
        int r = b ^ a ^ this.seed;
        int p = Integer.reverse(r) ^ 0x330bd615;
        int x = 0x330bd615 ^ (p >> (r & 0x1f)) + (r ^ r);
        int d = r + (((x | x) ^ x & 0x147) - (this.seed + r) * 465);

        if (x + p == a) {
            d ^= ((p | a) ^ p & 0xb2) - (p >>> (a & 0x1f));
            x += a + p ^ p << (x & 0x1f);
        } else {
            p ^= d + p + p * d;
        }

        int e = (p | d) ^ p & 0x1a3;
        return d ^ Integer.rotateLeft(d * x - Integer.rotateRight(x, d & 0x1f) ^ x, 21) - e;
    }

    /**
     * The output is XOR-chained as in hashToLongs, so later elements never change earlier entries.
     */
    public long[] foldToLongs(int[] arr) {
        int mix = this.seed;
        int h = 0x330bd47c ^ Integer.reverse(mix);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = ((mix + mix) * 737 - this.seed * h + mix) * 703 ^ v;

            for (int j = 2; j >= 0; j--) {
                if (h * j <= mix) {
                    mix -= t ^ mix ^ ((t | h) ^ t & 0x1d5);
                } else {
                    t -= Integer.rotateLeft(h, h & 0x1f);
                }
            }

            int w;
            if ((Integer.lowestOneBit(mix) ^ h) != t) {
                w = t + (mix ^ mix);
                h += w >> (h & 0x1f);
            } else {
                w = mix - t + (Integer.reverse(t) ^ t);
            }

            int y = h + mix;
            // Under wrapping arithmetic this equals y * -468.
            h = y * 227 - y * 695;

            acc ^= (long) (Integer.rotateLeft(w, 11) - h ^ mix) << 32 ^ w & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /** The result is sorted in descending order when {@code descending} is set, else ascending. */
    public int[] selectionSortInts(int[] arr, final boolean descending) {
        int m = this.seed;
        int rev = Integer.reverse(m);
        int h = 856413353;
        int k = rev ^ 0x330bd4a9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int w = m - (m - k);
            int t1 = w - ((k + k) * 643 + (w + v));
            int fold = Integer.rotateRight(h, h & 0x1f) & 3;

            if (fold == 0) {
                h += (h | h) ^ h & 0x204;
            } else if (fold == 1) {
                h -= (h + t1) * 261;
            } else {
                t1 -= k ^ k;
            }

            int acc = t1 ^ Integer.rotateLeft(k, t1 & 0x1f);
            k ^= Integer.bitCount(k) ^ h ^ acc - v;
            m = acc + (k * acc - (k - v));

            out[i] = Integer.rotateLeft(h, 24) ^ m ^ k;
        }

        // This is a selection sort over the mixed values. When best == j the swap is with itself
        // and changes nothing. Stability does not matter here because equal ints cannot be told
        // apart.
        for (int j = 0; j < n; j++) {
            int best = j;
            for (int c = j + 1; c < n; c++) {
                if (descending ? (out[c] > out[best]) : (out[c] < out[best])) {
                    best = c;
                }
            }

            int tmp = out[j];
            out[j] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /**
     * A new HashMixer9 is built on every call. The result depends on seed and on what spreadIntBeta
     * returns for x.
     */
    public int mixIndex(int x) {
        HashMixer9 place = new HashMixer9();
        int q = place.spreadIntBeta(x);
        int m = this.seed ^ q;
        int rev = Integer.reverse(m);
        int r = 856413785;
        int h = rev ^ 0x330bd659;
        int acc = q + m;
        int log = acc & 3;

        if (log == 0)
            r = 856413785 * this.seed;
        else if (log == 1)
            r = 856413785 + acc;
        else if (log == 2)
            m += (h + 856413785) * 293 + (0x330bd659 | h);
        else
            r = 0x330bd659 ^ (h << (m & 0x1f) ^ 856413785 + h);

        int m1 = r - (Integer.reverse(this.seed) ^ r ^ h >>> (h & 0x1f));
        int m2;

        if (((m1 | m) ^ m1 & 0x398) >= m) {
            m2 = m1 + m1 ^ h;
            m1 -= (Integer.lowestOneBit(m1) ^ m1) - (this.seed + m2) * 227;
        } else {
            m2 = m - m;
        }

        int m3 = m - m2 - ((m1 + m1) * 591 ^ m);
        return m2 ^ (m + (((m2 | m2) ^ m2 & 0x65) - Integer.rotateRight(m3, m2 & 0x1f)) ^ Integer.rotateLeft(m3, 11));
    }

    /**
     * The chunk contract is the same as splitChunks: chunks join back to the first 64 characters
     * and none is empty.
     */
    public String[] splitByHash(String s) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int t = 856413030;
        int h = rev ^ 0x330bd366;

        String str = (s == null) ? "" : s;
        final int len = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            int x = h ^ Integer.reverse(ch);
            int s1 = this.seed;
            h = x ^ t * ch + (t ^ s1);
            int lane = mix - (h ^ mix ^ (s1 ^ h));

            for (int j = 3; j >= 0; j--) {
                if ((lane ^ t) < j) {
                    t ^= (h + h) * 435 - (Integer.reverseBytes(t) ^ t);
                } else {
                    t -= (this.seed | h) ^ h & 0x25b;
                }
            }

            int s2 = this.seed;
            mix = lane - ((lane + s2) * 609 + (Integer.highestOneBit(s2) ^ h));
            int s3 = this.seed;
            if (h - s3 != mix) {
                t -= Integer.rotateLeft(mix, t & 0x1f);
                mix += (t + ch) * 865;
            } else {
                h += t - s3;
            }
            // With the default seed this shifts by 30, which keeps only the two low bits of t,
            // moved to the top.
            t <<= this.seed & 0x1f;

            cur.append(ch);

            if (((Integer.rotateLeft(t, 31) - h ^ mix) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * The same length rule as generateLongs applies, and the raw seedCount is mixed into k.
     */
    public List<Long> expandSeed(final int seedCount) {
        int k = this.seed ^ seedCount;
        int h = Integer.reverse(k) ^ 0x330bd4f3;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, seedCount));

        for (int idx = 0; idx < n; idx++) {
            int rem = n - 1 - idx;
            int v = k + (k + k) * 881;

            if (this.seed + v <= rem) {
                h = ((856413427 + v) * 449 ^ v << (v & 0x1f)) + (856413427 >>> (rem & 0x1f) ^ 0xd0055ea9);
            } else {
                v -= (h | 0x330bd4f3) ^ h & 0xae;
            }

            k = v + Integer.rotateLeft(v, h & 0x1f);
            h = this.seed + 856413427 + (rem + k);

            long hi = ((long) (Integer.rotateLeft(856413427, 11) ^ k ^ h)) << 32;
            long lo = 856413427 & 0xFFFFFFFFL;
            out.add(Long.valueOf(hi ^ lo));
        }
        return out;
    }

    /**
     * The output is sum-chained as in hashIntsToLongs, so later elements never change earlier
     * entries.
     */
    public long[] mixToLongs(final int[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 856413208;
        int h = bits ^ 0x330bd418;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            int d = arr[i];
            int r = Integer.reverse(h) ^ h;
            int s1 = this.seed;
            int t = k + (mix + k + k * k) ^ r + mix * s1;
            int v = t - ((t + h) * 163 - (Integer.bitCount(s1) ^ mix));
            int s2 = this.seed;
            mix -= v ^ s2;
            terms[0] = (v + h) * 675;
            terms[1] = Integer.reverseBytes(s2) ^ h;
            terms[2] = d * mix;
            for (int j = 0; j < 3; j++) {
                mix *= terms[j];
            }

            k = mix ^ h ^ (Integer.lowestOneBit(h) ^ mix);
            acc += (long) (Integer.rotateLeft(k, 24) + h ^ mix) << 32 ^ k & 0xFFFFFFFFL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * The first 32 elements are read last to first, and each stores val ^ t1 using t1 after its
     * update for that element. Slots are 0..8 and appear in the order first used. Null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] arr) {
        int mix = this.seed;
        int t1 = 0x330bd3af ^ Integer.reverse(mix);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int idx = 0; idx < len; idx++) {
            int val = arr[len - 1 - idx];

            int h = (this.seed + mix) * 73 - (mix + mix) * 661;
            for (int j = 0; j < 2; j++) {
                mix = (mix + this.seed) * 375 ^ (h + h) * 291;
            }

            int sel = Integer.rotateLeft(t1, val & 0x1f) & 3;
            if (sel == 0) {
                t1 -= (mix + t1) * 521;
            } else if (sel == 1) {
                h ^= h + mix - (t1 - mix);
            } else {
                t1 += t1 * val;
            }

            int w = (mix >> (mix & 0x1f)) - (t1 ^ Integer.lowestOneBit(h));
            mix -= this.seed + mix - (h + h);
            t1 = ((w | val) ^ w & 0x190) + w;

            // The sign bit is cleared before % 9 for the same reason, so slot keys are always
            // 0..8.
            int slot = ((Integer.rotateLeft(h, 14) - t1 ^ mix) & 0x7FFFFFFF) % 9;

            List<Integer> bucket = out.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(slot, bucket);
            }
            bucket.add(Integer.valueOf(val ^ t1));
        }
        return out;
    }

    public long[] foldIntsToLongs(int[] arr) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int t = 856413679;
        int h = rev ^ 0x330bd5ef;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int x = arr[i];

            for (int j = 2; j >= 0; j--) {
                if (h + h >= t) {
                    t += t - this.seed + (t + t);
                } else {
                    h ^= (Integer.lowestOneBit(j) ^ h) + (h << (mix & 0x1f));
                }
            }

            int w = mix + ((h | mix) ^ h & 0x5e) ^ x;
            int y = t + (t + w);
            int z;
            if ((this.seed + y) * 543 != y) {
                z = w + ((Integer.bitCount(y) ^ y) + (y - w));
            } else {
                z = w - (w * y + h);
            }

            t = y - (y >>> (h & 0x1f));
            mix = z - ((z | z) ^ z & 0x3a9);

            acc ^= (long) (Integer.rotateLeft(t, 3) ^ mix ^ h) << 32 ^ t & 0xFFFFFFFFL;
            res[i] = acc;
        }
        return res;
    }

    /**
     * A null map gives an empty map, and a null prefix is treated as "". String.valueOf turns a
     * null key or value into "null". If two entries produce the same output key, the later one
     * replaces the earlier. State carries from entry to entry, so the input map's iteration order
     * affects every suffix.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int t = 856412936;
        int h = rev ^ 0x330bd308;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }

        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int segment = k.hashCode();

            t -= (mix >> (h & 0x1f)) + ((t | h) ^ t & 0x67);
            int u = h - ((mix | h) ^ mix & 0x39f);
            Integer.rotateRight(t, u & 0x1f);
            Integer.highestOneBit(t);

            for (int j = 0; j < 3; j++) {
                u += (t + u) * 51 - (mix - this.seed);
            }

            int w = u - ((u >> (u & 0x1f)) - (this.seed + u));
            int off = mix & 0x1f;
            h = Integer.rotateLeft(mix, off) + (w - t);

            // Parsed as (mix - segment) & 3.
            int lane = mix - segment & 3;

            if (lane == 0) {
                mix -= (mix >>> off) + (t >>> (segment & 0x1f));
            } else if (lane == 1) {
                t -= (Integer.reverseBytes(segment) ^ mix) + (mix ^ h);
            } else if (lane == 2) {
                h += mix - t ^ ((h | h) ^ h & 0x169);
            } else if (lane == 3) {
                mix += (h + h) * 731;
            } else {
                t -= mix - h - ((this.seed | h) ^ h & 0x137);
            }

            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(t, 6) ^ mix ^ h), String.valueOf(e.getValue()));
        }

        return out;
    }

    /** The result is sorted in descending order when {@code descending} is set, else ascending. */
    public int[] sortWithSelection(int[] arr, final boolean descending) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int p = 856412962;
        int r = rev ^ 0x330bd322;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int j = 0; j < 4; j++) {
                mix ^= mix ^ r;
            }
            int count = 4;

            p += (Integer.reverseBytes(r) ^ mix) + (mix + mix);

            // The body runs with count = 4, 3, 2 and 1, and count itself feeds into r on each
            // pass.
            do {
                mix = mix * p ^ p >> (v & 0x1f);
                r ^= (p | count) ^ p & 0x1c5;
            } while (--count > 0);

            int w = mix ^ (r ^ v);
            mix = w + (p - v ^ (p ^ w));

            out[i] = Integer.rotateLeft(p, 20) - r ^ mix;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /** The result is sorted in descending order when {@code descending} is set, else ascending. */
    public int[] sortSelectionMix(int[] arr, final boolean descending) {
        int mix = this.seed;
        int h = 0x330bd335 ^ Integer.reverseBytes(mix);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            h += Integer.rotateLeft(h, mix & 0x1f);

            int u = Integer.highestOneBit(mix) ^ h;
            if ((h + v) * 355 == mix) {
                u += h * h ^ (h ^ mix);
                mix = mix ^ u ^ h >> (h & 0x1f);
            } else {
                h = (u | u) ^ u & 0x3ab;
            }

            int w = u - ((Integer.lowestOneBit(u) ^ u) - (Integer.reverse(u) ^ h));
            mix = (mix ^ Integer.reverse(mix)) + (h >> (v & 0x1f));

            out[idx] = Integer.rotateLeft(w, 29) + h ^ mix;
        }

        // This is the same selection sort, written with an explicit loop. The output holds mixed
        // values, not the input elements.
        for (int i = 0; i < n; i++) {
            int best = i;
            int j = i + 1;
            while (j < n) {
                boolean better;
                if (descending) {
                    better = (out[j] > out[best]);
                } else {
                    better = (out[j] < out[best]);
                }
                if (better) best = j;
                j++;
            }

            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }

        return out;
    }

    /**
     * Characters are read last to first. Output characters fall in 32..95, one per input
     * character, up to 64.
     */
    public String mixChars(String s) {
        int mix = this.seed;
        int rev = Integer.reverse(mix);
        int t = 856413068;
        int h = rev ^ 0x330bd38c;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int p = h & 0x1f;

            mix ^= h << (ch & 0x1f) ^ Integer.rotateLeft(h, p);

            t -= mix - mix + (h - h);

            int x = Integer.rotateLeft(t, p) & 3;
            if (x == 0) {
                mix += Integer.rotateRight(t, mix & 0x1f) ^ h >> p;
            } else if (x != 1) {
                h += (h + h) * 129 ^ ((this.seed | t) ^ t & 0x302);
            } else {
                h -= t - ch + (h + t) * 903;
            }

            int s1 = this.seed;
            h = h - (mix >> (s1 & 0x1f) ^ ((mix | s1) ^ mix & 0x2da)) + ((t | mix) ^ t & 0x219);

            int q = 2;
            do {
                if (mix << (q & 0x1f) >= t) {
                    h = ((h | h) ^ h & 0x2db) + ((h | mix) ^ mix & 0x18);
                } else {
                    t = t + h - (h - mix);
                }
            } while (--q > 0);

            buf.append((char) (((Integer.rotateLeft(t, 28) + h ^ mix) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * As in lastIndexOfMixed, later matches overwrite earlier ones, and -1 means nothing matched.
     */
    public int findIndex(int[] arr, int target) {
        int key = this.seed ^ target;
        int bits = Integer.bitCount(key);
        int x = 856413391;
        int h = bits ^ 0x330bd4cf;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int m = x - (x * v ^ key - this.seed);
            int r = h + Integer.rotateLeft(h, h & 0x1f);
            int k = r - (r * r + (key ^ r));
            h = k ^ k >>> (v & 0x1f);

            // key * key wraps, so this test can fail even when the true square is at least 4. For
            // example, key = 65536 squares to 0.
            if (key * key >= 4) {
                int s = this.seed;
                h += ((m | s) ^ m & 0x3c9) + (key ^ s);
                x = m ^ s + m + (key ^ Integer.highestOneBit(h));
            } else {
                x = this.seed + h;
            }

            key = (x + v) * 63;
            for (int j = 0; j < 4; j++) {
                int z = x - ((Integer.highestOneBit(this.seed) ^ key) + (key ^ v));
                x = z + (z * z ^ z - j);
            }

            if ((Integer.rotateLeft(x, 7) ^ key ^ h) == target) idx = i;
        }

        return idx;
    }

    /**
     * Each element enters only through Integer.lowestOneBit(arr[j]). Arrays that agree in the
     * lowest set bit of every element give the same result, for example 2, 6 and 10 in the same
     * position, and an element of 0 contributes 0.
     */
    public int[] mixArray(int[] arr) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int k = 856412825;
        int m = bits ^ 0x330bd299;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int j = 0; j < len; j++) {
            mix = mix + ((mix >> (k & 0x1f)) - (k - m)) + k * m + k - (Integer.lowestOneBit(arr[j]) ^ k);
            for (int r = 0; r < 2; r++) {
                m -= Integer.rotateRight(m, k & 0x1f);
                k += mix - this.seed + (m ^ k);
            }
            out[j] = Integer.rotateLeft(k, 14) + m ^ mix;
        }

        return out;
    }

    /**
     * Longs are folded by XORing their halves and read last to first, as in foldLongs.
     */
    public long foldLongsMix(long[] arr) {
        int mix = this.seed;
        int rev = Integer.reverseBytes(mix);
        int t = 856412845;
        int h = rev ^ 0x330bd2ad;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long l = arr[n - 1 - i];

            int d = (int) (l ^ l >>> 32);
            mix += ((h | d) ^ h & 0x390) - (Integer.lowestOneBit(h) ^ h);
            int r = t ^ h >>> (t & 0x1f);

            if ((mix ^ h) != h) {
                mix ^= ((r | h) ^ r & 0x16c) - (h >>> (this.seed & 0x1f));
            } else {
                r -= 0 - mix;
            }

            t = r - (mix - d);
        }

        return (long) (Integer.rotateLeft(t, 13) ^ mix ^ h) << 32 ^ t & 0xFFFFFFFFL;
    }

    public int scrambleSeed(final int n) {
        int mix = this.seed ^ n;
        int h = Integer.bitCount(mix) ^ 0x330bd4c3;
        int t = (Integer.bitCount(856413379) ^ mix) + (856413379 - mix);
        int u = h + 856413379;
        int q = t + (u + u);
        int s = this.seed;
        int k = 856413379 - ((856413379 >> (s & 0x1f)) + (q >>> 3));
        int r = h + (q >>> (k & 0x1f)) + (k ^ s);

        int sel = q - q & 3;
        if (sel == 0) {
            int w = Integer.reverse(s) ^ q;
            q = q - this.seed + w;
        } else if (sel == 1) {
            k ^= n ^ q;
        } else {
            q = k * k ^ (k + k) * 69;
        }

        return Integer.rotateLeft(k, 27) - r ^ q;
    }

    /**
     * Unlike foldLongs, elements are read first to last, so reversing the array changes the
     * result.
     */
    public long foldLongsChain(long[] src) {
        int mix = this.seed;
        int bits = Integer.bitCount(mix);
        int h = 856412878;
        int t = bits ^ 0x330bd2ce;

        int n = (src == null) ? 0 : Math.min(src.length, 32);

        for (int i = 0; i < n; i++) {
            long v = src[i];

            int k = (int) (v ^ v >>> 32);
            mix -= t & 0x3af ^ (this.seed | t);
            Integer.rotateLeft(mix, h & 0x1f);

            // empty spin loop
            for (int q = 4; q > 0; q--) {
            }

            Integer.highestOneBit(this.seed);
            t = Integer.bitCount(h) ^ mix ^ h * h;

            int s = this.seed;
            int sel = (mix ^ s) & 3;
            if (sel != 0) {
                h ^= sel != 1 ? k + mix ^ (s + h) * 301 : mix * mix - (mix ^ h);
            } else {
                mix ^= (t + h) * 523 + (h << (k & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(h, 7) ^ mix ^ t) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * The same bounds as scaleDoubles hold, with the divisor built from h and only the low 32 bits
     * of each double mixed in.
     */
    public double[] mixDoublesAlt(double[] in) {
        int h = Integer.reverseBytes(this.seed) ^ 0x330bd343;

        double[] out = new double[(in == null) ? 0 : Math.min(in.length, 32)];

        for (int i = 0; i < out.length; i++) {
            int k = (int) Double.doubleToLongBits(in[i]);
            int d = h - k;
            int r = h * k;

            for (int t1 = 0; t1 < 1; t1++) {
                int sh = h & 0x1f;
                if (r >>> sh >= d) {
                    r = Integer.rotateRight(r, sh) + (r >> (k & 0x1f));
                } else {
                    h = d * t1 - h * this.seed;
                }
            }

            int w = Integer.rotateRight(d, this.seed & 0x1f) - (r - d);
            int z = (Integer.reverseBytes(k) ^ r) - (h >>> (h & 0x1f));

            int t2 = 3;
            do {
                if (((z | w) ^ z & 0x369) >= w) {
                    w = w - this.seed + (z + h) * 839;
                } else {
                    h ^= ((z | t2) ^ z & 0x206) - (w >>> (z & 0x1f));
                }
            } while (--t2 > 0);

            int y = h - this.seed;
            out[i] = in[i] * (((Integer.rotateLeft(y, 24) ^ w ^ h) & 0x7f) + 1.0)
                    / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Hashes at most the first 64 characters, and null counts as "".
     */
    public int hashChars(String text, int salt) {
        int key = salt ^ state;
        int reversed = Integer.reverse(key);
        int acc = 104593745;
        int mask = reversed ^ 0x63bf951;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int blend = mask + (mask ^ acc);
            int twist = blend ^ (acc + blend) * 125;
            int shift = ch & 0x1f;
            acc = Integer.rotateRight(acc, shift) ^ (acc ^ ch) ^ acc;
            int round = 2;
            // round starts at 2 and the do-while stops at zero, so the body runs exactly twice per
            // character.
            do {
                if (twist - acc > round) {
                    twist = key + key;
                } else {
                    twist ^= Integer.rotateRight(key, state & 0x1f) + (acc + round) * 767;
                }
            } while (--round > 0);
            mask = twist ^ (state ^ acc) - (acc >>> shift);
            for (int pass = 0; pass < 4; pass++) {
                int delta;
                if ((mask + mask) * 545 <= 11) {
                    delta = Integer.reverseBytes(ch) ^ mask ^ ((state | key) ^ key & 0x2ec);
                } else {
                    key = Integer.reverseBytes(mask) ^ acc;
                    delta = state * mask;
                }
                key -= delta;
            }
        }
        // + binds tighter than ^, so this returns (rotateLeft(acc, 10) + mask) ^ key. Null or
        // empty text skips the loop and mixes only salt and state.
        return Integer.rotateLeft(acc, 10) + mask ^ key;
    }

    /**
     * Values are mixed in input order and the mixed results are then sorted. The output is ordered
     * by mixed value, not by input value, and holds at most 32 elements.
     */
    public int[] mixSorted(int[] values, boolean descending) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int pulse = 104593520;
        int mask = reversed ^ 0x63bf870;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] mixed = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shifted = pulse - Integer.rotateRight(mask, value & 0x1f);
            mix = (mix ^ ((mix | mix) ^ mix & 0x301)) - ((value | mask) ^ mask & 0x39c ^ shifted - mask);
            int current = state;
            pulse = shifted + current;
            if (pulse <= 7) {
                mix -= (current + pulse) * 131;
            }
            mixed[index] = Integer.rotateLeft(pulse, 2) + mask ^ mix;
        }
        // selection sort of the mixed values
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int other = start + 1; other < count; other++) {
                // Signed int comparison: with descending the largest mixed value comes first. When
                // best equals start, the swap leaves the array unchanged.
                if (descending ? mixed[other] > mixed[best] : mixed[other] < mixed[best]) {
                    best = other;
                }
            }
            int held = mixed[start];
            mixed[start] = mixed[best];
            mixed[best] = held;
        }
        return mixed;
    }

    /**
     * Returns seven counters. The first 64 characters are visited from the last back to the first.
     * Null is treated as empty and gives seven zeros.
     */
    public int[] histogram(String text) {
        int mix = state;
        int acc = Integer.bitCount(mix) ^ 0x63bf965;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // The difference equals the constant only when mix is zero, overflow or not, so this
            // branch runs just for a zero mix.
            if (104593765 - mix == 104593765) {
                int current = state;
                acc ^= mix - current + current * mix;
                mix += mix * ch;
            } else {
                acc ^= 104593765 + acc;
            }
            mix = (mix ^ 0xa3b27e12 ^ (Integer.lowestOneBit(state) ^ acc) + ((ch | 0x63bf965) ^ 0x45)) - 947966816;
            // Clearing the sign bit before % 7 keeps the index in 0..6, because a negative
            // dividend would give a negative remainder. Each character adds 1 to 4, so 10
            // characters make the counts sum to between 10 and 40.
            counts[((Integer.rotateLeft(104593765, 13) - acc ^ mix) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Entries keep the source's iteration order. A null source gives an empty map, and a null
     * prefix is treated as empty.
     */
    public Map<String, String> prefixEntries(Map<String, String> source, String prefix) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 104593784;
        int mask = reversed ^ 0x63bf978;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value likewise becomes
            // "null".
            String key = String.valueOf(entry.getKey());
            int rawHash = key.hashCode();
            int spread = Integer.bitCount(acc) ^ mix;
            int hashPath = spread ^ (spread ^ mix);
            int wide = mix | mix;
            mask -= mix & 0x327 ^ wide;
            if ((mix & 0x189 ^ wide) > rawHash) {
                int stretched = hashPath ^ (hashPath + mask) * 885 - (rawHash ^ mask);
                acc = stretched + (stretched + mix ^ (wide ^ mix & 0xbf));
            } else {
                acc = Integer.rotateLeft(mask, mix & 0x1f);
            }
            // toHexString writes the unsigned form without leading zeros, 1 to 8 lowercase digits,
            // so -1 gives "ffffffff". There is no separator, so different key and suffix pairs can
            // build the same string. A later put then replaces the earlier entry, and the result
            // can be smaller than the source.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + mask ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reads the first min(length, 32) values from the last of them back to the first, not the last
     * 32. With 40 values, index 31 is read first and 32..39 are ignored.
     */
    public long foldLongsReversed(long[] values) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 104593098;
        int mask = bits ^ 0x63bf6ca;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            // The cast folds both halves of the long into one int; 0x0000000100000002L folds to 3.
            // The multiply by acc applies to that int before the XOR with mix.
            int folded = mix ^ (int) (value ^ value >>> 32) * acc;
            if ((folded + folded) * 491 >= mask) {
                mask = (mask ^ mask) + (Integer.reverse(state) ^ acc);
                folded -= acc - folded;
            } else {
                acc -= (acc | acc) ^ acc & 0x72;
            }
            mix = folded - acc + (acc ^ mask);
            mask *= acc;
        }
        // Packs two ints into one long: the first expression fills the high 32 bits and acc the
        // low 32. Shift binds tighter than ^, and & binds tighter than ^. The 0xffffffffL mask
        // stops acc's sign from spreading: acc = -1 contributes 0x00000000FFFFFFFF, where the
        // unmasked value would flip every high bit.
        return (long) (Integer.rotateLeft(acc, 15) ^ mix ^ mask) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * A new Scrambler is built on every call. The result depends on its scramble output and on
     * state.
     */
    public int mixScrambled(int value) {
        int scrambled = new app.hash100.Scrambler().scramble(value);
        int key = state ^ scrambled;
        int mask = Integer.reverse(key) ^ 0x63bf842;
        int spread = 0x63bf842 ^ key * 104593474;
        int shift = key & 0x1f;
        int twist = spread - ((mask >> shift) - Integer.rotateLeft(spread, shift));
        for (int round = 0; round < 2; round++) {
            mask ^= twist * twist;
            twist ^= Integer.lowestOneBit(mask) ^ mask;
        }
        int blend = mask + (twist - key);
        int churn = Integer.rotateLeft(blend, blend & 0x1f) ^ (blend + key) * 127;
        int result;
        // key ^ key is zero, so this branch runs exactly when scrambled is negative.
        if ((key ^ key) > scrambled) {
            result = ((churn | key) ^ churn & 0x1d2) - ((churn | churn) ^ churn & 0x313);
            twist ^= state * churn;
        } else {
            result = key - (twist + churn);
        }
        int tail = (state + churn) * 287 ^ churn;
        return result ^ Integer.rotateLeft(twist, 9) ^ tail;
    }

    public int hashSeeded(String text, int seed) {
        int acc = seed ^ state;
        int reversed = Integer.reverseBytes(acc);
        int hash = 104593395;
        int mask = reversed ^ 0x63bf7f3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int pos = 0;
        while (pos < len) {
            char c = text.charAt(pos);
            for (int round = 4; round > 0; round--) {
                if ((acc ^ acc) > round) {
                    hash ^= hash + acc + (mask - hash);
                } else {
                    acc = hash ^ mask ^ mask * hash;
                }
            }
            int blend = ((mask | acc) ^ mask & 0x45) + (acc ^ Integer.highestOneBit(c));
            int current = state;
            int temp = blend + (Integer.reverseBytes(current) ^ blend ^ ((blend | current) ^ blend & 0x58));
            pos++;
            hash = temp * c;
            acc = temp * mask ^ ((temp | temp) ^ temp & 0x25);
        }
        return Integer.rotateLeft(hash, 11) - mask ^ acc;
    }

    /**
     * count is clamped to 0..64 and also seeds mixedState, so lists for different counts are not
     * guaranteed to share a prefix.
     */
    public List<Long> generateLongList(int count) {
        int mixedState = state ^ count;
        int reversed = Integer.reverse(mixedState);
        int acc = 104593218;
        int mask = reversed ^ 0x63bf742;
        List<Long> result = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            for (int round = 1; round >= 0; round--) {
                if (Integer.rotateLeft(acc, mask & 0x1f) >= acc) {
                    mask = mask + acc + (Integer.highestOneBit(acc) ^ mask);
                } else {
                    mask -= Integer.rotateRight(mixedState, round & 0x1f) - ((acc | acc) ^ acc & 0x3b7);
                }
            }
            int current = state;
            int top = mixedState >>> (current & 0x1f);
            Integer.highestOneBit(current);
            for (int round = 0; round < 3; round++) {
                mixedState = mask - mixedState - (mask + mask) * 509;
            }
            int spread = mask + (mask - mixedState);
            int mirrored = Integer.reverse(spread) ^ spread;
            int latest = state;
            acc = mirrored + (mixedState - latest) ^ top;
            mask = spread + (((acc | latest) ^ acc & 0x230) - Integer.rotateRight(mixedState, spread & 0x1f));
            result.add((long) (Integer.rotateLeft(acc, 23) + mask ^ mixedState) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * mask starts from the bit count of state ^ count, which is 0..32, and count enters nowhere
     * else except the limit. So two counts with equally many set bits in state ^ count give lists
     * where the shorter is a prefix of the longer. count is clamped to 0..64, and a negative count
     * gives an empty list.
     */
    public List<Long> generateSequence(int count) {
        int bits = Integer.bitCount(state ^ count);
        int acc = 104593554;
        int mask = bits ^ 0x63bf892;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int spread = (acc + mask) * 725;
            for (int round = 0; round < 4; round++) {
                int shifted = acc + round;
                if (shifted == round) {
                    spread += (mask | mask) ^ mask & 0x307;
                } else {
                    spread -= shifted ^ state * mask;
                }
            }
            int blend = spread - (spread ^ mask);
            mask = mask - blend ^ state * acc;
            Integer.reverse(index);
            for (int round = 0; round < 4; round++) {
                acc -= (acc | acc) ^ acc & 0xa8;
            }
            acc -= Integer.bitCount(state) ^ blend;
            result.add((long) (blend ^ Integer.rotateLeft(acc, 3) + mask) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * The result depends on seed, state and the length capped at 64, but not on which characters
     * the string holds. "ab" and "xy" hash equally.
     */
    public int hashLength(String source, int seed) {
        int acc = seed ^ state;
        int reversed = Integer.reverse(acc);
        int rotation = 104593623;
        int mask = reversed ^ 0x63bf8d7;
        if (source == null) {
            source = "";
        }
        int len = Math.min(source.length(), 64);
        for (int pivot = 0; pivot < len; pivot++) {
            source.charAt(pivot);
            int gap = rotation - acc;
            int drift = mask - (gap - gap);
            for (int scatter = 0; scatter < 3; scatter++) {
                if (acc * acc < rotation) {
                    acc ^= (drift >>> (state & 0x1f)) - (acc + rotation) * 243;
                } else {
                    acc = Integer.rotateRight(rotation, drift & 0x1f);
                }
            }
            mask = drift - (state + rotation) * 195;
            rotation += Integer.rotateRight(rotation, rotation & 0x1f) ^ acc >> (mask & 0x1f);
        }
        return Integer.rotateLeft(rotation, 21) - mask ^ acc;
    }

    /**
     * Output length equals the input length capped at 64. Input is read backwards from the 64th
     * character, and null gives "".
     */
    public String encodeChars(String data) {
        int mix = state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 104593232;
        int mask = reversed ^ 0x63bf750;
        if (data == null) {
            data = "";
        }
        int maxLen = Math.min(data.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int index = 0; index < maxLen; index++) {
            char pick = data.charAt(maxLen - 1 - index);
            int shifted = mask - Integer.rotateLeft(mix, pick & 0x1f);
            int spread = acc - (mix + acc) * 625;
            mix ^= (mix | spread) ^ mix & 0x2a;
            int blend = spread - ((pick + mix) * 593 - ((state | mix) ^ mix & 0x6a));
            mask = shifted + ((shifted + shifted) * 673 - shifted * mix);
            acc = blend + (blend + mask) * 573;
            // The output character is always in 32..95, space through underscore.
            out.append((char) (((Integer.rotateLeft(acc, 28) + mask ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    public long combineLongs(long[] values) {
        int mix = state;
        int reversed = Integer.reverse(mix);
        int acc = 104593148;
        int mask = reversed ^ 0x63bf6fc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int current = state;
            acc += (mix ^ current) + (mix - mix);
            int blend = (mix ^ acc + folded - (mask + mask) * 99) + acc * mask;
            if ((mask ^ current) >= acc) {
                blend = (current + mask) * 147;
            } else {
                mask += blend & 0x305 ^ blend;
            }
            mix = blend ^ folded * mask;
        }
        return (long) (Integer.rotateLeft(acc, 6) + mask ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int twistValue(int value) {
        int key = state ^ value;
        int mask = Integer.reverse(key) ^ 0x63bf8ce;
        int base = 104593614 + key ^ Integer.rotateLeft(key, value & 0x1f);
        int spread = mask ^ (key << (base & 0x1f)) + (key + base);
        int blend = base + ((Integer.lowestOneBit(base) ^ spread) - (key ^ key));
        int churn = spread + (key * blend + key * value);
        int doubled = key ^ blend + blend;
        int result;
        if (Integer.rotateLeft(churn, blend & 0x1f) == doubled) {
            int current = state;
            result = value ^ churn ^ (doubled ^ current);
            blend ^= current;
        } else {
            result = doubled - (value ^ churn ^ doubled + doubled);
        }
        return result ^ Integer.rotateLeft(blend, 1) - churn;
    }

    public int mergePair(int left, int right) {
        int key = right ^ left ^ state;
        int reversed = Integer.reverseBytes(key);
        int acc = 104592923;
        int mask = reversed ^ 0x63bf61b;
        for (int round = 0; round < 2; round++) {
            if (acc - round != key) {
                acc -= mask + acc - Integer.rotateRight(acc, key & 0x1f);
            } else {
                acc += mask - round;
            }
        }
        int zero = key - key;
        int spread = zero + ((Integer.reverseBytes(zero) ^ mask) - (zero << (mask & 0x1f)));
        int bits = Integer.bitCount(left) ^ spread ^ spread;
        int blend = mask * mask + (key + mask) * 643;
        return Integer.rotateLeft((bits ^ mask) + ((state | blend) ^ blend & 0x1e2), 27) + mask ^ blend;
    }

    public int combineValues(int a, int b) {
        int marker = b ^ a ^ state;
        int seedA = Integer.bitCount(marker) ^ 0x63bf95f;
        int crush = 104593759 - ((Integer.bitCount(104593759) ^ 0x63bf95f) + 104593759 * marker);
        for (int limitIndex = 0; limitIndex < 1; limitIndex++) {
            seedA += crush * a - (crush + seedA) * 863;
            crush ^= marker + marker;
        }
        Integer.rotateLeft(seedA, a & 0x1f);
        int rotation = crush & 0x1f;
        Integer.rotateRight(crush, rotation);
        int current = state;
        int folded = seedA ^ current;
        return folded + (folded - current) ^ Integer.rotateLeft(crush, 28) + ((crush >>> rotation) + (seedA ^ (crush - seedA ^ (folded ^ crush))) * folded);
    }

    public int stirValue(int value) {
        int[] weights = new int[2];
        int key = state ^ value;
        int reversed = Integer.reverse(key);
        int acc = 104593036;
        int mask = reversed ^ 0x63bf68c;
        weights[0] = (key + value) * 317;
        weights[1] = 25535;
        for (int index = 0; index < 2; index++) {
            key -= mask * 104593036 ^ (weights[index] + mask) * 557;
        }
        int spread = (mask - (Integer.rotateLeft(104593036, state & 0x1f) - (mask ^ value)) + key) * 413;
        // round runs 3, 2, 1, 0. On the last pass acc gains nothing, because both added terms are
        // zero, while key is still recomputed.
        for (int round = 3; round >= 0; round--) {
            key = ((spread | value) ^ spread & 0x83) + (acc + acc) * 575;
            acc = acc + round + spread * round;
        }
        int settled = key - (key - key);
        int blend = (acc ^ settled) + (settled + spread) * 913;
        return Integer.rotateLeft(blend, 29) + (spread ^ blend) ^ settled;
    }

    /**
     * Entries keep the source's iteration order. A null source gives an empty map, a null prefix
     * counts as empty, and null keys and values become "null".
     */
    public Map<String, String> renameEntries(Map<String, String> source, String prefix) {
        int mix = state;
        int bits = Integer.bitCount(mix);
        int acc = 104593803;
        int mask = bits ^ 0x63bf98b;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int rawHash = key.hashCode();
            mask ^= state + mix + (rawHash + mask);
            if (acc * mask <= mask) {
                mask -= (Integer.reverseBytes(acc) ^ mask) - mix * acc;
                mix += Integer.rotateLeft(mask, mask & 0x1f);
            } else {
                acc -= (mix | acc) ^ mix & 0x3a7;
            }
            int blend = mix + mix * mask;
            mix = blend ^ (mask ^ blend) + state * acc;
            // The hex suffix has 1 to 8 digits and no separator, so two entries can build the same
            // key, and the later one then replaces the earlier.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) ^ mix ^ mask), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one int per input element, for at most the first 32; null gives an empty array. acc,
     * key and state carry from element to element, so every output depends on all earlier
     * elements.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952497300;
        int key = bitCount ^ 0x38c5f494;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = acc ^ acc - acc + (Integer.highestOneBit(acc) ^ state);
            acc = step + (state - step);
            int branch;
            // A signed comparison after a wrapping multiply, so a large key + acc can turn
            // negative and pass for small values.
            if ((key + acc) * 657 <= value) {
                branch = Integer.rotateLeft(key, key & 0x1f) + ((state | acc) ^ acc & 0x35a);
                acc = (key >>> (value & 0x1f)) + (acc - key) ^ acc;
            } else {
                branch = state - (state ^ state ^ (state ^ acc));
            }
            int[] factors = new int[3];
            int squared = branch * branch ^ branch;
            int folded = squared ^ (squared + value ^ ((key | key) ^ key & 0xb4));
            int fieldSeed = this.seed;
            state = folded ^ ((key | folded) ^ key & 0x2a0) + (acc + fieldSeed);
            factors[0] = (acc + acc) * 195;
            factors[1] = (value + acc) * 497;
            factors[2] = fieldSeed * state;
            for (int round = 0; round < 3; round++) {
                key = Integer.rotateLeft(state, factors[round] & 0x1f) - (key + acc);
            }
            out[idx] = Integer.rotateLeft(acc, 16) - key ^ state;
        }
        return out;
    }

    /**
     * Copies every entry into a new map that keeps the input's iteration order. Each new key is
     * pref + original key + a hex digest. Null keys and values become the text "null" through
     * String.valueOf. If two derived keys coincide, the later entry replaces the earlier one.
     */
    public Map<String, String> digestMapKeys(Map<String, String> in, String pref) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952497455;
        int key = reverseBytes ^ 0x38c5f52f;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map before pref is normalized. A null pref then counts as
        // empty.
        if (in == null) return out;

        if (pref == null) pref = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int fieldSeed = this.seed;
            int base = state + (state - fieldSeed);
            int shift = acc & 0x1f;
            int mixed = base + ((acc << shift) + (Integer.reverseBytes(fieldSeed) ^ base));
            int currentSeed = this.seed;
            // Shift binds tighter than &, so this is (mixed << s) & 3, in 0..3. With the default
            // seed 117125, seed & 0x1f is 5, so the two low bits are always clear and branch is 0.
            int branch = mixed << (currentSeed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key += h + acc + Integer.rotateRight(mixed, shift);
                        } else {
                            acc ^= (acc ^ mixed) - (acc - currentSeed);
                        }
                    } else {
                        mixed -= key >>> (mixed & 0x1f);
                    }
                } else {
                    acc -= mixed - h;
                }
            } else {
                key -= (key >>> shift) + ((h | key) ^ key & 0x16e);
            }
            int accShift = acc & 0x1f;
            state = mixed - (acc >>> accShift);
            int delta = key - state;
            key += Integer.rotateRight(key, accShift) ^ delta;
            // toHexString prints the int as unsigned hex with no leading zeros, 1 to 8 digits; -1
            // gives "ffffffff" and 26 gives "1a". The digest has no fixed width, so different
            // original keys can still join into the same string.
            out.put(pref + k + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ key), String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int acc = 0x38c5f411 ^ Integer.reverse(state);
        int i = 0;
        int n;
        if (values == null) n = 0; else n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (; i < n; i++) {
            int v = values[i];
            Integer.reverseBytes(state);
            // Parses as rotateRight(state, v & 0x1f) ^ (state + state).
            int mixed = Integer.rotateRight(state, v & 0x1f) ^ state + state;

            int rounds = 3;
            // The body runs three times, with rounds 3, 2 and 1. rounds also feeds the mask in the
            // else branch.
            do {
                int fieldSeed = this.seed;
                if (acc << (fieldSeed & 0x1f) >= state) {
                    mixed += Integer.rotateLeft(state, fieldSeed & 0x1f) + ((acc | state) ^ acc & 0xa4);
                } else {
                    state = state & 0xed ^ (state | mixed) ^ ((mixed | rounds) ^ mixed & 0x3ab);
                }
            } while (--rounds > 0);

            int shifted = mixed - (mixed >> (acc & 0x1f));
            acc = acc * acc ^ state + state;
            out[i] = Integer.rotateLeft(shifted, 18) - acc ^ state;
        }
        return out;
    }

    /**
     * Same counting rules as countStrings, with a different digest for the suffix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496559;
        int key = bitCount ^ 0x38c5f1af;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }

            int mixed = key ^ (key << (key & 0x1f)) + (acc - h);
            int rolled = acc - (mixed - mixed);
            int rounds = 3;
            // next is taken before the check, so the body runs three times.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mixed = (Integer.bitCount(h) ^ rolled) + rolled * state;
                rolled ^= Integer.rotateLeft(rolled, mixed & 0x1f);
                rounds = next;
            }
            // Parses as 3 & (state >>> s), giving 0..3. Values 2 and 3 share the first branch.
            int branch = 3 & state >>> (rolled & 0x1f);
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state += (Integer.reverse(rolled) ^ rolled) - (Integer.highestOneBit(this.seed) ^ state);
                } else {
                    mixed += (mixed ^ h) - (Integer.reverseBytes(mixed) ^ state);
                }
            } else {
                mixed ^= (rolled | mixed) ^ rolled & 0x212;
            }
            key = mixed ^ rolled << (h & 0x1f);
            acc = rolled - (rolled << (this.seed & 0x1f));

            String raw = arr[i];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + key ^ state) & 0x1f);

            Integer cur = out.get(name);
            if (cur != null) {
                total = 1 + cur.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * Same copying rules as digestMapKeys: insertion order, "null" for null keys and values, later
     * duplicates replace earlier ones.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> in, String pref) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952496950;
        int key = reverseBytes ^ 0x38c5f336;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (pref == null) pref = "";

        for (Map.Entry<String, String> e : in.entrySet())
        {
            String name = String.valueOf(e.getKey());
            int h = name.hashCode();
            state = key - state;
            int lowMixed = key ^ (Integer.lowestOneBit(state) ^ state);
            int shift = state & 0x1f;
            int mixed = lowMixed ^ ((state | state) ^ state & 0x2e9) - Integer.rotateRight(state, shift);
            int fieldSeed = this.seed;
            int stepped = (acc ^ (mixed >> (h & 0x1f)) + (acc ^ acc)) - (((mixed | state) ^ mixed & 0x2dd) - (state + fieldSeed));
            key = mixed - (((state | fieldSeed) ^ state & 0x33c) - (state + stepped) * 139);
            acc = stepped + Integer.rotateLeft(key, key & 0x1f);
            Integer.rotateRight(acc, shift);
            for (int round = 0; round < 2; round++) {
                key -= (this.seed + state) * 723;
            }

            String hashedKey = pref + name + Integer.toHexString(Integer.rotateLeft(acc, 10) + key ^ state);
            out.put(hashedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int[] mixIntsForward(int[] a) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952496904;
        int key = reverse ^ 0x38c5f308;
        int i = 0;
        int n;
        if (a == null) n = 0; else n = Math.min(a.length, 32);

        int[] out = new int[n];
        for (; i < n; i++) {
            int v = a[i];
            int mixed = state - (((state | v) ^ state & 0x12a) + (acc + key) * 733);
            // Equals key, because the acc terms cancel.
            int base = acc ^ (key ^ acc);
            int rounds = 3;
            // Three rounds. key feeds back into itself each round.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int sum = key + (base ^ v);
                key = (sum + sum) * 53 + this.seed * mixed;
                rounds = next;
            }
            int folded = key ^ base + mixed;
            key = folded * folded;
            state = mixed + (mixed >>> (key & 0x1f));
            acc = (mixed | folded) ^ mixed & 0x38a ^ Integer.highestOneBit(v);
            out[i] = Integer.rotateLeft(acc, 20) - key ^ state;
        }
        return out;
    }

    /**
     * A pure function of n and seed. The loop body runs three times.
     */
    public int roundMix(int n) {
        int key = Integer.reverseBytes(seed ^ n) ^ 0x38c5f2e1;
        Integer.lowestOneBit(952496865);
        int mixed = (key + 952496865) * 141;
        int base = 952496865 - (mixed - seed);
        int rounds = 3;
        do {
            mixed ^= (key | base) ^ key & 0x77 ^ (Integer.reverseBytes(seed) ^ base);
            key += (seed + mixed) * 25 - (mixed + base);
        } while (--rounds > 0);
        return Integer.rotateLeft((base ^ (key ^ key ^ (key ^ base))) - (Integer.lowestOneBit(n) ^ mixed), 16) ^ mixed ^ key;
    }

    public int branchMix(int value) {
        int state = seed ^ value;
        int key = Integer.reverseBytes(state) ^ 0x38c5f4f3;
        // Built only from constants, so base is the same on every call.
        int base = 0x38c5f4f3 ^ Integer.reverse(952497395);
        int mixed;
        // Holds exactly when value is nonzero: bitCount(value) ^ state equals state only when
        // bitCount(value) is 0, and that happens only for value 0.
        if ((Integer.bitCount(value) ^ state) != state) {
            key += key + key;
            mixed = (key + key) * 213 + (Integer.reverse(key) ^ state) ^ base;
        } else {
            mixed = (base >>> (state & 0x1f)) + base;
        }
        int delta = key - (state + state ^ (key ^ state));
        // Multiplication binds tighter than &, so branch is 0..3. Values 2 and 3 both take the
        // first branch.
        int branch = (mixed + delta) * 85 & 3;
        if (branch != 0) {
            if (branch != 1) {
                state += Integer.highestOneBit(seed) ^ state ^ state + mixed;
            } else {
                state ^= state << (seed & 0x1f);
            }
        } else {
            delta ^= mixed >> (mixed & 0x1f);
        }
        int folded = state - (state ^ delta);
        return Integer.rotateLeft(mixed, 16) ^ folded ^ delta;
    }

    /**
     * Returns the gcd of |x| + a and |y| + b, where a and b are 1..256 taken from the mixed state,
     * XORed with a digest.
     */
    public long gcdDigest(int x, int y) {
        int[] terms = new int[4];
        int mixed = x ^ y ^ seed;
        int key = Integer.reverse(mixed) ^ 0x38c5f32c;
        int squared = key ^ (key * key ^ 0x38c5f22c);
        int base = 952496940 + (squared + mixed ^ ((0x38c5f32c | squared) ^ 0x324));
        terms[0] = mixed ^ x;
        terms[1] = base ^ squared;
        terms[2] = mixed ^ squared;
        terms[3] = base << (mixed & 0x1f);
        // Each term feeds into mixed in order, so reordering terms changes the result.
        for (int idx = 0; idx < 4; idx++) {
            int term = terms[idx];
            mixed += mixed + term - (term + squared) * 559;
        }
        int tail = (base | squared) ^ squared & 0x369;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Each
        // operand is at least 1, because (bits & 0xff) + 1 adds 1..256.
        long first = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long second = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = first;
            first = second;
            // The zero test comes before %, so the modulus never divides by zero. Example: 12 and
            // 18 step to (18, 12), then (12, 6), then (6, 0), and the method returns 6 XOR the
            // digest.
            if (first == 0L) {
                // The int digest is sign-extended when XORed into the long, so a negative digest
                // flips all upper 32 bits of the gcd.
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 28) + squared);
            }
            second = previous % first;
        }
    }

    public int shiftMix(int x, int y) {
        int mixed = y ^ x ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x38c5f42c;
        int round = 0;
        int rounds;
        while (true) {
            // rounds is set to 3 on every pass, including the pass that breaks, so the second loop
            // always starts with three rounds.
            rounds = 3;
            if (round >= 3) {
                break;
            }
            // Subtracts the constant three times in total.
            key -= 952497196;
            round++;
        }
        int shifted = key ^ mixed ^ mixed << 12;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int shift = shifted & 0x1f;
            // False when shift is 0, or when key looks the same after rotation, such as 0 or -1.
            if (Integer.rotateRight(key, shift) != key) {
                shifted -= mixed >> shift;
            } else {
                key -= shifted << (next & 0x1f);
            }
            rounds = next;
        }
        int folded = key - ((key | x) ^ key & 0x2b4);
        int scaled = mixed - (folded + mixed) * 661;
        int result = folded - ((x + shifted) * 215 + (shifted + scaled));
        return (seed | result) ^ result & 0x224 ^ (scaled ^ scaled) ^ scaled ^ Integer.rotateLeft(shifted, 14) ^ result;
    }

    /**
     * Walks the first 32 values from last to first. Each stored number is value ^ key, not the raw
     * input, filed under a bucket 0..14. The TreeMap iterates buckets in ascending order, and only
     * buckets that are used appear.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496627;
        int key = bitCount ^ 0x38c5f1f3;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; idx < count; idx++) {
            // Reads from the end, so the first stored entry comes from the last input element.
            int value = values[count - 1 - idx];
            int mixed = acc + (key ^ value);
            if (Integer.rotateLeft(state, key & 0x1f) > mixed) {
                int reversed = Integer.reverse(mixed) ^ key;
                state = state << (this.seed & 0x1f) ^ reversed;
            } else {
                key -= mixed * key + (mixed >> (this.seed & 0x1f));
            }
            int stepped = state + ((this.seed | mixed) ^ mixed & 0x38d);
            acc = mixed ^ stepped + mixed;
            state = stepped ^ key * value;
            // Clearing the sign bit keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(acc, 3) - key ^ state) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Same gcd contract as gcdDigest: both operands are at least 1, and the digest is
     * sign-extended into the long.
     */
    public long gcdBranchDigest(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 952496879;
        int key = reverse ^ 0x38c5f2ef;
        int stepped = key ^ (key >>> (key & 0x1f)) - (Integer.reverseBytes(x) ^ key);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // next runs 3, 2, 1, 0 across the four rounds.
            if (mixed >>> (mixed & 0x1f) <= next) {
                stepped += Integer.rotateRight(stepped, acc & 0x1f) ^ acc * x;
            } else {
                acc += (Integer.lowestOneBit(mixed) ^ mixed) - ((stepped | next) ^ stepped & 0x199);
            }
            rounds = next;
        }
        int folded = acc - mixed ^ (mixed ^ acc);
        int branch;
        if (((acc | acc) ^ acc & 0x2ba) <= x) {
            acc += Integer.rotateRight(stepped, seed & 0x1f) - (Integer.reverseBytes(seed) ^ folded);
            branch = stepped - (Integer.rotateRight(folded, x & 0x1f) + (acc + acc) * 127);
        } else {
            branch = stepped ^ Integer.rotateLeft(folded, acc & 0x1f) - (folded + acc) * 899;
        }
        int result = acc - branch + (Integer.reverseBytes(seed) ^ branch);
        long first = Math.abs((long) x) + (result & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (result ^ Integer.rotateLeft(acc, 10) ^ branch);
            }
            second = previous % first;
        }
    }

    /**
     * Same gcd contract as gcdDigest.
     */
    public long gcdShiftDigest(int x, int y) {
        int mixed = x ^ y ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 952497066;
        int key = bitCount ^ 0x38c5f3aa;
        // Two rounds. The condition is re-evaluated against the updated acc each time.
        for (int round = 0; round < 2; round++) {
            acc ^= mixed >> (mixed & 0x1f) == acc ? acc * mixed : (key + acc) * 787;
        }
        int delta = mixed ^ acc - x;
        int stepped = acc + (Integer.highestOneBit(acc) ^ delta);
        if ((stepped + key) * 321 <= delta) {
            int shift = delta & 0x1f;
            int rotated = delta + (Integer.rotateRight(key, shift) - Integer.rotateRight(delta, shift));
            delta = rotated - (Integer.reverse(rotated) ^ key ^ (Integer.reverse(seed) ^ rotated));
        } else {
            stepped += key + x ^ (Integer.lowestOneBit(stepped) ^ delta);
        }
        int shiftedKey = key + (key >>> (key & 0x1f));
        int product = delta * shiftedKey ^ shiftedKey * x;
        long first = Math.abs((long) x) + (product & 0xff) + 1L;
        long second = Math.abs((long) y) + (stepped & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (product ^ Integer.rotateLeft(stepped, 11) ^ shiftedKey);
            }
            second = previous % first;
        }
    }

    /**
     * Characters are consumed from index length - 1 down to 0. Null counts as empty and returns a
     * digest of the starting state, which depends on salt and seed.
     */
    public int hashReversed(String text, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 952496726;
        int key = reverse ^ 0x38c5f256;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            // Parses as (acc >>> s) & 3. Values 2 and 3 share the first branch.
            int branch = acc >>> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = key << (ch & 0x1f) ^ seed + state;
                } else {
                    key += key - key;
                }
            } else {
                state += acc + acc ^ (Integer.reverse(ch) ^ state);
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((acc | acc) ^ acc & 0x3a7) <= acc) {
                    acc -= (acc | key) ^ acc & 0x39e ^ (seed + key) * 817;
                } else {
                    key -= key ^ state;
                }
                rounds = next;
            }
            int shifted = state ^ (state << (ch & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
            int delta = acc - seed - (acc ^ Integer.reverseBytes(acc));
            int product = shifted + shifted * key;
            acc = (Integer.highestOneBit(seed) ^ product) + delta;
            state = product ^ product >>> (product & 0x1f);
        }
        return Integer.rotateLeft(acc, 17) - key ^ state;
    }

    /**
     * Like splitByHash, reads back to front, so each part is reversed. Parts are never empty. A
     * cut follows whenever the digest's low bit is 0.
     */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952497422;
        int key = bitCount ^ 0x38c5f50e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int rounds = 2;
            // The body runs with rounds 2 and then 1.
            do {
                if (key + rounds >= rounds) {
                    acc ^= state * state;
                } else {
                    state += (state | state) ^ state & 0xf4 ^ Integer.rotateLeft(key, state & 0x1f);
                }
            } while (--rounds > 0);
            int mixed = key ^ key * state - Integer.rotateLeft(acc, state & 0x1f);
            state ^= Integer.lowestOneBit(mixed) ^ state ^ (Integer.reverse(mixed) ^ mixed);
            key = mixed - (mixed + state + (acc - this.seed)) ^ ch;
            current.append(ch);
            if (((Integer.rotateLeft(acc, 7) + key ^ state) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * out[i] is the wrapping long sum of the first i + 1 terms, for at most 32 values. Null gives
     * an empty array.
     */
    public long[] runningSums(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952497208;
        int key = reverse ^ 0x38c5f438;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {
                if (((this.seed | key) ^ key & 0x25b) == state) {
                    state += acc - state ^ (Integer.lowestOneBit(value) ^ state);
                } else {
                    acc += (state + state) * 469 + (key & 0x345 ^ (key | round));
                }
            }
            int mixed = key + (Integer.lowestOneBit(value) ^ state) - (acc << (state & 0x1f));
            int rounds = 3;
            do {
                if (Integer.rotateRight(mixed, mixed & 0x1f) == mixed) {
                    mixed = (acc ^ value) - (mixed >> (value & 0x1f));
                } else {
                    mixed -= ((mixed | acc) ^ mixed & 0xe4) - (acc - this.seed);
                }
            } while (--rounds > 0);
            int stepped = acc + ((Integer.lowestOneBit(state) ^ mixed) + (state ^ mixed));
            key = (stepped + state) * 687 - (mixed ^ Integer.reverse(state));
            acc = stepped + (state ^ key ^ (stepped ^ state));
            // Parses as ((long) digest << 32) ^ (acc & 0xffffffffL). The upper half comes from the
            // digest and the lower half from acc read as unsigned. sum is a long and wraps
            // silently on overflow.
            sum += (long) (Integer.rotateLeft(acc, 22) - key ^ state) << 32 ^ acc & 0xffffffffL;
            out[idx] = sum;
        }
        return out;
    }

    public int foldInt(int value) {
        int state = value ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496760;
        int key = (bitCount ^ 0x38c5f278) + ((state | 0x38c5f278) ^ state & 0x197);
        for (int round = 0; round < 3; round++) {
            if (Integer.rotateRight(key, state & 0x1f) >= acc) {
                acc = Integer.bitCount(acc) ^ key;
            } else {
                state += acc - seed;
            }
        }
        int mixed = key - ((Integer.lowestOneBit(state) ^ key) - (key >>> (state & 0x1f)));
        int low = Integer.lowestOneBit(seed) ^ acc;
        int shift = mixed & 0x1f;
        int stepped = acc ^ low + (mixed >>> shift);
        int product = state * mixed;
        int result;
        if (Integer.rotateRight(stepped, stepped & 0x1f) < product) {
            result = stepped + ((seed | product) ^ product & 0x33 ^ mixed - mixed);
            mixed ^= Integer.rotateLeft(product, shift);
        } else {
            result = stepped - (stepped + stepped);
        }
        return product ^ Integer.rotateLeft(result, 10) ^ mixed;
    }

    /**
     * Output character i comes from input character length - 1 - i. Characters fall in 32..95.
     */
    public String mixStringReversed(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 952497071;
        int key = reverseBytes ^ 0x38c5f3af;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int mixed = state - ((key | key) ^ key & 0x335 ^ acc >>> (state & 0x1f));
            key ^= acc >> (mixed & 0x1f) ^ (this.seed ^ key);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((key ^ mixed) == key) {
                    acc ^= key >> (mixed & 0x1f);
                } else {
                    int salted = this.seed ^ acc;
                    mixed = Integer.rotateRight(mixed, mixed & 0x1f) + salted;
                }
                rounds = next;
            }
            state = mixed + ((ch + mixed) * 757 ^ this.seed + acc);
            acc += (state + state) * 33;
            for (int round = 0; round < 2; round++) {
                int stepped = acc - (this.seed ^ key ^ ((key | acc) ^ key & 0x3aa));
                acc = stepped ^ key + stepped;
            }
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 11) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes the first 32 values, then sorts the mixed results. Positions in the output no longer
     * match positions in the input.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952497239;
        int key = reverse ^ 0x38c5f457;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shift = value & 0x1f;
            int rotated = acc - (Integer.rotateRight(key, shift) + Integer.rotateRight(state, key & 0x1f));
            for (int round = 0; round < 2; round++) {
                if ((state ^ state) != 22) {
                    key += (key | state) ^ key & 0x259;
                } else {
                    state += rotated * state;
                }
            }
            int zero = rotated ^ rotated;
            state ^= zero - value ^ (Integer.bitCount(zero) ^ zero);
            if (Integer.rotateRight(zero, zero & 0x1f) != zero) {
                int fieldSeed = this.seed;
                int delta = key ^ zero - fieldSeed;
                key = delta ^ (delta ^ delta) + (fieldSeed ^ delta);
            } else {
                zero ^= zero * state;
            }
            key = Integer.rotateRight(state, shift) - key * zero;
            acc = zero ^ (key ^ state);
            out[idx] = Integer.rotateLeft(acc, 7) + key ^ state;
        }
        // selection sort, descending or ascending
        int next;
        // Selection sort over at most 32 entries. Each pass moves the best remaining value to
        // start. A count of 0 or 1 leaves out as it is.
        for (; start < count; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                // The strict comparison keeps the earliest of equal values as best. A swap with
                // itself when best == start is harmless.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Walks the first 32 values in order and files value ^ key under a bucket 0..13 in
     * ascending-key order.
     */
    public Map<Integer, List<Integer>> bucketForward(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 952497467;
        int key = reverseBytes ^ 0x38c5f53b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int shifted = key >>> (value & 0x1f);
            int mixed = key ^ shifted - acc - Integer.rotateLeft(shifted, seed & 0x1f);
            if (shifted * value != 17) {
                acc = acc - (Integer.rotateRight(acc, seed & 0x1f) - (acc - value)) - shifted * mixed;
            } else {
                acc ^= (mixed + mixed) * 855;
            }
            int stepped = mixed + (shifted + value) * 465;
            Integer.rotateLeft(acc, shifted & 0x1f);
            // The added rotation is the same every round, so only stepped changes across rounds.
            for (int round = 0; round < 4; round++) {
                int rotateRight = Integer.rotateRight(shifted, seed & 0x1f);
                stepped = (stepped + seed) * 13 + rotateRight;
            }
            int folded = shifted - stepped * stepped;
            key = (stepped + folded) * 805 ^ (folded ^ value);
            int bucket = ((folded ^ Integer.rotateLeft(acc, 24) ^ key) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Same gcd contract as gcdDigest.
     */
    public long gcdRoundDigest(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 952496973;
        int key = reverseBytes ^ 0x38c5f34d;
        int stepped;
        // 952496973 equals 0x38c5f34d, so this holds only when mixed is 0, that is when x ^ y
        // equals seed.
        if ((0x38c5f34d ^ mixed) == 952496973) {
            stepped = mixed - (key + key - (Integer.reverse(key) ^ key));
            acc = 952496973 - ((stepped | stepped) ^ stepped & 0x7c);
        } else {
            // + binds tighter than ^, so this is mixed ^ ((bitCount ^ key) + (mixed - seed)).
            stepped = mixed ^ (Integer.bitCount(952496973) ^ key) + (mixed - this.seed);
        }
        int salted = key ^ (key + acc) * 979;
        int state = this.seed;
        int scaled = stepped - (stepped + state) * 843;
        int shifted = (scaled << (state & 0x1f)) + (salted ^ Integer.reverseBytes(acc));
        int folded = (Integer.reverseBytes(shifted) ^ shifted) + (Integer.reverseBytes(acc) ^ scaled);
        for (int round = 0; round < 3; round++) {
            if (((folded | scaled) ^ folded & 0x2fb) >= scaled) {
                acc -= (folded + scaled) * 409 + (Integer.highestOneBit(x) ^ acc);
            } else {
                acc ^= (folded + round) * 29 + (acc ^ acc);
            }
        }
        long first = Math.abs((long) x) + (scaled & 0xff) + 1L;
        long second = Math.abs((long) y) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (scaled ^ Integer.rotateLeft(acc, 10) + folded);
            }
            second = previous % first;
        }
    }

    /**
     * One output character per input character, in order, each in 32..95.
     */
    public String mixStringForward(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496739;
        int key = bitCount ^ 0x38c5f263;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int fieldSeed = this.seed;
            int mixed = acc - ((state + fieldSeed) * 251 ^ (acc + ch) * 181);
            state = (fieldSeed + mixed) * 891 - (key - mixed);
            int stepped = mixed + (state + ch) * 773;
            int rounds = 3;
            do {
                int shift = key & 0x1f;
                if (key >>> shift <= stepped) {
                    state += (key | stepped) ^ key & 0x27f;
                } else {
                    stepped = Integer.rotateLeft(stepped, shift) + (state - state);
                }
            } while (--rounds > 0);
            key -= (stepped | stepped) ^ stepped & 0x3ad;
            acc = stepped ^ (stepped - ch ^ key - this.seed);
            // map into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 31) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same copying rules as digestMapKeys.
     */
    public Map<String, String> foldMapKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952496713;
        int key = reverse ^ 0x38c5f249;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (state - acc == 16) {
                    key ^= state + key;
                } else {
                    acc = state + next;
                }
                rounds = next;
            }
            key ^= Integer.rotateLeft(key, state & 0x1f) ^ (Integer.reverseBytes(acc) ^ acc);
            int high = state + (Integer.highestOneBit(hashCode) ^ state);
            state = high - Integer.rotateRight(high, hashCode & 0x1f);
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ key), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same counting rules as countStrings, with a different digest for the suffix.
     */
    public Map<String, Integer> countSaltedStrings(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952496660;
        int key = bitCount ^ 0x38c5f214;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int mixed = acc + ((Integer.bitCount(this.seed) ^ key) + (key - key));
            int delta = state - ((Integer.reverse(hash) ^ state) + (this.seed + key));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // next is 1 and then 0.
                if (mixed << (next & 0x1f) >= next) {
                    key -= (mixed + mixed) * 431 + Integer.rotateLeft(mixed, hash & 0x1f);
                } else {
                    mixed += this.seed + mixed ^ (delta ^ mixed);
                }
                rounds = next;
            }
            int branch = delta >>> (key & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        delta += key - key - Integer.rotateRight(key, this.seed & 0x1f);
                    } else {
                        key ^= key << (mixed & 0x1f) ^ Integer.rotateLeft(delta, this.seed & 0x1f);
                    }
                } else {
                    delta ^= (Integer.lowestOneBit(key) ^ delta) - mixed * hash;
                }
            } else {
                key -= (key ^ delta) + key * key;
            }
            int scaled = (hash + delta) * 173;
            int fieldSeed = this.seed;
            acc = mixed ^ (scaled ^ delta >> (fieldSeed & 0x1f));
            int stepped = delta + (acc - delta ^ (fieldSeed + key) * 47);
            state = stepped ^ stepped + acc;
            String raw = items[idx];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) - key ^ state) & 0x1f);
            Integer current = out.get(name);
            if (current != null) {
                total = 1 + current.intValue();
            }
            out.put(name, total);
        }
        return out;
    }

    /**
     * One byte per input byte, for at most 32. salt is folded into the starting state.
     */
    public byte[] foldBytes(byte[] data, int salt) {
        int state = salt ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952497049;
        int key = reverse ^ 0x38c5f399;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            byte value = data[idx];
            int rotated = key ^ Integer.rotateRight(key, key & 0x1f);
            acc = this.seed * state - Integer.rotateRight(acc, acc & 0x1f);
            int fieldSeed = this.seed;
            int masked = rotated - ((rotated | fieldSeed) ^ rotated & 0xdd);
            int salted = acc ^ state;
            key = masked + (((masked | value) ^ masked & 0x118) + ((fieldSeed | masked) ^ masked & 0x3c5)) + salted;
            int branch = ((key | acc) ^ key & 0x2f0) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= state * key;
                } else {
                    state += value * state ^ salted;
                }
            } else {
                key ^= key + state - (state ^ state);
            }
            out[idx] = (byte) (Integer.rotateLeft(acc, 16) - key ^ state);
        }
        return out;
    }

    public int[] reverseMixInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 952496711;
        int key = reverse ^ 0x38c5f247;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.reverse(this.seed);
            for (int round = 0; round < 4; round++) {
                acc -= (key | key) ^ key & 0x14c;
            }
            int mixed = state - (Integer.reverse(value) ^ state) + (Integer.reverseBytes(acc) ^ acc ^ ((acc | acc) ^ acc & 0x2cd));
            int rounds = 2;
            // next is 1 and then 0, so mixed gains 1 in total and key ends as acc - seed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key = acc - this.seed;
                mixed += next;
                rounds = next;
            }
            state = mixed - (acc + acc) * 271;
            acc = Integer.rotateLeft(acc, acc & 0x1f);
            out[idx] = Integer.rotateLeft(acc, 15) ^ state ^ key;
        }
        return out;
    }

    /**
     * The result depends on IntHasher's mixWord of value. A new hasher is created on each call.
     */
    public int externalMix(int value) {
        int hashed = new app.hash30.IntHasher().mixWord(value);
        int state = seed ^ hashed;
        int reverse = Integer.reverse(state);
        int mixed = state ^ ((reverse ^ 0x38c5f25e) << 30) - (Integer.lowestOneBit(hashed) ^ 0x38c5f25e);
        int key = 0xdb3f4472 ^ reverse;
        int acc = mixed ^ Integer.rotateRight(952496734, seed & 0x1f);
        int rounds = 3;
        do {
            acc += acc - key + (seed ^ acc);
            key ^= acc - rounds + (key >>> (rounds & 0x1f));
        } while (--rounds > 0);
        return acc ^ Integer.rotateLeft(952496734, 27) - (key - ((0x38c5f25e | key) ^ 0xa));
    }

    /**
     * Each term XORs into mixed in order, and the terms are computed before the loop from the
     * starting mixed.
     */
    public int tripleMix(int x, int y) {
        int[] terms = new int[3];
        int mixed = y ^ x ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x38c5f286;
        int base = 952496774 - Integer.rotateLeft(mixed, x & 0x1f);
        terms[0] = key - seed;
        terms[1] = (mixed + mixed) * 297;
        terms[2] = mixed ^ key;
        for (int idx = 0; idx < 3; idx++) {
            mixed ^= base - terms[idx];
        }
        int folded = (key ^ (mixed ^ x ^ (Integer.reverse(seed) ^ base)) ^ (Integer.highestOneBit(mixed) ^ base) - ((x | base) ^ base & 0x1a1))
                + ((Integer.reverse(base) ^ mixed) + (mixed ^ mixed));
        return mixed ^ Integer.rotateLeft(base, 5) - folded;
    }

    /**
     * Walks the first 32 values from last to first into buckets 0..3. Each stored number is value
     * ^ key.
     */
    public Map<Integer, List<Integer>> bucketQuarters(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 952497249;
        int key = bitCount ^ 0x38c5f461;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int mixed = (key ^ (acc - key ^ (Integer.reverse(value) ^ state))) + (state * acc ^ ((acc | value) ^ acc & 0x31b));
            key = mixed ^ mixed << (acc & 0x1f);
            // key does not change in the loop, so state drops by 4 * key.
            for (int round = 0; round < 2; round++) {
                state -= key + key;
            }
            int fieldSeed = this.seed;
            int stepped = state - fieldSeed + fieldSeed * key;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key + key >= next) {
                    state ^= (stepped ^ value) - (state - key);
                } else {
                    stepped += (this.seed + state) * 837;
                }
                rounds = next;
            }
            acc = stepped + value;
            int bucket = ((Integer.rotateLeft(acc, 16) - key ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * A null input is treated as empty. Only the first 64 characters set the number of rounds.
     */
    public int mixString(String input, int n) {
        int h = n ^ seed;
        int reverse = Integer.reverse(h);
        int s = 336044404;
        int t = reverse ^ 0x1407a174;
        if (input == null) input = "";
        // Characters past index 63 have no effect, so strings that share their first 64 characters
        // give the same result.
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int low = h ^ (Integer.lowestOneBit(h) ^ h);
            // Masking with 0x1f keeps the distance in 0..31. Java shifts and
            // Integer.rotateLeft/rotateRight already use only the low five bits of the distance,
            // so the mask makes that range explicit without changing the value. All arithmetic
            // here wraps modulo 2^32 and never throws. Replacing it with exact arithmetic would
            // make ordinary inputs fail.
            h = low - (Integer.rotateLeft(s, low & 0x1f) - Integer.rotateRight(t, seed & 0x1f));
            s = (h + t) * 13;
            t += t + t;
        }
        // Binary + binds tighter than ^, so this is (rotateLeft(s, 15) + t) ^ h. Every mixing
        // expression in this class depends on Java's precedence: shifts over &, & over ^, ^ over
        // |. Adding parentheses that regroup an expression changes the output.
        return Integer.rotateLeft(s, 15) + t ^ h;
    }

    public int mixStringSigned(String input, int n) {
        // n is folded in once through h, so n and the field seed interact only by XOR at the
        // start.
        int h = n ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 336044550;
        int t = reverseBytes ^ 0x1407a206;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int step;
            if (h + s <= s) {
                step = h + seed ^ t;
                h = (s | c) ^ s & 0x3bd;
            } else {
                step = t + (seed * h + (s + s));
            }
            int d = s ^ s - s;
            t = step + ((step + d) * 929 + Integer.rotateRight(d, d & 0x1f));
            s = d + t ^ c;

            for (int round = 0; round < 2; round++) {
                t ^= Integer.rotateRight(s, h & 0x1f);
                h -= seed ^ h;
            }
        }
        return Integer.rotateLeft(s, 1) - t ^ h;
    }

    public long pairGcdMix(int a, int b) {
        int h = a ^ b ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0x1407a293;
        int s = 336044691 + (t + 336044691 ^ h >> (t & 0x1f));

        int branch = (Integer.bitCount(h) ^ t) & 3;
        if (branch != 0) {
            if (branch != 1) {
                t = Integer.reverseBytes(t) ^ s;
            } else {
                h ^= h + s ^ Integer.rotateRight(h, this.seed & 0x1f);
            }
        } else {
            s -= (s + h) * 929;
        }

        int u = h + (h - a);
        int v = s ^ (u ^ a);
        int w = v ^ (v + a) * 509 + u * a;

        for (int round = 1; round >= 0; round--) {
            int seed = this.seed;
            w -= seed + u ^ t * seed;
            u = u * t + (Integer.reverse(round) ^ w);
        }

        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(w, 10) + t);
            }
            right = prev % left;
        }
    }

    public int[] sortIntsSelect(int[] in, boolean isDescending) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int h = 336044896;
        int t = bitCount ^ 0x1407a360;
        // A null array, or the elements past index 31, contribute nothing, and the output length
        // equals the number of elements read. The input array is only read.
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[4];
            int v = in[i];
            parts[0] = Integer.highestOneBit(this.seed) ^ h;
            parts[1] = t - v;
            parts[2] = seed * v;
            parts[3] = (h + this.seed) * 477;
            for (int p = 0; p < 4; p++) {
                int part = parts[p];
            }
            Integer.lowestOneBit(t);
            seed = Integer.rotateRight(t, this.seed & 0x1f);
            int shift = t & 0x1f;
            h = Integer.rotateRight(t, shift);
            int branch = (Integer.reverse(seed) ^ h) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t -= Integer.reverseBytes(seed) ^ t;
                        } else {
                            h = seed ^ h;
                        }
                    } else {
                        h -= this.seed ^ t;
                    }
                } else {
                    t ^= seed >>> shift ^ h - this.seed;
                }
            } else {
                h += Integer.rotateLeft(t, v & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 9) ^ seed ^ t;
        }

        // Selection sort over at most 32 values, so at most 32 * 31 / 2 = 496 comparisons. The
        // strict comparison keeps the earliest of equal extremes. The swap runs even when insIdx
        // == i, which leaves the array unchanged. The sorted values are the derived values, not
        // the inputs.
        int insIdx;
        for (int i = 0; i < n; i++) {
            insIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (isDescending
                        ? out[j] > out[insIdx]
                        : out[j] < out[insIdx]) {
                    insIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[insIdx];
            out[insIdx] = tmp;
        }
        return out;
    }

    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int h = Integer.reverse(seed) ^ 0x1407a353;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            int branch = ((seed | h) ^ seed & 0xac) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        seed ^= h + 336044883 + (seed + 336044883) * 601;
                    }
                } else {
                    seed -= Integer.lowestOneBit(seed) ^ 0x1407a353;
                }
            } else {
                h -= (336044883 >>> (hash & 0x1f)) + (h - seed);
            }

            int d = seed - ((this.seed ^ h) + 336044883 * seed);
            h -= (hash + h) * 421 ^ Integer.rotateLeft(h, d & 0x1f);
            int fieldSeed = this.seed;
            int r = (d >> (fieldSeed & 0x1f)) - (d >>> (fieldSeed & 0x1f));
            seed = h << (h & 0x1f) ^ ((r | 0x1407a353) ^ r & 0x2cb);

            // As in prefixMapKeys, a repeated output key keeps its first position and takes the
            // last value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(336044883, 21) ^ seed ^ h),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    public int mixStringFinal(String s, int k) {
        int h = k ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 336044465;
        int t = reverseBytes ^ 0x1407a1b1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            h ^= s.charAt(len - 1 - i);
            int shift = t & 0x1f;
            m = (m ^ h * h + (t ^ h)) + Integer.rotateRight(t, shift);
            int u = h + ((h >>> (seed & 0x1f)) - (t + m) * 517);
            for (int j = 0; j < 3; j++) {
                m ^= (t | m) ^ t & 0x39c;
            }
            h = u + (Integer.reverseBytes(t) ^ u);
            int branch = m - t & 3;
            int add;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= Integer.bitCount(t) ^ m;
                    } else {
                        t += (m >>> shift) - (h + t);
                    }
                } else {
                    add = h - h;
                    m += add;
                }
            } else {
                add = Integer.rotateRight(h, m & 0x1f);
                m += add;
            }
            t ^= Integer.rotateLeft(h, h & 0x1f);
        }
        return Integer.rotateLeft(m, 2) ^ h ^ t;
    }

    public int mixStringTail(String s, int k) {
        int h = k ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 336044086;
        int t = reverseBytes ^ 0x1407a036;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            h ^= s.charAt(i);
            int u = (Integer.bitCount(h) ^ t | h) ^ h & 0x5c;
            t = Integer.rotateLeft(u, u & 0x1f) - (t + u) * 545;
            int seed = this.seed;
            int branch = t >>> (seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        int r = Integer.reverse(t) ^ h;
                        u = (this.seed ^ t) + r;
                    } else {
                        u ^= seed ^ u;
                    }
                } else {
                    h += seed + t;
                }
            } else {
                t += (h | t) ^ h & 0x3e4;
            }
            m = u + ((Integer.reverse(h) ^ u) + (Integer.lowestOneBit(this.seed) ^ h));
        }
        return Integer.rotateLeft(m, 4) + t ^ h;
    }

    public Map<Integer, List<Integer>> groupByModulo(int[] in) {
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336043957;
        int t = reverseBytes ^ 0x14079fb5;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = in[i];
            h -= (t + v) * 317;
            int u = (seed | t) ^ t & 0xee ^ h >>> (t & 0x1f);
            int j = 3;
            do {
                if (t + u >= j) {
                    t ^= t * t;
                } else {
                    u += u >>> (u & 0x1f);
                }
            } while (--j > 0);
            for (int round = 1; round >= 0; round--) {
                u += u >> (u & 0x1f);
                h ^= Integer.rotateRight(h, round & 0x1f) ^ h - u;
            }
            // Clearing the sign bit before % 7 makes the key always 0..6. Only keys that actually
            // occur appear in the map, in the order they first appear.
            int key = ((u ^ t ^ ((h | t) ^ h & 0x18c ^ (h ^ v)) ^ Integer.rotateLeft(h, 22) + t) & 0x7fffffff) % 7;
            // The group stores v ^ t, not v, so the lists cannot be used to recover the input
            // values. Each processed element adds exactly one entry, so the list sizes sum to n.
            groups.computeIfAbsent(key, bucket -> new ArrayList<>()).add(Integer.valueOf(v ^ t));
        }
        return groups;
    }

    public int mixStringWide(String s, int k) {
        int h = k ^ seed;
        int reverse = Integer.reverse(h);
        int m = 336044283;
        int t = reverse ^ 0x1407a0fb;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            for (int round = 2; round >= 0; round--) {
                if (((t | round) ^ t & 0xe1) < h) {
                    t = seed ^ h;
                } else {
                    t += (t + round) * 809 ^ (m ^ h);
                }
            }

            h -= t << (c & 0x1f) ^ t + t;
            m += (Integer.bitCount(seed) ^ h) - ((m | h) ^ m & 0x39d);
            t -= h - h;
        }
        return Integer.rotateLeft(m, 11) + t ^ h;
    }

    public long digestMatrixAlt(int[][] m) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int h = 336043977;
        int t = bitCount ^ 0x14079fc9;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                seed = Integer.rotateRight(seed, this.seed & 0x1f);
                int fieldSeed = this.seed;
                h += t - fieldSeed;
                int branch = (seed ^ v) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            t += (seed + h) * 271 - fieldSeed * seed;
                        } else {
                            h += h - fieldSeed;
                        }
                    } else {
                        t ^= seed >>> (t & 0x1f);
                    }
                } else {
                    h ^= fieldSeed + seed - (Integer.reverse(v) ^ seed);
                }
                int u = t ^ (Integer.lowestOneBit(v) ^ t);
                t = u + (seed + u) * 629;
                for (int round = 0; round < 3; round++) {
                    if (this.seed + h > h) {
                        h ^= Integer.rotateLeft(seed, h & 0x1f);
                    } else {
                        seed -= t + t;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 13) + t ^ seed) << 32 ^ h & 0xffffffffL;
    }

    public long pairGcdMixAlt(int a, int b) {
        int h = a ^ b ^ this.seed;
        int t = Integer.reverseBytes(h) ^ 0x1407a063;

        for (int i = 0; i < 2; i++) {
            t += t >>> 3;
        }

        int u = h ^ (0x1407a063 ^ h);
        int rotated = Integer.rotateLeft(u, u & 0x1f);
        int seed = this.seed;
        int w = rotated - (t * rotated - (rotated - seed));
        if (u - seed >= a) {
            u ^= t + a;
            w ^= (u | t) ^ u & 0x1d3 ^ Integer.rotateRight(u, w & 0x1f);
        } else {
            t ^= (Integer.lowestOneBit(w) ^ t) + (t ^ w);
        }
        int x = u + (w * t + (u ^ w));

        long left = Math.abs((long) a) + (x & 0xff) + 1L;
        long right = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(w, 16) ^ t);
            }
            right = prev % left;
        }
    }

    public long gcdMixShort(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.bitCount(h) ^ 0x1407a368;
        int shift = a & 0x1f;
        int u = h - ((336044904 << shift) - (t + t));
        int w = t - Integer.rotateRight(t, shift);
        Integer.reverseBytes(336044904);
        for (int i = 0; i < 2; i++) {
            w = w ^ w ^ (Integer.highestOneBit(u) ^ 0x1407a368);
        }

        long left = Math.abs((long) a) + (u & 0xff) + 1L;
        long right = Math.abs((long) b) + 104 + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (u ^ Integer.rotateLeft(336044904, 7) - w);
            }
            right = prev % left;
        }
    }

    public int blendInts(int a, int b) {
        int h = a ^ b ^ seed;
        int t = Integer.bitCount(h) ^ 0x1407a06c ^ h;
        int d = t + t;
        int u = d - ((336044140 >> (d & 0x1f)) - Integer.rotateRight(d, 12));
        int spin = 2;
        do {
            if (Integer.rotateRight(h, seed & 0x1f) >= 5) {
                u = (seed + h) * 87;
            } else {
                u += (seed | h) ^ h & 0x3e;
            }
        } while (--spin > 0);
        int w = u + (seed + h) * 103 + (h + h);
        return h + Integer.rotateRight(h, w & 0x1f) ^ Integer.rotateLeft(336044140, 7) - w;
    }

    public int[] charHistogramSeven(String s) {
        int seed = this.seed;
        int h = Integer.bitCount(seed) ^ 0x1407a30f;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        // There are 7 buckets, and characters are read first to last.
        int[] buckets = new int[7];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int u = h - (Integer.rotateLeft(336044815, this.seed & 0x1f) ^ (336044815 + h) * 185);
            int w = seed + Integer.rotateRight(336044815, this.seed & 0x1f);
            if (336044815 >> (w & 0x1f) >= c) {
                u -= Integer.bitCount(this.seed) ^ 0x1407a30f ^ 336044815 - w;
                seed = w - (u - this.seed);
            } else {
                seed = w + (Integer.reverse(u) ^ u ^ (Integer.highestOneBit(336044815) ^ w));
            }
            int x = (u ^ c) + (seed ^ seed);
            h = x + ((336044815 + x) * 799 + ((0x1407a30f | seed) ^ 0x302));

            // Same bucket rule with 7 buckets: the cleared sign bit gives an index in 0..6, and
            // each character adds 1..4.
            buckets[((Integer.rotateLeft(336044815, 1) ^ seed ^ h) & 0x7fffffff) % 7] += (h & 3) + 1;
        }
        return buckets;
    }

    public List<String> splitReversedAlt(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044650;
        int t = reverseBytes ^ 0x1407a26a;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // As in splitReversed, the first 64 characters are read from the end, so the parts
            // join to their reverse.
            char c = s.charAt(len - 1 - i);
            int u = Integer.reverse(c) ^ seed;
            int shift = c & 0x1f;
            int w = t - (u - Integer.rotateLeft(h, shift));
            int rotated = Integer.rotateLeft(w, shift);
            int fieldSeed = this.seed;
            seed += rotated ^ seed * fieldSeed;
            h -= h ^ c ^ fieldSeed + h;
            for (int j = 0; j < 3; j++) {
                seed += (w | h) ^ w & 0x20a;
            }
            int x = w ^ (Integer.lowestOneBit(w) ^ seed ^ ((w | seed) ^ w & 0xd5));
            for (int round = 1; round >= 0; round--) {
                if (x + round < h) {
                    seed ^= x ^ h;
                } else {
                    h += h * seed;
                }
            }
            t = x + (x ^ h);

            cur.append(c);
            if (((Integer.rotateLeft(h, 3) - t ^ seed) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /** Returns the last index whose derived value equals {@code target}, or -1. */
    public int findMatchIndex(int[] values, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 336044714;
        int t = reverseBytes ^ 0x1407a2aa;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        // found stays -1 when values is null or empty, or when no derived value equals target. The
        // loop does not stop at a match, so a later match overwrites an earlier one.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = h & 0x1f;
            t ^= h * t - (m >>> shift);
            int u = (Integer.bitCount(m + (m - h + (h + t) * 87)) ^ h) - (t << (t & 0x1f)) ^ t;
            if ((h ^ t) >= v) {
                m = u + (t - u);
            } else {
                m = h - u - (t << shift) ^ u;
            }
            h = m - seed ^ v;
            if ((Integer.rotateLeft(m, 22) - t ^ h) == target) {
                found = i;
            }
        }
        return found;
    }

    public int[] sortIntsSelectAlt(int[] in, boolean isDescending) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int h = 336044855;
        int t = bitCount ^ 0x1407a337;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u = seed ^ Integer.rotateRight(seed, this.seed & 0x1f);
            h -= Integer.highestOneBit(v) ^ h;
            int shift = v & 0x1f;
            int w = u - (u >> shift);
            if ((h + t) * 87 != t) {
                w >>= h & 0x1f;
            } else {
                t = h * w;
            }
            seed = w + (h * w - (h + t));
            if (t * t < t) {
                t -= Integer.rotateLeft(t, shift) ^ (t ^ h);
                h -= t ^ t ^ this.seed + t;
            } else {
                int fieldSeed = this.seed;
                seed += (h ^ fieldSeed) - (fieldSeed + t);
            }
            out[i] = Integer.rotateLeft(h, 14) + t ^ seed;
        }

        // Same selection sort as sortIntsSelect, over derived values only.
        int insIdx;
        for (int i = 0; i < n; i++) {
            insIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (isDescending
                        ? out[j] > out[insIdx]
                        : out[j] < out[insIdx]) {
                    insIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[insIdx];
            out[insIdx] = tmp;
        }
        return out;
    }

    public long digestMatrixFixed(int[][] m) {
        int seed = this.seed;
        int h = Integer.bitCount(seed) ^ 0x1407a0cf;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped here without advancing h or seed.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int u = Integer.reverse(v) ^ h;
                int w = u + ((h >> (u & 0x1f)) + ((this.seed | u) ^ u & 0x52));
                h ^= h + h;
                int spin = 3;
                do {
                    h -= w + w;
                    w += Integer.rotateRight(w, h & 0x1f) ^ h << 15;
                } while (--spin > 0);
                int x = 336044239 * h;
                seed = x + ((v + h) * 873 + (x - 336044239));
            }
        }

        return (long) (Integer.rotateLeft(336044239, 9) + h ^ seed) << 32 ^ seed & 0xffffffffL;
    }

    public int[] charHistogramThirteen(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044177;
        int t = reverseBytes ^ 0x1407a091;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        // There are 13 buckets, and characters are read from index len - 1 down to 0.
        int[] buckets = new int[13];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            seed += (t << (seed & 0x1f)) + ((t | c) ^ t & 0x269);
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateRight(h, this.seed & 0x1f);
                seed ^= (h >> (seed & 0x1f)) + (seed >> (h & 0x1f));
            }
            int u = t - h * c;
            int w;
            if (u + u <= h) {
                w = u - (c + seed);
                h ^= (seed >> (seed & 0x1f)) - (w + seed);
            } else {
                w = u ^ h;
            }
            t = w + (seed ^ w ^ (Integer.highestOneBit(seed) ^ w));

            // Same bucket rule with 13 buckets: the index is in 0..12, and each character adds
            // 1..4.
            buckets[((Integer.rotateLeft(h, 24) + t ^ seed) & 0x7fffffff) % 13] += (t & 3) + 1;
        }
        return buckets;
    }

    public byte[] scrambleBytesMasked(byte[] d, int k) {
        int h = k ^ this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 336044786;
        int t = reverseBytes ^ 0x1407a2f2;

        int nData = (d == null) ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[nData];

        for (int i = 0; i < nData; i++) {
            byte b = d[i];
            if ((m ^ t) == 0) {
                t -= (t + t) * 941;
            } else {
                m = Integer.rotateRight(t, this.seed & 0x1f);
            }
            int u = m + (h - b);
            m = u ^ (b ^ h ^ (Integer.highestOneBit(h) ^ u));
            h -= t;
            int seed = this.seed;
            int branch = m + seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            t += Integer.rotateLeft(h, seed & 0x1f) ^ (this.seed ^ h);
                        } else {
                            t ^= Integer.rotateRight(h, m & 0x1f) + Integer.rotateRight(m, h & 0x1f);
                        }
                    } else {
                        m ^= m;
                    }
                } else {
                    t = (m ^ m) + (t + m) * 655;
                }
            } else {
                h += h >> (t & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(m, 17) - t ^ h);
        }
        return out;
    }

    public byte[] scrambleBytesRounds(byte[] d, int key) {
        int h = key ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int m = 336044097;
        int t = reverseBytes ^ 0x1407a041;

        int nData = (d == null) ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[nData];

        for (int i = 0; i < nData; i++) {
            byte b = d[i];
            int u = m + ((t + b) * 807 - m * m);
            int spin = 3;
            do {
                u = u - (seed + u) + (t ^ spin);
            } while (--spin > 0);
            for (int pass = 0; pass < 1; pass++) {
                int diff = h - u;
                if (diff < 23) {
                    h += diff ^ (Integer.reverse(h) ^ u);
                } else {
                    int product = seed * h;
                    h = h ^ Integer.highestOneBit(h) ^ product;
                }
            }
            h += Integer.rotateLeft(u, h & 0x1f);
            m = u + (b ^ h ^ (u ^ u));
            out[i] = (byte) (Integer.rotateLeft(m, 20) - t ^ h);
        }
        return out;
    }

    public List<String> splitReversedWide(String s) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044582;
        int t = reverse ^ 0x1407a226;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // As in splitReversed, the first 64 characters are read from the end, so the parts
            // join to their reverse.
            char c = s.charAt(len - 1 - i);
            int u = h + ((h + t) * 395 + (seed << (c & 0x1f)));
            t += (u + u) * 987 + Integer.rotateRight(seed, seed & 0x1f);
            h = this.seed * t;
            int spin = 3;
            do {
                int fieldSeed = this.seed;
                h ^= h ^ fieldSeed;
                seed -= Integer.highestOneBit(fieldSeed) ^ h;
            } while (--spin > 0);

            cur.append(c);
            // Masking with 7 needs the three low bits clear, so cuts are rarer here than with & 3.
            if (((Integer.rotateLeft(h, 15) - t ^ seed) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    public long digestLongsReversed(long[] values) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044605;
        int t = reverseBytes ^ 0x1407a23d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // The first n values are read from last to first, so reversing the first 32 elements
            // of the array changes the digest.
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int u = seed + (seed ^ folded);
            h += t * u - (Integer.highestOneBit(t) ^ u);
            for (int j = 0; j < 4; j++) {
                h -= (u ^ folded) - u * u;
                u -= t - u;
            }
            seed = u + (Integer.rotateLeft(h, this.seed & 0x1f) ^ ((u | h) ^ u & 0x15)) ^ t + h;
        }
        return (long) (Integer.rotateLeft(h, 9) ^ seed ^ t) << 32 ^ h & 0xffffffffL;
    }

    public int[] charHistogramNine(String s) {
        int seed = this.seed;
        int h = Integer.reverse(seed) ^ 0x1407a2ac;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int u = seed - (seed << (c & 0x1f) ^ this.seed + 336044716);
            int w = u - Integer.rotateRight(u, 12);
            int x = (h + 336044716) * 811 + (h + this.seed) * 949;
            int y = x - c * x;
            seed = w ^ 336044716 + w + ((y | 0x1407a2ac) ^ y & 0x388);
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(336044716, 12) == 336044716) {
                    seed -= this.seed;
                } else {
                    int fieldSeed = this.seed;
                    seed ^= (fieldSeed | y) ^ y & 0x1d9 ^ 336044716 - fieldSeed;
                }
            }
            h = seed - this.seed;

            // Same bucket rule with 9 buckets: the index is in 0..8, and each character adds 1..4.
            buckets[((Integer.rotateLeft(336044716, 20) + h ^ seed) & 0x7fffffff) % 9] += (h & 3) + 1;
        }
        return buckets;
    }

    public String[] splitToArray(String s) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044395;
        int t = reverse ^ 0x1407a16b;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            Integer.rotateRight(h, this.seed & 0x1f);
            int u = Integer.lowestOneBit(c) ^ seed;
            int shift = seed & 0x1f;
            int w = u ^ Integer.rotateLeft(seed, shift);
            seed -= Integer.rotateLeft(seed, shift);
            h = w + (w * t - (w >> (this.seed & 0x1f)));
            int spin = 4;
            do {
                t -= (t | h) ^ t & 0xf6;
                seed ^= this.seed * h - Integer.rotateLeft(t, t & 0x1f);
            } while (--spin > 0);

            cur.append(c);
            if ((5 & (Integer.rotateLeft(h, 5) ^ seed ^ t)) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        // This holds the same parts as the list form: none are empty, and they join back to the
        // first 64 characters.
        return parts.toArray(new String[parts.size()]);
    }

    public int mergeInts(int a, int b) {
        int h = b ^ a ^ this.seed;
        int t = Integer.bitCount(h) ^ 0x14079fdf;
        int u = h - (t + h);
        int seed = this.seed;
        int w = 0x14079fdf ^ ((u | a) ^ u & 0x263) + (t + seed);
        int x = t ^ t * u - (u >>> (a & 0x1f));
        if (u >>> (x & 0x1f) > w) {
            int y = x + (w >> (seed & 0x1f) ^ u >> (u & 0x1f));
            x = y & 0x176 ^ (y | seed);
        } else {
            u += x + u;
        }
        int spin = 4;
        do {
            int shift = u & 0x1f;
            u += (u >>> shift) + Integer.rotateRight(w, shift);
            w -= x * x;
        } while (--spin > 0);
        return Integer.rotateLeft(w - (w + x + (w - a)), 20) + x ^ u;
    }

    public List<Long> expandLongsReversed(int n) {
        int h = seed ^ n;
        int reverse = Integer.reverse(h);
        int s = 336044355;
        int t = reverse ^ 0x1407a143;

        List<Long> out = new ArrayList<>();
        // Same clamp as expandLongs: the list length is min(64, max(0, n)).
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // back counts down from steps - 1 to 0 while i counts up.
            int back = steps - 1 - i;
            int spin = 2;
            do {
                if ((seed + h) * 375 >= s) {
                    s += t ^ t ^ (t + t) * 199;
                } else {
                    t = (t & 0x14a ^ (t | t)) - Integer.rotateRight(h, s & 0x1f);
                }
            } while (--spin > 0);
            s += t + h ^ (t + s) * 871;
            int u = h ^ h * h;
            Integer.rotateLeft(s, u & 0x1f);
            for (int j = 0; j < 3; j++) {
                u = t + t - s * t;
            }
            h = u ^ back + t;
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 8) ^ h ^ t) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    public int fuseInts(int a, int b) {
        int h = b ^ a ^ seed;
        int t = Integer.bitCount(h) ^ 0x1407a1a7;
        int u = t - ((0x1407a1a7 | t) ^ 0x1a3);
        int w = u ^ u * u;
        int x = 336044455 + (a + w) * 207;
        if (Integer.rotateRight(w, w & 0x1f) > h) {
            w -= w + w;
            h += (x >> (h & 0x1f)) - (w + h);
        } else {
            x += (w | x) ^ w & 0x23b ^ (w ^ x);
        }
        int y = h + (w << (x & 0x1f) ^ (x ^ x));
        for (int round = 0; round < 2; round++) {
            int step = y + x ^ x;
            x = (seed + step) * 67 + step;
        }
        return Integer.rotateLeft(x, 14) ^ y ^ w + (x + w) * 759;
    }

    public long digestMatrixReversed(int[][] m) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044303;
        int t = reverseBytes ^ 0x1407a10f;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // As in digestMatrix, each row's first 16 cells are read from the highest index
                // down.
                int v = m[i][cols - 1 - j];
                int branch = ((h | t) ^ h & 0x3a6) & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        h ^= branch != 2 ? h + t : seed + h - (this.seed + seed) * 909;
                    } else {
                        h = t << (v & 0x1f);
                    }
                } else {
                    t += this.seed * seed;
                }
                int u = seed + (h * h - (t - v));
                seed = u - (t - u);
                t -= seed;
            }
        }

        return (long) (Integer.rotateLeft(h, 4) - t ^ seed) << 32 ^ h & 0xffffffffL;
    }

    public int[] sortIntsInsert(int[] in, boolean isDescending) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044357;
        int t = reverseBytes ^ 0x1407a145;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            if (Integer.rotateRight(h, t & 0x1f) <= t) {
                h -= t - v ^ (h ^ seed);
            } else {
                t += t - t + (seed + 1);
            }
            int u = h + seed * h;
            seed += this.seed ^ t;
            int w = t - (u + seed);
            h = u ^ v + w;
            t = w + (Integer.highestOneBit(seed) ^ seed);
            out[i] = Integer.rotateLeft(h, 20) - t ^ seed;
        }

        // Insertion sort shifts larger elements (smaller ones when descending) one slot right
        // until current fits. Strict comparison leaves equal values in place. The j + 1 write
        // fills the final hole, including slot 0 when j reaches -1.
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (isDescending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    public int joinInts(int a, int b) {
        int h = b ^ a ^ seed;
        int t = Integer.bitCount(h) ^ 0x1407a32f;
        int u = 336044847 + (h >> (t & 0x1f));
        int w = t + (t + t);
        int shift = u & 0x1f;
        int branch = Integer.rotateRight(w, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    u += (a ^ u) - Integer.rotateRight(h, seed & 0x1f);
                } else {
                    w ^= Integer.rotateLeft(u, a & 0x1f) ^ (seed ^ h);
                }
            } else {
                w -= Integer.rotateLeft(h, shift);
            }
        } else {
            u += u - w + (Integer.bitCount(a) ^ h);
        }
        for (int i = 0; i < 2; i++) {
            u += (Integer.lowestOneBit(u) ^ u) - seed * u;
            h ^= h + i - h * u;
        }
        int x = u >>> (seed & 0x1f) ^ Integer.rotateRight(u, u & 0x1f);
        int y = Integer.bitCount(h) ^ w;
        return Integer.rotateLeft(x, 16) - w ^ y;
    }

    public int[] sortIntsInsertAlt(int[] in, boolean isDescending) {
        int seed = this.seed;
        int bitCount = Integer.bitCount(seed);
        int h = 336044791;
        int t = bitCount ^ 0x1407a2f7;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];
            h ^= h - t ^ v;
            seed -= ((seed | seed) ^ seed & 0xa0) - (t >>> (seed & 0x1f));
            t ^= t - this.seed;
            int branch = (h ^ seed) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        int combined = t | h;
                        seed += (t & 0x42 ^ combined) - (combined ^ t & 0x2c6);
                    } else if (branch != 3) {
                        t ^= h ^ v;
                    } else {
                        t -= h * h;
                    }
                } else {
                    t -= h >>> (t & 0x1f);
                }
            } else {
                seed += Integer.rotateRight(seed, seed & 0x1f);
            }
            out[i] = Integer.rotateLeft(h, 10) + t ^ seed;
        }

        // Same insertion sort as sortIntsInsert, over derived values.
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j;
            for (j = i - 1; j >= 0 && (isDescending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = current;
        }
        return out;
    }

    public Map<String, String> prefixMapKeysShort(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int h = Integer.reverse(seed) ^ 0x1407a0a9;

        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int u = seed - (Integer.bitCount(k.hashCode()) ^ seed);
            int fieldSeed = this.seed;
            seed = u - (336044201 + fieldSeed);
            int w = h ^ (h ^ seed);
            if (w + fieldSeed >= 7) {
                w += (fieldSeed + w) * 843;
            } else {
                seed = 336044201 - (Integer.highestOneBit(fieldSeed) ^ w);
            }
            h = w + ((0x1407a0a9 ^ seed) - ((this.seed | seed) ^ seed & 0x381));

            // As in prefixMapKeys, a repeated output key keeps its first position and takes the
            // last value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(336044201, 9) + h ^ seed),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

  public int findIndexMixed(int[] a, int t) {
    // h1 starts from seed ^ t, so the same array mixes differently for each target.
    int h1 = seed ^ t,h2 = 42020852,h3 = Integer.bitCount(h1) ^ 0x2812ff4,n = a == null ? 0 : Math.min(a.length, 32),best = -1;
    for (int i = 0; i < n; i++) {
      // x & 0x1f keeps the shift distance in 0..31, the same range Java itself uses for int shifts
      // and rotations.
      int x = a[i],sh = x & 0x1f;
      int m1 = h2 - ((h2 >>> sh) + (h2 ^ h3)), m2;
      if ((h1 + m1) * 663 == h3) { h1 += (m1 | h3) ^ m1 & 0x74 ^ (m1 + h3) * 693; m2 = (m1 + m1) * 123; } else m2 = m1 << sh;
      int m3 = m1 - m2;
      int m4 = h3 + (h1 - x + ((h3 | m3) ^ h3 & 0x298)) ^ h1 ^ h1 + seed;
      h2 = (m3 ^ Integer.bitCount(x)) + ((seed | m4) ^ m4 & 0x3b3);
      h3 = m4 ^ seed ^ (h1 ^ h1);
      // best is overwritten on every match, so the last matching index wins. -1 means no match
      // among the first 32 elements, or a null array.
      if ((Integer.rotateLeft(h2, 12) ^ h1 ^ h3) == t) best = i;
    }
    return best;
  }
  public int findIndexReversed(int[] a, int t) {
    int h1 = seed ^ t,h2 = 42020648,h3 = Integer.reverse(h1) ^ 0x2812f28,n = a == null ? 0 : Math.min(a.length, 32),best = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      h3 -= (Integer.lowestOneBit(h1) ^ h3) - (seed + h1) * 783;
      for (int r = 3; r >= 0; r--) {
        int m;
        if ((Integer.reverseBytes(h2) ^ h1) != 20) { h3 = Integer.lowestOneBit(h2) ^ h2; m = (seed + h2) * 505; }
        else m = (h1 + r) * 901 + (seed + h2) * 457;
        h3 -= m;
      }
      int m1 = (h2 + h3) * 179,sh = h1 & 0x1f;
      h2 = m1 + (m1 >> sh) + Integer.rotateRight(h1, sh);
      Integer.reverseBytes(seed);
      for (int r = 0; r < 3; r++) h3 ^= seed + h1 - (h1 ^ h2);
      // As in findIndexMixed, the last match wins and -1 means none.
      if ((Integer.rotateLeft(h2, 24) - h3 ^ h1 ^ x) == t) best = i;
    }
    return best;
  }
  public int findIndexByBytes(int[] a, int t) {
    int h1 = seed ^ t,h2 = 42021289,h3 = Integer.reverseBytes(h1) ^ 0x28131a9,n = a == null ? 0 : Math.min(a.length, 32),best = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int opt = (h3 - seed) & 3;
      if (opt == 0) h2 -= Integer.highestOneBit(h2) ^ h1 ^ (h1 ^ h1);
      else if (opt == 1) h1 ^= h1 >>> (h1 & 0x1f);
      else h2 += (h3 | h3) ^ h3 & 0x1b9;
      h1 = h1 + (h2 + h2 - (h2 - h3)) - ((h2 + x) * 251 - (h2 + h3));
      int c = (Integer.reverseBytes(seed) ^ h1) - Integer.rotateRight(h1, h1 & 0x1f);
      for (int r = 2; r >= 0; r--) {
        if ((Integer.lowestOneBit(r) ^ c) > r) c -= Integer.rotateRight(h1, h1 & 0x1f) ^ (Integer.reverse(seed) ^ h1);
        else h1 -= seed * c;
      }
      h2 = c ^ x * h3;
      // As in findIndexMixed, the last match wins and -1 means none.
      if ((Integer.rotateLeft(h2, 16) - h3 ^ h1) == t) best = i;
    }
    return best;
  }
  public String transformString(String x) {
    int h1 = seed,h2 = 42021233,h3 = Integer.reverse(h1) ^ 0x2813171;
    if (x == null) x = "";
    // Null becomes "", only the first 64 chars are read, and a surrogate pair is processed as two
    // separate chars.
    int len = Math.min(x.length(), 64); StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = x.charAt(i);
      int m1 = h3 + (h1 + h3) * 19;
      h2 = (h2 + h1) * 133 ^ (Integer.lowestOneBit(seed) ^ h1);
      Integer.highestOneBit(h1);
      for (int r = 0; r < 2; r++) h1 -= (seed | h2) ^ h2 & 0x150;
      h3 = m1 + (Integer.highestOneBit(ch) ^ m1) ^ ch;
      // Each output char is (mixed & 0x3f) + 32, so it lies in ' '..'_' (32..95). The output has
      // one char per input UTF-16 unit, up to 64.
      char out = (char) (((Integer.rotateLeft(h2, 24) - h3 ^ h1) & 0x3f) + 32); sb.append(out);
    }
    return sb.toString();
  }
  public long hashMatrixReversed(int[][] m) {
    int h1 = seed,h2 = 42021302,h3 = Integer.bitCount(h1) ^ 0x28131b6,rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        // Columns are read right to left within the first 16 of each row, while rows are still
        // read top to bottom.
        int v = m[i][cols - 1 - j];
        int m1 = h3 ^ Integer.rotateRight(h1, h1 & 0x1f);
        int m2 = (v + m1) * 981 ^ h1;
        int m3 = m1 + ((m2 | m1) ^ m2 & 0x306);
        for (int r = 0; r < 2; r++) { m3 += (m3 ^ seed) + ((m3 | m2) ^ m3 & 0x75); h2 -= (m3 | m3) ^ m3 & 0x2fb; }
        h3 = m3 - (seed + m2);
        h1 = h3 - m2 + m2;
      }
    }
    return (long) (Integer.rotateLeft(h2, 12) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
  }
  public String[] splitString(String x) {
    int h1 = seed,h2 = 42020996,h3 = Integer.reverseBytes(h1) ^ 0x2813084;
    if (x == null) x = "";
    int len = Math.min(x.length(), 64); List<String> parts = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are taken from the end of the first 64, so each part holds text in reverse
      // order, and the parts joined give that prefix reversed.
      char ch = x.charAt(len - 1 - i);
      int m = (h1 + seed) * 723 + Integer.rotateRight(h2 + ((h2 | h1) ^ h2 & 0x291 ^ h3 + seed), ch & 0x1f);
      h2 = m + ch;
      for (int r = 3; r >= 0; r--) {
        if (h2 >>> (m & 0x1f) <= h2) h3 += (seed | h2) ^ h2 & 0x227; else m += r;
      }
      h1 = m - (h2 + m);
      if (h3 >>> (h3 & 0x1f) > ch) { h2 = h2 - seed + (h2 ^ h1); h3 -= (h2 + ch) * 873; } else h1 += h1 ^ h2;
      cur.append(ch);
      // A part ends when bits 1 and 2 of the mixed value are both clear. The current character is
      // appended first, so no part is ever empty.
      if (((Integer.rotateLeft(h2, 12) + h3 ^ h1) & 6) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
    }
    // The unfinished tail is kept; null or empty input yields an empty array.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }
  public Map<String, String> hashMapEntries(Map<String, String> mp, String pre) {
    int h2 = 42020654,h3 = Integer.reverse(seed) ^ 0x2812f2e;
    Map<String, String> out = new LinkedHashMap<>(); if (mp == null) return out; if (pre == null) pre = "";
    for (Map.Entry<String, String> e : mp.entrySet()) {
      String name = String.valueOf(e.getKey());
      int h = name.hashCode();
      int m1 = h3 ^ (h2 * h2 ^ h3 << (seed & 0x1f));
      int m2 = h2 >>> (m1 & 0x1f) ^ Integer.rotateLeft(m1, seed & 0x1f);
      if (((h2 | m2) ^ h2 & 0x5d) < h2) { h2 += h2 ^ m2; m2 -= m1 * h; } else m1 ^= (seed | m2) ^ m2 & 0x3b1 ^ m1 * m1;
      h2 ^= Integer.reverse(h) ^ h2;
      h3 = m1 - (m1 >> (h & 0x1f));
      switch ((h3 + seed) * 439 & 3) {
        case 0: m2 -= h + h2 - (m2 + h2); break;
        case 1: m2 -= h2 + h2; break;
        case 2: m2 ^= seed * h3; break;
        default: h2 -= (m2 >> (h3 & 0x1f)) - Integer.rotateLeft(h2, m2 & 0x1f); break;
      }
      // This uses the same key layout as hashKeys; here h2 and h3 carry the state between entries.
      out.put(pre + name + Integer.toHexString(Integer.rotateLeft(h2, 24) + h3 ^ m2), String.valueOf(e.getValue()));
    }
    return out;
  }
  public long hashNested(int[][] m) {
    int h1 = seed,h2 = 42021140,h3 = Integer.reverse(h1) ^ 0x2813114,rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      // This uses the same 16 by 16 limit and null-row skip as hashMatrix.
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int[] steps = new int[3];
        int v = m[i][j];
        steps[0] = Integer.rotateLeft(h2, h3 & 0x1f); steps[1] = h2 << (v & 0x1f); steps[2] = Integer.bitCount(v) ^ h1;
        for (int r = 0; r < 3; r++) h2 ^= (Integer.reverseBytes(steps[r]) ^ h3) - (Integer.lowestOneBit(steps[r]) ^ h1);
        int m1 = seed ^ h3;
        h3 ^= (h2 ^ h2) - Integer.rotateRight(h2, h2 & 0x1f);
        h2 -= m1 * m1 ^ h3 * h2;
        h1 = m1 ^ (seed ^ h2) + (h3 - h3);
      }
    }
    return (long) (Integer.rotateLeft(h2, 14) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
  }
  public Map<String, String> rehashKeys(Map<String, String> mp, String pre) {
    int h1 = seed,h2 = 42021072,h3 = Integer.reverseBytes(h1) ^ 0x28130d0;
    Map<String, String> out = new LinkedHashMap<>(); if (mp == null) return out; if (pre == null) pre = "";
    for (Map.Entry<String, String> e : mp.entrySet()) {
      String name = String.valueOf(e.getKey());
      int h = name.hashCode();
      int m1 = h3 + ((Integer.reverse(h) ^ h1) - ((seed | h3) ^ h3 & 0xf1));
      int m2 = h1 - ((h | m1) ^ m1 & 0x24c);
      h2 ^= Integer.reverseBytes(m2);
      h3 = m1 - (h2 * h2 ^ m1 - seed);
      h1 = Integer.rotateRight(m2, seed & 0x1f) ^ h3 * seed;
      switch (h2 + seed & 3) {
        case 0: h2 -= Integer.rotateRight(h1, h1 & 0x1f); break;
        case 1: h3 += h3 - seed ^ (h1 + h2) * 39; break;
        case 2: h1 += h2 - h1 - (h1 - h3); break;
        case 3: h1 = h2 >>> (h3 & 0x1f); break;
        default: h2 -= seed * h3; break;
      }
      // This uses the same key layout and carry-over rules as hashKeys.
      out.put(pre + name + Integer.toHexString(Integer.rotateLeft(h2, 28) ^ h1 ^ h3), String.valueOf(e.getValue()));
    }
    return out;
  }
  public Map<Integer, List<Integer>> groupIntoBuckets(int[] a) {
    int h1 = seed,h2 = 42021357,h3 = Integer.reverseBytes(h1) ^ 0x28131ed;
    int n = a == null ? 0 : Math.min(a.length, 32); Map<Integer, List<Integer>> b = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int m1 = h1 - (Integer.rotateRight(h3, h1 & 0x1f) + (h1 - h3));
      switch (Integer.rotateLeft(m1, h2 & 0x1f) & 3) {
        case 0: h2 = (m1 + h3) * 511 ^ m1 >>> (h3 & 0x1f); break;
        case 1: h3 += (h2 + x) * 347 + (m1 ^ x); break;
        case 2: m1 -= h2 ^ h3; break;
        default: h2 ^= (m1 + seed) * 357 - (Integer.reverse(seed) ^ m1);
      }
      int[] steps = new int[4];
      int m2 = h3 ^ (Integer.reverse(h2) ^ m1);
      int m3 = m2 ^ (seed + m2 ^ Integer.rotateRight(m1, m1 & 0x1f));
      h3 = m3 ^ (m3 + h2) * 115;
      steps[0] = h2 * h2;
      // The stored value is h3 ^ x, not x itself.
      int value = steps[1] = h3 ^ x;
      steps[2] = h3 - m1;
      steps[3] = h3 ^ h3;
      for (int r = 0; r < 4; r++) h2 += (Integer.reverseBytes(h2) ^ h2) - ((steps[r] | h3) ^ h3 & 0x120);
      h1 = m1 ^ h3 - seed + (x + m1);
      // The sign bit is cleared before % 5, so keys are 0..4. TreeMap iterates them in ascending
      // order, and holds only keys that received a value.
      int idx = ((Integer.rotateLeft(h2, 21) ^ h1 ^ h3) & 0x7fffffff) % 5;
      List<Integer> list = b.get(idx);
      if (list == null) { list = new ArrayList<>(); b.put(idx, list); }
      list.add(Integer.valueOf(value));
    }
    return b;
  }
  public Map<String, String> mixMapKeys(Map<String, String> mp, String pre) {
    int h1 = seed,h2 = 42021448,h3 = Integer.reverse(h1) ^ 0x2813248;
    Map<String, String> out = new LinkedHashMap<>(); if (mp == null) return out; if (pre == null) pre = "";
    for (Map.Entry<String, String> e : mp.entrySet()) {
      String name = String.valueOf(e.getKey());
      int h = name.hashCode();
      if ((Integer.highestOneBit(h1) ^ h1) == h1) h2 = h2 - (Integer.highestOneBit(h1) ^ h2) ^ Integer.rotateLeft(h3, h1 & 0x1f);
      else h3 += (h1 >> (h2 & 0x1f)) + (h2 + h1) * 495;
      int[] steps = new int[2];
      int m1 = h1 - (h1 + h3) ^ (Integer.highestOneBit(h2) ^ h2) - h2 * h2;
      int m2 = seed * m1;
      h1 = m1 + (Integer.reverse(h) ^ h3 ^ m2);
      h3 -= h1 ^ h2;
      steps[0] = Integer.rotateRight(h2, seed & 0x1f); steps[1] = h3 ^ h3;
      for (int r = 0; r < 2; r++) h2 ^= (seed + h3) * 149 ^ h2 << (steps[r] & 0x1f);
      // This uses the same key layout and carry-over rules as hashKeys.
      out.put(pre + name + Integer.toHexString(Integer.rotateLeft(h2, 24) + h3 ^ h1), String.valueOf(e.getValue()));
    }
    return out;
  }
  public long hashLongs(long[] a) {
    int h1 = seed,h2 = 42021001,h3 = Integer.bitCount(h1) ^ 0x2813089,n = a == null ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      // This walks the first 32 elements from last to first, not the last 32. val ^ (val >>> 32)
      // is the same fold Long.hashCode uses.
      long val = a[n - 1 - i]; int v = (int) (val ^ val >>> 32);
      if ((h2 ^ h1) > v) { h1 += h3 ^ v; h2 = h1 - h1; } else h3 = h1 + v;
      for (int r = 0; r < 1; r++) { h2 -= h1 * h1; h3 += h3 + r ^ (seed + h3) * 993; }
      int m = h3 ^ (v ^ h3);
      h3 = m - (m + m ^ ((m | m) ^ m & 0x168));
      h2 ^= (h1 + h2) * 875;
      h1 += (h1 + h1) * 899 - (h2 + h2);
    }
    return (long) (Integer.rotateLeft(h2, 15) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
  }
  public int findIndexXor(int[] a, int t) {
    int h1 = seed ^ t,h2 = 42020905,h3 = Integer.bitCount(h1) ^ 0x2813029;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      h3 += Integer.highestOneBit(h2) ^ h1;
      for (int r = 3; r >= 0; r--) {
        if ((h1 ^ r) == r) h1 -= Integer.rotateLeft(h1, h3 & 0x1f);
        else h3 += h1 >>> (r & 0x1f);
      }
      Integer.highestOneBit(x);
      h2 = Integer.bitCount(h3) ^ h1 ^ x;
      // As in findIndexMixed, the last match wins and -1 means none.
      if ((Integer.rotateLeft(h2, 23) - h3 ^ h1) == t) best = i;
    }
    return best;
  }
  public long hashLongArray(long[] a) {
    int h1 = seed,h2 = 42021212,h3 = Integer.bitCount(h1) ^ 0x281315c,n = a == null ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      // This is the same reversed walk over only the first 32 elements as hashLongs.
      long val = a[n - 1 - i];
      int m = h2 + ((h1 + h2) * 677 - (h1 ^ h1));
      h3 ^= (int) (val ^ val >>> 32) * m;
      h2 = m + ((m | seed) ^ m & 0x2e8);
      h1 -= h1 * seed - (seed + h3);
      for (int r = 0; r < 4; r++) { if ((h3 ^ r) < h3) h3 -= h1 ^ h1; else h2 += h2 >>> (r & 0x1f); }
    }
    return (long) (Integer.rotateLeft(h2, 7) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
  }
  public long pairHash(int a, int b) {
    int h2 = Integer.bitCount(a ^ b ^ seed) ^ 0x2812f48;
    for (int i = 0; i < 4; i++) Integer.bitCount(h2);
    int m1 = h2 * h2;
    int m2 = h2 - (42020680 + m1 ^ ((0x2812f48 | h2) ^ 0x40));
    int m3 = 42020680 + (m2 + 42020680 + (42020680 >> (m2 & 0x1f)));
    int m4 = m1 - (seed + m1) ^ m3 + m3;
    // This uses the same widening and the same 1..256 offsets as gcdHash, so Euclid always starts
    // with nonzero operands.
    long x = Math.abs((long) a) + (m4 & 0xff) + 1L,y = Math.abs((long) b) + (m3 & 0xff) + 1L; while (y != 0) { long z = x % y; x = y; y = z; }
    return x ^ (m4 ^ Integer.rotateLeft(m3, 14) - m2);
  }
  public int mixPairInt(int a, int b) {
    int h1 = b ^ a ^ seed,h2 = Integer.bitCount(h1) ^ 0x2813287;
    int h3 = h1 + (h1 ^ 0x2813287 ^ ((h1 | h1) ^ h1 & 0x372));
    int h4 = 0x2813287 ^ (h3 >> (h3 & 0x1f)) - ((h3 | 0x2813287) ^ h3 & 0x33c);
    for (int r = 2; r >= 0; r--) {
      if (h3 + h3 != 7) h3 = h3 - h3 ^ Integer.rotateLeft(h4, seed & 0x1f); else h4 -= ((h4 | h3) ^ h4 & 0x379) + (h4 >> (r & 0x1f));
    }
    int m1 = h2 ^ (h3 ^ h2);
    int m2 = seed * h3;
    // highestOneBit(a) uses a alone, so swapping the arguments can change the result.
    int m3 = h3 - (Integer.highestOneBit(a) ^ m1 ^ m2);
    for (int r = 0; r < 2; r++) m3 = m3 + (m3 - m3 - (Integer.lowestOneBit(m1) ^ m3)) - Integer.rotateRight(h4, m1 & 0x1f);
    return Integer.rotateLeft(h4, 13) ^ m3 ^ m1;
  }
  public int findIndexRotated(int[] a, int t) {
    int h1 = seed ^ t, h2 = 42020995, h3 = Integer.reverseBytes(h1) ^ 0x2813083; int n = a == null ? 0 : Math.min(a.length, 32),best = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i]; int m1 = h3 ^ h1 + h2;
      for (int r = 0; r < 3; r++) {
        h1 ^= m1 - seed - (h1 - h2);
        h2 -= Integer.highestOneBit(h2) ^ h2 ^ ((m1 | h2) ^ m1 & 3);
      }
      switch (3 & h1 << (h2 & 0x1f)) {
        case 0: h2 = (h1 ^ seed) - (h2 & 0x13d ^ (seed | h2)); break;
        case 1: h2 = seed + h1; break;
        case 2: h1 ^= (h2 ^ seed) - (Integer.bitCount(seed) ^ m1); break;
        default: h1 -= Integer.rotateRight(h1, m1 & 0x1f); break;
      }
      h1 ^= h2 - x;
      int m2 = h2 * m1 + (h1 - m1);
      h3 = Integer.rotateLeft(h1, seed & 0x1f) - h2 * h2 ^ m2;
      // As in findIndexMixed, the last match wins and -1 means none.
      if ((Integer.rotateLeft(h2, 25) + h3 ^ h1) == t) best = i;
    }
    return best;
  }
  public Map<String, String> hashMapValuesPrefix(Map<String, String> mp, String pre) {
    int h1 = seed, h2 = 0x2812f0d ^ Integer.reverseBytes(h1);
    Map<String, String> out = new LinkedHashMap<>();
    if (mp == null) return out;
    if (pre == null) pre = "";
    for (Map.Entry<String, String> e : mp.entrySet()) {
      String name = String.valueOf(e.getKey());
      int h = name.hashCode();
      // h2 is fixed for the whole call; only h1 carries state from one entry to the next.
      int m1 = h2 * seed - (h + h2) * 959; int rot = Integer.rotateRight(h1, seed & 0x1f);
      for (int r = 0; r < 2; r++) {
        if ((Integer.bitCount(seed) ^ rot) <= 8) m1 -= m1 >> (rot & 0x1f); else rot -= Integer.rotateRight(rot, h2 & 0x1f);
      }
      h1 = rot + (((seed | h2) ^ h2 & 0x21b) + Integer.rotateRight(m1, rot & 0x1f));
      out.put(pre + name + Integer.toHexString(Integer.rotateLeft(h1 >> (h1 & 0x1f), 24) - h2 ^ h1), String.valueOf(e.getValue()));
    }
    return out;
  }
  public long hashLongsMix(long[] a) {
    int h1 = seed,h2 = 42020746,h3 = Integer.bitCount(h1) ^ 0x2812f8a,n = a == null ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long val = a[i]; int v = (int) (val ^ (val >>> 32));
      for (int r = 1; r >= 0; r--) { h1 ^= h1 + h2; h2 ^= Integer.rotateLeft(h2, r & 0x1f); }
      h1 = h1 & 0x351 ^ (h1 | h2);
      h3 -= h2 ^ h2;
      int m = h2 + (h3 << (v & 0x1f));
      for (int r = 0; r < 2; r++) { m ^= (h1 + v) * 23; h1 += (h3 + h3) * 273 ^ ((seed | m) ^ m & 0x2a2); }
      h2 = m ^ h3 * h1;
    }
    return (long) (Integer.rotateLeft(h2, 6) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
  }
  public List<String> splitTokens(String x) {
    int h1 = seed,h2 = 42020955,h3 = Integer.bitCount(h1) ^ 0x281305b;
    if (x == null) x = "";
    int len = Math.min(x.length(), 64); List<String> toks = new ArrayList<>(); StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // This reads backward like splitString, so tokens hold reversed text and never empty.
      char ch = x.charAt(len - 1 - i);
      int sh = ch & 0x1f;
      int m1 = h2 - ((h3 >>> sh) - (h1 >> (seed & 0x1f)));
      switch ((Integer.lowestOneBit(h1) ^ h1) & 3) {
        case 0: h1 -= Integer.rotateLeft(m1, sh); break;
        case 1: m1 = (m1 + seed) * 771 + (m1 + seed) * 867; break;
        case 2: h3 ^= seed ^ h3; break;
        case 3: h1 = h1 & 0x1d0 ^ (h1 | ch); h1 ^= h3 + ch; break;
        default: h1 ^= h1 + m1; break;
      }
      int m2 = m1 - (Integer.rotateLeft(h1, h1 & 0x1f) - ((m1 | m1) ^ m1 & 0x22c));
      int m3 = h1 ^ (h3 ^ seed) - (h1 + m2) * 515;
      int m4 = m2 - ((m2 + seed) * 625 + (h3 - m3));
      if (h3 >> (m3 & 0x1f) >= 14) { int m5 = m3 ^ ((m3 | ch) ^ m3 & 0xe4); h1 = m5 + (m5 - m5); }
      else h1 = m3 - (seed * h3 - Integer.rotateLeft(m3, h3 & 0x1f));
      h2 = m4 >> (h1 & 0x1f);
      cur.append(ch);
      if (((Integer.rotateLeft(h2, 12) + h3 ^ h1) & 6) == 0) { toks.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) toks.add(cur.toString());
    return toks;
  }
  public int mixIntAlt(int x) {
    int h1 = seed ^ x,h2 = 42021283;
    int h3 = (Integer.reverse(h1) ^ 0x28131a3) + (42021283 - x ^ 42021283 - h1);
    int h4 = h1 + (h3 + seed);
    int rot;
    if (((0x28131a3 | h4) ^ 0x180) != h4) { h2 = (h4 | h4) ^ h4 & 0x22a; rot = Integer.rotateRight(h3, h3 & 0x1f); }
    else rot = seed * 42021283;
    int m1 = h2 - rot;
    int m2 = (m1 - ((h4 << (h3 & 0x1f)) - (Integer.lowestOneBit(m1) ^ h4))) * h4;
    int m3 = h4 + (h3 * h3 - (seed + h3));
    int m4 = m2 - h3;
    return Integer.rotateLeft(m2, 23) + h3 ^ m3 - (m2 - m2 + m4) - ((x | h3) ^ h3 & 0x8c ^ m4);
  }
  public long hashLongsAlt(long[] a) {
    int h1 = seed,h2 = 42020646,h3 = Integer.reverse(h1) ^ 0x2812f26;
    int n = a == null ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long val = a[i]; int v = (int) (val ^ (val >>> 32));
      int m1 = h3 - h1 ^ (h3 + h1) * 423;
      switch ((h2 & 0x3bc ^ (h2 | v)) & 3) {
        case 0: break;
        case 1: m1 = (m1 + m1) * 861; break;
        default: h1 ^= (m1 + m1) * 573; break;
      }
      h2 = m1 * seed ^ ((h1 | m1) ^ h1 & 0x2ed);
      h1 -= (m1 | seed) ^ m1 & 0x32b;
      int m2 = m1 - (h2 >>> (v & 0x1f));
      h3 = m2 - (m2 << (seed & 0x1f));
    }
    return (long) (Integer.rotateLeft(h2, 27) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
  }
  public long hashNestedBits(int[][] m) {
    int h1 = seed,h2 = 42020734,h3 = Integer.bitCount(h1) ^ 0x2812f7e,rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int bits = Integer.bitCount(m[i][j]) ^ h1;
        int m1 = h1 + Integer.rotateLeft(bits, h1 & 0x1f);
        h1 = m1 - ((seed ^ bits) + ((bits | m1) ^ bits & 0xa9));
        for (int r = 0; r < 4; r++) {
          bits += Integer.reverseBytes(h1) ^ h3;
          h1 ^= (h3 ^ bits) - (h1 - h1);
        }
        h2 = h3 << (h1 & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(h2, 11) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL;
  }
  public String transformChars(String x) {
    int h1 = seed,h2 = 42020947,h3 = Integer.reverseBytes(h1) ^ 0x2813053;
    if (x == null) x = "";
    int len = Math.min(x.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = x.charAt(i);
      if (h3 + h3 < h1) { int m = (h3 << (ch & 0x1f)) + (h3 ^ ch); h1 ^= m * m; }
      for (int j = 0; j < 4; j++) { }
      int m2 = (h2 | h1) ^ h2 & 0x1c7 ^ (h1 >> (seed & 0x1f)) - (Integer.reverse(h2) ^ h1);
      h3 = m2 - ((ch + h1) * 535 - (m2 - h1));
      h2 -= h3 >>> (h2 & 0x1f);
      // Output chars lie in 32..95, one per input char of the first 64.
      char out = (char) (((Integer.rotateLeft(h2, 9) - h3 ^ h1) & 0x3f) + 32);
      sb.append(out);
    }
    return sb.toString();
  }

    public int scramblePair(int x, int y) {
        int h = y ^ x ^ seed;
        int k = Integer.bitCount(h) ^ 0x2b55baa8;
        int m = k ^ (Integer.reverseBytes(727038632) ^ h) - (Integer.reverseBytes(seed) ^ k);
        // Java uses only the low five bits of an int shift count, so & 0x1f matches what the shift
        // does anyway. For rotations it keeps the distance in 0..31.
        int u = h - (727038632 >>> (seed & 0x1f));
        int v = (Integer.bitCount(u) ^ u) + (727038632 + x);
        int w = u + u - seed * u ^ u;
        for (int n = 0; n < 4; n++) {
            if (w + n == m) {
                int t = w + w;
                m += t * 661 + t * 565;
            } else {
                v += Integer.rotateRight(w, seed & 0x1f);
            }
        }
        return w ^ Integer.rotateLeft(v - ((w | v) ^ w & 0x284), 12) + m;
    }

    public int[] bucketCounts7(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038034;
        int k = reversed ^ 0x2b55b852;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[7];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            if ((k + state) * 897 != ch) {
                int t = k - seed ^ (state + state) * 223;
                k = t - ((h >>> (ch & 0x1f)) + (t + t));
            } else {
                h += (h | k) ^ h & 0x317;
            }
            state ^= k + h;
            int t = k - (((k | state) ^ k & 0x380) - state * h);
            for (int next = 1; next >= 0; next--) {
                if (((h | h) ^ h & 0x22d) != next) {
                    t ^= seed + t;
                } else {
                    t = t * state ^ h - h;
                }
            }
            k = t + ((t + t) * 637 + ((h | t) ^ h & 0x34d));
            // Clearing the sign bit keeps the index non-negative, because Java's % on a negative
            // int gives a negative result. For example, -5 becomes 2147483643, and 2147483643 % 7
            // = 4. Each step adds 1 to 4, so the buckets together hold between n and 4n.
            buckets[((Integer.rotateLeft(h, 16) ^ state ^ k) & 0x7fffffff) % 7] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Every one of the first 32 elements is checked and found is overwritten on each match, so
     * this returns the last matching index, or -1 when there is no match or values is null.
     */
    public int indexOfHash(int[] values, int target) {
        int h = seed ^ target;
        int reversed = Integer.reverse(h);
        int k = 727038015;
        int m = reversed ^ 0x2b55b83f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = h ^ (m ^ m);
            int u = k ^ (m + t) * 325;
            m ^= t >>> (m & 0x1f);
            h = t + ((u >> (m & 0x1f)) + (u ^ Integer.highestOneBit(u)));
            k = h ^ value;
            for (int next = 3; next >= 0; next--) {
                if ((h + next) * 455 == m) {
                    k -= k ^ k;
                } else {
                    h += k + seed + Integer.rotateRight(h, seed & 0x1f);
                }
            }
            if ((Integer.rotateLeft(k, 8) - m ^ h) == target) {
                found = idx;
            }
        }
        return found;
    }

    public int[] bucketCounts12(String text) {
        int h = Integer.reverseBytes(seed) ^ 0x2b55ba40;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] out = new int[12];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int k = h * ch;
            Integer.rotateRight(h, seed & 0x1f);
            int m = h * h ^ (k + ch) * 25;
            int t = h + k + ((k | m) ^ m & 0x164);
            int sel = seed + t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t += ((h | m) ^ h & 0x2fb) - Integer.rotateLeft(t, t & 0x1f);
                    } else {
                        m += (m ^ m) + (Integer.bitCount(h) ^ h);
                    }
                } else {
                    t = m * ch - Integer.rotateRight(m, ch & 0x1f);
                }
            } else {
                t -= (ch ^ m) - ((m | h) ^ m & 0xfc);
            }
            h += (t ^ h) + Integer.rotateRight(m, t & 0x1f);
            // The sign bit is cleared so that % 12 gives an index in 0..11; each step adds 1 to 4
            // to that bucket.
            out[((Integer.rotateLeft((seed + m) * 165 ^ m, 20) + h ^ t) & 0x7fffffff) % 12] += (h & 3) + 1;
        }
        return out;
    }

    public int[] bucketCounts10(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038388;
        int k = bits ^ 0x2b55b9b4;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            state = state + (Integer.lowestOneBit(k) ^ state ^ h - k) - ((h >> (ch & 0x1f)) + (seed ^ k));
            int t = h - (h - ch + (state - k));
            for (int j = 0; j < 2; j++) {
                t ^= k * state ^ seed * state;
            }
            h = t - ((Integer.reverseBytes(seed) ^ state) + (seed + state) * 971);
            // The sign bit is cleared so that % 10 gives an index in 0..9; each step adds 1 to 4
            // to that bucket.
            buckets[((Integer.rotateLeft(h, 12) - k ^ state) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Only the first 64 characters count, so strings that share them hash the same for a given
     * salt and seed.
     */
    public int hashStringSeeded(String s, int salt) {
        int h = salt ^ seed;
        int bits = Integer.bitCount(h);
        int k = 727038330;
        int m = bits ^ 0x2b55b97a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = m ^ m * seed;
            h += h << (k & 0x1f);
            k = t * t + (h ^ ch);
            int sel = seed + k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t -= sel != 3 ? k - k + (h + h) * 975 : (t | k) ^ t & 0x374 ^ (Integer.bitCount(k) ^ k);
                    } else {
                        h += h + t + (k - h);
                    }
                } else {
                    k ^= t >>> (h & 0x1f);
                }
            } else {
                h ^= k + t;
            }
            for (int next = 2; next >= 0; next--) {
                h ^= k;
                k -= h - next ^ (h ^ h);
            }
            m = t ^ (ch ^ h);
        }
        return Integer.rotateLeft(k, 23) - m ^ h;
    }

    /**
     * out[i] is the running total after i + 1 steps, so each element depends on every earlier
     * input. The long arithmetic wraps without error.
     */
    public long[] runningHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038513;
        int k = reversed ^ 0x2b55ba31;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = h ^ (k + value) * 823 - (h << (k & 0x1f));
            int sel = k * k & 3;
            if (sel != 0) {
                if (sel != 1) {
                    k ^= Integer.rotateRight(t, seed & 0x1f);
                } else {
                    t ^= Integer.reverse(seed);
                }
            } else {
                state += (state + t) * 897;
            }
            int u = (t | state) ^ t & 0x387;
            h = t + (u ^ ((t | seed) ^ t & 0x148));
            int v = state ^ state - value;
            state = v + (seed + v) * 137;
            k -= Integer.rotateLeft(state, value & 0x1f) ^ state - k;
            // The whole right side, (x << 32) ^ (h & 0xffffffffL), is subtracted from acc, because
            // compound assignment applies to the full expression.
            acc -= (long) (Integer.rotateLeft(h, 29) + k ^ state) << 32 ^ h & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038609;
        int k = reversed ^ 0x2b55ba91;
        // LinkedHashMap keeps the results in the same order the input map iterates its entries.
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key and the key
            // "null" get the same base. Null values likewise become "null".
            String key = String.valueOf(entry.getKey());
            int t = h ^ k << (key.hashCode() & 0x1f);
            for (int j = 0; j < 2; j++) {
                t += (seed + state) * 853 - (t - state);
            }
            h = t + ((seed + k) * 369 - (t - k));
            k = (k ^ Integer.reverse(state)) - (seed + h);
            state -= h * k;
            // toHexString gives lower-case digits with no leading zeros, and negative ints appear
            // in unsigned form, so the tag is 1 to 8 characters. Nothing separates key and tag, so
            // two entries can produce the same output key. In that case put keeps the later value
            // in the earlier entry's position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 12) - k ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public long gcdFold(int x, int y) {
        int h = x ^ y ^ seed;
        int bits = Integer.bitCount(h);
        int k = 727038924;
        int m = bits ^ 0x2b55bbcc;
        int rounds = 2;
        do {
            if (Integer.rotateLeft(k, seed & 0x1f) <= k) {
                m = (h + h) * 197;
            } else {
                k += k * h ^ (h + m) * 841;
            }
        } while (--rounds > 0);
        int t = m - (k - seed) - (h >>> (k & 0x1f));
        int u = k * t;
        int rotated = Integer.rotateRight(h, x & 0x1f);
        int v = t - (h ^ Integer.reverse(t) ^ rotated);
        int w = (u | u) ^ u & 0x2b ^ Integer.rotateLeft(u, u & 0x1f);
        // This uses the same widening and +1 rule as gcdMix, so the Euclid loop below always
        // starts with two positive values.
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (u & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // This int is sign-extended before the XOR, so a negative value flips the high
                // half of the returned long.
                return prev ^ (w ^ Integer.rotateLeft(u, 30) + v);
            }
            q = prev % p;
        }
    }

    public Map<String, String> labelKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038311;
        int k = reversed ^ 0x2b55b967;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t;
            if (h << (k & 0x1f) <= 14) {
                t = h ^ k + h;
                state = state & 0x2d2 ^ (seed | state);
            } else {
                t = h + (Integer.bitCount(seed) ^ k ^ ((h | h) ^ h & 0xde));
            }
            int u = k + (t + t ^ t * state);
            int v = (t + u) * 615 - (Integer.reverse(hash) ^ state);
            int w = v ^ (Integer.highestOneBit(u) ^ state) - (v - v);
            h = w ^ ((state | seed) ^ state & 0x24c ^ (w + u) * 563);
            k = u ^ state >>> (seed & 0x1f);
            // This uses the same tag rules as tagKeys: 1 to 8 hex digits with no separator, and
            // when keys coincide the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 18) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Only the top-left 16 by 16 cells are read. Null rows are skipped and ragged rows are fine. A
     * null or empty grid returns a value built from seed alone.
     */
    public long gridHash(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038254;
        int k = bits ^ 0x2b55b92e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int shift = value & 0x1f;
                    int t = state - seed;
                    if ((Integer.highestOneBit(t) ^ state) != 15) {
                        state = state - value ^ ((state | value) ^ state & 0xbd);
                        t += h + state - Integer.rotateRight(state, shift);
                    } else {
                        h ^= ((h | state) ^ h & 0x2e9) + Integer.rotateRight(h, t & 0x1f);
                    }
                    h = Integer.bitCount(value) ^ t ^ h;
                    k = (Integer.highestOneBit(t) ^ t) - seed * h;
                    Integer.bitCount(h);
                    Integer.rotateLeft(k, shift);
                    Integer.reverse(state);
                    for (int j = 0; j < 4; j++) {
                        h ^= ((state | h) ^ state & 0x316) - (Integer.bitCount(h) ^ state);
                    }
                }
            }
        }
        // The shifted value fills the high 32 bits, and h masked with 0xffffffffL fills the low 32
        // without sign extension. Java binds << and & tighter than ^, so this reads as (x << 32) ^
        // (h & 0xffffffffL). Without the mask, h = -1 would also flip every high bit.
        return (long) (Integer.rotateLeft(h, 28) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Only the first 64 characters count, read in order, so longer strings with the same start
     * collide.
     */
    public int seededStringHash(String s, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverseBytes(h);
        int k = 727038768;
        int m = reversed ^ 0x2b55bb30;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            for (int next = 3; next >= 0; next--) {
                if ((k ^ m) == 21) {
                    k -= k * ch;
                } else {
                    h ^= (k + next) * 415 ^ (k ^ k);
                }
            }
            int t = ((seed | k) ^ k & 0x140) - (m + (m ^ ch) + k) * 255;
            h = t - h - (h ^ Integer.reverse(ch));
            m = k + k + t;
            k += k >> (k & 0x1f);
        }
        return Integer.rotateLeft(k, 21) - m ^ h;
    }

    public Map<String, Integer> countTagged(String[] items) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038201;
        int k = reversed ^ 0x2b55b8f9;
        int n = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps the keys in the order they were first produced.
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            // A null item hashes as 0 here and later gets the base "", the same base as an empty
            // or all-blank item.
            int hash = item == null ? 0 : item.hashCode();
            h ^= (h + hash) * 949;
            int t = k ^ hash + state;
            int count = 1;
            for (int next = 0; next >= 0; next--) {
                if (state + next > t) {
                    h += (t + state) * 629 - (state - h);
                } else {
                    t ^= h + state;
                }
            }
            int[] parts = {state - t, Integer.lowestOneBit(state) ^ h, t - seed, state + h};
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
            }
            k = (state | h) ^ state & 0x152;
            state += (state ^ h) - Integer.rotateRight(state, k & 0x1f);
            String original = items[idx];
            // The & 0x1f limits the tag to 0..31, so it is one or two hex digits ("0" to "1f").
            // Items that differ only in surrounding whitespace share a base because of trim.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) + k ^ state) & 0x1f);
            // Equal derived keys are counted together, so each value is how many of the first 32
            // items produced that key.
            Integer existing = map.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    public long gridDigest(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727037974;
        int k = reversed ^ 0x2b55b816;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left within the first 16 of each row.
                    int value = grid[r][cols - 1 - c];
                    int t = h - ((k >> (h & 0x1f)) + (Integer.bitCount(h) ^ k)) - ((seed + state) * 91 ^ k + k);
                    h = t - Integer.rotateRight(t, value & 0x1f);
                    Integer.reverseBytes(k);
                    for (int j = 0; j < 4; j++) {
                        k -= state << (h & 0x1f);
                    }
                    k -= state - state + (state >> (state & 0x1f));
                    state -= Integer.rotateRight(state, h & 0x1f) - (state + k) * 427;
                }
            }
        }
        // This packs the result the same way as gridHash: the mixed value goes in the high word
        // and h, masked so it is not sign-extended, goes in the low word.
        return (long) (Integer.rotateLeft(h, 21) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * This works like splitChunks, reading characters from last to first, but it returns the
     * ArrayList itself instead of an array.
     */
    public List<String> chunkList(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038846;
        int k = bits ^ 0x2b55bb7e;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int t = h + ((h | k) ^ h & 0x1b4);
            int u = state + (Integer.reverseBytes(k) ^ t ^ k * k);
            int sel = u * u & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t += seed + t;
                    } else {
                        u = Integer.rotateLeft(t, ch & 0x1f);
                    }
                } else {
                    t -= (t + t) * 129 - (Integer.highestOneBit(t) ^ k);
                }
            } else {
                k -= (Integer.lowestOneBit(t) ^ t) + (k << (seed & 0x1f));
            }
            state = u ^ (t >>> (u & 0x1f) ^ t >> (ch & 0x1f));
            h = t ^ Integer.rotateRight(k, k & 0x1f) + (Integer.lowestOneBit(seed) ^ t);
            sb.append(ch);
            // A piece ends after the current character when the two lowest bits of the mixed value
            // are both clear.
            if (((Integer.rotateLeft(h, 25) + k ^ state) & 3) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list;
    }

    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038808;
        int k = bits ^ 0x2b55bb58;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the bit pattern are kept; whole numbers like 1.0 give 0
            // here.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int t = h ^ (Integer.lowestOneBit(h) ^ k ^ (Integer.reverseBytes(low) ^ state));
            if ((state + k) * 545 == k) {
                h = Integer.rotateLeft(state, k & 0x1f);
                state ^= Integer.reverse(seed);
            } else {
                h = (t & 0x193 ^ (seed | t)) + Integer.rotateLeft(k, k & 0x1f);
            }
            int u = state + ((state | state) ^ state & 0x340);
            for (int rounds = 1; rounds > 0; rounds--) {
                k = h << (low & 0x1f) ^ u + u;
                h -= u - h;
            }
            state = u + (seed ^ k);
            // The multiplier is 1 to 128 and the divisor is at least 1. k is widened before abs,
            // so the MIN_VALUE case cannot give a negative divisor.
            out[idx] = values[idx] * (((Integer.rotateLeft(h, 3) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    public long gridFold(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038364;
        int k = reversed ^ 0x2b55b99c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int sel = (seed ^ h) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                if (sel != 3) {
                                    k ^= Integer.rotateRight(state, k & 0x1f);
                                } else {
                                    h ^= state - h - (Integer.reverseBytes(k) ^ state);
                                }
                            } else {
                                k -= (h | h) ^ h & 0x326;
                            }
                        } else {
                            h -= k - h + Integer.rotateLeft(state, h & 0x1f);
                        }
                    } else {
                        h += Integer.rotateLeft(h, k & 0x1f);
                    }
                    int[] parts = new int[3];
                    int merged = value | h;
                    int t = state + (merged ^ h & 0x14a ^ (h & 0x1b1 ^ merged)) ^ value;
                    int u = k + (Integer.highestOneBit(k) ^ t);
                    parts[0] = Integer.bitCount(t) ^ u;
                    int shift = u & 0x1f;
                    parts[1] = Integer.rotateRight(t, shift);
                    parts[2] = Integer.rotateRight(t, shift);
                    for (int j = 0; j < 3; j++) {
                        t = u - h + Integer.rotateRight(h, parts[j] & 0x1f);
                    }
                    k = u + h + (u - seed);
                    state = t + (((t | k) ^ t & 0x1d) + (h + t));
                }
            }
        }
        // This uses the same high/low packing as gridHash, with h masked to stay in the low 32
        // bits.
        return (long) (Integer.rotateLeft(h, 27) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038294;
        int k = reversed ^ 0x2b55b956;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns the groups in ascending numeric order, no matter which order they were
        // first hit.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int sel = state - seed & 3;
            if (sel != 0) {
                int t;
                if (sel != 1) {
                    if (sel != 2) {
                        state = (state | h) ^ h & 0xd1;
                    } else {
                        t = k - value ^ (h ^ k);
                        h ^= t;
                    }
                } else {
                    h = k ^ k;
                    t = k - state;
                    h ^= t;
                }
            } else {
                k += Integer.bitCount(h) ^ state ^ state - k;
            }
            int u = h ^ seed;
            for (int next = 1; next >= 0; next--) {
                if (state << (next & 0x1f) >= 26) {
                    u += Integer.highestOneBit(seed) ^ u;
                } else {
                    k = (k ^ Integer.reverseBytes(u)) - (u + state) * 13;
                }
            }
            h = Integer.reverseBytes(u) ^ k ^ (Integer.bitCount(value) ^ state);
            k += h ^ value;
            // Clearing the sign bit before % 6 keeps the group in 0..5; only groups that receive a
            // value appear in the map.
            int group = ((Integer.rotateLeft(h, 4) ^ state ^ k) & 0x7fffffff) % 6;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // What is stored is value ^ k, not the input. XOR with the same k for that step would
            // give the input back.
            list.add(Integer.valueOf(value ^ k));
        }
        return map;
    }

    public Map<String, String> stampKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038512;
        int k = reversed ^ 0x2b55ba30;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = state ^ (Integer.bitCount(h) ^ state ^ (h ^ h));
            Integer.rotateRight(t, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                k ^= ((seed | t) ^ t & 0x341) + (t ^ t);
            }
            state = t - ((t >> (k & 0x1f)) + Integer.rotateLeft(t, t & 0x1f));
            int u = h - (Integer.highestOneBit(state) ^ state);
            int v;
            if ((seed ^ k) < k) {
                state -= Integer.highestOneBit(state) ^ u;
                v = k - ((u ^ state) - (k - state));
            } else {
                v = k ^ (u >>> (state & 0x1f)) - (state + state);
            }
            h = u + (((v | v) ^ v & 0x363) - state * v);
            k = v + ((hash | h) ^ h & 0x11 ^ Integer.rotateRight(v, seed & 0x1f));
            // This uses the same tag rules as tagKeys: 1 to 8 hex digits with no separator, and
            // when keys coincide the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 13) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * This reads in original order, produces one output character in 32..95 per input character,
     * and reads at most 64 characters.
     */
    public String hashEncode(String in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038122;
        int k = reversed ^ 0x2b55b8aa;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(idx);
            int t = state + (((state | seed) ^ state & 0x299) + k * k);
            h -= (t & 0x3d1 ^ (t | h)) - ((h | k) ^ h & 0x242);
            int u = h - k + (h >>> (k & 0x1f));
            k = (h | u) ^ h & 0x153;
            int sel = (k ^ u) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h ^= k >>> (seed & 0x1f) ^ u * h;
                        } else {
                            k = (u >> (u & 0x1f)) - (u << (h & 0x1f));
                        }
                    } else {
                        u += (h | h) ^ h & 0x18a;
                    }
                } else {
                    h = u ^ seed;
                }
            } else {
                u = h + h;
            }
            int v = u + ((ch | h) ^ h & 0x34a ^ h >>> (u & 0x1f));
            state = v + (k - v) - (k * k - ((seed | k) ^ k & 0x57)) ^ ch;
            sb.append((char) (((Integer.rotateLeft(h, 14) + k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int finalizeInt(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h);
        int k = 727038835;
        int m = bits ^ 0x2b55bb73;
        for (int j = 0; j < 2; j++) {
            k = (k + k) * 77 - (h >>> (h & 0x1f));
            m += h - j;
        }
        int rotated = Integer.rotateLeft(m, x & 0x1f);
        return Integer.rotateLeft(rotated + (rotated - m + seed * rotated), 11) + m
                ^ h + (((k | x) ^ k & 0x281) + k * k);
    }

    /**
     * This reads from last to first, produces one output character in 32..95 per input character,
     * and reads at most 64 characters.
     */
    public String digestString(String in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038706;
        int k = reversed ^ 0x2b55baf2;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = in.charAt(n - 1 - idx);
            k *= state;
            int t;
            if (state << (seed & 0x1f) > k) {
                t = h & 0x35 ^ (h | k);
                state ^= (t >> (k & 0x1f)) - Integer.rotateRight(k, t & 0x1f);
            } else {
                t = h - (Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateRight(h, ch & 0x1f));
            }
            int rounds = 4;
            int mask;
            do {
                int u = k ^ state - seed;
                mask = state | state;
                k = u - (state + rounds - (state & 0x2ca ^ mask));
            } while (--rounds > 0);
            h = t - (state & 0x2f4 ^ mask) ^ ch;
            int v = (k + h) * 81 + (h - state);
            state = (v | v) ^ v & 0x86 ^ Integer.rotateLeft(h, k & 0x1f) ^ v;
            sb.append((char) (((Integer.rotateLeft(h, 19) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public Map<String, String> markKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038647;
        int k = bits ^ 0x2b55bab7;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t = Integer.rotateLeft(state, k & 0x1f) - (k - h);
            state = t + (k + t);
            h ^= state * state;
            int sel = h + hash & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h = state - hash;
                    } else {
                        h -= (seed | h) ^ h & 0x20b ^ h - h;
                    }
                } else {
                    h ^= (k >>> (h & 0x1f)) - ((seed | k) ^ k & 0x2a7);
                }
            } else {
                k = (k + k) * 425;
            }
            k += (h ^ k) + (k >>> (hash & 0x1f));
            // This uses the same tag rules as tagKeys: 1 to 8 hex digits with no separator, and
            // when keys coincide the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 2) ^ state ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * The output has one character in 32..95 for each of the first 64 input positions.
     */
    public String digestChars(String in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038602;
        int k = reversed ^ 0x2b55ba8a;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            h ^= in.charAt(n - 1 - idx);
            int rounds = 4;
            do {
                int t = h ^ state;
                k -= t ^ (k + seed) * 117;
                h += k * state;
            } while (--rounds > 0);
            state ^= state ^ k;
            int u = (state + seed) * 475;
            if ((u ^ u * seed) - k == 14) {
                k = Integer.highestOneBit(seed) ^ state;
                state -= k * state;
            }
            h = (k + seed) * 929 - (k >> (seed & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h, 3) - k ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * This returns the last matching index among the first 32 elements, or -1 when nothing
     * matches.
     */
    public int locateIndex(int[] values, int target) {
        int h = seed ^ target;
        int bits = Integer.bitCount(h);
        int k = 727038521;
        int m = bits ^ 0x2b55ba39;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            k += Integer.highestOneBit(m) ^ h ^ h << (h & 0x1f);
            int t = h ^ seed * h ^ (Integer.highestOneBit(m) ^ m) + (value ^ k) ^ k >>> (m & 0x1f);
            int u = m * t + (t & 0x382 ^ (t | m));
            m ^= k;
            h = seed + m ^ m + seed ^ u;
            if ((Integer.rotateLeft(k, 25) ^ h ^ m) == target) {
                found = idx;
            }
        }
        return found;
    }

    public long gridMix(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038534;
        int k = bits ^ 0x2b55ba46;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    h += ((state | value) ^ state & 0x296) - (state >> (seed & 0x1f));
                    int t = state - (k - state ^ h + k);
                    int rounds = 2;
                    do {
                        if ((Integer.highestOneBit(t) ^ t) > rounds) {
                            t += ((seed | h) ^ h & 0x2fa) + (k << (t & 0x1f));
                        } else {
                            h ^= h * rounds;
                        }
                    } while (--rounds > 0);
                    if ((h ^ k) <= h) {
                        k ^= Integer.highestOneBit(h) ^ h;
                        t += (value + t) * 921 ^ k + k;
                    } else {
                        h = (h + seed) * 823;
                    }
                    k = (k ^ Integer.rotateRight(h, seed & 0x1f) - ((k | t) ^ k & 0x1ad)) + (t + t);
                    state = t + (t >> (seed & 0x1f));
                }
            }
        }
        // This uses the same high/low packing as gridHash, with h masked to stay in the low 32
        // bits.
        return (long) (Integer.rotateLeft(h, 23) - k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * This works like splitChunks but reads the characters in their original order.
     */
    public String[] splitPieces(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 727038325;
        int k = reversed ^ 0x2b55b975;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int shift = ch & 0x1f;
            int t = state + (state >>> shift);
            k -= (t + ch) * 165;
            state = t ^ (Integer.rotateRight(t, shift) ^ (k ^ ch));
            h = (h >> (state & 0x1f)) - (Integer.highestOneBit(ch) ^ state);
            for (int j = 0; j < 3; j++) {
                int u = h ^ k;
                h = u ^ u;
            }
            sb.append(ch);
            // A piece ends when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(h, 26) ^ state ^ k) & 6) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 727038553;
        int k = reversed ^ 0x2b55ba59;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps the groups in the order they were first hit, which follows the
        // reversed input order.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Elements are read from the last of the first 32 down to the first.
            int value = values[n - 1 - idx];
            for (int next = 3; next >= 0; next--) {
                int t = k + (state * value ^ Integer.rotateRight(state, state & 0x1f));
                k = t ^ t * next - (t ^ t);
            }
            h += state * state - (state ^ h);
            int u = k ^ (Integer.lowestOneBit(h) ^ h);
            state -= state + seed ^ u * state;
            k = u - (seed + u);
            // Clearing the sign bit before % 11 keeps the group in 0..10.
            int group = ((Integer.rotateLeft(h, 11) + k ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // The stored value is value ^ k, not the input element.
            list.add(Integer.valueOf(value ^ k));
        }
        return map;
    }

    public int[] lengthBuckets(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038473;
        int k = bits ^ 0x2b55ba09;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < n; idx++) {
            // Only how many characters there are, up to 64, affects the buckets.
            text.charAt(idx);
            k += h ^ seed;
            int t = h + (k - seed);
            for (int rounds = 3; rounds > 0; rounds--) {
                t ^= (t + t) * 587;
                state ^= (k + state) * 801;
            }
            h = t + (state - seed + ((t | state) ^ t & 0x355));
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(state, seed & 0x1f) > k) {
                    h -= k * h ^ seed + k;
                } else {
                    h -= (k >>> (state & 0x1f)) + (state >> (0x1f & seed));
                }
            }
            // The sign bit is cleared so that % 12 gives an index in 0..11; each step adds 1 to 4
            // to that bucket.
            buckets[((Integer.rotateLeft(h, 31) ^ state ^ k) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return buckets;
    }

    public long pairHashLong(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x2b55b99f;
        int m = h ^ Integer.rotateRight(h, seed & 0x1f);
        int t = k + (727038367 + x ^ k + k);
        int shift = t & 0x1f;
        int u = 0x2b55b99f ^ ((m + t) * 955 ^ 727038367 << shift);
        int v;
        if (t + t <= u) {
            v = u + ((t | t) ^ t & 0x213 ^ Integer.rotateLeft(t, seed & 0x1f));
            m -= (m | m) ^ m & 0xd9 ^ v * t;
        } else {
            v = u - ((u << shift) - (m + m));
        }
        // This uses the same widening and +1 rule as gcdMix, so p and q are positive and never
        // overflow a long.
        long p = Math.abs((long) x) + (m & 0xff) + 1L;
        long q = Math.abs((long) y) + (v & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // This int is sign-extended before the XOR, so a negative value flips the high
                // half of the returned long.
                return prev ^ (m ^ Integer.rotateLeft(v, 4) ^ t);
            }
            q = prev % p;
        }
    }

    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int value = values[n - 1 - idx];
            int rotated = Integer.rotateRight(727038062, Integer.rotateRight(state, 14) & 0x1f);
            int t = state - Integer.rotateLeft(rotated, 14);
            for (int j = 0; j < 4; j++) {
                t = (t + 727038062) * 923 + (rotated + rotated);
            }
            state = Integer.rotateLeft(t - (rotated + value) * 925, seed & 0x1f);
            // Clearing the sign bit before % 16 keeps the group in 0..15, and TreeMap lists the
            // groups in ascending order.
            int group = ((Integer.rotateLeft(727038062, 1) + rotated ^ state) & 0x7fffffff) % 16;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            // The stored value is value XOR rotated for that step, not the input element.
            list.add(Integer.valueOf(value ^ rotated));
        }
        return map;
    }

    public Map<String, String> signKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 727038413;
        int k = bits ^ 0x2b55b9cd;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int sel = state - state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            h ^= (state + state) * 129 - (h - hash);
                        } else {
                            state += k * k;
                        }
                    } else {
                        h = (Integer.reverse(hash) ^ state) - Integer.rotateRight(state, hash & 0x1f);
                    }
                } else {
                    h = (Integer.reverseBytes(seed) ^ k) + ((k | hash) ^ k & 0x3d6);
                }
            } else {
                k ^= (k | hash) ^ k & 0x1f8;
            }
            int t = state + ((Integer.lowestOneBit(hash) ^ h) - (k + state));
            int u = (k >> (h & 0x1f)) - (h - h);
            if (seed + h < h) {
                int shift = t & 0x1f;
                int v = h ^ (h >> shift) + Integer.rotateRight(u, shift);
                h = v ^ (Integer.lowestOneBit(u) ^ t) - ((seed | v) ^ v & 0x2b5);
            } else {
                h += u;
            }
            int w = u ^ (t + h ^ (h + h) * 197);
            state = t ^ Integer.reverse(seed);
            k = w + (state + w ^ Integer.rotateLeft(state, seed & 0x1f));
            // This uses the same tag rules as tagKeys: 1 to 8 hex digits with no separator, and
            // when keys coincide the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 19) + k ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public long gridChecksum(int[][] grid) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x2b55b8cc;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Columns are read right to left within the first 16 of each row; null rows
                    // are skipped.
                    int value = grid[r][cols - 1 - c];
                    Integer.highestOneBit(727038156);
                    state = (Integer.reverse(727038156) ^ 0x2b55b8cc ^ (seed * h ^ (h ^ 0x2b55b8cc))) + (h + h) * 931;
                    h -= (state ^ h) + (state >>> (value & 0x1f));
                    int rounds = 2;
                    do {
                        state -= Integer.rotateLeft(h, h & 0x1f) + (seed + state) * 971;
                        h += (Integer.reverseBytes(h) ^ state) - (h - rounds);
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(727038156, 7) ^ state ^ h) << 32 ^ h & 0xffffffffL;
    }

    // --- 1. countHashes ---
    public Map<String, Integer> countHashes(String[] items) {
        // acc begins as seed while dir and axis begin from fixed values, so two calls with the
        // same seed and the same items return equal maps.
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int dir = 477232649;
        int axis = bits ^ 0x1C71FE09;
        // Only the first 32 items are counted; a null or empty array gives an empty map, and for
        // 40 items indexes 32..39 are ignored.
        int lim = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < lim; i++) {
            String s = items[i];
            // Null items hash as 0 here and contribute an empty prefix to the key below, so they
            // are counted rather than skipped.
            int h = s == null ? 0 : s.hashCode();
            // The selector mixes the bit count of seed with dir, which the previous item rewrote,
            // so the chosen case can change from item to item; & 3 yields one of 0..3.
            switch ((Integer.bitCount(seed) ^ dir) & 3) {
                case 0:
                    Integer.rotateLeft(acc, seed & 31);
                    break;
                case 1:
                    Integer.bitCount(axis);
                    break;
                case 2:
                    acc = (axis >> (dir & 31)) + (axis + seed) * 653;
                    break;
                case 3:
                    break;
                default:
                    acc ^= dir >> (seed & 31);
                    break;
            }
            // The item's hash enters the state here and its low five bits become the rotate
            // distance (0..31), so each item's content steers all later items.
            dir = acc - h;
            int shift = h & 31;
            int rot = Integer.rotateRight(acc, shift);
            int mixed = rot - (((acc | dir) ^ acc & 0x51) - (acc >>> (seed & 31)));
            axis = mixed - (seed + mixed) ^ (acc ^ acc) + (dir >>> shift);
            // The key is the trimmed item followed by a 5-bit value (0..31) in lowercase hex,
            // which is one or two digits; for example " ab " with value 26 becomes "ab1a".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(dir, 11) + axis ^ acc) & 0x1F);
            // LinkedHashMap keeps keys in first-seen order, and a repeated key increments its
            // count, so the counts always sum to the number of processed items.
            Integer p = out.get(key);
            out.put(key, p == null ? 1 : p + 1);
        }
        return out;
    }

    // --- 2. mixLongs ---
    public long mixLongs(long[] arr) {
        int acc = seed;
        int rev = Integer.reverse(acc);
        int dir = 477232414;
        int axis = rev ^ 0x1C71FD1E;
        // At most 32 longs are mixed, in array order; a null or empty array returns the packed
        // starting registers.
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < lim; i++) {
            long l = arr[i];
            // Folds the 64-bit value to 32 bits by xoring its halves, the same folding
            // Long.hashCode uses; for example 0x0000000100000002L gives 1 ^ 2 = 3.
            int h = (int) (l ^ (l >>> 32));
            int step = axis - (Integer.rotateLeft(acc, h & 31) + (seed + dir) * 17);
            int probe = (acc ^ step) + (step >>> (acc & 31));
            // The do-while body runs exactly three times, with round = 3, 2, 1, and round also
            // sets the signed shift in the test.
            int round = 3;
            do {
                if (probe >> (round & 31) > dir) {
                    probe = probe * step + Integer.rotateLeft(probe, seed & 31);
                } else {
                    probe = dir - round;
                }
            } while (--round > 0);
            dir -= step - step;
            acc += (seed + dir) * 781 + (h ^ dir) + probe;
            for (int j = 0; j < 4; j++) {
                step -= (step ^ step) - ((seed | step) ^ step & 0x31F);
            }
            axis = step + acc ^ step;
        }
        // Packs two ints into a long: the high word is (rotateLeft(dir, 28) - axis) ^ acc shifted
        // up 32, and the low word is dir masked with 0xFFFFFFFFL. Without the mask a negative dir
        // would sign-extend over the high word; dir = -1 contributes 0x00000000FFFFFFFFL.
        return (long) (Integer.rotateLeft(dir, 28) - axis ^ acc) << 32 ^ dir & 0xFFFFFFFFL;
    }

    // --- 11. groupByBucket16 ---
    public Map<Integer, List<Integer>> groupByBucket16(int[] in) {
        int acc = seed;
        int dir = 477232031;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FB9F;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = in[i];
            dir -= (seed ^ axis) - (acc + axis);
            int diff = axis - axis;
            axis = (diff >> (x & 31)) + (dir + diff) * 919;
            for (int s = 0; s < 3; s++) {
                int tmp = dir - ((axis | dir) ^ axis & 0x360);
                dir = (tmp & 0x338 ^ (tmp | s)) + ((acc | axis) ^ acc & 0x368);
            }
            acc -= (seed | dir) ^ dir & 0x1BF;
            // Clearing the sign bit before % 16 keeps the bucket in 0..15; a negative fold would
            // otherwise give a negative remainder, as -17 % 16 is -1.
            int b = ((Integer.rotateLeft(dir, 23) + axis ^ acc) & 0x7FFFFFFF) % 16;
            // Buckets enter the map in the order they are first hit and empty buckets are absent;
            // each list stores x ^ axis in input order, not x itself.
            List<Integer> l = out.get(b);
            if (l == null) {
                l = new ArrayList<>();
                out.put(b, l);
            }
            l.add(x ^ axis);
        }
        return out;
    }

    // --- 12. splitByHashParity ---
    public String[] splitByHashParity(String str) {
        int acc = seed;
        int dir = 477232614;
        int axis = Integer.bitCount(acc) ^ 0x1C71FDE6;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < en; i++) {
            char c = s.charAt(i);
            int mixed = dir + (((seed | acc) ^ acc & 0x227) + Integer.rotateLeft(acc, dir & 31));
            // Four passes; mixed is recomputed from acc and k each pass, so only the xors into
            // axis build up across passes.
            for (int k = 0; k < 4; k++) {
                axis ^= mixed >> (seed & 31) ^ axis >> (c & 31);
                mixed = (acc | k) ^ acc & 0x30E;
            }
            acc *= mixed;
            dir = mixed - (axis + mixed + Integer.rotateLeft(axis, axis & 31));
            // The character is appended before the cut test, so each cut falls after a character
            // and no piece is empty.
            cur.append(c);
            // A cut follows this character when the low three bits of the fold are all zero.
            if (((Integer.rotateLeft(dir, 16) ^ acc ^ axis) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing piece with no cut after it is kept, so the pieces concatenate to the first
        // min(length, 64) characters; a null or empty string gives an empty array.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    // --- 13. histogram4 ---
    public int[] histogram4(String str) {
        int acc = seed;
        int dir = 477232471;
        int axis = Integer.reverse(acc) ^ 0x1C71FD57;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int i = 0; i < en; i++) {
            dir ^= s.charAt(i);
            // The compare is signed and axis + dir wraps, so which branch runs depends on the
            // wrapped sum.
            if (axis + dir < acc) {
                dir ^= (acc + dir) * 615;
                acc ^= axis - seed;
            } else {
                acc -= axis + acc;
            }
            int sum = axis + axis + (axis + acc);
            int mixed = dir + sum + (seed + dir) * 535 ^ sum;
            int val = mixed ^ mixed + mixed + (mixed ^ dir);
            for (int k = 0; k < 2; k++) {
                if (val * val > dir) {
                    acc -= acc - seed - (Integer.bitCount(acc) ^ val);
                } else {
                    val -= (val ^ acc) - ((acc | k) ^ acc & 0x13C);
                }
            }
            axis = val - ((dir ^ val) - ((dir | val) ^ dir & 0x227));
            // The bucket is the sign-cleared fold modulo 4, and the weight (axis & 3) + 1 is 1..4.
            // The four totals therefore sum to between en and 4 * en, at most 256.
            buckets[((Integer.rotateLeft(dir, 10) - axis ^ acc) & 0x7FFFFFFF) % 4] += (axis & 3) + 1;
        }
        return buckets;
    }

    // --- 16. splitByHashBits ---
    public String[] splitByHashBits(String str) {
        int acc = seed;
        int dir = 477232493;
        int axis = Integer.reverse(acc) ^ 0x1C71FD6D;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < en; i++) {
            char c = s.charAt(i);
            Integer.highestOneBit(acc);
            // Three passes, each subtracting seed * axis, so dir drops by three wrapped products.
            for (int k = 0; k < 3; k++) {
                dir -= seed * axis;
            }
            int pat = axis & 0x297 ^ (axis | axis) ^ ((acc | c) ^ acc & 0x25D);
            acc ^= acc + acc + (pat << (seed & 31));
            // Runs with k = 2, 1, 0, and each pass feeds the new pat into the next.
            for (int k = 2; k >= 0; k--) {
                int tmp = pat & 0x32 ^ (pat | c);
                pat = tmp - (tmp ^ k);
            }
            dir += seed + acc;
            axis = pat + (acc - pat + (pat >> (acc & 31)));
            cur.append(c);
            // A cut follows this character when bit 1 of the fold is zero.
            if (((Integer.rotateLeft(dir, 24) ^ acc ^ axis) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[0]);
    }

    // --- 21. groupByModFive ---
    public Map<Integer, List<Integer>> groupByModFive(int[] in) {
        int acc = seed;
        int dir = Integer.reverseBytes(acc) ^ 0x1C71FE6A;
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Inputs are read from the end, so the last input is processed first.
            int x = in[n - 1 - i];
            int mixed = dir ^ (dir + dir) * 851 + (dir ^ 0x1C71FE6A);
            acc ^= acc - x ^ Integer.rotateRight(477232746, 10);
            dir = mixed ^ ((mixed | 0x1C71FE6A) ^ mixed & 0xD7);
            for (int s = 0; s < 4; s++) {
                acc -= (acc + acc) * 805 - (dir - acc);
            }
            // The sign is cleared before % 5, so the bucket is 0..4, and buckets enter the map in
            // first-hit order.
            int bucket = ((Integer.rotateLeft(477232746, 29) + dir ^ acc) & 0x7FFFFFFF) % 5;
            List<Integer> l = out.get(bucket);
            if (l == null) {
                l = new ArrayList<>();
                out.put(bucket, l);
            }
            // Stores x ^ dir using the dir updated for this element, not the raw input.
            l.add(x ^ dir);
        }
        return out;
    }

    // --- 22. sequenceLongs ---
    public List<Long> sequenceLongs(int count) {
        int acc = seed ^ count;
        int dir = 477232183;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FC37;
        List<Long> res = new ArrayList<>();
        int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            // A fresh three-element array is built on every pass.
            int[] parts = new int[3];
            int back = c - 1 - i;
            int shift = back & 31;
            int mixed = acc ^ (axis ^ dir) + (axis << shift);
            parts[0] = Integer.rotateRight(axis, dir & 31);
            parts[1] = (mixed + dir) * 509;
            parts[2] = axis << (mixed & 31);
            // dir ^= h ^ dir sets dir to h, so after the loop dir equals
            // Integer.highestOneBit(parts[2]), which is a single set bit or 0.
            for (int j = 0; j < 3; j++) {
                dir ^= Integer.highestOneBit(parts[j]) ^ dir;
            }
            // The shift is taken from dir's own low five bits; for dir = 0x10 it is 16 and for
            // 0x80000000 it is 0.
            dir ^= mixed << (dir & 31);
            acc = mixed + Integer.rotateLeft(mixed, seed & 31);
            int axisShift = axis & 31;
            // The left side is an unsigned shift of acc, but the comparison with dir is signed.
            if (acc >>> axisShift < dir) {
                int rot = Integer.rotateLeft(acc, acc & 31);
                acc += Integer.rotateLeft(dir, axisShift) ^ rot;
                dir = (Integer.lowestOneBit(back) ^ acc) - back * axis;
            } else {
                axis += Integer.rotateLeft(dir, shift) ^ (Integer.bitCount(dir) ^ axis);
            }
            res.add((long) (Integer.rotateLeft(dir, 30) + axis ^ acc) << 32 ^ dir & 0xFFFFFFFFL);
        }
        return res;
    }

    // --- 23. modPairHash ---
    public long modPairHash(int a, int b) {
        int acc = a ^ b ^ seed;
        int axis = Integer.reverse(acc) ^ 0x1C71FBD2;
        int dir = acc + (477232082 + acc - (Integer.lowestOneBit(seed) ^ acc));
        // Runs once, with i = 0.
        for (int i = 0; i < 1; i++) {
            if (477232082 * dir == dir) {
                dir -= (dir + dir) * 107;
            } else {
                dir = axis ^ i;
            }
        }
        int base = 477232082 - (Integer.rotateLeft(dir, axis & 31) - (dir ^ dir));
        int mixed = axis - (dir * a + Integer.rotateRight(axis, seed & 31));
        int low = (dir + mixed) * 603 ^ axis * base + (base - seed);
        int doubled = dir + dir;
        int high = mixed + (mixed * low + (mixed - seed));
        // Widening to long before Math.abs avoids int overflow: Integer.MIN_VALUE gives
        // 2147483648. Adding the low byte (0..255) and 1 makes m and n at least 1, so the first
        // remainder never divides by zero.
        long m = Math.abs((long) a) + (doubled & 0xFF) + 1L;
        long n = Math.abs((long) b) + (low & 0xFF) + 1L;
        // Euclid's algorithm
        while (n != 0L) {
            long rem = m % n;
            m = n;
            n = rem;
        }
        // The int expression doubled ^ (rotateLeft(low, 10) - high) is sign-extended before the
        // xor, so a negative value flips the upper 32 bits of the gcd.
        return m ^ (doubled ^ Integer.rotateLeft(low, 10) - high);
    }

    // --- 24. sortIntsCopy ---
    public int[] sortIntsCopy(int[] in, boolean descending) {
        int acc = seed;
        int dir = 477232938;
        int axis = Integer.reverse(acc) ^ 0x1C71FF2A;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            if (axis + dir != 1) {
                acc += (x + dir) * 577;
            }
            int shift = dir & 31;
            axis = Integer.rotateLeft(acc, shift);
            // By precedence this is acc ^= reverseBytes(dir) ^ dir ^ (axis + acc).
            acc ^= Integer.reverseBytes(dir) ^ dir ^ axis + acc;
            dir ^= (Integer.reverseBytes(seed) ^ acc) + (acc << shift);
            out[i] = Integer.rotateLeft(dir, 2) - axis ^ acc;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortInts over the derived values; the output is a new array
            // and in is not modified.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    // --- 26. mixViaHasher ---
    public int mixViaHasher(int x) {
        // A new MixHasher2 is built on every call and only its mixFinal result for x is used;
        // everything after this depends on x only through base.
        int base = new MixHasher2().mixFinal(x);
        int acc = seed ^ base;
        int axis = (Integer.reverseBytes(acc) ^ 0x1C71FEAB) - (477232811 + acc);
        int dir = (seed | axis) ^ axis & 0x31 ^ (acc + base) * 727;
        int mask = (axis | dir) ^ dir & 0x140;
        // Runs with i = 3, 2, 1, 0, and i enters the mask update.
        for (int i = 4; i-- > 0;) {
            dir += acc - base ^ (dir + mask) * 577;
            mask ^= Integer.rotateRight(dir, seed & 31) + (dir + i) * 263;
        }
        return Integer.rotateLeft(dir, 21) ^ acc ^ mask;
    }

    // --- 28. mixMatrix ---
    public long mixMatrix(int[][] rows) {
        int acc = seed;
        int dir = 477232059;
        int axis = Integer.bitCount(acc) ^ 0x1C71FBBB;
        // Up to 16 rows and 16 entries per row are read in row-major order; null rows are skipped,
        // and a null matrix returns the packed starting registers.
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int x = row[j];
                    int rot = dir ^ Integer.rotateRight(dir, x & 31);
                    int sum = x + axis + (acc ^ axis);
                    int mixed = (sum + sum) * 791 ^ rot * seed;
                    Integer.rotateRight(sum, axis & 31);
                    for (int k = 0; k < 2; k++) {
                        // Two passes of mixed = mixed * axis + (mixed + sum), both with wrapping
                        // multiplies.
                        mixed = mixed * axis + (mixed + sum);
                    }
                    dir = Integer.rotateRight(mixed, mixed & 31) + mixed * axis;
                    acc = axis - sum - (seed + sum) + sum;
                }
            }
        }
        // Packed with the high word (rotateLeft(dir, 16) + axis) ^ acc and the low word dir masked
        // to 32 bits.
        return (long) (Integer.rotateLeft(dir, 16) + axis ^ acc) << 32 ^ dir & 0xFFFFFFFFL;
    }

    // --- 29. foldMatrix ---
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int dir = 477233003;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FF6B;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int x = row[j];
                    int mixed = acc ^ axis << (dir & 31);
                    int sum = dir + (mixed * mixed + (axis >> (axis & 31)));
                    // x enters here only through its lowest set bit and, below, through its low
                    // five bits as the rotate distance.
                    int low = sum ^ (Integer.lowestOneBit(x) ^ sum);
                    int shift = x & 31;
                    int rot = Integer.rotateRight(low, shift);
                    dir = rot ^ (axis + seed) * 435;
                    // The low two bits of ((mixed | dir) ^ (mixed & 0x1A2)) select one of four
                    // updates, and 3 goes to default.
                    switch (((mixed | dir) ^ mixed & 0x1A2) & 3) {
                        case 0:
                            mixed -= Integer.rotateLeft(axis, seed & 31);
                            break;
                        case 1:
                            dir += (mixed >> (seed & 31)) - (axis - axis);
                            break;
                        case 2:
                            mixed ^= (axis ^ dir) + Integer.rotateRight(axis, shift);
                            break;
                        default:
                            axis = mixed - axis - (Integer.reverseBytes(axis) ^ dir);
                            break;
                    }
                    acc = mixed - (mixed * seed - (dir >> (seed & 31)));
                    int round = 3;
                    // Three passes with round = 3, 2, 1; round sets the rotate distance and the
                    // subtraction in acc.
                    do {
                        axis ^= dir - seed + (seed + dir) * 119;
                        acc += Integer.rotateRight(axis, round & 31) - (dir - round);
                    } while (--round > 0);
                }
            }
        }
        // Unlike mixMatrix, the high word is rotateLeft(dir, 29) ^ acc ^ axis, with no addition.
        return (long) (Integer.rotateLeft(dir, 29) ^ acc ^ axis) << 32 ^ dir & 0xFFFFFFFFL;
    }

    // --- 30. histogram8 ---
    public int[] histogram8(String str) {
        int acc = seed;
        int dir = 477232132;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FC04;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < en; i++) {
            char c = s.charAt(i);
            int[] terms = new int[4];
            terms[0] = dir * acc;
            terms[1] = axis >> (acc & 31);
            // prod keeps dir * axis from before the update for use by case 1 of the switch below.
            int prod = terms[2] = dir * axis;
            int shift = axis & 31;
            terms[3] = acc >>> shift;
            for (int k = 0; k < 4; k++) {
                int term = terms[k];
            }
            acc = (Integer.highestOneBit(seed) ^ axis) + (dir >> (c & 31));
            switch ((axis + axis) * 187 & 3) {
                case 0:
                    dir ^= (c + dir) * 777;
                    break;
                case 1:
                    acc -= prod;
                    break;
                case 2:
                    acc ^= Integer.reverse(dir) ^ axis;
                    break;
                case 3:
                    acc = axis ^ axis;
                    acc ^= axis - axis;
                    break;
                default:
                    acc -= (axis | axis) ^ axis & 0x362;
                    break;
            }
            // By precedence this is (dir >>> shift) ^ ((axis + acc) * 517).
            int mixed = dir >>> shift ^ (axis + acc) * 517;
            int next = mixed - Integer.rotateLeft(mixed, seed & 31);
            dir = next - seed - ((seed | acc) ^ acc & 0xF8);
            // The bucket is 0..7 after the sign is cleared, and each character adds a weight of
            // 1..4.
            buckets[((Integer.rotateLeft(dir, 9) ^ acc ^ axis) & 0x7FFFFFFF) % 8] += (axis & 3) + 1;
        }
        return buckets;
    }

    // --- 33. findMatch ---
    public int findMatch(int[] values, int target) {
        // target both seeds acc and serves as the comparison value, so changing it alters every
        // derived value.
        int acc = seed ^ target;
        int dir = 477232029;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FB9D;
        // The result stays -1 when values is null or empty, or when no derived value equals
        // target.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int k = 0; k < 3; k++) {
                if (dir >> (seed & 31) >= axis) {
                    axis -= (seed | dir) ^ dir & 0x399;
                } else {
                    axis ^= (acc | axis) ^ acc & 0x273;
                }
            }
            int mixed = axis ^ Integer.rotateRight(acc, x & 31) - Integer.rotateRight(axis, dir & 31);
            int next = acc ^ (mixed ^ seed);
            axis = mixed ^ (Integer.rotateLeft(mixed, seed & 31) ^ ((dir | next) ^ dir & 0x266));
            dir = Integer.bitCount(dir) ^ next;
            acc = next - (Integer.reverse(next) ^ next);
            for (int k = 0; k < 4; k++) {
                acc = (Integer.reverseBytes(acc - (seed * dir ^ Integer.rotateLeft(axis, dir & 31))) ^ axis)
                        + (axis + axis);
            }
            // the last matching index wins
            if ((Integer.rotateLeft(dir, 29) ^ acc ^ axis) == target) {
                // The derived fold is compared with target, not values[i]; if positions 2 and 5
                // both match, found ends as 5.
                found = i;
            }
        }
        return found;
    }

    // --- 36. histogram12 ---
    public int[] histogram12(String str) {
        // Only dir and axis are carried between characters, and seed enters through its reversed
        // bytes and the masks.
        int dir = 477232990;
        int axis = Integer.reverseBytes(seed) ^ 0x1C71FF5E;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < en; i++) {
            char c = s.charAt(i);
            int mixed = axis + ((dir ^ c) - (Integer.reverseBytes(seed) ^ axis));
            int spread = (Integer.bitCount(mixed) ^ mixed) + Integer.rotateRight(mixed, dir & 31);
            axis = mixed ^ ((spread | dir) ^ spread & 0x344);
            // round-- > 0 starting at 2 runs the body twice, with round 1 and then 0.
            for (int round = 2; round-- > 0;) {
                if (dir - seed > round) {
                    axis ^= dir * c ^ axis + c;
                } else {
                    dir += dir - dir ^ dir - spread;
                }
            }
            int[] terms = new int[2];
            dir += axis >>> (axis & 31) ^ ((seed | dir) ^ dir & 0x292);
            int folded = spread - ((dir | dir) ^ dir & 0x30A);
            terms[0] = axis - folded;
            terms[1] = dir - dir;
            for (int k = 0; k < 2; k++) {
                dir -= (terms[k] + folded) * 141 - (dir >>> (seed & 31));
            }
            // The bucket is 0..11 after the sign is cleared, and each character adds a weight of
            // 1..4.
            buckets[((Integer.rotateLeft(dir, 28) ^ folded ^ axis) & 0x7FFFFFFF) % 12] += (axis & 3) + 1;
        }
        return buckets;
    }

    // --- 38. histogram10 ---
    public int[] histogram10(String str) {
        int acc = seed;
        int dir = 477232181;
        int axis = Integer.reverseBytes(acc) ^ 0x1C71FC35;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < en; i++) {
            // Characters are taken back to front.
            char c = s.charAt(en - 1 - i);
            acc = ((axis | acc) ^ axis & 0x283) + (acc + axis) * 259;
            int mixed;
            // lowestOneBit(c) ^ axis differs from axis whenever c is nonzero, so only c = 0 takes
            // the else branch.
            if ((Integer.lowestOneBit(c) ^ axis) != axis) {
                acc += (c + acc) * 593 + (dir + dir) * 923;
                mixed = dir + ((axis ^ axis) - (Integer.reverseBytes(seed) ^ acc));
            } else {
                mixed = dir ^ (axis ^ c) + (acc ^ acc);
            }
            int shift = mixed & 31;
            // When the rotated acc is negative, axis ^ axis is subtracted, which is 0 and leaves
            // axis unchanged.
            axis -= Integer.rotateLeft(acc, shift) >= 0
                    ? Integer.rotateRight(acc, axis & 31) - (mixed >>> (acc & 31))
                    : axis ^ axis;
            int next = mixed - Integer.rotateLeft(mixed, shift);
            dir = next ^ ((seed | next) ^ next & 0x8C);
            // The bucket is 0..9 after the sign is cleared, and each character adds a weight of
            // 1..4.
            buckets[((Integer.rotateLeft(dir, 11) + axis ^ acc) & 0x7FFFFFFF) % 10] += (axis & 3) + 1;
        }
        return buckets;
    }

    // --- 39. mixMatrixReversed ---
    public long mixMatrixReversed(int[][] rows) {
        int acc = seed;
        int dir = 477232538;
        int axis = Integer.bitCount(acc) ^ 0x1C71FD9A;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // Each row is read right to left while the rows themselves stay in top-down
                    // order.
                    int x = row[len - 1 - j];
                    // Runs once; the signed test compares the rotated dir with 24.
                    for (int round = 1; round-- > 0;) {
                        if (Integer.rotateRight(dir, seed & 31) >= 24) {
                            dir -= acc * x;
                        } else {
                            axis += seed ^ dir;
                        }
                    }
                    // (axis * seed) & 3 selects the case, and 2 and 3 both go to default.
                    switch (axis * seed & 3) {
                        case 0:
                            acc -= (axis + dir) * 451;
                            break;
                        case 1:
                            acc = axis + dir;
                            break;
                        default:
                            dir -= acc - seed ^ axis >> (dir & 31);
                            break;
                    }
                    axis = axis + (acc >> (axis & 31) ^ axis + dir)
                            - (((dir | dir) ^ dir & 0x3E1) - (dir - dir)) + x;
                }
            }
        }
        // Packed with the high word rotateLeft(dir, 11) ^ acc ^ axis and the low word dir masked
        // to 32 bits.
        return (long) (Integer.rotateLeft(dir, 11) ^ acc ^ axis) << 32 ^ dir & 0xFFFFFFFFL;
    }

    // --- 40. sortMixedInts ---
    public int[] sortMixedInts(int[] in, boolean descending) {
        int acc = seed;
        int dir = 477232917;
        int axis = Integer.bitCount(acc) ^ 0x1C71FF15;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // By precedence this is axis ^= axis + x + (dir * acc).
            axis ^= axis + x + dir * acc;
            acc ^= axis >>> (dir & 31);
            dir -= dir + seed + (axis ^ seed);
            switch (axis - axis & 3) {
                case 0:
                    acc += acc - axis ^ (seed ^ axis);
                    break;
                case 1:
                    axis -= x * acc ^ Integer.rotateLeft(dir, axis & 31);
                    break;
                case 2:
                    dir += acc + acc;
                    break;
                case 3:
                    axis ^= Integer.rotateRight(acc, dir & 31) ^ dir + axis;
                    break;
                default:
                    acc -= dir - dir - (dir << (x & 31));
                    break;
            }
            // These derived values, not the inputs, are what the selection sort below orders.
            out[i] = Integer.rotateLeft(dir, 7) + axis ^ acc;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < n; i++) {
            // Same selection sort as sortInts: pass i swaps the extreme of out[i..n-1] into
            // position i.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    // --- 42. splitReversedList ---
    public List<String> splitReversedList(String str) {
        int acc = seed;
        int dir = 477232161;
        int axis = Integer.reverse(acc) ^ 0x1C71FC21;
        String s = str == null ? "" : str;
        int en = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < en; i++) {
            // Characters are taken back to front, and the pieces are returned as a mutable List
            // instead of an array.
            char c = s.charAt(en - 1 - i);
            int mixed = axis - seed - Integer.rotateLeft(acc, dir & 31);
            int spread = (mixed + c) * 959 ^ (mixed + seed) * 595 ^ mixed;
            int kept = spread - (spread - acc);
            dir = kept - (kept ^ seed);
            // (acc * c) & 3 picks the case, and 2 and 3 go to default.
            switch (acc * c & 3) {
                case 0:
                    dir = dir * acc - (seed + axis);
                    break;
                case 1:
                    dir -= Integer.reverse(acc) ^ acc;
                    break;
                default:
                    acc += Integer.rotateLeft(dir, seed & 31) + (axis ^ c);
                    break;
            }
            int round = 4;
            do {
                // Four passes with round = 4..1; the unsigned shift keeps the left side
                // non-negative, so the test is on magnitude.
                if (acc >>> (axis & 31) >= round) {
                    dir ^= Integer.highestOneBit(acc) ^ dir ^ (acc + c) * 763;
                } else {
                    axis = acc - axis;
                }
            } while (--round > 0);
            cur.append(c);
            // A cut follows this character when bit 2 of the fold is zero.
            if (((Integer.rotateLeft(dir, 15) ^ acc ^ axis) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

  public long digest2d(int[][] grid) {
    int acc = seed;
    int s0 = 220683722;
    int s1 = Integer.reverse(acc) ^ 0x0D275DCA;
    // Reads only the first 16 rows and the first 16 columns of each row. Null rows are skipped,
    // and rows may differ in length.
    int r = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int v = grid[i][j];
        int t = s1 ^ s1 - v;
        s0 = t * seed - (t ^ t);
        // An arithmetic right shift never makes a non-negative t larger. So this branch runs only
        // for a negative t other than -1, and never when the low five bits of seed are zero.
        if (t >> (seed & 0x1F) > t) {
          acc ^= (t | v) ^ t & 0x3A5 ^ (Integer.lowestOneBit(acc) ^ t);
          s1 = t - (s0 - v ^ s0 << (v & 0x1F));
        } else {
          s1 += t + ((s0 | t) ^ s0 & 0x388 ^ seed * acc);
        }
      }
    }
    return (long) (Integer.rotateLeft(s0, 2) ^ acc ^ s1) << 32 ^ s0 & 0xFFFFFFFFL;
  }

  /**
   * The parameter shadows the field; this.seed is the field.
   */
  public int scramble(int seed) {
    int v = seed ^ this.seed;
    int h2 = Integer.bitCount(v) ^ 0x0D275CD6;
    int h4 = h2 + v;
    int h5 = 220683478 + h4 * 45 - (v + v) * 191;
    // The square wraps on overflow, so this test is not just about the sign of v. v=0 gives 0, and
    // v=46341 gives 2147488281, which wraps to a negative int and also takes this branch.
    if (v * v <= 0) {
      h2 <<= this.seed & 0x1F;
    } else {
      v = h4 * 921;
    }
    int h6 = h2 ^ (v + v) * 661 + (h5 << (h2 & 0x1F));
    for (int j = 0; j < 2; j++) {
      h6 = h6 ^ h6 >> (this.seed & 0x1F) ^ (this.seed ^ v);
    }
    return v ^ Integer.rotateLeft(h5, 9) ^ h6;
  }

  /**
   * The parameter shadows the field; this.seed is the field.
   */
  public int fold(int seed) {
    int x = this.seed ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x0D275CA9;
    int z = x + ((y + 220683433) * 405 + (y + x) * 63);
    Integer.reverse(seed);
    int u = 2;
    for (int i = 0; i < u; i++) {
      y = Integer.rotateRight(y, z & 0x1F);
    }
    int w = y + (z * seed - ((0x0D275CA9 | this.seed) ^ 8));
    return Integer.rotateLeft((seed | 0x0D275CA9) ^ 0xA8, 20) ^ (z ^ this.seed) + w * 220683433 ^ w;
  }

  /**
   * Walks the first 32 elements front to back and returns a TreeMap, so bucket keys iterate in
   * ascending order.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] data) {
    int acc = seed;
    int s1 = 220683844;
    int s0 = Integer.reverse(acc) ^ 0x0D275E44;
    int maxIndex = 32;
    int n = (data == null) ? 0 : Math.min(data.length, maxIndex);
    final int numBuckets = 8;
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      s1 -= Integer.reverseBytes(v) ^ s0;
      int t = (acc ^ s0) - s1 * s0 - ((s0 | v) ^ s0 & 0x3A3);
      for (int j = 1; j > 0; j--) {
        int u = t - Integer.rotateRight(s1, s1 & 0x1F);
        t = u - ((Integer.highestOneBit(seed) ^ u) + seed * s1);
      }
      acc = t ^ s1 + s0 ^ s0 * v;
      int h = (Integer.rotateLeft(s1, 27) + s0 ^ acc) & 0x7FFFFFFF;
      int bucket = h % numBuckets;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ s0);
    }
    return buckets;
  }

  public List<Long> sequenceAlt(int n) {
    int s0 = seed ^ n;
    int s1 = 220683151;
    int s2 = Integer.reverse(s0) ^ 0x0D275B8F;
    List<Long> outList = new ArrayList<>();
    int iter = Math.min(64, Math.max(0, n));
    for (int i = 0; i < iter; i++) {
      // The inner subtraction is 0 minus the rotation, so the net effect adds the rotation of s0
      // to s2.
      s2 -= s2 - s2 - Integer.rotateRight(s0, s1 & 0x1F);
      s1 ^= (s2 | s0) ^ s2 & 0x18E ^ s2 + s0;
      s0 = (s0 + (((s0 | seed) ^ s0 & 0x240) + (s2 - seed))
          ^ seed * s1) * s1 + (Integer.reverse(s2) ^ s2);
      for (int k = 0; k < 4; k++) {
        s0 -= s2 + s1 + s2 * s0;
        s2 ^= s0 - k;
      }
      // The mask limits the selector to 0..3; default handles 3.
      switch (s0 * seed & 3) {
        case 0:
          s1 ^= seed * s1;
          break;
        case 1:
          s2 += (s0 | s0) ^ s0 & 0x31;
          break;
        case 2:
          s0 = s1 * s1;
          break;
        default:
          s0 += s2 * s0;
          break;
      }
      long packed = (long) (Integer.rotateLeft(s1, 5) ^ s0 ^ s2) << 32
          ^ s1 & 0xFFFFFFFFL;
      outList.add(packed);
    }
    return outList;
  }

  /**
   * Fourteen buckets with keys 0..13, iterated in ascending order. Elements are read front to back
   * from the first 32.
   */
  public Map<Integer, List<Integer>> bucketModulo(int[] data) {
    int acc = seed;
    int s1 = 220683384;
    int s0 = Integer.reverseBytes(acc) ^ 0x0D275C78;
    int maxIndex = 32;
    int n = (data == null) ? 0 : Math.min(data.length, maxIndex);
    final int numBuckets = 14;
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      acc -= (s1 | seed) ^ s1 & 0x9C;
      s0 -= Integer.lowestOneBit(seed) ^ s0 ^ (seed + s1) * 399;
      s1 ^= (s0 ^ v) - (s0 - acc);
      for (int j = 0; j < 4; j++) {
        s0 ^= (acc | s0) ^ s0 & 0x2E2 ^ acc * seed;
        acc = Integer.reverse(s0) ^ s0 ^ (seed + s0) * 779;
      }
      int h = (Integer.rotateLeft(s1, 31) + s0 ^ acc) & 0x7FFFFFFF;
      int bucket = h % numBuckets;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ s0);
    }
    return buckets;
  }

  public int mixOne(int v) {
    int s0 = seed ^ v;
    int s1 = 220683074;
    int s3 = Integer.reverse(s0) ^ 0x0D275B42;
    if (s3 >> (seed & 0x1F) <= 29) {
      s1 = (s3 >> (v & 0x1F)) + s0 * v ^ (s0 ^ s0) - (Integer.bitCount(220683074) ^ s0);
    } else {
      s3 = 0xA2A3FD04 ^ s0 * 220683074;
    }
    int s2 = s3 - (seed + s3) ^ (Integer.bitCount(s1) ^ s1) + ((v | s1) ^ s1 & 0x1FE);
    return s0 ^ Integer.rotateLeft(s1, 1) + (s2 ^ s1 + s2);
  }

  /**
   * The parameter shadows the field; this.seed is the field.
   */
  public int hashScramble(int seed) {
    int s0 = this.seed ^ seed;
    int s1 = Integer.bitCount(s0) ^ 0x0D275D60;
    int s2 = Integer.rotateRight(s1, seed & 0x1F) + (0x0D275D60 | this.seed);
    for (int j = 2; j > 0; j--) {
      if (s0 >> (s2 & 0x1F) > s2) {
        s1 ^= s1 + s0;
      } else {
        s1 *= s2;
      }
    }
    int sh = s0 & 0x1F;
    int s3 = s1 + (Integer.rotateRight(s2, sh) + (s2 >> sh));
    int s4 = s2 - (this.seed + s0);
    return Integer.rotateLeft(s4, 7) - (s3 ^ ((s3 | s4) ^ s3 & 0x1E0 ^ (s3 ^ s4))) ^ s0;
  }

  public Map<Integer, List<Integer>> bucketIndexed(int[] arr) {
    int x = seed;
    int y = Integer.reverseBytes(x) ^ 0x0D275D3C;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int cur = arr[i];

      int m = x ^ (y + x ^ Integer.rotateLeft(y, seed & 0x1F)) ^ ((0x0D275D3C | y) ^ 0x3C);

      // y changes only when cur equals this derived value. Otherwise y carries over and the stored
      // value is cur ^ y.
      if ((y + 220683580) * 681 == cur) {
        int t = y + (220683580 >> (cur & 0x1F) ^ y + m);
        y = (m + t) * 15 ^ t;
      } else {
        Integer.rotateLeft(220683580, 28);
      }

      x = seed + 220683580 ^ cur;

      // Masking, then taking % 6, gives keys 0..5.
      int idx = ((Integer.rotateLeft(220683580, 27) ^ x ^ y) & 0x7FFFFFFF) % 6;
      List<Integer> list = buckets.get(idx);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(idx, list);
      }
      list.add(cur ^ y);
    }
    return buckets;
  }

  public long checksumLongs(long[] vals) {
    int s0 = seed;
    int s2 = 220683646;
    int s1 = Integer.reverse(s0) ^ 0x0D275D7E;
    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long lv = vals[n - 1 - i];
      int lo = (int) (lv ^ (lv >>> 32));
      int s3 = s1 + (s1 ^ s2);
      for (int h = 4; h > 0; h--) {
        if (s3 + seed <= s2) {
          s3 += s3 - s2;
        } else {
          Integer.reverse(seed);
        }
      }
      int z = s3 - s3;
      // With z = 0 this equals 744 * s3 with wrapping; s3 = 2 gives 1488.
      s0 = z - (z - s3 - (z + s3) * 743);
      int m = Integer.highestOneBit(s0) ^ s0;
      s1 = s3 ^ s3 * s0 + (Integer.highestOneBit(m) ^ m);
      s2 = m ^ (lo ^ s1 ^ (Integer.highestOneBit(s0) ^ s1));
    }
    return (long) (Integer.rotateLeft(s2, 26) + s1 ^ s0) << 32 ^ s2 & 0xFFFFFFFFL;
  }

  public long mixPairBeta(int a, int b) {
    int s0 = a ^ b ^ seed;
    int s2 = 220683729;
    int s1 = Integer.reverseBytes(s0) ^ 0x0D275DD1;
    int sh = s1 >> (a & 0x1F);
    switch (sh & 3) {
      case 0:
        s0 = (s1 | 0x0D275DD1) ^ s1 & 0x118 ^ sh;
        break;
      case 1:
        s2 = 220683729 + (s0 * a + ((seed | 0x0D275DD1) ^ 0xD1));
        break;
      default:
        s1 -= seed ^ s0;
    }
    int t = s1 - (s0 + s0);
    int m = s0 + (s0 >> (seed & 0x1F));
    int r = s2 >> (t & 0x1F);
    long u = Math.abs((long) a) + (m & 0xFF) + 1L;
    long v = Math.abs((long) b) + (s2 & 0xFF) + 1L;
    while (v != 0) {
      long tmp = v;          // Euclidean GCD of u and v
      v = u % v;
      u = tmp;
    }
    return u ^ (m ^ Integer.rotateLeft(s2, 25) ^ r);
  }

  public Map<Integer, List<Integer>> bucketHashed(int[] data) {
    int acc = seed;
    int s1 = 220683473;
    int s0 = Integer.reverseBytes(acc) ^ 0x0D275CD1;
    int maxIndex = 32;
    int n = (data == null) ? 0 : Math.min(data.length, maxIndex);
    final int numBuckets = 8;
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = data[n - 1 - i];
      int t = acc - (Integer.bitCount(s1) ^ s1);
      int u = s1 - (s1 * s0 - ((s1 | t) ^ s1 & 0x8E)) + (s0 + t);
      Integer.highestOneBit(seed);
      for (int k = 0; k < 4; k++) {
        s0 += (s0 ^ seed) + Integer.rotateLeft(s0, seed & 0x1F);
      }
      int d = s0 - v;
      s1 = u ^ ((u | s0) ^ u & 0x20F) + d;
      acc = t ^ d;
      int bucket = ((Integer.rotateLeft(s1, 4) + s0 ^ acc) & 0x7FFFFFFF) % numBuckets;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ s0);
    }
    return buckets;
  }

  /**
   * Four slots, with chars read from the end of the 64-char prefix; each char adds 1..4.
   */
  public int[] countChars(String s) {
    int s0 = seed;
    int s2 = 220683236;
    int s1 = Integer.bitCount(s0) ^ 0x0D275BE4;
    s = (s == null) ? "" : s;
    int max = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    for (int i = 0; i < max; i++) {
      char c = s.charAt(max - 1 - i);
      int bits = Integer.bitCount(c) ^ s1;
      int t = (s0 ^ c) - (s2 & 0x29F ^ (s2 | c)) + (s0 >>> (seed & 0x1F) ^ bits);
      s0 = (Integer.highestOneBit(s1) ^ s1) - Integer.rotateRight(s1, c & 0x1F);
      for (int j = 0; j < 3; j++) {
        s1 = (s0 + s0) * 873 + (s0 + t) * 635;
        t -= Integer.rotateLeft(s0, s1 & 0x1F);
      }

      for (int j = 2; j >= 0; j--) {
        int cmp = seed + s0 ^ t;
        int sh = j & 0x1F;
        int a = Integer.rotateLeft(s1, sh);
        t = (Integer.rotateRight(s1, sh) ^ a) + cmp;
      }

      s2 = s1 + s0 ^ t + (s0 - s0 - ((s0 | s1) ^ s0 & 0x3E1));
      int idx = (Integer.rotateLeft(s2, 20) + s1 ^ s0) & 0x7FFFFFFF;
      buckets[idx % 4] += (s1 & 3) + 1;
    }
    return buckets;
  }

  public Map<String, Integer> countTrimmed(String[] items) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x0D275C17;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      int hh = s == null ? 0 : s.hashCode();
      int t = y + (x + 220683287 + (Integer.lowestOneBit(y) ^ y));
      int u = t ^ t - 220683287 - (x ^ (t ^ seed) + (t << (hh & 0x1F)) ^ Integer.reverse(seed));
      int w = Integer.reverse(220683287) ^ u;
      for (int j = 0; j < 4; j++) {
        u = u & 0x18B ^ (seed | u) ^ u * u;
      }
      y = (u ^ u) - (hh + w);
      x = w + ((seed | w) ^ w & 0x376);
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(220683287, 30) - y ^ x) & 0x1F);
      Integer prev = freq.get(key);
      freq.put(key, prev == null ? 1 : prev + 1);
    }
    return freq;
  }

  public Map<String, Integer> countLabels(String[] items) {
    int s0 = seed;
    int s2 = 220683194;
    int s1 = Integer.bitCount(s0) ^ 0x0D275BBA;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String token = items[i];
      int h = token == null ? 0 : token.hashCode();
      int t = s2 + (s2 - s1 + s1 * s2);
      s0 ^= s0 * t - (s0 + h);
      s2 = t + (((t | t) ^ t & 0x339) - (s1 + h));
      for (int k = 0; k < 2; k++) {
        s0 ^= s2 + h;
        // s2 is always 0 after this loop. The suffix below then depends only on s0 and s1, and the
        // next item starts with t equal to -s1.
        s2 = s0 - s0;
      }
      String key = (token == null ? "" : token.trim())
          + Integer.toHexString((Integer.rotateLeft(s2, 7) ^ s0 ^ s1) & 0x1F);
      Integer prev = freq.get(key);
      freq.put(key, prev == null ? 1 : prev + 1);
    }
    return freq;
  }

  /**
   * The parameter shadows the field. Null reads as empty, and only the first 64 chars are folded.
   */
  public int foldString(String s, int seed) {
    int x = this.seed ^ seed;
    int z = 220683516;
    int y = Integer.reverse(x) ^ 0x0D275CFC;
    s = (s == null) ? "" : s;
    int L = Math.min(s.length(), 64);
    for (int i = 0; i < L; i++) {
      char c = s.charAt(i);
      for (int j = 2; j > 0; j--) {
        if ((Integer.reverseBytes(x) ^ z) <= j) {
          y -= (this.seed ^ y) + z * x;
        } else {
          z ^= y * y ^ ((z | z) ^ z & 0x41);
        }
      }
      for (int k = 3; k > 0; k--) {
        int m = (y | y) ^ y & 0x2A1;
        y ^= m + m ^ this.seed * z;
      }
      int sh = c & 0x1F;
      x = y >>> sh;
      y ^= Integer.rotateRight(x, sh);
    }
    return Integer.rotateLeft(z, 15) ^ x ^ y;
  }

  public String encodeBytes(String s) {
    int s0 = seed;
    int s2 = 220683416;
    int s1 = Integer.reverse(s0) ^ 0x0D275C98;
    s = (s == null) ? "" : s;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = s0 + (s1 * c ^ s0 - seed);
      for (int k = 3; k >= 0; k--) {
        // Always holds for k=0. For k>0 it fails only when s1 + k overflows past
        // Integer.MAX_VALUE.
        if (s1 + k >= s1) {
          s2 -= s1 - s1;
        } else {
          t += s2;
        }
      }
      int u;
      if (s1 << (seed & 0x1F) <= c) {
        u = t + (s2 - s1) ^ (s1 ^ s1);
      } else {
        u = t + (Integer.rotateRight(s2, seed & 0x1F) - (Integer.reverse(t) ^ t));
      }
      s2 += (s1 + s2) * 881 - (u ^ c);
      s0 = (u + c) * 607 + seed * s2;
      s1 ^= s0 + c - ((c | s2) ^ s2 & 0x6E);
      int outVal = (Integer.rotateLeft(s2, 16) - s1 ^ s0) & 63;
      out.append((char) (32 + outVal));
    }
    return out.toString();
  }

  /**
   * The parameter named seed is the input array, and this.seed is the field. There is one output
   * per element of the first 32.
   */
  public int[] transformArray(int[] seed) {
    int s0 = this.seed;
    int s2 = 220683758;
    int s1 = Integer.reverse(s0) ^ 0x0D275DEE;
    int L = (seed == null) ? 0 : Math.min(seed.length, 32);
    int[] out = new int[L];
    for (int i = 0; i < L; i++) {
      int v = seed[i];
      for (int k = 2; k >= 0; k--) {
        if (Integer.rotateLeft(s2, s0 & 0x1F) <= s0) {
          s2 = s0 - this.seed - Integer.rotateLeft(s1, s1 & 0x1F);
        } else {
          s2 += Integer.reverse(k) ^ s2;
        }
      }
      s1 += s0 ^ s0 ^ (Integer.highestOneBit(v) ^ s2);
      int t = s2 ^ Integer.rotateLeft(s0, s1 & 0x1F);
      int d = t + t;
      switch (d & 3) {
        case 0:
          s0 -= v + s1;
          break;
        case 1:
          t = Integer.rotateLeft(s1, s0 & 0x1F) ^ s0 - s0;
          break;
        case 2:
          t = (s0 | s0) ^ s0 & 0x110 ^ d;
          break;
        default:
          t -= (t + s1) * 935 - (this.seed + t);
      }
      s2 = (t + s0) * 361 - (Integer.reverse(this.seed) ^ s1);
      out[i] = Integer.rotateLeft(s2, 10) - s1 ^ s0;
    }
    return out;
  }

  /**
   * Reads the first 64 chars from last to first. A run closes whenever bit 1 of the boundary value
   * is clear, and the leftover run is added at the end.
   */
  public List<String> splitRuns(String s) {
    int s0 = seed;
    int s2 = 220683653;
    int s1 = Integer.bitCount(s0) ^ 0x0D275D85;
    s = (s == null) ? "" : s;
    int maxChars = 64;
    int n = Math.min(s.length(), maxChars);
    List<String> out = new ArrayList<>();
    StringBuilder run = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t0 = s0 - (s0 + s0) ^ c;
      int t1 = s2 & 0x58 ^ (s2 | s0) ^ s1;
      for (int k = 4; k > 0; k--) {
        t1 -= s1 & 0x1E3 ^ (s1 | t0) ^ t0 * t1;
        s1 = t0 >>> (t1 & 0x1F) ^ ((t0 | k) ^ t0 & 0x271);
      }
      s2 = t1 - (t1 + t0 + (t1 - s1));
      s1 += (s1 + t0) * 265 ^ (t0 + seed) * 749;
      int d = s1 + s1;
      if (d * 57 < 26) {
        s2 += s2 - s2 + (seed + s1) * 621;
        s0 = d - (s2 + s1);
      } else {
        s0 = t0 ^ (Integer.reverseBytes(t0) ^ s1 ^ (seed ^ t0));
      }
      run.append(c);
      int boundary = Integer.rotateLeft(s2, 15) - s1 ^ s0;
      if ((boundary & 2) == 0) {
        out.add(run.toString());
        run = new StringBuilder();
      }
    }
    if (run.length() > 0) out.add(run.toString());
    return out;
  }

    /**
     * Returns 12 counters. Each step adds 1..4, so for n steps the total lies between n and 4n. A
     * null string gives all zeros.
     */
    public int[] bucketCountsMod12(String s) {
        int state = seed;
        int x = 862393497;
        int y = Integer.bitCount(state) ^ 0x33671499;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            x ^= s.charAt(n - 1 - i); // reversed traversal
            int t = (y + y) * 325 - ((y | x) ^ x & 0x307) + (seed ^ x);
            x = (x ^ t) - (Integer.highestOneBit(state) ^ state);
            y = (state + state) * 741 - x * state ^ t;
            for (int j = 3; j >= 0; j--) {
                if (((state | j) ^ state & 0x27C) > state) {
                    state = x + x - (state ^ x);
                } else {
                    state += x * x;
                }
            }

            // Masking the sign bit before % keeps the index in 0..11. For example, -7 % 12 is -7
            // and would overrun the array, while 0xFFFFFFF9 & 0x7FFFFFFF = 2147483641, which gives
            // remainder 1.
            int idx = ((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x7FFFFFFF) % 12;
            buckets[idx] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces that, joined in order, reproduce them.
     * A null or empty input gives an empty array.
     */
    public String[] splitOnHashMask7(String s) {
        int state = seed;
        int t = 862393590;
        int h = Integer.reverseBytes(state) ^ 0x336714F6;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int v = ((h | h) ^ h & 0x248) + (t ^ Integer.highestOneBit(t)) ^ c;
            state ^= state << (state & 31) ^ (Integer.reverse(state) ^ h);
            int u = h + ((state | v) ^ state & 0x29E);
            t = (u >>> (state & 31)) + Integer.rotateRight(u, v & 31);
            h = state + u - (u + u) * 663;

            Integer.rotateLeft(t, t & 31);
            for (int j = 0; j < 2; j++) {
                state ^= (state ^ state) + (seed + state) * 437;
            }

            cur.append(c);

            // Split condition taken from the hash state
            int mask = Integer.rotateLeft(t, 18) ^ state ^ h;
            // A piece ends after the current character whenever the low three mask bits are all
            // zero.
            if ((mask & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Flushing only non-empty text means no piece is ever empty, since each cut follows an
        // append.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Scales each value like mixDoubles, with a different state update. Output length equals the
     * capped input length.
     */
    public double[] foldDoubles(double[] in) {
        int state = seed;
        int x = 862393456;
        int y = Integer.bitCount(state) ^ 0x33671470;

        int lim = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[lim];

        for (int i = 0; i < lim; i++) {
            // Only the low 32 bits of the IEEE pattern are used. For short binary fractions such
            // as 1.0 (0x3FF0000000000000) they are all zero, so the value feeds in nothing here.
            int lo = (int) Double.doubleToLongBits(in[i]);

            int t = x - ((Integer.reverse(lo) ^ y) + (y + state) * 41);
            x = t ^ t - t - (state << (t & 31));
            int u = state ^ (state + lo) * 0x149 - (state >> (lo & 31));
            y = (y + ((x ^ lo) + Integer.rotateLeft(x, y & 31)) ^ Integer.rotateLeft(x, x & 31) + u * 565)
                    - ((seed | u) ^ u & 0x7C);
            state = u - ((u ^ lo) + lo * x);

            out[i] = in[i] * (((Integer.rotateLeft(x, 7) ^ state ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * One output per input up to 32. Each output depends on all earlier elements through the
     * carried state.
     */
    public int[] mixIntsSeeded(int[] a) {
        int state = seed;
        int k = 862393644;
        int y = Integer.reverseBytes(state) ^ 0x3367152C;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int v = a[i];

            int t = k - (Integer.bitCount(seed) ^ k);
            if ((Integer.reverseBytes(v) ^ y) >= y) {
                int u = state ^ (Integer.highestOneBit(state) ^ t);
                state = u + (t + u);
            } else {
                state -= t >> (state & 31) ^ y - t;
            }

            k = t ^ (t + t) * 659 + (state >>> (v & 31));
            int u = (Integer.lowestOneBit(k) ^ y) + (y ^ Integer.reverse(k));
            y = (Integer.reverse(k) ^ u) - ((v ^ k) + (Integer.bitCount(k) ^ state));

            out[i] = Integer.rotateLeft(k, 11) + y ^ state;
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty consecutive pieces.
     */
    public String[] splitOnHashMask4(String s) {
        int state = seed;
        int k = 862394137;
        int h = Integer.reverseBytes(state) ^ 0x33671719;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int x = k - seed * state;

            k = x ^ (Integer.lowestOneBit(x) ^ h);
            state -= (Integer.lowestOneBit(h) ^ k) + ((h | c) ^ h & 0x193);
            Integer.rotateRight(state, h & 31);

            for (int j = 0; j < 4; j++) {
                k -= h - seed;
            }

            for (int j = 0; j < 3; j++) {
                h += state ^ c;
                k = (state + h) * 927;
            }
            h += (state + h) * 927 + Integer.rotateLeft(k, c & 31);

            cur.append(c);

            // split decision depends on the hashed state
            int mask = (Integer.rotateLeft(k, 10) ^ state ^ h) & 4;
            // The mask is either 0 or 4. A cut happens when bit 2 of the mixed value is clear.
            boolean split = (mask == 0);

            if (split) {
                chunks.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            chunks.add(cur.toString());   // last piece
        }

        return chunks.toArray(new String[0]);
    }

    /**
     * Same count rule as generateLongs: v clamped to 0..64.
     */
    public List<Long> generateLongsMixed(int v) {
        int lo = seed ^ v;
        int hi = 862393867;
        int k = Integer.reverse(lo) ^ 0x3367160B;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, v));

        for (int i = 0; i < n; i++) {
            lo += seed;

            for (int j = 0; j < 1; j++) {
                int m = hi - (lo - k - (hi - lo));
                // With j = 0 this is m ^ (m + m), because - and + bind before ^.
                hi = m ^ m - j + (m >>> (j & 31));
            }

            int hd = hi - (Integer.highestOneBit(hi) ^ k);
            k ^= lo * lo ^ lo * k;

            int r = Integer.rotateRight(hd, hd & 31);
            int t = hd ^ (r ^ ((lo | seed) ^ lo & 0x2C9));
            int u = t - ((t | seed) ^ t & 0x363);
            hi = u - (((u | k) ^ u & 0x259) - (u + lo));

            // Same packing as generateLongs: high word from the mix, low word is hi without sign
            // extension.
            long val = (long) (Integer.rotateLeft(hi, 11) - k ^ lo) << 32 ^ hi & 0xFFFFFFFFL;
            out.add(val);
        }

        return out;
    }

    /**
     * One output per input up to 32. Null gives an empty array.
     */
    public int[] rehashInts(int[] a) {
        int x = seed;
        Integer.bitCount(x);

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];
        int y = 862393559;

        for (int i = 0; i < lim; i++) {
            int t = a[i];

            int w = (seed + y) * 969 ^ t;
            int k = x ^ (x + x) * 423 - ((t | x) ^ x & 0x108);

            for (int j = 1; j >= 0; j--) {
                if (Integer.rotateLeft(k, y & 31) == j) {
                    w -= k * w - Integer.rotateRight(w, k & 31);
                } else {
                    y += (y | j) ^ y & 0x13;
                }
            }

            for (int j = 2; j > 0; j--) {
                x = (w + j) * 257 ^ y >> (w & 31);
            }

            out[i] = Integer.rotateLeft(y, 5) ^ x ^ w;
        }

        return out;
    }

    /**
     * Copies each entry under prefix + key + hex suffix. The state carries from entry to entry, so
     * suffixes depend on the input map's iteration order. A null map gives an empty map.
     */
    public Map<String, String> rekeyMapWithPrefix(Map<String, String> in, String prefix) {
        int state = seed;
        int k = 862393315;
        int x = Integer.reverse(state) ^ 0x336713E3;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        // A null prefix adds nothing before the key.
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();

            int t = k + (x - seed);
            int shift = h & 31;
            int u = state - Integer.rotateLeft(x, shift);
            k = (t * u ^ u * seed) + ((x | x) ^ x & 0x19A);

            switch (((k | h) ^ k & 0x35F) & 3) {
                case 0: u >>= shift;
                break;
                case 1: u ^= (x + k) * 81;
                break;
                case 2: x -= seed + u;
                break;
                default: x += Integer.rotateLeft(x, k & 31) + x * k;
                break;
            }

            state = u - (h + x ^ u - h);

            for (int j = 2; j >= 0; j--) {
                if (k >>> (x & 31) != state) {
                    x += state ^ k;
                } else {
                    x = x + j - x * j;
                }
            }

            // If two entries produce the same new key, the later one replaces the earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 13) + x ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns 15 counters. Each step adds 1..4. Characters are taken from index n - 1 down to 0.
     */
    public int[] bucketCountsMod15(String s) {
        int x = seed;
        int k = 862393832;
        int y = Integer.reverseBytes(x) ^ 0x336715E8;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // reversed

            k += Integer.highestOneBit(c) ^ k;
            for (int j = 0; j < 4; j++) {
                y -= Integer.rotateLeft(x, c & 31);
                x = (x | k) ^ k & 0x5E;
            }

            int t = x ^ (Integer.reverseBytes(k) ^ x);
            x = t - (Integer.reverse(t) ^ t);

            // Clearing the sign bit keeps idx % 15 in 0..14.
            int idx = (Integer.rotateLeft(k, 30) + y ^ x) & 0x7FFFFFFF;
            buckets[idx % 15] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Pieces are built from the reversed first 64 characters. For "abc", joining the pieces gives
     * "cba".
     */
    public String[] splitOnMask5(String s) {
        int x = seed;
        int k = 862394017;
        int y = Integer.reverse(x) ^ 0x336716A1;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // reversed

            y = y - (Integer.rotateRight(x, x & 31)) + (x + x + (x - x)) ^ c;
            x -= (k + k);

            for (int j = 4; j > 0; j--) {
                if ((y - y) < k) {
                    x = Integer.rotateRight(x, x & 31);
                } else {
                    k -= (k + k) * 271;
                }
            }

            cur.append(c);

            // A cut happens only when bits 0 and 2 are both clear.
            int mask = (Integer.rotateLeft(k, 22) - y ^ x) & 5;
            if (mask == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Hashes up to 64 characters in reverse, together with v.
     */
    public int hashStringMixed(String s, int v) {
        int z = v ^ seed;
        int w = Integer.reverseBytes(z) ^ 0x3367165A;
        int q = 862393946;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // reversed traversal

            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(q, w & 31) != w) {
                    q -= (w + w) * 0x3CD - q * c;
                } else {
                    q ^= w << (q & 31);
                }
            }

            int t = z + seed - (z << (z & 31)) - z * w;
            w += t - seed ^ Integer.rotateLeft(z, c & 31);
            int p = t * w;

            switch (p & 3) {
                case 0: z += seed * w + p; break;
                case 1: z += z ^ w; break;
                default: z *= t;
            }

            q = t - (z ^ c);
        }

        return Integer.rotateLeft(q, 11) + w ^ z;
    }

    /**
     * Mixes two ints and the seed in three fixed rounds.
     */
    public int mixPairBits(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.bitCount(x) ^ 0x336713B3;
        int z = x ^ y >>> (seed & 31);

        for (int i = 0; i < 3; i++) {
            y -= Integer.rotateLeft(z, a & 31);
            z += 862393267 + i ^ z - seed;
        }

        return (z | z) ^ z & 0x41 ^ z ^ Integer.rotateLeft(862393267 - ((y ^ 0x336713B3) + (seed + z) * 383), 17)
                ^ y;
    }

    /**
     * Like rekeyMapWithPrefix. Later collisions overwrite earlier ones.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> in, String prefix) {
        int x = seed;
        int k = 862393762;
        int y = Integer.reverse(x) ^ 0x336715A2;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());

            int h = k << (y & 31);
            int t = x + ((h + seed) * 711 ^ x + seed);
            x = t + (k - t);
            int r;
            if (h - h > k) {
                x ^= (Integer.highestOneBit(h) ^ k) + (h + k) * 0x47;
                r = Integer.rotateLeft(h, seed & 31);
            } else {
                r = x - seed;
            }

            y = h + r;
            k += (x + y) * 0x5D + ((x | y) ^ x & 0x231);

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 23) ^ x ^ y),
                    String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * One output per input up to 32, with state carried across elements.
     */
    public int[] mixIntsWithShifts(int[] a) {
        int x = seed;
        Integer.reverse(x);

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];
        int k = 862393763;

        for (int i = 0; i < lim; i++) {
            int v = a[i];
            int kShift = k & 31;
            int vShift = v & 31;
            int y = (k >> kShift ^ Integer.rotateRight(x, vShift)) + x + (k - x);
            int t = seed ^ k ^ Integer.rotateLeft(y, vShift);

            switch ((y * v) & 3) {
                case 0: k ^= Integer.rotateLeft(t, t & 31) - (t ^ t);
                    break;
                case 1: y += y >>> kShift ^ (k + t) * 0x3BF;
                    break;
                case 2: k ^= (y ^ k) + (t + v) * 0x2F3;
                    break;
                default: k -= k;
            }

            x = t - (Integer.lowestOneBit(v) ^ k ^ (k + t) * 0x269);

            out[i] = Integer.rotateLeft(k, 14) + y ^ x;
        }

        return out;
    }

    /**
     * Counts trimmed tokens with a hex suffix in 0..1f, as countTokens does.
     */
    public Map<String, Integer> countStringsSeeded(String[] toks) {
        int state = seed;
        int k = 862393981;
        int h = Integer.bitCount(state) ^ 0x3367167D;

        final int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String t = toks[i];
            int x = (t == null) ? 0 : t.hashCode();

            int d = h + h;
            int m = k + (k + state - d * 657);

            switch ((m * h) & 3) {
                case 0:
                    d = state - seed + (Integer.lowestOneBit(seed) ^ state);
                    m ^= d;
                    break;
                case 1: m = Integer.rotateLeft(m, x & 31);
                    break;
                case 2: h = (h + m) * 7;
                    break;
                default:
                    m ^= state;
                    m ^= d;
            }

            int w = h ^ (h ^ x);
            for (int j = 2; j > 0; j--) {
                if ((Integer.highestOneBit(w) ^ m) == w) {
                    w ^= Integer.reverseBytes(state) ^ w;
                } else {
                    w -= m + m;
                }
            }

            Integer.reverseBytes(seed);
            k = (state + w) * 593 - (state + x) * 331;
            h = w ^ ((x | k) ^ k & 0x1B2 ^ state - w);

            String key = ((t == null) ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(k, 23) - h ^ state) & 0x1F);
            Integer old = mp.get(key);
            mp.put(key, old == null ? 1 : old + 1);
        }

        return mp;
    }

    /**
     * One output byte per input byte up to 32, mixed with v.
     */
    public byte[] mixBytesSeeded(byte[] in, int v) {
        int x = v ^ seed;
        int y2 = 862393437;
        int y1 = Integer.bitCount(x) ^ 0x3367145D;

        final int lim = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            byte b = in[i];

            for (int j = 0; j < 4; j++) {
                if (((y1 | y2) ^ y1 & 0x6E) >= x) {
                    y1 = x * seed - (y1 + seed) * 961;
                } else {
                    y1 = (Integer.bitCount(x) ^ y2) - (y1 + x) * 663;
                }
            }

            int t = Integer.bitCount(x) ^ x;
            y2 += t + ((y2 | seed) ^ y2 & 0x293);
            int mask = x - ((y1 ^ seed) - Integer.rotateLeft(y1, b & 31));
            x = mask ^ ((y2 | mask) ^ y2 & 0x7C);

            out[i] = (byte) (Integer.rotateLeft(y2, 31) + y1 ^ x);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces.
     */
    public String[] splitOnParity(String s) {
        int x = seed;
        int y = 0x33671648 ^ Integer.reverse(x);

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            Integer.reverseBytes(c);
            int t = y + y ^ c;

            for (int k = 3; k > 0; k--) {
                if ((y + x) * 997 != k) {
                    x += t;
                } else {
                    t += (x + t) * 805 ^ ((y | k) ^ y & 0x11D);
                }
            }

            cur.append(c);

            // A cut happens when the low bit of the mixed value is zero.
            int mask = (Integer.rotateLeft(t, 27) + y ^ x) & 1;
            if (mask == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Mixes one int with the seed without loops.
     */
    public int mixScalar(int v) {
        int x = seed ^ v;
        int y = Integer.reverse(x) ^ 0x33671690;

        int k = x - (y >>> (seed & 31));
        int z = 0x33671690 ^ Integer.rotateRight(y, seed & 31) + (y - seed);

        if (Integer.rotateLeft(k, k & 31) > y) {
            int t = k ^ k * k - (Integer.bitCount(v) ^ y);
            k = ((t | t) ^ t & 0x23C) + t;
        } else {
            z += y - z - (k + k);
        }

        int r = k + (Integer.rotateRight(y, z & 31) ^ z + z);

        return Integer.rotateLeft(z, 12) - y ^ r;
    }

    /**
     * Counts trimmed tokens with a hex suffix in 0..1f.
     */
    public Map<String, Integer> countStringsHashed(String[] toks) {
        int h = seed;
        int t = 862393997;
        int m = Integer.bitCount(h) ^ 0x3367168D;

        final int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String s = toks[i];
            int w = (s == null) ? 0 : s.hashCode();

            m += m * w;
            int d = m + m;
            h -= d * 591;

            int u = t + ((Integer.lowestOneBit(seed) ^ m) + (m + t) * 145);
            int shift = w & 31;

            switch (Integer.rotateLeft(h, shift) & 3) {
                case 0: m += u + u + (u >> (u & 31)); break;
                case 1: u ^= d * 31 - (m >>> (h & 31)); break;
                case 2: u -= (h >>> (u & 31)) + (w + u) * 55; break;
                default: u ^= seed ^ m ^ Integer.rotateRight(u, h & 31);
            }

            Integer.highestOneBit(u);
            t = Integer.rotateLeft(h, shift);

            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 2) ^ h ^ m) & 0x1F);
            Integer old = mp.get(key);
            mp.put(key, old == null ? 1 : old + 1);
        }

        return mp;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces. A cut needs bits 0 and 2 of the mask
     * clear.
     */
    public String[] splitOnMaskList(String s) {
        int x = seed;
        int k = 862393761;
        int y = Integer.reverse(x) ^ 0x336715A1;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int j = 3; j > 0; j--) {
                if (seed * k == y) {
                    y = (y >> (y & 31)) - Integer.rotateLeft(y, k & 31);
                } else {
                    y += (k | k) ^ k & 0x198;
                }
            }

            for (int j = 2; j > 0; j--) {
                if ((x + y) * 137 <= x) {
                    k = (x ^ c) - (x >>> (y & 31));
                } else {
                    y = x ^ k;
                }
            }

            y ^= y;
            int t = (k + y) * 515 ^ (k ^ k);
            x = t ^ Integer.rotateLeft(y, t & 31) + (seed + k) * 147;

            cur.append(c);

            int mask = (Integer.rotateLeft(k, 17) - y ^ x) & 5;
            if (mask == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces.toArray(new String[0]);
    }

    /**
     * Mixes v after passing it through HashMixer.scramble.
     */
    public int mixViaIntMixer(int v) {
        int t = new HashMixer().scramble(v) ^ seed;
        int x = Integer.reverseBytes(t) ^ 0x336715AC;
        int m = x - 862393772 * x;

        m ^= Integer.rotateRight(862393772, m & 31);

        int s = 4;
        int y;
        // The body runs for s = 4, 3, 2, 1. Each pass replaces y, so y comes from the pass with s
        // = 1.
        do {
            y = Integer.rotateRight(m, t & 31)
                    + (m ^ s ^ Integer.rotateLeft(t, seed & 31));
        } while (--s > 0);

        return t ^ Integer.rotateLeft(y, 27) ^ m;
    }

    /**
     * out[i] is the prefix sum of the mixed terms, with wraparound on overflow.
     */
    public long[] accumulateLongsFromInts(int[] a) {
        int z = seed;
        int x = 862393275;
        int y = Integer.reverseBytes(z) ^ 0x336713BB;

        int lim = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[lim];

        long acc = 0L;
        for (int i = 0; i < lim; i++) {
            int v = a[i];

            int t = x + (z ^ x);
            int u = t ^ seed * t;
            int w = z - (Integer.rotateLeft(y, z & 31) - Integer.rotateRight(y, v & 31));
            x = u ^ (Integer.lowestOneBit(seed) ^ u);
            z = w - (v + w) * 725;

            long mix = (long) (Integer.rotateLeft(x, 26) + y ^ z) << 32 ^ x & 0xFFFFFFFFL;
            acc += mix;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Output has one character per input position, in reverse order of reading, each in 32..95.
     */
    public String toPrintable(String s) {
        int y = 0x33671682 ^ Integer.reverse(seed);
        int x = seed;
        int z = 862393986;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // reversed

            x -= seed * x;
            int t = z - ((Integer.highestOneBit(x) ^ x) - c * x);
            Integer.highestOneBit(y);

            for (int j = 2; j > 0; j--) {
                y -= seed ^ x;
            }

            z = t ^ ((y | t) ^ y & 0x24F);
            int val = (Integer.rotateLeft(z, 15) + y ^ x) & 0x3F;
            out.append((char) (val + 32));
        }

        return out.toString();
    }

    /**
     * Hashes up to 16 by 16 cells. Null rows are skipped.
     */
    public long hashMatrixMix(int[][] a) {
        int z = 862393865;
        int k = seed;
        int y = Integer.bitCount(k) ^ 0x33671609;

        final int rows = (a == null) ? 0 : Math.min(a.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = a[r];
            if (row == null) continue;
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int x = a[r][c];

                int t = z - ((z + z) * 703 ^ (k + k) * 39);
                switch ((t - t) & 3) {
                    case 0: y -= (Integer.lowestOneBit(t) ^ t) + (k + t);
                        break;
                    case 1: k -= (y + t) * 993 ^ (Integer.lowestOneBit(t) ^ t);
                        break;
                    case 2: t += (seed ^ t) - (t + y) * 825;
                        break;
                    default: y -= (k + y) * 913 + (Integer.reverse(x) ^ y);
                }

                z = t - (t + y) ^ x;
                k -= (k >>> (y & 31)) - k * z;
            }
        }

        return ((long) (Integer.rotateLeft(z, 27) - y ^ k) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 64 characters in reverse, together with v.
     */
    public int hashStringMixed2(String s, int v) {
        int y = v ^ seed;
        int x = Integer.reverse(y) ^ 0x3367167A;
        int m = 862393978;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i); // reversed

            int t = y - (x + y + Integer.rotateLeft(x, m & 31));
            int u = t ^ m - m + (m - t);
            int w = m + (Integer.rotateLeft(x, seed & 31) - (Integer.bitCount(m) ^ u));
            int r = w ^ (x - w ^ (Integer.reverse(0) ^ u));
            x -= x + u ^ r << (u & 31);
            y = u + ((r >>> (c & 31)) + r * r);
            m = r + (x + x) * 433;

            for (int j = 2; j >= 0; j--) {
                if (Integer.rotateLeft(m, j & 31) != 7) {
                    m = ((m | y) ^ m & 0x17C) - (m ^ Integer.highestOneBit(c));
                } else {
                    y -= seed ^ x ^ m >> (seed & 31);
                }
            }
        }

        return Integer.rotateLeft(m, 19) ^ y ^ x;
    }

    /**
     * Counts trimmed tokens with a hex suffix in 0..1f.
     */
    public Map<String, Integer> countStringsAlt(String[] toks) {
        int memo = 862393885;
        int memo2 = seed;
        int memo3 = Integer.reverse(memo2) ^ 0x3367161D;

        final int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String w = toks[i];
            int k = (w == null) ? 0 : w.hashCode();

            int t = memo ^ Integer.rotateLeft(memo, memo3 & 31);
            int u;
            if ((memo2 ^ k) < k) {
                memo3 = (memo3 + seed) * 315;
                u = memo2 & 0x173 ^ (seed | memo2);
            } else {
                t = (memo2 + memo2) * 551;
                u = memo2 ^ Integer.highestOneBit(memo3);
            }

            memo = t + u;
            memo2 = memo + memo3;
            memo3 -= memo3 - k ^ (Integer.lowestOneBit(memo2) ^ memo);

            String key = ((w == null) ? "" : w.trim()) + Integer.toHexString(
                (Integer.rotateLeft(memo, 26) - memo3 ^ memo2) & 0x1F
            );

            Integer old = m.get(key);
            m.put(key, old == null ? 1 : old + 1);
        }

        return m;
    }

    /**
     * Rekeys entries as rekeyMapWithPrefix does. Later collisions overwrite earlier ones.
     */
    public Map<String, String> rekeyMapBits(Map<String, String> in, String prefix) {
        int v = seed;
        int k = 862393221;
        int x = Integer.reverse(v) ^ 0x33671385;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // Only the low five bits of the key hash are used, 0..31.
            int h = key.hashCode() & 31;

            int t = k ^ x << h;
            k = t - (t - x - (x + x) * 873);
            x -= Integer.rotateRight(x, k & 31) - Integer.rotateRight(v, h);

            for (int a = 3; a >= 0; --a) {
                int sum = v + x;
                if (sum == x) {
                    v = sum;
                } else {
                    k -= (Integer.reverse(seed) ^ k) - v * a;
                }
            }

            out.put(prefix
                + key
                + Integer.toHexString(Integer.rotateLeft(k, 29) - x ^ v), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * One output per input up to 32.
     */
    public int[] mixIntsRounds(int[] a) {
        int k = 862393797;
        int x = Integer.reverseBytes(seed) ^ 0x336715C5;
        int y = seed;

        final int lim = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int t = a[i];
            int w = (y + k) * 915 + (x & 0x3A6 ^ (x | k));

            if ((Integer.reverseBytes(seed) ^ y) <= t) {
                int r = Integer.reverse(t) ^ w;
                w = (r + t) * 891 + (r + y);
            } else {
                k += y ^ k;
            }

            int u = (seed + w) * 893 - k * k ^ w;
            Integer.reverseBytes(t);
            y = ((k | seed) ^ k & 0x30E) + (u - seed);

            for (int j = 2; j >= 0; --j) {
                y += seed + k + (k + u);
                u -= (Integer.bitCount(j) ^ k) - seed * y;
            }

            x = u >>> (y & 31) ^ (t + u) * 325 ^ u;

            out[i] = Integer.rotateLeft(k, 2) ^ y ^ x;
        }

        return out;
    }

    /**
     * Counts trimmed tokens with a hex suffix in 0..1f.
     */
    public Map<String, Integer> countStringsMixed(String[] toks) {
        int m = seed;
        int t = 862393828;
        int h = Integer.bitCount(m) ^ 0x336715E4;

        final int lim = (toks == null) ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<>();

        for (int i = 0; i < lim; i++) {
            String s = toks[i];
            int q = (s == null) ? 0 : s.hashCode();

            int shift = q & 31;
            t -= t * seed ^ m >>> shift;
            int zero = t ^ t;
            int u = m + (t * t - zero);

            switch ((h * q) & 3) {
                case 0: u -= h >>> shift; break;
                case 1: h = Integer.rotateLeft(h, h & 31) ^ u * u; break;
                case 2: h -= Integer.lowestOneBit(h) ^ h ^ zero; break;
                default: t -= u >> (seed & 31);
            }

            m = u ^ h - seed - (t + h);
            h += q ^ t;

            String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 6) ^ m ^ h) & 0x1F);
            Integer old = mp.get(key);
            mp.put(key, old == null ? 1 : old + 1);
        }

        return mp;
    }

    /**
     * Mixes one int with the seed in fixed rounds.
     */
    public int mixScalarRounds(int v) {
        int x = seed ^ v;
        int h = 862393403;
        int p = x - (Integer.bitCount(x) ^ 0x3367143B) + ((seed | x) ^ x & 0x122);
        int q = x ^ 862393403 - x + (p - v);

        for (int i = 4; i > 0; --i) {
            h ^= Integer.rotateLeft(h, i & 31) >= i ? h * v : p - h;
        }

        int r = q - (h * v - ((q | q) ^ q & 0x130));

        for (int i = 0; i < 2; i++) {
            r -= r << (p & 31);
            p = r << (r & 31);
        }

        int t = h - ((v ^ r) + (p << (seed & 31)));
        int u = p + (r - seed + (Integer.reverseBytes(r) ^ t));

        return Integer.rotateLeft(t, 24) - u ^ r;
    }

    /**
     * Cuts the first 64 characters into non-empty pieces, returned as a list.
     */
    public List<String> splitOnMaskListAlt(String s) {
        int x = Integer.bitCount(seed) ^ 0x3367152B;

        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x ^ Integer.reverse(seed);

            x = (862393643 + c) * 737 - (seed ^ t);

            for (int k = 0; k < 4; k++) {
                t = (x | x) ^ x & 0x254;
                x += x * t;
            }

            int m = t - ((seed | 0x3367152B) ^ 0x10B);
            cur.append(c);

            if (((m ^ Integer.rotateLeft(862393643, 13) - x) & 5) == 0) {
                pieces.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) pieces.add(cur.toString());
        return pieces;
    }

    /**
     * Returns 6 counters, each step adding 1..4. Characters are read forward.
     */
    public int[] bucketCountsMod6Mixed(String s) {
        int h1 = 862393722;
        int h2 = seed;
        int h3 = Integer.reverseBytes(h2) ^ 0x3367157A;

        int lim = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);

            int t = h3 ^ h1 * h2;
            Integer.rotateLeft(h2, h1 & 31);
            Integer.reverse(h1);

            for (int k = 0; k < 4; k++) {
                h1 += h1 ^ t ^ h1 >>> (seed & 31);
            }

            for (int k = 1; k >= 0; k--) {
                h2 ^= (t + t) * 171;
                h1 -= Integer.rotateLeft(h1, seed & 31) + (t + k) * 625;
            }

            h3 = t + (h1 ^ c);
            h2 -= h2 << (h3 & 31);
            h1 ^= (h3 ^ h2) + (h1 >>> (c & 31));

            // Masking the sign bit keeps the index in 0..5.
            int idx = ((Integer.rotateLeft(h1, 21) + h3 ^ h2) & 0x7FFFFFFF) % 6;
            buckets[idx] += (h3 & 3) + 1;
        }

        return buckets;
    }

    public int[] stepInts(int[] src) {
        int[] data = src == null ? new int[0] : src;
        // Output length is min(length, 32), and inputs past index 31 are ignored.
        int n = Math.min(data.length, 32);
        int out[] = new int[n];
        int state = seed;
        int acc = 601180789;
        int mix = Integer.reverseBytes(state) ^ 0x23d54a75;

        // Each output depends on every earlier input through state, acc and mix, so one element's
        // output cannot be computed on its own.
        for (int i = 0; i < n; i++) {
            int s = data[i];
            // Values 2 and 3 both take the default branch.
            switch ((acc + seed) & 3) {
                case 0:
                    acc += mix >>> (s & 31) ^ acc >> (acc & 31);
                    break;
                case 1:
                    state ^= mix ^ mix;
                    break;
                default:
                    mix += mix * state;
                    break;
            }
            mix -= acc ^ acc;
            int w = state + s;
            int y = acc ^ w * 821;
            state -= w * 361;
            acc = y ^ (seed ^ state) + (s + y);
            out[i] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }

        return out;
    }

    public byte[] mixBytesWithKey(byte[] b, int key) {
        byte[] data = b == null ? new byte[0] : b;
        // Output length is min(length, 32), and bytes past index 31 are dropped.
        int n = Math.min(data.length, 32);
        int k = key ^ this.seed;
        int acc = 601180360;
        int mix = Integer.reverseBytes(k) ^ 0x23d548c8;

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            for (int t = 0; t < 3; t++) {
                if ((Integer.highestOneBit(t) ^ acc) < k) {
                    mix += Integer.bitCount(seed) ^ mix;
                } else {
                    k ^= acc ^ k ^ Integer.rotateLeft(acc, acc & 31);
                }
            }
            mix = Integer.rotateLeft(mix, mix & 31);
            int r = acc ^ ((seed | mix) ^ mix & 0x1a8) - mix * acc;
            k += (k | mix) ^ k & 0x323;
            Integer.rotateRight(k, r & 31);
            for (int t = 0; t < 3; t++) {
                r = r << (mix & 31) ^ mix - r;
            }
            acc = r + ((Integer.reverse(k) ^ mix) + ((k | mix) ^ k & 0x10));

            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) - mix ^ k ^ v);
        }

        return out;
    }

    public int hashIndex(int n) {
        int h = new MixHasher9().finalizeHash(n);
        int z = seed ^ h;
        int m = 0x23d549c3 ^ Integer.bitCount(z);
        int acc = z + ((m + seed) * 855 - Integer.rotateRight(256, seed & 31));
        for (int k = 1; k >= 0; k--) {
            acc += m + 256;
            m -= (0x100 | k) ^ 0x100;
        }
        return Integer.rotateLeft(((h | acc) ^ acc & 0x25f) + 512, 29) + m ^ acc;
    }

    public long hashTable(int[][] arr) {
        int state = seed;
        int acc = 601180535;
        int mm = Integer.bitCount(state) ^ 0x23d54977;
        // At most 16 rows and 16 columns per row are read, and null rows are skipped.
        int rows = arr == null ? 0 : Math.min(arr.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = arr[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int val = arr[r][c];
                int t = state ^ (acc + val) * 309 + (acc + state);
                int hi = Integer.highestOneBit(acc) ^ t;

                switch (t * t & 3) {
                    case 0:
                        mm ^= mm * mm + (t - val);
                        break;
                    case 1:
                        t -= Integer.rotateLeft(t, mm & 31) - (hi << (t & 31));
                        break;
                    default:
                        t ^= (hi ^ t) + (hi + hi) * 993;
                        break;
                }

                acc = hi ^ (mm + mm) * 469;
                state = t + ((mm >> (val & 31)) - ((val | mm) ^ mm & 0x1f3));
                mm ^= mm * mm;
            }
        }
        int v = Integer.rotateLeft(acc, 5) ^ state ^ mm;
        // The mask keeps acc's sign bits out of the high half.
        return ((long) v << 32) | (acc & 0xFFFFFFFFL);
    }

    /**
     * Depends only on key and seed.
     */
    public int mixWithKey(int key) {
        int v = seed ^ key;
        int a = 601180461, b = Integer.reverseBytes(v) ^ 0x23d5492d;

        switch ((601180461 + v) & 3) {
            case 0:
                a = 601180461 + (b >> (seed & 31));
                break;
            case 1:
                v ^= (v >>> (seed & 31)) - b * key;
                break;
            case 2:
                a = 0x23d5492d ^ v - seed;
                break;
            default:
                b -= v - key + ((b | v) ^ b & 0x277);
                break;
        }

        int f1 = b ^ ((seed | a) ^ a & 0x6d) - (b << (b & 31));
        int h1 = v ^ a << (v & 31);
        int t = f1 - ((h1 ^ h1) - (Integer.reverse(f1) ^ f1));
        int g = h1 ^ a - key;
        for (int i = 0; i < 3; i++) {
            if (((a | t) ^ a & 0x3c0) < g) {
                a ^= g + g + (g - key);
            } else {
                t -= (t + seed) * 79 + (seed + a) * 245;
            }
        }

        return Integer.rotateLeft(a, 24) - t ^ g;
    }

    /**
     * Depends only on a, b and seed.
     */
    public int reduceMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = 0x23d54a22 ^ Integer.bitCount(x);
        int am = Integer.rotateRight(y, y & 31) ^ x - x;
        for (int k = 0; k < 4; k++) {
            x += y >>> (a & 31);
            am = (am & 0x241 ^ (am | y)) + (y + y);
        }
        int u = (a + am) * 31;
        return x - seed * u ^ Integer.rotateLeft(am, 2) - u;
    }

    public int find(int[] x, int a) {
        int h = Integer.reverse(a ^ this.seed) ^ 0x23d546df;
        int acc = 601179871;
        int len = (x == null) ? 0 : Math.min(x.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int rotR = Integer.rotateRight(acc, x[i] & 31);
            int t;
            if (((h | acc) ^ h & 0x18) == 5) {
                t = h - (acc >> (h & 31));
                acc = rotR + t ^ t - t;
            } else {
                t = h ^ ((rotR | acc) ^ rotR & 0x4c) + (h + acc);
            }
            int u = rotR + ((t + t) * 375 ^ (t ^ seed));
            h = (t >> (seed & 31)) + acc * u;
            int[] parts = {u + u, Integer.rotateRight(acc, u & 31)};
            for (int k = 0; k < 2; k++) {
                h = acc * acc + (parts[k] ^ acc);
            }
            // The match is on a value derived from x[i] and the running state, not on x[i] itself.
            if ((u ^ Integer.rotateLeft(acc, 12) + h) == a) {
                // Later matches overwrite earlier ones, so the last matching index is returned. -1
                // means none of the first 32 matched, or x was null or empty.
                idx = i;
            }
        }
        return idx;
    }

    public long hashGrid(int[][] gridI) {
        int state = seed;
        int h = 601180048;
        int mix = Integer.reverseBytes(state) ^ 0x23d54790;
        int len = (gridI == null) ? 0 : Math.min(gridI.length, 16);
        for (int r = 0; r < len; r++) {
            // Null rows leave the state unchanged, exactly like empty rows.
            if (gridI[r] == null) {
                continue;
            }
            int limit = Math.min(gridI[r].length, 16);
            for (int j = 0; j < limit; j++) {
                // Each row is read from its capped end backwards, so a 20-wide row is read at
                // indices 15 down to 0. Rows themselves go first to last.
                int vb = gridI[r][limit - 1 - j];
                int t = ((h | state) ^ h & 0x1dc) + (mix & 0x126 ^ (mix | mix));
                if ((t + seed) * 13 >= state) {
                    h = (h ^ state) + (t >> (seed & 31));
                    t += (Integer.reverse(state) ^ t) + (Integer.lowestOneBit(state) ^ state);
                } else {
                    h ^= Integer.rotateLeft(h, vb & 31);
                }

                state -= h + seed ^ ((h | t) ^ h & 0x66);
                mix = ((seed | h) ^ h & 0x387) - ((t | t) ^ t & 0x22c) ^ t;
                for (int k = 1; k >= 0; k--) {
                    h += Integer.rotateLeft(h, state & 31) == k ? (Integer.reverse(mix) ^ mix) - (mix + vb) : mix ^ h;
                }
            }
        }
        // The mask keeps h's sign bits out of the high half.
        return ((long) (Integer.rotateLeft(h, 19) ^ state ^ mix) << 32) | (h & 0xFFFFFFFFL);
    }

    public long hashRows(int[][] rows) {
        int acc = seed;
        int mix = Integer.reverse(acc);
        int k = 0x23d54919;
        mix ^= k;

        int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
        int j = 0;
        // Post-increment means the body runs with j from 1 to rowCount, hence the j - 1 indexing.
        while (j++ < rowCount) {
            int[] row = rows[j - 1];
            if (row == null) {
                continue;
            }
            int colCount = Math.min(row.length, 16);

            for (int ci = 0; ci < colCount; ci++) {
                // Columns are read last to first within the first 16.
                final int v = rows[j - 1][colCount - 1 - ci];

                int rot = Integer.rotateRight(acc, mix & 31) + (acc - seed);
                k ^= (rot | k) ^ rot & 0x1d0;
                if ((seed ^ acc) != 0) {
                    k ^= (acc + k) * 581;
                } else {
                    acc = (acc + acc) * 633 - acc;
                }

                for (int x = 0; x < 2; x++) {
                    k ^= (Integer.reverse(acc) ^ rot) + (acc - seed);
                }

                mix = rot - ((k ^ k) + acc * k) ^ v;
            }
        }

        // The low half of the result is k itself.
        int low = k;
        int high = Integer.rotateLeft(k, 12) - mix ^ acc;

        return ((long) high << 32) | (low & 0xFFFFFFFFL);
    }

    public int hash(String s, int k1) {
        int roll = k1 ^ seed;
        int acc = 601180759;
        int mix = Integer.bitCount(roll) ^ 0x23d54a57;

        s = (s != null) ? s : "";
        int lim = Math.min(s.length(), 64);
        for (int i = 0; i < lim; i++) {
            // Hashes the first 64 characters last to first, while hashText reads them first to
            // last.
            char c = s.charAt(lim - 1 - i);
            for (int k = 0; k < 2; k++) {
                roll += roll * acc ^ acc + acc;
                mix += roll >>> (roll & 31);
            }
            acc = (acc + mix) * 803;
            mix = roll - mix - ((roll | c) ^ roll & 0x95);
            int t = roll - (Integer.lowestOneBit(mix) ^ roll);
            if ((c ^ t) > acc) {
                roll = t ^ (t + mix ^ seed + t);
                acc ^= mix + acc;
            } else {
                roll = t ^ (mix * mix ^ (t + acc) * 979);
            }
        }
        return Integer.rotateLeft(acc, 31) - mix ^ roll;
    }

    public long hashCells(int[][] arr) {
        int state = seed;
        int acc = 601179797;
        int mix = Integer.bitCount(state) ^ 0x23d54695;
        // At most 16 rows and 16 columns per row are read, in forward order, and null rows are
        // skipped.
        int rows = arr == null ? 0 : Math.min(arr.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = arr[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = arr[r][c];
                switch ((acc + val) & 3) {
                    case 0:
                        state += (mix << (val & 31)) - mix * state;
                        break;
                    case 1:
                        acc += mix ^ mix ^ (seed + acc) * 329;
                        break;
                    default:
                        mix += Integer.rotateLeft(acc, val & 31) + (mix + state);
                        break;
                }
                acc = acc ^ state ^ Integer.rotateRight(state, mix & 31);
                int t = mix - Integer.rotateLeft(acc, acc & 31);
                mix = t - ((val | t) ^ t & 0xa3 ^ (seed + acc) * 99);
                state += acc - acc;
            }
        }
        // The mask keeps acc's sign bits out of the high half.
        return ((long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32) | (acc & 0xFFFFFFFFL);
    }

    public Map<String, Integer> tallyTrimmed(String[] arr) {
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int state = seed;
        int acc = 601180011;
        int mix = Integer.bitCount(state) ^ 0x23d5476b;

        // Keys stay in first-seen order, and the counts add up to the number of entries read.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = arr[i];
            int h = raw == null ? 0 : raw.hashCode();
            int t = state ^ (acc + acc) * 23 + mix * h;
            int u = mix ^ t - acc;
            int[] parts = {(acc + h) * 491, acc - acc, u - h};
            for (int k = 0; k < 3; k++) {
                acc = Integer.rotateLeft(acc, acc & 31) + (u - parts[k]);
            }
            state = t ^ seed + u;
            mix = u + ((state << (state & 31)) + (Integer.lowestOneBit(u) ^ state));
            acc += (acc + mix) * 937;

            // Same key rule as countTrimmed: the trimmed string, or "" for null, followed by a hex
            // suffix from 0 to 1f.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 31);
            Integer c = counts.get(key);
            int count = 1;
            if (c != null) {
                count = 1 + c.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    public List<Long> generateSeries(int count) {
        int k = seed ^ count;
        Integer.reverseBytes(k);
        List<Long> out = new ArrayList<>();
        // Counts outside 0..64 are clamped, and a negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        int acc = 601180592;
        for (int i = 0; i < n; i++) {
            // r runs from n - 1 down to 0 and sets the shift of acc each step.
            int r = n - 1 - i;
            int t = acc >>> (r & 31);
            acc += Integer.reverse(seed) ^ acc;
            int u = t + r;
            for (int j = 2; j >= 0; j--) {
                if ((acc ^ j) == u) {
                    int sh = k & 31;
                    acc ^= (acc >> sh) - (acc >>> sh);
                } else {
                    acc -= k - j;
                }
            }
            long high = (long) (Integer.rotateLeft(acc, 2) - u ^ k) << 32;
            // The mask keeps acc's sign bits out of the high half.
            out.add(Long.valueOf(high | (acc & 0xFFFFFFFFL)));
        }
        return out;
    }

    public int[] charBuckets(String s) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x23d54738;
        s = s == null ? "" : s;
        int lim = Math.min(s.length(), 64);
        // Eight bins; null or empty input returns all zeros.
        int[] counts = new int[8];
        for (int i = 0; i < lim; i++) {
            acc ^= s.charAt(i);
            state ^= Integer.bitCount(acc);
            int t = acc ^ (acc + acc) * 715;
            acc = t ^ seed + t;
            for (int k = 0; k < 2; k++) {
            }
            // The index stays in 0..7, and each character adds 1 to 4 to one bin.
            counts[((Integer.rotateLeft(601179960, 13) ^ state ^ acc) & 0x7fffffff) % 8] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, since later
     * matches overwrite earlier ones. Returns -1 when nothing matches or values is null.
     */
    public int findLastIndex(int[] values, int target) {
        int acc = seed ^ target;
        Integer.bitCount(acc);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int mix = 165620213;
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            Integer.reverseBytes(acc);
            for (int j = 0; j < 2; j++) {
                acc = mix - mix;
            }
            int shift = acc & 0x1f;
            int rotated = Integer.rotateLeft(mix, shift);
            int t = acc + rotated + (acc >>> shift);
            mix = acc + ((seed + t) * 269 + Integer.rotateLeft(rotated, t & 0x1f)) - (rotated + rotated) + 1 ^ t;
            int u = (seed | rotated) ^ rotated & 0x144;
            acc = (Integer.highestOneBit(value) ^ mix) + u;
            if ((acc ^ Integer.rotateLeft(mix, 17) + rotated) == target) {
                found = i;
            }
        }
        return found;
    }

    public String encodeReversed(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 165619858;
        int key = swapped ^ 0x9df2892;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read from the end of the capped prefix. For texts over 64 characters
            // this means the first 64 read backwards, not the last 64.
            char ch = text.charAt(limit - 1 - i);
            int t = mix ^ (Integer.bitCount(ch) ^ mix) + (state + mix);
            int current = seed;
            int u = key - (t + current);
            int branch = (u ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            u ^= Integer.lowestOneBit(current) ^ u ^ u + ch;
                        } else {
                            t = (current + state) * 759;
                        }
                    } else {
                        u -= ((current | t) ^ t & 0x2d0) + (u + state) * 687;
                    }
                } else {
                    u = Integer.highestOneBit(t) ^ state;
                }
            } else {
                state = u ^ u;
            }
            if ((Integer.bitCount(t) ^ state) <= state) {
                int latest = seed;
                key = u - (state + ch + (u - latest)) + (state - latest - ((state | ch) ^ state & 0x167));
            } else {
                key = u ^ state - u + (t - state);
            }
            mix = t ^ seed * key - (state >>> (ch & 0x1f));
            builder.append((char) (((Integer.rotateLeft(mix, 12) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public String encodeBackward(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 165619531;
        int key = reversed ^ 0x9df274b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = (state ^ key) + (state >> (mix & 0x1f));
            int current = seed;
            int u = state + (t - current);
            mix = Integer.rotateRight(t, current & 0x1f) ^ (Integer.reverse(key) ^ u) ^ t;
            Integer.lowestOneBit(mix);
            Integer.lowestOneBit(mix);
            for (int j = 0; j < 3; j++) {
                u ^= (Integer.bitCount(key) ^ key) - seed * mix;
            }
            key += u - seed ^ key + key;
            state = u ^ Integer.rotateRight(u, ch & 0x1f);
            builder.append((char) (((Integer.rotateLeft(mix, 5) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public String[] splitByMask(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int rounds = 4;
            int current;
            int t;
            int u;
            do {
                current = seed;
                t = state + current ^ ((state | ch) ^ state & 0x349);
                u = ((state | current) ^ state & 0x3d7) - (t + t) * 985;
            } while (--rounds > 0);
            int v = u + (state - current + (u + state) * 307);
            // The character is appended before the split check, so a part never comes out empty.
            builder.append(ch);
            // a cleared bit in the mixed value ends the current part
            if (((Integer.rotateLeft(v + (((v | ch) ^ v & 0x233) - (v + state)), 3) + t ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Only a non-empty remainder is added, so a null or empty text gives an empty array.
        // Joined in order, the parts equal the first 64 characters.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long gcdMixed(int first, int second) {
        int x = first ^ second ^ seed;
        int acc = ((Integer.reverseBytes(x) ^ 0x9df2a59) + (x >> (x & 0x1f))) * x + (165620313 + x);
        int doubled = x + x;
        int key = 165620313 - (doubled ^ doubled * 911);
        int mix = acc + (key ^ key);
        for (int i = 0; i < 3; i++) {
            if (((mix | i) ^ mix & 0xe2) != mix) {
                x -= x * first - (mix ^ first);
            } else {
                x = Integer.rotateRight(key, seed & 0x1f);
            }
        }
        int t = x + (x - first ^ Integer.rotateRight(key, x & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte plus one makes both operands at least 1, so the first remainder never
        // divides by zero.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (key & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            // For left 5 and right 7 the pairs run (7,5), (5,2), (2,1), (1,0), and previous is 1
            // when left reaches 0. The loop ends because the remainder strictly falls each pass.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (t ^ Integer.rotateLeft(key, 31) - mix);
            }
            right = previous % left;
        }
    }

    public String[] splitChars(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 165619687;
        int key = reversed ^ 0x9df27e7;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = (key ^ Integer.rotateLeft(key, key & 0x1f)) - state ^ state >> (ch & 0x1f);
            mix = (mix + ch) * 43;
            key = t + (state + mix);
            int branch = mix * state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key ^= Integer.lowestOneBit(state) ^ state;
                    } else {
                        state ^= Integer.lowestOneBit(state);
                    }
                } else {
                    mix = ((state | mix) ^ state & 0x168) + (mix - state);
                }
            } else {
                mix ^= seed + state ^ Integer.rotateRight(mix, key & 0x1f);
            }
            // Parts are built from characters taken last to first, so joined they spell the capped
            // text reversed.
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 15) ^ state ^ key) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int findMarkedIndex(int[] values, int target) {
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int mix = 165619849;
        int key = bits ^ 0x9df2889;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int t = key + (mix + values[i]) * 741;
            int u = t ^ t << (t & 0x1f);
            mix = acc + acc + (Integer.reverseBytes(acc) ^ u);
            acc = acc - (Integer.reverse(seed) ^ acc ^ Integer.rotateLeft(mix, mix & 0x1f)) + ((mix + u) * 193 ^ (mix ^ mix));
            key = u ^ seed + mix + (u + u) * 599;
            if ((Integer.rotateLeft(mix, 14) - key ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines Digester.mixValue(value) with seed. A new Digester is built on every call.
     */
    public int digestValue(int value) {
        int acc = new Digester().mixValue(value) ^ seed;
        int reversed = Integer.reverse(acc);
        int key = reversed ^ 0x9df28f2;
        int t = reversed - (Integer.highestOneBit(seed) ^ key) ^ key;
        int mix = 165619954 + Integer.rotateRight(acc, seed & 0x1f);
        int shift = t & 0x1f;
        int u = acc + (acc << shift);
        Integer.highestOneBit(seed);
        for (int i = 0; i < 4; i++) {
            mix ^= u + t + (t << (seed & 0x1f));
        }
        int state = seed;
        int v = mix + (mix + state ^ ((t | u) ^ t & 0x2db));
        int branch = (state ^ u) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        t = Integer.reverseBytes(u) ^ u;
                    } else {
                        t -= (v + v) * 447;
                    }
                } else {
                    u = u - t ^ (v + v) * 989;
                }
            } else {
                u += t * t;
            }
        } else {
            t >>>= shift;
        }
        return u ^ Integer.rotateLeft(v, 18) - t;
    }

    public int findRotatedIndex(int[] values, int target) {
        int acc = seed ^ target;
        int swapped = Integer.reverseBytes(acc);
        int mix = 165619695;
        int key = swapped ^ 0x9df27ef;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int rotated = Integer.rotateRight(mix, acc & 0x1f);
            Integer.rotateRight(rotated, key & 0x1f);
            for (int j = 0; j < 2; j++) {
                int current = seed;
                key = Integer.rotateRight(rotated, current & 0x1f) + (acc ^ current);
            }
            key -= rotated >>> (key & 0x1f);
            mix = rotated - ((acc + rotated) * 209 - ((value | key) ^ key & 0x36b));
            if ((Integer.rotateLeft(mix, 22) + key ^ acc) == target) {
                found = i;
            }
        }
        return found;
    }

    public int findShiftedIndex(int[] values, int target) {
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int mix = 165620044;
        int key = bits ^ 0x9df294c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int t = mix + (key >>> (acc & 0x1f));
            int current = seed;
            int u = t ^ (acc >>> (t & 0x1f) ^ (t ^ current)) ^ (acc * acc ^ current * acc);
            acc = acc * key + (u & 0x17 ^ (u | u)) ^ value;
            mix = acc - acc;
            if ((Integer.rotateLeft(mix, 2) ^ acc ^ key) == target) {
                found = i;
            }
        }
        return found;
    }

    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 165620071;
        int key = bits ^ 0x9df2967;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] result = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                if (((seed | state) ^ state & 0xb3) == key) {
                    state += (key + mix) * 597;
                } else {
                    key -= mix * mix;
                }
            }
            if ((Integer.reverseBytes(state) ^ key) < value) {
                mix = Integer.lowestOneBit(seed) ^ state ^ Integer.rotateLeft(state, value & 0x1f);
                state ^= mix >> (state & 0x1f) ^ (Integer.reverse(key) ^ key);
            } else {
                mix += ((seed | state) ^ state & 0xb0) - (state + state);
            }
            int t = state - ((state | mix) ^ state & 0x2f9);
            int u = t - (Integer.rotateLeft(t, t & 0x1f) - (mix + key) * 455);
            int v = u - ((mix + u) * 799 ^ Integer.rotateRight(u, key & 0x1f));
            state = v ^ (Integer.highestOneBit(v) ^ key) + (Integer.reverseBytes(v) ^ mix) ^ value;
            // Scores are computed in input order with state carried forward, then sorted. After
            // sorting, an output position no longer maps back to an input index.
            result[i] = Integer.rotateLeft(mix, 16) ^ state ^ key;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < limit; i++) {
            int current = result[i];
            int j;
            // The strict comparison stops at equal values, so equal elements keep their relative
            // order. With at most 32 elements the quadratic cost stays small.
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = current;
        }
        return result;
    }

    public byte[] shuffleBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 165619825;
        int key = bits ^ 0x9df2871;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int shift = mix & 0x1f;
            int t = key ^ Integer.rotateRight(key, shift) + (Integer.reverse(mix) ^ key);
            int u = t - t * value;
            int v = acc - Integer.rotateRight(u, u & 0x1f);
            key = (v + value) * 471;
            if ((Integer.highestOneBit(value) ^ v) == 30) {
                key = key - (Integer.rotateLeft(key, shift) ^ (key ^ mix)) - (mix & 0x2c2 ^ (seed | mix));
            } else {
                Integer.rotateRight(mix, value & 0x1f);
            }
            mix = v << (v & 0x1f);
            acc = v - ((mix | key) ^ mix & 0xae);
            result[i] = (byte) (Integer.rotateLeft(mix, 1) ^ acc ^ key);
        }
        return result;
    }

    public List<Long> longPairs(int count) {
        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int mix = 165620262;
        int key = bits ^ 0x9df2a26;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            for (int j = 0; j < 2; j++) {
                mix ^= (mix ^ key) - (acc >>> (i & 0x1f));
                acc ^= key - mix ^ ((mix | mix) ^ mix & 0x284);
            }
            int t = acc + (mix ^ i);
            int state = seed;
            int branch = key << (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        key += key ^ i;
                    } else {
                        key -= t + key - (t + mix) * 561;
                    }
                } else {
                    mix = t - mix - (key - t);
                }
            } else {
                mix += (t | key) ^ key & 0x99;
            }
            acc = key - state + (key - i);
            // Same packing as the other long producers: the mixed value goes in the high 32 bits
            // and mix in the low 32 bits, masked so its sign cannot spread upward.
            result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 31) - key ^ acc) << 32 ^ mix & 0xffffffffL));
        }
        return result;
    }

    public double[] adjustDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 165619658;
        int key = bits ^ 0x9df27ca;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] result = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Low 32 bits of the bit pattern only. Values such as 1.0 and -4.0 both give 0.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int t;
            if (((key | mix) ^ key & 0x103) != mix) {
                state ^= Integer.rotateRight(state, seed & 0x1f);
                t = key + state ^ ((key | state) ^ key & 0x3bb);
            } else {
                t = (Integer.highestOneBit(raw) ^ state) - (key >> (mix & 0x1f));
            }
            int u = key + t;
            int v = state - seed * u;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With one round, next is always 0, so v * next == v holds only when v is 0.
                if (v * next == v) {
                    u ^= mix - u - (Integer.bitCount(u) ^ v);
                } else {
                    v = v * seed ^ v + u;
                }
                rounds = next;
            }
            key = u - (mix >> (u & 0x1f));
            mix -= Integer.rotateRight(v, mix & 0x1f) ^ (Integer.bitCount(seed) ^ key);
            state = v ^ raw;
            result[i] = values[i] * (((Integer.rotateLeft(mix, 4) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    public String encodeForward(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 165620265;
        int key = swapped ^ 0x9df2a29;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = state + (state * ch + ((key | state) ^ key & 0x2c4));
            int branch = mix * mix & 3;
            int left;
            int right;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    t = (mix + ch) * 19;
                } else if (branch == 2) {
                    t += key ^ ch;
                } else {
                    if (branch == 3) {
                        delta = (mix << (key & 0x1f)) - (key + t) * 273;
                    } else {
                        left = t | ch;
                        right = t & 0x2ed;
                        delta = left ^ right;
                    }
                    key -= delta;
                }
            } else {
                left = Integer.lowestOneBit(mix) ^ t;
                right = Integer.rotateLeft(key, mix & 0x1f);
                delta = left ^ right;
                key -= delta;
            }
            state = t * ch;
            int u = key ^ ((mix | state) ^ mix & 0x349) - key * ch;
            key = u ^ Integer.rotateRight(mix, ch & 0x1f) + (u ^ u);
            mix = (mix + key) * 83 + (state & 0x17c ^ state);
            builder.append((char) (((Integer.rotateLeft(mix, 16) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public List<Long> reverseSequence(int count) {
        int acc = seed ^ count;
        int key = 0x9df292a ^ Integer.bitCount(acc);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // index runs from limit - 1 down to 0. The shift uses index & 0x1f, so index 33 shifts
            // by 1, the same as index 1.
            int index = limit - 1 - i;
            int t = (acc + acc) * 659;
            int u = key >> (index & 0x1f);
            for (int j = 0; j < 4; j++) {
                key -= key << (key & 0x1f);
            }
            acc = u - (index + key) * 543;
            // High word from the mixed value, low word from t. The mask keeps a negative t from
            // overwriting the high half.
            result.add(Long.valueOf((long) (Integer.rotateLeft(t, 18) ^ acc ^ key) << 32 ^ t & 0xffffffffL));
        }
        return result;
    }

    public int scrambleValue(int value) {
        int acc = seed ^ value;
        int key = Integer.reverseBytes(acc) ^ 0x9df272b;
        int rounds = 4;
        do {
            acc ^= acc - acc + ((acc | 0x9df272b) ^ acc & 0xfa);
            key -= (acc | rounds) ^ acc & 0x7c ^ 0xe9f3d98e;
        } while (--rounds > 0);
        int mix = 0x9df272b ^ seed + key - (key + value);
        for (int i = 0; i < 3; i++) {
            if ((Integer.highestOneBit(i) ^ key) > mix) {
                acc = (key | mix) ^ key & 0x240;
            } else {
                mix -= (key + key) * 569 + (key >> (seed & 0x1f));
            }
        }
        int t = mix ^ acc - value - Integer.rotateRight(key, mix & 0x1f);
        int u = t - (key + acc + (acc ^ t));
        int v = u + ((value + u) * 357 + (Integer.reverse(u) ^ acc));
        int state = seed;
        return Integer.rotateLeft(v, 28) + key ^ acc - (key >> (state & 0x1f) ^ key * state);
    }

    public String encodeTail(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 165619859;
        int key = bits ^ 0x9df2893;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = mix - (mix - mix);
            mix = t ^ key * key + (t ^ state);
            if ((ch ^ key) < key) {
                state -= mix - mix;
            } else {
                mix += (key & 0x2aa ^ (key | state)) + (mix - state);
            }
            key = Integer.lowestOneBit(state) ^ state ^ ch;
            builder.append((char) (((Integer.rotateLeft(mix, 26) - key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public byte[] maskBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int swapped = Integer.reverseBytes(acc);
        int mix = 165619431;
        int key = swapped ^ 0x9df26e7;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] result = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte value = data[i];
            int t = acc - ((mix | key) ^ mix & 0xbd);
            int rounds = 2;
            do {
                if (((mix | mix) ^ mix & 0x83) <= t) {
                    key = (t >>> (seed & 0x1f)) + (Integer.lowestOneBit(t) ^ t);
                } else {
                    t -= key * t;
                }
            } while (--rounds > 0);
            int shift = value & 0x1f;
            mix = (key + key) * 105 ^ key + value ^ Integer.rotateLeft(t, shift) + (t + value);
            acc = Integer.rotateRight(key, shift);
            result[i] = (byte) (Integer.rotateLeft(mix, 30) ^ acc ^ key);
        }
        return result;
    }

    public int[] sortScrambled(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 165620375;
        int key = reversed ^ 0x9df2a97;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] result = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int t = state - Integer.rotateRight(state, mix & 0x1f);
            int u = Integer.rotateRight(key, value & 0x1f) - (mix + value);
            state = t - ((u ^ u) + key);
            mix = (Integer.lowestOneBit(state) ^ u) + u;
            key -= key + state + (Integer.bitCount(state) ^ mix);
            int branch = mix >> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key = key + state ^ state >> (state & 0x1f);
                } else {
                    state += Integer.rotateRight(state, state & 0x1f) - (value + key) * 921;
                }
            } else {
                key += (key | value) ^ key & 0x27a;
            }
            // The sort below reorders these values, so each entry's link to its input position is
            // lost.
            result[i] = Integer.rotateLeft(mix, 16) + key ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < limit; i++) {
            int current = result[i];
            int j;
            // Strict comparison keeps equal scores in their computed order.
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = current;
        }
        return result;
    }

    public int rotateValue(int value) {
        int acc = seed ^ value;
        int key = Integer.reverseBytes(acc) ^ 0x9df29d0;
        int t = Integer.reverseBytes(value) ^ 0x9df29d0;
        int state = seed;
        int u = 165620176 - (t + (165620176 + state) * 231);
        int v = u + (acc << (u & 0x1f));
        int mix = Integer.rotateRight(v, state & 0x1f) ^ v;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Reached after exactly three passes: rounds takes 3, 2 and 1, and the return
                // fires at 0.
                return Integer.rotateLeft(mix, 22) ^ acc ^ key;
            }
            if ((Integer.reverse(seed) ^ acc) > acc) {
                mix -= key + key;
            } else {
                key += (key + mix) * 31 + (Integer.lowestOneBit(next) ^ key);
            }
            rounds = next;
        }
    }

    public long gcdBlend(int first, int second) {
        int x = first ^ second ^ seed;
        int key = Integer.reverse(x) ^ 0x9df26e6;
        int t = x + ((Integer.highestOneBit(key) ^ 0x9df26e6) - 470688788);
        int u = key - ((t | first) ^ t & 0x6e) ^ t - 165619430;
        int v = t - ((Integer.reverse(u) ^ 0x9df26e6) + (Integer.highestOneBit(t) ^ t));
        int w;
        if (((v | 0x9df26e6) ^ v & 0x106) > 165619430) {
            v -= (Integer.reverseBytes(165619430) ^ u) + (v + first);
            w = (165619430 + first) * 751;
        } else {
            w = 165619430 - (seed + u);
        }
        int p = u - (((v | v) ^ v & 0x1e1) - (v >>> (u & 0x1f)));
        int q = v - (w * v ^ Integer.rotateRight(w, v & 0x1f));
        int r = (p | first) ^ p & 0x1eb ^ (Integer.reverse(q) ^ p);
        // Both operands are at least 1 for the same reason as in gcdMixed. Math.abs on the long
        // cannot overflow for any int input.
        long left = Math.abs((long) first) + (q & 0xff) + 1L;
        long right = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two offset values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (q ^ Integer.rotateLeft(r, 12) ^ p);
            }
            right = previous % left;
        }
    }

    /**
     * Returns one running total per element for at most the first 32 elements; null gives an empty
     * array. Entry i holds the total after i + 1 steps, and long arithmetic wraps on overflow
     * without error.
     */
    public long[] accumulateSums(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301546024;
        int key = reverseBytes ^ 0x11f93a28;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            do {
                acc -= (Integer.reverse(acc) ^ state) + ((acc | key) ^ acc & 0x35);
                state = (state ^ state) + state * acc;
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(state, acc & 0x1f) - (state ^ Integer.highestOneBit(state));
            int same = rotated | rotated;
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                acc -= Integer.reverse(seedValue) ^ acc ^ key >>> (seedValue & 0x1f);
            }
            int mix = rotated + ((same ^ rotated & 0x2ce) + (rotated ^ key)) ^ value;
            int folded = key - (Integer.rotateLeft(acc, key & 0x1f) ^ (this.seed ^ mix));
            state = folded - folded - Integer.rotateLeft(mix, acc & 0x1f) + mix;
            key = folded ^ (Integer.reverse(this.seed) ^ folded ^ folded * folded);
            // This is total = total - ((high << 32) ^ (acc & 0xffffffffL)). Shift binds tighter
            // than ^, and & tighter than ^. The 0xffffffffL mask stops a negative acc from
            // sign-extending over the high half; e.g. acc -1 contributes 0x00000000FFFFFFFFL, not
            // -1L.
            total -= (long) (Integer.rotateLeft(acc, 25) - key ^ state) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * Counts labels built from at most the first 32 items; null or empty input gives an empty map.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545361;
        int key = reverse ^ 0x11f93791;
        int count = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps labels in order of first appearance.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            // A null item hashes as 0 and is still counted.
            int hash = item == null ? 0 : item.hashCode();
            int mix = key + state;
            for (int round = 0; round < 2; round++) {
                if (Integer.rotateRight(state, acc & 0x1f) > mix) {
                    acc >>= mix & 0x1f;
                } else {
                    state += Integer.lowestOneBit(this.seed) ^ mix;
                }
            }
            key = mix - (mix + mix) * 997;
            acc -= state - state - (hash + acc);
            String current = items[index];
            // The label is the trimmed item plus a lower-case hex suffix for 0..31, one or two
            // digits, e.g. 26 gives "1a". The suffix depends on the running state, so equal items
            // at different positions can be counted under different labels. A null item counts
            // under the bare suffix.
            String label = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 11) + key ^ state) & 0x1f);
            Integer previous = counts.get(label);
            // A label's first occurrence stores 1, and each repeat stores the previous count plus
            // 1.
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(label, total);
        }
        return counts;
    }

    public int[] charBins(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301545567;
        int key = reverseBytes ^ 0x11f9385f;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        // Six bins; each character adds 1 to 4 to one of them.
        int[] bins = new int[6];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(index);
            int mix = key ^ (acc - key ^ (state ^ acc));
            key = mix + (((mix | ch) ^ mix & 0x3a) + (mix + ch));
            for (int round = 0; round < 4; round++) {
                acc = acc - acc ^ (Integer.reverse(ch) ^ key);
                state += state * round;
            }
            acc -= key >>> (key & 0x1f);
            // Clearing the sign bit keeps % 6 in 0..5.
            bins[((Integer.rotateLeft(acc, 18) ^ state ^ key) & 0x7fffffff) % 6] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns running totals for at most the first 32 values; null gives an empty array, and
     * totals wrap on long overflow.
     */
    public long[] accumulateInts(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301545788;
        int key = reverseBytes ^ 0x11f9393c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = key ^ (state ^ acc);
            // & 3 gives 0..3. Branch values 2 and 3 both take the rotate branch.
            int branch = ((state | mix) ^ state & 0x3d9) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.rotateRight(acc, state & 0x1f) - (Integer.bitCount(this.seed) ^ mix);
                } else {
                    state -= (Integer.lowestOneBit(state) ^ mix) - (value + acc) * 101;
                }
            } else {
                state -= (Integer.highestOneBit(this.seed) ^ mix) - state * mix;
            }
            acc = (acc + state) * 587 + Integer.rotateRight(mix, mix & 0x1f) ^ value;
            int seedValue = this.seed;
            if (acc + seedValue == mix) {
                mix = state - acc;
            } else {
                state += mix >>> (state & 0x1f) ^ state >>> (seedValue & 0x1f);
            }
            key = mix - Integer.rotateLeft(state, seedValue & 0x1f);
            // Added as (high << 32) ^ (acc & 0xffffffffL). The mask keeps a negative acc from
            // sign-extending into the high word.
            total += (long) (Integer.rotateLeft(acc, 1) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    public int mixPairRounds(int first, int second) {
        // first and second enter only through this XOR, so swapping them gives the same result,
        // and mixPairRounds(a, a) equals mixPairRounds(0, 0).
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x11f937f9;
        int key = (bits + bits) * 477;
        int acc = 0x11f937f9 ^ ((seed | key) ^ key & 0x3e4) - (mixed + mixed);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // Reached after exactly four passes. mixed ^ mixed is 0, so this returns mixed ^
                // rotateLeft(acc, 26).
                return mixed ^ Integer.rotateLeft(acc, 26) + (mixed ^ mixed);
            }
            mixed ^= acc + key ^ Integer.rotateRight(key, acc & 0x1f);
            acc += acc << (key & 0x1f) ^ (Integer.highestOneBit(mixed) ^ key);
            rounds = next;
        }
    }

    public int mixRound(int value) {
        int mixed = this.seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x11f939be;
        int acc = 301545918 + ((mixed | value) ^ mixed & 0x75) + (Integer.lowestOneBit(value) ^ bits);
        int seedValue = this.seed;
        int sum = bits + (acc + seedValue + (mixed ^ seedValue));
        int state = sum + ((mixed >> (seedValue & 0x1f)) + Integer.rotateRight(sum, seedValue & 0x1f));
        int laterSeed = this.seed;
        int result = state ^ mixed * mixed - (acc + laterSeed) * 91;
        int key = acc - (mixed << (mixed & 0x1f));
        // (result ^ value) == result holds only when value is 0, so this branch runs for a zero
        // input and the else branch for every other input.
        if ((result ^ value) == result) {
            int step = (value + key) * 825 ^ laterSeed * key;
            result = key + step - mixed * key ^ step;
        } else {
            // key - (key + seed - x) reduces to x - seed, so key ends as (Integer.bitCount(seed) ^
            // mixed) - seed, independent of its old value.
            key -= key + laterSeed - (Integer.bitCount(laterSeed) ^ mixed);
        }
        return Integer.rotateLeft(key, 20) - result ^ mixed;
    }

    public int mixRotate(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0x11f9375d;
        int acc;
        if (key * value >= key) {
            acc = key ^ mixed * value;
            mixed += (acc + acc) * 883;
        } else {
            acc = key + ((key + 301545309) * 195 - (key + key));
        }
        int state = acc + ((acc | mixed) ^ acc & 0x12);
        // The loop body runs once before the return below.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(0x11f9375d ^ Integer.rotateLeft(mixed, seed & 0x1f) - ((0x11f9375d | value) ^ 0x141),
                        16) ^ mixed ^ state + (value ^ mixed);
            }
            if (Integer.rotateLeft(mixed, seed & 0x1f) <= 12) {
                state += mixed - seed ^ Integer.rotateLeft(mixed, state & 0x1f);
            } else {
                mixed -= state + mixed - (state ^ mixed);
            }
            rounds = next;
        }
    }

    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545578;
        int key = bitCount ^ 0x11f9386a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the first 32 elements from last to first, so each bucket's list is in reverse
            // input order.
            int value = values[count - 1 - index];
            for (int round = 0; round < 2; round++) {
                key = acc << (this.seed & 0x1f);
            }
            int mix = acc + ((this.seed | state) ^ state & 0x1ab) ^ value;
            int folded = mix + (Integer.reverse(key) ^ mix ^ this.seed + mix);
            if (folded == 0) {
                // With folded 0 this is key ^= key, which sets key to 0, so the entry stored below
                // for this element is the input value unchanged.
                key ^= folded + key;
            } else {
                state += state + key - Integer.rotateLeft(key, state & 0x1f);
            }
            acc = folded - Integer.rotateRight(state, this.seed & 0x1f);
            // Clearing the sign bit keeps % 6 in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 7) + key ^ state) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The value is stored XORed with key as it stands at this point in the iteration.
            list.add(value ^ key);
        }
        return groups;
    }

    public List<Long> generateMix(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 301545287;
        int key = bitCount ^ 0x11f93747;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // reversedIndex counts down from limit - 1 to 0 as index counts up.
            int reversedIndex = limit - 1 - index;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(key, key & 0x1f) < key) {
                    mixed -= key ^ acc ^ (Integer.bitCount(key) ^ key);
                } else {
                    int step = key - next;
                    acc -= step + step;
                }
                rounds = next;
            }
            if (mixed + key < reversedIndex) {
                key ^= Integer.rotateLeft(acc, mixed & 0x1f) ^ acc + acc;
                acc = (acc + mixed) * 977;
            } else {
                Integer.highestOneBit(mixed);
            }
            int sum = seed + acc;
            acc = (acc ^ (key ^ sum)) + ((sum | reversedIndex) ^ sum & 0x375 ^ (sum ^ sum));
            mixed = sum + (Integer.rotateRight(key, reversedIndex & 0x1f) ^ (acc + key) * 657);
            list.add((long) (Integer.rotateLeft(acc, 15) - key ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns at most 32 derived values sorted ascending, or descending when descending is true.
     * Null gives an empty array.
     */
    public int[] sortedTransform(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301545475;
        int key = reverseBytes ^ 0x11f93803;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int branch = state - key & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += (acc + state) * 293;
                    } else {
                        acc = acc << (acc & 0x1f) ^ (state + state) * 969;
                    }
                } else {
                    key ^= acc - acc;
                }
            } else {
                acc += state ^ key;
            }
            acc = acc - (acc << (state & 0x1f)) + key * key ^ value;
            int mix = state ^ (Integer.reverse(acc) ^ state);
            state = mix - (key - mix + (key >> (this.seed & 0x1f)));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = this.seed;
                state ^= acc - seedValue ^ key >>> (seedValue & 0x1f);
                acc = state >>> (next & 0x1f) ^ (Integer.reverse(key) ^ key);
                rounds = next;
            }
            result[index] = Integer.rotateLeft(acc, 18) - key ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            int pick = start;
            for (int other = start + 1; other < count; other++) {
                // The comparison is strict, so among equal values the earliest stays the pick. The
                // comparison is signed, so ascending order puts negative values first.
                if (descending ? result[other] > result[pick] : result[other] < result[pick]) {
                    pick = other;
                }
            }
            // When pick equals start, the swap leaves the array unchanged.
            int swap = result[start];
            result[start] = result[pick];
            result[pick] = swap;
        }
        return result;
    }

    /**
     * Returns at most 32 derived values in insertion-sorted order, descending when requested.
     */
    public int[] insertionSortedMix(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545985;
        int key = bitCount ^ 0x11f93a01;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = state & 0x1f;
            int mix;
            if (state >> shift >= key) {
                acc ^= state * acc + key * key;
                mix = key + key + (Integer.highestOneBit(value) ^ key);
            } else {
                mix = Integer.rotateLeft(state, shift) - (state - acc);
            }
            int step = (key ^ mix) - (state >>> (this.seed & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (acc - round >= 25) {
                    acc = Integer.rotateLeft(acc, shift) ^ acc + value;
                } else {
                    step -= acc - state;
                }
            }
            key = step ^ Integer.bitCount(step);
            acc = acc - (step ^ step) + (state + value - (Integer.bitCount(value) ^ key));
            state += (state >>> (this.seed & 0x1f)) - (key + state);
            result[index] = Integer.rotateLeft(acc, 16) + key ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int slot;
            // The strict comparison stops at equal values, so equal results keep their computed
            // order (the sort is stable).
            for (slot = index - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
                result[slot + 1] = result[slot];
            }
            // The loop leaves slot one place before the insertion point, or at -1 when current
            // belongs at the front.
            slot++;
            result[slot] = current;
        }
        return result;
    }

    public int[] transformBlocks(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545304;
        int key = reverse ^ 0x11f93758;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = acc + ((this.seed + key) * 853 + (Integer.bitCount(value) ^ acc));
            int branch = ((state | mix) ^ state & 0x12) & 3;
            int next;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        next = mix - (((value | key) ^ key & 0x68) + (state >> (state & 0x1f)));
                    } else {
                        delta = (state ^ mix) - (Integer.reverse(this.seed) ^ state);
                        next = mix ^ delta;
                    }
                } else {
                    delta = state - state + (key - key);
                    next = mix ^ delta;
                }
            } else {
                next = mix + state + (Integer.reverse(key) ^ state);
            }
            acc = next + (state + key) * 3;
            key -= Integer.lowestOneBit(acc) ^ key;
            result[index] = Integer.rotateLeft(acc, 31) ^ state ^ key;
        }
        return result;
    }

    public long accumulateLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545912;
        int key = bitCount ^ 0x11f939b8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the high and low halves of the long by XOR, e.g. 0x0000000500000003L gives 6.
            int folded = (int) (value ^ value >>> 32);
            // - binds tighter than &, so branch is (state - acc) & 3.
            int branch = state - acc & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= (acc + key) * 13 - (state >> (acc & 0x1f));
                        } else {
                            key ^= (state | key) ^ state & 0x5f;
                        }
                    } else {
                        state = (state + acc) * 173;
                    }
                } else {
                    state += acc - key;
                }
            } else {
                state ^= key ^ folded;
            }
            int shifted = acc << (key & 0x1f);
            state -= shifted << (state & 0x1f) ^ ((state | state) ^ state & 0x2d6);
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc << (shifted & 0x1f) <= acc) {
                    state ^= (this.seed + shifted) * 993 ^ (acc ^ state);
                } else {
                    acc += acc * state;
                }
                rounds = next;
            }
            key = shifted + (((shifted | folded) ^ shifted & 0x156) - (this.seed + acc) * 83);
            acc += key >>> (folded & 0x1f) ^ acc >> (key & 0x1f);
        }
        // The expression goes in the high word and acc, masked unsigned, in the low word.
        return (long) (Integer.rotateLeft(acc, 18) + key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> groupMixed(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545490;
        int key = reverse ^ 0x11f93812;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // LinkedHashMap keeps buckets in the order they first receive a value, not in key order.
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Reads the first 32 values from last to first.
            int value = values[count - 1 - index];
            int seedValue = this.seed;
            acc = state ^ seedValue ^ state - key ^ acc;
            int mix = key * key ^ acc << (seedValue & 0x1f);
            for (int round = 0; round < 2; round++) {
                if (key + acc > 26) {
                    mix += acc;
                } else {
                    acc -= Integer.rotateLeft(key, acc & 0x1f);
                }
            }
            int shifted = mix >> (value & 0x1f) ^ acc * key;
            int laterSeed = this.seed;
            key ^= ((key | laterSeed) ^ key & 0x291) - (acc - laterSeed);
            state = (shifted + 1) * 777 + Integer.rotateRight(key, acc & 0x1f);
            // Clearing the sign bit keeps % 10 in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 10) + key ^ state) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ key);
        }
        return groups;
    }

    public long hashMatrixRows(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 301545429;
        int key = bitCount ^ 0x11f937d5;
        // At most 16 rows, and at most 16 cells per row, take part.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // Null rows are skipped and leave the state unchanged.
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int column = 0; column < cellCount; column++) {
                    // Walks the first 16 cells backwards; a row of 20 is read at indices 15 down
                    // to 0.
                    int value = rows[row][cellCount - 1 - column];
                    acc = (key ^ key) - (key + key);
                    int mix = key - ((acc + value) * 221 ^ ((state | acc) ^ state & 0x45)) - (Integer.lowestOneBit(acc) ^ acc);
                    if ((mix ^ mix) < acc) {
                        acc = (state ^ mix) - ((value + state ^ acc) + mix);
                    } else {
                        state += (value ^ acc) - (acc + state);
                    }
                    state -= (acc | acc) ^ acc & 0x2e8;
                    key = mix ^ (Integer.reverse(acc) ^ acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    public int[] transformWithSeed(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301546249;
        int key = reverseBytes ^ 0x11f93b09;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = key + state;
            int seedValue = this.seed;
            int mix;
            if ((acc ^ seedValue) < value) {
                int step = sum - ((sum << (acc & 0x1f)) - (acc - seedValue));
                mix = step + (step + seedValue) * 461;
            } else {
                mix = (state + seedValue) * 607;
            }
            int shifted = state ^ state >>> (value & 0x1f);
            acc -= Integer.highestOneBit(seedValue) ^ acc;
            int laterSeed = this.seed;
            state = shifted ^ ((mix + laterSeed) * 283 ^ laterSeed * shifted);
            key = acc - state;
            int rounds = 3;
            do {
                state -= ((state | key) ^ state & 0x168) - (this.seed + acc);
                acc -= Integer.rotateLeft(state, state & 0x1f) + (this.seed + state);
            } while (--rounds > 0);
            result[index] = Integer.rotateLeft(acc, 1) + key ^ state;
        }
        return result;
    }

    /**
     * The list has max(0, min(count, 64)) entries.
     */
    public List<Long> generateHashes(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 301545763;
        int key = bitCount ^ 0x11f93923;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int rounds = 3;
            do {
                if (mixed * key < rounds) {
                    acc ^= ((acc | index) ^ acc & 0x166) - key * index;
                } else {
                    key = (mixed + mixed) * 319;
                }
            } while (--rounds > 0);
            for (int round = 0; round < 4; round++) {
                acc -= seed ^ mixed;
            }
            int rotated = key - Integer.rotateLeft(key, key & 0x1f);
            mixed ^= acc >>> (index & 0x1f);
            int step = Integer.rotateRight(acc, rotated & 0x1f) ^ rotated * index;
            key = step + ((Integer.bitCount(step) ^ acc) - (acc - acc));
            // The expression fills the high word and acc the low word, unsigned.
            list.add((long) (Integer.rotateLeft(acc, 8) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    public List<Long> generateChain(int count) {
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 301546086;
        int key = reverseBytes ^ 0x11f93a66;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int mix = acc + ((mixed | index) ^ mixed & 0x16e ^ (mixed + key) * 949);
            int round = 0;
            int rounds;
            while (true) {
                // rounds is set to 4 on every pass, including the pass that breaks, so the second
                // loop below always starts from 4 and runs exactly four times. If this assignment
                // moved below the break check, rounds would not be definitely assigned after the
                // loop and the method would not compile.
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                int folded = mixed ^ (seed ^ key);
                mixed = folded - ((Integer.bitCount(key) ^ folded) + key * mix);
                round++;
            }
            int step = mix ^ (key + mixed) * 163;
            acc = step ^ (step + key) * 311;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc - seed ^ mixed * key;
                key -= mixed - key;
                rounds = next;
            }
            // The expression fills the high word and acc, masked, the low word.
            list.add((long) (Integer.rotateLeft(acc, 25) ^ mixed ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    public int[] charCounts(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545432;
        int key = reverse ^ 0x11f937d8;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < count; index++) {
            // A fresh pair is made for each character, so nothing carries over through it.
            int[] pair = new int[2];
            char ch = text.charAt(index);
            int doubled = key + key;
            int charShift = ch & 0x1f;
            int diff = state - (doubled * 45 - (key >> charShift));
            int sum = doubled + (acc + ch);
            state = diff - (diff - sum);
            acc ^= (sum + acc) * 251 - ((state | ch) ^ state & 0x2ab);
            pair[0] = acc >> charShift;
            pair[1] = (state + acc) * 679;
            for (int slot = 0; slot < 2; slot++) {
                state ^= Integer.rotateLeft(state, state & 0x1f) ^ (pair[slot] ^ state);
            }
            int accShift = acc & 0x1f;
            key = (state << accShift) + (acc + state);
            int branch = (Integer.reverseBytes(state) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= Integer.bitCount(state) ^ acc;
                        } else {
                            int seedValue = this.seed;
                            state -= ((state | seedValue) ^ state & 0x2f) + (Integer.lowestOneBit(seedValue) ^ key);
                        }
                    } else {
                        int seedValue = this.seed;
                        state = acc * seedValue + Integer.rotateRight(key, seedValue & 0x1f);
                    }
                } else {
                    state += Integer.rotateRight(state, accShift) + (Integer.highestOneBit(state) ^ acc);
                }
            } else {
                key -= (acc >> (this.seed & 0x1f)) - ((key | acc) ^ key & 0x2ca);
            }
            // Clearing the sign bit keeps % 16 in 0..15; each character adds 1 to 4.
            counts[((Integer.rotateLeft(acc, 16) + key ^ state) & 0x7fffffff) % 16] += (key & 3) + 1;
        }
        return counts;
    }

    public int mixScramble(int value) {
        int mixed = this.seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x11f9388b;
        int rounds = 2;
        do {
            int left;
            int right;
            if (Integer.rotateLeft(301545611, key & 0x1f) == 301545611) {
                left = (0x11f9388b | mixed) ^ 0xa;
                right = Integer.reverse(mixed) ^ mixed;
            } else {
                left = (key | 0x11f9388b) ^ key & 0x3c3;
                right = Integer.rotateRight(mixed, mixed & 0x1f);
            }
            key += left ^ right;
        } while (--rounds > 0);
        int acc = key + (301545611 >> (key & 0x1f)) + (mixed + mixed);
        int seedValue = this.seed;
        // mixed - mixed is always 0.
        int zero = mixed - mixed;
        int state = acc * seedValue ^ zero;
        // + binds tighter than &, so branch is (mixed + value) & 3. Value 3 takes the acc update.
        int branch = mixed + value & 3;
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                state += mixed >> (acc & 0x1f) ^ state + mixed;
            } else if (branch != 2) {
                acc ^= (value ^ acc) + zero;
            } else {
                delta = mixed >> (mixed & 0x1f);
                state ^= delta;
            }
        } else {
            delta = (state ^ state) + (seedValue + state);
            state ^= delta;
        }
        return Integer.rotateLeft((acc ^ state) - (Integer.bitCount(mixed) ^ state), 11) ^ mixed ^ acc;
    }

    public long gcdCombine(int first, int second) {
        int mixed = first ^ second ^ this.seed;
        int key = Integer.reverse(mixed) ^ 0x11f93a7a;
        int seedValue = this.seed;
        int acc = (0x11f93a7a ^ (key + seedValue) * 25) + seedValue * mixed ^ (Integer.bitCount(first) ^ key);
        // Integer.lowestOneBit(1) is 1, so the test is (1 ^ mixed) >= 16. Any negative mixed takes
        // the second form.
        int state = (Integer.lowestOneBit(1) ^ mixed) >= 16 ? key ^ acc - first + (mixed + acc)
                : (Integer.bitCount(this.seed) ^ acc) - (acc + acc) * 183;
        // abs works on the long value and each side is at least 1, so the gcd loop starts from
        // positive numbers.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // As in gcdMix, the int term is sign-extended to long before the XOR with the gcd,
                // so a negative term flips the high 32 bits.
                return previous ^ (mixed ^ Integer.rotateLeft(acc, 14) ^ state);
            }
            right = previous % left;
        }
    }

    public int[] transformChained(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 301545681;
        int key = reverse ^ 0x11f938d1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = acc - ((key + value) * 391 ^ key - key);
            int step = mix ^ (state ^ state) - (Integer.reverseBytes(mix) ^ state);
            int seedValue = this.seed;
            state = ((step | state) ^ step & 0x199) + (step - state) - seedValue;
            if (step << (seedValue & 0x1f) < step) {
                key = (state >>> (key & 0x1f)) + (step + value) * 73;
            } else {
                key -= step * step;
            }
            acc = (state >> (seedValue & 0x1f)) - (key + state) * 231;
            if (acc * key > acc) {
                key ^= state * key;
            } else {
                acc -= state ^ acc;
            }
            result[index] = Integer.rotateLeft(acc, 28) - key ^ state;
        }
        return result;
    }

    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301545575;
        int key = reverseBytes ^ 0x11f93867;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates buckets in ascending order.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = state - (acc ^ key);
            int product = key ^ key * acc;
            key = product - (product + acc) * 685;
            int branch = key * value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= this.seed + key - (mix ^ value);
                    } else {
                        key ^= Integer.rotateRight(mix, acc & 0x1f);
                    }
                } else {
                    acc -= (acc | key) ^ acc & 0x11f;
                }
            } else {
                acc = this.seed + mix;
            }
            int step = mix - (key * key - ((acc | key) ^ acc & 0xf1));
            state = step ^ key - step;
            // Clearing the sign bit keeps % 16 in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ state ^ key) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The value is stored XORed with key as it stands at this point.
            list.add(value ^ key);
        }
        return groups;
    }

    public int[] transformSimple(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 301545911;
        int key = reverseBytes ^ 0x11f939b7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int diff = key - (acc - state);
            int mix = diff - (diff + state);
            int bits = Integer.bitCount(acc) ^ acc ^ value;
            acc = acc & 0x8a ^ (this.seed | acc) ^ bits;
            state *= mix;
            key = mix ^ mix - mix;
            Integer.highestOneBit(acc);
            for (int round = 0; round < 2; round++) {
                key = (key + state) * 95 - (key + key);
            }
            result[index] = Integer.rotateLeft(acc, 11) - key ^ state;
        }
        return result;
    }

    public int mixQuick(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x11f939ae;
        // mixed ^ mixed is 0, so acc is 301545902 plus rotateLeft(mixed, value & 0x1f).
        int acc = 301545902 + (mixed ^ mixed ^ Integer.rotateLeft(mixed, value & 0x1f));
        int sum = bits + acc;
        int folded = mixed ^ sum;
        int product = acc ^ sum * 535;
        int rotated = bits - (bits - Integer.rotateLeft(folded, seed & 0x1f));
        int result = product - product * rotated;
        return (value + result) * 599 ^ folded ^ Integer.rotateLeft(result, 17) ^ rotated;
    }

    public String[] splitText(String s) {
        int state = seed;
        int h1 = 989247504;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b810;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Like mixText, walks the first 64 chars in reverse.
            char c = s.charAt(n - 1 - i);
            Integer.highestOneBit(h1);
            Integer.bitCount(c);
            h2 += Integer.highestOneBit(state) ^ h2;
            state -= h2;
            h1 = state >> (seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                int shift = c & 0x1f;
                h2 ^= (h1 << shift) + Integer.rotateRight(state, shift);
                state = h1 - h1 - Integer.rotateRight(h1, h2 & 0x1f);
            }
            int kind = (h2 | h1) ^ h2 & 0x198;
            switch (kind & 3) {
                case 0: h1 ^= h2 >> (c & 0x1f); break;
                case 1: {
                    int base = seed;
                    state ^= (state ^ base) - (base + h2);
                    break;
                }
                case 2: h2 ^= Integer.bitCount(c) ^ h2; break;
                case 3: h2 = Integer.rotateLeft(h2, state & 0x1f); break;
                default: state ^= h2 - state - (h1 ^ state);
            }
            sb.append(c);
            // Bit 2 of the mix decides whether the current piece ends after this char. Pieces are
            // never empty, and joined together they give the used characters in reversed order.
            int gate = (Integer.rotateLeft(h1, 14) - h2 ^ state) & 4;
            if (gate == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece. A null or empty input returns an empty array, not an array
        // holding one empty string.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    public double[] polyDoubles(double[] vals) {
        int state = seed;
        int h1 = 989247826;
        int h2 = Integer.bitCount(state) ^ 0x3af6b952;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix. Values that differ only
            // in the high word (sign, exponent, top of the mantissa) give the same bits.
            int bits = (int) Double.doubleToLongBits(vals[i]);
            int t = h2 - (h1 ^ h1);
            int round = 3;
            while (round-- > 0) {
                if (state - state != round) {
                    state ^= Integer.rotateRight(state, bits & 0x1f) - (state + state);
                } else {
                    h1 += (seed | state) ^ state & 0x36;
                }
            }
            for (int r = 0; r < 2; r++) {
                h1 += (t | h1) ^ t & 0x239;
            }
            h2 = (seed + h1) * 323;
            // Same scaling as mixDoubles. The factor is 1..128 over |h2| + 1, so the sign of
            // vals[i] is kept.
            out[i] = vals[i] * (((Integer.rotateLeft(h1, 30) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public String foldText(String s) {
        int state = seed;
        int h1 = 989247266;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b722;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = h2 - (((state | h1) ^ state & 0x177) + (state ^ h1));
            h1 += t ^ t;
            int u = t - (state ^ state);

            for (int k = 0; k < 4; k++) {
                int base = seed;
                if (u >>> (base & 0x1f) < 16) {
                    state -= (base + h1) * 383;
                } else {
                    state = u >>> (base & 0x1f);
                }
            }

            h2 = (h1 ^ c) + ((c | h1) ^ h1 & 9);

            // Gives one output char in 32..95 per input char, read in forward order.
            char mapped = (char) (((Integer.rotateLeft(h1, 4) - h2 ^ state) & 0x3f) + 32);
            out.append(mapped);
        }
        return out.toString();
    }

    public int[] selectionSort(int[] values, boolean descending) {
        int h1 = 989247645;
        int h2 = Integer.reverseBytes(seed) ^ 0x3af6b89d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int shift = x & 0x1f;
            int t = h2 >> shift ^ (Integer.lowestOneBit(h2) ^ h1);
            int u = t - (t + x);
            h2 = (Integer.highestOneBit(seed) ^ u) + ((h2 | h1) ^ h1 & 0x129);
            h1 -= u;
            int w = (u | x) ^ u & 0x1cc ^ u;
            int r = 3;
            do {
                h2 ^= w + x - (w >> shift);
                w = ((w | h2) ^ h2 & 0x7b) - (seed ^ h1);
            } while (--r > 0);
            // The array sorted below holds these derived values, so the result is the mixes in
            // order, not the inputs.
            out[i] = w ^ Integer.rotateLeft(h1, 28) - h2;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // descending flips the comparison. Each pass moves the extreme of out[i..n-1] to
                // position i, and the swap is a no-op when best == i.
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

    public long[] prefixSumLongs(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int h1 = 989247925;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int r = 0; r < 2; r++) {}
            Integer.reverseBytes(h1);
            int t = h1 + h1;
            int base = seed;
            state += state - base ^ x;
            int u = (base + state) * 495 ^ state * t;
            h1 = t + (Integer.rotateRight(state, u & 0x1f) - (t ^ state));
            // Adds a packed long (mix in the high word, unsigned h1 in the low word). The sum
            // wraps silently on overflow, and out[i] is the running total after element i.
            acc += (long) (state ^ Integer.rotateLeft(h1, 21) + u) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int state = seed;
        int h1 = 989247313;
        int h2 = Integer.reverse(state) ^ 0x3af6b751;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending order. After the mask and % 4 they fall in
        // 0..3.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            h2 ^= h1 * state;
            Integer.highestOneBit(x);
            Integer.rotateRight(h2, h1 & 0x1f);
            for (int r = 0; r < 3; r++) {
                h1 ^= Integer.rotateRight(h2, h1 & 0x1f);
            }
            int rot = Integer.rotateRight(state, state & 0x1f);
            state = rot * h2;
            h1 = Integer.rotateRight(rot, state & 0x1f) ^ h2 + x;
            int k = 2;
            while (k-- > 0) {
                if ((h2 ^ k) == h1) state = seed ^ h2;
                else h2 -= state * k - (Integer.reverse(h2) ^ h2);
            }
            // The sign bit is cleared so the key stays in 0..3.
            int b = ((Integer.rotateLeft(h1, 2) + h2 ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(b, list);
            }
            list.add(x ^ h2);
        }
        return buckets;
    }
    
    public String digestText(String s) {
        int state = seed;
        int h1 = 0x3af6b732 ^ Integer.reverse(state);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
    
            int mix = h1 ^ (Integer.highestOneBit(h1) ^ h1);
            for (int r = 0; r < 3; r++) {
                state -= seed * mix;
            }
            int t = state - mix - (Integer.reverseBytes(c) ^ state);
            h1 = mix ^ (mix ^ c ^ (state ^ t));
    
            int u;
            if (state << (state & 0x1f) >= t) {
                u = t + (state + t ^ h1 - t);
                h1 ^= h1 - h1 ^ h1 >> (u & 0x1f);
            } else {
                u = t ^ (t + h1) * 309 + (Integer.reverse(seed) ^ state);
            }

            state ^= (seed + h1) * 643 + ((c | h1) ^ h1 & 0x14d);
    
            // Gives one output char in 32..95 per input char.
            int outCh = ((Integer.rotateLeft(u, 27) ^ state ^ h1) & 0x3f) + 32;
            sb.append((char) outCh);
        }
        return sb.toString();
    }

    public long[] accumulateLongsList(int[] v) {
        int state = seed;
        int h1 = 989247592;
        int h2 = Integer.bitCount(state) ^ 0x3af6b868;
        int n = v == null ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0L;
    
        for (int i = 0; i < n; i++) {
            int x = v[i];
            int base = seed;
            int t = h2 - (base * h2 ^ h2 * base);
            if (((t | h1) ^ t & 0xbf) == x) {
                state = (state ^ Integer.rotateLeft(h1, state & 0x1f)) - (((t | t) ^ t & 0x30b) + (h1 + t));
            } else {
                h1 = Integer.lowestOneBit(h1) ^ state ^ state + x;
            }
            h1 = (t >>> (state & 0x1f)) - (h1 - h1);
            h2 = t ^ (Integer.bitCount(x) ^ t);
            state ^= Integer.highestOneBit(x);
            switch (state >>> (x & 0x1f) & 3) {
                case 0: h2 ^= ((state | h2) ^ state & 0x3e2) - (state + state) * 807; break;
                case 1: state -= h1 + h1; break;
                case 2: state ^= Integer.highestOneBit(h2); break;
                case 3: state += h2 ^ h1 ^ h2 * state; break;
                default: h1 += (seed + h1) * 613 ^ Integer.rotateLeft(state, state & 0x1f);
            }
    
            // Adds the packed value to the running total. It wraps on overflow.
            acc += (long) (Integer.rotateLeft(h1, 14) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public int searchIndex(int[] values, int key) {
        int h0 = seed ^ key;
        int h1 = 989247620;
        int h2 = Integer.reverse(h0) ^ 0x3af6b884;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int shift = x & 0x1f;
    
            h1 += (h0 + h0) * 621 - (h0 << shift);
            if (Integer.rotateLeft(h1, h0 & 0x1f) >= h2) {
                Integer.rotateRight(h1, h1 & 0x1f);
            }
    
            for (int r = 0; r < 4; r++) {
                h1 ^= (h1 | h0) ^ h1 & 0x29;
                Integer.reverse(seed);
            }
    
            h0 ^= Integer.reverseBytes(seed);
            Integer.lowestOneBit(x);
            h2 = Integer.rotateRight(h0, shift);
            // key is compared with the derived value. The last match wins, and -1 means no match.
            if ((Integer.rotateLeft(h1, 8) + h2 ^ h0) == key) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }
    
    public long gcdMixLong(int x, int y) {
        int h0 = x ^ y ^ seed;
        int h1 = 989247375;
        int h2 = Integer.reverseBytes(h0) ^ 0x3af6b78f;
        int n1 = h2 - h0 + ((seed | h2) ^ h2 & 0x1c4);
        int n2 = h2 + (989247375 >> (h2 & 0x1f));
        int n3 = n2 + ((n2 + 989247375) * 257 + 989247375 * n1);
        switch (n3 >>> (n1 & 0x1f) & 3) {
            case 0: n1 -= (n1 + n3) * 425 - (n3 + 989247375) * 339; break;
            case 1: n1 ^= n3; break;
            case 2: n3 -= n1 + n3; break;
            default: h1 = 0x3af6b78f ^ n1 - 989247375 - (n1 - x); break;
        }
    
        for (int r = 0; r < 3; r++) {
            int base = seed;
            h1 = n1 * base ^ (n3 >> (n1 & 0x1f)) - ((base | n3) ^ n3 & 0x2e8);
        }

        // Euclid's algorithm on the two offsets
        long a = Math.abs((long) x) + (n1 & 0xff) + 1L;
        // Both operands are widened to long before Math.abs, so Integer.MIN_VALUE becomes
        // 2147483648 instead of staying negative. Each operand also gets a masked offset of 0..255
        // plus 1, so both are at least 1 and the first pass never divides by zero.
        long b = Math.abs((long) y) + (h1 & 0xff) + 1L;
        // Each pass turns (a, b) into (b, a mod b) until b reaches zero, and t then holds the gcd.
        // Example: a = 12, b = 18 passes through (18, 12), (12, 6), (6, 0) and returns 6 combined
        // with the mix term. The loop always ends because b strictly shrinks.
        while (true) {
            long t = a;
            a = b;
            if (a == 0L) {
                // The + binds before ^, so the gcd is XORed with n1 ^ (rotated h1 + n3).
                return t ^ (n1 ^ Integer.rotateLeft(h1, 15) + n3);
            }
            b = t % a;
        }
    }

    public Map<Integer, List<Integer>> groupIntsTree(int[] values) {
        int state = seed;
        int h1 = 989248133;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6ba85;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders keys ascending, and after % 6 they fall in 0..5.
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            for (int k = 0; k < 4; k++) {
                if ((h1 ^ k) <= k) h1 -= (h1 + x) * 459;
                else state ^= ((h2 | h1) ^ h2 & 0x1e7) + (state ^ h2);
            }
            int t = state - ((h2 >>> (state & 0x1f)) + ((h1 | h2) ^ h2 & 0x72));
            int u = h2 << (t & 0x1f);
            int base = seed;
            int w = t - (u + base) * 629;
            h1 = u ^ ((h2 | w) ^ h2 & 0x1fe);
            state = w - (Integer.reverseBytes(base) ^ h1);
            int sel = h1 - x & 3;
            if (sel == 0) {
                state -= state - state;
            } else if (sel == 1) {
                h1 ^= ((h2 | h2) ^ h2 & 0x202) - (seed + h1);
            } else {
                h2 -= (state | x) ^ state & 0x254;
            }
            int b = ((Integer.rotateLeft(h1, 23) ^ state ^ h2) & 0x7fffffff) % 6;
            List<Integer> bucket = m.get(b);
            if (bucket == null) {
                bucket = new ArrayList<>();
                m.put(b, bucket);
            }
            bucket.add(x ^ h2);
        }
        return m;
    }

    public long digestLongsAlt(long[] values) {
        int state = seed;
        int h1 = 989247625;
        int h2 = Integer.bitCount(state) ^ 0x3af6b889;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Values are processed last to first.
            long x = values[n - 1 - i];
            int folded = (int) (x ^ x >>> 32);
            Integer.rotateLeft(h1, folded & 0x1f);
            Integer.lowestOneBit(h2);
            for (int r = 0; r < 4; r++) {
                h1 += (state + h2) * 931;
            }
            int t = h2 + ((state | state) ^ state & 0x19);
            state ^= seed + state;
            h2 = t + (folded + state) * 357;
        }
        // Packs the result the same way: the mixed value goes in the high word and the unsigned h1
        // in the low word.
        return (long) (Integer.rotateLeft(h1, 14) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    public String mixTextAlt(String s) {
        int state = seed;
        int h1 = 989247248;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b710;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state ^ ((h1 | h1) ^ h1 & 0x47);
            for (int r = 0; r < 2; r++) {
                h1 = h1 + seed - (t - h2);
            }
            int u = h1 - (h2 - c ^ Integer.rotateRight(h2, seed & 0x1f));
            h1 = u - (Integer.rotateRight(u, t & 0x1f) ^ u - seed);
            h2 -= h1 >> (h2 & 0x1f);
            state = t + (Integer.rotateRight(h1, h2 & 0x1f) + (h1 + h2) * 803);
            // Gives an idx of 0..63, which becomes a char in 32..95.
            int idx = (Integer.rotateLeft(h1, 29) + h2 ^ state) & 0x3f;
            out.append((char) (idx + 32));
        }
        return out.toString();
    }

    public int[] histogramText(String s) {
        int state = seed;
        int h1 = 989247680;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b8c0;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < n; i++) {
            char x = s.charAt(i);
            int t = h2 - (Integer.bitCount(h2) ^ state ^ (Integer.reverse(seed) ^ state));
            int shift = state & 0x1f;
            int u = h1 - x - (Integer.rotateRight(t, shift) + (t ^ state));
            h2 = t ^ state * u - (u ^ u);
            int w;
            if (((state | h2) ^ state & 0x37f) < state) {
                h2 ^= h2 * x;
                w = u ^ (x ^ u);
            } else {
                w = u + (((u | u) ^ u & 0x13e) + (state >> (h2 & 0x1f)));
            }
            h1 = w - Integer.rotateLeft(state, shift);
            int rot = h1 | state;
            Integer.rotateRight(h1, h1 & 0x1f);
            for (int r = 0; r < 4; r++) {
                h2 += state & 0x383 ^ rot ^ h1 << (h2 & 0x1f);
            }
            int idx = (Integer.rotateLeft(h1, 26) - h2 ^ state) & 0x7fffffff;
            // After the mask idx is non-negative, so idx % 8 is 0..7. Each char adds 1..4, so the
            // bucket total lies between n and 4n.
            buckets[idx % 8] += (h2 & 3) + 1;
        }
        return buckets;
    }

    public Map<String, String> prefixHashMap(Map<String, String> in, String prefix) {
        int state = seed;
        int h1 = 989247356;
        int h2 = Integer.reverse(state) ^ 0x3af6b77c;
    
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is defaulted. A null prefix acts as empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";
    
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and that string's hashCode feeds the
            // mix.
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int shift = h2 & 0x1f;
            int t = state - Integer.rotateLeft(h2, shift);
            int base = seed;
            state = t - (t + base);
            switch (base * state & 3) {
                case 0:
                    h2 += Integer.reverse(h2) ^ h2;
                    break;
                case 1:
                    h2 ^= h2 * k;
                    break;
                case 2:
                    h1 -= h1 << shift ^ ((h1 | state) ^ h1 & 0x12e);
                    break;
                default:
                    state ^= (h2 << (h1 & 0x1f)) + (state << (state & 0x1f));
                    break;
            }
            int u;
            if ((h1 ^ h1) > h2) {
                h2 ^= h1 - state + h2 * h2;
                u = h1 << (k & 0x1f) ^ (Integer.bitCount(seed) ^ state);
            } else {
                u = (state ^ h1) - (h2 + h2) * 889;
            }
    
            h2 ^= u;
            h1 -= state * state;
            int mix = Integer.rotateLeft(h1, 25) ^ state ^ h2;
            // Output follows the input's iteration order. State carries across entries, so each
            // hex suffix depends on every earlier entry, and the same entries in a different order
            // give different keys. toHexString is unsigned, with no leading zeros (1..8 digits).
            // If two entries produced the same output key, the later value would replace the
            // earlier one.
            out.put(prefix + key + Integer.toHexString(mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long[] prefixDiffLongs(int[] values) {
        int state = seed;
        int h1 = 989247904;
        int h2 = Integer.bitCount(state) ^ 0x3af6b9a0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = h2 ^ (h2 + x) * 285;
            state += t - t;
            int base = seed;
            int u = state - x;
            int w = h1 ^ (t * base ^ u);
            int sel = ((state | base) ^ state & 0x6c) & 3;
            if (sel == 0) {
                w = state ^ base;
            } else if (sel == 1) {
                t += x * w;
            } else {
                w ^= (x | t) ^ t & 0x291;
            }
            h2 = t - state ^ u;
            h1 = w + (Integer.rotateLeft(state, h2 & 0x1f) + (state << (w & 0x1f)));
            // Subtracts the packed value, so out holds running negated totals. It wraps on
            // overflow.
            acc -= (long) (Integer.rotateLeft(h1, 25) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long[] prefixDiffLongsAlt(int[] values) {
        int state = seed;
        int h1 = 989247679;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b8bf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int base = seed;
            int t = h1 + ((state | base) ^ state & 0x14d);
            int u = h2 + ((Integer.lowestOneBit(base) ^ t) + Integer.rotateRight(state, h2 & 0x1f));
            for (int r = 0; r < 2; r++) {
                t += state - x;
                u -= (u | r) ^ u & 0x3ce;
            }
            int[] terms = new int[2];
            int w = u + ((Integer.reverse(u) ^ u) + (t ^ t));
            h1 = (t + seed) * 283;
            h2 = w + (x + h1);
            terms[0] = state + h2;
            terms[1] = Integer.reverseBytes(state) ^ h1;
            for (int r = 0; r < 2; r++) {
                state ^= h1 + h2 ^ ((h1 | terms[r]) ^ h1 & 0x70);
            }
            // Subtracts the packed value, so out holds running negated totals. It wraps on
            // overflow.
            acc -= (long) (Integer.rotateLeft(h1, 8) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public Map<String, String> tagKeysIterated(Map<String, String> in, String prefix) {
        int state = seed;
        int h1 = 989248091;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6ba5b;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            int[] terms = new int[4];
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int t = h1 ^ (h2 >>> (seed & 0x1f)) - (h2 + state);
            int u = Integer.reverseBytes(state) ^ state ^ state - t;
            terms[0] = (u + k) * 819;
            terms[1] = Integer.rotateLeft(t, seed & 0x1f);
            terms[2] = state * u;
            terms[3] = u ^ t;
            for (int r = 0; r < 4; r++) {
                t ^= u >>> (seed & 0x1f) ^ (terms[r] + u) * 687;
            }
            h1 = t ^ Integer.rotateLeft(u, k & 0x1f);
            h2 = u - (k ^ h1);
            int shift = h2 & 0x1f;
            switch (state << shift & 3) {
                case 0:
                    state += ((h2 | h1) ^ h2 & 0x2c7) - ((state | h2) ^ state & 0x1ee);
                    break;
                case 1:
                    state -= h2 * h2 + (seed ^ h1);
                    break;
                case 2:
                    h1 = Integer.rotateLeft(h1, shift);
                    break;
                default: {
                    int w = h2 + state;
                    h1 ^= w + w * 575;
                }
            }
            // As in prefixHashMap, state carries across entries, so suffixes depend on iteration
            // order.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 21) + h2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    public long[] accumulateLongsFixed(int[] values) {
        int state = seed;
        int h1 = Integer.reverseBytes(state) ^ 0x3af6b77a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = state - seed;
            int u = h1 - (h1 - x);
            int w = u - ((u ^ 0x3af6b77a) - (t + 1) * 321);
            state = t - ((989247354 >> (x & 0x1f)) - (Integer.highestOneBit(t) ^ 0x3af6b77a));
            h1 = w + (Integer.rotateRight(w, state & 0x1f) + (Integer.bitCount(state) ^ 0x3af6b77a)) ^ (state + 989247354) * 359;
            acc += (long) (Integer.rotateLeft(989247354, 22) ^ state ^ h1) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    public long digestLongsSeeded(long[] values) {
        int state = seed;
        int h1 = 989247260;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b71c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            // Folds the long to an int by XORing its halves.
            int mix = (int) (x ^ x >>> 32);
            int t = h1 + (state + mix) * 57;
            int u = t + t;
            h2 = u - (t ^ mix) + (h2 ^ (h1 << (h2 & 0x1f) ^ state - mix));
            if ((seed ^ state) == mix) {
                state = state * h2 + (mix + h2);
                h1 = t - (Integer.reverse(t) ^ h2);
            } else {
                h1 = t + (Integer.reverseBytes(t) ^ t ^ u * 453);
            }
            int r = 2;
            do {
                int base = seed;
                int w = state ^ h2 - base;
                state = w * w - (w ^ Integer.bitCount(base));
            } while (--r > 0);
            state += state - state;
        }
        // Packs the result the same way: the mixed value goes in the high word and the unsigned h1
        // in the low word.
        return (long) (Integer.rotateLeft(h1, 21) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    public int mixIntWithHelper(int x) {
        // A new StateHasher is built on every call. Its result takes the place of x for the rest
        // of the mix.
        int shard = new StateHasher().mixInt(x);
        int h0 = seed ^ shard;
        int rev = Integer.reverseBytes(h0);
        int h2 = rev ^ 0x3af6b8a8;
        int t = h0 ^ h2 - 989247656 - rev;
        int h1 = h2 + (h2 + h2) * 981;
        int u = 989247656 + (t + shard);
        int r = 4;
        do {
            h1 ^= (Integer.lowestOneBit(u) ^ h1) > 14
                ? t * t
                : h1 - seed - Integer.rotateLeft(h1, u & 0x1f);
        } while (--r > 0);
        int base = seed;
        int sum = h1 | shard;
        int w = t ^ t - base + (h1 & 0x112 ^ sum);
        int shift = u & 0x1f;
        switch (h1 << shift & 3) {
            case 0: u -= Integer.rotateLeft(w, shard & 0x1f) - seed * h1;
                break;
            case 1: u ^= u + u;
                break;
            case 2: w = sum ^ h1 & 0x16;
                break;
            case 3: w -= w >>> (base & 0x1f);
                break;
            default: w ^= u >>> shift;
        }
        int mix2 = h1 - Integer.rotateRight(h1, h1 & 0x1f);
        return Integer.rotateLeft(u, 14) - mix2 ^ w;
    }

    public long rotateFoldLongs(long[] values) {
        int state = seed;
        int h1 = 989247147;
        int h2 = Integer.reverse(state) ^ 0x3af6b6ab;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[i];
            int rot = Integer.rotateRight(h1, h2 & 0x1f);
            int shift = rot & 0x1f;
            Integer.rotateRight(h1, shift);
            for (int r = 0; r < 4; r++) {
                h1 += Integer.rotateRight(rot, h1 & 0x1f);
            }
            state = rot - (Integer.rotateRight(h2, shift) ^ seed * h1);
            h1 -= h2 * state ^ (int) (x ^ x >>> 32);
            int t = h2 + ((h2 | h1) ^ h2 & 0x166);
            if (Integer.rotateRight(t, h1 & 0x1f) <= t) {
                h2 = (t << (t & 0x1f)) - (t + h1);
            } else {
                h2 = t ^ h1 - h1 + (Integer.bitCount(0) ^ t);
            }
        }
        // Packs the result the same way: the mixed value goes in the high word and the unsigned h1
        // in the low word.
        return (long) (Integer.rotateLeft(h1, 15) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    public double[] scaleDoublesB(double[] values) {
        int state = seed;
        int h1 = 989247565;
        int h2 = Integer.reverseBytes(state) ^ 0x3af6b84d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int x = (int) Double.doubleToLongBits(values[i]);
            int t = h1 + (h2 * h2 - (seed + state) * 935);
            int round = 4;
            while (round-- > 0) {
                if (t >> (round & 0x1f) > round) {
                    t += h2 >> (seed & 0x1f) ^ h2 >>> (x & 0x1f);
                } else {
                    state += state + state ^ ((seed | h2) ^ h2 & 0x28e);
                }
            }
            Integer.bitCount(t);
            int u = seed + h2;
            h1 = u * u + ((state | state) ^ state & 0x1dc);
            h2 -= (x | state) ^ state & 0x3ad;
            // Same scaling as mixDoubles. The factor is 1..128 over |h2| + 1, so the sign of
            // values[i] is kept.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 15) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public long gcdMixRounds(int x, int y) {
        int h0 = x ^ y ^ seed;
        int h2 = Integer.bitCount(h0) ^ 0x3af6b9c5;
        int r = 3;
        do {
            int t = h2 - (0x3af6b9c5 ^ h0);
            h2 = t - ((Integer.bitCount(r) ^ t) - 1207152354);
        } while (--r > 0);
        int base = seed;
        int u = 989247941 - ((0x3af6b9c5 | base) ^ 0xc0) + (h0 + base);
        if (Integer.rotateLeft(u, base & 0x1f) >= 30) {
            int w = h0 ^ (h2 + h2) * 685;
            h0 = ((u | w) ^ u & 0x176) - (w + x) * 939;
        } else {
            u += u - h2 + (u >> (u & 0x1f));
        }
        int v = h0 ^ Integer.rotateLeft(h0, h2 & 0x1f);
        int tail = u ^ ((u | u) ^ u & 0x20e) - (v - x);
        // Euclid's algorithm on the two offsets
        long a = Math.abs((long) x) + (v & 0xff) + 1L;
        // The offsets come from v and tail, each 1..256 after the mask and +1.
        long b = Math.abs((long) y) + (tail & 0xff) + 1L;
        // Runs the same Euclid loop, so the return value is the gcd XORed with a mix of v, tail
        // and h2.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (v ^ Integer.rotateLeft(tail, 19) + h2);
            }
            b = prev % a;
        }
    }

    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int state = seed;
        int h1 = 989248033;
        int h2 = Integer.bitCount(state) ^ 0x3af6ba21;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Keys fall in 0..13 and appear in first-hit order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t;
            if (h1 - h1 != 14) {
                t = h2 ^ state * h1 - (h1 + state) * 745;
                state ^= (Integer.highestOneBit(seed) ^ t) - (h1 >>> (x & 0x1f));
            } else {
                t = h2 ^ Integer.rotateRight(state, seed & 0x1f) - (seed + h2) * 873;
            }
            int shift = x & 0x1f;
            int u = state - Integer.rotateRight(h1, shift);
            h2 = t - ((t | t) ^ t & 0x1a1 ^ t >> (h1 & 0x1f));
            int w = h1 - (h2 + u) * 911;
            for (int r = 0; r < 4; r++) {
                w += u ^ h2;
            }
            h1 = w + (Integer.bitCount(h2) ^ w);
            state = u ^ Integer.rotateLeft(u, shift);
            int key = ((Integer.rotateLeft(h1, 24) ^ state ^ h2) & 0x7fffffff) % 14;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(x ^ h2);
        }
        return out;
    }

    public Map<String, String> hashMapValues(Map<String, String> in, String prefix) {
        int state = seed;
        int h1 = 989247299;
        int h2 = Integer.bitCount(state) ^ 0x3af6b743;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int k = key.hashCode();
            int t = h2 ^ (Integer.highestOneBit(state) ^ state);
            int u = Integer.rotateLeft(state, t & 0x1f) - Integer.rotateLeft(t, k & 0x1f);
            state += u + u + ((u | u) ^ u & 0x64);
            h1 *= seed;
            h2 = u - ((h1 >> (h1 & 0x1f)) - (u - h1));
            int r = 3;
            do {
                if (Integer.rotateRight(h1, seed & 0x1f) != h2) {
                    state += state - k;
                } else {
                    h1 = (seed ^ h2) + (state ^ state);
                }
            } while (--r > 0);
            int sel = 3 & state + state;
            if (sel != 0) {
                state -= sel != 1 ? h1 - h2 : h2 - state;
            } else {
                h2 = (h2 + state) * 681 ^ h2;
            }
            int rot = Integer.rotateLeft(h1, 14) - h2 ^ state;
            // As in prefixHashMap, state carries across entries, so suffixes depend on iteration
            // order.
            out.put(prefix + key + Integer.toHexString(rot), String.valueOf(e.getValue()));
        }
        return out;
    }

    public byte[] mixBytesAltSaltB(byte[] in, int x) {
        int h0 = x ^ seed;
        int h1 = 989247508;
        int h2 = Integer.reverseBytes(h0) ^ 0x3af6b814;
        int n = (in == null ? 0 : Math.min(in.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte y = in[i];
            int t = h2 - h1 * h2;
            int base = seed;
            int shift = y & 0x1f;
            int u = (t ^ (h1 * t ^ t + base)) + (h1 << shift);
            int w;
            if (((h0 | base) ^ h0 & 0x2ef) > h0) {
                h1 += (h1 | h1) ^ h1 & 0x391;
                w = u - ((h0 ^ base) + (h0 << (base & 0x1f)));
            } else {
                w = h0 - y + Integer.rotateLeft(h0, shift);
            }
            h2 = w + ((h0 >> (h1 & 0x1f)) - (y + w));
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h1, 14) - h2 ^ h0);
        }
        return out;
    }

    public int mixIntRot(int x) {
        int h0 = seed ^ x;
        Integer.reverse(h0);
        int mix = Integer.rotateLeft(989247407, x & 0x1f);
        int h2 = (h0 - x ^ mix + x) - (seed + mix);
        int r = 4;
        do {
            int t = h0 ^ (Integer.highestOneBit(h0) ^ mix);
            int u = (seed | mix) ^ mix & 0x1da;
            h0 = t ^ Integer.bitCount(mix) ^ u;
        } while (--r > 0);
        return Integer.rotateLeft(h2 - ((seed | h2) ^ h2 & 0x1d9), 19) ^ h0 ^ mix;
    }

    public String[] splitTextAltSeed(String s) {
        // A null input is treated as empty, so the result is an empty array.
        String input = s == null ? "" : s;
        int state = seed;
        int acc = 0x3af6b987 ^ Integer.reverseBytes(state);
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int base = seed;
            int x = state - base;
            if (base + acc < acc) {
                int t = x + (Integer.rotateLeft(acc, ch & 0x1f) ^ (Integer.reverse(state) ^ x));
                x = t ^ acc - t;
            } else {
                acc ^= (x + acc) * 957;
            }
            state = (state | acc) ^ acc & 0x24a ^ x << (ch & 0x1f);
            int t = acc - ((x >>> (acc & 0x1f)) - ((state | state) ^ state & 0x389)) - (x + state);
            if (t * x == 0) {
                state -= (t | state) ^ t & 0x295;
            } else {
                int u = state * x;
                t = u + u;
            }
            acc = t + ((state | x) ^ state & 0x18e);
            sb.append(ch);
            // Bit 1 of the mix decides the cut here. Reading is forward, so the parts joined
            // together equal the first n chars of the input.
            if (((Integer.rotateLeft(x, 30) + acc ^ state) & 2) == 0) {
                parts.add(sb.toString());
                // The builder is reused; toString above already copied its contents.
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public String[] splitTextC(String s) {
        String text = s == null ? "" : s;
        int state = seed;
        int acc = 989247476;
        int x = Integer.bitCount(state) ^ 0x3af6b7f4;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars last to first, so the parts joined together are that prefix
            // reversed.
            char ch = text.charAt(n - 1 - i);
            acc += acc - acc ^ ((state | ch) ^ state & 0x8d);
            for (int j = 0; j < 3; j++) {
                int shift = acc & 0x1f;
                if (state << shift == state) {
                    acc += ch;
                } else {
                    acc -= acc >> shift ^ ((seed | x) ^ x & 0x27e);
                }
            }
            x = ((acc | ch) ^ acc & 0x206) + (seed * x ^ x);
            int j = 2;
            do {
                state = acc * ch - (Integer.reverse(seed) ^ x);
            } while (--j > 0);
            sb.append(ch);
            // Bit 2 decides the cut, and pieces are never empty.
            if (((Integer.rotateLeft(acc, 3) + x ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    public List<String> splitTextList(String s) {
        String text = s == null ? "" : s;
        int state = seed;
        int acc = 989247701;
        int x = Integer.reverseBytes(state) ^ 0x3af6b8d5;
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first 64 chars last to first, so the parts joined together are that prefix
            // reversed.
            char ch = text.charAt(n - 1 - i);
            int t = x ^ (Integer.bitCount(state) ^ acc);
            int base = seed;
            int u = t - (t ^ base);
            switch ((Integer.bitCount(base) ^ u) & 3) {
                case 0: acc *= state; break;
                case 1: acc -= u + acc; break;
                case 2: u -= u >> (acc & 0x1f); break;
                case 3: u ^= ((seed | u) ^ u & 3) - (acc >> (acc & 0x1f)); break;
                default: u += state + u;
            }
            x = u + (acc * ch ^ (u ^ ch));
            acc ^= Integer.reverseBytes(x) ^ x;
            state += acc * acc ^ acc >> (acc & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 2) - x ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // Returns the ArrayList itself, which is empty for null or empty input.
        return parts;
    }

    public List<Long> generateLongsB(int count) {
        int h0 = seed ^ count;
        int h1 = 989247923;
        int t = Integer.reverse(h0) ^ 0x3af6b9b3;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64 as in generateLongs, while the full count still seeds h0.
        int steps = Math.min(64, Math.max(0, count));
        for (int i = 0; i < steps; i++) {
            int prod = seed * t;
            int mix = Integer.rotateLeft(h1, h0 & 0x1f) ^ prod ^ t;
            int zero = h1 - h1;
            h0 = (Integer.lowestOneBit(seed) ^ mix) - (zero & 0x3a7 ^ (seed | zero));
            if (Integer.rotateRight(mix, mix & 0x1f) > h0) {
                Integer.reverse(h1);
            } else {
                h1 += (mix ^ h1) - ((h1 | i) ^ h1 & 0x33f);
            }
            int[] terms = new int[4];
            t = h0 * h0;
            terms[0] = h0 >> (i & 0x1f);
            terms[1] = seed + t;
            terms[2] = Integer.bitCount(t) ^ t;
            terms[3] = h0 ^ h0;
            for (int r = 0; r < 4; r++) {
                h1 ^= terms[r] + t - Integer.rotateLeft(t, h0 & 0x1f);
            }
            // Packs each generated value: the mix goes in the high word and the unsigned h1 in the
            // low word.
            out.add((long) (Integer.rotateLeft(h1, 12) + t ^ h0) << 32 ^ h1 & 0xffffffffL);
        }
        return out;
    }

    public int[] histogramTextB(String s) {
        int state = seed;
        int h1 = 989247740;
        int t = Integer.reverse(state) ^ 0x3af6b8fc;
        if (s == null) s = "";
        int nn = Math.min(s.length(), 64);
        int[] h = new int[5];
        for (int i = 0; i < nn; i++) {
            // Characters are read last to first within the first 64.
            char ch = s.charAt(nn - 1 - i);
            t = t + (state + state) + (state ^ h1);
            h1 ^= Integer.rotateLeft(t, ch & 0x1f);
            int u;
            if (h1 - ch == state) {
                u = state * t ^ (Integer.reverseBytes(state) ^ h1);
                t -= (t | h1) ^ t & 0x2ba;
            } else {
                u = state + (h1 + state) * 913;
            }
            state = u - ((u | u) ^ u & 0x17a ^ Integer.rotateLeft(u, t & 0x1f));
            if ((Integer.reverseBytes(state) ^ state) == h1) {
                t ^= Integer.rotateLeft(h1, h1 & 0x1f);
            } else {
                int base = seed;
                state += Integer.reverse(base) ^ t ^ t + base;
            }
            int idx = (Integer.rotateLeft(h1, 15) - t ^ state) & 0x7fffffff;
            // Same scheme with 5 buckets: each char adds 1..4 to bucket 0..4.
            h[idx % 5] += (t & 3) + 1;
        }
        return h;
    }
}
