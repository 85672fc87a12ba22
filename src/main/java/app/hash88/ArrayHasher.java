/*
 * Scrambles ints, strings, arrays and maps with fixed integer mixing rounds. Each public method
 * starts from the `seed` field, sometimes XORed with a caller-supplied key or offset. It then runs
 * a loop per element that updates a few local int registers. Finally it turns those registers into
 * its result: sorted or transformed arrays, bucket counts, string chunks, grouped maps, lists of
 * packed longs, scaled doubles or a single hash. Inputs are capped: arrays at 32 elements, strings
 * at 64 characters, and generated lists at min(64, max(0, seedOffset)) items. No method writes
 * `seed` or any other field, so every call depends only on its arguments and the current seed, and
 * calls can run in any order.
 */
package app.hash88;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash21.HashMixer6;

/**
 * Seeded integer, string and collection mixing routines.
 */
public final class ArrayHasher {
    /**
     * Starting value read by every method. It is public and not final, so assigning a new value
     * changes every later result.
     */
    public int seed = 445539;
    /**
     * Set once in the constructor and fixed for the life of the instance.
     */
    public final long salt;

    public ArrayHasher() {
        salt = 942269685L;
    }

    /**
     * Mixes up to 32 input elements into new ints, one output per input position, then sorts those
     * outputs in place. The input array is only read, and a null array yields an empty array.
     * Because the sorted values are mixed outputs, the result is not a sorted copy of the input.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942269785;
        int mix = swapped ^ 0x3829e559;
        // Caps the work at 32 elements: a longer array has its tail ignored, and null counts as
        // length 0.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int k = 0; k < n; k++) {
            // A fresh four-slot buffer per element, folded into mix by the loop at 42 with each
            // slot weighted by acc.
            int[] buffer = new int[4];
            int value = values[k];
            // Shift distances are masked with 0x1f to stay in 0..31, which matches how Java
            // already reduces int shift counts.
            int temp0 = state + ((acc ^ mix) + (state >> (state & 0x1f)));
            int seedCopy = this.seed;
            int temp1 = temp0 + (temp0 * seedCopy - (temp0 - seedCopy));
            int temp2 = temp1 + (temp1 << (seedCopy & 0x1f));
            buffer[0] = acc - value;
            buffer[1] = acc - mix;
            buffer[2] = temp2 - acc;
            // Because & binds tighter than ^, this is acc ^ (acc & 0x31a), which equals acc with
            // the mask bits cleared; for example acc = 0xFFF gives 0xCE5. The same (x | x) ^ x & m
            // form recurs throughout the class.
            buffer[3] = (acc | acc) ^ acc & 0x31a;

            for (int j = 0; j < 4; j++) {
                mix ^= buffer[j] * acc;
            }
            // The subtracted term equals temp2 with the bits of 0x4d cleared, so acc becomes mix +
            // (temp2 & 0x4d).
            acc = mix + temp2 - ((temp2 | temp2) ^ temp2 & 0x4d);
            int temp3 = mix - (acc - mix + (acc + acc));
            state = temp3 << (temp2 & 0x1f);
            mix = temp3 ^ state << (temp3 & 0x1f);
            // Subtraction binds tighter than ^, so this is (rotateLeft(acc, 6) - mix) ^ state; the
            // value is stored before sorting, at position k.
            out[k] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }

        // insertion sort
        for (int temp11 = 1; temp11 < out.length; temp11++) {
            // Insertion sort: each key shifts larger (or, when descending, smaller) earlier
            // entries one slot right until its place is found. Equal values are never shifted past
            // each other, so the sort is stable.
            int key = out[temp11];
            int i = temp11 - 1;
            // Trace for {5, 2, 9} ascending: key 2 moves 5 right, giving {2, 5, 9}; key 9 stops at
            // once because 5 > 9 is false.
            while (i >= 0 && (descending ? out[i] < key : out[i] > key)) {
                out[i + 1] = out[i];
                i--;
            }
            // If the scan ran off the front, i is -1 and the key lands at index 0.
            out[i + 1] = key;
        }

        return out;
    }

    /**
     * Feeds the first 64 characters of s, last to first, through the registers. Each step adds 1
     * to 4 to one of six counters, so the counters sum to between n and 4n. A null or empty string
     * gives six zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942269724;
        int mix = swapped ^ 0x3829e51c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] counts = new int[6];

        for (int k = 0; k < n; k++) {
            // Reads indices n-1 down to 0, so for a 100-character string characters 63..0 are
            // used.
            char c = s.charAt(n - 1 - k);
            int temp0 = acc - (acc * mix - Integer.rotateLeft(state, acc & 0x1f));
            state -= (mix + temp0) * 145;
            int shifted = c + mix;
            int seedCopy = this.seed;
            acc = (temp0 ^ seedCopy) + shifted * 487;
            int diff = state - mix;

            // The low two bits of the difference between state and mix choose one of four register
            // updates.
            switch (diff & 3) {
                case 0:
                    mix ^= (mix + state) * 841;
                    break;
                case 1:
                    // (mix ^ mix) is zero, so state is XORed only with mix shifted right,
                    // unsigned, by its own low five bits.
                    state ^= (mix ^ mix) + (mix >>> (mix & 0x1f));
                    break;
                case 2:
                    state ^= Integer.rotateLeft(state, acc & 0x1f) - shifted * 47;
                    break;
                case 3:
                    mix += diff;
                    break;
                default:
                    state -= mix - seedCopy;
                    break;
            }

            // Clearing the sign bit keeps the remainder in 0..5; for example 0x80000007 masks to
            // 7, which lands in bucket 1. The increment (mix & 3) + 1 ranges over 1..4.
            counts[((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }

        return counts;
    }

    /**
     * seedOffset serves twice: it is XORed into the seed and it sets the list length, clamped to
     * 0..64. Zero or a negative offset returns an empty list, and 100 returns 64 items.
     */
    public List<Long> mixLongs(int seedOffset) {
        int base = this.seed ^ seedOffset;
        int swapped = Integer.reverseBytes(base);
        int acc = 942270260;
        int mix = swapped ^ 0x3829e734;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedOffset));

        for (int k = 0; k < n; k++) {
            int shift = k & 0x1f;
            // (acc ^ acc) is zero, so this is mix ^ (acc >> shift).
            int temp0 = mix ^ (acc >> shift) - (acc ^ acc);
            // Evaluates as (acc | base) ^ (base & 7).
            int temp1 = (acc | base) ^ base & 7;
            int seedCopy = this.seed;
            mix = temp0 - (temp0 + seedCopy + (temp0 + temp1) * 139);

            // Parsed as (temp1 - k) & 3, which always selects one of the four cases.
            switch (temp1 - k & 3) {
                case 0:
                    // highestOneBit gives 0 when the seed is 0, leaving only the bitCount XOR
                    // term.
                    mix = (Integer.bitCount(base) ^ mix) - (mix ^ Integer.highestOneBit(this.seed));
                    break;
                case 1:
                    mix -= Integer.rotateLeft(base, seedCopy & 0x1f) + (base ^ base);
                    break;
                case 2:
                    temp1 ^= mix + temp1;
                    break;
                case 3:
                    mix = Integer.rotateLeft(temp1, shift);
                    break;
                default:
                    temp1 -= ((temp1 | mix) ^ temp1 & 0x38a) + base * k;
                    break;
            }

            acc = temp1 + (Integer.bitCount(this.seed) ^ mix);
            // Packs two ints into one long: the high half is rotateLeft(acc, 13) ^ base ^ mix, and
            // the low half is acc. Masking with 0xffffffffL stops sign extension; without it, acc
            // = -1 would flip every high bit.
            result.add((long) (Integer.rotateLeft(acc, 13) ^ base ^ mix) << 32 ^ acc & 0xffffffffL);
        }

        return result;
    }

    /**
     * Builds two positive longs from |a| and |b| plus small offsets taken from the mixing
     * registers. It takes their greatest common divisor and XORs that with a residue of the
     * registers.
     */
    public long pairwiseGcdMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int swapped = Integer.reverseBytes(mixed);
        int acc = 942270204;
        int mix = swapped ^ 0x3829e6fc;
        Integer.bitCount(a);
        for (int i = 0; i < 4; i++) {
            // Four rounds, each folding acc with itself rotated right by its own low five bits.
            acc ^= Integer.rotateRight(acc, acc & 0x1f);
        }
        int temp0 = mix + (mix - acc);
        int temp1 = temp0 | mixed;
        int temp2 = temp0 ^ (temp0 & 0x1e ^ temp1) - (mixed & 0x1c2 ^ temp1);
        int doubled = acc + acc;

        for (int j = 0; j < 2; j++) {
            // acc ^ temp2 equals temp2 exactly when acc is 0, so the first branch runs whenever
            // acc is non-zero.
            if ((acc ^ temp2) != temp2) {
                temp2 ^= temp2 + a;
            } else {
                acc -= (doubled + acc) * 173;
            }
        }

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added 1 keeps both operands at least 1, so the loop below ends and the divisor is at
        // least 1.
        long x = Math.abs((long) a) + (doubled & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;

        // euclidean algorithm
        while (y != 0) {
            // Euclid's algorithm replaces (x, y) with (y, x mod y) until y is 0, leaving the
            // divisor in x; for example (12, 18) becomes (18, 12), then (12, 6), then (6, 0),
            // giving 6.
            long temp = x;
            x = y;
            y = temp % y;
        }
        // The int expression, doubled ^ (rotateLeft(acc, 12) + temp2), is computed in int and
        // sign-extended when XORed with the long, so a negative residue sets all high 32 bits.
        return x ^ (doubled ^ Integer.rotateLeft(acc, 12) + temp2);
    }

    /**
     * Same divisor scheme as pairwiseGcdMix, with different register mixing. The operand offsets
     * come from the low bytes of mixed and key.
     */
    public long pairwiseGcdSum(int a, int b) {
        int[] vets = new int[3];
        int mixed = a ^ b ^ this.seed;
        int temp0 = Integer.reverse(mixed) ^ 0x3829e661;
        int acc = temp0 ^ (Integer.highestOneBit(temp0) ^ mixed);
        vets[0] = Integer.rotateLeft(acc, mixed & 0x1f);
        vets[1] = 0x3829e661 ^ acc;
        vets[2] = Integer.highestOneBit(acc) ^ acc;

        for (int k = 0; k < 3; k++) {
            // Adds each of the three derived values plus a constant into acc, wrapping on int
            // overflow.
            acc += vets[k] + 942270049;
        }
        int folded = acc + (Integer.reverseBytes(acc) ^ acc);
        int key = 0x3829e661 ^ mixed;
        // Offsets lie in 0..255 plus 1, so x is at least 1 even when a is 0.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (key & 0xff) + 1L;

        // euclidean algorithm
        while (y != 0) {
            long temp = x;
            x = y;
            y = temp % y;
        }
        // As in pairwiseGcdMix, the int residue is sign-extended before being XORed into the long
        // divisor.
        return x ^ (mixed ^ Integer.rotateLeft(key, 20) - folded);
    }

    /**
     * Splits the first 64 characters into consecutive pieces, in order. Joining the pieces gives
     * back that prefix. Each character is appended before the cut test, and only a non-empty
     * trailing piece is added, so no piece is empty; null or empty input yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942269727;
        int mix = swapped ^ 0x3829e51f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();

        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // mix ^ state ^ mix cancels to state, so this simply copies state into mix.
            mix ^= state ^ mix;
            int shift = mix & 0x1f;
            if (Integer.rotateRight(state, shift) != acc) {
                state = (state ^ Integer.rotateRight(state, shift)) + (this.seed + acc - (acc >> (acc & 0x1f)));
            } else {
                // (state ^ state) is zero, so this branch leaves acc as it is.
                acc ^= state ^ state;
            }
            int seedCopy = this.seed;
            int temp0 = acc - ((mix ^ seedCopy) + (state >> (seedCopy & 0x1f)));
            state ^= Integer.rotateLeft(state, shift);
            int seedAgain = this.seed;
            acc = temp0 ^ state - seedAgain;
            // Evaluates as (mix | state) ^ (mix & 0x372), compared as a signed int.
            if (((mix | state) ^ mix & 0x372) > 0) {
                acc += seedAgain * acc;
            } else {
                state += mix;
            }
            current.append(c);
            // Cuts after the current character when bits 1 and 2 of the test value are both clear.
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps the last run of characters that no cut closed.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Returns running totals: result[i] is the sum of the 64-bit values produced for elements
     * 0..i, and long addition wraps on overflow. A null array gives an empty result.
     */
    public long[] cumulativeMix(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 942270447;
        int mix = reversed ^ 0x3829e7ef;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        long[] result = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int seedCopy = this.seed;
            int temp0 = state + (acc + seedCopy - ((mix | seedCopy) ^ mix & 0x6a));
            // temp1 is zero, so temp2 is zero as well, and acc becomes -mix.
            int temp1 = mix - mix;
            int temp2 = temp0 ^ temp0 ^ temp1;
            acc = temp1 - (mix ^ temp2);
            // With temp2 zero, the selector reduces to mix & 3.
            switch (((temp2 | mix) ^ temp2 & 0x2be) & 3) {
                case 0:
                    // The element value enters the registers only in this case, as temp2 = -(value
                    // * mix).
                    temp2 -= value * mix;
                    break;
                case 1:
                    acc ^= (acc + acc) * 705 - Integer.rotateRight(mix, acc & 0x1f);
                    break;
                default:
                    mix += (temp2 ^ seedCopy) - (Integer.reverse(mix) ^ temp2);
                    break;
            }
            state = temp2 + ((mix + temp2) * 875 ^ (Integer.lowestOneBit(temp2) ^ mix));
            // Uses the same high/low packing as mixLongs; the result is then added to the running
            // total.
            total += (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[i] = total;
        }

        return result;
    }

    /**
     * Counts tokens under generated keys: the trimmed token, with null treated as empty, plus a
     * hex suffix from 0 to 1f taken from the running registers. Equal tokens can therefore land
     * under different keys. The LinkedHashMap keeps keys in the order first seen.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942270295;
        int mix = swapped ^ 0x3829e757;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = arr[i];
            // A null token adds 0 to the mix in place of a hash code.
            int thc = token == null ? 0 : token.hashCode();
            int temp0 = state ^ (Integer.bitCount(acc) ^ mix) - (mix - thc);
            mix = Integer.bitCount(temp0) ^ temp0;
            int temp1 = temp0 + (Integer.reverseBytes(temp0) ^ temp0);
            for (int z = 2; z > 0; z--) {
                // Two rounds; acc changes by highestOneBit(acc) ^ mix only when (temp1 + mix) * 61
                // equals temp1, and by seed * temp1 otherwise.
                acc -= (temp1 + mix) * 61 == temp1 ? Integer.highestOneBit(acc) ^ mix : this.seed * temp1;
            }
            int temp2 = temp1 + (mix + temp1);
            state = temp2 ^ (temp2 - thc ^ ((temp2 | thc) ^ temp2 & 8));
            // For example, token " ab " with a suffix value of 26 produces the key "ab1a".
            String key = (arr[i] == null ? "" : arr[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x1f);
            Integer old = out.get(key);
            // The first occurrence of a key stores 1, and each repeat adds 1.
            int newVal = old == null ? 1 : old + 1;
            out.put(key, newVal);
        }
        return out;
    }

    /**
     * A single-shot mix of a, b and the seed, with no loop over input data.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int temp0 = Integer.reverse(mixed) ^ 0x3829e7db;
        // Evaluates as temp0 + ((mixed | temp0) ^ (mixed & 0x282)).
        int temp1 = temp0 + ((mixed | temp0) ^ mixed & 0x282);
        int temp2 = a + 942270427 - (temp1 - mixed) ^ 0x3829e7db;
        for (int i = 0; i < 4; i++) {
            // Four rounds, each subtracting 61 times (temp1 + mixed) from mixed, with int
            // wraparound.
            mixed -= (temp1 + mixed) * 61;
        }
        int temp3 = mixed - mixed * temp2;
        // Parsed as (rotateLeft(temp2, 10) - (temp1 - (temp3 + temp3) * 835)) ^ temp3.
        return Integer.rotateLeft(temp2, 10) - (temp1 - (temp3 + temp3) * 835) ^ temp3;
    }

    /**
     * Copies m into a new LinkedHashMap in m's iteration order. Each key becomes prefix + key + a
     * hex suffix from the registers, and each value is converted with String.valueOf. A null map
     * returns an empty map, and a null prefix becomes empty. When two generated keys collide, the
     * later entry overwrites the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942270610;
        int mix = swapped ^ 0x3829e892;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so key.hashCode() below cannot
            // hit a null.
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int temp0 = acc ^ (mix >> (acc & 0x1f)) - ((acc | mix) ^ acc & 0x1ef);
            mix -= mix >>> (hash & 0x1f) ^ Integer.rotateRight(state, mix & 0x1f);
            switch (((state | state) ^ state & 0x271) & 3) {
                case 1:
                    // (temp0 ^ temp0) is zero.
                    state += temp0 ^ temp0;
                    break;
                case 2:
                    mix ^= (temp0 & 0xf0 ^ (hash | temp0)) + (state + state);
                    break;
            }
            // acc is reset to zero on every entry, so the rotate in the suffix contributes nothing
            // and the suffix comes from state ^ mix.
            acc = state - state;
            // toHexString writes the unsigned value in lowercase, without leading zeros, using 1
            // to 8 characters.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ state ^ mix),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and the seed through a fixed four-step fold and one branch; the branch depends on
     * whether the folded value is zero.
     */
    public int mixCombine(int a, int b) {
        int[] parts = new int[4];
        int acc = Integer.bitCount(b ^ a ^ seed) ^ 0x3829e7cb;
        parts[0] = Integer.reverseBytes(942270411) ^ acc;
        parts[1] = 942270411 - a;
        parts[2] = acc >> (acc & 0x1f);
        parts[3] = a ^ 0x3829e7cb;
        for (int i = 0; i < 4; i++) {
            // Each step subtracts parts[i] ^ acc from acc, using the acc value at that moment.
            acc -= parts[i] ^ acc;
        }
        int temp0 = acc - 942270411;
        // (acc ^ acc) is zero, so temp1 equals acc, and on the next line temp2 equals -temp1 under
        // int wraparound.
        int temp1 = acc - (acc ^ acc);
        int temp2 = 942270411 - (942270411 + temp1);
        int temp3;
        // temp1 + temp1 equals temp1 only when temp1 is 0, so the first branch runs for any
        // non-zero fold.
        if (temp1 + temp1 != temp1) {
            // (temp0 - temp0) is zero, so temp3 is temp1 ^ -temp1.
            temp3 = temp0 - temp0 + (temp1 ^ temp2);
            temp0 -= (temp2 ^ temp3) + (temp2 << (temp3 & 0x1f));
        } else {
            temp3 = Integer.reverse(temp2) ^ temp2 ^ temp1;
        }
        int temp4 = temp3 << (temp0 & 0x1f) ^ temp3;
        int temp5 = temp4 ^ (temp2 + temp4) * 767 - (seed ^ temp4);
        return temp0 ^ Integer.rotateLeft(temp2, 23) ^ temp5;
    }

    /**
     * Produces one output byte per input byte, for up to 32 bytes; the input is only read, and
     * null gives an empty array.
     */
    public byte[] mixBytes(byte[] arr, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 942270409;
        int temp0 = bits ^ 0x3829e7c9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte value = arr[i];
            // Integer.bitCount sees the byte sign-extended to an int, so the byte -1 counts as 32
            // bits.
            int temp1 = acc - ((Integer.lowestOneBit(acc) ^ temp0) - (Integer.bitCount(value) ^ acc));
            if (((mix | mix) ^ mix & 0x24e) > mix) {
                temp0 += (temp0 + temp1) * 393 ^ (Integer.lowestOneBit(value) ^ mix);
                temp1 ^= mix * temp0;
            } else {
                // (temp1 ^ temp1) cancels, so mix is reduced by temp1 shifted left by temp0's low
                // five bits.
                mix -= temp1 ^ temp1 ^ temp1 << (temp0 & 0x1f);
            }
            mix -= temp1 * mix - (temp1 + temp0);
            int temp2 = temp1 + (temp0 >>> (temp0 & 0x1f) ^ mix << (temp1 & 0x1f));
            acc = temp2 & 0x196 ^ (temp2 | mix);
            temp0 ^= acc - acc + ((value | acc) ^ acc & 0x1e2);
            // The do-while body runs twice, with round equal to 2 and then 1.
            int round = 2;
            do {
                if (((acc | acc) ^ acc & 0x1a5) >= round) {
                    mix -= ((temp0 | temp0) ^ temp0 & 0x37f) + Integer.rotateRight(temp0, temp0 & 0x1f);
                } else {
                    mix = Integer.rotateRight(acc, temp0 & 0x1f);
                }
            } while (--round > 0);
            // The byte cast keeps the low 8 bits of (rotateLeft(acc, 27) + temp0) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) + temp0 ^ mix);
        }
        return out;
    }

    /**
     * Multiplies each value by a factor from 1 to 128 and divides by |mix| + 1, which is at least
     * 1. Both are positive, so the sign is kept, zero stays zero, and NaN or infinity carry
     * through. Null gives an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942270170;
        int mix = swapped ^ 0x3829e6da;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the value's IEEE 754 bit pattern; they are
            // used only in case 1.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            int temp0 = state ^ (acc << (this.seed & 0x1f)) - (Integer.reverseBytes(state) ^ mix);
            state = temp0 ^ Integer.rotateRight(mix, temp0 & 0x1f);
            switch (((mix | acc) ^ mix & 0x5f) & 3) {
                case 0:
                    acc ^= Integer.rotateRight(acc, acc & 0x1f);
                    break;
                case 1:
                    state -= Integer.rotateRight(mix, bits & 0x1f) + (mix - state);
                    break;
                case 2:
                    acc -= (mix ^ mix) + (acc >>> (mix & 0x1f));
                    break;
                default:
                    state ^= mix ^ mix;
                    break;
            }
            acc ^= (Integer.reverseBytes(mix) ^ acc) - acc * state;
            // Example: arr[i] = 2.0 with masked bits 3 gives a factor of 4, and mix = -1 gives a
            // divisor of 2, so the output is 4.0.
            out[i] = arr[i] * (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Walks the capped array from last to first and files value ^ mix into one of 13 buckets.
     * Inside each list, items appear in that reversed order. The TreeMap returns bucket keys in
     * ascending order and holds only buckets that received an item.
     */
    public Map<Integer, List<Integer>> groupByModThirteen(int[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942269955;
        int mix = swapped ^ 0x3829e603;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[n - 1 - i];
            int temp0 = state + ((Integer.lowestOneBit(mix) ^ mix) - (state ^ value));
            int temp1 = mix ^ acc + temp0;
            int seedCopy = this.seed;
            int temp2 = temp0 - ((acc | seedCopy) ^ acc & 0x27b ^ ((temp0 | temp0) ^ temp0 & 0x25c));
            int next;
            int part;
            // Parsed as ((temp2 + value) * 537) & 3.
            switch ((temp2 + value) * 537 & 3) {
                case 0:
                    part = temp2 << (temp2 & 0x1f);
                    next = acc ^ part;
                    break;
                case 1:
                    part = (acc | seedCopy) ^ acc & 0x15f;
                    next = acc ^ part;
                    break;
                case 2:
                    next = acc + (((temp1 | temp1) ^ temp1 & 0x2bc) - (temp1 + value) * 387);
                    break;
                default:
                    next = acc & 0x1c0 ^ (acc | temp1) ^ (acc ^ acc);
                    break;
            }

            int temp5;
            // The comparison is on wrapped int sums, so overflow in seedCopy + next can flip the
            // branch.
            if (seedCopy + next >= temp2) {
                next -= (temp1 | value) ^ temp1 & 0x3bf;
                temp5 = next * value;
            } else {
                temp5 = (temp2 + temp2) * 343 - (temp2 >> (next & 0x1f));
            }
            mix = temp1 ^ temp5;
            state = temp2 - (temp2 ^ next);
            acc = next ^ (next >>> (state & 0x1f) ^ ((mix | mix) ^ mix & 0x1cb));
            // Clearing the sign bit keeps the remainder in 0..12.
            int bucket = ((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 13;
            List<Integer> target = groups.get(bucket);
            if (target == null) {
                target = new ArrayList<>();
                groups.put(bucket, target);
            }
            // Stores the input XORed with the updated mix, not the raw input.
            target.add(value ^ mix);
        }
        return groups;
    }

    /**
     * List length follows the same clamp as mixLongs. Each item packs registers that are updated
     * from the countdown index and three inner rounds.
     */
    public List<Long> mixLongSeries(int seedOffset) {
        int base = seed ^ seedOffset;
        Integer.reverse(base);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedOffset));
        int acc = 942270581;
        for (int i = 0; i < n; i++) {
            // Counts down from n-1 at the first step to 0 at the last.
            int remaining = n - 1 - i;
            int temp0 = base + remaining;
            base ^= (temp0 >>> (base & 0x1f)) - temp0;
            int counter = 3;
            int seedCopy;
            do {
                seedCopy = this.seed;
                if ((acc + seedCopy) * 921 > temp0) {
                    base += temp0 + base;
                } else {
                    temp0 += temp0 + acc ^ temp0 - counter;
                }
            } while (--counter > 0);
            int zero = acc - acc;
            int temp1 = temp0 + (seedCopy + base - (temp0 ^ remaining)) - zero;
            // Parsed as (acc >>> (remaining & 0x1f)) & 3, so the selector is always 0..3.
            switch (acc >>> (remaining & 0x1f) & 3) {
                case 0:
                    acc -= (base | temp1) ^ base & 0x366;
                    break;
                case 1:
                    base ^= temp1 << (temp1 & 0x1f);
                    break;
                case 2:
                    temp1 += zero;
                    break;
                case 3:
                    temp1 += (base + temp1) * 659 + (Integer.reverse(acc) ^ temp1);
                    break;
                default:
                    base += acc - temp1;
                    break;
            }
            // Same packing as mixLongs, using rotate 15 for the high half.
            out.add((long) (Integer.rotateLeft(acc, 15) ^ base ^ temp1) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters of data, from last to first, together with key and the seed.
     * Null data hashes as an empty string, which returns the initial registers combined.
     */
    public int hashString(String data, int key) {
        int mix = key ^ this.seed;
        int bits = Integer.bitCount(mix);
        int tp = 942270363;
        int temp0 = bits ^ 0x3829e79b;
        String s = data == null ? "" : data;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Three per-character terms, each folded into mix and scaled by temp0.
            int[] buf = new int[3];
            int seedCopy = this.seed;
            mix ^= (temp0 | temp0) ^ temp0 & 0x2cd ^ (temp0 + seedCopy) * 817;
            buf[0] = seedCopy * temp0;
            buf[1] = mix - tp;
            buf[2] = mix + mix;
            for (int j = 0; j < 3; j++) {
                mix += tp - mix - buf[j] * temp0;
            }
            int seedAgain = this.seed;
            // Subtracting -c adds the character code back, so each character moves temp0 as well
            // as mix.
            temp0 -= (tp & 0x3df ^ (tp | seedAgain)) - c - ((mix | seedAgain) ^ mix & 0x115);
            int temp1 = mix - c;
            tp = temp1 + (mix ^ seedAgain ^ ((seedAgain | temp1) ^ temp1 & 0x3dc));
        }
        // Parsed as (rotateLeft(tp, 5) - temp0) ^ mix.
        return Integer.rotateLeft(tp, 5) - temp0 ^ mix;
    }

    /**
     * Maps each of up to 32 values to one int, in input order; null gives an empty array.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942270029;
        int mix = swapped ^ 0x3829e64d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // Addition binds tighter than ^, so this is acc ^ (seed + mix).
            int temp0 = acc ^ this.seed + mix;
            int temp1 = state - temp0 * value;
            // zero is 0, so temp2 starts equal to mix.
            int zero = temp1 - temp1;
            int temp2 = mix + (zero ^ zero);
            if (Integer.rotateLeft(temp0, value & 0x1f) != 11) {
                temp2 -= Integer.bitCount(this.seed) ^ temp1;
                // The inner expression reduces to temp2 - temp0, so acc becomes 2 * temp0 - temp2
                // with wraparound.
                acc = temp0 - (temp2 - temp2 ^ temp2 - temp0);
            } else {
                acc = temp0 ^ temp1;
            }
            state = temp1 ^ (temp1 << (temp2 & 0x1f)) + ((temp1 | temp1) ^ temp1 & 0xfc);
            // (acc - acc) is zero and does not affect mix.
            mix = temp2 - ((this.seed + temp2) * 917 + (acc - acc));
            out[i] = Integer.rotateLeft(acc, 10) ^ state ^ mix;
        }

        return out;
    }

    /**
     * Walks the first 64 characters from last to first and cuts after a character when the low two
     * bits of the test are zero. Each token holds its characters in reverse order, so joining the
     * tokens gives the prefix reversed. No token is empty, and null gives an empty array.
     */
    public String[] splitWords(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942269759;
        int mix = swapped ^ 0x3829e53f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int temp0 = mix - acc * acc;
            state = state + (((temp0 | temp0) ^ temp0 & 4) + (temp0 + temp0)) ^ ((acc | temp0) ^ acc & 0x3b7);
            int part;
            switch ((acc + temp0) * 265 & 3) {
                case 0:
                    acc += ((state | acc) ^ state & 0x37a) - (temp0 ^ state);
                    break;
                case 1:
                    part = acc >>> (this.seed & 0x1f);
                    state -= part;
                    break;
                case 2:
                    temp0 ^= acc - acc;
                    break;
                default:
                    int seedCopy = this.seed;
                    state += seedCopy;
                    part = seedCopy ^ acc;
                    state -= part;
                    break;
            }
            // The new mix depends on temp0, state and acc, so every branch above affects later cut
            // positions.
            mix = temp0 - (state * acc + Integer.rotateRight(state, state & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(acc, 24) + mix ^ state) & 3) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }

        // Passing an array of exact size lets toArray fill and return that array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * List length follows the mixLongs clamp. Each item comes from four folding rounds on base and
     * a rotate-and-multiply step on acc.
     */
    public List<Long> mixLongList(int seedOffset) {
        int base = seed ^ seedOffset;
        int reversed = Integer.reverse(base);
        int acc = 942270126;
        int mix = reversed ^ 0x3829e6ae;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedOffset));

        for (int i = 0; i < n; i++) {
            // Compares the wrapped difference base - seed with mix to choose between advancing mix
            // and resetting acc.
            if (base - seed != mix) {
                int temp0 = mix + (acc << (mix & 0x1f) ^ base - i);
                mix = temp0 - (temp0 >>> (temp0 & 0x1f));
            } else {
                acc = mix - base - (base + i) * 297;
            }
            int round = 4;
            do {
                // (base ^ base) is zero, so each of the four rounds sets base to (base + mix) ^
                // (base + mix) * 415.
                int temp1 = base - (base ^ base) + mix;
                base = temp1 ^ temp1 * 415;
            } while (--round > 0);

            int rotated = Integer.rotateLeft(mix, base & 0x1f);
            mix -= Integer.rotateLeft(acc, seed & 0x1f) ^ rotated;
            int temp2 = base + mix;
            int doubled = temp2 + temp2;
            acc = doubled * mix - Integer.rotateLeft(doubled, mix & 0x1f);
            int temp3 = ((mix | doubled) ^ mix & 0x234) - (doubled & 0xc1 ^ (seed | doubled));
            // The acc ^ acc part cancels, leaving (temp3 + i) ^ temp3; for temp3 = 4 and i = 1
            // that is 5 ^ 4 = 1.
            base = acc ^ acc ^ temp3 + i ^ temp3;
            // Packs (rotateLeft(acc, 15) - mix) ^ base into the high half and acc into the low
            // half.
            out.add((long) (Integer.rotateLeft(acc, 15) - mix ^ base) << 32 ^ acc & 0xffffffffL);
        }

        return out;
    }

    /**
     * Reads the first 64 characters in order and adds 1 to 4 to one of six counters per character.
     * Null or empty input gives six zeros.
     */
    public int[] histogramSix(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 942270367;
        int mix = reversed ^ 0x3829e79f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] vec = new int[6];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            acc -= (state >> (acc & 0x1f)) + (state - this.seed);
            int temp0 = mix - (state - (acc - c) ^ Integer.lowestOneBit(acc) ^ (Integer.bitCount(acc) ^ mix));
            state = acc + temp0 ^ this.seed + acc;

            // Four rounds, with round counting 3 down to 0; in the final round the else branch
            // adds state * 0, leaving state unchanged.
            for (int round = 3; round >= 0; round--) {
                if ((Integer.lowestOneBit(temp0) ^ state) <= temp0) {
                    temp0 += this.seed ^ state;
                } else {
                    state += state * round;
                }
            }

            mix = temp0 - (acc + temp0 ^ Integer.rotateRight(state, state & 0x1f));
            // Same bucket rule as bucketCounts: clear the sign bit, take the remainder mod 6, and
            // add 1 to 4.
            vec[((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return vec;
    }

    /**
     * Same scaling form as scaleDoubles, with different register updates and rotate 16, so a
     * factor of 1 to 128 is divided by |mix| + 1.
     */
    public double[] normalizeDoubles(double[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942270086;
        int mix = swapped ^ 0x3829e686;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            if (acc * mix != mix) {
                // The innermost term reduces to rotateRight(state, acc & 0x1f), so state becomes
                // acc - state plus that rotation.
                state = acc - (state - (state - state ^ Integer.rotateRight(state, acc & 0x1f)));
            } else {
                mix = state - acc;
            }
            // The low 32 bits of the input's bit pattern enter here, multiplied by 467.
            mix += (Integer.lowestOneBit(state) ^ mix) - (bits + acc) * 467;
            int seedCopy = this.seed;
            int temp0 = state ^ state - mix + (acc + seedCopy) ^ mix - seedCopy;
            state = temp0 ^ ((mix + mix) * 113 ^ seedCopy * temp0);
            acc ^= state + state - (state + acc) * 173;
            res[i] = arr[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Walks the first 64 characters from last to first and adds 1 to 4 to one of eleven counters
     * per character.
     */
    public int[] hashBucketsEleven(String s) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x3829e742;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int round = 2; round > 0; round--) {
                // state - (state - c) wraps back to c, so temp0 always equals the character code
                // here.
                int temp0 = state - (state - c);
                state = temp0 - ((temp0 >> 2) + (mix + mix) * 231);
            }

            // temp1 starts each character at zero.
            int temp1 = state - state;
            int step;
            if ((Integer.reverseBytes(temp1) ^ mix) >= mix) {
                temp1 += 942270274 >> (temp1 & 0x1f);
                step = mix * c;
            } else {
                step = Integer.bitCount(c) ^ 0x3829e742;
            }
            mix -= step;
            state = temp1 + c + mix * 942270274;
            // Clearing the sign bit keeps the bucket in 0..10.
            buckets[((Integer.rotateLeft(942270274, 29) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Groups value ^ mix into eight buckets, in input order. Unlike the TreeMap variants, the
     * LinkedHashMap lists buckets in the order each was first filled.
     */
    public Map<Integer, List<Integer>> groupByModEight(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 942269698;
        int mix = bits ^ 0x3829e502;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            // (acc ^ acc) is zero, so acc changes by mix - state.
            acc += (acc ^ acc) - (state - mix);
            int round = 4;
            do {
                // Four rounds with round at 4..1; the test is (acc | round) ^ (acc & 0x370)
                // compared with 9.
                if (((acc | round) ^ acc & 0x370) <= 9) {
                    mix += (acc | value) ^ acc & 0x26a;
                } else {
                    state += this.seed * acc;
                }
            } while (--round > 0);
            int temp0 = state ^ (Integer.lowestOneBit(acc) ^ acc);
            for (int j = 0; j < 4; j++) {
                // Each round sets temp0 to temp0 - (temp0 + mix), which is -mix, so temp0 leaves
                // the loop as -mix.
                temp0 -= temp0 + mix;
            }
            state = temp0 - (((mix | acc) ^ mix & 0x2ed) - (acc + mix));
            // Clearing the sign bit keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 8;
            List<Integer> target = groups.get(bucket);
            if (target == null) {
                target = new ArrayList<>();
                groups.put(bucket, target);
            }
            target.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Runs key through the mixSingle method of a new HashMixer6 instance. It then combines the int
     * result with the seed and a constant through masking, shift and rotate steps.
     */
    public int mixWithMixer(int key) {
        int mixed = new HashMixer6().mixSingle(key);
        int temp0 = seed ^ mixed;
        Integer.reverseBytes(temp0);
        Integer.rotateRight(temp0, temp0 & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Four rounds of (temp0 & 0x3dc) ^ (0x3829e846 | temp0).
            temp0 = temp0 & 0x3dc ^ (0x3829e846 | temp0);
        }
        int round = 4;
        int shifted;
        int rotated;
        do {
            Integer.rotateLeft(942270534, 6);
            int shift = temp0 & 0x1f;
            // shifted and rotated depend only on temp0's low five bits and a constant, and both
            // feed the return expression.
            shifted = 942270534 >>> shift;
            rotated = Integer.rotateLeft(942270534, shift) ^ shifted;
        } while (--round > 0);
        int temp1 = 942270534 + (mixed ^ temp0);
        return temp0 ^ Integer.rotateLeft(temp1 * temp0, 12)
                + (temp0 << (temp1 & 0x1f) ^ (rotated - ((0x3829e846 | temp0) ^ 4 ^ shifted)) * temp1);
    }

    /**
     * Groups value ^ mix from the capped array, in input order, into twelve buckets; the TreeMap
     * lists buckets in ascending order.
     */
    public Map<Integer, List<Integer>> groupByModTwelve(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 942270472;
        int mix = reversed ^ 0x3829e808;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int temp0 = Integer.reverseBytes(acc) ^ mix;
            int seedCopy = this.seed;
            int temp1 = mix ^ temp0 - (acc - seedCopy);
            state ^= (state + state) * 885;
            Integer.rotateRight(state, seedCopy & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds of temp1 += state * temp1, each wrapping on overflow.
                temp1 += state * temp1;
            }
            acc -= (temp1 | acc) ^ temp1 & 0x21;
            mix = temp1 + (acc * acc ^ (Integer.bitCount(temp1) ^ acc));
            // The loop body runs exactly once, with remaining equal to 0.
            for (int remaining = 0; remaining >= 0; remaining--) {
                int seedAgain = this.seed;
                if (((mix | seedAgain) ^ mix & 0x165) < remaining) {
                    state -= mix << (seedAgain & 0x1f) ^ mix - mix;
                } else {
                    mix += Integer.rotateLeft(acc, state & 0x1f) + ((state | state) ^ state & 0x6e);
                }
            }
            // Clearing the sign bit keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7fffffff) % 12;
            List<Integer> target = groups.get(bucket);
            if (target == null) {
                target = new ArrayList<>();
                groups.put(bucket, target);
            }
            target.add(value ^ mix);
        }

        return groups;
    }

    /**
     * Splits the first 64 characters into consecutive pieces in order, cutting when the low three
     * bits of the test are zero. Joining the pieces gives back the prefix, no piece is empty, and
     * null gives an empty list.
     */
    public List<String> splitByMask(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 942269985;
        int mix = reversed ^ 0x3829e621;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] buf = new int[2];
            char c = s.charAt(i);
            // Mixes in the character through (mix + c) * 39, plus the seed masked against mix.
            int temp0 = acc + (((this.seed | mix) ^ mix & 0x196) + (mix + c) * 39);
            buf[0] = state + temp0;
            buf[1] = temp0 + c;
            for (int k = 0; k < 2; k++) {
                state ^= state * state ^ buf[k] * mix;
            }
            acc = temp0 - ((temp0 ^ temp0) + (temp0 ^ state)) - (state ^ state);
            // Parsed as (acc - mix) & 3, which selects one of four register updates.
            switch (acc - mix & 3) {
                case 0:
                    mix ^= mix + mix - (Integer.bitCount(acc) ^ acc);
                    break;
                case 1:
                    mix += Integer.bitCount(state) ^ mix ^ Integer.rotateRight(acc, this.seed & 0x1f);
                    break;
                case 2:
                    state ^= Integer.reverseBytes(acc);
                    break;
                default:
                    mix -= mix * state ^ state + acc;
                    break;
            }
            state ^= Integer.bitCount(state) ^ mix ^ state * state;
            current.append(c);
            // Adding mix before XORing with state decides the three low bits that trigger a cut.
            if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 7) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Same scaling form as scaleDoubles, with rotate 13 and subtraction of mix in the factor, so
     * each value is scaled by 1 to 128 divided by |mix| + 1.
     */
    public double[] scaleDoublesWeighted(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 942270656;
        int mix = bits ^ 0x3829e8c0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int valueBits = (int) Double.doubleToLongBits(arr[i]);
            // (acc ^ acc) is zero, so temp0 is state + (seed ^ state).
            int temp0 = state - ((acc ^ acc) - (this.seed ^ state));
            int shift = acc & 0x1f;
            mix ^= acc >>> shift ^ mix - temp0;
            int temp1;
            if (acc + acc != 15) {
                // The top set bit of the value's low 32 bits enters through highestOneBit, which
                // is 0 when those bits are all zero.
                temp1 = temp0 ^ Integer.highestOneBit(valueBits) ^ temp0 >>> shift;
                acc += ((mix | mix) ^ mix & 0x1a8) + ((acc | mix) ^ acc & 7);
            } else {
                temp1 = temp0 ^ mix * acc + temp0 * acc;
            }
            state = temp1 - (acc ^ mix);
            // Parsed as ((rotateLeft(acc, 13) - mix) ^ state) & 0x7f, so the factor is 1 to 128.
            res[i] = arr[i] * (((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return res;
    }

    /**
     * Hashes key with the seed through one branch and two rotate-add rounds. The branch tests
     * whether the reversed value, rotated right by 25, equals the original.
     */
    public int mixBits(int key) {
        int mixed = seed ^ key;
        int temp0 = Integer.reverse(mixed) ^ 0x3829e8d9;
        int temp1;
        if (Integer.rotateRight(temp0, 25) == mixed) {
            temp0 ^= mixed ^ 0x3829e8d9;
            int temp2 = temp0 + key;
            temp1 = 0x3829e8d9 ^ temp2 + temp2;
        } else {
            temp1 = 942270681 - (Integer.rotateRight(942270681, key & 0x1f) + (mixed - temp0));
        }
        int seedCopy = this.seed;
        // Both mask terms read as x ^ (y & m) because & binds tighter than ^.
        int temp3 = temp1 - ((mixed & 0x369 ^ (mixed | seedCopy)) + ((key | temp1) ^ temp1 & 0x3a0));
        int temp4 = temp0 - ((seedCopy + temp3) * 191 + (Integer.lowestOneBit(temp3) ^ temp0));
        for (int i = 0; i < 2; i++) {
            // Two rounds, each adding temp3 rotated left by its own low five bits.
            temp3 += Integer.rotateLeft(temp3, temp3 & 0x1f);
        }
        // XORs four terms; Integer.reverse(temp4) ^ temp4 is zero for bit-palindromic values.
        return Integer.rotateLeft(temp3, this.seed & 0x1f) ^ (Integer.reverse(temp4) ^ temp4)
                ^ Integer.rotateLeft(temp3, 5) ^ temp4;
    }

    /**
     * Hashes the first 64 characters of text in order, together with seedOffset and the seed. Null
     * text acts as empty, which returns the initial registers combined.
     */
    public int hashStringSeeded(String text, int seedOffset) {
        int mix = seedOffset ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 942270530;
        int temp5 = bits ^ 0x3829e842;
        String inputString = text == null ? "" : text;
        int n = Math.min(inputString.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = inputString.charAt(k);

            int round = 2;
            // Two rounds; (temp5 ^ temp5) is zero, so each round adds acc * seed to temp5.
            do {
                int zero = temp5 ^ temp5;
                int seedCopy = this.seed;
                temp5 -= zero - acc * seedCopy;
                acc = Integer.rotateRight(acc, seedCopy & 0x1f) ^ mix * mix;
            } while (--round > 0);

            int tempB = acc - ((temp5 | c) ^ temp5 & 0x163);
            // Branches on the signed wrapped product seed * tempB being below 9.
            if (this.seed * tempB < 9) {
                temp5 ^= Integer.lowestOneBit(tempB) ^ mix;
                mix = mix & 0x9c ^ (mix | c) ^ mix - temp5;
            } else {
                temp5 = (temp5 ^ tempB) + (Integer.lowestOneBit(tempB) ^ tempB);
            }

            int temp0 = mix - (Integer.rotateLeft(tempB, tempB & 0x1f) ^ tempB + tempB);
            acc = tempB ^ temp5 * temp5 - (tempB - c);
            mix = Integer.rotateRight(temp0, temp0 & 0x1f);
        }
        // Parsed as (rotateLeft(acc, 27) + temp5) ^ mix.
        return Integer.rotateLeft(acc, 27) + temp5 ^ mix;
    }

    /**
     * Mixes up to 32 values into new ints, then selection-sorts them in place, descending when
     * desc is true. Null gives an empty array.
     */
    public int[] sortMixedOrder(int[] arr, boolean desc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 942270366;
        int mix = bits ^ 0x3829e79e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] v = new int[n];
        for (int k = 0; k < n; k++) {
            int value = arr[k];
            int rotated = Integer.rotateRight(acc ^ (state + mix) * 167, this.seed & 0x1f);
            Integer.rotateRight(rotated, state & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix += rotated * rotated - (state - mix);
            }
            int temp0 = rotated ^ (Integer.lowestOneBit(mix) ^ state);
            int part;
            // The selector mixes the value's set-bit count with state; case 2 leaves temp0
            // unchanged.
            switch ((Integer.bitCount(value) ^ state) & 3) {
                case 0:
                    temp0 = temp0 & 0x1c3 ^ (temp0 | mix);
                    part = mix + state;
                    temp0 ^= part;
                    break;
                case 1:
                    part = (state + temp0) * 961;
                    temp0 ^= part;
                    break;
                case 2:
                    break;
                default:
                    state += (state + state) * 811 ^ (value ^ temp0);
                    break;
            }
            // state ^ state is zero, so mix is reset to 0 for every element and acc becomes temp0.
            mix = state ^ state;
            acc = temp0 - (mix >> (mix & 0x1f));
            v[k] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // Selection sort: for each i, picks the smallest (or, when desc, largest) entry in
            // i..n-1 and swaps it to i. Strict comparison keeps the earliest of equal values as
            // best. Example {3, 1, 2} ascending becomes {1, 3, 2}, then {1, 2, 3}.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? v[j] > v[best] : v[j] < v[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the same value back.
            int temp = v[i];
            v[i] = v[best];
            v[best] = temp;
        }
        return v;
    }

    /**
     * List length follows the mixLongs clamp. Each item updates base, acc and mix through three
     * mixing rounds and three mask rounds, then packs them.
     */
    public List<Long> mixLongPairs(int seedOffset) {
        int base = seed ^ seedOffset;
        int swapped = Integer.reverseBytes(base);
        int acc = 942269904;
        int mix = swapped ^ 0x3829e5d0;
        List<Long> results = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < n; i++) {
            // Counts down from n-1 to 0 and feeds the final rotate and lowestOneBit.
            int depth = n - 1 - i;
            base -= acc + mix;
            int round = 3;
            do {
                // mix + (acc - mix) wraps back to acc, so every round computes mix from acc and
                // base alone.
                int temp0 = mix + (acc - mix);
                mix = temp0 + (Integer.rotateLeft(temp0, seed & 0x1f) + Integer.rotateRight(base, seed & 0x1f));
            } while (--round > 0);
            for (int k = 0; k < 3; k++) {
                acc ^= (seed | base) ^ base & 0x4d;
                mix += (base | k) ^ base & 0x257;
            }
            mix ^= (base << (seed & 0x1f)) + Integer.rotateRight(mix, depth & 0x1f);
            // lowestOneBit(0) is 0, so on the final step only base is XORed into the subtrahend.
            acc -= Integer.lowestOneBit(depth) ^ base;
            // Packs (rotateLeft(acc, 17) + mix) ^ base into the high half and acc into the low
            // half.
            results.add((long) (Integer.rotateLeft(acc, 17) + mix ^ base) << 32 ^ acc & 0xffffffffL);
        }
        return results;
    }

    /**
     * Blends a, b and the seed. The result takes a mask-dependent branch that either folds a
     * constant into temp2 or sets extra.
     */
    public int blendPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int temp0 = Integer.reverseBytes(mixed) ^ 0x3829e511;
        int temp1 = mixed - (Integer.bitCount(a) ^ 0x3829e511);
        int extra = 0;
        for (int i = 0; i < 3; i++) {
            int zero = temp0 - temp0;
            // zero is 0 and bitCount(0) is 0, so each round sets temp0 to -temp1.
            temp0 = zero - (Integer.bitCount(zero) ^ temp1);
        }
        int temp2 = temp0 ^ a;
        int seedCopy = this.seed;
        int temp3 = temp1 - seedCopy;
        if (((temp3 | seedCopy) ^ temp3 & 0x33d) == temp3) {
            temp2 -= (942269713 + a) * 379;
        } else {
            // extra is non-zero only via this branch; with extra at 0 the return value reduces to
            // -temp2 ^ temp3.
            extra = temp2 + temp3 - ((seedCopy | temp3) ^ temp3 & 0x1a2) ^ 0x3829e511;
        }
        return Integer.rotateLeft(extra - Integer.rotateRight(extra, a & 0x1f), 27) - temp2 ^ temp3;
    }

    /**
     * Fills twelve counters, adding 1 to 4 per step over the first 64 positions of s. Null or
     * empty input gives twelve zeros.
     */
    public int[] histogramTwelve(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942270629;
        int mix = swapped ^ 0x3829e8a5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int temp0 = mix + ((this.seed ^ state) - (acc >> (mix & 0x1f)));
            int round = 3;
            // Three rounds; each shifts state left by the seed's low five bits, adds temp1, and
            // stirs temp0 with acc.
            do {
                int temp1 = Integer.highestOneBit(acc) ^ state;
                int seedCopy = this.seed;
                state = (state << (seedCopy & 0x1f)) + temp1;
                temp0 ^= temp0 * acc - (seedCopy + acc) * 101;
            } while (--round > 0);
            acc += acc - state ^ (state + acc) * 717;
            mix = temp0 + (state >> (state & 0x1f) ^ (acc + state) * 397);
            // Clearing the sign bit keeps the index in 0..11.
            counts[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * List length follows the mixLongs clamp. Each step chains temp0 through temp3 from acc, mix,
     * base and the countdown, then packs the result.
     */
    public List<Long> mixLongSequence(int seedOffset) {
        int base = seed ^ seedOffset;
        int bits = Integer.bitCount(base);
        int acc = 942269719;
        int mix = bits ^ 0x3829e517;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedOffset));
        for (int i = 0; i < n; i++) {
            int remaining = n - 1 - i;
            // (mix ^ mix) is zero, so temp0 is acc - (highestOneBit(seed) ^ acc).
            int temp0 = acc - (Integer.highestOneBit(seed) ^ acc ^ (mix ^ mix));
            int temp1 = base + (temp0 ^ base);
            int temp2 = temp0 - (mix ^ remaining);
            acc = temp2 + (mix + (temp2 ^ 1 ^ (Integer.bitCount(temp2) ^ temp2)) ^ Integer.reverse(temp1));
            int temp3 = (Integer.bitCount(temp1) ^ acc) - (acc - remaining);
            mix = temp3 ^ ((temp3 | acc) ^ temp3 & 0x29) - (temp1 ^ acc);
            base = temp1 + (temp1 + mix);
            // Packs (rotateLeft(acc, 28) + mix) ^ base into the high half and acc into the low
            // half.
            out.add((long) (Integer.rotateLeft(acc, 28) + mix ^ base) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Outputs one character per input character, for the first 64. Each is taken from six register
     * bits plus 32, so it lies in 32..95: value 0 gives a space and 0x3f gives an underscore. Null
     * gives an empty string.
     */
    public String mixString(String s) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 942269901;
        int mix = swapped ^ 0x3829e5cd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int part;
            // The selector XORs the top set bit of the character with acc and keeps two bits, so
            // it is always 0..3.
            switch ((Integer.highestOneBit(c) ^ acc) & 3) {
                case 0:
                    state ^= this.seed;
                    // part is zero here, so only the XOR with the seed changes state.
                    part = acc - acc;
                    state -= part;
                    break;
                case 1:
                    part = c * state ^ ((this.seed | acc) ^ acc & 0x2d1);
                    acc += part;
                    break;
                case 2:
                    part = state << (state & 0x1f) ^ (state + state) * 25;
                    state -= part;
                    break;
                case 3:
                    state = mix * acc - Integer.rotateRight(mix, state & 0x1f);
                    break;
                default:
                    acc = (acc + state) * 279;
                    part = (this.seed | state) ^ state & 0x2d7;
                    acc += part;
                    break;
            }
            int temp0 = mix - Integer.rotateLeft(acc, state & 0x1f);
            int temp1 = (temp0 + acc) * 825;
            acc = ((temp0 | temp1) ^ temp0 & 0x216) - (acc >>> (this.seed & 0x1f));
            mix = temp0 + (acc + acc);
            state = temp1 - ((acc | temp1) ^ acc & 0x296);

            // Masking to 0x3f before adding 32 keeps each output in printable ASCII.
            out.append((char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * A single-shot mix of key and the seed; the loop body runs once, with remaining equal to 0.
     */
    public int mixScalar(int key) {
        int mixed = seed ^ key;
        int temp0 = Integer.reverse(mixed) ^ 0x3829e6fe;
        int temp1 = (Integer.lowestOneBit(mixed) ^ mixed) - (temp0 + temp0) * 247;
        int temp2 = 942270206 - ((temp1 ^ key) + mixed * 942270206);
        int temp3 = mixed ^ (temp2 + key) * 563;
        for (int remaining = 0; remaining >= 0; remaining--) {
            // Compares the wrapped product seed * temp3 with 0.
            if (seed * temp3 != remaining) {
                temp3 ^= (temp2 + temp1) * 639 ^ temp2 - key;
            } else {
                temp2 = temp1 - remaining;
            }
        }
        // Parsed as (rotateLeft(temp2, 20) + temp1) ^ temp3.
        return Integer.rotateLeft(temp2, 20) + temp1 ^ temp3;
    }

    /**
     * Same keying and counting scheme as countStrings, with different register mixing. Each key is
     * the trimmed text plus a hex suffix 0..1f, and counts rise by 1 per repeated key in
     * first-seen order.
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 942270518;
        int mix = reversed ^ 0x3829e836;
        int n = keys == null ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String candidate = keys[i];
            int thc = candidate == null ? 0 : candidate.hashCode();
            // A null key contributes hash 0, and its text part becomes empty at 1236.
            int temp0 = mix - thc - ((state | thc) ^ state & 0x2f7);
            int temp1 = state + (Integer.rotateLeft(acc, state & 0x1f) - temp0);
            int temp2 = temp1 ^ ((temp0 | temp1) ^ temp0 & 0x1b2);
            int temp3 = temp2 ^ temp2 << (this.seed & 0x1f);
            int shift = thc & 0x1f;
            mix = temp0 ^ Integer.rotateLeft(temp3, shift);
            int temp4 = acc ^ temp3 ^ acc * acc;
            acc = temp4 ^ (temp4 ^ mix) - thc * mix;
            int count = 1;
            // rotateLeft by the hash's low five bits ties state to each key's hash code.
            state = (temp3 ^ Integer.rotateRight(acc, 1)) + Integer.rotateLeft(mix, shift);
            String key = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x1f);
            Integer old = result.get(key);
            // A key seen before gets its old count plus one; otherwise count stays 1.
            if (old != null) {
                count = 1 + old.intValue();
            }
            result.put(key, count);
        }
        return result;
    }

    /**
     * Walks the capped array from last to first and groups value ^ mix into six buckets. The
     * LinkedHashMap keeps buckets in first-filled order.
     */
    public Map<Integer, List<Integer>> groupByModSix(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 942270218;
        int mix = reversed ^ 0x3829e70a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = arr[n - 1 - i];
            int temp0 = state ^ (mix ^ acc) + (state - this.seed);
            state = temp0 - (acc + acc - temp0 * acc);
            acc += Integer.rotateLeft(state, state & 0x1f);
            int temp1 = acc - value;
            for (int j = 0; j < 2; j++) {
                // Two rounds, each subtracting (acc | state) ^ (acc & 0x1fe) from state.
                state -= (acc | state) ^ acc & 0x1fe;
            }
            mix = temp1 * state - ((temp1 | state) ^ state & 0x344);
            // Clearing the sign bit keeps the bucket in 0..5.
            int bucket = ((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 6;
            List<Integer> target = groups.get(bucket);
            if (target == null) {
                target = new ArrayList<>();
                groups.put(bucket, target);
            }
            target.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Maps each of up to 32 values to one int, in order, through a fixed round of mix updates;
     * null gives an empty array.
     */
    public int[] transformInts(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 942269701;
        int mix = bits ^ 0x3829e505;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int temp0 = state ^ (state >>> (state & 0x1f)) + (arr[i] + state);
            mix = mix * mix + Integer.rotateRight(acc, acc & 0x1f);
            for (int j = 0; j < 4; j++) {
                Integer.bitCount(this.seed);
                Integer.reverseBytes(this.seed);
                // Each pass rebuilds temp0 from mix and j alone, so the pass with j = 3 sets the
                // value that continues.
                temp0 = mix >>> (mix & 0x1f) ^ ((mix | j) ^ mix & 0x303);
            }
            int rotated = Integer.rotateRight(temp0, temp0 & 0x1f);
            acc = rotated ^ (temp0 ^ Integer.bitCount(this.seed) ^ (Integer.highestOneBit(rotated) ^ rotated));
            // state is reset each element from the seed's top bit and the current mix.
            state = Integer.highestOneBit(this.seed) ^ mix;
            out[i] = Integer.rotateLeft(acc, 5) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals the target, or -1.
     */
    public int findLastMatch(int[] arr, int target) {
        // target is mixed into the start value, so the same array can match differently for
        // different targets.
        int mix = this.seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 942269698;
        int temp0 = bits ^ 0x3829e502;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        // The scan keeps going after a match, so a later match replaces found and the last
        // matching index is returned.
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            int seedCopy = this.seed;
            mix += ((mix | seedCopy) ^ mix & 0x28) - Integer.rotateRight(acc, seedCopy & 0x1f);
            // Four rounds feed the element into temp0 through acc - value, then fold temp0 and acc
            // into mix.
            for (int round = 4; round > 0; round--) {
                temp0 += Integer.rotateLeft(temp0, this.seed & 0x1f) - (acc - value);
                mix -= mix - temp0 - mix * acc;
            }
            acc = acc - (Integer.lowestOneBit(acc) ^ acc) + (temp0 ^ mix);
            temp0 += temp0 * acc - (Integer.reverse(value) ^ mix);
            // A match compares the combined register value, not the array element, with target.
            if ((Integer.rotateLeft(acc, 12) ^ mix ^ temp0) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Same divisor scheme as pairwiseGcdMix. The offsets come from the low bytes of temp1 and
     * temp2, and the residue combines temp1, temp2 and temp4.
     */
    public long pairwiseGcdXor(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int temp0 = Integer.reverseBytes(mixed) ^ 0x3829e818;
        int round = 2;
        int seedCopy;
        // Two rounds; seedCopy is assigned inside the loop so that it holds the seed for the
        // rotate at 1336.
        do {
            seedCopy = this.seed;
            temp0 ^= 942270488 * seedCopy;
            mixed ^= ((mixed | seedCopy) ^ mixed & 0x2dc) - (temp0 ^ 0x3829e818);
        } while (--round > 0);
        int temp1 = (temp0 - mixed ^ temp0 + 942270488) - (942270488 >>> (temp0 & 0x1f));
        int rotated = Integer.rotateRight(temp0, seedCopy & 0x1f);
        // The low five bits of a set the shift used at 1338 and again at 1340.
        int shift = a & 0x1f;
        int temp2 = 0x3829e818 ^ rotated - (942270488 >> shift);
        int temp3 = temp0 + (((temp0 | temp1) ^ temp0 & 0x385) + ((this.seed | temp0) ^ temp0 & 0x29e));
        int temp4 = temp3 ^ (temp3 + temp3 ^ temp2 >>> shift);
        // Offsets 1..256 keep both operands at least 1, so the divisor loop ends.
        long x = Math.abs((long) a) + (temp1 & 0xff) + 1L;
        long y = Math.abs((long) b) + (temp2 & 0xff) + 1L;

        // euclidean algorithm
        while (y != 0) {
            // Euclid's algorithm, as in pairwiseGcdMix, leaves the greatest common divisor in x.
            long temp = x;
            x = y;
            y = temp % y;
        }
        // The int residue is sign-extended before being XORed with the long divisor.
        return x ^ (temp1 ^ Integer.rotateLeft(temp2, 28) ^ temp4);
    }
}
