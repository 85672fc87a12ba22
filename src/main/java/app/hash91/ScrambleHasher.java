/*
 * Scrambles ints, longs, doubles, bytes, strings and arrays of these through 32-bit integer
 * mixing, and some methods then group, count, split or sort the mixed results. Each method keeps
 * its own local words (state, plus acc and often mix), which start from the instance field seed, a
 * constant and sometimes an argument. For each input element it updates them with shifts,
 * rotations, wrapping multiplies and data-driven branches, and derives each output from those
 * words. No method writes a field, so calls can come in any order, and results depend on seed, the
 * arguments and, for mixIntWithCodec, HashMixer12. Null arrays and strings are read as empty, and
 * inputs are capped at 32 elements, 64 characters, 64 sequence entries or a 16 by 16 matrix.
 */
package app.hash91;

import app.hash91.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Multi-method scramble operations over ints, longs, doubles, bytes, Strings.
 */
public final class ScrambleHasher {

    /**
     * Starting word that every method mixes into its local state. It is public and mutable, so
     * assigning it between calls changes every later result.
     */
    public int seed = 914820;
    /**
     * Fixed once by the constructor and, being final, never reassigned.
     */
    public final long salt;

    /**
     * Leaves seed at its declared initial value and sets salt. No other setup is needed before any
     * method is called.
     */
    public ScrambleHasher() {
        salt = 51523849L;
    }

    /**
     * Scales each of up to 32 doubles by a factor taken from the evolving state. The factor is (k
     * + 1) / (|mix| + 1), where k is the low seven bits of a mixed word, so k runs 0..127. For
     * example, value 2.0 with k = 3 and mix = -7 gives 2.0 * 4 / 8 = 1.0. An array of 40 values
     * yields 32 outputs, and a null array yields an empty one.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 51523872;
        int mix = reverse ^ 0x3123120;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 2; round++) {
                // Shift distances come from seed & 0x1f, so they stay in 0..31 whatever seed
                // holds.
                mix -= state + mix - (acc << (seed & 0x1f));
                acc = Integer.rotateLeft(acc, round & 0x1f) + acc * state;
            }
            // The branch reworks acc from rotations of acc and mix only when acc - seed equals
            // state. Otherwise state is xored with itself rotated right by one, so which word
            // changes depends on the data so far.
            if (acc - seed == state) {
                acc -= Integer.rotateLeft(acc, state & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                state ^= Integer.rotateRight(state, 1);
            }
            int temp = (mix | state) ^ state & 0xd7 ^ (acc + acc) * 507;
            mix = temp + (((state | temp) ^ state & 0x1e0) + Integer.rotateRight(temp, temp & 0x1f));
            state = (state ^ mix - acc - (Integer.reverse(acc) ^ mix)) + ((seed | acc) ^ acc & 0x18e);
            // Casting mix to double before Math.abs matters: Math.abs on the int Integer.MIN_VALUE
            // stays negative, but the double is positive. Adding 1.0 keeps the divisor at least 1,
            // so the division by zero case cannot arise.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int with a fixed chain of xor, multiply and add steps, with no loop. The low
     * two bits of combined * value choose one of three finishing formulas, and selectors 2 and 3
     * share the default. Example: value 0 makes product 0, so the selector is 0 and tmp is
     * combined shifted right by 0, xored with 0, which is combined itself.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x31231c4;
        int step1 = mixed - (mixed + bits) * 207;
        int step2 = step1 + (step1 ^ 0x31231c4 ^ (Integer.highestOneBit(bits) ^ bits));
        int offset = bits + (51524036 + value);
        int shifted = offset + 51524036;
        int combined = step2 ^ shifted * 249;
        int product = combined * value;
        int operator = product & 3;
        int tmp;
        switch (operator) {
            case 0:
                tmp = combined >>> (value & 0x1f) ^ product;
                break;
            case 1:
                tmp = combined - shifted;
                break;
            default:
                tmp = combined + value * 51524036;
                break;
        }
        // Addition binds tighter than xor, so this is (rotated constant + offset) ^ tmp.
        return Integer.rotateLeft(51524036, 11) + offset ^ tmp;
    }

    /**
     * Counts up to 32 keys under derived map keys. Each key is trimmed and a lowercase hex suffix
     * from 0 to 1f is appended, taken from the mixing state after that key is absorbed. The
     * LinkedHashMap keeps first-seen order. Two inputs that yield the same derived key share one
     * entry, and its count goes up.
     */
    public Map<String, Integer> countKeysHashed(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 51524244;
        int mix = bitCount ^ 0x3123294;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            // A null key feeds 0 as its hash. Because state carries over from earlier keys, equal
            // keys at different positions can get different suffixes.
            int hashVal = key == null ? 0 : key.hashCode();
            int temp = state ^ (state ^ acc) + (acc + hashVal) * 875;
            state = temp - (Integer.reverseBytes(temp) ^ mix) - acc ^ mix - acc;
            mix -= mix - state;
            // The masked comparison decides whether acc absorbs seed or state grows by mix plus
            // itself. Either path keeps later keys dependent on the order of earlier ones.
            if (((state | mix) ^ state & 0x9f) == state) {
                acc = (acc ^ seed) + ((state | acc) ^ state & 0x388);
            } else {
                state += mix + state;
            }
            for (int n = 0; n < 3; n++) {
                mix = (mix + state) * 277 ^ mix - hashVal;
                acc = (mix | state) ^ mix & 0x19d;
            }
            String raw = keys[i];
            // Example: raw " ab " with a masked value of 26 becomes "ab" + "1a" = "ab1a". A null
            // raw key contributes only its suffix.
            String mapKey = (raw == null ? "" : raw.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 18) + mix ^ state) & 0x1f);
            // A derived key that is absent starts at 1, and one that is present goes from cur to
            // cur + 1.
            Integer cur = counts.get(mapKey);
            counts.put(mapKey, cur == null ? Integer.valueOf(1) : Integer.valueOf(cur + 1));
        }
        return counts;
    }

    /**
     * Turns up to the first 64 characters of text into a string of the same length made of
     * printable ASCII. The emitted char is the low six bits of a mixed word plus 32, so every
     * output lies between ' ' (32) and '_' (95). Example: low bits 100001 (33) emit 33 + 32 = 65,
     * which is 'A'. Null text gives an empty string.
     */
    public String scrambleText(String text) {
        int state = seed;
        int acc = 0x3123302 ^ Integer.reverse(state);
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(i);
            int product = state * acc;
            // The masked comparison of state with itself decides whether acc and state both absorb
            // seed and product, or acc is rebuilt from shifts that involve the current char.
            if (((state | acc) ^ state & 0x95) <= state) {
                acc ^= (seed | state) ^ state & 0x26e;
                state ^= (product + product) * 613;
            } else {
                acc = product >> (product & 0x1f) ^ state << (c & 0x1f);
            }
            int temp = state - product * seed;
            int folded = temp - ((temp | seed) ^ temp & 0x36f);
            // The char enters state here, so changing one input character changes state, and so
            // the output, at every later position.
            state = folded ^ ((c | folded) ^ folded & 0x317);
            if ((acc ^ acc) <= product) {
                product = state - product;
            } else {
                acc ^= Integer.lowestOneBit(seed) ^ state ^ Integer.rotateRight(state, seed & 0x1f);
            }
            // The rotate and add happen before the xor, and the mask is applied last, which keeps
            // the value in 0..63 before the offset.
            sb.append((char) (((Integer.rotateLeft(product, 5) + acc ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles up to 32 bytes under salt2 ^ seed, producing one output byte per input byte. The
     * byte's low five bits set a rotation and shift distance for base. The bits of base found at
     * that distance then choose one of four updates to acc or mix.
     */
    public byte[] scrambleBytes(byte[] input, int salt2) {
        int state = salt2 ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 51524324;
        int mix = reverse ^ 0x31232e4;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int base = state ^ seed;
            mix -= base - acc - (base ^ base);
            int temp = acc ^ (acc << (mix & 0x1f)) + (base + mix);
            // The byte is sign-extended before masking, but only 0..31 survives. For example, byte
            // -1 gives 31.
            int byteShift = b & 0x1f;
            acc = temp ^ Integer.rotateLeft(base, byteShift) - (temp - temp);
            int baseShift = base & 0x1f;
            // This is a signed comparison of acc rotated by base's low five bits against acc. A
            // rotation distance of 0 makes the two equal, which takes the else branch.
            if (Integer.rotateLeft(acc, baseShift) < acc) {
                mix -= (base >>> baseShift) - Integer.rotateRight(base, byteShift);
            } else {
                int rotated = Integer.rotateRight(base, seed & 0x1f);
                acc = (acc ^ Integer.bitCount(mix)) + rotated;
            }
            // Shift binds tighter than &, so the two bits of base just above the shift point
            // select the case.
            switch (base >>> byteShift & 3) {
                case 0:
                    mix += base >> byteShift;
                    break;
                case 1:
                    acc -= seed ^ base;
                    break;
                case 2:
                    acc += (seed | acc) ^ acc & 0x143 ^ base - mix;
                    break;
                default:
                    acc += Integer.rotateLeft(base, acc & 0x1f);
                    break;
            }
            state = base ^ (Integer.lowestOneBit(acc) ^ base);
            // The cast keeps only the low eight bits, so a word of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) - mix ^ state);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..3 chosen by the mixing state. Each value is stored
     * xored with the current mix, not as given. The TreeMap returns buckets in ascending key order
     * and contains only buckets that received a value. Each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByModulo4(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 51524823;
        int mix = bitCount ^ 0x31234d7;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int item = values[i];
            int temp = acc - (mix ^ state ^ mix * seed) - (state + item) * 275;
            int next = state - ((mix + item) * 617 + (state + temp));
            acc = temp - (temp ^ seed);
            state = next + Integer.rotateRight(next, acc & 0x1f);
            // Clearing the sign bit keeps the remainder non-negative. For example, -6 (0xfffffffa)
            // becomes 0x7ffffffa, and its remainder by 4 is 2.
            int key = ((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(key);
            // A bucket list is created the first time its key is used, so empty buckets never
            // appear in the map.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(item ^ mix);
        }
        return buckets;
    }

    /**
     * Produces one mixed int per input, for up to 32 inputs, and then sorts them in place with
     * selection sort, ascending or descending by the flag. After the sort, output positions no
     * longer line up with input positions. Each mixed value still depends on the elements before
     * it, through the carried acc, mix and state.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 51524820;
        int mix = bitCount ^ 0x31234d4;
        int size = (input == null) ? 0 : Math.min(input.length, 32);
        int[] sorted = new int[size];
        for (int i = 0; i < size; i++) {
            // Each of the three parts combines v with one of mix, state or acc. The loop folds
            // them into acc in order, so acc depends on all three.
            int[] parts = new int[3];
            int v = input[i];
            parts[0] = (mix | v) ^ mix & 0x37c;
            parts[1] = state - v;
            parts[2] = Integer.rotateLeft(acc, v & 0x1f);
            for (int p = 0; p < 3; p++) {
                acc ^= parts[p] * state ^ (Integer.reverse(acc) ^ acc);
            }
            // The low two bits of highestOneBit(mix) ^ acc choose which word is disturbed for this
            // element.
            switch ((Integer.highestOneBit(mix) ^ acc) & 3) {
                case 0:
                    mix ^= (Integer.highestOneBit(seed) ^ acc) + (seed + state);
                    break;
                case 1:
                    acc += mix ^ v;
                    break;
                case 2:
                    mix ^= (state + mix) * 189 + (state ^ mix);
                    break;
                case 3:
                    acc ^= state - state ^ Integer.rotateRight(acc, acc & 0x1f);
                    break;
                default:
                    state = acc - state;
                    break;
            }
            int temp = acc - (v ^ mix);
            mix += state * state;
            acc = temp ^ (mix + state ^ ((temp | mix) ^ temp & 0x19c));
            sorted[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < size; i++) {
            // Each pass finds the smallest remaining element (or the largest when descending) and
            // swaps it into position i. The strict comparison keeps the earlier index on ties.
            // Example ascending [5, 2, 9]: i = 0 picks 2, giving [2, 5, 9], and the later passes
            // find their elements already in place.
            int m = i;
            for (int j = i + 1; j < size; j++) {
                boolean take = descending ? sorted[j] > sorted[m] : sorted[j] < sorted[m];
                if (take) {
                    m = j;
                }
            }
            int tmp = sorted[i];
            sorted[i] = sorted[m];
            sorted[m] = tmp;
        }
        return sorted;
    }

    /**
     * Folds up to 32 longs into one long, visiting them from the last kept element back to the
     * first. With more than 32 inputs only indices 0..31 are used, starting at index 31. A null or
     * empty array skips the loop and returns a value built from the initial words alone.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 51524217;
        int mix = reverse ^ 0x3123279;
        int size = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size; i++) {
            long value = input[size - 1 - i];
            // Xors the high and low 32-bit halves so that both affect the mixing. For example,
            // 0x0000000100000002 gives 1 ^ 2 = 3.
            int mid = (int) (value ^ value >>> 32);
            int temp = mix + (acc >>> (state & 0x1f) ^ acc * mid);
            // The sum is multiplied by 821 before the & 3 mask chooses one of the four updates.
            // Selector 2 leaves every word as it is.
            switch ((temp + state) * 821 & 3) {
                case 0:
                    state = state & 0x24 ^ (mid | state) ^ temp >>> (seed & 0x1f);
                    break;
                case 1:
                    acc -= (seed + acc) * 691;
                    break;
                case 2:
                    break;
                default:
                    acc ^= seed * temp + (Integer.reverseBytes(temp) ^ state);
                    break;
            }
            int product = (state + acc) * 415;
            state += product * acc;
            mix = product + state + Integer.rotateLeft(state, state & 0x1f);
        }
        // Packs two 32-bit words. The mixed word is shifted into the high half, and acc masked
        // with 0xffffffffL fills the low half without sign extension. Shift and & bind tighter
        // than ^.
        return (long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a 15-slot histogram from up to the first 64 characters, read from the last of them
     * back to the first. Each character adds 1 to 4 (acc's low two bits plus one) to the slot
     * chosen by a mixed word modulo 15. The slot totals therefore sum to between the character
     * count and four times it. Null or empty text gives all zeros.
     */
    public int[] charHistogram15(String text) {
        int state = seed;
        int acc = 0x312331f ^ Integer.reverseBytes(state);
        String t = text == null ? "" : text;
        int limit = Math.min(t.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = t.charAt(limit - 1 - i);
            Integer.bitCount(acc);
            for (int n = 0; n < 4; n++) {
                // After this loop state is twice acc, whatever it held before.
                state = acc + acc;
            }
            int temp = seed + state + (state - c);
            int next = state + (c + temp) * 955;
            acc -= (temp >>> (next & 0x1f)) + (temp - temp);
            state = next - ((next | temp) ^ next & 0xf4);
            // Clearing the sign bit keeps the index in 0..14, so the array access stays in bounds.
            buckets[((Integer.rotateLeft(temp, 28) + acc ^ state) & 0x7fffffff) % 15] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs one round of mixing over state and acc for each kept input, up to 32, then packs a long
     * whose high half combines the final state and acc. A null or empty array leaves state at seed
     * and acc at its start value.
     */
    public long foldLongsXor(long[] input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x3123265;
        int size = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < size; i++) {
            long value = input[i];
            int temp = 0 - (51524197 - seed);
            int n = 4;
            // The do-while body runs exactly four times, as n counts 4, 3, 2, 1. state changes
            // only when temp + state equals 13; otherwise temp grows.
            do {
                if (temp + state == 13) {
                    state -= Integer.rotateLeft(51524197, temp & 0x1f) + Integer.rotateRight(state, 5);
                } else {
                    temp += (0x3123265 | state) ^ 0x24;
                }
            } while (--n > 0);
            int folded = temp - (temp + state - (temp << 5));
            acc = folded ^ (Integer.lowestOneBit(folded) ^ 0x3123265) - Integer.rotateLeft(folded, 5);
        }
        return (long) (Integer.rotateLeft(51524197, 9) ^ state ^ acc) << 32 ^ 51524197 & 0xffffffffL;
    }

    /**
     * Scrambles one int after first passing it through mixSingle on a HashMixer12 created new on
     * each call. That result xored with seed becomes the starting state. Three rounds then either
     * subtract from acc or refold folded, depending on acc's bit count xored with acc.
     */
    public int mixIntWithCodec(int value) {
        int codec = (new HashMixer12()).mixSingle(value);
        int state = codec ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 51524419;
        int mix = reverse ^ 0x3123343;
        int folded = state + ((0x3123343 | state) ^ 0x103 ^ (state ^ state));
        for (int n = 0; n < 3; n++) {
            if ((Integer.bitCount(acc) ^ acc) >= 19) {
                acc -= mix - folded ^ (Integer.lowestOneBit(seed) ^ folded);
            } else {
                folded ^= (seed | folded) ^ folded & 0x233;
            }
        }
        int temp = mix - (mix + acc ^ folded * folded);
        // Precedence gives acc ^ (acc - temp), rotated left by 30, which is then xored with folded
        // and temp.
        return folded ^ Integer.rotateLeft(acc ^ acc - temp, 30) ^ temp;
    }

    /**
     * Builds a 10-slot histogram from up to the first 64 characters in forward order. Each
     * character adds (mix & 3) + 1 to slot (masked word % 10). Example: a masked word of 37 with
     * mix ending in binary 10 adds 3 to slot 7.
     */
    public int[] charHistogram10(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 51524677;
        int mix = reverse ^ 0x3123445;
        String t2 = text == null ? "" : text;
        int len2 = Math.min(t2.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < len2; i++) {
            char ch = t2.charAt(i);
            int temp = acc - acc * mix;
            int next = mix - (((temp | state) ^ temp & 0x215) + (temp + ch) * 283);
            mix = next - (Integer.bitCount(ch) ^ temp);
            int masked = (seed | temp) ^ temp & 0x9d;
            // reverseBytes moves the char's two bytes into the top half of the int, so acc's high
            // bits depend on the character.
            acc = temp ^ Integer.reverseBytes(ch) ^ masked;
            state = (state ^ (next * state ^ next - 1)) - seed;
            // The sign bit is cleared before the remainder, so the bucket stays in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 10;
            hist[bucket] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Mixes up to 32 ints into a new array and sorts it with a selection sort written as while
     * loops, ascending unless descending is true. The source array is only read. acc carries
     * across elements, so each mixed value depends on the elements before it.
     */
    public int[] mixAndSortCopy(int[] source, boolean descending) {
        int state = seed;
        Integer.reverseBytes(state);
        int size = source == null ? 0 : Math.min(source.length, 32);
        int[] result = new int[size];
        int acc = 51524364;
        for (int i = 0; i < size; i++) {
            int val = source[i];
            int zero = acc - acc;
            // zero is acc - acc, so this reduces to state ^ (acc * acc), with the multiply
            // wrapping on overflow.
            int temp = state ^ (zero ^ Integer.reverse(zero)) + acc * acc;
            // The low two bits of acc ^ seed choose the update, and selector 2 leaves acc
            // unchanged.
            switch ((acc ^ seed) & 3) {
                case 0:
                    acc += seed * acc + ((acc | acc) ^ acc & 0x364);
                    break;
                case 1:
                    acc += Integer.lowestOneBit(val) ^ temp;
                    break;
                case 2:
                    break;
                default:
                    acc -= (seed + temp) * 37;
                    break;
            }
            int mixed = val ^ acc;
            state = temp + seed;
            // Subtraction binds tighter than xor, so this is state ^ (rotateLeft(acc, 10) -
            // mixed).
            result[i] = state ^ Integer.rotateLeft(acc, 10) - mixed;
        }
        int ai = 0;
        // Example descending [1, 4, 3]: ai = 0 picks 4, giving [4, 1, 3]; ai = 1 picks 3, giving
        // [4, 3, 1]; the last pass swaps nothing.
        while (ai < size) {
            int mi = ai;
            int ji = ai + 1;
            while (ji < size) {
                boolean take = descending ? result[ji] > result[mi] : result[ji] < result[mi];
                if (take) {
                    mi = ji;
                }
                ji++;
            }
            int tmp = result[ai];
            result[ai] = result[mi];
            result[mi] = tmp;
            ai++;
        }
        return result;
    }

    /**
     * Generates longs; the list length is count clamped to 0..64, so a negative count gives an
     * empty list and 100 gives 64 entries. count is also xored into the starting state, so
     * different counts begin from different state words. idx runs from n - 1 down to 0 and is
     * mixed into each entry.
     */
    public List<Long> longSequenceA(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 51524291;
        int mix = reverseBytes ^ 0x31232c3;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            int idx = n - 1 - i;
            state += mix + acc;
            int temp = acc ^ ((mix | mix) ^ mix & 0x309);
            mix -= (state ^ state) + state * idx;
            int k = 4;
            while (k > 0) {
                // state - (state - idx) equals idx, so each pass sets state to idx while temp
                // keeps absorbing mix and seed.
                state -= state - idx;
                temp = temp + mix ^ (seed + temp) * 273;
                k--;
            }
            int folded = temp - (mix + state ^ (Integer.reverseBytes(seed) ^ state));
            acc = folded ^ (Integer.highestOneBit(state) ^ state ^ (Integer.reverse(seed) ^ folded));
            // The high half is the rotated acc xored with state and mix, and the low half is acc
            // without sign extension.
            long key = (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            seq.add(key);
            i++;
        }
        return seq;
    }

    /**
     * Splits up to the first 64 characters, read from last to first, into chunks. Each character
     * is appended, and a chunk closes when bit 2 of a mixed word is zero. Joining the chunks in
     * order always gives the reversed text; for example, "abc" yields chunks that join to "cba".
     * Null or empty text gives an empty array.
     */
    public String[] splitOnFlagWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 51524669;
        int mix = reverseBytes ^ 0x312343d;
        String t3 = text == null ? "" : text;
        int len3 = Math.min(t3.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < len3) {
            char c = t3.charAt((len3 - 1) - i);
            acc -= mix + c;
            switch ((mix ^ mix) & 3) {
                case 0:
                    mix ^= (state | mix) ^ state & 0x124;
                    break;
                case 1:
                    state = mix | acc;
                    state ^= mix & 0x348;
                    break;
                default:
                    state ^= (mix << (mix & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
                    break;
            }
            mix = mix ^ (seed ^ mix) ^ acc * c;
            cur.append(c);
            // & 4 keeps only bit 2, so flag is 0 or 4. On 0 the chunk ends after the current
            // character, so chunks are never empty.
            int flag = (Integer.rotateLeft(acc, 19) - mix ^ state) & 4;
            if (flag == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
            i++;
        }
        // Characters left over after the last split form a final chunk.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Works like splitOnFlagWords but closes a chunk only when bits 0 and 2 of its mixed word are
     * both zero. The chunks still join to the reversed first 64 characters.
     */
    public String[] splitOnMaskWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 51523940;
        int mix = reverse ^ 0x3123164;
        String t4 = text == null ? "" : text;
        int len4 = Math.min(t4.length(), 64);
        List<String> tokens2 = new ArrayList<>();
        StringBuilder cur2 = new StringBuilder();
        int j = 0;
        while (j < len4) {
            int[] parts = new int[4];
            char c2 = t4.charAt((len4 - 1) - j);
            parts[0] = seed ^ state;
            parts[1] = (mix | state) ^ mix & 0x71;
            parts[2] = mix ^ state;
            parts[3] = mix ^ c2;
            // Each pass adds a part plus acc to acc, roughly doubling acc each time with
            // wraparound, so the four parts land at different weights.
            for (int p = 0; p < 4; p++) {
                acc += parts[p] + acc;
            }
            int sum = state + (acc + state);
            int withChar = sum + c2;
            // withChar * 65 - withChar equals withChar * 64, with wraparound.
            int temp = sum - (withChar * 65 - withChar);
            mix ^= Integer.rotateLeft(temp, c2 & 0x1f) ^ (Integer.lowestOneBit(seed) ^ acc);
            state = temp + ((Integer.reverse(c2) ^ mix) + (temp - seed));
            cur2.append(c2);
            // & 5 keeps bits 0 and 2, so about one character in four closes a chunk if those bits
            // were evenly spread.
            int mix2 = (Integer.rotateLeft(acc, 8) ^ state ^ mix) & 5;
            if (mix2 == 0) {
                tokens2.add(cur2.toString());
                cur2 = new StringBuilder();
            }
            j++;
        }
        if (cur2.length() > 0) {
            tokens2.add(cur2.toString());
        }
        return tokens2.toArray(new String[tokens2.size()]);
    }

    /**
     * Mixes up to 32 ints into a new array in input order, then sorts it with insertion sort,
     * ascending unless descending is true. Each value's mix depends on earlier elements through
     * state, acc and mix.
     */
    public int[] insertionSortInts(int[] source, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 51524116;
        int mix = bitCount ^ 0x3123214;
        int size = source == null ? 0 : Math.min(source.length, 32);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            int[] parts = new int[2];
            int val = source[i];
            int temp = acc + ((seed | state) ^ state & 0x3b3);
            parts[0] = state - mix;
            parts[1] = mix * val;
            for (int j = 0; j < 2; j++) {
                temp += (Integer.reverse(parts[j]) ^ mix) - temp * state;
            }
            mix -= temp * val;
            acc = temp - ((mix | mix) ^ mix & 0xd4);
            // The low two bits of mix ^ val choose one of four updates to state or acc.
            switch ((mix ^ val) & 3) {
                case 0:
                    state ^= state - acc + state * mix;
                    break;
                case 1:
                    acc ^= Integer.highestOneBit(val) ^ acc;
                    break;
                case 2:
                    acc += state >> (state & 0x1f);
                    break;
                case 3:
                    state += (mix << (acc & 0x1f)) + Integer.rotateRight(state, val & 0x1f);
                    break;
                default:
                    acc = Integer.rotateRight(mix, seed & 0x1f) + (acc ^ Integer.reverse(seed));
                    break;
            }
            result[i] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }
        // insertion sort
        for (int a = 1; a < size; a++) {
            // Each key is shifted left past larger elements (smaller ones when descending).
            // Example ascending [3, 1, 2]: key 1 moves before 3, giving [1, 3, 2]; key 2 moves 3
            // right and stops at 1, giving [1, 2, 3].
            int key = result[a];
            int b = a - 1;
            while (b >= 0) {
                // The strict comparison stops at equal values, so equal entries keep their
                // relative order.
                boolean shift = descending ? result[b] < key : result[b] > key;
                if (!shift) {
                    break;
                }
                result[b + 1] = result[b];
                b--;
            }
            result[b + 1] = key;
        }
        return result;
    }

    /**
     * Length and start follow the other sequence methods: count is clamped to 0..64 and xored into
     * state. idx runs from n - 1 down to 0 and is folded into rotated twice per entry. acc
     * accumulates across entries and fills the low half of each long.
     */
    public List<Long> longSequenceB(int count) {
        int state = seed ^ count;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 51524007;
        int mix = reverseBytes ^ 0x31231a7;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        int k;
        while (i < n) {
            int idx = n - 1 - i;
            int temp = state * state - (mix ^ Integer.reverse(seed));
            int rotated = state ^ Integer.rotateRight(temp, state & 0x1f);
            mix = temp - ((temp + temp) * 457 - ((rotated | rotated) ^ rotated & 0x140));
            acc += rotated ^ mix;
            k = 2;
            while (k > 0) {
                rotated -= mix * idx;
                mix -= (rotated | acc) ^ rotated & 0x385;
                k--;
            }
            // Multiplication and addition bind before xor: rotated ^ ((mix ^ idx) + (seed + mix) *
            // 637).
            state = rotated ^ (mix ^ idx) + (seed + mix) * 637;
            long key = (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            seq.add(key);
            i++;
        }
        return seq;
    }

    /**
     * Each entry depends on the loop index i through (acc | i) when mix is recomputed. The first
     * inner loop steps through 2, 1, 0, feeding step into acc.
     */
    public List<Long> longSequenceC(int count) {
        int state = seed ^ count;
        int reverse = Integer.reverse(state);
        int acc = 51524698;
        int mix = reverse ^ 0x312345a;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int temp = state + (mix + mix - (mix >>> (acc & 0x1f)));
            for (int step = 2; step >= 0; step--) {
                temp += (temp + acc) * 685;
                acc -= temp + mix + (acc ^ step);
            }
            for (int round = 0; round < 3; round++) {
                acc ^= mix * mix - (acc + temp);
                // temp -= temp leaves temp at 0 after these rounds, so state is then derived from
                // acc alone.
                temp -= temp;
            }
            int doubled = acc + acc;
            mix = doubled - (((doubled | acc) ^ doubled & 0x67) - ((acc | i) ^ acc & 0x110));
            state = temp + ((acc | acc) ^ acc & 0x3bd);
            long key = (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            seq.add(key);
        }
        return seq;
    }

    /**
     * Reads up to the first 64 characters from last to first and emits one char per input in the
     * range 32..95. The first output char therefore comes from the last kept input character; for
     * "ab" it comes from 'b'.
     */
    public String scrambleTextReverse(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 51524764;
        int mix = bitCount ^ 0x312349c;
        String t5 = text == null ? "" : text;
        int len5 = Math.min(t5.length(), 64);
        StringBuilder sb2 = new StringBuilder();
        int i = 0;
        while (i < len5) {
            char c = t5.charAt((len5 - 1) - i);
            acc += (state >>> (mix & 0x1f)) + (state + mix) * 179;
            int temp = mix - (Integer.highestOneBit(state) ^ state ^ (acc ^ state));
            // The low two bits of a masked combination of state and acc choose how the current
            // char or seed is folded into acc or temp.
            switch (((state | acc) ^ state & 0x231) & 3) {
                case 0:
                    acc += acc - seed;
                    break;
                case 1:
                    acc += (c | temp) ^ temp & 0x294;
                    break;
                case 2:
                    temp ^= (c | acc) ^ acc & 0x300;
                    break;
                case 3:
                    temp ^= Integer.lowestOneBit(temp) ^ state;
                    break;
                default:
                    acc = (temp + temp) * 809 - Integer.rotateRight(acc, acc & 0x1f);
                    break;
            }
            mix = temp + (Integer.rotateLeft(acc, acc & 0x1f) + state * state);
            state += (seed + mix) * 809;
            // 0x20 is the space character, which is the lowest value this can emit.
            sb2.append((char) (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x3f) + 0x20));
            i++;
        }
        return sb2.toString();
    }

    /**
     * Builds up to 64 entries from state and mix only; acc is rebuilt from mix for each entry
     * rather than carried over. The loop index enters through highestOneBit(i) and a rotation of
     * mix by i.
     */
    public List<Long> longSequenceD(int count) {
        int state = seed ^ count;
        int mix = Integer.bitCount(state) ^ 0x312337a;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            for (int round = 0; round < 2; round++) {
                int temp = state + ((Integer.highestOneBit(i) ^ state) + state * 51524474);
                state = temp - ((temp | temp) ^ temp & 0x40);
            }
            int acc = mix - (Integer.rotateLeft(mix, i & 0x1f) + (Integer.highestOneBit(i) ^ 0x312337a));
            for (int round = 0; round < 3; round++) {
                // This compares a signed int. With a shift distance of 0, a negative state stays
                // negative and takes the else branch.
                if (state >>> (state & 0x1f) >= 29) {
                    state = (state & 0x312 ^ (state | state)) + seed * acc;
                } else {
                    acc -= (seed + state) * 197;
                }
            }
            mix = acc + ((51524474 + seed) * 87 + ((acc | seed) ^ acc & 0x112));
            state = state + (51524474 + mix) ^ Integer.rotateLeft(51524474, seed & 0x1f);
            long key = (long) (Integer.rotateLeft(51524474, 7) + mix ^ state) << 32 ^ 51524474 & 0xffffffffL;
            seq.add(key);
        }
        return seq;
    }

    /**
     * Mixes up to 32 ints into a new array and then insertion-sorts it, ascending unless
     * descending is true. The source is only read, and state, mix and acc carry across elements.
     */
    public int[] mixAndInsertionSort(int[] source, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 51524228;
        int mix = reverseBytes ^ 0x3123284;
        int size = source == null ? 0 : Math.min(source.length, 32);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            int val = source[i];
            int combined = mix | state;
            acc = (acc - (mix & 0xb2 ^ combined)) * state - (combined ^ mix & 0x252);
            mix = (mix >> (mix & 0x1f)) + (mix + val) * 727;
            for (int round = 0; round < 2; round++) {
                int doubled = state + state;
                // The test is doubled >= 0 on round 0 and doubled >= 1 on round 1, so doubled
                // equal to 0 takes the else branch only on the second round.
                if (doubled >= round) {
                    mix = mix & 0x107 ^ (mix | mix);
                } else {
                    state += doubled * 831 + (mix >>> (seed & 0x1f));
                }
            }
            int temp = state - (Integer.reverse(state) ^ state);
            Integer.reverse(acc);
            // temp ends up multiplied by acc cubed, wrapping on overflow.
            for (int round = 0; round < 3; round++) {
                temp *= acc;
            }
            state = mix * temp - (temp ^ acc);
            result[i] = Integer.rotateLeft(acc, 29) + mix ^ state;
        }
        // insertion sort
        for (int a = 1; a < size; a++) {
            // Shifts larger elements (smaller ones when descending) one place right and drops key
            // into the gap. Equal values do not shift, so their order is kept.
            int key = result[a];
            int b = a - 1;
            while (b >= 0) {
                boolean shift = descending ? result[b] < key : result[b] > key;
                if (!shift) {
                    break;
                }
                result[b + 1] = result[b];
                b--;
            }
            result[b + 1] = key;
        }
        return result;
    }

    /**
     * Returns running totals. Each element subtracts a packed 64-bit word from total, and out[i]
     * holds total after element i, so out[0] is the negation of the first word. The long
     * arithmetic wraps on overflow, and a null array gives an empty array.
     */
    public long[] runningSubtract(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 51524739;
        int mix = reverseBytes ^ 0x3123483;
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            int temp = mix ^ mix * acc;
            int product = state * temp;
            product ^= acc * temp;
            acc = product >> (product & 0x1f) ^ (product ^ temp);
            mix = temp + (acc ^ acc);
            state = product + (acc - product ^ ((product | product) ^ product & 0x291));
            // The selector is (acc | state) ^ (acc & 0x35c) masked to two bits. Only selector 3
            // mixes the element's value into acc.
            switch (((acc | state) ^ acc & 0x35c) & 3) {
                case 0:
                    acc -= seed * acc;
                    break;
                case 1:
                    acc += mix - mix + (acc ^ state);
                    break;
                case 2:
                    acc = (mix ^ acc) + (mix - acc);
                    break;
                case 3:
                    acc ^= value + mix + Integer.rotateRight(mix, mix & 0x1f);
                    break;
                default:
                    state += (Integer.highestOneBit(mix) ^ acc) - Integer.rotateRight(state, seed & 0x1f);
                    break;
            }
            // The packed word has the mixed word in its high half and acc, without sign extension,
            // in its low half.
            total -= (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Keeps running totals like runningSubtract but adds. out[i] is the sum of the first i + 1
     * packed words, wrapping on overflow.
     */
    public long[] runningAdd(int[] values) {
        int state = seed;
        int acc = 0x31231a1 ^ Integer.reverse(state);
        int size = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[size];
        long total = 0L;
        for (int i = 0; i < size; i++) {
            int value = values[i];
            int temp = acc - seed + (state - state);
            // Only selector 1, from the value's lowest set bit xored with temp, changes state
            // using the value.
            int selector = (Integer.lowestOneBit(value) ^ temp) & 3;
            if (selector != 1) {
                if (selector == 2) {
                    Integer.reverseBytes(state);
                    Integer.lowestOneBit(state);
                }
            } else {
                state ^= Integer.rotateRight(temp, temp & 0x1f) + (value + temp);
            }
            // acc becomes state shifted left by seed's low five bits, and the bits shifted out are
            // lost.
            acc = state << (seed & 0x1f);
            total += (long) (Integer.rotateLeft(temp, 3) - acc ^ state) << 32 ^ temp & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes under key ^ seed, producing one output byte per input. The words
     * acc, state and mix carry over between bytes.
     */
    public byte[] scrambleBytesShifted(byte[] input, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 51524680;
        int mix = reverseBytes ^ 0x3123448;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            for (int round = 0; round < 3; round++) {
                // This is an arithmetic shift, so over repeated shifts a negative acc moves toward
                // -1 and a positive one toward 0.
                acc >>= state & 0x1f;
            }
            state -= (state >> (acc & 0x1f)) + (mix + mix) * 21;
            // The byte enters only through (b + state) * 867, and b is sign-extended, so byte 0xff
            // counts as -1.
            int temp = (acc << (state & 0x1f)) - (seed + state) ^ ((state | acc) ^ state & 0x241)
                    - mix * state ^ (b + state) * 867;
            mix = temp ^ temp - acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 21) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0..4, visiting them from the last kept element back to the
     * first. The LinkedHashMap keeps keys in first-use order, which follows that reversed visit.
     * Each stored value is item ^ acc.
     */
    public Map<Integer, List<Integer>> bucketByModulo5(int[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x312318b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int item = values[count - 1 - i];
            int round = 3;
            // The loop runs three times with round at 3, 2, 1. Each pass either scales state or
            // adds acc-based terms, depending on how state - round compares with the constant.
            do {
                if (state - round >= 51523979) {
                    state -= (51523979 + state) * 263;
                } else {
                    state += acc + state - 51523979 * acc;
                }
            } while (--round > 0);
            int temp = state + 51523979 * acc;
            acc += acc + 51523979;
            state = temp + (temp + item + (Integer.bitCount(acc) ^ acc));
            // The sign bit is cleared before % 5, so the key stays in 0..4.
            int key = ((Integer.rotateLeft(51523979, 16) - acc ^ state) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(item ^ acc);
        }
        return buckets;
    }

    /**
     * Uses the same derived-key format and counting as countKeysHashed, with a different mixing
     * recipe. Each step folds the key's hash into state, mix and acc, and the suffix comes from a
     * rotation by 21.
     */
    public Map<String, Integer> countKeysMixed(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 51524025;
        int mix = bitCount ^ 0x31231b9;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            int hashVal = key == null ? 0 : key.hashCode();
            int[] parts = {seed * acc, Integer.highestOneBit(mix) ^ acc};
            for (int p = 0; p < 2; p++) {
                mix += acc * mix - (acc - parts[p]);
            }
            state = ((acc | hashVal) ^ acc & 0x36) + (state + ((acc | acc) ^ acc & 0x118) + seed) * 29;
            // The low two bits of the byte-reversed acc xored with state choose the update, and
            // selector 2 only subtracts seed from state.
            switch ((Integer.reverseBytes(acc) ^ state) & 3) {
                case 0:
                    mix += acc - hashVal + (Integer.highestOneBit(acc) ^ mix);
                    break;
                case 1:
                    acc ^= (mix + seed) * 955 + (acc >>> (seed & 0x1f));
                    break;
                case 2:
                    state -= seed;
                    break;
                case 3:
                    state = (acc ^ state) - (state ^ mix);
                    break;
                default:
                    state = Integer.lowestOneBit(state) ^ state;
                    break;
            }
            mix -= acc + mix ^ (state ^ hashVal);
            // The rotation distance is hashVal's low five bits, so keys with different hashes can
            // rotate state differently.
            acc -= mix * acc + Integer.rotateLeft(state, hashVal & 0x1f);
            String raw = keys[i];
            String mapKey = (raw == null ? "" : raw.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            Integer cur = counts.get(mapKey);
            counts.put(mapKey, cur == null ? Integer.valueOf(1) : Integer.valueOf(cur + 1));
        }
        return counts;
    }

    /**
     * Produces up to 64 packed longs. idx runs from n - 1 down to 0, and each step either resets
     * acc from mix or grows mix by a shifted copy of itself, depending on a masked comparison with
     * mix.
     */
    public List<Long> longSequenceE(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 51524773;
        int mix = bitCount ^ 0x31234a5;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            if (((acc | state) ^ acc & 0x230) < mix) {
                acc = mix - idx;
                state ^= (mix ^ idx) + ((state | acc) ^ state & 0x2c);
            } else {
                mix += (mix << (mix & 0x1f)) - ((mix | idx) ^ mix & 0x202);
            }
            int temp = state + (state + mix - idx * mix);
            mix = mix & 0x29b ^ (mix | temp);
            state = temp - (temp ^ acc);
            long key = (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            seq.add(key);
        }
        return seq;
    }

    /**
     * Folds a jagged int matrix into one long, using at most 16 rows and at most 16 columns per
     * row, visited row by row. Null rows are skipped, and a short row contributes only its own
     * cells.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 51524287;
        int mix = reverseBytes ^ 0x31232bf;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int scaled = rows[row][column] * mix;
                    int temp = state ^ (acc * seed ^ scaled);
                    acc = mix - seed;
                    state = temp - (Integer.rotateRight(temp, seed & 0x1f) + (acc ^ temp));
                    // mix + state is computed before & 3. Selector 1 rebuilds acc from state and
                    // continues to the next cell without touching mix; selector 0 subtracts zero,
                    // and 2 or 3 subtract mix rotated by its own low bits.
                    int selector = mix + state & 3;
                    int delta;
                    if (selector != 0) {
                        if (selector == 1) {
                            acc = (state >> (acc & 0x1f)) + (acc ^ acc);
                            continue;
                        }
                        delta = Integer.rotateRight(mix, mix & 0x1f);
                    } else {
                        delta = (mix ^ mix) - (acc - acc);
                    }
                    mix -= delta;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces up to 64 packed longs. Each entry runs four rounds that xor a masked mix into
     * state, unless temp shifted right by the round number equals 28, in which case temp is
     * reworked instead.
     */
    public List<Long> longSequenceF(int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 51524672;
        int mix = bitCount ^ 0x3123440;
        List<Long> seq = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int temp = acc + mix * acc;
            for (int round = 0; round < 4; round++) {
                if (temp >> (round & 0x1f) != 28) {
                    state ^= (mix | mix) ^ mix & 0xbe;
                } else {
                    temp = (mix ^ temp) - (temp + temp);
                }
            }
            int product = mix - temp * mix;
            acc = temp - (product - state + (seed ^ temp));
            // idx counts down, so entries nearer the end of the list mix in smaller idx values.
            mix = product + product - (idx + state) * 433;
            long key = (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            seq.add(key);
        }
        return seq;
    }

    /**
     * Scrambles one int without loops. The value enters through the byte-reversed seed ^ value and
     * through its lowest set bit, which is 0 when value is 0. The low two bits of acc, rotated
     * right by the value's low five bits, choose one of four tweaks.
     */
    public int mixIntRotated(int value) {
        int mix = (Integer.reverseBytes(seed ^ value) ^ 0x3123333) + (Integer.lowestOneBit(value) ^ 0x3123333);
        int offset = seed + 51524403;
        int acc = 51524403 + (Integer.lowestOneBit(value) ^ offset);
        switch (Integer.rotateRight(acc, value & 0x1f) & 3) {
            case 0:
                acc ^= (mix | acc) ^ mix & 0x260;
                break;
            case 1:
                mix += acc << (offset & 0x1f);
                break;
            case 2:
                mix -= Integer.highestOneBit(seed) ^ mix;
                break;
            default:
                acc -= offset - offset;
                break;
        }
        // Shift binds tighter than xor: mix + (offset ^ acc ^ (acc << (offset & 0x1f))).
        int result = mix + (offset ^ acc ^ acc << (offset & 0x1f));
        return Integer.rotateLeft(acc, 3) ^ offset ^ result;
    }

    /**
     * Uses the same derived-key format and counting as countKeysHashed. Here mix's rotation by
     * seed picks the first update, and a comparison of temp - hashVal with mix decides whether
     * state absorbs rotations of temp.
     */
    public Map<String, Integer> countKeysRotated(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 51524545;
        int mix = bitCount ^ 0x31233c1;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            int hashVal = key == null ? 0 : key.hashCode();
            switch (Integer.rotateLeft(mix, seed & 0x1f) & 3) {
                case 0:
                    mix -= mix - acc ^ (acc ^ acc);
                    break;
                case 1:
                    state ^= state + acc;
                    break;
                default:
                    acc = state * state ^ (state ^ state);
                    break;
            }
            int temp = acc + (seed ^ acc);
            mix ^= Integer.rotateRight(mix, state & 0x1f);
            // The subtraction can wrap, so a large hashVal can flip which branch runs.
            if (temp - hashVal <= mix) {
                state = state - (Integer.reverseBytes(temp) ^ temp)
                        + (temp << (mix & 0x1f) ^ Integer.rotateLeft(temp, hashVal & 0x1f));
            } else {
                temp ^= (temp | hashVal) ^ temp & 0x31d;
            }
            state += mix ^ state;
            acc = ((mix | state) ^ mix & 0x32c) - (temp - hashVal);
            String raw = keys[i];
            String mapKey = (raw == null ? "" : raw.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            Integer cur = counts.get(mapKey);
            counts.put(mapKey, cur == null ? Integer.valueOf(1) : Integer.valueOf(cur + 1));
        }
        return counts;
    }

    /**
     * Mixes up to 32 ints into a same-length array in input order, without sorting. state is
     * multiplied by temp for each element, so a zero temp resets state to 0 until later steps add
     * to it.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 51524267;
        int mix = reverse ^ 0x31232ab;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            int value = values[i];
            int temp = acc + (((acc | state) ^ acc & 0xdf) + (acc - value));
            mix -= ((state | value) ^ state & 0x2a7) - (mix + mix);
            state *= temp;
            acc = temp + ((temp + value) * 669 + (mix + value) * 267);
            // Each of the two rounds uses state's current low five bits as the rotation distance,
            // so the second round may rotate by a different amount.
            for (int round = 0; round < 2; round++) {
                int shift = state & 0x1f;
                if (Integer.rotateLeft(state, shift) >= mix) {
                    mix = Integer.rotateRight(state, seed & 0x1f) - (state - mix);
                } else {
                    state -= acc >>> shift;
                }
            }
            // Multiplication binds before &, so the selector is (state * seed) & 3.
            switch (state * seed & 3) {
                case 0:
                    state += (value + acc) * 139 - acc * mix;
                    break;
                case 1:
                    state ^= Integer.lowestOneBit(acc) ^ state;
                    break;
                case 2:
                    state ^= mix ^ mix;
                    break;
                case 3:
                    mix += state >> (value & 0x1f);
                    break;
                default:
                    state = value + mix - (mix ^ seed);
                    break;
            }
            result[i] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        return result;
    }

    /**
     * Splits up to the first 64 characters, read from last to first, into chunks, closing one when
     * the low three bits of a mixed word are zero. It returns the list itself rather than an
     * array. Joining the chunks always gives the reversed text.
     */
    public List<String> splitToList(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 51523945;
        int mix = reverseBytes ^ 0x3123169;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = t.charAt(len - 1 - i);
            state -= (mix ^ mix) - (state + seed) * 781;
            int temp = acc ^ (seed + state) * 803 + (Integer.reverseBytes(state) ^ acc);
            // Subtraction binds before &, so the selector is (temp - seed) & 3; only selectors 1
            // and 2 mix in the character.
            switch (temp - seed & 3) {
                case 0:
                    mix ^= Integer.rotateRight(mix, mix & 0x1f) + (seed + temp) * 607;
                    break;
                case 1:
                    mix ^= Integer.rotateRight(temp, state & 0x1f) + (mix + c) * 883;
                    break;
                case 2:
                    temp = temp * state - (temp + c);
                    break;
                case 3:
                    state ^= mix - seed + (mix - state);
                    break;
                default:
                    state ^= Integer.rotateRight(temp, seed & 0x1f) ^ (state ^ state);
                    break;
            }
            acc = temp + mix;
            cur.append(c);
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 7) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // A trailing partial chunk is kept, so no character is dropped.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens;
    }

    /**
     * Buckets up to 32 values into keys 0..10 in a TreeMap, so iteration runs in ascending key
     * order over the keys that were used. Each stored value is item ^ mix, using mix as it stands
     * after that element.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 51524695;
        int mix = reverse ^ 0x3123457;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int item = values[i];
            // The product can wrap, so the comparison with mix can go either way for large words.
            if ((mix + state) * 461 > mix) {
                acc -= mix + acc + Integer.rotateRight(state, mix & 0x1f);
            } else {
                state += (seed | state) ^ state & 0x84;
            }
            int temp = mix ^ (mix >> (state & 0x1f)) - ((seed | acc) ^ acc & 0x35b);
            mix = temp ^ (acc ^ state) + (Integer.bitCount(temp) ^ temp);
            int base = state ^ Integer.reverse(seed) ^ mix - mix;
            acc ^= acc + acc;
            // Precedence makes this (base - item) & 3. Selector 0 adds seed's top bit xored with
            // mix, 1 xors a masked mix of base and item, and 2 or 3 xor seed + base.
            int selector = base - item & 3;
            if (selector != 0) {
                state = base ^ (selector != 1 ? seed + base : (base | item) ^ base & 0x2a);
            } else {
                state = base + (Integer.highestOneBit(seed) ^ mix);
            }
            int key = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(item ^ mix);
        }
        return buckets;
    }

    /**
     * Uses the same derived-key format and counting as countKeysHashed. Its mixing runs four
     * rounds per key that either subtract a byte-reversed mix or rework acc.
     */
    public Map<String, Integer> countKeysShuffled(String[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 51524352;
        int mix = reverse ^ 0x3123300;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String key = keys[i];
            if (key != null) {
                key.hashCode();
            }
            int round = 4;
            // The do-while runs with round at 4, 3, 2, 1, and the branch depends on whether acc
            // shifted right by round differs from acc.
            do {
                if (acc >>> (round & 0x1f) != acc) {
                    mix -= Integer.reverseBytes(mix) ^ mix;
                } else {
                    acc ^= state - mix + (Integer.bitCount(round) ^ acc);
                }
            } while (--round > 0);
            mix ^= (mix | mix) ^ mix & 0x2ab;
            state += Integer.rotateRight(state, acc & 0x1f);
            acc -= Integer.rotateLeft(mix, mix & 0x1f);
            String raw = keys[i];
            String mapKey = (raw == null ? "" : raw.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x1f);
            Integer cur = counts.get(mapKey);
            counts.put(mapKey, cur == null ? Integer.valueOf(1) : Integer.valueOf(cur + 1));
        }
        return counts;
    }

    /**
     * Splits up to the first 64 characters in forward order, closing a chunk whenever the low bit
     * of a mixed word is zero. Joining the chunks always gives the kept prefix of the text
     * unchanged. Null text gives an empty array.
     */
    public String[] splitOnParityWords(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 51524056;
        int mix = bitCount ^ 0x31231d8;
        String t = text == null ? "" : text;
        int len = Math.min(t.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char c = t.charAt(i);
            int temp = (mix ^ Integer.bitCount(acc)) - Integer.rotateLeft(state, c & 0x1f);
            mix = temp ^ (acc ^ seed);
            parts[0] = mix + state;
            parts[1] = seed + state;
            parts[2] = (acc + acc) * 511;
            parts[3] = acc ^ c;
            for (int p = 0; p < 4; p++) {
                state = acc - parts[p] + (seed ^ mix);
            }
            // Multiplication binds first: (mix - c) ^ (mix * c). This replaces the state built by
            // the loop above.
            state = mix - c ^ mix * c;
            mix ^= (state | acc) ^ state & 0x5f;
            acc = Integer.rotateRight(state, seed & 0x1f) - (Integer.lowestOneBit(state) ^ state);
            cur.append(c);
            // Only bit 0 is tested, so on average about half the characters would close a chunk if
            // that bit were evenly spread.
            if (((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 1) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
