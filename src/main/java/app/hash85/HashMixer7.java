/*
 * Turns a mutable integer seed plus bounded input into hashes, index searches, scrambled text,
 * split pieces, histograms, hash buckets and sorted derived values. Each public method starts from
 * the current seed and its own constants, walks a capped prefix of its input, updates a few local
 * int registers per element, and then masks or packs those registers into its result. No method
 * writes either field, so repeating a call with the same seed and arguments repeats the result;
 * mixWithHelper also depends on what MixHasher3 returns. Null array, string and map arguments are
 * handled as empty input.
 */
package app.hash85;

import app.hash75.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings and arrays, keyed by {@link #seed}.
 * Inputs are capped at 16, 32 or 64 elements depending on the routine.
 */
public final class HashMixer7 {
    /**
     * Set once by the constructor to a fixed constant, so every instance holds the same value;
     * none of the methods below reads it.
     */
    public final long createdAt;
    /**
     * Public and mutable; each method reads it when called, so assigning a new seed changes all
     * later results. It is folded into each method's starting registers and is often reused as
     * seed & 0x1f for shift and rotate distances.
     */
    public int seed = 406677;

    /**
     * Only createdAt is assigned here; seed keeps its initializer value until a caller changes it.
     */
    public HashMixer7() {
        createdAt = 880212200L;
    }

    /**
     * Walks the top-left block of at most 16 rows by 16 columns in row-major order and skips null
     * rows. Each element reaches the registers only through Integer.bitCount, so 7 contributes 3.
     * A null or empty matrix skips the loop and returns the packed starting registers.
     */
    public long hashMatrix(int[][] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int data = 880213030;
        int control = reversed ^ 0x3476fc26;
        // A 20-row matrix processes rows 0 to 15, and a row of length 40 contributes only its
        // first 16 entries.
        int maxRows = input == null ? 0 : Math.min(input.length, 16);
        for (int r = 0; r < maxRows; r++) {
            int[] row = input[r];
            if (row != null) {
                int maxCols = Math.min(row.length, 16);
                for (int c = 0; c < maxCols; c++) {
                    int value = input[r][c];
                    int base = state - (data * data - (state ^ state));
                    // Because & binds tighter than ^ and + binds tighter than both, (seed |
                    // control) ^ control & 0x13a means (seed | control) ^ (control & 0x13a). The
                    // same precedence applies to every mask expression of this shape in the class.
                    int mixed = base - ((data + (control - data + ((seed | control) ^ control & 0x13a)) ^ base) + (base + control));
                    data = Integer.bitCount(value) ^ mixed;
                    control += mixed;
                    // The test compares (control | mixed) ^ (control & 0xdf) with data. When they
                    // are equal, control is also rewritten before state is rebuilt; otherwise
                    // state alone is rebuilt from mixed, control and data.
                    if (((control | mixed) ^ control & 0xdf) == data) {
                        control += Integer.reverse(control) ^ control;
                        state = mixed + ((mixed | data) ^ mixed & 0x2f3);
                    } else {
                        state = mixed ^ (mixed ^ control) - data * control;
                    }
                }
            }
        }
        // Packs two 32-bit words into one long. The cast int is sign-extended, but the shift by 32
        // pushes those extension bits out, and data & 0xffffffffL zero-extends the low word. For
        // example, a high word of 1 and data of -1 give 0x1FFFFFFFF. The other long results use
        // the same packing.
        return (long) (Integer.rotateLeft(data, 18) ^ state ^ control) << 32 ^ data & 0xffffffffL;
    }

    /**
     * Runs a keyed state over at most the first 32 elements and records i whenever the derived
     * value equals target. The loop never stops early, so a later match overwrites an earlier one
     * and the last matching position is returned. The result is -1 when nothing matches or the
     * array is null or empty. The target seeds control as well as being the comparison value.
     */
    public int findIndex(int[] array, int target) {
        int control = seed ^ target;
        int bitCount = Integer.bitCount(control);
        int data = 880213098;
        int output = bitCount ^ 0x3476fc6a;
        int maxLen = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;
        for (int i = 0; i < maxLen; i++) {
            int item = array[i];
            int phase = 4;
            // The do-while with phase starting at 4 runs its body four times, because the test
            // sees phase as 3, 2, 1 and finally 0.
            do {
                control ^= (data + data) * 317;
                output += Integer.lowestOneBit(data) ^ data;
            } while (--phase > 0);
            // The rotate distance seed & 0x1f stays the same for the whole call, because seed is
            // not changed here.
            int sum = data + ((output ^ control) + Integer.rotateLeft(control, seed & 0x1f));
            int doubled = sum + sum;
            int swapped = Integer.reverseBytes(output) ^ control;
            // The >> shift is arithmetic, so a negative doubled stays negative after shifting. A
            // distance of 0, when the low five bits of swapped are clear, leaves doubled
            // unchanged.
            output = swapped - (doubled >> (swapped & 0x1f));
            data = doubled + output * output;
            // Java uses only the low five bits of an int shift distance, so data & 0x1f is the
            // distance << would use anyway. The current item enters control only in the else
            // branch, which runs when the shifted output equals data.
            if (output << (data & 0x1f) != data) {
                control = Integer.rotateRight(control, seed & 0x1f) ^ output * data;
                output = control ^ data;
            } else {
                control -= (item + data) * 603;
            }
            // Precedence groups the test as ((rotateLeft(data, 10) + output) ^ control) == target.
            if ((Integer.rotateLeft(data, 10) + output ^ control) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Reads the first 64 characters from last to first and appends each one to the current piece.
     * A piece closes whenever a keyed test on the registers has zero low three bits. Joined
     * together, the pieces spell the processed prefix reversed, so "abc" can come back as ["cb",
     * "a"] or ["cba"]. No piece is empty, and null or empty text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int stage = 0x3476fa7e ^ Integer.reverseBytes(state);
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(textLen - 1 - i);
            int tmpRot = Integer.rotateRight(stage, state & 0x1f);
            int rounds = 3;
            // Runs three passes. While rounds is 3, 2 and 1, remaining is 2, 1 and 0, and the loop
            // breaks once rounds reaches 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                stage = stage - tmpRot + Integer.rotateRight(state, state & 0x1f);
                state -= stage - stage ^ tmpRot + remaining;
                rounds = remaining;
            }
            // The low five bits of the character give the shift distance; 'a' (97) gives 1.
            int shift = c & 0x1f;
            stage -= stage << shift ^ state >> shift;
            // sel is masked to 0..3, and the values 2 and 3 share the default branch.
            int sel = 3 & Integer.rotateLeft(tmpRot, stage & 0x1f);
            switch (sel) {
                case 0:
                    tmpRot -= (tmpRot | tmpRot) ^ tmpRot & 0x296;
                    break;
                case 1:
                    state = stage - tmpRot ^ (stage + stage) * 983;
                    break;
                default:
                    tmpRot -= (stage + stage) ^ (stage + state) * 847;
                    break;
            }
            int mixed = tmpRot ^ (state + tmpRot) * 439;
            int folded = mixed ^ (mixed ^ mixed);
            sb.append(c);
            // A zero in the low three bits ends the piece after the current character and starts a
            // new builder for the next one.
            if (((Integer.rotateLeft(folded, 16) + stage ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters. The length check keeps an empty piece out when the last
        // character already closed one or the text was empty.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one running value for each processed position, at most 32. acc starts at 0 and each
     * step subtracts a freshly packed 64-bit word, so output[i] is the total after i + 1 steps. A
     * 40-element input yields a 32-entry array, and a null or empty input yields an empty one.
     */
    public long[] cumulativeHashes(int[] input) {
        int state = seed;
        int stage = 0x3476facb ^ Integer.reverseBytes(state);
        int segments = (input == null ? 0 : Math.min(input.length, 32));
        long[] output = new long[segments];
        long acc = 0L;
        for (int i = 0; i < segments; i++) {
            int v = input[i];
            int shift = state & 0x1f;
            stage ^= Integer.rotateLeft(stage, shift) ^ (seed ^ state);
            int rounds = 4;
            int folded;
            do {
                // folded is overwritten on each of the four passes. Only the value from the last
                // pass, computed before that pass's stage update, reaches mixed.
                folded = Integer.reverseBytes(state) ^ stage ^ (Integer.reverse(state) ^ state);
                stage += (stage + stage) * 83;
            } while (--rounds > 0);
            int mixed = Integer.rotateLeft(folded, seed & 0x1f) ^ (Integer.bitCount(seed) ^ state) - Integer.rotateRight(state, shift);
            // The whole packed word on the right is built first and then subtracted. Long
            // subtraction wraps silently on overflow.
            acc -= (long) (Integer.rotateLeft(mixed, 14) + stage ^ state) << 32 ^ mixed & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Produces one character per processed input character, reading the first 64 characters from
     * last to first. Each output character is (x & 0x3f) + 32, so it lies between space (32) and
     * underscore (95), and the output length equals min(length, 64).
     */
    public String scrambleText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int stage = 880212734;
        int cycle = reverseBytes ^ 0x3476fafe;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(textLen - 1 - i);
            // Only the low two bits of lowestOneBit(cycle) ^ state select the branch; 2 and 3 both
            // fall into default.
            int sel = (Integer.lowestOneBit(cycle) ^ state) & 3;
            switch (sel) {
                case 0:
                    stage ^= ((state | state) ^ state & 0x374) - (state ^ stage);
                    break;
                case 1:
                    cycle = Integer.rotateLeft(cycle, stage & 0x1f);
                    break;
                default:
                    stage = Integer.rotateRight(stage, stage & 0x1f) + Integer.rotateRight(cycle, c & 0x1f);
                    break;
            }
            stage += (stage + cycle) * 651 - (state - c);
            cycle = stage + state + (cycle - c - (cycle - cycle) + stage);
            // Each of the four passes subtracts a rotation of state whose distance is read again
            // from the cycle value changed by the previous pass.
            for (int r = 0; r < 4; r++) {
                cycle -= Integer.rotateLeft(state, cycle & 0x1f) - (Integer.bitCount(seed) ^ stage);
            }
            // Precedence gives ((rotateLeft(stage, 19) + cycle) ^ state) & 0x3f. For example, a
            // masked value of 33 becomes 65, the character 'A'.
            sb.append((char) (((Integer.rotateLeft(stage, 19) + cycle ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Derives key, g1 and g2 from a, b and seed, then runs Euclid's algorithm on two positive
     * longs built from |a| and |b|. The resulting greatest common divisor is XORed with a final
     * int mix that is sign-extended to long. Widening before Math.abs turns Integer.MIN_VALUE into
     * 2147483648 instead of leaving it negative.
     */
    public long euclidHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int alt = 880212977;
        int control = reversed ^ 0x3476fbf1;
        int key = mixed * control ^ Integer.rotateRight(880212977, a & 0x1f);
        int acc = control ^ ((880212977 + a) * 519 ^ key + a);
        int loop = 3;
        // Subtraction binds tighter than &, so sel is (key - 880212977) & 3. Values 2 and 3 share
        // the default branch.
        int sel = key - 880212977 & 3;
        switch (sel) {
            case 0:
                alt = 880212977 + (acc + key);
                break;
            case 1:
                acc = (key | key) ^ key & 0x3b2;
                break;
            default:
                acc += acc + 880212977;
                break;
        }
        int g1 = acc ^ seed * alt;
        int g2 = alt - (Integer.highestOneBit(g1) ^ alt ^ (g1 ^ a));
        // Three passes, because loop starts at 3. g1 drops by key * key on each pass, with
        // wrapping.
        do {
            g2 ^= (seed + g2) * 253 ^ (Integer.reverse(a) ^ g1);
            g1 -= key * key;
        } while (--loop > 0);
        int tail = g1 ^ (g2 + g2) * 971;
        // Adding (key & 0xff) + 1 makes x at least 1, and y is built the same way. The gcd loop
        // therefore never starts with a zero operand and never takes a remainder by zero.
        long x = Math.abs((long) a) + (key & 0xff) + 1L;
        long y = Math.abs((long) b) + (g2 & 0xff) + 1L;
        // Each step makes y smaller than before, so the loop ends. With x = 13 and y = 19 the
        // pairs go (19, 13), (13, 6), (6, 1) and (1, 0), leaving x = 1.
        while (y != 0) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // The int expression is evaluated first as key ^ (rotateLeft(g2, 2) + tail), then widened
        // with sign extension and XORed with the gcd.
        return x ^ (key ^ Integer.rotateLeft(g2, 2) + tail);
    }

    /**
     * Mixes two ints with the seed through four rounds over prev, acc and carry, then chooses one
     * of two finishing steps by whether a * carry equals 30. Swapping a and b leaves mix unchanged
     * but can change the result, because a is also used on its own in that test.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int prev = 880212451;
        int acc = reverseBytes ^ 0x3476f9e3;
        int carry = mix ^ ((880212451 + mix) * 871 ^ (0x3476f9e3 ^ mix));
        int rounds = 4;
        // rounds-- > 0 tests before decrementing, so the body runs four times.
        while (rounds-- > 0) {
            prev += (prev ^ carry) - Integer.rotateRight(carry, carry & 0x1f);
            acc = (acc + carry) * 497 + (prev - prev);
        }
        int twisted = acc ^ Integer.reverse(carry);
        int sum = prev + (carry + prev);
        // a * carry wraps on overflow, so the equality can also hold for large operands.
        if (a * carry == 30) {
            int diff = sum - twisted;
            sum = diff + (twisted ^ diff);
        } else {
            carry += ((sum | carry) ^ sum & 0x115) + (carry + twisted) * 501;
        }
        return Integer.rotateLeft(sum, 25) + twisted ^ carry;
    }

    /**
     * Updates three registers once per position, for at most 32 positions, then packs stage with a
     * mix of stage, acc and state into a long. A null or empty input skips the loop and returns
     * the packed starting registers.
     */
    public long hashLongs(long[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int stage = 880212428;
        int acc = reverseBytes ^ 0x3476f9cc;
        int loops = (input == null ? 0 : Math.min(input.length, 32));
        for (int i = 0; i < loops; i++) {
            long n = input[i];
            int next = acc + (acc * acc + (acc ^ state));
            state ^= (next + state) * 21;
            // The comparison is signed. A shift that sets the top bit makes the left side
            // negative, so it compares below any non-negative state.
            if (next << (stage & 0x1f) >= state) {
                state -= next - next ^ (Integer.lowestOneBit(stage) ^ state);
            } else {
                stage ^= state << (next & 0x1f);
            }
            stage ^= (Integer.highestOneBit(next) ^ state) - (next + stage) * 795;
            // The wrapped product becomes acc, which sets next at the start of the following
            // iteration.
            acc = next * state;
        }
        return (long) (Integer.rotateLeft(stage, 28) + acc ^ state) << 32 ^ stage & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, count)) longs, and a negative count gives an empty list. The raw count
     * still seeds stateA through seed ^ count, so count 100 yields 64 values that can differ from
     * those for count 64. j runs from limit - 1 down to 0 while results are appended in loop
     * order.
     */
    public List<Long> generateHashes(int count) {
        int stateA = seed ^ count;
        int reverseBytes = Integer.reverseBytes(stateA);
        int stateC = 880212730;
        int stateB = reverseBytes ^ 0x3476fafa;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int j = (limit - 1 - i);
            int base = stateB - (stateA - seed);
            int shift = j & 0x1f;
            int mixed = stateA & 0x151 ^ (stateA | j) ^ Integer.rotateLeft(stateC, shift);
            // Only the low two bits of the wrapped product (j + base) * 939 decide the branch.
            // Values 2 and 3 leave mixed as computed above.
            int sel = (j + base) * 939 & 3;
            if (sel == 0) {
                mixed -= stateC * base;
            } else if (sel == 1) {
                mixed += (Integer.reverse(stateC) ^ base) + mixed * base;
            }
            stateA = mixed ^ (Integer.lowestOneBit(seed) ^ mixed);
            Integer.rotateRight(stateA, shift);
            stateB = base - (seed + stateA);
            stateC = Integer.rotateLeft(stateB, shift);
            // Packs stateC with the combination of stateC, stateB and stateA in the same way as
            // hashMatrix, then boxes the result and appends it.
            result.add(Long.valueOf((long) (Integer.rotateLeft(stateC, 6) + stateB ^ stateA) << 32 ^ stateC & 0xffffffffL));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in their original order, into consecutive non-empty pieces
     * whose concatenation equals that prefix. A piece closes when the low two bits of the test
     * value are zero. Returns a mutable ArrayList, which is empty for null or empty text.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int cycle = 880212362;
        int stage = bitCount ^ 0x3476f98a;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(i);
            // The character changes the registers only when this test on state and seed passes.
            // Otherwise the split decision for that character comes from the registers alone.
            if (((state ^ seed) & 3) == 0) {
                cycle -= Integer.highestOneBit(c) ^ stage ^ ((cycle | stage) ^ cycle & 0x2f1);
            }
            int keyed = seed ^ stage;
            state = (keyed + keyed) * 203;
            cycle ^= stage - cycle;
            sb.append(c);
            if (((Integer.rotateLeft(cycle, 29) - stage ^ state) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Reads the first 64 characters from last to first, so the returned pieces joined together
     * give that prefix reversed. A piece closes when bits 0 and 2 of the test value are both
     * clear. Null or empty text gives an empty list.
     */
    public List<String> splitSegments(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stage = 880212210;
        int cycle = bitCount ^ 0x3476f8f2;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(textLen - 1 - i);
            // Precedence groups this as (stage & 0x2f3) ^ (stage | state) ^ (cycle - c).
            stage = stage & 0x2f3 ^ (stage | state) ^ cycle - c;
            int mix = cycle + cycle * state;
            int sel = (state ^ state) & 3;
            switch (sel) {
                case 0:
                    state = (stage + mix) * 513 - Integer.rotateRight(mix, c & 0x1f);
                    break;
                case 1:
                    state = state * stage + Integer.rotateRight(stage, seed & 0x1f);
                    break;
                case 2:
                    // >>> shifts in zeros, so a negative state turns into a non-negative value for
                    // any distance from 1 to 31.
                    stage -= state >>> (c & 0x1f) ^ Integer.rotateRight(stage, state & 0x1f);
                    break;
                case 3:
                    state += (seed + state) * 579;
                    break;
                default:
                    stage -= (mix + mix) * 845;
                    break;
            }
            int high = Integer.highestOneBit(state) ^ state;
            int shift = c & 0x1f;
            // The low five bits of the character give both the unsigned shift of state and the
            // rotation of stage.
            cycle = mix - (high + (state >>> shift)) + Integer.rotateRight(stage, shift);
            state ^= state ^ cycle;
            sb.append(c);
            // The mask 5 tests bits 0 and 2 together. A value of 2 (binary 010) closes a piece,
            // while 4 (binary 100) does not.
            if (((Integer.rotateLeft(stage, 1) + cycle ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Maps the first 64 characters, read from last to first, to the same number of characters
     * between space and underscore. Each character joins angleBase, and through it the branch
     * choice; the switch result then feeds stage and the final character.
     */
    public String transformText(String source) {
        int reverse = Integer.reverse(seed);
        int stage = 880212948;
        int cycle = reverse ^ 0x3476fbd4;
        if (source == null) source = "";
        int length = Math.min(source.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = source.charAt(length - 1 - idx);
            int current = Integer.rotateLeft(cycle, seed & 0x1f) + (cycle + stage + stage);
            int angleBase = stage + ch;
            // angle is the low two bits of the wrapped product (stage + ch) * 495, so it is in
            // 0..3.
            int angle = angleBase * 495 & 3;
            switch (angle) {
                case 0:
                    stage ^= Integer.rotateLeft(stage, seed & 0x1f) ^ (seed + stage) * 929;
                    break;
                case 1:
                    cycle -= current * stage ^ angleBase;
                    break;
                case 2:
                    stage += (ch | cycle) ^ cycle & 0x2a2 ^ (current ^ cycle);
                    break;
                case 3:
                    current -= cycle * stage + (current + cycle);
                    break;
                default:
                    cycle -= ((current | cycle) ^ current & 0x21f) ^ (current ^ stage);
                    break;
            }
            stage ^= Integer.reverseBytes(stage) ^ current;
            // current does not change inside this loop, so cycle drops by 2 * current on each
            // pass, 6 * current in total with wrapping. Each stage update reads cycle as changed
            // by the previous pass.
            for (int pass = 0; pass < 3; pass++) {
                stage ^= cycle + cycle;
                cycle -= current + current;
            }
            builder.append((char) (((Integer.rotateLeft(stage, 12) - cycle ^ current) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Caps the list at 64 entries and gives an empty list for a negative size. The raw size still
     * seeds lowMix, so sizes above 64 give 64 values that can differ from one size to another.
     */
    public List<Long> generateSequence(int size) {
        int lowMix = seed ^ size;
        int reverse = Integer.reverse(lowMix);
        int highMix = 880212223;
        int phase = reverse ^ 0x3476f8ff;
        List<Long> series = new ArrayList<Long>();
        int maxIterations = Math.min(64, Math.max(0, size));
        for (int i = 0; i < maxIterations; i++) {
            int index = (maxIterations - 1 - i);
            int combined = ((phase ^ (lowMix - lowMix ^ lowMix + phase)) + lowMix) * 629;
            // The product wraps before the signed comparison. A rotation of lowMix by index
            // replaces highMix when the wrapped value is below highMix; otherwise lowMix is
            // rebuilt from seed and highMix.
            if ((combined + highMix) * 897 < highMix) {
                highMix = Integer.rotateLeft(lowMix, index & 0x1f);
            } else {
                lowMix = (seed | highMix) ^ highMix & 0x10e;
            }
            phase = combined + ((lowMix + combined) * 739 - (index + lowMix));
            for (int j = 0; j < 2; j++) {
                lowMix -= lowMix ^ lowMix;
            }
            highMix -= (phase | phase) ^ phase & 0x2af;
            // Packs highMix as the low word under the combined high word, as in hashMatrix.
            series.add(Long.valueOf((long) (Integer.rotateLeft(highMix, 27) - phase ^ lowMix) << 32 ^ highMix & 0xffffffffL));
        }
        return series;
    }

    /**
     * Hashes at most 16 rows and the first 16 columns of each, visiting each row's columns from
     * right to left. For a row of length 20, cols is 16, c = 0 reads index 15, c = 15 reads index
     * 0, and indexes 16 to 19 are never read. Null rows are skipped without touching the
     * registers.
     */
    public long hashNestedArray(int[][] source) {
        int pivot = seed;
        int reverse = Integer.reverse(pivot);
        int regA = 880213077;
        int regB = reverse ^ 0x3476fc55;
        int rows = (source == null ? 0 : Math.min(source.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = source[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int marker = source[r][cols - 1 - c];
                // The wrapped product regA * regB is compared signed against pivot. When it is
                // smaller, the element's lowest set bit updates pivot; otherwise regA is changed
                // instead.
                if (regA * regB < pivot) {
                    pivot ^= Integer.lowestOneBit(marker);
                    regB = (regB & 0x197 ^ (regB | regA)) + (Integer.reverseBytes(pivot) ^ regA);
                } else {
                    regA ^= (pivot >> (seed & 0x1f)) + (seed ^ pivot);
                }
                // Four passes. Each pass adds to regB using the pivot changed by the previous
                // pass.
                for (int t = 0; t < 4; t++) {
                    regB += regB - pivot ^ regA - pivot;
                    pivot ^= regA + regA;
                }
                int nextB = regB - (pivot ^ regB ^ regA >> (regB & 0x1f));
                int nextA = regA - Integer.rotateRight(pivot, regA & 0x1f);
                // The element enters twice: through (pivot + marker) * 717 here, and through
                // marker + regA in the next line. Precedence groups that line as (nextB + regA) ^
                // (marker + regA).
                regA = nextA - ((pivot + marker) * 717 ^ nextA - nextB);
                regB = nextB + regA ^ marker + regA;
            }
        }
        return (long) (Integer.rotateLeft(regA, 16) + regB ^ pivot) << 32 ^ regA & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, starting the angle at factor
     * ^ seed, so one string under different factors starts from different registers. Each
     * character multiplies into filler, and its low five bits set a rotate distance. An empty
     * string returns a value built from the starting registers only.
     */
    public int hashStringWithSeed(String str, int factor) {
        int angle = factor ^ seed;
        int reverse = Integer.reverse(angle);
        int cur = 880212801;
        int filler = reverse ^ 0x3476fb41;
        if (str == null) str = "";
        int length = Math.min(str.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = str.charAt(length - 1 - idx);
            int step = cur - seed - (cur + cur);
            filler = (filler ^ Integer.reverseBytes(angle)) + filler * ch;
            angle ^= Integer.reverse(angle) ^ step;
            cur = step - (Integer.rotateRight(angle, ch & 0x1f) + (step + step));
            // The second pass rebuilds cur from the angle changed by the first pass, so the two
            // passes chain rather than repeat.
            for (int pass = 0; pass < 2; pass++) {
                cur = angle ^ filler;
                angle += cur ^ angle;
            }
        }
        return Integer.rotateLeft(cur, 10) - filler ^ angle;
    }

    /**
     * Hashes up to the first 64 characters of label, read from last to first, starting stateA at
     * value ^ seed. Three adjustment passes per character choose between growing stateA and
     * shrinking stateC.
     */
    public int hashStringMix(String label, int value) {
        int stateA = value ^ seed;
        int bitCount = Integer.bitCount(stateA);
        int stateB = 880212221;
        int stateC = bitCount ^ 0x3476f8fd;
        if (label == null) label = "";
        int length = Math.min(label.length(), 64);
        for (int i = 0; i < length; i++) {
            char tag = label.charAt(length - 1 - i);
            for (int adj = 0; adj < 3; adj++) {
                int shift = stateA & 0x1f;
                // The shift distance is read from stateA on each pass, and stateA can change in
                // the previous pass. >> is arithmetic, so a negative stateA stays negative when
                // shifted in the else branch.
                if (Integer.rotateRight(stateA, shift) >= stateC) {
                    stateA += seed + stateA + ((stateA | stateC) ^ stateA & 0xbc);
                } else {
                    stateC -= stateA >> shift;
                }
            }
            int product = stateB * stateC;
            stateA += product;
            int folded = stateB ^ (product ^ Integer.rotateLeft(stateB, stateB & 0x1f));
            stateB = folded - (stateA >>> (seed & 0x1f) ^ (folded + stateA) * 313) ^ (stateC & 0x198 ^ (stateC | stateA));
            // The char widens to int before reversal, so its 16 bits land in the top half. 'A'
            // (65, bits 0 and 6) becomes 0x82000000.
            stateC = Integer.reverse(tag) ^ stateA;
        }
        return Integer.rotateLeft(stateB, 24) - stateC ^ stateA;
    }

    /**
     * Combines two ints with the seed in a fixed sequence; the k loop runs only once. The first
     * test compares stageA shifted by its own low five bits with stageA, and the second compares a
     * keyed result with a.
     */
    public int combineInts(int a, int b) {
        int stageA = b ^ a ^ seed;
        int reverse = Integer.reverse(stageA);
        int stageC = 880213071;
        int stageB = reverse ^ 0x3476fc4f;
        for (int k = 0; k < 1; k++) {
            // The test holds for any negative stageA and for non-negative values whose low five
            // bits are zero. 64 passes (shift 0), 65 fails (32 < 65), and -5 passes (shift 27
            // gives -1, which is at least -5).
            if (stageA >> (stageA & 0x1f) >= stageA) {
                stageB -= ((0x3476fc4f | a) ^ 0x44) + ((seed | stageA) ^ stageA & 0x32a);
            } else {
                stageA = Integer.rotateRight(880213071, seed & 0x1f);
            }
        }
        // stageB cancels with wrapping, so delta equals -a. With a = Integer.MIN_VALUE it stays
        // Integer.MIN_VALUE.
        int delta = stageB - (stageB + a);
        // Shift binds tighter than ^, so this is stageA ^ (delta >> 15).
        int mixed = stageA ^ delta >> 15;
        int result = mixed + ((delta ^ mixed) - Integer.rotateLeft(880213071, seed & 0x1f));
        if ((Integer.reverseBytes(seed) ^ result) >= a) {
            int rotated = result + Integer.rotateRight(result, a & 0x1f);
            result = rotated ^ (Integer.reverse(880213071) ^ rotated) + (Integer.reverseBytes(a) ^ 0x3476fc4f);
        } else {
            stageC = 880213071 + (delta >> (result & 0x1f));
        }
        int folded = stageC ^ (seed ^ delta);
        return Integer.reverseBytes(a) ^ folded ^ (folded + delta) * 233 ^ result ^ Integer.rotateLeft(folded, 25) ^ delta;
    }

    /**
     * Derives one value per element for at most 32 elements, then sorts the derived values in
     * place. The returned array is sorted but no longer lines up with input positions. Null or
     * empty input gives an empty array.
     */
    public int[] mixSortedInts(int[] input, boolean ascending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int stage = 880212823;
        int cycle = reverse ^ 0x3476fb57;
        int limit = (input == null ? 0 : Math.min(input.length, 32));
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            stage -= (stage ^ stage) + (state - cycle);
            state -= Integer.rotateRight(cycle, stage & 0x1f) + Integer.rotateLeft(stage, cycle & 0x1f);
            int angle = (cycle + state) * 549 ^ stage - seed;
            // The switch reads only the low two bits of the wrapped product; 2 and 3 share the
            // default branch.
            switch ((state + state) * 821 & 3) {
                case 0:
                    stage -= Integer.rotateLeft(state, seed & 0x1f);
                    break;
                case 1:
                    state += angle * seed;
                    break;
                default:
                    stage = (angle & 0x194 ^ (angle | angle)) + (Integer.highestOneBit(state) ^ state) ^ stage;
                    break;
            }
            cycle = (value + state) * 87 - (seed ^ state);
            output[i] = Integer.rotateLeft(stage, 5) ^ state ^ cycle;
        }
        // insertion sort; a set flag puts smaller values first
        int phase = 0;
        // Example [3, 1, 2] ascending: phase 1 moves 1 in front of 3, giving [1, 3, 2], and phase
        // 2 shifts 3 right and places 2, giving [1, 2, 3]. Phase 0 only writes output[0] back.
        // Strict comparisons keep equal values in their relative order.
        while (phase < limit) {
            int current = output[phase];
            int idx = phase - 1;
            while (idx >= 0 && (ascending ? output[idx] > current : output[idx] < current)) {
                output[idx + 1] = output[idx];
                idx--;
            }
            output[idx + 1] = current;
            phase += 1;
        }
        return output;
    }

    /**
     * Builds a new LinkedHashMap in the source's iteration order. Its keys are prefix + key + a
     * hex suffix from a running state, and its values are the source values as strings. A null
     * source returns an empty map, a null prefix acts as empty, and String.valueOf turns null keys
     * or values into the text "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 880212981;
        int cycle = reverseBytes ^ 0x3476fbf5;
        Map<String, String> output = new LinkedHashMap<String, String>();
        if (source == null) return output;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Only the highest set bit of the key's String hashCode enters cycle. The suffix
            // therefore also depends on all earlier entries, through the running state.
            cycle -= mix ^ Integer.highestOneBit(key.hashCode());
            state -= cycle >>> (seed & 0x1f);
            mix = state - cycle;
            // step takes 1 and then 0. The signed test (mix ^ step) >= 30 is evaluated again after
            // the first pass may have changed mix or cycle.
            for (int step = 1; step >= 0; step--) {
                if ((mix ^ step) >= 30) {
                    cycle ^= (Integer.reverse(seed) ^ state) - (Integer.highestOneBit(cycle) ^ state);
                } else {
                    mix ^= state;
                }
            }
            // Integer.toHexString gives lowercase unsigned hex without leading zeros, so 26 gives
            // "1a" and -1 gives "ffffffff".
            String modifiedKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 22) ^ state ^ cycle);
            // If two entries build the same modifiedKey, put keeps the later value while the key
            // stays at its first insertion position.
            output.put(modifiedKey, String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Visits at most the first 32 elements, from last to first, and files value ^ mix under a
     * bucket number from 0 to 7. The LinkedHashMap lists buckets in the order each was first
     * reached during that reverse walk, and only buckets that receive a value appear. Null or
     * empty data returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int lane = seed;
        int reverseBytes = Integer.reverseBytes(lane);
        int stage = 880213073;
        int mix = reverseBytes ^ 0x3476fc51;
        int limit = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = data[limit - 1 - i];
            for (int phase = 0; phase < 1; phase++) {
                if (Integer.rotateLeft(lane, stage & 0x1f) != phase) {
                    stage -= (mix | lane) ^ mix & 0x16e;
                } else {
                    mix ^= (lane ^ phase) - ((lane | lane) ^ lane & 0x8c);
                }
            }
            int diff = stage - value - (lane ^ stage);
            int folded = diff + (Integer.lowestOneBit(stage) ^ diff ^ (stage ^ stage));
            mix = (folded ^ seed * folded) + stage * stage;
            // & 0x7fffffff clears the sign bit, so % 8 lands in 0..7 rather than -7..7. A masked
            // value of 29 goes to bucket 5.
            int bucket = ((Integer.rotateLeft(stage, 17) - mix ^ lane) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), list);
            }
            // The stored entry is the element XORed with this step's mix, not the element itself.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, size)) packed longs, with the raw size folded into primary at the
     * start. Each step picks a formula for next, then one of three updates chosen by the low two
     * bits of highestOneBit(i) ^ primary.
     */
    public List<Long> generateValues(int size) {
        int primary = seed ^ size;
        int bitCount = Integer.bitCount(primary);
        int filler = 880212413;
        int secondary = bitCount ^ 0x3476f9bd;
        List<Long> curves = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            int base = primary ^ (filler ^ filler);
            int next;
            // Groups as ((filler | secondary) ^ (filler & 0x3d)) != secondary. The usual branch
            // subtracts a shifted secondary from base, and equality takes base + (base >>> 1)
            // instead.
            if (((filler | secondary) ^ filler & 0x3d) != secondary) {
                next = base - ((secondary << (filler & 0x1f)) + ((secondary | i) ^ secondary & 0x53));
            } else {
                next = base + (base >>> 1);
            }
            primary = next ^ ((next | secondary) ^ next & 0x1a);
            // Integer.highestOneBit(i) is 0 for i = 0 and 4 for i = 5, so the loop index also
            // steers the branch.
            switch ((Integer.highestOneBit(i) ^ primary) & 3) {
                case 0:
                    secondary += (secondary + i) * 885;
                    break;
                case 1:
                    filler -= filler - seed - Integer.rotateRight(filler, i & 0x1f);
                    break;
                default:
                    filler += filler * secondary ^ (filler ^ i);
                    break;
            }
            secondary ^= (secondary >>> (secondary & 0x1f)) - (filler - primary);
            curves.add(Long.valueOf((long) (Integer.rotateLeft(filler, 13) - secondary ^ primary) << 32 ^ filler & 0xffffffffL));
        }
        return curves;
    }

    /**
     * acc is XOR-accumulated, so output[i] is the XOR of all packed words up to that position. The
     * array length matches the processed count, at most 32.
     */
    public long[] cumulativeMix(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int stateA = 880212244;
        int stateB = reverse ^ 0x3476f914;
        int count = (input == null ? 0 : Math.min(input.length, 32));
        long[] output = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            if ((Integer.reverseBytes(seed) ^ stateA) < stateB) {
                stateA = stateA - (Integer.bitCount(state) ^ stateA ^ (seed + stateA) * 811) - state * v;
            } else {
                stateB = stateB * stateA ^ seed + stateA;
            }
            // The three mixers are computed before the loop, so each uses state as it was before
            // any pass, even though state changes on each pass.
            int[] mixers = new int[]{Integer.rotateLeft(state, stateA & 0x1f), stateB ^ stateA, stateB ^ state};
            for (int k = 0; k < 3; k++) {
                state = (state + mixers[k]) * 245 ^ stateA + stateB;
            }
            stateA -= (seed + state) * 405 - (state >>> (stateB & 0x1f));
            int blended = stateB + ((v | stateB) ^ stateB & 0xcb);
            state -= (state | blended) ^ state & 0x227;
            stateB = blended + (state - stateA ^ blended + blended);
            acc ^= (long) (Integer.rotateLeft(stateA, 13) ^ state ^ stateB) << 32 ^ stateA & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Produces one byte per input byte for at most 32 bytes, keyed by seedOffset ^ seed. Bytes are
     * sign-extended in int arithmetic, so (byte) -1 acts as 0xFFFFFFFF in stateA | source.
     */
    public byte[] scrambleBytes(byte[] values, int seedOffset) {
        int stateA = seedOffset ^ seed;
        int reverse = Integer.reverse(stateA);
        int stateB = 880213178;
        int stateC = reverse ^ 0x3476fcba;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        byte[] output = new byte[count];
        for (int i = 0; i < count; i++) {
            byte source = values[i];
            int mixed;
            // The square wraps before the signed comparison. With stateC = 3 the test is 9 >= 3
            // and takes the first branch.
            if (stateC * stateC >= stateC) {
                mixed = stateA * seed;
                stateB = ((stateA | seed) ^ stateA & 0x337) + ((seed | stateB) ^ stateB & 0x2d8);
            } else {
                mixed = Integer.rotateRight(stateB, stateA & 0x1f) + stateC;
            }
            // A non-negative stateA absorbs the byte here. A negative stateA instead reshapes
            // mixed, and the byte then enters only in the later updates of stateB and stateC.
            if (stateA >= 0) {
                stateA = stateA & 0x1df ^ (stateA | source) ^ (Integer.lowestOneBit(source) ^ stateA);
            } else {
                mixed = stateA - stateB + Integer.rotateRight(mixed, seed & 0x1f);
            }
            int shifted = mixed << (stateA & 0x1f);
            int folded = shifted ^ (stateB + seed) * 803 ^ stateB;
            int spread = mixed - ((stateA + stateA) * 957 + (folded ^ seed));
            stateA += folded * seed;
            stateB = folded - ((seed + folded) * 903 - (stateA ^ source));
            stateC = spread + (source + spread - (Integer.reverseBytes(stateB) ^ stateA));
            // The cast keeps the low eight bits, so 0x1234 becomes 0x34.
            output[i] = (byte) (Integer.rotateLeft(stateB, 13) ^ stateA ^ stateC);
        }
        return output;
    }

    /**
     * Multiplies each of at most 32 doubles by a factor from 1 to 128 and divides by |cycle| + 1,
     * using cycle after that element's update. The low 32 bits of the value's IEEE 754 bit pattern
     * feed the registers; for 1.0 or 0.5 they are zero. NaN stays NaN, and a zero keeps its sign.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stage = 880212215;
        int cycle = bitCount ^ 0x3476f8f7;
        int limit = (input == null ? 0 : Math.min(input.length, 32));
        double[] output = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long to int keeps only the low 32 bits of the bit pattern.
            int low = (int) Double.doubleToLongBits(input[i]);
            int shift = stage & 0x1f;
            int mixed = cycle - (state - state ^ Integer.rotateRight(stage, shift));
            switch (((state | mixed) ^ state & 0x18d) & 3) {
                case 0:
                    stage += ((stage | low) ^ stage & 0xd4) + (mixed - stage);
                    break;
                case 1:
                    stage += state * low ^ (Integer.highestOneBit(mixed) ^ state);
                    break;
                case 2:
                    stage -= (seed + mixed) * 367 - Integer.rotateRight(mixed, state & 0x1f);
                    break;
                case 3:
                    state = (Integer.lowestOneBit(seed) ^ mixed) - Integer.rotateLeft(state, shift);
                    break;
                default:
                    stage ^= state;
                    break;
            }
            int[] components = new int[3];
            state ^= state ^ state;
            components[0] = (seed | mixed) ^ mixed & 0x11f;
            components[1] = Integer.rotateLeft(state, stage & 0x1f);
            components[2] = state >>> (low & 0x1f);
            // The three components are fixed before this loop, but stage is read on each pass, so
            // the subtractions use the current stage.
            for (int v = 0; v < 3; v++) {
                mixed -= components[v] * stage ^ stage * state;
            }
            int sum = state + stage;
            cycle = mixed - ((state | mixed) ^ state & 0x1ca ^ sum);
            stage -= sum ^ (stage + stage) * 53;
            // With input 2.0, a masked value of 3 and cycle -9, the result is 2.0 * 4.0 / 10.0 =
            // 0.8. Casting to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor is at least 1.
            output[i] = input[i] * (((Integer.rotateLeft(stage, 30) + cycle ^ state) & 0x7f) + 1.0) / (Math.abs((double) cycle) + 1.0);
        }
        return output;
    }

    /**
     * Maps each of at most 32 ints to the output position with the same index. offset, data and
     * stage carry over between elements, so the same value can give different outputs at different
     * positions.
     */
    public int[] transformInts(int[] input) {
        int stage = seed;
        int cycle = Integer.reverseBytes(stage);
        int offset = 880212995;
        int data = cycle ^ 0x3476fc03;
        int count = (input == null ? 0 : Math.min(input.length, 32));
        int[] output = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            // Addition binds tighter than ^, so keyed is stage ^ (seed + offset).
            int keyed = stage ^ seed + offset;
            int mixed = (offset | keyed) ^ keyed & 0x1d0;
            for (int k = 0; k < 1; k++) {
                mixed += Integer.rotateRight(mixed, mixed & 0x1f);
                data = keyed - mixed;
            }
            offset = mixed + ((mixed + v) * 63 + ((mixed | v) ^ mixed & 0x370));
            data ^= seed * keyed ^ (offset + v) * 559;
            int folded = Integer.reverse(offset) ^ data;
            stage = keyed - (Integer.rotateRight(offset, v & 0x1f) ^ folded);
            output[i] = Integer.rotateLeft(offset, 13) - data ^ stage;
        }
        return output;
    }

    /**
     * Scales each of at most 32 doubles by ((x & 0x7f) + 1) / (|mix| + 1), where x comes from the
     * evolving bitsRef and mix. The divisor is never below 1.
     */
    public double[] normalizeDoubles(double[] source) {
        int bitsRef = seed;
        int mix = Integer.bitCount(bitsRef) ^ 0x3476fb4e;
        int size = (source == null ? 0 : Math.min(source.length, 32));
        double[] result = new double[size];
        for (int i = 0; i < size; i++) {
            Double.doubleToLongBits(source[i]);
            for (int j = 0; j < 1; j++) {
                // When the masked test equals the constant, mix flips by a fixed mask; otherwise
                // bitsRef is moved using seed.
                if (((mix | mix) ^ mix & 0x25e) == 880212814) {
                    mix ^= 0x68edf69c;
                } else {
                    bitsRef += 0 - (seed ^ bitsRef);
                }
            }
            int base = bitsRef - ((mix | 0x3476fb4e) ^ mix & 0x2f1 ^ 880212814 * bitsRef);
            int rotated = base ^ Integer.rotateLeft(base, 14);
            bitsRef = rotated - ((rotated ^ mix) - (mix - mix));
            result[i] = source[i] * (((Integer.rotateLeft(880212814, 13) + mix ^ bitsRef) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Folds each long to an int by XORing its high half into its low half, so 0x0000000100000002L
     * gives 3. It then steers the registers with three rotate tests per element, for at most 32
     * elements.
     */
    public long foldLongs(long[] source) {
        int pivot = seed;
        int reverseBytes = Integer.reverseBytes(pivot);
        int stage = 880212894;
        int phase = reverseBytes ^ 0x3476fb9e;
        int count = (source == null ? 0 : Math.min(source.length, 32));
        for (int i = 0; i < count; i++) {
            long value = source[i];
            int hash = (int) (value ^ value >>> 32);
            for (int r = 0; r < 3; r++) {
                // For r = 0 the rotation changes nothing, so hash is always mixed in. For r = 1 or
                // 2 the test holds only when phase looks the same after rotation, such as 0 or -1.
                if (Integer.rotateRight(phase, r & 0x1f) == phase) {
                    phase ^= phase + hash;
                } else {
                    phase = (stage + r) * 785;
                }
            }
            int next = pivot - (Integer.rotateRight(phase, pivot & 0x1f) + (pivot - stage));
            int combined = phase + ((phase | next) ^ phase & 0x381);
            stage -= (seed + stage) * 33 + (stage + stage);
            pivot = next ^ (combined - stage ^ Integer.rotateLeft(combined, next & 0x1f));
            phase = combined - (stage + pivot);
        }
        return (long) (Integer.rotateLeft(stage, 27) - phase ^ pivot) << 32 ^ stage & 0xffffffffL;
    }

    /**
     * Mixes headRef, tailRef and seed once, with no loop over input. A switch on the low two bits
     * of a masked mix changes ctrlA or words, and headRef then enters words and sign again.
     */
    public int hashIntPair(int headRef, int tailRef) {
        int seedMix = tailRef ^ headRef ^ seed;
        int reverse = Integer.reverse(seedMix);
        int words = 880212229;
        int ctrlA = reverse ^ 0x3476f905;
        switch (((0x3476f905 | seedMix) ^ 0x104) & 3) {
            case 0:
                ctrlA ^= ctrlA - -498299801;
                break;
            case 1:
                words = 1553319951;
                break;
            case 2:
                words = (seedMix >>> (ctrlA & 0x1f)) - (Integer.lowestOneBit(880212229) ^ ctrlA);
                break;
            case 3:
                ctrlA += (880212229 + ctrlA) * 889;
                break;
            default:
                ctrlA -= Integer.highestOneBit(ctrlA) ^ ctrlA;
                break;
        }
        int iteration = 1;
        // iteration-- > 0 tests 1 and then 0, so the body runs once.
        while (iteration-- > 0) {
            words = words + (words + headRef) + (seedMix ^ ctrlA);
        }
        int sign = seedMix - (Integer.reverse(headRef) ^ seedMix ^ seedMix + words);
        int phase = words + (sign + seed);
        int rotated = Integer.rotateLeft(phase, seed & 0x1f);
        // Groups as (rotated - sign + (seed + rotated)) ^ (rotateLeft(phase, 22) + rotated).
        return rotated - sign + (seed + rotated) ^ Integer.rotateLeft(phase, 22) + rotated;
    }

    /**
     * Scales each of at most 32 doubles by a factor from 1 to 128 built from stage, cycle and
     * state, divided by |cycle| + 1. The registers change from element to element, so the same
     * input value can be scaled differently at different positions.
     */
    public double[] weightDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stage = 880212880;
        int cycle = bitCount ^ 0x3476fb90;
        int limit = (input == null ? 0 : Math.min(input.length, 32));
        double[] output = new double[limit];
        for (int i = 0; i < limit; i++) {
            Double.doubleToLongBits(input[i]);
            int shift = cycle & 0x1f;
            int base = Integer.rotateLeft(stage, shift) - state * stage;
            int mixed;
            // seed * stage wraps before the signed test against 25, so the branch can change from
            // one element to the next as stage moves.
            if (seed * stage > 25) {
                mixed = Integer.rotateLeft(stage, shift) - Integer.rotateLeft(stage, shift) ^ cycle;
                stage -= (seed + stage) * 953;
            } else {
                mixed = stage + cycle + ((stage | base) ^ stage & 0x148) ^ cycle;
            }
            cycle = base * mixed;
            int diff = base - (stage + cycle);
            state = diff - ((cycle >> (diff & 0x1f)) + ((cycle | stage) ^ cycle & 0x21e));
            stage = stage - cycle ^ ((stage | stage) ^ stage & 0x321);
            output[i] = input[i] * (((Integer.rotateLeft(stage, 13) - cycle ^ state) & 0x7f) + 1.0) / (Math.abs((double) cycle) + 1.0);
        }
        return output;
    }

    /**
     * Produces one character between space and underscore for each of the first 64 characters,
     * read in their original order.
     */
    public String garbleText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int stage = 880212612;
        int cycle = reverse ^ 0x3476fa84;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(i);
            for (int r = 0; r < 4; r++) {
                int shift = stage & 0x1f;
                // Shift binds tighter than <, so the ternary tests (cycle >>> shift) < r. When it
                // holds, stage drops by the arithmetic shift cycle >> shift; otherwise it drops by
                // a masked blend of stage, state and cycle.
                stage -= cycle >>> shift < r ? cycle >> shift : (stage | state) ^ stage & 0x9e ^ ((cycle | state) ^ cycle & 0x210);
            }
            int rounds = 2;
            // Two passes. The second pass tests the cycle or stage changed by the first.
            do {
                if (state - cycle != stage) {
                    cycle += Integer.reverse(cycle) ^ state ^ (state ^ c);
                } else {
                    stage ^= seed + state ^ (stage + stage) * 577;
                }
            } while (--rounds > 0);
            int keyed = cycle + (c ^ state);
            cycle = keyed - (keyed ^ stage ^ Integer.rotateLeft(keyed, stage & 0x1f));
            stage -= (cycle + cycle) * 599 + (Integer.lowestOneBit(stage) ^ state);
            sb.append((char) (((Integer.rotateLeft(stage, 29) ^ state ^ cycle) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds each of at most 32 longs to an int as in foldLongs, then picks one of four register
     * updates from (stage - seed) & 3 before packing stage, cycle and state.
     */
    public long mixLongs(long[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stage = 880212468;
        int cycle = bitCount ^ 0x3476f9f4;
        int count = (input == null ? 0 : Math.min(input.length, 32));
        for (int i = 0; i < count; i++) {
            long value = input[i];
            int hash = (int) (value ^ value >>> 32);
            int keyed = state ^ cycle - hash;
            // Subtraction binds tighter than &, so the selector is (stage - seed) & 3, always in
            // 0..3.
            switch (stage - seed & 3) {
                case 0:
                    cycle -= Integer.rotateLeft(stage, stage & 0x1f) + ((stage | cycle) ^ stage & 0x3aa);
                    break;
                case 1:
                    cycle += stage - cycle ^ keyed + cycle;
                    break;
                case 2:
                    stage ^= stage ^ cycle;
                    break;
                case 3:
                    stage -= (keyed + keyed) * 563;
                    break;
                default:
                    stage ^= (stage | cycle) ^ stage & 0x244;
                    break;
            }
            int next = stage - (cycle - stage + (Integer.lowestOneBit(hash) ^ stage));
            state = Integer.rotateRight(keyed, next & 0x1f) + (cycle - keyed);
            cycle += (cycle + hash) * 325 + next * next;
            stage = next ^ (hash ^ state);
        }
        return (long) (Integer.rotateLeft(stage, 25) + cycle ^ state) << 32 ^ stage & 0xffffffffL;
    }

    /**
     * Spreads the first 64 character positions over 13 counters and adds 1 to 4 to one counter per
     * position. The counts therefore sum to between textLen and 4 * textLen. Null or empty text
     * returns thirteen zeros.
     */
    public int[] histogram13(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stage = 880212783;
        int cycle = bitCount ^ 0x3476fb2f;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < textLen; i++) {
            text.charAt(textLen - 1 - i);
            int mixed = stage - Integer.rotateLeft(stage, stage & 0x1f);
            for (int r = 0; r < 4; r++) {
                cycle += Integer.rotateRight(state, mixed & 0x1f);
            }
            int rounds = 3;
            do {
                mixed ^= Integer.rotateRight(state, cycle & 0x1f);
                cycle = mixed + mixed;
            } while (--rounds > 0);
            int keyed = state ^ seed;
            stage = keyed + ((state << (cycle & 0x1f)) + Integer.rotateRight(keyed, seed & 0x1f));
            cycle ^= Integer.bitCount(seed) ^ cycle;
            // & 0x7fffffff keeps the dividend non-negative, so the index is in 0..12. A masked
            // value of 20 increments counts[7].
            counts[((Integer.rotateLeft(stage, 16) - cycle ^ state) & 0x7fffffff) % 13] += (cycle & 3) + 1;
        }
        return counts;
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces joined together give that
     * prefix reversed. A piece closes when bit 2 of the test value is clear. Null or empty text
     * gives an empty array.
     */
    public String[] splitPieces(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int stage = 880212760;
        int cycle = reverseBytes ^ 0x3476fb18;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(textLen - 1 - i);
            cycle ^= state >>> (seed & 0x1f);
            // Both passes compute the same expression from unchanged stage and cycle, so state
            // holds that single value afterwards.
            for (int r = 0; r < 2; r++) {
                state = (stage << (cycle & 0x1f)) - (cycle + cycle) * 589;
            }
            int shift = cycle & 0x1f;
            int shifted = state ^ stage << shift;
            stage = cycle - shifted ^ (cycle ^ cycle);
            state = shifted + (stage >>> shift);
            sb.append(c);
            // Only bit 2 is checked: 3 (binary 011) closes a piece and 4 (binary 100) does not.
            if (((Integer.rotateLeft(stage, 29) + cycle ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads the first 64 characters, in their original order, over nine counters. Each character
     * adds 1 to 4 to one counter, with the character taking part through diff and mixed.
     */
    public int[] histogram9(String text) {
        int state = seed;
        int stage = Integer.bitCount(state) ^ 0x3476fb06;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(i);
            int diff = stage - (stage + state + (stage >> (c & 0x1f)));
            state = state * diff ^ (Integer.reverseBytes(seed) ^ 0x3476fb06);
            int mixed = diff + ((state ^ diff) + (c + diff) * 669);
            for (int step = 3; step >= 0; step--) {
                // The signed comparison chooses between subtracting mixed from state and rotating
                // mixed by step, with step going 3, 2, 1, 0.
                if ((Integer.highestOneBit(state) ^ state) < mixed) {
                    state -= mixed;
                } else {
                    mixed = Integer.rotateRight(mixed, step & 0x1f) ^ ((state | state) ^ state & 0x238);
                }
            }
            int folded = (mixed | state) ^ state & 0x355 ^ state >> (state & 0x1f);
            stage = folded - (folded ^ folded);
            // The sign bit is cleared before % 9, so the index stays in 0..8.
            counts[((Integer.rotateLeft(880212742, 27) - stage ^ state) & 0x7fffffff) % 9] += (stage & 3) + 1;
        }
        return counts;
    }

    /**
     * Adds a packed word per element to acc and stores the running total after each, for at most
     * 32 elements. Long addition wraps silently. Null or empty input gives an empty array.
     */
    public long[] accumulateHashes(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int stage = 880212716;
        int cycle = reverse ^ 0x3476faec;
        int count = (input == null ? 0 : Math.min(input.length, 32));
        long[] output = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int value = input[i];
            int mixed = stage + (Integer.bitCount(seed) ^ stage);
            for (int r = 0; r < 3; r++) {
                // Groups as ((state & 0x3de) ^ (state | seed)) < cycle, a signed comparison.
                if ((state & 0x3de ^ (state | seed)) < cycle) {
                    cycle -= (cycle + mixed) * 797;
                } else {
                    // >>= is arithmetic, so a negative mixed keeps its sign. A seed with low five
                    // bits 0 leaves it unchanged.
                    mixed >>= seed & 0x1f;
                }
            }
            Integer.reverse(mixed);
            cycle = (state >> (state & 0x1f)) - (Integer.reverseBytes(value) ^ mixed);
            stage = mixed + (cycle << (seed & 0x1f));
            Integer.reverse(value);
            Integer.reverse(seed);
            Integer.rotateLeft(stage, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                stage -= stage * stage;
            }
            acc += (long) (Integer.rotateLeft(stage, 16) - cycle ^ state) << 32 ^ stage & 0xffffffffL;
            output[i] = acc;
        }
        return output;
    }

    /**
     * Produces one character between space and underscore for each of the first 64 characters,
     * read from last to first.
     */
    public String obscureText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stage = 880212366;
        int cycle = bitCount ^ 0x3476f98e;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(textLen - 1 - i);
            int shift = state & 0x1f;
            int mixed = cycle + Integer.rotateLeft(cycle, shift);
            int rounds = 3;
            do {
                mixed = mixed - (mixed ^ state) - (state << shift);
            } while (--rounds > 0);
            // Groups as (stage << (mixed & 0x1f)) & 3. Any shift of 2 or more clears both low bits
            // and selects case 0. Cases 1 and 3 can only come from a shift of 0.
            switch (stage << (mixed & 0x1f) & 3) {
                case 0:
                    stage += c + mixed - (state - seed);
                    break;
                case 1:
                    state -= stage << (c & 0x1f);
                    break;
                case 2:
                    mixed = (mixed + seed) * 979 - (stage + stage) * 619;
                    break;
                case 3:
                    stage ^= state >>> (c & 0x1f);
                    break;
                default:
                    stage ^= (Integer.bitCount(mixed) ^ mixed) + (c + state) * 811;
                    break;
            }
            int product = mixed * state;
            cycle = mixed - (product - ((mixed | seed) ^ mixed & 0xba)) + (Integer.bitCount(seed) ^ stage);
            sb.append((char) (((Integer.rotateLeft(stage, 13) - cycle ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like findIndex, returns the last index among the first 32 whose derived value equals target,
     * or -1 when none does. target also seeds control.
     */
    public int findMatch(int[] array, int target) {
        int control = seed ^ target;
        int reverse = Integer.reverse(control);
        int data = 880212336;
        int output = reverse ^ 0x3476f970;
        int maxLen = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;
        for (int i = 0; i < maxLen; i++) {
            int item = array[i];
            int mixed = output + (seed + data) * 665;
            int product = data * mixed;
            int rounds = 4;
            // Four passes. control can be replaced by product + item, and later passes compare
            // against that new control.
            do {
                int shift = product & 0x1f;
                if (Integer.rotateLeft(product, shift) >= control) {
                    control = product + item;
                } else {
                    mixed = Integer.rotateRight(product, shift) + (product << shift);
                }
            } while (--rounds > 0);
            int folded = mixed - (seed * product ^ mixed + mixed);
            data = product - (folded - product);
            output = folded * control ^ (Integer.highestOneBit(item) ^ control);
            if ((Integer.rotateLeft(data, 17) - output ^ control) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Produces one character between space and underscore for each of the first 64 characters, in
     * their original order.
     */
    public String maskText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int stage = 880212554;
        int cycle = reverseBytes ^ 0x3476fa4a;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(i);
            int rounds = 3;
            do {
                int keyed = cycle ^ (state ^ c);
                // Groups as keyed ^ ((keyed >>> rounds) - rotateLeft(stage, state & 0x1f)). rounds
                // takes 3, 2 and 1 as the unsigned shift distance.
                cycle = keyed ^ (keyed >>> (rounds & 0x1f)) - Integer.rotateLeft(stage, state & 0x1f);
            } while (--rounds > 0);
            int sum = state + stage;
            int mixed;
            // A char is 0 to 65535, so the masked branch runs only when state + stage, after
            // wrapping, is at most that character code.
            if (sum <= c) {
                Integer.bitCount(state);
                Integer.bitCount(stage);
                mixed = (stage | cycle) ^ stage & 0x28b;
            } else {
                mixed = state ^ sum * 599 - cycle * state;
            }
            int combined = cycle + mixed;
            state = mixed + seed + combined;
            int next = cycle + state;
            stage = stage + next + next * 415;
            sb.append((char) (((Integer.rotateLeft(stage, 14) - cycle ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Visits at most the first 32 elements from last to first and files value ^ cycle under a
     * bucket from 0 to 14. The TreeMap lists buckets in ascending key order whatever the visit
     * order, and empty buckets are absent.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stage = 880212629;
        int cycle = bitCount ^ 0x3476fa95;
        int limit = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = data[limit - 1 - i];
            stage += cycle;
            Integer.reverse(cycle);
            Integer.highestOneBit(state);
            for (int r = 0; r < 4; r++) {
                stage -= stage - cycle;
            }
            state = stage ^ cycle ^ cycle * value;
            // Clearing the sign bit keeps % 15 in 0..14. A masked value of 47 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(stage, 29) - cycle ^ state) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(value ^ cycle));
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, starting mix at key ^ seed.
     * Each character feeds folded, which together with mix chooses one of three updates.
     */
    public int hashTextWithKey(String text, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int stage = 880212647;
        int cycle = reverse ^ 0x3476faa7;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(textLen - 1 - i);
            int mixed = stage ^ mix - seed + Integer.rotateLeft(cycle, mix & 0x1f);
            int folded = cycle ^ ((mix | c) ^ mix & 0x16 ^ cycle + seed);
            // Only the low two bits of the wrapped product choose the case; 2 and 3 share the
            // default branch.
            switch ((mix + folded) * 469 & 3) {
                case 0:
                    mixed += mix;
                    break;
                case 1:
                    mix -= folded - mixed + Integer.rotateRight(mixed, c & 0x1f);
                    break;
                default:
                    mixed -= mixed ^ seed;
                    break;
            }
            mix ^= c + mixed ^ ((seed | folded) ^ folded & 0x34e);
            cycle = folded ^ mixed - folded - (folded >>> (folded & 0x1f));
            stage = mixed + ((cycle | mixed) ^ cycle & 0x31f);
        }
        return Integer.rotateLeft(stage, 9) + cycle ^ mix;
    }

    /**
     * Emits min(64, max(0, count)) packed longs with the raw count folded into mix, and returns an
     * empty list for a negative count. The loop index i enters base, mix and stage.
     */
    public List<Long> generateChain(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int stage = 880212611;
        int cycle = reverseBytes ^ 0x3476fa83;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int base = mix - (stage ^ Integer.reverse(cycle) ^ (stage + i) * 769);
            cycle += base << (seed & 0x1f);
            int shift = cycle & 0x1f;
            mix = base + (Integer.rotateLeft(cycle, shift) - cycle * i);
            int sum = mix + cycle;
            // rotateRight(mix, s) equals 7 only when mix is 7 rotated left by s. With seed & 0x1f
            // = 0 that means mix == 7.
            if (Integer.rotateRight(mix, seed & 0x1f) == 7) {
                mix ^= Integer.rotateRight(mix, mix & 0x1f);
                stage = Integer.rotateLeft(mix, shift) - Integer.rotateRight(cycle, sum & 0x1f);
            } else {
                stage = sum + i;
            }
            Integer.rotateLeft(mix, i & 0x1f);
            for (int r = 0; r < 4; r++) {
                // mix and cycle are fixed inside this loop, so the four XORs cancel in pairs and
                // leave stage unchanged.
                stage ^= mix ^ cycle;
            }
            result.add(Long.valueOf((long) (Integer.rotateLeft(stage, 18) - cycle ^ mix) << 32 ^ stage & 0xffffffffL));
        }
        return result;
    }

    /**
     * Derives one value per element for at most 32 elements and then insertion-sorts them. The
     * result is ordered but no longer lines up with input positions. Null or empty input gives an
     * empty array.
     */
    public int[] mixSortedValues(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int stage = 880212962;
        int cycle = reverseBytes ^ 0x3476fbe2;
        int limit = (input == null ? 0 : Math.min(input.length, 32));
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int high = Integer.highestOneBit(state) ^ cycle;
            int shift = stage & 0x1f;
            int base = cycle + (high ^ ((stage | cycle) ^ shift));
            int spread = state + (Integer.highestOneBit(value) ^ base ^ (stage + base) * 607);
            int folded = spread ^ (base + seed) * 967;
            int next;
            // The product wraps before the comparison with 3. When it matches, stage is rebuilt
            // along with next; otherwise only next is computed, from an unsigned shift of base.
            if ((stage + value) * 801 == 3) {
                next = folded - stage * value;
                stage = (base ^ stage) + ((stage | value) ^ stage & 0x198) ^ stage;
            } else {
                next = base >>> shift ^ (seed + stage) * 913;
            }
            state = next - (((next | stage) ^ next & 0xda) - (next >> (stage & 0x1f)));
            cycle = (state + value) * 357;
            // Groups as ((cycle | value) ^ (cycle & 0x1df)) & 3, so the element picks which
            // register changes.
            switch (((cycle | value) ^ cycle & 0x1df) & 3) {
                case 0:
                    state += stage - state ^ state - value;
                    break;
                case 1:
                    state += (cycle + state) * 469;
                    break;
                case 2:
                    cycle += Integer.rotateLeft(cycle, cycle & 0x1f);
                    break;
                default:
                    state ^= stage + state;
                    break;
            }
            output[i] = Integer.rotateLeft(stage, 11) + cycle ^ state;
        }
        // insertion sort; a set flag puts larger values first
        for (int phase = 1; phase < limit; phase++) {
            int current = output[phase];
            int idx = phase - 1;
            // Example [1, 3, 2] with descending set: phase 1 moves 3 in front of 1, giving [3, 1,
            // 2], and phase 2 places 2 between them, giving [3, 2, 1]. Equal values keep their
            // relative order.
            while (idx >= 0 && (descending ? output[idx] < current : output[idx] > current)) {
                output[idx + 1] = output[idx];
                idx--;
            }
            output[idx + 1] = current;
        }
        return output;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, starting mix at seed ^ count. An empty list comes
     * back for a zero or negative count.
     */
    public List<Long> generateStream(int count) {
        int mix = seed ^ count;
        int cycle = Integer.reverseBytes(mix) ^ 0x3476fb4d;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // The three mixers are computed once per element before the inner loop, from the mix
            // and cycle left by the previous element.
            int[] mixers = {mix >>> (i & 0x1f), Integer.reverse(cycle) ^ mix, Integer.reverse(seed) ^ cycle};
            for (int k = 0; k < 3; k++) {
                cycle -= seed + mix ^ ((mixers[k] | 0x3476fb4d) ^ 0x10c);
            }
            mix ^= seed ^ 0x3476fb4d;
            cycle = cycle + (cycle ^ cycle) ^ Integer.rotateLeft(mix, mix & 0x1f);
            result.add(Long.valueOf((long) (Integer.rotateLeft(880212813, 4) ^ mix ^ cycle) << 32 ^ 880212813 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Derives one value per element for at most 32 elements, with the element entering only
     * through value * cycle in stage. It then insertion-sorts the derived values, largest first
     * when descending is set.
     */
    public int[] mixSortedEntries(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int stage = 880213079;
        int cycle = reverseBytes ^ 0x3476fc57;
        int limit = (input == null ? 0 : Math.min(input.length, 32));
        int[] output = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = input[i];
            int round = 2;
            do {
                // round takes 2 and then 1, so the test compares state ^ seed with each of those.
                if ((state ^ seed) != round) {
                    state -= seed + state - (stage ^ cycle);
                } else {
                    stage += stage * cycle;
                }
            } while (--round > 0);
            int mixed = stage - ((cycle >>> (cycle & 0x1f)) - (cycle ^ stage));
            cycle ^= (Integer.highestOneBit(mixed) ^ mixed) - (Integer.bitCount(seed) ^ mixed);
            state -= (state + seed) * 777 + (mixed - (state + state + mixed * mixed) + cycle) * 487;
            stage = (Integer.highestOneBit(seed) ^ state) + value * cycle;
            output[i] = Integer.rotateLeft(stage, 27) - cycle ^ state;
        }
        // insertion sort; a set flag puts larger values first
        for (int phase = 1; phase < limit; phase++) {
            int current = output[phase];
            int idx = phase - 1;
            while (idx >= 0 && (descending ? output[idx] < current : output[idx] > current)) {
                output[idx + 1] = output[idx];
                idx--;
            }
            output[idx + 1] = current;
        }
        return output;
    }

    /**
     * Visits at most the first 32 elements in order and files value ^ cycle under a bucket from 0
     * to 7. The LinkedHashMap lists buckets in the order each was first reached.
     */
    public Map<Integer, List<Integer>> groupByMix(int[] data) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int stage = 880212980;
        int cycle = reverseBytes ^ 0x3476fbf4;
        int limit = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < limit; i++) {
            int value = data[i];
            state = Integer.rotateRight(state, cycle & 0x1f) ^ (stage + value) * 151;
            for (int r = 0; r < 3; r++) {
                if (stage - seed != state) {
                    // Both squares wrap. Each of the three passes re-tests stage - seed against
                    // state with the stage from the previous pass.
                    stage = stage * stage ^ state * state;
                } else {
                    stage += cycle ^ stage;
                }
            }
            cycle = seed + stage + Integer.rotateRight(state, stage & 0x1f);
            int next = stage - ((state ^ cycle) + (stage >> (seed & 0x1f)));
            int keyed = value ^ cycle;
            stage = next ^ ((state | value) ^ state & 0x1a3 ^ keyed);
            int bucket = ((Integer.rotateLeft(stage, 8) ^ state ^ cycle) & 0x7fffffff) % 8;
            List<Integer> list = buckets.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(keyed));
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces joined together give that
     * prefix reversed. A piece closes when the low three bits of the test value are zero.
     */
    public String[] splitFragments(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int stage = 880212516;
        int cycle = reverse ^ 0x3476fa24;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(textLen - 1 - i);
            // Multiplication binds tighter than &, so the case is (stage * cycle) & 3.
            switch (stage * cycle & 3) {
                case 0:
                    state ^= state - c;
                    break;
                case 1:
                    stage -= Integer.rotateLeft(stage, stage & 0x1f) ^ state + c;
                    break;
                case 2:
                    cycle = Integer.lowestOneBit(stage) ^ state;
                    break;
                case 3:
                    state += ((stage | stage) ^ stage & 0xf0) - (stage + state);
                    break;
                default:
                    state -= state + cycle;
                    break;
            }
            cycle += cycle + state;
            int mixed = state - (cycle + c) * 991;
            int rotated = Integer.rotateLeft(mixed, stage & 0x1f);
            // rotated is fixed inside this loop, so mixed drops by 3 * seed * rotated in total,
            // with wrapping. Each cycle update uses the cycle from the previous pass as its rotate
            // distance.
            for (int r = 0; r < 3; r++) {
                mixed -= seed * rotated;
                cycle ^= Integer.rotateRight(rotated, cycle & 0x1f);
            }
            stage = mixed ^ c;
            state = mixed ^ Integer.rotateLeft(stage, seed & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(stage, 21) - cycle ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one character between space and underscore per input character, read from last to
     * first. The character enters only through product = stage * char, which uses the stage from
     * the previous character.
     */
    public String shadeText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int stage = 880212492;
        int cycle = reverse ^ 0x3476fa0c;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            int product = stage * text.charAt(textLen - 1 - i);
            for (int step = 0; step < 1; step++) {
                int mixed = cycle + (Integer.bitCount(cycle) ^ state);
                cycle = mixed ^ state - step + (mixed >>> (mixed & 0x1f));
            }
            cycle = (cycle & 0x1d1 ^ (seed | cycle)) - (Integer.bitCount(product) ^ product);
            stage = product ^ (Integer.reverse(seed) ^ product);
            sb.append((char) (((Integer.rotateLeft(stage, 22) - cycle ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one character between space and underscore for each of the first 64 characters,
     * read from last to first.
     */
    public String encodeText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int stage = 880212336;
        int cycle = reverseBytes ^ 0x3476f970;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(textLen - 1 - i);
            for (int r = 0; r < 2; r++) {
                // The wrapped product is compared with r = 0 and then r = 1. A product of exactly
                // 1 updates cycle in the first pass and state in the second.
                if (stage * cycle > r) {
                    cycle ^= Integer.bitCount(seed) ^ stage;
                } else {
                    state = (stage >> (state & 0x1f)) + (cycle << (seed & 0x1f));
                }
            }
            int[] shifts = new int[2];
            int sum = state + cycle;
            int rotated = Integer.rotateRight(sum, state & 0x1f);
            shifts[0] = Integer.rotateRight(sum, seed & 0x1f);
            shifts[1] = (c | cycle) ^ cycle & 0x2ce;
            for (int k = 0; k < 2; k++) {
                // Both additions use sum shifted by the low five bits of each shifts entry, and
                // the character reaches this step through shifts[1].
                rotated += sum << (shifts[k] & 0x1f);
            }
            // rotated - (rotated + rotated) equals -rotated with wrapping. For rotated = 5 it is
            // -5.
            int negated = rotated - (rotated + rotated);
            stage = sum - negated + (seed + cycle) * 345;
            state = negated - (cycle ^ stage);
            sb.append((char) (((Integer.rotateLeft(stage, 14) ^ state ^ cycle) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with the seed in a fixed sequence. A rarely met equality may rebuild stage,
     * and the low two bits of a rotation of mixed then pick one of three finishing updates.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int stage = 880212989;
        int cycle = bitCount ^ 0x3476fbfd;
        // The wrapped product must equal mix exactly for stage to change; otherwise stage keeps
        // its starting constant.
        if ((cycle + mix) * 719 == mix) {
            stage = 0x3476fbfd ^ ((mix | value) ^ mix & 0x269 ^ (0x3476fbfd ^ value)) ^ cycle - cycle + (mix ^ mix);
        }
        int base = ((stage | value) ^ stage & 0x319 ^ stage) + value;
        int cleared = mix ^ mix;
        int mixed = base ^ base + base;
        // The rotate distance comes from value's low five bits; 2 and 3 share the default branch.
        switch (Integer.rotateLeft(mixed, value & 0x1f) & 3) {
            case 0:
                mix += ((cleared | mixed) ^ cleared & 0x1f1) + (mix - cleared);
                break;
            case 1:
                cleared ^= cleared + cleared;
                break;
            default:
                mix -= value * mixed ^ mixed + mix;
                break;
        }
        return Integer.rotateLeft(cleared, 16) ^ mix ^ mixed;
    }

    /**
     * Takes the helper's result through seed-keyed registers and a four-way switch on the low two
     * bits of mix * spread. spread, mix and folded then form the return value.
     */
    public int mixWithHelper(int value) {
        // A new MixHasher3 is built on each call, and the result depends on what its mixValue
        // returns for value.
        int hashed = new MixHasher3().mixValue(value);
        int mix = seed ^ hashed;
        int reversed = Integer.reverse(mix) ^ 0x3476fa42;
        int offset = 880212546 - seed;
        int spread = reversed - (offset + mix);
        int sel = mix * spread & 3;
        switch (sel) {
            case 0:
                mix += Integer.lowestOneBit(offset) ^ spread;
                break;
            case 1:
                mix += (Integer.reverseBytes(mix) ^ spread) + (Integer.reverse(offset) ^ spread);
                break;
            case 2:
                spread -= (spread | mix) ^ spread & 0xbc;
                break;
            default:
                mix -= sel != 3 ? offset << (hashed & 0x1f) : ((mix | hashed) ^ mix & 0x1fd) - (spread ^ hashed);
                break;
        }
        int folded = (seed ^ offset) - Integer.rotateRight(mix, offset & 0x1f);
        return (Integer.highestOneBit(hashed) ^ spread) - (Integer.reverseBytes(folded) ^ mix) ^ mix ^ Integer.rotateLeft(folded, 29) ^ spread;
    }

    /**
     * Scales each of at most 32 doubles by a factor from 1 to 128 divided by |cycle| + 1. The low
     * 32 bits of each value's bit pattern feed state, mixed and stage.
     */
    public double[] scaleByBits(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int stage = 880212893;
        int cycle = reverseBytes ^ 0x3476fb9d;
        int limit = (input == null ? 0 : Math.min(input.length, 32));
        double[] output = new double[limit];
        for (int i = 0; i < limit; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);
            state -= (Integer.highestOneBit(cycle) ^ cycle) - (state - low);
            int mixed = (cycle + state) * 49 ^ (stage + low) * 161;
            int diff = stage - mixed * state;
            stage = diff + (mixed >>> (low & 0x1f) ^ diff * mixed);
            int rounds = 2;
            // Two passes. The second pass adds to mixed again and rebuilds stage from the stage
            // the first pass produced.
            do {
                mixed += state << (seed & 0x1f) ^ state * seed;
                stage = (state ^ state) - stage * mixed;
            } while (--rounds > 0);
            cycle = state - mixed - (mixed + state);
            output[i] = input[i] * (((Integer.rotateLeft(stage, 1) + cycle ^ state) & 0x7f) + 1.0) / (Math.abs((double) cycle) + 1.0);
        }
        return output;
    }

    /**
     * Updates stage, cycle and state once per position over at most 32 positions, walked from last
     * to first, then packs them as hashMatrix does.
     */
    public long hashLongsReversed(long[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stage = 880213184;
        int cycle = bitCount ^ 0x3476fcc0;
        int count = (input == null ? 0 : Math.min(input.length, 32));
        for (int i = 0; i < count; i++) {
            long value = input[count - 1 - i];
            int mixed = stage ^ ((stage | cycle) ^ stage & 0x279) + Integer.rotateRight(stage, state & 0x1f);
            cycle ^= seed * state;
            stage = (mixed + mixed) * 317 + mixed;
            int rounds = 3;
            do {
                // Wrapping addition leaves stage unchanged only when state is 0, so this branch
                // runs only while state is 0.
                if (stage + state == stage) {
                    cycle += seed * cycle;
                } else {
                    state += state + cycle;
                }
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(stage, 31) + cycle ^ state) << 32 ^ stage & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first, so the pieces joined together give that
     * prefix reversed. A piece closes when bits 0 and 2 of the test value are both clear. The list
     * is empty for null or empty text.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int stage = 880212857;
        int cycle = reverseBytes ^ 0x3476fb79;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < textLen; i++) {
            char c = text.charAt(textLen - 1 - i);
            for (int r = 0; r < 3; r++) {
                // The product wraps before the signed comparison, and each of the three passes
                // sees the stage or cycle left by the previous pass.
                if ((state + stage) * 605 < stage) {
                    cycle = state ^ stage;
                } else {
                    stage += seed ^ cycle;
                }
            }
            int mixed = state + ((cycle ^ c) - cycle * cycle);
            cycle = stage * stage;
            for (int r = 0; r < 3; r++) {
                if ((Integer.lowestOneBit(mixed) ^ mixed) < r) {
                    cycle -= stage;
                } else {
                    stage = (Integer.bitCount(stage) ^ cycle) + (seed + cycle);
                }
            }
            stage = mixed ^ mixed;
            state = mixed ^ Integer.rotateRight(cycle, c & 0x1f) - Integer.rotateLeft(cycle, cycle & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(stage, 7) + cycle ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Mixes one int with the seed through spread and acc, then makes two passes over step = 1 and
     * 0 that either reset mix from spread or subtract a shifted spread from acc.
     */
    public int foldInt(int value) {
        int mix = value ^ seed;
        int spread = (Integer.bitCount(mix) ^ 0x3476fa24) + (880212516 + mix) * 205;
        int acc = 880212516 + (mix * spread - (880212516 >>> (mix & 0x1f)));
        for (int step = 1; step >= 0; step--) {
            // Signed and wrapping: with mix = 5 and spread = 10 the test is 15 >= 10. A negative
            // mix fails unless the sum wraps past Integer.MIN_VALUE.
            if (mix + spread >= spread) {
                mix = seed + spread;
            } else {
                acc -= spread >> (step & 0x1f);
            }
        }
        return mix ^ Integer.rotateLeft(acc + (spread >>> (spread & 0x1f)), 28) + spread;
    }

    /**
     * Emits min(64, max(0, count)) packed longs with the raw count folded into mix. index counts
     * down from limit - 1 and enters cycle.
     */
    public List<Long> generateSeries(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int stage = 880212350;
        int cycle = reverse ^ 0x3476f97e;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            int base = mix - (mix + cycle + (Integer.reverseBytes(cycle) ^ mix));
            for (int r = 0; r < 2; r++) {
                base -= stage * cycle + (cycle + stage) * 869;
            }
            int next = base + (Integer.highestOneBit(stage) ^ stage);
            cycle = cycle + ((index ^ cycle) - (cycle ^ next)) + (stage - stage);
            mix = (next | cycle) ^ cycle & 0x15c ^ Integer.rotateRight(stage, cycle & 0x1f);
            for (int r = 0; r < 2; r++) {
                // mix + stage equals stage only when mix is 0. Only then does stage drop by mix +
                // cycle; otherwise cycle takes a rotation of stage.
                if (mix + stage == stage) {
                    stage -= mix + cycle;
                } else {
                    cycle ^= Integer.rotateRight(stage, seed & 0x1f);
                }
            }
            result.add(Long.valueOf((long) (Integer.rotateLeft(stage, 16) ^ mix ^ cycle) << 32 ^ stage & 0xffffffffL));
        }
        return result;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over six counters, adding 1 to 4
     * per character. A fresh four-entry factors array per character feeds four state updates.
     */
    public int[] histogram6(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stage = 880212222;
        int cycle = bitCount ^ 0x3476f8fe;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        int[] counts = new int[6];
        for (int i = 0; i < textLen; i++) {
            int[] factors = new int[4];
            char c = text.charAt(textLen - 1 - i);
            int rotated = stage ^ (Integer.rotateLeft(stage, c & 0x1f) ^ stage + cycle);
            int offset = state + c;
            int mixed = cycle ^ rotated ^ offset * 895;
            int next = rotated ^ c + rotated + offset;
            factors[0] = Integer.lowestOneBit(mixed) ^ mixed;
            factors[1] = Integer.reverse(state) ^ mixed;
            factors[2] = (seed + state) * 623;
            factors[3] = Integer.highestOneBit(state) ^ mixed;
            for (int k = 0; k < 4; k++) {
                // factors are fixed before the loop, but state changes on each pass, so each state
                // * state uses the value from the previous pass.
                state ^= state * state ^ factors[k] * mixed;
            }
            stage = next + state + (Integer.bitCount(seed) ^ mixed);
            cycle = mixed + ((seed | stage) ^ stage & 0x4a ^ ((stage | state) ^ stage & 0x29b));
            // The sign bit is cleared before % 6, giving an index in 0..5. A masked value of 17
            // increments counts[5].
            counts[((Integer.rotateLeft(stage, 2) ^ state ^ cycle) & 0x7fffffff) % 6] += (cycle & 3) + 1;
        }
        return counts;
    }
}
