/*
 * Deterministic, seed-keyed transforms over ints, longs, doubles, bytes, strings, int arrays, 2D
 * int arrays and string maps. Each method copies the public seed into local int registers,
 * sometimes XORed with an offset, target, count or operand. It steps those registers once per
 * element of a capped prefix of the input and reads each output element, or the final result, from
 * the registers at that point. No method writes a field, so calls share no state and repeat
 * exactly until seed is reassigned. Null arrays, strings and maps act as empty input, and all int
 * arithmetic wraps silently on overflow.
 */
package app.hash128;

import hashing19.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines that fold a fixed seed into numbers, strings, arrays and maps.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrices) before mixing.
 */
public final class HashMixer10 {
    /**
     * Public and mutable, and each method reads its current value. Reassigning it can change every
     * later result, while an instance whose seed is left alone returns identical output for
     * identical input.
     */
    public int seed = 211802;
    /**
     * Fixed once by the constructor, so unlike seed it cannot change after construction.
     */
    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer until a caller reassigns it.
     */
    public HashMixer10() {
        salt = 1100892L;
    }

    /**
     * Returns at most 32 scaled copies of the input, each multiplied by a factor in 1..128 and
     * divided by |h2| + 1, which is at least 1. Every output keeps the sign of its input, its
     * magnitude is at most 128 times the input's, and NaN or infinite inputs stay NaN or infinite.
     */
    public double[] mixDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101704;
        int h2 = reversed ^ 0x10cf88;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so sign and
            // exponent never enter the mix. For example, 1.0 and 2.0 both have zero low words and
            // give lower = 0.
            int lower = (int) Double.doubleToLongBits(values[i]);
            int rounds = 3;
            // Masking with 3 keeps the selector in 0..3, so exactly one of the four numbered cases
            // runs for each element.
            switch (((h2 | h2) ^ h2 & 0x133) & 3) {
                case 0 -> state ^= h2 - h1;
                case 1 -> h2 ^= state + h2;
                case 2 -> h1 ^= (h1 | h1) ^ h1 & 0x7e;
                // The shift count is lower & 0x1f, in 0..31, so the element's low five bits choose
                // how far h1 is shifted.
                case 3 -> h2 -= (h1 >>> (lower & 0x1f)) + (seed ^ h2);
                default -> state ^= (seed | h1) ^ h1 & 0x31e;
            }
            int m = state ^ lower * state;
            int sum = h1 + (h1 - h2);
            int folded = sum ^ (h2 ^ sum);
            h1 = folded + Integer.rotateLeft(folded, folded & 0x1f);
            state = m - (h2 + m - (h1 ^ h1));
            // A do-while that tests --rounds after the body, so starting from 3 the body runs
            // exactly three times, with rounds at 3, 2 and 1.
            do {
                h2 -= (h1 + h2) * 371;
                state ^= h2 ^ h2;
            } while (--rounds > 0);
            // Masking with 0x7f and adding 1.0 gives a factor from 1 to 128. Casting h2 to double
            // before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648.0, so the divisor is
            // always at least 1 and never zero.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 9) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Produces at most 32 bytes. The registers start from seedOffset XOR seed, so the same array
     * hashed with two different offsets gives different byte streams.
     */
    public byte[] mixBytes(byte[] values, int seedOffset) {
        int h0 = seedOffset ^ seed;
        // bitCount returns 0..32, so h2 starts as that small count XORed into the constant.
        int bits = Integer.bitCount(h0);
        int h1 = 1101889;
        int h2 = bits ^ 0x10d041;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = values[i];
            for (int r = 0; r < 3; r++) {
                // Three rounds that each pick one of two updates. The comparison is re-evaluated
                // every round because both branches change h1 or h2.
                if (h2 + seed != h0) {
                    h1 -= h2 * h1 + ((h0 | h1) ^ h0 & 0x3c0);
                } else {
                    h2 += h2 << (h2 & 0x1f);
                }
            }
            int x = h0 ^ (h1 << (h2 & 0x1f)) - ((h0 | h2) ^ h0 & 0x1b);
            int y = h1 ^ Integer.rotateRight(h1, seed & 0x1f) - x * h2;
            // Runs four times, with t counting down from 4 to 1. y is recomputed from itself each
            // pass, so the passes compound rather than repeat.
            for (int t = 4; t > 0; t--) {
                int z = (Integer.reverse(y) ^ x) + ((seed | h2) ^ h2 & 0xc8);
                y = z ^ (z ^ z ^ (Integer.lowestOneBit(z) ^ x));
            }
            h0 = x ^ (h2 + x ^ Integer.rotateRight(y, x & 0x1f));
            int w = y + ((h2 ^ y) - ((h0 | seed) ^ h0 & 0x98));
            h1 = w ^ (h2 >> (seed & 0x1f)) - Integer.rotateRight(w, h0 & 0x1f);
            // Addition binds tighter than XOR, so this is (rotateLeft(h1, 23) + h2) ^ h0. The byte
            // cast keeps the low 8 bits, giving values from -128 to 127.
            out[i] = (byte) (Integer.rotateLeft(h1, 23) + h2 ^ h0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, visited last to first, into non-empty chunks. Joining the
     * returned array gives that prefix reversed, and null or empty input gives an empty array.
     */
    public String[] splitChunks(String value) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101132;
        int h2 = reversed ^ 0x10cd4c;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Indexing with len - 1 - i walks only the capped prefix backwards. For a
            // 100-character string it visits indexes 63 down to 0, not the final 64 characters.
            char ch = text.charAt(len - 1 - i);
            int sum = state + h1;
            h2 += state - state - sum;
            if (h2 << (state & 0x1f) == 28) {
                h1 ^= sum;
            } else {
                h2 += (state >>> (seed & 0x1f)) + (h1 ^ h1);
            }
            int x = h1 ^ h2;
            int y = x - (x - x);
            state = seed * h1 - (y & 0x209 ^ (y | h1));
            for (int r = 0; r < 3; r++) {
                // h2 - h2 wraps to zero, so the branch is taken exactly when h2 is negative.
                if (h2 - h2 > h2) {
                    h2 += (h2 ^ h1) + Integer.rotateRight(h2, seed & 0x1f);
                } else {
                    h1 -= Integer.bitCount(seed) ^ h1;
                }
            }
            cur.append(ch);
            // A chunk closes after the current character whenever bit 1 of the mixed value is
            // clear. Because the character is appended before the test, every closed chunk holds
            // at least one character.
            if (((Integer.rotateLeft(h1, 11) + h2 ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. The length check keeps an empty string out of the
        // result when the last character already closed a chunk.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes one int against seed through a fixed sequence of steps with no loop. Which value h2
     * and h4 end up with depends on the comparison at the next step.
     */
    public int hashInt(int value) {
        int h1 = seed ^ value;
        int bits = Integer.bitCount(h1);
        int h2 = 1101432;
        int h3 = bits ^ 0x10ce78;
        // Both products wrap in 32-bit arithmetic. The same sum, 1101432 + seed, feeds both
        // multipliers, so this term depends only on seed.
        int h4 = h1 + ((1101432 + seed) * 25 ^ (1101432 + seed) * 415);
        if (seed * h4 >= value) {
            h2 = 1101432 + Integer.rotateLeft(1101432, h3 & 0x1f);
            h4 ^= h4 ^ h4;
        }
        int h5 = Integer.bitCount(seed) ^ h2;
        int h6 = h2 ^ h2 + value + (Integer.reverse(value) ^ h4);
        // With a positive seed, seed + h5 > h5 fails only when the addition wraps past
        // Integer.MAX_VALUE. Otherwise the rotate branch is chosen.
        int h7 = seed + h5 > h5 ? h5 + Integer.rotateRight(h4, value & 0x1f)
                : h5 ^ h6 + h4 - (Integer.highestOneBit(0) ^ h5);
        return Integer.rotateLeft(h6, 14) + h7 ^ h4;
    }

    /**
     * Same output shape as mixDoubles: each result is the input times a factor of 1..128, divided
     * by |h2| + 1. Only the low 32 bits of each double's bit pattern affect the registers.
     */
    public double[] scrambleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 1101200;
        int h2 = bits ^ 0x10cd90;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int lower = (int) Double.doubleToLongBits(values[i]);
            if (Integer.rotateRight(state, state & 0x1f) >= state) {
                state = (state ^ h2 - lower + (seed + h1) * 893) + (h2 + h2);
            } else {
                h1 = h1 & 0x3d6 ^ (h1 | state);
            }
            int rot = Integer.rotateRight(h2, h2 & 0x1f);
            int sum = h2 + lower;
            int h3 = h1 + (rot + sum * 361);
            // Multiplication binds tighter than &, so the selector is (sum * 869) & 3. Cases 0 and
            // 1 are explicit, and the default handles both 2 and 3.
            switch (sum * 869 & 3) {
                case 0 -> h3 -= seed * h3 - (h3 - state);
                case 1 -> h2 ^= (h2 >>> (state & 0x1f)) - h3 * h3;
                default -> h2 -= seed + state;
            }
            h1 = h3 + ((state + h3) * 407 + (seed ^ h2));
            int m = h2 ^ h2 * state + (state >>> (lower & 0x1f));
            h2 = Integer.reverseBytes(m - (h1 ^ m)) ^ h1;
            out[i] = values[i] * (((Integer.rotateLeft(h1, 10) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one character in the ASCII range 32..95
     * (space through underscore). The output length therefore equals min(length, 64), and null
     * gives "".
     */
    public String hashString(String value) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101353;
        int h2 = reversed ^ 0x10ce29;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh two-slot array for each character. Both slots are filled from the current
            // state and h1 before the loop folds them into h1 in order.
            int[] tmp = new int[2];
            char ch = text.charAt(i);
            h1 = (h2 + ch) * 185 - h1 * ch;
            // state - state wraps to zero, so doubled is 2 * state with wraparound.
            int doubled = state - state + (state + state);
            tmp[0] = (state + ch) * 429;
            tmp[1] = state ^ h1;
            for (int r = 0; r < tmp.length; r++) {
                h1 -= tmp[r] * h1 ^ ((h1 | doubled) ^ h1 & 0x342);
            }
            // doubled - (doubled - state) reduces to state, so back is the current state.
            int back = doubled - (doubled - state);
            h2 = back + ((back + state) * 909 - ch * state);
            // Masking with 0x3f gives 0..63, and adding 32 moves that into 32..95.
            sb.append((char) (((Integer.rotateLeft(h1, 22) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * The registers start from seedOffset XOR seed, and h3 uses the full bit reversal, not a byte
     * swap. Each input byte is sign-extended when used in int arithmetic, so byte -1 acts as int
     * -1.
     */
    public byte[] scrambleBytes(byte[] values, int seedOffset) {
        int h1 = seedOffset ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 1101717;
        int h3 = reversed ^ 0x10cf95;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = values[i];
            int shift = h1 & 0x1f;
            int x = h2 ^ h2 * h1 + (h3 >> shift);
            h2 = h3 - x + (x & 0x272 ^ (x | h1)) + (h3 >>> shift);
            h3 ^= h3 + h1;
            // The selector is ((h3 + v) * 917) & 3, so the byte's value picks which register gets
            // the case update.
            switch ((h3 + v) * 917 & 3) {
                // lowestOneBit acts on the sign-extended byte. For v = -128 it returns 128, and
                // for v = 0 it returns 0.
                case 0 -> h2 = Integer.lowestOneBit(v) ^ h2 ^ h1 + h3;
                case 1 -> h1 += h3 * h1 ^ h2 << (h2 & 0x1f);
                case 2 -> h3 -= h2 ^ v;
                default -> h1 -= h2 >>> (seed & 0x1f) ^ h1 - h3;
            }
            // Three rounds of add-and-multiply on h3. h2 does not change inside the loop, so every
            // round adds the same h2.
            for (int k = 0; k < 3; k++) {
                h3 = (h3 + h2) * 677;
            }
            out[i] = (byte) (Integer.rotateLeft(h2, 9) + h3 ^ h1);
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order. Each key is the prefix, then the
     * key text, then a hex suffix from the running state. A null map gives an empty map, a null
     * prefix acts as "", and null keys or values become the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101411;
        int h2 = reversed ^ 0x10ce63;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int x = state ^ ((h2 | state) ^ h2 & 0x3be ^ h2 * h1);
            int y = h2 ^ (h1 - x ^ h2 * code);
            state = x + ((h1 >>> (y & 0x1f)) - ((y | h1) ^ y & 0x1a3));
            if (state << (h1 & 0x1f) >= y) {
                int z = y * seed;
                y = h1 * z - (z ^ h1);
            } else {
                h1 ^= state * h1;
            }
            h2 = y - ((Integer.bitCount(code) ^ y) - ((h1 | h1) ^ h1 & 0x26e));
            // toHexString prints the int unsigned, in lowercase, with no leading zeros, so the
            // suffix is 1 to 8 hex digits. The suffix depends on earlier entries, so a different
            // input order can change keys. If two entries produce the same key, put keeps the
            // later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h1, 20) + h2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the mixed values sorted, not the original inputs. Each of up to 32 inputs is first
     * turned into a derived int, then a selection sort orders the derived array ascending, or
     * descending when the flag is set.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int h1 = Integer.reverse(state) ^ 0x10cf96;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] prepared = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // The loop body runs once, with k = 1.
            for (int k = 1; k > 0; k--) {
                int x = state ^ 0x10cf96;
                state = x + (1101718 >>> (x & 0x1f));
            }
            int y = state + (h1 + 1101718);
            h1 ^= (h1 + y) * 673 - (h1 >>> (h1 & 0x1f));
            int z = y ^ (h1 ^ 0x10cf96) + (y ^ seed);
            int w = z ^ ((v + h1) * 213 ^ z >> (seed & 0x1f));
            state = w + ((Integer.lowestOneBit(1101718) ^ h1) + ((seed | w) ^ w & 0x21f));
            prepared[i] = Integer.rotateLeft(1101718, 30) - h1 ^ state;
        }
        // Selection sort: each pass finds the smallest (or largest) remaining element and swaps it
        // into position i. With at most 32 elements that is at most 496 comparisons.
        for (int i = 0; i < prepared.length; i++) {
            int candidateIdx = i;
            for (int j = i + 1; j < prepared.length; j++) {
                boolean better = descending
                        ? prepared[j] > prepared[candidateIdx]
                        : prepared[j] < prepared[candidateIdx];
                // The strict comparison keeps the first of equal candidates. Equal ints cannot be
                // told apart, so instability does not affect the result.
                if (better) candidateIdx = j;
            }
            int tmp = prepared[i];
            prepared[i] = prepared[candidateIdx];
            prepared[candidateIdx] = tmp;
        }
        return prepared;
    }

    /**
     * Derives one int per input, up to 32, and returns the derived values in order using a stable
     * insertion sort. Ascending is the default, and descending is used when the flag is set.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 1101319;
        int h2 = reversed ^ 0x10ce07;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] prepared = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.reverseBytes(h1);
            for (int r = 0; r < 2; r++) {
                h2 -= Integer.rotateLeft(h1, h2 & 0x1f);
            }
            int x = h1 ^ ((h2 | h1) ^ h2 & 0x288) + (Integer.bitCount(h1) ^ state);
            int y = h2 - (h2 >>> (x & 0x1f));
            // Shifts and then masks with 3, so sel is always 0..3 and exactly one of the following
            // branches runs for each element.
            int sel = y >> (state & 0x1f) & 3;
            if (sel == 0) {
                state -= (seed ^ state) + ((v | y) ^ y & 0x351);
            } else if (sel == 1) {
                state ^= state - v;
            } else if (sel == 2) {
                y ^= Integer.rotateRight(x, seed & 0x1f) ^ (v + x) * 661;
            } else {
                int left;
                int right;
                if (sel != 3) {
                    left = x ^ v;
                    right = (x | y) ^ x & 0x3c2;
                } else {
                    left = state ^ x;
                    right = x >> (seed & 0x1f);
                }
                y -= left + right;
            }
            // Only the low five bits of y choose the rotation, so rotation distances stay in
            // 0..31.
            state = Integer.rotateLeft(state, y & 0x1f);
            h1 = x ^ ((x | seed) ^ x & 0x2c9);
            h2 = y ^ (y ^ y) - seed * state;
            prepared[i] = Integer.rotateLeft(h1, 3) ^ state ^ h2;
        }
        // Insertion sort: each key moves left past every element that belongs after it. A strict
        // comparison stops at equal values, so equal keys keep their relative order.
        for (int i = 1; i < prepared.length; i++) {
            int key = prepared[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? prepared[j] < key : prepared[j] > key;
                if (!cond) break;
                prepared[j + 1] = prepared[j];
                j--;
            }
            // j + 1 is the first slot to the right of the last element that did not move. That is
            // 0 when the key moved all the way to the front.
            prepared[j + 1] = key;
        }
        return prepared;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the words built for elements 0..i.
     * At most 32 elements are processed, and empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1100966;
        int h2 = reversed ^ 0x10cca6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = state ^ (values[i] + state) * 373;
            state = x - Integer.rotateLeft(x, h2 & 0x1f);
            h1 -= (seed | h1) ^ h1 & 0x48 ^ state - h1;
            for (int r = 0; r < 4; r++) {
                h2 ^= (h2 + state) * 141;
                state += Integer.rotateRight(state, seed & 0x1f);
            }
            // By precedence this is ((long) X << 32) ^ (h1 & 0xffffffffL). The mask clears the
            // sign extension of h1, so the upper half comes only from X. For example, h1 = -1
            // contributes just 0xffffffff. The long sum wraps on overflow.
            acc += (long) (Integer.rotateLeft(h1, 19) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 64 characters, in order, into a single int keyed by seedOffset XOR seed.
     * Null and empty strings return a value that depends only on those keys.
     */
    public int hashStringSeeded(String value, int seedOffset) {
        int h1 = seedOffset ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x10cd85;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Runs once, with r = 1. Which of the two updates applies is decided by comparing h2 -
            // seed against 14.
            for (int r = 1; r > 0; r--) {
                if (h2 - seed >= 14) {
                    h1 ^= 1101189 * ch + (h1 - seed);
                } else {
                    h2 -= (h2 | 0x10cd85) ^ h2 & 0x231;
                }
            }
            int shift = h2 & 0x1f;
            if (Integer.rotateRight(1101189, shift) >= h1) {
                h1 ^= (h1 + h2) * 333;
            } else {
                h2 = 1101060 - Integer.rotateRight(h1, shift);
            }
            int m = h1 * ch;
            h1 = m ^ 1101189 - seed;
            // Additions and subtractions bind before XOR and before the shift's result joins. The
            // last term shifts h1 right by the character's low five bits.
            h2 = h2 ^ (h1 ^ h2) ^ 1101189 - seed - (h1 >> (ch & 0x1f));
        }
        return Integer.rotateLeft(1101189, 16) ^ h1 ^ h2;
    }

    /**
     * Folds the first 64 characters, visited last to first, into one int. Reversing the prefix
     * therefore usually changes the result.
     */
    public int hashStringReverse(String value, int seedOffset) {
        int h1 = seedOffset ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 1101708;
        int h3 = reversed ^ 0x10cf8c;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int x = h3 ^ (h1 + h2) * 639 - (h1 >> (h2 & 0x1f));
            h2 ^= x & 0x1c3 ^ (x | h1);
            for (int r = 0; r < 2; r++) {}
            int y = h1 + (h1 - seed);
            // h3 takes its value from the character only here; earlier characters reach it through
            // h2.
            h3 = h2 - ch;
            h1 = y - (((h2 | y) ^ h2 & 0x16) + (h2 << (h2 & 0x1f)));
        }
        return Integer.rotateLeft(h2, 20) ^ h1 ^ h3;
    }

    /**
     * Combines two ints with seed. Both operands enter through h1 = b ^ a ^ seed, and a also
     * enters directly when h2 is set up.
     */
    public int combineInts(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = (Integer.bitCount(h1) ^ 0x10ce70) - ((h1 >> (seed & 0x1f)) + (1101424 - a));
        Integer.reverse(a);
        // Each pass subtracts the same amount, because seed does not change. The loop therefore
        // equals one subtraction of 3 * (seed + 1101424) * 307, with wraparound.
        for (int c = 0; c < 3; c++) {
            h2 -= (seed + 1101424) * 307;
        }
        return (h2 ^ h2 ^ ((0x10ce70 | seed) ^ 0x30)) - ((1101424 << (seed & 0x1f)) + (1101424 >>> (h2 & 0x1f)))
                ^ Integer.rotateLeft(1101424, 11) + h2;
    }

    /**
     * Splits the first 64 characters, kept in order, into non-empty chunks held in an ArrayList.
     * Joining them gives back that prefix. Null or empty input gives an empty list.
     */
    public List<String> splitStrings(String value) {
        int state = seed;
        Integer.reverseBytes(state);
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int h1 = 1101512;
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // h2 is rebuilt from state and the current character for each character, so only state
            // and h1 carry information from one character to the next.
            int h2 = state - ch;
            int rounds = 4;
            // A do-while that decrements after the body, so it runs four times with rounds at 4,
            // 3, 2 and 1. Each pass shifts state by the current rounds value.
            do {
                h2 += (h2 + ch) * 151 ^ Integer.rotateRight(h1, ch & 0x1f);
                h1 -= (h1 ^ h1) + (state << (rounds & 0x1f));
            } while (--rounds > 0);
            int x = state - (h2 - h2);
            int sel = h2 * ch & 3;
            if (sel == 0) {
                x = (h2 + ch) * 843;
            } else if (sel == 1) {
                x += x - h1;
            } else if (sel == 2) {
                h1 *= x;
            } else if (sel == 3) {
                h2 -= h1 * ch - (Integer.reverseBytes(seed) ^ x);
            } else {
                x ^= Integer.rotateLeft(x, h1 & 0x1f);
            }
            state = x - (h1 + h1) * 343;
            cur.append(ch);
            // The current chunk closes when the low two bits of the mixed value are both zero.
            if (((Integer.rotateLeft(h1, 11) - h2 ^ state) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Chunks the first 64 characters in reverse order. A chunk closes whenever the lowest bit of
     * the mixed value is zero, so chunks tend to be short.
     */
    public List<String> chunkStrings(String value) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101748;
        int h2 = reversed ^ 0x10cfb4;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int x = h2 + ((h2 | ch) ^ h2 & 0x350);
            // Falls to the else branch only when x * h1 wraps back to x, for example when x is 0
            // or h1 is 1.
            if (x * h1 != x) {
                h1 ^= Integer.rotateRight(h1, x & 0x1f);
                x += state + x;
            } else {
                state = Integer.highestOneBit(seed) ^ h1 ^ (Integer.bitCount(ch) ^ h1);
            }
            int y = state + (Integer.bitCount(seed) ^ x ^ x - seed);
            h2 = x - (((h1 | y) ^ h1 & 0x46) + (y - ch));
            state = (Integer.highestOneBit(h1) ^ y) - y * ch;
            Integer.rotateLeft(h1, ch & 0x1f);
            // h1 is not changed inside this loop, so the four passes subtract the same rotation
            // four times.
            for (int r = 0; r < 4; r++) {
                h2 -= Integer.rotateRight(h1, seed & 0x1f);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 17) - h2 ^ state) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Like mixAndSortInts: derives an int from each of up to 32 inputs, then returns those derived
     * ints insertion-sorted, ascending or descending by flag.
     */
    public int[] mixSortInts(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 1101816;
        int h2 = bits ^ 0x10cff8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] prepared = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Compares the byte-swapped state XOR h1 with state. The else branch, which brings the
            // input into h1, runs only when the two are equal.
            if ((Integer.reverseBytes(state) ^ h1) != state) {
                state ^= h2 * h2 - (state ^ seed);
                h2 -= seed + h2;
            } else {
                h1 = (state + v) * 605 - (Integer.reverseBytes(v) ^ state);
            }
            int x = state ^ h2 + h1;
            int low = Integer.lowestOneBit(h1) ^ h2;
            int shift = h2 & 0x1f;
            int y = h1 - (low + (h1 << shift));
            state = x - (Integer.lowestOneBit(v) ^ x ^ x * v);
            h1 = ((y | state) ^ state & 0x1b1) + Integer.rotateLeft(y, shift);
            prepared[i] = Integer.rotateLeft(h1, 9) - h2 ^ state;
        }
        for (int i = 1; i < prepared.length; i++) {
            int key = prepared[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = descending ? prepared[j] < key : prepared[j] > key;
                if (!cond) break;
                prepared[j + 1] = prepared[j];
                j--;
            }
            prepared[j + 1] = key;
        }
        return prepared;
    }

    /**
     * Produces at most 32 bytes from registers keyed by seedOffset XOR seed. Each input byte is
     * sign-extended before it is used in arithmetic.
     */
    public byte[] mixBytesSeeded(byte[] values, int seedOffset) {
        int h1 = seedOffset ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 1101808;
        int h3 = reversed ^ 0x10cff0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = values[i];
            // The post-decrement compares 1 > 0 and then sets r to 0, so the body runs once with r
            // = 0. rotateLeft by 0 leaves h2 unchanged.
            for (int r = 1; r-- > 0; ) {
                h3 -= (h2 | h2) ^ h2 & 0x36b;
                h2 -= Integer.rotateLeft(h2, r & 0x1f) ^ (h3 + r) * 665;
            }
            h1 -= h2 * v - (h1 ^ h2);
            // Unsigned-shifts h1 by the low five bits of h2 and compares the result with h2,
            // choosing which registers absorb h3.
            if (h1 >>> (h2 & 0x1f) == h2) {
                h2 += seed * h3;
                h3 ^= h1;
            } else {
                h1 -= Integer.rotateRight(h3, v & 0x1f) ^ h3 + h2;
            }
            h3 ^= h1 << (h1 & 0x1f);
            h2 ^= h3 - h2 + ((h2 | h1) ^ h2 & 0x3cc);
            out[i] = (byte) (Integer.rotateLeft(h2, 25) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Feeds value through HashMixer5.mixSingle on a new instance for each call, then mixes that
     * result with seed. The helper's result is used both to start h1 and again as mix in both
     * branches below.
     */
    public int mixIntWithHelper(int value) {
        int mix = new HashMixer5().mixSingle(value);
        int h1 = seed ^ mix;
        int h2 = Integer.reverseBytes(h1) ^ 0x10cd5c;
        for (int i = 0; i < 2; i++) {
            // Each pass sets h2 to 3 * h2 plus (reverseBytes(seed) ^ h2), with wraparound, and the
            // loop runs twice.
            h2 += h2 + h2 + (Integer.reverseBytes(seed) ^ h2);
        }
        int h3 = 0x10cd5c ^ (Integer.rotateLeft(h2, seed & 0x1f)
                ^ Integer.rotateLeft(1101148, seed & 0x1f));
        // h2 - (h2 - h3) wraps back to h3, so h4 starts equal to h3.
        int h4 = h2 - (h2 - h3);
        int h5 = h1 + ((Integer.reverseBytes(h3) ^ h4) + (h1 + h1));
        int h6;
        // Holds when adding seed lowers h4. That happens for a negative seed without overflow, or
        // for a positive seed when the sum wraps past Integer.MAX_VALUE.
        if (h4 + seed < h4) {
            h6 = h4 ^ seed * h5;
            h5 ^= mix * h3 - (h3 + h3) * 415;
        } else {
            h6 = h4 - (Integer.lowestOneBit(mix) ^ h4 ^ h4 * h4);
        }
        return Integer.rotateLeft(h3, 24) ^ h5 ^ h6;
    }

    /**
     * Builds a 10-bucket histogram over the first 64 characters. Each character adds 1 to 4 to one
     * bucket, so the bucket total is between len and 4 * len. For example, "abc" totals between 3
     * and 12, and empty input leaves all buckets at zero.
     */
    public int[] bucketCounts(String value) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101504;
        int h2 = reversed ^ 0x10cec0;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int x = state ^ h1 - h1;
            for (int r = 0; r < 3; r++) {
                h1 ^= ch;
                h2 -= h1 >> (h1 & 0x1f);
            }
            state = x ^ (h2 << (x & 0x1f) ^ h2 - h2);
            h1 += (h2 + state) * 405;
            h2 -= ch ^ h2;
            // Masking with 0x7fffffff clears the sign bit, so % 10 yields 0..9 and is never
            // negative. (h2 & 3) + 1 is the weight, from 1 to 4.
            buckets[((Integer.rotateLeft(h1, 14) - h2 ^ state) & 0x7fffffff) % 10] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same contract as prefixMapKeys: a new LinkedHashMap in input order, with keys built as
     * prefix + key + hex suffix and values converted with String.valueOf. The suffix comes from a
     * different register schedule.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 1101552;
        int h2 = bits ^ 0x10cef0;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int x = state ^ (state << (seed & 0x1f)) + (h1 >> (h2 & 0x1f));
            int y = h1 - (h2 + code);
            int z = x ^ (Integer.highestOneBit(x) ^ y);
            h1 = y - y * z;
            state = z ^ h1 ^ h1 + z;
            // Subtraction binds tighter than &, so the selector is (h2 - code) & 3. Cases 0 and 1
            // are explicit, and the default covers 2 and 3.
            switch (h2 - code & 3) {
                case 0 -> h2 += seed + h2;
                case 1 -> state -= (h2 + state) * 841;
                default -> h1 ^= (Integer.bitCount(seed) ^ state) + (h2 + state) * 455;
            }
            // Three rounds in which h1 is reset to state - h2 and then folded back into state.
            for (int r = 0; r < 3; r++) {
                h1 = state - h2;
                state -= h1 << (h2 & 0x1f) ^ h1 * h2;
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h1, 14) ^ state ^ h2),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix of 0..1f.
     * Equal strings at different positions can get different suffixes and be counted separately,
     * and a null element counts under a key made of the suffix alone.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101268;
        int h2 = reversed ^ 0x10cdd4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            // The hash uses the untrimmed string, while the key uses the trimmed text, so " a" and
            // "a" can mix differently yet share a key prefix.
            int code = s == null ? 0 : s.hashCode();
            int shift = h1 & 0x1f;
            h2 = h2 + (h2 << shift) ^ state >>> shift;
            for (int r = 0; r < 2; r++) {
                h1 ^= Integer.rotateRight(h1, state & 0x1f) ^ h1 * code;
                state ^= (state + h2) * 311;
            }
            state ^= Integer.rotateRight(h1, seed & 0x1f) - (seed + state) * 739;
            for (int r = 0; r < 4; r++) {
                int rot = Integer.rotateLeft(h2, code & 0x1f);
                h1 = rot ^ rot * r;
            }
            // Masking with 0x1f limits the suffix to one or two hex digits, from "0" to "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 8) ^ state ^ h2) & 0x1f);
            Integer count = counts.get(key);
            // The first sighting stores 1, and each repeat stores the previous count plus one.
            // LinkedHashMap keeps keys in first-seen order.
            counts.put(key, count == null
                    ? 1
                    : count + 1);
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. The scan
     * never stops early, so later matches overwrite earlier ones. Values are not compared with
     * target directly.
     */
    public int indexOfMatch(int[] values, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverse(h1);
        int h2 = 1101865;
        int h3 = reversed ^ 0x10d029;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            h2 = h2 ^ h1 >>> (seed & 0x1f) ^ Integer.lowestOneBit(v);
            // Four rounds, with r going from 4 to 1. h1 * r brings the round number into h2.
            for (int r = 4; r > 0; r--) {
                h2 = h2 ^ h2 * h2 ^ h1 * r + (seed + h3) * 251;
            }
            int x;
            if ((Integer.reverseBytes(h3) ^ h3) == h3) {
                x = h3 + Integer.rotateLeft(h2, seed & 0x1f);
                h1 += (Integer.lowestOneBit(h1) ^ x) + (h2 + x);
            } else {
                x = h3 - (Integer.reverse(h1) ^ h1);
            }
            h3 = x + seed * h2;
            h1 ^= (v ^ h2) - (h3 >>> (h2 & 0x1f));
            if ((Integer.rotateLeft(h2, 20) - h3 ^ h1) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Hashes one int. h1 starts as value ^ seed, but after the first of the four rounds it is
     * replaced by a shift of h2. After that, value reaches the result only through h3 and through
     * the bit count in h2.
     */
    public int hashIntSimple(int value) {
        int h1 = value ^ seed;
        int h2 = 0x10cd8f ^ Integer.bitCount(h1);
        int h3 = (h2 + h1) * 587;
        for (int r = 4; r > 0; r--) {
            h3 -= h1 - seed;
            h1 = h2 >> (h3 & 0x1f);
        }
        // By precedence this is (h2 | h2) ^ (h2 & 0x17d) ^ (rotateLeft(h3, 14) + h2).
        return (h2 | h2) ^ h2 & 0x17d ^ Integer.rotateLeft(h3, 14) + h2;
    }

    /**
     * Produces at most 32 bytes, visiting the input in forward order. The registers are keyed by
     * seedOffset XOR seed.
     */
    public byte[] mixBytesReverse(byte[] values, int seedOffset) {
        int h1 = seedOffset ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 1101719;
        int h3 = reversed ^ 0x10cf97;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = values[i];
            int x;
            // The sign-extended byte is added to h1 before the comparison, so negative bytes push
            // toward the else branch.
            if (h1 + v > h2) {
                h2 ^= h3 + v;
                int byteShift = v & 0x1f;
                x = h3 - (Integer.rotateRight(h1, byteShift) ^ h2 << byteShift);
            } else {
                x = h3 ^ ((h2 | h3) ^ h2 & 0x1f6);
            }
            int shift = v & 0x1f;
            h2 ^= (h1 << shift) - (h2 - x);
            for (int r = 0; r < 4; r++) {}
            h3 = x - Integer.rotateLeft(x, shift);
            Integer.highestOneBit(seed);
            // h1 becomes h3 times the byte, so a zero byte resets h1 to zero for the next element.
            h1 = h3 * v;
            out[i] = (byte) (Integer.rotateLeft(h2, 17) - h3 ^ h1);
        }
        return out;
    }

    /**
     * Same key and count scheme as countStrings: trimmed text, a 0..1f hex suffix and first-seen
     * order. The suffix comes from a different register schedule.
     */
    public Map<String, Integer> countStringsMixed(String[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101449;
        int h2 = reversed ^ 0x10ce89;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = values[i];
            int code = s == null ? 0 : s.hashCode();
            // The selector is (state * code) & 3. A null or empty string has code 0, so its
            // selector is 0 whatever the state.
            switch (state * code & 3) {
                case 0 -> state -= h1 ^ h2;
                case 1 -> h1 = (h1 ^ Integer.reverse(h1)) - (h2 + code);
                case 2 -> h1 ^= h1 + h2;
                default -> state = h1 + state + (state ^ code);
            }
            int x = h2 ^ ((state | code) ^ state & 0x57) ^ h1 - state;
            h2 = x - (code + h1 - (seed ^ x));
            // Four passes, with r from 3 to 0. Each pass tests h1 ^ h2 again, because the else
            // branch rewrites h2.
            for (int r = 3; r >= 0; r--) {
                if ((h1 ^ h2) <= 20) {
                    h2 ^= (state | h1) ^ state & 0x13d;
                } else {
                    h2 = h1 ^ r;
                }
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 8) ^ state ^ h2) & 0x1f);
            Integer count = counts.get(key);
            counts.put(key, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Combines two ints with seed through fixed rounds, with no input-dependent loop count.
     */
    public int combineHash(int a, int b) {
        int h1 = b ^ a ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x10cdc6;
        int h3 = a ^ h2 ^ 0x10cdc6;
        int h4 = h2 ^ (Integer.reverse(h2) ^ h1 ^ (seed + h1) * 237);
        // The post-decrement runs the body twice, with r at 1 and then 0. Each pass subtracts one
        // of two terms, chosen by comparing a masked mix with h1.
        for (int r = 2; r-- > 0; ) {
            h1 -= ((h4 | h3) ^ h4 & 0xea) >= h1 ? Integer.rotateRight(h3, h4 & 0x1f) : (h1 | h4) ^ h1 & 0x34c;
        }
        for (int r = 0; r < 2; r++) {
            // The threshold r is 0 in the first pass and 1 in the second, so the same h1 can take
            // different branches in the two passes.
            if ((Integer.highestOneBit(h3) ^ h1) > r) {
                h1 = h3 << (h1 & 0x1f) ^ Integer.rotateLeft(h4, h4 & 0x1f);
            } else {
                h3 ^= (h1 + h1) * 657;
            }
        }
        int x = h3 - h1 - seed * h1;
        int y = h3 + (Integer.bitCount(h1) ^ h3 ^ x << (seed & 0x1f));
        int z = x - Integer.rotateLeft(h1, h1 & 0x1f);
        return Integer.rotateLeft(y, 12) ^ h1 ^ z;
    }

    /**
     * Hashes up to a 16x16 corner of a jagged int matrix into one long. Rows beyond 16 and columns
     * beyond 16 are ignored. A null row is skipped without touching the state, so it acts the same
     * as an empty row.
     */
    public long hash2D(int[][] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101249;
        int h2 = reversed ^ 0x10cdc1;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowVals = values[r];
            if (rowVals == null) continue;
            int cols = Math.min(rowVals.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = values[r][c];
                int x = h1 + (Integer.rotateLeft(state, h1 & 0x1f) + h1 * state);
                Integer.highestOneBit(x);
                for (int k = 0; k < 2; k++) {
                    // Two rounds. Each reads the updated state again, so the second round
                    // compounds the first.
                    state ^= Integer.rotateRight(x, h2 & 0x1f) + (state >> (seed & 0x1f));
                }
                h2 += x - state - (h2 - v);
                h1 = x - ((x | v) ^ x & 0x13e) + (h2 >>> (v & 0x1f) ^ (Integer.reverse(seed) ^ state));
                state += state - seed - (v + state) * 291;
            }
        }
        // The upper 32 bits come from rotateLeft(h1, 16) ^ state ^ h2, and the lower 32 bits are
        // h1 read as unsigned. A null or empty matrix yields a value from seed alone.
        return (long) (Integer.rotateLeft(h1, 16) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Like cumulativeLongs but subtracts each built word, so out[i] is the wrapping negative
     * running total through element i.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 1101344;
        int h2 = reversed ^ 0x10ce20;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int x = state ^ h2 - v + Integer.rotateRight(h1, state & 0x1f);
            int y = h1 ^ (h2 ^ h1 ^ x * x);
            int z = Integer.bitCount(v) ^ x;
            h1 = y - (z + (y ^ seed));
            h2 ^= h1 * h2 - (seed + x);
            // x - x * 67 equals -66 * x with wraparound.
            state = x - x * 67;
            acc -= (long) (Integer.rotateLeft(h1, 18) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. Matching
     * compares a mixed value, not values[i], with target.
     */
    public int findIndex(int[] values, int target) {
        int h1 = seed ^ target;
        Integer.bitCount(h1);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int diff = h1 - h1;
            if ((Integer.highestOneBit(h1) ^ diff) != 1101019) {
                int x = h1 - ((Integer.bitCount(1101019) ^ 0x10ccdb) - (diff >> (v & 0x1f)));
                h1 = x - (x * x - Integer.rotateRight(x, diff & 0x1f));
            } else {
                diff -= Integer.bitCount(1101019) ^ h1;
            }
            int y = (1101019 >>> (h1 & 0x1f)) - (diff - (v + diff) | 0x10ccdb);
            // Adds the same seed-derived constant after every element, so h1 also changes with
            // position.
            h1 += seed ^ 0x10ccdb;
            if ((h1 ^ Integer.rotateLeft(1101019, 9) - y) == target) found = i;
        }
        return found;
    }

    /**
     * Maps up to 32 ints to derived ints one-to-one, with each output also depending on all
     * earlier inputs through the carried registers.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 1101657;
        int h2 = reversed ^ 0x10cf59;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            h1 = h1 + h2 ^ h2 - state;
            int shift = v & 0x1f;
            h2 = h2 + (state - v + Integer.rotateRight(h2, shift)) - Integer.rotateLeft(state, h1 & 0x1f);
            // Three rounds. x is rebuilt from the current h1 each time, so every round sees the
            // previous round's h1.
            for (int r = 3; r > 0; r--) {
                int x = h1 + v;
                h2 ^= x ^ state * seed;
                h1 ^= Integer.rotateRight(h2, seed & 0x1f) ^ state - h2;
            }
            state -= seed ^ state ^ state >> shift;
            out[i] = Integer.rotateLeft(h1, 4) ^ state ^ h2;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, visited last to first, to characters in 32..95. The output is
     * in visiting order, so its first character corresponds to input index min(length, 64) - 1.
     */
    public String hashToAscii(String value) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1100911;
        int h2 = reversed ^ 0x10cc6f;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // These four rounds touch only state and h2 and never read the character. The
            // character enters afterwards.
            for (int r = 4; r > 0; r--) {
                h2 = Integer.highestOneBit(state) ^ state;
                state -= (seed + h2) * 713;
            }
            h2 -= state * h1;
            int x = (Integer.lowestOneBit(state) ^ h2) - (h1 + ch);
            int y = h1 ^ (x >> (ch & 0x1f)) + (Integer.lowestOneBit(seed) ^ h1);
            state = x ^ y - y;
            h1 = y + ((ch ^ h2) - (state >>> (state & 0x1f)));
            sb.append((char) (((Integer.rotateLeft(h1, 9) ^ state ^ h2) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds the first 64 characters, in order, into one int keyed by seedOffset XOR seed.
     */
    public int mixStringSeed(String value, int seedOffset) {
        int h1 = seedOffset ^ seed;
        int reversed = Integer.reverse(h1);
        int h2 = 1101503;
        int h3 = reversed ^ 0x10cebf;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            for (int r = 0; r < 3; r++) {
                h3 += ((h1 | h3) ^ h1 & 0x256) + (seed + h3);
            }
            int x = h3 + (h2 + ch);
            h1 ^= h1 ^ seed ^ (h2 + h2) * 101;
            if (h2 >> (h2 & 0x1f) < h1) {
                h1 ^= (seed | x) ^ x & 0xe2 ^ x + h2;
            } else {
                h2 += Integer.rotateRight(x, h1 & 0x1f) - (h1 ^ 1);
            }
            int shift = ch & 0x1f;
            h3 = x + h2 + Integer.rotateRight(h1, shift);
            // Arithmetic shift by the character's low five bits, so a negative h3 keeps its sign
            // in h2.
            h2 = h3 >> shift;
        }
        return Integer.rotateLeft(h2, 6) ^ h1 ^ h3;
    }

    /**
     * Folds up to 32 longs into one long. The upper half comes from the mixed registers and the
     * lower half is h1 read as unsigned.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101031;
        int h2 = reversed ^ 0x10cce7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Unsigned shift binds tighter than XOR, so the two 32-bit halves are XORed together.
            // For v = 1L << 32, v >>> 32 is 1, and the low word of v ^ 1 is 1.
            int lower = (int) (v ^ v >>> 32);
            int x = (h2 + seed) * 249;
            // The selector is (x - state) & 3. Cases 0 to 2 are explicit, and the default handles
            // 3.
            switch (x - state & 3) {
                case 0 -> h2 = x - (state + lower ^ Integer.rotateRight(x, x & 0x1f));
                case 1 -> h2 = x - (state - state);
                case 2 -> h2 = x - Integer.rotateRight(state, h1 & 0x1f);
                default -> h2 = x & 0x21a ^ (seed | x);
            }
            if (h2 * h1 == lower) {
                h1 = (h1 + h1) * 205 ^ (h1 ^ Integer.lowestOneBit(h1));
                h2 = (h1 | h1) ^ h1 & 0x227;
            } else {
                state ^= Integer.rotateLeft(h2, h2 & 0x1f) - (seed + state) * 669;
            }
            int y = state - (((lower | state) ^ state & 0x168) - Integer.rotateLeft(h2, h2 & 0x1f));
            state = y ^ (y - y ^ h2 - h1);
        }
        return (long) (Integer.rotateLeft(h1, 6) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. Each
     * step depends on the register state, which starts from seed ^ target.
     */
    public int findIndexMixed(int[] values, int target) {
        int h1 = seed ^ target;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 1101809;
        int h3 = reversed ^ 0x10cff1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int x = h1 + (Integer.rotateLeft(h1, seed & 0x1f) + (h2 - h3));
            h1 = x + (h2 + seed - (x - h3));
            h2 ^= (h3 | h3) ^ h3 & 0x7f;
            Integer.lowestOneBit(seed);
            for (int r = 0; r < 4; r++) {
                h3 -= (h1 + h3) * 741;
            }
            if ((Integer.rotateLeft(h2, 11) - h3 ^ h1) == target) found = i;
        }
        return found;
    }

    /**
     * Hashes one int in closed form with no loop. h3 is squared in the result, so value affects it
     * quadratically, with wraparound.
     */
    public int hashIntCompose(int value) {
        int h1 = seed ^ value;
        Integer.bitCount(h1);
        int h2 = h1 + (h1 + h1) * 457;
        int h3 = h2 + (1101346 - value - (h2 ^ seed));
        return h3 * h3 - (seed ^ 0x10ce22) ^ Integer.rotateLeft(1101346, 18) - (h3 - h3);
    }

    /**
     * Same contract as prefixMapKeys, with a different register schedule producing the hex suffix.
     * Output order follows the input map's iteration order.
     */
    public Map<String, String> prefixMapKeysMixed(Map<String, String> values, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 1101650;
        int h2 = bits ^ 0x10cf52;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            h1 ^= h2 + state;
            int x = state - (state ^ h2);
            int shift = code & 0x1f;
            int y = h2 - (Integer.rotateLeft(h2, shift) + (h1 >> shift));
            for (int r = 4; r > 0; r--) {
                h1 = y * x + Integer.rotateLeft(x, seed & 0x1f);
            }
            h2 = y - ((x + y) * 427 + h1 * x);
            Integer.reverse(h2);
            for (int r = 0; r < 3; r++) {
                // Each round subtracts 2 * x - h1 * h1 from h1, reading the h1 left by the
                // previous round.
                h1 -= x + x - h1 * h1;
            }
            state = x - (h2 - code);
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h1, 1) - h2 ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, visited last to first, into non-empty chunks. Joining the
     * list gives that prefix reversed, and a chunk closes whenever bit 1 of the mixed value is
     * clear.
     */
    public List<String> splitListMixed(String value) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101380;
        int h2 = reversed ^ 0x10ce44;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            if (h1 * h1 > 11) {
                h1 = (Integer.reverse(h1 ^ (seed + h1) * 225 - (h2 - ch)) ^ state) - (state ^ h2);
            } else {
                state += h1 - seed ^ h2 - h1;
            }
            state += Integer.bitCount(h2) ^ state;
            int x = (h1 ^ h1 * h1) - (h2 * h2 + state * ch);
            int y = x >>> (x & 0x1f);
            for (int r = 0; r < 3; r++) {
                int shift = y & 0x1f;
                state -= (y >> shift) + Integer.rotateLeft(h2, shift);
                y = Integer.rotateLeft(h2, state & 0x1f) - (y + state);
            }
            h1 = y - Integer.rotateRight(state, seed & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 9) - h2 ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list. count is
     * also XORed into the starting register, so generateLongs(3) and generateLongs(4) can differ
     * even in their first element.
     */
    public List<Long> generateLongs(int count) {
        int h1 = seed ^ count;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 1101203;
        int h3 = reversed ^ 0x10cd93;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int x = h3 - (Integer.reverse(seed) ^ h2);
            int y = h2 + (x >>> (i & 0x1f));
            int z = x - (h1 ^ y);
            h2 = y ^ h1 - i;
            int w = z ^ z * i - ((h1 | i) ^ h1 & 0xe6);
            if (Integer.rotateRight(h1, w & 0x1f) == i) {
                h1 ^= h1 * h2;
                h3 = w ^ h1 + h2 - (w >>> (h2 & 0x1f));
            } else {
                h3 = w - (w + h1);
            }
            // The upper half is (rotateLeft(h2, 25) - h3) ^ h1, and the lower half is h2 read as
            // unsigned.
            long part = (long) (Integer.rotateLeft(h2, 25) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL;
            out.add(part);
        }
        return out;
    }

    /**
     * Same output shape as mixDoubles: input times a factor of 1..128, divided by |h2| + 1. Only
     * the low word of each double's bits enters the mix.
     */
    public double[] scrambleDoublesMixed(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101101;
        int h2 = reversed ^ 0x10cd2d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int[] tmp = new int[2];
            int lower = (int) Double.doubleToLongBits(values[i]);
            int rot = Integer.rotateRight(h1, lower & 0x1f);
            int x = h1 + (Integer.bitCount(lower) ^ h1 ^ rot);
            state ^= h2 + seed + ((state | h2) ^ state & 0x3c1);
            tmp[0] = seed * x;
            tmp[1] = h2 * state;
            // Folds the two slots into x in order. The second slot's product uses the x already
            // updated by the first.
            for (int r = 0; r < tmp.length; r++) {
                x = (x ^ state) + tmp[r] * state;
            }
            h1 = x ^ (seed + x) * 73;
            h2 ^= state - h2 - (h2 ^ h2);
            out[i] = values[i] * (((Integer.rotateLeft(h1, 17) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    /**
     * Maps the first 64 characters, in order, to characters in 32..95. The character enters only
     * through state, so it first affects the output at the next position.
     */
    public String hashStringMixed(String value) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1100980;
        int h2 = reversed ^ 0x10ccb4;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int rounds = 3;
            // Three rounds, with rounds at 3, 2 and 1 inside the body, because the decrement
            // happens after each pass.
            do {
                int x = h1 * h2 ^ (Integer.highestOneBit(seed) ^ h2);
                h1 = x + ((h2 ^ x) + x * rounds);
            } while (--rounds > 0);
            int y = state + (Integer.rotateRight(state, state & 0x1f) - (h2 << (h1 & 0x1f)));
            h1 -= ((y | h2) ^ y & 0x3e4) - (h1 >> (seed & 0x1f));
            h2 = h2 + (h2 << (h2 & 0x1f)) ^ (y ^ h1);
            state = y ^ (ch + y) * 731 - (y << (h2 & 0x1f));
            sb.append((char) (((Integer.rotateLeft(h1, 24) + h2 ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Running sums of built words, as in cumulativeLongs. state never reads the input: after
     * element i it equals seed * 538^(i+1) with wraparound, so its low i + 1 bits are zero.
     */
    public long[] mixLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 1101312;
        int h2 = reversed ^ 0x10ce00;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int x = h1 + (h2 + state) * 895;
            h1 = x + ((h2 + h2) * 261 + (Integer.reverse(v) ^ x));
            h2 = ((h1 | h1) ^ h1 & 0x375) + (h1 - v);
            state = (state + state) * 269;
            acc += (long) (Integer.rotateLeft(h1, 10) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by an offset of 1..256 taken from the
     * mixed registers, then XORs the gcd with a mixed int. Taking abs in long keeps
     * Integer.MIN_VALUE positive, as 2147483648.
     */
    public long gcdLong(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x10cef8;
        for (int r = 4; r > 0; r--) {
            h1 -= 1101560 - h1 - (h2 - seed);
            h2 += Integer.lowestOneBit(h2) ^ h1;
        }
        int x = (h1 >>> (seed & 0x1f)) + (Integer.highestOneBit(1101560) ^ h1);
        int product = 1101560 * x;
        int h3 = x ^ (product ^ product);
        for (int r = 3; r > 0; r--) {
            if (Integer.rotateRight(h3, seed & 0x1f) != r) {
                h3 += h3 + 1101560;
            } else {
                h1 -= h1 - 1101560;
            }
        }
        int y = 1101560 + (1101560 << (h1 & 0x1f));
        int h4 = y ^ (Integer.bitCount(h3) ^ y);
        int h5 = h3 + (Integer.highestOneBit(h4) ^ h1);
        long ua = Math.abs((long) a) + (h1 & 0xff) + 1L;
        long ub = Math.abs((long) b) + (h4 & 0xff) + 1L;
        // Both operands are at least 1, and ub strictly decreases to zero, so the loop ends. For
        // example, ua = 16 and ub = 24 step to (24, 16), then (16, 8), then (8, 0), leaving 8.
        while (ub != 0) {
            long t = ua % ub;
            ua = ub;
            ub = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets every
        // upper bit of the result.
        return ua ^ (h1 ^ Integer.rotateLeft(h4, 31) - h5);
    }

    /**
     * Hashes one int. Which of two updates runs depends on whether h2 + h2 is below 3.
     */
    public int hashIntAlt(int value) {
        int h1 = value ^ seed;
        int h2 = 0x10cd30 ^ Integer.reverse(h1);
        int h3 = h2 - h1;
        if (h2 + h2 < 3) {
            h3 -= Integer.rotateLeft(h3, h1 & 0x1f);
        } else {
            h2 ^= h2 >>> (h3 & 0x1f);
        }
        int h4 = (h2 | h2) ^ h2 & 0x294;
        int h5 = h3 * h4 - ((h2 | h4) ^ h2 & 0x46);
        for (int r = 0; r < 2; r++) {
            h5 += (Integer.lowestOneBit(h4) ^ h5) + (h2 >> (h4 & 0x1f));
        }
        return h4 ^ Integer.rotateLeft(h5, 6) ^ h2;
    }

    /**
     * Like bucketCounts: 10 buckets, weights of 1 to 4, and a sign-cleared index taken modulo 10.
     * Characters are visited last to first.
     */
    public int[] bucketCountsMixed(String value) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1101608;
        int h2 = reversed ^ 0x10cf28;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int x = h2 - (h1 + h2) * 969;
            int y = x + ((h1 | state) ^ h1 & 0x5c ^ state * x);
            h1 -= state + ch;
            int shift = ch & 0x1f;
            int z = y - (Integer.rotateLeft(y, shift) + (y + y) * 767);
            if (Integer.rotateRight(state, state & 0x1f) >= z) {
                state = (seed + h1) * 169;
                h1 = ((state | ch) ^ state & 0x279) - (z >>> (h1 & 0x1f));
            } else {
                state ^= (state >>> shift) + (h1 + z) * 531;
            }
            h2 = z ^ h1 - ch - seed * h1;
            buckets[((Integer.rotateLeft(h1, 21) - h2 ^ state) & 0x7fffffff) % 10] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, count)) longs. t counts down from size - 1 to 0, and the starting
     * register includes count, so different counts produce different sequences.
     */
    public List<Long> generateLongsAlt(int count) {
        int h1 = seed ^ count;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 1101092;
        int h3 = reversed ^ 0x10cd24;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int t = size - 1 - i;
            int x = h1 + (h3 - h3 + (h3 - t));
            if (((h2 | t) ^ h2 & 0x36e) > t) {
                int y = h2 + (h2 - seed + Integer.rotateLeft(h3, h2 & 0x1f));
                h2 = y + Integer.rotateRight(y, h3 & 0x1f);
            } else {
                h3 = (Integer.bitCount(seed) ^ h2) + (h3 + seed);
            }
            // h2 - (h2 + h2) equals -h2, so this negates h2 with wraparound.
            h2 -= h2 + h2;
            h1 = x ^ (t * h2 ^ (x ^ x));
            out.add((long) (Integer.rotateLeft(h2, 9) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes up to a 16x16 corner of a jagged matrix into one long. Null rows are skipped without
     * touching the state.
     */
    public long hash2DMixed(int[][] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h1 = 1101395;
        int h2 = bits ^ 0x10ce53;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] rowVals = values[r];
            if (rowVals == null) continue;
            int cols = Math.min(rowVals.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = values[r][c];
                // Checks whether XORing in the byte-swapped seed leaves state unchanged. Only the
                // first branch brings the cell value v into the registers.
                if ((Integer.reverseBytes(seed) ^ state) == state) {
                    h1 -= v ^ h2 ^ h2 - h2;
                    state += seed * h2;
                } else {
                    h2 ^= state + h1 ^ h1 - h1;
                }
                int x = h2 + (state - h2 - (state + h2));
                int y = state ^ x ^ x;
                for (int k = 2; k > 0; k--) {
                    y += Integer.rotateRight(h1, y & 0x1f);
                    h1 += h1 ^ y ^ Integer.rotateRight(h1, h1 & 0x1f);
                }
                h1 = y << (h1 & 0x1f);
                h2 = y - Integer.rotateLeft(h1, h1 & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(h1, 29) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Same structure as gcdLong: Euclid's algorithm on |a| and |b| raised by register-derived
     * offsets of 1..256, then XORed with a mixed int.
     */
    public long gcdMixed(int a, int b) {
        int h1 = a ^ b ^ seed;
        int h2 = Integer.reverse(h1) ^ 0x10d024;
        for (int t = 4; t > 0; t--) {
            // This test reads only seed, so all four rounds take the same branch.
            if ((Integer.reverseBytes(seed) ^ 0x10d024) != 27) {
                h2 += h2 ^ h1 ^ Integer.rotateRight(h2, h2 & 0x1f);
            } else {
                h2 ^= (h2 >>> (h1 & 0x1f)) - (Integer.bitCount(h2) ^ h2);
            }
        }
        int x = 1101860 + h2 - (h2 ^ h1);
        int y = (Integer.reverse(h1) ^ x) + x;
        // Unsigned-shifts y by the low five bits of a, so h3 is non-negative unless that shift is
        // zero.
        int h3 = y >>> (a & 0x1f);
        int h4 = h3 * h3 - Integer.rotateLeft(h3, seed & 0x1f);
        int h5 = h1 - ((0x10d024 ^ a) + (0x10d024 ^ y)) ^ (h3 + h3) * 417 - seed * h3;
        int h6 = h4 + ((h5 >>> (h4 & 0x1f)) + (h4 + h3) * 391);
        long ga = Math.abs((long) a) + (h5 & 0xff) + 1L;
        long gb = Math.abs((long) b) + (h6 & 0xff) + 1L;
        // Terminates because gb strictly decreases and both operands start at 1 or more.
        while (gb != 0) {
            long tt = ga % gb;
            ga = gb;
            gb = tt;
        }
        return ga ^ (h5 ^ Integer.rotateLeft(h6, 14) ^ h3);
    }

    /**
     * Hashes one int. Which of two h6 formulas is used depends on comparing h4 * 1101645, with
     * wraparound, against value.
     */
    public int hashIntChain(int value) {
        int h1 = seed ^ value;
        int h2 = (Integer.reverse(h1) ^ 0x10cf4d) - ((0x10cf4d | value) ^ 0x20c);
        int h3 = h1 + (h2 << (seed & 0x1f));
        int h4 = h2 - ((h3 >>> (seed & 0x1f)) + (h3 - seed));
        int h5 = h3 - (Integer.lowestOneBit(seed) ^ h4);
        int h6;
        if (h4 * 1101645 <= value) {
            int x = seed * h5 + (1101645 + h4) * 51 ^ h5;
            h6 = x + (1101645 - x);
        } else {
            h6 = (seed | h5) ^ h5 & 0x163 ^ h5;
        }
        // Four rounds that fold h4 and seed into h6. h4 stays fixed, so only h6 evolves.
        for (int r = 0; r < 4; r++) {
            int y = h6 ^ ((h4 | seed) ^ h4 & 0xbd);
            h6 = y + (Integer.lowestOneBit(seed) ^ y);
        }
        return h6 ^ Integer.rotateLeft(1101645, 14);
    }

    /**
     * Splits the first 64 characters, visited last to first, into non-empty chunks.
     */
    public String[] splitChunksMixed(String value) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h1 = 1100951;
        int h2 = reversed ^ 0x10cc97;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // The selector is rotateRight(h1, h2 & 0x1f) & 3. Cases 0 to 2 are explicit, and the
            // default handles 3.
            switch (Integer.rotateRight(h1, h2 & 0x1f) & 3) {
                case 0 -> h2 ^= h2 + h2 + (state << (ch & 0x1f));
                case 1 -> h1 = state ^ ch ^ h2 - seed;
                case 2 -> state = (state + ch) * 861 ^ state + h2;
                default -> h1 = Integer.lowestOneBit(h1) ^ h2;
            }
            int x = h2 + (seed ^ state ^ (h1 + h1) * 601);
            h2 = x - Integer.rotateLeft(state, x & 0x1f) - (state ^ ch);
            cur.append(ch);
            // Masking with 5 tests bits 0 and 2, so a chunk closes only when both are clear.
            if (((Integer.rotateLeft(h1, 13) ^ state ^ h2) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, kept in order, into non-empty chunks. Joining them gives
     * back that prefix.
     */
    public String[] splitChunksAlt(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h1 = 1101492;
        int h2 = reversed ^ 0x10ceb4;
        String text = value == null ? "" : value;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            state ^= ((seed | h1) ^ h1 & 0xfe) + h2 * ch;
            // Both passes assign 2 * h2 from the same h2, so h1 ends up equal to 2 * h2.
            for (int r = 0; r < 2; r++) {
                h1 = h2 + h2;
            }
            h2 = ((h2 ^ seed * state + (h2 >>> (ch & 0x1f))) + h1) * 317 - (h1 + h1);
            cur.append(ch);
            if (((Integer.rotateLeft(h1, 12) - h2 ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Generates min(64, max(0, count)) longs, with t counting down. Each value's upper half is
     * rotateLeft(h2, 17) ^ h1 ^ h3, and its lower half is h2 read as unsigned.
     */
    public List<Long> generateLongsMixed(int count) {
        int h1 = seed ^ count;
        int reversed = Integer.reverseBytes(h1);
        int h2 = 1101256;
        int h3 = reversed ^ 0x10cdc8;
        List<Long> out = new ArrayList<>();
        int size = Math.min(64, Math.max(0, count));
        for (int i = 0; i < size; i++) {
            int t = size - 1 - i;
            int x = (h1 + h2) * 843 + (h2 + t);
            int y = h2 - (h3 - x ^ (h2 ^ h2));
            h2 = y - (((y | y) ^ y & 0x3b7) + ((t | x) ^ x & 0x185));
            // Three rounds alternately update h2 and rebuild x from it. The final x then sets h1.
            for (int r = 0; r < 3; r++) {
                h2 -= (Integer.bitCount(h2) ^ h2) - x * seed;
                x = (h2 + h2) * 653 - h2 * h2;
            }
            h1 = x ^ h3 + h2;
            out.add((long) (Integer.rotateLeft(h2, 17) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL);
        }
        return out;
    }
}
