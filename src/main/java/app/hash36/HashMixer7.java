/*
 * Provides deterministic integer-mixing routines that turn ints, int and long arrays, doubles,
 * strings, byte arrays, int matrices and string maps into scrambled values, running sums, bucket
 * tallies, split chunks, sorted arrays or maps with rewritten keys. Every method starts from the
 * public seed field and a fixed constant, then drives three local registers (localSeed, carry,
 * acc) forward once per element and derives each output from the register state at that moment. No
 * state survives between calls apart from seed, so calls can run in any order. Aside from mixInt,
 * which also calls ScrambleHasher, the results depend only on seed and the arguments. Array inputs
 * are capped at 32 elements, strings at 64 characters, matrices at 16 by 16 and generated
 * sequences at 64 values.
 */
package app.hash36;

import hashing15.ScrambleHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer7 {
    /**
     * Read directly by every method on each call, never copied at construction, so assigning a new
     * value changes all later outputs. Access is not synchronized, and a method reads it many
     * times, so a change made from another thread during a call can mix old and new values within
     * that call.
     */
    public int seed = 19233;
    public final long salt;

    /**
     * Sets the same fixed salt for every instance; seed keeps its field initializer, so two fresh
     * instances produce identical results for identical inputs.
     */
    public HashMixer7() {
        salt = 580833388L;
    }

    /**
     * Copies each entry into a new map whose key is the prefix, then the original key, then a hex
     * tag taken from register state. The registers carry over from one entry to the next, so a
     * key's tag depends on every entry iterated before it, and the map's iteration order changes
     * the output.
     */
    public Map<String, String> mangleMapKeys(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580834258;
        // The starting accumulator is the bit-reversed seed xored with a constant, so every call
        // with the same seed begins from the same state.
        int acc = reverse ^ 0x229ed3d2;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields a new empty map rather than null; a null prefix is treated as an empty
        // string below.
        if (input == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way when stored.
            String key = String.valueOf(entry.getKey());
            int hashA = key.hashCode();
            localSeed -= (seed + acc) * 929;
            int rounds = 2;
            do {
                // The do-while runs its body exactly twice (rounds 2 then 1) before the test
                // reaches zero.
                acc = (acc ^ (Integer.lowestOneBit(localSeed) ^ carry)) - Integer.rotateLeft(carry, seed & 0x1f);
            } while (--rounds > 0);
            int stir = (carry + localSeed) * 99;
            carry = stir + ((Integer.reverse(stir) ^ stir) - Integer.rotateRight(acc, stir & 0x1f));
            // Shifts bind looser than subtraction and tighter than xor, so this is acc minus ((acc
            // >>> (hashA & 31)) ^ (localSeed - seed)).
            acc -= acc >>> (hashA & 0x1f) ^ localSeed - seed;
            if (acc - localSeed <= carry) {
                acc += carry * acc;
            } else {
                localSeed ^= (localSeed ^ seed) - (seed + carry) * 121;
            }
            // Integer.toHexString prints the tag as unsigned lowercase hex of one to eight digits
            // with no leading zeros, e.g. 31 gives "1f" and -1 gives "ffffffff". If two entries
            // derive the same key, the later put replaces the earlier value, so the result can
            // hold fewer entries than the input; LinkedHashMap keeps the input's iteration order
            // otherwise.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(carry, 8) - acc ^ localSeed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Computes a greatest common divisor of the two arguments after each is offset by a small
     * amount taken from the mixing state, then xors that divisor with a further mix of the state.
     */
    public long pairGcdHash(int aValue, int bValue) {
        int mixed = aValue ^ bValue ^ seed;
        int reverse = Integer.reverse(mixed);
        int carry = 580833869;
        int acc = reverse ^ 0x229ed24d;
        int stir = mixed - (Integer.rotateRight(mixed, 13) ^ ((acc | aValue) ^ acc & 0x3ab));
        int blend = stir - (Integer.reverse(acc) ^ stir ^ acc >> (stir & 0x1f));
        int drift = acc - (Integer.reverseBytes(aValue) ^ blend);
        if (((drift | 0x229ed24d) ^ drift & 0x159) < blend) {
            drift += drift * blend - (seed + drift);
        } else {
            carry = 580833869 - (580833869 * aValue + ((blend | drift) ^ blend & 0x79));
        }
        // Widening to long before Math.abs avoids int overflow: abs of -2147483648 as a long is
        // 2147483648. Adding (x & 0xff) + 1, which lies in 1..256, makes both operands at least 1,
        // so the modulo below never divides by zero and the loop ends.
        long a = Math.abs((long) aValue) + (blend & 0xff) + 1L;
        long b = Math.abs((long) bValue) + (carry & 0xff) + 1L;
        // Euclid's algorithm
        while (b != 0L) {
            // Worked example with offsets 4 and 6: a = 12 + 4 = 16, b = 18 + 6 = 24. Then 16 % 24
            // = 16 gives (24, 16); 24 % 16 = 8 gives (16, 8); 16 % 8 = 0 gives (8, 0), so a ends
            // at 8.
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // Subtraction binds tighter than xor, so the mask is blend ^ (rotateLeft(carry, 3) -
        // drift). That int is sign-extended to long before the outer xor, so a negative mask sets
        // all 32 upper bits of the result.
        return a ^ (blend ^ Integer.rotateLeft(carry, 3) - drift);
    }

    /**
     * Returns one scrambled int per input element, at most 32. Registers chain across elements, so
     * an element's output depends on all earlier elements as well.
     */
    public int[] scrambleInts(int[] input) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int carry = 580833839;
        int acc = bitCount ^ 0x229ed22f;
        // A null array and an empty array both give a zero-length result; longer inputs are
        // truncated to their first 32 elements.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = input[i];
            // With Java precedence this is (localSeed & 0xa2) ^ (localSeed | x), which folds the
            // current element into the running seed.
            localSeed = localSeed & 0xa2 ^ (localSeed | x);
            if (carry + acc != acc) {
                int hi = localSeed + (Integer.lowestOneBit(x) ^ localSeed);
                int lo = Integer.highestOneBit(seed) ^ carry;
                localSeed = Integer.rotateLeft(hi, carry & 0x1f) ^ lo;
            } else {
                carry ^= (carry ^ localSeed) - Integer.rotateLeft(acc, x & 0x1f);
            }
            int ya = carry ^ Integer.rotateLeft(acc, carry & 0x1f);
            carry = ya - (acc >> (localSeed & 0x1f) ^ Integer.rotateRight(localSeed, ya & 0x1f));
            acc += (Integer.bitCount(acc) ^ acc) - (x ^ localSeed);
            for (int r = 0; r < 2; r++) {
                if ((carry + acc) * 257 != carry) {
                    carry -= (seed + carry) * 473 ^ (acc ^ carry);
                } else {
                    localSeed ^= Integer.reverse(r) ^ carry ^ seed * carry;
                }
            }
            // Evaluated as (rotateLeft(carry, 23) + acc) ^ localSeed, because addition binds
            // tighter than xor.
            out[i] = Integer.rotateLeft(carry, 23) + acc ^ localSeed;
        }
        return out;
    }

    /**
     * Produces running totals: out[i] holds the accumulated value after the first i + 1 elements,
     * each step subtracting one packed 64-bit mix from the total.
     */
    public long[] accumulateLongs(int[] input) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int carry = 580834151;
        int acc = reverseBytes ^ 0x229ed367;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int x = input[i];
            // The branch depends on the element itself, so two inputs that differ in one element
            // can diverge from that point on.
            if (carry - acc >= x) {
                localSeed -= (acc + localSeed) * 319;
                carry -= localSeed - carry;
            } else {
                acc ^= acc + carry;
            }
            // Masking with 3 keeps sel in 0..3, so the first four cases cover every value it can
            // take.
            int sel = Integer.rotateLeft(carry, seed & 0x1f) & 3;
            switch (sel) {
                case 0:
                    localSeed -= carry ^ carry;
                    break;
                case 1:
                    carry += ((acc | acc) ^ acc & 0x52) + localSeed * x;
                    break;
                case 2:
                    acc ^= (acc + x) * 239 ^ localSeed - x;
                    break;
                case 3:
                    carry += (Integer.lowestOneBit(seed) ^ acc) - (acc >>> (acc & 0x1f));
                    break;
                default:
                    localSeed -= (acc ^ localSeed) - (carry + carry) * 795;
                    break;
            }
            int mix = localSeed - seed;
            int shift = x & 0x1f;
            int stir = localSeed ^ (mix ^ acc >> shift);
            Integer.rotateRight(acc, stir & 0x1f);
            acc = carry >>> shift ^ ((stir | seed) ^ stir & 0x82);
            localSeed = stir ^ (seed ^ carry ^ stir + stir);
            // Packs two halves: the mixed int shifted into the upper 32 bits, xored with carry &
            // 0xffffffffL in the lower 32. The mask stops carry's sign extension from flipping the
            // upper half. The subtraction wraps silently on long overflow.
            total -= (long) (Integer.rotateLeft(carry, 23) - acc ^ localSeed) << 32 ^ carry & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts how often each derived label occurs. The label is the trimmed key plus a hex tag of
     * at most two digits, and the same key can receive different tags at different positions
     * because the registers keep changing.
     */
    public Map<String, Integer> countOccurrences(String[] keys) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580833731;
        int acc = reverse ^ 0x229ed1c3;
        // Only the first 32 keys are counted; a null or empty array gives an empty map.
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String key = keys[i];
            // Null keys hash as 0 here and become an empty base string below instead of failing.
            int hashA = key == null ? 0 : key.hashCode();
            int mixed = acc ^ hashA ^ (seed ^ carry);
            int square = carry ^ localSeed * localSeed;
            carry = square + (((square | mixed) ^ square & 0xe0) - (mixed - square));
            int shift = localSeed & 0x1f;
            acc = mixed + (((localSeed | mixed) ^ localSeed & 0xef) + (localSeed >>> shift));
            // Evaluated as (carry >> (hashA & 31)) & 3, so mode is always 0..3.
            int mode = carry >> (hashA & 0x1f) & 3;
            switch (mode) {
                case 0:
                    localSeed -= carry - carry;
                    break;
                case 1:
                    localSeed -= (localSeed + localSeed) * 73;
                    break;
                case 2:
                    acc -= Integer.rotateRight(carry, carry & 0x1f);
                    break;
                case 3:
                    acc >>>= acc & 0x1f;
                    break;
                default:
                    localSeed ^= (localSeed << (acc & 0x1f)) + (acc << shift);
                    break;
            }
            // The tag is masked to 0..31, so its hex form is "0" through "1f". For example, key "
            // ab " with tag 26 gives the label "ab1a"; keys differing only in surrounding
            // whitespace can share a label.
            String base = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(carry, 21) + acc ^ localSeed) & 0x1f);
            Integer previous = counts.get(base);
            // The first occurrence stores 1 and each repeat increments it; LinkedHashMap keeps
            // labels in first-seen order.
            counts.put(base, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Generates a list of packed 64-bit values whose count is the clamped length; the length also
     * feeds the starting seed, so the sequences for lengths 5 and 6 need not share a prefix.
     */
    public List<Long> generateSequence(int length) {
        int localSeed = seed ^ length;
        int bitCount = Integer.bitCount(localSeed);
        int carry = 580833768;
        int acc = bitCount ^ 0x229ed1e8;
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64: a negative length gives an empty list, and 100 gives 64
        // values.
        int size = Math.min(64, Math.max(0, length));
        for (int i = 0; i < size; i++) {
            // Addition binds tighter than &, so this is (carry + localSeed) & 3, in 0..3; values 2
            // and 3 both take the default branch.
            int selector = carry + localSeed & 3;
            switch (selector) {
                case 0:
                    carry += (localSeed + acc) * 925 - ((carry | localSeed) ^ carry & 9);
                    break;
                case 1:
                    localSeed += seed + acc ^ (Integer.reverse(i) ^ localSeed);
                    break;
                default:
                    carry -= seed + localSeed;
                    break;
            }
            int mix = acc ^ Integer.rotateRight(carry, seed & 0x1f);
            int tap = mix + (localSeed ^ seed);
            int rev = Integer.reverse(seed) ^ carry;
            localSeed += rev + (localSeed + seed);
            // The left operand reduces to localSeed ^ (localSeed & 0x27b), so the branch compares
            // a state-derived value against the loop index.
            if (((localSeed | localSeed) ^ localSeed & 0x27b) < i) {
                acc = tap ^ (Integer.reverseBytes(seed) ^ localSeed);
                carry = acc * acc;
            } else {
                acc = (Integer.reverse(tap) ^ localSeed) - (tap - tap);
            }
            // Each element packs a mixed int into the upper half and carry's unsigned 32 bits into
            // the lower half, the same layout used by the other long-producing methods.
            out.add(Long.valueOf((long) (Integer.rotateLeft(carry, 1) - acc ^ localSeed) << 32 ^ carry & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds one generated value per input position, at most 32 of them, then orders the array in
     * place with an insertion sort whose direction is set by the flag.
     */
    public int[] insertionSortInts(int[] input, boolean ascending) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580833943;
        int acc = reverse ^ 0x229ed297;
        // A null input gives an empty array, and the sorting loop below then does nothing.
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = input[i];
            int index = 3;
            while (index > 0) {
                int next = index - 1;
                // The inner while runs three times per element, with next taking the values 2, 1
                // and 0.
                if ((Integer.highestOneBit(localSeed) ^ carry) < carry) {
                    int twice = acc + acc;
                    acc ^= twice * 451 - twice * 785;
                } else {
                    carry += (carry | next) ^ carry & 0x12c;
                }
                index = next;
            }
            // A fresh three-slot array is built for each element; each slot is folded into carry
            // together with pivot and localSeed in the loop that follows.
            int[] mixes = new int[3];
            int pivot = acc + carry;
            localSeed = carry - pivot;
            mixes[0] = Integer.rotateLeft(carry, seed & 0x1f);
            mixes[1] = Integer.rotateLeft(pivot, seed & 0x1f);
            mixes[2] = seed ^ pivot;
            for (int p = 0; p < 3; p++) {
                int m = mixes[p];
                carry += m ^ pivot ^ localSeed * m;
            }
            carry -= pivot >>> (localSeed & 0x1f) ^ (pivot ^ pivot);
            acc = pivot + ((Integer.lowestOneBit(localSeed) ^ carry) - (pivot - localSeed));
            // Evaluated as rotateLeft(carry, 31) ^ localSeed ^ acc; xor is associative, so the
            // order of the terms does not matter.
            out[i] = Integer.rotateLeft(carry, 31) ^ localSeed ^ acc;
        }
        // insertion sort, descending when ascending is true
        for (int i = 1; i < out.length; i++) {
            // Stable insertion sort over at most 32 values. With ascending true and [3, 1, 2]: i=1
            // keeps [3, 1, 2]; i=2 shifts 1 right and inserts 2, giving [3, 2, 1]. With ascending
            // false the same input ends as [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each value, at most 32 of them, by a state-derived factor: the value is multiplied by
     * an integer in 1..128 and divided by |acc| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580834296;
        int acc = reverse ^ 0x229ed3f8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            carry += seed + acc;
            int twist = acc + (acc - acc);
            int mix = twist + (twist - twist);
            int step = 2;
            do {
                if (((carry | seed) ^ carry & 0x1fe) < 4) {
                    mix -= seed * mix;
                } else {
                    mix ^= carry ^ carry;
                }
            } while (--step > 0);
            acc = mix ^ Integer.highestOneBit(carry);
            // The multiplier ((...) & 0x7f) + 1 lies in 1..128, and the divisor is at least 1.
            // Casting acc to double before Math.abs avoids int overflow on -2147483648. Example:
            // 2.0 with tag 4 and acc -3 gives 2.0 * 5 / 4 = 2.5. NaN and infinities pass through
            // the arithmetic, and 0.0 stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(carry, 14) - acc ^ localSeed) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Rewrites each map key as prefix + key + hex tag, copying values as text. The tag comes from
     * registers that the key's hashCode rotates and stirs, and the registers persist across
     * entries.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int carry = 580833919;
        int acc = reverseBytes ^ 0x229ed27f;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashA = key.hashCode();
            // The low five bits of the key's hash choose the rotation distances used in this step.
            int shift = hashA & 0x1f;
            localSeed ^= Integer.rotateLeft(localSeed, shift);
            for (int rounds = 1; rounds > 0; rounds--) {
                localSeed -= acc - seed ^ ((carry | localSeed) ^ carry & 0x1d2);
                acc = carry ^ carry;
            }
            int rotated = Integer.rotateLeft(carry + ((localSeed | hashA) ^ localSeed & 0x3ac), shift);
            int doubled = acc + acc;
            carry = rotated ^ doubled;
            // Evaluated as (hashA + localSeed) & 3, so the value is 0..3; values 2 and 3 share the
            // default case.
            switch (hashA + localSeed & 3) {
                case 0:
                    localSeed += localSeed - localSeed - doubled;
                    break;
                case 1:
                    localSeed += (localSeed | acc) ^ localSeed & 0xf5;
                    break;
                default:
                    carry ^= localSeed >> (carry & 0x1f);
                    break;
            }
            acc = acc - (acc + localSeed) + (carry + localSeed);
            // Colliding derived keys overwrite earlier ones, so the output can be smaller than the
            // input.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(carry, 24) - acc ^ localSeed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns a mixed int derived from value after it passes through ScrambleHasher.twistInt and
     * is combined with seed. A new ScrambleHasher is built on every call.
     */
    public int mixInt(int value) {
        int x = new ScrambleHasher().twistInt(value);
        int mixed = seed ^ x;
        int reverse = Integer.reverse(mixed);
        int carry = 580834272;
        int acc = reverse ^ 0x229ed3e0;
        // The rotation distance is seed & 31, so with the default seed it is fixed for every call.
        int y = mixed ^ Integer.rotateRight(mixed, seed & 0x1f);
        int pivot = acc ^ acc;
        int rounds = 2;
        do {
            carry ^= carry;
            y ^= pivot * pivot;
        } while (--rounds > 0);
        int selector = carry + ((x | carry) ^ carry & 0x2a);
        Integer.rotateRight(selector, seed & 0x1f);
        for (int i = 0; i < 3; i++) {
            selector = (y | y) ^ y & 0xf1;
        }
        // Evaluated as (rotateLeft(selector, 18) - pivot) ^ y.
        return Integer.rotateLeft(selector, 18) - pivot ^ y;
    }

    /**
     * Rewrites keys like the other prefix methods; here the lowest set bit of the key's hash is
     * the only part of the key that enters the mix.
     */
    public Map<String, String> prefixKeysSimple(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580834114;
        int acc = reverse ^ 0x229ed342;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashA = key.hashCode();
            Integer.reverseBytes(seed);
            for (int i = 0; i < 3; i++) {
                localSeed -= acc ^ acc;
            }
            int mix = localSeed ^ localSeed - carry;
            // Integer.lowestOneBit of a hash of 0 is 0, and of 12 is 4, so keys whose hashes share
            // a lowest set bit feed the same value here.
            int low = Integer.lowestOneBit(hashA) ^ carry;
            acc += low ^ (mix + seed) * 341;
            int fold = mix - (seed + mix) * 3;
            carry += (Integer.highestOneBit(acc) ^ fold) + (carry >>> (carry & 0x1f));
            localSeed = fold + (fold + carry);
            // Evaluated as (rotateLeft(carry, 16) + acc) ^ localSeed before hex formatting.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(carry, 16) + acc ^ localSeed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like insertionSortInts, but each generated value starts from the input element xored with
     * the running seed, so the element values shape the output; the array is then insertion-sorted
     * by the flag.
     */
    public int[] scrambleSortInts(int[] input, boolean ascending) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int carry = 580833499;
        int acc = reverseBytes ^ 0x229ed0db;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            // localSeed comes from the previous element's step, so permuting the input changes the
            // generated values, not just their order.
            int x = localSeed ^ input[i];
            int sum = x + carry;
            int stir = carry - (sum ^ sum * 197);
            localSeed = x ^ x * x + seed * acc;
            for (int j = 0; j < 4; j++) {
                stir += stir ^ stir ^ stir >> (localSeed & 0x1f);
            }
            carry = stir - (Integer.reverse(stir) ^ stir);
            // At most 32 values are generated; a null input yields an empty array.
            out[i] = Integer.rotateLeft(carry, 15) ^ localSeed ^ acc;
        }
        // insertion sort, descending when ascending is true
        for (int i = 1; i < out.length; i++) {
            // Same stable insertion sort as in insertionSortInts: true gives largest first, false
            // gives smallest first.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Rewrites keys with a hex tag from a chain in which each entry's carry and localSeed are
     * rebuilt from the previous entry's registers and the current key's hash.
     */
    public Map<String, String> prefixKeysChained(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580834060;
        int acc = reverse ^ 0x229ed30c;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashA = key.hashCode();
            int mix = carry - ((carry | localSeed) ^ carry & 0x39e);
            // The comparison is signed, so int overflow in hashA + mix can flip the branch taken
            // for large hashes.
            if (hashA + mix < localSeed) {
                acc += mix ^ acc;
            } else {
                mix = mix ^ Integer.lowestOneBit(mix) ^ acc >>> (acc & 0x1f);
            }
            int shifted = mix + seed;
            localSeed = Integer.lowestOneBit(acc) ^ shifted;
            carry = (shifted >> (seed & 0x1f)) - acc * seed;
            // Evaluated as (acc - carry) & 3, giving 0..3; 3 falls to the default case.
            int selector = acc - carry & 3;
            switch (selector) {
                case 0:
                    carry = carry >>> (seed & 0x1f) ^ localSeed << (carry & 0x1f);
                    break;
                case 1:
                    acc += seed ^ carry ^ (Integer.reverseBytes(localSeed) ^ localSeed);
                    break;
                case 2:
                    carry ^= seed + localSeed;
                    break;
                default:
                    acc -= Integer.rotateRight(acc, acc & 0x1f);
                    break;
            }
            // The hex tag is (rotateLeft(carry, 8) + acc) ^ localSeed, formatted as unsigned.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(carry, 8) + acc ^ localSeed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes one int together with seed through a single fixed round followed by one branch, and
     * returns a folded 32-bit result.
     */
    public int hashInt(int value) {
        int mixed = seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int carry = 580834195;
        int acc = bitCount + (bitCount ^ 0x229ed393 ^ mixed);
        for (int i = 0; i < 1; i++) {
            acc ^= carry - seed - seed * acc;
            carry = (acc + acc) * 85;
        }
        // The test compares twice the mixed value with carry; the branch decides whether mixed is
        // rewritten from its bit reversal before the final fold.
        if (mixed + mixed != carry) {
            carry ^= (mixed >>> (carry & 0x1f)) + (mixed ^ mixed);
            mixed = (Integer.reverse(mixed) ^ acc) - (acc - acc);
        } else {
            acc = acc & 0x1ac ^ (value | acc);
        }
        int fold = acc - mixed * carry;
        // Integer.highestOneBit(fold) is 0 when fold is 0 and Integer.MIN_VALUE when fold is
        // negative, so the top bit of fold is xored twice in the negative case.
        return Integer.highestOneBit(fold) ^ carry ^ Integer.rotateLeft(carry, 3) ^ fold;
    }

    /**
     * Rewrites keys with a tag from registers that each key's hash updates through two rounds
     * before the tag is read.
     */
    public Map<String, String> prefixKeysRotated(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580834291;
        int acc = reverse ^ 0x229ed3f3;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashA = key.hashCode();
            // Mixes acc * carry with carry rotated by acc's low five bits; the multiply wraps
            // modulo 2^32.
            localSeed ^= acc * carry ^ Integer.rotateRight(carry, acc & 0x1f);
            for (int i = 0; i < 2; i++) {
                carry -= (localSeed + hashA) * 525;
                acc ^= (carry >>> (carry & 0x1f)) + (acc + i) * 719;
            }
            // With the default seed the shift distance seed & 31 stays the same on every call, so
            // carry is just a shifted copy of localSeed here.
            carry = localSeed >>> (seed & 0x1f);
            acc -= (acc << (acc & 0x1f)) + (hashA + acc);
            // The tag is rotateLeft(carry, 6) ^ localSeed ^ acc.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(carry, 6) ^ localSeed ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits at most the first 64 characters of the string, read in reverse, into chunks whose
     * boundaries come from the mixing state.
     */
    public String[] splitString(String source) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int carry = 580834255;
        int acc = bitCount ^ 0x229ed3cf;
        String safe = source == null ? "" : source;
        // Only the first 64 characters are considered; a null or empty source gives a zero-length
        // array.
        int size = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // Index size - 1 - i walks backwards, so "abcdef" is visited as f, e, d, c, b, a;
            // joining the chunks gives the reversed prefix, not the original text.
            char ch = safe.charAt(size - 1 - i);
            int option = acc - localSeed & 3;
            switch (option) {
                case 0:
                    carry ^= Integer.reverse(seed) ^ localSeed;
                    break;
                case 1:
                    acc -= acc - seed + (acc - carry);
                    break;
                case 2:
                    carry -= (localSeed ^ ch) - (acc - carry);
                    break;
                case 3:
                    carry = (acc | acc) ^ acc & 0x55;
                    break;
                default:
                    acc ^= ((acc | carry) ^ acc & 0x351) - (carry + acc) * 15;
                    break;
            }
            int mix = localSeed - (Integer.reverse(seed) ^ localSeed);
            if (((mix | carry) ^ mix & 0x54) != ch) {
                localSeed = mix - (Integer.bitCount(carry) ^ acc);
                acc ^= Integer.reverseBytes(ch);
            } else {
                localSeed = mix ^ mix - seed + seed * carry;
            }
            int grown = acc + seed * acc;
            acc = grown + (grown - grown);
            builder.append(ch);
            // A chunk closes whenever bit 2 of the mixed value is zero; since a character is
            // appended first, every chunk holds at least one character.
            if (((Integer.rotateLeft(carry, 28) ^ localSeed ^ acc) & 4) == 0) {
                parts.add(builder.toString());
                builder.setLength(0);
            }
        }
        // Flushes the trailing characters that did not end on a boundary, so no character is lost.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Rewrites keys with a tag in which the highest set bit of the key's hash is the only part of
     * the key mixed in.
     */
    public Map<String, String> prefixKeysXor(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580833695;
        int acc = reverse ^ 0x229ed19f;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashA = key.hashCode();
            // Integer.highestOneBit of a negative hash is Integer.MIN_VALUE, so every key with a
            // negative hash contributes the same bit here.
            carry ^= Integer.rotateLeft(localSeed, carry & 0x1f) ^ Integer.highestOneBit(hashA);
            acc = Integer.bitCount(acc) ^ acc ^ (Integer.lowestOneBit(acc) ^ carry);
            for (int i = 0; i < 2; i++) {
                acc += carry ^ acc;
            }
            for (int i = 3; i > 0; i--) {
                localSeed = acc << (acc & 0x1f);
            }
            // The tag is rotateLeft(carry, 14) ^ localSeed ^ acc in unsigned hex.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(carry, 14) ^ localSeed ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Finalizes one int by xoring four derived mixes, each multiplied by the constant, into an
     * accumulator and then folding the result through several more steps.
     */
    public int finalizeHash(int value) {
        int[] mixes = new int[4];
        int mixed = seed ^ value;
        int acc = Integer.bitCount(mixed) ^ 0x229ed305;
        // The low five bits of value set the rotation distances, so values 1 and 33 rotate by the
        // same amount.
        int shift = value & 0x1f;
        mixes[0] = Integer.rotateRight(acc, shift);
        mixes[1] = acc >> (acc & 0x1f);
        mixes[2] = Integer.rotateLeft(580834053, shift);
        mixes[3] = (seed + mixed) * 645;
        // Each slot is multiplied by the constant modulo 2^32 before it is xored into acc, so the
        // order of the slots does not affect the result.
        for (int i = 0; i < 4; i++) {
            acc ^= mixes[i] * 580834053;
        }
        int folded = mixed ^ 580834053 + seed;
        int d = folded & 0x1a6 ^ (folded | folded) ^ seed * acc;
        int e = acc ^ (d << (d & 0x1f)) + (acc + acc);
        int f = e - (value + e ^ ((e | 0x229ed305) ^ e & 0xfb));
        // Evaluated as ((f ^ d) + rotateRight(d, 5)) ^ rotateLeft(constant, 8) ^ f.
        return (f ^ d) + Integer.rotateRight(d, 5) ^ Integer.rotateLeft(580834053, 8) ^ f;
    }

    /**
     * Rewrites keys with a tag from registers in which carry is reset from localSeed ^ hashA on
     * each entry, while acc keeps growing across entries.
     */
    public Map<String, String> prefixKeysShift(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580833965;
        int acc = reverse ^ 0x229ed2ad;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashA = key.hashCode();
            // Shifts acc left by seed & 31 bits and adds, which multiplies acc by 2^shift + 1
            // modulo 2^32.
            acc += acc << (seed & 0x1f);
            if ((carry ^ localSeed) >= acc) {
                Integer.reverse(seed);
                localSeed = (carry ^ acc) + (acc - acc);
            } else {
                acc ^= carry * localSeed + localSeed * localSeed;
            }
            // The key's hash enters only here, directly xored into carry.
            carry = localSeed ^ hashA;
            localSeed = (seed + carry) * 869 + carry * seed;
            Integer.reverse(localSeed);
            for (int i = 0; i < 2; i++) {
                carry = carry * localSeed ^ Integer.rotateRight(acc, seed & 0x1f);
            }
            // The tag is (rotateLeft(carry, 21) - acc) ^ localSeed.
            result.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(carry, 21) - acc ^ localSeed), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces at most 32 bytes from a register chain seeded by tag ^ seed, so the same data
     * length with a different tag gives a different byte stream.
     */
    public byte[] obfuscateBytes(byte[] data, int tag) {
        int localSeed = tag ^ seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int carry = 580834152;
        int acc = reverseBytes ^ 0x229ed368;
        // Output length is min(data.length, 32); a null input gives an empty array.
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte x = data[i];
            int[] mixes = new int[2];
            localSeed -= Integer.reverseBytes(acc) ^ localSeed;
            int u = acc - localSeed * carry;
            mixes[0] = Integer.rotateRight(localSeed, carry & 0x1f);
            mixes[1] = Integer.highestOneBit(localSeed) ^ carry;
            for (int j = 0; j < 2; j++) {
                // The loop folds both mixes into u in order, mixes[0] first, so swapping them
                // changes u.
                u = (mixes[j] ^ carry) - (u + seed);
            }
            for (int k = 0; k < 1; k++) {
                if ((carry + localSeed) * 199 == localSeed) {
                    carry += localSeed >> (carry & 0x1f);
                } else {
                    carry -= Integer.rotateRight(u, seed & 0x1f);
                }
            }
            int mixed = localSeed ^ carry ^ (carry + carry) * 29;
            acc = mixed - ((carry | mixed) ^ carry & 0x342);
            // The cast to byte keeps only the low 8 bits of the mixed int, e.g. 0x1234 gives 0x34.
            out[i] = (byte) (Integer.rotateLeft(carry, 8) + acc ^ localSeed);
        }
        return out;
    }

    /**
     * Returns running sums: each element advances the registers and adds one packed 64-bit value
     * to the total, and out[i] is the sum after i + 1 elements.
     */
    public long[] accumulateHashes(int[] input) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int carry = 580834272;
        int acc = bitCount ^ 0x229ed3e0;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            // The element's low five bits choose a rotation distance, so elements that differ only
            // above bit 4 affect this step identically.
            carry += Integer.rotateLeft(localSeed, input[i] & 0x1f) - seed * carry;
            int j = 4;
            do {
                // The do-while runs with j = 4, 3, 2, 1, i.e. four times.
                acc += carry << (carry & 0x1f);
                localSeed ^= acc - j;
            } while (--j > 0);
            int rotated = Integer.rotateLeft(carry, acc & 0x1f);
            int self = carry | carry;
            int folded = rotated + (carry & 0x3c5 ^ self);
            int cascade = folded + (((folded | folded) ^ folded & 0x278) - localSeed * folded);
            localSeed = cascade - seed;
            acc = cascade + (self ^ carry & 0xc9 ^ carry - cascade);
            // High half from the mixed int, low half from carry's unsigned bits; the addition
            // wraps on long overflow.
            total += (long) (Integer.rotateLeft(carry, 26) + acc ^ localSeed) << 32 ^ carry & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Groups transformed values into up to 13 buckets keyed 0..12, walking the first 32 input
     * elements from last to first.
     */
    public Map<Integer, List<Integer>> groupByBucket13(int[] input) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580833885;
        int acc = reverse ^ 0x229ed25d;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // count - 1 - i reads the truncated input backwards, so for [5, 6, 7] the value 7 is
            // processed first.
            int value = input[count - 1 - i];
            if (Integer.rotateLeft(carry, acc & 0x1f) > acc) {
                carry += (carry ^ carry) + ((acc | value) ^ acc & 0x1a7);
                localSeed = carry - seed;
            } else {
                acc -= (localSeed | localSeed) ^ localSeed & 0x256 ^ (seed ^ carry);
            }
            carry = Integer.rotateLeft(carry, acc & 0x1f) ^ (Integer.reverse(acc) ^ carry);
            acc = localSeed * value;
            localSeed -= localSeed + value;
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0..12; a negative
            // operand would otherwise give a negative key.
            int bucket = ((Integer.rotateLeft(carry, 4) ^ localSeed ^ acc) & 0x7fffffff) % 13;
            // Creates a bucket's list on first use; the map's key order is the order in which
            // buckets first appear.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // Stores value ^ acc, where acc was just set to localSeed * value, not the raw input
            // value.
            list.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Another GCD-based pair hash: the operands are offset from mixing state and their divisor is
     * xored with a final mix of acc, carry and blend.
     */
    public long combineGcdPair(int aValue, int bValue) {
        int bitCount = Integer.bitCount(aValue ^ bValue ^ seed);
        int carry = 580834359;
        int acc = bitCount ^ 0x229ed437 ^ ((0x229ed437 | aValue) ^ 0x16);
        int pivot = (seed + 580834359) * 371;
        int i = 3;
        do {
            acc = Integer.lowestOneBit(acc) ^ pivot;
            carry = (acc >>> (carry & 0x1f)) - (carry ^ pivot);
        } while (--i > 0);
        int blend = pivot - ((acc ^ carry) - (acc + carry));
        int j = 2;
        // Runs twice, with next equal to 1 and then 0.
        while (j > 0) {
            int next = j - 1;
            if ((blend ^ next) > blend) {
                carry += acc >>> (blend & 0x1f);
            } else {
                blend = ((acc | next) ^ acc & 4) - ((carry | next) ^ carry & 0x3bf);
            }
            j = next;
        }
        // As in pairGcdHash, the widening and the +1 offsets keep both operands positive, so the
        // remainder loop terminates.
        long x = Math.abs((long) aValue) + (blend & 0xff) + 1L;
        long y = Math.abs((long) bValue) + (carry & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        // Evaluated as x ^ (acc ^ rotateLeft(carry, 21) ^ blend), with the int part sign-extended
        // to long.
        return x ^ (acc ^ (Integer.rotateLeft(carry, 21) ^ blend));
    }

    /**
     * Running sums of packed 64-bit mixes, one per element up to 32; out[i] is the total through
     * element i.
     */
    public long[] cumulativeLongs(int[] input) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580833766;
        int acc = reverse ^ 0x229ed1e6;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int x = input[i];
            // Integer.lowestOneBit isolates the lowest set bit of the element; 0 gives 0 and 12
            // gives 4.
            int stir = carry - (Integer.lowestOneBit(x) ^ acc);
            int j = 2;
            do {
                if ((stir + j) * 397 == 30) {
                    stir ^= seed ^ localSeed;
                } else {
                    localSeed += seed ^ localSeed;
                }
            } while (--j > 0);
            int cascade = localSeed + (stir - x ^ Integer.rotateLeft(stir, x & 0x1f));
            carry = stir - (seed * stir ^ acc << (acc & 0x1f));
            localSeed = cascade + (acc ^ carry);
            // Adds the packed value to the running total, with the high half from the mix and the
            // low half from carry's unsigned bits.
            total += (long) (Integer.rotateLeft(carry, 20) - acc ^ localSeed) << 32 ^ carry & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Hashes up to a 16 by 16 corner of a possibly ragged matrix into one packed long; each
     * visited cell advances the registers one step.
     */
    public long hashMatrix(int[][] matrix) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int carry = 580833473;
        int acc = bitCount ^ 0x229ed0c1;
        // A null matrix gives zero rows, so the result is packed from the starting registers
        // alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped without advancing the state, and rows longer than 16 are
            // truncated.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                int k = 4;
                while (k > 0) {
                    int y = acc * acc ^ localSeed - carry;
                    carry = y - localSeed + y;
                    k--;
                }
                int cascade = localSeed + ((localSeed >> (carry & 0x1f)) - ((carry | localSeed) ^ carry & 0x36));
                acc += acc + acc ^ Integer.rotateRight(carry, acc & 0x1f);
                int folded = cascade ^ carry - cascade;
                localSeed = folded ^ folded - carry;
                k = 3;
                do {
                    acc += acc >> (seed & 0x1f);
                    localSeed ^= localSeed ^ localSeed;
                } while (--k > 0);
                carry = (carry ^ acc) - (acc - carry) ^ carry;
            }
        }
        // Packs (rotateLeft(carry, 10) ^ localSeed ^ acc) into the upper half and carry's unsigned
        // bits into the lower half.
        return (long) (Integer.rotateLeft(carry, 10) ^ localSeed ^ acc) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs into one packed long, folding each long to 32 bits first.
     */
    public long hashLongs(long[] input) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int carry = 580833640;
        int acc = reverseBytes ^ 0x229ed168;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < count; i++) {
            long x = input[i];
            // Folds the high half into the low half, as Long.hashCode does: 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int mix = (int) (x ^ x >>> 32);
            int z = localSeed + ((localSeed + localSeed) * 749 - (localSeed + mix) * 997);
            for (int j = 0; j < 4; j++) {
                // The test checks acc + j, multiplied with wrap-around, against j; the loop runs
                // four times with j = 0..3.
                if ((acc + j) * 353 != j) {
                    carry = acc << (mix & 0x1f);
                } else {
                    z = z - j ^ acc >> (acc & 0x1f);
                }
            }
            carry = Integer.rotateRight(carry, 0x1f & seed) ^ z >>> (mix & 0x1f);
            localSeed = z - (acc + acc);
        }
        // The upper half is (rotateLeft(carry, 31) + acc) ^ localSeed, and the lower half is
        // carry's unsigned bits.
        return (long) (Integer.rotateLeft(carry, 31) + acc ^ localSeed) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * GCD-based pair hash in which both offsets and the final mask come from a single pass of
     * mixing rather than a loop.
     */
    public long gcdHashVariant(int aValue, int bValue) {
        int mixed = aValue ^ bValue ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x229ed1e7;
        int shift = aValue & 0x1f;
        int stir = mixed + ((mixed + aValue) * 849 + (acc << shift));
        int blend = acc ^ ((stir | stir) ^ stir & 0xf1 ^ acc - acc);
        int carry = 0x229ed1e7 ^ stir - 580833767 + Integer.rotateLeft(stir, shift);
        // Compares the rotated carry as a signed int, so any value with bit 0 set rotates into a
        // negative number and takes the else branch.
        if (Integer.rotateRight(carry, 1) >= 31) {
            carry -= carry >>> (stir & 0x1f) ^ blend * stir;
        } else {
            blend ^= carry * carry + ((carry | blend) ^ carry & 0x223);
        }
        // The widening and the +1 offsets make both operands at least 1, so the remainder loop
        // ends; with offsets 2 and 3, values 4 and 6 become 7 and 9 with GCD 1.
        long x = Math.abs((long) aValue) + (stir & 0xff) + 1L;
        long y = Math.abs((long) bValue) + (carry & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long temp = x % y;
            x = y;
            y = temp;
        }
        return x ^ (stir ^ Integer.rotateLeft(carry, 17) - blend);
    }

    /**
     * Running totals where each element subtracts a packed 64-bit mix; out[i] holds the total
     * after i + 1 elements.
     */
    public long[] accumulateDiffs(int[] input) {
        int bitCount = Integer.bitCount(seed);
        int carry = 580833461;
        int acc = bitCount ^ 0x229ed0b5;
        int count = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int i = 0; i < count; i++) {
            int x = input[i];
            int pivot = (acc | carry) ^ acc & 0x351;
            acc += acc + x + carry * carry;
            int j = 2;
            while (j > 0) {
                int rotated;
                // carry + carry wraps, so a large positive carry can double into a negative number
                // and take the else branch.
                if (carry + carry >= 5) {
                    rotated = Integer.rotateRight(carry, acc & 0x1f);
                } else {
                    acc = (acc + seed) * 233;
                    rotated = carry - seed;
                }
                acc ^= rotated;
                j--;
            }
            // Evaluated as (carry - acc) & 3; values 2 and 3 fall to the default case.
            switch (carry - acc & 3) {
                case 0:
                    acc ^= (seed | acc) ^ acc & 0x2e6 ^ (Integer.lowestOneBit(carry) ^ carry);
                    break;
                case 1:
                    carry ^= ((x | acc) ^ acc & 0x229) - (pivot + carry) * 313;
                    break;
                default:
                    carry += pivot - seed;
                    break;
            }
            // The upper half combines several xored terms with an addition that binds first; the
            // lower half is carry's unsigned bits, and the subtraction wraps on overflow.
            total -= (long) (((acc | acc) ^ acc & 0x39d) + (Integer.reverse(carry) ^ carry) ^ pivot ^ Integer.rotateLeft(carry, 14) ^ acc)
                    << 32 ^ carry & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Groups transformed values into up to six buckets keyed 0..5, processing the input in its
     * given order.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] values) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580834034;
        int acc = reverse ^ 0x229ed2f2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shift = acc & 0x1f;
            int d = carry ^ (acc >> shift ^ ((localSeed | value) ^ localSeed & 0xe2));
            // Evaluated as (localSeed >> (seed & 31)) & 3, so branch is 0..3; 2 and 3 share the
            // default case.
            int branch = localSeed >> (seed & 0x1f) & 3;
            switch (branch) {
                case 0:
                    localSeed -= Integer.rotateRight(acc, shift) + (d - seed);
                    break;
                case 1:
                    localSeed ^= (acc + acc) * 859 + (seed ^ localSeed);
                    break;
                default:
                    acc = localSeed >> (value & 0x1f);
                    break;
            }
            acc -= (d ^ d) + (d ^ acc);
            for (int step = 0; step < 4; step++) {
                acc = (localSeed + d) * 27;
            }
            carry = d + localSeed ^ (localSeed + value) * 313;
            // Masking with 0x7fffffff keeps the key in 0..5; as in groupByBucket13, the stored
            // values are value ^ acc.
            int bucket = ((Integer.rotateLeft(carry, 22) + acc ^ localSeed) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (null == list) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Same reversed chunking as splitString but returned as a List, with a chunk closing whenever
     * the low two bits of the mix are zero.
     */
    public List<String> splitChunksList(String source) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580834310;
        int acc = reverse ^ 0x229ed406;
        String safe = source == null ? "" : source;
        int size = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            // Reads the first min(length, 64) characters from the end backwards; a null source is
            // treated as empty and gives an empty list.
            char ch = safe.charAt(size - 1 - i);
            int stir = carry - ((Integer.highestOneBit(seed) ^ acc) + (carry + acc) * 829);
            int merged = stir | localSeed;
            int mix = acc ^ (stir & 0x340 ^ merged);
            acc = mix ^ (mix >>> (localSeed & 0x1f)) + (Integer.lowestOneBit(ch) ^ localSeed);
            int selector = stir - (merged ^ stir & 0x250 ^ ((seed | stir) ^ stir & 0x395));
            int k = 2;
            do {
                if (localSeed + selector < localSeed) {
                    localSeed -= ((acc | ch) ^ acc & 0x139) - ((selector | selector) ^ selector & 0x2e8);
                } else {
                    localSeed = Integer.reverse(acc) ^ selector;
                }
            } while (--k > 0);
            carry = selector ^ acc >> (acc & 0x1f);
            builder.append(ch);
            // Each chunk receives its character before the boundary test, so no chunk is empty;
            // any remainder is flushed after the loop.
            if (((Integer.rotateLeft(carry, 28) - acc ^ localSeed) & 3) == 0) {
                out.add(builder.toString());
                builder.setLength(0);
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Hashes the reversed first 64 characters of a string together with seed and an extra seed
     * value; strings that share those characters in that order hash alike.
     */
    public int hashString(String source, int seedExtra) {
        int mixed = seedExtra ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x229ed40b;
        String safe = source == null ? "" : source;
        int size = Math.min(safe.length(), 64);
        for (int i = 0; i < size; i++) {
            // Characters are visited last to first within the 64-character prefix.
            char ch = safe.charAt(size - 1 - i);
            int base = acc ^ (seed + mixed) * 851 - Integer.rotateLeft(mixed, 11);
            int part = mixed + (base ^ mixed ^ seed * base);
            int shift = Integer.rotateLeft(580834315, part & 0x1f);
            int stir = shift ^ part * seed - (shift + 580834315);
            int j = 4;
            int folded;
            do {
                int mixBits = Integer.reverseBytes(ch) ^ stir;
                folded = mixBits - ((580834315 << (mixBits & 0x1f)) - seed * 580834315);
            } while (--j > 0);
            if ((Integer.highestOneBit(folded) ^ 0x229ed40b) <= 580834315) {
                mixed = (Integer.highestOneBit(580834315) ^ stir) + (folded >> 11) ^ folded;
            } else {
                mixed = folded - 2036785362;
            }
            acc = seed + 580834315;
        }
        // For an empty or null source the loop is skipped, so the result depends only on seedExtra
        // and seed.
        return Integer.rotateLeft(580834315, 17) ^ mixed ^ acc;
    }

    /**
     * Matrix hash in which each cell's value feeds the blend, stir and carry updates, over at most
     * 16 rows and 16 columns.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int carry = 580833895;
        int acc = bitCount ^ 0x229ed267;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped and rows are truncated to 16 entries; ragged rows are allowed.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                int blend = (acc ^ seed ^ carry - x) + seed;
                int stir = localSeed ^ carry + blend;
                acc = (stir + stir) * 155 - ((carry | blend) ^ carry & 0x1eb) + blend;
                int k = 2;
                do {
                    // The multiply wraps modulo 2^32; the do-while runs twice.
                    if (stir * carry == acc) {
                        carry += (acc + x) * 855;
                    } else {
                        stir ^= (carry + seed) * 843 - (stir - seed);
                    }
                } while (--k > 0);
                carry ^= stir * x - (Integer.highestOneBit(seed) ^ stir);
                if ((carry ^ stir) != stir) {
                    localSeed = stir ^ acc * acc - (carry >>> (stir & 0x1f));
                    acc = ((localSeed | acc) ^ localSeed & 0x2ea) - (acc + carry);
                } else {
                    localSeed = stir + (x + acc);
                }
            }
        }
        // The upper half is (rotateLeft(carry, 9) - acc) ^ localSeed, and the lower half is
        // carry's unsigned bits.
        return (long) (Integer.rotateLeft(carry, 9) - acc ^ localSeed) << 32 ^ carry & 0xffffffffL;
    }

    /**
     * Maps each element, up to 32, to a mixed int through a register chain whose carry is rebuilt
     * from localSeed and acc on every step.
     */
    public int[] mixInts(int[] input) {
        int localSeed = seed;
        int bitCount = Integer.bitCount(localSeed);
        int carry = 580834079;
        int acc = bitCount ^ 0x229ed31f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = input[i];
            Integer.reverse(acc);
            Integer.rotateRight(acc, (carry ^ carry) + (carry + acc) & 0x1f);
            carry = Integer.lowestOneBit(localSeed) ^ acc;
            int common = acc + localSeed * localSeed;
            // Evaluated as ((seed | localSeed) ^ (localSeed & 0x62)) & 3, giving 0..3; 2 and 3
            // share the default case.
            int sel = ((seed | localSeed) ^ localSeed & 0x62) & 3;
            switch (sel) {
                case 0:
                    localSeed ^= (common >> (value & 0x1f)) - Integer.rotateLeft(common, carry & 0x1f);
                    break;
                case 1:
                    common = localSeed ^ localSeed;
                    break;
                default:
                    common = Integer.reverse(localSeed) ^ carry;
                    break;
            }
            // The two entries are folded into localSeed in order through a multiply by 99 that
            // wraps modulo 2^32.
            int[] packed = {localSeed << (carry & 0x1f), Integer.rotateRight(carry, common & 0x1f)};
            for (int p = 0; p < 2; p++) {
                localSeed += (packed[p] + localSeed) * 99;
            }
            acc = common ^ carry;
            // The output is (rotateLeft(carry, 12) + acc) ^ localSeed.
            out[i] = Integer.rotateLeft(carry, 12) + acc ^ localSeed;
        }
        return out;
    }

    /**
     * Distributes weights over three buckets, taking one step per character of the first 64
     * characters.
     */
    public int[] countCharBuckets(String source) {
        int localSeed = seed;
        int reverseBytes = Integer.reverseBytes(localSeed);
        int carry = 580833562;
        int acc = reverseBytes ^ 0x229ed11a;
        String safe = source == null ? "" : source;
        int size = Math.min(safe.length(), 64);
        // Every step adds (acc & 3) + 1, i.e. 1 to 4, to one bucket, so for a 10-character string
        // the three counts sum to between 10 and 40; an empty or null source gives [0, 0, 0].
        int[] buckets = new int[3];
        for (int i = 0; i < size; i++) {
            safe.charAt(size - 1 - i);
            int grown = acc + localSeed * acc;
            int banked = grown - ((grown + grown) * 351 ^ Integer.rotateRight(carry, grown & 0x1f));
            localSeed = carry ^ banked;
            int delta = banked - banked;
            int sel = delta & 3;
            switch (sel) {
                case 0:
                    carry = (localSeed + localSeed) * 925;
                    break;
                case 1:
                    localSeed ^= (seed + carry) * 937;
                    break;
                case 2:
                    localSeed -= banked;
                    localSeed ^= Integer.reverseBytes(carry) ^ carry;
                    break;
                case 3:
                    localSeed = (carry + seed) * 487 + (banked - seed);
                    break;
                default:
                    localSeed = carry * banked;
                    break;
            }
            acc = banked + delta;
            // Masking off the sign bit keeps the index in 0..2 before the remainder is taken.
            buckets[((Integer.rotateLeft(carry, 8) ^ localSeed ^ acc) & 0x7fffffff) % 3] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each value by a state factor like scaleDoubles, but the low 32 bits of each double's
     * bit pattern also feed the registers.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580834015;
        int acc = reverse ^ 0x229ed2df;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 those bits are
            // all zero, so fold is 0.
            int fold = (int) Double.doubleToLongBits(values[i]);
            localSeed += carry + seed;
            int mix = carry - ((localSeed | fold) ^ localSeed & 0x3ca ^ localSeed >>> (seed & 0x1f));
            int z;
            if (localSeed + acc == acc) {
                z = mix ^ acc + acc;
                localSeed -= (z + fold) * 669 - (localSeed - acc);
            } else {
                z = mix - (seed + localSeed) * 869;
            }
            acc += acc >> (acc & 0x1f);
            carry = z ^ localSeed - fold;
            // The multiplier lies in 1..128 and the divisor |acc| + 1 is at least 1; acc is cast
            // to double before Math.abs, so -2147483648 does not overflow.
            out[i] = values[i] * (((Integer.rotateLeft(carry, 12) - acc ^ localSeed) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Like countCharBuckets but with five buckets, and each reversed character also feeds the mix.
     */
    public int[] countBuckets5(String source) {
        int localSeed = seed;
        int reverse = Integer.reverse(localSeed);
        int carry = 580834120;
        int acc = reverse ^ 0x229ed348;
        String safe = source == null ? "" : source;
        int size = Math.min(safe.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < size; i++) {
            char ch = safe.charAt(size - 1 - i);
            int prime = carry ^ (localSeed ^ localSeed);
            int stir = localSeed ^ (Integer.reverseBytes(localSeed) ^ acc) - (acc ^ ch);
            for (int j = 0; j < 2; j++) {
                int mix = acc ^ ((stir | ch) ^ stir & 0x318);
                acc = mix - (mix + j);
            }
            carry = prime - ch * prime;
            localSeed = stir ^ acc >> (seed & 0x1f);
            acc -= Integer.rotateLeft(localSeed, seed & 0x1f);
            // The index is the masked mix modulo 5, in 0..4, and each step adds 1 to 4 to that
            // bucket.
            buckets[((Integer.rotateLeft(carry, 14) + acc ^ localSeed) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return buckets;
    }
}
