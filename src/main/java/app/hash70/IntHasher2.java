/*
 * Seed-keyed scrambling routines that turn ints, int pairs, arrays, strings, string maps and small
 * matrices into hashes, bucket maps, chunk lists, bin counts and running digests. Every routine
 * reads the public seed field and none writes it, so a result depends only on the arguments and
 * the seed's current value, calls may come in any order, and reassigning seed changes every later
 * result. Inside a call, three int registers (mostly named state, acc and mix) start from the
 * seed, a constant, and a bit count, bit reverse or byte reverse of a keyed value. They are
 * updated once per input element and then combined by rotate, xor and subtract to give each
 * output. Input is bounded: arrays to their first 32 elements, strings to their first 64 chars and
 * matrices to 16 by 16, while null arrays, strings and maps act as empty. Most long results put a
 * mixed value in the high 32 bits and acc, read unsigned, in the low 32 bits.
 */
package app.hash70;

import app.hash124.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntHasher2 {

    /* ---------------- state ---------------- */
    public int seed = 356904;      // main seed
    public final long salt;

    /**
     * Only salt is assigned here and seed keeps its field initializer, so two fresh instances
     * return identical results until a caller reassigns seed.
     */
    public IntHasher2() {
        salt = 726147281L;
    }

    /* --------------------------------------------------------
       Group ints (read in reverse) into TreeMap buckets, mod 6.
       -------------------------------------------------------- */
    public Map<Integer, List<Integer>> groupIntoBucketsTree(int[] values) {
        // The registers start from the seed on each call and carry over from one element to the
        // next, so the bucket chosen for an element depends on every element processed before it,
        // not only on its own value.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 726147798;
        int mix = bitCount ^ 0x2b4822d6;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 elements count; null or empty input yields an empty map, because
            // the loop never runs.
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            // Elements are read from index count-1 down to 0, so with a 40-element array the loop
            // visits indices 31 through 0 and never reads 32 to 39. It does not visit the last 32
            // elements.
            int value = values[count - 1 - index];
            int step = state ^ (state + value) * 329;
            acc = Integer.rotateLeft(acc, value & 0x1f);
            int shift = acc & 0x1f;
            int next;
            // The shift comes from the low five bits of acc and is in 0..31; the unsigned shift of
            // mix is compared with step, and the result selects which formula builds next.
            if (mix >>> shift != step) {
                step -= (mix | step) ^ mix & 0x1bf;
                next = (mix ^ acc) - mix * acc;
            } else {
                next = mix + ((mix + mix) * 63 + Integer.rotateLeft(acc, shift));
            }
            mix = next - step - (acc << (next & 0x1f));
            state = step ^ acc - this.seed - ((mix | mix) ^ mix & 0x28c);
            // Clearing the sign bit before the remainder keeps the bucket in 0..5. Example: -7 &
            // 0x7fffffff is 2147483641, and 2147483641 % 6 is 1, so the bucket is 1.
            int bucket = ((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is value xored with the current mix, not the raw value. Lists keep
            // visiting order, and TreeMap returns buckets in ascending key order.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /* --------------------------------------------------------
       Hash each int, then insertion-sort the hashes.
       -------------------------------------------------------- */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        // Each output key comes from the chained registers, so a value's key depends on its
        // position and on earlier values; sorting afterwards discards the link between a key and
        // its input index.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 726147440;
        int mix = bitCount ^ 0x2b482170;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] keys = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateRight(acc, mix & 0x1f);
            // Four rounds fold mix into itself; because of precedence each round subtracts (mix *
            // mix) ^ (seed + acc).
            for (int round = 0; round < 4; round++) {
                mix -= mix * mix ^ this.seed + acc;
            }
            int step = acc ^ Integer.rotateRight(mix, this.seed & 0x1f);
            int seedCopy = this.seed;
            state += (mix + seedCopy) * 365;
            acc = step ^ step * state - Integer.rotateRight(state, seedCopy & 0x1f);
            int currentSeed = this.seed;
            int folded = mix - ((state >> (currentSeed & 0x1f)) - (acc - currentSeed));
            mix = folded ^ (folded - value ^ (folded + state) * 851);
            // Precedence gives (rotateLeft(acc, 25) + mix) ^ state as the unsorted key for this
            // element.
            keys[index] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        // simple insertion sort
        for (int index = 1; index < count; index++) {
            // Insertion sort shifts larger keys right (or smaller keys when descending) until key
            // fits. Comparisons are strict, so equal keys keep their order. Example ascending on
            // [3, 1, 2]: after index 1 the array is [1, 3, 2], and after index 2 it is [1, 2, 3].
            int key = keys[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? keys[pos] < key : keys[pos] > key); pos--) {
                keys[pos + 1] = keys[pos];
            }
            pos++;
            keys[pos] = key;
        }
        return keys;
    }

    /* --------------------------------------------------------
       Mix a string into a printable char sequence.
       -------------------------------------------------------- */
    public String mixString(String text) {
        // acc starts from the bit count of the seed xored with a constant, and state starts at the
        // seed itself; both carry from char to char, so each output char depends on all earlier
        // input chars.
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x2b482452;
        if (text == null) {
            text = "";
        }
        // Output length equals input length capped at 64; null input becomes an empty string and
        // returns "".
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            int[] taps = new int[4];
            char ch = text.charAt(index);
            // The constant is subtracted as a negative int, so this is state + 1857552384 + (seed
            // + acc) * 221 with wrapping overflow.
            int step = state - (-1857552384 - (this.seed + acc) * 221);
            int shift = ch & 0x1f;
            int rotated = step ^ Integer.rotateLeft(step, shift);
            taps[0] = (acc + acc) * 111;
            taps[1] = Integer.rotateLeft(rotated, shift);
            taps[2] = rotated - rotated;
            taps[3] = Integer.lowestOneBit(acc) ^ acc;
            for (int tap = 0; tap < 4; tap++) {
                acc ^= rotated * rotated - ((taps[tap] | 0x2b482452) ^ 0x40);
            }
            int folded = rotated ^ rotated >> shift;
            // With rounds starting at 1, the loop body runs exactly once before rounds reaches 0.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                folded ^= (726148178 + ch) * 365;
                acc ^= (Integer.highestOneBit(this.seed) ^ acc) - (rounds + 726148177) * 209;
                rounds = remaining;
            }
            state = (Integer.highestOneBit(this.seed) ^ folded) - (folded + 726148178);
            // Masking with 0x3f gives 0..63, and adding 32 maps each output char into 32..95, the
            // ASCII range from space to underscore. Example: a masked value of 33 becomes 65,
            // which is 'A'.
            builder.append((char) (((Integer.rotateLeft(726148178, 25) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /* --------------------------------------------------------
       Digest int[] into a running sum of longs.
       -------------------------------------------------------- */
    public long[] digestLongs(int[] values) {
        // state and acc are reshaped by each value and carried forward, so each digest word
        // depends on the whole prefix of the input read so far.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147621;
        int mix = reverseBytes ^ 0x2b482225;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // The result has one slot per processed element, at most 32; null input returns an empty
        // array.
        long[] digests = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int[] taps = new int[4];
            int value = values[index];
            taps[0] = Integer.highestOneBit(acc) ^ acc;
            taps[1] = Integer.rotateLeft(state, this.seed & 0x1f);
            taps[2] = state >> (state & 0x1f);
            taps[3] = state - value;
            for (int tap = 0; tap < 4; tap++) {
                state -= (taps[tap] + acc) * 703;
            }
            int shift = mix & 0x1f;
            state -= ((state | state) ^ state & 0x18) + Integer.rotateRight(mix, shift);
            int step = acc ^ Integer.rotateLeft(state, shift);
            // The product state * step wraps on overflow, so the branch taken can flip with the
            // sign of the wrapped product rather than with the true size of the operands.
            if (state * step >= mix) {
                state = Integer.highestOneBit(state) ^ step;
                mix = (mix + state) * 403;
            } else {
                step ^= this.seed * mix + (Integer.bitCount(state) ^ state);
            }
            int valueShift = value & 0x1f;
            int folded = step - ((mix >> valueShift) - (state >> valueShift));
            acc = folded ^ (this.seed ^ folded);
            // Shift binds tighter than xor, and & binds tighter than ^, so the word is (high <<
            // 32) ^ (acc & 0xffffffffL). The mask keeps a negative acc from sign-filling the high
            // half. The running total wraps on long overflow.
            total += (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            // Each slot holds the sum up to and including this element, so digests[i] -
            // digests[i-1] recovers element i's packed word.
            digests[index] = total;
        }
        return digests;
    }

    /* --------------------------------------------------------
       Group ints (read in reverse) into LinkedHashMap buckets, mod 6.
       -------------------------------------------------------- */
    public Map<Integer, List<Integer>> groupIntoBucketsLinked(int[] values) {
        // LinkedHashMap orders buckets by first use, unlike the TreeMap variant, so the map's key
        // order depends on the data.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147289;
        int mix = reverseBytes ^ 0x2b4820d9;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < count; index++) {
            // The first min(length, 32) elements are read back to front, starting at index
            // count-1.
            int value = values[count - 1 - index];
            int step = state - ((state | value) ^ state & 0x3bd);
            int rotated = acc - (Integer.rotateRight(acc, this.seed & 0x1f) + (mix - mix));
            // Two rounds run; each either rotates step or pulls a rotation of rotated out of mix,
            // depending on whether highestOneBit(mix) ^ rotated is at most 3.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(mix) ^ rotated) <= 3) {
                    step ^= Integer.rotateRight(step, rotated & 0x1f);
                } else {
                    mix -= Integer.rotateLeft(rotated, rotated & 0x1f);
                }
                rounds = remaining;
            }
            int folded = step ^ (Integer.reverseBytes(step) ^ mix) - (step ^ rotated);
            state = folded + (Integer.lowestOneBit(value) ^ folded);
            acc = rotated ^ (Integer.reverse(rotated) ^ rotated);
            // The sign bit is cleared before % 6, so the bucket is always in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The value is stored xored with mix, so the raw input can be rebuilt only by
            // repeating the same register walk.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /* --------------------------------------------------------
       Fold a long[] into a single long.
       -------------------------------------------------------- */
    public long digestLongArray(long[] values) {
        // All three registers start from the seed, so an empty or null array returns a packed word
        // that depends only on the seed.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147647;
        int mix = reverseBytes ^ 0x2b48223f;
        // Only the first 32 longs are folded, and a null array counts as zero elements.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            acc -= mix << (acc & 0x1f);
            // Each long is first folded to an int by xoring its two halves, and the low five bits
            // of that fold set a shift inside the rotation distance, which is itself masked to
            // 0..31.
            int rotated = Integer.rotateLeft(acc, state - (state << ((int) (value ^ value >>> 32) & 0x1f) ^ acc * acc) & 0x1f);
            int shift = acc & 0x1f;
            state = rotated ^ Integer.rotateLeft(mix, shift);
            int rounds = 3;
            // The do-while runs its body three times, with rounds at 3, 2 and 1.
            do {
                mix = Integer.rotateLeft(state, state & 0x1f);
                state -= acc + acc - (acc + state) * 497;
            } while (--rounds > 0);
            // Four rounds either reset state to acc - seed or fold acc, the round number and an
            // arithmetic shift of acc into mix. The comparison is signed.
            for (int round = 0; round < 4; round++) {
                if ((Integer.bitCount(acc) ^ state) > mix) {
                    state = acc - this.seed;
                } else {
                    mix ^= (acc + round) * 547 + (acc >> shift);
                }
            }
        }
        // The high half is rotateLeft(acc, 26) ^ state ^ mix and the low half is acc read
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /* --------------------------------------------------------
       Mix a single int.
       -------------------------------------------------------- */
    public int mixInt(int value) {
        // Only the input value and the seed feed the result; no element loop exists, so the output
        // is a pure function of those two ints.
        int keyed = seed ^ value;
        int reverse = Integer.reverse(keyed);
        int acc = 726148096;
        int mix = reverse ^ 0x2b482400;
        int step = keyed - Integer.rotateRight(726148096, seed & 0x1f);
        // The & 3 keeps selector in 0..3. 0 rescales step, 1 rebuilds acc from step and mix, 2
        // subtracts a scaled step from step, and 3 folds value into mix.
        int selector = (Integer.bitCount(step) ^ mix) & 3;
        if (selector != 0) {
            if (selector != 1) {
                int delta;
                if (selector != 2) {
                    if (selector == 3) {
                        mix ^= (mix + value) * 631;
                    } else {
                        delta = Integer.rotateLeft(step, seed & 0x1f);
                        step -= delta;
                    }
                } else {
                    delta = (step + step) * 505 - (seed + 726148096);
                    step -= delta;
                }
            } else {
                acc = 726148096 - ((step | 0x2b482400) ^ step & 0xaf ^ (mix + mix) * 687);
            }
        } else {
            step = 0 - (step + value) * 115;
        }
        int folded = mix ^ Integer.rotateLeft(acc, mix & 0x1f);
        // This comparison is signed, so for negative value the check compares against a negative
        // bound. When it holds, acc is rebuilt from an unsigned shift of folded.
        if ((Integer.lowestOneBit(value) ^ folded) >= value) {
            acc = (folded >>> (step & 0x1f)) - (acc + value) * 223;
        }
        // Java evaluates - before ^, so the result is (rotateLeft(acc, value & 31) - (folded -
        // acc)) ^ rotateLeft(acc, 14) ^ folded.
        return Integer.rotateLeft(acc, value & 0x1f) - (folded - acc) ^ Integer.rotateLeft(acc, 14) ^ folded;
    }

    /* --------------------------------------------------------
       Scale doubles by a hash-derived factor.
       -------------------------------------------------------- */
    public double[] scaleDoubles(double[] values) {
        // Each factor comes from registers that carry over between elements, so equal inputs at
        // different positions are usually scaled differently.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 726147702;
        int mix = bitCount ^ 0x2b482276;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern. doubleToLongBits
            // maps every NaN to one canonical pattern, so all NaNs mix the same way.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = acc ^ acc + bits - ((state | acc) ^ state & 0x39f);
            acc = step ^ (Integer.bitCount(step) ^ state) + (this.seed ^ mix);
            for (int round = 0; round < 4; round++) {
                mix -= Integer.lowestOneBit(acc) ^ state;
            }
            mix = (mix ^ Integer.reverseBytes(bits)) + (bits ^ state);
            // The numerator is 1..128 from the low seven bits, and the denominator is |mix| + 1,
            // at least 1. Converting mix to double before abs means Integer.MIN_VALUE gives
            // 2147483648.0 rather than staying negative. Example: mask 0 and mix 0 leave the value
            // unchanged. NaN input stays NaN.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /* --------------------------------------------------------
       Hash a string into a printable char sequence.
       -------------------------------------------------------- */
    public String hashString(String text) {
        // Output has the same length as the input text up to 64 chars, and every char falls in
        // ASCII 32..95.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147611;
        int mix = reverseBytes ^ 0x2b48221b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = mix + (((mix | state) ^ mix & 0x3b9) - (Integer.lowestOneBit(this.seed) ^ mix));
            int spread = (Integer.lowestOneBit(ch) ^ step) - step * this.seed;
            int rounds = 3;
            // Three rounds fold the char, the round number and a rotation of spread into acc; the
            // rounds run as 3, 2, 1.
            do {
                acc = acc + acc * ch ^ rounds ^ Integer.rotateLeft(spread, state & 0x1f);
            } while (--rounds > 0);
            // Because & binds tighter than ^, each tap is (a | b) ^ (a & mask). The taps choose
            // three arithmetic shifts of spread that are xored into state.
            int[] taps = {(state | acc) ^ state & 0xdb, Integer.lowestOneBit(ch) ^ state, (acc | spread) ^ acc & 0x25f};
            for (int tap = 0; tap < 3; tap++) {
                state ^= spread >> (taps[tap] & 0x1f);
            }
            Integer.rotateLeft(state, this.seed & 0x1f);
            mix = Integer.rotateLeft(state, state & 0x1f);
            state += Integer.rotateRight(acc, ch & 0x1f) ^ ((acc | ch) ^ acc & 0xc);
            // Adding 32 to a six-bit value keeps each emitted char printable.
            builder.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /* --------------------------------------------------------
       Group ints into LinkedHashMap buckets, mod 6.
       -------------------------------------------------------- */
    public Map<Integer, List<Integer>> bucketByHashLinked(int[] values) {
        // Unlike the other bucket routines, this one reads the values front to back, and the
        // buckets appear in first-use order.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 726147313;
        int mix = bitCount ^ 0x2b4820f1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + ((state | state) ^ state & 0x66);
            int seedCopy = this.seed;
            // mix is advanced by seed before both multiplications, so the update is (mix + seed) *
            // 1466 with wrapping.
            mix = (mix + seedCopy) * 637 + (mix + seedCopy) * 829;
            int folded = step - (Integer.rotateRight(state, step & 0x1f) ^ (mix ^ mix));
            acc = folded + folded * folded;
            int delta;
            // The test holds only when acc has no set bits, because xoring out the top one bit
            // leaves acc unchanged only for zero. Otherwise state absorbs state ^ value.
            if ((Integer.highestOneBit(acc) ^ acc) == acc) {
                mix += acc << (value & 0x1f);
                delta = Integer.rotateRight(acc, acc & 0x1f);
            } else {
                delta = state ^ value;
            }
            state ^= delta;
            // The sign bit is cleared before % 6, so buckets stay in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /* --------------------------------------------------------
       Rekey map entries as prefix + key + hash suffix.
       -------------------------------------------------------- */
    public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
        // A null entries map returns an empty LinkedHashMap, and a null prefix is treated as
        // empty. Output keys follow the iteration order of entries.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 726147522;
        int mix = bitCount ^ 0x2b4821c2;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rounds = 3;
            // The loop runs three times. Each pass subtracts mix - state from acc, so acc drifts
            // with every entry before the key's hash is used.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= mix - state;
                state -= mix - mix;
                rounds = remaining;
            }
            state += acc ^ Integer.lowestOneBit(acc);
            int shift = state & 0x1f;
            // This is an arithmetic shift, so a negative mix keeps its sign and a shift of 0
            // leaves it unchanged.
            mix >>= shift;
            int step = state + mix - (this.seed ^ state);
            acc = step - (Integer.rotateLeft(step, shift) - Integer.rotateRight(step, this.seed & 0x1f)) - ((state | state) ^ state & 0xe);
            int seedCopy = this.seed;
            if ((state ^ seedCopy) != 17) {
                // Any xor of seed and state other than 17 folds the key's hashCode into state;
                // when it equals 17 the hash is skipped and mix is rebuilt instead.
                state = state - ((hashCode | acc) ^ acc & 0x37 ^ (seedCopy ^ state)) - (mix - mix);
            } else {
                mix = (acc + state) * 855 - (mix ^ acc);
            }
            // The suffix is unsigned lowercase hex of up to 8 digits with no leading zeros. If two
            // entries produce the same full key, the later put overwrites the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /* --------------------------------------------------------
       Mix a pair of ints.
       -------------------------------------------------------- */
    public int mixIntPair(int first, int second) {
        // The two inputs are xored before anything else, so swapping first and second changes
        // nothing up to the selector branch; only the selector-3 path reads first again through a
        // shift.
        int keyed = second ^ first ^ seed;
        int bitCount = Integer.bitCount(keyed);
        int acc = 726148019;
        int mix = (bitCount ^ 0x2b4823b3) - (726148019 - keyed);
        // The selector is two bits taken from mix's bit count xored with a constant, giving 0..3;
        // each case perturbs either mix or keyed once.
        int selector = (Integer.bitCount(mix) ^ 0x2b4823b3) & 3;
        int delta;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    mix = mix * 726148019 - (726148019 >>> (first & 0x1f));
                } else {
                    keyed -= mix * keyed;
                }
            } else {
                delta = Integer.rotateLeft(mix, mix & 0x1f) - ((keyed | keyed) ^ keyed & 0x342);
                mix ^= delta;
            }
        } else {
            delta = 726148019 * mix + (keyed + 726148019) * 515;
            mix ^= delta;
        }
        int folded = mix - Integer.rotateLeft(keyed, 19);
        // Four rounds run, with rounds going 4 down to 1. Each doubles-and-scales acc into keyed
        // and then adds keyed, seed and folded ^ acc back into acc.
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            keyed += (acc + acc) * 625;
            acc += seed + keyed + (folded ^ acc);
            rounds = remaining;
        }
        int spread = Integer.bitCount(acc) ^ folded;
        int result = spread ^ spread - folded;
        // The result combines three terms: result, acc rotated by 24, and (result * 2 * 23) ^
        // folded.
        return result ^ Integer.rotateLeft(acc, 24) ^ ((result + result) * 23 ^ folded);
    }

    /* --------------------------------------------------------
       Rekey map entries as prefix + key + hash suffix (variant).
       -------------------------------------------------------- */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> entries, String prefix) {
        // Registers start from the bit-reversed seed and carry across entries, so an entry's
        // suffix depends on the hash codes of the entries before it.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 726147492;
        int mix = reverse ^ 0x2b4821a4;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // A null key becomes the text "null" and its hashCode is used like any other.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int base = mix - (state + state);
            int step = base + hashCode;
            acc ^= step * 833 + step;
            // Two rounds run. The signed test on a wrapped product decides whether state is
            // replaced by acc * hashCode or reduced by state + acc.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((this.seed + acc) * 627 < acc) {
                    state = acc * hashCode;
                } else {
                    state -= state + acc;
                }
                rounds = remaining;
            }
            mix = base + acc;
            // The key is prefix + key text + unsigned hex of the mixed value. Values pass through
            // String.valueOf, so a null value becomes "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 29) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /* --------------------------------------------------------
       Split a reversed string into chunks at hash boundaries.
       -------------------------------------------------------- */
    public String[] splitReversed(String text) {
        // Only the first 64 chars are read, last to first, so concatenating the returned chunks
        // gives those 64 chars in reverse order.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 726147960;
        int mix = reverse ^ 0x2b482378;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // With text "abc", the loop sees 'c', 'b', 'a' in that order.
            char ch = text.charAt(length - 1 - index);
            acc += state + state ^ (acc + ch) * 993;
            int step = mix + (acc ^ acc);
            int folded = state ^ (Integer.lowestOneBit(state) ^ step) - (state - acc);
            mix = folded * folded + (step + acc) * 507;
            state = folded + (mix + ch ^ (folded + ch) * 129);
            Integer.rotateRight(acc, ch & 0x1f);
            for (int round = 0; round < 4; round++) {
                mix ^= ((mix | state) ^ mix & 0x34b) - (mix + mix) * 77;
            }
            builder.append(ch);
            // A chunk closes after the current char when the low two bits of the mixed value are
            // zero, so each chunk holds at least one char.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The last open chunk is flushed, so no input char is lost; empty or null text returns an
        // empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /* --------------------------------------------------------
       Digest int[] into a running difference of longs.
       -------------------------------------------------------- */
    public long[] digestNegative(int[] values) {
        // This is a running difference: each digest is the negated sum of the packed words so far,
        // and it wraps on long overflow.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726148106;
        int mix = reverseBytes ^ 0x2b48240a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] digests = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            state = state + this.seed - (acc - acc);
            acc = mix >>> ((acc ^ acc - mix) & 0x1f) ^ ((value | state) ^ state & 0x1fb);
            // Two rounds run; in the else branch remaining is 1 on the first pass and 0 on the
            // second, so the two passes fold different values.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (Integer.rotateLeft(acc, this.seed & 0x1f) <= state) {
                    acc ^= acc ^ state;
                } else {
                    state -= this.seed + mix + ((acc | remaining) ^ acc & 0xd4);
                }
                rounds = remaining;
            }
            // Subtracting the packed word means digests[i-1] - digests[i] recovers element i's
            // word.
            total -= (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            digests[index] = total;
        }
        return digests;
    }

    /* --------------------------------------------------------
       Digest int[] into a running XOR of longs.
       -------------------------------------------------------- */
    public long[] digestXorRunning(int[] values) {
        // Each value is added into state before mixing, so state is a running sum of the inputs
        // plus the feedback from earlier rounds.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147846;
        int mix = reverseBytes ^ 0x2b482306;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] digests = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += value;
            Integer.reverse(state);
            Integer.rotateRight(mix, mix & 0x1f);
            // Three rounds each subtract (acc * state) ^ (mix * acc) from acc.
            for (int round = 0; round < 3; round++) {
                acc -= acc * state ^ mix * acc;
            }
            acc = acc - acc - state * state;
            int seedCopy = this.seed;
            mix = (mix - seedCopy + state) * 15 + (acc >>> (seedCopy & 0x1f));
            state -= Integer.rotateRight(acc, seedCopy & 0x1f);
            // The total is xored with each packed word, so digests[i] ^ digests[i-1] gives element
            // i's word, and a repeated word cancels out of the running value.
            total ^= (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            digests[index] = total;
        }
        return digests;
    }

    /* --------------------------------------------------------
       Expand a count (at most 64) into a list of longs.
       -------------------------------------------------------- */
    public List<Long> sequenceLongs(int count) {
        // count serves both as the key, through seed ^ count, and as the length, so results for
        // different counts start from different registers.
        int keyed = seed ^ count;
        int reverse = Integer.reverse(keyed);
        int acc = 726148053;
        int mix = reverse ^ 0x2b4823d5;
        List<Long> sequence = new ArrayList<>();
        // Length is clamped to 0..64: a negative count gives an empty list, and 100 gives 64
        // entries.
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            // position runs from length-1 down to 0 and is folded into mix.
            int position = length - 1 - index;
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((keyed ^ keyed) <= remaining) {
                    mix ^= (keyed | position) ^ keyed & 0x14;
                } else {
                    acc -= keyed - mix;
                }
                rounds = remaining;
            }
            int step = mix + (seed + acc);
            keyed -= keyed >> (acc & 0x1f);
            mix = step + (acc + keyed);
            // Each entry packs rotateLeft(acc, 29) ^ keyed ^ mix in the high half and acc unsigned
            // in the low half.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(acc, 29) ^ keyed ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return sequence;
    }

    /* --------------------------------------------------------
       Mix a pair of ints (variant).
       -------------------------------------------------------- */
    public int mixIntTriple(int first, int second) {
        // Only the xor of the two arguments and the seed reaches the mixing, so (first, second)
        // and (second, first) return the same value.
        int keyed = first ^ second ^ seed;
        int mix = Integer.reverseBytes(keyed) ^ 0x2b4820e6;
        int spread = 0x2b4820e6 ^ ((keyed | keyed) ^ keyed & 0x172)
                + (mix + ((mix | mix) ^ mix & 0xa4 ^ mix << (seed & 0x1f)) ^ Integer.lowestOneBit(726147302));
        int step = (spread + spread) * 397 + ((keyed | spread) ^ keyed & 0x26a);
        Integer.bitCount(keyed);
        Integer.rotateLeft(spread, spread & 0x1f);
        // Four rounds each xor keyed with (seed ^ keyed) - (keyed + step).
        for (int round = 0; round < 4; round++) {
            keyed ^= (seed ^ keyed) - (keyed + step);
        }
        // Subtraction binds tighter than xor, so step is taken off the rotated spread before the
        // xor with keyed.
        return keyed ^ Integer.rotateLeft(spread, 23) - step;
    }

    /* --------------------------------------------------------
       Hash each int, then insertion-sort the hashes (variant).
       -------------------------------------------------------- */
    public int[] sortIntsHashed(int[] values, boolean descending) {
        // Same shape as sortIntsMixed: per-element keys from carried registers, then a strict
        // insertion sort.
        int reverse = Integer.reverse(this.seed);
        int acc = 726147987;
        int mix = reverse ^ 0x2b482393;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] keys = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix + Integer.rotateLeft(acc, value & 0x1f);
            int folded = Integer.bitCount(value) ^ step;
            mix = step - this.seed * acc;
            int round = 0;
            int rounds;
            while (true) {
                // rounds is set to 3 on every pass of this loop, so it holds 3 when the loop
                // exits, and the later loop runs three rounds.
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                // Three rounds subtract an unsigned shift of folded from acc, with the distance
                // taken from acc's own low five bits.
                acc -= folded >>> (acc & 0x1f);
                round++;
            }
            int key = value * acc ^ folded;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int seedCopy = this.seed;
                // The product wraps and is compared as signed, choosing between pulling key and a
                // rotation of mix out of acc, or xoring seed into it.
                if (key * seedCopy > mix) {
                    acc -= (acc ^ key) - Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    acc += seedCopy ^ acc;
                }
                rounds = remaining;
            }
            // The unsorted key xors the value-based key with rotateLeft(acc, 22) and mix.
            keys[index] = key ^ Integer.rotateLeft(acc, 22) ^ mix;
        }
        // simple insertion sort
        for (int index = 1; index < count; index++) {
            int key = keys[index];
            int pos;
            for (pos = index - 1; pos >= 0 && (descending ? keys[pos] < key : keys[pos] > key); pos--) {
                keys[pos + 1] = keys[pos];
            }
            pos++;
            keys[pos] = key;
        }
        return keys;
    }

    /* --------------------------------------------------------
       Fold a 2D int matrix (up to 16x16) into a long.
       -------------------------------------------------------- */
    public long digestMatrix(int[][] matrix) {
        // A null matrix or one with no rows returns the packed word of the starting registers,
        // which depends only on the seed.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 726147525;
        int mix = reverse ^ 0x2b4821c5;
        // At most the first 16 rows are read, and within each row at most its first 16 cells; rows
        // of different lengths are allowed.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            // Null rows are skipped entirely and leave the registers untouched, so they count as
            // empty rows.
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    int step = mix ^ ((this.seed | state) ^ state & 0x8e);
                    mix = step + (acc >>> (step & 0x1f));
                    // Four rounds fold an arithmetic shift of mix by acc's low bits and the
                    // product state * acc back into mix.
                    int rounds = 4;
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        mix = mix + (mix >> (acc & 0x1f)) + state * acc;
                        rounds = remaining;
                    }
                    state = state + ((state | value) ^ state & 0x1ea ^ acc * mix) - Integer.rotateRight(acc, value & 0x1f);
                    int passes = 2;
                    // The do-while runs twice with the same inputs, so acc is set to the same
                    // value on both passes.
                    do {
                        int seedCopy = this.seed;
                        int folded = mix + seedCopy;
                        acc = folded ^ (seedCopy ^ folded ^ (state ^ state));
                    } while (--passes > 0);
                }
            }
        }
        // The high half is (rotateLeft(acc, 12) + mix) ^ state and the low half is acc read
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /* --------------------------------------------------------
       Expand a count (at most 64) into a list of longs (variant).
       -------------------------------------------------------- */
    public List<Long> sequenceLongsAlt(int count) {
        // Like sequenceLongs, count both keys the registers and sets the length, clamped to 0..64.
        int keyed = seed ^ count;
        int reverse = Integer.reverse(keyed);
        int acc = 726147762;
        int mix = reverse ^ 0x2b4822b2;
        List<Long> sequence = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            // & binds tighter than ^, so the selector is ((mix | acc) ^ (mix & 0x70)) & 3, in
            // 0..3. Each case updates keyed or acc using the loop index.
            int selector = ((mix | acc) ^ mix & 0x70) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            keyed ^= (seed | mix) ^ mix & 0xe8;
                        } else {
                            keyed = acc - index;
                        }
                    } else {
                        acc += keyed * index;
                    }
                } else {
                    // acc shifted left by the index. Example: index 3 multiplies acc by 8, with
                    // overflow dropping the top bits.
                    keyed = acc << (index & 0x1f);
                }
            } else {
                acc ^= keyed + index + (acc + index) * 139;
            }
            mix ^= acc ^ Integer.highestOneBit(mix);
            keyed -= Integer.reverse(seed) ^ mix;
            acc = (keyed ^ mix) - (Integer.highestOneBit(keyed) ^ keyed);
            // Each entry packs (rotateLeft(acc, 12) + mix) ^ keyed high and acc unsigned low.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) + mix ^ keyed) << 32 ^ acc & 0xffffffffL));
        }
        return sequence;
    }

    /* --------------------------------------------------------
       Count chars into 15 hashed bins.
       -------------------------------------------------------- */
    public int[] countCharsMod15(String text) {
        // The bins count weighted hits, not chars: each char adds 1 to 4 to one bin, so the bins
        // sum to between n and 4n for n chars read.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147831;
        int mix = reverseBytes ^ 0x2b4822f7;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Fifteen bins; clearing the sign bit before % 15 keeps the index in 0..14.
        int[] bins = new int[15];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = acc + ((acc + ch) * 971 - (mix ^ state));
            int shift = step & 0x1f;
            int folded = state - Integer.rotateLeft(state, shift) - step;
            // The selector is the low two bits of step * ch, 0..3; each case adjusts folded, step
            // or mix once for this char.
            int selector = step * ch & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        folded ^= (step | step) ^ step & 0x19d ^ (mix ^ step);
                    } else {
                        mix -= folded - this.seed;
                    }
                } else {
                    step ^= folded >>> shift;
                }
            } else {
                folded += this.seed + step;
            }
            state = folded - (ch + mix) * 157;
            acc = (step + mix) * 423;
            // The weight (mix & 3) + 1 ranges 1..4. Example: mix ending in binary 10 adds 3 to the
            // chosen bin.
            bins[((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return bins;
    }

    /* --------------------------------------------------------
       Mix a reversed string into a printable char sequence.
       -------------------------------------------------------- */
    public String mixStringReversed(String text) {
        // Chars are read from the end of the first 64 backward, and each emits one char in ASCII
        // 32..95, so output length equals the capped input length.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147674;
        int mix = reverseBytes ^ 0x2b48225a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int rounds = 2;
            // Two passes square acc into itself and rebuild state from acc and the round count.
            do {
                acc ^= acc * acc - (state + state);
                state = (acc | rounds) ^ acc & 0x4b;
            } while (--rounds > 0);
            Integer.reverseBytes(state);
            // Both passes compute the same expression from unchanged acc and state, so mix ends as
            // rotateLeft(acc, acc & 31) ^ (state << that shift).
            for (int round = 0; round < 2; round++) {
                int shift = acc & 0x1f;
                mix = Integer.rotateLeft(acc, shift) ^ state << shift;
            }
            int rotated = Integer.rotateLeft(mix, ch & 0x1f);
            state = rotated - (((mix | rotated) ^ mix & 0x2cc) - (rotated - acc));
            acc = state ^ state;
            // Six bits from the mix plus 32 give the printable output char.
            builder.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /* --------------------------------------------------------
       Split a string into chunks where a hash bit is even.
       -------------------------------------------------------- */
    public String[] splitByParity(String text) {
        // Chars are read front to back, so concatenating the chunks gives back the first 64 chars
        // of text.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 726148144;
        int mix = bitCount ^ 0x2b482430;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = state - (state ^ ch);
            int folded = step ^ step * ch + Integer.rotateRight(mix, acc & 0x1f);
            state = folded ^ ((acc | ch) ^ acc & 0x2f5 ^ folded + folded);
            // & binds tighter than ^ inside the selector. Value 0 adds seed * mix to acc, 1 shifts
            // state into mix, and 2 and 3 both subtract a seed-based term from mix.
            int selector = ((acc | mix) ^ acc & 0x343) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int seedCopy = this.seed;
                    mix -= acc - seedCopy + seedCopy * state;
                } else {
                    mix = state << (mix & 0x1f);
                }
            } else {
                acc += this.seed * mix;
            }
            // Four rounds rebuild mix from state, acc and spread; spread is recomputed from the
            // current mix on each round.
            for (int round = 0; round < 4; round++) {
                int spread = state - acc + (Integer.reverseBytes(mix) ^ state);
                mix = (Integer.lowestOneBit(state) ^ acc ^ (state + state) * 691) + spread;
            }
            builder.append(ch);
            // A chunk closes when the low bit of the mixed value is zero. That happens about half
            // the time for well-mixed values, so chunks are short.
            if (((Integer.rotateLeft(acc, 22) - mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /* --------------------------------------------------------
       Split a reversed string into a list of chunks.
       -------------------------------------------------------- */
    public List<String> splitToListReversed(String text) {
        // Chars are read last to first over the first 64, so the chunks concatenate to that prefix
        // reversed; a List is returned instead of an array.
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2b482335;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = 726147893 - (acc ^ acc - 726147893);
            acc = step ^ (Integer.lowestOneBit(726147893) ^ step ^ step << (ch & 0x1f));
            int seedCopy = this.seed;
            int folded = state ^ state * seedCopy;
            state = folded + (seedCopy ^ 0x2b482335 ^ acc * folded);
            // Three rounds square spread into state; spread is rebuilt from state and seed each
            // time.
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int spread = state + (this.seed ^ state);
                state = spread + (spread * spread + (acc ^ spread));
                rounds = remaining;
            }
            builder.append(ch);
            // Masking with 6 tests bits 1 and 2, so a chunk closes only when both are zero.
            if (((Integer.rotateLeft(726147893, 7) + acc ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Empty or null text returns an empty list, and every chunk in the list holds at least one
        // char.
        return parts;
    }

    /* --------------------------------------------------------
       Mix a pair of ints (another variant).
       -------------------------------------------------------- */
    public int mixIntQuad(int first, int second) {
        int keyed = second ^ first ^ seed;
        int mix = Integer.reverseBytes(keyed) ^ 0x2b48222a;
        int spread = mix - (mix + 726147626 + (mix - first));
        int step = spread - seed + (0x2b48222a ^ Integer.bitCount(726147626));
        int doubled = step + (spread + step);
        int folded = ((first | doubled) ^ doubled & 0x2ec) + (keyed + doubled) * 231 ^ doubled;
        int result = folded + (folded >>> (seed & 0x1f));
        int rounds = 2;
        // The do-while runs twice. Each pass either rebuilds result from spread or folds result
        // into keyed, based on an unsigned shift of keyed compared with the round count.
        do {
            if (keyed >>> (result & 0x1f) <= rounds) {
                result = result & 0x11 ^ (result | spread);
            } else {
                keyed ^= (result | result) ^ result & 0x38d ^ result >> (spread & 0x1f);
            }
        } while (--rounds > 0);
        // The output is rotateLeft(result, 15) ^ keyed ^ spread.
        return Integer.rotateLeft(result, 15) ^ keyed ^ spread;
    }

    /* --------------------------------------------------------
       Fold a 2D int matrix (up to 16x16) into a long (variant).
       -------------------------------------------------------- */
    public long digestMatrixAlt(int[][] matrix) {
        // Same traversal limits as digestMatrix: up to 16 rows and 16 cells per row, with null
        // rows skipped.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726148125;
        int mix = reverseBytes ^ 0x2b48241d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = matrix[row][column];
                    state -= (acc + acc) * 719;
                    int seedCopy = this.seed;
                    acc ^= acc + state - (state + seedCopy);
                    int rounds = 3;
                    // Precedence gives (mix + acc) & 3, so the selector is 0..3 and picks one acc
                    // or state update per cell.
                    int selector = mix + acc & 3;
                    int delta;
                    if (selector != 0) {
                        if (selector != 1) {
                            if (selector != 2) {
                                state += seedCopy * mix;
                            } else {
                                acc += mix - state;
                            }
                        } else {
                            delta = state * acc;
                            acc -= delta;
                        }
                    } else {
                        delta = mix ^ acc;
                        acc -= delta;
                    }
                    // Three rounds either subtract a seed-distance rotation of mix from mix or
                    // rebuild it from state and a byte-reversed acc; the choice depends on a
                    // signed comparison against 27.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (Integer.rotateLeft(state, mix & 0x1f) >= 27) {
                            mix -= Integer.rotateLeft(mix, this.seed & 0x1f);
                        } else {
                            mix = state - mix ^ (Integer.reverseBytes(acc) ^ acc);
                        }
                        rounds = remaining;
                    }
                    // Only here does the cell value enter the registers, scaled by 177 together
                    // with acc.
                    mix -= acc * state + (value + acc) * 177;
                }
            }
        }
        // The high half is (rotateLeft(acc, 10) + mix) ^ state and the low half is acc read
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /* --------------------------------------------------------
       Mix a pair of ints (selector variant).
       -------------------------------------------------------- */
    public int mixIntPairAlt(int first, int second) {
        int keyed = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int mix = reverseBytes ^ 0x2b482107;
        int spread = 726147335 + (mix - mix - reverseBytes);
        int low = Integer.lowestOneBit(seed) ^ mix;
        int shift = first & 0x1f;
        int step = low + (spread << shift) ^ mix;
        int folded = keyed ^ (Integer.rotateRight(step, seed & 0x1f) ^ step >>> (step & 0x1f));
        // & binds tighter than ^, so the selector is ((folded | spread) ^ (folded & 0xf)) & 3, in
        // 0..3.
        int selector = ((folded | spread) ^ folded & 0xf) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    folded ^= Integer.bitCount(first) ^ step;
                } else {
                    step += (step | step) ^ step & 0x2a ^ step - folded;
                }
            } else {
                step -= step << shift;
            }
        } else {
            spread -= (step | spread) ^ step & 0x28b;
        }
        // When folded rotated by the seed distance equals 20, a simpler rotation of step is used.
        // Otherwise a quadratic term in step and spread is reduced by a shifted folded. Either
        // value is xored with (seed + step) * 81, rotated by 21, increased by step and finally
        // xored with folded.
        return Integer.rotateLeft((Integer.rotateRight(folded, seed & 0x1f) != 20
                ? (step * step + spread * step ^ spread) - ((folded << (seed & 0x1f)) + (step + step) * 741)
                : Integer.rotateLeft(step, shift) + ((step | step) ^ step & 0x87) + spread) ^ (seed + step) * 81, 21) + step ^ folded;
    }

    /* --------------------------------------------------------
       Split a string into chunks using rotation-driven state.
       -------------------------------------------------------- */
    public String[] splitByRotation(String text) {
        // Chars are read front to back, so the chunks concatenate to the first 64 chars of text.
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x2b482359;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = acc + (726147929 >>> (this.seed & 0x1f));
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Four rounds run, and step stays fixed through all of them. A non-positive step
                // takes the xor path on every round; otherwise state loses a rotation of step each
                // time.
                if (step <= 0) {
                    state ^= (Integer.lowestOneBit(state) ^ state) - -856591119;
                } else {
                    state -= Integer.rotateRight(step, state & 0x1f);
                }
                rounds = remaining;
            }
            int[] taps = new int[3];
            taps[0] = Integer.rotateRight(state, this.seed & 0x1f);
            int seedCopy = this.seed;
            taps[1] = 726147929 >>> (seedCopy & 0x1f);
            taps[2] = seedCopy * state;
            // step is rebuilt three times. Each rebuild starts from the same rotation of state and
            // mixes in one tap, so only the last tap and the previous step shape the final step.
            for (int tap = 0; tap < 3; tap++) {
                step = Integer.rotateRight(state, this.seed & 0x1f) - (step & 0x352 ^ (taps[tap] | step));
            }
            state = Integer.rotateRight(step + (((state | state) ^ state & 0x1cf) - (state - ch)), this.seed & 0x1f);
            acc = Integer.rotateRight(state, this.seed & 0x1f);
            builder.append(ch);
            // A chunk closes when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(726147929, 10) + acc ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /* --------------------------------------------------------
       Fold a long[] (read in reverse) into a single long.
       -------------------------------------------------------- */
    public long digestLongArrayReversed(long[] values) {
        // Reads at most 32 longs, starting from index count-1 and moving toward 0.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 726148167;
        int mix = reverse ^ 0x2b482447;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        while (index < count) {
            long value = values[count - 1 - index];
            // Each long is folded to 32 bits by xoring its high and low halves.
            int folded = (int) (value ^ value >>> 32);
            state *= mix;
            int step = acc - mix ^ acc - folded;
            // Precedence gives (step - folded) & 3, a selector in 0..3 that picks one update of
            // state, step or mix.
            int selector = step - folded & 3;
            int rounds = 2;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix -= this.seed;
                        } else {
                            mix ^= (state + step) * 779;
                        }
                    } else {
                        step += Integer.bitCount(step) ^ state;
                    }
                } else {
                    delta = state << (mix & 0x1f) ^ state * mix;
                    state ^= delta;
                }
            } else {
                delta = (state + mix) * 595;
                state ^= delta;
            }
            acc = step ^ folded ^ step;
            // The do-while runs twice, with rounds at 2 and then 1.
            do {
                if ((mix + acc) * 199 != rounds) {
                    acc = this.seed * state ^ Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    state = (state ^ mix) + (acc << (acc & 0x1f));
                }
            } while (--rounds > 0);
            index++;
            // mix is refreshed after index advances, so the next element starts from it.
            mix = ((state | state) ^ state & 0x12) + (acc - state);
        }
        // The high half is (rotateLeft(acc, 26) - mix) ^ state and the low half is acc read
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /* --------------------------------------------------------
       Mix a single int (variant).
       -------------------------------------------------------- */
    public int mixIntAlt(int value) {
        // A fixed sequence with no loop over input, so the result depends only on value and seed.
        int keyed = value ^ seed;
        int mix = Integer.reverse(keyed) ^ 0x2b482195 ^ (seed + 726147477) * 251;
        int acc = 0x2b482195 ^ (keyed ^ mix) + (keyed ^ keyed);
        int spread = mix + ((acc << (mix & 0x1f)) - keyed * mix);
        int shift = keyed & 0x1f;
        Integer.rotateRight(keyed, shift);
        // Two rounds each add the arithmetic shift keyed >> (keyed & 31) to acc.
        for (int round = 0; round < 2; round++) {
            acc += keyed >> shift;
        }
        // The output xors keyed, rotateLeft(acc, 17) and spread.
        return keyed ^ Integer.rotateLeft(acc, 17) ^ spread;
    }

    /* --------------------------------------------------------
       Split a reversed string into a list of chunks by hash.
       -------------------------------------------------------- */
    public List<String> splitByHashList(String text) {
        // Reads the first 64 chars back to front and returns chunks as a list that concatenates to
        // that prefix reversed.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147508;
        int mix = reverseBytes ^ 0x2b4821b4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = acc ^ (mix + acc) * 103;
            int folded = state - (Integer.highestOneBit(state) ^ step);
            int sum = folded + ch;
            // The selector is the low two bits of (folded + ch) * 321. 0 adjusts folded with sum,
            // 1 adjusts it with step, and 2 and 3 both rebuild mix from a byte-reversed char.
            int selector = sum * 321 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int spread = Integer.reverseBytes(ch) ^ step;
                    mix = (Integer.bitCount(mix) ^ step) + spread;
                } else {
                    folded += (step >>> (this.seed & 0x1f)) - (folded + step) * 363;
                }
            } else {
                folded -= (folded >>> (step & 0x1f)) - sum * 715;
            }
            mix = mix * ch ^ step * folded;
            Integer.highestOneBit(step);
            Integer.reverse(this.seed);
            // Three rounds each subtract folded, so step drops by 3 * folded with wrapping.
            for (int round = 0; round < 3; round++) {
                step -= folded;
            }
            state = step - ch;
            acc = step + (((this.seed | step) ^ step & 0x2d5) - ((mix | step) ^ mix & 0x1a));
            builder.append(ch);
            // A chunk closes after this char when the low two bits of the mixed value are zero.
            if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /* --------------------------------------------------------
       Mix a pair of ints (masked variant).
       -------------------------------------------------------- */
    public int mixIntPairMasked(int first, int second) {
        int keyed = second ^ first ^ this.seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 726147678;
        int mix = reverseBytes ^ 0x2b48225e;
        // The branch compares signed values. When it holds, acc and mix are reset from mix;
        // otherwise keyed absorbs a scaled and rotated mix.
        if ((Integer.lowestOneBit(726147678) ^ mix) > keyed) {
            acc = 0x2b48225e ^ (Integer.lowestOneBit(726147678) ^ mix);
            mix += this.seed;
        } else {
            keyed -= (mix + keyed) * 183 ^ Integer.rotateRight(mix, keyed & 0x1f);
        }
        int rounds = 3;
        // Three passes either shift keyed left into itself or reset it to mix - seed, decided by a
        // signed comparison against mix.
        do {
            if (((acc | mix) ^ acc & 0x2b1) <= mix) {
                keyed ^= keyed << (acc & 0x1f);
            } else {
                keyed = mix - this.seed;
            }
        } while (--rounds > 0);
        int combined = first | mix;
        int step = acc - ((mix & 0x341 ^ combined) + (acc + mix));
        int seedCopy = this.seed;
        int result = step + (keyed << (seedCopy & 0x1f) ^ mix * step);
        // Precedence gives (rotateLeft(result, 30) - mix) ^ (((result | seed) ^ (result & 0x378))
        // + (combined ^ (mix & 0xf6))).
        return Integer.rotateLeft(result, 30) - mix ^ ((result | seedCopy) ^ result & 0x378) + (combined ^ mix & 0xf6);
    }

    /* --------------------------------------------------------
       Digest int[] into a running difference of longs (variant).
       -------------------------------------------------------- */
    public long[] digestRunning(int[] values) {
        // Like digestNegative, each digest is the negated running sum of packed words, so
        // digests[i-1] - digests[i] recovers element i's word.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 726147698;
        int mix = reverse ^ 0x2b482272;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] digests = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            acc ^= (Integer.highestOneBit(acc) ^ acc) - (acc + value) * 919;
            int step = mix + (state - state) + (acc + value ^ ((acc | value) ^ acc & 0x2c5));
            int folded = step - value * step;
            int rounds = 3;
            // Three rounds run. A wrapped signed comparison decides whether state or folded
            // absorbs the other, and lowestOneBit(rounds) brings in 1, 2 and 1 over the passes.
            do {
                if ((state + acc) * 501 < state) {
                    state ^= (state + folded) * 967 ^ (this.seed ^ folded);
                } else {
                    folded += this.seed * folded ^ (Integer.lowestOneBit(rounds) ^ folded);
                }
            } while (--rounds > 0);
            mix = folded - (((acc | folded) ^ acc & 0x3d2) - (state >> (this.seed & 0x1f)));
            // The packed word is (rotateLeft(acc, 3) - mix) ^ state in the high half and acc
            // unsigned in the low half.
            total -= (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            digests[index] = total;
        }
        return digests;
    }

    /* --------------------------------------------------------
       Split a reversed string into chunks by a hash mask.
       -------------------------------------------------------- */
    public String[] splitReversedByMask(String text) {
        // Chars are read last to first over the first 64, and the chunks come back as an array.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 726147879;
        int mix = bitCount ^ 0x2b482327;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = (state + acc) * 487 ^ Integer.rotateLeft(acc, mix & 0x1f);
            acc ^= step + step + mix * step;
            // Four rounds either fold acc's bit count into mix or rebuild step from seed and a
            // rotation of acc by the round number.
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateRight(step, step & 0x1f) <= acc) {
                    mix ^= (Integer.bitCount(acc) ^ step) - (step >> (acc & 0x1f));
                } else {
                    step = (this.seed ^ acc) - Integer.rotateRight(acc, round & 0x1f);
                }
            }
            state = step ^ acc * step - (this.seed + acc);
            builder.append(ch);
            // Masking with 5 tests bits 0 and 2; a chunk closes only when both are zero.
            if (((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /* --------------------------------------------------------
       Count trimmed strings, each suffixed with a hex hash digit.
       -------------------------------------------------------- */
    public Map<String, Integer> countStrings(String[] words) {
        // The counts map keys are built from trimmed words plus a hash-derived suffix, and they
        // keep the order in which each key first appeared.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 726147650;
        int mix = bitCount ^ 0x2b482242;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            // A null word hashes as 0 and contributes the empty string as its base text.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int step = acc ^ mix + mix;
            state ^= (state | hash) ^ state & 0x36a;
            mix -= mix + hash;
            if (step + mix >= step) {
                step = Integer.reverse(hash) ^ mix;
            } else {
                mix ^= (mix >>> (step & 0x1f)) + (state ^ 1);
            }
            acc = step ^ ((state + state) * 621 ^ mix << (this.seed & 0x1f));
            String current = words[index];
            // The suffix is the mixed value masked to 0..31 in lowercase hex, so it is one digit
            // for 0..15 and two for 16..31. Example: 26 gives "1a", so "cat" can become "cat1a".
            // The suffix depends on the running registers, so the same word can land under
            // different keys.
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x1f);
            // Duplicate keys increment the stored count; putting an existing key into a
            // LinkedHashMap keeps its original position.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /* --------------------------------------------------------
       Mix a single int (rotation variant).
       -------------------------------------------------------- */
    public int mixIntRotate(int value) {
        // The result depends only on value and seed, with no loop over input.
        int keyed = seed ^ value;
        int mix = Integer.bitCount(keyed) ^ 0x2b4822fb;
        int acc = ((seed | mix) ^ mix & 0x319) - Integer.rotateRight(mix, 726147835 + (keyed - value + (keyed + mix)) & 0x1f);
        int combined = keyed | keyed;
        // combined equals keyed, so the selector is ((keyed & 0x16d) ^ keyed) & 3, the low two
        // bits of keyed with bits 0, 2 and 3 of the mask cleared, in 0..3.
        int selector = (keyed & 0x16d ^ combined) & 3;
        if (selector != 0) {
            if (selector != 1) {
                int delta;
                if (selector != 2) {
                    if (selector != 3) {
                        mix += mix + mix - (combined ^ keyed & 0x313);
                    } else {
                        delta = Integer.rotateLeft(keyed, mix & 0x1f);
                        mix += delta;
                    }
                } else {
                    delta = keyed >> (value & 0x1f) ^ (acc + keyed) * 691;
                    mix += delta;
                }
            } else {
                acc ^= (Integer.reverseBytes(acc) ^ acc) + (acc >> (acc & 0x1f));
            }
        } else {
            mix = (mix ^ Integer.highestOneBit(mix)) + acc * keyed;
        }
        // The output rotates acc minus an arithmetic shift of mix by 31, which equals a right
        // rotation by 1, and then xors keyed and mix.
        return Integer.rotateLeft(acc - (mix >> (value & 0x1f)), 31) ^ keyed ^ mix;
    }

    /* --------------------------------------------------------
       Mix up to 32 bytes with a key.
       -------------------------------------------------------- */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        // Each output byte depends on the key, the seed and every earlier input byte; at most 32
        // bytes are produced, and null data gives an empty array.
        int keyed = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(keyed);
        int acc = 726147931;
        int mix = reverseBytes ^ 0x2b48235b;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] mixed = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            int seedCopy = this.seed;
            int step = keyed + ((keyed + seedCopy) * 529 + (keyed >>> (acc & 0x1f)));
            // Precedence gives (step - acc) & 3. Case 0 multiplies acc by mix, case 1 adjusts step
            // from the byte, and cases 2 and 3 rebuild mix from the byte.
            int selector = step - acc & 3;
            if (selector != 0) {
                if (selector != 1) {
                    // current is a signed byte widened to int, so a negative byte has
                    // highestOneBit equal to Integer.MIN_VALUE and flips mix's top bit.
                    mix = (mix ^ Integer.highestOneBit(current)) + (mix >>> (seedCopy & 0x1f));
                } else {
                    step -= acc - step + ((current | mix) ^ mix & 0x1d0);
                }
            } else {
                acc *= mix;
            }
            int folded = mix + (acc ^ step);
            mix = folded ^ acc * folded;
            int delta;
            if (acc - acc == 24) {
                step -= step * step;
                delta = Integer.rotateRight(acc, this.seed & 0x1f);
            } else {
                delta = (Integer.reverseBytes(mix) ^ step) + (step + acc) * 799;
            }
            keyed = step + delta;
            // The narrowing cast keeps only the low 8 bits of (rotateLeft(acc, 15) - mix) ^ keyed.
            mixed[index] = (byte) (Integer.rotateLeft(acc, 15) - mix ^ keyed);
        }
        return mixed;
    }

    /* --------------------------------------------------------
       Return the last index whose running hash equals target, or -1.
       -------------------------------------------------------- */
    public int findIndexOfHash(int[] values, int target) {
        // target seeds the registers through seed ^ target and is also the value compared on each
        // step, so the same array can match at different indices for different targets.
        int keyed = this.seed ^ target;
        int bitCount = Integer.bitCount(keyed);
        int acc = 726147302;
        int mix = bitCount ^ 0x2b4820e6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // found is overwritten on every match, so the last matching index among the first 32 is
        // returned, or -1 when nothing matches or the array is null or empty.
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            keyed = keyed - ((acc ^ value) - (this.seed + keyed) * 9) - (acc >>> (mix & 0x1f)) + (Integer.reverse(value) ^ mix);
            int seedCopy = this.seed;
            int selector = acc >> (seedCopy & 0x1f) & 3;
            int delta;
            if (selector != 0) {
                if (selector != 1) {
                    mix += mix - keyed - (keyed - mix);
                } else {
                    delta = mix - seedCopy ^ mix + acc;
                    acc += delta;
                }
            } else {
                delta = (acc + acc) * 517;
                acc += delta;
            }
            for (int round = 0; round < 2; round++) {
                if (acc * mix <= acc) {
                    mix -= (mix ^ acc) + (Integer.lowestOneBit(keyed) ^ acc);
                } else {
                    keyed -= mix + round - (acc - round);
                }
            }
            int currentSeed = this.seed;
            acc = acc >>> (currentSeed & 0x1f) ^ mix << (currentSeed & 0x1f);
            // Precedence gives (rotateLeft(acc, 9) + mix) ^ keyed as the running value compared
            // with target.
            if ((Integer.rotateLeft(acc, 9) + mix ^ keyed) == target) {
                found = index;
            }
        }
        return found;
    }

    /* --------------------------------------------------------
       Count chars (read in reverse) into 12 hashed bins.
       -------------------------------------------------------- */
    public int[] countCharsMod12(String text) {
        // Chars are read back to front over the first 64, and each adds a weight of 1 to 4 into
        // one of 12 bins.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147568;
        int mix = reverseBytes ^ 0x2b4821f0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[12];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // The loop body runs once with remaining at 0, so the rotation distance is 0 and mix
            // becomes mix + (seed ^ acc).
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = Integer.rotateLeft(mix + (this.seed ^ acc), remaining & 0x1f);
                rounds = remaining;
            }
            int step = acc + (acc ^ ch);
            int folded = Integer.bitCount(state) ^ mix;
            acc = step ^ (Integer.highestOneBit(mix) ^ folded) - (Integer.reverse(step) ^ mix);
            state = folded - (this.seed + acc ^ ((acc | folded) ^ acc & 0x72));
            // Clearing the sign bit before % 12 keeps the bin index in 0..11.
            bins[((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return bins;
    }

    /* --------------------------------------------------------
       Split a string into a list of chunks by hash.
       -------------------------------------------------------- */
    public List<String> splitToList(String text) {
        // Chars are read front to back over the first 64, and the chunks return as a list.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 726148187;
        int mix = reverse ^ 0x2b48245b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = acc + (state - acc);
            int folded = step ^ step + ch + (mix - state);
            state = mix * folded;
            int shift = ch & 0x1f;
            int spread = folded - ((state >>> shift) - (Integer.reverseBytes(this.seed) ^ folded));
            // The selector is the low two bits of spread shifted left by mix's low five bits, so
            // any nonzero shift forces it to 0 and takes the mix branch.
            int selector = spread << (mix & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state ^= Integer.rotateRight(state, shift);
                    } else {
                        spread -= Integer.rotateRight(spread, shift) + Integer.rotateRight(spread, this.seed & 0x1f);
                    }
                } else {
                    state += Integer.rotateLeft(mix, spread & 0x1f);
                }
            } else {
                mix -= Integer.highestOneBit(mix) ^ mix;
            }
            int seedCopy = this.seed;
            // The wrapped product is compared for equality with spread; in the usual case state
            // and spread absorb each other, otherwise mix is reset to spread ^ state.
            if (mix * seedCopy != spread) {
                state ^= spread >> shift ^ Integer.rotateLeft(state, seedCopy & 0x1f);
                spread += Integer.reverseBytes(this.seed) ^ mix ^ (spread + spread) * 23;
            } else {
                mix = spread ^ state;
            }
            acc = spread + ((mix >>> (mix & 0x1f)) - (state << (spread & 0x1f)));
            builder.append(ch);
            // A chunk closes when the low two bits of (rotateLeft(acc, 17) - mix) ^ state are
            // zero.
            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /* --------------------------------------------------------
       Group ints into TreeMap buckets, mod 14.
       -------------------------------------------------------- */
    public Map<Integer, List<Integer>> groupIntoBucketsTreeMod14(int[] values) {
        // Values are read front to back into 14 buckets, and TreeMap returns the buckets in
        // ascending order.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147476;
        int mix = reverseBytes ^ 0x2b482194;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state = (state - this.seed * mix + acc) * 685 - (mix ^ mix);
            acc ^= acc * acc - (Integer.reverse(state) ^ acc);
            // The selector is the low two bits of (mix + acc) * 129. Case 0 rebuilds state from
            // the seed's lowest bit, case 1 adds a rotated mix, and cases 2 and 3 rotate mix by
            // state.
            int selector = (mix + acc) * 129 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix = Integer.rotateRight(mix, state & 0x1f);
                } else {
                    state += Integer.rotateLeft(mix, this.seed & 0x1f);
                }
            } else {
                int low = Integer.lowestOneBit(this.seed) ^ mix;
                state = state & 0x1a5 ^ (this.seed | state) ^ low;
            }
            mix ^= mix - acc - (acc ^ state);
            // The sign bit is cleared before % 14, so buckets fall in 0..13; the stored entry is
            // value ^ mix.
            int bucket = ((Integer.rotateLeft(acc, 7) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /* --------------------------------------------------------
       Mix up to 32 bytes with a key (variant).
       -------------------------------------------------------- */
    public byte[] mixBytesKeyedAlt(byte[] data, int key) {
        // At most 32 bytes are mixed, and the key seeds keyed together with the seed; null data
        // returns an empty array.
        int keyed = key ^ this.seed;
        int reverse = Integer.reverse(keyed);
        int acc = 726147447;
        int mix = reverse ^ 0x2b482177;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] mixed = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            // The byte is sign-extended, but & 0x1f still gives a shift in 0..31. Example: byte -1
            // gives 31.
            int shift = current & 0x1f;
            int step = (acc | mix) ^ mix & 0x30a ^ Integer.rotateLeft(keyed, shift);
            int diff = mix - keyed;
            int seedCopy = this.seed;
            acc = step ^ (diff >>> (seedCopy & 0x1f)) - Integer.rotateLeft(keyed, seedCopy & 0x1f);
            int folded;
            // The subtraction can wrap, so the branch follows the signed result rather than the
            // true difference.
            if (acc - current >= 19) {
                folded = diff - (diff + acc);
                keyed ^= acc - folded - (Integer.reverse(folded) ^ folded);
            } else {
                folded = Integer.rotateLeft(acc, shift) - (acc - acc);
            }
            int rounds = 2;
            // The do-while runs twice; the final arithmetic shift of keyed uses distance 2 and
            // then 1.
            do {
                folded += (keyed + acc) * 29;
                keyed ^= ((keyed | folded) ^ keyed & 0x373) - (keyed >> (rounds & 0x1f));
            } while (--rounds > 0);
            mix = folded ^ keyed * keyed - (keyed ^ acc);
            // Only the low 8 bits of (rotateLeft(acc, 10) - mix) ^ keyed are kept.
            mixed[index] = (byte) (Integer.rotateLeft(acc, 10) - mix ^ keyed);
        }
        return mixed;
    }

    /* --------------------------------------------------------
       Count trimmed strings, each suffixed with a hex hash digit (variant).
       -------------------------------------------------------- */
    public Map<String, Integer> countStringsTrimmed(String[] words) {
        // Same key format as countStrings: trimmed word plus one or two hex digits from 0..1f,
        // with null words counted under the empty base.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147796;
        int mix = reverseBytes ^ 0x2b4822d4;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int step = mix ^ (mix * state ^ acc >> (this.seed & 0x1f));
            mix = step - ((step + hash) * 597 - (acc - hash));
            // Four rounds either fold acc into mix when acc * acc (wrapped) is below state, or
            // shift state right unsigned by its own low five bits.
            for (int round = 0; round < 4; round++) {
                if (acc * acc < state) {
                    mix ^= (acc + acc) * 129 - state * acc;
                } else {
                    state >>>= state & 0x1f;
                }
            }
            acc ^= Integer.rotateLeft(acc, this.seed & 0x1f) - (acc - acc);
            int folded = state - (mix + acc) * 519;
            // state takes the word's hash once here, after the mixing rounds, so the suffix for a
            // word depends on its own hash and on all earlier words.
            state = folded + (folded - hash);
            String current = words[index];
            // The suffix mask keeps 0..31, and keys that repeat add 1 to their stored count.
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /* --------------------------------------------------------
       Count trimmed strings, each suffixed with a hex hash digit (selector variant).
       -------------------------------------------------------- */
    public Map<String, Integer> countStringsAlt(String[] words) {
        // total starts at 1 before the selector, so a key seen for the first time is stored with
        // count 1 and a repeat with one more than its stored count.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 726147740;
        int mix = bitCount ^ 0x2b48229c;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int step = Integer.rotateRight(mix, mix & 0x1f) + (state + hash) * 525;
            int seedCopy = this.seed;
            int folded = acc ^ (step << (seedCopy & 0x1f)) - (step + hash) * 663;
            state = step ^ ((step | seedCopy) ^ step & 0x1fd);
            acc = folded ^ folded - folded;
            mix += state ^ state;
            // & binds tighter than ^, so the selector is ((state | hash) ^ (state & 0x1ff)) & 3,
            // in 0..3.
            int selector = ((state | hash) ^ state & 0x1ff) & 3;
            int total = 1;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        acc = state ^ Integer.reverse(seedCopy);
                    } else {
                        state += seedCopy + acc;
                    }
                } else {
                    mix -= (state + mix) * 909;
                }
            } else {
                acc = (acc >>> (hash & 0x1f)) - Integer.rotateLeft(state, state & 0x1f);
            }
            // The rotated acc is compared signed with mix. The true side folds the hash into acc
            // and updates mix; the false side pulls state, acc and mix out of state.
            if (Integer.rotateLeft(acc, hash & 0x1f) > mix) {
                acc += acc ^ hash;
                mix -= acc - state ^ (this.seed ^ state);
            } else {
                state -= state + acc + (mix + acc);
            }
            String current = words[index];
            // The key is the trimmed word plus the hex of (rotateLeft(acc, 24) ^ state ^ mix) &
            // 31.
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /* --------------------------------------------------------
       Digest int[] into a running XOR of longs (selector variant).
       -------------------------------------------------------- */
    public long[] digestXorLongs(int[] values) {
        // Each digest is the xor of all packed words so far, so digests[i] ^ digests[i-1] recovers
        // element i's word.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147622;
        int mix = reverseBytes ^ 0x2b482226;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] digests = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int step = acc + (mix + state) * 803;
            int folded = mix - (Integer.rotateRight(mix, mix & 0x1f) - (mix ^ value)) ^ state - state;
            int seedCopy = this.seed;
            acc = step ^ (state ^ seedCopy) + (step + state) * 591;
            mix = folded + (acc + folded);
            // The selector is the low two bits of (seed + state) * 967. Case 1 folds the value
            // into mix, case 2 folds acc's bit count, and cases 0 and 3 add a value-based delta to
            // state.
            int selector = (seedCopy + state) * 967 & 3;
            int delta;
            if (selector != 0) {
                if (selector == 1) {
                    mix ^= (value + state) * 339;
                } else if (selector == 2) {
                    mix -= Integer.bitCount(acc) ^ mix;
                } else if (selector != 3) {
                    acc ^= state - acc ^ mix * state;
                } else {
                    delta = Integer.rotateRight(acc, value & 0x1f);
                    state += delta;
                }
            } else {
                delta = ((value | acc) ^ acc & 0x281) - ((mix | state) ^ mix & 0xcc);
                state += delta;
            }
            // The packed word is rotateLeft(acc, 31) ^ state ^ mix high and acc unsigned low.
            total ^= (long) (Integer.rotateLeft(acc, 31) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            digests[index] = total;
        }
        return digests;
    }

    /* --------------------------------------------------------
       Fuse a reversed string and a key into an int.
       -------------------------------------------------------- */
    public int mixStringWithSeedAlt(String text, int key) {
        // Only the first 64 chars are read, last to first, and the result depends on them, key and
        // seed.
        int keyed = key ^ this.seed;
        int bitCount = Integer.bitCount(keyed);
        int acc = 726147456;
        int mix = bitCount ^ 0x2b482180;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int step = mix << (this.seed & 0x1f);
            int rounds = 2;
            int shift;
            do {
                shift = ch & 0x1f;
                int shifted = step >>> shift;
                acc = Integer.rotateRight(acc, this.seed & 0x1f) + shifted;
                step = step - mix + (mix - acc);
            } while (--rounds > 0);
            int folded = mix + (step - ch + (Integer.highestOneBit(this.seed) ^ acc));
            int spread = Integer.reverse(ch) ^ folded;
            int seedCopy = this.seed;
            mix = folded ^ spread + ((acc | seedCopy) ^ acc & 0xf7);
            keyed = (step >>> shift) + (acc ^ seedCopy);
            // Precedence gives (mix + seed) & 3, in 0..3. Case 0 folds keyed into mix, case 1
            // folds seed and mix into acc, and cases 2 and 3 add a delta to acc.
            int selector = mix + seedCopy & 3;
            if (selector != 0) {
                if (selector != 1) {
                    int delta;
                    if (selector != 2) {
                        if (selector != 3) {
                            mix = keyed ^ ch;
                            continue;
                        }
                        delta = (mix >>> (acc & 0x1f)) - (Integer.lowestOneBit(mix) ^ acc);
                    } else {
                        delta = (keyed | seedCopy) ^ keyed & 0x3d4;
                    }
                    acc += delta;
                } else {
                    acc ^= (acc ^ seedCopy) - (seedCopy + mix);
                }
            } else {
                mix ^= keyed - mix;
            }
        }
        // The output is rotateLeft(acc, 7) ^ keyed ^ mix, using the registers after the last char.
        return Integer.rotateLeft(acc, 7) ^ keyed ^ mix;
    }

    /* --------------------------------------------------------
       Mix an int after first passing it through HashMixer.
       -------------------------------------------------------- */
    public int mixIntChained(int value) {
        int chained = new HashMixer().mix(value);
        int keyed = seed ^ chained;
        int reverse = Integer.reverse(keyed);
        int acc = 726147395;
        int mix = reverse ^ 0x2b482143;
        // Precedence gives (keyed - seed) & 3. Case 0 rebuilds acc, case 1 xors a byte-reversed
        // constant into mix, and cases 2 and 3 xor a rotation pair chosen by keyed's low five
        // bits.
        int selector = keyed - seed & 3;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                int shift = keyed & 0x1f;
                int rotated = Integer.rotateRight(726147395, shift);
                delta = Integer.rotateLeft(726147395, shift) ^ rotated;
            } else {
                delta = Integer.reverseBytes(726147395);
            }
            mix ^= delta;
        } else {
            acc = 0x2b482143 ^ (Integer.reverseBytes(mix) ^ 0x2b482143) - keyed * keyed;
        }
        int step = keyed - (mix ^ keyed ^ Integer.rotateLeft(acc, mix & 0x1f));
        int shift = step & 0x1f;
        int folded = mix + ((mix >>> shift) - (step - chained));
        int spread = (folded >> shift) - (folded + acc) ^ step;
        int result = spread - (Integer.reverseBytes(spread) ^ acc);
        // The output xors result, rotateLeft(result * 170, 2) and folded.
        return result ^ Integer.rotateLeft((result + result) * 85, 2) ^ folded;
    }

    /* --------------------------------------------------------
       Fold a 2D int matrix (rows read in reverse) into a long.
       -------------------------------------------------------- */
    public long digestMatrixMixed(int[][] matrix) {
        // Rows are read in order, and within each row the first up-to-16 cells are read right to
        // left; null rows are skipped.
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x2b482482;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // read reversed
                    int value = matrix[row][columns - 1 - column];
                    int step = state ^ 978637316 + Integer.rotateLeft(726148226, this.seed & 0x1f);
                    acc ^= (acc + acc) * 593 + (726148226 + step);
                    int rounds = 4;
                    do {
                        if (acc * step == 26) {
                            acc += this.seed * step;
                        } else {
                            step -= step * rounds;
                        }
                    } while (--rounds > 0);
                    // state is reset from a constant rotated by the cell's low five bits, so after
                    // the loop it reflects only the last cell read, while acc carries history
                    // through step.
                    state = Integer.rotateLeft(726148226, value & 0x1f) + 1452296452;
                }
            }
        }
        // The high half is (rotateLeft(constant, 25) + acc) ^ state.
        return (long) (Integer.rotateLeft(726148226, 25) + acc ^ state) << 32 ^ 726148226 & 0xffffffffL;
    }

    /* --------------------------------------------------------
       Mix each int of an array.
       -------------------------------------------------------- */
    public int[] mixIntsTable(int[] values) {
        // Produces one mixed int per input element, at most 32, with registers carried from
        // element to element.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 726147560;
        int mix = bitCount ^ 0x2b4821e8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] mixed = new int[count];
        for (int index = 0; index < count; index++) {
            // A fresh four-slot tap array is filled for each element, and the four taps are folded
            // into acc one at a time.
            int[] taps = new int[4];
            int value = values[index];
            int seedCopy = this.seed;
            mix ^= mix - mix ^ state >>> (seedCopy & 0x1f);
            int step = state + (state + value);
            int folded = step + (step ^ acc);
            acc -= Integer.rotateLeft(acc, seedCopy & 0x1f);
            taps[0] = Integer.rotateRight(folded, this.seed & 0x1f);
            int shift = folded & 0x1f;
            taps[1] = folded >>> shift;
            taps[2] = mix - folded;
            taps[3] = acc ^ acc;
            // Each of the four rounds adds (acc >> shift) ^ ((tap + mix) * 841) to acc, with the
            // shift taken from folded's low five bits.
            for (int tap = 0; tap < 4; tap++) {
                acc += acc >> shift ^ (taps[tap] + mix) * 841;
            }
            state = (folded ^ Integer.lowestOneBit(acc)) + (value + acc);
            // The output for this element is rotateLeft(acc, 11) ^ state ^ mix.
            mixed[index] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        return mixed;
    }

    /* --------------------------------------------------------
       Rekey map entries as prefix + key + hash suffix (rotation variant).
       -------------------------------------------------------- */
    public Map<String, String> prefixMapKeysRotated(Map<String, String> entries, String prefix) {
        // Same contract as prefixMapKeys: a null map returns an empty LinkedHashMap, a null prefix
        // becomes "", and null keys and values become the text "null".
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 726148183;
        int mix = reverse ^ 0x2b482457;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int folded = state ^ Integer.reverse(state);
            int shift = mix & 0x1f;
            int step = (folded >> shift) + Integer.rotateRight(mix, acc & 0x1f);
            int seedCopy = this.seed;
            int spread = step - (seedCopy * acc ^ step >>> (seedCopy & 0x1f));
            // acc is adjusted only when the wrapped sum acc + mix equals exactly 1.
            if (acc + mix == 1) {
                acc += (Integer.bitCount(spread) ^ acc) - (mix ^ acc);
            }
            int rotated = Integer.rotateRight(acc, shift);
            int bits = Integer.bitCount(mix) ^ rotated;
            int currentSeed = this.seed;
            state = rotated + (bits + (mix ^ currentSeed));
            // This holds for every nonzero seed, so the key's hashCode folds into mix; only when
            // seed is 0 does the else branch rotate mix by the hash bits into acc.
            if (mix - currentSeed != mix) {
                mix ^= (hashCode ^ mix) + (state ^ currentSeed);
                state -= (currentSeed + acc) * 627 - ((acc | mix) ^ acc & 0x127);
            } else {
                acc -= (acc ^ state) - Integer.rotateRight(mix, hashCode & 0x1f);
            }
            // The suffix is unsigned hex of (rotateLeft(acc, 16) - mix) ^ state, and keys that
            // collide let the later entry's value win.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 16) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /* --------------------------------------------------------
       Scale doubles by a hash-derived factor (variant).
       -------------------------------------------------------- */
    public double[] scaleDoublesAlt(double[] values) {
        // Same output rule as scaleDoubles: each value is multiplied by 1..128 and divided by
        // |mix| + 1, with abs taken after widening to double.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 726147925;
        int mix = reverse ^ 0x2b482355;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the canonical IEEE-754 pattern take part in the mixing.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mix ^ Integer.rotateLeft(mix, bits & 0x1f) + (mix ^ acc);
            state = (state << (acc & 0x1f)) + (state - step);
            acc -= (Integer.reverse(acc) ^ step) - (bits + step);
            for (int round = 0; round < 2; round++) {
                if (((acc | step) ^ acc & 0x2b8) > state) {
                    state -= Integer.bitCount(acc) ^ step;
                } else {
                    step += step ^ step;
                }
            }
            mix = acc * acc ^ step;
            // The selector is the low two bits of (seed + acc) * 327. Case 0 rebuilds state from
            // acc and mix, case 1 doubles state, and cases 2 and 3 add a rotated state to mix.
            int selector = (this.seed + acc) * 327 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix += Integer.rotateRight(state, acc & 0x1f);
                } else {
                    state += state;
                }
            } else {
                state = (acc ^ state) + (state ^ mix) ^ state;
            }
            // The factor uses (rotateLeft(acc, 22) - mix) ^ state masked to 0..127 plus 1.
            // Example: mask 5 and mix -3 give value * 6 / 4.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /* --------------------------------------------------------
       Split a string into chunks by a hash mask.
       -------------------------------------------------------- */
    public String[] splitByHashMask(String text) {
        // Chars are read front to back over the first 64, and the chunks are returned as an array.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 726147818;
        int mix = reverse ^ 0x2b4822ea;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = mix + (acc * state + (Integer.highestOneBit(state) ^ acc)) ^ ((acc + acc) * 721 ^ state * ch);
            for (int round = 0; round < 2; round++) {
                int seedCopy = this.seed;
                // For each of the two rounds, when acc + seed (wrapped) is at most the round
                // number, step is rebuilt from a shifted state; otherwise state loses a term from
                // step.
                if (acc + seedCopy <= round) {
                    step = (state >> (seedCopy & 0x1f)) - (acc - step);
                } else {
                    state -= Integer.highestOneBit(step) ^ acc;
                }
            }
            mix = step ^ acc - step;
            acc = state ^ mix;
            builder.append(ch);
            // Masking with 4 tests bit 2 alone, so a chunk closes when that bit of the mixed value
            // is zero.
            if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /* --------------------------------------------------------
       Group ints (read in reverse) into LinkedHashMap buckets, mod 12.
       -------------------------------------------------------- */
    public Map<Integer, List<Integer>> groupIntoBucketsLinkedMod12(int[] values) {
        // Values are read back to front over the first 32 and grouped into 12 buckets in first-use
        // order.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726147578;
        int mix = reverseBytes ^ 0x2b4821fa;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int step = (state + this.seed) * 853;
            // All three rounds compute the same value from unchanged mix, so step ends as s - s *
            // s, where s is mix with its top one bit cleared.
            for (int round = 0; round < 3; round++) {
                int stripped = Integer.highestOneBit(mix) ^ mix;
                step = stripped - stripped * stripped;
            }
            int seedCopy = this.seed;
            state = step & 0xd9 ^ (step | mix) ^ mix - seedCopy;
            mix = mix & 0xa2 ^ (mix | acc) ^ (state + seedCopy) * 219;
            // A wrapped signed product below 22 makes acc a left shift of mix by the value's low
            // bits; otherwise acc is multiplied by 1 + seed.
            if ((state + seedCopy) * 773 < 22) {
                acc = mix << (value & 0x1f);
                mix -= acc >>> (seedCopy & 0x1f);
            } else {
                acc += seedCopy * acc;
            }
            // The sign bit is cleared before % 12, so buckets fall in 0..11; the stored entry is
            // value ^ mix.
            int bucket = ((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /* --------------------------------------------------------
       Count chars (read in reverse) into 7 hashed bins.
       -------------------------------------------------------- */
    public int[] countCharsMod7(String text) {
        // Chars are read back to front over the first 64, and each adds a weight of 1 to 4 into
        // one of 7 bins.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 726148078;
        int mix = reverseBytes ^ 0x2b4823ee;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] bins = new int[7];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            state += (Integer.lowestOneBit(mix) ^ acc) - Integer.rotateLeft(acc, this.seed & 0x1f);
            int rounds = 2;
            // Two rounds square (mix + ch) * 593 into state, adding a rotation of mix by 1 and
            // then by 0.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int product = (mix + ch) * 593;
                state ^= product * product + Integer.rotateRight(mix, remaining & 0x1f);
                rounds = remaining;
            }
            int seedCopy = this.seed;
            mix ^= (mix | seedCopy) ^ mix & 0x25;
            int step = (mix + state) * 235 + (seedCopy ^ state);
            int folded = step - mix - (mix ^ state) ^ step;
            for (int round = 0; round < 2; round++) {
                if ((Integer.bitCount(this.seed) ^ folded) != mix) {
                    mix += (state ^ state) + (mix - folded);
                } else {
                    folded += mix >>> (mix & 0x1f);
                }
            }
            acc = folded + state + folded;
            // The sign bit is cleared before % 7, so the index is in 0..6, and the weight (mix &
            // 3) + 1 is in 1..4.
            bins[((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return bins;
    }

    /* --------------------------------------------------------
       Fuse a string and a key into an int.
       -------------------------------------------------------- */
    public int mixStringWithSeed(String text, int key) {
        // Chars are read front to back over the first 64; the key joins the seed in keyed, which
        // is replaced after each char.
        int keyed = key ^ seed;
        int reverse = Integer.reverse(keyed);
        int acc = 726147293;
        int mix = reverse ^ 0x2b4820dd;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int step = mix + (Integer.lowestOneBit(mix) ^ acc);
            // product ties the current keyed to the char; its low five bits set the unsigned shift
            // on the next line.
            int product = keyed * ch + (acc - acc);
            acc ^= step * acc - (step >>> (product & 0x1f));
            // Four rounds each compare reverse(product) ^ step with acc. Usually product ^ ch is
            // xored into step; on equality a masked acc is subtracted.
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(product) ^ step) != acc) {
                    step ^= product ^ ch;
                } else {
                    step -= (acc | acc) ^ acc & 0xeb;
                }
                rounds = remaining;
            }
            mix = step + (acc - ch);
            keyed = product + (product ^ acc);
        }
        // The output is (rotateLeft(acc, 5) - mix) ^ keyed, using the registers after the last
        // char.
        return Integer.rotateLeft(acc, 5) - mix ^ keyed;
    }
}
