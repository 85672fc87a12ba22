/*
 * Deterministic, non-cryptographic mixing routines for ints, longs, doubles, bytes, strings,
 * jagged matrices and string maps. Each method folds its input through local accumulators seeded
 * from the shared public state field, sometimes combined with a caller key or seed, plus fixed
 * constants. No method writes state, so a call's result depends only on its arguments and on the
 * value state holds at that moment. Most methods clamp their input (arrays to 32 elements, strings
 * to 64 chars, matrices to 16 by 16) and treat a null array, string or map as empty. All int
 * arithmetic wraps on overflow, and shift and rotate distances are masked to 0..31.
 */
package app.hash57;

import hashing15.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of non-cryptographic mixing functions.
 */
public final class HashMixer2 {

    public final long salt;
    /**
     * Every method reads this value, so reassigning it between calls changes the outputs for the
     * same arguments; with the default 37016, state & 31 is 24 and Integer.highestOneBit(state) is
     * 32768.
     */
    public int state = 37016;

    /**
     * Only salt is assigned here; state keeps its field initializer.
     */
    public HashMixer2() {
        salt = 260617909L;
    }

    /**
     * Because key both seeds acc and is the value compared against, the outputs differ from key to
     * key; each match overwrites index, so the last matching position wins, and -1 comes back for
     * no match or empty input.
     */
    public int indexOfDigest(int[] values, int key) {
        // Return the last index whose mixed output equals key, capping at 32 items.
        int acc = state ^ key;
        int acc2 = Integer.reverse(acc) ^ 0x0F88B9F9;
        int mix = 260618745;
        int index = -1;

        // Elements past index 31 are never read, so a match there cannot be reported.
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc ^= acc - state;
            mix ^= Integer.reverseBytes(acc) ^ mix ^ Integer.rotateRight(acc, acc & 31);

            for (int k = 2; k >= 0; k--) {
                // This holds when (state - 1) * acc wraps to zero; with the default state, state -
                // 1 is odd, so only acc == 0 takes this branch.
                if (state * acc == acc) {
                    mix = (acc2 ^ acc) + (Integer.reverse(v) ^ acc);
                } else {
                    acc2 += (acc | k) ^ acc & 0x2D8;
                }
            }

            // Rotation by state & 31, which is 24 with the default state.
            acc2 = Integer.rotateLeft(acc2, state & 31);
            // The per-element output combines the three accumulators after the inner rounds; it is
            // compared against key on the next line.
            int out = Integer.rotateLeft(mix, 31) ^ acc ^ acc2;
            if (out == key) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Each out[i] is a running sum of per-element 64-bit words, so it depends on values[0..i]; the
     * result length is min(length, 32), and null gives an empty array.
     */
    public long[] digestLongs(int[] values) {
        // Produce a rolling 64-bit digest for up to 32 integers.
        int acc = state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88B9B9;
        int mix = 260618681;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long digest = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc2 -= (acc + mix) * 61;
            for (int k = 0; k < 3; k++) {
                // With the default state this compares (32768 ^ acc) against 6; & binds tighter
                // than ^, so (mix | mix) ^ mix & 0x16E on the next line means mix ^ (mix & 0x16E).
                if ((Integer.highestOneBit(state) ^ acc) > 6) {
                    acc += ((mix | mix) ^ mix & 0x16E) + mix * v;
                } else {
                    acc -= mix - k;
                }
            }
            // t and the new mix are derived from the mix and acc values left by the inner loop, so
            // the order of these two lines matters.
            int t = (mix + mix) * 127 + (acc + acc);
            mix = t + (state ^ acc ^ ((t | acc) ^ t & 0x270));
            acc ^= ((acc2 | acc2) ^ acc2 & 0x3B5) - (acc2 + acc2);
            for (int k = 0; k < 3; k++) {
                acc2 -= acc2 - acc2;
                acc ^= acc2 * acc2;
            }
            // Subtraction binds tighter than ^, so the high word is (rotateLeft(mix, 12) - acc2) ^
            // acc; masking mix with 0xFFFFFFFFL stops its sign from filling the high half, and the
            // long addition may carry and wrap.
            digest += ((long) (Integer.rotateLeft(mix, 12) - acc2 ^ acc) << 32) ^ (mix & 0xFFFFFFFFL);
            out[i] = digest;
        }

        return out;
    }

    /**
     * Output length equals min(length, 64), and every output char lies between 32 (space) and 95
     * ('_').
     */
    public String hashString(String input) {
        // Hash a string into a printable ASCII string using a simple mixing loop.
        int acc = state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88B761;
        int mix = 260618081;

        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            for (int k = 0; k < 3; k++) {
                // acc2 is remixed three times per char before the char itself enters, through the
                // rotation on the next line.
                acc2 ^= (acc + acc2) * 361;
            }
            mix = (mix + acc2) * 197 ^ Integer.rotateLeft(acc2, c & 31);
            // Integer.reverseBytes widens the char to int and moves its low byte into bits 24..31,
            // so the char affects the high bits of acc.
            acc = (acc ^ (Integer.reverseBytes(c) ^ acc) + (acc2 ^ acc))
                    + ((Integer.reverseBytes(mix) ^ mix) - (acc2 << (state & 31)));

            // Masking with 0x3F yields 0..63; adding 32 on the next line shifts that into the
            // printable range.
            int printable = (Integer.rotateLeft(mix, 23) + acc2 ^ acc) & 0x3F;
            out.append((char) (printable + 32));
        }

        return out.toString();
    }

    /**
     * Only the first 64 chars are read; with n = 64 the loop visits indices 63 down to 0, so a
     * longer string is not reversed from its true end.
     */
    public String scrambleReversed(String input) {
        // Reverse the input and return a scrambled ASCII representation.
        int acc = state;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B8B2;
        int mix = 260618418;

        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // For each char, t and u are computed from the previous mix, acc and acc2 before any
            // of them is overwritten.
            int t = mix - mix * c;
            int u = acc + (acc2 - c);
            mix = t + ((t | u) ^ t & 0x297 ^ t - t);
            acc = (u ^ u * mix + (mix ^ c)) + state * mix;

            for (int k = 0; k < 3; k++) {
                if (acc * acc2 == 19) {
                    mix -= ((state | mix) ^ mix & 0x1C1) - (acc2 + c);
                } else {
                    acc2 = acc2 + mix ^ acc - acc;
                }
            }

            // Same 6-bit output step as in hashString, giving chars 32..95.
            int printable = (Integer.rotateLeft(mix, 9) - acc2 ^ acc) & 0x3F;
            out.append((char) (printable + 32));
        }

        return out.toString();
    }

    /**
     * A negative n gives an empty list and n above 64 gives 64 items; because n also seeds acc, a
     * shorter request is not guaranteed to be a prefix of a longer one.
     */
    public List<Long> expandToLongs(int n) {
        // Generate up to n (at most 64) 64-bit values mixed with state.
        int acc = state ^ n;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B783;
        int mix = 260618115;

        List<Long> items = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 2; k++) {
                // Precedence makes the subtracted term (acc2 | mix) ^ (acc2 & 0x361) ^ (acc2 +
                // acc2).
                acc2 = acc2 - ((acc2 | mix) ^ acc2 & 0x361 ^ acc2 + acc2) + (acc + mix);
            }
            mix -= acc2 - i - (acc2 + acc2) * 719;
            // acc is shifted by its own low five bits; when those bits are zero it stays
            // unchanged.
            acc <<= acc & 31;
            int t = acc2 ^ (mix ^ mix ^ acc - acc);
            acc2 = t - (((acc | mix) ^ acc & 0x2FC) - ((mix | t) ^ mix & 0x27C));
            // High word from the rotate expression, low word from mix zero-extended, as in
            // digestLongs.
            items.add(((long) (Integer.rotateLeft(mix, 12) - acc2 ^ acc) << 32) ^ (mix & 0xFFFFFFFFL));
        }

        return items;
    }

    /**
     * Null, empty or all-null-row matrices skip the loops and return a value derived only from
     * state; at most 16 rows and 16 columns per row are read.
     */
    public long checksumMatrix(int[][] matrix) {
        // Compute a long checksum over a jagged matrix, reading each row backwards.
        int acc = state;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B822;
        int mix = 260618274;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the clamped width, so for a 20-wide row c
                // = 0 reads column 15.
                int v = matrix[r][cols - 1 - c];
                // Four rounds with k counting 4 down to 1, so the multiplier applied to mix
                // changes each round.
                for (int k = 4; k > 0; k--) {
                    mix += state + acc;
                    acc ^= mix * k;
                }
                // Parsed as acc ^ (mix + acc).
                int mixed = acc ^ mix + acc;
                acc2 = (mixed | mix) ^ mixed & 0x39D ^ (mixed + mixed) * 17;
                int next;
                if ((Integer.reverseBytes(acc2) ^ mix) >= acc2) {
                    next = mixed ^ (acc2 + state) * 213 + v * mixed;
                    acc2 -= state * acc2 + Integer.rotateLeft(acc2, mix & 31);
                } else {
                    // acc2 ^ acc2 is 0, so next is 0 and acc becomes 0 on the next line; the
                    // element value v does not enter on this path.
                    next = acc2 ^ acc2;
                }
                acc = next + (next + next);
            }
        }

        // Packs the final state: the high word from the rotate XOR, the low word from mix
        // zero-extended.
        return ((long) (Integer.rotateLeft(mix, 23) ^ acc ^ acc2) << 32)
            ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * Output length is min(length, 32); each value is multiplied by a factor between 1 and 128 and
     * divided by |acc2| + 1, so the sign is preserved and zero stays zero.
     */
    public double[] scaleDoubles(double[] input) {
        // Scale doubles by an integer mix factor derived from mixing the input bits.
        int acc = state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88B791;
        int mix = 260618129;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 pattern, dropping sign and
            // exponent; 1.0, for example, has all-zero low bits.
            int bits = (int) Double.doubleToLongBits(input[i]);

            int t = acc2 - Integer.rotateLeft(mix, acc2 & 31);
            acc2 = Integer.rotateRight(acc, bits & 31) - (t & 0x25B ^ (t | t));
            int k = 4;
            int sum;
            // The do-while runs for k = 4, 3, 2, 1, and sum keeps the value from the last pass,
            // which the line after the loop uses.
            do {
                sum = acc2 + acc;
                mix = mix * acc + (Integer.rotateLeft(acc, k & 31) ^ sum);
            } while (--k > 0);

            int[] anchors = new int[3];
            mix += mix + acc2 + sum * 841;
            acc = (acc2 | acc2) ^ acc2 & 0xED;
            anchors[0] = Integer.reverse(bits) ^ mix;
            anchors[1] = Integer.rotateRight(mix, state & 31);
            // Arithmetic shift, so a negative acc stays negative.
            anchors[2] = acc >> (mix & 31);
            for (int j = 0; j < anchors.length; j++) {
                mix += ((anchors[j] | acc) ^ acc & 0x17D) + acc2 * acc;
            }

            // Masking with 127 gives 0..127, and adding 1.0 makes the factor 1..128.
            double factor = ((Integer.rotateLeft(mix, 20) ^ acc ^ acc2) & 127) + 1.0;
            // The divisor is at least 1.0, and taking the absolute value as a double avoids the
            // overflow that int abs would hit at Integer.MIN_VALUE.
            out[i] = input[i] * factor / (Math.abs((double) acc2) + 1.0);
        }

        return out;
    }

    /**
     * Offsets derived from the mixing are added to |a| and |b| before a gcd loop, and the gcd is
     * XORed with further mixed bits.
     */
    public long combineGcd(int a, int b) {
        // Combine two ints using a Euclid-style loop and return a mixed 64-bit value.
        int acc2 = Integer.bitCount(a ^ b ^ state) ^ 0x0F88B7F0;
        int mix = 260618224;

        int x = (acc2 | a) ^ acc2 & 0x1EF ^ (acc2 ^ acc2);
        // Integer.reverse(0) is 0, so this compares the bare constant with x.
        if ((Integer.reverse(0) ^ 0x0F88B7F0) <= x) {
            mix = 0x0F88B7F0 ^ ((x | a) ^ x & 0x2B7);
        } else {
            acc2 = (state | x) ^ x & 0x265;
        }

        int y = mix ^ (Integer.lowestOneBit(a) ^ acc2);
        // Parsed as (acc2 << (x & 31)) & 3, giving 0..3; default handles 3.
        switch (acc2 << (x & 31) & 3) {
            case 0:
                y ^= acc2 * x ^ acc2 * y;
                break;
            case 1:
                x ^= y - acc2 - (Integer.reverseBytes(state) ^ x);
                break;
            case 2:
                y -= acc2 * x - (Integer.bitCount(a) ^ acc2);
                break;
            default:
                x += y + a;
                break;
        }

        int z = y - y * x;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added 1..256 makes ua and ub at least 1, so the loop always starts with ub non-zero.
        long ua = Math.abs((long) a) + (x & 0xFF) + 1;
        long ub = Math.abs((long) b) + (z & 0xFF) + 1;
        // Euclid's algorithm: ua ends as the gcd; for ua = 12, ub = 18 it steps to (18, 12), (12,
        // 6), (6, 0) and returns 6.
        while (ub != 0) {
            long t = ua % ub;
            ua = ub;
            ub = t;
        }

        // The int expression x ^ (rotateLeft(z, 26) - acc2) is sign-extended before the XOR, so a
        // negative value flips all upper 32 bits of the gcd.
        return ua ^ (x ^ Integer.rotateLeft(z, 26) - acc2);
    }

    /**
     * A null input gives an empty map and a null prefix acts as empty; the LinkedHashMap keeps the
     * input's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // Prefix each key in the input map and append a suffix derived from mixing.
        int acc = state;
        Integer.reverseBytes(acc);

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        int mix = 260618535;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // A null key becomes the text "null" and its hash feeds the mixing.
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // mix and acc carry over between entries, so a key's suffix depends on every entry
            // iterated before it.
            int bits = Integer.bitCount(mix) ^ acc;
            for (int k = 0; k < 4; k++) {
                // Unsigned shift by mix's own low five bits.
                mix ^= mix >>> (mix & 31);
                acc -= mix + bits - (mix + mix) * 829;
            }
            mix = mix - (acc - h) - (Integer.rotateLeft(acc, state & 31) ^ (Integer.reverseBytes(bits) ^ bits))
                    - (acc >> (acc & 31) ^ (acc ^ bits));
            acc ^= Integer.reverse(mix) ^ acc;
            Integer.rotateLeft(acc, mix & 31);

            for (int k = 0; k < 3; k++) {
                mix ^= mix + acc;
            }

            int suffix = Integer.rotateLeft(mix, 3) + bits ^ acc;
            // Integer.toHexString gives 1 to 8 lowercase hex digits with no leading zeros; if two
            // entries produce the same combined key, the later put replaces the earlier value.
            String mixedKey = p + key + Integer.toHexString(suffix);
            // A null value is stored as the text "null".
            out.put(mixedKey, String.valueOf(entry.getValue()));
        }

        return out;
    }

    public long[] cumulativeLongs(int[] input) {
        // Compute rolling 64-bit values; only the input length affects the result.
        int acc = state;
        int mix = Integer.bitCount(acc) ^ 0x0F88B6D0;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long rolling = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 3; k++) {
                // For k = 0 the two sides are equal, so the else branch runs; for k = 1 or 2 the
                // test holds exactly when bit k of mix is set, since clearing that bit lowers the
                // value.
                if ((mix ^ k) < mix) {
                    acc -= mix - state;
                } else {
                    mix -= state * 260617936;
                }
            }
            int t = acc + (260617936 - mix ^ Integer.rotateLeft(acc, mix & 31));
            int u = t + (t + state);
            acc = u + (((0x0F88B6D0 | mix) ^ 0x10) - (u + 260617936) * 703);
            mix += (acc ^ mix) + (Integer.highestOneBit(state) ^ acc);

            // The high word comes from mix and acc; the low word is the constant zero-extended,
            // and the sum is accumulated into rolling.
            rolling += ((long) (Integer.rotateLeft(260617936, 10) - mix ^ acc) << 32)
                ^ (260617936 & 0xFFFFFFFFL);
            out[i] = rolling;
        }

        return out;
    }

    /**
     * seed and state are combined into acc, and chars are read from index n - 1 back to 0.
     */
    public int hashSeeded(String input, int seed) {
        // Compute a 32-bit hash from a reversed string seeded with an initial value.
        int acc = seed ^ state;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B759;
        int mix = 260618073;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            // Only the low five bits of each char are used, so 'A' (65) and 'a' (97) both give
            // step 1.
            int step = text.charAt(n - 1 - i) & 31;
            int t = Integer.rotateLeft(mix, step) + (acc - mix) ^ acc2;
            for (int k = 3; k > 0; k--) {
                // Compares t shifted by mix's low five bits with t itself, in signed order.
                if (t << (mix & 31) <= t) {
                    acc = (acc & 0x3A1 ^ (acc | t)) + Integer.rotateRight(t, state & 31);
                } else {
                    mix += mix - k;
                }
            }
            acc += mix;
            // (mix | mix) ^ mix & 0x82 parses as mix ^ (mix & 0x82).
            acc2 = (acc << step) - ((mix | mix) ^ mix & 0x82) + t;
        }
        // Parsed as (rotateLeft(mix, 14) - acc2) ^ acc.
        return Integer.rotateLeft(mix, 14) - acc2 ^ acc;
    }

    /**
     * Every char of the first 64 lands in exactly one chunk, in order, so joining the list gives
     * that prefix back; no chunk is empty and empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        // Split string into chunks based on a mixed bit test after each char.
        int acc = state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88B9FC;
        int mix = 260618748;

        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> items = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // Doubling acc2 clears bit 0, so the selector here is always 0 or 2.
            switch (acc2 + acc2 & 3) {
                case 0:
                    mix -= acc2 >>> (acc & 31);
                    break;
                case 1:
                    acc += mix * mix;
                    break;
                case 2:
                    acc += acc2 << (state & 31);
                    break;
                case 3:
                    acc += mix * acc ^ acc >>> (mix & 31);
                    break;
                default:
                    acc = (Integer.lowestOneBit(c) ^ mix) - Integer.rotateLeft(acc, mix & 31);
                    break;
            }

            int[] parts = new int[3];
            // mix ^ mix is 0, so acc2 gains Integer.reverse(c) ^ acc2.
            acc2 += (Integer.reverse(c) ^ acc2) - (mix ^ mix);
            parts[0] = (mix | mix) ^ mix & 0x12D;
            parts[1] = acc2 ^ c;
            parts[2] = acc * acc;
            for (int k = 0; k < 3; k++) {
                mix ^= parts[k];
            }
            int zero = acc ^ acc;
            // Parsed as ((mix >> (c & 31)) ^ (zero + zero)) * state ^ (acc2 * acc).
            mix = (mix >> (c & 31) ^ zero + zero) * state ^ acc2 * acc;

            current.append(c);
            // A chunk closes after the current char whenever bit 1 of the mixed value is 0.
            if (((Integer.rotateLeft(mix, 27) - acc2 ^ acc) & 2) == 0) {
                items.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Adds the trailing chunk that no split test closed.
        if (current.length() > 0) {
            items.add(current.toString());
        }

        return items;
    }

    /**
     * Both arguments meet in acc, and x also picks the switch case and a rotation distance.
     */
    public int mixPair(int x, int y) {
        // Combine two ints into a 32-bit mixed value via several state passes.
        int acc = y ^ x ^ state;
        int reversed = Integer.reverse(acc) ^ 0x0F88B78D;

        int acc2 = reversed ^ Integer.rotateLeft(reversed, reversed & 31);
        int base = acc2 - (260618125 + state);
        acc2 = base + (base + 260618125);
        // acc2 * x & 3 gives 0..3; default takes 2 and 3.
        switch (acc2 * x & 3) {
            case 0:
                acc -= acc ^ state;
                break;
            case 1:
                acc2 ^= (0x0F88B78D ^ state) + (acc - 260618125);
                break;
            default:
                acc2 -= Integer.rotateLeft(acc, x & 31) ^ acc >>> (acc & 31);
                break;
        }

        // Three passes for k = 2, 1, 0; each XOR with the constant flips acc2 unless acc2 + k
        // equals the other constant.
        for (int k = 2; k >= 0; k--) {
            if (acc2 + k != 260618125) {
                acc2 ^= 0x0F88B78D;
            } else {
                acc += acc2 - k + (acc ^ acc2);
            }
        }

        // Parsed as (rotateLeft(constant, 23) + acc2) ^ acc.
        return Integer.rotateLeft(260618125, 23) + acc2 ^ acc;
    }

    /**
     * Elements are read last first from the clamped length, and a null or empty array returns a
     * value derived only from state.
     */
    public long foldLongs(long[] input) {
        // Fold a long array (last element first) into a mixed 64-bit result.
        int acc = state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88B956;
        int mix = 260618582;

        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long value = input[n - 1 - i];
            // Folds the 64-bit value to 32 bits the same way Long.hashCode does, XORing the high
            // half into the low half.
            int folded = (int) (value ^ value >>> 32);
            acc += Integer.lowestOneBit(acc2) ^ acc;
            for (int k = 0; k < 4; k++) {
                mix ^= Integer.rotateLeft(acc2, mix & 31);
                // acc is shifted left by its own low five bits, then XORed with mix and its bit
                // count.
                acc += acc << (acc & 31) ^ (Integer.bitCount(mix) ^ mix);
            }
            int[] loops = {Integer.rotateLeft(mix, folded & 31), acc * mix};
            for (int part : loops) {
                mix = part ^ acc2;
            }
            mix -= acc2 - state + (acc >> (acc2 & 31));
            int t = acc2 ^ state * acc;
            // highestOneBit keeps only the top set bit of folded; any negative folded gives
            // Integer.MIN_VALUE here.
            acc2 = t - ((Integer.highestOneBit(folded) ^ t) - (mix ^ mix));
        }

        // High word from the rotate expression, low word from mix zero-extended.
        return ((long) (Integer.rotateLeft(mix, 7) - acc2 ^ acc) << 32)
            ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * key and state seed acc; the output array has min(length, 32) bytes.
     */
    public byte[] mixBytes(byte[] input, int key) {
        // Mix key into state, then emit one mixed byte per input position.
        int acc = key ^ state;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B73D;
        int mix = 260618045;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int t = mix ^ acc + acc - ((acc | acc) ^ acc & 0x35F);
            acc -= (acc2 + t) * 585;
            mix = t + ((state | acc2) ^ acc2 & 0x122);

            for (int k = 0; k < 3; k++) {
                // Signed comparison between byte-reversed acc, XORed with acc2, and acc2 itself.
                if ((Integer.reverseBytes(acc) ^ acc2) < acc2) {
                    acc2 ^= ((mix | acc) ^ mix & 0x1AA) + Integer.rotateRight(acc2, state & 31);
                } else {
                    acc2 -= (acc + mix) * 445 ^ ((mix | acc2) ^ mix & 0x155);
                }
            }

            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(mix, 11) ^ acc ^ acc2);
        }

        return out;
    }

    /**
     * Same map contract as prefixKeys: null input gives an empty map, null prefix acts as empty,
     * order follows iteration, and accumulators carry between entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        // Prefix each map key and append a hex suffix derived from its hash.
        int acc = state;
        int acc2 = Integer.reverse(acc) ^ 0x0F88B9D0;
        int mix = 260618704;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();
            // The product wraps, so this can hold for large values as well as small ones.
            if ((mix + acc) * 395 <= 14) {
                mix = (acc | acc) ^ acc & 9;
            } else {
                acc -= Integer.reverse(acc2) ^ acc ^ (mix ^ h);
            }

            acc2 += acc2 ^ acc2;
            mix = (mix ^ mix - acc + (acc + h)) - ((h | acc2) ^ acc2 & 0x1A3);

            // Selector 0..3 from the wrapped product; default takes 2 and 3.
            switch ((mix + state) * 137 & 3) {
                case 0:
                    acc += mix ^ acc2;
                    break;
                case 1:
                    acc *= mix;
                    acc += mix >> (acc2 & 31);
                    break;
                default:
                    mix -= mix ^ acc2;
                    break;
            }

            acc -= (state + acc2) * 105;

            // The hex suffix has 1 to 8 digits; a collision between combined keys keeps the later
            // value.
            out.put(p + key + Integer.toHexString(Integer.rotateLeft(mix, 27) ^ acc ^ acc2),
                    String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Chars are read last first from the first 64; each adds 1 to 4 to one of 16 bins, so the bin
     * total lies between n and 4n.
     */
    public int[] bucketCounts(String input) {
        // Bucket each character into one of 16 bins based on a mixed hash.
        int acc = state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88B9FD;
        int mix = 260618749;

        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[16];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            mix = acc << (mix & 31) ^ mix;
            for (int k = 0; k < 3; k++) {
                // The line after this sets acc2 to state, so from the second round on mix drops by
                // lowestOneBit(state) ^ state, which is 8 ^ 37016 = 37008 with the default state.
                mix -= Integer.lowestOneBit(state) ^ acc2;
                acc2 -= acc2 - state;
            }

            acc2 -= mix * c - (Integer.reverseBytes(c) ^ mix);
            acc = acc2 - c + Integer.rotateRight(acc2, state & 31);

            // Clearing the sign bit keeps digest non-negative, so % 16 yields 0..15 rather than a
            // negative index.
            int digest = (Integer.rotateLeft(mix, 18) + acc2 ^ acc) & 0x7FFFFFFF;
            int bucket = digest % 16;
            // The weight comes from the low two bits of acc2: 0..3 plus 1.
            buckets[bucket] += (acc2 & 3) + 1;
        }

        return buckets;
    }

    /**
     * Results roll: each out[i] depends on the accumulators left by earlier elements, not just on
     * input[i].
     */
    public int[] transformInts(int[] input) {
        // Transform each int by mixing its value into the accumulator.
        int acc = state;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B915;
        int mix = 260618517;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int sum = acc2 + mix;

            // sum * 317 & 3 gives 0..3; default takes 2 and 3.
            switch (sum * 317 & 3) {
                case 0:
                    // acc2 - acc2 is 0, so this subtracts acc2 >> (acc & 31).
                    acc -= acc2 - acc2 + (acc2 >> (acc & 31));
                    break;
                case 1:
                    acc ^= acc - v;
                    break;
                default:
                    acc += state ^ mix ^ sum * 485;
                    break;
            }

            // The same shift from mix's low five bits is used for both the unsigned shift of mix
            // and the signed shift of t.
            int shift = mix & 31;
            int t = acc2 - (mix >>> shift ^ (mix ^ mix));
            acc2 = t + (t >> shift);
            mix += Integer.rotateRight(acc, state & 31);

            // Parsed as (rotateLeft(mix, 29) + acc2) ^ acc.
            out[i] = Integer.rotateLeft(mix, 29) + acc2 ^ acc;
        }

        return out;
    }

    /**
     * The TreeMap holds only non-empty buckets, sorted by key 0..10; each list keeps input order
     * and stores v ^ acc2 rather than v.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] input) {
        // Group each int by a mod-11 bucket derived from state and rounds.
        int acc = state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88BA7B;
        int mix = 260618875;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[i];
            mix = mix - (((acc2 | acc) ^ acc2 & 0xA) + (mix >> (acc2 & 31)))
                    + (acc + acc + (Integer.reverseBytes(acc) ^ acc));
            // acc2 absorbs acc * v, which is what carries each element into the bucket choice.
            acc2 -= acc * v;

            for (int k = 0; k < 3; k++) {
                if ((Integer.lowestOneBit(state) ^ acc) == mix) {
                    acc2 ^= Integer.bitCount(mix) ^ acc2;
                } else {
                    acc2 -= mix - mix;
                }
            }

            acc += (mix + mix) * 361 - (acc2 ^ acc2);
            // Masking off the sign bit before % 11 keeps the key in 0..10.
            int bucket = ((Integer.rotateLeft(mix, 5) ^ acc ^ acc2) & 0x7FFFFFFF) % 11;
            List<Integer> items = buckets.get(bucket);
            if (items == null) {
                items = new ArrayList<>();
                buckets.put(bucket, items);
            }
            items.add(v ^ acc2);
        }

        return buckets;
    }

    /**
     * Mixes a, b and state, then runs the same guarded gcd as combineGcd and XORs in mixed bits.
     */
    public long pairHash(int a, int b) {
        // Mix two ints into a 64-bit hash using state and a Euclid-style loop.
        int acc = a ^ b ^ state;
        int mix = 260618080;
        int acc2 = (Integer.reverseBytes(acc) ^ 0x0F88B760) - (acc - (acc + 260618080) * 997);

        // Selector from the wrapped product in 0..3; default takes 3.
        switch ((acc2 + acc2) * 971 & 3) {
            case 0:
                mix = 0x0F88B760 ^ Integer.rotateLeft(acc, 0);
                break;
            case 1:
                acc2 += Integer.bitCount(a) ^ 0x0F88B760;
                break;
            case 2:
                acc2 ^= 260618080 - acc - acc * acc2;
                break;
            default:
                mix = 260618080 - ((0x0F88B760 | acc) ^ 0x260);
                break;
        }

        int[] parts = new int[3];
        int x = acc2 ^ ((acc2 | acc) ^ acc2 & 0x214);
        int y = acc ^ (Integer.highestOneBit(state) ^ acc) + Integer.rotateLeft(mix, state & 31);
        int w = mix - ((y << (x & 31)) + (x + mix));
        // The low five bits of a set the distance for one rotation and two shifts below.
        int shift = a & 31;
        int z = w + (Integer.rotateRight(x, shift) ^ y * w);
        parts[0] = z >> shift;
        parts[1] = x << shift;
        parts[2] = (y | y) ^ y & 0x328;

        // Three rounds, each taking a shift distance from the low five bits of one entry of parts.
        for (int i = 0; i < 3; i++) {
            x += y >> (parts[i] & 31) ^ (x + z) * 803;
        }

        // Both operands are at least 1 and fit easily in a long, so the loop below terminates with
        // ua as the gcd.
        long ua = Math.abs((long) a) + (y & 0xFF) + 1;
        long ub = Math.abs((long) b) + (z & 0xFF) + 1;
        while (ub != 0) {
            long t = ua % ub;
            ua = ub;
            ub = t;
        }

        // Parsed as ua ^ (y ^ (rotateLeft(z, 31) + x)), with the int sign-extended before the XOR.
        return ua ^ (y ^ Integer.rotateLeft(z, 31) + x);
    }

    /**
     * Reads the first 64 chars last first; output chars lie between 32 and 95.
     */
    public String hashTextReverse(String input) {
        // Reverse-process the string, then emit printable ASCII via mixing.
        int acc = state;
        int acc2 = Integer.reverse(acc) ^ 0x0F88B758;
        int mix = 260618072;

        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            for (int k = 0; k < 2; k++) {
                mix += acc2 ^ mix;
                acc -= mix - acc2 - (acc ^ acc);
            }

            int t = acc2 ^ ((acc | acc2) ^ acc & 0x13D) - Integer.rotateRight(acc2, acc2 & 31);
            int u = mix + (acc - acc - (mix - acc));

            for (int k = 2; k > 0; k--) {
                // The subtraction wraps, so this signed comparison can flip for large u or acc.
                if (u - acc > k) {
                    acc ^= (Integer.lowestOneBit(t) ^ acc) + ((u | c) ^ u & 0x5D);
                } else {
                    t ^= Integer.rotateLeft(u, k & 31);
                }
            }

            acc ^= (c + u) * 513 - (u << (acc & 31));
            mix = u ^ Integer.rotateRight(t, state & 31);
            acc2 = t & 0x138 ^ (state | t) ^ mix - mix;

            // Parsed as ((rotateLeft(mix, 3) + acc2) ^ acc) & 0x3F.
            int printable = (Integer.rotateLeft(mix, 3) + acc2 ^ acc) & 0x3F;
            out.append((char) (printable + 32));
        }

        return out.toString();
    }

    /**
     * key seeds acc and is the comparison target; the last matching index wins, and -1 comes back
     * for no match or empty input.
     */
    public int findMatchIndex(int[] values, int key) {
        // Return the last index whose transformed value equals key.
        int acc = state ^ key;
        int acc2 = Integer.reverse(acc) ^ 0x0F88B9A5;
        int mix = 260618661;
        int result = -1;

        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            int v = values[i];

            for (int k = 0; k < 4; k++) {
                // Four rounds in which v and acc feed mix; acc itself is unchanged here.
                int t = mix + ((acc + acc) * 167 ^ acc + v);
                mix = t - t * acc;
            }

            int step = (mix & 0x36 ^ (mix | mix)) + Integer.rotateLeft(acc2, acc & 31);
            acc += acc2 ^ step;
            int spread = (Integer.reverseBytes(acc2) ^ acc) + step * acc2;
            int shifted = spread << (spread & 31) ^ acc + state;

            int left;
            int right;
            // & binds tighter than ^, so the left side is acc ^ (acc & 0x14E), compared signed
            // with v.
            if (((acc | acc) ^ acc & 0x14E) < v) {
                left = acc << (v & 31);
                // Both shifts use distances taken from the low five bits of state and of left.
                right = (left >>> (state & 31)) - (left << (left & 31));
            } else {
                left = shifted ^ v;
                right = (state | acc2) ^ acc2 & 0x1E7;
            }

            mix = right ^ left;
            acc2 -= (v + acc) * 241;

            // Parsed as (rotateLeft(mix, 20) + acc2) ^ acc.
            if ((Integer.rotateLeft(mix, 20) + acc2 ^ acc) == key) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Each value is transformed first, then the transformed values are sorted; the output is not a
     * permutation of the input.
     */
    public int[] sortInts(int[] input, boolean descending) {
        // Transform and sort ints deterministically, ascending or descending.
        int acc = state;
        int acc2 = Integer.reverse(acc) ^ 0x0F88B7AD;
        int mix = 260618157;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int t = mix ^ acc * mix;
            mix = t - (acc * t ^ (Integer.bitCount(state) ^ acc2));

            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(acc2, acc & 31) != acc) {
                    acc ^= (state | acc) ^ acc & 0x1FA;
                } else {
                    acc += mix ^ mix;
                }
            }

            // A zero input makes acc zero, so that element's output is just rotateLeft(mix, 22) -
            // acc2, and later elements start from acc = 0.
            acc *= v;
            out[i] = Integer.rotateLeft(mix, 22) - acc2 ^ acc;
        }

        // Insertion sort; descending when requested, ascending otherwise.
        for (int i = 1; i < n; i++) {
            int cur = out[i];
            int j = i - 1;
            // The strict comparison leaves equal values in their original order, so the sort is
            // stable; the cost is quadratic but n is at most 32.
            while (j >= 0 && (descending ? out[j] < cur : out[j] > cur)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = cur;
        }

        return out;
    }

    /**
     * Reads the first 64 chars last first and emits one char between 32 and 95 per input char.
     */
    public String encodeString(String input) {
        // Encode a reversed string into printable 6-bit ASCII using a mixing loop.
        int acc = state;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B6DE;
        int mix = 260617950;

        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            int t = acc2 + Integer.rotateLeft(acc2, acc & 31);
            int doubled = t + t;
            int u = acc + (doubled - (t ^ mix));
            acc = u ^ t - u + mix * mix;

            // (mix + acc) * 479 & 3 gives 0..3, each with its own case.
            switch ((mix + acc) * 479 & 3) {
                case 0:
                    mix ^= Integer.lowestOneBit(c) ^ t ^ (Integer.reverseBytes(t) ^ mix);
                    break;
                case 1:
                    t = state + acc;
                    break;
                case 2:
                    t ^= (t + mix) * 347 - ((state | acc) ^ acc & 0x177);
                    break;
                case 3:
                    mix ^= t - t;
                    break;
                default:
                    acc = Integer.rotateRight(t, t & 31) ^ doubled * 191;
                    break;
            }

            for (int k = 2; k >= 0; k--) {
                // Three passes for k = 2, 1, 0; acc usually keeps changing, but mix is replaced
                // whenever t - acc equals k.
                if (t - acc != k) {
                    acc += state * t + Integer.rotateRight(acc, t & 31);
                } else {
                    mix = acc ^ t;
                }
            }

            // The char enters through its byte-reversed form, placing its low byte in bits 24..31.
            acc2 = state * acc - (Integer.reverseBytes(c) ^ mix);

            int printable = (Integer.rotateLeft(mix, 6) + acc2 ^ acc) & 0x3F;
            out.append((char) (printable + 32));
        }

        return out.toString();
    }

    /**
     * seed and state are combined into acc; chars of the first 64 are read last first.
     */
    public int hashSeededReverse(String input, int seed) {
        // Hash a string in reverse order and return a seeded 32-bit result.
        int acc = seed ^ state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88B71B;
        int mix = 260618011;

        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // bias is computed once per char and used by the inner rounds and after them.
            int bias = mix - (acc2 ^ c);

            for (int k = 0; k < 3; k++) {
                int product = acc2 * acc;
                acc2 = (acc2 ^ Integer.highestOneBit(bias)) + product;
                // acc is shifted by the low five bits of the freshly updated acc2 each round.
                acc ^= acc << (acc2 & 31);
            }

            acc2 -= acc2 ^ bias;
            mix = bias - c;

            acc += (acc2 >>> (acc & 31)) - Integer.rotateRight(acc, c & 31);
            // state and mix stay fixed in this loop, so it subtracts 4 * state * mix, wrapping.
            for (int k = 0; k < 4; k++) {
                acc -= state * mix;
            }
        }

        return Integer.rotateLeft(mix, 27) + acc2 ^ acc;
    }

    /**
     * Elements are read last first; the LinkedHashMap orders keys 0..12 by first appearance, and
     * each list stores v ^ mixed.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] input) {
        // Bucket transformed ints (last element first) by a mod-13 key derived from state.
        int kk = Integer.bitCount(state);
        int mixed = kk ^ 0x0F88B95E;
        int mix = 260618590;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int base = mixed - state;
            // The shift distance is the low five bits of mixed + mix - (mix >> (state & 31)).
            int t = base + v + (mix >> (mixed + mix - (mix >> (state & 31)) & 31));

            for (int k = 0; k < 3; k++) {
                // True exactly when state is non-zero, so with state 0 only the else branch runs.
                if (state + mix != mix) {
                    // base - base is 0, so t gains t ^ (t & 0x1E).
                    t += base - base + ((t | t) ^ t & 0x1E);
                } else {
                    mix += t + mix + base * base;
                }
            }

            mixed = (state + base) * 975 ^ t;

            // Masking off the sign bit before % 13 keeps the key in 0..12.
            int key = ((Integer.rotateLeft(mix, 7) ^ base ^ mixed) & 0x7FFFFFFF) % 13;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ mixed);
        }

        return buckets;
    }

    /**
     * seed and state form acc; chars of the first 64 are read last first, and only the low five
     * bits of each char enter, as a rotation distance.
     */
    public int hashWithSeed(String input, int seed) {
        // Hash a reversed string with seed and return a 32-bit value.
        int acc = seed ^ state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88B88A;
        int mix = 260618378;

        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);

            // Parsed as (mix + ((state ^ acc2) + (acc + acc) * 971)) ^ rotateRight(acc, c & 31).
            int t = mix + ((state ^ acc2) + (acc + acc) * 971) ^ Integer.rotateRight(acc, c & 31);
            int u = acc + ((acc2 | t) ^ acc2 & 0xA1 ^ (state ^ t));
            acc = u - ((acc2 | u) ^ acc2 & 0x3B6);

            // The low two bits of byte-reversed acc XOR acc give 0..3, each with its own case.
            switch ((Integer.reverseBytes(acc) ^ acc) & 3) {
                case 0:
                    t ^= (acc2 | acc) ^ acc2 & 0x2BE ^ Integer.rotateLeft(acc2, acc & 31);
                    break;
                case 1:
                    acc2 -= acc - acc;
                    break;
                case 2:
                    t ^= (t ^ acc2) - (acc2 + acc2) * 851;
                    break;
                case 3:
                    acc -= Integer.rotateRight(acc2, acc2 & 31);
                    break;
                default:
                    t -= state + acc2;
                    break;
            }

            // mix is rebuilt each char from t and the current acc.
            mix = t - (acc + t) * 219;
        }

        return Integer.rotateLeft(mix, 26) ^ acc ^ acc2;
    }

    /**
     * a and b are combined into acc; a also sets a rotation distance and feeds the loop.
     */
    public int combineInts(int a, int b) {
        // Combine two ints and return a mixed 32-bit value.
        int acc = b ^ a ^ state;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B874;
        int mix = 260618356;

        int t = acc + (acc2 * acc2 + Integer.rotateRight(260618356, state & 31));
        int u = t ^ Integer.rotateRight(t, a & 31) + (acc2 + t) * 759;
        for (int k = 0; k < 4; k++) {
            // Integer.bitCount(k) for k = 0..3 is 0, 1, 1, 2, so the same u is compared with only
            // slightly different left sides.
            if ((Integer.bitCount(k) ^ mix) <= u) {
                u = u + state - acc2 * a;
            } else {
                mix ^= acc2 + u;
            }
        }

        // w depends on the arguments only through acc2, the bit count of b ^ a ^ state.
        int w = acc2 + ((acc2 + state) * 377 - (acc2 << (state & 31)));
        // mix + (w - mix) wraps back to w; the result is (rotateLeft(w, 27) + w) ^ (mix + state +
        // state * w).
        return Integer.rotateLeft(mix + (w - mix), 27) + w ^ mix + state + state * w;
    }

    /**
     * Results accumulate by XOR, so out[i] ^ out[i - 1] recovers the word contributed by element
     * i.
     */
    public long[] accumulateLongs(int[] input) {
        // Accumulate ints into a rolling 64-bit XOR-mixed value.
        int acc = state;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B92A;
        int mix = 260618538;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc64 = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Each element enters once through t, together with acc and acc2.
            int t = acc2 - ((acc2 + acc2) * 261 + (acc + v) * 477);

            for (int k = 0; k < 4; k++) {
                // t - t is 0, so this tests whether acc is negative.
                if (t - t > acc) {
                    acc -= (t + acc) * 801 - (acc & 0x8A ^ (acc | acc));
                } else {
                    mix -= Integer.reverse(state) ^ mix ^ (Integer.bitCount(t) ^ acc);
                }
            }

            Integer.rotateLeft(mix, v & 31);
            for (int k = 0; k < 2; k++) {
                acc += acc - mix ^ Integer.rotateRight(t, t & 31);
            }

            mix -= t * t;
            acc2 = t + (t - acc - (state ^ acc));

            // High word from the rotate XOR, low word from mix zero-extended.
            acc64 ^= ((long) (Integer.rotateLeft(mix, 7) ^ acc ^ acc2) << 32) ^ (mix & 0xFFFFFFFFL);
            out[i] = acc64;
        }

        return out;
    }

    /**
     * The mix update is independent of the input, while acc and the output carry from one element
     * to the next.
     */
    public int[] mapInts(int[] input) {
        // Map each int through a rolling mixing transform, returning an int array.
        int acc = state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88BA12;
        int mix = 260618770;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = acc + (acc2 - state);

            for (int k = 0; k < 4; k++) {
                mix ^= (mix + mix) * 415;
                t += Integer.rotateRight(t, mix & 31) ^ (state + acc2) * 769;
            }

            // v enters only through its highest set bit, so 5 and 6 (both giving 4) affect this
            // step identically; parsed as t ^ (highestOneBit(v) ^ acc2 ^ (acc2 - mix)).
            int z = t ^ (Integer.highestOneBit(v) ^ acc2 ^ acc2 - mix);
            // Unsigned shift by state's low five bits, 24 with the default state.
            acc = z + (z >>> (state & 31));

            out[i] = Integer.rotateLeft(mix, 19) ^ acc ^ acc2;
        }

        return out;
    }

    public int[] transformIntsAlt(int[] input) {
        // Alternative per-value transform emphasizing rotates and multipliers.
        int acc = state;
        int acc2 = Integer.reverse(acc) ^ 0x0F88B96E;
        int mix = 260618606;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // x is quadratic in v: v times (2 * acc2 + v) plus acc squared.
            int x = acc * acc + (acc2 + (acc2 + v)) * v;
            mix += (x + mix) * 703;
            acc2 = (mix >> (mix & 31) ^ mix - v) + x;

            for (int k = 0; k < 4; k++) {
                // state and acc2 are constant inside this loop; each round XORs acc with a value
                // derived from its previous value.
                acc ^= (Integer.highestOneBit(acc2) ^ mix) - (state + acc);
            }

            out[i] = Integer.rotateLeft(mix, 22) + acc2 ^ acc;
        }

        return out;
    }

    /**
     * Chars of the first 64 are read in forward order; each adds 1 to 4 to one of 10 bins.
     */
    public int[] countCharBuckets(String input) {
        // Count characters into 10 buckets based on a mixed digest per char.
        int acc = state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88B87F;
        int mix = 260618367;

        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];

        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);

            int rot = acc ^ Integer.rotateRight(acc2, state & 31);
            // Integer.lowestOneBit(c) keeps only the lowest set bit of the char, so for example
            // 'b' (98) and 'f' (102) both give 2.
            int part = mix ^ Integer.lowestOneBit(c) ^ state * rot;
            acc2 = acc2 + (acc2 + state) ^ ((rot + part) * 443 ^ rot * part);

            if (((c | rot) ^ rot & 0x325) < acc2) {
                int t = part - (Integer.lowestOneBit(acc2) ^ acc2 ^ state + rot);
                mix = t - Integer.rotateRight(t, t & 31);
            } else {
                mix = part + ((rot ^ acc2) + (acc2 - acc2));
            }
            acc = rot ^ state + acc2 - Integer.rotateLeft(acc2, rot & 31);

            // Clearing the sign bit keeps digest non-negative so % 10 gives 0..9.
            int digest = (Integer.rotateLeft(mix, 29) + acc2 ^ acc) & 0x7FFFFFFF;
            int bucket = digest % 10;
            buckets[bucket] += (acc2 & 3) + 1;
        }

        return buckets;
    }

    public byte[] transformBytes(byte[] input, int key) {
        // Transform each byte by mixing it with state and a rolling value.
        int acc = key ^ state;
        Integer.reverseBytes(acc);

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        // round starts from a fixed constant and changes every element, so the same byte at
        // different positions usually transforms differently.
        int round = 260618547;
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int highBit = round >>> (acc & 31);
            int val;
            // Equality here needs acc to equal highestOneBit(acc) ^ highBit.
            if ((Integer.highestOneBit(acc) ^ highBit) == acc) {
                // The byte v is sign-extended to int before the XOR.
                acc = acc * round - (round ^ v);
                val = highBit - ((round >>> (round & 31)) - (Integer.highestOneBit(acc) ^ round));
            } else {
                val = highBit - state - (highBit + round) * 325;
            }
            round ^= Integer.bitCount(round);
            // v & 31 is 0..31 even for negative bytes; for example -1 gives 31.
            acc = (acc - (acc << (v & 31)) + val) * 81;

            // Parsed as (rotateLeft(round, 6) - val) ^ acc, then truncated to its low 8 bits.
            byte mixed = (byte) (Integer.rotateLeft(round, 6) - val ^ acc);
            out[i] = mixed;
        }

        return out;
    }

    /**
     * a enters both through acc and directly in several steps.
     */
    public int mixInt(int a) {
        // Mix of an int against internal state.
        int acc = state ^ a;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B9A7;
        int x = acc2 + (acc2 >> (acc & 31));
        int y = 260618663 - ((acc >>> (a & 31)) + (acc - a));

        // The product wraps, so the signed comparison may flip for large acc + a.
        if ((acc + a) * 767 > a) {
            // x ^ x is 0, so x becomes (y ^ acc) - (a + y).
            x = (x ^ x ^ (y ^ acc)) - (a + y);
        } else {
            y += Integer.rotateLeft(x, x & 31);
        }

        for (int i = 0; i < 2; i++) {
            // Two rounds, each rotating by the low five bits of y, which stays fixed here.
            x = Integer.rotateRight(x - (Integer.reverse(y) ^ x), y & 31);
        }

        int z = acc << (state & 31) ^ x * acc;
        // Parsed as acc ^ (rotateLeft(y + (acc + acc) * 461, 8) + z).
        return acc ^ Integer.rotateLeft(y + (acc + acc) * 461, 8) + z;
    }

    public int combineTwo(int x, int y) {
        // Combine two ints via several rounds of rotate and mix.
        int v = y ^ x ^ state;
        // x, y and state reach acc only through the bit count of their XOR.
        int acc = Integer.bitCount(v) ^ 0x0F88B817;
        int mix = 260618263;
        int t = acc - ((state + acc) * 361 ^ 0xCED11211);

        for (int i = 0; i < 3; i++) {
            // After this loop v equals Integer.reverse(t) ^ the constant, so later steps see x
            // directly and y only through t.
            v = Integer.reverse(t) ^ 0x0F88B817;
        }

        // The low two bits of reversed x pick the case, which are x's top two bits; default takes
        // 3.
        switch ((Integer.reverse(x) ^ 0x0F88B817) & 3) {
            case 0:
                v += state + v - (t + x);
                break;
            case 1:
                v ^= ((0x0F88B817 | v) ^ 0x10) - (t + 260618263) * 9;
                break;
            case 2:
                t -= (0x0F88B817 | t) ^ 7 ^ (Integer.reverse(260618263) ^ 0x0F88B817);
                break;
            default:
                mix = 0x0F88B817 ^ t + v;
                break;
        }

        int u = mix + t * v;
        int w = v + Integer.rotateRight(u, x & 31);
        // Parsed as (rotateLeft(u, 12) - t) ^ w.
        return Integer.rotateLeft(u, 12) - t ^ w;
    }

    /**
     * Reads up to 16 rows and 16 columns in forward order, skipping null rows.
     */
    public long checksumNested(int[][] matrix) {
        // Compute a long checksum over a jagged matrix with rolling mixing.
        int acc = state;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B774;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Parsed as acc2 ^ (acc2 * constant) ^ (matrix[r][c] + acc).
                acc2 = acc2 ^ acc2 * 260618100 ^ matrix[r][c] + acc;
                for (int k = 0; k < 2; k++) {
                    // Unsigned shift folds the top 12 bits of acc into its low bits.
                    acc ^= acc >>> 20;
                    acc2 -= (Integer.reverseBytes(state) ^ 0x0F88B774) + 260618100 * acc2;
                }
                acc ^= Integer.rotateLeft(acc, acc2 & 31);
            }
        }

        // The high word combines acc and acc2 with a rotated constant; the low word is the
        // constant zero-extended.
        return ((long) (Integer.rotateLeft(260618100, 9) ^ acc ^ acc2) << 32) ^ (260618100 & 0xFFFFFFFFL);
    }

    /**
     * Reads up to 16 rows, each right to left within 16 columns, skipping null rows.
     */
    public long checksumMatrixAlt(int[][] matrix) {
        // Compute a long checksum over a jagged matrix with alternate mixing, rows read backwards.
        int acc = state;
        int acc2 = Integer.reverseBytes(acc) ^ 0x0F88B6B9;
        int mix = 260617913;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];
                int t = acc * v + (acc - acc2);
                acc = mix ^ v ^ mix >> (mix & 31);
                // acc - 1 wraps to Integer.MAX_VALUE when acc is Integer.MIN_VALUE, making this
                // branch certain in that case.
                if (acc - 1 >= mix) {
                    acc = Integer.rotateRight(t, acc & 31);
                } else {
                    t -= Integer.reverse(acc) ^ mix;
                }
                int u = t - mix;
                // The rotation distance comes from the low five bits of u.
                mix = Integer.rotateRight(t, u & 31) ^ u;
                acc2 = t - (t * t - Integer.rotateLeft(t, mix & 31));
            }
        }

        return ((long) (Integer.rotateLeft(mix, 2) - acc2 ^ acc) << 32) ^ (mix & 0xFFFFFFFFL);
    }

    /**
     * A new MixHasher6 is created on every call; key affects the result only through the value
     * mixSingle returns.
     */
    public int hashViaHelper(int key) {
        // Use the MixHasher6 helper then mix into int state.
        MixHasher6 mixHasher = new MixHasher6();
        int y = mixHasher.mixSingle(key);
        int acc = state ^ y;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B84C;

        for (int i = 0; i < 2; i++) {
            // Two rounds; the highest-one-bit term is a constant, and acc2 changes between rounds,
            // so the second round XORs in a different value.
            acc ^= acc2 - y - (Integer.highestOneBit(260618316) ^ 0x0F88B84C);
            acc2 ^= Integer.rotateLeft(260618316, state & 31);
        }

        int t = acc + (260618316 * y ^ acc * y);
        int shift = y & 31;
        int u = acc2 ^ Integer.rotateLeft(t, shift);
        // Parsed as (rotateLeft((state + u) * 435, 6) - u) ^ (t + (t >>> shift)).
        return Integer.rotateLeft((state + u) * 435, 6) - u ^ t + (t >>> shift);
    }

    /**
     * b and state form acc; a two-entry table of acc-derived values perturbs bias before the final
     * rounds.
     */
    public int mixWithTable(int b) {
        // Mix using a small perturbation array.
        int[] table = new int[2];
        int acc = state ^ b;
        int acc2 = Integer.bitCount(acc) ^ 0x0F88B90A;
        int bias = acc2 ^ (Integer.bitCount(state) ^ acc2 ^ acc2 + state);

        table[0] = acc + acc;
        table[1] = Integer.rotateRight(acc, bias & 31);

        for (int i = 0; i < 2; i++) {
            // Each pass folds one table entry into bias.
            bias ^= bias - table[i] ^ 260618506 - bias;
        }

        int y = 260618506 + (Integer.rotateRight(bias, bias & 31) - Integer.rotateRight(acc, state & 31));
        int x = (b + bias) * 461 ^ bias;

        for (int i = 0; i < 4; i++) {
            int shift = x & 31;
            // A signed shift is compared here, but the assignment below uses an unsigned shift, so
            // a negative acc gives a different x than the tested value.
            if (acc >> shift > y) {
                x = acc >>> shift;
            } else {
                x ^= y - x;
            }
        }

        // Parsed as x ^ ((acc + rotateLeft(acc, state & 31)) ^ rotateLeft(y, 26)).
        return x ^ (acc + Integer.rotateLeft(acc, state & 31) ^ Integer.rotateLeft(y, 26));
    }
}
