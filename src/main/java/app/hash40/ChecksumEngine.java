/*
 * Provides deterministic scrambling routines that turn ints, longs, doubles, bytes, strings,
 * arrays, matrices and maps into hashed values, lists or maps. Each method starts from the public
 * state field, mixes it with fixed constants and its arguments, and keeps all running values in
 * locals. No method assigns the field or calls another method of the class, so calls can come in
 * any order, and only the value a caller puts in state links them. Inputs are capped: arrays at 32
 * elements, strings at 64 characters, matrices at 16 by 16, and counts are clamped to 0..64. Null
 * collections count as having no elements and null strings count as empty. Results take a few
 * recurring shapes: scaled doubles, two ints packed into a long, running sums or XORs, and maps
 * keyed by text plus a short hex tag.
 */
package app.hash40;

import app.hash86.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines seeded from {@code state}.
 */
public final class ChecksumEngine {
    /**
     * Starting seed that every method reads. It is public and mutable, so a caller that changes it
     * changes all later outputs. Several methods copy it into a local also named state and evolve
     * that copy instead of the field.
     */
    public int state;
    /**
     * Fixed to a constant by the constructor and final, so it cannot change for an instance.
     */
    public final long salt;

    /**
     * Sets state to a fixed value, so every new instance starts from the same seed.
     */
    public ChecksumEngine() {
        this.state = 421180;
        this.salt = 370783819L;
    }

    /**
     * Scales each of the first 32 values by a factor taken from a hash chain. hash, mix and nibble
     * carry from one element to the next, so an element's output depends on every earlier element
     * as well as on state. A null array gives an empty array.
     */
    public double[] hashDoubles(double[] values) {
        int hash = state;
        int reverse = Integer.reverse(hash);
        int mix = 370784408;
        int nibble = reverse ^ 0x1619b898;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            // Keeps only the low 32 bits of the IEEE 754 bit pattern. Values whose low mantissa
            // bits are all zero, such as 1.0 or 0.5, contribute 0 here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Java binds & tighter than ^, so this is (nibble & 0x32) ^ nibble. That clears bits
            // 1, 4 and 5 and leaves the sign bit, so the test holds exactly when nibble is
            // negative.
            if ((nibble & 0x32 ^ nibble) < 0) {
                nibble -= hash * hash;
            } else {
                nibble += (Integer.highestOneBit(hash) ^ nibble) - (hash ^ mix);
            }
            int rolling = hash + (hash - bits ^ mix * hash);
            for (int round = 4; round > 0; round--) {
                nibble ^= rolling ^ rolling;
                rolling -= mix - rolling + (mix + round);
            }
            int folded = rolling ^ rolling >> (mix & 0x1f);
            mix += Integer.rotateRight(mix, bits & 0x1f);
            hash = folded + (Integer.reverseBytes(bits) ^ mix ^ (nibble ^ bits));
            // The multiplier is (x & 0x7f) + 1, in 1..128, and the divisor is |nibble| + 1, at
            // least 1. So each input keeps its sign, 0.0 stays 0.0, and NaN or an infinity stays
            // NaN or an infinity. Casting to double before Math.abs keeps Integer.MIN_VALUE
            // positive at 2147483648.0. Example: a multiplier of 5 and nibble -3 turn 2.0 into 2.0
            // * 5 / 4 = 2.5.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 31) - nibble ^ hash) & 0x7f) + 1.0)
                    / (Math.abs((double) nibble) + 1.0);
        }
        return result;
    }

    /**
     * Gives the same output shape as hashDoubles with a different chain. mix, mask and hash all
     * carry into the next element, and hash is rebuilt from state and mask partway through each
     * step.
     */
    public double[] mixDoubles(double[] values) {
        int hash = state;
        int reverse = Integer.reverse(hash);
        int mix = 370783830;
        int mask = reverse ^ 0x1619b656;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            mask ^= Integer.lowestOneBit(hash);
            int sum = mix + (hash * bits + (mask + bits));
            // sum >> (mask & 0x1f) is an arithmetic shift, so a negative sum shifts in ones. When
            // the amount is 0, mix becomes sum - sum = 0.
            mix = sum - (sum >> (mask & 0x1f));
            hash = Integer.highestOneBit(state) ^ mask;
            for (int j = 3; j > 0; j--) {
                mix ^= ((state | hash) ^ hash & 0xc8) + (Integer.reverseBytes(mask) ^ mix);
                hash -= state * hash ^ hash + hash;
            }
            // The input bits steer this choice: either more is folded into hash and mix, or mask
            // is reset to bits + hash.
            if ((hash ^ bits) > bits) {
                hash += (Integer.bitCount(state) ^ hash) - ((mask | mask) ^ mask & 0x294);
                mix += Integer.reverse(bits) ^ mix;
            } else {
                mask = bits + hash;
            }
            // The factor is again 1..128 over |mask| + 1. When the else branch ran, the divisor
            // comes straight from bits + hash.
            result[index] = values[index] * (((Integer.rotateLeft(mix, 24) - mask ^ hash) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return result;
    }

    /**
     * Builds a new LinkedHashMap, so entries appear in the input map's iteration order. Each key
     * becomes prefix + key + a lowercase hex suffix of 1 to 8 digits taken from the running hash.
     * Each value goes through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int word = state;
        int bitCount = Integer.bitCount(word);
        int mix = 370784347;
        int offset = bitCount ^ 0x1619b85b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map before any hashing. A null prefix is treated as empty.
        if (input == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still produces
            // an entry. Values get the same treatment below.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            word ^= Integer.reverse(state) ^ offset;
            int shifted = offset >>> (mix & 0x1f);
            int shift = word & 0x1f;
            int rotated = mix + Integer.rotateLeft(mix, shift);
            mix = rotated + (word ^ rotated);
            int mixer = shifted ^ ((word | state) ^ word & 0x38b);
            // Arithmetic shift. For a non-negative mixer the test holds only when shift is 0 or
            // mixer is 0. For a negative mixer it holds for any shift, since shifting moves it
            // toward -1.
            if (mixer >> shift >= mixer) {
                mix = mixer * keyHash ^ mix;
                offset = mix - state + (state + word);
            } else {
                offset = mixer + ((Integer.lowestOneBit(state) ^ mixer) + ((keyHash | mix) ^ mix & 0x375));
            }
            String suffix = Integer.toHexString(Integer.rotateLeft(mix, 23) + offset ^ word);
            // Different input keys can build the same key. For example, key "a" with suffix "b1"
            // and key "ab" with suffix "1" both give "ab1"; the later put then replaces the
            // earlier value.
            result.put(prefix + key + suffix, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from last to first, into an int that
     * depends on seed, state and every visited character. A null input is hashed as empty, so the
     * loop is skipped and the result comes from the initial values.
     */
    public int hashString(String input, int seed) {
        int work = seed ^ state;
        int reverse = Integer.reverse(work);
        int offset = 370784119;
        int mask = reverse ^ 0x1619b777;
        if (input == null) input = "";
        int max = Math.min(input.length(), 64);
        for (int i = 0; i < max; i++) {
            // Index max - 1 - i walks backwards: for "abc" the order is 'c', 'b', 'a'. Characters
            // after position 63 are never read.
            char c = input.charAt(max - 1 - i);
            int temp = work + (((mask | work) ^ mask & 0x30f) + (mask ^ work)) + c;
            for (int j = 0; j < 4; j++) {
                // - binds tighter than ^, so the subtracted term is lowestOneBit(temp) ^ offset ^
                // (mask - temp). The loop applies it four times.
                offset -= Integer.lowestOneBit(temp) ^ offset ^ mask - temp;
                temp ^= temp ^ temp;
            }
            work = temp - (Integer.reverse(mask) ^ offset);
            // offset * offset wraps on overflow like all int arithmetic here. No step checks for
            // overflow, and the result relies on that wrapping.
            offset = offset * offset + (Integer.highestOneBit(mask) ^ offset);
        }
        // rotateLeft(offset, 1) - mask is computed first and then XORed with work.
        return Integer.rotateLeft(offset, 1) - mask ^ work;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. base and mix carry between
     * bytes, so each output depends on all earlier bytes, on seed and on state.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int base = seed ^ state;
        int bitCount = Integer.bitCount(base);
        int mix = 370784482;
        int fold = bitCount ^ 0x1619b8e2;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            // byte is signed, so in int expressions a value such as (byte) 0xF0 widens to -16
            // (0xFFFFFFF0), with all upper bits set before it is mixed.
            byte value = input[i];
            int acc = base + ((base | value) ^ base & 0x216);
            int round = 4;
            int shift;
            // The do-while body runs four times, with round 4, 3, 2, 1. shift keeps fold & 0x1f
            // and is reused after the loop.
            do {
                acc += ((mix | value) ^ mix & 0x15c) - (mix ^ mix);
                shift = fold & 0x1f;
                mix ^= (fold << shift) + ((acc | round) ^ acc & 0x2a7);
            } while (--round > 0);
            // A fresh two-slot array for each byte. The loop below subtracts a term built from
            // each slot in turn.
            int[] localMix = new int[2];
            int sub1 = acc - ((fold >>> (state & 0x1f)) - ((acc | acc) ^ acc & 0x175));
            int product = mix * sub1 + sub1 * state;
            base = (mix ^ mix) - ((fold | product) ^ fold & 0x49) + product;
            localMix[0] = base * fold;
            localMix[1] = Integer.reverse(value) ^ base;
            for (int j = 0; j < 2; j++) {
                mix -= (base >> shift) - (fold - localMix[j]);
            }
            // The cast keeps only the low 8 bits of the final int.
            out[i] = (byte) (Integer.rotateLeft(mix, 28) ^ base ^ fold);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns into a long. Null rows are skipped, and ragged rows
     * are allowed because each row's own length bounds its columns. A null matrix gives the packed
     * form of the initial values.
     */
    public long hashMatrix(int[][] matrix) {
        int seed = state;
        int bitCount = Integer.bitCount(seed);
        int mix = 370784385;
        int offset = bitCount ^ 0x1619b881;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the first 16. For a row of length 3 the
                // order is 2, 1, 0; for a row of length 20 it is 15 down to 0, and 16..19 are
                // ignored.
                int val = matrix[r][cols - 1 - c];
                int nibble = offset - (offset + val ^ ((mix | val) ^ mix & 0x33c));
                // & 3 keeps the two low bits, so phase is 0..3 even when the expression is
                // negative, and each value has its own branch.
                int phase = ((seed | val) ^ seed & 0x18d) & 3;
                if (phase == 0) {
                    nibble += Integer.reverse(val) ^ mix;
                } else if (phase == 1) {
                    seed = mix + nibble;
                } else if (phase == 2) {
                    mix += state * seed;
                } else {
                    mix -= nibble + mix;
                }
                int combined = seed + (mix << (seed & 0x1f));
                offset = nibble - (nibble + val + Integer.rotateLeft(combined, combined & 0x1f));
                seed = combined + (val + offset);
                for (int j = 0; j < 4; j++) {
                    if (mix * offset >= offset) {
                        offset -= (offset | offset) ^ offset & 0x2bb;
                    } else {
                        mix ^= ((offset | j) ^ offset & 8) - (Integer.lowestOneBit(state) ^ mix);
                    }
                }
            }
        }
        // Packs two ints into one long. << and & bind tighter than ^, so this is (hi << 32) ^ (mix
        // & 0xffffffffL). The shift drops the cast's sign extension, and the mask stops mix's sign
        // from reaching the upper half. For hi = 1 and mix = -1 the result is 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(mix, 22) - offset ^ seed) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Like hashString, but reads the first 64 characters in forward order. The returned int
     * combines acc, hash and mask after the last character.
     */
    public int digestString(String input, int seed) {
        int hash = seed ^ state;
        int reverseBytes = Integer.reverseBytes(hash);
        int acc = 370783960;
        int mask = reverseBytes ^ 0x1619b6d8;
        if (input == null) input = "";
        int length = Math.min(input.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = input.charAt(index);
            // There are two passes per character. doubled = 2 * acc, with wrapping, decides
            // whether hash becomes a rotation of mask or grows by doubled. acc does not change
            // inside the loop, so both passes take the same branch.
            for (int j = 0; j < 2; j++) {
                int doubled = acc + acc;
                if (doubled <= 16) {
                    hash = Integer.rotateLeft(mask, hash & 0x1f);
                } else {
                    hash += doubled;
                }
            }
            int offset = hash - ((hash ^ c) + (Integer.highestOneBit(state) ^ mask));
            int blend = offset + (mask ^ offset);
            int product = blend * mask;
            hash = blend - (mask - product + (blend + product));
            for (int j = 0; j < 3; j++) {
                // & binds before ^, which binds before |. So each pass computes (mask & 0x19d) ^
                // (mask | hash).
                mask = mask & 0x19d ^ (mask | hash);
            }
            acc = (acc ^ c) - product * mask;
        }
        return Integer.rotateLeft(acc, 25) ^ hash ^ mask;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, from a hash that starts at seed ^
     * state and carries through the loop.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int hash = seed ^ state;
        Integer.reverseBytes(hash);
        int length = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = bytes[index];
            // There are three passes. Whenever (hash + j) * 653 is not below 31 (with wrapping),
            // hash is replaced by a value that depends only on the constants and the low five bits
            // of hash.
            for (int j = 3; j > 0; j--) {
                if ((hash + j) * 653 < 31) {
                    Integer.bitCount(370783889);
                } else {
                    hash = Integer.rotateRight(370783889, hash & 0x1f) ^ (Integer.highestOneBit(370783889) ^ 0x1619b691);
                }
            }
            // The byte enters only as the rotation amount value & 0x1f. Bytes that share their low
            // five bits, such as 0x01 and 0x21, therefore act alike at a given position.
            int sum = hash + (Integer.rotateRight(hash, value & 0x1f) ^ hash - hash);
            hash = sum + sum * sum;
            int reduce = 370783889 + hash;
            // - binds tighter than ^, so the low byte comes from hash ^ (constant rotation -
            // (reduce + (0 - reduce * 225))).
            out[index] = (byte) (hash ^ Integer.rotateLeft(370783889, 31) - (reduce + (0 - reduce * 225)));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, so a zero or negative count gives an empty
     * list. count also seeds the chain, so the list for count 3 need not be the first three
     * entries of the list for count 5.
     */
    public List<Long> generateLongList(int count) {
        int seed = state ^ count;
        int reverse = Integer.reverse(seed);
        int acc = 370784215;
        int offset = reverse ^ 0x1619b7d7;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // step counts down from limit - 1 to 0 (for count 3: 2, 1, 0). It feeds the rotation
            // amount and the acc update.
            int step = limit - 1 - i;
            int h = seed ^ (state + acc ^ acc - seed);
            // The loop body runs once, with k = 0; k then becomes -1 and the loop ends.
            for (int k = 0; k >= 0; k--) {
                offset -= Integer.rotateLeft(h, step & 0x1f) - (offset >>> (offset & 0x1f));
                acc += (h + k) * 89;
            }
            acc ^= acc - step - offset * acc;
            seed = h ^ (offset + offset) * 541;
            // The high half is rotateLeft(acc, 30) + offset ^ seed, and the low half is acc read
            // as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) + offset ^ seed) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Scales up to 32 values by a factor in 1..128 over |mask| + 1. seed, mix and mask carry
     * between elements.
     */
    public double[] scaleDoubles(double[] values) {
        int seed = state;
        int reverseBytes = Integer.reverseBytes(seed);
        int mix = 370783924;
        int mask = reverseBytes ^ 0x1619b6b4;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int diff = seed ^ ((mask | mask) ^ mask & 0x272) + (mask ^ bits);
            int variance = diff + bits + (mask & 0x1b9 ^ (mask | bits));
            for (int j = 3; j > 0; j--) {
                mix = (mix ^ Integer.bitCount(bits)) - ((variance | variance) ^ variance & 0x2e9);
                variance = variance - variance - (diff >> (state & 0x1f));
            }
            // The rotation amount is state & 0x1f. state is not changed here, so the amount is the
            // same for all elements; with the constructor's 421180 it is 28.
            seed = diff - (Integer.rotateRight(variance, state & 0x1f) + (bits ^ diff));
            for (int i = 0; i < 2; i++) {
                // Runs twice, subtracting (state + variance) * 705 each time, with wrapping.
                mix -= (state + variance) * 705;
            }
            int factor = state;
            // Computes mix * (1 + state) in wrapping arithmetic.
            mix += mix * factor;
            // With a nonzero amount, >>> fills with zeros and gives a non-negative term. With
            // amount 0 it returns mix unchanged. The constructor's state gives amount 28.
            mask = (variance ^ mix) - (mix >>> (factor & 0x1f));
            result[index] = values[index] * (((Integer.rotateLeft(mix, 3) - mask ^ seed) & 0x7f) + 1.0)
                    / (Math.abs((double) mask) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output length is
     * min(length, 64). A null input is treated as empty and gives "".
     */
    public String encodeString(String data) {
        // A local copy that shadows the field. It is reassigned at the bottom of each step, while
        // this.state in the branch test below stays fixed.
        int state = this.state;
        int bitCount = Integer.bitCount(state);
        int seed = 370784206;
        int hash = bitCount ^ 0x1619b7ce;
        if (data == null) {
            data = "";
        }
        int max = Math.min(data.length(), 64);
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < max; i++) {
            char c = data.charAt(i);
            // Wrapping product. It chooses between growing hash from the character and resetting
            // hash from the local state and seed.
            if (this.state * hash < seed) {
                hash += ((hash | c) ^ hash & 0x26b) + (hash ^ c);
                seed ^= (hash + c) * 593;
            } else {
                hash = Integer.rotateRight(state, seed & 0x1f) - (seed << (state & 0x1f));
            }
            // A fresh four-slot array for each character.
            int[] mask = new int[4];
            int comb = (Integer.bitCount(seed) ^ seed) - (Integer.bitCount(seed) ^ hash);
            mask[0] = state + hash;
            mask[1] = comb * state;
            int vector = c & 0x1f;
            mask[2] = Integer.rotateRight(state, vector);
            mask[3] = comb * comb;
            // Each pass overwrites comb using one slot, hash and state, so the last slot, mask[3]
            // = comb * comb, decides the value left after the loop.
            for (int j = 0; j < 4; j++) {
                comb = ((mask[j] | hash) ^ hash & 0x30f) - (state ^ hash);
            }
            state = comb - hash;
            seed = hash >> vector ^ (c + hash) * 757;
            // (x & 0x3f) + 32 lies in 32..95, the ASCII range from space to underscore. For
            // example, x & 0x3f = 33 gives 'A'.
            result.append((char) (((Integer.rotateLeft(seed, 12) + hash ^ state) & 0x3f) + 32));
        }
        return result.toString();
    }

    /**
     * Maps each of the first 32 ints to one int. mask and offset carry between elements, and the
     * element's reversed bits decide which of them is updated.
     */
    public int[] transformInts(int[] values) {
        int state = this.state;
        int reverse = Integer.reverse(state);
        int mask = 370784192;
        int offset = reverse ^ 0x1619b7c0;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int index = 0; index < length; index++) {
            int current = values[index];
            // state - (state - this.state) equals this.state, so the local state is back at the
            // field's value before each element is used.
            state -= state - this.state;
            // Integer.reverse mirrors the bit order, so the input's low bits become the high bits
            // compared here. For example, 1 reverses to Integer.MIN_VALUE, which is negative.
            if ((Integer.reverse(current) ^ offset) >= mask) {
                offset = mask >>> (state & 0x1f);
            } else {
                mask = state << (current & 0x1f);
            }
            int temp = offset + ((offset + offset) * 915 + current * offset);
            offset = temp - (mask + temp) * 859;
            // The output combines mask rotated 13 bits left with state and the new offset.
            out[index] = Integer.rotateLeft(mask, 13) ^ state ^ offset;
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs from lead, seed and work, which carry across
     * iterations. count seeds work, so different counts start different chains.
     */
    public List<Long> generateHashSequence(int count) {
        int work = state ^ count;
        int reverseBytes = Integer.reverseBytes(work);
        int lead = 370784727;
        int seed = reverseBytes ^ 0x1619b9d7;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = limit - 1 - i;
            int temp = lead + (lead ^ seed);
            for (int j = 0; j < 2; j++) {
                // Parses as (state | work) ^ (work & 0x12f) and is compared with j, which is 0 and
                // then 1.
                if (((state | work) ^ work & 0x12f) > j) {
                    work -= (seed + work) * 505;
                } else {
                    temp += temp ^ j;
                }
            }
            // * binds before &, so this is ((seed + seed) * 403) & 3, which always lies in 0..3.
            int branch = (seed + seed) * 403 & 3;
            switch (branch) {
                case 0:
                    seed ^= state ^ work ^ work * temp;
                    break;
                case 1:
                    temp += Integer.reverseBytes(temp) ^ seed;
                    break;
                case 2:
                    temp *= seed;
                    break;
                case 3:
                    work += (step | temp) ^ temp & 0xe1;
                    break;
                default:
                    seed += Integer.reverseBytes(state) ^ work;
                    break;
            }
            // Precedence gives (temp & 0x18c) ^ (temp | work) ^ (reverse(work) ^ work).
            lead = temp & 0x18c ^ (temp | work) ^ (Integer.reverse(work) ^ work);
            seed -= state * lead - lead * lead;
            // The high half is rotateLeft(lead, 28) + seed ^ work, and the low half is lead read
            // as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(lead, 28) + seed ^ work) << 32 ^ lead & 0xffffffffL));
        }
        return list;
    }

    /**
     * Passes value through mixIntFolded on a new HashMixer4, created on every call. It then mixes
     * that result with state over four rounds and one branch.
     */
    public int mixInt(int value) {
        int hash = new HashMixer4().mixIntFolded(value);
        int work = this.state ^ hash;
        int reverseBytes = Integer.reverseBytes(work);
        int mask = 370784616;
        int fold = reverseBytes ^ 0x1619b968;
        int nibble = fold + ((0x1619b968 | hash) ^ 0x48 ^ (Integer.highestOneBit(hash) ^ fold));
        // i runs from 4 down to 1 and also sets the rotation amount used for mask.
        for (int i = 4; i > 0; i--) {
            work -= (mask + hash) * 739 + (Integer.highestOneBit(this.state) ^ nibble);
            mask ^= nibble ^ nibble ^ Integer.rotateRight(nibble, i & 0x1f);
        }
        int shifted;
        // Wrapping product of mask and state. It picks whether shifted comes from work or from
        // nibble; only the first path also changes work.
        if (mask * this.state >= 21) {
            shifted = work >> (work & 0x1f);
            work += (shifted | mask) ^ shifted & 0x52;
        } else {
            shifted = nibble ^ this.state * nibble - (nibble >> (hash & 0x1f));
        }
        // Integer.bitCount returns 0..32, so the XOR changes only the low six bits of shifted.
        int folded = shifted ^ Integer.bitCount(shifted);
        // - binds tighter than ^: the result is work ^ (rotateLeft(mask, 10) - (folded - (work -
        // folded))).
        return work ^ Integer.rotateLeft(mask, 10) - (folded - (work - folded));
    }

    /**
     * Returns running sums: result[i] is the wrapping long sum of the first i + 1 packed values,
     * so result[0] is the first packed value.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = this.state;
        int bitCount = Integer.bitCount(state);
        int mix = 370784056;
        int mask = bitCount ^ 0x1619b738;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long sum = 0L;
        for (int index = 0; index < length; index++) {
            // mix ^ (x ^ mix) equals x, so each element enters only through its bit count.
            // Elements with the same number of set bits, such as 3 and 5, have the same effect at
            // the same position.
            int loop = mix ^ (Integer.bitCount(values[index]) ^ mix);
            int shifted = loop ^ loop >>> (state & 0x1f);
            for (int j = 0; j < 4; j++) {
                shifted -= state + shifted;
                mask -= shifted << (j & 0x1f) ^ state - state;
            }
            int reversed = Integer.reverse(state) ^ state;
            // Unlike this.state, the local state changes with each element; mix is then set to
            // twice its value.
            state -= shifted ^ Integer.bitCount(shifted) ^ reversed;
            mix = state + state;
            // Long addition wraps silently on overflow.
            sum += (long) (Integer.rotateLeft(mix, 9) ^ state ^ mask) << 32 ^ mix & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Returns running XORs: result[i] is the XOR of the first i + 1 packed values, so result[i -
     * 1] ^ result[i] gives back the i-th packed value.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int reverseBytes = Integer.reverseBytes(state);
        int loop = 370784263;
        int mask = reverseBytes ^ 0x1619b807;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long sum = 0L;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            int util = loop - loop;
            int diff = (Integer.highestOneBit(mask) ^ mask) + util;
            for (int i = 4; i > 0; i--) {
                // Parses as (diff | i) ^ (diff & 0x228) and is compared with i, which goes 4, 3,
                // 2, 1.
                if (((diff | i) ^ diff & 0x228) == i) {
                    mask = (Integer.reverse(loop) ^ mask) + (mask - mask);
                } else {
                    mask ^= (loop << (state & 0x1f)) + (diff ^ mask);
                }
            }
            mask -= (state | mask) ^ mask & 0x22d;
            int mixed = diff + (Integer.reverseBytes(value) ^ mask);
            // Wrapping multiply by 957. loop carries into the next element and into the packed
            // value.
            loop ^= util - (value + mixed) * 957;
            sum ^= (long) (Integer.rotateLeft(loop, 15) - mask ^ mixed) << 32 ^ loop & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * A single-pass int mix of input and state. It builds combined, lets two bits of mask pick one
     * of four updates, and folds the result with scale.
     */
    public int scrambleInt(int input) {
        int work = state ^ input;
        int mask = Integer.reverseBytes(work) ^ 0x1619b65f;
        int seed = state;
        int scale = (370783839 + seed) * 411 ^ Integer.reverse(seed);
        // The subtraction on the first line is done first, then its result is XORed with the
        // second parenthesised term.
        int combined = work - (scale * scale - (scale >> (work & 0x1f)))
                ^ (scale + input ^ Integer.rotateRight(scale, input & 0x1f));
        // >>> binds tighter than &, so this takes two bits of mask at position combined & 0x1f,
        // giving 0..3.
        int branch = mask >>> (combined & 0x1f) & 3;
        switch (branch) {
            case 0:
                mask ^= combined * mask - (combined + mask);
                break;
            case 1:
                mask ^= (scale >> (scale & 0x1f)) - (mask - state);
                break;
            case 2:
                mask = (mask + combined) * 461;
                break;
            case 3:
                mask -= (combined << (scale & 0x1f)) + (Integer.lowestOneBit(scale) ^ combined);
                break;
            default:
                scale ^= (input | combined) ^ combined & 0x20b;
                break;
        }
        // combined >> (mask & 0x1f) is XORed with combined ^ rotateLeft(scale, 19).
        return combined >> (mask & 0x1f) ^ (combined ^ Integer.rotateLeft(scale, 19));
    }

    /**
     * Returns min(64, max(0, count)) packed longs from lead, trail and value, which carry across
     * iterations. count seeds value.
     */
    public List<Long> deriveHashList(int count) {
        int value = state ^ count;
        int reverseBytes = Integer.reverseBytes(value);
        int lead = 370783991;
        int trail = reverseBytes ^ 0x1619b6f7;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = limit - 1 - i;
            int temp = trail + (state ^ value ^ Integer.rotateLeft(value, lead & 0x1f));
            // Parses as (temp & 0x3ac) ^ (temp | value).
            trail = temp & 0x3ac ^ (temp | value);
            // Either updates value or replaces lead. In both cases lead is then advanced on the
            // line after the branch.
            if ((Integer.bitCount(lead) ^ value) >= value) {
                value += state + lead - (trail + step) * 479;
            } else {
                // Shifts by trail's own low five bits. For example, trail = 3 gives 3 << 3 = 24.
                lead = trail << (trail & 0x1f);
            }
            lead += trail << (value & 0x1f);
            // j goes 1 then 0. trail is recomputed from lead on each pass, and value absorbs both
            // passes.
            for (int j = 1; j >= 0; j--) {
                trail = Integer.rotateRight(lead, step & 0x1f);
                value ^= lead - j ^ trail - state;
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(lead, 30) ^ value ^ trail) << 32 ^ lead & 0xffffffffL));
        }
        return list;
    }

    /**
     * A straight-line int mix of input and state. It computes temp by one of two formulas, builds
     * sum, delta and acc, and then lets two bits of rotated pick a final change.
     */
    public int foldInt(int input) {
        int seed = state ^ input;
        int mask = Integer.bitCount(seed) ^ 0x1619b6c0;
        int loop = 370783936 - Integer.rotateLeft(seed, mask & 0x1f);
        // Integer.bitCount(1) is 1.
        int temp = Integer.rotateRight(mask, state & 0x1f) < 9
                ? seed ^ mask ^ ((loop | input) ^ loop & 0x23e)
                : seed + ((Integer.bitCount(1) ^ mask) + Integer.rotateLeft(seed, state & 0x1f));
        int rotated = Integer.rotateLeft(mask, loop & 0x1f);
        int sum = loop + ((rotated + state) * 77 + temp * rotated);
        int delta = temp + (temp - input);
        int acc = sum + ((delta + state) * 175 ^ sum + delta);
        // >>> binds before & 3, so the selector is 0..3, and default takes 3.
        switch (rotated >>> (delta & 0x1f) & 3) {
            case 0: acc += delta - state;
            break;
            case 1: delta ^= (rotated + delta) * 869 + (state + acc);
            break;
            case 2: rotated += input ^ rotated;
            break;
            default: delta ^= (delta | state) ^ delta & 0x33a;
            break;
        }
        // Case 0 changes acc, cases 1 and default change delta, and case 2 changes rotated. Each
        // case therefore reaches the result through a different operand.
        return Integer.rotateLeft(acc, 18) - rotated ^ delta;
    }

    /**
     * Scales up to 32 values the same way as hashDoubles. current, mixA and bias carry between
     * elements.
     */
    public double[] weighDoubles(double[] values) {
        int current = state;
        int bitCount = Integer.bitCount(current);
        int mixA = 370784636;
        int bias = bitCount ^ 0x1619b97c;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[length];
        for (int index = 0; index < length; index++) {
            int value = (int) Double.doubleToLongBits(values[index]);
            int delta = bias ^ (state + mixA) * 987;
            for (int j = 4; j > 0; j--) {
                // Four rounds of multiplying by 385 on current, with wrapping.
                current = (current + (Integer.reverseBytes(mixA) ^ mixA) + mixA) * 385;
            }
            // * binds before &, so scrutiny is 0..3 and each value has its own case.
            int scrutiny = current * state & 3;
            switch (scrutiny) {
                case 0: current = delta * delta;
                break;
                case 1: mixA ^= (current << (state & 0x1f)) + ((delta | value) ^ delta & 0x221);
                break;
                case 2: mixA = current + value;
                break;
                case 3: current += state;
                break;
                default: mixA += delta - value - ((state | mixA) ^ mixA & 0x2a6);
                break;
            }
            // The rotation amount comes from the element's low bits, so the input steers mixA
            // directly.
            mixA = Integer.rotateLeft(mixA, value & 0x1f);
            bias = delta * current;
            // The factor is 1..128 over |bias| + 1. When |bias| is large the output shrinks a lot;
            // for example, factor 128 and bias 1023 divide the input by 8.
            result[index] = values[index] * (((Integer.rotateLeft(mixA, 19) - bias ^ current) & 0x7f) + 1.0)
                    / (Math.abs((double) bias) + 1.0);
        }
        return result;
    }

    /**
     * Returns running differences: result[i] is 0 minus the first i + 1 packed values, in wrapping
     * long arithmetic.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.state;
        int reverse = Integer.reverse(state);
        int mixA = 370784414;
        int mask = reverse ^ 0x1619b89e;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long sum = 0L;
        for (int index = 0; index < length; index++) {
            int value = mask + ((values[index] + state) * 47 + (mask - mixA));
            int step = mixA - (state + state) * 663;
            for (int j = 2; j > 0; j--) {
                // The ternary chooses this.state + step or the local state * j. step shrinks by
                // that amount in each of two passes (j = 2, then 1).
                step -= (step + state) * 65 > state ? this.state + step : state * j;
            }
            state -= value - state ^ step >> (step & 0x1f);
            mixA = step + (state - value);
            mask = value ^ Integer.rotateRight(value, mixA & 0x1f);
            // Runs exactly once, with i = 1.
            for (int i = 1; i > 0; i--) {
                if (((mixA | mixA) ^ mixA & 0x235) > 23) {
                    state ^= (this.state + mask) * 887 + (state + mask) * 509;
                } else {
                    state -= mixA - mixA ^ (mask + state) * 949;
                }
            }
            // The running total decreases by each packed value, with wrapping.
            sum -= (long) (Integer.rotateLeft(mixA, 24) + mask ^ state) << 32 ^ mixA & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Combines left, right and state into an int. value is symmetric in left and right, but left
     * is also used on its own later, so swapping the arguments generally changes the result.
     */
    public int combineInts(int left, int right) {
        int value = right ^ left ^ state;
        int mask = Integer.reverseBytes(value);
        int temp = 370784256;
        int mixA = mask ^ 0x1619b800;
        int mixB;
        // Arithmetic shift of a positive constant. The test holds only when value & 0x1f is 0,
        // because any larger shift gives a smaller number.
        if (370784256 >> (value & 0x1f) >= 370784256) {
            temp = 370784256 + (Integer.rotateLeft(mixA, mixA & 0x1f) ^ value >>> (state & 0x1f));
            mixB = mixA + (Integer.bitCount(temp) ^ value);
        } else {
            mixB = mixA ^ left ^ (Integer.reverse(mixA) ^ value);
        }
        int diff = temp - (value - value ^ value + mixB);
        int third = value - (Integer.lowestOneBit(value) ^ mixB ^ (value ^ diff));
        int acc = diff ^ mixB + mixB + left * diff;
        int fold = third + mixB * third;
        for (int j = 0; j < 2; j++) {
            // fold - fold is 0, so the first branch runs when mixB is 0 or negative.
            if (fold - fold >= mixB) {
                fold ^= (fold >>> (mixB & 0x1f)) - (Integer.highestOneBit(mixB) ^ mixB);
            } else {
                acc -= mixB - mixB + (acc << (state & 0x1f));
            }
        }
        return Integer.rotateLeft(acc, 2) - mixB ^ fold;
    }

    /**
     * Mixes x, y and state, takes the gcd of |x| and |y| each raised by a hash byte plus 1, and
     * XORs that gcd with a hash int.
     */
    public long hashPairGcd(int x, int y) {
        int data = x ^ y ^ state;
        int initial = Integer.bitCount(data);
        int acc = 370783983;
        int mask = (initial ^ 0x1619b6ef) + (741567966 + (state ^ 0x1619b6ef));
        for (int k = 4; k > 0; k--) {
            acc ^= (data << (state & 0x1f)) + (acc ^ acc);
            data -= state + acc ^ (data ^ mask);
        }
        int rotated = mask ^ Integer.rotateRight(data, x & 0x1f);
        int alt = acc - ((acc | data) ^ acc & 0x282);
        int mixed = rotated + (state * rotated ^ alt - data);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of
        // leaving it negative. Adding (data & 0xff) + 1 puts first between 1 and 2147483904, so it
        // is never 0.
        long first = Math.abs((long) x) + (data & 0xff) + 1L;
        // second is also at least 1, so the loop below runs at least once.
        long second = Math.abs((long) y) + (alt & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (second != 0L) {
            // Example: x = 4 with a bias byte of 2 and y = 6 with 0 give first = 7 and second = 7.
            // Then 7 % 7 = 0, so the loop ends with first = 7.
            long tmp = first % second;
            first = second;
            second = tmp;
        }
        // + binds before ^, so the int is data ^ (rotateLeft(alt, 8) + mixed). It is sign-extended
        // to long before the XOR, so a negative int sets all 32 upper bits of the result.
        return first ^ (data ^ Integer.rotateLeft(alt, 8) + mixed);
    }

    /**
     * Walks up to 32 values, updating seed, scan and mask from each, and records the index
     * whenever a derived value equals target. It keeps the last match and returns -1 when there is
     * none, including for a null or empty array.
     */
    public int indexOfHash(int[] values, int target) {
        int seed = state ^ target;
        int reverse = Integer.reverse(seed);
        int scan = 370784490;
        int mask = reverse ^ 0x1619b8ea;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = values[index];
            seed ^= (scan | state) ^ scan & 0x190;
            // Parses as (scan | mask) ^ (scan & 0x130).
            if (((scan | mask) ^ scan & 0x130) > 0) {
                scan += seed + value;
            } else {
                seed += mask << (scan & 0x1f) ^ mask + mask;
            }
            scan += seed - seed + ((mask | seed) ^ mask & 0x221);
            int current;
            if (seed * scan < mask) {
                scan += seed ^ seed;
                current = Integer.rotateLeft(seed, mask & 0x1f) + (state ^ seed);
            } else {
                current = seed - value ^ (state + seed) * 947;
            }
            int sum = mask + current;
            mask = sum + (state + sum);
            // There is no break, so later matches overwrite found. For matches at 2 and 5 the
            // result is 5.
            if ((Integer.rotateLeft(scan, 27) + mask ^ seed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Counts how often each derived key occurs among the first 32 strings. A key is the trimmed
     * string plus a hex tag from 0 to 1f taken from a chain that runs across the array, so equal
     * strings at different positions can get different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int cursor = state;
        Integer.bitCount(cursor);
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int varying = 370783855;
        for (int i = 0; i < length; i++) {
            String input = values[i];
            // A null entry hashes as 0 and is keyed by the empty string plus its tag.
            int hashValue = input == null ? 0 : input.hashCode();
            int delta = cursor * hashValue - (state + varying) * 337;
            cursor = varying - delta ^ varying + hashValue;
            for (int j = 0; j < 2; j++) {
                // varying ^ varying is 0, so the first branch runs when j is 0 and the else branch
                // when j is 1.
                if ((varying ^ varying) >= j) {
                    varying ^= cursor * delta;
                } else {
                    cursor = (state + varying) * 671;
                }
            }
            if ((Integer.lowestOneBit(delta) ^ delta) <= delta) {
                delta = (delta + cursor + varying) * 851;
            } else {
                cursor += (cursor + delta) * 147;
            }
            varying = varying - hashValue + (state ^ delta);
            String key = ((input == null) ? "" : input.trim())
                    + Integer.toHexString((cursor ^ Integer.rotateLeft(varying, 19) - delta) & 0x1f);
            Integer prev = result.get(key);
            // LinkedHashMap keeps keys in order of first appearance, and a repeated key increments
            // its count.
            result.put(key, (prev == null) ? 1 : prev + 1);
        }
        return result;
    }

    /**
     * Maps the first 64 characters, read last to first, to one printable character each in 32..95.
     * Output position k therefore matches input position limit - 1 - k.
     */
    public String hashChars(String input) {
        int pivot = state;
        int bias = 0x1619b733 ^ Integer.bitCount(pivot);
        if (input == null) input = "";
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = input.charAt(limit - 1 - index);
            int combined = pivot ^ pivot;
            Integer.rotateLeft(bias, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four rounds that multiply by 477 with wrapping.
                pivot = (pivot ^ Integer.highestOneBit(state)) + (bias + pivot) * 477;
            }
            // Parses as (pivot | bias) ^ (pivot & 0x157). Only its low two bits choose the case
            // below.
            int bits = (pivot | bias) ^ pivot & 0x157;
            switch (bits & 3) {
                case 0: combined = pivot + pivot;
                break;
                case 1: combined ^= pivot * pivot - pivot * combined;
                break;
                case 2: combined = pivot - c;
                combined ^= bias >> (pivot & 0x1f);
                break;
                // Only this case changes bias, and the change carries over to later characters.
                case 3: bias -= pivot - c;
                break;
                default: combined ^= pivot - c ^ bias + combined;
                break;
            }
            builder.append((char) (((Integer.rotateLeft((c + combined) * 905 ^ combined, 5) ^ pivot ^ bias) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to 16 rows of up to 16 values, row by row and left to right, skipping null rows.
     * mix, seed and pivot carry between cells and are packed into a long at the end.
     */
    public long digestMatrixLong(int[][] matrix) {
        int pivot = state;
        int reverseBytes = Integer.reverseBytes(pivot);
        int mix = 370784472;
        int seed = reverseBytes ^ 0x1619b8d8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = matrix[r][c];
                // Each pass sets pivot to pivot - (pivot - state), which is state, so pivot starts
                // every cell at state.
                for (int j = 0; j < 2; j++) {
                    pivot -= pivot - state;
                }
                pivot ^= Integer.rotateLeft(mix, seed & 0x1f) + Integer.rotateRight(seed, pivot & 0x1f);
                seed ^= seed + pivot - (mix + mix * seed ^ Integer.reverse(pivot));
                // This is the only place the cell value enters, scaled by 881 with wrapping.
                mix = seed * pivot - (value + seed) * 881;
            }
        }
        // Same packing as hashMatrix: the high half is rotateLeft(mix, 21) - seed ^ pivot, and the
        // low half is mix read as unsigned.
        return (long) (Integer.rotateLeft(mix, 21) - seed ^ pivot) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * An int mix of input and state, done in three rounds and one branch.
     */
    public int mixSingle(int input) {
        int value = state ^ input;
        int weight = Integer.bitCount(value) ^ 0x1619b66b;
        int drift = 0x1619b66b ^ value - 370783851;
        for (int i = 3; i > 0; i--) {
            // When state + drift differs from 12, value absorbs a shifted copy of itself.
            // Otherwise drift is rotated by its own low bits.
            if (state + drift != 12) {
                value -= value << (drift & 0x1f) ^ ((drift | drift) ^ drift & 0xa6);
            } else {
                drift ^= Integer.rotateRight(drift, drift & 0x1f);
            }
        }
        int discriminator;
        // Wrapping product. When it is below 19, weight is rebuilt and discriminator uses it;
        // otherwise discriminator depends only on value and state.
        if ((drift + input) * 541 < 19) {
            weight = ((weight | drift) ^ drift & 0x193) - Integer.rotateRight(value, drift & 0x1f);
            discriminator = value ^ (value * weight ^ ((weight | drift) ^ weight & 0x102));
        } else {
            discriminator = value + (state + value) * 359;
        }
        int eFinal = weight + ((weight + input) * 51 + (discriminator ^ Integer.reverse(state)));
        // + binds before ^, so the result is (input + eFinal + (reverse(drift) ^ eFinal)) ^
        // (rotateLeft(drift, 8) + eFinal).
        return input + eFinal + (Integer.reverse(drift) ^ eFinal) ^ Integer.rotateLeft(drift, 8) + eFinal;
    }

    /**
     * Produces one output byte for each of the first 32 input bytes. work and factor carry through
     * the bytes.
     */
    public byte[] digestBytes(byte[] input, int seed) {
        int work = seed ^ this.state;
        int factor = 0x1619b82e ^ Integer.reverseBytes(work);
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[length];
        for (int index = 0; index < length; index++) {
            byte value = input[index];
            int tmp = work * factor;
            // value is a signed byte, so 0x80 enters as -128.
            int mask = factor - (factor * value - (work - state));
            int shift = (tmp + mask) * 429 - (work & 0x351 ^ (value | work));
            factor = mask - (mask >> (tmp & 0x1f) ^ mask << (shift & 0x1f));
            int clamp = tmp + (factor >> (state & 0x1f) ^ shift + shift);
            work = shift - (clamp + shift) * 753;
            // Runs once, with j = 1.
            for (int j = 1; j > 0; j--) {
                factor += (Integer.highestOneBit(work) ^ factor) + (factor << (factor & 0x1f));
                clamp = work & 0x254 ^ (work | factor);
            }
            // The cast keeps the low eight bits of the combination.
            result[index] = (byte) (Integer.rotateLeft(clamp, 18) ^ work ^ factor);
        }
        return result;
    }

    /**
     * Hashes up to the first 64 characters, read last to first, with temp, lead and work carried
     * between characters. A null input is treated as empty.
     */
    public int hashStringWithSeed(String data, int seed) {
        int work = seed ^ state;
        int reverse = Integer.reverse(work);
        int temp = 370783939;
        int lead = reverse ^ 0x1619b6c3;
        if (data == null) {
            data = "";
        }
        int length = Math.min(data.length(), 64);
        for (int index = 0; index < length; index++) {
            char c = data.charAt(length - 1 - index);
            temp += work >> (work & 0x1f) ^ (lead + lead) * 385;
            int doubled = temp + temp;
            int bias = doubled * 95 + (temp + lead) * 111;
            int shift = temp & 0x1f;
            // Arithmetic shift; the test compares the shifted bias with temp. A character's low
            // five bits enter only in the first branch.
            if (bias >> shift >= temp) {
                bias ^= temp << (c & 0x1f) ^ ((bias | bias) ^ bias & 0x185);
                temp = doubled + (bias >>> (bias & 0x1f)) ^ temp;
            } else {
                lead -= Integer.rotateLeft(bias, shift) - (temp - bias);
            }
            // Parses as ((highestOneBit(lead) ^ lead) - (temp ^ bias)) ^ bias. highestOneBit(lead)
            // ^ lead clears the highest set bit of lead.
            work = (Integer.highestOneBit(lead) ^ lead) - (temp ^ bias) ^ bias;
        }
        return Integer.rotateLeft(temp, 21) ^ work ^ lead;
    }

    /**
     * Spreads the first 32 values into buckets 0..15 by a chained hash and stores each one as
     * input ^ mask, not the raw value. TreeMap lists buckets in ascending order, and only buckets
     * that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int current = state;
        int reverseBytes = Integer.reverseBytes(current);
        int temp = 370784065;
        int mask = reverseBytes ^ 0x1619b741;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int idx = 0; idx < length; idx++) {
            int input = values[idx];
            mask ^= (current | temp) ^ current & 0x22f;
            // + binds before &, so sign = (current + temp) & 3. Value 0 leaves mask as it is; 1
            // and the other two values update it in different ways.
            int sign = current + temp & 3;
            if (sign == 1) {
                mask ^= current + mask;
            } else if (sign != 0) {
                mask = Integer.lowestOneBit(mask) ^ current ^ temp - temp;
            }
            int sum = current + mask ^ input;
            int third = current - (sum * 755 + sum);
            temp = (third + third) * 347;
            current = third + Integer.rotateRight(third, state & 0x1f);
            // Clearing the sign bit makes % 16 give 0..15. For example, -1 & 0x7fffffff is
            // 2147483647, whose remainder is 15.
            int bucket = ((Integer.rotateLeft(temp, 12) ^ current ^ mask) & 0x7fffffff) % 16;
            // Values that share a bucket stay in input order.
            List<Integer> bucketList = result.computeIfAbsent(bucket, k -> new ArrayList<>());
            bucketList.add(input ^ mask);
        }
        return result;
    }

    /**
     * Uses the same counting scheme as countStrings with its own chain. Each trimmed string gets a
     * hex tag 0..1f, and the map counts each label.
     */
    public Map<String, Integer> countTokenHashes(String[] values) {
        int pivot = state;
        int bitCount = Integer.bitCount(pivot);
        int multiplier = 370783926;
        int bias = bitCount ^ 0x1619b6b6;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            String text = values[idx];
            int bits = (text == null) ? 0 : text.hashCode();
            int phase = (bias + bias) * 733 + ((pivot - (state * multiplier + (bias ^ multiplier)) | bias) ^ bias & 0x356);
            for (int j = 2; j > 0; j--) {
                // >>> by state & 0x1f; with the constructor's state the amount is 28.
                if (bias >>> (state & 0x1f) == 4) {
                    phase -= bias * bits;
                } else {
                    bias = (multiplier | multiplier) ^ multiplier & 0x36 ^ ((state | multiplier) ^ multiplier & 0x167);
                }
            }
            multiplier = multiplier ^ Integer.reverse(phase) ^ (multiplier ^ phase);
            // Parses as (multiplier & 0x4d) ^ (multiplier | bias).
            bias = multiplier & 0x4d ^ (multiplier | bias);
            pivot = (Integer.lowestOneBit(phase) ^ multiplier) + phase;
            String label = ((text == null) ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(multiplier, 13) - bias ^ pivot) & 0x1f);
            Integer hitCount = result.get(label);
            result.put(label, (hitCount == null) ? 1 : hitCount + 1);
        }
        return result;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row and left to right, skipping null rows. pivot, bias
     * and mix carry between cells.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int pivot = state;
        int bitCount = Integer.bitCount(pivot);
        int mix = 370783828;
        int bias = bitCount ^ 0x1619b654;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each cell enters by being XORed into bias.
                bias ^= mix * pivot ^ row[c];
                for (int i = 1; i > 0; i--) {
                    pivot -= (mix ^ mix) + (mix >> (pivot & 0x1f));
                    bias -= bias * pivot;
                }
                int pass = pivot ^ state;
                int tail = pass - (bias * mix ^ pass + pass);
                for (int j = 0; j < 2; j++) {
                    // tail is rotated right by mix's low five bits. The else branch runs only when
                    // the rotated tail equals j, which is 0 and then 1.
                    if (Integer.rotateRight(tail, mix & 0x1f) != j) {
                        tail -= tail ^ tail;
                    } else {
                        mix -= state * mix - (tail ^ j);
                    }
                }
                pivot = tail + ((mix | tail) ^ mix & 0x111);
            }
        }
        // The high half is rotateLeft(mix, 27) ^ pivot ^ bias, and the low half is mix read as
        // unsigned.
        return (long) (Integer.rotateLeft(mix, 27) ^ pivot ^ bias) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Returns running XORs of packed values built from offset and current, one for each of the
     * first 32 elements.
     */
    public long[] prefixLongs(int[] values) {
        int current = this.state;
        int offset = Integer.reverseBytes(current) ^ 0x1619b857;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long sum = 0L;
        for (int index = 0; index < length; index++) {
            int slot = values[index];
            int combined = current & 0x2f2 ^ (current | offset) ^ offset >> (state & 0x1f);
            int rotated = offset + (((offset | 0x1619b857) ^ offset & 0x24b) + Integer.rotateLeft(offset, offset & 0x1f));
            offset = rotated + (combined - 370784343 - Integer.rotateRight(rotated, rotated & 0x1f));
            current = combined ^ 370784343 - combined;
            // The element enters twice: its low five bits pick the rotation, and the whole value
            // is XORed in.
            offset = Integer.rotateLeft(offset, slot & 0x1f) ^ slot;
            for (int j = 0; j < 2; j++) {
                offset ^= state * 370784343 ^ 370784343 - current;
            }
            // result[i] ^ result[i - 1] gives element i's packed value.
            sum ^= (long) (Integer.rotateLeft(370784343, 28) - offset ^ current) << 32 ^ offset & 0xffffffffL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Folds up to 32 longs, last first, into one packed long. seed and pivot carry between
     * elements.
     */
    public long hashLongs(long[] input) {
        int seed = this.state;
        int pivot = Integer.bitCount(seed) ^ 0x1619b8bc;
        int length = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < length; index++) {
            // For three values the order is index 2, 1, 0.
            long value = input[length - 1 - index];
            // Folds the long into an int by XORing its halves. For example, 0x0000000100000002
            // gives 1 ^ 2 = 3.
            int payload = (int) (value ^ value >>> 32);
            int delta = seed ^ seed - pivot;
            seed = delta + (370784444 - delta + (pivot - payload));
            int warp = pivot + ((seed ^ payload) + this.state * 370784444);
            int offset = warp + (Integer.bitCount(370784444) ^ 0x1619b8bc ^ warp << 28) ^ 0x1619b8bc;
            pivot = offset - (seed + state);
            int mask = (pivot ^ pivot) & 3;
            switch (mask) {
                case 0: seed ^= Integer.rotateLeft(pivot, state & 0x1f) - Integer.rotateLeft(seed, this.state & 0x1f);
                break;
                case 1: pivot ^= Integer.rotateLeft(pivot, 28);
                break;
                case 2: seed = (pivot | 0x1619b8bc) ^ pivot & 0x337 ^ (payload + 370784444) * 191;
                break;
                default:
                    pivot -= Integer.rotateRight(370784444, 28);
                    break;
            }
        }
        // The high half is rotateLeft(constant, 23) + pivot ^ seed, and the low half is pivot read
        // as unsigned.
        return (long) (Integer.rotateLeft(370784444, 23) + pivot ^ seed) << 32 ^ pivot & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, count)) packed longs from seed, mask and marker, which carry across
     * iterations.
     */
    public List<Long> buildTrace(int count) {
        int seed = state ^ count;
        int bitCount = Integer.bitCount(seed);
        int mask = 370784650;
        int marker = bitCount ^ 0x1619b98a;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = limit - 1 - i;
            for (int j = 2; j > 0; j--) {
                // The first branch runs only when the rotated seed equals marker exactly.
                if (Integer.rotateLeft(seed, state & 0x1f) == marker) {
                    seed ^= seed * step + Integer.rotateLeft(marker, step & 0x1f);
                } else {
                    seed += Integer.rotateLeft(marker, marker & 0x1f) + (mask + seed);
                }
            }
            int innerX = marker ^ Integer.reverse(marker);
            // & 3 gives 0..3 for either sign, one value per case.
            switch ((mask ^ seed) & 3) {
                case 0: mask ^= (state ^ mask) + (innerX + innerX) * 917;
                break;
                case 1: mask ^= innerX;
                break;
                case 2: mask -= (seed + innerX) * 293 - (innerX << (innerX & 0x1f));
                break;
                case 3: seed -= (innerX + mask) * 741 - (step + mask) * 679;
                break;
                default: mask += Integer.rotateLeft(seed, step & 0x1f);
                break;
            }
            int ornament = mask ^ (Integer.reverseBytes(state) ^ innerX) - (seed + innerX);
            marker = innerX ^ seed - seed;
            mask = ornament ^ (Integer.highestOneBit(seed) ^ marker);
            // The high half is rotateLeft(mask, 13) ^ seed ^ marker, and the low half is mask read
            // as unsigned.
            list.add(Long.valueOf((long) (Integer.rotateLeft(mask, 13) ^ seed ^ marker) << 32 ^ mask & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns running wrapping sums: result[i] totals the first i + 1 packed values. offset fills
     * the low half, and a mix of offset, check and current fills the high half.
     */
    public long[] accumulateRunning(int[] values) {
        int current = this.state;
        int reverseBytes = Integer.reverseBytes(current);
        int offset = 370784191;
        int check = reverseBytes ^ 0x1619b7bf;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[length];
        long sum = 0L;
        for (int i = 0; i < length; i++) {
            int element = values[i];
            current ^= check - this.state;
            int shifted = offset + ((current << (check & 0x1f)) - (offset >> (current & 0x1f)));
            check = (this.state ^ shifted) - (check - check);
            // Runs once with j = 0, so rotateLeft(check, 0) is check itself.
            for (int j = 0; j >= 0; j--) {
                if (Integer.rotateLeft(check, j & 0x1f) <= current) {
                    check -= (current << (shifted & 0x1f)) - (current - element);
                } else {
                    check ^= this.state * current - ((shifted | current) ^ shifted & 0x3e);
                }
            }
            offset = shifted + Integer.rotateRight(shifted, shifted & 0x1f)
                    ^ (Integer.highestOneBit(this.state) ^ check ^ current - this.state);
            // & and << bind tighter than ^, so this is (offset & 0xffffffffL) ^ ((long) hi << 32).
            // It is the same packing as elsewhere, with the halves written in the other order.
            sum += offset & 0xffffffffL ^ (long) (Integer.rotateLeft(offset, 1) - check ^ current) << 32;
            result[i] = sum;
        }
        return result;
    }

    /**
     * Uses the same scheme as hashPairGcd with a different mix: the gcd of the two biased
     * magnitudes, XORed with a hash int.
     */
    public long gcdMix(int first, int second) {
        int merged = first ^ second ^ state;
        int quick = Integer.bitCount(merged) ^ 0x1619b76a;
        int diff = (merged + merged) * 605 + (370784106 - quick);
        for (int j = 3; j > 0; j--) {
            if (diff * 370784106 <= j) {
                int shift = quick & 0x1f;
                quick += (quick >> shift) - Integer.rotateLeft(370784106, shift);
            } else {
                quick = (quick + 370784106) * 67;
            }
        }
        int weight = diff ^ ((0x1619b76a | quick) ^ quick & 0x349 ^ (Integer.bitCount(state) ^ quick));
        int flag = Integer.highestOneBit(first) ^ weight;
        for (int i = 0; i < 2; i++) {
            if ((weight ^ quick) >= flag) {
                quick -= flag * quick;
            } else {
                weight = flag * quick ^ (flag ^ flag);
            }
        }
        int tail = flag - (state + weight) * 99;
        // left and right are each |value| plus a hash byte plus 1, so both are at least 1, and
        // Integer.MIN_VALUE stays positive after widening.
        long left = Math.abs((long) first) + (weight & 0xff) + 1L;
        long right = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (right != 0L) {
            long tmp = left % right;
            left = right;
            right = tmp;
        }
        // Precedence gives weight ^ (rotateLeft(tail, 24) + quick), which is sign-extended before
        // the XOR with the gcd.
        return left ^ (weight ^ Integer.rotateLeft(tail, 24) + quick);
    }

    /**
     * Returns min(64, max(0, count)) packed longs. The loop index i enters the mix directly, along
     * with work, offset and mix carried from earlier steps.
     */
    public List<Long> buildHashSeries(int count) {
        int work = state ^ count;
        int reverse = Integer.reverse(work);
        int mix = 370784183;
        int offset = reverse ^ 0x1619b7b7;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int sum = mix + (state + work + (Integer.reverse(offset) ^ work));
            // With the constructor's state the shift amount is 28, so the added term is
            // non-negative.
            offset += offset >>> (state & 0x1f);
            int diff = sum - (offset - i);
            work += Integer.lowestOneBit(diff) ^ diff ^ ((diff | offset) ^ diff & 0x3e1);
            mix = diff ^ (work * i ^ offset + diff);
            for (int j = 0; j < 3; j++) {
                // At i = 0 the mix * i term is 0.
                mix ^= mix * i + (mix ^ state);
                work ^= mix + state - (mix - state);
            }
            for (int j = 0; j < 2; j++) {
                work ^= offset * offset;
            }
            list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 3) - offset ^ work) << 32 ^ mix & 0xffffffffL));
        }
        return list;
    }

    /**
     * Places the first 32 values, read last to first, into buckets 0..11 by a chained hash and
     * stores each one as value ^ primary. Within a bucket, entries appear in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketIndices(int[] values) {
        int current = this.state;
        int reverseBytes = Integer.reverseBytes(current);
        int hash = 370784603;
        int primary = reverseBytes ^ 0x1619b95b;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<>();
        for (int index = 0; index < length; index++) {
            int value = values[length - 1 - index];
            int base = hash + (Integer.bitCount(hash) ^ hash);
            // Rotates current by its own low five bits and compares the result with 8. The first
            // branch rebuilds primary from the value; the other rebuilds current.
            if (Integer.rotateRight(current, current & 0x1f) == 8) {
                Integer.reverseBytes(this.state);
                primary = base * value - (current ^ base);
            } else {
                current = this.state + base + (base - primary);
            }
            int mixed = primary + (base - current - ((primary | value) ^ primary & 0x3d1));
            hash = (base + this.state) * 247 - (current - mixed ^ (current + value) * 433);
            primary = mixed - ((hash + hash) * 223 ^ Integer.rotateLeft(mixed, current & 0x1f));
            // The sign bit is cleared before % 12, so buckets are 0..11. For example, a masked
            // value of 25 goes to bucket 1.
            int bucket = ((Integer.rotateLeft(hash, 26) + primary ^ current) & 0x7fffffff) % 12;
            List<Integer> slot = result.computeIfAbsent(bucket, k -> new ArrayList<>());
            slot.add(value ^ primary);
        }
        return result;
    }

    /**
     * Another counting variant: pivot and blend carry across the strings, and each label is the
     * trimmed string plus a hex tag 0..1f.
     */
    public Map<String, Integer> countTokenHashesAlt(String[] values) {
        int bitCount = Integer.bitCount(this.state);
        int blend = 370784216;
        int pivot = bitCount ^ 0x1619b7d8;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < length; idx++) {
            String value = values[idx];
            int hash = (value == null) ? 0 : value.hashCode();
            int spread = pivot - pivot;
            // & 3 keeps branch in 0..3 for either sign.
            int branch = (blend ^ pivot) & 3;
            if (branch == 0) {
                pivot ^= Integer.rotateRight(pivot, hash & 0x1f) ^ pivot + hash;
            } else if (branch == 1) {
                spread += Integer.highestOneBit(blend) ^ spread ^ (this.state ^ pivot);
            } else if (branch == 2) {
                pivot += this.state + pivot;
            } else if (branch != 3) {
                pivot = Integer.rotateLeft(pivot, spread & 0x1f);
            } else {
                pivot ^= (Integer.reverseBytes(pivot) ^ pivot) - (pivot - blend);
            }
            pivot ^= (pivot + pivot) * 677 + pivot * spread;
            blend ^= pivot - blend;
            // Null strings are counted under the empty string plus a tag.
            String tag = ((value == null) ? "" : value.trim())
                    + Integer.toHexString((Integer.rotateLeft(blend, 2) ^ spread ^ pivot) & 0x1f);
            Integer prior = result.get(tag);
            result.put(tag, (prior == null) ? 1 : prior + 1);
        }
        return result;
    }

    /**
     * A single-expression mix of two ints with state. first also enters on its own through its bit
     * count and a product, so swapping the arguments generally changes the result.
     */
    public int mixPair(int first, int second) {
        int stack = second ^ first ^ state;
        Integer.reverseBytes(stack);
        for (int i = 0; i < 2; i++) {}
        int bias = (Integer.bitCount(first) ^ stack) + (stack ^ first);
        // * binds before -, and - before ^, so this is rotateLeft(constant, 19) ^ ((stack ^ stack)
        // - first * constant) ^ bias.
        return Integer.rotateLeft(370784596, 19) ^ (stack ^ stack) - first * 370784596 ^ bias;
    }
}
