/*
 * Turns ints, longs, doubles, bytes, strings, string maps and small int matrices into hashes,
 * running hash arrays, histograms, chunk lists, tagged counts and bucket maps, each with the
 * mutable seed field as the key. Every method starts its own local state from the seed, a fixed
 * constant and sometimes its arguments. None of them writes back to any field, so calls are
 * independent and may come in any order. Null inputs count as empty, and inputs are cut to their
 * first 32 elements, 64 characters or 16 by 16 cells before mixing. Several methods pack two
 * 32-bit words into one long, and mixWithHelper first runs its input through
 * HashMixer9.finalizeInt.
 */
package app.hash133;

import app.hash21.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and array mixing routines driven by a mutable seed.
 * Inputs are capped (32 array elements, 64 characters) before mixing.
 */
public final class HashMixer11 {

    /**
     * Every method reads seed at call time as the start of its state and as a shift or rotate
     * source, and none of them assigns it. Changing it between calls changes all later results.
     * Most methods read it several times during one call, so a write from another thread in the
     * middle of a call can mix the old and the new value.
     */
    public int seed = 820510;
    public final long k = 24080469L;

    /** Emits a running sum of per-element hashes. */
    public long[] accumulateHashes(int[] values) {
        // state starts from seed, and mix starts from the byte-reversed seed, so every byte of the
        // seed reaches the first output.
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 24081200;
        int mix = reversed ^ 0x16f7330;
        // A null array gives count 0 and an empty result; a 40-element array yields 32 running
        // totals, one per leading element.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix -= Integer.rotateRight(acc, acc & 0x1f);
            int rounds = 4;
            // The do-while tests after decrementing, so the body runs four times (rounds 4, 3, 2,
            // 1) for every element.
            do {
                if (acc >>> (mix & 0x1f) < mix) {
                    mix -= seed + state;
                } else {
                    mix ^= (acc | acc) ^ acc & 0x270;
                }
            } while (--rounds > 0);
            // state and acc carry over from element to element, so each total depends on every
            // earlier value and on their order.
            state -= seed + acc;
            acc += value + state;
            // Shift binds tighter than xor and & binds tighter than xor, so the packed long holds
            // rotateLeft(acc,18)^state^mix in its high word and acc, as unsigned, in its low word;
            // a high word of 1 with acc -1 gives 0x00000001FFFFFFFF. The long sum wraps silently
            // on overflow.
            total += (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // out[i] is the sum of the packed values of elements 0 to i, so out[i] minus out[i-1]
            // gives back element i's packed value modulo 2^64.
            out[index] = total;
        }
        return out;
    }

    /** Mixes a single int with the seed. */
    public int mixInt(int input) {
        // No fields change and there is no loop over data, so the result depends only on input and
        // seed.
        int mixed = seed ^ input;
        Integer.bitCount(mixed);
        int spread = mixed - input + (seed ^ mixed);
        // shift is the low five bits of input, a rotate distance of 0 to 31; the else branch uses
        // it again when it rotates product.
        int shift = input & 0x1f;
        int acc = 24081250 + (Integer.rotateLeft(spread, shift) ^ (seed ^ mixed));
        for (int round = 0; round < 2; round++) {
            // & binds before xor, so the test compares spread ^ (spread & 0x3c3) with the round
            // index 0 or 1, and only a matching round takes the first branch.
            if (((spread | spread) ^ spread & 0x3c3) == round) {
                acc -= acc - mixed + (acc - seed);
            } else {
                mixed ^= (seed | acc) ^ acc & 0x76;
            }
        }
        int folded = Integer.reverse(mixed) ^ mixed ^ acc;
        int product = folded * mixed ^ folded - folded;
        int result;
        // A signed comparison against the raw input picks between the two result formulas, so
        // inputs of the same bits but different signs can take different paths.
        if (((mixed | product) ^ mixed & 0xa6) <= input) {
            product -= Integer.rotateRight(folded, mixed & 0x1f);
            result = folded + (folded * input + ((product | mixed) ^ product & 0x145));
        } else {
            result = folded - ((mixed + input) * 151 + Integer.rotateRight(product, shift));
        }
        int tail = mixed + ((mixed ^ result) + (Integer.reverse(input) ^ result));
        // Subtraction binds tighter than xor, so this is (rotateLeft(result,5) - product) ^ tail.
        return Integer.rotateLeft(result, 5) - product ^ tail;
    }

    /** Builds a 9-bucket histogram from the characters, read back to front. */
    public int[] charHistogram9(String text) {
        // state is the seed, and acc starts from the bit-reversed seed xored with a constant.
        int state = seed;
        int acc = 0x16f7411 ^ Integer.reverse(state);
        // A null text becomes empty, which returns nine zeros.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, read from index length-1 down to 0; for a
        // 70-character text, indexes 63 to 0 are read and the last six are never seen.
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[9];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int masked = (state | acc) ^ state & 0x73;
            int term = masked + ((acc ^ ch) - (seed ^ masked));
            int spread = state + (state ^ acc ^ Integer.rotateLeft(acc, acc & 0x1f));
            acc -= Integer.rotateRight(spread, spread & 0x1f) ^ (Integer.highestOneBit(acc) ^ acc);
            state = (acc + term) * 467 ^ Integer.rotateRight(acc, acc & 0x1f);
            int bucketMix = term - (acc + state) * 123;
            // The inner loop counts down 3, 2, 1, 0, and each round shifts state right
            // arithmetically by the round number.
            for (int round = 3; round >= 0; round--) {
                bucketMix = (bucketMix ^ (bucketMix ^ ch)) - round ^ state >> (round & 0x1f);
            }
            // Masking with 0x7fffffff clears the sign bit, so % 9 gives a bucket from 0 to 8,
            // never a negative index. Each step adds (acc & 3) + 1, which is 1 to 4, so a
            // 10-character text makes the buckets sum to between 10 and 40.
            histogram[((Integer.rotateLeft(bucketMix, 14) + acc ^ state) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return histogram;
    }

    /** Scales each double by a factor derived from its bit pattern. */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 24081135;
        int mix = reversed ^ 0x16f72ef;
        // A null array yields an empty result, and at most 32 leading values are scaled.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; 1.0 and 2.0 both have a
            // zero low word, so both feed bits 0 into the state.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int bitShift = bits & 0x1f;
            // Shift binds looser than +, so state is shifted right by bitShift + (acc - seed)
            // taken mod 32, and the result is xored into acc.
            int spread = acc ^ (state >> bitShift) + (acc - seed);
            int term = spread - (spread - bits);
            mix += mix + bits;
            int factor;
            // A signed comparison of mix - bits with 10 chooses between a rotation-based factor
            // and term squared; both wrap on overflow.
            if (mix - bits >= 10) {
                factor = state - Integer.rotateLeft(mix, term & 0x1f);
                mix ^= mix + factor;
            } else {
                factor = term * term;
            }
            acc = term - (mix + seed);
            state = factor ^ factor + factor;
            int mixShift = mix & 0x1f;
            // >>> binds before &, so selector is the two bits of acc at position mixShift, a value
            // from 0 to 3.
            int selector = acc >>> mixShift & 3;
            switch (selector) {
                case 0:
                    state = Integer.rotateLeft(acc, bitShift) - (state << mixShift);
                    break;
                case 1:
                    mix += (state ^ acc) + (bits + acc) * 343;
                    break;
                case 2:
                    state = (acc | seed) ^ acc & 0xa2;
                    state += Integer.reverseBytes(acc) ^ acc;
                    break;
                case 3:
                    state += state * state - (acc ^ state);
                    break;
                default:
                    mix -= (bits ^ acc) + ((acc | mix) ^ acc & 0xe5);
            }
            // The multiplier ((...) & 0x7f) + 1 runs from 1 to 128, and the divisor |mix| + 1 is
            // at least 1. mix is cast to double before abs, so Integer.MIN_VALUE becomes
            // 2147483648.0 rather than staying negative. Example: value 3.0, multiplier 4 and mix
            // -1 give 3*4/2 = 6.0. The sign of each value is kept, zero and NaN stay as they are,
            // and a value near Double.MAX_VALUE can become infinite because the multiply happens
            // before the divide.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Combines two ints with the seed. */
    public int combine(int first, int second) {
        // Both arguments meet here only through their xor, but first is also used alone at three
        // later points, so combine(a, b) and combine(b, a) share mixed yet can give different
        // results.
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 24080543;
        int key = reversed ^ 0x16f709f;
        // key * first wraps modulo 2^32, and the rotate distance is the low five bits of key.
        int spread = mixed - (Integer.rotateLeft(mixed, key & 0x1f) - key * first);
        int spreadShift = spread & 0x1f;
        Integer.rotateLeft(24080543, spreadShift);
        // firstShift, the low five bits of first, is the left shift applied to acc when folding.
        int firstShift = first & 0x1f;
        for (int round = 0; round < 4; round++) {
            acc = key + spread - (seed + key) * 585;
        }
        // Left shifts of 32 bits or more cannot happen because firstShift is under 32; bits
        // shifted past bit 31 are lost.
        int folded = acc - ((acc << firstShift) - (spread + spread));
        // + binds tighter than xor, so the result is (spread + (...)) ^ (rotateLeft(folded,1) +
        // (...)).
        return spread + ((folded >> spreadShift) + ((first | folded) ^ folded & 0x25)) ^ Integer.rotateLeft(folded, 1) + ((key | folded) ^ key & 0x58 ^ key);
    }

    /** Copies the map, prefixing each key and appending a hash suffix. */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 24080889;
        int mix = reversed ^ 0x16f71f9;
        // The LinkedHashMap keeps entries in source iteration order; a null source returns this
        // empty map before any other work.
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        // A null prefix becomes empty, so the generated keys are the original key followed by the
        // hex suffix.
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to null values
            // when they are stored.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int step = acc + (state ^ acc);
            int rounds = 4;
            do {
                // Four rounds run; the ternary picks the amount to subtract by comparing state
                // shifted right unsigned by the low five bits of seed against state itself.
                state -= state >>> (seed & 0x1f) >= state ? state + step ^ step + step : step >>> (state & 0x1f);
            } while (--rounds > 0);
            mix ^= step + hash + (state ^ state);
            // acc, mix and state carry from entry to entry, so a key's suffix depends on every
            // entry before it. The same contents in a map with a different iteration order can get
            // different suffixes.
            acc = step + (mix >> (hash & 0x1f) ^ step - mix);
            // Integer.toHexString gives unsigned lowercase hex of one to eight digits. If two
            // entries end up with the same final key, the later put replaces the earlier value and
            // the result has fewer entries than the source.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Emits rolling forward hashes. */
    public long[] rollingHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 24080730;
        int mix = reversed ^ 0x16f715a;
        // A null array yields an empty result; only the first 32 values are hashed.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long rolling = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Integer.bitCount(seed) is between 0 and 32, so this step changes term by at most the
            // xor of that small count.
            int term = state - (Integer.bitCount(seed) ^ state);
            // selector is the low two bits of term * seed; values 0 and 1 have their own branches
            // and 2 and 3 share the last one.
            int selector = term * seed & 3;
            if (selector == 0) {
                term -= (acc | seed) ^ acc & 0x3d9;
            } else if (selector == 1) {
                term ^= (acc + term) * 431 + (mix + term) * 315;
            } else {
                acc ^= acc + term;
            }
            // term is shifted left by the low five bits of seed, and term * term wraps modulo
            // 2^32.
            acc -= (term << (seed & 0x1f)) + term * term;
            // The do-while runs two times per element.
            int rounds = 2;
            do {
                if (seed + acc != acc) {
                    term = mix >>> (term & 0x1f);
                } else {
                    term -= Integer.reverseBytes(term) ^ acc ^ ((mix | term) ^ mix & 0x14d);
                }
            } while (--rounds > 0);
            // value enters the state only here, after term and acc are updated, so it reaches this
            // element's output through state in the high word and later elements through the
            // carried state.
            state = mix * value;
            // Packing and summing work as in accumulateHashes: high word
            // rotateLeft(acc,28)-mix^state, low word acc unsigned, added into a wrapping long
            // total.
            rolling += (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = rolling;
        }
        return out;
    }

    /** Hashes up to 16x16 cells, each row read back to front. */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 24081391;
        int mix = bits ^ 0x16f73ef;
        // A null matrix means no rows, so the result comes only from the seed-derived starting
        // values; at most the first 16 rows are read.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // Only the first min(length, 16) cells of a row are read, from the rightmost
                    // of them to the first; rows may differ in length.
                    int cell = cells[width - 1 - col];
                    int term = acc ^ state >>> (acc & 0x1f);
                    // This exact-equality test picks the branch that folds cell into term;
                    // otherwise mix takes a multiplied term and the cell enters only through state
                    // below.
                    if (term + seed == 17) {
                        term += mix << (term & 0x1f) ^ (term ^ cell);
                    } else {
                        mix ^= (term + state) * 289;
                    }
                    // & binds before xor, so cell reaches the state through (cell | mix) ^ (mix &
                    // 0x380), alongside the multiplied and rotated terms.
                    state = (state + term) * 475 ^ ((cell | mix) ^ mix & 0x380) ^ Integer.rotateLeft(term, seed & 0x1f) - (mix + mix) * 803;
                    mix ^= (mix | term) ^ mix & 0x327;
                    int product = term * mix;
                    acc = product - Integer.rotateRight(product, seed & 0x1f);
                }
            }
        }
        // The high word is rotateLeft(acc,14)-mix^state and the low word is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Processes longs in reverse. */
    public long hashLongsReversed(long[] inputs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 24081294;
        int mix = reversed ^ 0x16f738e;
        // A null array gives count 0, and only the first 32 longs are processed.
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int index = 0; index < count; index++) {
            // The first count longs are read in reverse, from index count-1 down to 0.
            long x = inputs[count - 1 - index];
            state = acc ^ acc;
            int high = acc ^ (Integer.highestOneBit(acc) ^ state);
            int shifted = mix ^ (mix << (high & 0x1f) ^ mix >> (state & 0x1f));
            int term = high + ((high + high) * 213 + (Integer.lowestOneBit(0) ^ shifted));
            int folded = shifted + ((term ^ seed) - ((term | term) ^ term & 0x3c7));
            // (int)(x ^ x>>>32) xored with folded differs from folded exactly when that 32-bit
            // fold of x is nonzero. x = 0 and x = 0x0000000500000005 both fold to 0 and take the
            // else branch. x affects the result only through this test.
            if (((int) (x ^ x >>> 32) ^ folded) != folded) {
                term = term - (term << (folded & 0x1f)) + (state ^ folded);
            } else {
                folded ^= folded + term - (term + term) * 671;
            }
            mix = folded + (state - folded - (seed + state));
            acc = term ^ mix * state - ((mix | state) ^ mix & 0xc8);
        }
        // The high word is rotateLeft(acc,13)+mix^state and the low word is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Encodes up to 32 bytes with a salt. */
    public byte[] encodeBytes(byte[] payload, int salt) {
        // salt and seed combine by xor, so changing either changes the whole encoding; mix starts
        // from the bit count of that xor.
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 24080786;
        int mix = bits ^ 0x16f7192;
        // The output has exactly min(length, 32) bytes; a null payload gives an empty array.
        int count = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // b is a signed byte, so 0xFF enters every formula below as -1.
            byte b = payload[index];
            int rounds = 2;
            // Two rounds per byte run, each picking its branch by an exact comparison with 26.
            do {
                if ((mixed + mixed) * 667 != 26) {
                    mixed -= (mixed << (mix & 0x1f)) + (acc - b);
                } else {
                    mix ^= (mix ^ acc) + Integer.rotateRight(acc, seed & 0x1f);
                }
            } while (--rounds > 0);
            acc = mix >>> (seed & 0x1f) ^ mix - b;
            // Four rounds follow, each comparing a rotated acc with mixed as signed ints.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(acc, mix & 0x1f) <= mixed) {
                    int product = mixed * b;
                    mix += product - product;
                } else {
                    mix -= mixed;
                }
            }
            int folded = mix + ((mixed | acc) ^ mixed & 0x265);
            mix = folded ^ ((b + acc) * 893 ^ Integer.rotateRight(mixed, folded & 0x1f));
            // The cast keeps only the low eight bits of rotateLeft(acc,25)+mix^mixed.
            out[index] = (byte) (Integer.rotateLeft(acc, 25) + mix ^ mixed);
        }
        return out;
    }

    /** Chunks a string every time the hash has its low three bits clear. */
    public List<String> splitByHash(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 24080776;
        int mix = bits ^ 0x16f7188;
        // A null text becomes empty, which gives an empty list.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are considered, in forward order.
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            acc ^= (seed + state) * 705;
            int masked = mix ^ ((mix | state) ^ mix & 0x1ef);
            int reversedChar = state ^ (Integer.reverse(ch) ^ state);
            state = reversedChar - ((masked | reversedChar) ^ masked & 0x3e1);
            // Three rounds per character feed the byte-reversed character and acc into acc, and
            // shift state right unsigned by its own low five bits.
            for (int round = 0; round < 3; round++) {
                acc += (Integer.reverseBytes(ch) ^ state) + (Integer.reverseBytes(acc) ^ state);
                state -= state >>> (state & 0x1f);
            }
            mix = masked ^ state + masked + ((state | state) ^ state & 0x395);
            state -= mix + ch - (state - seed);
            current.append(ch);
            // The test comes after the character is appended, so a chunk ends with the character
            // whose hash has its low three bits zero, and no chunk is empty.
            if (((Integer.rotateLeft(acc, 13) + mix ^ state) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // The unfinished tail is kept, so joining the chunks gives back the first 64 characters of
        // the text.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /** Buckets values into 11 groups. */
    public Map<Integer, List<Integer>> groupByModulo11(int[] values) {
        int state = seed;
        // acc starts from the bit-reversed seed xored with a constant, and state starts from the
        // seed.
        int acc = 0x16f7389 ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The LinkedHashMap orders keys by first use, and only keys that got at least one value
        // appear.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int term;
            // The branch depends on a signed comparison of state rotated by the seed's low five
            // bits with state itself; only the first branch mixes value into acc.
            if (Integer.rotateRight(state, seed & 0x1f) > state) {
                term = state ^ state * acc - (acc + state) * 363;
                acc ^= acc - value;
            } else {
                term = state ^ (seed + acc) * 231 + (state >>> (acc & 0x1f));
            }
            int folded = acc ^ value ^ Integer.reverseBytes(acc);
            if (acc < folded) {
                folded -= Integer.reverseBytes(value) ^ folded ^ (Integer.bitCount(term) ^ acc);
            }
            state = term ^ (folded ^ value);
            // Clearing the sign bit before % 11 keeps the key between 0 and 10.
            int key = ((Integer.rotateLeft(folded, 12) - acc ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            // Each bucket holds value ^ acc with the acc current at that step, not the raw value.
            bucket.add(value ^ acc);
        }
        return map;
    }

    /** Returns the last index whose hash equals the target, or -1. */
    public int indexOfMatch(int[] values, int target) {
        // The target goes into mix from the start, so the same values can be hashed differently
        // for different targets.
        int mix = Integer.bitCount(seed ^ target) ^ 0x16f7415;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // spread depends only on value & 0x1f, so values equal mod 32 get the same spread.
            int spread = -132892198 - (Integer.rotateRight(24081429, value & 0x1f) ^ 0xf97f7dcf);
            int term = mix * spread - mix * value ^ spread;
            // mix carries forward, so whether index i matches depends on every value before it as
            // well as on values[i].
            mix = (mix ^ (mix + 24081429) * 537) + Integer.rotateLeft(term, value & 0x1f) + (term + term) * 621;
            // There is no break, so a later match overwrites an earlier one and the last matching
            // index among the first 32 is returned.
            if ((Integer.rotateLeft(24081429, 28) ^ term ^ mix) == target) {
                found = index;
            }
        }
        // -1 comes back when nothing matched, including for a null or empty array.
        return found;
    }

    /** Generates up to 64 longs derived from successive hashes. */
    public List<Long> longSequence(int count) {
        // count is also mixed into the state, so changing count can change every element, not just
        // the length.
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 24080647;
        int mix = reversed ^ 0x16f7107;
        List<Long> values = new ArrayList<>();
        // count is clamped to 0..64: -5 gives an empty list and 100 gives 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // remaining runs from limit-1 down to 0 and picks the rotation applied to mix for each
            // element.
            int remaining = limit - 1 - index;
            int offset = acc - seed;
            int spread = mix + mixed;
            int term = acc ^ (offset ^ spread * 755);
            // Two rounds subtract rotated copies of mix from term.
            for (int round = 0; round < 2; round++) {
                term = term - Integer.rotateLeft(mix, term & 0x1f) + ((mixed | round) ^ mixed & 0x1b0);
            }
            int folded = term - (Integer.rotateLeft(mix, remaining & 0x1f) - spread * 321);
            for (int round = 3; round >= 0; round--) {
                // mixed ^ round differs from mixed exactly when round is nonzero, so rounds 3, 2
                // and 1 adjust mix and only round 0 changes folded.
                if ((mixed ^ round) != mixed) {
                    mix -= ((mixed | mix) ^ mixed & 0x4d) + (folded + mixed) * 107;
                } else {
                    folded += folded - mixed;
                }
            }
            acc = seed ^ mix;
            // Each value is packed with rotateLeft(acc,25)-mix^mixed as its high word and acc as
            // its unsigned low word, then boxed as a Long.
            values.add((long) (Integer.rotateLeft(acc, 25) - mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return values;
    }

    /** Combines two ints with the seed. */
    public int combinePair(int first, int second) {
        // Like combine, the arguments first meet by xor, and first is used alone again as a rotate
        // distance.
        int mixed = second ^ first ^ seed;
        int key = Integer.reverse(mixed) ^ 0x16f712b;
        // + binds tighter than xor, so base is 0x16f712b ^ (seed + key + (key + mixed) * 595).
        int base = 0x16f712b ^ seed + key + (key + mixed) * 595;
        int term = mixed ^ ((mixed | key) ^ mixed & 0x11d) - (mixed - base);
        int spread = key + base - Integer.rotateRight(term, first & 0x1f);
        // The loop runs round 1 then round 0; Integer.reverse(1) is Integer.MIN_VALUE and
        // Integer.reverse(0) is 0, so the two else steps subtract different amounts.
        for (int round = 1; round >= 0; round--) {
            if (term + seed >= spread) {
                spread = Integer.rotateRight(term, seed & 0x1f);
            } else {
                term -= Integer.reverse(round) ^ term ^ spread + round;
            }
        }
        int folded = base + ((spread + term) * 21 ^ (Integer.highestOneBit(seed) ^ spread));
        int squared = folded * folded ^ term - spread;
        // + binds tighter than xor, so the result is squared ^ (rotateLeft(...,1) + spread).
        return squared ^ Integer.rotateLeft((squared + squared) * 551 ^ folded, 1) + spread;
    }

    /** Builds a 12-bucket histogram from the characters, read back to front. */
    public int[] charHistogram12(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 24081095;
        int mix = reversed ^ 0x16f72c7;
        // A null text becomes empty, which returns twelve zeros.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, read from the last of them back to the first.
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[12];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // The shift is the character's low five bits, so characters 32 apart, such as '!' and
            // 'A', shift acc by the same amount.
            mix ^= acc << (ch & 0x1f);
            state += (seed + state) * 717 ^ state - ch;
            int term = acc ^ (Integer.highestOneBit(mix) ^ acc) + (Integer.reverseBytes(state) ^ mix);
            int selector = (state + state) * 87 & 3;
            switch (selector) {
                case 0:
                    mix = state - state;
                    break;
                case 1:
                    state = state & 0x3ac ^ (state | mix);
                    break;
                case 2:
                    term = Integer.rotateRight(term, state & 0x1f);
                    break;
                case 3:
                    term += (term + state) * 965;
                    break;
                default:
                    state = ((mix | ch) ^ mix & 0x74) - (mix + mix) * 213;
            }
            acc = term + (state ^ mix);
            // The sign bit is cleared before % 12, so the bucket is 0 to 11, and each step adds
            // (mix & 3) + 1, which is 1 to 4.
            histogram[((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return histogram;
    }

    /** Counts trimmed strings, each tagged with a hash-derived hex suffix. */
    public Map<String, Integer> countTagged(String[] words) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 24080944;
        int mix = reversed ^ 0x16f7230;
        // A null array gives an empty map, and only the first 32 words are counted.
        int count = words == null ? 0 : Math.min(words.length, 32);
        // The LinkedHashMap keeps tagged keys in first-seen order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            // A null word hashes as 0 and is given an empty base string.
            int hash = word == null ? 0 : word.hashCode();
            mix = (mix + hash) * 629 + (Integer.lowestOneBit(acc) ^ acc);
            for (int round = 0; round < 4; round++) {
                state -= mix - mix;
            }
            // acc, state and mix carry across words, so the same word at different positions can
            // get different suffixes.
            acc ^= state * state;
            state = state * hash + (state - hash);
            for (int round = 0; round < 2; round++) {
                state += mix;
                acc = (mix << (seed & 0x1f)) + (state + seed);
            }
            // The suffix is the hex of a value from 0 to 31, so it is "0" to "1f". The hash comes
            // from the untrimmed word, so " a" and "a" share a base but may get different
            // suffixes. There is no separator, so "a" with suffix "1f" and "a1" with suffix "f"
            // make the same key and are counted together.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x1f);
            // A key seen before has its count raised by one; a new key starts at 1.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }
        return counts;
    }

    /** Counts trimmed strings, each tagged with a hash-derived hex suffix. */
    public Map<String, Integer> tallyKeys(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 24080580;
        int mix = bits ^ 0x16f70c4;
        // Null input or no words gives an empty map, and at most 32 words are tallied.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash = word == null ? 0 : word.hashCode();
            // & binds before xor, so selector is the low two bits of (seed | state) ^ (state &
            // 0x2f), and each of the four values changes a different variable.
            int selector = ((seed | state) ^ state & 0x2f) & 3;
            int total = 1;
            switch (selector) {
                case 0:
                    acc = state ^ mix;
                    break;
                case 1:
                    mix ^= (state >> (mix & 0x1f)) - (mix >>> (acc & 0x1f));
                    break;
                case 2:
                    acc ^= ((hash | state) ^ state & 0x257) - (acc + mix) * 709;
                    break;
                case 3:
                    mix -= hash + mix;
                    break;
                default:
                    state ^= (acc + state) * 317 - (Integer.reverse(hash) ^ mix);
            }
            int term = state + (acc - acc);
            // state loses its own value shifted right unsigned by the low five bits of seed.
            state = term - (term >>> (seed & 0x1f));
            mix -= mix >> (acc & 0x1f);
            // The 0..31 suffix and untrimmed-hash rules are the same as in countTagged, but the
            // formula behind them differs, so the same words get different keys.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x1f);
            // The count for a key rises by one for each repeat, keeping the first-seen order.
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }
        return counts;
    }

    /** Mixes the input after passing it through another mixer. */
    public int mixWithHelper(int input) {
        // A fresh HashMixer9 is built on every call, and its finalizeInt result takes the place of
        // input when mixing with the seed.
        int finalized = new HashMixer9().finalizeInt(input);
        int mixed = seed ^ finalized;
        int key = Integer.reverseBytes(mixed) ^ 0x16f7342;
        int term;
        // mixed is seed ^ finalized, so mixed ^ finalized equals seed, and the branch depends only
        // on whether seed equals 24081218, not on input.
        if ((mixed ^ finalized) != 24081218) {
            key = 24081218 - seed + (Integer.reverseBytes(seed) ^ mixed);
            term = (key | 0x16f7342) ^ key & 0x3ba;
        } else {
            term = finalized * mixed;
        }
        int shifted = term ^ 0x16f7342;
        int base = shifted + (mixed ^ seed);
        int spread = key - ((base << (key & 0x1f)) + (Integer.reverse(seed) ^ key));
        // Four rounds run with rounds at 4, 3, 2 and 1, and spread drops by base - rounds in each.
        int rounds = 4;
        do {
            mixed ^= Integer.rotateRight(spread, seed & 0x1f);
            spread -= base - rounds;
        } while (--rounds > 0);
        // - binds tighter than xor, so the result is (rotateLeft(...,13) - (spread ^ ((mixed +
        // mixed) * 511 + (base - mixed)))) ^ mixed.
        return Integer.rotateLeft(base + (Integer.highestOneBit(base) ^ mixed) - (mixed ^ mixed), 13)
                - (spread ^ (mixed + mixed) * 511 + (base - mixed)) ^ mixed;
    }

    /** Applies a byte-wise scrambling hash to up to 32 bytes. */
    public byte[] scrambleBytes(byte[] payload, int salt) {
        // salt is xored with seed, and mix starts from the byte-reversed value of that xor.
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 24080956;
        int mix = reversed ^ 0x16f723c;
        // The output has exactly min(length, 32) bytes; a null payload gives an empty array.
        int count = payload == null ? 0 : Math.min(payload.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = payload[index];
            int base = acc - (acc ^ mix);
            mix += (base >> (mix & 0x1f)) + (mixed ^ mix);
            // The byte enters the branch test as a signed value through mix - b.
            if (mix - b != mixed) {
                acc = base + (((mix | mix) ^ mix & 0x106) - Integer.rotateLeft(mix, mixed & 0x1f));
                mix -= ((acc | mix) ^ acc & 0xde) + (acc ^ mix);
            } else {
                acc = base + (mix - seed + (mix ^ mixed));
            }
            // & binds before xor, so mixed grows by mix ^ (mix & 0x1c3).
            mixed += (mix | mix) ^ mix & 0x1c3;
            for (int round = 2; round >= 0; round--) {
                // acc - acc is 0 and the loop counts 2, 1, 0, so rounds 2 and 1 take the else
                // branch and only round 0 takes the rotate-by-byte branch.
                if (acc - acc >= round) {
                    acc -= mix - mix ^ Integer.rotateRight(acc, b & 0x1f);
                } else {
                    acc ^= Integer.rotateRight(acc, round & 0x1f) ^ acc * mixed;
                }
            }
            // The cast keeps only the low eight bits of rotateLeft(acc,25)-mix^mixed.
            out[index] = (byte) (Integer.rotateLeft(acc, 25) - mix ^ mixed);
        }
        return out;
    }

    /** Chunks a string when the character hash has its low three bits clear. */
    public List<String> chunkString(String text) {
        int state = seed;
        Integer.bitCount(state);
        // A null text becomes empty and yields an empty list.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are chunked, in forward order.
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 2; round++) {
                if ((state + seed) * 587 < 28) {
                    Integer.bitCount(ch);
                } else {
                    Integer.rotateRight(state, seed & 0x1f);
                }
            }
            // term depends only on the character and a fixed constant, so it is the same for a
            // given character wherever it appears.
            int term = (state ^ state) - (24081390 - ch);
            // The seed enters each character's hash here, xored into the constant alongside the
            // byte-reversed term.
            int folded = term - (seed ^ 0x16f73ee ^ (Integer.reverseBytes(term) ^ 0x16f73ee));
            // This multiplies state by 24081391 modulo 2^32 on every character, so state depends
            // only on the seed and the number of characters already read.
            state += state * 24081390;
            current.append(ch);
            // A chunk closes after the character whose value has its low three bits zero; any tail
            // is added below.
            if (((Integer.rotateLeft(24081390, 13) - folded ^ state) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /** Folds an array of longs, front to back, into a long hash. */
    public long foldLongsForward(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 24080531;
        int mix = reversed ^ 0x16f7093;
        // A null array gives count 0, and only the first 32 longs are folded, in forward order.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Each long is folded to an int by xoring its two halves, so 0x0000000100000002 and
            // 0x0000000200000001 give the same term. + binds tighter than xor, so the multiplied
            // sum is xored with mix and the fold.
            int term = (state + mix) * 883 + (state + state) * 585 ^ mix ^ (int) (value ^ value >>> 32);
            // Three rounds run, each choosing a branch by an exact comparison with 30.
            int rounds = 3;
            do {
                if ((acc + state) * 183 == 30) {
                    acc += (state ^ state) + Integer.rotateLeft(acc, state & 0x1f);
                } else {
                    acc -= state ^ state;
                }
            } while (--rounds > 0);
            // shift is taken from the byte-reversed state, term and acc, and stays between 0 and
            // 31.
            int shift = (Integer.reverseBytes(state) ^ term ^ acc) & 0x1f;
            mix = term - (state << shift);
            acc = mix << shift;
        }
        // The high word is rotateLeft(acc,16)+mix^state and the low word is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Chunks a string when the hash has its low bit clear. */
    public List<String> splitByParity(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 24080815;
        int mix = reversed ^ 0x16f71af;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are read, forward; null or empty text gives an empty list.
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int term;
            // A signed comparison of the wrapped product (acc + mix) * 987 with acc picks whether
            // the seed is folded into state for this character.
            if ((acc + mix) * 987 <= acc) {
                state += (seed + state) * 477;
                term = acc + ((state | state) ^ state & 0x213);
            } else {
                term = acc ^ mix + mix;
            }
            state += term ^ state;
            int doubled = state + state;
            // The character enters only as its bit count, so characters with the same number of
            // set bits, such as 'a' and 'b', affect the state the same way.
            int folded = mix ^ doubled - (Integer.bitCount(ch) ^ term);
            int reversedTerm = term ^ (Integer.reverse(state) ^ term);
            mix = folded + doubled;
            acc = reversedTerm + (seed ^ reversedTerm);
            current.append(ch);
            // Only the lowest bit is tested, so chunks end far more often than in the three-bit
            // splits.
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 1) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any trailing characters after the last break become the final chunk.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /** Scrambles a single int with the seed. */
    public int scrambleInt(int input) {
        // The result depends only on input and seed; there are no loops over data and no stored
        // state.
        int mixed = seed ^ input;
        int reversed = Integer.reverse(mixed);
        int acc = 24081179;
        int key = reversed ^ 0x16f731b;
        for (int round = 0; round < 2; round++) {
            // Two rounds run, each comparing (acc + acc) * 889 with the round index as signed
            // ints.
            if ((acc + acc) * 889 >= round) {
                acc += acc * key;
            } else {
                mixed -= ((mixed | acc) ^ mixed & 0x238) - (acc ^ mixed);
            }
        }
        int term = mixed + key * mixed;
        // Three rounds xor term with a seed-rotated key minus the bit-reversed term.
        for (int round = 0; round < 3; round++) {
            term ^= Integer.rotateLeft(key, seed & 0x1f) - (Integer.reverse(term) ^ key);
        }
        int product = (input + acc) * 637 - (key << (term & 0x1f));
        // - binds tighter than xor, so the result is product ^ (product - acc) ^ (term ^
        // rotateLeft(acc, 11)).
        return product ^ product - acc ^ (term ^ Integer.rotateLeft(acc, 11));
    }

    /** Returns the last index whose keyed hash equals the target, or -1. */
    public int indexOfKeyedMatch(int[] values, int target) {
        // The target goes into mixed, so the hash each value is compared against also depends on
        // the target.
        int mixed = seed ^ target;
        int bits = Integer.bitCount(mixed);
        int acc = 24080550;
        int mix = bits ^ 0x16f70a6;
        // A null array gives count 0; only the first 32 values are checked.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The arithmetic shift right keeps mix's sign, and its distance is the low five bits
            // of mixed.
            mix >>= mixed & 0x1f;
            int term = acc ^ (acc + acc) * 325 + ((acc | acc) ^ acc & 0x28e);
            if ((mixed + mix) * 569 == 2) {
                term = term & 0x231 ^ (seed | term) ^ mixed * seed;
                mix -= Integer.lowestOneBit(value) ^ term ^ Integer.rotateLeft(mixed, term & 0x1f);
            } else {
                mixed += Integer.rotateLeft(mixed, seed & 0x1f) ^ Integer.rotateRight(mixed, value & 0x1f);
            }
            // mixed carries forward, so whether a value matches depends on the values before it.
            mixed = mixed - (mixed + mix - (mixed >>> (seed & 0x1f))) - (Integer.rotateRight(mix, value & 0x1f) ^ (term + value) * 549);
            acc = term - (Integer.lowestOneBit(mix) ^ mix ^ ((seed | mixed) ^ mixed & 0x119));
            for (int round = 0; round < 2; round++) {
                if (acc * mix >= mix) {
                    mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    mix = (mix + mix) * 985;
                }
            }
            // There is no break, so the last matching index wins.
            if ((Integer.rotateLeft(acc, 5) - mix ^ mixed) == target) {
                found = index;
            }
        }
        // -1 comes back if no index matched, including for null or empty input.
        return found;
    }

    /** Diffuses a single int with the seed. */
    public int diffuse(int input) {
        // The result depends only on input and seed.
        int mixed = seed ^ input;
        int reversed = Integer.reverse(mixed);
        int acc = 24081046;
        int key = reversed ^ 0x16f7296;
        for (int round = 2; round >= 0; round--) {
            // Three rounds run with round 2, 1 and 0; the first is used when mixed - round is at
            // least 15, signed.
            acc += mixed - round >= 15 ? acc * key : mixed >> (acc & 0x1f);
        }
        int combined = mixed | acc;
        int term = (mixed & 0x21b ^ combined) - (acc - key);
        // - binds tighter than &, so selector is (acc - mixed) & 3; 0 and 1 each change term and 2
        // or 3 change mixed.
        int selector = acc - mixed & 3;
        if (selector == 0) {
            term -= term * term - (acc + mixed) * 115;
        } else if (selector == 1) {
            term ^= (term + term) * 913 ^ (mixed & 0x10f ^ combined);
        } else {
            mixed ^= mixed * term + (term - mixed);
        }
        int folded = acc - seed + (acc & 0x8f ^ (acc | term));
        int spread = term - (Integer.reverseBytes(input) ^ folded);
        // The final rotate by 31 is a rotate right by one, and the spread is shifted
        // arithmetically by the low five bits of input.
        return Integer.rotateLeft(folded - (spread + spread) * 815, 31) - spread ^ mixed - (spread >> (input & 0x1f));
    }

    /** Mixes a single int with the seed. */
    public int avalanche(int input) {
        // Straight-line code with no branches or loops, so each step feeds the next and the result
        // depends only on input and seed.
        int mixed = seed ^ input;
        int key = Integer.reverseBytes(mixed) ^ 0x16f73d2;
        int spread = mixed ^ (mixed + mixed) * 213;
        int base = ((0x16f73d2 | spread) ^ spread & 0x29a) + (key + seed);
        int term = spread ^ key * input;
        int folded = term + ((Integer.lowestOneBit(seed) ^ base) - (term - input));
        int squared = key ^ key * key;
        int offset = base - (folded + input);
        int stepped = squared ^ (squared + squared) * 413 + (offset - input);
        squared = stepped - (seed * stepped + ((offset | stepped) ^ offset & 0x279));
        // The result xors three values: offset rotated left by five, folded and the final squared.
        return Integer.rotateLeft(offset, 5) ^ folded ^ squared;
    }

    /** Groups values, read back to front, into 4 sorted buckets. */
    public Map<Integer, List<Integer>> groupByModulo4(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 24080557;
        int mix = reversed ^ 0x16f70ad;
        // A null array gives count 0; only the first 32 values are grouped.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap iterates keys in ascending order 0 to 3, unlike the other groupings; only
        // keys that got values appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Values are read from index count-1 down to 0, so each bucket lists them in reverse
            // input order.
            int x = values[count - 1 - index];
            int term = acc ^ (Integer.lowestOneBit(seed) ^ state) + (state + mix) * 587;
            state = state - (term ^ state) - Integer.rotateRight(mix, term & 0x1f);
            // selector is the low two bits of mix ^ state; 0 and 1 have their own branches and 2
            // and 3 share the last.
            int selector = (mix ^ state) & 3;
            if (selector == 0) {
                mix = state + term;
            } else if (selector == 1) {
                term ^= Integer.reverse(mix) ^ term;
            } else {
                term -= mix - term - (state - state);
            }
            acc = term + (Integer.bitCount(mix) ^ mix ^ (Integer.reverseBytes(seed) ^ term));
            // Clearing the sign bit before % 4 keeps the key between 0 and 3.
            int key = ((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 4;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            // Each bucket stores x ^ mix with the mix current at that step, not the raw value.
            bucket.add(x ^ mix);
        }
        return map;
    }

    /** Emits an xor-prefix scan of per-element hashes. */
    public long[] prefixHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 24080728;
        int mix = bits ^ 0x16f7158;
        // A null array gives an empty result; at most 32 prefixes are produced.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long prefix = 0L;
        for (int index = 0; index < count; index++) {
            int x = values[index];
            int rounds = 2;
            // Two rounds run, choosing by a signed comparison of the wrapped product acc * mix
            // with the round count.
            do {
                if (acc * mix <= rounds) {
                    mix -= (seed ^ mix) + (mix + acc);
                } else {
                    mix ^= Integer.rotateRight(mix, seed & 0x1f);
                }
            } while (--rounds > 0);
            int term = mix ^ mix * acc;
            acc -= term << (term & 0x1f);
            int selector = (state ^ state) & 3;
            switch (selector) {
                case 0:
                    acc += (x + term) * 265 ^ (Integer.reverse(acc) ^ state);
                    break;
                case 1:
                    term = term + state ^ (seed + acc) * 91;
                    break;
                case 2:
                    acc ^= state + state - ((x | state) ^ state & 0x394);
                    break;
                default:
                    state ^= acc - state ^ term + term;
            }
            // mix is replaced by term shifted right arithmetically by the low five bits of seed,
            // which carries term into the next element.
            mix = term >> (seed & 0x1f);
            // The packed long has rotateLeft(acc,11)+mix^state as its high word and acc as its
            // unsigned low word. It is xored into prefix, so out[i] ^ out[i-1] gives back element
            // i's packed value exactly, with no carries.
            prefix ^= (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = prefix;
        }
        return out;
    }

    /** Counts trimmed strings, each tagged with a hash-derived hex suffix. */
    public Map<String, Integer> tallyStrings(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 24081255;
        int mix = bits ^ 0x16f7367;
        // A null array gives an empty map, and only the first 32 words are tallied.
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            // A null word hashes as 0 and is counted under an empty base string.
            int hash = word == null ? 0 : word.hashCode();
            int rotated = state + Integer.rotateRight(acc, state & 0x1f);
            mix ^= (mix | hash) ^ mix & 0x10b;
            int term = rotated - ((acc | hash) ^ acc & 0x1b3);
            Integer.rotateRight(mix, hash & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds xor mix with term rotated by acc's low five bits and acc shifted by
                // the seed's low five bits.
                mix ^= Integer.rotateLeft(term, acc & 0x1f) ^ acc >> (seed & 0x1f);
            }
            int sum = term + hash;
            // selector is the low two bits of term + hash, so the word's own hash picks which
            // update mix gets.
            int selector = sum & 3;
            int total = 1;
            switch (selector) {
                case 0:
                    mix += (Integer.bitCount(seed) ^ term) + (Integer.highestOneBit(hash) ^ acc);
                    break;
                case 1:
                    mix += (mix + term) * 597 - (term >> (seed & 0x1f));
                    break;
                case 2:
                    mix = sum + (mix & 0x10a ^ (seed | mix));
                    break;
                case 3:
                    mix ^= Integer.reverseBytes(hash);
                    break;
                default:
                    acc += Integer.bitCount(mix) ^ acc;
            }
            // state absorbs hash, mix, seed and acc, and carries them to the next word.
            state = term - ((hash + mix) * 339 + (seed + acc) * 117);
            // The suffix is hex of a 0..31 value, "0" to "1f", taken from the untrimmed word's
            // hash and appended to the trimmed word.
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x1f);
            // A repeated key has its count raised by one; new keys start at 1 and keep first-seen
            // order.
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous;
            }
            counts.put(key, total);
        }
        return counts;
    }

    /** Groups values, read back to front, into 4 buckets in insertion order. */
    public Map<Integer, List<Integer>> groupByQuarter(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 24080717;
        int mix = reversed ^ 0x16f714d;
        // A null array gives count 0; only the first 32 values are grouped.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The LinkedHashMap orders keys by first use.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Values are read from the last of the first 32 back to the first.
            int x = values[count - 1 - index];
            int rounds = 3;
            // Three rounds run, each mixing x into acc and then updating mix from state and seed.
            do {
                acc -= (acc + x) * 95 ^ state - mix;
                mix ^= seed * state - mix * state;
            } while (--rounds > 0);
            int term = state + (state - acc);
            acc -= acc + term ^ Integer.rotateLeft(term, term & 0x1f);
            state = term + (term + mix ^ term - seed);
            // & binds before xor, so acc ^ (acc & 0x102) is compared with state as signed ints.
            if ((acc & 0x102 ^ acc) > state) {
                state -= Integer.reverse(state) ^ acc ^ (Integer.reverse(seed) ^ state);
            } else {
                acc += mix + mix;
            }
            // Clearing the sign bit before % 4 keeps the key between 0 and 3.
            int key = ((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> bucket = map.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(key, bucket);
            }
            // Buckets store x ^ mix, not the raw value.
            bucket.add(x ^ mix);
        }
        return map;
    }

    /** Maps each character, read back to front, to a printable character. */
    public String encodeString(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 24080757;
        int mix = reversed ^ 0x16f7175;
        if (text == null) {
            text = "";
        }
        // The output has one character for each of the first 64 input characters, written in
        // reverse, so "abc" gives the code for 'c' first.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            if (acc > mix) {
                mix -= acc - seed;
            } else {
                mix ^= acc;
            }
            // The two terms, the character's bit count xored with mix and the product acc * state,
            // are both added into state by the loop below.
            int[] terms = {Integer.bitCount(ch) ^ mix, acc * state};
            for (int round = 0; round < 2; round++) {
                state += (terms[round] + acc) * 645;
            }
            int folded = mix - (mix - state ^ mix >> (state & 0x1f));
            mix = folded - (Integer.reverse(folded) ^ state);
            // The character itself, not just its bit count, enters acc here, so the output depends
            // on its full value.
            acc ^= ch + state;
            // result falls in the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x3f) + 32));
        }
        // A null or empty text returns an empty string.
        return builder.toString();
    }

    /** Folds an array of longs, back to front, into a long hash. */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 24080515;
        int mix = reversed ^ 0x16f7083;
        // A null array gives count 0; only the first 32 longs are folded.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            // The first count longs are read from index count-1 down to 0.
            long x = values[count - 1 - index];
            // The long is folded by xoring its halves, so longs with equal folds, such as
            // 0x0000000100000002 and 0x0000000200000001, feed identical terms.
            int folded = (int) (x ^ x >>> 32);
            int term = state - (state - folded);
            state = term ^ Integer.rotateLeft(mix, term & 0x1f);
            // acc doubles its bits into itself via acc ^ state, carrying each element into the
            // next.
            acc += acc ^ state;
            Integer.rotateRight(acc, folded & 0x1f);
            Integer.reverseBytes(folded);
            for (int round = 0; round < 4; round++) {
                mix ^= acc;
            }
        }
        // The high word is rotateLeft(acc,25)+mix^state and the low word is acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Builds a 6-bucket histogram from the characters, read back to front. */
    public int[] charHistogram6(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 24081404;
        int mix = reversed ^ 0x16f73fc;
        if (text == null) {
            text = "";
        }
        // Null text becomes empty and returns six zeros; only the first 64 characters are read,
        // last to first.
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[6];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            mix ^= Integer.rotateRight(acc, mix & 0x1f) + acc * mix;
            int base = acc + seed;
            // The rotate distance is the character's low five bits.
            int rotated = Integer.rotateLeft(base, ch & 0x1f);
            int mixShift = mix & 0x1f;
            int term = base - (rotated ^ base << mixShift);
            // Two rounds run, each subtracting ch and a seed-rotated term, then removing term
            // shifted left by mixShift.
            for (int round = 0; round < 2; round++) {
                int stepped = term ^ term - ch - Integer.rotateRight(term, seed & 0x1f);
                term = stepped + ((state ^ state) - (stepped << mixShift));
            }
            // A signed comparison of mix ^ term with 29 decides whether mix or state is updated.
            if ((mix ^ term) < 29) {
                mix -= term - term - (term + mix);
            } else {
                int rotatedMix = Integer.rotateRight(mix, 1);
                state--;
                state ^= rotatedMix;
            }
            acc = term ^ state * state;
            // The sign bit is cleared before % 6, so the bucket is 0 to 5, and each step adds (mix
            // & 3) + 1, which is 1 to 4.
            histogram[((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return histogram;
    }

    /** Chunks the reversed string and returns the chunks as an array. */
    public String[] splitToArray(String text) {
        int state = seed;
        // acc starts from the seed's bit count, 0 to 32, xored with a constant.
        int acc = Integer.bitCount(state) ^ 0x16f7103;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are split, read from index length-1 down to 0, so joining
        // the chunks gives those characters reversed.
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // Two rounds mix acc and state with a fixed constant and the seed before each
            // character is used.
            for (int round = 0; round < 2; round++) {
                acc ^= (seed | state) ^ state & 0x269 ^ 24080643 * acc;
                state += Integer.rotateRight(24080643, acc & 0x1f) + (Integer.bitCount(seed) ^ state);
            }
            int term = acc - (Integer.rotateLeft(acc, seed & 0x1f) ^ (Integer.reverse(state) ^ acc));
            int product = term ^ term * ch - (state - seed);
            acc = product - (product ^ ch ^ product + ch);
            current.append(ch);
            // This tests bit 2 (value 4) rather than the lowest bits, and a chunk closes after the
            // character whose value has that bit clear.
            if (((Integer.rotateLeft(24080643, 7) ^ state ^ acc) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // The list is copied into an array of its exact size; null or empty text gives a
        // zero-length array.
        return chunks.toArray(new String[chunks.size()]);
    }
}
