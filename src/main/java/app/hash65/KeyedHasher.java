/*
 * Keyed mixing routines that turn bytes, strings, ints, longs, doubles, matrices and string maps
 * into hashes, transformed arrays, printable codes, chunk splits, renamed keys or grouped buckets.
 * Every method starts fresh local registers (usually state, acc and mask) from the instance seed,
 * a fixed constant and sometimes a caller seedValue or count. It then walks the input in a set
 * order, folding each element into the registers and carrying them to the next element, so each
 * output depends on the input prefix seen so far. Methods share only seed. Strings are capped at
 * 64 chars, arrays at 32 elements, matrices at 16 by 16 and generated counts at 64, while null
 * inputs act as empty.
 */
package app.hash65;

import hashing.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed mixing routines over bytes, strings, numbers, arrays and maps.
 */
public final class KeyedHasher {
    /**
     * Public and mutable; every method reads it at call time, so changing it changes all later
     * results. Many steps use seed & 31 as a shift or rotate distance, which for the initial
     * 586337 is 1.
     */
    public int seed = 586337;
    public final long baseKey;

    /**
     * Sets only baseKey; seed keeps its field initializer.
     */
    public KeyedHasher() {
        baseKey = 356474201L;
    }

    /**
     * Returns min(length, 32) bytes, each computed after the input byte has been folded into
     * state, so an output byte depends on that byte and every earlier one; bytes past index 31 are
     * dropped and null gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seedValue) {
        // The caller's seedValue is XORed with the field seed, so seedValue 0 leaves the field
        // seed alone in effect.
        int state = seedValue ^ this.seed;
        int mask = 0x153f5f1a;
        int acc = Integer.reverseBytes(state) ^ 0x153f5f1a;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            for (int round = 0; round < 3; round++) {
                // Shifting mask right by seed & 31 uses an arithmetic shift, so a negative mask
                // stays negative.
                int offset = mask >> (this.seed & 31);
                acc = acc + (offset + (state + acc)) - (this.seed ^ state);
            }
            acc += (Integer.bitCount(acc) ^ acc) - (Integer.lowestOneBit(mask) ^ acc);
            // Precedence makes this (acc ^ (acc & 0x144)) + value, which is acc with bits 0x144
            // cleared; value is a signed byte, so input 0xFF adds -1, not 255.
            state ^= ((acc | acc) ^ acc & 0x144) + value;
            mask = (mask ^ state * mask) + ((Integer.bitCount(state) ^ state) - ((state | acc) ^ state & 0x10));
            for (int n = 3; n > 0; n--) {
                // Compares signed ints, so any negative shifted state takes the first branch
                // whenever acc is non-negative.
                if (state << (this.seed & 31) < acc) {
                    acc ^= (mask + state) * 287 - (state - acc);
                } else {
                    state -= acc ^ state ^ (acc + state) * 423;
                }
            }
            int rot = Integer.rotateLeft(mask, 29);
            // The narrowing cast keeps only the low 8 bits of the combined word.
            out[i] = (byte) (rot ^ state ^ acc);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and up to 16 columns per row, reading each row from its last kept column
     * back to the first. Null rows are skipped, and jagged rows are capped one by one. The result
     * packs a mixed word into the high 32 bits and the final mask into the low 32 bits.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int mask = 0x153f611a;
        int acc = Integer.reverseBytes(state) ^ 0x153f611a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            if (matrix[row] == null) continue;
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                // For a row of length 20, cols is 16, so this reads indices 15 down to 0 and never
                // reads 16 to 19.
                int value = matrix[row][cols - 1 - col];
                int shift = value & 31;
                int tilt = mask + (state << shift ^ state * state);
                // Binary minus binds tighter than &, so this is (state - tilt) & 3, picking one of
                // four updates per element.
                switch (state - tilt & 3) {
                    case 0: {
                        tilt ^= state + value;
                        break;
                    }
                    case 1: {
                        state ^= state * value;
                        break;
                    }
                    case 2: {
                        acc = Integer.rotateRight(state, acc & 31)
                            - ((tilt | tilt) ^ (tilt & 0x115));
                        break;
                    }
                    default: {
                        tilt ^= ((acc | tilt) ^ (acc & 0xac)) + (acc + value);
                    }
                }
                // Folds the element value and the freshly changed registers into mask before acc
                // is stirred below.
                mask = tilt + (this.seed * acc + ((value | state) ^ (state & 0x2ef)));
                Integer.rotateLeft(mask, shift);
                for (int i = 0; i < 3; i++) {
                    acc ^= state + state;
                }
                int spread = acc - mask * state;
                // The shift by seed & 31 is arithmetic, and the subtracted terms wrap on overflow
                // like all int math here.
                acc = (spread >> (this.seed & 31)) - (spread ^ Integer.bitCount(spread))
                    - ((state + mask) * 419 + ((this.seed | mask) ^ (mask & 0x34b)));
            }
        }
        // Precedence gives ((rotl(mask, 21) + acc) ^ state) in the high word; & 0xffffffffL
        // zero-extends mask so its sign bits cannot overwrite the high word.
        return ((long) (Integer.rotateLeft(mask, 21) + acc ^ state) << 32) ^ (mask & 0xffffffffL);
    }


    /**
     * Splits the first 64 chars, front to back, into consecutive pieces. Each char is appended
     * before a bit of the mixed registers decides whether to close the piece, so no piece is empty
     * and joining them gives back the first 64 chars. Splitting is by UTF-16 unit, so a surrogate
     * pair can end up in two pieces.
     */
    public String[] splitChunks(String value) {
        int state = this.seed;
        int limit = 64;
        int acc = 0x153f5e98;
        int mask = Integer.reverseBytes(state) ^ 0x153f5e98;
        String text = value == null ? "" : value;
        int length = Math.min(text.length(), limit);
        List<String> items = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            Integer.highestOneBit(mask);
            int tail = Integer.lowestOneBit(acc) ^ mask;
            acc += Integer.bitCount(mask) ^ tail;
            for (int round = 0; round < 4; round++) {
                acc += (state | acc) ^ (acc & 0x1a);
            }
            // (tail | tail) ^ (tail & 0x126) is tail with bits 0x126 cleared, so this subtracts
            // that masked value.
            mask -= (tail | tail) ^ (tail & 0x126);
            for (int i = 2; i > 0; i--) {
                // The product wraps on overflow, and the equality test is made on that wrapped
                // value.
                if ((acc + mask) * 667 != tail) {
                    mask -= (acc + acc) * 471 ^ ((mask + mask) * 779);
                } else {
                    mask = mask * i ^ ((tail + i) * 67);
                }
            }
            int mixed = tail + ((acc << (mask & 31)) - (state ^ acc));
            buffer = buffer.append(ch);
            // Bit 1 of ((rotl(acc, 20) + mask) ^ mixed) being zero ends the current piece right
            // after ch.
            if (((Integer.rotateLeft(acc, 20) + mask ^ mixed) & 2) == 0) {
                items.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // Flushes the trailing chars that no split bit closed, so none of the text is lost.
        if (buffer.length() > 0) {
            items.add(buffer.toString());
        }

        return items.toArray(new String[items.size()]);
    }

    /**
     * Reads up to 16 by 16 cells in row-major order, left to right, skipping null rows. Each cell
     * picks a branch from mask and then restirs tilt, state, mask and acc. The result is a 64-bit
     * value with acc zero-extended in the low word.
     */
    public long digestMatrix(int[][] matrix) {
        int state = this.seed;
        int acc = 0x153f5ef7;
        int mask = Integer.reverseBytes(state) ^ 0x153f5ef7;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            if (matrix[row] == null) continue;
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][col];
                // The shift happens before the & 3, so the branch comes from mask's shifted low
                // two bits; the cell value enters only through the default branch and the later
                // register updates.
                switch (mask << (this.seed & 31) & 3) {
                    case 0: {
                        mask += mask ^ state;
                        break;
                    }
                    case 1: {
                        acc += (Integer.highestOneBit(state) ^ mask) - (mask + state);
                        break;
                    }
                    case 2: {
                        acc += acc * acc ^ ((state | state) ^ (state & 0x159));
                        break;
                    }
                    default: {
                        // The first shift is arithmetic and the second logical, so a negative mask
                        // contributes ones in one term and zeros in the other.
                        acc ^= (mask >> (value & 31)) + (mask >>> (state & 31));
                    }
                }
                int tilt = mask + ((acc ^ state) + (mask + state));
                state ^= this.seed ^ tilt;
                for (int i = 0; i < 3; i++) {
                    tilt -= Integer.bitCount(tilt) ^ tilt ^ (Integer.highestOneBit(state) ^ tilt);
                }
                int spread = tilt - acc * acc;
                mask = spread + (spread + acc) * 177;
                acc -= Integer.rotateLeft(mask, acc & 31);
            }
        }
        int rot = Integer.rotateLeft(acc, 24);
        // The high word is rotl(acc, 24) ^ state ^ mask; the low word is acc with no sign
        // extension.
        return ((long) (rot ^ state ^ mask) << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Combines two ints into one. left is used again in counts, so swapping the arguments can
     * change the result even though the first XOR treats them alike.
     */
    public int mixPair(int left, int right) {
        int state = this.seed;
        int mask = 0x153f5e7e;
        int acc = right ^ left ^ state;
        // Folds left in a second time, which makes the result depend on argument order.
        int counts = left ^ acc ^ (Integer.bitCount(Integer.bitCount(acc) ^ mask) ^ acc) ^ mask;
        int adjust = Integer.rotateLeft(acc, counts & 31);
        for (int i = 0; i < 2; i++) {
            acc += acc * adjust;
        }
        for (int n = 3; n > 0; n--) {
            // The comparison is signed, so any rotation that comes out negative counts as below
            // 16.
            if (Integer.rotateRight(adjust, acc & 31) < 16) {
                acc += Integer.rotateRight(counts, adjust & 31);
            } else {
                counts += (acc + adjust) * 793 - (counts + adjust);
            }
        }
        int tail = adjust - (((counts | adjust) ^ (counts & 0x214)) + Integer.rotateLeft(adjust, counts & 31));
        int lead = Integer.rotateLeft(counts, 26);
        // Rotating counts by 26 before the XOR spreads its low bits into the high part of the
        // result.
        return lead ^ acc ^ tail;
    }


    /**
     * Builds a new LinkedHashMap in the input's iteration order, renaming each key to prefix + key
     * + a hex suffix from the running registers. Each suffix depends on the key's hashCode and on
     * every earlier entry, so the same key in another position gets another suffix. If two renamed
     * keys coincide, the later put replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 0x153f5fa2;
        int mask = Integer.bitCount(state) ^ 0x153f5fa2;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        // A null prefix acts as the empty string; a null key or value is written by String.valueOf
        // as the text null.
        String actual = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // Only the key's String hashCode enters the mix, so keys with equal hashCodes differ
            // only through position.
            int signature = key.hashCode();
            acc += (state + state) * 871;
            int spread = state ^ (this.seed + mask ^ (Integer.highestOneBit(state) ^ acc));
            mask ^= spread - mask ^ Integer.rotateRight(mask, this.seed & 31);
            state = spread ^ (mask ^ spread);
            // acc gets the same value state + signature in every round, so the four rounds add 4 *
            // (seed + acc) to mask in all.
            for (int round = 4; round > 0; round--) {
                acc = state + signature;
                mask += this.seed + acc;
            }
            int hex = Integer.rotateLeft(acc, 18) + mask ^ state;
            // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros,
            // so -1 gives ffffffff and 0 gives 0, and suffixes run from 1 to 8 digits.
            out.put(actual + key + Integer.toHexString(hex), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 64 chars under seedValue ^ seed; null and the empty string give the same
     * result, since no char is mixed.
     */
    public int hashString(String value, int seedValue) {
        int state = seedValue ^ this.seed;
        int mask = Integer.bitCount(state) ^ 0x153f5e96;
        String text = value == null ? "" : value;
        int limit = 64;
        int length = Math.min(text.length(), limit);
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                mask -= Integer.rotateLeft(mask, state & 31) ^ (state + state) * 495;
            }
            // ch is widened to int, so the char code enters through the product; the multiply
            // wraps.
            mask ^= (ch + 0x153f5e96) * 303 - (0x153f5e96 ^ mask);
            // The logical shift fills with zeros, so a negative state still yields a non-negative
            // shifted term before the constant is subtracted.
            int acc = (state >>> (mask & 31)) - 1288077284;
            int mixed = acc - (acc + mask + acc * acc);
            state = mixed - ((Integer.reverseBytes(mixed) ^ 0x153f5e96) + (mask + mixed));
        }
        int tilt = Integer.rotateLeft(0x153f5e96, 11) + mask;
        // The last state is masked with a value derived from the final mask.
        return tilt ^ state;
    }


    /**
     * Like splitChunks but it reads the first 64 chars from the last one backward, so joining the
     * pieces gives those chars in reverse. For abc the chars arrive as c, b, a, and the pieces
     * could come out as cb and a. A piece ends when bit 2 of the mixed registers is zero.
     */
    public String[] splitTokens(String value) {
        int state = this.seed;
        int acc = 0x153f6129;
        int mask = Integer.bitCount(state) ^ 0x153f6129;
        String text = value == null ? "" : value;
        int limit = 64;
        int length = Math.min(text.length(), limit);
        List<String> items = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int tilt = (state + acc) * 997 - Integer.rotateRight(acc, this.seed & 31);
            int spun = mask - (acc ^ mask);
            int shifted = acc - (spun + tilt ^ (tilt ^ this.seed));
            // >>> binds tighter than ^, so this is tilt ^ (shifted >>> (seed & 31)).
            state = tilt ^ shifted >>> (this.seed & 31);
            int folded = spun - (this.seed * spun + (Integer.bitCount(shifted) ^ shifted));
            int shift = shifted & 31;
            // The rotation distance comes from shifted, so each char's rotation depends on the
            // registers from the char before.
            mask = folded ^ Integer.rotateRight(folded, shift);
            acc = shifted ^ Integer.rotateLeft(state, shift);
            buffer = buffer.append(ch);
            // Tests bit 2 (value 4) of rotl(acc, 31) ^ state ^ mask.
            if (((Integer.rotateLeft(acc, 31) ^ state ^ mask) & 4) == 0) {
                items.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            items.add(buffer.toString());
        }

        return items.toArray(new String[items.size()]);
    }

    /**
     * Mixes two ints through a reversed XOR, a three-round branch loop and a four-way switch. left
     * is used beyond the first XOR, so argument order matters.
     */
    public int mixInts(int left, int right) {
        int state = this.seed;
        int mask = 0x153f5d96;
        int acc = Integer.reverse(right ^ left ^ state) ^ mask;
        // Precedence gives (acc * left) ^ (mask - left).
        int mix1 = acc * left ^ mask - left;
        // Precedence gives mask ^ (acc + mask).
        int mix2 = mask ^ acc + mask;
        for (int round = 3; round > 0; round--) {
            // The threshold round - 1 steps through 2, 1 and 0; mix2 ^ mix2 is 0, so the true
            // branch sets mix1 to zero.
            if (mix2 - mix1 >= round - 1) {
                mix1 = mix2 ^ mix2;
            } else {
                mix2 = (mix1 >> (mix2 & 31)) + (acc << (acc & 31));
            }
        }
        int select = mix2 - (left + mix2 + (acc - state));
        // The branch comes from select rotated right by seed & 31, keeping the low two bits.
        switch (Integer.rotateRight(select, state & 31) & 3) {
            case 0: {
                mix1 -= (mix1 - state)
                    - ((select | select) ^ (select & 0x2bc));
                break;
            }
            case 1: {
                acc += Integer.rotateRight(mix1, select & 31)
                    - ((acc | acc) ^ (acc & 0x37e));
                break;
            }
            case 2: {
                mix1 -= select;
                break;
            }
            default: {
                // Shifts acc left by its own low five bits; a distance of 0 leaves it unchanged.
                acc <<= acc & 31;
            }
        }
        int rot = Integer.rotateLeft(select, 21);
        // Precedence gives (rotl(select, 21) + acc) ^ mix1.
        return rot + acc ^ mix1;
    }

    /**
     * Mixes one int with seed through bit counts, rotations and a multiply chain and returns a
     * single int.
     */
    public int mixValue(int value) {
        int state = this.seed;
        int acc = state ^ value;
        int mask = 0x153f5ea9 ^ Integer.bitCount(acc);
        int adjust = (state | mask) ^ (mask & 0xc1);
        int shift = acc & 31;
        int tilt = adjust + Integer.rotateRight(mask, shift);
        switch (acc - acc & 3) {
            case 0: {
                // tilt ^ tilt ^ tilt ^ (x ^ tilt) reduces to x, so tilt becomes
                // lowestOneBit(mask).
                tilt ^= tilt ^ tilt ^ (Integer.lowestOneBit(mask) ^ tilt);
                break;
            }
            case 1: {
                acc += mask;
                break;
            }
            case 2: {
                acc ^= ((acc | acc) ^ (acc & 0x90)) - (mask - tilt);
                break;
            }
            case 3: {
                acc += mask >> shift;
                break;
            }
            default: {
                acc ^= Integer.highestOneBit(value) ^ acc;
            }
        }
        int lead = tilt & 31;
        // Precedence gives (value * mask - rotl(acc, lead)) ^ mask.
        int spun = value * mask - Integer.rotateLeft(acc, lead) ^ mask;
        int offset = ((tilt | acc) ^ (tilt & 0x2ec)) + (spun << lead);
        int mix = spun - (acc + offset) * 815;
        // offset ^ (reverse(offset) ^ offset) reduces to Integer.reverse(offset), so tail is
        // offset with its bit order reversed.
        int tail = offset ^ (Integer.reverse(offset) ^ offset);
        // The mix term is XORed with acc ^ rotl(tail, 24) as the last step.
        return mix - (((acc | tail) ^ (acc & 0x1c5)) + (Integer.bitCount(mix) ^ acc))
            ^ (acc ^ Integer.rotateLeft(tail, 24));
    }

    /**
     * Another backward splitter over the first 64 chars: joining the pieces gives them in reverse,
     * and a piece closes when bit 1 of the mixed registers is zero.
     */
    public String[] splitReverse(String value) {
        int state = this.seed;
        int acc = 0x153f6058;
        int mask = Integer.bitCount(state) ^ 0x153f6058;
        String text = value == null ? "" : value;
        int limit = 64;
        int length = Math.min(text.length(), limit);
        List<String> items = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // Precedence gives (mask >> (ch & 31)) ^ (acc + ch), so the char picks the shift and
            // also enters the sum.
            int tilt = mask >> (ch & 31) ^ acc + ch;
            for (int step = 3; step >= 0; step--) {
                // Four passes (step 3 down to 0); the test compares acc, with bits 0x296 cleared
                // and step ORed in, against acc itself.
                if (((acc | step) ^ (acc & 0x296)) <= acc) {
                    acc += tilt >> (mask & 31);
                } else {
                    tilt = mask ^ acc;
                }
            }
            int offset = mask + (tilt ^ acc);
            acc -= offset - ch;
            mask = offset + (tilt + tilt);
            int spin = tilt ^ (mask + ch) * 61;
            for (int round = 0; round < 3; round++) {
                // The product wraps, and the test is made on that wrapped value.
                if ((spin + mask) * 781 != mask) {
                    acc = Integer.rotateLeft(spin, spin & 31);
                } else {
                    mask ^= acc;
                }
            }
            buffer = buffer.append(ch);
            // Bit 1 of ((rotl(acc, 21) - mask) ^ spin) being zero ends the piece after ch.
            if (((Integer.rotateLeft(acc, 21) - mask ^ spin) & 2) == 0) {
                items.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            items.add(buffer.toString());
        }

        return items.toArray(new String[items.size()]);
    }

    /**
     * Maps up to 64 chars to as many output chars, one per input char in order. Each takes six
     * bits of the mixed registers plus 32, so every output char lies between space (32) and
     * underscore (95) in ASCII.
     */
    public String encodeText(String value) {
        int state = this.seed;
        int acc = 0x153f6125;
        int mask = Integer.bitCount(state) ^ 0x153f6125;
        String text = value == null ? "" : value;
        int limit = 64;
        int length = Math.min(text.length(), limit);
        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mask ^= acc ^ ch;
            if (Integer.rotateRight(mask, acc & 31) > acc) {
                acc -= (acc ^ mask) - (acc + acc);
                state = (Integer.reverse(mask) ^ acc) + (mask + acc) * 431;
            } else {
                // mask ^ (highestOneBit(mask) ^ mask) leaves just highestOneBit(mask): 0 for 0,
                // and Integer.MIN_VALUE for any negative mask.
                mask ^= Integer.highestOneBit(mask) ^ mask;
            }
            // The char is multiplied in here, so each output depends on the char codes and not
            // only on the count.
            state -= acc * ch;
            for (int step = 1; step >= 0; step--) {
                if (mask << (step & 31) > acc) {
                    state ^= acc ^ acc ^ (Integer.bitCount(ch) ^ mask);
                } else {
                    // Precedence gives (acc + step) ^ (state - state), which is acc + step, so acc
                    // becomes -step: -1 when step is 1 and 0 when step is 0.
                    acc -= acc + step ^ state - state;
                }
            }
            acc = acc * state + (this.seed + acc) * 375;
            int rot = Integer.rotateLeft(acc, 19);
            // & 63 keeps six bits, so code is 0 to 63 and the char is 32 to 95.
            int code = (rot ^ state ^ mask) & 63;
            buffer.append((char) (code + 32));
        }

        return buffer.toString();
    }

    /**
     * Turns up to 32 bytes into as many bytes under seedValue ^ seed, carrying state, acc and mask
     * from each byte to the next; null gives an empty array.
     */
    public byte[] encryptBytes(byte[] data, int seedValue) {
        int state = seedValue ^ this.seed;
        int acc = 0x153f5f4f;
        int mask = Integer.reverseBytes(state) ^ 0x153f5f4f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A new four-slot array per byte holds the rotation sources used just below.
            int[] rotations = new int[4];
            byte value = data[i];
            // Precedence gives (acc + ((mask + value) ^ (mask + seed))) ^ (state * state).
            acc = acc + (mask + value ^ mask + this.seed) ^ state * state;
            // state - (state + value) is -value with wrapping, so a byte of -3 gives drop 3.
            int drop = state - (state + value);
            state = drop ^ (drop - mask ^ acc + this.seed);
            rotations[0] = acc + this.seed;
            rotations[1] = value ^ mask;
            rotations[2] = state ^ acc;
            rotations[3] = Integer.rotateRight(mask, this.seed & 31);
            // Each of the four sources supplies a shift of its low five bits for the arithmetic
            // shift of state.
            for (int rot : rotations) {
                int shift = rot & 31;
                state += (state >> shift) - Integer.rotateLeft(mask, mask & 31);
            }
            // mask is rebuilt from acc and the top set bit of seed before the output byte is
            // formed.
            mask = Integer.highestOneBit(this.seed) ^ acc;
            int tilt = Integer.rotateLeft(acc, 10);
            out[i] = (byte) ((tilt + mask) ^ state);
        }
        return out;
    }

    /**
     * Counts up to 64 chars, read from the end backward, into 16 buckets. Each char adds 1 to 4 to
     * one bucket, so the total across buckets lies between n and 4n for n chars read. Null or
     * empty input returns sixteen zeros.
     */
    public int[] bucketCounts(String value) {
        int state = this.seed;
        int acc = 0x153f5dd3;
        int mask = Integer.bitCount(state) ^ 0x153f5dd3;
        String text = value == null ? "" : value;
        int limit = 64;
        int length = Math.min(text.length(), limit);
        int[] buckets = new int[16];

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            for (int round = 0; round < 4; round++) {
                // (mask | mask) ^ (mask & 0x219) is mask with bits 0x219 cleared, compared with
                // acc.
                if (((mask | mask) ^ (mask & 0x219)) != acc) {
                    mask ^= mask - ch;
                } else {
                    state += mask ^ round;
                }
            }
            acc ^= mask << (acc & 31);
            for (int step = 2; step > 0; step--) {
                // Compares the bit-reversed seed ^ state with mask; the else branch rebuilds acc
                // from its masked bits, state and the reversed step.
                if ((Integer.reverse(this.seed) ^ state) == mask) {
                    mask = state + mask - (Integer.reverse(mask) ^ acc);
                } else {
                    acc = (acc & 0x17a ^ (acc | state))
                        + (Integer.reverse(step) ^ state);
                }
            }
            mask -= Integer.rotateRight(mask, acc & 31);
            int tilt = state ^ mask - state;
            int stir = tilt ^ Integer.rotateRight(acc, tilt & 31);
            state = stir - Integer
                .rotateRight(stir, this.seed & 31);
            // & 0x7fffffff clears the sign bit first, because Java's % keeps a negative dividend's
            // sign and would give a negative index; the result is 0 to 15.
            buckets[((Integer.rotateLeft(acc, 25) - mask ^ state) & 0x7fffffff) % buckets.length]
                += (mask & 3) + 1;
        }

        return buckets;
    }

    /**
     * Like encodeText, each of up to 64 chars maps to one output char between ASCII 32 and 95,
     * with registers carried along the string.
     */
    public String scrambleText(String value) {
        int state = this.seed;
        int acc = 0x153f5db6;
        int mask = Integer.bitCount(state) ^ 0x153f5db6;
        String text = value == null ? "" : value;
        int limit = 64;
        int length = Math.min(text.length(), limit);
        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            mask += state ^ acc ^ (Integer.bitCount(state) ^ acc);
            for (int round = 2; round > 0; round--) {
                int zero = mask ^ mask;
                acc = acc + zero - zero;
            }
            // Precedence gives mask ^ seed ^ (mask - mask), so tilt is state - (mask ^ seed).
            int tilt = state - (mask ^ this.seed ^ mask - mask);
            int spin = acc - (((mask | tilt) ^ (mask & 0x22c)) - (Integer.reverse(this.seed) ^ mask));
            for (int round = 0; round < 4; round++) {
                // Four passes; when the masked tilt equals mask, mask is recomputed from tilt and
                // the char, and otherwise tilt is moved on.
                if (((tilt | mask) ^ (tilt & 0x277)) == mask) {
                    mask = tilt - ch - tilt * ch;
                } else {
                    tilt = (tilt ^ mask) + (Integer.highestOneBit(this.seed) ^ spin);
                }
            }
            state = tilt + spin;
            // mask ^ mask ^ (mask - state) is mask - state, so acc becomes spin - (mask - state).
            acc = spin - (mask ^ mask ^ mask - state);
            int rot = Integer.rotateLeft(acc, 31);
            // Six bits plus 32 keeps the output printable, as in encodeText.
            int code = (rot ^ state ^ mask) & 63;
            buffer.append((char) (code + 32));
        }

        return buffer.toString();
    }

    /**
     * Returns one running total per input element (up to 32). Each step subtracts a 64-bit term
     * whose high word comes from the mixed registers and whose low word is a fixed constant, so
     * out[i] equals out[i - 1] minus the new term; long overflow wraps silently.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int mask = 0x153f5f69;
        int acc = Integer.reverse(state) ^ mask;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc64 = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int round = 0; round < 2; round++) {
                // Multiplying state by the constant wraps on overflow; two rounds refold acc
                // before the element is used.
                int sum = acc + state * 356474729;
                acc = sum ^ (sum ^ this.seed) - (this.seed ^ state);
            }
            int offset = acc & 31;
            state = ((acc | mask) ^ (acc & 0xc3)) + Integer.rotateLeft(acc, offset);
            // Precedence gives (acc << offset) ^ (constant << offset), with one shared shift
            // distance.
            int shifted = acc << offset ^ 356474729 << offset;
            // The element's low five bits choose how far state is shifted, which is how value
            // enters acc.
            acc = shifted + ((state >>> (value & 31)) - (shifted - state));
            int tilt = Integer.rotateLeft(356474729, 6);
            long value64 = ((long) (tilt - acc ^ state) << 32) ^ (356474729 & 0xffffffffL);
            // acc64 starts at 0, so out[0] is minus the first term.
            acc64 -= value64;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Turns up to 32 bytes into as many bytes under seedValue ^ seed, with acc, state and mask
     * carried from byte to byte.
     */
    public byte[] obfuscateBytes(byte[] data, int seedValue) {
        int state = seedValue ^ this.seed;
        int mask = 0x153f5e07;
        int acc = Integer.reverseBytes(state) ^ mask;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            // Precedence gives (acc + (acc << (seed & 31))) ^ bitCount(seed).
            acc = acc + (acc << (this.seed & 31))
                ^ Integer.bitCount(this.seed);
            // state moves by the same seed ^ mask step when mask has not changed, which adds a
            // position-dependent drift.
            state += this.seed ^ mask;
            switch ((acc ^ acc) & 3) {
                case 0: {
                    int tail = mask * acc;
                    acc -= tail;
                    break;
                }
                case 1: {
                    mask ^= (value | state) ^ (state & 0x83)
                        ^ ((mask | acc) ^ (mask & 0x3b7));
                    break;
                }
                default: {
                    int tail = mask - mask;
                    acc -= tail;
                }
            }
            for (int round = 0; round < 4; round++) {
                int bitMask = Integer.lowestOneBit(this.seed);
                mask ^= bitMask ^ acc ^ acc - this.seed;
            }
            int rot = Integer.rotateLeft(mask, 3);
            // Only the low 8 bits of rotl(mask, 3) ^ state ^ acc are kept.
            out[i] = (byte) (rot ^ state ^ acc);
        }
        return out;
    }

    /**
     * Passes value through a new MixingHasher's mixInt, then mixes that result with seed through a
     * branch on adjust and three rounds driven by a fixed torque.
     */
    public int hashInt(int value) {
        int state = new MixingHasher().mixInt(value);
        int mixed = this.seed ^ state;
        int mask = 0x153f60ca;
        int acc = Integer.reverse(mixed) ^ mask;
        int tail = (mixed + acc) * 807 ^ 0x2a7ec194;
        int adjust = acc + state;
        int offset;
        // adjust * 127 can wrap, so the branch follows the wrapped signed product, not the true
        // one.
        if (adjust * 127 <= 356475082) {
            tail = tail * state + (this.seed + 356475082);
            offset = acc ^ adjust * 753 - (Integer.lowestOneBit(356475082) ^ mask);
        } else {
            offset = acc - Integer.rotateLeft(tail, state & 31);
        }
        int torque = (mask | this.seed) ^ 0x153f600a;
        for (int i = 0; i < 3; i++) {
            // torque does not change inside the loop, so offset falls by torque * torque (wrapped)
            // three times.
            offset -= torque * torque;
            // tail becomes 2 * tail + offset in each round.
            tail += offset + tail;
        }
        int rot = Integer.rotateLeft(state * offset ^ (torque ^ tail), 6);
        // Precedence gives (rot - offset) ^ tail.
        return rot - offset ^ tail;
    }


    /**
     * Returns the last index among the first 32 where a per-position hash of the registers equals
     * value, or -1 if none does or values is null. The check uses the hash, not values[i] itself,
     * and it keeps scanning after a match, so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] values, int value) {
        int state = value ^ this.seed;
        int mask = 0x153f5e97;
        int acc = Integer.reverseBytes(state) ^ mask;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < length; i++) {
            int item = values[i];
            // Takes the first branch only when state doubled (wrapped) equals mask exactly.
            if (state << 1 == mask) {
                acc -= this.seed * mask - mask * item;
            } else {
                mask ^= state - acc;
            }
            int rotated = Integer.rotateRight(state, state & 31);
            // The element enters state through an OR with the rotated state, with bits 0x16 of the
            // rotated value cleared.
            state = rotated + ((rotated | item) ^ (rotated & 0x16));
            mask -= Integer.rotateRight(mask, item & 31);
            int check = Integer.rotateLeft(mask, 31);
            int hash = check + acc;
            int mixed = hash ^ state;
            if (mixed == value) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes up to 32 longs into one 64-bit value with acc, zero-extended, in the low word; null
     * or empty hashes the starting registers alone.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int acc = 0x153f6090;
        int mask = Integer.reverseBytes(state) ^ 0x153f6090;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[i];
            // Folds the two halves with XOR, the same fold Long.hashCode uses, so longs whose
            // halves XOR to the same int enter identically.
            int folded = (int) (value ^ (value >>> 32));
            acc -= (state ^ folded)
                - ((mask | folded) ^ (mask & 0x188));
            for (int round = 0; round < 2; round++) {
                int shift = Integer.rotateRight(acc, folded & 31);
                state += shift;
                mask ^= Integer.reverse(mask) ^ mask;
            }
            // acc - acc is zero, so mask becomes folded - 2 * state - (state + acc) minus the
            // masked seed term.
            mask = acc - acc - (state + state) + folded - (state + acc)
                - ((this.seed | acc) ^ (acc & 0x11f));
            int rot = Integer.rotateLeft(acc, state & 31);
            // The rotation distance comes from state, so each element's final stir depends on the
            // running registers.
            state ^= rot;
        }
        int rot = Integer.rotateLeft(acc, 9);
        int mix = rot - mask ^ state;
        return ((long) mix << 32) ^ (acc & 0xffffffffL);
    }

    /**
     * Builds a LinkedHashMap in input order with keys renamed to prefix + key + hex. Only seed and
     * acc feed the suffix, and state stays equal to seed, so the suffix depends on the entry's
     * position and not on the key text. Two maps of the same size get the same suffix sequence.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int state = this.seed;
        int mask = 0x153f5e26;
        int acc = mask ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String actual = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            Integer.reverseBytes(acc);
            int mixed = state * acc + (state + acc) * 189;
            // x - (x with bits 0xbc cleared) equals x & 0xbc, so folded is mixed & 0xbc, a value
            // from 0 to 188.
            int folded = mixed - ((mixed | mixed) ^ (mixed & 0xbc));
            for (int i = 0; i < 2; i++) {
                // folded is small and non-negative, so any shift of 8 or more gives 0 and leaves
                // acc unchanged.
                int shift = folded >> (acc & 31);
                acc += shift;
            }
            // Precedence gives rotl(folded ^ (2 * folded + (seed + acc) * 179), 17) + acc, then
            // XOR with state.
            int hex = Integer.rotateLeft(folded ^ folded + folded + (this.seed + acc) * 179, 17) + acc ^ state;
            out.put(actual + key + Integer.toHexString(hex), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Sorts up to 32 values into groups keyed 0 to 8 by a mixed hash and stores value ^ acc, not
     * the raw value. The TreeMap keeps keys in ascending order, and only keys that receive a value
     * appear.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = this.seed;
        int mask = 0x153f5fa8;
        int acc = Integer.reverse(state) ^ mask;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            for (int round = 4; round > 0; round--) {
                int bias = acc << (state & 31);
                // Precedence gives (bias & 0x17b) ^ (bias | mask), where bias is acc shifted by
                // state's low five bits.
                acc = bias & 0x17b ^ (bias | mask);
            }
            // Precedence gives rotl(acc, 8) + (8 ^ (mask | value)), which is where the element
            // enters.
            int spin = Integer.rotateLeft(acc, 8) + (8 ^ (mask | value));
            acc = (Integer.reverse(spin) ^ mask) - (acc + state);
            // Clearing the sign bit keeps the remainder non-negative, so the key is 0 to 8.
            int key = ((Integer.rotateLeft(mask, 10) - acc ^ spin) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            // Stores the element masked with the current acc, which is different at each position.
            list.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Maps up to 64 chars to as many output chars between ASCII 32 and 95, branching each step on
     * two bits of state rotated by seed & 31.
     */
    public String hashText(String value) {
        int state = this.seed;
        int acc = 0x153f5e08;
        int mask = Integer.reverse(state) ^ 0x153f5e08;
        String text = value == null ? "" : value;
        int limit = 64;
        int length = Math.min(text.length(), limit);
        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int tilt = mask ^ (mask + acc) * 71;
            int select = Integer.rotateRight(state, this.seed & 31) & 3;
            switch (select) {
                case 0: {
                    // Precedence gives (state & 0x1fb) ^ (state | ch).
                    state = state & 0x1fb ^ (state | ch);
                    break;
                }
                case 1: {
                    tilt = tilt ^ Integer.highestOneBit(acc) ^ (tilt + state) * 929;
                    break;
                }
                case 2: {
                    // Case 2 replaces acc with state * ch, dropping acc's earlier value.
                    acc = state * ch;
                    break;
                }
                default: {
                    state -= select != 3
                        ? tilt + acc
                        : Integer.rotateLeft(state, state & 31) - (Integer.highestOneBit(ch) ^ state);
                }
            }
            // Runs once; it either shifts tilt right by state's low five bits into state or clears
            // tilt.
            for (int swap = 1; swap > 0; swap--) {
                if (((state | state) ^ (state & 0x2e0)) != tilt) {
                    state = tilt >>> (state & 31);
                } else {
                    tilt = acc - acc;
                }
            }
            // acc ^ acc is zero, so mask becomes tilt + (state << (ch & 31)).
            mask = tilt + ((acc ^ acc) + (state << (ch & 31)));
            acc -= (acc + mask) * 763;
            // Precedence gives (state << (state & 31)) ^ (ch * acc).
            state = state << (state & 31) ^ ch * acc;
            int noise = Integer.rotateLeft(acc, 6) + mask;
            int code = (noise ^ state) & 63;
            buffer.append((char) (code + 32));
        }

        return buffer.toString();
    }

    /**
     * Hashes up to 16 by 16 cells in row-major order, skipping null rows. Each cell is folded into
     * state and acc, with three extra rounds per cell.
     */
    public long checksumMatrix(int[][] matrix) {
        int state = this.seed;
        int mask = 0x153f5e98;
        int acc = Integer.reverseBytes(state) ^ mask;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            if (matrix[row] == null) continue;
            int cols = Math.min(matrix[row].length, 16);
            for (int col = 0; col < cols; col++) {
                int value = matrix[row][col];
                // Precedence gives state + ((acc + value) ^ (state with bits 0x334 cleared)).
                int sum = state + (acc + value
                    ^ ((state | state) ^ (state & 0x334)));
                int rot = Integer.rotateLeft(sum, 24);
                int swap = Integer.reverseBytes(sum);
                // XORing sum with its byte-swapped and rotated forms spreads each input byte
                // across the word.
                state = sum ^ swap ^ rot;
                acc -= (acc | value) ^ (acc & 0xe5);
                for (int i = 0; i < 3; i++) {
                    // Multiplying by value makes a zero cell add only the shifted mask term.
                    state += state * value + (mask >>> (this.seed & 31));
                    acc ^= (acc | i) ^ (acc & 0x249);
                }
            }
        }
        int lead = Integer.rotateLeft(mask, 13);
        return ((long) (lead + acc ^ state) << 32) ^ (mask & 0xffffffffL);
    }


    /**
     * Generates min(64, max(0, count)) longs; a zero or negative count gives an empty list. count
     * is also XORed into the starting state, so the first element depends on count.
     */
    public List<Long> generateLongs(int count) {
        int state = this.seed ^ count;
        int mask = 0x153f5e0c;
        int acc = Integer.reverse(state) ^ 0x153f5e0c;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        int index = 0;
        while (index < total) {
            // phase counts down from total - 1 to 0, so a list of 3 uses phases 2, 1, 0.
            int phase = total - 1 - index;
            int tilt = mask ^ (Integer.reverseBytes(acc) ^ state ^ (Integer.highestOneBit(acc) ^ mask));
            state ^= tilt + state;
            int spread = tilt + (acc >> (state & 31) ^ (Integer.reverseBytes(phase) ^ acc));
            // spread - spread is zero, so mask becomes spread + (spread ^ phase).
            mask = spread + (spread - spread ^ (spread ^ phase));
            // The loop body runs once, with step 0.
            for (int step = 0; step >= 0; step--) {
                if (Integer.rotateRight(mask, step & 31) != acc) {
                    // Precedence gives mask ^ acc ^ (state + phase).
                    mask = mask ^ acc ^ state + phase;
                } else {
                    mask += (state + mask) * 529
                        ^ Integer.rotateLeft(state, mask & 31);
                }
            }
            int power = Integer.rotateLeft(mask, 14) + acc;
            int mixed = power ^ state;
            // Packs (rotl(mask, 14) + acc) ^ state into the high word and mask, zero-extended,
            // into the low word.
            out.add(((long) mixed << 32) ^ (mask & 0xffffffffL));
            index += 1;
        }
        return out;
    }


    /**
     * Maps up to 32 inputs to mixed ints, then sorts those ints; the returned array holds the
     * mixed values, not the inputs. A null array gives an empty result.
     */
    public int[] selectionSort(int[] values, boolean reverse) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x153f5e05;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        int index = 0;
        while (index < length) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                int cube = state ^ state * state;
                state = cube + (cube + cube);
            }
            int tail = state + (this.seed + state - (acc + (state + this.seed)) * state);
            // acc is overwritten from the element alone, so its earlier value affects only tail
            // above.
            acc = 356474373 - value;
            // state takes the element again along with the arithmetic shift of acc by its own low
            // bits.
            state = tail + (value + 356474373 - (acc >> (acc & 31)));
            int penalty = Integer.rotateLeft(356474373, 29) + acc;
            int mixed = penalty ^ state;
            out[index] = mixed;
            index += 1;
        }

        // Selection sort, descending when reverse is set
        int i = 0;
        while (i < length) {
            int best = i;
            int j = i + 1;
            while (j < length) {
                // Strict comparison keeps the earliest of equal values as best; with at most 32
                // elements the scan makes at most 496 comparisons.
                boolean better = reverse ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
                j += 1;
            }
            // Swaps even when best equals i, which leaves the array unchanged in that case.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i += 1;
        }

        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, with count XORed into the starting state.
     */
    public List<Long> generateSequence(int count) {
        int state = this.seed ^ count;
        int acc = 0x153f5e43 ^ Integer.bitCount(state);
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        int index = 0;
        while (index < total) {
            // phase is the countdown index plus the current state.
            int phase = (total - 1 - index) + state;
            // Precedence gives phase ^ (phase >>> (phase & 31)).
            int spread = phase ^ phase >>> (phase & 31);
            state = (spread ^ state) - (state + acc) * 229;
            // acc + (state - acc) is state even when it wraps, so lead equals state.
            int lead = acc + (state - acc);
            // spread ^ spread is zero, so mixed is spread ^ lowestOneBit(seed) ^ state.
            int mixed = spread + (spread ^ spread) ^ (Integer.lowestOneBit(this.seed) ^ state);
            // lead ^ state is zero because lead equals state, so acc becomes state.
            acc = lead + (lead ^ state);
            int rot = Integer.rotateLeft(mixed, 18);
            // The high word is rotl(mixed, 18) ^ state ^ acc and the low word is mixed,
            // zero-extended.
            out.add(((long) (rot ^ state ^ acc) << 32) ^ (mixed & 0xffffffffL));
            index += 1;
        }
        return out;
    }


    /**
     * Generates min(64, max(0, count)) longs, using a four-way branch each step on two bits of
     * tilt shifted right by seed & 31.
     */
    public List<Long> generateMixed(int count) {
        int state = this.seed ^ count;
        int mask = 0x153f6084;
        int acc = Integer.reverseBytes(state) ^ mask;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, count));
        int index = 0;
        while (index < total) {
            int phase = total - 1 - index;
            int shift = phase & 31;
            // Precedence gives mask + (((acc | mask) ^ (acc & 0x1f7)) + (acc << shift)), with
            // shift from the countdown.
            int tilt = mask + (((acc | mask) ^ (acc & 0x1f7)) + (acc << shift));
            // Takes the first branch only when tilt XOR its bit reversal equals the phase number.
            if ((Integer.reverse(tilt) ^ tilt) == phase) {
                acc = (state >> (tilt & 31)) - (state + state) ^ state - tilt;
            } else {
                tilt ^= this.seed * acc;
            }
            switch (tilt >>> (this.seed & 31) & 3) {
                case 0: {
                    acc -= this.seed + acc + Integer.rotateLeft(state, shift);
                    break;
                }
                case 1: {
                    acc = (state | phase) ^ (state & 0x334);
                    break;
                }
                case 2: {
                    state -= (state | acc) ^ (state & 0x102);
                    break;
                }
                default: {
                    // acc ^ acc ^ (state - acc) is state - acc, so tilt grows by that difference.
                    tilt += acc ^ acc ^ state - acc;
                }
            }
            int spread = state + ((state ^ acc) + (Integer.bitCount(state) ^ state));
            int drift = spread - phase;
            // Precedence gives (tilt + acc) XORed with the two masked seed terms and drift.
            mask = tilt + acc ^ ((tilt | this.seed) ^ (tilt & 0x188))
                ^ ((acc | this.seed) ^ (acc & 0x371) ^ drift);
            // Precedence gives spread ^ (drift - (mask >> (seed & 31))).
            state = spread ^ drift - (mask >> (this.seed & 31));
            int rot = Integer.rotateLeft(mask, 11);
            int mixed = rot - acc ^ state;
            out.add(((long) mixed << 32) ^ (mask & 0xffffffffL));
            index += 1;
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int through a single branch; left also picks the final
     * shift distance, so argument order matters.
     */
    public int combineWithMask(int left, int right) {
        int state = this.seed;
        int acc = right ^ left ^ state;
        int mask = Integer.reverseBytes(acc) ^ 0x153f5e90;
        int tilt = 0x153f5e90 - ((mask | acc) ^ (mask & 0x21));
        tilt = Integer.rotateLeft(tilt, state & 31);
        int spun = tilt | acc;
        int torque;
        // Compares signed ints: the masked bits of tilt XOR spun against tilt itself.
        if (((tilt & 0x259) ^ spun) < tilt) {
            mask ^= ((tilt | left) ^ (tilt & 0x1d2)) + (spun ^ (acc & 0x281));
            torque = tilt - ((state | mask) ^ (mask & 0x398));
        } else {
            torque = tilt + mask * mask;
        }
        int rot = Integer.rotateLeft(torque, 25);
        // Precedence gives (torque >> (left & 31)) ^ mask ^ (acc ^ rot).
        return torque >> (left & 31) ^ mask ^ (acc ^ rot);
    }

    /**
     * Builds a LinkedHashMap in input order with keys renamed to prefix + key + hex. The suffix
     * comes only from the registers, which never read the key, so it depends on position and seed
     * alone.
     */
    public Map<String, String> prefixWithHash(Map<String, String> map, String prefix) {
        int state = this.seed;
        int acc = 0x153f5dfe;
        int mask = Integer.bitCount(state) ^ 0x153f5dfe;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }

        String actual = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // acc falls by seed at each entry, which makes each position's suffix differ.
            acc -= this.seed;
            for (int round = 0; round < 4; round++) {
                // Tests whether mask differs from 2 * acc (wrapped); the first branch adds to
                // state, and the other rebuilds acc.
                if (mask - acc != acc) {
                    state += acc ^ mask ^ Integer.rotateLeft(mask, mask & 31);
                } else {
                    acc = acc * state + (mask << (state & 31));
                }
            }
            int lead = mask + (mask >> (mask & 31));
            mask = lead - (this.seed ^ lead);
            int rot = Integer.rotateLeft(acc, 23);
            int mixed = rot + mask;
            int hex = mixed ^ state;
            // Integer.toHexString gives unsigned lowercase hex of 1 to 8 digits.
            out.put(actual + key + Integer.toHexString(hex), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes left, right and seed into hub, stir and torque, then takes the greatest common divisor
     * of two adjusted magnitudes and XORs the mixing terms into it.
     */
    public long mixPairLong(int left, int right) {
        int state = this.seed;
        int mask = 0x153f5f63;
        int mix1 = left ^ right ^ state;
        int mix2 = Integer.bitCount(mix1) ^ mask;
        int spin = mask ^ Integer.rotateLeft(mix2, 3) + (mix2 - mix1);
        for (int i = 2; i > 0; i--) {
            // mix2 feeds its own next value, so the two passes give different results; mix1 ^ mix1
            // adds zero.
            mix2 = (spin ^ mix1) - (mix2 ^ Integer.reverseBytes(mix1)) - (spin * mix1 + (mix1 ^ mix1));
        }
        int hub = mix1 + ((mix1 + left) * 651 ^ ((mix1 | mix1) ^ (mix1 & 0x2c7)));
        int stir = spin ^ (this.seed + hub) * 381;
        int torque = mix2 - (stir * stir + (hub ^ mix2));
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative; adding 1 keeps both operands at least 1, so left -5 with hub & 0xff
        // of 3 gives 9.
        long hash = Math.abs((long) left) + (hub & 0xff) + 1L;
        long rem = Math.abs((long) right) + (stir & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (rem != 0) {
            long tmp = rem;
            // With hash 9 and rem 6 the loop gives rem 3 and hash 6, then rem 0 and hash 3, so the
            // divisor is 3.
            rem = hash % rem;
            hash = tmp;
        }
        // The int term is sign-extended to long before the XOR, so a negative mix sets all of the
        // high 32 bits of the divisor.
        return hash ^ (hub ^ Integer.rotateLeft(stir, 16) + torque);
    }

    /**
     * Groups up to 32 values, taken from the last one backward, under keys 0 to 9, storing value ^
     * mask. The LinkedHashMap keeps groups in the order their keys first appear.
     */
    public Map<Integer, List<Integer>> groupByBucketTen(int[] values) {
        int state = this.seed;
        int acc = 0x153f5ee2;
        int mask = Integer.bitCount(state) ^ 0x153f5ee2;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[length - 1 - i];
            // mask ^ mask is zero, so state grows by (state + acc) * 931.
            state -= (mask ^ mask) - (state + acc) * 931;
            for (int step = 3; step >= 0; step--) {
                // Each of four passes checks the rotated state against 3 and either folds seed and
                // mask into acc or stirs state.
                if (Integer.rotateLeft(state, step & 31) != 3) {
                    acc ^= (this.seed + mask) * 409;
                } else {
                    state ^= (this.seed + state) * 475;
                }
            }
            int[] parts = new int[3];
            int waves = mask - (acc ^ this.seed ^ state + mask);
            mask = waves - ((this.seed | state) ^ (state & 0x2de)
                ^ ((waves | acc) ^ (waves & 0x2f3)));
            acc ^= Integer.rotateLeft(state, mask & 31);
            parts[0] = mask - mask;
            parts[1] = acc - mask;
            // The element enters here through acc * value and later through the shift it picks.
            parts[2] = acc * value;
            for (int part : parts) {
                int shift = part & 31;
                // Precedence gives (mask >> shift) ^ (mask >>> (seed & 31)), one arithmetic and
                // one logical shift.
                state ^= mask >> shift ^ mask >>> (this.seed & 31);
            }
            // Clearing the sign bit keeps the remainder 0 to 9.
            int key = ((Integer.rotateLeft(acc, 1) - mask ^ state) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(value ^ mask);
        }
        return groups;
    }

    /**
     * Another backward splitter over the first 64 chars: joining the pieces gives them reversed,
     * and a piece closes when bit 0 of the mixed registers is zero.
     */
    public String[] splitMarked(String value) {
        int state = this.seed;
        int acc = 0x153f5de9;
        int mask = Integer.reverseBytes(state) ^ 0x153f5de9;
        String text = value == null ? "" : value;
        int limit = 64;
        int length = Math.min(text.length(), limit);
        List<String> items = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int tilt = Integer.bitCount(acc) ^ acc
                ^ (Integer.reverse((acc + mask) * 709 + (acc - mask)) ^ state);
            int base = Integer.lowestOneBit(state) ^ acc;
            int spin = acc ^ base - (acc >> (this.seed & 31));
            // Precedence gives spin ^ ((spin + ch) ^ (spin >> (ch & 31))).
            acc = spin ^ (spin + ch ^ spin >> (ch & 31));
            Integer.bitCount(this.seed);
            Integer.rotateLeft(state, acc & 31);
            for (int round = 0; round < 2; round++) {
                tilt = (tilt | state) ^ (state & 0xdc);
            }
            // state - state is zero, so mask becomes tilt * ch.
            mask = tilt * ch ^ state - state;
            // Two bits of (seed + acc) * 9 pick the update; 2 and 3 both fall to the default
            // branch.
            switch ((this.seed + acc) * 9 & 3) {
                case 0: {
                    acc += state * state + (state + ch) * 943;
                    break;
                }
                case 1: {
                    acc ^= Integer.rotateLeft(acc, mask & 31) ^ mask - acc;
                    break;
                }
                default: {
                    mask ^= state ^ acc;
                }
            }
            buffer = buffer.append(ch);
            if (((Integer.rotateLeft(acc, 30) ^ state ^ mask) & 1) == 0) {
                items.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            items.add(buffer.toString());
        }

        return items.toArray(new String[items.size()]);
    }

    /**
     * Scales up to 32 doubles: each output is the input times a factor of 1 to 128 divided by
     * |mask| + 1. A zero input stays zero, NaN stays NaN, and an infinity stays infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int acc = 0x153f6022;
        int mask = Integer.bitCount(state) ^ 0x153f6022;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the mix, so 1.0 and 2.0, whose
            // low words are both zero, enter alike.
            int raw = (int) Double.doubleToLongBits(values[i]);
            acc += mask * mask ^ acc >>> (mask & 31);
            int spin = mask + (state - this.seed - (Integer.reverse(raw) ^ state));
            mask = spin ^ spin * acc - (acc ^ state);
            for (int round = 3; round > 0; round--) {
                if ((state ^ state) != 8) {
                    mask += mask >> (acc & 31);
                } else {
                    int shift = mask & 31;
                    state = state >>> shift ^ Integer.rotateRight(mask, shift);
                }
            }
            // state ^ (state ^ seed) reduces to seed, so bias is the seed.
            int bias = state ^ (state ^ this.seed);
            // Precedence gives 3 & (acc * acc), the low two bits of the wrapped square.
            int pick = 3 & acc * acc;
            // The nested ternary picks the masked acc-with-seed term for pick 0, the masked bias
            // plus (acc ^ mask) for pick 1, and bias * mask otherwise.
            state = bias - (pick != 0
                ? pick != 1 ? bias * mask : ((bias | bias) ^ (bias & 0x2f6)) + (acc ^ mask)
                : (acc | this.seed) ^ (acc & 0x3aa));
            int hash = Integer.rotateLeft(acc, 29) - mask ^ state;
            // (hash & 127) + 1 is 1 to 128, and casting mask to double before Math.abs makes the
            // divisor at least 1, so there is no division by zero.
            out[i] = values[i] * ((hash & 127) + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles the same way as scaleDoubles, with a factor of 1 to 128 over |mask|
     * + 1 taken from a different register schedule.
     */
    public double[] scaleValues(double[] values) {
        int state = this.seed;
        int acc = 0x153f610e;
        int mask = Integer.reverse(state) ^ 0x153f610e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of each double's bit pattern feed the registers.
            int raw = (int) Double.doubleToLongBits(values[i]);
            int bias = acc ^ (state ^ this.seed) - (acc + this.seed) * 901;
            int field = bias + ((Integer.highestOneBit(this.seed) ^ bias) + (mask ^ mask));
            acc = field ^ (this.seed + mask ^ mask - field);
            for (int round = 3; round > 0; round--) {
                // Three rounds fold raw into state and then move mask with the rotated acc and the
                // new state.
                state ^= state - raw ^ Integer.rotateRight(acc, mask & 31);
                mask += Integer.rotateRight(acc, this.seed & 31) - (this.seed + state);
            }
            for (int round = 3; round > 0; round--) {
                // acc ^ (acc ^ mask) is mask, so after this loop acc equals mask.
                acc ^= acc ^ mask;
            }
            int rot = Integer.rotateLeft(acc, 12);
            int synth = (rot ^ state ^ mask) & 127;
            // The divisor is at least 1, so the result is finite whenever the input is finite and
            // the product does not overflow.
            out[i] = values[i] * (synth + 1.0) / (Math.abs((double) mask) + 1.0);
        }
        return out;
    }
}
