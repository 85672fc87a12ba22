/*
 * Turns ints, longs, doubles, bytes, strings, int matrices, string maps and counts into
 * deterministic mixed outputs: hashes, scrambled arrays, running folds, generated lists of longs,
 * string chunks and hash-chosen buckets. Every public method stands alone. It copies the public
 * seed field, sometimes XORed with a caller key or value, together with method-specific constants
 * into local variables. It then walks a capped slice of its input, updating those variables once
 * per element, and derives each output from them. No method writes any field, so calls may run in
 * any order, and methods other than the one that also calls ChecksumEngine give equal results for
 * an equal seed and equal arguments. Null arrays, strings, matrices and maps are read as empty.
 */
package app.hash38;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash40.ChecksumEngine;

/**
 * Deterministic integer-mixing utilities. Array and string inputs are capped to a
 * fixed number of elements or characters before they are mixed.
 */
public final class HashScrambler2 {
    /**
     * Caps how many elements any array input contributes, whether ints, longs, doubles, bytes or
     * strings; a 40-element array yields or uses only its first 32 entries, even in methods that
     * walk the array backwards.
     */
    private static final int MAX_INPUT_SIZE = 32;
    /**
     * Caps how many characters each string method reads, and also how many longs the generate
     * methods return; characters past index 63 never affect a result.
     */
    private static final int MAX_STRING_LENGTH = 64;
    /**
     * Public and mutable, and read by every method both at the start and inside its loops, while
     * no method writes it; two instances give equal outputs only while their seeds match.
     */
    public int seed = 618126;
    public final long salt;

    public HashScrambler2() {
        salt = 605190537L;
    }

    public int[] scrambleInts(int[] input) {
        // state, offset and cycle carry over from one element to the next, so each output depends
        // on its own input and on every earlier one, and reordering the input changes later
        // outputs.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int offset = 605191158;
        int cycle = bitCount ^ 0x24127bf6;
        // Null gives an empty result and longer arrays are cut, so out has exactly min(length, 32)
        // entries.
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = input[i];
            // Java binds + tighter than ^, so this is cycle ^ (cycle + val + (offset - offset)).
            int mix = cycle ^ cycle + val + (offset - offset);
            // state + mix - (mix - state) reduces to 2 * state modulo 2^32, so scale is mix + 2 *
            // state when the rotated state is positive and mix + 0 otherwise.
            int scale = mix + (Integer.rotateLeft(state, state & 31) > 0 ? state + mix - (mix - state) : mix - mix);
            // & binds before ^, so the left side is scale with bits 0x10 and 0x80 cleared; the
            // first arm runs only when that equals the raw input, e.g. scale 0x95 with val 0x05.
            if (((scale | scale) ^ scale & 0x90) == val) {
                offset ^= (offset ^ val) + (scale + offset);
                cycle = scale * scale;
            } else {
                cycle = scale + (seed + offset) * 503;
            }
            Integer.rotateRight(state + seed, seed & 31);
            // state is rebuilt from cycle rather than accumulated, so the next element sees
            // whichever cycle this element's branch chose.
            state = cycle - val;
            out[i] = Integer.rotateLeft(offset, 1) ^ state ^ cycle;
        }
        return out;
    }

    public long[] toLongHashes(int[] input) {
        // lane, cycle and offset persist across elements, and folded is a running sum, so out[i]
        // is the total of the packed words of elements 0 through i and one changed input alters
        // its own entry and every later one.
        int lane = seed;
        int bitCount = Integer.bitCount(lane);
        int offset = 605191171;
        int cycle = bitCount ^ 0x24127c03;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        long[] out = new long[len];
        long folded = 0L;
        for (int i = 0; i < len; i++) {
            int current = input[i];
            int rot = lane ^ Integer.rotateLeft(cycle, cycle & 31);
            cycle ^= seed + offset;
            // Two passes, so cycle grows by 2 * (rot - seed), wrapping on int overflow.
            for (int k = 0; k < 2; k++) {
                cycle += rot - seed;
            }
            lane = rot + (seed + offset) * 267;
            // Three rounds, j = 2, 1, 0, each adding shifted ^ next to offset; the branch test is
            // rechecked every round because offset changes inside it.
            for (int j = 2; j >= 0; j--) {
                int shifted;
                int next;
                if (((lane | offset) ^ lane & 0x56) <= lane) {
                    shifted = Integer.rotateRight(offset, lane & 31);
                    next = lane + current;
                } else {
                    shifted = (offset + lane) * 505;
                    next = lane - j;
                }
                offset += shifted ^ next;
            }
            // Shift binds before ^ and & before ^: the mixed word goes to the high 32 bits, and
            // offset masked with 0xffffffffL fills the low 32 bits, so offset = -1 adds 0xffffffff
            // instead of sign-extending over the high word.
            folded += (long) (Integer.rotateLeft(offset, 22) ^ lane ^ cycle) << 32 ^ offset & 0xffffffffL;
            out[i] = folded;
        }
        return out;
    }

    public byte[] scrambleBytesSeeded(byte[] data, int key) {
        // The caller key is folded into the starting state, so the key shapes the mixing of every
        // byte.
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int offset = 605191286;
        int rot = bitCount ^ 0x24127c76;
        // Output length equals min(data.length, 32); null data gives an empty array.
        int len = data == null ? 0 : Math.min(data.length, MAX_INPUT_SIZE);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte current = data[i];
            // Unsigned shift of offset by its own low five bits; when those bits are 0, phase
            // equals offset.
            int phase = offset >>> (offset & 31);
            Integer.lowestOneBit(offset);
            Integer.reverse(rot);
            for (int shift = 0; shift < 4; shift++) {
                state ^= phase;
            }
            offset += rot - rot;
            // current is a signed byte, so 0x80..0xff enter as -128..-1; its low five bits choose
            // one shift amount and state's low five bits the other.
            rot = (rot ^ current) + (offset << (state & 31)) - (offset << (current & 31));
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(offset, 12) - rot ^ state);
        }
        return out;
    }

    public int mixInt(int value) {
        // Straight-line mix with no loop; value enters through temp and again inside the chosen
        // branch.
        int temp = seed ^ value;
        int reverseBytes = Integer.reverseBytes(temp);
        int offset = 605191095;
        int accum = reverseBytes ^ 0x24127bb7;
        int dup = temp ^ (Integer.bitCount(temp) ^ accum ^ (Integer.reverseBytes(seed) ^ 0x24127bb7));
        int mix = accum ^ Integer.rotateLeft(605191095, 23) - (605191095 + accum) * 715;
        // mix - mix is zero, so the first arm runs exactly when dup is non-negative; for a
        // negative dup only mix changes and offset keeps its starting constant.
        if (mix - mix <= dup) {
            dup += mix + value;
            offset = 0x24127bb7 ^ (value ^ dup) - (dup + mix) * 851;
        } else {
            mix ^= (value + dup) * 333 ^ (Integer.highestOneBit(seed) ^ 0x24127bb7);
        }
        int result = Integer.rotateLeft(mix, dup & 31) - (seed ^ dup) ^ dup;
        Integer.reverseBytes(result);
        // - binds before ^, so result is XORed with rotl(offset, 17) minus result * offset, both
        // wrapping modulo 2^32.
        return result ^ Integer.rotateLeft(offset, 17) - result * offset;
    }

    public long hashIntMatrix(int[][] matrix) {
        // temp, val and accum run across the whole matrix, so the hash depends on where each
        // element sits, not only on the values.
        int temp = seed;
        int reverse = Integer.reverse(temp);
        int val = 605190775;
        int accum = reverse ^ 0x24127a77;
        // At most 16 rows and 16 columns per row are read; a null matrix or only empty rows leave
        // the state untouched, so the hash then depends on seed alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without touching state, so a null row and an empty row hash
            // the same; jagged rows work because cols is taken per row.
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read from its last kept column back to the first; a 20-column row is
                // read from column 15 down to 0.
                int v = matrix[r][cols - 1 - c];
                // Three rounds, k = 2, 1, 0, stir temp and val before the element is mixed in.
                for (int k = 2; k >= 0; k--) {
                    temp ^= (accum | val) ^ accum & 0x1ef;
                    val += (accum | k) ^ accum & 0x1d6 ^ (accum + temp) * 479;
                }
                int sum = temp + (accum + val);
                int step = sum - (Integer.rotateRight(sum, accum & 31) - Integer.rotateLeft(val, val & 31));
                int mixed = (step ^ seed) + (accum - step) + v;
                temp = mixed - (((val | seed) ^ val & 0x15f) - Integer.rotateLeft(mixed, mixed & 31));
                accum ^= accum - temp - ((temp | temp) ^ temp & 0x3cf);
            }
        }
        // The mixed word fills the high 32 bits, and val masked to unsigned fills the low 32 bits.
        return (long) (Integer.rotateLeft(val, 25) + accum ^ temp) << 32 ^ val & 0xffffffffL;
    }

    public int finalizeInt(int value) {
        // value enters only here, through temp; the rounds below stir temp against acc and v.
        int temp = Integer.reverse(value ^ seed) ^ 0x24127d57;
        Integer.rotateLeft(temp, seed & 31);
        int acc = temp * 605191511;
        int v = 0x24127d57 ^ ((acc | temp) ^ acc & 0x1e5);
        // Four rounds in which acc and v stay fixed and only temp changes.
        for (int i = 0; i < 4; i++) {
            int mixed = temp ^ Integer.reverseBytes(acc);
            temp = mixed + (acc - v - mixed * v);
        }
        return temp ^ (Integer.rotateLeft(v, 7) ^ acc);
    }

    public int hashStringSeeded(String input, int key) {
        // key and seed together form the starting temp, so the same string under another key gives
        // a different walk.
        int temp = key ^ seed;
        int reverseBytes = Integer.reverseBytes(temp);
        int v = 605191246;
        int accum = reverseBytes ^ 0x24127c4e;
        // Null is read as the empty string, which skips the loop and returns a value derived from
        // key and seed alone.
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        for (int i = 0; i < limit; i++) {
            // Visits the first 64 characters from the last of them back to the first; for a
            // 100-character string that is index 63 down to 0, and indexes 64 to 99 are never
            // read.
            char ch = safe.charAt((limit - 1) - i);
            // temp - (temp + temp) is -temp, so temp is negated and then shifted by the rotated v
            // and accum terms.
            temp = temp - (temp + temp) + (Integer.rotateRight(v, seed & 31) ^ (accum ^ seed));
            // Only the character's low five bits set the rotation; 'a' (97) rotates by 1.
            int offset = accum + (Integer.rotateLeft(v, ch & 31) ^ (accum ^ accum));
            int stage = offset - (v - v ^ offset * temp);
            // Two rounds, j = 1 then 0; stage becomes 2 * stage + j each round, so v is folded
            // with two different stage values.
            for (int j = 1; j >= 0; j--) {
                v -= stage ^ v ^ (temp + stage) * 935;
                stage += stage + j;
            }
            // Subtracts stage logically shifted right by its own low five bits; when those bits
            // are 0, span is 0.
            int span = stage - (stage >>> (stage & 31));
            accum = span + ((v << (v & 31)) + ((v | span) ^ v & 0x2f1));
        }
        return Integer.rotateLeft(v, 30) - accum ^ temp;
    }

    public List<String> splitIntoChunks(String input) {
        // temp, v and accum advance once per character, so whether a cut falls after a character
        // depends on all earlier characters.
        int temp = seed;
        int reverse = Integer.reverse(temp);
        int v = 605191038;
        int accum = reverse ^ 0x24127b7e;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            // Parses as accum -= (v - temp) ^ (temp >> (accum & 31)), because - binds before >>,
            // which binds before ^.
            accum -= v - temp ^ temp >> (accum & 31);
            temp ^= (temp + v) * 149;
            int mixed = v + (temp ^ accum) + (Integer.rotateLeft(temp, temp & 31) ^ Integer.rotateRight(accum, seed & 31));
            v = mixed ^ accum + mixed;
            // The character is appended before the cut test, so every chunk holds at least one
            // character and no empty strings are produced.
            buf.append(ch);
            // A chunk closes when the low three bits of the mixed word are all zero.
            if (((Integer.rotateLeft(v, 12) + accum ^ temp) & 7) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the tail; joining the list gives back the first 64 characters in their original
        // order, and an empty or null input yields an empty list.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    public long[] hashIntsToLongs(int[] input) {
        int temp = seed;
        int bitCount = Integer.bitCount(temp);
        int v = 605190858;
        int accum = bitCount ^ 0x24127aca;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        long[] out = new long[len];
        long folded = 0L;
        for (int i = 0; i < len; i++) {
            int cur = input[i];
            // accum ^= v ^ accum leaves accum equal to v.
            accum ^= v ^ accum;
            v += Integer.highestOneBit(seed) ^ accum ^ (Integer.reverseBytes(v) ^ v);
            // Unsigned shift of temp by the element's low five bits; cur = 33 shifts by 1.
            int spread = temp >>> (cur & 31);
            Integer.rotateRight(v, v & 31);
            // Three XORs with the same accum leave spread XORed with accum once.
            for (int loop = 0; loop < 3; loop++) {
                spread ^= accum;
            }
            temp = spread - (spread ^ v);
            // Packs the mixed word high and unsigned v low, then adds it to the running sum, so
            // out[i] totals entries 0..i and wraps on long overflow.
            folded += (long) (Integer.rotateLeft(v, 2) ^ temp ^ accum) << 32 ^ v & 0xffffffffL;
            out[i] = folded;
        }
        return out;
    }

    public int reduceInt(int value) {
        // No loop; value enters through temp and again as the rotation amount.
        int temp = seed ^ value;
        int accum = Integer.reverseBytes(temp) ^ 0x24127c0f;
        int carry = temp - (seed ^ accum);
        for (int i = 0; i < 2; i++) {
            accum = (seed + carry) * 95;
        }
        // Only value's low five bits choose the rotation; value 35 rotates by 3, the same as value
        // 3.
        int shift = value & 31;
        int span = accum - Integer.rotateRight(accum, shift);
        // Subtraction binds before ^, so the result is (rotated constant - (span ^ seed)) ^ (carry
        // ^ the constant rotated by 16).
        return Integer.rotateRight(605191183, shift) - (span ^ seed) ^ (carry ^ Integer.rotateLeft(605191183, 16));
    }

    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int offset = 605190960;
        int accum = bitCount ^ 0x24127b30;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Takes only the low 32 bits of the IEEE-754 bit pattern; for 1.0 (0x3FF0000000000000)
            // raw is 0, so doubles that differ only in their high word share raw.
            int raw = (int) Double.doubleToLongBits(input[i]);
            int[] split = new int[2];
            // state - state ^ state + offset parses as 0 ^ (state + offset), so state becomes 2 *
            // state + offset.
            state += state - state ^ state + offset;
            int mix = offset ^ (state + accum) * 7 + (state >> (accum & 31));
            split[0] = Integer.reverse(seed) ^ mix;
            split[1] = mix * mix;
            // Two passes fold split[0] and then split[1] into mix.
            for (int k = 0; k < 2; k++) {
                mix += mix - split[k] - (state ^ state);
            }
            int scale = state * accum;
            offset = mix + (mix + state + (mix - state)) + scale;
            accum += state - raw + scale;
            // The multiplier is 1 to 128 from seven mask bits, and the divisor |accum| + 1 is at
            // least 1, even for Integer.MIN_VALUE once it is a double; so each input keeps its
            // sign, and 0.0, NaN and infinities pass through as they are.
            out[i] = input[i] * (((Integer.rotateLeft(offset, 27) ^ state ^ accum) & 0x7f) + 1.0) / (Math.abs((double) accum) + 1.0);
        }
        return out;
    }

    public List<Long> generateLongs(int seedValue) {
        // seedValue both alters the starting temp and sets how many longs are produced.
        int temp = seed ^ seedValue;
        int bitCount = Integer.bitCount(temp);
        int v = 605191491;
        int accum = bitCount ^ 0x24127d43;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are cut, so seedValue 100 yields
        // 64 entries and seedValue 0 none.
        int start = Math.max(0, seedValue);
        int limit = Math.min(MAX_STRING_LENGTH, start);
        for (int i = 0; i < limit; i++) {
            int mixed = accum + ((temp + temp) * 299 ^ (accum ^ i));
            v -= seed * v + (v + v) * 537;
            int bits = temp ^ (Integer.bitCount(v) ^ temp);
            // v rotated by the low five bits of bits picks the arm; the first arm also replaces v,
            // the second changes only temp.
            if (Integer.rotateRight(v, bits & 31) >= bits) {
                temp = bits ^ seed * v + (v + i) * 723;
                v = Integer.highestOneBit(i) ^ temp;
            } else {
                temp = bits + mixed;
            }
            // Shifts mixed left by v's low five bits; when those bits are 0, accum becomes 0.
            accum = mixed - (mixed << (v & 31));
            // Each entry packs a mixed word high and unsigned v low; entries are separate values,
            // not a running sum.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 16) - accum ^ temp) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    public byte[] mixBytesWithKey(byte[] data, int key) {
        // temp carries across bytes, so each output byte depends on the key and on all earlier
        // input bytes.
        int temp = key ^ seed;
        int accum = 0x24127d29 ^ Integer.reverseBytes(temp);
        int len = data == null ? 0 : Math.min(data.length, MAX_INPUT_SIZE);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // aux restarts from the reversed seed and the current temp for every byte.
            int aux = Integer.reverse(seed) ^ temp;
            int k = 3;
            // A do-while with k starting at 3 and a pre-decrement in its test runs its body three
            // times.
            do {
                // b is sign-extended, so highestOneBit gives Integer.MIN_VALUE for any byte from
                // 0x80 to 0xff, 4 for 0x05 and 0 for 0.
                aux -= (seed + temp) * 155 ^ (Integer.highestOneBit(b) ^ temp);
                temp -= aux - accum ^ (accum ^ seed);
            } while (--k > 0);
            // The cast keeps the low eight bits; b & 31 sets the left shift of temp, so byte 0x21
            // shifts by 1.
            out[i] = (byte) (Integer.rotateLeft(aux + ((accum | aux) ^ accum & 0x1d0) - (temp << (b & 31) ^ (seed + accum) * 199), 9)
                    - accum ^ temp);
        }
        return out;
    }

    public byte[] hashBytesRounds(byte[] input, int seedValue) {
        int temp = seedValue ^ seed;
        int bitCount = Integer.bitCount(temp);
        int v = 605191422;
        int accum = bitCount ^ 0x24127cfe;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            // lowestOneBit isolates the smallest set bit of the signed byte; 12 gives 4 and 0
            // gives 0.
            v ^= (v + b) * 459 ^ (Integer.lowestOneBit(b) ^ v);
            // Three rounds; the test is rerun each time because the else arm changes v.
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(v, accum & 31) == accum) {
                    temp += Integer.rotateRight(temp, temp & 31) - ((temp | accum) ^ temp & 0x11a);
                } else {
                    v += (temp + accum) * 541 ^ temp - seed;
                }
            }
            int mixed = temp + (accum - b + (accum - v));
            temp = mixed + ((v >> (v & 31)) + (mixed - seed));
            for (int k = 0; k < 2; k++) {
                // For k = 0 the product is 0, so the first pass always takes the else arm; only k
                // = 1 compares temp itself with 16.
                if (temp * k >= 16) {
                    v += (accum + b) * 805 ^ (Integer.lowestOneBit(accum) ^ accum);
                } else {
                    v ^= v * temp ^ (v ^ v);
                }
            }
            out[i] = (byte) (Integer.rotateLeft(v, 3) - accum ^ temp);
        }
        return out;
    }

    public String hashStringToAscii(String input) {
        int accum = seed;
        int bitCount = Integer.bitCount(accum);
        int v = 605190928;
        int accum2 = bitCount ^ 0x24127b10;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reads the first 64 characters backwards, so output position j reflects input index
            // limit - 1 - j and every character visited before it.
            char ch = safe.charAt((limit - 1) - i);
            accum2 = Integer.bitCount(accum2) ^ v;
            int step;
            // The rotation amount is the character's low five bits; the else arm runs only when
            // the rotated accum2 exactly equals accum.
            if (Integer.rotateLeft(accum2, ch & 31) != accum) {
                accum -= ch * v - (accum2 + seed) * 101;
                step = Integer.highestOneBit(seed) ^ accum2;
            } else {
                step = ch ^ accum;
            }
            int sum = accum + step;
            v ^= ((v | seed) ^ v & 0x369) + (sum ^ v);
            accum = sum - (accum2 * seed - ((accum2 | accum2) ^ accum2 & 0x185)) ^ (seed + accum2) * 543;
            // Masking to six bits and adding 32 yields one character from ' ' (32) to '_' (95) per
            // input character, so the result is as long as the processed input, at most 64.
            builder.append((char) (((Integer.rotateLeft(v, 30) ^ accum ^ accum2) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int temp = seed;
        int reverse = Integer.reverse(temp);
        int v = 605190832;
        int accum = reverse ^ 0x24127ab0;
        // LinkedHashMap keeps the output in the order the input map iterates its entries.
        Map<String, String> out = new LinkedHashMap<>();
        // Null input returns an empty map before any state is used.
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so such entries are
            // kept rather than skipped.
            String keyPart = String.valueOf(e.getKey());
            String valuePart = String.valueOf(e.getValue());
            int keyHash = keyPart.hashCode();
            int rb = (accum | temp) ^ temp & 0x20;
            // temp, v and accum carry across entries, so a key's suffix depends on the entries
            // iterated before it, not only on the key.
            temp -= v + keyHash ^ temp - keyHash;
            // Three rounds; each shift and rotation amount comes from the low five bits of v or
            // rb.
            for (int i = 0; i < 3; i++) {
                rb = ((rb | temp) ^ temp & 0x340) + (rb - temp);
                v = (v << (v & 31)) + Integer.rotateRight(temp, rb & 31);
            }
            accum = rb ^ ((keyHash | rb) ^ rb & 0x1d3);
            // Integer.toHexString gives lowercase hex without leading zeros, one to eight digits,
            // and negative values appear as eight two's-complement digits.
            String hashVal = Integer.toHexString(Integer.rotateLeft(v, 25) - accum ^ temp);
            // The output key is prefix + key + hex suffix; if two entries build the same key, the
            // later put replaces the earlier value, so the output can be smaller than the input.
            out.put(safePrefix + keyPart + hashVal, valuePart);
        }
        return out;
    }

    public long hashMatrixLong(int[][] matrix) {
        // Same 16-by-16 bounds and null-row skipping as the other matrix hashes, but elements are
        // read left to right in row-major order.
        int temp = seed;
        int reverseBytes = Integer.reverseBytes(temp);
        int v = 605190705;
        int accum = reverseBytes ^ 0x24127a31;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int element = matrix[r][c];
                // v ^ v ^ (v ^ temp) reduces to v ^ temp, so mixed is accum - (v ^ temp) +
                // element.
                int mixed = accum - (v ^ v ^ (v ^ temp)) + element;
                v ^= Integer.rotateLeft(mixed, v & 31) + (temp - seed);
                accum = mixed + (Integer.lowestOneBit(v) ^ v);
                Integer.highestOneBit(seed);
                // Three rounds, each reversing temp's bytes and XORing in accum.
                for (int i = 0; i < 3; i++) {
                    temp = Integer.reverseBytes(temp) ^ accum;
                }
            }
        }
        // The mixed word fills the high 32 bits and unsigned v the low 32 bits.
        return (long) (Integer.rotateLeft(v, 28) ^ temp ^ accum) << 32 ^ v & 0xffffffffL;
    }

    public Map<String, Integer> countStringOccurrences(String[] values) {
        int temp = seed;
        int reverse = Integer.reverse(temp);
        int v = 605191232;
        int accum = reverse ^ 0x24127c40;
        // At most the first 32 strings are counted; a null array gives an empty map.
        int len = values == null ? 0 : Math.min(values.length, MAX_INPUT_SIZE);
        // LinkedHashMap keeps keys in order of first appearance.
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            int keyHash = value == null ? 0 : value.hashCode();
            int mixed = temp + (v >>> (v & 31));
            accum = accum - ((accum ^ accum) - (accum ^ v)) ^ (Integer.bitCount(v) ^ mixed);
            Integer.rotateRight(mixed, keyHash & 31);
            for (int forLoop = 0; forLoop < 3; forLoop++) {
                v -= Integer.bitCount(accum) ^ accum;
            }
            temp = mixed & 0x36b ^ (mixed | v);
            // Null strings become the empty string and others are trimmed, so " a " and "a" share
            // the same text part.
            String safeValue = values[i] == null ? "" : values[i].trim();
            // The suffix is a state value masked to 0..31 and printed in hex, one or two digits
            // such as "7" or "1f"; identical strings land under different keys whenever their
            // suffixes differ.
            String key = safeValue + Integer.toHexString((Integer.rotateLeft(v, 24) - accum ^ temp) & 0x1f);
            // A missing key starts at 1; otherwise the stored count goes up by one.
            int occurrences = counts.get(key) == null ? 1 : counts.get(key) + 1;
            counts.put(key, occurrences);
        }
        return counts;
    }

    public List<Long> generateLongSequence(int seedValue) {
        int temp = seed ^ seedValue;
        int bitCount = Integer.bitCount(temp);
        int v = 605190975;
        int accum = bitCount ^ 0x24127b3f;
        List<Long> out = new ArrayList<>();
        // Negative seedValue gives an empty list and values above 64 are cut to 64.
        int length = Math.max(0, seedValue);
        int limit = Math.min(MAX_STRING_LENGTH, length);
        for (int i = 0; i < limit; i++) {
            // idx runs from limit - 1 down to 0, so seedValue 3 uses 2, 1, 0.
            int idx = (limit - 1) - i;
            int diff = v - (accum + temp);
            int spread = temp - (temp * temp + (Integer.reverseBytes(temp) ^ accum));
            int mixed = spread ^ ((spread | idx) ^ spread & 0x368 ^ (Integer.lowestOneBit(spread) ^ accum));
            int next;
            if (((mixed | accum) ^ mixed & 0x28d) < diff) {
                accum += mixed ^ mixed;
                int doubled = accum + accum;
                // doubled * 49 - doubled equals doubled * 48, with int wraparound.
                next = mixed + (doubled * 49 - doubled);
            } else {
                // + binds before ^, so next = mixed ^ ((accum >>> (seed & 31)) + (mixed - accum)).
                next = mixed ^ (accum >>> (seed & 31)) + (mixed - accum);
            }
            temp = next + (accum - idx);
            v = diff + temp;
            // Each entry packs a mixed word high and unsigned v low.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 4) - accum ^ temp) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    public long hashMatrixShifted(int[][] matrix) {
        int temp = seed;
        int bitCount = Integer.bitCount(temp);
        int v = 605191403;
        int accum = bitCount ^ 0x24127ceb;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read from its last kept column back to the first.
                int element = matrix[r][cols - 1 - c];
                accum += v + temp;
                int mixer = v + (v ^ temp);
                int rotate = mixer ^ (mixer - element ^ accum >> (mixer & 31));
                // Two rounds; the element's low five bits set accum's rotation in both.
                for (int j = 0; j < 2; j++) {
                    rotate -= Integer.rotateLeft(accum, element & 31);
                    temp += (rotate ^ j) - temp * accum;
                }
                temp ^= Integer.rotateLeft(accum, seed & 31);
                v = rotate + ((accum | element) ^ accum & 0x1bc);
                // - binds before &, so this is (accum - seed) & 3; 0 and 1 pick the first two
                // arms, and 2 and 3 both fall to the default arm.
                int dispatch = accum - seed & 3;
                switch (dispatch) {
                    case 0 -> v -= ((temp | v) ^ temp & 0x197) + (seed ^ v);
                    case 1 -> v += (temp >>> (element & 31)) + Integer.rotateLeft(accum, v & 31);
                    default -> accum ^= temp ^ v;
                }
            }
        }
        // The mixed word fills the high 32 bits and unsigned v the low 32 bits.
        return (long) (Integer.rotateLeft(v, 4) + accum ^ temp) << 32 ^ v & 0xffffffffL;
    }

    public int hashStringInt(String input, int seedValue) {
        // seedValue and seed together form the starting temp.
        int temp = seedValue ^ seed;
        int bitCount = Integer.bitCount(temp);
        int v = 605190748;
        int accum = bitCount ^ 0x24127a5c;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        for (int i = 0; i < limit; i++) {
            // Visits the first 64 characters from last to first.
            char ch = safe.charAt((limit - 1) - i);
            // Four rounds that use no character data, stirring v and temp before the character is
            // mixed in.
            for (int k = 0; k < 4; k++) {
                v -= v * seed ^ accum + v;
                temp = seed + v ^ accum + v;
            }
            int denom = accum + (seed ^ temp);
            // The character enters twice: here through v + ch, and again when it is added to v
            // below.
            temp += (v + ch) * 909;
            accum = denom - (((temp | denom) ^ temp & 0x2c9) + (temp + temp) * 281);
            v += ch + accum ^ v - v;
        }
        return Integer.rotateLeft(v, 25) ^ temp ^ accum;
    }

    public String[] splitByHashMask(String input) {
        int accum = seed;
        int reverse = Integer.reverse(accum);
        int v = 605191133;
        int temp = reverse ^ 0x24127bdd;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Visits the first 64 characters from last to first and appends them in that order, so
            // the chunks hold reversed text: "abc" splits into pieces of "cba".
            char ch = safe.charAt((limit - 1) - i);
            int mask = accum * seed;
            int step = v + ((mask + mask) * 209 - Integer.rotateRight(v, mask & 31));
            // The do-while runs with j = 3, 2, 1, three passes.
            int j = 3;
            do {
                // & binds first, so the test is ((mask | j) ^ (mask & 0x25b)) == j.
                if (((mask | j) ^ mask & 0x25b) == j) {
                    mask ^= Integer.rotateRight(mask, ch & 31) + (temp + mask);
                } else {
                    temp ^= mask + mask - (step + temp) * 733;
                }
            } while (--j > 0);
            // The first arm runs only when temp ^ mask equals the character code exactly.
            if ((temp ^ mask) == ch) {
                int swapped = Integer.reverseBytes(temp) ^ temp;
                step = Integer.rotateRight(step, ch & 31) ^ swapped;
                mask += step - mask;
            } else {
                temp = step + ch;
            }
            v = step ^ temp * ch;
            temp = Integer.rotateLeft(temp, ch & 31) ^ v - mask;
            accum = mask ^ Integer.rotateRight(temp, seed & 31) - Integer.rotateRight(v, temp & 31);
            b.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed word are both zero; the character was
            // appended first, so no chunk is empty.
            if (((Integer.rotateLeft(v, 10) ^ accum ^ temp) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        // A null or empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    public int mixIntRotate(int value) {
        int temp = seed ^ value;
        int accum = (Integer.bitCount(temp) ^ 0x24127a1b) - (((0x24127a1b | value) ^ 9) + (temp ^ temp));
        int v;
        // The product wraps on overflow, so the test applies to the 32-bit result; accum + value =
        // 0 gives 0 and takes the else arm.
        if ((accum + value) * 699 > 17) {
            // - binds before ^, so v = 0x24127a1b ^ (temp - 605190683).
            v = 0x24127a1b ^ temp - 605190683;
            temp ^= (temp >> (value & 31)) + temp * accum;
        } else {
            v = 0x24127a1b ^ (temp >>> (accum & 31)) - (accum - accum);
        }
        // temp >> (seed & 31) is an arithmetic shift, so a negative temp fills with ones from the
        // left.
        return Integer.rotateLeft(temp >> (seed & 31) ^ v, 28) + accum ^ temp + (accum >>> (temp & 31));
    }

    public long foldLongs(long[] input) {
        int temp = seed;
        int bitCount = Integer.bitCount(temp);
        int v = 605191265;
        int accum = bitCount ^ 0x24127c61;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        for (int i = 0; i < len; i++) {
            long val = input[i];
            // XORs the high and low 32-bit halves, the same fold Long.hashCode uses;
            // 0x0000000100000001L folds to 0.
            int folded = (int) (val ^ val >>> 32);
            int rotated = temp + Integer.rotateLeft(v, seed & 31);
            // (v ^ accum) & 3 selects one of the four numbered arms.
            switch ((v ^ accum) & 3) {
                case 0 -> v -= (v | folded) ^ v & 0x205;
                case 1 -> Integer.rotateRight(rotated, seed & 31);
                case 2 -> Integer.bitCount(accum);
                case 3 -> v = (rotated ^ folded) - (v >>> (v & 31));
                default -> v -= (rotated + v) * 19;
            }
            Integer.rotateRight(accum, v & 31);
            // temp takes in this element's folded value, and v is rebuilt from temp, which carries
            // the element into the next iteration.
            temp = (v + folded) * 935;
            v = (seed | temp) ^ temp & 0xf5;
        }
        // The mixed word fills the high 32 bits and unsigned v the low 32 bits.
        return (long) (Integer.rotateLeft(v, 7) ^ temp ^ accum) << 32 ^ v & 0xffffffffL;
    }

    public double[] scaleDoublesByHash(double[] input) {
        int temp = seed;
        int bitCount = Integer.bitCount(temp);
        int v = 605190676;
        int accum = bitCount ^ 0x24127a14;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the double's bit pattern are used.
            int rawBits = (int) Double.doubleToLongBits(input[i]);
            int mixed = v + ((v | rawBits) ^ v & 0x163);
            int shift = rawBits & 31;
            // accum is rotated by the element's own low five bits, so the rotation carried into
            // later elements depends on earlier inputs.
            accum = Integer.rotateLeft(accum, shift);
            if (mixed >> (accum & 31) >= temp) {
                Integer.bitCount(seed);
                temp = Integer.bitCount(rawBits) ^ mixed;
            } else {
                mixed ^= (mixed | mixed) ^ mixed & 0x347 ^ (seed ^ temp);
            }
            v = Integer.rotateLeft(mixed, shift) ^ accum;
            // The scaling matches scaleDoubles: multiplier 1 to 128, divisor |accum| + 1 of at
            // least 1, and the sign of the input kept.
            out[i] = input[i] * (((Integer.rotateLeft(v, 27) ^ temp ^ accum) & 0x7f) + 1.0) / (Math.abs((double) accum) + 1.0);
        }
        return out;
    }

    public String[] splitStringByParity(String input) {
        int v = seed;
        int reverse = Integer.reverse(v);
        int accum = 605191310;
        int temp = reverse ^ 0x24127c8e;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read front to back, so chunks keep the original order.
            char ch = safe.charAt(i);
            // 0x148 has its two low bits clear, so the selector equals v & 3; 0 and 1 pick the
            // numbered arms, and 2 and 3 the default arm.
            switch (((v | v) ^ v & 0x148) & 3) {
                case 0 -> temp ^= seed * temp ^ (Integer.bitCount(v) ^ temp);
                case 1 -> temp += (accum & 0x11 ^ (accum | v)) + Integer.rotateLeft(temp, seed & 31);
                default -> v -= temp * v + (accum ^ seed);
            }
            int mixed = v + ((temp ^ seed) - ((temp | ch) ^ temp & 0x216));
            int blend = (mixed | temp) ^ mixed & 0x1bd;
            int doubled = blend + blend;
            temp = (temp + seed) * 49 + doubled;
            int spread = mixed & 0x195 ^ (mixed | blend) ^ doubled * 457;
            v = spread ^ (seed * blend ^ (blend + spread) * 449);
            accum = (temp | blend) ^ temp & 0x345;
            b.append(ch);
            // Cuts after this character when the lowest bit of the mixed word is zero; the
            // remainder is flushed after the loop.
            if (((Integer.rotateLeft(accum, 9) - temp ^ v) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    public List<String> splitStringByMask(String input) {
        int temp = seed;
        int reverse = Integer.reverse(temp);
        int v = 605191292;
        int accum = reverse ^ 0x24127c7c;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Visits the first 64 characters from last to first, so the chunks hold reversed text.
            char ch = safe.charAt((limit - 1) - i);
            // The do-while runs with k = 3, 2, 1; the rotation test is rerun because the else arm
            // changes v.
            int k = 3;
            do {
                if (Integer.rotateRight(v, seed & 31) < v) {
                    temp = Integer.rotateLeft(v, seed & 31);
                } else {
                    v -= v ^ k;
                }
            } while (--k > 0);
            int[] values = new int[] {accum - accum, (accum + accum) * 661, (temp + ch) * 161, (v + temp) * 169};
            for (int j = 0; j < 4; j++) {
                int value = values[j];
            }
            v = temp ^ temp;
            temp = (v + ch) * 673 - (Integer.lowestOneBit(seed) ^ accum);
            accum ^= temp ^ ch;
            b.append(ch);
            // A chunk closes when bits 0 and 2 of the mixed word are both zero.
            if (((Integer.rotateLeft(v, 13) - accum ^ temp) & 5) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    public String hashStringChars(String input) {
        int reverse = Integer.reverse(seed);
        int v = 605190866;
        int accum = reverse ^ 0x24127ad2;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Characters are read front to back, and output position j reflects input index j and
            // all before it.
            char ch = safe.charAt(i);
            // The first arm runs unless seed ^ v equals the character code, and it replaces accum
            // from v and ch.
            if ((seed ^ v) != ch) {
                Integer.rotateRight(accum, accum & 31);
                accum = (v ^ v) + (v ^ ch);
            }
            int mixed = ((v | v) ^ v & 0x10c) - accum * ch;
            accum = (Integer.reverse(mixed) ^ mixed) - (v ^ mixed);
            Integer.rotateLeft(v, mixed & 31);
            Integer.reverse(v);
            // Three rounds of adding v ^ accum into accum.
            for (int j = 0; j < 3; j++) {
                accum += v ^ accum;
            }
            v -= (v + v) * 901 + (seed ^ mixed);
            // Six mask bits plus 32 give one character from ' ' to '_' per input character, at
            // most 64.
            b.append((char) (((Integer.rotateLeft(v, 24) + accum ^ mixed) & 0x3f) + 32));
        }
        return b.toString();
    }

    public Map<Integer, List<Integer>> groupByModuloThree(int[] input) {
        int temp = seed;
        int reverse = Integer.reverse(temp);
        int v = 605190726;
        int accum = reverse ^ 0x24127a46;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        // LinkedHashMap lists buckets in order of first use, not in numeric order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are consumed from index len - 1 down to 0, so each list holds its entries
            // in reverse input order.
            int val = input[(len - 1) - i];
            accum += accum - val;
            if (temp * temp > v) {
                accum = Integer.rotateLeft(accum, val & 31) ^ (temp + accum) * 823;
                temp ^= (v << (v & 31)) + (temp + v) * 323;
            } else {
                v = Integer.lowestOneBit(seed) ^ accum;
            }
            v += Integer.rotateLeft(temp, v & 31) ^ temp >>> (temp & 31);
            temp += (v + temp) * 673;
            int bucket = 3;
            // Clearing the sign bit keeps the remainder in 0, 1 or 2; Java's % on a negative
            // operand can be negative, e.g. -7 % 3 = -1.
            int normalized = ((Integer.rotateLeft(v, 22) - accum ^ temp) & 0x7FFFFFFF) % bucket;
            List<Integer> list = buckets.computeIfAbsent(normalized, k -> new ArrayList<>());
            // The stored number is the element XORed with the current accum, not the element
            // itself.
            list.add(val ^ accum);
        }
        return buckets;
    }

    public Map<Integer, List<Integer>> groupByModuloFourteen(int[] input) {
        int temp = seed;
        int reverse = Integer.reverse(temp);
        int v = 605191402;
        int accum = reverse ^ 0x24127cea;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        // TreeMap returns buckets in ascending key order, 0 to 13, and only buckets that received
        // an element exist.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int val = input[i];
            int k = 0;
            // Two passes, each folding the element's low five bits into temp through a rotation.
            do {
                temp = v * temp - Integer.rotateRight(temp, val & 31);
                v -= (temp + temp) * 197;
                k++;
            } while (k < 2);
            temp += v >> (temp & 31) ^ accum + temp;
            int r = accum - (v - accum);
            int blend = r - (r + temp);
            accum = blend ^ ((blend | v) ^ blend & 0xef);
            int bucket = 14;
            // The sign bit is cleared before % 14, so the key stays in 0..13.
            int finalKey = ((Integer.rotateLeft(v, 6) ^ temp ^ accum) & 0x7FFFFFFF) % bucket;
            List<Integer> list = buckets.computeIfAbsent(finalKey, key -> new ArrayList<>());
            list.add(val ^ accum);
        }
        return buckets;
    }

    public int hashIntWithGenerator(int value) {
        // A new ChecksumEngine is built on every call, and its scrambleInt output, rather than
        // value itself, feeds everything below, including the branch test.
        ChecksumEngine generator = new ChecksumEngine();
        int input = generator.scrambleInt(value);
        int temp = seed ^ input;
        int reverse = Integer.reverse(temp);
        // reverse ^ (reverse ^ 0x24127b8f) cancels to the constant, so accum depends only on seed.
        int accum = (reverse ^ (reverse ^ 0x24127b8f)) - Integer.rotateRight(605191055, seed & 31);
        // + and - bind before ^, so mixed = (temp - 1210382110 + accum) ^ (seed * accum).
        int mixed = temp - 1210382110 + accum ^ seed * accum;
        int v = mixed ^ (605191055 + mixed) * 723 - (accum ^ mixed);
        int result;
        if (Integer.rotateLeft(605191055, v & 31) > input) {
            // v ^ v cancels, so result in this arm is the constant alone; v is then updated for
            // the final mix.
            result = v ^ v ^ 0x24127b8f;
            v += Integer.bitCount(accum) ^ accum;
        } else {
            result = Integer.bitCount(v) ^ accum ^ 0x24127b8f;
        }
        return Integer.rotateLeft(result ^ ((result | result) ^ result & 0xd5), 14) - accum ^ v;
    }

    /** Returns the last index whose mixed state equals {@code target}, or -1. */
    public int findMatchingIndex(int[] values, int target) {
        // target both sets the starting temp and is the value compared at each step, so changing
        // target changes every state, not only the comparison.
        int temp = seed ^ target;
        int bitCount = Integer.bitCount(temp);
        int v = 605190715;
        int accum = bitCount ^ 0x24127a3b;
        // Only the first 32 values are examined; null values give -1.
        int len = values == null ? 0 : Math.min(values.length, MAX_INPUT_SIZE);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int cur = values[i];
            int diff = temp - v;
            int spread = accum + (Integer.reverse(diff) ^ diff);
            temp ^= spread << (seed & 31) ^ (Integer.reverse(spread) ^ temp);
            // A signed comparison of diff ^ seed with the element picks which of temp or spread
            // absorbs the step.
            if ((diff ^ seed) > cur) {
                diff ^= seed * spread;
                spread ^= diff * temp - (diff + temp) * 705;
            } else {
                temp += (seed + diff) * 195 + spread * spread;
            }
            accum = spread + (spread << (temp & 31));
            v = diff - ((accum + temp) * 967 + accum * accum);
            // The loop keeps going after a match, so a later match overwrites an earlier one and
            // every kept element is visited.
            if ((Integer.rotateLeft(v, 31) ^ temp ^ accum) == target) {
                found = i;
            }
        }
        return found;
    }

    public int mixTwoInts(int first, int second) {
        // second enters only through temp, while first is also used on its own below, so the
        // argument order matters to the formula.
        int temp = second ^ first ^ seed;
        int accum = Integer.reverseBytes(temp) ^ 0x241279c5;
        int v = accum - ((temp | first) ^ temp & 0x120 ^ accum + first);
        int mixed = temp - v * first;
        // Simplifies to 605190597 + (mixed << (first & 31)); first = 33 shifts by 1.
        int shifted = mixed - (mixed - 605190597 - (mixed << (first & 31)));
        int blend = v - ((seed | shifted) ^ shifted & 0x29d);
        int product = shifted ^ 605190597 * blend;
        int result = (605190597 - blend ^ Integer.rotateLeft(product, 5)) + ((0x241279c5 ^ first) - ((first | product) ^ product & 0x195));
        // + binds before ^, so the rotated constant plus result is XORed with product.
        return Integer.rotateLeft(605190597, 9) + result ^ product;
    }

    public long hashMatrixWithSalt(int[][] matrix) {
        int temp = seed;
        int bitCount = Integer.bitCount(temp);
        int v = 605190628;
        int accum = bitCount ^ 0x241279e4;
        // Rows and columns are capped at 16 and read in row-major order; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int element = matrix[r][c];
                int mixed = temp - ((accum | temp) ^ accum & 0xc4);
                // accum ^ mixed equals accum exactly when mixed is 0, so the first arm runs only
                // then.
                if ((accum ^ mixed) == accum) {
                    Integer.reverse(v);
                    accum = mixed * element ^ accum;
                } else {
                    v ^= mixed * accum ^ (accum ^ accum);
                }
                int step = v - ((v + accum) * 239 + (accum >> (accum & 31)));
                int doubled = step + step - (accum - element);
                temp = doubled + ((Integer.highestOneBit(doubled) ^ doubled) + (accum - seed));
                // Two rounds of subtracting (temp + accum) * 231 from temp.
                for (int k = 0; k < 2; k++) {
                    temp += (accum ^ accum) - (temp + accum) * 231;
                }
                // v is zeroed after each element, so only temp and accum carry from one element to
                // the next.
                v = accum - accum;
            }
        }
        // The mixed word fills the high 32 bits and unsigned v the low 32 bits.
        return (long) (Integer.rotateLeft(v, 21) + accum ^ temp) << 32 ^ v & 0xffffffffL;
    }

    public int mixTwoIntsAlt(int first, int second) {
        // first and second meet only in this XOR, so swapping them gives the same result, as does
        // any pair with the same first ^ second, e.g. (1, 2) and (0, 3).
        int temp = first ^ second ^ seed;
        int bitCount = Integer.bitCount(temp);
        int v = 605190775;
        int accum = bitCount ^ 0x24127a77;
        // Three rounds, each setting v to three times v ^ (v >> (temp & 31)), using an arithmetic
        // shift.
        for (int k = 0; k < 3; k++) {
            int mixed = v ^ v >> (temp & 31);
            v = mixed + (mixed + mixed);
        }
        int spread = accum + accum * accum;
        // blend reduces to spread.
        int blend = v + (spread - v);
        // temp += spread - temp sets temp to spread, so after the first round each round adds the
        // previous spread plus blend to spread.
        for (int k = 0; k < 3; k++) {
            spread += temp + blend;
            temp += spread - temp;
        }
        int shifted = blend << (temp & 31) ^ spread;
        int reversed = Integer.reverse(seed) ^ blend;
        return reversed ^ Integer.rotateLeft(blend - (reversed + shifted ^ (reversed ^ shifted)), 8) - shifted;
    }

    public List<Long> generateLongsRotated(int count) {
        int temp = seed ^ count;
        int reverseBytes = Integer.reverseBytes(temp);
        int v = 605191481;
        int accum = reverseBytes ^ 0x24127d39;
        List<Long> out = new ArrayList<>();
        // count also alters the starting temp; negative counts give an empty list and counts above
        // 64 are cut to 64.
        int limit = Math.min(MAX_STRING_LENGTH, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // idx counts down from limit - 1 to 0.
            int idx = (limit - 1) - i;
            int mixed = accum + (Integer.lowestOneBit(temp) ^ v ^ v + idx);
            int diff = idx + temp - (v + temp);
            int shift = temp & 31;
            // When temp's low five bits are 0, diff - (diff << 0) gives v = 0.
            v = diff - (diff << shift);
            accum = mixed + ((mixed | seed) ^ mixed & 0x13a ^ ((v | temp) ^ v & 0x174));
            // accum * temp wraps, so the test applies to the 32-bit product.
            if (accum * temp >= temp) {
                int reduced = (temp ^ v) - (seed + temp) * 899;
                accum = reduced - (reduced >> shift);
            } else {
                temp = temp ^ v ^ Integer.rotateLeft(accum, v & 31);
            }
            // Each entry packs a mixed word high and unsigned v low; entries do not accumulate.
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 22) + accum ^ temp) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    public int[] sortInts(int[] input, boolean descending) {
        // Builds a mixed value per element and then sorts those values, so the returned array
        // holds derived numbers, not the inputs.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int v = 605191106;
        int accum = bitCount ^ 0x24127bc2;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int cur = input[i];
            int square = accum + v * v + cur;
            v += (Integer.reverse(seed) ^ square) - (square - square);
            accum = square ^ (state + v) * 135 + square * seed;
            int spread = state ^ (Integer.bitCount(seed) ^ state ^ state << (accum & 31));
            state = spread + (Integer.rotateRight(accum, spread & 31) - (Integer.highestOneBit(v) ^ spread));
            // The selector is 0 to 3, so each element takes one of the four numbered arms.
            switch (((v | state) ^ v & 0x3d4) & 3) {
                case 0 -> v = v ^ seed ^ (accum ^ accum);
                case 1 -> v = (v | accum) ^ accum & 0x3a;
                case 2 -> accum = (accum ^ seed) - (state + state) * 131;
                case 3 -> v *= state;
                default -> state ^= (cur + v) * 283 ^ (Integer.bitCount(seed) ^ state);
            }
            // Precedence makes this (rotl(v, 14) + accum) ^ state.
            out[i] = Integer.rotateLeft(v, 14) + accum ^ state;
        }
        // selection sort, descending when the flag is set
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Picks the largest remaining value when descending and the smallest otherwise;
                // with at most 32 entries the quadratic scan stays small.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    public List<Long> generateLongsXor(int count) {
        int temp = seed ^ count;
        int reverse = Integer.reverse(temp);
        int v = 605190652;
        int accum = reverse ^ 0x241279fc;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are cut to 64.
        int limit = Math.min(MAX_STRING_LENGTH, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // One pass with k = 0.
            for (int k = 0; k < 1; k++) {
                if ((Integer.bitCount(seed) ^ v) > accum) {
                    accum = (v + v) * 855;
                } else {
                    v += (v + accum) * 83 + ((v | k) ^ v & 0x3e5);
                }
            }
            // temp is rotated by the step index's low five bits, tying each entry to its position.
            int mixed = accum ^ (v + accum) * 665 - (v + seed) * 989 + accum + Integer.rotateLeft(temp, i & 31);
            v = (temp | mixed) ^ temp & 0x283;
            int shift = v & 31;
            accum = mixed - (mixed ^ mixed ^ Integer.rotateRight(mixed, shift));
            // Parses as (accum >> (seed & 31)) & 3, an arithmetic shift that keeps a negative
            // accum's sign bits.
            switch (accum >> (seed & 31) & 3) {
                case 0 -> v -= v * v + (accum >>> shift);
                case 1 -> { }
                case 2 -> Integer.reverse(temp);
                case 3 -> accum -= temp * temp ^ ((v | accum) ^ v & 0x38c);
                default -> v = (v + i) * 631 ^ v;
            }
            // Clears v's highest set bit: v = 0 gives 0, and a negative v loses its sign bit.
            temp = Integer.highestOneBit(v) ^ v;
            out.add(Long.valueOf((long) (Integer.rotateLeft(v, 13) + accum ^ temp) << 32 ^ v & 0xffffffffL));
        }
        return out;
    }

    public byte[] scrambleBytesSimple(byte[] data, int key) {
        // key and seed form the starting accum.
        int reverseBytes = Integer.reverseBytes(key ^ seed);
        int v = 605191408;
        int accum = reverseBytes ^ 0x24127cf0;
        int len = data == null ? 0 : Math.min(data.length, MAX_INPUT_SIZE);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // product and shifted are taken from accum and v before this byte changes them.
            int product = accum * v;
            int shifted = v << (accum & 31);
            // The left side is accum with bits 0x2d8 cleared, so the first arm runs when accum has
            // any of those bits set, and only that arm mixes in the byte.
            if (((accum | accum) ^ accum & 0x2d8) != accum) {
                accum += b + accum;
                v ^= Integer.bitCount(v) ^ v ^ Integer.rotateLeft(v, shifted & 31);
            } else {
                accum ^= (seed + accum) * 541 - product;
            }
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(v, 2) - accum ^ shifted);
        }
        return out;
    }

    public int hashStringWithSeed(String input, int key) {
        int temp = key ^ seed;
        int reverseBytes = Integer.reverseBytes(temp);
        int v = 605191017;
        int accum = reverseBytes ^ 0x24127b69;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        for (int i = 0; i < limit; i++) {
            // Characters are read front to back.
            char ch = safe.charAt(i);
            int shift = ch & 31;
            // The selector is 0 to 3, taken from v rotated by the character's low five bits; 3
            // falls to the default arm.
            switch (Integer.rotateLeft(v, shift) & 3) {
                case 0 -> temp += accum ^ v ^ (accum ^ accum);
                case 1 -> accum -= (temp >> (accum & 31)) - temp * v;
                case 2 -> temp += Integer.reverse(ch) ^ temp ^ ((accum | accum) ^ accum & 0x238);
                default -> temp = temp & 0x6e ^ (temp | temp);
            }
            int mixed;
            // Compares accum - seed, wrapping on overflow, with the character code as signed ints.
            if (accum - seed >= ch) {
                mixed = Integer.reverseBytes(accum) ^ accum;
                accum = accum - accum + ((mixed | v) ^ mixed & 0x2c8);
            } else {
                mixed = temp + (v + accum);
            }
            int blend = mixed ^ v + mixed;
            v ^= v >>> shift;
            temp = blend + (blend >>> (seed & 31));
            accum += Integer.highestOneBit(accum) ^ v;
        }
        // Precedence makes this rotl(v, 24) ^ temp ^ accum.
        return Integer.rotateLeft(v, 24) ^ temp ^ accum;
    }

    public double[] scaleDoublesAlt(double[] input) {
        int state = seed;
        // state is never reassigned here, so seed alone sets the rotation sources below.
        int v = 0x24127c5b ^ Integer.reverse(state);
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The low 32 bits of the double's bit pattern enter here.
            int mixed = state - ((v >> (v & 31)) - ((int) Double.doubleToLongBits(input[i]) + state));
            // Three rounds, k = 2, 1, 0; the test is rerun because the else arm changes mixed.
            for (int k = 2; k >= 0; k--) {
                if (mixed - k < k) {
                    v -= Integer.highestOneBit(state) ^ state ^ state - mixed;
                } else {
                    mixed += mixed - seed - (mixed + mixed);
                }
            }
            int rotateLeft = Integer.rotateLeft(state, mixed & 31);
            v = Integer.rotateLeft(state, v & 31) ^ rotateLeft;
            // Same scaling scheme, dividing by |v| + 1, which is at least 1.
            out[i] = input[i] * (((Integer.rotateLeft(mixed, 2) + v ^ state) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    public long[] hashIntsToLongsXor(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int v = 605191398;
        int accum = reverseBytes ^ 0x24127ce6;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        long[] out = new long[len];
        long folded = 0L;
        for (int i = 0; i < len; i++) {
            int cur = input[i];
            state -= Integer.rotateRight(state, seed & 31);
            int mixed = accum + ((state >> (v & 31)) + Integer.rotateLeft(accum, accum & 31));
            // Signed comparison of state ^ v with the element picks which of mixed or v is
            // rebuilt.
            if ((state ^ v) > cur) {
                int diff = mixed - (mixed + mixed);
                mixed = diff + (Integer.reverseBytes(state) ^ diff);
            } else {
                v = Integer.reverseBytes(seed) ^ state ^ Integer.rotateLeft(mixed, state & 31);
            }
            accum = mixed ^ ((cur | mixed) ^ mixed & 0x143);
            v ^= (v | state) ^ v & 0xcf;
            // folded is a running XOR, so out[i] ^ out[i - 1] gives element i's packed word, and
            // out[0] is that word itself.
            folded ^= (long) (Integer.rotateLeft(v, 22) ^ state ^ accum) << 32 ^ v & 0xffffffffL;
            out[i] = folded;
        }
        return out;
    }

    public byte[] scrambleBytesLooped(byte[] data, int key) {
        // key and seed form the starting temp.
        int temp = key ^ seed;
        int bitCount = Integer.bitCount(temp);
        int v = 605191154;
        int accum = bitCount ^ 0x24127bf2;
        int len = data == null ? 0 : Math.min(data.length, MAX_INPUT_SIZE);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int mixed = temp + Integer.rotateRight(temp, temp & 31);
            // Four passes, k = 3 down to 0; reverseBytes(k) moves k into the top byte, so 1
            // becomes 0x01000000.
            for (int k = 3; k >= 0; k--) {
                mixed = mixed + (((mixed | seed) ^ mixed & 0x2be) - (v - seed)) + (Integer.reverseBytes(k) ^ accum);
            }
            v = v - (v + v) * 943 - (accum - mixed);
            int round = 3;
            // Three passes, round = 3, 2, 1; accum is XORed with seed in each pass, so once net
            // per byte.
            do {
                accum ^= seed;
                v += accum * round - Integer.rotateLeft(v, seed & 31);
            } while (--round > 0);
            // The only place the input byte enters; (b | v) uses the sign-extended byte, so a byte
            // of 0x80 or above sets all of bits 8 to 31.
            temp = mixed - ((b | v) ^ v & 0x231 ^ (accum + accum) * 975);
            out[i] = (byte) (Integer.rotateLeft(v, 30) ^ temp ^ accum);
        }
        return out;
    }

    public long[] hashIntsToLongsMix(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int v = 605190906;
        int accum = reverseBytes ^ 0x24127afa;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        long[] out = new long[len];
        long folded = 0L;
        for (int i = 0; i < len; i++) {
            int cur = input[i];
            // (state ^ accum) == accum holds exactly when state is 0.
            if ((state ^ accum) == accum) {
                state += state * state;
                v += Integer.lowestOneBit(accum) ^ state;
            } else {
                accum += v - state ^ (seed + v) * 945;
            }
            int mixed = v ^ (Integer.reverseBytes(state) ^ v);
            // - binds before ^, so v = mixed ^ ((state + accum) * 925 - (mixed + cur)).
            v = mixed ^ (state + accum) * 925 - (mixed + cur);
            int spread = state + (Integer.rotateLeft(v, accum & 31) + (v >> (cur & 31)));
            accum *= v;
            state = v - cur + (spread >>> (seed & 31));
            for (int k = 0; k < 2; k++) {
                state = (v | v) ^ v & 0xfe;
            }
            // Running XOR of packed words, as in hashIntsToLongsXor.
            folded ^= (long) (Integer.rotateLeft(v, 5) ^ state ^ accum) << 32 ^ v & 0xffffffffL;
            out[i] = folded;
        }
        return out;
    }

    public int[] sortIntsByFlag(int[] input, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int v = 605191382;
        int accum = reverse ^ 0x24127cd6;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        int[] out = new int[len];
        // As in sortInts, each element becomes a mixed value, and those values are what gets
        // sorted.
        for (int i = 0; i < len; i++) {
            int cur = input[i];
            int mixed = (accum + v) * 377 - (state + seed) - ((state + seed) * 951 - (Integer.bitCount(seed) ^ state));
            int step;
            // The first arm runs only when mixed - seed equals v exactly.
            if (mixed - seed == v) {
                v -= state * v - ((mixed | state) ^ state & 0x12b);
                step = state - state ^ Integer.rotateRight(state, cur & 31);
            } else {
                step = mixed - (Integer.highestOneBit(cur) ^ state ^ v + state);
            }
            v = (v + cur) * 571 ^ Integer.rotateLeft(step, seed & 31);
            accum = step + (cur + step ^ ((step | v) ^ step & 0x13));
            out[i] = Integer.rotateLeft(v, 20) - accum ^ state;
        }
        // selection sort, descending when the flag is set
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Picks the largest remaining value when descending and the smallest otherwise.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    public int[] countCharBuckets(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int v = 605190737;
        int accum = bitCount ^ 0x24127a51;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        // Five counters; a null or empty string returns all zeros.
        int[] counts = new int[5];
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(i);
            int shift = state & 31;
            int mixed = v + (Integer.rotateRight(accum, shift) + (v << (ch & 31)));
            int k = 2;
            // The do-while runs two passes, k = 2 then 1.
            do {
                if (Integer.rotateLeft(mixed, accum & 31) >= 18) {
                    accum = state - mixed;
                } else {
                    accum ^= state * mixed;
                }
            } while (--k > 0);
            int spread = mixed ^ (state >>> (mixed & 31) ^ Integer.rotateRight(state, accum & 31));
            v = spread - ((spread | seed) ^ spread & 0x272);
            accum -= seed * state ^ accum - accum;
            state ^= Integer.rotateLeft(state, shift) + ((seed | state) ^ state & 0x204);
            // Clearing the sign bit keeps the index in 0..4; each character adds (accum & 3) + 1,
            // from 1 to 4, so for n processed characters the counters total between n and 4n.
            counts[((Integer.rotateLeft(v, 25) - accum ^ state) & 0x7fffffff) % 5] += (accum & 3) + 1;
        }
        return counts;
    }

    public Map<Integer, List<Integer>> groupByModuloFour(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int v = 605191528;
        int accum = bitCount ^ 0x24127d68;
        int len = input == null ? 0 : Math.min(input.length, MAX_INPUT_SIZE);
        // TreeMap orders bucket keys ascending, 0 to 3.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Elements are consumed from the last kept index back to the first.
            int val = input[len - 1 - i];
            // state -= state + v sets state to -v.
            state -= state + v;
            int mixed = v + (Integer.rotateRight(state, state & 31) ^ state * val);
            accum += state >>> (val & 31) ^ (state ^ state);
            if (Integer.rotateRight(accum, seed & 31) >= val) {
                int spread = accum ^ Integer.rotateRight(state, seed & 31) + state * accum;
                accum = spread - (state >>> (spread & 31));
            } else {
                state = (mixed + seed) * 261 + (seed ^ accum);
            }
            // Three rounds; the else arm also XORs in k, so the rounds differ.
            for (int k = 0; k < 3; k++) {
                int step;
                if (mixed >> (state & 31) == accum) {
                    step = (accum >> (accum & 31)) - seed * state;
                } else {
                    mixed ^= k;
                    step = (accum + state) * 59;
                }
                mixed ^= step;
            }
            v = mixed + (state - mixed ^ state * val);
            // The sign bit is cleared before % 4, keeping the key in 0..3.
            int finalKey = ((Integer.rotateLeft(v, 16) ^ state ^ accum) & 0x7fffffff) % 4;
            List<Integer> list = buckets.computeIfAbsent(finalKey, key -> new ArrayList<>());
            // The stored number is the element XORed with the current accum.
            list.add(val ^ accum);
        }
        return buckets;
    }

    public List<String> splitStringByBits(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int v = 605191491;
        int accum = reverse ^ 0x24127d43;
        String safe = input == null ? "" : input;
        int limit = Math.min(safe.length(), MAX_STRING_LENGTH);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Visits the first 64 characters from last to first, so the chunks hold reversed text.
            char ch = safe.charAt((limit - 1) - i);
            // v + ch is a signed int sum, so the first arm also runs whenever v is negative enough
            // for the sum to stay at or below 23.
            if (v + ch <= 23) {
                int mixed = accum + ((accum | seed) ^ accum & 0x2fe);
                accum = mixed + mixed + mixed * seed;
            } else {
                v -= Integer.rotateRight(accum, seed & 31);
            }
            int step = state + ((seed | v) ^ v & 0xf);
            state = step + ((accum | step) ^ accum & 0x23) ^ accum >> (v & 31);
            b.append(ch);
            // A chunk closes when the low two bits of the mixed word are zero; appending first
            // keeps every chunk non-empty.
            if (((Integer.rotateLeft(v, 5) - accum ^ state) & 3) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the last partial chunk; an empty or null input gives an empty list.
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }
}
