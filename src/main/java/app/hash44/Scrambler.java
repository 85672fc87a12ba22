/*
 * Deterministic integer mixers turn arrays, strings, maps, grids and counts into scrambled,
 * sorted, chunked, bucketed or packed results, all seeded from the instance field state. Each
 * method works on its own: it copies state into local accumulators, runs shifts, rotations,
 * multiplications and XORs per element, and returns a freshly built result. No method here writes
 * state, so a result depends only on the arguments and on state's value at call time. Inputs are
 * bounded the same way throughout: arrays to 32 elements, strings to 64 chars, grids to 16 by 16
 * and counts to 0..64, with null treated as empty. hashInt is the only method that relies on
 * another class of this program.
 */
package app.hash44;

import app.hash7.HashMixer3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Scrambler {

    public final long seed;
    /**
     * Starting value for every method's accumulators and assigned only by the constructor. It is
     * public and mutable, so changing it from outside changes every later result.
     */
    public int state;

    /**
     * Fixed starting values, so any two instances built this way give identical outputs for
     * identical arguments until state is changed.
     */
    public Scrambler() {
        this.seed = 809_909_265L;
        this.state = 34304;
    }

    /**
     * Scales each of the first 32 values by a positive factor from a per-element mixing chain;
     * null yields an empty array. The factor (k + 1) / (|seedMix| + 1) is always positive, so
     * signs, zeros, infinities and NaN keep their kind.
     */
    public double[] mixDoubles(double[] input) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 809909512;
        int seedMix = reversed ^ 0x30463d08;
        // Only the first 32 elements are read, and the output length matches that cap, so longer
        // inputs are truncated, not rejected.
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[length];

        for (int index = 0; index < length; index++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0 (0x3FF0000000000000)
            // those bits are 0, so such values feed zero into the mix.
            int bits = (int) Double.doubleToLongBits(input[index]);
            int step = acc - seedMix - (mix + mix);
            // Precedence makes this ((acc | mix) ^ (acc & 0x11c)) <= 0, so the branch depends on
            // whether that XOR is zero or has its sign bit set.
            if (((acc | mix) ^ acc & 0x11c) <= 0) {
                mix += this.state + step;
            } else {
                // step - step + step wraps back to step, so mix is simply replaced by step.
                mix = step - step + step;
            }
            // rotateLeft uses only the low five bits of its distance, so bits & 0x1f keeps the
            // rotation in 0..31.
            seedMix = step + (acc - bits + Integer.rotateLeft(step, bits & 0x1f));
            int product = mix * bits;
            acc = (mix + mix) * 771 + product;
            // Four more rounds feed bits and product into seedMix and acc; all int arithmetic
            // wraps modulo 2^32 without raising errors.
            for (int pass = 0; pass < 4; pass++) {
                seedMix += (seedMix ^ bits) + product;
                int sum = mix + acc;
                acc -= sum * 457 - sum;
            }
            // & 0x7f keeps 0..127, so the multiplier is 1..128. Casting to double before Math.abs
            // avoids abs(Integer.MIN_VALUE) staying negative, so the divisor is at least 1.
            // Example: masked bits 3 and seedMix -7 give input * 4 / 8.
            output[index] = input[index] * (((Integer.rotateLeft(acc, 6) ^ mix ^ seedMix) & 0x7f) + 1.0)
                    / (Math.abs((double) seedMix) + 1.0);
        }
        return output;
    }

    /**
     * Builds up to 32 mixed ints from the input, then orders them with a selection sort; the
     * returned values are derived numbers, not the input values reordered.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = this.state;
        int acc = Integer.bitCount(mix) ^ 0x30463cbf;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // Precedence groups this as mix ^ (mix + value).
            int fold = mix ^ mix + value;
            // Equals 2 * fold - 809909439 with wraparound.
            int spread = fold - (809909439 - fold);
            for (int step = 0; step < 3; step++) {
                // Each pass assigns the same value, so after the loop acc is 809909439 + spread
                // and diff below is 809909439.
                acc = 809909439 + spread;
            }
            int diff = acc - spread;
            // Parses as acc -= ((diff + 809909439) * 13) ^ ((acc + acc) * 683), since * binds
            // before ^.
            acc -= (diff + 809909439) * 13 ^ (acc + acc) * 683;
            int mixed = diff - (diff - value ^ acc * acc);
            int shift = acc & 0x1f;
            // shift is in 0..31; when it is 0, both the shift and the rotate leave mixed
            // unchanged, so mix becomes 3 * mixed.
            mix = mixed + ((mixed << shift) + Integer.rotateRight(mixed, shift));
            output[index] = Integer.rotateLeft(809909439, 10) ^ mix ^ acc;
        }

        // Selection sort
        for (int left = 0; left < length; left++) {
            int best = left;
            for (int right = left + 1; right < length; right++) {
                // Signed int comparison; descending flips the test so the largest remaining value
                // is picked. Example: [3, -1, 2] ascending becomes [-1, 2, 3].
                if (descending ? output[right] > output[best] : output[right] < output[best]) {
                    best = right;
                }
            }
            // The swap is harmless when best equals left; each outer pass fixes position left for
            // good.
            int tmp = output[left];
            output[left] = output[best];
            output[best] = tmp;
        }
        return output;
    }

    /**
     * Same scaling scheme as mixDoubles with a different chain: a two-bit selector picks one of
     * three ways to derive branch, then two rounds adjust seedMix or branch before the factor is
     * applied.
     */
    public double[] scrambleDoubles(double[] input) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 809909412;
        int seedMix = reversed ^ 0x30463ca4;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[length];

        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            // Precedence: seedMix -= (acc ^ seedMix) - (reverse(state) ^ seedMix).
            seedMix -= (acc ^ seedMix) - (Integer.reverse(this.state) ^ seedMix);
            // Parses as (state + acc) & 3, giving 0..3; values 2 and 3 both take the multiply
            // path.
            int selector = this.state + acc & 3;
            int branch;
            if (selector != 0) {
                if (selector != 1) {
                    branch = (acc + acc) * 983;
                } else {
                    int shift = bits & 0x1f;
                    // Parses as acc - ((acc >> shift) ^ rotateLeft(acc, shift)); >> is arithmetic,
                    // so a negative acc shifts in ones.
                    branch = acc - (acc >> shift ^ Integer.rotateLeft(acc, shift));
                }
            } else {
                // Parses as acc ^ seedMix ^ (seedMix + seedMix).
                branch = acc ^ seedMix ^ seedMix + seedMix;
            }
            for (int step = 0; step < 2; step++) {
                // Compares the rotated branch, signed, with the round number 0 or 1.
                if (Integer.rotateRight(branch, step & 0x1f) > step) {
                    seedMix -= this.state + branch;
                } else {
                    branch -= Integer.reverse(step) ^ seedMix;
                }
            }
            int mixed = branch ^ (bits + branch ^ (mix + seedMix) * 511);
            acc = mixed + (seedMix + mixed) * 633;
            // Parses as ((rotateLeft(acc, 28) + seedMix) ^ mix) & 0x7f, so the multiplier is
            // 1..128.
            output[index] = input[index] * (((Integer.rotateLeft(acc, 28) + seedMix ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) seedMix) + 1.0);
        }
        return output;
    }

    /**
     * left and right enter only through left ^ right, so combineInts(a, b) equals combineInts(b,
     * a), and any two equal arguments give the same result as (0, 0).
     */
    public int combineInts(int left, int right) {
        int mixed = left ^ right ^ this.state;
        int reversed = Integer.reverse(mixed) ^ 0x30463dc8;
        int mix = this.state;
        // reversed - (reversed - mix) wraps back to mix, so base equals state.
        int base = reversed - (reversed - mix);
        // Parses as base + ((mix | base) ^ (base & 0x212)).
        int rotate = base + ((mix | base) ^ base & 0x212);
        int acc = 809909704 + (809909704 * mixed - Integer.rotateRight(mixed, mixed & 0x1f));
        Integer.reverseBytes(acc);
        for (int step = 0; step < 2; step++) {
            // rotate stays fixed here; only acc changes across the two rounds.
            acc -= Integer.rotateRight(rotate, rotate & 0x1f) + rotate * acc;
        }
        return mixed ^ Integer.rotateLeft(acc, 6) ^ rotate;
    }

    /**
     * Copies entries into a new LinkedHashMap, so output order follows the input map's iteration
     * order. Each key becomes prefix + key + a hex suffix from accumulators carried from entry to
     * entry, so a suffix depends on the entries before it. Null input gives an empty map and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int reversed = Integer.reverseBytes(this.state);
        int acc = 809909861;
        int seedMix = reversed ^ 0x30463e65;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing; values get the same
            // treatment below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int fieldState = this.state;
            int combined = seedMix | acc;
            // Parses as (rotated ^ (acc + fieldState)) - ((fieldState + seedMix) ^ ((seedMix &
            // 0xd6) ^ combined)).
            int rotate = (rotated ^ acc + fieldState) - (fieldState + seedMix ^ (seedMix & 0xd6 ^ combined));
            int selector = (seedMix ^ seedMix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        seedMix -= rotate + rotate + hash * acc;
                    } else {
                        seedMix ^= rotate - acc;
                    }
                } else {
                    acc -= rotate * acc ^ (acc ^ seedMix);
                }
            } else {
                seedMix = acc & 0x145 ^ combined;
            }
            // weights is rebuilt per entry and folded into rotate one value after another, so
            // their order matters.
            int[] weights = new int[4];
            int sum = seedMix + rotate;
            weights[0] = sum * 779;
            weights[1] = Integer.rotateRight(acc, seedMix & 0x1f);
            weights[2] = sum;
            weights[3] = seedMix * seedMix;
            for (int w = 0; w < 4; w++) {
                rotate -= (weights[w] ^ acc) - (this.state + rotate);
            }
            acc ^= Integer.rotateLeft(rotate, this.state & 0x1f) - (this.state + rotate);
            // toHexString prints the int as unsigned lowercase hex with no leading zeros, e.g. -1
            // becomes ffffffff. If two entries produce the same key, put keeps the first position
            // and the later value.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) - seedMix ^ rotate),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Mixes up to 32 ints, then sorts them in place with insertion sort; like sortInts it returns
     * derived values in order, not the inputs.
     */
    public int[] insertionSortInts(int[] input, boolean descending) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 809909596;
        int seedMix = reversed ^ 0x30463d5c;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int index = 0; index < length; index++) {
            int value = input[index];
            // Leaves seedMix equal to -value, with Integer.MIN_VALUE staying MIN_VALUE.
            seedMix -= seedMix + value;
            int scaled = (this.state + mix) * 365;
            int shift = acc & 0x1f;
            int rotate = mix - (scaled - Integer.rotateRight(acc, shift));
            // The low two bits of rotate ^ seedMix choose the branch; 2 and 3 share the first one.
            int selector = (rotate ^ seedMix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    rotate += seedMix + value;
                } else {
                    // acc ^ acc is 0, so this adds rotateLeft(acc, shift) to seedMix.
                    seedMix += Integer.rotateLeft(acc, shift) + (acc ^ acc);
                }
            } else {
                seedMix += acc + acc;
            }
            for (int step = 0; step < 2; step++) {
                // True whenever seedMix is nonzero, since acc ^ seedMix equals acc only when
                // seedMix is 0.
                if ((acc ^ seedMix) != acc) {
                    // Shift distance is value & 0x1f; a value of 0 or 32 gives acc -= acc, setting
                    // acc to 0.
                    acc -= acc << (value & 0x1f);
                } else {
                    rotate ^= seedMix - this.state;
                }
            }
            // lowestOneBit gives 0 when state is 0, otherwise the lowest set bit; for 34304 that
            // is 512.
            int folded = rotate ^ Integer.lowestOneBit(this.state);
            mix = (acc ^ folded) - (folded ^ value);
            output[index] = Integer.rotateLeft(acc, 23) ^ mix ^ seedMix;
        }

        // Insertion sort
        for (int left = 1; left < length; left++) {
            int current = output[left];
            int cursor = left - 1;
            // Strict comparison stops at equal elements, so equal values keep their relative order
            // while larger (or, descending, smaller) neighbours move one slot right.
            while (cursor >= 0 && (descending ? output[cursor] < current : output[cursor] > current)) {
                output[cursor + 1] = output[cursor];
                cursor--;
            }
            // cursor + 1 is the slot after the last neighbour that stayed put; it is 0 when
            // current belongs at the front.
            output[cursor + 1] = current;
        }
        return output;
    }

    /**
     * Walks the first 64 chars and cuts a chunk after any char whose test value has its low two
     * bits clear. Every chunk holds at least one char, joining the chunks gives back those chars,
     * and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int mix = this.state;
        int acc = 0x30463eae ^ Integer.reverseBytes(mix);
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char c = text.charAt(index);
            int rotated = Integer.rotateLeft(mix, c & 0x1f);
            int step = acc + (this.state * rotated + (mix + mix));
            int next;
            // Compares with the literal 20; otherwise next is step squared with wraparound.
            if ((mix ^ rotated) == 20) {
                rotated -= (step + rotated) * 791;
                next = mix * c ^ Integer.rotateRight(mix, rotated & 0x1f);
            } else {
                next = step * step;
            }
            // Parses as next ^ ((next + mix) * 43 + (highestOneBit(next) ^ mix)), since + binds
            // before ^.
            acc = next ^ (next + mix) * 43 + (Integer.highestOneBit(next) ^ mix);
            // The char is appended before the boundary test, so a cut always ends a chunk after
            // the current char.
            current.append(c);
            if (((Integer.rotateLeft(rotated, 1) - acc ^ mix) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes trailing chars that did not end on a cut.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Keeps a running total: each element's 64-bit term is subtracted from total and the new total
     * stored, so output[i] depends on every element up to i.
     */
    public long[] accumulateLongs(int[] input) {
        int mix = this.state;
        int acc = Integer.reverseBytes(mix) ^ 0x30463f44;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // Parses as mix ^ reverse(value) ^ (value ^ 0x30463f44).
            int folded = mix ^ Integer.reverse(value) ^ (value ^ 0x30463f44);
            mix = folded - Integer.rotateLeft(folded, 4);
            // step counts down 2, 1, 0 and serves as the arithmetic shift distance in the else
            // branch.
            for (int step = 2; step >= 0; step--) {
                int shift = acc & 0x1f;
                // Compares the shifted constant, signed and wrapped, with mix to choose the
                // branch.
                if (809910084 << shift > mix) {
                    mix ^= (809910084 >>> shift) + ((mix | 0x30463f44) ^ mix & 0x32e);
                } else {
                    // Equivalent to mix = -(809910084 + (mix >> step)) with wraparound.
                    mix -= mix + 809910084 + (mix >> (step & 0x1f));
                }
            }
            acc -= (mix + 809910084) * 847;
            // The high half is (rotateLeft(C, 21) + acc) ^ mix shifted up 32, XORed with the
            // constant masked as unsigned 32 bits; the long subtraction wraps without error.
            total -= (long) (Integer.rotateLeft(809910084, 21) + acc ^ mix) << 32 ^ 809910084 & 0xffffffffL;
            output[index] = total;
        }
        return output;
    }

    /**
     * Reads the first 64 chars from last to first, so the chunks joined in order spell that prefix
     * reversed; "abc" yields pieces that concatenate to "cba". A cut follows any char whose test
     * value has its low two bits clear.
     */
    public List<String> chunkReversed(String text) {
        int mix = this.state;
        int acc = Integer.reverse(mix) ^ 0x30463d86;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < max; index++) {
            // max - 1 - index walks from the end of the capped prefix back to 0, not from the end
            // of a longer string.
            char c = text.charAt(max - 1 - index);
            int step = acc + ((809909638 + c) * 887 + (Integer.bitCount(acc) ^ mix)) + (this.state + mix) * 769;
            for (int pass = 0; pass < 2; pass++) {
                // The test reads mix, which the first pass may change, so the two passes can take
                // different branches.
                if (Integer.rotateRight(mix, this.state & 0x1f) != 809909638) {
                    mix += 809909638 * c - Integer.rotateRight(mix, step & 0x1f);
                } else {
                    step += ((this.state | mix) ^ mix & 0x3cf) - (mix + step) * 137;
                }
            }
            acc = Integer.rotateRight(step, 6);
            current.append(c);
            if (((Integer.rotateLeft(809909638, 12) ^ mix ^ acc) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Same reverse-order chunking, but the cut test masks with 5, so a chunk ends only when bits 0
     * and 2 of the test value are both clear.
     */
    public List<String> chunkReversedBits(String text) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 809909453;
        int seedMix = bitCount ^ 0x30463ccd;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char c = text.charAt(max - 1 - index);
            // Post-decrement makes the body run once with pass equal to 0, so the test below
            // checks whether acc ^ mix is non-negative.
            for (int pass = 1; pass-- > 0; ) {
                if ((acc ^ mix) >= pass) {
                    seedMix += seedMix + acc;
                } else {
                    acc = Integer.rotateLeft(mix, seedMix & 0x1f) ^ seedMix - pass;
                }
            }
            acc *= seedMix;
            // mix ^= mix ^ acc leaves mix equal to acc.
            mix ^= mix ^ acc;
            // >>> fills with zeros; the distance comes from the char's low five bits.
            seedMix = (mix >>> (c & 0x1f)) - (seedMix + seedMix) * 333;
            current.append(c);
            if (((Integer.rotateLeft(acc, 3) + seedMix ^ mix) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * needle, or -1 when none does or input is null or empty. The comparison uses a value mixed
     * from the element, needle and state, and the loop does not stop early, so later matches
     * overwrite earlier ones.
     */
    public int indexOfMatch(int[] input, int needle) {
        int mixed = this.state ^ needle;
        int reversed = Integer.reverse(mixed);
        int acc = 809909795;
        int seedMix = reversed ^ 0x30463e23;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            // highestOneBit keeps only the top set bit, so 5 and 6 (both giving 4) contribute
            // identically here.
            int bucket = acc - (Integer.highestOneBit(input[index]) ^ mixed);
            mixed -= mixed * seedMix;
            // Runs once with pass equal to 0.
            for (int pass = 1; pass-- > 0; ) {
                if (seedMix * pass > pass) {
                    bucket ^= mixed << (bucket & 0x1f);
                } else {
                    seedMix -= bucket >>> (seedMix & 0x1f);
                }
            }
            acc = bucket + seedMix + (seedMix - mixed);
            // Parses as ((rotateLeft(acc, 26) + seedMix) ^ mixed) == needle.
            if ((Integer.rotateLeft(acc, 26) + seedMix ^ mixed) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Starts from HashMixer3's mixInt of the input, then folds it with state through masks and one
     * conditional branch into a single int.
     */
    public int hashInt(int input) {
        int hashed = new HashMixer3().mixInt(input);
        int mixed = this.state ^ hashed;
        int salt = Integer.reverseBytes(mixed) ^ 0x30463c3a;
        Integer.rotateRight(mixed, this.state & 0x1f);
        for (int step = 0; step < 4; step++) {
            // Equals mixed ^ (mixed & 0x101), clearing bits 0 and 8; later rounds find them
            // already clear.
            mixed = mixed & 0x101 ^ (mixed | mixed);
        }
        // Parses as 0x30463c3a ^ ((mixed | hashed) ^ (mixed & 0xaf)).
        int folded = 0x30463c3a ^ ((mixed | hashed) ^ mixed & 0xaf);
        int rotate = folded ^ (mixed * folded ^ salt - folded);
        // Taken only when (rotate + hashed) * 653 wraps to exactly salt.
        if ((rotate + hashed) * 653 == salt) {
            mixed = mixed - (((rotate | mixed) ^ rotate & 0x3df) + (salt - salt)) + Integer.rotateLeft(salt, hashed & 0x1f);
        } else {
            salt += (Integer.reverse(rotate) ^ rotate) + salt * hashed;
        }
        // Works out to mixed & 0x1e9.
        int mask = mixed ^ ((mixed | mixed) ^ mixed & 0x1e9);
        int result = salt + (this.state * mask + (Integer.lowestOneBit(hashed) ^ rotate));
        // Two of the three result terms cancel, so this returns result ^ mask ^ rotateLeft(rotate,
        // 31).
        return result ^ result ^ mask ^ Integer.rotateLeft(rotate, 31) ^ result;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, skipping null rows and allowing ragged
     * rows; a null or empty grid returns the packing of the starting accumulators.
     */
    public long digest2d(int[][] grid) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 809909279;
        int seedMix = reversed ^ 0x30463c1f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Reads each row's capped prefix right to left: with 20 cells, columns is 16
                    // and cells 15 down to 0 are read, never 16..19.
                    int cell = grid[row][columns - 1 - column];
                    int rotated = Integer.rotateLeft(seedMix, acc & 0x1f);
                    int fieldState = this.state;
                    int sum = rotated + (seedMix - fieldState);
                    // Parses as ((acc + mix + cell) * 785 ^ (sum << (fieldState & 0x1f))) + sum,
                    // since << binds before ^.
                    seedMix = ((acc + mix + cell) * 785 ^ sum << (fieldState & 0x1f)) + sum;
                    for (int round = 0; round < 3; round++) {
                        // Parses as acc ^= (acc | seedMix) ^ (acc & 0x2e6).
                        acc ^= (acc | seedMix) ^ acc & 0x2e6;
                    }
                    mix -= seedMix >>> (this.state & 0x1f);
                }
            }
        }
        // High 32 bits hold (rotateLeft(acc, 15) - seedMix) ^ mix; low 32 hold acc, masked so a
        // negative acc cannot sign-fill the high half. High 1 and acc -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 15) - seedMix ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Chunks the first 64 chars in forward order and returns them as an array; a chunk ends when
     * bit 2 of the test value is clear. Null or empty text gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 809909430;
        int seedMix = reversed ^ 0x30463cb6;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char c = text.charAt(index);
            int step;
            // acc + acc wraps, so this tests 2 * acc == mix modulo 2^32.
            if (acc + acc == mix) {
                int fieldState = this.state;
                int blended = mix ^ seedMix ^ ((acc | fieldState) ^ acc & 0x287);
                step = acc * blended - (blended - fieldState);
            } else {
                step = acc + this.state;
            }
            for (int round = 0; round < 3; round++) {
                int mixed = seedMix - ((step + c) * 43 - (step + acc) * 237);
                // mixed ^ (highestOneBit(step) ^ mixed) leaves highestOneBit(step), so seedMix
                // ends as the top set bit of step.
                seedMix = mixed ^ (Integer.highestOneBit(step) ^ mixed);
            }
            int rotated = Integer.rotateRight(step, step & 0x1f);
            int fieldState = this.state;
            int folded = rotated ^ seedMix - fieldState ^ step;
            // The terms cancel to mix = -seedMix with wraparound.
            mix = folded + (acc - folded - (seedMix + acc));
            acc += Integer.highestOneBit(fieldState) ^ seedMix;
            // seedMix ^ seedMix is 0; this parses as seedMix += (acc | c) ^ (acc & 0xae).
            seedMix += ((acc | c) ^ acc & 0xae) + (seedMix ^ seedMix);
            current.append(c);
            if (((Integer.rotateLeft(acc, 12) ^ mix ^ seedMix) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        // Passing a correctly sized array lets toArray fill it directly.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list. count is also
     * mixed into the seed, so counts 64 and 100 both give 64 values that may differ.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.state ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 809910184;
        int seedMix = reversed ^ 0x30463fa8;
        List<Long> output = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            acc ^= Integer.rotateRight(seedMix, index & 0x1f) ^ (acc + seedMix) * 963;
            int remaining = 3;
            // The do-while runs three times, with remaining 3, 2, 1.
            do {
                // Signed comparison of reverseBytes(remaining) ^ seedMix with acc.
                if ((Integer.reverseBytes(remaining) ^ seedMix) < acc) {
                    acc += seedMix - index;
                } else {
                    acc ^= seedMix * seedMix + (mixed + mixed);
                }
            } while (--remaining > 0);
            seedMix -= Integer.lowestOneBit(seedMix) ^ acc ^ mixed * seedMix;
            mixed -= seedMix * index;
            // Each long has the mixed word in the high half and acc, unsigned, in the low half.
            output.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) ^ mixed ^ seedMix) << 32 ^ acc & 0xffffffffL));
        }
        return output;
    }

    /**
     * Adds a packed 64-bit term per element to run and stores each running sum, so output[i] is
     * the sum of the first i + 1 terms with long wraparound.
     */
    public long[] prefixSumLongs(int[] input) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 809910015;
        int seedMix = reversed ^ 0x30463eff;
        int length = input == null ? 0 : Math.min(input.length, 32);
        long[] output = new long[length];
        long run = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // (acc | acc) is acc, so this is seedMix + (acc ^ (acc & 0x20)).
            int step = seedMix + ((acc | acc) ^ acc & 0x20);
            acc ^= (value + acc) * 47;
            int folded = step ^ ((step | 1) ^ step & 0x53) - (acc ^ step);
            seedMix = folded - (Integer.reverseBytes(folded) ^ mix) ^ (this.state ^ mix);
            for (int round = 0; round < 2; round++) {
                // With the constructor's state of 34304 the distance state & 0x1f is 0, so mix is
                // then added unshifted.
                acc += mix << (this.state & 0x1f);
                seedMix ^= acc >> (mix & 0x1f);
            }
            mix = (this.state + seedMix) * 449;
            run += (long) (Integer.rotateLeft(acc, 4) + seedMix ^ mix) << 32 ^ acc & 0xffffffffL;
            output[index] = run;
        }
        return output;
    }

    /**
     * Like digest2d with a different per-cell chain: up to 16 rows, each row's first 16 cells read
     * right to left, null rows skipped.
     */
    public long digest2dLong(int[][] grid) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 809909564;
        int seedMix = reversed ^ 0x30463d3c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int cell = grid[row][columns - 1 - column];
                    for (int round = 0; round < 2; round++) {
                        mix ^= seedMix << (acc & 0x1f);
                    }
                    int folded = Integer.reverse(acc + (Integer.rotateLeft(mix, seedMix & 0x1f)
                            ^ ((seedMix | cell) ^ seedMix & 0x86))) ^ seedMix;
                    acc = folded - (cell ^ folded ^ ((folded | cell) ^ folded & 0x1ed));
                    int fieldState = this.state;
                    // Equals seedMix * (1 + fieldState) - fieldState with wraparound.
                    seedMix = seedMix - fieldState + seedMix * fieldState;
                }
            }
        }
        // Packs the mixed word in the high half and acc, unsigned, in the low half.
        return (long) (Integer.rotateLeft(acc, 16) - seedMix ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same position, with no sorting; null
     * gives an empty array.
     */
    public int[] scrambleInts(int[] input) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 809909890;
        int seedMix = bitCount ^ 0x30463e82;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // Unsigned right shift by state & 0x1f per element; with state 34304 that distance is
            // 0 and acc is unchanged.
            acc >>>= this.state & 0x1f;
            for (int step = 3; step >= 0; step--) {
                mix -= seedMix - acc;
                // lowestOneBit(step) for step 3, 2, 1, 0 is 1, 2, 1, 0.
                acc ^= (Integer.lowestOneBit(step) ^ seedMix) + Integer.rotateLeft(seedMix, mix & 0x1f);
            }
            seedMix += (seedMix + mix) * 215 - (value ^ seedMix);
            mix -= (acc + mix) * 265;
            // Parses as (rotateLeft(acc, 13) - seedMix) ^ mix.
            output[index] = Integer.rotateLeft(acc, 13) - seedMix ^ mix;
        }
        return output;
    }

    /**
     * Pure function of input and state: no loops, one data-dependent branch, then a rotate,
     * subtract and XOR finish.
     */
    public int mixInt(int input) {
        int mixed = this.state ^ input;
        int reversed = Integer.reverse(mixed) ^ 0x30463da0;
        int salted = mixed ^ 0x30463da0;
        int shift = input & 0x1f;
        // Parses as reversed ^ (rotateRight(C, shift) - (C + salted) * 13).
        int rotate = reversed ^ Integer.rotateRight(809909664, shift) - (809909664 + salted) * 13;
        int sum = salted + rotate;
        // Equals sum * 520 with wraparound.
        int scaled = sum * 521 - sum;
        int mix = this.state;
        int folded = rotate + ((rotate >>> (scaled & 0x1f)) - (scaled + mix) * 361);
        int shifted = scaled >> shift;
        // Taken only when folded + state wraps to exactly 2.
        if (folded + mix == 2) {
            folded ^= (mix + folded) * 301;
            shifted -= (input | shifted) ^ shifted & 0x2b9;
        } else {
            scaled ^= input * shifted ^ mix * scaled;
        }
        // Parses as (rotateLeft(scaled, 28) - folded) ^ shifted.
        return Integer.rotateLeft(scaled, 28) - folded ^ shifted;
    }

    /**
     * Sorts derived values into buckets keyed 0..6; TreeMap iterates keys ascending, only
     * non-empty buckets appear, and each list keeps input order. The stored numbers are value ^
     * seedMix, not the raw inputs.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] input) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 809909949;
        int seedMix = reversed ^ 0x30463ebd;
        int length = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int step = (seedMix >> (this.state & 0x1f)) + ((mix | value) ^ mix & 0x24f);
            // Parses as ((mix & 0x353) ^ mix) != 0, true when mix has any set bit outside 0x353.
            if ((mix & 0x353 ^ mix) != 0) {
                step += mix + mix - step * mix;
            } else {
                acc -= Integer.reverse(mix) ^ step;
            }
            Integer.reverseBytes(mix);
            for (int round = 0; round < 3; round++) {
                acc -= step * step;
            }
            acc -= acc >>> (this.state & 0x1f) ^ Integer.rotateRight(acc, value & 0x1f);
            seedMix = step + ((mix ^ acc) - (mix - step)) - (acc - mix);
            mix ^= (mix | seedMix) ^ mix & 0x2f4;
            // Clearing the sign bit keeps the remainder in 0..6; Java's % gives negatives for
            // negative operands, e.g. -8 % 7 is -1.
            int bucket = ((Integer.rotateLeft(acc, 9) + seedMix ^ mix) & 0x7fffffff) % 7;
            // Buckets are created on first use.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ seedMix));
        }
        return buckets;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor, after four rounds that fold
     * seedMix and acc into mix.
     */
    public double[] transformDoubles(double[] source) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 809909317;
        int seedMix = bitCount ^ 0x30463c45;
        int length = source == null ? 0 : Math.min(source.length, 32);
        double[] output = new double[length];
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(source[index]);
            Integer.bitCount(mix);
            for (int round = 0; round < 4; round++) {
                // Parses as mix = (mix + seedMix) ^ (acc << (seedMix & 0x1f)); seedMix and acc
                // stay fixed inside the loop.
                mix = mix + seedMix ^ acc << (seedMix & 0x1f);
            }
            int fieldState = this.state;
            acc = acc + (((acc | fieldState) ^ acc & 0x24c) - (mix + mix) * 123) ^ fieldState ^ (mix ^ mix)
                    ^ Integer.rotateRight(mix, fieldState & 0x1f);
            // mix restarts from seedMix rotated by the element's low bits, which seeds the next
            // element's rounds.
            mix = Integer.rotateLeft(seedMix, bits & 0x1f);
            output[index] = source[index] * (((Integer.rotateLeft(acc, 22) + seedMix ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) seedMix) + 1.0);
        }
        return output;
    }

    /**
     * Returns one char per char of the first 64, in reverse order, each in 32..95 since six low
     * bits are added to 32. Null or empty text gives "".
     */
    public String scrambleString(String text) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 809909949;
        int seedMix = reversed ^ 0x30463ebd;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char c = text.charAt(max - 1 - index);
            int fieldState = this.state;
            acc = acc + mix - (mix + fieldState) * 433;
            // Parses as mix ^ ((mix << (acc & 0x1f)) + (acc ^ (acc & 0x4d))).
            int shifted = mix ^ (mix << (acc & 0x1f)) + ((acc | acc) ^ acc & 0x4d);
            int step = seedMix + (seedMix + acc) * 791;
            // Shifts step arithmetically by its own low five bits and compares, signed, with acc.
            if (step >> (step & 0x1f) < acc) {
                step = shifted + c ^ (Integer.bitCount(fieldState) ^ shifted);
                acc -= Integer.bitCount(this.state) ^ acc ^ shifted - c;
            } else {
                shifted = (step ^ fieldState) - (shifted >> (fieldState & 0x1f));
            }
            // highestOneBit of a char is its top set bit, e.g. 64 for 'a' (97).
            seedMix = step ^ (Integer.highestOneBit(c) ^ step) - step * shifted;
            int charShift = c & 0x1f;
            for (int round = 0; round < 2; round++) {
                seedMix = (Integer.lowestOneBit(this.state) ^ acc) + ((shifted | shifted) ^ shifted & 0x3c6);
            }
            mix = shifted - Integer.rotateLeft(acc, charShift);
            // Low six bits of 33 give char 65, 'A'.
            output.append((char) (((Integer.rotateLeft(acc, 8) ^ mix ^ seedMix) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Same length rule as generateLongs; back counts from length - 1 down to 0 and supplies shift
     * distances.
     */
    public List<Long> generateLongsMixed(int count) {
        int mixed = this.state ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 809909287;
        int seedMix = reversed ^ 0x30463c27;
        List<Long> output = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            int back = length - 1 - index;
            int step = (seedMix ^ acc >>> (back & 0x1f)) - this.state;
            mixed -= mixed >>> (step & 0x1f);
            int remaining = 3;
            do {
                // Checks whether rotating acc by its own low five bits changes it; a distance of
                // 0, or acc of 0 or -1, leaves it equal.
                if (Integer.rotateLeft(acc, acc & 0x1f) != acc) {
                    acc = mixed + step;
                } else {
                    acc = ((acc | acc) ^ acc & 0x183) - (acc & 0x32f ^ (acc | mixed));
                }
            } while (--remaining > 0);
            int folded = step ^ step * acc + ((back | step) ^ step & 0xbd);
            seedMix = ((folded | acc) ^ folded & 0x31f) - (folded - folded);
            for (int round = 0; round < 3; round++) {
                // Compares mixed ^ round with 3.
                if ((mixed ^ round) != 3) {
                    mixed ^= acc - acc - Integer.rotateRight(acc, mixed & 0x1f);
                } else {
                    mixed -= mixed >> (round & 0x1f);
                }
            }
            // Packs the mixed word high and acc, unsigned, low.
            output.add(Long.valueOf((long) (Integer.rotateLeft(acc, 9) ^ mixed ^ seedMix) << 32 ^ acc & 0xffffffffL));
        }
        return output;
    }

    /**
     * Maps one int and state to an int through two conditional rounds and a selector from result's
     * low bits.
     */
    public int scrambleInt(int input) {
        int mixed = this.state ^ input;
        int spread = Integer.reverse(mixed) ^ 0x30463f95;
        int salted = 0x30463f95 ^ (mixed * mixed ^ 809910165 * input);
        int folded = mixed - ((Integer.highestOneBit(spread) ^ salted) + (spread - salted));
        int remaining = 2;
        // Runs twice, remaining 2 then 1.
        do {
            if ((Integer.reverseBytes(spread) ^ spread) <= salted) {
                spread += (this.state ^ spread) + (spread - input);
            } else {
                // Parses as folded += (folded + folded) ^ rotateLeft(salted, remaining).
                folded += folded + folded ^ Integer.rotateLeft(salted, remaining & 0x1f);
            }
        } while (--remaining > 0);
        // folded - folded is 0, so result is folded + state * salted.
        int result = folded + (this.state * salted - (folded - folded));
        // highestOneBit(result) ^ result clears the top set bit, and & 3 yields 0..3; e.g. result
        // 2 gives 0.
        int selector = (Integer.highestOneBit(result) ^ result) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        result = result + salted + Integer.rotateLeft(result, input & 0x1f);
                    } else {
                        salted += ((this.state | spread) ^ spread & 0x392) - ((salted | salted) ^ salted & 0x2c5);
                    }
                } else {
                    spread = salted ^ Integer.highestOneBit(input);
                }
            } else {
                spread -= Integer.rotateRight(spread, salted & 0x1f) - (spread << (this.state & 0x1f));
            }
        } else {
            salted += (salted >>> (input & 0x1f)) + (Integer.reverse(input) ^ result);
        }
        return Integer.rotateRight(spread, result & 0x1f) - (Integer.reverseBytes(this.state) ^ salted)
                ^ Integer.rotateLeft(salted, 29)
                ^ ((salted | salted) ^ salted & 0x1ca ^ salted - spread);
    }

    /**
     * Scales each of the first 32 doubles; four weights built per element are subtracted into
     * seedMix, which then sets the divisor.
     */
    public double[] weightDoubles(double[] source) {
        int mix = this.state;
        int reversed = Integer.reverse(mix);
        int acc = 809909822;
        int seedMix = reversed ^ 0x30463e3e;
        int length = source == null ? 0 : Math.min(source.length, 32);
        double[] output = new double[length];
        for (int index = 0; index < length; index++) {
            int[] weights = new int[4];
            int bits = (int) Double.doubleToLongBits(source[index]);
            int blended = acc ^ ((mix | bits) ^ mix & 0x20f);
            int product = mix * seedMix;
            int step = product - ((product ^ seedMix) - (Integer.reverse(blended) ^ product));
            // Leaves seedMix equal to -step.
            seedMix -= step + seedMix;
            int folded = step - (Integer.reverse(bits) ^ step);
            acc = blended - seedMix * folded;
            mix = folded + acc * acc;
            weights[0] = (this.state + mix) * 111;
            // (mix | mix) is mix, so this is mix with bits 0xe2 cleared.
            weights[1] = (mix | mix) ^ mix & 0xe2;
            // Clears the top set bit of seedMix, leaving 0 when seedMix is 0 or a power of two.
            weights[2] = Integer.highestOneBit(seedMix) ^ seedMix;
            weights[3] = Integer.rotateLeft(acc, seedMix & 0x1f);
            for (int w = 0; w < 4; w++) {
                seedMix += acc - weights[w] - mix * mix;
            }
            // The divisor uses seedMix after the weight loop, so a large seedMix shrinks the
            // output toward zero.
            output[index] = source[index] * (((Integer.rotateLeft(acc, 31) - seedMix ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) seedMix) + 1.0);
        }
        return output;
    }

    /**
     * Mixes up to 32 ints through a four-way selector, then orders them with insertion sort.
     */
    public int[] sortIntsTwoPass(int[] source, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 809909912;
        int seedMix = bitCount ^ 0x30463e98;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int value = source[index];
            // value & 0x1f picks the shift; a shift of 0 makes shifted 0.
            int shifted = acc - (acc << (value & 0x1f));
            // shifted ^ shifted is 0, so seedMix only loses mix >>> (state & 0x1f).
            seedMix -= (shifted ^ shifted) + (mix >>> (this.state & 0x1f));
            mix = shifted >> (seedMix & 0x1f);
            acc = shifted * shifted - (Integer.highestOneBit(mix) ^ mix);
            int selector = (Integer.highestOneBit(seedMix) ^ mix) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc += this.state + mix;
                    } else {
                        mix += acc - seedMix - (value + acc);
                    }
                } else {
                    seedMix += (Integer.lowestOneBit(acc) ^ mix) - (acc >>> (acc & 0x1f));
                }
            } else {
                seedMix ^= (seedMix + acc) * 731 + Integer.rotateLeft(mix, this.state & 0x1f);
            }
            output[index] = Integer.rotateLeft(acc, 30) ^ mix ^ seedMix;
        }
        for (int left = 1; left < length; left++) {
            int currentValue = output[left];
            int cursor = left - 1;
            // Strict comparison keeps equal values in place; descending reverses the direction.
            while (cursor >= 0 && (descending ? output[cursor] < currentValue : output[cursor] > currentValue)) {
                output[cursor + 1] = output[cursor];
                cursor--;
            }
            output[cursor + 1] = currentValue;
        }
        return output;
    }

    /**
     * Same count rule as generateLongs; three rounds per index fold state into acc before the word
     * is packed.
     */
    public List<Long> generateLongsStep(int count) {
        int mixed = this.state ^ count;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 809910253;
        int seedMix = reversed ^ 0x30463fed;
        List<Long> output = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            for (int round = 0; round < 3; round++) {
                int fieldState = this.state;
                acc ^= (mixed ^ fieldState) + fieldState * acc;
            }
            // index multiplies mixed, so at index 0 step is state - seedMix.
            int step = mixed * index - (seedMix - this.state);
            mixed = (acc + acc) * 715 - acc * acc;
            // Distance index & 0x1f wraps to 0..31 for indices 32..63.
            seedMix = step - (mixed >>> (index & 0x1f));
            output.add(Long.valueOf((long) (Integer.rotateLeft(acc, 23) ^ mixed ^ seedMix) << 32 ^ acc & 0xffffffffL));
        }
        return output;
    }

    /**
     * Reverse-order chunking like chunkReversed, but a chunk ends when bit 0 of the test value is
     * clear.
     */
    public List<String> chunkByTerm(String text) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 809909808;
        int seedMix = reversed ^ 0x30463e30;
        if (text == null) {
            text = "";
        }
        int max = Math.min(text.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder currentChunk = new StringBuilder();
        for (int index = 0; index < max; index++) {
            char c = text.charAt(max - 1 - index);
            int rotated = mix - (Integer.rotateLeft(mix, seedMix & 0x1f) ^ Integer.rotateLeft(acc, c & 0x1f));
            int product = acc * seedMix;
            int blended = rotated ^ (product + seedMix) * 225 - (product - seedMix);
            // Parses as product - ((product | c) ^ (product & 0x336)).
            int masked = product - ((product | c) ^ product & 0x336);
            int folded = masked - (masked + blended ^ (Integer.bitCount(c) ^ seedMix));
            mix = (seedMix ^ folded) - (blended + blended) * 363;
            // Signed product with wraparound compared with 14.
            if (folded * seedMix >= 14) {
                acc = folded + (seedMix + folded) * 89 ^ ((mix | mix) ^ mix & 0x34c);
            } else {
                acc = folded - (seedMix + seedMix);
            }
            currentChunk.append(c);
            if (((Integer.rotateLeft(acc, 26) ^ mix ^ seedMix) & 1) == 0) {
                output.add(currentChunk.toString());
                currentChunk = new StringBuilder();
            }
        }
        if (currentChunk.length() > 0) {
            output.add(currentChunk.toString());
        }
        return output;
    }

    /**
     * Folds up to 32 longs into one packed long; a null or empty array returns the packing of the
     * starting values.
     */
    public long foldLongs(long[] source) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 809909961;
        int seedMix = reversed ^ 0x30463ec9;
        int length = source == null ? 0 : Math.min(source.length, 32);
        for (int index = 0; index < length; index++) {
            long value = source[index];
            // XORs the high and low halves: 0x0000000100000002 gives 3.
            int bits = (int) (value ^ value >>> 32);
            acc += acc - mix;
            int shift = bits & 0x1f;
            int rotated = Integer.rotateRight(acc, shift);
            // bitCount is 0..32, XORed into acc ^ rotated.
            mix = Integer.bitCount(bits) ^ acc ^ rotated;
            Integer.rotateRight(seedMix, shift);
            for (int round = 0; round < 4; round++) {
                // Parses as seedMix += (state | seedMix) ^ (seedMix & 0x32a).
                seedMix += (this.state | seedMix) ^ seedMix & 0x32a;
            }
        }
        return (long) (Integer.rotateLeft(acc, 26) ^ mix ^ seedMix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Turns up to 32 bytes into bytes mixed with literalSeed ^ state; output length matches the
     * capped input and null yields an empty array.
     */
    public byte[] scrambleBytes(byte[] source, int literalSeed) {
        int mixed = literalSeed ^ this.state;
        int acc = 0x30463c65 ^ Integer.reverse(mixed);
        int length = source == null ? 0 : Math.min(source.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte sourceByte = source[index];
            Integer.bitCount(this.state);
            // sourceByte is signed, so 0xFF enters as -1 and diff becomes mixed + 1.
            int diff = mixed - sourceByte;
            acc += mixed * diff - ((acc | acc) ^ acc & 0x213);
            int remaining = 4;
            // Four rounds with remaining 4 down to 1, used as a multiplier.
            do {
                mixed = (mixed + mixed) * 595 + (Integer.bitCount(acc) ^ acc);
                acc -= (diff ^ diff) - mixed * remaining;
            } while (--remaining > 0);
            int folded = mixed - ((acc ^ mixed) - (this.state ^ diff));
            mixed = folded ^ folded + sourceByte + (diff - sourceByte);
            // The cast keeps only the low 8 bits.
            output[index] = (byte) (Integer.rotateLeft(diff, 9) ^ mixed ^ acc);
        }
        return output;
    }

    /**
     * Same count rule as generateLongs; each index updates acc from back and mixed, then seedMix
     * and mixed.
     */
    public List<Long> generateLongsChain(int count) {
        int mixed = this.state ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 809910030;
        int seedMix = reversed ^ 0x30463f0e;
        List<Long> output = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            int back = length - 1 - index;
            // + binds before ^, so this is (acc + (acc ^ back)) ^ ((seedMix ^ seedMix) + (mixed +
            // mixed)) ^ ((lowestOneBit(mixed) ^ mixed) + (seedMix - seedMix)).
            acc = acc + (acc ^ back) ^ (seedMix ^ seedMix) + (mixed + mixed) ^ (Integer.lowestOneBit(mixed) ^ mixed)
                    + (seedMix - seedMix);
            int fieldState = this.state;
            // seedMix ^ (seedMix ^ fieldState) is fieldState, so seedMix becomes fieldState ^
            // (mixed * mixed).
            seedMix = seedMix ^ (seedMix ^ fieldState) ^ mixed * mixed;
            // Taken only when back * acc wraps to exactly 13.
            if (back * acc == 13) {
                seedMix ^= (acc | mixed) ^ acc & 0x28;
                mixed ^= Integer.rotateLeft(mixed, fieldState & 0x1f);
            } else {
                mixed = (seedMix + acc) * 777;
            }
            output.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - seedMix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return output;
    }

    /**
     * Mixes up to 32 ints using three per-element weights, then orders them with selection sort.
     */
    public int[] sortIntsSelect(int[] source, boolean descending) {
        int mix = this.state;
        int bitCount = Integer.bitCount(mix);
        int acc = 809910059;
        int seedMix = bitCount ^ 0x30463f2b;
        int length = source == null ? 0 : Math.min(source.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int[] weights = new int[3];
            int value = source[index];
            int shift = value & 0x1f;
            weights[0] = seedMix << shift;
            weights[1] = Integer.reverseBytes(seedMix) ^ seedMix;
            weights[2] = mix + acc;
            for (int w = 0; w < 3; w++) {
                // Each weight's bit count, 0..32, is XORed into acc before acc * acc is
                // subtracted.
                acc = (Integer.bitCount(weights[w]) ^ acc) - acc * acc;
            }
            int step = seedMix + ((mix >>> shift) + (mix >> (acc & 0x1f)));
            acc ^= step * value - step * mix;
            seedMix = step + (Integer.lowestOneBit(value) ^ mix);
            output[index] = Integer.rotateLeft(acc, 6) ^ mix ^ seedMix;
        }
        for (int left = 0; left < length; left++) {
            int smallest = left;
            for (int cursor = left + 1; cursor < length; cursor++) {
                // smallest holds the pick so far; when descending it holds the largest.
                if (descending ? output[cursor] > output[smallest] : output[cursor] < output[smallest]) {
                    smallest = cursor;
                }
            }
            int tmp = output[left];
            output[left] = output[smallest];
            output[smallest] = tmp;
        }
        return output;
    }

    /**
     * Counts the first 64 chars into 10 bins; each char adds 1 to 4 to one bin, so the bins sum to
     * between n and 4n for n chars, and null or empty text gives ten zeros.
     */
    public int[] histogramChars(String text) {
        int mix = this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 809909591;
        int seedMix = reversed ^ 0x30463d57;
        if (text == null) {
            text = "";
        }
        int kept = Math.min(text.length(), 64);
        int[] output = new int[10];
        for (int index = 0; index < kept; index++) {
            char sample = text.charAt(index);
            int square = seedMix * seedMix;
            int step = acc - (acc * acc + square);
            int folded = mix + (mix + seedMix - (Integer.reverse(step) ^ step));
            mix = square + (step - seedMix - (folded & 0x374 ^ (folded | folded)) + sample);
            for (int round = 0; round < 4; round++) {
                step += Integer.rotateLeft(step, seedMix & 0x1f) + (mix + mix);
            }
            acc = step - (step ^ mix);
            // Clearing the sign bit then % 10 gives bin 0..9; (seedMix & 3) + 1 gives the
            // increment 1..4.
            output[((Integer.rotateLeft(acc, 29) + seedMix ^ mix) & 0x7fffffff) % 10] += (seedMix & 3) + 1;
        }
        return output;
    }

    /**
     * Scales each of the first 32 doubles; unlike the other double methods the divisor comes from
     * blended, not seedMix.
     */
    public double[] foldDoubles(double[] source) {
        int mix = this.state;
        Integer.reverse(mix);
        int length = source == null ? 0 : Math.min(source.length, 32);
        double[] output = new double[length];
        int acc = 809910183;
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(source[index]);
            int remaining = 4;
            int blended;
            // mix -= (mix - remaining) ^ 0 sets mix to remaining, so mix goes 4, 3, 2, 1 and
            // blended ends as acc ^ 2, read before mix became 1.
            do {
                blended = acc ^ mix;
                mix -= mix - remaining ^ (acc ^ acc);
            } while (--remaining > 0);
            int fieldState = this.state;
            int sum = blended + fieldState;
            int folded = mix - (((mix | sum) ^ mix & 0x1b4) - bits * mix)
                    ^ ((fieldState | sum) ^ sum & 0x79 ^ ((sum | sum) ^ sum & 0x230));
            // Equals folded + 2 * sum with wraparound.
            acc = sum + folded + sum;
            mix = folded ^ ((acc | acc) ^ acc & 0x3d4 ^ blended - folded);
            // The divisor |blended| + 1 is at least 1, since blended is cast to double before abs.
            output[index] = source[index] * (((Integer.rotateLeft(acc, 16) + blended ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) blended) + 1.0);
        }
        return output;
    }
}
