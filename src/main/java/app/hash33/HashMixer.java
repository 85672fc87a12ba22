/*
 * Deterministic mixing over ints, longs, doubles, strings, bytes, int matrices and string maps:
 * each method starts local int state from the seed field and fixed constants, folds a capped
 * prefix of its input into that state with wraparound arithmetic, xors, shifts and rotations, and
 * builds its result from it. Caps are 32 array elements, 64 chars, 16 by 16 matrix cells and 64
 * sequence items. No method assigns seed, so its current value keys every result. Outputs include
 * packed longs, insertion-sorted arrays, string pieces cut where a derived bit test holds,
 * counting or grouping maps, and offset gcds mixed with state bits.
 */
package app.hash33;

import app.hash21.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings and collections, keyed by {@link #seed}.
 */
public final class HashMixer {
    /**
     * Read directly, often many times per call, and never assigned by the methods, so a value set
     * from outside changes every result; expressions such as seed & 31 give shift or rotation
     * amounts, which are 4 for the initial 349252.
     */
    public int seed = 349252;
    /**
     * Fixed at construction; hashString declares a parameter with the same name, which shadows
     * this field inside that method.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer until changed from outside.
     */
    public HashMixer() {
        salt = 612569902L;
    }

    /**
     * Derives one int per input element from a running state, so each output depends on its
     * element and every element before it, then sorts the outputs, which loses their link to input
     * positions; null gives an empty array.
     */
    public int[] mixSorted(int[] values, boolean descending) {
        int state = seed;
        int acc = 612570321;
        int mask = Integer.reverseBytes(state) ^ 0x248314D1;
        // Only the first 32 elements are read; the output length is fixed here, before the loop.
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            // & binds tighter than ^, so (mask | mask) ^ mask & 0x3BA is mask ^ (mask & 0x3BA),
            // which is mask with bits 0x3BA cleared.
            int sum = mask - (mask * mask + ((mask | mask) ^ mask & 0x3BA));
            Integer.reverseBytes(acc);
            for (int n = 0; n < 2; n++) {
                // state does not change inside this loop, so both passes rotate by the same amount
                // while acc keeps growing.
                acc += ((acc | sum) ^ acc & 0x214) - Integer.rotateRight(acc, state & 31);
            }
            int mixed = acc ^ (sum ^ sum) - (state ^ seed);
            state ^= mixed - mixed + ((mixed | sum) ^ mixed & 0x219);
            int rotated = Integer.rotateLeft(mixed, seed & 31);
            mask = sum - (rotated - (state ^ seed));
            // The input element enters here, and acc carries it into the next element's mixing,
            // which is what makes later outputs depend on earlier inputs.
            acc = mixed + v + (seed + mixed) * 371;
            // Additive and shift operators bind tighter than ^, so this is (rotateLeft(acc, 11) -
            // mask) ^ state.
            out[i] = Integer.rotateLeft(acc, 11) - mask ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < out.length; i++) {
            // Stable insertion sort over at most 32 items: the strict comparison stops at equal
            // values, so duplicates keep their order. Ascending example: {5, 1, 3} becomes {1, 5,
            // 3} when 1 moves past 5, then {1, 3, 5} when 3 moves past 5 and stops at 1.
            int current = out[i];
            int j = i - 1;
            // descending swaps the test to out[j] < current, so larger values move left instead.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars, visiting them from the last of those back to the first,
     * so for "abc" the order is c, b, a; null hashes like the empty string, which returns the
     * final combine of the starting values.
     */
    public int hashString(String value, int salt) {
        String input = value == null ? "" : value;
        // The salt parameter, not the field, is mixed with seed here.
        int key = salt ^ seed;
        int out = 612570115;
        int carry = Integer.reverseBytes(key) ^ 0x24831403;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks the truncated prefix backwards; for a 100-char input the first
            // char read is index 63.
            char ch = input.charAt(limit - 1 - i);
            carry = out - carry - (key - seed) + carry;
            for (int n = 0; n < 3; n++) {
                // The test is repeated on each of the three passes with the current out and key,
                // so which arm runs can change between passes.
                if (out >> (seed & 31) != key) {
                    out ^= (key ^ key) - (key + ch);
                } else {
                    key += out >> (carry & 31);
                }
            }
            int local = key + (((carry | carry) ^ carry & 0x1AF) - (out ^ out));
            key = local + (Integer.rotateLeft(local, ch & 31) ^ (local ^ local));
            out ^= seed ^ key;
        }
        // + binds tighter than ^, so this is (rotateLeft(out, 23) + carry) ^ key.
        return Integer.rotateLeft(out, 23) + carry ^ key;
    }

    /**
     * Same shape as mixSorted with a different per-element mix: a four-way switch chosen from base
     * and the element, then a stable ascending or descending insertion sort of up to 32 results.
     */
    public int[] scrambleSorted(int[] values, boolean descending) {
        int state = seed;
        int base = 612570327;
        int total = Integer.reverseBytes(state) ^ 0x248314D7;
        int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = values[i];
            for (int n = 0; n < 1; n++) {
                // When the masked value is below base (signed), base is shifted by seed and scaled
                // by 279.
                if (((base | state) ^ base & 0x2CC) < base) base = (base + seed) * 279;
                else total -= base ^ base;
            }
            // & binds tighter than ^, and 0x69 has low bits 01, so selector bit 0 is v's bit 0
            // with base's bit 0 cleared away and bit 1 is base bit 1 or v bit 1. Example: base
            // ending 00 and v ending 11 give bits 1 and 1, case 3.
            switch (((base | v) ^ base & 0x69) & 3) {
                case 0 -> state = base >> (base & 31);
                case 1 -> {
                    int shift = total & 31;
                    base -= (base >> shift) + Integer.rotateRight(state, shift);
                }
                case 2 -> base ^= base ^ v;
                case 3 -> base ^= state - base ^ Integer.rotateRight(state, seed & 31);
                default -> total += Integer.rotateRight(state, state & 31);
            }
            // total - total is zero, so base becomes base - (highestOneBit(total) ^ base).
            base += total - total - (Integer.highestOneBit(total) ^ base);
            state -= base ^ v;
            total = total + (Integer.reverse(v) ^ base) - (state ^ base);
            // (rotateLeft(base, 13) - total) ^ state is the unsorted output for this element.
            out[i] = Integer.rotateLeft(base, 13) - total ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < out.length; i++) {
            // Stable insertion sort, same behavior as the one in mixSorted.
            int a = out[i];
            int b = i - 1;
            while (b >= 0 && (descending ? out[b] < a : out[b] > a)) {
                out[b + 1] = out[b];
                b--;
            }
            out[b + 1] = a;
        }
        return out;
    }

    /**
     * Straight-line mix of one int: value enters through seed ^ value and again at two later
     * points, with a branch taken only when value + acc is exactly 31.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int carry = Integer.reverseBytes(key) ^ 0x248316D3;
        // key - key is zero, so base equals key.
        int base = key ^ key - key;
        int out = base ^ (612570835 * base ^ (base ^ carry));
        int doubled = (carry + carry) * 183;
        int acc = doubled - (doubled ^ value);
        // Each pass subtracts the previous acc and out from carry rotated by seed's low five bits.
        for (int i = 0; i < 2; i++) acc = Integer.rotateLeft(carry, seed & 31) - (acc + out);
        int tail;
        // Otherwise tail is just out + carry and carry keeps its value.
        if (value + acc == 31) {
            int shift = out & 31;
            carry ^= (acc >>> shift) + (Integer.highestOneBit(seed) ^ out);
            tail = acc >> shift ^ Integer.rotateRight(out, carry & 31);
        } else {
            tail = out + carry;
        }
        int diff = carry - tail;
        // Parses as ((out + acc) ^ out) ^ (rotateLeft(acc, 23) - diff).
        return out + acc ^ out ^ Integer.rotateLeft(acc, 23) - diff;
    }

    /**
     * Scans up to 32 elements and returns the index of the last one whose derived value equals
     * target, not where values[i] == target; -1 when nothing matches or values is null or empty.
     */
    public int findIndex(int[] values, int target) {
        int mask = seed ^ target;
        int prev = 612570633;
        int lcg = Integer.bitCount(mask) ^ 0x24831609;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // hit is overwritten on each match, so later matches win.
        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int local = prev - v ^ mask - v;
            int mixed = lcg - (Integer.rotateLeft(local, mask & 31) ^ (Integer.reverseBytes(local) ^ mask));
            int shift = v & 31;
            // Signed comparison of the rotated mix with the raw element picks whether mixed and
            // mask or local is reworked.
            if (Integer.rotateLeft(mixed, shift) < v) {
                mixed = (mixed | local) ^ local & 0x398;
                mask -= (local >>> (local & 31)) - (mixed ^ v);
            } else {
                local ^= ((mixed | local) ^ mixed & 0x36F) - ((local | v) ^ local & 0x3BC);
            }
            int blend = mixed ^ mixed * v + Integer.rotateLeft(mixed, local & 31);
            lcg = blend + ((blend << shift) - blend * local);
            prev = local ^ ((v | mask) ^ mask & 0x116);
            // The compared value mixes prev, lcg and mask, which all depend on earlier elements,
            // so the same element can match at one index and not at another.
            if ((Integer.rotateLeft(prev, 16) - lcg ^ mask) == target) hit = i;
        }
        return hit;
    }

    /**
     * Mixes one int through a fixed two-round loop on k and sum, then combines green, blue and
     * tint into the result.
     */
    public int foldInt(int value) {
        int red = seed ^ value;
        int reversed = Integer.reverse(red);
        int sum = reversed ^ 0x24831387;
        // * binds tighter than ^, so this is 612569991 + (reversed ^ (612569991 * sum)).
        int k = 612569991 + (reversed ^ 612569991 * sum);
        for (int round = 0; round < 2; round++) {
            k -= Integer.rotateRight(sum, k & 31);
            sum ^= k << (red & 31) ^ Integer.rotateLeft(k, k & 31);
        }
        // (red | red) ^ red & 0x16 is red with bits 0x16 cleared; it is then xored with (red |
        // sum) ^ (red & 0x26E).
        int green = (red | red) ^ red & 0x16 ^ ((red | sum) ^ red & 0x26E);
        int blue = red + red;
        int tint = seed ^ green;
        // blue * 581 + blue * 169 is blue * 750, and blue is red + red, so that term is red * 1500
        // in wraparound arithmetic.
        return tint << (tint & 31) ^ green * value ^ (red - (blue * 581 + blue * 169) ^ Integer.rotateLeft(tint, 15));
    }

    /**
     * Cuts the first 64 chars into consecutive pieces whose concatenation is that prefix: each
     * char is appended to the current piece, and the piece closes after any char where bit 1 of
     * the mixed value is clear. No piece is empty, and null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int acc = 612570365;
        int carry = Integer.reverse(state) ^ 0x248314FD;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            Integer.reverseBytes(acc);
            for (int n = 0; n < 4; n++) {
                acc ^= Integer.rotateLeft(carry, state & 31) + seed * state;
            }
            int prev = acc ^ carry - ch;
            for (int n = 0; n < 3; n++) {
                // Each of the three passes feeds the current carry back in; ch enters only through
                // its lowest set bit and the masked or.
                int step = carry + ((Integer.lowestOneBit(ch) ^ state) + ((state | ch) ^ state & 0x3B4));
                carry = step + (Integer.reverseBytes(step) ^ state);
            }
            acc = prev - ((prev + ch) * 39 ^ (carry + ch) * 891);
            state ^= (seed ^ acc) + (carry ^ ch);
            carry -= state - acc - (carry << (acc & 31));
            cur.append(ch);
            // Example: a tested value of 6 has 6 & 2 equal to 2 and the piece continues; a value
            // of 4 closes it after this char.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ carry) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece; the length check keeps empty strings out of the list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts weighted hits in three buckets: each of the first 64 chars adds 1 to 4 to one bucket,
     * so the bucket total lies between n and 4n for n chars read; null gives {0, 0, 0}.
     */
    public int[] tallyString(String text) {
        int state = seed;
        int acc = 612570844;
        int carry = Integer.reverseBytes(state) ^ 0x248316DC;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int local = carry + Integer.rotateRight(carry, acc & 31);
            // The low two bits of state ^ acc pick one of four updates.
            switch ((state ^ acc) & 3) {
                case 0 -> local += (local + acc) * 141;
                case 1 -> state -= (seed + acc) * 67;
                case 2 -> local -= acc * ch + local * state;
                case 3 -> acc -= (Integer.reverse(local) ^ local) - (Integer.bitCount(ch) ^ local);
                default -> state += acc - local ^ acc * local;
            }
            state ^= acc >> (ch & 31) ^ (Integer.reverseBytes(acc) ^ acc);
            carry = local - Integer.rotateLeft(acc, state & 31);
            // Masking with 0x7FFFFFFF clears the sign bit so % 3 gives 0 to 2, since Java's %
            // keeps the dividend's sign. Example: -7 masks to 2147483641, bucket 1, and carry = 6
            // adds (6 & 3) + 1 = 3.
            buckets[((Integer.rotateLeft(acc, 15) - carry ^ state) & 0x7FFFFFFF) % 3] += (carry & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes up to 32 longs in order into three int words and packs two of them into the result;
     * null or empty input returns the packing of the starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int acc = 612569928;
        int carry = Integer.bitCount(state) ^ 0x24831348;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Folds 64 bits to 32 by xoring the high half into the low half; for
            // 0x0000000100000002 the result is 3.
            int flip = (int) (v ^ v >>> 32);
            for (int n = 0; n < 2; n++) {
                carry ^= Integer.rotateLeft(acc, seed & 31) - (acc + acc);
                acc += Integer.bitCount(state) ^ carry;
            }
            state = (carry >> (acc & 31)) + (state ^ Integer.bitCount(flip)) - (carry ^ flip);
            acc += Integer.rotateRight(acc, flip & 31) ^ acc + state;
        }
        // Shifts bind tighter than & and & tighter than ^, so the high 32 bits hold
        // (rotateLeft(acc, 24) + carry) ^ state and the low 32 hold acc; & 0xFFFFFFFFL drops acc's
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 24) + carry ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * One-int mix with a branch on a signed comparison, then three parts from prod, acc and mix
     * that each feed acc in turn.
     */
    public int mixTriple(int value) {
        int out = seed ^ value;
        int carry = Integer.bitCount(out) ^ 0x2483154B;
        int prod = 612570443 * carry;
        // Parses as out ^ ((out - prod) + (prod + out) * 973).
        int acc = out ^ out - prod + (prod + out) * 973;
        // Signed comparison: the byte-reversed value xored with carry decides whether prod and acc
        // are reworked or carry alone is.
        if ((Integer.reverseBytes(value) ^ carry) <= acc) {
            prod ^= ((value | prod) ^ prod & 0xA2) - prod * acc;
            acc -= Integer.reverseBytes(prod) ^ carry;
        } else {
            carry += (acc + prod) * 491;
        }
        int[] parts = new int[3];
        int mix = Integer.rotateRight(acc, carry & 31) ^ carry - acc;
        parts[0] = prod >> (mix & 31);
        parts[1] = acc ^ mix;
        parts[2] = mix >> (prod & 31);
        for (int i = 0; i < 3; i++) {
            // Parses as acc -= (parts[i] * acc) ^ (acc * acc), using the acc from the previous
            // pass.
            acc -= parts[i] * acc ^ acc * acc;
        }
        int shift = acc & 31;
        int fold = (prod >> shift) + ((prod | mix) ^ mix & 0x12E);
        return acc ^ Integer.rotateLeft(fold, 18) + (mix + (fold << shift));
    }

    /**
     * Hashes up to 16 rows and, within each, up to 16 columns in row-major order; null rows add
     * nothing, like empty ones, and rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = 612570003;
        int carry = Integer.bitCount(state) ^ 0x24831393;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row != null) {
                // Each row is capped on its own, so a row of 20 entries contributes only its first
                // 16.
                int rowLen = Math.min(row.length, 16);
                for (int j = 0; j < rowLen; j++) {
                    int value = matrix[i][j];
                    int mixed = acc ^ acc * seed + (state + carry) * 263;
                    int shift = mixed & 31;
                    carry += (seed + carry) * 207 ^ carry << shift;
                    for (int k = 0; k < 2; k++) {
                        carry = (seed ^ state) + (state + mixed);
                    }
                    state = state - ((carry | mixed) ^ carry & 0x3A4) + (mixed + mixed);
                    // The matrix value enters only here, through acc; (value | carry) ^ carry &
                    // 0x383 parses as (value | carry) ^ (carry & 0x383).
                    acc = mixed + ((carry >>> shift) + ((value | carry) ^ carry & 0x383));
                }
            }
        }
        // Same packing as hashLongs: high word rotateLeft(acc, 14) ^ state ^ carry, low word acc.
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ carry) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Straight-line mix of one int choosing between two formulas for tmp by a signed comparison.
     */
    public int mixLow(int value) {
        int key = seed ^ value;
        int rev = Integer.reverseBytes(key) ^ 0x24831400;
        // rotateRight(rev, 0) is rev, so base = 612570112 - ((key + key) * 541 - rev).
        int base = 612570112 - ((key + key) * 541 - Integer.rotateRight(rev, 0));
        int mixed = base + (((seed | rev) ^ rev & 0x2E0) - (Integer.highestOneBit(base) ^ key));
        // Signed comparison of (key | rev) ^ (key & 0x1D8) with key picks the longer formula when
        // it is not smaller.
        int tmp = ((key | rev) ^ key & 0x1D8) >= key
                ? mixed + ((Integer.lowestOneBit(key) ^ key) - (rev - seed)) + (((key | value) ^ key & 0x100) + (rev ^ key))
                : mixed - (mixed - seed ^ (key ^ value));
        // key - (key - value) equals value exactly, even with overflow, so out is the input.
        int out = key - (key - value);
        // Result is (rotateLeft(tmp + key, 19) + rev) ^ value.
        return Integer.rotateLeft(tmp + key, 19) + rev ^ out;
    }

    /**
     * Counts items under derived keys: the trimmed item plus one hex suffix from 0 to 1f taken
     * from running state, so equal items can land under different keys by position. The
     * LinkedHashMap keeps first-insertion order, null items count as empty text with hash 0, and
     * at most 32 items are read.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int acc = 612569951;
        int carry = Integer.bitCount(state) ^ 0x2483135F;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // String.hashCode depends only on content; the untrimmed text is hashed, so " a" and
            // "a" feed different values.
            int hash = items[i] == null ? 0 : items[i].hashCode();
            int[] parts = {acc + hash, acc << (state & 31)};
            for (int n = 0; n < 2; n++) {
                state = (state ^ parts[n]) + ((acc | state) ^ acc & 0x3AE);
            }
            acc += ((carry | carry) ^ carry & 0xB9) - Integer.rotateRight(carry, hash & 31);
            for (int n = 0; n < 3; n++) {
                if (Integer.rotateLeft(acc, carry & 31) >= state) {
                    state -= acc - acc;
                } else {
                    acc -= Integer.rotateLeft(state, acc & 31);
                }
            }
            state -= (hash | state) ^ state & 0x284;
            carry += Integer.rotateRight(carry, seed & 31) - ((state | carry) ^ state & 0x256);
            // & 0x1F caps the suffix at 31, so toHexString yields one or two lowercase digits; 26
            // gives "1a".
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) + carry ^ state) & 0x1F);
            // A key seen again has its count raised; a new key starts at 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Like hashMatrix, but each row is read right to left over its capped length and a four-way
     * switch picks the update.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int state = seed;
        int acc = 612569929;
        int carry = Integer.reverse(state) ^ 0x24831349;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int rowLen = Math.min(row.length, 16);
                for (int j = 0; j < rowLen; j++) {
                    // For a row of length 20, rowLen is 16 and indices 15 down to 0 are read.
                    int value = matrix[i][rowLen - 1 - j];
                    int y = carry + (acc + seed) * 117;
                    int z = state + (seed * state - Integer.rotateRight(acc, value & 31));
                    // 0x3A has low bits 10, so selector bit 0 is acc bit 0 or value bit 0 and bit
                    // 1 is value bit 1 with acc bit 1 cleared away. Example: acc ending 10 and
                    // value ending 01 give case 1.
                    switch (((acc | value) ^ acc & 0x3A) & 3) {
                        case 0 -> z ^= Integer.reverseBytes(value) ^ y ^ acc - acc;
                        case 1 -> y ^= Integer.reverseBytes(acc) ^ y;
                        case 2 -> y += value + z ^ (acc ^ acc);
                        case 3 -> z += y * acc;
                        default -> acc -= (z + acc) * 881 + seed * y;
                    }
                    state = z + (y + acc);
                    carry = y ^ (Integer.lowestOneBit(acc) ^ acc);
                }
            }
        }
        // High word (rotateLeft(acc, 19) - carry) ^ state, low word acc.
        return (long) (Integer.rotateLeft(acc, 19) - carry ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * One-int mix: a switch on (base * key) & 3, two rounds updating key and bits, then a fold
     * into the result.
     */
    public int mixShift(int value) {
        int key = value ^ seed;
        int bits = Integer.bitCount(key) ^ 0x2483149D;
        int base = 612570269 - (bits + bits);
        // Values 2 and 3 both take the default arm.
        switch (base * key & 3) {
            case 0 -> bits = Integer.rotateLeft(base, bits & 31);
            case 1 -> base += key;
            default -> key -= key ^ base;
        }
        // zero is always 0, so rotateLeft(zero, 17) below is 0 and bits + zero is bits.
        int zero = base - base;
        for (int i = 0; i < 2; i++) {
            key = key + bits ^ (bits + zero) * 725;
            // bits -= bits - seed - (bits << s) leaves bits = seed + (old bits << s), with s the
            // old bits' low five bits.
            bits -= bits - seed - (bits << (bits & 31));
        }
        int tail = bits ^ (bits >>> (key & 31)) - (bits >>> (bits & 31));
        return key ^ Integer.rotateLeft(zero, 17) - (tail ^ tail - key - (key + key));
    }

    /**
     * Encodes each of the first 64 chars as one char from 32 to 95 (space to underscore), so the
     * output has the length of the prefix read; null gives an empty string.
     */
    public String scrambleString(String text) {
        int state = seed;
        int acc = 612570437;
        int carry = Integer.reverseBytes(state) ^ 0x24831545;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            int[] temp = new int[4];
            char ch = input.charAt(i);
            // Shift amounts use seed's and the char's low five bits.
            int bag = (carry >> (seed & 31)) - (state << (ch & 31));
            temp[0] = carry - ch;
            temp[1] = Integer.reverseBytes(ch) ^ bag;
            int diff = temp[2] = carry - acc;
            temp[3] = carry - seed;
            for (int j = 0; j < 4; j++) {
                bag = (seed + acc) * 95 ^ (Integer.reverseBytes(temp[j]) ^ acc);
            }
            int code = (seed + bag) * 67 ^ bag;
            state = code * ch ^ (Integer.bitCount(code) ^ code);
            // acc ^ acc ^ carry ^ diff cancels the acc terms, so acc becomes carry ^ diff, where
            // diff was carry minus the previous acc.
            acc ^= acc ^ carry ^ diff;
            // (x & 0x3F) + 32 maps any int to 32 through 95; x = 65 gives 1 + 32, the char '!'.
            out.append((char) (((Integer.rotateLeft(acc, 6) + carry ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes up to 16 by 16 cells row-major like hashMatrix, resetting acc when x ^ seed is 31.
     */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int acc = 612570054;
        int carry = Integer.reverse(state) ^ 0x248313C6;
        int m = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < m; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int rowLen = Math.min(row.length, 16);
                for (int j = 0; j < rowLen; j++) {
                    int value = matrix[i][j];
                    int x = state - (Integer.bitCount(acc) ^ acc);
                    // x - x is zero, so y equals carry.
                    int y = carry ^ x - x;
                    if ((x ^ seed) == 31) {
                        // (y | y) ^ y & 0x3AC is y with bits 0x3AC cleared.
                        acc = (y | y) ^ y & 0x3AC;
                    }
                    // The cell value enters only through state, as x - ((x - value) ^ (x *
                    // value)).
                    state = x - (x - value ^ x * value);
                    acc -= Integer.rotateRight(y, seed & 31);
                    carry = (y ^ y) - (y ^ acc);
                }
            }
        }
        // High word (rotateLeft(acc, 25) - carry) ^ state, low word acc.
        return (long) (Integer.rotateLeft(acc, 25) - carry ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, so zero or negative n gives an empty list and n
     * above 64 gives 64; n also enters the starting key.
     */
    public List<Long> longSequence(int n) {
        int key = seed ^ n;
        int acc = 612570508;
        int carry = Integer.bitCount(key) ^ 0x2483158C;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // idx counts down: for n = 3 the loop sees 2, 1, 0.
            int idx = limit - 1 - i;
            for (int j = 0; j < 2; j++) {
                key -= acc ^ idx;
                carry -= Integer.reverse(seed) ^ carry;
            }
            for (int j = 0; j < 1; j++) {
                // carry - carry is zero, so this tests carry != 0; only a zero carry adds key
                // instead.
                if (carry - carry != carry) {
                    acc += seed * acc - (carry ^ carry);
                } else {
                    acc += key;
                }
            }
            carry -= acc >>> (acc & 31) ^ acc * key;
            acc ^= (key ^ key) - (carry + acc);
            int doubled = acc + acc;
            key = carry * acc + doubled ^ doubled - (Integer.lowestOneBit(acc) ^ acc);
            // Each element packs (rotateLeft(acc, 9) + carry) ^ key above acc's low 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 9) + carry ^ key) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Straight-line mix of one int through a byte-reversed key, a scaled sum and a bit count.
     */
    public int mixSeq(int value) {
        int rev = Integer.reverseBytes(seed ^ value);
        int base = 612570455;
        int mixed = rev ^ 0x24831557;
        if (mixed + 612570455 == mixed) {
            base = 0x24831557 ^ (seed + mixed) * 899;
        }
        int scaled = (seed + base) * 935;
        int mix = mixed ^ Integer.bitCount(base);
        // Parses as (value * mix) ^ ((mix | value) ^ (mix & 0x5D)) ^ scaled ^ (rotateLeft(...) -
        // mix).
        return value * mix ^ ((mix | value) ^ mix & 0x5D) ^ scaled
                ^ Integer.rotateLeft(base ^ Integer.reverseBytes(scaled), 18) - mix;
    }

    /**
     * Counts trimmed items under keys with a hex suffix, reading at most 32 items into a
     * LinkedHashMap in first-insertion order.
     */
    public Map<String, Integer> countStringsHex(String[] items) {
        int base = Integer.reverseBytes(seed) ^ 0x2483136A;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = items[i] == null ? 0 : items[i].hashCode();
            Integer.bitCount(seed);
            int mixed = value * base ^ (Integer.reverse(612569962) ^ 0x2483136A);
            Integer.rotateRight(base, base & 31);
            for (int j = 0; j < 2; j++) {
                mixed ^= mixed * base + (0x2483136A ^ mixed);
            }
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((mixed ^ (mixed ^ 0x2483136A) ^ Integer.rotateLeft(612569962, 26) - base) & 0x1F);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Passes value through mixSingle of a new HashMixer6, then mixes that result with seed in
     * straight-line steps and fixed loops.
     */
    public int mixWithHelper(int value) {
        int helper = new HashMixer6().mixSingle(value);
        int key = seed ^ helper;
        Integer.reverse(key);
        int acc = key + key + (Integer.bitCount(seed) ^ key);
        for (int i = 0; i < 4; i++) {
            // acc ^ (reverse(helper) ^ acc) cancels acc, so each pass sets acc to reverse(helper).
            acc ^= Integer.reverse(helper) ^ acc;
            key ^= key - key;
        }
        int factor = 612570898;
        for (int i = 0; i < 3; i++) {
            factor = (factor + seed) * 491;
            // acc - (key + acc) is -key, so after this loop acc is -key, while factor has been
            // stepped three times by (factor + seed) * 491.
            acc -= key + acc;
        }
        int diff = key - ((acc >> (helper & 31)) - (factor + factor));
        int mix = ((seed | factor) ^ factor & 0xFE) + acc * diff ^ factor;
        int tail = acc + ((mix + mix) * 303 ^ (Integer.bitCount(mix) ^ mix));
        // Parses as (rotateLeft(mix - (mix ^ diff ^ (diff ^ tail)), 31) + tail) ^ diff.
        return Integer.rotateLeft(mix - (mix ^ diff ^ (diff ^ tail)), 31) + tail ^ diff;
    }

    /**
     * Groups up to 32 values, read from last to first, into buckets 0 to 4; the TreeMap returns
     * buckets in ascending order and each list keeps processing order. Stored entries are
     * transformed values, not the inputs.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x24831573;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // Reads index limit - 1 - i, so for {10, 20, 30} the order is 30, 20, 10.
            int v = values[limit - 1 - i];
            int rotated = Integer.rotateRight(state, acc & 31);
            int mixed = state ^ Integer.lowestOneBit(state) ^ rotated;
            if ((612570483 + acc) * 945 >= 29) {
                mixed += (acc | v) ^ acc & 0x2F4;
            } else {
                acc = mixed;
            }
            // acc ^ (highestOneBit(seed) ^ acc) cancels acc, so acc becomes highestOneBit(seed),
            // 262144 for the initial seed 349252.
            acc ^= Integer.highestOneBit(seed) ^ acc;
            state = mixed ^ 612570483 - mixed - (seed + mixed) * 655;
            Integer.reverseBytes(612570483);
            for (int j = 0; j < 2; j++) {
                state -= (seed | acc) ^ acc & 0x39D;
            }
            // Clearing the sign bit keeps % 5 between 0 and 4.
            int bucket = ((Integer.rotateLeft(612570483, 29) + acc ^ state) & 0x7FFFFFFF) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // acc was just set to highestOneBit(seed) and the loop above leaves it alone, so the
            // entry is v ^ highestOneBit(seed); with seed 349252, v = 5 is stored as 262149.
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Mixes two ints; first and second enter together through xor, but first also enters tail and
     * a shift amount, so swapping them can change the result.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int y = Integer.reverse(x) ^ 0x24831580;
        int w = 0x24831580 ^ (x ^ y) - (Integer.bitCount(612570496) ^ y);
        int z = w + ((w | x) ^ w & 0x3B7);
        // Parses as ((seed + x) * 379) & 3; 379 is odd, so seed + x ending in binary 01 gives low
        // bits 11, case 3.
        switch ((seed + x) * 379 & 3) {
            case 0 -> z -= (x << (y & 31)) + ((y | z) ^ y & 0x397);
            // x ^ x is 0.
            case 1 -> z = x ^ x;
            case 2 -> Integer.lowestOneBit(x);
            case 3 -> {
                z = (z + z) * 929;
                z -= (y | y) ^ y & 0x1FA;
            }
            default -> z += Integer.rotateRight(z, x & 31) ^ x * x;
        }
        int mix = Integer.bitCount(seed) ^ z;
        int tail = mix * first + (seed + y) * 819;
        // Parses as (rotateLeft(((mix << (first & 31)) - (mix >> (y & 31))) ^ mix, 22) + y) ^
        // tail.
        return Integer.rotateLeft((mix << (first & 31)) - (mix >> (y & 31)) ^ mix, 22) + y ^ tail;
    }

    /**
     * Cuts the first 64 chars into pieces like splitChunks, closing a piece when the low three
     * bits of the mixed value are all clear, and returns them as an array.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int acc = 612570090;
        int pattern = Integer.reverseBytes(state) ^ 0x248313EA;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int[] parts = new int[3];
            int base = acc + ((seed ^ state) - ((state | pattern) ^ state & 0x1DC));
            int rotated = Integer.rotateRight(base, state & 31);
            // base + (rotated - (base - seed)) is rotated + seed in wraparound arithmetic.
            acc = base + (rotated - (base - seed));
            int shift = acc & 31;
            parts[0] = state >>> shift;
            parts[1] = (pattern | pattern) ^ pattern & 0xB2;
            parts[2] = seed + acc;
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            state = (acc >> shift) + acc * pattern;
            cur.append(ch);
            // Needs bits 0, 1 and 2 all clear: a tested value of 8 closes the piece, 9 does not.
            if (((Integer.rotateLeft(acc, 29) + pattern ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The pieces are copied into the array in order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to the first 32 bytes to new bytes through a running key, total and bits; the output
     * length equals the prefix read and null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int seedBase) {
        int key = seedBase ^ seed;
        int total = 612570680;
        int bits = Integer.bitCount(key) ^ 0x24831638;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // The byte's low five bits pick the shift, so negative bytes still give 0 to 31: -1 &
            // 31 is 31.
            int idx = key - (total >> (input[i] & 31));
            key = (idx >> (bits & 31)) - ((idx | total) ^ total & 0x2D8);
            total ^= (bits ^ bits) + Integer.rotateLeft(total, key & 31);
            int state = bits - ((total >> (total & 31)) + (bits ^ total));
            // key * key <= key holds for key 0 and 1 and for values whose square wraps low.
            if (key * key <= key) {
                bits = state ^ (Integer.reverseBytes(seed) ^ total);
            } else {
                bits = state ^ key;
            }
            // The cast keeps only the low 8 bits of (rotateLeft(total, 12) + bits) ^ key.
            out[i] = (byte) (Integer.rotateLeft(total, 12) + bits ^ key);
        }
        return out;
    }

    /**
     * Per-element mix followed by the same stable insertion sort as mixSorted; an element enters
     * only through its low five bits and its lowest set bit, so 1 and 33 contribute alike.
     */
    public int[] sortedShift(int[] input, boolean descending) {
        int state = seed;
        Integer.bitCount(state);
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int x = input[i];
            int shift = x & 31;
            // For x = 33 the shift is 1, so value is 612570119 >>> 1.
            int value = 612570119 >>> shift;
            int b = state + ((state + value) * 953 + (Integer.lowestOneBit(x) ^ state));
            for (int n = 0; n < 3; n++) {
                // value * seed + value * 612570119 is value * (seed + 612570119), applied three
                // times.
                value = value * seed + value * 612570119;
            }
            int diff = value - (Integer.reverse(value) ^ b);
            state = b ^ b << shift;
            out[i] = Integer.rotateLeft(612570119, 10) - diff ^ state;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < out.length; i++) {
            // Stable insertion sort, same behavior as in mixSorted.
            int current = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /**
     * Takes the gcd of |a| and |b| after adding offsets from mixed state, then xors it with
     * further mixed bits.
     */
    public long gcdHash(int a, int b) {
        int pin = a ^ b ^ seed;
        int bits = Integer.bitCount(pin) ^ 0x248313F4;
        int x = seed;
        // + binds tighter than ^ and bits - bits is 0, so y is bits ^ (612570100 + seed).
        int y = bits ^ 612570100 + x + (bits - bits);
        // 612570100 - (612570100 - y) is y, so z equals y.
        int z = 612570100 - (612570100 - y);
        int low = pin + z;
        int high;
        if ((y ^ z) > a) {
            low = Integer.rotateLeft(z, z & 31) - seed * y;
            high = z + (low + z - (y + y));
        } else {
            high = z ^ (x + low) * 23 - y * a;
        }
        // low - low is 0, so tail is high - high * a.
        int tail = high - (low - low + high * a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and the
        // offset of 1 to 256 makes both operands at least 1, so the loop below ends.
        long na = Math.abs((long) a) + (low & 0xFF) + 1L;
        long nb = Math.abs((long) b) + (tail & 0xFF) + 1L;
        // Euclid's algorithm
        while (nb != 0) {
            // Euclid's loop leaves the gcd in na. Example: 5 and 9 step through (9, 5), (5, 4),
            // (4, 1), (1, 0), giving 1.
            long tmp = na;
            na = nb;
            nb = tmp % nb;
        }
        // The int mix is sign-extended to long, so a negative mix also flips the gcd's upper 32
        // bits.
        return na ^ (low ^ Integer.rotateLeft(tail, 11) - y);
    }

    /**
     * Copies entries in the source map's iteration order into a LinkedHashMap under prefix + key +
     * hex of mixed state; a null map gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x24831576;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String key = String.valueOf(entry.getKey());
            // Only the key's hash changes state; the value is copied as text.
            int kh = key.hashCode();
            acc = acc - Integer.rotateLeft(612570486, state & 31)
                    - (Integer.rotateLeft(612570486, 22) ^ (seed + 612570486) * 679);
            state -= (kh + 612570486) * 591;
            for (int i = 0; i < 2; i++) {
                state -= Integer.rotateLeft(acc, seed & 31) ^ 612570486 - seed;
            }
            // If two entries produce the same new key, the later put replaces the earlier value.
            out.put(safe + key + Integer.toHexString(Integer.rotateLeft(612570486, 6) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same shape as gcdHash with other offsets: the gcd of |x| and |y| plus 1 to 256 each, xored
     * with mixed bits.
     */
    public long gcdHashAlt(int x, int y) {
        int mixed = x ^ y ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x248314F4;
        int shift = x & 31;
        Integer.rotateLeft(mixed, shift);
        Integer.rotateLeft(mixed, mixed & 31);
        for (int i = 0; i < 4; i++) {
            acc += Integer.highestOneBit(612570356) ^ acc;
        }
        int other = 0x248314F4 ^ (Integer.reverseBytes(612570356) ^ mixed);
        // Taken only when acc ^ x is exactly 11.
        if ((acc ^ x) == 11) {
            acc += acc - other - (acc - acc);
            other -= (seed + mixed) * 609;
        } else {
            mixed += other + mixed;
        }
        int tail = other ^ acc - x ^ acc - mixed;
        int doubled = acc + acc;
        int fold = doubled + (doubled << shift ^ Integer.rotateLeft(tail, tail & 31));
        // As in gcdHash, long abs and the + 1 keep both operands positive.
        long na = Math.abs((long) x) + (mixed & 0xFF) + 1L;
        long nb = Math.abs((long) y) + (tail & 0xFF) + 1L;
        // Euclid's algorithm
        while (nb != 0) {
            // Euclid's loop; na ends as the gcd.
            long tmp = na;
            na = nb;
            nb = tmp % nb;
        }
        // + binds tighter than ^, so this is na ^ (mixed ^ (rotateLeft(tail, 23) + fold)),
        // sign-extended.
        return na ^ (mixed ^ Integer.rotateLeft(tail, 23) + fold);
    }

    /**
     * Same length rule as longSequence, min(64, max(0, n)), with a forward index feeding
     * highestOneBit(i), which is 0 for i = 0 and 4 for i = 5.
     */
    public List<Long> longSequenceAlt(int n) {
        int key = seed ^ n;
        int acc = 612570105;
        int carry = Integer.reverseBytes(key) ^ 0x248313F9;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int step = carry - (acc * i ^ acc * acc);
            acc *= key;
            carry = step + (step - key - (Integer.highestOneBit(i) ^ step));
            // j runs 3, 2, 1, 0, and j & 31 is j, so the rotations are by 3, 2, 1 and 0.
            for (int j = 3; j >= 0; j--) {
                carry += Integer.highestOneBit(i) ^ carry;
                acc ^= (Integer.reverse(acc) ^ acc) - Integer.rotateLeft(carry, j & 31);
            }
            // Packs (rotateLeft(acc, 19) + carry) ^ key above acc's low 32 bits.
            out.add((long) (Integer.rotateLeft(acc, 19) + carry ^ key) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars front to back, keyed by seedValue ^ seed; null behaves as empty.
     */
    public int hashStringAlt(String text, int seedValue) {
        int key = seedValue ^ seed;
        int acc = 612569937;
        int carry = Integer.reverse(key) ^ 0x24831351;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Arithmetic shift: a negative acc stays negative and so always passes this test.
            if (acc >> (key & 31) <= 15) {
                key ^= (seed + carry) * 655;
                acc += ch * carry;
            } else {
                carry -= Integer.rotateLeft(acc, seed & 31) ^ Integer.rotateRight(key, acc & 31);
            }
            // Parses as (key | carry) ^ (carry & 0x2B1), plus carry * key.
            key = ((key | carry) ^ carry & 0x2B1) + carry * key;
            acc += carry * seed;
            int mixed = carry - (carry - seed ^ key + key);
            carry = mixed + (mixed ^ acc);
            Integer.rotateLeft(carry, carry & 31);
            for (int n = 0; n < 4; n++) {
                acc = acc & 0x395 ^ (seed | acc);
            }
        }
        // (rotateLeft(acc, 6) + carry) ^ key.
        return Integer.rotateLeft(acc, 6) + carry ^ key;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |acc| + 1, where
     * acc ends every step as 612570803 - seed; the output has one entry per value read.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x248316B3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // The int cast keeps the low 32 bits of the IEEE bit pattern, so seg is 0 for 0.0 and
            // also for values like 1.0 whose low half is all zero.
            int seg = (int) Double.doubleToLongBits(values[i]);
            int[] parts = new int[3];
            int mix = acc ^ Integer.rotateRight(state, 19);
            parts[0] = (state + 612570803) * 407;
            parts[1] = Integer.reverse(state) ^ mix;
            parts[2] = 0;
            for (int k = 0; k < 3; k++) {
                mix ^= (mix + mix) * 125 - (Integer.bitCount(parts[k]) ^ mix);
            }
            int scale;
            if (seg == 0) {
                mix = 612570803 - seed;
                scale = 612570658 + ((mix | mix) ^ mix & 0x24E);
            } else {
                scale = (mix << (state & 31)) - (mix ^ state) + state;
            }
            state = scale ^ mix + scale;
            acc = 612570803 - seed;
            // The divisor is positive, so signs are kept and NaN and infinities stay NaN and
            // infinite. With the initial seed the divisor is 612221552, so 612221552.0 with factor
            // 1 maps to 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(612570803, 27) - acc ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line mix of one int with two formulas for base and mixed, chosen by a signed
     * comparison of rev with its rotation.
     */
    public int mixIntAlt(int value) {
        int key = value ^ seed;
        int base = 612570808;
        int rev = Integer.reverse(key) ^ 0x248316B8;
        int mixed;
        // rotateLeft by 24 moves bit 7 into the sign position, so a rev with bit 7 set and bit 31
        // clear always fails this test.
        if (Integer.rotateLeft(rev, 24) > rev) {
            base = 612570808 - (0x248316B8 ^ key ^ (rev ^ key));
            mixed = rev - key * key;
        } else {
            mixed = Integer.bitCount(key) ^ 0x248316B8;
        }
        int low = key ^ base;
        int high = mixed ^ low;
        // (high | high) ^ high & 0x26 is high with bits 0x26 cleared.
        int tail = (high | high) ^ high & 0x26;
        return low ^ Integer.rotateLeft(high, 3) ^ tail;
    }

    /**
     * Counts trimmed items like countStrings, with a four-way switch on (state ^ seed) & 3 and a
     * hex suffix of 0 to 1f from running state.
     */
    public Map<String, Integer> countStringsAlt(String[] items) {
        int state = seed;
        int acc = 612570662;
        int carry = Integer.reverseBytes(state) ^ 0x24831626;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = items[i] == null ? 0 : items[i].hashCode();
            switch ((state ^ seed) & 3) {
                case 0 -> carry -= state << (carry & 31);
                case 1 -> acc ^= (carry << (carry & 31)) - carry * carry;
                case 2 -> state ^= state - carry ^ state >>> (acc & 31);
                case 3 -> carry -= (carry + seed) * 637;
                default -> acc += (carry + state) * 183;
            }
            // The item's hash enters here, multiplied by carry.
            int low = state - (carry * value + acc * acc);
            int high = carry + (value * low ^ ((low | carry) ^ low & 0xCD));
            state = (low >>> (acc & 31)) + (acc - high);
            carry = high + ((Integer.reverse(seed) ^ state) - (high - high));
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 16) + carry ^ state) & 0x1F);
            // Repeated keys increment; the LinkedHashMap keeps first-insertion order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 14; the LinkedHashMap orders buckets by first use,
     * not numerically, and each list stores value ^ carry in input order.
     */
    public Map<Integer, List<Integer>> groupByIndex(int[] values) {
        int state = seed;
        int acc = 612570855;
        int carry = Integer.reverseBytes(state) ^ 0x248316E7;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = values[i];
            int mixed = state + ((seed ^ acc) - (carry + state) * 251);
            acc ^= mixed;
            for (int n = 0; n < 4; n++) {
                // The four passes re-test this, and the outcome can change only after the else
                // arm, since the first arm alters mixed alone.
                if (acc << (acc & 31) < carry) {
                    mixed -= carry - value ^ (acc + value) * 743;
                } else {
                    carry ^= acc << (carry & 31) ^ ((mixed | acc) ^ mixed & 0x1B1);
                }
            }
            // mixed ^ mixed is 0, so state becomes mixed.
            state = mixed ^ (mixed ^ mixed);
            int bucket = ((Integer.rotateLeft(acc, 22) + carry ^ state) & 0x7FFFFFFF) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // carry here is its value after the loop, so decoding an entry needs that carry.
            list.add(value ^ carry);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into pieces while reading them backwards, so each piece holds chars
     * in reverse: "abc" with no cut gives ["cba"]. A piece closes when bits 0 and 2 of the mixed
     * value are both clear.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int acc = 612570596;
        int carry = Integer.reverse(state) ^ 0x248315E4;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int mixed = carry + (carry << (carry & 31) ^ acc + ch);
            for (int n = 0; n < 2; n++) {
                // seed + mixed is subtracted twice.
                acc -= seed + mixed;
            }
            acc = acc + ((Integer.lowestOneBit(ch) ^ state) - (state + state)) - Integer.rotateLeft(mixed, state & 31);
            carry = mixed - (mixed ^ ch);
            cur.append(ch);
            // & 5 tests bits 0 and 2: a tested value of 2 closes the piece, 4 does not.
            if (((Integer.rotateLeft(acc, 31) + carry ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 4 in a TreeMap, ascending; each list stores value ^
     * acc, where acc is seed + shifted for that element.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] values) {
        int state = seed;
        int acc = 0x24831348 ^ Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Shifts state by its own low five bits; state = 3 gives 3 << 3 = 24.
            int shifted = state << (state & 31);
            // Values 2 and 3 both take the default arm, which changes only shifted.
            switch ((acc ^ shifted) & 3) {
                case 0 -> state += shifted ^ value;
                case 1 -> acc = Integer.reverseBytes(value) ^ shifted;
                default -> shifted ^= (state >> (acc & 31)) - (acc - seed);
            }
            int[] parts = new int[3];
            int mixed = acc - (shifted ^ seed ^ acc >>> (value & 31));
            parts[0] = Integer.bitCount(seed) ^ mixed;
            parts[1] = Integer.bitCount(mixed) ^ state;
            parts[2] = Integer.rotateRight(state, shifted & 31);
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
            }
            acc = seed + shifted;
            // entry uses acc = seed + shifted, so how it differs from value depends on that
            // element's shifted.
            int entry = value ^ acc;
            state -= entry - (state + shifted) * 461;
            // Clearing the sign bit before % 5 keeps the bucket in 0 to 4.
            int bucket = ((Integer.rotateLeft(shifted, 10) ^ state ^ acc) & 0x7FFFFFFF) % 5;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(entry);
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b ^ seed, so swapping them, or xoring both with the same
     * value, gives the same result.
     */
    public int mixPairAlt(int a, int b) {
        int key = a ^ b ^ seed;
        int bits = 0x24831515 ^ Integer.bitCount(key);
        int base = key - ((key + seed) * 89 ^ (bits + bits) * 857);
        int w = (seed + base) * 73;
        for (int n = 3; n > 0; n--) {
            // bits is 0x24831515 with only its low six bits changed by the bit count, so it is
            // positive and w - bits > w holds only when the subtraction wraps below
            // Integer.MIN_VALUE.
            if (w - bits > w) {
                w = (w + w) * 551 - (base >>> (w & 31));
            } else {
                // Parses as (bits | n) ^ (bits & 0x237).
                w = (bits | n) ^ bits & 0x237;
            }
        }
        int mixed = base + (Integer.reverseBytes(base) ^ bits);
        int fold = mixed * mixed + (mixed & 0x337 ^ (mixed | bits));
        for (int i = 0; i < 4; i++) {
            // Re-tested each pass; once the first arm sets w from bits, later passes use that w.
            if (seed + w > i) {
                w = Integer.rotateRight(bits, bits & 31);
            } else {
                fold -= fold * bits ^ (w + bits) * 165;
            }
        }
        // rotateLeft(w, 1) ^ fold ^ bits; xor order does not matter.
        return Integer.rotateLeft(w, 1) ^ fold ^ bits;
    }

    /**
     * Cuts the first 64 chars into pieces in reading order, closing a piece when bits 1 and 2 of
     * the mixed value are clear; null gives an empty list.
     */
    public List<String> splitWordsTwo(String text) {
        int acc = 612570753;
        int carry = Integer.bitCount(seed) ^ 0x24831681;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int left = (acc + seed) * 231;
            int right = (seed + carry) * 523;
            // n runs 3 down to 0 and only sets the rotation of left.
            for (int n = 3; n >= 0; n--) {
                right = (Integer.reverseBytes(carry) ^ carry) - carry * left;
                carry -= Integer.rotateLeft(carry, right & 31) + Integer.rotateRight(left, n & 31);
            }
            int shift = ch & 31;
            acc = left ^ Integer.rotateRight(left, shift) + (left + ch);
            cur.append(ch);
            // + binds tighter than ^ and carry ^ carry is 0; & 6 tests bits 1 and 2, so 8 closes a
            // piece and 2 does not.
            if (((Integer.rotateLeft(acc, 3) + carry ^ right + (((carry | left) ^ carry & 0x1C2) - (carry >>> shift)) + (carry ^ carry)) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns one long per input (up to 32) as a running difference: out[i] is minus the sum of
     * the packed words for elements 0 to i, so out[i] - out[i + 1] is element i + 1's packed word.
     */
    public long[] longsFromInts(int[] values) {
        int state = seed;
        int acc = 612570009;
        int carry = Integer.bitCount(state) ^ 0x24831399;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long prev = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            carry -= carry - carry;
            int mixed = state - (Integer.rotateLeft(state, carry & 31) + (acc + v));
            // mixed - mixed is 0, so acc becomes carry + 2 * acc.
            acc += carry + acc + (mixed - mixed);
            state = mixed + ((carry + carry) * 357 - (Integer.reverse(v) ^ acc));
            for (int n = 0; n < 2; n++) {
                int step = state - (acc - v);
                state = step + (step ^ carry);
            }
            // The packed word holds rotateLeft(acc, 7) ^ state ^ carry in the high half and acc in
            // the low half.
            prev -= (long) (Integer.rotateLeft(acc, 7) ^ state ^ carry) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = prev;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into pieces, closing a piece when bit 0 of the mixed value is clear,
     * and returns them as an array.
     */
    public String[] splitToArrayAlt(String text) {
        int state = seed;
        int acc = 612570770;
        int carry = Integer.bitCount(state) ^ 0x24831692;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int mixed = state - ((acc ^ ch) - (state + state));
            for (int n = 0; n < 2; n++) {
                // When the rotated mix matches acc, carry absorbs mixed; otherwise mixed is
                // tripled.
                if (Integer.rotateLeft(mixed, mixed & 31) == acc) {
                    carry += carry * mixed ^ carry - mixed;
                } else {
                    mixed += mixed + mixed;
                }
            }
            // acc ^ ((acc | acc) ^ 0x200) cancels acc, so acc becomes 0x200 (512) on every char.
            acc ^= (acc | acc) ^ 0x200;
            // With acc at 512, carry drops by 1024 each char.
            carry -= acc + acc + (mixed - mixed);
            state = (carry >> (ch & 31)) + (mixed ^ Integer.highestOneBit(mixed)) - (carry ^ ch);
            cur.append(ch);
            // A piece closes after any char whose tested value is even.
            if (((Integer.rotateLeft(acc, 30) + carry ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Encodes each of the first 64 chars as one char from 32 to 95, as scrambleString does,
     * through a three-way switch and a two-pass loop.
     */
    public String encodeString(String text) {
        int state = seed;
        int acc = 612570358;
        int carry = Integer.reverse(state) ^ 0x248314F6;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            // Values 2 and 3 both take the default arm.
            switch ((carry ^ acc) & 3) {
                case 0 -> acc ^= acc * acc;
                case 1 -> state = (seed + carry) * 855;
                default -> carry += carry - state;
            }
            int mixed = acc - (carry - acc);
            // j runs 1 then 0, so the else arm adds state ^ 1, then state.
            for (int j = 1; j >= 0; j--) {
                if ((state + mixed) * 325 == carry) {
                    state -= mixed ^ state;
                } else {
                    mixed += state ^ j;
                }
            }
            // mixed ^ (mixed ^ state) is state, so acc becomes state.
            acc = mixed ^ (mixed ^ state);
            int diff = state - (carry - state);
            // The char enters state only here, by a final xor.
            state = (diff | acc) ^ acc & 0x1DD ^ (diff ^ carry) ^ ch;
            // Same mapping as scrambleString: low six bits plus 32.
            out.append((char) (((Integer.rotateLeft(acc, 24) + carry ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Same length rule as longSequence: min(64, max(0, n)) packed longs.
     */
    public List<Long> longSequenceTwo(int n) {
        int key = seed ^ n;
        int acc = 612570224;
        int carry = Integer.reverseBytes(key) ^ 0x24831470;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            carry -= (carry + seed) * 171;
            int mixed = acc ^ (seed ^ acc ^ acc + acc);
            int seg = key - (Integer.reverse(carry) ^ mixed);
            for (int j = 0; j < 4; j++) {
                int both = seg | mixed;
                // Parses as (both ^ (mixed & 0x21B)) + ((seg & 0x65) ^ both).
                carry = (both ^ mixed & 0x21B) + (seg & 0x65 ^ both);
                mixed = (mixed + seed) * 301;
            }
            // seg ^ seg is 0, so acc is 2 * mixed - seg.
            acc = mixed + ((seg ^ seg) + (mixed - seg));
            // For i = 0 the seg term drops out and key is acc * carry.
            key = seg * i + acc * carry;
            out.add((long) (Integer.rotateLeft(acc, 19) ^ key ^ carry) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes; each byte is sign-extended, so 0xFF enters as -1.
     */
    public byte[] scrambleBytesAlt(byte[] input, int seedBase) {
        int key = seedBase ^ seed;
        int total = 612570241;
        int carry = Integer.reverse(key) ^ 0x24831481;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = input[i];
            // Parses as total ^ ((bitCount(carry) ^ key) + v * key).
            int mixed = total ^ (Integer.bitCount(carry) ^ key) + v * key;
            carry += mixed - seed;
            int step = mixed + ((seed | key) ^ key & 0x2E1 ^ (key + mixed) * 653);
            total = step + Integer.rotateLeft(step, key & 31);
            for (int j = 2; j > 0; j--) {
                // Arithmetic shift by j, 2 then 1; key changes only when carry >> j equals key.
                if (carry >> (j & 31) == key) {
                    int doubled = total + total;
                    key += doubled * 599 ^ doubled * 779;
                } else {
                    carry += total + j;
                }
            }
            // The cast keeps the low 8 bits of (rotateLeft(total, 15) - carry) ^ key.
            out[i] = (byte) (Integer.rotateLeft(total, 15) - carry ^ key);
        }
        return out;
    }

    /**
     * Gcd of |x| and |y| plus offsets from alpha and green, xored with mixed bits; the switch arm
     * depends only on seed.
     */
    public long gcdHashTwo(int x, int y) {
        int red = x ^ y ^ seed;
        int green = 612570249;
        int blue = Integer.bitCount(red) ^ 0x24831489;
        int base = (red ^ (blue + red) * 265 + (blue + blue)) * 612570249 ^ (612570249 + seed) * 721;
        int alpha = base ^ base >> (blue & 31);
        // The selector is (0x24831489 ^ seed) & 3; for seed 349252 the low bits are 01 ^ 00, so
        // case 1 runs and green is replaced.
        switch ((0x24831489 ^ seed) & 3) {
            case 0 -> blue ^= (seed | 0x24831489) ^ 0x80;
            case 1 -> green = 612570249 + (Integer.reverseBytes(612570249) ^ 0x24831489);
            case 2 -> alpha -= Integer.reverse(alpha) ^ blue ^ Integer.rotateLeft(blue, x & 31);
            case 3 -> blue -= alpha + 612570249 + (alpha + blue) * 583;
            default -> blue -= alpha * x;
        }
        for (int i = 0; i < 3; i++) {
            int step = blue - ((alpha | x) ^ alpha & 0x1C7);
            blue = step - ((green + green) * 95 - (alpha + step));
        }
        // As in gcdHash, widening to long keeps abs non-negative and + 1 keeps both operands at
        // least 1.
        long na = Math.abs((long) x) + (alpha & 0xFF) + 1L;
        long nb = Math.abs((long) y) + (green & 0xFF) + 1L;
        // Euclid's algorithm
        while (nb != 0) {
            long tmp = na;
            na = nb;
            nb = tmp % nb;
        }
        // Parses as na ^ (alpha ^ (rotateLeft(green, 17) - blue)), sign-extended to long.
        return na ^ (alpha ^ Integer.rotateLeft(green, 17) - blue);
    }

    /**
     * Cuts the first 64 chars into pieces while reading them backwards, so chars in each piece
     * come out reversed; a piece closes when bit 1 of the mixed value is clear.
     */
    public String[] splitToArrayThree(String text) {
        int state = seed;
        int acc = 612570829;
        int carry = Integer.reverse(state) ^ 0x248316CD;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int mixed = carry ^ carry + carry - (state - ch);
            int temp = acc ^ (acc ^ ch) + (mixed - mixed);
            // temp - temp is 0, so extra starts each char at 0.
            int extra = temp - temp;
            int shift = ch & 31;
            carry = mixed + (mixed >> shift ^ Integer.rotateRight(mixed, seed & 31));
            // Parses as (carry * ch) & 3; an even ch makes bit 0 zero, so only cases 0 and 2 can
            // run for it.
            switch (carry * ch & 3) {
                case 0 -> extra += Integer.rotateRight(carry, shift) ^ (state ^ carry);
                case 1 -> carry += Integer.rotateLeft(carry, seed & 31) + (seed + extra) * 887;
                case 2 -> extra += carry + state + carry * state;
                case 3 -> {
                    state = extra - state;
                    state -= extra * ch;
                }
                default -> state -= (carry + extra) * 453;
            }
            // extra & 0x272 ^ extra is extra with bits 0x272 cleared.
            acc = extra & 0x272 ^ (extra | extra);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 6) ^ state ^ carry) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Cuts the first 64 chars into pieces in reading order, closing a piece when bits 0 and 2 of
     * the mixed value are both clear.
     */
    public String[] splitToArrayFour(String text) {
        int state = seed;
        int acc = 612570663;
        int carry = Integer.reverse(state) ^ 0x24831627;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int mixed = carry + ((state ^ state) - (carry - acc));
            // Both shifts use the old state: state = 1, ch = 'A' (65, low five bits 1) and acc &
            // 31 = 2 give 0 ^ 4 = 4.
            state = state >>> (ch & 31) ^ state << (acc & 31);
            carry = mixed + ((mixed + mixed) * 679 ^ mixed << (state & 31));
            for (int j = 0; j < 2; j++) {
                // Parses as (state | j) ^ (state & 0xD3), compared with state.
                if (((state | j) ^ state & 0xD3) != state) {
                    state += state - acc ^ acc + carry;
                } else {
                    carry *= seed;
                }
            }
            int next = acc + Integer.rotateRight(carry, acc & 31);
            acc = (next + carry) * 565 - (carry << (next & 31));
            cur.append(ch);
            // & 5 tests bits 0 and 2.
            if (((Integer.rotateLeft(acc, 27) ^ state ^ carry) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Tallies the first 64 chars into ten buckets, each char adding 1 to 4 to one bucket; null
     * gives ten zeros.
     */
    public int[] bucketCounts(String text) {
        int state = seed;
        int acc = 612570351;
        int carry = Integer.reverse(state) ^ 0x248314EF;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        int[] out = new int[10];
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            state -= seed * carry + ch;
            for (int j = 0; j < 3; j++) {
                acc ^= Integer.reverseBytes(seed) ^ state;
                carry += acc - seed;
            }
            // The third shift is state ^ state, which is 0.
            int[] shifts = {Integer.rotateRight(state, acc & 31), Integer.rotateRight(acc, state & 31), state ^ state};
            for (int k = 0; k < 3; k++) {
                // The last pass rotates by 0, so after the loop state equals carry.
                state = Integer.rotateLeft(carry, shifts[k] & 31);
            }
            acc = (seed + carry) * 863;
            carry -= state ^ carry;
            // Clearing the sign bit makes % 10 give 0 to 9; the bucket gains (carry & 3) + 1.
            out[((Integer.rotateLeft(acc, 3) + carry ^ state) & 0x7FFFFFFF) % 10] += (carry & 3) + 1;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into pieces in reading order, closing a piece when bit 1 of the
     * mixed value is clear.
     */
    public List<String> splitWordsThree(String text) {
        int state = seed;
        Integer.bitCount(state);
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 612570270;
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int zero = acc ^ acc;
            int next = acc + (Integer.reverse(zero) ^ zero);
            // zero is 0, so next equals acc and v starts at 0 for every char.
            int v = zero + zero * ch;
            acc = next ^ (next + next) * 285;
            int shift = ch & 31;
            // With v at 0 the test is 0 != ch, so the first arm runs for every char except the NUL
            // char, code 0.
            if (v >> shift != ch) {
                int step = v + (Integer.rotateRight(state, state & 31) ^ acc * v);
                v = step ^ (Integer.rotateRight(acc, shift) ^ (state + step) * 369);
            } else {
                // Only reached for a NUL char; acc becomes 0, since v is 0.
                acc = v << (seed & 31);
            }
            state = state * v ^ (v ^ acc);
            cur.append(ch);
            // (rotateLeft(acc, 31) + v) ^ state, then bit 1.
            if (((Integer.rotateLeft(acc, 31) + v ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 32 ints to one int each, in input order, through running state, acc and carry.
     */
    public int[] mixArrayInts(int[] values) {
        int state = seed;
        int acc = 612570619;
        int carry = Integer.reverse(state) ^ 0x248315FB;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int[] xs = new int[4];
            int v = values[i];
            state ^= (acc + state) * 885;
            // carry ^ carry is 0, so acc grows by seed ^ state.
            acc += carry ^ carry ^ (seed ^ state);
            xs[0] = (acc + acc) * 581;
            xs[1] = Integer.reverse(v) ^ carry;
            xs[2] = (acc | state) ^ acc & 0x394;
            xs[3] = (carry + v) * 219;
            for (int j = 0; j < 4; j++) {
                state -= acc ^ state ^ (Integer.highestOneBit(xs[j]) ^ carry);
            }
            // carry - carry is 0, so this subtracts carry - v and carry becomes v, the current
            // element.
            carry -= carry - carry + (carry - v);
            // (rotateLeft(acc, 10) - carry) ^ state, with carry now equal to v.
            out[i] = Integer.rotateLeft(acc, 10) - carry ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into pieces while reading them backwards, closing a piece when bit 1
     * of the mixed value is clear.
     */
    public String[] splitToArrayFive(String text) {
        int state = seed;
        int acc = 612570186;
        int carry = Integer.reverse(state) ^ 0x2483144A;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            // Parses as (acc + ch) & 3.
            switch (acc + ch & 3) {
                case 0 -> carry += state + state ^ (carry ^ acc);
                case 1 -> Integer.rotateLeft(carry, carry & 31);
                case 2 -> acc ^= ((carry | state) ^ carry & 0x1A6) + (state << (carry & 31));
                case 3 -> acc += state - state - ((acc | acc) ^ acc & 0xC1);
                default -> acc = (state | state) ^ state & 0xA1;
            }
            // state is rebuilt from carry alone here, so its earlier value reaches later chars
            // only through carry and acc.
            state = carry * carry;
            carry ^= seed + carry - (acc + acc);
            int mixed = state + ch ^ acc;
            // Parses as (rotateLeft(mixed, state & 31) + (reverseBytes(seed) ^ state)) ^ mixed.
            acc = Integer.rotateLeft(mixed, state & 31) + (Integer.reverseBytes(seed) ^ state) ^ mixed;
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 15) + carry ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs from last to first, folding each to 32 bits as hashLongs does, and
     * packs two words into the result.
     */
    public long hashLongsAlt(long[] values) {
        int state = seed;
        int acc = 612570232;
        int carry = Integer.bitCount(state) ^ 0x24831478;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // Reads the capped prefix backwards: for 40 longs, indices 31 down to 0.
            long vals = values[limit - 1 - i];
            int val = (int) (vals ^ vals >>> 32);
            int mixed = carry - (carry ^ state ^ state + carry);
            for (int j = 4; j > 0; j--) {
                // mixed does not change in this loop, so all four passes take the same arm.
                if ((Integer.lowestOneBit(seed) ^ mixed) < 19) {
                    state -= (seed + acc) * 45;
                } else {
                    state ^= (mixed + j) * 363 + (acc - acc);
                }
            }
            acc += (acc | val) ^ acc & 0x10D;
            carry = state - acc - ((seed | state) ^ state & 0xEC) ^ mixed;
            state += (Integer.reverse(acc) ^ state) - acc * carry;
        }
        // High word (rotateLeft(acc, 20) - carry) ^ state, low word acc.
        return (long) (Integer.rotateLeft(acc, 20) - carry ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 ints to one int each in input order; a switch on carry and seed picks how
     * state moves.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = seed;
        int acc = 612570201;
        int carry = Integer.bitCount(state) ^ 0x24831459;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int mixed = acc ^ state - acc + (acc + acc);
            // carry is never reassigned in this method, so the selector is fixed for one call and
            // the same arm runs for every element; values 2 and 3 take the default.
            switch (((carry | seed) ^ carry & 0x2EF) & 3) {
                case 0 -> state -= mixed + v;
                case 1 -> state += (state + seed) * 81;
                default -> state ^= carry * seed;
            }
            // mixed - state wraps, so a large difference can turn negative and skip the xor.
            if (mixed - state >= 10) state ^= (carry + state) * 193;
            acc = state - v + (seed + state) * 679;
            // (rotateLeft(acc, 12) - carry) ^ state.
            out[i] = Integer.rotateLeft(acc, 12) - carry ^ state;
        }
        return out;
    }

    /**
     * Copies entries in the source map's iteration order under keys prefix + key + hex of mixed
     * state, with values turned into text; a null map gives an empty map and a null prefix acts as
     * empty.
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 612570738;
        int carry = Integer.bitCount(state) ^ 0x24831672;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        final String safe = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int v = key.hashCode();
            // acc is changed only by this arithmetic shift, so across entries it falls toward 0
            // from its positive start.
            acc >>= state & 31;
            int mixed = carry - (acc * carry - (state + state));
            int shift = mixed & 31;
            int rotated = state + Integer.rotateLeft(acc, shift);
            state = rotated ^ (acc ^ seed);
            switch (mixed - mixed & 3) {
                case 0 -> state = (Integer.bitCount(state) ^ state) - (state >> shift);
                case 1 -> state ^= (seed + acc) * 751 - (mixed + acc);
                default -> mixed += v ^ acc;
            }
            // mixed & 0x144 ^ (mixed | mixed) is mixed with bits 0x144 cleared, then xored with
            // (state | acc) ^ (state & 0x26C).
            carry = mixed & 0x144 ^ (mixed | mixed) ^ ((state | acc) ^ state & 0x26C);
            // A later entry with the same new key replaces an earlier one; String.valueOf gives
            // "null" for a null key or value.
            out.put(safe + key + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ state ^ carry),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs in order; each long is folded to 32 bits inline, and carry is reset
     * from acc * seed at the top of each step.
     */
    public long hashLongsTwo(long[] values) {
        int state = seed;
        int acc = 612570188;
        int carry = Integer.reverseBytes(state) ^ 0x2483144C;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long vals = values[i];
            carry = acc * seed;
            // state grows by (acc << (state & 31)) ^ the folded long, with the shift taken from
            // the old state.
            state += acc << (state & 31) ^ (int) (vals ^ vals >>> 32);
            acc = acc - seed ^ state - acc ^ acc;
            // Parses as (acc >>> (carry & 31)) & 3; values 2 and 3 take the default arm.
            switch (acc >>> (carry & 31) & 3) {
                case 0 -> acc += (state + state) * 573;
                case 1 -> acc -= (state + acc) * 13;
                default -> carry -= (Integer.reverseBytes(state) ^ acc) - (acc ^ carry);
            }
        }
        // High word rotateLeft(acc, 24) ^ state ^ carry, low word acc.
        return (long) (Integer.rotateLeft(acc, 24) ^ state ^ carry) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Gcd of |x| and |y| plus offsets, xored with mixed bits; the y offset depends only on seed.
     */
    public long gcdHashThree(int x, int y) {
        int left = Integer.reverseBytes(x ^ y ^ seed) ^ 0x24831559;
        int right = (612570457 + left) * 845;
        int base = seed;
        // Signed test: taken when left ^ seed is 11 or less, including every negative result.
        if ((left ^ base) <= 11) {
            right ^= (612570457 + right) * 207;
        } else {
            left ^= (right ^ right) + (612570457 + base);
        }
        // >> binds tighter than ^, so shifted is 0x24831559 ^ (612570457 >> (seed & 31)); for seed
        // 349252 the shift is 4.
        int shifted = 0x24831559 ^ 612570457 >> (base & 31);
        int state = left - ((Integer.reverseBytes(right) ^ shifted) + (right + left) * 163);
        // Widening to long keeps abs non-negative and + 1 keeps both operands at least 1.
        long a = Math.abs((long) x) + (right & 0xFF) + 1L;
        long b = Math.abs((long) y) + (shifted & 0xFF) + 1L;
        // Euclid's algorithm
        while (b != 0) {
            // Euclid's loop; a ends as the gcd.
            long tmp = a;
            a = b;
            b = tmp % b;
        }
        // state and right bring x ^ y into the result beyond the gcd; the int is sign-extended
        // before the xor.
        return a ^ (state ^ (Integer.rotateLeft(shifted, 12) ^ right));
    }
}
