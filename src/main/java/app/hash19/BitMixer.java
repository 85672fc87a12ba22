/*
 * Turns ints, arrays, doubles, bytes, strings, string arrays, int matrices and string maps into
 * deterministic scrambled results using wrapping 32-bit arithmetic, rotations and bit counts. Most
 * methods start local state, acc and key from the public seed field plus a fixed literal. They
 * then fold each input element into that chain, so outputs depend on read order as well as
 * content. No method assigns a field, so calls may come in any order and repeat with identical
 * results while seed is unchanged. Inputs are capped (32 array elements, 64 chars, 16x16 matrix
 * cells, 64 generated values), and null collections or strings are treated as empty.
 */
package app.hash19;

import app.mixing.IntMixer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing transforms over ints, arrays, strings and maps.
 * Every method starts from {@link #seed} and caps its input length.
 */
public final class BitMixer {

    /**
     * Read at the start of nearly every method and inside their loops; because it is public and
     * mutable, assigning it changes the later results of every method that reads it.
     */
    public int seed = 331943;
    /**
     * Set once in the constructor; mixBytes declares its own parameter named salt, which shadows
     * this field inside that method.
     */
    public final long salt;

    public BitMixer() {
        salt = 826062090L;
    }

    // Groups up to 32 values into 13 buckets keyed by the mixed state.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        // Each kept element goes into a chained mix and lands in bucket ((rotl(acc,19) + key ^
        // state) & 0x7fffffff) % 13. The mask clears the sign bit so the index is 0..12; for
        // example, a mixed value of -1 masks to 2147483647, which gives bucket 10. The TreeMap
        // returns buckets in ascending index order and omits empty ones, and null or empty input
        // returns an empty map.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 826062894;
        int key = bitCount ^ 0x313cb82e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int next;
            // Xoring acc with its highest one bit clears that top bit and leaves the lower bits,
            // which are then compared signed with key; only this branch also moves state.
            if ((Integer.highestOneBit(acc) ^ acc) <= key) {
                // Shift and rotate distances are masked with 0x1f throughout, giving 0..31, the
                // same range Java uses for int shifts.
                state -= acc >>> (seed & 0x1f);
                // & binds tighter than ^, so this is acc - ((acc | value) ^ (acc & 0x3c8)).
                next = acc - ((acc | value) ^ acc & 0x3c8);
            } else {
                next = acc ^ ((acc + acc) * 749 ^ key >> (state & 0x1f));
            }
            int[] stages = new int[4];
            key = key ^ (key ^ key) - (state - value) ^ state << (seed & 0x1f);
            acc = next ^ (Integer.reverseBytes(next) ^ state ^ (seed ^ key));
            int shift = key & 0x1f;
            stages[0] = key >> shift;
            stages[1] = Integer.rotateLeft(acc, shift);
            stages[2] = (state | acc) ^ state & 0x2d0;
            stages[3] = Integer.highestOneBit(seed) ^ key;
            // Each pass adds a stage word and also reads the acc left by the previous pass, so the
            // stage order matters to the result.
            for (int stage = 0; stage < 4; stage++) {
                acc += stages[stage] ^ key ^ acc - seed;
            }
            int bucket = ((Integer.rotateLeft(acc, 19) + key ^ state) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            // The list is created on a bucket's first hit; later values in the same bucket append
            // in input order.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is value ^ key, so two equal inputs at different positions can be
            // stored as different numbers.
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    public double[] mixDoubles(double[] values) {
        // Scales each of up to 32 values by (m + 1) / (|key| + 1), where m = (rotl(acc,16) - key ^
        // state) & 0x7f is in 0..127. The factor is always positive, so signs are kept, zero stays
        // zero, and NaN or infinity stay NaN or infinity. The result length is min(length, 32),
        // and null gives an empty array.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826062528;
        int key = reverseBytes ^ 0x313cb6c0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The narrowing cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and
            // 2.0, whose low halves are both 0, feed identical bits into state.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int current = seed;
            key ^= state + state ^ (state ^ current);
            state = (state + bits) * 755 ^ (acc + current) * 299;
            for (int round = 0; round < 4; round++) {}
            // With round starting at 3, the body runs three times (remaining 2, 1, 0), and the
            // next test of round <= 0 exits.
            int round = 3;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                state ^= state + key;
                round = remaining;
            }
            acc = (key << (key & 0x1f)) + (key >>> (seed & 0x1f));
            // Math.abs works on the value already cast to double, so key = Integer.MIN_VALUE gives
            // 2147483648.0 rather than an overflowed int. The +1.0 keeps the divisor at least 1;
            // for example, m = 0 and key = 0 return the input unchanged.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 16) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // Copies each entry into a new LinkedHashMap whose key is prefix + key text + a hex tag
        // and whose value is the value's text; String.valueOf turns a null key or value into
        // "null". The tag chains through all earlier entries in the source map's iteration order.
        // If two built keys coincide, the later put replaces the earlier one. A null map returns
        // an empty map, and a null prefix acts as "".
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826062296;
        int key = reverseBytes ^ 0x313cb5d8;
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
            // Runs four passes with remaining = 3, 2, 1, 0; each pass either folds the name's hash
            // into key or scrambles state, chosen by the signed comparison of key ^ state with
            // remaining.
            int round = 4;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                int probe = key ^ state;
                if (probe <= remaining) {
                    key = key ^ hashCode ^ acc * hashCode;
                } else {
                    state ^= probe - (acc + state) * 371;
                }
                round = remaining;
            }
            int mixed = acc - (key + acc - (acc - hashCode));
            Integer.lowestOneBit(key);
            Integer.rotateRight(state, seed & 0x1f);
            for (int step = 0; step < 3; step++) {
                // Three subtractive steps whose shift comes from state, so the amount taken from
                // mixed differs from entry to entry.
                mixed -= (mixed << (state & 0x1f)) + ((mixed | mixed) ^ mixed & 0xfb);
            }
            int folded = key ^ ((state | key) ^ state & 0x398);
            key = folded ^ folded + hashCode - (mixed - seed);
            acc = mixed - (key * hashCode - (Integer.bitCount(hashCode) ^ mixed));
            state = ((seed | key) ^ key & 0x32f) - (state ^ key);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tag has 1 to 8 characters; for example, -1 gives "ffffffff" and 0 gives "0".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ state ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int scrambleInt(int value) {
        // A new IntMixer is created on every call and its output is combined with seed; the rest
        // is a fixed four-round loop and a final fold with no per-call state kept.
        int mixed = new IntMixer().mix(value);
        int key = seed ^ mixed;
        int acc = Integer.reverseBytes(key) ^ 0x313cb8db;
        int limit = 826063067 - (acc ^ acc);
        int round = 4;
        // The decrement happens before the test, so the body runs for round 4, 3, 2, 1; each pass
        // either resets acc from limit or shrinks limit, chosen by the wrapping product (key +
        // acc) * 219.
        do {
            if ((key + acc) * 219 < limit) {
                acc = limit - seed;
            } else {
                limit -= Integer.rotateRight(limit, key & 0x1f) ^ (Integer.lowestOneBit(key) ^ limit);
            }
        } while (--round > 0);
        int folded = limit & 0x241 ^ (limit | mixed);
        int spread = folded + seed * folded - (key * mixed + acc * acc);
        return Integer.rotateLeft(spread + (Integer.highestOneBit(mixed) ^ spread ^ (seed + spread) * 205), 28) - acc ^ key;
    }

    // Reads at most 16 rows and 16 columns; null rows are skipped.
    public long checksumMatrix(int[][] matrix) {
        // Walks rows top to bottom and cells left to right, so cell order matters. Only
        // Integer.bitCount of each cell enters state, so cells 1 and 2, with one set bit each,
        // have the same effect. With no cells read, the seed-based starting acc, key and state
        // alone give the result.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 826062498;
        int key = bitCount ^ 0x313cb6a2;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int[] stages = new int[2];
                    state -= (Integer.bitCount(matrix[row][column]) ^ acc) + (key << (acc & 0x1f));
                    int mixed = key - (acc >> (key & 0x1f));
                    acc = seed ^ state;
                    stages[0] = (acc | state) ^ acc & 0x3b1;
                    stages[1] = Integer.rotateRight(state, acc & 0x1f);
                    for (int stage = 0; stage < 2; stage++) {
                        mixed += Integer.reverse(stages[stage]) ^ mixed;
                    }
                    int folded = mixed ^ acc - seed;
                    key = folded + (Integer.lowestOneBit(acc) ^ folded ^ (folded ^ acc));
                }
            }
        }
        // Packs two words: rotl(acc,30) - key ^ state shifted into the high half, and acc masked
        // with 0xffffffffL in the low half so its sign does not spread upward; & binds before the
        // final ^.
        return (long) (Integer.rotateLeft(acc, 30) - key ^ state) << 32 ^ acc & 0xffffffffL;
    }

    // Walks the text backwards and counts into 12 bins.
    public int[] charHistogram(String text) {
        // Reads the first min(length, 64) chars from last to first. Each char adds a weight (key &
        // 3) + 1, from 1 to 4, to one of 12 bins, so the bins sum to between the char count and
        // four times it. Empty or null text returns twelve zeros.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826062227;
        int key = reverseBytes ^ 0x313cb593;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[12];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int left = key - ((key | acc) ^ key & 0x262);
            int right = acc + ((state | acc) ^ state & 0xd5);
            // Subtraction binds before &, so selector is (left - c) & 3; values 2 and 3 update
            // state and value 1 updates left.
            int selector = left - c & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state -= Integer.lowestOneBit(c) ^ state ^ right * right;
                } else {
                    left ^= right >>> (seed & 0x1f);
                }
            } else {
                left += left ^ left;
            }
            int folded = right - (((seed | state) ^ state & 0x2b3) + ((left | right) ^ left & 0x288));
            key = left + (state + state ^ state << (state & 0x1f));
            acc = folded ^ key + key;
            for (int round = 0; round < 4; round++) {
                // Four rounds compare key >>> (seed & 0x1f) with state, signed; the round number
                // enters only the xor form.
                if (key >>> (seed & 0x1f) < state) {
                    state += acc - c;
                } else {
                    state ^= key - round ^ acc + key;
                }
            }
            // Masking with 0x7fffffff before % 12 keeps the index in 0..11; a mixed value of -1
            // lands in bin 7.
            bins[((Integer.rotateLeft(acc, 18) - key ^ state) & 0x7fffffff) % 12] += (key & 3) + 1;
        }
        return bins;
    }

    public long[] runningLongs(int[] values) {
        // Returns running totals: result[i] is 0 minus the packed 64-bit words for elements 0..i,
        // with long wraparound, so result[0] is the negated first word. The length is min(length,
        // 32), and null gives an empty array.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 826062580;
        int key = bitCount ^ 0x313cb6f4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int round = 4;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                // Compares the wrapping product (key + state) * 47 with key; the branch that
                // changes key also takes its rotate distance from value's low five bits.
                if ((key + state) * 47 >= key) {
                    key ^= Integer.rotateRight(state, value & 0x1f) + ((seed | acc) ^ acc & 0x1c0);
                } else {
                    state += (key | state) ^ key & 0x151;
                }
                round = remaining;
            }
            key = key + (state + state) + (((acc | state) ^ acc & 0xcf) - ((acc | value) ^ acc & 0x11f)) - (Integer.reverse(seed) ^ acc);
            acc -= (value + key) * 457;
            // The packed word carries rotl(acc,20) - key ^ state in its high half and acc's
            // unsigned bits in its low half.
            total -= (long) (Integer.rotateLeft(acc, 20) - key ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    public double[] weightDoubles(double[] values) {
        // Follows the same scaling rule as mixDoubles: input * (m + 1) / (|key| + 1), with m the
        // low seven bits of rotl(acc,24) ^ state ^ key, so the multiplier never exceeds 128.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826063015;
        int key = reverseBytes ^ 0x313cb8a7;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            state ^= acc * acc + Integer.rotateRight(acc, seed & 0x1f);
            // Each value's low five bits of its low 32 bits set the rotate distance applied to
            // acc.
            key -= Integer.rotateRight(acc, bits & 0x1f);
            acc -= (key << (key & 0x1f)) - (Integer.highestOneBit(state) ^ state);
            // state + key <= key is tested on the wrapping sum, so it differs from state <= 0
            // whenever the addition overflows.
            if (state + key <= key) {
                int folded = state - seed ^ ((acc | acc) ^ acc & 0x369);
                state = Integer.rotateLeft(folded, folded & 0x1f);
            } else {
                key -= acc + acc - (seed + key) * 499;
            }
            result[index] = values[index] * (((Integer.rotateLeft(acc, 24) ^ state ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    public int mixSingle(int value) {
        // value enters only through key = seed ^ value; the result is a fixed chain of
        // reverseBytes, highestOneBit, subtraction and rotation with no loop.
        int key = seed ^ value;
        int acc = 0x313cb886 ^ Integer.reverseBytes(key);
        Integer.reverseBytes(value);
        // 0 - (highestOneBit(acc) ^ acc) is computed before ^ key, and seed is added last.
        int mixed = (0 - (Integer.highestOneBit(acc) ^ acc) ^ key) + seed;
        // Subtraction binds before ^, so this returns mixed ^ (rotl(acc - mixed, 14) - acc).
        return mixed ^ Integer.rotateLeft(acc - mixed, 14) - acc;
    }

    public List<String> splitChunks(String text) {
        // Cuts the first min(length, 64) chars, in order, into consecutive pieces, closing a piece
        // after a char whenever the low two bits of rotl(acc,2) - key ^ state are 0. The parts
        // join back to exactly that prefix, no part is empty, and null or empty text gives an
        // empty list.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826062244;
        int key = reverseBytes ^ 0x313cb5a4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int mixed = acc ^ ((acc | acc) ^ acc & 0x1ac) - (state + c) * 755;
            int next;
            if ((mixed + mixed) * 559 < c) {
                next = state * mixed;
                mixed -= Integer.bitCount(mixed) ^ next;
            } else {
                next = key + (key - mixed);
            }
            state -= Integer.rotateRight(mixed, state & 0x1f) - ((seed | state) ^ state & 0x2c3);
            acc = mixed ^ state + state;
            key = next - (state + acc + (acc ^ state));
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 2) - key ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing piece that did not end on a boundary; the length check keeps an empty
        // final part out.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public int combine(int value, int seedArg) {
        // The result depends on value and seedArg only through this xor, so combine(a, b) equals
        // combine(b, a).
        int key = seedArg ^ value ^ seed;
        int mixed = (Integer.bitCount(key) ^ 0x313cb626) + ((Integer.bitCount(826062374) ^ 0x313cb626) - (key + key) * 851);
        int state = seed;
        int acc = 0x313cb626 ^ (mixed ^ state) + (Integer.reverse(state) ^ key);
        Integer.rotateLeft(key, value & 0x1f);
        // Subtracts the same (seed + acc) * 265 four times, since neither seed nor acc changes
        // inside the loop.
        for (int round = 0; round < 4; round++) {
            key -= (seed + acc) * 265;
        }
        int tail = key - (Integer.rotateLeft(mixed, key & 0x1f) ^ Integer.rotateRight(key, seed & 0x1f));
        return Integer.rotateLeft(acc, 9) + mixed ^ tail;
    }

    public int mixPair(int salt1, int salt2) {
        // salt1 also enters on its own through the multiplication, the additions and bitCount, so
        // swapping the two arguments generally changes the result.
        int key = salt2 ^ salt1 ^ seed;
        Integer.reverseBytes(key);
        int start = 826062787 * salt1;
        int acc = key - (((0x313cb7c3 | key) ^ 0x1c0) + (826062787 + salt1));
        int mixed = start + acc ^ (start ^ start);
        int spread = acc ^ mixed - salt1 - (mixed + acc) * 895;
        int pivot = 826062787 - (Integer.bitCount(salt1) ^ 0x313cb7c3);
        int result;
        if (pivot * pivot == 18) {
            pivot ^= Integer.reverse(seed);
            result = mixed + ((pivot >> (spread & 0x1f)) - (mixed + spread) * 579);
        } else {
            result = mixed ^ Integer.lowestOneBit(spread) ^ salt1 + spread;
        }
        // With round = 1, the body runs once; the second test sees round 0 and returns from inside
        // the loop.
        int round = 1;
        while (true) {
            int remaining = round - 1;
            if (round <= 0) {
                return Integer.rotateLeft(pivot, 21) + result ^ spread;
            }
            result -= spread - seed;
            int folded = spread ^ pivot;
            spread -= folded - folded;
            round = remaining;
        }
    }

    // Produces min(64, max(0, count)) values.
    public List<Long> generateLongs(int count) {
        // count both sets the output length and is xored into the starting key, so the first
        // element of generateLongs(3) need not match that of generateLongs(4). The clamp gives 0
        // values for -5 and 64 values for 100.
        int key = seed ^ count;
        int reverse = Integer.reverse(key);
        int acc = 826062368;
        int mixed = reverse ^ 0x313cb620;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int step = mixed ^ mixed - index;
            int next = acc - (acc ^ key ^ (seed + step) * 699);
            // The rotated step is compared signed with 1, so any result with the sign bit set
            // takes the else branch.
            if (Integer.rotateRight(step, next & 0x1f) > 1) {
                key -= Integer.rotateRight(next, step & 0x1f);
            } else {
                next += seed * key;
            }
            int[] stages = new int[2];
            acc = next + (key * key ^ next << (index & 0x1f));
            stages[0] = (seed | acc) ^ acc & 0x18b;
            stages[1] = (step | acc) ^ step & 0x63;
            for (int stage = 0; stage < 2; stage++) {
                acc ^= step >> (key & 0x1f) ^ (stages[stage] + key) * 437;
            }
            mixed = step ^ key + acc;
            // The low 32 bits of each long equal acc after this element; the high 32 bits are
            // rotl(acc,6) + mixed ^ key.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) + mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    public int[] mixIntArray(int[] values) {
        // Maps each of up to 32 ints to one int at the same position, chaining key and acc across
        // elements; acc becomes state * value, so a zero element leaves acc at 0 for the next
        // element.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826062628;
        int key = reverseBytes ^ 0x313cb724;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = seed ^ acc;
            int shift = key & 0x1f;
            int sum = acc + (base + Integer.rotateRight(acc, shift));
            Integer.reverseBytes(sum);
            Integer.highestOneBit(key);
            for (int round = 0; round < 4; round++) {
                state = Integer.rotateRight(key, shift) ^ seed + sum;
            }
            int current = seed;
            int folded = sum - (key * current + (key + key) * 365);
            key = folded >>> (folded & 0x1f);
            acc = state * value;
            // Values 2 and 3 rotate state by its own low bits and merge key; value 1 xors in acc
            // rotated by value's low bits; value 0 xors state's bits 5 to 8 into state | key.
            int selector = ((current | acc) ^ acc & 0x221) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    state = Integer.rotateLeft(state, state & 0x1f) ^ ((key | key) ^ key & 0x313);
                } else {
                    state ^= key - key + Integer.rotateRight(acc, value & 0x1f);
                }
            } else {
                state = state & 0x1e0 ^ (state | key);
            }
            // Subtraction binds before ^, so the output is (rotl(acc,25) - key) ^ state.
            result[index] = Integer.rotateLeft(acc, 25) - key ^ state;
        }
        return result;
    }

    public long[] accumulateChecksums(int[] values) {
        // result[i] is the xor of the packed words for elements 0..i. The low half of every packed
        // word comes from the literal rather than the data, so the low 32 bits of the results
        // alternate between that literal and 0.
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x313cb835;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int probe = acc ^ state - 1652125765;
            // The arithmetic shift keeps the sign, so a negative probe stays negative and always
            // takes the first branch.
            if (probe >> (state & 0x1f) < 826062901) {
                state -= state >>> (value & 0x1f);
            } else {
                state += (probe + state) * 75;
            }
            int rotated = Integer.rotateLeft(state, value & 0x1f);
            int mixed = (seed ^ rotated) + (rotated - state);
            acc = (Integer.reverseBytes(state) ^ mixed) + (826062901 + state);
            total ^= (long) (Integer.rotateLeft(826062901, 20) + acc ^ state) << 32 ^ 826062901 & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    public byte[] mixBytes(byte[] src, int salt) {
        // Returns min(length, 32) bytes, each the low 8 bits of rotl(acc,23) + key ^ state after
        // its input byte is folded in; null gives an empty array.
        int state = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826062603;
        int key = reverseBytes ^ 0x313cb70b;
        int index = 0;
        int count;
        if (src == null) {
            count = 0;
        } else {
            count = Math.min(src.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte b = src[index];
            // The signed byte's low five bits give the shift, so a byte of -1 (0xff) shifts by 31.
            int shift = b & 0x1f;
            // >> binds before &, so selector is (key >> shift) & 3, in 0..3.
            int selector = key >> shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state = (Integer.lowestOneBit(key) ^ state) - (Integer.highestOneBit(state) ^ acc);
                        } else {
                            key += (b + state) * 161 - (Integer.lowestOneBit(seed) ^ state);
                        }
                    } else {
                        acc -= (b | state) ^ state & 0x36d;
                    }
                } else {
                    state -= state >>> shift;
                }
            } else {
                state += key * state + (b + acc);
            }
            int folded = key + ((acc + key) * 71 ^ acc * state);
            key = folded - Integer.rotateRight(folded, seed & 0x1f);
            // acc grows by seed on every byte, so repeated input bytes still meet a different acc.
            acc += seed;
            out[index] = (byte) (Integer.rotateLeft(acc, 23) + key ^ state);
        }
        return out;
    }

    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        // Follows the same key-building rules as prefixMapKeys: prefix + key text + hex tag,
        // values as text, source iteration order, and later colliding keys replacing earlier ones.
        // The tag chains through state, acc and key across entries.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 826062142;
        int key = reverse ^ 0x313cb53e;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] stages = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            acc += key - seed;
            int mixed = state ^ (acc - acc ^ acc >> (hashCode & 0x1f));
            stages[0] = hashCode ^ key;
            stages[1] = key ^ key;
            stages[2] = (mixed + key) * 859;
            stages[3] = acc >> (key & 0x1f);
            // Each pass overwrites acc, so after the loop acc is lowestOneBit(stages[3]) ^ mixed.
            for (int stage = 0; stage < 4; stage++) {
                acc = Integer.lowestOneBit(stages[stage]) ^ mixed ^ (mixed ^ mixed);
            }
            int shift = acc & 0x1f;
            int folded = mixed - (acc >> shift ^ (mixed ^ key));
            state = folded + (((seed | folded) ^ folded & 0x391) - (key >>> shift));
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 28) - key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public int findMatchIndex(int[] values, int target) {
        // Returns the last index of up to 32 elements whose mixed value equals target, because a
        // later match overwrites match; with no match or no input, it returns -1. key is set from
        // seed ^ target and never changes afterward.
        int key = seed ^ target;
        int acc = Integer.bitCount(key) ^ 0x313cb5fe;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int round = 4;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                // Picks Integer.MIN_VALUE only when the wrapping product (key + remaining) * 481
                // equals key; otherwise it xors in key rotated by its own low bits.
                acc ^= (key + remaining) * 481 == key ? Integer.MIN_VALUE : Integer.rotateRight(key, key & 0x1f);
                round = remaining;
            }
            int folded = acc + ((value ^ acc) + Integer.rotateLeft(key, key & 0x1f));
            int current = seed;
            acc = folded + ((0x313cb5fe ^ folded) + (key ^ current)) - (826062334 + key - current * 826062334);
            // The compared value includes acc, which chains through every earlier element, so
            // whether an index matches depends on the elements before it.
            if ((Integer.rotateLeft(826062334, 11) + acc ^ key) == target) {
                match = index;
            }
        }
        return match;
    }

    public double[] scaleDoubles(double[] values) {
        // Uses the same scaling rule as the other double methods, with m from rotl(acc,26) - key ^
        // state; the branch and a three-pass loop run before the factor is taken.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 826063005;
        int key = reverse ^ 0x313cb89d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int shift = bits & 0x1f;
            int sum = acc + (key + key) + (key + bits - Integer.rotateRight(state, shift));
            int mixed = key ^ (Integer.lowestOneBit(state) ^ sum);
            acc = sum + (bits * mixed ^ (state ^ sum));
            key = mixed + (Integer.rotateLeft(state, shift) ^ mixed + acc);
            // acc - key <= 15 is a signed test on the wrapping difference.
            if (acc - key <= 15) {
                state = state ^ acc ^ Integer.rotateRight(key, shift);
            } else {
                acc += seed ^ state ^ ((state | acc) ^ state & 0xc3);
            }
            int round = 3;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                acc += acc ^ acc;
                key = ((key | state) ^ state & 0x1b) - (acc + acc) * 547;
                round = remaining;
            }
            result[index] = values[index] * (((Integer.rotateLeft(acc, 26) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    public double[] rotateDoubles(double[] values) {
        // For each element, runs two self-rotations of state, three key updates, then refreshes
        // acc and key before scaling by (m + 1) / (|key| + 1), with m from rotl(acc,8) + key ^
        // state.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826062102;
        int key = reverseBytes ^ 0x313cb516;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 2; round++) {
                int shift = state & 0x1f;
                // The shift is read from state before the update; >> is arithmetic, so a negative
                // state fills with ones.
                state = state >> shift ^ Integer.rotateLeft(state, shift);
            }
            int round = 3;
            do {
                // key << (seed & 0x1f) is compared signed with acc; the round counter 3, 2, 1
                // enters only the else update.
                if (key << (seed & 0x1f) > acc) {
                    key += (key + state) * 743 - acc * acc;
                } else {
                    key -= (state + key) * 771 - (state ^ round);
                }
            } while (--round > 0);
            acc = acc - (Integer.bitCount(bits) ^ state ^ key * acc) - ((bits | key) ^ key & 0x169);
            key -= (state | state) ^ state & 0x195;
            result[index] = values[index] * (((Integer.rotateLeft(acc, 8) + key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    public Map<String, String> signMapEntries(Map<String, String> map, String prefix) {
        // Follows the same key-building rules as prefixMapKeys. key -= key - current sets key back
        // to seed at the start of each entry, so only state and acc carry over between entries.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 826062383;
        int key = bitCount ^ 0x313cb62f;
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
            int current = seed;
            key -= key - current;
            int round = 3;
            int selector = ((acc | acc) ^ acc & 0x1e2) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    acc ^= (acc << (acc & 0x1f)) - (state >> (current & 0x1f));
                } else {
                    acc = Integer.bitCount(acc) ^ state;
                }
            } else {
                state += Integer.rotateLeft(key, acc & 0x1f);
            }
            int mixed = acc ^ (Integer.reverse(seed) ^ key) - key * acc;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                int latest = seed;
                // Compares mixed - seed with remaining (2, 1, 0); the name's hash enters state
                // only through this branch.
                if (mixed - latest == remaining) {
                    state += (key + hashCode) * 101 + (latest ^ key);
                } else {
                    state += (mixed + state) * 87 + (state + key) * 779;
                }
                round = remaining;
            }
            acc = mixed - Integer.rotateLeft(state, mixed & 0x1f);
            state ^= state >> (acc & 0x1f);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 13) - key ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    public List<Long> deriveLongs(int count) {
        // Applies the same length rule as generateLongs, min(64, max(0, count)), with count also
        // xored into the starting key; each long's low 32 bits are acc after that step.
        int key = seed ^ count;
        int reverse = Integer.reverse(key);
        int acc = 826062979;
        int mixed = reverse ^ 0x313cb883;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // One pass with remaining 0, so mixed * remaining is 0 and the test reduces to 0 <=
            // mixed.
            int round = 1;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                acc -= mixed * remaining <= mixed ? Integer.reverse(seed) ^ key : Integer.rotateLeft(mixed, mixed & 0x1f) - (mixed + mixed);
                round = remaining;
            }
            // & binds first: (acc | key) ^ (key & 0x7d).
            acc = (acc | key) ^ key & 0x7d;
            mixed = mixed + acc - (acc + key);
            key -= (mixed << (acc & 0x1f)) + (seed + acc) * 457;
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) + mixed ^ key) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    public List<String> splitByMask(String text) {
        // Splits the first min(length, 64) chars in order, closing a piece when the low three bits
        // of rotl(acc,26) ^ state ^ key are 0; as in splitChunks, the parts rejoin to that prefix
        // and none is empty.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 826062494;
        int key = reverse ^ 0x313cb69e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int shift = c & 0x1f;
            int mixed = (key - Integer.rotateLeft(state, shift) >>> shift) + (acc - c);
            acc = (Integer.reverseBytes(mixed) ^ mixed) + (state >>> shift);
            int folded = mixed - (((state | acc) ^ state & 0x3a2) - acc * state);
            key = folded - (acc ^ c ^ folded + acc);
            // Integer.reverse(1) is Integer.MIN_VALUE, so the test flips state's sign bit. It
            // holds when state >= 0, or when state is MIN_VALUE or MIN_VALUE + 1.
            if ((Integer.reverse(1) ^ state) <= 1) {
                key -= (acc << shift) + seed * acc;
            } else {
                state -= acc + acc ^ (key + state) * 95;
            }
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 26) ^ state ^ key) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    // Counts trimmed strings, each suffixed with a 5-bit hex tag.
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        // Keys are the trimmed string, or "" for null, followed by a hex tag of "0" to "1f";
        // values count how many input positions produced that exact key. Because the tag chains
        // through earlier elements, the same text at two positions can land under different keys.
        // The map keeps first-appearance order.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 826062913;
        int key = bitCount ^ 0x313cb841;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int mixed = state - (acc >>> (seed & 0x1f) ^ (Integer.reverseBytes(acc) ^ key));
            acc = Integer.rotateLeft(key, acc & 0x1f);
            int occurrences = 1;
            // One pass with remaining 0: rotating key by 0 leaves it unchanged, so key > key is
            // false and only acc is updated.
            int round = 1;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                if (Integer.rotateRight(key, remaining & 0x1f) > key) {
                    mixed ^= (acc | hash) ^ acc & 0x323 ^ (Integer.highestOneBit(hash) ^ mixed);
                } else {
                    acc += (key | remaining) ^ key & 0x2d;
                }
                round = remaining;
            }
            for (int step = 0; step < 2; step++) {
                mixed -= key + key;
            }
            // hash sets the final rotation distance of acc, which is where the string's content
            // enters state.
            state = mixed + ((seed + key) * 833 ^ Integer.rotateLeft(acc, key & 0x1f)) ^ Integer.rotateRight(acc, hash & 0x1f);
            String raw = values[index];
            // Masking with 0x1f keeps the tag in 0..31, printed as "0" to "1f".
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - key ^ state) & 0x1f);
            Integer previous = counts.get(name);
            if (previous != null) {
                // A repeated key increments its stored count; on a first sighting, get returns
                // null and occurrences stays 1.
                occurrences = 1 + previous.intValue();
            }
            counts.put(name, occurrences);
        }
        return counts;
    }

    public double[] shuffleDoubles(double[] values) {
        // Uses the same scaling rule as the other double methods, with m from rotl(acc,14) - key ^
        // state; a selector from bitCount(acc) ^ state chooses which update the value's low bits
        // feed.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826062701;
        int key = reverseBytes ^ 0x313cb76d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int selector = (Integer.bitCount(acc) ^ state) & 3;
            if (selector != 0) {
                int left;
                int right;
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state = Integer.rotateLeft(acc, acc & 0x1f);
                        } else {
                            key += acc ^ acc;
                        }
                    } else {
                        left = acc | bits;
                        right = acc & 0xf9;
                        state ^= left ^ right;
                    }
                } else {
                    left = state + bits;
                    right = key * bits;
                    state ^= left ^ right;
                }
            } else {
                key ^= key * bits;
            }
            key ^= (seed + state) * 631;
            // Each of the three subtractions reads the state left by the previous one, so they do
            // not collapse into one multiplied step.
            for (int round = 0; round < 3; round++) {
                state -= acc - seed + (state - key);
            }
            acc -= state * state + (bits + key) * 513;
            state = state ^ Integer.reverse(seed) ^ acc - seed;
            result[index] = values[index] * (((Integer.rotateLeft(acc, 14) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    public int pairMix(int value, int salted) {
        // value, salted and seed meet in key by xor, but value reappears in the first branch's acc
        // update, so swapping value and salted can change the result when that branch runs.
        int[] stages = new int[2];
        int key = salted ^ value ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 826062709;
        int mixed = reverseBytes ^ 0x313cb775;
        int shift = mixed & 0x1f;
        stages[0] = Integer.rotateRight(mixed, shift);
        stages[1] = Integer.rotateLeft(key, shift);
        for (int stage = 0; stage < 2; stage++) {
            mixed -= key - stages[stage] - (mixed ^ 0x313cb775);
        }
        int folded = mixed + ((826062709 << (mixed & 0x1f)) + (826062709 - key));
        // The wrapping product (folded + literal) * 395, compared with folded, chooses between
        // rebuilding folded and acc from value and adding a reversed seed into key.
        if ((folded + 826062709) * 395 <= folded) {
            int mask = (seed | 0x313cb775) ^ 0x144;
            folded = Integer.rotateRight(folded, folded & 0x1f) ^ mask;
            acc = 826062709 - (value * folded ^ (Integer.reverseBytes(826062709) ^ 0x313cb775));
        } else {
            key += Integer.reverse(seed) ^ 0x313cb775;
        }
        int spread = folded - (key ^ key);
        int tail = spread - ((spread | spread) ^ spread & 0x237);
        return Integer.rotateLeft(acc, 25) - tail ^ key;
    }

    public int[] transformInts(int[] values) {
        // Maps up to 32 ints one-to-one by position, chaining acc and state across elements.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826062902;
        int key = reverseBytes ^ 0x313cb836;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            key -= Integer.rotateLeft(acc, state & 0x1f) - ((state | state) ^ state & 0x1b1);
            // One pass with remaining 0 sets key to state * 0, so key is 0 from here on for every
            // element.
            int round = 1;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                key = state * remaining;
                round = remaining;
            }
            int mixed = acc + (acc + value) * 307;
            // With key at 0, this is mixed ^ (0 - mixed).
            acc = mixed - key ^ key - mixed;
            state ^= (value + state) * 451 - (state + acc) * 605;
            result[index] = Integer.rotateLeft(acc, 24) - key ^ state;
        }
        return result;
    }

    public List<String> splitReversed(String text) {
        // Reads the first min(length, 64) chars from last to first and splits that reversed
        // sequence, closing a piece when bit 0 of rotl(sum,17) - key ^ state is 0. The parts join
        // to the reversed prefix, so "abc" may come back as ["cb", "a"] but never with chars out
        // of that order.
        int state = seed;
        // key is never reassigned inside the loop, so it keeps this value for the whole call.
        int key = 0x313cb787 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int mixed = ((seed | state) ^ state & 0x3d7 ^ key * c) + ((Integer.lowestOneBit(state) ^ key) - (key + key));
            int folded = (state ^ Integer.reverse(key)) + key * mixed;
            int sum = mixed + folded - (key - mixed);
            for (int round = 0; round < 2; round++) {
                folded = Integer.rotateLeft(key, folded & 0x1f) ^ sum * key;
            }
            state = folded ^ ((seed | folded) ^ folded & 0x1dc);
            builder = builder.append(c);
            if (((Integer.rotateLeft(sum, 17) - key ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public List<String> splitByParity(String text) {
        // Splits the reversed prefix in the same way as splitReversed, closing a piece when bit 0
        // of rotl(acc,15) ^ state ^ key is 0.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 826062600;
        int key = bitCount ^ 0x313cb708;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int mixed = key ^ Integer.bitCount(key);
            int next;
            // The left side is compared signed with acc; only the second branch uses state to
            // build next.
            if ((Integer.bitCount(seed) ^ mixed) <= acc) {
                Integer.rotateRight(acc, state & 0x1f);
                next = Integer.reverseBytes(mixed) ^ acc;
            } else {
                next = state * state;
            }
            int shift = c & 0x1f;
            int folded = acc - (Integer.rotateRight(acc, shift) + acc * mixed);
            key = mixed >> (seed & 0x1f) ^ (next ^ mixed);
            acc = folded ^ key - c + (key + c);
            state = next - (Integer.rotateLeft(key, shift) ^ (acc ^ c));
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 15) ^ state ^ key) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public int mixTwo(int value, int tweak) {
        // value and tweak are read only here, folded by xor, so mixTwo(a, b) equals mixTwo(b, a)
        // and also mixTwo(a ^ x, b ^ x).
        int key = value ^ tweak ^ seed;
        int acc = 0x313cb7c5 ^ Integer.bitCount(key);
        int state = seed;
        // key ^ key is 0, so mixed is acc shifted right, unsigned, by seed's low five bits.
        int mixed = (key ^ key) + (acc >>> (state & 0x1f));
        int result = mixed ^ acc ^ key * mixed;
        // + binds before &, so selector is (key + result) & 3; value 1 leaves result unchanged, 2
        // and 3 subtract key - state, and 0 folds acc back in.
        int selector = key + result & 3;
        if (selector != 0) {
            if (selector != 1) {
                result -= key - state;
            }
        } else {
            result ^= acc + result + (Integer.lowestOneBit(acc) ^ acc);
        }
        // Multiplication binds first: (seed * result) ^ rotl(result,26) ^ acc.
        return seed * result ^ Integer.rotateLeft(result, 26) ^ acc;
    }

    public int mixOne(int value) {
        // value enters through key = seed ^ value and again directly when result is formed.
        int key = seed ^ value;
        int acc = Integer.reverse(key) ^ 0x313cb815;
        int state = seed;
        int mixed = acc + ((826062869 + key) * 193 ^ (0x313cb815 ^ state));
        int folded = 826062869 - (Integer.reverseBytes(state) ^ mixed);
        int result = (value ^ folded) - key * mixed ^ folded;
        int spread = (mixed + mixed) * 617;
        for (int round = 0; round < 2; round++) {
            result ^= (mixed | mixed) ^ mixed & 0x215;
        }
        return Integer.rotateLeft(result, 25) ^ spread ^ mixed;
    }

    // Walks the text backwards and counts into 3 bins.
    public int[] charTriHistogram(String text) {
        // Reads up to 64 chars backwards and adds a weight of 1 to 4, from (key & 3) + 1, to one
        // of three bins.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 826062967;
        int key = reverse ^ 0x313cb877;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[3];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int round = 3;
            do {
                // Signed test on the wrapping product (acc + acc) * 505; the round counter 3, 2, 1
                // enters only the else update.
                if ((acc + acc) * 505 <= 26) {
                    key -= (seed | acc) ^ acc & 0x2b9 ^ Integer.rotateLeft(acc, c & 0x1f);
                } else {
                    state -= key - state ^ (acc + round) * 463;
                }
            } while (--round > 0);
            int mixed = state ^ (state ^ state);
            acc += (key | acc) ^ key & 0x356;
            int low = Integer.lowestOneBit(key) ^ acc;
            int current = seed;
            key = low ^ (mixed ^ current);
            int shifted = mixed + (acc << (current & 0x1f));
            state = shifted + (shifted + key);
            // Masking then % 3 keeps the index in 0..2; a mixed value of -1 goes to bin 1.
            bins[((Integer.rotateLeft(acc, 27) - key ^ state) & 0x7fffffff) % 3] += (key & 3) + 1;
        }
        return bins;
    }

    public Map<String, String> tagValues(Map<String, String> map, String tag) {
        // Follows the same key-building rules as prefixMapKeys, with tag in place of prefix; each
        // name's hashCode is folded into key at the start of its entry.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 826062280;
        int key = reverseBytes ^ 0x313cb5c8;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            key = (key + acc) * 577 - (name.hashCode() + acc) * 301;
            int mixed = state - (state + state);
            int current = seed;
            acc += acc ^ current;
            // (seed ^ key) != key holds exactly when seed is nonzero, so with the default seed
            // every entry takes the first branch.
            if ((current ^ key) != key) {
                state = mixed ^ mixed - key;
                key *= state;
            } else {
                state = mixed - (Integer.lowestOneBit(acc) ^ mixed ^ Integer.rotateLeft(key, mixed & 0x1f));
            }
            result.put(tag + name + Integer.toHexString(Integer.rotateLeft(acc, 1) + key ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    public Map<String, Integer> tallyTrimmedStrings(String[] values) {
        // Builds the same kind of count map as countTrimmedStrings, keyed by trimmed text plus a
        // hex tag in 0..1f. The mixing chain reads only seed and its own earlier values, never the
        // strings, so element i gets the same tag whatever the array holds.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 826062670;
        int key = reverse ^ 0x313cb74e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            acc += (acc + state) * 687 - ((seed | acc) ^ acc & 0x1e8);
            int mixed = key + (Integer.reverse(key) ^ acc ^ (acc + acc) * 287);
            state ^= mixed + acc;
            int round = 4;
            // The do-while runs four times, with round 4, 3, 2, 1.
            do {
                if (((seed | acc) ^ acc & 0x1db) > round) {
                    mixed += (Integer.reverseBytes(state) ^ mixed) - (mixed + acc);
                } else {
                    state = acc ^ mixed;
                }
            } while (--round > 0);
            key = mixed ^ Integer.rotateRight(mixed, seed & 0x1f);
            String raw = values[index];
            String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ key) & 0x1f);
            Integer previous = counts.get(name);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            counts.put(name, occurrences);
        }
        return counts;
    }

    // Maps each character (read backwards) to a printable char in 32..95.
    public String scrambleString(String text) {
        // The output has min(length, 64) chars, each in 32..95 and written in reverse input order;
        // null or empty text gives "".
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 826062215;
        int key = bitCount ^ 0x313cb587;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            state = acc * acc - (state >> (key & 0x1f));
            int shift = c & 0x1f;
            int mixed = (key << shift) + (acc + key) * 691;
            int step = 0;
            int round;
            // Runs four steps, 0 to 3, and leaves round at 4 on exit, so the next loop also runs
            // four passes.
            while (true) {
                round = 4;
                if (step >= 4) {
                    break;
                }
                int folded = mixed + (state * key ^ state >>> shift);
                mixed = folded - (state * step - (folded + step));
                step++;
            }
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                key = mixed - key ^ mixed >>> (mixed & 0x1f);
                state ^= key * state;
                round = remaining;
            }
            acc = mixed - (key + key) * 19;
            // & 0x3f keeps 0..63 and +32 shifts that to 32..95; for example, 0 becomes a space and
            // 63 becomes '_'.
            builder.append((char) (((Integer.rotateLeft(acc, 1) + key ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public String[] splitTokens(String text) {
        // Splits the first min(length, 64) chars forward, closing a piece when bit 2 of
        // rotl(acc,31) + key ^ state is 0, and returns the pieces as an array, empty for null or
        // empty text.
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 826062298;
        int key = reverse ^ 0x313cb5da;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int mixed;
            // The unsigned shift makes the test true whenever state has a set bit at or above
            // position key & 0x1f, so a zero state always takes the else branch.
            if (state >>> (key & 0x1f) >= 1) {
                mixed = key + ((acc | acc) ^ acc & 0x272);
                acc += mixed - seed;
            } else {
                mixed = key - ((key | state) ^ key & 7);
            }
            int folded = mixed ^ Integer.rotateRight(acc, acc & 0x1f) + (state >>> (c & 0x1f));
            key = folded ^ folded * c - (acc ^ folded);
            int round = 3;
            while (true) {
                int remaining = round - 1;
                if (round <= 0) {
                    break;
                }
                key -= ((acc | state) ^ acc & 0x3e5) - seed * acc;
                state ^= ((key | key) ^ key & 0x207) - (Integer.bitCount(acc) ^ state);
                round = remaining;
            }
            acc ^= acc - seed ^ key + state;
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 31) + key ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Passing an array of exactly parts.size() lets toArray fill and return that array in list
        // order.
        return parts.toArray(new String[parts.size()]);
    }
}
