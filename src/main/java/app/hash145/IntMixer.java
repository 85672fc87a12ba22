/*
 * Derives ints, longs, bytes, doubles, strings, token splits, counts, groupings and sorted arrays
 * from its inputs by running a few local int registers through wrapping int arithmetic, rotations
 * and bit tests. Each method starts its registers from fixed constants combined with seed. It
 * processes a bounded prefix of its input (at most 64 characters, 32 array elements, 64 generated
 * values or 16 by 16 grid cells) and treats null input as empty. No method writes seed or salt, so
 * calls do not affect one another and call order does not matter; only hashInt also depends on
 * another class, Mixer2. Many expressions mix +, -, <<, &, ^ and | without parentheses, so Java
 * precedence (arithmetic, then shifts, then &, then ^, then |) decides what they compute.
 */
package app.hash145;

import app.hash41.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministisches, verschleiertes Mischen von Int-Daten.
 * Alle Methoden nutzen das gespeicherte Feld seed.
 */
public final class IntMixer {
    /**
     * Public and non-final, so a caller can change it between calls and every later result changes
     * with it. With the initial value 82972, seed & 0x1f is 28 and Integer.lowestOneBit(seed) is
     * 4, which are the shift amounts and bits several methods below take from it.
     */
    public int seed = 82972;
    /**
     * Set once by the constructor to a fixed constant, so every instance carries the same value.
     */
    public final long salt;

    public IntMixer() {
        salt = 997891037L;
    }

    /**
     * Walks the first min(length, 64) characters from last to first and appends each one to the
     * current token; bit 0 of the mixed registers decides whether to cut after it. Tokens are
     * therefore never empty and join back into the reversed prefix, e.g. "abc" is read as c, b, a
     * and might come back as ["cb", "a"]. Null and empty input give an empty array.
     */
    public String[] splitReversedChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int pivot = 997891239;
        int mix = reversed ^ 0x3b7a9ca7;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(limit - 1 - idx);
            int step = Integer.rotateRight(mix, mix & 0x1f) - (mix + state) * 483;
            int folded = step - (state * step - (pivot + step) * 895);
            Integer.highestOneBit(folded);
            Integer.rotateRight(pivot, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // state ^ x ^ state cancels the old state, so each round sets state to
                // Integer.reverseBytes(seed) and the four rounds all produce that same value.
                state ^= Integer.reverseBytes(this.seed) ^ state;
            }
            for (int round = 0; round < 4; round++) {
                state -= state >>> (this.seed & 0x1f);
                pivot = folded >> (pivot & 0x1f);
            }
            // Precedence makes the right side state ^ folded ^ (state - pivot), so after the
            // compound xor state becomes folded ^ (old state - pivot).
            state ^= state ^ folded ^ state - pivot;
            mix = folded - (Integer.rotateLeft(folded, pivot & 0x1f) - (state ^ pivot));
            current.append(ch);
            // Addition binds tighter than xor, so the test is on bit 0 of (rotateLeft(pivot, 21) +
            // mix) ^ state; a 0 closes the token after the current character.
            if (((Integer.rotateLeft(pivot, 21) + mix ^ state) & 1) == 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        // Flushes the characters after the last cut so no processed character is dropped.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Returns min(data.length, 32) bytes. The registers depend on key, seed and every earlier
     * input byte, so changing one byte can alter that output byte and all later ones. A null array
     * gives an empty result.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        int lane = key ^ seed;
        int reversed = Integer.reverseBytes(lane);
        int acc = 997891293;
        int hash = reversed ^ 0x3b7a9cdd;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];
        for (int idx = 0; idx < length; idx++) {
            byte b = data[idx];
            // The old hash is subtracted away, so this reduces to hash = -acc; likewise the next
            // line sets lane to acc - seed.
            hash -= acc + hash;
            lane = acc + lane - (lane + seed);
            // b is a signed byte (-128 to 127); its low five bits pick the rotation, while its
            // full signed value is multiplied into acc.
            int shift = b & 0x1f;
            acc ^= Integer.rotateRight(hash, shift) + b * hash;
            // Rotates lane by its own low five bits and keeps the low two bits, giving a branch
            // number from 0 to 3.
            int branchSel = Integer.rotateLeft(lane, lane & 0x1f) & 3;
            switch (branchSel) {
                case 0:
                    // Parses as (hash + hash) ^ (lane + hash).
                    lane = hash + hash ^ lane + hash;
                    break;
                case 1:
                    lane += (acc >>> (seed & 0x1f)) - (Integer.bitCount(acc) ^ lane);
                    break;
                case 2:
                    hash += Integer.rotateLeft(hash, shift) - Integer.rotateLeft(lane, seed & 0x1f);
                    break;
                case 3:
                    hash += (lane >>> (hash & 0x1f)) - (hash + acc) * 195;
                    break;
                default:
                    lane = acc - seed + (hash ^ hash) ^ lane;
            }
            // Only the low eight bits of the mixed int survive the byte cast.
            result[idx] = (byte) (Integer.rotateLeft(acc, 11) - hash ^ lane);
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one long. Each element is first reduced to an int and then feeds
     * offset through reverseBytes and bitCount in the branch below. A null or empty array skips
     * the loop and returns the packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int offset = 997891401;
        int mix = bits ^ 0x3b7a9d49;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < limit; idx++) {
            long raw = values[idx];
            // The int cast keeps the low 32 bits of raw ^ (raw >>> 32), that is the low half xor
            // the high half; for example raw = 0x0000000100000002L gives 3.
            int folded = (int) (raw ^ raw >>> 32);
            int fieldValue = this.seed;
            // The shift binds looser than the additions, so this is (offset + (state - offset)) >>
            // (seed & 0x1f), which equals state >> (seed & 0x1f); with seed 82972 that is state >>
            // 28.
            int shifted = offset + (state - offset) >> (fieldValue & 0x1f);
            offset = shifted + (fieldValue + shifted + (Integer.reverseBytes(folded) ^ shifted));
            int doubled = state + state;
            // doubled * 81 wraps on overflow, so the branch follows the wrapped product, not the
            // mathematical one.
            if (doubled * 81 < state) {
                mix ^= doubled;
                int tail = mix >> (this.seed & 0x1f);
                offset -= Integer.bitCount(folded) ^ state ^ tail;
            } else {
                state -= (state >> (mix & 0x1f)) - (Integer.bitCount(offset) ^ mix);
            }
        }
        // Packs two ints: the high half is (rotateLeft(offset, 7) + mix) ^ state and the low half
        // is offset. Masking with 0xFFFFFFFFL zero-extends offset; a negative offset such as -1
        // would otherwise sign-extend and overwrite all 32 high bits.
        return (((long) (Integer.rotateLeft(offset, 7) + mix ^ state)) << 32) ^ (offset & 0xFFFFFFFFL);
    }

    /**
     * Returns min(values.length, 32) doubles, each the input times a factor from 1 to 128 divided
     * by |bias| + 1. Only the low 32 bits of each value's bit pattern feed the registers, so
     * values that differ only in their high bits steer them the same way. Multiplier and divisor
     * are both positive, so each output keeps the sign of its input, and zeros, infinities and NaN
     * stay zeros, infinities and NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int mix = 997891783;
        int bias = reversed ^ 0x3b7a9ec7;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] scaled = new double[limit];
        for (int idx = 0; idx < limit; idx++) {
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0
            // (0x3FF0000000000000) that is 0.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int step = mix + (mix * low + (state + bias) * 37);
            int morph = bias * state;
            if (morph < 10) {
                state += morph;
            } else {
                // bias ^ bias is 0, so this is state ^= seed ^ step.
                state ^= (bias ^ bias) + (this.seed ^ step);
            }
            // Subtraction binds before xor, so the last term is (state - state) ^ (bias ^ state),
            // which is bias ^ state.
            mix = (step + this.seed) * 229 + (bias + state) * 73 + (state - state ^ (bias ^ state));
            int switchSel = (Integer.highestOneBit(state) ^ bias) & 3;
            switch (switchSel) {
                case 0:
                    bias += Integer.rotateLeft(state, low & 0x1f);
                    break;
                case 1:
                    // & binds tighter than ^, so this xors (low | bias) with (bias & 0x124).
                    mix ^= (low | bias) ^ bias & 0x124;
                    break;
                case 2:
                    mix += state - bias;
                    break;
                default:
                    bias += bias * state + ((low | mix) ^ mix & 0xcb);
            }
            bias += this.seed * mix;
            // The multiplier lies in 1..128. Casting bias to double before Math.abs keeps the
            // divisor positive even for Integer.MIN_VALUE, whose int absolute value stays
            // negative, so the divisor lies between 1 and 2^31 + 1.
            scaled[idx] = values[idx] * (((Integer.rotateLeft(mix, 3) - bias ^ state) & 0x7f) + 1.0) / (Math.abs((double) bias) + 1.0);
        }
        return scaled;
    }

    /**
     * Splits like splitReversedChunks, reading the first 64 characters backward, but cuts only
     * when two low bits of the mix are both zero. It returns the ArrayList itself rather than an
     * array.
     */
    public List<String> splitToList(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int carry = 997891169;
        int mask = bits ^ 0x3b7a9c61;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(length - 1 - idx);
            // Precedence gives carry - ((carry * mask) ^ (carry + ch)); this is where the
            // character enters the registers.
            int step = carry - (carry * mask ^ carry + ch);
            mask -= (mask + step) * 617 ^ mask << (state & 0x1f);
            carry = step ^ step * state + (mask - step);
            for (int round = 0; round < 2; round++) {
                carry += mask - this.seed + (mask + mask) * 157;
                // Equals (carry ^ state) - state + carry with wrapping arithmetic.
                state = (carry ^ state) - (state - carry);
            }
            for (int round = 0; round < 4; round++) {
                // state -= state - mask leaves state equal to mask, so state stays mask for all
                // four rounds while carry grows by mask ^ carry each round.
                state -= state - mask;
                carry += state ^ carry;
            }
            current.append(ch);
            // Keeps the low two bits of (rotateLeft(carry, 4) - mask) ^ state; a token ends only
            // when both are zero.
            int boundary = (Integer.rotateLeft(carry, 4) - mask ^ state) & 3;
            if (boundary == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Produces min(max(count, 0), 64) longs, so negative counts give an empty list. count is also
     * xored into lane, so the elements for count 3 need not match the first three elements for
     * count 4.
     */
    public List<Long> generateLongs(int count) {
        int lane = seed ^ count;
        int sigma = 0x3B7A9EC0 ^ Integer.reverse(lane);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int probe = lane ^ sigma;
            for (int round = 0; round < 3; round++) {
                // probe + probe wraps, so the comparison uses the wrapped double of probe.
                if (probe + probe < lane) {
                    sigma -= (lane << (probe & 0x1f)) - (sigma - sigma);
                } else {
                    sigma ^= (Integer.reverseBytes(lane) ^ sigma) - (sigma - round);
                }
            }
            // (sigma | sigma) ^ (sigma & 0x12c) is sigma with bits 0x12c cleared.
            int morph = ((sigma | sigma) ^ sigma & 0x12c) + ((Integer.reverseBytes(lane) ^ lane) + (lane - idx));
            // morph ^ morph is 0, so value reduces to morph - (morph + idx), which is -idx;
            // element 0 has low half 0 and element 1 has low half 0xFFFFFFFF.
            int value = morph - (morph + idx ^ (morph ^ morph));
            out.add((((long) (Integer.rotateLeft(value, 12) - sigma ^ lane)) << 32) ^ (value & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Maps the first min(length, 64) characters, read from last to first, to as many output
     * characters, so output position i belongs to input position length - 1 - i. Each output char
     * is the low six bits of a register mix plus 32, so it lies between ' ' (32) and '_' (95).
     * Null input yields an empty string.
     */
    public String mixString(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int carry = 997891807;
        int mix = reversed ^ 0x3b7a9edf;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(length - 1 - idx);
            // Parses as carry + (reverseBytes(state) ^ carry ^ ((carry + ch) * 891)).
            int step = carry + (Integer.reverseBytes(state) ^ carry ^ (carry + ch) * 891);
            int doubled = state + state;
            int churn = mix ^ (mix + step ^ doubled * 905);
            carry = step ^ (state + step ^ (Integer.bitCount(this.seed) ^ state));
            for (int round = 0; round < 3; round++) {
                int rotated = churn - Integer.rotateLeft(carry, this.seed & 0x1f);
                churn = rotated + (rotated + state) * 545;
            }
            int tail;
            // Signed compare; with seed 82972 lowestOneBit(seed) is 4, so the branch is taken when
            // 4 ^ state exceeds 15, which no negative state does.
            if ((Integer.lowestOneBit(this.seed) ^ state) > 15) {
                // churn ^ churn is 0, so carry is unchanged here.
                carry += churn ^ churn;
                tail = (Integer.bitCount(ch) ^ carry) + (carry + churn);
            } else {
                // Parses as (ch | carry) ^ (carry & 0x268) ^ doubled.
                tail = (ch | carry) ^ carry & 0x268 ^ doubled;
            }
            mix = churn + tail;
            out.append((char) (((Integer.rotateLeft(carry, 7) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes up to 32 values into derived ints, each depending on its input and on all earlier
     * inputs through state, mask and pivot, then sorts those ints in place ascending or
     * descending. After sorting, the output no longer shows which input produced which element.
     */
    public int[] selectSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int pivot = 997891463;
        int mask = reversed ^ 0x3b7a9d87;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for (int idx = 0; idx < length; idx++) {
            int value = values[idx];
            mask += Integer.reverse(state) ^ state;
            if (mask * state > pivot) {
                state = pivot ^ value ^ ((mask | pivot) ^ mask & 0xf7) - Integer.rotateLeft(mask, state & 0x1f);
            } else {
                mask -= state - mask + mask * mask;
            }
            int shift = value & 0x1f;
            // pivot ^ pivot is 0. (pivot >>> shift) ^ (pivot >> shift) keeps only the copied sign
            // bits: 0 for a non-negative pivot and the top shift bits for a negative one, e.g.
            // shift 4 gives 0xF0000000.
            int branch = (pivot ^ pivot) + (state - (pivot >>> shift ^ pivot >> shift) - mask);
            // & binds tighter than ^, so this adds (mask | branch) ^ (mask & 0x2c1) to branch.
            int blended = branch + ((mask | branch) ^ mask & 0x2c1);
            state = blended + ((pivot ^ value) + (blended + pivot));
            for (int round = 0; round < 2; round++) {
                state += pivot + mask;
                pivot ^= this.seed * state;
            }
            out[idx] = Integer.rotateLeft(pivot, 7) - mask ^ state;
        }
        // selection sort
        for (int i = 0; i < length; i++) {
            // Finds the smallest element from i onward, or the largest when descending; strict
            // comparison keeps the first of equal values. With n at most 32 this costs at most 496
            // comparisons.
            int pick = i;
            for (int j = i + 1; j < length; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            // Swaps the chosen element into position i; when pick equals i the same value is
            // written back.
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Passes value through Mixer2.scrambleInt first and then combines that result with seed over
     * fixed rounds, so the result depends on value, seed and what Mixer2 returns.
     */
    public int hashInt(int value) {
        int hash = new Mixer2().scrambleInt(value);
        int lane = seed ^ hash;
        int masked = Integer.reverseBytes(lane);
        int key = 997891946;
        int mask = masked ^ 0x3b7a9f6a;
        int acc = lane + ((lane + hash) * 913 ^ mask + mask) - masked;
        for (int round = 0; round < 2; round++) {
            // Precedence gives key += (key - mask) ^ ((seed | key) ^ (key & 0x131)); the next line
            // makes mask = 2 * mask - acc each round.
            key += key - mask ^ ((seed | key) ^ key & 0x131);
            mask += mask - acc;
        }
        Integer.reverseBytes(mask);
        for (int round = 0; round < 3; round++) {
            // acc and mask do not change inside this loop, so the three rounds amount to key -= 3
            // * (acc ^ mask) with wrapping.
            key -= acc ^ mask;
        }
        // Parses as (rotateLeft(key, 21) - (mask + (hash + key))) ^ acc.
        return Integer.rotateLeft(key, 21) - (mask + (hash + key)) ^ acc;
    }

    /**
     * Splits the first min(length, 64) characters in forward order, cutting after a character when
     * bit 2 of the final mix is clear. Tokens are never empty, keep input order and join back into
     * the processed prefix.
     */
    public String[] splitOnBitFlag(String input) {
        int rotation = this.seed;
        int bits = Integer.bitCount(rotation);
        int carry = 997891997;
        int checksum = bits ^ 0x3b7a9f9d;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            int fieldValue = this.seed;
            // sel is the low two bits of carry * seed; while seed keeps 82972, a multiple of 4,
            // those bits are 0 for every character and case 0 runs.
            int sel = carry * fieldValue & 3;
            switch (sel) {
                case 0:
                    rotation += Integer.rotateLeft(rotation, fieldValue & 0x1f);
                    break;
                case 1:
                    carry = (checksum | fieldValue) ^ checksum & 0x125;
                    break;
                case 2:
                    // Parses as (rotation | ch) ^ (rotation & 0x68) ^ (rotation << (seed & 0x1f)).
                    carry = (rotation | ch) ^ rotation & 0x68 ^ rotation << (fieldValue & 0x1f);
                    break;
                case 3:
                    rotation ^= (rotation + rotation) * 19 - Integer.rotateLeft(carry, rotation & 0x1f);
                    break;
                default:
                    checksum -= rotation >> (rotation & 0x1f);
            }
            int blend = ((carry | checksum) ^ carry & 0x3c2) + (carry ^ checksum);
            int spread = blend - ((checksum + blend) * 127 - ((rotation | blend) ^ rotation & 0x2f7));
            // ch enters checksum here, so each character also shapes the later cut decisions.
            checksum = (rotation ^ checksum) - (checksum + ch);
            carry = checksum >> (this.seed & 0x1f) ^ spread;
            current.append(ch);
            // Keeps only bit 2, so bar is either 0 or 4.
            int bar = (Integer.rotateLeft(carry, 23) - checksum ^ rotation) & 4;
            if (bar == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Distributes the first min(length, 64) characters over nine buckets: each adds a weight from
     * 1 to 4 to one bucket chosen from the mixed registers, so the bucket total lies between that
     * length and four times it. Null or empty input returns nine zeros.
     */
    public int[] countBuckets(String input) {
        int anchor = this.seed;
        int reversed = Integer.reverse(anchor);
        int acc = 997891763;
        int base = reversed ^ 0x3b7a9eb3;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            // (anchor | anchor) ^ (anchor & 0x2df) is anchor with bits 0x2df cleared; xored with
            // acc, its low five bits set how far anchor rotates.
            acc = Integer.rotateRight(anchor, (acc ^ ((anchor | anchor) ^ anchor & 0x2df)) & 0x1f);
            int offset = base - (acc << (acc & 0x1f));
            // round runs 3, 2, 1, so anchor is rotated left by those amounts in turn.
            for (int round = 3; round > 0; round--) {
                acc += (this.seed ^ offset) - (acc - ch);
                anchor -= Integer.rotateLeft(anchor, round & 0x1f) ^ ((acc | acc) ^ acc & 0x251);
            }
            int[] work = new int[4];
            int fieldValue = this.seed;
            // acc - acc is 0, so base is acc shifted right arithmetically by seed & 0x1f.
            base = (acc >> (fieldValue & 0x1f)) + (acc - acc);
            anchor = (anchor + fieldValue) * 641;
            work[0] = acc ^ base;
            work[1] = (ch + acc) * 97;
            work[2] = (base + base) * 509;
            work[3] = fieldValue + anchor;
            for (int round = 0; round < 4; round++) {
                // Each work entry supplies a shift amount through its low five bits, used in index
                // order.
                base += anchor - base - (base >>> (work[round] & 0x1f));
            }
            // Clearing the sign bit with 0x7FFFFFFF makes % 9 yield 0..8; a negative operand would
            // give a negative index and an exception. The weight (base & 3) + 1 lies in 1..4.
            buckets[((Integer.rotateLeft(acc, 30) + base ^ anchor) & 0x7FFFFFFF) % 9] += (base & 3) + 1;
        }
        return buckets;
    }

    /**
     * Forward splitter that cuts when bit 0 of the final mix is zero; the character also sets a
     * rotation amount and is compared with the rotated probe below.
     */
    public String[] splitOnCharMatch(String input) {
        int state = this.seed;
        int carry = 0x3b7a9d34 ^ Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = input.charAt(idx);
            int rotated = Integer.rotateLeft(state, ch & 0x1f);
            int fieldValue = this.seed;
            int spread = rotated + ((state + rotated) * 571 ^ carry - fieldValue);
            int probe = state + (carry * spread + ((spread | spread) ^ spread & 0x313));
            int shifted = spread ^ spread + ch;
            int peek = shifted - (shifted - shifted ^ carry - ch);
            int mix = (peek + carry) * 187 ^ ((probe | peek) ^ probe & 0x1cb);
            // Compares the rotated probe with the character's code (0 to 65535); only on a match
            // does mix get the extra update and state derive from seed.
            if (Integer.rotateRight(probe, fieldValue & 0x1f) == ch) {
                mix ^= ((mix | ch) ^ mix & 0x127) + (carry ^ carry);
                int latest = this.seed;
                state = mix + latest + (latest + mix) * 663;
            } else {
                state = Integer.bitCount(probe) ^ carry;
            }
            // Precedence gives carry -= (mix << (state & 0x1f)) + (carry ^ mix).
            carry -= (mix << (state & 0x1f)) + (carry ^ mix);
            current.append(ch);
            int triple = (Integer.rotateLeft(mix, 6) ^ state ^ carry) & 1;
            if (triple == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns prefix xors: out[i] is the xor of the packed longs for elements 0 through i, so
     * out[0] is the first packed value and a change to element k can alter out[k] onward. A null
     * array gives an empty result.
     */
    public long[] accumulateLongs(int[] values) {
        int offset = this.seed;
        int bits = Integer.bitCount(offset);
        int code = 997891919;
        int mask = bits ^ 0x3b7a9f4f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long running = 0L;
        for (int idx = 0; idx < limit; idx++) {
            int value = values[idx];
            // Runs once, with round 0.
            for (int round = 0; round < 1; round++) {
                int step;
                // The rotation leaves offset unchanged for example when the amount is 0 or offset
                // is 0 or -1; then offset restarts from mask ^ mask, which is 0, and step becomes
                // code because lowestOneBit(0) is 0.
                if (Integer.rotateRight(offset, mask & 0x1f) != offset) {
                    step = (offset + mask) * 691 - (code + mask) * 735;
                } else {
                    offset = mask ^ mask;
                    step = Integer.lowestOneBit(round) ^ code;
                }
                offset += step;
            }
            // Precedence gives (offset | code) ^ (offset & 0x2ef).
            mask = (offset | code) ^ offset & 0x2ef;
            int delta;
            if ((Integer.lowestOneBit(this.seed) ^ mask) != code) {
                offset ^= Integer.rotateLeft(offset, value & 0x1f) ^ Integer.rotateRight(offset, code & 0x1f);
                delta = (this.seed | mask) ^ mask & 0x29c;
            } else {
                delta = Integer.rotateRight(offset, code & 0x1f);
            }
            code += delta;
            offset = ((offset ^ (Integer.reverse(mask) ^ mask) - Integer.rotateLeft(offset, value & 0x1f)) + this.seed) * 361 ^ mask + code;
            // The packed word has rotateLeft(code, 5) ^ offset ^ mask in its high half and code
            // zero-extended in its low half before it is xored into running.
            running ^= (((long) (Integer.rotateLeft(code, 5) ^ offset ^ mask)) << 32) ^ (code & 0xFFFFFFFFL);
            out[idx] = running;
        }
        return out;
    }

    /**
     * Produces min(max(count, 0), 64) longs whose low halves are the successive values of acc;
     * count is mixed into lane, so lists for different counts can differ element by element.
     */
    public List<Long> generateLongList(int count) {
        int lane = this.seed ^ count;
        int reversed = Integer.reverse(lane);
        int acc = 997891916;
        int mask = reversed ^ 0x3b7a9f4c;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int state = this.seed;
            int base = acc ^ (mask ^ state);
            acc = base + ((base | idx) ^ base & 0x21e);
            // + binds tighter than &, so this is (acc + acc) & 3.
            int pivot = acc + acc & 3;
            switch (pivot) {
                case 0:
                    lane += state + mask + (mask + idx) * 371;
                    break;
                case 1:
                    acc -= Integer.rotateLeft(lane, mask & 0x1f) + Integer.rotateLeft(mask, acc & 0x1f);
                    break;
                case 2:
                    mask -= acc;
                    break;
                default:
                    acc -= mask * mask + ((state | mask) ^ mask & 0x3dd);
            }
            lane = lane ^ acc ^ Integer.rotateRight(mask, mask & 0x1f);
            // mask is rebuilt from lane for each element; with seed 82972 lowestOneBit(seed) is 4.
            mask = Integer.lowestOneBit(this.seed) ^ lane;
            long value = ((long) (Integer.rotateLeft(acc, 12) ^ lane ^ mask)) << 32;
            value ^= acc & 0xFFFFFFFFL;
            out.add(value);
        }
        return out;
    }

    /**
     * Maps value through one branch picked by two low bits and two rounds on pivot; the result
     * depends only on value and seed, so equal inputs under the same seed give equal outputs.
     */
    public int mixInt(int value) {
        int lane = this.seed ^ value;
        int offset = Integer.reverseBytes(lane) ^ 0x3b7a9fa9;
        int state = this.seed;
        int anchor = 0x3b7a9fa9 ^ (offset ^ state);
        int pad = lane - (((anchor | offset) ^ anchor & 0x2b2) - ((offset | lane) ^ offset & 0x9a));
        int sel = (pad ^ state) & 3;
        switch (sel) {
            case 0:
                offset += Integer.rotateLeft(anchor, state & 0x1f) + (pad ^ offset);
                break;
            case 1:
                offset = (anchor + value) * 667 - (state + pad);
                break;
            // sel values 2 and 3 both take this branch.
            default:
                pad -= Integer.rotateRight(anchor, state & 0x1f) ^ pad >>> (anchor & 0x1f);
        }
        int pivot = pad - (this.seed * anchor + (pad + pad));
        for (int round = 2; round > 0; round--) {
            // Wrapping addition is one-to-one, so pivot + round == round holds exactly when pivot
            // is 0, and then pivot becomes 0 - (0 ^ value) = -value.
            if (pivot + round == round) {
                pivot -= pivot ^ value;
            } else {
                pivot = pivot * anchor - (pivot ^ this.seed);
            }
        }
        // Parses as (rotateLeft(anchor, 30) + offset) ^ pivot.
        return Integer.rotateLeft(anchor, 30) + offset ^ pivot;
    }

    /**
     * Reads the first min(length, 64) characters from last to first and cuts when bit 1 of the
     * final mix is clear; tokens keep that reversed order and are never empty.
     */
    public String[] splitTokens(String input) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int stateB = 997891447;
        int stateA = reversed ^ 0x3b7a9d77;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            // + binds tighter than &, so the switch is on (key + stateA) & 3.
            switch (key + stateA & 3) {
                case 0:
                    key -= Integer.reverseBytes(stateA) ^ stateB;
                    break;
                case 1:
                    key = (stateA | stateB) ^ stateA & 0x39e;
                    break;
                case 2:
                    // Precedence gives (stateB - stateB) ^ rotateLeft(...), so stateB becomes the
                    // rotated key.
                    stateB = stateB - stateB ^ Integer.rotateLeft(key, stateA & 0x1f);
                    break;
                default:
                    stateA -= key + ch;
            }
            for (int round = 0; round < 3; round++) {
                // The right side does not read stateA and key ^ key is 0, so every round assigns
                // the same value, (seed | stateB) ^ (stateB & 0xb9).
                stateA = ((this.seed | stateB) ^ stateB & 0xb9) + (key ^ key);
            }
            int shifted = stateB - (stateA << (ch & 0x1f));
            // (stateB - stateB) ^ (key - key) is 0, so this is key - (reverseBytes(seed) ^
            // shifted).
            key = key + (stateB - stateB ^ key - key) - (Integer.reverseBytes(this.seed) ^ shifted);
            int blend = shifted ^ this.seed + shifted - ((stateA | key) ^ stateA & 0x9f);
            stateB = blend ^ (stateA * blend ^ ((stateA | ch) ^ stateA & 0x327));
            buf.append(ch);
            int cut = (Integer.rotateLeft(stateB, 17) + stateA ^ key) & 2;
            if (cut == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 items under keys made from the trimmed item plus a lowercase hex suffix
     * from "0" to "1f" taken from the running registers. Because the suffix follows the state,
     * equal items can be counted under different keys. Null items count as the empty string plus
     * suffix, and the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 997891470;
        int warp = reversed ^ 0x3b7a9d8e;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            // Null items hash as 0 instead of calling hashCode.
            int hash = (item == null ? 0 : item.hashCode());
            int tap = warp * acc;
            // Runs once with round 0, so acc ends equal to state.
            for (int round = 0; round < 1; round++) {
                state += acc ^ Integer.highestOneBit(state) ^ (Integer.bitCount(state) ^ state);
                acc = state << (round & 0x1f);
            }
            // (state + state) * 517 wraps, so the branch follows the wrapped product.
            if ((state + state) * 517 <= state) {
                state = Integer.rotateLeft(tap, (state ^ ((this.seed | acc) ^ acc & 0x255) - Integer.rotateRight(state, hash & 0x1f)) & 0x1f)
                        + (this.seed ^ tap);
            } else {
                tap = state * acc + (hash ^ acc);
            }
            // acc ^= tap ^ acc sets acc to tap.
            acc ^= tap ^ acc;
            warp = tap - ((acc | tap) ^ acc & 0xfa);
            String baseKey = (item != null ? item.trim() : "");
            // & 0x1f limits the suffix to 0..31, printed in lowercase hex without padding.
            String suffix = Integer.toHexString((Integer.rotateLeft(acc, 5) - warp ^ state) & 0x1f);
            String key = baseKey + suffix;
            Integer current = out.get(key);
            // A first sighting stores 1; later ones increment the stored count.
            int updated = (current == null) ? 1 : current + 1;
            out.put(key, updated);
        }
        return out;
    }

    /**
     * base, tVal and mix depend only on seed and bitCount(seed ^ value), and only the negative
     * branch reads value again. So whenever mix is non-negative, two values whose xor with seed
     * has the same number of set bits give the same result.
     */
    public int scrambleInt(int value) {
        // bitCount lies in 0..32, so base takes at most 33 distinct values.
        int base = Integer.bitCount(seed ^ value) ^ 0x3b7a9d91;
        int tVal = 997891473 - base * base;
        int mix = (base ^ tVal) + ((seed | base) ^ base & 0x284);

        int mix2;
        if (mix < 0) {
            mix2 = base - ((mix >>> (value & 0x1f)) - (Integer.bitCount(value) ^ mix));
        } else {
            // Parses as mix ^ (mix & 0x337) ^ (mix + mix).
            mix2 = base - ((mix | mix) ^ mix & 0x337 ^ mix + mix);
        }

        return Integer.rotateLeft(tVal, 15) ^ mix ^ mix2;
    }

    /**
     * Derives up to 32 ints, one per input position, then sorts them in place with a selection
     * sort, ascending or descending.
     */
    public int[] selectSortMapped(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int sum = 997891890;
        int k = bits ^ 0x3b7a9f32;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] mapped = new int[n];

        for (int i = 0; i < n; i++) {
            int[] taps = new int[3];
            int v = values[i];
            int fieldValue = this.seed;
            // Equals 2 * sum + (state ^ seed) + seed with wrapping.
            int base = sum + ((state ^ fieldValue) + (fieldValue + sum));
            // state takes base + base by xor, which carries every earlier element forward.
            state ^= base + base;
            int y = Integer.rotateLeft(base, v & 0x1f) - (Integer.reverse(this.seed) ^ state);
            taps[0] = k - v;
            taps[1] = k << (y & 0x1f);
            taps[2] = (state | k) ^ state & 0x291;
            for (int j = 0; j < 3; j++) {
                y ^= (taps[j] | y) ^ y & 0x2e0;
            }
            k += y - y;
            // y ^ y is 0, so sum restarts at 0 for the next element, and k += y - y leaves k at
            // its starting value.
            sum = y ^ y;
            mapped[i] = Integer.rotateLeft(sum, 13) - k ^ state;
        }

        // selection sort
        for (int a = 0; a < n; a++) {
            int best = a;
            for (int b = a + 1; b < n; b++) {
                // Strict comparison keeps the earliest of equal values as best.
                boolean better = descending ? (mapped[b] > mapped[best]) : (mapped[b] < mapped[best]);
                if (better) best = b;
            }
            int tmp = mapped[a];
            mapped[a] = mapped[best];
            mapped[best] = tmp;
        }

        return mapped;
    }

    /**
     * Visits the first min(length, 32) values from last to first and files each under a slot
     * 0..12. Each stored entry is v ^ key for the key current at that step, not v itself, and
     * lists keep visiting order. The LinkedHashMap orders slots by first use, and slots never hit
     * are absent.
     */
    public Map<Integer, List<Integer>> groupByModThirteen(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int t = 997891387;
        int key = reversed ^ 0x3b7a9d3b;
        int n = (values == null ? 0 : Math.min(values.length, 32));

        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            // t ^= t ^ key sets t to key.
            t ^= t ^ key;
            state -= (Integer.lowestOneBit(this.seed) ^ key) - (key ^ v);
            for (int j = 0; j < 3; j++) {
                state -= key << (key & 0x1f);
                // t - t * t wraps; with t = 3 it gives -6.
                t -= t * t;
            }
            key += (state + t) * 857 - (Integer.reverse(t) ^ state);
            // Clearing the sign bit before % 13 keeps the slot non-negative.
            int slot = ((Integer.rotateLeft(t, 2) + key ^ state) & 0x7FFFFFFF) % 13;

            List<Integer> slotValues = out.get(slot);
            if (slotValues == null) {
                slotValues = new ArrayList<>();
                out.put(slot, slotValues);
            }
            slotValues.add(v ^ key);
        }
        return out;
    }

    /**
     * Groups like groupByModThirteen, but into six slots (0..5) with different register updates
     * and a branch per value.
     */
    public Map<Integer, List<Integer>> groupByModSix(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 997891788;
        int key = reversed ^ 0x3b7a9ecc;

        int n = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int spread = state - Integer.rotateRight(state, this.seed & 0x1f);
            key += acc * acc;
            int fieldValue = this.seed;
            int fmix = (key | fieldValue) ^ key & 0x3b8;
            // key * spread == key holds when key * (spread - 1) wraps to 0, for example when key
            // is 0 or spread is 1.
            if (key * spread == key) {
                fmix += (spread | spread) ^ spread & 0x2ad ^ (key + spread) * 845;
                spread += key - fieldValue - (Integer.highestOneBit(key) ^ fmix);
            } else {
                key ^= Integer.reverseBytes(fmix) ^ fmix;
            }
            // Precedence gives spread ^ ((fmix | key) ^ (fmix & 0x67) ^ (spread >> (seed &
            // 0x1f))).
            state = spread ^ ((fmix | key) ^ fmix & 0x67 ^ spread >> (this.seed & 0x1f));
            acc = state * key ^ (key + key) * 983 ^ fmix;

            int slot = ((Integer.rotateLeft(acc, 2) ^ state ^ key) & 0x7FFFFFFF) % 6;
            List<Integer> slotValues = out.get(slot);
            if (slotValues == null) {
                slotValues = new ArrayList<>();
                out.put(slot, slotValues);
            }
            slotValues.add(v ^ key);
        }
        return out;
    }

    /**
     * Maps each of up to 32 values to an int that depends on that value and every earlier one
     * through k, sum and acc; a null array gives an empty result.
     */
    public int[] mixIntArray(int[] values) {
        int k = this.seed;
        int reversed = Integer.reverse(k);
        int acc = 997891465;
        int sum = reversed ^ 0x3b7a9d89;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Equals k * (acc + 1) with wrapping.
            k += acc * k;
            int mix = acc + (acc ^ k);
            sum -= mix + v;
            // Precedence gives (sum >>> (v & 0x1f)) & 3, so the value chooses which two bits of
            // sum select the branch.
            int ctl = sum >>> (v & 0x1f) & 3;
            switch (ctl) {
                case 0:
                    // Evaluates left to right as (sum - sum) - sum * sum, which is -(sum * sum).
                    mix += sum - sum - sum * sum;
                    break;
                case 1:
                    k = Integer.rotateRight(k, k & 0x1f);
                    break;
                case 2:
                    sum ^= Integer.rotateLeft(mix, mix & 0x1f) ^ Integer.rotateLeft(mix, sum & 0x1f);
                    break;
                case 3:
                    mix ^= v;
                    break;
                default:
                    sum ^= this.seed * sum;
            }
            // sum ^ sum is 0, so acc = mix - (sum + k).
            acc = mix - (sum + k + (sum ^ sum));
            out[i] = Integer.rotateLeft(acc, 14) + sum ^ k;
        }
        return out;
    }

    /**
     * Folds at most 16 rows of at most 16 cells into one long; null rows are skipped and each row
     * is read from its last used cell to its first. A null or empty grid returns the packing of
     * the starting registers, whose low half is disorder.
     */
    public long foldMatrix(int[][] grid) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int disorder = 997891560;
        int base = bits ^ 0x3b7a9de8;

        int rows = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][cols - 1 - c];
                int entropy = base + (base + disorder ^ Integer.rotateRight(disorder, disorder & 0x1f)) ^ cell;
                for (int j = 0; j < 4; j++) {
                    disorder += Integer.rotateRight(entropy, disorder & 0x1f);
                }
                // Compares the wrapped product with entropy; on a match state and disorder both
                // get extra updates, otherwise disorder is rebuilt from two shifts.
                if (state * disorder == entropy) {
                    int shift = disorder & 0x1f;
                    state ^= (disorder + state) * 965 - (disorder >>> shift);
                    disorder ^= disorder - entropy + Integer.rotateLeft(disorder, shift);
                } else {
                    disorder = (entropy >>> (disorder & 0x1f)) - (disorder >>> (entropy & 0x1f));
                }
                state -= disorder - this.seed;
                base = entropy + Integer.rotateRight(disorder, entropy & 0x1f);
            }
        }

        // High half is (rotateLeft(disorder, 10) - base) ^ state, low half disorder zero-extended.
        return (((long) (Integer.rotateLeft(disorder, 10) - base ^ state)) << 32) ^ (disorder & 0xFFFFFFFFL);
    }

    /**
     * Derives up to 32 ints from the items through the state and theta registers, then sorts them
     * in place, ascending or descending.
     */
    public int[] selectSortSeeded(int[] items, boolean descending) {
        int state = this.seed;
        int theta = Integer.bitCount(state) ^ 0x3b7a9d6e;

        int n = (items == null ? 0 : Math.min(items.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            // Parses as ((state | theta) ^ (state & 0x117)) == theta.
            if (((state | theta) ^ state & 0x117) == theta) {
                int folded = theta ^ state - 997891438;
                theta = folded & 0x269 ^ (folded | v) ^ state + 997891438;
            } else {
                // 1995782876 is twice 997891438; the item's low five bits set the shift.
                state -= 1995782876 - (997891438 << (v & 0x1f));
            }
            // Subtraction binds first: state += seed ^ state ^ (state - 997891438).
            state += this.seed ^ state ^ state - 997891438;
            int epsilon = theta ^ Integer.rotateLeft(theta, v & 0x1f);
            // state ^ state is 0, so theta is epsilon plus the constant term plus epsilon rotated
            // by seed & 0x1f.
            theta = epsilon + ((Integer.reverseBytes(997891438) ^ 0x3b7a9d6e) + Integer.rotateLeft(epsilon, this.seed & 0x1f)) - (state ^ state);
            out[i] = Integer.rotateLeft(997891438, 3) ^ state ^ theta;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean take = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
                if (take) pick = j;
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Returns min(bytes.length, 32) bytes keyed by key and seed; each output byte depends on its
     * own and all earlier input bytes, and only the low byte of each mixed int is kept.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int lane = key ^ this.seed;
        int reversed = Integer.reverseBytes(lane);
        int acc = 997891605;
        int tail = reversed ^ 0x3b7a9e15;
        int n = (bytes == null ? 0 : Math.min(bytes.length, 32));
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = bytes[i];
            // b is signed, so bytes above 0x7F enter lane + b as negative values.
            lane -= Integer.rotateLeft(lane, this.seed & 0x1f) ^ (lane + b) * 853;
            int square = lane * lane;
            int blend = tail + square;
            // lane ^ lane is 0, so acc = -(bitCount(acc) ^ lane).
            acc = (lane ^ lane) - (Integer.bitCount(acc) ^ lane);
            // Counts down, so blend takes acc rotated right by 4, 3, 2 and 1 in turn.
            for (int round = 4; round > 0; round--) {
                acc -= lane << (lane & 0x1f) ^ ((lane | acc) ^ lane & 0xc9);
                blend ^= Integer.rotateRight(acc, round & 0x1f) - square;
            }
            int fieldValue = this.seed;
            tail = (blend ^ (lane ^ b) - (lane + fieldValue)) - (acc + fieldValue ^ acc >>> (fieldValue & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(acc, 15) ^ lane ^ tail);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by factors drawn from seed and position: the registers never read
     * the values, so two arrays of the same length get the same factor at each index. Each factor
     * is a multiplier from 1 to 128 divided by |clock| + 1.
     */
    public double[] scaleDoublesByState(double[] values) {
        int load = Integer.bitCount(this.seed);
        int state = 997891760;
        int clock = load ^ 0x3b7a9eb0;
        int n = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(values[i]);
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(state, shift);
            clock ^= Integer.rotateRight(clock, shift) ^ rotated;
            int gap = state - this.seed;
            int mem = state ^ state + gap;
            int reg = gap - (((mem | clock) ^ mem & 0xf1) + (clock - mem));
            int voltage = reg - (Integer.rotateRight(reg, clock & 0x1f) ^ clock);
            state = mem ^ (voltage + mem) * 441;
            // Casting clock to double before abs keeps the divisor positive even for
            // Integer.MIN_VALUE.
            out[i] = values[i] * (((voltage ^ Integer.rotateLeft(state, 22) - clock) & 0x7f) + 1.0) / (Math.abs((double) clock) + 1.0);
        }
        return out;
    }

    /**
     * Forward splitter over the first min(length, 64) characters; a token ends when bits 1 and 2
     * of the final mix are both clear.
     */
    public String[] splitOnFlagBits(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int seq = 997891908;
        int s1 = reversed ^ 0x3b7a9f44;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // The character never enters the registers, so the cut points depend only on seed and
            // position, not on the text.
            int s2 = seq - (Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(s1, s1 & 0x1f));
            state = (state + s2) * 749 ^ s1 * s2;
            for (int round = 0; round < 3; round++) {
                s1 ^= (s2 >>> (s2 & 0x1f)) - (state + s2) * 967;
            }
            s1 ^= s1 + s1 + ((s2 | state) ^ s2 & 0x24a);
            seq = s2 + Integer.rotateRight(s2, this.seed & 0x1f);
            buf.append(ch);
            // & 6 keeps bits 1 and 2, so m is 0, 2, 4 or 6.
            int m = (Integer.rotateLeft(seq, 1) + s1 ^ state) & 6;
            if (m == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts like countOccurrences: the trimmed item plus a hex suffix from 0 to 1f, in first-seen
     * order, with null items taken as the empty string.
     */
    public Map<String, Integer> countStringFrequencies(String[] items) {
        int b = this.seed;
        int reversed = Integer.reverse(b);
        int p = 997891084;
        int m = reversed ^ 0x3b7a9c0c;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = items[i];
            int q = t == null ? 0 : t.hashCode();
            int x = Integer.rotateLeft(b, p & 0x1f) - (q ^ p);
            // Each round subtracts p * m from x and then 2 * m from p, so later rounds use the
            // reduced p.
            for (int round = 0; round < 4; round++) {
                x -= p * m;
                p -= m + m;
            }
            p ^= x * p ^ (Integer.lowestOneBit(m) ^ p);
            Integer.rotateRight(m, m & 0x1f);
            // x -= m + x sets x to -m on every round, so x leaves the loop as -m.
            for (int round = 0; round < 4; round++) {
                x -= m + x;
            }
            b = x + ((this.seed ^ p) - m * x);
            String label = (t != null ? t.trim() : "");
            label = label + Integer.toHexString((Integer.rotateLeft(p, 20) ^ b ^ m) & 0x1f);
            // getOrDefault supplies 0 for a new label, so its first occurrence stores 1.
            counts.put(label, counts.getOrDefault(label, 0) + 1);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles; the low 32 bits of each value's bit pattern reach acc only through
     * the branch below. s2 becomes acc ^ acc, that is 0, before the output is computed, so the
     * divisor is always 1.0 and each output is the value times an integer factor from 1 to 128.
     */
    public double[] scaleDoublesWithState(double[] items) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 997891696;
        int s2 = reversed ^ 0x3b7a9e70;
        int n = (items == null ? 0 : Math.min(items.length, 32));
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(items[i]);
            // Parses as state = state ^ (state - acc).
            state ^= state - acc;
            int shift = s2 & 0x1f;
            acc ^= Integer.rotateRight(state, shift);
            for (int round = 0; round < 1; round++) {
                Integer.bitCount(acc);
                // Runs once, rebuilding state as (seed | acc) ^ (acc & 0x378).
                state = (this.seed | acc) ^ acc & 0x378;
            }
            int spread = Integer.lowestOneBit(state) ^ state;
            int probe = s2 - (Integer.rotateLeft(acc, shift) ^ spread);
            for (int round = 3; round > 0; round--) {
                // round runs 3, 2, 1; the value mixes into acc only while probe - round is at most
                // 13, otherwise probe is rebuilt and tested again next round.
                if (probe - round <= 13) {
                    acc ^= probe * low ^ (acc ^ acc);
                } else {
                    probe = state + state + (probe + this.seed) * 719;
                }
            }
            s2 = acc ^ acc;
            out[i] = items[i] * (((Integer.rotateLeft(acc, 2) ^ state ^ s2) & 0x7f) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    /**
     * Mixes value with seed in two fixed loops; the result depends only on value and seed.
     */
    public int mixIntWithSeed(int value) {
        int k = seed ^ value;
        int reversed = Integer.reverseBytes(k);
        int noise = 997891702;
        int main = reversed ^ 0x3b7a9e76;

        for (int i = 0; i < 4; i++) {
            // noise - main == noise holds exactly when main is 0, and main does not change in this
            // loop, so all four rounds take the same branch: noise rotates four times by seed &
            // 0x1f, or k gains 4 * (main + main) * 311.
            if (noise - main == noise) {
                noise = Integer.rotateLeft(noise, seed & 0x1f);
            } else {
                k += (main + main) * 311;
            }
        }

        for (int i = 0; i < 2; i++) {
            // noise ^ (noise & 0x20e) clears those bits, which can only lower the value, so the
            // test holds exactly when none of the bits in 0x20e are set in noise.
            if (((noise | noise) ^ noise & 0x20e) >= noise) {
                noise ^= k >> (value & 0x1f) ^ (main ^ value);
            } else {
                main ^= k + k;
            }
        }

        int w = k << (noise & 0x1f) ^ noise;
        // Parses as k ^ (rotateLeft(w ^ (k * w), 20) - (noise - k + ((main & 0x3d) ^ (main |
        // noise)))).
        return k ^ Integer.rotateLeft(w ^ k * w, 20) - (noise - k + (main & 0x3d ^ (main | noise)));
    }

    /**
     * Folds at most 16 rows of at most 16 cells, row by row and left to right, skipping null rows;
     * each cell contributes only its low five bits, as a rotation amount for v. The low half of
     * the result is s.
     */
    public long foldMatrixLong(int[][] grid) {
        int v = this.seed;
        int reversed = Integer.reverse(v);
        int s = 997891810;
        int t = reversed ^ 0x3b7a9ee2;

        int n = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                t = t + s + Integer.rotateRight(v, grid[i][j] & 0x1f);
                int base = v + s * v;
                int u;
                // t - base wraps, so the comparison is on the wrapped difference.
                if (t - base <= 29) {
                    u = base ^ s - this.seed;
                } else {
                    // base ^ 1 flips bit 0, so u is 2 * base + 1 for even base and 2 * base - 1
                    // for odd base.
                    u = base + (base ^ 1);
                }
                if ((this.seed + u) * 583 <= 13) {
                    s += t + t;
                } else {
                    s ^= (u ^ s) + (t ^ u);
                }
                v = Integer.rotateLeft(u, t & 0x1f);
            }
        }
        return (((long) (Integer.rotateLeft(s, 2) + t ^ v)) << 32) ^ (s & 0xFFFFFFFFL);
    }

    /**
     * Digests the first min(length, 64) characters, in order, together with key and seed into one
     * int; null or empty input skips the loop and returns the combination of the starting
     * registers.
     */
    public int digestStringWithSeed(String input, int key) {
        int accumulator = key ^ seed;
        int bits = Integer.bitCount(accumulator);
        int trail = 997891576;
        int mix = bits ^ 0x3b7a9df8;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Parses as accumulator ^ (accumulator + mix + ch).
            int x = accumulator ^ accumulator + mix + ch;
            int spread = trail ^ (x >>> (trail & 0x1f)) + (Integer.bitCount(trail) ^ x);
            accumulator = x + ((seed | mix) ^ mix & 0x3c5);
            // accumulator and spread stay fixed inside the loop, so each round adds the same
            // amount to mix and the four rounds add four times that amount.
            for (int round = 0; round < 4; round++) {
                mix = mix - spread - (accumulator + accumulator) * 567
                        + (((accumulator | accumulator) ^ accumulator & 0x57) + Integer.rotateLeft(accumulator, accumulator & 0x1f));
            }
            // Precedence gives spread - ((spread << (seed & 0x1f)) - (mix + spread)).
            trail = spread - ((spread << (seed & 0x1f)) - (mix + spread));
            mix += Integer.bitCount(accumulator) ^ accumulator;
        }
        return Integer.rotateLeft(trail, 2) ^ accumulator ^ mix;
    }
}
