/*
 * Turns strings, byte arrays, ints, int arrays and matrices, long and double arrays, and string
 * maps into mixed ints, packed longs, printable text, bucket maps, chunk lists and sorted arrays,
 * using wrapping 32-bit arithmetic, shifts, rotations and bit reversals. No method calls another.
 * Each one copies seed into a few local words, folds every input element into them in a fixed
 * order, and builds its output from a final combination of those words. No instance state changes
 * during a call, so results depend only on the arguments and the current seed. Several methods
 * pack two 32-bit words into one long, and some keep running sums or XORs across elements.
 */
package app.hash137;

import hashing.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer-mixing routines. Every routine starts from {@link #seed}
 * and caps how much of its input it reads.
 */
public final class HashMixer5 {
    public final long salt = 362763300L;
    /**
     * Every method reads this at entry, and many read it again inside their loops. It is public
     * and non-final, so assigning it between calls changes all later results; no method writes to
     * it.
     */
    public int seed = 529165;

    /**
     * Produces one output char for each of the first 64 input chars, so the result length is
     * min(length, 64), and null gives an empty string. x, y and z carry from one character to the
     * next, so each output char depends on every earlier input char.
     */
    public String toMixedText(String s) {
        int x = seed;
        int y = 362763308;
        int z = Integer.reverseBytes(x) ^ 0x159f542c;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        int i = 0;
        while (i < n) {
            char currentChar = s.charAt(i);
            int product = x * z;
            int rotated = y + (product ^ product);
            x = Integer.rotateRight(rotated, rotated & 0x1F);
            int temp = currentChar + x;
            // The body runs once, with j = 1 giving a shift of 0, so it XORs the full x into temp.
            for (int j = 1; j > 0; j--) {
                temp ^= x >> ((j - 1) & 0x1F);
            }
            Integer.rotateLeft(z, seed & 0x1F);
            // Each round is temp = temp * (1 + z), wrapping mod 2^32, so the two rounds multiply
            // temp by (1 + z) twice.
            for (int k = 0; k < 2; ++k) {
                temp += temp * z;
            }
            y = temp + (z >>> (z & 0x1F));
            temp = Integer.rotateLeft(y, 11) ^ x ^ z;
            // Keeps six bits (0..63) and then lifts them into 32..95, which is printable ASCII
            // from space to underscore. For example, a mixed value of 0x1234 keeps 0x34 = 52 and
            // emits char 84, 'T'.
            temp &= 0x3F;
            temp += 32;
            builder.append((char) temp);
            ++i;
        }
        return builder.toString();
    }

    /**
     * Returns one byte for each of the first 32 input bytes, and null gives an empty array. n
     * enters only through the starting acc, and acc and state carry across bytes, so each output
     * byte depends on n and on every byte before it.
     */
    public byte[] mixBytes(byte[] bytes, int n) {
        int acc = n ^ seed;
        int state = 0x159f56ed ^ Integer.reverseBytes(acc);
        int idx = 0;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        while (idx < count) {
            byte b = bytes[idx];
            int base = state ^ state;
            state ^= state + base - (Integer.lowestOneBit(seed) ^ state);
            int mix = base ^ (Integer.reverse(base) ^ base) - (acc << (acc & 0x1F));
            acc ^= Integer.bitCount(mix) ^ state;
            int rounds = 4;
            // Four rounds fold acc and state into each other. acc feeds its own highest set bit
            // back in, and state takes in a rotation of itself driven by its low five bits.
            while (rounds > 0) {
                int next = rounds - 1;
                acc += Integer.highestOneBit(acc) ^ acc ^ Integer.rotateRight(state, state & 0x1F);
                state -= (mix ^ mix) - (mix ^ acc);
                rounds = next;
            }
            // The byte is sign-extended before masking, so 0xFF reads as -1 and gives a shift of
            // 31.
            int shift = b & 0x1F;
            int result = mix ^ (state >>> (mix & 0x1F)) - Integer.rotateLeft(mix, shift);
            // Compares a rotation of state with the sign-extended byte. Any mismatch rewrites acc
            // from result and state; only an exact match changes result instead.
            if (Integer.rotateRight(state, shift) != b) {
                int diff = result - state;
                acc = diff + (Integer.rotateLeft(state, shift) - (result ^ diff));
            } else {
                result += (Integer.reverseBytes(state) ^ state) + (result + acc) * 89;
            }
            // Precedence makes this (rotateLeft(result, 11) + state) ^ acc, and the cast keeps
            // only its low eight bits.
            out[idx] = (byte) (Integer.rotateLeft(result, 11) + state ^ acc);
            ++idx;
        }
        return out;
    }

    /**
     * Reads at most 16 rows, and at most 16 cells of each row, in row-major order. Null rows are
     * skipped, and each row is capped by its own length, so ragged matrices work. A null or empty
     * matrix returns the packed starting words.
     */
    public long hashMatrix(int[][] matrix) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x159f57b9;
        int y = 362764217;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                int value = matrix[r][c];
                int mixed = x ^ x * y;
                int next = y - (z + mixed);
                int cur = seed;
                // & binds tighter than ^, so the inner term is (mixed | value) ^ (mixed & 0x1EC).
                // This is the only place the cell value enters the state.
                x = mixed + (((mixed | value) ^ mixed & 0x1EC) + (mixed ^ cur));
                z = x - cur;
                y = next - (next >> (next & 0x1F));
                // When (y ^ x) is 29 or more, the cell ends here and skips the z += y below. A
                // negative XOR never passes this test, so it always takes the z += y path.
                if ((y ^ x) >= 29) {
                    y = Integer.reverse(y) ^ z;
                    x ^= y ^ y;
                    continue;
                }
                z += y;
            }
        }
        // Packs two words into one long because << and & bind tighter than ^. The high 32 bits are
        // (rotateLeft(y, 25) - z) ^ x and the low 32 bits are y read as unsigned. For example, a
        // high word of 1 with y = -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(y, 25) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Adds a weight of 1 to 4 into one of four counters for each of the first 64 chars, so the
     * counters sum to between count and 4 * count. Null or empty text yields {0, 0, 0, 0}.
     */
    public int[] hashToBuckets(String text) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x159f5801;
        int y = 362764289;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[4];
        int idx = 0;
        while (true) {
            if (idx >= count) {
                return buckets;
            }
            char ch = text.charAt(idx);
            int rounds = 4;
            while (rounds > 0) {
                int next = rounds - 1;
                // next runs 3, 2, 1, 0 over the rounds. In each round, whether the masked word
                // equals next decides whether x is rewritten from seed or z grows by a product of
                // seed and y.
                if (((y | x) ^ y & 0x122) != next) {
                    x ^= Integer.reverseBytes(seed) ^ x;
                } else {
                    z += (seed + y) * 125;
                }
                rounds = next;
            }
            x = (Integer.highestOneBit(seed) ^ y) + (y + z);
            y ^= x >>> (x & 0x1F);
            z -= x << (ch & 0x1F);
            // This step and the two below are identical. Each adds (x + z) * 373 into z with
            // wrapping, so later steps see the earlier z.
            z += (x + z) * 373;
            z += (x + z) * 373;
            z += (x + z) * 373;
            // Clearing the sign bit keeps the remainder in 0..3; for example, a word of -1 becomes
            // 0x7FFFFFFF and lands in bucket 3. The added weight (z & 3) + 1 is always 1..4.
            buckets[((Integer.rotateLeft(y, 18) - z ^ x) & 0x7FFFFFFF) % 4] += (z & 3) + 1;
            ++idx;
        }
    }

    /**
     * Maps one int to one int without iterating over input. The first branch depends on whether (z
     * ^ key) equals n exactly, and the fixed loop below changes acc only in rounds where its
     * comparison holds.
     */
    public int mixInt(int n) {
        int key = seed ^ n;
        int z = Integer.reverseBytes(key) ^ 0x159f56f8;
        int y = 362764024;
        if ((z ^ key) == n) {
            int t = 0x159f56f8 ^ key - n + z * key;
            y = t ^ Integer.rotateLeft(t, t & 0x1F) - Integer.rotateLeft(key, z & 0x1F);
        } else {
            key += key >>> (seed & 0x1F);
        }
        int acc = (z ^ key) - y * y;
        int round = 3;
        // round takes the values 3, 2 and 1. The pre-decrement test runs after each pass, so the
        // body runs exactly three times.
        do {
            if ((Integer.reverse(round) ^ key) < round) {
                acc ^= (Integer.reverse(seed) ^ key) + key * acc;
            }
        } while (--round > 0);
        int shifted = acc >> (key & 0x1F);
        int mixed = acc ^ (Integer.reverse(acc) ^ key) - (Integer.reverse(seed) ^ shifted);
        int tail = key + (Integer.reverseBytes(n) ^ key);
        return Integer.rotateLeft(mixed, 26) - shifted ^ tail;
    }

    /**
     * Starts from HashMixer6's hashInt of n, using a new HashMixer6 on each call, XORs in seed,
     * and applies a single mixing round to form the result.
     */
    public int scrambleInt(int n) {
        int key = new HashMixer6().hashInt(n) ^ seed;
        int z = Integer.bitCount(key) ^ 0x159f556d;
        for (int i = 0; i < 2; i++) {
            z ^= 0x159f556d ^ key;
        }
        int x = seed;
        int y = key ^ key + x;
        int w = (y << (z & 0x1F)) - (0x159f556d ^ x);
        int rounds = 1;
        while (rounds > 0) {
            int next = rounds - 1;
            w = (y >>> (seed & 0x1F)) - w * y;
            z -= Integer.rotateRight(w, y & 0x1F) + w * z;
            rounds = next;
        }
        return y + ((y | y) ^ y & 0xEE ^ (z ^ y)) ^ Integer.rotateLeft(w, 1) - z;
    }

    /**
     * Builds a LinkedHashMap in the input's iteration order. Each new key is prefix + original key
     * + a hex tag, and each value is copied as a string. A null map gives an empty map, a null
     * prefix acts as empty, and null keys or values become the text "null". State carries across
     * entries, so a tag depends on every earlier entry; if two entries end up with the same new
     * key, only the later value is kept.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int x = seed;
        int z = Integer.bitCount(x) ^ 0x159f557b;
        int y = 362763643;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            x += (x + z) * 531;
            int t = y - ((x + hash) * 127 + (y - x));
            if ((t ^ 1) < 16) {
                x -= Integer.reverse(seed) ^ x;
            } else {
                t += x ^ t ^ seed + x;
            }
            y = t - (hash ^ x);
            // toHexString prints the word as unsigned lowercase hex without leading zeros, so the
            // tag is 1 to 8 digits long.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(y, 21) - z ^ x), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns one int for each of the first 32 values, and null gives an empty array. x and y
     * carry across elements, so each output depends on all earlier values.
     */
    public int[] mixIntArray(int[] values) {
        int x = seed;
        Integer.reverseBytes(x);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int y = 362763537;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int doubled = x + x;
            int mixed = (doubled * 765 ^ y * value) + (Integer.reverseBytes(seed) ^ x);
            x -= value ^ y ^ doubled;
            int rotated = mixed + Integer.rotateLeft(x, x & 0x1F);
            // Precedence gives (y + x) & 3. A value of 2 or 3 rewrites y, 1 adds a difference into
            // x, and 0 adds y shifted by rotated's low bits into x.
            int sel = y + x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    y ^= Integer.rotateLeft(y, y & 0x1F) ^ y * y;
                } else {
                    int delta = y - x ^ y - y;
                    x += delta;
                }
            } else {
                int delta = y << (rotated & 0x1F);
                x += delta;
            }
            out[idx] = Integer.rotateLeft(y, 10) ^ x ^ rotated;
        }
        return out;
    }

    /**
     * Mixes one int with no loop. n enters twice: once through key = seed ^ n, and again directly
     * in tail, so the result depends on n beyond its effect on key.
     */
    public int finalizeInt(int n) {
        int key = seed ^ n;
        int z = Integer.bitCount(key) ^ 0x159f5784;
        int y = 362764164;
        int t = key - ((0x159f5784 | key) ^ 0x84);
        int mixed = t ^ ((t | t) ^ t & 0x33F);
        // y is replaced only when seed + mixed is exactly 19; every other sum rewrites mixed
        // instead.
        if (seed + mixed != 19) {
            mixed ^= z - mixed;
        } else {
            y = z ^ mixed;
        }
        int tail = (n ^ mixed) + Integer.rotateRight(y, mixed & 0x1F);
        return mixed ^ Integer.rotateLeft((y + mixed) * 127 - (y - mixed), 29) - tail;
    }

    /**
     * Walks the first 64 chars from last to first, so "ab" and "ba" feed the state in opposite
     * orders. Null text acts as empty, and then the result comes only from n and seed.
     */
    public int hashStringWithSalt(String text, int n) {
        int key = n ^ seed;
        int z = Integer.reverseBytes(key) ^ 0x159f57f2;
        int y = 362764274;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int idx = 0;
        while (true) {
            if (idx >= count) {
                return Integer.rotateLeft(y, 23) - z ^ key;
            }
            key += text.charAt(count - 1 - idx);
            y += key ^ y;
            int cur = seed;
            int diff = key - (z + cur);
            int mixed = z - ((cur | y) ^ y & 0x63);
            int rounds = 4;
            while (rounds > 0) {
                int next = rounds - 1;
                // diff and y don't change inside this loop, so all four rounds take the same
                // branch. Only mixed evolves from round to round.
                if (Integer.rotateLeft(diff, diff & 0x1F) < y) {
                    mixed ^= (seed + y) * 17 + (y << (y & 0x1F));
                } else {
                    mixed += y - mixed;
                }
                rounds = next;
            }
            z = mixed - (Integer.lowestOneBit(diff) ^ diff);
            key = diff + (diff - y);
            ++idx;
        }
    }

    /**
     * The low five bits of n become the shift used in the switch and in the result. key = seed ^ n
     * seeds z, and two rotations of a fixed constant, driven by parts, are then subtracted from z.
     */
    public int diffuseInt(int n) {
        int[] parts = new int[2];
        int key = seed ^ n;
        int y = 362763418;
        int z = (Integer.bitCount(key) ^ 0x159f549a) + (key + 362763418) * 107;
        parts[0] = (key | z) ^ key & 0x129;
        parts[1] = 725526836;
        for (int i = 0; i < 2; i++) {
            z -= Integer.rotateLeft(362763418, parts[i] & 0x1F);
        }
        int shift = n & 0x1F;
        int mixed = (key >>> shift) + (z - key);
        // The case comes from the low two bits of mixed << shift, and any shift of 2 or more
        // clears both bits, which selects case 0. For example, n = 5 gives shift 5, so mixed
        // becomes z + z. Case 2 needs a shift of 0 or 1, and cases 1 and 3 need a shift of 0.
        switch (mixed << shift & 3) {
            case 0: {
                mixed = z + z;
                break;
            }
            case 1: {
                int cur = seed;
                mixed = 362763418 * cur - (cur + z) * 53;
                break;
            }
            case 2: {
                mixed ^= Integer.rotateRight(mixed, shift);
                break;
            }
            case 3: {
                z -= Integer.rotateLeft(362763418, mixed & 0x1F) + (362763418 >> (seed & 0x1F));
                break;
            }
            default: {
                y = 0x159f549a ^ (362763418 << shift) + ((z | 0x159f549a) ^ z & 0x3D0);
            }
        }
        // + binds tighter than ^, so this XORs three terms: mixed, rotateLeft(y, shift) +
        // (highestOneBit(n) ^ y), and rotateLeft(y, 24) + z.
        return mixed ^ Integer.rotateLeft(y, shift) + (Integer.highestOneBit(n) ^ y) ^ Integer.rotateLeft(y, 24) + z;
    }

    /**
     * Returns one int for each of the first 32 values, with x and y carried across elements. Each
     * value is used only through its low five bits, as a rotation amount. Inputs that agree in
     * those bits at every position therefore give the same output array.
     */
    public int[] transformInts(int[] values) {
        int x = seed;
        int y = Integer.reverseBytes(x) ^ 0x159f55b8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int idx = 0;
        while (idx < count) {
            int value = values[idx];
            int base = x ^ (seed ^ 0x159f55b8);
            int mixed = base ^ (Integer.reverse(base) ^ y);
            int rounds = 2;
            while (rounds > 0) {
                int next = rounds - 1;
                int rotated = Integer.rotateRight(y, value & 0x1F);
                y = rotated - (Integer.rotateLeft(mixed, rotated & 0x1F) - 362763704 * mixed);
                rounds = next;
            }
            int t = mixed ^ (y + mixed) * 573 + (y - y);
            x = t - (t ^ t);
            out[idx] = Integer.rotateLeft(362763704, 11) ^ x ^ y;
            ++idx;
        }
        return out;
    }

    /**
     * key = second ^ first ^ seed is the same if the two arguments are swapped. The switch
     * selector, t and u then use first alone, so swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int key = second ^ first ^ seed;
        int z = Integer.reverse(key) ^ 0x159f543c;
        int y = 362763324;
        // Takes the low two bits of the wrapped product. 0 and 1 have their own cases, and 2 or 3
        // fall to default, which rewrites y.
        switch ((362763324 + first) * 285 & 3) {
            case 0: {
                key -= 362763264 - ((key | 0x159f543c) ^ key & 0x3A1);
                break;
            }
            case 1: {
                int cur = seed;
                y = (key ^ cur) - ((cur | key) ^ key & 0x133);
                break;
            }
            default: {
                y = 362763324 - (key * z - (key + z) * 13);
            }
        }
        int t = z - (key >>> (y & 0x1F) ^ (Integer.reverse(first) ^ key));
        int u = key - first * t;
        int v = y + ((y + t) * 335 + (u << (u & 0x1F)));
        return u ^ Integer.rotateLeft(v, 26) + (v >>> (v & 0x1F) ^ t);
    }

    /**
     * Uses the same limits as hashMatrix: at most 16 rows and 16 cells per row, with null rows
     * counted as empty. Each row is read from its last capped cell back to its first.
     */
    public long foldMatrix(int[][] matrix) {
        int x = seed;
        int z = Integer.bitCount(x) ^ 0x159f56f1;
        int y = 362764017;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; ++r) {
            int cols = matrix[r] == null ? 0 : Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; ++c) {
                // cols - 1 - c walks the capped row from right to left. For a 20-wide row, cols is
                // 16, so indices 15 down to 0 are read and the last four cells are ignored.
                int value = matrix[r][cols - 1 - c];
                x -= ((z | value) ^ z & 0x245) + (Integer.reverse(value) ^ z);
                int mixed;
                if ((Integer.lowestOneBit(z) ^ y) <= x) {
                    z ^= (x + z) * 929;
                    mixed = y + z ^ y + y;
                } else {
                    mixed = y - ((x | z) ^ x & 0x229 ^ x + z);
                }
                // & binds tighter than ^, and the low two bits pick the update: 0 multiplies z by
                // mixed, 1 adds into mixed, and 2 or 3 rewrite x using shifts driven by value and
                // mixed.
                int sel = ((mixed | mixed) ^ mixed & 0x149) & 3;
                if (sel != 0) {
                    if (sel != 1) {
                        x ^= (x >> (value & 0x1F)) + (z << (mixed & 0x1F));
                    } else {
                        mixed += Integer.rotateLeft(x, x & 0x1F) + ((seed | z) ^ z & 0x63);
                    }
                } else {
                    z *= mixed;
                }
                y = mixed ^ value * mixed + (x + x);
                z ^= z << (z & 0x1F);
            }
        }
        // High 32 bits are (rotateLeft(y, 17) - z) ^ x; low 32 bits are y read as unsigned.
        return (long) (Integer.rotateLeft(y, 17) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Emits a running total: out[idx] is the wrapping long sum of the packed words for elements
     * 0..idx. Each entry therefore depends on all earlier inputs, and out[idx] - out[idx - 1]
     * gives element idx's packed word.
     */
    public long[] hashIntsToLongs(int[] values) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x159f5749;
        int y = 362764105;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int idx = 0; idx < count; ++idx) {
            // The four parts are folded into y in order, and y changes at each step, so later
            // parts are combined with an already updated y.
            int[] parts = new int[4];
            int value = values[idx];
            z -= (Integer.lowestOneBit(y) ^ y) + (x + x) * 201;
            int shifted = y >> (z & 0x1F);
            parts[0] = shifted + y;
            parts[1] = value ^ y;
            parts[2] = shifted;
            parts[3] = z ^ y;
            for (int k = 0; k < 4; ++k) {
                y ^= parts[k] * z - (shifted - y);
            }
            x = shifted - (Integer.bitCount(seed) ^ y);
            int rounds = 4;
            // Runs four passes. An exact equality between (seed + z) * 575 and y decides whether
            // the pass alters x or rewrites z from its bit reversal.
            do {
                if ((seed + z) * 575 == y) {
                    x ^= (x + z) * 173 ^ (Integer.bitCount(z) ^ y);
                } else {
                    int t = Integer.bitCount(y) ^ z;
                    z = z ^ Integer.reverse(z) ^ t;
                }
            } while (--rounds > 0);
            sum += (long) (Integer.rotateLeft(y, 15) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Derives state, y, sum and tail from both inputs and seed. It then runs Euclid's algorithm on
     * two longs built from the inputs' absolute values, and XORs the resulting gcd with a final
     * int mix.
     */
    public long mixPairGcd(int first, int second) {
        int key = first ^ second ^ seed;
        int z = Integer.reverseBytes(key) ^ 0x159f57a8;
        int y = 362764200;
        int mixed = z + seed * z;
        int state = key + (((mixed | mixed) ^ mixed & 0x302) - (mixed - mixed));
        switch ((Integer.reverseBytes(state) ^ mixed) & 3) {
            case 0: {
                mixed ^= (Integer.reverseBytes(state) ^ 0x159f57a8) - (362764200 - first);
                break;
            }
            case 1: {
                state += (mixed + state) * 377;
                break;
            }
            case 2: {
                y = 362764200 - ((mixed | 0x159f57a8) ^ mixed & 0x2FA);
                break;
            }
            default: {
                state -= (seed | mixed) ^ mixed & 0x3C5;
            }
        }
        int sum = mixed + (state ^ mixed);
        int tail = y - (((seed | sum) ^ sum & 0xA2) + Integer.rotateRight(state, sum & 0x1F)) + (state + first);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding
        // 1 and a byte in 0..255 makes both operands at least 1, so the loop never takes a
        // remainder by zero and the gcd is at least 1.
        long left = Math.abs((long) first) + (state & 0xFF) + 1L;
        long right = Math.abs((long) second) + (tail & 0xFF) + 1L;
        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            // For left = 12 and right = 18: 12 % 18 = 12 gives (18, 12), then (12, 6), then (6,
            // 0), leaving left = 6.
            long rest = left % right;
            left = right;
            right = rest;
        }
        // + binds tighter than ^, so the rotated tail and sum are added first. The int result is
        // sign-extended before the long XOR, so a negative mix sets all upper 32 bits.
        return left ^ (state ^ Integer.rotateLeft(tail, 22) + sum);
    }

    /**
     * Groups the first 32 values, visited from last to first, under keys 0..10. Keys appear in the
     * order their bucket first gets an entry, and empty buckets are absent. Each list stores value
     * ^ z for the z at that step, not the original value.
     */
    public Map<Integer, List<Integer>> bucketByMod11(int[] values) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x159f55d6;
        int y = 362763734;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; ++idx) {
            int value = values[count - 1 - idx];
            int rounds = 3;
            while (rounds > 0) {
                int next = rounds - 1;
                z += (y >> (seed & 0x1F)) - (Integer.reverse(value) ^ z);
                x ^= y;
                rounds = next;
            }
            int t = y - ((y >> (y & 0x1F)) - (x + z) * 297);
            int cur = seed;
            x += z * cur - (t + t);
            y = t + (z + cur - (z + x));
            z ^= Integer.rotateLeft(y, cur & 0x1F) - Integer.rotateLeft(x, z & 0x1F);
            // Clearing the sign bit keeps the key non-negative. For example, a word of -12 becomes
            // 0x7FFFFFF4 = 2147483636, and 2147483636 % 11 = 1.
            int bucket = ((Integer.rotateLeft(y, 19) ^ x ^ z) & 0x7FFFFFFF) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ z);
        }
        return buckets;
    }

    /**
     * Has the same grouping rules as bucketByMod11 (reverse visit, first-use key order, stored
     * value ^ z) but uses seven buckets and a different per-value update.
     */
    public Map<Integer, List<Integer>> bucketByMod7(int[] values) {
        int x = seed;
        int z = Integer.bitCount(x) ^ 0x159f55b1;
        int y = 362763697;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; ++idx) {
            int value = values[count - 1 - idx];
            int cur = seed;
            x = (x - (x - z + (x + cur) * 231) ^ z - value) - (z ^ cur);
            int sel = x - z & 3;
            if (sel != 0) {
                // A sel of 1 uses the y-shift form; 2 and 3 use the mask-and-multiply form. A sel
                // of 0 instead adds x ^ seed into y.
                x += sel != 1 ? (z | y) ^ z & 0x223 ^ z * x : (y << (x & 0x1F)) - y * y;
            } else {
                y += x ^ cur;
            }
            int bucket = ((Integer.rotateLeft(y, 13) - z ^ x) & 0x7FFFFFFF) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ z);
        }
        return buckets;
    }

    /**
     * Rewrites keys with the same rules as rehashMapKeys but a different mixer. z is rebuilt from
     * seed and y for each entry, while x and y carry across entries, so each tag depends on
     * earlier entries.
     */
    public Map<String, String> rehashMapKeysWithMix(Map<String, String> map, String prefix) {
        int x = seed;
        int y = 0x159f57bd ^ Integer.reverse(x);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int z = (seed + y) * 941;
            y -= (z >> (y & 0x1F)) - Integer.rotateLeft(z, hash & 0x1F);
            int cur = seed;
            int rounds = 3;
            // The low two bits of y ^ seed pick one of four updates. Case 3 replaces z before the
            // rounds below use it.
            switch ((y ^ cur) & 3) {
                case 0: {
                    x ^= z ^ hash;
                    break;
                }
                case 1: {
                    y *= z;
                    break;
                }
                case 2: {
                    x += Integer.reverse(x) ^ x;
                    break;
                }
                case 3: {
                    z = (x << (cur & 0x1F)) - (y + hash);
                    break;
                }
                default: {
                    y += y - hash;
                }
            }
            x += Integer.rotateLeft(y, x & 0x1F) - (hash ^ x);
            while (rounds > 0) {
                int next = rounds - 1;
                // & binds tighter than ^, so y becomes (y & 0x1CF) ^ (y | z).
                y = y & 0x1CF ^ (y | z);
                z -= (y | x) ^ y & 0x7F;
                rounds = next;
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(z, 28) + y ^ x), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Follows the same key-rewriting rules as rehashMapKeys. z and mixed are rebuilt from y for
     * each entry, while x and y carry across entries.
     */
    public Map<String, String> rehashMapKeysWithSwap(Map<String, String> map, String prefix) {
        int x = seed;
        int y = 0x159f54a9 ^ Integer.reverseBytes(x);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int cur = seed;
            int z = (cur + y) * 499 ^ y << (cur & 0x1F);
            int mixed = y ^ (y ^ z) - (x + hash) * 785;
            x ^= (Integer.bitCount(x) ^ mixed) - seed * mixed;
            for (int k = 0; k < 4; k++) {
                // Runs four rounds. When (z + z) * 895 equals z exactly, the round subtracts x *
                // z; otherwise it subtracts a term mixing the counter k with a rotation of mixed.
                x -= (z + z) * 895 == z ? x * z : ((x | k) ^ x & 0x170) + Integer.rotateRight(mixed, z & 0x1F);
            }
            int shifted = mixed << (z & 0x1F);
            int rounds = 1;
            while (rounds > 0) {
                int next = rounds - 1;
                shifted = x ^ hash;
                // The loop runs once with next = 0, and highestOneBit(0) is 0, so x becomes
                // (shifted - x) ^ shifted, where shifted = x ^ hash.
                x = shifted - x ^ (Integer.highestOneBit(next) ^ shifted);
                rounds = next;
            }
            y = hash + shifted - (z - shifted);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(z, 23) ^ x ^ y), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * First hashes the first 32 values into out, then sorts those hashes in place. The result
     * holds hashed words in ascending order, or descending when the flag is set, not the input
     * values. Null gives an empty array.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x159f5686;
        int y = 362763910;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; ++idx) {
            int value = values[idx];
            if (Integer.rotateRight(x, seed & 0x1F) <= 31) {
                z += (z + value) * 665 - (z - seed);
                x ^= z * z ^ ((y | y) ^ y & 0x38);
            } else {
                z *= y;
            }
            y = y - y * y + (z ^ x) - (z - value);
            x += Integer.reverseBytes(y) ^ x ^ y >> (seed & 0x1F);
            out[idx] = Integer.rotateLeft(y, 8) - z ^ x;
        }
        // selection sort
        for (int i = 0; i < count; ++i) {
            // Each pass finds the best remaining element from i + 1 onward and swaps it into slot
            // i. Only a strictly better value moves best, so ties keep the earlier index, and best
            // == i makes the swap a no-op. For {5, 2, 9} ascending, pass 0 gives {2, 5, 9} and
            // later passes change nothing.
            int start = i + 1;
            int best = i;
            for (int j = start; j < count; ++j) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (!better) continue;
                best = j;
            }
            int swap = out[i];
            out[i] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Returns one int for each of the first 32 values, and null gives an empty array. Any mismatch
     * between y - seed and mixed takes the first branch; only an exact match rewrites z from seed.
     */
    public int[] scrambleInts(int[] values) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x159f553c;
        int y = 362763580;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; ++idx) {
            int value = values[idx];
            y ^= (z >>> (value & 0x1F)) + value * z;
            int mixed = (x - ((x >>> (x & 0x1F)) + (y + x)) + y) * 547;
            int cur = seed;
            if (y - cur != mixed) {
                mixed ^= (mixed << (mixed & 0x1F)) - (z ^ y);
                y ^= Integer.rotateLeft(z, mixed & 0x1F) ^ (Integer.lowestOneBit(mixed) ^ mixed);
            } else {
                z = (cur + mixed) * 425;
            }
            int shift = z & 0x1F;
            x = mixed + (y >>> shift) - Integer.rotateLeft(z, shift);
            out[idx] = Integer.rotateLeft(y, 14) ^ x ^ z;
        }
        return out;
    }

    /**
     * The list length is n clamped to 0..64: n = 100 gives 64 entries, and any n of 0 or less
     * gives an empty list. n also seeds key, so it affects the values as well as the length.
     */
    public List<Long> expandToLongs(int n) {
        int key = seed ^ n;
        int z = Integer.bitCount(key) ^ 0x159f5427;
        int y = 362763303;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int idx = 0; idx < count; idx++) {
            // rev counts down from count - 1 to 0. It feeds the u derivation and sets the rotation
            // of key in the rounds below.
            int rev = count - 1 - idx;
            Integer.rotateRight(key, seed & 0x1F);
            for (int k = 0; k < 4; k++) {
                key += Integer.rotateRight(z, y & 0x1F) + (z ^ y);
            }
            int t = y + (z >>> (key & 0x1F));
            int u = t - (seed + z ^ (t + rev) * 531);
            z -= (u ^ z) + ((u | z) ^ u & 0x2D4);
            int rounds = 3;
            do {
                z -= Integer.rotateRight(key, rev & 0x1F) ^ ((z | z) ^ z & 0x1B7);
                u = z + key - (u ^ z);
            } while (--rounds > 0);
            y = u + (seed + u) * 975;
            // The boxed long holds (rotateLeft(y, 28) ^ key ^ z) in its high 32 bits and y read as
            // unsigned in its low 32 bits.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 28) ^ key ^ z) << 32 ^ y & 0xFFFFFFFFL));
        }
        return list;
    }

    /**
     * Cuts the first 64 chars into consecutive non-empty pieces whose concatenation equals that
     * prefix. Null or empty text yields an empty list.
     */
    public List<String> splitStringByHash(String text) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x159f54fa;
        int y = 362763514;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; ++idx) {
            char ch = text.charAt(idx);
            int t = z ^ ((z + z) * 789 ^ z - z);
            z = t + (t - x);
            y = (y ^ z + z - (x + ch) * 855) + ((x | ch) ^ x & 0x2AA);
            int sel = ((y | z) ^ y & 0x1C1) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    x = y - seed;
                } else {
                    x += z;
                }
            } else {
                x -= ((y | x) ^ y & 0x31A) - (z ^ z);
            }
            for (int k = 0; k < 3; k++) {
                if (y - seed > k) {
                    z += Integer.bitCount(x) ^ y;
                } else {
                    x ^= z * x;
                }
            }
            builder = builder.append(ch);
            // Closes the open piece after the current char when the low three bits of the mixed
            // word are all zero. A piece still open after the loop is added by the tail check.
            if ((7 & (Integer.rotateLeft(y, 7) ^ x ^ z)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public int mixIntRounds(int n) {
        int key = seed ^ n;
        int z = Integer.reverseBytes(key) ^ 0x159f5673;
        int y = 362763891;
        int round = 3;
        do {
            if ((z + z) * 635 <= key) {
                y -= Integer.rotateRight(y, z & 0x1F) - (y + n);
            } else {
                z = (y >>> (round & 0x1F)) - (key - key);
            }
        } while (--round > 0);
        int x = seed;
        int t = key - ((key ^ y) - (y >>> (x & 0x1F)));
        int u = z ^ (z ^ z) + y * t;
        int v = t ^ Integer.reverseBytes(u) ^ y >>> (x & 0x1F);
        int cur = seed;
        int w = u ^ v * cur;
        switch (w - cur & 3) {
            case 0: {
                y ^= w + w ^ ((w | v) ^ w & 0x236);
                break;
            }
            case 1: {
                w += n ^ y;
                break;
            }
            case 2: {
                y -= y * w - (w ^ v);
                break;
            }
            case 3: {
                w = (v >> (w & 0x1F)) - (w - y);
                break;
            }
            default: {
                v -= w - n;
            }
        }
        return Integer.rotateLeft(y, 13) + w ^ v;
    }

    public long[] mixToLongs(int[] values) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x159f5494;
        int y = 362763412;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long sum = 0L;
        for (int idx = 0; idx < count; ++idx) {
            int value = values[idx];
            int t = x - (x + y);
            x = t ^ t * z - (Integer.bitCount(z) ^ y);
            for (int k = 0; k < 2; k++) {
                y ^= Integer.rotateRight(z, y & 0x1F) ^ z << (x & 0x1F);
            }
            int shift = y & 0x1F;
            switch (Integer.rotateLeft(y, shift) & 3) {
                case 0: {
                    x -= (z << (seed & 0x1F)) - (x + z);
                    break;
                }
                case 1: {
                    z += (y >> shift) - (Integer.bitCount(z) ^ z);
                    break;
                }
                case 2: {
                    z += (value + y) * 449;
                    break;
                }
                case 3: {
                    z -= (y + z) * 731 - (Integer.reverse(z) ^ x);
                    break;
                }
                default: {
                    x ^= value + x + y * y;
                }
            }
            int cur = seed;
            int u = z - ((z + cur) * 763 - (x + z));
            y += Integer.reverse(cur) ^ x;
            z = u - ((x + y) * 585 ^ x * u);
            sum += (long) (Integer.rotateLeft(y, 21) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[idx] = sum;
        }
        return out;
    }

    /**
     * Reads the first 64 chars front to back. Each char enters key through multiplications with y
     * and rotations, followed by three z/y rounds that don't read the char. Null text acts as
     * empty, so the result then depends only on n and seed.
     */
    public int hashStringSeeded(String text, int n) {
        int key = n ^ seed;
        int z = Integer.reverseBytes(key) ^ 0x159f5602;
        int y = 362763778;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int idx = 0; idx < count; ++idx) {
            char c = text.charAt(idx);
            int t = key - (z ^ y);
            key = (t ^ t * c - Integer.rotateLeft(y, t & 0x1F)) + (y + c)
                    - (c * y + Integer.rotateLeft(z, y & 0x1F));
            for (int k = 0; k < 3; k++) {
                y += z >>> (y & 0x1F);
                z -= Integer.rotateRight(z, seed & 0x1F) - seed * z;
            }
        }
        return Integer.rotateLeft(y, 26) - z ^ key;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, and null gives an empty array. key
     * takes four multiply-by-seed steps per byte, and the byte enters only through z += b * key,
     * sign-extended.
     */
    public byte[] scrambleBytes(byte[] bytes, int n) {
        int key = n ^ seed;
        int z = Integer.reverseBytes(key) ^ 0x159f5491;
        int y = 362763409;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int idx = 0; idx < count; ++idx) {
            byte b = bytes[idx];
            Integer.reverse(b);
            for (int k = 0; k < 4; k++) {
                int low = Integer.lowestOneBit(z) ^ y;
                key = key * seed + low;
            }
            int mixed;
            // The seed-based mixed is used only when key << (key & 0x1F) is exactly 2. Otherwise
            // key ^= lowestOneBit(z) ^ key cancels key, leaving lowestOneBit(z): a single bit, or
            // 0.
            if (key << (key & 0x1F) != 2) {
                key ^= Integer.lowestOneBit(z) ^ key;
                mixed = y + Integer.rotateLeft(key, key & 0x1F);
            } else {
                mixed = (y + seed) * 227;
            }
            z += b * key;
            int t = mixed + Integer.rotateLeft(z, mixed & 0x1F);
            y = t + (t * t ^ key * z);
            out[idx] = (byte) (Integer.rotateLeft(y, 14) - z ^ key);
        }
        return out;
    }

    /**
     * Splits text like splitStringByHash: pieces come from the first 64 chars, are non-empty, and
     * concatenate back to that prefix. The per-char mixer and the boundary bits differ.
     */
    public List<String> chunkStringByHash(String text) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x159f573b;
        int y = 362764091;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; ++idx) {
            char ch = text.charAt(idx);
            int rounds = 4;
            while (rounds > 0) {
                int next = rounds - 1;
                if (Integer.rotateRight(z, next & 0x1F) <= y) {
                    z = (z << (y & 0x1F)) + (x - ch);
                } else {
                    x += (y + next) * 985;
                }
                rounds = next;
            }
            int t = x + (x * ch + (y + z) * 47);
            int cur = seed;
            z += Integer.reverse(cur) ^ z ^ y << (cur & 0x1F);
            x = t + ((seed | z) ^ z & 0x2E);
            y = Integer.rotateRight(y, y & 0x1F) ^ y - z;
            builder = builder.append(ch);
            // Closes a piece when bits 1 and 2 of the mixed word are both clear; bit 0 is ignored.
            if (((Integer.rotateLeft(y, 15) ^ x ^ z) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns one int for each of the first 32 values, with x, y and z carried across elements.
     * Each value enters through its bit reversal in parts and through the z rounds below.
     */
    public int[] mixIntsWithState(int[] values) {
        int x = seed;
        int z = Integer.bitCount(x) ^ 0x159f54d6;
        int y = 362763478;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int idx = 0; idx < count; ++idx) {
            int[] parts = new int[2];
            int value = values[idx];
            x += y ^ x;
            y -= (z | y) ^ z & 0x315 ^ ((x | x) ^ x & 0x90);
            parts[0] = z ^ z;
            parts[1] = Integer.reverse(value) ^ x;
            for (int k = 0; k < 2; k++) {
                x ^= (x >>> (y & 0x1F)) - ((parts[k] | x) ^ x & 0x30D);
            }
            z -= x ^ z ^ x - x;
            int rounds = 3;
            while (rounds > 0) {
                int next = rounds - 1;
                z += (x ^ x) - (z - value);
                y -= seed + y;
                rounds = next;
            }
            out[idx] = Integer.rotateLeft(y, 10) ^ x ^ z;
        }
        return out;
    }

    /**
     * out[idx] is the running XOR of the packed words for elements 0..idx. XORing out[idx - 1]
     * with out[idx] therefore recovers element idx's packed word.
     */
    public long[] hashIntsCumulative(int[] values) {
        int x = seed;
        int z = Integer.bitCount(x) ^ 0x159f558a;
        int y = 362763658;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;
        for (int idx = 0; idx < count; ++idx) {
            int value = values[idx];
            for (int k = 0; k < 4; ++k) {
                int cur = seed;
                // z and seed don't change inside this loop, so all four rounds take the same
                // branch. They either keep subtracting shifted copies of x or keep updating y.
                if ((z + cur) * 33 >= 13) {
                    x -= x << (cur & 0x1F);
                } else {
                    y ^= (y | y) ^ y & 0x23B ^ Integer.rotateLeft(z, y & 0x1F);
                }
            }
            int t = x - ((Integer.bitCount(x) ^ z) - (seed + z));
            if ((z + z) * 903 <= y) {
                x = t + (y ^ t);
                z += x * value - (x + y) * 15;
            } else {
                x = t ^ (z + y) * 849;
            }
            y ^= z >>> (x & 0x1F) ^ (y ^ z);
            z -= Integer.rotateLeft(y, value & 0x1F);
            acc ^= (long) (Integer.rotateLeft(y, 24) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor in 1..128 and divides by |z| + 1. The
     * sign is kept, zero stays zero, NaN stays NaN and infinities stay infinite. Null gives an
     * empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x159f5674;
        int y = 362763892;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int idx = 0; idx < count; ++idx) {
            // The int cast keeps only the low 32 bits of the IEEE-754 bit pattern. Sign, exponent
            // and the top mantissa bits don't reach the mixer through bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            x = x ^ y ^ (y + z) * 331;
            int shifted = x >> (x & 0x1F);
            y = shifted + (shifted - z);
            int mixed = (y | bits) ^ y & 0x334 ^ ((y | x) ^ y & 0x3A8);
            int rounds = 1;
            while (rounds > 0) {
                int next = rounds - 1;
                if ((Integer.reverse(seed) ^ x) >= y) {
                    y += Integer.rotateRight(y, mixed & 0x1F) + (x + y) * 297;
                } else {
                    mixed ^= x ^ next;
                }
                rounds = next;
            }
            z = x * bits;
            switch (((bits | y) ^ y & 0x6B) & 3) {
                case 0: {
                    x ^= Integer.highestOneBit(x) ^ z;
                    break;
                }
                case 1: {
                    y += z - y - (x ^ x);
                    break;
                }
                case 2: {
                    x ^= (z | y) ^ z & 0x2D9;
                    break;
                }
                case 3: {
                    z = Integer.reverse(y) ^ x ^ (x + y) * 539;
                    break;
                }
                default: {
                    x += y ^ z ^ Integer.rotateRight(z, seed & 0x1F);
                }
            }
            // Math.abs on the double keeps Integer.MIN_VALUE positive, so the divisor is at least
            // 1. For example, a masked value of 3 with z = -4 scales 2.0 to 2.0 * 4 / 5 = 1.6.
            out[idx] = values[idx] * (((Integer.rotateLeft(y, 11) - z ^ x) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Splits like splitStringByHash but returns an array. A piece closes when bits 0 and 2 of the
     * mixed word are both clear, and setLength(0) reuses the buffer.
     */
    public String[] splitToTokens(String text) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x159f573a;
        int y = 362764090;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        int idx = 0;
        StringBuilder builder = new StringBuilder();
        while (idx < count) {
            char c = text.charAt(idx);
            z -= Integer.reverse(y) ^ z;
            int t = y + Integer.rotateLeft(x, y & 0x1F);
            y = t ^ t >> (c & 0x1F);
            int rounds = 1;
            while (rounds > 0) {
                int next = rounds - 1;
                x ^= y * y;
                y += z - next - (y << (next & 0x1F));
                rounds = next;
            }
            builder.append(c);
            if (((Integer.rotateLeft(y, 16) - z ^ x) & 5) == 0) {
                list.add(builder.toString());
                builder.setLength(0);
            }
            ++idx;
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Has the same grouping rules as bucketByMod11 but uses nine buckets. A sel of 0 leaves t as
     * computed, 1 and 2 adjust t, and 3 rewrites y.
     */
    public Map<Integer, List<Integer>> bucketByMod9(int[] values) {
        int x = seed;
        int z = Integer.bitCount(x) ^ 0x159f54d5;
        int y = 362763477;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; ++idx) {
            int value = values[count - 1 - idx];
            int t = z + ((y | z) ^ y & 0x2A2);
            int merged = t | value;
            int sel = (t & 0x2E5 ^ merged) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        y ^= (x + x) * 61 - (y + y);
                    } else {
                        t += Integer.rotateLeft(x, t & 0x1F) + (t + t);
                    }
                } else {
                    t -= Integer.rotateRight(x, y & 0x1F) - (merged ^ t & 0x210);
                }
            }
            x = Integer.bitCount(y) ^ y;
            y ^= (y + x) * 885;
            z = t + ((Integer.highestOneBit(y) ^ x) - (x + t));
            int bucket = ((Integer.rotateLeft(y, 1) - z ^ x) & 0x7FFFFFFF) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ z);
        }
        return buckets;
    }

    /**
     * Emits one char in 32..95 for each of the first 64 chars, reading input from last to first.
     * Output char i therefore follows input char count - 1 - i. Null gives an empty string.
     */
    public String mixStringChars(String text) {
        int x = seed;
        int z = Integer.reverse(x) ^ 0x159f571e;
        int y = 362764062;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; ++idx) {
            z += text.charAt(count - 1 - idx);
            int t = y - ((x | x) ^ x & 0x350);
            int rounds = 4;
            while (rounds > 0) {
                int next = rounds - 1;
                // In the last round, next = 0 makes the test false, so x is set to rotateRight(t,
                // 0) = t. For next of 1 to 3, the test holds unless z - next wraps below
                // Integer.MIN_VALUE.
                if (z - next < z) {
                    t += (t ^ z) + (t << (z & 0x1F));
                } else {
                    x = Integer.rotateRight(t, next & 0x1F);
                }
                rounds = next;
            }
            y = t + (z * z ^ (x ^ x)) - x + (Integer.highestOneBit(x) ^ x);
            builder.append((char) (((Integer.rotateLeft(y, 18) - z ^ x) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Has the same grouping rules as bucketByMod11 but uses sixteen buckets. On the non-negative
     * word, % 16 equals its low four bits.
     */
    public Map<Integer, List<Integer>> bucketByMod16(int[] values) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x159f5741;
        int y = 362764097;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; ++idx) {
            int value = values[count - 1 - idx];
            int t = x + ((Integer.reverseBytes(y) ^ y) + (Integer.lowestOneBit(value) ^ x));
            if (z << (z & 0x1F) < y) {
                y ^= ((t | value) ^ t & 0x45) - (z + t) * 97;
            } else {
                z = z - y + y * t;
            }
            x = t ^ z;
            int rounds = 3;
            while (rounds > 0) {
                int next = rounds - 1;
                if (((y | y) ^ y & 0x36B) != next) {
                    z -= (seed + z) * 919;
                } else {
                    x += x - x;
                }
                rounds = next;
            }
            z -= Integer.rotateRight(x, seed & 0x1F) - (x ^ x);
            int bucket = ((Integer.rotateLeft(y, 22) + z ^ x) & 0x7FFFFFFF) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ z);
        }
        return buckets;
    }

    /**
     * Folds the first 32 longs into one packed long. Null or empty input returns the packed
     * starting words.
     */
    public long foldLongs(long[] values) {
        int x = seed;
        int z = Integer.reverseBytes(x) ^ 0x159f5751;
        int y = 362764113;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; ++idx) {
            long value = values[idx];
            // XORs the high half into the low half and keeps 32 bits; for example,
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int[] parts = {Integer.highestOneBit(y) ^ z, x >> (y & 0x1F)};
            for (int k = 0; k < 2; k++) {
                y ^= (Integer.lowestOneBit(parts[k]) ^ y) - Integer.rotateLeft(y, y & 0x1F);
            }
            int t = y + ((x ^ Integer.highestOneBit(y)) + Integer.rotateLeft(z, z & 0x1F));
            int u = (seed | z) ^ z & 0x24;
            int low = Integer.lowestOneBit(t) ^ t;
            int cur = seed;
            int v = low ^ t - cur - Integer.rotateRight(u, cur & 0x1F);
            x = u - u * u;
            z = v - (Integer.rotateRight(x, seed & 0x1F) + (seed + x));
            y = t - (folded + z);
        }
        // High 32 bits are (rotateLeft(y, 17) + z) ^ x; low 32 bits are y read as unsigned.
        return (long) (Integer.rotateLeft(y, 17) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
    }
}
