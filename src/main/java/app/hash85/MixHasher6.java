/*
 * Provides seeded, deterministic bit-mixing routines that turn ints, strings, arrays, maps and
 * matrices into scrambled ints, longs, printable characters, bucket counts, chunk lists or keyed
 * counts. Every method reads the mutable seed and a per-method constant, then passes local
 * accumulators (mostly state, mix and acc) through one round per input element and derives the
 * output from a final rotate/XOR or packing of them. No method writes to the instance, so calls
 * are independent and may run in any order, and the same seed and input always give the same
 * output. Inputs are capped (64 characters, 32 array elements, a 16x16 matrix window, 64 generated
 * values), and null strings, arrays and maps are treated as empty. Some methods then post-process
 * the mixed values with insertion sorts, a Euclid gcd, TreeMap grouping or counting maps, and
 * hashInt first passes its value through HashMixer9.mixIntAlt.
 */
package app.hash85;

import app.hash84.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, strings, arrays and maps.
 */
public final class MixHasher6 {
    /**
     * Public and mutable: every method reads it on each call, so assigning a new seed changes all
     * later outputs, while leaving it alone makes every method repeatable for equal inputs.
     */
    public int seed = 918459;
    public final long base;

    public MixHasher6() {
        base = 100438881L;
    }

    /**
     * Scrambles one int with the seed through a byte-reversal step, a two-bit branch choice and a
     * final rotate/XOR; all int arithmetic wraps on overflow, so any input, including
     * Integer.MIN_VALUE, is handled without error.
     */
    public int mixInt(int value) {
        int acc = seed ^ value;
        int reversed = Integer.reverseBytes(acc);
        int mix = 100439525;
        int state = (reversed ^ 0x5fc95e5) - (acc ^ 0x5fc95e5);

        // The low two bits of this XOR select the adjustment, so each of the four cases covers a
        // quarter of bit patterns; e.g. a selector value of 6 has low bits 10 and takes case 2.
        switch ((Integer.reverseBytes(state) ^ acc) & 3) {
            case 0:
                acc -= ((acc | acc) ^ acc & 0x25a) + (acc >>> (state & 31));
                break;
            case 1:
                state += 100439525 + value;
                break;
            case 2:
                state -= 100439525 - acc ^ Integer.rotateRight(state, state & 31);
                break;
            case 3:
                mix = 100439525 - Integer.rotateRight(state, seed & 31);
                break;
            default:
                state ^= state << (value & 31) ^ Integer.rotateLeft(state, seed & 31);
                break;
        }

        int rotated = mix ^ Integer.rotateLeft(mix, state & 31);
        int combined = acc + Integer.rotateRight(state, seed & 31);
        int folded = rotated + state ^ combined * combined;
        int tail;

        // Only when this masked comparison lands exactly on combined is state recomputed from
        // value and tail taken from seed ^ combined; otherwise state keeps its switch result and
        // tail is built from folded.
        if (((state | folded) ^ state & 0x90) == combined) {
            tail = seed ^ combined;
            state = (value + combined) * 375;
        } else {
            tail = folded - seed ^ folded;
        }

        // Rotating tail left by 30 equals rotating it right by 2, moving its two low bits to the
        // top before the final XOR.
        return state ^ (combined ^ Integer.rotateLeft(tail, 30));
    }

    /**
     * Spreads the first 64 characters over 12 buckets: each character updates the carried state
     * twice, then adds a weight of 1 to 4 to one bucket, so the array sum lies between the
     * characters read and four times that number.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 100439240;
        int acc = reversed ^ 0x5fc94c8;
        // A null text is handled as empty, which returns twelve zeros.
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        int[] counts = new int[12];

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            // Two update rounds per character; state carries over between characters, so where a
            // character lands depends on all earlier characters as well.
            for (int round = 0; round < 2; ++round) {
                state = ((state | mix) ^ state & 0x267) - (state + seed) * 877;
            }
            int step = mix - ((Integer.reverseBytes(mix) ^ state) + (mix >>> (ch & 31)));
            int scrambled = step - (step + ch) * 155;
            if ((acc + state) * 117 == ch) {
                state ^= (scrambled + acc) * 275;
            } else {
                state += Integer.rotateLeft(acc, acc & 31);
            }
            mix = Integer.lowestOneBit(acc) ^ acc ^ seed * acc;
            // Masking with Integer.MAX_VALUE clears the sign bit so the remainder is 0..11, since
            // Java's % keeps the dividend's sign; e.g. a raw -5 masks to 2147483643, and
            // 2147483643 % 12 = 3. The weight (acc & 3) + 1 is 1..4, so acc & 3 = 2 adds 3.
            counts[((Integer.rotateLeft(mix, 12) - acc ^ state) & Integer.MAX_VALUE) % 12] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Copies every entry into a new insertion-ordered map whose key is prefix + original key + a
     * hex tag from the running mix; values are stored as String.valueOf(value), so a null value
     * becomes the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 100439301;
        int acc = reversed ^ 0x5fc9505;
        Map<String, String> result = new LinkedHashMap<>();

        // A null source returns an empty map instead of failing, and a null prefix is then treated
        // as empty.
        if (source == null) {
            return result;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so maps that allow null keys still
            // produce a usable key.
            String key = String.valueOf(entry.getKey());
            int step = state ^ acc * mix - Integer.rotateRight(acc, seed & 31);
            int offset = mix - (step - seed);
            for (int round = 0; round < 2; ++round) {
                // The ternary uses a squaring step when step + acc is at most 27 and an unsigned
                // shift of offset otherwise; both of the two rounds subtract from step.
                step -= step + acc <= 27 ? step * step : offset >>> (step & 31);
            }
            int shift = step & 31;
            acc -= (acc >> shift) + Integer.rotateLeft(step, shift);
            state = step + (Integer.rotateRight(step, seed & 31) - (seed ^ offset));
            mix = offset - (Integer.rotateLeft(offset, offset & 31) - state * offset);
            // The tag depends on mix, state and acc carried across entries, so it follows the
            // source's iteration order; if two entries yield the same key, the later value
            // replaces the earlier one while the LinkedHashMap keeps the first insertion position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 31) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Builds a list of longs from the seed and count alone: count is clamped to 0..64, so a
     * negative count gives an empty list and 100 gives 64 entries.
     */
    public List<Long> generateHashLongs(int count) {
        int acc = seed ^ count;
        int bits = Integer.bitCount(acc);
        int mix = 100439137;
        int state = bits ^ 0x5fc9461;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int index = 0; index < limit; ++index) {
            // remaining counts down to 0 on the last iteration; its low five bits set the left
            // shift of state that forms bound.
            int remaining = limit - 1 - index;
            state -= acc + acc ^ mix * mix;
            int step = acc - (state * acc - (state ^ state));
            Integer.lowestOneBit(state);
            Integer.lowestOneBit(remaining);

            for (int round = 0; round < 4; ++round) {
                mix -= state >>> (state & 31);
            }
            int bound = mix - (state << (remaining & 31));
            acc = state - step;

            // Three rounds compare the byte-reversed seed mixed with acc against bound, and either
            // grow acc by a rotation of itself or lower state by a rotation of acc.
            for (int round = 3; round > 0; --round) {
                if ((Integer.reverseBytes(seed) ^ acc) < bound) {
                    acc += Integer.rotateRight(acc, state & 31);
                } else {
                    state -= Integer.rotateLeft(acc, seed & 31);
                }
            }
            mix = bound + (state - bound + ((bound | bound) ^ bound & 0x3b9));
            // Packs two ints: the cast and << 32 put the rotate/XOR result in the high half and
            // mix & 4294967295L (mix's bits as an unsigned long) fills the low half, since ^ binds
            // looser than << and &. E.g. a high part of 1 and mix -1 give 0x00000001FFFFFFFF.
            result.add((long) (Integer.rotateLeft(mix, 10) ^ acc ^ state) << 32 ^ mix & 4294967295L);
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, read last to first, into printable characters: output
     * position i comes from input character length-1-i, and each output char is (x & 0x3f) + 32,
     * so it lies in 32..95, space through underscore.
     */
    public String encodeChars(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 100439795;
        int acc = reversed ^ 0x5fc96f3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(length - 1 - index);
            int step = mix + (mix >>> (seed & 31));
            int spread = acc + (acc + step) * 655;
            int squared = spread + (seed ^ spread ^ spread * spread);
            // The current character enters only here, through offset, and reaches mix and state in
            // the next two assignments.
            int offset = state + (squared - ch);
            mix = squared - step - Integer.rotateLeft(squared, offset & 31);
            state = offset - (squared & 0x119 ^ (squared | seed));
            acc = mix - mix + (Integer.reverse(seed) ^ state);

            // Two rounds either rotate state right by the seed's low five bits or XOR state with
            // its own unsigned right shift, chosen by a masked comparison against acc.
            for (int round = 0; round < 2; ++round) {
                if (((mix | state) ^ mix & 0x35b) < acc) {
                    state = Integer.rotateRight(state, seed & 31);
                } else {
                    state ^= state >>> (mix & 31);
                }
            }
            builder.append((char) (((Integer.rotateLeft(mix, 1) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts derived keys among the first 32 strings: a key is the trimmed string (empty for null)
     * plus a hex tag of 0..31, so equal strings can fall under different keys when their tags
     * differ, and different strings can share one, e.g. "a" with tag "1f" and "a1" with tag "f".
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 100439427;
        int acc = bits ^ 0x5fc9583;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int index = 0; index < count; ++index) {
            // String.hashCode feeds the mix; a null element hashes as 0 instead of throwing.
            int hash = (values[index] == null) ? 0 : values[index].hashCode();
            int step = mix ^ Integer.rotateRight(acc, seed & 31);

            // Each of four rounds resets acc from the highest set bit of hash and the current
            // step, then lowers step; highestOneBit(0) is 0, so an empty or null string adds
            // nothing to acc in these rounds.
            for (int round = 0; round < 4; ++round) {
                acc = Integer.highestOneBit(hash) ^ step;
                step -= (seed + acc) * 29;
            }

            // Subtraction binds tighter than &, so this is (step - acc) & 3: 0 adds step to state,
            // 1 XORs a product into acc, and 2 or 3 add a different mix into acc.
            int branch = step - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc += acc + hash ^ acc * state;
                } else {
                    acc ^= step * state + seed * acc;
                }
            } else {
                state += step;
            }

            int rotated = Integer.rotateRight(state, hash & 31);
            mix = state + acc - (rotated + rotated);
            state = acc * acc;

            // Integer.toHexString of a 0..31 value gives one or two lowercase digits, e.g. 26
            // becomes "1a" and 5 becomes "5".
            String key = ((values[index] == null) ? "" : values[index].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 21) + acc ^ state) & 31);
            Integer previous = result.get(key);
            // A key's first sighting stores 1 and each repeat adds 1, while the LinkedHashMap
            // keeps first-seen order.
            result.put(key, (previous == null) ? 1 : previous + 1);
        }
        return result;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|acc| + 1), where k is 0..127 from the
     * mixed state; e.g. k = 5 and acc = -3 give value * 6 / 4, i.e. 1.5 times the input, and a NaN
     * input stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 100439811;
        int acc = reversed ^ 0x5fc9703;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];

        for (int index = 0; index < count; ++index) {
            // Only the low 32 bits of the IEEE-754 bit pattern feed the mix, so doubles that
            // differ only in sign, exponent or upper mantissa give the same lowBits; e.g. 1.0 and
            // 2.0 both give 0.
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            int step = ((state | acc) ^ state & 0x28c) + (Integer.lowestOneBit(acc) ^ mix);

            for (int round = 0; round < 2; ++round) {
                mix = mix - Integer.rotateLeft(mix, mix & 31) ^ (Integer.bitCount(step) ^ step ^ Integer.rotateLeft(state, round & 31));
            }

            int masked = (step | lowBits) ^ step & 0xc7;
            int next;
            // The branch taken decides whether state grows from lowBits and which formula sets
            // next.
            if ((masked + lowBits) * 133 <= state) {
                state += (lowBits + state) * 643;
                next = Integer.highestOneBit(seed) ^ masked;
            } else {
                next = mix * masked ^ ((state | mix) ^ state & 0x1a7);
            }
            acc = masked - next;
            state = acc - state + (Integer.highestOneBit(acc) ^ mix);
            // Casting acc to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative, so the divisor is always at least 1.0.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 21) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Yields one printable character in 32..95 per position, for up to 64 positions, from
     * seed-driven state carried from position to position.
     */
    public String hashString(String text) {
        int state = seed;
        Integer.reverse(state);
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int mix = 100439740;

        for (int index = 0; index < length; ++index) {
            text.charAt(index);
            int squared = state * state;
            int step;
            // squared + mix wraps on overflow; only when it equals exactly 22 are mix and step
            // taken from the first formula.
            if (squared + mix == 22) {
                mix += (mix + mix) * 153 + (squared ^ mix);
                step = squared - (state + mix) * 887;
            } else {
                step = squared ^ squared - state;
            }
            Integer.reverse(seed);

            // All three rounds XOR in the same (seed + state) * 265, because neither seed nor
            // state changes inside the loop; three XORs of one value leave it applied once.
            for (int round = 0; round < 3; ++round) {
                step ^= (seed + state) * 265;
            }
            int offset = state - ((mix ^ mix) + (mix - state));
            state = offset - (seed + offset ^ (offset + offset) * 579);
            builder.append((char) (((state ^ Integer.rotateLeft(mix, 13) + (step - ((mix | seed) ^ mix & 0x216) ^ mix + offset)) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps the first 32 bytes to as many scrambled bytes under key ^ seed; each byte steers the
     * carried acc, state and mix, so an output byte also depends on every earlier input byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int acc = key ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 100439580;
        int state = bits ^ 0x5fc961c;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];

        for (int index = 0; index < count; ++index) {
            byte current = data[index];
            int step = mix + (Integer.rotateRight(acc, seed & 31) ^ (acc ^ mix));
            // This holds when current is zero or negative (a signed byte is -128..127) or when a
            // positive byte overflows acc past Integer.MAX_VALUE; e.g. acc = 10 and current = -3
            // give 7 <= 10.
            if (acc + current <= acc) {
                state ^= ((acc | state) ^ acc & 0x6f) + (state ^ acc);
                acc += state;
            } else {
                acc += ((state | state) ^ state & 0x3bc) - (step & 0x279 ^ (step | state));
            }
            // The byte is widened to int before & 31, so a negative byte such as -1 gives a shift
            // of 31.
            mix = (acc >> (current & 31)) - (acc + state);
            int sum = state + mix;
            // 925 leaves remainder 1 when divided by 4, so the low two bits of sum * 925 equal
            // those of sum; e.g. sum ending in binary 10 gives 1850, and 1850 & 3 = 2.
            int branch = sum * 925 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc = state >>> (state & 31);
                        } else {
                            state += seed ^ state;
                        }
                    } else {
                        state ^= state + state;
                    }
                } else {
                    acc += acc + acc + sum * 245;
                }
            } else {
                mix -= (seed + mix) * 597;
            }
            state += Integer.reverse(acc) ^ acc;
            // The (byte) cast keeps the low eight bits of the final int, e.g. 0x1FF becomes -1.
            result[index] = (byte) (Integer.rotateLeft(mix, 14) - state ^ acc);
        }
        return result;
    }

    /**
     * Maps the first 32 ints to scrambled ints one-to-one, carrying state, mix and acc between
     * elements so each output depends on its value and on all earlier values.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 100439477;
        int acc = bits ^ 0x5fc95b5;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            int step = acc - (Integer.highestOneBit(seed) ^ state ^ mix >> (state & 31));
            mix = (mix + state) * 919;

            // Four terms are built from the pre-update state, then folded into state in order,
            // each seeing the state already changed by the earlier terms.
            int[] parts = new int[] { state - value, (state | mix) ^ state & 0x101, step >> (mix & 31), state + step };

            for (int part = 0; part < 4; ++part) {
                state ^= (parts[part] | state) ^ state & 0x362;
            }
            // The masked test must equal step exactly for the first update to run; otherwise step
            // is lowered by twice mix.
            if (((step | mix) ^ step & 0x3e5) == step) {
                state = state ^ step * mix + ((step | state) ^ step & 0x300) ^ step + mix;
            } else {
                step -= mix + mix + (step - step);
            }
            int spread = step + ((value + step) * 7 - (step >>> (state & 31)));
            state -= spread;
            acc = spread - ((spread << (state & 31)) - (state - seed));
            // + binds tighter than ^, so the output is (rotateLeft(mix, 30) + acc) ^ state.
            result[index] = Integer.rotateLeft(mix, 30) + acc ^ state;
        }
        return result;
    }

    /**
     * Scans the first 32 values, derives a mixed value per position and records the index whenever
     * it equals target; found is overwritten on each match, so the highest matching index is
     * returned, or -1 when nothing matches or values is null.
     */
    public int findFirstMatch(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverseBytes(acc);
        int mix = 100439453;
        int state = reversed ^ 0x5fc959d;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            // Precedence makes this state ^ ((mix + value) * 409 + the masked mix/acc term), since
            // + binds tighter than ^.
            int step = state ^ (mix + value) * 409 + ((mix | acc) ^ mix & 0x3c9);
            for (int round = 0; round < 2; ++round) {
                mix ^= Integer.lowestOneBit(step) ^ acc;
                acc -= Integer.rotateLeft(step, step & 31);
            }
            Integer.lowestOneBit(value);
            for (int round = 0; round < 4; ++round) {
                mix -= mix;
            }
            int offset = (acc >>> (seed & 31)) - ((mix | acc) ^ mix & 0x381);
            state = seed * acc - (Integer.highestOneBit(acc) ^ offset) + offset;
            acc += (state | mix) ^ state & 0x234 ^ Integer.rotateRight(mix, state & 31);

            if ((Integer.rotateLeft(mix, 22) - state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Scales the first 32 doubles by (k + 1) / (|acc| + 1), with k in 0..127, using its own update
     * chain; the low 32 bits of each input's bit pattern are folded into acc before the update.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 100439444;
        int acc = reversed ^ 0x5fc9594;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];

        for (int index = 0; index < count; ++index) {
            acc ^= state - (int) Double.doubleToLongBits(values[index]);
            state += (Integer.reverseBytes(state) ^ state) + (acc + mix);
            mix ^= Integer.reverseBytes(seed) ^ mix ^ ((mix | state) ^ mix & 0x18e);
            // The two low bits choose: 0 XORs mix into acc, 1 replaces mix with acc ^ state, 2
            // adjusts mix, and 3 lowers state.
            int branch = (Integer.bitCount(seed) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= ((acc | state) ^ acc & 0x330) + (mix - state);
                    } else {
                        mix ^= acc - state + (Integer.reverse(acc) ^ mix);
                    }
                } else {
                    mix = acc ^ state;
                }
            } else {
                acc ^= mix;
            }
            // The divisor |acc| + 1 is computed in double, so it never falls below 1.0 and never
            // overflows.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 1) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Like findFirstMatch, returns the highest index among the first 32 values whose derived value
     * equals target, or -1; target also seeds acc and state.
     */
    public int findLastMatch(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int mix = 100439729;
        int state = reversed ^ 0x5fc96b1;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            int low = Integer.lowestOneBit(state) ^ state;
            int step = acc ^ (Integer.rotateLeft(state, mix & 31) ^ low);
            int sum = mix + value;
            state = sum * 949 ^ mix - step;
            mix += sum * 417;

            // Each of four rounds folds the highest set bit of value and the current state into
            // mix; folded ^ folded ^ x reduces to x, so mix becomes folded +
            // (Integer.reverse(step) ^ folded).
            for (int round = 0; round < 4; ++round) {
                int folded = mix ^ (Integer.highestOneBit(value) ^ state);
                mix = folded + (folded ^ folded ^ (Integer.reverse(step) ^ folded));
            }
            Integer.reverse(mix);
            acc = mix * state - (state + mix) * 849;

            if ((Integer.rotateLeft(mix, 12) - state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Sorts the first 32 values into buckets 0..7 and stores value ^ acc, not the original, under
     * its bucket; the TreeMap returns buckets in ascending order, each list keeps input order, and
     * buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 100438932;
        int acc = reversed ^ 0x5fc9394;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            int step = mix ^ ((seed + acc) * 909 ^ (state ^ acc));
            int offset = acc - ((Integer.reverseBytes(step) ^ acc) - (state - seed));
            int spread = offset + ((state | offset) ^ state & 0x2d4 ^ state << (offset & 31));

            for (int round = 0; round < 3; ++round) {
                spread += state - spread;
            }
            mix = step + (Integer.reverseBytes(spread) ^ step);
            acc = spread + ((mix | value) ^ mix & 0x93 ^ (mix ^ state));

            // Clearing the sign bit before % 8 keeps the bucket in 0..7; e.g. a masked value of 13
            // goes to bucket 5.
            int bucket = ((Integer.rotateLeft(mix, 15) ^ state ^ acc) & Integer.MAX_VALUE) % 8;
            // A bucket's list is created on its first value and reused for later values in that
            // bucket.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Distributes the first 64 characters, read last to first, into 15 buckets with weights 1..4;
     * unlike bucketCounts, state is rebuilt for each character from acc and mix instead of being
     * carried.
     */
    public int[] bucketCharCounts(String text) {
        int reversed = Integer.reverse(seed);
        int mix = 100439106;
        int acc = reversed ^ 0x5fc9442;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        int[] counts = new int[15];

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(length - 1 - index);
            int bits = Integer.bitCount(acc) ^ acc;
            int shift = acc & 31;
            int rotated = bits ^ Integer.rotateLeft(acc, shift);
            int combined = acc | mix;
            int doubled = mix + mix;
            int state = rotated + (acc & 0x222 ^ combined ^ doubled);
            int branch = doubled * 529 & 3;

            if (branch != 0) {
                if (branch == 1) {
                    acc -= state - acc - (Integer.reverseBytes(acc) ^ mix);
                } else {
                    state = mix & 0x26f ^ combined;
                    state ^= mix << shift;
                }
            } else {
                state ^= acc + state;
            }
            // When acc shifted by mix's low five bits is below state, the character enters state;
            // otherwise mix grows by acc squared and the character does not enter this step.
            if (acc << (mix & 31) < state) {
                state = (state ^ Integer.rotateLeft(mix, acc & 31)) - (ch ^ mix ^ ((mix | mix) ^ mix & 0x16c));
            } else {
                mix += acc * acc;
            }
            // % 15 on the sign-cleared value gives 0..14, e.g. 31 goes to bucket 1.
            counts[((Integer.rotateLeft(mix, 28) + acc ^ state) & Integer.MAX_VALUE) % 15] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts derived keys for the first 32 strings like countHashedStrings: trimmed text (empty
     * for null) plus a 0..31 hex tag, in first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 100439235;
        int acc = bits ^ 0x5fc94c3;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int index = 0; index < count; ++index) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            int step = mix + (Integer.bitCount(seed) ^ mix);
            int next;
            // The left shift can move bits into the sign, making the left side negative; the
            // result picks between two ways of forming next.
            if (acc << (acc & 31) > 8) {
                next = state + (state ^ step);
                step ^= step - step;
            } else {
                next = state + ((step | state) ^ step & 0x38c);
            }
            mix = step ^ next << (step & 31);
            state = (next << (next & 31)) + seed * acc;

            // The tag is (rotateLeft(mix, 4) + acc) ^ state masked to 0..31, printed in hex.
            String key = ((values[index] == null) ? "" : values[index].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 4) + acc ^ state) & 31);
            Integer previous = result.get(key);
            result.put(key, (previous == null) ? 1 : previous + 1);
        }
        return result;
    }

    /**
     * Same counting scheme as countHashedStrings, with each string's hashCode (0 for null) mixed
     * into acc and state once per element.
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 100439238;
        int acc = reversed ^ 0x5fc94c6;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int index = 0; index < count; ++index) {
            int hash = (values[index] == null) ? 0 : values[index].hashCode();
            int sum = acc + hash;
            int step = mix + ((mix >>> (mix & 31)) - state * acc) ^ sum + sum;

            // round starts at 1, so the body runs exactly once per element.
            for (int round = 1; round > 0; --round) {
                acc -= (step | hash) ^ step & 0x2c5;
                state ^= seed * state + (Integer.reverse(acc) ^ step);
            }
            mix = step - (step - seed - ((acc | state) ^ acc & 0xb9));

            String key = ((values[index] == null) ? "" : values[index].trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) + acc ^ state) & 31);
            Integer previous = result.get(key);
            result.put(key, (previous == null) ? 1 : previous + 1);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, taken last to first, into consecutive chunks, ending a chunk
     * after any character whose derived value has bit 2 (value 4) clear; joined, the chunks give
     * those characters reversed, no chunk is empty, and null or empty text gives an empty list.
     */
    public List<String> splitReversedChunks(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 100439853;
        int acc = reversed ^ 0x5fc972d;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(length - 1 - index);
            int rotated = Integer.rotateRight(state, acc & 31);
            int step = Integer.rotateLeft(state,
                    rotated - (state - rotated - (state >>> (rotated & 31))) - (mix - ch) & 31)
                    ^ ((state | state) ^ state & 0x15a);
            acc = step - (seed + step - state * state);
            // When (state + acc) * 221 differs from mix, mix becomes acc + ch; otherwise mix is
            // reduced by mix * ch.
            if ((state + acc) * 221 != mix) {
                mix = acc + ch;
            } else {
                mix -= mix * ch;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 12) ^ state ^ acc) & 4) == 0) {
                chunks.add(builder.toString());
                // A fresh builder starts the next chunk; toString has already copied the finished
                // chunk into the list.
                builder = new StringBuilder();
            }
        }

        // Characters after the last split form the final chunk; the length check keeps an empty
        // chunk out of the list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Combines two ints with the seed into one int; second enters only through the opening XOR,
     * while first also enters the branch test and the final term, so the arguments are not
     * interchangeable in general.
     */
    public int mixPair(int first, int second) {
        int combined = second ^ first ^ seed;
        Integer.reverse(Integer.reverseBytes(combined) ^ 0x5fc94b6);
        int state = seed;
        int offset = 100439222 - state;
        int squared = 0x5fc94b6 ^ combined * combined;
        int step = combined + ((Integer.reverse(state) ^ offset) - squared * offset);
        int diff = offset - squared;
        int spread = diff - (step + diff) * 67;
        int tail;
        // step + step wraps on overflow before the signed comparison with first.
        if (step + step <= first) {
            spread -= spread + squared + Integer.rotateRight(step, step & 31);
            tail = squared * squared;
        } else {
            tail = squared * spread + (Integer.reverseBytes(step) ^ spread);
        }
        int rest = spread - tail;
        // Precedence gives rotateLeft(squared, 26) ^ step ^ (rest + (first + rest) * 217).
        return Integer.rotateLeft(squared, 26) ^ step ^ rest + (first + rest) * 217;
    }

    /**
     * Hashes up to a 16x16 window of a jagged int matrix into one long: rows and columns past 16
     * are ignored, null rows are skipped, and cells are visited row by row, left to right.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 100439859;
        int acc = reversed ^ 0x5fc9733;
        // A null matrix, like one of only null or empty rows, returns the packing of the starting
        // state alone.
        int count = (rows == null) ? 0 : Math.min(rows.length, 16);

        for (int row = 0; row < count; ++row) {
            int[] cells = rows[row];
            if (cells == null) continue;
            int width = Math.min(cells.length, 16);
            for (int column = 0; column < width; ++column) {
                int value = rows[row][column];
                int step = acc - (Integer.reverseBytes(acc) ^ mix);
                int sum = state ^ state + value;
                acc = step - ((step & 0x2c5 ^ step) + (sum >> (seed & 31)));
                state = sum - acc ^ value + acc;
                mix += (state + acc) * 227 ^ ((mix | mix) ^ mix & 0x116);
            }
        }
        // The high half is (rotateLeft(mix, 23) - acc) ^ state and the low half is mix's 32 bits,
        // as in the other long packers.
        return (long) (Integer.rotateLeft(mix, 23) - acc ^ state) << 32 ^ mix & 4294967295L;
    }

    /**
     * Hashes the first 64 characters in order, with the caller's salt XORed into the seed so
     * different salts start acc at different values.
     */
    public int hashStringWithSeed(String text, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 100438970;
        int state = bits ^ 0x5fc93ba;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            int step = state ^ mix * ch;
            state = (Integer.highestOneBit(seed) ^ step) - step * step;
            int spread = acc ^ (seed + state) * 165 + (mix >>> (mix & 31));

            for (int round = 0; round < 2; ++round) {
                // The masked value must equal 31 exactly for the character and spread to enter
                // state; otherwise mix is lowered by state shifted left by mix's low five bits.
                if (((mix | state) ^ mix & 0x20e) == 31) {
                    state ^= (spread + ch) * 805 + (Integer.bitCount(ch) ^ spread);
                } else {
                    mix -= state << (mix & 31);
                }
            }
            acc = state - spread ^ mix >>> (ch & 31);
            mix += seed ^ mix;

            // Runs once with pass = 1, so next is 0 and the test compares (seed + acc) * 871
            // against 0.
            for (int pass = 1; pass > 0; --pass) {
                int next = pass - 1;
                if ((seed + acc) * 871 == next) {
                    mix -= mix + acc - (mix + state);
                } else {
                    acc = acc * mix ^ (mix ^ next);
                }
            }
        }
        return Integer.rotateLeft(mix, 4) + state ^ acc;
    }

    /**
     * Passes value through HashMixer9.mixIntAlt on a new instance each call, then mixes that
     * result with the seed through a branch, a sign test and a rotate/XOR finish.
     */
    public int hashInt(int value) {
        int mixed = new HashMixer9().mixIntAlt(value);
        int acc = seed ^ mixed;
        int state = Integer.bitCount(acc) ^ 0x5fc9502;
        // The two low bits of state ^ mixed choose case 0, case 1, or the default for 2 and 3.
        switch ((state ^ mixed) & 3) {
            case 0:
                state += mixed;
                state -= mixed * acc;
                break;
            case 1:
                acc = 100439298 + mixed;
                break;
            default:
                state -= Integer.rotateRight(100439298, seed & 31);
                break;
        }
        int spread = acc - state;
        // state * spread wraps on overflow; the test picks between a double rotation of state and
        // multiplying acc into state.
        if (state * spread < state) {
            // The low five bits of the inner rotation's result become the left-rotation distance.
            spread = Integer.rotateLeft(state, Integer.rotateRight(state, spread & 31) & 31);
        } else {
            state += acc * state;
        }
        int masked = acc - ((acc | spread) ^ acc & 0xf1);
        int tail = state - (Integer.reverseBytes(seed) ^ state ^ ((seed | masked) ^ masked & 0x18c));
        return Integer.rotateLeft(spread, 10) - tail ^ masked + (masked + spread);
    }

    /**
     * Returns running totals: each element's packed 64-bit value is XORed into total and
     * result[index] holds the total so far, so result[i] depends on values 0..i, and null or empty
     * input gives an empty array.
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 100439829;
        int acc = reversed ^ 0x5fc9715;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;

        for (int index = 0; index < count; ++index) {
            int value = values[index];

            // round counts 3, 2, 1; when mix shifted right by round is at least state, mix grows
            // and continue skips that round's state update.
            for (int round = 3; round > 0; --round) {
                if ((mix >> (round & 31)) >= state) {
                    mix += (mix ^ mix) + (state + mix) * 649;
                    continue;
                }
                state -= acc + state + (state - state);
            }
            acc ^= Integer.highestOneBit(acc) ^ acc ^ state * acc;
            for (int round = 0; round < 2; ++round) {
            }

            Integer.highestOneBit(value);
            mix = state + state + (acc + state) * 711;
            // The high half holds rotateLeft(mix, 8) ^ state ^ acc and the low half mix's 32 bits
            // before XORing into the total.
            total ^= (long) (Integer.rotateLeft(mix, 8) ^ state ^ acc) << 32 ^ mix & 4294967295L;
            result[index] = total;
        }
        return result;
    }

    /**
     * Generates longs from seed and count alone, with count clamped to 0..64; index is subtracted
     * into mix whenever the first round test passes, so positions get different adjustments.
     */
    public List<Long> generateHashLongList(int count) {
        int acc = seed ^ count;
        int reversed = Integer.reverse(acc);
        int mix = 100438987;
        int state = reversed ^ 0x5fc93cb;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int index = 0; index < limit; ++index) {
            for (int round = 2; round > 0; --round) {
                // reverseBytes moves the small round number 2 or 1 into the top byte, giving a
                // large positive value before the XOR with state.
                if ((Integer.reverseBytes(round) ^ state) > acc) {
                    mix -= ((acc | mix) ^ acc & 0x370) + (acc + index);
                } else {
                    acc = (Integer.bitCount(state) ^ state) - seed * state;
                }
            }
            for (int round = 0; round < 2; ++round) {
                mix -= Integer.rotateLeft(acc, seed & 31) - Integer.rotateLeft(acc, acc & 31);
            }
            int step = mix ^ (mix + state) * 119 - ((state | mix) ^ state & 0x20a);
            acc -= step * acc;
            mix = step + state * step;
            // Packs (rotateLeft(mix, 17) - state) ^ acc into the high half and mix into the low
            // half.
            result.add((long) (Integer.rotateLeft(mix, 17) - state ^ acc) << 32 ^ mix & 4294967295L);
        }
        return result;
    }

    /**
     * Counts the first 64 characters in order into 12 buckets, each character adding 1..4 to one
     * bucket chosen from carried acc, mix and state.
     */
    public int[] countCharBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 100439227;
        int acc = reversed ^ 0x5fc94bb;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        int[] counts = new int[12];

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            int step = state ^ (state + mix) * 555;
            // Three rounds, with round going 2, 1, 0, feed mix and step into acc and acc back into
            // step, and round itself enters the masked term.
            for (int round = 2; round >= 0; --round) {
                acc ^= mix - step - ((step | mix) ^ step & 0x266);
                step += Integer.rotateLeft(acc, step & 31) + ((mix | round) ^ mix & 0x3a4);
            }

            int[] parts = {Integer.reverse(acc) ^ acc, mix ^ step, acc >> (step & 31), mix - mix};
            for (int part = 0; part < 4; ++part) {
                mix ^= parts[part] ^ mix;
            }
            state = step - (seed * mix ^ ((acc | mix) ^ acc & 0xa1));
            int folded = acc ^ mix - mix;
            // The character's low five bits set the rotation of folded, and its bit-reversed code
            // is mixed in as well.
            acc = folded ^ Integer.rotateLeft(folded, ch & 31) + (Integer.reverse(ch) ^ folded);
            counts[((Integer.rotateLeft(mix, 24) + acc ^ state) & Integer.MAX_VALUE) % 12] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts derived keys for the first 32 strings: the trimmed string (empty for null) plus a
     * 0..31 hex tag from seed-driven state advanced once per element, in first-seen order.
     */
    public Map<String, Integer> countPrefixedStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 100439561;
        int acc = reversed ^ 0x5fc9609;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();

        for (int index = 0; index < count; ++index) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            int step = mix ^ ((seed | acc) ^ acc & 0x396);
            int next = acc - (Integer.highestOneBit(acc) ^ step);
            mix = step + (state << (state & 31));
            acc = next ^ (mix << (next & 31)) - (seed + next);

            // Four rounds update mix from acc, seed and state, with round going 4 down to 1.
            for (int round = 4; round > 0; --round) {
                int offset = mix - (acc - seed);
                mix = offset ^ (Integer.reverse(state) ^ offset);
            }
            String key = ((values[index] == null) ? "" : values[index].trim()) + Integer.toHexString(31 & (Integer.rotateLeft(mix, 31) ^ state ^ acc));
            Integer previous = result.get(key);
            result.put(key, (previous == null) ? 1 : previous + 1);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks that end where bit 2 of the
     * derived value is clear, and returns them as an array whose concatenation equals the
     * characters read.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 100439305;
        int acc = reversed ^ 0x5fc9509;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            // + binds before &, so the selector is (state + mix) & 3 and picks one of the
            // character-dependent updates.
            int branch = state + mix & 3;

            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= Integer.rotateRight(mix, acc & 31) - (mix ^ mix);
                        } else {
                            state -= (acc ^ ch) - (state + ch);
                        }
                    } else {
                        mix ^= state ^ state;
                    }
                } else {
                    mix = Integer.lowestOneBit(ch) ^ acc;
                    mix ^= state ^ ch;
                }
            } else {
                acc += mix + ch - (state << (mix & 31));
            }

            int squared = state * state;
            state = squared ^ mix + seed;
            mix = mix + (state - acc - (mix + mix) * 385) + seed + (acc + seed);

            // (state + mix) * 409 wraps on overflow before the signed comparison.
            if ((state + mix) * 409 >= state) {
                state -= mix >> (seed & 31) ^ (mix ^ ch);
            } else {
                mix ^= mix * acc - (seed ^ mix);
            }

            builder.append(ch);
            if (((Integer.rotateLeft(mix, 11) ^ state ^ acc) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes the first 32 ints into new values, then insertion-sorts those mixed values, not the
     * inputs, ascending or descending as requested.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 100439563;
        int acc = bits ^ 0x5fc960b;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            state += acc - value;
            int round = 4;
            // The do-while runs four times (round 4, 3, 2, 1) before --round reaches 0,
            // multiplying state by seed each time.
            do {
                state *= seed;
                mix -= (Integer.bitCount(state) ^ state) + (Integer.highestOneBit(round) ^ mix);
            } while (--round > 0);
            acc = mix + mix ^ ((state | seed) ^ state & 0x283);
            if (state + mix == acc) {
                mix += ((state | value) ^ state & 0x380) + (mix + value);
                state -= (seed | acc) ^ acc & 0x8b ^ (value + acc) * 739;
            } else {
                mix -= Integer.rotateLeft(state, seed & 31) + value * acc;
            }
            result[index] = Integer.rotateLeft(mix, 22) ^ state ^ acc;
        }
        // insertion sort, descending when requested
        for (int index = 1; index < count; ++index) {
            int current = result[index];
            int position = index - 1;
            // Strict comparisons stop at equal elements; e.g. ascending [3, 1, 2] becomes [1, 3,
            // 2] after index 1 and [1, 2, 3] after index 2, within at most 32 elements.
            while (position >= 0 && (descending ? (result[position] < current) : (result[position] > current))) {
                result[position + 1] = result[position];
                position--;
            }
            result[position + 1] = current;
        }
        return result;
    }

    /**
     * Maps the first 32 bytes to scrambled bytes under key ^ seed; each byte enters through
     * current * acc, so a zero byte affects the output only through the carried state.
     */
    public byte[] mixByteArray(byte[] data, int key) {
        int acc = key ^ seed;
        int reversed = Integer.reverseBytes(acc);
        int mix = 100439192;
        int state = reversed ^ 0x5fc9498;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];

        for (int index = 0; index < count; ++index) {
            byte current = data[index];
            int step = mix + (state + mix);
            // A signed comparison of acc with its own rotation decides whether state absorbs step
            // or acc absorbs a masked mix of state and step.
            if (Integer.rotateLeft(acc, acc & 31) > acc) {
                state += step;
                step ^= acc - step;
            } else {
                acc += (state | step) ^ state & 0x2e;
            }
            int spread = step + ((acc >> (state & 31)) + current * acc);
            mix = spread + spread * spread;
            int masked = acc ^ ((mix | state) ^ mix & 0x29);
            acc = masked + (((masked | masked) ^ masked & 0x77) - (seed ^ masked));
            // The (byte) cast keeps the low eight bits of (rotateLeft(mix, 5) + state) ^ acc.
            result[index] = (byte) (Integer.rotateLeft(mix, 5) + state ^ acc);
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, in order, into as many printable characters in 32..95; the
     * low two bits of state ^ ch choose which of three formulas sets mix.
     */
    public String encodeString(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 100439434;
        int acc = bits ^ 0x5fc958a;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            int step = mix + (state - acc ^ (state + acc) * 517);
            int spread = step ^ step * state;
            // acc ^ acc is 0, so the test is 0 < acc: positive acc takes the rotation path, while
            // zero or negative acc uses state * state.
            int next = (acc ^ acc) < acc ? Integer.rotateRight(state, spread & 31) ^ spread : state * state;
            acc = next ^ seed;
            int masked = next + ((acc | acc) ^ acc & 0xab);
            int branch = (state ^ ch) & 3;

            if (branch != 0) {
                if (branch != 1) {
                    // reverseBytes moves the char's two bytes into the top half of the int in
                    // swapped order before the XOR.
                    mix = masked ^ Integer.reverseBytes(ch);
                } else {
                    mix = masked ^ (masked << (state & 31) ^ acc << (masked & 31));
                }
            } else {
                mix = masked - Integer.rotateLeft(acc, seed & 31);
            }
            builder.append((char) (((Integer.rotateLeft(mix, 17) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters, taken last to first, into non-empty chunks ending where bit
     * 1 (value 2) of the derived value is clear; joined, the chunks give those characters
     * reversed.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 100439204;
        int acc = bits ^ 0x5fc94a4;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; ++index) {
            // A fresh two-slot array holds seed ^ step and acc shifted right (unsigned) by the
            // character's low five bits.
            int[] parts = new int[2];
            char ch = text.charAt(length - 1 - index);
            acc = Integer.reverseBytes(acc) ^ mix ^ Integer.rotateLeft(state, seed & 31);
            int step = mix - (state + acc) * 557;
            parts[0] = seed ^ step;
            parts[1] = acc >>> (ch & 31);
            for (int part = 0; part < 2; ++part) {
                state -= step - parts[part] ^ (acc ^ step);
            }
            mix = step ^ (step + ch) * 679;
            state += acc >>> (mix & 31);
            builder.append(ch);
            // + binds before ^, so the test value is (rotateLeft(mix, 24) + acc) ^ state, checked
            // at bit value 2.
            if (((Integer.rotateLeft(mix, 24) + acc ^ state) & 2) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Hashes the first 64 characters in order, starting acc from salt ^ seed, and returns
     * rotateLeft(mix, 1) ^ acc ^ state; empty text returns the starting values combined.
     */
    public int hashWithSeedTwo(String text, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 100439608;
        int state = bits ^ 0x5fc9638;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            int step = state - ((mix >>> (mix & 31)) + Integer.rotateLeft(mix, seed & 31));
            for (int round = 0; round < 2; ++round) {
                mix -= Integer.reverse(step) ^ step;
            }
            int shift = acc & 31;
            Integer.rotateRight(step, shift);
            int rotated = Integer.rotateLeft(acc, shift);

            // Comparing rotated with its own rotation chooses whether the character enters mix
            // through folded or enters rotated through a scaled sum.
            if (Integer.rotateLeft(rotated, rotated & 31) < rotated) {
                int folded = acc ^ rotated ^ ch * acc;
                mix = folded ^ (folded + rotated) * 233;
            } else {
                rotated += (ch + mix) * 409 ^ (seed + rotated) * 501;
            }
            acc -= (rotated ^ mix) - (acc - mix);
            state = rotated + ((rotated + mix) * 663 - (mix ^ acc));
        }
        return Integer.rotateLeft(mix, 1) ^ acc ^ state;
    }

    /**
     * Returns the highest index among the first 32 values whose derived value (rotateLeft(mix, 2)
     * + state) ^ acc equals target, or -1; target also seeds acc, so the same values can match
     * differently for different targets.
     */
    public int findIndexOfSum(int[] values, int target) {
        int acc = seed ^ target;
        int bits = Integer.bitCount(acc);
        int mix = 100439540;
        int state = bits ^ 0x5fc95f4;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            int step = mix + (state ^ value);
            int branch = (step ^ step) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += state + value - value * acc;
                    } else {
                        step ^= (value ^ acc) + (Integer.reverseBytes(acc) ^ state);
                    }
                } else {
                    state -= Integer.reverseBytes(seed) ^ acc;
                }
            } else {
                step += acc >>> (seed & 31);
            }
            mix = step - (acc - step);
            acc += state + mix + (Integer.bitCount(mix) ^ mix);

            if ((Integer.rotateLeft(mix, 2) + state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Mixes the first 32 ints, then sorts the mixed values with one of two insertion-sort loops,
     * ascending unless descending is true.
     */
    public int[] sortAscOrDesc(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 100439231;
        int acc = bits ^ 0x5fc94bf;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            int step = (Integer.reverseBytes(state) ^ acc) - (mix ^ Integer.bitCount(seed));
            acc = (acc + seed) * 87 ^ Integer.rotateLeft(state, step & 31);
            int spread = step + (step - state - (Integer.bitCount(acc) ^ state));
            mix = seed + spread ^ spread + value ^ spread;
            Integer.rotateLeft(acc, value & 31);
            for (int round = 0; round < 2; ++round) {
                mix ^= Integer.rotateLeft(mix, state & 31) + Integer.rotateLeft(mix, acc & 31);
            }
            if ((mix + state) * 771 == acc) {
                int folded = mix - state * acc;
                mix = folded + (folded * seed + ((seed | acc) ^ acc & 0xf7));
            } else {
                state += (state + state) * 507 - (Integer.lowestOneBit(mix) ^ state);
            }
            result[index] = Integer.rotateLeft(mix, 24) - acc ^ state;
        }
        // insertion sort, ascending or descending
        if (!descending) {
            for (int index = 1; index < count; ++index) {
                int current = result[index];
                int position = index - 1;
                // > shifts only strictly larger elements right, so equal values stay in their
                // current order.
                while (position >= 0 && (result[position] > current)) {
                    result[position + 1] = result[position];
                    position--;
                }
                result[position + 1] = current;
            }
        } else {
            for (int index = 1; index < count; ++index) {
                int current = result[index];
                int position = index - 1;
                // < shifts only strictly smaller elements right, producing descending order.
                while (position >= 0 && (result[position] < current)) {
                    result[position + 1] = result[position];
                    position--;
                }
                result[position + 1] = current;
            }
        }
        return result;
    }

    /**
     * Returns the highest index among the first 32 values whose derived value equals target, or
     * -1; target seeds acc and, through reverse, state.
     */
    public int findLastIndex(int[] values, int target) {
        int acc = seed ^ target;
        int reversed = Integer.reverse(acc);
        int mix = 100439777;
        int state = reversed ^ 0x5fc96e1;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            acc -= (state + mix) * 615 ^ state + acc;
            // Both rounds multiply mix by value, so a zero value reduces mix to the masked state
            // term.
            for (int round = 2; round > 0; --round) {
                mix = mix * value ^ ((state | state) ^ state & 0xb0);
                acc = acc & 0x2f6 ^ (acc | acc) ^ (mix + round) * 729;
            }
            int step = (state + acc) * 817 ^ acc * acc + (Integer.reverseBytes(value) ^ mix);
            int next;
            // Above 19 takes a sign-preserving shift of step plus an extra acc update; otherwise
            // next is step minus a masked seed term.
            if ((Integer.lowestOneBit(acc) ^ step) > 19) {
                next = step >> (mix & 31);
                acc -= (acc + next) * 667;
            } else {
                next = step - ((seed | step) ^ step & 0x2d0);
            }
            mix = Integer.rotateRight(next, value & 31);
            state = (Integer.reverseBytes(value) ^ mix) + (acc - seed);

            if ((Integer.rotateLeft(mix, 31) + state ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Derives an int from value ^ seed: state starts from the bit-reversed acc, gains (acc + acc)
     * * 69 in each of two rounds, and the result combines acc and state.
     */
    public int mixSingle(int value) {
        int acc = value ^ seed;
        int state = 0x5fc93cb ^ Integer.reverse(acc);
        for (int round = 2; round > 0; --round) {
            Integer.bitCount(state);
            // Both rounds add the same amount, so state ends at its start plus 276 * acc, with
            // wraparound.
            state += (acc + acc) * 69;
        }
        return acc - state ^ Integer.rotateLeft(acc - acc, 18) - state;
    }

    /**
     * Scales the first 32 doubles by (k + 1) / (|acc| + 1), with k in 0..127, using its own update
     * chain over the low 32 bits of each input's bit pattern.
     */
    public double[] scaleDoubleArray(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 100438987;
        int acc = reversed ^ 0x5fc93cb;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];

        for (int index = 0; index < count; ++index) {
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            state ^= (state ^ lowBits) + (Integer.lowestOneBit(lowBits) ^ acc);
            acc ^= acc + seed ^ (acc ^ mix);
            int step = mix + (acc - seed ^ state - mix);
            // Each round XORs state with seed * state.
            for (int round = 0; round < 2; ++round) {
                state ^= seed * state;
            }
            mix = step + (state * seed - ((seed | step) ^ step & 0x274));
            result[index] = values[index] * (((Integer.rotateLeft(mix, 23) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Mixes two ints with the seed, then returns the greatest common divisor of two positive longs
     * built from the inputs, XORed with a mixed term.
     */
    public long combineLongs(int first, int second) {
        int[] parts = new int[4];
        int combined = first ^ second ^ seed;
        int state = Integer.reverseBytes(combined) ^ 0x5fc9726;
        parts[0] = combined >>> 6;
        int shift = state & 31;
        parts[1] = Integer.rotateLeft(100439846, shift);
        parts[2] = Integer.rotateRight(state, shift);
        parts[3] = state * state;

        // The four parts are added into state in order.
        for (int part = 0; part < parts.length; ++part) {
            state += parts[part];
        }
        int step = combined ^ state + state + (state + combined) * 885;
        int spread = step + (100439846 * first - ((state | step) ^ state & 0x1b2));
        int round = 2;
        // The do-while runs twice, for round 2 and then 1.
        do {
            spread -= spread - 100439846 - (100439846 << (state & 31));
            state -= Integer.rotateLeft(spread, 6) ^ Integer.rotateRight(state, round & 31);
        } while (--round > 0);
        int mixed = spread * 100439846 + (spread + state);

        // Taking abs on the long avoids int overflow, so Integer.MIN_VALUE gives 2147483648;
        // adding (mixed & 0xff) + 1, which is 1..256, keeps left at least 1.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        // right is |second| + 39, so it is at least 39 and the first pass never sees zero.
        long right = Math.abs((long) second) + 38 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass moves (left, right) to (right, left % right); e.g. 12 and 8 become 8 and
            // 4, then 4 and 0, and the loop returns 4, the last nonzero value, XORed with the
            // mixed term.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (Integer.rotateLeft(100439846, 5) - state ^ mixed);
            }
            right = previous % left;
        }
    }

    /**
     * Generates longs from seed and count, with count clamped to 0..64; mix changes only on
     * iterations where seed + acc is at most mix, and index enters it then.
     */
    public List<Long> generateLongList(int count) {
        int acc = seed ^ count;
        Integer.bitCount(acc);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int mix = 100439619;

        for (int index = 0; index < limit; ++index) {
            int step = acc + seed;
            if (seed + acc <= mix) {
                mix ^= Integer.rotateLeft(mix, mix & 31) ^ (mix ^ index);
                step = acc * acc;
            }
            // << binds tighter than ^, so acc = (seed + step) ^ (step << (step & 31)).
            acc = seed + step ^ step << (step & 31);
            result.add((long) (Integer.rotateLeft(mix, 4) ^ acc ^ step) << 32 ^ mix & 4294967295L);
        }
        return result;
    }

    /**
     * Counts the first 64 characters in order into 10 buckets with weights 1..4; every character
     * adds to exactly one bucket, so the total equals the sum of the weights.
     */
    public int[] countBucketsTen(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 100439235;
        int acc = reversed ^ 0x5fc94c3;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        int[] counts = new int[10];

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            // Unless mix ^ seed equals the character code, mix is rebuilt from state and acc; on a
            // match, state absorbs a masked acc instead.
            if ((mix ^ seed) != ch) {
                mix = state * state - Integer.rotateRight(acc, seed & 31);
            } else {
                state ^= (acc | acc) ^ acc & 0x2bc;
            }
            int folded = acc ^ state;
            int masked = mix ^ ch;
            int step = mix + (Integer.reverseBytes(ch) ^ mix ^ masked);
            state ^= ((step | folded) ^ step & 0x31c) - (seed + state) * 411;
            for (int round = 0; round < 2; ++round) {
                state ^= (step ^ state) + (seed ^ folded);
                folded ^= Integer.reverseBytes(step) ^ state;
            }
            mix = step - ((seed | step) ^ step & 0x2ce);
            acc = folded - (mix + folded) * 349;
            // % 10 on the sign-cleared value gives 0..9, e.g. 123 goes to bucket 3.
            counts[((Integer.rotateLeft(mix, 5) + acc ^ state) & Integer.MAX_VALUE) % 10] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Counts the first 64 characters, read last to first, into 10 weighted buckets; state is
     * multiplied by mix for each character and acc is rebuilt in each of four rounds.
     */
    public int[] countBucketsMod(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 100439046;
        int acc = reversed ^ 0x5fc9406;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        int[] counts = new int[10];

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(length - 1 - index);
            state *= mix;
            for (int round = 0; round < 4; ++round) {
                int shift = mix & 31;
                // A signed comparison of mix's rotation with the round number 0..3 picks between
                // rotating acc with a masked seed term and resetting acc to state - mix.
                if (Integer.rotateRight(mix, shift) <= round) {
                    acc = Integer.rotateRight(acc, shift) ^ ((seed | state) ^ state & 0x8a);
                } else {
                    acc = state - mix;
                }
            }
            Integer.reverse(ch);
            mix = state * acc;
            counts[((Integer.rotateLeft(mix, 10) + acc ^ state) & Integer.MAX_VALUE) % 10] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Runs one mixing step per position for up to 64 positions, starting acc from salt ^ seed, and
     * returns (rotateLeft(mix, 18) + state) ^ acc.
     */
    public int hashStringSeed(String text, int salt) {
        int acc = salt ^ seed;
        int reversed = Integer.reverse(acc);
        int mix = 100438914;
        int state = reversed ^ 0x5fc9382;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);

        for (int index = 0; index < length; ++index) {
            text.charAt(length - 1 - index);
            int step = state + (acc + acc + (state ^ acc));
            mix += (step | acc) ^ step & 0xe4 ^ mix * seed;
            int next;
            // Comparing step shifted left by the seed's low five bits with step picks mix * acc or
            // a scaled difference as next.
            if (step << (seed & 31) >= step) {
                Integer.highestOneBit(seed);
                next = mix * acc;
            } else {
                next = step - (mix + step) * 529;
            }
            state = next ^ mix - seed;
        }
        return Integer.rotateLeft(mix, 18) + state ^ acc;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks ending where bit 0 of the
     * derived value is zero, and returns them as an array.
     */
    public String[] splitOnBit(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 100439450;
        int acc = reversed ^ 0x5fc959a;
        if (text == null) text = "";
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int index = 0; index < length; ++index) {
            char ch = text.charAt(index);
            // This test decides whether the character shifts into mix, by its low five bits, or
            // replaces state with acc ^ ch.
            if ((acc + state) * 339 <= state) {
                mix = mix - (acc * acc + (seed ^ acc)) ^ acc << (ch & 31);
            } else {
                state = acc ^ ch;
            }
            int step = state + acc * mix;
            int spread = acc + ((acc + mix) * 895 - Integer.rotateRight(mix, mix & 31));
            state = step - ((mix | spread) ^ mix & 0xd5 ^ (mix ^ mix));
            acc = spread ^ (Integer.reverse(ch) ^ spread ^ (Integer.lowestOneBit(mix) ^ state));
            mix ^= (state | mix) ^ state & 0x3dc;
            builder.append(ch);
            if (((Integer.rotateLeft(mix, 28) + acc ^ state) & 1) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns running differences: total starts at 0 and each element's packed long is subtracted,
     * so result[i] is minus the sum of the first i + 1 packed values, with 64-bit wraparound.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 100439243;
        int acc = bits ^ 0x5fc94cb;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;

        for (int index = 0; index < count; ++index) {
            mix ^= acc + acc - (state ^ (values[index] + acc) * 243 ^ acc);

            for (int round = 3; round > 0; --round) {
                acc -= seed + acc;
            }
            state = (acc >>> (acc & 31)) + ((mix | acc) ^ mix & 0x17e);
            // The high half is (rotateLeft(mix, 20) - acc) ^ state and the low half is mix's 32
            // bits before subtracting from total.
            total -= (long) (Integer.rotateLeft(mix, 20) - acc ^ state) << 32 ^ mix & 4294967295L;
            result[index] = total;
        }
        return result;
    }

    /**
     * Folds the first 32 longs, visited from the last of them back to the first, into one packed
     * long; null or empty input packs the starting state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 100438918;
        int acc = bits ^ 0x5fc9386;
        int count = (values == null) ? 0 : Math.min(values.length, 32);

        for (int index = 0; index < count; ++index) {
            long value = values[(count - 1 - index)];
            // XORing the value with its upper half shifted down and casting to int gives low ^
            // high halves; e.g. 0x0000000500000003 folds to 5 ^ 3 = 6.
            int folded = (int) (value ^ value >>> 32);
            mix = (mix ^ (acc + folded) * 229 + ((mix | mix) ^ mix & 0x395)) + (state ^ folded);

            for (int round = 3; round > 0; --round) {
                acc = acc + ((acc | folded) ^ acc & 0x109) - (seed ^ mix);
            }
            state += (seed + mix) * 839;
        }
        // Packs (rotateLeft(mix, 20) + acc) ^ state into the high half and mix into the low half.
        return (long) (Integer.rotateLeft(mix, 20) + acc ^ state) << 32 ^ mix & 4294967295L;
    }

    /**
     * Mixes the first 32 ints and insertion-sorts the mixed values, ascending unless descending is
     * true.
     */
    public int[] sortMixedRand(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 100439079;
        int acc = reversed ^ 0x5fc9427;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];

        for (int index = 0; index < count; ++index) {
            int value = values[index];
            // When mix + seed is at least acc, acc is rebuilt from mix's bit count; otherwise mix
            // becomes a rotation of state plus mix with its highest set bit cleared.
            if (mix + seed >= acc) {
                Integer.rotateLeft(state, seed & 31);
                Integer.rotateLeft(state, mix & 31);
                acc = Integer.bitCount(mix) ^ mix;
            } else {
                mix = Integer.rotateRight(state, acc & 31) + (mix ^ Integer.highestOneBit(mix));
            }

            int step = acc ^ Integer.rotateRight(mix, value & 31) - mix * state;
            int spread = state + Integer.rotateRight(state, state & 31);
            acc = step + (Integer.rotateLeft(step, seed & 31) - (mix + step));
            state = spread ^ ((mix + spread) * 933 ^ ((spread | spread) ^ spread & 0x361));
            result[index] = Integer.rotateLeft(mix, 7) ^ state ^ acc;
        }

        // insertion sort, ascending or descending
        if (!descending) {
            for (int index = 1; index < count; ++index) {
                int current = result[index];
                int position = index - 1;
                while (position >= 0 && (result[position] > current)) {
                    result[position + 1] = result[position];
                    position--;
                }
                result[position + 1] = current;
            }
        } else {
            for (int index = 1; index < count; ++index) {
                int current = result[index];
                int position = index - 1;
                while (position >= 0 && (result[position] < current)) {
                    result[position + 1] = result[position];
                    position--;
                }
                result[position + 1] = current;
            }
        }
        return result;
    }
}
