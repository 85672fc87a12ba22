/*
 * Deterministic integer mixing over int, long, byte and double arrays, strings, int pairs and an
 * int matrix, producing hashes, scrambled or sorted arrays, running totals, bucket and tally maps,
 * chunk lists and printable strings. Every method seeds its local variables from the public state
 * field, with salts, targets or arguments XORed in where taken, then runs one mixing pass over any
 * array or string. Those locals carry from element to element, so each output depends on the
 * elements before it. No method writes a field, so calls need no order, and for fixed arguments
 * and state they repeat the same result; mixHashed also depends on Hasher. Null inputs act as
 * empty ones.
 */
package app.hash49;

import app.hash60.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer-mixing routines over arrays, strings and numbers. Every input is
 * capped (32 array elements, 64 characters, 16x16 for matrices).
 */
public final class Scrambler {

    /**
     * Every method below reads this value and none writes it; because the field is public and
     * non-final, assigning it changes the result of every later call.
     */
    public int state = 31559;
    public final long seed;

    /**
     * Fixes seed; state keeps its field initializer, so every new instance starts from the same
     * state.
     */
    public Scrambler() {
        seed = 626353895L;
    }

    /**
     * Sorts up to the first 32 values, in index order, into buckets keyed 0 to 14. A TreeMap
     * returns keys in ascending order, and only keys that received a value appear, so null or
     * empty input gives an empty map. Each stored entry is value ^ y, using y as left after that
     * element's mixing, not the raw input.
     */
    public Map<Integer, List<Integer>> bucketInts15(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354261;
        int y = reverse ^ 0x25556855;
        // Null counts as zero elements; longer arrays are truncated to 32, never rejected.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Java binds & tighter than ^ and ^ tighter than |, so mix & 0x3b6 is taken before the
            // XOR; the same grouping holds for every mask expression in this class.
            int t = x - ((Integer.reverse(mix) ^ mix) + ((mix | y) ^ mix & 0x3b6));
            int u = mix + (mix - y - (y ^ t));
            int shift = t & 0x1f;
            // Shifts bind looser than + but tighter than &, so this is (t >> shift) & 3: branch 0
            // folds the bit-reversed value into u, 1 folds its highest one bit into y, and 2 or 3
            // adjust t.
            int branch = t >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t -= Integer.rotateRight(u, y & 0x1f) + (y << shift);
                } else {
                    y -= Integer.highestOneBit(value) ^ u ^ (t + y) * 69;
                }
            } else {
                u += Integer.reverse(value) ^ y;
            }
            y -= (u + y) * 69;
            mix = u - t * t;
            x = t - ((t ^ y) + (Integer.highestOneBit(value) ^ mix));
            // Reads as ((state | y) ^ (y & 0xea)) <= 10, a signed comparison, so any negative
            // result also takes the multiply branch.
            if (((this.state | y) ^ y & 0xea) <= 10) {
                y -= y * value;
            } else {
                mix += mix & 0x250 ^ mix;
            }
            // Clearing the sign bit keeps the remainder in 0..14, where a negative dividend would
            // give a negative key. Example: if the expression is -1, masking gives 2147483647, and
            // 2147483647 % 15 = 7.
            int key = ((Integer.rotateLeft(x, 26) - y ^ mix) & 0x7fffffff) % 15;
            // A key's list is created on its first value, so entries within a bucket keep input
            // order.
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Hashes up to the first 32 longs, reading them from index count - 1 back to 0, into one long
     * whose high half is rotateLeft(x, 15) ^ mix ^ y and whose low half is x. With null or empty
     * input the loop is skipped and the result comes only from state and the starting constants.
     */
    public long hashLongsRot15(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 626354093;
        int y = reverseBytes ^ 0x255567ad;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            // Backward over the capped prefix: with 40 elements, count is 32 and indexes 31 down
            // to 0 are read, while 32 to 39 never are.
            long value = values[count - 1 - idx];
            int zero = mix - mix;
            int t = y - (x * mix + zero);
            // The cast folds the long to 32 bits by XORing its halves; for example
            // 0x0000000100000002L folds to 3. Then * binds before + and + before ^, so this is x ^
            // (folded * mix + rotateLeft(x, state & 31)).
            int u = x ^ (int) (value ^ value >>> 32) * mix + Integer.rotateLeft(x, this.state & 0x1f);
            // The do-while runs its body four times, with round going 4, 3, 2, 1, before the
            // pre-decrement reaches 0.
            int round = 4;
            do {
                if (zero == round) {
                    int current = this.state;
                    u = mix >>> (current & 0x1f) ^ (t + current) * 7;
                } else {
                    t += (u + mix) * 931;
                }
            } while (--round > 0);
            // t ^ t is zero, so w is u + 2 * mix with int wraparound.
            int w = u + (mix + mix - (t ^ t));
            y = t + (Integer.rotateRight(t, mix & 0x1f) ^ (w + mix) * 725);
            // w ^ w is zero, so x simply takes w.
            x = w ^ (w ^ w);
        }
        // The int is widened to long before the 32-bit shift, so none of its bits are lost; &
        // binds before ^, so x & 0xffffffffL zero-extends x into the low half, which the shift
        // left empty.
        return (long) (Integer.rotateLeft(x, 15) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns running totals: sums[i] is the sum of the 64-bit addends for elements 0..i, so
     * sums[0] is the first addend alone and the array is as long as the capped input. Long
     * addition wraps silently on overflow.
     */
    public long[] prefixSums(int[] values) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        int x = 626354373;
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // shifted is fixed for the element's three rounds; only mix changes inside them.
            int shifted = mix >>> (x & 0x1f);
            int round = 3;
            // Runs three rounds with next at 2, 1, 0; the break fires once round reaches 0. The
            // square can overflow to a negative int, which then falls to the XOR branch.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (shifted * shifted > next) {
                    // mix -= mix - state leaves mix equal to state.
                    mix -= mix - this.state;
                } else {
                    mix ^= Integer.rotateRight(shifted, this.state & 0x1f) + (shifted + next) * 579;
                }
                round = next;
            }
            // mix ^ mix is zero, so t is 2 * x, and u = t | t equals t.
            int t = (mix ^ mix) + (x + x);
            int u = t | t;
            int current = this.state;
            int w = (t & 0x45 ^ u) - (x + current);
            x = (t & 0x149 ^ u) - (w + current) * 697 + w + value;
            // Builds a long from a high half (the int expression, widened and shifted left 32) and
            // x zero-extended as the low half, then adds it to total.
            total += (long) (t ^ mix * x - current * t ^ (Integer.rotateLeft(x, 13) ^ mix)) << 32 ^ x & 0xffffffffL;
            // Stored after the add, so each slot includes the current element.
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Like hashLongsRot15, reads the first 32 longs from last to first and packs x into the low
     * half, but the high half is (rotateLeft(x, 18) - y) ^ mix.
     */
    public long hashLongsRot18(long[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354083;
        int y = reverse ^ 0x255567a3;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // Two rounds with next at 1 then 0. With next 0 the shift is 0, so the second round
            // always updates y; the first updates y only when mix is 0 or -1, the only ints an
            // arithmetic right shift by 1 leaves unchanged, and otherwise adds to x.
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int shift = next & 0x1f;
                if (mix >> shift == mix) {
                    y ^= (y >> (this.state & 0x1f)) + (y + x) * 271;
                } else {
                    x += y >> shift ^ mix * next;
                }
                round = next;
            }
            // y - y is zero, so t is y.
            int t = y + (y - y);
            x = mix ^ folded;
            int step = 3;
            do {
                // Three passes; the rotation result and x are compared as signed ints, and either
                // choice adds to mix.
                mix += Integer.rotateRight(x, x & 0x1f) > x ? x + t : (this.state | t) ^ t & 0x281;
            } while (--step > 0);
            y = Integer.rotateLeft(t, t & 0x1f) ^ (folded + t) * 897;
        }
        return (long) (Integer.rotateLeft(x, 18) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Running totals as in prefixSums, with different mixing; x, y and mix carry over, so sums[i]
     * depends on every earlier element, not only on values[i].
     */
    public long[] prefixSumsMixed(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354175;
        int y = reverse ^ 0x255567ff;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            // Groups as mix ^ ((x | value) ^ (x & 0x10d) ^ (x * y)).
            int t = mix ^ ((x | value) ^ x & 0x10d ^ x * y);
            mix = t ^ (Integer.rotateLeft(t, this.state & 0x1f) ^ (t + t) * 195);
            int current = this.state;
            // A wraparound test: for non-negative state it is false only when x + state overflows
            // past Integer.MAX_VALUE, and for negative state it is true only when the sum wraps
            // below Integer.MIN_VALUE.
            if (x + current >= x) {
                y += y + mix ^ (Integer.highestOneBit(y) ^ x);
                x = (x + y) * 635 ^ ((this.state | mix) ^ mix & 0x3ad);
            } else {
                mix ^= current * x ^ (y ^ current);
            }
            int latest = this.state;
            x = x & 0x1d8 ^ (latest | x) ^ (x ^ latest);
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Without wraparound an integer's square is never below the integer itself, so
                // this branch is taken only when x * x overflows.
                if (x * x < x) {
                    mix += x * value;
                } else {
                    x ^= x >>> (mix & 0x1f) ^ Integer.rotateRight(y, y & 0x1f);
                }
                round = next;
            }
            // High half (rotateLeft(x, 4) + y) ^ mix, low half x.
            total += (long) (Integer.rotateLeft(x, 4) + y ^ mix) << 32 ^ x & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Buckets up to 32 values, in index order, under keys 0 to 12, storing value ^ y; the starting
     * y comes from the bit count of state rather than its reversal.
     */
    public Map<Integer, List<Integer>> bucketInts13(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 626354155;
        int y = bitCount ^ 0x255567eb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            y ^= y + mix;
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Three rounds: the first branch sets x to mix, and the second subtracts (mix * y)
                // ^ (mix * mix).
                if ((y ^ x) >= mix) {
                    x += mix - x;
                } else {
                    x -= mix * y ^ mix * mix;
                }
                round = next;
            }
            // mix ^ (mix ^ reverse(mix)) cancels to reverse(mix), so x becomes y ^
            // Integer.reverse(mix).
            x = y ^ mix ^ (mix ^ Integer.reverse(mix));
            // Only the low five bits of value reach mix, by choosing the arithmetic shift of y, so
            // only those bits affect this element's key.
            mix = y >> (value & 0x1f) ^ (Integer.reverse(x) ^ x);
            // Masked to non-negative before % 13, so keys run 0..12.
            int key = ((Integer.rotateLeft(x, 7) + y ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks and returns them as an
     * array. Joined in order they rebuild that prefix, no chunk is empty, and null or empty input
     * gives a zero-length array.
     */
    public String[] splitToArray(String input) {
        int mix = this.state;
        int x = Integer.reverseBytes(mix) ^ 0x25556994;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            int t = x ^ 0x25556994 ^ Integer.rotateLeft(mix, x & 0x1f);
            // mix + t differs from mix exactly when t is non-zero, so a zero t leaves mix
            // unchanged.
            if (mix + t != mix) {
                mix ^= t ^ 0x25556994;
            }
            // Subtracting the char code makes the cuts depend on the text; x then follows mix.
            mix -= ch;
            x = this.state * mix;
            builder = builder.append(ch);
            // A chunk ends after the current character when the low three bits of the expression
            // are all zero.
            if (((Integer.rotateLeft(626354580, 1) ^ mix ^ x) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the tail that no cut closed; the length check keeps an empty trailing chunk out.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Buckets the first 32 values under keys 0 to 11, visiting them from the last index back to
     * the first, so bucket lists hold entries in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketIntsBackward12(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354343;
        int y = reverse ^ 0x255568a7;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (; idx < count; idx++) {
            int value = values[count - 1 - idx];
            int t = mix - (y + x + x * y) + (x >> (y & 0x1f) ^ (Integer.reverse(x) ^ x));
            // An unsigned shift by the low five bits of value: a shift of 0 keeps t's sign, and
            // any other shift leaves y non-negative.
            y = t >>> (value & 0x1f);
            int u = x - (t - y);
            mix = t + (u + value) * 871;
            x = u + (Integer.bitCount(u) ^ u);
            // Masked to non-negative before % 12, so keys run 0..11.
            int key = ((Integer.rotateLeft(x, 3) + y ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters forward into chunks like splitToArray, but returns the list
     * itself; concatenating the chunks gives the prefix back.
     */
    public List<String> splitForward(String input) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354031;
        int y = reverse ^ 0x2555676f;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            // Minus binds before ^, so this is (x - mix) ^ (x - state).
            int t = x - mix ^ x - this.state;
            x = y ^ t;
            int u = x + y;
            int w = t ^ (t + ch) * 775 + u;
            for (int round = 0; round < 4; round++) {
                w = x * x ^ Integer.rotateLeft(y, x & 0x1f);
            }
            mix = w ^ u * 275;
            builder = builder.append(ch);
            // Cuts after the character when the low three bits of rotateLeft(x, 22) ^ mix ^ y are
            // zero.
            if (((Integer.rotateLeft(x, 22) ^ mix ^ y) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Mixes one int with state through four rounds over x and y and returns an int; value enters
     * through the starting XOR, the y update in each round and its lowest one bit.
     */
    public int mixInt(int value) {
        int mixed = this.state ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int x = 626354741;
        int y = reverseBytes ^ 0x25556a35;
        // Groups as ((mixed & 0x76) ^ (state | mixed)) + y * y; t is fixed after this and feeds
        // every round.
        int t = (mixed & 0x76 ^ (this.state | mixed)) + y * y;
        for (int round = 0; round < 4; round++) {
            int current = this.state;
            // Reads y ^= (x + state) ^ (y * value); the x update on the next line sees this new y.
            y ^= x + current ^ y * value;
            x -= current * y ^ t >>> (t & 0x1f);
        }
        int sum = y + x;
        // t | t is t, and Integer.lowestOneBit(value) is 0 when value is 0.
        int u = t - (((t | t) ^ t & 0x110) - (Integer.lowestOneBit(value) ^ y));
        return Integer.rotateLeft(x + (sum ^ sum * 43), 26) ^ u ^ y;
    }

    /**
     * Hashes up to 64 characters forward, starting from salt ^ state, so the same text with a
     * different salt or state gives a different result. For null or empty input the loop is
     * skipped and the result is the rotated constant XORed with x = salt ^ state and y =
     * reverse(x) ^ 0x255568f4.
     */
    public int hashStringSeeded(String input, int salt) {
        int x = salt ^ this.state;
        int y = Integer.reverse(x) ^ 0x255568f4;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            int current = this.state;
            // Each character first updates x from x, y and state; the character itself enters only
            // in the next two steps.
            x ^= (0x255568f4 ^ x) - (y * 626354420 + ((x | current) ^ x & 0x50) ^ Integer.reverse(current));
            int round = 3;
            int t;
            do {
                int u = 626354420 - x + (x + ch);
                t = u ^ (this.state + u) * 131 + Integer.rotateLeft(x, x & 0x1f);
            } while (--round > 0);
            // Integer.reverse(ch) moves the char's 16 bits into the top half of the word, so each
            // character affects high bits of y as well as low ones.
            y = t ^ (Integer.reverse(ch) ^ x ^ (Integer.highestOneBit(t) ^ 0x255568f4));
        }
        return Integer.rotateLeft(626354420, 15) ^ x ^ y;
    }

    /**
     * Mixes up to 32 values into new ints and returns them sorted as signed ints, ascending, or
     * descending when descending is true; output positions do not track input positions. Null or
     * empty input gives an empty array.
     */
    public int[] scrambleSorted(int[] values, boolean descending) {
        int mix = this.state;
        Integer.reverseBytes(mix);
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int x = 626354827;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = Integer.highestOneBit(x) ^ x ^ value;
            // Multiplication binds first: (x + state + x) * t plus (reverseBytes(mix) ^ mix), all
            // with wraparound.
            x = (x + (this.state + x)) * t + (Integer.reverseBytes(mix) ^ mix);
            // Over the three rounds mix loses its arithmetic right shift three times and t is
            // multiplied by x three times, so t ends as t times x cubed, wrapped.
            for (int round = 0; round < 3; round++) {
                mix -= mix >> (x & 0x1f);
                t *= x;
            }
            // (mix ^ mix) + (mix - mix) is zero, so the entry is mix ^ (rotateLeft(x, 30) + t).
            result[idx] = mix ^ Integer.rotateLeft(x, 30) + (t - ((mix ^ mix) + (mix - mix)));
        }
        // selection sort
        int nextStart;
        // Selection sort: for each start it finds the extreme of result[start..count-1] and swaps
        // it into place; with at most 32 entries the quadratic cost stays small. Example,
        // ascending on {5, 2, 9}: start 0 picks index 1 and swaps to {2, 5, 9}, then starts 1 and
        // 2 pick themselves.
        for (; start < count; start = nextStart) {
            int j;
            nextStart = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                // The strict comparison keeps the earliest of equal extremes as best.
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            // When best equals start the swap leaves the array unchanged.
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 when none
     * does or the input is null or empty; found is overwritten on each match, so later matches
     * win. target also seeds x, so the derived values change with target.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = this.state ^ target;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 626354477;
        int z = reverseBytes ^ 0x2555692d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            x += y - value;
            int round = 3;
            do {
                x += Integer.rotateLeft(y, this.state & 0x1f);
                y -= x ^ x;
            } while (--round > 0);
            // A new four-slot array per element; every slot is computed from x, y and z before the
            // accumulation loop reads it.
            int[] parts = new int[4];
            z -= y + value + (x << (z & 0x1f));
            int current = this.state;
            parts[0] = x << (current & 0x1f);
            parts[1] = x + value;
            parts[2] = y - current;
            parts[3] = (z + value) * 633;
            // parts[0] used the x from before this loop; x then grows by each part XOR y in slot
            // order.
            for (int k = 0; k < 4; k++) {
                x += parts[k] ^ y;
            }
            y ^= ((y | y) ^ y & 0x24a) - value * x;
            // The comparison uses rotateLeft(y, 28) ^ x ^ z after this element's updates.
            if ((Integer.rotateLeft(y, 28) ^ x ^ z) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into chunks while reading them from last to first, so each
     * chunk holds reversed text; for input "abc" the characters come as c, b, a, and the chunks
     * concatenate to "cba".
     */
    public List<String> splitBackward(String input) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354189;
        int y = reverse ^ 0x2555680d;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(count - 1 - idx);
            // x ^ x is zero, so t equals y.
            int t = y - (x ^ x);
            int u = x - (this.state * mix - ((t | x) ^ t & 0x112));
            // One round with next at 0: w = mix ^ (u * ch), and mix becomes 0 - (w - u), that is u
            // - w.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int w = mix ^ u * ch;
                mix = w * next - (w - u);
                round = next;
            }
            x = u + ((this.state ^ t) - (u + u));
            y = t - (t + x + (Integer.highestOneBit(t) ^ t));
            builder = builder.append(ch);
            // Cuts after the character when bit 2 of (rotateLeft(x, 2) - y) ^ mix is clear.
            if (((Integer.rotateLeft(x, 2) - y ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Replaces each of up to 32 values with a mixed int in the same position; mix, x and y carry
     * across, so result[i] depends on values[0..i].
     */
    public int[] scrambleInts(int[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 626354616;
        int y = reverseBytes ^ 0x255569b8;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            // A wrapping multiply; value enters the mixing only here.
            mix = (mix + this.state + value) * 611;
            int round = 4;
            // Four rounds with next at 3, 2, 1, 0. The signed test y - next <= next wraps, and y
            // does not change inside the loop, so the choice depends only on y and next.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (y - next <= next) {
                    x -= Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    x = (y << (next & 0x1f)) - (x + this.state) * 491;
                }
                round = next;
            }
            x ^= x * x;
            y += Integer.rotateRight(y, x & 0x1f) - (mix + mix);
            result[idx] = Integer.rotateLeft(x, 19) ^ mix ^ y;
        }
        return result;
    }

    /**
     * Counts strings under keys made of the trimmed text (null counts as the empty string) plus a
     * hex suffix of a 0..31 value, written as one or two digits. LinkedHashMap keeps keys in
     * first-seen order, and equal keys add to one count. Different inputs can share a key, since
     * "a" + "1f" and "a1" + "f" both give "a1f".
     */
    public Map<String, Integer> tallyTagged(String[] inputs) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354308;
        int y = reverse ^ 0x25556884;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = inputs[idx];
            if (item != null) {
                item.hashCode();
            }
            int[] parts = new int[3];
            // x, y and mix are updated here without reading the string, so the suffix varies with
            // position and state.
            int shift = x & 0x1f;
            int t = y + (Integer.rotateRight(mix, shift) ^ mix - this.state);
            int rotated = Integer.rotateLeft(mix, shift);
            // t ^ t is zero, so y = t ^ (2 * rotated).
            y = t ^ (rotated + rotated ^ (t ^ t));
            parts[0] = y + mix;
            parts[1] = Integer.bitCount(mix) ^ mix;
            parts[2] = Integer.reverseBytes(mix) ^ y;
            for (int k = 0; k < 3; k++) {
                // Three passes, each folding one part into mix together with the rotation of the
                // mix from before the passes.
                mix = rotated * mix - (mix ^ parts[k]);
            }
            // x takes rotated, since mix ^ mix is zero.
            x = rotated ^ (mix ^ mix);
            String raw = inputs[idx];
            // The & 0x1f keeps the suffix in 0..31, and Integer.toHexString writes it as "0" to
            // "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 26) + y ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            // A key's first occurrence stores 1; each repeat stores one more.
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Combines two ints with state into one int; first also sets a shift amount in the return
     * value, so swapping the arguments can change the result.
     */
    public int combine(int first, int second) {
        int mixed = second ^ first ^ state;
        int bitCount = Integer.bitCount(mixed);
        int x = 626354384;
        int y = bitCount ^ 0x255568d0;
        int round = 4;
        // x ends as square - (square >> (square & 31)), with square = y * y wrapped.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            int square = y * y;
            x = square - (square >> (square & 0x1f));
            round = next;
        }
        // The low five bits of mixed choose the left shift of x.
        int t = mixed - (x << (mixed & 0x1f));
        int u = y ^ t - y + (state + t) * 477;
        // Groups as rotateLeft(x, 10) ^ t ^ (u - ((t ^ u) + (t << (first & 31)))).
        return Integer.rotateLeft(x, 10) ^ t ^ u - ((t ^ u) + (t << (first & 0x1f)));
    }

    /**
     * Same key scheme and counting as tallyTagged, but the suffix comes through item.hashCode(),
     * with 0 for null.
     */
    public Map<String, Integer> tallyHashed(String[] inputs) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354319;
        int y = reverse ^ 0x2555688f;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = inputs[idx];
            // Hashes the untrimmed string, so "a" and " a" trim to the same text but feed
            // different hashes into the suffix.
            int t = mix - ((item == null ? 0 : item.hashCode()) ^ y);
            for (int round = 0; round < 4; round++) {
                t ^= (x >>> (this.state & 0x1f)) + (Integer.reverseBytes(t) ^ t);
            }
            int current = this.state;
            // An unsigned shift of y by a five-bit amount taken from t ^ (t >>> (t & 31)).
            mix = (y >>> ((t ^ t >>> (t & 0x1f)) & 0x1f)) + (y + current);
            // x is XORed with state once per element, so it alternates between two values and is
            // back at its start after an even number of elements.
            x ^= current;
            String raw = inputs[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 3) + y ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Like scrambleSorted, mixes up to 32 values and then selection-sorts the results; here the
     * mixing picks one of four updates per element from t & 3.
     */
    public int[] scrambleSortedBranched(int[] values, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 626354646;
        int y = bitCount ^ 0x255569d6;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            x -= (x | value) ^ x & 0x321 ^ mix * mix;
            y -= (mix | x) ^ mix & 0x26d;
            int t = mix ^ y;
            // 0 changes x using value, 1 and 2 change mix, 3 changes y; apart from the x update
            // above, value enters only in branch 0.
            int branch = t & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y += (y + mix) * 257;
                    } else {
                        mix += (x + x) * 119 - (mix + mix) * 903;
                    }
                } else {
                    mix -= t + ((y | mix) ^ y & 0x3d1);
                }
            } else {
                x -= ((value | mix) ^ mix & 0x1a9) - y * y;
            }
            // Integer.lowestOneBit(state) is 0 when state is 0 and otherwise its lowest set bit.
            mix += (Integer.lowestOneBit(this.state) ^ mix) - (y ^ mix);
            // Minus binds before ^: (rotateLeft(x, 1) - y) ^ mix.
            result[idx] = Integer.rotateLeft(x, 1) - y ^ mix;
        }
        // selection sort
        int nextStart;
        for (; start < count; start = nextStart) {
            int j;
            nextStart = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[start];
            result[start] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Steps through up to 64 characters from salt ^ state, but the characters never enter the mix;
     * only how many are processed counts. So "ab" and "xy" give the same result, and any input
     * longer than 64 behaves like one of length 64.
     */
    public int hashStringLength(String input, int salt) {
        int x = salt ^ this.state;
        int bitCount = Integer.bitCount(x);
        int y = 626354837;
        int z = bitCount ^ 0x25556a95;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            input.charAt(idx);
            int t = y - (y ^ x);
            z ^= z + t ^ (z ^ t);
            y = t + (x - this.state ^ t + t);
            x += y * z;
            // One round, with next at 0.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int current = this.state;
                int u = x + ((y << (current & 0x1f)) + Integer.rotateRight(z, current & 0x1f));
                x = u + (z + next + (u - this.state));
                round = next;
            }
        }
        // Groups as (rotateLeft(y, 21) + z) ^ x.
        return Integer.rotateLeft(y, 21) + z ^ x;
    }

    /**
     * Derives two positive longs from the arguments, takes their greatest common divisor by
     * Euclid's algorithm and returns it XORed with a mixed value.
     */
    public long gcdMixed(int first, int second) {
        int mixed = first ^ second ^ this.state;
        int y = Integer.reverseBytes(mixed) ^ 0x25556a9f;
        int current = this.state;
        int shift = first & 0x1f;
        int t = ((mixed ^ ((y | current) ^ y & 0x208) - (y >> shift)) << shift) - Integer.rotateLeft(y, current & 0x1f);
        for (int round = 0; round < 3; round++) {
            // Each pass subtracts the same amount, so t drops by 3 * (626354847 - state),
            // wrapping.
            t -= 626354847 - this.state;
        }
        // y | y is y, so u = y ^ (y & 0x3bb), which is y with the 0x3bb bits cleared.
        int u = (y | y) ^ y & 0x3bb;
        // Widening before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a negative;
        // the added 0..255 plus 1 makes each operand at least 1, so the loop ends.
        long left = Math.abs((long) first) + (t & 0xff) + 1L;
        long right = Math.abs((long) second) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace for left 12 and right 18: (12, 18) becomes (18, 12), then (12, 6), then (6,
            // 0), and 6 is returned XORed with the mix term.
            long previous = left;
            left = right;
            if (left == 0L) {
                // Minus binds before ^: previous ^ (t ^ (rotateLeft(u, 30) - y)).
                return previous ^ (t ^ Integer.rotateLeft(u, 30) - y);
            }
            right = previous % left;
        }
    }

    /**
     * Splits the first 64 characters, read last to first, into chunks of reversed text. mix stays
     * equal to state throughout, and the cut test reads only x, square and mix, so cut positions
     * depend on state and the count of characters, not on which characters they are.
     */
    public List<String> splitBackwardShifted(String input) {
        int mix = this.state;
        Integer.reverse(mix);
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int x = 626354825;
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(count - 1 - idx);
            // square is taken from x before this character's updates.
            int square = x * x;
            Integer.highestOneBit(this.state);
            Integer.rotateLeft(mix, x & 0x1f);
            // mix ^ (mix & 0x24a) is mix with those bits cleared; x drops by that amount four
            // times.
            for (int round = 0; round < 4; round++) {
                x -= (mix | mix) ^ mix & 0x24a;
            }
            int t = x ^ (Integer.highestOneBit(x) ^ x) + (x << (this.state & 0x1f));
            x = t - ((t | mix) ^ t & 0x1c5);
            builder = builder.append(ch);
            // Cuts when bit 2 of (rotateLeft(x, 12) - square) ^ mix is clear.
            if (((Integer.rotateLeft(x, 12) - square ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Same gcd pattern as gcdMixed, with its offsets drawn from a branch on the signed, wrapping
     * product y * mixed.
     */
    public long gcdBranched(int first, int second) {
        int mixed = first ^ second ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int x = 626354553;
        int y = reverseBytes ^ 0x25556979;
        if (y * mixed > 4) {
            x = -1789549084 + y;
            y ^= mixed + x;
        } else {
            mixed ^= Integer.rotateLeft(y, state & 0x1f);
        }
        int t = x ^ (x + y) * 961;
        int u = y + (Integer.reverse(first) ^ y);
        int w = mixed + (u - t - (t ^ first));
        // Each operand is at least 1, as in gcdMixed, so the Euclid loop ends.
        long left = Math.abs((long) first) + (w & 0xff) + 1L;
        long right = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Groups as previous ^ (w ^ (rotateLeft(t, 12) + u)).
                return previous ^ (w ^ Integer.rotateLeft(t, 12) + u);
            }
            right = previous % left;
        }
    }

    /**
     * Maps each of up to 32 values to a mixed int in the same position; three parts built from x,
     * y and mix are folded into mix before value enters.
     */
    public int[] scrambleIntsStaged(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 626354104;
        int y = bitCount ^ 0x255567b8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int[] parts = new int[3];
            int t = y + (Integer.lowestOneBit(mix) ^ x);
            parts[0] = t + t;
            parts[1] = (this.state | x) ^ x & 0x6e;
            parts[2] = x << (x & 0x1f);
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
                // x >> (part & 31) is an arithmetic shift, and each pass uses the mix from the
                // pass before.
                mix = (x >> (part & 0x1f)) - (mix - part);
            }
            mix ^= x + mix ^ (this.state + t) * 629;
            // (t + value) ^ (t ^ value); value enters x, y and the output only through u.
            int u = t + value ^ (t ^ value);
            y = mix + u ^ (Integer.lowestOneBit(mix) ^ u);
            // y | y is y, so x = u ^ (y with the 0x383 bits cleared).
            x = u ^ ((y | y) ^ y & 0x383);
            result[idx] = Integer.rotateLeft(x, 14) ^ mix ^ y;
        }
        return result;
    }

    /**
     * Combines two ints with state into one int using four precomputed parts; first also enters
     * through u and parts[1], so the arguments are not interchangeable.
     */
    public int combineStaged(int first, int second) {
        int[] parts = new int[4];
        int mixed = second ^ first ^ state;
        int y = Integer.reverseBytes(mixed) ^ 0x255569cf;
        // y ^ y cancels, so t = y ^ (mixed - y).
        int t = y ^ (y ^ y ^ mixed - y);
        int u = t + first;
        parts[0] = u * 661;
        parts[1] = (first | mixed) ^ mixed & 0x77;
        parts[2] = u * 733;
        parts[3] = (mixed + t) * 729;
        for (int k = 0; k < 4; k++) {
            // Each pass sets mixed to 2 * mixed + parts[k] - (state + t), wrapping.
            mixed += parts[k] + mixed - (state + t);
        }
        int w = (t + 626354639) * 539 ^ mixed;
        int z = (Integer.highestOneBit(w) ^ t) + (w + 626354639);
        return Integer.rotateLeft(626354639 + (Integer.lowestOneBit(626354639) ^ z), 9) ^ z ^ t;
    }

    /**
     * Scrambles up to 32 bytes with salt ^ state; each output byte is the low eight bits of an int
     * mix, and x, y and z carry over, so a byte's output depends on the bytes before it.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ state;
        int reverse = Integer.reverse(x);
        int y = 626354399;
        int z = reverse ^ 0x255568df;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; idx < count; idx++) {
            byte value = data[idx];
            int t = y + (Integer.rotateRight(y, y & 0x1f) + (Integer.reverse(z) ^ z));
            // Groups as (t + z) ^ (t - value); value is the signed byte, -128 to 127.
            int u = t + z ^ t - value;
            z = z - x ^ (value + u) * 781;
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // z + u differs from z exactly when u is non-zero, which selects the x update.
                if (z + u != z) {
                    x = (x + z) * 831;
                } else {
                    z -= Integer.rotateLeft(u, state & 0x1f);
                }
                round = next;
            }
            y = u ^ (z + u) * 505;
            // The cast keeps only the low eight bits.
            result[idx] = (byte) (Integer.rotateLeft(y, 25) ^ x ^ z);
        }
        return result;
    }

    /**
     * Unlike hashLongsRot15 and hashLongsRot18, visits the first 32 longs in index order; packs
     * (rotateLeft(x, 24) + y) ^ mix into the high half and x into the low half.
     */
    public long hashLongsRot24(long[] values) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 626354000;
        int y = reverseBytes ^ 0x25556750;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            mix = Integer.reverse(y) ^ x;
            int t = y - this.state;
            int shift = folded & 0x1f;
            y -= t ^ Integer.rotateLeft(mix, shift);
            int u;
            // y * y wraps, so this can hold for large y as well as for y from -3 to 3.
            if (y * y <= 9) {
                mix = mix + folded ^ y >> shift;
                u = x - (mix ^ folded);
            } else {
                u = x + (x - mix);
            }
            int round = 3;
            do {
                // round runs 3, 2, 1 and multiplies y in the else update, so each pass adds a
                // different amount.
                if (u + mix < 22) {
                    y = (this.state | mix) ^ mix & 0x189;
                } else {
                    mix = ((this.state | u) ^ u & 0x2e) + y * round;
                }
            } while (--round > 0);
            x = (u + y) * 797 ^ u - folded;
        }
        return (long) (Integer.rotateLeft(x, 24) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Builds one character per input character, up to 64, reading the input from last to first, so
     * the output length equals the capped input length. Each character is 32 plus a six-bit value,
     * so it falls between space (32) and underscore (95).
     */
    public String printableDigest(String input) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 626354498;
        int y = reverseBytes ^ 0x25556942;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(count - 1 - idx);
            int t = mix - (y & 0x2b8 ^ (y | y));
            int round = 4;
            do {
                // x | x is x, so y is x with the 0x36a bits cleared.
                y = (x | x) ^ x & 0x36a;
                // Integer.reverse(round) moves round's bits to the top of the word, so each of the
                // four passes adds a different amount.
                x += (Integer.reverse(round) ^ t) + (y ^ t);
            } while (--round > 0);
            // The input character enters only here, XORed into mix.
            mix = (t | x) ^ x & 0x3b2 ^ x >> (x & 0x1f) ^ ch;
            builder.append((char) (((Integer.rotateLeft(x, 4) + y ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reads up to 64 characters forward and emits one character from 32 to 95 for each.
     */
    public String printableEncode(String input) {
        int mix = this.state;
        int x = Integer.reverseBytes(mix) ^ 0x255569d6;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            int t = mix - (Integer.reverse(mix) ^ mix);
            // This is (x << (state & 31)) & 3: whenever state's low five bits are 2 or more, the
            // shift clears the low two bits and branch is 0; the initial state 31559 gives a shift
            // of 7.
            int branch = x << (this.state & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        x -= 0x255569d6 ^ x;
                    } else if (branch == 3) {
                        t += 626354646 * ch ^ (t + ch) * 943;
                    } else {
                        delta = (x + t) * 905 ^ t >>> (x & 0x1f);
                        t -= delta;
                    }
                } else {
                    delta = Integer.reverse(ch) ^ t;
                    t -= delta;
                }
            } else {
                t ^= x - x;
            }
            // The character enters here through t << (ch & 31) and its lowest one bit, whatever
            // the branch.
            mix = t - (626354646 * x + (t << (ch & 0x1f))) ^ (Integer.lowestOneBit(ch) ^ x);
            x ^= Integer.rotateRight(mix, 22) - ((x | x) ^ x & 0xdd);
            // Masked to 0..63 and offset by 32.
            builder.append((char) (((Integer.rotateLeft(626354646, 24) ^ mix ^ x) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Tallies trimmed strings under a hex suffix as in tallyTagged; here the suffix comes from
     * item.hashCode() (0 for null), folded in with reverseBytes.
     */
    public Map<String, Integer> tallyShifted(String[] inputs) {
        int mix = this.state;
        int x = 0x25556725 ^ Integer.bitCount(mix);
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = inputs[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int t = Integer.reverseBytes(hash) ^ mix;
            int current = this.state;
            x -= t + (x >> (current & 0x1f));
            int u = Integer.highestOneBit(current) ^ mix ^ mix * x;
            mix = ((mix | u) ^ mix & 0x34e) - (mix & 0x33d ^ (hash | mix));
            // Both passes assign u << (state & 31), so mix ends as that shift of u.
            for (int round = 0; round < 2; round++) {
                mix = u << (this.state & 0x1f);
            }
            String raw = inputs[idx];
            // The & 0x1f keeps the suffix at one or two hex digits, "0" to "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(u, 22) ^ mix ^ x) & 0x1f);
            Integer previous = counts.get(key);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            counts.put(key, tally);
        }
        return counts;
    }

    /**
     * Like scrambleBytes, emits the low eight bits of a mix for each of up to 32 bytes, with
     * different update rules.
     */
    public byte[] scrambleBytesFolded(byte[] data, int salt) {
        int x = salt ^ state;
        int bitCount = Integer.bitCount(x);
        int y = 626353909;
        int z = bitCount ^ 0x255566f5;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte value = data[idx];
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // Four rounds with next from 3 down to 0, each changing y from y, x and next.
                y = y - ((x | y) ^ x & 0x362) + ((x | next) ^ x & 0x12b);
                round = next;
            }
            x = x - ((z | value) ^ z & 0x24 ^ (y + value) * 103) - (z - y + (y - y));
            z ^= state + z;
            y ^= x >>> (value & 0x1f);
            Integer.lowestOneBit(value);
            Integer.lowestOneBit(z);
            // Neither y nor x changes in this loop, so z drops by 4 * (y ^ x), wrapping.
            for (int k = 0; k < 4; k++) {
                z -= y ^ x;
            }
            // The cast keeps only the low eight bits.
            result[idx] = (byte) (Integer.rotateLeft(y, 20) ^ x ^ z);
        }
        return result;
    }

    /**
     * Hashes up to 64 characters read last to first, starting from salt ^ state, so "ab" and "ba"
     * are visited in opposite orders.
     */
    public int hashStringBackward(String input, int salt) {
        int x = salt ^ state;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 626354674;
        int z = reverseBytes ^ 0x255569f2;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(count - 1 - idx);
            int t = x * state;
            z = z + (z + x ^ (z ^ y)) + (t - y);
            int u = t + (y - z - (t + y));
            y ^= Integer.rotateLeft(z, z & 0x1f);
            // y ^ (y & 0x26d) equals y exactly when y has none of the 0x26d bits set.
            if (((y | y) ^ y & 0x26d) == y) {
                y -= u * y - (u + y) * 447;
                // Only this branch reads the character, through its low five bits, so a character
                // visited while y has any 0x26d bit set does not affect the result.
                x = u - (Integer.rotateLeft(z, state & 0x1f) - Integer.rotateLeft(y, ch & 0x1f));
            } else {
                x = u + (u + y + (Integer.lowestOneBit(z) ^ u));
            }
        }
        // Groups as (rotateLeft(y, 19) + z) ^ x.
        return Integer.rotateLeft(y, 19) + z ^ x;
    }

    /**
     * Running totals like prefixSums, but each 64-bit term is subtracted, so sums[i] is the
     * negated sum of the terms for elements 0..i, wrapping on overflow.
     */
    public long[] prefixDifferences(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354805;
        int y = reverse ^ 0x25556a75;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int t = x - (((y | y) ^ y & 0x2b6) - (mix ^ value));
            mix = (mix << (t & 0x1f)) + (Integer.bitCount(value) ^ t);
            int u;
            // Groups as ((mix | y) ^ (mix & 0x3bb)) <= 30, signed, so negative results also take
            // the first branch.
            if (((mix | y) ^ mix & 0x3bb) <= 30) {
                y ^= (y | value) ^ y & 0x36f;
                u = t + value;
            } else {
                u = Integer.rotateRight(mix, value & 0x1f) + (y - this.state);
            }
            int w = y + u;
            x = t & 0x234 ^ (this.state | t);
            y = w + (w + mix + ((value | mix) ^ mix & 0x2d0));
            // Two rounds with next at 1 then 0; x does not change inside, so the test asks for x
            // equal to 9 in the first round and 8 in the second, and at most one round updates y.
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (x - next == 8) {
                    y ^= (Integer.highestOneBit(x) ^ x) - (x - this.state);
                } else {
                    mix ^= (x + next) * 973;
                }
                round = next;
            }
            // Minus binds before ^: the high half is (rotateLeft(x, 26) - y) ^ mix.
            total -= (long) (Integer.rotateLeft(x, 26) - y ^ mix) << 32 ^ x & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }

    /**
     * Buckets up to 32 values, in index order, under keys 0 to 5, storing value ^ y.
     */
    public Map<Integer, List<Integer>> bucketInts6(int[] values) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354574;
        int y = reverse ^ 0x2555698e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t;
            // y * x wraps, so the test is on the wrapped product.
            if (y * x >= x) {
                t = mix ^ Integer.rotateRight(mix, mix & 0x1f);
                y -= Integer.bitCount(value) ^ y ^ Integer.rotateRight(y, value & 0x1f);
            } else {
                t = y - value;
            }
            // lowestOneBit(state) is a single bit, or 0 when state is 0.
            int u = y ^ Integer.lowestOneBit(this.state);
            x = this.state + u;
            mix = (t | x) ^ x & 0x372;
            y = u + (Integer.rotateLeft(u, mix & 0x1f) - (mix + u) * 643);
            // Masked to non-negative before % 6, so keys stay 0..5.
            int key = ((Integer.rotateLeft(x, 22) + y ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Splits up to 64 characters forward into chunks that rebuild the prefix in order; cuts come
     * from the mixed state after each character.
     */
    public List<String> splitForwardMasked(String input) {
        int mix = this.state;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 626354092;
        int y = reverseBytes ^ 0x255567ac;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            int current = this.state;
            int t = x - (mix + x ^ x - current);
            // t - (t + t) is -t, wrapping.
            x = t - (t + t);
            // y becomes y * (1 - ch), wrapping; once y is zero it stays zero for the rest of the
            // string.
            y -= y * ch + (y - y);
            mix = (mix + (x + y) >>> (y & 0x1f)) - (y ^ x);
            // Branch 0 scales y; branch 1 replaces mix with y and XORs in y & 0x327, so mix
            // becomes y with those bits cleared; branches 2 and 3 XOR x ^ state into mix.
            int branch = ((mix | y) ^ mix & 0x386) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    delta = x ^ current;
                } else {
                    mix = y | y;
                    delta = y & 0x327;
                }
                mix ^= delta;
            } else {
                y += y * x;
            }
            builder = builder.append(ch);
            // Cuts when bits 1 and 2 of rotateLeft(x, 13) ^ mix ^ y are both clear.
            if (((Integer.rotateLeft(x, 13) ^ mix ^ y) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    public int mixHashed(int value) {
        // A new Hasher is created on each call. Its mixShifted of value, not value itself, feeds the mix
        // along with state.
        int hashed = new Hasher().mixShifted(value);
        int mixed = state ^ hashed;
        int bitCount = Integer.bitCount(mixed);
        int x = 626354698;
        int y = bitCount ^ 0x25556a0a;
        int t;
        if ((Integer.bitCount(hashed) ^ y) == mixed) {
            t = mixed - ((y + y) * 421 - Integer.rotateLeft(y, mixed & 0x1f));
            x = 626354698 - (y - y);
        } else {
            t = mixed - ((state ^ mixed) + (hashed ^ y));
        }
        // t ^ t is zero, so u starts as x.
        int u = x + (t ^ t);
        int w = y << (t & 0x1f) ^ y;
        int z = w ^ (u * w ^ u + t);
        for (int round = 0; round < 2; round++) {
            // The else branch runs only when the shift is 0 (state's low five bits all zero) or u
            // is 0; any other u changes under a non-zero unsigned shift.
            if (u >>> (state & 0x1f) != u) {
                t ^= t << (u & 0x1f) ^ ((u | z) ^ u & 0x3c7);
            } else {
                u ^= Integer.rotateLeft(t, z & 0x1f);
            }
        }
        // Groups as t ^ (rotateLeft(state * t, 8) - z).
        return t ^ Integer.rotateLeft(state * t, 8) - z;
    }

    /**
     * Mixes one int with state without any input loop; the three rounds change only t.
     */
    public int mixReversed(int value) {
        int mixed = value ^ state;
        int y = Integer.reverseBytes(mixed) ^ 0x25556a54;
        int t = mixed - ((state | y) ^ y & 0x68);
        // y - y is zero, so u equals y.
        int u = y ^ y - y;
        for (int round = 0; round < 3; round++) {
            // t ^ t is zero, so the test is t <= 0: a non-positive t subtracts its own reversal
            // XOR a constant, and a positive t subtracts reverse(state) ^ t.
            t -= (t ^ t) >= t ? Integer.reverse(t) ^ 0x25556a54 : Integer.reverse(state) ^ t;
        }
        int w = u ^ (Integer.bitCount(u) ^ t ^ (u + 626354772) * 11);
        int z = w + (Integer.highestOneBit(w) ^ 0x25556a54);
        // Minus binds before ^: t ^ (rotateLeft(626354772, 30) - z).
        return t ^ Integer.rotateLeft(626354772, 30) - z;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor, a multiplier from 1 to 128 over a
     * divisor |x| + 1 of at least 1. Each value keeps its sign, zero stays zero, NaN stays NaN and
     * infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.state;
        int x = Integer.bitCount(mix) ^ 0x2555686f;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; idx < count; idx++) {
            // Only the low 32 bits of the IEEE 754 pattern survive the int cast, so the sign,
            // exponent and top mantissa bits do not reach the mixing.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = mix + (Integer.reverseBytes(626354287) ^ 0x2555686f) ^ (x >>> (x & 0x1f) ^ 0x9a506021);
            mix = (Integer.lowestOneBit(this.state) ^ 0x2555686f) + (t + 626354287) * 207;
            // (x >>> 15) & 3 picks one of four updates; the input bits enter only in branches 0
            // and 3.
            int branch = x >>> 15 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (this.state + mix) * 89;
                        } else {
                            x += 0x2555686f ^ bits;
                        }
                    } else {
                        mix = Integer.rotateRight(mix, 15) + (626354287 >>> (mix & 0x1f)) ^ mix;
                    }
                } else {
                    x = mix * 626354287 ^ x;
                }
            } else {
                x -= (bits + 626354287) * 421;
            }
            // Casting x to double before Math.abs avoids the int overflow at Integer.MIN_VALUE.
            // Example: with a masked term of 0 and x of 0, the value is multiplied by 1 and
            // divided by 1, so it comes back unchanged.
            result[idx] = values[idx] * (((Integer.rotateLeft(626354287, 18) - x ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long. Null rows are skipped and each row
     * uses its own capped width, so rows of different lengths are handled; within a row, columns
     * are read from right to left.
     */
    public long hashMatrix(int[][] rows) {
        int mix = this.state;
        int reverse = Integer.reverse(mix);
        int x = 626354382;
        int y = reverse ^ 0x255568ce;
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    // Groups as (mix - cell) ^ x, where the cell is rows[r][width - 1 - c], the
                    // rightmost capped column first.
                    x = mix - rows[r][width - 1 - c] ^ x;
                    int round = 4;
                    int current;
                    // Four passes; y, mix and current change in each one, and current keeps the
                    // state read in the last pass for the step after the loop.
                    do {
                        y -= x + mix;
                        int t = y * mix;
                        current = this.state;
                        mix ^= t + (x + current);
                    } while (--round > 0);
                    mix = (mix ^ y - x + (x ^ current) ^ current) + ((y | x) ^ y & 0x2a3);
                }
            }
        }
        // High half (rotateLeft(x, 7) - y) ^ mix, low half x zero-extended.
        return (long) (Integer.rotateLeft(x, 7) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Running totals like prefixSums, with a three-way branch per element chosen from state * y.
     */
    public long[] prefixSumsBranched(int[] values) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int x = 626354002;
        int y = bitCount ^ 0x25556752;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (; idx < count; idx++) {
            int value = values[idx];
            int t = mix ^ x;
            int current = this.state;
            int u = (t | current) ^ t & 0x220;
            int w = t - (y - u + ((y | u) ^ y & 0x229));
            // The low five bits of value pick the shift of y; minus binds before ^, so mix = w ^
            // ((y << shift) - (w - y)).
            mix = w ^ (y << (value & 0x1f)) - (w - y);
            x = u + ((mix | mix) ^ mix & 0x78);
            // Branch 0 mixes value into mix again, 1 rewrites x, and 2 or 3 scale mix.
            int branch = current * y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= (mix + mix) * 333;
                } else {
                    x = mix - x ^ (y + y) * 815 ^ x;
                }
            } else {
                mix = (mix ^ value) - (mix ^ y);
            }
            // High half rotateLeft(x, 4) ^ mix ^ y, low half x.
            total += (long) (Integer.rotateLeft(x, 4) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
            sums[idx] = total;
        }
        return sums;
    }
}
