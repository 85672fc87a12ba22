/*
 * Turns strings, arrays, maps and int pairs into deterministic mixed results: token splits, bucket
 * histograms, keyed counts, renamed maps, byte, int, long and double arrays, sorted mixed values
 * and single hashes. Each method starts from the instance field seed plus its own fixed constants.
 * It then carries local acc, state and mix registers from one element to the next, so later
 * outputs build on earlier inputs. No method writes any field, so calls need no particular order,
 * and results change only when seed is reassigned. String inputs are read up to 64 characters,
 * array inputs up to 32 elements and counts up to 64; null counts as empty.
 */
package app.hash5;

import app.hash96.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over strings, arrays and maps, keyed by {@link #seed}.
 */
public final class Hasher {
    public final long salt = 838000061L;
    /**
     * Key read by every method; reassigning it changes the results of all later calls on this
     * instance.
     */
    public int seed = 154099;

    /**
     * Splits the first 64 characters, taken last to first, into consecutive tokens, so joining the
     * tokens gives that prefix reversed; for "abc" the characters arrive as 'c', 'b', 'a'. A token
     * closes after a character when three low bits of a mixed value are zero, and every token
     * holds at least one character. Null or empty input yields an empty list.
     */
    public List<String> splitTokens(String input) {
        List<String> result = new ArrayList<String>();
        int state = 838000599;
        int mix = Integer.bitCount(seed) ^ 0x31f2dfd7;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 0x40);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // Because (state | state) is state and & binds tighter than ^, the right-hand term is
            // state with the 0x206 bits cleared; folded is (state - mix) xored with it.
            int folded = state - mix ^ ((state | state) ^ state & 0x206);
            mix ^= folded * state;
            // The (folded - folded) term is zero, so spread comes from state and seed alone.
            int spread = (state ^ (state + seed) * 197) - (folded - folded);
            int scaled = spread ^ seed * spread;
            int combined = mix | folded;
            // The character reaches the registers only through this branch; in the else branch
            // state is rebuilt from mix alone.
            if ((mix & 0x1f1 ^ combined) >= scaled) {
                state = scaled - mix * ch;
                mix ^= mix + state;
            } else {
                state = (mix & 0x3d ^ combined) - Integer.rotateRight(mix, mix & 0x1f);
            }
            sb.append(ch);
            // Tests the low three bits (& 7); zero ends the current token after ch.
            if (((Integer.rotateLeft(state, 27) ^ folded ^ mix) & 7) == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            }
        }
        // Flushes a trailing partial token so no character is dropped.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Distributes the first 64 characters, in reading order, over ten buckets. Each character adds
     * a weight of (mix & 3) + 1, from 1 to 4, so the bucket total lies between the character count
     * and four times it. Null or empty input returns ten zeros.
     */
    public int[] charHistogram10(String input) {
        int acc = seed;
        int state = 838000088;
        int mix = Integer.reverse(acc) ^ 0x31f2ddd8;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 0x40);
        int[] buckets = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int pass = 3;
            // Runs exactly three times (pass 3, 2, 1); state is fixed inside, so only acc or mix
            // move.
            do {
                if (Integer.rotateRight(state, seed & 0x1f) > acc) {
                    acc += acc * acc;
                } else {
                    mix += (acc ^ mix) - (mix + mix);
                }
            } while (--pass > 0);
            int step = state + (state + acc) * 711;
            // The low five bits of ch serve as a shift count, matching the 0 to 31 range of an int
            // shift.
            int shift = ch & 0x1f;
            mix += acc << shift;
            int folded = acc ^ Integer.rotateLeft(step, shift) - (step ^ ch);
            state = seed * mix - (mix + ch);
            acc = folded ^ (ch ^ state) - (state << (mix & 0x1f));
            // Masking with 0x7fffffff clears the sign bit before % 10, because Java's remainder
            // keeps the dividend's sign; a mixed value of -7 becomes 2147483641, which lands in
            // bucket 1.
            buckets[((Integer.rotateLeft(state, 11) + mix ^ acc) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one long. Only mix absorbs each element, and the later steps
     * spread it into acc and state. Null or empty input returns a value built from the starting
     * registers alone.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int state = 838000064;
        int mix = Integer.reverseBytes(acc) ^ 0x31f2ddc0;
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            // Xors the upper 32 bits onto the lower, the same folding Long.hashCode uses.
            int low = (int) (value ^ (value >>> 32));
            int step;
            if ((mix + mix) * 751 >= mix) {
                // lowestOneBit(acc) ^ acc is acc without its lowest set bit, so the subtraction
                // leaves just that bit. For example, acc = 12 (binary 1100) becomes 12 - 8 = 4,
                // and zero stays zero.
                acc -= Integer.lowestOneBit(acc) ^ acc;
                step = state - ((mix + acc) * 915 + acc * state);
            } else {
                step = state + Integer.rotateRight(mix, state & 0x1f);
            }
            int next = step - (mix - step ^ (step + mix) * 965);
            acc ^= mix + next;
            mix ^= low ^ acc;
            state = next & 0x279 ^ (next | acc);
        }
        // Shift binds tighter than &, and & tighter than ^. The high 32 bits therefore come from
        // the rotated expression, and the low 32 bits are exactly state, masked to stop sign
        // extension.
        return (long) (Integer.rotateLeft(state, 5) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts items under keys made of trimmed item text plus a hex suffix from 0 to 1f taken from
     * the running registers. Equal items may therefore land under different keys, depending on
     * what came before them. Keys keep first-seen order, null items count under an empty text
     * stem, and only the first 32 items are read.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int acc = seed;
        int state = 838000794;
        int mix = Integer.bitCount(acc) ^ 0x31f2e09a;
        int length = items == null ? 0 : Math.min(items.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            // The hash uses the untrimmed string while the key uses the trimmed one, so " a" and
            // "a" feed different values into the mix.
            int h = item == null ? 0 : item.hashCode();
            state ^= mix ^ acc ^ mix * mix;
            Integer.rotateRight(acc, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                state ^= mix + state - (Integer.reverseBytes(state) ^ state);
            }
            mix = Integer.rotateRight(mix, seed & 0x1f) + (h + acc);
            int pass = 2;
            do {
                // mix + pass wraps on overflow: mix = Integer.MAX_VALUE with pass 2 turns negative
                // and takes the else branch, as does any mix of zero or below.
                if (mix + pass > pass) {
                    state -= mix >> (state & 0x1f);
                } else {
                    acc -= Integer.rotateRight(acc, pass & 0x1f) + (mix << (mix & 0x1f));
                }
            } while (--pass > 0);
            acc ^= acc + mix;
            // The suffix comes from the low five bits (& 0x1f), giving one or two hex characters.
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 13) - mix ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            // A repeated key increments its count instead of adding an entry.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Generates min(max(count, 0), 64) longs, so a negative count gives an empty list. count is
     * also xored into the starting mix, so different counts start from different registers.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = seed ^ count;
        int state = 838001051;
        int acc = Integer.reverseBytes(mix) ^ 0x31f2e19b;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(0x40, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = state - Integer.rotateLeft(mix, state & 0x1f);
            mix ^= step + mix - (mix + acc);
            state = step ^ ((mix | i) ^ mix & 0xd);
            // acc is never reassigned in the loop, so the selector cycles with i: over any four
            // consecutive i, case 0 and case 1 run once each and the default runs twice.
            switch ((acc ^ i) & 3) {
                case 0:
                    state -= Integer.bitCount(mix) ^ state;
                    break;
                case 1:
                    state ^= acc * i;
                    break;
                default:
                    mix -= seed + acc;
            }
            // Packed as in foldLongs: the high half comes from the rotated state expression and
            // the low half equals state.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 3) - acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * The parameter seed shadows the field, and this.seed is read explicitly. Each of up to 32
     * input bytes yields the low eight bits of a mixed int. Only the low five bits of each input
     * byte reach the registers, as a shift count in the mix update.
     */
    public byte[] mixBytes(byte[] bytes, int seed) {
        int mix = seed ^ this.seed;
        int state = 838000170;
        int acc = Integer.bitCount(mix) ^ 0x31f2de2a;
        int length = bytes == null ? 0 : Math.min(bytes.length, 0x20);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte in = bytes[i];
            int step = state + (acc - this.seed - (Integer.bitCount(mix) ^ state));
            Integer.rotateLeft(acc, mix & 0x1f);
            int rot = Integer.rotateLeft(acc, step & 0x1f);
            // acc is fixed across these four rounds; each round either folds rot onto itself or
            // grows step, by a signed comparison.
            for (int round = 0; round < 4; round++) {
                if ((rot ^ acc) > rot) {
                    rot ^= rot >>> (rot & 0x1f);
                } else {
                    step = step + this.seed + rot * acc;
                }
            }
            mix = rot + ((rot >>> (in & 0x1f)) + (rot ^ step));
            state = step * step + step * acc;
            output[i] = (byte) (Integer.rotateLeft(state, 16) + acc ^ mix);
        }
        return output;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 when none does,
     * including for null or empty input. The comparison is against the mixed value, not values[i]
     * itself. Only the first 32 elements are examined, and target also seeds mix.
     */
    public int indexOfValue(int[] values, int target) {
        int mix = seed ^ target;
        int state = 838000140;
        int acc = Integer.reverse(mix) ^ 0x31f2de0c;
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        int result = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = state ^ state - seed + (acc - seed);
            int folded = mixed - ((mixed + mixed) * 955 ^ mixed - mix);
            // The element enters only here, through spread, which then drives state and acc.
            int spread = acc - ((value + mix) * 701 + (Integer.highestOneBit(mix) ^ acc));
            state = folded ^ (spread * spread ^ Integer.rotateLeft(mix, folded & 0x1f));
            for (int round = 0; round < 4; round++) {
                Integer.bitCount(state);
                Integer.reverseBytes(seed);
            }
            acc = seed + state ^ (mix + seed) * 587;
            // There is no break, so a later match overwrites an earlier index.
            if ((Integer.rotateLeft(state, 26) + acc ^ mix) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127. Signs are
     * kept, zero stays zero, NaN stays NaN and infinities stay infinite. Null input gives an empty
     * array.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = seed;
        int state = 838000437;
        int mix = Integer.bitCount(acc) ^ 0x31f2df35;
        int count = values == null ? 0 : Math.min(values.length, 0x20);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // Keeps only the low 32 bits of the IEEE 754 encoding, so 1.0 and 2.0, whose low
            // halves are both zero, feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc -= (Integer.reverse(mix) ^ mix) - (acc << (seed & 0x1f));
            // Clearing the highest set bit alters the two low bits only when mix is 1, 2 or 3 (mix
            // = 3 gives 2 ^ 3 = 1); for other values the selector equals mix & 3.
            switch ((Integer.highestOneBit(mix) ^ mix) & 3) {
                case 0:
                    // (acc | acc) ^ acc & 0x3aa is acc with the 0x3aa bits cleared, since & binds
                    // tighter than ^.
                    mix -= (acc | acc) ^ acc & 0x3aa;
                    break;
                case 1:
                    mix -= state * acc;
                    break;
                case 2:
                    acc += (state | bits) ^ state & 0x21;
                    break;
                default:
                    acc -= mix + state;
            }
            int sum = bits + acc;
            int folded = mix ^ sum * 697;
            int spread = folded ^ folded * seed + sum * 913;
            int mixed = state ^ spread * seed;
            int squared = mixed + mixed * mixed;
            mix = spread ^ Integer.reverse(seed);
            state = squared - ((acc + squared) * 753 - ((acc | mix) ^ acc & 0x26d));
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648),
            // and the + 1.0 keeps the divisor at least 1.
            result[i] = values[i] * (((Integer.rotateLeft(state, 25) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Mixes one int with seed into another int through a fixed sequence of steps with no loop.
     */
    public int scrambleInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverseBytes(mix) ^ 0x31f2df74;
        // (mix | mix) ^ mix & 0x201 is mix with the 0x201 bits cleared, so the starting state
        // depends on both seed and value.
        int state = 838000500 + ((Integer.reverseBytes(seed) ^ acc) - ((mix | mix) ^ mix & 0x201));
        // The & 3 yields 0 to 3, so one of four cases runs; case 0 keeps state and acc unchanged.
        switch (((mix | acc) ^ mix & 0x189) & 3) {
            case 0:
                break;
            case 1:
                acc ^= acc + acc;
                break;
            case 2:
                state = acc ^ mix;
                state += (mix + mix) * 939;
                break;
            case 3:
                state -= mix * acc;
                break;
            default:
                state += (state | acc) ^ state & 0x1a3;
        }
        int keyed = seed ^ state;
        int step = state - ((acc + acc) * 545 - keyed * state);
        // The value enters again here through its bit reversal, and on the next line through its
        // highest set bit.
        int reversed = Integer.reverse(value) ^ step;
        int tail = Integer.rotateLeft(step, seed & 0x1f) - (Integer.highestOneBit(value) ^ acc);
        return Integer.rotateLeft(step, 23) - tail ^ (keyed & 0x1a8 ^ (keyed | seed) ^ reversed);
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127, using its own
     * register updates.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int state = 838000658;
        int mix = Integer.reverseBytes(acc) ^ 0x31f2e012;
        int count = values == null ? 0 : Math.min(values.length, 0x20);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = acc + (mix + acc);
            // state ^ state is zero, so folded starts equal to state.
            int folded = state ^ (state ^ state);
            if (mix + mix <= folded) {
                mix += (Integer.lowestOneBit(bits) ^ folded) + (folded + bits) * 203;
                folded -= mix >> (seed & 0x1f);
            } else {
                // Reduces to step = mix + bits - seed, because the old step cancels out.
                step -= seed + step - (mix + bits);
            }
            // acc becomes twice step plus bits, with wraparound.
            acc = step + (bits + step);
            int spread = folded ^ acc * mix;
            state = spread ^ Integer.rotateRight(spread, spread & 0x1f);
            result[i] = values[i] * (((Integer.rotateLeft(state, 28) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Takes the greatest common divisor of |a| and |b|, each raised by 1 plus a hash-derived
     * offset from 0 to 255, and then xors a mixed int into it. Both operands are at least 1, so
     * Euclid's loop ends with a gcd of at least 1.
     */
    public long gcdHash(int a, int b) {
        int p = a ^ b ^ seed;
        int reversed = Integer.reverse(p) ^ 0x31f2e19c;
        // zero is always 0, as is state - state below, so those terms add nothing.
        int zero = reversed ^ reversed;
        int spread = p ^ (p + p) * 805;
        int state = 838001052 + zero + (zero + 838001053) + (spread - reversed);
        int shifted = reversed - ((spread << (seed & 0x1f)) + (state - state));
        int tail = spread + ((Integer.reverseBytes(seed) ^ shifted) - (Integer.bitCount(seed) ^ spread));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Example: a = 10 and b
        // = 4, with tail's low byte 1 and state's 3, give x = 12 and y = 8. The loop runs 12 % 8 =
        // 4, then 8 % 4 = 0, and ends with x = 4.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int on the right is sign-extended when xored with the long, so a negative mixed
        // value flips the upper 32 bits of the gcd.
        return x ^ (tail ^ Integer.rotateLeft(state, 1) - shifted);
    }

    /**
     * Maps up to 32 ints to as many mixed ints, carrying acc, state and mix forward from element
     * to element. The low five bits of each value also pick rotation and shift amounts.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int state = 838000150;
        int mix = Integer.reverse(acc) ^ 0x31f2de16;
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            acc ^= (state | mix) ^ state & 0x290 ^ acc * acc;
            int shift = value & 0x1f;
            int step = state + (Integer.rotateLeft(state, shift) + (seed + state) * 421);
            int folded = step ^ (Integer.rotateLeft(mix, mix & 0x1f) ^ step + value);
            for (int round = 0; round < 3; round++) {
                int accShift = acc & 0x1f;
                // The compound assignment subtracts the whole xor: mix = mix - (((mix + value) *
                // 117) ^ (folded >> accShift)).
                mix -= (mix + value) * 117 ^ folded >> accShift;
                folded += Integer.rotateLeft(folded, accShift);
            }
            state = folded - ((seed | acc) ^ acc & 0x13c) ^ mix << shift;
            // By precedence this is ((rotateLeft(state, 31) - mix) ^ acc).
            output[i] = Integer.rotateLeft(state, 31) - mix ^ acc;
        }
        return output;
    }

    /**
     * Mixes one int with seed through a switch, fixed arithmetic and two rounds.
     */
    public int rotateMix(int value) {
        int mix = seed ^ value;
        int acc = Integer.reverseBytes(mix) ^ 0x31f2e08e;
        int state = 838000782;
        // The selector depends only on seed, so every call takes the same case until seed changes.
        switch ((Integer.bitCount(seed) ^ 0x31f2e08e) & 3) {
            case 0:
                acc ^= ((acc | mix) ^ acc & 0x22e) + (value ^ mix);
                break;
            case 1:
                state = 838051929 + (838000782 >>> (acc & 0x1f));
                break;
            default:
                state = 838000782 + ((0x31f2e08e ^ mix) - (mix - seed));
        }
        int rotated = Integer.rotateRight(acc, seed & 0x1f) + (state ^ acc) ^ mix;
        int sum = seed + acc;
        int doubled = state + state;
        int step = acc - (sum ^ doubled * 155);
        int result = rotated ^ (step - state ^ doubled);
        // result is fixed inside the loop, so state receives the same value in both rounds while
        // step is folded twice.
        for (int round = 0; round < 2; round++) {
            step -= Integer.rotateLeft(step, step & 0x1f);
            state = (result + result) * 235;
        }
        // By precedence this is result ^ (rotateLeft(state, 28) + step).
        return result ^ Integer.rotateLeft(state, 28) + step;
    }

    /**
     * The parameter seed shadows the field and is combined with this.seed only into the starting
     * mix. Emits one byte per input byte, up to 32.
     */
    public byte[] mixBytesWithKey(byte[] bytes, int seed) {
        int mix = seed ^ this.seed;
        int state = 838000518;
        int acc = Integer.bitCount(mix) ^ 0x31f2df86;
        int length = bytes == null ? 0 : Math.min(bytes.length, 0x20);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            // The byte is sign-extended, so 0xFF adds -1 rather than 255 before the multiply.
            state = (state + bytes[i]) * 683;
            // state - state is zero, so this subtracts acc ^ this.seed.
            mix -= acc ^ this.seed ^ state - state;
            int step = acc + (mix - acc + (mix >> (this.seed & 0x1f)));
            acc = step - ((mix + step) * 349 - (mix - state));
            int shift = acc & 0x1f;
            Integer.rotateRight(acc, shift);
            // shift stays fixed for all four rounds; each round rebuilds state from acc, mix and
            // its own rotation.
            for (int round = 0; round < 4; round++) {
                state = ((acc | mix) ^ acc & 0x1d1) - Integer.rotateRight(state, shift);
            }
            int pass = 3;
            // Runs three times, rebuilding mix from itself and acc on each pass.
            do {
                mix = (mix ^ (Integer.bitCount(acc) ^ mix) | acc) ^ acc & 0xf;
            } while (--pass > 0);
            output[i] = (byte) (Integer.rotateLeft(state, 13) + acc ^ mix);
        }
        return output;
    }

    /**
     * Splits the first 64 characters, in reading order, into groups; a group ends after a
     * character when bit 2 (value 4) of a mixed value is clear. Concatenating the groups gives
     * that prefix, and no group is empty. Null input yields an empty array.
     */
    public String[] splitGroups(String text) {
        int acc = seed;
        int state = 838000946;
        int mix = Integer.bitCount(acc) ^ 0x31f2e132;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 0x40);
        List<String> result = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // A fresh two-element array is made for each character. The first amount comes from
            // mix squared, and the second brings the character into state.
            int[] shifts = new int[2];
            char ch = value.charAt(i);
            shifts[0] = mix * mix;
            shifts[1] = state ^ ch;
            for (int round = 0; round < 2; round++) {
                state -= Integer.rotateRight(mix, shifts[round] & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                // Only the if branch changes mix, and state stays fixed here, so once the test
                // fails in the first round it fails again in the second.
                if (((seed | mix) ^ mix & 0x109) == state) {
                    mix -= acc - state;
                } else {
                    acc ^= acc - mix - (acc + mix);
                }
            }
            state = Integer.rotateRight(mix, mix & 0x1f) - (state + mix);
            // (acc | acc) ^ acc & 0x346 is acc with the 0x346 bits cleared.
            int folded = ((acc | acc) ^ acc & 0x346) - (Integer.highestOneBit(state) ^ acc);
            mix = folded + (folded - acc + state * state);
            sb.append(ch);
            if (((Integer.rotateLeft(state, 19) - mix ^ acc) & 4) == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Splits the first 64 characters into chunks in reading order, closing a chunk after a
     * character when bit 1 of a mixed value is clear. The joined chunks rebuild that prefix, and
     * null input gives an empty list. Only acc and mix are carried, with a fixed constant where
     * the other methods keep state.
     */
    public List<String> splitChunks(String text) {
        int acc = seed;
        int mix = Integer.reverse(acc) ^ 0x31f2ddd9;
        String value = text == null ? "" : text;
        int limit = Math.min(value.length(), 0x40);
        List<String> result = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            int step = mix + ((838000089 + ch) * 479 + (mix ^ 0x31f2ddd9));
            // + binds tighter than ^, so folded is acc ^ (acc + seed).
            int folded = acc ^ acc + seed;
            int spread = (seed ^ folded) + (folded + 838000089);
            int offset = 838000089 - ch;
            acc = spread ^ offset - Integer.rotateRight(step, spread & 0x1f);
            // The selector is a constant expression, so every character takes the same case.
            switch (Integer.rotateLeft(838000089, 25) & 3) {
                case 0:
                    offset = (838000089 >> (acc & 0x1f)) - Integer.rotateLeft(acc, step & 0x1f);
                    step -= offset;
                    break;
                case 1:
                    step ^= Integer.rotateRight(838000089, ch & 0x1f) - (step ^ step);
                    break;
                case 2:
                    acc = (acc + acc) * 445;
                    break;
                default:
                    step -= offset;
            }
            mix = step - (Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateLeft(acc, acc & 0x1f));
            sb.append(ch);
            // The rotated constant is fixed, so the test reduces to bit 1 of acc ^ mix against one
            // fixed bit.
            if (((Integer.rotateLeft(838000089, 11) ^ acc ^ mix) & 2) == 0) {
                result.add(sb.toString());
                sb.setLength(0);
            }
        }
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Copies every entry of source, with no cap, into a new insertion-ordered map. Keys become
     * prefix + original key + hex digits of a running mix, and values become the original values
     * as text. A null source gives an empty map, and a null prefix acts as empty. If two entries
     * produce the same key, the later value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int acc = seed;
        int state = 838000581;
        int mix = Integer.bitCount(acc) ^ 0x31f2dfc5;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (source == null) {
            return result;
        }
        String value = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it is hashed and prefixed
            // like any other key; the value is converted the same way below.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // mix ^ mix is zero, so step is state with its highest set bit cleared; state = 11
            // (binary 1011) gives 8 ^ 11 = 3.
            int step = (mix ^ mix) + (Integer.highestOneBit(state) ^ state);
            // * binds tighter than &, so the case is the low two bits of acc * h.
            switch (acc * h & 3) {
                case 0:
                    acc += Integer.bitCount(step) ^ step;
                    break;
                case 1:
                    step ^= (Integer.lowestOneBit(state) ^ step) - (Integer.lowestOneBit(seed) ^ step);
                    break;
                case 2:
                    state += step * state - ((step | step) ^ step & 0x36);
                    break;
                default:
                    step = (acc + acc) * 643;
            }
            // acc - acc is zero, so folded equals acc, and the state - state added below is zero
            // too.
            int folded = acc ^ acc - acc;
            mix = (step + h) * 81 ^ step >> (folded & 0x1f);
            folded += state - state;
            state -= (folded << (mix & 0x1f)) - (mix + folded) * 867;
            acc = (folded >> (seed & 0x1f)) + (Integer.lowestOneBit(state) ^ mix);
            // The hex suffix is the full int, from one to eight digits, unlike the five-bit
            // suffixes of the counting methods.
            result.put(
                    value + key + Integer.toHexString(Integer.rotateLeft(state, 8) - mix ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same shape as prefixMapKeys (all entries, insertion order, prefix + key + hex suffix, values
     * as text) but with a different register schedule.
     */
    public Map<String, String> hashMapKeys(Map<String, String> source, String prefix) {
        int acc = seed;
        int state = 838000177;
        int mix = Integer.bitCount(acc) ^ 0x31f2de31;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (source == null) {
            return result;
        }
        String value = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            int pass = 2;
            // Two passes; state and mix are fixed here, so the second pass differs from the first
            // only through the lowest set bit of the new acc.
            do {
                int rotated = Integer.rotateRight(state, state & 0x1f);
                acc = (Integer.lowestOneBit(acc) ^ state ^ rotated) + (mix + mix) * 807;
            } while (--pass > 0);
            int shift = mix & 0x1f;
            state = state ^ ((mix | mix) ^ shift) ^ mix << (acc & 0x1f);
            int folded = acc ^ ((state | acc) ^ state & 0xf9) - (state >>> shift);
            acc = folded - ((folded >>> (h & 0x1f)) - (folded + state));
            for (int round = 0; round < 2; round++) {
                // The bound is a signed comparison, so any value with the sign bit set passes.
                if (((acc | round) ^ acc & 0x3ca) <= 16) {
                    state ^= mix * state + (mix + acc);
                } else {
                    mix -= acc >> (mix & 0x1f);
                }
            }
            result.put(
                    value + key + Integer.toHexString(Integer.rotateLeft(state, 6) ^ acc ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like gcdHash, returns the gcd of two positive longs derived from a and b, xored with a mixed
     * int.
     */
    public long mixLongPair(int a, int b) {
        int p = a ^ b ^ seed;
        Integer.reverseBytes(p);
        int start = (Integer.highestOneBit(seed) ^ p) + (p + a);
        // >>> binds tighter than ^, so the constant is shifted by start's low five bits and then
        // xored onto start.
        int shifted = start ^ 838000802 >>> (start & 0x1f);
        for (int round = 0; round < 4; round++) {
            // shifted stays fixed across the rounds, so each round sets p to twice (p ^ K) for one
            // fixed K, which leaves p even at the end.
            int folded = p ^ Integer.rotateRight(shifted, shifted & 0x1f) + (Integer.reverseBytes(838000802) ^ 0x31f2e0a2);
            p = folded + folded;
        }
        int shift = a & 0x1f;
        int rotated = shifted + Integer.rotateRight(shifted, shift);
        int combined = p + (Integer.rotateLeft(rotated, shift) - (p - rotated));
        int spread = combined ^ (rotated + 838000802) * 391 + (rotated << (combined & 0x1f));
        int folded = spread + Integer.rotateLeft(spread, spread & 0x1f);
        // folded cancels, leaving tail = seed - 838000802 * a with wraparound, so tail depends
        // only on seed and a.
        int tail = folded - (folded - seed + 838000802 * a);
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        // The offset added to |b| is fixed at 163, unlike the hash-based offset added to |a|.
        long y = Math.abs((long) b) + 162 + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The rotated constant is fixed, so only rotated and tail vary in the final xor term.
        return x ^ (tail ^ Integer.rotateLeft(838000802, 31) - rotated);
    }

    /**
     * Counts items under trimmed text plus a hex suffix from 0 to 1f, chaining a single register a
     * instead of three. Only the first 32 items are read, and null items use an empty stem.
     */
    public Map<String, Integer> countHashes(String[] items) {
        int a = seed;
        Integer.reverse(a);
        int length = items == null ? 0 : Math.min(items.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            int h = items[i] == null ? 0 : items[i].hashCode();
            // a ^ a is zero, so folded starts as a + h.
            int folded = (a ^ a) + (a + h);
            // By precedence this is (folded + h) ^ (838000269 + h), and this new a carries over to
            // the next item.
            a = folded + h ^ 838000269 + h;
            int[] offsets = {837999620, h ^ 0x31f2de8d};
            // Runs two rounds, one per offset; the second offset brings h in again.
            for (int offset : offsets) {
                folded ^= offset + a + (a + folded);
            }
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString(
                            (a ^ Integer.rotateLeft(838000269, 22) + ((0x31f2de8d | a) ^ 9 ^ folded)) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Produces min(max(count, 0), 64) longs, with count also xored into the starting mix; acc
     * keeps its starting value for the whole loop.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int state = 838000178;
        int acc = Integer.reverseBytes(mix) ^ 0x31f2de32;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(0x40, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // acc ^ acc is zero, so the middle term is just acc * state.
            int step = mix - (acc ^ acc ^ acc * state) + ((acc ^ state) + Integer.rotateRight(state, i & 0x1f));
            for (int round = 0; round < 3; round++) {
                // step ^ step cancels, so each round multiplies state by (1 - step) with
                // wraparound; three rounds give state times (1 - step) cubed.
                state -= step ^ step ^ step * state;
            }
            mix = Integer.rotateRight(acc, state & 0x1f);
            // Packed like the other long generators, with the low half equal to state.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 14) - acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Maps up to 32 ints to mixed values and then sorts those values, so outputs no longer line up
     * with input positions.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int acc = seed;
        int state = 838000848;
        int mix = Integer.reverse(acc) ^ 0x31f2e0d0;
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = state & 0x1f;
            for (int round = 0; round < 3; round++) {
                // Each round multiplies mix by (1 + seed), three times in all, with wraparound.
                mix += seed * mix;
            }
            int product = state * mix;
            int step = acc + (product - (state + state) * 59);
            acc = step - Integer.rotateLeft(step, shift) + ((seed | state) ^ state & 0x371 ^ product);
            mix = mix + value + (Integer.lowestOneBit(mix) ^ acc);
            state -= acc - mix;
            output[i] = Integer.rotateLeft(state, 14) - mix ^ acc;
        }
        // selection sort
        for (int i = 0; i < length; i++) {
            // Strict comparisons keep the earliest of equal candidates as best; with at most 32
            // entries the quadratic scan stays small.
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int tmp = output[i];
            output[i] = output[best];
            output[best] = tmp;
        }
        return output;
    }

    public int helperMix(int value) {
        // A new HashMixer2 is made on each call, and its mixInt result, rather than value itself,
        // is what gets combined with seed.
        int mapped = new HashMixer2().mixInt(value);
        int mix = seed ^ mapped;
        int bits = Integer.bitCount(mix) ^ 0x31f2e0f7;
        int state = 838000887 + ((bits << (bits & 0x1f)) - mix * mix);
        // state & 0x216 ^ state is state with the 0x216 bits cleared, since & binds tighter than
        // ^.
        int acc = (state & 0x216 ^ (state | state)) + seed * mix;
        int diff = mix - mapped;
        int folded = (acc & 0x82 ^ (acc | mapped)) - diff;
        int sum = mix + diff;
        int reversed = Integer.reverse(folded) ^ sum;
        int spread = reversed + (folded << (seed & 0x1f)) ^ folded;
        int tail = sum - (seed + sum + (bits + spread) * 643);
        // tail - tail + (tail - bits) reduces to tail - bits.
        return Integer.rotateLeft(spread - (tail - tail + (tail - bits)), 24) - bits ^ tail;
    }

    /**
     * Folds up to 32 longs into one packed long; each element enters as its two halves xored
     * together.
     */
    public long xorFoldLongs(long[] values) {
        int acc = seed;
        int state = 838000235;
        int mix = Integer.reverseBytes(acc) ^ 0x31f2de6b;
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            int low = (int) (value ^ (value >>> 32));
            // mix cancels out, so step always starts as seed.
            int step = mix ^ (seed ^ mix);
            int rotated;
            if ((Integer.bitCount(low) ^ state) == acc) {
                step += step ^ acc;
                rotated = Integer.rotateRight(state, state & 0x1f);
            } else {
                rotated = Integer.reverse(state) ^ step;
            }
            int diff = step - rotated;
            acc -= Integer.lowestOneBit(seed) ^ acc;
            mix = diff - (seed ^ acc ^ acc * seed);
            int next = state - (((low | mix) ^ mix & 0x29f) - (state + mix));
            // (mix | next) ^ mix & 0x329 is (mix | next) xored with the 0x329 bits of mix.
            state = next + ((mix | next) ^ mix & 0x329);
        }
        return (long) (Integer.rotateLeft(state, 24) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, taken last to first, over 13 buckets, each adding a weight
     * from 1 to 4; null or empty input returns 13 zeros.
     */
    public int[] reverseHistogram13(String input) {
        int acc = seed;
        int state = 838000296;
        int mix = Integer.reverseBytes(acc) ^ 0x31f2dea8;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 0x40);
        int[] buckets = new int[13];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            // The multiplication wraps. The else branch runs only when state * mix is exactly 5,
            // and it is the only place ch is read.
            if (state * mix != 5) {
                mix = seed * acc;
                acc = Integer.rotateRight(state, mix & 0x1f);
            } else {
                state ^= ch * state ^ (state + mix) * 897;
            }
            int folded = mix ^ ((state | seed) ^ state & 0x1b8);
            int combined = acc ^ (state ^ folded);
            int next;
            if ((combined + folded) * 461 != combined) {
                next = folded + (Integer.reverseBytes(seed) ^ folded);
            } else {
                next = combined - folded + state * state;
            }
            // (state | state) ^ state & 0xf0 is state with the 0xf0 bits cleared.
            acc = (combined ^ ((state | state) ^ state & 0xf0) + ((combined | next) ^ combined & 0x3cb)) + (next >> (seed & 0x1f));
            mix = next + (state * next - (acc ^ acc));
            // Same sign-bit masking as in charHistogram10, here modulo 13.
            buckets[((Integer.rotateLeft(state, 22) + mix ^ acc) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, taken last to first, over five buckets.
     */
    public int[] reverseHistogram5(String input) {
        int acc = seed;
        int state = 838000229;
        int mix = Integer.reverse(acc) ^ 0x31f2de65;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 0x40);
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int shift = ch & 0x1f;
            int folded = (mix >> shift) + (acc - mix);
            acc = folded - ((Integer.highestOneBit(seed) ^ folded) + Integer.rotateLeft(mix, seed & 0x1f));
            int step;
            if ((Integer.reverseBytes(mix) ^ mix) < acc) {
                step = Integer.rotateRight(acc, shift) - (acc + acc) * 239;
                mix -= (Integer.lowestOneBit(acc) ^ acc) + (step >> (mix & 0x1f));
            } else {
                step = state - (acc * mix + (mix - acc));
            }
            int next = mix + (step + ch - (seed + mix));
            state = acc * next;
            // next - next is zero, so mix is 0 after each character.
            mix = next - next;
            // With mix at 0 the weight is always 1, so the buckets sum to the number of characters
            // read (at most 64), and the index reduces to rotateLeft(state, 19) ^ acc.
            buckets[((Integer.rotateLeft(state, 19) ^ acc ^ mix) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one byte per input byte, up to 32, with key xored into seed to form the starting mix.
     */
    public byte[] mixBytesRotating(byte[] bytes, int key) {
        int mix = key ^ seed;
        int state = 838000586;
        int acc = Integer.reverse(mix) ^ 0x31f2dfca;
        int length = bytes == null ? 0 : Math.min(bytes.length, 0x20);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte in = bytes[i];
            // in is sign-extended in the subtraction, while only its low five bits set the
            // rotation.
            mix ^= mix - in + Integer.rotateLeft(mix, in & 0x1f);
            int pass = 3;
            do {
                // Xor with pass flips bit 1 (pass 3 or 2) and possibly bit 0; the result is
                // greater exactly when the highest flipped bit was clear in state.
                if ((state ^ pass) > state) {
                    mix = ((acc | mix) ^ acc & 0x208) - mix * state;
                } else {
                    state += mix * mix + ((acc | acc) ^ acc & 0x378);
                }
            } while (--pass > 0);
            Integer.rotateLeft(mix, mix & 0x1f);
            // Both rounds assign the same seed + mix, so acc ends equal to it.
            for (int round = 0; round < 2; round++) {
                acc = seed + mix;
            }
            int folded = state ^ Integer.rotateRight(acc, state & 0x1f) - (acc ^ state);
            // acc ^ acc is zero, so state becomes 2 * folded + acc.
            state = folded + (acc ^ acc ^ folded + acc);
            output[i] = (byte) (Integer.rotateLeft(state, 18) ^ mix ^ acc);
        }
        return output;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127. The value's bits
     * enter only when (mix + acc) * 541 wraps to exactly 3.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int state = 838000734;
        int mix = Integer.reverseBytes(acc) ^ 0x31f2e05e;
        int count = values == null ? 0 : Math.min(values.length, 0x20);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = state - (acc << (mix & 0x1f) ^ mix + mix);
            mix ^= step;
            // Three passes, from 2 down to 0; in the else branch pass 0 leaves step unchanged,
            // since step * 0 is 0 and step ^ 0 is step.
            for (int pass = 2; pass >= 0; pass--) {
                if ((mix + acc) * 541 == 3) {
                    // mix ^ mix cancels, so mix becomes bits ^ (seed + old mix).
                    mix ^= mix ^ bits ^ seed + mix;
                } else {
                    step = step * pass ^ (step ^ pass);
                }
            }
            int remaining = 3;
            do {
                // True when mix with its top set bit cleared equals 3, such as mix = 7 (4 ^ 7 = 3)
                // or 11; mix = 3 itself gives 1 and fails.
                if ((Integer.highestOneBit(mix) ^ mix) == 3) {
                    step ^= Integer.reverse(mix);
                } else {
                    step -= Integer.rotateLeft(step, acc & 0x1f);
                }
            } while (--remaining > 0);
            acc = Integer.rotateLeft(step, seed & 0x1f) ^ (mix + mix) * 775;
            state = step ^ Integer.rotateLeft(mix, mix & 0x1f);
            result[i] = values[i] * (((Integer.rotateLeft(state, 17) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns running xors: each entry is the xor of the packed longs of all elements up to it.
     * Consecutive entries therefore xor to a single element's packed value; output[0] ^ output[1]
     * gives the second. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int state = 838000364;
        int mix = Integer.reverseBytes(acc) ^ 0x31f2deec;
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        long[] output = new long[length];
        // Starts at zero, so the first entry equals the first packed value.
        long running = 0L;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            acc = acc - ((mix + seed) * 111 - acc * acc) + (seed + mix) * 255;
            int doubled = mix + mix;
            mix = doubled - ((state >>> (acc & 0x1f)) + (acc - doubled));
            // The signed comparison decides whether state or mix takes the next update.
            if (((mix | acc) ^ mix & 0x25b) <= mix) {
                state ^= (acc + mix) * 339 - (mix + state) * 821;
            } else {
                mix = (mix & 0x3a3 ^ (mix | state)) + (acc + state) * 217;
            }
            running ^= (long) (Integer.rotateLeft(state, 14) - mix ^ acc) << 32 ^ state & 0xffffffffL;
            output[i] = running;
        }
        return output;
    }

    /**
     * Another gcd-and-xor combination of a and b, here with offsets taken from low and step.
     */
    public long gcdFold(int a, int b) {
        int p = a ^ b ^ seed;
        int acc = Integer.reverseBytes(p) ^ 0x31f2df4b;
        int shift = acc & 0x1f;
        Integer.rotateRight(p, shift);
        Integer.rotateLeft(acc, shift);
        for (int round = 0; round < 3; round++) {
            // Each round xors acc with twice (acc - seed), three rounds in all.
            acc ^= acc - seed + (acc - seed);
        }
        int spread = p - Integer.rotateLeft(p, seed & 0x1f);
        int low = spread - acc * spread;
        int folded = acc ^ (Integer.reverseBytes(seed) ^ acc) + (seed + 838000459);
        int step = 838000459 + (838000459 - a - Integer.rotateLeft(low, 11));
        int tail = folded + ((seed | step) ^ step & 0x6d);
        // Both operands are at least 1 after the offsets, so the loop below ends.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (step & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        return x ^ (low ^ Integer.rotateLeft(step, 7) ^ tail);
    }

    /**
     * Emits one byte per input byte, up to 32, with key xored into seed to form the starting mix.
     */
    public byte[] mixBytesShifted(byte[] bytes, int key) {
        int mix = key ^ seed;
        int state = 838000393;
        int acc = Integer.reverse(mix) ^ 0x31f2df09;
        int length = bytes == null ? 0 : Math.min(bytes.length, 0x20);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte in = bytes[i];
            int step = state + ((mix + state) * 101 ^ mix >>> (acc & 0x1f));
            // A zero input byte makes mix zero; bytes are sign-extended in the multiply.
            mix = step * in;
            int shifted = step >>> (in & 0x1f);
            // For in = 0, mix is 0 and the shift is 0, so this holds only when step is 0; when it
            // holds, state and acc restart from the byte.
            if (shifted == mix) {
                state = acc ^ in;
                acc ^= acc * state;
            } else {
                state = step ^ shifted + (mix ^ acc);
            }
            acc -= state >> (seed & 0x1f);
            Integer.rotateLeft(mix, mix & 0x1f);
            Integer.rotateRight(mix, acc & 0x1f);
            // Xoring seed twice restores acc, so acc leaves this loop as it entered.
            for (int round = 0; round < 2; round++) {
                acc ^= seed;
            }
            output[i] = (byte) (Integer.rotateLeft(state, 16) - acc ^ mix);
        }
        return output;
    }

    /**
     * Counts items under trimmed text plus a hex suffix from 0 to 1f, in the same shape as
     * countTokens but with its own register schedule.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int acc = seed;
        int state = 838000238;
        int mix = Integer.reverse(acc) ^ 0x31f2de6e;
        int length = items == null ? 0 : Math.min(items.length, 0x20);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            int h = item == null ? 0 : item.hashCode();
            // By precedence this is mix += mix ^ acc ^ (acc >>> (state & 0x1f)).
            mix += mix ^ acc ^ acc >>> (state & 0x1f);
            state += acc + mix + ((state | acc) ^ state & 8);
            mix ^= acc >>> (state & 0x1f);
            int folded = (state + h) * 537 ^ acc * state;
            int spread = folded + (mix + folded) * 25;
            acc += spread & 0x219 ^ (spread | h) ^ Integer.rotateRight(acc, h & 0x1f);
            // state restarts from the item hash's bit count and acc, so the earlier state reaches
            // the next item only through acc and mix.
            state = (Integer.bitCount(h) ^ acc) - (mix ^ acc);
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 10) + mix ^ acc) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Combines two ints with seed into one int through fixed arithmetic and a four-pass loop.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ seed;
        Integer.reverseBytes(mix);
        int state = 838000927;
        Integer.rotateLeft(838000927, a & 0x1f);
        // base depends only on seed.
        int base = 838000927 >> (seed & 0x1f) ^ ((0x31f2e11f | seed) ^ 0xd);
        int step = mix - (Integer.highestOneBit(seed) ^ 0x31f2e11f ^ (base + mix) * 35);
        int pass = 4;
        do {
            // Four passes; each either grows state or multiplies step by (1 - seed).
            if (Integer.rotateRight(step, step & 0x1f) <= step) {
                state += state >>> (state & 0x1f) ^ Integer.rotateLeft(step, base & 0x1f);
            } else {
                step -= seed * step;
            }
        } while (--pass > 0);
        int folded = state * base - step * step;
        // The inner xor cancels, since state ^ (folded - folded) ^ state is 0. The rotate then
        // yields 0, and the result is folded ^ base.
        return folded ^ Integer.rotateLeft(Integer.rotateLeft(state, 0) ^ folded - folded ^ state, 10) + base;
    }

    /**
     * Returns the last index whose mixed value equals target, or -1; only the first 32 elements
     * are checked, and target also seeds mix.
     */
    public int findIndex(int[] values, int target) {
        int mix = seed ^ target;
        Integer.reverseBytes(mix);
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        int state = 838000867;
        int result = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = state & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            int step = Integer.reverseBytes(value) ^ rotated ^ Integer.rotateLeft(mix, shift);
            for (int round = 0; round < 3; round++) {
                state ^= Integer.rotateRight(state, step & 0x1f) ^ step >>> (state & 0x1f);
                // mix ^ (reverse(mix) ^ mix) is reverse(mix), so the three rounds leave mix
                // bit-reversed once per element.
                mix ^= Integer.reverse(mix) ^ mix;
            }
            state -= (mix >> (seed & 0x1f)) + (seed + mix) * 29;
            // By precedence this is mix ^ (rotateLeft(state, 3) - step); there is no break, so the
            // last match wins.
            if ((mix ^ Integer.rotateLeft(state, 3) - step) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes one int with seed and returns the result without any loop over the input.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix) ^ 0x31f2df70;
        int folded = mix ^ (Integer.reverseBytes(838000496) ^ mix) - (bits - mix);
        // The constant cancels with wraparound, so state starts equal to folded.
        int state = 838000496 - (838000496 - folded);
        int tail = folded - (Integer.highestOneBit(value) ^ state) + (bits - bits);
        // Each round sets state to state & 0x1fa: the inner term is state without those bits, and
        // xoring it back keeps only them. The second round therefore changes nothing.
        for (int round = 0; round < 2; round++) {
            state ^= (state | state) ^ state & 0x1fa;
        }
        return Integer.rotateLeft(state, 31) ^ tail ^ bits;
    }

    /**
     * Maps up to 32 ints to mixed values and sorts them by insertion, so outputs no longer line up
     * with input positions.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int acc = seed;
        int state = 838000392;
        int mix = Integer.reverse(acc) ^ 0x31f2df08;
        int length = values == null ? 0 : Math.min(values.length, 0x20);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int step = acc - ((mix | state) ^ mix & 0xc4 ^ (mix + acc) * 657);
            int folded = state ^ step - mix;
            mix ^= folded - folded ^ Integer.rotateRight(folded, value & 0x1f);
            state = folded & 0x171 ^ (folded | step);
            for (int round = 0; round < 4; round++) {
                // A signed test against round 0 to 3; the else branch sets step to 2 * step -
                // seed.
                if (step + mix < round) {
                    state ^= state + step + (mix - mix);
                } else {
                    step += step - seed;
                }
            }
            // Three taps are fed in, one per round, below; the last brings in the value's highest
            // set bit.
            int[] taps = {(step + mix) * 129, Integer.highestOneBit(seed) ^ mix, Integer.highestOneBit(value) ^ mix};
            for (int round = 0; round < 3; round++) {
                mix ^= Integer.rotateRight(mix, step & 0x1f) + (taps[round] + state) * 469;
            }
            acc = step + (((value | step) ^ step & 0x106) + (state >> (step & 0x1f)));
            output[i] = Integer.rotateLeft(state, 10) - mix ^ acc;
        }
        // insertion sort
        for (int i = 1; i < length; i++) {
            // Shifts each larger entry (smaller when descending) one place right and then drops
            // current into the gap; the strict comparison keeps equal values in their original
            // order.
            int current = output[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? output[j] < current : output[j] > current); j--) {
                output[j + 1] = output[j];
            }
            output[j + 1] = current;
        }
        return output;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1), with k from 0 to 127; here the value's
     * bits enter mix on both passes of the loop.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int acc = seed;
        int state = 838000651;
        int mix = Integer.reverse(acc) ^ 0x31f2e00b;
        int count = values == null ? 0 : Math.min(values.length, 0x20);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int sum = mix + state;
            acc = acc - (acc >> (seed & 0x1f) ^ sum) + (state * seed ^ (state + seed) * 167);
            mix = seed + state + sum * 905;
            state = Integer.rotateLeft(state, acc & 0x1f) - (seed + acc) ^ state;
            int pass = 2;
            do {
                // Each pass multiplies (mix + bits) by 403 with wraparound.
                mix = (mix + bits) * 403;
                state += state + acc - (Integer.bitCount(acc) ^ state);
            } while (--pass > 0);
            result[i] = values[i] * (((Integer.rotateLeft(state, 19) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }
}
