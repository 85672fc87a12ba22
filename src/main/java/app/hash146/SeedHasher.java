/*
 * Holds a set of independent integer-mixing routines in one final class. Most methods copy the
 * public seed field into local registers (state, acc, mix) and walk their input in one loop,
 * folding each array element, character, map entry or counter step into those registers. They then
 * finish with a rotate, add or subtract and XOR of the registers. Depending on the method, that
 * result becomes an int, a long, bytes, scaled doubles, string pieces, bucket tallies or rewritten
 * map keys. The only state the methods share is seed, which they re-read on every call, so
 * assigning a new seed changes every later result. scrambleInt alone first passes its argument
 * through MixHasher.
 */
package app.hash146;

import app.hash110.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing helpers over strings, arrays and maps, all keyed by {@link #seed}.
 * Every input is capped (32 array elements, 64 characters, 16x16 for nested arrays).
 */
public final class SeedHasher {
    /**
     * Public and mutable. Every method reads it, and some read it more than once per element
     * through seedSnapshot and seedLater, so its value at the moment of each read is what reaches
     * the result.
     */
    public int seed = 339538;
    /**
     * Final and assigned once in the constructor, so it keeps that value for the life of the
     * instance.
     */
    public final long salt;

    /**
     * Assigns only salt; seed keeps its field initializer value until a caller overwrites it.
     */
    public SeedHasher() {
        salt = 136785472L;
    }

    /**
     * Counts strings under derived keys. Each key is the trimmed string, with null read as empty,
     * followed by a hex suffix from the registers at that position. Equal inputs at different
     * positions can therefore land under different keys. Values are how often each exact key was
     * produced, and map order is the order in which keys first appeared.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 136785751;
        int mix = reverse ^ 0x8272f57;
        // A null array gives count zero, so the method returns an empty map instead of throwing.
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = inputs[index];
            // A null element contributes hash 0 instead of throwing, and later becomes an empty
            // key prefix.
            int hash = value == null ? 0 : value.hashCode();
            int seedSnapshot = seed;
            int step = acc ^ ((acc | seedSnapshot) ^ acc & 0x315);
            // The low two bits of step * state choose the update: 0 subtracts a square and a
            // rotation from step, 1 folds the element hash into state, and 2 or 3 share the
            // masking update of step.
            int branch = step * state & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    step = step & 0x27c ^ (step | mix);
                } else {
                    state ^= step - hash + (mix >> (step & 0x1f));
                }
            } else {
                step -= mix * mix + Integer.rotateRight(state, seedSnapshot & 0x1f);
            }
            int doubled = state + state;
            int seedLater = seed;
            // The element hash has already reached state or step above, and through them it
            // reaches acc here, so the key suffix depends on every earlier element.
            acc = (step ^ doubled - (step + seedLater)) - (state << (seedLater & 0x1f));
            state -= state ^ mix ^ acc * hash;
            mix += hash + mix;
            String raw = inputs[index];
            // The suffix is masked to 0..31, so toHexString yields one or two characters: 7 gives
            // "7" and 26 gives "1a". Trimming happens before the suffix is appended, so " a" and
            // "a" can share a key when their suffixes match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x1f);
            // A repeated key reads its old count and stores that count plus one. put on an
            // existing key keeps its original position in the LinkedHashMap.
            Integer existing = map.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Copies every entry, with no cap on map size, into a new LinkedHashMap under prefix +
     * original key + an unmasked hex hash. Values pass through String.valueOf, so a null value
     * becomes "null". If two composed keys coincide, the later entry overwrites the earlier one.
     */
    public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 136786311;
        int mix = reverseBytes ^ 0x8273187;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns before the prefix is examined, and a null prefix is then read as the
        // empty string.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode cannot fail and the output
            // key contains that text.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = state ^ ((state | mix) ^ state & 0x27f);
            Integer.rotateRight(step, mix & 0x1f);
            // Each round sets acc to 2*acc + mix. After four rounds acc equals 16*acc + 15*mix
            // modulo 2^32, whatever the entry.
            for (int round = 0; round < 4; round++) {
                acc += acc + mix;
            }
            int scaled = step + seed * step;
            // The key's hash enters the registers only here, through state.
            state = scaled + (hashCode ^ scaled);
            // Java binds & tighter than ^ and |, so this is (acc | mix) XOR (mix & 0x2b3). The
            // same precedence holds in every masked expression in this class.
            acc = (acc | mix) ^ mix & 0x2b3;
            // This suffix is not masked, so it has one to eight lowercase hex digits with no
            // leading zeros.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces a running total per element. Each step subtracts a 64-bit value whose high word is
     * the rotate-subtract-xor of the registers and whose low word is acc zero-extended. So out[i]
     * is the negated prefix sum of those values, with silent long wraparound.
     */
    public long[] differenceLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 136785613;
        int mix = bitCount ^ 0x8272ecd;
        // A null array gives count zero and an empty result array.
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateLeft(state, seed & 0x1f);
            int round = 0;
            int remaining;
            // The loop adds to acc twice. It also resets remaining to 2 on every pass, including
            // the pass that breaks, so the do-while below always runs exactly twice.
            while (true) {
                remaining = 2;
                if (round >= 2) {
                    break;
                }
                acc += mix >>> (seed & 0x1f);
                round++;
            }
            // mix ^ mix is zero, so this subtracts acc - mix from state.
            state -= acc - mix ^ (mix ^ mix);
            int product = mix ^ acc * acc;
            int shift = state & 0x1f;
            // value enters here, multiplied into the state term, and again in one arm of the loop
            // below.
            int step = acc - ((state + value) * 253 - (product >> shift));
            acc = step + step ^ step - seed;
            do {
                int rotation = product & 0x1f;
                // Compares acc rotated right by product's low five bits with acc as signed ints.
                // When the rotation is 0 the two are equal, so the else arm recomputes product.
                if (Integer.rotateRight(acc, rotation) < acc) {
                    acc ^= acc + value ^ (Integer.lowestOneBit(product) ^ state);
                } else {
                    product = (acc >>> shift) - Integer.rotateRight(acc, rotation);
                }
            } while (--remaining > 0);
            mix = product - (seed ^ state);
            // Shifting binds tighter than &, and & tighter than ^, so the high word is the mixed
            // int and the low word is acc. For example, acc = -1 contributes 0xFFFFFFFF to the low
            // half untouched.
            total -= (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Returns four bucket weights for the capped text. Each character position adds mix & 3 plus
     * one, that is 1 to 4, to the bucket chosen by the remainder mod 4. The four buckets therefore
     * sum to between min and 4 * min.
     */
    public int[] countCharBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 136786405;
        int mix = reverse ^ 0x82731e5;
        // A null text is read as empty, which skips the loop and returns four zero buckets.
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < min; index++) {
            text.charAt(index);
            Integer.rotateLeft(state, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                // state ^= x ^ state leaves state equal to x, here the byte-reversed mix, whatever
                // state was before. Three rounds give the same value as one.
                state ^= Integer.reverseBytes(mix) ^ state;
            }
            Integer.rotateRight(mix, acc - ((acc ^ acc) + (state + mix)) & 0x1f);
            // acc is rebuilt each step from mix rotated by the low five bits of seed.
            acc = Integer.rotateLeft(mix, seed & 0x1f);
            // Masking with 0x7fffffff keeps the dividend non-negative, so % 4 is a valid index
            // 0..3. For example, -5 masks to 2147483643, which lands in bucket 3.
            buckets[((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes the capped text from its last character back to its first, starting from initial
     * XORed with seed. A null or empty text skips the loop, so the result depends only on initial
     * and seed.
     */
    public int hashString(String text, int initial) {
        int mix = initial ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 136785664;
        int state = bitCount ^ 0x8272f00;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            // min - 1 - index walks the capped prefix backwards: "abc" is read as c, b, a, and a
            // 70-character text starts at index 63, not 69.
            char ch = text.charAt(min - 1 - index);
            int seedSnapshot = seed;
            // This equality test picks between rebuilding state from acc and mix and folding the
            // character into acc; only the else arm reads ch.
            if ((acc + seedSnapshot) * 359 == acc) {
                int adjusted = state - ((acc ^ acc) + Integer.rotateLeft(mix, seedSnapshot & 0x1f));
                state = adjusted ^ (seed ^ adjusted) + (mix ^ adjusted);
            } else {
                acc -= Integer.rotateLeft(mix, state & 0x1f) ^ (mix ^ ch);
            }
            // The character also enters mix here on every step, multiplied with state.
            mix += (state + ch) * 599;
            int step = state ^ state - ch;
            // Shift distances are masked with 0x1f, which matches Java's own masking of int shift
            // counts, so every shift and rotation lies in 0..31.
            int shift = acc & 0x1f;
            // The low two bits of the rotated mix choose: 0 adds a shift and a rotation of step, 1
            // subtracts a masked term plus mix * step, and 2 or 3 subtract acc rotated by the low
            // five bits of seed.
            int branch = Integer.rotateLeft(mix, shift) & 3;
            if (branch != 0) {
                state = step - (branch != 1 ? Integer.rotateLeft(acc, seed & 0x1f) : ((mix | acc) ^ mix & 0xa4) + mix * step);
            } else {
                state = step + ((mix >> (ch & 0x1f)) + Integer.rotateRight(step, shift));
            }
            int shifted = mix << (ch & 0x1f);
            acc = (Integer.rotateRight(acc, shift) ^ shifted) - (Integer.lowestOneBit(seed) ^ mix ^ ((mix | state) ^ mix & 0x1a5));
        }
        // + binds tighter than ^, so the result is (rotateLeft(acc, 16) + state) XOR mix.
        return Integer.rotateLeft(acc, 16) + state ^ mix;
    }

    /**
     * Groups keys, read from last to first, into buckets 0..10. Each list stores the key XORed
     * with mix at that step rather than the key itself. Buckets appear in the map in the order
     * they first receive a key.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] keys) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 136786442;
        int mix = reverse ^ 0x827320a;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Reading from the end means the last key is mixed first, and it ends up first in its
            // bucket's list.
            int key = keys[count - 1 - index];
            int step = acc ^ state >>> (mix & 0x1f);
            // Three rounds shift step by its own low five bits into state and fold the state back
            // into mix.
            for (int round = 0; round < 3; round++) {
                state -= (step << (step & 0x1f)) + (Integer.bitCount(state) ^ state);
                mix += (state | state) ^ state & 0x4f;
            }
            int seedSnapshot = seed;
            int scaled = step + ((mix + state) * 563 - (mix - seedSnapshot));
            int shifted = state + (scaled >>> (seedSnapshot & 0x1f));
            acc = Integer.rotateLeft(shifted, scaled & 0x1f);
            state = shifted - (shifted << (mix & 0x1f));
            // % 11 on a non-negative value gives 0..10; for example, 25 goes to bucket 3.
            int bucket = ((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            // Lists are created on first use, so only buckets that receive a key appear as map
            // entries.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // mix is updated before this line, so the stored value depends on every key processed
            // before this one.
            list.add(Integer.valueOf(key ^ mix));
        }
        return map;
    }

    /**
     * Maps each input byte to one output byte. The byte enters through its low five bits as a
     * shift count and through parts[0]. The output is the low eight bits of the final expression.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 136786151;
        int state = reverseBytes ^ 0x82730e7;
        // A null array gives a zero-length result.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // Holds three values whose low five bits set the shift distance in each of the three
            // rounds below.
            int[] parts = new int[3];
            byte b = data[index];
            int masked = (seed | acc) ^ acc & 0x1bf;
            // Widening a negative byte sign-extends it, so -1 gives shift 31 and 5 gives shift 5.
            int shift = b & 0x1f;
            int step = mix - (masked - Integer.rotateLeft(mix, shift));
            acc += acc ^ state;
            int doubled = step + step;
            mix = doubled + (Integer.rotateRight(doubled, shift) ^ doubled + doubled);
            parts[0] = acc - b;
            int seedSnapshot = seed;
            parts[1] = acc ^ seedSnapshot;
            parts[2] = (seedSnapshot + mix) * 257;
            for (int round = 0; round < 3; round++) {
                // state ^ state is zero, so each round subtracts mix shifted right unsigned by
                // that part's low five bits.
                acc += (state ^ state) - (mix >>> (parts[round] & 0x1f));
            }
            // The cast keeps only the low eight bits, so an int of 0x1234 becomes 0x34.
            out[index] = (byte) (Integer.rotateLeft(acc, 13) + state ^ mix);
        }
        return out;
    }

    /**
     * Copies every entry into a new LinkedHashMap under prefix + key + unmasked hex hash, and
     * turns values into strings with String.valueOf. mix is rebuilt from state and acc at each
     * entry, so each key's suffix depends on all earlier entries in iteration order.
     */
    public Map<String, String> rehashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix is treated as empty.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 136786369;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int mix = state ^ acc;
            int step = state ^ mix * state + (seed + mix);
            // The key's hashCode enters the registers only here, multiplied by step.
            state = step + (hashCode * step - (Integer.reverse(mix) ^ step));
            acc ^= (mix | state) ^ mix & 0x37f;
            // remaining counts 4 down to 1, so the body runs four times and the break fires once
            // remaining reaches 0.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc ^= Integer.rotateRight(mix, acc & 0x1f) ^ (state + state) * 785;
                // XORing the same popcount of seed four times cancels out, so mix leaves the loop
                // as it entered, though acc sees the toggled values between rounds.
                mix ^= Integer.bitCount(seed);
                remaining = next;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Cuts the capped text into consecutive pieces in original order. Every character is appended
     * to the current piece, and the piece is closed when the test below passes. Joining the result
     * gives back the capped text, and an empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 136785782;
        int mix = reverse ^ 0x8272f76;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            int[] parts = new int[4];
            char ch = text.charAt(index);
            int step = state - (state << (state & 0x1f) ^ ((mix | state) ^ mix & 0x11));
            // mix ^ (x ^ mix) equals x, so bits is the number of set bits in ch.
            int bits = mix ^ (Integer.bitCount(ch) ^ mix);
            parts[0] = bits ^ bits;
            parts[1] = Integer.reverse(bits) ^ step;
            parts[2] = (acc | acc) ^ acc & 0x277;
            parts[3] = seed ^ step;
            for (int round = 0; round < 4; round++) {
                acc -= parts[round] ^ bits;
            }
            // The character's value enters acc here, beyond the bit count folded in above.
            acc ^= (acc + ch) * 711;
            mix = bits + (Integer.rotateLeft(acc, ch & 0x1f) - Integer.rotateLeft(acc, step & 0x1f));
            // step - (step - step) equals step.
            state = step - (step - step);
            builder.append(ch);
            // & 6 tests bits 1 and 2: a value of 9 (binary 1001) closes the piece, while 10
            // (binary 1010) does not.
            if (((Integer.rotateLeft(acc, 19) + mix ^ state) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing run after the last cut, which would otherwise be dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Builds a running total per element by adding, rather than subtracting, a 64-bit value whose
     * high word is the mixed int and whose low word is acc zero-extended. The long sum wraps
     * silently on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 136785622;
        int mix = bitCount ^ 0x8272ed6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int remaining = 2;
            // The do-while runs with remaining at 2 and then 1.
            do {
                // acc * remaining can overflow, so this compares the wrapped 32-bit product, not
                // the true product.
                if (acc * remaining >= remaining) {
                    mix += ((acc | state) ^ acc & 0x251) - (acc >>> (state & 0x1f));
                } else {
                    int shift = remaining & 0x1f;
                    int rotated = Integer.rotateLeft(mix, shift);
                    state ^= Integer.rotateRight(state, shift) ^ rotated;
                }
            } while (--remaining > 0);
            // Four parts supply shift distances for the rounds below; only parts[1] carries the
            // element value.
            int[] parts = new int[4];
            int seedSnapshot = seed;
            mix += (acc + seedSnapshot) * 597 - (state + acc);
            int diff = acc - mix;
            parts[0] = seedSnapshot + mix;
            parts[1] = diff - value;
            parts[2] = mix ^ acc;
            parts[3] = mix * acc;
            for (int round = 0; round < 4; round++) {
                int part = parts[round];
                acc ^= mix >>> (part & 0x1f) ^ diff >>> (part & 0x1f);
            }
            // state is rebuilt from diff, so the element reaches the next step through parts[1],
            // acc and state.
            state = diff ^ Integer.rotateLeft(mix, seed & 0x1f) + (seed + mix);
            total += (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long, reading each row from its last
     * capped column back to its first. Null rows are skipped and leave the registers unchanged.
     * The high word holds the mixed int and the low word holds acc.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 136785523;
        int mix = reverseBytes ^ 0x8272e73;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            // A null row is skipped; a row of length zero also skips the inner loop.
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    // matrix[row] is the same array as line. The index min - 1 - column reverses
                    // the capped row, so a row of 20 values is read from index 15 down to 0.
                    int value = matrix[row][min - 1 - column];
                    int seedSnapshot = seed;
                    int step = (mix + state) * 103 + (mix + seedSnapshot);
                    mix -= value + step ^ state << (seedSnapshot & 0x1f);
                    acc = step - seedSnapshot ^ step;
                    // mix * 439 wraps, so the sign test is on the 32-bit product.
                    if (mix * 439 < 0) {
                        mix ^= acc - state;
                    } else {
                        acc += state - seedSnapshot;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds an output array of the same capped length, writing one mixed int per position. Each
     * position runs two fixed rounds over step and result before the final combine.
     */
    public int[] transformInts(int[] inputs) {
        int state = seed;
        Integer.bitCount(state);
        // A null array gives a zero-length result.
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = inputs[index];
            // state - state is zero, so base is seed ^ state.
            int base = state - state + (seed ^ state);
            // base ^ base cancels, leaving only the masked term (state | base) ^ (state & 0x337).
            int step = base ^ base ^ ((state | base) ^ state & 0x337);
            int result = Integer.rotateLeft(state, base & 0x1f) ^ base + step;
            int remaining = 2;
            // Two rounds: result takes step * state minus a shifted state, then step drops by 231
            // times (result + step).
            do {
                result = step * state - (state >> (result & 0x1f));
                step -= (result + step) * 231;
            } while (--remaining > 0);
            out[index] = state ^ Integer.rotateLeft(step, 2) + result;
        }
        return out;
    }

    /**
     * Hashes one int. The key first goes through a freshly constructed MixHasher, and that value
     * is XORed with seed into mix and added into the final sum. Fixed rounds then stir state and
     * acc with no further input.
     */
    public int scrambleInt(int key) {
        int hashed = new MixHasher().mix(key);
        int mix = seed ^ hashed;
        int bitCount = Integer.bitCount(mix);
        int acc = 136785905;
        int state = bitCount ^ 0x8272ff1;
        Integer.rotateRight(136785905, hashed & 0x1f);
        // Each of the three passes adds 1043 - (state ^ mix) to state.
        for (int pass = 0; pass < 3; pass++) {
            state += 1043 - (state ^ mix);
        }
        for (int round = 0; round < 3; round++) {
            state ^= (mix | hashed) ^ mix & 0x128;
            // round is subtracted inside the acc update, so the three rounds add different amounts
            // even when state repeats.
            acc += state - round + ((state | mix) ^ state & 0x2d1);
        }
        int step = acc - (mix >> (acc & 0x1f));
        // Evaluated as ((hashed + step) * 933 + (step << (step & 0x1f))) ^ (mix ^ rotateLeft(step,
        // 30)), because mix ^ mix is zero.
        return (hashed + step) * 933 + ((mix ^ mix) + (step << (step & 0x1f))) ^ (mix ^ Integer.rotateLeft(step, 30));
    }

    /**
     * Counts strings under keys made of the trimmed string plus a 0..1f hex suffix from the
     * registers. The map keeps first-seen order, and each value counts repeats of the exact
     * composed key. A null array or element is handled like an empty string rather than throwing.
     */
    public Map<String, Integer> countDuplicates(String[] inputs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 136785872;
        int mix = bitCount ^ 0x8272fd0;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = inputs[index];
            int hash = value == null ? 0 : value.hashCode();
            mix += state + acc;
            int step = state ^ (acc - hash ^ ((acc | hash) ^ acc & 0x3bd));
            // The low two bits of this masked value choose the arm. For example, branch 2 rewrites
            // mix from seed and branch 3 folds step with itself minus acc.
            int branch = ((step | acc) ^ step & 0x1f4) & 3;
            int occurrences = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += hash * mix + (mix - seed);
                        } else {
                            step ^= step - acc;
                        }
                    } else {
                        mix ^= seed + mix;
                    }
                } else {
                    step += Integer.bitCount(step) ^ step;
                }
            } else {
                acc ^= step - hash ^ ((mix | acc) ^ mix & 0x36);
            }
            state = step ^ (step ^ acc) + (acc ^ mix);
            // remaining goes from 1 to 0, so the guarded body runs exactly once.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The comparison uses signed, wrapped sums, so seed + acc can be negative after
                // overflow.
                state ^= seed + acc > mix ? mix + acc ^ (Integer.lowestOneBit(state) ^ state) : state ^ mix;
                remaining = next;
            }
            String raw = inputs[index];
            // Masking to 0x1f makes the suffix one or two hex digits, as in the other counting
            // methods.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Counts strings under trimmed-string-plus-hex-suffix keys, in first-seen order. The element
     * hash enters step directly, and a null element contributes 0.
     */
    public Map<String, Integer> countKeys(String[] inputs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 136785956;
        int mix = reverseBytes ^ 0x8273024;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = inputs[index];
            int step = state + ((value == null ? 0 : value.hashCode()) + state - (acc - mix));
            // mix combines acc rotated by its own low bits with step and its bit reversal.
            mix = mix - Integer.rotateRight(acc, acc & 0x1f) + (Integer.reverse(step) ^ step);
            acc += acc + step;
            state = step ^ ((mix | acc) ^ mix & 0x3b0) - Integer.rotateLeft(acc, step & 0x1f);
            Integer.highestOneBit(acc);
            // Three rounds add the same highest-bit and lowest-bit terms of seed and acc to state,
            // since neither changes inside the loop.
            for (int round = 0; round < 3; round++) {
                state += (Integer.highestOneBit(seed) ^ acc) - (Integer.lowestOneBit(acc) ^ acc);
            }
            int occurrences = 1;
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // state * state wraps and is compared as a signed int, so it can be negative.
                if (state * state >= mix) {
                    acc += (mix + mix) * 199 - Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    // next is 0 on the only pass, so this rotation leaves mix unchanged before the
                    // XOR.
                    mix = (mix + state) * 453 ^ Integer.rotateLeft(mix, next & 0x1f);
                }
                remaining = next;
            }
            String raw = inputs[index];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1f);
            Integer existing = map.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Derives one int per input and returns those ints sorted by selection sort, ascending or,
     * when reverse is true, descending. The output holds derived values, not the inputs reordered.
     */
    public int[] sortInts(int[] inputs, boolean reverse) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 136785808;
        int mix = reverseBytes ^ 0x8272f90;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] arr = new int[count];
        for (int index = 0; index < count; index++) {
            int value = inputs[index];
            int step = state - (Integer.rotateRight(acc, acc & 0x1f) ^ acc + state);
            int diff = acc - (mix ^ acc);
            int masked = step ^ ((diff | value) ^ diff & 0x22f);
            int combined = masked ^ mix - value - (seed + masked);
            int shift = mix & 0x1f;
            // Compares the rotated and unrotated combined value as signed ints to choose how acc
            // and mix are rebuilt.
            if (Integer.rotateLeft(combined, shift) > combined) {
                acc = diff + (diff * diff + (combined - combined));
                // acc ^ acc is zero, so mix drops only by acc shifted right by shift.
                mix -= (acc >> shift) + (acc ^ acc);
            } else {
                acc = diff - (Integer.rotateLeft(mix, combined & 0x1f) - (combined << shift));
            }
            state = acc - combined ^ (mix + mix) * 937;
            arr[index] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        // Selection sort: pass i finds the smallest, or with reverse the largest, element at or
        // after i and swaps it into place. This costs n(n-1)/2 comparisons, or 496 for 32
        // elements.
        for (int i = 0; i < arr.length; i++) {
            int pos = i;
            // The strict comparison keeps the first of several equal candidates as pos.
            for (int j = i + 1; j < arr.length; j++)
                if (reverse ? arr[j] > arr[pos] : arr[j] < arr[pos]) pos = j;
            int tmp = arr[i]; arr[i] = arr[pos]; arr[pos] = tmp;
        }
        return arr;
    }

    /**
     * Scales each double by a factor in (0, 128]: a multiplier of 1..128 from seven hash bits,
     * divided by |step| + 1. NaN and infinities pass through the multiplication unchanged in kind,
     * and a zero stays a signed zero.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[count];
        int acc = 136786208;
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values differing
            // only in sign, exponent or high mantissa bits share bits. For example, 1.0 and 2.0
            // both give 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = (state + state) * 989 ^ (Integer.reverseBytes(bits) ^ state);
            int remaining = 2;
            // remaining goes 2, 1, 0, so two rounds run before the break.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state -= (acc + bits) * 225 ^ state * acc;
                step += acc << (step & 0x1f);
                remaining = next;
            }
            acc = Integer.reverseBytes(acc) ^ step;
            // & 0x7f gives 0..127, and adding 1.0 gives 1..128. The + 1.0 in the divisor keeps it
            // at least 1, even when step is 0.
            res[index] = values[index] * (((Integer.rotateLeft(acc, 17) ^ state ^ step) & 0x7f) + 1.0) / (Math.abs((double) step) + 1.0);
        }
        return res;
    }

    /**
     * Returns a running negated sum of 64-bit values, one per element. The low word of each
     * subtracted value is the fixed constant masked to 32 bits, so only the high word varies with
     * the input and registers.
     */
    public long[] hashInts(int[] values) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x8273075;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long subset = 0L;
        for (int index = 0; index < count; index++) {
            int[] arr = new int[4];
            int v = values[index];
            // - binds tighter than ^, so this is state ^ (state - v).
            int step = state ^ state - v;
            state = step - ((0x8273075 | step) ^ 0x54);
            arr[0] = seed ^ mix;
            arr[1] = mix * v;
            arr[2] = Integer.rotateLeft(mix, 21);
            arr[3] = 136786037 << (v & 0x1f);
            // Each of the four entries supplies both a rotation distance and a shift distance for
            // mix.
            for (int k = 0; k < arr.length; k++)
                mix += Integer.rotateLeft(mix, arr[k] & 0x1f) + (mix << (arr[k] & 0x1f));
            // Parsed as mix += (136786037 - mix) ^ (v + state).
            mix += 136786037 - mix ^ v + state;
            subset -= (long) (Integer.rotateLeft(136786037, 13) - mix ^ state) << 32 ^ 136786037 & 0xffffffffL;
            out[index] = subset;
        }
        return out;
    }

    /**
     * Maps each input byte to an output byte through state, mix and acc, keyed by key ^ seed. The
     * output keeps the low eight bits of the final rotate-xor.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 136786142;
        int state = reverse ^ 0x82730de;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = data[index];
            // The test is false when seed is 1 or acc is 0. In that case mix is set equal to acc,
            // and only the other arm reads b.
            if (seed * acc != acc) {
                int adjusted = state - (Integer.rotateLeft(acc, acc & 0x1f) - (mix >> (mix & 0x1f)));
                state = adjusted ^ adjusted + b;
            } else {
                mix += acc - mix;
            }
            state ^= mix + state - (acc << (acc & 0x1f));
            mix += Integer.lowestOneBit(seed) ^ acc;
            // b is sign-extended when widened, so a byte of -1 ORs all 32 bits into this term.
            int step = acc ^ ((b | acc) ^ acc & 0x369) + (mix + state) * 569;
            acc = step ^ (step >> (state & 0x1f)) + ((step | step) ^ step & 0x32c);
            // The cast to byte discards all but the low eight bits.
            out[index] = (byte) (Integer.rotateLeft(acc, 24) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Returns a running negated sum of 64-bit values, with the mixed int in the high word and acc
     * in the low word for each element.
     */
    public long[] reduceLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 136785634;
        int mix = bitCount ^ 0x8272ee2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The element value enters only as the rotation distance of mix, so only its low
                // five bits reach this step.
                state -= (state + state) * 625 ^ Integer.rotateLeft(mix, value & 0x1f);
                // acc | acc is acc, so this parses as (acc & 0x301) ^ acc ^ ((seed + mix) * 567).
                acc = acc & 0x301 ^ (acc | acc) ^ (seed + mix) * 567;
                remaining = next;
            }
            state -= (acc ^ mix) + (Integer.bitCount(mix) ^ mix);
            acc ^= mix << (acc & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
            // mix is rebuilt from scratch as seed * acc, so mix carries only acc's history into
            // the next element.
            mix = seed * acc;
            total -= (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Produces a running negated sum of 64-bit values. The element affects only the rotation
     * applied to base.
     */
    public long[] foldLongs(int[] values) {
        int state = seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int acc = 136785516;
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // base captures acc and state before the rounds and is reused both inside them and in
            // the final word.
            int base = acc * state + (acc + state);
            int remaining = 4;
            // Four rounds, since --remaining goes 3, 2, 1, 0 after the first pass.
            do {
                int scaled = (acc + state) * 795;
                int seedSnapshot = seed;
                acc -= scaled + (acc & 0x3d2 ^ (acc | seedSnapshot));
                state = (state & 0x280 ^ (state | seedSnapshot)) + (base - acc);
            } while (--remaining > 0);
            // base - base is zero, so acc only drops by itself shifted right arithmetically by its
            // low five bits.
            acc -= (acc >> (acc & 0x1f)) + (base - base);
            // Only value & 0x1f reaches the result, so inputs 1 and 33 give the same output at the
            // same position when earlier inputs match.
            int rotated = state + Integer.rotateRight(base, value & 0x1f);
            state = rotated ^ Integer.rotateRight(rotated, base & 0x1f);
            total -= (long) (Integer.rotateLeft(acc, 16) - base ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Scans the capped array and returns the last position whose derived register value equals
     * target, or -1. The test compares target with the mixed value, not with array[i].
     */
    public int findIndex(int[] array, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 136786003;
        int state = reverse ^ 0x8273053;
        // A null array gives len zero and a result of -1.
        int len = array == null ? 0 : Math.min(array.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int scaled = (mix + array[i]) * 549;
            int step = state + (Integer.reverse(seed) ^ scaled) - ((scaled | scaled) ^ scaled & 0x265);
            mix = scaled ^ (step >>> (acc & 0x1f)) + ((acc | scaled) ^ acc & 0x3d1);
            for (int round = 0; round < 2; round++) {
                acc += (step << (seed & 0x1f)) - ((mix | acc) ^ mix & 0xb4);
            }
            state = acc << (acc & 0x1f);
            // Later matches overwrite earlier ones and there is no early exit, so the last match
            // wins.
            if ((Integer.rotateLeft(acc, 19) + state ^ mix) == target) result = i;
        }
        return result;
    }

    /**
     * Copies every entry into a new LinkedHashMap under prefix + key + unmasked hex hash, with
     * values turned into strings. The key's hashCode enters through the three mix rounds and
     * through its lowest set bit.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 136786308;
        int mix = reverseBytes ^ 0x8273184;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // mix += mix + mix + X makes mix three times itself plus X.
            mix += mix + mix + ((mix | acc) ^ mix & 0x92);
            int step = acc ^ ((acc | state) ^ acc & 0x163);
            for (int round = 0; round < 3; round++) {
                int temp = mix + ((mix | state) ^ mix & 0x276 ^ mix + hashCode);
                mix = temp ^ temp - round;
            }
            int combined = step ^ (Integer.lowestOneBit(hashCode) ^ state);
            // remaining goes from 1 to 0, so the guarded body runs exactly once.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(combined, state & 0x1f) <= combined) {
                    // state ^ state is zero, so this arm leaves combined unchanged.
                    combined ^= state ^ state;
                } else {
                    // combined ^ combined is zero, so this adds seed + state, doubling state and
                    // adding seed.
                    state -= (combined ^ combined) - (seed + state);
                }
                remaining = next;
            }
            acc = combined + seed;
            state ^= Integer.rotateLeft(state, acc & 0x1f);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 25) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the capped text from its last character to its first, starting from initial XORed
     * with seed. A null or empty text skips the loop.
     */
    public int hashChars(String text, int initial) {
        int mix = initial ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 136786080;
        int state = reverse ^ 0x82730a0;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            // Three rounds. Each round either adds mix shifted by its own low bits to acc, or,
            // when state ^ round equals mix, replaces state with mix * acc.
            for (int round = 0; round < 3; round++) {
                if ((state ^ round) != mix) {
                    acc += mix << (mix & 0x1f);
                } else {
                    state = mix * acc;
                }
            }
            int step = acc + ((mix | ch) ^ mix & 0x299);
            int offset = mix - Integer.rotateRight(state, ch & 0x1f);
            // The low two bits choose: 0 folds step into state with seed, 1 folds offset minus
            // seed into state, and 2 or 3 rebuild step.
            int branch = (ch + offset) * 777 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step = (step + offset) * 589 - (offset ^ state);
                } else {
                    state ^= offset - seed;
                }
            } else {
                int seedSnapshot = seed;
                state ^= step + seedSnapshot + (step >>> (seedSnapshot & 0x1f));
            }
            acc = step ^ ((state | state) ^ state & 0x349) + ((offset | offset) ^ offset & 0x245);
            int shifted = offset + (offset << (offset & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f));
            int seedLater = seed;
            mix = shifted + (Integer.highestOneBit(seedLater) ^ acc ^ shifted * seedLater);
        }
        // Parsed as (rotateLeft(acc, 22) - state) ^ mix.
        return Integer.rotateLeft(acc, 22) - state ^ mix;
    }

    /**
     * Splits the capped text while reading it from last to first, so each piece holds characters
     * in reverse order. Joining the pieces gives the reversed text: for "abc" every result is some
     * partition of "cba".
     */
    public String[] splitReversed(String text) {
        int reverse = Integer.reverse(seed);
        int acc = 136785904;
        int mix = reverse ^ 0x8272ff0;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(min - 1 - index);
            int branch = seed * mix & 3;
            if (branch != 0 && branch != 1) {
                Integer.bitCount(mix);
            }
            int shift = ch & 0x1f;
            // mix is shifted arithmetically by the character's low five bits, so its sign bit
            // fills from the left.
            int step = (mix >> shift) - (acc ^ ch);
            // remaining goes 2, 1, 0, so two rounds run, with next equal to 1 and then 0.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Compares the masked step with next, which is 1 on the first round and 0 on the
                // second.
                if (((step | step) ^ step & 0x1b0) > next) {
                    step ^= mix * ch + Integer.rotateLeft(step, shift);
                } else {
                    acc = acc + step ^ Integer.rotateLeft(acc, step & 0x1f);
                }
                remaining = next;
            }
            // mix ^ mix is zero, so mix is unchanged here.
            mix -= mix ^ mix;
            acc -= (mix | acc) ^ mix & 0x3e4;
            builder.append(ch);
            // Only bit 2 is tested; when it is clear the current piece is closed.
            if (((Integer.rotateLeft(acc, 29) ^ step ^ mix) & 4) == 0) {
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
     * Derives one int per input and returns them sorted with the same selection sort as sortInts.
     * The input value enters through doubled, one arm of the first branch and the last arm of the
     * second.
     */
    public int[] sortMixed(int[] inputs, boolean reverse) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 136785566;
        int mix = bitCount ^ 0x8272e9e;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] arr = new int[count];
        for (int index = 0; index < count; index++) {
            int value = inputs[index];
            int step = state + (mix + state) * 679;
            int seedSnapshot = seed;
            // The else arm runs only when the wrapped product mix * seed is exactly 22.
            if (mix * seedSnapshot != 22) {
                mix = mix - (Integer.rotateLeft(acc, step & 0x1f) - (Integer.reverse(mix) ^ step))
                        - (Integer.rotateLeft(acc, acc & 0x1f) - (seed + acc));
            } else {
                acc = (acc ^ value) + Integer.rotateLeft(acc, seedSnapshot & 0x1f);
            }
            int doubled = step + (step - value);
            int seedLater = seed;
            int combined = mix ^ (doubled ^ seedLater);
            int shift = combined & 0x1f;
            int shifted = doubled + (doubled << shift);
            state = shifted ^ shifted >> (seedLater & 0x1f);
            // The low two bits of acc * seed choose how mix is rebuilt from combined for the next
            // element.
            int branch = acc * seedLater & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = combined ^ (combined ^ acc) + (combined - state);
                } else {
                    mix = combined + (combined >>> shift ^ seedLater + state);
                }
            } else {
                mix = combined - ((Integer.reverseBytes(state) ^ acc) - (value + acc) * 59);
            }
            arr[index] = Integer.rotateLeft(acc, 4) - mix ^ state;
        }
        // Selection sort, ascending unless reverse is true; equal values are interchangeable, so
        // tie order does not show.
        for (int i = 0; i < arr.length; i++) {
            int pos = i;
            for (int j = i + 1; j < arr.length; j++)
                if (reverse ? arr[j] > arr[pos] : arr[j] < arr[pos]) pos = j;
            int tmp = arr[i]; arr[i] = arr[pos]; arr[pos] = tmp;
        }
        return arr;
    }

    /**
     * Returns the last index, within the capped table, whose derived register value equals value,
     * or -1. A null table gives -1.
     */
    public int locateValue(int[] table, int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 136786082;
        int state = bitCount ^ 0x82730a2;
        int len = table == null ? 0 : Math.min(table.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int x = table[i];
            int high = Integer.highestOneBit(state) ^ state;
            int seedSnapshot = seed;
            int step = state - (high ^ ((state | seedSnapshot) ^ state & 0x57));
            if ((acc ^ seedSnapshot) == mix) {
                // mix | mix is mix, so the inner term is mix ^ (mix & 0x79) ^ reverse(mix) ^ step.
                int temp = mix ^ ((mix | mix) ^ mix & 0x79 ^ (Integer.reverse(mix) ^ step));
                mix = temp + ((step + step) * 997 - temp * acc);
            } else {
                mix = (acc + acc) * 329 - (step ^ step);
            }
            int next = acc + ((mix >> (step & 0x1f)) - (Integer.highestOneBit(mix) ^ acc));
            state = step ^ next * next;
            acc = next ^ state << (mix & 0x1f);
            // Matches overwrite result and there is no break, so the last match wins.
            if ((Integer.rotateLeft(acc, 11) - state ^ mix) == value) result = i;
        }
        return result;
    }

    /**
     * Produces one mixed int per input. The input k enters through a signed comparison and through
     * the final mix update.
     */
    public int[] mixInts(int[] inputs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 136785475;
        int mix = reverse ^ 0x8272e43;
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] res = new int[len];
        for (int i = 0; i < len; i++) {
            int k = inputs[i];
            int step = state ^ mix - seed;
            // remaining goes 2, 1, 0, so acc is updated twice, with next equal to 1 and then 0.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = acc + ((seed | step) ^ step & 0x23e ^ (acc + mix) * 511) + ((step | next) ^ step & 0x132);
                remaining = next;
            }
            int combined = step ^ (seed ^ mix);
            int lowest = combined + (Integer.lowestOneBit(mix) ^ combined);
            state = lowest + ((mix + mix) * 105 - ((acc | lowest) ^ acc & 0x159));
            // Compares (seed + state) * 775, after wraparound, with k as signed ints to choose
            // whether acc or mix is rebuilt.
            if ((seed + state) * 775 <= k) {
                int temp = acc + (((state | k) ^ state & 0x12b) + (state - acc));
                acc = temp + (mix ^ temp ^ state + state);
            } else {
                mix -= (acc + state) * 889 ^ state - acc;
            }
            // Each input reaches mix here, so later outputs depend on earlier inputs.
            mix += (k + acc) * 437;
            res[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        return res;
    }

    /**
     * Returns min(count, 64) longs, none for a zero or negative count. Because count is also mixed
     * into the starting registers, the first elements for count 5 and count 6 need not match.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int acc = 136786384;
        int state = reverse ^ 0x82731d0;
        List<Long> list = new ArrayList<>();
        // Math.max(0, count) turns a negative count into zero before capping at 64.
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int seedSnapshot = seed;
            int step = mix + (state ^ index ^ ((mix | seedSnapshot) ^ mix & 0x84));
            // The loop index reaches mix both through step and through the multiplication.
            mix = step ^ step * index;
            int branch = mix - mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = state ^ seedSnapshot ^ acc - acc;
                    } else {
                        acc += acc + acc;
                    }
                } else {
                    int delta = state + index ^ ((mix | state) ^ mix & 0x29e);
                    acc -= delta;
                }
            } else {
                int delta = state - seedSnapshot + (acc + acc);
                acc -= delta;
            }
            // acc >> (index & 0x1f) is an arithmetic shift. At index 0 and 32 the shift is 0, so
            // acc becomes zero.
            acc -= acc >> (index & 0x1f);
            // The high word is the mixed int and the low word is acc zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Combines two ints with seed, with no loop over input. a also picks a rotation and, in one
     * arm, adds its popcount, while b reaches the result only through mix.
     */
    public int combinePair(int a, int b) {
        int mix = b ^ a ^ seed;
        int reverse = Integer.reverse(mix);
        int acc = 136786184;
        int state = reverse ^ 0x8273108;
        int step = state - ((seed + mix) * 495 + Integer.rotateRight(state, a & 0x1f));
        // The low two bits of the masked mix choose: 0 and 1 XOR a delta into mix, 2 folds the
        // lowest bit of mix into step, and 3 rebuilds acc.
        int branch = ((mix | a) ^ mix & 0x88) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc = 136786184 + (step + mix) * 145;
                } else {
                    step ^= Integer.lowestOneBit(mix) ^ mix;
                }
            } else {
                int delta = (mix | step) ^ mix & 0xb ^ mix - step;
                mix ^= delta;
            }
        } else {
            int delta = Integer.bitCount(a) ^ 0x8273108 ^ 136786184 - a;
            mix ^= delta;
        }
        int combined = mix + (((seed | acc) ^ acc & 0x3cf) - (Integer.lowestOneBit(step) ^ step));
        int result = ((seed | acc) ^ acc & 0x21f) - combined * step;
        // Three rounds subtract from acc a mix of seed, step and (step + acc) * 23.
        for (int round = 0; round < 3; round++) {
            acc -= (seed | step) ^ step & 0xd5 ^ (step + acc) * 23;
        }
        // - binds tighter than ^, so this is result ^ (rotateLeft(acc, 3) - step).
        return result ^ Integer.rotateLeft(acc, 3) - step;
    }

    /**
     * Derives one int per input and sorts the derived values by insertion sort, ascending or
     * descending when reverse is true.
     */
    public int[] insertionSortInts(int[] inputs, boolean reverse) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x8272fe2;
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] arr = new int[len];
        for (int i = 0; i < len; i++) {
            int v = inputs[i];
            int step;
            // Unsigned shift of state by its own low bits, compared as a signed int with a fixed
            // threshold.
            if (state >>> (state & 0x1f) < 136785890) {
                step = state + Integer.rotateRight(acc, v & 0x1f);
                acc -= acc - seed;
            } else {
                step = state + seed;
            }
            int seedSnapshot = seed;
            // The input v enters acc here on every element, whichever branch ran above.
            acc += ((0x8272fe2 | seedSnapshot) ^ 0x102) - (v ^ 0x8272fe2);
            int combined = step + (seedSnapshot + 136785890 - Integer.rotateRight(step, step & 0x1f)) ^ Integer.rotateRight(acc, 2);
            for (int k = 0; k < 3; k++) {
                // Compares the signed XOR with 0, 1 and 2 in turn. A negative XOR takes the first
                // arm; otherwise combined is replaced by the fixed constant.
                if ((acc ^ combined) < k) {
                    acc += (acc + acc) * 729 + ((acc | 0x8272fe2) ^ acc & 0x381);
                } else {
                    combined = -1076837500;
                }
            }
            state = combined - (Integer.rotateLeft(136785890, 2) - (combined << (combined & 0x1f)));
            arr[i] = Integer.rotateLeft(136785890, 26) ^ state ^ acc;
        }
        // Insertion sort: each key shifts larger, or with reverse smaller, earlier elements one
        // slot right. The strict test keeps equal values in place, and already sorted input needs
        // only n - 1 comparisons.
        for (int i = 1; i < arr.length; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (reverse ? arr[j] < key : arr[j] > key)) { arr[j + 1] = arr[j]; j--; }
            arr[j + 1] = key;
        }
        return arr;
    }

    /**
     * Scales each double by (1..128) / (|mix| + 1), with mix from the registers at that element.
     * The low 32 bits of the double's pattern steer the mixing, so NaN and infinities pass through
     * the product.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 136785621;
        int mix = reverseBytes ^ 0x8272ed5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // acc * bits wraps before the signed comparison with acc.
            if (acc * bits >= acc) {
                mix ^= Integer.rotateRight(mix, bits & 0x1f) + ((acc | acc) ^ acc & 0x1d3);
                state += mix + state - ((seed | state) ^ state & 0x1a);
            } else {
                mix -= Integer.rotateRight(state, bits & 0x1f);
            }
            int step = acc ^ (mix + state) * 757;
            int combined = step + ((step ^ state) - (mix - state));
            acc = combined * mix - (combined + combined) * 747;
            int folded = state - (combined ^ state) ^ (seed + mix) * 257 - (Integer.reverse(acc) ^ acc);
            state = folded + ((Integer.reverseBytes(folded) ^ mix) - (folded << (seed & 0x1f)));
            // Dividing by |mix| + 1 keeps the divisor at least 1, so a zero mix gives no division
            // by zero.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the capped text from its first character to its last, starting from initial XORed
     * with seed. A null or empty text skips the loop.
     */
    public int hashForward(String text, int initial) {
        int mix = initial ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 136785685;
        int state = bitCount ^ 0x8272f15;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            // Two parts feed the loop below: the scaled term minus ch, and state shifted by mix's
            // low five bits.
            int[] parts = new int[2];
            char ch = text.charAt(index);
            int step = state ^ state + ch;
            int scaled = acc - (acc + ch) * 879;
            int shift = mix & 0x1f;
            state = step ^ Integer.rotateRight(mix, shift) - Integer.rotateLeft(step, step & 0x1f);
            parts[0] = scaled - ch;
            parts[1] = state << shift;
            // Two rounds add parts[0] * mix and parts[1] * mix to scaled.
            for (int round = 0; round < 2; round++) {
                scaled += parts[round] * mix;
            }
            acc = scaled + (seed + scaled) * 311;
            // state ^ (ch ^ state) equals ch, so mix becomes the byte-reversed previous mix XORed
            // with ch.
            mix = Integer.reverseBytes(mix) ^ state ^ (ch ^ state);
        }
        return Integer.rotateLeft(acc, 3) - state ^ mix;
    }

    /**
     * Combines two ints with seed through two parameter-driven rotations and a final fold. a
     * enters both additively and as a multiplier of step.
     */
    public int combineInts(int a, int b) {
        int[] params = new int[2];
        int mix = b ^ a ^ seed;
        int state = Integer.bitCount(mix) ^ 0x8272ee1;
        int seedSnapshot = seed;
        // Parsed as (mix | seed) ^ (mix & 0x19c); its low five bits become a rotation distance.
        params[0] = (mix | seedSnapshot) ^ mix & 0x19c;
        // The constant shifted right by seed's low five bits; again only its low five bits are
        // used.
        params[1] = 136785633 >>> (seedSnapshot & 0x1f);
        for (int i = 0; i < params.length; i++)
            mix ^= Integer.rotateLeft(state, params[i] & 0x1f);
        int step = (mix << (seed & 0x1f)) + (state + a) ^ 0x8272ee1;
        int folded = step ^ Integer.rotateLeft(step, step & 0x1f) - (step >>> (state & 0x1f));
        // Parsed as (a * step - rotateLeft(folded, folded & 0x1f)) ^ (rotateLeft(folded, 11) -
        // state).
        return a * step - Integer.rotateLeft(folded, folded & 0x1f) ^ Integer.rotateLeft(folded, 11) - state;
    }

    /**
     * Combines two ints with seed through four rounds over mix and state, then three rounds over
     * mix and step, and folds the results.
     */
    public int finalizePair(int a, int b) {
        int mix = b ^ a ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0x827311f;
        int acc = 136786207 + (state + a) * 133;
        // Four rounds each subtract (acc + a) * 823 from mix and XOR a seed-and-mix term into
        // state.
        for (int i = 0; i < 4; i++) {
            mix -= (acc + a) * 823;
            state ^= (seed + mix) * 25 + (Integer.highestOneBit(mix) ^ mix);
        }
        int folded = (Integer.reverse(state) ^ mix) - (mix - seed);
        int step = acc + (mix + mix);
        // remaining goes 3, 2, 1, 0, so three rounds run with next equal to 2, 1 and then 0.
        int remaining = 3;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            mix += Integer.rotateLeft(step, a & 0x1f);
            step = (mix + next) * 819 - (mix - step);
            remaining = next;
        }
        int combined = step + (folded - mix);
        // combined >> (seed & 0x1f) is an arithmetic shift, so negative values fill with ones.
        return Integer.rotateLeft((combined >> (seed & 0x1f)) - (combined ^ folded) ^ combined, 4) - folded ^ mix;
    }

    /**
     * Returns three tallies over the capped text. Each position adds 1 to 4 (mixed & 3 plus one)
     * to the bucket chosen by the non-negative remainder mod 3. A null text returns three zeros.
     */
    public int[] tallyChars(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] counts = new int[3];
        int acc = 136785494;
        for (int index = 0; index < min; index++) {
            char ch = text.charAt(index);
            int seedSnapshot = seed;
            int product = state * seedSnapshot;
            // The character enters only as the shift count ch & 0x1f, so characters whose codes
            // differ by a multiple of 32 shift acc alike.
            acc = seedSnapshot + acc - (acc >>> (ch & 0x1f));
            // Four rounds: each either replaces product with state rotated by acc's low bits or
            // adds a masked product term to state.
            for (int round = 0; round < 4; round++) {
                int shift = acc & 0x1f;
                if (product >> shift != state) {
                    product = Integer.rotateLeft(state, shift);
                } else {
                    state += (product | state) ^ product & 0x90;
                }
            }
            int mixed = state >>> (state & 0x1f) ^ product;
            // The 0x7fffffff mask keeps the remainder in 0..2.
            counts[((Integer.rotateLeft(acc, 15) + mixed ^ state) & 0x7fffffff) % 3] += (mixed & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index, within the capped table, whose derived value equals value, or -1.
     */
    public int locateHash(int[] table, int value) {
        int mix = seed ^ value;
        int reverse = Integer.reverse(mix);
        int acc = 136785631;
        int state = reverse ^ 0x8272edf;
        int len = table == null ? 0 : Math.min(table.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int x = table[i];
            int step = acc ^ (Integer.reverseBytes(seed) ^ mix) - (state + acc);
            mix -= step - step;
            // Two rounds stir step and state with seed and mix before acc is rebuilt.
            for (int j = 0; j < 2; j++) {
                int seedSnapshot = seed;
                step += ((step | seedSnapshot) ^ step & 0xa2) + (seedSnapshot + state) * 349;
                state ^= (step + mix) * 351 ^ state + state;
            }
            int combined = step + ((seed | state) ^ state & 0x240 ^ Integer.rotateRight(state, state & 0x1f));
            // Only the set-bit count of table[i] enters acc, so entries with the same popcount,
            // such as 3 and 5, contribute identically.
            acc = combined - (Integer.bitCount(x) ^ combined);
            state += state - seed;
            // Later matches overwrite earlier ones, so the last match wins.
            if ((Integer.rotateLeft(acc, 22) + state ^ mix) == value) result = i;
        }
        return result;
    }

    /**
     * Mixes one int with seed. The branch chosen by the constant shifted by mix's low bits
     * rebuilds one register, and two fixed rounds then fold combined into acc.
     */
    public int mixInt(int value) {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int acc = 136785850;
        int state = bitCount ^ 0x8272fba;
        // Shifting binds tighter than &, so the branch is the two bits of the constant at position
        // (mix & 0x1f).
        int branch = 136785850 >>> (mix & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix = 136785850 >>> (seed & 0x1f);
                    } else {
                        mix -= state - 136785850;
                    }
                } else {
                    acc = 136785850 + 136785850 * mix;
                }
            } else {
                int shift = value & 0x1f;
                state = Integer.rotateRight(136785850, shift) - (state << shift);
            }
        } else {
            acc = 0x8272fba ^ ((mix | value) ^ mix & 0x1b6) - (state >>> (value & 0x1f));
        }
        int combined = mix + ((seed + mix) * 47 + state * value) + ((state + acc) * 89 ^ acc >> (acc & 0x1f));
        // Two rounds subtract a doubled-and-squared combined term from acc.
        for (int round = 0; round < 2; round++) {
            acc -= (combined + combined) * 909 ^ combined * combined;
        }
        // Parsed as rotateLeft(acc, 28) ^ combined ^ (state - (acc - value + (value + state) *
        // 753)).
        return Integer.rotateLeft(acc, 28) ^ combined ^ state - (acc - value + (value + state) * 753);
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long, reading each row from its last
     * capped column back to its first. Null rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 136785869;
        int mix = reverse ^ 0x8272fcd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    // Reads the capped row in reverse, as hashMatrix does.
                    int value = grid[row][min - 1 - column];
                    int step = acc + ((state + state) * 767 ^ ((state | value) ^ state & 0x26b));
                    acc = step ^ (step - state ^ Integer.rotateRight(state, state & 0x1f));
                    int sum = state + (mix + acc);
                    state = sum + (((sum | acc) ^ sum & 0x183) + value * sum);
                    mix = Integer.rotateLeft(state, mix & 0x1f);
                    // Arms 2 and 3 update state and continue, skipping the mix -= delta step; arms
                    // 0 and 1 compute a delta and subtract it from mix.
                    int branch = (mix + state) * 865 & 3;
                    int delta;
                    if (branch != 0) {
                        if (branch != 1) {
                            state ^= Integer.highestOneBit(seed) ^ state ^ mix + mix;
                            continue;
                        }
                        delta = (acc + acc) * 535;
                    } else {
                        delta = (acc << (acc & 0x1f)) - (acc << (state & 0x1f));
                    }
                    mix -= delta;
                }
            }
        }
        // The mixed int fills the high word and acc zero-extended fills the low word.
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies every entry into a new LinkedHashMap under prefix + key + unmasked hex hash, with
     * values converted by String.valueOf. The key's hashCode sets a shift of mix and enters state
     * directly.
     */
    public Map<String, String> renameKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 136785658;
        int mix = reverseBytes ^ 0x8272efa;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Two rounds add the same byte-reversal term of mix and highest-bit term of seed to
            // state, each time with the current state.
            for (int round = 0; round < 2; round++) {
                state += (Integer.reverseBytes(mix) ^ mix) + (Integer.highestOneBit(seed) ^ state);
            }
            int step = state - (mix + acc + (mix + state) * 27);
            mix ^= mix >>> (hashCode & 0x1f);
            // Two rounds fold step into mix and rotate acc by step's low bits.
            for (int round = 0; round < 2; round++) {
                mix ^= (step | mix) ^ step & 0x35a;
                int rotated = Integer.rotateLeft(mix, acc & 0x1f);
                acc = Integer.rotateLeft(acc, step & 0x1f) ^ rotated;
            }
            state = step + ((acc >> (seed & 0x1f)) - (hashCode + acc));
            // Collisions between composed keys make the later entry replace the earlier one.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Derives one int per input position and returns them sorted by selection sort, ascending
     * unless reverse is true.
     */
    public int[] sortHashed(int[] inputs, boolean reverse) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 136786276;
        int mix = reverseBytes ^ 0x8273164;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] arr = new int[count];
        for (int index = 0; index < count; index++) {
            int value = inputs[index];
            int seedSnapshot = seed;
            mix -= state - seedSnapshot;
            state ^= (state | seedSnapshot) ^ state & 0xb9;
            acc ^= (seedSnapshot ^ state) + Integer.rotateLeft(mix, acc & 0x1f);
            int remaining = 4;
            // Four rounds: remaining goes 4 to 1 and the break fires at 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((acc | mix) ^ acc & 0x196) < state) {
                    acc = acc + acc + (Integer.reverse(seed) ^ state);
                } else {
                    // next runs 3, 2, 1, 0, so lowestOneBit(next) is 1, 2, 1, 0.
                    mix ^= state + state + (Integer.lowestOneBit(next) ^ mix);
                }
                remaining = next;
            }
            arr[index] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }
        // Same selection sort as the other sorting methods; at most 496 comparisons for 32 values.
        for (int i = 0; i < arr.length; i++) {
            int pos = i;
            for (int j = i + 1; j < arr.length; j++)
                if (reverse ? arr[j] > arr[pos] : arr[j] < arr[pos]) pos = j;
            int tmp = arr[i]; arr[i] = arr[pos]; arr[pos] = tmp;
        }
        return arr;
    }

    /**
     * Counts strings under trimmed-string-plus-hex-suffix keys, kept in first-seen order. The
     * element hash enters only as a rotation distance for mix, so only its low five bits matter.
     */
    public Map<String, Integer> countEntries(String[] inputs) {
        int reverse = Integer.reverse(seed);
        int acc = 136786351;
        int mix = reverse ^ 0x82731af;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = inputs[index];
            int hash = value == null ? 0 : value.hashCode();
            // acc ^= seed * acc; with seed 0 this leaves acc unchanged.
            acc ^= seed * acc;
            int rotated = Integer.rotateRight(mix, hash & 0x1f) - ((acc | mix) ^ acc & 0x157);
            int combined = seed ^ acc;
            int folded = Integer.lowestOneBit(rotated) ^ acc ^ combined;
            // Three rounds compare the lowest set bit of acc, XORed with mix, against acc as
            // signed ints to choose which register to rebuild.
            for (int round = 0; round < 3; round++) {
                if ((Integer.lowestOneBit(acc) ^ mix) > acc) {
                    acc = acc - mix ^ (folded ^ mix);
                } else {
                    mix = acc - seed + (folded + round) * 569;
                }
            }
            int remaining = 2;
            // The do-while runs with remaining at 2 and then 1.
            do {
                if (((acc | folded) ^ acc & 0x189) < 31) {
                    mix -= folded * folded ^ acc >> (seed & 0x1f);
                } else {
                    mix ^= (Integer.reverseBytes(seed) ^ acc) + (mix ^ remaining);
                }
            } while (--remaining > 0);
            String raw = inputs[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((folded ^ mix + acc ^ Integer.rotateLeft(acc, 20) + mix) & 0x1f);
            Integer existing = map.get(key);
            int occurrences = 1;
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Builds two positive longs from the absolute inputs, each plus a byte of register bits plus
     * one, and runs Euclid's algorithm on them. It returns the gcd XORed with a mix of the
     * registers.
     */
    public long gcdHash(int first, int second) {
        int mix = first ^ second ^ seed;
        int state = 0x8272f5f ^ Integer.bitCount(mix);
        int reverseBytes = Integer.reverseBytes(first);
        int acc = (seed ^ reverseBytes) - (reverseBytes + state);
        int remaining = 1;
        // Runs once, as remaining goes from 1 to 0.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int step = state - mix - state * first;
            acc = (state ^ mix) + (step + step);
            remaining = next;
        }
        // Two rounds. The else arm sets state to the byte-reversed mix, since state ^= x ^ state
        // leaves x.
        for (int round = 0; round < 2; round++) {
            if (acc << (mix & 0x1f) == mix) {
                acc -= (state + state) * 417;
            } else {
                state ^= Integer.reverseBytes(mix) ^ state;
            }
        }
        int folded = acc + (acc >>> (seed & 0x1f));
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive: it gives 2147483648.
        // Adding a non-negative byte and one makes both x and y at least 1.
        long x = Math.abs((long) first) + (mix & 0xff) + 1L;
        long y = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for x = 12, y = 8: the pairs become (8, 4), then (4, 0), and the next pass
            // returns 4 XORed with the register mix.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative value
                // sets all high 32 bits.
                return previous ^ (mix ^ Integer.rotateLeft(folded, 18) + state);
            }
            y = previous % x;
        }
    }

    /**
     * Splits the capped text while reading it from last to first, returning a mutable list of
     * pieces. Each piece holds characters in reverse order; an empty text gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 136785714;
        int mix = reverse ^ 0x8272f32;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int seedSnapshot = seed;
            // The first arm rebuilds state only when mix - seed equals acc; otherwise acc is set
            // to state shifted by seed's low bits.
            if (mix - seedSnapshot == acc) {
                int step = state + (acc + mix) * 521;
                state = step - ((Integer.bitCount(seedSnapshot) ^ step) - (step ^ mix));
            } else {
                acc = state << (seedSnapshot & 0x1f);
            }
            Integer.rotateLeft(acc, seed & 0x1f);
            // Two rounds subtract acc rotated by mix's low bits from state.
            for (int k = 0; k < 2; k++)
                state -= Integer.rotateLeft(acc, mix & 0x1f);
            int product = state - acc * state;
            int seedLater = seed;
            acc += seedLater ^ acc ^ mix * seedLater;
            state = product ^ (acc - product ^ mix + mix);
            sb.append(ch);
            // & 7 tests the low three bits; the piece closes only when all three are zero.
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 7) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing run so no characters are lost.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Copies every entry into a new LinkedHashMap under prefix + key + unmasked hex hash, with
     * values turned into strings. The key itself does not enter the registers, so each suffix
     * depends only on seed and the entry's position.
     */
    public Map<String, String> suffixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 136785733;
        int mix = reverseBytes ^ 0x8272f45;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // mix - mix is zero, so step starts equal to mix for each entry.
            int step = mix ^ mix - mix;
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The rotation comparison is between signed ints, and it chooses which value to
                // subtract from state in each of the two rounds.
                state -= Integer.rotateRight(acc, step & 0x1f) < acc ? step * step - (step - seed) : seed ^ acc;
                remaining = next;
            }
            int seedSnapshot = seed;
            mix = ((state | state) ^ state & 0x37d) - (acc ^ seedSnapshot);
            state -= mix;
            // Compares acc - seed with mix, after wraparound, to choose between shrinking state
            // and growing acc.
            if (acc - seedSnapshot >= mix) {
                state -= mix >> (acc & 0x1f) ^ mix - state;
            } else {
                acc += state * 937;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints, but b reaches the result only through the popcount of b ^ a ^ seed. For
     * fixed a and seed, two b values with the same popcount give the same result.
     */
    public int combineIntPair(int a, int b) {
        int mix = Integer.bitCount(b ^ a ^ seed) ^ 0x8273057;
        int step = (mix | 0x8273057) ^ mix & 0x325 ^ mix + a;
        int m = mix ^ (Integer.reverse(mix) ^ step);
        // The low two bits of step times the constant choose which of step and m is rebuilt.
        int branch = step * 136786007 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    m ^= (136786007 + a) * 785 - (m >> (a & 0x1f));
                } else {
                    step = m >> (a & 0x1f);
                }
            } else {
                step += step ^ m;
            }
        } else {
            step -= a + step;
        }
        // Parsed as (rotateLeft(constant, 24) - m) ^ step.
        return Integer.rotateLeft(136786007, 24) - m ^ step;
    }

    /**
     * Splits the capped text while reading it from last to first, returning an array of
     * reversed-order pieces.
     */
    public String[] splitSegments(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 136785848;
        int mix = reverse ^ 0x8272fb8;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // The low two bits of (state + state) * 215 choose: 0 rebuilds mix, 1 lowers acc, and
            // 2 or 3 lower state.
            int branch = (state + state) * 215 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= Integer.rotateLeft(mix, seed & 0x1f);
                } else {
                    acc -= state ^ mix;
                }
            } else {
                mix = seed + mix - (mix - state);
            }
            int step = acc - (mix + mix);
            int folded = step ^ mix - step;
            acc = folded + (state * folded ^ folded + ch);
            sb.append(ch);
            // & 5 tests bits 0 and 2, so the piece closes only when both are zero.
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 5) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) list.add(sb.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Cuts the capped text in forward order into pieces and returns them as a mutable list. The
     * character enters state in one branch arm and is appended to every piece.
     */
    public List<String> splitLines(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 136785843;
        int mix = reverse ^ 0x8272fb3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int step = acc + ((acc + acc) * 77 + (state + acc));
            int high = step + ((Integer.highestOneBit(step) ^ state) - ((mix | mix) ^ mix & 0x100));
            int seedSnapshot = seed;
            acc = high ^ mix ^ ((state | seedSnapshot) ^ state & 0xde);
            // Parsed as (mix >> (seed & 0x1f)) & 3. Arm 0 rebuilds acc from a rotation of state
            // and arm 1 adds a scaled sum to acc.
            int branch = mix >> (seedSnapshot & 0x1f) & 3;
            int remaining = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2 && branch != 3) {
                        state = (state + ch) * 485 ^ seedSnapshot * acc;
                    }
                } else {
                    acc += (acc + state) * 877 + (state + state);
                }
            } else {
                acc = Integer.rotateLeft(state, acc & 0x1f) + (mix - acc);
            }
            int shifted = state << (acc & 0x1f);
            // remaining starts at 1, so this body runs once with next equal to 0, which makes the
            // rotation a no-op.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, next & 0x1f) < state) {
                    acc = Integer.lowestOneBit(shifted) ^ shifted;
                } else {
                    shifted -= (acc | acc) ^ acc & 0x273;
                }
                remaining = next;
            }
            mix = shifted ^ ((state | acc) ^ state & 0x3c5);
            sb.append(ch);
            // & 3 tests the low two bits; both must be zero to close the piece.
            if (((Integer.rotateLeft(acc, 3) - mix ^ state) & 3) == 0) {
                lines.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) lines.add(sb.toString());
        return lines;
    }

    /**
     * Maps each input byte to an output byte keyed by key ^ seed. The byte reaches the output only
     * through the branch arms that read b, and the output keeps the low eight bits.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mix = key ^ seed;
        Integer.bitCount(mix);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int acc = 136785945;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int seedSnapshot = seed;
            int step = mix ^ seedSnapshot;
            // (step ^ (step & 4)) clears bit 2, and & 3 then keeps bits 0 and 1, so branch equals
            // step & 3.
            int branch = ((step | step) ^ step & 4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            step = (step + acc) * 295 + (acc ^ seedSnapshot);
                        } else {
                            step -= (Integer.bitCount(b) ^ step) - (acc >> (step & 0x1f));
                        }
                    } else {
                        step += acc >>> (b & 0x1f) ^ Integer.rotateRight(mix, seedSnapshot & 0x1f);
                    }
                } else {
                    int delta = mix << (b & 0x1f) ^ (step + step) * 317;
                    acc ^= delta;
                }
            } else {
                int delta = acc * mix;
                acc ^= delta;
            }
            int combined = step + (seed ^ mix);
            // combined >> (combined & 0x1f) is arithmetic, so a negative combined adds a negative
            // amount to mix.
            mix += combined >> (combined & 0x1f);
            // Parsed as (rotateLeft(acc, 10) + combined) ^ mix, then truncated to its low byte.
            out[i] = (byte) (Integer.rotateLeft(acc, 10) + combined ^ mix);
        }
        return out;
    }

    /**
     * Groups keys, read from last to first, into buckets 0..11. Each list stores key ^ acc for
     * that step rather than the key. Buckets are created on first use and kept in first-use order.
     */
    public Map<Integer, List<Integer>> groupByMod12(int[] keys) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x827310c;
        int len = keys == null ? 0 : Math.min(keys.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int k = keys[len - 1 - i];
            int step = acc - ((state + k) * 283 - (136786188 + k));
            int product = state * 136786188;
            // step ^ step is zero, so diff equals step.
            int diff = step - (step ^ step);
            int seedSnapshot = seed;
            // product - k - (product - seed) reduces to seed - k, so after each key state is seed
            // minus that key.
            state = product - k - (product - seedSnapshot);
            acc = diff ^ 136786188 + seedSnapshot - (diff << (seedSnapshot & 0x1f));
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((acc ^ acc) == 136786188) {
                    acc = (acc + k) * 615;
                } else {
                    acc -= Integer.rotateLeft(acc, acc & 0x1f) ^ acc << (seed & 0x1f);
                }
                remaining = next;
            }
            // % 12 on the masked value gives bucket 0..11; for example, 30 goes to bucket 6.
            int bkt = ((Integer.rotateLeft(136786188, 22) + acc ^ state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bkt);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bkt, list);
            }
            list.add(Integer.valueOf(k ^ acc));
        }
        return map;
    }

    /**
     * Weights each double by (1..128) / (|mix| + 1). The low 32 bits of the double's pattern feed
     * the registers through its highest set bit and an acc update.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 136786077;
        int mix = bitCount ^ 0x827309d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            Integer.rotateRight(mix, mix & 0x1f);
            // Four rounds multiply acc by mix, giving acc * mix^4 modulo 2^32.
            for (int round = 0; round < 4; round++) {
                acc *= mix;
            }
            int step = (Integer.highestOneBit(bits) ^ state) + (mix & 0x28e ^ (seed | mix));
            int sum = step + acc;
            int scaled = step + (sum * 271 - sum * 153);
            int shift = acc & 0x1f;
            mix = scaled - ((state >>> shift) + (Integer.lowestOneBit(state) ^ scaled)) + (Integer.lowestOneBit(seed) ^ acc);
            acc ^= Integer.rotateRight(mix, shift) + (acc - bits);
            // The numerator factor is 1..128 and the divisor is at least 1; NaN and infinities
            // stay NaN and infinite.
            res[i] = values[i] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Scales each double by (1..128) / (|mix| + 1), with mix rebuilt from the byte-reversed low 32
     * bits of the value.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 136786350;
        int mix = reverse ^ 0x82731ae;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            mix ^= (Integer.reverseBytes(bits) ^ mix) + (seed + acc) * 507;
            int remaining = 2;
            // Two rounds add state shifted by the value's low five bits to acc, then rebuild mix
            // from state and acc.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += state << (bits & 0x1f);
                mix = state + state ^ acc >>> (acc & 0x1f);
                remaining = next;
            }
            int step = state + (seed ^ state ^ (acc ^ mix));
            int combined = step + ((acc | step) ^ acc & 0x323);
            state = combined - Integer.rotateRight(acc, combined & 0x1f);
            // & 0x7f then + 1.0 keeps the multiplier in 1..128, and the divisor is at least 1.
            res[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Returns min(count, 64) longs, none for zero or negative counts. The count is mixed into the
     * starting registers, and the loop index enters only as the final rotation of mix.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int acc = 136786454;
        int state = reverse ^ 0x8273216;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int step = state ^ (seed + state) * 249;
            // Each round sets acc to 2*acc - seed, so after four rounds acc equals 16*acc -
            // 15*seed modulo 2^32.
            for (int round = 0; round < 4; round++) {
                acc += acc - seed;
            }
            int combined = step - (((seed | mix) ^ mix & 0x2eb) + (Integer.highestOneBit(step) ^ step));
            // The low two bits of (combined + mix) * 481 choose how mix is rebuilt: 0 and 1 XOR in
            // a delta, 2 adds acc-based terms, and 3 rebuilds mix from combined and seed.
            int branch = (combined + mix) * 481 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            combined ^= mix * mix;
                        } else {
                            mix = combined - mix ^ seed + mix;
                        }
                    } else {
                        mix = (mix ^ combined) + (Integer.highestOneBit(seed) ^ acc);
                    }
                } else {
                    int delta = combined ^ acc;
                    mix ^= delta;
                }
            } else {
                int delta = acc * combined;
                mix ^= delta;
            }
            mix += mix + acc ^ ((acc | combined) ^ acc & 0x40);
            state = combined * acc - Integer.rotateLeft(mix, index & 0x1f);
            // High word from the mixed int, low word from acc zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scales each double by (1..128) / (|mix| + 1), using four rounds that fold the value's low 32
     * bits into acc and reshape mix.
     */
    public double[] adjustDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 136786466;
        int mix = bitCount ^ 0x8273222;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int remaining = 4;
            // Four rounds: next runs 3, 2, 1, 0 and is ORed into mix on each.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc -= (mix | bits) ^ mix & 0x100;
                mix = mix & 0x23b ^ (mix | next);
                remaining = next;
            }
            // state - (state - acc) equals acc.
            int step = state - (state - acc);
            int combined = acc + Integer.rotateLeft(mix, acc & 0x1f);
            // step - step is zero, so state is reset to 0 here and every later element starts with
            // state zero.
            state = step - step;
            mix -= (mix | state) ^ mix & 0xe;
            acc = combined + (combined * state ^ (combined ^ mix));
            // The divisor |mix| + 1 is at least 1, so there is no division by zero.
            res[i] = values[i] * (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Folds up to 16 rows of up to 16 values each into one long. Unlike hashMatrix and hashGrid,
     * it reads each row's capped columns from first to last. Null rows are skipped.
     */
    public long hashNested(int[][] nested) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 136786376;
        int mix = bitCount ^ 0x82731c8;
        int rows = nested == null ? 0 : Math.min(nested.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = nested[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int column = 0; column < min; column++) {
                    int value = nested[row][column];
                    mix = Integer.rotateRight(state, seed & 0x1f) ^ (state + acc) * 601;
                    acc ^= acc * value - (state + mix);
                    state += mix - acc ^ state * acc;
                    // The low two bits of the masked mix choose: 0 adds seed * mix to acc, 1
                    // rebuilds acc from state and a rotation of mix, 2 sets state, and 3 rebuilds
                    // mix.
                    int branch = ((mix | acc) ^ mix & 0x3a7) & 3;
                    int remaining = 1;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                mix ^= (state + mix) * 539;
                            } else {
                                // state ^= state ^ value sets state to the cell value itself.
                                state ^= state ^ value;
                            }
                        } else {
                            acc = (state + state) * 599;
                            int rotated = Integer.rotateRight(mix, mix & 0x1f);
                            acc += rotated;
                        }
                    } else {
                        int product = seed * mix;
                        acc += product;
                    }
                    // remaining starts at 1, so this body runs once with next equal to 0.
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        if ((Integer.highestOneBit(state) ^ state) < state) {
                            mix -= (Integer.bitCount(seed) ^ acc) - ((mix | value) ^ mix & 0x115);
                        } else {
                            state -= (Integer.reverseBytes(next) ^ acc) + ((mix | state) ^ mix & 0x2f9);
                        }
                        remaining = next;
                    }
                }
            }
        }
        // The mixed int fills the high word and acc zero-extended fills the low word.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
