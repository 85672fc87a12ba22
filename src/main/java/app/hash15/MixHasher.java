/*
 * Derives deterministic mixed values from ints, int pairs, strings, int, double and byte arrays,
 * string arrays and string maps, and every method reads the public seed field alongside its own
 * local constants. Each method keeps its own local registers (usually state, acc and key) and
 * updates them once per element in a fixed order; most outputs come from a final rotate, add or
 * subtract, and XOR of those registers. No method writes seed or shares any other state, so calls
 * can run in any order. While seed stays the same, repeated calls give equal results, except that
 * mixTransformed also depends on IntTransformer. The four pair hashes end in a Euclid loop, the
 * two sorters end in a selection sort, and the counting, grouping and splitting methods build
 * collections in insertion order.
 */
package app.hash15;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import transform.IntTransformer;

/**
 * Deterministic mixing routines keyed by {@link #seed}; array and string inputs
 * are truncated to fixed maximum lengths before mixing.
 */
public final class MixHasher {

    /**
     * Read at call time by every method, so assigning a new value changes all later results, while
     * no method assigns it. Many places use seed & 0x1f as a shift or rotate distance, so only its
     * low five bits matter there.
     */
    public int seed = 463545;
    public final long baseKey;

    public MixHasher() {
        baseKey = 965115887L;
    }

    public int scramble(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0x39868196;
        // The two key terms cancel, so diff equals mixed + value - 965116310, with int overflow
        // wrapping.
        int diff = mixed - (key - value - (key - 965116310));
        int shifted = diff ^ key << (diff & 0x1f);
        // << binds tighter than ^, so shifted above is diff XOR (key shifted left by the low five
        // bits of diff). Here seed + shifted is formed first and then XORed with key and with the
        // parenthesised term, in which & binds before the inner ^.
        return seed + shifted ^ key ^ (shifted ^ Integer.rotateLeft(965116310 + (value * 965116310 - ((shifted | key) ^ shifted & 0x71)), 6));
    }

    /**
     * Returns eight counters filled from at most the first 64 characters, visited from the 64th
     * (or last) back to the first. For a 100-character string, characters 63 down to 0 are read
     * and the rest are ignored. Each visited character adds 1 to 4 to one bucket, so for n visited
     * characters the bucket sum lies between n and 4n. Null and empty input both give eight zeros.
     */
    public int[] charBuckets(String input) {
        int state = seed;
        Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[8];
        int acc = 965115998;
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            // zero is always 0 and mixed therefore equals state, so branch takes two bits of state
            // starting at bit seed & 0x1f and has a value from 0 to 3.
            int zero = acc - acc;
            int mixed = (state ^ zero) - (state - state);
            int current = seed;
            int branch = mixed >>> (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += (current + acc) * 195;
                        } else {
                            // Simplifies to acc = -ch, because acc + acc - (acc - ch) is acc + ch.
                            acc -= acc + acc - (acc - ch);
                        }
                    } else {
                        acc += zero - Integer.rotateRight(acc, current & 0x1f);
                    }
                } else {
                    state = (mixed >>> (state & 0x1f)) + acc * ch;
                }
            } else {
                state -= (acc ^ ch) + mixed * ch;
            }
            // acc becomes 2 * acc - state; the following test then holds unless acc is exactly
            // twice the character code.
            acc += acc - state - (acc - acc);
            if (acc - ch != ch) {
                state += (seed + state) * 677;
                acc = mixed >> (mixed & 0x1f);
            } else {
                mixed ^= state - acc;
            }
            // - binds tighter than ^. Masking with 0x7fffffff clears the sign bit before % 8, so
            // the index is 0 to 7 even when the mix is negative, and the increment (mixed & 3) + 1
            // is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 24) - mixed ^ state) & 0x7fffffff) % 8] += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes the pair into offset, high, low and tail, then runs Euclid's algorithm on |first| +
     * (tail & 0xff) + 1 and |second| + (high & 0xff) + 1, and XORs the gcd with a final int mix.
     * Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of leaving
     * it negative. The +1 makes both operands at least 1, so the loop ends with a gcd of at least
     * 1.
     */
    public long pairHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 965116707;
        int key = bitCount ^ 0x39868323;
        // Simplifies to first + key + mixed, wrapping on overflow.
        int offset = key - (key - first - (key + mixed));
        int rounds = 1;
        // rounds starts at 1, so the body runs exactly once, with remaining 0.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // + binds tighter than ^ and the two copies of mixed cancel, so mixed becomes first ^
            // (mixed + acc), using acc before the next line changes it.
            mixed ^= mixed ^ first ^ mixed + acc;
            // With remaining 0 the old acc cancels out, and acc becomes -172 * offset, wrapping on
            // overflow.
            acc -= (offset + remaining) * 173 - (offset - acc);
            rounds = remaining;
        }
        int high = acc + ((offset ^ offset) - (acc ^ first));
        int delta = high - offset;
        int low = mixed + (delta - ((offset | first) ^ offset & 0x25d));
        int shift = low & 0x1f;
        int adjust;
        // Signed comparison. When low >>> shift is below offset, high is raised first and adjust
        // reads the new high; otherwise high keeps its value from above.
        if (low >>> shift < offset) {
            high += delta ^ offset >>> shift;
            adjust = ((low | offset) ^ low & 0x11b) + (high ^ offset);
        } else {
            adjust = (high | offset) ^ high & 0x19c;
        }
        int tail = low - adjust;
        // For example, first 4 with tail & 0xff of 0 and second 6 with high & 0xff of 1 give x = 5
        // and y = 8, whose gcd is 1.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The gcd is below 2^32, so the upper 32 bits of the result come only from
                // sign-extending the int mix and are either all zeros or all ones.
                return previous ^ (tail ^ Integer.rotateLeft(high, 20) ^ offset);
            }
            y = previous % x;
        }
    }

    /**
     * Counts at most the first 32 strings under labels made of the trimmed string (empty for null)
     * plus a lowercase hex suffix from 0 to 1f, in first-seen order. The hash comes from the
     * untrimmed value, so " a" and "a" can get different suffixes. Labels are plain
     * concatenations, so "a" with suffix 10 and "a1" with suffix 0 both give "a10" and share one
     * count.
     */
    public Map<String, Integer> countOccurrences(String[] strings) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 965116346;
        int key = reverseBytes ^ 0x398681ba;
        // A null array gives a count of 0 and therefore an empty map.
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = strings[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int step = key + (state + key - (key + acc));
            state = (state ^ step * state) - (step * acc + (Integer.highestOneBit(hash) ^ acc));
            int rounds = 3;
            // acc depends only on state and hash, and neither changes inside this loop, so each of
            // the three rounds stores the same value.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = state * hash - ((state | state) ^ state & 0x10a);
                rounds = remaining;
            }
            key = step + (Integer.lowestOneBit(seed) ^ acc ^ (step + acc) * 523);
            String raw = strings[index];
            // toHexString of a value from 0 to 31 gives "0" to "f" or "10" to "1f", so the suffix
            // is one or two lowercase characters.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ key) & 0x1f);
            // previous is null the first time a label appears, which gives a count of 1. Otherwise
            // the stored count is incremented, and put replaces it without moving the label in the
            // LinkedHashMap order.
            Integer previous = counts.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Produces one character for each of at most 64 input characters, walking them from last to
     * first, so output position 0 corresponds to input index length - 1. Each output character is
     * the low six bits of a mix plus 32, so it lies between space (32) and underscore (95). Null
     * or empty input gives an empty string.
     */
    public String encodeText(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 965116329;
        int key = reverseBytes ^ 0x398681a9;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            // key - key is 0, so step equals acc.
            int step = acc - (key - key);
            state ^= (seed | step) ^ step & 0x385;
            key ^= step + ch - (Integer.reverseBytes(step) ^ step);
            acc = step ^ (key + state) * 983 - state * state;
            for (int round = 0; round < 3; round++) {
                // The condition reads only acc and state, which this loop does not change, so all
                // three rounds take the same arm. Only the second arm reads round and key.
                key -= Integer.rotateLeft(acc, state & 0x1f) == 6 ? (state >>> (acc & 0x1f)) - ((acc | ch) ^ acc & 0x205)
                        : (acc >>> (key & 0x1f)) + (acc + round) * 417;
            }
            builder.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Copies each entry into a new LinkedHashMap in the source map's iteration order. Each key is
     * renamed to prefix + key + an unsigned hex suffix of one to eight digits mixed from the
     * running registers. A null map gives an empty map, a null prefix counts as empty, and
     * String.valueOf turns a null key or value into the text "null". If two entries reach the same
     * new key, the later value replaces the earlier one in its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 965116345;
        int key = reverseBytes ^ 0x398681b9;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int limit = acc - (Integer.highestOneBit(hashCode) ^ key ^ key - state);
            // The shift is arithmetic, so a negative key adds a negative amount to state.
            state += key >> (hashCode & 0x1f);
            int round = 4;
            // The do-while runs four times, with round 4, 3, 2 and 1. Each pass picks its arm by
            // comparing state rotated right by round against limit, and state is not changed
            // inside the loop.
            do {
                if (Integer.rotateRight(state, round & 0x1f) <= limit) {
                    int current = seed;
                    key += state + current + (current + key) * 913;
                } else {
                    key = state - round;
                }
            } while (--round > 0);
            acc = Integer.rotateLeft(key, (limit ^ (key >> (limit & 0x1f)) - (state - limit)) & 0x1f);
            // toHexString reads the mix as unsigned, so a negative mix always yields eight hex
            // digits.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 22) + key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps one int to another with fixed arithmetic on seed ^ value. value also sets the rotate
     * distance value & 0x1f inside the loop.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int key = 0x3986836c ^ Integer.reverseBytes(mixed);
        int diff = key - seed;
        int acc = mixed + (mixed * key ^ (key + mixed) * 887);
        int state = key ^ (Integer.bitCount(diff) ^ acc ^ Integer.rotateRight(acc, diff & 0x1f));
        int round = 2;
        do {
            // The multiplication wraps, so this test follows the overflowed product rather than
            // the mathematical one.
            if ((acc + state) * 927 <= state) {
                state -= Integer.rotateLeft(acc, value & 0x1f);
            } else {
                // The two diff terms cancel, so this arm sets diff to acc with its bytes reversed.
                // acc does not change in the loop, so a second pass through this arm gives the
                // same diff.
                diff ^= Integer.reverseBytes(acc) ^ diff;
            }
        } while (--round > 0);
        return Integer.rotateLeft(diff, 22) ^ acc ^ state;
    }

    /**
     * Builds key, acc, low, tail and product from first ^ second ^ seed. Then it XORs the gcd of
     * |first| + (tail & 0xff) + 1 and |second| + (product & 0xff) + 1 with an int mix
     * sign-extended to long.
     */
    public long combineHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = Integer.bitCount(mixed) ^ 0x3986819a;
        int acc = 0x3986819a ^ mixed + mixed - ((seed | 0x3986819a) ^ 0x112);
        Integer.rotateRight(key, mixed & 0x1f);
        int round = 4;
        int low;
        do {
            // key is not changed in this loop, so low is the same every round: the negation of key
            // with bits 0x1c4 cleared. Only acc changes across the four rounds, lowered each time
            // by key >>> (key & 0x1f).
            low = acc - acc - ((key | key) ^ key & 0x1c4);
            acc -= key >>> (key & 0x1f);
        } while (--round > 0);
        int tail = low + key ^ low;
        int product = acc * key;
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (product & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // + binds tighter than ^, so key is added to the rotated product before the XOR
                // with tail.
                return previous ^ (tail ^ Integer.rotateLeft(product, 11) + key);
            }
            y = previous % x;
        }
    }

    /**
     * Reads at most 16 rows and at most 16 cells of each row in row-major order, skipping null
     * rows, and folds each cell into state, acc and key. The result packs (rotateLeft(acc, 20) -
     * key) ^ state into the upper 32 bits and acc into the lower 32. A null or empty matrix
     * returns that packing of the starting registers.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 965116854;
        int key = bitCount ^ 0x398683b6;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int c = 0; c < columns; c++) {
                    int cell = matrix[r][c];
                    int step = key + ((Integer.bitCount(state) ^ key) + (state ^ acc));
                    // step minus (step with its lowest set bit cleared) leaves only that lowest
                    // set bit, so key becomes Integer.lowestOneBit(step), which is 0 when step is
                    // 0.
                    key = step - (Integer.lowestOneBit(step) ^ step);
                    int branch = acc + acc & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                int doubled = acc | acc;
                                key += doubled ^ acc & 0x369 ^ (acc & 0x2d2 ^ doubled);
                            } else {
                                state -= state + acc ^ ((key | cell) ^ key & 0x12a);
                            }
                        } else {
                            state += acc * key - ((state | key) ^ state & 0x16f);
                        }
                    } else {
                        state ^= state * key;
                    }
                    // The comparison is signed, so a cell of Integer.MIN_VALUE never takes the
                    // first arm.
                    if ((acc ^ key) < cell) {
                        int shifted = state - (state >>> (cell & 0x1f) ^ (key ^ key));
                        state = shifted & 0x1b ^ (shifted | shifted);
                    } else {
                        acc ^= Integer.reverse(state);
                    }
                    acc += key * key;
                }
            }
        }
        // The cast comes before the shift, so the upper mix lands in bits 32 to 63. Masking acc
        // with 0xffffffffL stops its sign from filling the upper half.
        return (long) (Integer.rotateLeft(acc, 20) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns a new array for at most the first 32 values, each multiplied by a factor from 1 to
     * 128 and divided by |key| + 1. The divisor is at least 1, so there is never a division by
     * zero. NaN, infinities and signed zeros keep their kind and sign. The multiplication happens
     * first, so a finite value near Double.MAX_VALUE can become infinite. Null input gives an
     * empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 965116061;
        int key = reverseBytes ^ 0x3986809d;
        int index = 0;
        int length;
        if (arr == null) {
            length = 0;
        } else {
            length = Math.min(arr.length, 32);
        }
        double[] out = new double[length];
        for (; index < length; index++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
            // differ only in their upper 32 bits give equal bits.
            int bits = (int) Double.doubleToLongBits(arr[index]);
            key = (Integer.reverse(state) ^ acc) + key * state;
            int step = state ^ (key ^ state);
            state = step ^ (Integer.bitCount(acc) ^ step ^ (step ^ key));
            int branch = (key ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key += Integer.rotateLeft(key, state & 0x1f) + (state - acc);
                        } else {
                            key -= key - bits ^ state << (key & 0x1f);
                        }
                    } else {
                        state += (acc | key) ^ acc & 0x33c;
                    }
                } else {
                    acc = (acc + acc) * 201;
                }
            } else {
                key = acc + key + seed * key ^ key;
            }
            // Casting key to double before Math.abs maps Integer.MIN_VALUE to 2147483648.0, which
            // keeps the divisor positive. For example, a masked mix of 0 and a key of 0 multiply
            // by 1.0 and divide by 1.0, so the value comes back unchanged.
            out[index] = arr[index] * (((Integer.rotateLeft(acc, 10) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns running totals for at most the first 32 ints. Each step subtracts a packed 64-bit
     * mix from total, and out[i] holds the total after element i, so out[0] is minus the first
     * packed value. Long arithmetic wraps silently, and null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 965116543;
        int key = bitCount ^ 0x3986827f;
        int index = 0;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        long[] out = new long[length];
        long total = 0L;
        for (; index < length; index++) {
            int value = in[index];
            // acc ^ acc is 0, so state becomes the negation of state ^ acc.
            state = (acc ^ acc) - (state ^ acc);
            int mix = key + (Integer.reverse(seed) ^ key ^ (key ^ key));
            int round = 2;
            do {
                mix -= (state | value) ^ state & 0x151;
                state += acc - seed;
            } while (--round > 0);
            acc += state ^ value;
            key = mix + (mix + mix - state * acc);
            // Parsed as (acc & 0xffffffffL) ^ (the long shifted left by 32), so acc fills the
            // lower 32 bits as unsigned and the other mix fills the upper 32.
            total -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 16) - key ^ state) << 32;
            out[index] = total;
        }
        return out;
    }

    /**
     * Maps at most the first 32 inputs to mixed ints, one per position, and then sorts those mixed
     * values rather than the originals. The output is ascending, or descending when the flag is
     * set. Null input gives an empty array.
     */
    public int[] sortWithOrder(int[] in, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 965116064;
        int key = reverseBytes ^ 0x398680a0;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int value = in[index];
            int mix = key ^ ((key | value) ^ key & 0x38) + (state ^ state);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                // The product wraps. The test fails only when state * seed equals state after
                // overflow, for example when state is 0.
                if (state * current != state) {
                    acc ^= current ^ acc ^ (acc ^ value);
                } else {
                    mix += mix - state + (state + mix) * 659;
                }
                rounds = remaining;
            }
            int shift = acc & 0x1f;
            state ^= (mix + acc) * 327 - (acc >> shift);
            int rotateLeft = Integer.rotateLeft(state, shift);
            key = rotateLeft - (value * state ^ (Integer.bitCount(seed) ^ rotateLeft));
            out[index] = Integer.rotateLeft(acc, 27) - key ^ state;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < length; start++) {
            int idx = start;
            for (int scan = start + 1; scan < length; scan++) {
                // The comparisons are strict, so the first of several equal values stays the pick.
                // Each pass moves the minimum (or maximum) of the unsorted tail to position start,
                // and the swap does nothing when idx equals start. At 32 elements this takes 496
                // comparisons.
                boolean better = descending ? out[scan] > out[idx] : out[scan] < out[idx];
                if (better) idx = scan;
            }
            int t = out[start];
            out[start] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Uses the same output rule as scaleDoubles, a factor of 1 to 128 over |key| + 1. Each
     * element's mix reads the low 32 bits of the double, and key is reset to 2 * acc before the
     * output is formed.
     */
    public double[] mixDoubles(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 965116527;
        int key = bitCount ^ 0x3986826f;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        double[] out = new double[length];
        for (int index = 0; index < length; index++) {
            // >> binds tighter than ^, so ((bits + acc) * 85) ^ (key >> (acc & 0x1f)) is added to
            // key.
            int mix = key + (((int) Double.doubleToLongBits(in[index]) + acc) * 85 ^ key >> (acc & 0x1f));
            for (int round = 0; round < 4; round++) {
                // Four XORs with acc arithmetically shifted right by the same distance seed &
                // 0x1f. When that distance is 0, the first pass XORs acc with itself and acc
                // becomes 0.
                acc ^= acc >> (seed & 0x1f);
            }
            state += Integer.reverseBytes(mix) ^ state;
            key = acc + acc;
            out[index] = in[index] * (((Integer.rotateLeft(acc, 6) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Scales each value like the other double methods. Each element goes through two rounds that
     * either lower state using the element's low 32 bits or reset key to seed + acc, and
     * afterwards acc is reset to seed + key.
     */
    public double[] transformDoubles(double[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 965115920;
        int key = reverseBytes ^ 0x39868010;
        int index = 0;
        int length;
        if (in == null) {
            length = 0;
        } else {
            length = Math.min(in.length, 32);
        }
        double[] out = new double[length];
        for (; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(in[index]);
            key += key >> (state & 0x1f);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The subtraction can wrap, so for large key and acc this test follows the wrapped
                // difference; with acc 0 it always holds.
                if (key - acc <= key) {
                    state -= Integer.rotateLeft(state, acc & 0x1f) ^ (acc + bits) * 849;
                } else {
                    key = seed + acc;
                }
                rounds = remaining;
            }
            acc = seed + key;
            out[index] = in[index] * (((Integer.rotateLeft(acc, 23) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, bound)) packed longs, so a negative bound gives an empty list and a
     * bound of 100 gives 64 entries. bound also enters mixed and key, so two bounds that give the
     * same count can still give different values.
     */
    public List<Long> generateLongs(int bound) {
        int mixed = seed ^ bound;
        int key = 0x3986805a ^ Integer.reverseBytes(mixed);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, bound));
        for (int index = 0; index < n; index++) {
            // value starts at key * index, so for index 0 it starts at 0.
            int value = key * index;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // mixed ^ mixed is 0, so value stays unchanged here. Only mixed moves, by value
                // rotated right by 2, 1 and then 0 bits over the three rounds.
                value -= mixed ^ mixed;
                mixed += Integer.rotateRight(value, remaining & 0x1f);
                rounds = remaining;
            }
            key = key + value - Integer.rotateLeft(value, seed & 0x1f);
            int branch = 3 & ((value | mixed) ^ value & 0x7e);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        value = (mixed + key) * 929;
                    } else {
                        value ^= (key + mixed) * 49;
                    }
                } else {
                    mixed ^= (key | key) ^ key & 0x362;
                }
            } else {
                mixed += key << (value & 0x1f);
            }
            // Packs (rotateLeft(value, 21) - key) ^ mixed into the upper 32 bits and value, masked
            // as unsigned, into the lower 32.
            out.add(Long.valueOf((long) (Integer.rotateLeft(value, 21) - key ^ mixed) << 32 ^ value & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes the pair into one int. Two rounds alternately lower state and recompute acc, then four
     * steps fold state into acc.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        Integer.reverseBytes(mixed);
        int shift = mixed & 0x1f;
        // mixed is shifted left by its own low five bits; for mixed = 33 the shift is 1 and acc is
        // 66.
        int acc = mixed << shift;
        int state = 965116341 - (first + acc) * 397;
        int round = 2;
        do {
            state -= Integer.rotateRight(acc, shift);
            acc = (mixed + state) * 423;
        } while (--round > 0);
        for (int step = 0; step < 4; step++) {
            // - binds tighter than << and << tighter than ^, so each step adds (state << (seed &
            // 0x1f)) ^ (acc - state) to acc.
            acc += state << (seed & 0x1f) ^ acc - state;
        }
        return Integer.highestOneBit(state) ^ acc ^ Integer.rotateLeft(state, 19) + acc;
    }

    /**
     * Scans at most the first 32 elements, advancing mixed, state and acc once per element. It
     * returns the largest index whose derived value equals key, or -1 when none does or the array
     * is null or empty. Each later match overwrites res, so only the last one is returned.
     */
    public int findLastMatch(int[] haystack, int key) {
        int mixed = seed ^ key;
        int reverse = Integer.reverse(mixed);
        int acc = 965116113;
        int state = reverse ^ 0x398680d1;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            // mixed ^ mixed is 0, so this test holds only when mixed is 0.
            if ((mixed ^ mixed) == mixed) {
                acc = acc + ((acc ^ mixed) - (Integer.bitCount(seed) ^ state)) ^ mixed + mixed;
            } else {
                state ^= acc << (seed & 0x1f);
            }
            state -= mixed * state - (acc ^ v);
            acc = acc + (Integer.rotateLeft(mixed, seed & 0x1f) ^ (Integer.bitCount(seed) ^ state))
                    - (mixed * mixed + (Integer.reverse(v) ^ mixed));
            mixed -= state + state;
            if ((Integer.rotateLeft(acc, 28) - state ^ mixed) == key) res = i;
        }
        return res;
    }

    /**
     * Returns one mixed int for each of at most the first 32 elements, and null gives an empty
     * array. key never changes, and the element enters only through the rotate distance value &
     * 0x1f at folded. So the whole output depends only on the low five bits of each element; for
     * example, arrays holding 1 and 33 give equal results.
     */
    public int[] mixArray(int[] xs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 965116024;
        int key = bitCount ^ 0x39868078;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = xs[i];
            int mix = state - Integer.rotateRight(state, state & 0x1f);
            int[] parts = new int[2];
            parts[0] = acc - key;
            int shift = key & 0x1f;
            parts[1] = Integer.rotateLeft(key, shift);
            // mix - (mix - p) is p, so each pass sets mix to parts[part], and mix leaves the loop
            // equal to parts[1], the rotated key.
            for (int part = 0; part < 2; part++) {
                mix -= mix - parts[part];
            }
            int round = 4;
            do {
                if (mix >> shift != 7) {
                    acc *= mix;
                } else {
                    mix <<= seed & 0x1f;
                }
            } while (--round > 0);
            int folded = mix ^ Integer.rotateRight(mix, value & 0x1f);
            acc -= (acc << (folded & 0x1f)) - folded * key;
            state = folded - (key + folded) * 61;
            out[i] = Integer.rotateLeft(acc, 14) + key ^ state;
        }
        return out;
    }

    /**
     * Passes value through a new IntTransformer and mixes the returned int with seed. A signed
     * comparison of mixed >>> shift against base picks one of two paths; one path sets state and
     * replaces key, the other sets state only. Both paths then end in the same final fold.
     */
    public int mixTransformed(int value) {
        int transformed = new IntTransformer().transform(value);
        int mixed = seed ^ transformed;
        int key = Integer.bitCount(mixed) ^ 0x3986822a;
        int base = 965116458 + ((Integer.highestOneBit(seed) ^ 0x3986822a) - (key + key));
        int shift = mixed & 0x1f;
        int state;
        if (mixed >>> shift < base) {
            int rotateLeft = Integer.rotateLeft(base, shift);
            int current = seed;
            state = rotateLeft - (base + current) * 477;
            key = (mixed >> (transformed & 0x1f)) + (state - current);
        } else {
            state = base - (seed ^ key ^ Integer.rotateLeft(key, transformed & 0x1f));
        }
        int acc = key ^ (Integer.highestOneBit(seed) ^ mixed) - (seed ^ mixed);
        int step = transformed + mixed ^ state;
        int folded = step ^ (Integer.lowestOneBit(mixed) ^ acc ^ step - mixed);
        return Integer.rotateLeft(folded + (((seed | acc) ^ acc & 0x228) + acc * folded), 14) + acc ^ mixed;
    }

    /**
     * Walks at most the first 32 values from the last of them back to the first, puts each into
     * one of 11 buckets keyed 0 to 10, and stores v ^ key rather than v. Buckets appear in the
     * order they are first used, lists keep visiting order, and empty buckets get no entry. Null
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int state = seed;
        int key = 0x398681d1 ^ Integer.reverseBytes(state);
        int n;
        if (nums == null) {
            n = 0;
        } else {
            n = Math.min(nums.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // With n capped at 32, an array of 40 values is read from index 31 down to 0.
            int v = nums[n - 1 - i];
            int mix = (state + v) * 83 ^ (state ^ key);
            key ^= state * v ^ state - key;
            int acc = mix - (mix + key) * 625 ^ key - seed;
            Integer.reverseBytes(acc);
            Integer.bitCount(key);
            for (int round = 0; round < 4; round++) {
                // Four doublings with state added each time, so acc ends as 16 * acc + 15 * state,
                // wrapping on overflow.
                acc += acc + state;
            }
            // Clearing the sign bit before % 11 keeps the bucket between 0 and 10.
            int bucket = ((Integer.rotateLeft(acc, 14) + key ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            // key here is the value just updated for this element, so stored entries are not the
            // original inputs.
            list.add(Integer.valueOf(v ^ key));
        }
        return buckets;
    }

    /**
     * Hashes at most the first 64 characters of word, read from the 64th (or last) back to the
     * first, together with code. A null word is treated as empty, and then the result depends only
     * on code and seed.
     */
    public int hashString(String word, int code) {
        int mixed = code ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 965116206;
        int key = bitCount ^ 0x3986812e;
        if (word == null) {
            word = "";
        }
        int len = Math.min(word.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = word.charAt(len - 1 - i);
            int step = mixed + Integer.rotateLeft(key ^ key - seed - ((c | acc) ^ acc & 0x32c), acc & 0x1f);
            for (int j = 0; j < 2; j++) {
                Integer.rotateLeft(acc, seed & 0x1f);
            }
            key = Integer.rotateRight(acc, step & 0x1f);
            // step ^ step is 0 and - binds tighter than ^, so acc becomes 2 * acc - key.
            acc -= step ^ step ^ key - acc;
            mixed = step + (step * step ^ key + step);
        }
        return Integer.rotateLeft(acc, 22) ^ mixed ^ key;
    }

    /**
     * Unlike encodeText, reads the first 64 characters in forward order, so output position i
     * corresponds to input index i. Each output character lies between 32 and 95.
     */
    public String encodeString(String word) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 965116343;
        int key = reverse ^ 0x398681b7;
        if (word == null) {
            word = "";
        }
        int len = Math.min(word.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = word.charAt(i);
            acc -= Integer.lowestOneBit(key) ^ state;
            // selector is the low two bits of key rotated right by seed & 0x1f. Values 0 and 2
            // leave acc and state as they are at this step, 1 updates state and 3 updates acc.
            int selector = Integer.rotateRight(key, seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            int current = seed;
                            acc = (state << (current & 0x1f)) + (key - current);
                        } else {
                            int current = seed;
                            acc = (acc & 0x89 ^ (acc | current)) + Integer.rotateLeft(key, current & 0x1f);
                        }
                    }
                } else {
                    state += (key ^ state) + (key + state);
                }
            } else {
                Integer.rotateRight(acc, state & 0x1f);
            }
            int current = seed;
            key = (Integer.reverseBytes(current) ^ acc) + (acc - current);
            state = (state ^ (c + key ^ Integer.rotateRight(acc, seed & 0x1f))) * acc + (key - acc);
            sb.append((char) (((Integer.rotateLeft(acc, 12) - key ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one int for each of at most the first 32 elements. acc is carried from each element
     * into the next, so changing one input can also change later outputs.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        Integer.reverseBytes(state);
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        int acc = 965116495;
        for (int i = 0; i < len; i++) {
            int last = arr[i];
            // >> is arithmetic, so shifted keeps the sign of acc.
            int shifted = acc >> (last & 0x1f);
            for (int j = 0; j < 2; j++) {
                state = Integer.lowestOneBit(last) ^ shifted ^ ((acc | shifted) ^ acc & 0x331);
                acc ^= ((state | acc) ^ state & 0x3b4) - (acc - j);
            }
            int rounds = 3;
            do {
                state = (state ^ shifted >>> (state & 0x1f)) + (((acc | shifted) ^ acc & 0x1fb) - seed * acc);
            } while (--rounds > 0);
            int mix = shifted - (((state | last) ^ state & 0x2f1) + (acc >> (shifted & 0x1f)));
            // mix - (mix - acc) is acc, so kept equals acc, and low below is acc with its lowest
            // set bit cleared.
            int kept = mix - (mix - acc);
            int low = Integer.lowestOneBit(acc) ^ kept;
            acc += Integer.highestOneBit(last) ^ state ^ low;
            out[i] = Integer.rotateLeft(acc, 8) - kept ^ state;
        }
        return out;
    }

    /**
     * Mixes at most the first 32 values into new ints and sorts those, like sortWithOrder but with
     * a different per-element mix; the original values are not returned.
     */
    public int[] sortArray(int[] in, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 965116137;
        int key = reverseBytes ^ 0x398680e9;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int y = in[i];
            // Signed comparison, so any negative acc ^ y takes the first arm.
            if ((acc ^ y) <= 18) {
                // Simplifies to key = acc.
                key = key - (key - acc) - (acc - acc);
            } else {
                acc -= state - key ^ key >>> (key & 0x1f);
            }
            int sum = y + acc;
            int mix = sum * 217 ^ key + ((acc | acc) ^ acc & 0x256);
            int zero = acc ^ acc;
            int current = seed;
            state = zero - ((mix | current) ^ mix & 0x123) - (sum - (current + mix));
            key = mix ^ acc - mix;
            out[i] = Integer.rotateLeft(acc, 28) - key ^ state;
        }
        // selection sort, largest first when descending
        for (int ii = 0; ii < n; ii++) {
            int idx = ii;
            for (int jj = ii + 1; jj < n; jj++) {
                boolean better = descending ? out[jj] > out[idx] : out[jj] < out[idx];
                if (better) idx = jj;
            }
            int t = out[ii]; out[ii] = out[idx]; out[idx] = t;
        }
        return out;
    }

    /**
     * Mixes the pair through a two-entry table of shift distances, two key updates and a branch on
     * first, and returns one int.
     */
    public int combineWithMask(int first, int second) {
        int[] shifts = new int[2];
        int mixed = second ^ first ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0x39868373;
        // & binds tighter than ^, so this is (key | constant) ^ (key & 0x114); only its low five
        // bits are used, as a shift.
        shifts[0] = (key | 0x39868373) ^ key & 0x114;
        shifts[1] = 965116787 >>> (seed & 0x1f);
        for (int index = 0; index < 2; index++) {
            // In each of the two passes the constant is shifted left by the low five bits of one
            // table entry.
            key -= 965116787 - mixed - (965116787 << (shifts[index] & 0x1f));
        }
        int acc = mixed - (mixed + key) * 111;
        int state;
        if ((acc + acc) * 11 <= first) {
            state = acc - (0x39868373 ^ first) + (965116787 << (seed & 0x1f));
        } else {
            state = acc - first;
        }
        int same = 965116787 - (965116787 - state);
        int tail = state + ((first + state) * 953 - (seed ^ state));
        // same equals state, so this returns (rotateLeft(state, 2) + key) ^ tail.
        return Integer.rotateLeft(same, 2) + key ^ tail;
    }

    /**
     * Visits at most the first 32 values in forward order, puts each into one of six buckets keyed
     * 0 to 5, and stores v ^ key using key as it stands after that element's mixing. Buckets
     * appear in first-use order, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntoSixBuckets(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 965116012;
        int key = bitCount ^ 0x3986806c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int round = 4;
            do {
                acc ^= ((key | key) ^ key & 0x21e) - Integer.rotateLeft(key, acc & 0x1f);
                state -= seed + acc - ((acc | round) ^ acc & 0x1d1);
            } while (--round > 0);
            key -= state;
            int mix = state ^ (Integer.bitCount(v) ^ acc);
            state = mix - (((mix | mix) ^ mix & 0x1e7) - (Integer.bitCount(mix) ^ acc)) ^ key * acc - (acc + acc);
            for (int step = 0; step < 3; step++) {
                key ^= seed + state;
                state ^= Integer.reverse(acc) ^ key;
            }
            int bucket = ((Integer.rotateLeft(acc, 3) - key ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) { list = new ArrayList<>(); buckets.put(bucket, list); }
            list.add(Integer.valueOf(v ^ key));
        }
        return buckets;
    }

    /**
     * Returns one byte for each of at most the first 32 input bytes, mixed with tweak and seed.
     * Each byte is sign-extended when added, so 0xff counts as -1. The output keeps only the low
     * eight bits of each int mix, and null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int mixed = tweak ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 965116703;
        int key = bitCount ^ 0x3986831f;
        int index = 0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (; index < length; index++) {
            byte current = data[index];
            int step = Integer.rotateRight(acc, acc & 0x1f) + (mixed + current);
            // The rotate distance is the low five bits of one of two expressions, chosen by
            // whether (step | key) ^ (step & 0x225) differs from key.
            int rotateRight = Integer.rotateRight(key,
                    (((step | key) ^ step & 0x225) != key ? acc - (key ^ current) + ((step | current) ^ step & 0x2a2)
                    : acc ^ Integer.rotateRight(acc, step & 0x1f)) & 0x1f);
            acc = (seed + step) * 911 ^ rotateRight;
            mixed = step + (current + acc) * 699;
            out[index] = (byte) (Integer.rotateLeft(acc, 7) + key ^ mixed);
        }
        return out;
    }

    /**
     * Counts labels as countOccurrences does: the trimmed string, or empty for null, plus a hex
     * suffix from 0 to 1f, for at most 32 strings in first-seen order. Only the per-string mix
     * that picks the suffix differs.
     */
    public Map<String, Integer> countTaggedStrings(String[] strings) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 965116698;
        int key = bitCount ^ 0x3986831a;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = strings[index];
            int hash = value == null ? 0 : value.hashCode();
            int sum = state + (acc + state);
            int current = seed;
            int step = acc + (acc - current);
            int mix = step - ((hash ^ step) + Integer.rotateRight(step, current & 0x1f));
            int low = sum ^ Integer.lowestOneBit(sum);
            int latest = seed;
            key ^= low ^ key - latest;
            state = (Integer.reverse(latest) ^ mix) - (seed ^ key);
            int round = 2;
            // Two rounds, with round 2 and then 1. acc is overwritten each time, so only the
            // second round's acc, taken from the updated state with round 1, reaches the label.
            do {
                state -= (state + key) * 891;
                acc = (state | round) ^ state & 0x277;
            } while (--round > 0);
            String raw = strings[index];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + key ^ state) & 0x1f);
            Integer previous = counts.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into consecutive chunks, closing a
     * chunk after a character whenever bit 2 of the mix is 0. Joining the returned chunks gives
     * those characters reversed, and no chunk is empty. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 965115948;
        int key = reverseBytes ^ 0x3986802c;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char ch = input.charAt(len - 1 - j);
            int step = acc + (key >> (ch & 0x1f));
            acc = step - (state + step);
            if ((key ^ ch) != ch) {
                acc -= (seed | state) ^ state & 0x72;
                key ^= Integer.reverse(acc) ^ acc;
            } else {
                key += seed + state ^ state + key;
            }
            int product = state * acc;
            int latest = seed;
            state -= product - (acc + latest);
            // When seed & 0x1f is 2 or more, the left shift clears the two low bits, so branch is
            // 0 and the last arm runs.
            int branch = acc << (latest & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key ^= key >> (latest & 0x1f);
                } else {
                    state -= acc << (acc & 0x1f);
                }
            } else {
                acc += Integer.highestOneBit(acc) ^ key;
            }
            // append returns the same builder, so this assignment leaves current pointing at it.
            current = current.append(ch);
            if (((Integer.rotateLeft(acc, 6) - key ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the trailing characters that never reached a cut, so input that never triggers a
        // cut comes back as a single chunk.
        if (current.length() > 0) parts.add(current.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts labels made of the trimmed string, or empty for null, plus a hex suffix from 0 to 1f,
     * for at most 32 strings in first-seen order; the suffix comes from this method's own mix of
     * each string's hash.
     */
    public Map<String, Integer> countPrefixedStrings(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 965116339;
        int key = bitCount ^ 0x398681b3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String w = arr[i];
            int hash;
            if (w == null) {
                hash = 0;
            } else {
                hash = w.hashCode();
            }
            state -= (state + key) * 101 ^ acc + hash;
            for (int j = 0; j < 4; j++) {
                key ^= acc - key - Integer.rotateLeft(state, hash & 0x1f);
                // Over the four passes acc shifts right arithmetically by 0, 1, 2 and 3 bits, six
                // bits in all, with a key update before each shift.
                acc >>= j & 0x1f;
            }
            int step = acc + (Integer.lowestOneBit(seed) ^ key);
            int current = seed;
            acc = step ^ state * current + (current ^ step);
            String raw = arr[i];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ key) & 0x1f);
            Integer prev = out.get(label);
            int added = 1;
            if (prev != null) {
                added = 1 + prev.intValue();
            }
            out.put(label, added);
        }
        return out;
    }

    /**
     * Counts labels like the other counting methods, trimmed string plus a hex suffix from 0 to
     * 1f, for at most 32 strings. The mix that picks the suffix reads the hash in several places,
     * including as a shift distance.
     */
    public Map<String, Integer> countMixedStrings(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 965115896;
        int key = bitCount ^ 0x39867ff8;
        int maxN = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < maxN; idx++) {
            String w = values[idx];
            int hash;
            if (w == null) {
                hash = 0;
            } else {
                hash = w.hashCode();
            }
            int mix;
            // The left shift can overflow, so the test compares the shifted bits as a signed int;
            // when state & 0x1f is 0 it always holds.
            if (acc << (state & 0x1f) <= acc) {
                int current = seed;
                mix = acc ^ acc << (current & 0x1f);
                state += (current + mix) * 317 + (state + key);
            } else {
                mix = acc - (((acc | state) ^ acc & 0x85) - Integer.rotateRight(state, seed & 0x1f));
            }
            int current = seed;
            int step = (mix + key) * 247 + (state + (mix << (current & 0x1f)) + hash) * 25;
            int branch = (step + step) * 577 & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    mix = Integer.rotateRight(key, current & 0x1f) + (key ^ current);
                } else {
                    mix *= step;
                }
            } else {
                step ^= (current + step) * 371;
            }
            acc = mix ^ key >>> (hash & 0x1f);
            state = step - ((acc + acc) * 99 ^ (hash + step) * 351);
            String raw = values[idx];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ key) & 0x1f);
            Integer c = counts.get(label);
            if (c != null) {
                total = 1 + c.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Chunks the first 64 characters, read from last to first, like splitChunks. Here a chunk is
     * cut when the two low bits of the mix are both 0, and the result is returned as an ArrayList.
     */
    public List<String> splitChunkList(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 965116562;
        int key = reverseBytes ^ 0x39868292;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int j = 0; j < len; j++) {
            char ch = input.charAt(len - 1 - j);
            acc += state - state;
            int shift = state & 0x1f;
            int step = (acc >> shift) + Integer.rotateLeft(state, shift) + (acc - ch);
            // key - key is 0, so key is XORed with itself rotated left by its own low five bits.
            key ^= Integer.rotateLeft(key, key & 0x1f) + (key - key);
            state = (key ^ key) - Integer.rotateRight(key, key & 0x1f) + step;
            current = current.append(ch);
            if (((Integer.rotateLeft(acc, 7) + key ^ state) & 3) == 0) {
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
     * Builds running totals in the same shape as cumulativeLongs. total starts at 0, each element
     * subtracts a packed long of two int mixes, and out[i] is the total after element i.
     */
    public long[] runningLongs(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 965116158;
        int key = reverse ^ 0x398680fe;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] out = new long[length];
        long total = 0L;
        for (; index < length; index++) {
            int value = values[index];
            state -= Integer.rotateLeft(state, value & 0x1f) ^ ((acc | state) ^ acc & 0x332);
            int mix = acc + (state - key);
            Integer.highestOneBit(seed);
            key = mix + state;
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int left;
                int right;
                // (state ^ mix) == mix holds only when state is 0.
                if ((state ^ mix) == mix) {
                    left = (key | value) ^ key & 0x230;
                    right = Integer.reverseBytes(value) ^ mix;
                } else {
                    left = (key | remaining) ^ key & 0x33f;
                    right = (key + state) * 939;
                }
                mix -= left + right;
                rounds = remaining;
            }
            acc = mix ^ key - state;
            int branch = Integer.rotateRight(acc, key & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    key -= Integer.reverse(key) ^ key;
                } else {
                    state += acc - acc;
                }
            } else {
                key *= acc;
            }
            // Parsed as ((long) mix << 32) ^ (acc & 0xffffffffL), so acc fills the lower half
            // unsigned.
            total -= (long) (Integer.rotateLeft(acc, 23) + key ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Ends like the other pair hashes: the gcd of |first| + (offset & 0xff) + 1 and |second| +
     * (mix & 0xff) + 1, which is at least 1, XORed with a sign-extended int mix.
     */
    public long pairHashMixed(int first, int second) {
        int mixed = first ^ second ^ seed;
        int key = 0x398682bd ^ Integer.reverseBytes(mixed);
        int offset = mixed + 1930233210;
        int probe = Integer.reverseBytes(first) ^ key;
        int acc = -733940429;
        if (probe >= key) {
            offset -= Integer.bitCount(-733940429) ^ key;
            acc = -733940429 + ((key ^ first) + Integer.rotateRight(key, seed & 0x1f));
        } else {
            key += Integer.rotateLeft(offset, key & 0x1f) ^ (offset + first) * 77;
        }
        int mix = key + key ^ acc ^ (Integer.reverse(first) ^ offset) - (offset - offset);
        int round = 2;
        do {
            // Parsed as (mix ^ (mix & 0x1e1)) != mix, which holds when mix has any of the bits
            // 0x1e1 set; key changes in that case, otherwise mix does.
            if (((mix | mix) ^ mix & 0x1e1) != mix) {
                key ^= Integer.rotateLeft(mix, key & 0x1f) ^ key >>> (first & 0x1f);
            } else {
                mix ^= mix + round - ((offset | mix) ^ offset & 0x2b1);
            }
        } while (--round > 0);
        long x = Math.abs((long) first) + (offset & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (offset ^ Integer.rotateLeft(mix, 10) ^ key);
            }
            y = previous % x;
        }
    }

    /**
     * Scales at most the first 32 values by a factor from 1 to 128 over |key| + 1, as the other
     * double methods do. Here a signed test on (state + key) * 327 and a two-bit branch decide
     * which register each element moves.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 965116058;
        int key = reverse ^ 0x3986809a;
        int index = 0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] out = new double[length];
        for (; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int mix = acc ^ (acc ^ state);
            key = Integer.rotateLeft(key + ((Integer.bitCount(bits) ^ key) + (Integer.lowestOneBit(seed) ^ mix)), state & 0x1f);
            state = state + (state + mix) + (key * mix + ((mix | mix) ^ mix & 0x280));
            if ((state + key) * 327 <= key) {
                int current = seed;
                acc = state ^ state ^ (mix ^ current);
                state = current * acc - acc * acc;
            } else {
                acc = (mix + bits) * 617 ^ state - seed;
            }
            int shift = key & 0x1f;
            // branch is two bits of state taken at the arithmetic shift key & 0x1f, a value from 0
            // to 3.
            int branch = state >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.rotateRight(state, seed & 0x1f) - (acc + state) * 873;
                        } else {
                            // key is shifted by the same distance that picked this arm.
                            key <<= shift;
                        }
                    } else {
                        acc += acc >> (acc & 0x1f) ^ key - seed;
                    }
                } else {
                    key = (key + state) * 487 ^ (Integer.lowestOneBit(key) ^ acc);
                }
            } else {
                acc += (key ^ acc) - (Integer.lowestOneBit(bits) ^ acc);
            }
            out[index] = values[index] * (((Integer.rotateLeft(acc, 19) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Keeps the same renaming contract as prefixKeys: source iteration order, an empty result for
     * a null map, an empty prefix for null, "null" for a null key or value, and later duplicates
     * replacing earlier values. Only the mix behind the hex suffix differs.
     */
    public Map<String, String> relabelKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 965116440;
        int key = reverseBytes ^ 0x39868218;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int step = acc + (Integer.rotateRight(key, acc & 0x1f) + (state + state));
            int mix = step - (state - seed ^ step * hashCode);
            for (int round = 0; round < 2; round++) {
                state -= (key ^ hashCode) + (seed + state) * 795;
                key -= mix - state - (key - key);
            }
            int folded = key ^ Integer.rotateLeft(mix, mix & 0x1f);
            acc = mix - (folded * hashCode - (state << (folded & 0x1f)));
            key = folded + (seed + folded - (hashCode + folded) * 675);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 11) - key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the last index, among at most the first 32 elements, whose derived value equals
     * target, or -1. acc advances once per element without reading it, so acc depends only on
     * target, seed and position, and the element enters only through mix.
     */
    public int findLastHashMatch(int[] haystack, int target) {
        int acc = Integer.reverseBytes(seed ^ target) ^ 0x398680d2;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            Integer.rotateLeft(965116114, v & 0x1f);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With remaining 0 the product is 0 and the test 0 <= 0 holds, so each element
                // sets acc to (acc + seed) * 451.
                if (965116114 * remaining <= remaining) {
                    acc = (acc + seed) * 451;
                } else {
                    acc ^= Integer.bitCount(acc);
                }
                rounds = remaining;
            }
            int current = seed;
            int mix = acc - v + ((0x398680d2 | current) ^ 0x92) + (Integer.lowestOneBit(current) ^ acc ^ (seed + 965116114) * 43);
            // XORs three terms: mix - (reverseBytes(mix) ^ mix), (seed + acc) * 551, and
            // rotateLeft of the constant by 12 plus acc.
            if ((mix - (Integer.reverseBytes(mix) ^ mix) ^ (seed + acc) * 551 ^ Integer.rotateLeft(965116114, 12) + acc)
                    == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns the last index, among at most the first 32 elements, whose derived value equals
     * target, or -1 when none does or the array is null.
     */
    public int findLastMixedMatch(int[] haystack, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int acc = 965116847;
        int key = reverse ^ 0x398683af;
        int n = haystack == null ? 0 : Math.min(haystack.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = haystack[i];
            int step = acc ^ Integer.rotateLeft(mixed, seed & 0x1f);
            int keyShift = key & 0x1f;
            int diff = step - (key >>> keyShift);
            int mask = mixed & 0x20f ^ (mixed | mixed) ^ Integer.rotateRight(diff, seed & 0x1f);
            int maskShift = mask & 0x1f;
            acc = diff ^ (diff * key ^ Integer.rotateRight(key, maskShift));
            int branch = (Integer.reverseBytes(acc) ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key += key - v;
                        } else {
                            key ^= Integer.lowestOneBit(seed) ^ key;
                        }
                    } else {
                        key -= mask >> keyShift;
                    }
                } else {
                    mask -= Integer.rotateLeft(mask, maskShift) - (mask - key);
                }
            } else {
                acc ^= Integer.lowestOneBit(key) ^ mask;
            }
            // mixed is rebuilt from mask and the current element's reversed bytes, so each element
            // feeds the next element's step.
            mixed = mask ^ Integer.reverseBytes(v);
            if ((Integer.rotateLeft(acc, 26) ^ mixed ^ key) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Runs the same gcd ending on |first| + (low & 0xff) + 1 and |second| + (high & 0xff) + 1; a
     * signed test on the top bit of first decides whether key or acc is reworked first.
     */
    public long pairHashWide(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 965116222;
        int key = reverse ^ 0x3986813e;
        int offset = mixed + (seed + mixed) * 503;
        if ((Integer.highestOneBit(first) ^ 0x3986813e) >= 19) {
            int step = key - (offset + first) * 337;
            key = step + ((step | step) ^ step & 0xf8);
        } else {
            acc = 965116222 + key * first;
        }
        int mix = key + (key - first + (Integer.reverse(key) ^ offset));
        int current = seed;
        int high = acc + (mix - current - (mix << (acc & 0x1f)));
        int low = (offset & 0xc9 ^ (offset | mix)) + (Integer.lowestOneBit(current) ^ high);
        // mix - mix is 0 and + binds tighter than ^, so tail is mix ^ low ^ first.
        int tail = mix ^ (low ^ first) + (mix - mix);
        long x = Math.abs((long) first) + (low & 0xff) + 1L;
        long y = Math.abs((long) second) + (high & 0xff) + 1L;
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // - binds tighter than ^, so the int mix is low ^ (rotateLeft(high, 22) - tail),
                // sign-extended before the XOR with the gcd.
                return previous ^ (low ^ Integer.rotateLeft(high, 22) - tail);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes one int with seed. Unless the rotated mix equals 22, acc is lowered; in that case
     * mixed is replaced instead.
     */
    public int mixSingle(int x) {
        int mixed = seed ^ x;
        int key = Integer.reverse(mixed) ^ 0x398682c7;
        int acc = 965116615 - (mixed + key) * 241;
        if (Integer.rotateLeft(mixed, seed & 0x1f) != 22) {
            acc -= Integer.lowestOneBit(x) ^ mixed;
        } else {
            mixed = Integer.rotateRight(key, 1) - key * key;
        }
        // Parsed as (x | key) ^ (key & 0x32d) ^ (acc - acc) ^ key; acc - acc is 0, and same on the
        // next line equals folded.
        int folded = (x | key) ^ key & 0x32d ^ acc - acc ^ key;
        int same = folded ^ (folded ^ folded);
        return (folded + mixed) * 847 - (mixed + acc) * 321 ^ Integer.rotateLeft(acc, 18) + same;
    }

    /**
     * Mixes one int with seed. rounds starts at 1, so the loop body runs once with remaining 0,
     * and a signed test on key + mixed, which may wrap, picks whether acc or key changes.
     */
    public int mixBits(int base) {
        int mixed = seed ^ base;
        int bitCount = Integer.bitCount(mixed);
        int acc = 965115978;
        int key = bitCount ^ 0x3986804a;
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (key + mixed >= 28) {
                acc ^= (Integer.reverse(base) ^ key) - Integer.rotateRight(key, acc & 0x1f);
            } else {
                key -= Integer.rotateRight(acc, remaining & 0x1f) ^ Integer.rotateRight(mixed, acc & 0x1f);
            }
            rounds = remaining;
        }
        int folded = acc - (key >> (mixed & 0x1f));
        int zero = folded ^ folded;
        // Parsed as (folded >>> (seed & 0x1f)) ^ (mixed - ((base + key) * 563)) ^
        // rotateLeft(folded + 2 * key, 14) ^ key, since zero is 0.
        return folded >>> (seed & 0x1f) ^ mixed - ((base + key) * 563 ^ zero) ^ Integer.rotateLeft(folded + (key + key ^ zero), 14) ^ key;
    }
}
