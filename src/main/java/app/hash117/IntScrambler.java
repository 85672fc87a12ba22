/*
 * Turns ints, longs, byte arrays, strings, string maps and int matrices into deterministic
 * scrambled outputs, including packed 64-bit words, bucket maps, histograms, sorted arrays, string
 * chunks, printable strings and counted keys. Every method starts its own local acc, state and mix
 * from the public seed, often combined with an argument, and from fixed constants. It then runs
 * per-element rounds of rotates, shifts, xors and wrapping multiplications, and reads the result
 * from those three locals. No method writes a field, so apart from the Mixer call in
 * mixWithHelper, the same seed and inputs always give the same output. Inputs are capped at 32
 * array elements, 64 characters, 16 by 16 matrix cells or 64 generated entries, and null inputs
 * are handled as empty.
 */
package app.hash117;

import hashing.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scramblers for ints, longs, bytes, strings and collections,
 * all driven by the mutable {@link #seed}.
 */
public final class IntScrambler {
    public final long salt = 973_734_154L;
    /**
     * Every method reads seed, usually several times per call, and none assigns it. Changing it
     * between calls therefore changes every later output of this instance.
     */
    public int seed = 555_286;

    /**
     * Returns min(64, max(0, count)) packed longs: a count of zero or below gives an empty list,
     * and 100 gives 64 entries. count also enters the starting mix. acc, mix and state carry over
     * from one iteration to the next, so each entry depends on every earlier one as well as on
     * seed.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int state = 973734710;
        int acc = bitCount ^ 0x3a0a0336;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // reversed runs from limit - 1 down to 0, so with limit 3 it takes the values 2, 1, 0.
            // It feeds the branch test and the folded value.
            int reversed = limit - 1 - index;
            int[] steps = new int[2];
            int next = acc - (seed + state);
            acc = next + (state - state - (Integer.reverseBytes(next) ^ state));
            steps[0] = (state + mix) * 969;
            steps[1] = acc + acc;
            // Each round subtracts state - steps[round] from mix. That folds both precomputed
            // steps into mix before the branch test.
            for (int round = 0; round < 2; round++) {
                mix -= state - steps[round];
            }
            int folded;
            // acc * state wraps on overflow, so this compares a signed, wrapped product with
            // reversed. The two branches therefore follow from the bit pattern rather than from
            // magnitudes.
            if (acc * state < reversed) {
                acc -= seed ^ state;
                folded = ((mix | reversed) ^ mix & 0x1f0) + (state + state) * 219;
            } else {
                folded = acc ^ reversed;
            }
            int combined = state ^ folded;
            state = (combined ^ ((combined + acc) * 107 ^ mix >> (mix & 0x1f)) ^ (reversed + acc ^ (acc ^ mix))) - (mix + acc);
            // The cast widens the parenthesised int, which the shift then moves into the high 32
            // bits. Because & binds tighter than ^, the low half is state & 0xffffffffL. The mask
            // stops sign extension: a state of -1 would otherwise widen to all ones and invert the
            // high half, while masked it only adds 0x00000000FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 9) + acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Assigns up to 32 values, read from last to first, to 8 buckets. The LinkedHashMap keeps
     * bucket keys in the order they are first hit, so the key order reflects the input. Each list
     * stores value ^ mix at that step, not the input value, in processing order. A null or empty
     * array returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 973735144;
        int mix = reverseBytes ^ 0x3a0a04e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Indexing from count - 1 downward means that, for an input longer than 32, the first
            // 32 elements are still the ones used, just visited in reverse.
            int value = values[count - 1 - index];
            int step = state - Integer.rotateRight(state, seed & 0x1f) + (mix - acc - (mix - value));
            acc = acc ^ mix ^ step * value;
            // Shift counts are masked to 0..31, so the shifted value comes from the current low
            // five bits of seed and of mix.
            mix -= (mix >> (seed & 0x1f)) + (mix >> (mix & 0x1f));
            for (int rounds = 2; rounds > 0; rounds--) {
                acc -= mix + mix;
                mix -= step * rounds;
            }
            state = step - (acc - seed);
            // Clearing the sign bit before % keeps the bucket in 0..7 even when the mixed value is
            // negative. For example, -1 becomes 0x7fffffff, and 0x7fffffff % 8 is 7.
            int bucket = ((Integer.rotateLeft(state, 4) ^ acc ^ mix) & 0x7fffffff) % 8;
            // Lists are created only when a bucket is first hit, so no key maps to an empty list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Returns an array of min(length, 32) derived values, not the inputs, sorted ascending or,
     * with descending set, descending. Each derived value depends on the input at its position and
     * on all earlier inputs through acc, mix and state. A null input gives an empty array.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 973734539;
        int mix = reverseBytes ^ 0x3a0a028b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // Each of the two rounds updates either acc or state, depending on a signed
                // comparison of acc, rotated by the round number, with state.
                if (Integer.rotateLeft(acc, round & 0x1f) < state) {
                    acc += (seed + mix) * 619 - (mix >>> (mix & 0x1f));
                } else {
                    state += Integer.rotateLeft(mix, acc & 0x1f) ^ (Integer.reverseBytes(seed) ^ mix);
                }
            }
            int current = seed;
            mix ^= acc * current + (acc + current);
            int next = state ^ (Integer.bitCount(current) ^ state);
            // Only the low five bits of value set the left shift applied to mix at the next step.
            // Inputs 1 and 33 therefore shift by the same amount there.
            int shift = value & 0x1f;
            acc ^= (mix << shift) + Integer.rotateLeft(mix, next & 0x1f);
            state = next - (next + acc + (next << shift)) - (Integer.rotateLeft(acc, mix & 0x1f) + (acc - seed));
            // The derived value is taken before sorting, so the sort below only reorders it and
            // never feeds back into the mixing.
            result[index] = Integer.rotateLeft(state, 27) - mix ^ acc;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < count; start++) {
            // best starts at the current slot and moves only on a strict improvement. Equal values
            // therefore leave the earlier slot in place, and the swap below is then a swap with
            // itself.
            int best = start;
            for (int scan = start + 1; scan < count; scan++) {
                // The ternary picks the comparison per scan. With descending set, each pass brings
                // the largest remaining value to start. With n at most 32, this is at most 496
                // comparisons.
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Same bucketing shape as bucketInts, but with 12 buckets, inputs read first to last and a
     * different mixing path. Lists hold value ^ mix in input order, and keys follow first-hit
     * order.
     */
    public Map<Integer, List<Integer>> bucketIntsTwelve(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 973735022;
        int mix = bitCount ^ 0x3a0a046e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Because + binds tighter than ^, this is acc ^ (mix + acc + (...)), and the inner
            // term is (mix | acc) ^ (mix & 0x34a).
            int folded = acc ^ mix + acc + ((mix | acc) ^ mix & 0x34a);
            int spread = state ^ (Integer.lowestOneBit(seed) ^ state) + (folded - folded);
            acc = folded + (mix - value);
            for (int round = 0; round < 1; round++) {
                // The rotate amounts come from the low five bits of mix and of value, so value
                // shapes mix here before the subtraction below.
                int step = mix + (Integer.rotateRight(spread, mix & 0x1f) + Integer.rotateLeft(mix, value & 0x1f));
                mix = step - (Integer.rotateLeft(step, acc & 0x1f) + Integer.rotateLeft(step, spread & 0x1f));
            }
            int[] parts = {spread >> (acc & 0x1f), (acc + acc) * 817};
            for (int part = 0; part < 2; part++) {
                Integer.bitCount(parts[part]);
            }
            state = mix - acc;
            // Masking then taking % 12 gives a bucket in 0..11. For example, a masked value of 25
            // lands in bucket 1.
            int bucket = ((Integer.rotateLeft(state, 22) ^ acc ^ mix) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Returns one long per input, up to 32. result[i] is the running sum of the packed words for
     * inputs 0..i, so words 5 and 7 would give 5 then 12. The total is a long and wraps silently
     * on overflow. A null input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 973734732;
        int mix = reverse ^ 0x3a0a034c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The four rounds each fold value into state and update mix, before acc and state are
            // recomputed from next below.
            for (int round = 0; round < 4; round++) {
                state -= (acc ^ value) + (Integer.lowestOneBit(mix) ^ acc);
                mix -= acc ^ mix;
            }
            int next = state + (Integer.bitCount(value) ^ acc);
            acc = mix * acc - ((acc | next) ^ next & 0x251);
            state = next ^ ((acc | mix) ^ acc & 0x2ff);
            // The word is packed like the entries of generateLongs: the high half comes from the
            // rotated mix and the low half is state masked to 32 bits. It is then added to total.
            total += (long) (Integer.rotateLeft(state, 25) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, row by row, into one packed long. Null rows are
     * skipped and ragged rows are allowed, since each row is capped separately. A null or empty
     * matrix returns the packed form of the starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 973734674;
        int mix = reverse ^ 0x3a0a0312;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    // Each cell is byte-reversed and xored into state, so every byte of the cell
                    // reaches state.
                    state ^= Integer.reverseBytes(value) ^ acc;
                    int current = seed;
                    acc = (acc ^ current) - (acc - acc);
                    // The product is computed before & applies, so the branch is the low two bits
                    // of acc * seed. Each of the values 0..3 picks one of the four updates below.
                    int branch = acc * current & 3;
                    if (branch == 0) {
                        state -= (mix ^ current) - ((value | mix) ^ mix & 0x35e);
                    } else if (branch == 1) {
                        acc += (acc + value) * 491 - value * mix;
                    } else if (branch == 2) {
                        acc -= acc >>> (value & 0x1f);
                    } else {
                        state += mix ^ current;
                    }
                    Integer.bitCount(acc);
                    for (int round = 0; round < 4; round++) {
                        // Every round assigns the same mix - acc, so state leaves the loop holding
                        // mix - acc from after this cell's updates.
                        state = mix - acc;
                    }
                    mix += (seed + acc) * 635;
                }
            }
        }
        // This uses the same high and low packing as generateLongs, with a rotate of 9 and mix
        // subtracted.
        return (long) (Integer.rotateLeft(state, 9) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) scrambled bytes. key and seed are combined at the start, so a
     * different key gives a different byte stream. Each output byte depends on its input byte and
     * on every earlier one. A null array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 973734328;
        int acc = reverse ^ 0x3a0a01b8;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int current = seed;
            int folded = mix + state * current + (state >>> (acc & 0x1f));
            // The byte is sign-extended when widened, so an input of 0xFF multiplies as -1, not
            // 255.
            int product = folded * value;
            // product + product is computed first, so branch is the low two bits of the doubled
            // product, and that selects one of the four updates below.
            int branch = product + product & 3;
            if (branch == 0) {
                product = Integer.rotateLeft(folded, state & 0x1f) + (state - state);
            } else if (branch == 1) {
                folded = Integer.reverseBytes(current) ^ product;
            } else if (branch == 2) {
                folded = ((folded | state) ^ folded & 0xae) - (folded & 0xb0 ^ (value | folded));
            } else {
                folded ^= product;
            }
            mix = folded ^ (folded >>> (seed & 0x1f)) - (Integer.bitCount(product) ^ state);
            acc = product + ((product + product) * 411 ^ (mix + state) * 285);
            Integer.lowestOneBit(state);
            Integer.bitCount(acc);
            for (int round = 0; round < 2; round++) {
                // The rotate amount comes from the previous state each round, so the second round
                // rotates acc by an amount derived from the first round's result.
                state = Integer.rotateRight(acc, state & 0x1f);
            }
            // The cast keeps only the low eight bits of the mixed int, so any int maps to a valid
            // byte.
            result[index] = (byte) (Integer.rotateLeft(state, 9) ^ mix ^ acc);
        }
        return result;
    }

    /**
     * Combines two ints with seed into one int in straight-line code, apart from a four-way
     * branch. mix is symmetric in first and second, but first is also used on its own at several
     * steps while second enters only through mix.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int acc = 0x3a0a014c ^ Integer.reverse(mix);
        int state = ((mix | first) ^ mix & 0x290) - Integer.rotateRight(mix, acc & 0x1f);
        for (int round = 0; round < 2; round++) {
            // Two rounds feed state, acc, mix and first into step. The unsigned shift of acc by
            // step's low five bits then spreads it back into state.
            int step = (state + acc) * 151 ^ (mix + first) * 519;
            state = step ^ (acc >>> (step & 0x1f) ^ acc + mix);
        }
        int folded = state + Integer.rotateRight(acc, mix & 0x1f);
        // The branch is the low two bits of (folded | first) ^ (folded & 0x360). Each outcome
        // changes a different one of folded, acc and mix before the final combination.
        int branch = ((folded | first) ^ folded & 0x360) & 3;
        if (branch == 0) {
            folded += (folded + folded) * 155;
        } else if (branch == 1) {
            acc ^= folded * folded + (folded ^ mix);
        } else if (branch == 2) {
            mix -= Integer.rotateRight(mix, folded & 0x1f) + (acc - first);
        } else {
            mix ^= folded - first ^ folded + acc;
        }
        return Integer.rotateRight(mix, folded & 0x1f) - (Integer.lowestOneBit(seed) ^ folded) ^ acc
                ^ (mix ^ Integer.rotateLeft(folded, 5));
    }

    /**
     * Matrix hash like hashMatrix, but each row's cells are read right to left, up to 16 per row.
     * Rows are still read top to bottom and null rows are skipped. Because the order differs, the
     * same matrix hashes differently here.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 973734198;
        int mix = bitCount ^ 0x3a0a0136;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // columns is the capped length, so for a row longer than 16, the first 16
                    // cells are read in reverse order.
                    int value = matrix[row][columns - 1 - column];
                    int branch = mix + mix & 3;
                    if (branch == 0) {
                        mix -= Integer.rotateRight(mix, state & 0x1f) - (acc + acc) * 431;
                    } else if (branch == 1) {
                        state -= acc >> (value & 0x1f);
                    } else if (branch == 2) {
                        mix = (mix ^ acc) + (acc ^ acc);
                    } else if (branch == 3) {
                        state ^= (mix ^ mix) + (acc - mix);
                    } else {
                        acc ^= (mix >>> (mix & 0x1f)) + (mix + value) * 759;
                    }
                    int folded = mix ^ ((acc | mix) ^ acc & 0x7a);
                    acc -= Integer.rotateRight(acc, acc & 0x1f);
                    // acc * value wraps, so this compares the wrapped product with acc itself and
                    // picks between reshaping folded and adding to state.
                    if (acc * value <= acc) {
                        int step = folded - (state ^ folded);
                        folded = step ^ step + step;
                    } else {
                        state += acc + value + (Integer.highestOneBit(value) ^ state);
                    }
                    mix = folded - ((folded ^ folded) + ((acc | state) ^ acc & 0x2e0));
                }
            }
        }
        // The word is packed as in generateLongs, with a rotate of 12 and mix subtracted.
        return (long) (Integer.rotateLeft(state, 12) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks while reading them from last to first. Each chunk
     * holds its characters in that reversed order, so joining the chunks gives the prefix
     * reversed: "abc" might give ["cb", "a"]. Every chunk is non-empty, null acts as "", and an
     * empty string gives an empty list.
     */
    public List<String> splitIntoChunks(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 973734267;
        int mix = reverse ^ 0x3a0a017b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // folded is built from state alone. (state | state) is state, so the masked part
            // reduces to state ^ (state & 0x2eb).
            int folded = state - (((state | state) ^ state & 0x2eb) + (state + state) * 557);
            int spread = mix ^ (acc + ch) * 575;
            int shift = acc & 0x1f;
            int step;
            // The signed shift of folded by acc's low five bits is compared with spread, which
            // depends on the character. That chooses whether step comes from a product or from a
            // plain rotate of acc.
            if (folded >> shift > spread) {
                int product = spread * acc;
                folded ^= folded * acc - product;
                step = product - (folded ^ acc);
            } else {
                step = Integer.rotateRight(acc, shift);
            }
            int combined = acc ^ step;
            mix = (seed ^ combined) - (Integer.lowestOneBit(combined) ^ combined);
            state = folded ^ (folded ^ mix) - folded * combined;
            int current = seed;
            acc = combined + ((state ^ current) + (combined - state));
            int branch = mix * current & 3;
            if (branch == 0) {
                mix -= acc + mix;
            } else if (branch == 1) {
                mix ^= (state + acc) * 315 + ((current | acc) ^ acc & 0x4a);
            } else if (branch == 2) {
                state -= (Integer.bitCount(current) ^ state) - (state + state) * 543;
            } else {
                // This line runs only when branch is 3, so the ternary always takes its second
                // arm, which mixes ch into acc.
                acc += branch != 3 ? mix - state - (acc ^ acc) : Integer.rotateLeft(acc, acc & 0x1f) + state * ch;
            }
            // The character is appended before the boundary test, so the character that closes a
            // chunk is its last one.
            builder.append(ch);
            // A chunk closes when the low three bits of the mixed value are zero. The builder is
            // replaced, not cleared, so the stored string is unaffected.
            if (((Integer.rotateLeft(state, 25) + mix ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any characters left after the last boundary form a final chunk, so no input character is
        // dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Same contract as sortIntsMixed: min(length, 32) derived values, sorted ascending or
     * descending, with a null input giving an empty array. The per-element mixing differs, so the
     * same input sorts to different numbers.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 973735146;
        int mix = reverse ^ 0x3a0a04ea;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc -= mix * acc;
            mix ^= mix >> (state & 0x1f);
            Integer.reverse(value);
            for (int round = 0; round < 3; round++) {
                mix += acc >>> (mix & 0x1f);
            }
            // Shifting mix by value's low five bits before & 3 means any value with low bits 2 or
            // more gives branch 0. In that case the bits that were shifted in are zero.
            int branch = mix << (value & 0x1f) & 3;
            if (branch == 0) {
                mix ^= Integer.rotateLeft(state, mix & 0x1f);
            } else if (branch == 1) {
                mix += Integer.rotateLeft(acc, acc & 0x1f);
            } else if (branch == 2) {
                acc += Integer.rotateLeft(acc, seed & 0x1f);
            } else if (branch != 3) {
                mix += (value + acc) * 9;
            }
            state = mix ^ acc;
            // The derived value is fixed here, before the selection sort below reorders the array.
            result[index] = Integer.rotateLeft(state, 27) - mix ^ acc;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int scan = start + 1; scan < count; scan++) {
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Scans up to 32 values and returns the last index whose mixed value equals target, or -1 if
     * none does. The comparison is against a value derived from seed, target, the element and all
     * earlier elements, not against the raw element. The loop never stops early, so later matches
     * overwrite earlier ones.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 973734735;
        int acc = reverse ^ 0x3a0a034f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = state - (Integer.bitCount(state) ^ state ^ Integer.rotateRight(state, mix & 0x1f));
            acc ^= (acc + folded) * 253;
            // The low two bits of acc, rotated right by value's low five bits, choose which of the
            // four updates below applies to this element.
            int branch = Integer.rotateRight(acc, value & 0x1f) & 3;
            if (branch == 0) {
                folded ^= (mix + acc) * 53 ^ acc >> (folded & 0x1f);
            } else if (branch == 1) {
                folded ^= value * mix;
            } else if (branch == 2) {
                acc -= (value + acc) * 127 + (acc - folded);
            } else {
                folded -= Integer.reverseBytes(mix) ^ mix;
            }
            for (int round = 0; round < 2; round++) {
                // (mix + mix) * 427 wraps, and the result is compared with the round number 0 or
                // 1. The else arm runs only when that wrapped product equals the round.
                if ((mix + mix) * 427 != round) {
                    acc = ((mix | acc) ^ mix & 0x31c) + (acc ^ acc);
                } else {
                    acc += Integer.reverseBytes(round) ^ mix;
                }
            }
            state = (folded + mix) * 515 ^ acc - seed - Integer.rotateLeft(acc, acc & 0x1f);
            // + binds tighter than ^, so the candidate is (rotateLeft(state, 26) + acc) ^ mix.
            if ((Integer.rotateLeft(state, 26) + acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps one int to another using seed, with one two-way branch. The branch runs when mix +
     * value equals folded. Otherwise folded is rotated by two different amounts and the difference
     * is xored into acc.
     */
    public int mixInt(int value) {
        int[] parts = new int[2];
        int mix = seed ^ value;
        int spread = Integer.reverseBytes(mix) ^ 0x3a0a0397;
        int acc = spread * mix ^ (973734807 + spread) * 411 ^ 0x3a0a0397;
        // The low five bits of acc fix the shift used for parts[1] below.
        int shift = acc & 0x1f;
        Integer.rotateLeft(acc, shift);
        int folded = acc * mix - (Integer.lowestOneBit(value) ^ acc);
        parts[0] = acc - seed;
        parts[1] = folded << shift;
        for (int round = 0; round < 2; round++) {
            // Each round rotates folded by the low five bits of a different entry in parts, so
            // both precomputed parts affect acc.
            acc = acc & 0x2e3 ^ (seed | acc) ^ Integer.rotateLeft(folded, parts[round] & 0x1f);
        }
        if (mix + value == folded) {
            mix = (mix ^ mix) + Integer.rotateRight(mix, value & 0x1f);
            folded += (folded + acc) * 31 - (value + mix) * 251;
        } else {
            acc ^= Integer.rotateLeft(folded, folded & 0x1f) - Integer.rotateLeft(folded, mix & 0x1f);
        }
        int tail = mix - (folded >>> (folded & 0x1f));
        return Integer.rotateLeft(acc, 21) + folded ^ tail;
    }

    /**
     * Copies entries into a new insertion-ordered map. Each key becomes prefix + key + a hex
     * suffix derived from the key's hashCode and the running state, and each value becomes its
     * String form. A null map gives an empty map and a null prefix acts as "". Because state
     * carries over, the suffix for a key depends on the entries before it in iteration order.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> entries, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 973735079;
        int mix = reverseBytes ^ 0x3a0a04a7;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below is never called on
            // null. The same holds for values at the put.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int current = seed;
            acc ^= (acc | current) ^ acc & 0x198;
            int folded = mix ^ ((current | mix) ^ mix & 0x175);
            for (int round = 0; round < 3; round++) {
                // Per round, a masked form of state is compared with acc. That decides whether the
                // key's hash enters folded or acc is reshaped by state and seed.
                if (((state | round) ^ state & 0x1df) <= acc) {
                    folded ^= (acc ^ hashCode) - ((state | acc) ^ state & 0xd9);
                } else {
                    acc ^= state - seed - (acc << (round & 0x1f));
                }
            }
            mix = folded + (Integer.lowestOneBit(hashCode) ^ state);
            state ^= (Integer.bitCount(seed) ^ state) + (acc >>> (acc & 0x1f));
            // toHexString prints the int as unsigned, so a negative suffix value such as -1 gives
            // "ffffffff". If two entries produce the same final key, the later put replaces the
            // earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 20) - mix ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string, with null giving "",
     * followed by a hex suffix of 0..31. Strings that produce the same key share one count. The
     * map keeps the order in which each key first appears.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x3a0a0371;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int folded = state - (seed + acc) * 953;
            int spread = folded ^ Integer.rotateRight(folded, 17) + (973734769 + acc);
            // 973734769 - hash is computed before & 3, so branch is the low two bits of that
            // difference. Branch 0 leaves acc unchanged, branch 1 rotates spread into acc, and
            // branches 2 and 3 add a masked spread.
            int branch = 973734769 - hash & 3;
            int occurrences = 1;
            if (branch == 1) {
                acc ^= Integer.rotateRight(spread, hash & 0x1f);
            } else if (branch != 0) {
                acc += spread & 0xaa ^ (spread | hash);
            }
            // state is recomputed from hash and constants only, so unlike acc it carries nothing
            // from earlier elements into the next one.
            state = (Integer.highestOneBit(hash) ^ 0x3a0a0371) - (Integer.reverseBytes(973734769) ^ 0x3a0a0371);
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(973734769, 13) + state ^ acc) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                // A repeat key adds one to its stored count. put on an existing key keeps its
                // original position in the LinkedHashMap.
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, like generateLongs, but each entry is driven by
     * index. The unsigned shift of mix and the acc * index term both use the loop position.
     */
    public List<Long> generateLongsSeeded(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int state = 973734944;
        int acc = bitCount ^ 0x3a0a0420;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int folded = state - (acc + mix) * 627;
            int offset = folded - seed;
            for (int round = 0; round < 2; round++) {
                // The inner loop xors folded with seed, offset and bit counts twice, varying only
                // the round in the masked term.
                folded = folded ^ (seed ^ offset) ^ Integer.bitCount(mix) ^ ((offset | round) ^ offset & 0x19d);
            }
            acc = offset + (mix >>> (index & 0x1f));
            state = folded + ((Integer.bitCount(folded) ^ folded) + acc * index);
            // Packed as in generateLongs, with the high half from the rotated state xored with mix
            // and acc.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 9) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Splits the first 64 characters, read in order, into non-empty chunks and returns them as an
     * array. Joining the chunks gives that prefix back unchanged. Null acts as "", and an empty
     * string gives a zero-length array.
     */
    public String[] splitOnMask(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 973734926;
        int mix = bitCount ^ 0x3a0a040e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The rotate amount and the subtracted term both use the character, so each character
            // reshapes mix before the branch.
            mix += Integer.rotateLeft(mix, ch & 0x1f) - (state ^ ch);
            int branch = (state + acc) * 231 & 3;
            if (branch == 0) {
                acc -= state - acc ^ (state ^ mix);
            } else if (branch != 1) {
                acc -= Integer.rotateLeft(acc, mix & 0x1f);
            }
            state = mix + acc;
            acc ^= mix >> (state & 0x1f);
            builder.append(ch);
            // & 2 tests bit 1 of the mixed value. When it is clear, the chunk closes after the
            // current character.
            if (((Integer.rotateLeft(state, 21) ^ acc ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // list.size() sizes the array exactly, so toArray fills it and returns it.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns the last index, among up to 32 values, whose derived value equals target, or -1. It
     * never exits early. The element is compared with lowestOneBit(seed) ^ mix to choose how mix
     * or acc absorb it.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int state = 973735008;
        int acc = bitCount ^ 0x3a0a0460;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if ((Integer.lowestOneBit(seed) ^ mix) > value) {
                mix = (state + value) * 955;
            } else {
                int current = seed;
                acc += (current + acc) * 281 ^ ((mix | current) ^ mix & 0x231);
            }
            // state is rebuilt from mix and acc on every element, so it carries earlier elements
            // only through those two.
            state = mix ^ acc;
            int folded = mix - (state + mix - (state ^ mix));
            int combined = folded ^ state;
            int spread = acc ^ combined + combined;
            acc = spread + (spread - Integer.rotateRight(folded, seed & 0x1f));
            mix = folded - (((folded | folded) ^ folded & 0x12b) - (state - value));
            // + binds tighter than ^, so the candidate is (rotateLeft(state, 4) + acc) ^ mix.
            if ((Integer.rotateLeft(state, 4) + acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Buckets up to 32 values, in input order, into 15 buckets, keyed by first-hit order. Each
     * list holds value ^ mix at that step. A null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsFifteen(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 973734744;
        int mix = reverse ^ 0x3a0a0358;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = state - (acc ^ mix);
            if ((folded ^ folded) == 0) {
                acc -= Integer.lowestOneBit(mix) ^ folded ^ acc - mix;
            } else {
                mix ^= Integer.rotateRight(mix, acc & 0x1f) ^ Integer.rotateRight(mix, 0);
            }
            int spread = folded + (seed + acc + Integer.rotateLeft(mix, acc & 0x1f));
            int step = acc - (((mix | spread) ^ mix & 0x3c9) + (Integer.bitCount(mix) ^ acc));
            int next;
            // The test compares spread with its lowest set bit removed against step. That chooses
            // between growing mix and next, or deriving next from step and seed.
            if ((Integer.lowestOneBit(spread) ^ spread) == step) {
                mix += (spread + spread) * 759;
                next = step + (((spread | step) ^ spread & 0x12a) + Integer.rotateLeft(step, spread & 0x1f));
            } else {
                int current = seed;
                next = step - (step + current + (spread >>> (current & 0x1f)));
            }
            acc = next + (((seed | mix) ^ mix & 0xc6) - next * mix);
            state = spread * spread - (acc ^ value);
            // Masking then taking % 15 keeps the bucket in 0..14. For example, a masked value of
            // 30 lands in bucket 0.
            int bucket = ((Integer.rotateLeft(state, 24) - mix ^ acc) & 0x7fffffff) % 15;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Matrix hash over up to 16 rows by 16 cells, cells read right to left and null rows skipped.
     * It uses only the low five bits of each cell, as a shift and rotate amount, so cells 3 and 35
     * have exactly the same effect on the result.
     */
    public long hashMatrixMasked(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 973734868;
        int mix = reverse ^ 0x3a0a03d4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int shift = matrix[row][columns - 1 - column] & 0x1f;
                    acc ^= Integer.rotateLeft(mix, shift) - (acc - mix);
                    for (int round = 0; round < 1; round++) {
                        // state + mix wraps, so this is a signed overflow-sensitive comparison,
                        // not a test of whether mix is positive.
                        if (state + mix > state) {
                            acc ^= state + acc;
                        } else {
                            state ^= state ^ state;
                        }
                    }
                    mix ^= (seed | mix) ^ mix & 0x1d9 ^ mix * state;
                    state -= Integer.rotateRight(state, shift);
                    int current = seed;
                    // mix * seed wraps before the comparison with 3, so large products can come
                    // out negative and take the first arm.
                    if (mix * current <= 3) {
                        state -= current;
                    } else {
                        mix = state - mix;
                    }
                }
            }
        }
        // Packed as in generateLongs, with a rotate of 27.
        return (long) (Integer.rotateLeft(state, 27) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Builds a 15-bin histogram over the first 64 characters, read from last to first. Each
     * character adds between 1 and 4 to one bin, so a three-character string gives bin totals
     * summing to 3..12. A null or empty string gives all zeros.
     */
    public int[] histogramChars(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 973734629;
        int mix = bitCount ^ 0x3a0a02e5;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[15];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // The low two bits of mix ^ acc choose the update. Branches 2 and 3 share the else
            // arm, where the ternary squares acc for 3 and multiplies by mix for 2.
            int branch = (mix ^ acc) & 3;
            if (branch == 0) {
                state = seed + mix - (Integer.bitCount(mix) ^ mix);
            } else if (branch == 1) {
                mix = (acc + acc) * 661;
            } else {
                acc ^= branch != 2 ? acc * acc : acc * mix;
            }
            int folded;
            if (acc * mix < acc) {
                folded = (mix ^ seed) - (acc + ch) * 611;
            } else {
                int shift = state & 0x1f;
                folded = (mix >> shift) - Integer.rotateRight(acc, shift) + state;
            }
            // The character's low five bits shift folded, so characters whose codes differ by a
            // multiple of 32 shift it the same way.
            mix = (folded << (ch & 0x1f)) + (acc ^ acc);
            state = (Integer.bitCount(acc) ^ folded) - (Integer.highestOneBit(folded) ^ mix);
            acc = state - acc;
            // The bin index is the mixed value with its sign bit cleared, mod 15. The increment
            // (mix & 3) + 1 lies in 1..4.
            histogram[((Integer.rotateLeft(state, 4) ^ acc ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Same contract as sortIntsMixed, with a different derivation. Four rounds alter state and acc
     * per element, then the low two bits of state ^ value pick one of three final updates before
     * the derived value is stored.
     */
    public int[] sortIntsRotated(int[] values, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 973734420;
        int mix = reverseBytes ^ 0x3a0a0214;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int folded = acc + (Integer.reverse(state) ^ mix);
            int spread = folded + (state << (folded & 0x1f));
            acc = spread ^ (state + spread ^ (seed + state) * 255);
            for (int round = 0; round < 4; round++) {
                state ^= (mix | mix) ^ mix & 0x10e;
                acc += acc + mix + (mix - acc);
            }
            // Branch values 2 and 3 both take the last arm. There, state -= state - acc leaves
            // state equal to acc.
            int branch = (state ^ value) & 3;
            if (branch == 0) {
                acc += (Integer.highestOneBit(state) ^ state) - (state << (value & 0x1f));
            } else if (branch == 1) {
                acc += acc ^ state;
            } else {
                state -= state - acc;
            }
            result[index] = Integer.rotateLeft(state, 11) - mix ^ acc;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int scan = start + 1; scan < count; scan++) {
                if (descending ? result[scan] > result[best] : result[scan] < result[best]) {
                    best = scan;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Hashes up to 32 longs, read from last to first, into one packed long. Each long is first
     * folded to an int by xoring its halves. A null or empty array returns the packed starting
     * state.
     */
    public long hashLongs(long[] data) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 973734188;
        int mix = reverse ^ 0x3a0a012c;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < count; index++) {
            long value = data[count - 1 - index];
            // The high and low 32 bits are xored, so 0x0000000100000002L folds to 1 ^ 2 = 3. Longs
            // with swapped halves therefore fold to the same int.
            int folded = (int) (value ^ value >>> 32);
            for (int round = 0; round < 2; round++) {
                mix ^= (state + acc) * 859 - (acc - state);
                state += (mix ^ state) + ((seed | mix) ^ mix & 0x3bd);
            }
            Integer.bitCount(seed);
            for (int round = 0; round < 3; round++) {
                // Three xors of the same seed * state into mix cancel in pairs, leaving one xor
                // applied.
                mix ^= seed * state;
            }
            int step = mix - (((seed | mix) ^ mix & 0x263) + Integer.rotateRight(state, state & 0x1f));
            mix = step - ((seed ^ step) + (state ^ step));
            int shift = acc & 0x1f;
            // acc's low five bits set the rotate of state, and the folded input enters through a
            // wrapping multiply by 335.
            state = Integer.rotateLeft(state, shift) ^ (mix + folded) * 335;
            acc = acc - ((mix >>> shift) + (acc - folded)) - Integer.rotateRight(state, folded & 0x1f);
        }
        return (long) (Integer.rotateLeft(state, 16) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64). Each output character depends on its input and every earlier one. A null
     * input gives "".
     */
    public String scrambleChars(String text) {
        int acc = seed;
        Integer.reverse(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int state = 973734399;
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int current = seed;
            // The signed shift of state by seed's low five bits is xored with a masked mix of acc
            // and seed, then acc is added.
            int folded = (state >> (current & 0x1f) ^ ((acc | current) ^ acc & 0x291)) + acc;
            // The doubled folded value times 489 has its low two bits taken. Because the doubled
            // value is even, the product is even, and the branch follows.
            int branch = (folded + folded) * 489 & 3;
            if (branch == 0) {
                acc ^= (ch | acc) ^ acc & 0x262 ^ state * folded;
            } else if (branch == 1) {
                state = state + folded + (Integer.lowestOneBit(ch) ^ folded);
            } else if (branch == 2) {
                acc -= folded - acc;
            } else if (branch != 3) {
                folded = acc - folded - Integer.rotateLeft(folded, state & 0x1f);
            } else {
                acc ^= Integer.rotateLeft(acc, state & 0x1f);
            }
            state += Integer.rotateRight(acc, acc & 0x1f) ^ seed * state;
            acc -= state + state;
            for (int round = 0; round < 4; round++) {
                // folded - folded is 0, so each round tests whether acc is zero or negative, and
                // then updates either state or folded.
                if (folded - folded >= acc) {
                    state += (Integer.reverse(seed) ^ acc) - ((folded | folded) ^ folded & 0x2de);
                } else {
                    folded -= (Integer.highestOneBit(folded) ^ folded) + (acc + folded) * 237;
                }
            }
            // printable range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 28) + folded ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes the first 64 characters, read from last to first, into one int, with key combined
     * with seed at the start. Two keys therefore hash the same text differently. An empty or null
     * text returns the value packed from the starting state.
     */
    public int hashStringWithSeed(String text, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 973735066;
        int acc = reverseBytes ^ 0x3a0a049a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // The character is xored into mix before anything else, so every later step this
            // iteration sees it.
            mix ^= text.charAt(length - 1 - index);
            int current = seed;
            state -= (mix + current) * 279 ^ ((acc | acc) ^ acc & 0x12d);
            int folded = mix + ((current + state) * 439 - (Integer.bitCount(acc) ^ acc));
            mix = folded ^ (state + folded) * 943 + state * state;
            for (int round = 0; round < 3; round++) {
                int step = acc + state;
                // step's low five bits set the right-rotate of step itself, while the doubled mix
                // enters through a multiply by 17.
                acc = step ^ ((mix + mix) * 17 ^ Integer.rotateRight(step, step & 0x1f));
            }
        }
        return Integer.rotateLeft(state, 17) + acc ^ mix;
    }

    /**
     * 16-bin histogram over the first 64 characters, read in order. Each character adds 1..4 to
     * one bin, chosen by the mixed value masked nonnegative mod 16. A null or empty string gives
     * all zeros.
     */
    public int[] hashStringToCounts(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 973734408;
        int mix = bitCount ^ 0x3a0a0208;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[16];
        for (int index = 0; index < length; index++) {
            int[] parts = new int[2];
            char ch = text.charAt(index);
            // ^ binds loosest, so this is mix ^ (state - ch - rotateRight(acc, state & 31)).
            int folded = mix ^ state - ch - Integer.rotateRight(acc, state & 0x1f);
            acc = acc - (folded ^ acc ^ folded * folded) - (folded + folded) * 491;
            parts[0] = folded + acc;
            parts[1] = acc >> (ch & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Each round rotates acc by the low five bits of a different part, then xors in
                // seed + folded, so both parts shape acc.
                acc ^= Integer.rotateRight(acc, parts[round] & 0x1f) ^ seed + folded;
            }
            state = (state + acc) * 553 + ((acc | ch) ^ acc & 0x306);
            mix = folded + (Integer.rotateRight(state, seed & 0x1f) - (ch ^ acc));
            histogram[((Integer.rotateLeft(state, 1) + mix ^ acc) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Hashes up to 32 longs, in order, into a packed long, folding each long to an int by xoring
     * its halves as in hashLongs. The element enters only at the state update, so acc and mix see
     * it one iteration later.
     */
    public long hashLongsForward(long[] data) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 973734175;
        int mix = bitCount ^ 0x3a0a011f;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < count; index++) {
            long value = data[index];
            for (int round = 0; round < 4; round++) {
                // Every round assigns the same value, so mix leaves the loop as reverseBytes(acc)
                // ^ state.
                mix = Integer.reverseBytes(acc) ^ state;
            }
            int spread = acc + Integer.rotateRight(acc, state & 0x1f);
            int folded = state - mix * mix;
            int doubled = spread ^ spread + spread;
            // The folded long is xored in last, after the + terms.
            state = folded + (folded - seed) ^ (int) (value ^ value >>> 32);
            acc = doubled ^ (Integer.lowestOneBit(mix) ^ doubled) + ((state | doubled) ^ state & 0x21e);
        }
        return (long) (Integer.rotateLeft(state, 24) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Derives two positive longs from first, second and mixed bits, then returns their greatest
     * common divisor xored with a further mix. Both operands are at least 1, so the Euclid loop
     * always ends.
     */
    public long pairwiseGcdMix(int first, int second) {
        int[] parts = new int[3];
        int mix = first ^ second ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x3a0a01b5;
        int state = 0x3a0a01b5 ^ (acc ^ first);
        // parts[0] and parts[1] are the same rotation, so the loop below applies the same part
        // twice before the masked third part.
        parts[0] = Integer.rotateRight(mix, seed & 0x1f);
        parts[1] = Integer.rotateRight(mix, seed & 0x1f);
        parts[2] = (acc | state) ^ acc & 0xd9;
        for (int part = 0; part < 3; part++) {
            acc -= (parts[part] + acc) * 589;
        }
        int folded = mix ^ (Integer.bitCount(state) ^ mix);
        int current = seed;
        int spread = acc - (Integer.rotateRight(acc, current & 0x1f) ^ (acc + current) * 249);
        int combined = folded + (state + folded) * 575;
        for (int round = 0; round < 3; round++) {
            int latest = seed;
            // The wrapped product of spread + seed times 555 is compared with combined. In the
            // usual else arm, state is set to reverseBytes(seed) ^ combined, the same value every
            // round.
            if ((spread + latest) * 555 == combined) {
                state += latest + spread ^ ((state | spread) ^ state & 0x25a);
            } else {
                state = Integer.reverseBytes(latest) ^ combined;
            }
        }
        int tail = spread - ((state + first) * 473 - Integer.rotateLeft(state, first & 0x1f));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and adding (x & 0xff)
        // + 1 makes left and right at least 1. Example: first 12 and second 18, with low bytes 0
        // and 2, give 13 and 21. Euclid then reaches 13, 8, 5, 3, 2, 1 and ends with left 1.
        long left = Math.abs((long) first) + (combined & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int expression is widened with sign extension before the xor, so a negative value
        // also flips all upper 32 bits of the gcd.
        return left ^ (combined ^ Integer.rotateLeft(state, 31) + tail);
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with count also mixed in through the starting
     * mix. The branch on whether the wrapped state * state is at least reversed decides between
     * reshaping state and acc, or subtracting reversed ^ acc from mix.
     */
    public List<Long> generateLongsMixed(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 973734259;
        int acc = reverseBytes ^ 0x3a0a0173;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reversed = limit - 1 - index;
            int folded = (state + mix) * 247;
            mix = Integer.reverseBytes(seed) ^ folded;
            state = folded ^ (folded >>> (acc & 0x1f) ^ acc << (mix & 0x1f));
            acc += (acc | mix) ^ acc & 0x372;
            if (state * state >= reversed) {
                state -= (acc + state) * 639 - (mix + mix) * 71;
                acc = (mix + state) * 403;
            } else {
                mix -= reversed ^ acc;
            }
            for (int remaining = 3; remaining >= 0; remaining--) {
                // Every pass reassigns mix from the same state and acc. Only the bit count of
                // remaining differs, so the last pass, with remaining 0, is the one that sticks.
                mix = Integer.rotateLeft(state, seed & 0x1f) - (Integer.bitCount(remaining) ^ acc);
            }
            // Packed as in generateLongs, with a rotate of 23.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 23) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Like pairwiseGcdMix, this derives two positive longs from the arguments' magnitudes plus a
     * low byte of mixed state, runs Euclid, and xors the gcd with a folded value. Only the mixing
     * before the Euclid step differs.
     */
    public long pairwiseGcdFold(int first, int second) {
        int mix = first ^ second ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 973734501;
        int acc = bitCount ^ 0x3a0a0265;
        for (int round = 0; round < 1; round++) {
            // (seed + state) * 683 wraps, so whether mix becomes acc * first or state drops by 2 *
            // acc depends on the wrapped sign and size.
            if ((seed + state) * 683 > state) {
                mix = acc * first;
            } else {
                state -= acc + acc;
            }
        }
        int folded = state >>> (mix & 0x1f) ^ (acc ^ first);
        int spread = folded + (folded ^ acc);
        int combined = mix + ((mix | spread) ^ mix & 0x220 ^ acc - mix);
        for (int round = 0; round < 3; round++) {
            spread -= spread ^ combined ^ (spread ^ spread);
        }
        int tail = acc + spread + (Integer.highestOneBit(first) ^ combined);
        // Both operands are at least 1 for any int input, including Integer.MIN_VALUE, because the
        // long widening happens before Math.abs.
        long left = Math.abs((long) first) + (combined & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        return left ^ (combined ^ Integer.rotateLeft(spread, 13) - tail);
    }

    /**
     * Maps each of the first 64 characters, in order, to a character in 32..95, so the output
     * length is min(length, 64). The three-round loops at the start and end of each iteration
     * spread mix and state before the character enters through ch * folded.
     */
    public String scrambleStringSparse(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 973734371;
        int mix = reverseBytes ^ 0x3a0a01e3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                // state ^ acc < 22 is a signed comparison, so any negative xor takes the first
                // arm.
                if ((state ^ acc) < 22) {
                    mix -= Integer.rotateLeft(state, state & 0x1f) + (mix + mix);
                } else {
                    mix ^= Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | mix) ^ mix & 0x1a);
                }
            }
            int current = seed;
            int folded = acc ^ (acc + current) * 523;
            mix += (folded + mix) * 317 ^ mix << (mix & 0x1f);
            state = state + (state - current) ^ ch * folded;
            Integer.rotateRight(folded, folded & 0x1f);
            for (int round = 0; round < 3; round++) {
                state -= mix - state ^ Integer.rotateLeft(mix, state & 0x1f);
            }
            acc = folded + (state >>> (seed & 0x1f));
            // Masking with 0x3f and adding 32 gives 32..95. For example, a low six bits of 33
            // yields 65, 'A'.
            builder.append((char) (((Integer.rotateLeft(state, 9) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Gcd-based mix like pairwiseGcdMix. mix is rebuilt three times from its product with acc,
     * then a counting loop decides whether state or acc changes before the Euclid operands are
     * formed.
     */
    public long pairwiseGcdRotate(int first, int second) {
        int mix = first ^ second ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 973734880;
        int acc = reverse ^ 0x3a0a03e0;
        for (int round = 0; round < 3; round++) {
            int product = mix * acc;
            // The product term appears twice with opposite signs, so each round leaves mix at the
            // constant minus acc, unless the wrapping arithmetic intervenes.
            mix = 973734880 + product - (product + acc);
        }
        for (int remaining = 0; remaining >= 0; remaining--) {
            if (acc - state == remaining) {
                state -= (state + state) * 913;
            } else {
                acc = Integer.rotateRight(state, remaining & 0x1f);
            }
        }
        int current = seed;
        int folded = acc + (state ^ current);
        int spread = state - (mix - state - Integer.rotateRight(mix, current & 0x1f));
        int shifted = folded ^ folded >>> (mix & 0x1f);
        int combined = mix ^ (shifted - mix ^ (Integer.lowestOneBit(seed) ^ shifted));
        // Each operand is the argument's long magnitude plus a low byte plus one, so Euclid sees
        // values from 1 up to 2^31 + 256.
        long left = Math.abs((long) first) + (combined & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        return left ^ (combined ^ Integer.rotateLeft(spread, 15) + shifted);
    }

    /**
     * Maps value to an int via seed, with a four-round loop. Each round either adds seed + folded
     * to state or multiplies mix down, depending on a bit-count comparison with state.
     */
    public int mixIntReversed(int value) {
        int mix = seed ^ value;
        int reverse = Integer.reverse(mix);
        int state = 973734447;
        int acc = reverse ^ 0x3a0a022f;
        int folded = acc - ((0x3a0a022f | acc) ^ 0xd);
        for (int round = 0; round < 4; round++) {
            if ((Integer.bitCount(folded) ^ state) < 8) {
                state += seed + folded;
            } else {
                mix -= mix * state;
            }
        }
        // value enters a second time here, bit-reversed, so it affects the result both through mix
        // and directly.
        int spread = (Integer.reverse(value) ^ mix) - Integer.rotateLeft(folded, seed & 0x1f) ^ mix;
        int rotated = Integer.rotateRight(spread, state & 0x1f);
        return spread ^ Integer.rotateLeft(state, 18) + rotated;
    }

    /**
     * Buckets up to 32 values, in order, into 10 buckets. It uses a TreeMap, so bucket keys come
     * back in ascending order 0..9 whatever the input order. Lists hold value ^ mix in processing
     * order.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 973734561;
        int mix = reverseBytes ^ 0x3a0a02a1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc = Integer.rotateLeft(acc ^ ((acc + value) * 441 ^ state - value), state & 0x1f);
            state = state - ((seed | mix) ^ mix & 0x141) + ((mix ^ value) - (acc ^ mix));
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (mix - remaining <= mix) {
                    mix += state + mix;
                } else {
                    acc ^= (state | remaining) ^ state & 0xcc;
                }
            }
            mix ^= (state ^ acc) + (state << (value & 0x1f));
            // Masking then taking % 10 keeps the bucket in 0..9. For example, a masked value of 23
            // lands in bucket 3.
            int bucket = ((Integer.rotateLeft(state, 25) - mix ^ acc) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * 11-bin histogram over the first 64 characters, read in order. Each character adds 1..4 to
     * one bin. The comparison of spread + acc with the character code picks between reshaping
     * folded and acc, or replacing spread.
     */
    public int[] histogramCharsEleven(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 973734305;
        int mix = bitCount ^ 0x3a0a01a1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[11];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int folded = (state ^ mix) + (state - acc);
            int spread = mix + folded * acc;
            if (spread + acc > ch) {
                folded = ((folded | acc) ^ acc & 0x8b) + (spread + ch);
                acc ^= Integer.reverseBytes(folded) ^ spread ^ folded + spread;
            } else {
                spread = folded * folded ^ ((seed | folded) ^ folded & 0xa5);
            }
            state = folded ^ ch ^ spread - ch ^ folded;
            // mix becomes a square modulo 2^32, so its low two bits are 0 or 1. The histogram
            // increment (mix & 3) + 1 is then 1 or 2 for this method.
            mix = spread * spread;
            acc ^= (state ^ state) - (acc >>> (ch & 0x1f));
            histogram[((Integer.rotateLeft(state, 22) ^ acc ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Maps the first 64 characters to characters in 32..95, reading the input from last to first.
     * The output is therefore the reversed prefix, scrambled one character at a time.
     */
    public String scrambleCharsReversed(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 973734197;
        int mix = bitCount ^ 0x3a0a0135;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int folded;
            if ((state ^ mix) >= acc) {
                int spread = Integer.bitCount(seed) ^ mix;
                folded = spread + (Integer.reverse(mix) ^ acc ^ seed * spread);
            } else {
                folded = state ^ mix - state;
            }
            // The two xors with folded cancel, so state becomes the character code and the derived
            // values below start from it.
            state = folded ^ (folded ^ ch);
            int step;
            // The sign of the wrapped product seed * acc picks the arm. A non-negative product
            // derives step from the character, while a negative one resets acc from state and mix.
            if (seed * acc >= 0) {
                step = (ch + mix) * 267 ^ (Integer.reverseBytes(state) ^ acc);
            } else {
                acc = (state | mix) ^ state & 0x128;
                step = Integer.highestOneBit(0) ^ mix;
            }
            int sum = acc + step;
            int current = seed;
            int combined = sum ^ ((sum + current) * 905 ^ state * current);
            acc = current + combined - (combined >>> (combined & 0x1f));
            builder.append((char) (((Integer.rotateLeft(state, 3) + mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Gcd-based mix like pairwiseGcdMix. Three rounds multiply folded by first, then a four-way
     * branch on the low bits of state and acc adjusts folded or state before their low bytes
     * offset the Euclid operands.
     */
    public long pairwiseGcdHash(int first, int second) {
        int mix = first ^ second ^ seed;
        int acc = Integer.reverse(mix) ^ 0x3a0a0448;
        int current = seed;
        int state = (973734984 + current ^ mix) - ((mix | acc) ^ mix & 0x26b);
        int folded = mix + (current ^ acc ^ ((acc | first) ^ acc & 0x30));
        for (int round = 3; round > 0; round--) {
            folded = folded * first ^ state * acc;
            int spread = Integer.bitCount(folded) ^ acc;
            acc = Integer.rotateRight(acc, round & 0x1f) + spread;
        }
        // Branches 2 and 3 share the last arm, where the ternary shifts acc for 3 and multiplies
        // folded by state for 2.
        int branch = 3 & (Integer.highestOneBit(state) ^ acc);
        if (branch == 0) {
            folded -= state * folded;
        } else if (branch == 1) {
            folded -= acc - first + (folded ^ first);
        } else {
            state ^= branch != 2 ? acc << (acc & 0x1f) : folded * state ^ (folded + acc) * 337;
        }
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        return left ^ (folded ^ Integer.rotateLeft(state, 15) ^ acc);
    }

    /**
     * Returns min(64, max(0, count)) packed longs. Per entry, mix is rebuilt from acc and a
     * rotated state, two passes update state, and then state is rebuilt with seed.
     */
    public List<Long> generateLongsRotated(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 973734646;
        int acc = reverse ^ 0x3a0a02f6;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            mix = acc - mix + Integer.rotateLeft(state, acc & 0x1f);
            for (int remaining = 1; remaining >= 0; remaining--) {
                // (seed | state) ^ (state & 0x69) is compared signed with 5, so negative values
                // also take the additive arm.
                if (((seed | state) ^ state & 0x69) < 5) {
                    state += mix - acc;
                } else {
                    state = (state ^ Integer.reverse(remaining)) + (acc + mix);
                }
            }
            int current = seed;
            int folded = state - ((state ^ state) + mix * current);
            state = folded - (current + folded - (Integer.reverse(mix) ^ folded));
            // Packed as in generateLongs, with a rotate of 31 and acc subtracted.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 31) - acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Byte scrambler like scrambleBytes: min(length, 32) output bytes, with key combined with seed
     * up front. Each byte is folded in through its bit reversal and its OR with masked mix.
     */
    public byte[] scrambleBytesFolded(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 973734619;
        int acc = reverse ^ 0x3a0a02db;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            mix += state + acc ^ (Integer.reverse(mix) ^ state);
            // Integer.reverse widens the byte first, so a negative byte reverses its sign-extended
            // 32 bits.
            int folded = acc ^ (state + mix) * 533 - (Integer.reverse(value) ^ acc);
            acc = (folded ^ mix) + ((folded | folded) ^ folded & 0x1d1);
            for (int round = 0; round < 2; round++) {
                int masked = mix & 0x3a8 ^ (mix | value);
                mix = masked - Integer.rotateRight(masked, state & 0x1f);
            }
            for (int remaining = 1; remaining >= 0; remaining--) {
                // The byte-reversed counter xored with mix is compared signed with the counter, so
                // a negative mix usually takes the first arm.
                if ((Integer.reverseBytes(remaining) ^ mix) < remaining) {
                    mix += mix - state;
                } else {
                    mix -= (mix + state) * 551 ^ state >>> (acc & 0x1f);
                }
            }
            state = acc ^ acc;
            // The cast keeps the low eight bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(state, 8) ^ mix ^ acc);
        }
        return result;
    }

    /**
     * Maps value to an int via seed in straight-line code. A four-way branch on masked state and
     * acc bits then changes exactly one of state, result or acc before they are combined.
     */
    public int mixIntBits(int value) {
        int mix = seed ^ value;
        int acc = Integer.bitCount(mix) ^ 0x3a0a0317;
        // + binds tighter than ^, so this is the constant xored with ((acc >> seed bits) + value *
        // acc).
        int state = 0x3a0a0317 ^ (acc >> (seed & 0x1f)) + value * acc;
        int folded = (Integer.bitCount(acc) ^ state) + (mix - (973734679 + acc)) * state;
        int result = seed ^ state ^ (Integer.highestOneBit(folded) ^ acc);
        int branch = ((state | acc) ^ state & 0x12) & 3;
        if (branch == 0) {
            state = acc - state;
        } else if (branch == 1) {
            result ^= acc + state ^ ((result | result) ^ result & 0x3d2);
        } else if (branch == 2) {
            int shift = state & 0x1f;
            result = Integer.rotateRight(acc, shift) + (acc << shift);
        } else {
            acc -= seed + state - (state + acc) * 15;
        }
        return Integer.rotateLeft(state, 8) - acc ^ result;
    }

    /**
     * Splits the first 64 characters into non-empty chunks while reading them from last to first,
     * returned as an array. Joining the chunks gives the reversed prefix. A chunk closes when bit
     * 1 of the mixed value is clear.
     */
    public String[] splitWords(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 973734298;
        int mix = reverse ^ 0x3a0a019a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // folded depends only on acc and seed, so the character reaches the state only through
            // acc at the end of the previous iteration.
            int folded = acc ^ (Integer.reverseBytes(acc) ^ acc ^ (seed + acc) * 579);
            for (int round = 0; round < 4; round++) {
                mix = folded ^ folded;
                // Each round xors the same rotation of folded into state, so two pairs of rounds
                // cancel and state comes out unchanged.
                state ^= Integer.rotateLeft(folded, folded & 0x1f);
            }
            int step = folded - ((state + state) * 377 + (state + folded) * 115);
            mix += (Integer.reverse(mix) ^ step) - (step - seed);
            state += step;
            acc = step ^ ((mix + ch) * 523 ^ (state ^ step));
            builder.append(ch);
            if (((Integer.rotateLeft(state, 20) + mix ^ acc) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns min(64, max(0, count)) packed longs. reversed, running from limit - 1 down to 0,
     * feeds both the rotate of mix in the else arm and the masked term of acc.
     */
    public List<Long> generateLongsShifted(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 973735135;
        int acc = reverse ^ 0x3a0a04df;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reversed = limit - 1 - index;
            int folded = state - (mix >> (mix & 0x1f));
            int current = seed;
            // (folded + seed) * 755 wraps before the signed comparison with mix.
            if ((folded + current) * 755 > mix) {
                acc -= mix ^ mix;
                folded ^= acc - current;
            } else {
                mix += ((current | mix) ^ mix & 0xbd) + Integer.rotateLeft(mix, reversed & 0x1f);
            }
            int spread = acc - mix * mix;
            int masked = folded & 0x259 ^ (folded | spread);
            int latest = seed;
            state = masked ^ mix - latest;
            acc = spread + ((reversed | spread) ^ spread & 0x120 ^ (latest ^ state));
            // Packed as in generateLongs, with a rotate of 27 and acc added.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 27) + acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Counts up to 32 strings under keys built like those of countHashedStrings: the trimmed
     * string, or "" for null, plus a hex suffix of 0..31. Here the suffix comes from a state that
     * carries over between elements, so a string's key can depend on the strings before it.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 973735094;
        int mix = bitCount ^ 0x3a0a04b6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int folded = state + (Integer.rotateLeft(state, hash & 0x1f) + (Integer.reverse(state) ^ state));
            for (int round = 3; round > 0; round--) {
                // mix - round is compared with mix, and that wraps near Integer.MIN_VALUE.
                // Otherwise the test holds and the hash is added into folded.
                if (mix - round <= mix) {
                    folded += acc ^ hash;
                } else {
                    mix ^= (acc | folded) ^ acc & 0x2de;
                }
            }
            int current = seed;
            state = (folded ^ folded) - (acc << (current & 0x1f));
            mix += current ^ mix;
            for (int round = 0; round < 2; round++) {
                int latest = seed;
                if (mix + latest > mix) {
                    acc += ((latest | mix) ^ mix & 0x25c) + (mix + hash);
                } else {
                    state -= (state << (mix & 0x1f)) + (Integer.lowestOneBit(acc) ^ acc);
                }
            }
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 29) - mix ^ acc) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Passes value through scramble on a new Mixer, created on each call, and uses its result in
     * place of value. The output depends on that call's result and on seed, through straight-line
     * arithmetic with no branch.
     */
    public int mixWithHelper(int value) {
        int mixed = new Mixer().scramble(value);
        int mix = seed ^ mixed;
        int acc = Integer.reverse(mix) ^ 0x3a0a0299;
        int folded = mix ^ (mix ^ mixed ^ ((acc | 0x3a0a0299) ^ acc & 0x246));
        Integer.rotateRight(acc, mixed & 0x1f);
        for (int round = 0; round < 4; round++) {}
        // The constant multiplies both folded and acc, and + binds tighter than ^. The last term
        // is acc + (acc * constant + masked folded).
        return Integer.rotateLeft(973734553, 2) ^ folded * 973734553 ^ acc + (acc * 973734553 + ((folded | acc) ^ folded & 0x101));
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string, or "" for null, plus a 0..31 hex
     * suffix. acc, mix and state carry over, so the same string can get different suffixes at
     * different positions.
     */
    public Map<String, Integer> countSuffixedStrings(String[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 973734325;
        int mix = reverseBytes ^ 0x3a0a01b5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            mix -= (acc + acc) * 139;
            for (int round = 0; round < 2; round++) {
                state += acc - seed + state * state;
            }
            int folded;
            // The masked state is compared signed with 12. Small or negative values derive folded
            // from state and acc alone, and others also fold in the string's hash.
            if (((acc | state) ^ acc & 0x84) <= 12) {
                int step = state + (mix - mix - (acc - seed));
                folded = step - (step + step);
            } else {
                folded = state + ((Integer.reverse(hash) ^ state) - (Integer.lowestOneBit(hash) ^ acc));
            }
            state = folded + (hash ^ acc);
            acc ^= state - seed;
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 16) - mix ^ acc) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Rebuilds entries into an insertion-ordered map, with each key becoming prefix + key + hex of
     * a mixed int. This is like prefixMapEntries, with a four-way branch per entry. A null map
     * gives an empty map, a null prefix acts as "", and null keys and values become "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 973734751;
        int mix = bitCount ^ 0x3a0a035f;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int folded = state + ((Integer.reverseBytes(state) ^ state) + Integer.rotateRight(mix, mix & 0x1f));
            int rotated = Integer.rotateRight(folded, acc & 0x1f);
            // The key's hash multiplies folded here, so different keys at the same position
            // usually diverge in state from this point.
            state = folded - folded * hashCode;
            int branch = ((state | mix) ^ state & 0x21f) & 3;
            if (branch == 0) {
                rotated -= mix + rotated;
            } else if (branch == 1) {
                mix -= (mix >>> (state & 0x1f)) - seed * state;
            } else if (branch == 2) {
                state -= ((state | hashCode) ^ state & 0xe) + (Integer.lowestOneBit(rotated) ^ rotated);
            } else {
                mix += (Integer.reverseBytes(state) ^ rotated) + (Integer.reverseBytes(hashCode) ^ mix);
            }
            mix = mix >> (hashCode & 0x1f) ^ state * hashCode;
            Integer.rotateRight(mix, rotated & 0x1f);
            for (int round = 0; round < 3; round++) {
                state += (seed ^ rotated) + (mix + mix);
            }
            acc = rotated + (hashCode + mix) * 443;
            // The suffix is printed unsigned and without leading zeros, so it is 1 to 8 hex digits
            // long. A later entry with the same final key replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 2) ^ acc ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps value to an int through two rounds. In each round, a signed comparison of the wrapped
     * product mix * acc with state chooses whether state absorbs acc - value or acc is reshaped by
     * seed and a rotated mix.
     */
    public int mixIntRounds(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverseBytes(mix) ^ 0x3a0a0446;
        int state = 0x3a0a0446 ^ ((mix | 0x3a0a0446) ^ mix & 0x220);
        for (int round = 0; round < 2; round++) {
            if (mix * acc < state) {
                state ^= acc - value;
            } else {
                acc ^= seed + acc - Integer.rotateLeft(mix, mix & 0x1f);
            }
        }
        int folded = Integer.rotateLeft(state, state & 0x1f) ^ (acc ^ state);
        // The final value rotates folded ^ mix ^ state by 17 and xors it back with folded and mix.
        return folded ^ (mix ^ Integer.rotateLeft(folded ^ mix ^ state, 17));
    }

    /**
     * Hashes the first 64 characters, read from last to first, into one int, with key combined
     * with seed up front. The branch on low bits of folded and acc picks one of four updates. The
     * character enters mix through a masked OR with spread.
     */
    public int hashStringReversed(String text, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 973735035;
        int acc = reverseBytes ^ 0x3a0a047b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int folded = state + (mix >>> (acc & 0x1f));
            acc += (mix | folded) ^ mix & 0x351 ^ Integer.rotateRight(acc, folded & 0x1f);
            int branch = ((folded | acc) ^ folded & 0xa) & 3;
            if (branch == 0) {
                folded += folded >> (mix & 0x1f);
            } else if (branch == 1) {
                mix = folded * mix - (mix ^ Integer.highestOneBit(folded));
            } else if (branch == 2) {
                mix ^= folded - seed + ((mix | mix) ^ mix & 0x22a);
            } else if (branch == 3) {
                acc += folded - folded;
            } else {
                mix ^= acc + mix + (acc - folded);
            }
            int spread = folded ^ seed + folded;
            // (mix ^ mix) is 0, so this subtracts (spread & 0x318) ^ (ch | spread) from mix.
            mix += (mix ^ mix) - (spread & 0x318 ^ (ch | spread));
            state = mix ^ Integer.reverse(acc);
            for (int round = 0; round < 3; round++) {
                // mix - mix is 0 and never 21, so each of the three rounds shifts mix left by
                // seed's low five bits and subtracts it from acc.
                if (mix - mix != 21) {
                    acc -= mix << (seed & 0x1f);
                } else {
                    acc = mix >>> (mix & 0x1f) ^ acc;
                }
            }
        }
        return Integer.rotateLeft(state, 1) ^ mix ^ acc;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character in 32..95. The character's
     * low five bits shift mix into state, and the low two bits of acc - mix choose one of four
     * updates before the output character is formed.
     */
    public String scrambleStringMasked(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 973734978;
        int mix = reverse ^ 0x3a0a0442;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int current = seed;
            int folded = state + (acc >> (acc & 0x1f) ^ state - current);
            // & binds tighter than ^, so masked is (folded | seed) ^ (folded & 0x3e).
            int masked = (folded | current) ^ folded & 0x3e;
            int spread = masked - Integer.rotateLeft(masked, folded & 0x1f);
            acc = spread ^ (mix ^ ch) - Integer.rotateRight(spread, spread & 0x1f);
            state = mix >> (ch & 0x1f);
            int branch = acc - mix & 3;
            if (branch == 0) {
                state ^= (ch | mix) ^ mix & 0xf0 ^ ((state | acc) ^ state & 0xf5);
            } else if (branch == 1) {
                state ^= ((acc | mix) ^ acc & 0x265) - Integer.rotateLeft(acc, acc & 0x1f);
            } else if (branch == 2) {
                mix -= (state << (mix & 0x1f)) - (mix - seed);
            } else if (branch == 3) {
                mix += acc - state;
            } else {
                state += mix - ch;
            }
            // Masking with 0x3f and adding 32 bounds the output character to 32..95.
            builder.append((char) (((Integer.rotateLeft(state, 23) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
