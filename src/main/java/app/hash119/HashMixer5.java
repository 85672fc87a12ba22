/*
 * Turns caller inputs (int pairs, strings, int, long, double and byte arrays, int matrices, string
 * maps and a size) into pseudo-random ints, longs, doubles, bytes, strings, histograms, buckets
 * and rekeyed maps by pushing them through wrapping int arithmetic, xor, rotation and shift
 * rounds. Every method seeds its locals from the public field state plus fixed constants, never
 * writes state, and keeps nothing between calls, so equal arguments and equal state give equal
 * output; hashWithHelper also depends on a Hasher. Inputs are bounded: arrays to 32 elements,
 * strings to 64 chars, matrices to 16 by 16, sizes to 0..64, and null inputs act as empty. Sort
 * methods order the hashed numbers rather than the inputs, and the chained long methods XOR each
 * new 64-bit word into a running value, so entry i covers every element up to i.
 */
package app.hash119;

import app.hash8.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing over caller-supplied chars, ints, longs, doubles, matrix entries, byte arrays, map keys and text chunks, keyed by {@link #state}. */
public final class HashMixer5 {
    /**
     * Key for every method: each one copies it into locals at the start and reads it while mixing,
     * so assigning a new value changes all later outputs.
     */
    public int state = 186325;
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long seed;

    /**
     * state keeps its field initializer, so two new instances start with the same state.
     */
    public HashMixer5() {
        seed = 360058490L;
    }

    /**
     * Hashes up to the first 32 values into new ints, then sorts those hashes; the input array is
     * not modified and the result holds hashes, not the inputs. Null gives an empty array. left,
     * right and acc carry from one element to the next, so each hash also depends on every earlier
     * value.
     */
    public int[] sortHashedInts(int[] values, boolean descending) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int left = 360058898;
        int right = reverse ^ 0x15761012;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // acc ^ acc is zero, so mix starts each element as state ^ left.
            int mix = (state ^ left) - (acc ^ acc);
            for (int step = 3; step >= 0; step--) {
                // reverseBytes moves step (3 down to 0) into the top byte, e.g. 2 becomes
                // 0x02000000, so the test turns mostly on right's high bits and sign.
                if ((Integer.reverseBytes(step) ^ right) >= 16) {
                    mix += right ^ left;
                } else {
                    left = right + right + (mix + right) * 501;
                }
            }
            // Multiplication and subtraction bind tighter than xor: this is ((mix + mix) * 221) ^
            // (right - mix).
            acc = (mix + mix) * 221 ^ right - mix;
            // Reads as right ^ (left + value + value * acc); this is the only place value enters.
            int spread = right ^ left + value + value * acc;
            // The arithmetic shift amount is spread's low five bits, 0..31.
            int shifted = spread + (acc >> (spread & 0x1f));
            right = shifted ^ (left ^ acc) - (left + shifted);
            // rotateLeft by 28 equals rotateRight by 4.
            result[i] = Integer.rotateLeft(left, 28) ^ acc ^ right;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < count; i++) {
            int choice = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps choice on the earliest of equal values; with count 0
                // or 1 nothing is swapped.
                if (descending ? result[j] > result[choice] : result[j] < result[choice]) choice = j;
            }
            int temp = result[i]; result[i] = result[choice]; result[choice] = temp;
        }
        return result;
    }

    /**
     * Mixes two ints with state into one int. b enters only through b ^ a, but a is used again
     * later, so swapping the arguments can change the result.
     */
    public int mixBits(int a, int b) {
        int base = b ^ a ^ state;
        int reverse = Integer.reverse(base);
        int left = 360059115;
        int right = reverse ^ 0x157610eb;
        // Reads as base ^ ((base - right) ^ (base >> (right & 31))).
        int mix = base ^ (base - right ^ base >> (right & 0x1f));
        for (int round = 0; round < 4; round++) {
            // Either branch may run on any round; right += mix - right simply sets right to mix.
            if (left - mix <= 9) {
                right += mix - right;
            } else {
                left = (left ^ right) + (state + mix) * 307;
            }
        }
        // & binds tighter than ^: left + ((mix | a) ^ (mix & 0x1d7)).
        int sum = left + ((mix | a) ^ mix & 0x1d7);
        for (int round = 0; round < 3; round++) {
            // mix, right and state do not change inside this loop, so sum ends as sum + 3 * (mix +
            // rotateRight(right, state & 31)).
            sum = sum + mix + Integer.rotateRight(right, state & 0x1f);
        }
        int tail = right - ((a + sum) * 277 + (Integer.bitCount(state) ^ right));
        // Parsed as (rotateLeft(sum, 4) + tail) ^ mix.
        return Integer.rotateLeft(sum, 4) + tail ^ mix;
    }

    /**
     * Hashes up to the first 64 chars of text together with a and state into one int; null text
     * counts as empty, and for empty text the result comes from the starting values alone. mix
     * carries from each char into the next, so char order matters.
     */
    public int hashText(String text, int a) {
        String safe = text == null ? "" : text;
        int mix = a ^ state;
        int reverse = Integer.reverse(mix);
        int left = 360058965;
        int right = reverse ^ 0x15761055;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // Reads as mix + ((right | c) ^ (right & 0x14b)).
            int charMix = mix + ((right | c) ^ right & 0x14b);
            // charMix | charMix is charMix, so this adds charMix with its 0x8c bits cleared.
            left += (charMix | charMix) ^ charMix & 0x8c;
            // right ^ right is zero, leaving next = charMix - left.
            int next = charMix - left ^ (right ^ right);
            for (int round = 0; round < 3; round++) {
                int either = left | right;
                // Parsed as ((left & 0x3af) ^ either) != right; left and c stay fixed in this
                // loop, but right can change in the else branch, so later rounds may pick
                // differently.
                if ((left & 0x3af ^ either) != right) {
                    next = left + c - (either ^ right & 0x341);
                } else {
                    right -= Integer.rotateRight(right, right & 0x1f) + (state + right) * 51;
                }
            }
            // Parsed as next ^ (next * c + (bitCount(c) ^ left)).
            int folded = next ^ next * c + (Integer.bitCount(c) ^ left);
            for (int round = 0; round < 3; round++) {
                left ^= left - state - (left ^ right);
            }
            mix = folded ^ (Integer.reverse(right) ^ left);
        }
        // Parsed as (rotateLeft(left, 6) + right) ^ mix.
        return Integer.rotateLeft(left, 6) + right ^ mix;
    }

    /**
     * Hashes up to 32 values with carried state, then selection-sorts the hashes ascending or
     * descending; null gives an empty array.
     */
    public int[] sortScrambledInts(int[] values, boolean descending) {
        int acc = state;
        int left = Integer.reverse(acc) ^ 0x15760ff7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            int value = values[i];
            // left is rebuilt from its byte-reversed self and acc before each element, so the
            // chain continues across elements.
            left = Integer.reverseBytes(left) ^ acc;
            int mix = acc + ((left ^ 0x15760ff7) - (left >> (acc & 0x1f)));
            parts[0] = Integer.rotateRight(left, mix & 0x1f);
            parts[1] = left - value;
            parts[2] = (state | mix) ^ mix & 0x2d;
            for (int p = 0; p < 3; p++) {
                // Each pass replaces left using the previous left, so the three parts are folded
                // in order and reordering them changes the result.
                left = (parts[p] + 360058871) * 819 - (Integer.reverseBytes(left) ^ 0x15760ff7);
            }
            // Parsed as mix - ((value | mix) ^ (mix & 0x1b3)).
            acc = mix - ((value | mix) ^ mix & 0x1b3);
            // The rotated constant is the same for every element; the variation comes from acc and
            // left.
            result[i] = Integer.rotateLeft(360058871, 12) ^ acc ^ left;
        }
        for (int i = 0; i < count; i++) {
            int choice = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[choice] : result[j] < result[choice]) choice = j;
            }
            int temp = result[i]; result[i] = result[choice]; result[choice] = temp;
        }
        return result;
    }

    /**
     * Hashes up to 32 values and sorts the hashes. Each value reaches the hash only through
     * Integer.bitCount, so inputs whose bit counts match position by position, such as {3} and
     * {5}, give the same array.
     */
    public int[] sortDerivedInts(int[] values, boolean descending) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int left = 360058661;
        int right = bitCount ^ 0x15760f25;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // acc changes before mix is built, so even the first element sees acc moved away from
            // state.
            acc -= (right + acc) * 209;
            int mix = right ^ (state ^ right) - (acc - right);
            int either = mix | mix;
            // With either equal to mix the terms cancel to (mix & 0x312) ^ (mix & 0x52), which is
            // mix & 0x340, so only bits 6, 8 and 9 of left can flip.
            left ^= either ^ mix & 0x312 ^ (mix & 0x52 ^ either);
            for (int round = 0; round < 4; round++) {
                acc ^= mix * acc - (mix ^ left);
                // lowestOneBit(acc) ^ acc clears acc's lowest set bit, and (acc | acc) ^ acc &
                // 0x1ed is acc with the 0x1ed bits cleared.
                mix = (Integer.lowestOneBit(acc) ^ acc) + ((acc | acc) ^ acc & 0x1ed);
            }
            // The only place value is read.
            right = mix + (Integer.bitCount(value) ^ acc);
            result[i] = Integer.rotateLeft(left, 13) ^ acc ^ right;
        }
        for (int i = 0; i < count; i++) {
            int choice = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[choice] : result[j] < result[choice]) choice = j;
            }
            int temp = result[i]; result[i] = result[choice]; result[choice] = temp;
        }
        return result;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + the original key text + a
     * hex suffix mixed from the key's hashCode and the running state; values are copied as text. A
     * null map gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int acc = state;
        int right = Integer.reverse(acc) ^ 0x157611d3;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The constant is shifted by the key hash's low five bits, so only those bits of
            // hashCode matter in this step.
            int mix = acc - (state * acc + (360059347 << (hashCode & 0x1f)));
            for (int round = 0; round < 3; round++) {
                // This test does not depend on the loop, so all three rounds take the same branch;
                // in the else branch right flips to 360059347 - right three times, e.g. 10, then
                // 360059337, then 10, ending at 360059337.
                if ((state + 360059347) * 837 == 18) {
                    mix -= 360059347 >> (right & 0x1f);
                } else {
                    right = 360059347 - right;
                }
            }
            // Parsed as mix + (((mix | hashCode) ^ (mix & 0x35d)) + 230798313).
            acc = mix + (((mix | hashCode) ^ mix & 0x35d) + 230798313);
            right = (right ^ Integer.lowestOneBit(hashCode)) - (Integer.reverseBytes(hashCode) ^ 0x157611d3);
            // toHexString writes lowercase digits without leading zeros, one to eight chars. If
            // two generated keys come out equal, the later put replaces the value but keeps the
            // first key's position.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(360059347, 12) + right ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces min(64, max(0, size)) longs; a negative size gives an empty list. size also seeds
     * mix and right, so changing size can change every element, not just the count.
     */
    public List<Long> buildLongSeries(int size) {
        int mix = state ^ size;
        int right = Integer.bitCount(mix) ^ 0x15761193;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            for (int round = 0; round < 3; round++) {
                // mix and state stay fixed in this loop while right changes each round.
                int rotated = right ^ Integer.rotateRight(mix, state & 0x1f);
                right = rotated ^ ((rotated | mix) ^ rotated & 0x78 ^ (mix + mix) * 951);
            }
            int current = state;
            // Unsigned shift by state's low five bits, the same amount for every element.
            right ^= right >>> (current & 0x1f);
            mix = Integer.highestOneBit(current) ^ right;
            // The int in parentheses, (rotateLeft(360059283, 11) - right) ^ mix, fills the high 32
            // bits; & binds before ^, so the low 32 bits are always 360059283.
            result.add(Long.valueOf((long) (Integer.rotateLeft(360059283, 11) - right ^ mix) << 32 ^ 360059283 & 0xffffffffL));
        }
        return result;
    }

    /**
     * Combines a, b and state into one int; b enters only through the first xor, while a is used
     * again later, so argument order matters.
     */
    public int combineInts(int a, int b) {
        int mix = b ^ a ^ state;
        int right = Integer.reverse(mix) ^ 0x157611a7;
        int left = 360059303 - (right - a);
        int acc = state;
        // acc is still state here, so the test asks whether (b ^ a ^ state) + state equals a.
        if (mix + acc != a) {
            left = (mix + a) * 385 + (mix >>> (right & 0x1f));
            right -= Integer.rotateRight(left, acc & 0x1f);
        } else {
            // Parsed as mix ^= (acc | right) ^ (right & 0xa).
            mix ^= (acc | right) ^ right & 0xa;
        }
        int[] parts = {(right | a) ^ right & 0x25c, Integer.reverseBytes(right) ^ mix, mix << (left & 0x1f), (right | left) ^ right & 0x19c};
        for (int p = 0; p < 4; p++) {
            // Each pass sets mix to mix ^ (2 * mix - parts[p] * left), using the mix from the pass
            // before.
            mix ^= mix + mix - parts[p] * left;
        }
        int tail = a + mix ^ right;
        // Parsed as mix ^ (rotateLeft(left, 19) + (tail + (left * mix - (tail ^ left)))).
        return mix ^ Integer.rotateLeft(left, 19) + (tail + (left * mix - (tail ^ left)));
    }

    /**
     * Returns a new array where each of up to 32 values is multiplied by a whole number 1..128 and
     * divided by |right| + 1, both from the mixing. Both factors are positive, so each output
     * keeps its input's sign; zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int left = 360058568;
        int right = bitCount ^ 0x15760ec8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 pattern are kept; 1.0 is 0x3FF0000000000000,
            // whose low half is 0, so 1.0, 2.0 and 0.5 all give bits 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Subtracts state and twice left on every element, so acc drifts even when bits
            // repeats.
            acc = acc - state - (left + left);
            int mix = left + left * bits;
            for (int round = 0; round < 2; round++) {
                // mix * mix wraps in 32 bits and may be negative.
                if (mix * mix > acc) {
                    acc ^= mix >>> (right & 0x1f);
                } else {
                    mix += Integer.highestOneBit(state) ^ right;
                }
            }
            left = mix + ((acc << (state & 0x1f)) - (bits + acc));
            // Converting right to double before Math.abs keeps Integer.MIN_VALUE positive.
            // Example: with the masked value 3 and right -9, 5.0 becomes 5.0 * 4 / 10 = 2.0.
            result[i] = values[i] * (((Integer.rotateLeft(left, 4) ^ acc ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return result;
    }

    /**
     * Mixes up to 32 ints into 64-bit words and returns running XORs: result[i] is word 0 ^ ... ^
     * word i, so word i is result[i] ^ result[i-1].
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 360058649;
        int right = reverseBytes ^ 0x15760f19;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long chain = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = left + (acc - value);
            // Parsed as right - ((right + mix) * 693 - right * mix).
            int spread = right - ((right + mix) * 693 - right * mix);
            for (int round = 0; round < 4; round++) {
                // Arithmetic shifts by mix's and state's low five bits; spread also changes each
                // round, so the four rounds differ.
                acc ^= (mix >> (mix & 0x1f)) - (spread >> (state & 0x1f));
                spread = (Integer.reverse(mix) ^ acc) - (acc - spread);
            }
            left = mix * acc;
            right = spread - ((left | acc) ^ left & 0x330);
            // Parsed as acc ^= rotateRight(left, value & 31) ^ (left * left).
            acc ^= Integer.rotateRight(left, value & 0x1f) ^ left * left;
            for (int step = 1; step >= 0; step--) {
                // reverse(step) is 0 for step 0 and Integer.MIN_VALUE for step 1.
                if ((Integer.reverse(step) ^ right) != 17) {
                    acc = acc >>> (acc & 0x1f) ^ (Integer.bitCount(value) ^ acc);
                } else {
                    left -= state * acc ^ (Integer.bitCount(right) ^ left);
                }
            }
            // High half (rotateLeft(left, 3) + right) ^ acc, low half left's 32 bits, since &
            // binds before ^.
            chain ^= (long) (Integer.rotateLeft(left, 3) + right ^ acc) << 32 ^ left & 0xffffffffL;
            result[i] = chain;
        }
        return result;
    }

    /**
     * Running XOR of up to 32 mixed 64-bit words. right is not reassigned here, so mix starts from
     * the same number for every element.
     */
    public long[] xorLongs(int[] values) {
        int reverse = Integer.reverse(state);
        int left = 360059147;
        int right = reverse ^ 0x1576110b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long chain = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = (right + right) * 153;
            for (int round = 0; round < 3; round++) {
                // value is read only here, through its low five bits as a rotation amount, so
                // values that agree in those bits, such as 1 and 33, yield the same words.
                mix = Integer.rotateRight(mix, value & 0x1f);
                left += mix ^ left;
            }
            int spread = mix + mix ^ mix * mix;
            int shift = left & 0x1f;
            for (int round = 0; round < 3; round++) {
                spread = (left | right) ^ left & 0x93;
            }
            // >>> binds before ^: spread ^ (spread >>> shift), with shift taken from left before
            // the loop above.
            int folded = spread ^ spread >>> shift;
            // High half (folded - (right - folded)) ^ (rotateLeft(left, 24) - right), low half
            // left.
            chain ^= (long) (folded - (right - folded) ^ Integer.rotateLeft(left, 24) - right) << 32 ^ left & 0xffffffffL;
            result[i] = chain;
        }
        return result;
    }

    /**
     * Running XOR of up to 32 mixed 64-bit words; result[i] ^ result[i-1] gives word i.
     */
    public long[] chainLongs(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int left = 360058931;
        int right = reverse ^ 0x15761033;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long chain = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // branch is the low two bits of rotated acc, 0..3: 0 adjusts acc, 3 adjusts right, and
            // 1 or 2 leave both unchanged.
            int branch = Integer.rotateRight(acc, right & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1 && branch != 2) {
                    if (branch == 3) {
                        right += Integer.rotateRight(left, state & 0x1f) - (left + acc);
                    } else {
                        delta = (right | value) ^ right & 0x155;
                        acc ^= delta;
                    }
                }
            } else {
                acc -= right;
                delta = right - state;
                acc ^= delta;
            }
            // diff is how far acc has moved from state.
            int diff = acc - state;
            left = diff ^ (diff >>> (right & 0x1f)) - Integer.rotateRight(acc, acc & 0x1f);
            // Each pass overwrites left from product, step and right, so after the loop left is
            // product ^ (product + right), the step 0 value.
            for (int step = 3; step >= 0; step--) {
                int product = right * value;
                left = product ^ product + step + Integer.rotateLeft(right, step & 0x1f);
            }
            // Parsed as acc += (left - right) ^ (acc with its 0x33f bits cleared).
            acc += left - right ^ ((acc | acc) ^ acc & 0x33f);
            chain ^= (long) (Integer.rotateLeft(left, 21) ^ acc ^ right) << 32 ^ left & 0xffffffffL;
            result[i] = chain;
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs into one long; empty or null input returns a value built from
     * the starting numbers alone.
     */
    public long reduceLongs(long[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int left = 360058610;
        int right = bitCount ^ 0x15760ef2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // walks the values from last to first
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // Folds the high and low halves together; 0x0000000100000002 gives 1 ^ 2 = 3, the same
            // as 3L.
            int folded = (int) (value ^ value >>> 32);
            int mix = (left << (right & 0x1f)) + (right + right);
            for (int round = 0; round < 2; round++) {
                // x ^= y ^ x sets x to y, so after these rounds mix is reverseBytes(right).
                mix ^= Integer.reverseBytes(right) ^ mix;
            }
            left = mix - (right + folded);
            right = Integer.rotateRight(left, left & 0x1f);
            for (int round = 0; round < 2; round++) {
                // acc is fixed inside this loop, so right is xored with reverse(acc) twice and
                // ends unchanged, while left changes each round.
                left ^= (acc + left) * 63;
                right ^= Integer.reverse(acc);
            }
            int rotateRight = Integer.rotateRight(acc, state & 0x1f);
            // Parsed as rotateRight + (rotateLeft(right, rotateRight & 31) ^ ((rotateRight |
            // right) ^ (rotateRight & 0x254))).
            acc = rotateRight + (Integer.rotateLeft(right, rotateRight & 0x1f) ^ ((rotateRight | right) ^ rotateRight & 0x254));
        }
        // High half (rotateLeft(left, 25) + right) ^ acc, low half left.
        return (long) (Integer.rotateLeft(left, 25) + right ^ acc) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Running XOR of up to 32 mixed 64-bit words. Each word has 360059199 as its low half, so the
     * low 32 bits of result[i] are that constant when i is even and 0 when i is odd.
     */
    public long[] hashLongsFromInts(int[] values) {
        int acc = state;
        int left = Integer.reverseBytes(acc) ^ 0x1576113f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long chain = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = left - (left >> (value & 0x1f));
            left = mix + (mix * value + 360059199 * mix);
            // Runs exactly once.
            for (int round = 0; round < 1; round++) {
                int current = state;
                if (left >> (current & 0x1f) == acc) {
                    // 0 - x negates x.
                    acc ^= 0 - ((acc | value) ^ acc & 0x1d2);
                } else {
                    left += Integer.bitCount(current) ^ 0x1576113f;
                }
            }
            // Parsed as acc -= ((left | value) ^ (left & 0x3b6)) + (value + acc) * 9.
            acc -= ((left | value) ^ left & 0x3b6) + (value + acc) * 9;
            chain ^= (long) (Integer.rotateLeft(360059199, 16) ^ acc ^ left) << 32 ^ 360059199 & 0xffffffffL;
            result[i] = chain;
        }
        return result;
    }

    /**
     * Scales like scaleDoubles, multiplying by 1..128 and dividing by |left| + 1, so each output
     * keeps its input's sign. acc is never reassigned here and stays equal to state.
     */
    public double[] weightDoubles(double[] values) {
        int acc = state;
        int left = 0x15760f3f ^ Integer.bitCount(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int product = acc * left;
            // product ^ (x ^ product) is x, so mix is highestOneBit(acc), the same for every
            // element.
            int mix = product ^ (Integer.highestOneBit(acc) ^ product);
            int shift = acc & 0x1f;
            // Parsed as left += ((bits + acc) * 595) ^ (acc << shift).
            left += (bits + acc) * 595 ^ acc << shift;
            // Signed comparison: a rotation with the top bit set is negative and takes the else
            // branch.
            if (Integer.rotateRight(acc, mix & 0x1f) >= 12) {
                mix ^= Integer.rotateLeft(mix, shift);
            } else {
                left += Integer.rotateRight(acc, 1);
            }
            Integer.lowestOneBit(state);
            for (int round = 0; round < 2; round++) {
                // Both rounds subtract the same amount, so mix drops by twice rotateRight(acc,
                // state & 31).
                mix -= Integer.rotateRight(acc, state & 0x1f);
            }
            result[i] = values[i] * (((Integer.rotateLeft(mix + (acc + left - (acc ^ mix)), 23) ^ acc ^ left) & 0x7f) + 1.0)
                    / (Math.abs((double) left) + 1.0);
        }
        return result;
    }

    /**
     * Spreads the first 64 chars into 8 bins, last to first; each char adds 1..4 to one bin, so
     * for n chars the bins sum to between n and 4n, and empty text gives all zeros.
     */
    public int[] charHistogram(String text) {
        String safe = text == null ? "" : text;
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 360058804;
        int right = reverseBytes ^ 0x15760fb4;
        int limit = Math.min(safe.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            // Parsed as (left + acc) ^ (right - left).
            left = left + acc ^ right - left;
            // Parsed as (right & 0x36) ^ (right | c) ^ (right >> (right & 31)).
            int spread = right & 0x36 ^ (right | c) ^ right >> (right & 0x1f);
            right = spread - (spread << (c & 0x1f));
            for (int round = 0; round < 3; round++) {
                int both = right ^ left;
                int sum = acc + (both - (right ^ c));
                // sum + (both - (sum + round)) is both - round, and both is fixed in this loop, so
                // acc ends as (right ^ left) - 2.
                acc = sum + (both - (sum + round));
            }
            Integer.reverse(acc);
            for (int round = 0; round < 3; round++) {
                // left, acc and state are fixed here, so right drops three times by the same (left
                // + acc) * 127 - (left >> (state & 31)).
                right -= (left + acc) * 127 - (left >> (state & 0x1f));
            }
            // Masking the sign bit keeps the index in 0..7 after % 8.
            bins[((Integer.rotateLeft(left, 27) ^ acc ^ right) & 0x7fffffff) % 8] += (right & 3) + 1;
        }
        return bins;
    }

    public int mixPair(int a, int b) {
        int[] parts = new int[4];
        int mix = b ^ a ^ state;
        int right = Integer.reverse(mix) ^ 0x157611db;
        // Parsed as mix ^ (right >> 27); the arithmetic shift gives a number in -16..15.
        int folded = mix ^ right >> 27;
        // Parsed as right ^ ((right + folded) * 403 + (state + right) * 819).
        int acc = right ^ (right + folded) * 403 + (state + right) * 819;
        int shift = folded & 0x1f;
        parts[0] = folded >> shift;
        parts[1] = folded * 360059355;
        parts[2] = Integer.rotateRight(acc, acc & 0x1f);
        parts[3] = folded << 27;
        // acc ends lowered by folded times the sum of the four parts, with wrapping.
        for (int i = 0; i < 4; i++) { acc -= parts[i] * folded; }
        // Cases 0 and 1 change folded or acc; cases 2 and 3 leave both as they are.
        switch ((acc ^ 0x157611db) & 3) {
            case 0 -> folded += Integer.rotateLeft(acc, shift);
            case 1 -> acc += 360059355 - a;
            case 3 -> Integer.rotateRight(360059355, state & 0x1F);
            default -> { }
        }
        // Parsed as (rotateLeft(rotateLeft(acc, folded & 31) - (acc << (a & 31)), 8) - acc) ^
        // folded.
        return Integer.rotateLeft(Integer.rotateLeft(acc, folded & 0x1f) - (acc << (a & 0x1f)), 8) - acc ^ folded;
    }

    /**
     * Like charHistogram but with 7 slots and the chars taken first to last: each of the first 64
     * chars adds 1..4 to one slot.
     */
    public int[] hashCharsToSlots(String text) {
        String safe = text == null ? "" : text;
        int acc = state;
        int reverse = Integer.reverse(acc);
        int left = 360058922;
        int right = reverse ^ 0x1576102a;
        int limit = Math.min(safe.length(), 64);
        int[] slots = new int[7];
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            for (int round = 0; round < 4; round++) {
                left += right ^ left;
                right ^= Integer.bitCount(right);
            }
            int spread = Integer.rotateRight(acc, right & 0x1f) - (right + left);
            left += (spread + c) * 389 - state * acc;
            for (int round = 0; round < 4; round++) {
                // left - left + (left + c) is left + c, so acc falls by left + c each round, with
                // left updated in between.
                acc -= left - left + (left + c);
                left -= state * acc + left * left;
            }
            int rotated = spread + Integer.rotateLeft(spread, state & 0x1f);
            // (rotated | rotated) ^ rotated & 0x54 is rotated with the 0x54 bits cleared.
            right = rotated - (Integer.rotateRight(acc, left & 0x1f) - ((rotated | rotated) ^ rotated & 0x54));
            // Masking the sign bit keeps the slot in 0..6.
            slots[((Integer.rotateLeft(left, 30) - right ^ acc) & 0x7fffffff) % 7] += (right & 3) + 1;
        }
        return slots;
    }

    /**
     * Running XOR of up to 32 mixed 64-bit words; result[i] ^ result[i-1] recovers word i.
     */
    public long[] mixLongs(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int left = 360058848;
        int right = reverse ^ 0x15760fe0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long chain = 0L;
        for (int i = 0; i < count; i++) {
            int[] parts = new int[4];
            int value = values[i];
            left = left + (Integer.bitCount(right) ^ right) - (acc + right) * 857;
            // Parsed as (left * value) ^ (right << (right & 31)).
            acc = left * value ^ right << (right & 0x1f);
            int shift = value & 0x1f;
            parts[0] = Integer.rotateLeft(right, shift);
            parts[1] = Integer.rotateRight(right, state & 0x1f);
            parts[2] = right >>> shift;
            parts[3] = right ^ right;
            for (int p = 0; p < 4; p++) {
                // left -= parts[p] * left multiplies left by 1 - parts[p]; parts[3] is zero and
                // leaves it unchanged.
                left -= parts[p] * left;
            }
            for (int round = 0; round < 3; round++) {
                int current = state;
                int spread = right + (right * current - (right - current));
                // Uses round, so the three rounds differ though state is fixed.
                right = spread + (spread - acc - (acc ^ round));
            }
            // High half rotateLeft(left, 26) ^ acc ^ right, low half left.
            chain ^= (long) (Integer.rotateLeft(left, 26) ^ acc ^ right) << 32 ^ left & 0xffffffffL;
            result[i] = chain;
        }
        return result;
    }

    /**
     * Hashes up to 32 values with chained left, right and acc, then selection-sorts the hashes;
     * null gives an empty array.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int left = 360058611;
        int right = bitCount ^ 0x15760ef3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            right += acc << (left & 0x1f);
            // left ^= x ^ left ^ y sets left to x ^ y, here highestOneBit(right) ^
            // rotateRight(acc, acc & 31).
            left ^= Integer.highestOneBit(right) ^ left ^ Integer.rotateRight(acc, acc & 0x1f);
            // Parsed as (acc - ((reverse(left) ^ acc) - (left << (right & 31)))) ^ (value ^
            // right); value enters only here.
            acc = acc - ((Integer.reverse(left) ^ acc) - (left << (right & 0x1f))) ^ (value ^ right);
            int shift = acc & 0x1f;
            for (int round = 0; round < 3; round++) {
                // shift is fixed for the loop while right changes, so each round rotates a new
                // right.
                right -= Integer.rotateLeft(left, shift) ^ Integer.rotateRight(right, shift);
            }
            result[i] = Integer.rotateLeft(left, 3) ^ acc ^ right;
        }
        for (int i = 0; i < count; i++) {
            int choice = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? result[j] > result[choice] : result[j] < result[choice]) choice = j;
            }
            int temp = result[i]; result[i] = result[choice]; result[choice] = temp;
        }
        return result;
    }

    /**
     * One-argument mix of a and state with no loops.
     */
    public int mixSingle(int a) {
        int mix = state ^ a;
        int right = Integer.reverse(mix) ^ 0x15760f74;
        // Parsed as 0x15760f74 ^ (right * 360058740).
        int base = 0x15760f74 ^ right * 360058740;
        // Parsed as rotateLeft(base, state & 31) - (bitCount(a) ^ (mix - right)).
        int rotated = Integer.rotateLeft(base, state & 0x1f) - (Integer.bitCount(a) ^ mix - right);
        int spread = rotated + (Integer.lowestOneBit(right) ^ rotated ^ rotated >>> (rotated & 0x1f));
        // Parsed as ((base + spread) * 769 - state * spread) ^ spread.
        int product = (base + spread) * 769 - state * spread ^ spread;
        int tail = Integer.rotateLeft(product, base & 0x1f) ^ right;
        // (product | product) ^ product & 0x3db is product with the 0x3db bits cleared; the whole
        // reads product ^ (rotateLeft(..., 29) + tail).
        return product ^ Integer.rotateLeft(base - (state * product - ((product | product) ^ product & 0x3db)), 29) + tail;
    }

    /**
     * Copies entries in order into a new map keyed by salt + key text + a hex suffix; values are
     * copied as text, null keys and values become "null", and a repeated generated key keeps the
     * later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> values, String salt) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 360058849;
        int right = reverseBytes ^ 0x15760fe1;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String safeSalt = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            if (Integer.rotateRight(right, state & 0x1f) >= left) {
                // Parsed as left += rotateLeft(acc, hashCode & 31) ^ (left - right); hashCode is
                // read only here, as a rotation amount.
                left += Integer.rotateLeft(acc, hashCode & 0x1f) ^ left - right;
            } else {
                acc = acc * left + (right << (left & 0x1f));
            }
            int current = state;
            right ^= acc + current - (Integer.lowestOneBit(current) ^ right);
            acc ^= (left + right) * 629;
            // acc - state - (acc - left) equals left - state, so left is set back to state for
            // every entry.
            left -= acc - state - (acc - left);
            result.put(safeSalt + key + Integer.toHexString(Integer.rotateLeft(left, 18) ^ acc ^ right), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes a, b and state into one int; a ^ b is the only use of a and b, so any pairs with the
     * same xor, such as (1, 2) and (3, 0), give the same result.
     */
    public int mixIntPair(int a, int b) {
        int mix = a ^ b ^ state;
        int bitCount = Integer.bitCount(mix);
        int left = 360058498;
        int acc = state;
        int base = (bitCount ^ 0x15760e82) - (mix + acc) * 215;
        // base ^ base is zero, so rotated is base ^ rotateLeft(base, acc & 31).
        int rotated = base ^ Integer.rotateLeft(base, acc & 0x1f) + (base ^ base);
        int spread = rotated + (360058498 * mix ^ ((rotated | mix) ^ rotated & 0x89));
        for (int step = 1; step >= 0; step--) {
            // spread - spread is 0, which is not greater than step 1 or 0, so each pass takes the
            // else branch and left keeps 360058498.
            if (spread - spread > step) {
                left -= mix << (left & 0x1f);
            } else {
                spread += (spread >> (state & 0x1f)) - spread * left;
            }
        }
        // Parsed as mix ^ (rotateLeft(left, 3) - spread).
        return mix ^ Integer.rotateLeft(left, 3) - spread;
    }

    /**
     * Folds up to 16 rows by 16 columns of ints into one long, row by row; null rows are skipped
     * and short rows use their own length. acc stays equal to state, and left and right are
     * rewritten for every entry.
     */
    public long foldMatrix(int[][] matrix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int left = 360058551;
        int right = reverse ^ 0x15760eb7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int[] parts = new int[2];
                int value = matrix[i][j];
                parts[0] = left * right;
                parts[1] = right ^ value;
                for (int p = 0; p < 2; p++) {
                    int part = parts[p];
                }
                // Parsed as (right * value) ^ (right - value), using right from the previous
                // entry.
                int mix = right * value ^ right - value;
                int rounds = 3;
                int rotateRight;
                do {
                    rotateRight = Integer.rotateRight(acc, mix & 0x1f);
                } while (--rounds > 0);
                // Parsed as (mix | value) ^ (mix & 0x250) ^ (rotateRight * mix).
                right = (mix | value) ^ mix & 0x250 ^ rotateRight * mix;
                // Parsed as (acc >>> (value & 31)) ^ ((mix + state) * 975).
                left = acc >>> (value & 0x1f) ^ (mix + state) * 975;
            }
        }
        // High half (rotateLeft(left, 22) - right) ^ acc, low half left; with no entries this uses
        // the starting values.
        return (long) (Integer.rotateLeft(left, 22) - right ^ acc) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Scans up to the first 32 values and reports where a derived number equals needle, not where
     * an element equals it; -1 when nothing matches or the array is null or empty.
     */
    public int findIndexOf(int[] values, int needle) {
        int mix = state ^ needle;
        int bitCount = Integer.bitCount(mix);
        int left = 360058978;
        int right = bitCount ^ 0x15761062;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        // the last matching position wins
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            int value = values[i];
            // Parsed as left -= (right + right) * 9 - (mix >>> (left & 31)).
            left -= (right + right) * 9 - (mix >>> (left & 0x1f));
            // value enters here through - (mix - value), and below as the shift amount in
            // parts[1].
            right = right - ((right >>> (mix & 0x1f)) - (Integer.reverseBytes(state) ^ right)) - (mix - value);
            parts[0] = (right + right) * 373;
            parts[1] = left >>> (value & 0x1f);
            for (int p = 0; p < 2; p++) {
                left -= parts[p];
            }
            // The compared number depends on needle through mix and on every earlier element
            // through left and right.
            if ((Integer.rotateLeft(left, 23) ^ mix ^ right) == needle) { found = i; }
        }
        return found;
    }

    /**
     * Maps up to 32 ints to new ints in the same order; left, right and acc carry between
     * elements, so each output depends on earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int left = 360058814;
        int right = reverse ^ 0x15760fbe;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Parsed as acc -= (acc >> (left & 31)) - (left + value) * 755.
            acc -= (acc >> (left & 0x1f)) - (left + value) * 755;
            for (int round = 0; round < 3; round++) {
                right ^= Integer.rotateRight(acc, state & 0x1f) - Integer.rotateLeft(acc, right & 0x1f);
                acc += (acc ^ right) - Integer.rotateRight(left, state & 0x1f);
            }
            int shift = value & 0x1f;
            // From here right is left << shift; the loop's right reached only acc.
            right = left << shift;
            int current = state;
            // Subtraction binds before &, so this is (right - state) & 3, in 0..3; 1 changes
            // right, 2 changes acc, and 0 or 3 leave both.
            int branch = right - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            right = Integer.rotateLeft(left, acc & 0x1f);
                        }
                    } else {
                        acc ^= right - current ^ Integer.rotateLeft(right, acc & 0x1f);
                    }
                } else {
                    // acc ^ acc is zero, so right drops by rotateLeft(acc, shift).
                    right -= Integer.rotateLeft(acc, shift) - (acc ^ acc);
                }
            }
            Integer.reverseBytes(acc);
            left = (acc + right) * 193;
            result[i] = Integer.rotateLeft(left, 1) ^ acc ^ right;
        }
        return result;
    }

    /**
     * Same contract as findIndexOf: the last position whose derived number equals needle, or -1;
     * elements are never compared with needle directly.
     */
    public int findLastIndexOf(int[] values, int needle) {
        int mix = state ^ needle;
        int reverse = Integer.reverse(mix);
        int left = 360059183;
        int right = reverse ^ 0x1576112f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // right - right is zero, so mix grows by state + left.
            mix += state + left - (right - right);
            for (int round = 0; round < 4; round++) {
                // left and right are fixed in this loop, so mix drops by 4 * left * right.
                mix -= left * right;
            }
            // Parsed as (right - value) & 3; default covers 3.
            switch (right - value & 3) {
                case 0 -> mix ^= (value + mix) * 149 + (left - left);
                case 1 -> right += right + left;
                case 2 -> right ^= value * left;
                // Parsed as left -= ((value | left) ^ (left & 0x296)) ^ (mix + left).
                default -> left -= (value | left) ^ left & 0x296 ^ mix + left;
            }
            int spread = left + (mix * mix ^ left + mix);
            left = spread - ((Integer.highestOneBit(spread) ^ mix) + (mix << (state & 0x1f)));
            if ((Integer.rotateLeft(left, 5) ^ mix ^ right) == needle) { found = i; }
        }
        return found;
    }

    /**
     * Passes seed through a new Hasher's mixValue and mixes that result with state. The parameter
     * seed hides the field of the same name, which this method does not read.
     */
    public int hashWithHelper(int seed) {
        int hashed = new Hasher().mixValue(seed);
        int mix = state ^ hashed;
        int right = Integer.bitCount(mix) ^ 0x157611c0;
        // right ^ right is 0, so low starts at 0 and sum equals mix.
        int low = right ^ right;
        int high = 360059328 + (Integer.lowestOneBit(mix) ^ mix);
        int sum = mix + low;
        if (sum > hashed) {
            mix = sum * 713;
            low -= high + low + state * high;
        } else {
            high -= ((mix | hashed) ^ mix & 0x4a) - (state + high) * 681;
        }
        // If the else branch above ran, low is still 0, rotateRight(0, 0) & 3 is 0, and case 0
        // sets low to high * mix.
        switch (Integer.rotateRight(low, low & 0x1f) & 3) {
            case 0 -> low ^= high * mix;
            case 1 -> high -= (high >>> (high & 0x1f)) - (high >> (mix & 0x1f));
            case 2 -> high ^= state * high;
            case 3 -> low = low + low + (mix >> (state & 0x1f));
            default -> low = (state ^ mix) - (low - hashed);
        }
        int diff = high - state;
        int folded = Integer.reverseBytes(hashed) ^ mix ^ diff;
        // Parsed as rotateLeft(folded, 10) ^ mix ^ (low ^ (((folded + mix) * 677) ^ (mix + mix))).
        return Integer.rotateLeft(folded, 10) ^ mix ^ (low ^ ((folded + mix) * 677 ^ mix + mix));
    }

    /**
     * Mixes a, b and state, builds two positive longs from |a|, |b| and mixed bytes, runs Euclid
     * on them, and xors the gcd with one more mixed int.
     */
    public long gcdLong(int a, int b) {
        int mix = a ^ b ^ state;
        int bitCount = Integer.bitCount(mix);
        int left = 360058899;
        int right = bitCount ^ 0x15761013;
        for (int step = 3; step > 0; step--) {
            // right becomes 2 * right + a - 259628695 on each of steps 3, 2, 1.
            right += right + a - 259628695;
            // Parsed as mix += (360058899 - state) ^ (right * step).
            mix += 360058899 - state ^ right * step;
        }
        int[] parts = new int[3];
        int spread = right + (mix ^ Integer.highestOneBit(mix));
        int shift = a & 0x1f;
        int shifted = 360058899 << shift;
        parts[0] = (state + shifted) * 851;
        parts[1] = spread * 360058899;
        parts[2] = spread + 360058899;
        for (int p = 0; p < 3; p++) {
            left += (spread ^ left) - (parts[p] + spread) * 459;
        }
        // Parsed as (shifted << shift) ^ spread, so the constant ends shifted twice by the same
        // amount.
        int twice = shifted << shift ^ spread;
        int folded = (Integer.reverseBytes(twice) ^ left) - (Integer.highestOneBit(shifted) ^ shifted);
        int tail = folded + (twice - state + (folded + a) * 531);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive; with 0..255 and 1
        // added, x and y are both at least 1, so the loop ends with x as their gcd.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + (left & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // Example: x 6 and y 10 step through (10, 6), (6, 4), (4, 2), (2, 0), leaving x = 2.
            long t = x % y;
            x = y;
            y = t;
        }
        // The int tail ^ (rotateLeft(left, 28) + twice) is sign-extended to long, so a negative
        // value flips the upper 32 bits of the gcd too.
        return x ^ (tail ^ Integer.rotateLeft(left, 28) + twice);
    }

    /**
     * Copies entries in order under prefix + key text + a hex suffix from the key's hashCode and
     * running state; a null map gives an empty map, a null prefix counts as empty, and null keys
     * or values become "null".
     */
    public Map<String, String> hashKeysMap(Map<String, String> values, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int left = 360058752;
        int right = reverse ^ 0x15760f80;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Parsed as left + (acc + left + (acc >>> (hashCode & 31))).
            int spread = left + (acc + left + (acc >>> (hashCode & 0x1f)));
            int sum = right + acc;
            int next;
            if (sum * 37 != hashCode) {
                next = acc - hashCode - sum;
                acc -= state ^ spread ^ (spread + next) * 31;
            } else {
                next = right + (spread >>> (acc & 0x1f));
            }
            // Parsed as right = next - (hashCode + next) * 711.
            right = next - (hashCode + next) * 711;
            // Parsed as acc ^= spread ^ bitCount(state) ^ (right * acc).
            acc ^= spread ^ Integer.bitCount(state) ^ right * acc;
            // Unsigned shift, so left is non-negative unless the shift amount is 0.
            left = acc >>> (right & 0x1f);
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(left, 24) + right ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same map contract as hashKeysMap, with tag in front of each key.
     */
    public Map<String, String> tagKeys(Map<String, String> values, String tag) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 360059295;
        int right = reverseBytes ^ 0x1576119f;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String safeTag = tag == null ? "" : tag;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Parsed as (left >> (state & 31)) ^ (acc + acc).
            int spread = left >> (state & 0x1f) ^ acc + acc;
            int next;
            if ((spread ^ hashCode) == right) {
                next = (spread + acc) * 495;
                acc += Integer.reverse(acc) ^ next;
            } else {
                next = spread + hashCode;
            }
            int diff = right + (right - next);
            int current = state;
            left = next + (next + current) * 187;
            // Parsed as (left - diff) ^ ((state + acc) * 931).
            right = left - diff ^ (current + acc) * 931;
            // acc ^= acc ^ left sets acc to left, so the suffix below is rotateLeft(left, 25) ^
            // left ^ right.
            acc ^= acc ^ left;
            result.put(safeTag + key + Integer.toHexString(Integer.rotateLeft(left, 25) ^ acc ^ right), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 32 values and insertion-sorts the hashes. acc stays equal to state, so each
     * hash depends only on its own value and state: equal inputs give equal entries wherever they
     * sit.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int acc = state;
        Integer.bitCount(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            for (int round = 0; round < 4; round++) {
                Integer.bitCount(state);
                Integer.reverse(round);
            }
            // Parsed as (rotateLeft(360058919, 20) - ((acc ^ value) + ((0x15761027 | value) +
            // value) * 247)) ^ acc.
            result[i] = Integer.rotateLeft(360058919, 20) - ((acc ^ value) + ((0x15761027 | value) + value) * 247) ^ acc;
        }
        // Shifts larger entries (smaller when descending) right until key fits; the strict
        // comparisons stop at equal entries, and zero or one element leaves the array as is.
        for (int i = 1; i < count; i++) { int key = result[i]; int j = i - 1; while (j >= 0 && (descending ? result[j] < key : result[j] > key)) { result[j + 1] = result[j]; j--; } result[j + 1] = key; }
        return result;
    }

    /**
     * Folds up to 16 by 16 ints into one long, reading each row from its last kept column back to
     * the first; null rows are skipped and with no entries the long comes from the starting
     * values.
     */
    public long foldMatrixLongs(int[][] matrix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int left = 360058836;
        int right = reverse ^ 0x15760fd4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][cols - 1 - j];
                // Parsed as right - ((state | left) ^ (left & 0x366) ^ (left >> (left & 31))).
                int mix = right - ((state | left) ^ left & 0x366 ^ left >> (left & 0x1f));
                int shift = value & 0x1f;
                int rotateRight = Integer.rotateRight(mix, shift);
                int accShift = acc & 0x1f;
                // Parsed as mix ^ (rotateRight + (acc >> accShift)).
                int spread = mix ^ rotateRight + (acc >> accShift);
                // Signed comparison; the first branch moves spread and acc, the second moves left.
                if (((left | spread) ^ left & 0x25e) > acc) {
                    spread -= state * acc - (acc + value) * 611;
                    int rotated = Integer.rotateRight(spread, shift);
                    acc -= Integer.rotateRight(left, shift) ^ rotated;
                } else {
                    left -= Integer.rotateLeft(acc, accShift) + (left - spread);
                }
                // Parsed as spread ^ ((acc without bits 0x23d) + (acc without its highest set
                // bit)) ^ ((state + left) * 511 - value * acc).
                right = spread ^ ((acc | acc) ^ acc & 0x23d) + (Integer.highestOneBit(acc) ^ acc) ^ (state + left) * 511 - value * acc;
            }
        }
        // High half rotateLeft(left, 24) ^ acc ^ right, low half left.
        return (long) (Integer.rotateLeft(left, 24) ^ acc ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 chars with a and state into one int, picking one of four updates
     * per char from a two-bit value.
     */
    public int hashStringMix(String text, int a) {
        String safe = text == null ? "" : text;
        int mix = a ^ state;
        int reverseBytes = Integer.reverseBytes(mix);
        int left = 360058711;
        int right = reverseBytes ^ 0x15760f57;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // Parsed as ((left + mix) * 851) & 3; default covers 3 and sets mix to right, since
            // mix ^ (mix ^ right) is right.
            switch ((left + mix) * 851 & 3) {
                case 0 -> right ^= (mix + c) * 461 - (mix + right) * 485;
                case 1 -> left ^= (left ^ right) - right * right;
                case 2 -> mix += right - c + (left - mix);
                default -> mix ^= mix ^ right;
            }
            // Parsed as left ^= (c * left) + rotateRight(mix, left & 31).
            left ^= c * left + Integer.rotateRight(mix, left & 0x1f);
            int spread = right + Integer.rotateLeft(right, right & 0x1f);
            for (int step = 1; step >= 0; step--) {
                // Two passes multiply mix by left twice, by left squared in all.
                mix *= left;
                spread += state * spread + (left >> (step & 0x1f));
            }
            // spread - (spread + left) is -left, so right ends as the negation of left.
            right = spread - (spread + left);
        }
        return Integer.rotateLeft(left, 9) ^ mix ^ right;
    }

    /**
     * Copies entries in order under prefix + key text + a hex suffix; a null map gives an empty
     * map, a null prefix counts as empty, and a repeated generated key keeps the later value.
     */
    public Map<String, String> keyMapTransform(Map<String, String> values, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int left = 360059236;
        int right = reverse ^ 0x15761164;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // right ^ right is zero, so left drops by (acc | hashCode) ^ (acc & 0x234).
            left -= ((acc | hashCode) ^ acc & 0x234) + (right ^ right);
            // Parsed as right += (acc ^ (acc + acc)) * hashCode.
            right += (acc ^ acc + acc) * hashCode;
            // left is fixed in this loop, so every round rotates right by the same amount.
            for (int i = 0; i < 4; i++) { right += Integer.rotateRight(right, left & 0x1f) + (right + right) * 873; }
            acc = (left << (right & 0x1f)) + state * left;
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(left, 29) - right ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Groups up to 32 values, taken from last to first, into buckets 0..8 chosen by mixing; the
     * TreeMap keeps bucket numbers ascending and holds only non-empty buckets. Each stored item is
     * value ^ right, with right the running number at that moment.
     */
    public Map<Integer, List<Integer>> bucketByModulo9(int[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 360058671;
        int right = reverseBytes ^ 0x15760f2f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int mix = (left ^ acc) - (left >>> (acc & 0x1f));
            int spread = acc - mix * right;
            // Parsed as ((mix + mix) * 57) & 3; case 0 sets right to value, case 1 rebuilds right
            // from spread, and 2 or 3 change spread.
            switch ((mix + mix) * 57 & 3) {
                case 0 -> right -= right - value;
                case 1 -> right = Integer.reverseBytes(right) ^ spread;
                default -> spread += (Integer.reverse(value) ^ mix) + (spread + right);
            }
            for (int step = 4; step > 0; step--) {
                if ((Integer.lowestOneBit(state) ^ right) > step) {
                    // Parsed as right ^= (right | mix) ^ (right & 0x249).
                    right ^= (right | mix) ^ right & 0x249;
                } else {
                    mix = right - state - (mix + spread);
                }
            }
            Integer.lowestOneBit(value);
            acc = spread + (spread >> (state & 0x1f));
            // left for the next value is acc * value, so a zero value zeroes left.
            left = acc * value;
            // Masking the sign bit keeps the remainder in 0..8.
            int bucket = ((Integer.rotateLeft(left, 20) - right ^ acc) & 0x7fffffff) % 9;
            result.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(value ^ right);
        }
        return result;
    }

    /**
     * Mixes a, b and state into one int through a branch and two short rounds.
     */
    public int mixOffset(int a, int b) {
        int mix = b ^ a ^ state;
        int right = Integer.bitCount(mix) ^ 0x1576123d;
        int base;
        if ((right + 360059453) * 95 != mix) {
            mix ^= mix * 360059453;
            base = right + ((mix ^ 0x1576123d) - (360059453 - state));
        } else {
            base = state ^ mix;
        }
        // Parsed as 0x1576123d ^ (rotateRight(base, state & 31) + (base + 360059453) * 83).
        int rotated = 0x1576123d ^ Integer.rotateRight(base, state & 0x1f) + (base + 360059453) * 83;
        int diff = mix - base;
        int spread = base ^ rotated + base;
        for (int i = 0; i < 2; i++) {
            // Arithmetic shift by a's low five bits; rotated is fixed here, so spread drops by the
            // same amount both rounds.
            spread -= rotated >> (a & 0x1f);
            diff += ((spread | diff) ^ spread & 0x30a) + (spread + diff);
        }
        // Parsed as (rotateLeft(rotated, 11) + spread) ^ diff.
        return Integer.rotateLeft(rotated, 11) + spread ^ diff;
    }

    /**
     * Copies entries in order under salt + key text + a hex suffix. The mixing never reads the
     * key, so with equal state the n-th entry gets the same suffix in any map; null keys and
     * values become "null".
     */
    public Map<String, String> saltMapKeys(Map<String, String> values, String salt) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int left = 360059144;
        int right = bitCount ^ 0x15761108;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String safeSalt = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            for (int step = 3; step > 0; step--) {
                left -= (state ^ left) > step ? (right + right) * 385 : ((left | step) ^ left & 0x9f) + (left + step);
            }
            Integer.lowestOneBit(acc);
            for (int round = 0; round < 3; round++) {
                // Sets left to right * acc; all three rounds give the same value.
                left = right * acc;
            }
            // Unsigned shift of left by its own low five bits.
            acc = left >>> (left & 0x1f);
            int diff = left - (right ^ acc);
            right = acc >> (right & 0x1f) ^ ((acc + diff) * 619 ^ state * acc);
            left = Integer.rotateRight(diff, diff & 0x1f) + state * right;
            result.put(safeSalt + key + Integer.toHexString(Integer.rotateLeft(left, 31) + right ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Derives positive longs from |a| and |b|, runs Euclid, and xors the gcd with mixed ints; y is
     * always |b| + 78, so the gcd is at most |b| + 78.
     */
    public long gcdOffset(int a, int b) {
        int mix = a ^ b ^ state;
        int right = Integer.bitCount(mix) ^ 0x1576124d;
        // Parsed as right += (mix + 360059469) ^ (lowestOneBit(mix) ^ mix), the same amount both
        // times since mix is unchanged.
        for (int i = 0; i < 2; i++) { right += mix + 360059469 ^ (Integer.lowestOneBit(mix) ^ mix); }
        int acc = state;
        // The last term is (mix - mix) ^ (mix >> 13), which is mix >> 13.
        int spread = right - ((right ^ mix) - (0x1576124d ^ acc)) ^ (360059469 + a) * 947 ^ (mix - mix ^ mix >> 13);
        int folded = spread ^ 360059469 * mix - (spread + spread);
        int tail;
        if (360058944 >= folded) {
            tail = mix - acc;
        } else {
            tail = mix + ((mix ^ 1) + (mix - folded));
        }
        // x is |a| plus tail's low byte plus 1, so at least 1; a 0 with tail byte 0 gives x 1 and
        // a gcd of 1.
        long x = Math.abs((long) a) + (tail & 0xff) + 1L;
        long y = Math.abs((long) b) + 77 + 1L;
        while (y != 0) {
            long t = x % y;
            x = y;
            y = t;
        }
        // Parsed as x ^ (tail ^ rotateLeft(360059469, 4) ^ folded), sign-extended to long.
        return x ^ (tail ^ Integer.rotateLeft(360059469, 4) ^ folded);
    }

    /**
     * Cuts the first 64 chars, read from last to first, into chunks: each char is appended and a
     * mixed bit decides whether the chunk closes there. Chunks hold the chars in reversed order,
     * none is empty, and joined they give the kept prefix reversed; empty text gives an empty
     * array.
     */
    public String[] splitChunksArray(String text) {
        String safe = text == null ? "" : text;
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int left = 360058494;
        int right = bitCount ^ 0x15760e7e;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            // Parsed as right + ((left ^ right) - (acc ^ left)).
            int spread = right + ((left ^ right) - (acc ^ left));
            // Parsed as left ^ (left - c - rotateLeft(spread, acc & 31)).
            int mixed = left ^ left - c - Integer.rotateLeft(spread, acc & 0x1f);
            right = spread + ((mixed | acc) ^ acc & 0x8e ^ mixed >>> (c & 0x1f));
            // left is rebuilt from state and acc only.
            left = (state + acc) * 781;
            for (int round = 0; round < 3; round++) {
                right = acc - right + Integer.rotateLeft(left, acc & 0x1f);
                acc -= Integer.rotateLeft(acc, right & 0x1f);
            }
            acc += (right ^ acc) + (right >>> (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                // Signed comparison: any negative right ^ acc also takes the first branch.
                if ((right ^ acc) < 2) {
                    left += Integer.reverse(acc) ^ acc;
                } else {
                    acc ^= right ^ left;
                }
            }
            buf.append(c);
            // When bit 1 of the mixed value is 0 the chunk ends after this char.
            if (((Integer.rotateLeft(left, 11) ^ acc ^ right) & 2) == 0) {
                result.add(buf.toString());
                buf.setLength(0);
            }
        }
        // Keeps the trailing chars that no closing bit ended.
        if (buf.length() > 0) result.add(buf.toString());
        return result.toArray(new String[0]);
    }

    /**
     * Same chunking as splitChunksArray, returned as a list, closing a chunk when bit 0 of its own
     * mixed value is 0; chunks again hold chars in reversed order.
     */
    public List<String> splitChunksList(String text) {
        String safe = text == null ? "" : text;
        List<String> result = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 360059408;
        int right = reverseBytes ^ 0x15761210;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            Integer.rotateLeft(left, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // right -= state + right sets right to -state, and the second round gives -state
                // again.
                right -= state + right + (acc - acc);
            }
            // Parsed as left += (left * acc) ^ (highestOneBit(c) ^ left).
            left += left * acc ^ (Integer.highestOneBit(c) ^ left);
            int diff = right - (Integer.reverse(state) ^ left);
            acc -= (state | left) ^ left & 0xd3;
            right = (diff ^ left) + (acc >> (c & 0x1f));
            buf.append(c);
            if (((Integer.rotateLeft(left, 9) - right ^ acc) & 1) == 0) {
                result.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) result.add(buf.toString());
        return result;
    }

    /**
     * Maps up to the first 32 bytes to new bytes. For a given a and state each output byte depends
     * only on the input byte at that position, and the mapping is one-to-one, so distinct input
     * bytes give distinct output bytes.
     */
    public byte[] transformBytes(byte[] input, int a) {
        int mix = a ^ state;
        int right = 0x1576124b ^ Integer.bitCount(mix);
        int count = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = input[i];
            // right + (mix - right) is mix, so spread starts every byte at mix and diff is 0.
            int spread = right + (mix - right);
            int diff = mix - spread;
            for (int step = 3; step > 0; step--) {
                // mix is fixed for the whole call, so the branch taken depends only on mix and
                // step.
                if (mix * mix == step) {
                    spread = (diff + diff) * 271 - Integer.rotateRight(spread, diff & 0x1f);
                } else {
                    spread ^= (mix ^ spread) + (state ^ mix);
                }
            }
            // The byte is sign-extended before the add; (byte) 0xFF counts as -1.
            right = spread + (value ^ diff);
            // With diff 0 this is (right ^ mix) cut to its low 8 bits.
            result[i] = (byte) (Integer.rotateLeft(diff, 27) + right ^ mix);
        }
        return result;
    }

    /**
     * Produces min(64, max(0, size)) longs; size also seeds mix and right, so changing size can
     * change every element, not just the count.
     */
    public List<Long> buildLongList(int size) {
        int mix = state ^ size;
        int bitCount = Integer.bitCount(mix);
        int left = 360058927;
        int right = bitCount ^ 0x1576102f;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, size));
        for (int i = 0; i < limit; i++) {
            // Case 1 sets right to left, since right += left - right; default covers 3.
            switch ((Integer.highestOneBit(left) ^ right) & 3) {
                case 0 -> right ^= ((right | i) ^ right & 0x7a) + (right ^ right);
                case 1 -> right += left - right;
                case 2 -> right -= (right + right) * 53 + Integer.rotateLeft(mix, mix & 0x1f);
                default -> right -= mix + mix;
            }
            int rotated = Integer.rotateLeft(left, mix & 0x1f) + (mix + i) * 315;
            // lowestOneBit(i) is 0 for i 0 and the lowest set bit otherwise, e.g. 4 for 12.
            int spread = Integer.rotateLeft(left, rotated & 0x1f) - (rotated ^ Integer.lowestOneBit(i));
            mix = spread - (Integer.reverse(spread) ^ spread);
            left += Integer.rotateLeft(mix, i & 0x1f);
            // High half (rotateLeft(left, 3) - right) ^ mix, low half left.
            result.add(Long.valueOf((long) (Integer.rotateLeft(left, 3) - right ^ mix) << 32 ^ left & 0xffffffffL));
        }
        return result;
    }

    /**
     * Scales up to 32 values, multiplying by 1..128 and dividing by |right| + 1, so each output
     * keeps its input's sign.
     */
    public double[] scaleDoublesWeighted(double[] values) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 360058554;
        int right = reverseBytes ^ 0x15760eba;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Parsed as acc ^ ((state + left) ^ (acc >> (acc & 31))).
            int base = acc ^ (state + left ^ acc >> (acc & 0x1f));
            int spread = base + (bits ^ right ^ ((base | base) ^ base & 0x35f));
            // highestOneBit(1) is 1 and spread ^ (1 ^ spread) is 1, so mix is 1 for every element.
            int mix = spread ^ (Integer.highestOneBit(1) ^ spread);
            for (int round = 0; round < 3; round++) {
                // lowestOneBit(round) is 0, 1, 2 for rounds 0..2; in round 0 the test is left >=
                // left, so that round takes the first branch.
                if ((Integer.lowestOneBit(round) ^ left) >= left) {
                    left = Integer.rotateRight(left, mix & 0x1f) ^ right >> (left & 0x1f);
                } else {
                    // With mix 1 this adds 1982.
                    right += (mix + mix) * 991;
                }
            }
            int current = state;
            right = ((mix | left) ^ mix & 0x1fa) - (right >>> (current & 0x1f));
            left -= Integer.lowestOneBit(current) ^ mix;
            // With mix 1, acc becomes 1.
            acc = mix * mix;
            result[i] = values[i] * (((Integer.rotateLeft(left, 21) - right ^ acc) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return result;
    }

    /**
     * Groups up to 32 values into buckets 0..14 in an ascending TreeMap holding only non-empty
     * buckets. right is never reassigned here, so each stored item is value ^ right with one right
     * per state, and item ^ right gives the value back.
     */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] values) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int left = 360058547;
        int right = bitCount ^ 0x15760eb3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Parsed as acc - (reverse(left) ^ left ^ (right << (left & 31))).
            int spread = acc - (Integer.reverse(left) ^ left ^ right << (left & 0x1f));
            left -= (state | left) ^ left & 0xc4 ^ Integer.rotateLeft(left, right & 0x1f);
            int shift = left & 0x1f;
            acc = spread - (right + right) - ((left >>> shift) + (left << shift));
            // Runs once, with step 0.
            for (int step = 0; step >= 0; step--) {
                // Parsed as (acc - value) ^ (left >> (value & 31)), using left before the next
                // line clears it.
                acc = acc - value ^ left >> (value & 0x1f);
                // left ^= left ^ step sets left to step, 0, so each later value starts with left
                // 0.
                left ^= left ^ step;
            }
            // With left 0 this is (-right ^ acc) with the sign bit masked, then % 15.
            int bucket = ((Integer.rotateLeft(left, 25) - right ^ acc) & 0x7fffffff) % 15;
            result.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(value ^ right);
        }
        return result;
    }

    /**
     * Maps each of the first 64 chars to one output char in the same order, so the output has
     * min(length, 64) chars; null text gives an empty string.
     */
    public String mapStringChars(String text) {
        String safe = text == null ? "" : text;
        StringBuilder result = new StringBuilder();
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 360059180;
        int right = reverseBytes ^ 0x1576112c;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            // Parsed as right - (reverseBytes(acc) ^ acc).
            int diff = right - (Integer.reverseBytes(acc) ^ acc);
            int shift = c & 0x1f;
            right = diff ^ (left >> (acc & 0x1f) ^ Integer.rotateLeft(left, shift));
            int spread = Integer.rotateRight(left, shift) + (left + right);
            // Parsed as acc -= ((state | acc) ^ (acc & 0x2ac)) + c * right.
            acc -= ((state | acc) ^ acc & 0x2ac) + c * right;
            // acc * spread wraps, and the signed comparison with right picks the branch.
            if (acc * spread > right) {
                spread -= Integer.rotateLeft(spread, right & 0x1f) ^ ((spread | spread) ^ spread & 0x143);
                right >>>= spread & 0x1f;
            } else {
                acc = Integer.highestOneBit(spread) ^ right;
            }
            // Parsed as (right >> (spread & 31)) - (right >> (state & 31)) + spread.
            left = (right >> (spread & 0x1f)) - (right >> (state & 0x1f)) + spread;
            // printable characters from ' ' to '_'
            result.append((char) (((Integer.rotateLeft(left, 15) - right ^ acc) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Copies entries in order under salt + key text + a hex suffix from the key's hashCode and
     * running state; a null map gives an empty map and a null salt counts as empty.
     */
    public Map<String, String> digestMapKeys(Map<String, String> values, String salt) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int left = 360058529;
        int right = reverseBytes ^ 0x15760ea1;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) return result;
        String safeSalt = salt == null ? "" : salt;
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int step = 2; step > 0; step--) {
                // Only when the rotated right equals step does the first branch fold hashCode into
                // left; otherwise right is remixed.
                if (Integer.rotateRight(right, left & 0x1f) == step) {
                    left ^= acc * hashCode + ((acc | left) ^ acc & 0x33a);
                } else {
                    // Parsed as right += (right * left) ^ (acc >> (right & 31)).
                    right += right * left ^ acc >> (right & 0x1f);
                }
            }
            // right ^= x ^ right sets right to highestOneBit(left), so right holds at most one set
            // bit.
            right ^= Integer.highestOneBit(left) ^ right;
            int spread = left ^ right - left;
            left = spread - (((spread | right) ^ spread & 0x371) - (acc ^ right)) - (acc + acc + (right + acc) * 727);
            // Parsed as acc += left - hashCode + (lowestOneBit(left) ^ acc).
            acc += left - hashCode + (Integer.lowestOneBit(left) ^ acc);
            result.put(safeSalt + key + Integer.toHexString(Integer.rotateLeft(left, 8) - right ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps the first 64 chars, read from last to first, to chars from ' ' to '_', so the output
     * has min(length, 64) chars and its first char comes from the last kept input char.
     */
    public String mapStringOut(String text) {
        String safe = text == null ? "" : text;
        StringBuilder result = new StringBuilder();
        int acc = state;
        int reverse = Integer.reverse(acc);
        int left = 360058709;
        int right = reverse ^ 0x15760f55;
        int limit = Math.min(safe.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(limit - 1 - i);
            // Three fresh numbers per char; only their low five bits are used, as rotation
            // amounts.
            int[] vals = {(right + right) * 359, state + left, acc * acc};
            for (int j = 0; j < 3; j++) {
                // Parsed as right += ((acc + left) * 551) ^ rotateRight(acc, vals[j] & 31).
                right += (acc + left) * 551 ^ Integer.rotateRight(acc, vals[j] & 0x1f);
            }
            acc += (left | acc) ^ left & 0x2bc;
            // (left & 0x16d) ^ (left | left) is left with the 0x16d bits cleared.
            int spread = left & 0x16d ^ (left | left);
            // Parsed as ((right + c) * 793) & 3; default covers 2 and 3.
            switch ((right + c) * 793 & 3) {
                case 0 -> spread -= acc ^ spread;
                case 1 -> right += ((spread | c) ^ spread & 0x18c) + (right >>> (state & 0x1f));
                default -> spread += (acc << (right & 0x1f)) - (acc + acc);
            }
            // Parsed as spread ^ ((state + spread) * 859 + (spread - c)).
            left = spread ^ (state + spread) * 859 + (spread - c);
            // The low six bits plus 32 give a char from ' ' to '_'.
            result.append((char) (((Integer.rotateLeft(left, 22) ^ acc ^ right) & 0x3f) + 32));
        }
        return result.toString();
    }
}
