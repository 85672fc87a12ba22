package app.hash85;

import app.hash55.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer mixing routines driven by a fixed seed. Inputs are capped at 32
 * array elements (16x16 for matrices) and 64 characters for strings.
 */
public final class Mixer {
    /**
     * Every method reads seed on each call and none writes it. Apart from the IntMixer call in
     * hashInt, all other values are locals, so results depend only on seed and the arguments, and
     * changing seed changes every later result.
     */
    public int seed = 45982;
    public final long stamp = 909441555L;

    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442007;
        int salt = reverse ^ 0x3634fbd7;
        // A null array is treated as empty and yields an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap yields buckets in ascending key order. Only buckets that received a value
        // appear, and each list keeps input order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Shift and rotate distances are masked to 0..31 throughout. Java already uses only
            // the low five bits of an int shift distance, so the mask states the range rather than
            // changing it.
            int step = mix + (mix * value + (mix >>> (seed & 0x1f)));
            int spread = step + (step << (salt & 0x1f) ^ Integer.rotateRight(step, value & 0x1f));
            mix = (spread + spread) * 67 - spread * seed;
            for (int round = 0; round < 3; round++) {
                int current = seed;
                mix = state + current;
                state ^= (current + state) * 553 ^ ((mix | current) ^ mix & 0x392);
            }
            state += mix + state;
            // The sign bit is cleared so the bucket stays in 0..8, because Java's % keeps the
            // dividend's sign. Example: -1 % 9 is -1, while (-1 & 0x7fffffff) % 9 is 2147483647 %
            // 9 = 1.
            int bucket = ((Integer.rotateLeft(mix, 31) ^ state ^ salt) & 0x7fffffff) % 9;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // salt is set once before the loop and never changes, so every stored value is the
            // input XOR one per-seed constant, and XOR with the same salt gives the input back.
            list.add(Integer.valueOf(value ^ salt));
        }
        return map;
    }

    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442352;
        int salt = reverse ^ 0x3634fd30;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // The output length equals the capped input length, and null gives an empty array. state
        // and salt carry between elements, so each output depends on earlier inputs as well as its
        // own.
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                Integer.highestOneBit(value);
                mix = state + salt - (salt << (state & 0x1f));
            }
            int spread = salt + (salt ^ salt ^ (salt + salt) * 289);
            int folded = state + ((spread | state) ^ spread & 0x84 ^ (Integer.bitCount(mix) ^ mix));
            state = folded - (folded * mix - (spread + mix) * 167);
            if (((spread | mix) ^ spread & 0x3dc) != mix) {
                salt = spread ^ (mix ^ mix);
                state ^= (value ^ salt) - (state - salt);
            } else {
                salt = spread ^ value + spread;
            }
            result[index] = Integer.rotateLeft(mix, 12) + salt ^ state;
        }
        return result;
    }

    public double[] scaleDoubles(double[] doubles) {
        int reverse = Integer.reverse(seed);
        int mix = 909441587;
        int salt = reverse ^ 0x3634fa33;
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(doubles[index]);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverseBytes(seed) ^ mix) != next) {
                    mix -= salt ^ mix;
                } else {
                    salt = (mix >> (next & 0x1f)) - salt * mix;
                }
                rounds = next;
            }
            Integer.bitCount(seed);
            int current = seed;
            // The multiplier is 1..128 and the divisor is at least 1, so the sign of the input is
            // kept, 0.0 and -0.0 stay as they are, and NaN or infinity pass through. Example:
            // masked term 3 and salt -4 turn 10.0 into 10.0 * 4 / 5 = 8.0. The multiply runs
            // before the divide, so inputs near Double.MAX_VALUE can become infinity.
            result[index] = doubles[index]
                    * (((Integer.rotateLeft(mix, 20) - salt ^ ((salt | current) ^ salt & 0x118) - (current + mix) * 641) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 909442332;
        // Shifting by 28 keeps only the low four bits of mixed, placed in the top nibble.
        int salt = (reverse ^ 0x3634fd1c) - (mixed << 28);
        int rounds = 2;
        // Compiles without an initial value because the do-while body always runs before step is
        // read below. The loop runs exactly twice.
        int step;
        do {
            mixed += Integer.rotateRight(909442332, first & 0x1f);
            step = mixed + 909442332;
            salt += step * 777;
        } while (--rounds > 0);
        int total = salt + mixed + step;
        int folded = (total ^ (Integer.reverseBytes(seed) ^ total)) + step * 261;
        int result = folded + (Integer.reverse(first) ^ folded ^ 909442332 - mixed);
        if ((mixed ^ result) == mixed) {
            mix = 1664844676 - (mixed * mixed - 104052792);
        } else {
            mixed += ((seed | mixed) ^ mixed & 0xbb) - (909442332 + result);
        }
        return Integer.rotateLeft(mix, 2) ^ mixed ^ result;
    }

    public int foldPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 909441765;
        int salt = reverse ^ 0x3634fae5 ^ Integer.rotateLeft(909441765, mixed & 0x1f);
        for (int round = 0; round < 3; round++) {
            if (salt * mix >= mixed) {
                mix += mixed >>> (mixed & 0x1f);
            } else {
                mixed = (seed + mix) * 227 + (salt ^ mix);
            }
        }
        int[] terms = {(seed | salt) ^ salt & 0x47, mix * first, salt + mixed};
        for (int index = 0; index < 3; index++) {
            mix ^= (salt | salt) ^ salt & 0x29b ^ terms[index] * mixed;
        }
        int spread = salt ^ mix * mixed;
        int folded = mixed + mix ^ spread - seed ^ spread;
        return folded ^ folded ^ Integer.rotateLeft(mix, 1) + (folded ^ (folded ^ mix) + (first + folded));
    }

    public double[] mixDoubles(double[] doubles) {
        int state = seed;
        int mix = 0x3634fd51 ^ Integer.bitCount(state);
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0
            // (0x3ff0000000000000) or 0.5 these bits are all zero, so such inputs feed 0 here.
            // doubleToLongBits maps every NaN to a single pattern.
            int bits = (int) Double.doubleToLongBits(doubles[index]);
            int salt = (mix | bits) ^ mix & 0x292;
            int delta = mix - state;
            state += delta + delta;
            for (int round = 0; round < 2; round++) {
                salt -= (Integer.highestOneBit(state) ^ salt) - (state + bits);
                mix = seed + salt - (salt + state);
            }
            // Converting to double before Math.abs keeps Integer.MIN_VALUE positive; Math.abs on
            // the int would return it unchanged and negative.
            result[index] = doubles[index] * (((Integer.rotateLeft(salt, 26) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    public int[] shuffleInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909441979;
        int salt = reverse ^ 0x3634fbbb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix ^ (state * state ^ (Integer.highestOneBit(state) ^ mix));
            salt -= Integer.rotateLeft(salt, value & 0x1f);
            // branch is two bits of salt at an offset set by the seed's low five bits, always
            // 0..3.
            int branch = salt >>> (seed & 0x1f) & 3;
            int rounds = 2;
            if (branch != 0) {
                if (branch == 1) {
                    salt ^= (salt + step) * 351;
                } else if (branch == 2) {
                    state = Integer.rotateRight(salt, state & 0x1f);
                } else if (branch == 3) {
                    step = step & 0x18b ^ (step | state) ^ (Integer.lowestOneBit(salt) ^ step);
                } else {
                    state += state >>> (step & 0x1f);
                }
            } else {
                state += state * step;
            }
            state ^= salt - seed;
            do {
                int sum = step + salt;
                step = sum + sum * 339;
                salt += Integer.rotateLeft(state, rounds & 0x1f) + ((salt | state) ^ salt & 0x21a);
            } while (--rounds > 0);
            int current = seed;
            mix = step - current + Integer.rotateLeft(state, current & 0x1f);
            result[index] = Integer.rotateLeft(mix, 20) - salt ^ state;
        }
        return result;
    }

    public int[] rotateInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 909442429;
        int salt = reverseBytes ^ 0x3634fd7d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            int step = mix ^ (Integer.highestOneBit(current) ^ salt ^ (salt ^ current));
            int rotated = salt ^ Integer.rotateRight(state, value & 0x1f);
            salt = rotated + ((step | seed) ^ step & 0x105 ^ ((step | state) ^ step & 0xca));
            int spread = step ^ (salt ^ step) - (seed + step) * 5;
            int rounds = 3;
            do {
                salt = state + rounds ^ Integer.rotateRight(salt, state & 0x1f) - salt * spread;
            } while (--rounds > 0);
            for (int round = 0; round < 3; round++) {
                state -= state * state;
                salt -= Integer.bitCount(round) ^ spread;
            }
            mix = spread + salt * state;
            result[index] = Integer.rotateLeft(mix, 15) - salt ^ state;
        }
        return result;
    }

    public long foldLongs(long[] longs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442155;
        int salt = reverse ^ 0x3634fc6b;
        // With null or empty input the loop is skipped and the result comes from the starting mix,
        // salt and state only.
        int count = longs == null ? 0 : Math.min(longs.length, 32);
        for (int index = 0; index < count; index++) {
            // Elements are consumed last to first. State carries between them, so element order
            // affects the result.
            long value = longs[count - 1 - index];
            // >>> binds tighter than ^, so this folds the high half onto the low half. Example:
            // 0x0000000500000003 gives 3 ^ 5 = 6.
            int folded = (int) (value ^ value >>> 32);
            int step = salt + folded;
            int branch = (Integer.reverse(salt) ^ salt) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = folded * salt - (Integer.reverseBytes(state) ^ salt);
                } else {
                    salt = (state | state) ^ state & 0xb4;
                }
            } else {
                state = (state ^ Integer.reverse(salt)) + folded * salt;
            }
            int shift = step & 0x1f;
            int spread = state ^ Integer.rotateLeft(state, shift);
            Integer.rotateLeft(spread, shift);
            Integer.rotateRight(step, salt & 0x1f);
            for (int round = 0; round < 3; round++) {
                salt ^= (Integer.reverseBytes(spread) ^ spread) + (Integer.reverseBytes(spread) ^ step);
            }
            mix = (step + step) * 739 ^ (step ^ Integer.bitCount(seed));
            state = spread - ((Integer.lowestOneBit(spread) ^ salt) + (Integer.highestOneBit(mix) ^ spread));
        }
        // The int term is widened with sign extension and shifted into the upper half, and masking
        // mix with 0xffffffffL stops its sign from flooding those upper bits. Example: upper term
        // 1 and mix -1 give 0x00000001ffffffff, but without the mask the result would be
        // 0xfffffffeffffffff.
        return (long) (Integer.rotateLeft(mix, 10) - salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909441777;
        int salt = bitCount ^ 0x3634faf1;
        // LinkedHashMap keeps the source map's iteration order; the input map is only read.
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is defaulted, and a null prefix then
        // becomes the empty string.
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the text null, so null entries are
            // hashed and copied like any other.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = state - ((mix ^ 1) >= 1 ? Integer.bitCount(state) ^ salt : (state | salt) ^ state & 0x3aa);
            // state carries from entry to entry, so each suffix depends on the entries iterated
            // before it. The same contents in another iteration order give other keys.
            state = (step ^ hashCode) + (step ^ step);
            int spread = mix ^ mix + mix + (salt ^ mix);
            mix = spread - (Integer.rotateRight(salt, salt & 0x1f) + Integer.rotateLeft(spread, spread & 0x1f));
            // Integer.toHexString prints the value as unsigned lowercase hex without leading
            // zeros, 1 to 8 digits; -1 gives ffffffff. If two generated keys coincide, put keeps
            // the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 15) + salt ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public List<Long> expandToLongs(int width) {
        int state = seed ^ width;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 909441736;
        int salt = reverseBytes ^ 0x3634fac8;
        List<Long> out = new ArrayList<>();
        // Width is clamped to 0..64: a negative width gives an empty list and 100 gives 64
        // entries. The unclamped width still seeds state, so widths 64 and 100 yield different
        // values.
        int count = Math.min(64, Math.max(0, width));
        for (int index = 0; index < count; index++) {
            int[] terms = new int[3];
            // back runs from count - 1 down to 0 and enters every term below.
            int back = count - 1 - index;
            state += mix + state;
            terms[0] = mix >> (back & 0x1f);
            terms[1] = state + salt;
            terms[2] = (mix + back) * 491;
            for (int term = 0; term < 3; term++) {
                mix -= terms[term];
            }
            int rounds = 3;
            int shift = mix & 0x1f;
            salt = (state >> shift) + (salt * mix - Integer.rotateLeft(salt, shift) ^ back);
            do {
                mix ^= state * back;
                state += (mix | state) ^ mix & 0x2b9;
            } while (--rounds > 0);
            int current = seed;
            mix ^= Integer.rotateLeft(mix, current & 0x1f) ^ (mix ^ current);
            // Packed like the other long results: the upper half holds the mixed term and the
            // lower half holds mix read as unsigned, so a negative mix cannot overwrite the upper
            // 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 19) + salt ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return out;
    }

    public int findIndex(int[] values, int target) {
        int salt = seed ^ target;
        Integer.bitCount(salt);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int mix = 909442255;
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = (mix >> (seed & 0x1f)) - Integer.rotateLeft(mix, seed & 0x1f);
            mix += step << (seed & 0x1f);
            Integer.rotateLeft(salt, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                step -= salt * salt;
            }
            // found is overwritten on each match, so the last matching index is returned. The
            // result is -1 for null, empty or no match, and never 32 or more.
            if ((Integer.rotateLeft(mix, 8) + step ^ salt) == target) {
                found = index;
            }
        }
        return found;
    }

    public List<String> splitChunks(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        // The cap counts UTF-16 chars, not code points.
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int mix = 909441558;
        for (int index = 0; index < length; index++) {
            // Characters are taken backwards from the end of the capped text. Each chunk therefore
            // holds its characters reversed, and the chunks joined give the first 64 characters in
            // reverse.
            char c = text.charAt(length - 1 - index);
            state -= (mix | mix) ^ mix & 0x35a;
            int step = state + state;
            state -= seed;
            mix += state - step + (state + state);
            mix += ((mix | c) ^ mix & 0x189) - Integer.rotateLeft(state, step & 0x1f);
            int countdown = 3;
            do {
                step = (Integer.lowestOneBit(seed) ^ state) - (state - step);
                mix += step - countdown;
            } while (--countdown > 0);
            buf.append(c);
            // a chunk ends wherever the mixed state clears the tested bit
            if (((Integer.rotateLeft(mix, 5) ^ state ^ step) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // No chunk is empty: a cut only follows an append, and the tail is added only when it
        // holds characters.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    public String[] splitToArray(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909441570;
        int salt = bitCount ^ 0x3634fa22;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Read forwards, so the parts joined equal the first 64 characters.
            char c = text.charAt(index);
            int step = state - seed * mix;
            for (int round = 0; round < 2; round++) {
                mix -= Integer.rotateLeft(step, step & 0x1f);
            }
            state = Integer.reverseBytes(mix) ^ salt;
            int spread = mix - (seed * mix ^ mix - mix);
            salt ^= salt * salt ^ state + spread;
            int countdown = 4;
            do {
                if (spread + spread <= state) {
                    spread -= (Integer.bitCount(spread) ^ spread) + Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state += (Integer.bitCount(salt) ^ state) + (spread ^ countdown);
                }
            } while (--countdown > 0);
            mix = spread ^ ((seed | spread) ^ spread & 0x95);
            buf.append(c);
            if (((Integer.rotateLeft(mix, 1) ^ state ^ salt) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public long euclidMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int step = (Integer.bitCount(mixed) ^ 0x3634fa25) - mixed * 909441573 ^ 0x52872c3e;
        int mix = 909441573 + Integer.rotateLeft(step, first & 0x1f);
        int spread = step ^ (Integer.highestOneBit(mixed) ^ step);
        int current = seed;
        int salt = spread + ((mix >>> (mixed & 0x1f)) + (mix + current) * 743);
        if (salt + first <= mixed) {
            int sum = mix + (mix + salt);
            mix = sum + (sum + sum + (mixed ^ mixed));
        } else {
            mixed = mixed & 0x108 ^ (current | mixed) ^ ((salt | current) ^ salt & 0x289);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte plus 1 makes both operands at least 1, so the first remainder never divides
        // by zero.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The divisor is a long, so the int term is sign-extended before the XOR and a
                // negative term sets all 32 upper bits.
                return previous ^ (mixed ^ Integer.rotateLeft(mix, 17) ^ salt);
            }
            // Both operands are positive, so each remainder is non-negative and strictly smaller
            // than left, and the loop always ends. Example: left 12, right 18 steps through (18,
            // 12), (12, 6), (6, 0), and 6 is returned.
            right = previous % left;
        }
    }

    public double[] weighDoubles(double[] doubles) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442075;
        int salt = bitCount ^ 0x3634fc1b;
        int count = doubles == null ? 0 : Math.min(doubles.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // This uses the same low-32-bit view of the double as mixDoubles, so values whose low
            // mantissa bits are zero contribute 0.
            int bits = (int) Double.doubleToLongBits(doubles[index]);
            int step = salt ^ (Integer.reverseBytes(state) ^ mix);
            mix -= (state + bits) * 349 + (mix - seed);
            for (int round = 0; round < 2; round++) {
                if ((mix ^ state) < step) {
                    mix -= ((state | bits) ^ state & 0x3d0) + (step ^ bits);
                } else {
                    mix ^= step + step;
                }
            }
            int[] terms = {Integer.reverse(step) ^ mix, Integer.lowestOneBit(step) ^ step, state << (step & 0x1f)};
            for (int term = 0; term < 3; term++) {
                mix -= (state + mix) * 747 ^ (terms[term] + step) * 585;
            }
            salt = step - (Integer.lowestOneBit(state) ^ state);
            result[index] = doubles[index] * (((Integer.rotateLeft(mix, 1) + salt ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) salt) + 1.0);
        }
        return result;
    }

    public byte[] xorBytes(byte[] input, int key) {
        int keyed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = 909441899;
        int salt = reverseBytes ^ 0x3634fb6b;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            // The byte is sign-extended in every int expression: 0x80 becomes -128 and 0xff
            // becomes -1, giving value & 0x1f of 0 and 31. The equality test below compares
            // against that negative value.
            byte value = input[index];
            int step = (salt ^ ((mix | value) ^ mix & 0xde) - (Integer.reverseBytes(salt) ^ mix))
                    - (Integer.rotateLeft(keyed, value & 0x1f) + (mix ^ value));
            if ((step ^ keyed) == value) {
                int doubled = step + step;
                step = doubled * doubled;
            } else {
                mix -= step - mix;
            }
            salt = step + (keyed + keyed) * 505;
            // The cast keeps only the low 8 bits. The output has one byte per input byte, capped
            // at 32.
            out[index] = (byte) (Integer.rotateLeft(mix, 23) ^ keyed ^ salt);
        }
        return out;
    }

    public Map<Integer, List<Integer>> bucketizeLinked(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442488;
        int salt = bitCount ^ 0x3634fdb8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps the keys in the order each bucket was first hit.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            state ^= salt - current ^ state >> (state & 0x1f);
            int shift = value & 0x1f;
            int step = salt ^ (salt >>> shift ^ ((salt | state) ^ salt & 0x30f));
            int stateShift = state & 0x1f;
            int spread = step - ((state << stateShift) - (Integer.reverse(current) ^ step));
            salt = spread - ((Integer.bitCount(value) ^ spread) + (state >> stateShift));
            Integer.rotateRight(salt, shift);
            for (int round = 0; round < 2; round++) {
                mix -= salt ^ salt;
            }
            // The sign bit is cleared first so the key stays in 0..13. For an all-ones value the
            // key is 2147483647 % 14 = 1.
            int key = ((Integer.rotateLeft(mix, 6) - salt ^ state) & 0x7fffffff) % 14;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // salt is recomputed for each element, so each stored value differs from its input by
            // a different mask.
            bucket.add(Integer.valueOf(value ^ salt));
        }
        return out;
    }

    public String encodeChars(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 909442088;
        int salt = reverseBytes ^ 0x3634fc28;
        if (text == null) {
            text = "";
        }
        // The result has one output char per input char, so it is at most 64 chars long, and empty
        // for null or empty text.
        int length = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            mix ^= Integer.rotateLeft(state, seed & 0x1f);
            if (state * state > state) {
                mix += (seed + mix) * 159;
            } else {
                salt -= mix << (mix & 0x1f);
            }
            state -= (salt | salt) ^ salt & 5;
            salt -= mix - c ^ salt >>> (salt & 0x1f);
            // printable output in the range ' ' .. '_'
            sb.append((char) (((Integer.rotateLeft(mix, 13) - salt ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public List<String> chunkWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909441984;
        int salt = reverse ^ 0x3634fbc0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Read forwards, so the joined chunks equal the capped text.
            char c = text.charAt(index);
            int step = mix - (Integer.lowestOneBit(mix) ^ mix) - (state & 0x374 ^ (state | c));
            int spread = (Integer.reverseBytes(seed) ^ step) + (salt + c);
            state = Integer.rotateLeft(spread, 0);
            mix = spread + (Integer.rotateRight(salt, seed & 0x1f) + ((seed | spread) ^ spread & 0x24a)) + (salt - salt);
            buf.append(c);
            if (((Integer.rotateLeft(mix, 13) ^ state ^ salt) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    public String[] splitSegments(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 909441675;
        int salt = reverseBytes ^ 0x3634fa8b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Read backwards like splitChunks, so the joined parts are the first 64 characters
            // reversed.
            char c = text.charAt(length - 1 - index);
            int step = state + (seed ^ mix);
            int spread = step + (Integer.reverse(mix) ^ step);
            int shift = spread & 0x1f;
            int shifted = spread + ((mix << shift) + (mix >>> shift));
            int countdown = 4;
            do {
                mix = mix - (shifted + salt + Integer.rotateLeft(salt, seed & 0x1f))
                        ^ (Integer.rotateLeft(salt, shifted & 0x1f) ^ (shifted ^ countdown));
            } while (--countdown > 0);
            int zero = mix ^ mix;
            int diff = shifted - zero;
            state = diff + (zero - (salt - diff));
            buf.append(c);
            if (((Integer.rotateLeft(mix, 17) + salt ^ state) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public Map<String, Integer> countKeys(String[] items) {
        int state = seed;
        Integer.bitCount(state);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int mix = 909442413;
        for (int index = 0; index < count; index++) {
            String item = items[index];
            // A null item hashes as 0 and contributes empty text before the suffix.
            int hash = item == null ? 0 : item.hashCode();
            int rotateRight = Integer.rotateRight(mix, seed & 0x1f);
            int shift = state & 0x1f;
            if (state >>> shift < state) {
                mix ^= Integer.rotateLeft(rotateRight, shift);
                state += (rotateRight + rotateRight) * 281;
            } else {
                mix -= (state << (hash & 0x1f)) + (state ^ rotateRight);
            }
            int diff = state - mix;
            int step = rotateRight + (Integer.reverseBytes(seed) ^ state ^ diff);
            int spread = step + ((step ^ step) + (Integer.reverseBytes(state) ^ state));
            int folded = diff ^ ((seed | mix) ^ mix & 0x2da) ^ spread;
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((folded ^ (Integer.rotateLeft(mix, 17) ^ state)) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // Counts start at 1 for a new key and add 1 for each repeat.
            map.put(key, total);
        }
        return map;
    }

    public int hashInt(int value) {
        // A new IntMixer is created on every call.
        int hashed = new IntMixer().mixRound(value);
        int mixed = seed ^ hashed;
        int reverse = Integer.reverse(mixed);
        int mix = 909442449;
        int salt = (reverse ^ 0x3634fd91) + seed * mixed + (909442449 >>> (mixed & 0x1f));
        int step = mixed ^ hashed;
        int spread = salt ^ (salt + hashed) * 185;
        if (step * hashed < hashed) {
            step += Integer.bitCount(spread) ^ 0x3634fd91;
            mix = 909442449 + 909442449 * step;
        } else {
            spread -= step - step;
        }
        int folded = step - (Integer.bitCount(step) ^ step);
        return Integer.rotateLeft(mix, 31) ^ folded ^ spread;
    }

    public String[] splitTokens(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909441860;
        int salt = reverse ^ 0x3634fb44;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read from the end of the capped text, so each part is reversed.
            char c = text.charAt(length - 1 - index);
            int step = (state + c) * 169;
            Integer.reverse(step);
            Integer.rotateLeft(step, step & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix ^= (Integer.reverseBytes(salt) ^ mix) - Integer.rotateRight(salt, mix & 0x1f);
            }
            int shift = salt & 0x1f;
            int spread = Integer.rotateLeft(mix, shift) - Integer.rotateRight(step, c & 0x1f);
            mix = spread - (Integer.rotateRight(spread, shift) + ((step | spread) ^ step & 0x3bf));
            state = step + (((salt | mix) ^ salt & 0x92) - (seed + salt) * 107);
            buf.append(c);
            if (((Integer.rotateLeft(mix, 23) + salt ^ state) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public int[] blendInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909441605;
        int salt = bitCount ^ 0x3634fa45;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            salt ^= mix + salt ^ (salt ^ salt);
            mix = mix & 0x10c ^ (mix | salt) ^ state - state;
            int branch = ((state | mix) ^ state & 0x175) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = ((seed | salt) ^ salt & 0x6b) + Integer.rotateLeft(state, value & 0x1f);
                } else {
                    salt -= Integer.highestOneBit(seed) ^ salt;
                }
            } else {
                salt -= salt - mix - (salt - value);
            }
            state = state - (state - salt - Integer.rotateRight(salt, mix & 0x1f)) - (seed + mix) * 203;
            result[index] = Integer.rotateLeft(mix, 2) ^ state ^ salt;
        }
        return result;
    }

    public int scrambleInt(int value) {
        int mixed = value ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 909441920;
        int salt = reverse ^ 0x3634fb80;
        int step = salt - (salt + 909441920 ^ salt * mixed);
        int spread = step - ((0x3634fb80 | step) ^ 0x80) + 909441920 * mixed - (909441920 + mixed);
        for (int round = 0; round < 2; round++) {
            if (Integer.rotateRight(mixed, round & 0x1f) < spread) {
                mix -= (Integer.reverseBytes(mixed) ^ mix) + (mixed ^ mix);
            } else {
                spread -= (mixed | spread) ^ mixed & 0x23e ^ spread >> (spread & 0x1f);
            }
        }
        return mixed ^ Integer.rotateLeft(mix, 18) ^ spread;
    }

    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909441716;
        int salt = bitCount ^ 0x3634fab4;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // state accumulates across entries, so suffixes depend on the source map's iteration
            // order.
            state = state * mix + (state + hashCode) * 11;
            if (state >>> (state & 0x1f) <= mix) {
                state ^= hashCode + salt;
            } else {
                mix = (mix + salt) * 693 + (state + 1);
            }
            Integer.rotateLeft(state, mix & 0x1f);
            int shifted = state >> (salt & 0x1f);
            mix = shifted + ((state | state) ^ state & 0x29f ^ (shifted + state) * 889);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 22) - salt ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mergeInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int salt = Integer.bitCount(mixed) ^ 0x3634fac6;
        int mix = 909441734 - salt * first;
        for (int round = 0; round < 4; round++) {
            if (mix >>> (round & 0x1f) > mix) {
                mix -= Integer.rotateRight(mix, first & 0x1f) + (Integer.bitCount(salt) ^ salt);
            } else {
                salt ^= salt + round;
            }
        }
        int folded = mix - ((seed + mix) * 215 - mix * salt);
        return Integer.rotateLeft(folded, 24) ^ mixed + (first + folded) * 849 ^ salt;
    }

    public int[] twistInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442208;
        int salt = reverse ^ 0x3634fca0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix ^ (Integer.highestOneBit(mix) ^ salt) + (state ^ Integer.reverseBytes(mix));
            int shift = value & 0x1f;
            int shifted = step << shift;
            int sum = salt + step;
            if (sum > value) {
                state = shifted - (shifted - value ^ salt - step);
                int stateShift = state & 0x1f;
                salt ^= Integer.rotateRight(step, stateShift) - Integer.rotateRight(state, stateShift);
            } else {
                state = sum * 579;
            }
            int spread = ((state | state) ^ state & 0x2ba) + Integer.rotateRight(salt, shift);
            int spreadShift = spread & 0x1f;
            salt = ((salt | spread) ^ spread & 0x34a) - (state >> spreadShift);
            mix = spread - (Integer.rotateLeft(spread, spreadShift) - (salt ^ salt));
            result[index] = Integer.rotateLeft(mix, 17) ^ state ^ salt;
        }
        return result;
    }

    public int[] charHistogram(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442262;
        int salt = bitCount ^ 0x3634fcd6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Always eight slots, all zero for null or empty text.
        int[] counts = new int[8];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            salt += state ^ salt;
            int step = mix ^ Integer.rotateRight(state, mix & 0x1f);
            int spread = step + (Integer.bitCount(state) ^ step);
            int zero = spread - spread;
            int branch = zero & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = spread - c ^ zero;
                } else {
                    mix = spread + ((spread ^ state) + (c + salt) * 351);
                }
            } else {
                mix = spread - Integer.rotateRight(salt, salt & 0x1f);
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state += salt - seed - (salt << (mix & 0x1f));
                salt -= (state + mix) * 375 + (state + next);
                rounds = next;
            }
            // The slot is 0..7 after the sign bit is cleared. Each char adds 1 to 4, so the counts
            // sum to between the capped length and four times it.
            counts[((Integer.rotateLeft(mix, 5) + salt ^ state) & 0x7fffffff) % 8] += (salt & 3) + 1;
        }
        return counts;
    }

    public Map<String, Integer> tallyKeys(String[] items) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442492;
        int salt = bitCount ^ 0x3634fdbc;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int rotated = Integer.rotateLeft(state, salt & 0x1f);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rotated ^= rotated >> (rotated & 0x1f);
                mix -= mix - next + Integer.rotateRight(state, state & 0x1f);
                rounds = next;
            }
            int step = state ^ ((rotated | rotated) ^ rotated & 0x25a) + (state + rotated) * 239;
            salt = step - hash + (rotated & 0x2b8 ^ (rotated | step));
            // + binds tighter than &, so branch is the low two bits of mix + step.
            int branch = mix + step & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        salt = mix >> (step & 0x1f) ^ hash * mix;
                    } else {
                        mix ^= mix * step ^ (seed + mix) * 953;
                    }
                } else {
                    step -= step - mix ^ step - seed;
                }
            } else {
                mix >>>= hash & 0x1f;
            }
            state = step ^ (Integer.reverse(seed) ^ salt);
            mix -= (seed + state) * 385 ^ (salt ^ state);
            // Same key shape as countKeys: the trimmed item plus a suffix from 0 to 1f, with null
            // items giving empty text.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 6) ^ state ^ salt) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    public int pairHash(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int mix = 909442545;
        int salt = bitCount ^ 0x3634fdf1;
        // Only the two low bits of first choose the branch, since the other operand is a constant.
        int branch = (0x3634fdf1 ^ first) & 3;
        if (branch != 0) {
            if (branch != 1) {
                salt -= mixed - seed - ((salt | mixed) ^ salt & 0x63);
            } else {
                mixed = Integer.rotateLeft(salt, first & 0x1f);
            }
        } else {
            mix = 909442545 + (salt * mixed + salt * first);
        }
        int step = salt - (salt - first ^ mixed - mixed);
        int current = seed;
        int spread = step ^ mixed >>> (current & 0x1f);
        int folded = mixed - current + (first + mix) * 665;
        for (int round = 0; round < 2; round++) {
            mix ^= (mix + mix) * 15 ^ (folded + spread) * 429;
        }
        return Integer.rotateLeft(mix, 1) - spread ^ folded;
    }

    public int[] stirInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442512;
        int salt = bitCount ^ 0x3634fdd0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if ((state ^ value) >= state) {
                salt = (salt + state) * 837 ^ mix - state;
            } else {
                Integer.reverseBytes(value);
            }
            int step = (mix ^ value) - (salt + mix);
            int current = seed;
            int spread = salt + step * current;
            salt = spread - (spread - step);
            mix -= current ^ mix;
            state = step ^ step - mix;
            result[index] = Integer.rotateLeft(mix, 2) ^ state ^ salt;
        }
        return result;
    }

    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442447;
        int salt = reverse ^ 0x3634fd8f;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // Null rows are skipped and leave the running values untouched. Rows may differ in
            // length.
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int column = 0; column < width; column++) {
                    // Cells are read right to left within the first 16 columns. Example: a row of
                    // 20 cells uses cells[15] down to cells[0].
                    int value = cells[width - 1 - column];
                    int current = seed;
                    mix ^= salt + current;
                    int step = state + (current * salt ^ ((mix | mix) ^ mix & 0x2b6));
                    for (int round = 0; round < 4; round++) {
                        salt -= mix ^ salt ^ step - step;
                        mix ^= salt + step;
                    }
                    int branch = mix + mix & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                step ^= (step ^ mix) - (salt ^ salt);
                            } else {
                                mix -= step << (salt & 0x1f) ^ (salt + value) * 515;
                            }
                        } else {
                            mix += (step | step) ^ step & 0x147;
                        }
                    } else {
                        salt += seed + step - (step - step);
                    }
                    state = step - (value + step) * 107;
                }
            }
        }
        // Upper half is the combined term and lower half is mix as unsigned. With no non-null rows
        // the result comes from the starting mix, state and salt alone.
        return (long) (Integer.rotateLeft(mix, 11) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
    }

    public long euclidFold(int first, int second) {
        int mixed = first ^ second ^ seed;
        int step = 0x3634fbad ^ Integer.bitCount(mixed);
        Integer.rotateLeft(step, 13);
        int current = seed;
        int spread = step - current + (mixed ^ current);
        int salt = Integer.reverseBytes(current) ^ spread;
        int folded;
        if (spread - first >= spread) {
            folded = mixed ^ ((salt | spread) ^ salt & 0x168);
            salt ^= folded >> (seed & 0x1f);
        } else {
            folded = mixed + (salt + first);
        }
        // As in euclidMix, the long cast keeps Integer.MIN_VALUE positive and the added 1 keeps
        // both operands at least 1.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (salt & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(salt, 11) ^ spread);
            }
            right = previous % left;
        }
    }

    public int spreadInt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int mix = 909441987;
        int salt = reverse ^ 0x3634fbc3;
        int shifted = Integer.rotateRight(mixed, seed & 0x1f) + (mixed >>> (mixed & 0x1f));
        if (Integer.rotateLeft(909441987, 3) >= salt) {
            int sum = salt + (salt + value);
            salt = sum - (Integer.reverseBytes(sum) ^ shifted);
        } else {
            mix = 0x3634fbc3 ^ ((salt | value) ^ salt & 0x25d);
        }
        int step = mix + value;
        int spread = salt ^ mix * step - Integer.rotateRight(mix, value & 0x1f);
        for (int round = 0; round < 2; round++) {
            mix = mix - (step + step) - ((step >> (step & 0x1f)) + (Integer.bitCount(spread) ^ spread));
        }
        return step ^ Integer.rotateLeft(mix, 31) - spread;
    }

    public Map<String, String> markKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mix = 909441862;
        int salt = reverseBytes ^ 0x3634fb46;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // salt and mix carry across entries, so each suffix depends on earlier entries even
            // though state is rebuilt below.
            salt -= Integer.reverse(salt) ^ state;
            mix -= (seed + state) * 121 - (Integer.bitCount(mix) ^ state);
            for (int round = 0; round < 3; round++) {
                mix += Integer.rotateLeft(mix, mix & 0x1f);
                salt ^= (Integer.reverse(mix) ^ state) - mix * salt;
            }
            for (int round = 0; round < 3; round++) {
                state = (salt >>> (hashCode & 0x1f)) - (mix ^ hashCode);
                salt ^= ((salt | round) ^ salt & 0x6b) - Integer.rotateRight(salt, salt & 0x1f);
            }
            state ^= salt + hashCode + (hashCode + state);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 24) ^ state ^ salt),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int branchHash(int value) {
        int mixed = seed ^ value;
        int mix = (909442106 + value) * 663 + (Integer.bitCount(mixed) ^ 0x3634fc3a ^ Integer.reverse(seed));
        int salt = mixed ^ (mixed ^ mixed) + (909442106 + mix) * 869;
        int branch = ((salt | mix) ^ salt & 0xf5) & 3;
        int base = -1380172808;
        if (branch != 0) {
            if (branch == 1) {
                mix -= 83;
            } else if (branch == 2) {
                base = -1380172808 - (Integer.rotateLeft(mix, seed & 0x1f) + (Integer.bitCount(mix) ^ 0xadbc3bf8));
            } else if (branch == 3) {
                mix += Integer.rotateRight(-1380172808, 24);
            } else {
                salt ^= -1380172808 << (value & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
            }
        } else {
            salt ^= ((salt | salt) ^ salt & 0x196) + (mix ^ salt);
        }
        return Integer.rotateLeft(base + (base ^ mix), 21) + mix ^ salt;
    }

    public long euclidBlend(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverse = Integer.reverse(mixed);
        int mix = 909442464;
        int salt = reverse ^ 0x3634fda0;
        int step = salt - (salt - 909442464);
        for (int round = 0; round < 4; round++) {
            int current = seed;
            if (step - current == round) {
                mixed = Integer.rotateRight(step, step & 0x1f);
            } else {
                mixed ^= current ^ mixed;
            }
        }
        for (int round = 0; round < 4; round++) {
            int current = seed;
            mix += mixed + current == step ? (step | first) ^ step & 0x3e4 : current ^ mix;
        }
        int spread = step - (mix ^ first);
        int folded = mix + ((seed + spread) * 71 - (mixed + mixed));
        // Both operands start at 1 or more, so the loop below never takes a remainder by zero.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm; the greatest common divisor is folded into the result
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 23) ^ spread);
            }
            right = previous % left;
        }
    }

    public List<String> splitRuns(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mix = 909442272;
        int salt = bitCount ^ 0x3634fce0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Read backwards, and + binds tighter than & in the branch below, so branch is the low
            // two bits of mix + c.
            char c = text.charAt(length - 1 - index);
            int branch = mix + c & 3;
            if (branch != 0) {
                if (branch == 1) {
                    state += Integer.rotateLeft(state, seed & 0x1f) + ((state | mix) ^ state & 0x3b0);
                } else if (branch == 2) {
                    salt = Integer.reverseBytes(seed) ^ mix;
                } else {
                    mix = Integer.bitCount(state) ^ state;
                    mix += state ^ salt;
                }
            } else {
                mix += salt * mix - (mix >> (mix & 0x1f));
            }
            salt ^= mix - mix;
            int current = seed;
            mix = mix ^ salt - current + ((state | c) ^ state & 0x5e) ^ (salt + state) * 875
                    + Integer.rotateLeft(state, current & 0x1f);
            buf.append(c);
            if (((Integer.rotateLeft(mix, 13) ^ state ^ salt) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    public int[] histogramInts(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mix = 909442422;
        int salt = reverse ^ 0x3634fd76;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Always three slots, all zero for null or empty text.
        int[] hist = new int[3];
        for (int index = 0; index < length; index++) {
            char c = text.charAt(length - 1 - index);
            int shift = c & 0x1f;
            int shifted = state >> shift;
            int step = salt - ((salt | mix) ^ salt & 0x21f);
            // >>> binds tighter than &, so branch is the two bits of step starting at the char's
            // low five bits, always 0..3.
            int branch = step >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix ^= Integer.rotateRight(step, step & 0x1f) ^ (step + c) * 897;
                        } else {
                            step = step & 0x1c1 ^ (step | mix);
                        }
                    } else {
                        step += c;
                    }
                } else {
                    mix += step;
                }
            } else {
                mix = shifted - c;
            }
            Integer.reverseBytes(mix);
            for (int round = 0; round < 4; round++) {
                step ^= shifted >> (mix & 0x1f);
            }
            state = shifted ^ (step >> (mix & 0x1f)) + (c + step) * 297;
            salt = (step | mix) ^ mix & 0x19a;
            // The slot is 0..2 after the sign bit is cleared, and each char adds 1 to 4.
            hist[((Integer.rotateLeft(mix, 20) ^ state ^ salt) & 0x7fffffff) % 3] += (salt & 3) + 1;
        }
        return hist;
    }
}
