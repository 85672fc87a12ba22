/*
 * Derives seed-dependent ints, longs, bytes, doubles, string chunks, bucket maps and hex-suffixed
 * map keys from caller input, using chains of 32-bit adds, multiplies, shifts, rotations, bit
 * counts and xors that wrap around on overflow. Each method starts its working variables afresh
 * from the seed field and local constants. It then walks a capped prefix of its input (at most 32
 * array elements, 64 characters, 64 generated values, or 16 rows by 16 columns) and advances that
 * local state once per element. The final state, or the state at each step, becomes the result. No
 * method writes a field, so calls never affect each other, and apart from mixInt, which also
 * passes its argument through a ValueMixer, each result is fixed by the seed and the arguments;
 * null arrays, strings and maps count as empty.
 */
package app.hash68;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import mixing.ValueMixer;

/**
 * Seeded integer mixing routines. Inputs are capped (32 or 64 elements, 16x16 for matrices).
 */
public final class HashMixer13 {

    /**
     * Read by the methods at call time to set their starting state, so assigning a new value
     * changes the result of every later call. Where it is masked with & 0x1f, only its low five
     * bits act, as a shift or rotation distance from 0 to 31.
     */
    public int seed = 450974;
    public final long magic;

    public HashMixer13() {
        magic = 705886429L;
    }

    /**
     * Cuts the first min(length, 64) chars into consecutive pieces whose concatenation equals that
     * prefix. A piece closes right after a char when bit 2 of a state-derived test value is zero,
     * and whatever is left in the buffer becomes the last piece. Null and empty input give an
     * empty list, and no piece is ever empty, because a cut only follows an append. For instance,
     * cuts after index 1 and at the end turn "hello" into ["he", "llo"]. Cuts fall on char (UTF-16
     * unit) positions.
     */
    public List<String> splitIntoChunks(String value) {
        int acc = seed;
        Integer.reverse(acc);
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        int low = 705887243;
        for (int index = 0; index < limit; index++) {
            char ch = value.charAt(index);
            // bitCount of a char is 0 to 16, so the xor with acc mostly decides this signed
            // comparison. The first path replaces low, the second folds low back into acc, and
            // either way the state that the cut test sees carries over from every earlier char.
            if ((Integer.bitCount(ch) ^ acc) >= low) {
                low = acc ^ ch;
            } else {
                acc ^= acc * low + ((low | acc) ^ low & 0x1da);
            }
            // acc >>> (seed & 0x1f) is a zero-filling shift by the seed's low five bits. mix is
            // rebuilt on every char and only feeds the cut test below, not the carried state.
            int mix = (Integer.highestOneBit(ch) ^ low) + (acc >>> (seed & 0x1f));
            buffer.append(ch);
            // Parsed as ((rotateLeft(low, 10) - mix) ^ acc) & 4, because subtraction binds tighter
            // than xor. A zero bit 2 stores the buffer as a chunk and starts a new buffer after
            // this char.
            if (((Integer.rotateLeft(low, 10) - mix ^ acc) & 4) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Copies each entry into a new insertion-ordered map. Each new key is tag + the original key +
     * a lowercase hex suffix from the running state, and each value is passed through
     * String.valueOf. A null source gives an empty map and a null tag acts as empty; a null key or
     * value becomes the text "null". The state advances once per entry, so the source's iteration
     * order affects which suffix each key gets. If two entries produce the same new key, the later
     * value replaces the earlier one and the key keeps its first position.
     */
    public Map<String, String> hashMapKeysPrefixed(Map<String, String> source, String tag) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705886849;
        int mix = reverseBytes ^ 0x2a12fa81;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }
        if (tag == null) {
            tag = "";
        }
        Iterator<Map.Entry<String, String>> iterator = source.entrySet().iterator();
        while (iterator.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> entry = iterator.next();
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // base, spread, fold and rotated are recomputed for each entry from mix, low and acc
            // as left by the previous entry. Their int overflow wraps, and that wrapping is part
            // of the result.
            int base = mix + low * acc;
            int spread = low + ((base << (seed & 0x1f)) + (low - base));
            int fold = (base ^ base) + acc * base;
            int rotated = Integer.rotateLeft(base, fold & 0x1f);
            int seedValue = seed;
            mix = base ^ (rotated ^ spread * seedValue);
            parts[0] = (mix + spread) * 659;
            parts[1] = hashCode * mix;
            parts[2] = (fold | spread) ^ fold & 0x368;
            parts[3] = (seedValue | mix) ^ mix & 0x386;
            for (int index = 0; index < 4; index++) {
                fold ^= Integer.reverse(parts[index]) ^ fold;
            }
            low = spread - (fold - spread + (seed + spread));
            // 861 leaves remainder 1 when divided by 4, so multiplying by it keeps the low two
            // bits, and branch equals (low + mix) & 3. For example, low + mix = 6 gives branch 2,
            // which sets acc through diff. Each of the four cases only rewrites acc, and a diff or
            // product helper where the case needs one.
            int branch = (low + mix) * 861 & 3;
            int diff;
            if (branch != 0) {
                int product;
                if (branch != 1) {
                    if (branch == 2) {
                        diff = fold - low;
                        acc = fold - diff;
                    } else {
                        product = fold * low;
                        acc = product ^ fold;
                    }
                } else {
                    product = low + low + (Integer.lowestOneBit(fold) ^ low);
                    acc = product ^ fold;
                }
            } else {
                diff = fold + low - fold * low;
                acc = fold - diff;
            }
            // The suffix is rotateLeft(low, 2) ^ acc ^ mix. toHexString prints it as unsigned
            // lowercase hex without leading zeros, so it is 1 to 8 characters long; -1 gives
            // "ffffffff" and 26 gives "1a".
            output.put(tag + key + Integer.toHexString(Integer.rotateLeft(low, 2) ^ acc ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Maps one int to another. The argument first goes through the mixInt of a new ValueMixer, and
     * that result is xored with seed. The value is then reversed and shifted, sent down one of
     * four update paths, and finished with a rotate and xor. base keeps the ValueMixer result and
     * is used again in the last line.
     */
    public int mixInt(int value) {
        int base = new ValueMixer().mixInt(value);
        int mix = seed ^ base;
        int reversed = Integer.reverse(mix) ^ 0x2a12fa62;
        int shifted = reversed - (reversed << (base & 0x1f));
        int diff = 705886818 - (705886818 - mix + (shifted ^ mix));
        // The low two bits of reverse(diff) ^ shifted pick the path, 0 to 3. Branch 0 lowers diff
        // by mix + shifted, 1 rebuilds mix from diff and the seed, 2 rewrites diff, and 3 rewrites
        // mix.
        int branch = (Integer.reverse(diff) ^ shifted) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mix = mix - diff + (diff ^ shifted);
                } else {
                    diff = diff + shifted ^ mix * mix;
                }
            } else {
                int seedValue = seed;
                mix = diff - seedValue - Integer.rotateRight(diff, seedValue & 0x1f);
            }
        } else {
            diff -= mix + shifted;
        }
        Integer.rotateRight(shifted, seed & 0x1f);
        // Adding mix three times equals shifted += 3 * mix with int wrap-around, because mix does
        // not change inside the loop. For example, shifted 10 and mix 4 give 22.
        for (int round = 0; round < 3; round++) {
            shifted += mix;
        }
        Integer.highestOneBit(diff);
        // Evaluated as (rotateLeft(mix - shifted + (base ^ mix), 17) - shifted) ^ mix, since
        // subtraction binds tighter than xor.
        return Integer.rotateLeft(mix - shifted + (base ^ mix), 17) - shifted ^ mix;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and any count
     * above 64 gives exactly 64. count also enters the starting mix through seed ^ count, so count
     * 64 and count 100 both give 64 elements, but from different starting states. Each element
     * packs a state-derived word in its upper 32 bits and the current low in its lower 32 bits.
     */
    public List<Long> buildLongList(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 705886955;
        int state = reverseBytes ^ 0x2a12faeb;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // limit - 1 - index counts down to 0 on the last element, so each step's change to mix
            // depends on how many elements are still to come as well as on low. The product with
            // 913 wraps on overflow.
            mix -= (limit - 1 - index + low) * 913;
            int rounds = 1;
            // With rounds starting at 1, the body runs exactly once. remaining becomes 0, rounds
            // takes that value, and the next check breaks.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state ^ (state & 0x97) clears the bits in 0x97 and leaves the sign bit alone.
                // Since remaining is 0 in the single pass, the test is true exactly when state is
                // negative.
                if (((state | state) ^ state & 0x97) < remaining) {
                    low ^= mix - low;
                } else {
                    int seedValue = seed;
                    state ^= low * seedValue + Integer.rotateLeft(low, seedValue & 0x1f);
                }
                rounds = remaining;
            }
            int shifted = state + ((mix << (state & 0x1f)) - (low << (mix & 0x1f)));
            state = shifted - (low + shifted) * 129;
            // Precedence gives ((long) (rotateLeft(low, 25) + state ^ mix) << 32) ^ (low &
            // 0xffffffffL). The mask keeps low's 32 bits without sign extension, so the two halves
            // do not overlap. For example, a derived word of 1 and low of -1 give
            // 0x00000001ffffffffL.
            values.add(Long.valueOf((long) (Integer.rotateLeft(low, 25) + state ^ mix) << 32 ^ low & 0xffffffffL));
        }
        return values;
    }

    /**
     * Returns a new array for the first min(length, 32) inputs, each multiplied by an integer
     * factor from 1 to 128 and divided by |mix| + 1, with both taken from state advanced per
     * element. Null input gives an empty array. The divisor is at least 1, so there is no division
     * by zero; NaN stays NaN, infinities keep their sign, and zeros stay zero.
     */
    public double[] normalizeDoubles(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int low = 705886965;
        int mix = reverse ^ 0x2a12faf5;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        double[] output = new double[size];
        for (int index = 0; index < size; index++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so the sign, the
            // exponent and the high mantissa bits do not reach mix. For example, 2.0 and 4.0 both
            // have a low word of zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix = mix - (mix ^ bits ^ seed + mix) + ((Integer.bitCount(acc) ^ low) + (Integer.bitCount(low) ^ low));
            // Evaluated as ((low | mix) ^ (low & 0x23d)) & 3, a value from 0 to 3. Branches 0 and
            // 1 subtract a delta from mix, 2 adds reverseBytes(low) ^ acc to mix, and 3 recomputes
            // acc.
            int branch = ((low | mix) ^ low & 0x23d) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= low + mix;
                        } else {
                            acc = acc * mix - (low >> (low & 0x1f));
                        }
                    } else {
                        mix += Integer.reverseBytes(low) ^ acc;
                    }
                } else {
                    delta = mix >>> (low & 0x1f);
                    mix -= delta;
                }
            } else {
                delta = low * mix - (seed + low);
                mix -= delta;
            }
            low ^= (seed + mix) * 595 - (low - bits);
            // (rotateLeft(low, 14) ^ acc ^ mix) & 0x7f is 0 to 127, so the multiplier is 1.0 to
            // 128.0. For example, masked bits of 5 and mix of -9 turn 2.5 into 2.5 * 6 / 10 = 1.5.
            // mix is cast to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 and
            // not a negative value.
            output[index] = values[index] * (((Integer.rotateLeft(low, 14) ^ acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * For the first min(length, 32) ints, returns a running sum of one packed word per step.
     * output[i] is the wrapping long sum of words 0 through i, so output[0] is the first word
     * alone and each later entry adds one more word. Each word puts a state-derived value in its
     * high half and the same constant in its low half. Null input gives an empty array.
     */
    public long[] mixIntsToLongs(int[] values) {
        int acc = seed;
        int low = Integer.bitCount(acc) ^ 0x2a12fa23;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        long[] output = new long[size];
        long trace = 0L;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            int shifted = acc << 3 ^ low << 3;
            int rounds = 2;
            // The do-while runs exactly twice, because --rounds yields 1 and then 0.
            do {
                // The test is ((low | low) ^ (low & 0x369)) > low. Whichever expression the
                // conditional picks is subtracted from shifted.
                shifted -= ((low | low) ^ low & 0x369) > low ? seed + shifted : seed ^ shifted ^ (0x2a12fa23 ^ shifted);
            } while (--rounds > 0);
            int doubled = low + low;
            acc = shifted + doubled;
            low ^= doubled;
            // The high 32 bits are (rotateLeft(705886755, 21) - low) ^ acc, and the low 32 bits
            // are the same constant in every word. Because words are added into trace, the sums of
            // the low halves carry into the high half once they pass 32 bits.
            trace += (long) (Integer.rotateLeft(705886755, 21) - low ^ acc) << 32 ^ 705886755 & 0xffffffffL;
            output[index] = trace;
        }
        return output;
    }

    /**
     * Builds prefix + key + hex suffix keys, as hashMapKeysPrefixed does. Here each suffix comes
     * from a state chain that the seed starts and that advances once per entry, so for a given
     * seed the nth entry visited always gets the same suffix. Values are copied through
     * String.valueOf, and a null source or prefix is handled as in the other map methods.
     */
    public Map<String, String> hashMapKeysWithValues(Map<String, String> source, String prefix) {
        int acc = seed;
        int low = Integer.bitCount(acc) ^ 0x2a12fc3c;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int rounds = 2;
            // rounds starts at 2, so the body runs twice. Each pass computes low = low * (1 -
            // 705887292) with int wrap-around, so low ends up multiplied by that factor twice.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateRight(low, 28);
                low -= 705887292 * low;
                rounds = remaining;
            }
            int shifted = acc - Integer.rotateLeft(705887292, low & 0x1f);
            low -= (low + 705887292) * 89 - shifted * 705887292;
            acc = shifted + ((shifted + 705887292) * 693 + seed * low);
            // The suffix is rotateLeft(705887292, 22) ^ acc ^ low, printed as unsigned hex. A null
            // value is stored as "null".
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(705887292, 22) ^ acc ^ low),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Scans the first min(length, 32) elements. State starts from seed ^ target and advances with
     * each element. Returns the index of the last element whose derived value equals target, or -1
     * when none does or when values is null or empty. The loop keeps going after a hit, so a later
     * match overwrites an earlier one.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int low = 705886471;
        int state = bitCount ^ 0x2a12f907;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            int step = state - (mix + mix);
            // Two rounds. The first path runs unless step + round is exactly 31; in that case mix
            // is adjusted instead. mix >> (value & 0x1f) is an arithmetic shift by the element's
            // low five bits, so a negative mix fills with ones.
            for (int round = 0; round < 2; round++) {
                if (step + round != 31) {
                    step += mix - step - (mix >> (0x1f & value));
                } else {
                    mix -= Integer.reverseBytes(step) ^ low ^ Integer.rotateLeft(step, 0x1f & seed);
                }
            }
            low += seed ^ step;
            mix += low + step;
            state = step ^ (Integer.bitCount(low) ^ step) - ((step | mix) ^ step & 0x344);
            // Compares (rotateLeft(low, 12) + state) ^ mix with target, since addition binds
            // tighter than xor.
            if ((Integer.rotateLeft(low, 12) + state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Suffixes keys like the other map methods. Here each key's hashCode enters folded, and
     * through acc it reaches the suffix, so every suffix depends on the current key and on every
     * key visited before it. Null source, prefix, keys and values are handled as in
     * hashMapKeysPrefixed.
     */
    public Map<String, String> hashMapKeysRotated(Map<String, String> source, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int low = 705886625;
        int mix = reverse ^ 0x2a12f9a1;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int folded = acc - (key.hashCode() + mix ^ (acc + low) * 795) ^ ((low | mix) ^ low & 0xd1);
            // folded >>> (folded & 0x1f) zero-fills by the value's own low five bits. For example,
            // 0x24 has low five bits 4 and becomes 0x2.
            acc = folded >>> (folded & 0x1f);
            low -= seed + mix;
            for (int round = 0; round < 2; round++) {
                // mix += mix << s is mix * (1 + 2^s) with wrap-around, where s is seed & 0x1f. It
                // is applied twice, so with s = 0 mix is doubled twice, which multiplies it by 4.
                mix += mix << (seed & 0x1f);
            }
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(low, 10) + mix ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Hashes the first min(length, 64) chars of value together with salt and seed into one int.
     * Null counts as empty, and strings that agree in their first 64 chars hash the same. Each
     * char updates state, mix and low, and all three carry over to the next char.
     */
    public int hashStringSeeded(String value, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int low = 705887095;
        int state = bitCount ^ 0x2a12fb77;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = value.charAt(index);
            int diff = low + mix - (state + low);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A single pass (rounds starts at 1). reverse(diff) ^ mix is compared with 12 as a
                // signed int, so any negative result takes the first path.
                if ((Integer.reverse(diff) ^ mix) <= 12) {
                    low ^= mix - seed;
                } else {
                    low += low >> (diff & 0x1f);
                }
                rounds = remaining;
            }
            int scaled = low - (diff + low) * 135;
            // Evaluated as diff - ((mix | ch) ^ (mix & 0x2a9) ^ (mix ^ mix)). The char reaches the
            // carried state through mix | ch.
            state = diff - ((mix | ch) ^ mix & 0x2a9 ^ (mix ^ mix));
            mix += Integer.rotateLeft(scaled, scaled & 0x1f);
            low = scaled + (seed + state) * 833;
        }
        // (rotateLeft(low, 25) ^ mix) ^ state; xor is associative, so the grouping of these three
        // terms does not matter.
        return Integer.rotateLeft(low, 25) ^ mix ^ state;
    }

    /**
     * Derives one int per element of the first min(length, 32) inputs through the seed-driven
     * state. It then sorts those derived ints, not the inputs, in ascending order or in descending
     * order when descending is true. Null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int low = 705886971;
        int mix = bitCount ^ 0x2a12fafb;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        int[] output = new int[size];
        for (int index = 0; index < size; index++) {
            int value = values[index];
            int spread = low + (Integer.lowestOneBit(low) ^ low);
            int bound = acc + (Integer.rotateLeft(spread, spread & 0x1f) + (seed + mix));
            // mix * value can overflow, so the comparison uses the wrapped product. For example,
            // mix 2^30 and value 4 give 0.
            if (mix * value >= bound) {
                int step = mix + (mix - bound - ((spread | mix) ^ spread & 0x1ca));
                mix = step + (Integer.bitCount(value) ^ spread ^ spread >> (step & 0x1f));
            } else {
                bound ^= (Integer.reverseBytes(mix) ^ mix) - (value ^ mix);
            }
            acc = bound ^ mix * mix;
            if ((Integer.reverse(seed) ^ spread) < acc) {
                spread += (mix ^ spread) + (acc + spread);
            } else {
                mix ^= spread >>> 1;
            }
            mix -= Integer.lowestOneBit(acc) ^ acc;
            low = spread + (spread - acc);
            output[index] = Integer.rotateLeft(low, 20) ^ acc ^ mix;
        }
        // selection sort, largest first when descending
        for (int start = 0; start < size; start++) {
            int best = start;
            for (int candidate = start + 1; candidate < size; candidate++) {
                // The comparison is strict, so among equal values the first one found stays best.
                // Ascending on [5, 1, 3]: pass 0 swaps 5 and 1, giving [1, 5, 3]; pass 1 swaps 5
                // and 3, giving [1, 3, 5]. The quadratic cost is bounded by the cap of 32
                // elements.
                if (descending ? output[candidate] > output[best] : output[candidate] < output[best]) {
                    best = candidate;
                }
            }
            int swap = output[start];
            output[start] = output[best];
            output[best] = swap;
        }
        return output;
    }

    /**
     * Folds the first min(length, 32) longs into one packed long. It visits them from index size -
     * 1 down to 0, so reordering the elements can change the result. Null or empty input returns
     * the packed starting state.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705887168;
        int mix = reverseBytes ^ 0x2a12fbc0;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        for (int index = 0; index < size; index++) {
            long value = values[size - 1 - index];
            // Xoring the high half into the low half before truncation lets both halves reach
            // folded. For example, 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int base = mix + (low + acc) * 291;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int delta;
                if ((Integer.lowestOneBit(acc) ^ base) < low) {
                    acc = base | folded;
                    delta = base & 0x1d1;
                } else {
                    delta = low * remaining;
                }
                acc ^= delta;
                rounds = remaining;
            }
            int shifted = acc >> (base & 0x1f) ^ seed * acc;
            // Two rounds. The first compares reverse(shifted) ^ acc with 0 and the second with 1,
            // both as signed ints, so negative values take the acc update.
            for (int round = 0; round < 2; round++) {
                if ((Integer.reverse(shifted) ^ acc) >= round) {
                    low = Integer.rotateRight(acc, seed & 0x1f);
                } else {
                    acc ^= ((low | shifted) ^ low & 0x4d) + ((low | acc) ^ low & 0x396);
                }
            }
            mix = shifted << (folded & 0x1f) ^ Integer.rotateRight(acc, low & 0x1f);
            acc ^= (acc | low) ^ acc & 0x2b1;
        }
        // Packs (rotateLeft(low, 7) ^ acc ^ mix) into the high 32 bits and low, masked to avoid
        // sign extension, into the low 32 bits.
        return (long) (Integer.rotateLeft(low, 7) ^ acc ^ mix) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Splits the first min(length, 64) chars like splitIntoChunks, but with its own state chain
     * and bit 1 as the cut bit. The chunks concatenate back to that prefix; null or empty input
     * gives an empty list, and no chunk is empty.
     */
    public List<String> splitStringOnBits(String value) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int low = 705886590;
        int mix = reverse ^ 0x2a12f97e;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = value.charAt(index);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                low = (low ^ mix) + (low + acc);
                acc -= acc;
                rounds = remaining;
            }
            int seedValue = seed;
            acc += acc - seedValue;
            int spread = low + (acc + low) * 281;
            // Precedence makes this (spread + acc) & 3. Branches 2 and 3 share one assignment
            // through the conditional: branch 3 takes the first operand, and branch 2 takes the
            // one that shifts acc by the char's low five bits.
            int branch = spread + acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    low = spread + (branch != 2 ? (spread >>> (mix & 0x1f)) + (Integer.lowestOneBit(acc) ^ mix)
                            : acc >> (ch & 0x1f) ^ (seedValue ^ mix));
                } else {
                    low = spread - (acc - ch - (spread >> (acc & 0x1f)));
                }
            } else {
                low = spread ^ spread * mix + ((acc | acc) ^ acc & 0x110);
            }
            int currentSeed = seed;
            int shifted = mix - ((acc + currentSeed) * 457 ^ low * low);
            mix = shifted + ((acc << (low & 0x1f)) - (currentSeed ^ shifted));
            buffer.append(ch);
            // Tests ((rotateLeft(low, 28) - mix) ^ acc) & 2. A zero bit 1 ends the chunk after
            // this char.
            if (((Integer.rotateLeft(low, 28) - mix ^ acc) & 2) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Hashes the first min(length, 64) chars with salt and seed. Null counts as empty, and strings
     * equal in their first 64 chars collide. For each char, mix is rotated and added to itself;
     * then the do-while folds the char into state twice, once with rounds 2 and once with rounds
     * 1, and low also takes the rounds value.
     */
    public int hashStringMixed(String value, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int low = 705886758;
        int state = bitCount ^ 0x2a12fa26;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = value.charAt(index);
            // Rotation distance is the seed's low five bits. With a distance of 0 this just
            // doubles mix.
            mix = Integer.rotateLeft(mix, seed & 0x1f) + mix;
            int rounds = 2;
            do {
                state = seed * mix - (state ^ ch);
                low ^= ((state | low) ^ state & 0xb8) - (state + rounds);
            } while (--rounds > 0);
            low -= mix + ch;
            int spread = state + (state - ch ^ Integer.rotateRight(mix, state & 0x1f));
            state = spread - ((Integer.reverseBytes(mix) ^ mix) + ch * spread);
        }
        // (rotateLeft(low, 7) ^ mix) ^ state; xor is associative, so the grouping does not change
        // the result.
        return Integer.rotateLeft(low, 7) ^ mix ^ state;
    }

    /**
     * Returns one long per element of the first min(length, 32) inputs, like mixIntsToLongs, but
     * combines the packed words with xor, so output[i] is w0 ^ w1 ^ ... ^ wi. Each word's high
     * half comes from the state, and its low half is low. Null input gives an empty array.
     */
    public long[] mixIntsToLongsXor(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int low = 705886838;
        int mix = bitCount ^ 0x2a12fa76;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        long[] output = new long[size];
        long trace = 0L;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            mix += (Integer.reverseBytes(low) ^ acc) - low * mix;
            low = Integer.rotateRight(mix, seed & 0x1f);
            int rounds = 3;
            int seedValue;
            // Runs exactly three times. seedValue keeps seed after the loop.
            do {
                seedValue = seed;
                acc += mix + seedValue;
                mix += acc + low ^ mix + low;
            } while (--rounds > 0);
            Integer.rotateRight(low, seedValue & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three multiplications by an unchanged mix give acc * mix^3 with int wrap-around.
                // For example, acc 2 and mix 3 give 54.
                acc *= mix;
            }
            // Precedence: ((long) ((rotateLeft(low, 10) - mix) ^ acc) << 32) ^ (low &
            // 0xffffffffL).
            trace ^= (long) (Integer.rotateLeft(low, 10) - mix ^ acc) << 32 ^ low & 0xffffffffL;
            output[index] = trace;
        }
        return output;
    }

    /**
     * Count-driven generator with the same clamp to 0 through 64 elements and the same seed ^
     * count start as buildLongList. remaining counts down to 0 and enters the state update, so
     * element values depend on the total length as well as on the position.
     */
    public List<Long> buildLongSequence(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int low = 705886563;
        int state = bitCount ^ 0x2a12f963;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            // Three rounds, each rebuilding low from diff = low - (state ^ mix). mix and state do
            // not change within these rounds.
            for (int round = 0; round < 3; round++) {
                int diff = low - (state ^ mix);
                low = diff - (seed + diff ^ (Integer.reverse(diff) ^ diff));
            }
            state = (state ^ ((mix | state) ^ mix & 0x45) - (mix - state))
                    - (((low | low) ^ low & 0x3c9) - (mix - remaining));
            // mix -= mix * low is mix * (1 - low) with wrap-around. For example, mix 3 and low 5
            // give -12. If low is 1, mix becomes 0 and stays 0 for every later element, because
            // this is the only update to mix.
            mix -= mix * low;
            values.add(Long.valueOf((long) (Integer.rotateLeft(low, 22) - state ^ mix) << 32 ^ low & 0xffffffffL));
        }
        return values;
    }

    /**
     * Returns a new array for the first min(length, 32) inputs, each scaled by an integer factor
     * from 1 to 128 and divided by |low| + 1. acc drops by 1411773732 for every element, so it
     * depends only on the position. Each input's low 32 bit-pattern bits feed low through
     * reverseBytes. Null input gives an empty array; NaN, infinity and zero behave as in
     * normalizeDoubles.
     */
    public double[] smoothDoubles(double[] values) {
        int acc = seed;
        int low = Integer.bitCount(acc) ^ 0x2a12fa92;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        double[] output = new double[size];
        for (int index = 0; index < size; index++) {
            // As in normalizeDoubles, only the low 32 bits of the double's bit pattern reach the
            // state.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int diff = low - (Integer.reverse(seed) ^ acc);
            acc -= 1411773732;
            low = diff + acc + (seed + 705886866) * 623 - (Integer.reverseBytes(bits) ^ 0x2a12fa92);
            // (rotateLeft(705886866, 13) + low) ^ acc, masked to 0 to 127, gives a multiplier of
            // 1.0 to 128.0. The divisor is at least 1.0.
            output[index] = values[index] * (((Integer.rotateLeft(705886866, 13) + low ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) low) + 1.0);
        }
        return output;
    }

    /**
     * Same contract as findMatchIndex: the last matching index among the first 32 elements, or -1.
     * Here the element enters through state or low, and the match test is rotateLeft(low, 22) ^
     * mix ^ state.
     */
    public int findMatchIndexAlt(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int low = 705886515;
        int state = reverse ^ 0x2a12f933;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            int step = low - low + (mix - state);
            int spread = low - (step * step + step * low);
            // Four rounds. spread is overwritten on every round, so only the last round's value
            // remains.
            for (int round = 0; round < 4; round++) {
                step ^= mix << (step & 0x1f) ^ (mix ^ step);
                spread = Integer.rotateLeft(step, mix & 0x1f);
            }
            // True when spread + spread does not fall below spread after wrap-around. For 5, 10 >=
            // 5 holds; for -3, -6 >= -3 fails; for 2^30, the sum wraps negative and fails.
            if (spread + spread >= spread) {
                spread -= Integer.reverseBytes(seed) ^ spread;
                state = step - (mix >> (mix & 0x1f));
            } else {
                state = step + step * value;
            }
            int seedValue = seed;
            mix = mix - (mix >>> (seedValue & 0x1f)) + (seedValue + state + state * spread);
            low = spread ^ mix * value + (value + state);
            if ((Integer.rotateLeft(low, 22) ^ mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Sorts the first min(length, 32) ints into buckets 0 to 3 chosen from the running state, and
     * stores value ^ mix rather than the value itself. The TreeMap returns buckets in ascending
     * key order, and only buckets that received an element appear. Within a bucket, elements keep
     * input order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int low = 705887011;
        int mix = reverse ^ 0x2a12fb23;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<>();
        for (int index = 0; index < size; index++) {
            int value = values[index];
            int spread = acc - (acc * mix ^ mix >> (value & 0x1f));
            for (int round = 0; round < 2; round++) {
                spread = spread ^ spread * spread + ((spread | low) ^ spread & 0x29)
                        ^ Integer.rotateRight(low, low & 0x1f) - (seed + low) * 599;
            }
            int shifted = mix >>> (mix & 0x1f) ^ low + spread;
            mix = shifted + shifted ^ shifted + low;
            int masked = (spread | mix) ^ mix & 0x15d;
            low += masked - mix ^ (seed ^ low);
            acc = masked - (Integer.reverseBytes(masked) ^ mix ^ masked << (mix & 0x1f));
            // & 0x7fffffff clears the sign bit so % 4 is never negative. For example, -5 masks to
            // 2147483643, which gives bucket 3.
            int bucket = ((Integer.rotateLeft(low, 26) ^ acc ^ mix) & 0x7fffffff) % 4;
            List<Integer> group = output.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                output.put(bucket, group);
            }
            // Stores the element xored with this step's mix. Xoring the stored number with that
            // same mix gives value back.
            group.add(Integer.valueOf(value ^ mix));
        }
        return output;
    }

    /**
     * Mixes one int with the seed in straight-line code. A first decision sets state, first and
     * second; their sum then goes through a fixed combination with state and low, and the result
     * is finished with a rotate of low and two xors.
     */
    public int mixIntValue(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 705887249;
        int state = reverseBytes ^ 0x2a12fc11;
        int first;
        int second;
        // mix is seed ^ value, and (state ^ mix) == state holds exactly when mix is 0. So this
        // branch runs only when value equals seed; with the field's initial seed that means value
        // 450974.
        if ((state ^ mix) == state) {
            state = (state & 0x76 ^ (state | 0x2a12fc11)) + (Integer.bitCount(state) ^ 0x2a12fc11);
            first = (mix + value) * 861;
            second = Integer.reverseBytes(state) ^ state;
        } else {
            first = (0x2a12fc11 | value) ^ 0x10;
            second = seed + 705887249;
        }
        int sum = first + second;
        if ((sum ^ sum) >= 9) {
            sum -= sum ^ value;
        } else {
            low = 705887249 + ((sum + 705887249) * 545 ^ 0x1509);
        }
        // Precedence: (state ^ (((sum | state) ^ (sum & 0x330)) - rotateLeft(sum, state & 0x1f)))
        // - (((seed | low) ^ (low & 0x23c)) - (sum << (low & 0x1f))) - (highestOneBit(value) ^
        // sum).
        int result = (state ^ ((sum | state) ^ sum & 0x330) - Integer.rotateLeft(sum, state & 0x1f))
                - (((seed | low) ^ low & 0x23c) - (sum << (low & 0x1f))) - (Integer.highestOneBit(value) ^ sum);
        return Integer.rotateLeft(low, 3) ^ sum ^ result;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row and left to right, into one packed
     * long. A null matrix, null rows and empty rows add nothing, and rows may have different
     * lengths.
     */
    public long foldMatrixToLong(int[][] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int low = 705887136;
        int mix = reverse ^ 0x2a12fba0;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = values[row][col];
                    // shift is fixed before the inner rounds, so all four rounds rotate by the
                    // same distance even though acc changes between them.
                    int shift = mix & 0x1f;
                    low ^= low >>> shift;
                    int rounds = 4;
                    // rounds starts at 4, so the body runs exactly four times, each time folding
                    // the cell value into acc.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int sum = acc + (mix ^ acc ^ low + value);
                        acc = sum - (((seed | sum) ^ sum & 0x261) + Integer.rotateRight(sum, shift));
                        rounds = remaining;
                    }
                    int base = acc + (mix - value);
                    int next = mix - ((seed | base) ^ base & 0x12);
                    int rotation = low & 0x1f;
                    acc = base - Integer.rotateLeft(base, rotation);
                    mix = next + Integer.rotateRight(acc, rotation);
                }
            }
        }
        // Packs (rotateLeft(low, 15) ^ acc ^ mix) into the high half and low, masked, into the low
        // half.
        return (long) (Integer.rotateLeft(low, 15) ^ acc ^ mix) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns one derived int per element of the first min(length, 32) inputs. acc, low and mix
     * carry across elements, so an earlier input can change every later output. Null input gives
     * an empty array.
     */
    public int[] mixIntArray(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705887225;
        int mix = reverseBytes ^ 0x2a12fbf9;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        int[] output = new int[size];
        for (int index = 0; index < size; index++) {
            int value = values[index];
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes. (low | value) ^ (low & 0x37d) brings the element into acc, and low
                // then takes a shift of mix by acc's low five bits.
                acc ^= low - low + ((low | value) ^ low & 0x37d);
                low += (mix << (acc & 0x1f)) + ((acc | low) ^ acc & 0x3c5);
                rounds = remaining;
            }
            int spread = low - (Integer.lowestOneBit(mix) ^ acc ^ (low + acc) * 447);
            int seedValue = seed;
            int shifted = acc ^ (acc >> (seedValue & 0x1f)) - (acc - value);
            // mix is reset only when spread - seed equals the element exactly. Otherwise mix keeps
            // its value from earlier steps.
            if (spread - seedValue == value) {
                int base = shifted - seedValue;
                mix = base + ((shifted + spread) * 251 + (spread >>> (base & 0x1f)));
            }
            low = spread ^ (spread + spread) * 233;
            acc = mix - seedValue + (value + low) * 877;
            output[index] = Integer.rotateLeft(low, 14) ^ acc ^ mix;
        }
        return output;
    }

    /**
     * Count-driven like buildLongList: 0 to 64 elements from a seed ^ count start. mix is
     * multiplied by remaining at each step, and remaining is 0 on the last step, so the last
     * element is always built with mix equal to 0. For example, count 3 multiplies mix by 2, then
     * 1, then 0.
     */
    public List<Long> buildLongListShifted(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 705887117;
        int state = reverseBytes ^ 0x2a12fb8d;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int remaining = limit - 1 - index;
            int spread = low ^ (state ^ remaining) + (low << (seed & 0x1f));
            mix *= remaining;
            state = state - (state - state + (remaining ^ mix)) + (spread ^ mix);
            low = ((state | mix) ^ state & 0x2b8) - (Integer.reverse(mix) ^ mix) + Integer.rotateRight(mix, seed & 0x1f);
            values.add(Long.valueOf((long) (Integer.rotateLeft(low, 5) + state ^ mix) << 32 ^ low & 0xffffffffL));
        }
        return values;
    }

    /**
     * Buckets the first min(length, 32) ints into 0 to 6, visiting them from last to first. The
     * LinkedHashMap lists buckets in the order they first receive an element, and each list holds
     * value ^ mix in visiting order. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod7(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int low = 705886659;
        int mix = reverse ^ 0x2a12f9c3;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> output = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            int value = values[size - 1 - index];
            int spread = low - (low - mix);
            int rounds = 3;
            // Three passes. Each rebuilds mix from acc, the element and spread's lowest set bit,
            // then lowers spread.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = acc - value + (Integer.lowestOneBit(spread) ^ spread);
                spread -= Integer.highestOneBit(seed) ^ spread;
                rounds = remaining;
            }
            low = spread - (((mix | acc) ^ mix & 0x3b6) + (Integer.reverseBytes(acc) ^ mix));
            mix += mix - seed;
            // Clearing the sign bit before % 7 keeps the bucket between 0 and 6.
            int bucket = ((Integer.rotateLeft(low, 22) ^ acc ^ mix) & 0x7fffffff) % 7;
            List<Integer> group = output.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                output.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return output;
    }

    /**
     * Advances its state once per element among the first min(length, 32) longs, in index order,
     * and returns the packed final state. Null or empty input returns the packed starting state.
     */
    public long foldLongsForward(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int low = 705886645;
        int mix = reverse ^ 0x2a12f9b5;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < size; index++) {
            long value = values[index];
            Integer.lowestOneBit(low);
            for (int round = 0; round < 2; round++) {
                // Precedence: ((acc | acc) ^ (acc & 0x228)) + (low + mix) * 839, added to mix on
                // each of two rounds.
                mix += ((acc | acc) ^ acc & 0x228) + (low + mix) * 839;
            }
            acc -= Integer.reverse(low) ^ mix ^ low + low;
            low += seed ^ acc;
            mix ^= low >>> (low & 0x1f);
        }
        return (long) (Integer.rotateLeft(low, 1) ^ acc ^ mix) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Like foldMatrixToLong, but reads each row's first up-to-16 columns from right to left; a row
     * {1, 2, 3} is visited as 3, 2, 1. Null matrices and null rows add nothing.
     */
    public long foldMatrixReversed(int[][] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705887129;
        int mix = reverseBytes ^ 0x2a12fb99;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = values[row][cols - 1 - col];
                    low = (mix + value) * 165;
                    int product = seed * mix;
                    int bits = Integer.bitCount(mix) ^ mix;
                    int rounds = 3;
                    // bits & 3 is 0 to 3. Branch 0 leaves product and low alone, 1 changes low,
                    // and 2 or 3 change product.
                    int branch = bits & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            product -= product + value + (mix ^ low);
                        } else {
                            low -= mix ^ product ^ mix * product;
                        }
                    }
                    int sum = (Integer.reverse(seed) ^ low) + (Integer.reverseBytes(product) ^ low);
                    mix = sum ^ ((low | sum) ^ low & 0x1b7);
                    acc = (value + product ^ low - low) + product;
                    // Three passes of the mix update. rounds was set before the branch and is only
                    // counted down here.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        int next = mix - low + acc * acc;
                        mix = next ^ (seed + low ^ next + acc);
                        rounds = remaining;
                    }
                }
            }
        }
        // Packs (rotateLeft(low, 26) ^ acc ^ mix) high and low, masked, in the lower half.
        return (long) (Integer.rotateLeft(low, 26) ^ acc ^ mix) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Hashes the first min(length, 64) chars with salt and seed into an int. Null counts as empty.
     * For each char, state is reworked and low is rebuilt from its top-bit-cleared form. Then (mix
     * + ch) & 3 picks one of four updates, so the char both selects the update and feeds into it.
     */
    public int hashStringRounds(String value, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 705886622;
        int state = reverseBytes ^ 0x2a12f99e;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = value.charAt(index);
            state = state - seed * state - ((low >>> (mix & 0x1f)) + ((low | mix) ^ mix & 0x1f9));
            int top = Integer.highestOneBit(state) ^ state;
            if ((top + ch) * 235 == top) {
                int seedValue = seed;
                low = top + (top ^ seedValue);
                mix ^= (seedValue | low) ^ low & 0x14a ^ ((low | ch) ^ low & 0x235);
            } else {
                low = top - (Integer.reverseBytes(seed) ^ top);
            }
            // (mix + ch) & 3: 0 lowers state, 1 rewrites mix from state and low, 2 adds mix to
            // state, and 3 xors low with a seed-shifted mix.
            int branch = mix + ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = state * low ^ (ch ^ low);
                        } else {
                            low ^= (mix << (seed & 0x1f)) + ((mix | mix) ^ mix & 0xd4);
                        }
                    } else {
                        state += mix;
                    }
                } else {
                    mix -= mix + state - low * state;
                }
            } else {
                state -= (Integer.highestOneBit(seed) ^ mix) - (mix + state) * 849;
            }
        }
        // Evaluated as (rotateLeft(low, 9) + state) ^ mix.
        return Integer.rotateLeft(low, 9) + state ^ mix;
    }

    /**
     * Returns one derived int per element of the first min(length, 32) inputs. State carries
     * between elements, so earlier inputs can change later outputs. Null input gives an empty
     * array.
     */
    public int[] mixIntsAlt(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705886666;
        int mix = reverseBytes ^ 0x2a12f9ca;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        int[] output = new int[size];
        for (int index = 0; index < size; index++) {
            int value = values[index];
            // mix - acc can wrap, so overflow can flip the comparison. For example, mix =
            // Integer.MAX_VALUE and acc = -1 give mix - acc = Integer.MIN_VALUE, which is less
            // than -1.
            if (mix - acc < acc) {
                low = acc >> (value & 0x1f);
            } else {
                acc += acc - acc + (Integer.bitCount(acc) ^ low);
            }
            int spread = acc ^ ((acc | mix) ^ acc & 0x122) + (mix + acc) * 275;
            int base = low + ((spread | value) ^ spread & 0x182);
            int next;
            // The else path runs only when value equals twice base after wrap-around; for example,
            // base 3 and value 6.
            if (base + base != value) {
                next = base - mix * spread;
                mix -= value ^ mix ^ spread - spread;
            } else {
                next = base ^ (value ^ spread) + (spread - mix);
            }
            low = next - (spread ^ spread ^ next << (seed & 0x1f));
            acc = mix + mix;
            output[index] = Integer.rotateLeft(low, 2) + mix ^ acc;
        }
        return output;
    }

    /**
     * Suffixes keys like the other map methods, with prefix + key + hex and values through
     * String.valueOf. The state advances once per entry, and then three rounds move either mix or
     * acc depending on (low + acc) * 347. Null source and prefix are handled as in
     * hashMapKeysPrefixed.
     */
    public Map<String, String> hashMapKeysCombined(Map<String, String> source, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705887256;
        int mix = reverseBytes ^ 0x2a12fc18;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            mix -= low * mix;
            acc ^= Integer.reverse(seed) ^ mix;
            for (int pass = 0; pass < 2; pass++) {
                mix ^= Integer.bitCount(mix) ^ mix;
            }
            int diff = acc - hashCode;
            low = diff - diff;
            for (int round = 0; round < 3; round++) {
                // (low + acc) * 347 wraps and is compared as a signed int with round, which runs 0
                // to 2.
                if ((low + acc) * 347 <= round) {
                    mix -= Integer.reverseBytes(acc) ^ low ^ (Integer.reverse(low) ^ mix);
                } else {
                    acc += (seed + mix) * 381 - (mix + low);
                }
            }
            // The suffix is (rotateLeft(low, 26) + mix) ^ acc, in unsigned hex.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(low, 26) + mix ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Returns one byte per element of the first min(length, 32) bytes, using state started from
     * salt ^ seed. Each output byte is the low eight bits of an int combination of low, state and
     * mix. Null input gives an empty array.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int low = 705886648;
        int state = bitCount ^ 0x2a12f9b8;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        byte[] output = new byte[size];
        for (int index = 0; index < size; index++) {
            byte value = values[index];
            int spread = mix ^ Integer.rotateRight(state, mix & 0x1f);
            int turned = low ^ Integer.rotateRight(state, low & 0x1f);
            // value is a signed byte widened with sign extension, so 0xFF enters spread * value as
            // -1.
            mix = spread ^ (spread * value ^ (state ^ turned));
            int scaled = (turned + mix) * 693 ^ (Integer.reverseBytes(seed) ^ state);
            // Precedence: (mix >>> (state & 0x1f)) & 3. Branch 0 reworks mix, 1 scales state, and
            // both 2 and 3 rebuild state from seed, mix and the byte's lowest set bit.
            int branch = mix >>> (state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = (seed ^ mix) + (Integer.lowestOneBit(value) ^ mix);
                } else {
                    state -= (state + state) * 325;
                }
            } else {
                int seedValue = seed;
                mix ^= (seedValue | mix) ^ mix & 0x170 ^ ((state | seedValue) ^ state & 0x202);
            }
            int product = (mix + scaled) * 487;
            low = (scaled + seed) * 703 + product;
            // The (byte) cast keeps only the low eight bits. For example, 0x1FF becomes (byte)
            // 0xFF, which is -1.
            output[index] = (byte) (Integer.rotateLeft(low, 1) + state ^ mix);
        }
        return output;
    }

    /**
     * Returns a byte array as long as the first min(length, 32) inputs, with one byte per step
     * from a state chain started at salt ^ seed. Null input gives an empty array.
     */
    public byte[] transformBytes(byte[] values, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int low = 705886944;
        int state = bitCount ^ 0x2a12fae0;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        byte[] output = new byte[size];
        for (int index = 0; index < size; index++) {
            byte value = values[index];
            for (int round = 0; round < 2; round++) {
                mix += low - low;
            }
            int shifted = state - (state >>> (seed & 0x1f));
            // shifted is rotated by its own low five bits and compared with 5 as a signed int, so
            // any negative result takes the first path.
            if (Integer.rotateRight(shifted, shifted & 0x1f) <= 5) {
                mix -= Integer.lowestOneBit(seed) ^ low;
            } else {
                low = (low + mix) * 647;
            }
            int seedValue = seed;
            low += low + seedValue ^ mix * mix;
            state = seedValue + low;
            mix += low * state;
            // Keeps the low eight bits of (rotateLeft(low, 11) - state) ^ mix.
            output[index] = (byte) (Integer.rotateLeft(low, 11) - state ^ mix);
        }
        return output;
    }

    /**
     * Hashes the first min(length, 64) chars with salt and seed. Null counts as empty. For each
     * char, low and state take a single-pass update, then bound and state settle over two passes,
     * and finally mix becomes state * ch for the next char.
     */
    public int hashStringShifted(String value, int salt) {
        int mix = salt ^ seed;
        int reverse = Integer.reverse(mix);
        int low = 705887053;
        int state = reverse ^ 0x2a12fb4d;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = value.charAt(index);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                low -= Integer.lowestOneBit(ch) ^ mix;
                state -= mix ^ state;
                rounds = remaining;
            }
            int spread = low ^ (mix << (mix & 0x1f)) - (low + low) * 191;
            // The rotation distance is the char's low five bits. For example, 'a' (97) rotates by
            // 1.
            int turned = mix - Integer.rotateRight(mix, ch & 0x1f);
            int bound = turned - (turned - turned + ((turned | spread) ^ turned & 0x251));
            low = (bound ^ bound) + spread;
            int passes = 2;
            // Two passes. Each either moves bound up to state or adds highestOneBit(low) ^ bound
            // to state, depending on a signed comparison that wraps.
            do {
                if (low - state >= bound) {
                    bound += state - bound;
                } else {
                    state += Integer.highestOneBit(low) ^ bound;
                }
            } while (--passes > 0);
            // mix becomes state * ch, so a NUL char (0) sets mix to 0 for the next char.
            mix = state * ch;
        }
        return Integer.rotateLeft(low, 5) - state ^ mix;
    }

    /**
     * Returns one byte per element of the first min(length, 32) bytes, with state started from
     * salt ^ seed. The signed, sign-extended byte enters base, and through low and mix it reaches
     * the output and the following steps. Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] values, int salt) {
        int mix = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 705887131;
        int state = reverseBytes ^ 0x2a12fb9b;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        byte[] output = new byte[size];
        for (int index = 0; index < size; index++) {
            byte value = values[index];
            int branch = ((low | low) ^ low & 0x93) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state += seed + mix ^ low - mix;
                } else if (branch == 2) {
                    low -= (Integer.reverseBytes(mix) ^ low) + (state - low);
                } else {
                    delta = mix ^ low;
                    mix += delta;
                }
            } else {
                delta = mix * mix ^ mix - seed;
                mix += delta;
            }
            int spread = mix ^ ((seed | mix) ^ mix & 0x4a ^ (mix + low) * 783);
            // spread - (spread - value) equals value under wrap-around, widened from the signed
            // byte.
            int base = spread - (spread - value);
            Integer.rotateLeft(base, state & 0x1f);
            Integer.lowestOneBit(value);
            for (int round = 0; round < 2; round++) {
                // state does not change inside the loop, so low ends as low * state * state with
                // wrap-around.
                low *= state;
            }
            low -= (value ^ state) - (low - state);
            mix = base ^ (seed + low) * 397 + (base + state) * 47;
            // Keeps the low eight bits of (rotateLeft(low, 3) + state) ^ mix.
            output[index] = (byte) (Integer.rotateLeft(low, 3) + state ^ mix);
        }
        return output;
    }

    /**
     * Folds the first min(length, 32) longs in index order into one packed long. Each long's
     * halves are xored together as in foldLongs, and the result joins acc through (folded | acc) ^
     * (acc & 0xac). Null or empty input returns the packed starting state.
     */
    public long foldLongsHalves(long[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705886601;
        int mix = reverseBytes ^ 0x2a12f989;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < size; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int first;
                int second;
                // Every sum except exactly 20 takes the rotation path. The other path uses
                // highestOneBit(remaining), which is 1 in the first pass and 0 in the second.
                if (low + acc != 20) {
                    first = Integer.rotateRight(acc, acc & 0x1f);
                    second = Integer.rotateRight(mix, seed & 0x1f);
                } else {
                    first = Integer.highestOneBit(remaining) ^ acc;
                    second = (low + low) * 859;
                }
                acc ^= first + second;
                rounds = remaining;
            }
            int diff = mix - acc;
            mix ^= mix << (diff & 0x1f);
            acc += seed + diff + ((folded | acc) ^ acc & 0xac);
            low = diff + (mix << (mix & 0x1f));
        }
        return (long) (Integer.rotateLeft(low, 6) ^ acc ^ mix) << 32 ^ low & 0xffffffffL;
    }

    /**
     * Returns one derived int per element of the first min(length, 32) inputs. low accumulates
     * each raw element, and acc takes its bit count, so state carries input across steps. Null
     * input gives an empty array.
     */
    public int[] mixIntsSecond(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int low = 705886584;
        int mix = bitCount ^ 0x2a12f978;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        int[] output = new int[size];
        for (int index = 0; index < size; index++) {
            int value = values[index];
            int spread = mix ^ Integer.bitCount(low);
            int shift = value & 0x1f;
            // Precedence: (spread << shift) & 3. A left shift of 2 or more clears bits 0 and 1, so
            // the branch is 0 whenever the element's low five bits are 2 or more. For example,
            // value 4 gives shift 4 and branch 0; only shift 0 or 1 reaches the other cases.
            int branch = spread << shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            low = low & 0x20 ^ (low | value) ^ (Integer.reverse(value) ^ low);
                        } else {
                            acc = (acc | spread) ^ spread & 0x23f ^ (low + spread) * 875;
                        }
                    } else {
                        spread -= Integer.rotateRight(low, shift);
                    }
                } else {
                    spread ^= acc >> (low & 0x1f);
                }
            } else {
                low -= low + low ^ spread << (seed & 0x1f);
            }
            mix = spread + ((Integer.reverse(low) ^ acc) - Integer.rotateRight(acc, seed & 0x1f));
            acc ^= (Integer.bitCount(value) ^ mix) - (mix ^ mix);
            low += value;
            // Evaluated as (rotateLeft(low, 16) + mix) ^ acc.
            output[index] = Integer.rotateLeft(low, 16) + mix ^ acc;
        }
        return output;
    }

    /**
     * Mixes one int with the seed. A four-way choice on rotateRight(state, value & 0x1f) & 3
     * adjusts state, low or mix. Then a signed comparison of low against base reshapes one of them
     * before the final multiply, shift and xor.
     */
    public int mixIntBranches(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int low = 705886552;
        // Evaluated as bitCount ^ 0x2a12f958 ^ (mix - seed), since subtraction binds tighter than
        // xor.
        int state = bitCount ^ 0x2a12f958 ^ mix - seed;
        int branch = Integer.rotateRight(state, value & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix ^= 0x2a12f950;
                    } else {
                        mix += state ^ value;
                    }
                } else {
                    int seedValue = seed;
                    low = (0x2a12f958 | seedValue) ^ 0x48 ^ (seedValue + state) * 417;
                }
            } else {
                low = 0x2a12f958 ^ value;
            }
        } else {
            state ^= 705886552 * state;
        }
        int base = mix ^ mix ^ state;
        int square = base * base - (value + low) * 277;
        // Compares ((low | 1) ^ (low & 0x241)) with base as signed ints.
        if (((low | 1) ^ low & 0x241) < base) {
            base = (low << (base & 0x1f)) + (low >> (square & 0x1f));
        } else {
            low += base + 1;
        }
        int result = square + (base + square) * 647;
        // Precedence: (result * low) ^ (result >>> (result & 0x1f)) ^ base ^ (rotateLeft(low, 11)
        // ^ result).
        return result * low ^ result >>> (result & 0x1f) ^ base ^ (Integer.rotateLeft(low, 11) ^ result);
    }

    /**
     * Returns one derived int per element of the first min(length, 32) inputs. acc, low and mix
     * carry across elements, and null input gives an empty array.
     */
    public int[] mapIntsToSymbols(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int low = 705887269;
        int mix = bitCount ^ 0x2a12fc25;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        int[] output = new int[size];
        for (int index = 0; index < size; index++) {
            int value = values[index];
            int turned = acc + Integer.rotateLeft(acc, low & 0x1f);
            int spread = turned + Integer.rotateLeft(turned, value & 0x1f);
            int sum = low + value;
            int base = spread + ((seed + spread) * 795 ^ sum);
            // low + base == low holds exactly when base is 0 after wrap-around. Only then is base
            // rebuilt and mix changed; otherwise low is reworked.
            if (low + base == low) {
                base = Integer.rotateLeft(low, base & 0x1f) - (base - value);
                mix ^= sum * 897 ^ Integer.rotateRight(base, mix & 0x1f);
            } else {
                low ^= ((mix | low) ^ mix & 0x25b) - (low + low) * 579;
            }
            acc = base ^ (value ^ low) - (mix + low);
            output[index] = Integer.rotateLeft(low, 15) + mix ^ acc;
        }
        return output;
    }

    /**
     * Reads the first min(length, 64) chars from last to first, so the chunks concatenate to that
     * prefix reversed: "abc" comes back as chunks that join to "cba". Null or empty input gives an
     * empty list, and no chunk is empty. A chunk closes after a char when bit 0 of the test value
     * is zero.
     */
    public List<String> splitReversedChunks(String value) {
        int acc = seed;
        int low = Integer.reverseBytes(acc) ^ 0x2a12facd;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = value.charAt(limit - 1 - index);
            acc ^= (Integer.highestOneBit(low) ^ 0x2a12facd) - ((low | 0x2a12facd) ^ low & 0x32d);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Only a rotated acc of exactly 8 takes the first path. The rotation distance is
                // the seed's low five bits.
                if (Integer.rotateLeft(acc, seed & 0x1f) == 8) {
                    acc += low - ch;
                } else {
                    low += 705886925 - remaining - (acc - remaining);
                }
                rounds = remaining;
            }
            int combined = 0x2a12facd | acc;
            int masked = combined ^ 0x209;
            int branch = (combined ^ 0x2a12f8c4) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc = acc + masked ^ (masked + 705886925) * 99;
                } else if (branch != 2) {
                    if (branch == 3) {
                        masked -= (acc | acc) ^ acc & 0x27f;
                    } else {
                        delta = (masked + masked) * 149;
                        acc ^= delta;
                    }
                } else {
                    delta = Integer.rotateLeft(masked, acc & 0x1f) ^ 0x7e890829;
                    acc ^= delta;
                }
            } else {
                delta = Integer.rotateRight(masked, seed & 0x1f);
                acc ^= delta;
            }
            // masked << (ch & 0x1f) shifts by the char's low five bits, so this is the point where
            // the char reaches low.
            low = 705886925 * acc - (masked << (ch & 0x1f)) + masked;
            buffer.append(ch);
            // Tests (rotateLeft(705886925, 30) ^ acc ^ low) & 1. A zero bit 0 closes the chunk
            // after this char.
            if (((Integer.rotateLeft(705886925, 30) ^ acc ^ low) & 1) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /**
     * Returns one int per element of the first min(length, 32) inputs, taken from state that the
     * seed starts and that advances once per step. Null input gives an empty array.
     */
    public int[] scaleIntensity(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705886777;
        int mix = reverseBytes ^ 0x2a12fa39;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        int[] output = new int[size];
        for (int index = 0; index < size; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // Two rounds. mix is compared with acc first unrotated, then rotated left by one.
                if (Integer.rotateLeft(mix, round & 0x1f) != acc) {
                    low -= Integer.rotateLeft(low, low & 0x1f);
                } else {
                    low = (acc + mix) * 909;
                }
            }
            int shifted = low << (low & 0x1f) ^ (Integer.reverse(seed) ^ acc);
            low = shifted - (seed * acc + (shifted ^ shifted));
            int rounds = 3;
            mix = low - low;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes with remaining at 2, 1 and 0. (acc | low) ^ (acc & 0x1fe) is
                // compared with remaining as a signed int.
                if (((acc | low) ^ acc & 0x1fe) < remaining) {
                    mix -= Integer.reverseBytes(seed) ^ acc ^ low * low;
                } else {
                    low += (mix + mix) * 167;
                }
                rounds = remaining;
            }
            // Evaluated as (rotateLeft(low, 26) - mix) ^ acc.
            output[index] = Integer.rotateLeft(low, 26) - mix ^ acc;
        }
        return output;
    }

    /**
     * Buckets the first min(length, 32) ints into 0 to 4 in index order, storing value ^ mix.
     * Buckets appear in the order they first receive an element. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod5(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705886911;
        int mix = reverseBytes ^ 0x2a12fabf;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            // parts is rebuilt for each element. Each of its three entries drives one pass below,
            // which shifts base right by that entry's low five bits and adds the result to acc.
            int[] parts = new int[3];
            int value = values[index];
            int spread = low ^ ((low + value) * 73 ^ mix >> (value & 0x1f));
            int base = mix ^ (spread + mix) * 89 + (mix ^ value);
            int rotated = Integer.rotateLeft(base, spread & 0x1f);
            parts[0] = (rotated | value) ^ rotated & 0x342;
            parts[1] = (seed | rotated) ^ rotated & 0xeb;
            parts[2] = acc + rotated;
            for (int part = 0; part < 3; part++) {
                acc += (base >>> (parts[part] & 0x1f)) + ((rotated | acc) ^ rotated & 0x27b);
            }
            mix = base + acc * rotated;
            low = rotated + (Integer.reverseBytes(mix) ^ mix);
            // Clearing the sign bit of (rotateLeft(low, 18) - mix) ^ acc keeps the bucket between
            // 0 and 4.
            int bucket = ((Integer.rotateLeft(low, 18) - mix ^ acc) & 0x7fffffff) % 5;
            List<Integer> group = output.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                output.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return output;
    }

    /**
     * Mixes one int with the seed through four fixed rounds, then a signed comparison that either
     * rotates state by the input's low five bits or leaves spread as it is, and finally a rotate,
     * multiply and xor.
     */
    public int mixIntRounds(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int state = bitCount ^ 0x2a12faca;
        int low = 705886922 + (bitCount - (mix - state));
        // mix does not change inside this loop, so low drops by four times mix << (mix & 0x1f).
        // For example, mix 1 makes low drop by 8.
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            low -= mix << (mix & 0x1f);
            state -= (mix ^ mix) - (Integer.reverseBytes(seed) ^ state);
            rounds = remaining;
        }
        int spread = (low << (mix & 0x1f)) + ((low | state) ^ low & 0x30a);
        // state - seed and spread are compared as signed ints after wrap-around.
        if (state - seed > spread) {
            state -= Integer.rotateRight(state, value & 0x1f);
        } else {
            spread += (state ^ state) - (state - state);
        }
        int turned = Integer.rotateRight(state, value & 0x1f) ^ low;
        // Precedence: (rotateLeft(turned, 12) + state) ^ (spread - turned * state).
        return Integer.rotateLeft(turned, 12) + state ^ spread - turned * state;
    }

    /**
     * Returns one derived int per element of the first min(length, 32) inputs. Each element's low
     * five bits set the rotation of mix, and mix and low carry to the next element. Null input
     * gives an empty array.
     */
    public int[] rotateInts(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int low = 705887187;
        int mix = reverseBytes ^ 0x2a12fbd3;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        int[] output = new int[size];
        for (int index = 0; index < size; index++) {
            int value = values[index];
            // shift is the element's low five bits; for example, 37 gives 5.
            int shift = value & 0x1f;
            int rotated = Integer.rotateLeft(mix, shift);
            mix += (rotated + low) * 555;
            int rotation = rotated & 0x1f;
            int spread = low + Integer.rotateRight(mix, rotation);
            int spreadShift = spread & 0x1f;
            // (mix >>> spreadShift) & 3. Branch 0 reworks rotated with the element, 1 rebuilds mix
            // from spread and seed * rotated, 2 subtracts a shifted spread from mix, and 3
            // replaces spread.
            int branch = mix >>> spreadShift & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        spread = rotated >> spreadShift;
                    } else {
                        delta = spread >> rotation;
                        mix -= delta;
                    }
                } else {
                    mix = spread << spreadShift;
                    delta = seed * rotated;
                    mix -= delta;
                }
            } else {
                rotated = (rotated ^ mix) - (value + mix);
            }
            int combined = rotated + Integer.rotateRight(rotated, spread & 0x1f);
            low = spread + (Integer.rotateRight(spread, shift) + (combined >> (mix & 0x1f)));
            output[index] = Integer.rotateLeft(low, 23) - mix ^ combined;
        }
        return output;
    }

    /**
     * Returns min(length, 32) running sums of packed words derived from the seed-driven state.
     * output[i] is the wrapping sum of words 0 through i, each carrying a derived value high and
     * low in its lower half. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int low = 705887108;
        int mix = bitCount ^ 0x2a12fb84;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        long[] output = new long[size];
        long trace = 0L;
        for (int index = 0; index < size; index++) {
            int value = values[index];
            acc += acc ^ mix;
            int product = (low - ((acc | mix) ^ acc & 0xe9) ^ (acc + acc) * 887) * acc;
            low = product - product;
            int rounds = 4;
            // Four passes, with rounds at 4, 3, 2 and 1 added into low before the xor with the
            // seed-shifted acc.
            do {
                int zero = mix - mix;
                int seedValue = seed;
                mix ^= zero + ((mix | seedValue) ^ mix & 0x2fa);
                low = low + rounds ^ acc << (seedValue & 0x1f);
            } while (--rounds > 0);
            trace += (long) (Integer.rotateLeft(low, 2) ^ acc ^ mix) << 32 ^ low & 0xffffffffL;
            output[index] = trace;
        }
        return output;
    }

    /**
     * Buckets the first min(length, 32) ints into 0 to 14 in index order, storing value ^ mix.
     * Buckets appear in the order they first receive an element. Null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705886472;
        int mix = reverseBytes ^ 0x2a12f908;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            int value = values[index];
            int shift = mix & 0x1f;
            acc += Integer.rotateRight(mix, shift) - (low - seed);
            int branch = ((acc | low) ^ acc & 0x176) & 3;
            // Only branches 0 and 3 change state here; branches 1 and 2 leave acc and mix as they
            // are.
            if (branch != 0) {
                if (branch == 3) {
                    acc -= Integer.rotateRight(low, acc & 0x1f) - Integer.rotateRight(acc, shift);
                }
            } else {
                mix = Integer.rotateRight(low, acc & 0x1f) + (low - value);
            }
            low = (acc + acc) * 391;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // (mix + mix) * 739 wraps and is compared with 21 as a signed int. mix only
                // changes on the second path, so once the first path is taken it stays taken for
                // the rest of the loop.
                if ((mix + mix) * 739 >= 21) {
                    low += ((seed | low) ^ low & 0x20) + (acc >> (value & 0x1f));
                } else {
                    mix = (low | remaining) ^ low & 0x63;
                }
                rounds = remaining;
            }
            mix += Integer.rotateRight(acc, acc & 0x1f) + (low + low) * 855;
            // Clearing the sign bit keeps the bucket between 0 and 14.
            int bucket = ((Integer.rotateLeft(low, 29) + mix ^ acc) & 0x7fffffff) % 15;
            List<Integer> group = output.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                output.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return output;
    }

    /**
     * Suffixes keys like the other map methods. Each key's hashCode enters base and low directly,
     * so the suffix depends on the current key as well as on every earlier key through acc and
     * low. Null source, prefix, keys and values are handled as in hashMapKeysPrefixed.
     */
    public Map<String, String> hashMapKeysSalted(Map<String, String> source, String prefix) {
        int acc = seed;
        int low = Integer.reverseBytes(acc) ^ 0x2a12fa6d;
        Map<String, String> output = new LinkedHashMap<>();
        if (source == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = acc - ((0x2a12fa6d ^ hashCode) - Integer.rotateLeft(low, low & 0x1f));
            int next = low + ((Integer.bitCount(seed) ^ base) - (low << (seed & 0x1f)));
            acc = base + (705886829 - next);
            low = next ^ (Integer.highestOneBit(hashCode) ^ acc);
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes, each comparing reverseBytes(705886829) ^ acc with low as signed
                // ints and then moving acc one of two ways.
                if ((Integer.reverseBytes(705886829) ^ acc) <= low) {
                    acc = (acc ^ low) + (705886829 << (seed & 0x1f));
                } else {
                    acc -= Integer.lowestOneBit(acc) ^ 0x2a12fa6d;
                }
                rounds = remaining;
            }
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(705886829, 9) + low ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Returns six counters. For each of the first min(length, 64) positions, one counter chosen
     * from the state grows by (mix & 3) + 1, which is 1 to 4, so the counters sum to between limit
     * and 4 * limit. Null or empty input gives six zeros.
     */
    public int[] bucketCharCounts(String value) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705886618;
        int mix = reverseBytes ^ 0x2a12f99a;
        if (value == null) {
            value = "";
        }
        int limit = Math.min(value.length(), 64);
        int[] counts = new int[6];
        for (int index = 0; index < limit; index++) {
            value.charAt(limit - 1 - index);
            int spread = mix + (Integer.rotateLeft(low, low & 0x1f) ^ (mix + acc) * 319);
            int base = low + (acc ^ acc);
            int seedValue = seed;
            low = (base ^ (acc >>> (base & 0x1f)) - (base ^ acc)) - (acc + seedValue) * 549;
            acc += (spread + seedValue) * 987 ^ (low + low) * 657;
            mix = (acc << (acc & 0x1f)) - ((seedValue | low) ^ low & 0x3cc);
            for (int round = 0; round < 3; round++) {
                int folded = low ^ (Integer.reverseBytes(seed) ^ acc);
                low = folded ^ (mix ^ folded) + Integer.rotateRight(acc, round & 0x1f);
            }
            // & 0x7fffffff keeps the counter index between 0 and 5. The increment is read from mix
            // after the three rounds.
            counts[((Integer.rotateLeft(low, 8) - mix ^ acc) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Advances its state once per cell over up to 16 rows of up to 16 columns, each row taken
     * right to left, and skips null rows. The result's low 32 bits are always the fixed constant;
     * the state only reaches the high 32 bits, as (rotateLeft(705886830, 1) - low) ^ acc.
     */
    public long foldMatrixLongAlt(int[][] values) {
        int acc = seed;
        int low = Integer.reverseBytes(acc) ^ 0x2a12fa6e;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = values[row][cols - 1 - col];
                    int base = (Integer.highestOneBit(705886830) ^ 0x2a12fa6e) - (low + acc) * 611;
                    int rotated = Integer.rotateRight(base, seed & 0x1f);
                    low = base - ((seed + rotated) * 785 + Integer.rotateLeft(705886830, rotated & 0x1f));
                    int rounds = 4;
                    // Four passes, each xoring rotated with a seed-and-low term and lowering low
                    // by its lowest set bit xored with a constant.
                    do {
                        rotated ^= (seed + low) * 19 ^ 0x3a304424;
                        low -= Integer.lowestOneBit(low) ^ 0x2a12fa6e;
                    } while (--rounds > 0);
                    acc = ((rotated ^ (rotated * 705886830 ^ (Integer.highestOneBit(low) ^ rotated)))
                            + 705886830) * 39 + ((seed | 0x2a12fa6e) ^ 0xc);
                }
            }
        }
        return (long) (Integer.rotateLeft(705886830, 1) - low ^ acc) << 32 ^ 705886830 & 0xffffffffL;
    }

    /**
     * Count-driven generator with a clamp to 0 through 64 elements and a seed ^ count start. The
     * element index is xored into low and multiplied into state's update, so each position changes
     * the chain differently.
     */
    public List<Long> buildLongListXor(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int low = 705886629;
        int state = reverseBytes ^ 0x2a12f9a5;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            low ^= state ^ index;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedValue = seed;
                low -= (state ^ mix) - (state << (seedValue & 0x1f));
                mix += seedValue * low + (mix >> (mix & 0x1f));
                rounds = remaining;
            }
            mix ^= state >>> (mix & 0x1f);
            state ^= (Integer.lowestOneBit(seed) ^ state) - low * index;
            // Packs ((rotateLeft(low, 15) - state) ^ mix) into the high half and low, masked, into
            // the low half.
            values.add(Long.valueOf((long) (Integer.rotateLeft(low, 15) - state ^ mix) << 32 ^ low & 0xffffffffL));
        }
        return values;
    }

    /**
     * Returns a running xor of packed words for the first min(length, 32) inputs. Only each
     * element's low five bits reach the state, as the shift distance for low, so 33 and 1 act the
     * same. Null input gives an empty array.
     */
    public long[] foldIntsToLongs(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705887400;
        int mix = reverseBytes ^ 0x2a12fca8;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        long[] output = new long[size];
        long trace = 0L;
        for (int index = 0; index < size; index++) {
            int shift = values[index] & 0x1f;
            Integer.bitCount(acc);
            for (int round = 0; round < 3; round++) {
                acc ^= low * mix + (Integer.bitCount(low) ^ acc);
            }
            acc -= (mix | low) ^ mix & 0xde;
            low ^= (low >> (acc & 0x1f)) - (acc + mix);
            mix += seed;
            // Four rounds. shift is the same in all of them, while acc and mix change each time.
            for (int round = 0; round < 4; round++) {
                int seedValue = seed;
                acc += (mix ^ seedValue) - (low << shift);
                mix -= mix >>> (seedValue & 0x1f) ^ (low + seedValue) * 649;
            }
            trace ^= (long) (Integer.rotateLeft(low, 1) ^ acc ^ mix) << 32 ^ low & 0xffffffffL;
            output[index] = trace;
        }
        return output;
    }

    /**
     * Returns a new array for the first min(length, 32) inputs, each multiplied by a factor from 1
     * to 128 and divided by |mix| + 1, using the same form as normalizeDoubles. The state advances
     * once per element, and null input gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int low = 705886562;
        int mix = bitCount ^ 0x2a12f962;
        int size;
        if (values == null) {
            size = 0;
        } else {
            size = Math.min(values.length, 32);
        }
        double[] output = new double[size];
        for (int index = 0; index < size; index++) {
            Double.doubleToLongBits(values[index]);
            int base = low ^ seed * mix;
            for (int round = 0; round < 2; round++) {
                // acc * acc wraps, so the square can compare as negative against base.
                if (acc * acc >= base) {
                    mix = mix & 0x275 ^ (mix | base);
                } else {
                    acc ^= mix - base;
                }
            }
            int spread = (mix + base) * 551 + seed * base;
            low = base + (base * acc ^ acc - spread);
            mix = spread - ((acc ^ low) + Integer.rotateLeft(acc, acc & 0x1f));
            output[index] = values[index] * (((Integer.rotateLeft(low, 11) ^ acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Counts the first min(length, 32) strings under derived keys. Each key is the trimmed string
     * (null becomes "") plus a hex suffix of a value masked to 0 to 31. Equal keys add to one
     * counter starting at 1, and keys appear in first-seen order. For example, "a" and " a " both
     * trim to "a": if both get suffix "7" the map holds "a7" = 2, otherwise two keys with count 1.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int low = 705886942;
        int mix = reverse ^ 0x2a12fade;
        int size = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < size; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int offset;
            // Precedence: ((seed | acc) ^ (acc & 0x3c4)) > low, as signed ints.
            if (((seed | acc) ^ acc & 0x3c4) > low) {
                int rotated = Integer.rotateLeft(mix, low & 0x1f);
                acc = acc ^ Integer.bitCount(hash) ^ rotated;
                offset = Integer.lowestOneBit(seed) ^ low;
            } else {
                offset = Integer.rotateRight(acc, low & 0x1f);
            }
            int combined = acc ^ offset;
            int base = mix - (combined + low + (Integer.bitCount(low) ^ low));
            // The string's hashCode, 0 for null, enters acc here and in the branch above, so the
            // suffix depends on the string's content as well as on earlier strings.
            acc = combined - (combined + hash ^ (seed + low) * 497);
            int count = 1;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                low ^= (acc + acc) * 7 ^ low - acc;
                acc -= acc >> (low & 0x1f) ^ base << (seed & 0x1f);
                rounds = remaining;
            }
            int next = base + (Integer.rotateLeft(low, hash & 0x1f) + ((hash | low) ^ low & 0x117));
            mix = next + seed * next;
            String current = values[index];
            // Masking to 0x1f leaves 0 to 31, which toHexString prints as one or two digits, "0"
            // through "1f".
            String key = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(low, 25) + mix ^ acc) & 0x1f);
            Integer seen = counts.get(key);
            if (seen != null) {
                count = 1 + seen.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each, row by row and left to right, into one packed
     * long. Null matrices and null rows add nothing, and rows may differ in length.
     */
    public long foldMatrixBranches(int[][] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int low = 705886680;
        int mix = reverseBytes ^ 0x2a12f9d8;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = values[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = values[row][col];
                    int base = low + (Integer.bitCount(acc) ^ mix ^ (low ^ mix));
                    int spread = ((acc | base) ^ acc & 0x31) - (acc + base) * 893;
                    int next;
                    // highestOneBit(base) ^ mix equals mix exactly when highestOneBit(base) is 0,
                    // that is when base is 0. Only then does the element's low five bits shift
                    // base.
                    if ((Integer.highestOneBit(base) ^ mix) == mix) {
                        int sum = base + spread ^ spread;
                        next = sum - ((base << (value & 0x1f)) + Integer.rotateRight(sum, seed & 0x1f));
                    } else {
                        next = spread - (seed + mix ^ base - base);
                    }
                    int adjusted = seed + base - (base ^ Integer.lowestOneBit(mix));
                    acc = next - (Integer.lowestOneBit(adjusted) ^ adjusted);
                    low = Integer.rotateRight(adjusted, seed & 0x1f);
                }
            }
        }
        // Packs ((rotateLeft(low, 11) - mix) ^ acc) high and low, masked, in the low half.
        return (long) (Integer.rotateLeft(low, 11) - mix ^ acc) << 32 ^ low & 0xffffffffL;
    }
}
