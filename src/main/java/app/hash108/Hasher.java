/*
 * Runs inputs of many kinds (long, int, double and byte arrays, strings, string maps, int matrices
 * and plain counts) through a few 32-bit registers, usually named acc, state, mix and carry, and
 * folds them into the output. The registers start from the public seed field and fixed per-method
 * constants, and they advance once per element. Results are packed 64-bit hashes, int digests,
 * transformed arrays, sorted arrays of hashed values, text chunks, bucket tallies and keyed maps.
 * Arrays are capped at 32 elements, strings and counts at 64, and matrices at 16 by 16, and null
 * inputs are treated as empty. No method writes a field, so calls are independent and need no
 * order; apart from mixInt, which first passes its argument through Mixer.mixIntSimple, the same
 * seed and arguments give the same result.
 */
package app.hash108;

import app.hash115.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing, hashing and chunking helpers driven by a fixed seed.
 */
public final class Hasher {
    /**
     * Starting value for every routine. Each method reads it, often several times per call, so
     * reassigning this public field changes every later result, and changing it while a call runs
     * can mix old and new values within that one result.
     */
    public int seed = 429466;
    public final long key;

    public Hasher() {
        key = 605408019L;
    }

    /**
     * Folds up to the first 32 longs, in order, into three registers and packs them into one
     * 64-bit hash. Null and empty arrays both skip the loop and hash only the starting registers,
     * so they give the same result.
     */
    public long hashLongs(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 605408870;
        int mix = reversed ^ 0x2415ce66;
        // Elements past index 31 are never read, so two arrays that share their first 32 values
        // hash alike.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the two 32-bit halves together before mixing. For example, 0x0000000100000002
            // becomes 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // The branch depends on whether doubling mix, with int wraparound, stays at or above
            // mix. The test is true for 0 through 2^30 − 1. It is false for −1, since −2 < −1, and
            // false for 2^30, since doubling wraps to a negative number.
            if (mix + mix >= mix) {
                mix ^= acc ^ acc;
                acc ^= (Integer.highestOneBit(acc) ^ acc) - state * mix;
            } else {
                state ^= Integer.rotateLeft(mix, mix & 0x1f) - ((mix | state) ^ mix & 0x2a1);
            }
            state += Integer.bitCount(state) ^ state;
            acc = acc * mix - (state - mix);
            mix = state * state - folded * acc;
        }
        // Shift binds tighter than XOR, and the mask keeps state from sign-extending, so the high
        // word is rotl(state, 20) ^ acc ^ mix and the low word is state. For example, high word 1
        // with state −1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(state, 20) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Tallies labels made of each trimmed string plus a short hex suffix. The suffix comes from
     * registers that advance with every element and with the string's hashCode, so the same string
     * at two positions can land under different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 605408446;
        int mix = reversed ^ 0x2415ccbe;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        // LinkedHashMap keeps keys in the order they were first produced, so iterating the result
        // follows input order.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String current = strings[index];
            // A null element contributes hash 0 and, below, the empty string as its label text.
            int hash = current == null ? 0 : current.hashCode();
            int next = state - (((this.seed | acc) ^ acc & 0x24a) + (mix ^ acc));
            int blend = mix ^ mix - next + (Integer.bitCount(mix) ^ mix);
            state = next ^ Integer.rotateRight(next, hash & 0x1f);
            int scaled = blend - acc * blend;
            mix = scaled - (scaled + state) * 903;
            int spread = acc + (this.seed + mix) * 643;
            acc = spread ^ state * mix - spread * spread;
            String raw = strings[index];
            // The suffix is a 5-bit value printed by toHexString, so it is one or two characters,
            // "0" to "1f". Nothing separates text from suffix, so "a" with suffix "1c" and "a1"
            // with suffix "c" both give "a1c" and share one count.
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 10) - mix ^ acc) & 0x1f);
            // A label seen for the first time stores 1; each repeat stores one more than before,
            // so a label produced three times ends at 3.
            Integer existing = counts.get(label);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. count is also XORed into the starting mix, so
     * the values depend on count as well as on their position.
     */
    public List<Long> generateLongs(int count) {
        int mix = this.seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 605408594;
        int carry = reversed ^ 0x2415cd52;
        List<Long> result = new ArrayList<>();
        // A negative count gives an empty list, and anything above 64 is cut to 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // Because & binds tighter than ^, the test reads ((state | carry) ^ (state & 0x1e2))
            // == state.
            if (((state | carry) ^ state & 0x1e2) == state) {
                int doubled = state + state;
                state = doubled & 6 ^ (this.seed | doubled) ^ state;
            } else {
                int shift = carry & 0x1f;
                carry = (mix >> shift) - Integer.rotateRight(state, shift);
            }
            Integer.reverseBytes(state);
            mix = (state ^ state) + (this.seed + state ^ (carry ^ state));
            // Addition binds tighter than XOR, so the high word is (rotl(state, 22) + carry) ^ mix
            // and the low word is state.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 22) + carry ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Runs Euclid's algorithm on the absolute values of both arguments, each raised by a
     * register-derived amount, and returns that greatest common divisor XORed with a register
     * mask.
     */
    public long gcdMix(int first, int second) {
        int[] terms = new int[3];
        int mix = first ^ second ^ this.seed;
        int state = Integer.reverse(mix) ^ 0x2415cc65;
        int shiftSource = 0x2415cc65 ^ Integer.reverseBytes(state);
        // The three terms are subtracted into state in order, and the salt and offset below are
        // computed from the state this loop leaves.
        terms[0] = (state + mix) * 975;
        terms[1] = Integer.bitCount(this.seed) ^ state;
        terms[2] = state >> (shiftSource & 0x1f);
        for (int index = 0; index < 3; index++) {
            state -= terms[index] * mix - (Integer.lowestOneBit(mix) ^ state);
        }
        int salt = (state >> (first & 0x1f)) + (Integer.lowestOneBit(this.seed) ^ mix);
        int offset = state + (mix + first);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding (mix & 0xff) + 1 keeps each operand at least 1, so the loop
        // always ends with a divisor of 1 or more.
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (salt & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands
        while (true) {
            // Example: left 12 and right 18 pass through the pairs (18, 12), (12, 6) and (6, 0).
            // The return then fires with previous 6, the divisor.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The mask is mix ^ (rotl(salt, 20) + offset), because + binds tighter than ^. The
                // int is sign-extended to long, so a negative mask also flips the upper 32 bits of
                // the divisor.
                return previous ^ (mix ^ Integer.rotateLeft(salt, 20) + offset);
            }
            right = previous % left;
        }
    }

    /**
     * Packs a hash like hashLongs but walks the first min(length, 32) longs from last to first
     * with its own register schedule, so [a, b] and [b, a] take the registers through different
     * paths.
     */
    public long hashLongsReversed(long[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 605408576;
        int mix = reversed ^ 0x2415cd40;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // For an array longer than 32 this reads indexes 31 down to 0, and later elements are
            // never read.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // The inner loop runs exactly twice per element, as rounds goes 2, 1 and then stops at
            // 0.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, mix & 0x1f) < 4) {
                    state ^= acc + acc;
                } else {
                    mix = Integer.reverse(state) ^ state;
                }
                rounds = remaining;
            }
            Integer.rotateRight(state, mix & 0x1f);
            int seedValue = this.seed;
            acc = (mix | seedValue) ^ mix & 0x117 ^ (mix + state) * 773;
            // Each element's folded value enters only here, after acc has been recomputed from mix
            // and state.
            state = state - (seedValue + mix ^ (state ^ acc)) ^ mix * folded - (Integer.lowestOneBit(folded) ^ mix);
        }
        return (long) (Integer.rotateLeft(state, 16) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes up to a 16 by 16 corner of a possibly ragged matrix. Rows are read top to bottom, but
     * each row's cells are read right to left. Null rows are skipped without touching the
     * registers.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 605408864;
        int mix = reversed ^ 0x2415ce60;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                // Each row is capped at its own length or 16, so rows of different lengths need no
                // padding.
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // columns − 1 − column reads the capped prefix backwards; a row of 20 cells
                    // visits indexes 15 down to 0.
                    int value = matrix[row][columns - 1 - column];
                    int seedValue = this.seed;
                    state -= seedValue ^ acc ^ mix + seedValue + value;
                    int probe = mix - ((state + state) * 51 ^ acc);
                    int rounds = 2;
                    // The body runs twice, since --rounds > 0 passes once (2 to 1) and then fails
                    // (1 to 0). The else branch reads rounds, so it sees 2 on the first pass and 1
                    // on the second.
                    do {
                        if (Integer.rotateRight(probe, probe & 0x1f) < probe) {
                            probe += (this.seed + state) * 427;
                        } else {
                            acc -= (acc >> (this.seed & 0x1f)) - (state - rounds);
                        }
                    } while (--rounds > 0);
                    int seedAgain = this.seed;
                    mix = (state + seedAgain) * 105;
                    acc -= seedAgain + acc + (acc ^ mix);
                }
            }
        }
        // The high word is (rotl(state, 13) − mix) ^ acc, and the low word is state.
        return (long) (Integer.rotateLeft(state, 13) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into chunks while walking them from last to first, so both the
     * chunks and the characters inside them run reversed. For example, "abc" could yield ["cb",
     * "a"], and joining all chunks gives the reversed prefix.
     */
    public String[] splitByHash(String text) {
        int bits = Integer.bitCount(this.seed);
        int state = 605408121;
        int mix = bits ^ 0x2415cb79;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int blend = ((mix | ch) ^ mix & 0x2ac) - (Integer.reverse(state) ^ state);
            int scaled = mix - (state + state) * 649;
            int carry;
            // The shifted value is compared with the character code, for example 97 for 'a'.
            // Because the left shift drops high bits, the shifted value can turn negative and take
            // this branch.
            if (scaled << (blend & 0x1f) <= ch) {
                state <<= this.seed & 0x1f;
                carry = scaled - ((state | blend) ^ state & 0x197);
            } else {
                carry = scaled * this.seed ^ blend >> (state & 0x1f);
            }
            // Three rounds XOR remaining (2, 1, then 0) into carry in turn, so each round adds a
            // different amount.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = state + ch + Integer.rotateLeft(carry, state & 0x1f);
                carry ^= state ^ remaining;
                rounds = remaining;
            }
            mix = carry + state * ch;
            // The character is appended before the cut test, so it closes the current chunk rather
            // than opening the next one, and no chunk is ever empty.
            builder = builder.append(ch);
            // A chunk ends when the low two bits of the test value are zero.
            if (((Integer.rotateLeft(state, 26) ^ blend ^ mix) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. Empty or null text adds nothing and returns a
        // zero-length array, not one empty string.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns a new array of the first min(length, 32) values, each multiplied by (k + 1) / (|mix|
     * + 1) with k in 0..127. The factor is always positive, so signs are kept and NaN, infinities
     * and zeros map to themselves. value * (k + 1) is formed first, so a finite value near
     * Double.MAX_VALUE can become infinity before the division.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 605408687;
        int mix = reversed ^ 0x2415cdaf;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the registers, so the sign,
            // exponent and high mantissa bits do not reach them here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 2;
            // The do-while body runs twice per element.
            do {
                if ((Integer.reverse(acc) ^ state) == acc) {
                    mix *= acc;
                } else {
                    mix = ((this.seed | acc) ^ acc & 0x79) + mix * state;
                }
            } while (--rounds > 0);
            mix -= mix ^ state ^ (state + acc) * 825;
            int base = acc - (Integer.reverse(this.seed) ^ state);
            acc = base + (bits * base - (Integer.highestOneBit(this.seed) ^ state));
            state += (state + acc) * 5;
            // Example: value 2.0 with k 3 and mix −7 gives 2.0 * 4 / 8 = 1.0. Casting mix to
            // double before Math.abs keeps Integer.MIN_VALUE positive.
            result[index] = values[index] * (((Integer.rotateLeft(state, 8) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Cuts the first 64 characters into chunks in text order, closing a chunk when the low three
     * bits of the test value are zero. Joining the chunks gives back the prefix.
     */
    public String[] splitChunks(String text) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 605408334;
        int mix = reversed ^ 0x2415cc4e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            if (acc + mix < state) {
                state = state + (mix ^ state) - (Integer.highestOneBit(ch) ^ acc);
            } else {
                acc -= Integer.rotateRight(acc, state & 0x1f);
            }
            int shift = state & 0x1f;
            // shift is taken from state's low five bits, and the round loop below uses the same
            // amount in mix >>> shift.
            mix = mix ^ (mix << shift ^ (mix + mix) * 575) ^ (Integer.reverse(acc) ^ acc ^ state >> (acc & 0x1f));
            acc += mix + acc;
            // Three rounds per character. In the else branch round enters through acc + round,
            // because + binds tighter than ^, so repeated passes do not add identical amounts.
            for (int round = 0; round < 3; round++) {
                if ((acc ^ mix) == acc) {
                    acc = state + state - (mix >>> shift);
                } else {
                    mix += (acc + state) * 19 ^ acc + round;
                }
            }
            state -= Integer.rotateRight(mix, this.seed & 0x1f);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 29) + mix ^ acc) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The leftover partial chunk is kept, so every character of the prefix appears in exactly
        // one chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first min(length, 32) ints into a new array and sorts the hashes, ascending, or
     * descending when the flag is set. The input array is only read, and the output holds hashed
     * values rather than the inputs.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 605408341;
        int mix = reversed ^ 0x2415cc55;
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
            state -= Integer.rotateRight(acc, acc & 0x1f);
            if ((Integer.lowestOneBit(this.seed) ^ state) >= value) {
                state -= Integer.highestOneBit(value) ^ state;
                mix = (mix + state) * 143 + (acc ^ acc);
            } else {
                acc += (acc | acc) ^ acc & 0x134;
            }
            int seedValue = this.seed;
            int blend = mix - (mix - seedValue ^ ((acc | seedValue) ^ acc & 0x34d));
            int swapped = Integer.reverseBytes(seedValue) ^ blend;
            int seedAgain = this.seed;
            int next = acc - (swapped + state * seedAgain);
            mix = blend ^ state >> (next & 0x1f);
            acc = next ^ seedAgain + mix + (Integer.highestOneBit(next) ^ state);
            // Precedence makes this (rotl(state, 31) + mix) ^ acc.
            result[index] = Integer.rotateLeft(state, 31) + mix ^ acc;
        }
        // insertion sort, descending when the flag is set
        for (int pos = 1; pos < count; pos++) {
            int pivot = result[pos];
            int prev;
            // Earlier entries that are larger, or smaller when descending, shift one slot right
            // until the pivot's place opens. The strict comparison leaves equal values in front of
            // the pivot. Example ascending [3, 1, 2]: position 1 gives [1, 3, 2], then position 2
            // shifts 3 and gives [1, 2, 3].
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < pivot : result[prev] > pivot); prev--) {
                result[prev + 1] = result[prev];
            }
            // The loop stops one slot before the gap, so prev moves up to it; when nothing
            // shifted, the pivot goes back where it was.
            prev++;
            result[prev] = pivot;
        }
        return result;
    }

    /**
     * Digests the first 64 characters, in order, into one int. salt is XORed with the seed to
     * start mix, so the same text under different salts starts from different registers.
     */
    public int digestString(String text, int salt) {
        int mix = salt ^ this.seed;
        int reversed = Integer.reverse(mix);
        int state = 605408027;
        int carry = reversed ^ 0x2415cb1b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            if (carry * carry == mix) {
                carry += Integer.rotateRight(mix, state & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
                mix = mix ^ state ^ (Integer.highestOneBit(mix) ^ state);
            } else {
                mix -= (Integer.highestOneBit(carry) ^ carry) - (carry + state);
            }
            int blend = carry * state ^ state >>> (mix & 0x1f);
            int offset = state - (blend + state ^ mix - mix);
            int folded = offset ^ offset - offset;
            // Two rounds, with remaining 1 and then 0; the test compares folded minus the seed
            // with that count.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (folded - this.seed != remaining) {
                    mix += folded + ch;
                } else {
                    folded = (mix | blend) ^ mix & 0x2f0;
                }
                rounds = remaining;
            }
            state = folded + (mix - blend + ((mix | mix) ^ mix & 0x289));
            int seedValue = this.seed;
            carry = blend + seedValue - (mix << (seedValue & 0x1f));
        }
        return Integer.rotateLeft(state, 28) ^ mix ^ carry;
    }

    /**
     * Maps the first min(length, 32) ints to a new array of the same count. The registers carry
     * from element to element, so each output depends on every earlier input as well as its own
     * value.
     */
    public int[] transformInts(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 605408733;
        int mix = reversed ^ 0x2415cddd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base;
            // Rotating by zero leaves state unchanged, so this compares state itself with 8.
            if (Integer.rotateLeft(state, 0) < 8) {
                base = acc - ((acc + mix) * 561 + (Integer.highestOneBit(mix) ^ state));
            } else {
                base = acc ^ (Integer.highestOneBit(state) ^ acc);
            }
            int spread = base + (Integer.rotateRight(base, state & 0x1f) + state * base);
            // The left operand is (mix + value), since + binds tighter than ^.
            int blend = mix + value ^ ((mix | value) ^ mix & 0xb2);
            int seedValue = this.seed;
            state += blend ^ seedValue;
            acc = spread ^ seedValue * spread;
            // acc + acc can wrap, so this test is not the same as comparing acc with blend / 2.
            if (acc + acc >= blend) {
                acc ^= blend >>> (value & 0x1f);
            }
            mix = Integer.rotateRight(acc, state & 0x1f) ^ ((this.seed | acc) ^ acc & 0x26);
            result[index] = Integer.rotateLeft(state, 13) ^ acc ^ mix;
        }
        return result;
    }

    /**
     * Maps the first 64 characters one for one into output characters, so the output length equals
     * min(length, 64), and empty or null text gives the empty string.
     */
    public String encodeString(String text) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 605408583;
        int mix = bits ^ 0x2415cd47;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Four shift amounts come from the registers and the current character; only their low
            // five bits matter, because the loop masks them with 0x1f.
            int[] shifts = new int[4];
            char ch = text.charAt(index);
            int blend = mix ^ (acc ^ state);
            shifts[0] = blend ^ acc;
            shifts[1] = ch ^ state;
            shifts[2] = acc >> (this.seed & 0x1f);
            shifts[3] = (acc | blend) ^ acc & 0x2f2;
            for (int round = 0; round < 4; round++) {
                // Arithmetic shift keeps the sign, so a negative state adds a negative amount; for
                // example, state −8 shifted by 1 adds −4.
                state += state >> (shifts[round] & 0x1f);
            }
            mix = blend + ((acc | acc) ^ acc & 0x28f);
            acc -= Integer.reverse(acc) ^ mix;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 28) + mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces min(64, max(0, count)) packed longs. index enters both the state update and the
     * shift amounts, so each position is mixed differently.
     */
    public List<Long> generateLongSequence(int count) {
        int mix = this.seed ^ count;
        int reversed = Integer.reverseBytes(mix);
        int state = 605408181;
        int carry = reversed ^ 0x2415cbb5;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            state ^= state * index + (Integer.reverse(carry) ^ mix);
            int offset = state + index;
            // The low two bits of offset * 153 pick the update. 0 XORs carry shifted by the seed's
            // low bits into mix, 1 recombines mix with state and a doubled carry, and 2 and 3
            // share the last update.
            int branch = offset * 153 & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    // index & 0x1f repeats shift amounts, so indexes 1 and 33 shift carry by the
                    // same amount.
                    mix += carry << (index & 0x1f) ^ offset * 571;
                } else {
                    mix = (mix | state) ^ state & 0x14d;
                    delta = (carry + carry) * 13;
                    mix ^= delta;
                }
            } else {
                delta = carry >> (this.seed & 0x1f);
                mix ^= delta;
            }
            carry = Integer.rotateLeft(mix, index & 0x1f);
            // The high word is rotl(state, 27) ^ mix ^ carry, and the low word is state.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 27) ^ mix ^ carry) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Like the other generators, but each step also mixes in reverseIndex, which counts from limit
     * − 1 down to 0, so the value at a given position depends on the total count.
     */
    public List<Long> generateCountdownLongs(int count) {
        int mix = this.seed ^ count;
        int bits = Integer.bitCount(mix);
        int state = 605408829;
        int carry = bits ^ 0x2415ce3d;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reverseIndex = limit - 1 - index;
            // Four rounds per element, with remaining running 3, 2, 1 and 0.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (carry - mix != state) {
                    carry -= state * mix;
                } else {
                    state = Integer.rotateRight(mix, this.seed & 0x1f) - (state & 0x36e ^ (state | remaining));
                }
                rounds = remaining;
            }
            int shift = reverseIndex & 0x1f;
            mix -= Integer.rotateRight(state, shift) - (state - carry);
            int blend = state ^ mix + state;
            int passes = 2;
            do {
                // Runs twice. It adds the rotated blend unless XORing carry leaves mix unchanged,
                // which happens only when carry is 0; in that case it adds blend squared.
                mix += (carry ^ mix) != mix ? Integer.rotateRight(blend, shift) : blend * blend;
            } while (--passes > 0);
            int folded = blend - (blend - blend ^ mix >>> (blend & 0x1f));
            state = folded ^ folded;
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 29) - carry ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Hashes the first 64 characters, from last to first, into one int, starting from salt ^ seed.
     * Empty or null text skips the loop and returns only the mixed starting values.
     */
    public int hashString(String text, int salt) {
        int mix = salt ^ this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x2415cd35;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int base = state + mix * mix;
            int next = mix + (((base | base) ^ base & 0x15c) - (base + ch) * 693);
            mix = (next ^ next + next) + (605408565 - base);
            state = base + (base - base + (ch ^ 0x2415cd35));
            // Four passes per character, each updating state and then rotating mix into itself.
            int rounds = 4;
            do {
                state = state ^ state ^ state + state;
                mix ^= Integer.rotateLeft(mix, 21);
            } while (--rounds > 0);
        }
        // Precedence makes this (rotl(605408565, 26) − state) ^ mix.
        return Integer.rotateLeft(605408565, 26) - state ^ mix;
    }

    /**
     * Returns a new byte array of the first min(length, 32) bytes, each replaced by the low eight
     * bits of a mixed int. salt and seed together start mix.
     */
    public byte[] transformBytes(byte[] values, int salt) {
        int mix = salt ^ this.seed;
        Integer.bitCount(mix);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] result = new byte[count];
        int state = 605408655;
        for (int index = 0; index < count; index++) {
            // Bytes are signed, so 0xFF enters the arithmetic below as −1, not 255.
            byte value = values[index];
            int blend = Integer.rotateLeft(state, mix & 0x1f) + (mix - state);
            Integer.rotateLeft(blend, blend & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix = state * blend;
            }
            mix += (blend | state) ^ blend & 0x2da;
            state ^= (value + state) * 49 + (Integer.bitCount(this.seed) ^ mix);
            // The cast keeps only the low eight bits; for example, 0x1234 becomes 0x34.
            result[index] = (byte) (Integer.rotateLeft(state, 10) + blend ^ mix);
        }
        return result;
    }

    /**
     * Maps the first min(length, 32) ints to a new array, one output per input, with the registers
     * carried from element to element.
     */
    public int[] scrambleInts(int[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 605408965;
        int mix = bits ^ 0x2415cec5;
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
            int blend = state ^ (mix ^ mix);
            mix ^= (this.seed | blend) ^ blend & 0xde;
            // rounds starts at 1, so this loop body runs once per element.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                blend ^= (blend + value) * 959;
                mix -= Integer.bitCount(mix) ^ acc;
                rounds = remaining;
            }
            state = blend ^ ((value | mix) ^ mix & 0x74 ^ blend + value);
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += this.seed ^ state;
                } else {
                    mix += mix + acc;
                }
            } else {
                state -= (this.seed + mix) * 199;
            }
            // Precedence makes this (rotl(state, 28) − mix) ^ acc.
            result[index] = Integer.rotateLeft(state, 28) - mix ^ acc;
        }
        return result;
    }

    /**
     * Passes value through Mixer.mixIntSimple, XORs in the seed, then takes one branch chosen from
     * two bits of the rotated carry before a fixed finishing step.
     */
    public int mixInt(int value) {
        int mixed = new Mixer().mixIntSimple(value);
        int mix = this.seed ^ mixed;
        int reversed = Integer.reverse(mix);
        int state = 605408972;
        int carry = reversed ^ 0x2415cecc;
        // Branch 0 XORs a shifted constant into carry. Branch 1 resets state from carry and the
        // mixed input. Branch 2 adds to carry. Branch 3 rebuilds state from carry with its lowest
        // set bit cleared.
        int branch = Integer.rotateLeft(carry, 12) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    state = 0x2415cecc ^ (Integer.lowestOneBit(carry) ^ carry);
                } else {
                    carry = carry + 605408972 + ((this.seed | mix) ^ mix & 0xbe);
                }
            } else {
                state = 605408972 - (carry + mixed);
            }
        } else {
            carry ^= (605408972 >> (mix & 0x1f)) + Integer.rotateRight(605408972, 12);
        }
        int next = state - ((state ^ mixed) - (Integer.lowestOneBit(mixed) ^ carry));
        int spread = next + (next + carry);
        int folded = carry + (Integer.reverseBytes(carry) ^ spread);
        Integer.lowestOneBit(this.seed);
        for (int round = 0; round < 4; round++) {
            mix = folded - spread;
        }
        return Integer.rotateRight(folded, folded & 0x1f) ^ mix ^ Integer.rotateLeft(spread, 21) ^ folded;
    }

    /**
     * Hashes the first min(length, 32) ints with its own register schedule, then insertion-sorts
     * the hashes into a new array, ascending or descending by the flag.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 605408912;
        int mix = reversed ^ 0x2415ce90;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateRight(acc, this.seed & 0x1f);
            int seedValue = this.seed;
            // Shift binds looser than +, so the whole sum rotated + (...) is shifted left by the
            // seed's low five bits before it is added to mix.
            mix += rotated + (state - ((mix + state) * 433 + (state << (mix & 0x1f))) << (seedValue & 0x1f));
            state = (acc ^ value) + (acc - acc);
            if ((mix + seedValue) * 989 > acc) {
                mix += mix - mix ^ (seedValue + acc) * 699;
                acc += mix + state;
            } else {
                int shift = mix & 0x1f;
                acc ^= mix << shift ^ acc << shift;
            }
            // Three rounds per element; each one rotates mix by acc's own low five bits to get the
            // new acc.
            for (int round = 0; round < 3; round++) {
                acc = Integer.rotateLeft(mix, acc & 0x1f);
                mix -= acc ^ acc;
            }
            result[index] = Integer.rotateLeft(state, 15) + mix ^ acc;
        }
        // insertion sort, descending when the flag is set
        for (int pos = 1; pos < count; pos++) {
            int pivot = result[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < pivot : result[prev] > pivot); prev--) {
                result[prev + 1] = result[prev];
            }
            prev++;
            result[prev] = pivot;
        }
        return result;
    }

    /**
     * Packed-long generator in which reverseIndex, counting from limit − 1 down to 0, steers two
     * of the updates. Count limits match the other generators.
     */
    public List<Long> generateMixedLongs(int count) {
        int mix = this.seed ^ count;
        int bits = Integer.bitCount(mix);
        int state = 605408278;
        int carry = bits ^ 0x2415cc16;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reverseIndex = limit - 1 - index;
            int blend = carry + (carry - carry - (state + mix));
            // Branch 0 adds a reverseIndex term to mix, branch 1 folds state into mix, and
            // branches 2 and 3 reduce blend.
            int branch = (state + state) * 669 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    blend -= blend ^ mix;
                } else {
                    mix ^= ((mix | state) ^ mix & 0x161) + Integer.rotateRight(state, this.seed & 0x1f);
                }
            } else {
                mix += (blend ^ blend) + (blend + reverseIndex) * 439;
            }
            carry = blend - (Integer.rotateLeft(blend, blend & 0x1f) - (blend ^ state)) + (mix - reverseIndex);
            // The product can wrap, so this is not a plain sign test on state + reverseIndex.
            if ((state + reverseIndex) * 765 > reverseIndex) {
                carry = Integer.rotateRight(state, this.seed & 0x1f) + (carry - this.seed);
                state = (carry | carry) ^ carry & 0x261 ^ state - state;
            } else {
                state += state + mix;
            }
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 3) ^ mix ^ carry) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Combines two ints with the seed into one int. The arguments enter the start only through
     * XOR, but x1 is read again later, so swapping the arguments can change the result.
     */
    public int combineInts(int x1, int x2) {
        int mix = x2 ^ x1 ^ this.seed;
        int state = Integer.reverseBytes(mix) ^ 0x2415ce14;
        // The do-while body runs twice.
        int rounds = 2;
        do {
            mix -= mix + mix + (Integer.bitCount(this.seed) ^ mix);
            state -= state + mix ^ (this.seed + state) * 213;
        } while (--rounds > 0);
        int blend = ((mix | x1) ^ mix & 0x16c) - (mix + mix);
        int offset = (0x2415ce14 ^ blend) + (state - 605408788) ^ 0x2415ce14;
        int spread = blend + ((x1 ^ state) + (state ^ offset));
        int folded = offset + (Integer.rotateRight(state, spread & 0x1f) ^ spread << (offset & 0x1f));
        int scaled = spread + (this.seed + folded) * 859;
        return Integer.rotateLeft(folded, 25) ^ scaled ^ state;
    }

    /**
     * Byte-to-byte mapping with its own schedule. Each output is the low eight bits of
     * (rotl(state, 26) + carry) ^ mix, and salt and seed start mix.
     */
    public byte[] transformBytesAlt(byte[] values, int salt) {
        int mix = salt ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 605408362;
        int carry = reversed ^ 0x2415cc6a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = values[index];
            int base = state + (mix ^ state);
            int blend = mix ^ base + value;
            state = Integer.rotateRight(blend, base & 0x1f) + (blend - base);
            mix = state - state;
            int branch = state + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch == 3) {
                            carry ^= Integer.rotateRight(state, carry & 0x1f) + (Integer.bitCount(mix) ^ state);
                        } else {
                            delta = carry >>> (value & 0x1f);
                            mix += delta;
                        }
                    } else {
                        mix = Integer.rotateRight(state, carry & 0x1f);
                        delta = Integer.rotateRight(state, state & 0x1f);
                        mix += delta;
                    }
                } else {
                    state = carry >>> (state & 0x1f);
                }
            } else {
                state = (this.seed ^ state) + (state << (carry & 0x1f));
            }
            result[index] = (byte) (Integer.rotateLeft(state, 26) + carry ^ mix);
        }
        return result;
    }

    /**
     * Spreads weight from the first 64 characters over 14 counters. Each character adds 1 to 4 to
     * exactly one counter, so the counters sum to between the number of characters read and four
     * times that.
     */
    public int[] bucketCounts(String text) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 605408107;
        int mix = bits ^ 0x2415cb6b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            state += this.seed * mix;
            int blend = (acc + state) * 861 ^ (Integer.bitCount(mix) ^ acc);
            int next = blend ^ Integer.rotateRight(state, state & 0x1f) - ((state | blend) ^ state & 0x2af);
            if ((Integer.highestOneBit(state) ^ state) != state) {
                mix = Integer.rotateRight(mix, this.seed & 0x1f);
                acc = next - ((next ^ mix) + (next - this.seed));
            } else {
                int seedValue = this.seed;
                acc = next ^ (Integer.rotateRight(mix, seedValue & 0x1f) ^ mix + seedValue);
            }
            // Masking with 0x7fffffff clears the sign bit before % 14, so the index stays in
            // 0..13; −1 masks to 2147483647, and 2147483647 % 14 = 1. (mix & 3) + 1 gives the
            // weight 1..4.
            buckets[((Integer.rotateLeft(state, 14) - mix ^ acc) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix, then the key text, then a hex
     * digest, and whose values are the original values as text. The digest depends on entries seen
     * earlier, so the input map's iteration order affects the keys.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 605408571;
        int mix = bits ^ 0x2415cd3b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns the empty map at once, and a null prefix is treated as empty.
        if (values == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Precedence makes this (state >> (acc & 0x1f)) & 3.
            int branch = state >> (acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = Integer.highestOneBit(mix) ^ state ^ ((mix | mix) ^ mix & 0x1c5);
                        } else {
                            delta = (Integer.bitCount(mix) ^ mix) - ((acc | hash) ^ acc & 0xe9);
                            state += delta;
                        }
                    } else {
                        int product = state * mix;
                        delta = product - product;
                        state += delta;
                    }
                } else {
                    state = state & 0x20d ^ (state | mix);
                }
            } else {
                state -= this.seed ^ state;
            }
            mix = mix + hash - (mix << (mix & 0x1f));
            acc = acc + (Integer.highestOneBit(state) ^ acc) + (state ^ hash);
            state -= acc ^ acc;
            for (int round = 0; round < 3; round++) {
                mix ^= (state | mix) ^ state & 0x39a;
            }
            // toHexString prints a negative digest as eight unsigned hex digits. If two entries
            // produce the same key, put keeps the later value at the first key's position. Null
            // values become the text "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 13) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds value with the seed through two fixed loops into one int; the return also adds value
     * rotated left by 29 directly.
     */
    public int foldInt(int value) {
        int mix = this.seed ^ value;
        int state = Integer.reverseBytes(mix) ^ 0x2415cd01;
        int carry = mix - ((0x2415cd01 | value) + (605408513 + mix) * 723);
        int offset = state - (Integer.bitCount(605408513) ^ carry);
        Integer.lowestOneBit(carry);
        for (int round = 0; round < 2; round++) {
            carry -= carry + offset;
        }
        // Three rounds, with remaining 2, 1 and 0; the method returns from inside the loop when
        // rounds reaches 0.
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(value, 29) + offset ^ carry;
            }
            carry -= (carry ^ 0x2415cd01) == 605408513 ? Integer.rotateLeft(offset, offset & 0x1f)
                    : Integer.rotateRight(offset, remaining & 0x1f) + (offset + offset);
            rounds = remaining;
        }
    }

    /**
     * Splits the first 64 characters while walking from last to first, so chunks hold reversed
     * text. A chunk ends when bits 0 and 2 of the test value are both clear.
     */
    public String[] splitWords(String text) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 605408283;
        int mix = reversed ^ 0x2415cc1b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            state ^= state + state;
            acc = acc + Integer.rotateRight(mix, this.seed & 0x1f) ^ ch;
            if ((acc + acc) * 335 >= ch) {
                acc = (acc << (acc & 0x1f)) + (mix << (ch & 0x1f));
                mix = (mix + state) * 815 ^ acc + ch;
            } else {
                state ^= this.seed ^ acc;
            }
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = this.seed;
                // state * seedValue can wrap, so the <= 20 test can also hold for large state
                // values.
                if (state * seedValue <= 20) {
                    mix += seedValue + state + (state + mix) * 201;
                } else {
                    acc = (acc & 0x2bd ^ (seedValue | acc)) + state * state;
                }
                rounds = remaining;
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 9) - mix ^ acc) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so every character of the prefix lands in exactly
        // one chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes up to a 16 by 16 corner, rows top to bottom and cells left to right, skipping null
     * rows, with three inner passes per cell.
     */
    public long hashMatrixForward(int[][] matrix) {
        int acc = this.seed;
        int reversed = Integer.reverse(acc);
        int state = 605408447;
        int mix = reversed ^ 0x2415ccbf;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    int blend = state & 0x11e ^ (this.seed | state);
                    int rounds = 3;
                    do {
                        if (acc * mix == blend) {
                            blend += blend - value + (acc + value) * 411;
                        } else {
                            mix = blend + acc + (mix + mix) * 185;
                        }
                    } while (--rounds > 0);
                    int next = acc - (((mix | mix) ^ mix & 0xec) + (blend + acc));
                    mix += mix - next;
                    int seedValue = this.seed;
                    acc = next ^ (blend ^ seedValue ^ blend << (blend & 0x1f));
                    state = blend - (seedValue * acc + acc * mix);
                }
            }
        }
        // The high word is (rotl(state, 17) − mix) ^ acc, and the low word is state.
        return (long) (Integer.rotateLeft(state, 17) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes the first min(length, 32) ints into a new array, then selection-sorts it, ascending
     * or descending by the flag.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int acc = this.seed;
        int state = 0x2415cee9 ^ Integer.reverseBytes(acc);
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blend = state * acc + value;
            acc += (acc + acc) * 695;
            int round = 0;
            int rounds;
            // This loop always leaves rounds at 4, and the next loop starts from that value, so it
            // runs four times; moving the assignment would change that count.
            while (true) {
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                int next = blend ^ state * blend;
                blend = next ^ ((next | next) ^ next & 0x1af ^ (Integer.reverse(acc) ^ next));
                round++;
            }
            int base = state - ((state | state) ^ state & 0x156);
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc = acc + (blend ^ base) + (base + remaining);
                rounds = remaining;
            }
            state = base + (base * base + (Integer.lowestOneBit(blend) ^ acc));
            result[index] = Integer.rotateLeft(blend, 24) ^ acc ^ state;
        }
        // selection sort, descending when the flag is set
        int nextStart;
        for (; start < count; start = nextStart) {
            int probe;
            // nextStart is set to start + 1 before the scan, and that drives the outer loop
            // forward.
            nextStart = probe = start + 1;
            int best = start;
            for (; probe < count; probe++) {
                if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
                    best = probe;
                }
            }
            // The swap runs even when best equals start, which leaves the array as it was. Example
            // ascending [3, 1, 2]: start 0 swaps 3 and 1 to give [1, 3, 2], then start 1 swaps 3
            // and 2 to give [1, 2, 3].
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Maps the first min(length, 32) ints to a new array, one output per input, with a branch
     * chosen per element by rotating state by the value's low five bits.
     */
    public int[] permuteInts(int[] values) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 605408677;
        int mix = reversed ^ 0x2415cda5;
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
            mix -= (state + state) * 315;
            int blend = acc + (acc * value ^ ((this.seed | acc) ^ acc & 0x227));
            // Branch 0 replaces blend with the reversed value XOR mix. Branch 1 folds value into
            // mix. Branch 2 resets state from mix shifted by the seed. Branch 3 subtracts a
            // product from mix.
            int branch = Integer.rotateLeft(state, value & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= mix << (this.seed & 0x1f);
                        } else {
                            mix -= blend * state + (blend - blend);
                        }
                    } else {
                        state = mix >> (this.seed & 0x1f);
                    }
                } else {
                    mix ^= value ^ state;
                }
            } else {
                blend = Integer.reverse(value) ^ mix;
            }
            acc = blend ^ (state + state) * 847;
            result[index] = Integer.rotateLeft(state, 19) - mix ^ acc;
        }
        return result;
    }

    /**
     * Selection-sorts hashes like selectionSortInts, but the hashes come from a different register
     * schedule with a four-way branch.
     */
    public int[] selectionSortMixedInts(int[] values, boolean descending) {
        int acc = this.seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 605408079;
        int mix = reversed ^ 0x2415cb4f;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state + mix) * 951 <= acc) {
                    state = Integer.rotateLeft(state, state & 0x1f);
                } else {
                    mix ^= Integer.reverseBytes(remaining) ^ acc;
                }
                rounds = remaining;
            }
            mix ^= ((acc | acc) ^ acc & 0x13) + (state - mix);
            int blend = acc ^ (Integer.reverseBytes(state) ^ acc);
            acc = blend - (Integer.rotateLeft(blend, state & 0x1f) + (mix + blend) * 653);
            int seedValue = this.seed;
            // Precedence makes this (state + seedValue) & 3.
            int branch = state + seedValue & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (state ^ Integer.lowestOneBit(state)) + (mix >>> (mix & 0x1f));
                        } else {
                            mix -= value;
                        }
                    } else {
                        state -= acc ^ mix;
                    }
                } else {
                    mix ^= (Integer.highestOneBit(value) ^ mix) - (mix - value);
                }
            } else {
                mix += acc ^ seedValue;
            }
            result[index] = Integer.rotateLeft(state, 2) - mix ^ acc;
        }
        // selection sort, descending when the flag is set
        int nextStart;
        for (; start < count; start = nextStart) {
            int probe;
            nextStart = probe = start + 1;
            int best = start;
            for (; probe < count; probe++) {
                if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
                    best = probe;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Twists value with the seed into one int. When the byte-reversed start is not 10, state is
     * rebuilt from carry and carry is cleared to 0 before the final mix.
     */
    public int twistInt(int value) {
        int mix = this.seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int state = reversed ^ 0x2415cd3d;
        int carry = mix + ((state << (mix & 0x1f)) + (605408573 - value));
        if (reversed != 10) {
            state = (Integer.lowestOneBit(carry) ^ 0x2415cd3d) + (carry & 0x76 ^ (carry | 0x2415cd3d));
            carry = 0;
        }
        int blend = state + (carry ^ state);
        int spread = blend + Integer.rotateLeft(blend, 29);
        return Integer.rotateLeft(605408573, 11) - spread ^ carry;
    }

    /**
     * Places the first min(length, 32) ints into up to 16 groups keyed 0..15. Only buckets that
     * receive a value appear, in the order they were first used, and each group keeps its entries
     * in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 605408452;
        int mix = bits ^ 0x2415ccc4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = acc + (acc * mix - (acc + mix) * 619);
            mix += base + state;
            int sum = mix + value;
            acc = base ^ sum - (state >>> (value & 0x1f));
            int seedValue = this.seed;
            if (acc * seedValue != state) {
                acc = (state | seedValue) ^ state & 0x1c7;
            } else {
                state = acc >> (acc & 0x1f);
            }
            int branch = ((acc | mix) ^ acc & 0x1a2) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= mix * value - (acc + state);
                        } else {
                            mix += (acc ^ state) - sum * 401;
                        }
                    } else {
                        acc -= (acc ^ acc) + (mix + mix);
                    }
                } else {
                    acc ^= (mix | mix) ^ mix & 0x352;
                }
            } else {
                acc = Integer.reverseBytes(acc) ^ state;
            }
            state += (acc + acc) * 417 + (Integer.lowestOneBit(mix) ^ state);
            // The sign bit is masked off before % 16, so the key is always 0..15.
            int bucket = ((Integer.rotateLeft(state, 27) + mix ^ acc) & 0x7fffffff) % 16;
            List<Integer> group = groups.get(bucket);
            // A group is created on first use; later values for the same bucket append to it.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Stores value XOR the current mix, not the raw value, so recovering the input needs
            // that mix.
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Hashes up to a 16 by 16 corner, rows top to bottom and cells left to right, skipping null
     * rows, with one conditional step per cell.
     */
    public long hashMatrixWeighted(int[][] matrix) {
        int acc = this.seed;
        int bits = Integer.bitCount(acc);
        int state = 605408768;
        int mix = bits ^ 0x2415ce00;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    int blend;
                    // (mix + state) * 9 can wrap, so the comparison with acc can flip for large
                    // registers.
                    if ((mix + state) * 9 >= acc) {
                        blend = state - value;
                        acc -= (blend + value) * 277;
                    } else {
                        blend = state + (this.seed ^ mix);
                    }
                    acc += Integer.lowestOneBit(blend) ^ blend;
                    mix += (this.seed + acc) * 531 - (blend >> (value & 0x1f));
                    state = (blend ^ (acc + value) * 239) - (value + mix);
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 30) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, count)) packed longs. Each step runs four rounds that shift carry
     * by reverseIndex, which counts down from limit − 1.
     */
    public List<Long> generateShiftedLongs(int count) {
        int mix = this.seed ^ count;
        int reversed = Integer.reverse(mix);
        int state = 605408557;
        int carry = reversed ^ 0x2415cd2d;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int reverseIndex = limit - 1 - index;
            int base = state - ((this.seed ^ state) - Integer.rotateLeft(state, state & 0x1f));
            for (int round = 0; round < 4; round++) {
                // reverseIndex & 0x1f repeats shift amounts, so reverseIndex 33 and reverseIndex 1
                // shift carry alike.
                mix -= (carry >>> (reverseIndex & 0x1f)) + (mix - reverseIndex);
                carry -= Integer.rotateLeft(mix, mix & 0x1f) ^ ((mix | base) ^ mix & 0x287);
            }
            int blend = base ^ (carry >>> (reverseIndex & 0x1f) ^ base * carry);
            if (carry * reverseIndex == blend) {
                blend ^= Integer.bitCount(blend) ^ carry;
                mix += (reverseIndex + carry) * 121;
            } else {
                mix = carry * carry - ((mix | carry) ^ carry & 0x14b);
            }
            state = blend - (blend >> (carry & 0x1f));
            // The high word is (rotl(state, 31) − carry) ^ mix, and the low word is state.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 31) - carry ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }
}
