/*
 * Deterministic mixing functions that turn ints, int pairs, strings, byte, int and double arrays,
 * string maps and int grids into hashes, re-keyed maps, bucket groupings, split strings, generated
 * long sequences or sorted hash arrays. Each method starts from local accumulators built from the
 * public seed field and fixed constants. Methods that walk an input carry those accumulators from
 * one element to the next, so each output also depends on the elements processed before it. No
 * method writes seed, so a result depends only on the arguments and the current seed; mixWithKeyer
 * also passes its input through HashMixer.scrambleInt. Inputs are capped at 32 array elements, 64
 * characters, 16 by 16 grid cells and 64 generated items, and null inputs are treated as empty.
 */
package app.hash41;

import app.hash145.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines driven by a per-instance seed.
 */
public final class HashMixer7 {
    /**
     * Every method reads this field, often several times per call, and none writes it. Changing it
     * between calls changes all later results, and changing it while a call runs can mix old and
     * new values within one result.
     */
    public int seed = 662562;
    public final long salt = 529520133L;

    /**
     * Derives two positive longs from the inputs and the mixed state, reduces them with Euclid's
     * algorithm, and XORs the resulting greatest common divisor with a mix of shifted, state and
     * offset.
     */
    public long pairHash(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int base = 0x1f8fd743 ^ Integer.bitCount(mixed);
        // Java precedence makes this (seed | mixed) ^ (mixed & 0x2be), because & binds tighter
        // than ^.
        int state = (this.seed | mixed) ^ mixed & 0x2be;
        for (int round = 0; round < 3; round++) {
            int sum = state + (mixed - a);
            // The shift distance depends only on seed, so it stays the same on every round; with
            // the default seed 662562 it is 662562 & 31 = 2.
            state = sum ^ sum >>> (this.seed & 0x1f);
        }
        int offset = base + (state + state + (mixed + base));
        // Java masks int shift distances to five bits anyway; the explicit & 0x1f keeps the range
        // 0..31 visible.
        int shifted = mixed + (mixed << (mixed & 0x1f));
        // Casting to long before Math.abs matters: for a = Integer.MIN_VALUE the long absolute
        // value is 2147483648, whereas int abs would stay negative. Adding a low byte and 1 keeps
        // x at least 1, and y likewise, so the loop never takes a remainder modulo zero.
        long x = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclidean reduction of the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The right-hand int is sign-extended to long before the XOR, so a negative mix
                // sets all of the upper 32 bits of the result.
                return previous ^ (shifted ^ Integer.rotateLeft(state, 20) + offset);
            }
            y = previous % x;
        }
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix taken
     * from a running mix, with the values unchanged apart from conversion to text. Because the mix
     * carries across entries, the suffix for one key depends on every entry iterated before it, so
     * the same map iterated in a different order gives different keys.
     */
    public Map<String, String> hashPrefixedMapKeys(Map<String, String> values, String prefix) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 529520312;
        int state = bitCount ^ 0x1f8fd6b8;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception; a null prefix is treated as
        // empty.
        if (values == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // A null key becomes the text "null" and hashes like that string.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int rounds = 3;
            // The do-while body runs three times, for rounds 3, 2 and 1, before --rounds reaches
            // 0.
            do {
                // XORing state with itself cancels, so this line leaves state equal to mix.
                state ^= state ^ mix;
                // Equivalent to acc = acc * (1 - mix), with int overflow wrapping.
                acc -= mix * acc;
            } while (--rounds > 0);
            int t = acc ^ acc + acc + this.seed * state;
            mix += Integer.rotateRight(state, t & 0x1f) + (mix ^ mix);
            // The key's String hash only picks the shift distance here, so only its low five bits
            // enter at this step.
            int u = t - (mix << (hash & 0x1f));
            acc = u * mix + (u >> (state & 0x1f));
            for (int round = 0; round < 2; round++) {
                if (state - round > round) {
                    state -= (Integer.reverse(mix) ^ state) + Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    acc ^= (Integer.highestOneBit(this.seed) ^ acc) + (acc - this.seed);
                }
            }
            state += (mix | mix) ^ mix & 0x1c0;
            // Integer.toHexString prints the int as unsigned, lowercase and without leading zeros,
            // so the suffix has 1 to 8 characters. If two entries produce the same output key, the
            // later value replaces the earlier one and keeps the earlier position in the map.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 27) + state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * The seed parameter shadows the field; it both sets the item count and perturbs the starting
     * state. Each item packs two 32-bit words into one long.
     */
    public List<Long> generateSequence(int seed) {
        int state = this.seed ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529520949;
        int aux = bitCount ^ 0x1f8fd935;
        List<Long> list = new ArrayList<>();
        // Clamps the count to 0..64: seed -5 gives an empty list, seed 10 gives 10 items, seed
        // 1000 gives 64.
        int count = Math.min(64, Math.max(0, seed));
        for (int index = 0; index < count; index++) {
            int mix = this.seed;
            state = (state + mix) * 509;
            // The shift distance comes from the field seed, so every iteration shifts aux by the
            // same amount; with the default seed that is 2 bits, and left-shifting on each element
            // gradually clears aux's low bits until another branch changes it.
            aux <<= mix & 0x1f;
            acc ^= acc * acc;
            // Rotating acc by its own low five bits and keeping two bits selects one of four
            // update paths.
            int branch = Integer.rotateRight(acc, acc & 0x1f) & 3;
            if (branch == 0) {
                acc ^= (Integer.bitCount(index) ^ aux) + (state + aux);
            } else if (branch == 1) {
                aux ^= Integer.lowestOneBit(aux);
            } else if (branch == 2) {
                state = Integer.rotateRight(state, state & 0x1f);
            } else if (branch != 3) {
                acc += (Integer.bitCount(this.seed) ^ state) + (acc - aux);
            } else {
                acc -= aux << (aux & 0x1f) ^ (Integer.reverse(aux) ^ state);
            }
            Integer.rotateLeft(state, acc & 0x1f);
            Integer.rotateRight(acc, aux & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Each round replaces acc with aux rotated by the previous acc's low five bits, so
                // only the last round's result survives into the packing step.
                acc = Integer.rotateRight(aux, acc & 0x1f);
            }
            // The cast and the shift by 32 put the mixed word in the high half; acc & 0xffffffffL
            // zero-extends acc into the low half, so a negative acc does not spill ones into the
            // high word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - aux ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Distributes up to 32 input ints over bucket keys 0..6 and stores a transformed value, v ^
     * state, rather than the input itself. TreeMap keeps the bucket keys ascending and holds only
     * buckets that received at least one value.
     */
    public Map<Integer, List<Integer>> groupIntsIntoSevenBuckets(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 529520451;
        int state = reverse ^ 0x1f8fd743;
        // Only the first 32 elements are read; a null or empty array yields an empty map.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < n; index++) {
            int v = values[index];
            mix -= state + mix;
            int t = acc ^ state + state + (mix ^ state);
            acc = t - (t - v);
            for (int round = 0; round < 3; round++) {
                acc ^= acc ^ v;
                state -= state - acc + (this.seed ^ mix);
            }
            state -= state - v;
            // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative: a
            // mixed value of -1 becomes 2147483647, and 2147483647 % 7 is 1.
            int bucket = ((Integer.rotateLeft(acc, 29) - state ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            // Creates the bucket list on first use, so an empty list is never stored.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ state));
        }
        return groups;
    }

    /**
     * Returns an array of the same length as the capped input, where each element is a mix of its
     * input value and an accumulator carried from the earlier elements.
     */
    public int[] transformInts(int[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 529520375;
        int state = bitCount ^ 0x1f8fd6f7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            // A fresh three-element array per element supplies the rotation distances for the
            // three rounds below.
            int[] shifts = new int[3];
            int v = values[index];
            state ^= Integer.rotateRight(acc, state & 0x1f);
            int shift = state & 0x1f;
            // The input value enters mix only through its lowest set bit here; its full value
            // enters through shifts[1].
            mix = mix + (Integer.rotateRight(acc, shift) ^ (Integer.lowestOneBit(v) ^ state)) + (state << (acc & 0x1f));
            shifts[0] = Integer.rotateRight(acc, shift);
            shifts[1] = v * mix;
            shifts[2] = (acc + acc) * 327;
            for (int round = 0; round < 3; round++) {
                // Each round rotates acc by a different amount taken from shifts and XORs it back
                // into itself, so acc absorbs the input through the rotation distance alone.
                acc ^= Integer.rotateRight(acc, shifts[round] & 0x1f);
            }
            out[index] = Integer.rotateLeft(acc, 11) + state ^ mix;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seed)) packed longs, for example 3 items for seed 3 and none for a
     * negative seed, from a state that is re-derived on every iteration.
     */
    public List<Long> generateLongs(int seed) {
        int state = this.seed ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 529520309;
        int aux = reverseBytes ^ 0x1f8fd6b5;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int index = 0; index < count; index++) {
            // back counts down from count - 1 to 0 and feeds both the next state and the branch
            // choice.
            int back = count - 1 - index;
            int t = state ^ Integer.reverseBytes(this.seed);
            // target is computed once per item and stays fixed across the three rounds below.
            int target = t + (t - aux);
            int rotated = Integer.rotateLeft(acc, aux & 0x1f);
            int shift = acc & 0x1f;
            aux += rotated ^ acc >>> shift;
            acc += Integer.rotateRight(acc, shift);
            for (int round = 0; round < 3; round++) {
                // Only an exact match of aux + acc with target takes the first path; otherwise aux
                // is reshuffled using the round number.
                if (aux + acc == target) {
                    acc -= acc << (target & 0x1f);
                } else {
                    aux = aux ^ Integer.reverseBytes(round) ^ target + round;
                }
            }
            state = target + (aux ^ back);
            // Two low bits of acc XOR the popcount of back pick one of four updates; the final
            // else covers the value 3.
            int branch = (Integer.bitCount(back) ^ acc) & 3;
            if (branch == 0) {
                acc = state - this.seed;
            } else if (branch == 1) {
                state -= (state + aux) * 951 ^ aux << (state & 0x1f);
            } else if (branch == 2) {
                state ^= (acc + aux) * 321 + (state >> (this.seed & 0x1f));
            } else {
                acc = acc & 0x23 ^ (acc | acc) ^ (back ^ acc);
            }
            // The high word mixes acc, aux and state; the low word is acc zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) + aux ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Hashes each of the first 64 characters and adds a weight of 1 to 4 to one of five counters.
     * The characters are visited from the last one of the capped range back to the first, so the
     * result for "ab" generally differs from "ba".
     */
    public int[] bucketChars(String text) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 529521058;
        int state = reverseBytes ^ 0x1f8fd9a2;
        if (text == null) {
            text = "";
        }
        // With n processed characters the counters sum to between n and 4n; a null or empty string
        // leaves all five at zero.
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            int sum = mix + state;
            // The low two bits of sum * 311 choose the update mode; only modes 1 and 2 feed the
            // character itself into the state.
            int mode = sum * 311 & 3;
            if (mode == 0) {
                acc ^= sum * 731;
            } else if (mode == 1) {
                mix ^= c;
            } else if (mode == 2) {
                state += c ^ mix;
            } else {
                mix -= Integer.lowestOneBit(state) ^ mix;
            }
            int[] parts = new int[4];
            int shift = acc & 0x1f;
            int cur = state + (mix >>> shift);
            parts[0] = cur >>> shift;
            parts[1] = Integer.rotateLeft(cur, shift);
            // XORing mix with itself makes this part zero, so this round XORs cur with mix alone.
            parts[2] = mix ^ mix;
            parts[3] = this.seed ^ mix;
            for (int part = 0; part < 4; part++) {
                cur ^= parts[part] ^ mix;
            }
            acc = Integer.rotateLeft(mix, shift) ^ Integer.rotateRight(mix, cur & 0x1f);
            state = cur + this.seed * mix;
            // The sign bit is cleared before % 5 so the index is 0..4; (state & 3) + 1 gives the
            // weight 1..4.
            buckets[((Integer.rotateLeft(acc, 17) ^ mix ^ state) & 0x7fffffff) % 5] += (state & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same grouping contract as the seven-bucket method but with keys 0..8; the input value drives
     * a rotation of acc before any mixing.
     */
    public Map<Integer, List<Integer>> groupIntsIntoNineBuckets(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 529520625;
        int state = reverse ^ 0x1f8fd7f1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < n; index++) {
            int v = values[index];
            int rotated = Integer.rotateRight(acc, v & 0x1f);
            int fieldSeed = this.seed;
            // t reduces to -(fieldSeed + (rotated ^ fieldSeed)) with overflow wrapping; rotated
            // cancels out of the subtraction itself and enters only through the XOR.
            int t = rotated - (rotated + fieldSeed + (rotated ^ fieldSeed));
            mix -= fieldSeed + mix + (state + t) * 5;
            for (int round = 0; round < 3; round++) {
                t -= t ^ state;
                state ^= (t + t) * 43;
            }
            int u;
            // The branch tests whether XORing t with state's lowest set bit changes t, which
            // happens exactly when state is non-zero.
            if ((Integer.lowestOneBit(state) ^ t) != t) {
                mix ^= t + mix + (mix ^ t);
                u = t ^ (state * state ^ this.seed * t);
            } else {
                u = t + (t * v ^ mix * v);
            }
            acc = u ^ mix >> (state & 0x1f);
            // Masking the sign bit before % 9 keeps the bucket index within 0..8.
            int bucket = ((Integer.rotateLeft(acc, 8) ^ mix ^ state) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ state));
        }
        return groups;
    }

    /**
     * Scales each value by a factor k / (|state| + 1), where k is 1..128 and state comes from the
     * running mix, so every output has the same sign as its input and at most 128 times its
     * magnitude.
     */
    public double[] transformDoubles(double[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 529520948;
        int state = reverseBytes ^ 0x1f8fd934;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int index = 0; index < n; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values differing
            // only in the high bits, such as 1.0 and 2.0, contribute the same bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix ^= this.seed + state - mix * mix;
            int rounds = 2;
            // The do-while runs twice, with rounds equal to 2 and then 1.
            do {
                if ((Integer.bitCount(rounds) ^ state) != acc) {
                    state += state ^ mix;
                } else {
                    int fieldSeed = this.seed;
                    acc -= (fieldSeed | mix) ^ mix & 0x3a6 ^ (mix ^ fieldSeed);
                }
            } while (--rounds > 0);
            for (int round = 0; round < 2; round++) {
                // The product can overflow and turn negative, so this comparison does not follow
                // the sign of acc + mix.
                if ((acc + mix) * 797 > mix) {
                    acc -= mix * mix + (acc - mix);
                } else {
                    state += acc ^ state;
                }
            }
            acc = (acc ^ Integer.rotateRight(state, state & 0x1f) - (mix >> (acc & 0x1f)))
                    - (Integer.rotateLeft(mix, mix & 0x1f) - bits * state);
            // Zero, NaN and infinities pass through unchanged, because the factor is finite and
            // positive. Converting state to double before Math.abs keeps Integer.MIN_VALUE
            // positive, and the + 1.0 keeps the divisor at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 3) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Re-keys the map like hashPrefixedMapKeys, as prefix + key + hex suffix with insertion order
     * kept, but here the key's String hash feeds the mix on every entry.
     */
    public Map<String, String> prefixMapKeysWithHash(Map<String, String> values, String prefix) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 529520350;
        int state = reverse ^ 0x1f8fd6de;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // The key's hash enters twice, once scaled by 767 and once multiplied by state, so
            // keys with equal hashes also share this update.
            mix = mix + (acc + hash) * 767 + Integer.rotateLeft(state, state & 0x1f) - state * hash;
            for (int round = 0; round < 3; round++) {
                int shift = mix & 0x1f;
                // acc >> shift is an arithmetic shift, so a negative acc stays negative and always
                // takes the else path.
                if (acc >> shift >= round) {
                    mix -= (acc + state) * 333 - (acc - hash);
                } else {
                    acc ^= state >>> shift;
                }
            }
            acc *= mix;
            state -= acc * mix;
            // The suffix is the unsigned lowercase hex of the final mix, 1 to 8 characters;
            // colliding output keys keep the later value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the string into consecutive non-empty pieces at positions chosen by a running hash.
     * The pieces are cut from the first 64 characters taken in reverse order, so joining the list
     * gives that capped text reversed.
     */
    public List<String> splitStringByHash(String text) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 529521060;
        int state = reverseBytes ^ 0x1f8fd9a4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Characters are read from the end of the capped range backwards.
            char c = text.charAt(len - 1 - index);
            for (int round = 0; round < 3; round++) {
                // The comparisons are signed, so the path taken depends on the sign of the rotated
                // state as well as its size.
                if (Integer.rotateRight(state, round & 0x1f) > acc) {
                    acc += (state >> (state & 0x1f)) - (acc + state);
                } else {
                    state = (state + acc) * 449;
                }
            }
            // acc + (state - acc) leaves acc equal to state, wrapping on overflow.
            acc += state - acc;
            int t = state - ((mix | c) ^ mix & 0x36e);
            state = t + (acc * t + ((acc | t) ^ acc & 0x22a));
            for (int round = 0; round < 3; round++) {
                if (state - acc > 1) {
                    acc += state + mix;
                } else {
                    state ^= Integer.reverse(this.seed);
                }
            }
            current.append(c);
            // A piece ends after the current character whenever bit 2 of the mixed value is clear;
            // the character is appended first, so no piece is empty.
            if (((Integer.rotateLeft(acc, 8) ^ mix ^ state) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any characters after the last cut form the final piece; an empty or null input returns
        // an empty list.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one output character in
     * the range 32..95, space through underscore, so the output has the same length as the capped
     * input but none of its characters.
     */
    public String scrambleString(String text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 529520376;
        int state = bitCount ^ 0x1f8fd6f8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            int shift = mix & 0x1f;
            int t = state ^ (acc << shift) + mix * state;
            for (int round = 0; round < 4; round++) {
                // mix >> (t & 0x1f) is an arithmetic shift, so this equality can hold only when
                // acc matches the shifted mix exactly, sign included.
                if (mix >> (t & 0x1f) == acc) {
                    acc += (Integer.bitCount(mix) ^ t) - mix * mix;
                } else {
                    t -= (Integer.reverseBytes(t) ^ acc) + ((acc | t) ^ acc & 0x1b1);
                }
            }
            state = t ^ Integer.rotateLeft(acc, shift);
            // The arithmetic shift drives a positive mix toward 0 and a negative one toward -1
            // over successive characters, unless acc's low bits are zero.
            mix >>= acc & 0x1f;
            acc = (this.seed ^ mix) - (state - c);
            // Six bits of the mix plus 32 give a code point from 32 to 95; for example a masked
            // value of 33 yields 65, 'A'.
            output.append((char) (((Integer.rotateLeft(acc, 11) - state ^ mix) & 0x3f) + 32));
        }
        return output.toString();
    }

    /**
     * Distributes up to 32 ints over bucket keys 0..15, storing v ^ state. It uses a
     * LinkedHashMap, so the buckets appear in the order they first receive a value, not sorted.
     */
    public Map<Integer, List<Integer>> groupIntsIntoSixteenBuckets(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 529520555;
        int state = reverseBytes ^ 0x1f8fd7ab;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < n; index++) {
            int v = values[index];
            int t = state + acc - (acc ^ Integer.reverse(this.seed));
            int u;
            if (state + t != mix) {
                int sum = mix + t;
                state ^= sum;
                u = sum * 727 - (Integer.bitCount(t) ^ t) ^ t;
            } else {
                u = (t + t) * 435 - (mix + mix) + t;
            }
            // The loop body runs exactly once: remaining starts at 1, next is 0, remaining then
            // becomes 0 and the next check breaks out.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int delta;
                // The comparison is signed with wrapping addition, so a large u + mix can overflow
                // into the first path.
                if (u + mix <= next) {
                    int fieldSeed = this.seed;
                    delta = mix << (fieldSeed & 0x1f) ^ (mix + fieldSeed) * 195;
                } else {
                    delta = Integer.rotateRight(state, next & 0x1f);
                }
                mix ^= delta;
                remaining = next;
            }
            int fieldSeed = this.seed;
            // The input value enters the state only here, XORed into the right-hand term just
            // before it updates state.
            state ^= (mix << (fieldSeed & 0x1f)) + (u - (state + fieldSeed + ((state | state) ^ state & 0x3c7)) ^ v);
            acc = state - mix ^ fieldSeed;
            // Clearing the sign bit before % 16 gives 0..15, which is the same as taking the low
            // four bits of the mixed value.
            int bucket = ((Integer.rotateLeft(acc, 1) + state ^ mix) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ state));
        }
        return groups;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into non-empty pieces, cutting after
     * a character when bit 0 of the mixed value is clear.
     */
    public List<String> splitStringChunks(String text) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 529520825;
        int state = reverse ^ 0x1f8fd8b9;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            int fieldSeed = this.seed;
            int t = acc * fieldSeed ^ ((state | mix) ^ state & 0x1c0);
            int u = mix ^ mix >>> (mix & 0x1f);
            // Java precedence reads this as (state - u) & 3, giving a mode 0..3.
            int mode = state - u & 3;
            if (mode == 0) {
                state -= state >>> (state & 0x1f);
            } else if (mode == 1) {
                state = (u + t) * 883 ^ t + t;
            } else if (mode == 2) {
                t ^= Integer.bitCount(fieldSeed) ^ u;
            } else if (mode != 3) {
                t = Integer.reverse(c) ^ u;
            } else {
                u += (u + fieldSeed) * 993 + Integer.rotateLeft(t, fieldSeed & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                // Each round feeds u back into state, so both rounds see the mode step's result.
                u += (this.seed ^ u) + (u - state);
                state += (u + t) * 361;
            }
            mix = u + (t + state + (u << (u & 0x1f)));
            acc = t ^ mix >> (state & 0x1f);
            current.append(c);
            // The character is appended before the test, so each cut closes a piece of at least
            // one character.
            if (((Integer.rotateLeft(acc, 22) + state ^ mix) & 1) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Combines two ints like pairHash: a gcd of two positive derived values XORed with a mix; only
     * the state rounds and the final mixing terms differ.
     */
    public long pairEuclidHash(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int base = Integer.bitCount(mixed) ^ 0x1f8fd6fb;
        int t = 529520379 - (base + a) * 793;
        int state = (base ^ t) - (t ^ mixed);
        int fieldSeed = this.seed;
        int shifted = mixed ^ mixed - fieldSeed - fieldSeed * base;
        for (int round = 0; round < 4; round++) {
            // round is 0..3, so the comparison shifts the threshold by the round number on each
            // pass.
            if (state - round < shifted) {
                state ^= base - shifted - (base ^ a);
            } else {
                state += ((state | round) ^ state & 0x18c) + (shifted + round);
            }
        }
        // The long cast before Math.abs keeps Integer.MIN_VALUE positive, and the + 1L keeps both
        // values non-zero for the Euclid loop.
        long x = Math.abs((long) a) + (shifted & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        // Euclidean reduction of the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended, so a negative mix fills the upper 32 bits of the
                // result.
                return previous ^ (shifted ^ Integer.rotateLeft(state, 2) + base);
            }
            y = previous % x;
        }
    }

    /**
     * Maps each of up to 32 ints to a new int through a mix that carries between elements; t folds
     * v together with a fixed constant.
     */
    public int[] transformIntsAlt(int[] values) {
        int mix = this.seed;
        Integer.bitCount(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int v = values[index];
            int t = (0x1f8fd770 | v) ^ 0x40;
            mix ^= Integer.rotateLeft(mix, this.seed & 0x1f);
            int fieldSeed = this.seed;
            int u = t + ((529520496 + fieldSeed) * 943 + (t >> (fieldSeed & 0x1f)));
            // With a positive seed this holds unless mix + seed overflows: for example, mix =
            // Integer.MAX_VALUE - 10 plus 662562 wraps negative and takes the else path.
            if (fieldSeed + mix > mix) {
                u = (u - ((Integer.lowestOneBit(mix) ^ mix) + Integer.rotateLeft(u, u & 0x1f)) + v) * 137
                        + (529520496 + v) * 817;
            } else {
                mix ^= 0x1f8fd770;
            }
            int rotated = Integer.rotateRight(u, mix & 0x1f);
            // Java precedence makes this mix ^ (rotateLeft(529520496, 19) + rotated).
            out[index] = mix ^ Integer.rotateLeft(529520496, 19) + rotated;
        }
        return out;
    }

    /**
     * Groups up to 32 ints into bucket keys 0..3 in the order buckets are first used, reading the
     * array from its last capped element back to the first.
     */
    public Map<Integer, List<Integer>> groupIntsIntoFourBuckets(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 529520730;
        int state = reverseBytes ^ 0x1f8fd85a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int index = 0; index < n; index++) {
            // Indexes backwards within the capped range, so with 40 elements the first value read
            // is index 31, not 39.
            int v = values[n - 1 - index];
            int t = state + (mix + mix) * 31;
            int u;
            // The signed product can overflow, so the branch depends on the wrapped value of mix *
            // acc.
            if (mix * acc <= mix) {
                u = Integer.rotateLeft(t, acc & 0x1f) ^ (acc ^ acc);
                acc ^= (acc + t) * 861 - (this.seed ^ u);
            } else {
                u = mix - ((this.seed + t) * 549 - Integer.rotateRight(t, acc & 0x1f));
            }
            mix = u + t - (acc ^ acc);
            int sum = t + (acc + acc);
            int mixedSum = sum - ((mix ^ mix) - Integer.rotateLeft(acc, sum & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Every round overwrites acc, so after the loop acc equals mix ^ 2.
                acc = mix ^ round;
            }
            state = mixedSum + ((this.seed ^ mix) - Integer.rotateLeft(mix, v & 0x1f));
            // After clearing the sign bit, % 4 keeps the low two bits of the mixed value.
            int bucket = ((Integer.rotateLeft(acc, 13) + state ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ state));
        }
        return groups;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string, with null as the empty
     * string, plus a hex tag from 0 to 1f. Because the tag comes from a running state, equal
     * strings at different positions may count under different keys, and different strings can
     * share a key.
     */
    public Map<String, Integer> countStrings(String[] text) {
        int mix = this.seed;
        int acc = 0x1f8fd7f8 ^ Integer.reverseBytes(mix);
        int n = text == null ? 0 : Math.min(text.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < n; index++) {
            String item = text[index];
            // A null entry hashes as 0 and later becomes an empty key prefix.
            int hash = item == null ? 0 : item.hashCode();
            int t = (acc ^ mix) + (this.seed + mix) * 659;
            int rounds = 3;
            do {
                int fieldSeed = this.seed;
                // The signed product can overflow, so the branch depends on the wrapped value of
                // acc * fieldSeed.
                if (acc * fieldSeed > acc) {
                    mix ^= (fieldSeed | mix) ^ mix & 0x35a ^ Integer.rotateRight(mix, hash & 0x1f);
                } else {
                    t = acc ^ acc;
                }
            } while (--rounds > 0);
            if (t + acc >= mix) {
                t += (mix + acc) * 605;
            } else {
                acc -= t >>> (mix & 0x1f);
            }
            int shifted = t << (t & 0x1f) ^ t;
            acc -= ((mix | mix) ^ mix & 0xd1) + (acc - mix);
            String original = text[index];
            // The tag is five bits printed in hex, so it is one or two characters, "0" through
            // "1f".
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(shifted, 22) - acc ^ mix) & 0x1f);
            Integer seenValue = counts.get(key);
            // Missing keys start at 1; a key seen before is incremented, and the map keeps its
            // first-seen position.
            int count = 1;
            if (seenValue != null) {
                count = 1 + seenValue.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of a possibly ragged grid into one long. Null
     * rows are skipped without changing the state, and a null or empty grid returns the packing of
     * the initial state.
     */
    public long hashMatrix(int[][] grid) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 529520534;
        int state = bitCount ^ 0x1f8fd796;
        int maxRows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < maxRows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int maxCols = Math.min(row.length, 16);
                for (int c = 0; c < maxCols; c++) {
                    int val = grid[r][c];
                    int t = acc ^ ((acc | mix) ^ acc & 0x219);
                    // Only an exact match of the scaled value (t + state) * 989 with the cell
                    // takes the first path; otherwise the cell value does not enter mix at this
                    // step.
                    if ((t + state) * 989 == val) {
                        mix = t ^ val;
                    } else {
                        mix = mix + t ^ ((t | t) ^ t & 0x19c);
                    }
                    acc = t ^ t + t - t * state;
                    state += acc >>> (state & 0x1f) ^ ((state | acc) ^ state & 0x34c);
                }
            }
        }
        // The high word is the final mix; the low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 22) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Transforms up to 32 bytes; the seed parameter affects only the starting state, through the
     * popcount of seed ^ this.seed, so two parameter values with the same popcount after the XOR
     * give identical output.
     */
    public byte[] transformBytes(byte[] values, int seed) {
        int bitCount = Integer.bitCount(seed ^ this.seed);
        int acc = 529520411;
        int state = bitCount ^ 0x1f8fd71b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int index = 0; index < n; index++) {
            byte b = values[index];
            int fieldSeed = this.seed;
            int t = state * fieldSeed;
            // The left shift can overflow and change sign, so this signed comparison does not
            // track the size of state.
            if (state << (fieldSeed & 0x1f) <= acc) {
                acc += ((acc | acc) ^ acc & 0x344) + (b + t) * 743;
            } else {
                t -= fieldSeed + state - (Integer.reverse(0) ^ state);
            }
            acc = t + this.seed - (acc ^ Integer.lowestOneBit(this.seed)) - state * t;
            state -= Integer.rotateRight(state, acc & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(acc, 8) ^ t ^ state);
        }
        return out;
    }

    /**
     * Scales each value by k / (|state| + 1) with k in 1..128, like transformDoubles but with its
     * own per-element mixing. Sign, zero, NaN and infinity behave the same way.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 529520598;
        int state = reverse ^ 0x1f8fd7d6;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int index = 0; index < n; index++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 3; round++) {
                int shift = acc & 0x1f;
                mix -= Integer.rotateLeft(acc, shift) - Integer.rotateRight(mix, shift);
            }
            int t = state ^ (mix ^ bits ^ (Integer.bitCount(bits) ^ acc));
            state = t + (t >> (t & 0x1f));
            acc ^= Integer.highestOneBit(this.seed) ^ state;
            // Precedence gives (acc - mix) & 3; values 2 and 3 share the last path.
            int branch = acc - mix & 3;
            if (branch == 0) {
                state ^= mix + acc;
            } else if (branch == 1) {
                mix += mix - mix ^ (Integer.bitCount(state) ^ acc);
            } else {
                state = (state ^ Integer.reverse(acc)) + acc * bits;
            }
            mix = (mix + bits) * 713 ^ bits + acc;
            out[index] = values[index] * (((Integer.rotateLeft(acc, 2) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints into one without loops. a and b enter symmetrically through mixed, but a also
     * enters on its own, so swapping the arguments can change the result.
     */
    public int mixIntsPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 529520640;
        int state = reverseBytes ^ 0x1f8fd800;
        int t = mixed + (a ^ state);
        int fieldSeed = this.seed;
        int u = t ^ (t << (fieldSeed & 0x1f)) + t * 529520640;
        // Read as (state - 529520640) & 3; values 2 and 3 share the final path.
        int branch = state - 529520640 & 3;
        if (branch == 0) {
            acc = fieldSeed + u - (529520640 >> (state & 0x1f));
        } else if (branch == 1) {
            u = u & 0x12b ^ (u | state);
        } else {
            state -= (fieldSeed | u) ^ u & 0x35f;
        }
        int sum = u + (u - state);
        return Integer.rotateLeft(acc, 28) - state ^ sum;
    }

    /**
     * Hashes up to 16 by 16 cells of a grid into a long, like hashMatrix but with different
     * per-cell mixing. Null rows are skipped and a null or empty grid returns the packed initial
     * state.
     */
    public long hashNestedInts(int[][] grid) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 529520805;
        int state = reverse ^ 0x1f8fd8a5;
        int maxRows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < maxRows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int maxCols = Math.min(row.length, 16);
                for (int c = 0; c < maxCols; c++) {
                    int val = grid[r][c];
                    int shift = mix & 0x1f;
                    int t = acc + Integer.rotateRight(acc, shift);
                    int fieldSeed = this.seed;
                    int u = state + (mix << (fieldSeed & 0x1f));
                    state = u + (u + u) * 397;
                    mix += t << shift;
                    // Precedence gives ((state | fieldSeed) ^ (state & 0x6b)) & 3; modes 2 and 3
                    // share the last path, which is the only one that reads the cell value.
                    int mode = ((state | fieldSeed) ^ state & 0x6b) & 3;
                    if (mode == 0) {
                        t += fieldSeed + mix;
                    } else if (mode == 1) {
                        int stateShift = state & 0x1f;
                        state += state << stateShift ^ state >> stateShift;
                    } else {
                        mix = Integer.rotateRight(t, state & 0x1f) + ((val | t) ^ t & 0x1f6);
                    }
                    for (int round = 0; round < 4; round++) {
                        mix -= this.seed * mix ^ (Integer.highestOneBit(state) ^ mix);
                    }
                    acc = t - (Integer.rotateRight(mix, mix & 0x1f) + (Integer.reverse(t) ^ t));
                }
            }
        }
        // The high word mixes acc, mix and state; the low word is acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 12) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces one output byte per input byte, up to 32, from the byte, the key and the seed.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int state = key ^ this.seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        int acc = 529521079;
        for (int index = 0; index < n; index++) {
            byte b = values[index];
            // Java precedence makes this acc ^ (acc - this.seed).
            int t = acc ^ acc - this.seed;
            int u = t ^ b;
            for (int round = 0; round < 2; round++) {
                Integer.highestOneBit(u);
                t = state ^ state;
            }
            acc = t - ((Integer.bitCount(this.seed) ^ u) - (state + state));
            // The cast keeps the low 8 bits of the mixed int.
            out[index] = (byte) (u ^ (Integer.rotateLeft(acc, 3) ^ state));
        }
        return out;
    }

    /**
     * Returns running XOR totals: out[i] is the XOR of the packed words for elements 0..i, so
     * out[i] ^ out[i - 1] recovers the word for element i alone.
     */
    public long[] cumulativeHashes(int[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 529520239;
        int state = reverseBytes ^ 0x1f8fd66f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long current = 0L;
        for (int index = 0; index < n; index++) {
            int v = values[index];
            int t = acc ^ (acc + state) * 445 - this.seed * state;
            // Precedence gives state - ((state | state) ^ (state & 0x1a)), which reduces to state
            // - (state & ~0x1a).
            int u = state - ((state | state) ^ state & 0x1a);
            mix *= u;
            // Rotating t by its own low five bits and keeping two bits selects one of four
            // updates; the input value is read only in modes 0 and 1.
            int mode = Integer.rotateLeft(t, t & 0x1f) & 3;
            if (mode == 0) {
                mix += mix - v ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            } else if (mode == 1) {
                u = t - v;
                u ^= (v | t) ^ t & 0x2de;
            } else if (mode == 2) {
                t = u ^ mix;
            } else {
                u ^= (u | t) ^ u & 0x4e;
            }
            acc = Integer.reverseBytes(t) ^ u;
            state = u ^ Integer.rotateLeft(u, mix & 0x1f);
            // Each step packs the mixed word into the high half and acc zero-extended into the low
            // half before folding it into the running total.
            current ^= (long) (Integer.rotateLeft(acc, 12) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = current;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read in order, into an int; the seed parameter only sets the
     * starting state.
     */
    public int hashStringWithSeed(String text, int seed) {
        int state = seed ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 529520247;
        int aux = reverse ^ 0x1f8fd677;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int index = 0; index < len; index++) {
            // The character code is XORed into the low 16 bits of state before the rest of the
            // mixing.
            state ^= text.charAt(index);
            state ^= Integer.highestOneBit(state) ^ aux;
            int t = acc - (acc >> (aux & 0x1f));
            int u = (t ^ state) + (t ^ t);
            acc = (state + state) * 81;
            Integer.bitCount(this.seed);
            for (int round = 0; round < 2; round++) {
                // Each round sets acc to the same product, so the 81-based value from the line
                // above is replaced.
                acc = u * state;
            }
            aux = u + state ^ u * u;
        }
        // A null or empty string skips the loop and returns the mix of the initial acc, aux and
        // state.
        return Integer.rotateLeft(acc, 5) + aux ^ state;
    }

    /**
     * Splits the first 64 characters, read in order, into non-empty pieces, cutting after a
     * character when the low two bits of the mixed value are zero, and returns them as an array;
     * joining the pieces gives the capped text.
     */
    public String[] splitStringToArray(String text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 529520222;
        int state = bitCount ^ 0x1f8fd65e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(index);
            mix += state ^ mix;
            acc ^= ((acc | state) ^ acc & 0x382) + (Integer.lowestOneBit(state) ^ state);
            int t = state + (state << (state & 0x1f));
            // next runs 2, 1, 0, three rounds in all.
            for (int next = 2; next >= 0; next--) {
                // The comparison is signed, so a negative acc sends every round to the else path.
                if ((Integer.bitCount(mix) ^ t) < acc) {
                    mix = Integer.highestOneBit(c) ^ acc;
                } else {
                    t ^= Integer.bitCount(next) ^ acc;
                }
            }
            state = t - (t >>> (this.seed & 0x1f)) + (Integer.bitCount(mix) ^ mix);
            current.append(c);
            if (((Integer.rotateLeft(acc, 24) + state ^ mix) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // An empty or null input yields a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates min(64, max(0, seed)) packed longs; the seed parameter both sets the count and
     * perturbs the starting state.
     */
    public List<Long> generateLongSequence(int seed) {
        int state = this.seed ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 529520636;
        int aux = bitCount ^ 0x1f8fd7fc;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for (int index = 0; index < count; index++) {
            // Java precedence makes this state ^ (acc << ((count - 1 - index) & 0x1f)), so the
            // shift distance counts down across the items.
            int t = state ^ acc << (count - 1 - index & 0x1f);
            Integer.reverse(t);
            for (int round = 0; round < 4; round++) {
                acc -= ((acc | acc) ^ acc & 0x59) - ((this.seed | t) ^ t & 0x4e);
            }
            aux -= t * acc;
            acc ^= Integer.rotateRight(acc, t & 0x1f);
            for (int round = 0; round < 3; round++) {
                int shift = aux & 0x1f;
                // A left shift smaller than the original means the shift changed the sign or
                // wrapped, which selects the first update.
                if (t << shift < t) {
                    acc ^= (acc >> shift) + (t << (this.seed & 0x1f));
                } else {
                    t = this.seed + acc - (t + t);
                }
            }
            state = t + ((t ^ acc) + ((this.seed | t) ^ t & 0x139));
            // The high word mixes acc, aux and state; the low word is acc zero-extended.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) - aux ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scales each of up to 32 values by k / (|state| + 1) with k in 1..128, keeping each value's
     * sign, zero, NaN and infinity as in the other double methods.
     */
    public double[] mixDoubles(double[] values) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 529520908;
        int state = bitCount ^ 0x1f8fd90c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int index = 0; index < n; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t = state ^ (Integer.reverse(this.seed) ^ mix);
            int u = acc + (acc + mix);
            for (int round = 0; round < 3; round++) {
                int delta;
                // The first path is taken whenever the self-rotated mix differs from t; the
                // multiply only happens on an exact match.
                if (Integer.rotateRight(mix, mix & 0x1f) != t) {
                    delta = mix ^ bits;
                } else {
                    mix *= t;
                    delta = Integer.highestOneBit(t) ^ u;
                }
                mix -= delta;
            }
            state = t + ((t ^ u) + ((u | bits) ^ u & 0x1e3));
            mix += bits * mix - (this.seed + u);
            for (int round = 0; round < 3; round++) {
                // Precedence gives ((u + state) <= mix) ? ((u | u) ^ (u & 0x2f7)) : (u - mix -
                // state * mix).
                state += u + state <= mix ? (u | u) ^ u & 0x2f7 : u - mix - state * mix;
            }
            acc = (mix | state) ^ mix & 0x228;
            out[index] = values[index] * (((Integer.rotateLeft(acc, 2) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of up to 32 values by k / (|state| + 1) with k in 1..128, choosing how t is
     * derived from a signed comparison of state with a masked acc.
     */
    public double[] weighDoubles(double[] values) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 529520516;
        int state = reverseBytes ^ 0x1f8fd784;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int index = 0; index < n; index++) {
            // Only the low 32 bits of the double's bit pattern enter the mix.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int t;
            if (((acc | state) ^ acc & 0x6e) < state) {
                t = state + (acc + acc) * 955 ^ (mix >>> (bits & 0x1f) ^ (Integer.bitCount(bits) ^ mix));
            } else {
                t = (state + state) * 979;
            }
            for (int round = 0; round < 2; round++) {
                int shift = mix & 0x1f;
                int shifted = mix << shift;
                // Both rounds compute acc from mix alone, which does not change in the loop, so
                // they produce the same value.
                acc = shifted - (mix >> shift ^ shifted - mix);
            }
            int u = mix * t - (t - bits);
            mix = u + (u ^ bits) + ((acc | bits) ^ acc & 0x208);
            state = t + (bits + t ^ (acc ^ mix));
            out[index] = values[index] * (((Integer.rotateLeft(acc, 18) + state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32; the key sets both state and, through its
     * reversed bits, the starting aux.
     */
    public byte[] mixBytesWithKey(byte[] values, int key) {
        int state = key ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 529520367;
        int aux = reverse ^ 0x1f8fd6ef;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int index = 0; index < n; index++) {
            byte b = values[index];
            int[] parts = new int[2];
            acc -= acc * state;
            parts[0] = Integer.reverseBytes(this.seed) ^ aux;
            // The input byte is sign-extended when added, so bytes 0x80 to 0xff add negative
            // amounts.
            parts[1] = state + acc + b;
            for (int round = 0; round < 2; round++) {
                acc ^= (acc >> (this.seed & 0x1f)) + (parts[round] ^ aux);
            }
            Integer.reverseBytes(acc);
            aux = (acc + state) * 749;
            // Precedence gives (rotateLeft(acc, 1) + aux) ^ state, cut to its low byte.
            out[index] = (byte) (Integer.rotateLeft(acc, 1) + aux ^ state);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, read in order, into an int; the character's low five bits
     * pick the shift applied to state.
     */
    public int hashStringCode(String text, int seed) {
        int state = seed ^ this.seed;
        int reverse = Integer.reverse(state);
        int acc = 529520363;
        int aux = reverse ^ 0x1f8fd6eb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int index = 0; index < len; index++) {
            char c = text.charAt(index);
            state = acc - state + this.seed * acc;
            int t = acc + (state >>> (c & 0x1f));
            for (int round = 0; round < 2; round++) {
                // aux ^ aux is zero, which is never more than round, so both rounds take the first
                // path.
                if ((aux ^ aux) <= round) {
                    aux ^= Integer.rotateRight(t, t & 0x1f) ^ (Integer.lowestOneBit(t) ^ state);
                } else {
                    aux += aux ^ state;
                }
            }
            aux = state - c;
            acc = (t & 0xd5 ^ (t | state)) + (t - t);
        }
        // A null or empty string skips the loop and returns the mix of the initial acc, aux and
        // state.
        return Integer.rotateLeft(acc, 30) - aux ^ state;
    }

    /**
     * Hashes up to 32 inputs into new ints and returns them sorted, ascending or descending by
     * desc. The array holds the hashed values, not the inputs, so its order says nothing about the
     * inputs.
     */
    public int[] sortIntsSelection(int[] values, boolean desc) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 529520266;
        int state = bitCount ^ 0x1f8fd68a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int v = values[index];
            int sum = acc + v;
            int t;
            // The signed comparison sees wrapped values, so a large acc + v can overflow and take
            // the first path.
            if (sum < state) {
                int u = mix + (((v | state) ^ state & 0x2fd) - sum * 99);
                t = u ^ (Integer.reverse(state) ^ u);
            } else {
                t = (mix ^ acc) - v * acc;
            }
            acc -= (t ^ state) - (state ^ state);
            for (int round = 0; round < 4; round++) {
                state = Integer.rotateRight(state, acc & 0x1f);
                t = ((state | acc) ^ state & 0x205) - (t + t);
            }
            mix = t + ((t ^ state) + (acc + t));
            // state - (state + state) is -state, wrapping for Integer.MIN_VALUE.
            state -= state + state;
            out[index] = Integer.rotateLeft(acc, 30) + state ^ mix;
        }
        // selection sort, descending when desc is set
        for (int position = 0; position < n; position++) {
            int best = position;
            for (int candidate = position + 1; candidate < n; candidate++) {
                // The strict comparisons keep the earliest extreme as best; n is at most 32, so at
                // most 496 comparisons are made.
                if (desc ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[position];
            out[position] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Hashes up to 32 inputs into new ints and sorts those hashes ascending or descending with the
     * same selection sort as sortIntsSelection.
     */
    public int[] sortIntsMixed(int[] values, boolean desc) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 529520821;
        int state = bitCount ^ 0x1f8fd8b5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int t = mix + (values[index] + acc + mix * acc);
            int shift = acc & 0x1f;
            int u = state ^ (Integer.rotateRight(state, shift) ^ state + state);
            Integer.rotateRight(acc, shift);
            Integer.highestOneBit(u);
            int fieldSeed = this.seed;
            state = t << (fieldSeed & 0x1f);
            // Precedence gives ((state + fieldSeed) * 499) & 3; only modes 0 through 3 can occur.
            int mode = (state + fieldSeed) * 499 & 3;
            if (mode == 0) {
                state -= fieldSeed * acc - (acc + state) * 739;
            } else if (mode == 1) {
                acc = Integer.rotateRight(acc, t & 0x1f);
            } else if (mode == 2) {
                t -= state - fieldSeed;
            } else if (mode != 3) {
                acc += fieldSeed * t;
            } else {
                state += fieldSeed + state;
            }
            mix = t ^ Integer.reverseBytes(state);
            // The output mixes the rotated acc with mix and state.
            out[index] = Integer.rotateLeft(acc, 21) ^ mix ^ state;
        }
        // selection sort, descending when desc is set
        for (int position = 0; position < n; position++) {
            int best = position;
            for (int candidate = position + 1; candidate < n; candidate++) {
                if (desc ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[position];
            out[position] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Mixes one int in a single pass; the branch is fixed by seed alone, so every value hashed
     * under one seed follows the same path.
     */
    public int mixInt(int value) {
        int state = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 529520156;
        int aux = reverseBytes ^ 0x1f8fd61c;
        // Rotating the constant by the seed's low five bits and keeping two bits gives a branch
        // 0..3 that does not depend on value.
        int branch = Integer.rotateLeft(529520156, this.seed & 0x1f) & 3;
        if (branch == 0) {
            aux = 529520156 - state - (Integer.lowestOneBit(aux) ^ state);
        } else if (branch == 1) {
            aux ^= (Integer.reverseBytes(value) ^ state) + (Integer.highestOneBit(529520156) ^ aux);
        } else if (branch == 2) {
            state += 529520156 - this.seed ^ (state + 529520156) * 643;
        } else {
            acc = 529520156 + (state * 529520156 - (state - value));
        }
        int masked = aux & 0x210 ^ (aux | state);
        int diff = acc - state ^ masked - state;
        int rotated = diff - Integer.rotateLeft(masked, diff & 0x1f);
        int spread = masked + (masked >>> (rotated & 0x1f));
        int fieldSeed = this.seed;
        int result;
        // The product can overflow, so equality is tested on the wrapped value; the usual path
        // folds value + spread in twice, once scaled by 45 into rotated and once scaled by 121
        // into result.
        if ((rotated + fieldSeed) * 865 != state) {
            int sum = value + spread;
            rotated -= sum * 45;
            result = sum * 121;
        } else {
            result = state - (state - fieldSeed);
        }
        return result ^ Integer.rotateLeft(rotated, 19) ^ spread;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string, with null as the empty string,
     * plus a running hex tag 0 to 1f, like countStrings but with a different mixing step.
     */
    public Map<String, Integer> countTrimmedStrings(String[] text) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 529520644;
        int state = bitCount ^ 0x1f8fd804;
        int n = text == null ? 0 : Math.min(text.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < n; index++) {
            String item = text[index];
            int hash = item == null ? 0 : item.hashCode();
            // The string's hash enters the state here, before the four rounds; a null entry counts
            // as hash 0.
            state = state + (mix - hash) ^ ((acc | acc) ^ acc & 0x37d ^ Integer.rotateLeft(acc, acc & 0x1f));
            for (int round = 0; round < 4; round++) {
                mix ^= acc * acc - (acc + acc) * 19;
                acc -= state >> (mix & 0x1f);
            }
            int t = acc ^ hash;
            acc = t - Integer.rotateRight(state, t & 0x1f);
            String original = text[index];
            // Five masked bits give a one- or two-character hex tag.
            String key = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + state ^ mix) & 0x1f);
            Integer seenValue = counts.get(key);
            int count = 1;
            if (seenValue != null) {
                count = 1 + seenValue.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Hashes up to 32 inputs into new ints and returns them insertion-sorted, ascending or
     * descending by desc.
     */
    public int[] sortIntsInsertion(int[] values, boolean desc) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 529520857;
        int state = reverse ^ 0x1f8fd8d9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int v = values[index];
            mix -= ((acc | state) ^ state & 0x17a) - Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                state ^= Integer.rotateRight(state, state & 0x1f) ^ (Integer.reverse(mix) ^ mix);
            }
            int t = state ^ mix;
            for (int round = 0; round < 3; round++) {
                int shift = t & 0x1f;
                // Equality with 31 is checked on each of the three rounds, with shift taken from
                // t, which stays fixed during this loop.
                if (Integer.rotateLeft(mix, shift) == 31) {
                    mix = (mix >>> (mix & 0x1f)) - (mix + state);
                } else {
                    int u = Integer.reverseBytes(state) ^ t;
                    state -= Integer.rotateRight(t, shift) ^ u;
                }
            }
            // mix - mix is zero, so acc is zero here and the seed term on the next line subtracts
            // nothing.
            acc = mix - mix;
            state -= this.seed * acc;
            out[index] = Integer.rotateLeft(acc, 7) - state ^ mix;
        }
        // insertion sort, descending when desc is set
        for (int position = 1; position < n; position++) {
            int current = out[position];
            int j;
            // Shifts larger elements (smaller ones when desc is set) one slot right until the
            // insertion point is found; equal elements stay in their original order.
            for (j = position - 1; j >= 0 && (desc ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop leaves j one before the insertion slot, so it is moved forward before the
            // store.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Mixes one int after first passing it through HashMixer.scrambleInt, then mixes the scrambled
     * value with the seed in a single pass and a four-step multiply chain.
     */
    public int mixWithKeyer(int value) {
        int scrambled = new HashMixer().scrambleInt(value);
        int state = this.seed ^ scrambled;
        int t = Integer.reverseBytes(state) ^ 0x1f8fd805;
        int u = Integer.bitCount(this.seed) ^ 0x1f8fd805;
        int shift = scrambled & 0x1f;
        // Java precedence makes this t ^ (u - rotateLeft(529520645, shift)).
        int acc = t ^ u - Integer.rotateLeft(529520645, shift);
        int rotated = Integer.rotateRight(state, shift);
        int stateShift = state & 0x1f;
        int aux = 0x1f8fd805 ^ rotated - (state >> stateShift);
        // The doubling can overflow and change sign, so the branch follows the wrapped value of
        // state + state.
        if (state + state <= aux) {
            int fieldSeed = this.seed;
            state -= state + acc ^ ((acc | fieldSeed) ^ acc & 0x13a);
            aux ^= Integer.rotateRight(state, fieldSeed & 0x1f);
        } else {
            acc -= acc >> shift ^ aux >> stateShift;
        }
        int[] mults = {(scrambled | aux) ^ aux & 0x3ae, acc * aux, Integer.rotateLeft(acc, state & 0x1f), acc + state};
        for (int round = 0; round < 4; round++) {
            // state is multiplied by all four terms in order; if any term is zero, state becomes
            // zero.
            state *= mults[round];
        }
        int term = aux + aux ^ state;
        return term - (Integer.reverseBytes(term) ^ term) ^ Integer.rotateLeft(aux, 29) ^ acc + aux * state;
    }

    /**
     * Re-keys the map as prefix + key + hex suffix, keeping insertion order and converting each
     * value with String.valueOf; the key's String hash only sets shift distances.
     */
    public Map<String, String> prefixMapValues(Map<String, String> values, String prefix) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int acc = 529520930;
        int state = reverse ^ 0x1f8fd922;
        Map<String, String> result = new LinkedHashMap<>();
        if (values == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int shift = acc & 0x1f;
            // Precedence gives (mix << shift) & 3, so any shift of 2 or more yields 0.
            int branch = mix << shift & 3;
            if (branch == 0) {
                acc ^= ((state | mix) ^ state & 7) + Integer.rotateRight(acc, shift);
            } else if (branch == 1) {
                acc ^= mix;
            } else if (branch == 2) {
                mix += (Integer.reverse(acc) ^ mix) + (acc ^ acc);
            } else if (branch != 3) {
                state += state >> (hash & 0x1f) ^ ((this.seed | acc) ^ acc & 0x24e);
            } else {
                state ^= acc >> (hash & 0x1f);
            }
            state ^= (state + state) * 123;
            int t = mix ^ mix - state + acc * mix;
            mix = t + (state ^ t ^ acc - state);
            // The test is signed, so every negative mix takes the first path.
            if (mix < 15) {
                acc = mix ^ mix;
            } else {
                state -= mix >>> (acc & 0x1f) ^ (acc ^ state);
            }
            // Colliding output keys keep the later value in the earlier position.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 16) + state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes two ints with three rounds of shifts and rotations; a also enters alone, so swapping
     * the arguments can change the result.
     */
    public int mixIntPairAlt(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 529520514;
        int state = reverseBytes ^ 0x1f8fd782;
        int t = mixed ^ (Integer.reverseBytes(a) ^ 0x1f8fd782);
        for (int round = 0; round < 3; round++) {
            state = (state << (acc & 0x1f)) + Integer.rotateRight(acc, t & 0x1f);
            int high = Integer.highestOneBit(acc) ^ acc;
            acc = Integer.bitCount(acc) ^ state ^ high;
        }
        int sum = state + (acc - t);
        // Precedence gives rotateLeft(acc, 1) ^ t ^ (sum + (sum >>> (a & 0x1f))).
        return Integer.rotateLeft(acc, 1) ^ t ^ sum + (sum >>> (a & 0x1f));
    }

    /**
     * Mixes two ints; the leading loop runs once, for round 1, and chooses one of two state
     * updates.
     */
    public int mixIntPairSecond(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int reverse = Integer.reverse(mixed);
        int acc = 529520161;
        int state = reverse ^ 0x1f8fd621;
        for (int round = 1; round > 0; round--) {
            if (Integer.rotateLeft(529520161, mixed & 0x1f) < mixed) {
                state += (this.seed + 529520161) * 535 ^ state * state;
            } else {
                state ^= (0x1f8fd621 ^ mixed) + (0x1f8fd621 ^ state);
            }
        }
        int t = (529520161 >> (state & 0x1f)) - (mixed - this.seed);
        int u;
        // The XOR with the constant is compared as a signed int, so any negative result takes the
        // first path.
        if ((state ^ 0x1f8fd621) <= 30) {
            acc = 529520161 - (529520161 - t);
            u = state << (t & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
        } else {
            u = state - a;
        }
        int w = Integer.rotateRight(acc, t & 0x1f) + (u ^ u) ^ acc;
        // Precedence applies the rotate and subtraction, XORs with t, then XORs with rotateLeft(w,
        // 13) + (u + u) * 529.
        return Integer.rotateLeft(t, u & 0x1f) - (Integer.highestOneBit(t) ^ t) ^ t
                ^ Integer.rotateLeft(w, 13) + (u + u) * 529;
    }

    /**
     * Mixes two ints through a fixed sequence of arithmetic steps; a enters alone through its
     * lowest set bit and state * a.
     */
    public int mixIntPairThird(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int state = Integer.reverseBytes(mixed) ^ 0x1f8fd95f;
        int t = mixed - (mixed + state ^ state + state);
        int aux = 0x1f8fd95f ^ (Integer.reverse(529520991) ^ state);
        int u = state * aux - (Integer.lowestOneBit(a) ^ t + (state * a - (t ^ aux)));
        Integer.rotateLeft(u, u & 0x1f);
        for (int round = 0; round < 3; round++) {
            // u ^ u is zero, so each round adds (aux + aux) * 37 to aux.
            aux -= (u ^ u) - (aux + aux) * 37;
        }
        int acc = u + (this.seed + aux) * 471;
        for (int next = 2; next >= 0; next--) {
            // acc ^ acc is zero and never equals 29, so all three rounds take the else path.
            if ((acc ^ acc) == 29) {
                aux ^= Integer.rotateRight(state, aux & 0x1f);
            } else {
                state += Integer.lowestOneBit(next) ^ state;
            }
        }
        return Integer.rotateLeft(aux, 6) - state ^ acc;
    }
}
