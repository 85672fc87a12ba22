/*
 * Turns strings, int and long arrays, small matrices, maps and single ints into deterministic
 * mixed results: ints, packed longs, running totals, rescaled doubles, printable strings, chunk
 * splits, histograms, buckets, sorted arrays and re-keyed maps. Every method starts from the
 * public seed field plus its own local constants and keeps its mixing state only in locals, so
 * calls share nothing but seed and their order does not matter; changing seed changes every later
 * result. Inputs are capped (64 characters, 32 array elements, 16 by 16 matrix cells, counts
 * clamped to 0..64) and null inputs are treated as empty. rehashInt is the one path that leaves
 * the class, feeding its argument through a fresh HashMixer before mixing.
 */
package codec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import mixers.HashMixer;

/**
 * Deterministic mixing routines keyed by {@link #seed}; inputs are capped to a fixed number of elements.
 */
public final class HashCodec {
    /**
     * Read by the methods below and never assigned inside the class, so it is the only state
     * linking one call to the next; because it is public and not final any caller can reassign it,
     * after which every method gives different results for the same input.
     */
    public int seed = 382781;
    public final long baseKey;

    /**
     * Only baseKey is set here; seed keeps its field initializer, so every fresh instance starts
     * from the same seed and gives the same outputs as any other fresh instance.
     */
    public HashCodec() {
        baseKey = 63477774L;
    }

    /**
     * Cuts the first 64 characters of input into consecutive chunks in their original order, with
     * a scrambled state deciding after each character whether the current chunk ends. Every
     * character is appended before the end test and a trailing partial chunk is flushed, so
     * joining the returned strings gives back exactly that prefix and no returned string is empty.
     * A 100-character input yields chunks that join to its first 64 characters; null or empty
     * input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 63478190;
        int mix = reversed ^ 0x3c899ae;
        // Null becomes the empty string, so the loop runs zero times and an empty list comes back
        // instead of a NullPointerException.
        if (input == null) {
            input = "";
        }
        // Caps the scan: a 10-character string is read whole, a 200-character string only up to
        // index 63.
        int length = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int diff = mix ^ ch;
            int step;
            // Signed comparison, and ch is never negative, so diff has the sign of mix; whenever
            // mix is negative this branch runs, not only for diff values 0, 1 and 2.
            if (diff <= 2) {
                // seed & 0x1f keeps the shift count in 0..31, the same range Java uses for int
                // shifts.
                step = (acc ^ ch) - (state << (seed & 0x1f));
                acc ^= step * state;
            } else {
                step = mix + (state * state - diff);
            }
            mix = step - (state + acc);
            int folded = acc ^ (state ^ acc ^ ((acc | ch) ^ acc & 0x2f0));
            int shifted = state + (Integer.bitCount(seed) ^ folded);
            // highestOneBit(folded) ^ folded clears the top set bit of folded, e.g. 0b1011 becomes
            // 0b0011; + binds tighter than ^, so that sum is formed before being XORed with
            // shifted.
            state = shifted ^ (Integer.highestOneBit(folded) ^ folded) + (shifted + mix);
            acc = folded ^ mix - seed;
            current = current.append(ch);
            // a token ends when the mixed state hits the delimiter bits
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 6) == 0) {
                // The character that triggered the end test stays with the chunk being closed, and
                // a fresh builder starts the next one.
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes what is left after the last end test, so characters after the final break are
        // not lost.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Produces a running total over the first 32 elements: each element is mixed into a 64-bit
     * word that is subtracted from the total, and result[i] holds the total after element i.
     * Consecutive entries therefore differ by exactly the negated word for that element, modulo
     * 2^64, and a null or empty array gives a zero-length result.
     */
    public long[] accumulateLongs(int[] data) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 63478717;
        int mix = bitCount ^ 0x3c89bbd;
        // A null array maps to length 0, so the loop is skipped and an empty array is returned;
        // longer arrays are read only up to index 31.
        int length = data == null ? 0 : Math.min(data.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = data[index];
            int step = mix + (mix ^ value);
            acc ^= step * value;
            // Subtraction binds tighter than &, so this is (state - acc) & 3, a value in 0..3 that
            // picks one of four updates below.
            int branch = state - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // (step | step) is step and & binds tighter than ^, so the first term is
                        // step ^ (step & 0x35b), which is step with the 0x35b bits cleared.
                        state -= ((step | step) ^ step & 0x35b) + (acc ^ step);
                    } else {
                        step ^= (acc >>> (acc & 0x1f)) - (value + acc);
                    }
                } else {
                    state += acc * state;
                }
            } else {
                step += acc;
            }
            mix = step + (acc + state) * 959;
            // Shift binds tighter than ^: the mixed int becomes the high 32 bits, and acc, widened
            // and masked with 0xffffffffL so its sign does not spread, becomes the low 32 bits. A
            // high part of 1 with acc = -1 gives 0x00000001FFFFFFFF, which is then subtracted from
            // total.
            total -= (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Maps one int to another by XORing it with seed, running a short fixed mixing sequence and
     * then one of four adjustments chosen from the mixed bits; the same input and seed always give
     * the same output.
     */
    public int mixInt(int input) {
        int mix = seed ^ input;
        int bitCount = Integer.bitCount(mix);
        int acc = 63478390;
        int key = bitCount ^ 0x3c89a76;
        Integer.reverseBytes(input);
        for (int round = 0; round < 2; round++) {
            // mix stays fixed during both rounds, so only acc changes from one round to the next.
            acc ^= acc - mix - (acc ^ mix);
        }
        int step = (mix + input) * 861 + Integer.rotateRight(key, mix & 0x1f);
        int folded = mix ^ acc;
        // Rotating by seed & 0x1f lets the seed decide which bits of folded pick the branch; & 3
        // keeps the choice in 0..3.
        int branch = Integer.rotateRight(folded, seed & 0x1f) & 3;
        // delta is set only in branches 0 and 3, where it is subtracted from acc; branches 1 and 2
        // change step or folded instead.
        int delta;
        if (branch != 0) {
            if (branch == 1) {
                step -= (step | input) ^ step & 0x149;
            } else if (branch == 2) {
                folded ^= Integer.rotateRight(step, folded & 0x1f);
            } else {
                delta = Integer.bitCount(seed) ^ folded;
                acc -= delta;
            }
        } else {
            delta = seed + step;
            acc -= delta;
        }
        // & binds tighter than ^, so the first term is (folded | step) ^ (folded & 0x15b) before
        // folded - input is subtracted.
        int tail = ((folded | step) ^ folded & 0x15b) - (folded - input);
        // + binds tighter than ^, so the result is rotateLeft(step, acc & 0x1f) ^ tail ^
        // (rotateLeft(acc, 13) + step).
        return Integer.rotateLeft(step, acc & 0x1f) ^ tail ^ Integer.rotateLeft(acc, 13) + step;
    }

    /**
     * Builds a list of packed longs whose length comes from input itself, clamped to 0..64, while
     * input XOR seed also starts the mixing; each element folds its index into mix, so later
     * entries depend on position.
     */
    public List<Long> expandToLongs(int input) {
        int reversed = Integer.reverse(seed ^ input);
        int acc = 63478152;
        int mix = reversed ^ 0x3c89988;
        List<Long> values = new ArrayList<>();
        // Clamps the count: input -5 gives an empty list, 10 gives ten values and 1000 gives 64.
        int count = Math.min(64, Math.max(0, input));
        for (int index = 0; index < count; index++) {
            int doubled = (mix + mix) * 643;
            int rotated = Integer.rotateLeft(mix, seed & 0x1f);
            int sum = mix + doubled;
            acc = (acc ^ (rotated ^ sum)) + (seed ^ mix ^ sum);
            Integer.reverse(mix);
            // doubled and seed do not change inside this loop, so three XORs of the same value
            // leave acc as if it had been XORed once.
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.lowestOneBit(seed) ^ doubled;
            }
            // + binds tighter than ^, so next is doubled ^ (sum + rotateRight(acc, acc & 0x1f)).
            int next = doubled ^ sum + Integer.rotateRight(acc, acc & 0x1f);
            // Adding index makes the next iteration's mix depend on the position as well as on the
            // mixed values.
            mix = next + index;
            // The high 32 bits come from next ^ (rotateLeft(acc, 14) + mix) and the low 32 bits
            // are acc read as unsigned.
            values.add(Long.valueOf((long) (next ^ Integer.rotateLeft(acc, 14) + mix) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Combines two ints with seed through one branch on key * first; first also enters on its own
     * through bitCount and lowestOneBit, so the result is not only a function of first ^ second
     * and swapping the arguments can change it.
     */
    public int combineInts(int first, int second) {
        int mix = second ^ first ^ seed;
        int key = Integer.bitCount(mix) ^ 0x3c89a7c;
        // Values 2 and 3 both fall to the same update below, so only three distinct paths exist.
        int branch = key * first & 3;
        if (branch != 0) {
            if (branch != 1) {
                key -= Integer.rotateLeft(mix, 28) + (mix + mix) * 901;
            } else {
                key = Integer.lowestOneBit(seed) ^ mix;
            }
        } else {
            mix ^= Integer.reverseBytes(seed);
        }
        // Multiplications wrap modulo 2^32, so this is an ordinary int combination with no
        // overflow check.
        int acc = 63478396 + (mix * 63478396 + (Integer.bitCount(first) ^ key));
        int blend = mix + (key - acc + ((seed | key) ^ key & 0x16e));
        int tail = key ^ key + key - (Integer.lowestOneBit(first) ^ key);
        // In the last group << and - bind tighter than ^, giving blend ^ ((blend << (acc & 0x1f))
        // - (blend + acc) * 123) ^ rotateLeft(acc, 16).
        return tail ^ (seed ^ tail) ^ (blend ^ (blend << (acc & 0x1f)) - (blend + acc) * 123 ^ Integer.rotateLeft(acc, 16));
    }

    /**
     * Rescales each of the first 32 doubles by a factor in 1..128 divided by |mix| + 1, where mix
     * evolves with the low bits of each element and the running state. The divisor is at least 1,
     * so every output has magnitude at most 128 times its input; zeros stay zero with their sign,
     * NaN stays NaN and infinities stay infinite. Null input returns an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 63477886;
        int mix = bitCount ^ 0x3c8987e;
        int length = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[length];
        for (int index = 0; index < length; index++) {
            // Keeps only the low 32 bits of the IEEE 754 pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, those bits are 0, so many round values feed 0 into the mix.
            int bits = (int) Double.doubleToLongBits(input[index]);
            int step = mix - (state + bits ^ mix * mix);
            int shifted = state - (acc << (bits & 0x1f));
            state = shifted & 0x2ca ^ (seed | shifted) ^ Integer.highestOneBit(step);
            // Signed comparison of a wrapped product against the low pattern bits; neither side is
            // the numeric value of the double.
            if ((state + state) * 189 <= bits) {
                acc += (step + acc) * 329 ^ (Integer.reverseBytes(state) ^ step);
                step += acc - acc;
            } else {
                acc += step * acc ^ (seed ^ step);
            }
            // branch is always in 0..3; the nested tests below pick a different update for each
            // value.
            int branch = (seed ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += step + step - (state - step);
                        } else {
                            step += state * step;
                        }
                    } else {
                        state += (bits + step) * 427 ^ Integer.rotateRight(step, step & 0x1f);
                    }
                } else {
                    acc -= state - acc;
                }
            } else {
                step ^= (Integer.reverse(state) ^ step) + ((step | acc) ^ step & 0x82);
            }
            mix = step + ((step | acc) ^ step & 0x27c);
            // Masking to 7 bits and adding 1 gives a factor in 1.0..128.0: a masked value of 0
            // gives 1.0 and 127 gives 128.0.
            double factor = ((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7f) + 1.0;
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE becomes 2147483648.0
            // and the divisor 2147483649.0 rather than a negative number; the + 1.0 keeps the
            // divisor at least 1, so there is no division by zero.
            double divisor = Math.abs((double) mix) + 1.0;
            output[index] = input[index] * factor / divisor;
        }
        return output;
    }

    /**
     * Returns min(64, max(0, input)) packed longs, where input also XORs into the starting mix;
     * key is stirred four times per element and acc is rebuilt from the index each time, so each
     * entry's low word reflects its position.
     */
    public List<Long> generateLongs(int input) {
        int mix = seed ^ input;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 63477978;
        int key = reversedBytes ^ 0x3c898da;
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, input));
        for (int index = 0; index < count; index++) {
            for (int round = 0; round < 2; round++) {
                mix ^= ((acc | key) ^ acc & 0x306) - ((seed | acc) ^ acc & 0x3db);
            }
            // mix >> (mix & 0x1f) is an arithmetic shift, so a negative mix stays negative; the
            // trailing ^ takes the already summed mix + index.
            int step = mix + (((acc ^ ((mix | mix) ^ mix & 0x26a ^ mix >> (mix & 0x1f))) + mix) * 613 ^ mix + index);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds uses the key left by the previous one, including its
                // square, so the rounds do not collapse into one step.
                key -= seed ^ step ^ key * key;
            }
            // reverseBytes puts the index's low byte in the top byte, so index 1 becomes
            // 0x01000000 and acc's high bits mark the position.
            acc = Integer.reverseBytes(index) ^ step;
            int folded = step + ((step | acc) ^ step & 0x3a6);
            mix = folded + (Integer.rotateRight(folded, key & 0x1f) ^ acc >>> (seed & 0x1f));
            // Packs (rotateLeft(acc, 17) + key) ^ mix into the high word and acc as unsigned into
            // the low word.
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) + key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Copies map into a new LinkedHashMap in the source map's iteration order, renaming each key
     * to prefix + key + a hex suffix and storing values as strings. The suffix comes from state
     * carried from entry to entry, so an entry's new key depends on the entries before it and on
     * the iteration order. The input map is only read; if two generated keys collide, put keeps
     * the later value and the output has fewer entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 63478597;
        int mix = reversedBytes ^ 0x3c89b45;
        Map<String, String> output = new LinkedHashMap<>();
        // A null map gives an empty map, checked before prefix is normalized.
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null;
            // values are converted the same way when stored.
            String rawKey = String.valueOf(entry.getKey());
            int hash = rawKey.hashCode();
            // acc * acc wraps, then & 3 picks one of four updates by the low two bits.
            int branch = acc * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= Integer.reverse(mix);
                    } else {
                        mix -= (mix >> (state & 0x1f)) + (Integer.bitCount(acc) ^ state);
                    }
                } else {
                    acc -= seed ^ mix ^ acc << (seed & 0x1f);
                }
            } else {
                state = mix >>> (seed & 0x1f);
            }
            // Operator order gives acc ^ ((acc * acc) - (acc + hash)), so the key's hash enters
            // acc here.
            int folded = acc ^ acc * acc - (acc + hash);
            acc = (folded ^ Integer.rotateRight(folded, hash & 0x1f) ^ Integer.lowestOneBit(seed)) + (hash ^ mix);
            mix -= Integer.rotateRight(mix, mix & 0x1f);
            state ^= acc >>> (seed & 0x1f);
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, 1
            // to 8 characters: 0 gives "0" and -1 gives "ffffffff". With prefix "p" and key "a"
            // the new key is "pa" followed by those digits.
            output.put(prefix + rawKey + Integer.toHexString(Integer.rotateLeft(acc, 31) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Scrambles one int through XOR with seed, byte and bit reversal and two conditional rounds;
     * the result XORs the rotated acc with the final folded and key.
     */
    public int mixIndex(int input) {
        int mix = seed ^ input;
        int key = (Integer.reverseBytes(mix) ^ 0x3c89bb7) + (Integer.reverse(input) ^ mix ^ mix - input);
        int acc = 63478711 - (key ^ mix);
        int step = mix - (input + mix) * 673;
        int folded = step + ((Integer.reverse(step) ^ acc) + (key + key));
        for (int round = 0; round < 2; round++) {
            // Signed comparison against the round number, 0 then 1; any negative folded ^ acc
            // takes the else path.
            if ((folded ^ acc) > round) {
                key -= (folded >> (acc & 0x1f)) + (key - acc);
            } else {
                // (folded | folded) is folded and & binds first, so this XORs folded with folded &
                // 0x3a5 and then with folded - key.
                folded ^= (folded | folded) ^ folded & 0x3a5 ^ folded - key;
            }
        }
        return Integer.rotateLeft(acc, 23) ^ folded ^ key;
    }

    /**
     * Works like a prefix sum: each of the first 32 elements becomes a packed 64-bit word that is
     * added to total, and result[i] is the sum of the first i + 1 words modulo 2^64. acc and state
     * are stirred before the element is touched, and the element enters only through pair[0].
     */
    public long[] cumulativeLongs(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 63478512;
        int mix = reversed ^ 0x3c89af0;
        int length = data == null ? 0 : Math.min(data.length, 32);
        long[] result = new long[length];
        long total = 0L;
        for (int index = 0; index < length; index++) {
            int value = data[index];
            acc -= state * mix + (seed + mix);
            // Four rounds alternate between updating state from acc and mix and adding a
            // mix-derived term to acc; mix itself is not touched here.
            for (int round = 0; round < 4; round++) {
                state ^= ((acc | mix) ^ acc & 0x1a0) + (Integer.lowestOneBit(mix) ^ acc);
                acc += (seed | mix) ^ mix & 0x3d9;
            }
            // pair[0] is value + state and pair[1] is bitCount(state) ^ mix; the loop below uses
            // pair[0] in round 0 and pair[1] in round 1.
            int[] pair = {value + state, Integer.bitCount(state) ^ mix};
            for (int round = 0; round < 2; round++) {
                mix ^= (mix + acc) * 135 - (Integer.highestOneBit(pair[round]) ^ mix);
            }
            mix = (mix ^ (state + acc ^ state - state)) - (seed ^ state);
            // The packed word is added, so result entries are running sums that can wrap past
            // Long.MAX_VALUE.
            total += (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Mixes one int with seed; a masked test on lowMix and key either replaces key or sets mix to
     * lowMix - mix, and the return multiplies, rotates and XORs with folded and key.
     */
    public int scrambleInt(int input) {
        int mix = seed ^ input;
        int key = 0x3c89ace ^ Integer.bitCount(mix);
        // XOR with its lowest set bit clears that bit: key 0b1100 gives 0b1000, and key 0 gives 0.
        int lowMix = Integer.lowestOneBit(key) ^ key;
        // & binds tighter than ^, so this compares (lowMix | key) ^ (lowMix & 0x2f5) with 23.
        if (((lowMix | key) ^ lowMix & 0x2f5) == 23) {
            int step = ((seed | lowMix) ^ lowMix & 0x72) - (mix ^ lowMix);
            key = step ^ step - step;
        } else {
            mix = lowMix - mix;
        }
        int sum = lowMix + mix;
        for (int round = 0; round < 4; round++) {
            key = lowMix * mix + sum;
        }
        // key - key is 0, so folded is mix + (mix >>> (lowMix & 0x1f)); the unsigned shift fills
        // with zeros.
        int folded = mix + (mix >>> (lowMix & 0x1f) ^ key - key);
        // (input + folded) * 267 wraps modulo 2^32 before the 13-bit left rotation.
        return Integer.rotateLeft((input + folded) * 267, 13) ^ folded ^ key;
    }

    /**
     * Spreads the first 64 characters over 8 bins: each character adds a weight of 1 to 4 to one
     * bin picked by the mixed state. The bins therefore sum to between the number of characters
     * and four times that, so a 10-character string gives a total between 10 and 40; null or empty
     * input returns eight zeros.
     */
    public int[] charHistogram(String input) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x3c899e3;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] bins = new int[8];
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            for (int round = 0; round < 4; round++) {
                // The added term uses mix, which stays fixed across the four rounds, so only state
                // evolves here.
                state += state ^ 0x3c899e3 ^ (mix + 63478243) * 597;
            }
            mix += (state & 0x3a ^ (state | mix)) + mix - ((seed | mix) ^ mix & 0x21c);
            // The character enters only here: (63478243 - ch) is XORed with (mix + 63478243) *
            // 349, replacing state rather than folding into it.
            state = 63478243 - ch ^ (mix + 63478243) * 349;
            // Clearing the sign bit before % 8 keeps the index in 0..7; a negative left operand
            // would give a negative remainder and an ArrayIndexOutOfBoundsException. The weight
            // (mix & 3) + 1 is 1, 2, 3 or 4.
            bins[((Integer.rotateLeft(63478243, 22) ^ state ^ mix) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts the first 32 tokens under derived keys: each key is the trimmed token plus a hex
     * suffix from the running state, so equal tokens add to one count only when their suffixes
     * also match. Null tokens count under an empty base, and the LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 63478368;
        int mix = reversed ^ 0x3c89a60;
        int length = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String token = tokens[index];
            if (token != null) {
                token.hashCode();
            }
            int step = state + (mix - seed);
            state = step - ((step >>> (mix & 0x1f)) + (Integer.reverse(acc) ^ mix));
            int count = 1;
            for (int round = 0; round < 1; round++) {
                if ((seed ^ mix) >= acc) {
                    state ^= Integer.lowestOneBit(mix) ^ mix;
                } else {
                    state += state - acc;
                }
            }
            acc -= Integer.bitCount(mix) ^ acc;
            String current = tokens[index];
            // & 0x1f limits the suffix to 0..31, printed as "0" to "1f"; the mixing above never
            // reads the token, so the suffix at a given position depends only on seed. Token " ab
            // " with suffix value 26 gives the key "ab1a".
            String key = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 0x1f);
            // A repeated key increments its stored count; a new key starts at 1.
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Reduces one int through a three-pass do-while on mix, a rotated key and four conditional
     * rounds on acc and folded.
     */
    public int reduceInt(int input) {
        int mix = seed ^ input;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 63478289;
        int key = reversedBytes ^ 0x3c89a11;
        int counter = 3;
        // counter starts at 3 and the pre-decrement test stops at 0, so the body runs exactly
        // three times with counter 3, 2 and 1.
        do {
            // 63478289 << (key & 0x1f) shifts a fixed value by 0..31 bits, and counter enters
            // through 0x3c89a11 ^ counter, so each pass adds a different term.
            mix = (mix ^ (Integer.highestOneBit(mix) ^ key)) + ((0x3c89a11 ^ counter) - (63478289 << (key & 0x1f)));
        } while (--counter > 0);
        int rotated = key + Integer.rotateRight(key, 17);
        int folded = (mix ^ rotated) - input * rotated;
        for (int iteration = 0; iteration < 4; iteration++) {
            // Signed comparison against the iteration number 0..3; a negative left side takes the
            // else path, which doubles folded and multiplies by 399 with wraparound.
            if ((Integer.bitCount(rotated) ^ folded) > iteration) {
                acc -= folded - seed ^ ((folded | acc) ^ folded & 0xf2);
            } else {
                folded = (folded + folded) * 399;
            }
        }
        // Operator order: (rotateLeft(acc, 12) - (rotated - (folded + acc) * 865)) ^ folded.
        return Integer.rotateLeft(acc, 12) - (rotated - (folded + acc) * 865) ^ folded;
    }

    /**
     * Maps each of the first 32 ints to a new int, carrying state, acc and mix from one element to
     * the next, so an output depends on every earlier element as well as its own value; null gives
     * an empty array.
     */
    public int[] transformInts(int[] data) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 63478177;
        int mix = reversedBytes ^ 0x3c899a1;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int value = data[index];
            int counter = 3;
            // Three passes; the first branch only changes state, so once the test holds it keeps
            // holding, and when it fails acc is changed and tested again.
            do {
                if ((mix + acc) * 473 != acc) {
                    state = Integer.reverse(state) ^ acc;
                } else {
                    acc = (acc | mix) ^ mix & 0x3b2;
                }
            } while (--counter > 0);
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            // Values 2 and 3 share the bitCount update, so three distinct paths exist.
            int branch = 3 & (acc ^ rotated);
            if (branch != 0) {
                if (branch != 1) {
                    mix ^= Integer.bitCount(acc);
                } else {
                    acc = acc ^ Integer.reverse(seed) ^ seed + mix;
                }
            } else {
                mix *= seed;
            }
            // The element enters here as (value | acc) ^ (acc & 0xef), subtracted from a term
            // built on the rotated mix.
            int step = rotated + (((acc | mix) ^ acc & 0x251) - ((value | acc) ^ acc & 0xef));
            state = step - (Integer.highestOneBit(step) ^ acc);
            int folded = mix ^ ((acc | state) ^ acc & 0x254);
            mix = folded - ((folded << (folded & 0x1f)) + (Integer.lowestOneBit(state) ^ state));
            output[index] = Integer.rotateLeft(acc, 28) ^ state ^ mix;
        }
        return output;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order into one packed long; null rows are
     * skipped, rows may differ in length, and cells past column 15 or rows past 15 are ignored. A
     * null matrix returns the packing of the starting values.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 63477925;
        int mix = bitCount ^ 0x3c898a5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Operator order: acc -= ((cell + acc) * 793) ^ (state >>> (seed & 0x1f)); the
                    // unsigned shift fills from the left with zeros.
                    acc -= (matrix[r][c] + acc) * 793 ^ state >>> (seed & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        // When the test holds, state becomes acc shifted right unsigned by its own
                        // low five bits, which does not depend on the round, so repeated passes
                        // give the same state.
                        if ((mix + mix) * 671 != acc) {
                            state = acc >>> (acc & 0x1f);
                        } else {
                            mix -= Integer.highestOneBit(round) ^ acc;
                        }
                    }
                    mix += seed + acc;
                    int step = state - ((Integer.reverse(mix) ^ mix) - ((seed | state) ^ state & 0x18c));
                    state = (step & 0x390 ^ (step | acc)) + (acc + mix) * 423;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 32 longs into one packed long, visiting them from the last kept index down
     * to 0: with 40 elements it reads data[31] first and data[0] last, and data[32..39] never
     * contribute. Each long is folded to an int before mixing.
     */
    public long hashLongs(long[] data) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 63478447;
        int mix = reversedBytes ^ 0x3c89aaf;
        int length = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < length; index++) {
            long word = data[length - 1 - index];
            // Folds the halves together: 0x0000000100000002 becomes 1 ^ 2 = 3, and the cast keeps
            // the low 32 bits of the XOR.
            int value = (int) (word ^ word >>> 32);
            int remaining = 1;
            // Runs once; remaining is already 0 when mix is updated, so the ^ remaining term is an
            // XOR with zero.
            while (remaining > 0) {
                remaining--;
                mix = (mix - (acc + value) ^ remaining) + (acc + acc) * 775;
            }
            state ^= (acc ^ Integer.reverseBytes(seed)) + (mix + state) * 945;
            int step = mix ^ (mix * value ^ (mix ^ mix));
            mix = step - (((state | value) ^ state & 0x36b) + Integer.rotateLeft(step, seed & 0x1f));
            acc = ((state | seed) ^ state & 0xf8) - ((mix | state) ^ mix & 0xd1);
            int sum = mix + acc;
            // The product wraps before & 3 picks the branch.
            int branch = sum * 763 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // (state | state) is state, so (state & 0xd5) ^ state is state with the
                        // 0xd5 bits cleared.
                        state = (state & 0xd5 ^ (state | state)) - (mix - seed);
                    } else {
                        mix = Integer.rotateRight(acc, seed & 0x1f);
                    }
                } else {
                    mix += sum;
                }
            } else {
                mix += seed * state ^ acc + state;
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Re-keys entries as salt + key + hex suffix with its own mixing; values become strings, order
     * follows the source map, null map gives an empty map, null salt acts as empty, and later
     * collisions overwrite earlier ones.
     */
    public Map<String, String> saltMapKeys(Map<String, String> map, String salt) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 63478600;
        int mix = reversedBytes ^ 0x3c89b48;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int hash = rawKey.hashCode();
            int step = acc ^ acc * state;
            int folded = mix - (step - hash - (mix << (hash & 0x1f)));
            // step and hash are fixed inside the loop, so folded grows by 4 * (step + hash) in
            // total, wrapping modulo 2^32, while state is rewritten four times from the same step.
            for (int round = 0; round < 4; round++) {
                folded += step + hash;
                state = state - step + (step ^ state);
            }
            acc = step - (folded ^ state ^ (step ^ hash));
            // Operator order: ((folded >>> (seed & 0x1f)) - rotateRight(state, acc & 0x1f)) ^
            // ((hash ^ state) - (acc + acc) * 847).
            mix = (folded >>> (seed & 0x1f)) - Integer.rotateRight(state, acc & 0x1f) ^ (hash ^ state) - (acc + acc) * 847;
            output.put(salt + rawKey + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Produces min(64, max(0, input)) packed longs from input XOR seed, with a branch on the
     * rotated mix for each element.
     */
    public List<Long> listLongs(int input) {
        int mix = seed ^ input;
        int bitCount = Integer.bitCount(mix);
        int acc = 63478420;
        int key = bitCount ^ 0x3c89a94;
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, input));
        for (int index = 0; index < count; index++) {
            int branch = Integer.rotateRight(mix, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= acc * mix ^ Integer.rotateLeft(acc, seed & 0x1f);
                } else {
                    mix += (acc + mix) * 483 ^ ((mix | mix) ^ mix & 0x9e);
                }
            } else {
                mix ^= ((key | acc) ^ key & 0x17d) + (Integer.reverse(seed) ^ key);
            }
            // mix ^ mix is 0, so this adds key << (mix & 0x1f) to mix.
            mix -= (mix ^ mix) - (key << (mix & 0x1f));
            key = (acc + acc) * 197;
            // (acc | acc) ^ acc & 0x15d is acc with the 0x15d bits cleared, and subtracting that
            // from acc leaves acc & 0x15d. After this line acc lies in 0..0x15d, so every value's
            // low 32 bits lie in that range.
            acc -= (acc | acc) ^ acc & 0x15d;
            values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) - key ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * Passes input through a new HashMixer's mixInt, then mixes that result with seed; a fresh
     * HashMixer is built on every call.
     */
    public int rehashInt(int input) {
        int mixed = new HashMixer().mixInt(input);
        int mix = seed ^ mixed;
        int reversed = Integer.reverse(mix);
        int acc = 63478087;
        int key = reversed ^ 0x3c89947;
        // Single pass: remaining is 0 inside the body, so (mix | remaining) is just mix.
        int remaining = 1;
        while (remaining > 0) {
            remaining--;
            key += Integer.rotateLeft(key, key & 0x1f) + ((key | mixed) ^ key & 0x124);
            acc ^= (mix | remaining) ^ mix & 0xd2;
        }
        int folded = mix ^ (Integer.reverse(mixed) ^ key);
        // Operator order: rotateLeft((acc ^ (reverse(key) ^ folded)) + (reverse(mixed) ^ folded ^
        // 0), 9) + key, then XORed with folded.
        return Integer.rotateLeft((acc ^ (Integer.reverse(key) ^ folded)) + (Integer.reverse(mixed) ^ folded ^ (folded ^ folded)), 9) + key
                ^ folded;
    }

    /**
     * Scales the first 32 doubles by a factor in 1..128 over |mix| + 1, but here the factors and
     * divisors come only from seed and the position, not from the element values, so one seed
     * scales element i of any array by the same ratio; null gives an empty array.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 63478332;
        int mix = reversedBytes ^ 0x3c89a3c;
        int length = data == null ? 0 : Math.min(data.length, 32);
        double[] output = new double[length];
        for (int index = 0; index < length; index++) {
            Double.doubleToLongBits(data[index]);
            int step = mix + ((acc | mix) ^ acc & 0x3d9);
            mix = Integer.rotateRight(step, acc & 0x1f) - (step >> (state & 0x1f));
            int folded = mix - state + (seed + mix);
            int remaining = 3;
            // Three passes with remaining 2, 1 and 0 at the test, so the threshold drops each
            // pass.
            while (remaining > 0) {
                remaining--;
                // (mix + mix) * 689 wraps and the comparison is signed, so any negative product
                // takes the first branch.
                if ((mix + mix) * 689 <= remaining) {
                    state ^= state - mix ^ state - folded;
                } else {
                    mix += (state << (mix & 0x1f)) + state * mix;
                }
            }
            acc = (folded + mix) * 51 + folded;
            state = (acc + mix) * 763;
            // Masked to 7 bits and raised by 1, the factor lies in 1.0..128.0; the divisor below
            // is at least 1.0.
            double factor = ((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0;
            double divisor = Math.abs((double) mix) + 1.0;
            output[index] = data[index] * factor / divisor;
        }
        return output;
    }

    /**
     * Hashes the first 64 characters front to back, starting from seedValue XOR seed, so two
     * different seedValue arguments start the same string from different states.
     */
    public int hashStringSeed(String input, int seedValue) {
        int mix = seedValue ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 63478529;
        int key = reversed ^ 0x3c89b01;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            int step = mix - (acc - key);
            // Arithmetic shift: the test is false when ch & 0x1f is 0, as for a space (32) or '@'
            // (64), and when key is 0 or -1, and those cases skip the acc update.
            if (key >> (ch & 0x1f) != key) {
                acc = acc - step ^ Integer.rotateLeft(step, step & 0x1f);
            }
            // The character code is multiplied by acc with wraparound.
            key = (Integer.lowestOneBit(seed) ^ acc) - ch * acc;
            mix = step - ((acc >>> (step & 0x1f)) + (step ^ step));
            // Operator order: acc = (acc >>> (mix & 0x1f)) ^ (key * mix).
            acc = acc >>> (mix & 0x1f) ^ key * mix;
        }
        return Integer.rotateLeft(acc, 22) ^ mix ^ key;
    }

    /**
     * Re-keys entries as namespace + key + hex suffix with string values in source order; later
     * collisions overwrite, a null map gives an empty map and a null namespace acts as empty.
     */
    public Map<String, String> digestMap(Map<String, String> map, String namespace) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 63477842;
        int mix = reversed ^ 0x3c89852;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (namespace == null) {
            namespace = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int hash = rawKey.hashCode();
            // Operator order: state ^ (((seed | mix) ^ (mix & 0x229)) + (mix + acc)).
            int step = state ^ ((seed | mix) ^ mix & 0x229) + (mix + acc);
            for (int round = 0; round < 4; round++) {
                // Signed comparison after rotating mix by its own low five bits; any negative
                // result takes the first branch, which brings the key's hash into acc.
                if (Integer.rotateRight(mix, mix & 0x1f) <= 12) {
                    acc ^= acc * hash + (mix - step);
                } else {
                    mix -= (step ^ seed) - (acc >>> (seed & 0x1f));
                }
            }
            int shifted = mix + seed;
            mix = shifted ^ (acc + shifted ^ (acc ^ acc));
            // Operator order: state = step ^ ((hash + step) * 729 + (highestOneBit(step) ^ step)).
            state = step ^ (hash + step) * 729 + (Integer.highestOneBit(step) ^ step);
            output.put(namespace + rawKey + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Produces one printable character per input character, reading the first 64 characters from
     * last to first; the output length is min(length, 64), so "abc" gives three characters, the
     * first computed from 'c'.
     */
    public String encodeString(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder result = new StringBuilder();
        int acc = 63478441;
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            acc -= acc - acc;
            // reverseBytes moves the char's low byte into the top byte: 'A' (0x41) becomes
            // 0x41000000, so each character lands mainly in step's high bits.
            int step = Integer.reverseBytes(ch) ^ state ^ Integer.rotateLeft(acc, seed & 0x1f);
            // (acc | acc) ^ acc & 0xe8 is acc with the 0xe8 bits cleared.
            state += (acc | acc) ^ acc & 0xe8;
            int remaining = 1;
            // Runs once with remaining 0 inside the body, so acc - remaining is acc.
            while (remaining > 0) {
                remaining--;
                step += state * acc ^ acc + acc;
                acc ^= state - seed + (acc - remaining);
            }
            // printable character in the range 32..95
            result.append((char) (((state ^ Integer.rotateLeft(acc, 21) + step) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Takes the greatest common divisor of |first| and |second|, each raised by a mixed byte plus
     * 1, and XORs it with a mixed int. Both operands are at least 1, so the loop ends and the gcd
     * is at least 1. Example: first 4 and second 6 with mix & 0xff = 2 and step & 0xff = 0 give 7
     * and 7, whose gcd is 7.
     */
    public long pairGcdHash(int first, int second) {
        int mix = first ^ second ^ seed;
        int key = Integer.bitCount(mix) ^ 0x3c89a01;
        // Equals 63478273 * (1 - first) modulo 2^32; first = 1 gives 0.
        int acc = 63478273 - 63478273 * first;
        int folded = key - (acc ^ acc);
        int step = acc - ((mix << (acc & 0x1f)) + (mix + acc));
        // folded and mix do not change here, so each of the three rounds adds the same amount to
        // step.
        for (int round = 0; round < 3; round++) {
            int sum = folded + mix;
            step = step - (sum + sum) + ((folded | mix) ^ folded & 0x3d4 ^ seed + folded);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // with the byte and the 1 the operand is at most 2^31 + 256.
        long valueA = Math.abs((long) first) + (mix & 0xff) + 1L;
        long valueB = Math.abs((long) second) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (valueB != 0L) {
            long temp = valueA % valueB;
            valueA = valueB;
            valueB = temp;
        }
        // The int on the right is sign-extended to long before the XOR, so when it is negative all
        // upper 32 bits of the gcd flip; - binds tighter, giving mix ^ (rotateLeft(step, 26) -
        // folded).
        return valueA ^ (mix ^ Integer.rotateLeft(step, 26) - folded);
    }

    /**
     * Scans the first 32 positions and returns the last index whose mixed value equals target, or
     * -1 when none match or data is null or empty; later matches overwrite earlier ones.
     */
    public int findIndex(int[] data, int target) {
        int mix = seed ^ target;
        Integer.bitCount(mix);
        int length = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int index = 0; index < length; index++) {
            int value = data[index];
            // mix >>> (mix & 0x1f) is an unsigned shift by mix's own low five bits.
            int step = (mix >>> (mix & 0x1f)) - (mix - seed);
            Integer.reverse(value);
            int sum = 63477854 + step;
            for (int round = 0; round < 3; round++) {
                mix = sum * 107;
            }
            int folded = step + (63477854 + mix) + (63477854 << (seed & 0x1f));
            // Operator order: (rotateLeft(63477854, 30) + folded) ^ mix is compared with target.
            if ((Integer.rotateLeft(63477854, 30) + folded ^ mix) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Places each of the first 32 elements, XORed with the mix at that point, into one of ten
     * buckets keyed 0..9. The TreeMap returns buckets in ascending key order, each list keeps
     * arrival order, and buckets that receive nothing are absent.
     */
    public Map<Integer, List<Integer>> bucketize(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 63478201;
        int mix = reversed ^ 0x3c899b9;
        int length = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> output = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = data[index];
            for (int round = 0; round < 3; round++) {
                int blended = state + ((mix | state) ^ mix & 0x2a5);
                // highestOneBit(round) is 0, 1 and 2 in the three rounds, and blended - (2 ^
                // blended) is 2 when bit 1 of blended is set and -2 otherwise, so state leaves
                // this loop as 2 or -2.
                state = blended - (Integer.highestOneBit(round) ^ blended);
            }
            int step = state + (state * mix ^ Integer.rotateRight(acc, acc & 0x1f));
            int folded = step ^ step * mix - (mix ^ mix);
            // folded ^ value differs from folded exactly when value is nonzero, so zero elements
            // take the else branch.
            if ((folded ^ value) != folded) {
                acc -= mix + folded;
                state = folded - mix;
            } else {
                state = folded ^ ((seed | folded) ^ folded & 0x17e ^ (mix ^ value));
            }
            acc ^= Integer.rotateRight(state, mix & 0x1f) - mix * value;
            // Clearing the sign bit keeps the remainder in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> bucketList = output.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                output.put(bucket, bucketList);
            }
            // The stored number is value ^ mix, not the element itself; mix is not returned, so
            // callers cannot recover the element from the map alone.
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return output;
    }

    /**
     * Produces one mixed int for each of the first 32 positions while state, acc and mix carry
     * across positions; null gives an empty array.
     */
    public int[] mixArray(int[] data) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 63478388;
        int mix = reversedBytes ^ 0x3c89a74;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int value = data[index];
            int doubled = state + state;
            int step = acc + mix - doubled * 847;
            // Each round adds (step - seed) ^ (mix + state) to step, since - and + bind tighter
            // than ^.
            for (int round = 0; round < 2; round++) {
                step += step - seed ^ mix + state;
            }
            int product = state * mix;
            // product wraps, and its low two bits depend only on the low two bits of state and
            // mix.
            int branch = product & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += Integer.rotateLeft(state, mix & 0x1f) ^ Integer.rotateLeft(state, step & 0x1f);
                        } else {
                            step += (Integer.bitCount(state) ^ step) + (Integer.reverseBytes(mix) ^ mix);
                        }
                    } else {
                        state ^= doubled;
                    }
                } else {
                    step ^= Integer.rotateRight(mix, mix & 0x1f) + (state + step) * 579;
                }
            } else {
                step = doubled * 675 ^ product;
            }
            // Operator order: acc = step ^ ((reverseBytes(step) ^ state) - (mix - step)).
            acc = step ^ (Integer.reverseBytes(step) ^ state) - (mix - step);
            mix -= acc * state + (mix + mix);
            output[index] = Integer.rotateLeft(acc, 22) - mix ^ state;
        }
        return output;
    }

    /**
     * Takes the gcd of |first| and |second| after adding a mixed byte and 1 to each, then XORs in
     * mixed ints; the adjustment to second depends only on seed.
     */
    public long pairHash(int first, int second) {
        int mix = first ^ second ^ seed;
        Integer.reverseBytes(mix);
        // key uses only seed and constants, so key & 0xff, and the adjustment of second, is the
        // same for every call until seed changes.
        int key = (seed | 0x3c89ae1) ^ 0x60;
        int rotated = Integer.rotateLeft(mix, first & 0x1f);
        // (mix | mix) is mix and & binds tighter, so (mix & 0x3bd) ^ mix is mix with the 0x3bd
        // bits cleared, then XORed with (rotated + first) * 233.
        int step = mix & 0x3bd ^ (mix | mix) ^ (rotated + first) * 233;
        int folded = step ^ step * step + ((rotated | key) ^ rotated & 0x2fd);
        int offset = rotated + (seed ^ key);
        // Both operands are at least 1, and widening to long before Math.abs keeps
        // Integer.MIN_VALUE from staying negative.
        long valueA = Math.abs((long) first) + (folded & 0xff) + 1L;
        long valueB = Math.abs((long) second) + (key & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (valueB != 0L) {
            long temp = valueA % valueB;
            valueA = valueB;
            valueB = temp;
        }
        return valueA ^ (folded ^ Integer.rotateLeft(key, 28) - offset);
    }

    /**
     * Hashes the first 64 characters from last to first, starting from seedValue XOR seed, with a
     * three-pass inner loop per character.
     */
    public int foldString(String input, int seedValue) {
        int mix = seedValue ^ seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 63478634;
        int key = reversedBytes ^ 0x3c89b6a;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int step = acc * mix + (key + ch);
            int counter = 3;
            // Runs three times with counter 3, 2, 1; seed and mix are fixed here, so (seed + mix)
            // * 773 is the same each pass while acc changes the rest.
            do {
                step += (seed + mix) * 773 - (Integer.reverse(ch) ^ acc);
                // step << (step & 0x1f) shifts step by its own low five bits.
                acc -= (step << (step & 0x1f)) + ((seed | mix) ^ mix & 0x156);
            } while (--counter > 0);
            key = ((step | acc) ^ step & 0x198) + step;
            acc -= Integer.reverse(acc) ^ mix;
        }
        return Integer.rotateLeft(acc, 11) ^ mix ^ key;
    }

    /**
     * A four-way branch on mixed key bits adjusts mix, key or acc; the adjusted absolute values of
     * first and second then go through Euclid's algorithm and the gcd is XORed with the mixed
     * ints.
     */
    public long gcdHash(int first, int second) {
        int mix = first ^ second ^ seed;
        Integer.bitCount(mix);
        int shift = mix & 0x1f;
        int state = seed;
        int acc = 63478557 + state;
        // Operator order: 0x3c89b1d ^ 0 ^ ((mix - first) - (mix << (acc & 0x1f))).
        int key = 0x3c89b1d ^ (acc ^ acc) ^ mix - first - (mix << (acc & 0x1f));
        // The product wraps; & 3 keeps the branch in 0..3.
        int branch = (mix + key) * 723 & 3;
        if (branch != 0) {
            if (branch != 1) {
                int delta;
                if (branch != 2) {
                    if (branch == 3) {
                        key ^= acc * first - (acc + key);
                    } else {
                        delta = acc + acc - (state ^ acc);
                        mix ^= delta;
                    }
                } else {
                    delta = Integer.rotateLeft(mix, shift) ^ mix - key;
                    mix ^= delta;
                }
            } else {
                acc += (acc | mix) ^ acc & 0x143 ^ (mix ^ acc);
            }
        } else {
            acc += state * acc;
        }
        // Both operands end up at least 1, so the modulo below never divides by zero and the gcd
        // is at least 1.
        long valueA = Math.abs((long) first) + (mix & 0xff) + 1L;
        long valueB = Math.abs((long) second) + (key & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (valueB != 0L) {
            long temp = valueA % valueB;
            valueA = valueB;
            valueB = temp;
        }
        return valueA ^ (mix ^ Integer.rotateLeft(key, 25) ^ acc);
    }

    /**
     * Pairs two ints through a branch on (mix + key) & 3, then the gcd of |first| plus a byte of
     * folded plus 1 and |second| plus a byte of high plus 1, XORed with the mixed ints.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int key = Integer.bitCount(mix) ^ 0x3c89b80;
        // Rotating by 0 leaves the constant as is; subtraction binds tighter, so acc is 63478656 ^
        // (key - mix).
        int acc = Integer.rotateRight(63478656, 0) ^ key - mix;
        // Operator order: (mix + key) & 3.
        int branch = mix + key & 3;
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    mix ^= mix + acc;
                } else if (branch == 3) {
                    key += mix - acc;
                } else {
                    key = Integer.rotateRight(key, seed & 0x1f);
                    delta = mix ^ acc;
                    key ^= delta;
                }
            } else {
                delta = Integer.rotateLeft(acc, seed & 0x1f) - Integer.rotateRight(acc, mix & 0x1f);
                key ^= delta;
            }
        } else {
            mix -= (mix | acc) ^ mix & 0x121;
        }
        int folded = mix - ((acc + first) * 177 + (key >>> (first & 0x1f)));
        // The two acc terms cancel, so high equals Integer.highestOneBit(seed); with the field's
        // initial seed 382781 that is 262144, whose low byte is 0, so valueB is |second| + 1.
        int high = acc ^ (Integer.highestOneBit(seed) ^ acc);
        long valueA = Math.abs((long) first) + (folded & 0xff) + 1L;
        long valueB = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (valueB != 0L) {
            long temp = valueA % valueB;
            valueA = valueB;
            valueB = temp;
        }
        return valueA ^ (folded ^ Integer.rotateLeft(high, 17) ^ key);
    }

    /**
     * Emits min(64, max(0, input)) packed longs from input XOR seed, updating acc from step and
     * folded for each element.
     */
    public List<Long> sequenceLongs(int input) {
        int mix = seed ^ input;
        Integer.reverseBytes(mix);
        List<Long> values = new ArrayList<>();
        int count = Math.min(64, Math.max(0, input));
        int acc = 63477906;
        for (int index = 0; index < count; index++) {
            Integer.rotateRight(acc, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
            }
            // & binds tighter than ^, so the first term is (acc | mix) ^ (acc & 0xb4).
            int step = ((acc | mix) ^ acc & 0xb4) - Integer.rotateRight(mix, seed & 0x1f);
            int folded = acc - Integer.rotateLeft(mix, step & 0x1f);
            acc = folded + (Integer.rotateRight(step, seed & 0x1f) ^ (Integer.lowestOneBit(mix) ^ folded));
            // High word: (step + seed * mix) ^ (rotateLeft(acc, 2) ^ mix); acc as unsigned fills
            // the low word.
            values.add(Long.valueOf((long) (step + seed * mix ^ (Integer.rotateLeft(acc, 2) ^ mix)) << 32 ^ acc & 0xffffffffL));
        }
        return values;
    }

    /**
     * The result depends on first and second only through first ^ second: mix fixes step, acc
     * starts from a constant and zero is always 0. So (3, 5) and (6, 0), both XORing to 6, return
     * the same value, and swapping the arguments changes nothing.
     */
    public int xorFold(int first, int second) {
        int mix = first ^ second ^ seed;
        int key = 0x3c89aef ^ Integer.reverseBytes(mix);
        // Operator order: key ^ (key ^ mix ^ (key - mix)), which reduces to mix ^ (key - mix).
        int step = key ^ (key ^ mix ^ key - mix);
        int zero = mix - mix;
        Integer.lowestOneBit(step);
        int acc = 63476574;
        for (int round = 0; round < 2; round++) {
            acc ^= (Integer.reverse(acc) ^ zero) - (acc + acc);
        }
        int folded = step + (step - step - Integer.rotateLeft(zero, step & 0x1f));
        // Operator order: 0 ^ (rotateLeft(acc, 26) - folded).
        return zero ^ Integer.rotateLeft(acc, 26) - folded;
    }

    /**
     * Derives one mixed int per element for the first 32 elements, then sorts those derived
     * values, not the inputs, ascending or descending; output positions therefore do not
     * correspond to input positions, and null gives an empty array.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 63477801;
        int mix = bitCount ^ 0x3c89829;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int value = data[index];
            // Adds twice state to itself, tripling it with wraparound: 5 becomes 15.
            state += state + state;
            int step = mix * mix + (acc & 0x1d ^ (acc | acc));
            int scaled = step + step * seed;
            acc = scaled - (state ^ scaled);
            // Operator order: (state - seed) & 3.
            int branch = state - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= value * mix;
                    } else {
                        state ^= Integer.rotateRight(mix, mix & 0x1f);
                    }
                } else {
                    state -= (state + state) * 277 ^ (Integer.reverse(mix) ^ mix);
                }
            } else {
                mix += (acc >> (acc & 0x1f)) + (Integer.reverseBytes(mix) ^ state);
            }
            int zero = acc ^ acc;
            int folded = mix + (state * mix ^ zero);
            // zero is 0, so mix becomes folded - (folded + state), which is -state modulo 2^32.
            mix = folded + (zero - (folded + state));
            output[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < length; i++) {
            // best holds the index of the smallest value in output[i..], or the largest when
            // descending; the strict comparison keeps the earliest of equal values.
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            // When best equals i the swap leaves the array unchanged.
            int temp = output[i];
            output[i] = output[best];
            output[best] = temp;
        }
        return output;
    }

    /**
     * Hashes up to 16 by 16 cells row by row into one packed long, skipping null rows and ignoring
     * cells beyond the caps.
     */
    public long hashNested(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 63477895;
        int mix = reversed ^ 0x3c89887;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // (state | state) ^ (state & 0x13b) is state with the 0x13b bits cleared,
                    // XORed with (state + mix) * 933.
                    int step = (state + mix) * 933 ^ ((state | state) ^ state & 0x13b);
                    // mix >>> (value & 0x1f) shifts by the cell's low five bits; a negative cell
                    // uses its two's-complement bits, so -1 shifts by 31.
                    state = step - ((step + value) * 877 + (mix >>> (value & 0x1f)));
                    int counter = 3;
                    do {
                        acc = mix ^ mix;
                        // counter is 3, 2, 1 over the three passes, so each pass mixes in a
                        // different small value.
                        mix ^= (state + mix) * 993 + (acc ^ counter);
                    } while (--counter > 0);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from last to first and closes a chunk whenever bit 2 of the
     * mixed value is clear. Joining the returned array gives that prefix reversed, so "abc" yields
     * chunks that join to "cba"; null or empty input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 63477803;
        int mix = bitCount ^ 0x3c8982b;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            for (int round = 0; round < 1; round++) {
                // & binds tighter than ^, so the subtracted term is (mix & 0x10d) ^ (mix | ch).
                mix = acc * state - (mix & 0x10d ^ (mix | ch));
                state += seed + acc + (mix + mix);
            }
            int shifted = acc - (acc >>> (state & 0x1f));
            // state is replaced by mix * ch with wraparound; a NUL character makes it 0.
            state = mix * ch;
            if (Integer.rotateRight(mix, mix & 0x1f) == shifted) {
                acc = shifted ^ (Integer.reverse(state) ^ state ^ (Integer.reverse(shifted) ^ shifted));
            } else {
                acc = shifted - mix * shifted;
            }
            current = current.append(ch);
            // & 4 tests only bit 2 of the mixed value.
            if (((Integer.rotateLeft(acc, 30) + mix ^ state) & 4) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        // Passing an array of the exact size lets toArray fill it directly.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns one character in 32..95 for each of the first 64 input positions, so the output
     * length is min(length, 64) and null gives an empty string.
     */
    public String hashText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 63477949;
        int mix = reversed ^ 0x3c898bd;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int index = 0; index < length; index++) {
            input.charAt(length - 1 - index);
            // Two rounds: mix gets acc + acc both times, while state is XORed with (acc + state) *
            // 367, which changes between rounds because state does.
            for (int round = 0; round < 2; round++) {
                mix = acc + acc;
                state ^= (acc + state) * 367;
            }
            acc += (seed + acc) * 741;
            // Operator order: (mix - acc) ^ ((state + state) * 137).
            int step = mix - acc ^ (state + state) * 137;
            mix = step ^ state - step;
            state += ((acc | state) ^ acc & 0x2eb) - ((state | mix) ^ state & 0x119);
            // Masking to 6 bits and adding 32 maps 0 to ' ' and 63 to '_', so every output
            // character is printable ASCII.
            output.append((char) (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying acc and state across elements; each
     * step picks one of four adjustments, then a comparison decides how acc and folded are
     * finalized.
     */
    public int[] mixInts(int[] data) {
        int state = seed;
        int acc = 0x3c89acf ^ Integer.reverseBytes(state);
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int value = data[index];
            int shifted = acc >> (state & 0x1f);
            int rotated = Integer.rotateRight(state, seed & 0x1f) + (shifted ^ shifted);
            int combined = acc | value;
            // Bit 9 from acc & 0x200 cannot reach the low two bits, so branch equals (acc | value)
            // & 3.
            int branch = (acc & 0x200 ^ combined) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += value;
                    } else {
                        shifted += Integer.rotateRight(rotated, shifted & 0x1f) - (Integer.highestOneBit(shifted) ^ rotated);
                    }
                } else {
                    shifted ^= combined ^ acc & 0x32f;
                }
            } else {
                acc -= (acc | rotated) ^ acc & 0x76;
            }
            int diff = acc - shifted;
            acc ^= diff + (shifted ^ seed);
            state = rotated - ((Integer.highestOneBit(seed) ^ acc) - (rotated + value));
            int folded = ((shifted | state) ^ state & 0x329) - (state + state);
            // folded - value wraps before the signed comparison with acc.
            if (folded - value <= acc) {
                acc = folded ^ seed;
                state ^= ((seed | folded) ^ folded & 0x1b6) - Integer.rotateRight(state, acc & 0x1f);
            } else {
                folded ^= folded + state + seed * folded;
            }
            // Operator order: (rotateLeft(folded, 6) + acc) ^ state.
            output[index] = Integer.rotateLeft(folded, 6) + acc ^ state;
        }
        return output;
    }

    /**
     * Produces one character in 32..95 per input character, reading up to 64 characters from last
     * to first; each character steers a comparison and a shift of the state.
     */
    public String scrambleText(String input) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 63478031;
        int mix = reversedBytes ^ 0x3c8990f;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int step = state + (Integer.reverse(seed) ^ acc ^ ((mix | acc) ^ mix & 0x1f5));
            // Three rounds; if the equality holds, step becomes mix * acc and the next round
            // compares against that new step.
            for (int round = 0; round < 3; round++) {
                if ((seed ^ mix) == step) {
                    step = mix * acc;
                } else {
                    acc += step << (acc & 0x1f);
                }
            }
            mix += step;
            int folded = step - (Integer.rotateLeft(step, step & 0x1f) + ((mix | mix) ^ mix & 0x25b));
            // The product wraps and the comparison is signed against the character code 0..65535.
            if (folded * seed > ch) {
                acc -= mix * acc;
                folded = (mix | seed) ^ mix & 0x2c8;
            } else {
                acc = ((acc | folded) ^ acc & 0x231) - (acc ^ mix);
            }
            int blended = folded + acc ^ (seed ^ folded);
            // The character's low five bits set the shift: 'A' (65) shifts by 1.
            state = (blended << (ch & 0x1f)) - (blended ^ Integer.highestOneBit(blended));
            output.append((char) (((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Re-keys entries as prefix + key + hex suffix with string values in source order, using its
     * own mixing; collisions keep the later value, a null map gives an empty map and a null prefix
     * acts as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 63478165;
        int mix = reversed ^ 0x3c89995;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String rawKey = String.valueOf(entry.getKey());
            int hash = rawKey.hashCode();
            int rotated = Integer.rotateRight(state, state & 0x1f) - mix * state;
            int step;
            // Signed comparison on a wrapped sum; 6 or more takes the first path, which also
            // changes acc.
            if (state + rotated >= 6) {
                step = rotated - ((rotated | state) ^ rotated & 0xee);
                acc -= (step + state) * 473;
            } else {
                step = rotated ^ ((acc | rotated) ^ acc & 0xdb) - (Integer.highestOneBit(acc) ^ acc);
            }
            for (int round = 0; round < 2; round++) {
                // Integer.reverse(hash) moves the hash's low bits into state's high bits.
                state = Integer.reverse(hash) ^ step ^ (Integer.bitCount(step) ^ acc);
            }
            mix = acc - step ^ step;
            acc += Integer.rotateRight(mix, state & 0x1f);
            output.put(prefix + rawKey + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Buckets each of the first 32 elements, read from last to first, into keys 0..9, storing
     * value ^ mix. Unlike bucketize, the LinkedHashMap lists bucket keys in the order each bucket
     * was first used, not sorted.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 63478260;
        int mix = reversed ^ 0x3c899f4;
        int length = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> output = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            int value = data[length - 1 - index];
            int step = mix ^ (state ^ value);
            int scaled = step - ((seed + acc) * 957 + (acc - step));
            // Operator order: scaled + ((scaled | value) ^ (scaled & 0x2f7)).
            int folded = scaled + ((scaled | value) ^ scaled & 0x2f7);
            for (int round = 0; round < 4; round++) {
                folded ^= folded - folded;
                state -= Integer.lowestOneBit(state) ^ acc ^ ((seed | state) ^ state & 0x31c);
            }
            int blended = folded ^ ((state | folded) ^ state & 0xc1);
            mix = blended - (seed + blended);
            for (int round = 0; round < 3; round++) {
                // The unsigned shift gives a non-negative value compared with round 0, 1, 2, so
                // the test passes only when that shifted value is that small.
                if (state >>> (mix & 0x1f) <= round) {
                    acc += Integer.rotateRight(state, seed & 0x1f) ^ mix << (seed & 0x1f);
                } else {
                    acc = (acc ^ acc) - (state - mix);
                }
            }
            // & 0x7fffffff keeps the remainder in 0..9.
            int bucket = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 10;
            List<Integer> bucketList = output.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                output.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(value ^ mix));
        }
        return output;
    }

    /**
     * Re-keys entries as tag + key + hex suffix with string values in source order; the key's hash
     * enters through acc, and later collisions overwrite earlier ones.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String tag) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 63478677;
        int mix = bitCount ^ 0x3c89b95;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (tag == null) {
            tag = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String keyString = String.valueOf(entry.getKey());
            int hash = keyString.hashCode();
            int step = mix + (acc + acc ^ acc * acc);
            int zero = step - step;
            for (int round = 0; round < 3; round++) {
                // Three rounds with seed and acc fixed, each building on the previous state.
                state ^= state - seed + (state ^ acc);
            }
            // Operator order: acc = (acc - ((hash | acc) ^ (acc & 0x1fe))) ^ (seed * state).
            acc = acc - ((hash | acc) ^ acc & 0x1fe) ^ seed * state;
            state = (state | step) ^ step & 0x22b ^ zero;
            mix = Integer.rotateLeft(acc, step & 0x1f) - (state ^ state);
            output.put(tag + keyString + Integer.toHexString(Integer.rotateLeft(acc, 12) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Hashes the first 64 characters front to back from seedValue XOR seed and returns
     * (rotateLeft(acc, 20) - key) ^ mix.
     */
    public int hashWithSeed(String input, int seedValue) {
        int mix = seedValue ^ seed;
        int reversedBytes = Integer.reverseBytes(mix);
        int acc = 63478524;
        int key = reversedBytes ^ 0x3c89afc;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(index);
            Integer.lowestOneBit(seed);
            // The shift count is ((bitCount(ch) ^ acc) - ((ch | key) ^ (key & 0x1b))) & 0x1f, so
            // acc is shifted right unsigned by 0..31.
            mix = acc >>> ((Integer.bitCount(ch) ^ acc) - ((ch | key) ^ key & 0x1b) & 0x1f);
            Integer.rotateRight(key, ch & 0x1f);
            for (int round = 0; round < 4; round++) {
                key = seed ^ mix;
            }
            // Arithmetic shift of key by its own low five bits; a negative key keeps its sign.
            acc ^= key >> (key & 0x1f);
            key = acc + acc - Integer.rotateLeft(mix, seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 20) - key ^ mix;
    }

    /**
     * Reads the first 64 characters from last to first and closes a chunk whenever bits 0 and 2 of
     * the mixed value are both clear, so the joined chunks give the prefix reversed and no chunk
     * is empty.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0x3c89b68;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            // Operator order: state + (highestOneBit(seed) ^ mix) - (mix with the 0x22f bits
            // cleared).
            state = state + (Integer.highestOneBit(seed) ^ mix) - ((mix | mix) ^ mix & 0x22f);
            for (int round = 0; round < 4; round++) {
                state ^= (state >> (seed & 0x1f)) + (mix ^ state);
                // The multiply by 63478632 wraps modulo 2^32 before the XOR.
                mix = mix * 63478632 ^ (0x3c89b68 ^ state);
            }
            mix ^= (mix ^ 0x3c89b68) - (Integer.reverse(seed) ^ state);
            current = current.append(ch);
            // & 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(63478632, 11) + mix ^ state) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Maps each of the first 32 bytes to a new byte, starting from seedValue XOR seed; output
     * length is min(length, 32) and null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedValue) {
        int mix = seedValue ^ seed;
        Integer.reverseBytes(mix);
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[length];
        int acc = 63478054;
        for (int index = 0; index < length; index++) {
            byte value = data[index];
            // The byte is sign-extended, but only its low five bits set the shift: byte -1 shifts
            // by 31 and byte 5 by 5.
            int step = acc - (acc >> (value & 0x1f));
            int shift = mix & 0x1f;
            int rotated = step ^ Integer.rotateLeft(step, shift) - (mix - mix);
            acc = rotated ^ rotated >>> shift;
            int folded = (mix ^ value) + (mix + value) * 277 + (mix + mix ^ (seed + mix) * 207);
            // mix -= mix + acc sets mix to -acc with wraparound.
            mix -= mix + acc;
            for (int round = 0; round < 3; round++) {
                // The product wraps and the signed test picks between XORing the byte into acc and
                // subtracting acc ^ mix from folded.
                if (folded * acc <= acc) {
                    acc ^= value;
                } else {
                    folded -= acc ^ mix;
                }
            }
            // The cast keeps only the low 8 bits of the mixed int.
            output[index] = (byte) (Integer.rotateLeft(acc, 4) ^ mix ^ folded);
        }
        return output;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 13 bins; each character adds
     * a weight of 1..4, so the bins sum to between the number of characters and four times that.
     */
    public int[] stringHistogram(String input) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 63478535;
        int mix = reversedBytes ^ 0x3c89b07;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] counts = new int[13];
        for (int index = 0; index < length; index++) {
            char ch = input.charAt(length - 1 - index);
            int shift = acc & 0x1f;
            mix += (state + ch) * 267 + Integer.rotateRight(state, shift);
            // Rotating by acc's low five bits before & 3 lets acc choose which bits of mix pick
            // the branch.
            int branch = Integer.rotateRight(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = acc - seed - (state ^ Integer.bitCount(acc));
                } else {
                    acc -= (state | state) ^ state & 0x2cb;
                }
            } else {
                mix ^= acc + ch;
            }
            int step = (acc >>> (state & 0x1f)) + (seed + mix);
            state = step - (mix * step ^ step << (ch & 0x1f));
            acc = state - state;
            // Clearing the sign bit keeps the index in 0..12; a negative value would give a
            // negative remainder.
            counts[((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * |first| and |second| are each raised by a byte plus 1 and reduced by Euclid's algorithm, and
     * the gcd is XORed with high, a rotated acc and blended.
     */
    public long gcdLong(int first, int second) {
        int mix = first ^ second ^ seed;
        int key = Integer.bitCount(mix) ^ 0x3c89b5f;
        // Rotating left by 31 is the same as rotating right by 1.
        int rotated = Integer.rotateLeft(key, 31);
        int state = seed;
        int blended = key ^ (rotated ^ ((mix | state) ^ mix & 0x397));
        int acc = 63478623 + (mix + first ^ state * 63478623);
        Integer.bitCount(mix);
        for (int round = 0; round < 2; round++) {
            acc ^= (mix | mix) ^ mix & 0x12f;
        }
        // The mix terms cancel, so high is Integer.highestOneBit(seed); with the initial seed
        // 382781 that is 262144, whose low byte is 0, making valueA |first| + 1.
        int high = mix ^ (Integer.highestOneBit(seed) ^ mix);
        long valueA = Math.abs((long) first) + (high & 0xff) + 1L;
        long valueB = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (valueB != 0L) {
            long temp = valueA % valueB;
            valueA = valueB;
            valueB = temp;
        }
        // Operator order: valueA ^ (high ^ (rotateLeft(acc, 13) + blended)), with the int
        // sign-extended to long.
        return valueA ^ (high ^ Integer.rotateLeft(acc, 13) + blended);
    }

    /**
     * Derives one mixed int per element from the first 32 elements, then selection-sorts the
     * derived values ascending or descending; null gives an empty array.
     */
    public int[] sortIntsAlt(int[] data, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 63478573;
        int mix = reversed ^ 0x3c89b2d;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int value = data[index];
            int step = acc - (state - state ^ state * state);
            int reversedMix = Integer.reverse(((seed | step) ^ step & 0x1ed) - (step - mix)) ^ state;
            int folded;
            // Signed comparison: negative state ^ step values take the shorter else path.
            if ((state ^ step) > 13) {
                folded = step - ((state >>> (reversedMix & 0x1f)) + reversedMix * value) + (reversedMix * state + (state ^ value));
            } else {
                folded = step ^ (reversedMix + value) * 643;
            }
            // Operator order: mix = (folded * value) ^ (state - value).
            mix = folded * value ^ state - value;
            acc = folded ^ (value ^ folded ^ ((state | folded) ^ state & 0x79));
            output[index] = Integer.rotateLeft(acc, 13) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < length; i++) {
            // Tracks the extreme of output[i..]; the strict comparison keeps the first of equal
            // values.
            int best = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? output[j] > output[best] : output[j] < output[best]) {
                    best = j;
                }
            }
            int temp = output[i];
            output[i] = output[best];
            output[best] = temp;
        }
        return output;
    }

    /**
     * Every value comes from mix = first ^ second ^ seed and constants, so the result depends on
     * the arguments only through their XOR; swapping them returns the same int.
     */
    public int combineMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int key = Integer.reverse(mix) ^ 0x3c89a45;
        int high = Integer.highestOneBit(63478341) ^ mix;
        int step = (mix ^ ((key | high) ^ key & 0x148)) + (key + key);
        Integer.reverse(step);
        for (int round = 0; round < 4; round++) {
            // high and step do not change in the loop, so key drops by four times
            // (lowestOneBit(high) ^ step), modulo 2^32.
            key -= Integer.lowestOneBit(high) ^ step;
        }
        return step ^ Integer.rotateLeft(high, 7) ^ key;
    }

    /**
     * Scans the first 32 elements, evolving mix and key with each value, and returns the last
     * index whose mixed value equals target, or -1.
     */
    public int indexOfHash(int[] data, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 63478143;
        int key = bitCount ^ 0x3c8997f;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;
        for (int index = 0; index < length; index++) {
            int value = data[index];
            int step = acc + (key + key ^ ((acc | mix) ^ acc & 0x72));
            // Doubles mix and adds the element: mix 3 with value 4 becomes 10.
            mix += mix + value;
            key += Integer.reverse(key) ^ mix;
            // Rotating step by key's low five bits before & 3 picks the branch.
            int branch = Integer.rotateLeft(step, key & 0x1f) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix -= (value + mix) * 271;
                    } else if (branch != 3) {
                        key -= Integer.rotateRight(mix, step & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
                    } else {
                        delta = mix >> (seed & 0x1f);
                        key ^= delta;
                    }
                } else {
                    delta = Integer.highestOneBit(mix);
                    key ^= delta;
                }
            } else {
                step += Integer.lowestOneBit(value) ^ mix;
            }
            // Operator order: acc = step ^ (key >>> (seed & 0x1f)).
            acc = step ^ key >>> (seed & 0x1f);
            if ((Integer.rotateLeft(acc, 22) ^ mix ^ key) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Maps one int through four rounds in which product and mix update each other, then combines
     * acc, product and a rotation of product.
     */
    public int mixTwo(int input) {
        int mix = input ^ seed;
        // The bitCount term is 0..32, XORed with mix before being added to the constant.
        int acc = 63477929 + (Integer.bitCount(Integer.reverse(mix) ^ 0x3c898a9) ^ mix);
        int product = mix * acc;
        for (int round = 0; round < 4; round++) {
            // Operator order: product -= ((mix + mix) * 385) ^ (product - seed).
            product -= (mix + mix) * 385 ^ product - seed;
            // Adds mix rotated right by its own low five bits, so mix changes each round and feeds
            // the next product update.
            mix += Integer.rotateRight(mix, mix & 0x1f);
        }
        int rotated = Integer.rotateRight(product, product & 0x1f);
        // Operator order: (acc - product) ^ (rotateLeft(acc, 22) - rotated).
        return acc - product ^ Integer.rotateLeft(acc, 22) - rotated;
    }

    /**
     * Hashes the first 32 longs front to back into one packed long, folding each long's halves by
     * XOR before mixing; null gives the packing of the starting values.
     */
    public long hashLongArray(long[] data) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 63478656;
        int mix = reversedBytes ^ 0x3c89b80;
        int length = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < length; index++) {
            long word = data[index];
            int value = (int) (word ^ word >>> 32);
            // mix ^= state ^ mix leaves mix equal to state.
            mix ^= state ^ mix;
            // Unless mix + mix equals acc exactly, the first branch runs and brings the element in
            // through reverseBytes(value).
            if (mix + mix != acc) {
                acc -= mix - acc;
                mix += seed + state + (Integer.reverseBytes(value) ^ mix);
            } else {
                acc += Integer.rotateLeft(acc, mix & 0x1f) + (seed + mix) * 839;
            }
            for (int round = 0; round < 1; round++) {
                acc += (mix >>> (seed & 0x1f)) - (mix >> (mix & 0x1f));
                mix = acc * state + ((state | acc) ^ state & 0x388);
            }
            // The element enters again here, so each word affects both mix and state.
            state = (Integer.reverseBytes(value) ^ acc) - (acc ^ mix);
        }
        // High word: (rotateLeft(acc, 3) - mix) ^ state; acc as unsigned fills the low word.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one mixed int per element from the first 32 elements, then insertion-sorts the
     * derived values ascending or descending; null gives an empty array.
     */
    public int[] insertionSortInts(int[] data, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 63478517;
        int mix = bitCount ^ 0x3c89af5;
        int length = data == null ? 0 : Math.min(data.length, 32);
        int[] output = new int[length];
        for (int index = 0; index < length; index++) {
            int value = data[index];
            int step = mix - (Integer.rotateLeft(state, acc & 0x1f) ^ (mix + acc) * 783);
            int product = step * seed;
            // Operator order: ((product + seed) * 189) & 3.
            int branch = (product + seed) * 189 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (step + product) * 277;
                        } else {
                            step -= product + step;
                        }
                    } else {
                        product = product + state - (state - step);
                    }
                } else {
                    product = product + step + (Integer.reverse(state) ^ step);
                }
            } else {
                step ^= product << (seed & 0x1f) ^ state + value;
            }
            state ^= state * product;
            mix = step ^ (product ^ state ^ value + step);
            acc = seed ^ mix;
            int counter = 4;
            // Four passes with counter 4, 3, 2, 1; the signed test compares a wrapped product with
            // state.
            do {
                if ((acc + counter) * 119 <= state) {
                    mix ^= seed * mix;
                } else {
                    acc += acc * counter ^ (seed ^ state);
                }
            } while (--counter > 0);
            output[index] = Integer.rotateLeft(acc, 29) + mix ^ state;
        }
        // output[0..i-1] is already in order, and each new key is placed after the larger entries,
        // or the smaller ones when descending, are shifted one slot right.
        for (int i = 1; i < length; i++) {
            int key = output[i];
            int j;
            // The strict comparison stops at equal values, so equal entries keep their relative
            // order.
            for (j = i - 1; j >= 0 && (descending ? output[j] < key : output[j] > key); j--) {
                output[j + 1] = output[j];
            }
            // j + 1 is the slot just after the last entry that stayed in place; when every earlier
            // entry shifted, j is -1 and the key goes to index 0.
            output[j + 1] = key;
        }
        return output;
    }
}
