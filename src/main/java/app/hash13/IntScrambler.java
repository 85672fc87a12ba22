/*
 * Provides deterministic mixing routines over ints, pairs of ints, doubles, strings, byte arrays,
 * int grids, string arrays and string maps, all steered by the seed field. Each method sets up its
 * own local state words from seed, and often from a key, target or salt. It then advances them
 * once per element using wrapping 32-bit arithmetic, rotations and bit operations. No method
 * writes any field, so calls are independent and can be made in any order. Inputs are capped at 32
 * array elements, 64 characters or 16 by 16 grid cells, and null inputs behave as empty.
 */
package app.hash13;

import app.hash93.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntScrambler {
    /**
     * Read by every method, usually both at setup and inside the loop, so changing it between
     * calls changes every later result.
     */
    public int seed = 914770;
    public final long baseKey;

    /**
     * Leaves seed at its field initializer value, so two instances built this way return identical
     * results until one of them has seed changed.
     */
    public IntScrambler() {
        baseKey = 310491644L;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last element whose running
     * check word equals target, or -1. The state words carry from element to element, so whether
     * index i matches depends on every earlier element as well, not just data[i].
     */
    public int findIndex(int[] data, int target) {
        // target is folded into the starting state and is also the value compared against, so the
        // same array can match at different indices for different targets.
        int state1 = seed ^ target;
        int reverse = Integer.reverse(state1);
        int state2 = 310492483;
        int state3 = reverse ^ 0x1281bd43;

        // Example: a 40-element array is scanned only up to index 31, and a null array gives n =
        // 0, so the loop is skipped and -1 is returned.
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int x = data[i];

            state2 -= Integer.rotateRight(state3, state3 & 0x1f) + (state2 ^ x);
            state3 ^= state1 + state3;

            // The branch test mixes seed into state3, and both paths feed state1 forward, so the
            // path chosen here affects every later element's check.
            if ((seed + state3) * 143 == state1) {
                state2 = state1 << (state2 & 0x1f) ^ ((state1 | x) ^ state1 & 0x4e);
                state3 += Integer.rotateRight(state1, state2 & 0x1f) + (state1 - state1);
            } else {
                state1 -= state2 - state2;
            }

            state1 -= Integer.rotateLeft(state2, state3 & 0x1f) - (x ^ state3);

            // Later matches overwrite result, so when several indices match, the highest one wins.
            if ((Integer.rotateLeft(state2, 15) ^ state1 ^ state3) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Builds one derived word per position from the running state and returns those words sorted.
     * The returned array holds derived values rather than the input values, and its length is
     * min(input.length, 32), or 0 for null.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state1 = 310492426;
        int state2 = reverseBytes ^ 0x1281bd0a;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int x = input[i];
            state2 -= Integer.reverse(mix) ^ state1;

            // The nested conditional picks one of two forms by comparing a reversed state word XOR
            // mix against 1. Either way t0 is then reshaped into y, which drives state1 and state2
            // for the next position.
            int t0 = state1 + ((Integer.reverse(state1) ^ mix) >= 1
                    ? ((mix | state1) ^ mix & 0x47) - (state1 >> (state2 & 0x1f))
                    : Integer.rotateLeft(mix, state2 & 0x1f) + mix * state2);

            int[] t1 = new int[2];
            int y = t0 ^ state2 - t0;
            t1[0] = Integer.reverseBytes(y) ^ y;
            t1[1] = state2 - state2;
            // Two passes: the first adds t1[0] * y to the update, and the second uses t1[1].
            for (int idx = 0; idx < 2; idx++) {
                state2 += t1[idx] * y ^ (seed + state2) * 363;
            }

            state1 = y + (y - state2);
            mix ^= (seed ^ state1) + (mix + state2) * 973;
            tmp[i] = Integer.rotateLeft(state1, 13) ^ mix ^ state2;
        }

        // Insertion sort. Each tmp[i] is lifted out, and earlier elements that are larger (or
        // smaller when descending) shift one slot right. Equal values never pass each other, and
        // with n at most 32 the quadratic cost stays small. Example, ascending on [5, 2, 9]: i = 1
        // shifts 5 right, giving [2, 5, 9]; i = 2 finds 5 not greater than 9 and stops.
        for (int i = 1; i < n; i++) {
            int key2 = tmp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? tmp[j] < key2 : tmp[j] > key2)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            // j + 1 is the first slot whose left neighbour must stay put; when j has run down to
            // -1, the key goes to index 0.
            tmp[j + 1] = key2;
        }

        return tmp;
    }

    /**
     * Combines a, b and seed into two offsets, runs Euclid's algorithm on the offset magnitudes,
     * and folds the resulting gcd with the state words into a long.
     */
    public long gcdMix(int a, int b) {
        int state1 = a ^ b ^ seed;
        Integer.reverseBytes(state1);
        int state2 = (Integer.reverseBytes(a) ^ state1) + (seed + state1) - -404804298;
        int state3 = 310492333;

        // Two passes over state3 with state1 and state2 held fixed; the conditional picks which
        // seeded expression is XORed in.
        for (int i = 0; i < 2; ++i) {
            state3 ^= state1 - state1 <= state1
                    ? state1 * state2 + ((seed | state2) ^ state2 & 0x2fd)
                    : ((seed | state2) ^ state2 & 0x1fb) - (state2 ^ state2);
        }

        int mix = seed;
        int left = state1 - (state3 + mix + Integer.rotateRight(state1, mix & 0x1f));
        int right = state3 ^ state2 - a;

        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE at 2147483648 instead of
        // overflowing. Adding (left & 0xff) + 1, which lies in 1..256, makes both operands at
        // least 1, so gb starts nonzero and the remainder below never divides by zero.
        long ga = Math.abs((long) a) + (left & 0xff) + 1L;
        long gb = Math.abs((long) b) + (right & 0xff) + 1L;

        long t;
        // Euclid's remainder loop. For ga = 12 and gb = 18, the pairs go (18, 12), (12, 6), (6,
        // 0), leaving ga = 6. Because both operands start positive, the final ga is at least 1.
        while (gb != 0) {
            t = ga;
            ga = gb;
            gb = t % gb;
        }

        long g = ga;
        // Subtraction binds before XOR. The int operand is sign-extended to long before being
        // XORed with g, so a negative mix value sets all of the result's top 32 bits.
        return g ^ (left ^ Integer.rotateLeft(right, 5) - state2);
    }

    /**
     * Multiplies each of the first 32 inputs by a positive factor derived from the running state
     * and from the input's bit pattern. Outputs keep the input's sign, zeros stay zero, and NaN
     * and infinities pass through by ordinary IEEE 754 arithmetic.
     */
    public double[] scaleDoubles(double[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state1 = 310492252;
        int state2 = reverseBytes ^ 0x1281bc5c;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 pattern reach the state. Values whose low
            // mantissa bits are all clear, such as 1.0 or 0.5, therefore give d = 0.
            int d = (int) Double.doubleToLongBits(input[i]);

            int next;
            // Compares a self-rotated copy of mix against d. The first path rebuilds mix from the
            // state words; the second folds d's lowest set bit and rotation distance into next.
            if (Integer.rotateLeft(mix, mix & 0x1f) >= d) {
                mix = (state1 | state2) ^ state1 & 0xdf;
                next = state1 + ((state1 + state2) * 397 + (Integer.bitCount(mix) ^ mix));
            } else {
                next = state1 ^ (Integer.rotateLeft(state2, d & 0x1f) ^ (Integer.lowestOneBit(d) ^ state1));
            }

            int acc = state2 + ((Integer.highestOneBit(d) ^ next) + (state2 + state2) * 555);
            state1 = next * next;

            // Four passes, each multiplying by the freshly squared state1, so acc depends heavily
            // on next.
            for (int j = 0; j < 4; j++) {
                acc = (acc ^ ((acc | state1) ^ acc & 0x2bd)) * state1;
            }

            mix += acc * mix;
            int seedCopy = seed;
            state2 = acc - (state1 + seedCopy - ((seedCopy | mix) ^ mix & 0x2fc));

            // Masking with 0x7f and adding 1 keeps scale within 1..128.
            double scale = ((Integer.rotateLeft(state1, 23) - state2 ^ mix) & 0x7f) + 1.0;
            // The divisor is at least 1 because state2 is converted to double before Math.abs, so
            // Integer.MIN_VALUE becomes 2147483648.0 rather than staying negative. Example: input
            // 3.0, scale 2 and state2 = -5 give 3.0 * 2 / 6 = 1.0.
            out[i] = input[i] * scale / (Math.abs((double) state2) + 1.0);
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a short hex suffix
     * taken from running state. Because the suffix changes from position to position, equal
     * strings at different positions may be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state1 = 310491775;
        int state2 = reverse ^ 0x1281ba7f;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            // A null entry contributes hash 0 and an empty base text, so it is counted under a key
            // that consists of the suffix alone.
            int h = (s == null) ? 0 : s.hashCode();

            int[] offsets = new int[3];
            mix ^= state1 * h - (Integer.reverse(seed) ^ mix);
            int shift = mix & 0x1f;
            state2 += state2 << shift ^ mix - state2;
            offsets[0] = mix * state1;
            offsets[1] = state1 - seed;
            offsets[2] = mix * state2;

            for (int j = 0; j < 3; j++) {
                Integer.rotateRight(state2, offsets[j] & 0x1f);
                Integer.highestOneBit(state2);
            }

            state1 = Integer.rotateRight(mix, shift) ^ h;

            // The suffix is the hex form of a value masked to 0..31, so it is one or two lowercase
            // hex digits, "0" through "1f".
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(state1, 18) - state2 ^ mix) & 0x1f);

            // LinkedHashMap keeps keys in first-seen order, and a repeated key raises its count
            // instead of adding an entry. Example: keys k1, k2, k1 give {k1=2, k2=1}.
            Integer prev = counts.get(key);
            int val = (prev == null) ? 1 : prev + 1;
            counts.put(key, val);
        }

        return counts;
    }

    /**
     * Copies each entry of in into a new insertion-ordered map. The new key is prefix + original
     * key + hex tag, and the new value is the string form of the original value. The tag depends
     * on the key's hash and on state carried between entries, so it follows the input map's
     * iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int runKey = seed;
        Integer.reverse(runKey);

        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception, and a null prefix is treated as
        // empty.
        if (in == null) return out;
        if (prefix == null) prefix = "";

        int h = 310492374;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to null values
            // when the entry is stored below.
            String orig = String.valueOf(e.getKey());
            int k = orig.hashCode();

            int sum = h + k;
            int mixed = h + (Integer.reverseBytes(k) ^ runKey ^ runKey - runKey);
            runKey += (mixed | sum) ^ mixed & 0x2a6;
            h = mixed - (Integer.reverse(seed) ^ sum);

            // Three passes. The condition is rechecked after each change to h, so the passes may
            // mix the two updates; m only enters the second form.
            for (int m = 0; m < 3; m++) {
                if ((Integer.reverseBytes(runKey) ^ h) < 11) {
                    h ^= (h | k) ^ h & 0x7a;
                } else {
                    h -= runKey - runKey ^ (Integer.reverse(m) ^ h);
                }
            }

            int salted = sum - (sum << (runKey & 0x1f) ^ (seed + runKey) * 281);
            // Integer.toHexString prints the tag as unsigned with no leading zeros, so the tag is
            // 1 to 8 characters long.
            String updatedKey = prefix + orig + Integer.toHexString(Integer.rotateLeft(h, 18) + salted ^ runKey);
            // If two entries produce the same updated key, the later value replaces the earlier
            // one, and the key keeps its first position.
            out.put(updatedKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to the first 64 characters of s together with key and seed, reading them from last
     * to first. For a 100-character string n is 64, so charAt visits indices 63 down to 0 and
     * later characters never matter. Null behaves like the empty string and returns a value built
     * from the initial state alone.
     */
    public int hashChars(String s, int key) {
        int state1 = key ^ seed;
        // bitCount lies in 0..32, so state2 starts as the constant with at most its low six bits
        // flipped.
        int bitCount = Integer.bitCount(state1);
        int state3 = 310492044;
        int state2 = bitCount ^ 0x1281bb8c;

        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);

            // Both entries are computed from state3 and state2 as they stood before the loop, and
            // the loop then adds each entry times state3 to state2.
            int[] tmp = new int[]{(state3 + state2) * 247, Integer.rotateRight(state3, state2 & 0x1f)};
            for (int j = 0; j < 2; j++) {
                state2 += tmp[j] * state3;
            }
            int acc = state2 * state2;

            int stepCount = 4;
            // Runs four times with stepCount equal to 3, 2, 1, 0 inside the body, because the
            // post-decrement test happens before each pass. The character enters state3 on every
            // pass.
            while (stepCount-- > 0) {
                state3 += (Integer.reverse(seed) ^ state1) + (acc ^ c);
                state1 += Integer.rotateRight(acc, stepCount & 0x1f) ^ acc + stepCount;
            }

            int v1 = acc ^ Integer.rotateRight(acc, seed & 0x1f) - (acc << (seed & 0x1f));
            state1 = (state1 + v1) * 835;
            state2 = v1 ^ (v1 + v1) * 685;
        }

        // Rotation plus state2 is evaluated first, and that sum is then XORed with state1.
        return Integer.rotateLeft(state3, 2) + state2 ^ state1;
    }

    /**
     * Uses the same offset-then-Euclid scheme as gcdMix with a different state schedule. Four
     * rounds stir state2 and state4, whose low bytes choose offsets of 1..256 that are added to
     * |a| and |b|.
     */
    public long gcdChecksum(int a, int b) {
        int state1 = a ^ b ^ seed;
        int state2 = Integer.reverse(state1) ^ 0x1281bb07;
        int state3 = 0x1281bb07 ^ state2 * a;
        // state1 ^ (state1 ^ state3) reduces to state3, so state4 starts equal to state3.
        int state4 = state1 ^ (state1 ^ state3);

        for (int i = 0; i < 4; i++) {
            state2 -= (state4 + state3) * 513;
            state4 += (seed + state3) * 751;
        }

        int right = state3 ^ (state4 + state4) * 893;

        // Each operand is at least 1 and fits comfortably in a long, so the Euclid loop terminates
        // with a positive gcd.
        long ga = Math.abs((long) a) + (state4 & 0xff) + 1L;
        long gb = Math.abs((long) b) + (right & 0xff) + 1L;

        long t;
        while (gb != 0) {
            t = ga;
            ga = gb;
            gb = t % gb;
        }

        long g = ga;
        // The int XOR term is sign-extended before it meets g, as in gcdMix.
        return g ^ (state4 ^ Integer.rotateLeft(right, 8) ^ state2);
    }

    /**
     * Another last-to-first hash over at most 64 characters. Each character passes through a
     * four-step mix that carries state1 forward, and two low bits of a rotated difference select
     * how state3 is rebuilt.
     */
    public int hashCharsReverse(String s, int key) {
        int state1 = key ^ seed;
        int bitCount = Integer.bitCount(state1);
        int state3 = 310492000;
        int state2 = bitCount ^ 0x1281bb60;

        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        for (int j = 0; j < n; j++) {
            int[] mix = new int[4];
            char c = v.charAt(n - 1 - j);
            // diff combines the current character with state3 and a byte-reversed seed; it feeds
            // state1, the mix array and the branch below.
            int diff = state3 - c - (Integer.reverseBytes(seed) ^ state1);
            int grown = state1 + diff * state1;
            state1 = grown - (Integer.highestOneBit(grown) ^ state2 ^ Integer.rotateLeft(state2, diff & 0x1f));
            int seedCopy = seed;
            mix[0] = diff << (seedCopy & 0x1f);
            mix[1] = Integer.lowestOneBit(seedCopy) ^ state1;
            mix[2] = state2 * state1;
            mix[3] = state1 - c;

            // Four passes, each pulling one mix entry into state1.
            for (int k = 0; k < 4; k++) {
                state1 -= state1 - mix[k] - (Integer.reverse(state2) ^ state2);
            }

            // r is 0..3. r = 0 takes the else path, r = 1 uses the bit-count form, and r = 2 or 3
            // use c ^ diff.
            int r = Integer.rotateLeft(diff, state1 & 0x1f) & 3;
            if (r != 0) {
                state3 = diff - (r != 1 ? c ^ diff : (Integer.bitCount(c) ^ state1) - (seed + state2));
            } else {
                state3 = diff ^ (Integer.highestOneBit(c) ^ diff ^ state2 - state2);
            }
        }

        return Integer.rotateLeft(state3, 17) ^ state1 ^ state2;
    }

    /**
     * Splits the first 64 characters into consecutive chunks in their original order, ending a
     * chunk after any character where bit 2 of the mixed value is clear. Joining the pieces gives
     * back v.substring(0, n), no piece is empty, and null or empty input yields a zero-length
     * array.
     */
    public String[] splitChunks(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state1 = 310492548;
        int state2 = reverseBytes ^ 0x1281bd84;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            // Four rounds of stirring per character. The character does not enter the state, so
            // the cut points depend only on seed and position.
            for (int k = 0; k < 4; k++) {
                mix += state2 + state2 - (mix + mix) * 631;
                state2 ^= state1 * state1;
            }

            int next = state1 + ((Integer.highestOneBit(mix) ^ state2) + (state1 << (seed & 0x1f)));
            int rotated = state2 - Integer.rotateLeft(next, next & 0x1f);
            int folded = rotated + (rotated - rotated);
            state1 = next + (mix + folded ^ (next + mix) * 225);
            state2 = folded + (Integer.rotateLeft(folded, state1 & 0x1f) ^ (Integer.highestOneBit(mix) ^ state1));

            buf.append(c);
            if (((Integer.rotateLeft(state1, 2) - state2 ^ mix) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the last partial chunk; the length check keeps an empty trailing string out of
        // the result.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, but the input's low 32 bits are mixed
     * into d before four rounds update state1 and state2.
     */
    public double[] scaleDoublesAlt(double[] input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state1 = 310492400;
        int state2 = bitCount ^ 0x1281bcf0;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Precedence: (bits | mix) ^ (mix & 0x72), then XOR with mix, and finally both
            // subtractions.
            int d = (mix ^ (((int) Double.doubleToLongBits(input[i]) | mix) ^ mix & 0x72)) - state1
                    - Integer.rotateRight(state2, state2 & 0x1f);

            int k = 4;
            // The do-while runs exactly four times (k = 4, 3, 2, 1), each time squaring d into
            // state1.
            do {
                state1 ^= d * d;
                state2 -= Integer.reverse(d) ^ state1;
            } while (--k > 0);

            int seedCopy = seed;
            state1 += state2 * seedCopy - (state2 << (seedCopy & 0x1f));
            mix = (Integer.reverse(state1) ^ state2) + (seed ^ state2);

            // ratio lies in 1..128 and the divisor is at least 1, so out[i] keeps the sign of
            // input[i] and no division by zero occurs.
            double ratio = ((Integer.rotateLeft(state1, 2) ^ mix ^ state2) & 0x7f) + 1.0;
            out[i] = input[i] * ratio / (Math.abs((double) state2) + 1.0);
        }

        return out;
    }

    /**
     * Like splitChunks, but reads characters from last to first. Each chunk therefore holds
     * characters in reverse order, and joining the list gives the first n characters reversed; for
     * example "abc" could yield ["cb", "a"]. Returns a List, which is empty for null or empty
     * input.
     */
    public List<String> chunkWords(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state1 = 310491734;
        int state2 = bitCount ^ 0x1281ba56;

        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            // x ^ (seed ^ x) equals seed, so state2 is reset to seed at the start of every
            // character.
            state2 ^= seed ^ state2;

            // shift is the low five bits of the character; for example 'a' (97) gives 1.
            int shift = c & 0x1f;
            int state3 = Integer.rotateLeft(state1, shift) + ((mix ^ (state1 + mix ^ state1 - c)) >>> shift);

            for (int j = 0; j < 2; j++) {
                if ((state2 + state2) * 801 < state2) {
                    state1 = Integer.rotateRight(state2, state3 & 0x1f);
                } else {
                    state1 += (state2 >>> (state3 & 0x1f)) + Integer.rotateLeft(state2, state2 & 0x1f);
                }
            }

            int value = state3 + (((seed | state2) ^ state2 & 0x303) - (Integer.reverseBytes(state1) ^ state3));
            // The unsigned shift happens before the mask, so branch is 0..3.
            int branch = value >>> (state1 & 0x1f) & 3;

            if (branch == 0) {
                state1 = (value + c) * 93 ^ state1;
            } else if (branch == 1) {
                state2 += Integer.rotateRight(state1, shift);
            } else if (branch == 2) {
                value -= (value + state2) * 791;
            } else if (branch == 3) {
                value ^= value ^ state1;
            } else {
                state1 += (value + value) * 595;
            }

            mix = (state1 >>> (seed & 0x1f)) - value * state1 + value;

            buf.append(c);
            // A cut happens only when both bit 1 and bit 2 of the mixed value are clear.
            if (((Integer.rotateLeft(state1, 20) + state2 ^ mix) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Mixes one int with seed into a 32-bit result through a fixed two-pass loop; nothing is kept
     * between calls.
     */
    public int mixInt(int x) {
        int state1 = seed ^ x;
        int state2 = Integer.reverseBytes(state1) ^ 0x1281bba3;

        // sh is the low five bits of x, so the arithmetic shift of the constant moves it 0 to 31
        // places.
        int sh = x & 0x1f;
        int state3 = state2 ^ (310492067 >> sh) - (state2 + x);
        int state4 = state3 + (state3 + 310492067) * 771;
        int acc = state4 ^ seed + state4;

        int count = 2;
        int mix;
        // Two passes with count equal to 2 and then 1; count sets the shift in the else branch.
        // After the loop, mix holds seed, which the final lines use.
        do {
            mix = seed;
            if ((state1 + mix) * 229 < acc) {
                acc ^= state1 * mix ^ state1 >>> sh;
            } else {
                acc += -1882355255 + (state1 << (count & 0x1f));
            }
        } while (--count > 0);

        int base = 310492067 - state1 * mix;
        // Subtractions bind before XOR, so the result is acc ^ (base - mix - (acc - x)) ^ (state1
        // ^ rotated base).
        return acc ^ base - mix - (acc - x) ^ (state1 ^ Integer.rotateLeft(base, 24));
    }

    /**
     * Maps each of the first 32 bytes to a new byte using key, seed and state carried between
     * positions. The output length equals min(data.length, 32), or 0 for null.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state1 = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state1);
        int state3 = 310491652;
        int state2 = reverseBytes ^ 0x1281ba04;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // b is signed, so a byte such as (byte) 0xF0 enters the arithmetic as -16, not 240.
            byte b = data[i];
            int mixed = state3 ^ (Integer.highestOneBit(state1) ^ state3) - ((state3 | state1) ^ state3 & 0x94);
            int mix = seed;
            int next = state2 - ((state2 + mix) * 759 ^ ((mixed | mixed) ^ mixed & 0xa5));

            // Multiplication binds before &, so branch is the low two bits of the product. Branch
            // 1 is the path that folds the byte into next.
            int branch = (state1 + mix) * 649 & 3;
            if (branch == 0) {
                state1 -= mixed * next;
            } else if (branch == 1) {
                next -= next + b;
            } else if (branch == 2) {
                mixed -= (mix + mixed) * 697 ^ next >> (next & 0x1f);
            } else {
                state1 = next + mix;
            }

            int folded = mixed - (Integer.highestOneBit(next) ^ state1);
            state2 = next + (next - next);

            // The sum is compared with 12 after wrapping. The usual path mixes the byte into both
            // state1 and state3.
            if (state1 + state2 != 12) {
                state1 += folded >> (b & 0x1f) ^ (seed + state2) * 133;
                state3 = (folded + b) * 13;
            } else {
                state3 = folded + Integer.rotateRight(folded, state2 & 0x1f);
            }

            // The cast keeps only the low eight bits of the final int.
            out[i] = (byte) (Integer.rotateLeft(state3, 23) - state2 ^ state1);
        }

        return out;
    }

    /**
     * Last-match search over at most 32 elements. It returns the highest index whose derived wrap
     * word equals target, or -1 for null, empty or no match.
     */
    public int findSlot(int[] nums, int target) {
        int state1 = seed ^ target;
        int reverse = Integer.reverse(state1);
        int state3 = 310492567;
        int state2 = reverse ^ 0x1281bd97;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            int sum = state2 + (Integer.rotateLeft(state1, seed & 0x1f) + (seed ^ state3));
            int mixed = state3 ^ ((state3 | state1) ^ state3 & 0x4d);
            int acc = sum + ((sum + mixed) * 337 + (Integer.reverseBytes(state1) ^ mixed));

            // ((acc | acc) ^ acc & 0x15e) & 3 reduces to acc & 3, since 0x15e has bit 0 clear and
            // bit 1 set... so mode keeps bit 0 of acc and always has bit 1 clear, giving 0 or 1.
            int mode = ((acc | acc) ^ acc & 0x15e) & 3;
            if (mode == 0) {
                acc -= (mixed >> (x & 0x1f)) + (Integer.reverse(seed) ^ state1);
            } else if (mode == 1) {
                mixed += acc - x;
            } else if (mode == 2) {
                state1 = acc - seed;
            } else if (mode == 3) {
                mixed += mixed - state1;
            } else {
                acc = state1 ^ x;
                acc -= state1 * state1;
            }

            state2 = (acc + state1) * 915;
            // Only when state2 equals its own byte reversal XOR 30 does the else path run;
            // otherwise state2 is reduced and remixed with x.
            if ((Integer.reverseBytes(state2) ^ state2) != 30) {
                int reduced = state2 - (state2 >>> (x & 0x1f));
                state2 = reduced - ((state1 + reduced) * 941 ^ (Integer.lowestOneBit(state1) ^ reduced));
            } else {
                mixed -= (Integer.reverseBytes(state1) ^ state2) + (mixed >>> (state1 & 0x1f));
            }

            state3 = mixed - (((x | state2) ^ state2 & 0x2c0) - (Integer.highestOneBit(state1) ^ mixed));
            int wrap = Integer.rotateLeft(state3, 21) + state2 ^ state1;

            // Each match overwrites result, so the last matching index is returned.
            if (wrap == target) result = i;
        }

        return result;
    }

    /**
     * Last-match search like findIndex over at most 32 elements, with a branch chosen from a
     * shifted state word.
     */
    public int findMatch(int[] nums, int target) {
        int state1 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 310492108;
        int state3 = reverseBytes ^ 0x1281bbcc;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int x = nums[i];
            state2 += (state2 + state3) * 943;
            // The shift happens before the mask. A shift of 0 uses state2's own low bits, a shift
            // of 1 gives 0 or 2, and any shift of 2 or more always gives branch 0.
            int branch = state2 << (x & 0x1f) & 3;

            if (branch == 0) {
                state3 = Integer.rotateLeft(state2, state1 & 0x1f);
            } else if (branch == 1) {
                state2 ^= x + state3 + (state2 >> (seed & 0x1f));
            } else if (branch == 2) {
                Integer.rotateLeft(state1, state1 & 0x1f);
            } else if (branch == 3) {
                Integer.lowestOneBit(x);
            } else {
                state2 -= (state2 >> (state2 & 0x1f)) + (state1 & 0x228 ^ (state1 | state3));
            }

            state1 = Integer.reverse(state2) ^ state2;
            state3 ^= (state2 + state2) * 173;

            // Precedence: rotation plus state3, then XOR with state1; later matches overwrite
            // earlier ones.
            if ((Integer.rotateLeft(state2, 18) + state3 ^ state1) == target) result = i;
        }

        return result;
    }

    /**
     * Mixes one int with seed into a 32-bit result. A mode taken from the bit count of mixed
     * chooses whether state2 or state4 is replaced, and then three rounds adjust out1 or out2.
     */
    public int mixSeed(int x) {
        int state1 = seed ^ x;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 310492626;
        int state3 = reverseBytes ^ 0x1281bdd2;

        int state4 = state3 - (Integer.rotateRight(310492626, 18) + (state3 + 310492626));
        int mixed = state1 + (state1 * 310492626 + (state1 + state1) * 349) - (310492626 - state4 + (state4 ^ x));

        // mode is 0..3. Modes 2 and 3 leave state2 and state4 unchanged.
        int mod = (Integer.bitCount(mixed) ^ state4) & 3;
        if (mod == 0) {
            state2 = (mixed ^ mixed) - 310492626 * x;
        } else if (mod == 1) {
            state4 = mixed - 310492626;
        } else {
            Integer.bitCount(state4);
        }

        int out1 = Integer.rotateLeft(state2, state2 & 0x1f);
        int out2 = Integer.rotateLeft(state4, state4 & 0x1f) ^ (state4 & 0x3b3 ^ (seed | state4));

        for (int i = 0; i < 3; i++) {
            // state2 stays fixed during these rounds and only the else path changes out2. Once the
            // first path is taken, it is taken again in the remaining rounds.
            if ((state2 ^ out2) >= state2) {
                out1 ^= out2 - state2;
            } else {
                out2 += out2 - state2;
            }
        }

        // Subtraction binds before XOR: out1 ^ (rotated state2 - out2).
        return out1 ^ Integer.rotateLeft(state2, 2) - out2;
    }

    /**
     * Produces one output byte per input byte, for the first 32, from salt, seed and running
     * state. The sign-extended byte value enters both the inner rounds and state1.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int state1 = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(state1);
        int state3 = 310491997;
        int state2 = reverseBytes ^ 0x1281bb5d;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            int acc = state1 ^ state2 << (state2 & 0x1f);
            state2 -= seed * state2;

            // (state2 ^ state3) != state3 holds exactly when state2 is nonzero. The body changes
            // only acc, so the same path runs in all four passes.
            for (int k = 0; k < 4; k++) {
                if ((state2 ^ state3) != state3) {
                    acc = acc + acc ^ state3 - b;
                } else {
                    acc += (state2 | state2) ^ state2 & 0x69;
                }
            }

            state1 = acc + (b * acc ^ state3 * state3);
            int mix = seed;
            state3 = state3 + ((state3 + mix) * 995 - (state2 ^ state1)) - (Integer.highestOneBit(mix) ^ state2);

            // The cast keeps the low eight bits; precedence is (rotation + state2) ^ state1.
            out[i] = (byte) (Integer.rotateLeft(state3, 22) + state2 ^ state1);
        }
        return out;
    }

    /**
     * Last-match search over at most 32 elements where only state1 carries from one element to the
     * next. For each element, state2 is rebuilt from zero out of the three values 0, -state1 and
     * the element itself.
     */
    public int findEntry(int[] arr, int target) {
        int state1 = seed ^ target;
        Integer.bitCount(state1);

        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < size; i++) {
            int[] seq = new int[3];
            seq[0] = 0;
            int value = arr[i];
            seq[1] = 0 - state1;
            seq[2] = value;

            int state2 = 0;
            // Three passes, each byte-reversing one sequence entry and adding a term that depends
            // on state1.
            for (int j = 0; j < 3; j++) {
                state2 += (Integer.reverseBytes(seq[j]) ^ state2) + (310492400 + state1) * 227;
            }

            int sum = state2 + (state2 + value);

            // The branch compares a mix of sum and state1 with the element's own value. Equal
            // elements at different positions can take different paths because state1 differs.
            if ((Integer.highestOneBit(sum) ^ state1) <= value) {
                int mixed = state1 ^ ((value | sum) ^ sum & 0x3bd);
                state1 = mixed - (310492400 - mixed - (Integer.reverse(seed) ^ mixed));
            } else {
                state1 += (0x1281bcf0 | state1) ^ 0x20;
            }

            int check = sum - ((sum >>> (state1 & 0x1f)) - (seed + sum));

            // Any match overwrites result, so the highest matching index is reported.
            if ((Integer.rotateLeft(310492400, 2) ^ state1 ^ check) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor from running state, keeping sign
     * and zeros as scaleDoubles does.
     */
    public double[] warpDoubles(double[] input) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state1 = 310492556;
        int state2 = reverseBytes ^ 0x1281bd8c;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int d = (int) Double.doubleToLongBits(input[i]);

            // Two passes: with j = 0 mix becomes mixed, and with j = 1 it becomes 2 * mixed,
            // wrapping.
            for (int j = 0; j < 2; j++) {
                int mixed = mix ^ Integer.lowestOneBit(state2) ^ ((state1 | d) ^ state1 & 0x36a);
                mix = mixed + mixed * j;
            }

            int next;
            if (state1 >> 1 <= mix) {
                next = state1 ^ state2 - seed;
            } else {
                next = state1 - (((mix | state2) ^ mix & 0x3d0) - state1 * state2);
            }

            int state3 = next - ((mix << (d & 0x1f)) + (d + next) * 155);
            state2 -= state3 + mix;
            state1 = state3 + (mix - state2);

            // factor lies in 1..128 and the divisor is at least 1 for any state2, including
            // Integer.MIN_VALUE.
            double factor = ((Integer.rotateLeft(state1, 17) - state2 ^ mix) & 0x7f) + 1.0;
            out[i] = input[i] * factor / (Math.abs((double) state2) + 1.0);
        }

        return out;
    }

    /**
     * Last-to-first hash of up to 64 characters. Each character forms k, which drives one update
     * of state2 and the next values of state1 and state3.
     */
    public int hashStringWide(String s, int key) {
        int state1 = key ^ seed;
        int bitCount = Integer.bitCount(state1);
        int state3 = 310492397;
        int state2 = bitCount ^ 0x1281bced;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            int k = (state3 | c) ^ state3 & 0x1fc;
            int t = 1;
            // With t = 1, the post-decrement test allows exactly one pass.
            while (t-- > 0) {
                state2 = state2 + ((Integer.bitCount(k) ^ state3) + (k + k) * 263) ^ k * k;
            }

            state1 = k + ((state2 + state2) * 649 + (k + k) * 345);
            state2 = state2 + (c + state2) ^ (state3 + state3) * 557;
            state3 -= Integer.lowestOneBit(state1) ^ state1;
        }

        // Precedence: (rotation + state2) ^ state1.
        return Integer.rotateLeft(state3, 3) + state2 ^ state1;
    }

    /**
     * Folds at most a 16 by 16 corner of m, row by row and left to right, into a long. The high 32
     * bits come from the final mixed state, and the low 32 bits are state3 read as unsigned.
     */
    public long checksumGrid(int[][] m) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state3 = 310491657;
        int state2 = bitCount ^ 0x1281ba09;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // A null row is skipped without touching the state, so it has the same effect as an
            // empty row; ragged rows use their own length, capped at 16.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = m[i][j];

                int k = 3;
                // Three passes (k = 3, 2, 1), each choosing by the gap between state3 and state2.
                do {
                    if (state3 - state2 <= 16) {
                        mix -= state2 * val ^ (seed ^ state2);
                    } else {
                        state2 -= (state3 >>> (state2 & 0x1f)) + (state3 + mix);
                    }
                } while (--k > 0);

                int seedCopy = seed;
                int next = state3 + (mix - seedCopy);
                // mix * state2 wraps, so this test can hold for large positive values as well as
                // small ones.
                if (mix * state2 < 16) {
                    state2 = state2 + mix - (next - state2);
                    state3 = next - (state2 - mix);
                } else {
                    state3 = next - (Integer.reverse(seedCopy) ^ state2);
                }

                int folded = mix - ((state2 | state2) ^ state2 & 0x1fe ^ (Integer.highestOneBit(state3) ^ mix));
                int merged = val | state3;
                mix = folded ^ (merged ^ state3 & 0x370 ^ (state3 & 0xd9 ^ merged));
            }
        }

        // Shift binds before &, and & before ^. The cast value fills the top half, and state3 &
        // 0xffffffffL fills the bottom half without sign extension; for example state3 = -1
        // contributes 0x00000000FFFFFFFF.
        return (long) (Integer.rotateLeft(state3, 9) - state2 ^ mix) << 32 ^ state3 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. Three rounds choose between resetting state3 and adjusting state4,
     * and a final rotation combines them.
     */
    public int scrambleInt(int x) {
        int state1 = seed ^ x;
        int state2 = Integer.reverse(state1) ^ 0x1281bb4f;

        int doubled = state1 + (state1 + state1) * 951;
        int state3 = doubled + (0x1281bb4f ^ doubled ^ 310491983 * x);
        int state4 = state2 + (state3 >>> 15);

        for (int k = 0; k < 3; k++) {
            if ((state3 + 310491983) * 685 >= 3) {
                // state3 -= state3 - seed leaves state3 equal to seed, which changes the test for
                // the following rounds.
                state3 -= state3 - seed;
            } else {
                state4 += seed * 310491983 - (state3 - state3);
            }
        }

        int acc = state4 - ((state4 + 310491983) * 933 - (Integer.highestOneBit(x) ^ state4));
        // The rotated sum is computed first, then acc is subtracted, and the result is XORed with
        // state3.
        return Integer.rotateLeft(310491983 + (((x | state3) ^ state3 & 0x7a) - (acc + 310491983)), 17) - acc ^ state3;
    }

    /**
     * Last-to-first hash of up to 64 characters. Each character updates state1 through mixed,
     * followed by four rounds that mostly change state2.
     */
    public int hashStringMixed(String s, int key) {
        int state1 = key ^ seed;
        int bitCount = Integer.bitCount(state1);
        int state3 = 310492499;
        int state2 = bitCount ^ 0x1281bd53;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);

            int mixed = state1 + ((Integer.highestOneBit(state2) ^ state1) + state1 * state2);
            state3 -= (seed ^ state3) - mixed * state3;
            state1 = mixed - (c + mixed) * 897;

            for (int k = 0; k < 4; k++) {
                // state3 is shifted arithmetically by the low five bits of state2 and compared
                // with 29. When this holds, state3 changes and the test can flip in the next
                // round.
                if (state3 >> (state2 & 0x1f) != 29) {
                    state2 -= Integer.reverse(state1) ^ state1;
                } else {
                    state3 += (state1 | k) ^ state1 & 0x26e;
                }
            }
        }

        // Precedence: (rotation - state2) ^ state1.
        return Integer.rotateLeft(state3, 1) - state2 ^ state1;
    }

    /**
     * Last-to-first loop over up to 64 characters that updates s1, s2 and s3. The result combines
     * a rotation of s3 with s1 and s2.
     */
    public int hashStringRounds(String s, int key) {
        int s1 = key ^ seed;
        int reverse = Integer.reverse(s1);
        int s3 = 310492590;
        int s2 = reverse ^ 0x1281bdae;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);

            int mix = seed;
            s2 += (s2 | mix) ^ s2 & 0x54;
            int acc = s3 + (mix * s3 + (s3 >>> (s2 & 0x1f)));

            int k = 1;
            while (k-- > 0) {
                // Inside the single pass k is 0, so the test asks whether the wrapping product s2
                // * s1 is at most 0.
                if (s2 * s1 <= k) {
                    s2 ^= seed;
                } else {
                    acc += (seed | s1) ^ s1 & 0x2cd;
                }
            }

            // Precedence: (acc & 0x31b) ^ (acc | s1).
            s3 = acc & 0x31b ^ (acc | s1);
            Integer.rotateLeft(s1, s3 & 0x1f);
            s3 += Integer.rotateRight(s2, ch & 0x1f) ^ ch;

            // The first pass sets s2 to s1, and the second leaves it there.
            for (int j = 0; j < 2; j++) {
                s2 += s1 - s2;
            }
        }

        return Integer.rotateLeft(s3, 5) ^ s1 ^ s2;
    }

    /**
     * Splits the first 64 characters, first to last, into chunks. A chunk ends after a character
     * where bits 0 and 2 of the mixed value are both clear. Joining the list rebuilds
     * v.substring(0, n), and null or empty input gives an empty list.
     */
    public List<String> splitTokens(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state1 = 310492573;
        int state2 = bitCount ^ 0x1281bd9d;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);

            Integer.rotateLeft(mix, state2 & 0x1f);
            mix = Integer.rotateRight(state2, seed & 0x1f) - (state1 ^ state2);

            int k = 3;
            // Three passes with k = 3, 2, 1; k scales the state2 term taken from mix.
            do {
                state1 -= (seed + state1) * 581 ^ (Integer.reverse(state2) ^ state1);
                mix += (Integer.highestOneBit(state1) ^ state1) - state2 * k;
            } while (--k > 0);

            cur.append(ch);

            if (((Integer.rotateLeft(state1, 20) - state2 ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Groups derived values for up to 32 elements into at most five lists keyed 0..4. TreeMap
     * keeps the keys in ascending order, and each stored value is v ^ s2 for the s2 computed at
     * that element, not v itself.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int s1 = seed;
        int reverseBytes = Integer.reverseBytes(s1);
        int s3 = 310492327;
        int s2 = reverseBytes ^ 0x1281bca7;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int q = s2 & 0x1f;
            // Only when bit q of s3 is set and bit q + 1 is clear (the sign bit stands in when q =
            // 31) is s3 rotated and remixed.
            if ((s3 >> q & 3) == 1) s3 = Integer.rotateRight(s3, q) ^ s2 + s1;

            s2 = (s3 | v) ^ s3 & 0x334;
            int sum = (s2 ^ s2) + (s2 + s1);

            s3 = sum - (s2 * sum ^ (s2 + v) * 639);

            // Clearing the sign bit makes the dividend non-negative, so % 5 gives 0..4. For
            // example, a mixed value of -1 becomes 2147483647, which maps to index 2.
            int idx = ((Integer.rotateLeft(s3, 28) - s2 ^ s1) & 0x7fffffff) % 5;
            // A bucket is created the first time its index appears, so unused indices have no
            // entry at all.
            List<Integer> bucket = buckets.computeIfAbsent(idx, k -> new ArrayList<>());
            bucket.add(v ^ s2);
        }

        return buckets;
    }

    /**
     * Maps up to 32 ints to derived ints. state0, state2 and state3 carry across elements, and r
     * picks one of four updates before each output word is formed.
     */
    public int[] transformInts(int[] arr) {
        int state0 = seed;
        int bitCount = Integer.bitCount(state0);
        int state2 = 310491909;
        int state3 = bitCount ^ 0x1281bb05;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int product = (state0 + (state0 ^ state0 ^ state2 * state0) + state2) * 111;
            int high = Integer.highestOneBit(seed) ^ product;
            int seedCopy = seed;
            state0 = product ^ high + ((state3 | seedCopy) ^ state3 & 0xcd);

            // Addition binds before &, so r is the low two bits of state3 + state2.
            int r = state3 + state2 & 3;
            // Only r = 0 lets the element value v into the state.
            if (r == 0) {
                state3 -= v + state0;
            } else if (r == 1) {
                state0 += state3 ^ state3;
            } else if (r == 2) {
                state2 -= Integer.rotateRight(state3, seedCopy & 0x1f);
            } else if (r == 3) {
                state2 ^= state3 ^ state3 ^ (Integer.highestOneBit(state0) ^ state0);
            } else {
                state2 -= (seedCopy + state0) * 909 + state3 * state2;
            }

            out[i] = Integer.rotateLeft(state2, 30) ^ state0 ^ state3;
        }

        return out;
    }

    /**
     * Mixes a, b and seed, then runs Euclid's algorithm on |a| plus a state-derived offset and |b|
     * plus a fixed offset, and folds the gcd with the state into a long.
     */
    public long mixPairA(int a, int b) {
        int state1 = a ^ b ^ seed;
        int state2 = Integer.reverse(state1) ^ 0x1281bc49;
        int state3 = state1 + (0x1281bc49 ^ a);

        // Two passes, each updating either state3 or state2 depending on a wrapping product
        // compared against state2.
        for (int k = 0; k < 2; k++) {
            if (state3 * 310492233 < state2) {
                state3 -= (state3 + state2) * 845 - 310492233 * state2;
            } else {
                state2 -= Integer.rotateRight(state3, state2 & 0x1f) + (Integer.highestOneBit(state3) ^ 0x1281bc49);
            }
        }

        int mix = seed;
        int mixed = state3 ^ state2 * mix;
        int acc = mixed + ((0x9b9f7af6 | mixed) ^ 0x230);

        if (acc << (mix & 0x1f) < state2) {
            acc = state2 - -1684047114 ^ (Integer.reverseBytes(mix) ^ state2);
        } else {
            state2 = 0x9b9f7af6 ^ mix;
        }

        // (acc & 0xff) + 1 lies in 1..256, so ga is positive even when a is 0.
        long ga = Math.abs((long) a) + (acc & 0xff) + 1L;
        // The offset for b is fixed, so gb depends only on b; b = 0 gives gb = 247.
        long gb = Math.abs((long) b) + 246 + 1L;
        long gcd;
        long t;
        while (gb != 0) {
            t = ga;
            ga = gb;
            gb = t % gb;
        }

        gcd = ga;
        // Addition binds before XOR: acc ^ (rotated constant + state2). The int is sign-extended
        // before it meets gcd.
        return gcd ^ (acc ^ Integer.rotateLeft(-1684047114, 20) + state2);
    }

    /**
     * Single-pass int mix with one branch, chosen by comparing a shifted state word with a rotated
     * reference.
     */
    public int mixIntDigest(int x) {
        int state1 = seed ^ x;
        int state2 = Integer.bitCount(state1) ^ 0x1281bc1d;
        int state3 = state1 - (((0x1281bc1d | state2) ^ 4) - state2 * 310492189);
        int another = state2 ^ state2 - state2 + (state3 >>> (state2 & 0x1f));
        int ref = Integer.rotateLeft(310492189, seed & 0x1f) ^ state3 + x;

        int acc;
        if (another - seed < ref) {
            acc = another - (state3 - x + (x ^ ref));
            state3 += (state3 | state3) ^ state3 & 0x166;
        } else {
            acc = another - (x + ref);
        }

        // The first two terms equal state3 with bits 6 through 9 cleared, which is then XORed with
        // state3 and a rotated blend of ref and acc.
        return (state3 | state3) ^ state3 & 0x3c0
                ^ (state3 ^ Integer.rotateLeft(ref + (Integer.rotateRight(acc, state3 & 0x1f) + (acc >>> (acc & 0x1f))), 2));
    }

    /**
     * Produces running XORs of per-element 64-bit words: out[i] is the XOR of the words for
     * elements 0..i. out[0] is therefore the first word itself, and null or empty input gives an
     * empty array.
     */
    public long[] longsFromInts(int[] arr) {
        int reverse = Integer.reverse(seed);
        int s2 = 310492183;
        int s1 = reverse ^ 0x1281bc17;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long prev = 0L;
        for (int i = 0; i < n; i++) {
            // Precedence: (arr[i] | s1) ^ (s1 & 0x200).
            s2 += (arr[i] | s1) ^ s1 & 0x200;
            int doubled = s1 + s1;
            int mixed = doubled - (Integer.reverseBytes(s2) ^ s1 ^ Integer.rotateLeft(doubled, s1 & 0x1f));
            int s3 = mixed ^ (Integer.reverse(s1) ^ s2 ^ mixed + s1);
            s1 += (seed + s3) * 25;

            int i1 = 4;
            // Four passes (i1 = 4, 3, 2, 1) that stir s3 against s1 and s2, which stay fixed
            // inside the loop.
            do {
                s3 = s3 - (Integer.highestOneBit(s2) ^ s3)
                        + (Integer.rotateLeft(s2, s2 & 0x1f) ^ (Integer.highestOneBit(s2) ^ s1));
            } while (--i1 > 0);

            // The top half comes from the mixed int and the bottom half from s2 as unsigned;
            // XORing into prev accumulates across elements.
            prev ^= (long) (s3 ^ Integer.rotateLeft(s2, 6) ^ s1) << 32 ^ s2 & 0xffffffffL;
            out[i] = prev;
        }

        return out;
    }

    /**
     * Single-pass int mix that picks one of three forms of acc by the low two bits of state3 ^
     * state4.
     */
    public int mixIntShift(int x) {
        int state1 = seed ^ x;
        int state2 = 0x1281bde1 ^ Integer.reverse(state1);
        int state3 = (seed + state1) * 913;

        int state4 = state2 + ((state1 | state2) ^ state1 & 0x1ce ^ Integer.rotateRight(state1, state3 & 0x1f));
        int mixed = state3 ^ state4;

        int mode = mixed & 3;
        // Nested conditional: mode 0 gives 0, mode 1 gives state4 + state3 * state1, and modes 2
        // and 3 give the XOR form. state3 + x is then subtracted.
        int acc = (mode != 0 ? mode != 1 ? state4 ^ (state4 ^ state1) + mixed : state4 + state3 * state1 : state1 - state1)
                - (state3 + x);

        int product = x * acc ^ state3;
        // The rotation is added to acc first, and the sum is XORed with state1.
        return Integer.rotateLeft(product - (product >>> (product & 0x1f)), 25) + acc ^ state1;
    }

    /**
     * Last-match search over at most 32 elements with a four-pass inner loop per element; returns
     * -1 if nothing matches.
     */
    public int findKey(int[] data, int target) {
        int state1 = seed ^ target;
        int bitCount = Integer.bitCount(state1);
        int state3 = 310492462;
        int state2 = bitCount ^ 0x1281bd2e;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int val = data[i];
            // Sets state3 to twice state2 at the start of every element, discarding its previous
            // value.
            state3 = state3 - state3 + (state2 + state2);

            int steps = 4;
            // Four passes with steps = 4, 3, 2, 1. The test uses state1, which does not change
            // inside the loop, plus steps.
            do {
                if ((state1 + steps) * 29 < 13) {
                    state2 -= state3 >> (seed & 0x1f) ^ Integer.rotateLeft(state1, state2 & 0x1f);
                } else {
                    int diff = state2 - steps;
                    state3 -= diff + diff;
                }
            } while (--steps > 0);

            state2 -= (Integer.bitCount(state2) ^ state2) + (state3 << (state1 & 0x1f));

            state1 = (state1 + state3) * 873;

            // Later matches overwrite earlier ones, so the highest matching index is returned.
            if ((Integer.rotateLeft(state3, 2) ^ state1 ^ state2) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Like sortInts, derives one word per element, here folding each input value into the state,
     * and returns the derived words sorted by the same insertion sort.
     */
    public int[] sortTransformed(int[] input, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state1 = 310492435;
        int state2 = reverse ^ 0x1281bd13;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];

            // The element value enters state1 here, and again through the rotation and product
            // below.
            state1 ^= (state2 + val) * 825;

            if (((state1 | state1) ^ state1 & 0x35a) >= 3) {
                int seedCopy = seed;
                state2 = (seedCopy + mix) * 147 ^ (mix ^ seedCopy);
            } else {
                state1 = seed + state2;
            }

            mix -= Integer.rotateRight(state1, val & 0x1f);
            state2 += (state2 ^ mix) + val * state2;

            tmp[i] = Integer.rotateLeft(state1, 8) + state2 ^ mix;
        }

        // Insertion sort honouring descending. Example, descending on [1, 3, 2]: i = 1 moves 3
        // ahead of 1, giving [3, 1, 2]; i = 2 shifts 1 right and stops at 3, giving [3, 2, 1].
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            while (j >= 0 && (descending ? tmp[j] < key : tmp[j] > key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }

        return tmp;
    }

    /**
     * Folds at most 16 by 16 cells into a long, visiting each row's capped cells from right to
     * left and skipping null rows. The high half comes from the final mix, and the low half is
     * state1 as unsigned.
     */
    public long checksumPairs(int[][] m) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state1 = 310492338;
        int state2 = reverse ^ 0x1281bcb2;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks from the last capped column down to 0; for example, a
                // 20-column row visits indices 15 down to 0.
                int val = m[i][cols - 1 - j];

                int k = 3;
                // Three passes (k = 3, 2, 1). state2 is replaced only when state2 + k equals mix;
                // otherwise mix absorbs state1.
                do {
                    if (state2 + k == mix) {
                        state2 = (mix + val) * 213;
                    } else {
                        mix ^= state1;
                    }
                } while (--k > 0);

                state2 -= (state1 | mix) ^ mix & 0xe6;
                // mix * val wraps, so large operands can also produce a product of 2 or less.
                if (mix * val <= 2) mix += state2 * mix;

                state1 = Integer.highestOneBit(val) ^ mix;
                mix ^= state2 - mix ^ (mix ^ state1);
            }
        }

        // Same packing as checksumGrid: the mixed int goes to the top half and state1 as unsigned
        // to the bottom half.
        return (long) (Integer.rotateLeft(state1, 2) + state2 ^ mix) << 32 ^ state1 & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings, trimmed, under keys that carry a hex suffix of one or two
     * digits. The state behind the suffix never reads the strings, so the suffix depends only on
     * seed and position, and the same text at different positions may get different keys.
     */
    public Map<String, Integer> countStringsTrimmed(String[] values) {
        int mix = seed;
        int state1 = Integer.bitCount(mix) ^ 0x1281baf2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }

            int product = state1 * mix;
            int seedCopy = seed;
            int sum = mix + (product + (mix ^ seedCopy));
            int mixed = state1 ^ ((state1 | seedCopy) ^ state1 & 0x23);
            // The comparison uses wrapping subtraction, so which update state1 gets depends on the
            // sign of the wrapped difference.
            if (mixed - sum <= 310491890) {
                state1 = (sum + sum) * 675;
            } else {
                state1 = mixed + Integer.rotateRight(mixed, seedCopy & 0x1f);
            }

            int acc = sum ^ ((0x1281baf2 | state1) ^ 0x290) - (state1 - 310491890);
            mix = acc ^ state1 - state1 - Integer.rotateRight(acc, 18);

            // A null entry is counted under a key made of the suffix alone.
            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(310491890, 29) ^ mix ^ state1) & 0x1f);

            // An existing key has its count raised by one; a new key starts at 1 and keeps its
            // first-seen position.
            Integer prev = map.get(key);
            int val = (prev == null) ? 1 : prev + 1;
            map.put(key, val);
        }

        return map;
    }

    /**
     * Folds at most 16 by 16 cells, each row right to left, through s1 and s2. The returned long
     * has s1 ^ s2 ^ a rotated constant in its top half and a fixed constant in its bottom half, so
     * only the top 32 bits vary with the input.
     */
    public long checksumGridMix(int[][] m) {
        int s1 = seed;
        int s2 = Integer.reverse(s1) ^ 0x1281ba36;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = m[i][cols - 1 - j];

                int b;
                // The shorter shift-based form applies only when s2 + val equals 7.
                if (s2 + val != 7) {
                    int a = s1 ^ (310491702 - val ^ s2 >> (val & 0x1f));
                    b = a + ((Integer.reverseBytes(310491702) ^ a) + Integer.rotateRight(310491702, 22));
                } else {
                    b = s1 << (s1 & 0x1f);
                }

                // Three values derived from b, s2 and the cell feed the three rounds below.
                int[] arr = new int[]{
                        b - seed,
                        b - s2,
                        (s2 | val) ^ s2 & 0x350
                };

                for (int k = 0; k < 3; k++) {
                    b += (b << (b & 0x1f)) + arr[k] * s2;
                }

                // s2 is rebuilt from b for every cell, and s1 mixes b with the reversed cell
                // value.
                s2 = Integer.reverse(b) ^ 0x1281ba36;
                s1 = b - (Integer.reverse(val) ^ b);
            }
        }

        return (long) (Integer.rotateLeft(310491702, 5) ^ s1 ^ s2) << 32 ^ 310491702 & 0xffffffffL;
    }

    /**
     * Maps up to 32 ints to derived ints. A branch on s3 and seed builds x, one of two adjustments
     * follows, and four state updates produce the output word.
     */
    public int[] remixInts(int[] input) {
        int s1 = seed;
        int bitCount = Integer.bitCount(s1);
        int s3 = 310492338;
        int s2 = bitCount ^ 0x1281bcb2;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = input[i];

            // branch is 0..3; values 2 and 3 both use the third form.
            int branch = (Integer.highestOneBit(seed) ^ s3) & 3;
            int x;
            if (branch == 0) {
                x = s1 + s1 * val;
            } else if (branch == 1) {
                x = (s3 + val) * 81;
            } else {
                x = s1 & 0x14a ^ (seed | s1) ^ (s1 + s1) * 753;
            }

            // Wrapping subtraction: the first path also mixes x back into s3.
            if (x - s2 < s2) {
                s3 ^= s3 * x;
                x -= ((x | val) ^ x & 0x226) + Integer.rotateRight(x, seed & 0x1f);
            } else {
                s2 += Integer.highestOneBit(val) ^ s2;
            }

            int sum = s2 + x - Integer.rotateRight(s3, seed & 0x1f);
            s2 = (sum >>> (seed & 0x1f)) - (x + sum) * 83;
            s3 = ((sum | val) ^ sum & 0xce) - (Integer.reverse(s2) ^ s2) + sum;
            s1 = (s2 | val) ^ s2 & 0xc;

            // Precedence: (rotation - s2) ^ s1.
            out[i] = Integer.rotateLeft(s3, 2) - s2 ^ s1;
        }

        return out;
    }

    /**
     * Hashes x with a freshly created HashMixer5 and mixes that hash with seed through one mode
     * choice and one equality test. The result depends on x only through obtaLix(x).
     */
    public int mixWithLibrary(int x) {
        HashMixer5 mixer = new HashMixer5();
        int hashed = mixer.obtaLix(x);

        int state1 = seed ^ hashed;
        int state2 = Integer.reverseBytes(state1) ^ 0x1281bb49 ^ (state1 ^ hashed);
        int mix = seed;
        int state3 = state2 ^ (Integer.highestOneBit(mix) ^ state2 ^ state1 >> (mix & 0x1f));
        int state4 = state3 + (310491977 + state3) * 593;

        // mode is 0..3; modes 2 and 3 share the last form.
        int mod = (state4 + 310491977) * 391 & 3;
        if (mod == 0) {
            state4 = 310491977 >> (hashed & 0x1f);
        } else if (mod == 1) {
            state1 ^= state4 - seed;
        } else {
            state1 -= Integer.lowestOneBit(310491977) ^ state1 ^ (state4 ^ state4);
        }

        int acc = (Integer.highestOneBit(state4) ^ state1) + (state1 + hashed) * 71;
        int mixed = 0x1281bb49 ^ state1 + state1 - (Integer.reverse(seed) ^ 0x1281bb49);

        // The wrapping product must equal the library hash exactly for the first path to run.
        if (mixed * state1 == hashed) {
            int seedCopy = seed;
            acc = acc * seedCopy - (seedCopy + mixed) * 247;
            mixed -= state1 - mixed;
        } else {
            state1 += state1 >>> (mixed & 0x1f) ^ (Integer.reverse(acc) ^ mixed);
        }

        return Integer.rotateLeft(mixed, 20) - acc ^ state1;
    }

    /**
     * Forward hash of up to 64 characters, starting with the first. Each character passes through
     * four rotation rounds and three accumulation rounds.
     */
    public int hashStringByRounds(String s, int key) {
        int state1 = key ^ seed;
        int bitCount = Integer.bitCount(state1);
        int state3 = 310492226;
        int state2 = bitCount ^ 0x1281bc42;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            int sum = state3 + Integer.rotateLeft(state1, seed & 0x1f);
            int acc = sum - (Integer.reverse(sum) ^ state1);
            state2 += acc - state1;

            int x = 4;
            // x runs 3, 2, 1, 0 inside the body; the character enters only as the rotation
            // distance c & 0x1f.
            while (x-- > 0) {
                if (state2 + x >= 9) {
                    state2 = Integer.rotateLeft(state2, c & 0x1f);
                } else {
                    acc ^= acc >>> (state2 & 0x1f);
                }
            }

            state3 = acc + (acc + acc) - ((state1 + state2) * 519 - ((state1 | state1) ^ state1 & 0xcb));

            int k = 3;
            // state2 does not change in this loop, so all three passes take the same path. The
            // test holds for 5 (10 >= 5) but not for -1 (-2 < -1) or 2^30 (which wraps to -2^31).
            do {
                if (state2 + state2 >= state2) {
                    state3 += state2 ^ state1;
                } else {
                    state1 = ((state2 | k) ^ state2 & 0x3cf) + (state3 ^ state2);
                }
            } while (--k > 0);
        }

        return Integer.rotateLeft(state3, 9) ^ state1 ^ state2;
    }

    /**
     * Splits the first 64 characters, first to last, ending a chunk after any character where bit
     * 1 of the mixed value is clear. Joining the list rebuilds v.substring(0, n).
     */
    public List<String> splitWords(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state1 = 310491946;
        int state2 = reverse ^ 0x1281bb2a;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);

            if ((Integer.lowestOneBit(mix) ^ state2) == state1) {
                state2 = mix >> (seed & 0x1f);
            } else {
                state1 -= (state1 ^ mix) + mix;
            }

            // The character enters both as a rotation distance and as an addend to state2.
            int mixed = state1 ^ (Integer.rotateLeft(state2, c & 0x1f) ^ state2 + c);
            state1 = mixed - (state2 - mixed) + seed * state2;
            mix -= state1 ^ state2;

            cur.append(c);

            if (((Integer.rotateLeft(state1, 6) - state2 ^ mix) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Last-match search over at most 32 elements; returns -1 for null, empty or no match.
     */
    public int findRank(int[] arr, int target) {
        int state1 = seed ^ target;
        int bitCount = Integer.bitCount(state1);
        int state3 = 310492589;
        int state2 = bitCount ^ 0x1281bdad;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];

            int rotated = Integer.rotateLeft(state1, state2 & 0x1f) - (state3 >>> (seed & 0x1f));
            int sum = state2 + (rotated ^ state2);

            // Each pass adds sum to state3 (the XOR with rotated - rotated is zero), so the two
            // passes add 2 * sum.
            for (int j = 0; j < 2; j++) {
                state3 = state3 + sum ^ rotated - rotated;
            }

            int r = 1;
            // With r = 1, exactly one pass runs, recomputing rotated from the element and adding a
            // scaled copy to state3.
            while (r-- > 0) {
                rotated = (state3 + val) * 615 + seed * sum;
                state3 += (rotated + rotated) * 319;
            }

            state2 = sum ^ Integer.reverse(state3);
            state1 = state2 - (rotated - (state2 - state3));

            if ((Integer.rotateLeft(state3, 17) - state2 ^ state1) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Encodes up to the first 64 characters, first to last, into a string of the same length.
     * Every output character lies in 32..95, from space to '_'.
     */
    public String scrambleString(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state1 = 310492004;
        int state2 = reverseBytes ^ 0x1281bb64;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);

            // Integer.reverse(0) is 0, so the test compares mix against state1.
            if ((Integer.reverse(0) ^ mix) >= state1) {
                mix += Integer.rotateRight(state1, c & 0x1f) ^ state2 + state1;
            } else {
                mix -= mix ^ state1 ^ mix - state1;
            }

            int steps = 3;
            int seedCopy;
            // Three passes. seedCopy is declared outside the loop because the line after it needs
            // its value.
            do {
                int current = seed;
                state2 ^= mix + current - Integer.rotateRight(mix, current & 0x1f);
                seedCopy = seed;
                mix += state1 - seedCopy;
            } while (--steps > 0);

            int next = state1 + ((mix + state2) * 471 ^ (seedCopy + mix) * 409);
            state2 -= next + state2 + (next + mix);
            state1 = next ^ (Integer.reverseBytes(state2) ^ next) + (next << (state2 & 0x1f));

            // Six masked bits plus 32; for example, a masked value of 33 gives 'A' (65).
            out.append((char) (((Integer.rotateLeft(state1, 15) - state2 ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Last-to-first hash of up to 64 characters. A three-way branch on state3 * c chooses how
     * state1 absorbs the character, and four rounds then fold state1 into state3.
     */
    public int hashStringFold(String s, int key) {
        int state1 = key ^ seed;
        int reverse = Integer.reverse(state1);
        int state2 = 310491657;
        int state3 = reverse ^ 0x1281ba09;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);

            int shifted = (state2 << (state1 & 0x1f)) - Integer.rotateRight(state2, state3 & 0x1f);
            int acc = (Integer.reverseBytes(state3) ^ shifted) + state3 * state1;
            state3 -= Integer.lowestOneBit(state3) ^ state1;

            // Multiplication binds before &; branches 2 and 3 share the XOR form.
            int branch = state3 * c & 3;
            if (branch == 0) {
                state1 += state3 + c;
            } else if (branch == 1) {
                state1 += (state3 + c) * 379 - (acc + state3);
            } else {
                state1 ^= acc - seed;
            }

            int folded = acc ^ acc << (state3 & 0x1f);
            // Four passes. Each XOR uses the highest set bit of the current state3, so state3 can
            // change on every pass.
            for (int k = 0; k < 4; k++) {
                state3 ^= Integer.highestOneBit(state3) ^ state1;
            }
            state2 = folded * c ^ (c ^ state3);
        }

        return Integer.rotateLeft(state2, 20) ^ state1 ^ state3;
    }

    /**
     * Encodes up to the first 64 characters into a same-length string of characters in 32..95,
     * like scrambleString, with a different state schedule.
     */
    public String transformString(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state1 = 310492477;
        int state2 = reverse ^ 0x1281bd3d;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);

            int shifted = state1 ^ (state1 >>> (mix & 0x1f)) + (mix ^ mix);
            // The left side equals shifted with bits 0, 1, 6 and 8 cleared, compared against the
            // character code.
            if (((shifted | shifted) ^ shifted & 0x143) >= c) {
                mix ^= seed ^ shifted;
                state2 -= Integer.rotateRight(state2, state2 & 0x1f);
            } else {
                mix = shifted - c;
            }

            int rotated = Integer.rotateRight(shifted, state2 & 0x1f);
            int folded = rotated - (Integer.reverseBytes(rotated) ^ rotated);
            state1 = shifted ^ (seed ^ mix) + (Integer.lowestOneBit(folded) ^ shifted);
            state2 = folded ^ mix + state1 - ((mix | c) ^ mix & 0x207);

            // Multiplication binds before &; modes 2 and 3 share the last form.
            int mode = state1 * c & 3;
            if (mode == 0) {
                mix ^= state1 + state1 - (seed + mix);
            } else if (mode == 1) {
                state1 ^= Integer.rotateLeft(mix, mix & 0x1f);
            } else {
                state1 += (c ^ state1) - (state2 + state1) * 371;
            }

            // Six masked bits plus 32 keep the output character printable.
            out.append((char) (((Integer.rotateLeft(state1, 2) + state2 ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Groups derived values for up to 32 elements into lists keyed 0..5. LinkedHashMap keeps keys
     * in the order each index first appears, and each stored value is v ^ s2.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] arr) {
        int s1 = seed;
        int reverse = Integer.reverse(s1);
        int s3 = 310491941;
        int s2 = reverse ^ 0x1281bb25;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int seed2 = s2 * s2 - Integer.rotateLeft(s1, s3 & 0x1f);

            int k = 4;
            // Four passes with k = 4, 3, 2, 1, so shift is never 0.
            do {
                int shift = k & 0x1f;
                if (Integer.rotateLeft(s1, shift) >= 12) {
                    s1 -= (seed2 + v) * 245 + (Integer.lowestOneBit(s3) ^ s1);
                } else {
                    s1 = Integer.rotateRight(seed2, seed & 0x1f) - (s1 >>> shift);
                }
            } while (--k > 0);

            int mixed = seed2 ^ Integer.reverseBytes(s1);
            int bitSeed = seed;
            int offset = mixed - (s3 + bitSeed);

            if ((bitSeed + offset) * 557 < s1) {
                s1 -= s3 >> (s1 & 0x1f);
                s3 ^= Integer.rotateRight(s1, s1 & 0x1f);
            } else {
                s3 -= Integer.rotateRight(s1, offset & 0x1f);
            }

            int sum = offset + (s3 >> (offset & 0x1f));
            s2 = sum + (sum >> (s1 & 0x1f));

            // Clearing the sign bit keeps the index in 0..5; for example, -1 becomes 2147483647,
            // which maps to index 1.
            int idx = ((Integer.rotateLeft(s3, 15) - s2 ^ s1) & 0x7fffffff) % 6;
            List<Integer> list = buckets.computeIfAbsent(idx, x -> new ArrayList<>());
            list.add(v ^ s2);
        }

        return buckets;
    }

    /**
     * Mixes a, b and seed into one int. a enters through the starting XOR, the shift below and the
     * byte reversal; b enters only through the starting XOR.
     */
    public int mixPair(int a, int b) {
        int state1 = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(state1);
        int s3 = 310492028;
        int s2 = reverseBytes ^ 0x1281bb7c;

        // Two passes with i = 0 and then 1; the else path sets state1 from s3 rotated right by i.
        for (int i = 0; i < 2; i++) {
            if (s2 * s3 <= s3) {
                s3 ^= Integer.bitCount(s2) ^ s2;
            } else {
                state1 = Integer.rotateRight(s3, i & 0x1f);
            }
        }

        int seed2 = s2 ^ s3 - seed;
        int seed3 = s3 + ((seed2 ^ s3) - (Integer.highestOneBit(s3) ^ seed2));

        // The first path needs the wrapping product to equal exactly 1; otherwise state1 is
        // remixed with a and seed3.
        if ((seed3 + seed2) * 951 == 1) {
            seed3 = state1 << (seed & 0x1f);
            seed2 = state1 + state1 ^ seed2 >>> (a & 0x1f);
        } else {
            state1 = state1 << (seed & 0x1f) ^ (Integer.reverseBytes(a) ^ seed3);
        }

        int total = seed2 + (seed + seed3) * 865;
        return Integer.rotateLeft(seed3, 21) + total ^ state1;
    }

    /**
     * Forward hash of up to 64 characters. Each character sets a shift on state1, a three-way
     * branch then mixes acc or shifted, and three rounds fold state2 into acc or state1.
     */
    public int hashStringCascade(String s, int key) {
        int state1 = key ^ seed;
        int bitCount = Integer.bitCount(state1);
        int state3 = 310492206;
        int state2 = bitCount ^ 0x1281bc2e;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            int shifted = state2 + (state1 << (c & 0x1f));
            int acc = state3 + (Integer.rotateRight(state3, seed & 0x1f) - (shifted ^ state3));
            int mix = seed;
            state1 ^= mix;
            int doubled = shifted + shifted;

            // Low two bits of the wrapping product; values 2 and 3 share the last form.
            int branch = doubled * 73 & 3;
            if (branch == 0) {
                acc = shifted * acc - (acc ^ Integer.reverseBytes(state1));
            } else if (branch == 1) {
                acc ^= doubled * 729 + Integer.rotateLeft(acc, mix & 0x1f);
            } else {
                shifted = shifted + acc - (c + acc);
            }

            state2 = shifted ^ Integer.bitCount(shifted);
            for (int j = 0; j < 3; j++) {
                // When seed & 0x1f is nonzero, the unsigned shift yields a non-negative value, so
                // j = 0 always takes the first path. With a zero shift, acc keeps its sign.
                if (acc >>> (seed & 0x1f) >= j) {
                    acc ^= Integer.rotateLeft(state2, state1 & 0x1f);
                } else {
                    state1 = (state1 + state2) * 413;
                }
            }

            state3 = acc - (state1 + state1);
        }

        return Integer.rotateLeft(state3, 16) - state2 ^ state1;
    }

    /**
     * Like chunkWords but returns an array. Characters are read from last to first, and a chunk
     * ends where bits 0 and 2 of the mixed value are both clear.
     */
    public String[] splitChunksReverse(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state1 = 310492339;
        int state2 = reverse ^ 0x1281bcb3;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);
            int shift = c & 0x1f;
            int mixed = state1 ^ Integer.rotateLeft(state2, shift) - (state1 >>> shift);

            // Compares a rotated copy of mixed against itself; only the first path mixes the
            // character into state2.
            if (Integer.rotateLeft(mixed, seed & 0x1f) > mixed) {
                int seedCopy = seed;
                state2 ^= mixed - seedCopy - state2 * c;
                mixed += mix - seedCopy + seedCopy * state2;
            } else {
                mix ^= (mix ^ mix) - (state2 ^ state2);
            }

            mix -= (mix + state2) * 901;
            state1 = mixed + mix;

            buf.append(c);
            if (((Integer.rotateLeft(state1, 26) + state2 ^ mix) & 5) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds at most 16 by 16 cells, each row right to left, into a long. The high half comes from
     * a mix of state1, state2 and mix, and the low half is state1 as unsigned.
     */
    public long checksumGridShift(int[][] m) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state1 = 310492519;
        int state2 = bitCount ^ 0x1281bd67;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int val = m[i][cols - 1 - j];

                mix += (state2 | val) ^ state2 & 0x297;
                state2 -= state2 ^ state2;
                state1 = mix >>> (val & 0x1f);

                int k = 1;
                // There is a single pass with k = 0 inside, so the test compares 0 with mix; the
                // first path runs unless mix is 0.
                while (k-- > 0) {
                    if (state2 * k != mix) {
                        int seedCopy = seed;
                        mix += state1 + seedCopy - seedCopy * mix;
                    } else {
                        state2 -= Integer.rotateLeft(mix, state2 & 0x1f) + state2 * state1;
                    }
                }

                // The sum wraps, so large values can also fall below 28.
                if (mix + state1 < 28) {
                    int product = state1 * state2;
                    state1 = (mix >> (state2 & 0x1f)) + (product & 0xf6 ^ (seed | product));
                } else {
                    mix = (Integer.reverseBytes(state2) ^ state2) - (mix >>> (state2 & 0x1f));
                }
            }
        }

        return (long) (Integer.rotateLeft(state1, 1) - state2 ^ mix) << 32 ^ state1 & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 13 counters. Each character adds 1 to
     * 4 to one counter, so the counts total between n and 4n; null or empty input leaves all
     * counters at zero.
     */
    public int[] charHistogram(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state1 = 310492233;
        int state2 = bitCount ^ 0x1281bc49;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        int[] counts = new int[13];

        for (int i = 0; i < n; i++) {
            char c = v.charAt(n - 1 - i);

            // Addition binds before &; values 2 and 3 both take the last path.
            int branch = mix + state1 & 3;
            if (branch == 0) {
                int delta = state1 - mix - (Integer.reverseBytes(seed) ^ state2);
                state1 ^= delta;
            } else if (branch == 1) {
                int delta = Integer.rotateRight(state2, state1 & 0x1f) ^ mix * state1;
                state1 ^= delta;
            } else {
                state2 -= Integer.rotateLeft(state2, state2 & 0x1f);
            }

            int acc = (Integer.reverse(c) ^ mix) - (mix + state2) * 925 - (state1 * state2 - (seed + state1) * 591);

            int k = 2;
            // Two passes with k = 2 and then 1, each comparing a shifted state2 against k.
            do {
                if (state2 >> (acc & 0x1f) > k) {
                    state2 = (seed + state1) * 309;
                } else {
                    state1 ^= acc >> (state2 & 0x1f);
                }
            } while (--k > 0);

            mix = acc - (seed + state1 - (state1 - c));
            state2 += ((mix | state2) ^ mix & 0x221) - Integer.rotateRight(state1, c & 0x1f);
            // The index is the non-negative mixed value mod 13, so 0..12, and the increment
            // (state2 & 3) + 1 lies in 1..4.
            counts[((Integer.rotateLeft(state1, 17) - state2 ^ mix) & 0x7fffffff) % 13] += (state2 & 3) + 1;
        }

        return counts;
    }

    /**
     * Encodes up to the first 64 characters into a same-length string of characters in 32..95. A
     * four-way mode and three rounds update the state for each character.
     */
    public String encodeString(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state1 = 310492633;
        int state2 = bitCount ^ 0x1281bdd9;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            mix ^= ((mix | mix) ^ mix & 0x85) + (Integer.lowestOneBit(mix) ^ mix);
            int acc = state2 ^ state2 - mix - (state2 << (state1 & 0x1f));

            // This reduces to acc & 3, since 0x3cc has its low two bits clear.
            int mode = ((acc | acc) ^ acc & 0x3cc) & 3;
            if (mode == 0) {
                state1 = state1 + mix + (Integer.reverseBytes(mix) ^ acc);
            } else if (mode == 1) {
                state1 = (state1 & 0xcf ^ (c | state1)) - ((acc | mix) ^ acc & 0x328);
            } else if (mode == 2) {
                acc ^= acc - mix - (mix + acc) * 471;
            } else if (mode == 3) {
                mix += (seed ^ mix) + (c + state1) * 771;
            } else {
                mix = Integer.rotateLeft(acc, mix & 0x1f) ^ c + state1;
            }

            // Three passes; highestOneBit(j) is 0, 1 and 2 for j = 0, 1 and 2.
            for (int j = 0; j < 3; j++) {
                if ((Integer.highestOneBit(j) ^ acc) < acc) {
                    state1 ^= Integer.lowestOneBit(state1) ^ state1;
                } else {
                    acc -= (Integer.lowestOneBit(acc) ^ mix) + (acc + j) * 47;
                }
            }

            state2 = acc ^ mix - mix - (Integer.reverse(state1) ^ acc);
            // Six masked bits plus 32 give a printable character.
            out.append((char) (((Integer.rotateLeft(state1, 1) - state2 ^ mix) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes a and b with seed into one int. They enter together through one byte reversal of their
     * XOR, and a enters alone in two later places.
     */
    public int mixPairRotate(int a, int b) {
        int reverseBytes = Integer.reverseBytes(b ^ a ^ seed);
        int state1 = 310491726;
        int state2 = reverseBytes ^ 0x1281ba4e;
        int rotated = Integer.rotateLeft(310491726, state2 & 0x1f);

        int k = 4;
        // Four passes (k = 4, 3, 2, 1). The else path runs only when state2 equals the fixed
        // comparison value.
        do {
            if (1110536132 != state2) {
                rotated -= (Integer.highestOneBit(state2) ^ state2) + (310491726 - state2);
            } else {
                state2 = 310491726 >> (state2 & 0x1f) ^ ((0x1281ba4e | k) ^ 0x20e);
            }
        } while (--k > 0);

        int mixed = state2 ^ (Integer.reverseBytes(state2) ^ state2) + Integer.rotateRight(rotated, seed & 0x1f);
        int diff = mixed - Integer.rotateLeft(mixed, seed & 0x1f);

        // Compares rotated shifted left by 14, with wrapping, against itself to choose between
        // rebuilding state1 and growing rotated.
        if (rotated << 14 <= rotated) {
            state1 = 310491726 - (((0x1281ba4e | a) ^ 0x206) - (seed + 310491726) * 13);
            Integer.rotateRight(rotated, rotated & 0x1f);
        } else {
            rotated += diff + rotated + ((seed | 0x1281ba4e) ^ 0xe);
        }

        int mix = seed;
        int sum = (state1 >> (mix & 0x1f)) + (rotated >> (a & 0x1f));
        return rotated ^ Integer.rotateLeft(state1, 17) - (sum >>> (mix & 0x1f) ^ sum);
    }

    /**
     * Mixes a and b with seed into one int through a single mode choice and a final rotation.
     */
    public int mixPairBranch(int a, int b) {
        int state1 = b ^ a ^ seed;
        int reverseBytes = Integer.reverseBytes(state1);
        int state2 = 310492590;
        int state3 = 310492590 - seed - (Integer.bitCount(a) ^ (reverseBytes ^ 0x1281bdae));

        // mode is 0..3; modes 2 and 3 share the last form.
        int mode = (state3 ^ 0x1281bdae) & 3;
        if (mode == 0) {
            state2 = 0x1281bdae ^ seed + state1;
        } else if (mode == 1) {
            state3 = 310492590 - seed;
        } else {
            state3 ^= 0x25037b5c;
        }

        int acc = state1 - state2 - (state2 + state3) * 23;
        // Integer.highestOneBit(0) is 0, so the last term equals state1.
        int total = (state1 ^ state1 ^ state3 + (seed + acc) * 661) + (Integer.highestOneBit(0) ^ state1);
        return Integer.rotateLeft(acc, 18) + total ^ state1;
    }

    /**
     * Encodes up to the first 64 characters into a same-length string of characters in 32..95,
     * with one comparison per character choosing how the state words absorb it.
     */
    public String obscureString(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int state1 = 310492630;
        int state2 = bitCount ^ 0x1281bdd6;
        String v = (s == null) ? "" : s;
        int n = Math.min(v.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = v.charAt(i);
            int mixed = state1 ^ (Integer.rotateRight(state2, state2 & 0x1f) ^ (state1 + mix) * 19);
            Integer.bitCount(seed);
            Integer.rotateRight(mix, mix & 0x1f);
            Integer.highestOneBit(c);

            // Each pass multiplies state2 by 1138 with wrap-around, so four passes multiply it by
            // 1138^4 modulo 2^32.
            for (int j = 0; j < 4; j++) {
                state2 = (state2 + state2) * 569;
            }

            int diff = state2 - ((mix ^ mixed) - (state2 ^ state2));
            state1 = mixed - (seed + mixed);
            mix -= diff - mix;
            state2 = diff ^ state1 + mix;

            // Unsigned shift by the character's low five bits, compared against state2.
            if (mix >>> (c & 0x1f) >= state2) {
                state2 += Integer.bitCount(c) ^ state2 ^ mix + state2;
                state1 += (c | mix) ^ mix & 0x330 ^ (state1 + state1) * 537;
            } else {
                mix += Integer.rotateLeft(state2, state1 & 0x1f) ^ (Integer.lowestOneBit(state2) ^ state1);
            }

            // Six masked bits plus 32 keep the output printable.
            out.append((char) (((Integer.rotateLeft(state1, 5) ^ mix ^ state2) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Counts the first 32 strings, trimmed, under keys with a one- or two-digit hex suffix. The
     * state behind the suffix never reads the strings, so the suffix depends only on seed and
     * position.
     */
    public Map<String, Integer> countStringsTagged(String[] values) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int state1 = 310491698;
        int state2 = reverse ^ 0x1281ba32;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }

            int seedCopy = seed;
            int sum = state1 + (state2 * seedCopy - (seedCopy ^ state2));
            int acc;
            // Compares byte-reversed state2 XOR sum with 26. The first path doubles state2's
            // distance from mix before acc is formed.
            if ((Integer.reverseBytes(state2) ^ sum) <= 26) {
                state2 += state2 - mix;
                acc = sum + mix * state2;
            } else {
                acc = sum - (seed + state2 + (state2 + sum) * 623);
            }

            state2 ^= state2 * state2 ^ (state2 ^ acc);
            mix ^= state2 * mix - ((acc | mix) ^ acc & 0x3b5);
            state1 = acc ^ mix * acc;
            Integer.lowestOneBit(seed);

            // Three passes with state1 and mix fixed, each rebuilding state2 from its previous
            // value.
            for (int j = 0; j < 3; j++) {
                state2 = ((state2 | mix) ^ mix & 0x244) - state1 * mix;
            }

            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(state1, 21) ^ mix ^ state2) & 0x1f);

            // A repeated key has its count raised by one; a new key starts at 1 in first-seen
            // order.
            Integer prev = map.get(key);
            int val = (prev == null) ? 1 : prev + 1;
            map.put(key, val);
        }

        return map;
    }
}
