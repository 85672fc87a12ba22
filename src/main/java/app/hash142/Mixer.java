package app.hash142;

import app.hash39.MixHasher2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing helpers. Arrays are read up to 32 elements, strings up to 64 characters.
 */
public final class Mixer {
    /**
     * Every method reads this field on each call, so assigning it changes what all later calls
     * return. Apart from it the class holds only the final salt, so nothing else changes between
     * calls.
     */
    public int seed = 719754;
    public final long salt;

    public Mixer() {
        salt = 806573142L;
    }

    /**
     * Returns min(max(n, 0), 64) values, so any n <= 0 gives an empty list. n still feeds the
     * mixing unclamped: n = 64 and n = 100 both give 64 elements, but different ones.
     */
    public List<Long> generateLongs(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int state = 806574086;
        int carry = bitCount ^ 0x30135806;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // & binds tighter than ^, so this is mix ^ (mix & 0xe6) ^ (carry ^ state).
            state += (mix | mix) ^ mix & 0xe6 ^ (carry ^ state);
            int step = carry - (carry * carry + (mix - i));
            int scaled = (seed + step) * 725;
            // i only reaches 63, so elements 32..63 reuse rotation distances 0..31.
            int shift = i & 0x1f;
            int value = mix ^ (scaled ^ Integer.rotateLeft(state, shift));
            // Only the low two bits pick a branch, so sel is always 0..3.
            int sel = ((value | i) ^ value & 0x188) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state ^= sel != 3 ? (state + value) * 963 - (state << (value & 0x1f)) : Integer.bitCount(i);
                    } else {
                        value ^= (value >> (step & 0x1f)) + (step >> shift);
                    }
                } else {
                    step += value - i;
                }
            } else {
                state = (state & 0x8b ^ (state | step)) - Integer.rotateLeft(step, step & 0x1f);
            }
            int high = Integer.highestOneBit(seed) ^ state;
            int low = state ^ i;
            carry = step + (high - low);
            int next = value ^ (state + i) * 379 + (carry - state);
            if (carry - i > next) {
                state ^= carry - next + low;
                mix = next + (Integer.rotateRight(carry, shift) ^ seed + state);
            } else {
                mix = next - Integer.rotateRight(next, carry & 0x1f);
            }
            // The high word is (rotl(state, 10) - carry) ^ mix and the low word is state. Masking
            // with 0xffffffffL stops sign extension: state = -1 adds 0x00000000ffffffff, not all
            // ones, so the high word is kept.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 10) - carry ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Reads at most 32 bytes. A null array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int state = Integer.reverse(mix) ^ 0x30135661;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            // Both rotation distances are taken before the inner loop changes mix, so the second
            // rotation does not see the first one's result.
            int[] shifts = new int[2];
            mix ^= Integer.reverseBytes(mix) ^ 0x30135661;
            int step = state + ((seed + 806573665) * 535 - (state + state) * 647);
            state = step + (mix + step);
            shifts[0] = Integer.highestOneBit(806573665) ^ mix;
            shifts[1] = Integer.rotateRight(state, mix & 0x1f);
            for (int j = 0; j < 2; j++) {
                int product = seed * state;
                mix = Integer.rotateLeft(mix, shifts[j] & 0x1f) + product;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(806573665, 10) + state ^ mix);
        }
        return out;
    }

    public int hashInt(int input) {
        int[] parts = new int[4];
        // The input reaches the rest of this method only through MixHasher2.mixInt. A new
        // MixHasher2 is made on every call.
        int hashed = new MixHasher2().mixInt(input);
        int mix = seed ^ hashed;
        int carry = Integer.bitCount(mix) ^ 0x301356a4;
        int seedCopy = seed;
        parts[0] = 806573732 * seedCopy;
        parts[1] = carry - seedCopy;
        int shift = hashed & 0x1f;
        parts[2] = mix >>> shift;
        parts[3] = carry - seedCopy;
        int round = 0;
        for (int i = 0; i < 4; i++) {
            int part = parts[i];
        }
        int acc = (hashed | carry) ^ carry & 0x2b ^ Integer.rotateLeft(carry, mix & 0x1f);
        // round starts at 0 from its declaration, so this body runs twice.
        for (; round < 2; round++) {
            acc = (acc >> (carry & 0x1f)) - (acc ^ mix);
            mix -= (Integer.reverseBytes(mix) ^ acc) - acc * acc;
        }
        int left = carry + Integer.rotateLeft(mix, shift);
        int right = acc + (mix >> (mix & 0x1f));
        int current = seed;
        int combined = left + (left - right ^ left - current);
        int result = combined + ((right >> (right & 0x1f)) - Integer.rotateRight(combined, current & 0x1f));
        return Integer.rotateLeft(right, 23) - result ^ mix;
    }

    /**
     * Ten buckets. Each of the first 64 characters adds a weight of 1 to 4 to one bucket, so the
     * totals are weighted, not character counts. All ten sum to between min and 4 * min, and to
     * zero for null or empty keys.
     */
    public int[] countBuckets(String key) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573796;
        int carry = bitCount ^ 0x301356e4;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < min; i++) {
            char charAt = key.charAt(i);
            int scaled = carry - carry * charAt;
            int value = scaled - scaled + ((acc & 0x2b9 ^ (acc | acc)) + charAt);
            carry = scaled - Integer.rotateRight(state, seed & 0x1f);
            int sel = Integer.rotateLeft(carry, state & 0x1f) & 3;
            int rounds = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state *= value;
                    } else {
                        value ^= ((state | state) ^ state & 0x3c1) - (value - charAt);
                    }
                } else {
                    carry = carry - carry - (carry ^ carry);
                }
            } else {
                carry -= seed ^ value ^ Integer.rotateRight(state, carry & 0x1f);
            }
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                value = carry * current - (state + charAt) - (carry - current);
                rounds = remaining;
            }
            acc = value - (carry + carry) * 763;
            // & 0x7fffffff clears the sign bit so % 10 gives 0..9. For example -7 becomes
            // 2147483641, which lands in bucket 1. (carry & 3) + 1 is the weight, 1..4.
            buckets[((Integer.rotateLeft(state, 30) - carry ^ acc) & 0x7fffffff) % 10] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and emits one character for each one read.
     * Null or empty gives "".
     */
    public String scrambleText(String key) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573707;
        int carry = bitCount ^ 0x3013568b;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = key.charAt(min - 1 - i);
            acc += seed + acc - (Integer.reverse(carry) ^ state);
            int value = state + (seed + acc) * 675;
            int rounds = 3;
            do {
                if ((acc + acc) * 165 < carry) {
                    acc = value + charAt - (acc - charAt);
                } else {
                    value += value * value;
                }
            } while (--rounds > 0);
            state = Integer.rotateRight(value, carry & 0x1f);
            // (x & 0x3f) + 32 lies in 32..95, so every output character is printable ASCII from
            // space to '_'.
            builder.append((char) (((Integer.rotateLeft(state, 9) - carry ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the mixed values in sorted order, not the input values. Mixing runs in input order
     * before the sort, so each mixed value depends on the elements before it.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573793;
        int carry = reverseBytes ^ 0x301356e1;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            acc ^= state - values[i] ^ acc * carry;
            carry += acc + carry ^ state >> (state & 0x1f);
            int step = state - Integer.rotateRight(carry, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                carry -= step;
            }
            state = step + (step << (acc & 0x1f) ^ acc - step);
            result[i] = Integer.rotateLeft(state, 30) + carry ^ acc;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < length; i++) {
            int current = result[i];
            int j;
            // The strict comparison stops at equal values, so equal values keep their order. With
            // at most 32 elements this makes at most 496 comparisons.
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = current;
        }
        return result;
    }

    /**
     * Each output is its input times a factor in 1..128, divided by |carry| + 1. Signs and signed
     * zeros are kept, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573670;
        int carry = reverseBytes ^ 0x30135666;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            // Only the low 32 bits of the IEEE 754 encoding feed the mixing. 1.0 and 2.0 both have
            // a zero low word, so they steer the state the same way.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 3;
            // The body runs exactly three times while remaining goes 2, 1, 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (carry * remaining != acc) {
                    carry = (state + acc) * 683 + (acc - bits);
                } else {
                    int offset = state + remaining;
                    state += offset - offset * 533;
                }
                rounds = remaining;
            }
            int mixed = state * acc ^ (Integer.lowestOneBit(seed) ^ carry);
            int sel = ((bits | mixed) ^ mixed & 0x171) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed += mixed * carry;
                        } else {
                            mixed ^= carry + carry - Integer.rotateLeft(acc, mixed & 0x1f);
                        }
                    } else {
                        mixed = (mixed + carry) * 605 - (mixed + seed) * 901;
                    }
                } else {
                    carry -= Integer.rotateRight(acc, carry & 0x1f);
                }
            } else {
                acc += (carry | acc) ^ carry & 0x321 ^ mixed << (acc & 0x1f);
            }
            state = mixed + ((mixed << (seed & 0x1f)) + (mixed >>> (acc & 0x1f)));
            acc = acc & 0x1f1 ^ (acc | carry);
            // Widening carry to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0,
            // where the int Math.abs would stay negative. Example: input 3.0, masked value 11 and
            // carry -5 give 3.0 * 12 / 6 = 6.0.
            result[index] = values[index] * (((Integer.rotateLeft(state, 1) ^ acc ^ carry) & 0x7f) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
        }
        return result;
    }

    /**
     * Characters go from index min - 1 down to 0. For a 100-character string the first one mixed
     * is index 63, and indices 64..99 never matter. Null or empty text returns a value built from
     * key and seed alone.
     */
    public int hashStringReversed(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 806573629;
        int carry = bitCount ^ 0x3013563d;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int i = 0;
        while (true) {
            int rounds = 4;
            if (i >= min) {
                return Integer.rotateLeft(state, 4) ^ mix ^ carry;
            }
            char charAt = text.charAt(min - 1 - i);
            int rotateRight = Integer.rotateRight(carry, seed & 0x1f);
            carry += Integer.rotateRight(mix, charAt & 0x1f);
            // Four rounds per character.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                carry ^= rotateRight >>> (rotateRight & 0x1f);
                mix -= rotateRight ^ mix ^ carry - carry;
                rounds = remaining;
            }
            state = (Integer.lowestOneBit(charAt) ^ mix) - (carry ^ charAt);
            mix ^= carry + charAt + (mix - charAt);
            Integer.rotateRight(mix, carry & 0x1f);
            for (int j = 0; j < 3; j++) {
                state -= (seed ^ mix) + (state ^ carry);
            }
            i++;
        }
    }

    public int mixWithSeed(int first, int second) {
        Integer.reverseBytes(second ^ first ^ seed);
        int state = 806573227;
        for (int i = 0; i < 3; i++) {
            int shift = first & 0x1f;
            state ^= Integer.rotateLeft(0, shift) - Integer.rotateRight(state, shift);
            Integer.bitCount(seed);
        }
        return state - first ^ Integer.rotateLeft(state, 6);
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks. Joining the list gives that
     * reversed prefix, so "abc" yields pieces of "cba". No chunk is empty, and null or empty text
     * gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573447;
        int carry = reverseBytes ^ 0x30135587;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(min - 1 - i);
            carry = (carry - Integer.rotateRight(carry, carry & 0x1f) ^ acc) - ((state | state) ^ state & 0x132);
            if (seed * state != carry) {
                carry = (carry ^ (carry ^ acc) - (carry + acc)) << (acc & 0x1f);
            } else {
                acc -= acc - charAt ^ Integer.rotateRight(state, charAt & 0x1f);
            }
            int mixed = acc ^ ((carry | carry) ^ carry & 0x2cf) + Integer.rotateLeft(carry, carry & 0x1f);
            state += Integer.rotateRight(state, seed & 0x1f) ^ carry - carry;
            acc = mixed + (seed ^ state);
            builder.append(charAt);
            // A chunk closes after this character when bits 0 and 2 of the mixed word are both
            // clear.
            if (((Integer.rotateLeft(state, 9) - carry ^ acc) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the tail that no boundary closed. It is skipped when the last character already
        // closed a chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Same chunking as splitReversed with its own mixer. The boundary test needs bits 0..2 clear
     * (& 7), and the result is returned as an array.
     */
    public String[] splitReversedArray(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806574009;
        int carry = bitCount ^ 0x301357b9;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(min - 1 - i);
            int value = carry + (acc * charAt ^ (Integer.reverse(seed) ^ carry));
            int rounds = 3;
            // - binds tighter than &, so this is (state - charAt) & 3.
            int sel = state - charAt & 3;
            if (sel != 0) {
                int delta;
                if (sel != 1) {
                    if (sel == 2) {
                        state ^= ((acc | acc) ^ acc & 0x5a) - (acc ^ state);
                    } else {
                        delta = value - seed - (state >>> (value & 0x1f));
                        value -= delta;
                    }
                } else {
                    delta = state + state ^ (Integer.bitCount(charAt) ^ value);
                    value -= delta;
                }
            } else {
                acc ^= Integer.reverseBytes(charAt);
            }
            int sum = value + acc;
            int product = sum << (acc & 0x1f) ^ (state + sum) * 555;
            do {
                if (((sum | sum) ^ sum & 0x25e) < rounds) {
                    state = state & 0x353 ^ (state | state);
                } else {
                    product += product >> (seed & 0x1f) ^ (sum ^ product);
                }
            } while (--rounds > 0);
            carry = sum + (Integer.rotateRight(sum, seed & 0x1f) + (state + charAt));
            acc = product ^ state - seed - (Integer.bitCount(charAt) ^ carry);
            builder.append(charAt);
            if (((Integer.rotateLeft(state, 1) - carry ^ acc) & 7) == 0) {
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
     * out[i] depends on key, seed and data[0..i] only, so later bytes never change earlier output.
     * At most 32 bytes are read.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 806573504;
        int carry = reverseBytes ^ 0x301355c0;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            state ^= mix + mix;
            carry -= (Integer.reverseBytes(mix) ^ state) - (mix + state) * 863;
            int sel = seed + mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= carry ^ mix ^ ((mix | carry) ^ mix & 0xcd);
                } else {
                    // value is a signed byte, so 0x80..0xff enter as -128..-1.
                    carry -= (state + value) * 473 + (state + carry) * 83;
                }
            } else {
                mix ^= state * state - ((mix | state) ^ mix & 0x263);
            }
            for (int j = 0; j < 3; j++) {
                carry = (mix >>> (seed & 0x1f)) + state * mix;
            }
            int mixed = state - seed ^ carry * carry ^ state + carry;
            // The byte is sign-extended before the OR, so a negative byte sets bits 8..31 of
            // (value | carry).
            mix = mixed + (((value | carry) ^ carry & 0x195) + (mixed + state) * 797);
            out[i] = (byte) (Integer.rotateLeft(state, 9) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * result[i] depends only on seed and values[0..i]. Inputs past index 31 are ignored, and the
     * result is that much shorter.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573892;
        int carry = bitCount ^ 0x30135744;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int base;
            if (((seed | carry) ^ carry & 0x194) >= value) {
                int sum = carry + ((state ^ acc) - (acc >>> (state & 0x1f)));
                base = sum - ((state + sum) * 369 ^ acc + sum);
            } else {
                base = (acc >>> (carry & 0x1f)) - (carry - acc);
            }
            int adjusted = base - (state ^ state);
            state ^= Integer.highestOneBit(state) ^ acc;
            carry = Integer.rotateRight(adjusted, value & 0x1f) ^ acc * adjusted;
            acc ^= (state | state) ^ state & 0x14a ^ (state + carry) * 537;
            result[index] = Integer.rotateLeft(state, 15) + carry ^ acc;
        }
        return result;
    }

    /**
     * first and second meet by XOR, but first also sets a rotation and a highestOneBit term.
     * Swapping the arguments therefore changes the result.
     */
    public int combineInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 806573600;
        int carry = reverse ^ 0x30135620;
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int step = state - (mix + state ^ mix >> (carry & 0x1f));
            state = step + ((Integer.highestOneBit(step) ^ carry) - seed * carry);
            rounds = remaining;
        }
        int product = seed * mix;
        int rotated = Integer.rotateLeft(carry, first & 0x1f) ^ product;
        int base = mix + (state ^ state);
        int diff = rotated - ((rotated ^ base) + (Integer.highestOneBit(first) ^ base));
        int result = base + (((seed | state) ^ state & 0xbe) - diff * base);
        return Integer.rotateLeft(state, 9) ^ result ^ diff - (result + diff);
    }

    /**
     * Reads the first 64 characters from last to first. Null or empty text returns the value built
     * from key and seed alone.
     */
    public int hashStringKeyed(String text, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 806573682;
        int carry = bitCount ^ 0x30135672;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(min - 1 - i);
            int shifted = state << (mix & 0x1f);
            mix ^= Integer.bitCount(state) ^ shifted;
            carry = shifted + (shifted ^ state ^ shifted - state);
            for (int j = 0; j < 3; j++) {
                // With j = 0 the test is 0 > 0, so each character's first round always takes the
                // else branch.
                if (carry * j > j) {
                    state -= seed * mix + ((carry | charAt) ^ carry & 0x3b1);
                } else {
                    carry ^= Integer.rotateLeft(mix, mix & 0x1f);
                }
            }
        }
        return Integer.rotateLeft(state, 21) ^ mix ^ carry;
    }

    /**
     * The output keeps the input map's iteration order. Each key becomes prefix + key + lowercase
     * unsigned hex with no separator: prefix "p", key "a" and tag 255 give "paff". Null keys and
     * values become "null", a null prefix acts as "", and a null map gives an empty map.
     */
    public Map<String, String> tagEntries(Map<String, String> map, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573596;
        int carry = bitCount ^ 0x3013561c;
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
            for (int j = 0; j < 2; j++) {
                if (seed + state >= j) {
                    acc *= state;
                } else {
                    acc += Integer.highestOneBit(j) ^ acc ^ carry + carry;
                }
            }
            state = state - (Integer.highestOneBit(seed) ^ acc) - ((acc + acc) * 273 - (acc ^ acc));
            acc += (hashCode + carry) * 781 - ((acc | carry) ^ acc & 0x3ad);
            // If two tagged keys collide, the later value replaces the earlier one. The entry
            // stays where it was first inserted.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 11) + carry ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Eight buckets, filled from the first 64 characters in forward order. Each character adds a
     * weight of 1 to 4 to one bucket.
     */
    public int[] histogram(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573513;
        int carry = bitCount ^ 0x301355c9;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[8];
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(i);
            int rounds = 3;
            // The do-while runs three times per character.
            do {
                if (acc + state > state) {
                    acc += acc << (acc & 0x1f) ^ state - charAt;
                } else {
                    state = acc + carry;
                }
            } while (--rounds > 0);
            int base = carry * carry - (state >>> (carry & 0x1f));
            int square = base * base - (base ^ charAt);
            acc = square ^ base - square + (square - seed);
            if ((Integer.reverse(base) ^ carry) >= carry) {
                int diff = carry - Integer.rotateLeft(base, base & 0x1f);
                carry = diff + (diff + acc) * 685;
            } else {
                int flipped = Integer.reverseBytes(seed) ^ carry;
                carry = Integer.lowestOneBit(carry) ^ acc ^ flipped;
            }
            state = base + ((Integer.highestOneBit(charAt) ^ acc) - base * carry);
            // & 0x7fffffff keeps the index non-negative, so % 8 gives 0..7.
            buckets[((Integer.rotateLeft(state, 23) ^ acc ^ carry) & 0x7fffffff) % 8] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * first also enters through reverseBytes and a shift distance, so the argument order matters.
     */
    public int mixPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int carry = 0x3013581f ^ Integer.reverseBytes(mix);
        int base = mix ^ ((carry + mix) * 425 ^ (Integer.reverseBytes(first) ^ carry));
        int diff = base - carry;
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int step = carry + (diff - diff - (carry >> (first & 0x1f)));
            carry = step ^ step + base - (step ^ step);
            rounds = remaining;
        }
        int result = base - ((seed ^ carry) + (Integer.bitCount(carry) ^ carry));
        return Integer.rotateLeft(diff, 21) - carry ^ result;
    }

    /**
     * out[index] depends on key, seed and data[0..index] only. At most 32 bytes are read.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 806573466;
        int carry = reverseBytes ^ 0x3013559a;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int sel = state + carry & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int delta;
                    if (sel != 2) {
                        if (sel == 3) {
                            state ^= (Integer.lowestOneBit(seed) ^ state) - seed * state;
                        } else {
                            delta = state * state;
                            mix += delta;
                        }
                    } else {
                        delta = carry - carry - (Integer.reverseBytes(carry) ^ mix);
                        mix += delta;
                    }
                } else {
                    carry -= (Integer.reverseBytes(seed) ^ state) + (state ^ value);
                }
            } else {
                carry += mix + mix - (carry - mix);
            }
            int mixed = mix ^ (carry + state ^ (mix ^ state));
            // value * carry uses the sign-extended byte, so 0xff multiplies as -1.
            carry ^= value * carry ^ Integer.rotateLeft(state, carry & 0x1f);
            mix = mixed ^ seed + mixed;
            out[index] = (byte) (Integer.rotateLeft(state, 27) ^ mix ^ carry);
        }
        return out;
    }

    public int shuffleInt(int key) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 806573834;
        int carry = reverseBytes ^ 0x3013570a;
        for (int i = 0; i < 2; i++) {
            mix = (carry + carry) * 177;
        }
        int sel = (Integer.reverseBytes(carry) ^ 0x3013570a) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mix ^= sel != 3 ? 806573834 * carry - seed * carry : (key | carry) ^ carry & 0xed;
                } else {
                    mix -= (seed | mix) ^ mix & 0x30;
                }
            } else {
                state = 0x3013570a ^ ((0x3013570a | carry) ^ 0x20a) - (carry - seed);
            }
        } else {
            mix += carry - carry;
        }
        int result = mix + Integer.rotateLeft(mix, seed & 0x1f);
        return Integer.rotateLeft(state, 24) + carry ^ result - ((carry + result) * 763 + result * carry) + state;
    }

    /**
     * Returns gcd(|first| + (acc & 0xff) + 1, |second| + 106) XORed with a mask, not the bare gcd.
     * The operands are at least 1 and at least 106, so the loop never divides by zero.
     */
    public long mixedGcd(int first, int second) {
        int mix = first ^ second ^ seed;
        int carry = Integer.reverse(mix) ^ 0x30135769;
        int base = carry + ((Integer.bitCount(mix) ^ mix) + (carry ^ carry)) + 806573929;
        int acc = mix + (806573929 << (first & 0x1f));
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if (acc - remaining != 806573929) {
                acc += base ^ 0x30135769;
            } else {
                acc -= 806573929;
            }
            rounds = remaining;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648).
        long dividend = Math.abs((long) first) + (acc & 0xff) + 1L;
        long divisor = Math.abs((long) second) + 105 + 1L;
        // Euclid's algorithm
        while (true) {
            // Example: dividend 16 and divisor 116 step (16,116) -> (116,16) -> (16,4) -> (4,0),
            // and 4 is returned before masking.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int mask is sign-extended to long, so a negative mask also flips the upper
                // 32 bits of the gcd.
                return previous ^ (acc ^ Integer.rotateLeft(806573929, 26) - base);
            }
            // Both operands are positive, so % is non-negative and the divisor shrinks on every
            // pass after the first.
            divisor = previous % dividend;
        }
    }

    /**
     * Returns one mixed value per input position and does not reorder the inputs. result[index]
     * depends only on seed and values[0..index].
     */
    public int[] permuteInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573698;
        int carry = reverseBytes ^ 0x30135682;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int mixed = state + ((state | carry) ^ state & 0x123);
            int sum = acc + carry;
            int sel = sum & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mixed -= seed + carry;
                    } else {
                        acc ^= Integer.rotateLeft(carry, mixed & 0x1f);
                    }
                } else {
                    mixed += sum * 545 + Integer.rotateLeft(mixed, carry & 0x1f);
                }
            } else {
                mixed ^= Integer.rotateLeft(carry, mixed & 0x1f);
            }
            if ((Integer.lowestOneBit(mixed) ^ acc) == mixed) {
                carry = carry + (acc - value) + Integer.rotateRight(mixed, seed & 0x1f);
            } else {
                acc += carry << (acc & 0x1f);
            }
            int shifted = mixed ^ mixed << (seed & 0x1f);
            state = shifted + shifted * acc;
            result[index] = Integer.rotateLeft(state, 18) - carry ^ acc;
        }
        return result;
    }

    /**
     * Keys use the same format as tagEntries, prefix + key + lowercase hex, with the same null
     * handling and overwrite-on-collision rule.
     */
    public Map<String, String> tagEntriesReversed(Map<String, String> map, String prefix) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x30135839;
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
            int mixed = state ^ state * acc + (acc >> (state & 0x1f));
            int base = (acc ^ 0x30135839) + (806574137 + hashCode) * 479;
            // Four rounds per entry.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int step = mixed ^ (Integer.highestOneBit(806574137) ^ mixed);
                mixed = step ^ ((0x30135839 | remaining) ^ 0x28) - (base + step);
                rounds = remaining;
            }
            state = mixed - ((0x30135839 ^ hashCode) + hashCode * mixed);
            acc = base - (state * 806574137 ^ seed + state);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(806574137, 20) - state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes at most 32 values. Null or empty input returns the packing of the initial state.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573377;
        int carry = reverseBytes ^ 0x30135541;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            // Folds the high and low halves together the same way Long.hashCode does.
            int folded = (int) (value ^ value >>> 32);
            int scaled = acc - carry * folded;
            int mixed = (carry ^ scaled << (carry & 0x1f)) - (scaled + folded ^ ((state | state) ^ state & 0x52));
            acc = scaled ^ mixed >>> (mixed & 0x1f);
            carry = mixed - ((acc + mixed) * 719 + folded * mixed);
            state = (state + ((acc + state) * 713 + (Integer.reverse(carry) ^ acc)) + carry) * 481;
        }
        // The high word is rotl(state, 13) ^ acc ^ carry. The low word is state, masked so its
        // sign does not spread into the high word.
        return (long) (Integer.rotateLeft(state, 13) ^ acc ^ carry) << 32 ^ state & 0xffffffffL;
    }

    public int scrambleInt(int key) {
        int mix = key ^ seed;
        int carry = 0x30135664 ^ Integer.reverse(mix);
        int base = carry ^ (Integer.reverse(seed) ^ carry);
        int diff = base - ((base + mix) * 549 + Integer.rotateRight(mix, seed & 0x1f));
        int current = seed;
        int scaled = (diff + current) * 621;
        int left = scaled - ((mix << (scaled & 0x1f)) + (diff + scaled));
        int right = mix - ((diff ^ current) + current * diff);
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return right ^ Integer.rotateLeft(left - ((seed ^ left) + ((left | right) ^ left & 0x1e0)), 8) - diff;
            }
            right <<= right & 0x1f;
            left -= (seed | left) ^ left & 0x122;
            rounds = remaining;
        }
    }

    public byte[] maskBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 806573915;
        int carry = reverse ^ 0x3013575b;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            int mixed;
            // << binds tighter than <, so the shifted state is what gets compared with 14.
            if (state << (seed & 0x1f) < 14) {
                int shift = state & 0x1f;
                state -= Integer.rotateLeft(state, shift) - (carry << shift);
                mixed = (carry | state) ^ carry & 0x12f;
            } else {
                mixed = Integer.rotateLeft(state, mix & 0x1f) + (Integer.bitCount(seed) ^ state);
            }
            int diff = mix - mixed;
            mix = diff + (Integer.bitCount(seed) ^ diff);
            Integer.reverse(state);
            state = mix ^ carry;
            out[index] = (byte) (Integer.rotateLeft(state, 18) + carry ^ mix);
        }
        return out;
    }

    /**
     * Element count follows the same rule as generateLongs: clamped to 0..64, while the unclamped
     * n still seeds mix.
     */
    public List<Long> generateLongsAlt(int n) {
        int mix = seed ^ n;
        int bitCount = Integer.bitCount(mix);
        int state = 806573558;
        int carry = bitCount ^ 0x301355f6;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            // Counts down from count - 1 to 0 as i counts up.
            int reversedIndex = count - 1 - i;
            int current = seed;
            int sel = (carry ^ current) & 3;
            int rotateRight;
            if (sel != 0) {
                if (sel == 1) {
                    state += mix - carry - (state + mix) * 965;
                } else if (sel != 2) {
                    if (sel != 3) {
                        carry -= state + current + (state >> (current & 0x1f));
                    } else {
                        state += mix - carry + (current + carry) * 229;
                    }
                } else {
                    carry = mix + mix;
                    rotateRight = Integer.rotateRight(state, state & 0x1f);
                    carry += rotateRight;
                }
            } else {
                rotateRight = current ^ carry;
                carry += rotateRight;
            }
            mix -= Integer.rotateRight(mix, mix & 0x1f) + Integer.rotateLeft(state, state & 0x1f);
            state ^= state << (mix & 0x1f);
            int shift = carry & 0x1f;
            Integer.rotateRight(state, shift);
            Integer.rotateLeft(state, shift);
            Integer.rotateLeft(state, reversedIndex & 0x1f);
            for (int j = 0; j < 4; j++) {
                state -= (carry + mix) * 557;
            }
            carry = carry * mix - (mix >> (seed & 0x1f));
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 8) ^ mix ^ carry) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * result[i] is the running sum of the packed words for positions 0..i. The long addition wraps
     * on overflow without an error.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806574004;
        int carry = bitCount ^ 0x301357b4;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int current = seed;
            acc += (acc + state) * 753 ^ acc * current;
            int mixed;
            if (acc * acc < acc) {
                acc += carry ^ value;
                mixed = carry >> (current & 0x1f) ^ Integer.rotateLeft(state, current & 0x1f);
            } else {
                mixed = Integer.bitCount(acc) ^ carry;
            }
            int base = carry ^ mixed;
            state ^= state ^ acc;
            int shift = acc & 0x1f;
            int sel = Integer.rotateLeft(state, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state += state ^ base;
                } else {
                    base ^= acc ^ acc;
                }
            } else {
                state ^= value ^ acc;
            }
            carry = base - Integer.rotateLeft(base, shift);
            // The high word is rotl(state, 25) + carry ^ acc, and the low word is state masked
            // against sign extension.
            total += (long) (Integer.rotateLeft(state, 25) + carry ^ acc) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    public int twistInt(int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 806573488;
        int carry = reverseBytes ^ 0x301355b0;
        if (Integer.rotateRight(carry, carry & 0x1f) >= mix) {
            Integer.rotateRight(806573488, seed & 0x1f);
            mix = reverseBytes;
        } else {
            state = 806573488 + (((carry | mix) ^ carry & 0x272) - (806573488 + carry));
        }
        int shifted = carry >> (mix & 0x1f);
        int current = seed;
        int sum = shifted + (state + current);
        int scaled = mix ^ (sum + mix) * 783;
        int diff = carry - (sum - carry ^ sum + scaled);
        int result = scaled + current * scaled;
        return result ^ Integer.rotateLeft(sum - (result + diff), 11) + diff;
    }

    /**
     * Like mixedGcd, this returns a masked gcd. The divisor is |second| plus 1..256, so both
     * operands are at least 1 and the loop never divides by zero.
     */
    public long mixedGcdAlt(int first, int second) {
        int mix = first ^ second ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 806573491;
        int carry = reverse ^ 0x301355b3;
        int sel = (mix ^ 0x301355b3) & 3;
        int delta;
        if (sel != 0) {
            if (sel == 1) {
                state = Integer.reverseBytes(806573491);
            } else if (sel != 2) {
                state = 806573491 + carry - (carry << (carry & 0x1f));
            } else {
                delta = 806573491 * first;
                mix ^= delta;
            }
        } else {
            delta = mix - 806573491 ^ carry * carry;
            mix ^= delta;
        }
        int masked;
        if (Integer.rotateRight(carry, seed & 0x1f) == mix) {
            mix ^= (carry ^ state) - ((seed | state) ^ state & 0x209);
            carry = mix | mix;
            masked = mix & 0x1d0;
        } else {
            masked = Integer.highestOneBit(carry);
        }
        int base = carry ^ masked;
        int mixed = mix ^ (Integer.rotateRight(mix, state & 0x1f) ^ mix + first);
        int product = state ^ base + base - state * base;
        int offset = mixed + ((Integer.bitCount(mixed) ^ base) - (base - product));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive.
        long dividend = Math.abs((long) first) + (offset & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (product & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (offset ^ Integer.rotateLeft(product, 30) - base);
            }
            divisor = previous % dividend;
        }
    }

    public int foldInt(int key) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 806573664;
        int carry = reverseBytes ^ 0x30135660;
        int product = mix * carry;
        int sel = product & 3;
        int delta;
        if (sel != 0) {
            if (sel == 1) {
                state = 806573664 + (Integer.highestOneBit(mix) ^ 0x30135660);
            } else if (sel == 2) {
                carry ^= product;
            } else if (sel == 3) {
                carry = (carry + 806573664) * 351 + ((mix | 0x30135660) ^ mix & 0x38c);
            } else {
                mix |= carry;
                delta = carry & 0x1c;
                mix ^= delta;
            }
        } else {
            delta = mix * 806573664;
            mix ^= delta;
        }
        int diff = state - (carry + mix) * 839;
        int result = diff - (Integer.lowestOneBit(key) ^ mix ^ seed + diff);
        return Integer.rotateLeft((key | carry) ^ carry & 0x18c ^ (result ^ mix * result + Integer.rotateRight(result, result & 0x1f)), 12) ^ mix
                ^ carry;
    }

    /**
     * Reverse-order chunking like splitReversed. Here a single clear bit 0 closes a chunk.
     */
    public List<String> chunkReversed(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573492;
        int carry = bitCount ^ 0x301355b4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(min - 1 - i);
            int mixed = state - ((carry + charAt) * 745 + (acc + carry));
            int sel = (Integer.reverse(acc) ^ carry) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        Integer.rotateRight(acc, carry & 0x1f);
                    } else {
                        carry ^= Integer.rotateRight(mixed, charAt & 0x1f) - (acc & 0x143 ^ (acc | carry));
                    }
                } else {
                    carry += carry - acc;
                }
            }
            int sum = seed + carry;
            state = (sum + sum) * 827;
            acc = sum + (carry + carry + (state + carry) * 877);
            builder.append(charAt);
            if (((Integer.rotateLeft(state, 11) - carry ^ acc) & 1) == 0) {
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
     * Keeps scanning after a hit, so the last matching index wins. Returns -1 when nothing matches
     * or values is null or empty. Only the first 32 positions are checked.
     */
    public int findLastMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 806573732;
        int carry = reverse ^ 0x301356a4;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int shift = mix & 0x1f;
            carry = (carry - (((mix | state) ^ mix & 0x3d2) - Integer.rotateRight(carry, shift)) << (seed & 0x1f)) - (state + value);
            int step = state + ((Integer.reverse(value) ^ state) - (state >> shift));
            mix ^= Integer.bitCount(mix);
            int mixed = step + (Integer.reverseBytes(seed) ^ step);
            if (mixed >> (carry & 0x1f) >= mixed) {
                state = mixed - seed * carry;
                carry -= (mix + value) * 511 + (value + carry);
            } else {
                int current = seed;
                state = mixed - ((current + carry) * 357 ^ mixed + current);
            }
            if ((Integer.rotateLeft(state, 22) - carry ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * out[index] depends on key, seed and data[0..index] only. At most 32 bytes are read.
     */
    public byte[] whitenBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 806574019;
        int carry = bitCount ^ 0x301357c3;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            state ^= seed * mix;
            carry = ((carry ^ (mix ^ state)) + state) * 51;
            // highestOneBit of the sign-extended byte is 0x80000000 for negative bytes, 0 for 0, 1
            // for 1, 2 for 2..3 and at least 4 otherwise. So only inputs 1..3 alter the two bits
            // that select the branch.
            int sel = (Integer.highestOneBit(value) ^ carry) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        carry = (state >>> (carry & 0x1f)) - (carry + mix) * 581;
                    } else {
                        mix ^= seed + carry;
                    }
                } else {
                    carry -= mix - seed;
                }
            } else {
                carry ^= mix - carry;
            }
            // The cast keeps the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(state, 18) + carry ^ mix);
        }
        return out;
    }

    public int rotateMix(int key) {
        int mix = key ^ seed;
        int carry = Integer.reverse(mix) ^ 0x301357e5;
        int base = mix ^ 806574053 - carry;
        int offset = 0x301357e5 ^ 1613147526 - base;
        int acc = offset + ((carry << (base & 0x1f)) + (seed ^ offset));
        int rounds = 2;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return base ^ Integer.rotateLeft(acc, 28) - (carry - (carry << (acc & 0x1f)));
            }
            int diff = acc - acc;
            if (diff >= 30) {
                carry += diff + (carry + carry);
            } else {
                int shift = acc & 0x1f;
                acc = (carry >>> shift) - (base >> shift);
            }
            rounds = remaining;
        }
    }

    public int blendInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int carry = Integer.reverseBytes(mix) ^ 0x30135561;
        int base = mix ^ 0x66e1a6ba;
        int mixed;
        if (base - base <= 806573409) {
            base -= carry * carry ^ 806573409 << (base & 0x1f);
            mixed = 806573409 - base;
        } else {
            mixed = base ^ carry;
        }
        int diff = 806573409 - mixed;
        return Integer.rotateLeft(diff, 3) - carry ^ base + ((first ^ carry) + (base << (base & 0x1f))) - ((diff | diff) ^ diff & 0x296);
    }

    public byte[] diffuseBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 806574134;
        int carry = bitCount ^ 0x30135836;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            byte value = data[i];
            for (int j = 0; j < 3; j++) {
                state ^= (carry ^ value) + state * state;
                carry += carry - carry;
            }
            // value & 0x1f reads the low five bits, which are the same for the byte and its
            // sign-extended int.
            int rotateLeft = Integer.rotateLeft(mix, value & 0x1f);
            int current = seed;
            int mixed = rotateLeft - (mix + current) * 583 ^ state << (current & 0x1f);
            int masked = mixed & 0x1b ^ (mixed | mix);
            carry = masked ^ masked << (current & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(state, 16) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * result[index] depends only on seed and values[0..index].
     */
    public int[] cascadeInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806574016;
        int carry = reverseBytes ^ 0x301357c0;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int high = Integer.highestOneBit(seed) ^ carry;
            int current = seed;
            state += high + carry * current;
            int base = carry - (acc + carry - value * state);
            int offset;
            if (state + current == 14) {
                offset = (base ^ current) + (base - current);
            } else {
                base = (state + state) * 559;
                offset = (acc | state) ^ acc & 0xf9;
            }
            int sum = base + offset;
            carry = sum - (Integer.rotateLeft(state, sum & 0x1f) + (Integer.reverse(seed) ^ sum));
            acc -= state + acc;
            result[index] = Integer.rotateLeft(state, 2) - carry ^ acc;
        }
        return result;
    }

    /**
     * result[index] depends only on seed and values[0..index].
     */
    public int[] chainInts(int[] values) {
        int acc = seed;
        int state = 0x301354cc ^ Integer.reverseBytes(acc);
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int rotateRight = Integer.rotateRight(state, acc & 0x1f);
            int mixed = Integer.rotateLeft(state, seed & 0x1f) ^ (state ^ value);
            int current = seed;
            int base = rotateRight + (state + current) * 773;
            int step = mixed ^ (state >>> (current & 0x1f)) - ((mixed | mixed) ^ mixed & 0x1d2);
            state ^= (Integer.lowestOneBit(value) ^ state) + step * step;
            if (((state | step) ^ state & 0x375) == state) {
                acc = state - base + ((base | state) ^ base & 0x3d9);
                state ^= Integer.lowestOneBit(base) ^ acc;
            } else {
                acc = state + base ^ (seed + base) * 329 ^ step;
            }
            result[index] = Integer.rotateLeft(base, 3) + state ^ acc;
        }
        return result;
    }

    /**
     * out[index] depends on key, seed and data[0..index] only.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int state = 806573576;
        int carry = reverse ^ 0x30135608;
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = Math.min(data.length, 32);
        }
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            // For a negative byte, highestOneBit of the sign-extended value is Integer.MIN_VALUE.
            int mixed = carry * seed - (Integer.highestOneBit(value) ^ state);
            if (mixed >= 1) {
                state = Integer.rotateRight(state, value & 0x1f) + (mix ^ mix);
            } else {
                mixed -= ((mix | mix) ^ mix & 0x281) - (mixed + state);
            }
            int step = mixed ^ (mix - mix ^ Integer.rotateLeft(state, mixed & 0x1f));
            mix += Integer.highestOneBit(mix) ^ mix;
            carry = step + ((Integer.lowestOneBit(step) ^ mix) - (Integer.reverseBytes(state) ^ state));
            out[index] = (byte) (Integer.rotateLeft(state, 9) + carry ^ mix);
        }
        return out;
    }

    public int quickMix(int key) {
        int bitCount = Integer.bitCount(seed ^ key);
        int state = 806573190;
        int carry = bitCount ^ 0x30135486;
        if (806573190 * carry >= 1) {
            state = 806573190 + key ^ 806573190 - seed;
        } else {
            Integer.rotateRight(806573190, 6);
        }
        Integer.highestOneBit(key);
        int sum = seed + carry - (carry - carry);
        return sum + (Integer.lowestOneBit(sum) ^ carry) ^ Integer.rotateLeft(state - carry * state, 20) + carry;
    }

    /**
     * Keys use the same format as tagEntries, with the same null handling and
     * overwrite-on-collision rule.
     */
    public Map<String, String> tagEntriesRotated(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573531;
        int carry = reverseBytes ^ 0x301355db;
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
            state -= carry + carry;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((carry | remaining) ^ carry & 0x99) < acc) {
                    state ^= (acc + carry) * 281;
                } else {
                    acc += acc - seed ^ Integer.rotateLeft(state, remaining & 0x1f);
                }
                rounds = remaining;
            }
            if ((((carry | state) ^ carry & 0x31b) & 3) == 0) {
                state -= Integer.rotateRight(state, hashCode & 0x1f);
            }
            int product = carry * state - Integer.rotateRight(state, state & 0x1f);
            int mixed = product - (seed * state + Integer.rotateLeft(product, hashCode & 0x1f));
            acc = mixed - ((seed | mixed) ^ mixed & 0x23d ^ ((mixed | state) ^ mixed & 0x1c6));
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 9) ^ acc ^ carry), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * result[index] depends only on seed and values[0..index].
     */
    public int[] spreadInts(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 806573850;
        int carry = reverse ^ 0x3013571a;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        int[] result = new int[length];
        for (int index = 0; index < length; index++) {
            int value = values[index];
            acc = acc ^ state ^ carry >>> (carry & 0x1f);
            carry ^= carry - value + (Integer.lowestOneBit(carry) ^ acc);
            if (((Integer.bitCount(state) ^ carry) & 3) == 1) {
                carry += acc - seed;
            }
            int shifted = carry >> (carry & 0x1f);
            state = shifted - (shifted + carry);
            int rounds = 4;
            // Four rounds per element.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = state & 0x1f;
                carry = ((carry ^ ((carry | state) ^ carry & 0x123) - (carry << shift)) << shift) - (acc - acc);
                rounds = remaining;
            }
            result[index] = Integer.rotateLeft(state, 19) + carry ^ acc;
        }
        return result;
    }

    /**
     * Group numbers are 0..5. Only groups that occur appear, in order of first use. The lists hold
     * value ^ carry, not the input values.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573194;
        int carry = reverseBytes ^ 0x3013548a;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int current = seed;
            carry += (state >>> (current & 0x1f)) + (Integer.lowestOneBit(current) ^ carry);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (carry - acc > 15) {
                    carry = (carry + carry) * 631 ^ ((carry | state) ^ carry & 0x2c9);
                } else {
                    carry ^= ((state | acc) ^ state & 0x141) - (acc + remaining) * 141;
                }
                rounds = remaining;
            }
            int mixed = acc + (acc ^ value);
            int shifted = state + (carry >>> (value & 0x1f));
            int sel = shifted - shifted & 3;
            if (sel != 0) {
                if (sel == 1) {
                    mixed ^= carry * value + (Integer.bitCount(shifted) ^ carry);
                }
            } else {
                carry -= shifted - carry;
            }
            acc = ((mixed | carry) ^ carry & 0x16d) + (mixed >> (carry & 0x1f));
            state = carry + carry;
            // & 0x7fffffff keeps the operand of % 6 non-negative.
            int group = ((Integer.rotateLeft(state, 2) + carry ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = map.get(group);
            if (list == null) {
                list = new ArrayList<>();
                map.put(group, list);
            }
            list.add(Integer.valueOf(value ^ carry));
        }
        return map;
    }

    /**
     * Reads the first 64 characters in forward order. Output characters lie in 32..95, space to
     * '_', one per character read.
     */
    public String encodeText(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806573260;
        int carry = reverseBytes ^ 0x301354cc;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(i);
            int mixed = carry + carry * acc;
            carry = mixed + (Integer.rotateRight(mixed, charAt & 0x1f) ^ mixed * charAt);
            state ^= carry * carry - acc * acc;
            if ((Integer.reverse(charAt) ^ acc) <= acc) {
                state = state + (carry + acc) * 795 + (acc & 0x267 ^ (acc | carry) ^ Integer.rotateRight(carry, carry & 0x1f));
            } else {
                carry = (state + state) * 721 + (carry + charAt) ^ carry;
            }
            acc = seed * carry + (charAt + carry) * 847;
            builder.append((char) (((Integer.rotateLeft(state, 19) - carry ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Forward-order chunking: joining the array gives the first 64 characters unchanged. Bits 0
     * and 1 clear close a chunk.
     */
    public String[] splitForward(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 806573814;
        int carry = reverse ^ 0x301356f6;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = text.charAt(i);
            if (state + state <= carry) {
                carry = (seed ^ state) + Integer.rotateLeft(state, state & 0x1f) ^ carry;
            } else {
                int flipped = Integer.reverseBytes(state) ^ acc;
                state += Integer.rotateLeft(acc, 0) ^ flipped;
            }
            int shifted = carry >> (state & 0x1f);
            state = Integer.rotateRight(carry, seed & 0x1f) ^ shifted;
            acc = Integer.rotateLeft(state, state & 0x1f) ^ Integer.highestOneBit(state);
            builder.append(charAt);
            if (((Integer.rotateLeft(state, 23) ^ acc ^ carry) & 3) == 0) {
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
     * Each item is trimmed and tagged with a hex suffix from "0" to "1f". The value counts how
     * many items produced that tagged string. Distinct items can merge: "ab1" tagged 10 and "ab"
     * tagged 26 both give "ab1a". Items past index 31 are ignored.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 806574092;
        int carry = reverseBytes ^ 0x3013580c;
        int length = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            // A null item hashes as 0 and is tagged as "" plus its suffix.
            int hash = item == null ? 0 : item.hashCode();
            int base = carry + (((acc | acc) ^ acc & 0x206) + (acc + acc));
            int rounds = 3;
            do {
                if ((state ^ acc) > state) {
                    acc -= base + state - (state << (base & 0x1f));
                } else {
                    state ^= (Integer.reverseBytes(state) ^ base) - (Integer.lowestOneBit(state) ^ state);
                }
            } while (--rounds > 0);
            int current = seed;
            carry = state ^ current;
            int sel = 3 & ((carry | acc) ^ carry & 0x399);
            int count = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        carry -= (state + acc) * 225;
                    } else {
                        state = (state ^ hash) - (current + carry) * 983;
                    }
                } else {
                    acc -= carry * acc;
                }
            } else {
                carry ^= acc;
            }
            state = (state + acc) * 79;
            String raw = items[i];
            // The tag is masked to 0..31, so the suffix is one or two hex digits.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 8) + carry ^ acc) & 0x1f);
            Integer integer = map.get(tagged);
            if (integer != null) {
                count = 1 + integer.intValue();
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Keeps scanning after a hit, so the last matching index wins. Returns -1 when nothing matches
     * or values is null or empty.
     */
    public int indexOfMatch(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 806573247;
        int carry = reverse ^ 0x301354bf;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int base = state + (mix + value - (Integer.reverse(value) ^ mix));
            int mixed = base + (Integer.rotateLeft(base, carry & 0x1f) - (seed + carry) * 981);
            for (int j = 0; j < 2; j++) {
                carry ^= (mixed + mixed) * 823;
            }
            carry = seed * carry - (carry ^ mixed);
            int sum = mix + carry;
            state = sum - (carry ^ sum);
            if ((Integer.rotateLeft(state, 10) ^ mix ^ carry) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Each output is its input times a factor in 1..128, divided by |carry| + 1. Sign, NaN and
     * infinity are kept as in scaleDoubles, and only the low 32 bits of each double feed the
     * mixing.
     */
    public double[] weightDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 806573182;
        int carry = bitCount ^ 0x3013547e;
        int length;
        if (values == null) {
            length = 0;
        } else {
            length = Math.min(values.length, 32);
        }
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                carry = (Integer.reverse(carry + (state * acc + (acc ^ acc))) ^ state) - ((acc | acc) ^ acc & 0x3bc);
                rounds = remaining;
            }
            state += (Integer.reverseBytes(acc) ^ acc) + carry * acc;
            int current = seed;
            int mixed = carry - ((bits + state) * 87 - (acc ^ current));
            carry = (mixed ^ ((mixed | state) ^ mixed & 0x1fb ^ (current ^ mixed))) - (state - state - (state + acc));
            acc += acc ^ carry;
            result[index] = values[index] * (((Integer.rotateLeft(state, 18) + carry ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) carry) + 1.0);
        }
        return result;
    }

    /**
     * Element count is clamped to 0..64, while the unclamped n still seeds mix.
     */
    public List<Long> sequenceLongs(int n) {
        int mix = seed ^ n;
        int reverse = Integer.reverse(mix);
        int state = 806573271;
        int carry = reverse ^ 0x301354d7;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int reversedIndex = count - 1 - i;
            int rotateRight = Integer.rotateRight(mix, reversedIndex & 0x1f);
            int current = seed;
            int mixed = state ^ rotateRight + (carry - current);
            int sel = mixed * current & 3;
            if (sel != 0) {
                if (sel != 1) {
                    carry += (mix + mix) * 723 ^ mix - reversedIndex;
                } else {
                    mixed = Integer.bitCount(mix) ^ carry;
                }
            } else {
                carry = (mix ^ mixed) + current * mixed;
            }
            // highestOneBit(reversedIndex) is 0 for the last element and 1 for the one before it.
            state = mixed ^ Integer.rotateRight(carry, mix & 0x1f) ^ (Integer.highestOneBit(reversedIndex) ^ carry);
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 5) ^ mix ^ carry) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * first also enters a signed comparison and the final OR, so the argument order matters.
     */
    public int mergeInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int carry = Integer.bitCount(mix) ^ 0x3013559c;
        int base = (0x3013559c | carry) ^ carry & 0x3d9;
        int current = seed;
        int mixed;
        if ((carry ^ current) < first) {
            mixed = carry * base;
            mix += mixed - mix ^ ((mix | first) ^ mix & 0x23);
        } else {
            mixed = (base | current) ^ base & 0x1ba;
        }
        int diff = mixed - (mix - mixed + (current + base) * 661);
        int shifted = diff ^ (base << (diff & 0x1f)) - (base ^ base);
        int product = mix - shifted * mix;
        return Integer.rotateLeft((first | base) ^ base & 0x7a ^ ((mix | mix) ^ mix & 0x38e), 20) + shifted ^ product;
    }

    /**
     * Reverse-order chunking: joining the list gives the first 64 characters reversed. Bits 0 and
     * 2 clear close a chunk.
     */
    public List<String> splitParts(String key) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 806573752;
        int carry = reverse ^ 0x301356b8;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = key.charAt(min - 1 - i);
            int base = carry - (carry - seed);
            int rounds = 4;
            // The do-while runs four times, subtracting base + 4, + 3, + 2 and + 1 from state.
            do {
                acc += seed ^ base;
                state -= base + rounds;
            } while (--rounds > 0);
            int mixed = Integer.reverse(base) ^ acc;
            int sel = state + state & 3;
            int high;
            int low;
            if (sel != 0) {
                if (sel == 1) {
                    state = (state | mixed) ^ mixed & 0x74 ^ (Integer.bitCount(mixed) ^ state);
                } else if (sel == 2) {
                    state += acc >> (state & 0x1f);
                } else if (sel == 3) {
                    acc = acc - acc ^ (state ^ charAt);
                } else {
                    high = (seed | mixed) ^ mixed & 0x25e;
                    low = state >>> (mixed & 0x1f);
                    mixed += high + low;
                }
            } else {
                high = Integer.highestOneBit(state) ^ mixed;
                low = Integer.reverseBytes(acc) ^ acc;
                mixed += high + low;
            }
            state -= ((mixed | acc) ^ mixed & 0x37e) - (state + acc);
            acc -= (mixed ^ mixed) - Integer.rotateLeft(mixed, charAt & 0x1f);
            carry = mixed ^ (Integer.lowestOneBit(charAt) ^ acc ^ (mixed ^ charAt));
            builder.append(charAt);
            if (((Integer.rotateLeft(state, 29) + carry ^ acc) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public int mixAgain(int key) {
        int mix = seed ^ key;
        Integer.reverseBytes(mix);
        int state = ((mix | 0x30135484) ^ mix & 0x22c) - (806573188 << (seed & 0x1f));
        if (Integer.rotateRight(state, mix & 0x1f) == state) {
            state = state + (mix ^ 0x30135484) - (mix >>> (seed & 0x1f));
        } else {
            mix = 806573188 - mix;
        }
        int acc = mix - (806573188 + key);
        int[] parts = {Integer.reverse(key) ^ state, key * state, 806573188 + state};
        for (int i = 0; i < 3; i++) {
            acc -= state >>> (acc & 0x1f) ^ (parts[i] + state) * 667;
        }
        int offset = 806573188 + Integer.rotateRight(806573188, 4);
        return Integer.rotateLeft(offset, 19) + state ^ acc - offset;
    }

    /**
     * Reads the first 64 characters in forward order. Null or empty key returns the value built
     * from seedMod and seed alone.
     */
    public int hashWithSeed(String key, int seedMod) {
        int mix = seedMod ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 806574138;
        int carry = bitCount ^ 0x3013583a;
        if (key == null) {
            key = "";
        }
        int min = Math.min(key.length(), 64);
        for (int i = 0; i < min; i++) {
            char charAt = key.charAt(i);
            int sel = carry - carry & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= Integer.rotateLeft(carry, carry & 0x1f);
                } else {
                    carry ^= Integer.reverseBytes(carry) ^ state ^ carry + state;
                }
            } else {
                state ^= carry * charAt ^ (mix ^ state);
            }
            state ^= carry << (state & 0x1f) ^ carry + state;
            mix = (mix ^ (Integer.highestOneBit(state) ^ mix ^ carry << (seed & 0x1f))) + Integer.rotateRight(carry, charAt & 0x1f);
        }
        return Integer.rotateLeft(state, 10) - carry ^ mix;
    }
}
