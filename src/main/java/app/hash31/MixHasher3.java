/*
 * Scrambles strings, string maps, int, long, double and byte arrays, int pairs and small int
 * matrices into deterministic outputs, all driven by the public seed field. The outputs are ints,
 * packed longs, weighted histograms, bucketed maps, retagged keys and character chunks. Each
 * method is independent: it copies seed into local accumulators (usually state, acc and mix) and
 * folds every kept input element into them with wrapping 32-bit arithmetic, shifts and rotations.
 * It then reads its output from a final combination of those locals. No method calls another
 * method of this class and none writes a field, so seed, read afresh on each call, is the only
 * state shared across calls, and calls may come in any order. Results depend only on seed and the
 * arguments, and for remixInt also on HashMixer10.
 */
package app.hash31;

import app.hash79.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines over strings, arrays and maps, all keyed by {@link #seed}.
 * Inputs are capped (64 characters, 32 elements, 16x16 matrices) before mixing.
 */
public final class MixHasher3 {
    /**
     * Key read by every method at call time. It is public and not final, so assigning it changes
     * the result of every later call; the methods copy it into locals and never write it back.
     */
    public int seed = 421615;
    public final long baseKey;

    /**
     * Takes no arguments, so every new instance starts with the same seed and baseKey; a caller
     * that needs a different key must assign seed after construction.
     */
    public MixHasher3() {
        baseKey = 798762839L;
    }

    /**
     * Copies source into a new insertion-ordered map whose keys are prefix, then the original key,
     * then a hex tag, and whose values are converted with String.valueOf. The tag comes from
     * accumulators that carry across entries and take in each key's hashCode, so the same key gets
     * different tags at different positions or in different maps. A null source gives an empty map
     * and a null prefix counts as empty.
     */
    public Map<String, String> tagKeysByBitCount(Map<String, String> source, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 798763336;
        int mix = bitCount ^ 0x2f9c2948;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys are tagged rather
            // than rejected; the value in the put below is converted the same way.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int next;
            // The equality branch also folds state into acc. Either branch leaves next, which then
            // becomes part of mix, so the key's hash reaches the tag only through the later lines.
            if ((state + state) * 839 == mix) {
                next = mix ^ (Integer.lowestOneBit(state) ^ state ^ (Integer.reverse(this.seed) ^ acc));
                acc ^= (state + acc) * 217;
            } else {
                next = mix ^ (state ^ mix) + (state ^ this.seed);
            }
            Integer.rotateLeft(acc, hashCode & 0x1f);
            int low = Integer.lowestOneBit(this.seed) ^ acc;
            mix = next + (acc - low);
            acc += (Integer.reverse(this.seed) ^ acc) - low * hashCode;
            int blend = (low ^ mix) + (hashCode ^ mix);
            state = blend + (this.seed * blend - (acc ^ blend));
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // the tag is 1 to 8 characters. With no separator, two entries can yield the same
            // string; put then keeps the first entry's position with the later value, and the
            // result has fewer entries than source.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same output shape and null handling as tagKeysByBitCount, but the mixer starts from the
     * bit-reversed seed and runs a two-pass loop per entry. Tags depend on every earlier entry, so
     * reordering source changes all later tags.
     */
    public Map<String, String> tagKeysByReverse(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763727;
        int mix = reverse ^ 0x2f9c2acf;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            mix ^= (Integer.lowestOneBit(state) ^ mix) - (state + hashCode);
            int next = state + (mix ^ mix) + mix * mix;
            // Because & binds tighter than ^, this is ((mix | acc) ^ (mix & 0x1b6)) & 3. A value
            // of 0 rebuilds next from the key hash, 1 subtracts a rotation of mix from acc, and 2
            // or 3 take the first inner branch.
            int branch = ((mix | acc) ^ mix & 0x1b6) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    next ^= acc ^ acc;
                } else {
                    acc -= Integer.rotateLeft(mix, next & 0x1f);
                }
            } else {
                next = next - hashCode - (acc - mix);
            }
            // Two passes, the second working on the next and mix the first pass produced.
            int rounds = 2;
            do {
                next += acc - this.seed - (Integer.reverseBytes(acc) ^ next);
                // Shifts bind tighter than ^, so this is (mix << (seed & 0x1f)) ^ (((acc | next) ^
                // (acc & 0x336))); masking with 0x1f keeps the shift amount within 0 to 31.
                mix = mix << (this.seed & 0x1f) ^ ((acc | next) ^ acc & 0x336);
            } while (--rounds > 0);
            state = (acc + acc) * 323;
            acc ^= state ^ acc;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Builds a six-slot weighted histogram of the first 64 characters, visited from last to first.
     * Each character advances the mixer and adds a weight of 1 to 4 to one slot, so for n kept
     * characters the slots sum to between n and 4n. Null or empty text gives six zeros.
     */
    public int[] charBuckets6(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763480;
        int mix = reverse ^ 0x2f9c29d8;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[6];
        for (int pos = 0; pos < min; pos++) {
            // Reads backwards within the capped prefix: for "abc" position 0 yields 'c' and
            // position 2 yields 'a'. Characters past index 63 are never read.
            char ch = text.charAt(min - 1 - pos);
            // The check on rounds comes before the decrement takes effect, so the body runs four
            // times with remaining equal to 3, 2, 1 and 0.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state -= acc * acc;
                acc = state - remaining - (state ^ mix);
                rounds = remaining;
            }
            acc = state - this.seed + (mix & 0x26f ^ (acc | mix));
            mix = state * state ^ (acc ^ state);
            int blend = state + acc + (state + ch) * 143;
            state = blend - ((blend | mix) ^ blend & 0x19d);
            int passes = 2;
            do {
                if (this.seed + mix == 3) {
                    mix ^= mix;
                } else {
                    acc += acc >> (acc & 0x1f);
                }
            } while (--passes > 0);
            // Masking with 0x7fffffff clears the sign bit so % 6 gives 0 to 5. For example, a
            // mixed value of -7 (0xFFFFFFF9) masks to 2147483641, which lands in slot 1. The
            // weight (mix & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array of at most 32 scaled copies. Each input is multiplied by a factor from 1
     * to 128 and divided by |mix| + 1, both taken from the mixer after that element's step. A null
     * input gives an empty array. NaN stays NaN and infinities keep their sign, because both
     * factors are finite and positive.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763201;
        int mix = reverse ^ 0x2f9c28c1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, and those bits reach
            // the mixer only when branch is 2 or 3.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int branch = (Integer.highestOneBit(acc) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= bits + acc ^ acc << (this.seed & 0x1f);
                } else {
                    acc -= state - mix;
                }
            } else {
                acc += state + state;
            }
            mix += (mix | mix) ^ mix & 0x2e4;
            int blend = state - mix * state;
            state = blend - (blend + blend ^ Integer.rotateRight(blend, this.seed & 0x1f));
            // Precedence gives ((rotateLeft(acc, 21) + mix) ^ state) & 0x7f before adding 1.0, so
            // the multiplier is 1 to 128. Casting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive. For example, a masked value of 0 with mix 0 multiplies
            // the input by 1 and divides by 1.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Folds up to 16 rows of up to 16 columns into a 64-bit digest, reading each row's kept
     * columns from right to left. Null rows are skipped. A null or empty matrix returns the digest
     * of the seed-derived starting values alone.
     */
    public long digestMatrix(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 798763673;
        int mix = reverseBytes ^ 0x2f9c2a99;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    // Indexes from min - 1 down to 0, so a row {1, 2, 3} is mixed as 3, 2, 1;
                    // columns past the sixteenth are ignored.
                    int value = rows[rowIndex][min - 1 - col];
                    int rounds = 3;
                    int current;
                    int folded;
                    // After the three passes, current holds seed and folded holds mix ^ 1, the
                    // value written when rounds was 1.
                    do {
                        current = this.seed;
                        folded = mix ^ rounds;
                    } while (--rounds > 0);
                    // Minus binds tighter than ^, so this is state ^ (state - current) + (mix ^
                    // value) grouped as state ^ ((state - current) + (mix ^ value)).
                    int blend = state ^ state - current + (mix ^ value);
                    acc = Integer.rotateRight(mix, folded & 0x1f) ^ folded;
                    state = blend + (blend << (value & 0x1f) ^ acc - acc);
                    mix -= mix + acc ^ state - state;
                    int probe = value ^ state;
                    if (probe >= state) {
                        mix = probe + (mix ^ Integer.lowestOneBit(this.seed));
                        state = (state + this.seed) * 409 + ((mix | acc) ^ mix & 0xb0);
                    } else {
                        acc += Integer.lowestOneBit(this.seed) ^ state;
                    }
                }
            }
        }
        // Precedence makes this ((long) X << 32) ^ (acc & 0xffffffffL). The upper 32 bits are X,
        // and the lower 32 are acc's bits with the sign extension masked off. For example, X = 1
        // and acc = -1 give 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks. Each character is
     * appended to the current chunk, which is closed whenever bit 1 of the mixed value is zero.
     * Joining the pieces gives back the kept prefix, no piece is empty, and null or empty text
     * yields an empty list.
     */
    public List<String> splitOnBits(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 798763225;
        int mix = reverseBytes ^ 0x2f9c28d9;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(pos);
            // Minus binds tighter than ^, so state is XORed with (state ^ acc) - mix * state.
            state ^= (state ^ acc) - mix * state;
            int next = acc - ((this.seed + state) * 505 ^ (acc ^ state));
            if ((Integer.lowestOneBit(state) ^ next) <= state) {
                mix += Integer.rotateLeft(mix, this.seed & 0x1f);
                next += this.seed + state;
            } else {
                state ^= mix * mix;
            }
            acc = next ^ next + ch - (mix + ch) * 557;
            int shifted = mix ^ (state >>> (ch & 0x1f)) + (acc >> (this.seed & 0x1f));
            mix = shifted + ((state >>> (shifted & 0x1f)) + (acc - acc));
            builder.append(ch);
            // Tests the single bit of value 2 after appending, so a chunk can end after one
            // character.
            if (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the chunk no test closed; the length check keeps an empty string out when the
        // last character already closed a chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Mixes one int with seed through a four-round loop and one data-dependent branch. The input
     * enters as seed ^ value and is used again on its own in the branch test and the final
     * formula.
     */
    public int mixInt(int value) {
        int keyed = seed ^ value;
        int reverse = Integer.reverse(keyed);
        int acc = 798762947;
        int flow = reverse ^ 0x2f9c27c3;
        // Minus binds tighter than ^, so this is keyed ^ ((highestOneBit(keyed) ^ keyed) - (keyed
        // >> 3)); >> is arithmetic, so a negative keyed stays negative after the shift.
        int x = keyed ^ (Integer.highestOneBit(keyed) ^ keyed) - (keyed >> 3);
        for (int round = 0; round < 4; round++) {
            // flow * x equals flow when flow is 0, when x is 1, or when flow * (x - 1) wraps to a
            // multiple of 2^32. Otherwise acc grows each round while x stays fixed.
            if (flow * x != flow) {
                acc += (acc + acc) * 973;
            } else {
                x += acc * round;
            }
        }
        int y;
        if ((acc ^ x) != value) {
            y = flow * x + (Integer.reverseBytes(value) ^ acc);
            acc += x >> (y & 0x1f);
        } else {
            y = flow ^ x;
        }
        // Additive operators bind tighter than ^, so this is (x + (x >> s) + seed * y) ^
        // (rotateLeft(acc, 13) - ((y - value) ^ y)), where s is value & 0x1f.
        return x + ((x >> (value & 0x1f)) + seed * y) ^ Integer.rotateLeft(acc, 13) - (y - value ^ y);
    }

    /**
     * Digests up to 32 longs in index order into a long packed as in digestMatrix. Each long is
     * first folded to 32 bits, so longs whose halves XOR to the same int mix identically. For
     * example, 0x0000000100000001L folds to 0, as 0L does.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763162;
        int mix = reverse ^ 0x2f9c289a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // With rounds starting at 1 the body runs exactly once.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= (mix + state) * 323 + (state ^ mix);
                mix -= mix - state;
                rounds = remaining;
            }
            acc -= state ^ acc;
            mix += Integer.reverseBytes(folded) ^ state;
            int passes = 2;
            // Two passes, the second starting from the state the first produced; rotateRight by
            // acc & 0x1f uses the same acc both times.
            do {
                int blend = state ^ mix;
                state = blend ^ blend * mix - Integer.rotateRight(acc, acc & 0x1f);
            } while (--passes > 0);
            state = Integer.rotateLeft(state, mix & 0x1f);
        }
        // The upper half is (rotateLeft(acc, 12) - mix) ^ state and the lower half is acc as an
        // unsigned 32-bit value.
        return (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 5 of a TreeMap, so bucket keys iterate in ascending
     * order. Values are taken from last to first. Each list stores value ^ acc, with that step's
     * acc, in the order visited. Only buckets that receive an entry appear, and null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupSix(int[] values) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2f9c288a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int[] terms = new int[4];
            // Walks backwards over the kept prefix: with 40 inputs, count is 32 and the first
            // value read is values[31].
            int value = values[count - 1 - index];
            terms[0] = Integer.rotateRight(acc, acc & 0x1f);
            // & binds tighter than ^, so this is (state | value) ^ (state & 0x340).
            terms[1] = (state | value) ^ state & 0x340;
            terms[2] = acc * acc;
            terms[3] = Integer.rotateLeft(798763146, 10);
            // Each term multiplies into the running state, so state ends as state * (1 + t0) * (1
            // + t1) * (1 + t2) * (1 + t3), wrapping modulo 2^32.
            for (int k = 0; k < 4; k++) {
                state += terms[k] * state;
            }
            Integer.highestOneBit(acc);
            int blend = (this.seed ^ state ^ value) + Integer.rotateLeft(state, 10);
            acc = blend - (Integer.highestOneBit(value) ^ blend);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(798763146, acc & 0x1f) >= state) {
                    state -= (state | value) ^ state & 0x2bc;
                } else {
                    acc = Integer.rotateRight(798763146, k & 0x1f) - acc * acc;
                }
            }
            // Clearing the sign bit keeps the operand of % non-negative, so the bucket is 0 to 5.
            int bucket = ((Integer.rotateLeft(798763146, 13) - acc ^ state) & 0x7fffffff) % 6;
            // Creates a bucket's list on first use, so no key maps to an empty list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Hashes the first 64 characters in order into an int keyed by seed and salt. salt seeds
     * result and, through its bit count, the starting mix; each character's pass then assigns
     * result afresh from acc, mix and blend. With null or empty text the answer is built from the
     * starting values alone, so it still varies with salt and seed.
     */
    public int hashStringSeeded(String text, int salt) {
        int result = salt ^ this.seed;
        int bitCount = Integer.bitCount(result);
        int acc = 798762924;
        int mix = bitCount ^ 0x2f9c27ac;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(pos);
            int diff = mix - mix;
            // Three passes over the same character. Each either lowers acc by a term that includes
            // ch or shifts mix, chosen by a signed comparison that int wraparound can flip.
            int rounds = 3;
            do {
                int current = this.seed;
                if ((mix + current) * 479 <= acc) {
                    acc -= Integer.highestOneBit(current) ^ diff ^ mix + ch;
                } else {
                    mix += ((diff | rounds) ^ diff & 0x26f) - (mix ^ diff);
                }
            } while (--rounds > 0);
            int blend = diff + acc * mix;
            result = Integer.rotateRight(acc, acc & 0x1f) - (mix ^ blend) + blend;
            // Three steps in which acc and mix feed each other and the current result; k enters
            // mix directly, so the steps are not identical.
            for (int k = 0; k < 3; k++) {
                acc = Integer.rotateRight(mix, acc & 0x1f) - (mix + result);
                mix = acc - k + (result + result);
            }
        }
        // Combines the last acc, result and mix; for an empty string these are the starting
        // values.
        return Integer.rotateLeft(acc, 25) ^ result ^ mix;
    }

    /**
     * Combines two ints with seed into one int. keyed = second ^ first ^ seed is symmetric, but
     * first is also used alone as a shift amount, a multiplier and in a comparison, so the two
     * arguments are not interchangeable.
     */
    public int combineInts(int first, int second) {
        int keyed = second ^ first ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int acc = 798763334;
        int mix = bitCount ^ 0x2f9c2946;
        // The low two bits of the rotated key pick one update. A value of 0 adds a keyed term to
        // acc, 1 resets acc from first, 2 remixes keyed, and 3 replaces mix with an arithmetic
        // shift of keyed.
        int branch = Integer.rotateLeft(keyed, seed & 0x1f) & 3;
        int delta;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix = keyed >> (first & 0x1f);
                } else {
                    keyed += (798763334 + keyed) * 167 ^ seed * keyed;
                }
            } else {
                acc = 798763334 - first;
                delta = mix ^ mix;
                acc += delta;
            }
        } else {
            delta = keyed ^ 0x2f9c2946;
            acc += delta;
        }
        int blend = acc + (acc * first + keyed * keyed);
        int out;
        // Unless branch 2 changed keyed, this compares second ^ first ^ seed with seed ^ first,
        // which are equal exactly when second is 0.
        if ((seed ^ keyed) != first) {
            keyed -= (keyed ^ keyed) + (blend ^ first);
            out = blend + mix;
        } else {
            out = blend ^ keyed + first;
        }
        int low = keyed ^ Integer.lowestOneBit(out);
        // Additive operators bind before ^, so the result is (rotateLeft(sum, 24) - mix) ^ low.
        return Integer.rotateLeft(out + (Integer.rotateRight(out, low & 0x1f) + ((first | mix) ^ mix & 0x291)), 24) - mix ^ low;
    }

    /**
     * Derives two positive longs from |x| and |y| plus the low bytes of mixed values, finds their
     * greatest common divisor with the loop below, and XORs it with a final mix. Both operands
     * stay below 2^33, so the remainder loop ends after a few dozen steps at most.
     */
    public long mixPairLong(int x, int y) {
        int salt = x ^ y ^ seed;
        int folded = Integer.reverseBytes(salt) ^ 0x2f9c283f;
        int spread = salt + 798763071 * salt;
        int mixed = spread ^ (spread + folded) * 393;
        int twist = folded ^ seed * mixed;
        int mixedShift = mixed & 0x1f;
        // Precedence groups this as 0x2f9c283f ^ (((0x2f9c283f | x) ^ 0x1d) + (798763071 >>>
        // mixedShift)).
        int pivot = 0x2f9c283f ^ ((0x2f9c283f | x) ^ 0x1d) + (798763071 >>> mixedShift);
        int xShift = x & 0x1f;
        // Unless rotating mixed by x's low five bits lands exactly on pivot, mixed is rebuilt from
        // twist; on a match twist is rebuilt instead.
        if (Integer.rotateLeft(mixed, xShift) != pivot) {
            int temp = Integer.rotateLeft(twist, mixedShift) - ((seed | pivot) ^ pivot & 0x27e);
            mixed = temp - (temp << (twist & 0x1f));
        } else {
            twist = (mixed ^ x) + (pivot + pivot);
        }
        // * binds tighter than &, so the low two bits of the product pick the case. Stage 0
        // reworks twist with pivot and x, 1 subtracts a shifted twist, 2 resets twist from pivot,
        // and 3 adds mixed - x to pivot.
        int stage = (mixed + twist) * 147 & 3;
        if (stage != 0) {
            if (stage != 1) {
                if (stage != 2) {
                    if (stage != 3) {
                        pivot -= (Integer.reverse(x) ^ twist) + (pivot >>> (seed & 0x1f));
                    } else {
                        pivot += mixed - x;
                    }
                } else {
                    twist = pivot - seed;
                }
            } else {
                twist -= twist << (pivot & 0x1f);
            }
        } else {
            twist ^= (pivot >>> (pivot & 0x1f)) - (twist + x) * 101;
        }
        int finalMix = mixed + (Integer.rotateRight(mixed, seed & 0x1f) - Integer.rotateLeft(twist, xShift));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding a byte plus 1 keeps left at least 1. For example, x = -5 with a low byte of 0x10
        // gives 5 + 16 + 1 = 22.
        long left = Math.abs((long) x) + (finalMix & 0xff) + 1L;
        long right = Math.abs((long) y) + (pivot & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // prev holds the gcd here; for example, starting from 12 and 8 the pair goes (12,
                // 8), (8, 4), (4, 0), and prev is 4. The int on the right of ^ is sign-extended to
                // long before the XOR.
                return prev ^ (finalMix ^ Integer.rotateLeft(pivot, 20) + twist);
            }
            right = prev % left;
        }
    }

    /**
     * Maps up to 32 values to mixed ints and returns them sorted ascending, or descending when the
     * flag is set; the input array is only read. A null input gives an empty array.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 798763785;
        int mix = reverseBytes ^ 0x2f9c2b09;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state -= (mix | mix) ^ mix & 0x8e;
            int base = mix + (mix ^ mix);
            for (int k = 0; k < 3; k++) {
                // Since (state | state) is state and & binds before ^, acc becomes state with the
                // bits of 0x3c8 cleared.
                acc = (state | state) ^ state & 0x3c8;
                state += (Integer.reverse(k) ^ base) + (state - this.seed);
            }
            // Shifts bind tighter than ^, so the last term is ((value + base) * 427) ^ (state >>
            // (seed & 0x1f)) before it is XORed with base.
            mix = base ^ ((value + base) * 427 ^ state >> (this.seed & 0x1f));
            out[index] = Integer.rotateLeft(acc, 13) - mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int slot;
            // The strict < or > stops at equal elements, which keeps the sort stable; descending
            // flips only the comparison. For example, inserting 2 into {1, 3} ascending shifts 3
            // right and stops at 1.
            for (slot = index - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            // The scan stops one slot left of the insertion point, or at -1, so slot is moved
            // forward before storing.
            slot++;
            out[slot] = current;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string, with null as
     * empty, followed by a hex tag from 0 to 1f taken from the mixer, so equal strings count
     * together only when their tags also match. The map keeps first-seen order and every count is
     * at least 1.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = this.seed;
        Integer.reverse(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 798763768;
        for (int index = 0; index < count; index++) {
            String item = items[index];
            // The hash uses the untrimmed string while the key uses the trimmed one, so " a" and
            // "a" share a key prefix but feed different hashes into the tag.
            int hash = item == null ? 0 : item.hashCode();
            int diff = this.seed ^ state;
            int shift = diff & 0x1f;
            int spread = (diff << (state & 0x1f)) + (acc >>> shift);
            acc = Integer.rotateRight(spread, shift) - Integer.rotateRight(state, spread & 0x1f) ^ spread;
            int blend = state + diff * state;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // diff ^ diff is 0, so this tests whether acc is non-negative.
                if ((diff ^ diff) <= acc) {
                    acc -= this.seed + blend;
                } else {
                    blend = (blend + remaining) * 657;
                }
                rounds = remaining;
            }
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(blend, blend & 0x1f) <= acc) {
                    int sum = diff + acc;
                    diff = sum - sum * 561;
                } else {
                    acc -= (diff ^ k) - (acc - acc);
                }
            }
            state = blend ^ (Integer.rotateLeft(diff, hash & 0x1f) ^ blend + acc);
            String raw = items[index];
            // & 0x1f limits the tag to 0 to 31, printed as one or two lowercase hex digits, such
            // as "1a" for 26. Because tag lengths vary, "x" with tag 0x1a and "x1" with tag 0xa
            // both give "x1a" and share one count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ diff) & 0x1f);
            Integer existing = map.get(key);
            // A new key starts at 1 and a repeated key adds 1 to its stored count.
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Scrambles the first 64 characters in order, together with seed and salt, into one int
     * through acc, mix and result.
     */
    public int scrambleInt(String text, int salt) {
        int result = salt ^ this.seed;
        int reverseBytes = Integer.reverseBytes(result);
        int acc = 798763768;
        int mix = reverseBytes ^ 0x2f9c2af8;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(pos);
            // Equivalent to result = acc, so each character starts result from the current acc.
            result -= result - acc;
            mix = (mix ^ (this.seed + acc) * 841 - (result + mix)) - (Integer.lowestOneBit(result) ^ acc);
            int current = this.seed;
            // Shifts bind tighter than &, so this is (acc >> (seed & 0x1f)) & 3. A value of 0 adds
            // result shifted by the character to acc, 1 folds acc * mix into acc, and 2 or 3 reset
            // mix to result + acc.
            int branch = acc >> (current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = result + acc;
                } else {
                    acc ^= acc * mix ^ acc + acc;
                }
            } else {
                acc += result << (ch & 0x1f);
            }
            // Combines a logical shift of mix by acc's own low five bits with a rotation of result
            // by seed's low five bits, so both the data and the key steer the shift amounts.
            acc = (acc ^ mix >>> (acc & 0x1f)) - ((Integer.lowestOneBit(current) ^ mix) - Integer.rotateLeft(result, this.seed & 0x1f));
        }
        return Integer.rotateLeft(acc, 14) ^ result ^ mix;
    }

    /**
     * Same output shape and null handling as tagKeysByBitCount. The tag here reads neither the key
     * nor its hash: it depends only on seed and the entry's position, so the n-th entry gets the
     * same tag in any map under the same seed.
     */
    public Map<String, String> tagKeysByReverseBytes(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 798763726;
        int mix = reverseBytes ^ 0x2f9c2ace;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Shifts, & and ^ bind in the usual Java order, so (state | mix) ^ (state & 0xb) is
            // one grouped term; three accumulators feed state before acc and mix are updated from
            // it.
            state = state - ((acc >> (state & 0x1f)) + ((state | mix) ^ state & 0xb)) + (Integer.reverseBytes(acc) ^ mix) - (acc + mix);
            acc -= state - ((this.seed | mix) ^ mix & 0x3a0);
            mix -= mix + state;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Digests up to 16 by 16 cells, columns right to left, into a long packed as in digestMatrix.
     * Each cell drives three shift-and-multiply rounds before state takes in the full cell value.
     */
    public long digestMatrixShifted(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 798763237;
        int mix = bitCount ^ 0x2f9c28e5;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[rowIndex][min - 1 - col];
                    int rounds = 3;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // value & 0x1f sets the shift, so only the low five bits of the cell steer
                        // these rounds; the full value enters state further down.
                        mix = acc << (value & 0x1f);
                        acc ^= mix * acc;
                        rounds = remaining;
                    }
                    int masked = state & 0x1b8 ^ (state | acc);
                    for (int k = 0; k < 2; k++) {
                        // Precedence gives mix ^ (masked * acc) ^ ((bitCount(masked) ^ acc) +
                        // (reverseBytes(k) ^ acc)). reverseBytes(0) is 0 and reverseBytes(1) is
                        // 0x01000000, so the two passes differ.
                        mix = mix ^ masked * acc ^ (Integer.bitCount(masked) ^ acc) + (Integer.reverseBytes(k) ^ acc);
                    }
                    state = masked + value + Integer.rotateRight(mix, acc & 0x1f);
                    int blend = (state + mix) * 749;
                    acc = blend - (Integer.rotateLeft(blend, this.seed & 0x1f) - (Integer.reverseBytes(mix) ^ blend));
                    mix = Integer.rotateLeft(mix, state & 0x1f) - (acc << (value & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same output shape and null handling as tagKeysByBitCount. Each entry first branches on the
     * low two bits of state - seed, then applies four subtractions to acc before building the tag
     * from acc, mix and state.
     */
    public Map<String, String> tagKeysBySwitch(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763827;
        int mix = reverse ^ 0x2f9c2b33;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int current = this.seed;
            // Precedence gives (state - current) & 3. On the first entry state still equals seed,
            // so branch is 0.
            int branch = state - current & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= hashCode;
                        } else {
                            acc -= Integer.rotateLeft(state, mix & 0x1f) + (mix + state);
                        }
                    } else {
                        state ^= (acc + acc) * 219 - (state - hashCode);
                    }
                } else {
                    delta = acc + acc;
                    mix -= delta;
                }
            } else {
                delta = acc >>> (current & 0x1f);
                mix -= delta;
            }
            state ^= Integer.lowestOneBit(state) ^ mix;
            int blend = mix + ((Integer.reverse(hashCode) ^ mix) + mix * state);
            Integer.rotateRight(blend, this.seed & 0x1f);
            Integer.bitCount(blend);
            // state does not change inside the loop, so this equals acc -= 4 * ((seed + state) *
            // 613) with wraparound.
            for (int k = 0; k < 4; k++) {
                acc -= (this.seed + state) * 613;
            }
            mix = blend - Integer.rotateLeft(state, acc & 0x1f);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same contract as mixAndSort with a different mixer: up to 32 mixed values, insertion-sorted
     * ascending or, when descending is true, descending, with equal values left in production
     * order.
     */
    public int[] scrambleAndSort(int[] values, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 798762919;
        int mix = reverseBytes ^ 0x2f9c27a7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state ^= mix - acc;
            // Four rounds. value enters acc only on rounds where the signed test holds, and then
            // again unconditionally on the next acc update.
            for (int k = 0; k < 4; k++) {
                if (acc * state <= state) {
                    acc ^= (mix >>> (value & 0x1f)) - (Integer.reverseBytes(value) ^ state);
                } else {
                    mix += (this.seed + mix) * 21;
                }
            }
            int current = this.seed;
            acc = (acc + (value ^ acc) ^ state >> (current & 0x1f)) - current * mix;
            int rounds = 3;
            do {
                if (acc * mix >= state) {
                    state -= acc ^ state ^ ((acc | state) ^ acc & 0x147);
                } else {
                    int latest = this.seed;
                    state ^= (acc >> (latest & 0x1f)) - (latest ^ mix);
                }
            } while (--rounds > 0);
            // Rotating acc by 11 before the XOR spreads its bits into positions that state and mix
            // also occupy.
            out[index] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int slot;
            for (slot = index - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            slot++;
            out[slot] = current;
        }
        return out;
    }

    /**
     * Same chunking contract as splitOnBits but returns an array, and closes a chunk when bits 1
     * and 2 (mask 6) of the mixed value are both zero.
     */
    public String[] splitWords(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 798762891;
        int mix = bitCount ^ 0x2f9c278b;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(pos);
            int spread = acc + (mix + acc) * 915;
            acc = (spread ^ (spread + spread) * 633) - (state ^ state);
            state -= this.seed ^ mix;
            // Integer.lowestOneBit(ch) is 0 only for the NUL character. The signed comparison then
            // chooses between remixing state and acc or rewriting mix.
            if ((Integer.lowestOneBit(ch) ^ acc) >= acc) {
                state ^= (mix ^ ch) - (acc ^ state);
                acc += Integer.rotateRight(acc, state & 0x1f) - (Integer.bitCount(ch) ^ acc);
            } else {
                mix -= Integer.rotateLeft(mix, this.seed & 0x1f) + (mix - this.seed);
            }
            // blend does not depend on k, so after the loop mix holds the k = 2 result: (blend &
            // 0x1cd) ^ (blend | acc), plus state >> 2.
            for (int k = 0; k < 3; k++) {
                int blend = (acc + ch) * 963 - (acc - ch);
                mix = (blend & 0x1cd ^ (blend | acc)) + (state >> (k & 0x1f));
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // toArray with a presized array fills and returns that array, so its length equals the
        // number of chunks.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Counts up to 32 strings under trimmed-string-plus-tag keys like countStrings, but with a
     * different mixer. Counts start at 1 and the map keeps first-seen order.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 798763703;
        int mix = reverseBytes ^ 0x2f9c2ab7;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            // Shifts bind tighter than &, so this is (mix >>> (acc & 0x1f)) & 3. A value of 0
            // rebuilds acc, 1 moves state by mix - acc, and 2 or 3 grow mix.
            int branch = mix >>> (acc & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    mix += Integer.reverse(this.seed) ^ acc;
                } else {
                    state += mix - acc;
                }
            } else {
                acc = (Integer.reverse(state) ^ mix) - (this.seed ^ mix);
            }
            int blend = mix ^ (mix + acc) * 839 + (Integer.bitCount(hash) ^ mix) ^ (state + state) * 23;
            if (blend - acc <= acc) {
                mix = blend + ((state ^ (state ^ state) - (Integer.bitCount(acc) ^ state) | acc) ^ acc & 0x1d3);
            } else {
                mix = state ^ blend;
            }
            // acc ^ acc is 0, so state becomes 0 and the next line leaves acc at 0 as well. The
            // tag below therefore reduces to mix & 0x1f, and the next item starts from zero state
            // and acc.
            state = acc ^ acc;
            acc ^= acc ^ state;
            String raw = items[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Blends two ints with seed into one int. The pair enters as second ^ first ^ seed and first
     * is also used alone, so the arguments are not interchangeable.
     */
    public int blendInts(int first, int second) {
        int keyed = second ^ first ^ this.seed;
        int bitCount = Integer.bitCount(keyed);
        int acc = 798763673;
        int mix = bitCount ^ 0x2f9c2a99;
        int combined = mix | first;
        int rounds = 3;
        // Precedence gives ((mix & 0x202) ^ combined) & 3. A value of 0 reshapes keyed, 1 sets acc
        // one way, and 2 or 3 set it another.
        int branch = (mix & 0x202 ^ combined) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc = 0x2f9c2a99 ^ (this.seed ^ 0x2f9c2a99) + (798763673 >>> (keyed & 0x1f));
            } else {
                acc = 798763673 - ((mix >> (mix & 0x1f)) - 1597527346);
            }
        } else {
            keyed ^= 798763673 >> (keyed & 0x1f);
        }
        int base = acc + (((mix | acc) ^ mix & 0x361) - (Integer.highestOneBit(mix) ^ mix)) - ((mix | mix) ^ mix & 0x357);
        int value = mix + ((first ^ keyed) + (combined ^ mix & 0xf0));
        // Three passes. Each either rebuilds value from base and its own square, or folds value
        // into keyed, chosen by a signed comparison of value * seed with keyed.
        do {
            int current = this.seed;
            if (value * current <= keyed) {
                value = base + base + value * value ^ value;
            } else {
                keyed = current ^ value ^ value + value ^ keyed;
            }
        } while (--rounds > 0);
        // Additive operators bind before ^, so the result is (rotateLeft(base, 14) + value) ^
        // keyed.
        return Integer.rotateLeft(base, 14) + value ^ keyed;
    }

    /**
     * Chunks the first 64 characters read from last to first, so the pieces hold the kept prefix
     * reversed; for "abcd" the joined pieces read "dcba". A chunk closes when bits 1 and 2 of the
     * mixed value are clear. Null text gives an empty list.
     */
    public List<String> chunkString(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763661;
        int mix = reverse ^ 0x2f9c2a8d;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(min - 1 - pos);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Rotating by seed & 0x1f leaves mix unchanged when that amount is 0 or when mix
                // repeats under the rotation, as 0 and -1 do; either case sends control to the
                // else branch.
                if (Integer.rotateRight(mix, this.seed & 0x1f) != mix) {
                    state = Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    mix ^= state * mix;
                }
                rounds = remaining;
            }
            int blend = acc ^ ((this.seed | mix) ^ mix & 0x379 ^ Integer.rotateRight(state, acc & 0x1f));
            state = state & 0xb8 ^ (this.seed | state);
            int passes = 4;
            do {
                mix ^= (Integer.lowestOneBit(state) ^ blend) + (blend - state);
                blend -= Integer.reverse(passes) ^ blend ^ Integer.rotateLeft(state, blend & 0x1f);
            } while (--passes > 0);
            // Sums four terms built from blend, mix and state; all wrap in int arithmetic before
            // feeding acc.
            int total = blend + ((mix + state) * 97 + (Integer.lowestOneBit(blend) ^ blend))
                    + (Integer.rotateLeft(state, this.seed & 0x1f) - mix * mix);
            // Integer.highestOneBit(ch) is the top set bit of the character code, for example 64
            // for 'a' (97).
            acc = (total ^ Integer.highestOneBit(ch)) + (total - ch);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Chunks the first 64 characters in order into an array, closing a chunk when bits 1 and 2 of
     * (rotateLeft(acc, 20) - mix) ^ state are clear. mix is not reassigned inside the loop, so it
     * keeps its seed-derived starting value.
     */
    public String[] chunkStrings(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798762849;
        int mix = reverse ^ 0x2f9c2761;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(pos);
            // + binds tighter than &, so the shift amount is (state + (lowestOneBit(state) ^ mix))
            // & 0x1f.
            state = ((mix | mix) ^ mix & 0x37e) + (mix >>> (state + (Integer.lowestOneBit(state) ^ mix) & 0x1f));
            int current = this.seed;
            acc = mix >>> (state & 0x1f) ^ acc ^ mix >>> (current & 0x1f);
            // A value of 0 folds twice state into acc, 1 rebuilds acc, 2 adjusts state by masked
            // terms, and 3 folds the character into state.
            int branch = (mix ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = mix - ch ^ state;
                    } else {
                        state += ((acc | state) ^ acc & 0x26a) - (state + state);
                    }
                } else {
                    acc = (current ^ acc) + (acc + state) * 337;
                }
            } else {
                acc ^= state + state;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 6) == 0) {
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
     * Returns running totals: sums[i] is the 64-bit sum of the per-element packed digests for
     * elements 0 through i, so the last entry holds the sum of all. A null input gives an empty
     * array.
     */
    public long[] prefixLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763208;
        int mix = reverse ^ 0x2f9c28c8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] sums = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int sum = state + acc;
            int spread = mix ^ (sum * 585 ^ (acc ^ mix));
            int blend = acc + (sum + state * value);
            // Signed comparison choosing whether mix also takes arithmetic shifts of blend and
            // state, or only spread - (spread + value).
            if ((state ^ blend) >= blend) {
                mix = spread - (spread + value) ^ (blend >> (this.seed & 0x1f)) + (state >> (state & 0x1f));
            } else {
                mix = spread - (spread + value);
            }
            int next = blend ^ Integer.rotateLeft(mix, this.seed & 0x1f) + (value ^ state);
            // next cancels, so acc becomes seed after every element.
            acc = next - (next - this.seed);
            // Long addition wraps silently on overflow. For example, per-element digests 5 and 7
            // give sums {5, 12}.
            total += (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            sums[index] = total;
        }
        return sums;
    }

    /**
     * Buckets up to 32 values in index order into keys 0 to 3 of an insertion-ordered map, so
     * buckets appear in the order first hit.
     */
    public Map<Integer, List<Integer>> groupFour(int[] values) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2f9c2a05;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = state + acc;
            int spread = sum - sum * 93;
            int product = acc * value;
            // product does not change inside the loop, so the same shifted constant is subtracted
            // twice.
            for (int k = 0; k < 2; k++) {
                spread -= 798763525 >>> (product & 0x1f);
            }
            // spread cancels, leaving state = (product ^ bitCount(product)) + 798763525 with
            // wraparound.
            state = spread + ((product ^ Integer.bitCount(product)) + (798763525 - spread));
            acc = state ^ value;
            int bucket = ((Integer.rotateLeft(798763525, 5) + acc ^ state) & 0x7fffffff) % 4;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Because acc is state ^ value, value ^ acc equals state.
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Builds two positive longs from |first| and |second| plus the low bytes of blend and rotated,
     * finds their gcd with the loop below, and XORs a final mix into it. keyed is symmetric in the
     * arguments, but first also sets a shift and a mask.
     */
    public long hashPairLong(int first, int second) {
        int keyed = first ^ second ^ this.seed;
        int mix = Integer.bitCount(keyed) ^ 0x2f9c2ab7;
        int shift = keyed & 0x1f;
        // A signed comparison of the rotated mix against a constant decides whether keyed is
        // rewritten from mix, seed and itself.
        if (Integer.rotateLeft(mix, shift) >= 798763703) {
            int doubled = keyed + keyed;
            mix -= doubled - doubled;
        } else {
            int sum = this.seed + keyed;
            keyed ^= Integer.rotateRight(mix, shift) ^ sum;
        }
        int rotated = Integer.rotateLeft(mix - (this.seed + 798763703 ^ 0x48288ed1), keyed & 0x1f) ^ 0x2f9c2ab7;
        int masked = (rotated | first) ^ rotated & 0x130;
        int current = this.seed;
        int blend = (keyed << (current & 0x1f) ^ rotated << (first & 0x1f) ^ Integer.lowestOneBit(current)) - (Integer.highestOneBit(this.seed) ^ masked);
        // Casting before Math.abs keeps Integer.MIN_VALUE positive, and the added byte plus 1
        // keeps each operand at least 1, so the loop never divides by zero.
        long left = Math.abs((long) first) + (blend & 0xff) + 1L;
        long right = Math.abs((long) second) + (rotated & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // prev holds the gcd; for example, 9 and 6 give (9, 6), (6, 3), (3, 0), so prev is
                // 3. The int expression is sign-extended before the XOR.
                return prev ^ (blend ^ Integer.rotateLeft(rotated, 30) + masked);
            }
            right = prev % left;
        }
    }

    /**
     * Shuffles one int with seed through two decisions: a signed threshold test on blend and
     * value, then the low two bits of value ^ blend. acc starts as a constant plus seed.
     */
    public int shuffleInt(int value) {
        int keyed = seed ^ value;
        int mix = Integer.bitCount(keyed) ^ 0x2f9c29f0;
        int acc = 798763504 + seed;
        int blend = (mix - keyed - (798763504 >>> (keyed & 0x1f))) * mix - (acc - mix);
        // & binds before ^, so the test is ((blend | value) ^ (blend & 0x315)) > 3, compared as a
        // signed int.
        if (((blend | value) ^ blend & 0x315) > 3) {
            mix -= Integer.highestOneBit(blend) ^ acc ^ (mix ^ blend);
            blend = (acc ^ value) - (blend - value);
        } else {
            acc -= Integer.lowestOneBit(acc) ^ mix ^ (Integer.reverse(value) ^ blend);
        }
        // A value of 0 folds blend * acc into mix, 1 adds a product into acc, 2 cuts acc down to
        // some bits, and 3 replaces acc with a logical shift of blend.
        int branch = (value ^ blend) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix += (seed ^ mix) + (acc - mix);
                    } else {
                        acc = blend >>> (acc & 0x1f);
                    }
                } else {
                    // acc ^ (acc ^ (acc & 0x281)) reduces to acc & 0x281, so only those bits
                    // survive.
                    acc ^= (acc | acc) ^ acc & 0x281;
                }
            } else {
                acc += (mix + blend) * 779 ^ ((seed | acc) ^ acc & 0x13b);
            }
        } else {
            mix ^= blend * acc;
        }
        return Integer.rotateLeft(acc, 6) ^ blend ^ mix;
    }

    /**
     * Produces one output byte per input byte for up to 32 bytes. Each output is the low 8 bits of
     * a mix of the running keyed, acc and mix, which carry from byte to byte. salt enters only
     * through keyed.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int keyed = salt ^ this.seed;
        int reverse = Integer.reverse(keyed);
        int acc = 798763407;
        int mix = reverse ^ 0x2f9c298f;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            mix -= acc + keyed + ((keyed | acc) ^ keyed & 0x1bf);
            int current = this.seed;
            // Simplifies to keyed = seed - (seed ^ keyed).
            keyed -= keyed - current + (current ^ keyed);
            int rounds = 4;
            int keyShift;
            // keyed and mix are fixed inside the loop, so the four rounds add 4 * ((seed + mix) *
            // 71 - (keyed << keyShift)) to acc with wraparound.
            do {
                int next = acc + (this.seed + mix) * 71;
                keyShift = keyed & 0x1f;
                acc = next - (keyed << keyShift);
            } while (--rounds > 0);
            int mixShift = mix & 0x1f;
            // The byte is sign-extended before multiplying, so 0xFF mixes as -1.
            int blend = acc - (value * keyed + Integer.rotateRight(mix, mixShift));
            int folded = blend + ((blend ^ blend) - Integer.rotateLeft(keyed, keyShift));
            acc = folded ^ (mix - folded ^ keyed >>> mixShift);
            // The cast keeps only the low 8 bits; rotating left by 31 equals rotating right by 1.
            out[index] = (byte) (Integer.rotateLeft(acc, 31) ^ keyed ^ mix);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters read from last to first, so the pieces hold the prefix
     * reversed. A chunk closes when bit 2 (value 4) of (rotateLeft(acc, 15) + mix) ^ state is
     * clear.
     */
    public List<String> chunkByRotation(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 798763755;
        int mix = bitCount ^ 0x2f9c2aeb;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(min - 1 - pos);
            int diff = state ^ acc;
            mix += diff - (Integer.lowestOneBit(mix) ^ state);
            acc ^= diff;
            // Holds when mix is negative and acc - mix does not overflow, or when mix is positive
            // and the subtraction wraps past Integer.MIN_VALUE.
            if (acc - mix > acc) {
                mix += state + mix;
            } else {
                state -= (Integer.lowestOneBit(state) ^ state) - (acc << (this.seed & 0x1f));
            }
            if (mix - this.seed == acc) {
                acc ^= Integer.reverseBytes(mix) ^ state ^ Integer.rotateRight(mix, state & 0x1f);
            } else {
                state += ((acc | acc) ^ acc & 0x12c) + ((acc | mix) ^ acc & 0x207);
            }
            // The character enters state only here, after both branch choices, so it reaches the
            // split test through state.
            state = (state + ch) * 629 ^ (Integer.lowestOneBit(this.seed) ^ mix);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Digests up to 16 by 16 cells, columns left to right. Only the upper 32 bits of the result
     * come from state and acc; the lower 32 bits are the fixed constant.
     */
    public long digestMatrixConstant(int[][] rows) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2f9c27c6;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[rowIndex][col];
                    Integer.lowestOneBit(acc);
                    // The constants cancel, leaving state - value with wraparound.
                    int base = 798762950 - value - (798762950 - state);
                    // The two XORs with 0x2f9c27c6 cancel, leaving state ^ reverse(state) ^
                    // highestOneBit(value).
                    state = state ^ (Integer.reverse(state) ^ 0x2f9c27c6) ^ (Integer.highestOneBit(value) ^ 0x2f9c27c6);
                    acc = base + (state << (base & 0x1f));
                    Integer.rotateRight(acc, 6);
                    Integer.rotateRight(798762950, this.seed & 0x1f);
                    // Four passes that each fold a rotation of the constant by acc's low five bits
                    // and (state + acc) * 989 into state.
                    for (int k = 0; k < 4; k++) {
                        state ^= Integer.rotateRight(798762950, acc & 0x1f) + (state + acc) * 989;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(798762950, 11) ^ state ^ acc) << 32 ^ 798762950 & 0xffffffffL;
    }

    /**
     * Digests up to 32 longs from last to first into a long packed as in digestMatrix. Each long
     * is folded to 32 bits, and the folded form is read only on branch 0 below.
     */
    public long digestLongsReverse(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 798762937;
        int mix = bitCount ^ 0x2f9c27b9;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int base = acc - ((acc | mix) ^ acc & 0x2ec);
            int current = this.seed;
            int blend = state + ((mix + current) * 943 - (state - current));
            // When mix * seed equals blend, blend is zeroed; otherwise mix and base are rebuilt
            // from blend and seed.
            if (mix * current != blend) {
                mix = (blend ^ blend) - (mix & 0x10a ^ (mix | base));
                base ^= (blend ^ mix) + (mix + current);
            } else {
                blend ^= blend;
            }
            acc = base - (blend + current - (Integer.bitCount(current) ^ blend));
            // Shifts bind tighter than &, so this is 3 & (blend << (acc & 0x1f)). Any shift of 2
            // or more clears the low two bits and selects branch 0.
            int branch = 3 & blend << (acc & 0x1f);
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        acc += mix ^ acc;
                    } else {
                        delta = (acc + blend) * 663 - (mix >>> (this.seed & 0x1f));
                        mix += delta;
                    }
                } else {
                    delta = mix + blend ^ ((mix | acc) ^ mix & 0x1f3);
                    mix += delta;
                }
            } else {
                mix -= mix >> (folded & 0x1f);
            }
            state = blend ^ (Integer.reverseBytes(acc) ^ acc);
        }
        return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Chunks the first 64 characters read from last to first into an array, closing a chunk
     * whenever the low bit of (rotateLeft(acc, 12) - mix) ^ state is 0. The pieces hold the prefix
     * reversed.
     */
    public String[] splitWordsReverse(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 798763812;
        int mix = bitCount ^ 0x2f9c2b24;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(min - 1 - pos);
            int current = this.seed;
            state = (state + mix) * 637;
            acc = acc + (current + mix ^ (mix + current) * 11) ^ state + state;
            // Precedence gives (state - acc) & 3. A value of 0 subtracts twice acc from state, 1
            // XORs acc into mix, and 3 folds state * ch into state, the one place the character
            // enters the mixer.
            int branch = state - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = mix + mix;
                        } else {
                            state ^= state * ch;
                        }
                    } else {
                        acc -= state ^ state;
                    }
                } else {
                    mix ^= acc;
                }
            } else {
                state -= acc + acc;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 1) == 0) {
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
     * Buckets up to 32 values in index order into keys 0 to 14 of an insertion-ordered map. Each
     * list stores value ^ mix using that step's mix.
     */
    public Map<Integer, List<Integer>> groupFifteen(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 798762927;
        int mix = reverseBytes ^ 0x2f9c27af;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix ^= (acc + value) * 223;
            int valueShift = value & 0x1f;
            int spread = state ^ value ^ Integer.rotateLeft(state, valueShift);
            int blend = spread ^ (Integer.rotateRight(acc, valueShift) ^ (mix + spread) * 239);
            int blendShift = blend & 0x1f;
            // Shifts bind tighter than &, so this is (mix >> blendShift) & 3.
            int branch = mix >> blendShift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            blend += Integer.reverseBytes(this.seed) ^ mix ^ (this.seed + acc) * 15;
                        } else {
                            mix = mix - blend - (acc >>> (mix & 0x1f));
                        }
                    } else {
                        acc -= blend * mix - (Integer.bitCount(mix) ^ acc);
                    }
                } else {
                    blend = mix + acc;
                }
            } else {
                blend ^= (blend + mix) * 75 + Integer.rotateLeft(blend, blendShift);
            }
            // Expands to acc = 3 * acc - seed - mix with wraparound.
            acc -= this.seed + mix - (acc + acc);
            state = blend + (mix - acc + ((acc | blend) ^ acc & 0xb2));
            // Clearing the sign bit keeps % 15 in 0 to 14.
            int bucket = ((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 15;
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
     * Tweaks one int with seed in a fixed number of steps. A signed test on a constant XOR value
     * picks one of two setups, then three rounds update blend and spread before the final
     * combination.
     */
    public int tweakInt(int value) {
        int keyed = seed ^ value;
        int bitCount = Integer.bitCount(keyed);
        int acc = 798762949;
        int mix = bitCount ^ 0x2f9c27c5;
        int blend = keyed - mix - (mix + value) * 757;
        // The constant's top bit is clear, so the signed test holds for every negative value and
        // for the 26 non-negative values whose XOR with it falls in 0 to 25.
        if ((0x2f9c27c5 ^ value) < 26) {
            keyed += blend * blend;
            blend -= (seed | blend) ^ blend & 0x259;
        } else {
            acc = keyed * seed;
        }
        int spread = keyed - ((keyed << (seed & 0x1f)) - (keyed - value));
        // Three rounds with remaining 2, 1 and 0; Integer.reverse(0) is 0 and Integer.reverse(1)
        // is Integer.MIN_VALUE.
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            blend ^= spread;
            spread -= Integer.reverse(remaining) ^ spread;
            rounds = remaining;
        }
        int total = blend + (spread - blend + (seed ^ acc)) + (spread - spread);
        // Additive operators bind before ^, so the result is (rotateLeft(acc, 11) + total) ^
        // spread.
        return Integer.rotateLeft(acc, 11) + total ^ spread;
    }

    /**
     * Chunks the first 64 characters read from last to first into an array, closing a chunk only
     * when the low three bits of the mixed value are all zero. The pieces hold the prefix reversed
     * and null text yields an empty array.
     */
    public String[] splitWordsMod8(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 798763425;
        int mix = bitCount ^ 0x2f9c29a1;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(min - 1 - pos);
            // & binds before ^ and ^ before |, so the first term is (state & 0x71) ^ (state |
            // mix).
            state = (state & 0x71 ^ (state | mix)) - Integer.rotateRight(acc, acc & 0x1f) - (Integer.highestOneBit(acc) ^ mix);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = this.seed ^ acc ^ state * acc;
                rounds = remaining;
            }
            // * binds tighter than &, so the low two bits of (mix + mix) * 871 pick the update.
            int branch = (mix + mix) * 871 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = (mix >>> (ch & 0x1f)) - (acc >>> (mix & 0x1f));
                } else {
                    mix = (mix ^ acc) - ((this.seed | state) ^ state & 0x194);
                }
            } else {
                acc ^= (state + acc) * 755 ^ acc >> (ch & 0x1f);
            }
            acc = (acc + state) * 205 - (state + state);
            builder.append(ch);
            // The & 7 test closes a chunk only when bits 0, 1 and 2 are all zero.
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 7) == 0) {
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
     * Walks up to 16 by 16 cells, columns right to left, advancing state, acc and mix once per
     * kept cell, and packs them into a long as in digestMatrix.
     */
    public long digestMatrixLooped(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763411;
        int mix = reverse ^ 0x2f9c2993;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[rowIndex][min - 1 - col];
                    mix = (state + state) * 429;
                    state = mix - state ^ state;
                    acc = state + acc ^ Integer.rotateRight(state, acc & 0x1f) ^ acc;
                    // The do-while body sees rounds equal to 4, 3, 2 and 1 before the loop ends.
                    int rounds = 4;
                    do {
                        mix ^= this.seed + state - ((mix | acc) ^ mix & 0xdc);
                        acc -= state - rounds ^ (acc + rounds) * 399;
                    } while (--rounds > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one byte per input byte for up to 32 bytes; each is the low 8 bits of
     * (rotateLeft(acc, 24) + mix) ^ keyed after that byte's updates. A null input gives an empty
     * array.
     */
    public byte[] maskBytes(byte[] data, int salt) {
        int keyed = salt ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int acc = 798763290;
        int mix = bitCount ^ 0x2f9c291a;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // With a single round remaining is 0, so this is simply acc <= 30.
                if ((acc ^ remaining) <= 30) {
                    mix -= keyed + keyed + (mix + acc);
                } else {
                    mix *= acc;
                }
                rounds = remaining;
            }
            mix += seed ^ keyed;
            acc = keyed - keyed;
            Integer.reverse(mix);
            for (int k = 0; k < 4; k++) {
                mix = seed ^ keyed;
            }
            out[index] = (byte) (Integer.rotateLeft(acc, 24) + mix ^ keyed);
        }
        return out;
    }

    /**
     * Builds two positive longs from |first| and |second| plus the low bytes of shifted and blend,
     * finds their gcd with the loop below, and XORs in a final mix.
     */
    public long gcdMixLong(int first, int second) {
        int keyed = first ^ second ^ seed;
        int mix = (Integer.reverseBytes(keyed) ^ 0x2f9c2781) - (Integer.bitCount(first) ^ keyed);
        // A left shift by first's low five bits, so the bits of keyed move up by 0 to 31 places.
        int shifted = keyed << (first & 0x1f);
        int masked = mix - ((mix | first) ^ mix & 0x379);
        int blend = 0x2f9c2781 ^ (masked * masked ^ masked + shifted);
        int rounds = 3;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            blend -= shifted - shifted;
            shifted = seed * masked;
            rounds = remaining;
        }
        // Each pass refreshes masked from blend with an arithmetic shift of seed & 0x1f, so the
        // next pass XORs a different masked into blend.
        for (int k = 0; k < 3; k++) {
            blend ^= masked ^ shifted;
            masked = blend >> (seed & 0x1f);
        }
        long left = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long right = Math.abs((long) second) + (blend & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // Precedence gives prev ^ (shifted ^ (rotateLeft(blend, 31) - masked)), with the
                // int sign-extended before the XOR.
                return prev ^ (shifted ^ Integer.rotateLeft(blend, 31) - masked);
            }
            right = prev % left;
        }
    }

    /**
     * Passes value through a new HashMixer10's mixInt first, then keys that output with seed and
     * runs four rounds that depend on the data. A fresh HashMixer10 is built on every call.
     */
    public int remixInt(int value) {
        int mixed = new HashMixer10().mixInt(value);
        int keyed = seed ^ mixed;
        int upper = (Integer.reverseBytes(keyed) ^ 0x2f9c27f2) - (keyed << 18);
        int blend = ((keyed ^ keyed) - (0x2f9c27f2 ^ upper) + upper) * 73;
        int acc = (Integer.lowestOneBit(blend) ^ blend) - (upper >> (mixed & 0x1f)) ^ blend;
        for (int round = 0; round < 4; round++) {
            int delta;
            // & binds before ^, so the test is ((upper | acc) ^ (upper & 0x37b)) == round, for
            // round 0 to 3.
            if (((upper | acc) ^ upper & 0x37b) == round) {
                // Shifts acc by its own low five bits; for example, acc = 3 becomes 24.
                acc <<= acc & 0x1f;
                delta = upper - upper;
            } else {
                delta = keyed << (upper & 0x1f);
            }
            acc += delta;
        }
        int total = keyed + (mixed + acc - Integer.rotateLeft(upper, upper & 0x1f));
        return Integer.rotateLeft(acc, 27) + upper ^ total;
    }

    /**
     * Builds a fifteen-slot weighted histogram of the first 64 characters in order. Each character
     * adds 1 to 4 to one slot, so for n characters the slots sum to between n and 4n. Null text
     * gives fifteen zeros.
     */
    public int[] charBuckets15(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763627;
        int mix = reverse ^ 0x2f9c2a6b;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(pos);
            int rounds = 2;
            // Two passes with rounds 2 and 1, each feeding the new mix into acc.
            do {
                mix ^= ((state | acc) ^ state & 0x60) + (acc - acc);
                acc += Integer.rotateLeft(mix, rounds & 0x1f) ^ mix >> (mix & 0x1f);
            } while (--rounds > 0);
            int masked = (state | ch) ^ state & 0x1d1;
            state += mix * masked;
            for (int k = 0; k < 2; k++) {
                mix -= mix ^ masked ^ ((state | masked) ^ state & 0x6f);
                state -= state - this.seed - (Integer.lowestOneBit(mix) ^ masked);
            }
            acc = mix - this.seed - (ch + mix);
            // Clearing the sign bit keeps % 15 in 0 to 14; the weight (mix & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns an array of the capped length, at most 32. Each entry is read from the mixer after
     * one step, as (rotateLeft(acc, 30) + mix) ^ state. A null input gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 798763588;
        int mix = bitCount ^ 0x2f9c2a44;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc ^= acc - mix;
            Integer.reverse(mix);
            // Each round sets state to -5 * state - (seed + mix) * 487 with wraparound.
            for (int k = 0; k < 4; k++) {
                state -= (this.seed + mix) * 487 + (state + state) * 3;
            }
            for (int k = 0; k < 3; k++) {
                state += (acc | state) ^ acc & 0x76 ^ ((this.seed | state) ^ state & 0x306);
                mix -= (Integer.lowestOneBit(mix) ^ state) - (mix + k);
            }
            // Precedence gives mix - ((mix + mix) ^ (mix << (mix & 0x1f))).
            int blend = mix - (mix + mix ^ mix << (mix & 0x1f));
            mix = blend + (Integer.reverse(blend) ^ state);
            out[index] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells, columns left to right, into a long packed as in digestMatrix.
     * Each cell takes one of two updates, depending on whether a rotation of delta equals blend.
     */
    public long digestMatrixBranch(int[][] rows) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 798763572;
        int mix = reverseBytes ^ 0x2f9c2a34;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[rowIndex][col];
                    // Precedence gives mix ^ ((acc * acc) - (state ^ value)).
                    int spread = mix ^ acc * acc - (state ^ value);
                    // An arithmetic shift by spread's own low five bits, so a negative spread
                    // stays negative; for example, -8 (low bits 24) becomes -1.
                    int shifted = spread >> (spread & 0x1f);
                    int delta = shifted - value;
                    // shifted cancels, so blend is the negation of rotateRight(delta, acc & 0x1f).
                    int blend = shifted - (Integer.rotateRight(delta, acc & 0x1f) + shifted);
                    if (Integer.rotateRight(delta, blend & 0x1f) != blend) {
                        int next = acc + (((acc | acc) ^ acc & 0x290) - (delta + delta) * 169);
                        acc = next + (delta + next);
                    } else {
                        blend += (delta | blend) ^ delta & 7;
                    }
                    state = delta ^ ((acc | delta) ^ acc & 0x255);
                    mix = blend ^ (Integer.lowestOneBit(state) ^ state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Generates min(count, 64) longs, none for zero or negative count, from a running mix keyed by
     * seed and count. Each long's upper half varies with the index, and its lower half is the same
     * constant bits every time.
     */
    public List<Long> generateLongs(int count) {
        int mix = Integer.bitCount(seed ^ count) ^ 0x2f9c2924;
        List<Long> list = new ArrayList<>();
        // Clamps to 0 to 64: -5 gives 0 and 100 gives 64.
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int sum = (mix ^ index) + mix * mix;
            mix ^= Integer.rotateRight(sum, seed & 0x1f) ^ ((seed | sum) ^ sum & 0x91);
            int shift = mix & 0x1f;
            Integer.rotateRight(798763300, shift);
            Integer.rotateLeft(mix, 4);
            // Four rounds; precedence gives sum ^= (sum - seed) + rotateRight(mix, shift).
            for (int k = 0; k < 4; k++) {
                sum ^= sum - seed + Integer.rotateRight(mix, shift);
            }
            // The upper 32 bits are sum ^ (rotateLeft(798763300, 18) + mix), and the lower 32 are
            // the constant's bits.
            list.add(Long.valueOf((long) (sum ^ Integer.rotateLeft(798763300, 18) + mix) << 32 ^ 798763300 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Mixes one int with seed through one conditional step, then adds delta to shifted twice
     * before the final rotation.
     */
    public int rotateMixInt(int value) {
        int keyed = seed ^ value;
        int mix = Integer.bitCount(keyed) ^ 0x2f9c2835;
        int shifted = keyed << (seed & 0x1f) ^ 0x2f9c2835;
        int rotated = Integer.rotateRight(mix, value & 0x1f);
        // rounds of 1 runs the body once, with remaining equal to 0.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((shifted ^ mix) > mix) {
                rotated ^= Integer.reverse(rotated) ^ mix;
            } else {
                shifted -= (mix + remaining) * 177;
            }
            rounds = remaining;
        }
        int delta = mix - ((Integer.reverse(rotated) ^ mix) + (shifted - shifted));
        // Adds delta twice, that is shifted += 2 * delta with wraparound.
        for (int k = 0; k < 2; k++) {
            shifted += delta;
        }
        // Precedence gives rotated ^ (rotateLeft(shifted ^ (delta << (seed & 0x1f)), 1) + delta).
        return rotated ^ Integer.rotateLeft(shifted ^ delta << (seed & 0x1f), 1) + delta;
    }

    /**
     * Chunks the first 64 characters read from last to first into a list, closing a chunk when bit
     * 2 of (rotateLeft(acc, 25) - mix) ^ blend is clear. Only acc and mix carry between
     * characters; blend and masked are recomputed each time.
     */
    public List<String> splitReverseList(String text) {
        int bitCount = Integer.bitCount(seed);
        int acc = 798763273;
        int mix = bitCount ^ 0x2f9c2909;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < min; pos++) {
            char ch = text.charAt(min - 1 - pos);
            int rotated = Integer.rotateLeft(mix, seed & 0x1f);
            // Precedence gives rotated + ((mix & 0x3d) ^ (mix | ch) ^ (acc >> (rotated & 0x1f))).
            int blend = rotated + (mix & 0x3d ^ (mix | ch) ^ acc >> (rotated & 0x1f));
            int masked = (blend | acc) ^ blend & 0x23d;
            for (int k = 0; k < 3; k++) {
                // Shift binds before ==; for k = 0 this holds only when acc is 0.
                if (acc << (k & 0x1f) == k) {
                    masked = Integer.reverse(blend) ^ acc;
                } else {
                    acc += blend;
                }
            }
            mix = masked ^ Integer.rotateRight(masked, masked & 0x1f);
            acc += blend;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 25) - mix ^ blend) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Transforms up to 32 ints in index order into an array of the same capped length. Each entry
     * is (rotateLeft(acc, 1) - blend) ^ state after that element's updates.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int acc = 798763064;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blend = ((state | value) ^ state & 0x6e) - (state >>> (this.seed & 0x1f));
            // value cancels, so this is state -= acc - blend.
            state -= acc + value - (blend + value);
            for (int k = 0; k < 3; k++) {
                // When acc + k equals blend, the round XORs acc and blend into state instead of
                // growing acc.
                if (acc + k != blend) {
                    acc += (Integer.lowestOneBit(this.seed) ^ state) + (state << (this.seed & 0x1f));
                } else {
                    state ^= Integer.reverseBytes(acc) ^ blend;
                }
            }
            int shift = blend & 0x1f;
            // A value of 0 folds acc into state, 1 replaces blend with a difference of two
            // rotations, and 2 or 3 add a masked term to blend.
            int branch = 3 & Integer.rotateRight(blend, shift);
            if (branch != 0) {
                if (branch != 1) {
                    blend += (value | state) ^ state & 0x27a ^ state - state;
                } else {
                    blend = Integer.rotateLeft(blend, state & 0x1f) - Integer.rotateLeft(blend, shift);
                }
            } else {
                state ^= (this.seed | acc) ^ acc & 0x20b;
            }
            acc ^= (blend + state) * 537 - (blend + blend) * 801;
            out[index] = Integer.rotateLeft(acc, 1) - blend ^ state;
        }
        return out;
    }

    /**
     * Digests up to 32 longs from last to first. Each folded long sets a rotation amount and,
     * through it, one of four branches; the result is packed as in digestMatrix.
     */
    public long digestLongsSwitch(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763395;
        int mix = reverse ^ 0x2f9c2983;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // state is recomputed from seed and mix at the start of each element, so earlier state
            // values carry over only through mix.
            state = (this.seed | mix) ^ mix & 0x249;
            int blend = acc + (state + acc) * 109;
            int shift = folded & 0x1f;
            // A value of 0 lowers state by highestOneBit(folded) ^ mix, 1 leaves blend as it is, 2
            // rebuilds state from mix * folded, and 3 subtracts a rotation-based delta from blend.
            int branch = Integer.rotateRight(mix, shift) & 3;
            int rounds = 2;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        state = mix * folded ^ state - blend;
                    } else {
                        delta = Integer.reverseBytes(state) ^ mix ^ Integer.rotateLeft(mix, shift);
                        blend -= delta;
                    }
                } else {
                    delta = state ^ state;
                    blend -= delta;
                }
            } else {
                state -= Integer.highestOneBit(folded) ^ mix;
            }
            int next = Integer.rotateRight(state, shift) - Integer.rotateLeft(blend, state & 0x1f);
            do {
                next = (blend + next) * 363 - (next << (this.seed & 0x1f));
                blend ^= next - next;
            } while (--rounds > 0);
            // acc becomes 0, so the shift below is by 0 and mix is set to next - state.
            acc = next ^ next;
            mix = next - (state >>> (acc & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed in one pass. The low two bits of (blend + seed) * 691 choose one of
     * four updates to keyed before the final combination.
     */
    public int pairMixInt(int first, int second) {
        int keyed = second ^ first ^ this.seed;
        int mix = Integer.reverseBytes(keyed) ^ 0x2f9c2929;
        int rotated = Integer.rotateRight(798763305, this.seed & 0x1f);
        int acc = 798763305 + (mix - this.seed ^ rotated);
        Integer.lowestOneBit(acc);
        int spread = acc ^ keyed;
        // Since spread is acc ^ keyed, blend equals acc here.
        int blend = (keyed ^ spread) + (spread - spread);
        int current = this.seed;
        // Cases 0 and 1 fold a delta into keyed, 2 rebuilds keyed from keyed, acc and blend, and 3
        // folds a delta that reads first.
        int branch = (blend + current) * 691 & 3;
        int delta;
        int left;
        int right;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        acc *= current;
                    } else {
                        delta = ((first | blend) ^ blend & 0x3a) - (acc ^ blend);
                        keyed ^= delta;
                    }
                } else {
                    keyed = (keyed + acc) * 239 + (blend + acc) * 107;
                }
            } else {
                left = blend - keyed;
                right = blend >> (blend & 0x1f);
                delta = left ^ right;
                keyed ^= delta;
            }
        } else {
            left = (keyed | acc) ^ keyed & 0xac;
            right = (acc + keyed) * 523;
            delta = left ^ right;
            keyed ^= delta;
        }
        return Integer.rotateLeft(acc, 3) ^ keyed ^ blend;
    }

    /**
     * Buckets up to 32 values in index order into keys 0 to 11 of an insertion-ordered map. Each
     * list stores value ^ mix using that step's mix.
     */
    public Map<Integer, List<Integer>> groupTwelve(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763275;
        int mix = reverse ^ 0x2f9c290b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Reduces to mix = Integer.bitCount(mix), a number from 0 to 32; for example, mix = 7
            // becomes 3.
            mix ^= Integer.bitCount(mix) ^ mix;
            state ^= (state + acc) * 517 ^ mix + acc;
            acc -= mix - value;
            // A value of 0 adds (seed + acc) * 845 to acc, 1 adds two rotations into state, 2 adds
            // a delta to acc, and 3 grows mix.
            int branch = (acc ^ value) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state += Integer.rotateLeft(acc, this.seed & 0x1f) + (acc << (value & 0x1f));
                } else if (branch != 2) {
                    if (branch != 3) {
                        state = (mix + mix) * 309 - (mix << (value & 0x1f));
                    } else {
                        mix += (mix + state) * 275 + (state ^ value);
                    }
                } else {
                    delta = state + acc ^ Integer.rotateLeft(mix, mix & 0x1f);
                    acc += delta;
                }
            } else {
                delta = (this.seed + acc) * 845;
                acc += delta;
            }
            int bucket = ((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x7fffffff) % 12;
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
     * Produces one output byte per input byte for up to 32 bytes. salt enters through keyed, which
     * carries across bytes along with acc and mix.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int keyed = salt ^ seed;
        int reverse = Integer.reverse(keyed);
        int acc = 798763000;
        int mix = reverse ^ 0x2f9c27f8;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int rounds = 4;
            // mix, acc and value are fixed inside the loop, so keyed grows by four times the same
            // amount.
            do {
                keyed = keyed + (mix - value) + ((acc | mix) ^ acc & 0x226);
            } while (--rounds > 0);
            int blend = mix - Integer.rotateRight(keyed, mix & 0x1f);
            acc -= keyed >>> (blend & 0x1f);
            for (int k = 0; k < 4; k++) {
                // A signed comparison against k, 0 to 3, so a negative product takes the else
                // branch.
                if ((seed + keyed) * 817 >= k) {
                    acc += blend * blend;
                } else {
                    keyed ^= Integer.highestOneBit(k) ^ keyed;
                }
            }
            mix = blend ^ blend << (keyed & 0x1f);
            // Reduces to keyed = Integer.highestOneBit(acc), which is a single set bit or 0.
            keyed ^= Integer.highestOneBit(acc) ^ keyed ^ (acc ^ acc);
            out[index] = (byte) (Integer.rotateLeft(acc, 4) ^ keyed ^ mix);
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells, columns right to left, into a long packed as in digestMatrix.
     * Only the low five bits of each cell are read, as the rotation amount in the threshold test.
     */
    public long digestMatrixRotate(int[][] rows) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 798763827;
        int mix = reverse ^ 0x2f9c2b33;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[rowIndex][min - 1 - col];
                    int spread = acc * acc - (acc >>> (mix & 0x1f));
                    int blend;
                    // A signed comparison, so any negative rotation result takes the else branch.
                    if (Integer.rotateRight(spread, value & 0x1f) >= 6) {
                        blend = state ^ spread * state + acc * spread;
                        acc -= blend >> (this.seed & 0x1f);
                    } else {
                        blend = state ^ spread * spread;
                    }
                    mix = spread - (Integer.reverse(acc) ^ spread);
                    int next = blend - Integer.rotateLeft(acc, mix & 0x1f);
                    state = next + ((next + mix) * 975 ^ (acc + acc) * 821);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running totals that subtract each element's packed digest, so out[i] is the wrapped
     * negation of the sum of digests 0 through i. For example, digests 5 and 7 give {-5, -12}.
     */
    public long[] runningDifferences(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 798762868;
        int mix = bitCount ^ 0x2f9c2774;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            // A value of 0 remixes acc with itself, 1 lowers state by an arithmetic shift set by
            // the value, and 2 or 3 XOR a rotation of mix into acc.
            int branch = (mix ^ current) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= Integer.rotateRight(mix, current & 0x1f);
                } else {
                    state -= state >> (value & 0x1f);
                }
            } else {
                acc -= (acc + acc) * 947;
            }
            int spread = state * state ^ (this.seed + mix) * 617;
            int blend = acc - Integer.rotateRight(mix, mix & 0x1f);
            state = spread ^ (blend ^ blend);
            int shift = value & 0x1f;
            int next;
            // A signed test, so any negative rotation is below 27 and takes the first branch.
            if (Integer.rotateRight(blend, shift) < 27) {
                state += ((this.seed | state) ^ state & 0x2b7) - (state << shift);
                next = blend ^ state * state;
            } else {
                next = blend + (mix * mix + this.seed * mix);
            }
            acc = next + (Integer.rotateLeft(next, next & 0x1f) - (Integer.lowestOneBit(this.seed) ^ mix));
            total -= (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells, columns left to right, into a long packed as in digestMatrix.
     * A cell's value enters mix only through its highest set bit, so cells 5 and 6 (both 4) have
     * the same effect.
     */
    public long digestMatrixForward(int[][] rows) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 798763677;
        int mix = bitCount ^ 0x2f9c2a9d;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int min = Math.min(row.length, 16);
                for (int col = 0; col < min; col++) {
                    int value = rows[rowIndex][col];
                    int spread = mix ^ (mix >>> (acc & 0x1f)) - (mix ^ acc);
                    state += spread ^ state;
                    // Two passes in which acc is rebuilt from spread, state and its own previous
                    // value.
                    for (int k = 0; k < 2; k++) {
                        int next = spread * acc + (state << (acc & 0x1f));
                        acc = next - (spread + spread + next * state);
                    }
                    mix = spread ^ (Integer.highestOneBit(value) ^ spread ^ (state + spread) * 531);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
