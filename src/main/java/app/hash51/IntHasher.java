/*
 * Computes seeded scrambles of ints, int pairs, strings, int and long arrays, 2-D int arrays and
 * string maps. Also provides tokenizers, bucketers, index searches and sorted outputs driven by
 * those scrambles. Every method reads the shared public seed field and keeps all other working
 * state in locals, so calls need no order and a result depends only on the arguments and the seed
 * at call time (mixWithOther also depends on IntMixer). Null array, string and map parameters act
 * as empty. Array loops stop after 32 elements, string loops after 64 characters and 2-D loops
 * after 16 rows by 16 columns, while hashKeys visits every map entry. All arithmetic is 32-bit int
 * with Java's silent wraparound.
 */
package app.hash51;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/** Seeded mixing functions over ints, strings, arrays and maps. */
public final class IntHasher {
    /**
     * Read by every method and never assigned in this class, so setting a new value changes every
     * later result. Several methods read the field again inside their loops rather than copying it
     * once, so a value changed by another thread during a call may reach only the remaining steps
     * of that call.
     */
    public int seed = 755150;
    public final long salt = 109448836L;

    /**
     * Produces one scrambled int per input element, then sorts those scrambled values in place.
     * The variable a is carried from element to element, and b is rebuilt from a, so each output
     * depends on the inputs before it as well as its own.
     */
    public int[] sortedMixed(int[] numbers, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x6861245;
        // The length is the input length capped at 32, or 0 for null, and only those leading
        // elements are read. Any extra input is ignored.
        int[] output = new int[(numbers == null) ? 0 : Math.min(numbers.length, 32)];

        for (int i = 0; i < output.length; i++) {
            int v = numbers[i];
            // The whole difference is shifted, because >>> binds more loosely than - and *. The
            // distance is the input's low five bits, e.g. v = 37 shifts right by 5, filling with
            // zeros.
            a = (a ^ (seed ^ 0x6861245)) - (b + v) * 93 >>> (v & 31);
            b += 109449797 - a;

            for (int j = 0; j < 4; j++) {
                int h = (Integer.highestOneBit(seed) ^ a) - (seed + a);
                b = (109449797 + h) * 801 - h * h;
            }

            output[i] = Integer.rotateLeft(109449797, 19) - b ^ a;
        }
        // insertion sort; descending when the flag is set
        for (int i = 1; i < output.length; i++) {
            int key = output[i];
            int j = i - 1;
            // The comparison is strict, so equal values keep their order. For example, ascending
            // on [5, 2, 9]: key 2 moves 5 right to give [2, 5, 9], then key 9 stops at once
            // because 5 > 9 is false.
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }

        return output;
    }

    /**
     * Walks up to 16 rows in order and, in each non-null row, up to its first 16 cells. A null row
     * is skipped but still counts toward the 16, and rows may differ in length. The values a, b
     * and c are carried across all cells in row-major order, and the long result packs a final mix
     * in the high 32 bits and c in the low 32 bits.
     */
    public long hashMatrix(int[][] matrix) {
        int localSeed = seed;
        int a = localSeed;
        int b = Integer.bitCount(localSeed) ^ 0x6860f39;
        int c = 109449017;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][col];
                for (int i = 0; i < 3; i++) {
                    a ^= c + a;
                    b -= a + a;
                }
                // The shift distance comes from b's own low five bits, so the amount added varies
                // with b; >> keeps the sign bit.
                b += b >> (b & 31);
                c = c ^ a ^ b * a;
                a -= b ^ b;
                // The two low bits of a ^ c select one of cases 0 to 3; the cell value v is read
                // only in case 3.
                switch ((a ^ c) & 3) {
                    case 0:
                        b -= (Integer.lowestOneBit(c) ^ c) - (b >> (a & 31));
                        break;
                    case 1:
                        b ^= localSeed ^ b;
                        break;
                    case 2:
                        b += (c + a) * 757 - ((localSeed | c) ^ c & 0x258);
                        break;
                    case 3:
                        a = a & 0x2f ^ (v | a);
                        break;
                    default:
                        c += b - b;
                        break;
                }
            }
        }
        // << binds tighter than ^, so the mixed int fills the high 32 bits. Masking c with
        // 0xffffffffL stops sign extension: for example, c = -1 adds 0x00000000ffffffff instead of
        // setting all 64 bits, so the high half is left alone.
        return ((long) (Integer.rotateLeft(c, 7) - b ^ a)) << 32 ^ ((long) c & 0xffffffffL);
    }

    /**
     * Scrambles one int with the seed through a fixed sequence of steps. The branch at the start
     * and the loop branches depend only on value and seed, so equal inputs always give equal
     * outputs.
     */
    public int mixInt(int value) {
        int a = value ^ seed;
        int b = Integer.reverse(a) ^ 0x686103a;
        if (((b | 0x686103a) ^ b & 0x1af) > b) {
            int tmp = b + (Integer.rotateLeft(a, 26) + (seed + b) * 315);
            a -= tmp - 109449274 + ((tmp | a) ^ a & 0x30d);
        }
        // rotateRight uses only the low five bits of a, so the rotation distance is 0..31.
        int c = 109449274 + Integer.rotateRight(109449274, a & 31);
        int d = c - c;
        for (int i = 0; i < 2; i++) {
            if (c - a != c) {
                c = c - d ^ a * d;
            } else {
                c += c >>> (d & 31) ^ (c ^ a);
            }
        }
        int e = a - (a ^ d);
        int f = d - ((c >> (seed & 31)) + (c ^ e));
        return e + Integer.rotateLeft(f, seed & 31) ^ Integer.rotateLeft(c, 22) + f;
    }

    /**
     * Returns a new map with one put per input entry. Each key becomes prefix + the original key +
     * a hex tag, and each value is converted with String.valueOf, so a null value becomes "null".
     * The tag comes from state, tag and mix carried across entries, so a key's suffix depends on
     * the input map's iteration order and on all entries before it. If two generated keys
     * coincide, the later put replaces the earlier entry, so the output can be smaller than the
     * input.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int localSeed = seed;
        int state = localSeed;
        int tag = Integer.bitCount(localSeed) ^ 0x6860ef6;
        int mix = 109448950;
        // LinkedHashMap keeps the output in the order entries were visited in the input.
        Map<String, String> output = new LinkedHashMap<>();
        // A null map returns the empty map at once, before prefix is looked at.
        if (input == null) {
            return output;
        }
        String outPrefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below has a
            // non-null receiver.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int next;
            if (Integer.rotateRight(mix, keyHash & 31) != state) {
                int tmp = mix + Integer.rotateRight(state, mix & 31);
                next = tmp - (Integer.rotateLeft(state, state & 31) + (tmp ^ state));
            } else {
                next = mix + (((mix | keyHash) ^ mix & 0x3d) - (localSeed + tag) * 307);
            }
            // The two low bits of the tag-and-hash mix pick one of four updates, so different keys
            // steer tag and next differently.
            switch (((tag | keyHash) ^ tag & 0x67) & 3) {
                case 0:
                    tag ^= Integer.reverseBytes(tag);
                    break;
                case 1:
                    tag = Integer.bitCount(next) ^ next;
                    break;
                case 2:
                    next -= state - keyHash - (tag + state) * 63;
                    break;
                case 3:
                    tag ^= (state + state) * 623 - (tag ^ keyHash);
                    break;
                default:
                    state ^= tag;
                    break;
            }

            state += (Integer.highestOneBit(tag) ^ tag) + ((tag | next) ^ tag & 0x315);
            mix = next + (tag ^ next ^ ((localSeed | next) ^ next & 0x29f));
            tag = (tag ^ (Integer.bitCount(mix) ^ tag) ^ mix) - (mix - keyHash);

            int idIn = Integer.rotateLeft(mix, 27) + tag;
            // toHexString prints the unsigned two's-complement form without leading zeros, e.g.
            // 255 gives "ff" and -1 gives "ffffffff". With prefix "p" and key "k", a tag of 255
            // yields the key "pkff".
            output.put(outPrefix + key + Integer.toHexString(idIn ^ state), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Combines two ints and the seed into one int. left and right enter a symmetrically through
     * xor, but left is also added into e, so the two arguments play different roles.
     */
    public int mixPair(int left, int right) {
        int a = right ^ left ^ seed;
        int b = Integer.bitCount(a) ^ 0x6861152;
        int c = a - (Integer.reverse(109449554) ^ b ^ (b ^ a));
        int d = 109449554 - (c + 109449554);
        int e = left + c + (b - c);
        for (int i = 0; i < 4; i++) {
            // The test shifts e by b's low five bits, and b does not change inside this loop.
            if (e << (b & 31) != b) {
                e ^= b * b;
            } else {
                d = (e | b) ^ e & 0x15c;
            }
        }

        // The four terms are fixed before the folding loop. Each one is then multiplied into b in
        // turn, while e, shifted by b's current low five bits, is added.
        int[] terms = {(seed | e) ^ e & 0x7e, (e | e) ^ e & 0x1dc, Integer.rotateRight(d, d & 31),
                Integer.rotateLeft(b, e & 31)};
        for (int i = 0; i < 4; i++) {
            b = (e >>> (b & 31)) + terms[i] * b;
        }

        return e ^ Integer.rotateLeft(d, 6) + b;
    }

    /**
     * Returns an array as long as the input, capped at 32, or empty for null. The values a, b and
     * c are carried from slot to slot, so each slot's value depends on its position in the
     * sequence.
     */
    public int[] mixArray(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x68611f1;
        int c = 109449713;
        int[] result = new int[(values == null) ? 0 : Math.min(values.length, 32)];

        for (int i = 0; i < result.length; i++) {
            int v = values[i];
            int t = c + (b - seed);
            a += seed * a;
            Integer.highestOneBit(t);
            int u = b + a;

            for (int j = 0; j < 3; j++) {
                t ^= t ^ t;
            }

            c = t ^ (Integer.bitCount(b) ^ b) + u * 945;
            // + and - bind tighter than ^, so the rotated c minus b is computed first and then
            // xored with a.
            result[i] = Integer.rotateLeft(c, 23) - b ^ a;
        }
        return result;
    }

    /**
     * Offsets |x| and |y| by small scrambled amounts, finds the greatest common divisor of the two
     * with Euclid's algorithm, and xors that divisor with a final mix of c, e and f.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = (Integer.reverseBytes(a) ^ 0x6861046) + (a + x) * 683;
        int h = b + 109449286;
        int c = a - ((b + x) * 925 ^ h);
        int d = 109449286 - b - h;
        int e = 0x6861046 ^ (Integer.lowestOneBit(109449286) ^ c);

        for (int i = 0; i < 1; i++) {
            if (((c | i) ^ c & 0x31d) >= 10) {
                e -= c - seed - (d ^ c);
            } else {
                c += d >>> (c & 31) ^ (Integer.reverseBytes(seed) ^ e);
            }
        }
        int f = d - (e * x ^ (d ^ e));
        for (int i = 0; i < 3; i++) {
            e = Integer.rotateLeft(c, c & 31) - (e ^ Integer.reverseBytes(x));
            f = (f | c) ^ c & 0x2f5 ^ f + f;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE exact, since 2147483648 fits in
        // a long. Adding (c & 255) + 1 makes p at least 1; for example, x = -10 with c & 255 = 5
        // gives p = 16.
        long p = Math.abs((long) x) + (long) (c & 255) + 1L;
        // q is likewise at least 1, so the loop starts with a nonzero divisor and p % q never
        // divides by zero.
        long q = Math.abs((long) y) + (long) (e & 255) + 1L;

        // Euclid's algorithm
        while (q != 0L) {
            // Trace with p = 16, q = 12: the remainders are 4 then 0, leaving p = 4. p stays at
            // least 1 when the loop ends.
            long t = p % q;
            p = q;
            q = t;
        }
        // The int expression on the right is sign-extended to long before the xor, so a negative
        // mix sets all of the high 32 bits.
        return p ^ (c ^ Integer.rotateLeft(e, 25) - f);
    }

    /**
     * Reads up to the first 64 characters from last to first. It cuts them into tokens wherever
     * bit 0 of the running mix is clear, so the returned tokens joined together give that prefix
     * reversed; for example, "abc" gives tokens that concatenate to "cba". Each character lands in
     * exactly one token and no token is empty, while null or empty input gives an empty array.
     */
    public String[] splitHashed(String input) {
        int seedState = seed;
        int tag = Integer.bitCount(seed) ^ 0x6861208;
        int state = 109449736;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            state -= ((state | state) ^ state & 0x369) - (seed + seedState);
            for (int t = 0; t < 3; t++) {
                seedState -= (tag + tag) * 547 - seedState * seedState;
                tag = (tag ^ tag) - Integer.rotateRight(seedState, state & 31);
            }

            int tmp = seedState - (Integer.highestOneBit(seedState) ^ tag);
            seedState = tmp ^ (state ^ tag) - (Integer.bitCount(seed) ^ tmp);
            // This is the only step where the character enters the state, through reverseBytes,
            // which moves its low byte to the top; for example, 'a' (0x61) becomes 0x61000000.
            tag = tag ^ Integer.reverseBytes(ch) ^ (seedState ^ state);
            for (int t = 0; t < 2; t++) {
                state += seedState - seed;
            }

            token.append(ch);
            // The token is closed after the current character, so a token can be a single
            // character.
            if (((Integer.rotateLeft(state, 16) + tag ^ seedState) & 1) == 0) {
                tokens.add(token.toString());
                token = new StringBuilder();
            }
        }

        // Flushes the last token when the final split test left it open.
        if (token.length() > 0) {
            tokens.add(token.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Reads up to the first 64 characters in order and cuts them into tokens, so the returned list
     * joined together gives that prefix unchanged. A token ends after a character only when the
     * low three bits of the mix are all zero. Null or empty input gives an empty list.
     */
    public List<String> splitByHash(String input) {
        int seedState = seed;
        int tag = Integer.reverseBytes(seed) ^ 0x6861080;
        int state = 109449344;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int t = 0; t < 2; t++) {
                int sum = tag + state;
                if (sum * 81 != tag) {
                    seedState = state - seedState;
                } else {
                    seedState ^= sum - (seed ^ state);
                }
            }

            // Only tag and seedState take in the character, and both are carried to the next
            // character.
            tag = tag - ch ^ (seedState + ch) * 653;
            for (int t = 0; t < 4; t++) {
                if (state * t <= seedState) {
                    state += seedState + tag;
                } else {
                    state ^= Integer.rotateLeft(seedState, t & 31);
                }
            }

            // state is rebuilt from seed and seedState for each character before the split test.
            state = seed ^ seedState;
            token.append(ch);
            // & 7 keeps the low three bits, so the token closes only when all three are clear.
            if (((Integer.rotateLeft(state, 19) + tag ^ seedState) & 7) == 0) {
                tokens.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            tokens.add(token.toString());
        }

        return tokens;
    }

    /**
     * Scrambles one int with the seed. The first branch compares two seed-derived quantities, and
     * the switch is chosen from the two low bits of seed * a.
     */
    public int mixValue(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x686100a;
        if ((Integer.reverseBytes(seed) ^ 0x686100a) > b) {
            a -= (seed | a) ^ a & 0x2c8;
        } else {
            b -= (seed ^ 0x686100a) - (Integer.lowestOneBit(109449226) ^ a);
        }
        int c = 109449226 - (Integer.rotateLeft(109449226, seed & 31) ^ a + seed);
        int d = c + (seed * a - Integer.rotateLeft(b, c & 31));
        int e = b ^ b + a;
        // The two low bits of the wrapped product seed * a pick one of cases 0 to 3.
        switch (seed * a & 3) {
            case 0:
                d *= e;
                break;
            case 1:
                a ^= a + d;
                break;
            case 2:
                d ^= a - a;
                break;
            case 3:
                e ^= a * value;
                break;
            default:
                e += Integer.rotateRight(e, d & 31) + (e + value);
                break;
        }

        // & binds tighter than ^, so only e & 0x13e is masked, and the remaining terms are all
        // xored together.
        return (value | e) ^ e & 0x13e ^ (Integer.lowestOneBit(seed) ^ d) ^ e ^ (a ^ Integer.rotateLeft(d, 23));
    }

    /**
     * Walks up to 16 rows and the first 16 cells of each non-null row, carrying a, b and c. The
     * result packs a final mix in the high 32 bits and c in the low 32 bits.
     */
    public long hashMatrixPairs(int[][] matrix) {
        int localSeed = seed;
        int a = localSeed;
        int b = Integer.reverse(localSeed) ^ 0x6860f8b;
        int c = 109449099;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = matrix[r][col];
                int t = a - (b ^ b - a);
                // The branch compares a masked mix of t and c with t itself as signed ints.
                if (((t | c) ^ t & 0x25f) <= t) {
                    a -= a - seed;
                } else {
                    c -= Integer.rotateRight(a, c & 31);
                }
                b = (a + c) * 51;
                // lowestOneBit keeps only the lowest set bit of the cell; for example, 12 gives 4
                // and 0 gives 0. Cells that agree in that bit therefore feed the same value here.
                a = b ^ Integer.lowestOneBit(v);
                for (int i = 3; i > 0; i--) {
                    int tmp = b * i;
                    // The loop runs with i = 3, 2, 1. c + c is subtracted only when b * i equals
                    // a, and otherwise tmp plus a seed mix is subtracted.
                    c -= (tmp == a) ? (c + c) : (tmp + (seed ^ b));
                }
            }
        }
        return ((long) (Integer.rotateLeft(c, 1) + b ^ a)) << 32 ^ ((long) c & 0xffffffffL);
    }

    /**
     * Maps up to the first 64 characters to an output string of the same length. Each output
     * character is printable ASCII from space (32) to underscore (95). state, tag and acc are
     * carried forward, so each output character depends on the input characters before it. Null or
     * empty input gives an empty string.
     */
    public String hashString(String input) {
        int localSeed = seed;
        int state = localSeed;
        int tag = Integer.reverse(localSeed) ^ 0x68610ee;
        int acc = 109449454;

        String str = (input == null) ? "" : input;
        int n = Math.min(str.length(), 64);
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = acc ^ Integer.rotateRight(tag, acc & 31);
            tag -= tag - state + (t ^ tag);
            int selector = Integer.reverse(tag) ^ t;

            // The two low bits of the selector pick one update; cases 1, 2 and 3 fold in the
            // current character.
            switch (selector & 3) {
                case 0: {
                    int k = Integer.reverseBytes(localSeed) ^ t;
                    t = (Integer.reverseBytes(t) ^ state) + k;
                    break;
                }
                case 1:
                    state += (ch + state) * 559;
                    break;
                case 2:
                    t += (Integer.highestOneBit(t) ^ t) + Integer.rotateRight(t, ch & 31);
                    break;
                case 3:
                    state ^= ch * state - state * tag;
                    break;
                default:
                    state += Integer.rotateLeft(tag, tag & 31) - (localSeed + tag);
                    break;
            }

            for (int i2 = 0; i2 < 3; i2++) {
                if (((t | t) ^ t & 0x30f) != state) {
                    t += state ^ tag;
                } else {
                    t -= t - tag;
                }
            }

            acc = t - (tag - tag);
            state += acc * acc;
            // & 63 keeps six bits (0..63), and + 32 moves them into 32..95; for example, a
            // low-six-bit value of 1 gives '!' (33).
            token.append((char) (((Integer.rotateLeft(acc, 31) - tag ^ state) & 63) + 32));
        }
        return token.toString();
    }

    /**
     * Hashes up to the first 64 characters in order together with seedValue and the seed. For null
     * or empty input the loop is skipped, and the result comes from the starting a, b and c alone.
     */
    public int hashStringSeeded(String input, int seedValue) {
        int a = seedValue ^ seed;
        int b = Integer.bitCount(a) ^ 0x686108d;
        int c = 109449357;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The character's low five bits, e.g. 1 for 'a' (97), serve both as a rotation and as
            // a left-shift distance below.
            int shift = ch & 31;
            int t = Integer.rotateLeft(a, shift) - (b ^ ch);
            int u = b - ((a ^ ch) - (a + b)) ^ t - ch;
            c = t + (t - t);
            b = u + ((u + ch) * 349 - (u + c));

            // b + b is always even, so b + b & 3 is 0 or 2; only case 0 and the default branch can
            // run.
            switch (b + b & 3) {
                case 0:
                    b -= ch + b;
                    break;
                case 1:
                    c -= (b ^ ch) + ch * a;
                    break;
                default:
                    c = (a << shift) + c * a ^ c;
                    break;
            }

            Integer.rotateRight(b, c & 31);
            for (int i2 = 0; i2 < 3; i2++) {
                b -= (c | a) ^ c & 0x2ce ^ (c + a) * 847;
            }
        }
        return Integer.rotateLeft(c, 7) ^ a ^ b;
    }

    /**
     * Scrambles up to the first 32 values, carrying a, b and c from element to element, then
     * insertion-sorts the scrambled results in the requested direction. Null input gives an empty
     * array.
     */
    public int[] sortedScrambled(int[] numbers, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x6861118;
        int c = 109449496;
        int[] output = new int[(numbers == null) ? 0 : Math.min(numbers.length, 32)];

        for (int i = 0; i < output.length; i++) {
            // + binds tighter than ^, so the input enters as (numbers[i] ^ c) added to the shifted
            // b, and the sum is then xored with b.
            int t = b ^ (b >> (b & 31)) + (numbers[i] ^ c);
            switch (a + t & 3) {
                case 0:
                    a ^= (a | c) ^ a & 0xef ^ c * t;
                    break;
                case 1:
                    c += seed * c;
                    break;
                case 2:
                    t += t * c;
                    break;
                default:
                    a += seed * a;
                    break;
            }
            a -= (seed | t) ^ t & 0x1f8;
            b = t + (((a | a) ^ a & 0xfd) + (t ^ t));
            output[i] = Integer.rotateLeft(c, 14) + b ^ a;
        }
        // insertion sort; descending when the flag is set
        for (int i = 1; i < output.length; i++) {
            int key = output[i];
            int j = i - 1;
            // As in sortedMixed, the strict comparison leaves equal values in their scrambled
            // order.
            while (j >= 0 && (descending ? output[j] < key : output[j] > key)) {
                output[j + 1] = output[j];
                j--;
            }
            output[j + 1] = key;
        }

        return output;
    }

    /**
     * Returns the index of the last position among the first 32 whose scrambled code equals x, or
     * -1 when none does or values is null. The search does not stop at a match, so a later match
     * replaces an earlier one. a starts from x, so the codes compared also change with the target.
     */
    public int indexOfMatch(int[] values, int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x68610aa;
        int c = 109449386;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b + (b - c);

            switch (c + t & 3) {
                case 0:
                    t = c ^ v;
                    break;
                case 1:
                    t += c >>> (v & 31);
                    break;
                case 2:
                    a = Integer.reverse(seed) ^ c;
                    break;
                default:
                    t ^= Integer.bitCount(seed) ^ a ^ c << (v & 31);
                    break;
            }

            // a is rebuilt here from c and t, so the value case 2 assigned is overwritten at once.
            a = c - t - (a + t);

            for (int j = 0; j < 3; j++) {
                c = c >> (a & 31) ^ (seed ^ c);
            }

            b = t ^ ((v | t) ^ t & 0x1e9 ^ (a ^ a));
            int code = Integer.rotateLeft(c, 21) - b ^ a;
            // The code is compared with x itself, which also seeded a, so the match depends on
            // both the element sequence and x.
            if (code == x) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Walks up to 16 rows in order and reads each non-null row from its last capped column down to
     * the first, carrying a, b and c. The result packs a final mix in the high 32 bits and c in
     * the low 32 bits.
     */
    public long hashRows(int[][] matrix) {
        int localSeed = seed;
        int a = localSeed;
        int b = Integer.reverseBytes(localSeed) ^ 0x6860f6a;
        int c = 109449066;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                // Within the capped width, columns are read from last to first; for example, a
                // 20-element row is read from index 15 down to 0.
                int v = matrix[r][cols - 1 - col];
                int t = b ^ (b ^ v);
                int u = c + (t >> (v & 31) ^ (t ^ localSeed));
                int w;
                // The branch depends on the cell value, so w takes one of two different forms.
                if (u - t <= v) {
                    int k = a + (u + u);
                    w = k ^ ((t | k) ^ t & 0xa1);
                } else {
                    w = t >> (a & 31);
                }
                b = t - ((v ^ t) + (w >> (localSeed & 31)));
                c = u - ((u >> (localSeed & 31)) + (localSeed + w) * 209);
                a = w ^ (c + b) * 617 + (b - w);
            }
        }
        return ((long) (Integer.rotateLeft(c, 17) ^ a ^ b)) << 32 ^ ((long) c & 0xffffffffL);
    }

    /**
     * Counts up to the first 64 characters, read from last to first, into five buckets. Each
     * character adds a weight of 1 to 4, so the counts sum to between n and 4n. Null or empty
     * input gives five zeros.
     */
    public int[] histogramHash(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x68611d7;
        int c = 109449687;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 1; j >= 0; j--) {
                c ^= Integer.highestOneBit(seed) ^ a;
                b = (c ^ j) + (a + c);
            }
            int t = b ^ (Integer.highestOneBit(c) ^ a);
            c = (c & 0x3d9 ^ (c | c))
                    - (Integer.lowestOneBit(t + t * ch + ((a << (ch & 31)) + (c - ch))) ^ a);
            b = Integer.lowestOneBit(c) ^ c;
            // Masking with Integer.MAX_VALUE clears the sign bit, so % 5 below stays in 0..4. For
            // example, -7 becomes 2147483641, which is bucket 1, where -7 % 5 alone would be -2
            // and out of bounds.
            int bucket = (Integer.rotateLeft(c, 29) - b ^ a) & Integer.MAX_VALUE;
            // (b & 3) + 1 gives the weight; for example, b ending in binary 10 adds 3.
            buckets[bucket % 5] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to the first 32 values, visited from last to first, under keys 0 to 4, and stores
     * each as v ^ t rather than v. The TreeMap returns keys in ascending order and holds only keys
     * that received a value, with each list in visiting order. The total list size equals the
     * number of values visited.
     */
    public Map<Integer, List<Integer>> bucketByHash5(int[] values) {
        int localSeed = seed;
        int a = localSeed;
        int t = Integer.reverseBytes(localSeed) ^ 0x6861176;
        int u = 109449590;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int w = t - (u + u) * 371;
            a -= Integer.rotateLeft(w, localSeed & 31) - Integer.rotateLeft(a, u & 31);
            Integer.reverse(localSeed);
            for (int j = 0; j < 2; j++) {
                u ^= (u | a) ^ u & 0xca;
            }
            t = w * a + (w ^ w);
            // Clearing the sign bit before % 5 keeps the key in 0..4.
            int key = ((Integer.rotateLeft(u, 8) ^ a ^ t) & Integer.MAX_VALUE) % 5;
            List<Integer> list = buckets.get(key);
            // A key's list is created the first time a value maps to it.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ t);
        }
        return buckets;
    }

    /**
     * Reads up to the first 64 characters from last to first and splits them, so the returned
     * words joined together give that prefix reversed. No word is empty, and null or empty input
     * gives an empty array.
     */
    public String[] splitWords(String input) {
        int seedState = seed;
        int tag = Integer.bitCount(seedState) ^ 0x68611fe;
        int state = 109449726;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            tag = tag & 0x28f ^ (tag | ch) ^ (seed + seedState) * 725;
            state += Integer.rotateLeft(seedState, seedState & 31);
            for (int t = 0; t < 4; t++) {
                if (((seed | seedState) ^ seedState & 0xb1) < tag) {
                    state ^= Integer.rotateRight(seedState, tag & 31);
                } else {
                    tag += state - seedState;
                }
            }

            seedState -= tag - state ^ tag >> (state & 31);
            token.append(ch);
            // & 4 isolates bit 2, so the word closes when that single bit is clear.
            if (((Integer.rotateLeft(state, 5) ^ seedState ^ tag) & 4) == 0) {
                words.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            words.add(token.toString());
        }

        return words.toArray(new String[words.size()]);
    }

    /**
     * Folds up to the first 64 characters, read from last to first, into one int together with
     * value and the seed. Empty input returns a mix of the starting b, c and a.
     */
    public int foldString(String input, int value) {
        int a = value ^ seed;
        int c = Integer.bitCount(a) ^ 0x68610cb;

        int b = 109449419;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            // A fresh four-slot array is made per character and fully filled before the loop below
            // reads it.
            int[] terms = new int[4];
            char ch = s.charAt(n - 1 - i);
            c -= b - ch ^ seed * b;
            int t = (b ^ a >> (c & 31)) + Integer.rotateRight(c, a & 31);
            a = c - t;
            terms[0] = t - t;
            terms[1] = a + c;
            terms[2] = (a | a) ^ a & 0x241;
            terms[3] = c >> (t & 31);
            for (int j = 0; j < 4; j++) {
                t += Integer.lowestOneBit(terms[j]) ^ c;
            }
            b = t - ((seed ^ t) + (ch ^ t));
        }

        int mix = Integer.rotateLeft(b, 13) - c;
        return mix ^ a;
    }

    /**
     * Reads up to the first 64 characters in order and splits them, so the returned list joined
     * together gives that prefix unchanged. A token closes when the low three bits of the mix are
     * all zero, and null input gives an empty list.
     */
    public List<String> splitTokens(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x6861191;
        int c = 109449617;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] terms = new int[2];
            char ch = s.charAt(i);
            terms[0] = (c | b) ^ c & 0x2a;
            terms[1] = (c + ch) * 43;

            for (int j = 0; j < 2; j++) {
                // 31 & terms[j] limits the shift distance to 0..31.
                a += (b << (31 & terms[j])) - (c - a);
            }

            int shift = ch & 31;
            c = Integer.rotateLeft(a, shift) + (b << shift);
            a = (a >> (a & 31)) + c * seed;
            int tmp = b + a;
            int next;

            // A signed comparison picks one of two ways to build next from tmp, a and c.
            if ((seed ^ tmp) <= 26) {
                int aShift = a & 31;
                next = tmp ^ Integer.rotateLeft(c, aShift) - (c << (seed & 31)) ^ ((a | a) ^ a & 0x28) + (a >> aShift);
            } else {
                next = tmp - ((Integer.bitCount(c) ^ c) + (tmp ^ a));
            }

            b = next - ((seed | c) ^ c & 0x2b9);
            token.append(ch);
            if (((Integer.rotateLeft(c, 31) ^ a ^ b) & 7) == 0) {
                tokens.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            tokens.add(token.toString());
        }

        return tokens;
    }

    /**
     * Groups up to the first 32 values, visited from last to first, under keys 0 to 6, and stores
     * each as v ^ b. Key order and list handling match bucketByHash5.
     */
    public Map<Integer, List<Integer>> bucketByHash7(int[] values) {
        int localSeed = seed;
        int a = localSeed;
        int b = Integer.reverse(localSeed) ^ 0x686116a;
        int c = 109449578;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            for (int j = 1; j >= 0; j--) {
                // j runs 1 then 0, so bitCount(j) is 1 and then 0 in the test.
                if ((Integer.bitCount(j) ^ b) != a) {
                    c = a * a + (seed + a);
                } else {
                    a += (b + j) * 419 + (a >>> (b & 31));
                }
            }

            int t = c + ((Integer.lowestOneBit(b) ^ a) - (a - v));
            b ^= b * t;
            a = a - (t + v) - (b - seed);
            c = t ^ (a + t) * 527;

            switch ((Integer.reverseBytes(c) ^ c) & 3) {
                case 0:
                    a += seed ^ a;
                    break;
                case 1:
                    a -= a * a;
                    break;
                case 2:
                    a += ((c | a) ^ c & 0x22a) - (c + b) * 689;
                    break;
                case 3:
                    a ^= c + c ^ b * v;
                    break;
                default:
                    c ^= a - b;
                    break;
            }

            // Clearing the sign bit before % 7 keeps the key in 0..6.
            int key = ((Integer.rotateLeft(c, 6) - b ^ a) & Integer.MAX_VALUE) % 7;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Returns the index of the last position among the first 32 whose check value equals x, or -1
     * when none does or values is null. Like indexOfMatch, it keeps scanning after a match.
     */
    public int indexOfHashed(int[] values, int x) {
        int a = seed ^ x;
        int b = Integer.reverse(a) ^ 0x6860f6b;
        int c = 109449067;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = ((b | v) ^ b & 0xde) + (c ^ Integer.lowestOneBit(c));
            int product = a * v;
            c = mix ^ (seed ^ b) + product;
            b = ((c | b) ^ c & 0x359) + Integer.rotateLeft(c, b & 31);

            for (int j = 0; j < 2; j++) {
                b ^= Integer.rotateLeft(b, seed & 31) - (c + a);
            }

            // The signed comparison of the wrapped product a * v with a picks which of b or a is
            // updated.
            if (product >= a) {
                b = b ^ (v + a) * 389 ^ seed + a;
            } else {
                a -= a + a ^ (Integer.bitCount(v) ^ a);
            }

            int check = Integer.rotateLeft(c, 22) ^ a ^ b;
            if (check == x) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Scrambles one int with the seed. The opening loop runs twice, and each pass either masks b
     * or folds a bit-reversed constant and b into a.
     */
    public int mixOne(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x6860ff6;
        for (int i = 0; i < 2; i++) {
            if ((Integer.bitCount(a) ^ a) == 9) {
                b = b & 0x298 ^ (b | b);
            } else {
                a ^= Integer.reverse(109449206) ^ b;
            }
        }

        int c = (value | b) ^ b & 0xce ^ 0x6860ff6;
        int d = c ^ (c << (a & 31) ^ (Integer.lowestOneBit(seed) ^ c));
        int e = a & 0x19e ^ (a | d) ^ d - seed;
        int f = b - e * e;

        for (int i = 0; i < 4; i++) {
            e -= f >>> (f & 31);
            f += (f | d) ^ f & 0x1da ^ f + f;
        }

        return Integer.rotateLeft(d, 27) - f ^ e;
    }

    /**
     * Groups up to the first 32 values, visited from last to first, under keys 0 to 10, and stores
     * each as v ^ t. Keys appear in ascending order, and only keys that received a value are
     * present.
     */
    public Map<Integer, List<Integer>> bucketByHash11(int[] values) {
        int localSeed = seed;
        int a = localSeed;
        int t = Integer.reverse(localSeed) ^ 0x6861267;
        int u = 109449831;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int sum = u + t;
            int h = Integer.rotateRight(t, a & 31) + (a ^ Integer.lowestOneBit(t));

            // This test compares rotated t with the value itself, so the value decides which of
            // the two updates runs.
            if (Integer.rotateRight(t, localSeed & 31) >= v) {
                h ^= (t | h) ^ t & 0x217;
                sum -= Integer.bitCount(sum) ^ t;
            } else {
                t -= t - localSeed;
            }

            int swapped = Integer.reverseBytes(sum) ^ sum;
            u = (localSeed + t) * 659 + swapped;
            a = (h + t) * 463;
            // Clearing the sign bit before % 11 keeps the key in 0..10.
            int key = ((Integer.rotateLeft(u, 22) ^ a ^ t) & Integer.MAX_VALUE) % 11;

            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ t);
        }
        return buckets;
    }

    /**
     * Maps up to the first 64 characters in order to a string of the same length, with each output
     * character in 32..95 (space to underscore). a, t and u carry over from one character to the
     * next.
     */
    public String scrambleString(String input) {
        int a = seed;
        int t = Integer.bitCount(a) ^ 0x68610f6;
        int u = 109449462;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int next;
            if ((Integer.reverse(seed) ^ a) != t) {
                a -= a >>> (ch & 31) ^ (t + u) * 703;
                next = t ^ u >>> (a & 31);
            } else {
                next = t - ((a ^ u) + (a >> (ch & 31)));
            }

            a ^= ch * next;
            int product = u * a;
            t = next ^ (next + next) * 259;
            u = seed + product - (product & 0x2df ^ (product | product));

            // & 63 then + 32 gives 32..95; for example, low bits 63 give '_' (95).
            int code = ((Integer.rotateLeft(u, 13) + t ^ a) & 63) + 32;
            out.append((char) code);
        }
        return out.toString();
    }

    /**
     * Folds up to the first 64 characters, read from last to first, into one int together with
     * value and the seed. Each step's branch depends on the bit count of b against c.
     */
    public int foldSeeded(String input, int value) {
        int a = value ^ seed;
        int c = Integer.reverseBytes(a) ^ 0x6860ef2;

        int b = 109448946;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int j = 0; j < 1; j++) {
                a = a + (a * ch ^ ((a | b) ^ a & 0x28f)) - ((c ^ c) + (Integer.bitCount(j) ^ b));
            }

            if ((Integer.bitCount(b) ^ c) != c) {
                b += Integer.rotateRight(b, ch & 31) + (b ^ c);
                c ^= b * b;
            } else {
                a -= seed * a;
            }

            int t = c - ((a | a) ^ a & 0x271);
            a ^= t >> (b & 31);
            c = t - ((ch | a) ^ a & 0x33);
        }
        return Integer.rotateLeft(b, 14) + c ^ a;
    }

    /**
     * Reads up to the first 64 characters in order and splits them, so the returned list joined
     * together gives that prefix unchanged. No token is empty, and null input gives an empty list.
     */
    public List<String> splitByMask(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x6860fce;
        int c = 109449166;

        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            c += (a + b) * 659;
            b ^= a + ch;
            for (int t = 2; t >= 0; t--) {
                // (a + b) * 575 is a wrapped int product, so the comparison against t (2, 1, 0)
                // can go either way.
                if ((a + b) * 575 <= t) {
                    a += a - a;
                } else {
                    b = (a >>> (b & 31)) - ((a | t) ^ a & 0xea);
                }
            }

            a ^= c + seed;
            switch (3 & seed * a) {
                case 0:
                    b = (b >>> (a & 31)) - b * a;
                    break;
                case 1:
                    a -= a ^ a;
                    break;
                case 2:
                    a ^= a ^ c;
                    break;
                default:
                    b -= ((b | a) ^ b & 0x35b) - (c ^ ch);
                    break;
            }

            token.append(ch);
            // & 5 (binary 101) tests bits 0 and 2, so the token closes only when both are clear;
            // bit 1 plays no part.
            if (((Integer.rotateLeft(c, 7) + b ^ a) & 5) == 0) {
                tokens.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            tokens.add(token.toString());
        }

        return tokens;
    }

    /**
     * Like gcdMix, this offsets |left| and |right| by scrambled amounts, takes their greatest
     * common divisor, and xors it with a final mix of rotated, e and f.
     */
    public long mixLongPair(int left, int right) {
        int a = left ^ right ^ seed;
        int b = 109449362;
        int c = Integer.bitCount(a) ^ 0x6861092;
        int d = c ^ 109449362 * c;
        // The wrapped product's two low bits pick one of cases 0 to 3.
        switch ((a + seed) * 609 & 3) {
            case 0:
                a -= (d + a) * 453;
                break;
            case 1:
                a ^= a;
                a ^= (109449362 + d) * 985;
                break;
            case 2:
                a ^= Integer.rotateLeft(d, a & 31) ^ d << (seed & 31);
                break;
            case 3:
                b = 109449362 + (Integer.rotateLeft(a, d & 31) - (Integer.highestOneBit(d) ^ d));
                break;
            default:
                d -= (d ^ seed) - (seed + a);
                break;
        }

        int e = b ^ ((b | b) ^ b & 0x43);
        int f = d ^ d * d - (a + e);

        for (int i = 0; i < 2; i++) {
            int g = e - a ^ (Integer.reverse(seed) ^ f);
            a = g ^ f - g - (Integer.lowestOneBit(g) ^ g);
        }

        int rotated = Integer.rotateRight(a, seed & 31);
        // Widening before Math.abs keeps Integer.MIN_VALUE exact, and + 1 keeps p at least 1; for
        // example, left = 4 with rotated & 255 = 3 gives p = 8.
        long p = Math.abs((long) left) + (long) (rotated & 255) + 1L;
        long q = Math.abs((long) right) + (long) (e & 255) + 1L;

        // Euclid's algorithm
        while (q != 0L) {
            // Trace with p = 8, q = 6: the remainders are 2 then 0, so p ends as 2. q starts at 1
            // or more, so there is no division by zero.
            long t = p % q;
            p = q;
            q = t;
        }
        // The int on the right is sign-extended to long before the xor with the divisor.
        return p ^ (rotated ^ Integer.rotateLeft(e, 2) - f);
    }

    /**
     * Combines two ints and the seed into one int. a also enters e on its own through the first
     * multiply, so the arguments play different roles.
     */
    public int mixTwo(int a, int b) {
        int reversed = Integer.reverse(b ^ a ^ seed);
        int d = 109449444;
        int c = reversed ^ 0x68610e4;
        for (int i = 0; i < 4; i++) {
            c = Integer.rotateLeft(109449444, seed & 31);
        }

        // c >> (a & 31) is an arithmetic shift by a's low five bits, so a negative c stays
        // negative.
        int e = (109449444 + a) * 839 + (c >> (a & 31));
        for (int i = 0; i < 4; i++) {
            d += Integer.reverse(e) ^ d;
            e = (e ^ c) + e * d;
        }

        int f = e + Integer.rotateLeft(e, seed & 31);
        return Integer.rotateLeft(d, 1) + c ^ f;
    }

    /**
     * Creates a new IntMixer on each call and passes value through its mix method. It xors that
     * result with the seed before the local mixing, so the output also depends on IntMixer's
     * behaviour.
     */
    public int mixWithOther(int value) {
        int x = new IntMixer().mix(value) ^ seed;
        int reversed = Integer.reverse(x);
        int acc = 109449136;
        int c = reversed ^ 0x6860fb0;
        int w = x + (Integer.reverseBytes(x) ^ 0x6860fb0 ^ (c ^ c));
        int y = w - (c + w) ^ (Integer.lowestOneBit(109449136) ^ c ^ c << (c & 31));
        for (int i = 0; i < 2; i++) {
            acc ^= Integer.rotateLeft(y, y & 31);
        }

        return y ^ Integer.rotateLeft(acc, 16) ^ c;
    }

    /**
     * Scrambles one int with the seed. A switch on the low bits of reverseBytes(b) ^ d chooses
     * which of b or c is perturbed before the final fold.
     */
    public int mixIndex(int value) {
        int a = seed ^ value;
        int b = 0x686110e ^ Integer.bitCount(a);
        int c = a + 218898972;
        int d = (b | b) ^ b & 0x2ea;

        switch ((Integer.reverseBytes(b) ^ d) & 3) {
            case 0:
                b -= ((b | d) ^ b & 0x3a1) + (d - seed);
                break;
            case 1:
                c ^= Integer.rotateLeft(d, c & 31) ^ Integer.rotateRight(d, seed & 31);
                break;
            case 2:
                c ^= (value + c) * 61 ^ c * b;
                break;
            default:
                b ^= Integer.rotateRight(d, seed & 31);
                break;
        }

        int e = c - d * d;
        int f = b - d + (d - seed) ^ e;

        // f is multiplied by b three times with wraparound, so the high bits of f come mostly from
        // the low bits of the earlier values.
        for (int i = 0; i < 3; i++) {
            f = f * b + (Integer.bitCount(b) ^ d);
        }

        return f ^ Integer.rotateLeft(d, 20) - b;
    }

    /**
     * Walks up to 16 rows and the first 16 cells of each non-null row in row-major order, carrying
     * a, b and c. The result packs a final mix in the high 32 bits and c in the low 32 bits.
     */
    public long hashGrid(int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x6860fe3;
        int c = 109449187;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int col = 0; col < cols; col++) {
                int v = grid[r][col];
                for (int i = 0; i < 2; i++) {
                    if (((a | b) ^ a & 0x3dd) > a) {
                        b = b - a + (a + a) * 549;
                    } else {
                        c = ((c | b) ^ b & 0x1a6) + (b + i);
                    }
                }

                // highestOneBit keeps only the top set bit of the cell; for example, 12 gives 8
                // and any negative cell gives Integer.MIN_VALUE, so cells sharing that bit feed
                // the same value.
                a = a - (c << (b & 31)) + (Integer.highestOneBit(v) ^ c);
                int t = b + (a + c + ((c | 1) ^ c & 0x2a));
                b = t - (t ^ a) ^ seed;
            }
        }
        return ((long) (Integer.rotateLeft(c, 1) ^ a ^ b)) << 32 ^ ((long) c & 0xffffffffL);
    }

    /**
     * Mixes up to the first 32 longs, visited from last to first, after folding each to an int.
     * The result packs a final mix in the high 32 bits and c in the low 32 bits.
     */
    public long mixLongs(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x6860fee;
        int c = 109449198;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long w = values[n - 1 - i];
            // >>> binds tighter than ^, and the cast keeps the low 32 bits, so this is the xor of
            // the two halves; for example, 0x0000000100000002L gives 3.
            int mixedW = (int) (w ^ w >>> 32);
            int t = a - (c - a + (c - c));
            c += (t | mixedW) ^ t & 0x8c;
            a = t + (t - b);

            // Only b and the seed choose the branch, so the value reaches a and b through t and c.
            switch ((seed ^ b) & 3) {
                case 0:
                    b -= Integer.rotateLeft(b, mixedW & 31) - (b - b);
                    break;
                case 1:
                    a = b - c;
                    break;
                default:
                    a ^= c - b;
                    break;
            }

            b -= (seed + c) * 607;
        }
        // Masking c with 0xffffffffL stops its sign from spreading into the high half packed from
        // the mixed int.
        return ((long) (Integer.rotateLeft(c, 29) + b ^ a)) << 32 ^ ((long) c & 0xffffffffL);
    }
}
