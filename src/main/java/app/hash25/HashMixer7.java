/*
 * Turns ints, longs, doubles, strings, arrays and maps into repeatable scrambled results. Each
 * method starts its own local accumulators from the public state field and a fixed constant, and
 * no method writes a field, so a call's result depends only on state and its arguments, plus
 * MixHasher2 in hashViaHelper. Inputs are bounded: arrays to 32 items, strings to 64 characters,
 * matrices to 16 by 16 and generated lists to 64 entries, and null inputs are treated as empty.
 * Many methods pack two 32-bit mixes into one long. The splitters cut text where chosen bits of
 * the running mix are zero, and the bucketing methods clear the sign bit before taking a modulus
 * so the slot can be used as an index.
 */
package app.hash25;

import app.hash16.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings and collections,
 * all keyed by the mutable {@code state} value.
 */
public final class HashMixer7 {
    /**
     * Every method copies this into locals and reads it again inside loops, and nothing here
     * assigns it, so results change only when outside code sets it. The field is not volatile, so
     * a write from another thread during a call can take effect midway through that call.
     */
    public int state = 312077;
    public final long salt = 498204196L;

    /**
     * Returns a new array of min(input.length, 32) bytes, or an empty array for null. acc and
     * value carry from one position to the next, so each byte also depends on every position
     * before it.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int value = seed ^ state;
        int bitCount = Integer.bitCount(value);
        int acc = 498204256;
        int key = bitCount ^ 0x1DB1FE60;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int i = 0; i < length; i++) {
            byte code = input[i];
            int round = 4;
            // The do-while runs exactly four times, with round 4, 3, 2 and 1. The first arm fires
            // only when acc ^ round equals key, and there it sets value to key: key ^ key is zero,
            // and value + (key - value) is key.
            do {
                if ((acc ^ round) == key) {
                    value += key - value ^ (key ^ key);
                } else {
                    acc += key + round + (Integer.bitCount(state) ^ value);
                }
            } while (--round > 0);
            int spread = value + (Integer.reverse(state) ^ value);
            acc -= key * acc ^ (spread + acc) * 763;
            // The shift distance is the low five bits of spread, 0 to 31, and the shift is
            // unsigned, so a distance of 0 leaves acc whole.
            value = acc >>> (spread & 31);
            // The byte cast keeps only the low 8 bits of rotateLeft(acc, 7) ^ value ^ key.
            output[i] = (byte) (Integer.rotateLeft(acc, 7) ^ value ^ key);
        }
        return output;
    }

    /**
     * Produces one long per input int, up to 32, where each entry is the running checksum after
     * that position, so output[i] reflects every step from 0 to i; null gives an empty array.
     */
    public long[] digestInts(int[] input) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204801;
        int key = reverseBytes ^ 0x1DB20081;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] output = new long[length];
        long checksum = 0L;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int snapshot = state;
            // & binds tighter than ^ and - tighter than ^, so this is acc + ((acc - key) ^ ((key |
            // snapshot) ^ (key & 0x73))).
            int mix = acc + (acc - key ^ ((key | snapshot) ^ key & 0x73));
            a += (mix >>> (snapshot & 31)) + (mix - snapshot);
            // The input value enters only here, through its bit count. For example, 3 and 5 each
            // have two set bits, so at the same position they give the same entry.
            acc = mix - ((Integer.bitCount(value) ^ a) + Integer.rotateLeft(key, state & 31));
            key = key >>> (key & 31) ^ (Integer.reverse(key) ^ key);
            int shift = key & 31;
            // The rotate runs before & 3, so the switch value is the low two bits of the rotated
            // acc, 0 to 3, and default handles 3.
            switch (Integer.rotateRight(acc, shift) & 3) {
                case 0:
                    key -= Integer.rotateRight(key, shift);
                    break;
                case 1:
                    acc = (acc + key) * 811;
                    break;
                case 2:
                    key ^= state + key - (key + acc);
                    break;
                default:
                    acc -= (state | acc) ^ acc & 0x141;
                    break;
            }
            // The high 32 bits are (rotateLeft(acc, 3) + key) ^ a and the low 32 bits are acc read
            // as unsigned; the & 0xFFFFFFFFL stops sign extension from filling the high half. The
            // packed value is subtracted from checksum with wrapping long arithmetic.
            checksum -= (long) (Integer.rotateLeft(acc, 3) + key ^ a) << 32 ^ acc & 0xFFFFFFFFL;
            output[i] = checksum;
        }
        return output;
    }

    /**
     * Walks at most 16 rows and 16 columns per row, skipping null rows, and returns a single long
     * that packs the final accumulators. A null or empty matrix returns the pack of the starting
     * values.
     */
    public long digestMatrix(int[][] values) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int acc = 498204483;
        int key = bitCount ^ 0x1DB1FF43;
        int rows = (values == null) ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = values[r][c];
                // Four identical additions, so acc grows by four times (reverseBytes(state) ^ a),
                // wrapping as int.
                for (int i = 0; i < 4; i++) {
                    acc += Integer.reverseBytes(state) ^ a;
                }
                int snapshot = state;
                // key - key is zero, so this adds (a >>> (snapshot & 31)) * key.
                acc += key - key + (a >>> (snapshot & 31)) * key;
                a = acc - key;
                // + binds before &, so branch is (acc + a) & 3, in 0 to 3.
                int branch = acc + a & 3;
                int left;
                int right;
                if (branch == 0) {
                    int merged = key | a;
                    left = key & 0x2CE ^ merged;
                    right = merged ^ key & 0x14A;
                } else if (branch == 1) {
                    // Branches 1 and 2 continue to the next column, so only branches 0 and 3 reach
                    // the acc += left + right step.
                    a += Integer.rotateLeft(a, snapshot & 31);
                    continue;
                } else if (branch == 2) {
                    key -= a - key;
                    continue;
                } else {
                    left = (snapshot | key) ^ key & 0x273;
                    // This is the only place the cell's value enters, through its lowest set bit,
                    // which is 0 when value is 0.
                    right = Integer.lowestOneBit(value) ^ a;
                }
                acc += left + right;
            }
        }
        // Packs (rotateLeft(acc, 29) - key) ^ a into the high half and unsigned acc into the low
        // half; - binds before ^.
        return (long) (Integer.rotateLeft(acc, 29) - key ^ a) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Maps one int to another using only state, with fixed-length loops, so the same x and state
     * always give the same result.
     */
    public int mixInt(int x) {
        int mixed = state ^ x;
        Integer.bitCount(mixed);
        Integer.bitCount(mixed);
        int h = (x + mixed) * 345;
        int g = 498204251;
        // Three passes. When g * h differs from h, h ^= state ^ h leaves h equal to state;
        // otherwise g is rebuilt from g, h and state.
        for (int i = 0; i < 3; i++) {
            if (g * h != h) {
                h ^= state ^ h;
            } else {
                g = (g & 0x1AF ^ (g | h)) + (state + h) * 239;
            }
        }
        int y = mixed - (state + h + (Integer.highestOneBit(mixed) ^ g));
        int z = h - (Integer.reverseBytes(state) ^ h);
        int snapshot = state;
        int w = g ^ g * snapshot;
        int shift = y & 31;
        // << binds before &, so branch is 3 & (z << shift), in 0 to 3. Values 2 and 3 both take
        // the last arm.
        int branch = 3 & z << shift;
        if (branch == 0) {
            y += (snapshot + y) * 711;
        } else if (branch == 1) {
            w = y + y - (w & 0x286 ^ (w | y));
        } else {
            z = Integer.rotateRight(w, shift);
        }
        // + binds before ^, so the result is y ^ (rotateLeft(w, 17) + z).
        return y ^ Integer.rotateLeft(w, 17) + z;
    }

    /**
     * Same bounds as digestMatrix, at most 16 by 16 with null rows skipped. Each row is read right
     * to left, at index cols - 1 - c, and every cell runs all the updates.
     */
    public long digestRows(int[][] values) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204459;
        int key = reverseBytes ^ 0x1DB1FF2B;
        int rows = (values == null) ? 0 : Math.min(values.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = values[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int value = values[r][cols - 1 - c];
                // The test is ((key | a) ^ (key & 0x14E)) < acc, a signed comparison, so a
                // negative acc sends most values to the else arm.
                if (((key | a) ^ key & 0x14E) < acc) {
                    int mix = a + ((a | acc) ^ a & 0x29E ^ acc >> (key & 31));
                    a = mix + ((key + mix) * 349 + Integer.rotateLeft(acc, value & 31));
                } else {
                    key += a - value + (acc ^ key);
                }
                // value & 31 turns the cell into a rotate distance from 0 to 31, so cells that
                // differ by a multiple of 32 rotate alike here. The cell also enters through
                // Integer.reverse below.
                key -= Integer.rotateLeft(a, value & 31);
                int mix = a + ((acc ^ Integer.reverse(value)) + (a + a));
                int snapshot = state;
                a = mix ^ Integer.rotateLeft(key, snapshot & 31);
                acc = mix - snapshot + (key ^ snapshot);
            }
        }
        // Packs (rotateLeft(acc, 3) - key) ^ a into the high half and acc, read as unsigned, into
        // the low half.
        return (long) (Integer.rotateLeft(acc, 3) - key ^ a) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Runs Euclid's algorithm on |x| and |y|, each raised by a mix-derived byte plus one, then
     * XORs the divisor with a combination of mix, acc and tail.
     */
    public long gcd(int x, int y) {
        int mixed = x ^ y ^ state;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 498204783;
        int key = reverseBytes ^ 0x1DB2006F;
        int spread = key + (((0x1DB2006F | key) ^ 0x2C) + mixed * 498204783);
        int mix = mixed ^ (498204783 + mixed) * 979 - (spread ^ spread);
        int tail = spread - ((mix | x) ^ mix & 0x74);
        int snapshot = state;
        // >>> binds before &, so the switch value is the two bits of tail that land at the bottom
        // after the shift, 0 to 3.
        switch (tail >>> (snapshot & 31) & 3) {
            case 0:
                tail += tail;
                break;
            case 1:
                acc = 498204783 + Integer.rotateLeft(mix, snapshot & 31);
                break;
            case 2:
                acc = mix - snapshot ^ ((mix | mix) ^ mix & 0x1B7);
                break;
            default:
                mix -= mix * tail;
                break;
        }
        for (int i = 0; i < 2; i++) {
            // The wrapped product acc * mix is compared with the loop index, so the first arm
            // fires only when it is exactly 0 on the first pass or 1 on the second.
            if (acc * mix == i) {
                mix = (Integer.reverse(tail) ^ acc) + mix * tail;
            } else {
                tail += Integer.rotateRight(tail, state & 31) ^ (tail ^ acc);
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
        // a byte (0 to 255) and 1 makes m and n at least 1, so the loop's modulo never divides by
        // zero.
        long m = Math.abs((long) x) + (mix & 0xFF) + 1L;
        long n = Math.abs((long) y) + (acc & 0xFF) + 1L;
        // The loop ends with n at zero and m holding the divisor. For m = 16 and n = 20 the pairs
        // run (20, 16), (16, 4), (4, 0), leaving m = 4.
        while (n != 0L) {
            long tmp = m % n;
            m = n;
            n = tmp;
        }
        // The right side is the int mix ^ (rotateLeft(acc, 22) + tail). It is sign-extended when
        // XORed with the long m, so a negative int flips all 32 high bits of the divisor.
        return m ^ (mix ^ Integer.rotateLeft(acc, 22) + tail);
    }

    /**
     * Splits the first 64 characters of input into non-empty pieces, reading them from last to
     * first, so joining the pieces gives that prefix reversed; "abc" always joins back to "cba".
     * Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int a = state;
        int key = Integer.reverseBytes(a) ^ 0x1DB200D4;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int[] parts = new int[3];
            // An arithmetic shift by the low five bits of key keeps key's sign, so a negative key
            // stays negative here.
            int shifted = parts[0] = key >> (key & 31);
            parts[1] = key - state;
            parts[2] = a ^ key;
            // Each pass overwrites a, so a leaves the loop computed from parts[2]. parts[2] was
            // taken from a before the loop.
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
                a = (part + 498204884) * 491 + (key + part) * 603;
            }
            int snapshot = state;
            // ch enters a only through the final term, shifted - (key - ch). a then drives the cut
            // test below.
            a = ((a ^ snapshot) - (key + snapshot) ^ ((0x1DB200D4 | snapshot) ^ 0xD4) - Integer.rotateRight(key, snapshot & 31)) - (state ^ key)
                    - (key << 20) + (shifted - (key - ch));
            buffer.append(ch);
            // A piece ends after the current character when bit 1 of rotateLeft(498204884, 22) ^ a
            // ^ key is clear. The rotated constant is the same every time, so the choice rests on
            // a and key.
            boolean cut = ((Integer.rotateLeft(498204884, 22) ^ a ^ key) & 2) == 0;
            if (cut) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the last partial piece so no character is dropped, while every piece in the list
        // stays non-empty.
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output;
    }

    /**
     * Walks up to 32 entries from last to first and packs acc, key and a into one long. Null or
     * empty input gives the pack of the starting values.
     */
    public long hashLongs(long[] values) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204822;
        int key = reverseBytes ^ 0x1DB20096;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            key -= (Integer.bitCount(acc) ^ key) - (key - acc);
            acc += (acc + acc) * 459 + (key + acc);
            a += key * a;
            Integer.rotateLeft(acc, key & 31);
            for (int j = 0; j < 2; j++) {
                // Each of the two passes replaces acc with acc ^ (state + acc), using the acc left
                // by the previous pass.
                acc ^= state + acc;
            }
        }
        // + binds before ^: the high half is (rotateLeft(acc, 28) + key) ^ a and the low half is
        // acc read as unsigned.
        return (long) (Integer.rotateLeft(acc, 28) + key ^ a) << 32 ^ acc & 0xFFFFFFFFL;
    }

    public int hashViaHelper(int x) {
        // A new MixHasher2 is created on every call, and its mixSingle of x feeds the mix together with
        // state.
        int helper = new MixHasher2().mixSingle(x);
        int mixed = state ^ helper;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 498204391;
        int key = reverseBytes ^ 0x1DB1FEE7;
        int snapshot = state;
        int m = key ^ (key - key ^ 498204391 - snapshot);
        // mixed ^ mixed is zero, so n starts equal to mixed.
        int n = mixed - (mixed ^ mixed);
        // The first arm runs only when (n + helper) * 631 wraps around to exactly helper;
        // otherwise acc is rebuilt from m and n.
        if ((n + helper) * 631 == helper) {
            m += m * m;
            n ^= m + m;
        } else {
            acc = (m ^ n) - (498204391 + n) * 833;
        }
        int p = (m >> (m & 31)) + snapshot * m ^ n;
        // & binds before ^ and + before ^, so the rotate takes acc + ((acc | p) ^ (acc & 0x293)).
        // The result is p ^ (that rotation + m).
        return p ^ Integer.rotateLeft(acc + ((acc | p) ^ acc & 0x293), 16) + m;
    }

    /**
     * Emits min(64, max(0, x)) longs, so a negative x gives an empty list and a larger x is
     * capped. n counts down from length - 1 to 0 and feeds the shift and the key update.
     */
    public List<Long> generateLongs(int x) {
        int mixed = state ^ x;
        int reverse = Integer.reverse(mixed);
        int acc = 498204784;
        int key = reverse ^ 0x1DB20070;
        List<Long> output = new ArrayList<>();
        int length = Math.min(64, Math.max(0, x));
        for (int i = 0; i < length; i++) {
            int n = length - 1 - i;
            int snapshot = state;
            int offset = mixed - snapshot;
            int spread = offset + ((acc ^ acc) + (acc >> (offset & 31)));
            switch ((key ^ key) & 3) {
                case 0:
                    key ^= spread * key;
                    break;
                case 1:
                    acc += n;
                    break;
                default:
                    break;
            }
            // n is below 64, so n & 31 makes n from 32 to 63 shift by n - 32; for example n = 40
            // shifts by 8.
            mixed = acc << (n & 31) ^ snapshot * acc;
            int fold = key - (mixed ^ acc);
            key = fold ^ ((mixed | mixed) ^ mixed & 0xDB) - (n ^ fold);
            // Packs (rotateLeft(acc, 21) + key) ^ mixed high and unsigned acc low. Each entry is
            // added to the list in loop order.
            output.add((long) (Integer.rotateLeft(acc, 21) + key ^ mixed) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return output;
    }

    /**
     * Builds min(input.length, 32) ints from the running mix (empty for null), then sorts them in
     * place with an insertion sort, ascending unless descending is true.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int acc = 498204836;
        int key = bitCount ^ 0x1DB200A4;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int shift = acc & 31;
            int z = key + Integer.rotateRight(a, shift);
            for (int j = 0; j < 2; j++) {
                // On each pass, when z + a is at most j (0, then 1), z takes the multiply arm;
                // otherwise z doubles and adds j. All of the arithmetic wraps as int.
                z = (z + a <= j) ? (z + z) * 863 ^ (Integer.bitCount(z) ^ z) : (z + z + j);
            }
            int snapshot = state;
            a = acc - snapshot;
            key = z - ((z << shift) + Integer.rotateRight(a, snapshot & 31));
            for (int j = 0; j < 1; j++) {
                key -= (acc + acc) * 443 + (key ^ key);
                acc ^= acc - state - ((acc | acc) ^ acc & 0x324);
            }
            output[i] = Integer.rotateLeft(acc, 21) - key ^ a;
        }
        // Insertion sort: value is lifted out, and larger entries (smaller ones when descending)
        // shift right one slot until its place is found. Ascending on [3, 1, 2], i = 1 gives [1,
        // 3, 2]; then i = 2 moves 3 right and drops 2 into slot 1, giving [1, 2, 3].
        for (int i = 1; i < length; i++) {
            int value = output[i];
            int j = i - 1;
            // j >= 0 is tested first, so output[-1] is never read. The comparisons are strict, so
            // equal values never pass each other.
            while (j >= 0 && (descending ? output[j] < value : output[j] > value)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = value;
        }
        return output;
    }

    /**
     * Uses the same splitting scheme as splitChunks with its own mix: the first 64 characters in
     * reverse, cut into non-empty pieces and returned as an array, which is empty for null or
     * empty input.
     */
    public String[] splitTokens(String input) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204760;
        int key = reverseBytes ^ 0x1DB20058;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int shift = acc & 31;
            int rotated = a ^ Integer.rotateRight(acc, shift);
            int spread = rotated + ((acc << shift) + Integer.rotateLeft(rotated, shift));
            acc -= (key >>> shift) + (Integer.lowestOneBit(acc) ^ spread);
            int mix = spread + ((key | acc) ^ key & 0x49 ^ spread - spread);
            a = mix ^ Integer.rotateRight(acc, state & 31) - (mix ^ mix);
            buffer.append(ch);
            // A piece ends when bit 1 of rotateLeft(acc, 26) ^ a ^ key is clear.
            boolean cut = ((Integer.rotateLeft(acc, 26) ^ a ^ key) & 2) == 0;
            if (cut) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        // The array is sized to the list, so toArray fills it and returns it.
        return output.toArray(new String[output.size()]);
    }

    /**
     * Returns one character in the range 32 to 95 for each of up to 64 input characters, read
     * front to back; null gives an empty string. Each input character feeds the mix through t.
     */
    public String scrambleString(String input) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204617;
        int key = reverseBytes ^ 0x1DB1FFC9;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            int t = key + (input.charAt(i) + acc);
            int shift = a & 31;
            Integer.rotateRight(t, shift);
            Integer.reverse(t);
            for (int j = 0; j < 4; j++) {
                // Four rounds of acc -= rotateRight(acc, acc & 31), each using the acc and rotate
                // distance left by the round before.
                acc -= Integer.rotateRight(acc, acc & 31);
            }
            a -= (Integer.reverseBytes(state) ^ acc) + (acc >>> shift);
            // The test is ((acc | t) ^ (acc & 0x158)) > 9, a signed comparison, so any negative
            // value takes the else arm.
            if (((acc | t) ^ acc & 0x158) > 9) {
                key = (Integer.lowestOneBit(acc) ^ a) - (t ^ Integer.bitCount(acc));
                a -= (Integer.reverse(state) ^ acc) + (state ^ key);
            } else {
                key = t - (acc << (acc & 31));
            }
            acc -= Integer.reverse(key) ^ key;
            // & 63 keeps six bits (0 to 63) and + 32 moves them to 32 to 95; for example a masked
            // value of 33 gives 65, which is 'A'.
            int carrier = ((Integer.rotateLeft(acc, 27) ^ a ^ key) & 63) + 32;
            buffer.append((char) carrier);
        }
        return buffer.toString();
    }

    /**
     * Returns min(input.length, 64) characters in the range 32 to 95, so the output length follows
     * the input length; null counts as empty.
     */
    public String encodeString(String input) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int acc = 498204841;
        int key = bitCount ^ 0x1DB200A9;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            input.charAt(length - 1 - i);
            int shift = a & 31;
            int z = acc - Integer.rotateLeft(a, shift);
            int snapshot = state;
            int t = key - (key - a - (z - snapshot));
            // The comparison is signed. A shift that pushes a set bit into the sign position makes
            // t << shift negative and takes the first arm, and so does shift 0, which leaves t
            // unchanged.
            if (t << shift <= t) {
                z -= t ^ t ^ a >> (snapshot & 31);
                key = t ^ (a ^ z) - (Integer.highestOneBit(t) ^ a);
            } else {
                key = t + ((Integer.bitCount(z) ^ z) + (Integer.reverse(z) ^ a));
            }
            acc = z + (key - a);
            // - binds before ^: the six kept bits come from (rotateLeft(acc, 31) - key) ^ a,
            // shifted into 32 to 95.
            int carrier = ((Integer.rotateLeft(acc, 31) - key ^ a) & 63) + 32;
            buffer.append((char) carrier);
        }
        return buffer.toString();
    }

    /**
     * Tallies up to 64 characters into 12 buckets, adding 1 to 4 per character, so the total over
     * the buckets lies between n and 4n for n characters. Null or empty input gives 12 zeros.
     */
    public int[] countBuckets(String input) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int acc = 498204679;
        int key = bitCount ^ 0x1DB20007;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            // a + a wraps, so a large positive a can turn negative and fail this test.
            if (a + a > acc) {
                key += ch ^ key;
                int shift = acc & 31;
                acc += (acc >> shift) + Integer.rotateRight(key, shift);
            } else {
                // reverseBytes moves the char, widened to int, into the top byte: 'A' (0x41)
                // becomes 0x41000000.
                a = (a ^ Integer.reverseBytes(ch)) + (key ^ acc);
            }
            int snapshot = state;
            int temp;
            if ((acc + snapshot) * 721 >= key) {
                temp = snapshot * acc + (a + acc);
            } else {
                temp = acc - acc ^ acc >>> (key & 31);
            }
            int t0 = (Integer.bitCount(temp) ^ temp) - (Integer.reverse(a) ^ temp) ^ acc;
            acc = Integer.rotateRight(a, t0 & 31) ^ t0;
            a = ((a | temp) ^ temp & 0x15E) + (temp - state);
            key = a + temp ^ acc >> (temp & 31);
            // Clearing the sign bit before % 12 keeps assign in 0 to 11, where a plain % on a
            // negative int could give -11 to -1. For example, -1 becomes 2147483647, and
            // 2147483647 % 12 is 7.
            int assign = ((Integer.rotateLeft(acc, 28) ^ a ^ key) & 0x7FFFFFFF) % 12;
            // (key & 3) + 1 adds a weight from 1 to 4.
            buckets[assign] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 strings under a derived name: the trimmed string (empty for null) plus one
     * or two hex digits from the mix, so the same string can land under different names at
     * different positions. The LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204442;
        int key = reverseBytes ^ 0x1DB1FF1A;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String text = values[i];
            int hash = (text == null) ? 0 : text.hashCode();
            int left = key - ((key ^ hash) + ((key | a) ^ key & 0xD1));
            // + binds before &, so the switch value is (acc + hash) & 3, in 0 to 3.
            switch (acc + hash & 3) {
                case 0:
                    acc += hash + left + (a - acc);
                    break;
                case 1:
                    left -= (left | acc) ^ left & 0x156 ^ ((acc | acc) ^ acc & 0x282);
                    break;
                case 2:
                    left += (Integer.reverse(a) ^ acc) - (acc + left);
                    break;
                case 3:
                    a = Integer.rotateLeft(left, state & 31) - (left + acc);
                    break;
                default:
                    acc ^= (left | acc) ^ left & 0x30F;
                    break;
            }
            a -= acc * left;
            key = left ^ (a >>> (state & 31)) - (a + acc);
            // & 31 limits the suffix to 0 to 31, printed as "0" to "1f"; text " ab " with suffix
            // 26 gives the name "ab1a".
            String name = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - key ^ a) & 31);
            Integer prev = counts.get(name);
            // A name seen before has its count raised by one, and a new one starts at 1. put on an
            // existing key keeps that key's original position.
            counts.put(name, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Has the same tally shape as countBuckets: up to 64 characters into 12 buckets, with weights
     * from 1 to 4. Its mix compares each character against a value derived from key.
     */
    public int[] bucketChars(String s) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204629;
        int key = reverseBytes ^ 0x1DB1FFD5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t;
            // The test compares (key | a) ^ (key & 0x1A0) with the char widened to int.
            if (((key | a) ^ key & 0x1A0) != ch) {
                int snapshot = state;
                key -= ((key | snapshot) ^ key & 0x83) - (a + key) * 523;
                t = snapshot + acc ^ key - snapshot;
            } else {
                t = Integer.rotateRight(key, a & 31) - (acc >> (state & 31));
            }
            int diff = acc - t;
            Integer.reverseBytes(a);
            Integer.rotateLeft(a, state & 31);
            for (int j = 0; j < 3; j++) {
                diff = a ^ a;
            }
            int fold = diff - ((ch | diff) ^ diff & 0x247);
            key = (fold ^ key) - (fold >> (key & 31));
            acc = fold + a * key;
            // The sign bit is cleared before % 12, so slot always indexes one of the 12 buckets.
            int slot = ((Integer.rotateLeft(acc, 3) ^ a ^ key) & 0x7FFFFFFF) % 12;
            buckets[slot] += (key & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one long per input int, up to 32, each the running XOR of every packed value so far,
     * so out[i] ^ out[i - 1] recovers the pack made at position i.
     */
    public long[] hashIntsToLongs(int[] values) {
        int a = state;
        int reverse = Integer.reverse(a);
        int acc = 498204592;
        int key = reverse ^ 0x1DB1FFB0;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long total = 0L;

        for (int i = 0; i < length; i++) {
            int x = values[i];
            key = a * acc + key * key;

            // This loop body runs exactly once per element.
            for (int r = 0; r < 1; r++) {
                key -= (key | x) ^ key & 0x4E;
                acc -= Integer.lowestOneBit(acc) ^ acc;
            }

            int snapshot = state;
            // + binds before |, so the first term is (key | (acc + (key ^ x ^ key * snapshot))) ^
            // (key & 0x67).
            int mix = ((key | acc + (key ^ x ^ key * snapshot)) ^ key & 0x67) + ((a | a) ^ a & 0x325);
            acc = ((mix | snapshot) ^ mix & 0x223) + mix;
            Integer.lowestOneBit(snapshot);
            int merged = a | acc;
            // Four rounds; merged is fixed before the loop while acc and a stay unchanged, so each
            // round subtracts the same amount.
            for (int r = 0; r < 4; r++) {
                key -= (state ^ acc) - (a & 0x34 ^ merged);
            }

            // The low half is acc read as unsigned and the high half is (rotateLeft(acc, 20) +
            // key) ^ a; the pair is XORed into total.
            total ^= acc & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(acc, 20) + key ^ a) << 32;
            out[i] = total;
        }
        return out;
    }

    /**
     * Groups up to 32 inputs into slots 0 to 11, keeping slots in first-seen order; each stored
     * element is value ^ key, not the input itself. Slots that get nothing have no entry.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498205189;
        int key = reverseBytes ^ 0x1DB20205;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[i];
            acc ^= Integer.reverseBytes(value);
            int mix = key ^ a + acc + a * value;
            int spread;
            // a - a is zero, so this arm runs only for value 0.
            if (a - a == value) {
                a ^= a - value;
                spread = (a >> (mix & 31)) - (acc + mix) * 167;
            } else {
                spread = a - state;
            }
            int sum = a + spread;
            key = mix ^ (mix + mix) * 471 + ((sum | sum) ^ sum & 0x36A);
            int offset = acc + value;
            a = sum - ((acc + key) * 387 + offset * 675) + offset;
            // Clearing the sign bit before % 12 keeps slot in 0 to 11.
            int slot = ((Integer.rotateLeft(acc, 25) + key ^ a) & 0x7FFFFFFF) % 12;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            // key is the one computed for this element, so equal inputs at different positions are
            // usually stored differently.
            bucket.add(value ^ key);
        }
        return buckets;
    }

    /**
     * Uses the same counting scheme as countStrings, with its own mix: trimmed text plus a hex
     * suffix from 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> countKeys(String[] values) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int acc = 498204847;
        int key = bitCount ^ 0x1DB200AF;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String text = values[i];
            int hash = (text == null) ? 0 : text.hashCode();
            // The comparison is signed after a wrapping addition, so an acc + key that overflows
            // turns negative and falls to the else arm.
            if (acc + key > a) {
                acc = acc - (key >> (hash & 31) ^ (acc + a) * 225) + (hash ^ key ^ (key + hash) * 93);
            } else {
                a ^= key - acc;
            }
            int snapshot = state;
            int base = a - (key ^ snapshot);
            int left = base ^ acc - base + base * key;
            int spread = acc - (key - snapshot + Integer.rotateLeft(key, left & 31));
            acc = spread - (left * spread ^ (key + left) * 467);
            a = left + (key + key + (acc + acc));
            String name = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ a ^ key) & 31);
            Integer prev = counts.get(name);
            counts.put(name, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Copies each entry of map into a new LinkedHashMap in map's iteration order, with the key
     * prefix + key + hex mix and the value through String.valueOf. A null map gives an empty map,
     * and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int acc = 498204454;
        int b = bitCount ^ 0x1DB1FF26;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are kept rather than
            // failing.
            String key = String.valueOf(entry.getKey());
            int left = a ^ (Integer.highestOneBit(a) ^ b) ^ (Integer.reverseBytes(state) ^ acc) - (b - state);
            // Four rounds in which left stays fixed and acc is rebuilt from itself, left and
            // state.
            for (int j = 0; j < 4; j++) {
                int snapshot = state;
                int fold = acc ^ ((acc | snapshot) ^ acc & 0x3E4);
                acc = fold - (snapshot * left ^ ((fold | left) ^ fold & 0xCB));
            }
            int right = left + ((acc + b) * 505 + (acc - acc));
            int snapshot = state;
            a = right - (snapshot * right ^ (acc ^ snapshot));
            b += (a + b) * 811;
            // toHexString gives 1 to 8 lowercase digits without padding, and a negative value
            // gives 8 digits. If two built keys are equal, the later value replaces the earlier
            // one at the earlier position.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) - b ^ a), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Mixes value with state through fixed branches and no loops, so the same inputs always give
     * the same int.
     */
    public int mixValue(int value) {
        int a = state ^ value;
        int b = Integer.bitCount(a) ^ 0x1DB20197;
        int c;
        // state + 498205079 can overflow to a negative number, which changes which arm a given
        // value takes.
        if (state + 498205079 > value) {
            int sum = 498205079 + (Integer.rotateRight(498205079, 23) + (b + a));
            c = sum + (b + sum) * 337;
        } else {
            c = 0x1DB20197 ^ (b + b) * 485;
        }
        int e = b ^ ((b | c) ^ b & 0x59 ^ Integer.rotateRight(b, a & 31));
        int d = c ^ ((a + e) * 869 ^ ((state | a) ^ a & 0x17B));
        int shift = e & 31;
        int result = d ^ ((a | e) ^ a & 0x2D4) + (a << shift);
        // + binds before ^: the result is (rotateLeft(...) + e) ^ a.
        return Integer.rotateLeft(result + (Integer.rotateRight(a, shift) + value * result), 27) + e ^ a;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces. It cuts when the
     * low two bits of rotateLeft(acc, 2) ^ a ^ key are both zero.
     */
    public List<String> splitByMark(String input) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204467;
        int key = reverseBytes ^ 0x1DB1FF33;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int y = 0; y < length; y++) {
            char cp = input.charAt(length - 1 - y);
            int snapshot = state;
            int mix = key - (key + snapshot + (snapshot + acc) * 25);
            acc += Integer.rotateLeft(mix, mix & 31);
            for (int j = 0; j < 3; j++) {
                acc -= a - mix + (acc + mix) * 89;
            }
            key = mix + (state * mix - (acc >>> (acc & 31)));
            // round starts at 1, so the body runs once with next = 0 and then breaks.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((key + next) * 401 < a) {
                    // cp enters the mix only in this arm, through (acc + cp) * 215.
                    acc += (acc + cp) * 215 + (key ^ key);
                } else {
                    acc -= (acc + a) * 469;
                }
                round = next;
            }
            current.append(cp);
            boolean matches = ((Integer.rotateLeft(acc, 2) ^ a ^ key) & 3) == 0;
            if (matches) {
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
     * Follows the same plan as gcd: Euclid's algorithm on |x| and |y|, each raised by a mix byte
     * plus one, then XORed with a mix of tail, right and b.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ state;
        int b = Integer.reverseBytes(a) ^ 0x1DB200F1;
        int snapshot = state;
        int acc = 498204913 + (b * x ^ (498204913 + snapshot) * 275);
        int left = a + x;
        // left is the wrapped sum a + x, so this arm fires only when that sum is exactly 11.
        if (left == 11) {
            acc ^= a + a - (b + b);
            b -= a * acc - left * 627;
        } else {
            a ^= Integer.rotateRight(a, snapshot & 31);
        }
        switch (((b | b) ^ b & 0x156) & 3) {
            case 0:
                b -= (Integer.reverse(state) ^ a) - (acc + b);
                break;
            case 1:
                acc -= (state | b) ^ b & 0x1D1;
                break;
            default:
                b ^= (Integer.reverse(state) ^ b) - (acc - a);
                break;
        }
        int fold = acc - (b - state ^ (Integer.highestOneBit(x) ^ a));
        int right = fold + (b >>> (fold & 31));
        int tail = a >>> (b & 31) ^ (Integer.reverseBytes(x) ^ b);
        // The widened abs and the + 1 make m and n at least 1, so the modulo never divides by
        // zero.
        long m = Math.abs((long) x) + (tail & 0xFF) + 1L;
        long n = Math.abs((long) y) + (right & 0xFF) + 1L;
        while (n != 0L) {
            long tmp = m % n;
            m = n;
            n = tmp;
        }
        // The int mix is sign-extended when XORed with the long m, so a negative mix flips the
        // high 32 bits.
        return m ^ (tail ^ Integer.rotateLeft(right, 10) + b);
    }

    /**
     * Folds up to 32 longs, read last to first, into one packed long. Each long is first reduced
     * to an int by XORing its high and low halves.
     */
    public long foldLongs(long[] values) {
        int a = state;
        int reverse = Integer.reverse(a);
        int acc = 498204337;
        int key = reverse ^ 0x1DB1FEB1;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            long value = values[length - 1 - i];
            // >>> binds before ^, so the high half lands on the low half and the cast keeps those
            // 32 bits; 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            if (((state | a) ^ a & 0xD5) > a) {
                int mix = a ^ Integer.rotateRight(acc, acc & 31) + (a ^ folded);
                a = mix ^ mix + folded;
            } else {
                key -= (a + a) * 19;
            }
            int mix = acc + folded - (a - folded);
            key = (Integer.reverseBytes(a) ^ a) - (key + folded);
            acc = mix - ((a + a) * 11 + (a - a));
            a -= Integer.rotateRight(key, a & 31) - (Integer.highestOneBit(folded) ^ acc);
        }
        // Packs (rotateLeft(acc, 16) - key) ^ a high and unsigned acc low.
        return (long) (Integer.rotateLeft(acc, 16) - key ^ a) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces, cutting when the
     * low three bits of (rotateLeft(spread, 11) + acc) ^ a are all zero.
     */
    public String[] splitSegments(String input) {
        int a = state;
        int acc = 0x1DB1FEA7 ^ Integer.bitCount(a);
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            // - binds first and a - a is zero, so mix starts as a ^ acc.
            int mix = a ^ acc ^ a - a;
            int shift = acc & 31;
            int next;
            // The shift is arithmetic, so a negative a keeps its sign bits when compared with mix.
            if (a >> shift != mix) {
                int turn = a & 31;
                // ch enters here, as (a | ch) ^ (a & 0x93).
                mix -= Integer.rotateLeft(mix, turn) - ((a | ch) ^ a & 0x93);
                next = mix - state - Integer.rotateLeft(a, turn);
            } else {
                next = a ^ (a >>> shift ^ acc - a);
            }
            a = next - ((acc | mix) ^ acc & 0x346 ^ acc + acc);
            int fold = acc ^ (a + acc) * 685;
            acc = fold + (a * fold - (state + a) * 289);
            int spread = mix + Integer.rotateRight(acc, a & 31);
            buffer.append(ch);
            boolean cut = ((Integer.rotateLeft(spread, 11) + acc ^ a) & 7) == 0;
            if (cut) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * mixed is the same when x and y are swapped, but x alone feeds the last switch arm through
     * Integer.lowestOneBit(x), so swapping the arguments can change the result.
     */
    public int combineInts(int x, int y) {
        int mixed = y ^ x ^ state;
        int key = Integer.reverseBytes(mixed) ^ 0x1DB20174;
        int acc = 498205044 - (state + key - (Integer.reverse(498205044) ^ key));
        int round = 2;
        // The do-while runs twice, with round 2 and then 1.
        do {
            if ((mixed + acc) * 533 != key) {
                key += Integer.rotateLeft(mixed, key & 31);
            } else {
                acc -= key >>> (round & 31) ^ key * mixed;
            }
        } while (--round > 0);
        int sum = mixed + acc;
        int snapshot = state;
        int blend = key ^ ((acc + snapshot) * 883 ^ sum);
        int fold = blend ^ (Integer.lowestOneBit(snapshot) ^ blend);
        int extra;
        // The switch value is (acc ^ fold) & 3, in 0 to 3. Arms 0 and 1 add to mixed, and the last
        // arm XORs it.
        switch ((acc ^ fold) & 3) {
            case 0:
                extra = mixed + fold;
                mixed += extra;
                break;
            case 1:
                extra = fold + fold;
                mixed += extra;
                break;
            case 2:
                fold += acc - fold;
                break;
            default:
                mixed ^= sum - (Integer.lowestOneBit(x) ^ acc);
                break;
        }
        return Integer.rotateLeft(mixed ^ mixed ^ (Integer.highestOneBit(mixed) ^ mixed), 2) ^ mixed ^ fold;
    }

    /**
     * Emits min(64, max(0, count)) longs. count both sets the length and seeds mixed, so for a
     * given state the same count always gives the same list.
     */
    public List<Long> generateSequence(int count) {
        int mixed = state ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 498204658;
        int key = bitCount ^ 0x1DB1FFF2;
        List<Long> output = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int i = 0; i < length; i++) {
            int base = mixed + acc * mixed;
            key -= (Integer.lowestOneBit(acc) ^ key) + (base - base);
            int doubled = base + base;
            acc -= doubled * 751 + (acc + i) * 353;
            for (int round = 0; round < 3; round++) {
                // A negative acc stays negative under >>, so it always takes the first arm.
                if (acc >> (base & 31) <= 21) {
                    // key ^ i uses the element index, so the first arm subtracts a value that
                    // differs from step to step.
                    key -= key ^ i;
                } else {
                    key = acc + acc;
                }
            }
            mixed = base ^ doubled * 159 + (key + base);
            // - binds before ^: the high half is (rotateLeft(acc, 10) - key) ^ mixed and the low
            // half is acc read as unsigned.
            output.add((long) (Integer.rotateLeft(acc, 10) - key ^ mixed) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return output;
    }

    /**
     * Mixes x with state through one branch and two fixed rounds, giving the same int for the same
     * inputs.
     */
    public int scrambleInt(int x) {
        int mixed = state ^ x;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 498204686;
        int key = reverseBytes ^ 0x1DB2000E;
        // mixed >> 14 is an arithmetic shift, so a negative mixed adds a negative value.
        int spread = mixed + (Integer.rotateLeft(mixed, x & 31) + (mixed >> 14));
        int fold;
        // Integer.reverse is one-to-one, so the second arm runs for exactly one key value.
        if ((Integer.reverse(key) ^ 0x1DB2000E) != 8) {
            acc = (spread + spread) * 987;
            fold = acc - spread - (spread + key) * 491;
        } else {
            fold = (498204686 + spread) * 729 ^ spread;
        }
        int blend = key ^ acc ^ key;
        for (int round = 0; round < 2; round++) {
            fold ^= (acc ^ blend) + ((blend | blend) ^ blend & 0x8D);
            acc -= fold + blend;
        }
        // + binds before ^: the result is fold ^ (rotateLeft(acc * state, 23) + blend).
        return fold ^ Integer.rotateLeft(acc * state, 23) + blend;
    }

    /**
     * Returns min(input.length, 64) characters in the range 32 to 95, empty for null. The
     * per-character mix runs on acc, key and a.
     */
    public String encodeText(String input) {
        int a = state;
        int bitCount = Integer.bitCount(a);
        int acc = 498204449;
        int key = bitCount ^ 0x1DB1FF21;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            input.charAt(i);
            int mix = key ^ (key + acc) * 693;
            int fold = acc ^ mix * mix + (Integer.reverseBytes(acc) ^ acc);
            // Three rounds; round & 31 is just 0, 1 and 2, so a is shifted right unsigned by that
            // much.
            for (int round = 0; round < 3; round++) {
                int sum = fold + (mix - fold);
                fold = sum - (a >>> (round & 31) ^ (sum ^ mix));
            }
            int snapshot = state;
            // Both shifts are unsigned, so key gets the difference of fold shifted by state's and
            // by a's low five bits.
            key = mix + ((fold >>> (snapshot & 31)) - (fold >>> (a & 31)));
            acc = fold + ((Integer.bitCount(snapshot) ^ fold) - ((fold | fold) ^ fold & 0x9C));
            // Six bits of rotateLeft(acc, 3) ^ a ^ key are moved into the range 32 to 95.
            int carrier = ((Integer.rotateLeft(acc, 3) ^ a ^ key) & 63) + 32;
            buffer.append((char) carrier);
        }
        return buffer.toString();
    }

    /**
     * Returns a new array of up to 32 doubles, each input multiplied by a factor from 1 to 128 and
     * divided by |key| + 1, using the key from the same step; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int a = state;
        int reverse = Integer.reverse(a);
        int acc = 498204273;
        int key = reverse ^ 0x1DB1FE71;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[length];
        for (int i = 0; i < length; i++) {
            // Only the low 32 bits of the raw IEEE bits survive the int cast, so 1.0
            // (0x3FF0000000000000) contributes 0 here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mix = key - (key + acc + ((a | a) ^ a & 0x2CA));
            // The switch value is (highestOneBit(bits) ^ acc) & 3, in 0 to 3.
            switch ((Integer.highestOneBit(bits) ^ acc) & 3) {
                case 0:
                    a -= Integer.rotateLeft(a, a & 31);
                    break;
                case 1:
                    break;
                case 2:
                    acc += mix * a;
                    break;
                default:
                    a += a + a;
                    break;
            }
            int shift = a & 31;
            int spread = (acc + bits) * 887 - (a << shift);
            Integer.rotateRight(acc, acc & 31);
            acc = a >>> shift;
            key = spread - (bits * spread - (state + acc));
            int round = 4;
            // The body runs four times, with next at 3, 2, 1 and 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                int sum = key + a;
                if (sum >= next) {
                    a += (key | a) ^ key & 0x23D;
                } else {
                    acc -= sum * 889 + sum * 653;
                }
                round = next;
            }
            // The factor is 1.0 to 128.0 and the divisor at least 1.0, and key is widened to
            // double so Integer.MIN_VALUE gives 2147483648.0. For example, 2.0 with masked bits 5
            // and key -3 gives 2.0 * 6 / 4 = 3.0. NaN and infinite inputs stay NaN or infinite,
            // and zero stays zero.
            output[i] = values[i] * (((Integer.rotateLeft(acc, 26) ^ a ^ key) & 0x7F) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return output;
    }

    /**
     * Works like prefixMapKeys with its own mix: a new LinkedHashMap with key prefix + key + hex
     * and the value through String.valueOf. A null map gives an empty map.
     */
    public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(state);
        int acc = 498204341;
        int key = bitCount ^ 0x1DB1FEB5;
        Map<String, String> output = new LinkedHashMap<>();
        if (map == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // name comes from String.valueOf and is never null, so hashCode is always safe to
            // call; a null key hashes as "null".
            int hash = name.hashCode();
            int mix = Integer.highestOneBit(key) ^ acc;
            for (int round = 0; round < 4; round++) {
                int snapshot = state;
                // The wrapped product key * snapshot decides the arm; in the first arm, key
                // absorbs mix + hash on every round.
                if (key * snapshot != mix) {
                    key ^= mix + hash;
                } else {
                    mix ^= (acc ^ key) + snapshot * mix;
                }
            }
            int snapshot = state;
            key ^= hash + acc + (acc - snapshot);
            // acc - acc is zero, so acc becomes mix shifted right arithmetically by snapshot & 31.
            acc = acc - acc ^ mix >> (snapshot & 31);
            output.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 15) - key ^ mix),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces and returns them
     * as an array.
     */
    public String[] splitPieces(String input) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204784;
        int key = reverseBytes ^ 0x1DB20070;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            acc = (acc + key) * 469;
            // The body runs three times, with next at 2, 1 and 0.
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                a ^= acc + key;
                acc += a + next ^ (a ^ next);
                round = next;
            }
            for (int j = 0; j < 3; j++) {
                acc += Integer.rotateLeft(key, acc & 31);
                a = a + key + (key + acc);
            }
            int mix = key + ch ^ acc * acc;
            key = mix - (mix - state);
            buffer.append(ch);
            // & 5 tests bits 0 and 2, and the piece ends only when both are clear: a value ending
            // in binary 010 cuts, and one ending in 011 does not.
            boolean cut = ((Integer.rotateLeft(acc, 27) - key ^ a) & 5) == 0;
            if (cut) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output.toArray(new String[output.size()]);
    }

    /**
     * Groups up to 32 ints into slots 0 to 5 in first-seen slot order, storing value ^ mix for
     * each.
     */
    public Map<Integer, List<Integer>> groupBySlot(int[] input) {
        int a = state;
        Integer.reverseBytes(a);
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int acc = 498204466;
        for (int i = 0; i < length; i++) {
            int value = input[i];
            Integer.lowestOneBit(a);
            int mix = (acc | a) ^ acc & 0x249;
            acc ^= acc - state + (mix - acc);
            // Both shift distances are the low five bits of the other value, so each term is
            // shifted by 0 to 31.
            a -= (mix << (acc & 31)) - (acc << (mix & 31));
            for (int round = 0; round < 4; round++) {
                acc -= a + a - (acc >>> (state & 31));
                mix = (acc | acc) ^ acc & 0x1B9;
            }
            // Clearing the sign bit before % 6 keeps slot in 0 to 5.
            int slot = ((Integer.rotateLeft(acc, 16) - mix ^ a) & 0x7FFFFFFF) % 6;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            bucket.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Unlike the other splitters, reads the first 64 characters front to back, so joining the
     * pieces gives that prefix unchanged. Null or empty input gives an empty list.
     */
    public List<String> splitForward(String input) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204536;
        int key = reverseBytes ^ 0x1DB1FF78;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(i);
            int step;
            // + binds before &, so the switch value is (a + key) & 3, in 0 to 3.
            switch (a + key & 3) {
                case 0:
                    key = state * a;
                    break;
                case 1:
                    step = key - a ^ (state ^ a);
                    key -= step;
                    break;
                case 2:
                    acc = state ^ key;
                    break;
                default:
                    step = acc - ch;
                    key -= step;
                    break;
            }
            int mix = acc ^ key - ch - (state + a);
            int fold = a ^ Integer.rotateLeft(key, key & 31) - (key + mix);
            acc = mix + Integer.rotateRight(key, 1);
            a = fold + Integer.rotateLeft(key, state & 31);
            key = ((key | a) ^ a & 0x3CD) + (a + acc) * 721;
            buffer.append(ch);
            // A piece ends when the low two bits of rotateLeft(acc, 23) ^ a ^ key are both clear.
            boolean cut = ((Integer.rotateLeft(acc, 23) ^ a ^ key) & 3) == 0;
            if (cut) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output;
    }

    /**
     * Groups up to 32 ints, read last to first, into slots 0 to 14, and each list holds value ^
     * key in the order added. The TreeMap returns slots in ascending order rather than first-seen
     * order.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] input) {
        int a = state;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 498204529;
        int key = reverseBytes ^ 0x1DB1FF71;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < length; i++) {
            int value = input[length - 1 - i];
            Integer.rotateLeft(key, acc & 31);
            for (int round = 0; round < 4; round++) {
                acc ^= key - key + (a >>> (state & 31));
            }
            // This arm runs only when the wrapped product state * acc equals key exactly.
            if (state * acc == key) {
                acc -= a ^ a;
                a ^= a >>> (key & 31) ^ (a + acc) * 53;
            } else {
                key -= (acc + key) * 759 + (key - a);
            }
            int mix = acc - Integer.rotateRight(key, a & 31);
            key = key + (a + a) - ((mix | value) ^ mix & 0x384);
            acc = mix - ((state + a) * 103 ^ a + key);
            // Clearing the sign bit before % 15 keeps slot in 0 to 14.
            int slot = ((Integer.rotateLeft(acc, 14) - key ^ a) & 0x7FFFFFFF) % 15;
            List<Integer> bucket = buckets.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(slot, bucket);
            }
            bucket.add(value ^ key);
        }
        return buckets;
    }

    /**
     * Uses the same counting scheme as countStrings with its own mix: trimmed text plus a hex
     * suffix from 0 to 1f, in first-seen order.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int a = state;
        int reverse = Integer.reverse(a);
        int acc = 498205001;
        int key = reverse ^ 0x1DB20149;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String text = values[i];
            int hash = (text == null) ? 0 : text.hashCode();
            int rotateLeft = Integer.rotateLeft(acc, hash & 31);
            int snapshot = state;
            int mix = acc + (rotateLeft ^ ((acc | snapshot) ^ acc & 0x2D4));
            int zero = key ^ key;
            // zero is 0, so a ^ a ^ snapshot leaves a equal to state when each string starts.
            a ^= a ^ snapshot ^ zero;
            int round = 2;
            // The body runs twice, with next at 1 and 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // key - a < key is a signed test after wraparound, so it does not simply mean that
                // a is positive.
                if (key - a < key) {
                    a = a - mix + (state + a);
                } else {
                    a -= mix >>> (key & 31) ^ (key ^ next);
                }
                round = next;
            }
            int fold;
            if ((hash ^ key) == mix) {
                mix -= (a >>> (state & 31)) - mix * key;
                fold = key - (Integer.rotateLeft(key, a & 31) ^ zero);
            } else {
                fold = key ^ Integer.rotateRight(key, a & 31);
            }
            acc = mix - (a + a - (mix - mix));
            key = fold - (a ^ fold);
            // Suffix is (rotateLeft(acc, 8) ^ a ^ key) & 31 in hex, "0" to "1f".
            String name = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ a ^ key) & 31);
            Integer prev = counts.get(name);
            counts.put(name, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes value with state through three fixed rounds and one branch, so the same inputs always
     * give the same int.
     */
    public int foldInt(int value) {
        int mixed = state ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 498205090;
        int key = reverseBytes ^ 0x1DB201A2;
        int spread = mixed ^ (key + 498205090) * 317 + 498205090 * key;
        int fold = spread - (state + spread) * 879;
        // Each round XORs fold * value into acc, then sets fold to acc - state for the next round.
        for (int round = 0; round < 3; round++) {
            acc ^= fold * value;
            fold = acc - state;
        }
        int snapshot = state;
        int blend = (fold | snapshot) ^ fold & 0x13A ^ (fold ^ key);
        int mix = key ^ (Integer.bitCount(snapshot) ^ blend) + (Integer.bitCount(blend) ^ fold);
        int result = blend + (fold ^ blend);
        int tail;
        // The shift distance is the low five bits of mix, and the test is signed, so a shift that
        // sets the sign bit takes the first arm.
        if (mix << (mix & 31) <= mix) {
            tail = mix * fold;
            result ^= result - tail - (Integer.reverse(state) ^ fold);
        } else {
            tail = mix + (result >> (value & 31));
        }
        // - binds before ^: the result is (rotateLeft(result, 29) - tail) ^ fold.
        return Integer.rotateLeft(result, 29) - tail ^ fold;
    }

    /**
     * mixed is the same when first and second are swapped, but first also enters the branch test
     * and the term first ^ mixed, so swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ state;
        int key = 0x1DB1FFB3 ^ Integer.bitCount(mixed);
        int spread = (mixed + mixed) * 785;
        int fold;
        // This arm runs only when (spread + first) * 295 wraps around to exactly first.
        if ((spread + first) * 295 == first) {
            spread ^= (key + spread) * 663;
            fold = spread + first;
        } else {
            fold = key >>> (key & 31);
        }
        int blend = key ^ fold;
        int result = spread ^ blend + blend;
        // & binds before ^, so the inner term is (result ^ ((result | blend) ^ (result & 0x311)));
        // the rotated sum minus blend is then XORed with mixed.
        return Integer.rotateLeft((result ^ ((result | blend) ^ result & 0x311)) + (first ^ mixed) + (state ^ mixed), 22) - blend ^ mixed;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces, cutting when bit
     * 2 of (rotateLeft(acc, 18) + key) ^ sum is clear.
     */
    public String[] splitReversed(String input) {
        int reverse = Integer.reverse(state);
        int acc = 498204475;
        int key = reverse ^ 0x1DB1FF3B;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> output = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = input.charAt(length - 1 - i);
            int sum = state + acc;
            key = Integer.rotateRight(key, sum & 31) + acc * acc;
            // round starts at 1, so the body runs once, with next at 0.
            int round = 1;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                sum += state + sum;
                key -= (key << (acc & 31)) + (acc - next);
                round = next;
            }
            acc += key * sum ^ (key + acc) * 415;
            for (int j = 0; j < 4; j++) {
                // The product wraps and the test is signed, so a large acc can turn negative and
                // take the first arm.
                if ((acc + acc) * 137 <= 6) {
                    acc -= Integer.rotateRight(key, key & 31);
                } else {
                    key = Integer.rotateRight(key, acc & 31);
                }
            }
            buffer.append(ch);
            // Only bit 2 is tested, and sum is the value left by the single inner round.
            boolean cut = ((Integer.rotateLeft(acc, 18) + key ^ sum) & 4) == 0;
            if (cut) {
                output.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            output.add(buffer.toString());
        }
        return output.toArray(new String[output.size()]);
    }
}
