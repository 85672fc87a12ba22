/*
 * Key-dependent bit mixing that turns ints, pairs of ints, strings, numeric arrays, string maps
 * and 2-D int grids into scrambled ints, longs, strings, lists, arrays or maps. Every method seeds
 * its own local variables from the mutable key field and fixed constants, and the collection
 * methods then fold each element into those locals in turn, so an element's output depends on
 * every element processed before it. No method writes a field, so a result depends only on the
 * arguments and on key at call time, and calls may come in any order. Strings are cut to 64 chars,
 * arrays to 32 elements and grids to 16 by 16, while null inputs act as empty. deriveHash alone
 * first passes its argument through MixHasher.
 */
package app.hash147;

import app.hash51.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Combined hash scrambler #6.
 */
public final class MixHasher6 {

    public final long bias = 439144205L;
    /**
     * Seed that every method reads at the start of each call; it is public and non-final, so
     * reassigning it changes all later outputs, while calls already running keep the value they
     * copied into locals.
     */
    public int key = 854757;

    /**
     * Mixes a, b and key into one int; a enters again through w, so swapping a and b generally
     * changes the result.
     */
    public int scramble(int a, int b) {
        int x = b ^ a ^ key;
        int y = 0x1A2CD0B8 ^ Integer.reverse(x);
        int z = (Integer.reverseBytes(y) ^ y) + Integer.rotateLeft(x, y & 0x1F) - (x * y - (x >> (x & 0x1F)));
        int w = y + (x - a ^ y - x);

        // Multiplication binds tighter than &, so this is (x * w) & 3; 0 and 1 have their own
        // cases and 2 and 3 share the default, e.g. x * w = 6 gives 6 & 3 = 2, the default.
        switch (x * w & 3) {
            case 0:
                z = ((x | w) ^ x & 0x29E) + ((w | z) ^ w & 0x2FB);
                break;
            case 1:
                x = w >>> (z & 0x1F) ^ (z + z) * 579;
                break;
            default:
                int state = key;
                x += x >> (state & 0x1F) ^ (w ^ state);
                break;
        }
        // Subtraction binds tighter than ^, so this computes (rotateLeft(z, 9) - w) ^ x.
        return Integer.rotateLeft(z, 9) - w ^ x;
    }

    /**
     * Scrambles one int under key through three update rounds of x, then picks one of two final
     * mixes by comparing a derived value with a itself.
     */
    public int twist(int a) {
        int x = key ^ a;
        int swapped = Integer.reverseBytes(x);
        int result = 439144678;
        int y = swapped ^ 0x1A2CD0E6;

        // step depends only on key, so each of the three rounds adds the same step while the shift
        // distance is read again from the current low five bits of x.
        for (int round = 0; round < 3; round++) {
            int step = (key | 0x1A2CD0E6) ^ 0x82;
            x = (x + ((x << (x & 0x1F)) - swapped) ^ Integer.lowestOneBit(439144678)) + step;
        }
        int z = y + (439144678 << (a & 0x1F));
        int w = z - a ^ z;
        int v = x ^ ((w + x) * 811 ^ (key + x) * 901);
        // The equality is checked against the original argument a, so which branch runs depends on
        // both the input and the mixed value v.
        if ((Integer.lowestOneBit(439144678) ^ v) == a) {
            Integer.rotateRight(w, 6);
            result = (v + v) * 73;
        } else {
            // Subtracting v + v from v leaves -v in two's complement, e.g. 5 becomes -5;
            // Integer.MIN_VALUE stays itself because its negation overflows.
            v -= v + v;
        }

        return Integer.rotateLeft(result, 17) - w ^ v;
    }

    /**
     * Hashes the first 64 chars of text together with a and key into one int; a null text hashes
     * as the empty string, giving a value that depends on a and key alone.
     */
    public int hashText(String text, int a) {
        int x = a ^ key;
        int reversed = Integer.reverse(x);
        int y = 439144467;
        int z = reversed ^ 0x1A2CD013;
        if (text == null) {
            text = "";
        }

        // Chars past index 63 never reach the hash, so two texts that share their first 64 chars
        // always hash alike for the same a.
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            int c = text.charAt(i);
            int tmp = y ^ y - z;
            int rounds = 4;

            // The post-decrement test runs the body four times, for rounds values 4 down to 1 at
            // the check.
            while (rounds-- > 0) {
                int shift = x & 0x1F;
                int t = x ^ (z << shift ^ x >> shift);
                x = (Integer.bitCount(key) ^ t) - (Integer.bitCount(t) ^ z);
            }
            int mixed = x ^ (tmp ^ tmp) + (Integer.reverseBytes(key) ^ tmp);
            y = tmp + Integer.rotateLeft(mixed, key & 0x1F);
            // The char enters the chain here, through a rotation whose distance is its low five
            // bits, e.g. 'A' (65) rotates by 1; x and y pick it up on later steps.
            z -= Integer.rotateRight(mixed, c & 0x1F) - (mixed - c);
            x = mixed ^ (Integer.reverseBytes(y) ^ y ^ (Integer.reverseBytes(key) ^ y));
        }
        // Evaluated as (rotateLeft(y, 3) + z) ^ x because + binds tighter than ^.
        return Integer.rotateLeft(y, 3) + z ^ x;
    }

    /**
     * Copies input into a new insertion-ordered map whose keys get the prefix in front and a hex
     * tag behind; the tag comes from state chained across entries, so the same key in another
     * position gets another tag.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int y = 439144485;
        int z = swapped ^ 0x1A2CD025;

        // The result is always a fresh LinkedHashMap, so it keeps the input's iteration order and
        // the caller's map is never modified.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys are tagged like
            // any other key rather than failing.
            String originalKey = String.valueOf(entry.getKey());
            int keyHash = originalKey.hashCode();

            int step = y + ((key | y) ^ y & 0xCB ^ state - z);
            // step is fixed inside the loop, so the two rounds subtract the same amount (step + z)
            // * 903 twice.
            for (int round = 0; round < 2; round++) {
                state -= (step + z) * 903;
            }

            int t = Integer.bitCount(state) ^ state;
            int u = t + (key * t - (z >>> (keyHash & 0x1F)));
            y = u - (state * state ^ (u + state) * 191);

            // The rotation leaves state unchanged, for example, when z's low five bits are zero or
            // when state is 0 or -1; only then is y adjusted, otherwise z is multiplied by state.
            if (Integer.rotateLeft(state, z & 0x1F) == state) {
                y -= Integer.highestOneBit(z) ^ z ^ (y + y) * 517;
            } else {
                z *= state;
            }

            // toHexString writes the unsigned value in lowercase without leading zeros, so the tag
            // is 1 to 8 chars, e.g. -1 gives "ffffffff" and 0 gives "0".
            String tag = Integer.toHexString(Integer.rotateLeft(y, 9) - z ^ state);
            // If two built keys ever match, put replaces the earlier value and keeps its original
            // position; null values are stored as the text "null".
            out.put(prefix + originalKey + tag, String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token plus a hex suffix from the
     * running state, so one token can be counted under several keys.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = key;
        int y = 0x1A2CD1E4 ^ Integer.bitCount(state);
        // A null array counts nothing and returns an empty map; longer arrays stop after index 31.
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            Integer.lowestOneBit(token == null ? 0 : token.hashCode());

            int square = state * state;
            int k = key;
            state = state + ((square + k) * 943 + (state ^ state)) ^ k * square;
            // Chooses between updating square and state or updating only y; whichever runs feeds
            // the suffix below and all later tokens.
            if (y - square <= state) {
                square -= (state ^ y) - state * y;
                state += Integer.rotateRight(square, square & 0x1F);
            } else {
                y = (Integer.reverseBytes(state) ^ state) + (y << (y & 0x1F));
            }

            // Null tokens count as the empty string and others are trimmed, so " a" and "a" share
            // a base.
            String base = tokens[i] == null ? "" : tokens[i].trim();
            // The suffix is 0 to 31 in hex, one or two chars with no separator, so token "a" with
            // suffix "1a" and token "a1" with suffix "a" both produce "a1a" and share one count.
            String counted = base + Integer.toHexString((Integer.rotateLeft(square, 4) - y ^ state) & 0x1F);
            Integer count = counts.get(counted);
            // First sight stores 1, each repeat adds one to the stored count.
            counts.put(counted, count == null ? 1 : count + 1);
        }

        return counts;
    }

    /**
     * Sorts the first 32 values into buckets 0 to 2 by a running hash, storing each value XORed
     * with the current y rather than the value itself.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = key;
        int y = Integer.reverse(state) ^ 0x1A2CD2DE;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int rounds = 3;

            // The post-decrement makes rounds read 2, 1 and 0 inside the body, so each of the
            // three passes mixes in a different rounds value.
            while (rounds-- > 0) {
                int k = key;
                state = (state ^ (state + value) * 405 - 439145182 * k)
                    - (439145182 - k - ((y | rounds) ^ y & 0x1F));
            }
            int t = y - ((Integer.highestOneBit(y) ^ y) - Integer.rotateRight(state, key & 0x1F));
            state -= 439145182 - state;
            y = t + (Integer.rotateRight(439145182, t & 0x1F) - (state - state));
            // Clearing the sign bit first keeps the remainder in 0..2, since Java's % takes the
            // dividend's sign, e.g. -7 % 3 would be -1.
            int bucket = ((Integer.rotateLeft(439145182, 19) ^ state ^ y) & 0x7FFFFFFF) % 3;

            List<Integer> bucketValues = buckets.get(bucket);
            // Buckets are created on first use, so the map holds only buckets that received a
            // value, in order of first use.
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                buckets.put(bucket, bucketValues);
            }
            bucketValues.add(value ^ y);
        }
        return buckets;
    }

    /**
     * Produces a list of pseudo-random longs seeded by seedValue and key; the seed also sets the
     * list length.
     */
    public List<Long> generateLongs(int seedValue) {
        int x = key ^ seedValue;
        int swapped = Integer.reverseBytes(x);
        int y = 439144319;
        int z = swapped ^ 0x1A2CCF7F;
        List<Long> out = new ArrayList<>();
        // Clamps the length to 0..64, e.g. seedValue -3 yields an empty list, 10 yields 10 longs
        // and 100 yields 64.
        int count = Math.min(64, Math.max(0, seedValue));

        for (int i = 0; i < count; i++) {
            for (int round = 0; round < 3; round++) {
                int t = z + ((y | i) ^ y & 0x347);
                z = t ^ (t ^ y);
            }
            int rotated = Integer.rotateRight(y - (Integer.lowestOneBit(key) ^ z), key & 0x1F);
            y = rotated + (Integer.rotateRight(z, z & 0x1F) - x * rotated);

            // Shift binds tighter than ^, so the mixed int fills the high 32 bits and y fills the
            // low 32; masking y with 0xFFFFFFFFL stops its sign extension from flipping the high
            // half.
            out.add((long) (Integer.rotateLeft(y, 26) + z ^ x) << 32 ^ y & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces, ending a piece after a char whenever bits 1
     * and 2 of a running hash are both zero.
     */
    public List<String> splitChunks(String text) {
        int state = key;
        int ones = Integer.bitCount(state);
        int y = 439145187;
        int z = ones ^ 0x1A2CD2E3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int c = text.charAt(i);
            for (int round = 0; round < 4; round++) {
                // z * z may overflow, so the test is on the wrapped product, not on the true
                // square.
                if (z * z > 6) {
                    z += Integer.rotateLeft(z, state & 0x1F);
                } else {
                    state += (state | state) ^ state & 0x81;
                }
            }

            int t = y ^ Integer.rotateRight(y, key & 0x1F);
            state ^= state * state + (state + t);
            if (((Integer.bitCount(z) ^ state) & 3) == 1) {
                state += t + key + Integer.rotateRight(state, c & 0x1F);
            }

            y = z * z;
            int u = (z | state) ^ state & 0x109;
            int v = u - c;
            z = Integer.rotateRight(u, c & 0x1F) ^ v;

            // c came from charAt, so casting back to char restores the exact char and the joined
            // parts equal the first 64 chars of text.
            current.append((char) c);
            // Appending before the test means every piece holds at least one char, so no empty
            // strings reach the list.
            if (((Integer.rotateLeft(y, 7) - z ^ state) & 6) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }

        // Flushes the trailing chars that met no boundary; an empty text gives an empty list.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Mixes a and b into one int, with a also used directly in z and in a rotation distance.
     */
    public int mixPair(int a, int b) {
        // b enters only through this count of set bits, 0 to 32, so two b values whose b ^ a ^ key
        // have the same bit count give the same result for a given a.
        int ones = Integer.bitCount(b ^ a ^ key);
        int x = 439144344;
        int y = ones ^ 0x1A2CCF98;

        int z = y + a;
        for (int round = 0; round < 4; round++) {
            x -= z + y ^ (Integer.reverseBytes(x) ^ x);
        }

        int w = (y ^ x << (key & 0x1F)) + x * z;
        int rotated = Integer.rotateRight(x, x & 0x1F);
        int v = w + (Integer.rotateLeft(w, a & 0x1F) ^ rotated);

        // Evaluated as (rotateLeft(x, 16) - v) ^ z because - binds tighter than ^.
        return Integer.rotateLeft(x, 16) - v ^ z;
    }

    /**
     * Depends on a and b only through a ^ b, so foldPair(a, b) equals foldPair(b, a), and e.g. (1,
     * 2) and (0, 3) both reduce to 3 and give the same result.
     */
    public int foldPair(int a, int b) {
        int x = a ^ b ^ key;
        int y = Integer.reverse(x) ^ 0x1A2CCF58;
        int z = 439144280 - (y + x ^ (0x1A2CCF58 ^ x));

        int rounds = 4;
        while (rounds-- > 0) {
            int t = z - y * z;
            // Precedence groups this as t ^ (y + y + ((key | t) ^ (t & 0x2E5))), since + binds
            // tighter than ^ and & tighter than both.
            z = t ^ y + y + ((key | t) ^ t & 0x2E5);
        }

        int u = z - (Integer.lowestOneBit(y) ^ y);
        int v = y - ((y + y) * 931 ^ (Integer.lowestOneBit(key) ^ y));

        return x ^ Integer.rotateLeft(u, 1) ^ v;
    }

    /**
     * Splits the first 64 chars read from the last of them backwards, so each piece holds reversed
     * text.
     */
    public List<String> splitSegments(String text) {
        int state = key;
        int reversed = Integer.reverse(state);
        int y = 439145076;
        int z = reversed ^ 0x1A2CD274;
        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks from index limit - 1 down to 0, e.g. "abc" is read as c, b, a,
            // and text longer than 64 reverses its first 64 chars, not its last.
            int c = text.charAt(limit - 1 - i);
            int t = y - (y + state);
            int u;

            // The rotated state is compared as a signed int with the char code, so a negative
            // rotation always takes the first branch.
            if (Integer.rotateLeft(state, state & 0x1F) <= c) {
                t += state;
                u = state - (state << (c & 0x1F) ^ t << (t & 0x1F));
            } else {
                u = state + t * t;
            }

            int v = t + (u + z) * 407;
            y = v - ((u ^ z) + ((v | v) ^ v & 0x3F));

            int w = u ^ (z - z ^ (Integer.highestOneBit(key) ^ y));
            state = w ^ (Integer.bitCount(y) ^ w);

            current.append((char) c);
            // A piece ends when bits 1 and 2 of the mixed value are both zero, the same two-bit
            // test splitChunks uses.
            if (((Integer.rotateLeft(y, 1) ^ state ^ z) & 6) == 0) {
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
     * Maps each of the first 32 values to a mixed int; the output length equals that count, so a
     * null array gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = key;
        int ones = Integer.bitCount(state);
        int y = 439145014;
        int z = ones ^ 0x1A2CD236;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // state absorbs every value in turn, so out[i] depends on all values up to index i,
            // not just values[i].
            state ^= state - value;
            int t = y ^ Integer.reverseBytes(value);
            int mixed;

            switch (t - t & 3) {
                case 0:
                    mixed = z + Integer.rotateLeft(t, key & 0x1F);
                    break;
                case 1:
                    mixed = z + (z << (t & 0x1F));
                    break;
                default:
                    mixed = t * state;
                    break;
            }

            y = Integer.rotateRight(t, value & 0x1F);
            z = mixed - (key + state ^ (Integer.highestOneBit(value) ^ y));

            // i2 is 0 on the first pass, so z * i2 adds nothing then and only the second pass
            // mixes z into state.
            for (int i2 = 0; i2 < 2; i2++) {
                y -= state ^ value;
                state += Integer.rotateRight(y, key & 0x1F) ^ z * i2;
            }

            // Evaluated as (rotateLeft(y, 25) ^ state) ^ z, since XOR is associative.
            out[i] = Integer.rotateLeft(y, 25) ^ state ^ z;
        }
        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 cells into one long; null rows are skipped and rows may
     * differ in length.
     */
    public long digestMatrix(int[][] matrix) {
        int state = key;
        int reversed = Integer.reverse(state);
        int y = 439145102;
        int z = reversed ^ 0x1A2CD28E;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // The cell value is read only in case 1 of the switch below, so other paths change
                // state without it.
                int value = matrix[i][j];
                int mixed = state + (Integer.highestOneBit(z) ^ state);
                // Shift binds tighter than &, so step is (mixed << n) & 3 with n the low five bits
                // of mixed, a value in 0..3.
                int step = mixed << (mixed & 0x1F) & 3;

                switch (step) {
                    case 0: y += (mixed + z) * 31; break;
                    case 1: y ^= y - z - ((value | y) ^ y & 0x39A); break;
                    case 2: y = z - y ^ ((z | mixed) ^ z & 0x123); break;
                    case 3: z ^= mixed + z; break;
                    default: z ^= Integer.rotateRight(z, key & 0x1F); break;
                }

                int t = z - ((y >> (key & 0x1F)) + (z - y));
                z = Integer.rotateLeft(t, t & 0x1F);
                y += y * mixed;
                state = mixed + (y ^ mixed ^ mixed * y);
            }
        }

        // Same packing as generateLongs: the mixed int becomes the high word and y, masked to stop
        // sign extension, the low word.
        return (long) (Integer.rotateLeft(y, 14) - z ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Encodes the first 64 chars, read from last to first, into a string of the same length whose
     * chars all lie between space (32) and underscore (95).
     */
    public String encodeText(String text) {
        int state = key;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int c = text.charAt(limit - 1 - i);
            int t = (state | c) ^ state & 0x1B2;
            // Each char's start value mixes in key and state but not the previous y, since y is
            // declared fresh for every char.
            int y = t - ((t >>> 4) - 578163472) - (439144932 + state + (439144932 << (key & 0x1F)));

            int rounds = 2;
            // The do-while runs its body twice: rounds goes 2 to 1 (continue) and 1 to 0 (stop).
            do {
                y += y - c;
                state += y << (state & 0x1F);
            } while (--rounds > 0);

            int code = Integer.rotateLeft(439144932, 25) - y ^ state;
            // Masking to six bits gives 0 to 63 and adding 32 shifts that to 32..95, e.g. a code
            // ending in 33 yields 'A' (65).
            out.append((char) ((code & 0x3F) + 32));
        }

        return out.toString();
    }

    /**
     * Multiplies each of the first 32 values by a factor from 1 to 128 and divides by |z| + 1,
     * where z is a running hash.
     */
    public double[] scaleDoubles(double[] values) {
        int state = key;
        int ones = Integer.bitCount(state);
        int y = 439145043;
        int z = ones ^ 0x1A2CD253;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // The int cast keeps only the low 32 bits of the IEEE-754 pattern, so values such as
            // 1.0, 2.0 and 0.5, whose low halves are zero, feed identical bits to the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            z ^= y * state;
            int t = state - (Integer.rotateLeft(y, y & 0x1F) - (Integer.reverseBytes(y) ^ z));

            int rounds = 3;
            while (rounds-- > 0) {
                y ^= (z ^ bits) + (z + z) * 685;
                t += y - t;
            }

            rounds = 2;
            while (rounds-- > 0) {
                int u = z ^ y << (t & 0x1F);
                z = u ^ ((key | u) ^ u & 0x13F ^ t << (u & 0x1F));
            }

            state = t ^ (Integer.rotateRight(z, z & 0x1F) ^ z + y);
            // The divisor is at least 1, so there is no division by zero, and both factor and
            // divisor are positive, so the sign is kept: zero stays zero, NaN stays NaN and
            // infinity stays infinite; casting z before abs avoids the overflow of
            // Math.abs(Integer.MIN_VALUE).
            out[i] = values[i] * (((Integer.rotateLeft(y, 17) + z ^ state) & 0x7F) + 1.0)
                / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex suffix; unlike countTokens, the
     * string's hashCode feeds y, so content shapes the suffix.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = key;
        int reversed = Integer.reverse(state);
        int y = 439144444;
        int z = reversed ^ 0x1A2CCFFC;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int hash = values[i] == null ? 0 : values[i].hashCode();
            int t = z ^ (Integer.highestOneBit(state) ^ y);

            int rounds = 4;
            while (rounds-- > 0) {
                // & binds tighter than ^ and both tighter than >, so this compares (state | y) ^
                // (state & 0x157) with y as signed ints.
                if (((state | y) ^ state & 0x157) > y) {
                    t -= y * y;
                } else {
                    state = t << (state & 0x1F) ^ state << (y & 0x1F);
                }
            }

            z = t ^ ((t | t) ^ t & 0x2F8);
            int rotated = Integer.rotateLeft(state, state & 0x1F);
            y = rotated + (hash + z ^ rotated - z);

            String base = values[i] == null ? "" : values[i].trim();
            // The suffix is 0 to 31 in hex, so keys carry one or two extra chars with no
            // separator.
            String out = base + Integer.toHexString((Integer.rotateLeft(y, 11) ^ state ^ z) & 0x1F);
            Integer count = counts.get(out);
            counts.put(out, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Groups the first 32 values, taken last to first, into buckets 0 to 13 and stores each value
     * XORed with the current z.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int y = 439145022;
        int z = swapped ^ 0x1A2CD23E;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            int k = key;
            int t = y - k ^ ((state | k) ^ state & 0x208);
            int u;

            // Shift binds tighter than ==, so z is shifted by state's low five bits and the result
            // compared with 2.
            if (z << (state & 0x1F) == 2) {
                u = state + (k * state ^ z * value);
                t -= ((z | u) ^ z & 0xF2) - Integer.rotateLeft(t, t & 0x1F);
            } else {
                u = state - value;
            }

            int v = t + (t - z);
            int w = v + u * v;
            state = w * w;

            int rounds = 4;
            // The do-while runs four times with rounds at 4, 3, 2 and 1 in the body.
            do {
                if (w + rounds == state) {
                    z ^= Integer.rotateLeft(state, state & 0x1F);
                } else {
                    w ^= (w | state) ^ w & 0x216;
                }
            } while (--rounds > 0);

            y = w + (((z | state) ^ z & 0x5C) - (w + value) * 695);

            // The mask clears the sign bit so % 14 yields 0..13, never a negative bucket.
            int bucket = ((Integer.rotateLeft(y, 10) - z ^ state) & 0x7FFFFFFF) % 14;

            List<Integer> bucketValues = groups.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                groups.put(bucket, bucketValues);
            }
            bucketValues.add(value ^ z);
        }
        return groups;
    }

    /**
     * Like encodeText, maps the first 64 chars, read from last to first, to same-length output in
     * the range 32..95, with y and z carried from char to char.
     */
    public String mixText(String text) {
        int state = key;
        int reversed = Integer.reverse(state);
        int y = 439144672;
        int z = reversed ^ 0x1A2CD0E0;
        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int c = text.charAt(limit - 1 - i);
            state -= y - state - (z + c) * 815;

            int left = z + (z + y);
            int right = y - ((state + state) * 991 ^ (left + state) * 919);

            int rounds = 2;
            // The post-decrement runs this twice, each time subtracting (left + right) * 579 from
            // the updated right.
            while (rounds-- > 0) {
                right -= (left + right) * 579;
            }

            z = left ^ right * left - (Integer.highestOneBit(state) ^ right);
            y = right + (right - c ^ ((key | z) ^ z & 0x24C));

            out.append((char) (((Integer.rotateLeft(y, 3) + z ^ state) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 chars read backwards into reversed pieces, using its own boundary hash.
     */
    public List<String> splitRuns(String text) {
        int state = key;
        int reversed = Integer.reverse(state);
        int y = 439144328;
        int z = reversed ^ 0x1A2CCF88;
        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int c = text.charAt(limit - 1 - i);
            int rot = state & 0x1F;

            int t = z ^ (Integer.rotateRight(y, rot) ^ y << rot);
            int u = y ^ (t ^ state);

            int rounds = 3;
            while (rounds-- > 0) {
                // Inside the body rounds reads 2, 1 and 0; subtracting 1 or 2 always changes
                // state, so the first two passes set u = state + c and only the last pass, with
                // rounds 0, takes the XOR branch.
                if (state - rounds != state) {
                    u = state + c;
                } else {
                    u ^= Integer.rotateLeft(state, t & 0x1F) ^ state + state;
                }
            }

            int v = state - (u + c);
            int w = v + u * v;
            z = t - ((w >>> (c & 0x1F)) - (u + t));
            state = w + z * c;
            y = u + Integer.rotateLeft(state, z & 0x1F);

            current.append((char) c);
            // Uses the bits 1 and 2 test like splitChunks but on a rotation by 27.
            if (((Integer.rotateLeft(y, 27) - z ^ state) & 6) == 0) {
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
     * Digests up to 16 by 16 cells of a possibly jagged grid into one long, skipping null rows,
     * with three and then four mixing rounds per cell.
     */
    public long digestGrid(int[][] grid) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int y = 439144288;
        int z = swapped ^ 0x1A2CCF60;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int value = grid[i][j];
                int t = z - (y * value ^ Integer.rotateRight(y, z & 0x1F));

                for (int round = 0; round < 3; round++) {
                    // The cell value sets the shift distance through its low five bits, e.g. a
                    // value of 33 shifts by 1.
                    t -= (t << (value & 0x1F)) + Integer.rotateLeft(state, t & 0x1F);
                    y += state >>> (t & 0x1F) ^ (y ^ t);
                }

                int rounds = 4;
                // Runs four times; the arithmetic right shift copies the sign bit, so a negative t
                // yields a negative shifted value.
                do {
                    int shifted = t >> (state & 0x1F);
                    y ^= t - state ^ shifted;
                    t += shifted ^ y * state;
                } while (--rounds > 0);

                int diff = t - t;
                z = diff & 0x123 ^ (diff | diff);
                y = z - state ^ ((z | state) ^ z & 0x78);
            }
        }

        // Packs the final mix into the high word and y into the low word, as in the other digest
        // methods.
        return (long) (Integer.rotateLeft(y, 25) - z ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Digests the first 32 longs, read from last to first, into one long through a four-way switch
     * per value.
     */
    public long digestLongs(long[] values) {
        int state = key;
        int ones = Integer.bitCount(state);
        int y = 439144550;
        int z = ones ^ 0x1A2CD066;
        int limit = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long value = values[limit - 1 - i];
            // Folds the long to an int by XORing its two halves, so e.g. 0x0000000100000001L folds
            // to 0 and enters like a zero value.
            int folded = (int) (value ^ value >>> 32);

            state ^= Integer.lowestOneBit(y) ^ y ^ state - state;
            y -= Integer.lowestOneBit(state) ^ y;

            int rounds = 2;
            // Runs twice, rounds going 2 to 1 and then 1 to 0, each time recomputing z from state
            // and y.
            do {
                z = ((state | state) ^ state & 0x35C) + (y ^ state);
            } while (--rounds > 0);

            int k = key;
            // + binds tighter than &, so the branch is (z + k) & 3, one of 0 to 3; the folded
            // value enters in cases 0, 1 and 3 only.
            int branch = z + k & 3;
            switch (branch) {
                case 0:
                    state += z - folded - k * z;
                    break;
                case 1:
                    z -= y - folded - state * z;
                    break;
                case 2:
                    z += Integer.highestOneBit(y) ^ state;
                    break;
                case 3:
                    y = (z ^ folded) - (state ^ z) ^ y;
                    break;
                default:
                    z -= state + z;
                    break;
            }
        }

        return (long) (Integer.rotateLeft(y, 25) - z ^ state) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 32 values to mixed ints of the same count, with z, y and state carried from
     * one value to the next.
     */
    public int[] mapInts(int[] values) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int y = 439144460;
        int z = swapped ^ 0x1A2CD00C;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int value = values[i];

            z = z + y ^ ((y | state) ^ y & 0x72);
            // >>> shifts in zeros, so the value's low five bits decide how much of z is subtracted
            // from state.
            int t = state - (z >>> (value & 0x1F));
            int k = key;

            // Evaluated as (t >> n) & 3 with n from key's low five bits, giving 0 to 3; the value
            // changes y directly only in case 3.
            switch (t >> (k & 0x1F) & 3) {
                case 0:
                    break;
                case 1:
                    Integer.lowestOneBit(value);
                    break;
                case 2:
                    y -= Integer.highestOneBit(z) ^ z ^ Integer.rotateRight(z, y & 0x1F);
                    break;
                case 3:
                    y -= y - value + (Integer.highestOneBit(y) ^ y);
                    break;
                default:
                    z = (t ^ k) + (t << (k & 0x1F));
                    break;
            }

            // state is rebuilt from key and z each time rather than accumulated, so earlier values
            // reach it only through z and y.
            state = key + z;
            y = y ^ z ^ y - state;
            out[i] = Integer.rotateLeft(y, 13) ^ state ^ z;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 over |z| + 1, like scaleDoubles
     * but with a different running mix.
     */
    public double[] normalizeDoubles(double[] values) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int y = 439144985;
        int z = swapped ^ 0x1A2CD219;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Only the low 32 bits of the double's bit pattern are mixed, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(values[i]);

            y += (state + state) * 759;
            state = state - ((bits | y) ^ y & 0x256) - (y >>> (key & 0x1F));
            // The shift distance comes from the old z before z is replaced, so z's previous value
            // still steers the result.
            z = y >> (z & 0x1F);

            int rounds = 3;
            while (rounds-- > 0) {
                // rounds reads 2, 1 and 0 here, so on the last pass state * 0 is 0 and the test
                // becomes z <= 0.
                if (state * rounds >= z) {
                    int rot = y & 0x1F;
                    state = Integer.rotateLeft(y, rot) - Integer.rotateRight(z, rot);
                } else {
                    y += (key | y) ^ y & 0xEA;
                }
            }

            // Uses the same guards as scaleDoubles: the divisor is at least 1 and the sign of each
            // value is kept.
            out[i] = values[i] * (((Integer.rotateLeft(y, 21) + z ^ state) & 0x7F) + 1.0)
                / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Combines a and b into one int; b enters only through b ^ a ^ key, while a is used again when
     * building v.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ key;
        int y = Integer.bitCount(x) ^ 0x1A2CD12F;
        int rot = y & 0x1F;
        // Precedence makes this (439144751 + ((y >>> rot) + (x + x))) ^ (y + x).
        int z = 439144751 + ((y >>> rot) + (x + x)) ^ y + x;
        int w = (x ^ z) + Integer.rotateRight(z, rot);
        int v = (y + a) * 221 - (y - w);
        Integer.rotateRight(w, a & 0x1F);

        for (int round = 0; round < 4; round++) {
            w = (z | z) ^ z & 0x316;
        }

        // & binds tighter than ^, so key | v is XORed with v & 0x1A8 before the sum is rotated
        // left by 3.
        return Integer.rotateLeft(z + ((key | v) ^ v & 0x1A8), 3) ^ w ^ v;
    }

    /**
     * Splits the first 64 chars read backwards into reversed pieces and returns them as an array.
     */
    public String[] splitToArray(String text) {
        int state = key;
        int y = Integer.bitCount(state) ^ 0x1A2CD22E;
        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int c = text.charAt(limit - 1 - i);
            int t = y ^ (state - state ^ state + y);
            y = t + Integer.rotateRight(t, state & 0x1F);
            // state is reset from key and y for every char, so it does not accumulate across chars
            // the way y does.
            state = key * y;

            int rot = state & 0x1F;
            // rot and state are fixed inside the loop, so the three passes subtract the same
            // rotation three times.
            for (int i2 = 0; i2 < 3; i2++) {
                y -= Integer.rotateLeft(state, rot);
            }

            current.append((char) c);
            // Masking with 5 tests bits 0 and 2, unlike the bits 1 and 2 test of the other
            // splitters.
            if (((Integer.rotateLeft(439145006, 25) - y ^ state) & 5) == 0) {
                parts.add(current.toString());
                current.setLength(0);
            }
        }

        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // An empty or null text gives an array of length 0.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Straight-line mix of a and b; a appears again through Integer.reverse(a) and in t, so
     * argument order matters.
     */
    public int blend(int a, int b) {
        int x = b ^ a ^ key;
        int y = Integer.reverse(x) ^ 0x1A2CCFAB;
        int z = x + (Integer.bitCount(y) ^ y ^ (Integer.reverse(a) ^ y));
        int w = 439144363 - (z + 439144363) * 285;
        int v = z - ((Integer.reverse(z) ^ w) - (z + z));
        int u = y ^ Integer.rotateRight(v, y & 0x1F) + (y ^ y);
        int t = a + w - w * v ^ v;
        int r = Integer.rotateLeft(u, t & 0x1F) + ((key | w) ^ w & 0x2A0) ^ u;
        return t + (r ^ t) ^ Integer.rotateLeft(w, 11) + r;
    }

    /**
     * Passes value through a new MixHasher's mixInt first, then mixes that result with key through
     * branches and rotations.
     */
    public int deriveHash(int value) {
        int hash = new MixHasher().mixInt(value);
        int x = key ^ hash;
        int y = Integer.bitCount(x) ^ 0x1A2CCFB7;
        // The first element depends on key's low five bits as an unsigned shift distance and the
        // second is 0, so the loop below runs exactly twice.
        int[] tail = new int[]{439144375 >>> (key & 0x1F), 0};

        for (int d : tail) {
            y = y * d - (Integer.reverseBytes(439144375) ^ 0x1A2CCFB7);
        }

        int z = y + (key + 439144375 - x * x);
        int w;
        // The highest set bit of the positive constant is far above bit 1, so XORing it changes no
        // low bit and the case is chosen by z & 3.
        switch ((Integer.highestOneBit(439144375) ^ z) & 3) {
            case 0:
                w = z ^ (Integer.reverse(439144375) ^ 0x1A2CCFB7 ^ (key ^ z));
                break;
            case 1:
                w = z + ((key | 0x1A2CCFB7) ^ 0x2A3 ^ Integer.rotateRight(439144375, 23));
                break;
            default:
                w = z ^ 439144375 * z;
                break;
        }

        int v = x + hash ^ (x + 439144375) * 25;
        int u = w + (Integer.highestOneBit(hash) ^ 0x1A2CCFB7 ^ Integer.rotateRight(v, key & 0x1F));

        return Integer.rotateLeft(439144375, 27) - u ^ v;
    }

    /**
     * Scrambles one int under key through a loop, a mix and a four-way switch selected by two bits
     * of a rotation of u.
     */
    public int rehash(int value) {
        int x = key ^ value;
        int y = 0x1A2CCFE1 ^ Integer.reverse(x);
        int z = 878288834 - y;
        Integer.rotateLeft(z, value & 0x1F);

        int rounds = 3;
        while (rounds-- > 0) {
            z -= key + z;
        }

        int w = x - (key * y ^ (z + y) * 171);
        int v = (value | y) ^ y & 0x355 ^ w >>> (z & 0x1F) ^ y;
        int u = z + (((w | v) ^ w & 0x3CB) + (v + z) * 279);

        // The rotation distance is w's low five bits and & 3 picks the case; 3 goes to the
        // default.
        switch (Integer.rotateRight(u, w & 0x1F) & 3) {
            case 0: v -= v + v + u * u; break;
            case 1: u = w ^ key; break;
            case 2: u ^= (w + v) * 711 - (w + w) * 257; break;
            default: v -= (v ^ u) - (v + w); break;
        }

        return v ^ (w ^ Integer.rotateLeft(u, 28));
    }

    /**
     * Mixes a and b under key, choosing a branch from a relation between the two arguments.
     */
    public int perturb(int a, int b) {
        int x = b ^ a ^ key;
        int y = Integer.reverse(x) ^ 0x1A2CD0B4;
        int state = key;
        int z = 439144628 + ((y | a) ^ y & 0x1F3 ^ (x ^ state));
        int w = y - (y >>> (a & 0x1F));
        int v = w - (z - state + w * w);

        // x is b ^ a ^ key and state is key, so x ^ state is a ^ b, and the test reduces to b !=
        // 0; the else branch runs only when b is 0.
        if ((x ^ state) != a) {
            z -= z >>> (state & 0x1F);
            v = z - x;
        } else {
            x += Integer.rotateLeft(v, x & 0x1F) - (z - a);
        }

        return Integer.rotateLeft(z, 8) ^ x ^ v;
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from a and b and XORs the greatest
     * common divisor with an int mix.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ key;
        int y = Integer.reverseBytes(x) ^ 0x1A2CD239;
        int z = 0x1A2CD239 ^ 439145017 * y + (x ^ x);
        int w = x - (y - z + ((x | y) ^ x & 0x2E0));

        int rounds = 2;
        while (rounds-- > 0) {
            if (w - w >= rounds) {
                y = z - z + ((key | w) ^ w & 0xF1);
            } else {
                w += y + z;
            }
        }

        int v = w - y;

        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and the added
        // 1 makes both operands at least 1.
        long lx = Math.abs((long) a) + (w & 0xFF) + 1L;
        long ly = Math.abs((long) b) + (z & 0xFF) + 1L;

        // ly starts at least 1, so the first % never divides by zero; e.g. lx 12 and ly 18 go (18,
        // 12), (12, 6), (6, 0), leaving lx = 6.
        while (ly != 0) {
            long tmp = lx;
            lx = ly;
            ly = tmp % ly;
        }

        // The int mix is widened to long with sign extension, so a negative mix sets all 32 high
        // bits of the result.
        return lx ^ (w ^ Integer.rotateLeft(z, 29) ^ v);
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex suffix; string content reaches
     * only the base of the key, so the suffix sequence repeats for any array of the same length
     * under the same key.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = key;
        int reversed = Integer.reverse(state);
        int y = 439144744;
        int z = reversed ^ 0x1A2CD128;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            if (values[i] != null) {
                values[i].hashCode();
            }

            state = state - (z - y) - ((z ^ z) + (y + z) * 453);

            int rounds = 2;
            while (rounds-- > 0) {
                // rounds reads 1 and then 0 inside the loop, and the comparison is signed.
                if ((Integer.reverse(state) ^ z) <= rounds) {
                    state += Integer.reverse(key) ^ z;
                } else {
                    y -= y + rounds ^ (Integer.highestOneBit(rounds) ^ z);
                }
            }

            z = key ^ state;

            String base = values[i] == null ? "" : values[i].trim();
            // The suffix holds 0 to 31 in hex, as in countStrings.
            String out = base + Integer.toHexString((Integer.rotateLeft(y, 20) + z ^ state) & 0x1F);
            Integer count = counts.get(out);
            counts.put(out, count == null ? 1 : count + 1);
        }
        return counts;
    }

    /**
     * Copies input into a new insertion-ordered map, appending to each key a hex tag that mixes
     * the key's hashCode with state carried from earlier entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int state = key;
        int ones = Integer.bitCount(state);
        int y = 439144975;
        int z = ones ^ 0x1A2CD20F;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String originalKey = String.valueOf(entry.getKey());
            int hash = originalKey.hashCode();
            int t = state ^ ((y + state) * 179 ^ (Integer.reverseBytes(key) ^ z));

            // rounds starts at 1, so the loop body runs once.
            int rounds = 1;
            while (rounds-- > 0) {
                if ((t ^ z) > 24) {
                    t ^= Integer.rotateRight(y, key & 0x1F) - (y ^ z);
                } else {
                    y -= (z | y) ^ z & 0x2F;
                }
            }

            int[] seeds = new int[2];
            int u = t ^ (key + t) * 471 + Integer.rotateLeft(y, z & 0x1F);
            y ^= (u | u) ^ u & 0x354;
            z = z * u + u * y;
            // The original key's hashCode enters the mix here; earlier steps depend only on key
            // and on state, y and z carried over.
            state = (hash + z) * 923;
            seeds[0] = state + y;
            seeds[1] = (state | y) ^ state & 7;

            for (int round = 0; round < 2; round++) {
                y = seeds[round] + z ^ (z + z) * 505;
            }

            // Tags are 1 to 8 lowercase hex chars; a built key equal to an earlier one replaces
            // that entry's value.
            out.put(prefix + originalKey + Integer.toHexString(Integer.rotateLeft(y, 8) - z ^ state),
                String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells, reading each row from right to left, into one long; null rows
     * are skipped.
     */
    public long digestReversed(int[][] grid) {
        int state = key;
        int ones = Integer.bitCount(state);
        int y = 439144321;
        int z = ones ^ 0x1A2CCF81;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // cols is the capped length, so a row longer than 16 is read from index 15 down to
                // 0: its first 16 cells, in reverse.
                int value = grid[i][cols - 1 - j];
                int t = z - (y ^ Integer.highestOneBit(y));
                Integer.reverse(key);
                int u = state - value;
                int v;

                // Compares the bit count of u XORed with t against 4; only on a match is u shifted
                // and v built from t and state.
                if ((Integer.bitCount(u) ^ t) == 4) {
                    u += state << (t & 0x1F);
                    v = (t >> (key & 0x1F)) - Integer.rotateRight(state, state & 0x1F);
                } else {
                    v = u + u + (Integer.reverseBytes(t) ^ state);
                }

                z = t ^ v;
                int m = state ^ (u ^ Integer.bitCount(state));
                y = Integer.lowestOneBit(z) ^ z;
                state = m ^ (value + z ^ m - m);
            }
        }

        // Packs (rotateLeft(y, 16) ^ state ^ z) into the high word and y, masked, into the low
        // word.
        return (long) (Integer.rotateLeft(y, 16) ^ state ^ z) << 32 ^ y & 0xFFFFFFFFL;
    }

    /**
     * Copies input into a new insertion-ordered map with the prefix and a hex tag added to each
     * key; the key's hashCode enters through case 2 and through its highest set bit below.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int state = key;
        int swapped = Integer.reverseBytes(state);
        int y = 439144923;
        int z = swapped ^ 0x1A2CD1DB;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String originalKey = String.valueOf(entry.getKey());
            int hash = originalKey.hashCode();
            int t;

            if ((state ^ state) != 1) {
                t = y ^ (Integer.reverse(y) ^ z);
                z -= state - z;
            } else {
                t = key + z;
            }

            // z * z & 3 is (z * z) & 3, which picks how state or z changes for this entry.
            switch (z * z & 3) {
                case 0: state = state + state + (t + t); break;
                case 1: state *= z; break;
                case 2: z ^= z + hash; break;
                default: state = state - key ^ (t + t) * 439; break;
            }

            z ^= state + t - Integer.rotateRight(t, t & 0x1F);
            y = state ^ state;
            state = (Integer.highestOneBit(hash) ^ z)
                - (state - (z - y - ((state | y) ^ state & 0x85)) + key);

            // The tag and value handling match prefixMapKeys: null keys and values become "null"
            // and colliding keys overwrite.
            out.put(prefix + originalKey + Integer.toHexString(Integer.rotateLeft(y, 3) - z ^ state),
                String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 chars, read forwards, into pieces, ending one whenever bit 2 of a
     * running hash is zero.
     */
    public List<String> splitBreaks(String text) {
        int state = key;
        int ones = Integer.bitCount(state);
        int y = 439144336;
        int z = ones ^ 0x1A2CCF90;
        if (text == null) {
            text = "";
        }

        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int c = text.charAt(i);
            int k = key;
            // & binds tighter than ^, so the char enters through (y | c) ^ (y & 0x2CD).
            int t = state + (z >> (k & 0x1F) ^ ((y | c) ^ y & 0x2CD));
            state = t ^ (z + c) * 301 + (y << (t & 0x1F));

            int u;
            // y + state may overflow and wrap negative, so this test is on the wrapped sum.
            if (y + state >= 6) {
                u = y ^ ((state | k) ^ state & 0x286);
                z += k * z;
            } else {
                u = y * state;
            }
            z += state ^ state ^ state * u;
            Integer.bitCount(c);

            int rounds = 3;
            // Three passes, each adding the bit count of u XORed with state, so state is updated
            // from its own new value every pass.
            while (rounds-- > 0) {
                state += Integer.bitCount(u) ^ state;
            }

            y = u ^ (z << (u & 0x1F)) + ((state | state) ^ state & 0x89);

            current.append((char) c);
            // Masking with 4 tests bit 2 alone, a looser test than the two-bit masks of the other
            // splitters.
            if (((Integer.rotateLeft(y, 8) - z ^ state) & 4) == 0) {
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
     * Sorts the first 32 values into buckets 0 to 7 and stores each value XORed with the final z.
     */
    public Map<Integer, List<Integer>> bucketByMask(int[] values) {
        int state = key;
        int reversed = Integer.reverse(state);
        int y = 439144461;
        int z = reversed ^ 0x1A2CD00D;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int value = values[i];

            Integer.bitCount(y);
            Integer.highestOneBit(state);

            for (int i2 = 0; i2 < 4; i2++) {
                state -= Integer.rotateRight(state, key & 0x1F) - (state << (key & 0x1F));
            }

            for (int i2 = 0; i2 < 4; i2++) {
                y = Integer.rotateRight(z, y & 0x1F);
                // reverseBytes moves i2 into the top byte, e.g. 1 becomes 0x01000000, so each pass
                // mixes a different high-byte constant into z.
                z += Integer.reverseBytes(i2) ^ z;
            }

            int t = z ^ z + value + (y + z);
            int u = t + (Integer.rotateLeft(t, key & 0x1F) ^ (t + value) * 391);
            int v = u + u ^ u * state;
            z = u ^ (v + v) * 423;
            y = v + ((state | v) ^ state & 0x307);

            // 8 is a power of two, so after clearing the sign bit the % 8 equals the hash's low
            // three bits, giving buckets 0 to 7.
            int bucket = ((Integer.rotateLeft(y, 22) ^ state ^ z) & 0x7FFFFFFF) % 8;

            List<Integer> bucketValues = buckets.get(bucket);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                buckets.put(bucket, bucketValues);
            }
            // The stored value is value ^ z, not the input, so callers see mixed numbers in each
            // bucket.
            bucketValues.add(value ^ z);
        }

        return buckets;
    }
}
