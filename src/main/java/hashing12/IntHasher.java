/*
 * Turns ints, strings, arrays, matrices and maps into derived ints, longs, arrays, lists and maps
 * by running each input through integer mixing rounds keyed by the seed field and a per-method
 * starting constant. Each public method stands alone: it reads seed, carries its own local words
 * from one element to the next, and never writes any field of this class, so calls need no
 * particular order. Inputs are capped at 32 array elements, 64 characters or generated items, or a
 * 16 by 16 matrix block, and null inputs are treated as empty. Several long results put a derived
 * 32-bit word in the high half and the final state, read unsigned, in the low half.
 */
package hashing12;

import app.hash114.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer-mixing routines driven by a fixed seed, applied to ints, strings,
 * arrays and maps.
 */
public final class IntHasher {
    /**
     * Read by every method as the mixing key and never assigned by them; because it is public and
     * mutable, changing it changes every later output, including the starting values each method
     * derives from it before its loop.
     */
    public int seed = 461744;
    /**
     * Final, so the value set by the constructor is fixed for the object's life.
     */
    public final long salt;

    public IntHasher() {
        salt = 467164802L;
    }

    /**
     * Walks an index upward, advancing mixed, state and acc through shifts, rotations and a
     * data-dependent branch, and appends one packed long per index; count also seeds mixed, so it
     * shapes the values as well as the length.
     */
    public List<Long> generateLongs(int count) {
        int mixed = this.seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int state = 467165295;
        int acc = swapped ^ 0x1bd8606f;
        List<Long> result = new ArrayList<>();
        // Clamping through max(0, count) turns a negative count into zero iterations and an empty
        // list, while count 200 still yields only 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Shift distances are masked with 0x1f; Java uses only the low five bits of an int
            // shift anyway, so the mask just makes the 0 to 31 range explicit.
            int shifted = mixed ^ (mixed >> (mixed & 0x1f) ^ (mixed ^ index));
            int next;
            // Precedence makes the test ((acc | shifted) ^ (acc & 0x9c)) >= acc, a signed
            // comparison that picks one of two formulas for next.
            if (((acc | shifted) ^ acc & 0x9c) >= acc) {
                next = state - (Integer.highestOneBit(index) ^ shifted) - (shifted ^ acc);
            } else {
                next = state + ((this.seed | shifted) ^ shifted & 0x281);
            }
            int base = this.seed;
            mixed = shifted ^ (shifted + base) * 101;
            int folded = next - (mixed << (index & 0x1f) ^ (next ^ base));
            acc += base;
            state = folded + (folded + acc + (folded + mixed));
            // The test inside depends only on acc, which neither branch of this loop changes, so
            // all four rounds take the same branch: either state is reworked four times or mixed
            // is.
            for (int round = 4; round > 0; round--) {
                if (Integer.rotateLeft(acc, acc & 0x1f) > 4) {
                    state = (state ^ acc) - ((this.seed | acc) ^ acc & 0x3e2);
                } else {
                    mixed = Integer.rotateRight(acc, state & 0x1f) - (mixed & 0x2c7 ^ (this.seed | mixed));
                }
            }
            // Shift binds before & and & before ^, so the long is (derived word << 32) ^ (state &
            // 0xffffffffL); reading state unsigned stops a negative state from sign-extending over
            // the high half, so state -1 contributes 0x00000000ffffffff rather than all ones.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 29) - acc ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Returns the index of the last element, among at most the first 32, at which the running mix
     * equals needle, or -1 for no hit, a null or an empty array. The comparison is against a value
     * built from the element and everything before it, not against the element itself, so scanning
     * continues after a hit and a later hit replaces an earlier one.
     */
    public int findMatchIndex(int[] nums, int needle) {
        int mixed = this.seed ^ needle;
        int reversed = Integer.reverse(mixed);
        int state = 467165193;
        int acc = reversed ^ 0x1bd86009;
        // A null array reads as length zero, so the loop is skipped and -1 comes back; elements
        // past index 31 are ignored.
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int index = 0; index < max; index++) {
            int value = nums[index];
            int step = acc + (state - value - (mixed ^ state));
            int twisted = step ^ (Integer.highestOneBit(state) ^ step) - Integer.rotateLeft(mixed, this.seed & 0x1f);
            int merged = state + (Integer.bitCount(this.seed) ^ twisted ^ (state ^ value));
            // Precedence makes this ((merged | mixed) ^ (merged & 0x1fe)) != 30; in the equal case
            // merged ^ merged is zero and merged cancels, so state ends up equal to mixed.
            if (((merged | mixed) ^ merged & 0x1fe) != 30) {
                int base = this.seed;
                state = merged - (mixed >> (base & 0x1f) ^ twisted * base);
                mixed = state + state + (base + twisted);
            } else {
                state = merged + (mixed - merged + (merged ^ merged));
            }
            acc = twisted + ((twisted | twisted) ^ twisted & 0x119);
            // A single pass: acc is reworked when acc - mixed < acc under wrapping arithmetic,
            // otherwise mixed is XORed with state, since round - 1 is zero here.
            for (int round = 1; round > 0; round--) {
                if (acc - mixed < acc) {
                    acc ^= state >>> (state & 0x1f) ^ this.seed + mixed;
                } else {
                    mixed ^= state - (round - 1);
                }
            }
            // Only a match assigns found and a mismatch never resets it, so the last matching
            // index wins.
            if ((Integer.rotateLeft(state, 20) - acc ^ mixed) == needle) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps each of the first 32 ints to one output at the same position, so the result has
     * min(length, 32) slots and null gives an empty array. Of the switch's branches only case 0
     * and default read value, so in the other cases the output at a position comes from the
     * carried state alone, not from its own element.
     */
    public int[] transformInts(int[] nums) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 467165089;
        int acc = reversed ^ 0x1bd85fa1;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        int[] result = new int[max];
        for (int index = 0; index < max; index++) {
            int value = nums[index];
            int base = this.seed;
            int mixed = acc + state ^ (work ^ base);
            // work is updated before the switch, and the key (work - base) & 3 uses the new value;
            // subtraction binds before &.
            work -= (state + mixed) * 359 + (state ^ work);
            int folded = state ^ mixed * work;
            // The low two bits select which of folded or mixed gets an extra step; for example
            // work - base = 6 gives 6 & 3 = 2, which adds mixed rotated right by folded's low five
            // bits to folded.
            switch (work - base & 3) {
                case 0:
                    folded ^= value * work + (work ^ mixed);
                    break;
                case 1:
                    mixed ^= (base + work) * 539 + ((mixed | folded) ^ mixed & 0x144);
                    break;
                case 2:
                    folded += Integer.rotateRight(mixed, folded & 0x1f);
                    break;
                case 3:
                    mixed -= Integer.reverseBytes(folded) ^ mixed;
                    break;
                default:
                    folded = mixed - mixed - (folded - value);
                    break;
            }
            acc = mixed - Integer.rotateRight(mixed, this.seed & 0x1f);
            state = ((work | folded) ^ work & 0xe9) - Integer.rotateLeft(folded, this.seed & 0x1f);
            // Combines rotateLeft(state, 14), work and acc by XOR, all as just updated for this
            // element.
            result[index] = Integer.rotateLeft(state, 14) ^ work ^ acc;
        }
        return result;
    }

    /**
     * Emits min(64, max(0, count)) packed longs like the other generators, but count seeds the mix
     * through its bit count, and a countdown index stands in for the loop index inside the rounds.
     */
    public List<Long> generateBitLongs(int count) {
        int mixed = this.seed ^ count;
        int bits = Integer.bitCount(mixed);
        int state = 467164926;
        int acc = bits ^ 0x1bd85efe;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // reverseIndex runs from limit - 1 down to 0; with limit 3 it takes 2, 1, 0.
            int reverseIndex = limit - 1 - index;
            int base = this.seed;
            int shifted = mixed - ((acc | base) ^ acc & 0x365);
            int delta;
            // The key is ((base | state) ^ (state & 0x1be)) & 3; case 0 leaves state and acc
            // untouched, so that step changes only through the mixed and acc updates below.
            switch (((base | state) ^ state & 0x1be) & 3) {
                case 0:
                    break;
                case 1:
                    delta = Integer.lowestOneBit(state) ^ acc;
                    state = delta ^ state;
                    break;
                case 2:
                    acc -= ((acc | reverseIndex) ^ acc & 0x14a) - (shifted >> (acc & 0x1f));
                    break;
                default:
                    delta = shifted + shifted ^ (acc + state) * 213;
                    state = delta ^ state;
                    break;
            }
            // mixed is replaced outright by a rotation of acc, so the old mixed survives only
            // through shifted, which cases 2 and default read.
            mixed = Integer.rotateLeft(acc, reverseIndex & 0x1f);
            acc = acc + mixed + (Integer.highestOneBit(state) ^ state);
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 27) + acc ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Visits the first 64 characters of text in reverse order and cuts that reversed sequence into
     * chunks where the running mix says so; joining the chunks gives those characters reversed.
     * For "abc" the characters arrive as c, b, a, so a cut after the first gives ["c", "ba"].
     */
    public List<String> splitChunks(String text) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 467165666;
        int acc = reversed ^ 0x1bd861e2;
        // Null reads as an empty string, which skips the loop and returns an empty list.
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            // work - work is zero, so step is state minus acc arithmetically shifted by work's low
            // five bits.
            int step = state + (work - work - (acc >> (work & 0x1f)));
            int merged = step | c;
            int folded = acc - (merged ^ step & 0x39e ^ (step & 0x288 ^ merged));
            int rotated = work + (Integer.rotateRight(folded, step & 0x1f) - (step + work) * 569);
            acc = folded + (folded + step) * 921;
            // The test is signed, so every negative XOR result passes along with small positive
            // ones, not only values near 19.
            if ((acc ^ step) <= 19) {
                step ^= (Integer.lowestOneBit(acc) ^ step) + (this.seed + acc) * 253;
                work = rotated ^ (step ^ acc);
            } else {
                work = rotated - ((this.seed | acc) ^ acc & 0x34f);
            }
            state = step - (Integer.highestOneBit(acc) ^ work ^ Integer.rotateRight(acc, step & 0x1f));
            builder.append(c);
            // a chunk ends wherever the running state's low two bits are zero
            if (((Integer.rotateLeft(state, 27) + acc ^ work) & 3) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the characters read after the last cut; every chunk gets at least one character
        // before it is added, so the list never holds an empty string.
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by an integer from 1 to 128 and divides by |acc| + 1,
     * both drawn from the running mix. Only the low 32 bits of each value's IEEE 754 bit pattern
     * feed the mix, so doubles differing only in their high word feed in the same bits.
     */
    public double[] scaleDoubles(double[] nums) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 467165398;
        int acc = bits ^ 0x1bd860d6;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        double[] result = new double[max];
        for (int index = 0; index < max; index++) {
            // Casting the long bit pattern to int keeps its low 32 bits; for 1.0, whose pattern is
            // 0x3ff0000000000000, that is 0.
            int low = (int) Double.doubleToLongBits(nums[index]);
            work ^= work - work;
            int mixed = state - ((state + work) * 331 ^ (acc ^ state));
            for (int round = 0; round < 2; round++) {
                acc ^= mixed - mixed;
            }
            int rounds = 4;
            // Runs exactly four times: the pre-decrement test --rounds > 0 sees 3, 2, 1 and then
            // stops at 0.
            do {
                // Shifts bind before ^, so acc grows by (acc >> (acc & 0x1f)) ^ (acc >>> (low &
                // 0x1f)); the element's low five bits choose the unsigned shift.
                acc += acc >> (acc & 0x1f) ^ acc >>> (low & 0x1f);
                mixed ^= (Integer.highestOneBit(acc) ^ mixed) - (mixed ^ work);
            } while (--rounds > 0);
            state = Integer.rotateLeft(mixed, mixed & 0x1f) ^ Integer.reverse(acc);
            // Casting acc to double before Math.abs keeps Integer.MIN_VALUE positive at
            // 2147483648.0, so the divisor is at least 1. With a masked value of 3 and acc = -9
            // the element is multiplied by 4 and divided by 10, a factor of 0.4; NaN stays NaN.
            result[index] = nums[index] * (((Integer.rotateLeft(state, 13) ^ work ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Builds two positive longs from a and b, runs Euclid's algorithm on them and XORs the
     * greatest common divisor with leftover mix words. Before that, a, b and seed are mixed and
     * one of four adjustments, chosen by the low bits of mixed with its top set bit cleared,
     * shapes rotated, mixed and tail.
     */
    public long mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x1bd85ef1;
        int state = 467164913 + (467164913 - a ^ mixed * mixed);
        int shift = mixed & 0x1f;
        int rotated = state ^ Integer.rotateLeft(state, shift);
        int delta;
        // highestOneBit(mixed) ^ mixed clears the top set bit; for mixed = 6 (binary 110) that is
        // 2, so case 2 runs, and for a negative mixed only the sign bit is cleared.
        switch ((Integer.highestOneBit(mixed) ^ mixed) & 3) {
            case 0:
                delta = mixed + rotated + (Integer.bitCount(seed) ^ reversed);
                rotated ^= delta;
                break;
            case 1:
                mixed -= rotated * a + ((mixed | mixed) ^ mixed & 0x3d8);
                break;
            case 2:
                mixed ^= (seed ^ rotated) - (rotated >> shift);
                break;
            case 3:
                delta = seed + reversed - (reversed - a);
                rotated ^= delta;
                break;
            default:
                rotated -= (Integer.reverseBytes(rotated) ^ reversed) + ((reversed | a) ^ reversed & 0x5a);
                break;
        }
        int rotateShift = rotated & 0x1f;
        Integer.rotateLeft(mixed, rotateShift);
        for (int round = 0; round < 2; round++) {
            mixed ^= Integer.highestOneBit(rotated) ^ reversed ^ (mixed ^ rotated);
        }
        // rotateShift comes from rotated after the switch, so the case chosen above also decides
        // how far mixed is rotated here.
        int folded = Integer.rotateLeft(mixed, rotateShift) + (reversed ^ Integer.bitCount(rotated));
        int tail = folded - (folded * a ^ Integer.rotateLeft(rotated, seed & 0x1f));
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE at 2147483648 rather than a
        // negative int, and adding a byte of mix plus 1 makes both operands at least 1, so the
        // first pass never returns and always computes a remainder.
        long left = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) b) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass slides the pair: previous takes left, left takes right, right becomes the
            // remainder, and once left is zero previous holds the gcd. For 12 and 18 the pairs go
            // (18, 12), (12, 6), (6, 0), and 6 is returned XORed with the mix.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(rotated, 17) ^ tail);
            }
            right = previous % left;
        }
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, skipping null rows, allowing rows of
     * different lengths and reading each row right to left. A null or empty matrix skips the loop
     * and returns the packing of the starting values.
     */
    public long hashMatrix(int[][] matrix) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 467165132;
        int acc = reversed ^ 0x1bd85fcc;
        // The caps apply separately, so a 20 by 20 matrix contributes only its top-left 16 by 16
        // block, each row read from column 15 down to 0.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    int step = state - (Integer.rotateRight(acc, work & 0x1f) ^ acc - value);
                    int masked = (acc | work) ^ work & 0x1e4;
                    for (int round = 2; round > 0; round--) {
                        // work - (work + value) is -value under wrapping arithmetic, so after
                        // either round work equals -value and step is adjusted twice with that
                        // same work.
                        work -= work + value;
                        step += this.seed + step - Integer.rotateRight(work, work & 0x1f);
                    }
                    acc = masked - (step << (step & 0x1f));
                    state = step + (acc >> (this.seed & 0x1f));
                    work ^= work >>> (acc & 0x1f);
                }
            }
        }
        // High half rotateLeft(state, 21) ^ work ^ acc, low half state read as unsigned.
        return (long) (Integer.rotateLeft(state, 21) ^ work ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same scaling shape as scaleDoubles, a factor from 1 to 128 over |acc| + 1, but acc absorbs
     * each element's low 32 bits directly, so the element steers both the switch and the divisor.
     */
    public double[] weightDoubles(double[] nums) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 467165682;
        int acc = bits ^ 0x1bd861f2;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        double[] result = new double[max];
        for (int index = 0; index < max; index++) {
            int low = (int) Double.doubleToLongBits(nums[index]);
            int base = this.seed;
            // Additions bind before XOR: acc becomes ((state ^ base) + (acc << (base & 0x1f))) ^
            // low ^ (work + work).
            acc = (state ^ base) + (acc << (base & 0x1f)) ^ low ^ work + work;
            // reverse(acc) ^ acc pairs bit 0 with bit 31 and bit 1 with bit 30, so the case comes
            // from comparing acc's two lowest bits with its two highest.
            switch ((Integer.reverse(acc) ^ acc) & 3) {
                case 0:
                    work += Integer.highestOneBit(state) ^ state ^ ((work | acc) ^ work & 0x295);
                    break;
                case 1:
                    work += Integer.rotateLeft(state, work & 0x1f);
                    break;
                case 2:
                    state ^= work * state - (acc >>> (this.seed & 0x1f));
                    break;
                default:
                    work ^= (acc | work) ^ acc & 0x1a1;
                    break;
            }
            for (int round = 1; round > 0; round--) {
                // With round at 1 the test is (reverseBytes(state) ^ state) >= 0, which holds
                // exactly when bit 7 and bit 31 of state are equal.
                if ((Integer.reverseBytes(state) ^ state) >= round - 1) {
                    acc ^= acc + acc;
                } else {
                    work -= ((this.seed | work) ^ work & 0x161) - ((work | state) ^ work & 0x1e6);
                }
            }
            work ^= acc + work ^ ((work | state) ^ work & 0x357);
            int shifted = state + (low ^ state);
            state = shifted + (Integer.rotateRight(shifted, acc & 0x1f) - (work - work));
            result[index] = nums[index] * (((Integer.rotateLeft(state, 11) - acc ^ work) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Another double scaler: work advances from state for each element, acc is reworked three
     * times, and the element's low 32 bits enter only in the final acc update, which then sets the
     * divisor.
     */
    public double[] transformDoubles(double[] nums) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 467165251;
        int acc = swapped ^ 0x1bd86043;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        double[] result = new double[max];
        for (int index = 0; index < max; index++) {
            int low = (int) Double.doubleToLongBits(nums[index]);
            work = (work + state) * 845 + (state >>> (work & 0x1f));
            Integer.reverseBytes(this.seed);
            // Three rounds with state fixed; each subtracts seed + state - state * acc from acc,
            // so each round's product uses the acc left by the one before.
            for (int round = 0; round < 3; round++) {
                acc -= this.seed + state - state * acc;
            }
            int step = state + (work - acc);
            int shifted = acc ^ (acc >> (step & 0x1f)) - (work ^ work);
            int folded;
            // Picks one of two formulas for folded by whether shifted, rotated left by work's low
            // five bits, lands exactly on work.
            if (Integer.rotateLeft(shifted, work & 0x1f) != work) {
                folded = shifted ^ ((this.seed | shifted) ^ shifted & 0x22 ^ Integer.rotateRight(shifted, shifted & 0x1f));
            } else {
                folded = shifted + ((work | work) ^ work & 0xbd ^ this.seed * shifted);
            }
            acc = folded + (step - low ^ folded + work);
            state = step + (this.seed * work + work * acc);
            result[index] = nums[index] * (((Integer.rotateLeft(state, 7) ^ work ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Returns the derived keys of the first 32 elements sorted, not the inputs: each value is
     * mixed with the running state into a key, then the keys are insertion-sorted ascending, or
     * descending when reverse is true. Null gives an empty array.
     */
    public int[] sortInts(int[] nums, boolean reverse) {
        int state = Integer.bitCount(seed) ^ 0x1bd8607c;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        int[] sorted = new int[max];
        for (int i = 0; i < max; i++) {
            int value = nums[i];
            // state carries over between elements, so a key depends on every earlier value and
            // reordering the input can change the set of keys, not only their order.
            state = (state ^ seed) - (467165308 - value);
            int mixed = state ^ value;
            for (int round = 0; round < 2; round++) {
                mixed -= Integer.lowestOneBit(state) ^ state ^ (state + mixed) * 51;
            }
            // 467165308 >>> (state & 0x1f) is a nonnegative shifted constant, so any negative
            // state passes and takes the first branch.
            if (467165308 >>> (state & 0x1f) >= state) {
                mixed = (value ^ mixed) - (mixed ^ state);
            } else {
                state += Integer.rotateRight(state, 28) ^ (state ^ mixed);
            }
            sorted[i] = Integer.rotateLeft(467165308, 25) ^ mixed ^ state;
        }
        // Insertion sort; the strict comparison stops at an equal key, so equal keys keep their
        // relative order. Sorting [5, 3] ascending shifts 5 to index 1 and puts 3 at index 0.
        for (int i = 1; i < max; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = reverse ? sorted[j] < key : sorted[j] > key;
                if (!move) break;
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Produces one byte per input byte for the first 32 bytes, from a mix of salt2, seed and the
     * running state; a null array gives an empty one.
     */
    public byte[] scrambleBytes(byte[] data, int salt2) {
        int mixed = salt2 ^ seed;
        int reversed = Integer.reverse(mixed);
        int state = 467165102;
        int acc = reversed ^ 0x1bd85fae;
        int max = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[max];
        for (int i = 0; i < max; i++) {
            byte value = data[i];
            state -= Integer.rotateLeft(acc, state & 0x1f) - ((state | state) ^ state & 0x228);
            // The byte is sign-extended to int before bitCount, so the byte -1 counts 32 set bits
            // rather than 8, and value also enters step as a negative int.
            if ((Integer.bitCount(value) ^ mixed) != acc) {
                int step = state + mixed - (acc + value);
                acc = step - mixed + step;
            } else {
                state ^= (state ^ acc) - ((seed | acc) ^ acc & 0x1e7);
            }
            int folded = acc - (acc ^ state ^ (state ^ mixed));
            // Precedence groups this as (((folded ^ (folded + mixed) * 77) + (state + mixed) *
            // 499) >> (state & 0x1f)) ^ (state >> (seed & 0x1f)), with both shifts arithmetic.
            acc = (folded ^ (folded + mixed) * 77) + (state + mixed) * 499 >> (state & 0x1f) ^ state >> (seed & 0x1f);
            // The cast keeps only the low 8 bits of the XOR of rotateLeft(state, 23), mixed and
            // acc.
            out[i] = (byte) (Integer.rotateLeft(state, 23) ^ mixed ^ acc);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, in order, into an int keyed by salt2 and seed; null is
     * hashed as the empty string, which skips the loop. Characters past 64 are never read, so
     * strings sharing their first 64 characters hash alike for the same salt2.
     */
    public int hashString(String s, int salt2) {
        int mixed = salt2 ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int state = 467165356;
        int acc = bits ^ 0x1bd860ac;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            for (int round = 0; round < 4; round++) {
                acc ^= state + c;
                mixed += acc ^ acc;
            }
            acc -= acc * state + (mixed >>> (state & 0x1f));
            mixed -= mixed + c ^ Integer.rotateLeft(acc, acc & 0x1f);
            int base = this.seed;
            // Grouped as (mixed >> (c & 0x1f)) ^ ((state - base) + (state - base)); only the
            // character's low five bits pick the shift, so c and c + 32 shift the same here.
            state = mixed >> (c & 0x1f) ^ state - base + (state - base);
        }
        // Subtraction binds before XOR: the result is (rotateLeft(state, 31) - acc) ^ mixed.
        return Integer.rotateLeft(state, 31) - acc ^ mixed;
    }

    /**
     * Mixes one int with seed: four rounds update state from acc, a signed test on shifted picks
     * one of two adjustments, and three derived words are combined at the end.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverse(mixed);
        int state = 467165316;
        int acc = reversed ^ 0x1bd86084;
        int rounds = 4;
        int base;
        // acc is unchanged by these rounds and value only picks a shift, so each round applies the
        // same map to state; base is assigned in a do-while, which runs at least once, so it is
        // definitely assigned for the test below.
        do {
            int step = state - (Integer.rotateRight(acc, this.seed & 0x1f) ^ acc << (value & 0x1f));
            base = this.seed;
            state = step + step * base;
        } while (--rounds > 0);
        int sum = acc + state;
        int folded = state ^ (sum ^ sum);
        int shifted = acc ^ folded - folded;
        // The arithmetic shift keeps a negative shifted negative, so every negative value passes <
        // 13 and takes the first branch.
        if (shifted >> (base & 0x1f) < 13) {
            int step = shifted + ((shifted + value) * 145 + (mixed + folded));
            shifted = step - (step + step) * 111;
        } else {
            mixed += (folded + shifted) * 231;
        }
        int low = folded - (Integer.lowestOneBit(mixed) ^ folded);
        int high = shifted + (Integer.reverse(this.seed) ^ mixed);
        int tail = mixed + (high - value + (this.seed + mixed));
        return Integer.rotateLeft(low, 14) + high ^ tail;
    }

    /**
     * Emits min(64, max(0, count)) packed longs driven by a countdown index; with count 10 the
     * first element is mixed with index 9.
     */
    public List<Long> generateReverseLongs(int count) {
        int mixed = this.seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int state = 467165180;
        int acc = swapped ^ 0x1bd85ffc;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int reverseIndex = limit - 1 - i;
            int step;
            // state + state may wrap; since reverseIndex is never negative, a negative doubled
            // state always takes the second branch.
            if (state + state >= reverseIndex) {
                step = acc * reverseIndex;
                mixed += (reverseIndex | mixed) ^ mixed & 0x1c1 ^ mixed - mixed;
            } else {
                step = state ^ (state ^ state) + (reverseIndex ^ mixed);
            }
            int masked = acc & 0x318 ^ (acc | step);
            acc = masked - mixed ^ Integer.rotateRight(masked, step & 0x1f);
            int base = this.seed;
            int left;
            int right;
            if (step << (base & 0x1f) > acc) {
                left = mixed & 0xc2 ^ (mixed | base);
                right = Integer.reverseBytes(base) ^ acc;
            } else {
                left = (mixed + base) * 931;
                right = step - base;
            }
            // mixed is replaced by left + right from whichever branch ran, so its old value
            // survives only where it fed left.
            mixed = left + right;
            int shifted = step - (step << (acc & 0x1f));
            state = shifted - ((mixed << (shifted & 0x1f)) - (shifted + mixed) * 859);
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 6) - acc ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Another 16 by 16 matrix fold that reads rows right to left and skips null rows, but work
     * grows by its own square at each cell and is XORed with the cell at the end of the step.
     */
    public long hashMatrixLong(int[][] matrix) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 467165780;
        int acc = swapped ^ 0x1bd86254;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] line = matrix[i];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = matrix[i][cols - 1 - j];
                    work += work * work;
                    int step = state - (work << (state & 0x1f) ^ val);
                    // Signed comparison after a wrapping multiply by 285; the else branch sets
                    // state to bitCount(step) ^ work.
                    if ((acc + work) * 285 >= work) {
                        state = step - (Integer.highestOneBit(acc) ^ step);
                        work -= state - work;
                    } else {
                        state = Integer.bitCount(step) ^ work;
                    }
                    acc -= state ^ acc;
                    work ^= val;
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 18) ^ work ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix from
     * the running mix, with the value turned into its string form. Null data gives an empty map
     * and a null prefix counts as empty; there is no size cap, and if two entries yield the same
     * new key the later put replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 467165666;
        int acc = reversed ^ 0x1bd861e2;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            int value = key.hashCode();
            int masked = acc ^ (Integer.reverseBytes(work) ^ acc);
            int mixed;
            if (((state | masked) ^ state & 0x7f) > value) {
                mixed = masked ^ (work ^ value);
                work -= value;
            } else {
                mixed = (masked << (value & 0x1f)) - ((state | work) ^ state & 0x201);
            }
            for (int round = 3; round > 0; round--) {
                if (work * (round - 1) <= mixed) {
                    mixed = (state + value) * 259 - ((this.seed | state) ^ state & 0x1ad);
                } else {
                    state -= mixed >>> (this.seed & 0x1f) ^ work + work;
                }
            }
            int folded = mixed ^ (Integer.highestOneBit(state) ^ mixed);
            state += (state ^ folded) + (this.seed + state);
            acc = folded - Integer.rotateLeft(folded, folded & 0x1f);
            // Integer.toHexString reads the int as unsigned and drops leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits: -1 gives "ffffffff" and 10 gives "a".
            String out = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 15) - acc ^ work);
            // Values also pass through String.valueOf, so a null value is stored as "null".
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds the first 32 longs, visited last to first, into one long; each long is cut to 32 bits
     * by XORing its halves and then drives a step, a switch on the low bits of state + acc, and a
     * final branch.
     */
    public long foldLongs(long[] nums) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 467165242;
        int acc = swapped ^ 0x1bd8603a;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < max; i++) {
            long value = nums[max - 1 - i];
            // value ^ (value >>> 32), cast to int, is high word XOR low word; for
            // 0x0000000100000002L that is 3.
            int bits = (int) (value ^ value >>> 32);
            int step = acc - (Integer.rotateRight(state, acc & 0x1f) ^ ((work | bits) ^ work & 0x78));
            state -= step * state + (step + state);
            acc = step - (step - state + (step - work)) ^ work >>> (state & 0x1f);
            switch (state + acc & 3) {
                case 0:
                    acc -= work ^ state;
                    break;
                case 1:
                    work = acc - state;
                    break;
                case 2:
                    state = Integer.reverse(state) ^ acc;
                    break;
                case 3:
                    state += Integer.lowestOneBit(this.seed) ^ work ^ (state + state) * 35;
                    break;
                default:
                    int base = this.seed;
                    acc -= work + base + (base + acc) * 883;
                    break;
            }
            // Only an exact wrapping match of (state + 1) * 421 with acc reworks state; otherwise
            // work is XORed with its own square.
            if ((state + 1) * 421 == acc) {
                state ^= ((bits | work) ^ work & 0x319) - (Integer.lowestOneBit(state) ^ acc);
            } else {
                work ^= work * work;
            }
        }
        return (long) (Integer.rotateLeft(state, 4) - acc ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters of s, in order, into pieces at points the running mix picks and
     * returns them as an array; null becomes an empty string and gives a zero-length array.
     * Joining the pieces restores those characters.
     */
    public String[] splitWords(String s) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 467165246;
        int acc = reversed ^ 0x1bd8603e;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char value = s.charAt(i);
            // bitCount(state) is at most 32, so the case comes from work's low two bits flipped by
            // the count's low two bits.
            switch ((Integer.bitCount(state) ^ work) & 3) {
                case 0:
                    acc -= Integer.rotateRight(work, state & 0x1f);
                    break;
                case 1:
                    acc += this.seed * work;
                    break;
                case 2:
                    acc += (work ^ value) - (state + acc) * 319;
                    break;
                default:
                    state += work >>> (this.seed & 0x1f);
                    break;
            }
            Integer.lowestOneBit(acc);
            for (int round = 0; round < 4; round++) {
                acc = ((state | state) ^ state & 0x252) + ((state | work) ^ state & 0x3bf);
            }
            // state is shifted left by its own low five bits and added to itself; when those bits
            // are zero it simply doubles.
            state += state << (state & 0x1f);
            acc = acc + (acc * work + (work - value)) + work + (state << (state & 0x1f)) ^ this.seed * state;
            builder.append(value);
            // a piece ends wherever bit 1 of the running state is clear
            if (((Integer.rotateLeft(state, 11) - acc ^ work) & 2) == 0) {
                result.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            result.add(builder.toString());
        }
        // Passing an array of exactly the right size makes toArray fill and return that array.
        return result.toArray(new String[result.size()]);
    }

    public int mixSingle(int a) {
        int mixed = seed ^ a;
        int swapped = Integer.reverseBytes(mixed) ^ 0x1bd85ef3;
        int state;
        // mixed ^ mixed is zero, so this first branch runs only when a is 0.
        if ((mixed ^ mixed) == a) {
            // Precedence reads this as 0x1bd85ef3 ^ (seed + 467164915).
            state = 0x1bd85ef3 ^ seed + 467164915;
            mixed ^= (mixed | swapped) ^ mixed & 0x45;
        } else {
            state = (mixed | swapped) ^ mixed & 0x255;
        }
        int shifted = swapped + (mixed << (mixed & 0x1f));
        int product = mixed - shifted * a;
        int sum = shifted + (state + 1) + (state + product);
        int rotated = product ^ (Integer.rotateRight(sum, seed & 0x1f) ^ ((product | sum) ^ product & 4));
        int tail = state - a + (sum ^ seed);
        // Grouped as rotated ^ (rotated + sum) ^ (rotateLeft(state, 4) - tail).
        return rotated ^ rotated + sum ^ Integer.rotateLeft(state, 4) - tail;
    }

    /**
     * Spreads the first 64 characters of s over 16 buckets chosen by the running mix, adding 1 to
     * 4 per character, so the bucket total lies between the character count and four times it.
     * Null or empty s leaves all sixteen at zero.
     */
    public int[] countCharBuckets(String s) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 467164973;
        int acc = bits ^ 0x1bd85f2d;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(i);
            int step = state - (state + acc + (work >>> (work & 0x1f)));
            int offset = acc + (this.seed + step);
            // Each of the three rounds adds seed to work and folds work and offset into step, so
            // work ends the loop larger by 3 * seed, wrapping.
            for (int round = 3; round > 0; round--) {
                int base = this.seed;
                step += (work ^ step) + (offset - base);
                work += base;
            }
            int product = offset * work - (offset - step);
            state = product - Integer.rotateRight(product, this.seed & 0x1f);
            acc = (state | ch) ^ state & 0x193;
            int base = this.seed;
            work = work - ((acc | base) ^ acc & 0x212) - base * acc;
            // Masking with 0x7fffffff clears the sign bit so % 16 gives 0 to 15 rather than a
            // negative index; -1 masks to 2147483647 and lands in bucket 15.
            buckets[((Integer.rotateLeft(state, 18) - acc ^ work) & 0x7fffffff) % 16] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * a and b enter symmetrically only in the first line; after that a alone is used again, so
     * swapping them can change the result.
     */
    public int combineInts(int a, int b) {
        int mixed = Integer.reverseBytes(b ^ a ^ this.seed) ^ 0x1bd85fc5;
        Integer.bitCount(this.seed);
        int tail = 467165125 + a - (Integer.highestOneBit(467165125) ^ mixed) ^ 0x4e43cd99;
        int state = 467165125 - ((mixed ^ a) - (mixed - mixed));
        for (int round = 1; round > 0; round--) {
            int base = this.seed;
            // Signed test after a wrapping subtraction of seed from mixed.
            if (mixed - base > 31) {
                state ^= Integer.highestOneBit(base) ^ mixed ^ mixed * a;
            } else {
                mixed += ((mixed | base) ^ mixed & 0x3cc) - ((base | tail) ^ tail & 0x247);
            }
        }
        // Grouped as (rotateLeft(state, 28) - mixed) ^ tail.
        return Integer.rotateLeft(state, 28) - mixed ^ tail;
    }

    /**
     * Same contract as findMatchIndex, the last matching index among the first 32 or -1, reached
     * through a different sequence of rounds.
     */
    public int findMatchIndexAlt(int[] nums, int needle) {
        int mixed = seed ^ needle;
        int swapped = Integer.reverseBytes(mixed);
        int state = 467165464;
        int acc = swapped ^ 0x1bd86118;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int value = nums[i];
            mixed -= (acc + state) * 453;
            acc -= (Integer.reverse(seed) ^ acc) - (acc << (acc & 0x1f));
            Integer.highestOneBit(seed);
            for (int round = 0; round < 3; round++) {
                acc += (seed + acc) * 621 + ((acc | mixed) ^ acc & 0x1cb);
            }
            state = (state << (acc & 0x1f)) + (state + acc) * 691 - ((acc | mixed) ^ acc & 0x16a);
            for (int round = 2; round > 0; round--) {
                // acc ^ acc is zero, so the test is mixed >= 0: a nonnegative mixed reworks acc
                // from state and the element, a negative one reworks mixed.
                if ((acc ^ acc) <= mixed) {
                    acc += (seed + state) * 79 - ((state | value) ^ state & 0x3a7);
                } else {
                    mixed -= (mixed >>> (seed & 0x1f)) + (acc + (round - 1)) * 679;
                }
            }
            // The element is read only in the branch above, so when both rounds take the second
            // branch the match depends on earlier state alone.
            if ((Integer.rotateLeft(state, 29) + acc ^ mixed) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Passes a through a fresh IntMixer3 instance's mixSingle and mixes only that result with
     * seed; a itself is never read again, so inputs that IntMixer3 maps to the same value give the
     * same result.
     */
    public int scrambleInt(int a) {
        int s = new IntMixer3().mixSingle(a);
        int mixed = seed ^ s;
        int reversed = Integer.reverse(mixed);
        int state = 467164979;
        int acc = reversed ^ 0x1bd85f33;
        int shift = mixed & 0x1f;
        int step = acc + ((467164979 >> shift) - (Integer.lowestOneBit(acc) ^ mixed));
        int offset;
        // On the first branch state is rebuilt from step and offset comes from seed and mixed;
        // otherwise state keeps its starting value and offset is step minus that constant.
        if (step << shift <= 467164979) {
            state = (467164979 + (0x1bd85f33 ^ step) + step) * 821;
            offset = seed * mixed;
        } else {
            offset = step - 467164979;
        }
        int diff = state - offset;
        // Two rounds of the same conditional XOR into mixed; diff and step stay fixed, so only
        // mixed changes between rounds.
        for (int round = 2; round > 0; round--) {
            mixed ^= (Integer.bitCount(mixed) ^ step) > mixed ? diff - step - (step ^ mixed) : Integer.rotateLeft(diff, step & 0x1f);
        }
        int folded = Integer.reverse(s) ^ diff;
        return Integer.rotateLeft(Integer.rotateLeft(folded, seed & 0x1f) ^ diff, 25) + folded ^ diff + folded - (s + diff) * 239;
    }

    /**
     * Derives an int from a and seed; a signed test on folded + product picks boundary, which is
     * XORed with the rotated constant plus product.
     */
    public int finalizeInt(int a) {
        int hash = seed ^ a;
        int state = (Integer.bitCount(hash) ^ 0x1bd860fd) - (hash + hash ^ (seed + hash) * 383);
        for (int round = 1; round > 0; round--) {
            // The constant's sign bit is clear, so with round at 1 this test holds exactly when
            // state is nonnegative.
            if ((0x1bd860fd ^ state) >= round - 1) {
                // hash * a - state * a equals (hash - state) * a modulo 2^32.
                hash ^= hash * a - state * a;
            } else {
                state = (seed ^ 0x1bd860fd) + (hash ^ hash);
            }
        }
        int folded = hash ^ (Integer.reverse(467165437) ^ state ^ (Integer.bitCount(hash) ^ hash));
        int product = state * 467165437;
        int boundary;
        if ((folded + product) * 677 >= 467165437) {
            int shifted = a ^ 0x1bd860fd;
            // shifted ^ shifted is zero, so boundary is just a ^ 0x1bd860fd.
            boundary = shifted + (shifted ^ shifted);
        } else {
            boundary = -1610612736;
        }
        // Addition binds before XOR: boundary ^ (rotateLeft(467165437, 4) + product).
        return boundary ^ Integer.rotateLeft(467165437, 4) + product;
    }

    /**
     * Same shape as mixPair: mixes a, b and seed into part, pivot and hashLike, runs Euclid's
     * algorithm on two positive longs built from a and b, and XORs the gcd with a mix of those
     * words.
     */
    public long gcdLong(int a, int b) {
        int c = a ^ b ^ seed;
        int swapped = Integer.reverseBytes(c);
        int state = 467165584;
        int acc = swapped ^ 0x1bd86190;
        int part = c - ((acc | 0x1bd86190) ^ acc & 0xc9);
        int shift = part & 0x1f;
        Integer.reverseBytes(a);
        for (int round = 0; round < 2; round++) {
            state -= acc * state;
        }
        int pivot = acc + part + (state & 0x3d1 ^ (state | state));
        // shift is fixed for the call; a round changes acc only when pivot rotated by shift is
        // exactly 28, and otherwise pivot absorbs acc >> shift.
        for (int round = 0; round < 4; round++) {
            if (Integer.rotateLeft(pivot, shift) == 28) {
                acc ^= (acc | pivot) ^ acc & 0x328;
            } else {
                pivot = acc >> shift ^ pivot;
            }
        }
        int hashLike = (part + part) * 885 + pivot * part ^ pivot;
        // Widening before Math.abs and adding 1 keep both operands at least 1, even for
        // Integer.MIN_VALUE. For x = 8 and y = 12 the pairs go (12, 8), (8, 4), (4, 0), and 4 is
        // returned XORed with the mix.
        long x = Math.abs((long) a) + (part & 0xff) + 1L;
        long y = Math.abs((long) b) + (hashLike & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // Grouped as previous ^ (part ^ (rotateLeft(hashLike, 25) - acc)).
                return previous ^ (part ^ Integer.rotateLeft(hashLike, 25) - acc);
            }
            y = previous % x;
        }
    }

    /**
     * Folds the first 32 longs, last to first, into one long; each long is cut to 32 bits by
     * XORing its halves, and work is set to state XOR that fold before feeding acc.
     */
    public long foldLongsAlt(long[] nums) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 467165755;
        int acc = bits ^ 0x1bd8623b;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < max; i++) {
            long mixed = nums[max - 1 - i];
            state -= work ^ state ^ (Integer.reverseBytes(this.seed) ^ work);
            work = state ^ (int) (mixed ^ mixed >>> 32);
            acc ^= (work | state) ^ work & 0x387 ^ state << (acc & 0x1f);
            int k = 4;
            do {
                work = work ^ acc ^ ((this.seed | state) ^ state & 0x1f0);
            } while (--k > 0);
        }
        // High half rotateLeft(state, 31) - acc ^ work, low half state read as unsigned.
        return (long) (Integer.rotateLeft(state, 31) - acc ^ work) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, folding the forward loop index i into step and
     * using its low five bits as a shift.
     */
    public List<Long> generateForwardLongs(int count) {
        int mixed = seed ^ count;
        int swapped = Integer.reverseBytes(mixed);
        int state = 467165136;
        int acc = swapped ^ 0x1bd85fd0;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int stateShift = state & 0x1f;
            int step = (acc + mixed) * 669 + (mixed + i + (mixed << stateShift));
            int indexShift = i & 0x1f;
            // Two unsigned shifts of step, one by state's low bits and one by the index's; for i
            // of 32 or more the mask wraps the index shift to i - 32.
            int folded = step >>> stateShift ^ step >>> indexShift;
            Integer.rotateRight(step, indexShift);
            for (int round = 0; round < 3; round++) {
                folded += (mixed | folded) ^ mixed & 0x34e;
            }
            int merged = folded + ((step | mixed) ^ step & 0x3d0);
            state = (Integer.bitCount(mixed) ^ step) - (merged & 0xb1 ^ (merged | i));
            // The ternary sits inside the subtraction; state >> (seed & 0x1f) equals state when
            // that shift is 0 or state is 0 or -1, and then the second arm is used.
            acc = step - (state >> (seed & 0x1f) != state ? state - step : (Integer.reverse(state) ^ step) - (mixed ^ mixed));
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 19) + acc ^ mixed) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Spreads the first 64 characters of s, visited last to first, over 10 buckets chosen by the
     * running mix, adding 1 to 4 per character; null or empty s leaves all ten at zero.
     */
    public int[] bucketChars(String s) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 467165291;
        int acc = reversed ^ 0x1bd8606b;
        if (s == null) {
            s = "";
        }
        int max = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < max; i++) {
            char ch = s.charAt(max - 1 - i);
            int step = state + (this.seed ^ work ^ (Integer.bitCount(state) ^ acc));
            for (int round = 0; round < 2; round++) {
                // Signed test, so any rotated work with its top bit set counts as at most 14 and
                // rewrites step.
                if (Integer.rotateRight(work, this.seed & 0x1f) <= 14) {
                    step = (Integer.reverse(work) ^ step) + (step + work) * 611;
                } else {
                    work ^= acc - round - work * acc;
                }
            }
            work -= (acc | work) ^ acc & 0x2aa;
            acc -= step - ch + (ch + acc) * 291;
            for (int round = 1; round > 0; round--) {
                if (Integer.rotateRight(acc, this.seed & 0x1f) < work) {
                    work ^= ((work | step) ^ work & 0x2b9) + ((work | acc) ^ work & 0x1d2);
                } else {
                    acc += this.seed ^ work;
                }
            }
            state = step + ((work | work) ^ work & 0x1bf);
            // Clearing the sign bit before % 10 keeps the index in 0 to 9.
            buckets[((Integer.rotateLeft(state, 23) + acc ^ work) & 0x7fffffff) % 10] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Turns the first 32 ints into a running total: each element yields a packed long that is
     * subtracted from sum, and result[i] holds sum after element i. If the packed values were 5
     * and 7 the outputs would be -5 and -12; sum wraps on long overflow.
     */
    public long[] accumulateLongs(int[] nums) {
        int work = this.seed;
        int state = 0x1bd85f98 ^ Integer.reverseBytes(work);
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        long[] result = new long[max];
        long sum = 0L;
        for (int i = 0; i < max; i++) {
            int value = nums[i];
            // state - state * state is state * (1 - state) in wrapping arithmetic.
            int step = state - state * state;
            // The element enters only here, as (value + work) * 25.
            int mixed = (value + work) * 25;
            int shift = step & 0x1f;
            Integer.rotateRight(work, shift);
            for (int round = 0; round < 3; round++) {
                mixed ^= Integer.rotateRight(step, shift);
            }
            int folded = work + (((mixed | mixed) ^ mixed & 0x25f) - (Integer.reverseBytes(work) ^ mixed));
            state = step - Integer.rotateLeft(mixed, this.seed & 0x1f);
            work = folded - (state - state + (Integer.reverseBytes(mixed) ^ state));
            // Here the low half is mixed rather than state: (rotateLeft(mixed, 14) + state ^ work)
            // << 32, XORed with mixed read as unsigned.
            sum -= (long) (Integer.rotateLeft(mixed, 14) + state ^ work) << 32 ^ mixed & 0xffffffffL;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Scales the first 32 doubles by a factor from 1 to 128 over |acc| + 1, where on the first
     * branch acc is reset from the lowest set bit of the element's low 32 bits XOR work.
     */
    public double[] scaleDoublesAlt(double[] nums) {
        int work = this.seed;
        int bitCount = Integer.bitCount(work);
        int state = 467164871;
        int acc = bitCount ^ 0x1bd85ec7;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        double[] result = new double[max];
        for (int i = 0; i < max; i++) {
            int bits = (int) Double.doubleToLongBits(nums[i]);
            int step = state + (((work | work) ^ work & 0x3cb) + (acc - this.seed));
            acc -= step - step + Integer.rotateLeft(work, step & 0x1f);
            work -= (work | step) ^ work & 0xff ^ (Integer.lowestOneBit(work) ^ work);
            int base = this.seed;
            int mix = step ^ (acc ^ work) + (acc + base) * 109;
            int rotated = Integer.rotateRight(mix, mix & 0x1f) ^ base * acc;
            int shift = rotated & 0x1f;
            // acc << shift can equal 7 only with shift 0 and acc 7, since any real shift leaves
            // bit 0 clear; every other case takes the first branch.
            if (acc << shift != 7) {
                state = rotated + (this.seed + rotated + (rotated >> shift));
                // lowestOneBit is 0 when the low 32 bits are all zero, as for 1.0, and then acc
                // equals work.
                acc = Integer.lowestOneBit(bits) ^ work;
            } else {
                state = rotated + (Integer.rotateRight(rotated, work & 0x1f) - (Integer.reverse(acc) ^ rotated));
            }
            result[i] = nums[i] * (((Integer.rotateLeft(state, 20) + acc ^ work) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Same map contract as prefixMapKeys, with insertion order kept, null data giving an empty
     * map, a null prefix counting as empty, String.valueOf on keys and values and later duplicates
     * overwriting, but a different mix for the hex suffix.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> data, String prefix) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 467165588;
        int acc = swapped ^ 0x1bd86194;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int value = key.hashCode();
            // Both parts are fixed before the loop: round 0 folds in the starting work's byte swap
            // and round 1 acc rotated by its own low five bits.
            int[] parts = {Integer.reverseBytes(work) ^ work, Integer.rotateRight(acc, acc & 0x1f)};
            for (int k = 0; k < 2; k++) {
                work = work & 0x1e ^ (parts[k] | work) ^ work >> (work & 0x1f);
            }
            // acc - (acc + value) is -value in wrapping arithmetic, so diff is the negated key
            // hash.
            int diff = acc - (acc + value);
            int foo;
            // lowestOneBit(value) is zero or a single bit, so this branch runs only when work
            // equals state with at most that one bit flipped.
            if ((Integer.lowestOneBit(value) ^ work) == state) {
                int step = state + (work ^ state ^ (work + work) * 787);
                foo = step - (step - this.seed);
            } else {
                foo = (state ^ work) + Integer.rotateRight(state, this.seed & 0x1f);
            }
            acc = diff ^ foo * foo;
            // Grouped as foo ^ (value + foo).
            state = foo ^ value + foo;
            String out = prefix + key + Integer.toHexString(Integer.rotateLeft(state, 9) ^ work ^ acc);
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 elements at which the running mix equals needle,
     * or -1; needle seeds t0 and t1, and every element updates acc, t0 and t1 whether or not it
     * matches.
     */
    public int findBitwiseIndex(int[] nums, int needle) {
        int t0 = seed ^ needle;
        int t1 = Integer.bitCount(t0) ^ 0x1bd85ff6;
        int acc = 467165174;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int value = nums[i];
            int step = t0 + (t1 << (acc & 0x1f) ^ Integer.rotateLeft(acc, t1 & 0x1f));
            int delta;
            // acc ^ acc is zero, so this branch runs when t1 <= 0.
            if ((acc ^ acc) >= t1) {
                acc -= (step >>> (step & 0x1f)) + ((step | value) ^ step & 0x160);
                delta = (Integer.highestOneBit(step) ^ step) - step * step;
            } else {
                delta = step ^ acc;
            }
            acc -= delta;
            // t1 - t1 is zero and binds before ^, so t0 becomes step.
            t0 = step ^ t1 - t1;
            // (t0 - acc) & 3 picks the case; value is read in the branch above, in case 2 and in
            // the t1 update below.
            switch (t0 - acc & 3) {
                case 0:
                    acc ^= (acc + t0) * 95 + (Integer.bitCount(acc) ^ t0);
                    break;
                case 1:
                    t1 ^= t0 * acc + Integer.rotateRight(t0, t0 & 0x1f);
                    break;
                case 2:
                    t0 -= (t1 >>> (seed & 0x1f)) - (acc ^ value);
                    break;
                default:
                    t1 ^= (Integer.reverseBytes(t1) ^ acc) + (acc ^ t0);
                    break;
            }
            int q = t1 ^ (Integer.lowestOneBit(seed) ^ t1 ^ ((t1 | t0) ^ t1 & 0x1ef));
            t1 = q - ((value | q) ^ q & 0x2b ^ Integer.rotateRight(q, t0 & 0x1f));
            if ((Integer.rotateLeft(acc, 17) + t1 ^ t0) == needle) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Maps one int through t0, t1, step and cand; a signed comparison picks one of two formulas
     * for chosen, which is XORed into a value built from cand.
     */
    public int mixIntAlt(int a) {
        int t0 = seed ^ a;
        int t1 = (Integer.reverseBytes(t0) ^ 0x1bd860c5) - (t0 ^ 0x1bd860c5 ^ t0 * a);
        int step = t0 + (467165381 + a) * 601;
        int cand = t1 ^ ((0x1bd860c5 | t1) ^ 1);
        // The left side is (seed | step) ^ (step & 0x2a9), compared signed with cand; each arm
        // runs to the colon or the end of the statement.
        int chosen = ((seed | step) ^ step & 0x2a9) < cand ? step - (step * step + Integer.rotateRight(step, 5)) + (cand ^ 0x1bd860c5)
                : step ^ Integer.rotateRight(467165381, a & 0x1f) - (Integer.highestOneBit(cand) ^ cand);
        int product = cand + cand * 467165381;
        // Grouped as (rotateLeft(467165381, 23) - product) ^ chosen.
        return Integer.rotateLeft(467165381, 23) - product ^ chosen;
    }

    /**
     * Counts the first 32 items under derived keys: trimmed text, empty for null, followed by one
     * or two hex digits from five bits of the running mix, with a count that rises each time a key
     * recurs. Order follows first appearance; equal items can land under different keys, and "a1"
     * with suffix "f" shares a key with "a" with suffix "1f".
     */
    public Map<String, Integer> countStrings(String[] items) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 467165722;
        int acc = swapped ^ 0x1bd8621a;
        int max = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String name = items[i];
            int val;
            if (name == null) {
                val = 0;
            } else {
                // Null items hash as 0; otherwise the untrimmed text's hashCode is used, so " a"
                // and "a" mix differently though both trim to "a".
                val = name.hashCode();
            }
            int base = this.seed;
            int mixed;
            if (acc * base >= acc) {
                state -= base * work;
                mixed = acc - ((Integer.reverseBytes(state) ^ acc) + (state << (work & 0x1f)));
            } else {
                mixed = acc + ((Integer.reverse(acc) ^ state) + (work << (work & 0x1f)));
            }
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(mixed) ^ mixed) == k) {
                    work -= (mixed + state) * 309;
                } else {
                    mixed = Integer.rotateRight(work, mixed & 0x1f) - Integer.rotateRight(work, state & 0x1f);
                }
            }
            work ^= Integer.rotateRight(state, this.seed & 0x1f) - (state + state);
            acc = mixed - Integer.rotateLeft(state, val & 0x1f);
            state += val + acc - ((this.seed | acc) ^ acc & 0x361);
            String displayName = items[i];
            // & 0x1f limits the suffix to 0 through 31, hex "0" to "1f".
            String outKey = (displayName == null ? "" : displayName.trim()) + Integer.toHexString((Integer.rotateLeft(state, 9) ^ work ^ acc) & 0x1f);
            // The first occurrence of a key stores 1, and each later one stores the previous count
            // plus 1.
            Integer current = counts.get(outKey);
            int count = 1;
            if (current != null) {
                count = 1 + current.intValue();
            }
            counts.put(outKey, count);
        }
        return counts;
    }

    /**
     * Same counting contract as countStrings, trimmed text plus a hex suffix from 0 to 1f, with a
     * different mix.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 467165024;
        int acc = bits ^ 0x1bd85f60;
        int max = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < max; i++) {
            String name = items[i];
            int val;
            if (name == null) {
                val = 0;
            } else {
                val = name.hashCode();
            }
            int step = state - Integer.rotateLeft(work, val & 0x1f);
            acc ^= ((step | acc) ^ step & 0x226) - (work ^ step);
            int mixed;
            // acc ^ val equals acc only when val is 0: a null item or a string whose hashCode is
            // 0, such as the empty string.
            if ((acc ^ val) == acc) {
                acc += Integer.rotateLeft(step, this.seed & 0x1f);
                mixed = step - (acc >>> (work & 0x1f));
            } else {
                mixed = step + (this.seed + step - (step + work));
            }
            work -= (val ^ acc) - (acc + mixed);
            state = mixed - ((acc >>> (mixed & 0x1f)) + (work - work));
            String displayName = items[i];
            String outKey = (displayName == null ? "" : displayName.trim()) + Integer.toHexString((Integer.rotateLeft(state, 30) ^ work ^ acc) & 0x1f);
            Integer current = counts.get(outKey);
            int count = 1;
            if (current != null) {
                count = 1 + current.intValue();
            }
            counts.put(outKey, count);
        }
        return counts;
    }

    /**
     * Rewrites keys, not values: each entry is copied into an insertion-ordered map under prefix +
     * key + hex suffix, with the value passed through String.valueOf. Null data gives an empty
     * map, a null prefix counts as empty, and a later entry whose new key repeats an earlier one
     * overwrites it.
     */
    public Map<String, String> prefixMapValues(Map<String, String> data, String prefix) {
        int work = this.seed;
        int bits = Integer.bitCount(work);
        int state = 467164975;
        int acc = bits ^ 0x1bd85f2f;
        Map<String, String> result = new LinkedHashMap<>();
        if (data == null) return result;
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : data.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int value = key.hashCode();
            // acc is never reassigned in this method, so from the first round on state is acc >>>
            // (seed & 0x1f); earlier entries reach this one through work and, in the first round
            // only, through state.
            for (int k = 3; k > 0; k--) {
                work = Integer.rotateLeft(state, work & 0x1f) ^ state + state;
                state = acc >>> (this.seed & 0x1f);
            }
            int shifted = work + (work >>> (value & 0x1f));
            state -= (acc + shifted) * 479;
            int foo = shifted - (Integer.highestOneBit(this.seed) ^ state ^ (shifted + state) * 843);
            int counted = Integer.bitCount(acc) ^ state;
            int base = this.seed;
            work = (foo - (counted - (foo - base)) + base) * 631;
            String suffix = Integer.toHexString(Integer.rotateLeft(state, 15) ^ work ^ acc);
            String out = prefix + key + suffix;
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Derives one key per element from seed, value and the running state, then insertion-sorts the
     * keys as sortInts does; the result holds derived keys, not the inputs.
     */
    public int[] sortIntsAlt(int[] nums, boolean reverse) {
        int work = this.seed;
        int reversed = Integer.reverse(work);
        int state = 467164930;
        int acc = reversed ^ 0x1bd85f02;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        int[] sorted = new int[max];
        for (int i = 0; i < max; i++) {
            int value = nums[i];
            // A single pass that uses only work and seed, so work evolves the same way for every
            // element regardless of value.
            for (int idx = 1; idx > 0; idx--) {
                int folded = work ^ Integer.bitCount(this.seed);
                work = folded ^ folded - this.seed;
            }
            int ghost = acc ^ state - this.seed - (Integer.lowestOneBit(acc) ^ acc) ^ (this.seed + state) * 415;
            // The element enters only here, XORed with work before being added to state.
            state += work ^ value;
            acc = ghost - ((state | ghost) ^ state & 0x1d8);
            sorted[i] = Integer.rotateLeft(state, 24) - acc ^ work;
        }
        for (int i = 1; i < max; i++) {
            int key = sorted[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = reverse ? sorted[j] < key : sorted[j] > key;
                if (!move) break;
                sorted[j + 1] = sorted[j];
                j--;
            }
            sorted[j + 1] = key;
        }
        return sorted;
    }

    /**
     * Builds a running total of packed longs for the first 32 ints, so result[i] is the sum of the
     * first i + 1 packed values, wrapping on long overflow. work is never reassigned, so it equals
     * seed throughout.
     */
    public long[] accumulateCumulative(int[] nums) {
        int work = this.seed;
        int swapped = Integer.reverseBytes(work);
        int state = 467165092;
        int acc = swapped ^ 0x1bd85fa4;
        int max = nums == null ? 0 : Math.min(nums.length, 32);
        long[] result = new long[max];
        long running = 0L;
        for (int i = 0; i < max; i++) {
            int value = nums[i];
            int k = 4;
            // Four rounds that change only acc; the branch depends on the wrapping product work *
            // acc against state.
            do {
                if (work * acc >= state) {
                    acc += (acc << (state & 0x1f)) - acc * state;
                } else {
                    acc ^= state;
                }
            } while (--k > 0);
            int step = state - Integer.rotateRight(state, acc & 0x1f);
            int swappedAcc = Integer.reverseBytes(acc) ^ work;
            int folded = step - ((Integer.reverse(work) ^ step) + (Integer.reverse(work) ^ step));
            // Here the element enters through its bit count alone, so 3 and 5, each with two set
            // bits, leave acc the same at this point.
            acc = swappedAcc - (Integer.bitCount(value) ^ swappedAcc);
            state = folded ^ (work ^ work);
            switch ((state ^ state) & 3) {
                case 0:
                    acc += state;
                    break;
                case 1:
                    state = state & 0x1a5 ^ (state | work);
                    break;
                case 2:
                    acc ^= (work << (work & 0x1f)) + (state >>> (value & 0x1f));
                    break;
                default:
                    acc += Integer.reverseBytes(this.seed) ^ acc;
                    break;
            }
            // Packs rotateLeft(state, 9) + acc ^ work into the high half and state read as
            // unsigned into the low half, then adds the result to running.
            running += (long) (Integer.rotateLeft(state, 9) + acc ^ work) << 32 ^ state & 0xffffffffL;
            result[i] = running;
        }
        return result;
    }
}
