/*
 * Turns strings, byte arrays, int and long arrays, doubles and string maps into deterministic
 * scrambled outputs: transformed arrays, printable strings, bucket counts, groupings, chunk lists,
 * match indexes, sorted sequences and single hashes. Every method seeds its working registers from
 * the public state field, and sometimes also from a key, seed, target or argument pair. It then
 * runs a per-element loop that updates those registers, and builds each output from a final
 * rotate, add and xor of them. The registers are locals and no method assigns state, so calls do
 * not affect one another and their order does not matter. Every null argument is replaced by an
 * empty value, and string and array inputs are cut to their first 64 characters or 32 elements;
 * map inputs are processed in full.
 */
package app.hash48;

import app.hash23.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer2 {
    public final long seed = 0x11E0E3A1L;
    /**
     * Starting value mixed into every method's registers. It is public and non-final, so a write
     * from outside changes the output of every later call; the methods here only read it.
     */
    public int state = 0x00032721;

    /**
     * Produces one printable character per input character, from the first 64 characters taken in
     * reverse order. Registers a, b and local carry over from character to character, so each
     * output character depends on every character processed before it.
     */
    public String mixTextChars(String input) {
        int local = state;
        int a = 299951923;
        int b = Integer.reverse(local) ^ 0x11E0E733;
        if (input == null) {
            input = "";
        }

        // n caps the work at 64 characters, and charAt(n - 1 - i) walks that prefix backwards. For
        // "abc" the characters are visited as 'c', 'b', 'a'; a null or empty input yields an empty
        // string.
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int step;
            // The shift is unsigned, but the comparison with a is signed, so a result with bit 31
            // set never counts as smaller here.
            if (b >>> (local & 31) < a) {
                b += b << (state & 31);
                step = local + (a + local - (Integer.bitCount(ch) ^ a));
            } else {
                step = local - (local + local);
            }
            int mixed = step + ((b >>> (step & 31)) + (Integer.lowestOneBit(a) ^ a));
            a ^= ((mixed | ch) ^ mixed & 0xB) - (mixed + mixed);
            local = mixed + ((Integer.highestOneBit(mixed) ^ a) - (ch + a) * 203);
            b ^= (b + a) * 969;
            // Masking with 63 and adding 32 keeps every output character between code 32 (space)
            // and 95 ('_'). For example, a masked value of 0 gives ' ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(a, 16) + b ^ local) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Returns one output byte per input byte, for at most the first 32 bytes in forward order. The
     * key is xored with state to seed local, so different keys give unrelated output for the same
     * data. A null array behaves like an empty one and returns a zero-length array.
     */
    public byte[] transformBytesKeyed(byte[] data, int key) {
        int local = key ^ state;
        int a = 299951395;
        int b = Integer.reverseBytes(local) ^ 0x11E0E523;
        if (data == null) {
            data = new byte[0];
        }

        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Allocated fresh for each byte; its two slots feed the inner loop, which adds a
            // b-derived term to a once per slot.
            int[] mix = new int[2];
            byte val = data[i];

            int temp = local ^ (a & 0x224 ^ (a | state) ^ b - val);
            local = temp - temp ^ b >> (val & 31);
            a = (b + state) * 717 ^ b - b;
            mix[0] = (a + local) * 909;
            mix[1] = (b | state) ^ b & 0x25F;
            for (int j = 0; j < 2; j++) {
                a += (b >> (mix[j] & 31)) + (b - state);
            }
            // Only the low 8 bits of the mixed int survive the byte cast. Because the registers
            // carry forward, an output byte depends on every earlier input byte as well as on its
            // own.
            out[i] = (byte) (Integer.rotateLeft(a, 23) - b ^ local);
        }

        return out;
    }

    /**
     * Mixes x, y and state into base, acc and mixed, then takes the greatest common divisor of two
     * values derived from |x| and |y|, and xors it with a fold of the registers to form a long.
     */
    public long combineToLong(int x, int y) {
        int local = x ^ y ^ state;
        int b = Integer.reverse(local) ^ 0x11E0E548;
        int a = 299951432 + Integer.rotateRight(299951432, state & 31);

        int left;
        int right;
        // Compares the bit-reversed x, xored with local, against local using a signed comparison;
        // the branch picks which pair of terms forms left and right.
        if ((Integer.reverse(x) ^ local) < local) {
            b += local ^ state;
            left = (state | local) ^ local & 0x199;
            right = (b + local) * 737;
        } else {
            left = local | x;
            right = local & 0x2B7;
        }
        int mixed = b + (left ^ right);
        int shifted = a << (state & 31);
        int base = local + (a ^ Integer.reverse(a) ^ shifted);
        int acc = base + base;
        // Integer.lowestOneBit(i) gives 0, 1, 2 and 1 for i = 0..3, so each of the four rounds
        // xors a slightly different small value into the mixed term.
        for (int i = 0; i < 4; i++) {
            acc = acc - (base >> (mixed & 31)) + (state + base ^ (Integer.lowestOneBit(i) ^ mixed));
        }

        // x is widened to long before Math.abs, so x = Integer.MIN_VALUE gives 2147483648 rather
        // than a negative value. Adding the low byte of base or acc plus 1 makes both operands at
        // least 1, so the gcd loop ends and high is never zero.
        long high = Math.abs((long) x) + (base & 0xFF) + 1L;
        long low = Math.abs((long) y) + (acc & 0xFF) + 1L;
        long product;
        // Euclid's algorithm: high ends as the gcd of both values
        while (low != 0L) {
            product = high;
            high = low;
            low = product % low;
        }

        // The int on the right is sign-extended to long before the xor, so a negative fold sets
        // all upper 32 bits that the gcd did not already set. For example, x = 12 and y = 18 with
        // both low bytes 0 give a gcd of 13 and 19, which is 1.
        return high ^ (base ^ Integer.rotateLeft(acc, 6) ^ mixed);
    }

    /**
     * Combines x, y and state into one int through two rounds that update b and local, then folds
     * in a term built from a constant rotated by x's low five bits.
     */
    public int mixIntPairA(int x, int y) {
        int local = y ^ x ^ state;
        int a = (Integer.bitCount(local) ^ 0x11E0E51C) - ((local << (state & 31)) - (299951388 + x) * 357)
                ^ Integer.rotateRight(299951388, local & 31);
        int b = a ^ (local + a ^ local - state);
        for (int i = 0; i < 2; i++) {
            b -= 299951388 - x + (Integer.bitCount(local) ^ 0x11E0E51C);
            local -= (local + local) * 617 + (local - b);
        }

        int shift = x & 31;
        // Java evaluates this as (rotateLeft(...) + b) ^ local, because addition binds tighter
        // than xor.
        return Integer.rotateLeft(299951388 + (299951388 << shift ^ Integer.rotateLeft(299951388, shift)), 15) + b ^ local;
    }

    /**
     * Groups up to 32 values into lists keyed 0, 1 or 2. The key comes from the evolving
     * registers, not from the value alone, and each list stores the value xored with a rather than
     * the value itself.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
        int local = state;
        int a = Integer.bitCount(local) ^ 0x11E0E4D0;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Takes the first n elements from last to first, so for {5, 6, 7} the loop sees 7, 6,
            // 5.
            int v = values[n - 1 - i];
            int temp = local + (a - local + (0x11E0E4D0 ^ v));
            local = temp - (temp * a ^ (a ^ 0x11E0E4D0)) - (299951312 + a) * 423;
            int shift = v & 31;
            // The shift applies before the mask. When v & 31 is 2 or more, the low two bits are
            // zero and case 0 runs. When it is 1, the result is 0 or 2. Case 1 runs only when v &
            // 31 is 0 and local & 3 is 1.
            switch (local << shift & 3) {
                case 0 -> local -= ((state | a) ^ a & 0x29B) - Integer.rotateLeft(local, shift);
                case 1 -> a += (0x11E0E4D0 | a) ^ 0x50;
                default -> local += local + v;
            }

            // Clearing the sign bit before % 3 keeps the key in 0..2; a negative dividend would
            // otherwise give a negative remainder.
            int key = ((Integer.rotateLeft(299951312, 9) + a ^ local) & 0x7FFFFFFF) % 3;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }

            // The LinkedHashMap keeps buckets in the order their keys first appear, and each list
            // keeps the reversed visiting order.
            bucket.add(v ^ a);
        }

        return groups;
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose derived code equals
     * target, or -1 if none does. The scan does not stop at a match, so a later match replaces an
     * earlier one.
     */
    public int indexOfMatchA(int[] values, int target) {
        int local = Integer.bitCount(state ^ target) ^ 0x11E0E6D1;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int temp = Integer.rotateLeft(local, state & 31) - Integer.rotateLeft(299951825, 17);
            for (int j = 0; j < 3; j++) {
                if (((temp | temp) ^ temp & 0xCF) <= temp) {
                    temp -= (299951825 + v) * 301;
                } else {
                    local = local ^ temp ^ temp - j;
                }
            }
            local ^= (local ^ 0x11E0E6D1) - (299951825 << (temp & 31));
            Integer.bitCount(temp);
            for (int j = 0; j < 4; j++) {
                local -= Integer.reverseBytes(local) ^ 0x11E0E6D1;
            }
            // The code compared with target depends on the register chain and only indirectly on
            // v, so matching means the derived code equals target, not that v equals target.
            if ((Integer.rotateLeft(299951825, 13) ^ temp - 299951825 * local ^ local) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Hashes one int: seeds local from x xor state, derives temp and mixed, runs two conditional
     * rounds, then folds a, b and mixed.
     */
    public int hashIntA(int x) {
        int local = x ^ state;
        int a = 299951037;
        int b = Integer.reverse(local) ^ 0x11E0E3BD;

        int temp = (local - (299951037 + b) * 185 + 299951037) * 533;
        int shift = temp & 31;
        int mixed = temp + (Integer.rotateLeft(299951037, shift) - Integer.rotateRight(299951037, shift));

        // The loop runs with i = 1 and then i = 0. At i = 1 the test reduces to mixed < 1. At i =
        // 0, mixed * 0 < 0 is false, so the second pass always takes the else branch.
        for (int i = 1; i >= 0; i--) {
            if (mixed * i < i) {
                mixed += b + b - (a + mixed);
            } else {
                a -= Integer.lowestOneBit(mixed) ^ mixed;
            }
        }

        // Addition binds tighter than xor, so the result is mixed ^ (rotateLeft(a, 31) + b).
        return mixed ^ Integer.rotateLeft(a, 31) + b;
    }

    /**
     * Keyed byte scrambler for at most 32 bytes in forward order. The key and state seed local and
     * b, and each byte updates a, b and local, so output byte i depends on bytes 0..i.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int local = key ^ state;
        int a = 299951041;
        int b = Integer.reverseBytes(local) ^ 0x11E0E3C1;
        if (data == null) {
            data = new byte[0];
        }

        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = data[i];

            // & binds tighter than ^, so the left side is (state | local) ^ (local & 0x3C8),
            // compared signed against a.
            if (((state | local) ^ local & 0x3C8) > a) {
                a = ((local | val) ^ local & 0x1B3) - (local - local);
                int rotated = Integer.rotateLeft(local, b & 31);
                local = local ^ state ^ rotated;
            } else {
                // Negative bytes are fine here: val & 31 always lies in 0..31, for example -1 & 31
                // = 31.
                b = Integer.rotateLeft(local, val & 31);
            }
            int shift = local & 31;
            int first = a ^ (local >>> shift ^ (Integer.bitCount(b) ^ b));
            int second = first + (b + first + (local >> shift));
            a = second ^ b >>> (second & 31) ^ (state ^ b) + (val + local);

            // The cast keeps only the low 8 bits of (rotateLeft(a, 25) + b) ^ local.
            out[i] = (byte) (Integer.rotateLeft(a, 25) + b ^ local);
        }

        return out;
    }

    /**
     * Mixes x, y and state into a single int with a short fixed sequence of multiply, rotate and
     * xor steps.
     */
    public int mixIntPairB(int x, int y) {
        int local = y ^ x ^ state;
        Integer.reverse(local);
        for (int i = 0; i < 2; i++) {
            Integer.highestOneBit(i);
        }

        // local >>> 29 brings the top three bits of local down as a value from 0 to 7.
        int a = 299951773 - x + (local >>> 29);
        int b = local - (a * 299951773 ^ 299951773 * local);
        int mixed = a + ((state + a) * 13 ^ a * state);
        for (int i = 0; i < 2; i++) {
            mixed = (state + 299951773) * 205 - Integer.rotateRight(b, 29);
        }

        // Grouped as (b - state - b * mixed) ^ (rotateLeft(299951773, 14) - mixed), since
        // subtraction and multiplication bind tighter than xor.
        return b - state - b * mixed ^ Integer.rotateLeft(299951773, 14) - mixed;
    }

    /**
     * Hashes one int: seeds b from the byte-reversed x ^ state, runs four conditional rounds that
     * change either b or local, then folds a, temp and mixed.
     */
    public int hashIntB(int x) {
        int local = state ^ x;
        int b = Integer.reverseBytes(local) ^ 0x11E0E737;
        int shift = x & 31;
        int a = 299951927 + ((299951927 + b) * 963 ^ local >>> shift);

        for (int i = 0; i < 4; i++) {
            // (local + i) * 321 wraps on overflow, so whether b or local is rewritten depends on
            // the wrapped signed product compared with a.
            if ((local + i) * 321 >= a) {
                b = (local + local) * 449;
            } else {
                local = state + b;
            }
        }

        int temp = b - Integer.rotateLeft(b, a & 31);
        int mixed = local + (Integer.rotateLeft(temp, shift) - Integer.rotateLeft(a, temp & 31));
        // Evaluates as (rotateLeft(a, 18) - temp) ^ mixed.
        return Integer.rotateLeft(a, 18) - temp ^ mixed;
    }

    /**
     * Spreads up to 64 characters, taken in reverse, over 7 counters. Each character adds a weight
     * of 1 to 4 to one counter, so the counters total between n and 4n.
     */
    public int[] countCharBuckets7(String input) {
        int local = state;
        int a = 299951455;
        int b = Integer.bitCount(local) ^ 0x11E0E55F;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < n; i++) {
            // charAt(n - 1 - i) visits the capped prefix from its last character back to its
            // first.
            char ch = input.charAt(n - 1 - i);
            int rotated = Integer.rotateLeft(local, state & 31);
            local = local + state ^ rotated;

            if (b >> (local & 31) != 0) {
                a -= local;
            } else {
                local -= b - state - (a >>> (state & 31));
            }
            int t = b + b * a;
            int shift = ch & 31;
            int u = a ^ a >>> shift;
            b = t + (t * t ^ u * local);
            for (int j = 0; j < 3; j++) {
                if (b + j >= u) {
                    u -= u * local;
                } else {
                    b = Integer.rotateRight(b, local & 31);
                }
            }
            a = u ^ Integer.rotateRight(u, shift);
            // Clearing the sign bit keeps the index in 0..6; for instance a masked value of 20
            // lands in bucket 20 % 7 = 6. The weight (b & 3) + 1 is 1, 2, 3 or 4.
            buckets[((Integer.rotateLeft(a, 16) + b ^ local) & 0x7FFFFFFF) % 7] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive pieces whose boundaries come from
     * the mixed registers. Joining the returned list gives back the capped prefix, and an empty or
     * null input returns an empty list.
     */
    public List<String> splitIntoChunksA(String input) {
        int local = state;
        int a = 299951800;
        int b = Integer.reverse(local) ^ 0x11E0E6B8;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            int shift = c & 31;
            int temp = b - (Integer.rotateLeft(a, shift) - (a + local) * 725);
            int mixed = temp + (temp + temp) * 675 ^ Integer.rotateLeft(a, shift) - Integer.rotateRight(a, a & 31);
            local ^= (mixed | a) ^ mixed & 0x1B0;
            for (int j = 0; j < 4; j++) {
                // At j = 0 the test is 0 <= 0, so the first branch always runs once per character.
                // From j = 1 on it compares mixed * j with j, which for j = 1 means mixed <= 1.
                if (mixed * j <= j) {
                    a -= a + mixed ^ (a ^ local);
                } else {
                    a ^= Integer.rotateRight(a, j & 31);
                }
            }
            b = (Integer.bitCount(mixed) ^ a) + Integer.rotateLeft(a, local & 31);
            sb.append(c);

            // A piece is closed after the current character whenever bits 1 and 2 of the fold are
            // both zero, so no returned piece is ever empty.
            if (((Integer.rotateLeft(a, 22) ^ local ^ b) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Keeps the trailing characters that did not reach a boundary; without this step they
        // would be dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, read in reverse, into printable characters from 32 to 95. a is
     * reset from the current character and local on every pass.
     */
    public String encodeTextA(String input) {
        int local = state;
        Integer.bitCount(local);
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        int a = 299951234;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int rotated = Integer.rotateRight(local, local & 31);
            int temp = a * rotated ^ (rotated ^ a) ^ rotated;
            a = ch ^ local;
            int mixed = temp ^ temp * a - (local - a);
            // Each pass multiplies local by 1890 three times, adding three factors of two. Before
            // the twelfth character is processed, local already holds at least 33 factors of two
            // and is therefore 0, so from then on the rounds depend only on a, mixed and the
            // character.
            for (int j = 0; j < 3; j++) {
                local = (local + local) * 945;
            }
            for (int j = 0; j < 3; j++) {
                if (a << (local & 31) > mixed) {
                    a += mixed * a;
                } else {
                    mixed += (local + mixed) * 583 + local * a;
                }
            }

            // The & 63 and + 32 keep each output character within codes 32 to 95.
            sb.append((char) (((mixed ^ (Integer.rotateLeft(a, 21) ^ local)) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Combines x, y and state into one int through four rounds that each fold local into a and xor
     * local with a rotated constant.
     */
    public int combineIntPair(int x, int y) {
        int local = y ^ x ^ state;
        int b = Integer.reverseBytes(local) ^ 0x11E0E3B9;
        int a = b ^ (local ^ local) + b * b;

        // i runs 3, 2, 1, 0, so the constant is rotated right by 3, 2, 1 and 0 bits in turn.
        for (int i = 3; i >= 0; i--) {
            a ^= local * 299951033 ^ local << 25;
            local ^= Integer.rotateRight(299951033, i & 31);
        }

        int shift = local & 31;
        int temp = a - (Integer.rotateRight(a, shift) ^ a >> shift);
        int mixed = local ^ temp + local - (local ^ 0x11E0E3B9);
        int squared = mixed * mixed ^ Integer.rotateLeft(mixed, temp & 31);
        // The expression groups as temp ^ ((highestOneBit(temp) ^ temp) + rotateRight(squared, x &
        // 31)) ^ (squared ^ rotateLeft(299951033, 23)), and x's low five bits set one rotation.
        return temp ^ (Integer.highestOneBit(temp) ^ temp) + Integer.rotateRight(squared, x & 31)
                ^ (squared ^ Integer.rotateLeft(299951033, 23));
    }

    /**
     * Scrambles one int: seeds local from x ^ state, runs two rounds that mix a with b and mixed,
     * then four rounds of a ^= b - a, and folds the result.
     */
    public int scrambleInt(int x) {
        int local = state ^ x;
        int a = 299951727;
        int temp = (Integer.reverse(local) ^ 0x11E0E66F) + ((x | local) ^ local & 0x192 ^ 299951727 - x);
        int b = temp - (Integer.reverse(temp) ^ temp);
        int mixed = b - state ^ local;

        for (int i = 1; i >= 0; i--) {
            int step = a - (b + mixed);
            a = step ^ (mixed + i ^ (step + mixed) * 43);
        }
        for (int i = 0; i < 4; i++) {
            a ^= b - a;
        }
        return mixed ^ Integer.rotateLeft(a, 27) + b;
    }

    /**
     * Distributes up to 64 characters, read in reverse, over 11 counters, adding a weight of 1 to
     * 4 per character.
     */
    public int[] countCharBuckets11(String input) {
        int local = state;
        int a = 299951206;
        int b = Integer.reverse(local) ^ 0x11E0E466;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int temp = local - ((a ^ a) + (local - c));
            int rotated = Integer.rotateLeft(b, a & 31) - (temp ^ temp);
            local = rotated - temp - (rotated - b);
            a = ((rotated | local) ^ local & 0x3DB ^ local * rotated) - c;

            for (int j = 0; j < 3; j++) {
                int step = b - ((state + a) * 35 - (local << (a & 31)));
                b = step - (a >>> (step & 31) ^ step >>> (j & 31));
            }

            // Using buckets.length as the modulus means resizing the array would change the bucket
            // range without another edit; the masked value keeps the index non-negative.
            buckets[((Integer.rotateLeft(a, 22) + b ^ local) & 0x7FFFFFFF) % buckets.length] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Copies a map, renaming each key as prefix + key + a hex suffix and turning each value into a
     * string. Output order follows the input map's iteration order.
     */
    public Map<String, String> prefixMapKeysA(Map<String, String> input, String prefix) {
        int local = state;
        int a = 299951454;
        int b = Integer.reverseBytes(local) ^ 0x11E0E55E;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty map, not null, and a null prefix acts as no prefix. Null keys
        // and values become the text "null" through String.valueOf.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        // The registers never read the key, so each suffix depends only on state and on how many
        // entries came before it.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int temp = a - (b >>> (b & 31) ^ (b ^ a));
            for (int i = 0; i < 4; i++) {
                if (temp >>> (temp & 31) > temp) {
                    temp -= (temp + local) * 485;
                } else {
                    b ^= Integer.rotateLeft(local, b & 31);
                }
            }
            int mixed = local - (b + temp ^ b * state);
            local = mixed + (mixed + mixed);
            a = temp + (local ^ state);
            // Integer.toHexString prints the unsigned value without leading zeros, one to eight
            // characters. If two entries compose the same key, the later one replaces the earlier
            // one in the output map.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(a, 7) + b ^ local), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Distributes up to 64 characters, in forward order, over 3 counters, adding a weight of 1 to
     * 4 per character.
     */
    public int[] countCharBuckets3(String input) {
        int local = state;
        int a = 299951281;
        int b = Integer.reverseBytes(local) ^ 0x11E0E4B1;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int temp = (local ^ state + local) + (ch + a) * 243;
            // These three rounds read only b, so b's sequence is the same for any input text; the
            // character enters through temp.
            for (int j = 0; j < 3; j++) {
                b ^= b + b;
            }

            a -= (a ^ temp) + ((temp | state) ^ temp & 0x1B5);
            local = temp + (temp << (state & 31) ^ (temp ^ b));
            // The index is the masked fold modulo 3, so every character lands in bucket 0, 1 or 2.
            buckets[((Integer.rotateLeft(a, 13) - b ^ local) & 0x7FFFFFFF) % buckets.length] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits the first 64 characters, read in reverse, into tokens at register-driven boundaries.
     * The tokens therefore hold reversed text, and joining them gives the reversed prefix.
     */
    public String[] splitIntoTokensA(String input) {
        int local = state;
        int a = 299951989;
        int b = Integer.reverse(local) ^ 0x11E0E775;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int temp = b ^ (local ^ local ^ local * ch);
            b = temp - a * temp;
            switch ((Integer.bitCount(b) ^ b) & 3) {
                case 0 -> local ^= Integer.rotateRight(a, b & 31);
                case 1 -> b += a * local - (local - a);
                case 2 -> a += (b ^ ch) + ((state | a) ^ a & 0xE8);
                default -> local -= (local ^ state) + (state + b) * 935;
            }
            int mixed = a - (Integer.rotateLeft(b, b & 31) ^ (b + ch) * 691);
            for (int j = 0; j < 2; j++) {
                if (local + mixed > local) {
                    b -= (state | b) ^ b & 0x3BB ^ b - mixed;
                } else {
                    mixed -= (local >> (mixed & 31)) + state * local;
                }
            }
            a = mixed ^ b - b + (Integer.reverse(b) ^ mixed);

            sb.append(ch);
            // Mask 5 tests bits 0 and 2: a token closes after the current character only when both
            // are zero.
            if (((Integer.rotateLeft(a, 7) - b ^ local) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        // Any remaining characters form the last token, and an empty input returns a zero-length
        // array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Maps up to 32 ints to 32 mixed ints in the same order. a, b and local carry forward, so
     * out[i] depends on every value up to index i.
     */
    public int[] mixIntArrayA(int[] values) {
        int local = state;
        int a = 299951080;
        int b = Integer.reverse(local) ^ 0x11E0E3E8;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int[] mix = {Integer.lowestOneBit(a) ^ a, a * a};
            for (int j = 0; j < 2; j++) {
                a -= b - mix[j] - (state + a);
            }
            int temp = local - (local + b ^ Integer.rotateRight(a, v & 31));
            int mixed;
            if ((Integer.reverse(v) ^ temp) != b) {
                mixed = temp ^ temp + b + a * v;
                b -= Integer.lowestOneBit(a) ^ a ^ Integer.rotateRight(a, state & 31);
            } else {
                mixed = temp + Integer.rotateRight(temp, state & 31);
            }
            a -= b - a;
            local = mixed ^ a * a - (Integer.lowestOneBit(v) ^ a);
            // Grouped as (rotateLeft(a, 10) - b) ^ local.
            out[i] = Integer.rotateLeft(a, 10) - b ^ local;
        }

        return out;
    }

    /**
     * Distributes up to 64 characters, in forward order, over 10 counters, each character adding a
     * weight of 1 to 4.
     */
    public int[] countCharBuckets10(String input) {
        int local = state;
        int a = 299951694;
        int b = Integer.reverseBytes(local) ^ 0x11E0E64E;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int temp = b - b ^ a;
            b = local * local + (state + temp) * 675;
            for (int j = 2; j >= 0; j--) {
                int step = b + temp * ch;
                b = step - ((Integer.reverse(j) ^ step) + (step + temp) * 193);
            }

            local += (temp + state) * 967;
            a = temp - (state + temp);
            // The masked fold modulo 10 gives an index from 0 to 9.
            buckets[((Integer.rotateLeft(a, 24) + b ^ local) & 0x7FFFFFFF) % buckets.length] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Hashes up to 64 characters, read in reverse, into one int. local starts from seedVal ^
     * state, so the same text gives different hashes for different seeds.
     */
    public int hashStringSeeded(String input, int seedVal) {
        int local = seedVal ^ state;
        int a = 299951317;
        int b = Integer.reverse(local) ^ 0x11E0E4D5;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int temp = a - (((a | a) ^ a & 0xC5) - ((local | ch) ^ local & 0x382));
            // The char is widened to int, and reverseBytes moves its low byte into the top byte
            // before the xor with local.
            b ^= Integer.reverseBytes(ch) ^ local;
            local = (temp << (b & 31)) + (state + temp) * 161 + local;
            for (int j = 0; j < 2; j++) {
                if (temp + b >= local) {
                    temp ^= state;
                } else {
                    temp = b ^ b;
                }
            }
            a = temp ^ (b ^ b);
            for (int j = 3; j > 0; j--) {
                int step = b - (a >>> (a & 31) ^ Integer.rotateLeft(a, b & 31));
                b = step + (step + j + (Integer.reverse(step) ^ a));
            }
        }

        // The result folds all three registers after the last character; an empty input returns a
        // fold of the seeded starting values.
        return Integer.rotateLeft(a, 15) ^ local ^ b;
    }

    /**
     * Maps up to 32 ints to mixed ints in order. A four-slot mix array built from temp, a and
     * local is subtracted into a, and a three-way switch picks how b or local change.
     */
    public int[] mixIntArrayB(int[] values) {
        int local = state;
        int a = 299951030;
        int b = Integer.bitCount(local) ^ 0x11E0E3B6;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] mix = new int[4];
            int v = values[i];
            int shift = local & 31;
            int temp = b ^ (a ^ v) + (b >> shift);
            mix[0] = (temp + v) * 565;
            mix[1] = Integer.rotateRight(temp, shift);
            mix[2] = a + local;
            mix[3] = a * local;
            for (int j = 0; j < 4; j++) {
                a -= (mix[j] | local) ^ local & 0x267;
            }

            b = temp - (local ^ local ^ (a + a) * 483);
            // Cases 0 and 1 adjust b; the default covers both remaining values, 2 and 3, and
            // rewrites local instead.
            switch ((b ^ local) & 3) {
                case 0 -> b -= b + v;
                case 1 -> b -= Integer.rotateLeft(local, state & 31);
                default -> local = a - b ^ state * b;
            }
            local -= ((v | local) ^ local & 0x17B) + (b ^ a);
            out[i] = Integer.rotateLeft(a, 8) - b ^ local;
        }

        return out;
    }

    /**
     * Chunks the first 64 characters, read in reverse, at boundaries chosen by the mixed
     * registers; the final partial chunk is kept.
     */
    public List<String> splitIntoChunksB(String input) {
        int local = state;
        int a = 299951849;
        int b = Integer.reverse(local) ^ 0x11E0E6E9;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            switch ((b ^ c) & 3) {
                case 0 -> local += b * c;
                case 1 -> b ^= local;
                default -> a -= b ^ a;
            }
            for (int j = 0; j < 3; j++) {
                a += Integer.rotateRight(local, a & 31) + (local << (local & 31));
                b -= (b | local) ^ b & 0x21D;
            }
            b ^= a * b + Integer.rotateRight(local, local & 31);
            int temp = a + c;
            local = temp ^ (Integer.lowestOneBit(c) ^ temp) - (a + a) * 801;

            sb.append(c);
            // Only bit 2 is tested, so a chunk closes when that single bit of the fold is zero.
            if (((Integer.rotateLeft(a, 17) - b ^ local) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Derives one mixed int per input value, for at most 32 values, then sorts those derived
     * values rather than the inputs.
     */
    public int[] sortMixedA(int[] values, boolean descending) {
        int local = state;
        int a = 299951118;
        int b = Integer.bitCount(local) ^ 0x11E0E40E;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int temp = (Integer.highestOneBit(local) ^ local) - (a ^ local) - local * v;
            int mixed = Integer.bitCount(local) ^ temp;
            for (int j = 0; j < 4; j++) {
                if ((local ^ mixed) > b) {
                    local ^= local - state;
                } else {
                    b += (b | local) ^ b & 0x2DF;
                }
            }
            b ^= (local | b) ^ local & 0x3E0;
            a = Integer.rotateRight(mixed, v & 31);
            // Grouped as (rotateLeft(a, 24) + b) ^ local.
            out[i] = Integer.rotateLeft(a, 24) + b ^ local;
        }

        // insertion sort, largest first when descending is set
        int idx = 1;
        // Each pass inserts out[idx] into the sorted run to its left. For example, ascending on
        // {3, 1, 2} gives {1, 3, 2} and then {1, 2, 3}. Equal values never move past each other,
        // because the swap tests are strict.
        while (idx < out.length) {
            int key = out[idx];
            int j = idx - 1;
            while (j >= 0) {
                boolean swap = descending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            idx++;
        }
        return out;
    }

    /**
     * Encodes up to 64 characters, in forward order, into printable characters from 32 to 95. Each
     * step is driven by a branch on local and a chain of a, b and local.
     */
    public String encodeTextB(String input) {
        int local = state;
        int a = 299951202;
        int b = Integer.reverse(local) ^ 0x11E0E462;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // lowestOneBit(state) is either 0 or a single set bit, and the branch tests whether
            // its xor with local is strictly positive.
            if ((Integer.lowestOneBit(state) ^ local) > 0) {
                local -= ch * local;
            } else {
                a -= b ^ a;
            }
            int temp = a - (b + state + (b + b) * 993);
            int mixed = temp + ((local << (temp & 31)) + (temp >> (b & 31)));
            a = mixed + (state + mixed);
            // Grouped as ((rotateLeft(a, 12) - b) ^ local) & 63, plus 32.
            sb.append((char) (((Integer.rotateLeft(a, 12) - b ^ local) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 and divides by |b| + 1, so every
     * result's magnitude is at most 128 times its input's. NaN stays NaN, and zero stays zero.
     */
    public double[] scaleDoubles(double[] values) {
        int local = state;
        int a = 299951924;
        int b = Integer.reverse(local) ^ 0x11E0E734;
        if (values == null) {
            values = new double[0];
        }

        int n = Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern, so the
            // value's top bits, including the sign and exponent, do not reach the registers here.
            int v = (int) Double.doubleToLongBits(values[i]);
            local ^= (local >>> (a & 31)) - (a ^ v);
            int temp = (b | state) ^ b & 0x1DD;
            a = temp + (local * temp - (temp + temp) * 91);
            switch (b + v & 3) {
                case 0 -> b ^= (a + b) * 857;
                case 1 -> a = Integer.rotateRight(local, a & 31);
                case 2 -> b ^= b - v;
                default -> b = local - state;
            }
            // b is converted to double before Math.abs, so Integer.MIN_VALUE gives a large
            // positive divisor. Example: 2.0 with a masked fold of 3 and b = -1 gives 2.0 * 4.0 /
            // 2.0 = 4.0.
            out[i] = values[i] * (((Integer.rotateLeft(a, 22) ^ local ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Groups up to 32 values, taken last to first, under keys 0 to 9. Each list stores the value
     * xored with b; keys appear in the order they first occur.
     */
    public Map<Integer, List<Integer>> groupByModulo10(int[] values) {
        int local = state;
        int a = 299951595;
        int b = Integer.reverseBytes(local) ^ 0x11E0E5EB;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int temp = local - state * b;
            int diff = b - v;
            a -= ((temp | a) ^ temp & 0x220) - diff;
            int mixed = b ^ diff + (a + v);
            local = temp - ((mixed >>> (mixed & 31)) - (temp + temp) * 605);
            b = mixed ^ local + a;

            // Clearing the sign bit before the remainder keeps the key non-negative, so it is
            // always one of 0 to 9.
            int key = (Integer.rotateLeft(a, 24) ^ local ^ b) & 0x7FFFFFFF;
            key %= 10;

            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            // Stored as v ^ b using b after this element's update, so the same value stored at
            // another position gives a different entry.
            bucket.add(v ^ b);
        }

        return groups;
    }

    /**
     * Maps up to 32 ints to mixed ints in order. Each value sets the shift applied to local, and
     * four rounds then fold local and temp into b.
     */
    public int[] mixIntArrayC(int[] values) {
        int local = state;
        int a = 299951345;
        int b = Integer.reverse(local) ^ 0x11E0E4F1;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            local = local + b + (a << (a & 31));
            int shift = v & 31;
            b -= local << shift;
            int temp = a + Integer.rotateLeft(local, shift);

            for (int j = 0; j < 4; j++) {
                b = b + ((local << (state & 31)) + (b + temp)) + ((state | local) ^ local & 0x19B);
            }

            a = (temp ^ state) - (state + local);
            // Grouped as (rotateLeft(a, 27) + b) ^ local.
            out[i] = Integer.rotateLeft(a, 27) + b ^ local;
        }

        return out;
    }

    /**
     * Distributes up to 64 characters, in forward order, over 4 counters, each character adding a
     * weight of 1 to 4.
     */
    public int[] countCharBuckets4(String input) {
        int local = state;
        int a = 299951512;
        int b = Integer.bitCount(local) ^ 0x11E0E598;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int temp = local ^ b - ch;
            // j runs 2, 1, 0. Each pass either resets temp to a + ch or rotates it, depending on
            // whether a + j equals b.
            for (int j = 2; j >= 0; j--) {
                if (a + j != b) {
                    temp = a + ch;
                } else {
                    int rotated = Integer.rotateLeft(b, temp & 31);
                    temp = Integer.rotateRight(temp, j & 31) ^ rotated;
                }
            }
            local = temp - (state + b);
            a ^= a * a;
            // Grouped as ((rotateLeft(a, 22) - b) ^ local), masked positive and taken modulo 4.
            buckets[((Integer.rotateLeft(a, 22) - b ^ local) & 0x7FFFFFFF) % buckets.length] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Turns up to 32 ints into longs. Each element's 64-bit code is xored into a running
     * accumulator, and out[i] holds the accumulator after element i.
     */
    public long[] mixIntsToLongs(int[] values) {
        int local = state;
        int a = 299951686;
        int b = Integer.reverseBytes(local) ^ 0x11E0E646;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        long[] out = new long[n];

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                if ((b + local) * 215 >= local) {
                    b = a + local;
                } else {
                    local -= a + b - (state + local) * 757;
                }
            }

            int temp = local ^ v;
            int sum = a + temp;
            local -= v + sum ^ temp;
            b += (sum + (Integer.rotateRight(local, state & 31) ^ local * sum) + state) * 391;
            a = local - b;
            // Shift binds tighter than &, and & tighter than ^. The top half comes from the int
            // fold, and the bottom half is a masked to 32 bits so it is not sign-extended.
            acc ^= (long) (Integer.rotateLeft(a, 15) + b ^ local) << 32 ^ a & 0xFFFFFFFFL;
            // Because acc is cumulative, out[i] ^ out[i - 1] recovers element i's own
            // contribution.
            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes up to 32 longs into one long, whose high half is a register fold and whose low half
     * is a.
     */
    public long hashLongs(long[] values) {
        int local = state;
        int a = 299951679;
        int b = Integer.reverseBytes(local) ^ 0x11E0E63F;
        if (values == null) {
            values = new long[0];
        }

        int n = Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Folds each long to an int as (int) (lv ^ (lv >>> 32)), the same folding
            // Long.hashCode uses.
            int v = (int) (lv ^ (lv >>> 32));
            switch ((a + v) * 43 & 3) {
                case 0 -> local = (local >> (state & 31)) - (a - b);
                case 1 -> b = v * a - Integer.rotateLeft(local, state & 31);
                default -> b ^= a - v - v * b;
            }
            b += Integer.reverseBytes(state) ^ a;
            if (local - state > b) {
                local ^= state + local;
            } else {
                b = (b + state) * 397 ^ b * state;
            }
            a ^= a ^ a ^ ((a | a) ^ 0x36);
            local -= local ^ a;
        }
        // The high 32 bits are (rotateLeft(a, 9) + b) ^ local; the low 32 bits are a, masked so
        // its sign does not spread upward.
        return (long) (Integer.rotateLeft(a, 9) + b ^ local) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Derives up to 32 mixed ints from the inputs, then sorts the derived values by insertion
     * sort, ascending or descending.
     */
    public int[] sortMixedB(int[] values, boolean descending) {
        int local = state;
        int a = 299951738;
        int b = Integer.reverse(local) ^ 0x11E0E67A;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 3; j++) {
                a ^= local - v;
                b += Integer.reverse(b) ^ b ^ a >>> (state & 31);
            }

            for (int j = 0; j < 4; j++) {
                // (a ^ b) <= 18 is a signed test, so any result with bit 31 set counts as small
                // and takes the first branch.
                if ((a ^ b) <= 18) {
                    b -= state ^ b;
                } else {
                    a = a << (j & 31) ^ (b + j) * 295;
                }
            }
            int temp = a - a - ((local ^ a - v) + state) * 445;
            int mixed = temp - ((temp >> (temp & 31)) + (b ^ temp));
            local = (b - mixed ^ (Integer.lowestOneBit(a) ^ b)) + mixed;
            b += local << (v & 31) ^ a >>> (b & 31);
            out[i] = Integer.rotateLeft(a, 9) - b ^ local;
        }

        // insertion sort, largest first when descending is set
        int idx = 1;
        // The strict comparisons keep equal derived values in their derived order.
        while (idx < out.length) {
            int key = out[idx];
            int j = idx - 1;
            while (j >= 0) {
                boolean swap = descending ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
            idx++;
        }
        return out;
    }

    /**
     * Combines x, y and state into one int through three rounds that grow acc from b and shift b
     * left by acc's low five bits.
     */
    public int mixIntPairC(int x, int y) {
        int local = x ^ y ^ state;
        int rev = Integer.reverse(local) ^ 0x11E0E531;
        int b = local ^ local * state;
        int acc = rev - state;
        for (int i = 0; i < 3; i++) {
            acc += 299951409 * b;
            // b is shifted, not rotated, so the high bits pushed out are lost and zeros fill in
            // from the right.
            b <<= acc & 31;
        }
        for (int i = 0; i < 3; i++) {
            int product = state * acc;
            b = product ^ (Integer.lowestOneBit(299951409) ^ product);
        }
        int a = acc - (state ^ acc ^ 299951409 * b);
        int mixed = a + (299951409 * a - (Integer.highestOneBit(299951409) ^ 0x11E0E531));
        // Grouped as b ^ (rotateLeft(299951409, 28) + mixed).
        return b ^ Integer.rotateLeft(299951409, 28) + mixed;
    }

    /**
     * Copies a map, renaming each key as prefix + key + a hex suffix and converting each value
     * with String.valueOf. A null map returns an empty map, and a null prefix acts as none.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> input, String prefix) {
        int local = state;
        int a = Integer.reverseBytes(local) ^ 0x11E0E6EF;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int temp;
            if (299951855 >>> (state & 31) > a) {
                temp = Integer.rotateLeft(local, local & 31) ^ (a ^ 299951855 - a);
            } else {
                temp = a ^ state;
            }
            Integer.lowestOneBit(state);
            local = Integer.lowestOneBit(299951855) ^ 0x11E0E6EF;
            a = temp - ((Integer.bitCount(299951855) ^ temp) + (Integer.highestOneBit(local) ^ temp));
            // The key text is not used by the registers, so each suffix depends only on state and
            // the entry's position; two entries that compose the same key leave only the later
            // one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(299951855, 9) - a ^ local), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Copies a map with renamed keys like the other prefix methods, but here each key's hashCode
     * feeds the registers, so the suffix depends on the key text and on every earlier entry.
     */
    public Map<String, String> prefixMapKeysC(Map<String, String> input, String prefix) {
        int local = state;
        int a = 299951674;
        int b = Integer.reverse(local) ^ 0x11E0E63A;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // A null key has already become the string "null" here, so the hashCode call always
            // has a string to work on.
            int temp = k.hashCode();
            b += local + a + ((a | temp) ^ a & 0x126);
            a -= (a + b) * 89 + (b - local);
            local -= (Integer.lowestOneBit(temp) ^ local) + (b + b) * 95;
            switch (Integer.rotateLeft(local, state & 31) & 3) {
                case 0 -> local ^= (b + a) * 139 - (Integer.lowestOneBit(state) ^ b);
                case 1 -> b ^= a;
                default -> b += (b + a) * 827 + (a - a);
            }
            // toHexString gives the unsigned hex form of the fold, with no leading zeros.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(a, 25) ^ local ^ b), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived code equals target, or -1.
     * target is mixed into local at the start, so the derived codes also depend on it.
     */
    public int indexOfMatchB(int[] values, int target) {
        int local = state ^ target;
        int a = 299951963;
        int b = Integer.bitCount(local) ^ 0x11E0E75B;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int temp = a ^ local >>> (b & 31);
            // local - state wraps on overflow, so the comparison with 12 is made on the wrapped
            // signed difference.
            if (local - state < 12) {
                b += (state ^ b) + (Integer.bitCount(temp) ^ local);
                local += (state ^ local) - (temp + v) * 179;
            } else {
                temp ^= Integer.reverseBytes(v) ^ b ^ ((local | temp) ^ local & 0x3C);
            }

            a = temp + (b + state - (v + temp));
            local = local + (local + a - (b >> (local & 31))) ^ b * state;
            b ^= b - state;

            // Grouped as (rotateLeft(a, 4) - b) ^ local; only an exact match with target records
            // the index.
            if ((Integer.rotateLeft(a, 4) - b ^ local) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Derives up to 32 mixed ints, then orders them with selection sort, ascending or descending.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int local = state;
        int a = 299951527;
        int b = Integer.reverse(local) ^ 0x11E0E5A7;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int temp = local + ((local >>> (local & 31)) - (state + a) * 709);
            b = b ^ v ^ temp * v;
            int shiftB = b & 31;
            local = temp - ((a << shiftB) - ((a | v) ^ a & 0x1ED));
            int shiftL = local & 31;
            switch (local << shiftL & 3) {
                case 0 -> local ^= b ^ local;
                case 1 -> b ^= local ^ local ^ Integer.rotateRight(b, shiftB);
                case 2 -> b = Integer.reverseBytes(v) ^ local;
                default -> a -= (a >>> shiftL) - local * local;
            }

            out[i] = Integer.rotateLeft(a, 30) - b ^ local;
        }

        // Each pass finds the extreme among positions i..n-1 and swaps it into place. For example,
        // ascending on {3, 1, 2} first swaps 1 forward to give {1, 3, 2}, then gives {1, 2, 3}.
        // The swap can move equal values out of their derived order.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into tokens at register-driven boundaries,
     * and returns them as an array.
     */
    public String[] splitIntoTokensB(String input) {
        int local = state;
        int a = 299951391;
        int b = Integer.bitCount(local) ^ 0x11E0E51F;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            b -= a << (local & 31);
            local = Integer.reverse(b) ^ a;
            a += a + ch ^ (b + ch) * 501;
            if ((Integer.highestOneBit(a) ^ local) != 15) {
                a += local + local + (a + ch) * 779;
            } else {
                local -= local ^ local & 0x3BC;
            }
            int[] shifts = {b >>> (b & 31), (a + ch) * 109};
            for (int j = 0; j < 2; j++) {
                local ^= Integer.rotateLeft(b, shifts[j] & 31);
            }

            sb.append(ch);
            // Only bit 0 is tested, so a token closes after any character whose fold is even.
            if (((Integer.rotateLeft(a, 5) ^ local ^ b) & 1) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Turns up to 32 ints into longs by subtracting each element's packed 64-bit code from a
     * running total. out[i] holds the total after element i, and long arithmetic wraps on
     * overflow.
     */
    public long[] mixIntsToLongsB(int[] values) {
        int local = state;
        int a = 299951720;
        int b = Integer.bitCount(local) ^ 0x11E0E668;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        long[] out = new long[n];

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            a -= b * a;
            for (int j = 0; j < 3; j++) {
                b += local * a;
                local += local + b - (a + a) * 437;
            }
            int doubled = b + b;
            int temp = local ^ doubled - Integer.rotateLeft(b, v & 31);
            b -= doubled;
            local = temp + ((b + b) * 327 - (v + a));
            // Packed as (long) fold << 32 ^ (a & 0xFFFFFFFFL), so out[i - 1] - out[i] equals
            // element i's packed code.
            acc -= (long) (Integer.rotateLeft(a, 5) - b ^ local) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * A second keyed byte transform for at most 32 bytes in forward order. key ^ state seeds
     * local, and the registers carry forward so that each byte affects all later bytes.
     */
    public byte[] transformBytesKeyedB(byte[] data, int key) {
        int local = key ^ state;
        int a = 299951535;
        int b = Integer.reverseBytes(local) ^ 0x11E0E5AF;
        if (data == null) {
            data = new byte[0];
        }

        int n = Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte val = data[i];
            int temp = b ^ local ^ local << (state & 31);
            a += temp >> (a & 31);
            int mixed = temp + a ^ a - a;
            local -= Integer.rotateRight(local, mixed & 31);
            if (a + local < mixed) {
                b = mixed ^ (mixed >> (val & 31) ^ state + local);
                local -= Integer.reverse(b) ^ local;
            } else {
                b = mixed + (mixed ^ a);
            }
            // Shift binds tighter than &. When state & 31 is 2 or more, the low two bits are zero
            // and only case 0 runs; otherwise the case comes from a's low bits.
            switch (a << (state & 31) & 3) {
                case 0 -> local = Integer.reverseBytes(state) ^ b ^ (Integer.highestOneBit(state) ^ b);
                case 1 -> b += ((state | local) ^ local & 0x3D9) - (Integer.highestOneBit(local) ^ local);
                default -> b -= (Integer.lowestOneBit(state) ^ b) - (a >> (local & 31));
            }
            // Only the low 8 bits of (rotateLeft(a, 22) + b) ^ local are kept.
            out[i] = (byte) (Integer.rotateLeft(a, 22) + b ^ local);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read in reverse, into an array of chunks using only local
     * and a as registers.
     */
    public String[] splitIntoChunksC(String input) {
        int local = state;
        int a = Integer.bitCount(local) ^ 0x11E0E77E;
        if (input == null) {
            input = "";
        }

        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int temp = 299951998 - local - (a - (local * local + a * local) >>> (c & 31)) + (state ^ local);
            a = temp - (temp + c) * 301;
            int doubled = (local + local) * 589;
            local = doubled - (doubled + 299951998 - Integer.rotateLeft(299951998, a & 31));

            sb.append(c);
            // A chunk closes when the low two bits of the fold are both zero; any remaining
            // characters are added after the loop.
            if (((Integer.rotateLeft(299951998, 4) + a ^ local) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Turns up to 32 ints into longs by xoring each element's packed code into a running
     * accumulator. Each input is bit-reversed before mixing.
     */
    public long[] mixIntsToLongsC(int[] values) {
        int local = state;
        int a = 299951213;
        int b = Integer.reverse(local) ^ 0x11E0E46D;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        long[] out = new long[n];

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int temp = local - (Integer.reverse(values[i]) ^ local ^ local >>> (local & 31));
            int mixed = (b ^ b * temp) * temp;
            for (int j = 0; j < 2; j++) {
                int step = mixed - (Integer.rotateLeft(mixed, state & 31) ^ mixed + temp);
                mixed = Integer.rotateLeft(a, temp & 31) - (step ^ Integer.reverse(j));
            }

            int sum;
            int rounds = 4;
            // The do-while body runs four times (rounds goes 4, 3, 2, 1), and running at least
            // once is what lets Java accept sum as assigned when it is used below.
            do {
                sum = a + mixed;
                a ^= Integer.bitCount(a) ^ a;
            } while (--rounds > 0);
            b = mixed + mixed ^ sum >>> (sum & 31);
            local = (Integer.reverse(sum) ^ sum) + Integer.rotateRight(b, state & 31);
            // The high half is rotateLeft(a, 12) ^ local ^ b and the low half is a masked to 32
            // bits. As in the other accumulators, out[i] ^ out[i - 1] is element i's code.
            acc ^= (long) (Integer.rotateLeft(a, 12) ^ local ^ b) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived code equals target, or -1. A
     * four-way switch on local ^ b picks each step's update.
     */
    public int indexOfMatchC(int[] values, int target) {
        int local = state ^ target;
        int a = 299951036;
        int b = Integer.reverseBytes(local) ^ 0x11E0E3BC;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch ((local ^ b) & 3) {
                case 0 -> b -= b >>> (a & 31) ^ (Integer.bitCount(state) ^ a);
                case 1 -> a ^= a + v;
                case 2 -> a ^= (b | a) ^ b & 0x202;
                default -> b -= b ^ v;
            }

            int temp = a + (b - b);
            a = temp ^ ((v | temp) ^ temp & 0x258);
            local ^= local * local - (a + local) * 233;
            // The code compared is rotateLeft(a, 4) ^ local ^ b; later matches replace earlier
            // ones.
            if ((Integer.rotateLeft(a, 4) ^ local ^ b) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Counts up to 32 tokens under composite keys made of the trimmed token plus one or two hex
     * digits from the registers. The same token can be counted under different keys.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int local = state;
        int a = 299951778;
        int b = Integer.reverse(local) ^ 0x11E0E6A2;
        if (tokens == null) {
            tokens = new String[0];
        }

        int n = Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // A null token contributes 0 to the mixing, and it uses an empty string as its key
            // text.
            int v = tok == null ? 0 : tok.hashCode();
            for (int j = 0; j < 2; j++) {
                if (((local | local) ^ local & 0x189) >= 13) {
                    a -= (a | a) ^ a & 0x107;
                } else {
                    b -= b + a + (local << (local & 31));
                }
            }
            for (int j = 3; j > 0; j--) {
                if (local - j == local) {
                    b -= (b | b) ^ b & 0x280;
                } else {
                    a -= local >>> (state & 31);
                }
            }
            int temp = a - (b + b - b * v);
            a = temp + ((local ^ state) - ((temp | state) ^ temp & 0x1DC));
            int mixed = (local + state) * 883 ^ b;
            local = (mixed ^ a) + state * mixed;
            b = mixed + (v ^ a);
            // The & 0x1F limits the suffix to 0 to 1f. For example, the token " ab " with suffix
            // value 10 gives the key "aba".
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(a, 10) ^ local ^ b) & 0x1F);
            Integer prev = counts.get(key);
            // A key is stored with 1 the first time it appears and incremented on each repeat; the
            // LinkedHashMap keeps keys in first-seen order.
            counts.put(key, prev == null ? 1 : prev + 1);
        }

        return counts;
    }

    /**
     * Hashes up to 32 longs, taken last to first, into one long with a register fold in the high
     * half and a in the low half.
     */
    public long hashLongsB(long[] values) {
        int local = state;
        int a = 299951780;
        int b = Integer.reverseBytes(local) ^ 0x11E0E6A4;
        if (values == null) {
            values = new long[0];
        }

        int n = Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long lv = values[n - 1 - i];
            int temp = b ^ local * a;
            a ^= state ^ temp;
            // & binds looser than -, so the rotation distance is the whole difference masked to
            // its low five bits.
            b = Integer.rotateRight(local, temp - (Integer.rotateRight(a, a & 31) - (temp + local) * 861) & 31);
            // Each long is folded as (int) (lv ^ lv >>> 32), the same folding Long.hashCode uses,
            // then multiplied by a.
            local = Integer.rotateRight(b, b & 31) + (int) (lv ^ lv >>> 32) * a;
            Integer.reverse(b);
            for (int j = 0; j < 3; j++) {
                b += (local | a) ^ local & 0x2DD;
            }
        }
        return (long) (Integer.rotateLeft(a, 30) + b ^ local) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Combines x, y and state into one int. Three rounds update b and local, then one expression
     * folds them together with a constant.
     */
    public int mixIntPairD(int x, int y) {
        int local = y ^ x ^ state;
        int b = Integer.reverseBytes(local) ^ 0x11E0E6F3;
        for (int i = 0; i < 3; i++) {
            b = b & 0x1C3 ^ (b | x);
            local += (local + i) * 427 + Integer.rotateRight(299951859, local & 31);
        }
        int temp = (Integer.reverse(299951859) ^ local) + (299951859 << (local & 31));
        return Integer.rotateLeft(299951859, 7)
                - (b - (local * 299951859 ^ ((local | local) ^ local & 0x36A)) + temp - (x + 299951859) * 435) ^ temp;
    }

    /**
     * Scans up to 32 values and returns the last index whose derived code equals target, or -1;
     * the switch on v * a picks which register is adjusted.
     */
    public int indexOfMatchD(int[] values, int target) {
        int local = state ^ target;
        int a = 299951057;
        int b = Integer.bitCount(local) ^ 0x11E0E3D1;
        if (values == null) {
            values = new int[0];
        }

        int n = Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            b += (b | local) ^ b & 0x21E;
            a = Integer.rotateLeft(b, b & 31);
            int temp = local + ((local ^ a) - (local - b));
            a -= Integer.rotateLeft(b, a & 31) - (b << (v & 31));
            int product = v * a;
            switch (product & 3) {
                case 0 -> temp ^= ((a | b) ^ a & 0x21D) + a * temp;
                case 1 -> a -= b + a;
                case 2 -> a ^= (b + temp) * 453;
                default -> b += ((a | a) ^ a & 0x1B0) - state * temp;
            }
            local = temp - (b >> (temp & 31));
            // Grouped as (rotateLeft(a, 11) - b) ^ local compared with target.
            if ((Integer.rotateLeft(a, 11) - b ^ local) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Mixes one int in two stages: a fresh HashMixer4 instance first transforms the input, and its
     * result is then combined with state.
     */
    public int mixSingleInt(int input) {
        int h = new HashMixer4().scrambleInt(input);
        int local = state ^ h;
        int a = 299951763;
        int b = Integer.reverse(local) ^ 0x11E0E693;

        int shift = h & 31;
        int temp = b + (b ^ h ^ Integer.rotateLeft(b, shift));
        int mixed = temp - (299951763 + temp) * 103;
        // Depending on the low two bits of the product, one case adjusts local, mixed or a; the
        // later steps all read the changed register.
        switch (local * 299951763 & 3) {
            case 0 -> local -= ((local | 0x11E0E693) ^ local & 0x362) - (299951763 << (mixed & 31));
            case 1 -> mixed ^= (299951763 >> (mixed & 31)) + state * 299951763;
            default -> a = 299951763 - (h + mixed);
        }
        int folded = mixed - (Integer.rotateLeft(mixed, shift) ^ ((a | a) ^ a & 0xBD));
        int shiftA = a & 31;
        // Compares a rotation of folded with folded itself to decide whether a or local takes the
        // last adjustment.
        if (Integer.rotateRight(folded, shiftA) > folded) {
            a ^= (state | folded) ^ folded & 0x19B;
        } else {
            local -= (a >> shiftA) + (a - 1);
        }

        int sum = state + local;
        return local ^ Integer.rotateLeft(a, 16) - sum;
    }

    /**
     * Counts up to 32 tokens under keys of the trimmed token plus a hex digit or two. Unlike
     * countTokens it keeps no local register; only a, b and mixed evolve between tokens.
     */
    public Map<String, Integer> countTokensSeeded(String[] tokens) {
        int a = 299951210;
        int b = Integer.bitCount(state) ^ 0x11E0E46A;
        if (tokens == null) {
            tokens = new String[0];
        }

        int n = Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            int v = tok == null ? 0 : tok.hashCode();
            int mixed = state + a;
            a ^= a - a - (b - b);
            for (int j = 0; j < 2; j++) {
                a -= (Integer.highestOneBit(state) ^ b) + (Integer.reverse(b) ^ b);
                mixed -= b << (state & 31);
            }
            switch (((a | a) ^ a & 0x14A) & 3) {
                case 0 -> mixed = a ^ state ^ (a + a) * 107;
                case 1 -> a -= v + a + mixed * mixed;
                case 2 -> a += (state + mixed) * 429 + (v + mixed);
                default -> mixed -= Integer.rotateLeft(b, a & 31) - v * mixed;
            }
            b = a >>> (a & 31);
            // The & 0x1F keeps the suffix between 0 and 1f; a null token contributes 0 to the
            // mixing and uses an empty key text.
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(a, 3) + b ^ mixed) & 0x1F);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }
}
